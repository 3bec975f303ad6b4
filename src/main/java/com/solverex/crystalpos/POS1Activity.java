/*
 * Drives the payment screen of the point-of-sale app. onCreate loads the default user and theme,
 * inflates the payment layout and fills in defaults. It then uses the view-only flag, the company
 * VAT record and per-package cookies to decide which VAT, withholding, deposit and promotion
 * controls appear. Sale totals and scan state live in instance fields, while the static fields ctx
 * and thisapp are set in onCreate and so refer to the latest instance. Two Runnables loop on the
 * thread that built the activity: one polls a shared barcode buffer every 300 ms while isRefresh
 * is set, and the other retries the save once a second. A text watcher on the product search box
 * starts a product search when a line break arrives, or when eight characters are entered for
 * listed organizations.
 */
package com.solverex.crystalpos;
import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Message;
import android.view.WindowManager;
import android.widget.TableLayout;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import android.content.ClipData;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import org.json.JSONException;
import org.json.JSONObject;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Environment;
import android.provider.MediaStore;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import java.io.FileNotFoundException;
import java.io.IOException;
import android.database.DatabaseUtils;
import android.util.Base64;
import org.json.JSONArray;
import android.graphics.Color;
import android.annotation.SuppressLint;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.text.InputFilter;
import android.text.Spanned;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.text.DateFormat;
import android.text.InputType;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import java.util.Iterator;

// Payment screen of the point of sale: its constants, state fields and the startup code
// that sets up the VAT options and the product search box.
public class POS1Activity extends AppCompatActivity  {

	public static Handler mHandlerDel=new Handler();
	static final int PICK_CUSTOMER_REQUEST = 1;  //Customer
	static final int SCAN_COUPON_CASH = 18;
	static final int SCAN_COUPON_DISCOUNT = 19;
	static final int METROSTYLE = 4;
	static final String RUN_WITH_HELPTIP_SAVE_TRANS= "save_trans";
	static final String RUN_WITH_HELPTIP_CLEAR_ALL_ITEM= "clear_all_item";
	static final String RUN_WITH_HELPTIP_CLEAR_1_ITEM= "clear_1_item";
    /**
     * Set from a decoded wallet QR code of type "02" just before that wallet is charged.
     */
    static String sWalletID = "";
    /**
     * Receives one Message per confirmed payment choice, whose obj is a Bundle with payment_type,
     * credit_number, id_card and otp.
     */
    static Handler mHandlerPaymentDetails;
	static Handler mHandlerPaymentDetailSave;
    /**
     * Receives one Message for each confirmed item; its obj is a Bundle with the keys barcode,
     * pdname, price, qty, unit and code, plus description, all holding the raw field text.
     */
    static Handler mHandlerItemDetails;
	static Handler mHandlerUnit;
	static Handler mHandlerHelpTip;

    /**
     * Records which scan was started last: ScanProdBarcode sets SCAN_BARCODE and
     * ScanCustomerBarcode sets SCAN_MEMBER_BARCODE.
     * It is static, so the value outlives the instance that set it.
     */
    static int iSCAN = 2;
    /**
     * Request code passed to startActivityForResult, so the selector's result can be told apart
     * when it comes back to this activity.
     */
    static int PROMOTION_SELECT = 31;
    /**
     * Cleared on every onStart.
     */
    static boolean isDownload = false;
	static final String BD_PROD_ROW="prod_row";
	static final String BD_TYPE_PROD="type_prod";
	static final String BD_PAYTYPE="payment_type";
	static final String BD_NUM_CREDIT="credit_number";
	static final String BD_NUM_ID="id_card";
	static final String BD_CUS_CODE="cus_barcode";
    static final String BD_CUS_TID="cus_tid";
    static final String BD_CUS_BRANCH="cus_branch";
    static final String BD_CUS_NAME="cus_name";
    static final String BD_CUS_TAX_ID="cus_tax_id";
    static final String BD_CUS_BRANCH_NAME="cus_branch_name";
    static final String BD_CUS_DEBIT="cus_debit";
    static final String BD_CUS_CONTACT_ID="cus_contact_id";

	static final String BD_PROMOTION="promotion";
	static final String BD_BARCODE="barcode";
	static final String BD_PDNAME="pdname";
	static final String BD_CODE="code";
	static final String BD_QTY="qty";
	static final String BD_UNIT="unit";
	static final String BD_PRICE="price";
	static final String BD_OTP="otp";
	static final String BD_STOCK_ORG_QTY="stock_org_qty";
	static final String BD_STOCK_ORG_STATUS="stock_org_status";
	static final String BD_STOCK_USER_QTY="stock_user_qty";
	static final String BD_STOCK_USER_STATUS="stock_user_status";
	static final String BD_STOCK_SHOP_QTY="stock_shop_qty";
	static final String BD_STOCK_SHOP_STATUS="stock_shop_status";
	static final String BD_STOCK_UNIT="stock_unit";
	static final String BD_MEMBER_BARCODE="mem_barcode";
	static final String BD_DESCRIPTION="description";
    /**
     * Default texts keyed by view resource name; getTranslateFromDbItem passes the entry for each
     * translated view to genView.
     */
    static ContentValues cvTextItem;
	
	ContentValues cvText;

    /**
     * Shared by findMember and findCustomer and used as a set: each matched promotion sale code is
     * put as a key with an empty string value, so repeated codes collapse. It is never created or
     * cleared here, so it must be non-null before either method runs and it keeps keys across
     * calls.
     */
    ContentValues cvPromotion;
    /**
     * Static context that the transfer branch of RefreshPayment3 uses to build dbBookBank and look
     * up a default account. It must be assigned before that branch runs with an empty account
     * number.
     */
    static Context ctx;

    /**
     * Passed to AppHelper when a provider call throws; it is static, so it refers to
     * whichever activity instance last assigned it.
     */
    static AppCompatActivity thisapp;
    /**
     * Pattern for the numeric part of the document running number in ResetXSactRunning; static, so
     * one pattern is shared by every instance.
     */
    static DecimalFormat dfRunning;
	static final int SCAN_BARCODE = 2;
	static final int SCAN_MEMBER_BARCODE = 3;
    static final int SCAN_WALLET = 20;
    static final int SCAN_POINT = 21;
	/**
	 * Running totals of the sale, each starting at zero for a new instance. dVATRate starts at 7,
	 * and onCreate replaces it with the company rate, or 0, unless the page is view-only.
	 */
	double dSumQty=0;

    /**
     * Grand total the customer owes; SaveTransaction refuses to save when it is zero or less.
     */
    double dTotalPaidAmt = 0;
	double dTotalEarnedAmt=0;
    /**
     * VAT percent, 7 by default, applied to each item and written to the head when the sale is in
     * the VAT system.
     */
    double dVATRate = 7;
	double dVATAmt=0;

    /**
     * Amount still due after the deposit. It is recorded as the payment when nothing was tendered,
     * and it is subtracted from the tendered amount to get the printed change.
     */
    double dTotalDiffDeposit = 0;
    /**
     * Total received. It is recomputed as cash plus credit by showBigChange, as a sum of counted
     * notes by calBank, and cleared by clearChangeAmt and clearEditCash.
     */
    double dReceivedAmt = 0;
    /**
     * Cash and credit parts of the tender; they are printed separately only when both cash and
     * credit are ticked.
     */
    double dReceivedCashAmt = 0;
	double dReceivedCreditAmt=0;
    /**
     * Change due to the customer; a positive value makes the cash row record dTotalDiffDeposit
     * instead of the larger cash handed over.
     */
    double dChangeAmt = 0;
	double dTempAmt=0;

    /**
     * Running value passed into each dbDeposit.clearINVRef call in the cancel flow and replaced by
     * what that call returns.
     */
    double dDeposit = 0;
	double dDepositBalance=0;
    /**
     * Total discount from the last calPromotion2 run that found a cursor; each run overwrites it
     * rather than adding to it.
     */
    double dDiscountNumber = 0;
    /**
     * Saved with two decimals as s_pos_head_discount_percent in onPause.
     */
    double dDiscountPercent = 0;
	double dDepVatRate=0;

    /**
     * Withholding tax amount; a value above zero makes saveWht write a separate withholding
     * record.
     */
    double dWhtNumber = 0;
	double dTotalNet=0;
	double dTotalProDiscount=0;
    /**
     * These values go unchanged into every new head row as s_wht_head_amt, s_wht_head_percent and
     * a two-decimal total; for example, a dTotalWht of 1234.5 is stored as "1234.50". None of the
     * methods here changes them.
     */
    double dWhtPercent = 3;
    /**
     * Base amount that the withholding-tax amount and percent are converted against. A value of
     * zero leaves the percent at 0 when the amount is edited.
     */
    double dTotalWht = 0;

    /**
     * Counts rows that addItems created for barcodes not yet in the table. It is not decreased
     * when a row is deleted.
     */
    int iMemRowCount = 0;
    /**
     * Note counters that calBank multiplies by their face value; clearChangeAmt zeroes them all
     * together with dReceivedAmt.
     */
    int iReceived1000 = 0;
	int iReceived500=0;
	int iReceived100=0;
	int iReceived50=0;
	int iReceived20=0;
    /**
     * One-based row position in tlInvItems; callers subtract 1 before calling getChildAt.
     */
    int intSelectedItem = 0;

    /**
     * Static, so every instance shares it. RefreshHeader overwrites it with the head's gperson
     * code and then passes it to setDepositFromContact.
     */
    static String sCode;
	Bundle bundleHelpTipSet=new Bundle();
	private TextView txtCusName;
    private TextView txtCusBarcode;

    /**
     * May be null, so RefreshPayment3 checks it before hiding the done action for a wallet
     * payment.
     */
    private Menu menu0;
	EditText edtCUACC1;
    /**
     * Number of chips in the list, and also the index where the next chip is inserted, which keeps
     * every chip ahead of the trailing EditText.
     */
    int intCUACCCount1 = 0;

    /*ทำขนาดความกว้างส่วนได้รับ*/
    int intCUACC_ReceiverBlockWidth = 0;
    /**
     * Width of the last row as measured by RedrawLayout, including the last child;
     * setEditTextPosition adds the edit box width to it.
     */
    int intReceiverListTotalWidth = 0;
    /**
     * Ends up describing only the last child RedrawLayout visited: true if that child started a
     * new row. It stays true when the list holds just one child, because the loop never runs.
     */
    boolean boolJustNewLine = true;
	/**
	 * True means VAT is included in prices. onCreate sets it false when the company record or the
	 * srm_vat_is_out cookie marks VAT as added on top.
	 */
	boolean boolInclude=true;
	ProgressBar gProdProgressBar;

	LinearLayout llRequestGProduct;
	ImageView imgRefreshGProduct;

	TextView txtErrorMsg;
	TextView txtCountDown;
	Handler handlerReport=new Handler();

    /**
     * Handler that calls ScanProdBarcode. onClickAddItemFromBar replaces it on each use, so a
     * message sent to it reaches the current activity instance.
     */
    public static Handler mHandlerScanMore;


    /**
     * Replaced each time a sales-order or quotation list is opened; any message it handles redraws
     * items, header and payment.
     */
    public static Handler mHandlerInvList;
	ProgressDialog mProgressDialog;
	int mYear;
	int mMonth;
	int mDay;

    // xsact
    String strToday;
	String strXSactBook;
    /**
     * Set by getWhtNormalRunning or getWhtCorpRunning and read right afterwards when the head row
     * is built. The values describe the most recent number generated.
     */
    String strXSactSuffix;
	String strMobilePosRefType;

	public static Handler mHandlerCustomerMetro;
    /**
     * Receives a Message whose obj is a Bundle of the confirmed customer fields. It must be
     * assigned before the Yes button is pressed, because sendMessage on a null field throws
     * NullPointerException.
     */
    static Handler mHandlerCustomer;
	
	private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";
    /**
     * Output file URI handed to the gallery picker, created fresh on each galleryIntent call.
     */
    private static Uri fileUri = null;
    ImageView Metro;
    /**
     * Request codes that tell activity results apart: camera capture, crop result, gallery pick,
     * and deposit list below.
     */
    int CAMERA_CAPTURE = 11;
	int SELECT_FILE=12;
	int CROPED_IMAGE_OK=13;
	int REQ_CODE_PICK_IMAGE=14;
    /**
     * Records which action asked for storage permission: true for the gallery, false for the
     * camera.
     */
    boolean boolCemareOrGallery = false;
    /**
     * Selected slot, counted from 1: 1 is the main document, 2 the customer, 3 the payment. Every
     * slot access subtracts one, and confirm resets it to 0.
     */
    int Image1;
	/**
	 * Bytes of the attached image. The clear button fills this with the JPEG encoding of the
	 * placeholder drawable rather than null.
	 */
	byte[]  img1 = null;
    /**
     * Image slots are filled by index through setImgBill: 0 for the main image, 1 for the customer
     * image and 2 for the transfer image.
     */
    ArrayList<byte[]> img = new ArrayList<>();
    /**
     * One flag per slot, set true when a slot gets a new image and false when it is cleared;
     * setImageDefault allocates it with maxImage entries.
     */
    boolean[] boolChangeImg;
	boolean boolChangeImg1=false;
	ImageView image1;
	int maxImage=3;
    /**
     * Default label put back into textDepositDoc when the deposit is cleared.
     */
    String sDepositDoc = "เอกสารมัดจำ";
    /**
     * Request code of the deposit picker; its result supplies document number, balance and deposit
     * VAT rate.
     */
    int DEPOSIT_LIST = 15;
    final String GET_DEPOSIT = "get_deposit";
    boolean isSave=false;
	boolean isRefresh=false;
	int QR_PAYMENT=16;
	int QR_COMMAND = 17;
	boolean isOpenGa=false;
	String sIsPrintSlip="0";
	boolean boolInVat=false;
	boolean isQrPay=false;
	boolean isQrCmd = false;
	double dAllWht=0;
	double dDcWht=0;
	double dWhtAfDc=0;

	String sGIDCommand="";
	int lastRunning=0;
	boolean isLock=false;
	/**
	 * Counter of failed saves read by SaveLoopRunnable. It returns to zero when the retry toast is
	 * shown.
	 */
	int intTrySavingCount=0;

	// Retries saving the transaction every second; after repeated failures the user is asked to save again
	private Runnable SaveLoopRunnable = new Runnable() {
		@Override
		public void run() {
			// A result of zero or less counts as a failed save. A positive result ends the loop
			// without posting again.
			if (SaveTransaction() <= 0) {
				// Post-increment trace: a failure with the counter at 0 posts a retry, and so does
				// a failure at 1. The third failure sees 2, which is greater than 1, so three
				// failed attempts lead to the toast and a reset to 0.
				if (intTrySavingCount++ > 1) {
					intTrySavingCount = 0;
					Toast.makeText(getApplicationContext(), R.string.please_retry_save_again, Toast.LENGTH_LONG).show();
				} else {
					// Reposts this runnable on the current thread's looper, one second later.
					new Handler(Looper.myLooper()).postDelayed(this, 1000);
				}
			}
		}
	};
	boolean isImageFitToScreen=false;
    /**
     * Latest bitmap produced by decodeUri or resizePic; on confirm, non-null means save it and
     * null means clear the slot.
     */
    Bitmap tmpBill = null;
	int maxRequiredSize=300;
	String s="";
	String sInvSelect="";
	String sq="";
	String gidReferenceOld="";
	String gidReferenceNew="";
	String gidReferenceNewQS="";
	String sInvSelectQS="";
	String gidReferenceOldQS="";
	long timereceive=0;
	boolean isEditWht=false;
    /**
     * Set once a request is sent. While true, further QR requests only show a wait message.
     */
    boolean reqLitecall = false;
	/**
	 * Created while the activity is constructed, so it is bound to that thread's looper and
	 * timerRunnable runs there.
	 */
	final Handler timerHandler = new Handler();

	// Polls the last scanned barcode while refreshing and adds it as a new item once a line break arrives
	Runnable timerRunnable = new Runnable() {
		@Override
		public void run() {
			// Once isRefresh turns false, the runnable stops posting itself and the polling ends.
			if (isRefresh) {
				// _gb.lastBarcode is a shared static buffer. A code counts as complete when
				// it contains a carriage return or line feed, so partial input waits for a later
				// tick.
				if (!_gb.lastBarcode.isEmpty()
						&& (_gb.lastBarcode.indexOf('\r') != -1 || _gb.lastBarcode.indexOf('\n') != -1)) {
					// Strips every CR and LF, so "ABC123\r\n" becomes "ABC123".
					String barcode = _gb.lastBarcode.replace("\r", "").replace("\n", "");
					// A new item is added when neither a source nor a model product is set.
					if (!hasSrcProd && !hasModelProd) {
						SetNewItem(barcode);
					} else if (!hasSrcProd && hasModelProd) {
						// nothing to do while only a model product is set
					}
					// The buffer is cleared in every branch, so a code scanned while a source
					// product is set is discarded, not queued.
					_gb.lastBarcode = "";
				}
				// Polls again after 300 ms.
				timerHandler.postDelayed(this, 300);
			}
		}
	};
	int iState=0;
	boolean hasSrcProd=false;
	boolean hasModelProd=false;
	String sBarCodeSrc="";
	String sBarCodeModel="";
	String sBarcodeMain="";
	ContentValues cvSrc=new ContentValues();
	ContentValues cvModel=new ContentValues();
	boolean isEditDiscount=false;
	boolean bPercentFocus=false;

	final String DOC_RUNNING = "ProRuning";
	final String USE_RUNNING = "UseProRuning";
	boolean isSuccess=false;

    /**
     * Set to true by RefreshHeader when the head has a destination orgcode or cuacc, and false
     * when both are empty.
     */
    boolean isFw = false;
	final int SELECT_ACCOUNT = 51;

	// Handles the photo buttons: take, select, rotate and clear the attached image
	View.OnClickListener onClickFunctionPhoto = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int id = view.getId();
			// Both photo buttons request storage permission with this same request code.
			Integer requestCode = 1;
			if (id == R.id.imgTakePhoto) {
				// Below API 23 there are no runtime permissions, so the intent opens directly.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
						cameraIntent();
					} else {
						// Records which button asked, false for take and true for select, before
						// the permission request starts.
						boolCemareOrGallery = false;
						askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, requestCode);
					}
				} else {
					cameraIntent();
				}
			} else if (id == R.id.imgSelectPhoto) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
						galleryIntent();
					} else {
						boolCemareOrGallery = true;
						askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, requestCode);
					}
				} else {
					galleryIntent();
				}
			} else if (id == R.id.imgRotate) {
				onClickRotate();
			} else if (id == R.id.imgClear) {
				// Shows the placeholder, then encodes it as a JPEG at quality 100 into img1. The
				// cast needs the drawable to be a BitmapDrawable, or a ClassCastException is
				// thrown.
				image1.setImageResource(R.drawable.change_attach);
				Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				img1 = stream.toByteArray();
				// Drops the kept bill bitmap, so no earlier photo stays attached.
				tmpBill = null;
			}
		}
	};
	String sSCNRefs="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // User loading and theme update run before setContentView, so the layout is inflated after
        // both have run.
        CsgProviderHelper.getDefaultUser(this);
        updateTheme();
		setContentView(R.layout.activity_pos_payment_fw);

		ActionBar actionBar = getSupportActionBar();
	    // Assumes the theme supplies an action bar, because getSupportActionBar returns null
	    // otherwise.
	    actionBar.setDisplayShowTitleEnabled(true);
	    //back button on actionBar
	    actionBar.setHomeButtonEnabled(true);
	    actionBar.setDisplayHomeAsUpEnabled(true);
		// These static references are overwritten by each new instance.
		ctx=this;
		thisapp =this;
		setImageDefault();
		checkCompanyProfile();
		setCvTextDefault();
        getTranslateFromDb();
		if(!_Global.boolPageViewOnly) {
			new dbPOSTemp(this).resetView();
		}

		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screens wider than 1200 physical pixels get the big total at size 32; setTextSize with a
		// plain float uses sp units.
		if(dm.widthPixels>1200 ) {
			TextView txtBigTotalAmt = findViewById(R.id.textBigTotalAmt);
			txtBigTotalAmt.setTextSize(32);
		}
		Metro=findViewById(R.id.MetroProduct);
		dfRunning = new DecimalFormat("*0####0");
		setMoney();
		ResetXSactRunning();
        // View-only mode disables the inputs that change the sale and hides the save area.
        if (_Global.boolPageViewOnly) {
            CheckBox chkInclude = findViewById(R.id.CheckInclude);
            chkInclude.setEnabled(false);
            dbCompany dbC = new dbCompany(this);
            // When getVatTypeByCompany is true, both VAT rows are hidden and the WHT row gets a 70
            // px top margin. FILL_PARENT is the older name of MATCH_PARENT.
            if (dbC.getVatTypeByCompany()) {
                TableRow rwVatTable=findViewById(R.id.rwVatTable);
                TableRow rwVatRate=findViewById(R.id.rwVatRate);
                rwVatTable.setVisibility(View.GONE);
                rwVatRate.setVisibility(View.GONE);
                TableRow.LayoutParams tParams = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.FILL_PARENT);
                tParams.setMargins(0,70,0,0);
                TableRow rwWHT = findViewById(R.id.rwWHT);
                rwWHT.setLayoutParams(tParams);
            }
            EditText edtCusCuacc1 = findViewById(R.id.edtCusCuacc);
            edtCusCuacc1.setEnabled(false);
            RelativeLayout rlSave = findViewById(R.id.rlSave);
            // rlSave may be absent from the layout, hence the null check.
            if (rlSave != null) rlSave.setVisibility(View.GONE);
        } else {
            dbOptionCookie db = new dbOptionCookie(this);

            dbCompany dbC = new dbCompany(this);
            ContentValues cv=dbC.getVatByCompany2();
            final TextView txtVAT = findViewById(R.id.textVATRate);

            // getAsDouble returns null for a missing key, and unboxing null into the double field
            // throws. The company record must therefore carry a rate, and likewise both text
            // fields read next, since equalsIgnoreCase is called on them.
            dVATRate = cv.getAsDouble("s_company_vat_rate");
            String Outvat = cv.getAsString("s_company_vat_is_out");
            String isinvat = cv.getAsString("s_company_in_vat_system");
            RadioGroup rdGroupVat=findViewById(R.id.rdGroupVat);

            // When the stored in-VAT text equals this value, the company is treated as outside
            // VAT. The radio group and VAT rows are hidden and the rate is forced to 0.
            if(isinvat.equalsIgnoreCase("ไม่อยู่ระบบภาษีมูลค่าเพิ่ม")){
                rdGroupVat.setVisibility(View.GONE);
                boolInVat=false;
                 dVATRate= 0;

                TableRow rwVatTable=findViewById(R.id.rwVatTable);
                TableRow rwVatRate=findViewById(R.id.rwVatRate);
                rwVatTable.setVisibility(View.GONE);
                rwVatRate.setVisibility(View.GONE);
            }else{
                rdGroupVat.setVisibility(View.VISIBLE);
                boolInVat=true;
                // %.0f rounds the rate to a whole number: 7.0 shows "VAT 7%" and 7.5 shows "VAT
                // 8%".
                txtVAT.setText(String.format("VAT %.0f", dVATRate) + "%");
                // When the stored text matches this value, VAT is added on top, so prices exclude
                // it.
                if (Outvat.equalsIgnoreCase("ภาษีแยกนอก"))
                    boolInclude = false;
                else
                    boolInclude = true;
            }
            String reagion = _Global.getPackageName();
            // For these three packages, the srm_in_vat cookie (default "1") overrides the company
            // setting. The radio group is shown even for a company outside VAT.
            if (reagion.equalsIgnoreCase("com.solverex.crystalpos") || reagion.equalsIgnoreCase("com.solverex.clouderp") || reagion.equalsIgnoreCase("com.solverex.eaccditor")) {
                String in_vat = db.getString("srm_in_vat", "1");
                rdGroupVat.setVisibility(View.VISIBLE);
                // "0" selects out-of-VAT: the radio is checked, the rate becomes 0 and the VAT
                // rows are hidden.
                if(in_vat.equalsIgnoreCase("0")){
                    ((RadioButton) findViewById(R.id.rdOutVat)).setChecked(true);
                    boolInVat=false;
                    dVATRate= 0;
                    TableRow rwVatTable = findViewById(R.id.rwVatTable);
                    TableRow rwVatRate = findViewById(R.id.rwVatRate);
                    rwVatTable.setVisibility(View.GONE);
                    rwVatRate.setVisibility(View.GONE);
                }else{
                    boolInVat=true;
                    txtVAT.setText(String.format("VAT %.0f", dVATRate) + "%");
                    if (Outvat.equalsIgnoreCase("ภาษีแยกนอก"))
                        boolInclude = false;
                    else
                        boolInclude = true;
                    // Example: company rate 7, srm_in_vat "1" and srm_vat_is_out "1" give
                    // boolInclude false, rdVatOut checked and the label "VAT 7%". The cookie
                    // overrides the company's text set just above.
                    String isInclude = db.getString("srm_vat_is_out", "0");
                    if (isInclude.equalsIgnoreCase("1")) {
                        boolInclude = false;
                        ((RadioButton) findViewById(R.id.rdVatOut)).setChecked(true);
                    } else {
                        ((RadioButton) findViewById(R.id.rdVatIN)).setChecked(true);
                        boolInclude = true;
                    }
                }


            }else {
                // Other packages hide the group, but boolInVat and boolInclude keep the values set
                // from the company record.
                rdGroupVat.setVisibility(View.GONE);
            }

            final EditText edtItemSearch = findViewById(R.id.edtProdSearch);
            final EditText edtPercent = findViewById(R.id.edtPercent);
            final EditText editMoney = findViewById(R.id.editMoney);


            edtItemSearch.setNextFocusDownId(R.id.edtPercent);

            /**
            * Listener for Keyboard input
            * */
            edtItemSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    Log.d("sssss", "");
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // On every change, checks whether the current organization code appears in
                    // _UserTest.listOrgKeyboard, ignoring case.
                    String[] orgIDList = _UserTest.listOrgKeyboard;
                    boolean isScannerOrg = false;
                    for (String org : orgIDList) {
                        if (org.equalsIgnoreCase(_Global.getOrgCode())) {
                            isScannerOrg = true;
                            break;
                        }
                    }

                    String strItemSearch = edtItemSearch.getText().toString();
                    // A line break marks the end of a keyed or scanned entry.
                    if (strItemSearch.indexOf("\n") != -1 || strItemSearch.indexOf("\r") != -1) {
                        strItemSearch = strItemSearch.replace("\n", "").replace("\r", "");
                        if(!strItemSearch.isEmpty()) {
                            // setText fires this watcher again with the stripped text, which no
                            // longer has a line break.
                            edtItemSearch.setText(strItemSearch);

                            onClickProdSearch(edtItemSearch);
                        }else{
                            // A bare Enter clears the box, calls onClickPromotion with a null view
                            // and moves focus to the percent field.
                            edtItemSearch.setText("");
                            onClickPromotion(null);
                            edtPercent.requestFocus();
                        }
                    } else if (strItemSearch.length() == 8 && isScannerOrg) {
                        onClickProdSearch(edtItemSearch);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    Log.d("sssss", "");
                }
            });
            edtItemSearch.requestFocus();
        }

		// These setup calls run in both modes, after the VAT flags are settled.
		setEditDiscount();
		setEditDWHT();
        setUpRadioType();
        // Clears the shared barcode buffer, so a code left from an earlier screen is not picked up
        // by timerRunnable.
        _gb.lastBarcode = "";
		if(_Global.getPackageName().equalsIgnoreCase("com.solverex.crystalpos") || _Global.getPackageName().equalsIgnoreCase("com.solverex.technopos2")||_Global.getPackageName().equalsIgnoreCase("com.solverex.eaccditor")||_Global.getPackageName().equalsIgnoreCase("com.solverex.clouderp")){
			CheckBox radioDeposit = findViewById(R.id.radioDeposit);
			// The deposit zone and reference-invoice row are made visible for layouts that lack
			// radioDeposit.
			if (radioDeposit == null) {
				LinearLayout reczoneDeposit = findViewById(R.id.reczoneDeposit);
				reczoneDeposit.setVisibility(View.VISIBLE);

				//deposit
				RelativeLayout linRefInv= findViewById(R.id.rlRefInv);
				linRefInv.setVisibility(View.VISIBLE);
			}

		}

		//remove promotion button
		if(!_Global.getPackageName().equalsIgnoreCase("com.solverex.crystalpos") && !_Global.getPackageName().equalsIgnoreCase("com.solverex.clouderp")){
			ImageView imgPromotion=findViewById(R.id.imgPromotion);
			imgPromotion.setVisibility(View.GONE);
		}
		setSORef();
		getProdSearch();
	}

	public void updateTheme() {
		if (Utility.getTheme(getApplicationContext()) <=1) {
			super.setTheme(R.style.AppTheme_Blue);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				getWindow().setStatusBarColor(getResources().getColor(R.color.primaryColorDark_blue));
			}
		}else if (Utility.getTheme(getApplicationContext()) ==2){
			super.setTheme(R.style.AppTheme_green);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				getWindow().setStatusBarColor(getResources().getColor(R.color.primaryColorDark_green));
			}
		}
	}
	private void setCvTextDefault(){
		cvText = new ContentValues();
		cvText.put("editMoney","ใส่จำนวนเงินที่ลูกค้าชำระ");
		cvText.put("txtChangeAmt","ทอน :");
		cvText.put("textDepositDoc","เอกสารมัดจำ");
		cvText.put("txtHeader1","แนบรูปเอกสารขายสด");
		cvText.put("txtHeader2","แนบรูปลูกค้า");
		cvText.put("txtHeader3","แนบรูปการชำระเงิน");
		cvText.put("Payment","รับเงิน");
		cvText.put("textDocLabel","เลขที่");
		cvText.put("textTotalQty","ชิ้น");
		cvText.put("txtDate","วันที่ :");
		cvText.put("texQS","ใบเสนอราคา :");
		cvText.put("rdVatIN","VAT รวมใน");
		cvText.put("rdVatOut","VAT แยกนอก");
		cvText.put("rdOutVat","ไม่มี VAT");
		cvText.put("sendTo","ส่งไปที่");
		cvText.put("ckApp","แอพ");
		cvText.put("ckEmail","อีเมล");
		cvText.put("textOrgcode","Organization Code :");
		cvText.put("textCusCuacc","Email :");
		cvText.put("textMember1","เลขสมาชิก :");
		cvText.put("textMember","สมาชิก :");
		cvText.put("selectprod","เลือกสินค้า");
		cvText.put("textSearhProd","ค้นหา :");
		cvText.put("edtProdSearch","บาร์โค้ด/รหัสสินค้า/ชื่อสินค้า");
		cvText.put("ProductList","รายการสินค้า");
		cvText.put("textDiscount","ส่วนลด");
		cvText.put("textTotalWht","ค่าบริการรวม");
		cvText.put("edtCredit","หมายเลขบัตรเครดิต");
		cvText.put("edtAccNo","หมายเลขบัญชี");
		cvText.put("edtAccRef","หมายเลขอ้างอิง");
		cvText.put("radioCash","เงินสด");
		cvText.put("radioCredit","credit");
		cvText.put("radioPrompt","โอน");
		cvText.put("txtList","รายการเงินมัดจำ");
		cvText.put("textDepositBalance","เงินมัดจำทั้งหมด");
		cvText.put("txtDeposit","เงินมัดจำที่ใช้ในเอกสาร");

		cvTextItem = new ContentValues();
		cvTextItem.put("editInBarcode","บาร์โค้ด");
		cvTextItem.put("editInCode","รหัสสินค้า");
		cvTextItem.put("editInName","ชื่อสินค้า");
		cvTextItem.put("editInPrice","ราคาสินค้า");
		cvTextItem.put("editInQty","จำนวนสินค้า");
		cvTextItem.put("editInUnitM","หน่วยนับ");
	}
	private void HideWht() {
		TableRow rwWHT = (TableRow) findViewById(R.id.rwWHT);
		TableRow rwTotalWHT = (TableRow) findViewById(R.id.rwTotalWHT);

		rwTotalWHT.setVisibility(View.GONE);
		rwWHT.setVisibility(View.GONE);
	}
	private void ShowWht() {
		TableRow rwWHT = (TableRow) findViewById(R.id.rwWHT);
		TableRow rwTotalWHT = (TableRow) findViewById(R.id.rwTotalWHT);

		rwWHT.setVisibility(View.VISIBLE);
		rwTotalWHT.setVisibility(View.VISIBLE);
	}
	private void getTranslateFromDb(){
		int jj;
		dbUserProfile userProfile = new dbUserProfile(this);
		String sLang = userProfile.getMyLanguage();
		String sActi = "";
		dbTranslate translate = new dbTranslate(POS1Activity.this);
		Cursor c = translate.getAllItemFromActivity("POS_ACTIVITY",sLang);
		if (c != null) {
			c.moveToFirst();
			jj = c.getCount();
			if (jj > 0) {
				if (jj<39){
					c.close();
					translate.genTextFromActivityPOS(null);
					translate.genEmptyTextActivityPOS(sLang);
					c = translate.getAllItemFromActivity("POS_ACTIVITY",sLang);
					c.moveToFirst();
					jj = c.getCount();
				}
				for (int i = 0; i < jj; i++) {
					sActi = c.getString(c.getColumnIndex("s_translate_item_r_id"));
					String sText = c.getString(c.getColumnIndex("s_translate_item_text"));
					String sType = c.getString(c.getColumnIndex("s_translate_item_type"));
					int intId = getResources().getIdentifier(sActi, "id", getPackageName());
					if (intId>0){
						translate.genView(POS1Activity.this, this.getWindow().getDecorView(), intId, sText, sType, sActi, sLang, "POS_ACTIVITY",cvText.getAsString(sActi));
						if (intId==R.id.textDepositDoc){
							if (!sText.isEmpty()) {
						  sDepositDoc = sText;
							}
						}
					}
					c.moveToNext();
				}
			}else {
				c.close();
				translate.genTextFromActivityPOS(null);
				translate.genEmptyTextActivityPOS(sLang);
				c = translate.getAllItemFromActivity("POS_ACTIVITY",sLang);
				if (c != null) {
					c.moveToFirst();
					jj = c.getCount();
					for (int i = 0; i < jj; i++) {
						sActi = c.getString(c.getColumnIndex("s_translate_item_r_id"));
						String sText = c.getString(c.getColumnIndex("s_translate_item_text"));
						String sType = c.getString(c.getColumnIndex("s_translate_item_type"));
						int intId = getResources().getIdentifier(sActi, "id", getPackageName());
						if (intId>0){
							translate.genView(POS1Activity.this, this.getWindow().getDecorView(), intId, sText, sType, sActi, sLang, "POS_ACTIVITY",cvText.getAsString(sActi));
							if (intId==R.id.textDepositDoc){
								if (!sText.isEmpty()) {
									sDepositDoc = sText;
								}
							}
						}
						c.moveToNext();
					}
				}
			}

			c.close();
		}
		translate.close();

	}
	private void checkCompanyProfile(){
		dbCompany company = new dbCompany(this);
		Cursor cursor = company.getCompany();
		int hasRows = cursor !=null ? cursor.getCount() : 0;
		if (cursor != null) cursor.close();
		company.close();
		if (hasRows<=0){
            DialogInterface.OnClickListener dialogInterface = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								Intent intent = new Intent(getApplicationContext(), Company2Activity.class);
								POS1Activity.this.startActivity(intent);
								break;
							case DialogInterface.BUTTON_NEGATIVE:
								POS1Activity.this.finish();
								break;
						}
					}
				};
			View mView = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
			AlertWarningDialog dialog = new AlertWarningDialog(this,"ALERT_HAS_COMPANY",mView);
			dialog.setsDetail1("กรุณา Download หรือ กรอกข้อมูล Company profile");
			dialog.setShowImage(false);
			dialog.setTextFromDb();
			dialog.setPositiveButton("Yes", dialogInterface)
					.setNegativeButton("No", dialogInterface).show();
		}
	}

	public void OnclickSell(View view) {
		if (!_Global.boolPageViewOnly){
			Intent intent = new Intent(this, ProductMetro.class);
			if (new dbOndemand(this).isOpenPOSPrice()){
				intent = new Intent(this, ProductMetroAddActivity.class);
			}
			intent.putExtra("SelectProduct", "ProductMetro");
			intent.putExtra("FirstProduct", "Product");
			startActivityForResult(intent, METROSTYLE);
			_Global.boolPageProduct = false;
			CrystalPosConstants.intPageProduct = 0;
		}else {
			Toast.makeText(this,"Page View Only",Toast.LENGTH_SHORT).show();
		}

		// Removes the last item row, renumbers the remaining rows and updates the totals
		mHandlerDel = new Handler() {
			public void handleMessage(Message msg) {
				double qty = 0, price = 0, total = 0;
				int countItem = iMemRowCount - 1;
				getLayoutInflater();
				TableLayout tlItems = (TableLayout) findViewById(R.id.tlInvItems);
				new dbPOSTemp(ctx);
				Object ro;
				ro = tlItems.getChildAt(countItem);
				if (ro instanceof TableRow) {
					TableRow row = (TableRow) ro;
					String sQtySent = String.valueOf(((TextView) row
							.findViewById(R.id.textItemQtyAndPrice)).getText());
					String sPriceSent = sQtySent.substring(
							sQtySent.indexOf("@") + 1).trim();
					sQtySent = sQtySent.replace(",","");
					String sQty = sQtySent.substring(0, sQtySent.indexOf("@"))
							.trim();
					qty = Double.parseDouble(sQty);
					try {
						price = Double.parseDouble(NumberFormat
								.getNumberInstance(Locale.getDefault())
								.parse(sPriceSent).toString());
					} catch (ParseException e) {
						e.printStackTrace();
					}
					total = (price * qty);

					tlItems.removeView(row);

					for (int k = 0; k < tlItems.getChildCount();) {
						TableRow rowData = (TableRow) tlItems.getChildAt(k);
						ImageView ivItems = (ImageView) rowData
								.findViewById(R.id.imageItemsDetails);
						k += 1;
						ivItems.setTag(Integer.toString(k));
						ImageView iv = (ImageView) rowData
								.findViewById(R.id.imageDeleteItem);
						iv.setTag(Integer.toString(k));
					}
				}
				dSumQty -= qty;
				dTotalPaidAmt -= total;

				RefreshAllItems();
			}
		};
	}
	public void OnclickSellList(View view) {
		if (!_Global.boolPageViewOnly){
			Intent intent = new Intent(this, ProductMetro.class);
			if (new dbOndemand(this).isOpenPOSPrice()){
				intent = new Intent(this, ProductMetroAddActivity.class);
			}
			intent.putExtra("SelectProduct", "ProductMetro");
			boolean boolList = false;
			for (String list : _UserTest.listOrgKeyboard) {
				if (_Global.getOrgCode().equalsIgnoreCase(list)) {
					boolList = true;
					break;
				}
			}
			if (boolList == false) {
				intent.putExtra("ListProduct", "ProductList");
			}
			intent.putExtra("FirstProduct", "Product");
			startActivityForResult(intent, METROSTYLE);
			_Global.boolPageProduct = false;
			CrystalPosConstants.intPageProduct = 0;
		}else {
			Toast.makeText(this,"Page View Only",Toast.LENGTH_SHORT).show();
		}
		mHandlerDel = new Handler() {
			public void handleMessage(Message msg) {
				double qty = 0, price = 0, total = 0;
				int countItem = iMemRowCount - 1;
				getLayoutInflater();
				TableLayout tlItems = (TableLayout) findViewById(R.id.tlInvItems);
				new dbPOSTemp(ctx);
				Object ro;
				ro = tlItems.getChildAt(countItem);
				if (ro instanceof TableRow) {
					TableRow row = (TableRow) ro;
					String sQtySent = String.valueOf(((TextView) row
							.findViewById(R.id.textItemQtyAndPrice)).getText());
					String sPriceSent = sQtySent.substring(
							sQtySent.indexOf("@") + 1).trim();
					sQtySent = sQtySent.replace(",","");
					String sQty = sQtySent.substring(0, sQtySent.indexOf("@"))
							.trim();
					qty = Double.parseDouble(sQty);
					try {
						price = Double.parseDouble(NumberFormat
								.getNumberInstance(Locale.getDefault())
								.parse(sPriceSent).toString());
					} catch (ParseException e) {
						e.printStackTrace();
					}
					total = (price * qty);

					tlItems.removeView(row);

					for (int k = 0; k < tlItems.getChildCount();) {
						TableRow rowData = (TableRow) tlItems.getChildAt(k);
						ImageView ivItems = (ImageView) rowData
								.findViewById(R.id.imageItemsDetails);
						k += 1;
						ivItems.setTag(Integer.toString(k));
						ImageView iv = (ImageView) rowData
								.findViewById(R.id.imageDeleteItem);
						iv.setTag(Integer.toString(k));
					}
				}
				dSumQty -= qty;
				dTotalPaidAmt -= total;

				RefreshAllItems();
			}
		};
	}

	public void OnclickCusMetro(View view) {
		if (!_Global.boolPageViewOnly) {
			if (gidReferenceNew.isEmpty() && gidReferenceNewQS.isEmpty()) {
				Intent intent = new Intent(getApplicationContext(),
						CustomerMetro.class);
				intent.putExtra("SelectCustomer", "SelectMetroPos");
				intent.putExtra("FirstCustomer", "Customer");
				startActivity(intent);
				mHandlerCustomerMetro = new Handler() {
					public void handleMessage(Message msg) {
						String strReceived = (String) msg.obj;
							// A different customer was chosen: reset the deposit balance
							if (!strReceived.equalsIgnoreCase(sCode)){
								dbPOSTemp posTemp = new dbPOSTemp(ctx);
								dDepositBalance = 0;

								ContentValues cp = new ContentValues();
								cp.put("s_pos_head_deposit_balance",dDepositBalance);
								posTemp.updatePosHead(cp);
								setDeposit(0);
							}

						RefreshHeader();
					}

				};
			} else {
				DialogInterface.OnClickListener dialogInterface = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				};

				new AlertDialog.Builder(this)
						.setMessage("มีการอ้างอิงเอกสารไม่สามารถเปลี่ยนคู่ค้าได้")
						.setPositiveButton("ปิด", dialogInterface).show();
			}
		}else {
			Toast.makeText(this,"Page View Only",Toast.LENGTH_SHORT).show();
		}
	}
	public void onClickDate(View v) {
		Toast.makeText(this, "Do not Edit", Toast.LENGTH_SHORT).show();
	}
	public void onClickCheckInclude(View view) {
		CheckBox checkBox = (CheckBox) findViewById(R.id.CheckInclude);
		TextView txtVat = (TextView) findViewById(R.id.txtNameVat);
		if (!_Global.boolPageViewOnly){
			if (checkBox.isChecked()) {
				boolInclude = true;
				RefreshAllItems();
			} else {
				boolInclude = false;
				RefreshAllItems();
			}
		}else {
			Toast.makeText(getApplicationContext(), "Page View Only",  Toast.LENGTH_LONG).show();
			checkBox.setEnabled(false);
		}

	}

    /*
     * Lets the user enter receiver entries as removable chips that wrap into rows in front of a
     * trailing edit box, pastes clipboard text, and handles the action-bar commands for a sale
     * document. In edit mode, Done checks the automatic time, the input and the dates before saving,
     * and Clear removes all items. In view-only mode, a print menu and a cancel command are shown
     * instead. add1RecAddress inserts a hidden chip and posts RedrawLayout, which rebuilds every
     * child's RelativeLayout rules, reveals the chip and leaves the last row's width and a wrap flag
     * for setEditTextPosition. The cancel flow reads the document head from the temporary table and
     * shows a warning with a message chosen from its status; confirming clears its references and
     * opens a remark dialog that cancels the document and returns "status"="cancel" to the caller.
     */

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        RelativeLayout llCUACCList1 = (RelativeLayout) findViewById(R.id.relaCUACCreceiver);
        TextView textCUACCLabel = (TextView) findViewById(R.id.textCUACCLabel);
        // getWidth returns 0 until the views are laid out, so the space left beside the label is
        // computed on a focus change, after the first layout pass.
        intCUACC_ReceiverBlockWidth = llCUACCList1.getWidth() - textCUACCLabel.getWidth();
    }

    /**
     * Rebuilds a flow layout by hand. Each child is placed after the previous one until the row
     * would overflow, and then it starts a new row below the first item of the row above.
     */
    protected void RedrawLayout() {
        RelativeLayout llCUACCList1 = (RelativeLayout) this.findViewById(R.id.llCUACCList1);
        int iPx = llCUACCList1.getMeasuredWidth();

        // Usable row width is the measured width minus the horizontal padding; a child fits while
        // the running row width stays within it.
        iPx = iPx - (llCUACCList1.getPaddingLeft() + llCUACCList1.getPaddingRight());
        RelativeLayout.LayoutParams ll = null;
        int iTotalWidth = 0;
        // vSource: first item of the previous line, vTarget: first item of the current line
        TextView vSource = null;
        TextView vTarget = null;
        // With one child, only the edit box is present, so there is nothing to wrap; this check
        // also makes index count-2 below valid.
        if (llCUACCList1.getChildCount() > 1) {
            vTarget = (TextView) llCUACCList1.getChildAt(0);
            for (int z = 0; z < llCUACCList1.getChildCount(); z++) {
                ll = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // A measure spec of 0 is UNSPECIFIED mode, so the measured width is the child's
                // natural content width, whatever its current params.
                llCUACCList1.getChildAt(z).measure(0, 0);
                int iLen = llCUACCList1.getChildAt(z).getMeasuredWidth();
                int iTempX = 0;
                if (z == 0) {
                    iTotalWidth = iTotalWidth + iLen;
                } else {
                    // By default the child sits to the right of its predecessor, which requires
                    // every child to have a distinct id.
                    ll.addRule(RelativeLayout.END_OF, llCUACCList1.getChildAt(z - 1).getId());
                    iTempX = iTotalWidth + iLen;
                    // Example: usable width 300 and widths 120, 100, 90: 120, then 220 fits, then
                    // 310 > 300, so the third child wraps and the row total restarts at 90.
                    if (iTempX > iPx) {
                        boolJustNewLine = true;
                        TextView vNewLine;
                        // The last child is the edit box; the casts only pick the view that
                        // becomes the first item of the new row.
                        if (z == llCUACCList1.getChildCount() - 1) {
                            vNewLine = (EditText) llCUACCList1.getChildAt(z);
                        } else {
                            vNewLine = (TextView) llCUACCList1.getChildAt(z);
                        }
                        // Dropping END_OF puts the wrapped child at the left edge; vSource moves
                        // to the first item of the row just closed.
                        ll.removeRule(RelativeLayout.END_OF);
                        vSource = vTarget;
                        vTarget = vNewLine;
                        iTotalWidth = iLen;
                    } else {
                        boolJustNewLine = false;
                        iTotalWidth = iTempX;
                    }
                    // vSource stays null until the first wrap, so first-row children get no BELOW
                    // rule. Every child on a later row, not only its first, is placed BELOW the
                    // first item of the row above.
                    if (vSource != null) {
                        ll.addRule(RelativeLayout.BELOW, vSource.getId());
                    }
                }
                // Fresh params are set on every pass, so rules from an earlier arrangement, such
                // as after a chip is removed, never linger.
                llCUACCList1.getChildAt(z).setLayoutParams(ll);
            }
            // the item before the last child is added hidden; show it once laid out
            llCUACCList1.getChildAt(llCUACCList1.getChildCount() - 2).setVisibility(View.VISIBLE);
        }
        intReceiverListTotalWidth = iTotalWidth;
    }//RedrawLayout

    /**
     * Re-anchors only the edit box against the chip before it, using the width left by the last
     * RedrawLayout. It does nothing when that pass ended by starting a new row.
     */
    protected void setEditTextPosition() {
        if (!boolJustNewLine) {
            RelativeLayout llCUACCList1 = (RelativeLayout) this.findViewById(R.id.llCUACCList1);
            int iPx = llCUACCList1.getMeasuredWidth();

            iPx = iPx - (llCUACCList1.getPaddingLeft() + llCUACCList1.getPaddingRight());
            RelativeLayout.LayoutParams ll = null;

            if (llCUACCList1.getChildCount() > 1) {
                TextView vSource = (TextView) llCUACCList1.getChildAt(llCUACCList1.getChildCount() - 2);
                TextView vTarget = (EditText) llCUACCList1.getChildAt(llCUACCList1.getChildCount() - 1);
                vTarget.measure(0, 0);
                int iLen = vTarget.getMeasuredWidth();
                int iTempX = 0;

                ll = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Example: row total 200, edit box 120, usable 300: 320 > 300, so the box goes
                // below the last chip; with a row total of 150 it would stay beside the chip.
                iTempX = intReceiverListTotalWidth + iLen;
                if (iTempX > iPx) {
                    ll.addRule(RelativeLayout.BELOW, vSource.getId());
                } else {
                    ll.addRule(RelativeLayout.END_OF, vSource.getId());
                    // END_OF sets only the horizontal position, so the top margin copies the
                    // chip's top to keep the box on the same row.
                    ll.topMargin = vSource.getTop();
                }
                vTarget.setLayoutParams(ll);
            }
        }
    }//setEditTextPosition

    /**
     * Adds one receiver chip holding the trimmed name. Tapping the chip removes it, and a deferred
     * redraw reflows the rows.
     */
    private void add1RecAddress(String sRecName) {
        final RelativeLayout llCUACCList1 = (RelativeLayout) this.findViewById(R.id.llCUACCList1);
        //สร้าง TextView
        TextView vCUACCItem = new TextView(this);
        //กำหนด Layout
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // These LinearLayout params are temporary; the first RedrawLayout replaces them with
        // RelativeLayout params.
        ll.setMargins(6, 0, 0, 0);
        vCUACCItem.setLayoutParams(ll);
        // Created GONE so it does not flash in an unpositioned place; RedrawLayout shows it after
        // setting its rules.
        vCUACCItem.setVisibility(View.GONE);
        // The id is what END_OF and BELOW rules refer to, so it comes from the clock cast to int.
        vCUACCItem.setId((int) System.currentTimeMillis());
        vCUACCItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Decrementing keeps the insert index equal to the chip count, so later chips
                // still land before the edit box.
                intCUACCCount1--;
                ((RelativeLayout) v.getParent()).removeView(v);
                // Posting the redraw runs it after the removal has been applied to the hierarchy
                // and measured widths reflect it.
                llCUACCList1.post(new Runnable() {

                    @Override
                    public void run() {
                        RedrawLayout();
                    }
                });
            }//onClick
        });
        //กำหนดค่าให้กับ TextView
        vCUACCItem.setText(sRecName.trim());
        //background เป็น border
        vCUACCItem.setBackground(getResources().getDrawable(R.drawable.csg_enabled_input_border));
        //add textview into parent layout
        llCUACCList1.addView(vCUACCItem, intCUACCCount1++);

        // Deferred so that the new child is attached and the container has a measured width before
        // rows are computed.
        llCUACCList1.post(new Runnable() {

            @Override
            public void run() {
                RedrawLayout();
            }
        });

        //ลบข้อความใน EditText
        edtCUACC1.setText(" ");
    }//add1RecAddress

    /**
     * Copies the first clipboard text. With asLabel it replaces the text of a TextView; otherwise
     * it inserts at the EditText's cursor.
     */
    public void paste(View view, boolean asLabel) {
        // Below API 11, only the legacy text clipboard exists, and it returns plain text directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            //วางด้วย ClipboardManager เวอร์ชั่น เก่า
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard.getText() != null) {
                //วางที่เดิม
                if (asLabel)
                    ((TextView) view).setText(clipboard.getText());
                else {
                    EditText edt = (EditText) view;
                    edt.getText().insert(edt.getSelectionStart(), clipboard.getText());
                }
            }
        } else {
            //วางด้วย ClipboardManager เวอร์ชั่น ใหม่
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = clipboard.getPrimaryClip();
            // An empty clipboard or a clip without items ends the paste with no change.
            if (clip == null || clip.getItemCount() == 0) {
                return;
            }
            ClipData.Item item = clip.getItemAt(0);
            // Non-text clip items (for example a bare URI) return null text and are ignored.
            if (item.getText() != null) {
                if (asLabel)
                    ((TextView) view).setText(item.getText());
                else {
                    EditText edt = (EditText) view;
                    edt.getText().insert(edt.getSelectionStart(), item.getText());
                }
            }
        }
    }

    /**
     * Edit mode shows the edit menu and hides lock and clear; view-only mode shows the print menu
     * with its cancel item.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (!_Global.boolPageViewOnly) {
            getMenuInflater().inflate(R.menu.menu_edit, menu);
            // Stored before RefreshPayment3 and the setup calls below run.
            menu0 = menu;
            RefreshPayment3();
            MenuItem miLock   = menu0.findItem(R.id.action_lock);
            MenuItem miDone   = menu0.findItem(R.id.action_done);
            CheckBox checkDue = (CheckBox) findViewById(R.id.radioPrompt);
            CheckBox checkWallet = (CheckBox) findViewById(R.id.radioWallet);
            // Done is hidden while the wallet option is checked.
            if (checkWallet.isChecked()) {
                miDone.setVisible(false);
            }

            miLock.setVisible(false);
            menu0.findItem(R.id.action_clear).setVisible(false);
            setupEncrypt();
            setupHelpTip();
        } else {
            getMenuInflater().inflate(R.menu.menu_print, menu);
            menu.findItem(R.id.action_cancel).setVisible(true);
        }
        return true;
    }//onCreateOptionsMenu

    /**
     * Handled items return true; the print and cancel branches and unknown ids fall through to the
     * superclass result at the end.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {

            return true;
        }

        if (id == (android.R.id.home)) {
            // app icon in action bar clicked; goto parent activity.
            onBackPressed();
            return true;
        } else if (id == R.id.action_about) {
            About();
            return true;
        } else if (id == R.id.action_done) {

            dbCompany dbCompany = new dbCompany(this);
            // Companies where checkJoinBaac is true go through CheckQRCommand, skipping the local
            // validation and save below.
            if (dbCompany.checkJoinBaac()) {
                CheckQRCommand();
            } else {
                if (!_Global.boolPageViewOnly) {

                    // Each guard returns true on failure so the item counts as handled and nothing
                    // is saved.
                    if (!ValidateAutomaticTime.checkAutomaticTimeOnly(this)) {
                        return true;
                    }

                    if (!ValidateInput()) {
                        return true;
                    }

                    ValidateFuction validateFuction = new ValidateFuction(this);
                    String sSaleDate = dbCompany.getStartDateSystem();
                    TextView textXSactDate = (TextView) this.findViewById(R.id.textXSactDate);
                    String sSact = _Global.toDbDateFormat(textXSactDate.getText().toString(), null, null);
                    // Saves only when the company's system start date comes before the transaction
                    // date, which is converted to database format first; otherwise a date warning
                    // is shown.
                    if (validateFuction.date1BeforDate2(sSaleDate, sSact) == true) {
                        SaveTransactionWithTip();
                        showButtonOK(true);
                    } else {
                        warrningDate();
                    }
                } else {
                    Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
                }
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
            // The positive button stores 0 and the negative stores 1 in both the cookie table and
            // _Global; setupHelpTip then applies the new setting.
            DialogInterface.OnClickListener dialogClickListener4 = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dbCookie dbCookie = new dbCookie(ctx);
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            dbCookie.setHelpTip(_Global.getUserEmail(), 0);
                            _Global.setHelpTip(0);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            dbCookie.setHelpTip(_Global.getUserEmail(), 1);
                            _Global.setHelpTip(1);
                            break;
                    }

                    setupHelpTip();
                }
            };

            AlertDialog.Builder builder4 = new AlertDialog.Builder(this);
            builder4.setMessage("แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ").setPositiveButton("เตือน", dialogClickListener4)
                    .setNegativeButton("ไม่เตือน", dialogClickListener4).show();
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
            LayoutInflater inflater = this.getLayoutInflater();
            // The chosen output is sent to loadFileFromserver as a mode: 0 print, 1 save, 2 share,
            // 3 slip.
            View view = inflater.inflate(R.layout.alert_dialog_file, null);

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setView(view);
            final RadioButton rdPicture = (RadioButton) view.findViewById(R.id.rdPicture);
            final RadioButton rdPrint = (RadioButton) view.findViewById(R.id.rdPrint);
            final RadioButton rdSave = (RadioButton) view.findViewById(R.id.rdSave);
            final RadioButton rdShare = (RadioButton) view.findViewById(R.id.rdShare);

            final RadioButton rdSlip = (RadioButton) view.findViewById(R.id.rdSlip);
            rdSlip.setVisibility(View.VISIBLE);
            alertDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    boolean printPOS   = rdPrint.isChecked();
                    boolean savePOS    = rdSave.isChecked();
                    boolean sharePOS   = rdShare.isChecked();
                    boolean picturePOS = rdPicture.isChecked();
                    boolean printSlip  = rdSlip.isChecked();

                    // The picture option selects a jpg; every other choice uses pdf.
                    String sExtendImg = "";
                    if (!picturePOS) {
                        sExtendImg = "pdf";
                    } else {
                        sExtendImg = "jpg";
                    }


                    if (printPOS) loadFileFromserver(0, sExtendImg);
                    if (savePOS) loadFileFromserver(1, sExtendImg);
                    if (sharePOS) loadFileFromserver(2, sExtendImg);
                    if (printSlip) loadFileFromserver(3, sExtendImg);
                }
            });

            alertDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            });
            // This branch has no return, so after showing the dialog it falls through to
            // super.onOptionsItemSelected.
            alertDialog.show();
        }
        //lock
        else if (id == R.id.action_lock) {
            SwitchEncrypt();
            return true;
        } else if (id == R.id.action_cancel && _Global.boolPageViewOnly) {
            // Cancel is only reachable in view-only mode; in edit mode the same id falls through
            // to the superclass.
            dbPOSTemp dbPOSTemp = new dbPOSTemp(this);
            dbPOS     dbPOS = new dbPOS(this);

            String s_i_number = "";
            String s_docgid = "";
            String s_req_cancel = "";
            String s_req_closed = "";
            String s_ref_list = "";
            String s_addchgdelcancel = "";
            String s_gid_so = "";
            String s_gid_qs = "";
            String s_dep_gid = "";
            String s_remark = "";
            final String sGIDDocument = "50";

            // If the temporary head table has no row, the else branch below only shows a warning
            // that the document is still uploading.
            Cursor clsCursor = dbPOSTemp.getPOSHead();
            if (clsCursor.getCount() > 0) {
                clsCursor.moveToFirst();

                s_i_number = clsCursor.getString(clsCursor.getColumnIndex("s_pos_head_inumber"));
                s_req_cancel = clsCursor.getString(clsCursor.getColumnIndex("s_req_cancel"));
                s_req_closed = clsCursor.getString(clsCursor.getColumnIndex("s_req_closed"));
                s_ref_list = clsCursor.getString(clsCursor.getColumnIndex("s_ref_by_list"));
                s_addchgdelcancel = clsCursor.getString(clsCursor.getColumnIndex("s_addchgdelcancel"));
                s_gid_so = clsCursor.getString(clsCursor.getColumnIndex("s_pos_head_so_ref_gid"));
                s_gid_qs = clsCursor.getString(clsCursor.getColumnIndex("s_pos_head_qs_ref_gid"));
                s_remark = clsCursor.getString(clsCursor.getColumnIndex("s_cancel_remark"));

                // Null text columns become empty strings so the isEmpty and equalsIgnoreCase
                // checks below cannot throw.
                if (s_remark == null) {
                    s_remark = "";
                }
                if (s_gid_qs == null) {
                    s_gid_qs = "";
                }
                if (s_gid_so == null) {
                    s_gid_so = "";
                }
                if (s_ref_list == null) {
                    s_ref_list = "";
                }
                if (s_addchgdelcancel == null) {
                    s_addchgdelcancel = "";
                }

                // s_dep_gid is not defaulted, so the deposit loop below checks it for null.
                s_dep_gid = clsCursor.getString(clsCursor.getColumnIndex("s_pos_head_deposit_gid"));
                s_docgid = dbPOS.getPosByGID(clsCursor.getString(clsCursor.getColumnIndex("s_gid")));
                clsCursor.close();

                if (s_docgid == null) {
                    s_docgid = "";
                }
                // The dialog is shown only when the type from getPosByGID equals sGIDDocument; any
                // other value ends the handler silently.
                if (s_docgid.equalsIgnoreCase(sGIDDocument)) {
                    String sMessage = "";
                    String sConfirm = ctx.getString(android.R.string.yes);

                    // The message is chosen in order: already closed or cancelled (with the remark
                    // if one exists), referenced by a list (button relabelled), or a plain
                    // confirmation.
                    if (s_addchgdelcancel.equalsIgnoreCase("close") || s_addchgdelcancel.equalsIgnoreCase("cancel")) {
                        sMessage = "คุณได้ยกเลิกหรือปิดเอกสารนี้ไปแล้ว";

                        if (!s_remark.isEmpty()) {
                            sMessage = "คุณได้ยกเลิกหรือปิดเอกสารนี้ไปแล้ว\nหมายเหตุ:" + s_remark;
                        }
                    } else if (s_ref_list.isEmpty() == false) {
                        sConfirm = "ปิด";
                        sMessage = "เอกสารถูกอ้างอิงไปแล้ว ยกเลิกไม่ได้ ";

                    } else {
                        sMessage = "คุณต้องการยกเลิกรายการนี้ใช่หรือไม่";
                    }

                    // Missing request flags count as "0", meaning not requested.
                    if (s_req_cancel == null)
                        s_req_cancel = "0";
                    if (s_req_closed == null)
                        s_req_closed = "0";
                    //กรณีไม่สามารถยกเลิกได้หรือปิดได้
                    if (s_addchgdelcancel.isEmpty() == true) {
                        // With no status recorded, a request flag of "1" changes the message and
                        // sets the status to "close", which makes the positive button do nothing.
                        if (s_req_cancel.equalsIgnoreCase("1") || s_req_closed.equalsIgnoreCase("1")) {

                            sMessage = "เอกสารนี้ไม่สามารถยกเลิกได้";
                            s_addchgdelcancel = "close";
                        }
                    }

                    LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View alertView = inflater.inflate(R.layout.alert_dialog_warning, null);
                    // setTextFromDb runs after the detail text is set and may replace the dialog
                    // text from stored data for the "ALERT_DOC_CANCEL" key.
                    AlertWarningDialog alertWarning = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", alertView);
                    alertWarning.setsDetail1(sMessage);
                    alertWarning.setShowImage(false);
                    alertWarning.setTextFromDb();
                    final String sHeadNum = s_i_number;
                    final String sSOGID = s_gid_so;
                    final String sQSGID = s_gid_qs;
                    final String sDepGID = s_dep_gid;
                    final String sRefList = s_ref_list;
                    // Final copies are needed because the listener runs later, after these locals
                    // go out of scope.
                    final String sACDC = s_addchgdelcancel;

                    alertWarning.setPositiveButton(sConfirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Closed or cancelled documents, including those marked "close" above,
                            // stop here without any change.
                            if (sACDC.equalsIgnoreCase("close") || sACDC.equalsIgnoreCase("cancel")) {
                                return;
                            }

                            //ลบรายการอ้างอิง
                            if (!sSOGID.isEmpty()) {
                                // Sales order and quotation links to this document number are
                                // cleared only when their ids are present.
                                dbSO              dbSO = new dbSO(ctx);
                                dbSO.clearINVRef(sSOGID, sHeadNum);
                            }
                            if (!sQSGID.isEmpty()) {
                                dbQS              dbQS = new dbQS(ctx);
                                dbQS.clearINVRef(sQSGID, sHeadNum);
                            }

                            if (sDepGID != null) {
                                // The deposit id is a comma-separated list; empty pieces such as
                                // one after a trailing comma are skipped, and dDeposit is carried
                                // through each clearing call.
                                String[] arrayDepGID = sDepGID.split(",");
                                for (String sDeposit : arrayDepGID) {
                                    if (!sDeposit.isEmpty()) {
                                        dbDeposit dbDeposit = new dbDeposit(ctx);
                                        dDeposit = dbDeposit.clearINVRef(sDeposit, sHeadNum, dDeposit);
                                    }
                                }
                            }
                            //ยกเลิกเอกสาร
                            final dbPOS dbPOS = new dbPOS(ctx);
                            // The remark and cancel step runs only when no list references the
                            // document; the references above have already been cleared either way.
                            if (sRefList.isEmpty() == true) {
                                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(ctx);
                                builder.setTitle("ระบุหมายเหตุ");

                                LayoutInflater vInflater = inflater;
                                View view = vInflater.inflate(R.layout.dialog_edit_remark, null);
                                final EditText editRemark = (EditText) view.findViewById(R.id.editRemark);
                                builder.setView(view);
                                // The dialog cannot be dismissed by touching outside it; only yes
                                // or no close it.
                                builder.setCancelable(false);

                                editRemark.requestFocus();

                                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        String sRemark = editRemark.getText().toString().trim();

                                        // Cancels the document with the trimmed remark, which may
                                        // be empty, then resets the SCN temporary tables for the
                                        // same number.
                                        dbPOS.CancelPos(sHeadNum, sRemark);

                                        dbSCNTemp dbSCNTemp = new dbSCNTemp(ctx);
                                        dbSCNTemp.resetTables(sHeadNum);

                                        // Reuses the launching intent as the result so the caller
                                        // receives "status"="cancel" with RESULT_OK.
                                        Intent it = getIntent();
                                        it.putExtra("status", "cancel");
                                        setResult(RESULT_OK, it);
                                        finish();
                                    }
                                });

                                builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });

                                builder.show();
                            }
                        }
                    });

                    alertWarning.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertWarning.show();
                }//if docgid
            } else {
                // This dialog only informs the user; its single button dismisses it without
                // touching any data.
                String sMessage = "กำลังดำเนินการอัพโหลดเอกสารไม่สามารถยกเลิกได้";
                String sConfirm = ctx.getString(android.R.string.yes);

                LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View alertView = inflater.inflate(R.layout.alert_dialog_warning, null);
                AlertWarningDialog alertWarning = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", alertView);
                alertWarning.setsDetail1(sMessage);
                alertWarning.setShowImage(false);
                alertWarning.setTextFromDb();

                alertWarning.setPositiveButton(sConfirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertWarning.show();
            }

        }
        // Reached by the print branch, by cancel in either mode, and by ids not matched above.
        return super.onOptionsItemSelected(item);
    }

    /*
     * Runs a point-of-sale screen. It lets the cashier take a sale, check cash and credit payment
     * input, show change, scan product and customer barcodes, and print or view documents.
     * ResetXSactRunning builds the next document number. It uses the local dbPOS running number unless
     * the shared preferences lack the POS or WLM running number, in which case requestData fetches the
     * last numbers from the server and calls ResetXSactRunning again once that request completes.
     * loadFileFromserver has two modes, chosen by _Global.boolPageViewOnly. In view-only mode it
     * prints or views the stored document. Otherwise it saves the sale after checking the device's
     * automatic-time setting and that the sale date falls after the system start date. The payment
     * fields below are shared state that the payment handlers read and overwrite.
     */

    private void genInvJPG(final String s_gid, final String docCode)
    {
        // Slashes are removed for the display name only, for example "A/1" becomes "A1"; the
        // untouched code is still sent as "doccode".
        final String docName = docCode.replace("/", "");
        String ref_type = "SRM";

        Intent intent = new Intent(this, PrinterPosLayoutActivity.class);
        intent.putExtra("s_gid", s_gid);
        intent.putExtra("s_file_display_name", docName);
        intent.putExtra("doccode", docCode);
        intent.putExtra("s_ref_type", ref_type);
        startActivity(intent);
    }
    /**
     * Returns false, after focusing a field and showing a toast, when credit is ticked with no
     * card number, or when both boxes are ticked and both amounts are zero. Otherwise it returns
     * true.
     */
    private boolean ValidateInput(){
        EditText edt           = findViewById(R.id.edtCredit);
        CheckBox chkCredit     = findViewById(R.id.radioCredit);

        String creditNo        = edt.getText().toString().trim();
        boolean bCredit        = chkCredit.isChecked();
        double dInputCashAmt   = 0.00;
        double dInputCreditAmt = 0.00;
        if(bCredit && creditNo.isEmpty()){
            edt.requestFocus();
            Toast.makeText(this,"กรุณาใส่เลขบัตรเครดิต",Toast.LENGTH_SHORT).show();
            return  false;
        }

        EditText editMoney       = findViewById(R.id.editMoney);
        EditText editMoneyCredit = findViewById(R.id.editMoneyCredit);
        CheckBox chkCash         = findViewById(R.id.radioCash);
        // The amount checks run only when cash and credit are both ticked; a single payment type
        // passes with just the card-number check.
        if(chkCash.isChecked() && chkCredit.isChecked()){
            String sInputCash = editMoney.getText().toString().trim();
            String sInputCredit = editMoneyCredit.getText().toString().trim();
            try {
                // Parses with the device locale's number format, so grouping separators are
                // accepted, e.g. "1,250.50" gives 1250.5 where comma is the grouping mark. An
                // empty or unparseable field throws ParseException and leaves the amount at 0.
                dInputCashAmt = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(sInputCash).toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            try {
                dInputCreditAmt = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(sInputCredit).toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if(dInputCashAmt == 0 && dInputCreditAmt == 0){
                editMoney.requestFocus();
                Toast.makeText(this,"กรุณาใส่จำนวนเงิน",Toast.LENGTH_SHORT).show();
                return  false;
            }
            // A split payment whose credit part is zero is turned into cash only by unticking
            // credit.
            if(dInputCreditAmt == 0)
                chkCredit.setChecked(false);
        }
        return true;
    }

    /**
     * Always returns true. In view-only mode an iStatus below 3 prints and 3 or above opens the
     * slip view; file_type picks JPG rendering or the stored or downloaded file format.
     */
    private boolean loadFileFromserver(int iStatus, String  file_type) {

        if (_Global.boolPageViewOnly) {

            dbPOSTemp posTemp = new dbPOSTemp(this);
            Cursor cursor = posTemp.getPOSItemsView();
            dbPOS dbpos = new dbPOS(this);
            if (cursor.getCount() > 0) {
                // The document code comes from the temp POS items, while the book, gid and print
                // status come from the temp POS head.
                String doc_code = cursor.getString(cursor.getColumnIndex("s_pos_item_head_internal_number"));
                Cursor cursorHead = posTemp.getPOSHead();
                if (cursorHead.getCount() > 0) {
                    dbDocument dbdocument = new dbDocument(this);
                    String s_book = cursorHead.getString(cursorHead.getColumnIndex("s_book"));
                    String s_gid = cursorHead.getString(cursorHead.getColumnIndex("s_gid"));
                    String pdfPrinterStatus = cursorHead.getString(cursorHead.getColumnIndex("inv_print_status"));
                    Cursor cur = dbdocument.getDocumentDetail(s_gid);
                    String s_file_data = "",s_file_type = "";

                    if (cur != null) {
                        cur.moveToFirst();
                        if (cur.getCount() > 0) {
                            s_file_data = cur.getString(cur.getColumnIndex("s_file_data"));
                            s_file_type = cur.getString(cur.getColumnIndex("s_file_type"));
                        }
                    }

                    // iStatus below 3 = print
                    if (iStatus < 3) {
                        final RequestDocumentCloudPrint cloudPrint = new RequestDocumentCloudPrint();
                        cloudPrint.setiStatus(iStatus);
                        // Choice order: "jpg" always renders a fresh image. A null stored file is
                        // downloaded and marked downloaded. A non-empty stored file of the
                        // requested type with a non-empty print status is printed from storage.
                        // Anything else is downloaded again.
                        if(file_type.equalsIgnoreCase("jpg")){
                            genInvJPG(s_gid, doc_code);
                        }
                        else if ((s_file_data == null)) {
                            cloudPrint.DownloadPdf(this, doc_code, "SRM", s_book, s_gid,file_type);
                            dbpos.updateDowload(s_gid);
                        } else if (((!s_file_data.isEmpty()) && s_file_type.equalsIgnoreCase(file_type)) && (!pdfPrinterStatus.isEmpty())) {
                            cloudPrint.savepdf(this, s_gid);
                        } else {
                            cloudPrint.DownloadPdf(this, doc_code, "SRM", s_book, s_gid,file_type);
                            dbpos.updateDowload(s_gid);
                        }
                    } else { // view
                        // open the slip view with the calling activity's name
                        String classname = ctx.getClass().getName();
                        Intent intent = new Intent(ctx, PrintSlipPosActivity.class);
                        intent.putExtra("s_activity_name", classname);
                        ctx.startActivity(intent);
                        // The current screen is closed after the slip view starts, so back does
                        // not return here.
                        finish();

                    }
                }
            }
        } else {
                // save pos
                if (ValidateAutomaticTime.checkAutomaticTimeOnly(this)) {
                    dbCompany d_company = new dbCompany(this);
                    String dateFromDatabase = d_company.getStartDateSystem();
                    d_company.close();
                    TextView textXSactDate = findViewById(R.id.textXSactDate);
                    String dateFromScreen = textXSactDate.getText().toString();
                    String orderDate = _Global.toDbDateFormat(dateFromScreen, null, null);
                    // Saves only when date1BeforDate2 accepts the system start date against the
                    // screen date converted to database format. Otherwise the warning dialog lets
                    // the user save anyway, cancel, or open company settings.
                    if(new ValidateFuction(this).date1BeforDate2(dateFromDatabase,orderDate)) {
                        SaveTransactionWithTip();
                        showButtonOK(true);
                    }else warrningDate();
                }

        }
       return true;
    }

    /**
     * Builds the start-date warning. "Yes" calls SaveTransactionWithTip without the date check,
     * "No" just cancels, and "edit" opens Company2Activity.
     */
    private void warrningDate(){
        //custom alert
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout        = inflater.inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog awd  = new AlertWarningDialog(this,"ALERT_DOC_START_DATE", alertLayout);
        awd.setsDetail1("วันที่ทำรายการน้อยกว่าวันที่เริ่มระบบ");
        awd.setsHeader("Warrning");
        awd.setShowImage(false);
        awd.setTextFromDb();
        // event when confirm YES
        awd.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener(  ) {
            public void onClick(DialogInterface di, int position) {
                // call function save
                SaveTransactionWithTip();
            }
        });
        awd.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        awd.setNeutralButton("edit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getApplicationContext(), Company2Activity.class);
                POS1Activity.this.startActivity(intent);
                dialog.cancel();
            }
        });
        awd.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Resets the temp POS view state once the back press has been handled by the superclass.
        dbPOSTemp dbt = new dbPOSTemp(this);
        dbt.resetView();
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
        new CsgProviderHelper().SignOut(this);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    private void About() {
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }

    private void InstallZXingFromPlayStore() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=com.google.zxing.client.android"));
        startActivity(intent);
    }

    public void ClickCustomerLookup(View v) {
        Toast.makeText(this.getApplicationContext(), "customer lookup", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Does nothing while dReceivedAmt is 0. Otherwise it clears note counters and the cash field,
     * then showBigChange rebuilds the received total from the cash and credit amounts, which
     * clearChangeAmt leaves untouched.
     */
    public void onClickBigChangeAmt(View v) {
        if (dReceivedAmt != 0) {
            clearChangeAmt();
            clearEditCash();
            showBigChange();
            showButtonOK(true);
        }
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
        EditText editMoney = findViewById(R.id.editMoney);
        String tempStr = editMoney.getText().toString();
        if (!tempStr.isEmpty()) {
            editMoney.setText("");
            // dReceivedAmt is reset here only when the field held text; an already-empty field
            // leaves it as it was.
            dReceivedAmt = 0.000;
        }
    }

    private void calBank() {
        // Sum of note counts times face value, e.g. 2×1000 + 1×500 + 3×20 = 2560.
        dReceivedAmt = (iReceived20 * 20) + (iReceived50 * 50) + (iReceived100 * 100) + (iReceived500 * 500) + (iReceived1000 * 1000);
    }

    /**
     * Fills in the credit amount and shows change. With both boxes ticked, credit covers whatever
     * cash leaves unpaid: due 1000 and cash 700 give credit 300 and change 0, while cash 1200
     * gives credit 0 and change 200.
     */
    public void showBigChange() {
        dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;
        dChangeAmt = dReceivedAmt - dTotalDiffDeposit;

        CheckBox chkCash = findViewById(R.id.radioCash);
        CheckBox chkCredit = findViewById(R.id.radioCredit);

        boolean bCash = chkCash.isChecked();
        boolean bCredit = chkCredit.isChecked();
        EditText editCreditCash = findViewById(R.id.editMoneyCredit);
        String strReceivedAmt = "";

        if (bCash && bCredit)
        {

            if (dReceivedCashAmt <= dTotalDiffDeposit) {
                dReceivedCreditAmt = dTotalDiffDeposit - dReceivedCashAmt;
            } else if (dReceivedCashAmt > dTotalDiffDeposit) {
                    dReceivedCreditAmt = 0;
             }
            dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;
            dChangeAmt = dReceivedAmt - dTotalDiffDeposit;
            CsgProviderHelper providerHelper = new CsgProviderHelper();
            strReceivedAmt  = providerHelper.Format(1, dReceivedCreditAmt);
            editCreditCash.setText(strReceivedAmt);
        }else if (bCredit && dChangeAmt > 0) {
            dReceivedCreditAmt = dTotalDiffDeposit;
            dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;
            dChangeAmt = 0;
            CsgProviderHelper providerHelper = new CsgProviderHelper();
            strReceivedAmt  = providerHelper.Format(1, dReceivedCreditAmt);
            editCreditCash.setText(strReceivedAmt);
        }
        TextView textBigChangeAmt = findViewById(R.id.textBigChangeAmt);

        // Negative change, an underpayment, is shown as "0.00" rather than a negative value.
        if (dChangeAmt > 0) {

            CsgProviderHelper providerHelper = new CsgProviderHelper();
            String strChangeAmt  = providerHelper.Format(1, dChangeAmt);

            textBigChangeAmt.setText(strChangeAmt);
        } else {
            textBigChangeAmt.setText("0.00");
        }
    }

    public void ClickProductLookup(View v) {

        Toast.makeText(this.getApplicationContext(), "product lookup", Toast.LENGTH_LONG).show();

    }

    public void ClickPaymentLookup(View v) {

        Toast.makeText(this.getApplicationContext(), "payment lookup", Toast.LENGTH_LONG).show();

    }

    public void onClickScanProdBarcode(View v) {
        if (!_Global.boolPageViewOnly)
            ScanProdBarcode();
        else
            Toast.makeText(this.getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
    }

    public void ScanProdBarcode() {
        final boolean bLongSound = false;
        iSCAN = SCAN_BARCODE;
        BarcodeLibZxing.onScan(this, iSCAN, bLongSound);
    }

    public void onClickMemberDetails(View v) {
        ImageView imgCusDetail = findViewById(R.id.imgCusDetail);
        LinearLayout llDetailCustomer = findViewById(R.id.llDetailCustomer);
        if (llDetailCustomer.getVisibility() == View.VISIBLE) {
            llDetailCustomer.setVisibility(View.GONE);
            imgCusDetail.setImageResource(R.drawable.expand);
        } else {
            llDetailCustomer.setVisibility(View.VISIBLE);
            imgCusDetail.setImageResource(R.drawable.reduce);
        }
    }

    public void onClickMemberDetailsQR(View v) {
        if (!_Global.boolPageViewOnly)
        {
            // The QR customer scan is enabled only when the signed-in email matches an entry in
            // _gb.listSPUSer, ignoring case. Otherwise a toast is shown and nothing is
            // scanned.
            String listSPUpermissionEmail[] = _gb.listSPUSer;
            boolean bAllow = false;
            for (String s : listSPUpermissionEmail)
            {
                if (_Global.getUserEmail().equalsIgnoreCase(s))
                {
                    ScanCustomerBarcode();
                    bAllow = true;
                    break;
                }
            }
            if (!bAllow)
                Toast.makeText(this, "ยังไม่เปิดใช้งาน", Toast.LENGTH_LONG).show();

        }
        else
            Toast.makeText(this.getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();

    }

    public void onClickScanCustomerBarcode(View v) {
        if (!_Global.boolPageViewOnly)
            ScanCustomerBarcode();
        else
            Toast.makeText(this.getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
    }

    public void ScanCustomerBarcode() {
        final boolean bLongSound = false;
        iSCAN = SCAN_MEMBER_BARCODE;
        BarcodeLibZxing.onScan(this, iSCAN, bLongSound);
    }

    public void onClickCustomer(View v) {
        LinearLayout llCus = findViewById(R.id.llCus);
        if (llCus.getVisibility() == View.GONE) {
            llCus.setVisibility(View.VISIBLE);
        } else {
            llCus.setVisibility(View.GONE);
        }
    }

    public void onClickCustomerDetails(View v) {
        if (!_Global.boolPageViewOnly) {
            // Replaced on every tap; any message posted to it runs RefreshHeader regardless of the
            // message content.
            mHandlerCustomer = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshHeader();
                }
            };

            TextView textMemBarcode = findViewById(R.id.textMemBarcode);
            TextView textCusCode = findViewById(R.id.textCusCode);
            TextView textCusTaxID = findViewById(R.id.textCusTaxID);
            TextView textCusName = findViewById(R.id.textCusName);
            TextView textCusBranch = findViewById(R.id.textCusBranch);
            TextView textCusBranchName = findViewById(R.id.textCusBranchName);
            TextView textCusContactID = findViewById(R.id.textCusContactID);

            String mem_barcode = textMemBarcode.getText().toString().trim();
            String cus_barcode = textCusCode.getText().toString().trim();
            String cus_tax_id = textCusTaxID.getText().toString().trim();
            String cus_name = textCusName.getText().toString().trim();
            String cus_branch = textCusBranch.getText().toString().trim();
            String cus_branch_name = textCusBranchName.getText().toString().trim();
            String cus_contact_id = textCusContactID.getText().toString().trim();

            // Passes the trimmed text currently shown in the customer fields, so the dialog opens
            // with the screen's current values.
            Bundle b = new Bundle();
            b.putString("mem_barcode", mem_barcode);
            b.putString("cus_barcode", cus_barcode);
            b.putString("cus_name", cus_name);
            b.putString("cus_tax_id", cus_tax_id);
            b.putString("cus_branch", cus_branch);
            b.putString("cus_branch_name", cus_branch_name);
            b.putString("cus_contact_id", cus_contact_id);

            getCustomerDetailsDialog(b);
        } else {
            Toast.makeText(this.getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Works out the next document number and shows the date, ref type, book and number. It may
     * start a server request instead, whose completion calls this method again.
     */
    private void ResetXSactRunning()
    {
        dbCookie dbcookie = new dbCookie(this);
        // Amount formatting is set to two decimal places before any amount is formatted on this
        // screen.
        CsgProviderHelper.setDecimalDigit(2, 2, 0); // init amount format with smart digit
        CsgProviderHelper.resetAmtToSmartFormat(true);

        strToday = _Global.CurrentInputDate(0);

        strXSactSuffix = _Global.getXSactSuffix();

        strMobilePosRefType = dbcookie.getMobileRefType("POS");
        strXSactBook = dbcookie.getXSactBook(strMobilePosRefType);

        dbPOS dbpos = new dbPOS(this);

        String strHardwareNumber = _Global.getHardwareNumber();
        // A hardware number of "--" is replaced with "1" for the displayed suffix.
        if (strHardwareNumber.equalsIgnoreCase("--"))
            strHardwareNumber = "1";

        // The local running number is looked up by the key ref type + book + "/1", together with
        // the book and suffix.
        int iXSactRunning = (dbpos.getXsactRunning(strMobilePosRefType + strXSactBook + "/" + "1", strXSactBook, strXSactSuffix    ));
        SharedPreferences docRuningShare = getSharedPreferences("DocRuning", Context.MODE_PRIVATE);

        // Either stored running number missing (default -1) sends a request for the last numbers
        // to the server; both present lets the stored POS number take part.
        if ((docRuningShare.getInt("POSRuning", -1) == -1) || docRuningShare.getInt("WLMRuning", -1) == -1) {

            String strMobileBuyRefType = dbcookie.getMobileRefType("BUY");
            strXSactBook = dbcookie.getXSactBook(strMobileBuyRefType);

            String s_prefix="";
            // Builds a comma-joined list of ref type + BUY book + "/" + suffix, e.g. types A and B
            // with book X and suffix 25 give "AX/25,BX/25". strXSactBook is also switched to the
            // BUY book, which is what the screen later shows.
            for (String prefix : _gb.sRefTypes)
            {
                if (s_prefix.isEmpty())
                    s_prefix = prefix +   dbcookie.getXSactBook(  strMobileBuyRefType)   +  "/" + strXSactSuffix;
                else
                    s_prefix += "," +  prefix +    dbcookie.getXSactBook(strMobileBuyRefType) +  "/" +strXSactSuffix;
            }
            requestData(s_prefix,strXSactSuffix);
        }
        else // both running numbers are stored in the shared preferences
        {
            boolean bUsePOSRuning = docRuningShare.getBoolean("UsePOSRuning", false );
            // Unless UsePOSRuning is set, the stored POS number plus one wins when the local
            // number is not larger, e.g. stored 100010 with local 100005 gives 100011.
            if (!bUsePOSRuning)
            {
                int iPOSRuning = docRuningShare.getInt("POSRuning", -1) + 1;
                if (iXSactRunning <= iPOSRuning)
                {
                     iXSactRunning = iPOSRuning;
                }
            }
        }

        // Any number from 0 to 99999 is raised to 100001, so the first number is at least six
        // digits.
        if ((iXSactRunning >= 0) && (iXSactRunning < 100000))
           iXSactRunning =  100001;

        // Displayed as the formatted number, a dash, the suffix and the hardware number, e.g.
        // suffix "25" and hardware "1" end in "-251".
        String strXSactRunning = dfRunning.format(iXSactRunning) + "-" + strXSactSuffix + strHardwareNumber;

        // showing
        TextView textXSactDate = findViewById(R.id.textXSactDate);
        textXSactDate.setText(strToday);

        TextView textRefType     = findViewById(R.id.textRefType);
        TextView textXSactBook   = findViewById(R.id.textXSactBook);
        TextView textXSactRuninng = findViewById(R.id.textXSactRunning);
        TextView textXSactSuffix = findViewById(R.id.textXSactSuffix);

        textRefType.setText(strMobilePosRefType);
        textXSactBook.setText(strXSactBook);
        textXSactRuninng.setText(strXSactRunning);

    }

    /**
     * Returns without any request when the secure key is empty. Otherwise it asks the server
     * function s_get_last_doc_number_v2 for the last numbers of the given prefixes, with the user
     * email and org code in the JSON body.
     */
    public void requestData(String s_prefix, final String xsact_suffix)
    {

        String s_cookie_code = CsgProviderHelper.getSecureKey();
        if (s_cookie_code.isEmpty())
            return;

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("s_cuacc", _Global.getUserEmail());
            jsonBody.put("s_orgcode", _Global.getOrgCode());

        } catch (JSONException ignored) { }

        final String sJSONRequest[] = {jsonBody.toString()};

        Bundle bundle  = new Bundle();
        _Global.getGID("request");
        bundle.putString("s_prefix", s_prefix);
        bundle.putString("xsact_suffix", xsact_suffix);
        bundle.putString("s_function", "s_get_last_doc_number_v2");
        bundle.putString("s_get_last_doc_number", sJSONRequest[0]);

         RequestLiteCallWaitLiteResult rr = new RequestLiteCallWaitLiteResult();
         // Starts the request with a waiting label and a 15-second limit; the result is read by
         // the polling runnable below.
         rr.DownloadingContinue(POS1Activity.this,bundle,"รอค้นเลขที่เอกสาร",15/*second*/);

         final Handler handler = new Handler( Looper.getMainLooper());

        // Polls on the main thread every 300 ms. Completion stores the running numbers through
        // setRunning and calls ResetXSactRunning again. An error closes this screen only when
        // isClose is true; any other error ends the polling silently.
        handler.post(new Runnable()
        {
            @Override public void run()
            {
                if (rr.isComplete)
                {
                    JSONObject jResult = rr.jResult;
                    // set running
                    rr.setRunning(jResult,POS1Activity.this.getApplicationContext());
                    // call load runing
                    ResetXSactRunning ();
                }
                else if (rr.isError())
                {
                    if (rr.isClose()) {
                        finish();
                    }
                }
                else
                    handler.postDelayed(this, 300);
            }
        });
    }

    /*
     * Rebuilds the point-of-sale screen's customer header and payment sections from rows kept in
     * dbPOSTemp, and opens the customer detail dialog. RefreshHeader reads the single head row and
     * fills the member, customer, reference, remark, deposit, discount and forwarding views. It also
     * stores the reference strings and the static sCode in fields, then hands sCode to
     * setDepositFromContact and finishes with checkWht. RefreshPayment3 clears every payment checkbox
     * and input, then loads editable temporary payment rows or, when _Global.boolPageViewOnly is set,
     * read-only rows with a fallback to the head's own payment columns. The amount fields, sCode, ctx
     * and menu0 are state shared between these methods.
     */

    /**
     * Fills the payment section from the temporary payment rows (or the head's payment data in view-only mode).
     **/
    private void RefreshPayment3() {
        // Views are looked up on every call, and the reset steps below run before any row is read.
        // Without the reset, a payment type left from an earlier load would stay checked or
        // enabled.
        dbPOSTemp dbPOSTemp = new dbPOSTemp(POS1Activity.this);

        EditText edtCredit = findViewById(R.id.edtCredit);
        EditText editMoney = findViewById(R.id.editMoney);
        EditText editMoneyCredit = findViewById(R.id.editMoneyCredit);
        TextView payType = findViewById(R.id.payType);
        CheckBox rdCash = findViewById(R.id.radioCash);
        CheckBox rdCredit = findViewById(R.id.radioCredit);
        CheckBox rdTransfer = findViewById(R.id.radioPrompt);
        CheckBox rdWallet = findViewById(R.id.radioWallet);
        EditText edtAccNo = findViewById(R.id.edtAccNo);
        EditText edtAccRef = findViewById(R.id.edtAccRef);
        // Every input starts disabled, and only the payment types found in the rows are
        // re-enabled. In view-only mode nothing is re-enabled, so all inputs stay read-only.
        edtAccNo.setEnabled(false);
        edtAccRef.setEnabled(false);

        rdCash.setChecked(false);
        rdCredit.setChecked(false);
        rdTransfer.setChecked(false);
        rdWallet.setChecked(false);
        edtCredit.setEnabled(false);
        editMoney.setEnabled(false);
        editMoneyCredit.setEnabled(false);
        if (!_Global.boolPageViewOnly) {
            LinearLayout rlCredit = findViewById(R.id.rlCredit);
            RelativeLayout rlTransfer = findViewById(R.id.rlTransfer);

            // Each row carries a payment type and amount. The loop walks exactly getCount() rows
            // with moveToNext, and if two rows share a type, the later row's values win.
            Cursor cplRec2 = dbPOSTemp.getPOSPayment2();

            int iCount = cplRec2.getCount();
            if (iCount > 0) {
                cplRec2.moveToFirst();

                for (int i = 0; i < iCount; ++i) {
                    String polType = cplRec2.getString(cplRec2.getColumnIndex("s_pos_payment_type"));
                    String polAmt = cplRec2.getString(cplRec2.getColumnIndex("s_pos_payment_amt"));
                    if (polType.equalsIgnoreCase("Cash")) {
                        rdCash.setChecked(true);
                        editMoney.setText(polAmt);
                        editMoney.setEnabled(true);

                        // The amount is read twice: as text for the input, and as a double for the
                        // running cash total.
                        dReceivedCashAmt = cplRec2.getDouble(cplRec2.getColumnIndex("s_pos_payment_amt"));
                    } else if (polType.equalsIgnoreCase("CreditCard")) {
                        String polCardNumber = cplRec2.getString(cplRec2.getColumnIndex("s_pos_payment_card_number"));

                        rdCredit.setChecked(true);
                        editMoneyCredit.setText(polAmt);
                        edtCredit.setText(polCardNumber);
                        editMoneyCredit.setEnabled(true);

                        edtCredit.setEnabled(true);

                        // The credit section is revealed only when the layout exists, since
                        // rlCredit can be null in some layouts.
                        dReceivedCreditAmt = cplRec2.getDouble(cplRec2.getColumnIndex("s_pos_payment_amt"));
                        if (rlCredit != null) rlCredit.setVisibility(View.VISIBLE);

                    } else if(polType.equalsIgnoreCase("Transfer") || polType.equalsIgnoreCase("PromptPay")) {
                        String accountNumber = cplRec2.getString(cplRec2.getColumnIndex("s_pos_payment_acc_no"));
                        String accountRef = cplRec2.getString(cplRec2.getColumnIndex("s_pos_payment_acc_ref"));
                        rdTransfer.setChecked(true);
                        edtAccNo.setText(accountNumber);
                        edtAccRef.setText(accountRef);
                        edtAccNo.setEnabled(true);
                        edtAccRef.setEnabled(true);
                        // A null account number is treated as empty, and an empty one is replaced
                        // by the book account that dbBookBank returns for the class name of ctx.
                        // For example, with ctx set to this activity, the key is this class's full
                        // name.
                        if (accountNumber == null) accountNumber = "";
                        if(accountNumber.isEmpty()){
                            dbBookBank dbBookBank = new dbBookBank(ctx);
                            edtAccNo.setText(dbBookBank.getBookNoFromActivity(ctx.getClass().getName()));
                        }
                        if (rlTransfer != null) rlTransfer.setVisibility(View.VISIBLE);
                    } else if(polType.equalsIgnoreCase("Wallet")){
                        rdWallet.setChecked(true);
                        // Only a Wallet row hides the done action in the options menu.
                        if (menu0 != null) menu0.findItem(R.id.action_done).setVisible(false);
                    }
                    cplRec2.moveToNext();
                }
                cplRec2.close();
            }else{
                // With no temporary payment rows, cash is the default: it is ticked and its amount
                // field enabled.
                rdCash.setChecked(true);
                editMoney.setEnabled(true);
            }
        }else{
            // View-only path. Rows come from getPOSPaymentView2, and the inputs stay disabled from
            // the reset above.
            Cursor cplRec2 = dbPOSTemp.getPOSPaymentView2();

            int iCount = cplRec2.getCount();
            if (iCount > 0) {
                cplRec2.moveToFirst();

                for (int i = 0; i < iCount; ++i) {
                    String polType = cplRec2.getString(cplRec2.getColumnIndex("s_pos_payment_type"));
                    String polAmt = cplRec2.getString(cplRec2.getColumnIndex("s_pos_payment_amt"));

                    if (polType.equalsIgnoreCase("Cash")) {
                        rdCash.setChecked(true);

                        dReceivedCashAmt = cplRec2.getDouble(cplRec2.getColumnIndex("s_pos_payment_amt"));
                        // Exact double comparison. For example, if dTotalDiffDeposit is 950, the
                        // cash row is 950 and dChangeAmt is 50, the field shows 1000, the cash
                        // actually handed over.
                        if (dTotalDiffDeposit == dReceivedCashAmt) {
                            dReceivedCashAmt += dChangeAmt;
                        }
                        // The cash field shows the adjusted double, formatted with mode 1, rather
                        // than the raw text of the row.
                        editMoney.setText(CsgProviderHelper.Format(1, dReceivedCashAmt));
                    } else if (polType.equalsIgnoreCase("CreditCard")) {
                        String polCardNumber = cplRec2.getString(cplRec2.getColumnIndex("s_pos_payment_card_number"));
                        rdCredit.setChecked(true);
                        editMoneyCredit.setText(polAmt);
                        edtCredit.setText(polCardNumber);

                        dReceivedCreditAmt = cplRec2.getDouble(cplRec2.getColumnIndex("s_pos_payment_amt"));
                    } else if(polType.equalsIgnoreCase("Transfer")){
                        String accountNumber = cplRec2.getString(cplRec2.getColumnIndex("s_pos_payment_acc_no"));
                        String accountRef = cplRec2.getString(cplRec2.getColumnIndex("s_pos_payment_acc_ref"));
                        rdTransfer.setChecked(true);
                        edtAccNo.setText(accountNumber);
                        edtAccRef.setText(accountRef);
                    } else if(polType.equalsIgnoreCase("Wallet")){
                        rdWallet.setChecked(true);
                    }
                    cplRec2.moveToNext();
                }
                cplRec2.close();
            }else{
                // With no view rows, the payment is rebuilt from the head's own payment columns.
                // If those are absent too, the payment zone is hidden.
                Cursor cplRec = dbPOSTemp.getPosPaymentView();
                if(cplRec.getCount() > 0){
                    cplRec.moveToFirst();
                    LinearLayout reczonePayment = findViewById(R.id.reczonePayment);
                    RelativeLayout rlbank = findViewById(R.id.rlbank);
                    reczonePayment.setVisibility(View.VISIBLE);

                    String xRecPaymentType = cplRec.getString(cplRec.getColumnIndex("s_pos_head_payment_type"));
                    String xReccreditCard = cplRec.getString(cplRec.getColumnIndex("s_pos_head_credit_card"));
                    String xRecIdCard = cplRec.getString(cplRec.getColumnIndex("s_pos_head_id_card"));
                    String xRecOTP = cplRec.getString(cplRec.getColumnIndex("s_pos_head_otp_promptpay"));
                    // The head's cash column sets both dReceivedAmt and dReceivedCashAmt, and that
                    // same value fills the cash field.
                    dReceivedAmt =cplRec.getDouble(cplRec.getColumnIndex("s_pos_head_payment_cash"));
                    dReceivedCashAmt =cplRec.getDouble(cplRec.getColumnIndex("s_pos_head_payment_cash"));
                    new CsgProviderHelper();
                    editMoney.setText( CsgProviderHelper.Format(1, dReceivedAmt));

                    payType.setText(xRecPaymentType);

                    // A String switch needs a non-null value. Any type other than the three
                    // listed, Cash included, ticks the cash box, and every case hides rlbank.
                    switch (xRecPaymentType){
                        case "CreditCard": {
                            edtCredit.setText(xReccreditCard);
                            rdCredit.setChecked(true);
                            rlbank.setVisibility(View.GONE);
                            break;
                        }
                        case "Transfer": {
                            rdTransfer.setChecked(true);
                            rlbank.setVisibility(View.GONE);
                            break;
                        }
                        case "Wallet": {
                            rdWallet.setChecked(true);
                            rlbank.setVisibility(View.GONE);
                            break;
                        }
                        default: {
                            rdCash.setChecked(true);
                            rlbank.setVisibility(View.GONE);
                            break;
                        }
                    }
                }else{
                    // With no head payment row at all, the whole received-payment zone is hidden.
                    LinearLayout reczonePayment = findViewById(R.id.reczonePayment);
                    reczonePayment.setVisibility(View.GONE);
                }
                cplRec.close();
            }
        }
    }

    /**
     * Does nothing when the head cursor is empty. In that case the deposit reset,
     * setDepositFromContact and checkWht are all skipped.
     */
    private void RefreshHeader() {
        dbPOSTemp dbPOSTemp = new dbPOSTemp(POS1Activity.this);

        Cursor posHead = dbPOSTemp.getPosHead();
        if (posHead.getCount() > 0) {
            posHead.moveToFirst();

            TextView textMemBarcode = findViewById(R.id.textMemBarcode);
            TextView textCusCode = findViewById(R.id.textCusCode);
            TextView textCusName = findViewById(R.id.textCusName);
            TextView textCusTaxID = findViewById(R.id.textCusTaxID);
            TextView textCusBranch = findViewById(R.id.textCusBranch);
            TextView textCusBranchName = findViewById(R.id.textCusBranchName);

            RelativeLayout rlMember = findViewById(R.id.rlMember);
            TextView txtMemberDetail = findViewById(R.id.txtMemberDetail);
            String My_Member_ID = posHead.getString(posHead.getColumnIndex("s_member_contact_id"));
            String My_Member_Name = posHead.getString(posHead.getColumnIndex("s_member_name"));

            // A null member id counts as empty and hides the member row. Otherwise the id and name
            // are shown together, separated by a space.
            if(My_Member_ID == null) My_Member_ID = "";
            if (!My_Member_ID.isEmpty()) {
                txtMemberDetail.setText(My_Member_ID + " " + My_Member_Name);
                rlMember.setVisibility(View.VISIBLE);
            }else{
                rlMember.setVisibility(View.GONE);
            }

            TextView textCusContactID = findViewById(R.id.textCusContactID);

            String sMemBarcode = posHead.getString(posHead.getColumnIndex("s_pos_head_member_barcode"));
            // This static assignment happens before the views are filled, so later code that reads
            // sCode sees this head's customer code.
            sCode = posHead.getString(posHead.getColumnIndex("s_pos_head_gperson_code"));
            String sName = posHead.getString(posHead.getColumnIndex("s_pos_head_gperson_name"));
            String sTaxID = posHead.getString(posHead.getColumnIndex("s_pos_head_gperson_taxid"));
            String sBranch = posHead.getString(posHead.getColumnIndex("s_pos_head_gperson_branch"));
            String sBranchName = posHead.getString(posHead.getColumnIndex("s_pos_head_gperson_branch_name"));
            String sContactID = posHead.getString(posHead.getColumnIndex("s_contact_id"));

            TextView textCusQrcode = findViewById(R.id.textCusQrcode);
            String sQrcode = posHead.getString(posHead.getColumnIndex("s_pos_head_gperson_qrcode"));
            textCusQrcode.setText(sQrcode);

            textCusName.setText(sName);
            textMemBarcode.setText(sMemBarcode);
            textCusCode.setText(sCode);
            // Code, tax id, branch, branch name and contact id are written into views that are
            // then hidden, so the values stay in the views without being displayed.
            textCusCode.setVisibility(View.GONE);

            textCusTaxID.setText(sTaxID);
            textCusTaxID.setVisibility(View.GONE);

            textCusBranch.setText(sBranch);
            textCusBranch.setVisibility(View.GONE);

            textCusBranchName.setText(sBranchName);
            textCusBranchName.setVisibility(View.GONE);

            textCusContactID.setText(sContactID);
            textCusContactID.setVisibility(View.GONE);

            String pos_head_main_image_data = posHead.getString(posHead.getColumnIndex("pos_head_main_image_data"));
            String pos_head_customer_image_data = posHead.getString(posHead.getColumnIndex("pos_head_customer_image_data"));
            String pos_head_transfer_image_data = posHead.getString(posHead.getColumnIndex("pos_head_transfer_image_data"));

            // The index passed with each image selects the target: 0 for the main bill image, 1
            // for the customer image and 2 for the transfer image.
            setImgBillFromData(pos_head_main_image_data, 0);
            setImgBillFromData(pos_head_customer_image_data, 1);
            setImgBillFromData(pos_head_transfer_image_data, 2);

            String o_sInvSelect = posHead.getString(posHead.getColumnIndex("s_pos_head_so_ref_num"));
            String o_gidReferenceNew = posHead.getString(posHead.getColumnIndex("s_pos_head_so_ref_gid"));

            // Null references become empty strings, so the edit and gid views never receive null
            // and later comparisons can call string methods.
            if(o_gidReferenceNew == null) o_gidReferenceNew = "";
            if(o_sInvSelect == null) o_sInvSelect = "";

            sInvSelect = o_sInvSelect;
            gidReferenceNew = o_gidReferenceNew;
            // Old and new start equal, which records the reference as it was loaded from the head.
            gidReferenceOld = gidReferenceNew;

            EditText tSerMsg = findViewById(R.id.editInv);
            TextView textGIDInv = findViewById(R.id.txtInvGID);

            tSerMsg.setText(sInvSelect);
            textGIDInv.setText(gidReferenceNew);

            String o_sInvSelectQS = posHead.getString(posHead.getColumnIndex("s_pos_head_qs_ref_num"));
            String o_gidReferenceNewQS = posHead.getString(posHead.getColumnIndex("s_pos_head_qs_ref_gid"));

            if(o_gidReferenceNewQS== null) o_gidReferenceNewQS= "";
            if(o_sInvSelectQS== null) o_sInvSelectQS= "";

            sInvSelectQS = o_sInvSelectQS;
            gidReferenceNewQS = o_gidReferenceNewQS;
            gidReferenceOldQS = gidReferenceNewQS;

            EditText tSerMsgQS = findViewById(R.id.editQS);
            TextView textGIDQS = findViewById(R.id.txtGIDQS);

            tSerMsgQS.setText(sInvSelectQS);
            textGIDQS.setText(gidReferenceNewQS);

            EditText tRemark = findViewById(R.id.editRemark);
            EditText tTxtBranch = findViewById(R.id.txtBranchCode);

            // The local names are crossed. In effect, editRemark shows s_contact_remark, and
            // txtBranchCode shows s_contact_branch, defaulting to 00000 when null.
            String sRemark = posHead.getString(posHead.getColumnIndex("s_contact_branch"));
            String sTxtBranch = posHead.getString(posHead.getColumnIndex("s_contact_remark"));

            if(sRemark == null) sRemark = "00000";
            tRemark.setText(sTxtBranch);
            tTxtBranch.setText(sRemark);
            // clearDeposit runs before the head's deposit balance is read and displayed.
            clearDeposit();
            dDepositBalance = posHead.getDouble(posHead.getColumnIndex("s_pos_head_deposit_balance"));
            TextView edtDepBalance = findViewById(R.id.txtDepBalance);
            edtDepBalance.setText(CsgProviderHelper.Format(1,dDepositBalance));

            dDiscountPercent = posHead.getDouble(posHead.getColumnIndex("s_pos_head_discount_percent"));
            dDiscountNumber = posHead.getDouble(posHead.getColumnIndex("s_pos_head_discount_number"));

            EditText edtNumber = findViewById(R.id.edtNumber);
            // Only the fixed discount amount is shown, formatted with mode 2.
            edtNumber.setText( CsgProviderHelper.Format(2, dDiscountNumber));

            RelativeLayout rlFwOrg = findViewById(R.id.rlFwOrg);
            String destOrgcode = posHead.getString(posHead.getColumnIndex("s_dest_orgcode"));
            String destCuacc = posHead.getString(posHead.getColumnIndex("s_dest_cuacc"));
            EditText txtCusOrgcode = findViewById(R.id.txtCusOrgcode);
            TextView textOrgcode = findViewById(R.id.textOrgcode);
            EditText edtCusCuacc = findViewById(R.id.edtCusCuacc);
            CheckBox ckApp = findViewById(R.id.ckApp);
            CheckBox ckEmail = findViewById(R.id.ckEmail);
            ImageView imgSendInv = findViewById(R.id.imgSendInv);

            if(destOrgcode == null) destOrgcode = "";
            if(destCuacc == null) destCuacc = "";

            // With no destination orgcode or cuacc, forwarding is switched off: the app checkbox
            // is unticked and disabled, and both destination fields are cleared.
            if(destOrgcode.isEmpty() && destCuacc.isEmpty()) {
                rlFwOrg.setVisibility(View.GONE);
                ckApp.setChecked(false);
                ckApp.setEnabled(false);

                txtCusOrgcode.setVisibility(View.GONE);
                textOrgcode.setVisibility(View.GONE);

                txtCusOrgcode.setText("");
                edtCusCuacc.setText("");
                isFw = false;
            }
            else {
                // The forwarding layout is hidden in both branches. Only the orgcode views and the
                // checkboxes depend on the values.
                rlFwOrg.setVisibility(View.GONE);

                if (!destOrgcode.isEmpty()) {
                    txtCusOrgcode.setVisibility(View.VISIBLE);
                    textOrgcode.setVisibility(View.VISIBLE);
                }else{
                    txtCusOrgcode.setVisibility(View.GONE);
                    textOrgcode.setVisibility(View.GONE);
                }
                isFw = true;
                txtCusOrgcode.setText(destOrgcode);
                edtCusCuacc.setText(destCuacc);

                // The app checkbox is ticked and enabled only when an orgcode is present.
                if (destOrgcode.isEmpty()) {
                    ckApp.setChecked(false);
                    ckApp.setEnabled(false);
                }
                else {
                    ckApp.setChecked(true);
                    ckApp.setEnabled(true);
                }
                // The email box is ticked either way. It is explicitly enabled only when cuacc is
                // non-empty, and otherwise keeps whatever enabled state it already had.
                if (destCuacc.isEmpty()) {
                    ckEmail.setChecked(true);
                }
                else {
                    ckEmail.setChecked(true);
                    ckEmail.setEnabled(true);
                }
            }

            // setDepositFromContact receives the static sCode read above, and it runs after
            // clearDeposit and the balance display. checkWht runs last, after the cursor is
            // closed.
            setDepositFromContact(sCode);
            posHead.close();

            checkWht();
        }
    }

    private void getCustomerDetailsDialog(final Bundle savedInstanceState) {
        // Uses the platform FragmentManager, not the support one, because CustomerDetailDialog is
        // shown through android.app transactions.
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        // Any dialog already tagged dialog is removed in the same transaction, so only one
        // customer dialog exists at a time.
        if (prev != null) {
            ft.remove(prev);
        }
        // Adding the transaction to the back stack lets the Back key reverse it, dismissing the
        // dialog and restoring any one removed above.
        ft.addToBackStack(null);

        CustomerDetailDialog newFragment;

        // The dialog gets style argument 0, the Holo light dialog theme, and the caller's saved
        // state bundle.
        newFragment = CustomerDetailDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, savedInstanceState);

        // show adds the fragment under the tag dialog and commits the transaction, which is why
        // the removal and back-stack steps must come first.
        newFragment.show(ft, "dialog");

    }

    /*
     * Checkout screen of the point-of-sale flow, where onActivityResult sends every returning screen's
     * result to the right handler. ZXing scans, read according to iSCAN, add products or attach a
     * member or wallet; images come back from the camera, gallery or crop; other results set a
     * deposit, a bank transfer or a promotion. Totals live in the shared double fields: setDeposit
     * caps the deposit and calls reCalculate, which derives VAT, the amount still owed and change,
     * then redraws the summary views. onClickOK posts SaveLoopRunnable only when the received money
     * covers what is owed.
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Bitmap bitmap = null;
        // Header is refreshed first for every returning result, except in view-only mode.
        if(!_Global.boolPageViewOnly) {
            RefreshHeader();
        }

        // ZXing returns null here for request codes that are not its own, so camera, deposit and
        // other results fall through to the later checks.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

        if (scanResult != null ) {
            // No contents means the scanner was backed out of; nothing is changed.
            if(scanResult.getContents() == null) {
                Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
            } else {
                // received member QR code
                if (iSCAN == SCAN_POINT) {
                    String scanContent = scanResult.getContents();
                    GenMemberQrcode member = new GenMemberQrcode(scanContent);
                    member.DecodeQrcode();

                    String qMasterKey = member.getsKey();
                    String userId = member.getContactid();
                    String userName = member.getsName();

                    // Member data is written only when the decoded key matches the expected QR
                    // format; a null contact id is treated as empty, so no row is written but the
                    // header still refreshes.
                    if (qMasterKey.equalsIgnoreCase(member.getQRFormat())) {
                        if (userId == null) userId = "";
                        if (!userId.isEmpty()) {
                            // The discount code stored here is the same value as the member name
                            // from getsName.
                            String discountCode = member.getsName();
                            ContentValues values = new ContentValues();
                            values.put("s_member_contact_id", userId);
                            values.put("s_member_name", userName);
                            values.put("s_member_card", "crystal_member");
                            values.put("s_member_discount_code",discountCode);
                            // Member fields are written into the temporary POS record through
                            // updatePosImage.
                            new dbPOSTemp(ctx).updatePosImage(values);
                        }
                        RefreshHeader();
                    }
                } else if (iSCAN == SCAN_WALLET) {    // wallet
                    if (resultCode == RESULT_OK) {
                        String scanContent = scanResult.getContents();                      // get result string
                        String scanFormat = scanResult.getFormatName();
                        GenWalletQrcode wallet = new GenWalletQrcode();
                        wallet.setQrcode(scanContent); // QR Code
                        wallet.DecodeQrcode();
                        // Only type "02" codes are accepted as wallets; any other type shows a
                        // toast and charges nothing.
                        if (!wallet.getTypeid().equalsIgnoreCase("02")) {
                            Toast.makeText(this, "Type incorrect", Toast.LENGTH_LONG).show();
                        } else {
                            sWalletID = wallet.getWalletid();
                            dbWallet dbw = new dbWallet(ctx);
                            // The wallet is charged the outstanding amount after deposit and
                            // withholding, not the gross total; the returned values carry a
                            // message and the remaining point balance.
                            ContentValues values = dbw.payWallet(wallet.getWalletid(), dTotalDiffDeposit);

                            String result = values.getAsString("s_wallet_msg");
                            double dWalletPoint = values.getAsDouble("s_wallet_point");
                            String sPoint = String.format("%.2f",dWalletPoint);
                            // show the result; OK closes this screen
                            AlertDialog.Builder builderSingle = new AlertDialog.Builder(ctx);
                            // Whatever the outcome, pressing OK closes this screen.
                            builderSingle.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                    dialog.dismiss();
                                }
                            });
                            builderSingle.setTitle(R.string.app_name);
                            builderSingle.setIcon(R.mipmap.ic_launcher);
                            // The sale is saved only after a "success" reply; a positive
                            // SaveTransaction result shows the remaining balance to two decimals,
                            // otherwise a failure message. "not enough" and "no data" only set a
                            // message and save nothing.
                            if (result.equalsIgnoreCase("success")) {
                                int FlagStatus = SaveTransaction();
                                if (FlagStatus > 0)
                                    builderSingle.setMessage("ยอดเงินคงเหลือ " + sPoint + " บาท");
                                else
                                    builderSingle.setMessage("ทำรายการไม่สำเร็จ");
                            } else if (result.equalsIgnoreCase("not enough")) {
                                builderSingle.setMessage("ยอดเงินคงเหลือไม่พอ");
                            } else if (result.equalsIgnoreCase("no data")) {
                                builderSingle.setMessage("ไม่มี wallet นี้ในระบบ");
                            }
                            builderSingle.show();
                        }
                    }
                } else if (iSCAN == SCAN_MEMBER_BARCODE) {
                    // Same member decoding as SCAN_POINT, but no discount code is stored.
                    if (resultCode == RESULT_OK) {
                        String scanContent = scanResult.getContents();     // get result string
                        String scanFormat = scanResult.getFormatName();

                        GenMemberQrcode member = new GenMemberQrcode(scanContent);
                        member.DecodeQrcode();

                        String qMasterKey = member.getsKey();
                        String userId = member.getContactid();
                        String userName = member.getsName();

                        if (qMasterKey.equalsIgnoreCase(member.getQRFormat())) {
                            if (userId == null) userId = "";
                            if (!userId.isEmpty()) {
                                ContentValues values = new ContentValues();
                                values.put("s_member_contact_id", userId);
                                values.put("s_member_name", userName);
                                values.put("s_member_card", "crystal_member");
                                new dbPOSTemp(ctx).updatePosImage(values);
                            }
                            RefreshHeader();
                        }
                    }
                } else {    // product barcode
                    String scanContent = scanResult.getContents();
                    // isBarcodeFormat returning 1 means the text is accepted as a product barcode.
                    boolean boolIsBarcode = CrystalPosConstants.isBarcodeFormat(scanContent, getApplicationContext()) == 1;
                    if (boolIsBarcode) {
                        dbProduct dbp = new dbProduct(this);
                        Cursor cR = dbp.getProdDetail(scanContent, "Barcode");
                        // A known barcode adds one unit at the catalogue price, but only if
                        // s_prod_for_sale is "1".
                        if ((cR != null) && (cR.moveToFirst())) {

                            String canSale = cR.getString(cR.getColumnIndex("s_prod_for_sale"));
                            if (canSale.equalsIgnoreCase("1")) {
                                double prodPrice = cR.getDouble(cR.getColumnIndex("s_gprod_price"));
                                String prodCode = cR.getString(cR.getColumnIndex("s_gprod_code"));
                                String prodName = cR.getString(cR.getColumnIndex("s_gprod_name"));
                                String prodUnit = cR.getString(cR.getColumnIndex("s_gprod_unitm"));
                                String prodNameStock = cR.getString(cR.getColumnIndex("s_more_desc1"));
                                addItems(scanContent, prodName, 1, prodPrice, prodCode, cR.getString(cR.getColumnIndex("s_gprod_type")), prodNameStock);
                            } else {
                                Toast.makeText(this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // An unknown barcode opens the item form prefilled with the scanned
                            // text as barcode, name and code, price 0.00 and quantity 1.00; the
                            // current row count serves as the new row's key.
                            dbPOSTemp dbt = new dbPOSTemp(this);
                            int lastRowKey = dbt.getPosItemRowCount();  //get last row key for label form
                            Bundle item  = new Bundle();
                            item.putString("barcode", scanContent);
                            item.putString("pdname", scanContent);
                            item.putString("price", CsgProviderHelper.Format(2,0.00));
                            item.putString("qty", CsgProviderHelper.Format(2,1.00));
                            item.putString("unit", "");
                            item.putString("code", scanContent);
                            item.putString("description", "");
                            item.putString("prod_row", "");
                            GetItemDetails(lastRowKey, item);
                        }
                        Toast.makeText(this, "Scanned: " + scanResult.getContents(), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(this, "Barcode ไม่ถูกต้อง", Toast.LENGTH_LONG).show();
                    }
                }
            }
        } else if(requestCode ==  2 ){
            if(resultCode == RESULT_OK){
                String contents = intent.getStringExtra("SCAN_RESULT");
                String formatName = intent.getStringExtra("SCAN_RESULT_FORMAT");
                boolean boolIsBarcode = CrystalPosConstants.isBarcodeFormat(contents, getApplicationContext()) == 1;
                if (boolIsBarcode) {
                    dbProduct dbp = new dbProduct(this);
                    Cursor cR = dbp.getProdDetail(contents,"Barcode");
                    if ((cR != null) &&(cR.moveToFirst())){
                        String canSale = cR.getString(cR.getColumnIndex("s_prod_for_sale"));
                        if(canSale.equalsIgnoreCase("1")) {
                            double prodPrice = cR.getDouble(cR.getColumnIndex("s_gprod_price"));
                            String prodCode = cR.getString(cR.getColumnIndex("s_gprod_code"));
                            String prodName = cR.getString(cR.getColumnIndex("s_gprod_name"));
                            String prodUnit = cR.getString(cR.getColumnIndex("s_gprod_unitm"));
                            String prodNameStock = cR.getString(cR.getColumnIndex("s_more_desc1"));
                            addItems(contents, prodName, 1, prodPrice, prodCode,cR.getString(cR.getColumnIndex("s_gprod_type")),prodNameStock);
                        }else{
                            Toast.makeText(this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
                        }
                    } else {                        // no item code
                        dbPOSTemp dbt = new dbPOSTemp(this);
                        int lastRowKey = dbt.getPosItemRowCount();  //get last row key for label form
                        Bundle item = new Bundle();
                        item.putString("barcode", contents);
                        item.putString("pdname", "");
                        item.putString("price", CsgProviderHelper.Format(2,0.00));
                        item.putString("qty", CsgProviderHelper.Format(2,1.00));
                        item.putString("unit", "");
                        item.putString("code", "");
                        item.putString("description", "");
                        item.putString("prod_row", "");
                        GetItemDetails(lastRowKey, item);
                    }
                }
            }
        }
        // METROSTYLE reloads the item list whatever the result code.
        if(requestCode == METROSTYLE ){
            RefreshAllItems();
        } else if( requestCode == SCAN_COUPON_CASH || requestCode == SCAN_COUPON_DISCOUNT) {
            if(resultCode == RESULT_OK){
                String contents = intent.getStringExtra("SCAN_RESULT");
                String formatName = intent.getStringExtra("SCAN_RESULT_FORMAT");
            }
        }

        // Everything below runs only for RESULT_OK.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_FILE) {
                Uri selectedImageUri = intent.getData();
                if (null != selectedImageUri) {
                    //here we need to call the crop activity
                    Log.i("TAG", "Start Crop!!");
                    // A gallery pick goes to cropping first; the picture is loaded when
                    // CROPED_IMAGE_OK returns.
                    CropImage(selectedImageUri);
                }
            } else if (requestCode == REQ_CODE_PICK_IMAGE) {
                // camera becomes true only if the MediaStore query on the URI succeeds; any
                // exception, including a null cursor, leaves it false.
                boolean camera = false;
                if (intent != null) {
                    Uri uri = intent.getData();

                    if (uri == null) {
                        uri = fileUri;
                    }

                    String[] filePathColumn = {MediaStore.Images.Media.DATA};

                    Cursor cursor = null;
                    try {
                        cursor = getContentResolver().query(
                                uri, filePathColumn, null, null, null);
                        cursor.moveToFirst();
                        camera = true;
                    } catch (Exception e) {
                        camera = false;
                    }

                    // A thumbnail is read from a fixed file in external storage and used when
                    // there is neither a camera image nor a URI.
                    getTempFile();
                    String mPhotoPath = Environment.getExternalStorageDirectory() + "/temporary_holder.jpg";
                    System.out.println("path " + mPhotoPath);

                    try {
                        CsgProviderHelper pv = new CsgProviderHelper();
                        Bitmap thumbnail = pv.getThumbNailByPath(mPhotoPath, 3);

                        // Only the camera path runs checkRotate and fills tmpBill; the other paths
                        // show the picture without rotation.
                        if (camera) {
                            new ImageBeforeCropActivity();
                            bitmap = decodeUri(this, uri, 350);
                            bitmap = ImageBeforeCropActivity.checkRotate(uri, bitmap);
                            tmpBill = bitmap;
                            bitmap = resizePic(bitmap, 700);
                            bitmap = upsizePic(bitmap, 700);
                            image1.setImageBitmap(bitmap);
                        } else {
                            if (uri != null) {
                                bitmap = decodeUri(this, uri, 350);
                                bitmap = resizePic(bitmap, 700);
                                bitmap = upsizePic(bitmap, 700);
                                image1.setImageBitmap(bitmap);
                            } else if (thumbnail != null) {
                                bitmap = thumbnail;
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
                // Crop result; a missing data URI falls back to fileUri.
                Uri uri = intent.getData();

                if (uri == null) {
                    uri = fileUri;
                }

                Log.i("TAG", "Start Crop!!");
                intent.getExtras();
                try {
                    new ImageBeforeCropActivity();
                    bitmap = decodeUri(this, uri, 350);
                    bitmap = ImageBeforeCropActivity.checkRotate(uri, bitmap);
                    tmpBill = bitmap;
                    bitmap = resizePic(bitmap, 700);
                    bitmap = upsizePic(bitmap, 700);
                    image1.setImageBitmap(bitmap);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // The bytes come from whatever image1 shows, so if decoding failed above, the
                // earlier image is encoded instead. img1 receives a quality-100 JPEG.
                bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                img1 = stream.toByteArray();


            } else if (requestCode == CAMERA_CAPTURE) {
                // The captured photo's URI is taken from CameraAndGallery and kept in fileUri; any
                // failure while decoding shows a notice and image1 keeps its old picture.
                fileUri = CameraAndGallery.fileUri1;
                try {
                    new ImageBeforeCropActivity();
                    bitmap = decodeUri(this, fileUri, 350);
                    bitmap = ImageBeforeCropActivity.checkRotate(fileUri, bitmap);
                    tmpBill = bitmap;
                    bitmap = resizePic(bitmap, 700);
                    bitmap = upsizePic(bitmap, 700);
                    image1.setImageBitmap(bitmap);


                } catch (Exception e) {

                    Toast.makeText(this, "Image load failed", Toast.LENGTH_SHORT).show();
                }

            } else if (requestCode == DEPOSIT_LIST && !intent.hasExtra("SCAN_RESULT")) {
                TextView textDepositDoc = (TextView)findViewById(R.id.textDepositDoc);
                ImageView imgDeposit = (ImageView)findViewById(R.id.imgPhotoDeposit);
                String sDepNum = intent.getStringExtra("s_deposit_head_inumber");
                double dAmt = intent.getDoubleExtra("s_deposit_head_balance", 0.0);
                // A positive balance stores the deposit VAT rate and balance, then offers the
                // whole balance, which setDeposit caps; zero or a missing extra resets the
                // deposit.
                if (dAmt > 0){
                    dDepVatRate = intent.getDoubleExtra("s_deposit_head_deposit_vat_rate", 0.0);
                    dDepositBalance = dAmt;
                    textDepositDoc.setText(sDepNum);
                    setDeposit(dAmt);
                    ((EditText)findViewById(R.id.textDepositNum)).requestFocus();
                } else {
                    clearDeposit();
                }
                // Items are reloaded and the change display redrawn after any deposit choice.
                RefreshAllItems();
                showBigChange();
            }else if(requestCode == this.QR_PAYMENT){
                isQrPay = true;
                this.SaveTransaction();
            }else if(requestCode == this.QR_COMMAND){
                isQrCmd = true;
                this.SaveTransaction();
            }

            // SELECT_ACCOUNT brings back a chosen bank account and records a single transfer payment
            // for it.
            if(requestCode == SELECT_ACCOUNT){
                String AccNo = intent.getStringExtra("s_bookbank_acc_no");
                //*** add temp account table

                ContentValues values = new ContentValues();
                values.put("s_bookbank_acc_no",AccNo);
                values.put("s_orgcode", _Global.getOrgCode());

                dbBookBank db = new dbBookBank(ctx);
                // The temporary bank record is keyed by the class name of ctx.
                db.insertBookTemp(ctx.getClass().getName(), values);

                dbPOSTemp db1 = new dbPOSTemp(ctx);
                //*** add temp payment
                ContentValues posPayment = new ContentValues();
                // The transfer amount is the outstanding amount, dTotalDiffDeposit, formatted to
                // two decimals.
                String postPaidAmt = String.format("%.2f",dTotalDiffDeposit);

                posPayment.put("my_pos_new_or_view", "");
                posPayment.put("s_pos_payment_type", "Transfer");
                posPayment.put("s_pos_payment_amt", postPaidAmt);
                posPayment.put("s_pos_payment_acc_no", AccNo);
                posPayment.put("s_pos_payment_acc_ref", "");
                posPayment.put("s_cuacc", _Global.getUserEmail());
                posPayment.put("s_orgcode", _Global.getOrgCode());
                posPayment.put("s_company", _Global.getCompanyCode());

                // Existing payment rows are deleted before the insert, so the transfer replaces
                // earlier payments instead of adding to them.
                db1.deleteItemByHeaderKey("", "pos_item_payment");
                db1.AddPaymentsInDb("",posPayment);
                db1.close();
                RefreshPayment3();
            }
        }


        // Promotions are recalculated after the promotion screen returns, whatever its result
        // code.
        if (requestCode == PROMOTION_SELECT){
            calPromotion2();
        }
    }

    /**
     * Resets the deposit rate, balance and label; setDeposit(0.0) then recalculates the totals
     * without a deposit.
     */
    public void clearDeposit(){
        TextView textDepositDoc = (TextView)findViewById(R.id.textDepositDoc);
        dDepVatRate = 0.0;
        dDepositBalance = 0.0;
        textDepositDoc.setText(sDepositDoc);
        setDeposit(0.0);
    }

    /**
     * Sets the deposit to the smallest of the requested amount, dDepositBalance and dTotalPaidAmt,
     * then recalculates. With balance 500 and total 300, a request of 400 gives 300; a request of
     * 600 exceeds the balance, shows a toast and also gives 300. Does nothing in view-only mode.
     */
    public void setDeposit(double dAmt){
        if(!_Global.boolPageViewOnly) {
            EditText textDepositNum = (EditText) findViewById(R.id.textDepositNum);
            if (dAmt <= dDepositBalance) {
                if (dTotalPaidAmt >= dAmt) {
                    textDepositNum.setText(CsgProviderHelper.Format(1, dAmt));
                    dDeposit = dAmt;
                    reCalculate();
                } else if (dTotalPaidAmt < dAmt) {
                    textDepositNum.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    dDeposit = dTotalPaidAmt;
                    reCalculate();
                }
            } else {

                // This text is overwritten by one of the branches below; the toast fires whichever
                // cap applies.
                textDepositNum.setText(CsgProviderHelper.Format(1, dDepositBalance));
                if (dTotalPaidAmt >= dDepositBalance) {
                    textDepositNum.setText(CsgProviderHelper.Format(1, dDepositBalance));
                    dDeposit = dDepositBalance;
                    reCalculate();
                } else if (dTotalPaidAmt < dDepositBalance) {
                    textDepositNum.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    dDeposit = dTotalPaidAmt;
                    reCalculate();
                }
                Toast.makeText(this, "เกินจำนวนมัดจำ", Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Derives all totals from dTotalNet, the discount, deposit, withholding and received amount,
     * then updates the summary views. Inclusive example: total 107 at 7% gives VAT 7*107/100/1.07
     * = 7 and earned 100. Exclusive: net 100 gives VAT 7 and total paid 107.
     */
    public void reCalculate(){
        if(!_Global.boolPageViewOnly) {
            TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
            TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
            TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
            TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);
            TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);

            // The discount comes off before VAT, so in exclusive mode VAT is charged on the
            // discounted amount.
            dTotalPaidAmt = dTotalNet - dDiscountNumber;


            //***reCalc VAT
            if (boolInclude) {
                dVATAmt = dVATRate * dTotalPaidAmt / 100.0 / ((dVATRate + 100.0) / 100.0);
                dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                // dTempAmt is set only on the VAT-inclusive path.
                dTempAmt = dTotalPaidAmt - dVATAmt;
            } else {
                dVATAmt = dVATRate * dTotalPaidAmt / 100.0;
                dTotalEarnedAmt = dTotalPaidAmt;
                dTotalPaidAmt = dTotalPaidAmt + dVATAmt;
            }

            //***reCalc Diff.Deposit
            dTotalDiffDeposit = dTotalPaidAmt - dDeposit - dWhtNumber;
            // Owed is floored at zero, so a deposit larger than the bill never yields a negative
            // amount to pay.
            if (dTotalDiffDeposit <= 0) dTotalDiffDeposit = 0.0;
            //***reCalc Change Amount
            dChangeAmt = dReceivedAmt - dTotalDiffDeposit;

            //***DISPLAY
            textNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            // Example: received 200 with 107 owed gives change 93.
            textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
            textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
            textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
            textBigTotalAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));

            showBigChange();
            // The OK button is hidden after every recalculation.
            showButtonOK(false);

            // Withholding is checked after the views are updated.
            checkWht();
        }
    }

    public void onClickOK(View v){
        // Payment goes ahead when change is not negative, or when its size equals the amount owed,
        // which holds when nothing has been received. With 50 owed and 0 received, change is -50
        // and the sale goes through; received 20 gives -30 and a warning.
        if (dChangeAmt >= 0 || Math.abs(dChangeAmt) == Math.abs(dTotalDiffDeposit)){    //***change or no balance
            // The button is hidden right after posting, so it cannot be tapped again while the
            // save is pending.
            new Handler(Looper.myLooper()).postDelayed(SaveLoopRunnable, 100);
            v.setVisibility(View.GONE);
        } else {
            warrningDialog();
        }
    }

    /**
     * Toggles the help-tip setting stored for the current user between 0 and 1 and swaps the menu
     * icon to match. menu0 must already hold the options menu, since findItem is called on it.
     */
    private void SwitchHelpTip(){
        dbCookie dbc = new dbCookie(this);
        MenuItem item = menu0.findItem(R.id.action_helptip);
        // A stored 0 becomes 1, shown with the "off" icon and message; any other value becomes 0
        // with the "on" icon and message.
        if (_Global.getHelpTip() == 0) {
            dbc.setHelpTip(_Global.getUserEmail(),1);
            item.setIcon(getResources().getDrawable(R.drawable.info_no_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_off, Toast.LENGTH_LONG).show();
        } else {
            dbc.setHelpTip(_Global.getUserEmail(),0);
            item.setIcon(getResources().getDrawable(R.drawable.info_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_on, Toast.LENGTH_LONG).show();
        }
    }

    /*
     * Runs part of a point-of-sale screen: it toggles a stored transaction-encryption flag shown as a
     * lock icon, and it sends save and delete actions through optional help tips. Actions enter
     * through RunByHelpTip. With tips on, it opens a HelpTipDialog carrying a bundle that holds the
     * action code, and the dialog answers through mHandlerHelpTip, which calls runAction. With tips
     * off, it calls runAction at once. bundleHelpTipSet is shared so values put in before a dialog
     * opens are still there after it. menu0 must already hold the options menu before setupEncrypt or
     * setupHelpTip run, since both look up items in it.
     */

    /**
     * isLock is set to the inverse of the stored flag because SwitchEncrypt flips it. With
     * iEncryptTrx "1", isLock becomes false, SwitchEncrypt writes "1" again with the lock icon and
     * leaves isLock true, so this re-applies the current setting rather than changing it.
     */
    private void setupEncrypt() {
        dbCookies dbCook = new dbCookies(this);
        dbCook.getLockTrx();
        dbCook.close();

        if (_gb.iEncryptTrx.equalsIgnoreCase("1")) {
            isLock = false;
        } else {
            isLock = true;
        }

        SwitchEncrypt();

    }

    /**
     * Writes the encryption state opposite to isLock to the "is_encrypt" cookie, to
     * _gb.iEncryptTrx and to the menu icon, so every later call toggles the setting.
     */
    private void SwitchEncrypt() {
        dbCookies dbCook = new dbCookies(this);

        MenuItem menuItem = menu0.findItem(R.id.action_lock);
        if (!isLock) {
            menuItem.setIcon(getResources().getDrawable(R.drawable.lock));
            dbCook.setString("is_encrypt", "1");
            _gb.iEncryptTrx = "1";

        } else {
            menuItem.setIcon(getResources().getDrawable(R.drawable.unlock));
            dbCook.setString("is_encrypt", "0");
            _gb.iEncryptTrx = "0";
        }
        dbCook.close();
        // Flipped last so that isLock stays true exactly while encryption is on, ready for the
        // next toggle.
        isLock = !isLock;

    }

    /**
     * A stored help-tip value of 0 means tips are on. It is copied to _Global, where RunByHelpTip
     * and onClickDeleteItem read it.
     */
    private void setupHelpTip() {
        String sEmail = _Global.getUserEmail();
        dbCookie dbCookie = new dbCookie(this);

        int iHelpTip = dbCookie.getHelpTip(sEmail);

        MenuItem menuItem = menu0.findItem(R.id.action_helptip);

        _Global.setHelpTip(iHelpTip);  /* save to global */
        if (iHelpTip == 0) {
            menuItem.setIcon(getResources().getDrawable(R.drawable.info_96));
        } else {
            menuItem.setIcon(getResources().getDrawable(R.drawable.info_no_96));
        }

        // The no-argument Handler binds to the looper of the calling thread. It is rebuilt on
        // every call, including after the first-time prompt.
        mHandlerHelpTip = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle b = (Bundle) msg.obj;
                int iClick = b.getInt("CLICK");
                // CLICK 2 switches the icon to tips-off and is then treated like 0, so the action
                // still runs. It changes only the icon here, not the stored setting.
                if (iClick == 2) {
                    iClick = 0;
                    MenuItem menuItem = menu0.findItem(R.id.action_helptip);
                    menuItem.setIcon(getResources().getDrawable(R.drawable.info_no_96));
                }

                // Any CLICK value other than 0 or 2 leaves the action unrun.
                if (iClick == 0) {
                    String sCodeActive = b.getString("ACTION_CODE");
                    runAction(sCodeActive);

                }
            }
        };
    }

    private void RunByHelpTip(String sCodeActive, String sClick, String sExplainship, String sAlert) {
        if (_Global.getHelpTip() == 0) {

            // Null texts are replaced with defaults so the dialog bundle never carries nulls. Only
            // sAlert falls back to a string resource.
            if (sCodeActive == null)
                sCodeActive = "None";
            if (sClick == null)
                sClick = "Clicked on : ??";
            if (sExplainship == null)
                sExplainship = "That mean...";
            if (sAlert == null)
                sAlert = this.getString(R.string.helptips_confirm);

            // The shared bundle is reused, not recreated, so PARAM1 put in by DeleteItemWithTip
            // survives until Clear1Item reads it.
            bundleHelpTipSet.putString("ACTION_CODE", sCodeActive);
            bundleHelpTipSet.putString("CLICKED_ON", sClick);
            bundleHelpTipSet.putString("EXPLAINATION", sExplainship);
            bundleHelpTipSet.putString("CONFIRMATION", sAlert);
            openHelpTip(bundleHelpTipSet);
        } else {
            runAction(sCodeActive);
        }

    }

    /**
     * Codes that match no case do nothing. A null code throws, as a switch on a String does.
     */
    private void runAction(String sCodeActive) {
        switch (sCodeActive) {

            case "save_trans":
                // A negative change means too little was paid. For example, dChangeAmt -20 with
                // dTotalDiffDeposit 20 has equal magnitudes and saves directly, while -20 with 50
                // shows the warning first.
                boolean isChange = dChangeAmt >= 0;
                if (!isChange && (Math.abs(dChangeAmt) != Math.abs(dTotalDiffDeposit))) {
                    warrningDialog();
                } else {
                    // The save is not run inline. SaveLoopRunnable is posted 100 ms later on the
                    // current looper.
                    new Handler(Looper.myLooper()).postDelayed(SaveLoopRunnable, 100);
                }
                break;

            case "clear_all_item":
                ClearAllItem();
                break;

            case "clear_1_item":
                Clear1Item();
                break;
        }

    }

    private void openHelpTip(Bundle b) {
        // Any dialog already tagged "dialog" is removed first so only one tip is shown, and the
        // transaction goes on the back stack.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // Create and show the dialog.
        HelpTipDialog.newInstance(
                this, mHandlerHelpTip, 0, android.R.style.Theme_Holo_Light_Dialog, b)
                .show(ft, "dialog");

    }

    public void onClickDeleteItem(View view) {
        if (!_Global.boolPageViewOnly) {
            // The view tag must be a String holding an integer, or parseInt throws
            // NumberFormatException.
            String sItem = (String) view.getTag();

            if (_Global.getHelpTip() == 0) {
                DeleteItemWithTip(sItem);
            } else {
                deleteItem(Integer.parseInt(sItem));
                Toast.makeText(getApplicationContext(), "Delete item " + sItem, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    private void DeleteItemWithTip(String sItem) {
       // The item index is stored before the tip opens because the handler passes only the action
       // code, and Clear1Item reads the index back.
       bundleHelpTipSet.putString("PARAM1", sItem);
        RunByHelpTip("clear_1_item", this.getString(R.string.helptips_click_delete_item), this.getString(R.string.helptips_click_delete_item_exp), null);
    }

    private void Clear1Item() {
        String sItem = bundleHelpTipSet.getString("PARAM1");
        deleteItem(Integer.parseInt(sItem));
        Toast.makeText(getApplicationContext(), "Delete item " + sItem, Toast.LENGTH_LONG).show();
    }

    private void ClearAllItemWithTip() {
        RunByHelpTip("clear_all_item", getString(R.string.helptips_click_delete_all_item), this.getString(R.string.helptips_click_delete_all_item_exp), null);
    }

    /**
     * Clears the items and the change amount first, then refreshes the change display, OK button,
     * header, item list and payment views.
     */
    private void ClearAllItem() {
        ResetItems();
        clearChangeAmt();
        showBigChange();
        showButtonOK(true);
        RefreshHeader();
        RefreshAllItems();
        RefreshPayment3();
    }


    private void SaveTransactionWithTip() {
        SharedPreferences pref = getSharedPreferences("HelpTip", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        // A missing "firstTime" key (-1) means the user has never been asked, so a one-time choice
        // dialog sets the tip preference before saving.
        if (pref.getInt("firstTime", -1) == -1) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Relies on the static ctx already holding a valid context. Both buttons store
                    // the choice and then go on to the save through RunByHelpTip.
                    dbCookie dbCookie = new dbCookie(ctx);
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            dbCookie.setHelpTip(_Global.getUserEmail(), 0);
                            _Global.setHelpTip(0);
                            RunByHelpTip("save_trans", POS1Activity.this.getString(R.string.helptips_click_save_transaction), POS1Activity.this.getString(R.string.helptips_click_save_transaction_exp), null);
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            dbCookie.setHelpTip(_Global.getUserEmail(), 1);
                            _Global.setHelpTip(1);
                            RunByHelpTip("save_trans", POS1Activity.this.getString(R.string.helptips_click_save_transaction), POS1Activity.this.getString(R.string.helptips_click_save_transaction_exp), null);
                            break;
                    }
                    // Refreshes the tip icon and recreates the handler to match the newly stored
                    // choice.
                    setupHelpTip();
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            String s = "แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ";
            builder.setMessage(s)
                    .setPositiveButton("เตือน", dialogClickListener)
                    .setNegativeButton("ไม่เตือน", dialogClickListener).show();
        } else {

            RunByHelpTip("save_trans", this.getString(R.string.helptips_click_save_transaction), this.getString(R.string.helptips_click_save_transaction_exp), null);
        }

        // Written on both branches, so the first-time dialog appears at most once even if it is
        // dismissed without a choice. commit writes synchronously.
        editor.putInt("firstTime", 1);  //codes to execute once
        editor.commit();
    }


    /**
     * Shown by runAction when the payment falls short. Yes posts the same delayed SaveLoopRunnable
     * as a direct save, and No only closes the dialog.
     */
    private void warrningDialog() {
        View alertLayout = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog dialog = new AlertWarningDialog(POS1Activity.this, "ALERT_DOC_SAVE", alertLayout);
        dialog.setsDetail1("ท่านใส่ยอดชำระน้อยกว่ามูลค่าสินค้า บันทึกรายการต่อหรือไม่");
        dialog.setsHeader("Warning");
        dialog.setShowImage(false);
        dialog.setTextFromDb();

        dialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                new Handler(Looper.myLooper()).postDelayed(SaveLoopRunnable, 100);
                arg0.cancel();
            }
        });

        dialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.cancel();
            }
        });

        dialog.show();
    }

    /*
     * Turns the items staged in a temporary point-of-sale table into a saved sale. Each staged row is
     * copied into the permanent item store, then a document head is built from on-screen fields and
     * from the amounts held in the activity's fields, and that head is inserted last. When sending by
     * app or email is ticked, every item and the head are also copied into a purchase-side document
     * for the destination organisation. Payment items, deposit balance, a promotion-free document,
     * withholding tax and links to referenced sales and quotation documents are written around the
     * head insert. A receipt slip is then built and passed to printer selection. The totals, VAT,
     * discount, withholding and payment fields must already be filled before SaveTransaction runs,
     * because it reads them without recomputing anything.
     */

    /**
     * Activity holding the sale being rung up; its fields carry amounts and flags from the screen
     * handlers to SaveTransaction.
     */
    //end var

    //region Save as transaction

    private int SaveTransaction() {
        // Holds the result of the latest insert. A positive value means the last write succeeded,
        // and this value is what the method returns.
        int save;

        // In view-only mode nothing is written and 0 is returned.
        if(!_Global.boolPageViewOnly) {
            EditText editDestOrgCode = (EditText) findViewById(R.id.txtCusOrgcode);
            EditText editDestCusacc = (EditText) findViewById(R.id.edtCusCuacc);
            boolean boolSendByApp,boolSendByEmail;
            String destOrgCode = editDestOrgCode.getText().toString().trim();
            String destCuacc = editDestCusacc.getText().toString().trim();
            CheckBox ckSendByApp = (CheckBox) findViewById(R.id.ckApp);
            CheckBox ckSendByEmail = (CheckBox) findViewById(R.id.ckEmail);
             boolSendByApp = ckSendByApp.isChecked();
             boolSendByEmail = ckSendByEmail.isChecked();
            // Email sending needs a destination account, so an empty account turns email off even
            // when it is ticked. App sending stays as ticked.
            if(destCuacc.isEmpty()){
                boolSendByEmail = false;
            }
            // The flags are stored as text in the destination record: "1" for on and "0" for off.
            String byApp = "";
            String byEmail = "";
            if (boolSendByApp == false) {
                byApp = "0";
            } else {
                byApp = "1";
            }
            if (boolSendByEmail == false) {
                byEmail = "0";
            } else {
                byEmail = "1";
            }

            dbPOSTemp dbPOST = new dbPOSTemp(POS1Activity.this);
            dbPOS dbpos = new dbPOS(POS1Activity.this);

            // Staged items come from the temporary table. A null cursor counts as zero items,
            // which leads to the no-item toast and a result of 0.
            Cursor c = dbPOST.getPOSItems();
            int count;
            if (c != null) {
                count = c.getCount();
                c.moveToFirst();
            } else {
                count = 0;
            }
            if (count > 0) {
                // A sale whose total is not positive is rejected before anything is written, and 0
                // is returned.
                if (dTotalPaidAmt <= 0) {
                    Toast.makeText(this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
                    return 0;
                }
                // When a sales document is referenced, its recorded payment, looked up by
                // sInvSelect and the GID, must not exceed the amount tendered. Otherwise a toast
                // is shown and the method stops before any write.
                if (!gidReferenceNew.isEmpty()) {
                    dbSO dbS = new dbSO(POS1Activity.this);
                    double dSalePayment = dbS.getPaymentByGID(sInvSelect, gidReferenceNew);
                    if (dSalePayment > dReceivedAmt) {
                        Toast.makeText(this, "\u0e08\u0e48\u0e32\u0e22\u0e40\u0e07\u0e34\u0e19\u0e15\u0e49\u0e2d\u0e07\u0e21\u0e32\u0e01\u0e01\u0e27\u0e48\u0e32\u0e21\u0e31\u0e14\u0e08\u0e33\u0e44\u0e27\u0e49\u0e43\u0e19 SO", Toast.LENGTH_LONG).show();
                        return 0;
                    }
                }

                TextView textRefType = (TextView) findViewById(R.id.textRefType);
                TextView textXSactBook = (TextView) findViewById(R.id.textXSactBook);
                TextView textXSactRunning = (TextView) findViewById(R.id.textXSactRunning);
                TextView textXSactSuffix = (TextView) findViewById(R.id.textXSactSuffix);

                EditText textCusCode = (EditText) findViewById(R.id.textCusTid);

                String strRef_Type = textRefType.getText().toString().trim();
                String strBook = textXSactBook.getText().toString().trim();
                String strRunning = textXSactRunning.getText().toString().trim();
                String strSuffix = textXSactSuffix.getText().toString().trim();

                String cusCode = textCusCode.getText().toString().trim();

                // The sale number joins ref type, book and running text. For example, type AB,
                // book 01 and running 0005-A give AB01/0005-A.
                String docRefPOS = strRef_Type + strBook + "/" + strRunning ;
                // The purchase-side number uses a fixed BRM prefix and a trailing dot on the same
                // book and running text, so the same example gives BRM01/0005-A.
                String docRefBuy = "BRM" + strBook + "/" + strRunning+".";

                dbForwardBuy dbBuy = new dbForwardBuy(POS1Activity.this);
                if (boolSendByApp || boolSendByEmail) {
                    dbBuy.resetItemTables(docRefBuy);
                }
                //Create GID
                String gidBuyHead = dbBuy.genTableGID(null);
                // Each document gets its own new head GID, and every item row written below
                // carries the head GID of its document.
                String gidPosHead = dbpos.genTableGID(null);
                if (isQrCmd && !sGIDCommand.isEmpty()) {
                    gidPosHead = sGIDCommand;
                }


                // Converts the on-screen date to the database format. The substrings below expect
                // a year-first layout such as yyyy-MM-dd that is at least ten characters long.
                String strDate = _Global.toDbDateFormat(((TextView) findViewById(R.id.textXSactDate)).getText().toString().trim(), null, null);


                String getMonth = "";
                String getYear = "";
                // The year is taken from characters 0 to 3 and the month from characters 5 and 6.
                if (strDate != null) {
                    getMonth = strDate.substring(5, 7);
                    getYear = strDate.substring(0, 4);
                }

                // Both item stores are reset for their document numbers before the loop writes
                // rows under them.
                dbpos.resetItemTables(docRefPOS);
                dbBuy.resetItemTables(docRefBuy);
                dbCompany dbCom = new dbCompany(POS1Activity.this);

                // The item-level flag is "1" or "0", while the head uses a different value chosen
                // further down.
                String pos_head_vat_inclued = "0";

                if (boolInclude == false) {
                    pos_head_vat_inclued = "0";
                } else {
                    pos_head_vat_inclued = "1";
                }
                double movevat = 0.00;
                // Collects one printable line per saved item for the receipt slip.
                ArrayList<modelItemSlip> lprint = new ArrayList<>();
                modelItemSlip itemSlip;

                // Starts at 0 so that a loop which writes nothing leaves the head unsaved.
                save = 0;
                for (int x = 0; x < count; x++) {
                    ContentValues cv = new ContentValues();
                    // Each staged row is copied whole, and then the document-level fields are
                    // overwritten so that the row belongs to docRefPOS.
                    DatabaseUtils.cursorRowToContentValues(c, cv);

                    cv.put("s_pos_item_head_internal_number", docRefPOS);
                    // The sequence number is the cursor position, starting at 0.
                    cv.put("s_pos_item_seq", x);
                    // "V" marks the row as saved for viewing, and the head gets the same mark.
                    cv.put("my_pos_new_or_view", "V");//view
                    cv.put("pos_item_date_report", strDate.substring(0, 10));
                    cv.put("s_docdate", strDate);
                    cv.put("s_cuacc", _Global.getUserEmail());
                    cv.put("s_orgcode", _Global.getOrgCode());
                    cv.put("s_company", _Global.getCompanyCode());
                    String pos_item_barcode = c.getString(c.getColumnIndex("s_pos_item_barcode"));
                    double pos_item_qty = c.getDouble(c.getColumnIndex("s_pos_item_qty"));
                    double pos_item_price = c.getDouble(c.getColumnIndex("s_pos_item_price"));
                    cv.put("s_pos_item_price", String.format("%.2f",pos_item_price));
                    cv.put("s_pos_item_qty", String.format("%.4f",pos_item_qty));
                    // VAT share of the price; taken out of the price when VAT is included
                    if (boolInclude) {
                        // VAT is computed from the unit price. When VAT is inside the price, the
                        // share is price × rate / (100 + rate): a price of 107 at 7% gives 7.49 /
                        // 1.07 = 7.00. When VAT is added on top, a price of 100 at 7% gives 7.00.
                        movevat = (dVATRate * pos_item_price / 100) / ((dVATRate + 100) / 100);
                    } else {
                        movevat = dVATRate * pos_item_price / 100;
                    }
                    cv.put("s_pos_item_vat_included", pos_head_vat_inclued);
                    cv.put("s_pos_item_vat_rate", String.format("%.2f",dVATRate));
                    cv.put("s_pos_item_vat_amt", String.format("%.2f",movevat));

                    cv.put("s_head_gid", gidPosHead);
                    // _id is dropped so the store assigns its own key instead of reusing the key
                    // of the temporary row.
                    cv.remove("_id");
                    // A result of 0 or less ends the loop, and then the head is never written.
                    save = dbpos.AddItemsInDb(docRefPOS, cv);

                    if (save > 0) {
                        itemSlip = new modelItemSlip();
                        // Whole quantities print without decimals: 2.0 becomes "2.0000" and is
                        // shown as "2", while 2.5 stays "2.5000".
                        String sQty = String.format("%.4f", pos_item_qty);
                        String[] spli = sQty.split("\\.");
                        if(spli.length> 1){
                            String decimal = spli[1];
                            String integer = spli[0];
                            // Integer.valueOf of the fraction digits is 0 only for whole
                            // quantities. If the default locale writes a comma as the decimal
                            // separator, the split finds no dot and the full text is kept.
                            int sInt = Integer.valueOf(decimal);
                            if(sInt ==0){
                                itemSlip.setsQty(integer);
                            }else{
                                itemSlip.setsQty(sQty);
                            }
                        }else {
                            itemSlip.setsQty(sQty);
                        }

                        CsgProviderHelper cHelper = new CsgProviderHelper();

                        // The slip line shows the line total, price × quantity, through the
                        // helper's format.
                        itemSlip.setsPrice(cHelper.Format(1, (pos_item_price * pos_item_qty)));
                        itemSlip.setsName(cv.getAsString("s_pos_item_name"));
                        lprint.add(itemSlip);
                        // Each saved sale line is copied into the purchase-side document with the
                        // same values and the purchase head GID. Its result replaces save, so a
                        // failed copy also ends the loop.
                        if (boolSendByApp || boolSendByEmail) {
                            ContentValues cvb = new ContentValues();
                            cvb.put("s_buy_item_head_internal_number", docRefBuy);
                            cvb.put("s_buy_item_seq", x);
                            cvb.put("buy_new_or_view", "V");//view
                            cvb.put("buy_item_date_report", cv.getAsString("pos_item_date_report"));
                            cvb.put("s_docdate", strDate);
                            cvb.put("s_orgcode", _Global.getOrgCode());
                            cvb.put("s_cuacc", _Global.getUserEmail());
                            cvb.put("s_company", _Global.getCompanyCode());
                            cvb.put("s_buy_item_price", cv.getAsString("s_pos_item_price"));
                            cvb.put("s_buy_item_qty", cv.getAsString("s_pos_item_qty"));
                            cvb.put("s_buy_item_code", cv.getAsString("s_pos_item_code"));
                            cvb.put("s_buy_item_barcode", cv.getAsString("s_pos_item_barcode"));
                            cvb.put("s_unitm_name", cv.getAsString("s_unitm_name"));
                            cvb.put("s_buy_item_name", cv.getAsString("s_pos_item_name"));
                            cvb.put("s_gprod_type", cv.getAsString("s_gprod_type"));
                            cvb.put("s_head_gid", gidBuyHead);
                            save = dbBuy.AddItemsInDb(docRefBuy, cvb);
                        }
                        if (save <= 0) {
                            break;
                        }
                        // The cursor moves to the next row only after every write for the current
                        // row has succeeded.
                        c.moveToNext();
                    } else {
                        break;
                    }
                }
                // The head is built only when every item row was written.
                if (save > 0) {
                    Cursor cursor = dbPOST.getPosHead();
                    //region  get cuscode, customer name, total amount, payment amount
                    TextView txtMemBarcode1 = (TextView) findViewById(R.id.textMemBarcode);
                    TextView txtCusCode1 = (TextView) findViewById(R.id.textCusCode);
                    TextView txtcusName = (TextView) findViewById(R.id.textCusName);
                    TextView txtcusTaxId = (TextView) findViewById(R.id.textCusTaxID);
                    TextView txtcusBranch = (TextView) findViewById(R.id.textCusBranch);

                    TextView txtBILLADDRESS = (TextView) findViewById(R.id.textCusBranchName);
                    String strcusContactId = ((TextView) findViewById(R.id.textCusContactID)).getText().toString().trim();


                    TextView txtQrcode = (TextView) findViewById(R.id.textCusQrcode);

                    String strcusQrCode = txtQrcode.getText().toString().trim();
                    String strCusCode = txtCusCode1.getText().toString().trim();
                    String strcusName = txtcusName.getText().toString().trim();
                    String strcusTaxid = txtcusTaxId.getText().toString().trim();
                    String strcusBranch = txtcusBranch.getText().toString().trim();
                    String strBillAddress = txtBILLADDRESS.getText().toString().trim();
                    TextView txtPayType_1 = (TextView) findViewById(R.id.payType);
                    TextView txtDetailPay_1 = (TextView) findViewById(R.id.Detailpay);
                    TextView txtDetailPay2_1 = (TextView) findViewById(R.id.Detailpay2);
                    EditText editCredit_1 = (EditText)findViewById(R.id.edtCredit);

                    String spayCon, sdemand;
                    spayCon = txtPayType_1.getText().toString().trim();
                    sdemand = editCredit_1.getText().toString().trim();
                    String sDetailpay2 = txtDetailPay2_1.getText().toString().trim();
                    //endregion

                    ContentValues values = new ContentValues();
                    // The staged head row supplies the base values, and the fields below overwrite
                    // or add to them.
                    DatabaseUtils.cursorRowToContentValues(cursor, values);

                    // A reference number already on the staged head is kept; only a missing or
                    // empty one is replaced by docRefPOS.
                    if (values.getAsString("s_ref_number") == null || values.getAsString("s_ref_number").isEmpty()) {
                        values.put("s_ref_number", docRefPOS);
                    }
                    values.put("s_ref_type", "SRM");
                    values.put("s_hasret", "Y");
                    values.put("s_pos_head_gperson_code", strCusCode);
                    values.put("s_pos_head_gperson_name", strcusName);
                    values.put("s_pos_head_gperson_taxid", strcusTaxid);
                    values.put("s_pos_head_gperson_branch", strcusBranch);
                    values.put("s_pos_head_gperson_branch_name", strBillAddress);
                    values.put("s_pos_head_gperson_qrcode", strcusQrCode);

                    // The running number is the part before the first '-', so 0005-A gives 0005.
                    // The running text must contain '-': otherwise indexOf returns -1 and
                    // substring throws StringIndexOutOfBoundsException.
                    String intRunning = strRunning.substring(0, strRunning.indexOf("-"));
                    values.put("xsact_suffix", strXSactSuffix);
                    // The book is stored with an @ prefix, so book 01 is saved as @01.
                    values.put("s_book", "@"+strBook);
                    values.put("s_pos_head_running", intRunning);
                    values.put("pos_head_get_running", intRunning);
                    values.put("s_pos_head_currency", _Global.getXSactBookCurrencyCode());

                    // Inside the VAT system the rate is written and mapped with one text; outside
                    // it, only the VAT type is mapped, with another text.
                    if(boolInVat){
                        values.put("s_pos_head_vat_rate", String.format("%.2f",dVATRate));
                        values.put("s_pos_head_vat_type", AppHelper.mapVatCode(dVATRate, "อยู่ในระบบภาษีมูลค่าเพิ่ม",POS1Activity.this));
                    }else {
                        values.put("s_pos_head_vat_type", AppHelper.mapVatCode(dVATRate, "\u0e44\u0e21\u0e48\u0e16\u0e36\u0e07\u0e40\u0e01\u0e13\u0e11\u0e4c\u0e08\u0e14\u0e20\u0e32\u0e29\u0e35\u0e21\u0e39\u0e25\u0e04\u0e48\u0e32\u0e40\u0e1e\u0e34\u0e48\u0e21",POS1Activity.this));
                    }


                    // When prices include VAT, the head takes the book's own included value;
                    // otherwise it gets "N".
                    if (boolInclude) {
                        values.put("s_pos_head_vat_included", _Global.getCompanyXSactBookVatIncluded());
                    } else {
                        values.put("s_pos_head_vat_included", "N");
                    }
                    values.put("s_pos_head_total_earned_amt", String.format("%.2f",dTotalEarnedAmt));
                    values.put("s_pos_head_vat_amt", String.format("%.2f",dVATAmt));
                    values.put("s_pos_head_total_paid_amt", String.format("%.2f",dTotalPaidAmt));

                    values.put("s_pos_head_payment_type",spayCon);
                    // A PromptPay sale records the amount due as the PromptPay payment with zero
                    // change. Every other payment type records cash.
                    if(spayCon.equalsIgnoreCase("PromptPay")) {
                        values.put("s_pos_head_id_card", "");
                        values.put("s_pos_head_otp_promptpay", "");
                        values.put("s_pos_head_payment_promptpay",String.format("%.2f",dTotalDiffDeposit));
                        values.put("s_pos_head_change_amt","0");
                    }else {
                        // Nothing tendered means exact payment, so the amount due is recorded as
                        // cash and the change as 0.00.
                        if (dReceivedAmt == 0) {
                            values.put("s_pos_head_payment_cash",String.format("%.2f",dTotalDiffDeposit));
                            values.put("s_pos_head_change_amt","0.00");
                        } else {

                            values.put("s_pos_head_payment_cash", String.format("%.2f",dReceivedAmt));
                            values.put("s_pos_head_change_amt", String.format("%.2f",dChangeAmt));
                        }
                    }

                    values.put("pos_head_month", getMonth);
                    values.put("pos_head_year", getYear);
                    values.put("pos_head_tid", cusCode);


                    values.put("my_pos_new_or_view", "V");
                    values.put("s_addchgdelcancel", "");
                    values.put("s_pos_head_inumber",docRefPOS );
                    values.put("s_code_inumber", docRefPOS);
                    values.put("s_orgcode", _Global.getOrgCode());
                    values.put("s_company",_Global.getCompanyCode());
                    values.put("s_cuacc", _Global.getUserEmail());
                    values.put("s_activity_name", this.getClass().getSimpleName());
                    values.put("s_docdate", strDate);
                    String dateReport = strDate.substring(0, 10);
                    values.put("pos_head_date_report", dateReport);
                    // Each flagged image is Base64-encoded and saved through dbImage, and the head
                    // stores the name that saveImage returns.
                    if (boolChangeImg[0]) {
                        String imageString = Base64.encodeToString(img.get(0), Base64.DEFAULT);

                        dbImage dbi = new dbImage(POS1Activity.this);
                        String strImageName = dbi.saveImage(imageString);

                        values.put("s_main_image", strImageName);
                    }
                    if (boolChangeImg[1]) {
                        String imageString = Base64.encodeToString(img.get(1), Base64.DEFAULT);

                        dbImage dbi = new dbImage(POS1Activity.this);
                        String strImageName = dbi.saveImage(imageString);

                        values.put("s_pos_head_customer_image", strImageName);
                    }
                    if (boolChangeImg[2]) {
                        String imageString = Base64.encodeToString(img.get(2), Base64.DEFAULT);

                        dbImage dbi = new dbImage(POS1Activity.this);
                        String strImageName = dbi.saveImage(imageString);

                        values.put("s_pos_head_transfer_image", strImageName);
                    }

                    values.put("s_receive_by", _Global.getUserEmail());
                    values.put("s_pos_head_disc_amt", String.format("%.2f", dDiscountNumber));
                    values.put("s_pos_head_discount_percent", String.format("%.2f", dDiscountPercent));

                    values.put("s_pos_head_discount_number", String.format("%.2f", dDiscountNumber));
                    values.put("s_wht_amt", String.format("%.2f", dWhtNumber));
                    values.put("s_wht_rate", String.format("%.2f", dWhtPercent));
                    values.put("s_wht_total_earned_amt", String.format("%.2f", dTotalWht));

                    values.put("s_wht_dc_number", String.format("%.2f", dDcWht));
                    values.put("s_wht_dc_percent", String.format("%.2f", dDiscountPercent));
                    values.put("s_wht_before_discount", String.format("%.2f", dWhtAfDc));

                    EditText editInv = (EditText) findViewById(R.id.editInv);
                    TextView txtInvGid = (TextView) findViewById(R.id.txtInvGID);
                    String strInvNumber = editInv.getText().toString().trim();
                    String strInvGid = txtInvGid.getText().toString().trim();
                    // Reference fields are added only when the sales-document or quotation number
                    // box is filled. The GID stored comes from gidReferenceNew or
                    // gidReferenceNewQS.
                    if (!strInvNumber.isEmpty()) {
                        values.put("s_pos_head_so_ref_num", strInvNumber);
                        values.put("s_pos_head_so_ref_gid", gidReferenceNew);
                    }
                    String strQSNumber = ((EditText) findViewById(R.id.editQS)).getText().toString().trim();
                    if (!strQSNumber.isEmpty()) {
                        values.put("s_pos_head_qs_ref_num", strQSNumber);
                        values.put("s_pos_head_qs_ref_gid", gidReferenceNewQS);
                    }

                    // Payment items are written under the same document number and head GID before
                    // the head itself is inserted.
                    SavePaymentItem(docRefPOS,true,gidPosHead);

                    EditText editRemark = (EditText) findViewById(R.id.editRemark);
                    EditText txtBranchCode = (EditText) findViewById(R.id.txtBranchCode);
                    String strRemark = editRemark.getText().toString().trim();
                    values.put("s_contact_branch",txtBranchCode.getText().toString().trim());
                    values.put("s_contact_remark",strRemark);

                    // The temporary key and the image-data columns are removed, so images are kept
                    // on the head only by the names stored above.
                    values.remove("_id");
                    values.remove("pos_head_main_image_data");
                    values.remove("pos_head_customer_image_data");
                    values.remove("pos_head_transfer_image_data");

                    values.put("s_gid", gidPosHead);
                    // updateBalanceByContact returns the deposit document number and GID. These
                    // are linked into the head together with the deposit, the remaining balance
                    // and the deposit VAT rate.
                    if (dDeposit > 0) {
                        dbDeposit dbDepo = new dbDeposit(POS1Activity.this);

                        ContentValues cvDepo = dbDepo.updateBalanceByContact(sCode, dDeposit, docRefPOS, gidPosHead);
                        values.put("s_pos_head_deposit_doc", cvDepo.getAsString("s_pos_head_deposit_doc"));
                        values.put("s_pos_head_deposit_gid", cvDepo.getAsString("s_pos_head_deposit_gid"));
                        values.put("s_pos_head_deposit_total_paid_amt", dDeposit);
                        values.put("s_pos_head_deposit_balance", dDepositBalance);
                        values.put("s_pos_head_deposit_vat_rate", dDepVatRate);
                    }


                    TextView edtProFree = (TextView) findViewById(R.id.txtProFree);
                    String strProFree = edtProFree.getText().toString().trim();
                    // A filled free-promotion box writes a promotion-free document. A result of 0
                    // or less is returned at once, and the head is not inserted.
                    if (!strProFree.isEmpty()) {
                        int reSaveDocFree = savePromotionFreeDoc(docRefPOS,gidPosHead);
                        if (reSaveDocFree <= 0) {
                            intTrySavingCount = 20;
                            return reSaveDocFree;
                        }
                    }
                    // The withholding record is written only for a positive amount. Its result is
                    // cast to int, and a value of 0 or less is returned before the head insert.
                    if (dWhtNumber > 0) {
                        int reSaveWHTDoc = (int) saveWht(strCusCode,gidPosHead,docRefPOS,strDate);
                        if (reSaveWHTDoc <= 0) {
                            return reSaveWHTDoc;
                        }
                    }

                    // A single "create" entry holding the user, organisation, package and the
                    // current time in milliseconds is stored as JSON on both the destination
                    // record and the head.
                    JSONArray responsibleAry = new JSONArray();
                    JSONObject object = new JSONObject();
                    try {
                        object.put("resp_code", "create");
                        object.put("s_cuacc", _Global.getUserEmail());
                        object.put("s_orgcode", _Global.getOrgCode());
                        object.put("s_package_name", _Global.getPackageName());
                        object.put("s_save_milisec", System.currentTimeMillis());
                        responsibleAry.put(object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (boolSendByApp || boolSendByEmail) {
                        // The purchase-side document is written only when a destination
                        // organisation is given. If it fails, its result is returned and the sale
                        // head is not inserted.
                        if(!destOrgCode.isEmpty()) {
                            ContentValues cvdest = new ContentValues();

                            cvdest.put("s_dest_orgcode", destOrgCode);
                            cvdest.put("s_dest_cuacc", destCuacc);
                            cvdest.put("s_dest_package_name", _Global.getPackageName());
                            cvdest.put("s_dest_role", "Purchasing manager");
                            cvdest.put("s_dest_gid", "");
                            cvdest.put("s_dest_contact_id", "");
                            cvdest.put("s_deat_send_by_app", byApp);
                            cvdest.put("s_deat_send_by_email", byEmail);
                            cvdest.put("s_orgcode", _Global.getOrgCode());
                            cvdest.put("s_cuacc", _Global.getUserEmail());
                            cvdest.put("s_responsible_to", responsibleAry.toString());

                            int reSaveBuy = insertBuyDest(values,cvdest,docRefBuy,dateReport,strDate,intRunning,gidBuyHead);

                            if (reSaveBuy <= 0) {
                                return reSaveBuy;
                            }
                        }
                    }


                    values.put("s_responsible_to", responsibleAry.toString());
                    // The destination and contact keys are removed from the head values just
                    // before the insert.
                    values.remove("s_dest_orgcode");
                    values.remove("s_dest_cuacc");
                    values.remove("s_contact_id");

                    //region Add Value
                    save = (int) dbpos.InsertPosHead(docRefPOS, values);
                    //end region

                    if (save > 0) {
                        // Set only after the head insert succeeds.
                        isSave = true;
                        // Records in the DocRuning preferences that the POS running number has
                        // been used; commit writes it synchronously.
                        SharedPreferences dPref = getSharedPreferences("DocRuning", Context.MODE_PRIVATE);
                        SharedPreferences.Editor ed = dPref.edit();
                        ed.putBoolean("UsePOSRuning", true);
                        ed.commit();

                        // Referenced documents are linked back to this sale only after its head
                        // has been saved.
                        if (!strInvNumber.isEmpty()) {
                            updateDocRef(strInvNumber,docRefPOS);
                        }
                        if (!strQSNumber.isEmpty()) {
                            updateDocRefQS(strQSNumber,docRefPOS);
                        }
                        modelPrintSlip printSlip = new modelPrintSlip();
                        printSlip.setmItemDetail(lprint);
                        CheckBox cash = (CheckBox) findViewById(R.id.radioCash);
                        CheckBox credit = (CheckBox) findViewById(R.id.radioCredit);
                        CheckBox promptpay = (CheckBox) findViewById(R.id.radioPrompt);
                        CheckBox wallet = (CheckBox) findViewById(R.id.radioWallet);

                        boolean cash1 = cash.isChecked();

                        boolean credit1 = credit.isChecked();

                        boolean promptpay1 = promptpay.isChecked();

                        boolean wallet1 = wallet.isChecked();

                        printSlip.setsPayType(spayCon);
                        // A sale with nothing tendered is treated as paid exactly, so the printed
                        // change is 0.
                        if(dReceivedAmt==0){
                            dReceivedAmt = dTotalDiffDeposit;
                        }
                        printSlip.setsCash(new CsgProviderHelper().Format(1,dReceivedAmt));
                        // With both cash and credit ticked, the slip type becomes BOTH and the two
                        // parts are shown separately.
                        if (cash1 && credit1) {
                            printSlip.setsPayType("BOTH");
                            printSlip.setsCash(new CsgProviderHelper().Format(1,dReceivedCashAmt));
                            printSlip.setsCredit(new CsgProviderHelper().Format(1,dReceivedCreditAmt));
                        }
                        // Change is the amount tendered minus the amount due: 500 tendered against
                        // 430 due prints 70.
                        printSlip.setsChange(new CsgProviderHelper().Format(1,dReceivedAmt - dTotalDiffDeposit));
                        printSlip.setsTotal(new CsgProviderHelper().Format(1,dTotalNet));
                        printSlip.setsFooter("ขอบคุณและขอให้โชคดี");
                        printSlip.setsVatRate(new CsgProviderHelper().Format(1,dVATRate));
                        printSlip.setsVatTable(new CsgProviderHelper().Format(1,dVATAmt));
                        printSlip.setsReceipt(docRefPOS);
                        printSlip.setsDiscount(new CsgProviderHelper().Format(1,dDiscountNumber));
                        printSlip.setsNet(new CsgProviderHelper().Format(1,dTotalPaidAmt));
                        printSlip.setsDepositAmt(new CsgProviderHelper().Format(1,dDeposit));

                        printSlip.setsGID(gidPosHead);
                        // The slip is given to setPrinter, and then printer selection is opened
                        // with the class name and the static ctx.
                        setPrinter(printSlip);
                        PrintMultiActivity.mPrintSlip = printSlip;
                        AlertSelectPrinter(ctx.getClass().getName(),ctx,printSlip);

                    }
                }
            } else {
                // No staged items: a short toast is shown and the result is 0.
                Toast.makeText(getApplicationContext(), R.string.no_item_to_save, Toast.LENGTH_SHORT).show();
                save = 0;
            }
            // After a successful save the screen is reset through clearChangeAmt, ResetItems,
            // ResetXSactRunning, showBigChange and showButtonOK, in that order.
            if (save > 0) {
                String chack = ((TextView) findViewById(R.id.payType)).getText().toString().trim();
                //region set View of Saving
                clearChangeAmt();
                ResetItems();
                ResetXSactRunning();
                showBigChange();
                showButtonOK(true);
                //endregion


                Toast.makeText(getApplicationContext(), "Saving", Toast.LENGTH_LONG).show();
                chack.equalsIgnoreCase("Wallet");
            }
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
            save = 0;
        }
        // Returns a positive value only when the head was inserted. Otherwise it returns 0, the
        // failing result of a side document, or the last failed item write.
        return save;
    }

	/*
	 * Drives a point-of-sale screen that lists sale items in a table, opens item-detail dialogs and
	 * stores payment rows. Item rows are added or removed in the dbPOSTemp store, and each change ends
	 * in RefreshAllItems. Two static handlers are the way back from the item dialog: one calls
	 * RefreshAllItems and the other calls ScanProdBarcode. Payment rows go to dbPOS or dbPOSTemp
	 * depending on the save mode, with amounts chosen from the four amount fields. The
	 * document-reference helpers and the customer sales report read POS head and report rows from
	 * dbPOS and write results back through the database helper classes.
	 */

	/**********************************************************************************************/
    

    private void SavePaymentItem(String rowID, boolean boolSaveMode, String QS_id) {

        // Each checked payment box adds its own row, so a split payment such as cash plus card
        // stores two rows.
        boolean boolCrash = false;
        boolean boolCredit = false;
        boolean boolTranfer = false;
        boolean boolWallet = false;
        dbPOS db1;
        dbPOSTemp db2;
        String Cash = "";
        String CreditCard = "";
        String money = "";

        EditText edtMoney = (EditText) findViewById(R.id.editMoney);
        CheckBox chkCrash = (CheckBox) findViewById(R.id.radioCash);
        CheckBox chkCredit = (CheckBox) findViewById(R.id.radioCredit);
        CheckBox chkTranfer = (CheckBox) findViewById(R.id.radioPrompt);
        CheckBox chkWallet = (CheckBox) findViewById(R.id.radioWallet);
        EditText edtCreditCard = (EditText) findViewById(R.id.edtCredit);
        EditText editMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);

        boolCrash = chkCrash.isChecked();
        boolCredit = chkCredit.isChecked();
        boolTranfer = chkTranfer.isChecked();
        boolWallet = chkWallet.isChecked();

        EditText PromtPayAccNo = (EditText) findViewById(R.id.edtAccNo);
        EditText PromtPayName = (EditText) findViewById(R.id.edtAccRef);
    	
        String sPromptPayAccNo = PromtPayAccNo.getText().toString().trim();
        String sPromPayName = PromtPayName.getText().toString().trim();
        
		// Save mode writes final rows to dbPOS, flagged "V" and linked to QS_id. The other branch
		// writes draft rows to dbPOSTemp with no head link and amounts taken mostly from the text
		// fields.
		if (boolSaveMode) {
			db1 = new dbPOS(this);
			// Existing payment rows for this header are deleted first, so saving again replaces
			// them and does not add duplicates.
			db1.deleteItemByHeaderKey(rowID,
					"pos_item_payment");

			if (boolCrash) {
				Cash = edtMoney.getText().toString().trim().replace(",", "");
				String _money = "";
				// Cash on its own: record the received cash, or the amount due if nothing was
				// entered. If change is due, record the amount due. Example: due 450.00, received
				// 500, change 50 stores "450.00", not "500.00".
				if (!boolCredit) {
					if (this.dReceivedCashAmt == 0) {
						_money = String.format("%.2f", dTotalDiffDeposit);
					} else {
						_money = String.format("%.2f", this.dReceivedCashAmt);
					}
					if (dChangeAmt > 0) {
						_money = String.format("%.2f", dTotalDiffDeposit);
					}
				} else {
					_money = String.format("%.2f", this.dReceivedCashAmt);
					if (this.dReceivedCreditAmt == 0) {
						if (dChangeAmt > 0) {
							_money = String.format("%.2f", dTotalDiffDeposit);
						}
					}
				}
				ContentValues tmpValues = new ContentValues();
				tmpValues.put("my_pos_new_or_view", "V");
				tmpValues.put("s_pos_payment_type", "Cash");
				tmpValues.put("s_pos_payment_amt", _money);
				tmpValues.put("s_head_gid", QS_id);
				tmpValues.put("s_cuacc", _Global.getUserEmail());
				tmpValues.put("s_orgcode",_Global.getOrgCode());
				tmpValues.put("s_company",_Global.getCompanyCode());
				db1.AddPaymentsInDb(rowID, tmpValues);
			}
			if (boolCredit) {
				money = editMoneyCredit.getText().toString().trim()
						.replace(",", "");
				String _money = "";
				// Card on its own: record the received card amount, or the amount due if it is
				// zero. With cash, record the card amount, but if the cash amount is zero the
				// whole amount due goes on the card.
				if (!boolCrash) {
					if (this.dReceivedCreditAmt == 0) {
						_money = String.format("%.2f", dTotalDiffDeposit);
					} else {
						_money = String.format("%.2f", dReceivedCreditAmt);
					}
				} else {
					_money = String.format("%.2f", dReceivedCreditAmt);
					if (this.dReceivedCashAmt == 0) {
						_money = String.format("%.2f", dTotalDiffDeposit);
					}
				}

				CreditCard = edtCreditCard.getText().toString().trim();

				ContentValues tmpValues = new ContentValues();
				tmpValues.put("my_pos_new_or_view", "V");
				tmpValues.put("s_pos_payment_type", "CreditCard");
				tmpValues.put("s_pos_payment_amt", _money);
				tmpValues.put("s_pos_payment_card_number", CreditCard);
				tmpValues.put("s_head_gid", QS_id);
				tmpValues.put("s_cuacc", _Global.getUserEmail());
				tmpValues.put("s_orgcode",_Global.getOrgCode());
				tmpValues.put("s_company",_Global.getCompanyCode());

				db1.AddPaymentsInDb(rowID, tmpValues);
			}
			if (boolTranfer) {
				// Transfer and wallet always record the full dTotalDiffDeposit and never a typed
				// amount.
				money = String.format("%.2f", dTotalDiffDeposit);
				ContentValues tmpValues = new ContentValues();
				tmpValues.put("my_pos_new_or_view", "V");
				tmpValues.put("s_pos_payment_type", "Transfer");
				tmpValues.put("s_pos_payment_amt", money);
				tmpValues.put("s_pos_payment_acc_no", sPromptPayAccNo);
				tmpValues.put("s_pos_payment_acc_ref", sPromPayName);
				tmpValues.put("s_head_gid", QS_id);
				tmpValues.put("s_cuacc", _Global.getUserEmail());
				tmpValues.put("s_orgcode",_Global.getOrgCode());
				tmpValues.put("s_company",_Global.getCompanyCode());
				db1.AddPaymentsInDb(rowID, tmpValues);
			}
			if (boolWallet) {
				money = String.format("%.2f", dTotalDiffDeposit);
				ContentValues tmpValues = new ContentValues();
				tmpValues.put("my_pos_new_or_view", "V");
				tmpValues.put("s_pos_payment_type", "Wallet");
				tmpValues.put("s_pos_payment_amt", money);
				tmpValues.put("s_head_gid", QS_id);
				tmpValues.put("s_cuacc", _Global.getUserEmail());
				tmpValues.put("s_orgcode",_Global.getOrgCode());
				tmpValues.put("s_company",_Global.getCompanyCode());
				db1.AddPaymentsInDb(rowID, tmpValues);
			}
			// The same dbPOS helper handles the delete and every insert above, and is closed once
			// at the end.
			db1.close();
		} else {
			db2 = new dbPOSTemp(this);
			db2.deleteItemByHeaderKey(rowID,
					"pos_item_payment");

			if (boolCrash) {
				// Draft cash amount is the text as typed, trimmed but with commas kept, unlike the
				// save branch.
				Cash = edtMoney.getText().toString().trim();
				ContentValues tmpValues = new ContentValues();
				tmpValues.put("my_pos_new_or_view", "");
				tmpValues.put("s_pos_payment_type", "Cash");
				tmpValues.put("s_pos_payment_amt", Cash);
				tmpValues.put("s_cuacc", _Global.getUserEmail());
				tmpValues.put("s_orgcode",_Global.getOrgCode());
				tmpValues.put("s_company",_Global.getCompanyCode());
				db2.AddPaymentsInDb(rowID, tmpValues);
			}

			if (boolCredit) {
				money = editMoneyCredit.getText().toString().trim();
				// A card-only draft stores the amount due. With cash, it stores the text typed in
				// editMoneyCredit.
				if (!boolCrash) {
					money = String.format("%.2f", dTotalDiffDeposit);
				}

				CreditCard = edtCreditCard.getText().toString().trim();

				ContentValues tmpValues = new ContentValues();
				tmpValues.put("my_pos_new_or_view", "");
				tmpValues.put("s_pos_payment_type", "CreditCard");
				tmpValues.put("s_pos_payment_amt", money);
				tmpValues.put("s_pos_payment_card_number", CreditCard);
				tmpValues.put("s_cuacc", _Global.getUserEmail());
				tmpValues.put("s_orgcode",_Global.getOrgCode());
				tmpValues.put("s_company",_Global.getCompanyCode());
				db2.AddPaymentsInDb(rowID, tmpValues);
			}
			if (boolTranfer) {
				money = String.format("%.2f", dTotalDiffDeposit);
				ContentValues tmpValues = new ContentValues();
				tmpValues.put("my_pos_new_or_view", "");
				tmpValues.put("s_pos_payment_type", "Transfer");
				tmpValues.put("s_pos_payment_amt", money);
				tmpValues.put("s_pos_payment_acc_no", sPromptPayAccNo);
				tmpValues.put("s_pos_payment_acc_ref", sPromPayName);
				tmpValues.put("s_cuacc", _Global.getUserEmail());
				tmpValues.put("s_orgcode",_Global.getOrgCode());
				tmpValues.put("s_company",_Global.getCompanyCode());
				db2.AddPaymentsInDb(rowID, tmpValues);
			}

			if (boolWallet) {

				money = String.format("%.2f", dTotalDiffDeposit);
				ContentValues tmpValues = new ContentValues();
				tmpValues.put("my_pos_new_or_view", "");
				tmpValues.put("s_pos_payment_type", "Wallet");
				tmpValues.put("s_pos_payment_amt", money);
				tmpValues.put("s_cuacc", _Global.getUserEmail());
				tmpValues.put("s_orgcode",_Global.getOrgCode());
				tmpValues.put("s_company",_Global.getCompanyCode());
				db2.AddPaymentsInDb(rowID, tmpValues);
			}
			db2.close();

		}
	}
    
	/**
	 * Finds the POS head for posGid, takes its s_gid and hands it, with docRef and posGid, to
	 * dbSO.UpdateDocRefAndClose. If the cursor is null or empty, no update is made, and both
	 * helpers are still closed.
	 */
	public void updateDocRef(String docRef, String posGid) {
		dbSO dbso = new dbSO(this);
		dbPOS dbpos = new dbPOS(this);
		Cursor cSo = dbpos.getPosHead(posGid);
		if (cSo != null) {
			if (cSo.getCount() > 0) {
				cSo.moveToFirst();
				dbso.UpdateDocRefAndClose(docRef, cSo.getString(cSo.getColumnIndex("s_gid")), posGid);
			}
			cSo.close();
		}
		dbso.close();
		dbpos.close();

	}

	/**
	 * Same lookup as updateDocRef, but the reference is written through dbQS instead of dbSO.
	 */
	public void updateDocRefQS(String docRef, String posGid) {
		dbQS dbso = new dbQS(this);
		dbPOS dbpos = new dbPOS(this);
		Cursor cSo = dbpos.getPosHead(posGid);
		if (cSo != null) {
			if (cSo.getCount() > 0) {
				cSo.moveToFirst();
				dbso.UpdateDocRefAndClose(docRef, cSo.getString(cSo.getColumnIndex("s_gid")), posGid);
			}
			cSo.close();
		}
		dbso.close();
		dbpos.close();

	}

	/**
	 * Reads every row of the POS report, computes a growth figure for each customer and writes it
	 * back through InsertPosReport on the same helper.
	 */
	private void getDataSaveReportSaleByCus() {
		dbPOS db = new dbPOS(this);
		Cursor cRe = db.getPosReport();
		if (cRe != null) {
			int icCount = cRe.getCount();
			// The cursor is moved to the first row before the count check, and moveToNext then
			// advances it once per loop pass.
			cRe.moveToFirst();
			if (icCount > 0) {
				for (int i = 0; i < icCount; i++) {
					String cusName = cRe.getString(cRe
							.getColumnIndex("s_pos_head_gperson_name"));
					double YTD = cRe.getDouble(cRe.getColumnIndex("SaveYTD"));
					double L_YTD = cRe.getDouble(cRe
							.getColumnIndex("SaveLY_YTD"));
					double TOTAL_L_YTD = cRe.getDouble(cRe
							.getColumnIndex("SaveTOTAL_LY"));
					double GROWTH_DAY = 0;

					// Growth is a fraction, since multiplying by 100 and then dividing by 100
					// cancels out. Example: YTD 1200 and last year 1000 gives (200/1000*100)/100 =
					// 0.2. When last year is zero or negative, growth stays 0, which avoids
					// dividing by zero.
					if (L_YTD > 0)
						GROWTH_DAY = ((((YTD - L_YTD) / L_YTD) * 100)) / 100;

					db.InsertPosReport(cusName, YTD, L_YTD, TOTAL_L_YTD,
							GROWTH_DAY);
					cRe.moveToNext();
				}

			}

		}
	}

	/**********************************************************************************************/
    // Add item from barcode
    public void onClickAddItemFromBar(View view) {

        // In view-only mode no handlers are set and no dialog opens; only a toast is shown.
        if(!_Global.boolPageViewOnly)
        {
            mHandlerItemDetails = new Handler()
            {
                public void handleMessage(Message msg)
                {
                    RefreshAllItems();
                }
            };
            //
            mHandlerScanMore = new Handler()
            {
                public void handleMessage(Message msg)
                {
                    ScanProdBarcode();
                }
            };

            // All fields are empty so the dialog opens for a new item instead of an existing row.
            Bundle infoBundle = new Bundle();
            infoBundle.putString("barcode", "");
            infoBundle.putString("pdname", "");
            infoBundle.putString("price", "");
            infoBundle.putString("qty", "");
            infoBundle.putString("unit", "");
            infoBundle.putString("code", "");
            infoBundle.putString("prod_row", "");
            getItemDetailsDialog(infoBundle);
        }
        else
        {
            Toast.makeText(getApplicationContext(), "Page View Only",
                    Toast.LENGTH_LONG).show();
        }
    }
	
	/**********************************************************************************************/
	public void GetItemDetails(int modelRow, Bundle BundleName)
	{
  		// Records which row the dialog is for before opening it with the caller's bundle.
  		intSelectedItem = modelRow;
  		
        mHandlerItemDetails = new Handler()
        {
            public void handleMessage(Message msg)
            {
            	RefreshAllItems();
            }
        };
  		
        getItemDetailsDialog(BundleName);
	}

	public void onClickItemDetails(View v) {

        String strProdDesc = "";
        String stock_unit = "";
        double stock_org_qty = 0;
        double stock_shop_qty = 0;
        double stock_user_qty = 0;
        String stock_org_status = "";
        String stock_shop_status = "";
        String stock_user_status = "";
        String type_prod = "";

        if(!_Global.boolPageViewOnly)
        {
            // The clicked view sits two levels below its TableRow, and the row's tag holds its
            // one-based position as text. A tag that is not numeric makes parseInt throw.
            intSelectedItem = Integer.parseInt(((TableRow) v
                    .getParent().getParent()).getTag().toString());


            mHandlerItemDetails = new Handler()
            {
                public void handleMessage(Message msg)
                {
                    RefreshAllItems();
                }
            };

            int row = intSelectedItem - 1;
            TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
            TableRow tableRow = (TableRow)tl.getChildAt(row);
            TextView tvBarcode = (TextView)tableRow.findViewById(R.id.textItemBarcode);
            TextView tvName = (TextView)tableRow.findViewById(R.id.textItemName);
            TextView tvPriceQty = (TextView)tableRow.findViewById(R.id.textItemQtyAndPrice);
            TextView tvUnit = (TextView)tableRow.findViewById(R.id.textUnitname);
            TextView tvDesc = (TextView)tableRow.findViewById(R.id.textDetail);
            strProdDesc = tvDesc.getText().toString();
            TextView tvBarcodeValue = (TextView)tableRow.findViewById(R.id.textValBarcode);
            TextView tvCodeValue = (TextView)tableRow.findViewById(R.id.textValCode);
            String barcode = tvBarcodeValue.getText().toString().trim();
            String code = tvCodeValue.getText().toString().trim();
            String unitName = tvName.getText().toString().trim();
            String unit = tvUnit.getText().toString().trim();
            // The quantity-and-price text must contain "@" with one separator character before it.
            // Example: "2 @ 35.00" gives index 2, price "35.00" from position 3 and qty "2" from
            // positions 0 to 1. Text without "@" makes substring throw.
            String strPriceQty = String.valueOf(tvPriceQty.getText());
            int intLastQty =  strPriceQty.indexOf("@");
            String price = strPriceQty.substring(intLastQty + 1).trim();
            String qty   = strPriceQty.substring(0, intLastQty - 1).trim();


            // Stock figures come from the product record for the row's code. If no product
            // matches, the stock fields stay empty or zero.
            dbProduct db = new dbProduct(ctx);
            Cursor cPd = db.getProductByCode(code);
            if(cPd != null)
            {
                cPd.moveToFirst();
                if(cPd.getCount() > 0)
                {
                    stock_unit = cPd.getString(cPd.getColumnIndex("s_gprod_unitm"));
                    stock_org_qty = cPd.getDouble(cPd.getColumnIndex("gprod_qty_by_org"));
                    stock_shop_qty = cPd.getDouble(cPd.getColumnIndex("gprod_qty_by_shop"));
                    stock_user_qty = cPd.getDouble(cPd.getColumnIndex("gprod_qty_by_cuacc"));
                    stock_org_status = cPd.getString(cPd.getColumnIndex("gprod_qty_org_status"));
                    stock_shop_status = cPd.getString(cPd.getColumnIndex("gprod_qty_shop_status"));
                    stock_user_status = cPd.getString(cPd.getColumnIndex("gprod_qty_cuacc_status"));
                    type_prod = cPd.getString(cPd.getColumnIndex("s_gprod_type"));
                    // Null status columns are turned into empty strings so the bundle never
                    // carries null statuses.
                    if(stock_org_status == null) stock_org_status = "";
                    if(stock_shop_status == null) stock_shop_status = "";
                    if(stock_user_status == null) stock_user_status = "";
                }
                cPd.close();
            }
            db.close();

            Bundle infoBundle = new Bundle();
            infoBundle.putString("barcode", barcode);
            infoBundle.putString("code", code);
            infoBundle.putString("pdname", unitName);
            infoBundle.putString("price", price);
            infoBundle.putString("qty", qty);
            infoBundle.putString("unit", unit);
            infoBundle.putString("description", strProdDesc);
            infoBundle.putString("stock_unit", stock_unit);
            infoBundle.putString("stock_org_qty", CsgProviderHelper.Format(1, stock_org_qty));
            infoBundle.putString("stock_shop_qty", CsgProviderHelper.Format(1, stock_shop_qty));
            infoBundle.putString("stock_user_qty", CsgProviderHelper.Format(1, stock_user_qty));
            infoBundle.putString("stock_org_status", stock_org_status);
            infoBundle.putString("stock_shop_status", stock_shop_status);
            infoBundle.putString("stock_user_status", stock_user_status);
            infoBundle.putString("type_prod", type_prod);

            TextView tvRow = (TextView)tableRow.findViewById(R.id.txtRowID);
            String prod_row = tvRow.getText().toString().trim();
            infoBundle.putString("prod_row", prod_row);

            ImageView iconPromotion = (ImageView)tableRow.findViewById(R.id.imgPromotion);
            // In edit mode the promotion entry is only a "1"/"0" flag, taken from whether the
            // row's promotion icon is shown.
            if(iconPromotion.getVisibility() == View.VISIBLE)
            {
                infoBundle.putString("promotion", "1");
            }
            else
            {
                infoBundle.putString("promotion", "0");
            }

            getItemDetailsDialog(infoBundle);
        }
        else
        {
            // View-only path: reads the same row fields but shows a plain alert through
            // ViewItemDetails instead of the edit dialog.
            intSelectedItem = Integer.parseInt(((TableRow) v
                    .getParent().getParent()).getTag().toString());


            mHandlerItemDetails = new Handler()
            {
                public void handleMessage(Message msg)
                {
                    RefreshAllItems();
                }
            };

            int row = intSelectedItem - 1;
            TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
            TableRow tableRow = (TableRow)tl.getChildAt(row);
            TextView tvBarcode = (TextView)tableRow.findViewById(R.id.textItemBarcode);
            TextView tvName = (TextView)tableRow.findViewById(R.id.textItemName);
            TextView tvPriceQty = (TextView)tableRow.findViewById(R.id.textItemQtyAndPrice);
            TextView tvUnit = (TextView)tableRow.findViewById(R.id.textUnitname);
            TextView tvBarcodeValue = (TextView)tableRow.findViewById(R.id.textValBarcode);
            TextView tvCodeValue = (TextView)tableRow.findViewById(R.id.textValCode);
            String barcode = tvBarcodeValue.getText().toString().trim();
            String code = tvCodeValue.getText().toString().trim();
            String unitName = tvName.getText().toString().trim();
            String unit = tvUnit.getText().toString().trim();
            String strPriceQty = String.valueOf(tvPriceQty.getText());
            int intLastQty =  strPriceQty.indexOf("@");
            String price = strPriceQty.substring(intLastQty + 1).trim();
            String qty   = strPriceQty.substring(0, intLastQty - 1).trim();

            Bundle infoBundle = new Bundle();
            infoBundle.putString("barcode", barcode);
            infoBundle.putString("pdname", unitName);
            infoBundle.putString("price", price);
            infoBundle.putString("qty", qty);
            infoBundle.putString("unit", unit);
            infoBundle.putString("code", code);

            TextView tvRemark = (TextView)tableRow.findViewById(R.id.txtSumDiscount);
            ImageView iconPromotion = (ImageView)tableRow.findViewById(R.id.imgPromotion);
            // Here the promotion entry carries the row's discount text, or an empty string.
            // ViewItemDetails needs this key set, because it calls isEmpty on the value.
            if(iconPromotion.getVisibility() == View.VISIBLE)
            {
                infoBundle.putString("promotion", tvRemark.getText().toString().trim());
            }
            else
            {
                infoBundle.putString("promotion", "");
            }

            ViewItemDetails(infoBundle);
        }
	}

	/**
	 * Builds a read-only alert from the bundle's item fields. The promotion text is added as a
	 * last line only when it is not empty.
	 */
	private void ViewItemDetails(Bundle infoBundle)
	{
		String barCode = infoBundle.getString("barcode");
		String code = infoBundle.getString("code");
		String name = infoBundle.getString("pdname");
		String price = infoBundle.getString("price");
		String qty = infoBundle.getString("qty");
		String unit = infoBundle.getString("unit");

		AlertDialog.Builder adb = new AlertDialog.Builder(POS1Activity.this);
        adb.setTitle("Item Detail");
        String strDetail = "Barcode : " + barCode + "\nCode : " + code + "\nProduct : "
			+ name + "\nPrice : " + price + "\nQTY : "
			+ qty + "\nUNIT : " + unit;
        adb.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog,
                            int which) {
                        dialog.dismiss();
                    }
        });
        String promotionRemark = infoBundle.getString("promotion");
        if(!promotionRemark.isEmpty())
        {
            strDetail = strDetail + "\n" + promotionRemark;
        }
        adb.setMessage(strDetail);
        adb.show();
	}
	
	/**********************************************************************************************/
	/**
     * Show the dialog
     */
    private void getItemDetailsDialog(Bundle infoBundle) {
        // DialogFragment.show() will take care of adding the fragment
        // in a transaction. We also want to remove any currently showing
        // dialog, so make our own transaction and take care of that here.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // A dialog already shown under the "dialog" tag is removed in the same transaction, so
        // only one item dialog is on screen at a time.
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        // Adding the transaction to the back stack means Back undoes it and restores any dialog
        // that was removed.
        ft.addToBackStack(null);

        // Create the fragment and show it as a dialog.
        ItemDetailsDialog newFragment = ItemDetailsDialog.newInstance(1, android.R.style.Theme_Holo_Light_Dialog, infoBundle);
        newFragment.show(ft, "dialog");

    }
    /**********************************************************************************************/

	private void addItems(String barcode, String code, double price, double qty, String unit, String _product_type, String productDesc) {

		getLayoutInflater();

        TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);

        boolean isItemAdded = false;

        // Product type "3" also calls ShowWht before the item is stored.
        if (_product_type.equalsIgnoreCase("3")) {
            ShowWht();
        }

        dbPOSTemp dbPosTemp = new dbPOSTemp(
                POS1Activity.this);

        // Scans the table rows for one whose barcode text matches, ignoring case. Children that
        // are not TableRows are skipped.
        for (int i = 0; i < tlInvItems.getChildCount(); i++) {
            View child = tlInvItems.getChildAt(i);
            if (child instanceof TableRow) {
                TextView Tmpbar = (TextView) ((TableRow) child)
                        .findViewById(R.id.textItemBarcode);
                if (Tmpbar.getText().toString().equalsIgnoreCase(barcode)) {
                    isItemAdded = true;
                    dbProduct db = new dbProduct(this);
                    String gprod_unitm = db.getUnitSale(barcode);

                    // findViewById on the activity returns the first textDetail view in the
                    // layout, which is not necessarily the matched row's view.
                    TextView prodDesc = (TextView) findViewById(R.id.textDetail);
                    prodDesc.setText(productDesc);

                    // A match still stores a new temp item with the product's sale unit for both
                    // unit arguments; the loop stops at the first match.
                    dbPosTemp.AddPosItem(barcode, code, 1,
                            price, qty, gprod_unitm, gprod_unitm, null, unit,
                            _product_type, productDesc);
                    break;
                }
            }
        }
        // Only a barcode with no row yet hides the empty-table hint and raises iMemRowCount. Both
        // paths store the item the same way.
        if (!isItemAdded) {
            dbProduct db = new dbProduct(this);
            String gprod_unitm = db.getUnitSale(barcode);

            dbPosTemp.AddPosItem(barcode, code, 1, price,
                    qty, gprod_unitm, gprod_unitm, null, unit, _product_type,
                    productDesc);

            RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
            rlitemHint.setVisibility(View.GONE);
            iMemRowCount++;
        }
        //
        RefreshAllItems();
    }
	
    /**********************************************************************************************/

	public void onClickTotal(View view) 
	{
		
		ImageView close = (ImageView) findViewById(R.id.imgTotalLookup);
		RelativeLayout rlTotal = (RelativeLayout) findViewById(R.id.rlTotal); 	
		// INVISIBLE and GONE both count as collapsed, so the first tap always expands. Collapsing
		// uses GONE so the panel stops taking space.
		if(rlTotal.getVisibility() == View.INVISIBLE || rlTotal.getVisibility() == View.GONE){
			rlTotal.setVisibility(View.VISIBLE);
			close.setImageResource(R.drawable.reduce);
		}else{
			rlTotal.setVisibility(View.GONE);
			close.setImageResource(R.drawable.expand);
		}
		rlTotal.requestLayout();
	}
	
	/**********************************************************************************************/	
	private void deleteItem(int intRowIndex)
	{
		// delete at tableRow
		getLayoutInflater();
		TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
		dbPOSTemp dbPosTemp = new dbPOSTemp(POS1Activity.this);
        
		// The position is one-based, like intSelectedItem. The temp item is deleted by the key in
		// the row's txtRowID text, not by its position in the table.
		int row = intRowIndex -1;
		View child = tlInvItems.getChildAt(row);
		// A position with no TableRow deletes nothing, but the table is still refreshed.
		if (child instanceof TableRow) {
			TextView rowID = (TextView) ((TableRow) child)
					.findViewById(R.id.txtRowID);
			String str = rowID.getText().toString().trim();
			dbPosTemp.deleteItemByID(str);
		}
        
        RefreshAllItems();
	}

    /*
     * Runs a sale screen whose fields hold the running totals, the received and change amounts and the
     * counts of received notes for the current sale. ResetItems zeroes these fields, empties the item
     * table, resets the total labels and payment inputs, and clears the temporary tables through
     * dbPOSTemp. On each resume, view-only mode always rebuilds the item table, while normal mode
     * reloads only while no rows are held. After that, onResume may call checkOpenGa and starts
     * Bluetooth barcode detection. Each item row gets its number label from its view tag.
     */

    private void ResetItems() {
        TableLayout tlayout = findViewById(R.id.tlInvItems);
        tlayout.removeAllViews();

        CsgProviderHelper.resetAmtToSmartFormat(true);

        dSumQty = 0;
        dTotalPaidAmt = 0;
        dTempAmt = 0;
        dTotalEarnedAmt = 0;
        dTotalDiffDeposit = 0;
        dTotalNet = 0;
        TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
        TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
        TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
        TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
        TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);

        textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
        textTotalPaidAmt.setText((CsgProviderHelper.Format(1, dTotalPaidAmt)));
        textVATAmt.setText(CsgProviderHelper.Format(1, 0.0));

        textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));

        TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);

        // The net label copies the text just written to the paid label, so both show the same
        // formatted zero after a reset.
        textNetAmt.setText(textTotalPaidAmt.getText());

        // The big total label shows dTotalDiffDeposit, which was reset to zero above.
        textBigTotalAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));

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
        TextView txtdetailpay = (TextView) findViewById(R.id.Detailpay);
        TextView txtotp = (TextView) findViewById(R.id.txtotp);
        TextView txtdetailpay2 = (TextView) findViewById(R.id.Detailpay2);
        txtPayType.setText("");
        txtPayType.setVisibility(View.GONE);
        txtcredit.setVisibility(View.GONE);
        txtotp.setVisibility(View.GONE);
        txtdetailpay.setText("");
        txtdetailpay2.setText("");

        EditText edt_credit = (EditText) findViewById(R.id.edtCredit);
        EditText edt_moneycradit = (EditText) findViewById(R.id.editMoneyCredit);
        EditText edt_moneycash = (EditText) findViewById(R.id.editMoney);
        // Both money fields restart at "0.00", while the credit field is left empty.
        edt_moneycradit.setText("0.00");
        edt_credit.setText("");
        edt_moneycash.setText("0.00");

        // Clear the temporary sale tables
        dbPOSTemp dbpos = new dbPOSTemp(this);
        dbpos.resetTables();

    }


    // The OK button is always hidden, whatever value is passed
    public void showButtonOK(boolean bValue) {
        TextView textButtonOK = (TextView) findViewById(R.id.textButtonOK);
        textButtonOK.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // View-only mode clears and rebuilds the table on every resume. Normal mode loads items
        // and header only once, while nothing is held.
        if (_Global.boolPageViewOnly != false) {
            RefreshAllItems();
            RefreshPayment3();
        } else {
            // Reload only when no rows are held yet
            if (iMemRowCount == 0) {
                ReloadAllItems();
                RefreshHeader();
                RefreshPayment3();
            }

        }

        // checkOpenGa runs only outside view-only mode, when the package name differs from this
        // literal (ignoring case), and while isOpenGa is false.
        if(!_Global.boolPageViewOnly && !_Global.getPackageName().equalsIgnoreCase("com.solverex.crystalpos")
                && !isOpenGa){
            checkOpenGa();
        }
        // A new scanner object is made on every resume.
        ScanbarcodeBluetooth blueScanner = new ScanbarcodeBluetooth();
        blueScanner.DetectScanBarcodeBluetooth();
    }

    /**
     * Writes the view's tag plus a period into its textItemNum label, so tag "3" shows "3.". The
     * tag must be a String, or the cast throws.
     */
    public void AddItemNumber(View v) {
        String strCount = (String) v.getTag();
        TextView tvItem = (TextView) v.findViewById(R.id.textItemNum);
        tvItem.setText(strCount + ".");
    }

    /**
     * Emptying the table first means it holds only the rows that ReloadAllItems adds.
     */
    private void RefreshAllItems() {
        TableLayout tlayout = findViewById(R.id.tlInvItems);
        tlayout.removeAllViews();
        ReloadAllItems();
    }
    /**
     * Turns off the cash amount field editMoney, the same field ResetItems sets to "0.00".
     */
    private void EditMoneyIsDisable()
    {
        EditText amountpayment = (EditText)  findViewById(R.id.editMoney);
        amountpayment.setEnabled(false);
    }

    /*
     * Loads the point-of-sale item list and its totals into this activity from the local temp
     * database. It works in one of two modes: a read-only view of a saved document, or the cart that
     * is being edited. ReloadAllItems picks the mode from _Global.boolPageViewOnly and inflates one
     * table row per item record into tlInvItems. It adds up quantity, paid amount and withholding-tax
     * base in the instance fields, then applies discount, VAT, deposit and withholding arithmetic and
     * writes the results to the summary views. Header data such as customer, VAT mode, deposit,
     * forwarding, images and withholding tax is read only in view mode.
     */

    /**
     * Holds the running totals of the current sale in instance fields, so any code that reads them
     * after ReloadAllItems sees the values from the last reload.
     */


    /**
     * Rebuilds the item rows and every total. It resets the withholding accumulators first and
     * hides the withholding UI, so ShowWht only runs again when an item of type "3" turns up.
     */
    private void ReloadAllItems() {
        HideWht();
        dTotalWht = 0;
        dDcWht = 0;
        dAllWht = 0;
        dWhtAfDc = 0;

        // View mode reads the saved head and the item view; edit mode reads only the editable item
        // list and keeps the header state already in the fields.
        if(_Global.boolPageViewOnly) {
            dbPOSTemp DB_PosTemp = new dbPOSTemp(this);
            Cursor cItems = DB_PosTemp.getPOSItemsView();
            EditMoneyIsDisable();
            String runing_num = cItems.getString(cItems.getColumnIndex("s_pos_item_head_internal_number"));
            String s_docdate = cItems.getString(cItems.getColumnIndex("s_docdate"));

            s_docdate = _Global.toInputDateFormat(s_docdate,null, null);
            TextView textXSactDate = (TextView) findViewById(R.id.textXSactDate);
            textXSactDate.setText(s_docdate);

            TextView textVatRate  = (TextView) findViewById(R.id.textVATRate);
            int count=0;
            // If the head cursor is null or empty, count stays 0 and the whole block below is
            // skipped, including the item rows.
            Cursor c = DB_PosTemp.getPOSHead();

            if (c != null) {
                count = c.getCount();
                c.moveToFirst();
            }
            if(count>0) {

                // Every "@" is removed from the book code before it is shown.
                String sBook =c.getString(c.getColumnIndex("s_book")).replace("@","");
                String sRefType = c.getString(c.getColumnIndex("s_ref_type"));
                EditMoneyIsDisable();

                TextView textRefType = (TextView) findViewById(R.id.textRefType);
                textRefType.setText(sRefType);

                TextView textXSactBook = (TextView) findViewById(R.id.textXSactBook);
                textXSactBook.setText(sBook);
                TextView textXSactRunning = (TextView) findViewById(R.id.textXSactRunning);
                // Shows only the part after the first "/". For example, "A/15" gives "15". With no
                // "/", indexOf returns -1, so the substring starts at 0 and the whole string is
                // shown.
                String running_num = runing_num.substring(runing_num.indexOf("/")+1);
                textXSactRunning.setText(running_num);

                //ดึงข้อมูลลูกค้า
                RelativeLayout rlMember  = (RelativeLayout) findViewById(R.id.rlMember);
                TextView txtMemberDetail = (TextView) findViewById(R.id.txtMemberDetail);
                String mbCode = c.getString(c.getColumnIndex("s_member_contact_id"));
                String mbName = c.getString(c.getColumnIndex("s_member_name"));
                // A null member code counts as empty, and an empty code hides the member panel.
                if (mbCode == null) {
                    mbCode = "";
                }
                if (mbCode.isEmpty() == false) {
                    txtMemberDetail.setText(mbCode + " " + mbName);
                    rlMember.setVisibility(View.VISIBLE);
                } else {
                    rlMember.setVisibility(View.GONE);
                }

                EditText editQS = (EditText) findViewById(R.id.editQS);
                editQS.setText(c.getString(c.getColumnIndex("s_pos_head_qs_ref_num")));

                //Remark
                EditText editRemark = (EditText) findViewById(R.id.editRemark);
                //สาขา
                EditText txtBranchCode = (EditText) findViewById(R.id.txtBranchCode);

                String branch = c.getString(c.getColumnIndex("s_contact_branch"));
                String remark = c.getString(c.getColumnIndex("s_contact_remark"));
                LinearLayout llDetailCustomer = (LinearLayout) findViewById(R.id.llDetailCustomer);

                // A null branch becomes "00000" and a null remark becomes "". The customer detail
                // panel then opens only when a remark exists or the branch is something other than
                // "00000".
                if (branch == null) {
                    branch = "00000";
                }
                if (remark == null) {
                    remark = "";
                }

                if (!remark.isEmpty() || !branch.equalsIgnoreCase("00000")) {
                    llDetailCustomer.setVisibility(View.VISIBLE);
                }

                editRemark.setText(remark);
                txtBranchCode.setText(branch);

                String s_code = c.getString(c.getColumnIndex("s_pos_head_gperson_code"));
                String s_name = c.getString(c.getColumnIndex("s_pos_head_gperson_name"));
                String s_taxid = c.getString(c.getColumnIndex("s_pos_head_gperson_taxid"));
                String tid = c.getString(c.getColumnIndex("pos_head_tid"));
                String s_branch_code = c.getString(c.getColumnIndex("s_pos_head_gperson_branch"));
                String s_branch_name = c.getString(c.getColumnIndex("s_pos_head_gperson_branch_name"));

                CheckBox CheckInclude = (CheckBox) findViewById(R.id.CheckInclude);
                TextView txtNameVat = (TextView) findViewById(R.id.txtNameVat);

                String vatIncluded = c.getString(c.getColumnIndex("s_pos_head_vat_included"));
                dVATRate = c.getDouble(c.getColumnIndex("s_pos_head_vat_rate"));
                String vatType = c.getString(c.getColumnIndex("s_pos_head_vat_type"));
                RadioGroup rdGroupVat = (RadioGroup) findViewById(R.id.rdGroupVat);

                // VAT type "4" forces the rate to 0 and hides the VAT selector and both VAT rows.
                // Every VAT formula below then yields zero VAT.
                if (vatType.equalsIgnoreCase("4")) {
                    RadioButton rdVatOut = (RadioButton) findViewById(R.id.rdVatOut);
                    rdVatOut.setChecked(true);
                    rdGroupVat.setVisibility(View.GONE);
                    dVATRate = 0;
                    TableRow rwVatTable = (TableRow) findViewById(R.id.rwVatTable);
                    TableRow rwVatRate = (TableRow) findViewById(R.id.rwVatRate);
                    rwVatTable.setVisibility(View.GONE);
                    rwVatRate.setVisibility(View.GONE);
                } else {
                    rdGroupVat.setVisibility(View.VISIBLE);
                    rdGroupVat.setEnabled(false);
                    // "%.0f" drops the decimals, so a rate of 7.0 shows as "VAT 7%".
                    textVatRate.setText(String.format("VAT %.0f", dVATRate) + "%");
                    RadioButton rdVatIn = (RadioButton) findViewById(R.id.rdVatIN);
                    RadioButton rdVatOut = (RadioButton) findViewById(R.id.rdVatOut);

                    // "N" means prices exclude VAT. In that case CheckInclude is checked and
                    // boolInclude is false; any other value marks prices as VAT-inclusive.
                    if (vatIncluded.equalsIgnoreCase("N")) {
                        boolInclude = false;
                        CheckInclude.setChecked(true);
                        rdVatOut.setChecked(true);
                    } else {
                        boolInclude = true;
                        CheckInclude.setChecked(false);
                        rdVatIn.setChecked(true);
                    }
                }

                TextView textMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
                TextView textCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
                TextView textCusName = (TextView) findViewById(R.id.textCusName);
                TextView textCusBranch = (TextView) findViewById(R.id.textCusBranch);
                TextView textCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
                EditText textCusTid = (EditText) findViewById(R.id.textCusTid);
                TextView textBigChangeAmt = (TextView) findViewById(R.id.textBigChangeAmt);

                double q_numbch = c.getDouble(c.getColumnIndex("s_pos_head_change_amt"));

                dDiscountNumber = c.getDouble(c.getColumnIndex("s_pos_head_discount_number"));
                dDiscountPercent = c.getDouble(c.getColumnIndex("s_pos_head_discount_percent"));

                EditText edtNumber = (EditText) findViewById(R.id.edtNumber);
                EditText edtPercent = (EditText) findViewById(R.id.edtPercent);

                // A negative stored change is shown as 0 in the big change display.
                if (q_numbch < 0) {
                    textBigChangeAmt.setText(CsgProviderHelper.Format(1, 0));
                } else {
                    textBigChangeAmt.setText(CsgProviderHelper.Format(1, q_numbch));
                }

                // Sets the label again after the VAT branch, so type "4" ends up showing "VAT 0%".
                textVatRate.setText(String.format("VAT %.0f", dVATRate) + "%");
                textMemBarcode.setText(s_code);
                textCusTaxID.setText(s_taxid);
                textCusName.setText(s_name);
                textCusBranch.setText(s_branch_code);
                textCusBranchName.setText(s_branch_name);

                // The tax-id field is made non-focusable and its hint is cleared, so in view mode
                // it only shows the stored value.
                textCusTid.setFocusable(false);
                textCusTid.setHint("");
                textCusTid.setText(tid);

                //จัดการกับเงินมัดจำ
                dDeposit = c.getDouble(c.getColumnIndex("s_pos_head_deposit_total_paid_amt"));
                dDepositBalance = c.getDouble(c.getColumnIndex("s_pos_head_deposit_balance"));
                String s_deposit_doc = c.getString(c.getColumnIndex("s_pos_head_deposit_doc"));
                TextView textDepositDoc = (TextView) findViewById(R.id.textDepositDoc);
                TextView textDepositNum = (TextView) findViewById(R.id.textDepositNum);
                textDepositDoc.setTextColor(Color.BLACK);
                textDepositDoc.setText(s_deposit_doc);
                textDepositNum.setText(CsgProviderHelper.Format(1, dDeposit));

                // The deposit zone and the invoice reference row are made visible only when the
                // deposit is positive and the layout has no radioDeposit view.
                if (dDeposit > 0) {
                    CheckBox radioDeposit  = (CheckBox) findViewById(R.id.radioDeposit);
                    if(radioDeposit==null) {
                        LinearLayout reczoneDeposit = (LinearLayout) findViewById(R.id.reczoneDeposit);
                        reczoneDeposit.setVisibility(View.VISIBLE);
                        RelativeLayout rlRefInv  = (RelativeLayout) findViewById(R.id.rlRefInv);
                        rlRefInv.setVisibility(View.VISIBLE);
                    }
                }

                EditText editInv = (EditText) findViewById(R.id.editInv);
                editInv.setText(c.getString(c.getColumnIndex("s_pos_head_so_ref_num")));

                //ForWard-Buy
                RelativeLayout rlFwOrg = (RelativeLayout) findViewById(R.id.rlFwOrg);
                ImageView imgSendInv = (ImageView) findViewById(R.id.imgSendInv);
                String sentByApp = c.getString(c.getColumnIndex("s_deat_send_by_app"));
                String sentByEmail = c.getString(c.getColumnIndex("s_deat_send_by_email"));
                String destCuacc = c.getString(c.getColumnIndex("s_dest_cuacc"));
                String destOrgcode = c.getString(c.getColumnIndex("s_dest_orgcode"));
                CheckBox ckApp = (CheckBox) findViewById(R.id.ckApp);
                CheckBox ckEmail = (CheckBox) findViewById(R.id.ckEmail);
                EditText txtCusOrgcode = (EditText) findViewById(R.id.txtCusOrgcode);
                EditText edtCusCuacc = (EditText) findViewById(R.id.edtCusCuacc);
                TextView textOrgcode = (TextView) findViewById(R.id.textOrgcode);
                // Missing forwarding values default to "" for the destinations and "0" for the
                // send flags. Only the exact string "1", in any case, turns a send flag on.
                if (destOrgcode == null) {
                    destOrgcode = "";
                }
                if (destCuacc == null) {
                    destCuacc = "";
                }
                if (sentByApp == null) {
                    sentByApp = "0";
                }
                if (sentByEmail == null) {
                    sentByEmail = "0";
                }

                boolean byEmail = false;
                boolean byApp = false;

                if (sentByEmail.equalsIgnoreCase("1")) {
                    byEmail = true;
                }
                if (sentByApp.equalsIgnoreCase("1")) {
                    byApp = true;
                }

                // The forwarding panel stays hidden in both cases. isFw and the field contents
                // still record whether a destination exists, and the org-code field is shown only
                // when an org code is present.
                if (destOrgcode.isEmpty() && destCuacc.isEmpty()) {
                    rlFwOrg.setVisibility(View.GONE);
                    txtCusOrgcode.setText("");
                    edtCusCuacc.setText("");
                    isFw = false;
                } else {
                    rlFwOrg.setVisibility(View.GONE);
                    isFw = true;

                    if (!destOrgcode.isEmpty()) {
                        txtCusOrgcode.setVisibility(View.VISIBLE);
                        textOrgcode.setVisibility(View.VISIBLE);
                    } else {
                        txtCusOrgcode.setVisibility(View.GONE);
                        textOrgcode.setVisibility(View.GONE);
                    }

                    txtCusOrgcode.setText(destOrgcode);
                    edtCusCuacc.setText(destCuacc);

                    ckApp.setChecked(byApp);
                    ckEmail.setChecked(byEmail);

                    // The send-by checkboxes are disabled so the saved choices cannot be changed
                    // while viewing.
                    ckApp.setEnabled(false);
                    ckEmail.setEnabled(false);

                }

                loadForwardBuy(runing_num);

                dDepVatRate = c.getDouble(c.getColumnIndex("s_pos_head_deposit_vat_rate"));
                sIsPrintSlip = c.getString(c.getColumnIndex("printer_slip"));
                // A missing printer_slip value is read as "0".
                if(sIsPrintSlip==null)sIsPrintSlip="0";

                String s_imgData = c.getString(c.getColumnIndex("s_main_image"));
                String s_imgcus = c.getString(c.getColumnIndex("s_pos_head_customer_image"));
                String trs_img = c.getString(c.getColumnIndex("s_pos_head_transfer_image"));
                // The slot numbers match the img indices described at the field. The check below
                // reads slot 2, the transfer image, to decide whether to show the deposit photo.
                setImgBill(s_imgData,0);
                setImgBill(s_imgcus,1);
                setImgBill(trs_img,2);

                if(img.get(2)!=null) {
                    ImageView imgPhotoDeposit = (ImageView) findViewById(R.id.imgPhotoDeposit);
                    imgPhotoDeposit.setVisibility(View.VISIBLE);
                }


                sSCNRefs = c.getString(c.getColumnIndex("s_ref_by_list"));
                TextView txtSCN = (TextView) findViewById(R.id.txtSCN);
                txtSCN.setText(getInvNum(sSCNRefs));

                //รายการสินค้า POS_ITEMS
                count=0;
                if (cItems != null) {
                    count = cItems.getCount();
                    cItems.moveToFirst();
                }
                // Totals are reset before the loop, so a reload never adds onto the previous sums.
                if (count > 0) {
                    iMemRowCount = count;
                    LayoutInflater inflater =  getLayoutInflater();
                    TableLayout tlInvItems = (TableLayout)findViewById(R.id.tlInvItems);

                    dSumQty = 0;
                    dTotalPaidAmt = 0;
                    dTotalDiffDeposit = 0;
                    dTotalProDiscount = 0;
                    dTotalWht = 0;
                    RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                    rlitemHint.setVisibility(View.GONE);

                    String proCode="";
                    for (int i = 0; i < count;i++){
                        TableRow tr = (TableRow) inflater.inflate(R.layout.tablerow_inv_items_promotion, tlInvItems, false);
                        // Every view in the row is tagged with the same 1-based position, the
                        // table's child count plus one at the moment the row is built.
                        tr.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                        //Barcode;
                        String sBarcode = cItems.getString(cItems.getColumnIndex("s_pos_item_barcode"));
                        // This local shadows the static sCode field within the loop. The displayed
                        // code is the barcode, or the item code when the barcode is empty.
                        String sCode = cItems.getString(cItems.getColumnIndex("s_pos_item_code"));
                        String sShowCode = sBarcode.isEmpty() ? sCode : sBarcode;

                        TextView textValBarCode  = (TextView) tr.findViewById(R.id.textValBarcode);
                        TextView textValCode = (TextView) tr.findViewById(R.id.textValCode);

                        textValBarCode.setText(sBarcode);
                        textValCode.setText(sCode);

                        TextView textItemBarcode = (TextView) tr.findViewById(R.id.textItemBarcode);
                        textItemBarcode.setText(sShowCode);
                        textItemBarcode.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                        TextView textItemName = (TextView) tr.findViewById(R.id.textItemName);
                        textItemName.setText( cItems.getString(cItems.getColumnIndex("s_pos_item_name")));
                        textItemName.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                        TextView textUnitname = (TextView) tr.findViewById(R.id.textUnitname);
                        textUnitname.setText(cItems.getString(cItems.getColumnIndex("s_unitm_name")));
                        textUnitname.setTag(Integer.toString(tlInvItems.getChildCount() + 1));


                        TextView textItemQtyAndPrice = (TextView) tr.findViewById(R.id.textItemQtyAndPrice);
                        textItemQtyAndPrice.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                        TextView textItemAmt = (TextView) tr.findViewById(R.id.textItemAmt);
                        textItemAmt.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                        TextView textCurrency  = (TextView) tr.findViewById(R.id.textCurrency);
                        String currency_code  =  _Global.getXSactBookCurrencyCode();
                        textCurrency.setText(currency_code);

                        double dItemQty = cItems.getDouble(cItems.getColumnIndex("s_pos_item_qty"));
                        double dItemPrice = cItems.getDouble(cItems.getColumnIndex("s_pos_item_price"));
                        textItemQtyAndPrice.setText(CsgProviderHelper.Format(2, dItemQty) + " @" + CsgProviderHelper.Format(2,dItemPrice));

                        ImageView imageItemsDetails = (ImageView) tr.findViewById(R.id.imageItemsDetails);
                        imageItemsDetails.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                        ImageView imageDeleteItem = (ImageView) tr.findViewById(R.id.imageDeleteItem);
                        imageDeleteItem.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                        String rowID = cItems.getString(cItems.getColumnIndex("_id"));
                        TextView txtRowId = (TextView) tr.findViewById(R.id.txtRowID);
                        txtRowId.setText(rowID);

                        //Discount Item
                        double dSumDiscount =  cItems.getDouble(cItems.getColumnIndex("s_promotion_item_sum_discount_number"));
                        String proCodeSale = cItems.getString(cItems.getColumnIndex("s_promotion_item_m_prod_sale_code"));
                        String proCodeFree = cItems.getString(cItems.getColumnIndex("s_promotion_item_m_prod_free_code"));
                        if(proCodeSale==null)proCodeSale="";
                        if(proCodeFree==null)proCodeFree="";
                        // Free-goods codes are joined with commas, and empty ones are skipped
                        // after the first. For example, "", "A:1", "", "B:2" gives "A:1,B:2".
                        if (proCode.isEmpty()) {
                            proCode = proCodeFree;
                        }else if (proCode.isEmpty() == false && proCodeFree.isEmpty() == false) {
                            proCode = proCode + "," + proCodeFree;
                        }

                        ImageView imgPromotion = (ImageView) tr.findViewById(R.id.imgPromotion);
                        TextView txtSumDiscount = (TextView) tr.findViewById(R.id.txtSumDiscount);

                        // A row with neither a sale nor a free promotion code shows 0.00.
                        // Otherwise it shows the item discount and the free-goods code.
                        if ((proCodeSale.isEmpty()) && (proCodeFree.isEmpty())) {
                            imgPromotion.setVisibility(View.GONE);
                            txtSumDiscount.setText(CsgProviderHelper.Format(2,0));
                        } else {
                            imgPromotion.setVisibility(View.VISIBLE);
                            txtSumDiscount.setText("Discount : " + CsgProviderHelper.Format(2,dSumDiscount) + "\n" + "ของแถม : " + proCodeFree);
                        }

                        // dItemPrice now holds the line's gross amount, and the row shows that
                        // amount minus the item discount.
                        dItemPrice = dItemPrice * dItemQty;
                        textItemAmt.setText(CsgProviderHelper.Format(1,dItemPrice - dSumDiscount));

                        // This is always true inside the view branch, so the delete icon is always
                        // hidden here.
                        if(_Global.boolPageViewOnly) {
                            textMemBarcode.setTextColor(Color.BLACK);
                            textItemName.setTextColor(Color.BLACK);
                            textItemQtyAndPrice.setTextColor(Color.BLACK);
                            imageDeleteItem.setVisibility(View.GONE);
                        }

                        String gped = cItems.getString(cItems.getColumnIndex("s_gprod_type"));
                        if(gped == null) gped = "";
                        // Items of product type "3" form the withholding base. They add their
                        // gross line amount, before the item discount, to dTotalWht.
                        if(gped.equalsIgnoreCase("3")) { //แสดงเฉพาะสินค้า WTX
                            ShowWht();
                            dTotalWht += dItemPrice;
                        }


                        //เพิ่มหมายเลขรายการ
                        AddItemNumber(tr);
                        tlInvItems.addView(tr);
                        dSumQty += dItemQty;
                        dTotalPaidAmt = dTotalPaidAmt + dItemPrice - dSumDiscount;
                        // The running total is rounded to two decimals after every row through a
                        // "#.00" format, so 33.333 becomes 33.33 before the next row is added.
                        dTotalPaidAmt =  Double.valueOf(new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(dTotalPaidAmt));

                        cItems.moveToNext();
                    }
                    TextView textTotalPaidAmt= (TextView) findViewById(R.id.textTotalPaidAmt);

                    TextView txtTotalNet = (TextView) findViewById(R.id.txtTotalNet);

                    // Both labels show the item sum before the header discount, and dTotalNet
                    // keeps that sum. The fixed header discount amount is subtracted only after
                    // that.
                    txtTotalNet.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
                    textTotalPaidAmt.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
                    dTotalNet = dTotalPaidAmt;
                    edtNumber.setText(CsgProviderHelper.Format(1,dDiscountNumber));
                    dTotalPaidAmt  = dTotalPaidAmt - dDiscountNumber;
                    if (dTotalDiffDeposit <= 0) {
                        dTotalDiffDeposit = 0;
                    }

                    dAllWht = dTotalWht;
                    // The header discount percent also shrinks the withholding base. For example,
                    // with 10 percent off a base of 200, dDcWht is 20 and dWhtAfDc is 180.
                    dDcWht = (dDiscountPercent*dTotalWht)/100;
                    dWhtAfDc = dTotalWht - dDcWht;
                    // When prices include VAT, the VAT is taken out by dividing by (100+rate)/100.
                    // With a rate of 7 and a paid amount of 107, VAT is 7 and the earned amount is
                    // 100. The withholding base is reduced the same way.
                    if(boolInclude == true) {
                        dTotalWht = dWhtAfDc-(dVATRate*dWhtAfDc/100/((dVATRate+100)/100));
                        dTotalEarnedAmt = dTotalPaidAmt - (dTotalPaidAmt * dVATRate / 100 / ((dVATRate + 100) / 100));
                        dVATAmt = dVATRate*dTotalPaidAmt/100/((dVATRate+100)/100);
                        dTempAmt = dTotalEarnedAmt;
                    } else {
                        // When prices exclude VAT, the earned amount is the paid amount and VAT is
                        // added to it. With a rate of 7 and 100 paid, VAT is 7 and the paid amount
                        // becomes 107.
                        dTotalWht=dWhtAfDc;
                        dVATAmt = dVATRate*dTotalPaidAmt/100;
                        dTotalEarnedAmt = dTotalPaidAmt;
                        dTempAmt = dTotalEarnedAmt;
                        dTotalPaidAmt = dTotalPaidAmt+dVATAmt;
                    }

                   TextView txtTotalWht = (TextView) findViewById(R.id.txtTotalWht);
                   txtTotalWht.setText(CsgProviderHelper.Format(1,dTotalWht));
                    // The stored withholding amount decides whether the print-WHT row appears. It
                    // is also subtracted from the amount due below.
                    dWhtNumber = c.getDouble(c.getColumnIndex("s_wht_amt"));
                    if(dWhtNumber > 0){
                        TableRow rwPrintWHT = (TableRow) findViewById(R.id.rwPrintWHT);
                        rwPrintWHT.setVisibility(View.VISIBLE);
                    }
                    // The amount due is the paid amount minus the deposit and the withholding
                    // amount. For example, 107 - 20 - 3 = 84. The change is the received amount
                    // minus that figure.
                    dTotalDiffDeposit = dTotalPaidAmt - dDeposit-dWhtNumber;
                    dChangeAmt = dReceivedAmt - dTotalDiffDeposit;

                    TextView textSumQty=(TextView)findViewById(R.id.textSumQty);
                    TextView textVatAmt= (TextView) findViewById(R.id.textVATAmt);
                    TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);

                    TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
                    TextView txtNetAmt = (TextView) findViewById(R.id.textNetAmt);
                    // View mode shows the paid amount here, while edit mode shows the amount due
                    // after the deposit.
                    txtNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));

                    textSumQty.setText("QTY : " + CsgProviderHelper.Format(1,dSumQty));
                    textVatAmt.setText(CsgProviderHelper.Format(1,dVATAmt));
                    textTotalEarnedAmt.setText(CsgProviderHelper.Format(1,dTotalEarnedAmt));
                      textBigTotalAmt.setText(CsgProviderHelper.Format(1,dTotalDiffDeposit ));

                    TextView txtTotalQty =  (TextView) findViewById(R.id.txtTotalQty);
                    txtTotalQty.setText(CsgProviderHelper.Format(1,dSumQty));

                    showButtonOK(false);

                    //WHT
                    String sDocNum = c.getString(c.getColumnIndex("s_wht_doc"));
                    String q_rate = c.getString(c.getColumnIndex("s_wht_rate"));
                    String q_number = c.getString(c.getColumnIndex("s_wht_amt"));

                    EditText edtWHTPercent = (EditText) findViewById(R.id.edtWHTPercent);
                    EditText edtWHTNumber = (EditText) findViewById(R.id.edtWHTNumber);

                    // The withholding rate and amount are shown as the raw stored strings, without
                    // any formatting.
                    edtWHTPercent.setText(q_rate);
                    edtWHTNumber.setText(q_number);

                    // Replaces the change just computed with the value saved in the head, so the
                    // stored change is the one kept in view mode.
                    dChangeAmt = c.getDouble(c.getColumnIndex("s_pos_head_change_amt"));
                    TextView txtProDiscount 	= (TextView) findViewById(R.id.txtProDiscount);
                    TextView txtProFree = (TextView) findViewById(R.id.txtProFree);
                    TextView txtBeforPro  = (TextView) findViewById(R.id.txtBeforPro);
                    LinearLayout llTotalPro = (LinearLayout) findViewById(R.id.llTotalPro);

                    // Each ":" in the free-goods list is shown as " = ".
                    proCode = proCode.replace(":"," = ");
                    // The promotion summary appears when there are free-goods codes or a positive
                    // promotion discount. dTotalProDiscount is reset before the loop and is not
                    // added to in this method.
                    if (proCode.isEmpty() && dTotalProDiscount > 0) {
                        llTotalPro.setVisibility(View.VISIBLE);
                    } else if (proCode.isEmpty() == false){
                        llTotalPro.setVisibility(View.VISIBLE);
                    } else {
                        llTotalPro.setVisibility(View.GONE);
                    }
                    // The amount before promotions is the net item total plus the promotion
                    // discount.
                    txtBeforPro.setText(CsgProviderHelper.Format(1,dTotalNet+ dTotalProDiscount));
                    txtProFree.setText(proCode);
                    txtProDiscount.setText(CsgProviderHelper.Format(1,dTotalProDiscount));
                }else{
                    RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                    rlitemHint.setVisibility(View.VISIBLE);
                }

                // Both cursors are closed only on this path, after everything has been read from
                // them.
                if(cItems!=null) {
                    cItems.close();
                }

                if(c!=null) {
                    c.close();
                }
            }

        }else {

            // Edit mode reads the editable items and keeps deposit, discount, VAT mode and
            // withholding amount from the current field values.
            Cursor c = new dbPOSTemp(this).getPOSItems();
            int count = 0;
            if (c != null) {
                count = c.getCount();
                c.moveToFirst();
            }

            String proCodeAll="";

            if (count > 0) {

                iMemRowCount = count;
                LayoutInflater inflater = getLayoutInflater();
                TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);

                dSumQty  = 0;
                dTotalPaidAmt = 0;
                dTotalDiffDeposit = 0;
                dTotalProDiscount = 0;
                dTotalWht = 0;
                RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                rlitemHint.setVisibility(View.GONE);

                // Builds the same row layout as view mode and also fills textDetail from
                // s_more_desc1. No per-item discount is read here.
                for (int i = 0; i < count; i++) {

                    TableRow  tr = (TableRow) inflater.inflate(R.layout.tablerow_inv_items_promotion, tlInvItems, false);
                    tr.setTag(Integer.toString(tlInvItems.getChildCount() + 1));
                    String sBarcode = c.getString(c.getColumnIndex("s_pos_item_barcode"));
                    String sCode = c.getString(c.getColumnIndex("s_pos_item_code"));
                    String sShowCode = sBarcode.isEmpty() ? sCode : sBarcode;
                    TextView textValBarcode = (TextView) tr.findViewById(R.id.textValBarcode);
                    TextView textValCode = (TextView) tr.findViewById(R.id.textValCode);

                    textValBarcode.setText(sBarcode);
                    textValCode.setText(sCode);

                    TextView textItemBarcode = (TextView) tr.findViewById(R.id.textItemBarcode);
                    textItemBarcode.setText(sShowCode);
                    textItemBarcode.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                    TextView textItemName = (TextView) tr.findViewById(R.id.textItemName);
                    textItemName.setText(c.getString(c.getColumnIndex("s_pos_item_name")));
                    textItemName.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                    TextView textUnitname = (TextView) tr.findViewById(R.id.textUnitname);
                    textUnitname.setText(c.getString(c.getColumnIndex("s_unitm_name")));
                    textUnitname.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                    TextView textItemQtyAndPrice = (TextView) tr.findViewById(R.id.textItemQtyAndPrice);
                    textItemQtyAndPrice.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                    TextView textItemAmt = (TextView) tr.findViewById(R.id.textItemAmt);
                    textItemAmt.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                    TextView textCurrency = (TextView) tr.findViewById(R.id.textCurrency);
                    String currency_code = _Global.getXSactBookCurrencyCode();
                    textCurrency.setText(currency_code);

                    double dItemQty = c.getDouble(c.getColumnIndex("s_pos_item_qty"));
                    double dItemPrice  = c.getDouble(c.getColumnIndex("s_pos_item_price"));

                    TextView textDetail = (TextView) tr.findViewById(R.id.textDetail);
                    textDetail.setTag(Integer.toString(tlInvItems.getChildCount() + 1));
                    textDetail.setText(c.getString(c.getColumnIndex("s_more_desc1")));

                    textItemQtyAndPrice.setText(CsgProviderHelper.Format(2,dItemQty) + " @" + CsgProviderHelper.Format(2,dItemPrice));

                    ImageView imageItemsDetails = (ImageView) tr.findViewById(R.id.imageItemsDetails);
                    imageItemsDetails.setTag(Integer.toString(tlInvItems.getChildCount() + 1));


                    ImageView imageDeleteItem = (ImageView) tr.findViewById(R.id.imageDeleteItem);
                    imageDeleteItem.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                    String rowID = c.getString(c.getColumnIndex("_id"));
                    TextView txtRowID = (TextView) tr.findViewById(R.id.txtRowID);
                    txtRowID.setText(rowID);

                    // The line amount is gross price times quantity, with no item discount taken
                    // off.
                    dItemPrice = dItemPrice * dItemQty;
                    textItemAmt.setText(CsgProviderHelper.Format(1, dItemPrice));

                    String proCodeSale = c.getString(c.getColumnIndex("s_promotion_item_m_prod_sale_code"));
                    String proCodeFree = c.getString(c.getColumnIndex("s_promotion_item_m_prod_free_code"));

                    if(proCodeSale==null)proCodeSale="";
                    if(proCodeFree==null)proCodeFree="";

                    // Unlike view mode, the free-goods codes are appended only when non-empty. For
                    // example, "A:1", "", "B:2" gives "A:1,B:2".
                    if(proCodeAll.isEmpty()) {
                        proCodeAll =proCodeFree;
                    } else {
                        if(proCodeFree.isEmpty()==false)proCodeAll+=","+proCodeFree;
                    }

                    ImageView imgPromotion=(ImageView)tr.findViewById(R.id.imgPromotion);
                    TextView txtSumDiscount=(TextView)tr.findViewById(R.id.txtSumDiscount);

                    // Both cases show 0.00, so in edit mode only the promotion icon tells the two
                    // rows apart.
                    if (proCodeSale.isEmpty() && proCodeFree.isEmpty() ){
                        imgPromotion.setVisibility(View.GONE);
                        txtSumDiscount.setText(CsgProviderHelper.Format(2,00));
                    } else {
                        imgPromotion.setVisibility(View.VISIBLE);
                        txtSumDiscount.setText(CsgProviderHelper.Format(2,00));
                    }


                    if(_Global.boolPageViewOnly) {
                        textItemBarcode.setTextColor(Color.BLACK);
                        textItemName.setTextColor(Color.BLACK);
                        textItemQtyAndPrice.setTextColor(Color.BLACK);
                        imageDeleteItem.setVisibility(View.GONE);
                    }


                    String gped = c.getString(c.getColumnIndex("s_gprod_type"));
                    if(gped == null) gped = "";
                    if(gped.equalsIgnoreCase("3")) { //แสดงเฉพาะสินค้า WTX
                        ShowWht();
                        dTotalWht += dItemPrice;
                    }


                    AddItemNumber(tr);
                    tlInvItems.addView(tr);
                    dSumQty += dItemQty;
                    // Here the running total is not rounded after each row, unlike in view mode.
                    dTotalPaidAmt = dTotalPaidAmt + dItemPrice - 0;

                    c.moveToNext();

                }
            }else {
                //WHT
                dTotalWht  = 0;
                dSumQty  = 0;
                dDiscountNumber = 0;
                EditText edtNumber = (EditText) findViewById(R.id.edtNumber);
                edtNumber.setText("0");
                dTotalPaidAmt = 0;
                RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                rlitemHint.setVisibility(View.VISIBLE);
            }

            if (c != null) {
                c.close();
            }
            // The closing arithmetic runs whether or not items exist, so an empty cart still
            // refreshes every summary label with zero-based totals.
            TextView textTotalPaidAmt= (TextView) findViewById(R.id.textTotalPaidAmt);
            TextView txtTotalNet = (TextView) findViewById(R.id.txtTotalNet);
            txtTotalNet.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
            textTotalPaidAmt.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
            dTotalNet=dTotalPaidAmt;
            dTotalPaidAmt = dTotalPaidAmt -  dDiscountNumber;

            if (dTotalDiffDeposit <= 0) {
                    dTotalDiffDeposit = 0;
            }

            // The same discount and VAT split as in view mode, using the boolInclude and dVATRate
            // values already held in the fields.
            dAllWht = dTotalWht;
            dDcWht = (dDiscountPercent*dTotalWht)/100;
            dWhtAfDc = dTotalWht - dDcWht;

            if(boolInclude == true) {
                    dTotalWht = dWhtAfDc-(dVATRate*dWhtAfDc/100/((dVATRate+100)/100));
                    dTotalEarnedAmt = dTotalPaidAmt - (dTotalPaidAmt * dVATRate / 100 / ((dVATRate + 100) / 100));
                    dVATAmt = dVATRate*dTotalPaidAmt/100/((dVATRate+100)/100);
                    dTempAmt = dTotalEarnedAmt;
             } else {
                    dTotalWht=dWhtAfDc;
                    dVATAmt = dVATRate*dTotalPaidAmt/100;
                    dTotalEarnedAmt = dTotalPaidAmt;
                    dTempAmt = dTotalEarnedAmt;
                    dTotalPaidAmt = dTotalPaidAmt+dVATAmt;
              }

            TextView txtTotalWht = (TextView) findViewById(R.id.txtTotalWht);
            txtTotalWht.setText(CsgProviderHelper.Format(1,dTotalWht));

           // dDeposit and dWhtNumber are not read in this branch, so the amount due uses whatever
           // values those fields already hold.
           dTotalDiffDeposit = dTotalPaidAmt - dDeposit-dWhtNumber;

          dChangeAmt = dReceivedAmt - dTotalDiffDeposit;

            TextView textSumQty=(TextView)findViewById(R.id.textSumQty);
            TextView  textVatAmt = (TextView) findViewById(R.id.textVATAmt);
            TextView  textTotalEarnedAmt  = (TextView) findViewById(R.id.textTotalEarnedAmt);
            TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
            TextView txtNetAmt = (TextView) findViewById(R.id.textNetAmt);

            txtNetAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));

            textSumQty.setText("QTY : " + CsgProviderHelper.Format(1,dSumQty));
            textVatAmt.setText(CsgProviderHelper.Format(1,dVATAmt));
            // dTempAmt equals dTotalEarnedAmt in both VAT modes at this point.
            textTotalEarnedAmt.setText(CsgProviderHelper.Format(1,dTempAmt));
            textBigTotalAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit ));

            TextView  txtTotalQty = (TextView) findViewById(R.id.txtTotalQty);
            txtTotalQty.setText(CsgProviderHelper.Format(1,dSumQty));

            // These helpers run after the totals are final, so they see the updated fields.
            // setDepositFromContact receives the static sCode.
            showBigChange();
            showButtonOK(false);
            checkWht();
            setDepositFromContact(sCode);

            EditText edtNumber = (EditText) findViewById(R.id.edtNumber);
            // Writes the field's own text back into it. setText notifies any TextWatcher attached
            // to the field.
            edtNumber.setText(edtNumber.getText().toString());

            TextView txtProDiscount 	= (TextView) findViewById(R.id.txtProDiscount);
            TextView txtProFree = (TextView) findViewById(R.id.txtProFree);
            TextView txtBeforPro  = (TextView) findViewById(R.id.txtBeforPro);
            LinearLayout llTotalPro = (LinearLayout) findViewById(R.id.llTotalPro);

            // In edit mode each ":" is replaced with a Thai word instead of " = ". The panel
            // visibility rules match view mode.
            proCodeAll = proCodeAll.replace(":"," แถม ");
            if (proCodeAll.isEmpty() && dTotalProDiscount > 0) {
                llTotalPro.setVisibility(View.VISIBLE);
            } else if (proCodeAll.isEmpty() == false){
                llTotalPro.setVisibility(View.VISIBLE);
            } else {
                llTotalPro.setVisibility(View.GONE);
            }
            txtBeforPro.setText(CsgProviderHelper.Format(1,dTotalNet+ dTotalProDiscount));
            txtProFree.setText(proCodeAll);
            txtProDiscount.setText(CsgProviderHelper.Format(1,dTotalProDiscount));
        }

    }

    /*
     * Manages up to three attached pictures for a sale: the main document, the customer and the
     * payment. Each is held as JPEG bytes in the slot list `img`, with a matching change flag in
     * `boolChangeImg`. OnclickTakePhoto picks a slot through Image1 and opens a preview dialog that
     * setPicTemp fills from that slot. onClickAddPhoto offers camera, gallery, rotate and remove
     * actions, which leave a bitmap in tmpBill. The confirm button writes tmpBill into the slot and
     * stores it as Base64 through dbPOSTemp. setImageDefault must run before any slot is read, because
     * `img` starts empty.
     */

    /**
     * Shows the payment details dialog, replacing any dialog already shown
     */
    private void getPaymentDetailsDialog(Bundle bundle) {
        // Removing any fragment tagged "dialog" before showing the new one keeps only one payment
        // dialog on screen, and the back stack entry lets Back close it.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        PaymentDetailsDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, bundle)
                .show(ft, "dialog");
    }

    private void setMoney() {
        final EditText editMoney = (EditText) findViewById(R.id.editMoney);
        final EditText editCreditMoney = (EditText) findViewById(R.id.editMoneyCredit);
        EditText editDepositNum = (EditText) findViewById(R.id.textDepositNum);

        // Each amount field gets its own watcher built from the global front and decimal digit
        // limits plus a per-field number (0, 13 or 5) passed as given.
        editMoney.addTextChangedListener(new TextWatcher_Bath(editMoney, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), 0, this));
        editCreditMoney.addTextChangedListener(new TextWatcher_Bath(editCreditMoney, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), 13, this));
        editDepositNum.addTextChangedListener(new TextWatcher_Bath(editDepositNum, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), 5, this));

        editMoney.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the Done action is consumed, so other editor actions return false and keep
                // their default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // The counters are cleared first so showBigChange starts from zero for the
                    // newly entered amount.
                    iReceived1000 = 0;
                    iReceived500 = 0;
                    iReceived100 = 0;
                    iReceived50 = 0;
                    iReceived20 = 0;

                    showBigChange();
                    // Hiding the keyboard and clearing focus ends editing once the change is
                    // shown.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    editMoney.clearFocus();
                    handled = true;
                }
                return handled;
            }
        });
    }

    public void setPicTemp() {
        // Image1 is 1-based, so Image1 = 2 reads img.get(1), the customer picture; Image1 must
        // already be 1..3 and the slots must exist.
        int intTmp = Image1 - 1;
        img1 = img.get(intTmp);
        // A null slot leaves the placeholder that the caller already put in the view.
        tmpBill = null;
        if (img1 != null) {
            Bitmap bitmap1 = BitmapFactory.decodeByteArray(img1, 0, img1.length);
            tmpBill = bitmap1;
            // Small stored pictures are enlarged to at least 700 pixels wide for the preview.
            image1.setImageBitmap(upsizePic(bitmap1, 700));
        }
    }

    @SuppressLint("NewApi")
    private Bitmap resizePic(Bitmap tmpBill, int width) {
        // Shrinks until the picture holds at most 180,000 pixels. Example: 1600x1200 (1,920,000)
        // halves to 800x600 (480,000), then 0.9 steps give 720x540, 648x486, 583x437, 524x393 and
        // 471x353 (166,263), where the loop ends.
        while ((tmpBill.getWidth() * tmpBill.getHeight()) > 180000) {
            int currSize = tmpBill.getWidth() * tmpBill.getHeight();

            // Large pictures shrink faster: halved above one million pixels, scaled by 0.7 above
            // 600,000, and by 0.9 otherwise.
            if (currSize > 1000000) {
                tmpBill = Bitmap.createScaledBitmap(tmpBill, (int) (tmpBill.getWidth() * 0.5), (int) (tmpBill.getHeight() * 0.5), true);
            } else if (currSize > 600000) {
                tmpBill = Bitmap.createScaledBitmap(tmpBill, (int) (tmpBill.getWidth() * 0.7), (int) (tmpBill.getHeight() * 0.7), true);
            } else {
                tmpBill = Bitmap.createScaledBitmap(tmpBill, (int) (tmpBill.getWidth() * 0.9), (int) (tmpBill.getHeight() * 0.9), true);

                // Only the 0.9 branch encodes to JPEG into img1 and can stop early once the
                // encoded size, counted in kilobytes plus one, is under 150.
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                tmpBill.compress(Bitmap.CompressFormat.JPEG, 100, os);
                img1 = os.toByteArray();
                int k = img1.length / 1024;
                k = k + 1;
                if (k < 150) {
                    break;
                }
            }
        }
        // Keeping the result in the field is what the confirm button later compresses into the
        // slot.
        this.tmpBill = tmpBill;
        return tmpBill;
    }

    @SuppressLint("NewApi")
    private Bitmap upsizePic(Bitmap tmpBill, int width) {
        // Grows by 1.2 per step until the width reaches the target, for example 500 to 600 to 720
        // pixels against 700.
        while ((tmpBill.getWidth()) < width) {
            tmpBill = Bitmap.createScaledBitmap(tmpBill, (int) (tmpBill.getWidth() * 1.2), (int) (tmpBill.getHeight() * 1.2), true);
        }
        return tmpBill;
    }

    /**
     * Opens the attach dialog for the slot that matches the clicked view; an unknown view id
     * leaves Image1 as it was.
     */
    public void OnclickTakePhoto(View v) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View viewAlert = inflater.inflate(R.layout.alert_image_view_function, null);
        alert.setView(viewAlert);
        image1 = (ImageView) viewAlert.findViewById(R.id.imageAlert);
        image1.setImageResource(R.drawable.change_attach);
        TextView txtHeader = (TextView) viewAlert.findViewById(R.id.txtHeader);
        switch (v.getId()) {
            case R.id.imgPhoto:
                txtHeader.setText("แนบรูปเอกสารขายสด");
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
            default:
                break;
        }

        ImageView imgTakePhoto = (ImageView) viewAlert.findViewById(R.id.imgTakePhoto);
        ImageView imgSelectPhoto = (ImageView) viewAlert.findViewById(R.id.imgSelectPhoto);
        ImageView imgRotate = (ImageView) viewAlert.findViewById(R.id.imgRotate);
        ImageView imgClear = (ImageView) viewAlert.findViewById(R.id.imgClear);

        // All four dialog buttons share one listener, which has to tell them apart by view id.
        imgTakePhoto.setOnClickListener(onClickFunctionPhoto);
        imgSelectPhoto.setOnClickListener(onClickFunctionPhoto);
        imgRotate.setOnClickListener(onClickFunctionPhoto);
        imgClear.setOnClickListener(onClickFunctionPhoto);


        dbUserProfile db = new dbUserProfile(this);
        String lang = db.getMyLanguage();

        // The translation key includes the slot number, so slot 3 looks up "txtHeader3" under
        // POS_ACTIVITY for the user's language.
        String viewName = "txtHeader" + String.valueOf(Image1);
        dbTranslate dbText = new dbTranslate(getApplicationContext());
        Cursor crText = dbText.getItemFromActivityView("POS_ACTIVITY", viewName, lang);
        if (crText != null) {
            int cntRow = crText.getCount();
            if (cntRow > 0) {
                crText.moveToFirst();
                for (int i = 0; i < cntRow; i++) {
                    dbText.genView(this, viewAlert, R.id.txtHeader, crText.getString(crText.getColumnIndex("s_translate_item_text")), "1", viewName, lang, "POS_ACTIVITY", cvText.getAsString(viewName));
                }
            } else {
                // When no translation rows exist, the texts are generated and empty rows added for
                // the language, then the lookup runs again once.
                dbText.genTextFromActivityPOS(null);
                dbText.genEmptyTextActivityPOS(lang);
                crText.close();
                crText = dbText.getItemFromActivityView("POS_ACTIVITY", viewName, lang);
                if (crText != null) {
                    int cntRow2 = crText.getCount();
                    if (cntRow2 > 0) {
                        crText.moveToFirst();
                        for (int i = 0; i < cntRow2; i++) {
                            dbText.genView(this, viewAlert, R.id.txtHeader, crText.getString(crText.getColumnIndex("s_translate_item_text")), "1", viewName, lang, "POS_ACTIVITY", cvText.getAsString(viewName));
                        }
                    }
                }
            }
            // The cursor and the translation database are both closed before the preview is
            // filled.
            crText.close();
            dbText.close();

        }
        // Loads the slot's stored bytes into img1 and the view; the view-only check below depends
        // on img1 being set here.
        setPicTemp();

        // View-only mode shows the stored image with only a back button; with no stored image it
        // shows a toast and returns without opening the dialog.
        if (_Global.boolPageViewOnly) {
            if (img1 != null) {
                BitmapDrawable drawable = (BitmapDrawable) image1.getDrawable();
                Bitmap bitmap = drawable.getBitmap();

                image1.setImageBitmap(upsizePic(bitmap, 700));
                // Size shown in kilobytes as length / 1024 + 1, so 40,000 bytes shows as 39 + 1 =
                // 40.
                int k = img1.length / 1024;
                k = k + 1;
                Toast.makeText(getApplicationContext(), String.valueOf(k) + "Kilobyte", Toast.LENGTH_LONG).show();
                alert.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
            } else {
                Toast.makeText(ctx, "ไม่มีเอกสารแนบ", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            alert.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // A non-null tmpBill means a picture is in place: it is encoded at JPEG quality
                    // 100, stored in the slot, flagged as changed, and saved as Base64.
                    if (tmpBill != null) {
                        BitmapDrawable drawable = (BitmapDrawable) image1.getDrawable();
                        Bitmap bitmap = drawable.getBitmap();
                        ByteArrayOutputStream os = new ByteArrayOutputStream();
                        tmpBill.compress(Bitmap.CompressFormat.JPEG, 100, os);
                        img1 = os.toByteArray();
                        int k = img1.length / 1024;
                        k = k + 1;

                        Toast.makeText(getApplicationContext(), String.valueOf(k) + "Kilobyte", Toast.LENGTH_LONG).show();
                        boolChangeImg[Image1 - 1] = true;
                        int intTmp = Image1 - 1;
                        img.set(intTmp, img1);
                        intTmp = Image1 - 1;
                        String s_image_data = Base64.encodeToString(img.get(intTmp), Base64.DEFAULT);
                        ContentValues cv = new ContentValues();
                        // Slot index picks the column: 0 is the main image, 1 the customer image,
                        // 2 the transfer image.
                        if (intTmp == 0) {
                            cv.put("pos_head_main_image_data", s_image_data);
                        }
                        if (intTmp == 1) {
                            cv.put("pos_head_customer_image_data", s_image_data);
                        }
                        if (intTmp == 2) {
                            cv.put("pos_head_transfer_image_data", s_image_data);
                        }

                        dbPOSTemp db = new dbPOSTemp(getApplicationContext());
                        db.updatePosImage(cv);
                        db.close();

                        // Resetting Image1 to 0 means the next dialog must choose its slot again
                        // before any slot access.
                        Image1 = 0;
                    } else {
                        // set empty
                        int intTmp = Image1 - 1;
                        // Clearing path: the slot's column is set to an empty string, the slot is
                        // set to null and its change flag is turned off.
                        ContentValues cv = new ContentValues();

                        if (intTmp == 0) {
                            cv.put("pos_head_main_image_data",
                                   "");
                        }
                        if (intTmp == 1) {
                            cv.put("pos_head_customer_image_data",
                                   "");
                        }
                        if (intTmp == 2) {
                            cv.put("pos_head_transfer_image_data", "");
                        }

                        dbPOSTemp db = new dbPOSTemp(getApplicationContext());
                        db.updatePosImage(cv);
                        db.close();

                        img1 = null;
                        img.set(intTmp, img1);
                        // The flag index is computed from Image1 before Image1 is reset to 0
                        // below.
                        boolChangeImg[Image1 - 1] = false;
                        Image1 = 0;
                    }
                    dialog.cancel();
                }
            });

            alert.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        }
        alert.setView(viewAlert);
        alert.show();
    }

    /**
     * Turns the preview 90 degrees, then bakes the view's matrix into a new bitmap. The full-size
     * rotated JPEG goes into the slot, while resizePic leaves a smaller copy in tmpBill for
     * confirm.
     */
    public void onClickRotate() {
        if (image1 != null) {
            float rotateGrads = 90.0f;
            image1.setRotation(image1.getRotation() + rotateGrads);
            Bitmap srcBitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();

            Matrix matrix = image1.getMatrix();
            Bitmap scaledBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);

            ByteArrayOutputStream os = new ByteArrayOutputStream();
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);

            resizePic(scaledBitmap, 700);

            img1 = os.toByteArray();
            img.set(Image1 - 1, img1);
            boolChangeImg[Image1 - 1] = true;
        }
    }

    public void onClickAddPhoto(View v) {
        // Options are matched by their label text, so changing a label also changes which branch
        // runs.
        final CharSequence[] items = {"Take photo", "Choose from gallery", "Remove", "Cancel", "Rotate"};

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                Integer PERMISSION_CAMERA_REQUEST = 1;
                if (items[item].toString().equalsIgnoreCase("Take photo")) {
                    // On API 23 and later, storage permission is checked first; when it is
                    // missing, the requested action is recorded and permission is asked for
                    // instead of opening the camera.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Marshmallow+
                        if (!(getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                            boolCemareOrGallery = false;
                            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, PERMISSION_CAMERA_REQUEST);
                        } else {
                            cameraIntent();
                        }
                    } else {
                        cameraIntent();
                    }
                } else if (items[item].toString().equalsIgnoreCase("Choose from gallery")) {
                    // The gallery branch follows the same permission steps as the camera branch,
                    // with the flag set to true.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Marshmallow+
                        if (!(getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                            boolCemareOrGallery = true;
                            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, PERMISSION_CAMERA_REQUEST);
                        } else {
                            galleryIntent();
                        }
                    } else {
                        galleryIntent();
                    }
                } else if (items[item].toString().equalsIgnoreCase("Rotate")) {
                    onClickRotate();
                } else if (items[item].toString().equalsIgnoreCase("Remove")) {
                    // Remove shows the placeholder, puts its JPEG bytes into img1 and clears
                    // tmpBill so that confirm takes the clearing path.
                    image1.setImageResource(R.drawable.change_attach);
                    Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                    ByteArrayOutputStream os = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                    img1 = os.toByteArray();
                    tmpBill = null; // reset image
                } else if (items[item].toString().equalsIgnoreCase("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        alert.show();
    }

    /**
     * Requests the permission only when it is not held, with the same request in both rationale
     * cases; the method returns false on every path.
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
     * Opens a picker for images with crop extras and an output file; the result returns under
     * REQ_CODE_PICK_IMAGE.
     */
    private void galleryIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        fileUri = getOutputMediaFileUri(); // create a file to save the image
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); // set the image file name
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        startActivityForResult(Intent.createChooser(intent, "Pick a picture with"), REQ_CODE_PICK_IMAGE);
    }

    private void cameraIntent() {
        // Camera capture is handed to CameraAndGallery with this activity and the CAMERA_CAPTURE
        // request code.
        CameraAndGallery.cameraIntent(this, CAMERA_CAPTURE);
    }

    private static Uri getOutputMediaFileUri() {
        return Uri.fromFile(getOutputMediaFile());
    }

    @SuppressLint("SimpleDateFormat")
    private static File getOutputMediaFile() {
        // Files go in a MyCameraApp folder under the public Pictures directory; null is returned
        // if the folder cannot be created.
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
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile;
        // Names carry a timestamp to the second, such as IMG_yyyyMMdd_HHmmss.jpg, so two calls
        // within one second get the same name.
        String mImageName = "IMG_" + timeStamp + ".jpg";
        mediaFile = new File(mediaStorageDir.getPath() + File.separator + mImageName);

        return mediaFile;
    }

    /**
     * Opens the stream twice: the first pass reads only the bounds, and the second decodes with
     * inSampleSize 1, giving full size. The bitmap is also kept in tmpBill.
     */
    public Bitmap decodeUri(Context c, Uri uri, final int requiredSize)
            throws FileNotFoundException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in1 = c.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in1, null, options);
        CameraAndGallery.closeStream(in1);

        int width_tmp = options.outWidth, height_tmp = options.outHeight;
        int scale = 1;
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = scale;
        InputStream in2 = c.getContentResolver().openInputStream(uri);
        tmpBill = BitmapFactory.decodeStream(in2, null, decodeOptions);
        CameraAndGallery.closeStream(in2);
        return tmpBill;
    }

    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }

    /**
     * Returns a fixed temporary_holder.jpg at the external storage root when storage is mounted,
     * creating it if needed, or null otherwise.
     */
    private File getTempFile() {
        if (isSDCARDMounted()) {

            File f = new File(Environment.getExternalStorageDirectory(), "temporary_holder.jpg");
            try {
                f.createNewFile();
            } catch (IOException e) {
                // A create failure only stores a toast message, and the File object is still
                // returned.
                _Global.setStrToastMsg2("File open error..");
            }
            return f;
        } else {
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
     * Starts a crop chooser on the given picture; the result returns under CROPED_IMAGE_OK.
     */
    private void CropImage(Uri picUri) {
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(picUri, "image/*");
        startActivityForResult(Intent.createChooser(cropIntent, "Crop a picture with"), CROPED_IMAGE_OK);
    }

    /**
     * Loads a bill's stored Base64 image into img1 only; an empty bill number, or no stored image,
     * leaves img1 unchanged.
     */
    private void setImgBill(String s_bill_no) {
        if (s_bill_no == null || s_bill_no.isEmpty()) {
            return;
        }

        dbImage sDB = new dbImage(this);
        String dbImg = sDB.getImage(s_bill_no);
        if (dbImg != null) {
            img1 = Base64.decode(dbImg, Base64.DEFAULT);
        }
        sDB.close();
    }

    /**
     * Opens the deposit list for the customer code shown on screen, except in view-only mode; the
     * result returns under DEPOSIT_LIST.
     */
    public void onClickDepositList(View v) {
        if (!(_Global.boolPageViewOnly)) {
            String s_gperson_code = ((TextView) findViewById(R.id.textCusCode)).getText().toString();

            Intent intent = new Intent(POS1Activity.this, DepositListActivity.class);
            intent.putExtra("get_deposit", "");
            intent.putExtra("s_gperson_code", s_gperson_code);
            startActivityForResult(intent, DEPOSIT_LIST);
        }
    }

    /**
     * Same lookup as above, but the decoded image goes into slot idx and marks that slot changed.
     */
    private void setImgBill(String s_bill_no, int idx) {
        if (s_bill_no == null || s_bill_no.isEmpty()) {
            return;
        }

        dbImage sDB = new dbImage(this);
        String dbImg = sDB.getImage(s_bill_no);
        if (dbImg != null) {
            img.set(idx, Base64.decode(dbImg, Base64.DEFAULT));
            boolChangeImg[idx] = true;
        }
        sDB.close();
    }

    /**
     * Decodes an already loaded Base64 string into slot idx; null or empty input leaves the slot
     * and its flag untouched.
     */
    private void setImgBillFromData(String dbImg, int idx) {
        if (dbImg == null || dbImg.isEmpty() || dbImg == null) {
            return;
        }
        img.set(idx, Base64.decode(dbImg, Base64.DEFAULT));
        boolChangeImg[idx] = true;
    }

    private void setImageDefault() {
        // Initializes only when the list is empty, so repeated calls keep loaded images; it fills
        // maxImage null slots and false flags.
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
     * Starts the coupon QR scan when the page is editable; in view-only mode it only shows a
     * toast.
     */
    public void onClickCouponCash(View v) {
        if (!_Global.boolPageViewOnly) {
            ScanQRcodeCoupon(SCAN_COUPON_CASH);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /*
     * Runs a point-of-sale screen that keeps running totals for the item table, supports row deletion,
     * coupon scanning and withholding-tax entry, and starts a PromptPay QR payment. OnclickGroupProd
     * opens the product picker and installs mHandlerDel, which later removes the last table row and
     * subtracts its quantity and amount from dSumQty and dTotalPaidAmt. The two withholding-tax fields
     * are linked by text watchers that share the isEditWht flag, so editing one recomputes the other
     * from dTotalWht. QRPayment writes a payment request row, then loads the result through
     * LoadItemFromCloud, and keeps the request id in sq for retries.
     */

    /**
     * Input filter that accepts or rejects an edit by matching the pattern against dest, the
     * field's text as it stands before the edit, rather than the text the edit would produce.
     */
    public class DecimalDigitsInputFilter implements InputFilter
    {
        Pattern mPattern;

        /**
         * Both arguments must be at least 1; with 0 the quantifier becomes {0,-1} and
         * Pattern.compile throws. The minus one allows for the filter testing the text before the
         * new character is added.
         */
        public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            mPattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero - 1) + "}+((\\.[0-9]{0," + (digitsAfterZero - 1) + "})?)||(\\.)?||(\\n)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest
                , int dstart, int dend) {
            // Tests dest, the text before the edit, not the result, and ignores where the new
            // characters land. Example: for (5, 2), "1234" matches and a fifth digit is let in.
            // Once the text is "12345" it no longer matches, so further typed characters are
            // replaced with nothing.
            Matcher matcher = mPattern.matcher(dest);
            if (!matcher.matches()) {
                return "";
            }
            // Returning null accepts the change as typed; returning "" drops the inserted
            // characters.
            return null;

        }

    }

    public void onClickCouponDisCount(View view) {
        if (!_Global.boolPageViewOnly) {
            // SCAN_COUPON_DISCOUNT lets the scan result be told apart from the product picker, which
            // uses METROSTYLE.
            ScanQRcodeCoupon(SCAN_COUPON_DISCOUNT);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void ScanQRcodeCoupon(int Request) {
        Intent intent = new Intent(
                "com.google.zxing.client.android.SCAN");
        intent.putExtra("SCAN_MODE", "TARGET_ALL_KNOWN");
        try {
            // Throws when no installed app handles the ZXing scan action, which sends control to
            // the install prompt below.
            startActivityForResult(intent, Request);
        } catch (Exception e) {
            Toast toast = Toast.makeText(getApplicationContext(),
                    R.string.install_zxing, Toast.LENGTH_LONG);// Make the
            // Toast
            // appears
            toast.show();

            // Ask for to install ZXing
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    this);
            builder.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            InstallZXingFromPlayStore();
                        }
                    });
            // Back dismisses the prompt. Returning true consumes every key, so other keys do
            // nothing while the dialog is open.
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK)
                        dialog.dismiss();
                    return true;
                }
            });
            builder.setTitle(R.string.app_name2);
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setMessage(R.string.confirm_install_zxing);
            builder.show();
        }
    }

    public void onClickQtyStatus(View view) {
        Toast.makeText(ctx, "ยอดประมาณการ สต็อก", Toast.LENGTH_SHORT)
                .show();
    }

    public void OnclickGroupProd(View view) {
        if (!_Global.boolPageViewOnly) {
            Intent acti = new Intent(this, ProductMetro.class);
            dbOndemand ondemand = new dbOndemand(this);
            // When on-demand POS pricing is open, the add-product screen replaces the plain
            // product picker, with the same extras.
            if(ondemand.isOpenPOSPrice()) acti = new Intent(this, ProductMetroAddActivity.class);
            acti.putExtra("SelectProduct","ProductMetro");
            acti.putExtra("SelectProduct", "ProductMetro");
            boolean isOrgLciencesUser = false;
            for (String orgCode : _UserTest.listOrgKeyboard) {
                if (_Global.getOrgCode().equalsIgnoreCase(orgCode)) {
                    isOrgLciencesUser = true;
                    break;
                }
            }
            // Organisations listed in listOrgKeyboard get no ListProduct extra. All others get the
            // product-list mode.
            if (!isOrgLciencesUser) {
                acti.putExtra("ListProduct", "ProductList");
            }
            acti.putExtra("FirstProduct", "Product"); // Product
            this.startActivityForResult(acti, METROSTYLE);
            _Global.boolPageProduct = false;
            CrystalPosConstants.intPageProduct = 0;
        } else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
        // Installed even in view-only mode. Each message removes the row at index iMemRowCount -
        // 1. When iMemRowCount is 0 the index is -1, getChildAt gives null, and only
        // RefreshAllItems runs.
        mHandlerDel = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int iLastChild = iMemRowCount -1;
                getLayoutInflater();
                TableLayout TL = (TableLayout) findViewById(R.id.tlInvItems);
                new dbPOSTemp(ctx);
                View child = TL.getChildAt(iLastChild);

                if (child instanceof TableRow) {

                    double dPaid = 0;
                    double dQty = 0;
                    TableRow TR = (TableRow) child;
                    TextView textItemQty = (TextView) TR.findViewById(R.id.textItemQtyAndPrice );
                    String strQty = String.valueOf(textItemQty.getText());
                    // Row text has the form quantity @ unit price. For "2 @ 1,250.00", sPaid is
                    // "1,250.00", taken before commas are stripped so the locale parser can read
                    // grouping.
                    String sPaid = strQty.substring(strQty.indexOf("@") + 1).trim();
                    strQty = strQty.replace(",", "");
                    int iPos = strQty.indexOf("@");
                    // After removing commas, the part before "@" gives the quantity, 2 in the
                    // example.
                    dQty = Double.parseDouble(strQty.substring(0, iPos).trim());
                    NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());

                    try {
                        Number number = format.parse(sPaid);
                        // If parsing fails, dPaid stays 0, so only the quantity is subtracted from
                        // the totals.
                        dPaid = Double.parseDouble(number.toString());
                    } catch (java.text.ParseException e) {
                        e.printStackTrace();
                    }

                    TL.removeView(TR);
                    // Renumber the remaining rows' detail and delete tags
                    for (int i = 0; i < TL.getChildCount(); i++) {
                        TR = (TableRow) TL.getChildAt(i);
                        ImageView ImgDetail = (ImageView) TR
                                .findViewById(R.id.imageItemsDetails);
                        // Tags are 1-based positions, rebuilt after the removal so they match the
                        // new row order.
                        ImgDetail.setTag(Integer.toString(i + 1));
                        ImageView imageDelItem = (ImageView) TR
                                .findViewById(R.id.imageDeleteItem);
                        imageDelItem.setTag(Integer.toString(i + 1));
                    }
                    dSumQty -= dQty;
                    // In the example, 2 × 1250 = 2500 comes off dTotalPaidAmt.
                    dTotalPaidAmt -= dQty * dPaid;
                }
                RefreshAllItems();

            }
        };
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            Log.i("key pressed", String.valueOf(event.getKeyCode()));
            int KeyCode = event.getKeyCode();
            long timecurrent = System.currentTimeMillis();
            // Keys more than a second apart start a new scanner buffer
            if (timecurrent - timereceive > 1000) {
                timereceive = timecurrent;
                s = "";
            }
            // Key code 66 is Android's Enter key and ends a scan. Buffers longer than six
            // characters reset the Bluetooth scanner. Enter is consumed and never reaches the
            // views.
            if (KeyCode == 66) {
                if (s.length() > 6) {
                    ScanbarcodeBluetooth SValue_Object = new ScanbarcodeBluetooth();
                    SValue_Object.ResetScanner();
                }
                s = "";
                return true;
            } else {
                char getCharVal = (char) event.getUnicodeChar();
                // Keys with no Unicode character, such as shift, add nothing to the buffer. They
                // are still passed on to the normal dispatch.
                if (getCharVal != 0 && getCharVal != '\0') {
                    s += getCharVal;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void checkWht() {
        TableRow rwWHT = (TableRow) findViewById(R.id.rwWHT);
        if (rwWHT.getVisibility() == View.VISIBLE) {
            EditText percent = (EditText) findViewById(R.id.edtWHTPercent);
            // Refreshes the percent field only while the withholding-tax row is shown.
            percent.setText(CsgProviderHelper.Format(1, dWhtPercent));
        }
    }

    private void setEditDWHT() {
        final EditText edtNumber = (EditText) findViewById(R.id.edtWHTNumber);
        final EditText edtPercent = (EditText) findViewById(R.id.edtWHTPercent);
        // Amount field allows up to five integer digits and the percent field one, per the
        // filter's minus-one bounds.
        edtNumber.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(6, 2)});
        edtPercent.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2, 2)});
        TextWatcher wNumber = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // isEditWht is set while either watcher writes into the other field. The other
                // watcher's afterTextChanged then does nothing, which prevents the two fields from
                // updating each other endlessly.
                if (!isEditWht) {
                    isEditWht = true;
                    edtNumber.removeTextChangedListener(this);
                    dWhtPercent = 0;
                    String tbrNumber = s.toString();
                    tbrNumber = tbrNumber.replaceAll(",", "");
                    NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());
                    try {
                        Number number = format.parse(tbrNumber);
                        dWhtNumber = Double.parseDouble(number.toString());
                    } catch (java.text.ParseException e) {
                        dWhtNumber = 0;
                        e.printStackTrace();
                    }

                    if (dTotalWht > 0) {
                        // Amount to percent. With dTotalWht 10000 and an amount of 300, the result
                        // is 300 × 100 / 10000 = 3, shown as "3.00".
                        dWhtPercent = (dWhtNumber * 100) / dTotalWht;
                    }
                    edtPercent.setText(String.format("%.2f", dWhtPercent));
                    edtNumber.addTextChangedListener(this);
                    isEditWht = false;
                }
            }
        };

        TextWatcher wPercent = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!isEditWht) {
                    isEditWht = true;
                    edtPercent.removeTextChangedListener(this);
                    // Reset first so an unparsable entry leaves the percent at 0, and the amount
                    // at 0 as well.
                    dWhtPercent = 0;
                    String tbrPercent = s.toString();
                    tbrPercent = tbrPercent.replaceAll(",", "");
                    NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());
                    try {
                        Number number = format.parse(tbrPercent);
                        dWhtPercent = Double.parseDouble(number.toString());
                    } catch (java.text.ParseException e) {
                        dWhtPercent = 0;
                        e.printStackTrace();
                    }

                    double dWhtNumbn = 0;
                    // Percent to amount. With dTotalWht 10000 and 3 percent, the result is 300,
                    // displayed through CsgProviderHelper.Format. dWhtNumber keeps the two-decimal
                    // rounded value.
                    dWhtNumbn = (dTotalWht * dWhtPercent) / 100.0;
                    String sWhtNumbn = String.format("%.2f", dWhtNumbn);
                    edtNumber.setText(CsgProviderHelper.Format(1, dWhtNumbn));
                    dWhtNumber = Double.valueOf(sWhtNumbn);

                    edtPercent.addTextChangedListener(this);
                    isEditWht = false;
                }
            }
        };

        edtNumber.addTextChangedListener(wNumber);
        edtPercent.addTextChangedListener(wPercent);
    }

    public void onClickQRPrompt(View view) {
        CheckBox radiopromtpay = (CheckBox) findViewById(R.id.radioPrompt);
        if (radiopromtpay.isChecked()) {
            // The count of temporary POS items is used only to check that the sale is not empty.
            // The total must also be above zero before a QR payment starts.
            Cursor cursor = new dbPOSTemp(this).getPOSItems();
            int posRows = 0;
            if (cursor != null) {
                posRows = cursor.getCount();
                cursor.moveToFirst();
            }
            if (posRows > 0) {
                if (dTotalDiffDeposit <=0) {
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
        boolean isTest = _Global.getUserEmail().equalsIgnoreCase("tester1@mail.example");
        isTest = isTest || _Global.getUserEmail().equalsIgnoreCase("tester2@mail.example");
        isTest = isTest || _Global.getUserEmail().equalsIgnoreCase("tester3@mail.example");
        isTest = isTest || _Global.getOrgCode().equalsIgnoreCase("@demo");
        isTest = isTest || _Global.getOrgCode().equalsIgnoreCase("@akk6");
        if (reqLitecall) {
            Toast.makeText(this,"กรุณารอสักครู่...",Toast.LENGTH_LONG).show();
            return;
        }
        // A false result from the account check stops the request before the flag is set, so the
        // user can try again.
        if (!AppHelper.getUpCsgAccount(ctx, this)) return;

        reqLitecall = true;
        dbCsgsysPayment payment = new dbCsgsysPayment(this);
        // The generated request id keys both the stored payment row and the cloud lookup.
        String sUID = _Global.getGID("request");
        ContentValues Values = new ContentValues();
        Values.put("s_teminal_id", "12340000");
        // Amount sent is dTotalDiffDeposit with two decimals, for example 1250.5 becomes
        // "1250.50".
        Values.put("s_total_price", String.format("%.2f", dTotalDiffDeposit));
        payment.InsertPayment(sUID, Values);

        LoadItemFromCloud(sUID);
        // Stored after the first lookup so getLoadItemFromCloud can repeat it. sq is null until
        // QRPayment has completed once.
        sq = sUID;
    }

    public void getLoadItemFromCloud(View view) {
        LoadItemFromCloud(sq);
    }

    /*
     * Drives a POS payment screen. It wires the payment-type checkboxes so that each choice updates
     * on-screen fields and the temporary POS record. It polls an external account content provider for
     * a QR payment request and passes a successful answer to GenQrcodeActivity. When the screen
     * pauses, it writes the header fields of an unsaved sale back to the temporary record. The static
     * ctx and thisapp are shared with the callbacks, while reqLitecall, isRefresh and isSave gate the
     * polling loop, the refresh timer and the pause-time save. The poll loop and all listeners run on
     * the main thread, so they update views directly.
     */


    /**
     * Shows the waiting panel, then queues a runnable that asks the provider for downloading data
     * keyed by sQuest, the user email and the org code. Returns true once the runnable is queued.
     * It returns false only if finding views or posting throws, because exceptions thrown later
     * inside run() fall outside this try.
     */
    private boolean LoadItemFromCloud(final String sQuest) {

        llRequestGProduct = (LinearLayout) findViewById(R.id.llRequestGProduct);
        gProdProgressBar = (ProgressBar) findViewById(R.id.progressWebConnect);
        imgRefreshGProduct = (ImageView) findViewById(R.id.imageRefreshGProduct);
        txtCountDown = (TextView) findViewById(R.id.textCountDown);
        txtErrorMsg = (TextView) findViewById(R.id.textErrorMsg);
        gProdProgressBar.setVisibility(View.VISIBLE);
        // The countdown starts from _Global.intGCM_Timeout, but the loop below uses a fixed
        // 30-second limit and overwrites this text on its first retry.
        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
        txtErrorMsg.setVisibility(View.VISIBLE);
        txtErrorMsg.setText("กรุณารอสักครู่...");
        imgRefreshGProduct.setVisibility(View.GONE);
        llRequestGProduct.setVisibility(View.VISIBLE);

        try {
            // One start time is shared by all retries, so the 30-second limit covers the whole
            // loop rather than each provider call.
            final long lStartTimeLoop = System.currentTimeMillis();
            final Handler handler;
            handler = new Handler(Looper.getMainLooper());
            // Polls the account provider every 300 ms until a result arrives or 30 seconds pass
            handler.post(new Runnable() {
                             @Override
                             public void run() {
                                 // A tick that finds the flag cleared does nothing and does not
                                 // reschedule, which ends the loop.
                                 if (!reqLitecall)
                                     return;
                                 String skey = CsgProviderHelper.getSecureKey();
                                 Bundle mapBundle = new Bundle();
                                 mapBundle.putString("s_quest_num", sQuest);
                                 mapBundle.putString("s_cuacc", _Global.getUserEmail());
                                 mapBundle.putString("s_orgcode", _Global.getOrgCode());
                                 Bundle bun = null;
                                 Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "GET_DOWNLOADING_DATA");
                                 // The secure key travels as the call's arg parameter. A null
                                 // bundle means the provider gave no answer, and the loop ends
                                 // with the "(rn)" server error.
                                 bun = getContentResolver().call(uri, "GET_DOWNLOADING_DATA", skey, mapBundle);
                                 if (bun == null) {
                                     gProdProgressBar.setVisibility(View.GONE);
                                     imgRefreshGProduct.setVisibility(View.VISIBLE);
                                     txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                                     reqLitecall = false;
                                 } else {
                                     // An iResult of 0 means the provider has a final answer. Any
                                     // other value means the request is still pending, so the loop
                                     // keeps waiting.
                                     if (bun.getInt("iResult") == 0) {
                                         gProdProgressBar.setVisibility(View.GONE);
                                         imgRefreshGProduct.setVisibility(View.VISIBLE);
                                         llRequestGProduct.setVisibility(View.VISIBLE);
                                         txtCountDown.setVisibility(View.GONE);
                                         txtErrorMsg.setText(getResources().getString(R.string.respond_ok));
                                         String ja_list_data = bun.getString("ja_list_data");
                                         RelativeLayout rlQR = (RelativeLayout) findViewById(R.id.rlLinkPP);
                                         // The payload decides the outcome. A missing payload
                                         // gives the "(a)" server error, the literal "[]" gives
                                         // not found, and anything else is parsed as a JSON array.
                                         // Each of these paths ends the loop.
                                         if (ja_list_data == null) {
                                             txtCountDown.setVisibility(View.GONE);
                                             llRequestGProduct.setVisibility(View.VISIBLE);
                                             txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                                             reqLitecall = false;
                                         } else if (ja_list_data.equalsIgnoreCase("[]")) {
                                             gProdProgressBar.setVisibility(View.GONE);
                                             llRequestGProduct.setVisibility(View.VISIBLE);
                                             txtCountDown.setVisibility(View.GONE);
                                             txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                             reqLitecall = false;
                                         } else {
                                             try {
                                                 JSONArray jsonArray = new JSONArray(ja_list_data);
                                                 // Only the first element is read. A status of "1"
                                                 // opens the QR screen, "-1" shows the registration
                                                 // prompt, and any other status shows err_msg. An
                                                 // array that parses but is empty leaves the
                                                 // respond_ok text on screen.
                                                 if (jsonArray.length() > 0) {
                                                     gProdProgressBar.setVisibility(View.GONE);
                                                     imgRefreshGProduct.setVisibility(View.GONE);
                                                     txtCountDown.setVisibility(View.GONE);
                                                     llRequestGProduct.setVisibility(View.GONE);

                                                     JSONObject jsonData = jsonArray.getJSONObject(0);
                                                     String status, err_msg;
                                                     status = jsonData.getString("status");
                                                     err_msg = jsonData.getString("err_msg");
                                                     if (status.equalsIgnoreCase("1")) {
                                                         String qrCode = jsonData.getString("qrCode");
                                                         String transactionId = jsonData.getString("transactionId");

                                                         Intent intent = new Intent(ctx, GenQrcodeActivity.class);
                                                         intent.putExtra("transactionId", transactionId);
                                                         intent.putExtra("s_quest_num", sQuest);
                                                         intent.putExtra("qrCode", qrCode);
                                                         intent.putExtra("q_price", dTotalDiffDeposit);
                                                         startActivityForResult(intent, QR_PAYMENT);
                                                     } else {
                                                         if (status.equalsIgnoreCase("-1")) {
                                                             alertLinkRegister();
                                                         } else {
                                                             txtErrorMsg.setText(err_msg);
                                                         }
                                                     }
                                                 }
                                             } catch (JSONException e) {
                                                 // A malformed payload is only logged. The loop still
                                                 // stops on the next statement, leaving the
                                                 // respond_ok text visible.
                                                 e.printStackTrace();
                                             }
                                             reqLitecall = false;
                                         }
                                     } else if (bun.getInt("iResult") != 0) {
                                         // While the request is pending, a non-empty provider
                                         // message replaces the status text. It stays visible
                                         // until the countdown branch below overwrites it on the
                                         // same tick.
                                         if (bun.getString("s_err_msg") != null && !bun.getString("s_err_msg").isEmpty()) {
                                             String sMsgText = bun.getString("s_err_msg");
                                             Log.d("error_msg", bun.getString("s_err_msg"));
                                             txtErrorMsg.setText(sMsgText);
                                         }
                                         // On timeout the wait panel shows a refresh icon, and the
                                         // shared timeout grows by intGCM_UP. The max is checked
                                         // before the addition, so the value can pass
                                         // intGCM_MaxTimeout by less than one step.
                                         if ((System.currentTimeMillis() - lStartTimeLoop) >= 30000L) {
                                             gProdProgressBar.setVisibility(View.GONE);
                                             imgRefreshGProduct.setVisibility(View.VISIBLE);
                                             txtCountDown.setVisibility(View.GONE);
                                             llRequestGProduct.setVisibility(View.VISIBLE);
                                             txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                                             if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout)
                                                 _Global.intGCM_Timeout += _Global.intGCM_UP;

                                             reqLitecall = false;
                                         } else {
                                             // Remaining seconds use integer division. For
                                             // example, with 12,345 ms elapsed, 12345 / 1000 = 12,
                                             // and 30 − 12 = 18 is shown.
                                             int itimeout = (int) (30L - (System.currentTimeMillis() - lStartTimeLoop) / 1000);
                                             txtCountDown.setText(String.valueOf(itimeout).trim());
                                             txtCountDown.setVisibility(View.VISIBLE);
                                            // The waiting message depends on whether
                                            // dbCsgsysPayment reports a confirmation for sq.
                                            if(new dbCsgsysPayment(ctx).getDataConfirm(sq)){
                                                txtErrorMsg.setText("ร้องขอแล้วรอสักครู่...");
                                            }else {
                                                txtErrorMsg.setText("กำลังร้องขอรอสักครู่...");
                                            }
                                             // Reposting the same runnable keeps sQuest, the
                                             // handler and lStartTimeLoop across retries.
                                             handler.postDelayed(this, 300);
                                         }
                                     }
                                 }
                             }
                         }
            );

        } catch (Exception e) {
            // Setup failures are reported through AppHelper.errWaitCsgaccount instead of being
            // rethrown.
            AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
            return false;
        }
        return true;
    }
    /**
     * Shows a warning that the user has no QR payment account. Yes opens the contact page through
     * goToUrl, and No closes the whole activity with finish().
     */
    private void alertLinkRegister(){
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        goToUrl("http://www.pos-vendor.example/contact.html");
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        finish();
                        break;
                }
            }
        };
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.alert_dialog_warning,null);
        AlertWarningDialog ad = new AlertWarningDialog(POS1Activity.this,"",dialogView);
        ad.setsDetail1("ท่านยังไม่มีบัญชีเพื่อใช้ QRPayment , \n\nโปรดสมัครเพื่อเปิดบัญชีได้ที่\nhttp://www.pos-vendor.example/contact.html");
        ad.setShowImage(false);
        ad.setTextFromDb();
        ad.setPositiveButton(android.R.string.yes, dialogClickListener)
                .setNegativeButton(android.R.string.no, dialogClickListener)
                .show();

    }
    /**
     * Wires the payment checkboxes. In view-only mode they are only disabled and no listeners are
     * attached. Otherwise cash and credit can be combined, while transfer and wallet exclude every
     * other type. Each listener also stores the chosen type in the temporary POS record through
     * updatePosPayment.
     */
    private void setUpRadioType(){
        final EditText editMoney = (EditText) findViewById(R.id.editMoney);
        final CheckBox radioCash = (CheckBox) findViewById(R.id.radioCash);
        final CheckBox radioCredit = (CheckBox) findViewById(R.id.radioCredit);
        final CheckBox radioPrompt = (CheckBox) findViewById(R.id.radioPrompt);
        final CheckBox radioWallet = (CheckBox) findViewById(R.id.radioWallet);

        final CheckBox radioDeposit = (CheckBox) findViewById(R.id.radioDeposit);
        final EditText edtCredit = (EditText) findViewById(R.id.edtCredit);
        final EditText editMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);

        final TextView txtPaytype = (TextView) findViewById(R.id.payType);
        final ImageView imgQRPrompt = (ImageView) findViewById(R.id.imgQRPrompt);
        String paytype = txtPaytype.getText().toString();

        final RelativeLayout rlbank = (RelativeLayout) findViewById(R.id.rlbank);
        final EditText edtAccNo = (EditText) findViewById(R.id.edtAccNo);
        final EditText edtAccRef = (EditText) findViewById(R.id.edtAccRef);

        if(_Global.boolPageViewOnly){
                radioCash.setEnabled(false);
                radioCredit.setEnabled(false);
                radioPrompt.setEnabled(false);
                radioWallet.setEnabled(false);
                // The null checks on radioDeposit, rlCredit and rlTransfer let the same code run
                // when the layout lacks those views.
                if(radioDeposit!=null) {
                    radioDeposit.setEnabled(false);
                }
        }else {
            final LinearLayout rlCredit = (LinearLayout) findViewById(R.id.rlCredit);
            final RelativeLayout rlTransfer = (RelativeLayout) findViewById(R.id.rlTransfer);

            final LinearLayout reczoneDeposit = (LinearLayout) findViewById(R.id.reczoneDeposit);
            if(radioDeposit!=null) {
                radioDeposit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The deposit entry zone is visible exactly while the deposit box is
                        // checked.
                        if (radioDeposit.isChecked()) {
                            reczoneDeposit.setVisibility(View.VISIBLE);
                        } else {
                            reczoneDeposit.setVisibility(View.GONE);
                        }
                    }
                });
            }
            radioCash.setOnClickListener(new View.OnClickListener() { //Click Button Pay Cash
                @Override
                public void onClick(View v) {
                    // The listener runs after the box has toggled, so isChecked returns the new
                    // state. Selecting cash re-shows action_done, which wallet may have hidden.
                    menu0.findItem(R.id.action_done).setVisible(true);
                    radioPrompt.setChecked(false);
                    radioWallet.setChecked(false);
                    dbPOSTemp dbpos = new dbPOSTemp(ctx);
                    // "Cash" is stored even when this click unchecked cash while credit stays
                    // checked.
                    dbpos.updatePosPayment("Cash", "", "", "");

                    editMoney.setEnabled(true);
                    boolean bCash = radioCash.isChecked();
                    boolean bCredit = radioCredit.isChecked();
                    // If credit is on and cash is now off, the cash amount is zeroed to "0.00" and
                    // locked. If credit is off, cash is forced back on, so at least one of the two
                    // always stays selected.
                    if (bCredit) {
                        if (bCash) {
                            editMoney.setEnabled(true);
                        } else {
                            editMoney.setText("0.00");
                            editMoney.setEnabled(false);
                        }
                    } else {
                        editMoney.setEnabled(true);
                        radioCash.setChecked(true);
                    }

                    // When both boxes are checked, the label shows Cash.
                    if (bCash) {
                        txtPaytype.setText("Cash");
                    } else if (bCredit) {
                        txtPaytype.setText("CreditCard");
                    }
                    // Choosing cash leaves transfer mode, so the bank panel and transfer area are
                    // hidden and the account fields are locked.
                    rlbank.setVisibility(View.GONE);
                    edtAccNo.setEnabled(false);
                    edtAccRef.setEnabled(false);
                    if (rlTransfer != null)
                        rlTransfer.setVisibility(View.GONE);
                }
            });

            radioCredit.setOnClickListener(new View.OnClickListener() { //Click Button Pay Credit
                @Override
                public void onClick(View v) {
                    menu0.findItem(R.id.action_done).setVisible(true);
                    boolean bCash = radioCash.isChecked();
                    boolean bCredit = radioCredit.isChecked();
                    radioPrompt.setChecked(false);
                    radioWallet.setChecked(false);
                    dbPOSTemp dbpos = new dbPOSTemp(ctx);
                    dbpos.updatePosPayment("CreditCard", "", "", "");

                    // Mirrors the cash logic. With cash on and credit now off, the credit amount
                    // is zeroed and locked. With cash off, credit is forced back on.
                    if (bCash) {
                        if (bCredit) {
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

                    // Here credit takes precedence in the label, and the credit panel shows only
                    // while credit is checked.
                    if (bCredit) {
                        txtPaytype.setText("CreditCard");
                        if (rlCredit != null)
                            rlCredit.setVisibility(View.VISIBLE);
                    } else if (bCash) {
                        txtPaytype.setText("Cash");
                        if (rlCredit != null)
                            rlCredit.setVisibility(View.GONE);
                    }

                    rlbank.setVisibility(View.GONE);
                    edtAccNo.setEnabled(false);
                    edtAccRef.setEnabled(false);
                    if (rlTransfer != null)
                        rlTransfer.setVisibility(View.GONE);
                }
            });

            radioPrompt.setOnClickListener(new View.OnClickListener() { //Click Button Pay Transfer
                @Override
                public void onClick(View v) {
                    menu0.findItem(R.id.action_done).setVisible(true);
                    // Transfer is exclusive. Both amount fields are reset to Format(1, 0.0) and
                    // the cash amount is locked.
                    radioCash.setChecked(false);
                    radioCredit.setChecked(false);
                    radioPrompt.setChecked(true);
                    radioWallet.setChecked(false);
                    dbPOSTemp dbpos = new dbPOSTemp(ctx);
                    dbpos.updatePosPayment("Transfer", "", "", "");

                    txtPaytype.setText("Transfer");
                    edtCredit.setEnabled(false);
                    edtCredit.setText("");
                    editMoneyCredit.setText((new CsgProviderHelper()).Format(1, 0.0));
                    editMoney.setText((new CsgProviderHelper()).Format(1, 0.0));
                    editMoney.setEnabled(false);
                    imgQRPrompt.setVisibility(View.VISIBLE);

                    // The bank panel stays hidden while the account fields are enabled. Transfer
                    // details are shown in rlTransfer instead.
                    rlbank.setVisibility(View.GONE);
                    edtAccNo.setEnabled(true);
                    edtAccRef.setEnabled(true);
                    String bookno = edtAccNo.getText().toString().trim();
                    // The account number is prefilled from dbBookBank, looked up by ctx's class
                    // name, only when the field is empty, so a value the user typed is kept.
                    if (bookno.isEmpty()) {
                        bookno = (new dbBookBank(ctx)).getBookNoFromActivity(ctx.getClass().getName());
                        edtAccNo.setText(bookno);
                    }
                    if (rlTransfer != null)
                        rlTransfer.setVisibility(View.VISIBLE);
                    if (rlCredit != null)
                        rlCredit.setVisibility(View.GONE);
                }
            });
            radioWallet.setOnClickListener(new View.OnClickListener() { //Click Button Pay Wallet
                @Override
                public void onClick(View v) {
                    // Wallet is the only choice that hides action_done. Any other checkbox click
                    // shows it again.
                    menu0.findItem(R.id.action_done).setVisible(false);
                    radioCash.setChecked(false);
                    radioCredit.setChecked(false);
                    radioPrompt.setChecked(false);
                    radioWallet.setChecked(true);

                    dbPOSTemp dbpos = new dbPOSTemp(ctx);
                    dbpos.updatePosPayment("Wallet", "", "", "");
                    txtPaytype.setText("Wallet");
                    edtCredit.setEnabled(false);
                    edtCredit.setText("");
                    editMoneyCredit.setText((new CsgProviderHelper()).Format(1, 0.0));
                    editMoney.setText((new CsgProviderHelper()).Format(1, 0.0));
                    editMoney.setEnabled(false);
                    // Unlike transfer, wallet leaves the visibility of rlTransfer and rlCredit
                    // unchanged.
                    rlbank.setVisibility(View.GONE);
                    edtAccNo.setEnabled(false);
                    edtAccRef.setEnabled(false);
                }
            });
        }
    }


    /**
     * Posts timerRunnable once, 3 seconds later. Nothing shown here resets isRefresh, so later
     * onStart calls do not post it again.
     */
    private void TimerRefresh(){
        if(!isRefresh) {
            isRefresh = true;
            timerHandler.postDelayed(timerRunnable, 3000);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Called on every start, but TimerRefresh itself allows only one posting while isRefresh
        // stays true.
        TimerRefresh();
        isDownload = false;
    }

    @Override
    public void onPause(){
        super.onPause();
        dbPOSTemp dbpos = new dbPOSTemp(this);

        // Each pause copies the header edits of a sale that has not been saved into the temporary
        // record, so they survive leaving the screen. The copy is skipped after isSave is set or
        // in view-only mode.
        if(!isSave && !_Global.boolPageViewOnly) {

            EditText editInv = (EditText) findViewById(R.id.editInv); //Client value
            String stredtInv = editInv.getText().toString().trim();
            EditText edtCusCuacc  = (EditText) findViewById(R.id.edtCusCuacc); //Client value
            String strCusCuacc = edtCusCuacc.getText().toString().trim();
            ContentValues values = new ContentValues();
            values.put("s_pos_head_so_ref_num", stredtInv);
            values.put("s_pos_head_so_ref_gid", gidReferenceNew);

            // The discounts are stored as two-decimal strings. For example, 12.5 becomes "12.50"
            // and 3.456 becomes "3.46".
            values.put("s_pos_head_discount_percent", String.format("%.2f",dDiscountPercent));
            values.put("s_pos_head_discount_number", String.format("%.2f",dDiscountNumber));

            EditText editRemark = (EditText)findViewById(R.id.editRemark);
            String strRemark = editRemark.getText().toString().trim();
            EditText edtBranch =  (EditText)findViewById(R.id.txtBranchCode);
            String strBranchCode = edtBranch.getText().toString().trim();

            values.put("s_contact_branch", strBranchCode);
            values.put("s_contact_remark", strRemark);
            values.put("s_dest_cuacc", strCusCuacc);
            // All collected header values are written in a single updatePosImage call.
            dbpos.updatePosImage(values);
        }
    }

    /*
     * Runs a point-of-sale screen whose working sale is kept in the temporary POS tables of dbPOSTemp.
     * Scanned barcodes are looked up in the product table and added as items. A customer's deposits
     * can be summed into a balance, and their items either appended to or replacing the current item
     * list. A sales-order or quotation reference is linked through two text fields that clear each
     * other. RefreshHeader, RefreshAllItems and RefreshPayment3 redraw the screen after changes.
     * onDestroy either writes unsaved screen values back to the temporary tables or clears them, and
     * setPrinter fills receipt header data from the company and user-profile tables.
     */

    /**
     * Rebuilds a dbPOSTemp helper and reads the views after the base teardown, then closes the
     * helper on every path.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isRefresh = false;
        reqLitecall = false;
        timerHandler.removeCallbacks(timerRunnable);

        dbPOSTemp temp = new dbPOSTemp(POS1Activity.this);
        // A sale not yet saved keeps its references, branch, remark, discount and payment in the
        // temporary head; a saved sale has its temporary tables reset.
        if (!isSave) {
            // View-only pages write nothing; the view-only flag is cleared below whichever branch
            // runs.
            if (!_Global.boolPageViewOnly) {
                TextView txtPayType = (TextView) findViewById(R.id.payType);
                EditText editCredit = (EditText) findViewById(R.id.edtCredit);
                TextView textPay = (TextView) findViewById(R.id.Detailpay);
                TextView textPay2 = (TextView) findViewById(R.id.Detailpay2);
                EditText editInvno = (EditText) findViewById(R.id.editInv);
                EditText editQEno = (EditText) findViewById(R.id.editQS);

                String sPayType = txtPayType.getText().toString().trim();
                String sCredit = editCredit.getText().toString().trim();
                String sPayCash = textPay.getText().toString().trim();
                String sPayCard = textPay2.getText().toString().trim();
                String sRefSoNo = editInvno.getText().toString().trim();
                String sRefQsNo = editQEno.getText().toString().trim();
                ContentValues value = new ContentValues();
                value.put("my_pos_new_or_view", "");
                value.put("s_pos_head_so_ref_num", sRefSoNo);
                // gidReferenceNew is empty when the typed sales-order number no longer matches the
                // selected one, so a hand-edited number is stored without a gid.
                value.put("s_pos_head_so_ref_gid", gidReferenceNew);
                value.put("s_pos_head_qs_ref_num", sRefQsNo);
                value.put("s_pos_head_qs_ref_gid", gidReferenceNewQS);
                EditText editRemark = (EditText) findViewById(R.id.editRemark);
                EditText editBranchCode = (EditText) findViewById(R.id.txtBranchCode);
                String sRemark = editRemark.getText().toString().trim();
                String sBranchCode = editBranchCode.getText().toString().trim();
                value.put("s_contact_branch", sBranchCode);
                value.put("s_contact_remark", sRemark);
                // String.format uses the default locale, so in a comma-decimal locale 12.5 is
                // stored as "12,50".
                value.put("s_pos_head_discount_percent", String.format("%.2f", dDiscountPercent)); //discount
                temp.updatePosImage(value);

                //update payment
                TextView textRefType = (TextView) findViewById(R.id.textRefType);
                TextView textXSactBook = (TextView) findViewById(R.id.textXSactBook);
                TextView textXSactRunning = (TextView) findViewById(R.id.textXSactRunning);
                // The document reference is type + book + "/" + running number; type "A", book
                // "01" and running "15" give "A01/15".
                String refDoc = textRefType.getText().toString().trim() + textXSactBook.getText().toString().trim() + "/" + textXSactRunning.getText().toString().trim();
                // The payment rows are saved against that document reference.
                SavePaymentItem(refDoc, false, "");
            }
        } else {
            temp.resetTables();
        }
        _Global.boolPageViewOnly = false;
        temp.close();

    }


    /**
     * Input is handled only when isBarcodeFormat returns 1. A known barcode adds one unit at the
     * product price, but only when s_prod_for_sale is "1". An unknown barcode opens GetItemDetails
     * with the barcode as name and code, price 0.00, quantity 1.00 and unit "sku".
     */
    private void SetNewItem(String s) {
        if (CrystalPosConstants.isBarcodeFormat(s, (getApplicationContext())) == 1) {
            dbProduct db = new dbProduct(POS1Activity.this);
            Cursor c_prod = db.getProdDetail(s, "Barcode");
            // No cursor or no row means the barcode is not in the product table and goes to the
            // new-item branch.
            if ((c_prod != null) && (c_prod.moveToFirst())) {
                String sPForSale = c_prod.getString(c_prod.getColumnIndex("s_prod_for_sale"));
                // Products not marked for sale are not added; a toast is shown instead and the
                // cursor is still closed.
                if (sPForSale.equalsIgnoreCase("1")) {
                    double dPrice = c_prod.getDouble(c_prod.getColumnIndex("s_gprod_price"));
                    String sProd_Code = c_prod.getString(c_prod.getColumnIndex("s_gprod_code"));
                    String sProd_Name = c_prod.getString(c_prod.getColumnIndex("s_gprod_name"));
                    String sProdType = c_prod.getString(c_prod.getColumnIndex("s_gprod_type"));
                    String sUnitCode = c_prod.getString(c_prod.getColumnIndex("s_gprod_unitm"));
                    String sDescription = c_prod.getString(c_prod.getColumnIndex("s_more_desc1"));
                    addItems(s, sProd_Name, 1, dPrice, sProd_Code, sProdType, sDescription);

                } else
                    Toast.makeText(POS1Activity.this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
                c_prod.close();
            } else {

                Bundle bundleNew = new Bundle();
                bundleNew.putString("barcode", s);
                bundleNew.putString("pdname", s);
                String sroundPD = CsgProviderHelper.Format(2, 0.00);
                bundleNew.putString("price", sroundPD);
                String sQty = CsgProviderHelper.Format(2, 1.00);
                bundleNew.putString("qty", sQty);
                bundleNew.putString("unit", "sku");
                bundleNew.putString("code", s);
                bundleNew.putString("description", "");
                bundleNew.putString("prod_row", "");

                dbPOSTemp db_pos = new dbPOSTemp(POS1Activity.this);
                // The current item count is passed as the new row, so with three items in the sale
                // the new item is given row 3.
                int iRow = db_pos.getPosItemRowCount();

                GetItemDetails(iRow, bundleNew);
            }
        }
        // These last steps always run, even when the input was not in barcode format: the scanned
        // text is toasted, the buffer is emptied and the money field loses focus.
        Toast.makeText(POS1Activity.this, s, Toast.LENGTH_LONG).show();
        this.s = "";
        EditText editMoney = (EditText) findViewById(R.id.editMoney);
        editMoney.clearFocus();
    }


    /**
     * Checks run in order: the wallet box must be ticked, the temporary sale must hold at least
     * one item, the paid total must be above zero, and the user must be in the fixed allow list.
     * Each failed check shows its own toast, and only when all pass does scanWallet start.
     */
    public void onClickWallet(View view) {
        CheckBox chk = (CheckBox) findViewById(R.id.radioWallet);
        if (chk.isChecked()) {

            dbPOSTemp posTemp = new dbPOSTemp(this);
            Cursor cursor = posTemp.getPOSItems();

            int iCount = 0;
            if (cursor != null) {
                iCount = cursor.getCount();
                cursor.moveToFirst();
            }
            if(iCount>0){
                if (dTotalPaidAmt > 0) {
                    // The allowed users are two fixed email addresses and two fixed org codes;
                    // everyone else gets a toast and no scan.
                    if (_Global.getUserEmail().equalsIgnoreCase("cashier.one@mail.example") ||
                            _Global.getUserEmail().equalsIgnoreCase("cashier.two@mail.example") ||
                            _Global.getOrgCode().equalsIgnoreCase("@demo")  ||
                            _Global.getOrgCode().equalsIgnoreCase("@akk6")){
                        scanWallet();
                    }else{
                        Toast.makeText(POS1Activity.this,"ยังไม่เปิดใช้งาน", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(POS1Activity.this,"ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
                }
            }else{
                Toast.makeText(POS1Activity.this,"ไม่มีรายการสินค้า", Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(POS1Activity.this,"กรุณาเลือกชำระเงินด้วย wallet", Toast.LENGTH_SHORT).show();
        }
    }

    private void scanWallet() {
        // The wallet scan is started with SCAN_WALLET, which then stays in the static field.
        iSCAN = SCAN_WALLET;
        BarcodeLibZxing.onScan(this, iSCAN, false);
    }


    /**
     * The parameter is not read; the stored balance is applied only when it is above zero, so a
     * zero or negative balance changes nothing.
     */
    private void setDepositFromContact(String sContact) {
        if(dDepositBalance>0){
            setDeposit(dDepositBalance);
        }
    }

    /**
     * Reads every deposit head of sCode, sums the positive balances into dDepositBalance, stores
     * that in the POS head and redraws the header. It collects every head id, then asks whether
     * the deposit items should be appended to the sale or replace it.
     */
    private void setLoadItem() {
        dbDeposit db = new dbDeposit(POS1Activity.this);
        dbPOSTemp posTemp = new dbPOSTemp(this);

        ArrayList<String> sTempSPD = new ArrayList<>();
        double dAlBalance = 0.0;

        // The customer comes from the static sCode, not from a parameter.
        Cursor c_head = db.getHeadDepositByContact(sCode);
        if (c_head != null) {
            int iCount = c_head.getCount();
            if (iCount > 0) { //ต้องมี head ก่อน
                c_head.moveToFirst();

                for (int i = 0; i < iCount; i++) {
                    String sHeadID = c_head.getString(c_head.getColumnIndex("s_deposit_head_inumber"));
                    String sBalanceAmt = c_head.getString(c_head.getColumnIndex("s_deposit_head_balance"));
                    double douCurrBalance = 0.0;
                    // Balances are stored as locale-formatted text, so "1,250.50" in an English
                    // locale parses to 1250.5; a parse failure is only logged and leaves 0.0 for
                    // that head.
                    try {
                        douCurrBalance = Double.parseDouble(
                                NumberFormat.getNumberInstance(Locale.getDefault()).parse(sBalanceAmt).toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Zero or negative balances are not summed, but their head id is still
                    // collected below, so their items still load; balances 100, -20 and 50 give
                    // 150.
                    if (douCurrBalance > 0.00) {
                        dAlBalance += douCurrBalance;
                    }
                    sTempSPD.add(sHeadID);
                    c_head.moveToNext();
                }
                dDepositBalance = dAlBalance;
                ContentValues value = new ContentValues();
                value.put("s_pos_head_deposit_balance", dDepositBalance);
                posTemp.updatePosHead(value);
                RefreshHeader();

            } else {
                Toast.makeText(POS1Activity.this, "ไม่มีรายการมัดจำ", Toast.LENGTH_LONG).show();
            }
            c_head.close();
        }
        // With no heads found the id list is empty, and checkItemFromListSDP decides whether the
        // dialog appears at all.
        boolean boolCheckHas = db.checkItemFromListSDP(sTempSPD);
        if (boolCheckHas) {
            final DialogInterface.OnClickListener dialogClickListenerRDT = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        // The positive button appends the deposit items to the items already in
                        // the sale.
                        case DialogInterface.BUTTON_POSITIVE:

                            int iList = sTempSPD.size();
                            for (int i = 0; i < iList; i++) {
                                String sHeadID = sTempSPD.get(i);
                                Cursor cd = db.getItemDepositByHeadID(sHeadID); // ใช้ header id มาอ่าน
                                if (cd != null) {
                                    int iDCount = cd.getCount();
                                    if (iDCount > 0) {
                                        cd.moveToFirst();
                                        for (int j = 0; j < iDCount; j++) {
                                            String sBarcode = cd.getString(cd.getColumnIndex("s_deposit_item_barcode"));
                                            String sProd_Name = cd.getString(cd.getColumnIndex("s_deposit_item_name"));
                                            String sProd_Code = cd.getString(cd.getColumnIndex("s_deposit_item_code"));
                                            String sProdType = cd.getString(cd.getColumnIndex("s_gprod_type"));
                                            String sUnitCode = cd.getString(cd.getColumnIndex("s_unitm_code"));
                                            String sQty = cd.getString(cd.getColumnIndex("s_deposit_item_qty"));
                                            String sPrice = cd.getString(cd.getColumnIndex("s_deposit_item_price"));
                                            String sDescription = cd.getString(cd.getColumnIndex("s_more_desc1"));
                                            // The quantity and price strings read above are not
                                            // used; the double values are what AddPosItem stores.
                                            double dQty = cd.getDouble(cd.getColumnIndex("s_deposit_item_qty"));
                                            double dPrice = cd.getDouble(cd.getColumnIndex("s_deposit_item_price"));

                                            // The unit code fills both unit arguments, and each
                                            // deposit item keeps its own quantity and price.
                                            posTemp.AddPosItem(sBarcode, sProd_Name, 1, dQty,
                                                    dPrice, sUnitCode, sUnitCode, null, sProd_Code,
                                                    sProdType, sDescription);
                                            cd.moveToNext();
                                        }
                                    }
                                    cd.close();
                                }
                                // The item list is redrawn once per deposit head, after that
                                // head's items are added.
                                RefreshAllItems();
                            }

                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            // The negative button first clears the existing items, so the sale
                            // ends up holding only the deposit items.
                            posTemp.resetTablesItem(); //ล้าง รายการเดิม
                            int iList2 = sTempSPD.size();
                            for (int i = 0; i < iList2; i++) {
                                String sHeadID = sTempSPD.get(i);
                                Cursor cd = db.getItemDepositByHeadID(sHeadID); // ใช้ header id มาอ่าน
                                if (cd != null) {
                                    int iDCount2 = cd.getCount();
                                    if (iDCount2 > 0) {
                                        cd.moveToFirst();
                                        for (int j = 0; j < iDCount2; j++) {
                                            String sBarcode = cd.getString(cd.getColumnIndex("s_deposit_item_barcode"));
                                            String sProd_Name = cd.getString(cd.getColumnIndex("s_deposit_item_name"));
                                            String sProd_Code = cd.getString(cd.getColumnIndex("s_deposit_item_code"));
                                            String sProdType = cd.getString(cd.getColumnIndex("s_gprod_type"));
                                            String sUnitCode = cd.getString(cd.getColumnIndex("s_unitm_code"));
                                            String sQty = cd.getString(cd.getColumnIndex("s_deposit_item_qty"));
                                            String sPrice = cd.getString(cd.getColumnIndex("s_deposit_item_price"));
                                            String sDescription = cd.getString(cd.getColumnIndex("s_more_desc1"));
                                            double dQty = cd.getDouble(cd.getColumnIndex("s_deposit_item_qty"));
                                            double dPrice = cd.getDouble(cd.getColumnIndex("s_deposit_item_price"));

                                            posTemp.AddPosItem(sBarcode, sProd_Name, 1, dQty,
                                                    dPrice, sUnitCode, sUnitCode, null, sProd_Code,
                                                    sProdType, sDescription);
                                            cd.moveToNext();
                                        }
                                    }
                                    cd.close();
                                }
                                RefreshAllItems();
                            }
                            break;
                    }
                }
            };

            LayoutInflater li = getLayoutInflater();
            View alertLayout = li.inflate(R.layout.alert_dialog_warning, null); // null is your view group

            // Shows the merge-or-replace question in the warning layout, without an image; both
            // buttons share one listener that switches on the button pressed.
            AlertWarningDialog builder = new AlertWarningDialog(POS1Activity.this, "ALERT_HAS_COMPANY", alertLayout);
            builder.setsDetail1("ต้องการเอาสินค้าในรายการมัดจำมา รวมหรือทับ");

            builder.setShowImage(false);
            builder.setTextFromDb();

            builder.setPositiveButton("รวม", dialogClickListenerRDT)
                    .setNegativeButton("ทับ", dialogClickListenerRDT)
                    .show();
        }
        posTemp.close();
        db.close();

    }
    /**
     * The parameter is ignored; setLoadItem reads the static sCode itself.
     */
    private void getItemDepositDefault(String sCode) {
        setLoadItem();
    }
    /**
     * Opens the sales-order or quotation list with an empty pos_head extra. Other view ids return
     * before mHandlerInvList is replaced, so the previous handler stays in place.
     */
    public void onClickInvList(View v) {
        int id = v.getId();
        if (id == R.id.imgInv) {
            startActivity(new Intent(this, SOListActivity.class)
                    .putExtra("pos_head",""));
        } else if (id == R.id.imgQS) { //QS
            startActivity(new Intent(this, QSListActivity.class)
                    .putExtra("pos_head",""));
        } else {
            return;
        }

        mHandlerInvList = new Handler() {

            @Override
            public void handleMessage(Message msg) {
            RefreshAllItems();
            RefreshHeader();
            RefreshPayment3();
            }
        };
    }
    /**
     * Links the sales-order and quotation fields so only one reference is filled at a time. Text
     * matching the selected number, ignoring case, restores that field's gid. Any other text
     * clears both new gids, and typing into one field clears the other when both are filled.
     */
    private void setSORef(){
        final EditText editInv = (EditText) findViewById(R.id.editInv);
        final EditText editQS = (EditText) findViewById(R.id.editQS);
        editInv.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

                if(s.toString().equalsIgnoreCase(sInvSelect)){
                    gidReferenceNew = gidReferenceOld;
                }else{
                    gidReferenceNew = "";
                    gidReferenceNewQS = "";
                }

                if(!editInv.getText().toString().isEmpty() &&  !editQS.getText().toString().isEmpty()){
                    // setText fires the quotation watcher at once with empty text, and its rules
                    // run before this watcher returns; the emptiness check there stops it from
                    // clearing this field in turn.
                    editQS.setText("");
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        editQS.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

                if(s.toString().equalsIgnoreCase(sInvSelectQS)){
                    gidReferenceNewQS = gidReferenceOldQS;
                }else{
                    gidReferenceNewQS = "";
                    gidReferenceNew = "";
                }

                if(!editQS.getText().toString().isEmpty() &&  !editInv.getText().toString().isEmpty()){
                    // As above, clearing the sales-order field runs its watcher straight away, and
                    // the non-empty check there ends the exchange.
                    editInv.setText("");
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }
    /**
     * setLoadItem only shows the merge-or-replace dialog without waiting for it, so the balance
     * label and deposit are set before the user picks a button.
     */
    public void onClickDownloadDeposit(View view) {
        if (!_Global.boolPageViewOnly) {
            getItemDepositDefault(sCode);
            TextView txtDepBalance = (TextView) findViewById(R.id.txtDepBalance);
            // The balance is formatted through CsgProviderHelper.Format with its first argument
            // set to 1.
            txtDepBalance.setText(CsgProviderHelper.Format(1, dDepositBalance));
            setDepositFromContact(sCode);
        } else {
            Toast.makeText(POS1Activity.this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Passes the customer code and the trimmed name shown on screen to the deposit view.
     */
    public void onClickViewDeposit(View view) {
        if (!_Global.boolPageViewOnly) {
            TextView title = findViewById(R.id.textCusName);
            String sCusName = title.getText().toString().trim();
            Intent intent = new Intent(this, POSViewDepositActivity.class);
            intent.putExtra("CustomerCode", sCode);
            intent.putExtra("CustomerName", sCusName);
            startActivity(intent);
        } else {
            Toast.makeText(POS1Activity.this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * The tapped view must be a TextView; its text is used as the URL for an ACTION_VIEW intent.
     */
    public void goToPP(View view) {
        TextView textView = (TextView) view;
        goToUrl(textView.getText().toString());
    }
    private void goToUrl(String url) {
        Uri uriUrl = Uri.parse(url);
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        startActivity(launchBrowser);
    }


    /**
     * Blanks the member id and name in the temporary head, then redraws the header so the member
     * disappears from the screen.
     */
    public void onClickClearMember(View view) {
        if (!_Global.boolPageViewOnly) {

            dbPOSTemp posTemp = new dbPOSTemp(POS1Activity.this);

            ContentValues values = new ContentValues();

            values.put("s_member_contact_id", "");
            values.put("s_member_name", "");

            //update
            posTemp.updatePosImage(values);

            RefreshHeader();

        } else {
            Toast.makeText(
                    getApplicationContext(),
                    "Page View Only", Toast.LENGTH_LONG)
                    .show();
        }
    }




    /**
     * Fills the slip header only when a company row exists; otherwise printSlip is left unchanged.
     * The date and time use the default locale's date-time format, and the permit serial is set
     * only when a user row is also found.
     */
    public void setPrinter(modelPrintSlip printSlip) {


        String sComHeader = "";
        String sTel = "";
        String sTax = "";
        String sVat = "";
        String sDate_Time = "";

        dbCompany company = new dbCompany(POS1Activity.this);
        Cursor c_company = company.getCompany();

        if ((c_company != null) && (c_company.getCount() > 0)) {
            c_company.moveToFirst();
            sComHeader = c_company.getString(c_company.getColumnIndex("s_company_name"));
            sTel = c_company.getString(c_company.getColumnIndex("s_company_tel"));
            sTax = c_company.getString(c_company.getColumnIndex("s_company_tax_id"));
            sVat = c_company.getString(c_company.getColumnIndex("s_company_vat_is_out"));


            c_company.close();
            DateFormat dateFormat = DateFormat.getDateTimeInstance();
            sDate_Time = dateFormat.format(new Date());
            printSlip.setsComHeader(sComHeader);
            printSlip.setsTaxID(sTax);
            printSlip.setsTel(sTel);
            printSlip.setsVatType(sVat);
            printSlip.setsDateTime(sDate_Time);
            dbUserProfile usr_Profile = new dbUserProfile(POS1Activity.this);
            Cursor cUser = usr_Profile.getUserByCuacc();
            if ((cUser != null) && (cUser.getCount() > 0)) {
                cUser.moveToFirst();
                String sRegisterSerial = cUser.getString(cUser.getColumnIndex("s_user_register_serial"));
                printSlip.setsPOSPermit(sRegisterSerial);
                cUser.close();
            }
        }
    }

    /*
     * Runs the point-of-sale screen's bill-side actions: it keeps a discount amount field and a
     * discount percent field in step, starts point payment by QR scan, asks how to output a receipt,
     * checks that a shift is open, and searches for promotions. The two discount watchers share the
     * fields dTotalNet, dDiscountNumber, dDiscountPercent and dDepositBalance, and they use the flag
     * isEditDiscount so that a value one watcher writes is not handled again by the other. The receipt
     * prompt reads a stored print setting, then either shows a dialog or prints at once, and always
     * ends by finishing the activity. Point payment and promotions are gated by lists of user emails
     * and organisation codes.
     */

    /**
     * Checks run in a fixed order: the point checkbox must be ticked, the temporary bill must have
     * item rows, and the net total must be positive; only then does QRPoint run.
     */
    public void onClickQRPoint(View view) {
        CheckBox c = (CheckBox) findViewById(R.id.radioPrompt);
        if (c.isChecked()) {
            //check ว่าต้องมียอดเปิดบิลก่อน
            Cursor cRs = null;
            int nNumRow = 0;
            dbPOSTemp db = new dbPOSTemp(this);
            cRs = db.getPOSItems();
            // A null cursor leaves the count at 0, so it ends in the same "no items" toast as an
            // empty bill.
            if (cRs != null){nNumRow = cRs.getCount();cRs.moveToFirst();}
            if(nNumRow > 0){
                //มี slip รายการสิ้นค้าแล้ว
                if (dTotalDiffDeposit <= 0){
                    Toast.makeText(POS1Activity.this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
                }else{
                    QRPoint();
                }
            }else{
                //ไม่มี slip รายการสิ้นค้า
                Toast.makeText(POS1Activity.this, "ไม่มีรายการสินค้า", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(POS1Activity.this, "กรุณาเลือกชำระเงินด้วย แต้ม", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Permission is a case-insensitive match of the current user's email against _gb.listSPUSer.
     * The first match stops the loop, and with no match no scan starts.
     */
    private void QRPoint() {
        boolean bPermit = false;
        String[] listSPUSer = _gb.listSPUSer;
        for (String info : listSPUSer) {
            if (_Global.getUserEmail().equalsIgnoreCase(info)){
                bPermit=true;
                break;
            }
        }
        if (bPermit){
            iSCAN = SCAN_POINT;
            BarcodeLibZxing.onScan(POS1Activity.this, iSCAN, false);
        }else{
            Toast.makeText(POS1Activity.this, "ยังไม่เปิดใช้งาน", Toast.LENGTH_LONG).show();
        }

    }
    /**
     * Attaches the amount and percent watchers; call it once per screen, because each call adds
     * another pair of listeners.
     */
    private void setEditDiscount() {
        final EditText edtNumber = findViewById(R.id.edtNumber);
        final EditText edtPercent = findViewById(R.id.edtPercent);
        String[] listOrgKeyboard = _UserTest.listOrgKeyboard;
        boolean bKeyboard = false;
        for (String aListOrgKeyboard : listOrgKeyboard) {
            if (aListOrgKeyboard.equalsIgnoreCase(_Global.getOrgCode())) {
                bKeyboard = true;
                break;
            }
        }
        // For organisations in _UserTest.listOrgKeyboard, TYPE_NULL keeps the system soft keyboard
        // from editing these fields, while key events are still delivered.
        if (bKeyboard) {
            edtNumber.setInputType(InputType.TYPE_NULL);
            edtPercent.setInputType(InputType.TYPE_NULL);
        }
        final EditText editMoney = findViewById(R.id.editMoney);

        // Focus order is percent, then amount, then money received, which matches where Enter
        // moves focus in the watchers.
        edtPercent.setNextFocusDownId(R.id.edtNumber);
        edtNumber.setNextFocusDownId(R.id.editMoney);


        TextWatcher twNumber = new TextWatcher() {
            String sBeforeChange = "";
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Snapshot of the text before each change, so a line break added by Enter can be
                // rolled back.
                sBeforeChange = charSequence.toString();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The sequence here is the field's whole text, so this appends only when the field
                // holds nothing but a newline; that newline is stripped again in afterTextChanged.
                if (charSequence.toString().equalsIgnoreCase("\n")){
                    sBeforeChange += charSequence.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (isEditDiscount)
                    return;
                String sDis = edtNumber.getText().toString();
                // Text without a line break is treated as a new amount; a line break means Enter
                // was pressed and is handled as "move to next field".
                if ((sDis.indexOf("\n") == -1) && (sDis.indexOf("\r") == -1)){
                    isEditDiscount = true;
                    // Removes itself so that text set on edtNumber during recalculation does not
                    // run this watcher again.
                    edtNumber.removeTextChangedListener(this);//disable text watcher
                    double dTemp = 0;
                    dDiscountPercent = 0;
                    // Commas are removed, then the text is parsed with the default locale, so
                    // "1,250.50" becomes 1250.5. Empty text throws ParseException and gives 0, and
                    // a leading number followed by other characters parses only the number part.
                    String s = editable.toString().replaceAll(",","");
                    try {
                        Number number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(s);
                        dTemp = Double.parseDouble(number.toString());
                    } catch (ParseException ex) {
                        dTemp = 0;
                        ex.printStackTrace();
                    }
                    dDiscountNumber = dTemp;
                    if (dTotalNet > 0){
                        // Example: with dTotalNet 500 and an amount of 50, the percent is
                        // 50*100/500 = 10, and the percent field shows "10.00".
                        dDiscountPercent = dDiscountNumber*100/dTotalNet;
                    }else
                        dDiscountPercent = 0;

                    // Writing the percent field fires twPercent, but isEditDiscount is already
                    // true, so that watcher returns without recalculating the amount.
                    edtPercent.setText(String.format("%.2f",dDiscountPercent));

                    // Runs onDiscountChange, then reCalculate, then re-applies the deposit, and
                    // only when a deposit balance is positive.
                    onDiscountChange();
                    reCalculate();
                    //คิดมัดจำใหม่
                    if (dDepositBalance > 0){setDeposit(dDepositBalance);}

                    if (bPercentFocus){
                        edtPercent.selectAll();
                    }

                    edtNumber.addTextChangedListener(this);//enable text watcher
                    isEditDiscount = false;
                }else{
                    // Puts back the pre-change text without line breaks and moves focus to the
                    // money field. This setText runs the watcher again with clean text, so the
                    // normal branch then recalculates.
                    sDis = sBeforeChange.replace("\n","").replace("\r","");
                    edtNumber.setText(sDis);
                    editMoney.requestFocus();
                }
            }
        };

        TextWatcher twPercent = new TextWatcher() {
            String sBeforeChange = "";
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                sBeforeChange = charSequence.toString();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.toString().equalsIgnoreCase("\n")){
                    sBeforeChange += charSequence.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                //ถ้าแสดงอย่างเดียว ไม่คำนวณ
                if (_Global.boolPageViewOnly)
                    return;

                if (isEditDiscount)return;
                String sDis = edtPercent.getText().toString();
                if ((sDis.indexOf("\n") == -1) && (sDis.indexOf("\r") == -1)){
                    isEditDiscount = true;
                    // Removed while running so that the cap at 100 below can write the field
                    // without re-entering.
                    edtPercent.removeTextChangedListener(this);//disable text watcher
                    double dTemp = 0;
                    dDiscountNumber = 0;
                    String s = editable.toString().replaceAll(",","");
                    try {
                        Number number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(s);
                        dTemp = Double.parseDouble(number.toString());
                    } catch (ParseException ex) {
                        dTemp = 0;
                        ex.printStackTrace();
                    }
                    dDiscountPercent = dTemp;
                    // Percent is capped at 100. Typing 150 becomes 100, and the field is rewritten
                    // and selected so the next keystroke replaces it.
                    if (dDiscountPercent > 100){
                        dDiscountPercent = 100;
                        edtPercent.setText(CsgProviderHelper.Format(1, dDiscountPercent));
                        edtPercent.selectAll();
                    }

                    EditText edtNumber = findViewById(R.id.edtNumber);

                    // The amount is rounded to two decimals by formatting and then parsing back.
                    // Example: 10% of 1234.56 is 123.456, which becomes "123.46" and then 123.46.
                    String dDisT_number = String.format("%.2f",dDiscountPercent*dTotalNet/100);
                    dDiscountNumber = Double.valueOf(dDisT_number);

                    // Fires twNumber, but the guard flag is set, so the percent the user typed is
                    // not recomputed from the rounded amount.
                    edtNumber.setText(CsgProviderHelper.Format(1, dDiscountNumber));

                    onDiscountChange();
                    reCalculate();
                    //คิดมัดจำใหม่
                    if (dDepositBalance > 0){setDeposit(dDepositBalance);}

                    edtPercent.addTextChangedListener(this);//enable text watcher
                    isEditDiscount = false;
                }else{
                    // Enter in the percent field restores the text without the line break and
                    // moves focus to the amount field.
                    sDis = sBeforeChange.replace("\n","").replace("\r","");
                    edtPercent.setText(sDis);
                    edtNumber.requestFocus();
                }
            }
        };

        edtNumber.addTextChangedListener(twNumber);
        edtPercent.addTextChangedListener(twPercent);
    }

    /**
     * Decides from the stored setting for sActivityName whether to ask the user or act directly.
     * The dialog path prints and finishes from its buttons, and the no-dialog path prints and
     * finishes at once.
     */
    public void AlertSelectPrinter(String sActivityName, Context context, final modelPrintSlip mSlip){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View layout = inflater.inflate(R.layout.alert_dialog_warrning_print_multi_function, null);
        builder.setView(layout);
        final Context ctx = context;
        final RadioButton rdNoAlertPrint = layout.findViewById(R.id.rdNoAlertPrint);
        final RadioButton rdAlertNoPrint = layout.findViewById(R.id.rdAlertNoPrint);
        final RadioButton rdAlertPrint = layout.findViewById(R.id.rdAlertPrint);
        final RadioButton rdNoAlertNoPrint = layout.findViewById(R.id.rdNoAlertNoPrint);
        final RadioButton rdPrint = layout.findViewById(R.id.rdPrint);
        final RadioButton rdShare = layout.findViewById(R.id.rdShare);
        final RadioButton rdSlip = layout.findViewById(R.id.rdSlip);
        builder.setTitle("แจ้งเตือนการพิมพ์");
        builder.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Maps the radio choice to flags. If none of the four alert radios is checked,
                // both flags stay "1".
                String sAlert = "1";
                String sPrint = "1";
                if (rdNoAlertPrint.isChecked()){
                    sAlert = "0";//ไม่ต้อง alert
                    sPrint = "1";//ต้องพิมพ์ทุกรอบ
                }else{
                    if (rdNoAlertNoPrint.isChecked()){
                        sAlert = "0";//ไม่ต้อง alert
                        sPrint = "0";//ไม่ต้องพิมพ์ทุกรอบ
                    }else{
                        sAlert = "1";//alert กลับมาทำงาน
                        if (rdAlertPrint.isChecked()){
                            sPrint = "1";//ต้องพิมพ์ทุกรอบ
                        }else{
                            if (rdAlertNoPrint.isChecked()){
                                sPrint = "0";//ไม่ต้องพิมพ์
                            }
                        }
                    }
                }
                dbPrintSetting db = new dbPrintSetting(ctx);
                // Stores the choice for this activity; the function column is always saved as
                // "print_slip", whatever output radio is ticked.
                db.insertAlert(sActivityName, sAlert, sPrint, "print_slip");
                // When printing, loadDataForPrint runs first, then loadFileForPrint runs once for
                // each ticked output radio, using the same codes as the no-dialog path below.
                if (sPrint.equalsIgnoreCase("1")){
                    loadDataForPrint(ctx, mSlip.getsGID(), mSlip.getsReceipt());
                    boolean bPrint = rdPrint.isChecked();
                    boolean bShare = rdShare.isChecked();
                    boolean bSlip = rdSlip.isChecked();
                    if (bPrint)loadFileForPrint(0, "jpg", mSlip.getsGID(), mSlip.getsReceipt());
                    if (bShare)loadFileForPrint(2, "jpg", mSlip.getsGID(),mSlip.getsReceipt());
                    if (bSlip)loadFileForPrint(3, "jpg", mSlip.getsGID(), mSlip.getsReceipt());
                }
                // Both buttons close the dialog and finish the activity, so the screen never stays
                // open after the prompt.
                dialogInterface.cancel();
                finish();
            }
        });
        builder.setNegativeButton("ยกเลิก", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
                finish();
            }
        });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                // Consumes every key, including Back, so the dialog can only be closed with its
                // buttons.
                return true;//ถ้า return เป็น true เอง แสดงว่า ไม่ให้กด back ไปทำงาน event เดิม
            }
        });
        // Defaults used when no row is stored for this activity: alert on, print on, output
        // "print_slip".
        String sAlert = "1";
        String sPrint = "1";
        String sFunction = "print_slip"; //print สั่งพิมพ์ผ่าน sever,share shareไป,slip พิมพ์ผ่านเครื่อง
        dbPrintSetting dbP = new dbPrintSetting(context);
        Cursor dbCursor = dbP.getAlertFromActivity(sActivityName);
        if (dbCursor != null){
            int numRow = dbCursor.getCount();
            dbCursor.moveToFirst();
            if (numRow > 0){
                sAlert = dbCursor.getString(dbCursor.getColumnIndex("printer_alert"));
                sPrint = dbCursor.getString(dbCursor.getColumnIndex("printer_print"));
                sFunction = dbCursor.getString(dbCursor.getColumnIndex("printer_function"));
                // Any stored alert value other than "0" is treated as "1".
                if (!sAlert.equalsIgnoreCase("0")){
                    sAlert = "1";
                }
            }
            dbCursor.close();
        }

        //alert
        if (sAlert.equalsIgnoreCase("1")){
            // Preselects the radios from the stored values. An unrecognised function leaves all
            // three output radios unchecked.
            if (sPrint.equalsIgnoreCase("1")){
                //ต้อง print ทุกรอบ แสดงว่า ไม่ต้องกดให้เลือกอีกรอบ
                rdAlertPrint.setChecked(true);
            }else{
                //ต้อง alert ไม่ต้อง Print ทุกรอบ แสดงว่า ให้ user ต้องกดเลือกทุกรอบ
                rdAlertNoPrint.setChecked(true);
            }

            if (sFunction.equalsIgnoreCase("print_slip"))
                rdSlip.setChecked(true);
            else if (sFunction.equalsIgnoreCase("print_cloud"))
                rdPrint.setChecked(true);
            else if (sFunction.equalsIgnoreCase("share_file"))
                rdShare.setChecked(true);
            final AlertDialog alert = builder.create();
            // Together with the key listener, touching outside the dialog cannot dismiss it
            // either.
            alert.setCanceledOnTouchOutside(false);
            alert.show();
        }else{ //no alert
            // Without the dialog, the stored function picks the code: print_slip gives 3,
            // print_cloud gives 0, share_file gives 2. These match rdSlip, rdPrint and rdShare in
            // the dialog.
            if (sPrint.equalsIgnoreCase("1")){
                //ต้อง Print
                loadDataForPrint(context, mSlip.getsGID(), mSlip.getsReceipt());
                if (sFunction.equalsIgnoreCase("print_slip"))
                    loadFileForPrint(3, "jpg", mSlip.getsGID(), mSlip.getsReceipt());
                else if (sFunction.equalsIgnoreCase("print_cloud"))
                    loadFileForPrint(0, "jpg", mSlip.getsGID(), mSlip.getsReceipt());
                else if (sFunction.equalsIgnoreCase("share_file"))
                    loadFileForPrint(2, "jpg", mSlip.getsGID(), mSlip.getsReceipt());
            }//not print

            finish();
        }
    }

    /**
     * Looks up the shift tied to the latest row from getlastOffShip through its s_save_milisec
     * value, using "0" when there is no row. If no open shift matches, a dialog that cannot be
     * cancelled offers POSCloseActivity or leaves the screen. It does nothing on view-only pages.
     */
    private void checkOpenGa() {
        dbPOS db = new dbPOS(this);
        Cursor dbCursor = null;
        String sGA_MILI = "0";
        if (!_Global.boolPageViewOnly) {
            if ((dbCursor = db.getlastOffShip()) != null) {
                int numRow = dbCursor.getCount();
                if (numRow > 0) {
                    dbCursor.moveToFirst();
                    dbCursor.getString(dbCursor.getColumnIndex("_id"));
                    sGA_MILI = dbCursor.getString(dbCursor.getColumnIndex("s_save_milisec"));
                }
                Cursor dbCurGa = db.getOpenGaBySaveMillis(sGA_MILI);
                int numRowGA = dbCurGa.getCount();
                if (numRowGA > 0)
                    isOpenGa = true;
                if (numRowGA == 0) {
                    //ยังไม่มีการเปิดกะ
                    DialogInterface.OnClickListener c = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                // Yes opens POSCloseActivity and leaves this screen running
                                // underneath; No finishes this screen.
                                case DialogInterface.BUTTON_POSITIVE: {
                                    Intent intent = new Intent(getApplicationContext(), POSCloseActivity.class);
                                    startActivity(intent);
                                    break;
                                }
                                case DialogInterface.BUTTON_NEGATIVE: {
                                    finish();
                                    break;
                                }
                            }
                        }
                    };
                    LayoutInflater li = getLayoutInflater();
                    // Create AlertWarningDialog
                    View view = li.inflate(R.layout.alert_dialog_warning, null);
                    AlertWarningDialog AWD = new AlertWarningDialog(this, "ALERT_HAS_COMPANY", view);
                    AWD.setsDetail1("กรุณาทำการเปิดกะก่อน");
                    AWD.setShowImage(false);
                    AWD.setTextFromDb();
                    AWD.setCancelable(false);
                    AWD.setPositiveButton("Yes", c)
                            .setNegativeButton("No", c)
                            .show();
                }
            }
        }
    }

    /**
     * Access is granted by the user's email in _gb.listSPUSer or, failing that, by the
     * organisation code in _gb.listOrgPromotion; the organisation list is only checked when the
     * email check fails.
     */
    public void onClickPromotion(View view) {
        boolean bPermit = false;
        String[] listSPUSer = _gb.listSPUSer;
        for (String info : listSPUSer) {
            if (_Global.getUserEmail().equalsIgnoreCase(info)){
                bPermit=true;
                break;
            }
        }

        if (!bPermit){
            String[] listOrgPromotion = _gb.listOrgPromotion;
            for (String info : listOrgPromotion) {
                if (_Global.getOrgCode().equalsIgnoreCase(info)) {
                    bPermit = true;
                    break;
                }
            }
        }

        //ถ้าไม่มี permission ,org ไม่มีสิทธิ์
        if (!bPermit){
            Toast.makeText(POS1Activity.this, "ยังไม่เปิดใช้งาน", Toast.LENGTH_LONG).show();
            return;
        }
        findPromotion();
    }

    /**
     * Converts the displayed transaction date to database form and clears earlier promotion rows,
     * so the search reflects only the current bill.
     */
    private void findPromotion() {
        cvPromotion = new ContentValues();

        TextView tvDate = findViewById(R.id.textXSactDate);
        String sSactDate = tvDate.getText().toString().trim();
        String sDBDate = _Global.toDbDateFormat(sSactDate, null, null);

        if (!_Global.boolPageViewOnly) {
            dbPOSTemp db = new dbPOSTemp(this);
            Cursor dbCur = db.getPOSItems();
            // Only a null cursor gives the "no products" toast; an empty but non-null cursor still
            // continues to the search.
            if (dbCur != null) {
                dbPromotion dbProm = new dbPromotion(POS1Activity.this);
                dbProm.deleteItemPromotion();
                dbProm.deleteItemPromotionMember();
                boolean isHadPromotionMember = false;
                boolean isHadPromotionInternal = false;

                RelativeLayout rlMemberPhoto = findViewById(R.id.rlMember);
                // Member promotions are searched only while the member panel is visible, and
                // findMember's result then replaces the flag.
                if (rlMemberPhoto.getVisibility() == View.VISIBLE) isHadPromotionMember = true;
                if (isHadPromotionMember) {
                    isHadPromotionMember = findMember(sDBDate);
                }
                // findCustomer always runs, even when a member promotion was found, and
                // selectPromotion is called if either search found something.
                isHadPromotionInternal = findCustomer(sDBDate);

                if (isHadPromotionInternal || isHadPromotionMember) {
                    selectPromotion();
                } else {
                    Toast.makeText(POS1Activity.this, "ไม่มีโปรโมชั่น", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(POS1Activity.this, "ไม่มีสินค้า", Toast.LENGTH_LONG).show();
            }
        }
    }

    /*
     * Runs promotion matching for the current sale: each priced item in the temporary sale table is
     * looked up against promotion rules for a destination org code. Every matching rule row is copied,
     * along with the item's code, barcode, quantity and price, into a promotion working table through
     * dbPromotion. findMember and findCustomer follow the same path but call the member or customer
     * lookup, add and quantity-update methods. Both record each matched sale code as a key in the
     * shared field cvPromotion and report whether anything matched. selectPromotion then opens
     * PromotionSelectActivity for a result under the PROMOTION_SELECT request code.
     */

    // Matches the items on the current sale against promotions, for members and for customers,
    // and opens the promotion selector.

    /**
     * Walks every sale row and, for each one priced above zero, stores one member-promotion row
     * per matching rule. Returns true only if at least one rule row was stored; an empty or null
     * sale cursor gives false.
     */
    private boolean findMember(String destOrgCode) {
        dbPOSTemp dbTemp = new dbPOSTemp(this);
        dbPromotion dbPromo = new dbPromotion(this);
        String s_pos_item_code = "", s_pos_item_barcode = "";
        double d_pos_item_qty = 0, d_pos_item_price = 0;
        String tempID = "";
        int item_count = 0;

        boolean everHaveData = false;
        // All rows of the temporary sale table. A null cursor skips everything, including the
        // reset at the end and the empty-sale toast.
        Cursor cPOSItems = dbTemp.getPOSItems();
        if (cPOSItems != null) {
            item_count = cPOSItems.getCount();
            // Zero rows shows the toast below and returns false without touching the promotion
            // tables.
            if (item_count > 0) {
                cPOSItems.moveToFirst();
                // The _id of the first sale row is kept here because the cursor moves on in the
                // loop; it is the key for the reset update after the loop.
                tempID = cPOSItems.getString(cPOSItems.getColumnIndex("_id"));

                // Runs a fixed count of steps rather than testing moveToNext, so the cursor must
                // be advanced exactly once per step. That happens at the end of the body for every
                // row, priced or not.
                for (int item_i = 0; item_i < item_count; item_i++) {
                    s_pos_item_code = cPOSItems.getString(cPOSItems.getColumnIndex("s_pos_item_code"));
                    s_pos_item_barcode = cPOSItems.getString(cPOSItems.getColumnIndex("s_pos_item_barcode"));
                    d_pos_item_qty = cPOSItems.getDouble(cPOSItems.getColumnIndex("s_pos_item_qty"));
                    d_pos_item_price = cPOSItems.getDouble(cPOSItems.getColumnIndex("s_pos_item_price"));

                    // Only items priced above zero are matched. Zero or negative priced rows get
                    // no promotion lookup but still advance the cursor.
                    if (d_pos_item_price > 0) {

                        dbPromotion promoItem = new dbPromotion(this);
                        // A separate dbPromotion instance does the lookup for this item, while
                        // dbPromo does all writes. A null cursor means no rule rows are written
                        // for this item.
                        Cursor cTmpItem = promoItem.getItemMemberByCode(s_pos_item_code, destOrgCode);
                        if (cTmpItem != null) {
                            // One ContentValues is built per sale item and reused for every rule
                            // row of that item. Each inner step puts the same set of keys again,
                            // so nothing from the previous rule row is carried over into the next
                            // insert.
                            ContentValues cvCheckItemInMemProgame = new ContentValues();
                            cvCheckItemInMemProgame.put("s_promotion_item_code", s_pos_item_code);
                            cvCheckItemInMemProgame.put("s_promotion_item_barcode", s_pos_item_barcode);
                            cvCheckItemInMemProgame.put("s_promotion_item_qty", d_pos_item_qty);
                            cvCheckItemInMemProgame.put("s_promotion_item_price", d_pos_item_price);
                            cvCheckItemInMemProgame.put("s_orgcode", _Global.getOrgCode());
                            cvCheckItemInMemProgame.remove("_id");


                            // Number of rule rows matching this item. With 0, moveToFirst finds no
                            // row, the inner loop never runs and nothing is stored for this item.
                            int itemInPromoCount = cTmpItem.getCount();
                            cTmpItem.moveToFirst();
                            // Every stored row records how many rule rows matched its item. For
                            // example, an item matching 3 rule rows is stored 3 times, each with
                            // relation_num 3.
                            cvCheckItemInMemProgame.put("s_promotion_item_relation_num", itemInPromoCount);
                            // Maps each matched sale code to this item's quantity, and is rebuilt
                            // for every item. Because the keys are unique, a sale code seen on
                            // several rule rows gets only one quantity update after the inner
                            // loop.
                            ContentValues cvCheckItemInMemProgame_qty = new ContentValues();

                            // Reads the current rule row, then advances. Every column read below
                            // uses getColumnIndex, so each named column must exist in the lookup
                            // cursor, or the read fails on index -1.
                            for (int item_j = 0; item_j < itemInPromoCount; item_j++) {

                                // The tier columns (qty, value, price_amt and price_dis for 1 to
                                // 5) are read as strings and stored unchanged. No numeric
                                // conversion happens here.
                                String promo_item_m_prod_free_code = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_m_prod_free_code"));
                                String promo_item_m_prod_free_name = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_m_prod_free_name"));
                                String promo_item_m_prod_sale_code = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_m_prod_sale_code"));
                                String promo_item_m_prod_sale_name = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_m_prod_sale_name"));
                                double promo_item_prod_sale_qty = cTmpItem.getDouble(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_qty"));
                                double promo_item_prod_free_qty = cTmpItem.getDouble(cTmpItem.getColumnIndex("s_promotion_item_prod_free_qty"));
                                double promo_item_priority = cTmpItem.getDouble(cTmpItem.getColumnIndex("s_promotion_item_priority"));
                                String promo_item_head_gid = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_m_prod_sale_name"));
                                String promo_item_prod_sale_type = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_type"));
                                String promo_item_prod_sale_is_on_top = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_is_on_top"));
                                String promotion_item_prod_sale_qty_1 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_qty_1"));
                                String promotion_item_prod_sale_qty_2 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_qty_2"));
                                String promotion_item_prod_sale_qty_3 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_qty_3"));
                                String promotion_item_prod_sale_qty_4 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_qty_4"));
                                String promotion_item_prod_sale_qty_5 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_qty_5"));
                                String promotion_item_prod_sale_value_1 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_value_1"));
                                String promotion_item_prod_sale_value_2 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_value_2"));
                                String promotion_item_prod_sale_value_3 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_value_3"));
                                String promotion_item_prod_sale_value_4 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_value_4"));
                                String promotion_item_prod_sale_value_5 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_value_5"));

                                String promotion_item_prod_sale_price_amt_1 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_price_amt_1"));
                                String promotion_item_prod_sale_price_amt_2 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_price_amt_2"));
                                String promotion_item_prod_sale_price_amt_3 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_price_amt_3"));
                                String promotion_item_prod_sale_price_amt_4 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_price_amt_4"));
                                String promotion_item_prod_sale_price_amt_5 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_price_amt_5"));
                                String promotion_item_prod_sale_price_dis_1 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_price_dis_1"));
                                String promotion_item_prod_sale_price_dis_2 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_price_dis_2"));
                                String promotion_item_prod_sale_price_dis_3 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_price_dis_3"));
                                String promotion_item_prod_sale_price_dis_4 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_price_dis_4"));
                                String promotion_item_prod_sale_price_dis_5 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_price_dis_5"));
                                String promotion_item_prod_qty_or_price = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_qty_or_price"));

                                // Rule fields are copied under the same column names they had in
                                // the lookup cursor, so the working row mirrors the rule plus the
                                // sale item's own fields set above.
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_qty_or_price", promotion_item_prod_qty_or_price);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_price_amt_1", promotion_item_prod_sale_price_amt_1);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_price_amt_2", promotion_item_prod_sale_price_amt_2);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_price_amt_3", promotion_item_prod_sale_price_amt_3);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_price_amt_4", promotion_item_prod_sale_price_amt_4);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_price_amt_5", promotion_item_prod_sale_price_amt_5);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_price_dis_1", promotion_item_prod_sale_price_dis_1);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_price_dis_2", promotion_item_prod_sale_price_dis_2);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_price_dis_3", promotion_item_prod_sale_price_dis_3);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_price_dis_4", promotion_item_prod_sale_price_dis_4);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_price_dis_5", promotion_item_prod_sale_price_dis_5);


                                String promotion_item_head_code = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_head_code"));

                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_qty_1", promotion_item_prod_sale_qty_1);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_qty_2", promotion_item_prod_sale_qty_2);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_qty_3", promotion_item_prod_sale_qty_3);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_qty_4", promotion_item_prod_sale_qty_4);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_qty_5", promotion_item_prod_sale_qty_5);

                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_value_1", promotion_item_prod_sale_value_1);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_value_2", promotion_item_prod_sale_value_2);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_value_3", promotion_item_prod_sale_value_3);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_value_4", promotion_item_prod_sale_value_4);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_value_5", promotion_item_prod_sale_value_5);

                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_type", promo_item_prod_sale_type);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_is_on_top", promo_item_prod_sale_is_on_top);

                                cvCheckItemInMemProgame.put("s_promotion_item_m_prod_free_code", promo_item_m_prod_free_code);
                                cvCheckItemInMemProgame.put("s_promotion_item_m_prod_free_name", promo_item_m_prod_free_name);
                                cvCheckItemInMemProgame.put("s_promotion_item_m_prod_sale_code", promo_item_m_prod_sale_code);
                                cvCheckItemInMemProgame.put("s_promotion_item_m_prod_sale_name", promo_item_m_prod_sale_name);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_qty", promo_item_prod_sale_qty);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_free_qty", promo_item_prod_free_qty);
                                cvCheckItemInMemProgame.put("s_promotion_item_priority", promo_item_priority);
                                cvCheckItemInMemProgame.put("s_promotion_item_head_gid", promo_item_head_gid);
                                // Both the balance and the max quantity start at the quantity sold
                                // on this line. For example, a line of 4 units stores 4 in each
                                // column, whatever the rule's sale or free quantity is.
                                cvCheckItemInMemProgame.put("s_promotion_item_my_balance", d_pos_item_qty);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_max_qty", d_pos_item_qty);
                                cvCheckItemInMemProgame.put("s_promotion_item_head_code", promotion_item_head_code);

                                // Writes this rule row for the item through the member path,
                                // passing the rule's sale code, the filled values and the sold
                                // quantity.
                                dbPromo.AddPromotionMemberItem(promo_item_m_prod_sale_code, cvCheckItemInMemProgame, d_pos_item_qty);

                                // A later rule row with the same sale code overwrites this entry
                                // with the same quantity. For example, codes A, A and B on one
                                // item of qty 2 leave {A:2, B:2}, which gives two updates.
                                cvCheckItemInMemProgame_qty.put(promo_item_m_prod_sale_code, d_pos_item_qty);

                                // The cursor is advanced before cvPromotion is updated. This is
                                // safe because every value this step needs has already been read
                                // from the current row.
                                cTmpItem.moveToNext();
                                // Marks this sale code as matched for the promotion selector. The
                                // value is always an empty string, because only the key is used as
                                // a set entry.
                                cvPromotion.put(promo_item_m_prod_sale_code, "");
                                // Set once any rule row has been written, and never reset to false
                                // inside the loop.
                                everHaveData = true;

                            }

                            // Runs after all rule rows for this item are written, so each distinct
                            // sale code gets one quantity update with this item's quantity.
                            for (String key : cvCheckItemInMemProgame_qty.keySet()) {

                                dbPromo.updatePromotionMemberQty(key, cvCheckItemInMemProgame_qty.getAsDouble(key));

                            }
                            // Closed only inside the non-null branch; it is opened again for every
                            // priced item.
                            cTmpItem.close();

                        }

                    }

                    // Advances the sale cursor for every row, including skipped ones, which keeps
                    // the step count and the cursor position in line.
                    cPOSItems.moveToNext();
                }

                // After all items are processed, sets the discount count to 0 and empties the sale
                // and free codes on the row keyed by the first sale row's _id. This runs whenever
                // the sale has rows, even if nothing matched.
                ContentValues cvUPDATE = new ContentValues();
                cvUPDATE.put("s_promotion_item_sum_discount_number", 0);
                cvUPDATE.put("s_promotion_item_m_prod_sale_code", "");
                cvUPDATE.put("s_promotion_item_m_prod_free_code", "");
                dbTemp.updatePromotion(tempID, cvUPDATE);
            } else {
                // Shown only when the sale cursor exists but has no rows; the method then returns
                // false.
                Toast.makeText(this, "ไม่มีสินค้า", Toast.LENGTH_LONG).show();
            }
            // Closed for both the empty and the non-empty case, but only when the cursor is
            // non-null.
            cPOSItems.close();
        }
        // True only if at least one rule row was written for some priced item during this call.
        return everHaveData;
    }

    /**
     * Same walk as findMember, but uses the customer lookup getItemCusByCode with AddPromotionItem
     * and updatePromotionQty. Returns true only if at least one customer rule row was stored.
     */
    private boolean findCustomer(String destOrgCode) {
        dbPOSTemp dbTemp = new dbPOSTemp(this);
        dbPromotion dbPromo = new dbPromotion(this);
        String s_pos_item_code = "", s_pos_item_barcode = "";
        double d_pos_item_qty = 0, d_pos_item_price = 0;
        String tempID = "";
        int item_count = 0;

        boolean isCus = false;
        // A null sale cursor skips both the empty-sale toast and the reset, and returns false.
        Cursor cPOSItems = dbTemp.getPOSItems();
        if (cPOSItems != null) {
            item_count = cPOSItems.getCount();
            if (item_count > 0) {
                cPOSItems.moveToFirst();
                // Kept before the loop moves the cursor, because the reset update after the loop
                // needs the first row's _id.
                tempID = cPOSItems.getString(cPOSItems.getColumnIndex("_id"));

                for (int item_i = 0; item_i < item_count; item_i++) {
                    s_pos_item_code = cPOSItems.getString(cPOSItems.getColumnIndex("s_pos_item_code"));
                    s_pos_item_barcode = cPOSItems.getString(cPOSItems.getColumnIndex("s_pos_item_barcode"));
                    d_pos_item_qty = cPOSItems.getDouble(cPOSItems.getColumnIndex("s_pos_item_qty"));
                    d_pos_item_price = cPOSItems.getDouble(cPOSItems.getColumnIndex("s_pos_item_price"));

                    // Items priced zero or below get no customer lookup. The cursor still advances
                    // at the end of the body.
                    if (d_pos_item_price > 0) {

                        dbPromotion promoItem = new dbPromotion(this);
                        // Customer rule rows for this item code and destination org. The org
                        // stored on each written row is _Global.getOrgCode(), not destOrgCode.
                        Cursor cTmpItem = promoItem.getItemCusByCode(s_pos_item_code, destOrgCode);
                        if (cTmpItem != null) {
                            ContentValues cvCheckItemInMemProgame = new ContentValues();
                            cvCheckItemInMemProgame.put("s_promotion_item_code", s_pos_item_code);
                            cvCheckItemInMemProgame.put("s_promotion_item_barcode", s_pos_item_barcode);
                            cvCheckItemInMemProgame.put("s_promotion_item_qty", d_pos_item_qty);
                            cvCheckItemInMemProgame.put("s_promotion_item_price", d_pos_item_price);
                            cvCheckItemInMemProgame.put("s_orgcode", _Global.getOrgCode());
                            cvCheckItemInMemProgame.remove("_id");


                            // With no matching rows the loop is skipped and nothing is written for
                            // this item, but the cursor is still closed below.
                            int itemInPromoCount = cTmpItem.getCount();
                            cTmpItem.moveToFirst();
                            cvCheckItemInMemProgame.put("s_promotion_item_relation_num", itemInPromoCount);
                            ContentValues cvCheckItemInMemProgame_qty = new ContentValues();

                            // Each step reads one rule row, copies its fields into the shared
                            // values object, and stores it. The loop steps exactly
                            // itemInPromoCount times, advancing once per step.
                            for (int item_j = 0; item_j < itemInPromoCount; item_j++) {

                                String promo_item_m_prod_free_code = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_m_prod_free_code"));
                                String promo_item_m_prod_free_name = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_m_prod_free_name"));
                                String promo_item_m_prod_sale_code = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_m_prod_sale_code"));
                                String promo_item_m_prod_sale_name = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_m_prod_sale_name"));
                                double promo_item_prod_sale_qty = cTmpItem.getDouble(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_qty"));
                                double promo_item_prod_free_qty = cTmpItem.getDouble(cTmpItem.getColumnIndex("s_promotion_item_prod_free_qty"));
                                double promo_item_priority = cTmpItem.getDouble(cTmpItem.getColumnIndex("s_promotion_item_priority"));
                                String promo_item_head_gid = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_m_prod_sale_name"));
                                String promo_item_prod_sale_type = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_type"));
                                String promo_item_prod_sale_is_on_top = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_is_on_top"));
                                String promotion_item_prod_sale_qty_1 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_qty_1"));
                                String promotion_item_prod_sale_qty_2 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_qty_2"));
                                String promotion_item_prod_sale_qty_3 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_qty_3"));
                                String promotion_item_prod_sale_qty_4 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_qty_4"));
                                String promotion_item_prod_sale_qty_5 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_qty_5"));
                                String promotion_item_prod_sale_value_1 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_value_1"));
                                String promotion_item_prod_sale_value_2 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_value_2"));
                                String promotion_item_prod_sale_value_3 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_value_3"));
                                String promotion_item_prod_sale_value_4 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_value_4"));
                                String promotion_item_prod_sale_value_5 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_value_5"));

                                String promotion_item_prod_sale_price_amt_1 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_price_amt_1"));
                                String promotion_item_prod_sale_price_amt_2 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_price_amt_2"));
                                String promotion_item_prod_sale_price_amt_3 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_price_amt_3"));
                                String promotion_item_prod_sale_price_amt_4 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_price_amt_4"));
                                String promotion_item_prod_sale_price_amt_5 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_price_amt_5"));
                                String promotion_item_prod_sale_price_dis_1 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_price_dis_1"));
                                String promotion_item_prod_sale_price_dis_2 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_price_dis_2"));
                                String promotion_item_prod_sale_price_dis_3 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_price_dis_3"));
                                String promotion_item_prod_sale_price_dis_4 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_price_dis_4"));
                                String promotion_item_prod_sale_price_dis_5 = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_sale_price_dis_5"));
                                String promotion_item_prod_qty_or_price = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_prod_qty_or_price"));

                                cvCheckItemInMemProgame.put("s_promotion_item_prod_qty_or_price", promotion_item_prod_qty_or_price);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_price_amt_1", promotion_item_prod_sale_price_amt_1);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_price_amt_2", promotion_item_prod_sale_price_amt_2);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_price_amt_3", promotion_item_prod_sale_price_amt_3);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_price_amt_4", promotion_item_prod_sale_price_amt_4);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_price_amt_5", promotion_item_prod_sale_price_amt_5);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_price_dis_1", promotion_item_prod_sale_price_dis_1);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_price_dis_2", promotion_item_prod_sale_price_dis_2);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_price_dis_3", promotion_item_prod_sale_price_dis_3);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_price_dis_4", promotion_item_prod_sale_price_dis_4);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_price_dis_5", promotion_item_prod_sale_price_dis_5);


                                String promotion_item_head_code = cTmpItem.getString(cTmpItem.getColumnIndex("s_promotion_item_head_code"));

                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_qty_1", promotion_item_prod_sale_qty_1);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_qty_2", promotion_item_prod_sale_qty_2);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_qty_3", promotion_item_prod_sale_qty_3);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_qty_4", promotion_item_prod_sale_qty_4);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_qty_5", promotion_item_prod_sale_qty_5);

                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_value_1", promotion_item_prod_sale_value_1);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_value_2", promotion_item_prod_sale_value_2);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_value_3", promotion_item_prod_sale_value_3);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_value_4", promotion_item_prod_sale_value_4);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_value_5", promotion_item_prod_sale_value_5);

                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_type", promo_item_prod_sale_type);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_is_on_top", promo_item_prod_sale_is_on_top);

                                cvCheckItemInMemProgame.put("s_promotion_item_m_prod_free_code", promo_item_m_prod_free_code);
                                cvCheckItemInMemProgame.put("s_promotion_item_m_prod_free_name", promo_item_m_prod_free_name);
                                cvCheckItemInMemProgame.put("s_promotion_item_m_prod_sale_code", promo_item_m_prod_sale_code);
                                cvCheckItemInMemProgame.put("s_promotion_item_m_prod_sale_name", promo_item_m_prod_sale_name);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_sale_qty", promo_item_prod_sale_qty);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_free_qty", promo_item_prod_free_qty);
                                cvCheckItemInMemProgame.put("s_promotion_item_priority", promo_item_priority);
                                cvCheckItemInMemProgame.put("s_promotion_item_head_gid", promo_item_head_gid);
                                cvCheckItemInMemProgame.put("s_promotion_item_my_balance", d_pos_item_qty);
                                cvCheckItemInMemProgame.put("s_promotion_item_prod_max_qty", d_pos_item_qty);
                                cvCheckItemInMemProgame.put("s_promotion_item_head_code", promotion_item_head_code);

                                // Stores this rule row through the customer add method, with the
                                // same arguments the member path passes to its own add method.
                                dbPromo.AddPromotionItem(promo_item_m_prod_sale_code, cvCheckItemInMemProgame, d_pos_item_qty);

                                // One quantity per distinct sale code; repeated codes for this
                                // item overwrite one another with the same quantity.
                                cvCheckItemInMemProgame_qty.put(promo_item_m_prod_sale_code, d_pos_item_qty);

                                cTmpItem.moveToNext();
                                // Adds this sale code to the same shared set that findMember
                                // fills, so running both methods merges their matched codes.
                                cvPromotion.put(promo_item_m_prod_sale_code, "");
                                isCus = true;

                            }

                            // One customer quantity update per distinct sale code matched by this
                            // item, run only after all of its rule rows are stored.
                            for (String key : cvCheckItemInMemProgame_qty.keySet()) {

                                dbPromo.updatePromotionQty(key, cvCheckItemInMemProgame_qty.getAsDouble(key));

                            }
                            cTmpItem.close();

                        }

                    }

                    cPOSItems.moveToNext();
                }

                // Resets the discount count and the sale and free codes on the first sale row, the
                // same way findMember does, whether or not any customer rule matched.
                ContentValues cvUPDATE = new ContentValues();
                cvUPDATE.put("s_promotion_item_sum_discount_number", 0);
                cvUPDATE.put("s_promotion_item_m_prod_sale_code", "");
                cvUPDATE.put("s_promotion_item_m_prod_free_code", "");
                dbTemp.updatePromotion(tempID, cvUPDATE);
            } else {
                Toast.makeText(this, "ไม่มีสินค้า", Toast.LENGTH_LONG).show();
            }
            cPOSItems.close();
        }
        // False when the sale is empty, the cursor is null, no item is priced above zero, or no
        // lookup returned rows.
        return isCus;
    }


    /**
     * Opens the promotion selector as a sub-activity; the result comes back to this activity under
     * PROMOTION_SELECT.
     */
    private void selectPromotion() {

        Intent intent = new Intent(ctx, PromotionSelectActivity.class);
        // Passes the "auto" extra as the string "1"; the selector reads it under that key.
        intent.putExtra("auto", "1");

        // The request code lets the result handler pick out this selector's reply from other
        // sub-activities.
        startActivityForResult(intent, PROMOTION_SELECT);
    }

    /*
     * Works out promotion discounts and free goods for the items of a sale from promotion rows read
     * through dbPromotion. calPromotion walks the temporary sale items from dbPOSTemp, and for each
     * item with a positive price runs its normal and then its member promotion rows. For each row it
     * asks dbPromotion for a discount amount and a step text, then folds the results into per-product
     * sums and writes them back onto that item row. The remaining item quantity carries from the
     * normal loop into the member loop, and RefreshAllItems runs once at the end. calPromotion2 runs
     * over the rows from getProForUse, adds every row's discount into one total, stores it in
     * dDiscountNumber and shows it in edtNumber.
     */

    /**
     * Sums the discounts of all promotion rows from getProForUse into dSum, writes that total into
     * dDiscountNumber and edtNumber, and raises bPercentFocus for about a second. Free-goods
     * quantities are also worked out for each row, in maps that last only for that row.
     */
    private void calPromotion2() {

        dbPromotion dbpromotion = new dbPromotion(this);
        // A null cursor skips everything below, so dDiscountNumber, edtNumber and bPercentFocus
        // keep their old values.
        Cursor mCursor = dbpromotion.getProForUse();
        // Unlike the maps built inside the loop, prodSale and itemProFree last for the whole run;
        // prodSale collects sale names as keys, and itemProFree maps each sale name to sCode.
        ContentValues prodSale = new ContentValues();
        ContentValues itemProFree = new ContentValues();

        if (mCursor != null) {
            // With zero rows, count is 0 and the loop does not run, so dSum stays 0.0 and 0 is
            // still written into dDiscountNumber and edtNumber.
            mCursor.moveToFirst();

            int count = mCursor.getCount();
            // dSum adds each row's discount in all three branches below, whatever its sign.
            double dSum = 0.0;
            for (int i = 0; i < count; i++) {
                // These four maps are new for each promotion row, so sums and steps are gathered
                // only within that one row.
                ContentValues sumDiscount_item = new ContentValues();
                ContentValues sumProFree = new ContentValues();
                ContentValues sumProHead = new ContentValues();
                ContentValues NumberSteps_item = new ContentValues();

                String prodSale_code;
                String proFreeCode;
                String prodFree_code;
                String is_on_top;
                String head_code;
                double select_number;
                double ProFree_qty;
                double ProSale_qty;
                String ProSale_type;
                double use_qty;
                double ratio;
                double select_n_item;

                // The sale and free product keys come from the name columns, not the code columns,
                // and those names key the maps below.
                prodSale_code = mCursor.getString(mCursor.getColumnIndex("s_promotion_item_m_prod_sale_name"));
                proFreeCode = mCursor.getString(mCursor.getColumnIndex("s_promotion_item_m_prod_free_code"));
                prodFree_code = mCursor.getString(mCursor.getColumnIndex("s_promotion_item_m_prod_free_name"));
                is_on_top = mCursor.getString(mCursor.getColumnIndex("s_promotion_item_prod_sale_is_on_top"));
                head_code = mCursor.getString(mCursor.getColumnIndex("s_promotion_item_head_code"));
                select_number = mCursor.getDouble(mCursor.getColumnIndex("s_promotion_item_select_num"));
                ProFree_qty = mCursor.getDouble(mCursor.getColumnIndex("s_promotion_item_prod_free_qty"));
                ProSale_qty = mCursor.getDouble(mCursor.getColumnIndex("s_promotion_item_prod_sale_qty"));
                ProSale_type = mCursor.getString(mCursor.getColumnIndex("s_promotion_item_prod_sale_type"));
                use_qty = mCursor.getDouble(mCursor.getColumnIndex("s_promotion_item_use_qty"));

                // จำนวนโปรที่ใช้ได้
                ratio = (int) (1.000 * select_number / ProSale_qty);

                // only the last promotion row passes the selected quantity
                select_n_item = 0;
                // With three rows, i runs 0, 1, 2 and select_n_item is select_number only at i =
                // 2; rows 0 and 1 pass 0 into the percent branch.
                if (i == count - 1) {
                    select_n_item = select_number;
                }

                // โปรคิ้ว
                String productKey;
                // The branch is chosen by the qty_or_price column: "qty" gives calDiscountOnTop
                // with select_number; otherwise a non-percent type gives calDiscountPriceOnTop
                // with select_number, and percent gives calDiscountPriceOnTop with select_n_item.
                // The column must not be null, because equalsIgnoreCase is called on it.
                if (mCursor.getString(mCursor.getColumnIndex("s_promotion_item_prod_qty_or_price")).equalsIgnoreCase("qty")) {

                    productKey = prodSale.getAsString(prodSale_code);
                    // Marks this sale name as seen in prodSale; its value is always an empty
                    // string.
                    prodSale.put(prodSale_code, "");

                    // The on-top flag is true only when the column text is "1", ignoring case; the
                    // cursor is passed at the current row.
                    ContentValues dataDiscount = dbpromotion.calDiscountOnTop(is_on_top.equalsIgnoreCase("1"), mCursor, select_number);

                    // The returned values must carry a numeric "s_promotion_item_sum_discount",
                    // because getAsDouble returns a Double that is unboxed to double here, and a
                    // missing value throws NullPointerException.
                    double disCount = dataDiscount.getAsDouble("s_promotion_item_sum_discount");
                    String step = dataDiscount.getAsString("s_promotion_item_sum_step");
                    // Only a positive discount is added to the product's sum and recorded with its
                    // step, but zero or negative amounts still reach dSum below.
                    if (disCount > 0) {
                        double nPrice = sumDiscount_item.getAsDouble(prodSale_code) == null ? 0.0 : sumDiscount_item.getAsDouble(prodSale_code);
                        sumDiscount_item.put(prodSale_code, nPrice + disCount);
                        NumberSteps_item.put(prodSale_code, step);
                    }

                    // ใช้โปรไหนไป
                    sumProHead.put(head_code, "");
                    dSum = dSum + disCount;
                }
                // โปรราคา
                else if (!ProSale_type.equalsIgnoreCase("percent")) {

                    productKey = prodSale.getAsString(prodSale_code);
                    // The price path with a non-percent type uses the full select_number, whatever
                    // the row's position.
                    ContentValues dataDiscount = dbpromotion.calDiscountPriceOnTop(is_on_top.equalsIgnoreCase("1"), mCursor, select_number);

                    double disCount = dataDiscount.getAsDouble("s_promotion_item_sum_discount");
                    String step = dataDiscount.getAsString("s_promotion_item_sum_step");
                    if (disCount > 0) {
                        double nPrice = sumDiscount_item.getAsDouble(prodSale_code) == null ? 0.0 : sumDiscount_item.getAsDouble(prodSale_code);
                        sumDiscount_item.put(prodSale_code, nPrice + disCount);
                        NumberSteps_item.put(prodSale_code, step);
                    }

                    // ใช้โปรไหนไป
                    sumProHead.put(head_code, "");
                    dSum = dSum + disCount;
                } else {

                    // The percent price path uses select_n_item, so every row except the last is
                    // priced against a quantity of 0.
                    ContentValues dataDiscount = dbpromotion.calDiscountPriceOnTop(is_on_top.equalsIgnoreCase("1"), mCursor, select_n_item);

                    double disCount = dataDiscount.getAsDouble("s_promotion_item_sum_discount");
                    String step = dataDiscount.getAsString("s_promotion_item_sum_step");
                    if (disCount > 0) {
                        double nPrice = sumDiscount_item.getAsDouble(prodSale_code) == null ? 0.0 : sumDiscount_item.getAsDouble(prodSale_code);
                        sumDiscount_item.put(prodSale_code, nPrice + disCount);
                        NumberSteps_item.put(prodSale_code, step);
                    }

                    // ใช้โปรไหนไป
                    sumProHead.put(head_code, "");
                    dSum = dSum + disCount;
                }

                // ของแถม
                productKey = itemProFree.getAsString(prodSale_code);
                // In this method itemProFree only ever holds sCode, so any stored value matches
                // sCode, ignoring case, and is reset to null. Every row with a free product name
                // therefore adds its free quantity.
                if (productKey != null && productKey.equalsIgnoreCase(sCode)) {
                    productKey = null;
                }
                if (productKey == null) {
                    itemProFree.put(prodSale_code, sCode);
                    // ของแถม
                    if (prodFree_code == null) prodFree_code = "";
                    // A null or empty free product name adds nothing.
                    if (!prodFree_code.isEmpty()) {
                        double nVal = sumProFree.getAsDouble(prodFree_code) == null ? 0.0 : sumProFree.getAsDouble(prodFree_code);
                        // ratio is select_number over ProSale_qty, truncated by the int cast:
                        // select 5 and sale qty 2 give 2.5, then 2, so a free qty of 1 adds 2.0. A
                        // sale qty of 0 gives Infinity for a positive select, which the cast turns
                        // into Integer.MAX_VALUE; 0 over 0 gives NaN, which the cast turns into 0.
                        sumProFree.put(prodFree_code, nVal + (ratio * ProFree_qty));
                    }
                }

                // Rows are read in cursor order, and only that order decides which row counts as
                // the last.
                mCursor.moveToNext();
            }

                    // Runs once after all rows and replaces the previous total.
                    dDiscountNumber = dSum;

                    // ต้อง focus discount มั้ย
                    bPercentFocus = true;
                    ((EditText) findViewById(R.id.edtNumber)).setText(CsgProviderHelper.Format(2, dDiscountNumber));
                    // A Handler made with no arguments is bound to the calling thread's Looper, so
                    // the reset runs on that same thread after 1000 ms.
                    Handler handlerpopupdisc = new Handler();
                    handlerpopupdisc.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bPercentFocus = false;

                        }

                    }, 1000);

        }

    }

    /**
     * For each sale item with a positive price, collects discounts, step texts, used promotion
     * heads and free-goods quantities from the normal and member promotion rows. It writes them
     * onto that item row through updatePromotion, then refreshes the item list once.
     */
    private void calPromotion() {

        dbPOSTemp dbpostemp = new dbPOSTemp(this);
        dbPromotion dbpromotion = new dbPromotion(this);
        // A null item cursor skips all the item work, but RefreshAllItems is still called.
        Cursor mItemCursor = dbpostemp.getPOSItems();

        if (mItemCursor != null) {
            int item_count = mItemCursor.getCount();
            mItemCursor.moveToFirst();

            ContentValues prodSale = new ContentValues();
            // prodSale and itemProFree are shared by all items and both loops, so a sale product
            // claimed by one item stays claimed for the later items.
            ContentValues itemProFree = new ContentValues();

            // วนรายการ
            String item_code;
            String item_barcode;
            double item_qty;
            double item_price;
            String rowid;

            for (int j = 0; j < item_count; j++) {

                item_code = mItemCursor.getString(mItemCursor.getColumnIndex("s_pos_item_code"));
                item_barcode = mItemCursor.getString(mItemCursor.getColumnIndex("s_pos_item_barcode"));
                item_qty = mItemCursor.getDouble(mItemCursor.getColumnIndex("s_pos_item_qty"));
                item_price = mItemCursor.getDouble(mItemCursor.getColumnIndex("s_pos_item_price"));
                // The row's _id later picks the row that updatePromotion changes.
                rowid = mItemCursor.getString(mItemCursor.getColumnIndex("_id"));

                // These maps are new for each item, so each updated row holds only the promotions
                // of its own item.
                ContentValues sumProFree = new ContentValues();
                ContentValues sumDiscount_item = new ContentValues();
                ContentValues NumberSteps_item = new ContentValues();
                ContentValues sumProHead = new ContentValues();

                // Items priced zero or less get no promotion lookup and no update, so their stored
                // promotion columns stay unchanged.
                if (item_price > 0) {

                    // Normal promotion rows for this item code; the member rows are read
                    // afterwards with the same item_qty.
                    Cursor mCursor = dbpromotion.getProForSelectByProdCode(item_code);

                    if (mCursor != null) {

                        // count is the number of promotion rows for this item; it bounds the loop
                        // and is compared below with the item index j.
                        int count = mCursor.getCount();
                        mCursor.moveToFirst();

                        for (int i = 0; i < count; i++) {

                            String prodSale_code;
                            String proFreeCode;
                            String prodFree_code;
                            String is_on_top;
                            String head_code;
                            double select_number;
                            double ProFree_qty;
                            double ProSale_qty;
                            String ProSale_type;
                            double use_qty;
                            double ratio;
                            double select_n_item;

                            prodSale_code = mCursor.getString(mCursor.getColumnIndex("s_promotion_item_m_prod_sale_name"));
                            proFreeCode = mCursor.getString(mCursor.getColumnIndex("s_promotion_item_m_prod_free_code"));
                            prodFree_code = mCursor.getString(mCursor.getColumnIndex("s_promotion_item_m_prod_free_name"));
                            is_on_top = mCursor.getString(mCursor.getColumnIndex("s_promotion_item_prod_sale_is_on_top"));
                            head_code = mCursor.getString(mCursor.getColumnIndex("s_promotion_item_head_code"));
                            select_number = mCursor.getDouble(mCursor.getColumnIndex("s_promotion_item_select_num"));
                            ProFree_qty = mCursor.getDouble(mCursor.getColumnIndex("s_promotion_item_prod_free_qty"));
                            ProSale_qty = mCursor.getDouble(mCursor.getColumnIndex("s_promotion_item_prod_sale_qty"));
                            ProSale_type = mCursor.getString(mCursor.getColumnIndex("s_promotion_item_prod_sale_type"));
                            use_qty = mCursor.getDouble(mCursor.getColumnIndex("s_promotion_item_use_qty"));


                            // จำนวนโปรที่ใช้ได้
                            ratio = (int) (1.000 * select_number / ProSale_qty);

                            // the remaining quantity is passed only when the item index matches the last promotion row
                            select_n_item = 0;
                            // With three promotion rows, count - 1 is 2, so only the item at index
                            // 2 passes its remaining item_qty; every other item passes 0 to the
                            // percent paths.
                            if (j == count - 1) {
                                select_n_item = item_qty;
                            }

                            // โปรคิ้ว
                            String productKey;
                            // There are four cases: qty with percent uses select_n_item; qty
                            // without percent uses the remaining item_qty; price with percent uses
                            // select_n_item; price without percent uses select_number. Only the
                            // last case leaves item_qty unchanged.
                            if (mCursor.getString(mCursor.getColumnIndex("s_promotion_item_prod_qty_or_price")).equalsIgnoreCase("qty")) {

                                if (ProSale_type.equalsIgnoreCase("percent")) {

                                    ContentValues dataDiscount = dbpromotion.calDiscountOnTop(is_on_top.equalsIgnoreCase("1"), mCursor, select_n_item);
                                    double disCount = dataDiscount.getAsDouble("s_promotion_item_sum_discount");
                                    String step = dataDiscount.getAsString("s_promotion_item_sum_step");
                                    if (disCount > 0) {
                                        double nPrice = sumDiscount_item.getAsDouble(prodSale_code) == null ? 0.0 : sumDiscount_item.getAsDouble(prodSale_code);
                                        sumDiscount_item.put(prodSale_code, nPrice + disCount);
                                        NumberSteps_item.put(prodSale_code, step);
                                    }

                                    // ใช้โปรไหนไป
                                    sumProHead.put(head_code, "");
                                    // Lowers the remaining quantity for later rows: from 10 with
                                    // select_number 4, the next qty row sees 6. Nothing stops it
                                    // going below zero.
                                    item_qty = item_qty - select_number; // คนย้อนจำนวน

                                } else {
                                    // Marks the sale name as seen in the shared prodSale map.
                                    productKey = prodSale.getAsString(prodSale_code);
                                    prodSale.put(prodSale_code, "");

                                    // This discount is figured on the quantity still left after
                                    // earlier rows of this item took their part.
                                    ContentValues dataDiscount = dbpromotion.calDiscountOnTop(is_on_top.equalsIgnoreCase("1"), mCursor, item_qty);
                                    double disCount = dataDiscount.getAsDouble("s_promotion_item_sum_discount");
                                    String step = dataDiscount.getAsString("s_promotion_item_sum_step");
                                    if (disCount > 0) {
                                        double nPrice = sumDiscount_item.getAsDouble(prodSale_code) == null ? 0.0 : sumDiscount_item.getAsDouble(prodSale_code);
                                        sumDiscount_item.put(prodSale_code, nPrice + disCount);
                                        NumberSteps_item.put(prodSale_code, step);
                                    }

                                    // ใช้โปรไหนไป
                                    sumProHead.put(head_code, "");
                                    item_qty = item_qty - select_number; // คนย้อนจำนวน
                                }
                            }
                            // โปรราคา
                            else if (ProSale_type.equalsIgnoreCase("percent")) {
                                // The percent price path also takes select_number out of item_qty
                                // below.
                                ContentValues dataDiscount = dbpromotion.calDiscountPriceOnTop(is_on_top.equalsIgnoreCase("1"), mCursor, select_n_item);
                                double disCount = dataDiscount.getAsDouble("s_promotion_item_sum_discount");
                                String step = dataDiscount.getAsString("s_promotion_item_sum_step");
                                if (disCount > 0) {
                                    double nPrice = sumDiscount_item.getAsDouble(prodSale_code) == null ? 0.0 : sumDiscount_item.getAsDouble(prodSale_code);
                                    sumDiscount_item.put(prodSale_code, nPrice + disCount);
                                    NumberSteps_item.put(prodSale_code, step);
                                }

                                // ใช้โปรไหนไป
                                sumProHead.put(head_code, "");
                                item_qty = item_qty - select_number; // คนย้อนจำนวน
                            }
                            else {
                                productKey = prodSale.getAsString(prodSale_code);

                                // A fixed price promotion uses select_number directly and does not
                                // change item_qty.
                                ContentValues dataDiscount = dbpromotion.calDiscountPriceOnTop(is_on_top.equalsIgnoreCase("1"), mCursor, select_number);
                                double disCount = dataDiscount.getAsDouble("s_promotion_item_sum_discount");
                                String step = dataDiscount.getAsString("s_promotion_item_sum_step");
                                if (disCount > 0) {
                                    double nPrice = sumDiscount_item.getAsDouble(prodSale_code) == null ? 0.0 : sumDiscount_item.getAsDouble(prodSale_code);
                                    sumDiscount_item.put(prodSale_code, nPrice + disCount);
                                    NumberSteps_item.put(prodSale_code, step);
                                }

                                // ใช้โปรไหนไป
                                sumProHead.put(head_code, "");
                            }

                            // ของแถม
                            productKey = itemProFree.getAsString(prodSale_code);
                            // A sale product first claimed by a different item code gets no free
                            // goods here. If item X claimed product A, a later item Y whose row
                            // also names A adds nothing, while another row for X still adds.
                            if (productKey != null && productKey.equalsIgnoreCase(item_code)) {
                                productKey = null;
                            }
                            if (productKey == null) {
                                itemProFree.put(prodSale_code, item_code);
                                // ของแถม
                                if (prodFree_code == null) prodFree_code = "";
                                if (!prodFree_code.isEmpty()) {
                                    double nVal = sumProFree.getAsDouble(prodFree_code) == null ? 0.0 : sumProFree.getAsDouble(prodFree_code);
                                    sumProFree.put(prodFree_code, nVal + (ratio * ProFree_qty));
                                }
                            }

                            mCursor.moveToNext();

                        }

                        // The promotion cursor is closed once all its rows are read, before the
                        // member query opens a new one.
                        mCursor.close();

                    }

                    // Member promotion rows start from the item_qty left by the normal rows above,
                    // not from the original quantity.
                    Cursor mmCursor = dbpromotion.getProMemberForSelectByProdCode(item_code);
                    if (mmCursor != null) {
                        int count2 = mmCursor.getCount();
                        mmCursor.moveToFirst();
                        for (int i = 0; i < count2; i++) {
                            String prodSale_code;
                            String proFreeCode;
                            String prodFree_code;
                            String is_on_top;
                            String head_code;
                            double select_number;
                            double ProFree_qty;
                            double ProSale_qty;
                            double use_qty;
                            double ratio;
                            double select_n_item;

                            prodSale_code = mmCursor.getString(mmCursor.getColumnIndex("s_promotion_item_m_prod_sale_name"));
                            prodFree_code = mmCursor.getString(mmCursor.getColumnIndex("s_promotion_item_m_prod_free_name"));

                            proFreeCode = mmCursor.getString(mmCursor.getColumnIndex("s_promotion_item_m_prod_free_code"));
                            is_on_top = mmCursor.getString(mmCursor.getColumnIndex("s_promotion_item_prod_sale_is_on_top"));
                            head_code = mmCursor.getString(mmCursor.getColumnIndex("s_promotion_item_head_code"));
                            select_number = mmCursor.getDouble(mmCursor.getColumnIndex("s_promotion_item_select_num"));
                            ProFree_qty = mmCursor.getDouble(mmCursor.getColumnIndex("s_promotion_item_prod_free_qty"));
                            ProSale_qty = mmCursor.getDouble(mmCursor.getColumnIndex("s_promotion_item_prod_sale_qty"));
                            use_qty = mmCursor.getDouble(mmCursor.getColumnIndex("s_promotion_item_use_qty"));
                            // Same truncated whole number of sets as in the normal loop: select 7
                            // and sale qty 3 give 2.
                            ratio = (int) (1.000 * select_number / ProSale_qty);

                            // the remaining quantity is passed only when the item index matches the last promotion row
                            select_n_item = 0;
                            // Here the item index j is compared with the member row count: with
                            // two member rows, only the item at index 1 gets the remaining
                            // quantity.
                            if (j == count2 - 1) {
                                select_n_item = item_qty;
                            }

                            // โปรคิ้ว
                            String productKey;
                            // Both type columns are read for each row and must be non-null,
                            // because equalsIgnoreCase is called on them.
                            String qty_or_price = mmCursor.getString(mmCursor.getColumnIndex("s_promotion_item_prod_qty_or_price"));
                            String consistType = mmCursor.getString(mmCursor.getColumnIndex("s_promotion_item_prod_sale_type"));
                            if (qty_or_price.equalsIgnoreCase("qty")) {

                                // %
                                if (consistType.equalsIgnoreCase("percent")) {

                                    ContentValues dataDiscount = dbpromotion.calDiscountOnTop(is_on_top.equalsIgnoreCase("1"), mmCursor, select_n_item);
                                    double disCount = dataDiscount.getAsDouble("s_promotion_item_sum_discount");
                                    String step = dataDiscount.getAsString("s_promotion_item_sum_step");
                                    if (disCount > 0) {
                                        double nPrice = sumDiscount_item.getAsDouble(prodSale_code) == null ? 0.0 : sumDiscount_item.getAsDouble(prodSale_code);
                                        sumDiscount_item.put(prodSale_code, nPrice + disCount);
                                        NumberSteps_item.put(prodSale_code, step);
                                    }

                                    // ใช้โปรไหนไป
                                    sumProHead.put(head_code, "");
                                    item_qty = item_qty - select_number; // คนย้อนจำนวน


                                }
                                // -
                                else {

                                    productKey = prodSale.getAsString(prodSale_code);
                                    prodSale.put(prodSale_code, "");

                                    // As in the normal loop, the non-percent qty discount uses
                                    // what is left of item_qty after all earlier normal and member
                                    // rows.
                                    ContentValues dataDiscount = dbpromotion.calDiscountOnTop(is_on_top.equalsIgnoreCase("1"), mmCursor, item_qty);
                                    double disCount = dataDiscount.getAsDouble("s_promotion_item_sum_discount");
                                    String step = dataDiscount.getAsString("s_promotion_item_sum_step");
                                    if (disCount > 0) {
                                        double nPrice = sumDiscount_item.getAsDouble(prodSale_code) == null ? 0.0 : sumDiscount_item.getAsDouble(prodSale_code);
                                        sumDiscount_item.put(prodSale_code, nPrice + disCount);
                                        NumberSteps_item.put(prodSale_code, step);
                                    }

                                    // ใช้โปรไหนไป
                                    sumProHead.put(head_code, "");
                                    item_qty = item_qty - select_number; // คนย้อนจำนวน

                                }

                            }
                            else {

                                productKey = prodSale.getAsString(prodSale_code);
                                // ลดราคา

                                // %
                                if (consistType.equalsIgnoreCase("percent")) {
                                    ContentValues dataDiscount = dbpromotion.calDiscountPriceOnTop(is_on_top.equalsIgnoreCase("1"), mmCursor, select_n_item);
                                    double disCount = dataDiscount.getAsDouble("s_promotion_item_sum_discount");
                                    String step = dataDiscount.getAsString("s_promotion_item_sum_step");
                                    if (disCount > 0) {
                                        double nPrice = sumDiscount_item.getAsDouble(prodSale_code) == null ? 0.0 : sumDiscount_item.getAsDouble(prodSale_code);
                                        sumDiscount_item.put(prodSale_code, nPrice + disCount);
                                        NumberSteps_item.put(prodSale_code, step);
                                    }

                                    // ใช้โปรไหนไป
                                    sumProHead.put(head_code, "");
                                    item_qty = item_qty - select_number; // คนย้อนจำนวน
                                }

                                // -
                                else {
                                    // A fixed price member promotion uses select_number and leaves
                                    // item_qty as it is.
                                    ContentValues dataDiscount = dbpromotion.calDiscountPriceOnTop(is_on_top.equalsIgnoreCase("1"), mmCursor, select_number);
                                    double disCount = dataDiscount.getAsDouble("s_promotion_item_sum_discount");
                                    String step  = dataDiscount.getAsString("s_promotion_item_sum_step");
                                    if (disCount > 0) {
                                        double nPrice = sumDiscount_item.getAsDouble(prodSale_code) == null ? 0.0 : sumDiscount_item.getAsDouble(prodSale_code);
                                        sumDiscount_item.put(prodSale_code, nPrice + disCount);
                                        NumberSteps_item.put(prodSale_code, step);
                                    }

                                    // ใช้โปรไหนไป
                                    sumProHead.put(head_code, "");

                                }
                            }

                            // ของแถม
                            productKey = itemProFree.getAsString(prodSale_code);
                            // itemProFree is the same map the normal loop filled, so a claim made
                            // there also holds here, and one made by an earlier item holds too.
                            if (productKey != null && productKey.equalsIgnoreCase(item_code)) {
                                productKey = null;
                            }
                            if (productKey == null) {
                                itemProFree.put(prodSale_code, item_code);
                                // ของแถม
                                if (prodFree_code == null) prodFree_code = "";
                                if (!prodFree_code.isEmpty()) {
                                    double nVal = sumProFree.getAsDouble(prodFree_code) == null ? 0.0 : sumProFree.getAsDouble(prodFree_code);
                                    sumProFree.put(prodFree_code, nVal + (ratio * ProFree_qty));
                                }
                            }

                            mmCursor.moveToNext();
                        }

                        mmCursor.close();

                    }

                    // The per-item maps are flattened into comma-joined text for the item row.
                    String sum_discount_step         = "";
                    String m_prod_sale_code     = "";
                    String sDiscount            = "";
                    String KeySale = "";
                    Boolean bFirst = true;
                    // The sale list and the step list are built in one pass over the same keys, so
                    // the nth entries of both belong to the same product. A product with no step
                    // gets an empty entry, which keeps the two lists lined up.
                    for (String key : sumDiscount_item.keySet()) {

                        KeySale = key + "=" + CsgProviderHelper.Format(2, sumDiscount_item.getAsDouble(key));
                        sDiscount = NumberSteps_item.getAsString(key);
                        if (sDiscount == null) sDiscount = "";

                        if (bFirst) {
                            bFirst = false;
                            m_prod_sale_code = KeySale;
                            sum_discount_step = sDiscount;
                        } else {
                            m_prod_sale_code = m_prod_sale_code + "," + KeySale;
                            sum_discount_step     = sum_discount_step + "," + sDiscount;
                        }

                    }

                    String m_prod_free_code     = "";
                    KeySale = "";
                    bFirst = true;
                    for (String key : sumProFree.keySet()) {

                        // Free quantities use 3 as the first argument of CsgProviderHelper.Format,
                        // where discounts use 2.
                        KeySale = key + "=" + CsgProviderHelper.Format(3, sumProFree.getAsDouble(key));

                        if (bFirst) {
                            bFirst = false;
                            m_prod_free_code = KeySale;
                        } else {
                            m_prod_free_code = m_prod_free_code + "," + KeySale;
                        }

                    }

                    String fHead_code = "";
                    KeySale = "";
                    bFirst = true;
                    // ContentValues keys are unique, so each promotion head appears once even when
                    // several rows share it.
                    for (String key : sumProHead.keySet()) {

                        if (bFirst) {
                            bFirst = false;
                            fHead_code = key;
                        } else {
                            fHead_code = fHead_code + "," + key;
                        }

                    }

                    ContentValues itemToSql = new ContentValues();
                    // The discount number column is always reset to 0 for every item that is
                    // updated.
                    itemToSql.put("s_promotion_item_sum_discount_number", 0.000);
                    itemToSql.put("s_promotion_item_head_code", fHead_code);
                    itemToSql.put("s_promotion_item_m_prod_sale_code", m_prod_sale_code);
                    itemToSql.put("s_promotion_item_m_prod_free_code", m_prod_free_code);
                    itemToSql.put("s_promotion_item_sum_step", sum_discount_step);

                    // Only the row whose _id matches rowid is updated; an item with no promotions
                    // still gets empty text fields.
                    dbpostemp.updatePromotion(rowid, itemToSql);
                }

                // The item cursor moves forward for every item, including those skipped for price.
                mItemCursor.moveToNext();

            }
            mItemCursor.close();
        }

        // Called once, after every item row has been updated.
        RefreshAllItems();

    }

    /*
     * Builds a withholding-tax document for the sale held in the local POS head row, then opens
     * PrintWHTLayoutActivity to lay it out. The customer's s_personty picks the store: "Y" uses dbWPM
     * with getWhtCorpRunning, and anything else uses dbWLM with getWhtNormalRunning. A number already
     * linked to the invoice gid is reused. Otherwise a new running number is made from the "DocRuning"
     * preferences, or fetched from the server first, after which genWhtInvJPG runs again. The running
     * getters set strXSactSuffix and strXSactBook, and callers read these fields when they build the
     * head row, so the getter must run first. The class also routes the print dialog and the free-item
     * promotion screen.
     */

    /**
     * Gets or creates the withholding-tax number for one POS invoice and opens the print layout
     * with it. Nothing opens when there is no POS head row, when the customer is not found, when
     * the insert fails, or when the number must first come from the server. In the last case
     * requestDataWht calls this method again once the server answers.
     */
    private void genWhtInvJPG(final String strPosHeadGid,final String strInvNumber) {
        // Slashes are removed so the number can serve as a file name; for example, "INV/0012"
        // becomes "INV0012".
        String strFileDisplayName = strInvNumber.replace("/", "");

        Intent iInfo = new Intent(this, PrintWHTLayoutActivity.class);
        iInfo.putExtra("s_gid", strPosHeadGid); // ตาราง POS :POS gid = INV gid
        iInfo.putExtra("s_file_display_name", strFileDisplayName); // ตั้งชื่อไฟล์ PDF
        iInfo.putExtra("doccode", strInvNumber); // เลขที่เอกสาร
        iInfo.putExtra("s_ref_type", "BRM"); // เลือก ชนิด เอกสาร
        // The put at the customer check below stores a boolean under this same key, so the
        // receiver gets a boolean whenever the customer row is found and this String only
        // otherwise.
        iInfo.putExtra("s_personty","N"); // เป็นลูกค้า หรือ คู่ค้า

        dbPOSTemp posTemp1 = new dbPOSTemp(this);
        boolean boolStart = false;
        String strWhtGet = "";
        String strDocDate = "";
        // Only the first POS head row is read; its customer code and document date feed the lookup
        // and the new row.
        Cursor cursor0 = posTemp1.getPOSHead();
        if (cursor0 != null) {
            if (cursor0.getCount() > 0) {
                cursor0.moveToFirst();
                String posHeadGPersonCode = cursor0.getString(cursor0.getColumnIndex("s_pos_head_gperson_code"));
                String posDocDate = cursor0.getString(cursor0.getColumnIndex("s_docdate"));
                strDocDate = posDocDate;

                // เช็คว่าเป็นนิติบุคคลหรือบุคคล
                Cursor cursorCustomer = new dbPartner(ctx).getCustomer(posHeadGPersonCode, 0);
                // A null cursor means the customer is not stored locally. The else branch only
                // reloads the customer list and starts nothing, so the user has to try again.
                if (cursorCustomer != null) {
                    cursorCustomer.moveToFirst();
                    if (cursorCustomer.getCount() > 0) {
                        String strPersonty = cursorCustomer.getString(cursorCustomer.getColumnIndex("s_personty"));
                        // A missing person type counts as "", which sends the customer down the
                        // non-"Y" path with dbWLM.
                        if(strPersonty == null) {strPersonty = "";}

                        // The person type decides the local table, the running getter and the
                        // s_ref_type written to the row.
                        if (strPersonty.equalsIgnoreCase("Y")) {
                            // ---- คัดลอกข้อมูลนี้มาวาง 2 จุด ---------------------------------------------------------------------------------
                            dbWPM wpmDB = new dbWPM(this);
                            // เช็คว่า มันมีที่มั่งไหม
                            strWhtGet = wpmDB.getRunningByInvGID(strPosHeadGid);
                            // ถ้าไม่มี ก็สร้างที่ตั้งด
                            if (strWhtGet.isEmpty()) {
                                // An empty result means the getter has sent a server request
                                // instead of producing a number. Returning here avoids inserting a
                                // row without a number, and the request's callback re-enters this
                                // method.
                                strWhtGet = getWhtCorpRunning(strPosHeadGid,strInvNumber);
                                if(strWhtGet.isEmpty()) { return; }
                                ContentValues headValues = new ContentValues();
                                headValues.put("s_wht_head_inumber", strWhtGet);
                                // The generated number always has the form prefix/running-suffix.
                                // For example, "WLA/100001-S1" splits to "100001-S1", and the text
                                // before "-" gives "100001".
                                String strRunning = strWhtGet.split("/")[1];
                                strRunning = strRunning.substring(0,strRunning.indexOf("-"));
                                // strXSactSuffix and strXSactBook were just refreshed by the
                                // getter call above, so they match the number being stored.
                                headValues.put("xsact_suffix", strXSactSuffix);
                                headValues.put("s_wht_head_running", strRunning);
                                headValues.put("wht_head_get_running", strRunning);
                                headValues.put("s_wht_head_inv_number", strInvNumber);
                                headValues.put("s_wht_head_inv_gid", strPosHeadGid);
                                headValues.put("s_wht_head_amt", dWhtNumber);
                                headValues.put("s_wht_head_percent", dWhtPercent);
                                headValues.put("s_wht_head_total_earned_amt", String.format("%.2f", dTotalWht));
                                headValues.put("s_ref_type", "WLM");
                                headValues.put("s_book", "@" + strXSactBook);
                                headValues.put("s_addchgdelcancel", "");
                                headValues.put("s_code_inumber", strWhtGet);
                                headValues.put("s_orgcode", _Global.getOrgCode());
                                headValues.put("s_company", _Global.getCompanyCode());
                                headValues.put("s_cuacc", _Global.getUserEmail());
                                headValues.put("s_docdate", strDocDate);
                                // A positive insert result counts as success; only success lets
                                // the print layout open.
                                long head = wpmDB.InsertData(strWhtGet, headValues);
                                if(head > 0) {boolStart = true;}
                            }else {
                                // The invoice already has a number, so no new row is written and
                                // printing the same invoice again creates no duplicate.
                                boolStart = true;
                            }
                            wpmDB.close();
                            // ---- end ------------------------------------------------------------------------------------------------------
                        }else  {
                            // ---- คัดลอกข้อมูลนี้มาวาง 2 จุด ---------------------------------------------------------------------------------
                            dbWLM wlmDB = new dbWLM(POS1Activity.this);
                            // เช็คว่า มันมีที่มั่งไหม
                            strWhtGet = wlmDB.getRunningByInvGID(strPosHeadGid);
                            // ถ้าไม่มี ก็สร้างที่ตั้งด
                            if (strWhtGet.isEmpty()) {
                                // Same flow as the "Y" branch, but with the other running getter
                                // and table.
                                strWhtGet = getWhtNormalRunning(strPosHeadGid,strInvNumber);
                                if(strWhtGet.isEmpty()) { return; }
                                ContentValues headValues = new ContentValues();
                                headValues.put("s_wht_head_inumber", strWhtGet);
                                String  strRunning = strWhtGet.split("/")[1];
                                strRunning = strRunning.substring(0,strRunning.indexOf("-"));
                                headValues.put("xsact_suffix", strXSactSuffix);
                                headValues.put("s_wht_head_running", strRunning);
                                headValues.put("wht_head_get_running", strRunning);
                                headValues.put("s_wht_head_inv_number", strInvNumber);
                                headValues.put("s_wht_head_inv_gid", strPosHeadGid);
                                headValues.put("s_wht_head_amt", dWhtNumber);
                                headValues.put("s_wht_head_percent", dWhtPercent);
                                headValues.put("s_wht_head_total_earned_amt", String.format("%.2f", dTotalWht));
                                headValues.put("s_book", "@" + strXSactBook);
                                headValues.put("s_ref_type", "WPM");
                                headValues.put("s_addchgdelcancel", "");
                                headValues.put("s_code_inumber", strWhtGet);
                                headValues.put("s_orgcode", _Global.getOrgCode());
                                headValues.put("s_company", _Global.getCompanyCode());
                                headValues.put("s_cuacc", _Global.getUserEmail());
                                headValues.put("s_docdate",strDocDate);
                                long head = wlmDB.InsertData(strWhtGet, headValues);
                                if(head > 0) {boolStart = true;}
                            }else {
                                boolStart = true;
                            }
                            wlmDB.close();
                            // ---- end ------------------------------------------------------------------------------------------------------
                        }

                        // The stored extra is true only for person type "Y", whatever case it is
                        // written in.
                        iInfo.putExtra("s_personty",strPersonty.equalsIgnoreCase("Y"));
                        iInfo.putExtra("s_wht_head_inumber", strWhtGet);
                        // The layout is opened only after a successful insert or with an existing
                        // number; otherwise a toast reports the failure.
                        if(boolStart) {
                            startActivity(iInfo);
                        }else {
                            Toast.makeText(POS1Activity.this, "สร้างเอกสารหัก ณ ที่จ่ายไม่สำเร็จ", Toast.LENGTH_LONG).show();
                        }
                    }
                    cursorCustomer.close();
                } else {
                    // The customer list is reloaded here so the next attempt can find the
                    // customer.
                    dbPartner dbCustomer = new dbPartner(this);
                    dbCustomer.getCustomer();
                    dbCustomer.close();
                }
            }
            cursor0.close();
        }
    }
    // -------------------------------------------------------------------------------------------------------------------
    // ------หัก ณ.ที่จ่าย บุคคล --------------------------------------------------------------------------------------------
    // -------------------------------------------------------------------------------------------------------------------
    private String getWhtNormalRunning(String strPosHeadID, String strInvNumber) {
        // Returns the next running number for the non-"Y" case, or "" after sending a server
        // request when no server running is cached. When one is cached, it takes the larger of the
        // local running and the server running plus one, then formats the full number.
        dbCookie cookieDB =  new dbCookie(POS1Activity.this);
        strToday = _Global.CurrentInputDate(0);
        strXSactSuffix = _Global.getXSactSuffix();
        // The ref type and its book come from the cookie store and form the prefix of the
        // generated number.
        strMobilePosRefType = cookieDB.getMobileRefType("WPM");
        strXSactBook = cookieDB.getXSactBook(strMobilePosRefType);

        // Check Running
        dbWLM wlmDB = new dbWLM(POS1Activity.this);
        //RefType book / yearPrifix
        String hardwareNumber = _Global.getHardwareNumber();
        // A hardware number of "--" becomes "1", so the device part of the suffix is never "--".
        if(hardwareNumber.equalsIgnoreCase("--")) {hardwareNumber = "1";}
        // Local highest running for this ref type and book, used as the starting point for the
        // next number.
        int iRunningLogic1 = wlmDB.getXsactRunning(strMobilePosRefType+strXSactBook+"/1",strXSactBook,strXSactSuffix);

        SharedPreferences myPreferences = getSharedPreferences("DocRuning", MODE_PRIVATE);
        // -1 is the default when no server running is stored under "WPMRuning", and it triggers a
        // server request instead of local generation.
        if (myPreferences.getInt("WPMRuning", -1) == -1) {
            // requestData
            String suffixHardwere =  strXSactSuffix+hardwareNumber;
            String refType = cookieDB.getMobileRefType("POS");
            // strXSactBook is replaced with the POS book here. The method then returns "", so
            // callers stop before using it, but the field keeps the POS book until the next call.
            strXSactBook = cookieDB.getXSactBook(refType);
            String strRefType = "";
            String strPrefix = "";

            // Builds a comma-separated list with one prefix per _gb.sRefTypes entry, all with the
            // same POS book and suffix. For example, entries "A" and "B" with book "X" and suffix
            // "S" give "AX/S,BX/S".
            for (int i = 0, length = _gb.sRefTypes.length; i < length; i++) {
                String iString = _gb.sRefTypes[i];
                String bookType = cookieDB.getXSactBook(refType);
                if (i == 0) {
                    strRefType = iString + bookType + "/" + strXSactSuffix;
                } else {
                    strRefType += "," + iString + bookType + "/" + strXSactSuffix;
                }
            }
            strPrefix = strRefType;

            // The request is asynchronous; its result arrives later through requestDataWht's
            // polling.
            requestDataWht(strPrefix, suffixHardwere,strPosHeadID,strInvNumber);
            // The empty string tells the caller that no number exists yet.
            return "";
        }else {
        int maxRuning = iRunningLogic1;
        // When "UseWPMRuning" is true, the server value is ignored and the local running alone is
        // used.
        if (!myPreferences.getBoolean("UseWPMRuning", false)) {
            // Example: a server value of 100040 gives 100041, which replaces a local value of
            // 100039 but not one of 100050.
            int runningServer = myPreferences.getInt("WPMRuning", -1) + 1;
            if (maxRuning <= runningServer) { maxRuning = runningServer; }
        }
        // Any value from 0 to 99999 becomes 100001, while negative values and values of 100000 or
        // more stay as they are. For example, a local 0 with the flag set gives 100001.
        maxRuning = maxRuning >= 0 && maxRuning < 100000 ? 100001 : maxRuning;
        // Result: refType + book + "/" + formatted running + "-" + suffix + device, such as
        // "WLA/100001-S1".
        return strMobilePosRefType + strXSactBook + "/" + dfRunning.format(maxRuning) + "-" + strXSactSuffix + hardwareNumber;
        }
    }
    // -------------------------------------------------------------------------------------------------------------------
    // ------หัก ณ.ที่จ่าย นิติ --------------------------------------------------------------------------------------------
    // -------------------------------------------------------------------------------------------------------------------
    private String getWhtCorpRunning(String strPosHeadID, String strInvNumber) {
        // Same steps as getWhtNormalRunning, for the "Y" case. It uses the "WHTCorp" ref type, the
        // dbWPM table and the "WLMRuning" / "UseWLMRuning" preference keys.
        dbCookie cookieDB =  new dbCookie(POS1Activity.this);
        strToday = _Global.CurrentInputDate(0);
        strXSactSuffix = _Global.getXSactSuffix();
        strMobilePosRefType = cookieDB.getMobileRefType("WHTCorp");
        strXSactBook = cookieDB.getXSactBook(strMobilePosRefType);

        // Check Running
        dbWPM wpmDB = new dbWPM(POS1Activity.this);
        //RefType book / yearPrifix
        String hardwareNumber = _Global.getHardwareNumber();
        if(hardwareNumber.equalsIgnoreCase("--")) {hardwareNumber = "1";}
        int iRunningLogic1 = wpmDB.getXsactRunning(strMobilePosRefType+strXSactBook+"/1",strXSactBook,strXSactSuffix);

        SharedPreferences myPreferences = getSharedPreferences("DocRuning", MODE_PRIVATE);
        // -1 means no server running is cached under "WLMRuning", so the number is requested from
        // the server instead.
        if (myPreferences.getInt("WLMRuning", -1) == -1) {
            // requestData
            String suffixHardwere =  strXSactSuffix+hardwareNumber;
            String refType = cookieDB.getMobileRefType("POS");
            // As in the other getter, the POS book overwrites strXSactBook before the early ""
            // return.
            strXSactBook = cookieDB.getXSactBook(refType);
            String strRefType = "";
            String strPrefix = "";

            for (int i = 0, length = _gb.sRefTypes.length; i < length; i++) {
                String iString = _gb.sRefTypes[i];
                String bookType = cookieDB.getXSactBook(refType);
                if (i == 0) {
                    strRefType = iString + bookType + "/" + strXSactSuffix;
                } else {
                    strRefType += "," + iString + bookType + "/" + strXSactSuffix;
                }
            }
            strPrefix = strRefType;

            requestDataWht(strPrefix, suffixHardwere,strPosHeadID,strInvNumber);
            return "";
        }else {
            int maxRuning = iRunningLogic1;
            // When "UseWLMRuning" is true, only the local running is used.
            if (!myPreferences.getBoolean("UseWLMRuning", false)) {
                int runningServer = myPreferences.getInt("WLMRuning", -1) + 1;
                if (maxRuning <= runningServer) { maxRuning = runningServer; }
            }
            // Values from 0 to 99999 are raised to 100001; other values are kept.
            maxRuning = maxRuning >= 0 && maxRuning < 100000 ? 100001 : maxRuning;
            return strMobilePosRefType + strXSactBook + "/" + dfRunning.format(maxRuning) + "-" + strXSactSuffix + hardwareNumber;
        }
    }

    /**
     * Asks the server for the last document numbers matching the given prefixes and suffix. It
     * then polls the request on the main thread every 300 ms. On success it passes the result to
     * setRunning and re-runs genWhtInvJPG for the same invoice. This happens even when the request
     * started from saveWht.
     */
    public void requestDataWht(final String strPrefixNumbers,final String strHardWarnumber,final String strPosHeadID,final String strInvNumber)  {
        JSONObject jSonObjectVal = new JSONObject();
        try {
            // The JSON body carries the user account and organisation; it is sent as the
            // s_get_last_doc_number parameter.
            jSonObjectVal.put("s_cuacc", _Global.getUserEmail());
            jSonObjectVal.put("s_orgcode", _Global.getOrgCode());
        } catch (JSONException e) { }
        String sString = jSonObjectVal.toString();
        Bundle bundle = new Bundle();
        bundle.putString("s_prefix", strPrefixNumbers);
        bundle.putString("s_company", _Global.getCompanyCode());
        bundle.putString("xsact_suffix", strHardWarnumber);
        bundle.putString("s_function", "s_get_last_doc_number_v2");
        bundle.putString("s_get_last_doc_number", sString);

        final RequestLiteCallWaitLiteResult rr = new RequestLiteCallWaitLiteResult();
        rr.DownloadingContinue(POS1Activity.this, bundle, "รอค้นเลขที่เอกสาร", 15);
        // The handler is on the main looper, so the checks and the later genWhtInvJPG call run on
        // the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The complete state is checked first, so a finished request is handled even if
                // later flags change.
                if (rr.isComplete) {
                    JSONObject jResult = rr.jResult;
                    rr.setRunning(jResult, getApplicationContext());
                    genWhtInvJPG(strPosHeadID,strInvNumber);
                } else if (rr.isError()) {
                    // On an error, the activity closes only when the request reports isClose;
                    // otherwise polling simply stops.
                    if (rr.isClose()) {
                        POS1Activity.this.finish();
                    }
                } else {
                    // Still waiting: the same Runnable is re-posted after 300 ms, and this repeats
                    // until the request completes or fails.
                    handler.postDelayed(this, 300);
                }
            }
        });
    }


    // ----- clone save WHT ---------------------------------------------------------------------
   private long saveWht(String strPosHeadGPersonCode,final String strInvID,final String strInvNumber,String strDocDate) {
        // Same number lookup and head-row insert as genWhtInvJPG, but it returns a value instead
        // of opening the layout. The value is the insert result, 1 when the invoice already has a
        // number, or 0 while a server request is pending or the customer is missing.
        long head = 0;
        String strWhtGet = "";
       dbPartner partnerDB = new dbPartner(ctx);
       Cursor cursorCustomer = partnerDB.getCustomer(strPosHeadGPersonCode, 0);
       // When the customer is not found, the list is reloaded and the lookup is retried once.
       if (cursorCustomer == null) {
           dbPartner dbCustomer = new dbPartner(this);
           dbCustomer.getCustomer();
           dbCustomer.close();
           cursorCustomer = partnerDB.getCustomer(strPosHeadGPersonCode, 0);

       }

       if (cursorCustomer != null) {
           cursorCustomer.moveToFirst();
           if (cursorCustomer.getCount() > 0) {

               String strPersonty = cursorCustomer.getString(cursorCustomer.getColumnIndex("s_personty"));
               if(strPersonty == null) {strPersonty = "";}

            // "Y" stores through dbWPM with getWhtCorpRunning; any other value, including null,
            // uses dbWLM.
            if (strPersonty.equalsIgnoreCase("Y")) {
                // ---- คัดลอกข้อมูลนี้มาวาง 2 จุด ---------------------------------------------------------------------------------
                dbWPM wpmDB = new dbWPM(this);
                // เช็คว่า มันมีที่มั่งไหม
                strWhtGet = wpmDB.getRunningByInvGID(strInvID);
                // ถ้าไม่มี ก็สร้างที่ตั้งด
                if (strWhtGet.isEmpty()) {
                    strWhtGet = getWhtCorpRunning(strInvID,strInvNumber);
                    // 0 is returned while the server request runs; its callback runs genWhtInvJPG,
                    // not this method.
                    if(strWhtGet.isEmpty()) { return 0; }
                    ContentValues headValues = new ContentValues();
                    headValues.put("s_wht_head_inumber", strWhtGet);
                    String strRunning = strWhtGet.split("/")[1];
                    strRunning = strRunning.substring(0,strRunning.indexOf("-"));
                    headValues.put("xsact_suffix", strXSactSuffix);
                    headValues.put("s_wht_head_running", strRunning);
                    headValues.put("wht_head_get_running", strRunning);
                    headValues.put("s_wht_head_inv_number", strInvNumber);
                    headValues.put("s_wht_head_inv_gid", strInvID);
                    headValues.put("s_wht_head_amt", dWhtNumber);
                    headValues.put("s_wht_head_percent", dWhtPercent);
                    headValues.put("s_wht_head_total_earned_amt", String.format("%.2f", dTotalWht));
                    headValues.put("s_ref_type", "WLM");
                    headValues.put("s_book", "@" + strXSactBook);
                    headValues.put("s_addchgdelcancel", "");
                    headValues.put("s_code_inumber", strWhtGet);
                    headValues.put("s_orgcode", _Global.getOrgCode());
                    headValues.put("s_company", _Global.getCompanyCode());
                    headValues.put("s_cuacc", _Global.getUserEmail());
                    headValues.put("s_docdate", strDocDate);
                    head = wpmDB.InsertData(strWhtGet, headValues);
                }else {
                    // 1 stands for an existing number, so callers can treat any positive result as
                    // success.
                    head = 1;
                }
                wpmDB.close();
                // ---- end ------------------------------------------------------------------------------------------------------
            }else  {
                // ---- คัดลอกข้อมูลนี้มาวาง 2 จุด ---------------------------------------------------------------------------------
                dbWLM wlmDB = new dbWLM(POS1Activity.this);
                // เช็คว่า มันมีที่มั่งไหม
                strWhtGet = wlmDB.getRunningByInvGID(strInvID);
                // ถ้าไม่มี ก็สร้างที่ตั้งด
                if (strWhtGet.isEmpty()) {
                    strWhtGet = getWhtNormalRunning(strInvID,strInvNumber);
                    if(strWhtGet.isEmpty()) { return 0; }
                    ContentValues headValues = new ContentValues();
                    headValues.put("s_wht_head_inumber", strWhtGet);
                    String  strRunning = strWhtGet.split("/")[1];
                    strRunning = strRunning.substring(0,strRunning.indexOf("-"));
                    headValues.put("xsact_suffix", strXSactSuffix);
                    headValues.put("s_wht_head_running", strRunning);
                    headValues.put("wht_head_get_running", strRunning);
                    headValues.put("s_wht_head_inv_number", strInvNumber);
                    headValues.put("s_wht_head_inv_gid", strInvID);
                    headValues.put("s_wht_head_amt", dWhtNumber);
                    headValues.put("s_wht_head_percent", dWhtPercent);
                    headValues.put("s_wht_head_total_earned_amt", String.format("%.2f", dTotalWht));
                    headValues.put("s_book", "@" + strXSactBook);
                    headValues.put("s_ref_type", "WPM");
                    headValues.put("s_addchgdelcancel", "");
                    headValues.put("s_code_inumber", strWhtGet);
                    headValues.put("s_orgcode", _Global.getOrgCode());
                    headValues.put("s_company", _Global.getCompanyCode());
                    headValues.put("s_cuacc", _Global.getUserEmail());
                    headValues.put("s_docdate",strDocDate);
                    head = wlmDB.InsertData(strWhtGet, headValues);
                }else {
                    head = 1;
                }
                wlmDB.close();
                // ---- end ------------------------------------------------------------------------------------------------------
            }
            // A result of zero or less here means the insert failed, and the user is told with a
            // toast.
            if(head <= 0) {
                Toast.makeText(this, "สร้างเอกสารหัก ณ ที่จ่ายไม่สำเร็จ", Toast.LENGTH_LONG).show();
            }
        }
                cursorCustomer.close();
            }
        return head;
    }


    /**
     * Shows a dialog with output radio buttons. On confirm, the picture choice selects "jpg" and
     * any other choice selects "pdf". Print, save and share then call genWHTFile with 0, 1 and 2
     * respectively.
     */
    public void onclickPrintWht(View view) {
        final View panelSelectFile = getLayoutInflater().inflate(R.layout.alert_dialog_file, null);
        AlertDialog.Builder customBuilder = new AlertDialog.Builder(this);
        customBuilder.setView(panelSelectFile);
        final RadioButton rdPicture = (RadioButton) panelSelectFile.findViewById(R.id.rdPicture);
        final RadioButton rdPrint = (RadioButton) panelSelectFile.findViewById(R.id.rdPrint);
        final RadioButton rdSave = (RadioButton) panelSelectFile.findViewById(R.id.rdSave);
        final RadioButton rdShare = (RadioButton) panelSelectFile.findViewById(R.id.rdShare);
        customBuilder.setPositiveButton(
                android.R.string.yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        boolean bPrint = rdPrint.isChecked();
                        boolean bsave = rdSave.isChecked();
                        boolean bshare = rdShare.isChecked();
                        String sFile = "";
                        // With the picture button unchecked the type is always "pdf", so exactly
                        // one of the two branches below runs.
                        if (!rdPicture.isChecked()) sFile = "pdf"; else sFile = "jpg";
                        if (sFile.equalsIgnoreCase("pdf")) {
                            if (bPrint) genWHTFile(0, sFile);
                            if (bsave) genWHTFile(1, sFile);
                            if (bshare) genWHTFile(2, sFile);
                        }else if (sFile.equalsIgnoreCase("jpg")) {
                            if (bPrint) genWHTFile(0, sFile);
                            if (bsave) genWHTFile(1, sFile);
                            if (bshare) genWHTFile(2, sFile);
                        }
                    }
                });
        customBuilder.setNegativeButton(
                android.R.string.no,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        customBuilder.show();
    }

    /**
     * In view-only mode, it reads the invoice number from the POS item rows and the gid from the
     * head row, and only the "jpg" type goes on to genWhtInvJPG. Outside view-only mode, it checks
     * the automatic time setting and the company start date, then saves the transaction or shows
     * the date warning. It always returns true.
     */
    private boolean genWHTFile(int iStatus, String sFileName) {
        if (_Global.boolPageViewOnly) {
            dbPOSTemp posTemp = new dbPOSTemp(this);
            Cursor cursor = posTemp.getPOSItemsView();
            if (cursor.getCount() > 0) {
                // The item's internal number is passed on as the invoice number for the document
                // and its file name.
                String strInvID = cursor.getString(cursor.getColumnIndex("s_pos_item_head_internal_number"));
                Cursor cursor0 = posTemp.getPOSHead();
                if (cursor0.getCount() > 0) {
                    String gid = cursor0.getString(cursor0.getColumnIndex("s_gid"));
                    new RequestDocumentCloudPrint().setiStatus(iStatus);
                    if(sFileName.equalsIgnoreCase("jpg")) {
                        genWhtInvJPG(gid,strInvID);
                    }
                }
            }
        } else {
            // ***** Check Automatic Time Setting *************************************************
            if (ValidateAutomaticTime.checkAutomaticTimeOnly(POS1Activity.this)) {
                // The company start date is compared with the transaction date shown on screen.
                dbCompany dbCompany = new dbCompany(POS1Activity.this);
                String sDateCheck = dbCompany.getStartDateSystem();
                dbCompany.close();
                final TextView textXSactDate = (TextView) findViewById(R.id.textXSactDate);
                // The on-screen date is converted to the database format first so that both dates
                // use the same format.
                String sCurrentDate = _Global.toDbDateFormat(textXSactDate.getText().toString(), null, null);
                ValidateFuction vt = new ValidateFuction(POS1Activity.this);
                boolean bValidate = vt.date1BeforDate2(sDateCheck, sCurrentDate);

                // The transaction is saved and the OK button shown only when the date check
                // passes; otherwise the date warning appears.
                if (bValidate) {
                    SaveTransactionWithTip();
                    showButtonOK(true);
                } else {
                    warrningDate();
                }
            }
        }
        return true;
    }

    // ***** Select Free Module ********************************************************************
    public void onClickSelectFree(View v) {
        if (!_Global.boolPageViewOnly) {
            // The activity's class name is the key linking a promotion selection to this screen.
            String sActivityName = ctx.getClass().getName();
            dbPromotionDoc dbPromotionDoc = new dbPromotionDoc(this);
            // If this screen already has a free-item selection, the promotion screen opens
            // directly; otherwise the user must confirm picking again.
            if (dbPromotionDoc.hasSelectFree(sActivityName)) {
                Intent intent = new Intent(getApplicationContext(), PromotionDocumentActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("s_pro_doc_head_from_document", sActivityName);
                startActivity(intent);
            } else {
                //Alert Confirm Select Free
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intentSelectFree = new Intent(ctx, PromotionDocumentActivity.class);
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // CLEAR_TOP reuses an existing PromotionDocumentActivity in the
                                // task and closes the activities above it.
                                intentSelectFree.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intentSelectFree.putExtra("s_pro_doc_head_from_document", sActivityName);
                                startActivity(intentSelectFree);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };
                View viewAlert = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
                AlertWarningDialog alert = new AlertWarningDialog(this, "ALERT_HAS_COMPANY", viewAlert);
                alert.setsDetail1("ต้องการเลือกของแถมใหม่");
                alert.setShowImage(false);
                alert.setTextFromDb();
                alert.setPositiveButton("ใช่", dialogClickListener)
                        .setNegativeButton("ไม่", dialogClickListener).show();
            }

            // The database object is closed right after the dialog is shown; the click listener
            // does not use it.
            dbPromotionDoc.close();
        } else {
            // In view-only mode, the promotion screen also receives the POS head gid, and it opens
            // only when a head row exists.
            String sActivityName = ctx.getClass().getName();
            dbPOSTemp posTemp1 = new dbPOSTemp(this);
            Cursor cursor = posTemp1.getPOSHead();
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    String gid = cursor.getString(cursor.getColumnIndex("s_gid"));
                    Intent intentSelectFree = new Intent(ctx, PromotionDocumentActivity.class);
                    intentSelectFree.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intentSelectFree.putExtra("s_gid", gid);
                    intentSelectFree.putExtra("s_pro_doc_head_from_document", sActivityName);
                    startActivity(intentSelectFree);
                }
                cursor.close();
            }
        }
    }

	/*
	 * Turns the free gifts earned on a POS sale into a saved promotion document, and copies a saved
	 * POS document into print tables. moveFreeToProDoc copies the POS temp head and the free entries
	 * shown in txtProFree into promotion temp rows, keyed by the class name of ctx.
	 * savePromotionFreeDoc later reads those rows back. If no free balance is left, it stores items
	 * and head under a running number from getXSactFRMRunning; otherwise it warns and opens
	 * PromotionDocumentActivity. getXSactFRMRunning also sets the strXSact fields that the save step
	 * reads afterwards, so it must run before the head is built. loadDataForPrint is separate: it
	 * fills the print tables with the items, payments and head of one POS document.
	 */

	/**
	 * Copies the customer and member fields of the first POS temp head and every free item named
	 * in txtProFree into promotion temp rows under this activity's key. Each item starts with qty
	 * 0 and a balance equal to the allowed quantity, and that balance is what savePromotionFreeDoc
	 * checks later.
	 */
	private void moveFreeToProDoc() {
		final String sFromDoc = ctx.getClass().getName();
		dbPromotionDoc dbDocObj = new dbPromotionDoc(POS1Activity.this);
		dbPOSTemp dbTempObj = new dbPOSTemp(POS1Activity.this);
		Cursor cHead = dbTempObj.getPosHead();
		// With no POS temp head nothing is copied, but both the head cursor and the promotion db
		// are still closed at the end.
		if (cHead.getCount() > 0) {
			cHead.moveToFirst();
			String strMemberCode = cHead.getString(cHead.getColumnIndex("s_pos_head_member_barcode"));
			String strGpersonCode = cHead.getString(cHead.getColumnIndex("s_pos_head_gperson_code"));
			String strGpersonName = cHead.getString(cHead.getColumnIndex("s_pos_head_gperson_name"));
			String strGpersonTaxid = cHead.getString(cHead.getColumnIndex("s_pos_head_gperson_taxid"));
			String strGpersonBranch = cHead.getString(cHead.getColumnIndex("s_pos_head_gperson_branch"));
			String strGpersonBranchName = cHead.getString(cHead.getColumnIndex("s_pos_head_gperson_branch_name"));
			String strContactID = cHead.getString(cHead.getColumnIndex("s_member_contact_id"));
			String strMemberName = cHead.getString(cHead.getColumnIndex("s_member_name"));

			// insert into promotion document temp
			dbDocObj.resetAllTemp(sFromDoc);
			ContentValues cvTmp = new ContentValues();
			cvTmp.put("s_pro_doc_head_member_barcode", strMemberCode);
			cvTmp.put("s_pro_doc_head_gperson_name", strGpersonName);
			cvTmp.put("s_pro_doc_head_gperson_code", strGpersonCode);
			cvTmp.put("s_pro_doc_head_gperson_taxid", strGpersonTaxid);
			cvTmp.put("s_pro_doc_head_gperson_branch", strGpersonBranch);
			cvTmp.put("s_pro_doc_head_gperson_branch_name", strGpersonBranchName);
			cvTmp.put("s_pro_doc_head_from_document", sFromDoc);
			cvTmp.put("s_member_contact_id", strContactID);
			cvTmp.put("s_member_name", strMemberName);
			dbDocObj.updateHeadTemp(cvTmp, sFromDoc);

			// entries are "name=qty" separated by commas
			TextView txtProFree = (TextView) findViewById(R.id.txtProFree);
			String strProMatchFree = txtProFree.getText().toString().trim();
			String[] arrProFree = strProMatchFree.split(",");
			for (String sItemFree : arrProFree) {
				String[] arrItemFree = sItemFree.split("=");
				if (arrItemFree.length > 1) {
					String strMProFreeName = arrItemFree[0];
					String strQty = arrItemFree[1];
					double dblQty = 0;
					try {
						// Parsed with the default locale, so "1,000" in a locale that groups with
						// commas gives 1000.0; on a ParseException the quantity stays 0 and the
						// items are still inserted, with balance 0.
						dblQty = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(strQty).toString());
					} catch (ParseException e) {
						e.printStackTrace();
					}

					dbMProductFree dbProFreeObj = new dbMProductFree(POS1Activity.this);
					// One free name can match several rows, and each matching row becomes its own
					// temp item with the same balance.
					Cursor cItems = dbProFreeObj.getItemByName(strMProFreeName);
					if (cItems != null) {
						int intNumRow = cItems.getCount();
						if (intNumRow > 0) {
							cItems.moveToFirst();
							ContentValues cvItem = new ContentValues();
							for (int i = 0; i < intNumRow; i++) {
								cvItem.clear();
								DatabaseUtils.cursorRowToContentValues(cItems, cvItem);

								// insert into promotion document temp
								String strFreeCode = cvItem.getAsString("s_m_product_free_code");
								String strItemCode = cvItem.getAsString("s_product_free_item_code");
								String strItemName = cvItem.getAsString("s_product_free_item_name");
								String strBarcode = cvItem.getAsString("s_product_free_item_barcode");
								String strUnit = cvItem.getAsString("s_product_free_item_unit");
								String strPrice = cvItem.getAsString("s_product_free_item_price");

								cvTmp = new ContentValues();
								cvTmp.put("s_pro_doc_head_from_document", sFromDoc);
								cvTmp.put("s_pro_doc_item_free_code", strFreeCode);
								cvTmp.put("s_pro_doc_item_free_name", strMProFreeName);
								cvTmp.put("s_pro_doc_item_barcode", strBarcode);
								cvTmp.put("s_pro_doc_item_code", strItemCode);
								cvTmp.put("s_pro_doc_item_name", strItemName);
								// Qty starts at 0 and only the balance holds the allowed amount; a
								// nonzero balance left in these rows blocks saving later.
								cvTmp.put("s_pro_doc_item_qty", 0);
								cvTmp.put("s_pro_doc_item_price", strPrice);
								cvTmp.put("s_pro_doc_item_balance", dblQty);
								cvTmp.put("s_unitm_code", strUnit);
								cvTmp.put("s_orgcode", _Global.getOrgCode());
								cvTmp.put("s_cuacc", _Global.getUserEmail());
								dbDocObj.AddItemsTemp(cvTmp);
								cItems.moveToNext();
							}
						}
						cItems.close();
					}
				}
			}
		}
		cHead.close();
		dbDocObj.close();
	}

	/**
	 * Returns the result of the last insert, and a value above 0 means the head was written. It
	 * returns -1 when free balance remains or the running has no "/". It returns 0 when the
	 * balance cursor is null or when there are no items, and in that case no head is stored.
	 */
	private int savePromotionFreeDoc(String strRefNumber, String strSGID) {
		int nID = 0;
		final String sFromDoc = ctx.getClass().getName();
		dbPromotionDoc dbDocObj = new dbPromotionDoc(POS1Activity.this);
		// A non-empty result means some free quantity has not been chosen yet.
		Cursor cFreeBalances = dbDocObj.getBalanceByActivity(sFromDoc);
		if(cFreeBalances != null)
		{
			if (cFreeBalances.getCount() <= 0) {
				TextView refType1 = (TextView) findViewById(R.id.textRefType);
				TextView xSactBook = (TextView) findViewById(R.id.textXSactBook);
				TextView xSactRunning = (TextView) findViewById(R.id.textXSactRunning);
				TextView xSactSuffix = (TextView) findViewById(R.id.textXSactSuffix);

				String strRefType = refType1.getText().toString().trim();
				String strBook = xSactBook.getText().toString().trim();
				String xSactDateInput = ((TextView) findViewById(R.id.textXSactDate)).getText().toString().trim();
				// The converted date must have at least 10 characters, because its first 10 are
				// taken as the report date below.
				String inDocdate = _Global.toDbDateFormat(xSactDateInput, null, null);

				String strTmpXSactRamning = getXSactFRMRunning();
				// The running looks like "PRM" + book + "/" + number + "-" + suffix + hardware, so
				// element 1 is the number part, e.g. "100001-X1".
				String[] arrXSactRamning = strTmpXSactRamning.split("/");
				if (arrXSactRamning.length > 1) {
					String strXSactNum = arrXSactRamning[1];

					nID = 0;
					// clear old data
					dbDocObj.resetItemTables(strTmpXSactRamning);

					Cursor cFree = dbDocObj.getItemByActivity(sFromDoc);
					int intNumRow = cFree.getCount();
					// Rows are numbered from 0 by i. The loop stops at the first insert that
					// returns 0 or less, and the head is then not written.
					for (int i = 0; i < intNumRow; i++) {
						ContentValues cvItems = new ContentValues();
						DatabaseUtils.cursorRowToContentValues(cFree, cvItems);
						cvItems.put("s_pro_doc_item_head_internal_number", strTmpXSactRamning);
						cvItems.put("s_pro_doc_item_seq", i);
						cvItems.put("my_pro_doc_new_or_view", "V");
						cvItems.put("pro_doc_item_date_report", inDocdate.substring(0, 10));
						cvItems.put("s_docdate", inDocdate);
						cvItems.put("s_cuacc", _Global.getUserEmail());
						cvItems.put("s_orgcode", _Global.getOrgCode());
						cvItems.put("s_company", _Global.getCompanyCode());

						String strPOSBarcode = cFree.getString(cFree.getColumnIndex("s_pro_doc_item_barcode"));
						double dblFreeQty = cFree.getDouble(cFree.getColumnIndex("s_pro_doc_item_qty"));

						double dblFreePrice = cFree.getDouble(cFree.getColumnIndex("s_pro_doc_item_price"));
						// Price is stored with 2 decimals and qty with 4, using the default
						// locale; e.g. 12.5 becomes "12.50" and 2 becomes "2.0000".
						cvItems.put("s_pro_doc_item_price", String.format("%.2f", dblFreePrice));
						cvItems.put("s_pro_doc_item_qty", String.format("%.4f", dblFreeQty));
						nID = dbDocObj.AddItemsInDb(strTmpXSactRamning, cvItems);
						if (nID > 0) {
							cFree.moveToNext();
						} else {
							break;
						}
					}
					// The head is only written when the last item insert succeeded.
					if (nID > 0)
					{
						cFree.close();

						// get head
						Cursor cHead = dbDocObj.getHeadByActivity(sFromDoc);

						TextView cusNo = (TextView) findViewById(R.id.textCusCode);
						TextView cusName = (TextView) findViewById(R.id.textCusName);
						TextView cusTaxid = (TextView) findViewById(R.id.textCusTaxID);
						TextView cusBranch = (TextView) findViewById(R.id.textCusBranch);
						TextView cusBranchName = (TextView) findViewById(R.id.textCusBranchName);
						String customerNo = cusNo.getText().toString().trim();
						String customerName = cusName.getText().toString().trim();
						String customerTaxId = cusTaxid.getText().toString().trim();
						String customerBranch = cusBranch.getText().toString().trim();
						String customerBranchName = cusBranchName.getText().toString().trim();

						ContentValues cvHead = new ContentValues();
						// The temp head row is the base for the stored head, and the fields below
						// override it; an existing s_ref_number is kept, and an empty or missing
						// one becomes the running.
						DatabaseUtils.cursorRowToContentValues(cHead, cvHead);
						if (cvHead.getAsString("s_ref_number") == null || cvHead.getAsString("s_ref_number").isEmpty()) {
							cvHead.put("s_ref_number", strTmpXSactRamning);
						}
						cvHead.put("s_ref_type", "PRM");
						cvHead.put("s_pro_doc_head_gperson_code", customerNo);
						cvHead.put("s_pro_doc_head_gperson_name", customerName);
						cvHead.put("s_pro_doc_head_gperson_taxid", customerTaxId);
						cvHead.put("s_pro_doc_head_gperson_branch", customerBranch);
						cvHead.put("s_pro_doc_head_gperson_branch_name", customerBranchName);
						cvHead.put("s_pro_doc_head_inv_doc_no", strRefNumber);
						cvHead.put("s_pro_doc_head_inv_doc_gid", strSGID);
						cvHead.put("s_pro_doc_head_from_type", "SRM");
						// Keeps the digits before "-". For example, "100001-X1" has "-" at index 6
						// and gives "100001". getXSactFRMRunning always puts a "-" after the
						// number.
						int nPosNum = strXSactNum.indexOf("-");
						strXSactNum = strXSactNum.substring(0, nPosNum);
						cvHead.put("xsact_suffix", strXSactSuffix);
						cvHead.put("s_book", "@" + strBook);
						cvHead.put("s_pro_doc_head_running", strXSactNum);
						cvHead.put("pro_doc_head_get_running", strXSactNum);
						cvHead.put("my_pro_doc_new_or_view", "V");
						cvHead.put("s_addchgdelcancel", "");
						cvHead.put("s_pro_doc_head_inumber", strTmpXSactRamning);
						cvHead.put("s_code_inumber", strTmpXSactRamning);
						cvHead.put("s_orgcode", _Global.getOrgCode());
						cvHead.put("s_company", _Global.getCompanyCode());
						cvHead.put("s_cuacc", _Global.getUserEmail());
						cvHead.put("s_activity_name", getClass().getSimpleName());
						cvHead.put("s_docdate", inDocdate);
						// The copied _id is dropped so the insert does not reuse it, and a fresh
						// s_gid is generated for the new head.
						cvHead.remove("_id");
						cvHead.put("s_gid", dbDocObj.genTableGID(null));
						cvHead.remove("s_contact_id");

						// The head insert result replaces nID, so the method's return value
						// reflects the head rather than the items.
						nID = (int) dbDocObj.InsertPosHead(strTmpXSactRamning, cvHead);
						cHead.close();
					}
				} else {
					return -1;
				}
			} else {
				// Only the first row with remaining balance is reported. The message shows its
				// item name, the remaining quantity and the unit. Pressing yes opens the promotion
				// document screen with this key so the rest can be chosen, and the save returns
				// -1.
				cFreeBalances.moveToFirst();
				String strItemName = cFreeBalances.getString(cFreeBalances.getColumnIndex("s_pro_doc_item_name"));
				String strUnitCode = cFreeBalances.getString(cFreeBalances.getColumnIndex("s_unitm_code"));
				double dblItemQty = cFreeBalances.getDouble(cFreeBalances.getColumnIndex("s_pro_doc_item_balance"));
				String strItemQty = CsgProviderHelper.Format(1, dblItemQty);
				String strMessage = strItemName + " สามารถเลือกของแถมได้อีก " + strItemQty + " " + strUnitCode;
				String strButton0 = ctx.getString(android.R.string.yes);
				LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View popupView = inflater.inflate(R.layout.alert_dialog_warning, null);
				AlertWarningDialog alertDisDialog = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", popupView);

				alertDisDialog.setsDetail1(strMessage);
				alertDisDialog.setShowImage(false);
				alertDisDialog.setTextFromDb();
				alertDisDialog.setPositiveButton(strButton0, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// go to page
						Intent objIntent = new Intent(ctx, PromotionDocumentActivity.class);
						// CLEAR_TOP brings back an existing PromotionDocumentActivity instance
						// instead of stacking a second one.
						objIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						objIntent.putExtra("s_pro_doc_head_from_document", sFromDoc);
						startActivity(objIntent);
						dialog.dismiss();
					}
				});
				alertDisDialog.show();

				nID = -1;
			}
			cFreeBalances.close();
		}
		return nID;
	}

	/**
	 * Builds the next promotion running as "PRM" + book + "/" + formatted number + "-" + suffix +
	 * hardware number. It also sets the strToday, strXSactSuffix, strMobilePosRefType and
	 * strXSactBook fields. The number comes from the promotion db and, when allowed, is raised to
	 * one more than the "ProRuning" preference.
	 */
	private String getXSactFRMRunning(){
		dbCookie db_cookie = new dbCookie(POS1Activity.this);
		CsgProviderHelper.setDecimalDigit(2, 2, 0);
		CsgProviderHelper.resetAmtToSmartFormat(true);
		strToday = _Global.CurrentInputDate(0);
		strXSactSuffix = _Global.getXSactSuffix();
		strMobilePosRefType = "PRM";
		strXSactBook = db_cookie.getXSactBook(strMobilePosRefType);

		// get hardwareNum
		dbPromotionDoc objDbPro = new dbPromotionDoc(POS1Activity.this);
		String hardwareNumber = _Global.getHardwareNumber();
		// A hardware number of "--" is replaced by "1", so the running never ends in "--".
		hardwareNumber = hardwareNumber.equalsIgnoreCase("--") ? "1" : hardwareNumber;
		String strHardwareNumber = hardwareNumber;
		int offlineRunning = objDbPro.getXsactRunning(strMobilePosRefType + strXSactBook + "/1", strXSactBook, strXSactSuffix);

		SharedPreferences preferences = getSharedPreferences("DocRuning", MODE_PRIVATE);
		// -1 is the default, meaning no running has been stored yet; then requestData is called
		// and the db value alone is used here.
		if (preferences.getInt("ProRuning", -1) == -1) {
			String strRuning = "";
			// For each entry of sRefTypes, adds type + book + "/1" to a comma list, e.g.
			// "POSA/1,PRMA/1" for two types with book "A".
			for (int iCount = 0; iCount < _gb.sRefTypes.length; ++iCount) {
				if (iCount == 0) {
					strRuning = _gb.sRefTypes[iCount] + strXSactBook + "/1";
				} else {
					strRuning += "," + _gb.sRefTypes[iCount] + strXSactBook + "/1";
				}
			}
			// request the running numbers when none is stored yet
			requestData(strRuning, strXSactSuffix);
		} else {
			// check local running and online running
			boolean usePOSRuning = preferences.getBoolean("UseProRuning", false);
			// When UseProRuning is false, the larger of the db value and the stored value plus one
			// wins; e.g. stored 120 gives 121, which beats a db value of 118.
			if (!usePOSRuning) {
				int localRunning = preferences.getInt("ProRuning", -1) + 1;
				offlineRunning = offlineRunning > localRunning ? offlineRunning : localRunning;
			}
		}

		// Any value from 0 to 99999 is lifted to 100001, so the first running is 100001; negative
		// values and values of 100000 or more are left as they are.
		if (offlineRunning >= 0 && offlineRunning < 100000) {
			offlineRunning = 100001;
		}
		return strMobilePosRefType + strXSactBook + "/" + dfRunning.format(offlineRunning) + "-" + strXSactSuffix + strHardwareNumber;
	}

	/**
	 * Resets the print tables, then copies the items, payments and head of document
	 * item_head_internal_number into them. rowid is stored as the head's s_gid. Items are read
	 * before the head because the head needs the service flag that the item loop computes.
	 */
	private void loadDataForPrint(Context context, String rowid, String item_head_internal_number) {
		dbGenPrint dbPrintObj = new dbGenPrint(context);
		dbPrintObj.resetTables();

		dbPOS dbposObj = new dbPOS(context);
		Cursor cItems = dbposObj.getPosViewItems(item_head_internal_number);
		int nRow;
		// Stays "1" only if every item has product type "3"; with no items the document is still
		// marked as a service.
		String strIsService = "1";
		if (cItems != null) {
			nRow = cItems.getCount();
			cItems.moveToFirst();
			if (nRow > 0) {
				for (int i = 0; i < nRow; i++) {
					String strItemInNum = cItems.getString(cItems.getColumnIndex("s_pos_item_head_internal_number"));
					String strBarcode = cItems.getString(cItems.getColumnIndex("s_pos_item_barcode"));
					String strItemName = cItems.getString(cItems.getColumnIndex("s_pos_item_name"));
					String strQty = cItems.getString(cItems.getColumnIndex("s_pos_item_qty"));
					String strPrice = cItems.getString(cItems.getColumnIndex("s_pos_item_price"));
					String strCurrency = cItems.getString(cItems.getColumnIndex("s_pos_item_currency"));
					String strAmt = cItems.getString(cItems.getColumnIndex("s_pos_item_amt"));
					String strDocdate = cItems.getString(cItems.getColumnIndex("s_docdate"));
					String strNewOrView = cItems.getString(cItems.getColumnIndex("my_pos_new_or_view"));
					String strUnit = cItems.getString(cItems.getColumnIndex("s_unitm_name"));
					String strDiscountNum = cItems.getString(cItems.getColumnIndex("s_promotion_item_sum_discount_number"));
					String strPromotionSSEL = cItems.getString(cItems.getColumnIndex("s_promotion_item_m_prod_sale_code"));
					String strPromotionSFREE = cItems.getString(cItems.getColumnIndex("s_promotion_item_m_prod_free_code"));
					String strGProdType = cItems.getString(cItems.getColumnIndex("s_gprod_type"));

					ContentValues cvItem = new ContentValues();
					cvItem.put("s_print_item_head_internal_number", strItemInNum);
					cvItem.put("s_print_item_barcode", strBarcode);
					cvItem.put("s_print_item_name", strItemName);
					cvItem.put("s_print_item_qty", strQty);
					cvItem.put("s_print_item_price", strPrice);
					cvItem.put("s_print_item_currency", strCurrency);
					cvItem.put("s_print_item_amt", strAmt);
					cvItem.put("s_cuacc", _Global.getUserEmail());
					cvItem.put("s_orgcode", _Global.getOrgCode());
					cvItem.put("s_docdate", strDocdate);
					cvItem.put("s_unitm_name", strUnit);
					dbPrintObj = new dbGenPrint(context);
					dbPrintObj.insertViewItems(cvItem);

					// the document counts as a service only if every item is of product type "3"
					strGProdType = strGProdType == null ? "" : strGProdType;
					if (!strGProdType.equalsIgnoreCase("3")) {
						strIsService = "0";
					}

					cItems.moveToNext();
				}
				cItems.close();
			}
		}

		// Payments
		Cursor cPayments = dbposObj.getPosPayment(item_head_internal_number);
		if (cPayments != null) {
			nRow = cPayments.getCount();
			if (nRow > 0) {
				cPayments.moveToFirst();
				for (int i = 0; i < nRow; i++) {
					ContentValues cvItem = new ContentValues();
					cvItem.put("s_print_payment_type", cPayments.getString(cPayments.getColumnIndex("s_pos_payment_type")));
					cvItem.put("s_print_payment_card_number", cPayments.getString(cPayments.getColumnIndex("s_pos_payment_card_number")));
					cvItem.put("s_print_payment_amt", cPayments.getString(cPayments.getColumnIndex("s_pos_payment_amt")));
					cvItem.put("s_cuacc", _Global.getUserEmail());
					cvItem.put("s_orgcode", _Global.getOrgCode());
					dbPrintObj = new dbGenPrint(context);
					dbPrintObj.AddPaymentsInDb(item_head_internal_number, cvItem);
					cPayments.moveToNext();
				}
			}
			cPayments.close();
		}

		// Header
		Cursor cHead = dbposObj.getPosViewHead(item_head_internal_number);
		if (cItems != null) {
			nRow = cHead.getCount();
			cHead.moveToFirst();
			if (nRow > 0) {
				for (int i = 0; i < nRow; i++) {
					String strXSactSuffix = cHead.getString(cHead.getColumnIndex("xsact_suffix"));
					String strGpersonCode = cHead.getString(cHead.getColumnIndex("s_pos_head_gperson_code"));
					String strGpersonName = cHead.getString(cHead.getColumnIndex("s_pos_head_gperson_name"));
					String strGpersonBranch = cHead.getString(cHead.getColumnIndex("s_pos_head_gperson_branch"));
					String strGpersonBranchName = cHead.getString(cHead.getColumnIndex("s_pos_head_gperson_branch_name"));
					String strGpersonTaxId = cHead.getString(cHead.getColumnIndex("s_pos_head_gperson_taxid"));
					double dblDepositBalance = cHead.getDouble(cHead.getColumnIndex("s_pos_head_deposit_balance"));
					Double dblPaymentCash = cHead.getDouble(cHead.getColumnIndex("s_pos_head_payment_cash"));
					String strHeadInNum = cHead.getString(cHead.getColumnIndex("s_pos_head_inumber"));
					double dublPaymentCash = cHead.getDouble(cHead.getColumnIndex("s_pos_head_payment_cash"));
					double doubleDiscountNumber = cHead.getDouble(cHead.getColumnIndex("s_pos_head_discount_number"));
					double doubleTotalEarnedAmt = cHead.getDouble(cHead.getColumnIndex("s_pos_head_total_earned_amt"));
					double dblVatAmt = cHead.getDouble(cHead.getColumnIndex("s_pos_head_vat_amt"));
					double dblTotalPaidAmt = cHead.getDouble(cHead.getColumnIndex("s_pos_head_total_paid_amt"));
					double dblChangeAmt = cHead.getDouble(cHead.getColumnIndex("s_pos_head_change_amt"));
					String strDocDate = cHead.getString(cHead.getColumnIndex("s_docdate"));
					String strWhtAmt = cHead.getString(cHead.getColumnIndex("s_wht_amt"));
					String strWhtRate = cHead.getString(cHead.getColumnIndex("s_wht_rate"));
					String strQSRef = cHead.getString(cHead.getColumnIndex("s_pos_head_qs_ref_num"));
					String strSORef = cHead.getString(cHead.getColumnIndex("s_pos_head_so_ref_num"));

					ContentValues cvHead = new ContentValues();
					cvHead.put("s_print_head_inumber", strHeadInNum);
					cvHead.put("s_print_head_gperson_code", strGpersonCode);
					cvHead.put("s_print_head_gperson_branch", strGpersonBranch);
					cvHead.put("s_print_head_gperson_branch_name", strGpersonBranchName);
					cvHead.put("s_print_head_gperson_name", strGpersonName);
					cvHead.put("s_print_head_gperson_taxid", strGpersonTaxId);
					cvHead.put("s_print_head_payment_cash", dblPaymentCash);
					// The same key is written twice with the same column value, so the second put
					// simply replaces the first.
					cvHead.put("s_print_head_payment_cash", dublPaymentCash);
					cvHead.put("s_print_discount_number", doubleDiscountNumber);
					cvHead.put("s_print_head_total_earned_amt", doubleTotalEarnedAmt);
					cvHead.put("s_print_head_vat_amt", dblVatAmt);
					cvHead.put("s_print_head_total_paid_amt", dblTotalPaidAmt);
					cvHead.put("s_print_head_change_amt", dblChangeAmt);
					cvHead.put("s_print_head_deposit_balance", dblDepositBalance);
					cvHead.put("s_docdate", strDocDate);
					cvHead.put("s_print_inv_ref_number1", strQSRef);
					cvHead.put("s_print_inv_ref_number2", strSORef);
					cvHead.put("s_wht_amt", strWhtAmt);
					cvHead.put("s_wht_rate", strWhtRate);
					cvHead.put("s_print_is_service", strIsService);
					// The caller's rowid, not a new id, becomes the print head's s_gid.
					cvHead.put("s_gid", rowid);
					dbPrintObj = new dbGenPrint(context);
					dbPrintObj.insertViewHead(cvHead);
					cHead.moveToNext();
				}
				cHead.close();
			}
		}
	}

    /*
     * Runs a point-of-sale screen. It keeps the VAT mode and rate in sync with stored options and the
     * company record. It adds a scanned product to the sale, first asking for source and model
     * barcodes when the product lists them. It searches organisations on a server by sending a request
     * and polling a content provider once a second. It also toggles forwarding of the current POS head
     * to a purchasing destination and builds a buy-head record from a POS invoice. The barcode flow
     * shares sBarcodeMain, cvSrc, cvModel, hasSrcProd and hasModelProd across checkSrcModel, the
     * dialogs, the check methods and addNewItem, and reqLitecall guards the search loop.
     */

    /**
     * Stores the chosen VAT mode in options, updates the flags and rate, shows or hides the VAT
     * rows, then refreshes the item list.
     */
    public void onClickSetVat(View view)
    {
        // In view-only mode the choice is ignored and nothing is stored.
        if (_Global.boolPageViewOnly) return;

        dbOptionCookie dbMyOption = new dbOptionCookie(this);
        switch (view.getId())
        {
            case R.id.rdVatIN:
                dbMyOption.setString("srm_vat_is_out", "0");
                dbMyOption.setString("srm_in_vat", "1");
                boolInclude = true;
                boolInVat = true;
                break;
            case R.id.rdVatOut:
                dbMyOption.setString("srm_vat_is_out", "1");
                dbMyOption.setString("srm_in_vat", "1");
                boolInclude = false;
                boolInVat = true;
                break;
            case R.id.rdOutVat:
                // This case writes only srm_in_vat and leaves srm_vat_is_out at its stored value.
                dbMyOption.setString("srm_in_vat", "0");
                boolInclude = false;
                boolInVat = false;
                break;
        }

        // If the view id matched no case, boolInVat keeps its earlier value and this branch
        // follows it.
        if (!boolInVat)
        {
            dVATRate = 0;
            TableRow rwVatTable = findViewById(R.id.rwVatTable);
            TableRow rwVatRate = findViewById(R.id.rwVatRate);
            rwVatTable.setVisibility(View.GONE);
            rwVatRate.setVisibility(View.GONE);
        }

        else
        {
            dbCompany cls = new dbCompany(this);
            ContentValues mine = cls.getVatByCompany2();

            TextView textVATRate = findViewById(R.id.textVATRate);
            // The rate comes from the company record; %.0f rounds it, so a rate of 7 shows as "VAT
            // 7%".
            dVATRate = mine.getAsDouble("s_company_vat_rate");
            textVATRate.setText(String.format("VAT %.0f", dVATRate) + "%");
            TableRow rwVatTable = findViewById(R.id.rwVatTable);
            TableRow rwVatRate = findViewById(R.id.rwVatRate);
            rwVatTable.setVisibility(View.VISIBLE);
            rwVatRate.setVisibility(View.VISIBLE);
        }
        // Runs after dVATRate and the flags are set, so the refresh sees the new values.
        RefreshAllItems();
        dbMyOption.close();
    }

    /**
     * Looks up sBarcodeMain, reading only the first row, and always adds quantity 1 at the stored
     * price. If the cursor is null or empty, nothing happens.
     */
    private void addNewItem()
    {
        // เพิ่มรายการสินค้า
        // --> เพิ่มครั้งละ 1 รายการ เสมอ
        dbProduct dbCls = new dbProduct(this);
        Cursor cursor = dbCls.getProdDetail(sBarcodeMain, "Barcode");
        if (cursor != null && cursor.moveToFirst())
        {
            String check = cursor.getString(cursor.getColumnIndex("s_prod_for_sale"));
            // Only a value of "1" (compared case-insensitively) lets the item be added; anything
            // else shows a toast instead.
            if (check.equalsIgnoreCase("1"))
            {
                double dPrice = cursor.getDouble(cursor.getColumnIndex("s_gprod_price"));
                String strCode = cursor.getString(cursor.getColumnIndex("s_gprod_code"));
                String ProdName = cursor.getString(cursor.getColumnIndex("s_gprod_name"));
                String ProdType = cursor.getString(cursor.getColumnIndex("s_gprod_type"));
                String ProdUnit = cursor.getString(cursor.getColumnIndex("s_gprod_unitm"));
                String ProdSellName = cursor.getString(cursor.getColumnIndex("s_more_desc1"));

                addItems(sBarcodeMain, ProdName, 1, dPrice, strCode, ProdType, ProdSellName);
            }

            else
            {
                Toast.makeText(this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns true only when the product has neither a source nor a model list, so the caller can
     * add it at once. Returns false when the user is not enabled or a verification dialog was
     * opened.
     */
    private boolean checkSrcModel(Cursor cursor, String sBarcodeMain)
    {
        boolean boolCanPrint = false;
        // The current user's email must match a list entry, ignoring case; the first match calls
        // ScanCustomerBarcode and ends the loop.
        for (String userEmail : _gb.listSPUSer)
        {
            if (_Global.getUserEmail().equalsIgnoreCase(userEmail))
            {
                ScanCustomerBarcode();
                boolCanPrint = true;
                break;
            }
        }

        if (!boolCanPrint)
        {
            Toast.makeText(this, "ยังไม่เปิดใช้งาน", Toast.LENGTH_LONG).show();
            return false;
        }

        // Kept in the field because addNewItem runs later, from a dialog button, with no argument.
        this.sBarcodeMain = sBarcodeMain;

        // Both flags are reset on every call, so a previous product's state never carries over.
        hasSrcProd = false;
        hasModelProd = false;
        String src = cursor.getString(cursor.getColumnIndex("s_gprod_src_product_list"));
        String model = cursor.getString(cursor.getColumnIndex("s_gprod_model_list"));
        // A null list is treated as empty, which means no source check is needed.
        if (src == null) src = "";
        if (!src.isEmpty())
        {
            cvSrc = new ContentValues();
            try
            {
                // Expects an array of objects, for example
                // [{"s_gprod_src_product_barcode":"A1"},{"s_gprod_src_product_barcode":"B2"}],
                // which gives the set {A1, B2}; duplicate barcodes collapse into one key.
                JSONArray jsonByFunc = new JSONArray(src);
                for (int i = 0; i < jsonByFunc.length(); i++)
                {
                    JSONObject object = (JSONObject) jsonByFunc.get(i);

                    String mBarcode = object.getString("s_gprod_src_product_barcode");

                    cvSrc.put(mBarcode, "");
                }

                // Reached only if the whole array parses. A JSONException leaves hasSrcProd false,
                // so the product is treated as having no source list.
                hasSrcProd = true;
            }

            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        if (model == null) model = "";
        if (!model.isEmpty())
        {
            cvModel = new ContentValues();
            try
            {
                JSONArray jsonByFunc = new JSONArray(model);
                for (int i = 0; i < jsonByFunc.length(); i++)
                {
                    JSONObject object = (JSONObject) jsonByFunc.get(i);

                    String mBarcode = object.getString("s_gprod_model_barcode");

                    cvModel.put(mBarcode, "");
                }

                hasModelProd = true;
            }

            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        // The source check always comes first; when a model list also exists, checkSrcBarcode
        // opens the model dialog after a valid source.
        if (hasSrcProd)
        {
            alertHasSrcProd();
        }

        else if (hasModelProd)
        {
            alertHasModelProd();
        }

        // For example, with both lists present the source dialog is shown and false is returned.
        return !hasModelProd && !hasSrcProd;
    }

    /**
     * Asks for a source barcode and passes the trimmed text to checkSrcBarcode. The "no" button
     * only closes the dialog and leaves both flags set.
     */
    private void alertHasSrcProd()
    {
        LayoutInflater li = getLayoutInflater();
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        View view1 = li.inflate(R.layout.alert_dialog_inv_src_model, null);
        dialog.setView(view1);
        dialog.setTitle("ใส่ Barcode แหล่งผลิต");
        EditText editBarcode = view1.findViewById(R.id.editBarcode);
        dialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                String barCode = editBarcode.getText().toString().trim();
                checkSrcBarcode(barCode);
                dialog.cancel();
            }
        });
        dialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Same flow as the source dialog, but it passes the trimmed barcode to checkModelBarcode.
     */
    private void alertHasModelProd()
    {
        LayoutInflater li = getLayoutInflater();
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        View view = li.inflate(R.layout.alert_dialog_inv_src_model, null);
        dialog.setView(view);
        dialog.setTitle("ใส่ Barcode Model");
        EditText editBarcode = view.findViewById(R.id.editBarcode);
        EditText editName = view.findViewById(R.id.editName);
        dialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                String barCode = editBarcode.getText().toString().trim();
                checkModelBarcode(barCode);
                dialog.cancel();
            }
        });
        dialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * A listed barcode maps to "", not null, so a non-null result means a match. On a match, the
     * model dialog follows if needed, otherwise the item is added. On a miss, a warning is shown,
     * both flags are cleared and nothing is added.
     */
    private void checkSrcBarcode(String barCode)
    {
        if (cvSrc.getAsString(barCode) != null)
        {
            if (hasModelProd) alertHasModelProd();

            else addNewItem();
            hasSrcProd = false;
        }

        else
        {
            alertWarring(0);
            hasModelProd = false;
            hasSrcProd = false;
        }
    }

    /**
     * On a match the item is added. On a miss the warning is shown with check 1, both flags are
     * cleared and the item is not added.
     */
    private void checkModelBarcode(String barCode)
    {
        if (cvModel.getAsString(barCode) != null)
        {
            addNewItem();
            hasModelProd = false;
        }

        else
        {
            alertWarring(1);
            hasModelProd = false;
            hasSrcProd = false;
        }
    }

    /**
     * A check of 0 shows the source message and 1 shows the model message; the listener is empty,
     * so "Yes" only closes the warning.
     */
    private void alertWarring(int check)
    {
        // 0 = แหล่งผลิต
        // 1 = Model
        DialogInterface.OnClickListener dialogonClick = new
                DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog,
                                        int which)
                    {
                    }

                };
        String sAlert = "ไม่มี \u0e3a Barcode แหล่งผลิต";
        if (check == 1) sAlert = "ไม่มี \u0e3a Barcode Model";
        final View post_Item1 = getLayoutInflater().inflate(
                R.layout.alert_dialog_warning, null);
        AlertWarningDialog dialogWarning = new AlertWarningDialog(this,
                "ALERT_HAS_COMPANY", post_Item1);
        dialogWarning.setsDetail1(sAlert);
        dialogWarning.setShowImage(false);
        dialogWarning.setTextFromDb();
        dialogWarning.setPositiveButton("Yes", dialogonClick).show();
    }

    /**
     * Below status 3, a "jpg" type (any case) generates the invoice image for docNo and other
     * types do nothing further. From status 3 up, it opens the print-slip screen and finishes this
     * activity. It always returns true.
     */
    private boolean loadFileForPrint(int iStatus, String strType, String strFileName, String docNo)
    {
        if (iStatus < 3)
        {
            new RequestDocumentCloudPrint().setiStatus(iStatus);
            if (strType.equalsIgnoreCase("jpg"))
            {
                genInvJPG(strFileName, docNo);
            }
        }

        else
        {
            // Passes the full class name of ctx, not this activity's simple name, as
            // s_activity_name.
            String activity_name = ctx.getClass().getName();

            Intent intent = new Intent(ctx, PrintSlipPosActivity.class);
            intent.putExtra("s_activity_name", activity_name);
            ctx.startActivity(intent);

            finish();
        }

        return true;
    }

    /**
     * Ignored while a search is in progress; an empty trimmed search shows a toast instead.
     */
    public void onClickSearchOrg(View view)
    {
        if (reqLitecall) return;

        EditText editSearch = findViewById(R.id.txtSearch);
        String sSearch = editSearch.getText().toString().trim();
        if (!sSearch.isEmpty()) RequestOrgFromServer(sSearch);
        else Toast.makeText(this, "กรุณาใส่คำที่ค้นหา", Toast.LENGTH_LONG).show();
    }

    /**
     * Shows a non-cancelable progress dialog whose Cancel button clears reqLitecall, records the
     * request through dbRequest, and on success polls for the reply on the main looper once a
     * second until data, failure, cancel or timeout.
     */
    private void RequestOrgFromServer(String sSearch)
    {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle("Request Report");
        mProgressDialog.setMessage("กรุณารอสักครู่...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        reqLitecall = false;
                        mProgressDialog.dismiss();
                    }
                });

        mProgressDialog.show();
        reqLitecall = true;

        // One id ties the stored request to every poll for its reply.
        final String strQuest = _Global.getGID("request");
        ContentValues cv = new ContentValues();
        cv.put("s_function", "search_org_by_full_text");
        cv.put("s_system_msg", sSearch);
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_orgcode", _Global.getOrgCode());

        dbRequest cls = new dbRequest(ctx);
        // Earlier requests for the same function are deleted before the new one is stored.
        cls.deleteByFunction("search_org_by_full_text");
        Bundle bundle = cls.ReqData(strQuest, cv);
        cls.close();
        if (bundle.getInt("iResult") == 0)
        {
            // Fixed start time for the timeout, captured once outside the loop.
            final long lStartTimeLoop = System.currentTimeMillis();
            final Handler handler = new Handler(Looper.getMainLooper());

            Runnable r = new Runnable()
            {
                public void run()   // ตรวจ req การส่งข้อมูลจาก server ทุก 1 วินาที จนกว่าจะหมดเวลา
                {
                    // Checked first on each tick, so Cancel or a finished request stops the loop
                    // without posting it again.
                    if (!reqLitecall)
                    {
                        return;
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("s_quest_num", strQuest);
                    bundle.putString("s_cuacc", _Global.getUserEmail());
                    bundle.putString("s_orgcode", _Global.getUserEmail());
                    Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider" + "/"
                            + "GET_DOWNLOADING_DATA");
                    // A null reply from the provider ends the search at once.
                    Bundle c = ctx.getContentResolver().call(uri,
                            "GET_DOWNLOADING_DATA", "", bundle);
                    if (c == null)
                    {
                        mProgressDialog.dismiss();
                        reqLitecall = false;
                        return;
                    }
                    else
                    {
                        // A result of 0 means the reply arrived; a null or "[]" payload closes the
                        // dialog with no further steps.
                        if (c.getInt("iResult") == 0)
                        {
                            String sJson = c.getString("ja_list_data");

                            if (sJson == null)
                            {
                                reqLitecall = false;
                                mProgressDialog.dismiss();
                                return;
                            }
                            else if (sJson.equalsIgnoreCase("[]"))
                            {
                                reqLitecall = false;
                                mProgressDialog.dismiss();
                                return;
                            }

                            try
                            {
                                // A parse failure is only logged, and the completion path below
                                // still runs.
                                JSONArray jsonArray = new JSONArray(sJson);
                                JSONObject jsonByFunc = jsonArray.getJSONObject(0);

                                int iLength = jsonArray.length();
                            }

                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }

                            mProgressDialog.setMessage("เสร็จสิ้น...");
                            _Global.boolHasDownload = true;

                            // The dialog stays up for one second showing the completion message;
                            // reqLitecall is cleared right away, so no further poll is scheduled.
                            new Handler().postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    mProgressDialog.dismiss();
                                }
                            }, 1000);

                            reqLitecall = false;
                        }
                        else
                        {
                            // Any non-zero result is treated as "not yet" and the poll retries
                            // until the timeout.
                            _Global.boolHasDownload = true;
                            _Global.boolSendCompleted = true;

                            if (c.getInt("iResult") != -3)
                            {
                                String strMessage = c.getString("sResult");
                                if (strMessage != null && !strMessage.isEmpty())
                                {
                                    if (strMessage.replace("-1", "")
                                            .replace("lost pw call fail", "")
                                            .equalsIgnoreCase("Waiting"))
                                    {

                                    }
                                }
                            }

                            // The timeout is in seconds. For example, with a timeout of 30 and
                            // 12,400 ms elapsed, 12400/1000 gives 12, so the dialog shows 18 and
                            // the check repeats in 1000 ms.
                            if (System.currentTimeMillis() - lStartTimeLoop < _Global.intGCM_Timeout * 1000)
                            {
                                int TimeCount = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                                // The wording depends on whether dbRequest reports this request id
                                // as confirmed.
                                String sMessage = (new dbRequest(ctx)).getDataConfirm(strQuest) ? "ร้องขอแล้วรอสักครู่..."
                                        : "กำลังร้องขอรอสักครู่...";
                                mProgressDialog.setMessage(sMessage + String.valueOf(TimeCount));
                                handler.postDelayed(this, 1000);

                            }
                            else
                            {
                                // The timeout has passed: the dialog closes and the guard is
                                // released.
                                mProgressDialog.dismiss();
                                reqLitecall = false;
                            }
                        }
                    }
                }
            };

            handler.post(r);

        }

        else
        {
            // If storing the request failed, no polling starts.
            mProgressDialog.dismiss();
            reqLitecall = false;
        }
    }

    /**
     * The first press copies the head's destination org and account (null becomes ""), sets the
     * role and starts a blinking icon. The next press clears all three and stops the blink. With
     * no head row, nothing changes and isFw stays as it is.
     */
    public void onClickFwOrg(View view)
    {
        ImageView imageBuy = findViewById(R.id.imgSendInv);
        dbPOSTemp dbPOS = new dbPOSTemp(this);
        Cursor cursor = dbPOS.getPosHead();
        if (cursor != null)
        {
            if (cursor.getCount() > 0)
            {
                cursor.moveToFirst();

                String sDeatOrg = cursor.getString(cursor.getColumnIndex("s_dest_orgcode"));
                String sDestCuacc = cursor.getString(cursor.getColumnIndex("s_dest_cuacc"));

                if (sDeatOrg == null) sDeatOrg = "";
                if (sDestCuacc == null) sDestCuacc = "";

                ContentValues cv = new ContentValues();

                if (!isFw)
                {
                    // Fades between 20% and full opacity every 800 ms after a 300 ms offset,
                    // reversing forever, so the icon blinks until cleared.
                    Animation anim = new AlphaAnimation(0.20f, 1.0f);
                    anim.setDuration(800); //You can manage the time of the blink with this parameter
                    anim.setStartOffset(300); //You can manage the time of the blink with this parameter
                    anim.setRepeatMode(Animation.REVERSE);
                    anim.setRepeatCount(Animation.INFINITE);

                    cv.put("s_dest_orgcode", sDeatOrg);
                    cv.put("s_dest_role", "Purchasing manager");
                    cv.put("s_dest_cuacc", sDestCuacc);
                    imageBuy.setAnimation(anim);
                    imageBuy.startAnimation(anim);

                    isFw = true;
                }

                else
                {
                    cv.put("s_dest_orgcode", "");
                    cv.put("s_dest_role", "");
                    cv.put("s_dest_cuacc", "");
                    imageBuy.clearAnimation();
                    isFw = false;
                }

                dbPOS.updatePosImage(cv);
            }
            cursor.close();
        }

        dbPOS.close();
    }

    /**
     * Fills newBuyHead with this company as recipient, copies POS head totals and payment fields
     * from OldDataInv, sets number, dates, running and gid, then saves the payment items. The
     * forward-buy row is inserted only when that save returns a positive id; otherwise the
     * non-positive value is returned unchanged.
     */
    private int insertBuyDest(ContentValues OldDataInv, ContentValues newBuyHead, String strInumber, String strDateReport,
                              String strDocdate, String strRunning, String gid)
    {
        dbCompany clsCompany = new dbCompany(this);
        Cursor cursorComSale = clsCompany.getCompany();
        if (cursorComSale != null)
        {
            if (cursorComSale.getCount() > 0)
            {
                cursorComSale.moveToFirst();

                String rowComCode = cursorComSale.getString(cursorComSale.getColumnIndex("s_company_code"));
                String rowComName = cursorComSale.getString(cursorComSale.getColumnIndex("s_company_name"));
                String rowComName2 = cursorComSale.getString(cursorComSale.getColumnIndex("s_company_name2"));
                String rowComTax_id = cursorComSale.getString(cursorComSale.getColumnIndex("s_company_tax_id"));
                String rowComBranch = cursorComSale.getString(cursorComSale.getColumnIndex("s_company_branch"));
                // The second name wins when it is non-empty; for example, an empty name2 falls
                // back to s_company_name.
                String XSactBook_Name = rowComName2.isEmpty() ? rowComName : rowComName2;

                // ข้อมูล destination preview
                newBuyHead.put("s_buy_head_gperson_code", rowComTax_id); // Tax ID, code
                newBuyHead.put("s_buy_head_gperson_name", XSactBook_Name); // ชื่อผู้รับใบกำกับ
                newBuyHead.put("s_buy_head_gperson_taxid", rowComTax_id); // Tax ID
                newBuyHead.put("s_buy_head_gperson_branch", rowComBranch);
                newBuyHead.put("s_buy_head_gperson_branch_name", "");
                newBuyHead.put("s_buy_head_gperson_qrcode", "");
            }
            cursorComSale.close();
        }

        // The reference number comes from the old invoice, while the reference type and return
        // flag are fixed values.
        newBuyHead.put("s_ref_number", OldDataInv.getAsString("s_ref_number"));
        newBuyHead.put("s_ref_type", "BRM");
        newBuyHead.put("s_hasret", "Y");

        newBuyHead.put("s_book", OldDataInv.getAsString("s_book"));
        newBuyHead.put("s_buy_head_vat_rate", OldDataInv.getAsString("s_pos_head_vat_rate"));
        newBuyHead.put("s_buy_head_vat_type", OldDataInv.getAsString("s_pos_head_vat_type"));
        // Currency and VAT-included come from the current book settings, not from the old invoice.
        newBuyHead.put("s_buy_head_currency", _Global.getXSactBookCurrencyCode());
        newBuyHead.put("s_buy_head_vat_included", _Global.getCompanyXSactBookVatIncluded());
        newBuyHead.put("s_buy_head_total_earned_amt", OldDataInv.getAsString("s_pos_head_total_earned_amt"));
        newBuyHead.put("s_buy_head_vat_amt", OldDataInv.getAsString("s_pos_head_vat_amt"));
        newBuyHead.put("s_buy_head_total_paid_amt", OldDataInv.getAsString("s_pos_head_total_paid_amt"));
        newBuyHead.put("s_buy_head_disc_amt", OldDataInv.getAsString("s_pos_head_disc_amt"));
        newBuyHead.put("s_buy_head_payment_type", OldDataInv.getAsString("s_pos_head_payment_type"));
        newBuyHead.put("buy_head_credit_card", OldDataInv.getAsString("s_pos_head_credit_card"));
        newBuyHead.put("s_buy_head_payment_credit", OldDataInv.getAsString("s_pos_head_payment_credit"));
        newBuyHead.put("s_buy_head_id_card", OldDataInv.getAsString("s_pos_head_id_card"));
        newBuyHead.put("s_buy_head_otp_promptpay", OldDataInv.getAsString("s_pos_head_otp_promptpay"));
        newBuyHead.put("s_buy_head_payment_promptpay", OldDataInv.getAsString("s_pos_head_payment_promptpay"));
        // Cash paid maps to s_buy_head_payment and the change amount to s_buy_head_change.
        newBuyHead.put("s_buy_head_payment", OldDataInv.getAsString("s_pos_head_payment_cash"));
        newBuyHead.put("s_buy_head_change", OldDataInv.getAsString("s_pos_head_change_amt"));
        newBuyHead.put("buy_head_month", OldDataInv.getAsString("pos_head_month"));
        newBuyHead.put("buy_head_year", OldDataInv.getAsString("pos_head_year"));
        newBuyHead.put("buy_head_tid", OldDataInv.getAsString("pos_head_tid"));
        newBuyHead.put("buy_new_or_view", OldDataInv.getAsString("my_pos_new_or_view"));

        newBuyHead.put("s_addchgdelcancel", "");
        // The same invoice number is stored under both keys.
        newBuyHead.put("s_buy_head_inumber", strInumber);
        newBuyHead.put("s_code_inumber", strInumber);
        newBuyHead.put("s_company", _Global.getCompanyCode());
        newBuyHead.put("s_activity_name", this.getClass().getSimpleName());
        newBuyHead.put("s_docdate", strDocdate);
        newBuyHead.put("s_buy_head_date_report", strDateReport);
        newBuyHead.put("s_buy_head_discount_percent", OldDataInv.getAsString("s_pos_head_discount_percent"));
        newBuyHead.put("s_buy_head_discount_number", OldDataInv.getAsString("s_pos_head_discount_number"));

        // The running number is likewise written under two keys.
        newBuyHead.put("s_buy_head_running", strRunning);
        newBuyHead.put("buy_head_get_running", strRunning);

        newBuyHead.put("xsact_suffix", strXSactSuffix);
        newBuyHead.put("s_gid", gid);
        // Removed so that no _id copied from another row goes into the new record.
        newBuyHead.remove("_id");

        // s_cuacc and s_orgcode are read from newBuyHead as the caller supplied them; this method
        // never sets them.
        int id = SavePaymentBuyItem(strInumber, gid, newBuyHead.getAsString("s_orgcode"), newBuyHead.getAsString("s_cuacc"));
        if (id > 0)
        {
            dbForwardBuy cls = new dbForwardBuy(this);
            // The long row id from the insert is cast to int before being returned.
            id = (int) cls.InsertFromPosHead(strInumber, newBuyHead);
            return id;
        }
        else
        {
            return id;
        }
    }

    /*
     * Backs a point-of-sale screen for recording purchases. SavePaymentBuyItem replaces the payment
     * rows stored under a temporary key with one row per ticked payment method. It takes the amounts
     * from the activity's cash, credit, change and deposit-difference fields rather than from the
     * typed text. Product search resolves a typed code to a single item or opens a product list, and
     * onDiscountChange recomputes the withholding base from the discount and VAT fields. Saving goes
     * through a dialog that either saves at once after date checks or stores a QR command row and
     * opens a QR screen to wait for the customer's confirmation.
     */

    /**
     * Returns the result of the last AddPaymentsInDb call, or 0 when no payment method is ticked.
     * Old rows for temp_key are deleted first, so calling it again for the same key replaces the
     * payment list rather than adding to it. Methods are written in a fixed order: cash, card,
     * transfer, wallet.
     */
    private int SavePaymentBuyItem(String temp_key, String sDocGid, String s_buy_orgcode, String s_buy_cuacc) {

        // ------------------- รายการชำระเงิน -------------------------
        EditText edtAmtCash = (EditText) findViewById(R.id.editMoney); // ตัวเงินสด
        String sCashAmt = "0.00";
        double dCashAmt = 0;
        CheckBox ckCash = (CheckBox) findViewById(R.id.radioCash);

        EditText edtAmtCredit = (EditText) findViewById(R.id.editMoneyCredit); // ตัวจ่ายบัตรเครดิต
        EditText edtAmtCreditNo = (EditText) findViewById(R.id.edtCredit);
        String sCreditAmt = "0.00";
        double dCreditAmt = 0;
        CheckBox ckCreditCard = (CheckBox) findViewById(R.id.radioCredit);
        CheckBox ckTranfer = (CheckBox) findViewById(R.id.radioPrompt);
        CheckBox ckWallet = (CheckBox) findViewById(R.id.radioWallet);

        boolean boolCash = ckCash.isChecked();
        boolean boolCredit = ckCreditCard.isChecked();
        boolean boolTranfer = ckTranfer.isChecked();
        boolean boolWallet = ckWallet.isChecked();

        EditText edtAcc = (EditText) findViewById(R.id.edtAccNo);
        EditText edtAccRef = (EditText) findViewById(R.id.edtAccRef);
        String sAccNo = edtAcc.getText().toString().trim();
        String sAccRef = edtAccRef.getText().toString().trim();

        int i = 0;

        dbForwardBuy dbFw = new dbForwardBuy(POS1Activity.this);
        // Clearing before inserting keeps exactly one row per ticked method under this key.
        dbFw.deleteItemByHeaderKey(temp_key, "buy_item_payment");

        ContentValues values;
        if (boolCash == true) {
            sCashAmt = edtAmtCash.getText().toString().trim();
            // ปรับตัวเลขให้ตัวลูกน้ำออกก่อน
            sCashAmt = sCashAmt.replace(",", "");

            // Cash alone: if nothing was received, the full outstanding amount is stored.
            // Otherwise the received amount is stored, unless change is due. Example: outstanding
            // 250, received 300, change 50, gives "250.00".
            if (boolCredit == false) {

                if (dReceivedCashAmt == 0) {
                    sCashAmt = String.format("%.2f", dTotalDiffDeposit);
                } else {
                    dCashAmt = dReceivedCashAmt;
                    sCashAmt = String.format("%.2f", dCashAmt);
                    if (dChangeAmt > 0) {
                        sCashAmt = String.format("%.2f", dTotalDiffDeposit);
                    }
                }
            } else {

                // Cash and card together: the cash row takes the received cash. It falls back to
                // the outstanding total only when no card amount was received and change is due.
                // Example: cash 100, card 0, change 20, outstanding 80, gives "80.00".
                dCashAmt = dReceivedCashAmt;

                sCashAmt = String.format("%.2f", dCashAmt);

                if (dReceivedCreditAmt == 0) {
                    if (dChangeAmt > 0) {
                        sCashAmt = String.format("%.2f", dTotalDiffDeposit);
                    }
                }

            }

            // บันทึก รายการชำระเอาตังเงิน
            values = new ContentValues();
            // Every payment row carries the same "V" flag, the document GID, the account, the org
            // code and the company code, so rows can be tied back to their header.
            values.put("buy_new_or_view", "V");
            values.put("s_buy_payment_type", "Cash");
            values.put("s_buy_payment_amt", sCashAmt);
            values.put("s_head_gid", sDocGid);
            values.put("s_cuacc", s_buy_cuacc);
            values.put("s_orgcode", s_buy_orgcode);
            values.put("s_company", _Global.getCompanyCode());

            i = dbFw.AddPaymentsInDb(temp_key, values);
        }

        if (boolCredit == true) {
            sCreditAmt = edtAmtCredit.getText().toString().trim();
            sCreditAmt = sCreditAmt.replace(",", "");

            // Card alone stores the received card amount, or the whole outstanding amount when
            // that is zero. With cash also ticked, the card row takes the full outstanding amount
            // only when no cash was received.
            if (boolCash == false) {
                dCreditAmt = dReceivedCreditAmt;

                if (dCreditAmt == 0) {
                    sCreditAmt = String.format("%.2f", dTotalDiffDeposit);
                } else {
                    sCreditAmt = String.format("%.2f", dCreditAmt);
                }
            } else {
                dCreditAmt = dReceivedCreditAmt;
                sCreditAmt = String.format("%.2f", dCreditAmt);

                if (dReceivedCashAmt == 0) {
                    sCreditAmt = String.format("%.2f", dTotalDiffDeposit);
                }

            }
            String sCardCredit = edtAmtCreditNo.getText().toString().trim();
            values = new ContentValues();
            values.put("buy_new_or_view", "V");
            values.put("s_buy_payment_type", "CreditCard");
            values.put("s_buy_payment_amt", sCreditAmt);
            values.put("s_buy_payment_card_number", sCardCredit);
            values.put("s_head_gid", sDocGid);
            values.put("s_cuacc", s_buy_cuacc);
            values.put("s_orgcode", s_buy_orgcode);
            values.put("s_company", _Global.getCompanyCode());
            i = dbFw.AddPaymentsInDb(temp_key, values);
        }

        // Transfer and wallet have no amount entry of their own and always record the full
        // outstanding amount. If several methods are ticked, each row is written independently.
        if (boolTranfer) {
            sCreditAmt = String.format("%.2f", dTotalDiffDeposit);
            values = new ContentValues();
            values.put("buy_new_or_view", "V");
            values.put("s_buy_payment_type", "Transfer");
            values.put("s_buy_payment_amt", sCreditAmt);
            values.put("s_head_gid", sDocGid);
            values.put("s_buy_payment_acc_no", sAccNo);
            values.put("s_buy_payment_acc_ref", sAccRef);
            values.put("s_cuacc", s_buy_cuacc);
            values.put("s_orgcode", s_buy_orgcode);
            values.put("s_company", _Global.getCompanyCode());
            i = dbFw.AddPaymentsInDb(temp_key, values);
        }

        if (boolWallet) {
            sCreditAmt = String.format("%.2f", dTotalDiffDeposit);
            values = new ContentValues();
            values.put("buy_new_or_view", "V");
            values.put("s_buy_payment_type", "Wallet");
            values.put("s_buy_payment_amt", sCreditAmt);
            values.put("s_head_gid", sDocGid);
            values.put("s_cuacc", s_buy_cuacc);
            values.put("s_orgcode", s_buy_orgcode);
            values.put("s_company", _Global.getCompanyCode());
            i = dbFw.AddPaymentsInDb(temp_key, values);
        }

        // The database helper is closed once all inserts are done; the returned i is read from the
        // last insert.
        dbFw.close();
        return i;
    }


    /**
     * Reads the first forward-buy record for the reference document. Nothing changes when there is
     * no record. The forward panel is hidden either way. When a destination exists, its org code
     * and account are filled in and the send-by-app and send-by-email boxes are set and locked.
     */
    private void loadForwardBuy(String sRefNo) {
        dbForwardBuy dbFw = new dbForwardBuy(POS1Activity.this);

        Cursor get = dbFw.getByRefDoc(sRefNo);
        if (get != null) {
            if (get != null && get.getCount() > 0) {
                get.moveToFirst();
                RelativeLayout rlFw = findViewById(R.id.rlFwOrg);
                ImageView imgSendInv = findViewById(R.id.imgSendInv);
                CheckBox ckApp = findViewById(R.id.ckApp);
                CheckBox ckEmail = findViewById(R.id.ckEmail);
                EditText edFw = findViewById(R.id.txtCusOrgcode);
                EditText edtCuacc = findViewById(R.id.edtCusCuacc);

                String sOrg = get.getString(get.getColumnIndex("s_dest_orgcode"));
                String sCuacc = get.getString(get.getColumnIndex("s_dest_cuacc"));

                String sEmail = get.getString(get.getColumnIndex("s_deat_send_by_email"));
                String sApp = get.getString(get.getColumnIndex("s_deat_send_by_app"));
                // Null send flags count as "0", and only the string "1" ticks a box.
                sApp = (sApp == null ? "0" : sApp);
                sEmail = (sEmail == null ? "0" : sEmail);

                boolean ckAppBol = sApp.equalsIgnoreCase("1");
                boolean ckEmailBol = sEmail.equalsIgnoreCase("1");

                // Both the destination org code and the account must be empty to treat the
                // document as not forwarded; either one alone sets isFw.
                if (sOrg.isEmpty() && sCuacc.isEmpty()) {
                    rlFw.setVisibility(View.GONE);
                    edFw.setText("");
                    edtCuacc.setText("");
                    isFw = false;
                    imgSendInv.clearAnimation();
                } else {
                    rlFw.setVisibility(View.GONE);
                    isFw = true;
                    edFw.setText(sOrg);
                    edtCuacc.setText(sCuacc);

                    imgSendInv.setVisibility(View.GONE);

                    ckApp.setChecked(ckAppBol);
                    ckEmail.setChecked(ckEmailBol);

                    // The boxes are disabled so the recorded sending choices shown for the
                    // forwarded document can't be changed here.
                    ckApp.setEnabled(false);
                    ckEmail.setEnabled(false);

                }

            }
            get.close();
        }

    }

    public void onClickAccList(View view) {
        Intent i = new Intent(POS1Activity.this, BankMetroPOS.class);
        i.putExtra("Select", "");
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // SELECT_ACCOUNT identifies the bank-account picker's reply when it returns.
        startActivityForResult(i, SELECT_ACCOUNT);
    }


    public void onClickNumber(View view) {
        if (!_Global.boolPageViewOnly) {
            Toast.makeText(this, "Pre-print number", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Treats refHeaders as a comma-separated list and looks only at the even positions 0, 2, 4 and
     * so on. It keeps those containing "SC", each followed by a newline, and shows the credit-note
     * row only if one was found. Example: "SC01,a,IV02,b,SC03,c" returns "SC01\nSC03\n". Null or
     * empty input returns "" and hides the row.
     */
    private String getInvNum(String refHeaders) {
        String result = "";
        boolean isSCN = false;
        refHeaders = (refHeaders == null ? "" : refHeaders);
        String headers[] = refHeaders.split(",");
        int l = headers.length;
        LinearLayout llSCN = findViewById(R.id.llSCN);
        for (int i = 0; i < l; i++) {
            if (i % 2 == 0) {
                if (headers[i].indexOf("SC") != -1) {
                    result += headers[i] + "\n";
                    isSCN = true;
                }
            }

        }
        if (!isSCN) {
            llSCN.setVisibility(View.GONE);
        } else {
            llSCN.setVisibility(View.VISIBLE);
        }
        return result;
    }

    /**
     * Opens the credit-note list only when sSCNRefs is non-empty; a null value counts as empty.
     */
    public void onClickSCN(View view) {
        String refs = sSCNRefs == null ? "" : sSCNRefs;
        if (!refs.isEmpty()) {
            Intent intent = new Intent(this, SaleCreditNoteListActivity.class);
            intent.putExtra("s_pos_lay_head_scn_ref", sSCNRefs);
            startActivity(intent);
        }
    }

    /**
     * Does nothing when dAllWht is zero or negative, which leaves earlier results in place. With
     * VAT included, subtracting d / dv amounts to dividing by (100 + rate) / 100. Example: dAllWht
     * 1070 with a 10% discount gives dDcWht 107 and dWhtAfDc 963. Then d is 67.41 and dv is 1.07,
     * which gives dNet 63 and dTotalWht 900.
     */
    public void onDiscountChange() {
        if (dAllWht > 0) {
            dDcWht = (dDiscountPercent * dAllWht) / 100;// ไม่รวม vat
            dWhtAfDc = dAllWht - dDcWht;
            if (boolInclude) {
                double d = dVATRate * dWhtAfDc / 100;
                double dv = (dVATRate + 100) / 100;
                double dNet = d / dv;
                dTotalWht = dWhtAfDc - dNet; // ลบ vat

            } else {
                dTotalWht = dWhtAfDc;
            }

            TextView edWht = findViewById(R.id.txtTotalWht);
            edWht.setText(CsgProviderHelper.Format(1, dTotalWht));
            // Runs only after dTotalWht has been recomputed and shown, so it always sees the new
            // value.
            checkWht();
        }
    }

    /**
     * Restores the search panel's shown or hidden state from the "ShowProdSearch" preferences. A
     * missing "isSearch" value defaults to shown.
     */
    private void getProdSearch() {
        ImageView imgDesProd = (ImageView) findViewById(R.id.MetroProduct);
        SharedPreferences preferences = getSharedPreferences("ShowProdSearch", MODE_PRIVATE);
        RelativeLayout rlProd = findViewById(R.id.rlProdSearch);
        boolean isSearch = preferences.getBoolean("isSearch", true);

        if (isSearch) {
            imgDesProd.setImageResource(R.drawable.reduce);
            rlProd.setVisibility(View.VISIBLE);
        } else {
            imgDesProd.setImageResource(R.drawable.expand);
            rlProd.setVisibility(View.GONE);
        }

    }

    /**
     * Flips the panel and its expand or reduce icon together and saves the new state for
     * getProdSearch. commit writes synchronously before returning.
     */
    public void onClickShowSearch(View view) {
        ImageView imgDesProd = (ImageView) findViewById(R.id.MetroProduct);
        RelativeLayout rlProd = findViewById(R.id.rlProdSearch);
        SharedPreferences preferences = getSharedPreferences("ShowProdSearch", MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        if (rlProd.getVisibility() == View.VISIBLE) {
            rlProd.setVisibility(View.GONE);
            imgDesProd.setImageResource(R.drawable.expand);
            edit.putBoolean("isSearch", false);
        } else {
            rlProd.setVisibility(View.VISIBLE);
            imgDesProd.setImageResource(R.drawable.reduce);
            edit.putBoolean("isSearch", true);
        }
        edit.commit();
    }

    /**
     * In view-only mode it only shows a toast, and an empty search does nothing. Otherwise it
     * hides the keyboard and looks up the code. A single hit is added directly. Several hits are
     * narrowed to an exact barcode match, then an exact product-code match. No hits, or no exact
     * match, opens the product list pre-filtered with the search text under METROSTYLE.
     */
    public void onClickProdSearch(View view) {
        EditText edtSearch = findViewById(R.id.edtProdSearch);
        String SearchCode = edtSearch.getText().toString().trim();
        if (!_Global.boolPageViewOnly) {
            if (!SearchCode.isEmpty()) {
                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

                dbProduct dbPrd = new dbProduct(ctx);
                Cursor getP = dbPrd.getProductItem(SearchCode, 0, "0", "10");
                if (getP != null) {
                    int l = getP.getCount();

                    // With exactly one hit, only the for-sale flag "1" is checked; the barcode or
                    // code need not equal the search text. The Thai toast reports that the item is
                    // not for sale.
                    if (l == 1) {
                        getP.moveToFirst();

                        String sSearchForSale = getP.getString(getP.getColumnIndex("s_prod_for_sale"));
                        if (sSearchForSale.equalsIgnoreCase("1")) {
                            String sBarcode, sProdGid, sProdName, sUnitm, sDetail, sProdType;
                            double price, qty;

                            sBarcode = getP.getString(getP.getColumnIndex("s_gprod_barcode"));
                            price = getP.getDouble(getP.getColumnIndex("s_gprod_price"));
                            sProdGid = getP.getString(getP.getColumnIndex("s_gprod_code"));
                            sProdName = getP.getString(getP.getColumnIndex("s_gprod_name"));
                            sUnitm = getP.getString(getP.getColumnIndex("s_gprod_unitm"));
                            sDetail = getP.getString(getP.getColumnIndex("s_more_desc1"));
                            qty = 1;
                            sProdType = getP.getString(getP.getColumnIndex("s_gprod_type"));

                            // Items found by search are always added with quantity 1 at the stored
                            // price.
                            addItems(sBarcode, sProdName, qty, price, sProdGid, sProdType, sDetail);
                            edtSearch.setText("");

                        } else {
                            Toast.makeText(this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
                        }

                    } else if (l > 1) {
                        getP.moveToFirst();
                        boolean isSearch = false;

                        // look for an exact barcode match first
                        for (int i = 0; i < l; i++) {
                            String sBarcode, sProdGid, sProdName, sUnitm, sDetail, sProdType;
                            double price, qty;
                            String sSearchForSale = getP.getString(getP.getColumnIndex("s_prod_for_sale"));
                            if (sSearchForSale.equalsIgnoreCase("1")) {
                                sBarcode = getP.getString(getP.getColumnIndex("s_gprod_barcode"));
                                sBarcode = (sBarcode == null ? "" : sBarcode);

                                // isSearch also records the match, so the product-code pass and
                                // the list fallback below are skipped.
                                if (sBarcode.equalsIgnoreCase(SearchCode)) {
                                    isSearch = true;
                                    if (isSearch) {
                                        price = getP.getDouble(getP.getColumnIndex("s_gprod_price"));
                                        sProdGid = getP.getString(getP.getColumnIndex("s_gprod_code"));
                                        sProdName = getP.getString(getP.getColumnIndex("s_gprod_name"));
                                        sUnitm = getP.getString(getP.getColumnIndex("s_gprod_unitm"));
                                        sDetail = getP.getString(getP.getColumnIndex("s_more_desc1"));
                                        qty = 1;
                                        sProdType = getP.getString(getP.getColumnIndex("s_gprod_type"));
                                        addItems(sBarcode, sProdName, qty, price, sProdGid, sProdType, sDetail);
                                        edtSearch.setText("");
                                        break;
                                    }
                                }
                            }
                            getP.moveToNext();
                        }
                        // then an exact product code match
                        if (!isSearch) {
                            // The cursor must be rewound because the barcode pass left it past the
                            // last row.
                            getP.moveToFirst();

                            for (int i = 0; i < l; i++) {
                                String sBarcode, sProdGid, sProdName, sUnitm, sDetail, sProdType;
                                double price, qty;

                                String sSearchForSale = getP.getString(getP.getColumnIndex("s_prod_for_sale"));
                                if (sSearchForSale.equalsIgnoreCase("1")) {
                                    sProdGid = getP.getString(getP.getColumnIndex("s_gprod_code"));
                                    sProdGid = (sProdGid == null ? "" : sProdGid);
                                    if (sProdGid.equalsIgnoreCase(SearchCode)) {
                                        isSearch = true;
                                        if (isSearch) {
                                            sBarcode = getP.getString(getP.getColumnIndex("s_gprod_barcode"));
                                            price = getP.getDouble(getP.getColumnIndex("s_gprod_price"));
                                            sProdGid = getP.getString(getP.getColumnIndex("s_gprod_code"));
                                            sProdName = getP.getString(getP.getColumnIndex("s_gprod_name"));
                                            sUnitm = getP.getString(getP.getColumnIndex("s_gprod_unitm"));
                                            sDetail = getP.getString(getP.getColumnIndex("s_more_desc1"));
                                            qty = 1;
                                            sProdType = getP.getString(getP.getColumnIndex("s_gprod_type"));
                                            addItems(sBarcode, sProdName, qty, price, sProdGid, sProdType, sDetail);
                                            edtSearch.setText("");
                                            break;
                                        }
                                    }
                                }
                                getP.moveToNext();
                            }
                        }

                        if (!isSearch) {
                            Intent i;
                            // The list screen depends on isOpenPOSPrice: ProductMetroAddActivity
                            // when it returns true, otherwise ProductMetro. Both get the same
                            // extras.
                            dbOndemand dbOndVatSt = new dbOndemand(this);
                            if (dbOndVatSt.isOpenPOSPrice()) {
                                i = new Intent(this, ProductMetroAddActivity.class);
                            } else {
                                i = new Intent(this, ProductMetro.class);
                            }
                            i.putExtra("SelectProduct", "ProductMetro");
                            i.putExtra("ListProduct", "ProductList");
                            i.putExtra("HashTag", SearchCode);
                            i.putExtra("FirstProduct", "Product");
                            startActivityForResult(i, METROSTYLE);
                            // The product page state is reset before the list opens, so it starts
                            // from its first page.
                            _Global.boolPageProduct = false;
                            CrystalPosConstants.intPageProduct = 0;
                        }

                    } else {
                        Intent i;
                        dbOndemand dbOndVatSt = new dbOndemand(this);
                        if (dbOndVatSt.isOpenPOSPrice()) {
                            i = new Intent(this, ProductMetroAddActivity.class);
                        } else {
                            i = new Intent(this, ProductMetro.class);
                        }
                        i.putExtra("SelectProduct", "ProductMetro");
                        i.putExtra("ListProduct", "ProductList");
                        i.putExtra("HashTag", SearchCode);
                        i.putExtra("FirstProduct", "Product");
                        startActivityForResult(i, METROSTYLE);
                        _Global.boolPageProduct = false;
                        CrystalPosConstants.intPageProduct = 0;
                    }
                    getP.close();
                }
            }
        } else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Always returns true, whether the dialog was shown or view-only mode blocked it.
     */
    private boolean CheckQRCommand() {
        // qr command
        if (!_Global.boolPageViewOnly) {
            AlertDialogQRCmd();
        } else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    /**
     * The message asks, in Thai, whether the customer should confirm with a QR code. "Yes" is the
     * positive button and starts the QR flow, "No" is the negative button and saves directly, and
     * "Back" is the neutral button and only closes the dialog.
     */
    private void AlertDialogQRCmd() {
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        DialogInterface.OnClickListener ocl = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dbCookie db = new dbCookie(ctx);

                switch (which) {
                    case AlertDialog.BUTTON_NEGATIVE:
                        // save without customer QR confirmation
                        if (!ValidateAutomaticTime.checkAutomaticTimeOnly(ctx)) {
                            dialog.dismiss();
                            return;
                        }
                        if (!ValidateInput()) {
                            dialog.dismiss();
                            return;
                        }
                        dbCompany dbCom = new dbCompany(ctx);
                        String sStartDate = dbCom.getStartDateSystem();
                        dbCom.close();
                        TextView txtDocDate = (TextView) findViewById(R.id.textXSactDate);
                        String sDocDate = _Global.toDbDateFormat(txtDocDate.getText().toString(), null, null);
                        // Saves only when date1BeforDate2 returns true for the start date and the
                        // displayed document date, converted to database format. Otherwise
                        // warrningDate is shown and nothing is saved.
                        if (new ValidateFuction(ctx).date1BeforDate2(sStartDate, sDocDate)) {
                            SaveTransactionWithTip();
                            showButtonOK(true);
                        } else {
                            warrningDate();
                        }
                        dialog.dismiss();
                        break;
                    case AlertDialog.BUTTON_NEUTRAL:
                        dialog.dismiss();
                        break;
                    case AlertDialog.BUTTON_POSITIVE:
                        TextView tDocType = (TextView) findViewById(R.id.textRefType);
                        TextView txtRefRuning = (TextView) findViewById(R.id.textXSactBook);
                        TextView txtRefnum = (TextView) findViewById(R.id.textXSactRunning);

                        String sDocType, sRefRuning, sRefNum, sRefNumber;
                        sDocType = tDocType.getText().toString().trim();
                        sRefRuning = txtRefRuning.getText().toString().trim();
                        sRefNum = txtRefnum.getText().toString().trim();
                        // Reference number is type, then book, a slash, then running number.
                        // Example: "IV", "01" and "0005" give "IV01/0005".
                        sRefNumber = sDocType + sRefRuning + "/" + sRefNum;

                        sGIDCommand = _Global.getGID("xsact");
                        String sNumQuest = sGIDCommand + "_cmd";
                        ContentValues values = new ContentValues();

                        // Stores a "wait_scan" command row keyed by the new GID plus "_cmd",
                        // linking it to the document number before the QR screen opens.
                        values.put("s_qr_command_type", "wait_scan");
                        values.put("s_qr_command_doc_gid", sGIDCommand);
                        values.put("s_qr_command_doc_number", sRefNumber);

                        dbQRCmd dbCMD = new dbQRCmd(ctx);
                        dbCMD.InsertData(sNumQuest, values);

                        Intent inSysPro = new Intent(ctx, GenQrcommandActivity.class);
                        inSysPro.putExtra("s_quest_num", sNumQuest);
                        // The QR payload is "CMD33", then the key length as at least two digits,
                        // then the key. Example: a 25-character key gives "CMD3325" followed by
                        // the key. A key of 100 or more characters would take three length digits.
                        sNumQuest = "CMD33" + String.format("%02d", sNumQuest.length()) + sNumQuest;
                        inSysPro.putExtra("qrCode", sNumQuest);
                        startActivityForResult(inSysPro, QR_COMMAND);

                        break;
                }
            }
        };
        ad.setMessage("คุณต้องการให้ลูกค้ายืนยันด้วย Qrcode ใช่หรือไม่")
                .setPositiveButton("ใช่", ocl)
                .setNeutralButton("กลับ", ocl)
                .setNegativeButton("ไม่", ocl)
                .show();
    }

    /**
     * Calls SaveTransaction directly, without the QR question or the date checks the dialog's "No"
     * path performs.
     */
    public void onSaveTransection(View view) {

        SaveTransaction();
    }

    /**
     * Toggles the invoice reference block and swaps the expand or reduce icon to match.
     */
    public void onClickShowInv(View view) {
        ImageView imgShowInv = findViewById(R.id.imgShowInv);
        LinearLayout llInvRef = findViewById(R.id.llInvRef);
        if (llInvRef.getVisibility() == View.GONE) {
            llInvRef.setVisibility(View.VISIBLE);
            imgShowInv.setImageResource(R.drawable.reduce);
        } else {
            llInvRef.setVisibility(View.GONE);
            imgShowInv.setImageResource(R.drawable.expand);
        }
    }

    public void onClickDepositt(View v) {

    }

    public void showTotal() {

    }

    public void CustomerDetialShow() {

    }

    private void setCamera() {

    }

    public void ClickCustomerDetail(View view) {

    }

    /*
     * Drives two customer-facing dialogs for a POS screen: one edits the customer attached to the
     * current sale, the other holds item detail fields. The activity's static ctx, thisapp, isDownload
     * and mHandlerCustomer are shared with the static nested dialogs, which read them directly, so
     * they must be assigned before a dialog is shown. CustomerDetailDialog fills its fields from the
     * arguments Bundle and first tries a local dbPartner lookup by tax ID. If that finds nothing, it
     * sends a lookup request through a content provider call and then polls for the reply on the main
     * looper once a second until the reply arrives or the timeout passes. Confirming writes the
     * customer to the POS head through dbPOSTemp and hands the same values to mHandlerCustomer.
     */


    public static class CustomerDetailDialog extends myDialogFragment {
        EditText editContact;
        EditText edtCusCode;
        EditText edtCusName;
        EditText edtTaxID;
        EditText edtB;
        EditText edtMemBarcode;
        EditText edtBName;
        ProgressBar gPerProgressBar;
        ImageView imgRefreshGPerson;
        TextView txtErrorMsg;
        TextView txtCountDown;
        /**
         * Tax ID of the current remote search, shared by the refresh button, the focus listener,
         * RequestGPerson and the poll runnable, which only accepts a reply that echoes this value.
         */
        String strTaxIDForSearch;

        /**
         * True from view creation until one of the buttons closes the dialog. The poll keeps
         * rescheduling only while this is true, and a successful reply fills the fields when it is
         * true or writes straight to the POS head when it is false.
         */
        boolean boolDialogOpen = false;
        /**
         * Style and theme are written to static fields of myDialogFragment, not to this instance,
         * so the most recent newInstance call from either dialog decides them for every instance.
         */
        static CustomerDetailDialog newInstance(int iStyle, int iTheme, Bundle bundle){
            CustomerDetailDialog dialog = new CustomerDetailDialog();
            myDialogFragment.iStyle = iStyle;
            myDialogFragment.iTheme = iTheme;
            dialog.setArguments(bundle);
            return dialog;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Set before anything else so a poll already running from an earlier request treats
            // the dialog as open again.
            boolDialogOpen = true;
            super.onCreateView(inflater ,container, savedInstanceState);
            final View vFragDialog = inflater.inflate(R.layout.frag_dialog_member_detail, container, false);
            String mem_barcode="";
            String cus_barcode="";
            String cus_name="";
            String cus_branch="";
            String cus_branch_name="";
            String cus_contact_id="";
            // Without arguments every field starts blank. With arguments each value comes straight
            // from its key, so a key that was never put yields null for that field.
            Bundle bundleData = getArguments();
            if (bundleData == null) {
                strTaxIDForSearch= "";
                mem_barcode= "";
                cus_name= "";
                cus_branch= "";
                cus_branch_name= "";
            } else {
                mem_barcode = bundleData.getString("mem_barcode");
                cus_barcode = bundleData.getString("cus_barcode");
                cus_name = bundleData.getString("cus_name");
                strTaxIDForSearch = bundleData.getString("cus_tax_id");
                cus_branch = bundleData.getString("cus_branch");
                cus_branch_name = bundleData.getString("cus_branch_name");
                cus_contact_id=bundleData.getString("cus_contact_id");
            }
            getDialog().setTitle("Contact details");
            // Touching outside cannot close the dialog, so only the two buttons close it, and only
            // they reset boolDialogOpen and isDownload.
            getDialog().setCanceledOnTouchOutside(false);
            Window vWin = getDialog().getWindow();
            WindowManager.LayoutParams params = vWin.getAttributes();
            // The window wraps its content and is centred horizontally; the params are read from
            // the window and written back so the other attributes are kept.
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            vWin.setAttributes(params);
            // Captured by the focus listener below for local lookups by tax ID.
            final dbPartner dbcus=new dbPartner(getActivity());
            edtMemBarcode=(EditText)vFragDialog.findViewById(R.id.editMemBarcode);
            edtCusCode=(EditText)vFragDialog.findViewById(R.id.editCusCode);
            edtCusName=(EditText)vFragDialog.findViewById(R.id.editCusName);
            edtTaxID=(EditText)vFragDialog.findViewById(R.id.editTaxId);
            edtB=(EditText)vFragDialog.findViewById(R.id.editCusBranch);
            edtBName=(EditText)vFragDialog.findViewById(R.id.editCusBranchName);
            gPerProgressBar=(ProgressBar)vFragDialog.findViewById(R.id.progressWebConnect);
            txtCountDown=(TextView)vFragDialog.findViewById(R.id.textCountDown);
            txtErrorMsg=(TextView)vFragDialog.findViewById(R.id.textErrorMsg);
            editContact=(EditText)vFragDialog.findViewById(R.id.editContactID);
            editContact.setText(cus_contact_id);
            edtMemBarcode.setText(mem_barcode);
            edtCusCode.setText(cus_barcode);
            edtCusName.setText(cus_name);
            edtTaxID.setText(strTaxIDForSearch);
            edtB.setText(cus_branch);
            edtBName.setText(cus_branch_name);

            imgRefreshGPerson=(ImageView)vFragDialog.findViewById(R.id.imageRefreshGPerson);
            // Refresh always starts a remote search with the trimmed tax ID, even when it is
            // empty. It does not clear strQuestForGPerson, so a repeated refresh reuses the
            // previous request number if one exists.
            imgRefreshGPerson.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    strTaxIDForSearch = edtTaxID.getText().toString().trim();
                    gPerProgressBar.setVisibility(View.VISIBLE);
                    // The countdown starts at _Global.intGCM_Timeout seconds. The poll recomputes
                    // the value from elapsed time, not by decrementing it.
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..." + strTaxIDForSearch);
                    imgRefreshGPerson.setVisibility(View.GONE);
                    RequestGPerson();
                }
            });

            // Every edit of the tax ID field passes through TextWatcher_TaxID, built with this
            // field and 17.
            edtTaxID.addTextChangedListener(new TextWatcher_TaxID(edtTaxID, 17));
            edtTaxID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    // The lookup runs only when the field loses focus, so typing alone never
                    // triggers a local or remote search.
                    if (!hasFocus) {
                        EditText edtTaxID = (EditText) v;
                        Cursor getCus = dbcus.getCustomer(edtTaxID.getText().toString().trim(), 2);
                        // A non-null cursor is read at its current row without moving it, so this
                        // relies on getCustomer returning a cursor already positioned on a
                        // matching row. A local hit fills every field and sends no remote request.
                        if (getCus != null) {
                            edtCusCode.setText(getCus.getString(getCus.getColumnIndex("s_gperson_code")));
                            edtCusName.setText(getCus.getString(getCus.getColumnIndex("s_partner_name")));
                            edtTaxID.setText(getCus.getString(getCus.getColumnIndex("s_partner_tax_id")));
                            edtB.setText(getCus.getString(getCus.getColumnIndex("s_partner_branch")));
                            edtBName.setText(getCus.getString(getCus.getColumnIndex("s_partner_branch_name")));
                            edtMemBarcode.setText(getCus.getString(getCus.getColumnIndex("s_gperson_member_barcode")));
                        } else {
                            strTaxIDForSearch = edtTaxID.getText().toString().trim();
                            // An empty tax ID causes no remote request. The fields keep what they
                            // had and no progress is shown.
                            if (!strTaxIDForSearch.isEmpty()) {
                                gPerProgressBar.setVisibility(View.VISIBLE);
                                txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                                txtCountDown.setVisibility(View.VISIBLE);
                                txtErrorMsg.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText("Searching..." + strTaxIDForSearch);
                                imgRefreshGPerson.setVisibility(View.GONE);
                                // Clearing the request number makes RequestGPerson generate a
                                // fresh one, so a new tax ID is never polled under an older
                                // request's number.
                                strQuestForGPerson = null;
                                RequestGPerson();
                            }
                        }
                    }
                }
            });

            TextView txtDialogButtonYes=(TextView)vFragDialog.findViewById(R.id.textDialogButtonYes);
            // Fields are checked in a fixed order, and the first empty one shows a toast and takes
            // focus, so at most one message appears per press. Only the member barcode and name
            // are trimmed; a code, tax ID or branch made only of spaces counts as filled.
            txtDialogButtonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String mem_barcode=edtMemBarcode.getText().toString().trim();
                    String cus_name=edtCusName.getText().toString().trim();
                    String cus_barcode=edtCusCode.getText().toString();
                    String cus_tax_id=edtTaxID.getText().toString();
                    String cus_branch=edtB.getText().toString();
                    String cus_branch_name=edtBName.getText().toString();
                    String cus_contact_id=editContact.getText().toString();
                    if(cus_barcode.isEmpty()){
                        Toast.makeText(ctx,"Please Fill Code",Toast.LENGTH_SHORT).show();
                        edtCusCode.requestFocus();
                    }else if(cus_name.isEmpty()){
                        Toast.makeText(ctx,"Please Fill Name",Toast.LENGTH_SHORT).show();
                        edtCusName.requestFocus();
                    }else if(cus_tax_id.isEmpty()){
                        Toast.makeText(ctx,"Please Fill TAX ID",Toast.LENGTH_SHORT).show();
                        edtTaxID.requestFocus();
                    }else if(cus_branch.isEmpty()){
                        Toast.makeText(ctx,"Please Fill Branch",Toast.LENGTH_SHORT).show();
                        edtB.requestFocus();
                    }else if(cus_branch_name.isEmpty()){
                        Toast.makeText(ctx,"Please Fill Branch Name",Toast.LENGTH_SHORT).show();
                        edtBName.requestFocus();
                    }else{
                        // The POS head is written before the activity is notified, so anything the
                        // handler reads from the database already holds the new customer,
                        // including the contact ID passed as the last argument.
                        dbPOSTemp db=new dbPOSTemp(getActivity().getApplicationContext());
                        //update gcontact_id to pos_head tab
                        db.updatePosHead(null,mem_barcode,cus_barcode,cus_name,cus_tax_id,cus_branch,cus_branch_name,null,cus_contact_id);
                        // The keys match the ones onCreateView reads from its arguments, plus
                        // cus_barcode, so the activity can pass this Bundle back when it opens the
                        // dialog again.
                        Bundle setData = new Bundle();
                        setData.putString("mem_barcode",mem_barcode);
                        setData.putString("cus_name",cus_name);
                        setData.putString("cus_barcode",cus_barcode);
                        setData.putString("cus_tax_id",cus_tax_id);
                        setData.putString("cus_branch",cus_branch);
                        setData.putString("cus_branch_name",cus_branch_name);
                        setData.putString("cus_contact_id", cus_contact_id);
                        Message msgToActivityCustomer = new Message();
                        msgToActivityCustomer.obj = setData;
                        mHandlerCustomer.sendMessage(msgToActivityCustomer);
                        // Clearing boolDialogOpen before dismissing stops a running poll at its
                        // next pending-reply check.
                        boolDialogOpen = false;
                        isDownload=false;
                        CustomerDetailDialog.this.dismiss();
                    }

                }
            });
            TextView txtDialogButtonNo=(TextView)vFragDialog.findViewById(R.id.textDialogButtonNo);
            // Cancel discards all edits: there is no database write and no message to the
            // activity.
            txtDialogButtonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolDialogOpen = false;
                    isDownload=false;
                    CustomerDetailDialog.this.dismiss();
                }
            });

            return vFragDialog;
        }
        /**
         * Request number that ties the lookup request to its result. It persists across calls
         * until the focus listener clears it.
         */
        String strQuestForGPerson = null;
        /**
         * Returns false only when the secure key is empty or the provider call throws. It returns
         * true when the request was sent, even if the reply was null and an error is already
         * shown. The lookup result arrives later through the poll runnable, which updates the UI
         * itself.
         */
        boolean RequestGPerson() {

            String secureKey = CsgProviderHelper.getSecureKey();
            // With an empty key the method returns at once, leaving the progress bar and countdown
            // that the callers just made visible, and the refresh icon hidden.
            if (secureKey.isEmpty()) {
                return false;
            }

            Bundle data = new Bundle();
            // The request number is generated only when unset, so a refresh after a timeout polls
            // for the same request again.
            if (strQuestForGPerson == null) {
                strQuestForGPerson = _Global.getGID("request");
            }
            data.putString("package_name", _Global.getPackageName());
            data.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            data.putString("s_quest_num", strQuestForGPerson);
            data.putString("s_priority", "000");
            data.putString("s_common_tabname", "gperson");
            data.putString("s_function", "s_g_person_tax_id");
            // The remote search is keyed only on the tax ID, sent together with the user's account
            // and organisation code.
            data.putString("s_g_person_tax_id", strTaxIDForSearch);
            data.putString("s_cuacc", _Global.getUserEmail());
            data.putString("s_orgcode", _Global.getOrgCode());
            String STR_URI_LOOKUP_REQ = "content://com.example.account.contentprovider/" + "REQ_LOOKUP_LITE_CALL";
            Uri repidcontactcall = Uri.parse(STR_URI_LOOKUP_REQ);
            try {
                // The provider call is synchronous and runs on the caller's thread. Here that is
                // the UI thread, because both callers are view listeners.
                final Bundle repid = ctx.getContentResolver().call(repidcontactcall, "REQ_LOOKUP_LITE_CALL", secureKey, data);
                // A null reply means the request was not accepted. The "(n)" suffix tells this
                // case apart from "(rn)", a null reply while polling.
                if (repid == null) {
                    gPerProgressBar.setVisibility(View.GONE);
                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                } else {
                    // The start time is taken once, so both the countdown and the timeout measure
                    // from the first submission, not from each poll.
                    final long lStartTimeLoop = System.currentTimeMillis();
                    // A main-looper handler lets the runnable touch views directly. The first poll
                    // is posted to run at once, and later polls re-post the same runnable.
                    final Handler handler = new Handler(Looper.getMainLooper());
                    // poll for the lookup result until it arrives or the timeout passes
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            final String STR_URI_LOOKUP_REQ = "content://com.example.account.contentprovider/" + "REQ_LOOKUP_LITE_RESULT";
                            final String secureKey = CsgProviderHelper.getSecureKey();
                            final Bundle data = new Bundle();
                            // Each poll asks for the result of the same request number under the
                            // current user's account.
                            data.putString("s_quest_num", strQuestForGPerson);
                            data.putString("s_cuacc", _Global.getUserEmail());
                            final Uri reqcontact = Uri.parse(STR_URI_LOOKUP_REQ);
                            final Bundle repid = ctx.getContentResolver().call(reqcontact, "REQ_LOOKUP_LITE_RESULT", secureKey, data);
                            if (repid == null) {
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                            } else if (repid.getInt("iResult") == 8) {
                                Toast.makeText(ctx, "Lookup GPerson not found...", Toast.LENGTH_LONG).show();
                                gPerProgressBar.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText("Not found.");
                            } else if (repid.getInt("iResult") == 0) {
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText("Search OK.");
                                repid.getString("s_quest_num");
                                String s_g_person_tax_id = repid.getString("s_g_person_tax_id");
                                String s_list_data = repid.getString("ja_list_data");
                                // A successful reply is accepted only if it carries list data and
                                // echoes the searched tax ID, compared ignoring case. For example,
                                // a search for "ab12" accepts a reply of "AB12", but a reply for
                                // any other ID shows "Server result fail."
                                if (s_list_data == null || !strTaxIDForSearch.equalsIgnoreCase(s_g_person_tax_id)) {
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Server result fail.");
                                    return;
                                }
                                // Only the exact literal "[]" counts as an empty list here. Any
                                // other text goes on to JSON parsing.
                                if (s_list_data.equalsIgnoreCase("[]")) {
                                    gPerProgressBar.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Not found.");
                                } else {
                                    // Only the first array element is converted. A parse error or
                                    // an empty array leaves getCusValue with no entries, which
                                    // ends in "Not found." below.
                                    ContentValues getCusValue = new ContentValues();
                                    JSONArray arrayCustomer;
                                    try {
                                        arrayCustomer = new JSONArray(s_list_data);
                                        if(arrayCustomer.length()>0) {
                                            JSONObject objCusterm = (JSONObject) arrayCustomer.get(0);
                                            CsgProviderHelper getValue = new CsgProviderHelper();
                                            getCusValue = getValue.toContentValues(objCusterm);
                                         }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    if(getCusValue.size()==0){
                                            gPerProgressBar.setVisibility(View.GONE);
                                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText("Not found.");
                                        return;
                                    }
                                    new dbPartner(ctx);
                                    // While the dialog is open, only the member barcode, name and
                                    // code are filled. The tax ID and branch fields keep what the
                                    // user entered, and nothing is saved until Yes is pressed.
                                    if (boolDialogOpen) {
                                        edtMemBarcode.setText(getCusValue.getAsString("s_gperson_member_barcode"));
                                        edtCusName.setText(getCusValue.getAsString("gperson_name"));
                                        edtCusCode.setText(getCusValue.getAsString("s_gperson_code"));
                                    } else {
                                        String mem_barcode = getCusValue.getAsString("s_gperson_member_barcode");
                                        String cus_name = getCusValue.getAsString("gperson_name");
                                        String cus_barcode = getCusValue.getAsString("s_gperson_code");
                                        String cus_tax_id = s_g_person_tax_id;
                                        CharSequence db_cus_branch = edtB.getText().toString();
                                        CharSequence db_cus_name = edtBName.getText().toString();
                                        if(cus_barcode.isEmpty()){
                                            Toast.makeText(ctx,"Please Fill Code",Toast.LENGTH_SHORT).show();
                                            edtCusCode.requestFocus();
                                        }else if(cus_name.isEmpty()){
                                            Toast.makeText(ctx,"Please Fill Name",Toast.LENGTH_SHORT).show();
                                            edtCusName.requestFocus();
                                        }else if(cus_tax_id.isEmpty()){
                                            Toast.makeText(ctx,"Please Fill TAX ID",Toast.LENGTH_SHORT).show();
                                            edtTaxID.requestFocus();
                                        }else if(db_cus_branch.toString().isEmpty()){
                                            Toast.makeText(ctx,"Please Fill Branch",Toast.LENGTH_SHORT).show();
                                            edtB.requestFocus();
                                        }else if(db_cus_name.toString().isEmpty()){
                                            Toast.makeText(ctx,"Please Fill Branch Name",Toast.LENGTH_SHORT).show();
                                            edtBName.requestFocus();
                                        }else{
                                            dbPOSTemp db_temp=new dbPOSTemp(getActivity().getApplicationContext());
                                            db_temp.updatePosHead(null,mem_barcode,cus_barcode,cus_name,cus_tax_id,db_cus_branch.toString(),db_cus_name.toString(),null);
                                        }
                                    }
                                }
                            } else if (repid.getInt("iResult") == -3) {
                                if (boolDialogOpen) {
                                    // Polling repeats every 1000 ms while the dialog is open and
                                    // the elapsed time is under the timeout. If the dialog was
                                    // closed, polling stops with no message.
                                    if ((System.currentTimeMillis() - lStartTimeLoop) < (_Global.intGCM_Timeout * 1000)) {
                                        // Integer division truncates the elapsed seconds. For
                                        // example, with a timeout of 30 and 12,400 ms elapsed, the
                                        // countdown shows 30 - 12 = 18.
                                        int iCount = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                                        txtCountDown.setText(String.valueOf(iCount).trim());
                                        txtCountDown.setVisibility(View.VISIBLE);
                                        handler.postDelayed(this, 1000);
                                    } else {
                                        gPerProgressBar.setVisibility(View.GONE);
                                        imgRefreshGPerson.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Time out.");
                                        // After each timeout the shared timeout grows by intGCM_UP
                                        // while it is below intGCM_MaxTimeout, so the next search
                                        // waits longer. A single step can pass the maximum: with
                                        // 30, step 10 and max 35, it becomes 40.
                                        if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                            _Global.intGCM_Timeout += _Global.intGCM_UP;
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            } catch (Throwable t) {
                AppHelper.errWaitCsgaccount(ctx, thisapp, t.getMessage());
                return false;
            }

            return true;
        }

    }


    /**
     * Barcode lookup dialog: RequestGProduct starts a remote lookup for strBarcodeForSearch, and
     * the polling it schedules drives the progress bar, countdown, refresh icon and error text to
     * show the outcome.
     */
    public static class ItemDetailsDialog  extends myDialogFragment {
        String sDes;
        /**
         * Root view searched for the edit fields when a product arrives, so it must be set
         * whenever boolDialogOpen is true.
         */
        View vFragDialog;
        /**
         * These selection fields start as empty strings, not null, so they can be compared or
         * concatenated before anything assigns them.
         */
        String sSelectUm="";
        String sUnitCode="";
        String sRowID="";
        String sProdType="";
        /**
         * Polling for a pending result continues, and a found product is copied into the edit
         * fields, only while this is true.
         */
        boolean boolDialogOpen = false;
        static ItemDetailsDialog newInstance(int iStyle, int iTheme, Bundle bundle){
            ItemDetailsDialog dialog = new ItemDetailsDialog();
            myDialogFragment.iStyle = iStyle;
            myDialogFragment.iTheme = iTheme;
            dialog.setArguments(bundle);
            return dialog;
        }

        EditText edtCode, edtDes, edtPrice, edtQty, edtUnit,
                edtBarcode,edtProdName;
        LinearLayout llRequestGProduct, llUserStock, llShopStock, llOrgStock;
        ImageView imgRefreshGPerson,imgRefreshGProduct,imgUserStockStatus,imgShopStockStatus,imgOrgStockStatus;

        /**
         * These status views are changed by the polling callbacks, so they must be bound before
         * RequestGProduct is called.
         */
        ProgressBar gProdProgressBar;
        TextView txtErrorMsg,txtCountDown,txtUserStockQty,txtUserStockUnit,
                txtShopStockQty,txtShopStockUnit,txtOrgStockQty,txtOrgStockUnit;
        /**
         * Search state for this dialog: barcode, request flag and request number, which start
         * null, false and null.
         */
        String strBarcodeForSearch;
        /**
         * True from the start of a request until it reaches a final outcome, so a second request
         * cannot start while one is in flight.
         */
        boolean reqLitecall = false;
        /**
         * New id for each request, sent again with every poll so the provider can return the
         * result of this request.
         */
        String strQuestForGProduct = null;

        /*
         * Shows a point-of-sale dialog where the user checks or enters one sale line: barcode, code, name,
         * unit, price, quantity and description. The line is then written into the temporary sale table.
         * The hosting code must set the static ctx, cvTextItem and mHandlerItemDetails before the dialog
         * opens, and it passes the item in as fragment arguments. On creation the dialog applies
         * translated labels, fills the fields, reads the stored sale row and looks the product up locally;
         * if the product is not found it starts RequestGProduct after a short delay. Confirming validates
         * the input, saves the line, may record the price in the product table, and posts the entered
         * texts as a Bundle to mHandlerItemDetails before closing.
         */

        /**
         * ItemDetailsDialog is a static nested class, so it reaches this activity's state only through the
         * static fields below, not through the instance fields.
         */

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            boolDialogOpen = true;

            vFragDialog = inflater.inflate(R.layout.frag_dialog_itemdetail_promotion, container, false);
            // Translation runs on the freshly inflated view before any field is looked up or
            // filled.
            getTranslateFromDbItem(vFragDialog);

            Bundle mArgs = getArguments();
            String cdPrice = "", sQty = "", sName = "", sCode = "";
            String stock_org_qty = "", stock_shop_qty = "", stock_user_qty = "";
            String stock_org_status = "", stock_shop_status = "", stock_user_status = "";
            String stock_unit = "";
            String sTypeProd = "";
            boolean boolISCodeNotEmpty = false;
            // Without arguments the search block at the end of onCreateView is skipped, so only
            // manual refresh can start RequestGProduct.
            if (mArgs == null) {
                strBarcodeForSearch = "";
                sRowID = "";
                sTypeProd = "";
                sCode = "";
                stock_org_qty = "";
                stock_shop_qty = "";
                stock_user_qty = "";
                stock_org_status = "";
                stock_shop_status = "";
                stock_user_status = "";
                stock_unit = "";
            } else {
                strBarcodeForSearch = mArgs.getString("barcode");
                sName = mArgs.getString("pdname");
                cdPrice = mArgs.getString("price");
                sQty = mArgs.getString("qty");
                sSelectUm = mArgs.getString("unit");
                sCode = mArgs.getString("code");
                sDes = mArgs.getString("description");
                mArgs.getString("promotion");
                sRowID = mArgs.getString("prod_row");
                stock_org_qty = mArgs.getString("stock_org_qty");
                stock_shop_qty = mArgs.getString("stock_shop_qty");
                stock_user_qty = mArgs.getString("stock_user_qty");
                stock_org_status = mArgs.getString("stock_org_status");
                stock_shop_status = mArgs.getString("stock_shop_status");
                stock_user_status = mArgs.getString("stock_user_status");
                stock_unit = mArgs.getString("stock_unit");
                sTypeProd = mArgs.getString("type_prod");
                // A non-empty code marks an existing item; this later becomes isEdit, which skips
                // the duplicate-code check on save.
                if (!sCode.isEmpty()) {
                    boolISCodeNotEmpty = true;

                } else {
                    boolISCodeNotEmpty = false;
                }

            }
            getDialog().setTitle("Item details");
            // Outside taps do not close the dialog, so they cannot bypass the flag resets the
            // buttons perform.
            getDialog().setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams wmlp = getDialog().getWindow().getAttributes();
            wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wmlp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(wmlp);

            edtBarcode = vFragDialog.findViewById(R.id.editBarcode);
            edtProdName = vFragDialog.findViewById(R.id.editName);
            edtPrice = vFragDialog.findViewById(R.id.editPrice);
            edtQty = vFragDialog.findViewById(R.id.editQty);
            edtUnit = vFragDialog.findViewById(R.id.editTextUnitM);
            edtCode = vFragDialog.findViewById(R.id.editCode);
            edtDes = vFragDialog.findViewById(R.id.editTextDes);
            dbCookies dbCookies = new dbCookies(ctx);

            // In team mode the price field is locked, so the price passed in is kept unchanged.
            if (dbCookies.IsTeam()) {
                edtPrice.setEnabled(false);
            }


            gProdProgressBar = vFragDialog.findViewById(R.id.progressWebConnect);
            imgRefreshGProduct = vFragDialog.findViewById(R.id.imageRefreshGProduct);
            llRequestGProduct = vFragDialog.findViewById(R.id.llRequestGProduct);

            txtOrgStockQty = vFragDialog.findViewById(R.id.txtOrgStockQty);
            txtShopStockQty = vFragDialog.findViewById(R.id.txtShopStockQty);
            txtUserStockQty = vFragDialog.findViewById(R.id.txtUserStockQty);

            txtOrgStockUnit = vFragDialog.findViewById(R.id.txtOrgStockUnit);
            txtShopStockUnit = vFragDialog.findViewById(R.id.txtShopStockUnit);
            txtUserStockUnit = vFragDialog.findViewById(R.id.txtUserStockUnit);

            imgOrgStockStatus = vFragDialog.findViewById(R.id.imgQtyOrgStatus);
            imgShopStockStatus = vFragDialog.findViewById(R.id.imgQtyShopStatus);
            imgUserStockStatus = vFragDialog.findViewById(R.id.imgQtyCuaccStatus);

            llOrgStock = vFragDialog.findViewById(R.id.llOrgStock);
            llShopStock = vFragDialog.findViewById(R.id.llShopStock);
            llUserStock = vFragDialog.findViewById(R.id.llUserStock);

            // Manual refresh takes the barcode as currently typed, shows the progress row with the
            // countdown starting at _Global.intGCM_Timeout, hides the refresh icon and starts
            // RequestGProduct. txtCountDown and txtErrorMsg are looked up just below; onCreateView
            // finishes before any click can arrive, so they are set by then.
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
            txtCountDown = vFragDialog.findViewById(R.id.textCountDown);
            txtErrorMsg = vFragDialog.findViewById(R.id.textErrorMsg);


            // Fields are filled before the text watchers below are attached, so these initial
            // values do not pass through them.
            edtBarcode.setText(strBarcodeForSearch);

            edtCode.setText(sCode);
            edtUnit.setText(sSelectUm);
            edtProdName.setText(sName);
            edtPrice.setText(cdPrice);
            edtQty.setText(sQty);
            edtDes.setText(sDes);

            txtOrgStockQty.setText(stock_org_qty);
            txtShopStockQty.setText(stock_shop_qty);
            txtUserStockQty.setText(stock_user_qty);

            txtOrgStockUnit.setText(stock_unit);
            txtShopStockUnit.setText(stock_unit);
            txtUserStockUnit.setText(stock_unit);

            // Missing status arguments become empty strings; any non-empty status, whatever its
            // value, just makes the matching status icon visible.
            if (stock_org_status == null)
                stock_org_status = "";
            if (stock_shop_status == null)
                stock_shop_status = "";
            if (stock_user_status == null)
                stock_user_status = "";

            if (!stock_org_status.isEmpty()) {
                imgOrgStockStatus.setVisibility(View.VISIBLE);
            }
            if (!stock_user_status.isEmpty()) {
                imgUserStockStatus.setVisibility(View.VISIBLE);
            }

            if (!stock_shop_status.isEmpty()) {
                imgShopStockStatus.setVisibility(View.VISIBLE);
            }

            if (sTypeProd == null)
                sTypeProd = "";
            // Type "3", or a missing type, hides all three stock rows; any other type keeps them
            // showing the quantities set above.
            if (sTypeProd.equalsIgnoreCase("3") || sTypeProd.isEmpty()) {
                llOrgStock.setVisibility(View.GONE);
                llShopStock.setVisibility(View.GONE);
                llUserStock.setVisibility(View.GONE);
            }
            dbProduct dbproduct = new dbProduct(getActivity());


            TextWatcher_Code textListener = new TextWatcher_Code(edtBarcode, 14, false);
            edtBarcode.addTextChangedListener(textListener);
            TextWatcher_Number textListener_cdprice = new TextWatcher_Number(edtPrice
                    , _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null);
            edtPrice.addTextChangedListener(textListener_cdprice);


            // Quantity uses the same front and decimal digit limits as price.
            TextWatcher_Number textListener_qty = new TextWatcher_Number(edtQty
                    , _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null);
            edtQty.addTextChangedListener(textListener_qty);


            // With no barcode the user starts by entering one; otherwise focus goes to the price.
            if (strBarcodeForSearch.isEmpty())
                edtBarcode.requestFocus();
            else
                edtPrice.requestFocus();
            dbPOSTemp dbpostemp = new dbPOSTemp(ctx);
            // Reads the stored sale row so that its product type can be kept for the save and the
            // line total shown.
            Cursor cPromotion = dbpostemp.getItemsByRowID(sRowID);
            if (cPromotion != null) {
                if (cPromotion.getCount() > 0) {
                    cPromotion.moveToFirst();
                    double item_discount = cPromotion.getDouble(cPromotion.getColumnIndex("s_promotion_item_sum_discount_number"));

                    double price = cPromotion.getDouble(cPromotion.getColumnIndex("s_pos_item_price"));
                    double qty = cPromotion.getDouble(cPromotion.getColumnIndex("s_pos_item_qty"));
                    sProdType = cPromotion.getString(cPromotion.getColumnIndex("s_gprod_type"));
                    String sPromotionCode_Sale = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_m_prod_sale_code"));
                    String sPromotionCode_Free = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_m_prod_free_code"));
                    String sStep = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_sum_step"));

                    LinearLayout ll_promotion, ll_total, ll_free;
                    ll_promotion = vFragDialog.findViewById(R.id.llPromotion);
                    TextView tDis, tFree, tvTotal;
                    ll_total = vFragDialog.findViewById(R.id.llProCal);
                    ll_free = vFragDialog.findViewById(R.id.llFree);
                    tDis = vFragDialog.findViewById(R.id.txtDiscount);
                    tFree = vFragDialog.findViewById(R.id.txtFree);
                    tvTotal = vFragDialog.findViewById(R.id.txtTotal);

                    // For example, price 12.5 and quantity 4 give a total of 50, formatted by
                    // CsgProviderHelper.Format with 2. The promotion block is hidden whatever the
                    // row contains.
                    double dbTotal = price * qty;
                    tvTotal.setText(CsgProviderHelper.Format(2, dbTotal));

                    ll_promotion.setVisibility(View.GONE);

                }
                cPromotion.close();
            }
            dbpostemp.close();
            boolean isEdit = boolISCodeNotEmpty;
            // an item opened with a code is being edited; only a new item is checked for a duplicate code
            TextView yesBtn = vFragDialog.findViewById(R.id.textDialogButtonYes);
            yesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Barcode and name are trimmed; price, quantity, code and description are
                    // taken exactly as typed.
                    String sBarcode = edtBarcode.getText().toString().trim();
                    String sProdName = edtProdName.getText().toString().trim();

                    String sPrice = edtPrice.getText().toString();
                    String sQty = edtQty.getText().toString();
                    String sCode = edtCode.getText().toString();
                    String sDes = edtDes.getText().toString();

                    dbProduct dbproduct = new dbProduct(ctx);
                    sSelectUm = edtUnit.getText().toString();

                    Number dbPrice = 0.00d;
                    Number dbQty = 0.00d;
                    // Both values are parsed with the device locale, so a comma decimal separator
                    // works where the locale uses one. They share one try block: if the price text
                    // fails to parse, the quantity is never parsed and stays 0.00, so the quantity
                    // check below rejects the entry unless an earlier check fails first.
                    try {
                        dbPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPrice);
                        dbQty = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sQty);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }


                    // parse returns a Long for whole numbers and a Double otherwise; going through
                    // toString gives a double either way. For example, Long 12 becomes 12.0.
                    double dPrice = Double.parseDouble(dbPrice.toString());
                    double dQty = Double.parseDouble(dbQty.toString());
                    // Checks run in order and stop at the first failure, showing a toast and
                    // focusing that field; the dialog stays open until every check passes.
                    if (sCode.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCode.requestFocus();
                    } else if (!isEdit && dbproduct.CheckCode(sCode)) {
                        Toast.makeText(ctx, "Duplicate code", Toast.LENGTH_LONG).show();
                        edtCode.requestFocus();
                    } else if (sProdName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtProdName.requestFocus();
                    } else if (sPrice.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Price", Toast.LENGTH_SHORT).show();
                        edtPrice.requestFocus();
                    } else if (dQty <= 0.0d) {
                        Toast.makeText(ctx, "Please Fill Qty More Than 0", Toast.LENGTH_SHORT).show();
                        edtQty.requestFocus();
                    }

                    else if (sSelectUm.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Unit", Toast.LENGTH_SHORT).show();
                        edtUnit.requestFocus();
                    } else {
                        dbPOSTemp dbpostemp = new dbPOSTemp(getActivity().getApplicationContext());
                        // Saves the line under the stored row id, with the product type read from
                        // that row when the dialog opened.
                        dbpostemp.AddPosItem(sBarcode, sProdName, 2, dQty, dPrice, sUnitCode, sSelectUm, null, sCode, sProdType, sDes, sRowID);


                        String sDate = _Global.getToday().substring(0, 10);

                        dbProduct dbproduct2 = new dbProduct(getActivity().getApplicationContext());

                        // Only a positive price is copied into the product table; a zero-price
                        // line is added to the sale without touching it.
                        if (dPrice > 0.0d) {
                            dbproduct2.insertFromSale(sBarcode, sCode, sUnitCode, sSelectUm, sProdName, dPrice, 0.0d);
                        }

                        Bundle res = new Bundle();
                        res.putString("barcode", sBarcode);
                        res.putString("pdname", sProdName);
                        res.putString("price", sPrice);
                        res.putString("qty", sQty);
                        res.putString("unit", sSelectUm);
                        res.putString("code", sCode);
                        res.putString("description", sDes);
                        // The handler gets the field texts rather than the parsed numbers, so
                        // price and qty arrive in the locale format the user typed.
                        Message m = new Message();
                        m.obj = res;
                        mHandlerItemDetails.sendMessage(m);
                        boolDialogOpen = false;
                        isDownload = false;
                        dismiss();
                    }
                    // Runs after every confirm click, whether validation passed or not.
                    dbproduct.close();
                }
            });

            TextView noBtn = vFragDialog.findViewById(R.id.textDialogButtonNo);
            noBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancelling saves nothing and posts no message; it just resets the flags and
                    // closes.
                    boolDialogOpen = false;
                    isDownload = false;
                    dismiss();
                }
            });

            if (mArgs != null) {
                // search by barcode (type 0) or, without a barcode, by code (type 3)
                String sBarcodeForsendToGProduct = sCode;
                // For example, with an empty barcode and code "A1" the lookup is getProd("A1", 3);
                // with barcode "885" it is getProd("885", 0).
                int searchType = 0;
                if (!strBarcodeForSearch.isEmpty()) {
                    sBarcodeForsendToGProduct = strBarcodeForSearch;
                    searchType =  0;
                } else {
                    searchType = 3;
                }
                dbProduct db_product = new dbProduct(ctx);
                Cursor cQty = db_product.getProd(sBarcodeForsendToGProduct, searchType);
                if (cQty != null) {
                    if (cQty.getCount() > 0) {
                        // known product: its identifying fields are locked
                        edtBarcode.setEnabled(false);
                        edtCode.setEnabled(false);
                        edtUnit.setEnabled(false);
                        edtProdName.setEnabled(false);
                        // With the other fields locked, the keyboard action on quantity ends input
                        // instead of moving to the next field.
                        edtQty.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    } else {
                        //to cloud
                        strBarcodeForSearch = edtBarcode.getText().toString().trim();
                        gProdProgressBar.setVisibility(View.VISIBLE);
                        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                        txtCountDown.setVisibility(View.VISIBLE);
                        txtErrorMsg.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
                        imgRefreshGProduct.setVisibility(View.GONE);
                        llRequestGProduct.setVisibility(View.VISIBLE);

                        // The search is posted to the main looper to start 500 ms later, after
                        // onCreateView has returned the view. The same steps run when getProd
                        // returns no cursor at all.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                RequestGProduct();
                            }
                        }, 500);
                    }
                    cQty.close();
                } else {
                    //to cloud
                    strBarcodeForSearch = edtBarcode.getText().toString().trim();
                    gProdProgressBar.setVisibility(View.VISIBLE);
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
                    imgRefreshGProduct.setVisibility(View.GONE);
                    llRequestGProduct.setVisibility(View.VISIBLE);

                    new Handler().postDelayed(new Runnable() {
                        @Override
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

            // Clears reqLitecall when the fragment is destroyed; boolDialogOpen and isDownload are
            // reset by the buttons, not here.
            reqLitecall = false;
        }

        /**
         * Applies the translated texts for POS_ITEM_DIALOG in the user's language. If that
         * language has fewer than 15 rows, or none, the texts are generated and read again before
         * use. Each row names a view by its resource name, and genView gets the default text for
         * that name from cvTextItem.
         */
        private void getTranslateFromDbItem(View v)
        {
            dbUserProfile dbUser = new dbUserProfile(ctx);
            String sUserLang =dbUser.getMyLanguage();

            dbTranslate dbTrans = new dbTranslate(ctx);
            Cursor cTrans = dbTrans.getAllItemFromActivity("POS_ITEM_DIALOG",sUserLang);

            if(cTrans != null)
            {
                cTrans.moveToFirst();
                int iRowCnt = cTrans.getCount();
                if(iRowCnt > 0)
                {
                    // A partial set, for example 10 rows against the threshold of 15, is
                    // regenerated and read again, and the loop then runs over the new count.
                    if(iRowCnt < 15)
                    {
                        dbTrans.genTextForPOSItemDialog(null);
                        dbTrans.genEmptyTextPOSItemDialog(sUserLang);
                        cTrans.close();
                        cTrans = dbTrans.getAllItemFromActivity("POS_ITEM_DIALOG",sUserLang);
                        cTrans.moveToFirst();
                        iRowCnt = cTrans.getCount();
                    }

                    for(int i=0; i<iRowCnt; i++)
                    {
                        String sRid = cTrans.getString(cTrans.getColumnIndex("s_translate_item_r_id"));
                        String sText = cTrans.getString(cTrans.getColumnIndex("s_translate_item_text"));
                        String sType = cTrans.getString(cTrans.getColumnIndex("s_translate_item_type"));
                        // getIdentifier returns 0 when no id has that name, so rows naming views
                        // that do not exist are skipped.
                        int rid = getResources().getIdentifier(sRid, "id", ctx.getPackageName());
                        if(rid > 0)
                        {
                            dbTrans.genView(ctx,v,rid,sText,sType,sRid,sUserLang,"POS_ITEM_DIALOG",cvTextItem.getAsString(sRid));
                        }
                        cTrans.moveToNext();
                    }
                }else{

                    // With no rows at all the texts are generated first, and the re-read cursor is
                    // checked for null before the loop.
                    dbTrans.genTextForPOSItemDialog(null);
                    dbTrans.genEmptyTextPOSItemDialog(sUserLang);
                    cTrans.close();
                    cTrans = dbTrans.getAllItemFromActivity("POS_ITEM_DIALOG",sUserLang);
                    if(cTrans != null)
                    {
                        cTrans.moveToFirst();
                        iRowCnt = cTrans.getCount();
                        for(int i=0; i<iRowCnt; i++)
                        {
                            String sRid = cTrans.getString(cTrans.getColumnIndex("s_translate_item_r_id"));
                            String sText = cTrans.getString(cTrans.getColumnIndex("s_translate_item_text"));
                            String sType = cTrans.getString(cTrans.getColumnIndex("s_translate_item_type"));
                            int rid = getResources().getIdentifier(sRid, "id", ctx.getPackageName());
                            if(rid > 0)
                            {
                                dbTrans.genView(ctx,v,rid,sText,sType,sRid,sUserLang,"POS_ITEM_DIALOG",cvTextItem.getAsString(sRid));
                            }
                            cTrans.moveToNext();
                        }
                    }
                }
                // Closes the cursor last assigned; this happens only when the first query returned
                // a cursor.
                cTrans.close();
            }
            dbTrans.close();
        }

        /*
         * Hosts two dialogs for a point-of-sale screen: one looks up a product by barcode, the other
         * records how a sale is paid. The lookup dialog sends a request to an external content provider,
         * then polls that provider for the result on the main looper and copies the first product it
         * returns into the dialog's edit fields. The payment dialog lets the user pick Cash, CreditCard or
         * PromptPay, saves the choice through dbPOSTemp.updatePosPayment and posts a Bundle of the details
         * to mHandlerPaymentDetails. Both dialogs use the static ctx, and the payment dialog also needs
         * mHandlerPaymentDetails, so these must be assigned before either dialog runs.
         */

        /**
         * Called whenever the lookup finds no product; its body is empty here.
         */
        public void clearItem() {
        }

        /**
         * Returns false when a lookup is already running, when there is no secure key, or when the
         * call throws; otherwise returns true once the request is sent, even if the provider
         * answered null. The product itself arrives later through the polling runnable.
         */
        boolean RequestGProduct() {
            if (reqLitecall) return false;
            reqLitecall = true;

            String _secure = CsgProviderHelper.getSecureKey();
            // With no secure key the provider call cannot be made, so the busy flag is reset and
            // the request is abandoned.
            if (_secure.isEmpty()) {
                reqLitecall = false;
                return false;
            }

            // The request carries the quest id, the barcode, a lookup function name, the user
            // account and the organisation code, which together identify what to look up and for
            // whom.
            Bundle b = new Bundle();
            strQuestForGProduct = _Global.getGID("request");
            b.putString("package_name", _Global.getPackageName());
            b.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            b.putString("s_quest_num", strQuestForGProduct);
            b.putString("s_priority", "000");
            b.putString("s_common_tabname", "gprod");
            b.putString("s_g_product_barcode", strBarcodeForSearch);
            b.putString("s_function", "s_g_product_barcode");
            b.putString("s_cuacc", _Global.getUserEmail());
            b.putString("s_orgcode", _Global.getOrgCode());

            Uri myUri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
            Bundle bundleResult;
            try {
                // The secure key goes in the call's arg parameter and the lookup parameters go in
                // the extras Bundle.
                bundleResult = ctx.getContentResolver().call(myUri, "REQ_LOOKUP_LITE_CALL", _secure, b);
                // A null answer means the request was not accepted, so the error text gets the
                // "(n)" suffix and no polling is scheduled.
                if (bundleResult == null) {
                    gProdProgressBar.setVisibility(View.GONE);
                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                    reqLitecall = false;
                    return true;
                }
                // Start time for the countdown and for the timeout check in the polling loop.
                final long lStartTimeLoop = System.currentTimeMillis();
                final Handler handler;
                // A main-looper handler lets each poll update views directly; every run makes one
                // blocking provider call and, while the result is pending, reposts itself.
                handler = new Handler(Looper.getMainLooper());
                // Polls for the lookup result until it arrives or the timeout runs out
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Once a final outcome has cleared the flag, any run still queued does
                        // nothing.
                        if (!reqLitecall) return;
                        String _secure = CsgProviderHelper.getSecureKey();
                        Bundle b = new Bundle();
                        b.putString("s_quest_num", strQuestForGProduct);
                        b.putString("s_cuacc", _Global.getUserEmail());
                        Uri myUri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
                        Bundle bundleResult = ctx.getContentResolver().call(myUri, "REQ_LOOKUP_LITE_RESULT", _secure, b);
                        // A null poll result ends the lookup with the "(rn)" server-error suffix.
                        if (bundleResult == null) {
                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                            reqLitecall = false;
                            return;
                        } else if (bundleResult.getInt("iResult") == 8) {
                            Toast.makeText(ctx, "Lookup GProduct not found...", Toast.LENGTH_LONG).show();
                            gProdProgressBar.setVisibility(View.GONE);
                            txtCountDown.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));
                            reqLitecall = false;
                            return;
                        } else if (bundleResult.getInt("iResult") == 0) {
                            reqLitecall = false;
                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_ok));

                            String sQuestNum = bundleResult.getString("s_quest_num");
                            String s_g_product_barcode = bundleResult.getString("s_g_product_barcode");
                            String ja_list_data = bundleResult.getString("ja_list_data");
                            // A response with no list payload is shown as a server error tagged
                            // "(a)".
                            if (ja_list_data == null){
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) +"(a)");
                                reqLitecall = false;
                                return;
                                }
                            // A result for a different barcode is rejected with "(b)", and the
                            // request row is shown again so the user can retry.
                            if (!strBarcodeForSearch.equalsIgnoreCase(s_g_product_barcode)) {
                                txtCountDown.setVisibility(View.GONE);
                                llRequestGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(b)");
                                reqLitecall = false;
                                return;
                            } else if (ja_list_data.equalsIgnoreCase("[]")) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                clearItem();
                                reqLitecall = false;
                                return;
                            }

                            // Only the first list element is read: its _plain_app_upload_field
                            // string holds a JSON object, and the value under that object's first
                            // key becomes the product. For example,
                            // [{"_plain_app_upload_field":"{\"k\":{\"s_gprod_name\":\"Tea\"}}"}]
                            // gives cGProduct with s_gprod_name=Tea. A JSONException leaves
                            // cGProduct empty.
                            ContentValues cGProduct = new ContentValues();
                            try {
                                JSONArray jaList = new JSONArray(ja_list_data);
                                JSONObject jo = jaList.getJSONObject(0);
                                if (jaList.length() > 0) {
                                    String jasonOrder = (String) jo.get("_plain_app_upload_field");
                                    JSONObject jsasonOrder = new JSONObject(jasonOrder);
                                    Iterator<String> mIterator = jsasonOrder.keys();
                                    if (mIterator.hasNext()) {
                                        jsasonOrder = (JSONObject) jsasonOrder.get(mIterator.next());
                                        cGProduct = new CsgProviderHelper().toContentValues(jsasonOrder);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // An empty product, whether from failed parsing or an object with no
                            // fields, is treated as not found.
                            if (cGProduct.size() == 0) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                clearItem();
                                reqLitecall = false;
                                return;
                            }
                            ContentValues cvForInsert = new ContentValues();
                            if (cGProduct.size() == 0) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                clearItem();
                                reqLitecall = false;
                                return;
                            }

                            dbProduct dbprod = new dbProduct(ctx);
                            // Fields are filled only while the dialog is open: name, unit and code
                            // come from the product, price defaults to 0 and quantity to 1, and a
                            // missing product type becomes an empty string.
                            if (boolDialogOpen) {
                                llRequestGProduct.setVisibility(View.GONE);

                                edtBarcode = vFragDialog.findViewById(R.id.editBarcode);
                                edtProdName = vFragDialog.findViewById(R.id.editName);
                                edtPrice = vFragDialog.findViewById(R.id.editPrice);
                                edtQty = vFragDialog.findViewById(R.id.editQty);
                                edtUnit = vFragDialog.findViewById(R.id.editTextUnitM);
                                edtCode = vFragDialog.findViewById(R.id.editCode);

                                String prodname = cGProduct.getAsString("s_gprod_name");

                                edtProdName.setText(cGProduct.getAsString("s_gprod_name"));
                                edtPrice.setText("0");
                                edtUnit.setText(cGProduct.getAsString("s_gprod_umpurch"));
                                edtCode.setText(cGProduct.getAsString("s_gprod_barcode"));
                                sProdType = cGProduct.getAsString("s_gprod_type");
                                if (sProdType == null) sProdType = "";
                                edtQty.setText("1");
                            }
                            reqLitecall = false;
                            return;
                        } else if (bundleResult.getInt("iResult") == -3) {
                            if (boolDialogOpen) {
                                long difference = System.currentTimeMillis() - lStartTimeLoop;
                                if (difference < _Global.intGCM_Timeout * 1000) {
                                    // Seconds left, by integer division: with intGCM_Timeout 30
                                    // and 12500 ms elapsed, 30 - 12 = 18 is shown.
                                    int iTimeOut = (int) (_Global.intGCM_Timeout - (difference / 1000));
                                    txtCountDown.setText(String.valueOf(iTimeOut).trim());
                                    txtCountDown.setVisibility(View.VISIBLE);
                                    handler.postDelayed(this, 1000);        //here is the call-recursive * 1000 = 1 second (delay).
                                } else {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                                    // After a timeout the shared limit grows by intGCM_UP while it
                                    // is below intGCM_MaxTimeout, so later lookups wait longer.
                                    if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout)
                                        _Global.intGCM_Timeout += _Global.intGCM_UP;
                                    reqLitecall = false;
                                }
                            }
                        }
                    }
                });
            } catch (Throwable tException) {
                String strError = tException.getMessage();
                reqLitecall = false;
                AppHelper.errWaitCsgaccount(ctx, thisapp,strError);
                return false;
            }
            return true;
        }

    }

    /**
     * Payment dialog: shows the previous choice from its arguments, then saves a new choice and
     * reports it to mHandlerPaymentDetails.
     */
    public static class PaymentDetailsDialog extends myDialogFragment {

        /**
         * Style and theme are written to static fields of myDialogFragment, so the last call
         * applies to every dialog built from it; the Bundle holds any earlier payment values.
         */
        static PaymentDetailsDialog newInstance(int iStyle, int iTheme, Bundle b) {
            PaymentDetailsDialog frag = new PaymentDetailsDialog();
            myDialogFragment.iStyle = iStyle;
            myDialogFragment.iTheme = iTheme;
            frag.setArguments(b);
            return frag;
        }

        /**
         * Holds the current selection, always one of "Cash", "CreditCard" or "PromptPay" once the
         * view is built.
         */
        String sPayType;
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            View vFragDialog = inflater.inflate(R.layout.frag_dialog_paymentdetail, container, false);
            String s_credit_number = "";
            String s_id_card = "";
            String s_otp = "";
            Bundle b = getArguments();
            // Without arguments every field starts empty, which the switch below turns into Cash.
            if (b == null) {
                sPayType = "" ;
                s_credit_number = "";
                s_id_card = "";
                s_otp = "";
            } else {
                sPayType = b.getString("payment_type");
                s_credit_number = b.getString("credit_number");
                s_id_card = b.getString("id_card");
                s_otp = b.getString("otp");
            }

            // The dialog cannot be dismissed by touching outside it, and it sizes to its content,
            // centred horizontally.
            getDialog().setTitle("Payment Details");
            getDialog().setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(params);

            CheckBox radioCash = vFragDialog.findViewById(R.id.radioCash);
            CheckBox radiocredit = vFragDialog.findViewById(R.id.radioCredit);
            CheckBox radioPrompt = vFragDialog.findViewById(R.id.radioPrompt);
            EditText editCredit = vFragDialog.findViewById(R.id.editCredit);
            EditText editid = vFragDialog.findViewById(R.id.editid);
            EditText editotp = vFragDialog.findViewById(R.id.editOTP);
            LinearLayout llcredit = vFragDialog.findViewById(R.id.llCredit);
            LinearLayout llprompt = vFragDialog.findViewById(R.id.llprompt);
            RadioGroup radioGroup = vFragDialog.findViewById(R.id.radiogroup);

            editCredit.setText(s_credit_number);
            editid.setText(s_id_card);
            editotp.setText(s_otp);

            // Unknown or empty payment types fall back to Cash, and sPayType is set to match.
            switch (sPayType) {
                case "CreditCard":
                    radiocredit.setChecked(true);//set checked
                    llcredit.setVisibility(View.VISIBLE);
                    llprompt.setVisibility(View.GONE);
                    break;
                case "PromptPay":
                    radioPrompt.setChecked(true);
                    llcredit.setVisibility(View.GONE);
                    llprompt.setVisibility(View.VISIBLE);
                    break;
                default: //Cash
                    radioCash.setChecked(true);
                    sPayType = "Cash";
                    llprompt.setVisibility(View.GONE);
                    llcredit.setVisibility(View.GONE);
                    break;
            }

            // Tapping Cash commits at once: it stores Cash with empty details, sends the message
            // and closes, with no need for OK.
            radioCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    radioCash.setChecked(true);//set checked
                    sPayType = "Cash";
                    llprompt.setVisibility(View.GONE);
                    llcredit.setVisibility(View.GONE);
                    new dbPOSTemp(ctx).updatePosPayment(sPayType, "","","");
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

            // A Cash change commits in the same way as the click above; CreditCard and PromptPay
            // only show their input panel and wait for OK.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    if (i == R.id.radioCash) {
                        radioCash.setChecked(true);
                        sPayType = "Cash";
                        llcredit.setVisibility(View.GONE);
                        new dbPOSTemp(ctx).updatePosPayment(sPayType, "","","");
                        Message msg = new Message();
                        Bundle b = new Bundle();
                        b.putString("payment_type", sPayType);
                        b.putString("credit_number", "");
                        b.putString("id_card", "");
                        b.putString("otp", "");
                        msg.obj = b;
                        mHandlerPaymentDetails.sendMessage(msg);
                        dismiss();
                    } else if (i == R.id.radioCredit) {
                        radiocredit.setChecked(true);
                        sPayType = "CreditCard";
                        llcredit.setVisibility(View.VISIBLE);
                    } else if (i == R.id.radioPrompt) {
                        radioPrompt.setChecked(true);
                        sPayType = "PromptPay";
                        llcredit.setVisibility(View.GONE);
                        llprompt.setVisibility(View.VISIBLE);
                    }
                }
            });

            TextView txtOK = (TextView) vFragDialog.findViewById(R.id.textDialogButtonYes);
            // OK checks that the selected type has its inputs and then saves and reports sPayType
            // with all three typed values.
            txtOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the card number is trimmed; the phone and OTP checks below reject only
                    // completely empty text, so input of spaces passes.
                    String sNumber = editCredit.getText().toString().trim();
                    // The same field carries an ID card or a phone number, and its value is stored
                    // as id_card.
                    String sphone = editid.getText().toString();//for id or phone number
                    String sOTP = editotp.getText().toString();
                    dbPOSTemp dbpos = new dbPOSTemp(ctx);
                    if (radioCash.isChecked()){
                    } else if (radiocredit.isChecked()) {
                        if (sNumber.isEmpty()) {
                            Toast.makeText(ctx, "Please Fill NumberCreditCard", Toast.LENGTH_SHORT).show();
                            editCredit.requestFocus();
                            return;
                        }
                    }else if (radioPrompt.isChecked()){
                        if (sphone.isEmpty()) {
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

                    // The three typed values are saved and sent whatever type is selected, so text
                    // left in hidden fields is kept too.
                    dbpos.updatePosPayment(sPayType, sNumber,sphone,sOTP);
                    Message msg = new Message();
                    Bundle b = new Bundle();
                    b.putString("payment_type", sPayType);
                    b.putString("credit_number", sNumber);
                    b.putString("id_card", sphone);
                    b.putString("otp", sOTP);
                    msg.obj = b;
                    mHandlerPaymentDetails.sendMessage(msg);
                    dismiss();
                }
            });
            // Cancelling closes the dialog without saving or sending a message.
            TextView txtDialogButtonNo = (TextView) vFragDialog.findViewById(R.id.textDialogButtonNo);
            txtDialogButtonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {    dismiss();}
            });

            return vFragDialog;
        }
    }

    //endregion
}
