/*
 * Runs a buy-bill screen that covers picking items and a customer, choosing the transaction date,
 * toggling whether VAT is included, a wrapping list of receiver address chips, clipboard paste and
 * the options menu. Most actions check _Global.boolPageViewOnly and show a "Page View Only" toast
 * instead of acting. Item deletion and customer refresh come through static Handlers that
 * OnclickSellList and OnclickCusMetro rebuild each time they run. The deletion handler subtracts
 * the removed row from dSumQty and dTotalPaidAmt before calling RefreshAllItems. Address chips go
 * into llCUACCList1 at index intCUACCCount1, and RedrawLayout lays them out and records the last
 * line's width for setEditTextPosition.
 */
package com.solverex.crystalpos;

import android.app.DatePickerDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.Menu;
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

public class BUYBillActivity extends AppCompatActivity {

	private Menu optionsMenu;
	public static Handler mHandlerCustomerMetro;

	static Context ctx;

	/**
	 * Running totals of quantity and quantity times price, which the deletion handler reduces row
	 * by row.
	 */
	double dSumQty = 0;
	double dTotalPaidAmt = 0;
	/**
	 * The deletion handler treats iMemRowCount-1 as the index of the row to remove.
	 */
	int iMemRowCount = 0;

	String lastScanned;

	String strToday;
	int mYear,mMonth,mDay;

	/**
	 * Set in onWindowFocusChanged as the container width minus the label width.
	 */
	int intCUACC_ReceiverBlockWidth = 0;
	/**
	 * Width of the last laid-out line of chips, written by RedrawLayout and read by
	 * setEditTextPosition.
	 */
	int intReceiverListTotalWidth = 0;
	/**
	 * Number of address chips, which is also the index where the next chip is inserted.
	 */
	int intCUACCCount1 = 0;
	EditText edtCUACC1;
	/**
	 * True when RedrawLayout's last element started a new line; setEditTextPosition does nothing
	 * in that case.
	 */
	boolean boolJustNewLine = true;
	public static Handler mHandlerDel = new Handler();

	boolean boolInclude = true;

	/**
	 * Opens the product picker with request code 4, then replaces mHandlerDel whether or not the
	 * page is view-only.
	 */
	public void OnclickSellList(View view) {
		// Products Select
		if (!_Global.boolPageViewOnly) {
			Intent intent = new Intent(BUYBillActivity.this, ProductMetroAddActivity.class);
			intent.putExtra("SelectProduct", "ProductMetro");
			intent.putExtra("POProduct", "Product");
			intent.putExtra("ListProduct", "ProductList");
			startActivityForResult(intent, 4);
			_Global.boolPageProduct = true;
		}else{
			Toast.makeText(BUYBillActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
		}

		mHandlerDel =  new Handler(){
			public void handleMessage(Message msg) {
				int intRowToDel = 0;
				double dPrice = 0.0F, dQty = 0.0F;

				// The row after the last item is blank, so the last item sits at iMemRowCount-1.
				intRowToDel = iMemRowCount-1;	//current last row, with blank

				getLayoutInflater();
				TableLayout ll = (TableLayout) findViewById(R.id.tlInvItems);
				dbBUYBill dbInvoice = new dbBUYBill(ctx);

				View rowViewDel = ll.getChildAt(intRowToDel);
				if (rowViewDel instanceof TableRow) {
					TableRow itemRowDel = (TableRow) ll.getChildAt(intRowToDel);
					TextView tvQtyAndPrice = (TextView) itemRowDel.findViewById(R.id.textItemQtyAndPrice);
					String strQtyAndPrice = String.valueOf(tvQtyAndPrice.getText());
					// The row text has the form "qty @ price", so "2 @ 1,250.00" gives strQty "2"
					// and strQPrice "1,250.00". The price is parsed with the default locale,
					// giving 1250.0 where commas group digits.
					String strQPrice = strQtyAndPrice.substring(strQtyAndPrice.indexOf("@")+1);
					strQPrice = strQPrice.trim();
					int intNotQty = strQtyAndPrice.indexOf("@");
					String strQty = strQtyAndPrice.substring(0,intNotQty).trim();

					dQty = Double.parseDouble(strQty);

					try {
						dPrice = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(strQPrice).doubleValue();
					} catch (ParseException e) {
						e.printStackTrace();
					}

					ll.removeView(itemRowDel);

					// Renumbers the edit and delete icon tags from 1 so each tag again matches its
					// row's position after the removal.
					for (int i = 0; i < ll.getChildCount(); i++) {
						TableRow itemRow = (TableRow) ll.getChildAt(i);
						ImageView ivEdit = (ImageView) itemRow.findViewById(R.id.imageItemsDetails);
						ivEdit.setTag(Integer.toString(i + 1));
						ImageView ivDel = (ImageView) itemRow.findViewById(R.id.imageDeleteItem);
						ivDel.setTag(Integer.toString(i + 1));
					}
				}
				// When the child is not a TableRow, dQty and dPrice are still 0, so the totals
				// stay the same. With the example above, dSumQty drops by 2 and dTotalPaidAmt by
				// 2500.
				dSumQty = dSumQty - dQty;
				dTotalPaidAmt = dTotalPaidAmt - dQty * dPrice;

				RefreshAllItems();
			}
		};
	}

	public void OnclickCusMetro(View view) {
		//Customer Select
		if (!_Global.boolPageViewOnly) {
			Intent intent = new Intent(getApplicationContext(), CustomerMetro.class);
			intent.putExtra("SelectCustomer", "SelectMetroPOSBill");
			intent.putExtra("FirstCustomer", "Second");
			startActivity(intent);

			// Any message sent to this handler calls RefreshHeader, whatever its contents.
			this.mHandlerCustomerMetro = new Handler() {
				public void handleMessage(Message msg) {
					RefreshHeader();
				}
			};
		}else{
			Toast.makeText(BUYBillActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
		}
	}

	public void onClickDate(View view){
		if (!_Global.boolPageViewOnly) {
			TextView txtdate = (TextView) view;
			// The dialog always opens on today's date.
			final Calendar c = Calendar.getInstance();
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);

			_Global.ToDate1(strToday, null, null);

			DatePickerDialog datePickerDialog = new DatePickerDialog(ctx,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
											  int monthOfYear, int dayOfMonth) {

							Calendar cal = Calendar.getInstance();
							cal.set(Calendar.YEAR, year);
							cal.set(Calendar.MONTH, monthOfYear);
							cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
							String strSelectDate = _Global.toInputDateFormat(cal.getTime(), null, null);

							TextView tvDate = (TextView) findViewById(R.id.textXSactDate);

							String strDate = _Global.toDbDateFormat(strSelectDate, null, null);

							// Dates from today minus 60 days to today plus 7 days are accepted. A
							// date 10 days ahead is replaced by today+7 and a warning toast is
							// shown; a date too far back is replaced by today-60.
							Calendar calChcekDate1 = Calendar.getInstance();
							Calendar calChcekDate2= Calendar.getInstance();
							calChcekDate1.add(Calendar.DAY_OF_MONTH, -60);
							calChcekDate2.add(Calendar.DAY_OF_MONTH, 7);
							Date date1 = calChcekDate1.getTime();
							Date date2 = calChcekDate2.getTime();
							// Both limits are formatted as dd-MM-yyyy and then converted with
							// toDbDateFormat, so they compare in the same format as strDate.
							SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");

							String strChcekDate1 = format.format(date1);
							String strChcekDate2 = format.format(date2);

							String strCheckDate1 = _Global.toDbDateFormat(strChcekDate1,null,null);
							String strCheckDate2 = _Global.toDbDateFormat(strChcekDate2,null,null);


							ValidateFuction vf = new ValidateFuction(ctx);
							if (vf.date1BeforDate2(strCheckDate1, strDate)) {
								if (vf.date1BeforDate2(strDate, strCheckDate2)) {
									txtdate.setText(strSelectDate);
								} else {
									txtdate.setText(strChcekDate2);
									Toast.makeText(ctx,"วันที่ ที่ใส่มาเป็นวันที่ล่วงหน้าเกิน 7 วันไม่ได้",Toast.LENGTH_LONG).show();
								}
							} else {
								txtdate.setText(strChcekDate1);
								Toast.makeText(ctx,"วันที่ ที่ใส่มาเป็นวันที่ย้อนหลังเกิน 60 วันไม่ได้",Toast.LENGTH_LONG).show();
							}

							// Runs after the text view holds either the chosen date or the clamped
							// date.
							CheckChangeDate();

							// These values are overwritten with today's date the next time
							// onClickDate runs.
							mDay = dayOfMonth;
							mMonth = monthOfYear;
							mYear = year;

						}
					}, mYear, mMonth, mDay);

			datePickerDialog.show();
		}else{
			Toast.makeText(BUYBillActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The VAT label text is set only when the box is checked. In view-only mode the checkbox is
	 * disabled after the first tap.
	 */
	public void onClickCheckInclude(View view){
		CheckBox cbInclude = (CheckBox) findViewById(R.id.CheckInclude);
		TextView txtTypeVat = (TextView)findViewById(R.id.txtNameVat);

		if (!_Global.boolPageViewOnly) {
			if (cbInclude.isChecked() == true) {
				boolInclude = true;
				txtTypeVat.setText("VAT Included");
				RefreshAllItems();
			} else {
				boolInclude = false;
				RefreshAllItems();
			}
		}else{
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
			cbInclude.setEnabled(false);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		RelativeLayout relaCUACCreceiver = (RelativeLayout) findViewById(R.id.relaCUACCreceiver);
		TextView textCUACCLabel = (TextView) findViewById(R.id.textCUACCLabel);

		// Recomputed on every focus change, so it follows layout changes such as rotation.
		intCUACC_ReceiverBlockWidth = relaCUACCreceiver.getWidth() - textCUACCLabel.getWidth();
	}

	/**
	 * Wraps the chips into lines greedily. Each child is placed after the previous one, and when
	 * the running width passes the available width it starts a new line below currentBtn, the
	 * first view of the current line. Example: with 300px available and widths 120, 120 and 100,
	 * the totals are 120, then 240, then 340, so the third view wraps and the total resets to 100.
	 */
	protected void RedrawLayout() {
		RelativeLayout cs = (RelativeLayout) findViewById(R.id.llCUACCList1);
		int availableWidth = cs.getMeasuredWidth() - (cs.getPaddingLeft() + cs.getPaddingRight());
		int rightLimit = availableWidth;
		int childLeft = 0;
		TextView previousBtn = null;
		TextView currentBtn = null;
		int requiredElementWidth = 0;
		int actualElementWidth = 0;
		int layoutTotalWidth = 0;

		if (cs.getChildCount() > 1) {
			currentBtn = (TextView) cs.getChildAt(0);

			for(int i = 0; i < cs.getChildCount(); i++) {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

				// measure(0,0) measures without constraints, which gives each view its natural
				// width.
				cs.getChildAt(i).measure(0, 0);
				requiredElementWidth = cs.getChildAt(i).getMeasuredWidth();
				actualElementWidth = requiredElementWidth;

				if(i == 0){
					childLeft = actualElementWidth;
					layoutTotalWidth += childLeft;
				}else{
					childLeft = (int)layoutTotalWidth + actualElementWidth;
					params.addRule(RelativeLayout.END_OF, cs.getChildAt(i-1).getId());

					if((childLeft) > rightLimit) {
						// does not fit: start a new line below the previous line's first view
						boolJustNewLine = true;
						previousBtn = currentBtn;

						if (i == cs.getChildCount() - 1) {
							// The last child is cast to EditText, so the input field must stay the
							// final child.
							currentBtn = (EditText) cs.getChildAt(i);
						} else {
							currentBtn = (TextView) cs.getChildAt(i);
						}

						params.removeRule(RelativeLayout.END_OF);
						layoutTotalWidth = 0 + requiredElementWidth;
					} else {
						boolJustNewLine = false;
						layoutTotalWidth = layoutTotalWidth + actualElementWidth;
					}

					if(previousBtn != null) {
						params.addRule(RelativeLayout.BELOW, previousBtn.getId());
					}
				}

				cs.getChildAt(i).setLayoutParams(params);
			}

			// New chips are added as GONE in add1RecAddress and become visible only here, after
			// they have been positioned.
			cs.getChildAt(cs.getChildCount() - 2).setVisibility(View.VISIBLE);//reveal receiver textview again.
		}

		// With one child or none the loop is skipped, so the width recorded is 0.
		intReceiverListTotalWidth = layoutTotalWidth;
	}

	protected void setEditTextPosition(){
		if (!boolJustNewLine) {
			RelativeLayout cs = (RelativeLayout) findViewById(R.id.llCUACCList1);
			int availableWidth = cs.getMeasuredWidth() - (cs.getPaddingLeft() + cs.getPaddingRight());
			int rightLimit = availableWidth;
			if (cs.getChildCount() > 1) {
				TextView previousBtn = null;
				TextView currentBtn = null;
				int childTop = 0;
				int requiredElementWidth = 0;
				int actualElementWidth = 0;

				previousBtn = (TextView) cs.getChildAt(cs.getChildCount() - 2);
				currentBtn = (EditText) cs.getChildAt(cs.getChildCount() - 1);

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

				currentBtn.measure(0, 0);
				requiredElementWidth = currentBtn.getMeasuredWidth();
				actualElementWidth = requiredElementWidth;

				// If the input field fits after the last chip it shares that chip's line, aligned
				// by topMargin; otherwise it drops below.
				if ((intReceiverListTotalWidth + actualElementWidth) > rightLimit){	//too wide, move to the next line
					params.addRule(RelativeLayout.BELOW, previousBtn.getId());
				}else {
					params.addRule(RelativeLayout.END_OF, previousBtn.getId());
					childTop = previousBtn.getTop();
					params.topMargin = childTop;
				}
				currentBtn.setLayoutParams(params);
			}
		}
	}

	private void add1RecAddress(String strText){

		final RelativeLayout cs = (RelativeLayout) findViewById(R.id.llCUACCList1);

		final TextView tvNewText = new TextView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(6, 0, 0, 0);
		tvNewText.setLayoutParams(params);
		tvNewText.setVisibility(View.GONE);

		// The id comes from the current time cast to int, so RelativeLayout rules can refer to
		// this chip.
		tvNewText.setId((int)System.currentTimeMillis());
		tvNewText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// tapping an address removes it from the list
				intCUACCCount1--;
				RelativeLayout linearLayout = (RelativeLayout) v.getParent();
				linearLayout.removeView(v);
				cs.post(new Runnable() {
					@Override
					public void run() {
						RedrawLayout();
					}
				});
			}
		});


		tvNewText.setText(strText.trim());
		tvNewText.setBackground(getResources().getDrawable(R.drawable.csg_enabled_input_border));
		// Inserting at intCUACCCount1 keeps the chips ahead of the trailing receiver text view and
		// EditText that RedrawLayout expects at the end.
		cs.addView(tvNewText, intCUACCCount1++);	//add new text after the existing addresses

		// The redraw is posted so that it runs after the new view is attached and the container
		// has been measured.
		cs.post(new Runnable() {
			@Override
			public void run() {
				RedrawLayout();
			}
		});

		edtCUACC1.setText(" ");	//reset the input text.
	}

	/**
	 * boolReplace replaces the view's text; otherwise the clip is inserted at the cursor, which
	 * needs an EditText. Only the first clip item is used.
	 */
	public void paste(View view, boolean boolReplace) {
		int Sdk;
		Sdk = Build.VERSION.SDK_INT;

		// Below API 11 the older text-only clipboard service is used.
		if (Sdk < 11) { //ClipboardManager
			ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			if (clipboard.getText() != null) {
				if (boolReplace)
					((TextView)view).setText(clipboard.getText());
				else
					((EditText) view).getText().insert(((EditText) view).getSelectionStart(), clipboard.getText());
			}
		} else { // ClipDataManager
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(this.CLIPBOARD_SERVICE);
			ClipData clip = clipboard.getPrimaryClip();
			if (clip == null || clip.getItemCount() == 0)
				return;
			ClipData.Item item = clip.getItemAt(0);
			if (item.getText() != null){
				if (boolReplace)
					((TextView)view).setText(item.getText());
				else
					((EditText) view).getText().insert(((EditText) view).getSelectionStart(),item.getText());
			}
		}
	}
	// Option Menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// In edit mode RefreshPayment3 runs only after optionsMenu is set. In view-only mode the
		// print menu is inflated with its print and cancel items hidden.
		if (!_Global.boolPageViewOnly) {
			getMenuInflater().inflate(R.menu.menu_edit, menu);

			this.optionsMenu = menu;

			RefreshPayment3();

			optionsMenu.findItem(R.id.action_lock).setVisible(false);
			setupEncrypt();
			setupHelpTip();
		}else{
			getMenuInflater().inflate(R.menu.menu_print, menu);

			menu.findItem(R.id.action_print)
							   .setVisible(false);
			menu.findItem(R.id.action_cancel)
							   .setVisible(false);
		}

		return true;
	}

	/**
	 * Saves by calling runAction with "save_trans".
	 */
	private void SaveTransactionWithNonTip() {
		runAction("save_trans");
	}

}
