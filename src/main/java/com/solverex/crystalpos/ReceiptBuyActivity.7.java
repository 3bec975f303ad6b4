/*
 * Builds and totals the item table of a buy receipt screen and keeps it in step with a temporary
 * item store (dbPITemp) and the report and credit tables. Rows are added through addItems, which
 * merges repeated barcodes, writes each addition to the temp store and recomputes quantity, VAT,
 * net and change totals kept in the activity's fields. Deleting, refreshing and resuming clear the
 * table and rebuild it through ReloadAllItems, so the temp store, not the views, holds the lasting
 * item list. Static handlers connect the item details dialog back to this activity, so a message
 * posted to them refreshes the table or starts another barcode scan.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class ReceiptBuyActivity extends AppCompatActivity {
	
	/**
	 * Set by onClickAddItemFromBar; a message posted to it runs ScanProdBarcode on this activity.
	 */
	public static Handler mHandlerScanMore;

	//define
	double dSumQty = 0.0;
	/**
	 * Running amounts are kept across addItems calls and zeroed by ResetItems; each added line
	 * updates them rather than re-summing the table.
	 */
	double dTotalPaidAmt = 0.0;
	double dTotalEarnedAmt = 0.0;
	double dVATRate = 7;  //VAT 7%
	double dVATAmt = 0;
	double dTotalDiffDeposit = 0;
	double dDiscountInvNumber = 0;
	/**
	 * Gross sum of all added lines before any discount; addItems builds the next total from this
	 * value.
	 */
	double dTotalNet = 0;
	
	double dReceivedAmt = 0.0;
	double dChangeAmt = 0.0;
	double dTempAmt = 0.0;
	double dDeposit = 0.0;
	double dDiscountNumber = 0;
	
	
	
	int iMemRowCount = 0;
	int iReceived1000 = 0;
	int iReceived500 = 0;
	int iReceived100 = 0;
	int iReceived50 = 0;
	int iReceived20 = 0;
	
	int intSelectedItem = 0;
	
	/**
	 * When true, prices are treated as already containing VAT and the VAT is taken out of the
	 * total; when false, VAT is added on top.
	 */
	boolean boolInclude = true;

	/**
	 * Copies each row of the POS report cursor back through InsertPosReport, adding a change
	 * figure against last year's year-to-date.
	 */
	private void getDataSaveReportSaleByCus(){
		dbPI aPiDb = new dbPI(this);
		Cursor dt = aPiDb.getPosReport();
		if(dt!=null){
			int iCount = dt.getCount();
			dt.moveToFirst();
			if(iCount>0){
				for (int i=0;i<iCount;i++){
					String sName = dt.getString(dt.getColumnIndex("s_pi_head_gperson_name"));
					double dSaveYTD = dt.getDouble(dt.getColumnIndex("SaveYTD"));
					double dSaveLYYTD = dt.getDouble(dt.getColumnIndex("SaveLY_YTD"));
					double dSaveTotalLY = dt.getDouble(dt.getColumnIndex("SaveTOTAL_LY"));
					double dChange_pct = 0.00;
					if(dSaveLYYTD >0){
						// Worked as a fraction, not a percentage: YTD 150 against last year 100
						// gives (150-100)/100*100/100 = 0.5. It stays 0 when last year is zero or
						// negative, so nothing is divided by zero.
						dChange_pct = (dSaveYTD-dSaveLYYTD)/dSaveLYYTD*100d/100;
					}

					aPiDb.InsertPosReport(sName,dSaveYTD,dSaveLYYTD,dSaveTotalLY,dChange_pct);
					dt.moveToNext();
				}
			}
		}
	}
	/**
	 * Looks up the POS head for sDocId and, if a row exists, stores sDocRef against that head's
	 * s_gid in the buy credit table. Both database helpers are closed on every path, even when no
	 * head is found.
	 */
	public void updateDocRef(String sDocRef,String sDocId){

		dbBuyCredit  aDbc = new dbBuyCredit(this);
		dbPI aDbPi = new dbPI(this);
		Cursor  DtResult = aDbPi.getPosHead(sDocId);
		if (DtResult != null) {
			if(DtResult.getCount()>0) {
				DtResult.moveToFirst();
				aDbc.UpdateDocRef(sDocRef, DtResult.getString(DtResult.getColumnIndex("s_gid")), sDocId);
			}
			DtResult.close();
		}
		aDbc.close();

		aDbPi.close();

	}
	public void onClickAddItemFromBar(View v)
	{
		// In view-only mode nothing can be added; the user only gets a toast.
		if(_Global.boolPageViewOnly == false) {
			// Handlers are reassigned before the dialog opens, so any message posted to them from
			// the dialog reaches this activity instance.
			mHandlerItemDetails = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					RefreshAllItems();

				}
			};
			mHandlerScanMore = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					ScanProdBarcode();

				}
			};
			// Empty fields open the details dialog as a blank form for a new item.
			Bundle bundle = new Bundle();
			bundle.putString("barcode", "");
			bundle.putString("pdname", "");
			bundle.putString("price", "");
			bundle.putString("qty", "");
			bundle.putString("unit", "");
			bundle.putString("code", "");
			getItemDetailsDialog(bundle);
		}else{
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Remembers which row (1-based) is being edited, then opens the details dialog with the given
	 * item values.
	 */
	public void GetItemDetails(int iIndex,Bundle bundle){
		intSelectedItem = iIndex;
		mHandlerItemDetails = new Handler(){
			@Override
			public void handleMessage(Message msg){
				 RefreshAllItems();

			}
		};
		getItemDetailsDialog(bundle);
	}
	public void onClickItemDetails(View v)
	{
		if(_Global.boolPageViewOnly == false) {
			// The row's tag holds its 1-based position, set when the row was added or renumbered;
			// the clicked view sits two levels below the TableRow.
			intSelectedItem = Integer.parseInt(((TableRow) v.getParent().getParent()).getTag().toString());
			mHandlerItemDetails = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					RefreshAllItems();

				}
			};
			int  intIndex = intSelectedItem -1;
			TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);

			TableRow tr = (TableRow) tl.getChildAt(intIndex);

			TextView pdbarcode = tr.findViewById(R.id.textItemBarcode);
			TextView pdname = tr.findViewById(R.id.textItemName);
			TextView pdqtyprice = tr.findViewById(R.id.textItemQtyAndPrice);
			TextView pdunit = tr.findViewById(R.id.textUnitname);
			TextView pdvalbarcode = tr.findViewById(R.id.textValBarcode);
			TextView pdvalcode = tr.findViewById(R.id.textValCode);


			String gbarcode = pdvalbarcode.getText().toString().trim();
			String gcode = pdvalcode.getText().toString().trim();
			String gpdTxt = pdname.getText().toString().trim();
			String gunit = pdunit.getText().toString().trim();
			String sAll = String.valueOf(pdqtyprice.getText());
			// The qty/price text has the form "qty @price". The price is everything after "@", and
			// the quantity ends one character before "@" to drop the space. For example, "2
			// @15.00" gives qty "2" and price "15.00".
			String gprice = sAll.substring(sAll.indexOf("@") + 1).trim();

			String gqty = sAll.substring(0, sAll.indexOf("@") - 1).trim();
		}else {
			// In view-only mode the row's values are read the same way, but they are shown in a
			// read-only alert instead of the editable dialog.
			intSelectedItem = Integer.parseInt(((TableRow) v.getParent().getParent()).getTag().toString());
			mHandlerItemDetails = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					RefreshAllItems();

				}
			};
			int intIndex = intSelectedItem - 1;
			TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);

			TableRow tr = (TableRow) tl.getChildAt(intIndex);

			TextView pdbarcode = tr.findViewById(R.id.textItemBarcode);
			TextView pdname = tr.findViewById(R.id.textItemName);
			TextView pdqtyprice = tr.findViewById(R.id.textItemQtyAndPrice);
			TextView pdunit = tr.findViewById(R.id.textUnitname);
			TextView pdvalbarcode = tr.findViewById(R.id.textValBarcode);
			TextView pdvalcode = tr.findViewById(R.id.textValCode);


			String gbarcode = pdvalbarcode.getText().toString().trim();
			String gcode = pdvalcode.getText().toString().trim();
			String gpdTxt = pdname.getText().toString().trim();
			String gunit = pdunit.getText().toString().trim();
			String sAll = String.valueOf(pdqtyprice.getText());
			String gprice = sAll.substring(sAll.indexOf("@") + 1).trim();

			String gqty = sAll.substring(0, sAll.indexOf("@") - 1).trim();
				Bundle bundle = new Bundle();
				bundle.putString("barcode", gbarcode);
				bundle.putString("pdname", gpdTxt);
				bundle.putString("price", gprice);
				bundle.putString("qty", gqty);
				bundle.putString("unit", gunit);
				bundle.putString("code", gcode);
				ViewItemDetails(bundle);
		}
	}
	/**
	 * Shows the bundle's item fields in a plain alert with one OK button.
	 */
	private void ViewItemDetails(Bundle bundle) {
		String gbarcode = bundle.getString("barcode");
		String gcode = bundle.getString("code");
		String gpdTxt = bundle.getString("pdname");
		String gprice = bundle.getString("price");
		String gqty = bundle.getString("qty");
		String gunit = bundle.getString("unit");

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Item Detail");
		builder.setMessage("Barcode : " + gbarcode + "\nCode : " + gcode + "\nProduct : " + gpdTxt
				+ "\nPrice : " + gprice
				+ "\nQTY : " + gqty
				+ "\nUNIT : " + gunit
				);

		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int i) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
	/**
	 * Static so the dialog can reach it; a message posted to it rebuilds the item table.
	 */
	static Handler mHandlerItemDetails;
	private void getItemDetailsDialog(Bundle bundle)
	{
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// Any dialog already showing under the "dialog" tag is removed first, so only one details
		// dialog is open at a time.
		Fragment prev = getFragmentManager().findFragmentByTag("dialog");
		if (prev != null)
		{
			ft.remove(prev);
		}
		// The transaction is put on the back stack, so Back closes the dialog.
		ft.addToBackStack(null);
		ItemDetailsDialog newFragment = ItemDetailsDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog,bundle);
		newFragment.show(ft, "dialog");
	}
	/**
	 * Adds a quantity of an item to the table. If a row with the same barcode text already exists
	 * (case ignored), its quantity grows; otherwise a new row is added. Either way the addition is
	 * saved to the temp store and all totals are recomputed.
	 */
	private void addItems(String gpdbarcode, String gpdtxt, double gqty, double gprice, String gcode,String itype) {
		LayoutInflater inflater = getLayoutInflater();
		TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
		// Item type "3" also brings up the WHT display.
		if(itype.equalsIgnoreCase("3")){
			ShowWht();
		}

		boolean blnFound = false;
		int i = 0;
		dbPITemp rt = new dbPITemp(this);
		while (i < tl.getChildCount()){
			View view = tl.getChildAt(i);
			if (view instanceof TableRow){
				TableRow vtr = (TableRow) view;
				TextView pdbarcode = vtr.findViewById(R.id.textItemBarcode);		
				String sBarcode = pdbarcode.getText().toString();
				if (sBarcode.equalsIgnoreCase(gpdbarcode)){
					String sAll = "";							
					TextView pdqtyprice = vtr.findViewById(R.id.textItemQtyAndPrice);
					//found then edit qty n amt
					sAll = String.valueOf(pdqtyprice.getText());
					// The existing quantity is the text before "@". For example, with "3 @10.00"
					// and gqty 2, the row becomes 5 at price gprice, with amount 5*gprice.
					String sQty = sAll.substring(0, sAll.indexOf("@")).trim();
					double dQty = gqty + Double.parseDouble(sQty);
					pdqtyprice.setText(CsgProviderHelper.Format(1, dQty)+" @"+CsgProviderHelper.Format(2, gprice));
					((TextView) vtr.findViewById(R.id.textItemAmt)).setText(CsgProviderHelper.Format(1, dQty*gprice));//=gprice*qty

					TextView pdcurr = vtr.findViewById(R.id.textCurrency);
					TextView pdvalbarcode = vtr.findViewById(R.id.textValBarcode);
					TextView pdvalcode = vtr.findViewById(R.id.textValCode);
					pdvalbarcode.setText(gpdbarcode);
					pdvalcode.setText(gcode);
					pdcurr.setText(_Global.getXSactBookCurrencyCode());

					dbProduct mdd = new dbProduct(this);
					String sUnit = mdd.getUnitSale(gpdbarcode);
					TextView pdunit = vtr.findViewById(R.id.textUnitname);
					pdunit.setText(sUnit);
					// Only the added quantity gqty is written to the temp store, not the merged
					// row total.
					rt.AddPosItem(gpdbarcode,gpdtxt,1,gqty,gprice,sUnit,sUnit,null,gcode,itype);
					blnFound = true;
					break;
				}else{					
					blnFound = false;
				}
			}
			i = i + 1;
		}
		if(!blnFound){

			TableRow tr = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, tl, false);
			// Tags are set before addView, so getChildCount()+1 is the new row's 1-based position.
			// The detail and delete handlers later parse this position.
			tr.setTag(Integer.toString(tl.getChildCount() + 1));
			//Add barcode
			TextView pdbarcode = tr.findViewById(R.id.textItemBarcode);
			pdbarcode.setText(gpdbarcode);
			pdbarcode.setTag(Integer.toString(tl.getChildCount() + 1));
			//Add Name
			TextView pdname = tr.findViewById(R.id.textItemName);
			pdname.setText(gpdtxt);
			pdname.setTag(Integer.toString(tl.getChildCount() + 1));

			//Add Qty n Price
			TextView pdqtyprice = tr.findViewById(R.id.textItemQtyAndPrice);

			TextView pdAmt = tr.findViewById(R.id.textItemAmt);
			pdAmt.setTag(Integer.toString(tl.getChildCount() + 1));

			TextView pdcurr = tr.findViewById(R.id.textCurrency);
			pdcurr.setText(_Global.getXSactBookCurrencyCode());

			ImageView imgDetails = tr.findViewById(R.id.imageItemsDetails);
			imgDetails.setTag(Integer.toString(tl.getChildCount() + 1));

			ImageView imgDelete = tr.findViewById(R.id.imageDeleteItem);
			imgDelete.setTag(Integer.toString(tl.getChildCount() + 1));

			pdqtyprice.setText(CsgProviderHelper.Format(1, gqty)+" @"+CsgProviderHelper.Format(1, gprice));
			pdqtyprice.setTag(Integer.toString(tl.getChildCount() + 1));
			
			pdAmt.setText(CsgProviderHelper.Format(1, gqty*gprice));//=gprice*qty

			TextView pdvalbarcode = tr.findViewById(R.id.textValBarcode);
			TextView pdvalcode = tr.findViewById(R.id.textValCode);
			pdvalbarcode.setText(gpdbarcode);
			pdvalcode.setText(gcode);
			AddItemNumber(tr);
			tl.addView(tr);
			dbProduct mdd = new dbProduct(this);
			String sUnit = mdd.getUnitSale(gpdbarcode);

			TextView pdunit = tr.findViewById(R.id.textUnitname);
			pdunit.setTag(Integer.toString(tl.getChildCount() + 1));
			pdunit.setText(sUnit);
			rt.AddPosItem(gpdbarcode,gpdtxt,1,gqty,gprice,sUnit,sUnit,null,gcode,itype);
			
			RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
			rlitemHint.setVisibility(View.GONE);
			// Counts rows added in this session; onResume skips reloading from the store while it
			// is nonzero.
			iMemRowCount = iMemRowCount + 1;
		}

		{
			
			//Calculate
			dSumQty = dSumQty + gqty;
			// The new gross is the previous gross plus this line. It is shown before the invoice
			// discount is subtracted, so the paid and net labels show the undiscounted sum.
			dTotalPaidAmt = dTotalNet + gqty*gprice;
			dTotalNet = dTotalPaidAmt;
			//2. Edit total
			TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
			TextView txtTotalNet = (TextView) findViewById(R.id.txtTotalNet);
			txtTotalNet.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
			textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));


			dTotalPaidAmt = dTotalPaidAmt - dDiscountInvNumber;

			// The big total also takes off the deposit and the per-number discount. With a gross
			// of 100, no invoice discount, a deposit of 30 and a discount of 5, it shows 65.
			dTotalDiffDeposit = dTotalPaidAmt - dDeposit - dDiscountNumber;
			if(boolInclude) {
				// VAT already included in the price
				dVATAmt = dTotalPaidAmt* dVATRate /100 /((100+dVATRate)/100);
				dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
				dTempAmt = dTotalEarnedAmt;
			}
			else {
				// VAT-exclusive case: 100 at 7% gives 7 VAT and 107 as the amount due.
				dVATAmt = dTotalPaidAmt * dVATRate/100;
				dTotalEarnedAmt = dTotalPaidAmt + dVATAmt;
				dTempAmt = dTotalEarnedAmt;
			}
			
			// Change is measured against the VAT-adjusted amount, so it is negative until enough
			// money is received.
			dChangeAmt = dReceivedAmt - dTempAmt;
			//
			TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
			TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
			TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
			TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
			TextView netamt = (TextView) findViewById(R.id.textNetAmt);
			if(boolInclude) {
				netamt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
			}else{
				netamt.setText(CsgProviderHelper.Format(1, dTempAmt));
			}
			textSumQty.setText("QTY : "+CsgProviderHelper.Format(1, dSumQty));
			textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
			if(boolInclude) {
				textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
			}else{
				textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
			}
			textBigTotalAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));
			TextView qty = findViewById(R.id.txtTotalQty);
			qty.setText(CsgProviderHelper.Format(1, dSumQty));


			//Edit caption
			showBigChange();
		}


		// showButtonOK always hides the OK button.
		showButtonOK(false);

		checkWht();


	}
	/**
	 * Toggles the totals panel between shown and gone and swaps the expand/reduce icon to match.
	 */
	public void onClickTotal(View v){
		ImageView imgTL = findViewById(R.id.imgTotalLookup);
		RelativeLayout rlTotal = findViewById(R.id.rlTotal);
		if((rlTotal.getVisibility() == View.INVISIBLE)||(rlTotal.getVisibility() == View.GONE)){
			rlTotal.setVisibility(View.VISIBLE);
			imgTL.setImageResource(R.drawable.reduce);
		}else {
			rlTotal.setVisibility(View.GONE);
			imgTL.setImageResource(R.drawable.expand);
		}
		rlTotal.requestLayout();
	}
	/**
	 * Deletes the row at the 1-based position iIndex, removes its item from the temp store,
	 * renumbers the remaining rows and rebuilds the table. If the position is not a TableRow, only
	 * the rebuild happens.
	 */
	private void deleteItem(int iIndex) {
		LayoutInflater inflater = getLayoutInflater();
		TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
		dbPITemp rt = new dbPITemp(this);
		View view = tl.getChildAt(iIndex - 1);
		if (view instanceof TableRow) {
			TableRow vtr = (TableRow) view;

			TextView pdbarcode = vtr.findViewById(R.id.textItemBarcode);
			TextView pdqtyprice = vtr.findViewById(R.id.textItemQtyAndPrice);
			TextView pdvbarcode = vtr.findViewById(R.id.textValBarcode);
			TextView pdvcode = vtr.findViewById(R.id.textValCode);
			String barcode = pdvbarcode.getText().toString();
			String code = pdvcode.getText().toString();
			int delType = 0;

			// without a barcode the item is deleted by its code
			if(barcode.isEmpty()){
				barcode = code;
				// Delete type 3 tells the temp store that the key passed is an item code, not a
				// barcode.
				delType = 3;
			}

			String sBarcode = pdbarcode.getText().toString().trim();
			String sAll = String.valueOf(pdqtyprice.getText());

			String sPrice = sAll.substring(sAll.indexOf("@") + 1).trim();
			
			// Thousands separators are stripped before parsing the quantity. For example, "1,200
			// @5.00" gives the quantity 1200.
			String sQty =sAll.replace(",","");
			sQty = sQty.substring(0, sQty.indexOf("@")).trim();
			double dQty = Double.parseDouble(sQty);
			double dPrice = 0;
			try {
				dPrice = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPrice).toString());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			//remove from dbreceipt
			rt.deleteItem(barcode,delType);
			//remove row
			tl.removeView(vtr);

			
			// Renumbering keeps the detail and delete icon tags equal to their rows' new 1-based
			// positions, so later clicks address the right row. Every child is assumed to be a
			// TableRow.
			int i = 0;
			while (i < tl.getChildCount()){
				TableRow otr = (TableRow) tl.getChildAt(i);
				ImageView imgItemsDetails = otr.findViewById(R.id.imageItemsDetails);
				imgItemsDetails.setTag(Integer.toString(i+1));
				ImageView imgDeleteItem = otr.findViewById(R.id.imageDeleteItem);
				imgDeleteItem.setTag(Integer.toString(i+1));
				++i;
			}
		}
		// The rebuild comes from the temp store, so the table shows the store's state after the
		// delete.
		RefreshAllItems();
	}
	
	/**
	 * Clears the table, the running totals, the received-money counters and the payment labels,
	 * then empties the temp store tables. The net and big-total labels copy the zero paid-amount
	 * text.
	 */
	private void ResetItems() {
		TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
		tl.removeAllViews();
		CsgProviderHelper.resetAmtToSmartFormat(true);
		//define
		dSumQty = 0.0;
		dTotalPaidAmt = 0.0;
		dTempAmt = 0.0;
		dTotalEarnedAmt = 0.0;
		dTotalDiffDeposit = 0.0;
		dTotalNet = 0.0;
		//2. Edit total
		TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
		TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
		TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
		TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
		TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
		textSumQty.setText("QTY : "+CsgProviderHelper.Format(1, dSumQty));
		textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
		textVATAmt.setText(CsgProviderHelper.Format(1, 0.0));
		textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
		TextView textNetAmt = findViewById(R.id.textNetAmt);
		textNetAmt.setText(textTotalPaidAmt.getText());
		textBigTotalAmt.setText(textTotalPaidAmt.getText());
		
		iMemRowCount = 0;
		//Received Money
		dReceivedAmt = 0.0;
		dChangeAmt = 0.0;
		iReceived1000 = 0;
		iReceived500 = 0;
		iReceived100 = 0;
		iReceived50 = 0;
		iReceived20 = 0;
		TextView textPayType = (TextView) findViewById(R.id.payType);
		TextView textPayCredit = (TextView) findViewById(R.id.txtcredit);
		TextView textPayDetail1 = (TextView) findViewById(R.id.Detailpay);
		TextView otp = (TextView) findViewById(R.id.txtotp);
		TextView textPayDetail2 = (TextView) findViewById(R.id.Detailpay2);

		textPayType.setText("");
		textPayType.setVisibility(View.GONE);
		textPayCredit.setVisibility(View.GONE);
		otp.setVisibility(View.GONE);
		textPayDetail1.setText("");
		textPayDetail2.setText("");
		
		dbPITemp rt = new dbPITemp(this);
		rt.resetTables();

	}					
	
	/**
	 * The button is hidden whatever isbuy is.
	 */
	public void showButtonOK(boolean isbuy){

		TextView btnOK = findViewById(R.id.textButtonOK);
		
		
		btnOK.setVisibility(View.GONE);
		
	}
	/**
	 * View-only screens are always rebuilt from stored data. Editable screens reload items, header
	 * and payment only when no row has been added in this session, so rows added here are not
	 * replaced by a reload.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(_Global.boolPageViewOnly) {
			RefreshAllItems();
			RefreshPayment3();
		}else {
			if(iMemRowCount == 0) {
				ReloadAllItems();
				RefreshHeader();
				RefreshPayment3();
			}
		}
	}
	
	/**
	 * Writes the view's tag (its 1-based position) followed by a dot into the row's number label.
	 */
	public void AddItemNumber(View view){
		String tag = (String) view.getTag();
		TextView textItemNum = view.findViewById(R.id.textItemNum);
		textItemNum.setText(tag+".");
	}
	
	/**
	 * Removes every row first, so ReloadAllItems does not add rows on top of the existing ones.
	 */
	private void RefreshAllItems() {
		//remove all view
		TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
		tl.removeAllViews();
		//refresh
		ReloadAllItems();
	}


	/**
	 * Disables the money input so the received amount can no longer be typed.
	 */
	private void EditMoneyIsDisable(){
		EditText editMoney = (EditText) findViewById(R.id.editMoney);
		editMoney.setEnabled(false);
	}
}
