/*
 * Runs an editable document screen. Line items live in a temporary table reached through
 * dbSemiFinishTemp, are redrawn into the tlInvItems table and are totalled with VAT and an
 * optional deposit. SaveTransaction then copies the head and items into dbSemiFinish under the
 * running number built by ResetXSactRunning. A QR scan supplies the MO reference that saving
 * requires. Nested dialogs for items, contacts and payment report back through static Handler
 * fields that the opening method assigns first, and they read the static ctx set in onCreate. The
 * global flag _Global.boolPageViewOnly switches many handlers to a read-only view of a saved
 * document.
 */
package com.solverex.crystalpos;

import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.text.ClipboardManager;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import org.json.JSONException;
import org.json.JSONObject;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.TableLayout;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import android.annotation.SuppressLint;
import android.database.DatabaseUtils;
import android.widget.TableRow;
import android.graphics.Color;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Base64;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import java.io.File;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import android.view.inputmethod.EditorInfo;
import java.text.NumberFormat;
import java.util.Locale;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import java.util.Iterator;

// Attached-image and deposit handling: picking, taking, rotating, resizing and saving
// photos, plus the deposit list and the payment dialog.
// setDeposit(double) and PaymentDetailsDialog are declared in other parts of this class.
public class ShopFloor_HaftInstant extends AppCompatActivity {
	
	/**
	 * Bundle keys for the dialog arguments and replies. The bundle builders and dialogs below
	 * write the same text as string literals ("barcode", "pdname", "payment_type" and so on), so a
	 * change to one of these values has to be made at those literals too.
	 */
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
	 * METROSTYLE is the request code for the product screens, and onActivityResult reloads the
	 * rows when one of them returns. SCAN_BARCODE and SCAN_MO_BARCODE are stored in iSCAN before a
	 * scan so the result can be told apart. PICK_CUSTOMER_REQUEST has the value 1, the same as the
	 * permission request code that askForPermission is given, but the two travel through different
	 * callbacks.
	 */
	static final int METROSTYLE = 4;
	static final int PICK_CUSTOMER_REQUEST = 1;
	static final int SCAN_BARCODE = 2;
	static final int SCAN_MO_BARCODE = 3;
	/**
	 * Same name as the literal that getTempFile and the gallery branch of onActivityResult use
	 * when they build the path themselves.
	 */
	private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";
	static String sCode;
	/**
	 * Static so the result handlers can reach it. galleryIntent points it at a fresh file under
	 * the Pictures directory, and the camera branch copies CameraAndGallery.fileUri1 into it. The
	 * gallery and crop results fall back to it when the returned intent carries no data Uri.
	 */
	private static Uri fileUri = null;

	/**
	 * Set in onCreate. The static nested dialogs use ctx for toasts, database helpers and content
	 * provider calls, and they pass thisapp to the error helper. They therefore depend on this
	 * activity having been created first, and a later instance overwrites both fields.
	 */
	static AppCompatActivity thisapp;
	//Set Handler
	static Handler mHandlerCustomer;
	/**
	 * Each dialog-facing handler is assigned by the method that opens its dialog, right before the
	 * dialog is shown, and the static dialog classes send their result Message to it. A dialog
	 * opened without that step would post to whatever handler an earlier opening left behind.
	 */
	static Handler mHandlerItemDetails;
	public static Handler mHandlerScanMore;
	static Handler mHandlerUnit;
	static Handler mHandlerPaymentDetails;
	static Handler mHandlerPaymentDetailSave;
	static Handler mHandlerHelpTip;
	
	/**
	 * Running totals. dSumQty and dTotalPaidAmt are sums over the rows of qty and of qty × price.
	 * dTotalDiffDeposit is the paid total less the deposit, and less dDiscountNumber in
	 * reCalculate and in the view-mode reload, floored at 0. dVATAmt and dTotalEarnedAmt follow
	 * from dVATRate and boolInclude. dTempAmt copies dTotalEarnedAmt as the amount checked against
	 * dReceivedAmt, and dChangeAmt is received minus dTempAmt.
	 */
	double dSumQty = 0; 
	double dTotalPaidAmt = 0;
	double dTotalEarnedAmt = 0;
	/**
	 * A percentage: 7 gives a divisor of 1.07 when prices include VAT.
	 */
	double dVATRate = 7;
	double dVATAmt = 0;
	double dTotalDiffDeposit = 0;
	double dReceivedAmt = 0;
	double dChangeAmt = 0;
	double dTempAmt = 0;
	/**
	 * Deposit applied to this document; setDeposit keeps it no higher than the paid total.
	 */
	double dDeposit = 0;
	//region for deposit
	double dDepositBalance = 0;
	/**
	 * Filled from the deposit list result: the remaining balance of the chosen deposit document
	 * and its VAT rate. clearDeposit sets both back to 0.
	 */
	double dDepVatRate = 0;
	
	/**
	 * Of these, only dDiscountNumber enters the totals here: reCalculate and the view-mode branch
	 * of ReloadAllItems subtract it after the deposit.
	 */
	double dDiscountNumber = 0;
	double dDiscountPercent = 0;
	double dWhtNumber = 0;
	double dWhtPercent = 3;
	
	
	/**
	 * Default texts for the item dialog, keyed by view id name; getTranslateFromDbItem hands the
	 * matching entry to genView as a fallback.
	 */
	static ContentValues cvTextItem;
	/**
	 * The pattern starts with a pad escape. ResetXSactRunning lifts any value from 0 to 99999 up
	 * to 100001 before formatting, so a fresh running part reads "100001".
	 */
	static DecimalFormat dfRunning;

	/****************************************************************************************
     *   End ITEM DETAILS Dialog
     *****************************************************************************************/
	static Context ctx;
	
	/**
	 * One-based row number of the row opened for editing, taken from the row tag.
	 */
	int intSelectedItem = 0;
	/**
	 * Seeded with today's date each time onClickDate opens the picker.
	 */
	int mYear, mMonth, mDay;
	public static Handler mHandlerDel = new Handler();
	/**
	 * One bundle is reused for every help-tip request. Values put into it, such as PARAM1 from
	 * DeleteItemWithTip, are therefore still there when Clear1Item reads them after the dialog
	 * confirms.
	 */
	Bundle bundleHelpTipSet = new Bundle();
	
	
	/**
	 * runAction switches on the same literal strings, so these values and those case labels must
	 * stay in step.
	 */
	static final String RUN_WITH_HELPTIP_SAVE_TRANS = "save_trans";
	static final String RUN_WITH_HELPTIP_CLEAR_ALL_ITEM = "clear_all_item";
	static final String RUN_WITH_HELPTIP_CLEAR_1_ITEM = "clear_1_item";
	
	
	private TextView txtCusName;
	private TextView txtCusBarcode;
	
	//Menu 
	private Menu menu0;
	/**
	 * Layout state for the receiver list that add1RecAddress builds. intCUACCCount1 is the number
	 * of address views ahead of the trailing EditText, and intCUACC_ReceiverBlockWidth comes from
	 * onWindowFocusChanged. intReceiverListTotalWidth is the width used on the last row after
	 * RedrawLayout, and boolJustNewLine records whether the last item placed started a new row.
	 */
	int intCUACCCount1 = 0;
	int intCUACC_ReceiverBlockWidth = 0;
	int intReceiverListTotalWidth = 0;
	boolean boolJustNewLine = true;
	EditText edtCUACC1;
	
	/**
	 * When true, item prices already contain VAT and the VAT is backed out of them; when false,
	 * VAT is added on top. onClickCheckInclude toggles it.
	 */
	boolean boolInclude = true;
	Handler handlerReport = new Handler();

	
	/**
     * The request code passed to the scanner: SCAN_BARCODE for a product barcode and
     * SCAN_MO_BARCODE for a member or customer barcode.
     */
	static int iSCAN = SCAN_BARCODE;
	
	/**
	 * Parts of the document number, set by ResetXSactRunning and shown in the header views.
	 * SaveTransaction reads the ref type, book and running back from those views.
	 */
	String strMobilePosRefType;
	
	String strXSactBook;
	String strXSactSuffix;
	String strToday;
	
	ImageView Metro;
	
	
	
	//Take Image(For Select From camera)
	//region Image
	int CAMERA_CAPTURE = 11;
	/**
	 * Request codes for the image and deposit flows. The switch in onActivityResult uses the
	 * literal values 11 to 15, with the field name in a comment, so changing a value here alone
	 * breaks the match.
	 */
	int SELECT_FILE = 12;
	//endregion
	ImageView image1;
	int CROPED_IMAGE_OK = 13;
	int REQ_CODE_PICK_IMAGE = 14;
	
	/**
	 * One-based image slot chosen in OnclickTakePhoto; 1, 2 and 3 map to the main, customer and
	 * transfer image columns of the temporary head. It is 0 after a confirmed save.
	 */
	int Image1;

	/**
	 * Records which picker to open once the storage permission is granted: true for the gallery,
	 * false for the camera.
	 */
	boolean boolCemareOrGallery = false;
	/**
	 * Holds the JPEG bytes of the image currently being worked on.
	 */
	byte[] img1=null;
	/**
	 * One entry per slot, maxImage in all, filled with null by setImageDefault; boolChangeImg
	 * marks the slots whose bytes were set in this session.
	 */
	ArrayList<byte[]> img = new ArrayList();
	boolean[] boolChangeImg = null;
	boolean boolChangeImg1=false;
	int maxImage =3;

	
	/**
	 * DEPOSIT_LIST is the request code for DepositListActivity. GET_DEPOSIT has the same text as
	 * the extra key that onClickDepositList puts, which writes the literal.
	 */
	int DEPOSIT_LIST = 15;
	final String GET_DEPOSIT = "get_deposit";
	//Translate Global
	String sDepositDoc = "เอกสารมัดจำ";
	//endregion
	//region Customer Detail
	ContentValues cvText;

	/**
	 * Flipped at the end of every SwitchEncrypt call, so afterwards it holds the opposite of the
	 * state just applied. setupEncrypt presets it with this in mind before it calls SwitchEncrypt.
	 */
	boolean isLock = false;
	int lastRunning = 0;
	/**
	 * Counts failed save attempts for SaveLoopRunnable and is reset to 0 when the runnable gives
	 * up.
	 */
	int intTrySavingCount = 0;

	// Retries saving every second; after repeated failures asks the user to save again
	private Runnable SaveLoopRunnable = new Runnable() {
		@Override
		public void run() {
			// SaveTransaction returns 0 or less whenever nothing was fully saved: in view-only
			// mode, with no items, after a failed insert, or when the head has no MO reference.
			// Each of these results takes the retry path. On success SaveTransaction has already
			// finished the activity.
			if (SaveTransaction() <= 0) {
				// Post-increment trace: the first failure sees 0 and schedules a retry, and the
				// second sees 1 and retries. The third sees 2, which is greater than 1, so the
				// counter returns to 0 and the retry message shows. That makes three attempts per
				// start.
				if (intTrySavingCount++ > 1) {
					intTrySavingCount = 0;
					Toast.makeText(getApplicationContext(), R.string.please_retry_save_again,
							Toast.LENGTH_LONG).show();
				} else {
					// Reposts on the looper of the running thread. The runnable is first posted
					// from the UI thread, so the retries stay there too.
					new Handler(Looper.myLooper()).postDelayed(this, 1000);
				}
			}
		}
	};

	boolean isImageFitToScreen = false;
	//endregion
	Bitmap tmpBill = null;
	int maxRequiredSize = 300;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);

		setContentView(R.layout.activity_shop_floor_semi);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        setTitle("ใบรับสินค้ากึ่งสำเร็จรูป");
		
		// Both must be set before any nested dialog or the date picker runs, since those read ctx.
		ctx = this;
		thisapp = this;

		// Creates the image slot list and change flags on first use; OnclickTakePhoto and
		// setImgBill index into them.
		setImageDefault();
		// When the company table is empty this shows a dialog, and the rest of onCreate still runs
		// underneath it.
		checkCompanyProfile();
		
		// cvText has to exist before getTranslateFromDb, which passes cvText.getAsString(rId) for
		// every row.
		setCvTextDefault();
		getTranslateFromDb();
		
		Metro = (ImageView) findViewById(R.id.MetroProduct);
		
		// dfRunning must be built before ResetXSactRunning formats the running number with it.
		dfRunning = new DecimalFormat("*0####0");
		setMoney();
		ResetXSactRunning();

	}

	/**
	 * The keys are view id resource names. getTranslateFromDb and OnclickTakePhoto look up the
	 * entry whose name matches a translation row or header and pass it to genView as the default
	 * text.
	 */
	private void setCvTextDefault(){
		cvText = new ContentValues();
		cvText.put("editMoney", "ใส่จำนวนเงินที่ลูกค้าชำระ");
		cvText.put("txtChangeAmt", "ทอน :");
		cvText.put("textDepositDoc",  "เอกสารมัดจำ");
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
	 * Applies the CREDIT_ACTIVITY translation rows for the user's language to the views on this
	 * screen. Each row names a view id, a text and a type, and genView receives the view, the text
	 * and the matching cvText default. When the language has no rows, or fewer than 27, the set is
	 * regenerated and queried again before the rows are applied.
	 */
	private void getTranslateFromDb(){

		String activity = "CREDIT_ACTIVITY";
		String sLang = new dbUserProfile(this).getMyLanguage();
		dbTranslate dbT = new dbTranslate(this);
		Cursor cursor = null;
		cursor = dbT.getAllItemFromActivity(activity, sLang);
		if(cursor != null){
			cursor.moveToFirst();
			int rowCount = cursor.getCount();
			if (rowCount > 0) {
				// Example: with 12 rows found, genTextFromActivityCredit and
				// genEmptyTextActivityCredit run, the old cursor is closed, and the new count
				// replaces 12 before the loop.
				if (rowCount< 27) {
					dbT.genTextFromActivityCredit(null);
					dbT.genEmptyTextActivityCredit(sLang);
					cursor.close();
					//new get cursor
					cursor = dbT.getAllItemFromActivity(activity, sLang);
					cursor.moveToFirst();
					rowCount = cursor.getCount();
				}
				for (int i = 0; i < rowCount; i++) {

					String rId = cursor.getString(cursor.getColumnIndex("s_translate_item_r_id"));
					String strItem = cursor.getString(cursor.getColumnIndex("s_translate_item_text"));
					String strType = cursor.getString(cursor.getColumnIndex("s_translate_item_type"));
					// getIdentifier returns 0 for a name with no id in this app, so rows for views
					// that do not exist here are skipped.
					int rid = getResources().getIdentifier(rId, "id", getPackageName());
					if (rid > 0) {
						View view = getWindow().getDecorView();
						dbT.genView(this, view, rid, strItem, strType, rId, sLang, activity, cvText.getAsString(rId));
						// Keeps the translated label of the deposit document field; an empty text
						// leaves the default in sDepositDoc.
						if(rid == R.id.textDepositDoc && !strItem.isEmpty()){
							sDepositDoc = strItem;
						}
					}
					cursor.moveToNext();
				}
			}else{
				// Zero rows: the same regeneration as above, after which the fresh cursor is read
				// in full.
				dbT.genTextFromActivityCredit(null);
				dbT.genEmptyTextActivityCredit(sLang);
				cursor.close();
				//new get cursor
				cursor = dbT.getAllItemFromActivity(activity, sLang);
				if(cursor != null) {
					cursor.moveToFirst();
					rowCount = cursor.getCount();
					for (int i = 0; i < rowCount; i++) {

						String rId = cursor.getString(cursor.getColumnIndex("s_translate_item_r_id"));
						String strItem = cursor.getString(cursor.getColumnIndex("s_translate_item_text"));
						String strType = cursor.getString(cursor.getColumnIndex("s_translate_item_type"));
						int rid = getResources().getIdentifier(rId, "id", getPackageName());
						if (rid > 0) {
							View view = getWindow().getDecorView();
							dbT.genView(this, view, rid, strItem, strType, rId, sLang, activity, cvText.getAsString(rId));
							if(rid == R.id.textDepositDoc && !strItem.isEmpty()){
								sDepositDoc = strItem;
							}
						}
						cursor.moveToNext();
					}
				}

			}

			// Closes whichever cursor was read last; the cursor that was replaced by a re-query is
			// closed before that re-query.
			cursor.close();
			dbT.close();
		}
	}

	
	/**
	 * Counts the company rows, and a null cursor counts as zero. With no rows it offers to open
	 * Company2Activity ("Yes") or to close this screen ("No").
	 */
	private void checkCompanyProfile() {
		boolean hasCompany = true;
		
		dbCompany dbC = new dbCompany(this);
		Cursor cCompany = dbC.getCompany();
		
		int countCompany = 0;
		if (cCompany != null) {
			countCompany = cCompany.getCount();
		}
		if (cCompany != null) cCompany.close();
		dbC.close();
		
		if (countCompany <= 0) {
			hasCompany = false;
		}
		
		if (!hasCompany) {
			
			// The dialog does not block onCreate: the code after checkCompanyProfile runs before
			// either button is pressed.
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			    @Override
			    public void onClick(DialogInterface dialog, int which) {
			        switch (which){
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
			
			LayoutInflater layoutInflater = getLayoutInflater();
			View alertView = layoutInflater.inflate(R.layout.alert_dialog_warning, null);
			
			AlertWarningDialog awd = new AlertWarningDialog(this, "ALERT_HAS_COMPANY", alertView);
			awd.setsDetail1("กรุณา Download หรือ กรอกข้อมูล Company profile");
			awd.setShowImage(false);
			awd.setTextFromDb();

	    	awd.setPositiveButton("Yes", dialogClickListener)
	    				.setNegativeButton("No", dialogClickListener)
		    			.show();
		}
	}
	
	//GoTo Product Page
	public void OnclickSell(View v){
			// Guarded by the view-only flag, like the other editing actions on this screen.
			if (!_Global.boolPageViewOnly){	
				Intent i = new Intent(this,ProductMetro.class);
				i.putExtra("SelectProduct", "ProductMetro");
				i.putExtra("ThirdProduct", "Product");
				// The request code METROSTYLE lets the product result be told apart from the
				// other request codes in onActivityResult.
				startActivityForResult(i, METROSTYLE);
				// These globals are set after the launch call. startActivityForResult only queues
				// the launch, so they are in place before the product screen runs.
				_Global.boolPageProduct = false;
				CrystalPosConstants.intPageProduct = 23;
				}else{
					Toast.makeText(this,"Page View Only", Toast.LENGTH_SHORT).show();
					}								
	}
	
	public static Handler mHandlerCustomerMetro;
	
	//GoTo Customer Metro Page
	public void OnclickCusMetro(View v){	
		// Opens CustomerMetro and then installs mHandlerCustomerMetro, which refreshes the MO
		// reference header on any message.
		if (!_Global.boolPageViewOnly){	

			Intent intent = new Intent(getApplicationContext(), CustomerMetro.class);
			intent.putExtra("SelectCustomer", "SelectMetroCredit");
			intent.putExtra("FirstCustomer", "Customer");
			startActivity(intent);
			
			// Assigned after startActivity. The new activity starts only once this click handler
			// returns, so the handler is in place before that screen can send to it.
			mHandlerCustomerMetro = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					RefreshHeader();
				}
			};
			
			}else{
				Toast.makeText(this,"Page View Only", Toast.LENGTH_SHORT).show();
				}				
	
		}
	
	/**
	 * Lets the user pick the document date and clamps it to the range from 60 days before to 7
	 * days after the device date. CheckChangeDate then lifts the date to the company start date if
	 * it falls earlier.
	 */
	public void onClickDate(View v){
		  		
				if (!_Global.boolPageViewOnly){
					
					final TextView txtdate = (TextView) v;
					// The picker always opens on today's date, because these fields are reset here
					// before the dialog is built. The values stored at the end of onDateSet are
					// overwritten on the next open.
					Calendar c = Calendar.getInstance();
		            mYear = c.get(Calendar.YEAR);
		            mMonth = c.get(Calendar.MONTH);
		            mDay = c.get(Calendar.DAY_OF_MONTH);
		           _Global.ToDate1(strToday, null, null);

		            DatePickerDialog dpdDate = new DatePickerDialog(ctx, new DatePickerDialog.OnDateSetListener() {
		                @Override
		                public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {

		                    Calendar calendar = Calendar.getInstance();
		                    calendar.set(Calendar.YEAR, selectedYear);
		                    calendar.set(Calendar.MONTH, selectedMonth);
		                    calendar.set(Calendar.DAY_OF_MONTH, selectedDay);

		                    // dd-MM-yyyy text of the picked day. It is also converted to database
		                    // format for the range checks below.
		                    String dateStr9_12 = _Global.toInputDateFormat(calendar.getTime(), null, null);

		                    TextView txtDate = (TextView) findViewById(R.id.textXSactDate);
		                    String sDateDb = _Global.toDbDateFormat(dateStr9_12,null,null);
		                    //กำหนดช่วง ให้ เลือก วันที งเก่าได้ 60 วัน งไหม่ ได้ 7 วัน นับจาก วันของเครื่อง
                            Calendar CalendarBeforDate = Calendar.getInstance();
                            // Both bounds come from the device clock at the moment the date is
                            // set. They are formatted and converted the same way as the picked
                            // date, so date1BeforDate2 compares like with like.
                            Calendar CalendarNextDate = Calendar.getInstance();
                            CalendarBeforDate.add(Calendar.DATE, -60); // 60 วันย้อนหลัง
                            CalendarNextDate.add(Calendar.DATE,7);// 7 วันข้างหน้า

                            Date dateStrBeforDate = CalendarBeforDate.getTime();
                            Date dateStrNextDate = CalendarNextDate.getTime();
                            SimpleDateFormat dfLocalTime9_12BefordDay = new SimpleDateFormat("dd-MM-yyyy");
                            String dateStr9_12BeforDay = dfLocalTime9_12BefordDay.format(dateStrBeforDate);
                            String dateStr9_12NextDayDay = dfLocalTime9_12BefordDay.format(dateStrNextDate);
		   		             //แปลง วันที่ ให้เป็น type DB
                             String sDateDb9_12BeforDay = _Global.toDbDateFormat(dateStr9_12BeforDay,null,null);
                             String sDateDb9_12NextDayDay = _Global.toDbDateFormat(dateStr9_12NextDayDay,null,null);
                            ValidateFuction dateBeforDate = new ValidateFuction(ctx);
                            // The outer test checks that the lower bound comes before the picked
                            // date, and the inner test that the picked date comes before the upper
                            // bound. Example: a date 10 days ahead fails the inner test, so the
                            // field shows the date 7 days ahead with a warning. A date 90 days
                            // back fails the outer test, so the field shows the date 60 days back.
                            if(dateBeforDate.date1BeforDate2(sDateDb9_12BeforDay,sDateDb)){
                                if(dateBeforDate.date1BeforDate2(sDateDb,sDateDb9_12NextDayDay)){
		                    txtdate.setText(dateStr9_12);
                                }else{
                                    txtdate.setText(dateStr9_12NextDayDay);
                                    Toast.makeText(ctx,"วันที่ ที่ใส่มาเป็นวันที่ล่วงหน้าเกิน 7 วันไม่ได้",
                                        Toast.LENGTH_LONG).show();
                                }

                            }else{
                               txtdate.setText(dateStr9_12BeforDay);
                               Toast.makeText(ctx,"วันที่ ที่ใส่มาเป็นวันที่ย้อนหลังเกิน 60 วันไม่ได้",
                                 Toast.LENGTH_LONG).show();
                            }
                             // Runs after every pick, including a clamped one, and reads the date
                             // back from textXSactDate.
                             CheckChangeDate();
                            //set day, month, year
		                       mDay = selectedDay;
                               mMonth = selectedMonth;
                               mYear = selectedYear;
		                }
		            }, mYear, mMonth, mDay);
		            dpdDate.show();

		        }else{
					Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
				}


	}  
	// Keeps the shown date from falling before the company's start date
	private void CheckChangeDate(){
		// Reorders the shown dd-MM-yyyy text into yyyy-MM-dd by reversing its three dash-separated
		// parts. Text with fewer than three parts leaves an empty string, which fails to parse, so
		// the date is left as shown.
		TextView TextView1 = (TextView) findViewById(R.id.textXSactDate);
		String strDateShow = TextView1.getText().toString();
		String[] arrDate = strDateShow.split("-");
		String strDateShowDB ="";
		if(arrDate.length >=3 ) {
			strDateShowDB = arrDate[2] + "-" + arrDate[1] + "-" + arrDate[0];
		}

		dbCompany dbC = new dbCompany(ctx);
		Cursor cursorC = dbC.getCompany();
		String strDate = cursorC.getString(cursorC.getColumnIndex("s_company_cal_date"));
		// Only a 10-character company start date, the length of yyyy-MM-dd, is compared.
		if(strDate.length() ==10){
		  SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	      try {
	        java.util.Date Date1 = df.parse(strDate);
			java.util.Date Date2 = df.parse(strDateShowDB);
		    // When the company start is later than the shown date, the field is replaced by the
		    // start date and a toast warns. A ParseException on either side leaves the field
		    // unchanged.
		    if(Date1.getTime() > Date2.getTime()){
				  TextView1.setText(_Global.toInputDateFormat(Date1,Calendar.YEAR,null));
				 Toast.makeText(ctx,"วันที่เลือกน้อยกว่าวันเริ่มใช้ระบบ",
					Toast.LENGTH_LONG).show();
				
				}

	     } catch (ParseException e) {
	     }
			
		 }
	}

	/**
	 * Switches between VAT-inclusive and VAT-exclusive totals and rebuilds the rows, which
	 * recomputes the totals from the temporary table. In view-only mode the checkbox is disabled
	 * instead.
	 */
	public void onClickCheckInclude(View v){

		final CheckBox CheckBoxinclude = (CheckBox) findViewById(R.id.CheckInclude);
		final TextView TextViewNameVAT = (TextView) findViewById(R.id.txtNameVat) ;

		if (!_Global.boolPageViewOnly){

			if (CheckBoxinclude.isChecked()) {

				boolInclude = true;
				RefreshAllItems();
			}else{

				boolInclude = false;
				RefreshAllItems();
			}
		}else{
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
			CheckBoxinclude.setEnabled(false);
		}
	}


    /**
     * action_done and the edit-mode action_print run the same checks before saving. The device
     * must use automatic time, and the document date must not come before the system start date;
     * otherwise warrningDate asks what to do. In view-only mode, action_print produces the PDF of
     * the saved document instead.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }else if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.action_about) {
            About();
            return true;
        }else if (id == R.id.action_done) {
            if (_Global.boolPageViewOnly==false){
                // When checkAutomaticTimeOnly returns false, nothing else happens for this item.
                if (ValidateAutomaticTime.checkAutomaticTimeOnly(this)) {
                    dbCompany db = new dbCompany(this);
                    String startDate = db.getStartDateSystem();
                    db.close();

                    TextView textXSactDate = (TextView) findViewById(R.id.textXSactDate);
                    String XsactDate = _Global.toDbDateFormat(textXSactDate.getText().toString(), null, null);

                    ValidateFuction validateFuction = new ValidateFuction(this);
                    // Both dates are in database format. A start date after the document date
                    // leads to the warning dialog.
                    if (validateFuction.date1BeforDate2(startDate, XsactDate)) {
                        SaveTransactionWithTip();
                    } else {
                        warrningDate();
                    }
                }
            }else{
                Toast.makeText(this,"Page View Only",Toast.LENGTH_SHORT).show();
            }
            return true;
        } else if(id == R.id.action_clear){
            if (_Global.boolPageViewOnly==false){
                ClearAllItemWithTip();
            }else {
                Toast.makeText(this,"Page View Only",Toast.LENGTH_SHORT).show();
            }
            return true;
        } else if(id == R.id.action_helptip){
            // Positive stores 0, which RunByHelpTip reads as "show tips"; negative stores 1, which
            // makes actions run straight away. The value goes both to the cookie table for the
            // user and to _Global, and then setupHelpTip redraws the icon.
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String helpTipValue = "1";
                    dbCookie db = new dbCookie(ctx);
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            helpTipValue = "0";
                            db.setHelpTip(_Global.getUserEmail(),Integer.parseInt(helpTipValue));
                            _Global.setHelpTip(Integer.parseInt(helpTipValue));
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            helpTipValue = "1";
                            db.setHelpTip(_Global.getUserEmail(),Integer.parseInt(helpTipValue));
                            _Global.setHelpTip(Integer.parseInt(helpTipValue));
                            break;
                    }
                    setupHelpTip();
                }
            };
            String sMsg = "แจ้งเตือน\n" +
                          "1.เมื่อทำการ save\n" +
                          "2.เมื่อทำการลบรายการ";
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(sMsg).setPositiveButton("เตือน", dialogClickListener)
                    .setNegativeButton("ไม่เตือน", dialogClickListener).show();
            return true;
        }else if(id == R.id.action_sign_in){
            SignIn();
            return true;
        }else if(id == R.id.action_sign_up){
            SignUp();
            return true;
        }else if(id == R.id.action_sign_out){
            SignOut();
            return true;
        }else if(id == R.id.action_print) {
            // View mode: the document number comes from the first view item row, and the book and
            // gid come from the view head. Printing needs rows in both cursors.
            if (_Global.boolPageViewOnly == true){
                dbSemiFinishTemp db = new dbSemiFinishTemp(this);
                Cursor cursor = db.getPOSItemsView();
                if (cursor.getCount() > 0) {
                    String strDocumentNumber = cursor.getString(cursor.getColumnIndex("s_semi_item_head_internal_number"));
                    Cursor cursorSemi = db.getPOSHead();
                    if (cursorSemi.getCount() > 0) {
                        dbDocument dbDoc = new dbDocument(this);
                        String strBook = cursorSemi.getString(cursorSemi.getColumnIndex("s_book"));
                        String strGid = cursorSemi.getString(cursorSemi.getColumnIndex("s_gid"));

                        dbSemiFinish dbSemi = new dbSemiFinish(this);
                        dbSemi.updateHeaderByGid(strGid);

                        String strDocument = dbDoc.getDocument(strGid);
                        RequestDocumentCloudPrint requestDocumentCloudPrint = new RequestDocumentCloudPrint();

                        // A null stored document or an empty one triggers a download of the PDF; a
                        // non-empty one is saved from what is stored.
                        if (strDocument == null) {
                            requestDocumentCloudPrint.DownloadPdf(this, strDocumentNumber, "SEM", strBook, strGid, "pdf");
                        } else if (!strDocument.isEmpty()) {
                            requestDocumentCloudPrint.savepdf(this, strGid);
                        } else {
                            requestDocumentCloudPrint.DownloadPdf(this, strDocumentNumber, "SEM", strBook, strGid, "pdf");
                        }
                    }
                }
            }else {
                // Edit mode: printing saves the transaction, going through the same checks as
                // action_done.
                if (ValidateAutomaticTime.checkAutomaticTimeOnly(this)) {
                    dbCompany db = new dbCompany(this);
                    String startDate = db.getStartDateSystem();
                    db.close();

                    TextView textXSactDate = (TextView) findViewById(R.id.textXSactDate);
                    String XsactDate = _Global.toDbDateFormat(textXSactDate.getText().toString(), null, null);

                    ValidateFuction validateFuction = new ValidateFuction(this);
                    if (validateFuction.date1BeforDate2(startDate, XsactDate)) {
                        SaveTransactionWithTip();
                    } else {
                        warrningDate();
                    }
                }
            }
        }else if(id == R.id.action_lock) {
            SwitchEncrypt();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Offers three choices: Yes saves anyway through the help-tip flow, No closes the dialog, and
     * "edit" opens Company2Activity so the start date can be changed.
     */
    private void warrningDate(){
        View content = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);

        AlertWarningDialog alertWarningDialog = new AlertWarningDialog(this,"ALERT_DOC_START_DATE",content);
        alertWarningDialog.setsDetail1("วันที่ทำรายการน้อยกว่าวันที่เริ่มระบบ");
        alertWarningDialog.setsHeader("Warrning");
        alertWarningDialog.setShowImage(false);
        alertWarningDialog.setTextFromDb();

        alertWarningDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                SaveTransactionWithTip();
            }
        });

        alertWarningDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.cancel();
            }
        });

        alertWarningDialog.setNeutralButton("edit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent newIntent = new Intent(getApplicationContext(), Company2Activity.class);
                startActivity(newIntent);
                dialog.cancel();
            }
        });

        alertWarningDialog.show();
    }

    /**
     * After the back navigation, the view-only flag is cleared and the temporary view data reset,
     * so the next screen opened starts in edit mode.
     */
    public void onBackPressed() {
        super.onBackPressed();
        _Global.boolPageViewOnly = false;
        dbSemiFinishTemp db = new dbSemiFinishTemp(this);
        db.resetView();
    }


    private void SignIn() {
        Intent callSubActivity = new Intent(this, SignInActivity.class);
        startActivity(callSubActivity);
    }

    private void SignUp() {
        Intent callSubActivity = new Intent(this, SignUpActivity.class);
        startActivity(callSubActivity);
    }

    /**
     * Signs out through the helper and then opens MainActivity.
     */
    private void SignOut() {
        CsgProviderHelper appHelper = new CsgProviderHelper();
        appHelper.SignOut(this);
        Intent callSubActivity = new Intent(this, MainActivity.class);
        startActivity(callSubActivity);
    }

    private void About() {
        Intent callSubActivity = new Intent(this, AboutActivity.class);
        startActivity(callSubActivity);
    }
    /**
     * Opens the store page of the barcode scanner app through a market: Uri. Without an app that
     * handles that scheme, startActivity throws ActivityNotFoundException.
     */
    private void InstallZXingFromPlayStore() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse("market://details?id=com.google.zxing.client.android");
        intent.setData(uri);
        startActivity(intent);
    }

    public void ClickCustomerLookup(android.view.View imageButton) {
        Toast.makeText(getApplicationContext(), "customer lookup", Toast.LENGTH_LONG).show();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    /**
     * The free width for receiver items is the block width less its label. It is taken once the
     * window has focus and the views have been measured.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        RelativeLayout relaCUACCreceiver = (RelativeLayout) this.findViewById(R.id.relaCUACCreceiver);
        TextView textXSactDateLabel = (TextView) this.findViewById(R.id.textCUACCLabel);
        intCUACC_ReceiverBlockWidth = relaCUACCreceiver.getWidth() - textXSactDateLabel.getWidth();
    }
    /**
     * Flows the children of llCUACCList1 into rows. Each child after the first is placed END_OF
     * the one before it. Once the running width would exceed the padded container width, the child
     * starts a new row, and from then on each child is also placed BELOW the first child of the
     * row above. Example: with a width of 300 and children 120, 100 and 110 wide, 120 fits, 220
     * fits, and 330 exceeds 300, so the third child opens a second row below the first.
     */
    protected void RedrawLayout() {
        //-- display address name
        RelativeLayout llCUACCList1 = (RelativeLayout) this.findViewById(R.id.llCUACCList1);
        int desiredWidth = llCUACCList1.getMeasuredWidth() - (llCUACCList1.getPaddingLeft() + llCUACCList1.getPaddingRight());

        int intTotalUiWidth = 0;
        TextView tvABLast;
        int iLastID;

        //-- first item of the previous row; items on later rows are placed below it
        TextView ll = null;
        // With a single child, the trailing EditText alone, the layout is left as it is.
        if (llCUACCList1.getChildCount() > 1) {
            tvABLast = (TextView) llCUACCList1.getChildAt(0);
            for (int i = 0; i < llCUACCList1.getChildCount(); i++) {
                RelativeLayout.LayoutParams loparmsR1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                // measure(0, 0) asks for the unconstrained natural width, so the children's widths
                // can be summed.
                llCUACCList1.getChildAt(i).measure(0, 0);
                int tvN_Width = llCUACCList1.getChildAt(i).getMeasuredWidth();

                if (i == 0) {
                    intTotalUiWidth += tvN_Width;
                } else {
                    iLastID = llCUACCList1.getChildAt(i - 1).getId();
                    loparmsR1.addRule(RelativeLayout.END_OF, iLastID);
                    int intTotalWidth = intTotalUiWidth + tvN_Width;

                    //-- Test if greater than measured width
                    if (intTotalWidth > desiredWidth) {
                        boolJustNewLine = true;

                        //-- add a new line
                        TextView tvRowFirst;
                        if (i == llCUACCList1.getChildCount() - 1) {
                            tvRowFirst = (EditText) llCUACCList1.getChildAt(i);
                        } else {
                            tvRowFirst = (TextView) llCUACCList1.getChildAt(i);
                        }
                        intTotalWidth = tvN_Width;
                        loparmsR1.removeRule(RelativeLayout.END_OF);
                        // ll takes the first child of the row just closed, and tvABLast becomes
                        // the first child of the new row.
                        ll = tvABLast;
                        tvABLast = tvRowFirst;
                    } else {
                        boolJustNewLine = false;
                    }
                    if (ll != null) {
                        loparmsR1.addRule(RelativeLayout.BELOW, ll.getId());
                    }
                    intTotalUiWidth = intTotalWidth;
                }
                llCUACCList1.getChildAt(i).setLayoutParams(loparmsR1);
            }
            // Shows the most recent address view. add1RecAddress adds each one hidden, just before
            // the EditText, which is the last child.
            llCUACCList1.getChildAt(llCUACCList1.getChildCount() - 2).setVisibility(View.VISIBLE);
        }

        // Width taken by the last row; setEditTextPosition uses it to decide whether the EditText
        // still fits beside it.
        intReceiverListTotalWidth = intTotalUiWidth;
    }

    /**
     * Acts only when the last redraw did not open a new row. It places the EditText after the last
     * address view, or below it when adding its measured width to intReceiverListTotalWidth would
     * overflow the container.
     */
    protected void setEditTextPosition() {
        if (boolJustNewLine == false) {
            RelativeLayout llCUACCList1 = (RelativeLayout) this.findViewById(R.id.llCUACCList1);
            int desiredWidth = llCUACCList1.getMeasuredWidth() - (llCUACCList1.getPaddingLeft() + llCUACCList1.getPaddingRight());

            TextView tvABLast;
            if (llCUACCList1.getChildCount() > 1) {
                tvABLast = (TextView) llCUACCList1.getChildAt(llCUACCList1.getChildCount() - 2);
                EditText tvChild = (EditText) llCUACCList1.getChildAt(llCUACCList1.getChildCount() - 1);
                RelativeLayout.LayoutParams loparmsR1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                //-- ADJUST POSITION OF TEST EDIT BOX

                tvChild.measure(0, 0);
                int intTotalWidth = intReceiverListTotalWidth + tvChild.getMeasuredWidth();
                if (intTotalWidth > desiredWidth) {
                    //-- add a new line
                    loparmsR1.addRule(RelativeLayout.BELOW, tvABLast.getId());
                } else {
                    loparmsR1.addRule(RelativeLayout.END_OF, tvABLast.getId());
                    // Matching the top of the previous view keeps the EditText on the same line.
                    loparmsR1.topMargin = tvABLast.getTop();
                }
                tvChild.setLayoutParams(loparmsR1);

            }
        }
    }
    /**
     * Adds one trimmed address view at index intCUACCCount1, so it lands before the trailing
     * EditText, and clicking the view removes it and decrements the count. Layout is redone in a
     * posted RedrawLayout because the new view has to be attached before it can be measured. The
     * input field is then reset to a single space.
     */
    private void add1RecAddress(String sData) {
        final RelativeLayout fLayout1 = (RelativeLayout) this.findViewById(R.id.llCUACCList1);

        final TextView tv = new TextView(this);
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lparams.setMargins(6, 0, 0, 0);
        tv.setLayoutParams(lparams);
        tv.setVisibility(View.GONE);
        // RelativeLayout rules refer to ids, so each new view takes an id from the clock.
        tv.setId((int) System.currentTimeMillis());
        tv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                intCUACCCount1--;
                RelativeLayout layout = (RelativeLayout) v.getParent();
                layout.removeView(v);

                fLayout1.post(new Runnable() {
                    public void run() {
                        RedrawLayout();
                    }
                });
            }
        });
        tv.setText(sData.trim());
        tv.setBackground(getResources().getDrawable(R.drawable.csg_enabled_input_border));
        fLayout1.addView(tv, intCUACCCount1++);

        fLayout1.post(new Runnable() {
            public void run() {
                RedrawLayout();
            }
        });

        edtCUACC1.setText(" ");
    }

    /**
     * Pastes clipboard text into a view: a TextView has its text replaced, and an EditText gets
     * the text inserted at the cursor. Only the first clip item is read, and a clipboard without
     * text changes nothing.
     */
    public void paste(View view, boolean isTextView) {
        EditText editText;

        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard.getText() != null) {
                if (isTextView) {
                    TextView tv = (TextView) view;
                    tv.setText(clipboard.getText());
                } else {
                    editText = (EditText) view;
                    editText.getText().insert(editText.getSelectionStart(), clipboard.getText());
                }
            }
        } else {
            // Gets a handle to the clipboard service.
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = clipboard.getPrimaryClip();
            if (clip != null) {
                android.content.ClipData.Item item = clip.getItemAt(0);
                if (item.getText() != null) {
                    if (isTextView) {
                        TextView tv = (TextView) view;
                        tv.setText(item.getText());
                    } else {
                        editText = (EditText) view;
                        editText.getText().insert(editText.getSelectionStart(), item.getText());
                    }
                }
            }
        }
    }
    /**
     * After getLockTrx, isLock is preset to the opposite of the flag iEncryptTrx. The
     * SwitchEncrypt call that follows therefore re-applies the saved state rather than flipping
     * it. Trace: "1" gives isLock false, so SwitchEncrypt shows the lock icon, writes "1" and
     * leaves isLock true.
     */
    private void setupEncrypt() {
        dbCookies db = new dbCookies(this);
        db.getLockTrx();
        db.close();

        if(_gb.iEncryptTrx.equalsIgnoreCase("1")){
            isLock = false;
        }else{
            isLock = true;
        }

        SwitchEncrypt();
    }

    /**
     * Needs optionsMenu from onCreateOptionsMenu. When unlocked it shows the lock icon and stores
     * "1"; when locked it shows the unlock icon and stores "0". The same value goes to the cookie
     * table and to iEncryptTrx, and then isLock is inverted.
     */
    private void SwitchEncrypt() {
        dbCookies db = new dbCookies(this);

        final MenuItem alarmMenuItem = optionsMenu.findItem(R.id.action_lock);
        if (!isLock) {
            alarmMenuItem.setIcon(getResources().getDrawable(R.drawable.lock));
            db.setString("is_encrypt", "1");
            _gb.iEncryptTrx = "1";
        } else {
            alarmMenuItem.setIcon(getResources().getDrawable(R.drawable.unlock));
            db.setString("is_encrypt", "0");
            _gb.iEncryptTrx = "0";
        }

        db.close();
        isLock = !isLock;
    }

    private Menu optionsMenu;
    /**
     * The menu is inflated only in edit mode, so menu0 and optionsMenu stay unset in view-only
     * mode. SwitchEncrypt, SwitchHelpTip and setupHelpTip read them, so they work only after this
     * has run with edit mode on.
     */
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (_Global.boolPageViewOnly==false) {
            getMenuInflater().inflate(R.menu.menu_edit, menu);
            // setupEncrypt and setupHelpTip both look up items in this menu, so the fields are
            // assigned before they run.
            optionsMenu = menu0 = menu;
            optionsMenu.findItem(R.id.action_lock).setVisible(true);
            setupEncrypt();

            setupHelpTip();
        }
        return true;
    }
    /**
     * Clears the received amount and the cash input only when some amount has been received.
     */
    public void onClickBigChangeAmt(View view) {
        if (dReceivedAmt!=0){
            clearChangeAmt();
            clearEditCash();
            showBigChange();
        }
    }
    public void clearChangeAmt(){
        dReceivedAmt = 0;
    }
    /**
     * Empties the cash field; the received amount is zeroed only if the field had text.
     */
    private void clearEditCash(){
        EditText etMoney = (EditText) this.findViewById(R.id.editMoney);
        if (!etMoney.getText().toString().isEmpty()){
            etMoney.setText("");
            dReceivedAmt = 0;
        }
    }
    //-------------------------------------------------------------------------
    public void ClickProductLookup(android.view.View imageButton) {
        Toast.makeText(getApplicationContext(), "product lookup", Toast.LENGTH_LONG).show();
    }

    public void ClickPaymentLookup(android.view.View imageButton) {
        Toast.makeText(getApplicationContext(), "payment lookup", Toast.LENGTH_LONG).show();
    }

    public void onClickScanProdBarcode(View view){
        if (_Global.boolPageViewOnly==false) {
            ScanProdBarcode();
        }else{
            Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * iSCAN is static and onActivityResult reads it to choose the product branch, so it must be
     * set before the scanner starts.
     */
    public void ScanProdBarcode(){
        iSCAN = SCAN_BARCODE;
        BarcodeLibZxing.onScan(this, iSCAN, false);
    }

    public void onClickMemberDetails(View view){
        if (_Global.boolPageViewOnly==false) {
            ScanMoBarcode();
        }else{
            Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG).show();
        }
    }

    public void onClickScanCustomerBarcode(View view){
        if (_Global.boolPageViewOnly==false) {
            ScanMoBarcode();
        }else{
            Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Member and customer scans both use the MO code, and onActivityResult handles their result as
     * a QR reference.
     */
    public void ScanMoBarcode(){
        iSCAN = SCAN_MO_BARCODE;
        BarcodeLibZxing.onScan(this, iSCAN, false);
    }
    /**
     * Works out and shows the next document number by comparing the local maximum from
     * dbSemiFinish with the counter in the "DocRuning" preferences. With no stored counter (-1) it
     * asks the server for the last numbers, and requestData calls this method again once the
     * answer arrives. With a counter and UseSEMRuning false, it uses counter + 1 unless the local
     * maximum is larger. Once SaveTransaction has set UseSEMRuning, it uses the local maximum.
     */
    private void ResetXSactRunning() {
        dbCookie db = new dbCookie(this);
        // Two decimal digits for display and for editing, handed to the helper before any total is
        // formatted.
        int iD = 2;
        int iEdit = 2;
        CsgProviderHelper.setDecimalDigit(iD, iEdit, 0);
        CsgProviderHelper.resetAmtToSmartFormat(true);

        strToday = _Global.CurrentInputDate(0);
        strXSactSuffix = _Global.getXSactSuffix();
        //get default refcode from setting
        strMobilePosRefType = db.getMobileRefType("SEM");
        strXSactBook = db.getXSactBook(strMobilePosRefType);

        dbSemiFinish dbSemi = new dbSemiFinish(this);
        String strShopCode = _Global.getHardwareNumber();
        // A shop code of "--" becomes "1", so the suffix always has a shop part.
        if (strShopCode.equalsIgnoreCase("--")) {
            strShopCode = "1";
        }
        // Example: ref type "X" and book "B" give the query key "XB/1", passed together with the
        // book and the suffix.
        int i_max_running = dbSemi.getXsactRunning(strMobilePosRefType + strXSactBook + "/1", strXSactBook, strXSactSuffix);
        int iGet_Buy_Last_Number = i_max_running;

        SharedPreferences pref = getSharedPreferences("DocRuning", MODE_PRIVATE);
        int iGetRuning = pref.getInt("SEMRuning", -1);
        
        // -1 is the default for a missing key.
        if (iGetRuning == -1){
            String strRefTypeBuy = db.getMobileRefType("BUY");
            // This overwrites the field strXSactBook with the book of the BUY ref type, and that
            // value is what the header shows below.
            strXSactBook = db.getXSactBook(strRefTypeBuy);

            String[] sRefTypes = _gb.sRefTypes;
            String sArgs = "";

            for (int i = 0; i < sRefTypes.length; i++) {
                String strRefB = sRefTypes[i];
                // This local shadows the field and looks up the same BUY book on every pass, so
                // every ref type is paired with one book. Example: ref types "A" and "C", book "B"
                // and suffix "S" give "AB/S,CB/S".
                String strXSactBook = db.getXSactBook(strRefTypeBuy);
                if (i == 0){
                    sArgs = strRefB + strXSactBook + "/" + strXSactSuffix;
                }else{
                    sArgs += "," + strRefB + strXSactBook + "/" + strXSactSuffix;
                }
            }

            requestData(sArgs, strXSactSuffix);
        }else {
            if(pref.getBoolean("UseSEMRuning",false) == false){
                // Example: a stored counter of 100010 with a local maximum of 100005 gives 100011;
                // a local maximum of 100020 gives 100020.
                iGet_Buy_Last_Number = pref.getInt("SEMRuning", -1) + 1;
                if (i_max_running > iGet_Buy_Last_Number) {
                    iGet_Buy_Last_Number = i_max_running;
                }
            }else{
                iGet_Buy_Last_Number = i_max_running;
            }
        }

        // Values from 0 up to 99999 become 100001; negative values are left as they are.
        if ((iGet_Buy_Last_Number >= 0) && (iGet_Buy_Last_Number < 100000)) {
            iGet_Buy_Last_Number = 100000 + 1;
        }
        // Example: 100011 with suffix "S" and shop code "1" gives the formatted running number
        // followed by "-S1".
        String sNextDocumentNumber = dfRunning.format(iGet_Buy_Last_Number) + "-" + strXSactSuffix + strShopCode;

        TextView textXSactDate = (TextView) findViewById(R.id.textXSactDate);
        TextView textRefType = (TextView) findViewById(R.id.textRefType);
        TextView textXSactBook = (TextView) findViewById(R.id.textXSactBook);
        TextView textXSactRunning = (TextView) findViewById(R.id.textXSactRunning);
        TextView textXSactSuffix = (TextView) findViewById(R.id.textXSactSuffix);

        textXSactDate.setText(strToday);
        textRefType.setText(strMobilePosRefType);
        textXSactBook.setText(strXSactBook);
        textXSactRunning.setText(sNextDocumentNumber);
    }

    /**
     * Asks the server for the last document numbers of the listed prefixes. Without a secure key
     * it returns at once, and the number shown stays as computed. The request object shows a wait
     * message, and its state is polled every 300 ms on the main looper.
     */
    public void requestData(final String requestLastDocuments, String strSuffix) {
        if(CsgProviderHelper.getSecureKey().isEmpty()){
            return;
        }

        // A JSONException here leaves the object with whatever was put before it; the body is sent
        // regardless.
        JSONObject request = new JSONObject();
        try {
            request.put("s_cuacc",_Global.getUserEmail());
            request.put("s_orgcode",_Global.getOrgCode());
        } catch (JSONException ex) {

        }
        String body = request.toString();

        Bundle webRequest = new Bundle();
        _Global.getGID("request");

        webRequest.putString("s_prefix", requestLastDocuments);
        webRequest.putString("xsact_suffix", strSuffix);
        webRequest.putString("s_function", "s_get_last_doc_number_v2");
        webRequest.putString("s_get_last_doc_number", body);

        final RequestLiteCallWaitLiteResult rr = new RequestLiteCallWaitLiteResult();
        rr.DownloadingContinue(this, webRequest, "รอค้นเลขที่เอกสาร", 15);

        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // On completion the returned running numbers are stored and ResetXSactRunning runs
                // again with them.
                if (rr.isComplete) {
                    JSONObject jResult = rr.jResult;
                    rr.setRunning(jResult, getApplicationContext());
                    ResetXSactRunning();
                } else if (rr.isError()) {
                    // An error that asks to close finishes the activity; any other error just ends
                    // the polling.
                    if (rr.isClose()) finish();
                } else {
                    handler.postDelayed(this, 300);
                }
            }
        });
    }

    /**
     * Shows the MO reference from the temporary head. Nothing changes when there is no head row.
     */
    private void RefreshHeader(){
        dbSemiFinishTemp db = new dbSemiFinishTemp(this);
        Cursor cHead = db.getPosHead();
        if(cHead.getCount()>0){
            cHead.moveToFirst();
            TextView refMoNumber = (TextView) findViewById(R.id.refMoNumber);
            refMoNumber.setText(cHead.getString(cHead.getColumnIndex("s_semi_head_mo_ref_number")));
            cHead.close();

        }
    }
    /**
     * Any fragment tagged "dialog" is removed in the same transaction, so only one of these
     * dialogs is on screen at a time. addToBackStack lets Back undo the transaction.
     */
    private void getCustomerDetailsDialog(Bundle argBundle) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog
        CustomerDetailDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog,
                argBundle).show(ft, "dialog");
    }

    /**
     * Three stages run in order. The ZXing parser comes first, and a recognised scan is handled
     * according to iSCAN. Otherwise the legacy SCAN_BARCODE path reads the "SCAN_RESULT" extra.
     * Finally a second switch on requestCode handles product returns, the image flows and the
     * deposit list; its codes differ from the scan codes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // A result from the ZXing integrator takes priority; SCAN_BARCODE is handled only when
        // the integrator does not recognise the result.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
            // Null contents means the scan was cancelled.
            if (result.getContents() == null) {
                Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
            } else {
                // iSCAN is static and starts at SCAN_BARCODE, so only SCAN_MO_BARCODE set before the scan leads
                // to the production order QR branch; any other value treats the scan as a product
                // barcode.
                switch (iSCAN) {
                    case SCAN_MO_BARCODE:
                        // Only an OK result is handled; any other result code with contents does
                        // nothing.
                        if (resultCode == RESULT_OK) {
                            final String contents = result.getContents();
                            final String format = result.getFormatName();
                            // Only QR codes are handled; other formats are dropped without a
                            // message.
                            if(format.equalsIgnoreCase("QR_CODE")){
                                if(format.equalsIgnoreCase("QR_CODE")){
                                    final dbSemiFinishTemp tempdb = new dbSemiFinishTemp(this);
                                    // Needs at least 21 characters: the first 19 are the
                                    // reference, and the characters at zero-based positions 19 and
                                    // 20 form a two-character type code. Shorter contents only get
                                    // a format toast.
                                    if(contents.length()>20){
                                        final String ContFor20 = contents.substring(0,19);
                                        String strTypeCode = contents.substring(19,21);

                                        View vx = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
                                        final AlertWarningDialog builder = new AlertWarningDialog(this,"ALERT_DOC_SAVE", vx);
                                        String strHead;
                                        String strline1;
                                        // Type code "01" is refused with a single OK button; any
                                        // other code asks whether to copy from the order.
                                        if(strTypeCode.equalsIgnoreCase("01")){
                                            builder.setPositiveButton(android.R.string.yes,new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.cancel();
                                                }
                                            });
                                            strHead = "Warning";
                                            strline1 = "เมนูนี้ไม่รองรับรายการสินค้าสำเร็จรูป (Type:1)";
                                        } else {
                                            builder.setPositiveButton(android.R.string.yes,new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // The header takes the 19-character reference so
                                                    // RefreshHeader can show it; the picked lines stay.
                                                    ContentValues cHead = new ContentValues();
                                                    cHead.put("s_semi_head_mo_ref_number",ContFor20);
                                                    tempdb.updatePosHead(cHead);
                                                    RefreshHeader();
                                                    RefreshAllItems();
                                                    dialog.cancel();
                                                }
                                            });
                                            builder.setNegativeButton(android.R.string.no,new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.cancel();
                                                }
                                            });
                                            strHead = "ยืนยัน";
                                            strline1 = "ต้องการ copy รายการจากใบสั่งผลิตหรือไม่";
                                        }
                                        builder.setsDetail1(strline1);
                                        builder.setsHeader(strHead);
                                        builder.setShowImage(false);
                                        builder.setTextFromDb();
                                        builder.show();
                                    } else {
                                        Toast.makeText(this, "format not correct", Toast.LENGTH_LONG)
                                                .show();
                                    }
                                }
                            }
                        }
                        break;
                    default:
                        // Only contents that isBarcodeFormat accepts with 1 are looked up. A known
                        // product marked for sale is added with quantity 1 at its stored price,
                        // and a product not for sale is refused with a toast. An unknown barcode
                        // opens the item dialog with the barcode filled in, a price of 0 and a
                        // quantity of 1.
                        if (CrystalPosConstants.isBarcodeFormat(result.getContents(), getApplicationContext()) == 1) {
                            dbProduct adb = new dbProduct(this);
                            String barcode = result.getContents();
                            Cursor c = adb.getProdDetail(barcode, "Barcode");
                            if (c != null && c.moveToFirst()) {
                                if(c.getString(c.getColumnIndex("s_prod_for_sale")).equalsIgnoreCase("1")){
                                    double price = c.getDouble(c.getColumnIndex("s_gprod_price"));
                                    String pdcode = c.getString(c.getColumnIndex("s_gprod_code"));
                                    String pdname = c.getString(c.getColumnIndex("s_gprod_name"));
                                    String unit = c.getString(c.getColumnIndex("s_gprod_unitm"));
                                    String type = c.getString(c.getColumnIndex("s_gprod_type"));
                                    addItems(barcode,pdname,1.00,price,pdcode,type,unit);
                                }else{
                                    Toast.makeText(this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Bundle b = new Bundle();
                                b.putString("barcode", barcode);
                                b.putString("pdname", "");
                                b.putString("price", CsgProviderHelper.Format(2, 0.00));
                                b.putString("qty", CsgProviderHelper.Format(2, 1.00));
                                b.putString("unit", "");
                                b.putString("code", "");
                                // The row count of the temporary table becomes intSelectedItem.
                                GetItemDetails(new dbSemiFinishTemp(this).getPosItemRowCount(), b);
                            }
                            if (c != null) c.close();
                            Toast.makeText(this, "Scanned: " + result.getContents(), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(this, "Barcode ไม่ถูกต้อง", Toast.LENGTH_LONG).show();
                        }
                        break;
                }
            }
        } else {
            // Fallback for scanner results the integrator does not parse. Only SCAN_BARCODE is
            // handled, with the same product rules but without the "Scanned" toast.
            switch (requestCode) {
                case SCAN_BARCODE:
                    if (resultCode == RESULT_OK) {
                        String contents = intent.getStringExtra("SCAN_RESULT");
                        intent.getStringExtra("SCAN_RESULT_FORMAT");
                        if(CrystalPosConstants.isBarcodeFormat(contents, getApplicationContext()) == 1){
                            dbProduct adb = new dbProduct(this);
                            Cursor c = adb.getProdDetail(contents, "Barcode");
                            if (c != null && c.moveToFirst()) {
                                if(c.getString(c.getColumnIndex("s_prod_for_sale")).equalsIgnoreCase("1")) {
                                    double price = c.getDouble(c.getColumnIndex("s_gprod_price"));
                                    String pdcode = c.getString(c.getColumnIndex("s_gprod_code"));
                                    String pdname = c.getString(c.getColumnIndex("s_gprod_name"));
                                    String unit = c.getString(c.getColumnIndex("s_gprod_unitm"));
                                    String type = c.getString(c.getColumnIndex("s_gprod_type"));
                                    addItems(contents, pdname, 1.00, price, pdcode, type, unit);
                                }else{
                                    Toast.makeText(this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Bundle b = new Bundle();
                                b.putString("barcode", contents);
                                b.putString("pdname", "");
                                b.putString("price", CsgProviderHelper.Format(2, 0.00));
                                b.putString("qty", CsgProviderHelper.Format(2, 1.00));
                                b.putString("unit", "");
                                b.putString("code", "");
                                GetItemDetails(new dbSemiFinishTemp(this).getPosItemRowCount(), b);
                            }
                            if (c != null) c.close();
                        }
                    }
            }
        }

        // Runs for every result, after the scan handling above.
        switch (requestCode) {
            case METROSTYLE:
                RefreshAllItems();
                break;
            // A picked file is sent to the crop action, and its result comes back with code 13.
            case 12: //SELECT_FILE
                // check whether the result is ok
                if (resultCode == RESULT_OK) {
                    Uri mImageCaptureUri = intent.getData();
                    if (mImageCaptureUri != null) {
                        Log.i("TAG", "Start Crop!!");
                        CropImage(mImageCaptureUri);
                    }
                }
                break;
            // Gallery result. A successful query of the Uri's DATA column marks it readable. The
            // chosen bitmap is rotation-corrected when readable, otherwise decoded directly,
            // otherwise taken from the temp file thumbnail. It is then shrunk by resizePic and
            // enlarged by upsizePic to at least 700 px wide for display.
            case 14: //REQ_CODE_PICK_IMAGE
                if (resultCode == RESULT_OK) {
                    if (intent != null) {
                        Uri selectedImageUri = intent.getData();

                        // Set when the content resolver query of the image succeeds
                        boolean gotData = false;

                        //Get Image Path
                        if (selectedImageUri == null) {
                            // A chooser that returns no data falls back to the output file
                            // requested in galleryIntent.
                            selectedImageUri = fileUri;
                        }
                        String[] projection = {MediaStore.MediaColumns.DATA};
                        try {
                            Cursor cursor = getContentResolver().query(selectedImageUri, projection, null, null, null);
                            cursor.moveToFirst();
                            cursor.close();
                            gotData = true;
                        } catch (Exception e) {
                        }

                        // Makes sure the temporary holder file exists before its thumbnail is read
                        // from the same path.
                        getTempFile();
                        String fileName = "temporary_holder.jpg";
                        String path = Environment.getExternalStorageDirectory() +"/"+fileName;
                        System.out.println("path "+path);

                        Bitmap bmImg = null; //from gallery
                        Bitmap bmTemp = null; //from tempFile

                        try {
                            CsgProviderHelper p = new CsgProviderHelper();
                            bmTemp = p.getThumbNailByPath(path,3);
                            //Start: get Bitmap from Selected Image
                            if(gotData){
                                ImageBeforeCropActivity obj = new ImageBeforeCropActivity();
                                tmpBill = obj.checkRotate(selectedImageUri,decodeUri(this, selectedImageUri, 350));
                                Bitmap map = upsizePic(resizePic(tmpBill, 700), 700);
                                image1.setImageBitmap(map);
                            } else {
                                if (selectedImageUri != null) {
                                    bmImg = decodeUri(this, selectedImageUri, 350);
                                    bmImg = resizePic(bmImg, 700);
                                    Bitmap map = upsizePic(bmImg, 700);
                                    image1.setImageBitmap(map);
                                } else if (bmTemp != null) {
                                    image1.setImageBitmap(upsizePic(resizePic(bmTemp, 700), 700));
                                }
                            }
                            //End: get Bitmap from Selected Image
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            // Crop result. The shown bitmap is compressed at quality 100 into img1, so img1
            // matches what the dialog displays at this point.
            case 13: //CROPED_IMAGE_OK
                if (resultCode == RESULT_OK) {
                    Uri uri = intent.getData();
                    if (uri == null) {
                        uri = fileUri;
                    }
                    Log.i("TAG", "Start Crop!!");
                    intent.getExtras();
                    try // Retrieve the File from the URI and create the Drawable Object
                    {
                        ImageBeforeCropActivity obj = new ImageBeforeCropActivity();
                        tmpBill = obj.checkRotate(uri,decodeUri(this, uri, 350));
                        Bitmap map = upsizePic(resizePic(tmpBill, 700), 700);
                        image1.setImageBitmap(map);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    img1 = stream.toByteArray();
                }
                break;
            case 11: //CAMERA_CAPTURE
                // user is returning from capturing an image using the camera
                if(resultCode == RESULT_OK){
                    // The camera helper records the output Uri; copying it into fileUri lets later
                    // results fall back to it.
                    fileUri = CameraAndGallery.fileUri1;
                    try {
                        ImageBeforeCropActivity obj = new ImageBeforeCropActivity();
                        tmpBill = obj.checkRotate(fileUri,decodeUri(this, fileUri, 350));
                        Bitmap map = upsizePic(resizePic(tmpBill, 700), 700);
                        image1.setImageBitmap(map);
                    } catch (Exception e) {
                    }
                }
                break;
            // Deposit list result. A positive balance is kept with its VAT rate and applied
            // through setDeposit, which caps the deposit. A zero or missing balance clears the
            // deposit. Rows and totals are rebuilt in both cases.
            case 15: //DEPOSIT_LIST
                if (resultCode == RESULT_OK) {
                    TextView textDoc = (TextView) findViewById(R.id.textDepositDoc);
                    TextView textBalance = (TextView) findViewById(R.id.textDepositฺBalance);

                    String strDocNumber = intent.getStringExtra("s_deposit_head_inumber");
                    double dBalance = intent.getDoubleExtra("s_deposit_head_balance", 0.00);
                    ImageView imageDeposit = (ImageView) findViewById(R.id.imgPhotoDeposit);
                    if(dBalance > 0){
                        // 0.00 is the default when the extra is absent.
                        dDepVatRate = intent.getDoubleExtra("s_deposit_head_deposit_vat_rate", 0.00);
                        dDepositBalance = dBalance;
                        textDoc.setText(strDocNumber);
                        String strTextBalance = "คงเหลือ :" + CsgProviderHelper.Format(1, dBalance);
                        textBalance.setText(strTextBalance);
                        setDeposit(dBalance);
                        EditText textDepositNum = (EditText) findViewById(R.id.textDepositNum);
                        textDepositNum.requestFocus();
                        RefreshAllItems();
                        showBigChange();
                    } else {
                        clearDeposit();
                    }
                    RefreshAllItems();
                    showBigChange();
                }
                break;
        }
    }

    /**
     * Applies a deposit amount dd. When dd is within dDepositBalance, the deposit becomes the
     * smaller of dd and the paid total; with a balance of 500, a paid total of 300 and dd of 400,
     * the deposit is 300. When dd is above the balance, the field first shows the balance, then
     * the smaller of dd and the paid total overwrites it, and a toast warns. Each applied branch
     * ends in reCalculate, and nothing happens in view-only mode.
     */
    public void setDeposit(double dd) {
        if(!_Global.boolPageViewOnly){
            EditText textDepositNum = (EditText) findViewById(R.id.textDepositNum);
            if(dd<=dDepositBalance){
                if(dTotalPaidAmt >=dd){
                    textDepositNum.setText(CsgProviderHelper.Format(1, dd));
                    dDeposit = dd;
                    reCalculate();
                } else if(dTotalPaidAmt < dd){
                    textDepositNum.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    dDeposit = dTotalPaidAmt;
                    reCalculate();
                }
            } else {
                textDepositNum.setText(CsgProviderHelper.Format(1, dDepositBalance));
                if(dTotalPaidAmt >=dd){
                    textDepositNum.setText(CsgProviderHelper.Format(1, dd));
                    dDeposit = dd;
                    reCalculate();
                } else if(dTotalPaidAmt < dd){
                    textDepositNum.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    dDeposit = dTotalPaidAmt;
                    reCalculate();
                }
                Toast.makeText(this, "เกินจำนวนมัดจำ", Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Recomputes the totals from dTotalPaidAmt, dDeposit and dDiscountNumber and writes them to
     * the summary views. Inclusive mode: VAT = x·r/(100+r), so x = 107 and r = 7 give a VAT of 7
     * and an earned amount of 100. Exclusive mode: VAT = x·r/100, so x = 100 gives a VAT of 7 and
     * an earned amount of 107. dTempAmt takes the earned amount.
     */
    public void reCalculate() {
        if(!_Global.boolPageViewOnly){
            dTotalDiffDeposit = dTotalPaidAmt - dDeposit;
            dTotalDiffDeposit = dTotalDiffDeposit - dDiscountNumber;
            // Deposit and discount larger than the paid total leave 0 rather than a negative
            // amount.
            if(dTotalDiffDeposit<=0)
                dTotalDiffDeposit=0;
            if(boolInclude){//ราคารวม vat
                dVATAmt = (dTotalDiffDeposit * dVATRate / 100) / ((100 + dVATRate) / 100);
                dTotalEarnedAmt = dTotalDiffDeposit - dVATAmt;
                dTempAmt = dTotalEarnedAmt;
            } else {
                dVATAmt = dTotalDiffDeposit * dVATRate / 100;
                dTotalEarnedAmt = dTotalDiffDeposit + dVATAmt;
                dTempAmt = dTotalEarnedAmt;
            }
            // In inclusive mode this compares the received money with the amount before VAT, 100
            // in the example, while 107 is shown as the net.
            dChangeAmt = dReceivedAmt-dTempAmt;


            TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
            TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
            TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
            TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
            TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
            TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);

            // In inclusive mode the net shown is the amount after deposit; in exclusive mode it is
            // the amount with VAT added.
            if(boolInclude){
                textNetAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));
            } else {
                textNetAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
            }

            textSumQty.setText(("QTY : ") + CsgProviderHelper.Format(1, dSumQty));
            textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
            if(boolInclude){
                textTotalEarnedAmt.setText("" + CsgProviderHelper.Format(1, dTempAmt));
            } else {
                textTotalEarnedAmt.setText("" + CsgProviderHelper.Format(1, dTempAmt));
            }
            // The big total repeats whatever the net view shows.
            textBigTotalAmt.setText(textNetAmt.getText());
            showBigChange();
        }
    }
    /**
     * The save starts 100 ms later through SaveLoopRunnable. The tapped view is hidden at once, so
     * it cannot be pressed again while the save runs.
     */
    public void onClickOK(View view) {
        Handler handler = new Handler(Looper.myLooper());
        handler.postDelayed(SaveLoopRunnable, 100);
        view.setVisibility(View.GONE);
    }
    /**
     * Flips the stored help-tip value for the user and changes the icon; 0 means tips are shown.
     */
    private void SwitchHelpTip(){
        dbCookie db = new dbCookie(this);
        MenuItem i1 = menu0.findItem(R.id.action_helptip);
        if(_Global.getHelpTip() == 0 ){
            db.setHelpTip(_Global.getUserEmail(),1);
            i1.setIcon(getResources().getDrawable(R.drawable.info_no_96));
            Toast.makeText(getApplicationContext(),R.string.helptips_off,Toast.LENGTH_LONG).show();
        } else {
            db.setHelpTip(_Global.getUserEmail(),0);
            i1.setIcon(getResources().getDrawable(R.drawable.info_96));
            Toast.makeText(getApplicationContext(),R.string.helptips_on,Toast.LENGTH_LONG).show();
        }
    }

	/**
	 * Reads the user's help-tip setting into _Global, shows the matching icon, and then creates
	 * mHandlerHelpTip, which HelpTipDialog messages carry back. Needs menu0 from
	 * onCreateOptionsMenu.
	 */
	@SuppressLint("HandlerLeak")
	private void setupHelpTip() {
		
		String strUserEmail = _Global.getUserEmail();
		dbCookie db = new dbCookie(this);
		int		disableHelp = db.getHelpTip(strUserEmail);
		MenuItem menuHelpTip = menu0.findItem(R.id.action_helptip);
		_Global.setHelpTip(disableHelp);
		if (disableHelp == 0) {
			menuHelpTip.setIcon(getResources().getDrawable(R.drawable.info_96));
		} else {
			menuHelpTip.setIcon(getResources().getDrawable(R.drawable.info_no_96));
		}
		
		mHandlerHelpTip = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				Bundle b = (Bundle) msg.obj;
				int click = b.getInt("CLICK");
				// A cancel (2) switches the icon to "off" and is then treated as 0, so the action
				// still runs. Values other than 0 and 2 do nothing.
				if(click == 2) {//cancel
					click = 0;
					menu0.findItem(R.id.action_helptip).setIcon(getResources().getDrawable(R.drawable.info_no_96));
				}
				if(click == 0) {//ok
					String actionCode = b.getString("ACTION_CODE");
					runAction(actionCode);
				}
			}
		};
	}

	/**
	 * With tips on (0), it fills the help-tip bundle, substituting defaults for null texts, and
	 * opens the dialog; the action runs later only when the dialog's handler message asks for it.
	 * With tips off, the action runs at once.
	 */
	private void RunByHelpTip(String 	actionCode, String clickedOn, String explain, String confirm) {

		if (_Global.getHelpTip() == 0) {
			if(actionCode == null) {
				actionCode = "None";
			}

			if(clickedOn == null) {
				clickedOn = "Clicked on : ??";
			}
			if(explain == null) {
				explain = "That mean...";
			}
			if(confirm == null) {
				confirm = getString(R.string.helptips_confirm);
			}

			bundleHelpTipSet.putString("ACTION_CODE", actionCode);
			bundleHelpTipSet.putString("CLICKED_ON", clickedOn);
			bundleHelpTipSet.putString("EXPLAINATION", explain);
			bundleHelpTipSet.putString("CONFIRMATION", confirm);

			openHelpTip(bundleHelpTipSet);

		} else {
			runAction(actionCode);
		}
	}

	/**
	 * Action codes come from the RUN_WITH_HELPTIP_ constants, and an unknown code does nothing.
	 * Saving is posted through SaveLoopRunnable so that failed attempts are retried.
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
				final Handler handler2 = new Handler(Looper.myLooper());
				handler2.postDelayed(SaveLoopRunnable, 100);
				break;

		}
	}
	/**
	 * The dialog gets mHandlerHelpTip, which setupHelpTip creates from onCreateOptionsMenu in edit
	 * mode.
	 */
	private void openHelpTip(Bundle b) {

		android.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
		android.app.Fragment prev = getFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		// Create and show the dialog.
		HelpTipDialog newFragment =
				HelpTipDialog.newInstance(
						this,
						mHandlerHelpTip,
						0,
						android.R.style.Theme_Holo_Light_Dialog,
						b);

		newFragment.show(ft, "dialog");


	}

	/**
	 * The view's tag is the one-based row number as text. With tips on, deletion waits for the
	 * help-tip dialog; otherwise the row is deleted at once.
	 */
	public void onClickDeleteItem(View view) {
		if(!_Global.boolPageViewOnly) {

			String strTag = (String) view.getTag();
			if (_Global.getHelpTip() == 0) {
				DeleteItemWithTip(strTag);
			} else {
				deleteItem(Integer.parseInt(strTag));
				Toast.makeText(
						getApplicationContext(),
						"Delete item " + strTag, Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(
					getApplicationContext(),
					"Page View Only", Toast.LENGTH_LONG).show();
		}

	}


	private void DeleteItemWithTip(String strTag) {

		// Stored in the shared bundle so Clear1Item can read it once the dialog confirms.
		bundleHelpTipSet.putString("PARAM1", strTag);
		RunByHelpTip("clear_1_item",
				getString(R.string.helptips_click_delete_item),
				getString(R.string.helptips_click_delete_item_exp),
				null);
	}

	private void Clear1Item(){

		// PARAM1 holds the tag from the last DeleteItemWithTip call.
		String strTag = bundleHelpTipSet.getString("PARAM1");
		deleteItem(Integer.parseInt(strTag));
		Toast.makeText(
				getApplicationContext(),
				"Delete item " + strTag, Toast.LENGTH_LONG).show();
	}


	private void ClearAllItemWithTip(){
		RunByHelpTip( "clear_all_item",
				getString(R.string.helptips_click_delete_all_item),
				getString(R.string.helptips_click_delete_all_item_exp),
				null);
	}

	/**
	 * Clears the rows, totals and temporary tables, then the received amount.
	 */
	private void ClearAllItem(){
		ResetItems();
		clearChangeAmt();
		showBigChange();
	}



	/**
	 * All save routes from the menu go through here, so the help-tip setting decides whether a
	 * confirmation appears first.
	 */
	private void SaveTransactionWithTip(){

		RunByHelpTip( "save_trans",
				getString(R.string.helptips_click_save_transaction),
				getString(R.string.helptips_click_save_transaction_exp),
				null);

	}

	/**
	 * Returns true when the received money covers dTempAmt. Example: received 100 against 107 due
	 * gives a change of -7, a toast and false.
	 */
	private boolean CheckChangeAmt(){
		dChangeAmt = dReceivedAmt - dTempAmt;
		if(dChangeAmt >= 0) {
			return true;
		}
		Toast.makeText(
				this,
				"ยังไม่ได้ชำระเงิน", Toast.LENGTH_SHORT).show();
		return false;
	}

	/**
	 * Confirmation dialog; Yes posts SaveLoopRunnable after 100 ms.
	 */
	private void warrningDialog() {

		final View view = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
		AlertWarningDialog dialog = new AlertWarningDialog(this, "ALERT_DOC_SAVE", view);
		dialog.setsDetail1("ยืนยันการทำรายการ");
		dialog.setsHeader("Warning");
		dialog.setShowImage(false);
		dialog.setTextFromDb();
		dialog.setPositiveButton(android.R.string.yes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
										int whichButton) {
						final Handler handler2 = new Handler(Looper.myLooper());
						handler2.postDelayed(SaveLoopRunnable, 100);
						dialog.cancel();
					}
				});

		dialog.setNegativeButton(android.R.string.no,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
										int whichButton) {
						dialog.cancel();
					}
				});

		dialog.show();
	}

	/**
	 * Copies the temporary document into the permanent tables and returns the head row id, or 0 or
	 * less when nothing was fully saved. In order, it reads the items, derives the reference from
	 * the header views, and calls resetItemTables with that reference. It then inserts each item,
	 * stopping at the first failed insert, requires an MO reference, inserts the head and sets
	 * UseSEMRuning. On success it resets the screen, computes the next number and finishes the
	 * activity.
	 */
	private int SaveTransaction(){

		int biggestRowId = 0;

		if(!_Global.boolPageViewOnly) {
			//Start save

			dbSemiFinishTemp dbSFT = new dbSemiFinishTemp(this);
			Cursor crsPOSItems = dbSFT.getPOSItems();
			int intTempItemCount = 0;
			if (crsPOSItems != null) intTempItemCount = crsPOSItems.getCount();
			if (intTempItemCount > 0) {
				if (crsPOSItems != null) crsPOSItems.moveToFirst();

				TextView textRefType = (TextView) findViewById(R.id.textRefType);
				TextView textXSactBook = (TextView) findViewById(R.id.textXSactBook);
				TextView textXSactRunning = (TextView) findViewById(R.id.textXSactRunning);
				TextView textXSactSuffixLocal = (TextView) findViewById(R.id.textXSactSuffix);

				EditText textInvTaxid = (EditText) findViewById(R.id.textCusTid);
				String strTid = "";
				strTid = textInvTaxid.getText().toString().trim();

				String strRefType = textRefType.getText().toString().trim();
				String strXSactBook = textXSactBook.getText().toString().trim();
				String strXSactRunning = textXSactRunning.getText().toString().trim();
				textXSactSuffixLocal.getText().toString().trim();
				// Example: ref type "X", book "B" and running text "100011-S1" give
				// "XB/100011-S1".
				String strRefCode = strRefType + strXSactBook + "/" + strXSactRunning;
				TextView textXSactDate = (TextView) findViewById(R.id.textXSactDate);
				String s_docdate = textXSactDate.getText().toString().trim();

				// Converted to database format. The month and year are cut from fixed positions,
				// so a yyyy-MM-dd prefix is expected.
				s_docdate = _Global.toDbDateFormat(s_docdate, null, null);

				final String semi_head_month;
				final String semi_head_year;
				if (s_docdate != null) {
					semi_head_month = s_docdate.substring(5, 7);
					semi_head_year = s_docdate.substring(0, 4);
				} else {
					semi_head_month = "";
					semi_head_year = "";
				}

					dbSemiFinish db = new dbSemiFinish(this);
					// Called with the reference before any insert.
					db.resetItemTables(strRefCode);
					biggestRowId = 0;

					for (int i = 0; i < intTempItemCount; i++) {

						ContentValues itemInitialValues = new ContentValues();

						// Starts from every column of the temporary row and then overrides the
						// fields below. _id is removed so the permanent table assigns its own.
						DatabaseUtils.cursorRowToContentValues(crsPOSItems, itemInitialValues);


						itemInitialValues.put("s_semi_item_head_internal_number", strRefCode);
						itemInitialValues.put("s_semi_item_seq", i);
						itemInitialValues.put("my_semi_new_or_view", "V");
						itemInitialValues.put("semi_item_date_report", s_docdate.substring(0, 10));
						itemInitialValues.put("s_docdate", s_docdate);


						itemInitialValues.put("s_cuacc", _Global.getUserEmail());    //User


						itemInitialValues.put("s_orgcode", _Global.getOrgCode());
						itemInitialValues.put("s_company", _Global.getCompanyCode());

						crsPOSItems.getString(crsPOSItems.getColumnIndex("s_semi_item_barcode"));
						double dQTY= crsPOSItems.getDouble(crsPOSItems.getColumnIndex("s_semi_item_qty"));
						// Price is stored as text with 2 decimals and quantity with 4, through
						// String.format with the default locale.
						itemInitialValues.put("s_semi_item_price",
								String.format("%.2f", crsPOSItems.getDouble(crsPOSItems.getColumnIndex("s_semi_item_price"))));
						itemInitialValues.put("s_semi_item_qty",
								String.format("%.4f", dQTY));


						itemInitialValues.remove("_id");

						// Each insert returns the new row id; 0 or less stops the loop, and the
						// head is then skipped.
						biggestRowId = db.AddItemsInDb(strRefCode, itemInitialValues);
						if (biggestRowId <= 0) {
							break;
						}
						//item saved, move to the next record
						crsPOSItems.moveToNext();
					}
					if (biggestRowId > 0) {

						Cursor crsHead = dbSFT.getPosHead();

						// The MO reference is checked after the item rows have been inserted. When
						// SaveLoopRunnable is the caller, returning 0 here sends it down its retry
						// path, which shows this toast on each try.
						String sMOref = crsHead.getString(crsHead.getColumnIndex("s_semi_head_mo_ref_number"));
						if(sMOref == null) sMOref = "";

						if(sMOref.isEmpty()) {
							Toast.makeText(this,
									"ไม่มี MO อ้างอิง กรุณาแสกน QRCode", Toast.LENGTH_LONG).show();
							return 0;
						}


						ContentValues itemInitialHead = new ContentValues();

						// Same approach as for the items: copy the temporary head row, then
						// override. An existing s_ref_number is kept.
						DatabaseUtils.cursorRowToContentValues(crsHead, itemInitialHead);
						String strOldRef = itemInitialHead.getAsString("s_ref_number");
						if (strOldRef == null || strOldRef.isEmpty()) {
							itemInitialHead.put("s_ref_number", strRefCode);
						}
						itemInitialHead.put("s_ref_type", "SEM");
						itemInitialHead.put("s_hasret", "Y");
						// Keeps the running part before the first "-", so "100011-S1" becomes
						// "100011".
						strXSactRunning = strXSactRunning.substring(0, strXSactRunning.indexOf("-"));

						itemInitialHead.put("xsact_suffix", strXSactSuffix);
						// A char plus a String concatenates, so this stores "@" followed by the
						// book. ReloadAllItems removes the "@" when it shows the book.
						itemInitialHead.put("s_book", '@' + strXSactBook);
						itemInitialHead.put("s_semi_head_running", strXSactRunning);
						itemInitialHead.put("semi_head_get_running", strXSactRunning);

						itemInitialHead.put("s_semi_head_currency", _Global.getXSactBookCurrencyCode());
						itemInitialHead.put("semi_head_month", semi_head_month);
						itemInitialHead.put("semi_head_year", semi_head_year);
						// valuesXSactEtcSource is the same object as itemInitialHead, so these
						// puts land in the head values.
						ContentValues valuesXSactEtcSource = itemInitialHead;
						valuesXSactEtcSource.put("semi_head_tid", strTid);

						valuesXSactEtcSource.put("my_semi_new_or_view", "V");
						itemInitialHead = valuesXSactEtcSource;

						itemInitialHead.put("s_addchgdelcancel", "");

						itemInitialHead.put("s_semi_head_inumber", strRefCode);
						itemInitialHead.put("s_code_inumber", strRefCode);


						itemInitialHead.put("s_orgcode", _Global.getOrgCode());
						itemInitialHead.put("s_company", _Global.getCompanyCode());
						itemInitialHead.put("s_cuacc", _Global.getUserEmail());


						itemInitialHead.put("s_activity_name", this.getClass().getSimpleName());
						itemInitialHead.put("s_docdate", s_docdate);
						itemInitialHead.put("semi_head_date_report" ,  s_docdate.substring(0, 10));
						itemInitialHead.put("s_receive_by" ,  _Global.getUserEmail());    //User


						// The three image columns are dropped, so the saved head carries no
						// attached pictures from the temporary head.
						itemInitialHead.remove("_id");
						itemInitialHead.remove("semi_head_main_image_data");
						itemInitialHead.remove("semi_head_customer_image_data");
						itemInitialHead.remove("semi_head_transfer_image_data");


						long blg = db.InsertPosHead(strRefCode, itemInitialHead);
						biggestRowId = (int) blg;
						if (biggestRowId > 0) {
							// From now on, ResetXSactRunning takes the local maximum running
							// number instead of the stored counter.
							SharedPreferences settings = getSharedPreferences("DocRuning", MODE_PRIVATE);
							SharedPreferences.Editor editor = settings.edit();
							editor.putBoolean("UseSEMRuning", true);
							editor.commit();
						}
					}

			} else {
				Toast.makeText(getApplicationContext()
						, R.string.no_item_to_save, Toast.LENGTH_SHORT).show();
			}
			//End save
			if(biggestRowId > 0) {
			// Resets in this order: the received amount, then the rows and temporary tables, then
			// the next running number; finish() then closes the screen.
			clearChangeAmt();
			ResetItems();
			ResetXSactRunning();
			showBigChange();
				Toast.makeText(
						getApplicationContext(),
						"Saving",Toast.LENGTH_LONG).show();

				finish();
			}
	} else {

		Toast.makeText(
				getApplicationContext(),
				"Page View Only", Toast.LENGTH_LONG).show();
	}
		return biggestRowId;

	}

	/**
	 * Opens an empty item dialog for manual entry. Its handlers rebuild the rows on save and can
	 * start a product scan.
	 */
	public void onClickAddItemFromBar(View view) {
		if (!_Global.boolPageViewOnly) {

			mHandlerItemDetails = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					//Add next Item
					RefreshAllItems();
				}
			};
			mHandlerScanMore = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					ScanProdBarcode();
				}
			};

			Bundle b = new Bundle();
			b.putString("barcode", "");
			b.putString("pdname", "");
			b.putString("price", "");
			b.putString("qty", "");
			b.putString("unit", "");
			b.putString("code", "");
			getItemDetailsDialog(b);


		} else {
			Toast.makeText(
					getApplicationContext(),
					"Page View Only", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Opens the item dialog with prepared values for row number intPRID and rebuilds the rows when
	 * the dialog reports back.
	 */
	public void GetItemDetails(int intPRID, Bundle b) {
		intSelectedItem = intPRID;
		mHandlerItemDetails = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				RefreshAllItems();
			}
		};
		getItemDetailsDialog(b);

	}

	public void onClickItemDetails(View view) {
		if(!_Global.boolPageViewOnly) {
			// The tapped view sits two levels inside a TableRow whose tag is its one-based number;
			// tl.getChildAt(n - 1) then fetches that row.
			TableRow tableRow = (TableRow) view.getParent().getParent();
			intSelectedItem = Integer.parseInt(tableRow.getTag().toString());

			mHandlerItemDetails = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					RefreshAllItems();
				}
			};

			TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);

			tableRow = (TableRow) tl.getChildAt(intSelectedItem-1);
			TextView tvItemBarcode = (TextView) tableRow.findViewById(R.id.textItemBarcode);
			TextView tvItemName = (TextView) tableRow.findViewById(R.id.textItemName);
			TextView tvItemQtyAndPrice = (TextView) tableRow.findViewById(R.id.textItemQtyAndPrice);
			TextView tvItemUnitname = (TextView) tableRow.findViewById(R.id.textUnitname);
			TextView tvValBarcode = (TextView) tableRow.findViewById(R.id.textValBarcode);
			TextView tvValCode = (TextView) tableRow.findViewById(R.id.textValCode);

			String strBarcode = tvValBarcode.getText().toString().trim();
			String strCode = tvValCode.getText().toString().trim();
			String strPdName = tvItemName.getText().toString().trim();
			String strUnit = tvItemUnitname.getText().toString().trim();
			// After a reload the quantity view holds the quantity alone, which is what the dialog
			// parses. An empty price keeps the stored price when the dialog saves, and the
			// presence of a code opens the dialog in edit mode.
			String strQty =
					String.valueOf(tvItemQtyAndPrice.getText());

			Bundle b = new Bundle();
			b.putString("barcode", strBarcode);
			b.putString("pdname", strPdName);
			b.putString("price", "");
			b.putString("qty", strQty);
			b.putString("unit", strUnit);
			b.putString("code", strCode);
			getItemDetailsDialog(b);
		} else {
			// View mode shows the same fields in a plain AlertDialog, without editing.
			TableRow tableRow = (TableRow) view.getParent().getParent();
			intSelectedItem = Integer.parseInt(tableRow.getTag().toString());

			mHandlerItemDetails = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					RefreshAllItems();
				}
			};

			TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);

			tableRow = (TableRow) tl.getChildAt(intSelectedItem-1);
			TextView tvItemBarcode = (TextView) tableRow.findViewById(R.id.textItemBarcode);
			TextView tvItemName = (TextView) tableRow.findViewById(R.id.textItemName);
			TextView tvItemQtyAndPrice = (TextView) tableRow.findViewById(R.id.textItemQtyAndPrice);
			TextView tvItemUnitname = (TextView) tableRow.findViewById(R.id.textUnitname);
			TextView tvValBarcode = (TextView) tableRow.findViewById(R.id.textValBarcode);
			TextView tvValCode = (TextView) tableRow.findViewById(R.id.textValCode);

			String strBarcode = tvValBarcode.getText().toString().trim();
			String strCode = tvValCode.getText().toString().trim();
			String strPdName = tvItemName.getText().toString().trim();
			String strUnit = tvItemUnitname.getText().toString().trim();
			String strQty =
					String.valueOf(tvItemQtyAndPrice.getText());

			Bundle b = new Bundle();
			b.putString("barcode", strBarcode);
			b.putString("pdname", strPdName);
			b.putString("price", "0");
			b.putString("qty", strQty);
			b.putString("unit", strUnit);
			b.putString("code", strCode);
			ViewItemDetails(b);
		}
	}

	/**
	 * Shows barcode, code, name, quantity and unit as a plain message with one OK button.
	 */
	private void ViewItemDetails(Bundle b) {

		String strBarcode = b.getString("barcode");
		String strCode = b.getString("code");
		String strPdName = b.getString("pdname");
		b.getString("price");
		String strQty = b.getString("qty");
		String strUnit = b.getString("unit");

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Item Detail");
		builder.setMessage("Barcode : "
				+strBarcode
				+"\nCode : "
				+strCode
				+"\nProduct : "
				+strPdName
				+"\nQTY : "
				+strQty
				+"\nUNIT : "
				+strUnit);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		builder.show();
	}


	/**
	 * Same single-dialog replacement as getCustomerDetailsDialog.
	 */
	private void getItemDetailsDialog(Bundle b) {

		android.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
		android.app.Fragment prev = getFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		// Create and show the dialog.
		ItemDetailsDialog newFragment =
				ItemDetailsDialog.newInstance(
						0,
						android.R.style.Theme_Holo_Light_Dialog,
						b);

		newFragment.show(ft, "dialog");

	}


    /* Add new item into table TlInvItem
     */
    private void addItems(String itemBarcode, String itemName, double Qty, double dpriceSellNotInc, String itemCode, String s_gprod_type, String unitType) {
        // Adds Qty of an item. A row with the same barcode, compared case-insensitively, gets its
        // quantity raised; otherwise a new row is inflated. In both cases the temporary table
        // receives AddPosItem with Qty, and the totals are updated step by step rather than by a
        // reload. Example: a row showing 2 at 50 plus a Qty of 1 becomes a quantity of 3 and an
        // amount of 150, while dSumQty and dTotalPaidAmt rise by 1 and 50.
        LayoutInflater inflater = getLayoutInflater();

        TableLayout tableLayout = (TableLayout) findViewById(R.id.tlInvItems);
        boolean isInList;
        double newAmt = 0.0;
        int i;
        isInList = false;

		dbSemiFinishTemp db_ObjItem = new dbSemiFinishTemp(this);

        // Only TableRow children are compared, and the first match ends the search.
        for (i = 0; i < tableLayout.getChildCount(); i++) {
            View child = tableLayout.getChildAt(i);

            if (child instanceof TableRow) {
                TableRow row = (TableRow) child;

                TextView txtBarCode = (TextView)row.findViewById(R.id.textItemBarcode);
                if (txtBarCode.getText().toString().equalsIgnoreCase(itemBarcode) ) {

                    TextView txtView = (TextView)row.findViewById(R.id.textItemQtyAndPrice);
                    String strQtyAndPrice = String.valueOf(txtView.getText()); // qty @price

                    // The quantity is read back from the displayed "qty @price" text, taking
                    // everything before the "@". A row whose text has no "@" shows the quantity
                    // alone, so the whole text is used.
                    int iAt = strQtyAndPrice.indexOf("@");
                    String sQty = (iAt >= 0 ? strQtyAndPrice.substring(0, iAt) : strQtyAndPrice).trim();

                    // Quantities add up, but the price written back is the one passed in now.
                    newAmt = Qty + Double.parseDouble(sQty);

                    txtView.setText(CsgProviderHelper.Format(1, newAmt) + " @" +  CsgProviderHelper.Format(2, dpriceSellNotInc));

                    // line amount
                    txtView = (TextView)row.findViewById(R.id.textItemAmt);
                    txtView.setText(CsgProviderHelper.Format(1, (newAmt * dpriceSellNotInc) ));

                    TextView txtBarcode = (TextView)row.findViewById(R.id.textCurrency);
                    TextView txtValBarcode = (TextView)row.findViewById(R.id.textValBarcode);
                    TextView txtValCode = (TextView)row.findViewById(R.id.textValCode);
                    txtValBarcode.setText(itemBarcode);
                    txtValCode.setText(itemCode);
                    txtBarcode.setText(_Global.getXSactBookCurrencyCode());
                    TextView txtView2  = (TextView)row.findViewById(R.id.textUnitname);
                    txtView2.setText(unitType);

                    db_ObjItem.AddPosItem(itemBarcode, itemName, 1,  Qty, dpriceSellNotInc, unitType, unitType, null, itemCode, s_gprod_type);

                    isInList = true;
                    break;
                }
            }
        }

        if (!isInList) {
            TableRow itemRow = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, tableLayout, false);

            // Tags are set before addView, so tableLayout.getChildCount() + 1 is the one-based
            // number this row will have.
            itemRow.setTag(Integer.toString(tableLayout.getChildCount() + 1));
            TextView textViewBarcode = (TextView) itemRow.findViewById(R.id.textItemBarcode);
            textViewBarcode.setText(itemBarcode);
            textViewBarcode.setTag(Integer.toString(tableLayout.getChildCount() + 1));
            TextView textViewItemname = (TextView) itemRow.findViewById(R.id.textItemName);
            textViewItemname.setText(itemName);
            textViewItemname.setTag(Integer.toString(tableLayout.getChildCount() + 1));
            TextView textViewQtyAmt = (TextView) itemRow.findViewById(R.id.textItemQtyAndPrice); //show qty & price
            TextView textViewItemAmt = (TextView) itemRow.findViewById(R.id.textItemAmt);
            textViewItemAmt.setTag(Integer.toString(tableLayout.getChildCount() + 1));
            TextView txtValCurrency = (TextView) itemRow.findViewById(R.id.textCurrency);
            txtValCurrency.setText(_Global.getXSactBookCurrencyCode());
            ((ImageView) itemRow.findViewById(R.id.imageItemsDetails)).setTag(Integer.toString(tableLayout.getChildCount() + 1));
            ((ImageView) itemRow.findViewById(R.id.imageDeleteItem)).setTag(Integer.toString(tableLayout.getChildCount() + 1));
            textViewQtyAmt.setText(CsgProviderHelper.Format(1, Qty));
            textViewQtyAmt.setTag(Integer.toString(tableLayout.getChildCount() + 1));
            textViewItemAmt.setText(CsgProviderHelper.Format(1, (Qty * dpriceSellNotInc) ));
            textViewItemAmt.setVisibility(View.GONE);
            txtValCurrency.setVisibility(View.GONE);

            TextView txtBarcode = (TextView)itemRow.findViewById(R.id.textValBarcode);
            TextView txtValCode = (TextView)itemRow.findViewById(R.id.textValCode);
            txtBarcode.setText(itemBarcode);
            txtValCode.setText(itemCode);
            // Writes the tag plus a dot into the number column, so the tag must be set first.
            AddItemNumber(itemRow);
            tableLayout.addView(itemRow);
            TextView txtView  = (TextView)itemRow.findViewById(R.id.textUnitname);
            txtView.setTag(Integer.toString(tableLayout.getChildCount() + 1));
            txtView.setText(unitType);


            db_ObjItem.AddPosItem(itemBarcode, itemName, 1, Qty, dpriceSellNotInc, unitType, unitType, null, itemCode, s_gprod_type);
            RelativeLayout rlitemHint  = (RelativeLayout) findViewById(R.id.rlitemHint);
            rlitemHint.setVisibility(View.GONE);
        }

        // The totals follow the same VAT rules as reCalculate, without the discount or the floor
        // at 0.
        dSumQty +=  Qty;

        dTotalPaidAmt += (Qty * dpriceSellNotInc);

        dTotalDiffDeposit = dTotalPaidAmt - dDeposit;

        if (boolInclude){
            dVATAmt = dTotalDiffDeposit * dVATRate / 100 / ((dVATRate+100) / 100);
            dTotalEarnedAmt = dTotalDiffDeposit - dVATAmt;

        }else {
            dVATAmt = dTotalDiffDeposit * dVATRate / 100;
            dTotalEarnedAmt = dTotalDiffDeposit + dVATAmt;

        }
        dTempAmt = dTotalEarnedAmt;
        dChangeAmt = dReceivedAmt - dTempAmt;

        TextView txtSumQty = (TextView)findViewById(R.id.textSumQty);
        txtSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
        showBigChange();
    }


    /**
     * Toggles the totals panel and swaps the expand and reduce icons.
     */
    public void onClickTotal(View view){

        ImageView imageTotalLookup = (ImageView)findViewById(R.id.imgTotalLookup);
        RelativeLayout rlTotal = (RelativeLayout) findViewById(R.id.rlTotal);

        if (rlTotal.getVisibility() == View.INVISIBLE || rlTotal.getVisibility() == View.GONE) {
            rlTotal.setVisibility(View.VISIBLE);
            imageTotalLookup.setImageResource(R.drawable.reduce);
        } else {
            rlTotal.setVisibility(View.GONE);
            imageTotalLookup.setImageResource(R.drawable.expand);
        }
        rlTotal.requestLayout();
    }


    /* Delete a row from table TlInvItem
     */
    private void deleteItem(int index) {
        // index is one-based. Only the temporary table is changed here; RefreshAllItems then
        // rebuilds the rows from it, so the row disappears and the remaining rows are renumbered.
        LayoutInflater inflater = getLayoutInflater();
        TableLayout tableLayout = (TableLayout) findViewById(R.id.tlInvItems);

		dbSemiFinishTemp db_ObjItem = new dbSemiFinishTemp(this);

        View child = tableLayout.getChildAt(index - 1);
        if (child instanceof TableRow) {
            TableRow row = (TableRow) child;

            TextView txtBarCode = (TextView)row.findViewById(R.id.textItemBarcode);
            TextView txtView = (TextView)row.findViewById(R.id.textItemQtyAndPrice);

            TextView txbarcode  = (TextView)row.findViewById(R.id.textValBarcode);
            TextView txcode     = (TextView)row.findViewById(R.id.textValCode);
            String sbarcode     = txbarcode.getText().toString();
            String scode        = txcode.getText().toString();
            // เอา  barcode มา ถ้าไม่มี เอา code
            int iflag = 0;
            if(sbarcode.isEmpty()){
                sbarcode = scode;
                iflag = 3; // code
            }
            db_ObjItem.deleteItem(sbarcode, iflag);
        }
        showBigChange();
        RefreshAllItems();
    }



    /**
     * Empties the rows and totals, including the received and change amounts, and resets the
     * temporary tables. dDeposit is left as it is.
     */
    private void ResetItems() {
        TableLayout tableLayout = (TableLayout) findViewById(R.id.tlInvItems);

        tableLayout.removeAllViews();
        CsgProviderHelper.resetAmtToSmartFormat(true);
        dSumQty = 0.0;
        dTotalPaidAmt = 0.0;
        dTempAmt = 0.0;
        dTotalEarnedAmt = 0.0;
        dTotalDiffDeposit = 0.0;
        TextView txtView = (TextView)findViewById(R.id.textSumQty);
        txtView.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
        dReceivedAmt = 0.0;
        dChangeAmt = 0.0;


        // Reset table semi_item head and item
        dbSemiFinishTemp semiFinishTemp = new dbSemiFinishTemp(this);
        semiFinishTemp.resetTables();
    }


    /**
     * Runs after onCreate and each time the screen comes back, for instance from the product or
     * customer screens, so the rows are rebuilt from the stored data. Edit mode also refreshes the
     * MO reference header.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(_Global.boolPageViewOnly){
            RefreshAllItems();
            RefreshPayment();
        }
        else {
            RefreshAllItems();
            RefreshHeader();
            RefreshPayment();
        }
    }

    /**
     * Example: tag "3" gives "3.".
     */
    public void AddItemNumber(View view) {
        String strTag = (String) view.getTag();
        TextView textView = (TextView) view.findViewById(R.id.textItemNum);
        textView.setText(strTag + ".");
    }


    // Refresh all items on TableLayout
    private void RefreshAllItems() {
        // Clearing first keeps the reload from appending duplicate rows.
        TableLayout tableLayout = (TableLayout) findViewById(R.id.tlInvItems);

        tableLayout.removeAllViews();

        // Add new items to view
        ReloadAllItems();
    }


    private void EditMoneyIsDisable(){
        ((EditText) findViewById(R.id.editMoney)).setEnabled(false);

    }


    /**
     * Rebuilds the rows and recomputes the totals. View mode reads the saved document through the
     * view cursors, fills the header and hides the delete buttons, while edit mode reads the
     * temporary items. Both compute each line as qty × price, floor the after-deposit amount at 0
     * and apply the VAT rule; only view mode also subtracts dDiscountNumber.
     */
    private void ReloadAllItems() {

        TextView txtView;
        Cursor RSet;
        String sbook = "";

        if(_Global.boolPageViewOnly) {
            // Get data from DB
            dbSemiFinishTemp dbSemi = new dbSemiFinishTemp(this);

            txtView = (TextView) findViewById(R.id.textVATRate);

            RSet = dbSemi.getPOSItemsView();

            // disable
            EditMoneyIsDisable();

            // The internal number has the form "ref type + book / running", such as
            // "XB/100011-S1"; the header shows the part after "/".
            String runningCode  = RSet.getString(RSet.getColumnIndex("s_semi_item_head_internal_number")); // we use runningcode to show instead internal_number
            String docDate      = RSet.getString(RSet.getColumnIndex("s_docdate"));
                   docDate = _Global.toInputDateFormat(docDate, null, null);

            ((TextView) findViewById(R.id.textXSactDate)).setText(docDate);

            Cursor RSetHead = dbSemi.getPOSHead();
            int anCount = 0;

            if (RSetHead != null) {
                anCount = RSetHead.getCount();
                RSetHead.moveToFirst();
            }

            // Set header
            if (anCount > 0) {

                // SaveTransaction stores the book with a leading "@", which is removed here.
                sbook   = RSetHead.getString(RSetHead.getColumnIndex("s_book")).replace("@","");
                String sRefType = RSetHead.getString(RSetHead.getColumnIndex("s_ref_type"));

                EditMoneyIsDisable();

                ((TextView) findViewById(R.id.textRefType)).setText(sRefType);
                ((TextView) findViewById(R.id.textXSactBook)).setText(sbook);
                ((TextView) findViewById(R.id.textXSactRunning)).setText(runningCode.substring(runningCode.indexOf("/") + 1));

                String tid = RSetHead.getString(RSetHead.getColumnIndex("semi_head_tid"));
                String vatIncluded = RSetHead.getString(RSetHead.getColumnIndex("s_semi_head_vat_included"));

                // Fill MONumber
                String moNumber = RSetHead.getString(RSetHead.getColumnIndex("s_semi_head_mo_ref_number"));
                ((TextView) findViewById(R.id.refMoNumber)).setText(moNumber);

                anCount = 0;

                if (RSet != null) {
                    anCount = RSet.getCount();
                    RSet.moveToFirst();
                }

                String itemBarcode, productCode, itemName, itemType ;

                if (anCount > 0) {
                    LayoutInflater inflater = getLayoutInflater();

                    TableLayout tableLayout = (TableLayout) findViewById(R.id.tlInvItems);

                    dSumQty = 0;
                    dTotalPaidAmt = 0;
                    dTotalDiffDeposit = 0;

                    RelativeLayout rlitemHint  = (RelativeLayout) findViewById(R.id.rlitemHint);
                    rlitemHint.setVisibility(View.GONE);

                    // Add item rows
                    for (int i = 0; i < anCount; i++) {
                        TableRow itemRow = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, tableLayout, false);
                        itemRow.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                        itemBarcode     = RSet.getString(RSet.getColumnIndex("s_semi_item_barcode"));
                        productCode     = RSet.getString(RSet.getColumnIndex("s_semi_item_code"));
                        // An item without a barcode shows its product code in the barcode column;
                        // the hidden value barcode keeps the stored value.
                        itemBarcode     = itemBarcode != null ? itemBarcode : "";
                        itemBarcode     = itemBarcode.isEmpty() ? productCode : itemBarcode;


                        TextView txtBarcode = (TextView)itemRow.findViewById(R.id.textValBarcode);
                        TextView txtValCode = (TextView)itemRow.findViewById(R.id.textValCode);
                        txtBarcode.setText(RSet.getString(RSet.getColumnIndex("s_semi_item_barcode")));
                        txtValCode.setText(productCode);


                        txtView = (TextView) itemRow.findViewById(R.id.textItemBarcode);
                        txtView.setText(itemBarcode);
                        txtView.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                        itemName    = RSet.getString(RSet.getColumnIndex("s_semi_item_name"));
                        txtView = (TextView) itemRow.findViewById(R.id.textItemName);
                        txtView.setText(itemName);
                        txtView.setTag(Integer.toString(tableLayout.getChildCount() + 1));


                        String strTextView = RSet.getString(RSet.getColumnIndex("s_unitm_name"));
                        txtView = (TextView) itemRow.findViewById(R.id.textUnitname);
                        txtView.setText(strTextView);
                        txtView.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                        TextView txtQtyAndPrice = (TextView) itemRow.findViewById(R.id.textItemQtyAndPrice);
                        txtQtyAndPrice.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                        txtView = (TextView) itemRow.findViewById(R.id.textItemAmt);
                        txtView.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                        TextView txtBarcodeBook  = (TextView)itemRow.findViewById(R.id.textCurrency);
                        txtBarcodeBook.setText(_Global.getXSactBookCurrencyCode());


                        double dItemQty = RSet.getDouble(RSet.getColumnIndex("s_semi_item_qty"));
                        double dItemPrice = RSet.getDouble(RSet.getColumnIndex("s_semi_item_price"));
                        // Set Value
                        txtQtyAndPrice.setText(CsgProviderHelper.Format(2, dItemQty));
                        // Only the quantity is shown. The line amount goes into a hidden view and
                        // is added into the totals.
                        double dItemAmt = dItemQty * dItemPrice;
                        txtView = (TextView) itemRow.findViewById(R.id.textItemAmt);
                        txtView.setText(CsgProviderHelper.Format(1, dItemAmt));
                        txtView.setVisibility(View.GONE);
                        txtBarcodeBook.setVisibility(View.GONE);

                        ((ImageView) itemRow.findViewById(R.id.imageItemsDetails)).setTag(Integer.toString(tableLayout.getChildCount() + 1));
                        ImageView ivDeleteItem = (ImageView) itemRow.findViewById(R.id.imageDeleteItem);
                        ivDeleteItem.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                        TextView txtView2  = (TextView)itemRow.findViewById(R.id.textItemBarcode);
                        txtView2.setTextColor(Color.BLACK);
                        txtView2  = (TextView)itemRow.findViewById(R.id.textItemName);
                        txtView2.setTextColor(Color.BLACK);
                        txtView2  = (TextView)itemRow.findViewById(R.id.textItemQtyAndPrice);
                        txtView2.setTextColor(Color.BLACK);
                        // Delete is hidden in view mode.
                        ivDeleteItem.setVisibility(View.GONE);

                        itemType = RSet.getString(RSet.getColumnIndex("s_gprod_type"));


                        AddItemNumber(itemRow);
                        tableLayout.addView(itemRow);

                        dSumQty += dItemQty;
                        dTotalPaidAmt += dItemAmt;
                        RSet.moveToNext();

                    }//end for
                    // if numbers of deposit and diff price paid more than earn, we reset it to 0
                    dTotalDiffDeposit = (dTotalPaidAmt - dDeposit - dDiscountNumber);

                    if (dTotalDiffDeposit <= 0){
                        dTotalDiffDeposit = 0.0;
                    }

                    if (boolInclude){
                        dVATAmt = dTotalDiffDeposit * dVATRate / 100 / ((dVATRate+100) / 100);
                        dTotalEarnedAmt = dTotalDiffDeposit - dVATAmt;
                    }else {
                        dVATAmt = dTotalDiffDeposit * dVATRate / 100;
                        dTotalEarnedAmt = dTotalDiffDeposit + dVATAmt;
                    }
                    dTempAmt = dTotalEarnedAmt;
                    dChangeAmt = dReceivedAmt - dTempAmt;

                    txtView = (TextView) findViewById(R.id.textSumQty);
                    txtView.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
                } else {
                    RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                    rlitemHint.setVisibility(View.VISIBLE);
                }
            }
        } else { // -- From cache --
            // Get data from DB
            dbSemiFinishTemp dbSemi = new dbSemiFinishTemp(this);

            RSet = dbSemi.getPOSItems();
            int anCount = 0;

            if (RSet != null) {
                anCount = RSet.getCount();
                RSet.moveToFirst();
            }

            String itemBarcode, productCode, itemName, itemType ;

            if (anCount > 0) {
                LayoutInflater inflater = getLayoutInflater();

                TableLayout tableLayout = (TableLayout) findViewById(R.id.tlInvItems);

                dSumQty = 0;
                dTotalPaidAmt = 0;
                dTotalDiffDeposit = 0;

                RelativeLayout rlitemHint  = (RelativeLayout) findViewById(R.id.rlitemHint);
                rlitemHint.setVisibility(View.GONE);

                // Add item rows
                for (int i = 0; i < anCount; i++) {
                    TableRow itemRow = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, tableLayout, false);
                    itemRow.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                    itemBarcode = RSet.getString(RSet.getColumnIndex("s_semi_item_barcode"));
                    productCode     = RSet.getString(RSet.getColumnIndex("s_semi_item_code"));
                    // Same barcode-to-code fallback as in view mode.
                    itemBarcode     = itemBarcode.isEmpty() ? productCode : itemBarcode;


                    TextView txtBarcode = (TextView) itemRow.findViewById(R.id.textValBarcode);
                    TextView txtValCode = (TextView) itemRow.findViewById(R.id.textValCode);
                    txtBarcode.setText(RSet.getString(RSet.getColumnIndex("s_semi_item_barcode")));
                    txtValCode.setText(productCode);


                    txtView = (TextView) itemRow.findViewById(R.id.textItemBarcode);
                    txtView.setText(itemBarcode);
                    txtView.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                    itemName = RSet.getString(RSet.getColumnIndex("s_semi_item_name"));
                    txtView = (TextView) itemRow.findViewById(R.id.textItemName);
                    txtView.setText(itemName);
                    txtView.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                    String strTextView = RSet.getString(RSet.getColumnIndex("s_unitm_name"));
                    txtView = (TextView) itemRow.findViewById(R.id.textUnitname);
                    txtView.setText(strTextView);
                    txtView.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                    TextView txtQtyAndPrice = (TextView) itemRow.findViewById(R.id.textItemQtyAndPrice);
                    txtQtyAndPrice.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                    txtView = (TextView) itemRow.findViewById(R.id.textItemAmt);
                    txtView.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                    TextView txtBarcodeBook = (TextView) itemRow.findViewById(R.id.textCurrency);
                    txtBarcodeBook.setText(_Global.getXSactBookCurrencyCode());

                    double dItemQty = RSet.getDouble(RSet.getColumnIndex("s_semi_item_qty"));
                    double dItemPrice = RSet.getDouble(RSet.getColumnIndex("s_semi_item_price"));
                    // Set Value
                    txtQtyAndPrice.setText(CsgProviderHelper.Format(2, dItemQty));
                    double dItemAmt = dItemQty * dItemPrice;
                    txtView = (TextView) itemRow.findViewById(R.id.textItemAmt);
                    txtView.setText(CsgProviderHelper.Format(1, dItemAmt));
                    txtView.setVisibility(View.GONE);
                    txtBarcodeBook.setVisibility(View.GONE);

                    ((ImageView) itemRow.findViewById(R.id.imageItemsDetails)).setTag(Integer.toString(tableLayout.getChildCount() + 1));
                    ((ImageView) itemRow.findViewById(R.id.imageDeleteItem)).setTag(Integer.toString(tableLayout.getChildCount() + 1));

                    itemType = RSet.getString(RSet.getColumnIndex("s_gprod_type"));


                    AddItemNumber(itemRow);
                    tableLayout.addView(itemRow);

                    dSumQty += dItemQty;
                    dTotalPaidAmt += dItemAmt;
                    RSet.moveToNext();

                }//end for
            } else {
                RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                rlitemHint.setVisibility(View.VISIBLE);
            }

            if (RSet != null) RSet.close();

            // if numbers of deposit and diff price paid more than earn, we reset it to 0
            dTotalDiffDeposit = (dTotalPaidAmt - dDeposit);

            if (dTotalDiffDeposit <= 0) {
                dTotalDiffDeposit = 0.0;
            }

            if (boolInclude) {
                dVATAmt = dTotalDiffDeposit * dVATRate / 100 / ((dVATRate + 100) / 100);
                dTotalEarnedAmt = dTotalDiffDeposit - dVATAmt;
            } else {
                dVATAmt = dTotalDiffDeposit * dVATRate / 100;
                dTotalEarnedAmt = dTotalDiffDeposit + dVATAmt;
            }
            dTempAmt = dTotalEarnedAmt;
            dChangeAmt = dReceivedAmt - dTempAmt;

            txtView = (TextView) findViewById(R.id.textSumQty);
            txtView.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));

            showBigChange();
        }

    }


    /**
     * Builds the payment dialog's arguments from the payment type shown on screen and the two
     * detail fields, then opens the dialog. The handlers it installs call RefreshPayment when the
     * dialog reports and run SaveTransaction on a save message.
     */
    public void onClickPayment(View view){
        String strPayType;

        if(!_Global.boolPageViewOnly) {


            mHandlerPaymentDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {


                    // Reload RefreshPayment
                    RefreshPayment();
                }
            };

            mHandlerPaymentDetailSave = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Save transaction
                    SaveTransaction();
                }
            };


            TextView txtDetailPay = (TextView)findViewById(R.id.Detailpay);
            TextView txtDetailPay2 = (TextView)findViewById(R.id.Detailpay2);
            TextView txtPayType = (TextView)findViewById(R.id.payType);

            strPayType = txtPayType.getText().toString();

            Bundle mBundle = new Bundle();


            switch(strPayType) {
                // For PromptPay, the first detail field holds the phone number, sent as "id_card",
                // and the second the OTP. For a card, the first field holds the card number. Other
                // types send empty details.
                case "PromptPay":
                    mBundle.putString("payment_type", strPayType);
                    mBundle.putString("credit_number", "");
                    mBundle.putString("id_card", txtDetailPay.getText().toString());

                    mBundle.putString("otp", txtDetailPay2.getText().toString());
                    break;
                case "CreditCard":
                    mBundle.putString("payment_type", strPayType);
                    mBundle.putString("credit_number", txtDetailPay.getText().toString());
                    mBundle.putString("id_card", "");
                    mBundle.putString("otp", "");
                    break;
                default:
                    mBundle.putString("payment_type", strPayType);
                    mBundle.putString("credit_number", "");
                    mBundle.putString("id_card", "");
                    mBundle.putString("otp", "");
            }

            // Open payment dialog
            getPaymentDetailsDialog(mBundle);
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    // region Payment ---------------------------------
    private void getPaymentDetailsDialog(Bundle bundle) {
        // Same single-dialog replacement as getCustomerDetailsDialog.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        PaymentDetailsDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, bundle).show(ft, "dialog");
    }

    private void setMoney(){
        EditText editMoney = (EditText)findViewById(R.id.editMoney);
        EditText textDepositNum = (EditText)findViewById(R.id.textDepositNum);
    }

    /**
     * Loads slot Image1 into img1 and tmpBill and shows it at least 700 px wide. Image1 must be
     * between 1 and maxImage, because index Image1 - 1 is read from img. An empty slot leaves
     * tmpBill null and the dialog's placeholder in place.
     */
    public void setPicTemp(){
        byte[] imgBill  = img.get(Image1 - 1);
        img1 = imgBill;
        tmpBill = null;
        if (imgBill != null) {
            Bitmap b = BitmapFactory.decodeByteArray(imgBill, 0, imgBill.length);
            tmpBill = b;
            image1.setImageBitmap(upsizePic(b,700));
        }
    }

    /*** shrink the picture; at the smallest step stop once the JPEG is under 150 KB ****/
    private Bitmap resizePic(Bitmap bMap, int MaxWith) {
        // Shrinks the bitmap until its area is at most 180,000 pixels, scaling by 0.5 above
        // 1,000,000, by 0.7 above 600,000 and by 0.9 otherwise. Only the 0.9 step compresses to
        // JPEG into img1, and it stops early under 150 KB. Example: 2000×1500 → 1000×750 → 700×525
        // → 630×472 (297,360 px, compressed). If that JPEG is 150 KB or more, 567×424 → 510×381 →
        // 459×342, and 156,978 px ends the loop.
        ByteArrayOutputStream blob;
        while ((bMap.getWidth() * bMap.getHeight()) > 180000) {
            int x = bMap.getWidth() * bMap.getHeight();
            if (x > 1000000) {
                bMap = Bitmap.createScaledBitmap(bMap,
                        (int) (bMap.getWidth() * 0.5),
                        (int) (bMap.getHeight() * 0.5), true);
            } else if(x > 600000) {
                bMap = Bitmap.createScaledBitmap(bMap,
                        (int) (bMap.getWidth() * 0.7),
                        (int) (bMap.getHeight() * 0.7), true);
            } else {
                bMap = Bitmap.createScaledBitmap(bMap,
                        (int) (bMap.getWidth() * 0.9),
                        (int) (bMap.getHeight() * 0.9), true);
                blob = new ByteArrayOutputStream();
                bMap.compress(Bitmap.CompressFormat.JPEG, 100, blob);
                img1 = blob.toByteArray();
                // Size in KB, rounded up by one: 153,600 bytes gives 150 + 1 = 151, so the check
                // is len < 150.
                int len = ((img1.length / 1024) + 1);
                if (len < 150) {
                    break;
                }
            }
        }

        // Leaves the shrunken bitmap in tmpBill, which the confirm button of OnclickTakePhoto
        // compresses into the slot.
        tmpBill = bMap;

        return bMap;
    }

    /**
     * Enlarges the bitmap by 1.2 per step until its width reaches minWith. Example with minWith
     * 700: 459 → 550 → 660 → 792.
     */
    private Bitmap upsizePic(Bitmap bMap, int minWith) {
        while (bMap.getWidth() < minWith) {
            bMap = Bitmap.createScaledBitmap(bMap,
                    (int) (bMap.getWidth() * 1.2),
                    (int) (bMap.getHeight() * 1.2), true);
        }
        return bMap;
    }

    /**
     * Opens the image dialog for the tapped slot view. It picks the slot number, translates the
     * header and loads the stored image for the slot. It then either just shows the image in view
     * mode, or lets the user change it through onClickAddPhoto and store or clear it on confirm.
     */
    public void OnclickTakePhoto(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View alertView = getLayoutInflater().inflate(R.layout.alert_image_view, null);
        builder.setView(alertView);
        // image1 is the ImageView inside this dialog, and the activity result branches draw the
        // new picture into it.
        image1 = (ImageView) alertView.findViewById(R.id.imageAlert);
        image1.setImageResource(R.drawable.change_attach);
        TextView txtHeader = (TextView) alertView.findViewById(R.id.txtHeader);
        switch (v.getId()) {
            case R.id.imgPhoto:
                txtHeader.setText("\u0e41\u0e19\u0e1a\u0e23\u0e39\u0e1b\u0e40\u0e2d\u0e01\u0e2a\u0e32\u0e23\u0e02\u0e32\u0e22\u0e40\u0e0a\u0e37\u0e48\u0e2d");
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

        // translate the header text
        String myLanguage = new dbUserProfile(this).getMyLanguage();
        // Key of the header translation; slot 2 gives "txtHeader2", one of the defaults in cvText.
        String sItemName = "txtHeader" + String.valueOf(Image1);
        dbTranslate translate = new dbTranslate(getApplicationContext());
        Cursor cursor = translate.getItemFromActivityView("CREDIT_ACTIVITY", sItemName, myLanguage);
        if (cursor != null) {
            int count = cursor.getCount();
            if (count > 0) {
                cursor.moveToFirst();
                for (int i = 0; i < count; i++) {
                    translate.genView(this, alertView, R.id.txtHeader,
                            cursor.getString(cursor.getColumnIndex("s_translate_item_text")),
                            "1", sItemName, myLanguage, "CREDIT_ACTIVITY", cvText.getAsString(sItemName));
                }
            } else {
                translate.genTextFromActivityCredit(null);
                translate.genEmptyTextActivityCredit(myLanguage);
                // The cursor from the first query is closed before it is replaced; the second one
                // is closed further down.
                cursor.close();
                cursor = translate.getItemFromActivityView("CREDIT_ACTIVITY", sItemName, myLanguage);
                if (cursor != null) {
                    int countNew = cursor.getCount();
                    if (countNew > 0) {
                        cursor.moveToFirst();
                        for (int i = 0; i < countNew; i++) {
                            translate.genView(this, alertView, R.id.txtHeader,
                                    cursor.getString(cursor.getColumnIndex("s_translate_item_text")),
                                    "1", sItemName, myLanguage, "CREDIT_ACTIVITY");
                        }
                    }
                }
            }
            cursor.close();
            translate.close();
        }

        // Must come after Image1 is chosen. In view mode, a slot without bytes shows a toast and
        // returns before the dialog is built.
        setPicTemp();
        if (_Global.boolPageViewOnly) {
            if (img1 == null) {
                Toast.makeText(this,
                        "\u0e44\u0e21\u0e48\u0e21\u0e35\u0e40\u0e2d\u0e01\u0e2a\u0e32\u0e23\u0e41\u0e19\u0e1a", Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
            image1.setImageBitmap(upsizePic(bitmap, 700));
            // Size shown in KB with the same +1 rounding as resizePic.
            int len = img1.length / 1024 + 1;
            Toast.makeText(getApplicationContext(), String.valueOf(len) + "Kilobyte", Toast.LENGTH_LONG).show();
            builder.setNegativeButton("\u0e01\u0e25\u0e31\u0e1a", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        } else {
            image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickAddPhoto(view);
                }
            });
            // Confirm writes the slot into the temporary head through updatePosImage; indexes 0, 1
            // and 2 go to the main, customer and transfer image columns.
            builder.setPositiveButton("\u0e22\u0e37\u0e19\u0e22\u0e31\u0e19", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // tmpBill is set after a pick or resize, or from the slot's stored image, and
                    // cleared by "Remove"; that decides between saving the image and clearing the
                    // stored column.
                    if (tmpBill != null) {
                        ((BitmapDrawable) image1.getDrawable()).getBitmap();
                        ByteArrayOutputStream blob = new ByteArrayOutputStream();
                        tmpBill.compress(Bitmap.CompressFormat.JPEG, 100, blob);
                        img1 = blob.toByteArray();
                        int len = img1.length / 1024 + 1;
                        Toast.makeText(getApplicationContext(),
                                String.valueOf(len) + "Kilobyte", Toast.LENGTH_LONG).show();
                        boolChangeImg[Image1 - 1] = true;
                        img.set(Image1 - 1, img1);
                        int index = Image1 - 1;
                        // Base64 DEFAULT inserts line breaks; setImgBill decodes with the same
                        // flag.
                        String sImage = Base64.encodeToString(img.get(index), Base64.DEFAULT);
                        ContentValues values = new ContentValues();
                        if (index == 0) {
                            values.put("semi_head_main_image_data", sImage);
                        }
                        if (index == 1) {
                            values.put("semi_head_customer_image_data", sImage);
                        }
                        if (index == 2) {
                            values.put("semi_head_transfer_image_data", sImage);
                        }
                        dbSemiFinishTemp temp = new dbSemiFinishTemp(getApplicationContext());
                        temp.updatePosImage(values);
                        temp.close();
                        // After this reset, OnclickTakePhoto must choose a slot again before
                        // setPicTemp can run.
                        Image1 = 0;
                    } else {
                        int index = Image1 - 1;
                        ContentValues values = new ContentValues();
                        if (index == 0) {
                            values.put("semi_head_main_image_data", "");
                        }
                        if (index == 1) {
                            values.put("semi_head_customer_image_data", "");
                        }
                        if (index == 2) {
                            values.put("semi_head_transfer_image_data", "");
                        }
                        dbSemiFinishTemp temp = new dbSemiFinishTemp(getApplicationContext());
                        temp.updatePosImage(values);
                        temp.close();
                        // Clearing: the column gets an empty string, and the slot and its change
                        // flag are reset.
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

    private void setCamera() {
    }


    /*** requeatPermitions  ****/
    private boolean askForPermission(String permission, Integer requestCode) {
        // The permission is requested the same way whether or not a rationale should be shown. The
        // method returns false in every case, and onRequestPermissionsResult continues the flow.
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
        // Request code 1 with the first permission granted reopens the picker chosen before the
        // prompt; a denial leaves things as they were.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (boolCemareOrGallery) {
                galleryIntent();
            } else {
                cameraIntent();
            }
        }
    }

    //region Image
    public void onClickRotate() {
        // Turns the view by a further 90 degrees and bakes the view's current transform, which
        // includes the total rotation, into a new bitmap. img1 ends up as the JPEG compressed
        // before resizePic runs, while resizePic leaves its shrunken copy in tmpBill. Image1 must
        // be a valid slot.
        if(image1 != null) {
            image1.setRotation(image1.getRotation() + 90);
            Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();

            Matrix matrix = image1.getMatrix();
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            ByteArrayOutputStream blob = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, blob);
            resizePic(bitmap, 700);
            img1 = blob.toByteArray();

            img.set(Image1 - 1, img1);
            boolChangeImg[Image1-1] = true;
        }
    }

    public void onClickAddPhoto(final View v) {
        // The choices are matched by their label text, so renaming an entry here also means
        // changing the matching test below.
        final CharSequence[] items = {"Take photo", "Choose from gallery","Remove","Cancel","Rotate"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].toString().equalsIgnoreCase("Take photo")) {
                    // Check Permission Marshmallow
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                        // From Android 6 on, both camera and gallery need READ_EXTERNAL_STORAGE
                        // first. If it is missing, the chosen action is remembered and the prompt
                        // is shown.
                        if (getApplication().checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                            cameraIntent();
                        } else {
                            boolCemareOrGallery = false;
                            askForPermission("android.permission.READ_EXTERNAL_STORAGE", 1);
                        }
                    }else{
                        cameraIntent();
                    }
                } else if (items[item].toString().equalsIgnoreCase("Choose from gallery")) {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                        if (getApplication().checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                            galleryIntent();
                        } else {
                            boolCemareOrGallery = true;
                            askForPermission("android.permission.READ_EXTERNAL_STORAGE", 1);
                        }
                    }else{
                        galleryIntent();
                    }
                } else if (items[item].toString().equalsIgnoreCase("Rotate")) {
                    onClickRotate();
                } else if (items[item].toString().equalsIgnoreCase("Remove")) {
                    // Remove puts the placeholder back and clears tmpBill, so the confirm button
                    // then empties the slot's column instead of saving these placeholder bytes.
                    image1.setImageResource((R.drawable.change_attach));
                    Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                    ByteArrayOutputStream blob = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, blob);
                    img1 = blob.toByteArray();
                    tmpBill = null;
                } else if (items[item].toString().equalsIgnoreCase("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Asks for a picked image with crop extras and an output file. The new file's Uri is kept in
     * fileUri, so the result branch can use it when the returned intent has no data.
     */
    private void galleryIntent() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        photoPickerIntent.setType("image/*");
        photoPickerIntent.putExtra("crop", "true");
        fileUri = getOutputMediaFileUri();
        photoPickerIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        photoPickerIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(Intent.createChooser(photoPickerIntent, "Pick a picture with"), REQ_CODE_PICK_IMAGE);
    }

    private void cameraIntent() {
        CameraAndGallery.cameraIntent(this,CAMERA_CAPTURE);
    }

    private static Uri getOutputMediaFileUri() {
        return Uri.fromFile(getOutputMediaFile());
    }

    /**
     * Returns a timestamped .jpg path under the Pictures "MyCameraApp" directory, creating the
     * directory first, and returns null when it cannot be created. The file itself is not created,
     * and two calls in the same second get the same name.
     */
    private static File getOutputMediaFile() {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "MyCameraApp");

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile;
        mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");

        return mediaFile;
    }

    public Bitmap decodeUri(Context c, Uri uri, final int requiredSize)
            throws FileNotFoundException {
        // The bounds pass fills in outWidth and outHeight, but requiredSize and those values are
        // never used: the full image is decoded with inSampleSize 1.
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;

        InputStream in1 = c.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in1, null, o);
        CameraAndGallery.closeStream(in1);

        int width_tmp = o.outWidth, height_tmp = o.outHeight;

        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = 1;
        InputStream in2 = c.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(in2, null, o2);
        CameraAndGallery.closeStream(in2);
        // Side effect: tmpBill holds the full-size decode until a resize replaces it.
        tmpBill = bitmap;
        return bitmap;
    }

    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }

    /**
     * Creates the temporary holder file at the root of external storage when it is mounted, and
     * returns it. A failed create only stores an error message, and the File is still returned.
     * Unmounted storage gives null.
     */
    private File getTempFile() {
        if (isSDCARDMounted()) {
            File f = new File(Environment.getExternalStorageDirectory(),
                    "temporary_holder.jpg");
            try {
                f.createNewFile();
            } catch (IOException e) {
                _Global.setStrToastMsg2("File open error..");
            }
            return f;
        }

        return null;
    }

    private boolean isSDCARDMounted() {
        String status = Environment.getExternalStorageState();
        if (status.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
            return true;
        return false;
    }

    private void CropImage(Uri picUri) {
        // call the standard crop action intent (the user device may not
        // support it)
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(picUri, "image/*");

        startActivityForResult(
                Intent.createChooser(cropIntent, "Crop a picture with"),
                CROPED_IMAGE_OK);
    }

    //endregion

    //region Image and Camera
    private void setImgBill(String sBillNumber) {

        if (sBillNumber != null && !sBillNumber.isEmpty()) {
            dbImage dbImg = new dbImage(this);
            String sImage = dbImg.getImage(sBillNumber);
            if (sImage != null) {
                img1 = Base64.decode(sImage, Base64.DEFAULT);
            }
            dbImg.close();
        }
    }

    //endregion

    //region Adjust Mode
    private void RefreshPayment(){
    }

    //endregion


    public void onClickDepositList(View v){
        // Lets the user pick a deposit document for the customer code shown; the choice comes back
        // to case 15 of onActivityResult.
        if(!_Global.boolPageViewOnly) {
            TextView textCusCode = (TextView) findViewById(R.id.textCusCode);
            String sCusCode = textCusCode.getText().toString();
            Intent intent = new Intent(this, DepositListActivity.class);
            intent.putExtra("get_deposit", "");
            intent.putExtra("s_gperson_code", sCusCode);
            startActivityForResult(intent, DEPOSIT_LIST);
        }
    }

    /**
     * Resets the deposit: rate and balance go to 0, the label to its default and the balance text
     * to empty. With a paid total of 0 or more, setDeposit(0) then sets dDeposit to 0, since 0 is
     * within a 0 balance, and recalculates.
     */
    public void clearDeposit(){
        TextView textDepositDoc = (TextView) findViewById(R.id.textDepositDoc);
        TextView textDepositฺBalance = (TextView) findViewById(R.id.textDepositฺBalance);
        dDepVatRate = 0;
        dDepositBalance = 0;
        textDepositDoc.setText("เอกสารมัดจำ");
        textDepositฺBalance.setText("");
        setDeposit(0);
    }

    /**
     * Zero-based variant for slot Image, which also marks the slot as changed.
     */
    private void setImgBill(String sBillNumber, int Image) {

        if (sBillNumber != null && !sBillNumber.isEmpty()) {
            dbImage dbImg = new dbImage(this);
            String sImage = dbImg.getImage(sBillNumber);
            if (sImage != null) {
                img.set(Image, Base64.decode(sImage, Base64.DEFAULT));
                boolChangeImg[Image] = true;
            }
            dbImg.close();
        }
    }

    /**
     * Acts once per activity instance, because the size check keeps later calls from resetting
     * slots already filled.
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

    //region menu button
    public void OnclickGroupProd(View v) {
        if(!_Global.boolPageViewOnly) {
            Intent intent = new Intent(ShopFloor_HaftInstant.this, ProductMetro.class);
            intent.putExtra("SelectProduct", "ProductMetro");
            intent.putExtra("ListProduct", "ProductList");
            intent.putExtra("ThirdProduct", "Product");
            intent.putExtra("HashTag", "");
            startActivityForResult(intent, METROSTYLE);
            _Global.boolPageProduct = false;
            CrystalPosConstants.intPageProduct = 23;
        }else{
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }

    //endregion

    //region Customer Detail
    public void ClickCustomerDetail(View v) {

    }
    //endregion

    public void showBigChange(){

    }

    public void showTotal(){

    }

    /****************************************************************************************
     *   ITEM DETAILS Dialog
     *****************************************************************************************/
    public static class ItemDetailsDialog extends myDialogFragment {
        /**
         * This dialog enters or edits one item line. It fills from the argument bundle and can
         * look a barcode up locally, then remotely. On OK it validates, writes the line into the
         * temporary table and the product table, and reports to mHandlerItemDetails.
         */
        ProgressBar gProdProgressBar;

        EditText edtBarcode;
        EditText edtCode;
        EditText edtProdName;
        EditText edtQty;
        EditText edtUnit;
        EditText edtPrice;

        LinearLayout llRequestGProduct;
        ImageView imgRefreshGPerson;
        ImageView imgRefreshGProduct;
        TextView txtErrorMsg;
        TextView txtCountDown;
        /**
         * Barcode of the running lookup; the remote answer is applied only when it echoes this
         * barcode.
         */
        String strBarcodeForSearch;
        View vFragDialog;
        String sSelectUm = "";
        String sUnitCode = "";
        /**
         * True while the dialog is shown. The polling loop fills fields and keeps polling only
         * while it is true.
         */
        boolean boolDialogOpen = false;
        String strQuestForGProduct = null;
        /**
         * Set while a remote lookup is in flight, so a second request is refused until the first
         * one finishes.
         */
        boolean reqLitecall = false;

        /**
         * iStyle and iTheme are assigned through the class, so every dialog of this base type
         * shares them, and the last newInstance call decides the style of the next dialog shown.
         */
        static ItemDetailsDialog newInstance(int style, int theme, Bundle arg)
        {
            ItemDetailsDialog id = new ItemDetailsDialog();
            iStyle = style;
            iTheme = theme;
            id.setArguments(arg);

            return id;
        }

        @Override
        public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            super.onCreateView(inflater, container, savedInstanceState);

            // Marks the dialog open before any lookup below can start.
            boolDialogOpen = true;
            vFragDialog = inflater.inflate(R.layout.frag_dialog_itemdetail_sale, container, false);
            // Get values and translate
            getTranslateFromDbItem(vFragDialog);

            Bundle args = getArguments();
            String pdname = "", price = "", qty = "", code = "";
            final boolean isEdit;
            if (args == null)
            {
                strBarcodeForSearch = "";
                pdname = "";
                price = "";
                qty = "";
                isEdit = false;
            }
            else
            {
                strBarcodeForSearch = args.getString("barcode");
                pdname = args.getString("pdname");
                price = args.getString("price");
                qty = args.getString("qty");
                sSelectUm = args.getString("unit");
                // A non-empty code marks the dialog as editing an existing line.
                code = args.getString("code");
                if (!code.isEmpty())
                {
                    isEdit = true;
                }
                else
                {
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

            edtBarcode = vFragDialog.findViewById(R.id.editBarcode);
            edtProdName = vFragDialog.findViewById(R.id.editName);
            edtPrice = (EditText)vFragDialog.findViewById(R.id.editPrice);
            edtQty = (EditText)vFragDialog.findViewById(R.id.editQty);
            edtUnit = vFragDialog.findViewById(R.id.editTextUnitM);
            edtCode = vFragDialog.findViewById(R.id.editCode);
            edtPrice.setVisibility(View.GONE);

            gProdProgressBar = (ProgressBar)vFragDialog.findViewById(R.id.progressWebConnect);
            imgRefreshGProduct = (ImageView)vFragDialog.findViewById(R.id.imageRefreshGProduct);
            llRequestGProduct = (LinearLayout)vFragDialog.findViewById(R.id.llRequestGProduct);
            imgRefreshGProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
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
            txtCountDown = (TextView)vFragDialog.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView)vFragDialog.findViewById(R.id.textErrorMsg);
            edtBarcode.setText(strBarcodeForSearch);
            // A barcode without a name starts a remote lookup at once, as after scanning an
            // unknown barcode.
            if ((strBarcodeForSearch != null) &&
                (!strBarcodeForSearch.isEmpty()) &&  // Check empty or null
                ( (pdname == null) || (pdname.isEmpty()) )  // Check if no data name found from parameters from Bundle
               )
            {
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
            edtCode.setText(code);
            edtUnit.setText(sSelectUm);
            edtProdName.setText(pdname);
            edtPrice.setText(price);
            edtQty.setText(qty);

            final dbProduct dbprod = new dbProduct(getActivity());

            // Barcode input is limited through TextWatcher_Code with 14; price and quantity use
            // the global digit settings.
            edtBarcode.addTextChangedListener(new TextWatcher_Code(edtBarcode, 14, false));
            edtPrice.addTextChangedListener(new TextWatcher_Number(edtPrice, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null));
            edtQty.addTextChangedListener(new TextWatcher_Number(edtQty, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null));

            if (strBarcodeForSearch.isEmpty())
            {
                edtBarcode.requestFocus();
            }
            else
            {
                edtPrice.requestFocus();
            }

            // When the barcode field loses focus with text in it, a local product match fills the
            // fields and locks the identity fields. With no match, name, price, quantity and unit
            // are cleared and a remote lookup runs.
            edtBarcode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {

                    if(!b) {

                        EditText today = (EditText) view;
                        Cursor c = dbprod.getProd(today.getText().toString().trim(), 0);

                        if(!edtBarcode.getText().toString().trim().isEmpty()) {

                            if (c != null)
                            {
                                edtBarcode.setText(c.getString(c.getColumnIndex("s_gprod_barcode")));
                                edtProdName.setText(c.getString(c.getColumnIndex("s_gprod_name")));
                                edtPrice.setText(c.getString(c.getColumnIndex("s_gprod_price")));

                                sSelectUm = c.getString(c.getColumnIndex("s_gprod_umsold"));
                                edtUnit.setText(sSelectUm);
                                edtQty.setText("1");

                                edtBarcode.setEnabled(false);
                                edtCode.setEnabled(false);
                                edtUnit.setEnabled(false);
                                edtProdName.setEnabled(false);
                                llRequestGProduct.setVisibility(View.GONE);


                            } else {
                                strBarcodeForSearch = edtBarcode.getText().toString().trim();
                                if (!strBarcodeForSearch.isEmpty())
                                {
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

            TextView btnYes = (TextView) vFragDialog.findViewById(R.id.textDialogButtonYes);
            // Parses price and quantity with the default locale's number format; a text that does
            // not parse stays 0, so an empty or unreadable quantity fails the "more than 0" check.
            // The checks run in this order: code, duplicate code (new lines only), name, quantity,
            // unit. The first failure focuses its field and keeps the dialog open.
            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String Barcode = edtBarcode.getText().toString().trim();
                    String ProdName = edtProdName.getText().toString().trim();
                    String Price = edtPrice.getText().toString();
                    String Qty = edtQty.getText().toString();
                    sSelectUm = edtUnit.getText().toString();
                    String Code = edtCode.getText().toString();

                    dbProduct db = new dbProduct(ctx);
                    Number nPrice = 0;
                    Number nQty = 0;
                    try {
                        nPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(Price);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    try {
                        nQty = NumberFormat.getNumberInstance(Locale.getDefault()).parse(Qty);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // The parsed Number may be a Long or a Double; going through its text turns
                    // either into a double.
                    double dPrice = Double.parseDouble(nPrice.toString());
                    double dQty = Double.parseDouble(nQty.toString());
                    if (Code.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCode.requestFocus();

                    } else if (isEdit == false && db.CheckCode(Code)) {
                        Toast.makeText(ctx, "Duplicate code", Toast.LENGTH_LONG).show();
                        edtCode.requestFocus();
                    } else if (ProdName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtProdName.requestFocus();

                    } else if (dQty <= 0) {
                        Toast.makeText(ctx, "Please Fill Qty More Than 0", Toast.LENGTH_SHORT).show();
                        edtQty.requestFocus();
                    } else if (sSelectUm.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Unit", Toast.LENGTH_SHORT).show();
                        edtUnit.requestFocus();
                    } else {
                        dbSemiFinishTemp dbTemp = new dbSemiFinishTemp(getActivity().getApplicationContext());

                        // The item is written to the temporary sale table and also recorded as a
                        // product. Both writes happen before the handler is notified.
                        // An empty price (an edited row) keeps the line's stored price.
                        dbTemp.AddPosItem(Barcode, ProdName, 2, dQty,
                                Price.isEmpty() ? null : dPrice, sUnitCode, sSelectUm, null, Code, "");

                        String today = _Global.getToday();
                        today = today.substring(0, 10);


                        // The line is also offered to the product table with its code, unit and
                        // price.
                        dbProduct dbProd = new dbProduct(getActivity().getApplicationContext());
                        dbProd.insertFromSale(Barcode, Code, sUnitCode, sSelectUm, ProdName, dPrice, 0.0);

                        Bundle bundle = new Bundle();
                        bundle.putString("barcode", Barcode);
                        bundle.putString("pdname", ProdName);
                        bundle.putString("price", Price);
                        bundle.putString("qty", Qty);
                        bundle.putString("unit", sSelectUm);
                        bundle.putString("code", Code);
                        Message message = new Message();
                        message.obj = bundle;
                        // Sent after both writes, so the opener's handler rebuilds the rows from
                        // the updated temporary table.
                        mHandlerItemDetails.sendMessage(message);

                        boolDialogOpen = false;
                        dismiss();
                    }
                    db.close();
                }

            });

            TextView btnNo = (TextView) vFragDialog.findViewById(R.id.textDialogButtonNo);
            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolDialogOpen = false;
                    dismiss();
                }
            });

            // Arguments with a code mean the dialog was opened for an existing item. Only quantity
            // and price stay editable, and the keyboard's action on quantity becomes Done.
            if (args != null && isEdit) {
                edtBarcode.setEnabled(false);
                edtCode.setEnabled(false);
                edtUnit.setEnabled(false);
                edtProdName.setEnabled(false);
                edtQty.setImeOptions(EditorInfo.IME_ACTION_DONE);
            }

            return vFragDialog;

        }

        /**
         * Same regeneration rule as the activity's translation: a POS_ITEM_DIALOG set with no
         * rows, or fewer than 15, is regenerated and read again. Each row is then applied to the
         * matching view of v, with cvTextItem as the default.
         */
        private void getTranslateFromDbItem(View v) {
            dbUserProfile usp = new dbUserProfile(ctx);
            String language = usp.getMyLanguage();
            int iWidget;
            String r_id, obj_txt, obj_type;

            dbTranslate trn = new dbTranslate(ctx);
            Cursor cT = trn.getAllItemFromActivity("POS_ITEM_DIALOG", language);

            if (cT != null) {
                cT.moveToFirst();
                int nCount = cT.getCount();
                if (nCount > 0) {
                    if (nCount < 15) {
                        trn.genTextForPOSItemDialog(null);
                        trn.genEmptyTextPOSItemDialog(language);

                        cT.close();
                        cT = trn.getAllItemFromActivity("POS_ITEM_DIALOG", language);
                        cT.moveToFirst();
                        nCount = cT.getCount();
                    }
                    for (int i = 0; i < nCount; i++) {
                        r_id = cT.getString(cT.getColumnIndex("s_translate_item_r_id"));
                        obj_txt = cT.getString(cT.getColumnIndex("s_translate_item_text"));
                        obj_type = cT.getString(cT.getColumnIndex("s_translate_item_type"));

                        iWidget = getResources().getIdentifier(r_id, "id", ctx.getPackageName());
                        if (iWidget > 0) {
                            trn.genView(ctx, v, iWidget, obj_txt, obj_type, r_id, language, "POS_ITEM_DIALOG",
                                    cvTextItem.getAsString(r_id));
                        }
                        cT.moveToNext();
                    }
                } else {
                    trn.genTextForPOSItemDialog(null);
                    trn.genEmptyTextPOSItemDialog(language);

                    cT.close();
                    cT = trn.getAllItemFromActivity("POS_ITEM_DIALOG", language);
                    if (cT != null) {
                        cT.moveToFirst();
                        nCount = cT.getCount();
                        for (int i = 0; i < nCount; i++) {
                            r_id = cT.getString(cT.getColumnIndex("s_translate_item_r_id"));
                            obj_txt = cT.getString(cT.getColumnIndex("s_translate_item_text"));
                            obj_type = cT.getString(cT.getColumnIndex("s_translate_item_type"));

                            iWidget = getResources().getIdentifier(r_id, "id", ctx.getPackageName());
                            if (iWidget > 0) {
                                trn.genView(ctx, v, iWidget, obj_txt, obj_type, r_id, language, "POS_ITEM_DIALOG",
                                        cvTextItem.getAsString(r_id));
                            }
                            cT.moveToNext();
                        }
                    }
                }

                cT.close();
                trn.close();
            }
        }

        /**
         * Clears the fields a lookup fills; barcode and code keep their text.
         */
        public void clearItem()
        {
            edtProdName = vFragDialog.findViewById(R.id.editName);
            edtPrice = (EditText)vFragDialog.findViewById(R.id.editPrice);
            edtQty = (EditText)vFragDialog.findViewById(R.id.editQty);
            edtUnit = vFragDialog.findViewById(R.id.editTextUnitM);
            //Clear
            edtProdName.setText("");
            edtPrice.setText("");
            edtQty.setText("");
            edtUnit.setText("");
        }

        /**
         * Starts a remote product lookup for strBarcodeForSearch and returns true when the request
         * was accepted. A lookup already running, a missing key or a thrown error returns false.
         * The answer is polled once a second on the main looper: 8 means not found, 0 means a
         * result, and -3 means still working.
         */
        boolean RequestGProduct() {

            if (reqLitecall) {
                return false;
            }

            reqLitecall = true;

            String key = CsgProviderHelper.getSecureKey();
            if (key.isEmpty()) {
                reqLitecall = false;
                gProdProgressBar.setVisibility(View.GONE);
                imgRefreshGProduct.setVisibility(View.VISIBLE);
                return false;
            }
            Bundle b = new Bundle();
            // Each call gets a new request number, and the poller reads the answer by that number.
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
            Uri _uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
            try {
                Bundle _b = ctx.getContentResolver().call(_uri, "REQ_LOOKUP_LITE_CALL", key, b);
                // A null reply means the provider did not take the request.
                if (_b == null) {
                    gProdProgressBar.setVisibility(View.GONE);
                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                    reqLitecall = false;
                } else {

                    final long lStartTimeLoop = System.currentTimeMillis();

                    final Handler hand = new Handler(Looper.getMainLooper());

                    // polls for the lookup result until it arrives or the timeout runs out
                    Runnable run = new Runnable() {
                        @Override
                        public void run() {

                            Bundle bundle = new Bundle();
                            String key = CsgProviderHelper.getSecureKey();
                            bundle.putString("s_quest_num", strQuestForGProduct);
                            bundle.putString("s_cuacc", _Global.getUserEmail());
                            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
                            Bundle _b = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_RESULT", key, bundle);

                            if (_b == null) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                                reqLitecall = false;
                                return;
                            }

                            int iResult = _b.getInt("iResult");

                            if (iResult == 8) {
                                Toast.makeText(ctx, "Lookup GProduct not found...", Toast.LENGTH_LONG).show();

                                gProdProgressBar.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));

                                reqLitecall = false;

                            } else if (iResult == 0) {

                                reqLitecall = false;
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_ok));

                                String strQuest = _b.getString("s_quest_num");
                                String strBarcode = _b.getString("s_g_product_barcode");
                                String strJson = _b.getString("ja_list_data");
                                if (strJson == null) {
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                                    reqLitecall = false;
                                    return;
                                }

                                // An answer for a different barcode, for example after the field
                                // changed, is discarded.
                                if (!strBarcodeForSearch.equalsIgnoreCase(strBarcode)) {
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(b)");
                                    reqLitecall = false;
                                    return;
                                }

                                if (strJson.equalsIgnoreCase("[]")) {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));

                                    clearItem();
                                    reqLitecall = false;
                                    return;
                                }

                                ContentValues cv = new ContentValues();
                                try {
                                    JSONArray jsonArrayInfo = new JSONArray(strJson);
                                    JSONObject jsinnerarray = jsonArrayInfo.getJSONObject(0);
                                    if(jsonArrayInfo.length()>0) {
                                        // The first array element carries a JSON object as a
                                        // string, and the first entry of that object becomes the
                                        // field values.
                                        JSONObject appUploadField = new JSONObject((String) jsinnerarray.get("_plain_app_upload_field"));
                                        Iterator<String> keys = appUploadField.keys();
                                        while (keys.hasNext()) {
                                            String currentDynamicKey = keys.next();
                                            JSONObject secondDynamicObject = (JSONObject) appUploadField.get(currentDynamicKey);
                                            cv = new CsgProviderHelper().toContentValues(secondDynamicObject);
                                            break;
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();

                                }

                                if (cv.size() == 0) {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));

                                    clearItem();
                                    reqLitecall = false;
                                    return;
                                }

                                ContentValues cvEmployee = new ContentValues();

                                if (cv.size() == 0) {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));

                                    clearItem();
                                    reqLitecall = false;
                                    return;
                                }

                                dbProduct dbprod = new dbProduct(ctx);

                                // Fields are filled only while the dialog is still open. Name,
                                // cost price and purchase unit come from the answer, the code
                                // field takes the product barcode, and quantity starts at 1.
                                if (boolDialogOpen) {

                                    llRequestGProduct.setVisibility(View.GONE);
                                    edtBarcode = (EditText) vFragDialog.findViewById(R.id.editBarcode);
                                    edtProdName = (EditText) vFragDialog.findViewById(R.id.editName);
                                    edtPrice = (EditText) vFragDialog.findViewById(R.id.editPrice);
                                    edtQty = (EditText) vFragDialog.findViewById(R.id.editQty);
                                    edtUnit = (EditText) vFragDialog.findViewById(R.id.editTextUnitM);
                                    edtCode = (EditText) vFragDialog.findViewById(R.id.editCode);

                                    edtProdName.setText(cv.getAsString("s_gprod_name"));
                                    edtPrice.setText(cv.getAsString("s_gprod_cost_price"));
                                    edtUnit.setText(cv.getAsString("s_gprod_umpurch"));
                                    edtCode.setText(cv.getAsString("s_gprod_barcode"));
                                    edtQty.setText(String.valueOf("1"));
                                }

                                reqLitecall = false;

                            } else if (iResult == -3) { // in progress
                                if (boolDialogOpen) {
                                    // Example: with a timeout of 10 s and 4.3 s elapsed, the
                                    // countdown shows 10 - 4 = 6 and the check repeats a second
                                    // later.
                                    if ((System.currentTimeMillis() - lStartTimeLoop) < _Global.intGCM_Timeout * 1000) {

                                        int intCountsec = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                                        String strCountsec = String.valueOf(intCountsec).trim();

                                        txtCountDown.setText(strCountsec);
                                        txtCountDown.setVisibility(View.VISIBLE);
                                        hand.postDelayed(this, 1000);
                                    } else {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));

                                        // After a timeout the shared timeout grows by intGCM_UP
                                        // while it is below intGCM_MaxTimeout, so later lookups
                                        // wait longer.
                                        if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                            _Global.intGCM_Timeout = _Global.intGCM_Timeout + _Global.intGCM_UP;
                                        }
                                        reqLitecall = false;
                                        return;
                                    }
                                }
                            }
                        }
                    };
                    hand.post(run);
                }

            } catch (Throwable e) {
                // Any throwable from the provider call is reported through the helper with
                // thisapp, and the lookup state is reset.
                AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
                reqLitecall = false;
                gProdProgressBar.setVisibility(View.GONE);
                imgRefreshGProduct.setVisibility(View.VISIBLE);
                return false;
            }
            return true;
        }
    }

    /**
     * Accepts or refuses an edit by matching dest, the text before the change, against a pattern.
     * The pattern allows up to digitsBeforeZero - 1 digits and an optional dot followed by up to
     * digitsAfterZero - 1 decimals. Returning "" drops the typed source, and null keeps it.
     */
    public class DecimalDigitsInputFilter implements InputFilter {

        Pattern mPattern;

        public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            // Example: (5, 2) gives "[0-9]{0,4}+((\.[0-9]{0,1})?)||(\.)?". The existing text
            // "1234.5" matches, so one more character is still accepted; once the text fails the
            // pattern, further insertions are refused.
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

    /**
     * Dialog for the document's contact. It fills from the argument bundle, looks a tax ID up
     * locally and then remotely, validates on OK, writes the contact into the temporary head and
     * sends the values to mHandlerCustomer.
     */
    public static class CustomerDetailDialog extends myDialogFragment {

        ProgressBar gPerProgressBar;
        EditText edtMemBarcode;
        EditText edtTaxID;
        EditText edtCusName;
        EditText edtCusCode;
        EditText edtB;
        EditText edtBName;
        EditText editContact;

        ImageView imgRefreshGPerson;
        TextView txtErrorMsg;
        TextView txtCountDown;
        String strTaxIDForSearch;
        boolean boolDialogOpen = false;
        String strQuestForGPerson = null;

        /**
         * Same shared style fields as ItemDetailsDialog.newInstance.
         */
        static CustomerDetailDialog newInstance(int iStyle, int iTheme, Bundle args) {
            CustomerDetailDialog f = new CustomerDetailDialog();
            myDialogFragment.iStyle = iStyle;
            myDialogFragment.iTheme = iTheme;
            f.setArguments(args);
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            boolDialogOpen = true;

            super.onCreateView(inflater, container, savedInstanceState);
            View vFragDialog = inflater.inflate(R.layout.frag_dialog_member_detail, container, false);
            Bundle bundle = getArguments();
            String sMemBarcode = "";
            String sContact = "";
            String sName = "";
            String sBranch = "";
            String sBranchName = "";
            if (bundle == null) {
                strTaxIDForSearch = "";
            } else {
                sMemBarcode = bundle.getString("mem_barcode");
                bundle.getString("cus_barcode");
                sName = bundle.getString("cus_name");
                strTaxIDForSearch = bundle.getString("cus_tax_id");
                sBranch = bundle.getString("cus_branch");
                sBranchName = bundle.getString("cus_branch_name");
                sContact = bundle.getString("cus_contact_id");
            }
            getDialog().setTitle("Contact details");
            getDialog().setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(layoutParams);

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
            editContact.setText(sContact);

            edtMemBarcode.setText(sMemBarcode);
            // The code field starts out with the member barcode value from the arguments.
            edtCusCode.setText(sMemBarcode);
            edtCusName.setText(sName);
            edtTaxID.setText(strTaxIDForSearch);
            edtB.setText(sBranch);
            edtBName.setText(sBranchName);

            imgRefreshGPerson = (ImageView) vFragDialog.findViewById(R.id.imageRefreshGPerson);
            // The refresh button does not reset strQuestForGPerson, so a repeated search sends the
            // earlier request number again; the focus-change path clears it first.
            imgRefreshGPerson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    strTaxIDForSearch = edtTaxID.getText().toString().trim();
                    gPerProgressBar.setVisibility(View.VISIBLE);
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..." + strTaxIDForSearch);
                    imgRefreshGPerson.setVisibility(View.GONE);
                    RequestGPerson();
                }
            });

            edtTaxID.addTextChangedListener(new TextWatcher_TaxID(edtTaxID, 17));

            edtTaxID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        EditText editTax = (EditText) v;
                        // A local partner matched by tax ID (mode 2) fills every field. Without a
                        // match, a non-empty tax ID starts a remote lookup.
                        Cursor cur = dbcus.getCustomer(editTax.getText().toString().trim(),2);
                        if (cur != null) {
                            edtCusCode.setText(cur.getString(cur.getColumnIndex("s_gperson_code")));
                            edtCusName.setText(cur.getString(cur.getColumnIndex("s_partner_name")));
                            edtTaxID.setText(cur.getString(cur.getColumnIndex("s_partner_tax_id")));
                            edtB.setText(cur.getString(cur.getColumnIndex("s_partner_branch")));
                            edtBName.setText(cur.getString(cur.getColumnIndex("s_partner_branch_name")));
                            edtMemBarcode.setText(cur.getString(cur.getColumnIndex("s_gperson_member_barcode")));

                        } else {
                            strTaxIDForSearch = edtTaxID.getText().toString().trim();

                            if (!strTaxIDForSearch.isEmpty()) {
                                gPerProgressBar.setVisibility(View.VISIBLE);
                                txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                                txtCountDown.setVisibility(View.VISIBLE);
                                txtErrorMsg.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText("Searching..." + strTaxIDForSearch);
                                imgRefreshGPerson.setVisibility(View.GONE);
                                strQuestForGPerson = null;
                                RequestGPerson();
                            }
                        }
                    }
                }
            });

            ((TextView) vFragDialog.findViewById(R.id.textDialogButtonYes)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Contact ID, code, name, tax ID, branch and branch name are all required and
                    // are checked in that order. On success the temporary head is updated and the
                    // values are sent to mHandlerCustomer.
                    String sMemBarcode = edtMemBarcode.getText().toString().trim();
                    String sName = edtCusName.getText().toString().trim();
                    String sCode = edtCusCode.getText().toString();
                    String sTaxID = edtTaxID.getText().toString();
                    String sB = edtB.getText().toString();
                    String sBName = edtBName.getText().toString();
                    String sContact = editContact.getText().toString();

                    if (sContact.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Contact ID", Toast.LENGTH_SHORT).show();
                        editContact.requestFocus();
                    } else if (sCode.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCusCode.requestFocus();
                    } else if (sName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtCusName.requestFocus();
                    } else if (sTaxID.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                        edtTaxID.requestFocus();
                    } else if (sB.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                        edtB.requestFocus();
                    } else if (sBName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                        edtBName.requestFocus();
                    } else {
                        dbSemiFinishTemp sftData = new dbSemiFinishTemp( getActivity().getApplicationContext());
                        sftData.updatePosHead(null,sMemBarcode,sCode,sName,sTaxID,sB,sBName,null,sContact);

                        Bundle bundleReturn = new Bundle();
                        bundleReturn.putString("mem_barcode", sMemBarcode);
                        bundleReturn.putString("cus_name", sName);
                        bundleReturn.putString("cus_barcode", sCode);
                        bundleReturn.putString("cus_tax_id", sTaxID);
                        bundleReturn.putString("cus_branch", sB);
                        bundleReturn.putString("cus_branch_name", sBName);
                        bundleReturn.putString("cus_contact_id", sContact);

                        Message msg = new Message();
                        msg.obj = bundleReturn;
                        mHandlerCustomer.sendMessage(msg);

                        boolDialogOpen = false;
                        dismiss();
                    }
                }
            });
            ((TextView) vFragDialog.findViewById(R.id.textDialogButtonNo)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolDialogOpen = false;
                    dismiss();
                }
            });
            return vFragDialog;
        }

        /**
         * Starts a remote lookup by tax ID and polls the same way as RequestGProduct, but without
         * an in-flight guard. Returns true once the request call itself did not throw, even when
         * the provider answered null.
         */
        boolean RequestGPerson() {
            boolean bResult = false;
            String sSecureKey = CsgProviderHelper.getSecureKey();
            if (sSecureKey.isEmpty()) {
                return bResult;
            }

            Bundle bundleRequest = new Bundle();
            bundleRequest.putString("package_name", _Global.getPackageName());
            bundleRequest.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            // The pending request number is reused unless it was cleared.
            if (strQuestForGPerson == null) {
                strQuestForGPerson = _Global.getGID("request");
            }
            bundleRequest.putString("s_quest_num", strQuestForGPerson);
            bundleRequest.putString("s_priority", "000");
            bundleRequest.putString("s_common_tabname", "gperson");
            bundleRequest.putString("s_function", "s_g_person_tax_id");
            bundleRequest.putString("s_g_person_tax_id", strTaxIDForSearch);
            bundleRequest.putString("s_cuacc", _Global.getUserEmail());
            bundleRequest.putString("s_orgcode", _Global.getOrgCode());

            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");

            try {
                Bundle bundleResponse = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_CALL", sSecureKey, bundleRequest);
                if (bundleResponse == null) {
                    gPerProgressBar.setVisibility(View.GONE);
                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(n)");
                } else {
                    final long lStartTimeLoop = System.currentTimeMillis();

                    // Poll the provider for the lookup result until it answers or the timeout passes
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            String sSecureKey = CsgProviderHelper.getSecureKey();
                            Bundle bundleRequest = new Bundle();
                            bundleRequest.putString("s_quest_num", strQuestForGPerson);
                            bundleRequest.putString("s_cuacc", _Global.getUserEmail());
                            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");

                            Bundle bundleResponse = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_RESULT", sSecureKey, bundleRequest);
                            if (bundleResponse == null) {
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(rn)");
                            } else {
                                // 8: not found, 0: result ready, -3: still waiting for the server
                                int iResult = bundleResponse.getInt("iResult");
                                if (iResult == 8) {
                                    Toast.makeText(ctx, "Lookup GPerson not found...", Toast.LENGTH_LONG).show();
                                    gPerProgressBar.setVisibility(View.GONE);
                                    txtCountDown.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText("Not found.");
                                } else if (iResult == 0) {
                                    gPerProgressBar.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Search OK.");
                                    bundleResponse.getString("s_quest_num");
                                    String sResultGPersonTaxID = bundleResponse.getString("s_g_person_tax_id");
                                    String sJsonArray = bundleResponse.getString("ja_list_data");
                                    if (sJsonArray == null) {
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Server result fail.");
                                    } else {
                                        // The answer must echo the tax ID that was searched,
                                        // compared case-insensitively.
                                        if (strTaxIDForSearch.equalsIgnoreCase(sResultGPersonTaxID)) {
                                            if (sJsonArray.equalsIgnoreCase("[]")) {
                                                gPerProgressBar.setVisibility(View.GONE);
                                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                                txtCountDown.setVisibility(View.GONE);
                                                txtErrorMsg.setText("Not found.");
                                            } else {
                                                org.json.JSONObject jsonObject;
                                                ContentValues cv = new ContentValues();
                                                try {
                                                    JSONArray jsonArray = new JSONArray(sJsonArray);
                                                    if (jsonArray.length() > 0) {
                                                        jsonObject = (JSONObject) jsonArray.get(0);
                                                        CsgProviderHelper csgHelper = new CsgProviderHelper();
                                                        cv = csgHelper.toContentValues(jsonObject);

                                                    }

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                if (cv.size()==0) {
                                                    gPerProgressBar.setVisibility(View.GONE);
                                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                                    txtCountDown.setVisibility(View.GONE);
                                                    txtErrorMsg.setText("Not found.");
                                                } else {
                                                    new dbPartner(ctx);

                                                    // If the dialog is open, member barcode, name and
                                                    // code are filled from the answer. If it is closed,
                                                    // the answer is checked together with the branch
                                                    // fields still in the views and, when all are
                                                    // present, written to the temporary head directly.
                                                    if (boolDialogOpen) {

                                                        edtMemBarcode.setText(cv.getAsString("s_gperson_member_barcode"));
                                                        edtCusName.setText(cv.getAsString("gperson_name"));
                                                        edtCusCode.setText(cv.getAsString("s_gperson_code"));

                                                    }else {
                                                        String sMemBarcode = cv.getAsString("s_gperson_member_barcode");
                                                        String sCusName = cv.getAsString("gperson_name");
                                                        String sCusCode = cv.getAsString("s_gperson_code");
                                                        String sCusTaxID = sResultGPersonTaxID;
                                                        String sB = edtB.getText().toString();
                                                        String sBName = edtBName.getText().toString();

                                                        if (sCusCode.isEmpty()) {
                                                            Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                                                            edtCusCode.requestFocus();
                                                        } else if (sCusName.isEmpty()) {
                                                            Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                                                            edtCusName.requestFocus();
                                                        } else if (sCusTaxID.isEmpty()) {
                                                            Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                                                            edtTaxID.requestFocus();
                                                        } else if (sB.isEmpty()) {
                                                            Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                                                            edtB.requestFocus();
                                                        } else if (sBName.isEmpty()) {
                                                            Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                                                            edtBName.requestFocus();
                                                        } else {
                                                            dbSemiFinishTemp sftData = new dbSemiFinishTemp( getActivity().getApplicationContext());
                                                            sftData.updatePosHead(null,sMemBarcode,sCusCode,sCusName,sCusTaxID,sB,sBName,null);

                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText("Server result fail.");
                                        }
                                    }
                                } else if (iResult == -3) {
                                    // Polling goes on only while the dialog is open; a closed
                                    // dialog ends the loop without a message.
                                    if (boolDialogOpen) {
                                        if ((System.currentTimeMillis() - lStartTimeLoop) < _Global.intGCM_Timeout * 1000) {
                                            // Same countdown arithmetic as the product lookup.
                                            int intLoop = (int) (_Global.intGCM_Timeout - (System.currentTimeMillis() - lStartTimeLoop) / 1000);
                                            txtCountDown.setText(String.valueOf(intLoop).trim());
                                            txtCountDown.setVisibility(View.VISIBLE);
                                            handler.postDelayed(this, 1000);
                                        } else {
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
                bResult = true;
            } catch (Throwable e) {
                AppHelper.errWaitCsgaccount(ctx,thisapp,e.getMessage());
            }
            return bResult;
        }
    }


    /**
     * Dialog for choosing the payment type. Choosing cash saves at once and closes; card and
     * PromptPay show their detail fields and save through the close button after validation. Every
     * save writes to the temporary table and messages mHandlerPaymentDetails.
     */
    public static class PaymentDetailsDialog extends myDialogFragment {
        /**
         * The parameter names differ from the other dialogs: num goes to iStyle and style to
         * iTheme.
         */
        static PaymentDetailsDialog newInstance(int num, int style, Bundle data) {
            PaymentDetailsDialog f = new PaymentDetailsDialog();
            iStyle = num;
            iTheme = style;
            f.setArguments(data);
            return f;
        }
        String sPayType;
        @Override
        public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            final View vFragDialog = inflater.inflate(R.layout.frag_dialog_paymentdetail, container, false);

            Bundle args = getArguments();
            String sParam2 = "";
            String sParam3 = "";
            String sParam4 = "";

            if (args == null) {
                sPayType = "";
                sParam2 = "";
                sParam3 = "";
                sParam4 = "";
            } else {
                sPayType = args.getString("payment_type");
                sParam2 = args.getString("credit_number");
                sParam3 = args.getString("id_card");
                sParam4 = args.getString("otp");
            }
            getDialog().setTitle("Payment Details");
            getDialog().setCanceledOnTouchOutside(false);

            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(params);
            final RadioButton radioCash = vFragDialog.findViewById(R.id.radioCash);
            final RadioButton radiocredit = vFragDialog.findViewById(R.id.radioCredit);
            final RadioButton radioPrompt = vFragDialog.findViewById(R.id.radioPrompt);

            final EditText editCredit = vFragDialog.findViewById(R.id.editCredit);
            final EditText editIdCard = vFragDialog.findViewById(R.id.editid);
            final EditText editOtp = vFragDialog.findViewById(R.id.editOTP);
            final LinearLayout llcredit = vFragDialog.findViewById(R.id.llCredit);
            final LinearLayout llprompt = vFragDialog.findViewById(R.id.llprompt);
            final RadioGroup radioGroup = vFragDialog.findViewById(R.id.radiogroup);

            editCredit.setText(sParam2);
            editIdCard.setText(sParam3);
            editOtp.setText(sParam4);
            // An unrecognised or empty type falls back to cash.
            switch (sPayType) {
                case "Cash":
                    radioCash.setChecked(true);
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
                default:
                    radioCash.setChecked(true);
                    sPayType = "Cash";
                    llprompt.setVisibility(View.GONE);
                    llcredit.setVisibility(View.GONE);
                    break;
            }
            // Tapping cash saves cash with empty details and closes the dialog.
            radioCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    radioCash.setChecked(true);
                    sPayType = "Cash";
                    llprompt.setVisibility(View.GONE);
                    llcredit.setVisibility(View.GONE);
                    dbSemiFinishTemp dbSemicash = new dbSemiFinishTemp(ctx);
                    dbSemicash.updatePosPayment(sPayType,"","","");
                    Bundle bundleData = new Bundle();
                    bundleData.putString("payment_type",sPayType);
                    bundleData.putString("credit_number","");
                    bundleData.putString("id_card","");
                    bundleData.putString("otp","");
                    Message msg = new Message();
                    msg.obj = bundleData;
                    mHandlerPaymentDetails.sendMessage(msg);
                    dismiss();
                }
            });
            // Selecting cash through the group does the same as the cash click; card and PromptPay
            // only switch which detail block is visible.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    switch (i) {
                        case R.id.radioCash:
                            radioCash.setChecked(true);
                            sPayType = "Cash";
                            llprompt.setVisibility(View.GONE);
                            llcredit.setVisibility(View.GONE);
                            dbSemiFinishTemp dbSemicash = new dbSemiFinishTemp(ctx);
                            dbSemicash.updatePosPayment(sPayType,"","","");
                            Bundle bundleData = new Bundle();
                            bundleData.putString("payment_type",sPayType);
                            bundleData.putString("credit_number","");
                            bundleData.putString("id_card","");
                            bundleData.putString("otp","");
                            Message msg = new Message();
                            msg.obj = bundleData;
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

            TextView btnClose = vFragDialog.findViewById(R.id.textDialogButtonYes);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A card needs a number, and PromptPay needs a phone number and an OTP. When a
                    // value is missing, its field is focused and the dialog stays open. Cash goes
                    // straight to the save.
                    final String sCredit = editCredit.getText().toString().trim();
                    final String sIdCard = editIdCard.getText().toString();
                    final String sOtp = editOtp.getText().toString();
                    final dbSemiFinishTemp dbSemiFinishTemp =new dbSemiFinishTemp(ctx);
                    if (radioCash.isChecked()) {
                        // cash needs no further details
                    } else if (radiocredit.isChecked()) {
                        if(sCredit.isEmpty()){
                            Toast.makeText(ctx, "Please Fill NumberCreditCard", Toast.LENGTH_SHORT).show();
                            editCredit.requestFocus();
                            return;
                        }
                    } else if (radioPrompt.isChecked()) {
                        if(sIdCard.isEmpty()){
                            Toast.makeText(ctx, "Please Fill Phone Number", Toast.LENGTH_SHORT).show();
                            editIdCard.requestFocus();
                            return;
                        }else if(sOtp.isEmpty()){
                            Toast.makeText(ctx, "Please Fill OTP", Toast.LENGTH_SHORT).show();
                            editOtp.requestFocus();
                            return;
                        }
                    }
                    dbSemiFinishTemp.updatePosPayment(sPayType,sCredit,sIdCard,sOtp);
                    Bundle bundleData = new Bundle();
                    bundleData.putString("payment_type",sPayType);
                    bundleData.putString("credit_number",sCredit);
                    bundleData.putString("id_card",sIdCard);
                    bundleData.putString("otp",sOtp);
                    Message msg = new Message();
                    msg.obj = bundleData;
                    mHandlerPaymentDetails.sendMessage(msg);
                    dismiss();
                }
            });
            // The second button closes the dialog without saving.
            TextView btnHelp = vFragDialog.findViewById(R.id.textDialogButtonNo);
            btnHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            return vFragDialog;
        }
    }




}
