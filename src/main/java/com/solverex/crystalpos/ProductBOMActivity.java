/*
 * Edits the list of component items for one parent product whose barcode and code arrive as intent
 * extras. Items are staged in dbBOMTemp under the key sVal, which is the parent code.
 * RefreshAllItems rebuilds the on-screen table from that staging list after each change. Items are
 * added by the product picker or a barcode scan, and their quantity is changed in the nested
 * ItemDetailsDialog, which signals back through the static mHandlerItemDetails. The done action
 * copies the staged rows into dbBOM with SaveTransaction and then reloads ProductMetro's shared
 * adapter list from the product table. The dialog can also query a content provider for product
 * data and poll it for the result on the main looper.
 */
package com.solverex.crystalpos;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductBOMActivity extends AppCompatActivity {

	/**
	 * Bundle keys for the item-details dialog. onClickItemDetails writes and
	 * ItemDetailsDialog.onCreateView reads the same strings as literals, so renaming one of these
	 * means changing those literals too.
	 */
	static final String BD_BARCODE = "barcode";
	static final String BD_CODE = "code";
	static final String BD_PDNAME = "pdname";
	static final String BD_PRICE = "price";
	static final String BD_QTY = "qty";
	static final String BD_STOCK_ORG_QTY = "stock_org_qty";
	static final String BD_STOCK_ORG_STATUS = "stock_org_status";
	static final String BD_STOCK_SHOP_QTY = "stock_shop_qty";
	static final String BD_STOCK_SHOP_STATUS = "stock_shop_status";
	static final String BD_STOCK_UNIT = "stock_unit";
	static final String BD_STOCK_USER_QTY = "stock_user_qty";
	static final String BD_STOCK_USER_STATUS = "stock_user_status";
	static final String BD_TYPE_PROD = "type_prod";
	static final String BD_UNIT = "unit";

	private final int REQ_PRODUCT = 1, REQ_CUSTOMER = 2;
	public static ProductListActivity2.DataAdapter mDataAdapter3;
	private RecyclerView mRecyclerView;
	View loadMoreView;

	private boolean boolBounded = false;
	/**
	 * Set in onCreate to the newest instance. The static dialog and its callbacks use it for
	 * toasts, database helpers and the content resolver.
	 */
	static Context ctx;
	private Bundle bundleSearchProduct = null;

	Handler handlerProduct = new Handler();

	int intStartOffset = 0, intLimit = 4;
	/**
	 * Set to true by SaveTransaction when the product table returns no rows.
	 */
	boolean boolGetDataFromCloud = false;
	boolean boolLoadingInProgress = false;

	/**
	 * PRODRESULT is the request code for the product picker. SCAN_BARCODE is the marker stored in
	 * iSCAN and the request code passed to the scanner.
	 */
	private int PRODRESULT = 1, SCAN_BARCODE = 2;
	/**
	 * Holds SCAN_BARCODE while a scan is pending. onActivityResult checks it and resets it to 0,
	 * so only a scan result takes the barcode path.
	 */
	static int iSCAN;
	private String sParrentBarcode = "" ;
	private String sParrentCode = "";
	static Handler mHandlerItemDetails;
	/**
	 * Key under which every staged and saved item row is stored. setHeader sets it to the parent
	 * code. It is static so the nested dialog can write rows under it. When the intent has no
	 * barcode extra, it keeps whatever value it last held.
	 */
	private static String sVal= "" ;
	/**
	 * setHeader sets this to 3, and it is passed unchanged as the lookup type to getBomByBarcode
	 * and getProd.
	 */
	private int iniType = 0;
	long lStartTimeReq = 0L;
	ArrayList<modelProductXSact> mXSactHeadList , mXSactItemList;
	private CallBackService callBackService ;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // The default user is loaded before the layout and header are built.
	    CsgProviderHelper.getDefaultUser(this);
	    setContentView(R.layout.activity_product_bom);

	    ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(true);
        
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ctx = this;
        // Decimal digits are set here, before setHeader or RefreshAllItems formats any price.
        CsgProviderHelper.setDecimalDigit(2, 2, 0);

		// The header is loaded only when the parent barcode extra is present. Without it, onResume
		// still refreshes the rows using the previous sVal.
		if(getIntent().getStringExtra("s_gprod_barcode") != null){
			setHeader();
		}
   }
	/**
	 * Fills the header from the saved item-list head when one exists for the parent code.
	 * Otherwise it falls back to the product table. Only the first branch refreshes the rows here;
	 * in the fallback, onResume does the refresh.
	 */
	public void setHeader(){
		sParrentBarcode = getIntent().getStringExtra("s_gprod_barcode");
		// The parent code, not the barcode, becomes the key for all staged and saved item rows.
		sVal = sParrentCode =  getIntent().getStringExtra("s_gprod_code");
		iniType = 3 ;

		TextView txtName = (TextView) findViewById(R.id.txtName);
		TextView txtUnit = (TextView) findViewById(R.id.txtUnit);
		TextView txtPrice = (TextView) findViewById(R.id.txtPrice);
		TextView txtBarcode = (TextView) findViewById(R.id.txtBarcode);
		TextView txtCode = (TextView) findViewById(R.id.txtCode);
		txtBarcode.setText(sParrentBarcode);
		txtCode.setText(sParrentCode);
		dbBOM _dbBOM = new dbBOM(ProductBOMActivity.this);
		Cursor cursor = _dbBOM.getBomByBarcode(sVal,iniType);
		int cnt = 0 ;
		if(cursor != null){
			cnt = cursor.getCount();
		}
		if(cnt>0){
			   String pprice = cursor.getString(cursor.getColumnIndex("s_prod_price"));
				Number number1 = 0;
				try {
					// Prices are stored as locale-formatted text, so they are parsed with the
					// default locale. In an English locale, "1,234.50" gives 1234.5. If parsing
					// fails, number1 stays 0 and the header shows a formatted zero.
					number1 = NumberFormat.getNumberInstance(Locale.getDefault()).parse(pprice);
				} catch (ParseException e) {
					e.printStackTrace();
				}
		      	// parse returns a Long or a Double, so the value goes through its string form. For
		      	// example, "12" gives Long 12, then "12", then 12.0.
		      	double n1 = Double.parseDouble(number1.toString());
			   txtName.setText(cursor.getString(cursor.getColumnIndex("s_prod_name")));
			   txtPrice.setText(CsgProviderHelper.Format(1, n1));
			   txtUnit.setText(cursor.getString(cursor.getColumnIndex("s_prod_unit")));			   
				cursor.close();
				_dbBOM.close();
				// With a saved head found, the rows are redrawn from staging right away.
				RefreshAllItems();
		} else {
			if(cursor != null){
				cursor.close();
			}
			_dbBOM.close();
			dbProduct _dbProd = new dbProduct(ProductBOMActivity.this);
			// The same code and lookup type are used against the product table.
			cursor = _dbProd.getProd(sVal,iniType);
			if(cursor != null){
				cnt = cursor.getCount();

				if(cnt>0){
					String pprice = cursor.getString(cursor.getColumnIndex("s_gprod_price"));
					Number number1 = 0;
					try {
						number1 = NumberFormat.getNumberInstance(Locale.getDefault()).parse(pprice);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					double n1 = Double.parseDouble(number1.toString());
					txtName.setText(cursor.getString(cursor.getColumnIndex("s_gprod_name")));
					txtUnit.setText(cursor.getString(cursor.getColumnIndex("s_gprod_unitm")));
					txtPrice.setText(CsgProviderHelper.Format(1, n1));

				}
				cursor.close();
			}
			_dbProd.close();
		}
}
	/**
	 * Copies each saved item row for sVal into the staging table. The cost is written with 2
	 * decimals and the quantity with 4, so a quantity of 2 becomes "2.0000". Rows with a null item
	 * barcode are skipped.
	 */
	public void ReloadItemFromBom(){
		dbBOMTemp _dbBOMTemp = new dbBOMTemp(ProductBOMActivity.this);
		// The staging tables are reset before the copy loop starts.
		_dbBOMTemp.resetTables();
		_dbBOMTemp.close();
		
		dbBOM _dbBOM = new dbBOM(ProductBOMActivity.this);
		Cursor cursor = _dbBOM.getAllItemInBOM(sVal);

		if(cursor != null){
			String strbar = "";
			cursor.moveToFirst();
			for(int i = 0 ; i <cursor.getCount(); i++ ){
				strbar = cursor.getString(cursor.getColumnIndex("s_bom_item_barcode"));
				if(strbar != null){
				   String strName = cursor.getString(cursor.getColumnIndex("s_bom_item_name"));
				   double dPrice = cursor.getDouble(cursor.getColumnIndex("s_bom_item_cost")); 
				   double dQty =  cursor.getDouble(cursor.getColumnIndex("s_bom_item_qty")) ;
				   String c_unit = cursor.getString(cursor.getColumnIndex("s_prod_unit"));
				   String strCode = cursor.getString(cursor.getColumnIndex("s_bom_item_code"));
				   
				   ContentValues values = new ContentValues();
				   values.put("s_bom_head_barcode", sVal);
				   values.put("s_bom_item_barcode", strbar);
				   values.put("s_bom_item_name", strName);
				   values.put("s_bom_item_cost", String.format("%.2f", dPrice));
				   values.put("s_bom_item_qty", String.format("%.4f", dQty));
				   values.put("s_prod_unit", c_unit);
				   values.put("s_bom_item_code", strCode);
				   
				   _dbBOMTemp.addItem(sVal,values);
				}
				
				cursor.moveToNext();
			}
			cursor.close();
		}
		_dbBOM.close();
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_product, menu);
		
		// The clear action from the shared product menu is hidden on this screen.
		MenuItem item = menu.findItem(R.id.action_clear);
		item.setVisible(false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			return true;
		}
		if (id == android.R.id.home) {
	        // The up button behaves like the back button.
	        onBackPressed();
	        return true;
		}
		// The save runs only when CheckValidEditText passes. On failure the screen stays open and
		// nothing is written.
		if (id == R.id.action_done) {
	    	if(CheckValidEditText())
	    	{
	    		SaveTransaction();
	    		finish();
	    	}
	    	
	        return true;
		}
		return super.onOptionsItemSelected(item);
	}

		/**
		 * Replaces the saved item rows for sVal with the staged ones and then writes the head from
		 * the header fields. It stops at the first insert that returns 0 or less. After that it
		 * reloads ProductMetro's adapter list from the product table.
		 */
		private void SaveTransaction() {    
			ContentValues values = new ContentValues();
			dbBOM _dbBOM = new dbBOM(ProductBOMActivity.this);

			TextView txtName = (TextView) findViewById(R.id.txtName);
			TextView txtUnit = (TextView) findViewById(R.id.txtUnit);
			TextView txtPrice = (TextView) findViewById(R.id.txtPrice);
			long Rslt = 0;
			// stays true while no item has been passed to AddItemsInDb; the BOM is then removed
			boolean bNoItemAdded = true;

			// The saved rows are deleted first. The copy runs only when deleteAllItem returns 0 or
			// more.
			int xx = _dbBOM.deleteAllItem(sVal);
			if (xx >= 0){
				dbBOMTemp _dbBOMTemp = new dbBOMTemp(ProductBOMActivity.this);
				Cursor cursorBOM = _dbBOMTemp.getItemsInBOM(sVal);
				if(cursorBOM != null){
					cursorBOM.moveToFirst();
					for(int i = 0 ; i<cursorBOM.getCount() ; i++){
						String strBar = cursorBOM.getString(cursorBOM.getColumnIndex("s_bom_item_barcode"));
						String strName = cursorBOM.getString(cursorBOM.getColumnIndex("s_bom_item_name"));
						double dPrice = cursorBOM.getDouble(cursorBOM.getColumnIndex("s_bom_item_cost"));
						double dQty = cursorBOM.getDouble(cursorBOM.getColumnIndex("s_bom_item_qty"));
						String c_unit = cursorBOM.getString(cursorBOM.getColumnIndex("s_prod_unit"));
						String _code = cursorBOM.getString(cursorBOM.getColumnIndex("s_bom_item_code"));
						values = new ContentValues();
						values.put("s_bom_head_barcode",sVal);
		                values.put("s_bom_item_barcode", strBar);
		                values.put("s_bom_item_name", strName);
		                values.put("s_bom_item_cost", String.format("%.2f", dPrice));
		                values.put("s_bom_item_qty", String.format("%.4f", dQty));
		                values.put("s_prod_unit", c_unit);
		                values.put("s_bom_item_code", _code);
		                // Each saved row also gets the current org code, which the staged rows do
		                // not carry.
		                values.put("s_orgcode",_Global.getOrgCode());
		                // Rslt keeps the last insert result and decides whether the head is
		                // written. With three staged rows where the second insert returns 0, the
		                // loop stops there. The head is not written, and because bNoItemAdded is
		                // false the list is not deleted either.
		                Rslt = _dbBOM.AddItemsInDb(sVal, values);
		                bNoItemAdded = false;
		                if(Rslt <= 0L){
			                break;
		                }else {
		                	cursorBOM.moveToNext();
		                }
					}          
					cursorBOM.close();
				}
				_dbBOMTemp.close();
			}

			// The head is written only when the last item insert succeeded.
			if(Rslt > 0L){
				String strName = txtName.getText().toString().trim();
				String strUnit = txtUnit.getText().toString().trim();
				String strPrice = txtPrice.getText().toString().trim();

				values = new ContentValues(); 	
				values.put("s_prod_barcode", sParrentBarcode);
				values.put("s_prod_code", sParrentCode);
				values.put("s_prod_name", strName);
				// The price is saved as the header's display text, which is already formatted.
				values.put("s_prod_price", strPrice);
				values.put("s_prod_unit", strUnit);

				Rslt = _dbBOM.InsertHead(sParrentBarcode,values,sParrentCode);
				if(Rslt > 0L){
					Toast.makeText(ProductBOMActivity.this, "บันทึกสำเร็จ", Toast.LENGTH_SHORT).show();
				}
			} else if(bNoItemAdded){
				_dbBOM.deleteBOM(sParrentCode);
			}
			_dbBOM.close();
			// ProductMetro's static adapter is rebuilt only when that screen has created it.
			if(ProductMetro.mDataAdapter != null){
				ProductMetro.mDataAdapter.items.clear();
				dbProduct db = new dbProduct(ProductBOMActivity.this);
				int iCntAll = 0;
				Cursor cur = db.getProductItem();
				if(cur != null){
					iCntAll = cur.getCount();
					cur.moveToFirst();
				}
				// An empty product table only sets boolGetDataFromCloud and closes the cursor. The
				// adapter list has already been cleared and nothing is added to it.
				if(iCntAll == 0){
					boolGetDataFromCloud = true;
					if(cur != null) cur.close();
				}
				else {
					if(cur != null){
						CsgProviderHelper cph = new CsgProviderHelper();
						// The loop runs over the full cursor count. Rows with a null barcode are
						// stepped over and not added.
						for(int i=0;i<iCntAll;i++){
							double _dbPrice = cur.getDouble(cur.getColumnIndex("s_gprod_price"));
							String _dbBarcode = cur.getString(cur.getColumnIndex("s_gprod_barcode"));
							String _dbName = cur.getString(cur.getColumnIndex("s_gprod_name"));
							// The price is converted to display text with format mode 1 before it
							// is stored in the model.
							String _price = CsgProviderHelper.Format(1, _dbPrice);
							String strImage = cur.getString(cur.getColumnIndex("s_main_image"));
							if(_dbBarcode == null){
								cur.moveToNext();
								continue;
							}
							modelProductXSact mProductXSact = new modelProductXSact();
							mProductXSact.setBarcode(_dbBarcode);
							mProductXSact.setProductName(_dbName);
							mProductXSact.setPrice(_price);
							// No image is attached and the download flag is false. The
							// s_main_image value is kept as the GID.
							mProductXSact.setImage(null);
							mProductXSact.setDownload(false);
							mProductXSact.setStrGID(strImage);
							mProductXSact.setStrCode(cur.getString(cur.getColumnIndex("s_gprod_code")));
							String s_send_status1 = cur.getString(cur.getColumnIndex("send_status"));
							int _id = cur.getInt(cur.getColumnIndex("_id"));
							String s_need_conf1 = cur.getString(cur.getColumnIndex("need_confirm_sending"));
							String s_time_upload = cur.getString(cur.getColumnIndex("s_save_timestamp_upd_edit"));
							mProductXSact.setiRowID(_id);
							mProductXSact.setStrNeedConf(s_need_conf1);
							mProductXSact.setStrSendStatus(s_send_status1);
							mProductXSact.setsTimeUpload(s_time_upload);
							if(ProductMetro.mDataAdapter != null){
								ProductMetro.mDataAdapter.items.add(mProductXSact);
								cur.moveToNext();
							}
							// The adapter is notified after each added row, not once at the end.
							if(ProductMetro.mDataAdapter != null) ProductMetro.mDataAdapter.notifyDataSetChanged();
						}
						cur.close();
						_dbBOM.close();
					}
				}
			}
			
	}
	/**
	 * The only check is ValidateAutomaticTime.checkAutomaticTime, and its result is returned as
	 * is.
	 */
	private boolean CheckValidEditText() {
		boolean isCorrect = ValidateAutomaticTime.checkAutomaticTime(ProductBOMActivity.this);
		if(isCorrect == false) return false;
		return true;
	}
	public void onClickQtyStatus(View v){
		Toast.makeText(ctx, "ยอดประมาณการ สต็อก", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Opens the picker with the parent's barcode and code. Any return to PRODRESULT redraws the
	 * rows, whatever the result code.
	 */
	public void onClickProd(View v) {
		Intent intent = new Intent(ProductBOMActivity.this, ProductMetroForBom.class);
		intent.putExtra("s_gprod_barcode", getIntent().getStringExtra("s_gprod_barcode"));
		intent.putExtra("s_gprod_code", getIntent().getStringExtra("s_gprod_code"));
		startActivityForResult(intent, PRODRESULT);
	}

	/**
	 * Same as onClickProd, with an added ListProduct extra.
	 */
	public void onClickProdList(View v) {
		Intent intent = new Intent(ProductBOMActivity.this, ProductMetroForBom.class);
		intent.putExtra("ListProduct", "ListProduct");
		intent.putExtra("s_gprod_barcode", getIntent().getStringExtra("s_gprod_barcode"));
		intent.putExtra("s_gprod_code", getIntent().getStringExtra("s_gprod_code"));
		startActivityForResult(intent, PRODRESULT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// The rows are redrawn on every return from the picker, before the scan branch is checked.
		if(requestCode == PRODRESULT){
			RefreshAllItems();
		}

		if(resultCode == RESULT_OK){
			// The scan branch is chosen by iSCAN, not by requestCode. It is reset first so a later
			// result cannot reuse it.
			if(iSCAN == SCAN_BARCODE){
				iSCAN = 0 ;
				String strContent = intent.getStringExtra("SCAN_RESULT");
				intent.getStringExtra("SCAN_RESULT_FORMAT");
				int _barcodeType = CrystalPosConstants.isBarcodeFormat(strContent, getApplicationContext());
				// Only barcode type 1 goes on. Other values are ignored without a message.
				if(_barcodeType == 1){

					int cnt = 0;
					double cost = 0;
					String unit = "";
					String code ="";
					String prod = "";
	
					dbProduct _dbProduct = new dbProduct(ProductBOMActivity.this);
					Cursor cursor = _dbProduct.getProdDetail(strContent,"Barcode");
					if(cursor != null){
						cnt = cursor.getCount();
						cursor.moveToFirst();

						dbBOM _dbBOM_obj = new dbBOM(ctx);
						// A scanned product that is itself a list head is rejected with a toast
						// before its details are read.
						boolean REfd = _dbBOM_obj.isBom(strContent,0);
						_dbBOM_obj.close();
                        if(REfd){
                        	Toast.makeText(ProductBOMActivity.this, "สินค้าเป็นรายการ bom", Toast.LENGTH_LONG).show();
                        	cursor.close();
                        	_dbProduct.close();
						    return ;
						}
						if(cnt > 0){
							cost = cursor.getDouble(cursor.getColumnIndex("s_gprod_cost_price"));
							code = cursor.getString(cursor.getColumnIndex("s_gprod_code"));
							unit = cursor.getString(cursor.getColumnIndex("s_gprod_unitm"));
							prod = cursor.getString(cursor.getColumnIndex("s_gprod_name"));
						}
						cursor.close();
					}
					_dbProduct.close();
					// The found product is staged with quantity 1.0, which is passed to addItem
					// separately from the values. The cost is written with 2 decimals.
					if(cnt > 0 ){
						ContentValues values = new ContentValues();
						values.put("s_bom_head_barcode", sVal);
						values.put("s_bom_item_barcode", strContent);
						values.put("s_bom_item_name", prod);
	                	values.put("s_bom_item_cost", String.format("%.2f", cost));
	                	values.put("s_prod_unit", unit);
						values.put("s_bom_item_code",code);
						dbBOMTemp _dbBOMTemp = new dbBOMTemp(ProductBOMActivity.this);
						_dbBOMTemp.addItem(code, 1.0, values,3);
						_dbBOMTemp.close();
						RefreshAllItems();
					} else{
						Toast.makeText(this, "ไม่เจอสินค้า", Toast.LENGTH_LONG).show();
					}
				}

			}	
		}
		
	}
	
	/**
	 * Clears the table and adds one inflated row per staged item of sVal. Each row's tag and
	 * running number are the 1-based position, taken from the child count before the add: the
	 * third row sees 2 children and gets "3". onClickItemDetails finds rows through this tag.
	 */
	private void RefreshAllItems(){
		TableLayout hdrz = (TableLayout) findViewById(R.id.tlInvItems);
		LayoutInflater inflater = this.getLayoutInflater();
		hdrz.removeAllViews();
		dbBOMTemp _dbBOMTemp = new dbBOMTemp(ProductBOMActivity.this);
		Cursor cursorBOM = _dbBOMTemp.getItemsInBOM(sVal);
		int cnt = cursorBOM.getCount();

		if(cnt > 0){
			cursorBOM.moveToFirst();
			for(int i = 0 ; i<cnt ; i++){
				String strBar = cursorBOM.getString(cursorBOM.getColumnIndex("s_bom_item_barcode"));
				String strName = cursorBOM.getString(cursorBOM.getColumnIndex("s_bom_item_name"));
				String strQty = cursorBOM.getString(cursorBOM.getColumnIndex("s_bom_item_qty"));
				String strPrice = cursorBOM.getString(cursorBOM.getColumnIndex("s_bom_item_cost"));
				String _unit = cursorBOM.getString(cursorBOM.getColumnIndex("s_prod_unit"));
				String _code = cursorBOM.getString(cursorBOM.getColumnIndex("s_bom_item_code"));

				TableRow trRow = (TableRow) inflater.inflate(R.layout.tablerow_prod_yokma, hdrz,false);
				// This tag is parsed by onClickItemDetails, which reads the row back with
				// getChildAt(tag - 1).
				trRow.setTag(Integer.toString(hdrz.getChildCount()+1));
				
				// rows without a barcode show their code instead
				String strShow = strBar;
				if(strBar.isEmpty()){
					strShow = _code;
				}
				
				// Hidden cells keep the raw barcode and code. Delete and details read these
				// instead of the displayed text.
				TextView valBarcode = (TextView) trRow.findViewById(R.id.textValBarcode);
				TextView valCode = (TextView) trRow.findViewById(R.id.textValCode);
				valBarcode.setText(strBar);
				valCode.setText(_code);

				TextView txtNo = (TextView) trRow.findViewById(R.id.textItemBarcode);
				txtNo.setText(strShow);
				txtNo.setTag(Integer.toString(hdrz.getChildCount()+1));
				TextView txtRunningNo = (TextView) trRow.findViewById(R.id.textItemNum);
				txtRunningNo.setText(Integer.toString(hdrz.getChildCount()+1));
				TextView txtItemName = (TextView) trRow.findViewById(R.id.textItemName);
				txtItemName.setText(strName);
				txtItemName.setTag(Integer.toString(hdrz.getChildCount()+1));
				TextView txtUmName = (TextView) trRow.findViewById(R.id.textUnitname);
				txtUmName.setText(_unit);
				txtUmName.setTag(Integer.toString(hdrz.getChildCount()+1));
				TextView txtaddcost = (TextView) trRow.findViewById(R.id.textItemQtyAndPrice);
				txtaddcost.setTag(Integer.toString(hdrz.getChildCount()+1));				
				TextView txtCost = (TextView) trRow.findViewById(R.id.textItemAmt);
				txtCost.setTag(Integer.toString(hdrz.getChildCount()+1));		
				TextView textCurrency = (TextView) trRow.findViewById(R.id.textCurrency);
				textCurrency.setText(_Global.getXSactBookCurrencyCode());
				TextView textPice = (TextView) trRow.findViewById(R.id.textItemPrice);
				TextView textQty = (TextView) trRow.findViewById(R.id.textItemQty);
				// Both values are parsed in one try block. If the quantity fails to parse, the
				// price is not parsed either, and both stay 0.
				Number number1 = 0;
				Number number2 = 0;
				try {
					number2 = NumberFormat.getNumberInstance(Locale.getDefault()).parse(strQty);
					number1 = NumberFormat.getNumberInstance(Locale.getDefault()).parse(strPrice);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
		      	double n1 = Double.parseDouble(number1.toString());
		      	double n2 = Double.parseDouble(number2.toString());
		      	// The quantity and price use format mode 2, and the amount uses mode 1 on their
		      	// product: quantity 2 and cost 15.5 give 31.0. The qty-and-price cell and the qty
		      	// cell both show the formatted quantity.
		      	String strpr = CsgProviderHelper.Format(2, n2);
		      	String strpice = CsgProviderHelper.Format(2, n1);
		      	txtaddcost.setText(strpr);
		      	txtCost.setText(CsgProviderHelper.Format(1,n2*n1));
		      	textPice.setText(strpice);
		      	textQty.setText(strpr);

				hdrz.addView(trRow);
				cursorBOM.moveToNext();		
				
			}
			
			// The empty-list hint is hidden when at least one row was drawn and shown otherwise.
			RelativeLayout hdr = (RelativeLayout) findViewById(R.id.rlitemHint);
			hdr.setVisibility(View.GONE);
		} else{
			RelativeLayout hdr = (RelativeLayout) findViewById(R.id.rlitemHint);
			hdr.setVisibility(View.VISIBLE);
		}
		cursorBOM.close();
		_dbBOMTemp.close();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The rows are redrawn on every resume, so edits from the picker or the dialog appear when
		// the screen returns.
		RefreshAllItems();
	}

	/**
	 * The row is the parent of the tapped view. An empty hidden code deletes every staged row for
	 * sVal. Otherwise only the row with that code is deleted, and the remaining rows are
	 * renumbered.
	 */
	public void onClickDeleteItem(View v){
		final TableRow trRow =  (TableRow) v.getParent();
		TableLayout mytable = (TableLayout) findViewById(R.id.tlInvItems);
		long nResult = -1;
		dbBOMTemp _dbBOMTemp = new dbBOMTemp(ProductBOMActivity.this);
		TextView tBarcode = (TextView) trRow.findViewById(R.id.textItemBarcode);
		String _barcode = tBarcode.getText().toString().trim();
		
		TextView txtBar =  (TextView) trRow.findViewById(R.id.textValBarcode);
		TextView txtCode =  (TextView) trRow.findViewById(R.id.textValCode);
		String _bbb = txtBar.getText().toString();
		String _ccc = txtCode.getText().toString();
		if(_ccc.isEmpty()){
			_dbBOMTemp.deleteAllItem(sVal);
			mytable.removeAllViews();
		}else{
			// A result of 0 or more counts as success and removes the row from the table.
			nResult = _dbBOMTemp.deleteItem(_ccc,3);
			_dbBOMTemp.close();
			if(nResult >= 0){
					mytable.removeView(trRow);
					TableLayout tableReresh = (TableLayout) findViewById(R.id.tlInvItems);
					for(int i=0; i <tableReresh.getChildCount() ;i++){
						TableRow check1 = (TableRow) tableReresh.getChildAt(i);
						TextView txtqty = (TextView) check1.findViewById(R.id.textItemNum);
						txtqty.setText(Integer.toString(i+1));
					}
			}
		}
		// The full redraw at the end rebuilds all rows and numbers from staging, whichever branch
		// ran.
		RefreshAllItems();
		
	}
	
	public void onClickItemDetails(View v){

		// The tapped view sits two levels below the row. The row's tag is its 1-based position set
		// by RefreshAllItems.
		TableRow trRow =  (TableRow) v.getParent().getParent();
		int irow = Integer.parseInt(trRow.getTag().toString());
		// Created on the UI thread and stored statically so the static dialog can reach it. The
		// message content is ignored, and any message just redraws the rows.
		mHandlerItemDetails = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				RefreshAllItems();
			}
		};

		TableLayout mytable = (TableLayout) findViewById(R.id.tlInvItems);
		TableRow mytrRow = (TableRow) mytable.getChildAt(irow - 1);
		TextView tBarcode = (TextView) mytrRow.findViewById(R.id.textItemBarcode);
		TextView tItemName = (TextView) mytrRow.findViewById(R.id.textItemName);
		TextView tQty = (TextView) mytrRow.findViewById(R.id.textItemQtyAndPrice);
		TextView tUnit = (TextView) mytrRow.findViewById(R.id.textUnitname);

		String strBarcode = tBarcode.getText().toString().trim();
		String strItemName = tItemName.getText().toString().trim();
		String strUnit = tUnit.getText().toString().trim();
		// This cell holds the formatted quantity, and it becomes the dialog's starting quantity.
		String strQty = String.valueOf(tQty.getText()).trim();


		String _Barcode = "";
		String _Code = "";
		TextView txt_barcode = (TextView) mytrRow.findViewById(R.id.textValBarcode);
		TextView txt_code = (TextView) mytrRow.findViewById(R.id.textValCode);
		_Barcode = txt_barcode.getText().toString().trim();
		_Code = txt_code.getText().toString().trim();

		String _strUnit = "" ;
		double dQty_by_org = 0 , dQty_by_shop = 0 , dQty_by_cuacc = 0;
		String Qty_Org_Status = "" , Qty_Shop_Status = "" , Qty_Cuacc_Status = "" ,
				strType = "" ;
		dbProduct _dbp = new dbProduct(ctx);
		// Stock figures come from the product table by code. When nothing is found, the quantities
		// stay 0 and the statuses stay empty.
		Cursor c = _dbp.getProductByCode(_Code);
		if(c != null){
			c.moveToFirst();
			int nCnt = c.getCount();
			if(nCnt > 0){
				_strUnit = c.getString(c.getColumnIndex("s_gprod_unitm"));
				dQty_by_org = c.getDouble(c.getColumnIndex("gprod_qty_by_org"));
				dQty_by_shop = c.getDouble(c.getColumnIndex("gprod_qty_by_shop"));
				dQty_by_cuacc = c.getDouble(c.getColumnIndex("gprod_qty_by_cuacc"));

				Qty_Org_Status = c.getString(c.getColumnIndex("gprod_qty_org_status"));
				Qty_Shop_Status = c.getString(c.getColumnIndex("gprod_qty_shop_status"));
				Qty_Cuacc_Status = c.getString(c.getColumnIndex("gprod_qty_cuacc_status"));

				strType = c.getString(c.getColumnIndex("s_gprod_type"));
				// Null statuses become empty strings so the dialog's isEmpty checks can decide
				// which status icons to show.
				if(Qty_Org_Status == null) {Qty_Org_Status = "";}
				if(Qty_Shop_Status == null) {Qty_Shop_Status = "";}
				if(Qty_Cuacc_Status == null) {Qty_Cuacc_Status = "";}
			}
			c.close();
		}
		_dbp.close();

		Bundle bundle = new Bundle();
		bundle.putString("barcode", _Barcode);
		bundle.putString("pdname",strItemName);
		// The price comes from the row's price cell; the price field is hidden in the dialog. The quantity
		// text comes from the row's quantity-and-price cell.
		bundle.putString("price", ((TextView) mytrRow.findViewById(R.id.textItemPrice)).getText().toString().trim());
		bundle.putString("qty",strQty);
		bundle.putString("unit",strUnit);
		bundle.putString("code",_Code);
		bundle.putString("stock_unit",_strUnit);
		// The stock quantities are sent as text formatted with mode 1.
		bundle.putString("stock_org_qty",CsgProviderHelper.Format(1, dQty_by_org));
		bundle.putString("stock_shop_qty",CsgProviderHelper.Format(1, dQty_by_shop));
		bundle.putString("stock_user_qty",CsgProviderHelper.Format(1, dQty_by_cuacc));
		bundle.putString("stock_org_status",Qty_Org_Status);
		bundle.putString("stock_shop_status",Qty_Shop_Status);
		bundle.putString("stock_user_status",Qty_Cuacc_Status);
		bundle.putString("type_prod",strType);

		getItemDetailsDialog(bundle);
	}

		/**
		 * Removes any fragment tagged "dialog" in the same transaction as the new show, so only
		 * one details dialog exists. The back stack entry lets back close it.
		 */
		private void getItemDetailsDialog(Bundle bundle){
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			Fragment prev = getFragmentManager().findFragmentByTag("dialog");
			if (prev != null) {
				ft.remove(prev);
			}
			ft.addToBackStack(null);		
			ItemDetailsDialog newFragment = 
					ItemDetailsDialog.newInstance(1, android.R.style.Theme_Holo_Light_Dialog,bundle);
			newFragment.show(ft, "dialog");
	   }

	/**
	 * iSCAN is set before the scanner starts so onActivityResult treats the result as a scan.
	 */
	public void onClickScanProdBarcode(View v) {
		iSCAN = SCAN_BARCODE;
		ScanProdBarcode();
	}

	public void ScanProdBarcode() {
		// SCAN_BARCODE is also assigned to iSCAN here and passed as the request code.
		BarcodeLibZxing.onScan(this, iSCAN = SCAN_BARCODE, false);
	}

	/**
	 * Opens the store listing for the ZXing scanner app with a VIEW intent.
	 */
	private void InstallZXingFromPlayStore() {
		startActivity(new Intent("android.intent.action.VIEW",
				Uri.parse("market://details?id=com.google.zxing.client.android")));
	}
		
	/**
	 * Dialog that edits one staged row. It reads the row from its argument bundle, writes the
	 * edited quantity back to dbBOMTemp under the outer sVal, and signals the activity through
	 * mHandlerItemDetails. It also holds the content-provider lookup, which fills the form when it
	 * succeeds.
	 */
	public static class ItemDetailsDialog extends myDialogFragment{
		EditText edtBarcode,edtProdName,edtPrice,edtQty,edtUnit,edtCode ;
		String sSelectUm = "";
		String sUnitCode = "";
		/**
		 * True from onCreateView until a button is pressed. The lookup's polling checks it to
		 * decide whether to fill the form or to stop.
		 */
		boolean boolDialogOpen = false;
		/**
		 * Request id sent with the lookup and sent again when polling, so each result request
		 * names the same lookup.
		 */
		String strQuestForGProduct = null;
		
		LinearLayout llOrgStock,llShopStock,llUserStock
		,llRequestGProduct;
		TextView 
		txtOrgStockQty, txtUserStockQty, txtShopStockQty, 
		txtOrgStockUnit, txtUserStockUnit, txtShopStockUnit, txtCountDown, txtErrorMsg;
		ImageView imgOrgStockStatus, imgUserStockStatus, imgShopStockStatus, imgRefreshGProduct, imgRefreshGPerson;
		ProgressBar gProdProgressBar;
		View rootView;
		
		String strBarcodeForSearch;
		
		/**
		 * The caller's bundle itself becomes the arguments. iStyle and iTheme are set on the
		 * class, not on this instance.
		 */
		static ItemDetailsDialog newInstance(int num,int style,Bundle bundle) {
	    	ItemDetailsDialog f = new ItemDetailsDialog();
	        Bundle args = bundle;
	        ItemDetailsDialog.iStyle = num;
	        ItemDetailsDialog.iTheme = style;
	        f.setArguments(args);
	        return f;
	    }

	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                             Bundle savedInstanceState) {
	        super.onCreateView(inflater, container, savedInstanceState);
	        rootView = inflater.inflate(R.layout.frag_dialog_itemdetail,container, false);
	        boolDialogOpen = true;
	        String strItemName = "";
	        String strPrice = "";
	        String strQty = "";
			String _Code = "" ;
			String _strStock_Qty_Org , _strStock_Qty_Shop, _strStock_Qty_cuacc,
			_strStock_Status_Qty_Org, _strStock_Status_Qty_Shop, _strStock_Status_Qty_cuacc,
			_strStock_unitm,_strType = "";
			Bundle bundle = getArguments();
			
			// Without arguments the dialog is dismissed, but the rest of the method still runs
			// with empty values.
			if(bundle == null){
				dismiss();
				strBarcodeForSearch = "";
				boolDialogOpen = false;
				_strType ="";
				strItemName = "";
				strPrice = "";
				strQty = "";
				_Code = "";
				 _strStock_Qty_Org = "";
				 _strStock_Qty_Shop = "";
				 _strStock_Qty_cuacc= "";
				 _strStock_Status_Qty_Org= "";
				 _strStock_Status_Qty_Shop= "";
				 _strStock_Status_Qty_cuacc= "";
				 _strStock_unitm= "";
			}else{
				 strBarcodeForSearch = bundle.getString("barcode");
				 strItemName = bundle.getString("pdname");
				 strPrice = bundle.getString("price");
				 strQty = bundle.getString("qty");
				 sSelectUm = bundle.getString("unit");
				 _Code = bundle.getString("code");
				 _strStock_Qty_Org = bundle.getString("stock_org_qty");
				 _strStock_Qty_Shop = bundle.getString("stock_shop_qty");
				 _strStock_Qty_cuacc = bundle.getString("stock_user_qty");
				 _strStock_Status_Qty_Org = bundle.getString("stock_org_status");
				 _strStock_Status_Qty_Shop = bundle.getString("stock_shop_status");
				 _strStock_Status_Qty_cuacc = bundle.getString("stock_user_status");
				_strStock_unitm = bundle.getString("stock_unit");
             	_strType = bundle.getString("type_prod");
				
				_Code.isEmpty();
			}
	        
			getDialog().setTitle("Item details");
			// Touching outside does not close the dialog, so only its two buttons end it.
			getDialog().setCanceledOnTouchOutside(false);
	        
			// The window wraps its content and is centered horizontally.
			android.view.WindowManager.LayoutParams param = getDialog().getWindow().getAttributes();
			param.width = WindowManager.LayoutParams.WRAP_CONTENT;
			param.height = WindowManager.LayoutParams.WRAP_CONTENT;
		    param.gravity = Gravity.CENTER_HORIZONTAL; 
		    getDialog().getWindow().setAttributes(param);
		    
		    edtBarcode = (EditText) rootView.findViewById(R.id.editBarcode);
			edtProdName = (EditText) rootView.findViewById(R.id.editName);
			edtPrice = (EditText) rootView.findViewById(R.id.editPrice);
			edtQty = (EditText) rootView.findViewById(R.id.editQty);
			edtUnit = (EditText) rootView.findViewById(R.id.editTextUnitM);
			edtCode = (EditText) rootView.findViewById(R.id.editCode);

			edtPrice.setVisibility(View.GONE);
			llRequestGProduct = (LinearLayout) rootView.findViewById(R.id.llRequestGProduct);
			gProdProgressBar = (ProgressBar) rootView.findViewById(R.id.progressWebConnect);
			imgRefreshGProduct = (ImageView) rootView.findViewById(R.id.imageRefreshGProduct);

			txtOrgStockQty = (TextView) rootView.findViewById(R.id.txtOrgStockQty);
			txtShopStockQty= (TextView) rootView.findViewById(R.id.txtShopStockQty);
			txtUserStockQty= (TextView) rootView.findViewById(R.id.txtUserStockQty);

			txtOrgStockUnit= (TextView) rootView.findViewById(R.id.txtOrgStockUnit);
			txtShopStockUnit= (TextView) rootView.findViewById(R.id.txtShopStockUnit);
			txtUserStockUnit= (TextView) rootView.findViewById(R.id.txtUserStockUnit);

			imgOrgStockStatus= (ImageView) rootView.findViewById(R.id.imgQtyOrgStatus);
			imgShopStockStatus= (ImageView) rootView.findViewById(R.id.imgQtyShopStatus);
			imgUserStockStatus= (ImageView) rootView.findViewById(R.id.imgQtyCuaccStatus);


			llOrgStock= (LinearLayout) rootView.findViewById(R.id.llOrgStock);
			llShopStock= (LinearLayout) rootView.findViewById(R.id.llShopStock);
			llUserStock= (LinearLayout) rootView.findViewById(R.id.llUserStock);

			txtCountDown= (TextView) rootView.findViewById(R.id.textCountDown);
			txtErrorMsg= (TextView) rootView.findViewById(R.id.textErrorMsg);

			edtBarcode.setText(strBarcodeForSearch);
			edtCode.setText(_Code);
			edtUnit.setText(sSelectUm);
			edtProdName.setText(strItemName);
			edtPrice.setText(strPrice);
			edtQty.setText(strQty);

	        txtOrgStockQty.setText(_strStock_Qty_Org);
	        txtShopStockQty.setText(_strStock_Qty_Shop);
	        txtUserStockQty.setText(_strStock_Qty_cuacc);

        	txtOrgStockUnit.setText(_strStock_unitm);
        	txtShopStockUnit.setText(_strStock_unitm);
        	txtUserStockUnit.setText(_strStock_unitm);

	      	if(_strStock_Status_Qty_Org == null){ _strStock_Status_Qty_Org = "";}
	      	if(_strStock_Status_Qty_Shop == null){ _strStock_Status_Qty_Shop = "";}
	      	if(_strStock_Status_Qty_cuacc == null){ _strStock_Status_Qty_cuacc = "";}

	        // Each status icon is made visible only when its status text is non-empty. Otherwise
	        // the layout's default visibility stays.
	        if(!_strStock_Status_Qty_Org.isEmpty()){
	        	imgOrgStockStatus.setVisibility(View.VISIBLE);
	        } if(!_strStock_Status_Qty_cuacc.isEmpty()){
	        	imgUserStockStatus.setVisibility(View.VISIBLE);
	        	
			} if (!_strStock_Status_Qty_Shop.isEmpty()) {
				imgShopStockStatus.setVisibility(View.VISIBLE);
			}


			if(_strType == null){_strType = "";}


			// Type "3", or no type at all, hides the three stock sections.
			if(_strType.equalsIgnoreCase("3") || (_strType.isEmpty())){
				llOrgStock.setVisibility(View.GONE);
				llShopStock.setVisibility(View.GONE);
				llUserStock.setVisibility(View.GONE);
			}



			
			dbProduct _dbProduct = new dbProduct(getActivity());
			edtBarcode.addTextChangedListener(new TextWatcher_Code(edtBarcode,14,false));
			edtPrice.addTextChangedListener(new TextWatcher_Number(edtPrice,
					_Global.getPriceFrontDigit(),_Global.getPriceDecimalDigit(),null));
			edtQty.addTextChangedListener(new TextWatcher_Number(edtQty,
					_Global.getPriceFrontDigit(),_Global.getPriceFrontDigit(),null));



			// An empty barcode puts focus on the barcode field. Otherwise focus goes to the price
			// field.
			if(strBarcodeForSearch.isEmpty()){ edtBarcode.requestFocus();}
			else{ edtPrice.requestFocus();}


			
			TextView textDialogButtonYes = (TextView) rootView.findViewById(R.id.textDialogButtonYes);
			textDialogButtonYes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				// The barcode and name are trimmed. The price, quantity, unit and code are taken
				// as typed.
				String strbar = edtBarcode.getText().toString().trim();
				String strpdName = edtProdName.getText().toString().trim();
				String strpice_buy = edtPrice.getText().toString();
				String strQty = edtQty.getText().toString();
				String strUnit = edtUnit.getText().toString();
				String strCode = edtCode.getText().toString();


				Number number1 = 0;
				Number number2 = 0;
                double nprice = 0 , nQty = 0;				
				try {
					// Price and quantity are parsed in one try block. If the price fails, the
					// quantity stays 0 and the save is refused even when a quantity was typed.
					number1 = NumberFormat.getNumberInstance(Locale.getDefault()).parse(strpice_buy);
					number2 = NumberFormat.getNumberInstance(Locale.getDefault()).parse(strQty);
				} catch (ParseException e) {
					e.printStackTrace();
				}
												
		      	nprice = Double.parseDouble(number1.toString());
		      	nQty = Double.parseDouble(number2.toString());

		      	// The save is refused when the quantity is not above zero, and this includes
		      	// quantity text that could not be parsed. The price is saved with 2 decimals.
		      	if(nQty <= 0){
					Toast.makeText(ctx, "Please Fill Qty More Than 0", Toast.LENGTH_SHORT).show();
					return;
				}
		      	dbBOMTemp _dbBOMTemp = new dbBOMTemp(ctx);
		      	
 				ContentValues values = new ContentValues();
 				values.put("s_bom_head_barcode", sVal);
 				values.put("s_bom_item_barcode", strbar);
 				values.put("s_bom_item_code", strCode);
 				values.put("s_bom_item_name", strpdName);
 				// The quantity is stored as a double here, while the cost is stored as text with 2
 				// decimals: 12.5 becomes "12.50".
 				values.put("s_bom_item_qty", nQty);
 				values.put("s_bom_item_cost", String.format("%.2f", nprice));
				values.put("s_prod_unit", strUnit);
 				
 				// The staged row is updated by its code with the new quantity, using lookup type
 				// 3.
 				_dbBOMTemp.addItemUpdate(strCode, nQty, values,3);
		      	
		      	_dbBOMTemp.close();

		      	
		      	Bundle bundle = new Bundle();
				bundle.putString("barcode", strbar);
				bundle.putString("code", strCode);
				bundle.putString("pdname",strpdName);
				bundle.putString("price", strpice_buy);
				bundle.putString("qty",strQty);
				bundle.putString("unit",strUnit);

				Message msg = new Message();
				msg.obj = bundle;
				// This handler exists because the dialog is opened only from onClickItemDetails.
				// Its message redraws the activity's rows before the dialog closes.
				ProductBOMActivity.mHandlerItemDetails.sendMessage(msg);
		      	boolDialogOpen = false;
				dismiss();
				
			}
		});
			
		TextView textDialogButtonNo = (TextView) rootView.findViewById(R.id.textDialogButtonNo);
		textDialogButtonNo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Cancel closes the dialog without touching staging.
					boolDialogOpen = false;
					dismiss();		
			}
		});

			// When the code matches a product in the product table, the barcode, code, unit and
			// name fields are locked. Only the quantity can then be edited.
			if(bundle != null){
				dbProduct _dbProd = new dbProduct(ctx);
			    Cursor cursor = _dbProd.getProd(_Code,3);
			    if(cursor != null){
			    	if(cursor.getCount() > 0){
			    		edtBarcode.setEnabled(false);
						edtCode.setEnabled(false);
			    		edtUnit.setEnabled(false);
			    		edtProdName.setEnabled(false);
					}
				}
			}

	        return rootView;
	    }
			
		
			
		/**
		 * Finds the views again from rootView and blanks the name, price, quantity and unit. The
		 * barcode and code are kept. The lookup calls this when no product data comes back.
		 */
		public void clearItem(){
			edtProdName = (EditText) rootView.findViewById(R.id.editName);
			edtPrice = (EditText) rootView.findViewById(R.id.editPrice);
			edtQty = (EditText) rootView.findViewById(R.id.editQty);
			edtUnit = (EditText) rootView.findViewById(R.id.editTextUnitM);

			edtProdName.setText("");
			edtPrice.setText("");
			edtQty.setText("");
			edtUnit.setText("");
		}

		/**
		 * Set on entry to RequestGProduct, which returns false straight away while it is set. The
		 * result handling clears it on its error, not-found, success and timeout paths.
		 */
		boolean reqLitecall = false;
		/**
		 * Submits a lookup for strBarcodeForSearch through the content provider, then polls for
		 * the result on the main looper. Returns true once the request call returns without
		 * throwing. Returns false when a lookup is already running, the secure key is empty, or
		 * the call throws.
		 */
		boolean RequestGProduct(){
			if(reqLitecall == true){
				return false;
			} else {
				reqLitecall = true;
			}
			String secureKey = CsgProviderHelper.getSecureKey();
			if(secureKey.isEmpty()) {
				reqLitecall = false;
				return false;
			}
			Bundle bundleUpload = new Bundle();
			// A new request id is made for each lookup. The polling call sends it back to ask for
			// this lookup's result.
			strQuestForGProduct = _Global.getGID("request");
			bundleUpload.putString("package_name", _Global.getPackageName());
			bundleUpload.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
			bundleUpload.putString("s_quest_num", strQuestForGProduct);
			bundleUpload.putString("s_priority", "000");
			bundleUpload.putString("s_common_tabname", "gprod");
			bundleUpload.putString("s_g_product_barcode", strBarcodeForSearch);
			bundleUpload.putString("s_cuacc", _Global.getUserEmail());
			bundleUpload.putString("s_orgcode", _Global.getOrgCode());
			bundleUpload.putString("s_function", "s_g_product_barcode");
			
			String strUri = "content://com.solverex.csgaccount.contentprovider/";
			final Uri uri = Uri.parse(strUri + "REQ_LOOKUP_LITE_CALL");
			
			try{
				// A null reply shows the server-error text and clears the busy flag without
				// polling.
				Bundle bundleDownLoadReq = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_CALL", secureKey, bundleUpload);
				if(bundleDownLoadReq == null){
					gProdProgressBar.setVisibility(View.GONE);
					imgRefreshGProduct.setVisibility(View.VISIBLE);
					txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
					reqLitecall = false;
				} else {
					// The start time of the polling loop, used for the countdown and the timeout.
					final long lStartTimeLoop = System.currentTimeMillis();
					final Handler handler = new Handler(Looper.getMainLooper());
					// The runnable runs on the main thread, so its provider call and view updates
					// also run there.
					handler.post (new Runnable() {
						@Override public void run() {
							final String secureKey = CsgProviderHelper.getSecureKey();
							Bundle bundle = new Bundle();
							bundle.putString("s_quest_num", strQuestForGProduct);
							bundle.putString("s_cuacc", _Global.getUserEmail());

					    	String strUri = "content://com.solverex.csgaccount.contentprovider/";
					    	final Uri uri = Uri.parse(strUri + "REQ_LOOKUP_LITE_RESULT");
					    	Bundle _bundle = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_RESULT", secureKey, bundle);
							if(_bundle == null){
								gProdProgressBar.setVisibility(View.GONE);
								imgRefreshGProduct.setVisibility(View.VISIBLE);
								txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
								reqLitecall = false;
							} else {
								// Result code 8 shows not-found messages, 0 handles the data, and
								// -3 keeps polling. The flag is not cleared here for other codes.
								int iResultCode = _bundle.getInt("iResult");
								if(iResultCode == 8){ 
									Toast.makeText(ctx, "Lookup GProduct not found...", Toast.LENGTH_LONG).show();
									gProdProgressBar.setVisibility(View.GONE);
									txtCountDown.setVisibility(View.GONE);
									imgRefreshGProduct.setVisibility(View.VISIBLE);
									txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));
									reqLitecall = false;
								} else if(iResultCode == 0){
									gProdProgressBar.setVisibility(View.GONE);
									imgRefreshGProduct.setVisibility(View.VISIBLE);
									txtCountDown.setVisibility(View.GONE);
									txtErrorMsg.setText(getResources().getString(R.string.respond_ok));

					        		String _strQuestId = _bundle.getString("s_quest_num");
					        		String _strBarcode = _bundle.getString("s_g_product_barcode");
					        		String sJsListData = _bundle.getString("ja_list_data");
									if(sJsListData == null) {
										txtCountDown.setVisibility(View.GONE);
										txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
										reqLitecall = false;
										return ;
									}
					        		// A reply for a different barcode is rejected, and the lookup
					        		// panel stays visible.
					        		if(!strBarcodeForSearch.equalsIgnoreCase(_strBarcode)) {
										txtCountDown.setVisibility(View.GONE);
										llRequestGProduct.setVisibility(View.VISIBLE);
										txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(b)");
										reqLitecall = false;
					        			return ;
					        		}
					        		
					        		// An empty JSON list counts as not found and blanks the form.
					        		if(sJsListData.equalsIgnoreCase("[]")){
										gProdProgressBar.setVisibility(View.GONE);
										imgRefreshGProduct.setVisibility(View.VISIBLE);
										txtCountDown.setVisibility(View.GONE);
										txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
										clearItem();
										reqLitecall = false;
										return;
									}
					        		
					        		ContentValues val = new ContentValues();
					        		JSONArray jaResult = null;
					        		JSONObject jsonObj = null;
					        		try {
										// Only the first array element is used. Its
										// _plain_app_upload_field value is itself JSON text and is
										// parsed again, and only the object under its first key
										// becomes ContentValues. A JSON error leaves val empty,
										// which leads to the not-found path below.
										jaResult = new JSONArray(sJsListData);
						        		jsonObj = jaResult.getJSONObject(0);
						        		int iLength = jaResult.length();
						        		if(iLength > 0) {
							        		jsonObj = new JSONObject((String) jsonObj.get("_plain_app_upload_field"));
							        		Iterator<?> keys = jsonObj.keys();
							        		if(keys.hasNext()){
							        			String strPid = (String) keys.next();		        			
							        			JSONObject json_upload_field = (JSONObject) jsonObj.get(strPid);
								        		
							        			CsgProviderHelper cph = new CsgProviderHelper();
							        			val = cph.toContentValues(json_upload_field);
							        		}
						        		}
									} catch (JSONException e) {
										e.printStackTrace();
									}
					        		if(val.size() == 0){ 
										gProdProgressBar.setVisibility(View.GONE);
										imgRefreshGProduct.setVisibility(View.VISIBLE);
										txtCountDown.setVisibility(View.GONE);
										txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
										clearItem();
										reqLitecall = false;
						        		return ; 
					        		}

					        		ContentValues values = new ContentValues();
					        		dbProduct _dbProduct = new dbProduct(ctx);
									// With the dialog still open, the form is filled with the
									// name, cost price and purchase unit, and the quantity is set
									// to "1".
									if(boolDialogOpen == true){
										llRequestGProduct.setVisibility(View.GONE);

										edtBarcode = (EditText) rootView.findViewById(R.id.editBarcode);
										edtProdName = (EditText) rootView.findViewById(R.id.editName);
										edtPrice = (EditText) rootView.findViewById(R.id.editPrice);
										edtQty = (EditText) rootView.findViewById(R.id.editQty);
										edtUnit = (EditText) rootView.findViewById(R.id.editTextUnitM);

										edtProdName.setText(val.getAsString("s_gprod_name"));
										edtPrice.setText(val.getAsString("s_gprod_cost_price"));
										edtUnit.setText(val.getAsString("s_gprod_umpurch"));
										edtQty.setText("1");

									}else {

										String _barcode = val.getAsString(_strBarcode);
										String _gprod_name = val.getAsString("gprod_name");
										String _gprod_cost_price = val.getAsString("s_gprod_cost_price");
										sSelectUm = val.getAsString("gprod_unitm");
										String _strQty = edtQty.getText().toString();
                                       	Number number1 = 0 , number2 = 0;
										double nPriceNew = 0 , _dQty = 0;

										// As elsewhere, a failed cost parse skips the quantity
										// parse, so the quantity stays 0 and the quantity check
										// fails.
										try {
											number1 = NumberFormat.getNumberInstance(Locale.getDefault()).parse(_gprod_cost_price);
											number2 = NumberFormat.getNumberInstance(Locale.getDefault()).parse(_strQty);
										} catch (ParseException e) {
											e.printStackTrace();
										}

										nPriceNew = Double.parseDouble(number1.toString());
										_dQty = Double.parseDouble(number2.toString());


										if(_barcode.isEmpty()){
											Toast.makeText(ctx, "Please Fill Barcode", Toast.LENGTH_SHORT).show();
											edtBarcode.requestFocus();
										}
										else if(_gprod_name.isEmpty()) {
											Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
											edtProdName.requestFocus();
										}
										else if(_dQty <= 0) {
											Toast.makeText(ctx, "Please Fill Qty More Than 0", Toast.LENGTH_SHORT).show();
											edtQty.requestFocus();
										}
										else if(sSelectUm.isEmpty()) {
											Toast.makeText(ctx, "Please Fill Unit", Toast.LENGTH_SHORT).show();
											edtUnit.requestFocus();
										}
										else{

											dbBUYTemp _dbPosTemp = new dbBUYTemp(getActivity().getApplicationContext());
											_dbPosTemp.AddPosItem(_barcode, _gprod_name, 2, _dQty , nPriceNew, sUnitCode, sSelectUm, null);

											_dbProduct.UpdateQtyAndPrice1(_barcode, "", sUnitCode, sSelectUm, _gprod_name, nPriceNew, 0.0);

										}																		
									}
									reqLitecall = false;
								} else if(iResultCode == -3) {
									if(boolDialogOpen == true){
										// For example, with a 30-second timeout and 12,400 ms
										// elapsed, 30 − 12 = 18 is shown and the runnable is
										// posted again one second later.
										long elapsedTime_TimeoutCountDown = System.currentTimeMillis() - lStartTimeLoop;
										if(elapsedTime_TimeoutCountDown < _Global.intGCM_Timeout*1000) {
											int remainSec = _Global.intGCM_Timeout - (int)(elapsedTime_TimeoutCountDown/1000);
											txtCountDown.setText(String.valueOf(remainSec).trim());
											txtCountDown.setVisibility(View.VISIBLE);
											handler.postDelayed(this, 1*1000);
										} else {
											gProdProgressBar.setVisibility(View.GONE);
											imgRefreshGProduct.setVisibility(View.VISIBLE);
											txtCountDown.setVisibility(View.GONE);
											txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
											// After a timeout, the shared timeout grows by
											// intGCM_UP while it is below intGCM_MaxTimeout, so
											// the next lookup waits longer.
											if(_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
												_Global.intGCM_Timeout = _Global.intGCM_Timeout + _Global.intGCM_UP;
											}
											reqLitecall = false;
										}
									} else {
										// Once the dialog has closed, polling stops and the flag
										// is cleared.
										reqLitecall = false;
									}
								}
							}
						}
					});
				}           
			} catch (Exception e) {
				// Only exceptions from the submit call are caught here. The runnable runs later,
				// outside this try block.
				reqLitecall = false;
				return false;
			} 
			return true;
		} 
	
	}
	
}
