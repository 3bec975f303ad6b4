/*
 * Records a stock count for one date. Products come in by camera scan, hardware scanner, text
 * search, the product picker or a bulk load, and each one is kept in a temporary per-date table
 * until the count is saved. Every change is written to the temp table first, and
 * loadDataFromDBTemp then rebuilds the on-screen table from it, so the database holds the state
 * rather than the views. Item entry goes through ItemDetailsDialog, which hands its result back as
 * a Message to the static mHandlerItemDetails, so a caller must assign that handler before opening
 * the dialog. Saving copies the temp rows plus a header into the permanent count tables and then
 * clears the temp rows, and the dialog can ask an external content provider to look a barcode up,
 * polling for the answer on the main thread.
 */
package com.solverex.crystalpos;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductCountStockListActivity extends AppCompatActivity {
	
	/**
	 * Date the date picker opens on, split into year, zero-based month and day by setCalenda;
	 * onCreateDialog reads the three int fields below.
	 */
	private Calendar calendar;
	private int iYear;
	private int iMonth;
	private int iDay;
	
	/**
	 * Today's date in the input format shown in editDate, taken once in onCreate.
	 */
	String strToday;
	boolean isFirst = true;
	/**
	 * The two arrays are parallel: spinner position i shows sAdapterNameCheck[i] and stores
	 * sAdapterValCheck[i] as s_check_head_type, so both must keep the same length and order.
	 */
	final String[] sAdapterValCheck = new String[] {"before","between","after"};
	final String[] sAdapterNameCheck = new String[] {"ตรวจนับก่อนเปิดร้าน","ตรวจนับระหว่างวัน","ตรวจนับหลังปิดร้าน"};
	/**
	 * Default label texts keyed by view resource name; getTranslateFromDb passes the matching
	 * entry to genView for each translated view.
	 */
	ContentValues cvText;
	/**
	 * Spinner position of the chosen check type; SaveTransaction indexes sAdapterValCheck with it,
	 * so it must stay within 0..2.
	 */
	private int iCurrentSelection = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	 super.onCreate(savedInstanceState);
	 // Loads the default user before any database helper below is created.
	 CsgProviderHelper.getDefaultUser(this);
	 setContentView(R.layout.activity_product_check_list);	
	 this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	 ActionBar actionBar = getSupportActionBar();
	 actionBar.setDisplayShowTitleEnabled(true);
	 actionBar.setHomeButtonEnabled(true);
	 actionBar.setDisplayHomeAsUpEnabled(true);
	 // Translations are applied right after the layout is inflated, because genView works on the
	 // views of the decor view.
	 getTranslateFromDb();
	 
	 // The static dialog class has no reference to this activity, so it reaches the context and
	 // activity through these static fields.
	 ctx = this;
	 thisapp = this;
	 // The screen always opens on today's date, and both the calendar and the date field are
	 // seeded with it.
	 strToday = _Global.CurrentInputDate(0);
	 setCalenda(strToday);
	 ((TextView)findViewById(R.id.editDate)).setText(strToday);
	 int digit = 2;
	 
	 // Sets the decimal digit counts that CsgProviderHelper.Format uses for the amounts on this
	 // screen.
	 CsgProviderHelper.setDecimalDigit(digit, 2, 0);
	 setSpinnerCheck();
	 final EditText edtProdSearch = (EditText) findViewById(R.id.edtProdSearch);
	 hideSoftKeyboard();
	 // A hardware scanner typing into the search box ends its input with a line break, and this
	 // watcher turns that break into a search.
	 edtProdSearch.addTextChangedListener(new TextWatcher() {
         @Override
         public void onTextChanged(CharSequence s, int start, int before,
                                   int count) {

        	 // Only text that contains a newline triggers a search, so normal typing just edits
        	 // the box.
        	 if (s.toString().indexOf("\n")!=-1 )
        	 {
	        	 // Strips CR and LF before the blank check, so a lone Enter keypress does not
	        	 // start a search.
	        	 String s2 =edtProdSearch.getText().toString().replace("\r","").replace("\n","");
	        	 if (!s2.isEmpty())
	        	 {
	        		 onClickProdSearch(edtProdSearch);
	        	 }
        	 }
         }

         @Override
         public void beforeTextChanged(CharSequence s, int start, int count,
                                       int after) {

         }

         @Override
         public void afterTextChanged(Editable s) {
        	 
         }
	 });
	 // Keeps the soft keyboard hidden when the window opens, so the scanner input is not covered.
	 this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	 // Passing false lets an empty temp list fall back to the saved count for today through
	 // loadDataFromDB.
	 loadDataFromDBTemp(false);
	 // Marks the first start, so the onResume that follows onCreate skips a second reload of the
	 // same data.
	 iStart = 10;
	}
	
	
	/**
	 * Opens the date picker preset to the date currently shown in the tapped view.
	 */
	public void onClickDate(View v)
	{
		String strDate = ((TextView)v).getText().toString().trim();
		setCalenda(strDate);
		setDate(v);
	}
	
	/**
	 * Binds the check-type names to the spinner and writes every selection straight into the temp
	 * header row for the shown date.
	 */
	private void setSpinnerCheck()
	{
		Spinner sp = (Spinner) findViewById(R.id.spCheck);
		ArrayAdapter<String> adt = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line,sAdapterNameCheck);
		sp.setAdapter(adt);
		iCurrentSelection = sp.getSelectedItemPosition();
		sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {
				
				String str = ((TextView)findViewById(R.id.editDate)).getText().toString().trim();
				// The shown date is converted to database format and cut to its first ten
				// characters, the same key every temp and saved query on this screen uses.
				String sDate = _Global.toDbDateFormat(str, null, null);
				if (sDate.length()>=10)
					sDate = sDate.substring(0, 10);
				
				iCurrentSelection = position;
				// The selected type is stored at once through UpdateSelect, so it is kept even if
				// the user leaves before saving.
				dbCountStockTemp db = new dbCountStockTemp(getApplicationContext());
				ContentValues cv = new ContentValues();
				cv.put("s_check_head_type", sAdapterValCheck[iCurrentSelection]);
				db.UpdateSelect(sDate,cv);
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}

			});
	}
	
	/**
	 * Set just before an item dialog opens; the dialog's confirm button sends its bundle here and
	 * AddItemsDialog runs on the main thread.
	 */
	static Handler mHandlerItemDetails;
	 public static Handler mHandlerDel = new Handler();
	/**
	 * Static because the static dialog class reads the default label texts for its own translated
	 * views from it.
	 */
	static ContentValues cvTextItem;
	 
	
	/**
	 * Hides the keyboard only when a view has focus, since the window token comes from the focused
	 * view.
	 */
	public void hideSoftKeyboard() {
	    if(getCurrentFocus()!=null) {
	        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	    }
	}
	
	/**
	 * Builds fresh default label maps on every call, so getTranslateFromDb always starts from
	 * known defaults.
	 */
	private void setCvTextDefault() {
		cvText = new ContentValues();
		cvText.put("txtTitle", "ยอดยกมา");
		cvText.put("txtDate", "วันที่ :");
		cvText.put("txtRemark", "หมายเหตุ :");
		cvTextItem = new ContentValues();
		cvTextItem.put("editInName", "ชื่อสินค้า");
		cvTextItem.put("editInPrice", "ราคาสินค้า");
		cvTextItem.put("editInQty", "จำนวนสินค้า");
		cvTextItem.put("editInUnitM", "หน่วยนับ");
	}
	
	/**
	 * Applies stored translations for the ADJUST_ACTIVITY screen in the user's language and
	 * regenerates the rows first when too few or none exist.
	 */
	private void getTranslateFromDb()
	{
		setCvTextDefault();
		String strLanguage = new dbUserProfile(this).getMyLanguage();
		dbTranslate dbTrn = new dbTranslate(this);
		Cursor c = dbTrn.getAllItemFromActivity("ADJUST_ACTIVITY",strLanguage);
		if (c!=null)
		{
			c.moveToFirst();
			Integer iCount = c.getCount();
			if (iCount>0)
			{
				// Fewer than three rows counts as an incomplete set: the rows are regenerated, the
				// cursor is reopened and the count is re-read before the loop.
				if (iCount<3)
				{
					dbTrn.genTextForAdjust(null);
					dbTrn.genEmptyTextAdjust(strLanguage);
					c.close();
					c = dbTrn.getAllItemFromActivity("ADJUST_ACTIVITY",strLanguage);
					c.moveToFirst();
					iCount = c.getCount();
				}
				
				// Each row names a view by its resource name; genView sets that view's text, with
				// the matching cvText entry as the default.
				for (int i = 0;i<iCount;i++)
				{
					String sRId = c.getString(c.getColumnIndex("s_translate_item_r_id"));
					String sText = c.getString(c.getColumnIndex("s_translate_item_text"));
					String sType = c.getString(c.getColumnIndex("s_translate_item_type"));
					// getIdentifier returns 0 for an unknown name, so rows naming views that this
					// layout lacks are skipped.
					int iId= getResources().getIdentifier(sRId, "id", getPackageName());
					if (iId>0)
					{
						dbTrn.genView(this, getWindow().getDecorView(), iId, sText, sType, sRId, strLanguage ,"ADJUST_ACTIVITY",cvText.getAsString(sRId));
					}
					c.moveToNext();
				}
			}
			else
			{
				// With no rows at all, the same generation is run and the rows are re-read, but
				// the cursor is null-checked here before it is used.
				dbTrn.genTextForAdjust(null);
				dbTrn.genEmptyTextAdjust(strLanguage);
				c.close();
				c = dbTrn.getAllItemFromActivity("ADJUST_ACTIVITY",strLanguage);
				if (c!=null)
				{
					c.moveToFirst();
					iCount = c.getCount();
					for (int i = 0;i<iCount;i++)
					{
						String sRId = c.getString(c.getColumnIndex("s_translate_item_r_id"));
						String sText = c.getString(c.getColumnIndex("s_translate_item_text"));
						String sType = c.getString(c.getColumnIndex("s_translate_item_type"));
						int iId= getResources().getIdentifier(sRId, "id", getPackageName());
						if (iId>0)
						{
							dbTrn.genView(this, getWindow().getDecorView(), iId, sText, sType, sRId, strLanguage ,"ADJUST_ACTIVITY",cvText.getAsString(sRId));
						}
						c.moveToNext();
					}
				}
			}
			c.close();
		}
		dbTrn.close();
	}

	
	/**
	 * Set to 10 by onCreate and cleared by the first onResume; any later resume reloads the list
	 * from the temp table.
	 */
	int iStart = 0;
	@Override
	protected void onResume() {
		super.onResume();
		hideSoftKeyboard();
		
		if (iStart == 10)
		{
			iStart = 0;
			
		}
		else
		{
			// Passing true reloads only the temp rows, so the saved count is not copied back over
			// rows the user cleared.
			loadDataFromDBTemp(true);			
		}
		
	}
	
	static AppCompatActivity thisapp;
	static Context ctx;
	/**
	 * Request codes for startActivityForResult; onActivityResult branches on SCAN_BARCODE and
	 * COMPANY_PROFILE, and the product picker is started with METROSTYLE.
	 */
	static final int SCAN_BARCODE=2;
	static final int COMPANY_PROFILE=3;
	static final int METROSTYLE=4;
	
	@Override
	 public void onWindowFocusChanged(boolean hasFocus) {
 	   super.onWindowFocusChanged(hasFocus);

 	  }

	public void onClickScanProdBarcode(View view)
	{
		ScanProdBarcode();
	}
	
	/**
	 * Keys of the item bundle passed between the list, the temp table writers and
	 * ItemDetailsDialog; BD_IS_CHECK is only filled when a row is rebuilt from the database.
	 */
	static final String BD_BARCODE="barcode";
	static final String BD_PDNAME="pdname";
	static final String BD_PRICE="price";
	static final String BD_QTY="qty";
	static final String BD_UNIT="unit";
	static final String BD_CODE="pdcode";
	static final String BD_IS_CHECK="ischeck";
	/**
	 * Opens the app-store details page of the ZXing scanner package through a market URI.
	 */
	private void InstallZXingFromPlayStore() {
		Intent intent2 = new Intent(Intent.ACTION_VIEW,
		         Uri.parse("market://details?id="
		                 + "com.google.zxing.client.android"));
		startActivity(intent2);
	}
	
	
	/**
	 * Starts a camera scan through BarcodeLibZxing with request code SCAN_BARCODE; the result
	 * comes back in onActivityResult.
	 */
	public void ScanProdBarcode() {
		BarcodeLibZxing.onScan(this, SCAN_BARCODE, false);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
	  
		// parseActivityResult gives a non-null result only for an IntentIntegrator scan; other
		// results fall through to the request-code checks below.
		IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		
		if (result != null) {
            // A null content means the scan was cancelled, so no dialog is opened.
            if (result.getContents() == null) {
                Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
            } else {
            	String contents = result.getContents();
            	// Only codes that CrystalPosConstants.isBarcodeFormat accepts with result 1 are
            	// looked up; any other code shows an error toast.
            	if (CrystalPosConstants.isBarcodeFormat(contents, this.getApplicationContext())==1)
            	{
	            	dbProduct dbProd = new dbProduct(this);
	            	Cursor pItem = dbProd.getProdDetail(contents, "Barcode");
	                if (pItem!=null) {
	                	int iCount = pItem.getCount();
	                	pItem.moveToFirst();
	                	if (iCount>0)
	                	{
	                		// A known product is used only when s_prod_for_purch is "1"; the
	                		// dialog opens prefilled with its cost price, purchase unit, code and
	                		// a quantity of 1.
	                		if(pItem.getString(pItem.getColumnIndex("s_prod_for_purch")).equalsIgnoreCase("1")) 
	                			{
							          double dblPrice = pItem.getDouble(pItem.getColumnIndex("s_gprod_cost_price"));
							          String unitCode = pItem.getString(pItem.getColumnIndex("s_gprod_code"));
							          String sSelectUm = pItem.getString(pItem.getColumnIndex("s_gprod_umpurch"));
							          String prodName = pItem.getString(pItem.getColumnIndex("s_gprod_name"));
							          String sPrice = CsgProviderHelper.Format(1, dblPrice);
							          if (iCount>0)
							          {
							        	  // The handler is replaced before the dialog opens, so
							        	  // the dialog's confirm button feeds this scan into
							        	  // AddItemsDialog.
							        	  mHandlerItemDetails = new Handler(){  
								        	    @Override
												public void handleMessage(Message msg) {  
								        	       Bundle args = (Bundle) msg.obj;
								        	       AddItemsDialog(args);  
								        	  }
								        	};
							        	  final Bundle args = new Bundle();
							        	  args.putString(BD_BARCODE, contents);
							        	  args.putString(BD_PDNAME, prodName);
							        	  args.putString(BD_PRICE, sPrice);
							        	  args.putString(BD_QTY, "1");
							        	  args.putString(BD_UNIT, sSelectUm);
							        	  args.putString(BD_CODE, unitCode);
							        	  getItemDetailsDialog(args);
							          }
							          
	                			}
	                		else
	                		{
	                			Toast.makeText(this, "ไม่ใช่สินค้าสำหรับซื้อ",Toast.LENGTH_LONG).show();
	                		}
	                	}
	                	else
	                	{
	                		// An unknown barcode opens the dialog with the barcode used as name
	                		// and code, a zero price and a quantity of 1.
	                		final Bundle args = new Bundle();
	                		args.putString(BD_BARCODE, contents);
	                		args.putString(BD_PDNAME, contents);
	                		args.putString(BD_PRICE, CsgProviderHelper.Format(2, 0.0));
	                		args.putString(BD_QTY, CsgProviderHelper.Format(2, 1.0));
	                		args.putString(BD_UNIT, "");
	                		args.putString(BD_CODE, contents);
				        	getItemDetailsDialog(args);
	                	}
	                }
	                else
	                {
	                	final Bundle args = new Bundle();
	                	args.putString(BD_BARCODE, contents);
	                	args.putString(BD_PDNAME, contents);
	                	args.putString(BD_PRICE, CsgProviderHelper.Format(2, 0.0));
	                	args.putString(BD_QTY, CsgProviderHelper.Format(2, 1.0));
	                	args.putString(BD_UNIT, "");
	                	args.putString(BD_CODE, contents);
			        	getItemDetailsDialog(args);
	                }
	                
	                // The cursor and helper are closed here on every path through the lookup
	                // above.
	                if (pItem!=null)
	                	pItem.close();
	                dbProd.close();
	                Toast.makeText(this, "Scanned: " + result.getContents(), Toast.LENGTH_LONG).show();
            	}
            	else
            	{
            		Toast.makeText(this, "Barcode ไม่ถูกต้อง", Toast.LENGTH_LONG).show();
            	}
            }
        }
		else if (requestCode == SCAN_BARCODE)
		{
	          if (resultCode == Activity.RESULT_OK) {
	        	  String code = intent.getStringExtra("SCAN_RESULT");
	              intent.getStringExtra("SCAN_RESULT_FORMAT");
	              
	              // The lookup and dialog setup repeat the IntentIntegrator branch, but use the
	              // SCAN_RESULT code.
	              if (CrystalPosConstants.isBarcodeFormat(code, this.getApplicationContext())==1)
	              {
                	dbProduct dbProd = new dbProduct(this);
                	Cursor pItem = dbProd.getProdDetail(code, "Barcode");
                  if (pItem!=null)
                  {
                	  int iCount = pItem.getCount();
                	  pItem.moveToFirst();
                	  if (iCount>0)
                	  {
                		  if (pItem.getString(pItem.getColumnIndex("s_prod_for_purch")).equalsIgnoreCase("1"))
                		  {
    						 
    						 double dblPrice = pItem.getDouble(pItem.getColumnIndex("s_gprod_cost_price"));
    						 String unitCode = pItem.getString(pItem.getColumnIndex("s_gprod_code"));
    						 String sSelectUm = pItem.getString(pItem.getColumnIndex("s_gprod_umpurch"));
    						 String prodName = pItem.getString(pItem.getColumnIndex("s_gprod_name"));
    						 String sPrice = CsgProviderHelper.Format(1, dblPrice);
    						 if (iCount>0)
    						 {
    							mHandlerItemDetails = new Handler(){  
        							@Override
									public void handleMessage(Message msg) {  
        								Bundle bundle = (Bundle) msg.obj;
        								AddItemsDialog(bundle);  
        							}
        						};
        						final Bundle activityBundle2 = new Bundle();
        						activityBundle2.putString(BD_BARCODE, code);
        						activityBundle2.putString(BD_PDNAME, prodName);
        						activityBundle2.putString(BD_PRICE, sPrice);
        						activityBundle2.putString(BD_QTY, "1");
        						activityBundle2.putString(BD_UNIT, sSelectUm);
        						activityBundle2.putString(BD_CODE, unitCode);
    						 	getItemDetailsDialog(activityBundle2);
    						 }
    						 
                		  }
                		  else
                		  {
                		     Toast.makeText(this, "ไม่ใช่สินค้าสำหรับซื้อ",Toast.LENGTH_LONG).show();
                		  }
                	  }
                	  else
                	  {

                		  	final Bundle activityBundle = new Bundle();
                		  	activityBundle.putString(BD_BARCODE,code);
                		  	activityBundle.putString(BD_PDNAME, code);
                		  	activityBundle.putString(BD_PRICE, CsgProviderHelper.Format(2, 0.0));
                		  	activityBundle.putString(BD_QTY, CsgProviderHelper.Format(2, 1.0));
                		  	activityBundle.putString(BD_UNIT, "");
                		  	activityBundle.putString(BD_CODE, code);
    						getItemDetailsDialog(activityBundle);
                	  }
                  }
                  else
                  {

                	    final Bundle activityBundle = new Bundle();
                		activityBundle.putString(BD_BARCODE,code);
                		activityBundle.putString(BD_PDNAME, code);
                		activityBundle.putString(BD_PRICE, CsgProviderHelper.Format(2, 0.0));
                		activityBundle.putString(BD_QTY, CsgProviderHelper.Format(2, 1.0));
                		activityBundle.putString(BD_UNIT, "");
                		activityBundle.putString(BD_CODE, code);
					    getItemDetailsDialog(activityBundle);
                  }		    
                  if (pItem!=null)
                	  pItem.close();
                  dbProd.close();
	              }
	            }
	          
	          if (requestCode == METROSTYLE)
	          {
	        	  loadDataFromDBTemp(true);
	          }
		   }

     // Checked for every result, so returning from the company profile screen always re-reads the
     // company's calculation date.
     if (requestCode == COMPANY_PROFILE)
     {
    	 checkCompany(); 
     }	 
	}
	
	/**
	 * Parses a date string and splits it into the fields the date picker opens on; the parsed date
	 * must be non-null for setTime to work.
	 */
	private void setCalenda(String str)
	 {
		 Date date = _Global.ToDate1(str,null,null);
			
		 calendar = Calendar.getInstance();
		 calendar.setTime(date);
		 iYear = calendar.get(Calendar.YEAR);
		 iMonth = calendar.get(Calendar.MONTH);
		 iDay = calendar.get(Calendar.DAY_OF_MONTH);
	 }
	
	public void setDate(View view) {
	  // Id 999 is the only id onCreateDialog handles; it builds a DatePickerDialog from iYear,
	  // iMonth and iDay.
	  showDialog(999);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
	  if (id == 999) {
	   return new DatePickerDialog(this, 
		myDateListener, iYear, iMonth, iDay);
	  }
	  return null;
	}
	
	/**
	 * Builds a Date from the picked day and shows it; the month arrives zero-based, as
	 * Calendar.set expects.
	 */
	private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
	public void onDateSet(DatePicker view,
	   int year, int month, int dayOfMonth) {
		 
		 
		 Calendar cal = Calendar.getInstance();
		 cal.set(year,month,dayOfMonth);
		 
    
		 showDate(cal.getTime());
		 
	}
	};

	/**
	 * Writes the picked date into editDate and reloads with fallback, so a date that has no temp
	 * rows shows its saved count.
	 */
	private void showDate(Date date) {
		
		String s = _Global.toInputDateFormat(date, null, null);
		((TextView) findViewById(R.id.editDate)).setText(s);
		loadDataFromDBTemp(false);
	}
	
	 @Override
	 public boolean onCreateOptionsMenu(Menu menu) {
	
		getMenuInflater().inflate(R.menu.menu_product, menu);
		MenuItem menuItem = menu.findItem(R.id.action_clear);	 
		// The clear action from the shared product menu is hidden on this screen.
		menuItem.setVisible(false);
		return true;
	 }

	 /**
	  * Time of the last accepted refresh request; refresh taps are limited to one per ten seconds.
	  */
	 long lStartTimeReq = 0;
	 @Override
	 public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id)
		{
		case R.id.action_settings :
			return true;
		case android.R.id.home:
			this.onBackPressed();
			return true;
		// Saves only after validation passes and then closes the screen; a failed check leaves the
		// screen open.
		case R.id.action_done :
			if (CheckValidEditText())
			{
				SaveTransaction(); 
				this.finish();
			}
			return true;
	    case R.id.refresh :
	    	// Example: a tap 4 seconds after the last accepted one shows "Wait for request 6 sec",
	    	// because 10 - 4000/1000 = 6.
	    	if (((System.currentTimeMillis() - lStartTimeReq) > 10*1000))
	    	{
	    		lStartTimeReq = System.currentTimeMillis();
	    		Toast.makeText(this, "Request product from server....", Toast.LENGTH_LONG).show();
	    	}
	    	else
	    	{
	    		Toast.makeText(this, "Wait for request "+Integer.toString((int) (10 - (System.currentTimeMillis() - lStartTimeReq)/1000))+" sec", Toast.LENGTH_LONG).show();
	    	}
	    }
		return super.onOptionsItemSelected(item);
	 }
	 
	 /**
	  * Moves the shown date's temp rows into the permanent count table, clears the temp rows and
	  * writes the count header with remark, type and book.
	  */
	 private void SaveTransaction()
	 {
		 
		 
		   dbCountStock db = new dbCountStock(this);
		   
		   dbCookie dbcookie = new dbCookie(this);
		   // The book code comes from the cookie store for the POS reference type and is saved as
		   // "@" plus that code.
		   String sXsactBook = dbcookie.getXSactBook(dbcookie.getMobileRefType("POS"));
		   TextView tvDate = (TextView) findViewById(R.id.editDate);
		   EditText editRemark = (EditText) findViewById(R.id.editRemark);
		   
		   String sDate = _Global.toDbDateFormat(tvDate.getText().toString().trim(), null, null);
		   if (sDate.length()>=10)
			   sDate = sDate.substring(0, 10);
		   
		   String sRemark = editRemark.getText().toString().trim();
		   
		   // Saved items for the date are deleted first, so the temp list fully replaces any
		   // earlier count for that day.
		   db.deleteAllItem(sDate);
		   
		   dbCountStockTemp dbTemp = new dbCountStockTemp(this);
		   Cursor cTemp =  dbTemp.getItem(sDate);
		   int iLength = 0;
		   
		   cTemp.moveToFirst();
		   // Rows are copied one by one, and the copy stops at the first row whose AddItemsInDb
		   // returns 0 or less; iLength keeps that last result.
		   for (int i=0;i<cTemp.getCount();i++)
		   {
			   String barcode = cTemp.getString(cTemp.getColumnIndex("s_count_stock_item_barcode"));
				String prodName = cTemp.getString(cTemp.getColumnIndex("s_count_stock_item_name"));
				String price = cTemp.getString(cTemp.getColumnIndex("s_count_stock_item_price"));
				cTemp.getDouble(cTemp.getColumnIndex("s_count_stock_item_price"));
				String sQty = cTemp.getString(cTemp.getColumnIndex("s_count_stock_item_qty"));
				String SUm = cTemp.getString(cTemp.getColumnIndex("s_unitm_code"));
				String sCode = cTemp.getString(cTemp.getColumnIndex("s_count_stock_item_code"));
				String sIsCheck = cTemp.getString(cTemp.getColumnIndex("s_count_stock_item_is_check"));
				
				
				ContentValues header = new ContentValues();
				header.put("s_count_stock_head_docdate", sDate);
				header.put("s_count_stock_item_barcode", barcode);
				header.put("s_count_stock_item_name", prodName);
				header.put("s_count_stock_item_price", price);
				header.put("s_count_stock_item_qty", sQty);
				header.put("s_unitm_name", SUm);
				// The unit field of the temp row is written to both unit name and unit code.
				header.put("s_unitm_code", SUm);
				header.put("s_count_stock_item_code", sCode);
				header.put("s_count_stock_item_is_check", sIsCheck);
				iLength = db.AddItemsInDb(barcode,header,sCode);
				if (iLength<=0)
					break;
				cTemp.moveToNext();
		   }
		   cTemp.close();
		   // The temp list for the date is cleared only when every item was copied.
		   if (iLength > 0)
			   dbTemp.resetItem(sDate);
		   if (iLength > 0)
		   {
			   // The check type comes from the last spinner position, whether it was picked by the
			   // user or set by loadDataFromDB.
			   String typCheck = sAdapterValCheck[iCurrentSelection]; 
			   ContentValues header = new ContentValues();
			   header.put("s_docdate", sDate);
			   header.put("s_count_stock_head_docdate", sDate);
			   header.put("s_remark", sRemark.trim());
			   header.put("s_iotype", "I");
			   header.put("s_check_head_type",typCheck);
			   header.put("s_ref_type", "cs");
			   header.put("s_book", "@"+sXsactBook);
			   
			   // The header is written only when the last copy succeeded, and the toast appears
			   // only when the insert returns a positive row id.
			   long csstock_rid = db.InsertAdjustHead(sDate,header);
			   if (csstock_rid>0)
			   {
				   Toast.makeText(this, "บันทึกสำเร็จ", Toast.LENGTH_SHORT).show();
			   }
		   }
		   db.close();
		   dbTemp.close();
	 }
	 
	 /**
	  * Returns true only for text that is non-null and has a non-blank character; AddItemsDialog
	  * uses it to decide whether to register a unit.
	  */
	 private boolean isNullOrEmpty(String pText)
	 {
		 if (pText == null) return false;
		 if (pText.trim().isEmpty()) return false;
		 return true;
	 }
	 
	 /**
	  * Stops the save when the device time check fails or the list has no rows; each failure
	  * returns false.
	  */
	 private boolean CheckValidEditText()
	 {
 		   
		 if (!ValidateAutomaticTime.checkAutomaticTime(this)) return false;
		
		TableLayout layout= (TableLayout) findViewById(R.id.tlInvItems);
		
		// The row count of the on-screen table is used, and it mirrors the temp rows because every
		// change reloads the table.
		if (layout.getChildCount() == 0)
		 {
			Toast.makeText(getApplicationContext(), R.string.no_item_to_save, Toast.LENGTH_SHORT).show();
			return false;
		 }
		 
		 return true;
	 }

	/**
	 * Opens a blank item dialog for manual entry; with an empty code the dialog is not in edit
	 * mode, so the duplicate-code check applies.
	 */
	public void onClickAdd(View view)
	{	   
		   mHandlerItemDetails = new Handler(){  
	        	public void handleMessage(Message msg) {  
	        	       Bundle bundle = (Bundle) msg.obj;  
	        	       AddItemsDialog(bundle);  
	        	  }
	        	};
		   
		   Bundle args = new Bundle();
		   args.putString(BD_BARCODE, "");
		   args.putString(BD_PDNAME, "");
		   args.putString(BD_PRICE, "");
		   args.putString(BD_QTY, "");
		   args.putString(BD_UNIT, "");
		   args.putString(BD_CODE, "");
		   getItemDetailsDialog(args);
	}
	

	
	/**
	 * Deletes the tapped row's temp record by barcode, or by product code when the row has no
	 * barcode, and then rebuilds the table.
	 */
	public void onClickDeleteItem(View view)
	{
		// The delete button sits directly in the TableRow, so its parent is the row that holds the
		// hidden barcode and code views.
		TableRow tr = (TableRow)view.getParent();
		final TableLayout layout= (TableLayout)findViewById(R.id.tlInvItems);
		dbCountStockTemp db = new dbCountStockTemp(this);
	    
	    ((TextView)tr.findViewById(R.id.textItemBarcode)).getText().toString().trim();
	    TextView tvBarcode =  (TextView)tr.findViewById(R.id.textValBarcode);
	    TextView tvCode =  (TextView)tr.findViewById(R.id.textValCode);
	    String sValBarcode = tvBarcode.getText().toString();
	    String sValCode = tvCode.getText().toString();
	    // type 0 deletes by barcode, type 3 by product code
	    int iCode = 0;
	    String sId = sValBarcode;
		if (!sId.isEmpty())
		{
			iCode = 0;
		}
		else
		{
			iCode = 3;
			sId = sValCode;
		}
		
		TextView edtDate = ((TextView) findViewById(R.id.editDate));
	    String dbDate = edtDate.getText().toString().trim();	
		String sDate = _Global.toDbDateFormat(dbDate, null, null);
		if (sDate.length()>=10)
			sDate = sDate.substring(0, 10);
	    
		// The delete is scoped to the shown date, so rows with the same id on other dates stay.
		db.deleteItem(sId,iCode,sDate);
	    db.close();
	    layout.removeAllViews();
	    
	    // Reloading with true keeps an emptied list empty instead of pulling the saved count back
	    // in.
	    loadDataFromDBTemp(true);
	    
	    
	}
	
	/**
	 * Inflates one table row from an item bundle and appends it; the row's 1-based position is
	 * stored as its tag and read back by onClickItemDetails.
	 */
	public void AddItemsTable(Bundle bundle) {
		
		TableLayout layout= (TableLayout) findViewById(R.id.tlInvItems);
		LayoutInflater inflater = getLayoutInflater();
		TableRow row = (TableRow) inflater.inflate(R.layout.tablerow_prod_check, layout, false);
		// The tag is set before addView, so the first row gets "1", the second "2", and so on.
		row.setTag(Integer.toString(layout.getChildCount()+1));
		
		String sBarcode = bundle.getString(BD_BARCODE);
		String sCode = bundle.getString(BD_CODE);
		// The visible id column shows the barcode, or the product code when there is no barcode;
		// the hidden views keep both values for delete and edit.
		String sShowId = sBarcode;
		if (sBarcode.isEmpty())
		{
			sShowId = sCode;
			
		}
		TextView textBarcode = (TextView) row.findViewById(R.id.textValBarcode);
		TextView textCode = (TextView) row.findViewById(R.id.textValCode);
		textBarcode.setText(sBarcode);
		textCode.setText(sCode);
		
		TextView textValBarcode = (TextView) row.findViewById(R.id.textItemBarcode);
		textValBarcode.setText(sShowId);
		textValBarcode.setTag(Integer.toString(layout.getChildCount()+1));
		
		TextView textValNum = (TextView) row.findViewById(R.id.textItemNum);
		textValNum.setText(Integer.toString(layout.getChildCount()+1));
		
		TextView textviewProdname = (TextView) row.findViewById(R.id.textItemName);
		textviewProdname.setText(bundle.getString(BD_PDNAME));
		textviewProdname.setTag(Integer.toString(layout.getChildCount()+1));
		
		TextView textviewUnitname = (TextView) row.findViewById(R.id.textUnitname);
		textviewUnitname.setText(bundle.getString(BD_UNIT));
		textviewUnitname.setTag(Integer.toString(layout.getChildCount()+1));
		
		TextView textQtyAndPrice = (TextView) row.findViewById(R.id.textItemQtyAndPrice);
		textQtyAndPrice.setTag(Integer.toString(layout.getChildCount()+1));
		TextView textAmt = (TextView) row.findViewById(R.id.textItemAmt);
		textAmt.setTag(Integer.toString(layout.getChildCount()+1));
		
		TextView textCurrency = (TextView) row.findViewById(R.id.textCurrency);
		textCurrency.setText(_Global.getXSactBookCurrencyCode());
		
		TextView textPr =  (TextView) row.findViewById(R.id.textItemPrice);
		TextView textQty = (TextView) row.findViewById(R.id.textItemQty);
		String sQty = bundle.getString(BD_QTY);
		String sPrice = bundle.getString(BD_PRICE);
		Number en1 = 0;
		Number en2 = 0;
		double dQty;
		double dPrice;
		textPr.setText(sPrice);
		
		// Both texts are parsed with the default-locale NumberFormat; if either fails, the value
		// that was not parsed stays 0, so the row shows 0 instead of failing.
		try {
			en1 = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sQty);
			en2 = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPrice);
        }
			catch (ParseException e) {
		        e.printStackTrace();
	          }
		
		// Example: qty "2" and price "1,250.00" in an English locale give 2.0 and 1250.0.
		dQty = Double.parseDouble(en1.toString());
		dPrice = Double.parseDouble(en2.toString());
		
		String sQtyTxt = CsgProviderHelper.Format(2, dQty);
		String sPriceTxt = CsgProviderHelper.Format(2, dPrice);
		// The text "qty @price" is split again by onClickItemDetails at the "@", which relies on
		// the single space before it.
		textQtyAndPrice.setText(sQtyTxt + " @" + sPriceTxt);
		textQty.setText(sQtyTxt);
		
		// Example: qty 2 and price 15.50 show an amount of 31.00, assuming format 1 uses two
		// decimals.
		textAmt.setText(CsgProviderHelper.Format(1, dQty*dPrice));
		
		
		// Rows built without a stored flag count as checked.
		String sIsCheck = bundle.getString(BD_IS_CHECK);
		if (sIsCheck == null)
		{
			sIsCheck = "1";
		}
		
			CheckBox ckBox = (CheckBox) row.findViewById(R.id.ckCheck);
			
			if (sIsCheck.equalsIgnoreCase("1"))
				ckBox.setChecked(true);
			else
				ckBox.setChecked(false);
		
		
		final String _sBarcode = sBarcode;
		final String _CsCode = sCode;
		// Toggling the box writes "1" or "0" straight to the temp row, keyed by barcode with type
		// 0, or by code with type 3 when there is no barcode.
		ckBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckBox ckBox = (CheckBox) v;	
				String sVal = ckBox.isChecked() ? "1" : "0";
				String sId = _sBarcode;
				int iType = 0;
				if (_sBarcode.isEmpty())
				{
					sId = _CsCode;
					iType = 3;
				}
				dbCountStockTemp db = new dbCountStockTemp(getApplicationContext());
				db.updateCheck(sId,iType, sVal);
				db.close();
			}
				});
		
		
		
		layout.addView(row);

		((RelativeLayout)this.findViewById(R.id.rlitemHint)).setVisibility(View.GONE);
	}
	
	/**
	 * Writes one bundle as a temp row for the shown date without parsing or summing;
	 * loadDataFromDB uses it to copy saved rows into temp.
	 */
	public void addTempItem(Bundle bundle)
	{
		dbCountStockTemp db = new dbCountStockTemp(this);
		TextView edtDate = ((TextView) findViewById(R.id.editDate));
	    String dbDate = edtDate.getText().toString().trim();	
		String sDate = _Global.toDbDateFormat(dbDate, null, null);
		if (sDate.length()>=10)
			sDate = sDate.substring(0, 10);
		
		ContentValues cv = new ContentValues();
		cv.put("s_count_stock_head_docdate", sDate);
		cv.put("s_count_stock_item_barcode", bundle.getString(BD_BARCODE));
		cv.put("s_count_stock_item_name", bundle.getString(BD_PDNAME));
		cv.put("s_count_stock_item_price", bundle.getString(BD_PRICE));
		cv.put("s_count_stock_item_qty", bundle.getString(BD_QTY));
		cv.put("s_unitm_name", bundle.getString(BD_UNIT));
		cv.put("s_unitm_code", bundle.getString(BD_UNIT));
		cv.put("s_count_stock_item_code", bundle.getString(BD_CODE));
		cv.put("s_count_stock_item_is_check", bundle.getString(BD_IS_CHECK));
		db.AddItemsInDb(bundle.getString(BD_BARCODE),cv,bundle.getString(BD_CODE), sDate);
		db.close();
	}
	
	/**
	 * Handles a confirmed item dialog: an existing temp row with the same barcode is updated,
	 * otherwise a new row is written, and then the table is rebuilt.
	 */
	public void AddItemsDialog(Bundle bundle) {
		
		dbCountStockTemp db = new dbCountStockTemp(this);
		
		// The existing row is looked up by barcode only, without a date.
		Cursor cco = db.getItemByBarcode(bundle.getString(BD_BARCODE));
		TextView edtDate = ((TextView) findViewById(R.id.editDate));
	    String dbDate = edtDate.getText().toString().trim();	
		String sDate = _Global.toDbDateFormat(dbDate, null, null);
		if (sDate.length()>=10)
			sDate = sDate.substring(0, 10);
		
		int iCount = 0;
		if (cco!=null)
		{
			iCount = cco.getCount(); 
		}
		if (iCount>0)
		{
			cco.moveToFirst();
			// The stored quantity text is parsed with the same locale rules as the entered one; a
			// parse failure leaves the affected value at 0.
			String dbQty = cco.getString(cco.getColumnIndex("s_count_stock_item_qty"));
			String sQty = bundle.getString(BD_QTY);
			Number en1 = 0;
			Number en2 = 0;
			Number en3 = 0;
			double dbQtyDouble;
			double dQty;
			double dPrice;
			
			try {
				en1 = NumberFormat.getNumberInstance(Locale.getDefault()).parse(dbQty);
				en2 = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sQty);
				en3 = NumberFormat.getNumberInstance(Locale.getDefault()).parse(bundle.getString(BD_PRICE));
	        }
				catch (ParseException e) {
			        e.printStackTrace();
		          }
			
			dbQtyDouble = Double.parseDouble(en1.toString());
			dQty = Double.parseDouble(en2.toString());
			// only an edit of a selected row keeps the entered quantity; otherwise it is added to the stored one
			if (this.intSelectedItem<=0)
				dQty += dbQtyDouble;
			dPrice = Double.parseDouble(en3.toString());
			
			ContentValues cv = new ContentValues();
			cv.put("s_count_stock_head_docdate", sDate);
			cv.put("s_count_stock_item_barcode", bundle.getString(BD_BARCODE));
			cv.put("s_count_stock_item_name", bundle.getString(BD_PDNAME));
			cv.put("s_count_stock_item_price", String.valueOf(dPrice));
			cv.put("s_count_stock_item_code", bundle.getString(BD_CODE));
			// The quantity is stored with four decimals; String.format uses the default locale, so
			// the decimal mark follows it.
			cv.put("s_count_stock_item_qty", String.format("%.4f", dQty));
			cv.put("s_unitm_name", bundle.getString(BD_UNIT));
			cv.put("s_unitm_code", bundle.getString(BD_UNIT));
			
	        db.AddItemsInDb(bundle.getString(BD_BARCODE),cv,bundle.getString(BD_CODE), sDate);
			db.close();
			loadDataFromDBTemp(true);
		}
		else
		{
		
		// No matching row: the entered quantity and price are stored as they are, with the price
		// at two decimals and the quantity at four.
		String sQty = bundle.getString(BD_QTY);
		String sPrice = bundle.getString(BD_PRICE);
		
		Number en1 = 0;
		Number en2 = 0;
		double dQty;
		double dPrice;
		
		try {
			en1 = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sQty);
			en2 = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPrice);
        }
			catch (ParseException e) {
		        e.printStackTrace();
	          }
		
		dQty = Double.parseDouble(en1.toString());
		dPrice = Double.parseDouble(en2.toString());
		
		TableLayout layout= (TableLayout) findViewById(R.id.tlInvItems);
		LayoutInflater inflater = getLayoutInflater();
		
		String sQtyTxt = CsgProviderHelper.Format(3, dQty);
		
		
		ContentValues cv = new ContentValues();
		cv.put("s_count_stock_head_docdate", sDate);
		cv.put("s_count_stock_item_barcode", bundle.getString(BD_BARCODE));
		cv.put("s_count_stock_item_name", bundle.getString(BD_PDNAME));
		cv.put("s_count_stock_item_code", bundle.getString(BD_CODE));
		cv.put("s_count_stock_item_price", String.format("%.2f", dPrice));
		cv.put("s_count_stock_item_qty", String.format("%.4f", dQty));
		cv.put("s_unitm_name", bundle.getString(BD_UNIT));
		cv.put("s_unitm_code", bundle.getString(BD_UNIT));
		
		db.AddItemsInDb(bundle.getString(BD_BARCODE),cv,bundle.getString(BD_CODE), sDate);
		db.close();
		loadDataFromDBTemp(true);
		
		}

		if (cco!=null)
			cco.close();
		// A non-blank unit is added to the unit table, so it is available for later entries.
		String sUnit = bundle.getString(BD_UNIT);
		if (isNullOrEmpty(sUnit))
		{
			dbUnitM dbUnit = new dbUnitM(this);
			dbUnit.insertUnit(sUnit);
			dbUnit.close();
		}
		
		// Resets edit mode after each dialog result, so the next scan or add sums quantities
		// again.
		intSelectedItem = 0;
		((RelativeLayout)this.findViewById(R.id.rlitemHint)).setVisibility(View.GONE);
	}
	

	
	/**
	 * Rebuilds the on-screen table from the temp rows of the shown date; with fromDbOnly false and
	 * no temp rows, it falls back to the saved count.
	 */
	public void loadDataFromDBTemp(boolean fromDbOnly)
	{
		dbCountStockTemp db = new dbCountStockTemp(this);
		
		TextView edtDate = ((TextView) findViewById(R.id.editDate));
	    String dbDate = edtDate.getText().toString().trim();	
		String sDate = _Global.toDbDateFormat(dbDate, null, null);
		if (sDate.length()>=10)
			sDate = sDate.substring(0, 10);
		
	    Cursor c = db.getItem(sDate);
	    TableLayout layout= (TableLayout) findViewById(R.id.tlInvItems);
	    // All rows are removed before rebuilding, so AddItemsTable numbers them 1..n again.
	    layout.removeAllViews();
		if (c!=null)
		{
			 if (c.getCount()>0)
	    	 {
	    		c.moveToFirst();
	    	 	for (int i = 0;i<c.getCount();i++)
	    	 	{
					Bundle bundle = new Bundle();
					bundle.putString(BD_BARCODE, c.getString(c.getColumnIndex("s_count_stock_item_barcode")));
					bundle.putString(BD_PDNAME, c.getString(c.getColumnIndex("s_count_stock_item_name")));
					bundle.putString(BD_CODE, c.getString(c.getColumnIndex("s_count_stock_item_code")));
					bundle.putString(BD_PRICE, c.getString(c.getColumnIndex("s_count_stock_item_price")));
					bundle.putString(BD_QTY, c.getString(c.getColumnIndex("s_count_stock_item_qty")));
					bundle.putString(BD_UNIT, c.getString(c.getColumnIndex("s_unitm_code")));
					bundle.putString(BD_IS_CHECK, c.getString(c.getColumnIndex("s_count_stock_item_is_check")));
					// Each row is appended in cursor order, so row tags match cursor positions
					// plus one.
					AddItemsTable(bundle);
					c.moveToNext();
	    	 	}
	    	 	
	    	 	
	    	 }
			 else
			 {
					// With an empty temp list and fromDbOnly false, the saved count is copied into
					// temp; loadDataFromDB calls back here with true, so the recursion ends.
					if (!fromDbOnly)
						loadDataFromDB();
			 }
			 c.close();
		}
		layout.invalidate();
		db.close();
	}

	/**
	 * Loads the saved count for the shown date into the temp table and then shows it; with no
	 * saved header it resets the spinner, remark and hint.
	 */
	public void loadDataFromDB()
	{		
		TableLayout layout= (TableLayout) findViewById(R.id.tlInvItems);
		
		layout.removeAllViews();

		TextView tvDate = (TextView) findViewById(R.id.editDate);
		EditText editRemark = (EditText) findViewById(R.id.editRemark);
		Spinner sp = (Spinner) findViewById(R.id.spCheck);

		String sDate = _Global.toDbDateFormat(tvDate.getText().toString(), null, null);
		if (sDate.length()>=10)
			sDate = sDate.substring(0, 10);
		
		dbCountStock db = new dbCountStock(this);
		dbCountStockTemp dbTemp = new dbCountStockTemp(this);
		
		// A saved count exists only when a header row exists for the date; the items are read only
		// in that case.
		Cursor c = db.getHead(sDate);
		int iCount = 0;
		
		if (c!=null)
		{
			iCount = c.getCount();
			if (iCount>0)
			{
			   // Clears the temp rows for the date first, so the copy below does not mix with
			   // older temp rows.
			   dbTemp.resetItem(sDate);
			   
			  
			  c.moveToFirst();
			   
			   String sRemark = c.getString(c.getColumnIndex("s_remark"));
			   String sCheckType = c.getString(c.getColumnIndex("s_check_head_type"));
			   // Selects the spinner position whose stored value matches the saved check type; an
			   // unknown type leaves the current selection.
			   for (int i=0;i<sAdapterValCheck.length;i++)
			   {
					if (sAdapterValCheck[i].equalsIgnoreCase(sCheckType))
					{
						sp.setSelection(i);
					    break;
					}
			   }
			   
			   c.getString(c.getColumnIndex("s_docdate"));

			   editRemark.setText(sRemark);
			   
			   Cursor cDetail = db.getItem(sDate);
				if (cDetail!=null)
				{
					 if (cDetail.getCount()>0)
			    	 {
			    		cDetail.moveToFirst();
			    	 	for (int i = 0;i<cDetail.getCount() ;i++)
			    	 	{
							Bundle bundle = new Bundle();
							bundle.putString(BD_BARCODE, cDetail.getString(cDetail.getColumnIndex("s_count_stock_item_barcode")));
							bundle.putString(BD_PDNAME, cDetail.getString(cDetail.getColumnIndex("s_count_stock_item_name")));
							bundle.putString(BD_PRICE, cDetail.getString(cDetail.getColumnIndex("s_count_stock_item_price")));
							bundle.putString(BD_QTY, cDetail.getString(cDetail.getColumnIndex("s_count_stock_item_qty")));
							bundle.putString(BD_UNIT, cDetail.getString(cDetail.getColumnIndex("s_unitm_code")));
							bundle.putString(BD_CODE, cDetail.getString(cDetail.getColumnIndex("s_count_stock_item_code")));
							bundle.putString(BD_IS_CHECK, cDetail.getString(cDetail.getColumnIndex("s_count_stock_item_is_check")));
							// Saved rows are copied into temp unchanged, including their checked
							// flag.
							addTempItem(bundle);
							
							cDetail.moveToNext();
			    	 	}
			    	
			    	 }
					cDetail.close();
				}
			}
			c.close();
		}
		
		
		
		
		if (iCount>0)
		{
			// After the copy the table is rebuilt from temp only, so the temp-load fallback is not
			// run again.
			loadDataFromDBTemp(true);
			((RelativeLayout)findViewById(R.id.rlitemHint)).setVisibility(View.GONE);
		}
		else
		{
			// No saved count: the form returns to the first check type, an empty remark and the
			// visible hint.
			sp.setSelection(0);
			editRemark.setText("");
			((RelativeLayout)findViewById(R.id.rlitemHint)).setVisibility(View.VISIBLE);
		}
		
	}
	

	 /**
	  * Reads the company record: when one exists, the date field is set to the day before its
	  * calculation date; when none exists, a dialog offers to open the company screen or close
	  * this one.
	  */
	 private void checkCompany()
	 {
		 TextView tv = (TextView) findViewById(R.id.editDate);
		 dbCompany db = new dbCompany(this);
		 Cursor c = db.getCompany();
		
		 if (c!=null)
		 {
			 int iCount = c.getCount();
			 c.moveToFirst();
			 if (iCount>0)
			 {
				 String strCalDate = c.getString(c.getColumnIndex("s_company_cal_date"));
				 // Only the first ten characters are parsed with yyyy-MM-dd; a shorter value
				 // leaves the date field unchanged, and so does a parse failure.
				 if (strCalDate.length()>=10)
				 {
					 strCalDate = strCalDate.substring(0, 10);
					 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					 Date date;
					try {
						date = sdf.parse(strCalDate);
						// Subtracts one day, 24*60*60*1000 = 86,400,000 ms.
						Date date2 = new Date(date.getTime()-(1*24*60*60*1000));
						tv.setText(_Global.toInputDateFormat(date2, null, null));
					} catch (ParseException e) {
					}
					 
					 
				 }
			 }
			 else
			 {
				 // No answers "No" by closing this screen and Yes by opening the company profile
				 // screen.
				 DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					    @Override
					    public void onClick(DialogInterface dialog, int which) {
					        switch (which){
					        case DialogInterface.BUTTON_NEGATIVE:
					            finish();
					        	break;
					        case DialogInterface.BUTTON_POSITIVE:
					        	Intent intent = new Intent(getApplicationContext(),Company2Activity.class);
					        	startActivity(intent);
					            break;
					        }
					    }
				 };
					 
				 LayoutInflater inflater = getLayoutInflater();
				 View myview = inflater.inflate(R.layout.alert_dialog_warning, null);
				 // The warning dialog is identified by the ALERT_HAS_COMPANY key, and
				 // setTextFromDb may replace the default detail text set below.
				 AlertWarningDialog AwDl = new AlertWarningDialog(this,"ALERT_HAS_COMPANY", myview);
				 AwDl.setsDetail1("กรุณา Download หรือ กรอกข้อมูล Company profile");
				 AwDl.setShowImage(false);
				 AwDl.setTextFromDb();
				 AwDl.setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).show();
				
				 
				
			 }
			 c.close();
			 db.close();
			 
		 }
		 
	 }
	 
		/**
		 * Shows the item dialog under the tag "dialog" and removes an earlier one first, so only
		 * one item dialog is open at a time.
		 */
		private void getItemDetailsDialog(Bundle args)
		{
			FragmentTransaction ft = getFragmentManager().beginTransaction();
		    Fragment prev = getFragmentManager().findFragmentByTag("dialog");
		    
		    if (prev != null) {
		        ft.remove(prev);
		    }
		    ft.addToBackStack(null);
		    // Style 0 with a light Holo dialog theme; the bundle becomes the fragment's arguments.
		    ItemDetailsDialog newFragment = ItemDetailsDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, args);
		    newFragment.show(ft, "dialog");
		}
		
		/**
		 * 1-based position of the row being edited, or 0 when no row is being edited;
		 * AddItemsDialog reads it and resets it.
		 */
		int intSelectedItem = 0;
		/**
		 * Opens the item dialog for a tapped row and fills it from that row's views instead of the
		 * database.
		 */
		public void onClickItemDetails(View v)
		{
			// The tapped view sits two levels below the TableRow, whose tag holds its 1-based
			// position.
			TableRow rowItem = (TableRow)v.getParent().getParent();
			intSelectedItem = Integer.parseInt(rowItem.getTag().toString());
			
			mHandlerItemDetails = new Handler(){  
				@Override
	        	public void handleMessage(Message msg) {  
	        	       Bundle bundle = (Bundle) msg.obj;  
	        	       AddItemsDialog(bundle);  
	        	  }
	        	};
	        
	        TableLayout tl = (TableLayout)findViewById(R.id.tlInvItems);
		         
	        // Tags start at 1 and child indexes at 0, hence the minus one.
	        TableRow tr = (TableRow) tl.getChildAt(intSelectedItem-1);
	        TextView tvBarcode = (TextView) tr.findViewById(R.id.textItemBarcode);
	        TextView tvProdName = (TextView) tr.findViewById(R.id.textItemName);
	        TextView tvUnitName = (TextView) tr.findViewById(R.id.textItemQtyAndPrice);
	        TextView tvUm = (TextView) tr.findViewById(R.id.textUnitname);
	        TextView tvValBarcode = (TextView) tr.findViewById(R.id.textValBarcode);
	        TextView tvValCode = (TextView) tr.findViewById(R.id.textValCode);
	        String sValBarcode = tvValBarcode.getText().toString().trim();
	        String sValCode = tvValCode.getText().toString().trim();
			
	        String sProdName = tvProdName.getText().toString().trim();
	        String sUm = tvUm.getText().toString().trim();
	        
	        String sQtyAndPrice = String.valueOf(tvUnitName.getText());
	        
	        // Example: "2.00 @15.00" gives a price of "15.00" after the "@", and a qty of "2.00"
	        // from before the space that precedes it.
	        String sUnitPrice = sQtyAndPrice.substring(sQtyAndPrice.indexOf("@")+1).trim();
	        String sQty = sQtyAndPrice.substring(0, sQtyAndPrice.indexOf("@")-1).trim();
	        
	        final Bundle bundle = new Bundle();
			bundle.putString(BD_BARCODE, sValBarcode);
			bundle.putString(BD_PDNAME, sProdName);
			bundle.putString(BD_PRICE, sUnitPrice);
			bundle.putString(BD_QTY, sQty);
			bundle.putString(BD_UNIT, sUm);
			bundle.putString(BD_CODE, sValCode);
			getItemDetailsDialog(bundle);
		}
		
		/**
		 * Opens the product picker in list mode for the shown date; on return onResume reloads the
		 * temp rows.
		 */
		public void OnclickSellList(View view) {
		    	String strDate = ((TextView)findViewById(R.id.editDate)).getText().toString();
				String sDate = _Global.toDbDateFormat(strDate, null, null);
				if (sDate.length()>=10)
				{
					sDate = sDate.substring(0, 10);
				}
		    
		    	Intent intent = new Intent(this, ProductMetroForCheck.class);
		    	
		    	intent.putExtra("ListProduct", "ProductList");
		    	intent.putExtra("ProducBring", sDate);
				startActivityForResult(intent,METROSTYLE);
				// Sets the global product-page flag for the picker after starting it.
				_Global.boolPageProduct = true;
		}
		
		/**
		 * Opens the product picker for the shown date without the list extra.
		 */
		public void OnclickSell(View view) {
			
					String strDate = ((TextView)findViewById(R.id.editDate)).getText().toString();
					String sDate = _Global.toDbDateFormat(strDate, null, null);
					if (sDate.length()>=10)
					{
						sDate = sDate.substring(0, 10);
					}
			    	Intent intent = new Intent(this, ProductMetroForCheck.class);
					intent.putExtra("ProducBring", sDate);
					startActivityForResult(intent,METROSTYLE);
		}
		
		public void onClickLoadAllItem(View view)
		{
			loadAllItem();
		}
		
		/**
		 * Adds every product returned for purchase checking to the temp rows of the shown date,
		 * with its cost price and a quantity of 1.00, and then rebuilds the table.
		 */
		private void loadAllItem()
		{
			dbProduct dbProd = new dbProduct(this);
			String strDate = ((TextView)findViewById(R.id.editDate)).getText().toString();
			String sDate = _Global.toDbDateFormat(strDate, null, null);
			if (sDate.length()>=10)
			{
				sDate = sDate.substring(0, 10);
			}
			
			Cursor cTemp = new dbCountStockTemp(this).getItem(sDate);
			if (cTemp!=null)
			{
				cTemp.getCount();
				cTemp.close();
			}
			
			Cursor c = dbProd.getProductItemForPurchaseCheck();
			if (c!=null)
			{
				int iCount = c.getCount();
				c.moveToFirst();
				new CsgProviderHelper();
				for (int i = 0;i<iCount;i++)
				{
					double dblPrice = c.getDouble(c.getColumnIndex("s_gprod_cost_price"));
					String barcode = c.getString(c.getColumnIndex("s_gprod_barcode"));
					String prodName = c.getString(c.getColumnIndex("s_gprod_name"));
					String sPrice = CsgProviderHelper.Format(1, dblPrice);
					modelProductXSact product = new modelProductXSact();
					product.setBarcode(barcode);
					product.setProductName(prodName);
					product.setPrice(sPrice);
					product.setImage(null);
					String sCode = c.getString(c.getColumnIndex("s_gprod_code"));
					product.setStrCode(sCode);
					String sUm = c.getString(c.getColumnIndex("s_gprod_umpurch"));
					
					dbCountStockTemp db = new dbCountStockTemp(this);
					ContentValues cv = new ContentValues();
					cv.put("s_count_stock_head_docdate", sDate);
					cv.put("s_count_stock_item_barcode", barcode);
					cv.put("s_count_stock_item_name", prodName);
					cv.put("s_count_stock_item_price", sPrice);
					cv.put("s_count_stock_item_qty", "1.00");
					cv.put("s_unitm_name", sUm);
					cv.put("s_unitm_code", sUm);
					cv.put("s_count_stock_item_code", sCode);
					// Insert-only, so products that already have a temp row keep their counted
					// quantity.
					db.AddItemsInDbInsertOnly(barcode, cv, sCode, sDate);
					db.close();
					c.moveToNext();
				}
			}
			c.close();
			loadDataFromDBTemp(true);
		}
		
		/**
		 * True while the hardware scanner poll is running; TimerRefresh sets it and onDestroy
		 * clears it.
		 */
		boolean isRefresh = false;
		final Handler timerHandler = new Handler();
		/**
		 * Runs every 300 ms while isRefresh is set and hands each complete scanner code from the
		 * shared buffer to ScanBarcodeByDevice.
		 */
		Runnable timerRunnable = new Runnable() {

			@Override
			public void run() {
				if (isRefresh)
				{
					// a complete barcode from the scanner device ends with CR or LF
					if (!_gb.lastBarcode.isEmpty() && (_gb.lastBarcode.indexOf('\r')!=-1 || _gb.lastBarcode.indexOf('\n')!=-1))
					{
						String sBarcode = _gb.lastBarcode.replace("\r","").replace("\n","");
						ScanBarcodeByDevice(sBarcode);
						// The buffer is cleared after handling, so the same code is not processed
						// twice.
						_gb.lastBarcode = "";
					}
					// Reschedules itself only while isRefresh is true, so clearing the flag ends
					// the loop after one more run at most.
					timerHandler.postDelayed(this, 300);
				}
			}
		};
		
		@Override
		protected void onStart() {
			super.onStart();
			// The poll is started on every onStart, but the isRefresh guard in TimerRefresh keeps
			// a single loop running.
			TimerRefresh();
		}
		
		private void TimerRefresh()
		{
			if (!isRefresh)
			{
				isRefresh = true;
				// The first poll runs 3 seconds after start.
				timerHandler.postDelayed(timerRunnable, 3000);
			}
		}
		
		/**
		 * Handles a code from the hardware scanner like a camera scan, but unknown codes open the
		 * dialog with a blank name, price and code, which makes the dialog start a remote lookup.
		 */
		public void ScanBarcodeByDevice(String code)
		{
			if (CrystalPosConstants.isBarcodeFormat(code, this)==1)
			{
				dbProduct dbProd = new dbProduct(this);
				Cursor pItem = dbProd.getProdDetail(code, "Barcode");
				if (pItem!=null)
				{
					int iCount = pItem.getCount();
					pItem.moveToFirst();
					if (iCount>0)
					{
						// A product not marked for purchase gets no dialog and no message on this
						// path.
						if (pItem.getString(pItem.getColumnIndex("s_prod_for_purch")).equalsIgnoreCase("1"))
						{
							double dblPrice = pItem.getDouble(pItem.getColumnIndex("s_gprod_cost_price"));
							String unitCode = pItem.getString(pItem.getColumnIndex("s_gprod_code"));
							String sSelectUm = pItem.getString(pItem.getColumnIndex("s_gprod_umpurch"));
							String prodName = pItem.getString(pItem.getColumnIndex("s_gprod_name"));
							String sPrice = CsgProviderHelper.Format(1, dblPrice);
							// Assigns the handler before opening the dialog, so confirming feeds
							// AddItemsDialog.
							mHandlerItemDetails = new Handler(){  
								@Override
								public void handleMessage(Message msg) {  
									Bundle bundle = (Bundle) msg.obj;
									AddItemsDialog(bundle);  
								}
							};
							final Bundle args = new Bundle();
							args.putString(BD_BARCODE, code);
							args.putString(BD_PDNAME, prodName);
							args.putString(BD_PRICE, sPrice);
							args.putString(BD_QTY, "1");
							args.putString(BD_UNIT, sSelectUm);
							args.putString(BD_CODE, unitCode);
							getItemDetailsDialog(args);
						}
					}
					else
					{
						final Bundle args = new Bundle();
						args.putString(BD_BARCODE, code);
						args.putString(BD_PDNAME, "");
						args.putString(BD_PRICE, "");
						args.putString(BD_QTY, "1");
						args.putString(BD_UNIT, "");
						args.putString(BD_CODE, "");
						getItemDetailsDialog(args);
					}
				}
				else
				{
					final Bundle args = new Bundle();
					args.putString(BD_BARCODE, code);
					args.putString(BD_PDNAME, "");
					args.putString(BD_PRICE, "");
					args.putString(BD_QTY, "1");
					args.putString(BD_UNIT, "");
					args.putString(BD_CODE, "");
					getItemDetailsDialog(args);
				}
				if (pItem!=null)
					pItem.close();
				dbProd.close();
				Toast.makeText(this, "Scanned: " + code, Toast.LENGTH_LONG).show();
			}
			else
			{
				Toast.makeText(this, "Barcode ไม่ถูกต้อง", Toast.LENGTH_LONG).show();
			}
		}
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
			isRefresh = false;
			timerHandler.removeCallbacks(timerRunnable);
		}
		
		/**
		 * Adds a product found by the search text straight to the temp list with a quantity of 1;
		 * several matches are narrowed by exact barcode and then by exact code, and otherwise the
		 * picker opens.
		 */
		public void onClickProdSearch(View view)
		{
			EditText edtProdSearch = (EditText) findViewById(R.id.edtProdSearch);
			String sSearch = edtProdSearch.getText().toString().trim();
			// In view-only mode nothing is added.
			if (_Global.boolPageViewOnly)
			{
				Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
				return;
			}
			if (sSearch.isEmpty())
				return;
			
			String strDate = ((TextView)findViewById(R.id.editDate)).getText().toString();
			String sDate = _Global.toDbDateFormat(strDate, null, null);
			if (sDate.length()>=10)
			{
				sDate = sDate.substring(0, 10);
			}
			
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// Hides the keyboard of the view that started the search, which can be the search box
			// itself when the newline watcher calls in.
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
			
			// The lookup uses the shared static context and returns up to the matches that
			// getProductItem selects for the text.
			Cursor c = new dbProduct(ctx).getProductItem(sSearch, 0, "0", "10");
			if (c!=null)
			{
				int iCount = c.getCount();
				// A single match is used only when the product is marked for sale; its selling
				// price and sales unit are stored, not the cost price.
				if (iCount==1)
				{
					c.moveToFirst();
					if (c.getString(c.getColumnIndex("s_prod_for_sale")).equalsIgnoreCase("1"))
					{
						String barcode = c.getString(c.getColumnIndex("s_gprod_barcode"));
						double dblPrice = c.getDouble(c.getColumnIndex("s_gprod_price"));
						String sCode = c.getString(c.getColumnIndex("s_gprod_code"));
						String prodName = c.getString(c.getColumnIndex("s_gprod_name"));
						String sUm = c.getString(c.getColumnIndex("s_gprod_unitm"));
						c.getString(c.getColumnIndex("s_more_desc1"));
						c.getString(c.getColumnIndex("s_gprod_type"));
						String sPrice = CsgProviderHelper.Format(1, dblPrice);
						
						ContentValues cv = new ContentValues();
						cv.put("s_count_stock_head_docdate", sDate);
						cv.put("s_count_stock_item_barcode", barcode);
						cv.put("s_count_stock_item_code", sCode);
						cv.put("s_count_stock_item_name", prodName);
						// Thousands separators are removed before storing; example: "1,250.00"
						// becomes "1250.00".
						cv.put("s_count_stock_item_price", sPrice.replace(",", ""));
						cv.put("s_count_stock_item_qty", "1");
						cv.put("s_unitm_name", sUm);
						cv.put("s_unitm_code", sUm);
						cv.put("s_count_stock_item_is_check", "1");
						dbCountStockTemp db = new dbCountStockTemp(ctx);
						// Deleting by code with type 3 before adding replaces any earlier row for
						// the product, so a repeated search resets its quantity to 1 rather than
						// adding to it.
						db.deleteItem(sCode, 3, sDate);
						db.AddItemsInDb(barcode, cv, sCode, sDate);
						db.close();
						edtProdSearch.setText("");
						loadDataFromDBTemp(true);
					}
					else
					{
						Toast.makeText(this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
					}
				}
				else if (iCount>1)
				{
					c.moveToFirst();
					boolean boolFound = false;
					// first look for an exact barcode match
					for (int i = 0;i<iCount;i++)
					{
						if (c.getString(c.getColumnIndex("s_prod_for_sale")).equalsIgnoreCase("1"))
						{
							String barcode = c.getString(c.getColumnIndex("s_gprod_barcode"));
							if (barcode == null)
								barcode = "";
							if (barcode.equalsIgnoreCase(sSearch))
							{
								double dblPrice = c.getDouble(c.getColumnIndex("s_gprod_price"));
								String sCode = c.getString(c.getColumnIndex("s_gprod_code"));
								String prodName = c.getString(c.getColumnIndex("s_gprod_name"));
								String sUm = c.getString(c.getColumnIndex("s_gprod_unitm"));
								c.getString(c.getColumnIndex("s_more_desc1"));
								c.getString(c.getColumnIndex("s_gprod_type"));
								String sPrice = CsgProviderHelper.Format(1, dblPrice);
								
								ContentValues cv = new ContentValues();
								cv.put("s_count_stock_head_docdate", sDate);
								cv.put("s_count_stock_item_barcode", barcode);
								cv.put("s_count_stock_item_code", sCode);
								cv.put("s_count_stock_item_name", prodName);
								cv.put("s_count_stock_item_price", sPrice.replace(",", ""));
								cv.put("s_count_stock_item_qty", "1");
								cv.put("s_unitm_name", sUm);
								cv.put("s_unitm_code", sUm);
								cv.put("s_count_stock_item_is_check", "1");
								dbCountStockTemp db = new dbCountStockTemp(ctx);
								db.deleteItem(sCode, 3, sDate);
								db.AddItemsInDb(barcode, cv, sCode, sDate);
								db.close();
								edtProdSearch.setText("");
								loadDataFromDBTemp(true);
								boolFound = true;
								break;
							}
						}
						c.moveToNext();
					}
					
					// then for an exact product code match
					if (!boolFound)
					{
						c.moveToFirst();
						for (int i = 0;i<iCount;i++)
						{
							if (c.getString(c.getColumnIndex("s_prod_for_sale")).equalsIgnoreCase("1"))
							{
								String sFoundCode = c.getString(c.getColumnIndex("s_gprod_code"));
								if (sFoundCode == null)
									sFoundCode = "";
								if (sFoundCode.equalsIgnoreCase(sSearch))
								{
									String barcode = c.getString(c.getColumnIndex("s_gprod_barcode"));
									double dblPrice = c.getDouble(c.getColumnIndex("s_gprod_price"));
									String sCode = c.getString(c.getColumnIndex("s_gprod_code"));
									String prodName = c.getString(c.getColumnIndex("s_gprod_name"));
									String sUm = c.getString(c.getColumnIndex("s_gprod_unitm"));
									c.getString(c.getColumnIndex("s_more_desc1"));
									c.getString(c.getColumnIndex("s_gprod_type"));
									String sPrice = CsgProviderHelper.Format(1, dblPrice);
									
									ContentValues cv = new ContentValues();
									cv.put("s_count_stock_head_docdate", sDate);
									cv.put("s_count_stock_item_barcode", barcode);
									cv.put("s_count_stock_item_code", sCode);
									cv.put("s_count_stock_item_name", prodName);
									cv.put("s_count_stock_item_price", sPrice.replace(",", ""));
									cv.put("s_count_stock_item_qty", "1");
									cv.put("s_unitm_name", sUm);
									cv.put("s_unitm_code", sUm);
									cv.put("s_count_stock_item_is_check", "1");
									dbCountStockTemp db = new dbCountStockTemp(ctx);
									db.deleteItem(sCode, 3, sDate);
									db.AddItemsInDb(barcode, cv, sCode, sDate);
									db.close();
									edtProdSearch.setText("");
									loadDataFromDBTemp(true);
									boolFound = true;
									break;
								}
							}
							c.moveToNext();
						}
					}
					
					// When neither pass finds an exact match, the picker opens for the shown date
					// so the user can choose.
					if (!boolFound)
					{
						Intent intent = new Intent(this, ProductMetroForCheck.class);
						intent.putExtra("ProducBring", sDate);
						startActivityForResult(intent,METROSTYLE);
					}
				}
				else
				{
					// No match shows a toast and leaves the list unchanged.
					Toast.makeText(this, "ไม่มีสินค้า", Toast.LENGTH_SHORT).show();
				}
				c.close();
			}
		}
		
		private void genTableItem(ContentValues cv)
		{
		}
		
		/**
		 * Dialog for entering or confirming one item: it fills itself from the bundle, can look a
		 * barcode up locally or through the external provider, validates the fields, and sends the
		 * result to the activity's handler.
		 */
		public static class ItemDetailsDialog extends myDialogFragment {

			EditText edtBarcode,edtProdName,edtPrice,edtQty,edtCode,edtUnit;
			String sSelectUm = "";
			String sUnitCode = "";
			
	
			/**
			 * Sets iStyle and iTheme from the arguments and attaches the item bundle; the bundle
			 * is read back in onCreateView.
			 */
			static ItemDetailsDialog newInstance(int pStyle,int pTheme,Bundle args) {
				ItemDetailsDialog f = new ItemDetailsDialog();
			
				iStyle = pStyle;
				iTheme = pTheme;
				f.setArguments(args);
			
				return f;
			}
		    /**
		     * Root view of the dialog, kept so that clearItem and the lookup callbacks can find
		     * the fields again.
		     */
		    View v;
		    String strBarcodeForSearch;
		    TextView txtErrorMsg,txtCountDown;
		    ProgressBar gProdProgressBar;
		    ImageView imgRefreshGProduct;	
		    LinearLayout llRequestGProduct;
		    /**
		     * Set when the view is created and cleared by the No button; lookup results are
		     * written into the fields only while it is true.
		     */
		    boolean boolDialogOpen = false;
			@Override
		    public View onCreateView(LayoutInflater inflater, ViewGroup container,
		             Bundle savedInstanceState) {
		        super.onCreateView(inflater, container, savedInstanceState);
		        
		        View v = inflater.inflate(R.layout.frag_dialog_itemdetail, container, false);
		        this.v = v;
		        
				this.getTranslateFromDb(v);
		        boolDialogOpen = true;
		        Bundle bundle = getArguments();
		        String sProdName = "";
		        String sPrice = "";
		        String sQty = "";
		        String sPdCode = "";
		        boolean boolEdit = false;
		        if (bundle == null)
		        {
		        	strBarcodeForSearch = "";
		        }
		        else
		        {
		        	strBarcodeForSearch = bundle.getString(BD_BARCODE);
		        	sProdName = bundle.getString(BD_PDNAME);
		        	sPrice = bundle.getString(BD_PRICE);
		        	sQty = bundle.getString(BD_QTY);
		        	sSelectUm = bundle.getString(BD_UNIT);
		        	sPdCode = bundle.getString(BD_CODE);
		        	// A non-empty product code means an existing item is being confirmed, which
		        	// turns off the duplicate-code check on confirm.
		        	if (!sPdCode.isEmpty())
		        		boolEdit = true;
		        }
	
		        getDialog().setTitle("Item details");
		        // Tapping outside does not close the dialog, so an open lookup is not cut off.
		        getDialog().setCanceledOnTouchOutside(false);
		        WindowManager.LayoutParams params =getDialog().getWindow().getAttributes();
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
				// The refresh icon repeats the remote lookup for the barcode currently typed in
				// and clears the other fields first.
				imgRefreshGProduct.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						strBarcodeForSearch = edtBarcode.getText().toString().trim();
						gProdProgressBar.setVisibility(View.VISIBLE);
						  txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
						  txtCountDown.setVisibility(View.VISIBLE);
						  txtErrorMsg.setVisibility(View.VISIBLE);
						  txtErrorMsg.setText("Searching..."+strBarcodeForSearch);
						imgRefreshGProduct.setVisibility(View.GONE);
						llRequestGProduct.setVisibility(View.VISIBLE);
						clearItem();
						RequestGProduct();
					}
					
				});
				txtCountDown = (TextView) v.findViewById(R.id.textCountDown);
				txtErrorMsg = (TextView) v.findViewById(R.id.textErrorMsg);
		        
				edtBarcode.setText(strBarcodeForSearch);
				
		        String s = strBarcodeForSearch;
		        // A barcode without a name means the caller did not know the product, so the
		        // remote lookup starts right away.
		        if ((s!=null)&&(!s.isEmpty())&&((sProdName==null)||(sProdName.isEmpty())))
		        {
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
				
		        edtCode.setText(sPdCode);
		        edtUnit.setText(sSelectUm);
		        edtProdName.setText(sProdName);
		        edtPrice.setText(sPrice);
		        edtQty.setText(sQty);

		        
		        final dbProduct dbprod = new dbProduct(getActivity());
	            
	            edtBarcode.addTextChangedListener(new TextWatcher_Code(edtBarcode, 14, false));
	            edtPrice.addTextChangedListener(new TextWatcher_Number(edtPrice,_Global.getPriceFrontDigit(),_Global.getPriceDecimalDigit(), null));

	            edtQty.addTextChangedListener(new TextWatcher_Number(edtQty,_Global.getPriceFrontDigit(),_Global.getPriceFrontDigit(), null));
	           
	         
	            
	            // Focus goes to the barcode field for manual entry and to the quantity field when
	            // a barcode was passed in.
	            if (strBarcodeForSearch.isEmpty()) 
	            	edtBarcode.requestFocus();
	            else
	            	edtQty.requestFocus();
	            // Leaving the barcode field looks the code up locally; a hit fills name, cost
	            // price, unit and a quantity of 1, and no hit starts the remote lookup.
	            edtBarcode.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (!hasFocus)
						{
							EditText e = (EditText) v;
							if (!edtBarcode.getText().toString().trim().isEmpty())
							{
					            Cursor c = dbprod.getProd(e.getText().toString().trim(), 0);
					            if (c!=null)
					            {
					            	edtBarcode.setText(c.getString(c.getColumnIndex("s_gprod_barcode")));
									edtProdName.setText(c.getString(c.getColumnIndex("s_gprod_name")));
									edtPrice.setText(c.getString(c.getColumnIndex("s_gprod_cost_price")));
									sSelectUm = c.getString(c.getColumnIndex("s_gprod_unitm"));
									edtUnit.setText(sSelectUm);
									edtQty.setText("1");
					            	llRequestGProduct.setVisibility(View.GONE);
					            }
					            else
					            {
					            	strBarcodeForSearch = edtBarcode.getText().toString().trim();
					            	if (!strBarcodeForSearch.isEmpty())
					            	{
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
					}
	               
	            });
	            final boolean boolEditFinal = boolEdit;
	            ((TextView)v.findViewById(R.id.textDialogButtonYes)).setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                	

	                	String barcode = edtBarcode.getText().toString().trim();
	                	String prodName = edtProdName.getText().toString().trim();
	                	String sPrice = edtPrice.getText().toString();
	                	String sQty = edtQty.getText().toString();
	                	String Code = edtCode.getText().toString();

	                	dbProduct db = new dbProduct(ctx);
	                	
	                	Number en1 = 0;
	            		Number en2 = 0;
	            		double dQty;
	            		double dPrice;
	            		// The unit typed in the field wins over any unit set earlier by a lookup.
	            		sSelectUm = edtUnit.getText().toString();
	            		// Default-locale parsing; if a field fails to parse, the value that was
	            		// not parsed stays 0, so an unparsable quantity fails the "more than 0"
	            		// check.
	            		try {
	            			en1 = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPrice);
	            			en2 = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sQty);
	    	            }
	            			catch (ParseException e) {
	            		        e.printStackTrace();
	            	          }
	            		
	            		dPrice = Double.parseDouble(en1.toString());
	            		dQty = Double.parseDouble(en2.toString());
	            		
	            			                   	               		
	            		// Checks run in this order and the first failure stops the confirm: code
	            		// empty, duplicate code (new items only), name empty, quantity 0 or less,
	            		// unit empty.
	            		if (Code.isEmpty())
	            		{
		                	Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();	                		
	            			edtCode.requestFocus();
	            		}
	            		else if ((!boolEditFinal)&&(db.CheckCode(Code)))
	            		{
		                	Toast.makeText(ctx, "Duplicate code", Toast.LENGTH_LONG).show();
		                	edtCode.requestFocus();
	            		}
	            		else if (prodName.trim().isEmpty())
	            		{
		                	Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();	                		
	            		}
	            		else if (dQty<=0)
	            		{
		                	Toast.makeText(ctx, "Please Fill Qty More Than 0", Toast.LENGTH_SHORT).show();	                		
	            		}
	            		else if (sSelectUm.trim().isEmpty())
	            		{
		                	Toast.makeText(ctx, "Please Fill Unit", Toast.LENGTH_SHORT).show();                		
	            		}
	            		else {
	            			
		            			// The product is recorded with the unit as both purchase and sale
		            			// unit and the entered price, before the item reaches the count
		            			// list.
		            			dbprod.insertFromBuy(barcode,Code,sSelectUm,sSelectUm, prodName, dPrice,0.0);
		            	
			                	Bundle bundle = new Bundle();
							 	bundle.putString(BD_BARCODE, barcode);
							 	bundle.putString(BD_PDNAME, prodName);
							 	// Price and quantity are sent as the raw texts typed in;
							 	// AddItemsDialog parses them again.
							 	bundle.putString(BD_PRICE, sPrice);
							 	bundle.putString(BD_QTY, sQty);
							 	bundle.putString(BD_UNIT, sSelectUm);
							 	bundle.putString(BD_CODE, Code);
							 	
								Message message = new Message();
								message.obj = bundle;
								// Goes to whichever handler the activity assigned last, so the
								// opener must set it before showing the dialog.
								mHandlerItemDetails.sendMessage(message);
			                	
			                	dismiss();
	            			
	            		}
	                }
	            });
	            
	            ((TextView)v.findViewById(R.id.textDialogButtonNo)).setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                	boolDialogOpen = false;
	                    dismiss();
	                }
	            });
	            
	            // Looks up the passed product by barcode, or by code when there is no barcode; a
	            // local hit locks every field except quantity.
	            if (bundle != null)
	            {
	            	// look the product up by barcode (type 0), or by product code (type 3) when there is no barcode
	            	int iCodeFrom = 0;
	            	String pCodeVal = strBarcodeForSearch;
	            	if (strBarcodeForSearch.isEmpty())
	            	{
	            		iCodeFrom = 3;
	            		pCodeVal = sPdCode;
	            	}
	        		
	            	if (!pCodeVal.isEmpty())
	            	{
	            		Cursor cProd = new dbProduct(ctx).getProd(pCodeVal, iCodeFrom);
	                    if (cProd!=null)
	                    {
	                    	if (cProd.getCount()>0)
	                    	{
	        					edtBarcode.setEnabled(false);
	        					edtCode.setEnabled(false);
	        					edtUnit.setEnabled(false);
	        					edtProdName.setEnabled(false);
	        					edtPrice.setEnabled(false);
	                    	}
	                    	else
	                    	{
			        			strBarcodeForSearch = edtBarcode.getText().toString().trim();
			        			gProdProgressBar.setVisibility(View.VISIBLE);
			               	  txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
							  txtCountDown.setVisibility(View.VISIBLE);
							  txtErrorMsg.setVisibility(View.VISIBLE);
							  txtErrorMsg.setText("Searching..."+strBarcodeForSearch);
			                	imgRefreshGProduct.setVisibility(View.GONE);
			                	llRequestGProduct.setVisibility(View.VISIBLE);
			                	
		                    	// A missing local product starts the remote lookup after 500 ms
		                    	// instead of directly inside onCreateView.
		                    	new Handler().postDelayed(new Runnable()
		                    	{ 
		                    	  public void run() 
		                    	  { 
		                    	     RequestGProduct();
		                    	  } 
		                    	}, 500);
			                	
	                    	}
	                    }
	                    else
	                    {
		        			strBarcodeForSearch = edtBarcode.getText().toString().trim();
		        			gProdProgressBar.setVisibility(View.VISIBLE);
		               	  txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
						  txtCountDown.setVisibility(View.VISIBLE);
						  txtErrorMsg.setVisibility(View.VISIBLE);
						  txtErrorMsg.setText("Searching..."+strBarcodeForSearch);
		                	imgRefreshGProduct.setVisibility(View.GONE);
		                	
		                	llRequestGProduct.setVisibility(View.VISIBLE);
		                	new Handler().postDelayed(new Runnable()
	                    	{ 
	                    	  public void run() 
	                    	  { 
	                    	     RequestGProduct();
	                    	  } 
	                    	}, 500);
		                	
	                    }
	            	}
	            	
	            }
	 
		        return v;
		    }
		 
		 /**
		  * Applies the POS_ITEM_DIALOG translations to the dialog's views; fewer than four rows,
		  * or none, trigger regeneration before the rows are applied.
		  */
		 private void getTranslateFromDb(View root)
			{
				
				String strLanguage = new dbUserProfile(ctx).getMyLanguage();
				dbTranslate dbTrn = new dbTranslate(ctx);
				Cursor c = dbTrn.getAllItemFromActivity("POS_ITEM_DIALOG",strLanguage);
				if (c!=null)
				{
					c.moveToFirst();
					Integer iCount = c.getCount();
					if (iCount>0)
					{
						if (iCount<4)
						{
							dbTrn.genTextForItemDialog(null);
							dbTrn.genEmptyTextItemDialog(strLanguage);
							c.close();
							c = dbTrn.getAllItemFromActivity("POS_ITEM_DIALOG",strLanguage);
							c.moveToFirst();
							iCount = c.getCount();
						}
						for (int i = 0;i<iCount;i++)
						{
							String sRId = c.getString(c.getColumnIndex("s_translate_item_r_id"));
							String sText = c.getString(c.getColumnIndex("s_translate_item_text"));
							String sType = c.getString(c.getColumnIndex("s_translate_item_type"));
							// getIdentifier gives 0 for names that have no id, and those rows are
							// skipped.
							int iId= getResources().getIdentifier(sRId, "id", ctx.getPackageName());
							if (iId>0)
							{
								dbTrn.genView(ctx, root, iId, sText, sType, sRId, strLanguage,"POS_ITEM_DIALOG",cvTextItem.getAsString(sRId));
							}
							c.moveToNext();
						}
					}
					else
					{
						dbTrn.genTextForItemDialog(null);
						dbTrn.genEmptyTextItemDialog(strLanguage);
						c.close();
						c = dbTrn.getAllItemFromActivity("POS_ITEM_DIALOG",strLanguage);
						if (c!=null)
						{
							c.moveToFirst();
							iCount = c.getCount();
							for (int i = 0;i<iCount;i++)
							{
								String sRId = c.getString(c.getColumnIndex("s_translate_item_r_id"));
								String sText = c.getString(c.getColumnIndex("s_translate_item_text"));
								String sType = c.getString(c.getColumnIndex("s_translate_item_type"));
								int iId= getResources().getIdentifier(sRId, "id", ctx.getPackageName());
								if (iId>0)
								{
									dbTrn.genView(ctx, root, iId, sText, sType, sRId, strLanguage, "POS_ITEM_DIALOG",cvTextItem.getAsString(sRId));
								}
								c.moveToNext();
							}
						}
					}
					c.close();
				}
				dbTrn.close();
			}

		 
			/**
			 * Empties name, price, quantity and unit before a new lookup; barcode and code are
			 * kept.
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
				// Clearing the flag makes a pending poll return at its next run, so no further
				// provider calls or view updates follow after the dialog is gone.
				reqLitecall = false;
			}

			
			/**
			 * Request number of the current remote lookup; the poll sends it to fetch the matching
			 * result.
			 */
			String strQuestForGProduct = null;
			/**
			 * True while a remote lookup is in flight; a second request is refused until the first
			 * ends, whatever the outcome.
			 */
			boolean reqLitecall = false;
			/**
			 * Starts a remote barcode lookup through an external content provider and then polls
			 * for its result on the main looper; it returns true only when the request was
			 * accepted.
			 */
			boolean RequestGProduct()
			{
				if (reqLitecall) return false;
				reqLitecall = true;
				
				// The secure key is sent as the arg of every provider call.
				String strSecureKey = CsgProviderHelper.getSecureKey();
				// An empty key ends the request here, so the flag is cleared and the refresh button
				// is shown again.
				if (strSecureKey.isEmpty())
				{
					reqLitecall = false;
					gProdProgressBar.setVisibility(View.GONE);
					imgRefreshGProduct.setVisibility(View.VISIBLE);
					return false;
				}			    

				Bundle bundleToServer = new Bundle();
				
			    
				// A new request number is made for each lookup, so results of earlier requests are
				// not picked up.
				strQuestForGProduct = _Global.getGID("request");
				bundleToServer.putString("package_name", _Global.getPackageName());
				bundleToServer.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
				bundleToServer.putString("s_quest_num", strQuestForGProduct);
				bundleToServer.putString("s_priority", "000");
				bundleToServer.putString("s_common_tabname", "gprod");
				bundleToServer.putString("s_g_product_barcode", strBarcodeForSearch);
				bundleToServer.putString("s_cuacc", _Global.getUserEmail());
				bundleToServer.putString("s_orgcode", _Global.getOrgCode());
				bundleToServer.putString("s_function", "s_g_product_barcode");
				
				
				// The provider is reached only through ContentResolver.call, first to place the
				// request and then, below, to fetch its result.
				Uri appUrl = Uri.parse("content://com.solverex.csgaccount.contentprovider/"+"REQ_LOOKUP_LITE_CALL");
				Bundle response;
				try {
					 response =
		             ctx.getContentResolver().call(appUrl, "REQ_LOOKUP_LITE_CALL", strSecureKey,
		            		 bundleToServer);
					// A null response means the provider did not accept the request, and the
					// refresh icon is shown again.
					if (response == null) {

						gProdProgressBar.setVisibility(View.GONE);
						imgRefreshGProduct.setVisibility(View.VISIBLE);
						txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(n)");
						reqLitecall = false;
					}
					else
					{											
						
						// Start time of the poll, used to count down and to stop after
						// intGCM_Timeout seconds.
						final long lStartTimeLoop = System.currentTimeMillis();
						final Handler handler = new Handler(Looper.getMainLooper());
						// poll for the lookup result until it arrives or the timeout passes
						handler.post(new Runnable() {
						 public void run() {
							 
							 // A lookup that was cancelled or finished stops the poll here.
							 if (!reqLitecall) return;

								String strSecureKey = CsgProviderHelper.getSecureKey();
							 	Bundle bundleToServer = new Bundle();
							 	bundleToServer.putString("s_quest_num", strQuestForGProduct);
							 	bundleToServer.putString("s_cuacc", _Global.getUserEmail());
								
								Uri appUrl = Uri.parse("content://com.solverex.csgaccount.contentprovider/"+"REQ_LOOKUP_LITE_RESULT");
							
									// Each poll asks only for the result of the stored request
									// number.
									Bundle response = ctx.getContentResolver()
									.call(appUrl, "REQ_LOOKUP_LITE_RESULT", strSecureKey,
											bundleToServer);
									if (response == null) {
										gProdProgressBar.setVisibility(View.GONE);
										imgRefreshGProduct.setVisibility(View.VISIBLE);
										txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(rn)");
										reqLitecall = false;
									}
									else
									{
											// iResult 8 means not found: the poll stops with a
											// toast and a message.
											if (response.getInt("iResult")==8)
									        {
									    			Toast.makeText(ctx, "Lookup GProduct not found...", Toast.LENGTH_LONG).show();
									    			gProdProgressBar.setVisibility(View.GONE);
									    			txtCountDown.setVisibility(View.GONE);
									    			imgRefreshGProduct.setVisibility(View.VISIBLE);
									    			txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));
									    			reqLitecall = false;
									        }
											else if (response.getInt("iResult")==0)
											{
												gProdProgressBar.setVisibility(View.GONE);
								    			imgRefreshGProduct.setVisibility(View.VISIBLE);
								    			txtCountDown.setVisibility(View.GONE);
								    			txtErrorMsg.setText(getResources().getString(R.string.respond_ok));
												response.getString("s_quest_num");
												String sGProdBarcode = response.getString("s_g_product_barcode");
										        
												String strJaData = response.getString("ja_list_data");
												if (strJaData==null)
												{
													txtCountDown.setVisibility(View.GONE);
													txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(a)");
													reqLitecall = false;
													return;
												}
												
												// A result for a different barcode than the one now
												// searched is dropped, which guards against a
												// barcode that changed while the lookup ran.
												if (!strBarcodeForSearch.equalsIgnoreCase(sGProdBarcode))
												{
													txtCountDown.setVisibility(View.GONE);
													llRequestGProduct.setVisibility(View.VISIBLE);
													txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(b)");
													reqLitecall = false;
													return;
												}

											    
												// An empty array means the product is unknown, and
												// the fields are cleared.
												if (strJaData.equalsIgnoreCase("[]"))
												{
													
													gProdProgressBar.setVisibility(View.GONE);
													imgRefreshGProduct.setVisibility(View.VISIBLE);
											    	txtCountDown.setVisibility(View.GONE);
											    	txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
													clearItem();
													reqLitecall = false;
													return;
												}
										
							    				Iterator<?> iterKey;
							    				ContentValues cvUnitSale = new ContentValues();
							    				try {								    					
							    					// The first array element holds a JSON string in
							    					// _plain_app_upload_field; the value under its first
							    					// key is an object that becomes the ContentValues.
							    					JSONArray jSArray = new JSONArray(strJaData);
							    					JSONObject jObject = jSArray.getJSONObject(0);
							    					 if(jSArray.length() > 0){
							    						JSONObject jUMSale = new JSONObject((String) jObject.get("_plain_app_upload_field"));
							    					    	iterKey = jUMSale.keys();
								    					    if (iterKey.hasNext()){
								    							
								    							JSONObject jUMSalevalue = (JSONObject) jUMSale.get(iterKey.next().toString());
								    							cvUnitSale = new CsgProviderHelper().toContentValues(jUMSalevalue);
								    					    }
							    					 }
							    				}catch (JSONException e){e.printStackTrace();}
												
							    				// Nothing usable came out of the JSON, either from a
							    				// parse error or from a missing key, so the lookup
							    				// ends as not found.
							    				if (cvUnitSale.size()==0)
							    				{
													gProdProgressBar.setVisibility(View.GONE);
													imgRefreshGProduct.setVisibility(View.VISIBLE);
											    	txtCountDown.setVisibility(View.GONE);
											    	txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
													clearItem();
													reqLitecall = false;
													return;
							    				}
							    				new dbProduct(ctx);
						    					// Fields are filled only if the dialog is still
						    					// open; the views are found again from the stored
						    					// root view.
						    					if (boolDialogOpen)
						    					{
							    					llRequestGProduct.setVisibility(View.GONE);
							    					edtBarcode = (EditText) v.findViewById(R.id.editBarcode);
							    	    			edtProdName = (EditText) v.findViewById(R.id.editName);
							    	    	        edtPrice = (EditText) v.findViewById(R.id.editPrice);
							    	    	        edtQty = (EditText) v.findViewById(R.id.editQty);
							    	    	        edtUnit = (EditText) v.findViewById(R.id.editTextUnitM);	
							    	    	        edtCode = (EditText) v.findViewById(R.id.editCode);
							    	    	        
													edtProdName.setText(cvUnitSale.getAsString("s_gprod_name"));
													edtPrice.setText(cvUnitSale.getAsString("s_gprod_cost_price"));
													edtUnit.setText(cvUnitSale.getAsString("s_gprod_umpurch"));
													// The code field is set to the returned barcode, so
													// a remotely found item has a code and passes the
													// empty-code check.
													edtCode.setText(cvUnitSale.getAsString("s_gprod_barcode"));
													
													edtQty.setText("1");
						    					}
						    					reqLitecall = false;
				
											}
											else if (response.getInt("iResult")==-3)
											{
											  if (boolDialogOpen)
											  {
												  if ((System.currentTimeMillis() - lStartTimeLoop) < (1000*_Global.intGCM_Timeout))
												  {
													  // Example: a timeout of 10 with 3.4 s elapsed shows
													  // 10 - 3 = 7, since the elapsed milliseconds are
													  // divided as whole seconds.
													  int i = (int) (_Global.intGCM_Timeout-((System.currentTimeMillis() - lStartTimeLoop)/1000));
													  txtCountDown.setText(String.valueOf(i).trim());
													  txtCountDown.setVisibility(View.VISIBLE);
													  handler.postDelayed(this, 1000);
												  }
												  else
												  {
													  gProdProgressBar.setVisibility(View.GONE);
								    				  imgRefreshGProduct.setVisibility(View.VISIBLE);
									    			  txtCountDown.setVisibility(View.GONE);
									    			  txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
	 
														// After a timeout the shared timeout grows by
														// intGCM_UP for later lookups, while it is still
														// below intGCM_MaxTimeout.
														if (_Global.intGCM_Timeout<_Global.intGCM_MaxTimeout)
														  _Global.intGCM_Timeout += _Global.intGCM_UP;
														reqLitecall = false;
												  }
											  }
											  else
												  reqLitecall = false;
									        }
									}
					    			   
								 
							 }
							});
					}
					
					// True only means the request was placed; the result arrives later through the
					// poll.
					return true;
					
				} catch (Throwable e) {
					AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
					reqLitecall = false;
					gProdProgressBar.setVisibility(View.GONE);
					imgRefreshGProduct.setVisibility(View.VISIBLE);
				}
				
				return false;
			}
			
		}

}
