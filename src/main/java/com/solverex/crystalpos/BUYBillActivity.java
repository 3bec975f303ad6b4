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

public class BUYBillActivity extends AppCompatActivity{
	final String GET_DEPOSIT = "get_deposit";
	public static Handler mHandlerInvList;
	static Context ctx;
	/**
	 * Starts as an empty handler; OnclickSell replaces it with the row-deleting handler each time
	 * it runs.
	 */
	public static Handler mHandlerDel= new Handler();
	ProgressBar gProdProgressBar;
	public static Handler mHandlerScanMore;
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
	static ContentValues cvTextItem;
	static DecimalFormat dfRunning;
	ImageView Metro;
	EditText edtCUACC1;
	
	static Handler mHandlerPaymentDetails;
	static Handler mHandlerHelpTip;
	static Handler mHandlerItemDetails;
	/**
	 * Starts equal to SCAN_BARCODE (2).
	 */
	static int iSCAN =2;
	public static Handler mHandlerCustomerMetro;

	
	private TextView txtCusBarcode;
	private TextView txtCusName;
	private Menu menu0;

	/**
	 * Running totals; mHandlerDel subtracts a deleted row's quantity from dSumQty and quantity
	 * times price from dTotalPaidAmt.
	 */
	double dSumQty = 0.0;
	double dTotalPaidAmt = 0.0;
	double dTotalEarnedAmt = 0.0;
	/**
	 * Default rate; onCreate replaces it with the company rate unless the page is view-only.
	 */
	double dVATRate = 7.00;
	double dVATAmt = 0.0;
	double dReceivedAmt = 0.0;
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
	int iMemRowCount = 0; 

	int iReceived1000 = 0;
	int iReceived500 = 0;
	int iReceived100 = 0;
	int iReceived50 = 0;
	int iReceived20 = 0;
	
	int intSelectedItem = 0;
	Bundle bundleHelpTipSet = new Bundle();
	int intCUACCCount1 = 0;
	
	int intCUACC_ReceiverBlockWidth = 0;
	int intReceiverListTotalWidth = 0;
	boolean boolJustNewLine = true;
	boolean boolInclude = true;
	boolean boolInVat = true;
	Handler handlerReport = new Handler();
	int DEPOSIT_LIST = 15;
	String sDepositDoc = "เอกสารมัดจำ";
	String strXSactBook;
	String strXSactSuffix;
	
	String strToday;
	TextView txtCountDown;
	int mDay;
	int mMonth;
	int mYear;
	int lastRunning=0;
	boolean isLock =false;
	/**
	 * Failure counter shared across the retry runs of SaveLoopRunnable.
	 */
	int intTrySavingCount=0;

	
	static String sCredit,sCode;
	final static String RUN_WITH_HELPTIP_SAVE_TRANS = "save_trans";
	final static String RUN_WITH_HELPTIP_CLEAR_ALL_ITEM = "clear_all_item";
	final static String RUN_WITH_HELPTIP_CLEAR_1_ITEM = "clear_1_item";	
	String strMobilePosRefType;
	static Handler mHandlerPaymentDetailSave;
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
	byte[] img1 = null;
	/**
	 * One slot per attachable image; setImageDefault fills it with maxImage null entries.
	 */
	ArrayList<byte[]> img = new ArrayList<byte[]>();//0 1 2
	boolean[] boolChangeImg;
	boolean boolChangeImg1 = false;

	int Image1;
	int maxImage = 3;
	boolean isImageFitToScreen=false;
	Bitmap tmpBill =null;
	String mCurrentPhotoPath; 
	LinearLayout llRequestGProduct;
	
	ImageView image1;
	int maxRequiredSize = 300; //Crop image
	ImageView imgRefreshGProduct;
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
    
    boolean isSave = false;
    private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";// Temporary filename for images taken by camera
    private static Uri fileUri = null;//Uri of image taken
    double dDiscountNumber = 0.00,dDiscountPercent=0.00;
    TextView txtErrorMsg;
    double dTotalDiffDeposit = 0;
    double dTotalNet = 0;
	static boolean isDownload = false;
	String s = "";
	long timereceive=0;
	double dReceivedCashAmt = 0;//เงินสด
	double dReceivedCreditAmt = 0;//บัตรเครดิต
	int QR_PAYMENT = 16;
	String sq = "";
	boolean reqLitecall = false;
	double dWhtNumber = 0.00;
	double dWhtPercent = 3.00;
	boolean isEditDiscount = false;
	boolean isEditWht = false;
	boolean isEditDiscountInv = false;
	String sSCNRefs = "";

	View.OnClickListener onClickFunctionPhoto = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if(id == R.id.imgTakePhoto){
				// Runtime permission checks exist only from API 23; a result of 0 is
				// PERMISSION_GRANTED. Below 23 the camera or gallery opens directly.
				if(Build.VERSION.SDK_INT >= 23){
					if(getApplication().checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == 0){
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
				if(Build.VERSION.SDK_INT >= 23){
					if(getApplication().checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == 0){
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
			// Only reached when the first query returned a cursor; the database is closed along
			// with it.
			cItem.close();
			db.close();
		}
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

}
