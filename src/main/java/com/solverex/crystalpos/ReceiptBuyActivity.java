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
import java.text.DecimalFormat;
import java.util.ArrayList;

public class ReceiptBuyActivity extends AppCompatActivity {

	static final int PICK_CUSTOMER_REQUEST = 1;  // intent request code
	static final int SCAN_BARCODE = 2;
	static final int SCAN_MEMBER_BARCODE = 3;
	static final int SCAN_WALLET = 20;
	static final int METROSTYLE = 4;
	public static Handler mHandlerDel = new Handler();

	/**
	 * Set in onCreate together with ctx; both are static, so a newer instance of this activity
	 * overwrites the reference held for an older one.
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

	static Handler mHandlerCustomer;
	public static Handler mHandlerCustomerMetro;
	public static Handler mHandlerInvList;
	static Handler mHandlerItemDetails;
	static Handler mHandlerUnit;
	static String sCode;

	ImageView Metro;

	public static Handler mHandlerScanMore;
	static Handler mHandlerPaymentDetails
			,mHandlerPaymentDetailSave;

	static ContentValues cvTextItem;

	static final String RUN_WITH_HELPTIP_CLEAR_ALL_ITEM = "clear_all_item";
	static final String RUN_WITH_HELPTIP_CLEAR_1_ITEM = "clear_1_item";
	static final String RUN_WITH_HELPTIP_SAVE_TRANS = "save_trans";
	static Handler mHandlerHelpTip;

	private TextView txtCusName
			,txtCusBarcode;

	TextView txtErrorMsg, txtCountDown;
	ProgressBar gProdProgressBar;
	ImageView imgRefreshGProduct;
	LinearLayout llRequestGProduct;
	static   int   iSCAN = 2;

	/**
	 * Amount state for the receipt held per instance; the VAT rate starts at 7 and every other
	 * amount starts at zero.
	 */
	double dSumQty = 0, dTotalPaidAmt = 0, dTotalEarnedAmt = 0,
			dVATRate = 7, dVATAmt = 0, dTotalDiffDeposit = 0,
			dDiscountInvNumber = 0, dDiscountInvPercent = 0,
			dTotalNet = 0, dTotalWht = 0, dReceivedAmt = 0, dChangeAmt = 0,
			dTempAmt = 0, dDeposit = 0, dDepositBalance = 0, dDepVatRate = 0,
			dDiscountNumber = 0, dDiscountPercent = 0,
			dWhtNumber = 0, dWhtPercent = 0;

	int iMemRowCount = 0;
	/**
	 * Counts of received cash per banknote value, one counter for each of 1000, 500, 100, 50 and
	 * 20.
	 */
	int iReceived1000 = 0, iReceived500 = 0, iReceived100 = 0, iReceived50 = 0, iReceived20 = 0 ;
	int mDay, mMonth, mYear, intSelectedItem = 0;

	private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";
	private static Uri fileUri = null;
	Bundle bundleHelpTipSet = new Bundle();

	static Context ctx;
	static DecimalFormat dfRunning;

	String strToday, strXSactBook, strXSactSuffix, strMobilePosRefType ;
	static boolean isDownload = false ;

	ContentValues cvText ;

	int Image1;
	private Menu menu0;
	// Edit and Text View
	EditText  edtCUACC1;
	int intCUACCCount1 = 0, intCUACC_ReceiverBlockWidth = 0, intReceiverListTotalWidth = 0 ;
	boolean boolJustNewLine = true;
    boolean boolInclude = true, boolInVat = false;

	Handler handlerReport = new Handler();

	int CAMERA_CAPTURE = 11, SELECT_FILE = 12, CROPED_IMAGE_OK = 13, REQ_CODE_PICK_IMAGE = 14 ;
    boolean boolCemareOrGallery = false;
	ImageView image1;
	byte[] img1 = null;
	ArrayList<byte[]> img = new ArrayList<byte[]>();

	boolean boolChangeImg1 = false, boolChangeImg[], isLock ;
	int maxImage = 3, lastRunning, DEPOSIT_LIST = 15;
	final String GET_DEPOSIT = "get_deposit";
	/**
	 * Default label for the deposit document; getTranslateFromDb replaces it when the
	 * textDepositDoc row has non-empty text.
	 */
	String sDepositDoc = "เอกสารมัดจำ";
	int QR_PAYMENT = 16 ;
	String sq = "";
	boolean reqLitecall = false;

	double dAllWht = 0, dDcWht = 0, dWhtAfDc = 0;
	/**
	 * Failure counter shared by every run of SaveLoopRunnable; it returns to zero only when the
	 * attempts are given up.
	 */
	int intTrySavingCount = 0;
	boolean isImageFitToScreen = false;
	Bitmap tmpBill = null;
	int maxRequiredSize = 300;
	boolean isEditDiscount = false, isEditWht = false, isSave = false, isEditDiscountInv = false;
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
				if (Build.VERSION.SDK_INT >= 23) {
					// Runtime permissions exist from API 23; a result of 0 equals
					// PERMISSION_GRANTED, and the camera button checks the same storage permission
					// as the gallery button.
					if (getApplication().checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == 0) {
						cameraIntent();
					} else {
						boolCemareOrGallery = false;
						askForPermission("android.permission.READ_EXTERNAL_STORAGE", requestCode);
					}
				} else {
					cameraIntent();
				}
			} else if (id == R.id.imgSelectPhoto) {
				if (Build.VERSION.SDK_INT >= 23) {
					if (getApplication().checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == 0) {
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
	 * again before use. A null first cursor skips everything, including closing the translate
	 * helper.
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
			translate.close();
		}
	}

	private void checkCompanyProfile() {
		Cursor mCur;
		//check has company profile
		mCur = new dbCompany(this).getCompany();
		int count = 0;
		if(mCur!=null) count = mCur.getCount();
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

}
