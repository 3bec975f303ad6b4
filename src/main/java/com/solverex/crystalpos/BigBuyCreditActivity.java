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

/**
 * Most state here lives in instance fields shared between the click handlers, the message handlers
 * and the save loop, so totals change as a side effect of those callbacks.
 */
public class BigBuyCreditActivity extends AppCompatActivity {
	private TextView txtCusName;
	private TextView txtCusBarcode;
	private Menu menu0;
	ImageView image1;
	int Image1;
	boolean[] boolChangeImg;
	private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";
	private static Uri fileUri = null;
	static int iSCAN = 2;

	/**
	 * ctx and thisapp are static and are overwritten by each new instance in onCreate, so they
	 * point at the most recently created screen.
	 */
	static Context ctx;
	/**
	 * dSumQty and dTotalPaidAmt are running totals; the delete handler subtracts a removed row's
	 * quantity and quantity times price from them.
	 */
	double dSumQty = 0;
	double dTotalPaidAmt = 0;
	double dTotalEarnedAmt = 0;
	/**
	 * Starts at 7 but is replaced by the company VAT rate in onCreate unless the page is
	 * view-only.
	 */
	double dVATRate = 7;
	double dVATAmt = 0;
	double dTotalDiffDeposit = 0;
	double dReceivedAmt = 0;
	double dChangeAmt = 0;
	double dTempAmt = 0;

	double dDeposit = 0;
	double dDepositBalance = 0;
	double dDepVatRate = 0;

	double dDiscountNumber = 0;
	double dDiscountPercent = 0;
	double dWhtNumber = 0;
	/**
	 * Default withholding percentage; checkWht writes it into the WHT field only while the WHT row
	 * is visible.
	 */
	double dWhtPercent = 3;
	static AppCompatActivity thisapp;
	/**
	 * The delete handler uses this count minus one as the child index, so it removes the row at
	 * position iMemRowCount - 1 of the item table.
	 */
	int iMemRowCount = 0;
	String strXSactSuffix;
	String strXSactBook;
	String strMobilePosRefType;
	String strToday;
	int mYear;
	int mMonth;
	int mDay;
	int iReceived1000 = 0;
	int iReceived500 = 0;
	int iReceived100 = 0;
	int iReceived50 = 0;
	int iReceived20 = 0;
	ContentValues cvText;
	static ContentValues cvTextItem;
	int intSelectedItem = 0;
	Bundle bundleHelpTipSet = new Bundle();
	/**
	 * Public and static so other screens can post to it; OnclickSell and OnclickSellList each
	 * replace it, so the handler in use is whichever of them ran last.
	 */
	public static Handler mHandlerDel = new Handler();
	static Handler mHandlerPaymentDetails;
	static Handler mHandlerPaymentDetailSave;
	static Handler mHandlerItemDetails;
	static Handler mHandlerHelpTip;
	static Handler mHandlerUnit;
	static Handler mHandlerCustomer;
	public static Handler mHandlerCustomerMetro;
	public static Handler mHandlerScanMore;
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
	static DecimalFormat dfRunning;

	boolean boolInclude = true;
	Handler handlerReport = new Handler();

	// Receiver address list
	EditText edtCUACC1;
	int intCUACCCount1 = 0;
	int intCUACC_ReceiverBlockWidth = 0;
	int intReceiverListTotalWidth = 0;

	// Image attachments
	int CAMERA_CAPTURE = 11;
	int SELECT_FILE = 12;
	int CROPED_IMAGE_OK = 13;
	int REQ_CODE_PICK_IMAGE = 14;
	boolean boolCemareOrGallery = false;
	byte[] img1 = null;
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
	Bitmap tmpBill = null;
	int maxRequiredSize = 300;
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
			// The cursor and helper are closed only inside the non-null branch; a null first query
			// leaves nothing open here.
			cTran.close(); // close cursor
			dbTran.close();

		}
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

}
