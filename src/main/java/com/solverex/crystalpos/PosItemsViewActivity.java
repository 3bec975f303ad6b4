/*
 * Shows a point-of-sale sales report in three tables: per-item sales between a start and an end
 * date, a totals row for one chosen day, and a grand-total row over all sales. Three date labels
 * each open a date picker. The start and end pickers rebuild only the item table through
 * RefreshReport, and the footer picker rebuilds only the totals table through RefreshReportTotal,
 * which adds the day's row and then the grand-total row. Each rebuild clears the table's
 * TableRows, queries dbPOS for a cursor, inflates one row layout per record and closes the cursor.
 * The print menu item saves a JPEG snapshot of the print area, lets the user pick a file and hands
 * its URI and MIME type to PrintDialogActivity.
 */
package com.solverex.crystalpos;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

@SuppressWarnings("deprecation")
public class PosItemsViewActivity extends AppCompatActivity {
	Context ctx;
	/**
	 * All three pickers share these date fields. Each click resets them to today before the dialog
	 * opens, so a picker always starts on the current date, never on the last selection.
	 */
	int mYear;
	int mMonth;
	int mDay;
	double dTotalEarnAmt = 0;
	double dTotalEarnAmtV = 0;
	/**
	 * Start and end of the item report period, in the database date format. The pickers set them
	 * through the display format.
	 */
	String DbDateStart = _Global.getDateStart();
	/**
	 * Unlike the two fields around it, this holds the footer date in the display (input) format.
	 * It is shown as it is and is converted to the database format only inside RefreshReportTotal.
	 */
	String DbDateCurrent = _Global.CurrentInputDate(0);
	String DbDateEnd = _Global.getDateEnd();
	/**
	 * Request code for the file chooser. onActivityResult acts only on results that carry it.
	 */
	private static final int SELECT_FILE = 2;
	/**
	 * Assigned from the chooser result and read by printDoc, so printDoc must run only after it is
	 * set.
	 */
	Uri uriDoc;
	String strDocTitle = "";
	/**
	 * Sent as the MIME type with the file the user picks for printing when that file's real type
	 * cannot be resolved.
	 */
	String strMimeType = "application/jpg";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
    	CsgProviderHelper.getDefaultUser(this);
    	
		setContentView(R.layout.activity_pos_items_view);
		
		// getSupportActionBar returns null when the theme provides no action bar, so this
		// activity's theme must supply one or the next line throws.
		ActionBar actionBar=getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		ctx=this;
		final TextView txtCuacc=(TextView)findViewById(R.id.txtCuacc);
		final TextView txtOrg=(TextView)findViewById(R.id.txtORG);
		
		txtCuacc.setText(_Global.getUserEmail());
		txtOrg.setText(_Global.getOrgCode());

		// Both tables are first filled from the field defaults, before any picker has run.
		RefreshReport();
		RefreshReportTotal();

		TextView txtDateStart=(TextView)findViewById(R.id.txtDateStart);
		txtDateStart.setText(_Global.toInputDateFormat(DbDateStart, null, null));
		txtDateStart.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View common) {
	            Calendar c = Calendar.getInstance();
	            mYear = c.get(Calendar.YEAR);
	            mMonth = c.get(Calendar.MONTH);
	            mDay = c.get(Calendar.DAY_OF_MONTH);	            
	            // The dialog opens on today's date, not on the current DbDateStart.
	            DatePickerDialog datePickerDialog = new DatePickerDialog(ctx, datePickerListener, mYear, mMonth, mDay);
	            datePickerDialog.show();
	        }
	        // Each click listener keeps its own OnDateSetListener, which is how the three pickers
	        // write to different fields.
	        private DatePickerDialog.OnDateSetListener datePickerListener 
            = new DatePickerDialog.OnDateSetListener() {

		        // when dialog box is closed, below method will be called.
				public void onDateSet(DatePicker view, int selectedYear,
						int selectedMonth, int selectedDay) {
		    	    Calendar time = Calendar.getInstance();
		    	    // DatePicker months are zero-based like Calendar.MONTH, so the value goes in
		    	    // unchanged: 5 March arrives as selectedMonth 2. The time of day stays that of
		    	    // the moment of selection.
		    	    time.set(Calendar.YEAR, selectedYear);
		    	    time.set(Calendar.MONTH, selectedMonth);
		    	    time.set(Calendar.DAY_OF_MONTH, selectedDay);
		    		Date date = time.getTime();
		    		
		    		String InputDate = _Global.toInputDateFormat(date, null, null);	
		    		// The database value is derived from the display string, not from the Date, so
		    		// any change to the display format also reaches the query date.
		    		DbDateStart = _Global.toDbDateFormat(InputDate, null, null);
		    		txtDateStart.setText(InputDate);
		    		
		    		// Only the item table is rebuilt. The totals table keeps its footer date.
		    		RefreshReport();

		    		mDay = selectedDay;
					mMonth = selectedMonth;
					mYear = selectedYear;

				}
		    };	
	    });			
		
		TextView txtDateEnd=(TextView)findViewById(R.id.txtDateEnd);
		txtDateEnd.setText(_Global.toInputDateFormat(DbDateEnd, null, null));
		txtDateEnd.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View common) {
	            Calendar c = Calendar.getInstance();
	            mYear = c.get(Calendar.YEAR);
	            mMonth = c.get(Calendar.MONTH);
	            mDay = c.get(Calendar.DAY_OF_MONTH);	            
	            DatePickerDialog datePickerDialog = new DatePickerDialog(ctx, datePickerListener, mYear, mMonth, mDay);
	            datePickerDialog.show();
	        }
	        private DatePickerDialog.OnDateSetListener datePickerListener 
             = new DatePickerDialog.OnDateSetListener() {

		        // when dialog box is closed, below method will be called.
				public void onDateSet(DatePicker view, int selectedYear,
						int selectedMonth, int selectedDay) {
		    	    Calendar time = Calendar.getInstance();
		    	    time.set(Calendar.YEAR, selectedYear);
		    	    time.set(Calendar.MONTH, selectedMonth);
		    	    time.set(Calendar.DAY_OF_MONTH, selectedDay);
		    		Date date = time.getTime();
		    		
		    		String InputDate = _Global.toInputDateFormat(date, null, null);	
		    		// The same round trip as the start date, this time into DbDateEnd.
		    		DbDateEnd = _Global.toDbDateFormat(InputDate, null, null);
		    		txtDateEnd.setText(InputDate);
		    		
		    		RefreshReport();

		    		mDay = selectedDay;
					mMonth = selectedMonth;
					mYear = selectedYear;
				}
		    };	
	    });			
		
		TextView txtDateFoot=(TextView)findViewById(R.id.txtDateFoot);
		txtDateFoot.setText(DbDateCurrent);
		txtDateFoot.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View common) {
	            Calendar c = Calendar.getInstance();
	            mYear = c.get(Calendar.YEAR);
	            mMonth = c.get(Calendar.MONTH);
	            mDay = c.get(Calendar.DAY_OF_MONTH);
	            
	            
	            DatePickerDialog datePickerCurrent = new DatePickerDialog(ctx, datePickerListener, mYear, mMonth, mDay);
	            datePickerCurrent.show();
	        }
	        private DatePickerDialog.OnDateSetListener datePickerListener 
            = new DatePickerDialog.OnDateSetListener() {

		        // when dialog box is closed, below method will be called.
				public void onDateSet(DatePicker view, int selectedYear,
						int selectedMonth, int selectedDay) {
		    	    Calendar time = Calendar.getInstance();
		    	    time.set(Calendar.YEAR, selectedYear);
		    	    time.set(Calendar.MONTH, selectedMonth);
		    	    time.set(Calendar.DAY_OF_MONTH, selectedDay);
		    		Date date = time.getTime();
		    		
		    		String InputDate = _Global.toInputDateFormat(date, null, null);	
		    		// The footer keeps the display string. RefreshReportTotal converts it when it
		    		// queries.
		    		DbDateCurrent = InputDate;
		    		txtDateFoot.setText(InputDate);
		    		
		    		// Rebuilds the day's totals and the grand total and leaves the item table as
		    		// it is.
		    		RefreshReportTotal();
		    		
		    		mDay = selectedDay;
					mMonth = selectedMonth;
					mYear = selectedYear;
				}
		    };	
	    });	
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	    super.onWindowFocusChanged(hasFocus);   
	}
	
	/**
	 * Clears the item table and refills it for the current start and end dates.
	 */
	private void RefreshReport() {
		final TableLayout tl=(TableLayout)findViewById(R.id.tlReport);
		
		View v;
	    int len = tl.getChildCount();
	    // The table holds no header row, so every row is removed from the table.
	    for(int i=len-1; i>=0; i--){
	    	v = tl.getChildAt(i); 
	    	// Children that are not TableRows stay in the table.
	    	if(v instanceof TableRow) tl.removeView(v);
	    }
	    
	    LoadDataFromDate(DbDateStart,DbDateEnd);
	}

	/**
	 * Builds one TableRow per cursor record and numbers the rows from 1 in cursor order. When the
	 * query yields no records, nothing is added.
	 */
	private void LoadDataFromDate(String dateStart, String dateEnd) {
		dTotalEarnAmt = 0;
		dTotalEarnAmtV = 0;
		int Count1 = 0;
		dbPOS dbPOS = new dbPOS(this);
		dbProduct dbProduct = new dbProduct(this);
		String  seq,
			s_pos_item_barcode,
			s_pos_item_name;
		double
			s_pos_item_qty,
			s_pos_item_price,
			s_pos_item_amt,
			amtV,
			i_item_total;
		
		// Each record is one item in the period, read by its column alias.
		Cursor dataRefCur = dbPOS.getPosReportItems(dateStart, dateEnd);

		if( dataRefCur != null) {
			// A null cursor leaves the count at 0, so no rows are built and the table stays
			// empty.
			Count1 =dataRefCur.getCount(); // Count the candidates for determining if the loop shall be processed
			dataRefCur.moveToFirst();
		}
		if(Count1 > 0) {
			LayoutInflater mInflater =getLayoutInflater();
			TableLayout tl=(TableLayout)findViewById(R.id.tlReport);
			TableRow tr = null;
			for (int i = 0; i < Count1; i++) {
				// The displayed number is the 1-based loop index and does not depend on any tag.
				seq= String.valueOf(i+1);
				s_pos_item_barcode = (dataRefCur.getString(dataRefCur.getColumnIndex("s_pos_item_barcode")));
				s_pos_item_name = (dataRefCur.getString(dataRefCur.getColumnIndex("s_pos_item_name")));
				s_pos_item_qty = (dataRefCur.getDouble(dataRefCur.getColumnIndex("TotalQtyItem")));
				s_pos_item_price = (dataRefCur.getDouble(dataRefCur.getColumnIndex("s_pos_item_price")));
				s_pos_item_amt = (dataRefCur.getDouble(dataRefCur.getColumnIndex("TotalPriceItem")));
				// The VAT as the sales stored it (dbPOS.SQL_ITEM_VAT); only VAT not included in
				// the price is added to the row total.
				amtV = dataRefCur.getDouble(dataRefCur.getColumnIndex("TotalVat"));
				// Example: TotalPriceItem 100 and TotalVatOut 12 give a row total of 112, while
				// the VAT column shows TotalVat.
				i_item_total = s_pos_item_amt + dataRefCur.getDouble(dataRefCur.getColumnIndex("TotalVatOut"));
				
		    	// Inflating with attachToRoot false gives the row the table's layout parameters
		    	// without adding it. The addView call below attaches it.
		    	tr = (TableRow) mInflater.inflate(R.layout.tablerow_pos_report_items, tl, false);
		    	// The tag is the table's child count plus one at this moment, so every view of one
		    	// row carries the same tag. It matches seq only when the table held no other
		    	// children after clearing.
		    	tr.setTag(Integer.toString( tl.getChildCount()+1 ));
	
		    	TextView textSEQ= (TextView) tr.findViewById(R.id.textseq);
		    	textSEQ.setTag(Integer.toString( tl.getChildCount()+1 ));
		    	textSEQ.setText(seq);
	
		    	TextView textBarCode= (TextView) tr.findViewById(R.id.textItemBarcode);
		    	textBarCode.setTag(Integer.toString( tl.getChildCount()+1 ));
		    	textBarCode.setText(s_pos_item_barcode);
		    	
		    	TextView textItemName= (TextView) tr.findViewById(R.id.textItemName);
		    	textItemName.setTag(Integer.toString( tl.getChildCount()+1 ));
		    	textItemName.setText(s_pos_item_name);

		    	TextView textItemQty= (TextView) tr.findViewById(R.id.textItemQty);
		    	textItemQty.setTag(Integer.toString( tl.getChildCount()+1 ));
		    	textItemQty.setText(CsgProviderHelper.Format(3, s_pos_item_qty));
		    	
		    	TextView txtUm= (TextView) tr.findViewById(R.id.textUm);
		    	txtUm.setTag(Integer.toString( tl.getChildCount()+1 ));
		    	// A separate product lookup by barcode runs for every row.
		    	txtUm.setText(dbProduct.getUnitM(s_pos_item_barcode));

		    	TextView textItemPrice= (TextView) tr.findViewById(R.id.textItemPrice);
		    	textItemPrice.setTag(Integer.toString( tl.getChildCount()+1 ));
		    	textItemPrice.setText(CsgProviderHelper.Format(1, s_pos_item_price));

		    	TextView textItemAmt= (TextView) tr.findViewById(R.id.textItemAmt);
		    	textItemAmt.setTag(Integer.toString( tl.getChildCount()+1 ));
		    	textItemAmt.setText(CsgProviderHelper.Format(1, s_pos_item_amt));
		    	
		    	TextView textAmtV= (TextView) tr.findViewById(R.id.textAmtV);
		    	textAmtV.setTag(Integer.toString( tl.getChildCount()+1 ));
		    	textAmtV.setText(CsgProviderHelper.Format(1, amtV));
		    	
		    	TextView textTotal= (TextView) tr.findViewById(R.id.textTotal);
		    	textTotal.setTag(Integer.toString( tl.getChildCount()+1 ));
		    	textTotal.setText(CsgProviderHelper.Format(1, i_item_total));
	
		    	tl.addView(tr);
	
				// Advancing at the end of the loop body keeps the cursor in step with i. Because
				// Count1 bounds the loop, it never reads past the last record.
				dataRefCur.moveToNext();

			}
		}
		// The cursor is closed on every path that obtained one, including the zero-record case.
		if (dataRefCur != null) dataRefCur.close();
	}

	/**
	 * The day row must be added before the grand-total row, since both append to the same table in
	 * call order.
	 */
	private void RefreshReportTotal() {
		final TableLayout tl=(TableLayout)findViewById(R.id.tlReportTotal);
		
		View v;
	    int len = tl.getChildCount();
	    // The totals table holds no header row, so every row is removed before new rows are
	    // added below.
	    for(int i=len-1; i>=0; i--){
	    	v = tl.getChildAt(i); 
	    	if(v instanceof TableRow) tl.removeView(v);
	    }
	    
	    // DbDateCurrent is in the display format, so it is converted here before the query.
	    LoadDataFromDateTotal(_Global.toDbDateFormat(DbDateCurrent,null,null));
	    LoadGrandTotal();
	}

	/**
	 * Adds a single totals row for one day from a one-record cursor.
	 */
	private void LoadDataFromDateTotal(String dateCur) {
		dbPOS dbPOS = new dbPOS(this);
		int
			s_pos_count_item;
		double
			s_pos_item_qty,
			s_pos_item_amt,
			amtV,
			i_item_total;
		
		Cursor dataRefCur = dbPOS.getPosReportTotalItems(dateCur);
		// There is no null check or move here, so the cursor must come back non-null and already
		// positioned on its record, or these reads throw.
		s_pos_count_item = (dataRefCur.getInt(dataRefCur.getColumnIndex("CountTotal")));
		s_pos_item_qty = (dataRefCur.getDouble(dataRefCur.getColumnIndex("TotalQty")));
		dataRefCur.getDouble(dataRefCur.getColumnIndex("TotalPrice"));
		s_pos_item_amt = (dataRefCur.getDouble(dataRefCur.getColumnIndex("Total")));
		// The same stored VAT as the item rows.
		amtV = dataRefCur.getDouble(dataRefCur.getColumnIndex("TotalVat"));
		i_item_total = s_pos_item_amt + dataRefCur.getDouble(dataRefCur.getColumnIndex("TotalVatOut"));
		// The cursor is closed before the views are built, because every value needed has already
		// been copied into locals.
		dataRefCur.close();

		LayoutInflater mInflater =getLayoutInflater();
		TableLayout tl=(TableLayout)findViewById(R.id.tlReportTotal);
		TableRow tr = null;
		tr = (TableRow) mInflater.inflate(R.layout.tablerow_pos_report_items_total, tl, false);
    	tr.setTag(Integer.toString( tl.getChildCount()+1 ));

    	TextView textCount= (TextView) tr.findViewById(R.id.textcount);
    	textCount.setTag(Integer.toString( tl.getChildCount()+1 ));
    	textCount.setText(String.valueOf(s_pos_count_item));
    	
    	TextView textItemQty= (TextView) tr.findViewById(R.id.textItemQty);
    	textItemQty.setTag(Integer.toString( tl.getChildCount()+1 ));
    	textItemQty.setText(CsgProviderHelper.Format(3, s_pos_item_qty));

    	TextView textItemAmt= (TextView) tr.findViewById(R.id.textItemAmt);
    	textItemAmt.setTag(Integer.toString( tl.getChildCount()+1 ));
    	textItemAmt.setText(CsgProviderHelper.Format(1, s_pos_item_amt));
    	
    	TextView textAmtV= (TextView) tr.findViewById(R.id.textAmtV);
    	textAmtV.setTag(Integer.toString( tl.getChildCount()+1 ));
    	textAmtV.setText(CsgProviderHelper.Format(1, amtV));
    	
    	TextView textTotal= (TextView) tr.findViewById(R.id.textTotal);
    	textTotal.setTag(Integer.toString( tl.getChildCount()+1 ));
    	textTotal.setText(CsgProviderHelper.Format(1, i_item_total));

    	tl.addView(tr);
	}

	/**
	 * Appends the grand-total row below the day row. Its query takes no date, so no picker changes
	 * it.
	 */
	private void LoadGrandTotal() {
		final TableLayout tl=(TableLayout)findViewById(R.id.tlReportTotal);

		dbPOS dbPOS = new dbPOS(this);
		int
			s_pos_count_item;
		double
			s_pos_item_qty,
			s_pos_item_amt,
			amtV,
			i_item_total;
		
		// The same precondition as for the day totals applies: the cursor must be non-null and on
		// its record.
		Cursor dataRefCur = dbPOS.getPosReportGrandTotalItems();
		s_pos_count_item = (dataRefCur.getInt(dataRefCur.getColumnIndex("CountTotal")));
		s_pos_item_qty = (dataRefCur.getDouble(dataRefCur.getColumnIndex("TotalQty")));
		s_pos_item_amt = (dataRefCur.getDouble(dataRefCur.getColumnIndex("Total")));
		// The grand total uses the same stored VAT.
		amtV = dataRefCur.getDouble(dataRefCur.getColumnIndex("TotalVat"));
		i_item_total = s_pos_item_amt + dataRefCur.getDouble(dataRefCur.getColumnIndex("TotalVatOut"));
		dataRefCur.close();
	
		LayoutInflater mInflater =getLayoutInflater();
		TableRow tr = null;

    	tr = (TableRow) mInflater.inflate(R.layout.tablerow_pos_report_items_grand_total, tl, false);
		// Here the child count includes the day row added just before, so the tags differ from
		// that row's tags.
		tr.setTag(Integer.toString( tl.getChildCount()+1 ));

		TextView textCount= (TextView) tr.findViewById(R.id.textcount);
	   	textCount.setTag(Integer.toString( tl.getChildCount()+1 ));
    	textCount.setText(String.valueOf(s_pos_count_item));
    	
    	TextView textItemQty= (TextView) tr.findViewById(R.id.textItemQty);
		textItemQty.setTag(Integer.toString( tl.getChildCount()+1 ));
    	textItemQty.setText(CsgProviderHelper.Format(3, s_pos_item_qty));

    	TextView textItemAmt= (TextView) tr.findViewById(R.id.textItemAmt);
	   	textItemAmt.setTag(Integer.toString( tl.getChildCount()+1 ));
    	textItemAmt.setText(CsgProviderHelper.Format(1, s_pos_item_amt));
    	
    	TextView textAmtV= (TextView) tr.findViewById(R.id.textAmtV);
	   	textAmtV.setTag(Integer.toString( tl.getChildCount()+1 ));
	   	textAmtV.setText(CsgProviderHelper.Format(1, amtV));

    	TextView textTotal= (TextView) tr.findViewById(R.id.textTotal);
    	textTotal.setTag(Integer.toString( tl.getChildCount()+1 ));
    	textTotal.setText(CsgProviderHelper.Format(1, i_item_total));

    	tl.addView(tr);
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_print, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
    	// Handle item selection
		final int id = item.getItemId();
		// Settings is consumed with no action.
		if (id == R.id.action_settings) {
			return true;
		}
		if (id == android.R.id.home) {
			// Up behaves like the back button.
			super.onBackPressed();
			return true;
		}
		if (id == R.id.action_about) {
			About();
			return true;
		}
		if (id == R.id.action_sign_in) {
			SignIn();
			return true;
		}
		if (id == R.id.action_print) {
			onClickChooseFile();
			return true;
		}
		if (id == R.id.action_sign_up) {
			SignUp();
			return true;
		}
		if (id == R.id.action_sign_out) {
			SignOut();
			return true;
		}
		if (id == R.id.action_refresh_menu) {
			RefreshMenu();
			return true;
		}
		// Ids not handled above go to the default handling.
		return super.onOptionsItemSelected(item);
    }

	public void RefreshMenu(){
	}

	private void SignIn(){
        Intent intent = new Intent(this, SignInActivity.class);
        startActivity(intent);
	}

	private void SignUp(){
        Intent intent = new Intent(this, SignUpActivity.class);
        startActivity(intent);
	}

	/**
	 * Sign-out runs before MainActivity starts. This activity is not finished, so it stays on the
	 * back stack.
	 */
	private void SignOut(){
    	final CsgProviderHelper mSignUp = new CsgProviderHelper();		
		mSignUp.SignOut(this);
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
	}

	private void About(){
		Intent intent = new Intent(this, AboutActivity.class);
		startActivity(intent);
	}

    /**
     * Draws the view at its current size into an ARGB bitmap and writes it as JPEG at quality 100
     * to CSG_DATA/PICS/posprint.jpg on external storage, replacing any earlier snapshot.
     * Bitmap.createBitmap throws if the view has zero width or height, so the view must already be
     * laid out.
     */
    private void viewToBitmap(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        view.draw(c);

    	File root = Environment.getExternalStorageDirectory();
    	File PicDirectory = new File(root.getAbsolutePath() + "/CSG_DATA/PICS");
    	PicDirectory.mkdirs();
    	File myPicDirectory = new File( PicDirectory, "" );
    	File file = new File(myPicDirectory, "posprint.jpg");

        // Write failures are only printed. The caller goes on to the file chooser whether or not
        // the file was saved.
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

	/**
	 * The snapshot is saved before the chooser opens, so the new file is already on storage when
	 * the user browses.
	 */
	private void onClickChooseFile() {
		final View Prt = findViewById(R.id.llPrint);
		viewToBitmap(Prt);
		
		Intent intent = new Intent();
		intent.setType("*/*");
		intent.setAction( Intent.ACTION_GET_CONTENT );
		intent.addCategory( Intent.CATEGORY_OPENABLE );
		startActivityForResult(Intent.createChooser(intent,"Select File to Print"),SELECT_FILE);
	}
	

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Cancelled or failed picks fall through to super without printing.
	    if (resultCode ==  RESULT_OK){
	        if (requestCode == SELECT_FILE) {
	    		uriDoc = data.getData();
	    		MainActivity.getPath( this, uriDoc );
	    		printDoc();
	        }
	    }
	    super.onActivityResult(requestCode, resultCode, data);
	}

    /**
     * Passes the picked URI, its MIME type and the title to the print activity.
     */
    private void printDoc() {
        Intent intent = new Intent( this, PrintDialogActivity.class );
        String type = getContentResolver().getType( uriDoc );
        intent.setDataAndType( uriDoc, type != null ? type : strMimeType );
        intent.putExtra( "title", strDocTitle );
        startActivity(intent);
    }

    
    
    
}
