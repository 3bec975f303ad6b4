/*
 * Runs the credit-sale screen. It fills default Thai label text, then overlays translations from
 * the database, and it warns when no company profile exists. It opens the product and customer
 * picker screens, and keeps the running totals dSumQty and dTotalPaidAmt, which drop when the
 * item-delete handler removes the last row. mHandlerDel and mHandlerCustomerMetro are static
 * handlers that are replaced each time a picker is opened, so messages go to the latest instance.
 * setCvTextDefault must run before getTranslateFromDb, because cvText supplies the fallback text
 * handed to genView. The chosen document date is clamped to a window around today and never
 * earlier than the company start date.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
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

public class POSCreditActivity extends AppCompatActivity {
	/**
	 * Running item quantity for the bill; the delete handler subtracts the removed row's quantity
	 * from it.
	 */
	double dSumQty = 0;
	/**
	 * Reduced by quantity times unit price of a deleted row, so it stays consistent with dSumQty.
	 */
	double dTotalPaidAmt = 0;//รวมเงินในบิลที่ลูกค้าซื้อ
	/**
	 * Reset to 0 and written to the temp credit head whenever the customer picker returns a
	 * different customer code.
	 */
	double dDepositBalance = 0;
	/**
	 * Used as a 1-based row number: the delete handler reads table child iMemRowCount - 1.
	 */
	int iMemRowCount = 0;	
	/**
	 * mDay, mMonth and mYear are seeded with today before the date picker opens and then
	 * overwritten with the picked day, month and year.
	 */
	int mDay;
	int mMonth;
	int mYear;
	String strToday;
	String sDepositDoc;
	String gidReferenceNew;
	String s;
	/**
	 * Static context used by the handlers, date listener and database helpers, which run outside
	 * the activity's own methods.
	 */
	static Context ctx;

	/**
	 * Current customer code, compared case-insensitively with the code the customer picker posts
	 * back.
	 */
	static String sCode;
	/**
	 * Maps view resource id names to default label text; getTranslateFromDb looks up each
	 * translated row's id name here for the fallback value.
	 */
	ContentValues cvText;
	static ContentValues cvTextItem;
	public static Handler mHandlerCustomerMetro;
	/**
	 * Starts as a plain Handler with no behaviour; OnclickSell and OnclickSellList replace it with
	 * the item-delete logic.
	 */
	public static Handler mHandlerDel = new Handler();
	
	/**
	 * Keys must equal view id names used in the translation table, since getTranslateFromDb passes
	 * cvText.getAsString(sRid) as the default for that view.
	 */
	private void setCvTextDefault(){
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
		cvText.put("rdVatIN", "VAT รวมใน");
		cvText.put("rdVatOut", "VAT แยกนอก");
		cvText.put("rdOutVat", "ไม่มี VAT");

		cvText.put("txtDate", "วันที่ :");
		cvText.put("texInv", "SaleOrder :");
		cvText.put("selectprod", "เลือกสินค้า");
		cvText.put("textSearhProd", "ค้นหา :");
		cvText.put("edtProdSearch", "Barcode/รหัสสินค้า/ชื่อสินค้า");
		cvText.put("ProductList", "รายการสินค้า");
		cvText.put("textView12", "Total");
		cvText.put("textDiscount", "ส่วนลด");
		cvText.put("textTotalWht", "ค่าบริการรวม");
		cvText.put("txtList", "รายการเงินมัดจำ");
		cvText.put("textDepositBalance", "เงินมัดจำทั้งหมด");
		cvText.put("txtDeposit", "เงินมัดจำที่ใช้ในเอกสาร");
		cvText.put("vendorNo", "รหัสสาขาของผู้ซื้อ :");
		cvText.put("remarkVendor", "หมายเหตุ :");
		cvTextItem = new ContentValues();
		cvTextItem.put("editInName", "ชื่อสินค้า");
		cvTextItem.put("editInPrice", "ราคาสินค้า");
		cvTextItem.put("editInQty", "จำนวนสินค้า");
		cvTextItem.put("editInUnitM", "หน่วยนับ");
	}
	/**
	 * Loads the CREDIT_ACTIVITY rows for the user's language and applies each one to the view
	 * whose id name matches the row's r_id. When there are too few rows or none, the table is
	 * regenerated and queried again before the loop runs.
	 */
	private void getTranslateFromDb(){
		dbUserProfile idbU = new dbUserProfile(POSCreditActivity.this);
		String language = idbU.getMyLanguage();
		dbTranslate idbT = new dbTranslate(this);
		Cursor itemCounts = idbT.getAllItemFromActivity("CREDIT_ACTIVITY",language);
		String sRid;
		String sValue;
		String sLogType;
		int iView;
		if (itemCounts != null){
			itemCounts.moveToFirst();
			// If fewer than 27 rows exist, the rows are regenerated and re-queried. For example, a
			// count of 20 triggers regeneration, and the loop then walks the new count.
			int iTfixItem = 27;//จำนวนรายการที่ fix ใน db
			int iItem = itemCounts.getCount();
			if (iItem > 0) {//เช็คว่าใน database ไม่เท่ากับ 0	
				if(iItem < iTfixItem){
					idbT.genTextFromActivityCredit(null);
					idbT.genEmptyTextActivityCredit(language);
					itemCounts = idbT.getAllItemFromActivity("CREDIT_ACTIVITY", language);
					itemCounts.moveToFirst();
					iItem = itemCounts.getCount();
				}
				for (int i = 0; i < iItem; i++) {
					sRid = itemCounts.getString(itemCounts.getColumnIndex("s_translate_item_r_id"));
					sValue = itemCounts.getString(itemCounts.getColumnIndex("s_translate_item_text"));
					sLogType = itemCounts.getString(itemCounts.getColumnIndex("s_translate_item_type"));
					// getIdentifier returns 0 for a name with no matching id, so such rows are
					// skipped by the iView > 0 test.
					iView = getResources().getIdentifier(sRid, "id", getPackageName());
					if(iView > 0){
						idbT.genView(POSCreditActivity.this, this.getWindow().getDecorView(), iView, sValue, sLogType, sRid,language, "CREDIT_ACTIVITY", cvText.getAsString(sRid));
						// The deposit-document caption is also stored in sDepositDoc, but only
						// when non-empty, so a blank translation keeps the earlier value.
						if(iView == R.id.textDepositDoc){//ดึงข้อความดึงเอกสารมัดจำมาจาก db
							if(!sValue.isEmpty()){
								sDepositDoc = sValue;
							}
						}
					}
					itemCounts.moveToNext();
				}//for (int i = 0; i < iItem; i++) 
			}	 else {////ถ้าเป็น 0
				idbT.genTextFromActivityCredit( null);
				idbT.genEmptyTextActivityCredit( language);
				itemCounts = idbT.getAllItemFromActivity("CREDIT_ACTIVITY", language);
				if (itemCounts != null) {
					itemCounts.moveToFirst();
					iItem = itemCounts.getCount();
					for (int i = 0; i < iItem; i++) {
						sRid = itemCounts.getString(itemCounts.getColumnIndex("s_translate_item_r_id"));
						sValue = itemCounts.getString(itemCounts.getColumnIndex("s_translate_item_text"));
						sLogType = itemCounts.getString(itemCounts.getColumnIndex("s_translate_item_type"));
						iView = getResources().getIdentifier(sRid, "id", getPackageName());
						if(iView > 0){
							idbT.genView(POSCreditActivity.this, this.getWindow().getDecorView(), iView, sValue, sLogType, sRid,language, "CREDIT_ACTIVITY", cvText.getAsString(sRid));
							if(iView == R.id.textDepositDoc ){//ดึงข้อความดึงเอกสารมัดจำมาจาก db
								if(!sValue.isEmpty()){
									sDepositDoc = sValue;
								}
							}
						}
						itemCounts.moveToNext();
					}
				}
			}//if (iItem > 0) 
			// Cursor and helper are closed only when the first query returned a cursor.
			itemCounts.close();
			idbT.close();
		}//if (itemCounts != null)
	}
	/**
	 * With no company row, shows a warning. Yes opens Company2Activity to enter the profile; No
	 * finishes this screen.
	 */
	private void checkCompanyProfile(){
		dbCompany db = new dbCompany(POSCreditActivity.this);
		Cursor itemCounts = db.getCompany();
		// A null cursor counts as zero rows and so also shows the warning.
		int iItem = itemCounts != null ? itemCounts.getCount() : 0;
		if(iItem <= 0){
			//alert
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					switch (which){
						case DialogInterface.BUTTON_POSITIVE:
							Intent intent = new Intent(getApplicationContext(), Company2Activity.class);
							startActivity(intent);
							break;
						case DialogInterface.BUTTON_NEGATIVE:
							//No button clicked
							finish();
							break;
					}
				}
			};
			View vi =  getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);// mView layout
			AlertWarningDialog alertWarningDialog = new AlertWarningDialog(this, "ALERT_HAS_COMPANY", vi);
			alertWarningDialog.setsDetail1("กรุณา Download หรือ กรอกข้อมูล Company profile");
			alertWarningDialog.setShowImage(false);
			alertWarningDialog.setTextFromDb();
			alertWarningDialog.setPositiveButton("Yes", dialogClickListener)
					.setNegativeButton("No",dialogClickListener)
					.show();
		}// if(iItem <= 0)
	}
	
	/**
	 * Opens ProductMetro with request code 4 unless the page is view-only. The delete handler
	 * below is installed in either case.
	 */
	public void OnclickSell(View v) {
		if (!_Global.boolPageViewOnly) {	
			Intent i = new Intent(this,ProductMetro.class);
			i.putExtra("SelectProduct","ProductMetro");
			i.putExtra("ThirdProduct","Product");
			startActivityForResult(i,4);	
			_Global.boolPageProduct = false;

			CrystalPosConstants.intPageProduct = 2;
		} else {
				Toast.makeText(POSCreditActivity.this, "Page View Only" ,Toast.LENGTH_SHORT).show();
		}	

		// Each message removes the row at index iMemRowCount - 1, renumbers the remaining rows'
		// tags, subtracts that row's quantity and amount from the totals, and refreshes the list.
		mHandlerDel = new Handler(){
			public void handleMessage(Message msg){
				int iPosCreditRowCount = iMemRowCount - 1;
				
				getLayoutInflater();
				
				TableLayout ttl = (TableLayout) findViewById(R.id.tlInvItems);

				new dbPOSCreditTemp(ctx);

				TextView itemQty;
				double dItemQty = 0.0D;
				double dItemPrice = 0.0D;
				String soItemPrice;
				String sItemUnitMeasure;
				// An out-of-range index gives null from getChildAt, which fails instanceof, so the
				// else branch leaves the totals unchanged.
				View ttr = ttl.getChildAt(iPosCreditRowCount);
				if(ttr instanceof TableRow){
					TableRow row = (TableRow) ttr;
					itemQty = (TextView)row.findViewById(R.id.textItemQtyAndPrice);
					//get text between current and @
					//EX. 1 ชิ้น @ 5.00 THB, Get item qty is 1.00
					soItemPrice = String.valueOf(itemQty.getText());
					// Price is the text after '@'. For "... @ 5.00 THB", trimming gives "5.00
					// THB", and NumberFormat.parse reads the leading number 5 and ignores the
					// trailing currency text.
					soItemPrice = soItemPrice.substring(soItemPrice.indexOf("@") + 1);
					sItemUnitMeasure = soItemPrice.trim();

					String sQty = String.valueOf(itemQty.getText());
					// The part before '@', with commas removed, is passed to Double.parseDouble,
					// so it must be a plain number and the text must contain '@'; otherwise
					// substring or parseDouble throws.
					String sQty2 = sQty.replace(",", "");
					
					int iTextdotIndex = sQty2.indexOf("@");
					String sQty3 = sQty2.substring(0, iTextdotIndex);
					dItemQty = Double.parseDouble(sQty3.trim());//ค่า จำนวนสินค้า
					
					try {
						Number num = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sItemUnitMeasure);
						sItemUnitMeasure = num.toString();
						dItemPrice = Double.parseDouble(sItemUnitMeasure);//ค่า ราคาสินค้าต่อชิ้น
					} catch (ParseException e) {
						e.printStackTrace();
					}			
				
					// After removal, the tags are rewritten to 1-based positions. For example,
					// deleting the second of three rows makes the former third row's detail and
					// delete icons carry "2".
					ttl.removeView(row);
					
					int ic = ttl.getChildCount();
					TableRow rowUpdateTag;
					for(int ix  = 0; ix < ic; ix++) {
						rowUpdateTag = (TableRow) ttl.getChildAt(ix);
						//set tag for id in current producton line
					    ImageView itemDetails = (ImageView)rowUpdateTag.findViewById(R.id.imageItemsDetails);
					    itemDetails.setTag(Integer.toString(ix + 1));
					    
					    ImageView itemDelete = (ImageView)rowUpdateTag.findViewById(R.id.imageDeleteItem); 
					    itemDelete.setTag(Integer.toString(ix + 1));	    
					}
				} else {
					dItemQty = 0;
					dItemPrice = 0;
				}
	
				// Example: a removed row of 2 at 5.00 lowers dSumQty by 2 and dTotalPaidAmt by 10.
				dSumQty = dSumQty - dItemQty;
				dTotalPaidAmt = dTotalPaidAmt - (dItemQty * dItemPrice);
				
				RefreshAllItems();	
							
			}//public void handleMessage(Message msg){
		};//mHandlerDel = new Handler(){
	}
	
	/**
	 * Same as OnclickSell, but it also passes ListProduct so the picker opens in list mode. The
	 * installed delete handler is identical.
	 */
	public void OnclickSellList(View v) {
		if (!_Global.boolPageViewOnly) {	
			Intent i = new Intent(this,ProductMetro.class);
			i.putExtra("SelectProduct","ProductMetro");
			i.putExtra("ListProduct","ProductList");
			i.putExtra("ThirdProduct","Product");
			startActivityForResult(i,4);
			
			_Global.boolPageProduct = false;

			CrystalPosConstants.intPageProduct = 2;
		} else {
				Toast.makeText(POSCreditActivity.this, "Page View Only" ,Toast.LENGTH_SHORT).show();
		}

		// Identical delete logic to the handler in OnclickSell: last indexed row removed, tags
		// renumbered, totals reduced.
		mHandlerDel = new Handler(){
			public void handleMessage(Message msg){
				int iPosCreditRowCount = iMemRowCount - 1;
				
				getLayoutInflater();
				
				TableLayout ttl = (TableLayout) findViewById(R.id.tlInvItems);
				
				new dbPOSCreditTemp(ctx);	

				TextView itemQty;
				double dItemQty = 0.0D;
				double dItemPrice = 0.0D;
				String soItemPrice;
				String sItemUnitMeasure;
				View ttr = ttl.getChildAt(iPosCreditRowCount);
				if(ttr instanceof TableRow){
					TableRow row = (TableRow) ttr;
					itemQty = (TextView)row.findViewById(R.id.textItemQtyAndPrice);
					//get text between current and @
					//EX. 1 ชิ้น @ 5.00 THB, Get item qty is 1.00
					soItemPrice = String.valueOf(itemQty.getText());
					soItemPrice = soItemPrice.substring(soItemPrice.indexOf("@") + 1);
					sItemUnitMeasure = soItemPrice.trim();				
					
					String sQty = String.valueOf(itemQty.getText());
					String sQty2 = sQty.replace(",", "");
				
					int iTextdotIndex = sQty2.indexOf("@");
					String sQty3 = sQty2.substring(0, iTextdotIndex);
					dItemQty = Double.parseDouble(sQty3.trim());//ค่า จำนวนสินค้า
					
					try {
						Number num = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sItemUnitMeasure);
						sItemUnitMeasure = num.toString();
						dItemPrice = Double.parseDouble(sItemUnitMeasure);//ค่า ราคาสินค้าต่อชิ้น
					} catch (ParseException e) {
						e.printStackTrace();
					}			
			
					ttl.removeView(row);
					
					int ic = ttl.getChildCount();
					TableRow rowUpdateTag;
					for(int ix  = 0; ix < ic; ix++) {
						rowUpdateTag = (TableRow) ttl.getChildAt(ix);
						//set tag for id in current producton line
					    ImageView itemDetails = (ImageView)rowUpdateTag.findViewById(R.id.imageItemsDetails);
					    itemDetails.setTag(Integer.toString(ix + 1));
					    
					    ImageView itemDelete = (ImageView)rowUpdateTag.findViewById(R.id.imageDeleteItem); 
					    itemDelete.setTag(Integer.toString(ix + 1));	    
					}
				} else {
					dItemQty = 0;
					dItemPrice = 0;
				}
	
				dSumQty = dSumQty - dItemQty;
				dTotalPaidAmt = dTotalPaidAmt - (dItemQty * dItemPrice);
				
				RefreshAllItems();		
						
			}//public void handleMessage(Message msg){
		};//mHandlerDel = new Handler(){
	}
	
	/**
	 * Changing the customer is refused when gidReferenceNew is non-empty; gidReferenceNew must be
	 * non-null here. Otherwise the customer picker opens and a handler waits for the chosen code.
	 */
	public void OnclickCusMetro(View v) {	
		if (!_Global.boolPageViewOnly) {
			if(!gidReferenceNew.isEmpty()){
				DialogInterface.OnClickListener okDialog = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				};
				new AlertDialog.Builder(POSCreditActivity.this)
						.setMessage("มีการอ้างอิงเอกสารไม่สามารถเปลี่ยนคู่ค้าได้")
						.setPositiveButton("ปิด",okDialog)
						.show();
			}else {
				Intent i = new Intent(getApplicationContext(),CustomerMetro.class);
				i.putExtra("SelectCustomer", "SelectMetroCredit");
				i.putExtra("FirstCustomer", "Customer");
				startActivity(i);
				// Installed right after startActivity. msg.obj must be the new customer code as a
				// String, and it must not be null.
				mHandlerCustomerMetro = new Handler() {
					public void handleMessage(Message msg) {
						String sNewCode;
						sNewCode = (String) msg.obj;
						
						// A different customer clears the deposit balance in the temp head and on
						// screen. The header is refreshed whether or not the code changed.
						if(!sNewCode.equalsIgnoreCase(sCode)){
							dbPOSCreditTemp iCreditTemp = new dbPOSCreditTemp(ctx);					
							
							dDepositBalance = 0;
							ContentValues updateValue = new ContentValues();
							updateValue.put("s_pos_credit_head_deposit_balance", dDepositBalance);
							iCreditTemp.updatePosHead(updateValue);
							
							setDeposit(0.0);
						}
						
						RefreshHeader();
					}
				};
			}
		} else {
				Toast.makeText(POSCreditActivity.this, "Page View Only" ,Toast.LENGTH_SHORT).show();
		}
	}
	
	//select date
	public void onClickDate(View v){
		// Opens a date picker seeded with today and writes the result into the tapped TextView,
		// clamped to between 60 days back and 7 days ahead.
		if (!_Global.boolPageViewOnly) {
			final TextView txtdate = (TextView)v;
			final Calendar c = Calendar.getInstance();
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);
			_Global.ToDate1(strToday,null,null);
			
			DatePickerDialog dpd = new DatePickerDialog(ctx, new DatePickerDialog.OnDateSetListener() {				
				@Override
				public void onDateSet(DatePicker view, int year, int month, int day) {
					  Calendar newCalendar = Calendar.getInstance();
					  newCalendar.set(Calendar.YEAR, year);
			          newCalendar.set(Calendar.MONTH, month);
			          newCalendar.set(Calendar.DAY_OF_MONTH, day);	          
			          			
						// The picked date is formatted for display, then converted to database
						// format so it compares in the same format as the bounds below.
						String sTrueInput = _Global.toInputDateFormat(newCalendar.getTime(), null,null);
						TextView headerdateDoc = (TextView)findViewById(R.id.textXSactDate);
						String sDateToString = sTrueInput;
						String sDbInput = _Global.toDbDateFormat(sDateToString,null,null);
						//--------- date 2 field------------------						
						Calendar cCalMinimum = Calendar.getInstance();
						Calendar cCal = Calendar.getInstance();
						// Bounds are built from today rather than from the picked date, formatted
						// as dd-MM-yyyy and converted the same way as the input.
						cCalMinimum.add(Calendar.DAY_OF_MONTH, -60); //ย้อนหลัง
						cCal.add(Calendar.DAY_OF_MONTH, 7);//ล่วงหน้า
						Date dMin = cCalMinimum.getTime();
						Date date = cCal.getTime();
						SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
						String sMin = sdf.format(dMin);
						String sMax = sdf.format(date);
						String sMin2 = _Global.toDbDateFormat(sMin,null,null);
						String sMax2 = _Global.toDbDateFormat(sMax,null,null);

						ValidateFuction v1 = new ValidateFuction(ctx);

						// The lower bound is checked first. A date too early shows sMin, and one
						// too late shows sMax, each with a warning toast.
						if(v1.date1BeforDate2(sMin2, sDbInput)){
							if (v1.date1BeforDate2(sDbInput, sMax2)){

								txtdate.setText(sTrueInput);
							}else {
								txtdate.setText(sMax);
								Toast.makeText(ctx, "วันที่ ที่ใส่มาเป็นวันที่ล่วงหน้าเกิน 7 วันไม่ได้", Toast.LENGTH_LONG).show();
							}
						} else {
							txtdate.setText(sMin);
							Toast.makeText(ctx, "วันที่ ที่ใส่มาเป็นวันที่ย้อนหลังเกิน 60 วันไม่ได้", Toast.LENGTH_LONG).show();
						}
					// Runs after the field is set, so it can still raise a clamped date to the
					// company start date.
					CheckChangeDate();
				    mDay = day;
				    mMonth = month;
				    mYear = year;
				}
			}, mYear, mMonth, mDay);
				     
		    dpd.show();
		} else {
				Toast.makeText(POSCreditActivity.this, "Page View Only" ,Toast.LENGTH_SHORT).show();
		}	    
	}
	/**
	 * Reads textXSactDate as dd-MM-yyyy and reorders its three parts to yyyy-MM-dd. If that date
	 * is before s_company_cal_date, the company date is displayed instead.
	 */
	private void CheckChangeDate(){
		TextView s1 = (TextView) findViewById(R.id.textXSactDate);
		String sSale = s1.getText().toString();
		String sDateDc = "";
		String[] sItem = sSale.split("-");
		int ii = sItem.length;
		// With fewer than three parts sCurrent stays empty, sdf.parse throws ParseException, and
		// the empty catch leaves the field unchanged.
		if(ii >= 3){
			sDateDc = sItem[2] +"-"+ sItem[1] +"-"+ sItem[0];//yyyy-MM-dd
		}
		String sCurrent = sDateDc;
		//check is smaller 1st install
		dbCompany cCompany = new dbCompany(ctx);
		Cursor cc = cCompany.getCompany();
		final String sCompanyDate = cc.getString(cc.getColumnIndex("s_company_cal_date"));


		// Only a 10-character company date is parsed; any other length skips the check entirely.
		if(sCompanyDate.length() == 10){//yyyy-MM-dd check valid input
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date firstInstallDate = sdf.parse(sCompanyDate);
				Date currntInputDate = sdf.parse(sCurrent);
				if(firstInstallDate.getTime() > currntInputDate.getTime()){
					//input new date
					String newInputDate = _Global.toInputDateFormat(firstInstallDate, 1, null);
					s1.setText(newInputDate);
					Toast.makeText(POSCreditActivity.ctx,"วันที่เลือกน้อยกว่าวันเริ่มใช้ระบบ", Toast.LENGTH_LONG).show();
				}
			} catch (ParseException e) {
			}
		}
	}




}
