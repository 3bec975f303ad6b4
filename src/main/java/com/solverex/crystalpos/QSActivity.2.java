/*
 * Drives an Android entry screen for a sales document: it opens product and customer picker
 * screens and keeps running quantity and amount totals for the item table. A static Handler lets
 * another screen ask it to delete an item row, and the totals shrink by that row's amount. Date
 * entry is kept within a window around today and no earlier than the company start date. Entered
 * receivers appear as views that wrap from line to line in a RelativeLayout. An options menu holds
 * an encrypt switch that is saved to storage. When _Global.boolPageViewOnly is set, every editing
 * action only shows a "Page View Only" toast.
 */
package com.solverex.crystalpos;

import android.app.DatePickerDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class QSActivity extends AppCompatActivity {
	static Context ctx;
	/**
	 * Static so that code outside this activity can post to it; each message makes the header
	 * refresh, once OnclickCusMetro has installed the handler.
	 */
	static public Handler mHandlerCustomerMetro;
	/**
	 * Replaced by both sell click methods; whoever posts to it deletes the item row at index
	 * iMemRowCount - 1.
	 */
	static public Handler mHandlerDel = new Handler();
	EditText edtCUACC1;
	int mDay,mMonth,mYear;
	private Menu menu0;
	String strToday;

	/**
	 * Running totals of item quantity and amount; the delete handlers subtract a removed row's
	 * share from them.
	 */
	double dSumQty = 0;
	double dTotalPaidAmt = 0;
	/**
	 * Read by the delete handlers as the 1-based position of the row to remove, so it must be set
	 * before a message is posted.
	 */
	int iMemRowCount = 0;

	//CUACC
	int intCUACCCount1 = 0;
	int intCUACC_ReceiverBlockWidth = 0; //ความกว้างที่เหลือ ที่จะใช้สำหรับการจัดวาง receiver
	int intReceiverListTotalWidth = 0;	//ความกว้างของ รายการ รายชื่อ receiver

	// flag for new line
	boolean boolJustNewLine = true;
	//FLAG INCLUDE
	boolean boolInclude = true;
	boolean isLock;

	/**
	 * Opens the product picker with request code 4 and records page 4 in the shared globals. The
	 * delete handler below is installed even in view-only mode.
	 */
	public void OnclickSell(View view) {
		if(!_Global.boolPageViewOnly) {
			Intent go_to_product = new Intent(QSActivity.this, ProductMetro.class);
			go_to_product.putExtra("SelectProduct", "ProductMetro");
			go_to_product.putExtra("FiveProduct", "Product");
			startActivityForResult(go_to_product,4);
			_Global.boolPageProduct = false;
			CrystalPosConstants.intPageProduct = 4;
		}
		else
		{
			Toast.makeText(QSActivity.this,"Page View Only",Toast.LENGTH_SHORT).show();
		}

		mHandlerDel = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Converts the 1-based iMemRowCount into a child index. If no TableRow sits there,
				// nothing is removed, fQty stays 0 and the totals stay the same, but the items are
				// still refreshed.
				int iRowCount = iMemRowCount - 1;
				getLayoutInflater();
				TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
				new dbQSTemp(ctx);
				View LoopRow = (View) tlInvItems.getChildAt(iRowCount);
				double fQty = 0;
				double fPrice = 0;
				String strPrice = "";
				String strQtyAndPrice = "";

				if (LoopRow instanceof TableRow) {
					TableRow mTableRow = (TableRow) LoopRow;
					TextView textItemCode = (TextView) mTableRow.findViewById(R.id.textItemQtyAndPrice);
					strQtyAndPrice = String.valueOf(textItemCode.getText());
					// The price is cut from the text after '@' before commas are stripped, because
					// NumberFormat parses grouping separators itself. The quantity needs the
					// commas removed before Double.parseDouble. For "1,200 @ 1,500.00" this gives
					// qty 1200 and price 1500.0, so dTotalPaidAmt drops by 1,800,000. The text
					// must contain '@'.
					strPrice = strQtyAndPrice.substring(strQtyAndPrice.indexOf("@") + 1).trim();
					strQtyAndPrice = strQtyAndPrice.replace(",", "");
					fQty = Double.parseDouble(strQtyAndPrice.substring(0, strQtyAndPrice.indexOf("@")).trim());
					NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault());
					try {
						// If the price does not parse, fPrice stays 0, so only the quantity is
						// taken off the totals.
						fPrice = Double.parseDouble(nf.parse(strPrice).toString());
					} catch (ParseException e) {
						e.printStackTrace();
					}

					//Delete row
					tlInvItems.removeView(mTableRow);
					// After the removal, the details and delete icons of every remaining row get
					// 1-based tags again so they still match their rows; for example, the row that
					// was third becomes tag "2".
					for (int f = 0; f < tlInvItems.getChildCount(); f++) {
						TableRow Loop2Row = (TableRow) tlInvItems.getChildAt(f);
						//update imagetag
						ImageView imageView = (ImageView) Loop2Row.findViewById(R.id.imageItemsDetails);
						imageView.setTag(Integer.toString(f + 1));
						//Delete
						imageView = (ImageView) Loop2Row.findViewById(R.id.imageDeleteItem);
						imageView.setTag(Integer.toString(f + 1));

					}

				} else {
					//Empty row
				}

				dSumQty = dSumQty - fQty;
				dTotalPaidAmt = dTotalPaidAmt - (fQty * fPrice);
				RefreshAllItems();
			}
		};
	}

	/**
	 * Same as OnclickSell, but adds the "ListProduct" extra so the picker opens in its list form;
	 * the delete handler it installs is identical.
	 */
	public void OnclickSellList(View view){
		if(!_Global.boolPageViewOnly) {
			Intent go_to_product_List = new Intent(QSActivity.this, ProductMetro.class);
			go_to_product_List.putExtra("SelectProduct", "ProductMetro");
			go_to_product_List.putExtra("ListProduct", "ProductList");
			go_to_product_List.putExtra("FiveProduct", "Product");
			startActivityForResult(go_to_product_List,4);
			_Global.boolPageProduct = false;
			CrystalPosConstants.intPageProduct = 4;
		}
		else
		{
			Toast.makeText(QSActivity.this,"Page View Only",Toast.LENGTH_SHORT).show();
		}

		mHandlerDel = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				int iRowCount = iMemRowCount - 1;
				getLayoutInflater();
				TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
				new dbQSTemp(ctx);
				View LoopRow = (View) tlInvItems.getChildAt(iRowCount);
				double fQty = 0;
				double fPrice = 0;
				String strPrice = "";
				String strQtyAndPrice = "";

				if (LoopRow instanceof TableRow) {
					TableRow mTableRow = (TableRow) LoopRow;
					TextView textItemCode = (TextView) mTableRow.findViewById(R.id.textItemQtyAndPrice);
					strQtyAndPrice = String.valueOf(textItemCode.getText());
					strPrice = strQtyAndPrice.substring(strQtyAndPrice.indexOf("@") + 1).trim();
					strQtyAndPrice = strQtyAndPrice.replace(",", "");
					fQty = Double.parseDouble(strQtyAndPrice.substring(0, strQtyAndPrice.indexOf("@")).trim());
					NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault());
					try {
						fPrice = Double.parseDouble(nf.parse(strPrice).toString());
					} catch (ParseException e) {
						e.printStackTrace();
					}

					//Delete row
					tlInvItems.removeView(mTableRow);
					for (int f = 0; f < tlInvItems.getChildCount(); f++) {
						TableRow Loop2Row = (TableRow) tlInvItems.getChildAt(f);
						//update imagetag
						ImageView imageView = (ImageView) Loop2Row.findViewById(R.id.imageItemsDetails);
						imageView.setTag(Integer.toString(f + 1));
						//Delete
						imageView = (ImageView) Loop2Row.findViewById(R.id.imageDeleteItem);
						imageView.setTag(Integer.toString(f + 1));

					}

				} else {
					//Empty row
				}

				dSumQty = dSumQty - fQty;
				dTotalPaidAmt = dTotalPaidAmt - (fQty * fPrice);
				RefreshAllItems();
			}
		};
	}

	/**
	 * Opens the customer picker with startActivity, not for a result, so the chosen customer
	 * reaches this screen only through a message to mHandlerCustomerMetro.
	 */
	public void OnclickCusMetro(View view){
		if(!_Global.boolPageViewOnly) {
			Intent go_to_customer_Metro = new Intent(getApplicationContext(), CustomerMetro.class);
			go_to_customer_Metro.putExtra("SelectCustomer", "SelectMetroQS");
			go_to_customer_Metro.putExtra("FirstCustomer", "Customer");
			startActivity(go_to_customer_Metro);
			mHandlerCustomerMetro = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					RefreshHeader();
				}
			};
		}
		else
		{
			Toast.makeText(QSActivity.this,"Page View Only",Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shows a date picker that opens on today's date. The chosen date is kept between 60 days
	 * before and 7 days after today, then checked against the company start date.
	 */
	public void onClickDate(View view) {
		if(!_Global.boolPageViewOnly) {
			final TextView txtdate = (TextView) view;

			// Initialize Var
			final Calendar c = Calendar.getInstance();
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);
			_Global.ToDate1(strToday, null, null);
			DatePickerDialog DatePicker = new DatePickerDialog(ctx, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker datePicker, int mYear, int mMonth, int mDay) {
					//initialize Calendar
					Calendar calendar = Calendar.getInstance();
					calendar.set(Calendar.YEAR, mYear);
					calendar.set(Calendar.MONTH, mMonth);
					calendar.set(Calendar.DAY_OF_MONTH, mDay);
					String input_date = _Global.toInputDateFormat(calendar.getTime(), null, null);
					TextView txt = (TextView) findViewById(R.id.textXSactDate);
					String date = _Global.toDbDateFormat(input_date, null, null);
					Calendar beforDay = Calendar.getInstance(); //ตอนนี้
					Calendar afterDay = Calendar.getInstance(); //ตอนนี้//7 วันหลัง
					//เพิ่มวันที่ หาวันที่ห้ามเพิ่มวันที่ป้อนมาทีหลัง 60 วัน และ 7 วัน
					beforDay.add(Calendar.DATE, -60);
					afterDay.add(Calendar.DATE, +7);
					Date mBeforeDate = beforDay.getTime();
					Date mAfterDate = afterDay.getTime();
					SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
					final String mBeforedat = dateFormat.format(mBeforeDate);
					final String mAfterdat = dateFormat.format(mAfterDate);

					String mBeforedat1 = _Global.toDbDateFormat(mBeforedat, null, null);
					String mAfterdat1 = _Global.toDbDateFormat(mAfterdat, null, null);

					ValidateFuction mFunction = new ValidateFuction(ctx);
					//เทียบ mbefore < date < after
					if (mFunction.date1BeforDate2(mBeforedat1, date)) {
						if (mFunction.date1BeforDate2(date, mAfterdat1)) {
							txtdate.setText(input_date);
						} else {
							//เทียบวันที่ แล้ววันที่ใส่เป็นวันที่นเลยกำหนด
							txtdate.setText(mAfterdat);
							Toast.makeText(ctx, "\u0e27\u0e31\u0e19\u0e17\u0e35\u0e48 \u0e17\u0e35\u0e48\u0e43\u0e2a\u0e48\u0e21\u0e32\u0e40\u0e1b\u0e47\u0e19\u0e27\u0e31\u0e19\u0e17\u0e35\u0e48\u0e25\u0e48\u0e27\u0e07\u0e2b\u0e19\u0e49\u0e32\u0e40\u0e01\u0e34\u0e19 7 \u0e27\u0e31\u0e19\u0e44\u0e21\u0e48\u0e44\u0e14\u0e49", Toast.LENGTH_LONG).show();
						}
					} else {
						//เทียบวันที่ แล้ววันที่ใส่เป็นวันที่นเลยกำหนด
						txtdate.setText(mBeforedat);
						Toast.makeText(ctx, "\u0e27\u0e31\u0e19\u0e17\u0e35\u0e48 \u0e17\u0e35\u0e48\u0e43\u0e2a\u0e48\u0e21\u0e32\u0e40\u0e1b\u0e47\u0e19\u0e27\u0e31\u0e19\u0e17\u0e35\u0e48\u0e22\u0e49\u0e2d\u0e19\u0e2b\u0e25\u0e31\u0e07\u0e40\u0e01\u0e34\u0e19 60 \u0e27\u0e31\u0e19\u0e44\u0e21\u0e48\u0e44\u0e14\u0e49", Toast.LENGTH_LONG).show();
					}
					//check company period cal date
					CheckChangeDate();
					QSActivity.this.mDay = mDay;
					QSActivity.this.mMonth = mMonth;
					QSActivity.this.mYear = mYear;
				}
				},mYear,mMonth,mDay);
			DatePicker.show();
		} else {
			Toast.makeText(QSActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Reads textXSactDate as dd-MM-yyyy and reverses it to yyyy-MM-dd: the parts "a-b-c" become
	 * "c-b-a". If the company date is later than the chosen one, the text is set to the company
	 * date and a toast is shown.
	 */
	private void CheckChangeDate()
	{
		TextView clock_date = (TextView) findViewById(R.id.textXSactDate);

		String ster = clock_date.getText().toString();
		String[] sepstar = ster.split("-");

		String new_clocks = "";
		// When the text has fewer than three parts, new_clocks stays empty, the parse below
		// throws, and the catch leaves the field unchanged.
		if (sepstar.length >= 3)
		{
			new_clocks = sepstar[2] + "-" + sepstar[1] + "-" + sepstar[0];
		}
		//เลือกเวลากับ period cal company
		dbCompany mCompany = new dbCompany(ctx);
		Cursor mRsCompany = mCompany.getCompany();
		String sCalDate = mRsCompany.getString(mRsCompany.getColumnIndex("s_company_cal_date"));
		//เวลา
		if (sCalDate.length() ==10)
		{
			SimpleDateFormat dateFormat_com = new SimpleDateFormat("yyyy-MM-dd");
			try
			{
				Date date_com = dateFormat_com.parse(sCalDate);
				Date date_new = dateFormat_com.parse(new_clocks);
				if ((date_com.getTime()) > (date_new.getTime()))
				{
					//เทียบวัน ต้องตกข้อมูลใหม่
					clock_date.setText(_Global.toInputDateFormat(date_com, 1, null));

					// แจ้ง user เพื่อให้ทราบว่าใส่วันเกิน
					Toast.makeText(ctx, "\u0e27\u0e31\u0e19\u0e17\u0e35\u0e48\u0e40\u0e25\u0e37\u0e2d\u0e01\u0e19\u0e49\u0e2d\u0e22\u0e01\u0e27\u0e48\u0e32\u0e27\u0e31\u0e19\u0e40\u0e23\u0e34\u0e48\u0e21\u0e43\u0e0a\u0e49\u0e23\u0e30\u0e1a\u0e1a", Toast.LENGTH_LONG).show();
				}
			}
			catch (ParseException e)
			{ //แปลง text to date time
			}
		}
	}

	//-------------- Include -------------
	public void onClickCheckInclude(View View)
	{
		CheckBox ckInclude = (CheckBox) findViewById(R.id.CheckInclude);
		TextView txtNameVat = (TextView) findViewById(R.id.txtNameVat);

		if (!_Global.boolPageViewOnly)
		{

			if (ckInclude.isChecked())
			{
				// flag
				boolInclude = true;
				//refresh item
				RefreshAllItems();
			}
			else
			{
				// flag
				boolInclude = false;
				//refresh item
				RefreshAllItems();

			}
		}
		else
		{
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
			ckInclude.setEnabled(false);
		}

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		RelativeLayout relaCUACCreceiver = (RelativeLayout) findViewById(R.id.relaCUACCreceiver);
		TextView textCUACCLabel = (TextView) findViewById(R.id.textCUACCLabel);
		intCUACC_ReceiverBlockWidth = relaCUACCreceiver.getWidth() - textCUACCLabel.getWidth();
	}

	/*
	* Function to re draw layout after completing layout rendering(this includes size calculation)
	* */
	protected void RedrawLayout()
	{
	    RelativeLayout RLayout = (RelativeLayout) findViewById(R.id.llCUACCList1);
	    //calculate available space(pixel) : total space - padding space.
	    int intAvailableSpaceInPixel = RLayout.getMeasuredWidth() - (RLayout.getPaddingLeft() + RLayout.getPaddingRight());
	    int intcCurrentRowWidthInPixel = 0;
	    int intApproximatelyMax = 0;

	    if(RLayout.getChildCount() > 1){
	        RelativeLayout.LayoutParams EditTextLayoutParams;
	        TextView txtCurrentRowStartingView = (TextView) RLayout.getChildAt(0);
	        TextView txtPreviousRowStartingView = null;

	        for (int intLoopChildView = 0; intLoopChildView < RLayout.getChildCount(); intLoopChildView++)
	        {
	            EditTextLayoutParams = new RelativeLayout.LayoutParams(
	                    LinearLayout.LayoutParams.WRAP_CONTENT,
	                    LinearLayout.LayoutParams.WRAP_CONTENT
	            );

	            // measure(0, 0) gives each view its natural width, which the wrap test below
	            // needs.
	            RLayout.getChildAt(intLoopChildView).measure(0, 0);
	            int thisViewWidth = RLayout.getChildAt(intLoopChildView).getMeasuredWidth();

	            if(intLoopChildView == 0){
	                intcCurrentRowWidthInPixel += thisViewWidth;
	            }
	            else{
	                // By default each child is placed after the one before it, in the same row.
	                EditTextLayoutParams.addRule(RelativeLayout.END_OF, RLayout.getChildAt(intLoopChildView - 1).getId());

	                intApproximatelyMax = intcCurrentRowWidthInPixel + thisViewWidth;

	                // Wraps when the row would overflow. With 300 px available and widths 120, 100
	                // and 90, the row grows to 120 and then 220, and 310 > 300 starts a new row at
	                // 90.
	                if(intApproximatelyMax > intAvailableSpaceInPixel){
	                    boolJustNewLine = true;
	                    TextView txtNewRowStartingView = (TextView) RLayout.getChildAt(intLoopChildView);

	                    if(intLoopChildView == RLayout.getChildCount() - 1){
	                        txtNewRowStartingView = (EditText) RLayout.getChildAt(intLoopChildView);
	                    }

	                    // A row-starting child loses END_OF so it moves to the left edge.
	                    EditTextLayoutParams.removeRule(RelativeLayout.END_OF);

	                    //the row that just ended becomes the previous row
	                    txtPreviousRowStartingView = txtCurrentRowStartingView;
	                    txtCurrentRowStartingView = txtNewRowStartingView;
	                    intcCurrentRowWidthInPixel = thisViewWidth;
	                }
	                else{
	                    boolJustNewLine = false;
	                    intcCurrentRowWidthInPixel = intApproximatelyMax;
	                }

	                // Once any wrap has happened, every later child is placed below the first view
	                // of the row before, which keeps it in its current row.
	                if(txtPreviousRowStartingView != null){
	                    EditTextLayoutParams.addRule(RelativeLayout.BELOW, txtPreviousRowStartingView.getId());
	                }
	            }

	            RLayout.getChildAt(intLoopChildView).setLayoutParams(EditTextLayoutParams);
	        }

	        // New receiver views are added hidden, so the newest one (second-to-last, just before
	        // the entry box) only appears once it has a position.
	        RLayout.getChildAt(RLayout.getChildCount() - 2).setVisibility(View.VISIBLE);
	    }

	    // Width of the last row, used by setEditTextPosition to decide if the entry box still fits
	    // there.
	    intReceiverListTotalWidth = intcCurrentRowWidthInPixel;
	}


	/*
	 * Function to adjust the position of the input textbox after the receiver list.
	 * */
	protected void setEditTextPosition()
	{
	    if(boolJustNewLine == false)
	    {
	        RelativeLayout llCUACCList1 = (RelativeLayout) findViewById(R.id.llCUACCList1);
	        //calculate available space(pixel) : total space - padding space.
	        int intAvailableSpaceInPixel = llCUACCList1.getMeasuredWidth() - (llCUACCList1.getPaddingLeft() + llCUACCList1.getPaddingRight());

	        if(llCUACCList1.getChildCount() > 1)
	        {
	            TextView txtLastContainer = (TextView) llCUACCList1.getChildAt(llCUACCList1.getChildCount() - 2);
	            TextView edtTextboxCustomerAccountCode = (EditText) llCUACCList1.getChildAt(llCUACCList1.getChildCount() - 1);

	            edtTextboxCustomerAccountCode.measure(0, 0);
	            int measuredWidth = edtTextboxCustomerAccountCode.getMeasuredWidth();

	            RelativeLayout.LayoutParams EditTextLayoutParams = new RelativeLayout.LayoutParams(
	                    LinearLayout.LayoutParams.WRAP_CONTENT,
	                    LinearLayout.LayoutParams.WRAP_CONTENT
	            );

	            // Moves the entry box below the last receiver if it would overflow the row.
	            // Otherwise it goes after the receiver, and topMargin is set to that receiver's
	            // top so both sit on the same line.
	            if(intReceiverListTotalWidth + measuredWidth > intAvailableSpaceInPixel)
	            {
	                //below
	                EditTextLayoutParams.addRule(RelativeLayout.BELOW, txtLastContainer.getId());
	            }
	            else
	            {
	                //after the last item
	                EditTextLayoutParams.addRule(RelativeLayout.END_OF, txtLastContainer.getId());
	                EditTextLayoutParams.topMargin = txtLastContainer.getTop();
	            }

	            edtTextboxCustomerAccountCode.setLayoutParams(EditTextLayoutParams);
	        }

	    }
	}

	/*
	 * Add 1 receiver entry to panel
	 * @param strValue 1 receiver entry text
	 * */
	private void add1RecAddress(String strValue)
	{
	    // Creates one clickable receiver view in front of the entry box. Clicking it removes the
	    // view and redraws the list.
	    final RelativeLayout llCUACCList1 = (RelativeLayout) findViewById(R.id.llCUACCList1);
	    final TextView textView = new TextView(this);
	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
	            LinearLayout.LayoutParams.WRAP_CONTENT,
	            LinearLayout.LayoutParams.WRAP_CONTENT);

	    params.setMargins(6, 0, 0, 0);
	    textView.setLayoutParams(params);
	    textView.setVisibility(View.GONE);
	    // An id is needed because RedrawLayout places views with END_OF and BELOW rules, which
	    // point to ids.
	    textView.setId((int) System.currentTimeMillis());

	    textView.setOnClickListener(new View.OnClickListener()
	    {
	        @Override
	        public void onClick(View v)
	        {
	            //update
	            intCUACCCount1 = intCUACCCount1 - 1;

	            //remove
	            RelativeLayout v1 = (RelativeLayout) v.getParent();

	            // Removing the view from its parent and decreasing the count keep intCUACCCount1
	            // equal to the insert index for the next receiver.
	            v1.removeView(v);

	            // Posted so the redraw runs after the removal has been laid out and the widths are
	            // up to date.
	            llCUACCList1.post(new Runnable(){

	                @Override
	                public void run() {
	                    RedrawLayout();
	                }

	            });
	        }
	    });

	    textView.setText(strValue.trim());
	    // Inserted at index intCUACCCount1 and then counted, so receivers stay in the order they
	    // were added and the entry box stays last.
	    textView.setBackground(getResources().getDrawable( R.drawable.csg_enabled_input_border ));

	    //add view and increase count
	    llCUACCList1.addView(textView, intCUACCCount1++);

	    //redrawing all view in container layout
	    llCUACCList1.post(new Runnable(){

	        @Override
	        public void run() {
	            RedrawLayout();
	        }

	    });

	    //reset
	    edtCUACC1.setText(" ");
	}
	//END CUACC

	public void paste(View view,boolean replaceText) {
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			if (clipboard.getText() != null) { // check clipboard is not empty

				if (replaceText) {
					((TextView) view).setText(clipboard.getText()); // Replace text
				} else {
					((EditText) view).getText().insert(((EditText) view).getSelectionStart(), clipboard.getText()); // Add text
				}
			}
		} else {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = clipboard.getPrimaryClip();
			if (clip == null || clip.getItemCount() == 0) { // nothing on the clipboard
				return;
			}
			ClipData.Item item = clip.getItemAt(0);
			if (item.getText() != null) { // check clipboard is not empty

				if (replaceText) {
					((TextView) view).setText(item.getText()); // Replace text
				} else {
					((EditText) view).getText().insert(((EditText) view).getSelectionStart(), item.getText()); // Add text
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Edit mode loads menu_edit and hides the lock and clear items. menu0 must be set before
		// setupEncrypt, because SwitchEncrypt reads the lock item from it. View-only mode loads
		// the print menu with cancel shown.
		if(!_Global.boolPageViewOnly) {
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.menu_edit, menu);
			menu0 = menu;
			menu0.findItem(R.id.action_lock).setVisible(false);
			setupEncrypt();
			setupHelpTip();
			menu0.findItem(R.id.action_clear).setVisible(false);
		}else{
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.menu_print, menu);
			menu.findItem(R.id.action_cancel).setVisible(true);
		}
		return true;
	}

	/**
	 * Sets isLock to the opposite of the stored state, because SwitchEncrypt flips it. A stored
	 * "1" gives isLock false, then the lock icon, "1" written back, and isLock true. Any other
	 * value ends as "0" with isLock false.
	 */
	private void setupEncrypt() {
		dbCookies sp = new dbCookies(this);
		// loads the stored encrypt flag into _gb.iEncryptTrx
		sp.getLockTrx();
		sp.close();
		if (_gb.iEncryptTrx.equalsIgnoreCase("1")) {
			isLock = false;
		} else {
			isLock = true;
		}
		SwitchEncrypt();
	}

	/**
	 * Applies the state given by isLock to the icon, the is_encrypt cookie and
	 * _gb.iEncryptTrx, then flips isLock so the next call switches the other way.
	 */
	private void SwitchEncrypt() {
		dbCookies sp = new dbCookies(this);
		MenuItem mItem = menu0.findItem(R.id.action_lock);
		if (!isLock) {//Encrypt
			mItem.setIcon(getResources().getDrawable(R.drawable.lock));
			sp.setString("is_encrypt", "1");
			_gb.iEncryptTrx = "1";
		}else {//Unlock
			mItem.setIcon(getResources().getDrawable(R.drawable.unlock));
			sp.setString("is_encrypt", "0");
			_gb.iEncryptTrx = "0";
		}
		sp.close();
		isLock = !isLock;
	}


	/**
	 * Rewrites editDelivery with its trimmed text minus the characters that AppHelper.removeEmoji
	 * removes.
	 */
	private void CheckValidEmoji()
	{
		//clear emoji
		EditText editDelivery = (EditText)findViewById(R.id.editDelivery);
		String name = editDelivery.getText().toString().trim();
		String name2 = AppHelper.removeEmoji(name);
		editDelivery.setText(name2);
	}

}
