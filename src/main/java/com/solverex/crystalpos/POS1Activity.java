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
import java.text.DecimalFormat;
import java.util.ArrayList;

// Payment screen of the point of sale: its constants, state fields and the startup code
// that sets up the VAT options and the product search box.
public class POS1Activity extends AppCompatActivity  {

	public static Handler mHandlerDel=new Handler();
	static final int PICK_CUSTOMER_REQUEST = 1;  //Customer
	static final int SCAN_COUPON_CASH = 15;
	static final int SCAN_COUPON_DISCOUNT = 16;
	static final int METROSTYLE = 4;
	static final String RUN_WITH_HELPTIP_SAVE_TRANS= "save_trans";
	static final String RUN_WITH_HELPTIP_CLEAR_ALL_ITEM= "clear_all_item";
	static final String RUN_WITH_HELPTIP_CLEAR_1_ITEM= "clear_1_item";
    static String sWalletID = "";

	static Handler mHandlerPaymentDetails;
	static Handler mHandlerPaymentDetailSave;
	static Handler mHandlerItemDetails;
	static Handler mHandlerUnit;
	static Handler mHandlerHelpTip;
    static int iSCAN = 2;

    static boolean isDownload = false;
    static int PROMOTION_SELECT = 31;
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
	static ContentValues cvTextItem;
	
	ContentValues cvText;
	ContentValues  cvPromotion;
	static Context ctx;
	static AppCompatActivity thisapp;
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
	double dTotalPaidAmt=0;
	double dTotalEarnedAmt=0;
	double dVATRate=7;
	double dVATAmt=0;
	double dTotalDiffDeposit=0;
	double dTotalProDiscount=0;
	double dReceivedAmt=0;
	double dReceivedCashAmt=0;
	double dReceivedCreditAmt=0;
	double dChangeAmt=0;
	double dTempAmt=0;
	double dDeposit=0;
	double dDepositBalance=0;
	double dDepVatRate=0;
	double dWhtNumber=0;
	/**
	 * Withholding percentage preset to 3 for a new instance.
	 */
	double dWhtPercent=3;
	double dDiscountNumber=0;
	double dDiscountPercent=0;
	double dTotalNet=0;
	double dTotalWht=0;
	int iMemRowCount=0;
	int iReceived1000=0;
	int iReceived500=0;
	int iReceived100=0;
	int iReceived50=0;
	int iReceived20=0;
	int intSelectedItem=0;
	static String sCode;
	Bundle bundleHelpTipSet=new Bundle();
	private TextView txtCusName;
    private TextView txtCusBarcode;
	private Menu menu0;
	EditText edtCUACC1;
	int intCUACCCount1=0;
    int intCUACC_ReceiverBlockWidth=0;
    int intReceiverListTotalWidth=0;
	boolean boolJustNewLine=true;
	/**
	 * True means VAT is included in prices. onCreate sets it false when the company record or the
	 * srm_vat_is_out cookie marks VAT as added on top.
	 */
	boolean boolInclude=true;
	ProgressBar gProdProgressBar;

	LinearLayout llRequestGProduct;
	ImageView imgRefreshGProduct;

	TextView txtErrorMsg;
	Handler handlerReport=new Handler();
    public static Handler mHandlerScanMore;
	public static Handler mHandlerInvList;
	ProgressDialog mProgressDialog;
	int mYear;
	int mMonth;
	int mDay;
	String strToday;
	String strXSactBook;
	String strXSactSuffix;
	String strMobilePosRefType;

	public static Handler mHandlerCustomerMetro;
	static Handler mHandlerCustomer;
	
	private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";
	private static Uri fileUri = null;
    ImageView Metro;
	int CAMERA_CAPTURE=11;
	int SELECT_FILE=12;
	int CROPED_IMAGE_OK=13;
	int REQ_CODE_PICK_IMAGE=14;
	boolean boolCemareOrGallery=false;
	int Image1;
	/**
	 * Bytes of the attached image. The clear button fills this with the JPEG encoding of the
	 * placeholder drawable rather than null.
	 */
	byte[]  img1 = null;
    ArrayList<byte[]> img=new ArrayList<>();
	boolean [] boolChangeImg;
	boolean boolChangeImg1=false;
	ImageView image1;
	int maxImage=3;
	TextView txtCountDown;
	String sDepositDoc="เอกสารมัดจำ";
    int DEPOSIT_LIST = 15;
    final String GET_DEPOSIT = "get_deposit";
    boolean isSave=false;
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
	Bitmap tmpBill=null;
	int maxRequiredSize=300;
	String s="";
	long timereceive=0;
	boolean isEditWht=false;
	String sq="";
	boolean reqLitecall=false;
	boolean isRefresh=false;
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
	String sInvSelect="";
	String gidReferenceOld="";
	String gidReferenceNew="";
	String sInvSelectQS="";
	String gidReferenceOldQS="";
	String gidReferenceNewQS="";
	boolean isEditDiscount=false;
	boolean bPercentFocus=false;

	final String DOC_RUNNING = "ProRuning";
	final String USE_RUNNING = "UseProRuning";
	boolean isSuccess=false;
	boolean isFw=false;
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

}
