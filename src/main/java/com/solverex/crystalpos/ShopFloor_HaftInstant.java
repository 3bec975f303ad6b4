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

public class ShopFloor_HaftInstant extends AppCompatActivity {
	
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
	static final int METROSTYLE = 4;
	static final int PICK_CUSTOMER_REQUEST = 1;
	static final int SCAN_BARCODE = 2;
	static final int SCAN_MO_BARCODE = 3;
	private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";
	static String sCode;
	private static Uri fileUri = null;

	static AppCompatActivity thisapp;
	//Set Handler
	static Handler mHandlerCustomer;
	static Handler mHandlerItemDetails;
	public static Handler mHandlerScanMore;
	static Handler mHandlerUnit;
	static Handler mHandlerPaymentDetails;
	static Handler mHandlerPaymentDetailSave;
	static Handler mHandlerHelpTip;
	
	double dSumQty = 0; 
	double dTotalPaidAmt = 0;
	double dTotalEarnedAmt = 0;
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
	double dWhtPercent = 3;
	
	
	static ContentValues cvTextItem;
	static DecimalFormat dfRunning;

	static Context ctx;
	
	int intSelectedItem = 0;
	public static Handler mHandlerDel = new Handler();
	Bundle bundleHelpTipSet = new Bundle();
	
	
	static final String RUN_WITH_HELPTIP_SAVE_TRANS = "save_trans";
	static final String RUN_WITH_HELPTIP_CLEAR_ALL_ITEM = "clear_all_item";
	static final String RUN_WITH_HELPTIP_CLEAR_1_ITEM = "clear_1_item";
	
	
	private TextView txtCusName;
	private TextView txtCusBarcode;
	
	//Menu 
	private Menu menu0;
	int intCUACCCount1 = 0;
	int intCUACC_ReceiverBlockWidth = 0;
	int intReceiverListTotalWidth = 0;
	boolean boolJustNewLine = true;
	EditText edtCUACC1;
	
	boolean boolInclude = true;
	Handler handlerReport = new Handler();

	
	static int iSCAN = 2;
	
	String strMobilePosRefType;
	
	String strXSactBook;
	String strXSactSuffix;
	String strToday;
	
	ImageView Metro;
	
	
	
	//Take Image(For Select From camera)
	int CAMERA_CAPTURE = 11;
	int SELECT_FILE = 12;
	ImageView image1;
	int CROPED_IMAGE_OK = 13;
	int REQ_CODE_PICK_IMAGE = 14;
	
	int Image1;

	boolean boolCemareOrGallery = false;
	byte[] img1=null;
	ArrayList<byte[]> img = new ArrayList();
	boolean[] boolChangeImg = null;
	boolean boolChangeImg1=false;
	int maxImage =3;

	
	int DEPOSIT_LIST = 15;
	final String GET_DEPOSIT = "get_deposit";
	//Translate Global
	String sDepositDoc = "เอกสารมัดจำ";
	ContentValues cvText;

	boolean isLock = false;
	int lastRunning = 0;
	int intTrySavingCount = 0;

	// Retries saving every second; after repeated failures asks the user to save again
	private Runnable SaveLoopRunnable = new Runnable() {
		@Override
		public void run() {
			// A result of zero or less counts as a failed save; a positive result ends the loop
			// with no further posts.
			if (SaveTransaction() <= 0) {
				// Post-increment compares the old count, so the first two failures reschedule and
				// the third resets the counter and shows the retry toast instead of looping
				// forever.
				if (intTrySavingCount++ > 1) {
					intTrySavingCount = 0;
					Toast.makeText(getApplicationContext(), R.string.please_retry_save_again,
							Toast.LENGTH_LONG).show();
				} else {
					// Reposts this same Runnable on the current thread's looper, giving roughly
					// one attempt per second until a save succeeds or the retry limit is hit.
					new Handler(Looper.myLooper()).postDelayed(this, 1000);
				}
			}
		}
	};

	boolean isImageFitToScreen = false;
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
		
		ctx = this;
		thisapp = this;

		setImageDefault();
		checkCompanyProfile();
		
		setCvTextDefault();
		getTranslateFromDb();
		
		Metro = (ImageView) findViewById(R.id.MetroProduct);
		
		dfRunning = new DecimalFormat("*0####0");
		setMoney();
		ResetXSactRunning();

	}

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
				// Fewer than 27 rows means the translation table for this activity is incomplete,
				// so the texts are regenerated and the cursor is re-queried before the rows are
				// applied.
				if (rowCount< 27) {
					dbT.genTextFromActivityCredit(null);
					dbT.genEmptyTextActivityCredit(sLang);
					//new get cursor
					cursor = dbT.getAllItemFromActivity(activity, sLang);
					// The re-queried cursor is not null-checked here, unlike the empty-table
					// branch below.
					cursor.moveToFirst();
					rowCount = cursor.getCount();
				}
				for (int i = 0; i < rowCount; i++) {

					String rId = cursor.getString(cursor.getColumnIndex("s_translate_item_r_id"));
					String strItem = cursor.getString(cursor.getColumnIndex("s_translate_item_text"));
					String strType = cursor.getString(cursor.getColumnIndex("s_translate_item_type"));
					// Translation rows name views by resource-id string; rows whose name has no
					// matching id in this package resolve to 0 and are skipped.
					int rid = getResources().getIdentifier(rId, "id", getPackageName());
					if (rid > 0) {
						View view = getWindow().getDecorView();
						// The value from cvText for the same id is passed along as the default
						// text for that view.
						dbT.genView(this, view, rid, strItem, strType, rId, sLang, activity, cvText.getAsString(rId));
						// Only a non-empty translation replaces the default deposit-document label
						// kept in sDepositDoc.
						if(rid == R.id.textDepositDoc && !strItem.isEmpty()){
							sDepositDoc = strItem;
						}
					}
					cursor.moveToNext();
				}
			}else{
				dbT.genTextFromActivityCredit(null);
				dbT.genEmptyTextActivityCredit(sLang);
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
			// not closed here.
			cursor.close();
			dbT.close();
		}
	}

	
	private void checkCompanyProfile() {
		boolean hasCompany = true;
		
		dbCompany dbC = new dbCompany(this);
		Cursor cCompany = dbC.getCompany();
		
		int countCompany = 0;
		if (cCompany != null) {
			countCompany = cCompany.getCount();
		}
		
		// A null cursor is treated the same as an empty company table.
		if (countCompany <= 0) {
			hasCompany = false;
		}
		
		if (!hasCompany) {
			
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			    @Override
			    public void onClick(DialogInterface dialog, int which) {
			        switch (which){
			        // Yes opens the company profile screen so the data can be entered or
			        // downloaded; No closes this screen, since it cannot work without a company
			        // profile.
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
			if (!_Global.boolPageViewOnly){	
				Intent i = new Intent(this,ProductMetro.class);
				i.putExtra("SelectProduct", "ProductMetro");
				i.putExtra("ThirdProduct", "Product");
				// Request code 4 matches METROSTYLE, so the product result can be told apart from
				// the other request codes in onActivityResult.
				startActivityForResult(i, 4);
				_Global.boolPageProduct = false;
				CrystalPosConstants.intPageProduct = 2;
				}else{
					Toast.makeText(this,"Page View Only", Toast.LENGTH_SHORT).show();
					}								
	}
	
	public static Handler mHandlerCustomerMetro;
	
	//GoTo Customer Metro Page
	public void OnclickCusMetro(View v){	
		if (!_Global.boolPageViewOnly){	

			Intent intent = new Intent(getApplicationContext(), CustomerMetro.class);
			intent.putExtra("SelectCustomer", "SelectMetroCredit");
			intent.putExtra("FirstCustomer", "Customer");
			startActivity(intent);
			
			// The handler is created after the customer screen starts, and that screen signals it
			// so the header is refreshed with the chosen customer.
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
	
	public void onClickDate(View v){
		  		
				if (!_Global.boolPageViewOnly){
					
					final TextView txtdate = (TextView) v;
					Calendar c = Calendar.getInstance();
		            mYear = c.get(Calendar.YEAR);
		            mMonth = c.get(Calendar.MONTH);
		            mDay = c.get(Calendar.DAY_OF_MONTH);
		           // The return value is not used.
		           _Global.ToDate1(strToday, null, null);

		            DatePickerDialog dpdDate = new DatePickerDialog(ctx, new DatePickerDialog.OnDateSetListener() {
		                @Override
		                public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {

		                    Calendar calendar = Calendar.getInstance();
		                    calendar.set(Calendar.YEAR, selectedYear);
		                    calendar.set(Calendar.MONTH, selectedMonth);
		                    calendar.set(Calendar.DAY_OF_MONTH, selectedDay);

		                    // The picked date is formatted as dd-MM-yyyy for display and then
		                    // converted to database format for the range checks below.
		                    String dateStr9_12 = _Global.toInputDateFormat(calendar.getTime(), null, null);

		                    TextView txtDate = (TextView) findViewById(R.id.textXSactDate);
		                    String sDateDb = _Global.toDbDateFormat(dateStr9_12,null,null);
		                    //กำหนดช่วง ให้ เลือก วันที งเก่าได้ 60 วัน งไหม่ ได้ 7 วัน นับจาก วันของเครื่อง
                            Calendar CalendarBeforDate = Calendar.getInstance();
                            Calendar CalendarNextDate = Calendar.getInstance();
                            // Allowed window is 60 days back to 7 days ahead of the device date;
                            // for example, on the 1st of a 30-day month the earliest is 60 days
                            // earlier and the latest is the 8th.
                            CalendarBeforDate.add(Calendar.DATE, -60); // 60 วันย้อนหลัง
                            CalendarNextDate.add(Calendar.DATE,7);// 7 วันข้างหน้า

                            Date dateStrBeforDate = CalendarBeforDate.getTime();
                            Date dateStrNextDate = CalendarNextDate.getTime();
                            // dd-MM-yyyy matches the display format, so the bounds can be shown
                            // directly in the date field when clamping.
                            SimpleDateFormat dfLocalTime9_12BefordDay = new SimpleDateFormat("dd-MM-yyyy");
                            String dateStr9_12BeforDay = dfLocalTime9_12BefordDay.format(dateStrBeforDate);
                            String dateStr9_12NextDayDay = dfLocalTime9_12BefordDay.format(dateStrNextDate);
		   		             //แปลง วันที่ ให้เป็น type DB
                             String sDateDb9_12BeforDay = _Global.toDbDateFormat(dateStr9_12BeforDay,null,null);
                             String sDateDb9_12NextDayDay = _Global.toDbDateFormat(dateStr9_12NextDayDay,null,null);
                            ValidateFuction dateBeforDate = new ValidateFuction(ctx);
                            // Both checks use the database-format strings; a date outside the
                            // window is replaced by the nearest bound and a toast explains why.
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
                             // Runs after clamping so the company start date can still override
                             // the shown date.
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
		TextView TextView1 = (TextView) findViewById(R.id.textXSactDate);
		String strDateShow = TextView1.getText().toString();
		// The shown date is expected as dd-MM-yyyy; it is reordered to yyyy-MM-dd so it parses
		// with the same format as the company date.
		String[] arrDate = strDateShow.split("-");
		String strDateShowDB ="";
		// With fewer than three parts the database string stays empty, parsing fails, and the
		// ParseException is ignored, so no change is made.
		if(arrDate.length >=3 ) {
			strDateShowDB = arrDate[2] + "-" + arrDate[1] + "-" + arrDate[0];
		}

		dbCompany dbC = new dbCompany(ctx);
		Cursor cursorC = dbC.getCompany();
		// Reads the current row without moving the cursor first.
		String strDate = cursorC.getString(cursorC.getColumnIndex("s_company_cal_date"));
		// Only a ten-character yyyy-MM-dd start date is compared; any other length skips the
		// check.
		if(strDate.length() ==10){
		  SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	      try {
	        java.util.Date Date1 = df.parse(strDate);
			java.util.Date Date2 = df.parse(strDateShowDB);
		    // A shown date before the start date is replaced with the start date.
		    if(Date1.getTime() > Date2.getTime()){
				  TextView1.setText(_Global.toInputDateFormat(Date1,Calendar.YEAR,null));
				 Toast.makeText(ctx,"วันที่เลือกน้อยกว่าวันเริ่มใช้ระบบ",
					Toast.LENGTH_LONG).show();
				
				}

	     } catch (ParseException e) {
	     }
			
		 }
	}

	public void onClickCheckInclude(View v){

		final CheckBox CheckBoxinclude = (CheckBox) findViewById(R.id.CheckInclude);
		final TextView TextViewNameVAT = (TextView) findViewById(R.id.txtNameVat) ;

		if (!_Global.boolPageViewOnly){

			// Toggling tax inclusion recalculates every item so totals match the new VAT mode.
			if (CheckBoxinclude.isChecked()) {

				boolInclude = true;
				RefreshAllItems();
			}else{

				boolInclude = false;
				RefreshAllItems();
			}
		}else{
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
			// In view-only mode the checkbox is disabled after the first tap, so it cannot be
			// changed again.
			CheckBoxinclude.setEnabled(false);
		}
	}




}
