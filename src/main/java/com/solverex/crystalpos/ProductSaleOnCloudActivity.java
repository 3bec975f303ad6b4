/*
 * Edits or creates a product listing for cloud sale and saves it to local database helpers. When
 * the launch intent carries a barcode, onCreate loads that record into the form, and Done later
 * stores the form, delivery options and up to three images. Images move through shared per-slot
 * state: a tap records the slot in Image1, and onActivityResult decodes, scales and re-encodes the
 * picked or cropped image into img and marks boolChangeImg. A barcode typed or scanned can be
 * looked up through an external content provider, then polled on the main looper until an answer
 * or timeout fills the name and price fields. The reqLitecall flag keeps only one lookup running
 * at a time.
 */
package com.solverex.crystalpos;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form state lives in fields shared between the pickers, the lookup poll and the save. img,
 * boolChangeImg and sFileAttEdit are parallel per-slot arrays indexed 0 to maxImage-1, and Image1
 * carries the 1-based slot last tapped into onActivityResult.
 */
public class ProductSaleOnCloudActivity extends AppCompatActivity{

	/**
	 * Set in onCreate to this activity; passed to the error helper when the lookup call throws.
	 */
	Context ctx;

	/**
	 * Request code handed to the scanner; onActivityResult checks for it only when the ZXing
	 * result parser returns null.
	 */
	static final int SCAN_BARCODE = 2;
	
	/**
	 * Lookup status views are looked up in onClickRequestGProduct or in the scan handlers, not in
	 * onCreate, so they stay null until one of those runs; RequestGProduct and its poll use them.
	 */
	LinearLayout llRequestGProduct;
	ProgressBar gProdProgressBar;
	ImageView imgRefreshGProduct;
	TextView txtCountDown, txtErrorMsg;
	
	/**
	 * Request codes for startActivityForResult; they differ from SCAN_BARCODE (2) and ADDDELIOTHER
	 * (5), so onActivityResult can tell the returns apart.
	 */
	int 				CAMERA_CAPTURE = 0;
	int 				SELECT_FILE=1;
	int                 CROPED_IMAGE_OK = 3;
	/**
	 * Static, so the output Uri chosen for a gallery pick outlives this instance; CAMERA_CAPTURE
	 * overwrites it with the camera helper's Uri, and the pick handler falls back to it when the
	 * result has no data Uri.
	 */
	private static Uri 	fileUri;

	int                 REQ_CODE_PICK_IMAGE = 4;
	/**
	 * Becomes true once onCreate loads an existing record; CheckValidEditText then skips the
	 * duplicate-barcode check.
	 */
	boolean             isEdit = false;
	
	/**
	 * Name of the file under the external storage root that the pick and crop handlers read a
	 * thumbnail from.
	 */
	private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";


	/**
	 * Image bytes per slot: 0 is the main image, 1 and 2 the extra attachments, and null means
	 * empty. setImageDefault fills it with maxImage nulls, so later set(i, ...) calls stay in
	 * range.
	 */
	ArrayList<byte[]> img = new ArrayList<byte[]>();
	ImageView[] 	arrImage;
	ImageView 		ivImage, image1, image2;
	/**
	 * The 1-based number of the tapped image slot; handlers subtract 1 to index arrImage, img,
	 * boolChangeImg and sFileAttEdit, and most paths reset it to 0 after use.
	 */
	int Image1;
	String sMainImageEdit;
	/**
	 * Stored image ids per slot, loaded in edit mode; SaveTransaction reuses the id of every slot
	 * whose change flag is false.
	 */
	String[] sFileAttEdit;
	/**
	 * Sizes arrImage, img, boolChangeImg and sFileAttEdit, while setImageDefault wires exactly
	 * three views into arrImage, so the two must agree.
	 */
	int maxImage = 3;

	/**
	 * True for a slot whose bytes were replaced in this session; SaveTransaction then stores new
	 * image data instead of keeping the old id.
	 */
	boolean[] 		boolChangeImg;

	private DatePickerDialog.OnDateSetListener myDateListener;
	private Calendar        mCalendar;
	/**
	 * Starting year, 0-based month (as Calendar gives it) and day for the date picker, set by
	 * setCalenda.
	 */
	private int             iYear, iMonth, iDay;

	/* Request New Barcode*/
	String strBarcodeForSearch;

	/**
	 * Request code for the delivery options screen; its result replaces listsDelivery.
	 */
	private int             ADDDELIOTHER = 5;
	/**
	 * Extra delivery options, each a ContentValues with deli_code, deli_name, deli_description,
	 * deli_price and sometimes deli_check. The list is passed to DeliveryActivity and turned into
	 * JSON when saving.
	 */
	ArrayList<ContentValues> listsDelivery = new ArrayList<ContentValues>();
	
	/**
	 * Company name and phone are read once in onCreate and written into every saved record.
	 */
	String sComName = "";
	String sComPhone = "";
	/**
	 * Product name as loaded in edit mode; the duplicate-name check runs only when the entered
	 * name differs from it, ignoring case.
	 */
	String sNameNow = "";

	/**
	 * Organization code from the launch intent. When it is not null, EditProduct queries the
	 * barcode under that code, and the Done menu item is hidden.
	 */
	String sOrgSource = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        CsgProviderHelper.getDefaultUser(this);
		setContentView(R.layout.activity_product_sale_cloud);
		
	    ActionBar actionbar = getSupportActionBar();
	    actionbar.setDisplayShowTitleEnabled(true);
	    actionbar.setHomeButtonEnabled(true);
	    actionbar.setDisplayHomeAsUpEnabled(true);

	    ctx = this;

	    /* source ORG_Code */
	    sOrgSource = this.getIntent().getStringExtra("s_source_orgcode");

	    // Must run before EditProduct, because it sizes img and sFileAttEdit, which EditProduct
	    // writes into.
	    setImageDefault();
		
		CheckBox checkFree = (CheckBox) findViewById(R.id.checkFree);
		CheckBox checkPost = (CheckBox) findViewById(R.id.checkPost);
		CheckBox checkPost1 = (CheckBox) findViewById(R.id.checkPost1);
		CheckBox checkPost2 = (CheckBox) findViewById(R.id.checkPost2);
		EditText editDeliFree = (EditText) findViewById(R.id.editDeliFree);
		
		// Shows the free-delivery area field only while the free box is ticked. EditProduct
		// ticking the box in code fires this same listener, so a loaded record shows the field as
		// well.
		checkFree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				TextInputLayout inputLay = (TextInputLayout) findViewById(R.id.inEditDeliFree);

				if (isChecked) {
					inputLay.setVisibility(View.VISIBLE);
				}else{
					inputLay.setVisibility(View.GONE);
				}
			}
		});
		// The pickup and post sub-options stay visible only while checkPost is ticked.
		checkPost.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					checkPost1.setVisibility(View.VISIBLE);
					checkPost2.setVisibility(View.VISIBLE);
				}else{
					checkPost1.setVisibility(View.GONE);
					checkPost2.setVisibility(View.GONE);
				}
			}
		});

		// Today's date from _Global in database format; it seeds the picker's start date and, for
		// a new record, the expiry field.
		String sExpDateNow = _Global.CurrentDbDate(0, 0, 0);

        // Always seeded with today, so in edit mode the picker opens on today rather than on the
        // stored expiry date.
        setCalenda(_Global.toInputDateFormat(sExpDateNow, null, null));
        
        // Number watchers hold the price and amount fields to the front and decimal digit counts
        // set in _Global.
        setDecimalNumber();
		
		// A barcode extra means edit mode. The barcode field is locked and the scan icons hidden
		// so the key cannot change, then the stored record is loaded. EditProduct calls finish()
		// when no row is found.
		if(this.getIntent().getStringExtra("s_gprod_barcode") != null){	
			String barcode = this.getIntent().getStringExtra("s_gprod_barcode");
			
			EditText editBarcode = (EditText) findViewById(R.id.editBarcodeProduct);
			ImageView imgBarcodeScan = (ImageView) findViewById(R.id.imgItemsScan);
			ImageView imgScanHead = (ImageView) findViewById(R.id.imgHeadAddItems);
			editBarcode.setEnabled(false);
			imgBarcodeScan.setVisibility(View.GONE);
			imgScanHead.setVisibility(View.GONE);
			
			EditProduct(barcode);
			isEdit = true;
		}else{
			TextView txtExpDate = (TextView) findViewById(R.id.textExpireDate);
			txtExpDate.setText(_Global.toInputDateFormat(sExpDateNow, null, null));
		}

		// Runs in both modes, so SaveTransaction always has the company values.
		getComNameAndPhone();
	}

	/**
	 * Copies the company name and phone from the dbCompany helper into fields; the returned
	 * ContentValues is used without a null check.
	 */
	private void getComNameAndPhone(){
		dbCompany dbCompany = new dbCompany(this);
		ContentValues cont = new ContentValues();
		cont = dbCompany.getComNameAndPhone();

		sComName = cont.getAsString("s_company_name");
		sComPhone = cont.getAsString("s_company_phone");
	}

	/**
	 * Binds the three image views to slots 0 to 2 and gives each a listener that stores its
	 * 1-based slot in Image1 before opening the photo menu. Every slot starts empty and unchanged.
	 */
	private void setImageDefault(){
		this.ivImage = (ImageView) findViewById(R.id.proimg);
		this.image1 = (ImageView) findViewById(R.id.image1);
		this.image2 = (ImageView) findViewById(R.id.image2);

		this.sFileAttEdit = new String[maxImage];
		arrImage = new ImageView[maxImage];
		arrImage[0] = this.ivImage;
		arrImage[1] = this.image1;
		arrImage[2] = this.image2;

		boolChangeImg = new boolean[maxImage];

		img.clear();
		for (int i = 0 ; i < maxImage ; i++){
			img.add(i , null);
			// Captured per iteration, so each listener keeps its own number: slot i sets Image1 to
			// i + 1.
			final int iImage = i+1;
			arrImage[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Image1 = iImage;
					ProductSaleOnCloudActivity.this.onClickAddPhoto(v);
				}
			});
			boolChangeImg[i] = false;
		}
	}

	/**
	 * Rotates the main image view by 90 degrees and re-encodes the shown bitmap through the view's
	 * transform matrix into slot 0. The slot is marked changed so the save stores the rotated
	 * copy.
	 */
	public void onClickRotate(View view){
		if(arrImage[0] != null) {
			// The angle accumulates across taps, for example 0, then 90, then 180, because each
			// new angle is read from the current one.
			arrImage[0].setRotation(ivImage.getRotation() + 90);

			Bitmap bm = ((BitmapDrawable) arrImage[0].getDrawable()).getBitmap();

			Matrix matrix = arrImage[0].getMatrix();
			Bitmap mutableBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);

			ByteArrayOutputStream blob = new ByteArrayOutputStream();
			// JPEG at quality 100; the result replaces the slot 0 bytes.
			mutableBitmap.compress(Bitmap.CompressFormat.JPEG, 100, blob);
			img.set(0, blob.toByteArray());
			boolChangeImg[0] = true;
		}
	}

	/**
	 * Each watcher gets the same front and decimal digit counts from _Global; the last argument is
	 * passed as null.
	 */
	private void setDecimalNumber(){
		EditText editPrice = (EditText) findViewById(R.id.editPrice);
		EditText editPrice1 = (EditText) findViewById(R.id.editPrice1);
		EditText editAmt1 = (EditText) findViewById(R.id.editAmt1);

		editPrice.addTextChangedListener(new TextWatcher_Number(editPrice, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null));
		editPrice1.addTextChangedListener(new TextWatcher_Number(editPrice1, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null));
		editAmt1.addTextChangedListener(new TextWatcher_Number(editAmt1, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null));
	}

	//เพิ่ม ปุ่มค่าจัดส่งอื่น ๆ ต่อยอด ช่องค่าจัดส่ง ที่มีอยู่แล้ว
	public void onClickDeliOther(View view){
		// Opens the delivery options screen with the current list so it can be edited. For a new
		// record the barcode extra is sent as an empty string. The result comes back under
		// ADDDELIOTHER.
		Intent myintent = new Intent(getApplicationContext(), DeliveryActivity.class);
		myintent.putExtra("s_gprod_barcode", this.getIntent().getStringExtra("s_gprod_barcode") != null ? this.getIntent().getStringExtra("s_gprod_barcode") : "");
		myintent.putExtra("delivery", "prosale");
		myintent.putExtra("deli_list",listsDelivery);
		startActivityForResult(myintent, ADDDELIOTHER);
	}

	/* ---Edit Data ----*/	
	private void EditProduct(String barcode){
		// Fills the form from the stored sale record for the barcode, using the org-scoped query
		// when sOrgSource is set. Only the first row is read. When no row is found, it closes the
		// cursor and database helper and finishes the activity.
		Cursor cursor = null;
		int icount = 0;
		
		dbSaleOnCloud dbCloud = new dbSaleOnCloud(this);

		if(this.sOrgSource != null){
			cursor = dbCloud.getProductFromBarcode(barcode, this.sOrgSource);
		}else {
			cursor = dbCloud.getProductFromBarcode(barcode);
		}

		if (cursor != null) {
			// Moves to the first row before any column read; with zero rows moveToFirst simply
			// returns false and getCount gives 0.
			cursor.moveToFirst();
			icount = cursor.getCount();
		}
		if(icount == 0){
			if (cursor != null) {
				cursor.close();
			}
			dbCloud.close();
		}
		if(icount > 0){
			EditText editBarcode = (EditText) findViewById(R.id.editBarcodeProduct);
			EditText editName = (EditText) findViewById(R.id.editNameProduct);
			TextView textExpire = (TextView) findViewById(R.id.textExpireDate);
			EditText editPrice = (EditText) findViewById(R.id.editPrice);
			EditText editPrice1 = (EditText) findViewById(R.id.editPrice1);
			EditText editAmt1 = (EditText) findViewById(R.id.editAmt1);

			EditText editDeliFree = (EditText) findViewById(R.id.editDeliFree);
			CheckBox checkFree = (CheckBox) findViewById(R.id.checkFree);
			CheckBox checkPost = (CheckBox) findViewById(R.id.checkPost);
			CheckBox checkPost1 = (CheckBox) findViewById(R.id.checkPost1);
			CheckBox checkPost2 = (CheckBox) findViewById(R.id.checkPost2);
			// Columns are read by name; getColumnIndex returns -1 for a name the cursor lacks, so
			// each of these names must be present in the query result.
			String sName = cursor.getString(cursor.getColumnIndex("s_sale_cloud_name"));
			String sExpire = cursor.getString(cursor.getColumnIndex("s_sale_cloud_expire_date"));
			String price = cursor.getString(cursor.getColumnIndex("s_sale_cloud_price"));
			String price1 = cursor.getString(cursor.getColumnIndex("s_sale_cloud_price_total"));
			String amt1  = cursor.getString(cursor.getColumnIndex("s_sale_cloud_amt1"));

			String delifree = cursor.getString(cursor.getColumnIndex("s_sale_deli_free"));
			String deliFar = cursor.getString(cursor.getColumnIndex("s_sale_deli_far"));
			String deliGetMyself = cursor.getString(cursor.getColumnIndex("s_sale_deli_get_myself"));
			String deliPost = cursor.getString(cursor.getColumnIndex("s_sale_deli_post"));
			String deliareafree = cursor.getString(cursor.getColumnIndex("s_sale_deli_free_area"));
			String deliOther = cursor.getString(cursor.getColumnIndex("s_sale_deli_other"));
			// Converting null to empty keeps the isEmpty and equalsIgnoreCase calls below from
			// failing on null columns.
			deliOther = CrystalPosConstants.stringNullToEmpty(deliOther);

			String sDelifree = CrystalPosConstants.stringNullToEmpty(delifree);
			String sDeliFar = CrystalPosConstants.stringNullToEmpty(deliFar);
			String sDeliGetMyself = CrystalPosConstants.stringNullToEmpty(deliGetMyself);
			String sDeliPost = CrystalPosConstants.stringNullToEmpty(deliPost);

			// Only a non-empty stored JSON string replaces the empty default list;
			// jsonStringToListDeli returns null if reading an element throws JSONException.
			if(!deliOther.isEmpty()){
				listsDelivery = jsonStringToListDeli(deliOther);
			}
			// A flag counts as on only when it is "1"; any other value, including empty, leaves
			// its box unticked.
			if(sDelifree.equalsIgnoreCase("1")){
				checkFree.setChecked(true);
				editDeliFree.setText(deliareafree);
			}
			if(sDeliFar.equalsIgnoreCase("1")){
				checkPost.setChecked(true);
			}
			if(sDeliGetMyself.equalsIgnoreCase("1")){
				checkPost1.setChecked(true);
			}
			if(sDeliPost.equalsIgnoreCase("1")){
				checkPost2.setChecked(true);
			}

			CheckBox cbKeepDest = (CheckBox) findViewById(R.id.checkPost3);
			String deliKeepDest = cursor.getString(cursor.getColumnIndex("s_sale_deli_keep_dest"));
			// A missing keep-destination flag counts as "0", so the box stays unticked.
			deliKeepDest = deliKeepDest == null ? "0" : deliKeepDest;
			cbKeepDest.setChecked(deliKeepDest.equalsIgnoreCase("1"));

			// A 10-character value is parsed as yyyy-MM-dd and reformatted for input with mode 1.
			// Any other length goes straight to toInputDateFormat. A parse failure leaves the
			// field unchanged.
			int lengthDate = sExpire.length();
			if(lengthDate == 10) {
				SimpleDateFormat formatDateExpire = new SimpleDateFormat("yyyy-MM-dd");
				Date dExpire = null;
				try {
					dExpire = formatDateExpire.parse(sExpire);
					String sDateReturn = _Global.toInputDateFormat(dExpire, 1, null);
					textExpire.setText(sDateReturn);
				} catch (ParseException e) {

				}
			}else
				textExpire.setText(_Global.toInputDateFormat(sExpire, null, null));
			
			editBarcode.setText(barcode);
			editName.setText(sName);
			// Kept so validation can tell whether the name was edited.
			sNameNow = sName;
			editPrice.setText(price);
			editPrice1.setText(price1);
			editAmt1.setText(amt1);

			String sMainImage = cursor.getString(cursor.getColumnIndex("s_main_image"));
			String sFileAttachments = cursor.getString(cursor.getColumnIndex("s_file_attachments"));

			sMainImage = CrystalPosConstants.stringNullToEmpty(sMainImage);
			sFileAttachments = CrystalPosConstants.stringNullToEmpty(sFileAttachments);

			// sFileAttEdit[0] is what SaveTransaction reuses when the main image stays unchanged.
			sMainImageEdit = sMainImage;
			sFileAttEdit[0] = sMainImage;

			dbImage dbimg = new dbImage(this);
			// Main image data is stored in dbImage as Base64 text under its id; decoded bytes go
			// into slot 0. The cursor and both helpers are closed here, after the last column
			// read.
			String sImageMain = dbimg.getImage(sMainImage);
			dbimg.close();
			cursor.close();
			dbCloud.close();
			if (sImageMain!=null) {
				byte[] decodeString = Base64.decode(sImageMain, Base64.DEFAULT);
				img.set(0, decodeString);
			}

			JSONArray json = null;
			try {
				if(!sFileAttachments.isEmpty()){
					json = new JSONArray(sFileAttachments);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(json != null) {
				CsgProviderHelper fileattFunction = new CsgProviderHelper();
				// Formats the loop index into the suffix of the attachment field name. The loop
				// runs for i from 0 to maxImage - 2, filling slots 1 and 2.
				NumberFormat mformat = new DecimalFormat("*0###0");
				for (int i = 0; i < this.maxImage - 1; i++) {
					String strImageNameField = "s_Prod_Image" + mformat.format(i);
					// Attachment data found by field name is decoded into slot i + 1; a null
					// result leaves the slot empty.
					String sBase64Encode = fileattFunction.getAttachmentData(this, strImageNameField, "dbImage", json);
					if (sBase64Encode != null) {
						byte[] decodeString = Base64.decode(sBase64Encode, Base64.DEFAULT);
						img.set(i + 1, decodeString);
					}

					// Scans the array for the entry with the same field_name and records its pk as
					// the slot's stored id, so an unchanged extra image keeps its id on save. If
					// several entries match, the last one wins. An entry that throws JSONException
					// is logged and skipped.
					for (int ja = 0; ja < json.length(); ja++) {
						JSONObject jo_inside;
						String sPk = null, sField_name = null;
						try {
							jo_inside = (JSONObject) json.get(ja);
							sPk = jo_inside.getString("pk");
							sField_name = jo_inside.getString("field_name");
							if (sField_name.equalsIgnoreCase(strImageNameField)) {
								sFileAttEdit[i + 1] = sPk;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}

			// Empty slots show the placeholder drawable; the others show their decoded bytes.
			for (int i=0 ; i < this.maxImage ; i++){
				if (img.get(i) ==null) {
					arrImage[i].setImageResource(R.drawable.iv_image);
				}else {
					InputStream imagerecord = new ByteArrayInputStream(img.get(i));
					Bitmap bitmap = BitmapFactory.decodeStream(imagerecord);
					arrImage[i].setImageBitmap(bitmap);
				}
			}
		}else
			finish();	
	}

	/*-------- Request Gprod----------*/
	boolean reqLitecall = false;
	/**
	 * Starts a lookup for the barcode typed in the field. It does nothing when the field is blank
	 * or when reqLitecall shows a lookup already running. Otherwise it shows the status row, with
	 * the countdown set to the current timeout, and hands off to RequestGProduct.
	 */
	@SuppressLint("NewApi")
	public void onClickRequestGProduct(View view){
		llRequestGProduct = (LinearLayout) findViewById(R.id.llRequestGProduct);
		EditText txtGProduct= (EditText) findViewById(R.id.editBarcodeProduct);
		gProdProgressBar = (ProgressBar) findViewById(R.id.progressWebConnect);
		imgRefreshGProduct = (ImageView) findViewById(R.id.imageRefreshGProduct);
		txtCountDown = (TextView) findViewById(R.id.textCountDown);
		txtErrorMsg = (TextView) findViewById(R.id.textErrorMsg);
		
		strBarcodeForSearch = txtGProduct.getText().toString().trim();
		
		if(strBarcodeForSearch.isEmpty())
			return ;
		if(reqLitecall == true)
			return ;

		llRequestGProduct.setVisibility(View.VISIBLE);
		gProdProgressBar.setVisibility(View.VISIBLE);
		txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
		txtErrorMsg.setVisibility(View.VISIBLE);
		txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
		imgRefreshGProduct.setVisibility(View.GONE);

		RequestGProduct();
	}

    /**
     * The request id is reused across lookups. The first call always makes a new one; later calls
     * make a new one only when strBarcodeForSearch differs from sBarcodeSearch ignoring case, and
     * that branch then records the barcode.
     */
    String strQuestForGProduct = null;
    String sBarcodeSearch = "";
	/**
	 * Sends a lookup request to an external content provider through call(), then polls for the
	 * answer on the main looper. Returns true when the request call completes without throwing,
	 * even if the provider returned null. Returns false and does nothing when no secure key is
	 * available.
	 */
	private boolean RequestGProduct(){
		boolean bReturn = false;
		ProductActivity.hideSoftKeyboard(this);

		String strAuthority = "com.solverex.csgaccount.contentprovider";
		String strAppKey = CsgProviderHelper.getSecureKey();
		// With an empty key the provider is not called, and the status row the caller showed is
		// left as it is.
		if(strAppKey.isEmpty()){
			return false;
		}

		Bundle bundle = new Bundle();
		
		if(strQuestForGProduct == null){
			strQuestForGProduct = _Global.getGID("request");
		}else{
			if(!sBarcodeSearch.equalsIgnoreCase(strBarcodeForSearch)){
				strQuestForGProduct = _Global.getGID("request");
                sBarcodeSearch = strBarcodeForSearch;
			}
		}
		
		// A second guard for callers that skip onClickRequestGProduct's check, such as the scan
		// handlers.
		if(reqLitecall == true)
			return bReturn;

		// Set before the call. The branches below clear it on an error, not-found, answered or
		// timeout outcome, and leave it set while the answer is pending.
		reqLitecall = true;
		// The request carries the app package, a timestamp, the request id, the table and function
		// names, the user and org, and the barcode to search.
		bundle.putString("package_name", _Global.getPackageName());	
		bundle.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
		bundle.putString("s_quest_num", strQuestForGProduct);		
		bundle.putString("s_priority", "000");
		bundle.putString("s_common_tabname", "gprod");
		bundle.putString("s_cuacc", _Global.getUserEmail() );			
		bundle.putString("s_orgcode", _Global.getOrgCode());
		bundle.putString("s_function", "s_g_product_barcode");
		bundle.putString("s_g_product_barcode", strBarcodeForSearch);
    	
    	// Authority and method name are fixed strings; the app key is sent as the call's argument.
    	final Uri uri = Uri.parse("content://" + strAuthority + "/" + "REQ_LOOKUP_LITE_CALL" );

		try {
	    	Bundle retBundle = getContentResolver().call(uri, "REQ_LOOKUP_LITE_CALL", strAppKey, bundle);
			// A null reply is shown as a server error tagged "(n)" and releases the guard.
			if(retBundle == null){
				gProdProgressBar.setVisibility(View.GONE);
				imgRefreshGProduct.setVisibility(View.VISIBLE);
				txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(n)");
				reqLitecall = false;
			}else {
				// Start time for the timeout, taken once before the first poll, so rescheduled
				// runs all measure from here.
				final long lStartTimeLoop = System.currentTimeMillis();
				final Handler handler = new Handler(Looper.getMainLooper());
				// The poll runs on the main thread, so it can update views directly. Each run asks
				// for the result by the same request id and reschedules itself only while the
				// reply is pending.
				handler.post(new Runnable() {
					@Override
					public void run() {
						String strAppKey = CsgProviderHelper.getSecureKey();
						Bundle bundle = new Bundle();
						bundle.putString("s_quest_num", strQuestForGProduct);
						bundle.putString("s_cuacc", _Global.getUserEmail());

						final Uri uri = Uri.parse("content://" + "com.solverex.csgaccount.contentprovider" + "/" + "REQ_LOOKUP_LITE_RESULT");
						Bundle retBundle = getContentResolver().call(uri, "REQ_LOOKUP_LITE_RESULT", strAppKey, bundle);
						// Result codes handled: a null bundle is a server error "(rn)", 8 is not
						// found, 0 is answered and -3 is pending.
						if (retBundle == null) {
							gProdProgressBar.setVisibility(View.GONE);
							imgRefreshGProduct.setVisibility(View.VISIBLE);
							txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
							reqLitecall = false;
						} else if (retBundle.getInt("iResult") == 8) {
							Toast.makeText(getApplicationContext(), "Lookup GProduct not found...", Toast.LENGTH_LONG).show();
							gProdProgressBar.setVisibility(View.GONE);
							txtCountDown.setVisibility(View.GONE);
							imgRefreshGProduct.setVisibility(View.VISIBLE);
							llRequestGProduct.setVisibility(View.VISIBLE);
							txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));
							reqLitecall = false;
						} else if (retBundle.getInt("iResult") == 0) {
							gProdProgressBar.setVisibility(View.GONE);
							imgRefreshGProduct.setVisibility(View.VISIBLE);
							llRequestGProduct.setVisibility(View.VISIBLE);
							txtCountDown.setVisibility(View.GONE);
							txtErrorMsg.setText(getResources().getString(R.string.respond_ok));

							String strQuestNum = retBundle.getString("s_quest_num");
							String strGProductBarcode = retBundle.getString("s_g_product_barcode");
							// ja_list_data is JSON array text. A missing list "(a)", a reply for a
							// different barcode "(b)", or an empty array "[]" each end the lookup
							// with a message, so an answer that no longer matches the field is not
							// applied.
							String strList = retBundle.getString("ja_list_data");
							if(strList == null){
								txtCountDown.setVisibility(View.GONE);
								llRequestGProduct.setVisibility(View.VISIBLE);
								txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
								reqLitecall = false;
								return;
							}
							if (!strBarcodeForSearch.equalsIgnoreCase(strGProductBarcode)) {
								txtCountDown.setVisibility(View.GONE);
								llRequestGProduct.setVisibility(View.VISIBLE);
								txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(b)");
								reqLitecall = false;
								return;
							} else if (strList.equalsIgnoreCase("[]")) {
								gProdProgressBar.setVisibility(View.GONE);
								llRequestGProduct.setVisibility(View.VISIBLE);
								txtCountDown.setVisibility(View.GONE);
								txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
								reqLitecall = false;
								return;
							} else {
								// In the first element, _plain_app_upload_field holds JSON object
								// text whose first key names a table; the object under that key
								// becomes ContentValues. A parse error is logged and leaves cv
								// empty, which is reported as not found.
								ContentValues cv = new ContentValues();
								try {
									JSONArray json = new JSONArray(strList);
									JSONObject jo_inside;
									jo_inside = json.getJSONObject(0);
									if (json.length() > 0) {
										String strData = (String) jo_inside.get("_plain_app_upload_field");
										JSONObject jo = new JSONObject(strData);
										Iterator keys = jo.keys();
										JSONObject jo_inside2;
										if (keys.hasNext()) {
											String dbName = (String) keys.next();
											jo_inside2 = (JSONObject) jo.get(dbName);
											CsgProviderHelper dummy = new CsgProviderHelper();
											cv = dummy.toContentValues(jo_inside2);
										}
									}
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								if (cv.size() == 0) {
									gProdProgressBar.setVisibility(View.GONE);
									txtCountDown.setVisibility(View.GONE);
									llRequestGProduct.setVisibility(View.VISIBLE);
									txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
									reqLitecall = false;
									return;
								}
								EditText editName = (EditText) findViewById(R.id.editNameProduct);
								EditText editPrice = (EditText) findViewById(R.id.editPrice);
								EditText editPrice1 = (EditText) findViewById(R.id.editPrice1);

								// Fills the name and both price fields, using the cost price for
								// both prices; the other fields keep what was typed.
								editName.setText(cv.getAsString("s_gprod_name"));/* product name*/
								editPrice.setText(cv.getAsString("s_gprod_cost_price"));/* price cost */
								editPrice1.setText(cv.getAsString("s_gprod_cost_price"));

								String strProdImage = cv.getAsString("s_prod_images");
								ContentValues contImg = new ContentValues();
								JSONObject joImages;
								try {
									JSONArray jsonImg = new JSONArray(strProdImage);
									if (jsonImg.length() > 0) {

										joImages = (JSONObject) jsonImg.get(0);
										CsgProviderHelper dummy = new CsgProviderHelper();
										contImg = dummy.toContentValues(joImages);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

								// Releases the guard once the answer is applied.
								reqLitecall = false;
							}
						} else if (retBundle.getInt("iResult") == -3) {
							// While the elapsed time is below intGCM_Timeout seconds, the
							// countdown shows the whole seconds left and the runnable runs again
							// after 1000 ms. For example, a timeout of 30 with 12400 ms elapsed
							// shows 30 - 12 = 18. Past the limit, a timeout is reported.
							if ((System.currentTimeMillis() - lStartTimeLoop) < (_Global.intGCM_Timeout * 1000)) {
								int icountDown = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
								txtCountDown.setText(String.valueOf(icountDown).trim());
								txtCountDown.setVisibility(View.VISIBLE);
								handler.postDelayed(this, 1000);
							} else {
								gProdProgressBar.setVisibility(View.GONE);
								imgRefreshGProduct.setVisibility(View.VISIBLE);
								txtCountDown.setVisibility(View.GONE);
								llRequestGProduct.setVisibility(View.VISIBLE);
								txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));

								// After a timeout, the shared timeout grows by intGCM_UP for later
								// lookups while it is below intGCM_MaxTimeout, so it may end above
								// the maximum by less than one step.
								if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout)
									_Global.intGCM_Timeout += _Global.intGCM_UP;
								reqLitecall = false;
							}
						}
					}
				});
			}
			bReturn = true;
		} catch (Exception e) {
			reqLitecall = false;
			AppHelper.errWaitCsgaccount(ctx, this, e.getMessage());
		}
		
		return  bReturn;
	}
	/*-------- End Request Gprod----------*/

	@Override
	public void onActivityResult(int requestCode, int resultCode,  Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Image and delivery results are handled only on RESULT_OK; the scan parsing further down
		// runs for every result.
		if(resultCode == AppCompatActivity.RESULT_OK){
            // A file chosen with SELECT_FILE is sent to the crop screen; the image is stored when
            // the crop returns.
            if (requestCode == SELECT_FILE ) {
                Uri selectedImageUri = data.getData();
                if(selectedImageUri != null) {
					Log.i("TAG", "Start Crop!!");
                    CropImage(selectedImageUri);
                }
            }else if(requestCode == REQ_CODE_PICK_IMAGE){
                // Uses the returned Uri, or fileUri when there is none. The query only tests
                // whether the Uri resolves, which sets isCamera. Both the isCamera branch and the
                // non-null Image branch scale the Uri the same way; the thumbnail from
                // TEMP_PHOTO_FILE is used only when Image is null.
                if (data != null ) {
                	Uri Image = data.getData();
                	if(Image == null)
                		Image = fileUri;
                	
                	String path = Environment.getExternalStorageDirectory()+"/"+TEMP_PHOTO_FILE;
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					boolean isCamera;
					try{
						Cursor cursorQ = getContentResolver().query(Image, filePathColumn, null, null, null);
						cursorQ.moveToFirst();
						cursorQ.close();
						isCamera = true;
					}catch(Exception e){
						isCamera = false;
					}
					
					System.out.println("path " + path);
					Bitmap realImage = null;

					try {
						CsgProviderHelper image = new CsgProviderHelper();
						realImage = image.getThumbNailByPath(path, 2);

						if(isCamera){
							// decodeUri subsamples to about 200 px, resizePic shrinks in 0.8 steps
							// until a side is at most 200, and upsizePic grows in 1.2 steps until
							// the width is at least 200.
							Bitmap tmpBitmap = upsizePic(resizePic(decodeUri(this, Image, 200), 200), 200);
							arrImage[this.Image1 - 1].setImageBitmap(tmpBitmap);
						}else if(Image != null){
							Bitmap tmpBitmap = upsizePic(resizePic(decodeUri(this, Image, 200), 200), 200);
							arrImage[this.Image1 - 1].setImageBitmap(tmpBitmap);
						}else if(realImage != null){
							arrImage[this.Image1 - 1].setImageBitmap(upsizePic(resizePic(realImage, 200), 200));
						}
						
						// The stored bytes are a JPEG of the bitmap the view now shows, so the
						// saved image matches the preview. The slot is then marked changed and
						// Image1 is reset.
						Bitmap bm = ((BitmapDrawable) arrImage[this.Image1 - 1].getDrawable()).getBitmap();
						ByteArrayOutputStream blob = new ByteArrayOutputStream();
						bm.compress(Bitmap.CompressFormat.JPEG, 100, blob);
						img.set(this.Image1 - 1,blob.toByteArray());
						boolChangeImg[this.Image1 - 1] = true;
						this.Image1 = 0;
					} catch (IOException e) {
						e.printStackTrace();
					}
                }					
            }else if(requestCode == CROPED_IMAGE_OK){
            	// The crop screen returns the image Uri as the string extra s_main_image, which is
            	// decoded into the tapped slot the same way as a gallery pick.
            	Uri Image = Uri.parse(data.getStringExtra("s_main_image")); 
				Bitmap realImage = null;
            	Log.i("TAG", "Start Crop!!");
                Bundle extras = data.getExtras();
                if(Image == null)
            		Image = fileUri;

                String path = Environment.getExternalStorageDirectory()+"/"+TEMP_PHOTO_FILE;
					try {
						CsgProviderHelper image = new CsgProviderHelper();
						realImage = image.getThumbNailByPath(path, 2);
					} catch (IOException e1) {
						e1.printStackTrace();
					}

				try {
					arrImage[this.Image1 - 1].setImageBitmap(upsizePic(resizePic(decodeUri(this, Image, 200), 200), 200));
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}

				Bitmap bm = ((BitmapDrawable) arrImage[this.Image1 - 1].getDrawable()).getBitmap();
				ByteArrayOutputStream blob = new ByteArrayOutputStream();
				bm.compress(Bitmap.CompressFormat.JPEG, 100, blob);
				img.set(this.Image1 - 1, blob.toByteArray());
				boolChangeImg[this.Image1 - 1] = true;

				// Also writes the TEMP_PHOTO_FILE thumbnail at JPEG quality 50 to a fixed file
				// named test under CSG_DATA/PICS and records its path in _Global.strPicFileName.
				// The file is opened either way but gets data only when the thumbnail was read.
				File directoryfile = Environment.getExternalStorageDirectory();
				File folder = new File(directoryfile.getAbsolutePath()+"/CSG_DATA/PICS");
				folder.mkdirs();
				File file = new File(folder,"");
				File picName = new File(file,"test");

				_Global.strPicFileName = String.valueOf(picName);

				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(picName);

					if(realImage!=null) {
						realImage.compress(Bitmap.CompressFormat.JPEG, 50, fos);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally{
					try {
						if(fos != null)
							fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
            }else if(requestCode == CAMERA_CAPTURE){      
                // Takes the Uri stored by the camera helper and sends it to the pre-crop screen,
                // whose result comes back as CROPED_IMAGE_OK.
                fileUri = CameraAndGallery.fileUri1;
                if(fileUri != null) {
                    Intent myintent = new Intent(ProductSaleOnCloudActivity.this, ImageBeforeCropActivity.class);
                    myintent.putExtra("s_main_image", String.valueOf(fileUri));
                    startActivityForResult(myintent, CROPED_IMAGE_OK);
                }
            }else if(requestCode == ADDDELIOTHER){
				// Replaces the delivery list with the one returned by the delivery screen.
				listsDelivery = (ArrayList<ContentValues>) data.getSerializableExtra("deli_data");
			}
		}

        // start - scanbarcode from ZXing Lib inside app
    	IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
    	// ZXing's parser returns a result only for its own request code. Null contents means the
    	// user cancelled. A code that isBarcodeFormat accepts (returns 1) is put into the barcode
    	// field and starts the same lookup as the search button.
    	if (result != null) {
        	if( result.getContents()==null){
        		Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
			} else {
				String strContent = result.getContents();
        		if(CrystalPosConstants.isBarcodeFormat(strContent, this.getApplicationContext()) == 1){
					// send code
					llRequestGProduct = (LinearLayout) findViewById(R.id.llRequestGProduct);
					gProdProgressBar = (ProgressBar) findViewById(R.id.progressWebConnect);
					imgRefreshGProduct = (ImageView) findViewById(R.id.imageRefreshGProduct);
					txtCountDown = (TextView) findViewById(R.id.textCountDown);
					txtErrorMsg = (TextView) findViewById(R.id.textErrorMsg);
					 EditText txtGProduct= (EditText) findViewById(R.id.editBarcodeProduct);

					 txtGProduct.setText(strContent);
					 strBarcodeForSearch = txtGProduct.getText().toString().trim();

					 if(!strBarcodeForSearch.isEmpty()) {
						 txtGProduct.setVisibility(View.VISIBLE);
						 gProdProgressBar.setVisibility(View.VISIBLE);
						 txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
						 txtErrorMsg.setVisibility(View.VISIBLE);
						 txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
						 imgRefreshGProduct.setVisibility(View.GONE);
						 llRequestGProduct.setVisibility(View.VISIBLE);

						 RequestGProduct();
					 }

				 	Toast.makeText(this, "Scanned: " + result.getContents(), Toast.LENGTH_LONG).show();
        		}else{
            		Toast.makeText(this, "Barcode ไม่ถูกต้อง", Toast.LENGTH_LONG).show();
				}
			}
    	} else {
		       // Otherwise a SCAN_BARCODE result carries the text in SCAN_RESULT. A valid code
		       // fills the field and starts a lookup; an invalid one is ignored here without a
		       // toast.
		       if (requestCode == SCAN_BARCODE) {
				 	if (resultCode == RESULT_OK) {
				 		String strContent = data.getStringExtra("SCAN_RESULT");
			 		    String strFormat = data.getStringExtra("SCAN_RESULT_FORMAT");
				 	    
				 	    if(CrystalPosConstants.isBarcodeFormat(strContent, this.getApplicationContext()) == 1){
							// send code
							llRequestGProduct = (LinearLayout) findViewById(R.id.llRequestGProduct);
							gProdProgressBar = (ProgressBar) findViewById(R.id.progressWebConnect);
							imgRefreshGProduct = (ImageView) findViewById(R.id.imageRefreshGProduct);
							txtCountDown = (TextView) findViewById(R.id.textCountDown);
							txtErrorMsg = (TextView) findViewById(R.id.textErrorMsg);
							EditText txtGProduct= (EditText) findViewById(R.id.editBarcodeProduct);

							txtGProduct.setText(strContent);
							strBarcodeForSearch = txtGProduct.getText().toString().trim();

							if(strBarcodeForSearch.isEmpty())
								return ;
							txtGProduct.setVisibility(View.VISIBLE);
							gProdProgressBar.setVisibility(View.VISIBLE);
							txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
							txtErrorMsg.setVisibility(View.VISIBLE);
							txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
							imgRefreshGProduct.setVisibility(View.GONE);
							llRequestGProduct.setVisibility(View.VISIBLE);

							RequestGProduct();
						}
			     }
		     }
		// end - scanbarcode
		}
	}

	/**
	 * Reads only the image bounds first, then picks the largest power-of-two inSampleSize that
	 * keeps both halved sides at or above requiredSize, and decodes again from a second stream.
	 * Example with 200: 1600x1200 becomes 800x600, then 400x300; halving again gives 150 below
	 * 200, so the scale is 4. Throws FileNotFoundException when the Uri cannot be opened.
	 */
	public static Bitmap decodeUri(Context c, Uri uri, final int requiredSize) throws FileNotFoundException {
	    BitmapFactory.Options o = new BitmapFactory.Options();
	    o.inJustDecodeBounds = true;
	    InputStream in1 = c.getContentResolver().openInputStream(uri);
	    BitmapFactory.decodeStream(in1, null, o);
	    CameraAndGallery.closeStream(in1);

	    int width_tmp = o.outWidth, height_tmp = o.outHeight;
	    int scale = 1;

	    while (true) {
	        if (width_tmp / 2 < requiredSize || height_tmp / 2 < requiredSize) {
	            break;
	        }
	        width_tmp /= 2;
	        height_tmp /= 2;
	        scale *= 2;
	    }

	    BitmapFactory.Options o2 = new BitmapFactory.Options();
	    o2.inSampleSize = scale;
	    InputStream in2 = c.getContentResolver().openInputStream(uri);
	    Bitmap decoded = BitmapFactory.decodeStream(in2, null, o2);
	    CameraAndGallery.closeStream(in2);
	    return decoded;
	}
	
	/**
	 * Enlarges by 1.2 per step until the width reaches iSmall; only the width is tested, and each
	 * step truncates to int. Example: width 150 becomes 180, then 216.
	 */
	private Bitmap upsizePic(Bitmap bitmap, int iSmall) {
		while (bitmap.getWidth() < iSmall) {
			bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth()*1.2), (int) (bitmap.getHeight()*1.2), true);
		}       
		return bitmap;
	}
	
	/**
	 * Shrinks by 0.8 per step while both sides exceed iSmall, so it stops once either side is at
	 * most iSmall. Example with 200: 400x300 becomes 320x240, then 256x192, and stops because 192
	 * is not above 200.
	 */
	private Bitmap resizePic(Bitmap bitmap, int iSmall) {
		while (bitmap.getWidth() > iSmall && bitmap.getHeight() > iSmall) {
			bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth()*0.8), (int) (bitmap.getHeight()*0.8), true);
		}       
		return bitmap;
	}
	               
	/**
	 * Offers take, choose, remove and cancel for the slot in Image1. Items are matched by their
	 * label text, so a renamed label needs its comparison renamed too. On API 23 and up, take and
	 * choose proceed only if read external storage permission is already granted; otherwise the
	 * tap does nothing.
	 */
	public void onClickAddPhoto(View view){
		final CharSequence[] items = {"Take photo", "Choose from gallery","Remove","Cancel"};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(items, new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int item) {
		        if(items[item].toString().equalsIgnoreCase("Take photo")){
		        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//check permission for SDK>=23
			        	if(getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
				            cameraIntent();
						}
		        	}else{//else no need to do that
					    cameraIntent();
		        	}
		        }else if(items[item].toString().equalsIgnoreCase("Choose from gallery")){
		        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//check permission for SDK>=23
			        	if(getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
					    	galleryIntent();
						}
		        	}else{//else no need to do that
					    galleryIntent();
		        	}
		        }else if(items[item].toString().equalsIgnoreCase("Remove")){
		        	// Remove clears the view, the bytes, the stored id and the changed flag, so
		        	// SaveTransaction saves a null id for that slot.
		        	arrImage[ProductSaleOnCloudActivity.this.Image1 - 1].setImageResource(R.drawable.iv_image);
					ProductSaleOnCloudActivity.this.img.set(ProductSaleOnCloudActivity.this.Image1 - 1, null);
					sFileAttEdit[ProductSaleOnCloudActivity.this.Image1 - 1] = null;
					boolChangeImg[ProductSaleOnCloudActivity.this.Image1 - 1] = false;

					ProductSaleOnCloudActivity.this.Image1 = 0;
		        }else if(items[item].toString().equalsIgnoreCase("Cancel")){
					dialog.dismiss();
				}
		    }
		});
		builder.show();
	}
	
	/**
	 * Asks any app handling the crop action to crop the image. The result returns under
	 * CROPED_IMAGE_OK, whose handler reads an s_main_image string extra.
	 */
	private void CropImage(Uri selectedImageUri) {                        
        Intent cropIntent = new Intent("com.android.camera.action.CROP");                            
        cropIntent.setData(selectedImageUri);  
        cropIntent.setDataAndType(selectedImageUri, "image/*");

        startActivityForResult(Intent.createChooser(cropIntent,"Crop a picture with"),CROPED_IMAGE_OK);
	}	

    /**
     * Opens the image picker with a new timestamped file Uri as the output target, kept in fileUri
     * so the pick handler can fall back to it.
     */
    private void galleryIntent(){           
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);         
        intent.setType("image/*");

        intent.putExtra("crop", "true");
        fileUri = getOutputMediaFileUri();
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, fileUri); 
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        
        startActivityForResult(Intent.createChooser(intent, "Pick a picture with"), REQ_CODE_PICK_IMAGE);
    } 
    
	private void cameraIntent(){
		// Passes CAMERA_CAPTURE so the result reaches that branch of onActivityResult.
		CameraAndGallery.cameraIntent(this, CAMERA_CAPTURE);
	}
      
    private static Uri getOutputMediaFileUri(){
        return Uri.fromFile(getOutputMediaFile());
    }

    /**
     * Builds a path under the public Pictures directory in MyCameraApp, named IMG_ plus a
     * timestamp to the second, without creating the file. Returns null if the directory cannot be
     * created.
     */
    private static File getOutputMediaFile(){
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                  Environment.DIRECTORY_PICTURES), "MyCameraApp");
        if (!mediaStorageDir.exists()){
            if (!mediaStorageDir.mkdirs()){
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile;
                mediaFile = new File(mediaStorageDir.getPath() + File.separator
               + "IMG_"+ timeStamp + ".jpg");

        return mediaFile;
    }

 /*-------------Sacn barcode ---------*/
  public void onClickScanProdBarcode(View view) {
  	 // Starts the in-app scanner with SCAN_BARCODE; results arrive in onActivityResult.
  	 ScanProdBarcode();
  }
	// start - scanbarcode from ZXing Lib inside app
   	public void ScanProdBarcode() {
   		BarcodeLibZxing.onScan(this, SCAN_BARCODE, false);
   	}
  	  /**
  	   * Opens the store page for the ZXing scanner app through a market: Uri.
  	   */
  	  private void InstallZXingFromPlayStore() {
  		 final String MARKET_ZXING_APP = "market://details?id=com.google.zxing.client.android";
  		  startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_ZXING_APP)));
  	  }
	// end - scanbarcode

 /*-----   Option Menu    ---------------*/	
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_product, menu);

		// Hides Done when the screen was opened with a source org code, so such a record can be
		// viewed but not saved from the menu.
		if(this.getIntent().getStringExtra("s_source_orgcode") != null){
			menu.findItem(R.id.action_done).setVisible(false);
		}
        return true;
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	
    	int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		} else if (id == android.R.id.home) {
			onBackPressed();
			return true;
		} else if (id == R.id.action_done){
			// Done validates first. On success it saves, returns RESULT_OK with the launching
			// intent and closes. On failure the screen stays open with focus on the field at
			// fault.
			if(CheckValidEditText()){
				SaveTransaction();
				setResult(RESULT_OK, this.getIntent());
				finish();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
    
    /**
     * Checks, in order: a barcode is present; for a new record, the barcode is not already listed
     * in dbProcureOnCloud; a name is present; and the name is not already listed unless it is
     * unchanged from the loaded one. The first failure shows a toast, moves focus and returns
     * false.
     */
    private boolean CheckValidEditText(){
    	EditText editBarcode = (EditText) findViewById(R.id.editBarcodeProduct);
    	EditText editName = (EditText) findViewById(R.id.editNameProduct);
    	
    	String sBarcode = editBarcode.getText().toString().trim();
    	String sName = editName.getText().toString().trim();	
		dbProcureOnCloud mCloud = new dbProcureOnCloud(this);
    	
    	if(sBarcode.isEmpty()){
    		Toast.makeText(this, "กรุณากรอก barcode", Toast.LENGTH_LONG).show();
    		editBarcode.requestFocus();
    		return false;
    	}else if(!isEdit && mCloud.CheckBarcode(sBarcode)){
    		Toast.makeText(this, "barcode มีการประกาศขาย", Toast.LENGTH_LONG).show();
    		editName.requestFocus();
    		return false;
    	}else if(sName.isEmpty()){
    		Toast.makeText(this, "กรุณากรอกชื่อ", Toast.LENGTH_LONG).show();
    		editName.requestFocus();
    		return false;
    	}else if(!sNameNow.equalsIgnoreCase(sName) && mCloud.CheckName(sName)){
			Toast.makeText(this, "ชื่อนี้ มีการประกาศขาย", Toast.LENGTH_LONG).show();
			editName.requestFocus();
			return false;
		}
    	
    	return true;
    }
    
	private void SaveTransaction(){
		EditText editBarcode = (EditText) findViewById(R.id.editBarcodeProduct);
    	EditText editName = (EditText) findViewById(R.id.editNameProduct);
    	TextView textExpire = (TextView) findViewById(R.id.textExpireDate);
    	EditText editPrice = (EditText) findViewById(R.id.editPrice);
    	EditText editPrice1 = (EditText) findViewById(R.id.editPrice1);
    	EditText editAmt1 = (EditText) findViewById(R.id.editAmt1);
    	
    	EditText editDeliFree = (EditText) findViewById(R.id.editDeliFree);
    	CheckBox checkFree = (CheckBox) findViewById(R.id.checkFree);
    	CheckBox checkPost = (CheckBox) findViewById(R.id.checkPost);
		CheckBox checkPost1 = (CheckBox) findViewById(R.id.checkPost1);
		CheckBox checkPost2 = (CheckBox) findViewById(R.id.checkPost2);
		CheckBox checkPostKeepDest = (CheckBox) findViewById(R.id.checkPost3);

    	String sBarcode = editBarcode.getText().toString().trim();
    	String sName = editName.getText().toString().trim();	
    	String sExpire = textExpire.getText().toString().trim();
    	String sPrice = editPrice.getText().toString().trim();
    	String sPrice1 = editPrice1.getText().toString().trim();
    	String sAmt1 = editAmt1.getText().toString().trim();

		//รูปแบบ date bug กรณีเป็น datetime
		String sExpireConvert = _Global.toDbDateFormat(sExpire, null, null);
		// Keeps only the first ten characters, the date part, when the converted value also
		// carries a time.
		if(sExpireConvert.length() >= 10) {
			sExpireConvert = sExpireConvert.substring(0, 10);
		}

		// Flags are saved as "1" or "0" strings, matching the "1" test EditProduct uses to tick
		// boxes on load. The free area is saved only when free delivery is ticked and is empty
		// otherwise.
		String sFree = "0";
    	String sAreaFree = "";
    	if(checkFree.isChecked()){
    		sFree = "1";
    		sAreaFree = editDeliFree.getText().toString().trim();    		
    	}

    	String sFar = "0";
    	if(checkPost.isChecked()){
    		sFar = "1";
    	}
	    	
    	String sGetMyself = "0";
    	if(checkPost1.isChecked()){
			sGetMyself = "1";
		}
    	
    	String sPost = "0";
    	if(checkPost2.isChecked()){
			sPost = "1";
		}
    	String KeepDest = "0";
    	if(checkPostKeepDest.isChecked()){
			KeepDest = "1";
		}
	
    	// Removes the thousands separators the number watchers insert, so the stored price is
    	// plain number text; for example, "1,250.50" becomes "1250.50".
    	sPrice = sPrice.replace(",", "");
    	sPrice1 = sPrice1.replace(",", "");
    	sAmt1 = sAmt1.replace(",", "");
    	
    	// Empty string when no delivery option qualifies.
    	String sDelOther = this.listDeliToStringJson(listsDelivery);
    	
    	ContentValues cv = new ContentValues();
    	cv.put("s_sale_cloud_barcode", sBarcode);
    	cv.put("s_sale_cloud_name", sName);
    	cv.put("s_sale_cloud_expire_date", sExpireConvert);
    	cv.put("s_sale_cloud_price", sPrice);
    	cv.put("s_sale_cloud_price_total", sPrice1);
    	cv.put("s_sale_cloud_amt1", sAmt1);
    	
    	cv.put("s_sale_deli_free", sFree);
    	cv.put("s_sale_deli_free_area", sAreaFree);
    	cv.put("s_sale_deli_other", sDelOther);
    	cv.put("s_sale_deli_far", sFar);
    	cv.put("s_sale_deli_get_myself", sGetMyself);
    	cv.put("s_sale_deli_post", sPost);
		cv.put("s_sale_cloud_com_name", sComName);
		cv.put("s_sale_cloud_com_phone", sComPhone);
    	
    	cv.put("s_sale_deli_keep_dest", KeepDest);


		String[] sBase64Encode2;

		sBase64Encode2 = new String[maxImage];
		String[] sImgId;
		sImgId = new String[maxImage];

		//============ Save ==============
		{
			dbImage dbString = new dbImage(this);
			// For each of the three slots, changed bytes are Base64-encoded and stored through
			// dbImage.saveImage, and the returned id is used. Unchanged slots reuse the id loaded
			// in edit mode, which is null for a new record or a removed image.
			for (int i = 0; i < 3; i++) {
				if(boolChangeImg[i]) {
					sBase64Encode2[i] = Base64.encodeToString(img.get(i), Base64.DEFAULT);
					sImgId[i] = dbString.saveImage(sBase64Encode2[i]);
				} else {
					sImgId[i] = sFileAttEdit[i];
				}
			}
			dbString.close();
		}

		dbSaleOnCloud dbCloud = new dbSaleOnCloud(this);
		// Receives the barcode as key, the field values, and the three image ids in slot order
		// with the main image first.
		dbCloud.InsertData(sBarcode, cv, sImgId);

		//============ End Save ==============
	}
  

	//DatePicker
	//ดึง วันที่ ปัจจุบัน
	private void setCalenda(String sWrapdate){
		
		// Parses the date text through _Global and keeps the year, 0-based month and day as the
		// picker's start.
		Date dWrapDate;
		dWrapDate = _Global.ToDate1(sWrapdate, null, null);
		
        mCalendar = Calendar.getInstance();
        mCalendar.setTime(dWrapDate);
        iYear = mCalendar.get(Calendar.YEAR);
        iMonth = mCalendar.get(Calendar.MONTH);
        iDay = mCalendar.get(Calendar.DAY_OF_MONTH);
	}
    
    public void setDate(View view) {
        // Opens the managed dialog with id 999, built by onCreateDialog.
        showDialog(999);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // A managed dialog is created on first show and then reused, so the picker starts at the
        // iYear, iMonth and iDay values present at that first show.
        if (id == 999) {
            return new DatePickerDialog(this, myDateListener, iYear, iMonth, iDay);
        }
        return null;
    }

    {
        // This instance initializer runs before onCreate, so the listener exists before the dialog
        // is built. A picked date is shown in the expiry field in input format.
        myDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
                Calendar cal = Calendar.getInstance();
                cal.set(year, month, dayOfMonth);
                showDate(cal.getTime());
            }
        };
    }
    
    /**
     * Formats the date for input through _Global and puts it in the expiry field, where
     * SaveTransaction reads it back.
     */
    private void showDate(Date datewrap) {
		
		String sWrapsdate = null;
		sWrapsdate = _Global.toInputDateFormat(datewrap, null, null);
		TextView editDate = (TextView) findViewById(R.id.textExpireDate);
		editDate.setText(sWrapsdate);
    }

	/**
	 * Writes each option as an object with code, name, description and price. An option with
	 * deli_check set to false is dropped. Returns the array text, or an empty string when nothing
	 * qualifies or a put throws. Example: two options, one with deli_check false, give an array
	 * holding one object.
	 */
	private String listDeliToStringJson(ArrayList<ContentValues> list){
		JSONArray jA = new JSONArray();
		for(int i = 0 ; i < list.size() ; i++){
			JSONObject jO = new JSONObject();
			ContentValues cont = list.get(i);
			try {
				if(cont.getAsBoolean("deli_check") == null) {// entries without deli_check are always included
					jO.put("deli_code", cont.getAsString("deli_code"));
					jO.put("deli_name", cont.getAsString("deli_name"));
					jO.put("deli_description", cont.getAsString("deli_description"));
					jO.put("deli_price", cont.getAsString("deli_price"));
					jA.put(jO);
				}else{
					if(cont.getAsBoolean("deli_check")) {
						jO.put("deli_code", cont.getAsString("deli_code"));
						jO.put("deli_name", cont.getAsString("deli_name"));
						jO.put("deli_description", cont.getAsString("deli_description"));
						jO.put("deli_price", cont.getAsString("deli_price"));
						jA.put(jO);
					}
				}
			} catch (JSONException e){
				return "";
			}
		}

		if(jA.length() > 0){
			return jA.toString();
		}else
			return "";

	}

	/**
	 * Rebuilds the option list from stored JSON text. It writes no deli_check, so every loaded
	 * option is saved again unless the delivery screen adds one. A missing key gives a null value.
	 * Empty or unparsable text gives an empty list; a JSONException while reading an element gives
	 * null.
	 */
	private ArrayList<ContentValues> jsonStringToListDeli(String jsonString){
		JSONArray json = null;
		try {
			if(!jsonString.isEmpty()){
				json = new JSONArray(jsonString);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ArrayList<ContentValues> alContValues = new ArrayList<ContentValues>();
		if(json != null) {
			for (int i = 0; i < json.length(); i++) {
				try {
					ContentValues cont = new ContentValues();
					JSONObject jO = (JSONObject) json.get(i);
					cont.put("deli_code", jO.optString("deli_code", null));
					cont.put("deli_name", jO.optString("deli_name", null));
					cont.put("deli_description", jO.optString("deli_description", null));
					cont.put("deli_price", jO.optString("deli_price", null));
					alContValues.add(i, cont);
				} catch (JSONException e) {
					return null;
				}
			}
		}
		return alContValues;
	}
}
