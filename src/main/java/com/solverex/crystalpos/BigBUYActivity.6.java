package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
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

public class BigBUYActivity extends AppCompatActivity {
	// Fields Begin
	double dSumQty = 0;
	double dTotalPaidAmt = 0;
	double dTotalEarnedAmt = 0;
	double dVATRate = 7.0;
	double dVATAmt = 0;
	double dReceivedAmt = 0;
	double dChangeAmt = 0;
	double dTempAmt = 0;
	int iMemRowCount =  0;
	int iReceived1000 = 0;
	int iReceived500 = 0;
	int iReceived100 = 0;
	int iReceived50 = 0;
	int iReceived20 = 0;
	int intSelectedItem = 0;
	boolean boolInclude = true;
	String s = "";
	// Fields End

	static Handler mHandlerItemDetails;
	public static Handler mHandlerScanMore;



	//region On_Click_Item_From_bar
	public void onClickAddItemFromBar(View v) {

		// In view-only mode no item can be added; the user is only told so.
		if(!_Global.boolPageViewOnly) {
			// Both handlers are replaced on every click; the dialog posts to them to refresh the
			// list or start another barcode scan.
			mHandlerItemDetails = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					RefreshAllItems();
				}
			};

			// Added handler for scan More
			mHandlerScanMore = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					ScanProdBarcode();
				}
			};

			// Empty strings, not missing keys, tell the dialog this is a new item.
			Bundle bundle = new Bundle();
			bundle.putString("barcode", "");
			bundle.putString("pdname", "");
			bundle.putString("price", "");
			bundle.putString("qty", "");
			bundle.putString("unit", "");
			bundle.putString("code", "");

			getItemDetailsDialog(bundle);
		}
		else{
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}

	}



	public void GetItemDetails(int IntSelectedItem, Bundle bundle) {
		intSelectedItem = IntSelectedItem;

		mHandlerItemDetails = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				RefreshAllItems();
			}
		};

		getItemDetailsDialog(bundle);
	}

	//endregion

	//region Details
	public void onClickItemDetails(View v) {
		//v: imageItemsDetails
		if(!_Global.boolPageViewOnly)
		{
			// The tag of the enclosing row (two parents up from the icon) gives its 1-based
			// position.
			intSelectedItem =  Integer.parseInt(((TableRow) v.getParent().getParent()).getTag().toString());

			mHandlerItemDetails = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					RefreshAllItems();
				}
			};
			//TL_INV_Items ===========================================================================
			TableLayout tl = (TableLayout)findViewById(R.id.tlInvItems);
			int iRowNumber = intSelectedItem - 1;
			TableRow tr = (TableRow)tl.getChildAt(iRowNumber);
			TextView textItemBarcode = (TextView)tr.findViewById(R.id.textItemBarcode);
			TextView textItemName = (TextView)tr.findViewById(R.id.textItemName);
			TextView textItemQtyAndPrice = (TextView)tr.findViewById(R.id.textItemQtyAndPrice);
			TextView textUnitname = (TextView)tr.findViewById(R.id.textUnitname);
			TextView textValBarcode = (TextView)tr.findViewById(R.id.textValBarcode);
			TextView textValCode = (TextView)tr.findViewById(R.id.textValCode);
			//========================================================================================
			String sValBarcode = textValBarcode.getText().toString().trim();
			String sValCode = textValCode.getText().toString().trim();
			String sItemName = textItemName.getText().toString().trim();
			String sUnitName = textUnitname.getText().toString().trim();
			String sQtyPrice = String.valueOf(textItemQtyAndPrice.getText());
			int iAtPosition = sQtyPrice.indexOf("@");
			String sPrice = sQtyPrice.substring(iAtPosition + 1).trim();
			// The row text has the form "<qty> @<price>", built by addItems; the quantity is
			// everything up to one character before "@", so the separating space must stay. If "@"
			// is missing, indexOf gives -1 and substring throws.
			String sQty = sQtyPrice.substring(0, iAtPosition - 1).trim();

			Bundle bundle = new Bundle();
			bundle.putString("barcode", sValBarcode);
			bundle.putString("pdname", sItemName);
			bundle.putString("price", sPrice);
			bundle.putString("qty", sQty);
			bundle.putString("unit", sUnitName);
			bundle.putString("code", sValCode);

			getItemDetailsDialog(bundle);
		}
		else
		{
			intSelectedItem =  Integer.parseInt(((TableRow) v.getParent().getParent()).getTag().toString());

			mHandlerItemDetails = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					RefreshAllItems();
				}
			};
			//TL_INV_Items ===========================================================================
			TableLayout tl = (TableLayout)findViewById(R.id.tlInvItems);
			int iRowNumber = intSelectedItem - 1;
			TableRow tr = (TableRow)tl.getChildAt(iRowNumber);
			TextView textItemBarcode = (TextView)tr.findViewById(R.id.textItemBarcode);
			TextView textItemName = (TextView)tr.findViewById(R.id.textItemName);
			TextView textItemQtyAndPrice = (TextView)tr.findViewById(R.id.textItemQtyAndPrice);
			TextView textUnitname = (TextView)tr.findViewById(R.id.textUnitname);
			TextView textValBarcode = (TextView)tr.findViewById(R.id.textValBarcode);
			TextView textValCode = (TextView)tr.findViewById(R.id.textValCode);
			//========================================================================================
			String sValBarcode = textValBarcode.getText().toString().trim();
			String sValCode = textValCode.getText().toString().trim();
			String sItemName = textItemName.getText().toString().trim();
			String sUnitName = textUnitname.getText().toString().trim();
			String sQtyPrice = String.valueOf(textItemQtyAndPrice.getText());
			int iAtPosition = sQtyPrice.indexOf("@");
			String sPrice = sQtyPrice.substring(iAtPosition + 1).trim();
			String sQty = sQtyPrice.substring(0, iAtPosition - 1).trim();

			Bundle bundle = new Bundle();
			bundle.putString("barcode", sValBarcode);
			bundle.putString("pdname", sItemName);
			bundle.putString("price", sPrice);
			bundle.putString("qty", sQty);
			bundle.putString("unit", sUnitName);
			bundle.putString("code", sValCode);

			ViewItemDetails(bundle);
		}

	}
	private void ViewItemDetails(Bundle bundle){

		String barcode =  bundle.getString("barcode");
		String code =  bundle.getString("code");
		String pdname =  bundle.getString("pdname");
		String price =  bundle.getString("price");
		String qty =  bundle.getString("qty");
		String unit =  bundle.getString("unit");

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Item Detail");
		builder.setMessage("Barcode : " + barcode + "\nCode : " +code + "\nProduct : " + pdname
				+ "\nPrice : " + price + "\nQTY : " + qty + "\nUNIT : " + unit);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();

	}
//endregion
	//region get dialog
	private void getItemDetailsDialog(Bundle bundle) {

		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

		// Any dialog already shown under the "dialog" tag is removed first so only one is open;
		// adding to the back stack lets Back close it.
		Fragment prev = getFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			fragmentTransaction.remove(prev);
		}
		fragmentTransaction.addToBackStack(null);

		// Create and show the dialog.
		ItemDetailsDialog item = ItemDetailsDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, bundle);
		item.show(fragmentTransaction, "dialog");

	}
	//endregion

	//region Add item
	private void addItems(String sValBarcode, String sItemName, double fQty, double fPrice, String sValCode, String Memo) {
		double fAmt = 0;

		LayoutInflater inflater = getLayoutInflater();
		TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
		boolean boolUpdate = false; // We use this after the for loop is finished.
		dbBigBUY objBigBUY = new dbBigBUY(this);

		// A barcode already in the table is merged into its row by adding quantities instead of
		// creating a second row.
		for (int i = 0; i < tl.getChildCount(); i++) {
			View vv = tl.getChildAt(i);
			if (vv instanceof TableRow) {
				TableRow tr = (TableRow) vv;
				TextView tv = (TextView)tr.findViewById(R.id.textItemBarcode);
				if (tv.getText().toString().equalsIgnoreCase(sValBarcode)) {
					TextView textItemQtyAndPrice = (TextView)tr.findViewById(R.id.textItemQtyAndPrice);
					String s = String.valueOf(textItemQtyAndPrice.getText());
					int iAtPosition = s.indexOf("@");
					// Here the quantity is taken up to "@" itself and trimmed, so the space before
					// "@" is tolerated; parseDouble needs the formatted quantity to be plain
					// digits, so a format that adds grouping separators would throw.
					String sQtyTemp = s.substring(0, iAtPosition).trim();
					double fQtyTemp = Double.parseDouble(sQtyTemp) + fQty;
					fAmt = fQtyTemp * fPrice;
					textItemQtyAndPrice.setText(CsgProviderHelper.Format(1, fQtyTemp) + " @" + CsgProviderHelper.Format(2, fPrice));
					TextView textItemAmt = (TextView)tr.findViewById(R.id.textItemAmt);
					textItemAmt.setText(CsgProviderHelper.Format(1, fAmt));
					TextView textCurrency = (TextView)tr.findViewById(R.id.textCurrency);
					textCurrency.setText(_Global.getXSactBookCurrencyCode());
					//==============================================================================
					//Make sure that Barcode, Code and UnitName are shown.
					TextView textValBarcode = (TextView)tr.findViewById(R.id.textValBarcode);
					TextView textValCode = (TextView)tr.findViewById(R.id.textValCode);
					textValBarcode.setText(sValBarcode);
					textValCode.setText(sValCode);
					//------------------------------------------------------------------------------
					dbProduct objProduct = new dbProduct(this);
					String sUnitName = objProduct.getUnitBuy(sValBarcode);
					TextView textUnitname = (TextView)tr.findViewById(R.id.textUnitname);
					textUnitname.setText(sUnitName);
					//store the added quantity in dbBigBUY
					objBigBUY.AddPosItem(sValBarcode, sItemName, 1, fQty, fPrice, sUnitName, sUnitName, null, sValCode, Memo);
					//------------------------------------------------------------------------------
					boolUpdate = true; break;
				}
			}
		}
		if (boolUpdate == false) {
			TableRow row = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, tl, false);
			// Row tags are 1-based positions as strings; onClickItemDetails and deleteItem turn
			// them back into a child index by subtracting 1.
			row.setTag(Integer.toString(tl.getChildCount()+1));
			TextView textItemBarcode = (TextView)row.findViewById(R.id.textItemBarcode);
			textItemBarcode.setText(sValBarcode);
			textItemBarcode.setTag(Integer.toString(tl.getChildCount()+1));
			TextView textItemName = (TextView)row.findViewById(R.id.textItemName);
			textItemName.setText(sItemName);
			textItemName.setTag(Integer.toString(tl.getChildCount()+1));
			TextView textItemQtyAndPrice = (TextView)row.findViewById(R.id.textItemQtyAndPrice);
			TextView textItemAmt = (TextView)row.findViewById(R.id.textItemAmt);
			textItemAmt.setTag(Integer.toString(tl.getChildCount()+1));
			TextView textCurrency = (TextView)row.findViewById(R.id.textCurrency);
			textCurrency.setText(_Global.getXSactBookCurrencyCode());
			ImageView imageItemsDetails = (ImageView)row.findViewById(R.id.imageItemsDetails);
			imageItemsDetails.setTag(Integer.toString(tl.getChildCount()+1));
			ImageView imageDeleteItem = (ImageView)row.findViewById(R.id.imageDeleteItem);
			imageDeleteItem.setTag(Integer.toString(tl.getChildCount()+1));
			//Except Qty and Amt, others should happen only once.
			//------------------------------------------------------------------------------------
			textItemQtyAndPrice.setText(CsgProviderHelper.Format(1, fQty) + " @" + CsgProviderHelper.Format(1, fPrice));
			textItemQtyAndPrice.setTag(Integer.toString(tl.getChildCount()+1));
			fAmt = fQty * fPrice;
			textItemAmt.setText(CsgProviderHelper.Format(1, fAmt));
			//------------------------------------------------------------------------------------
			TextView textValBarcode = (TextView)row.findViewById(R.id.textValBarcode);
			TextView textValCode = (TextView)row.findViewById(R.id.textValCode);
			textValBarcode.setText(sValBarcode);
			textValCode.setText(sValCode);
			//------------------------------------------------------------------------------------
			AddItemNumber(row);
			tl.addView(row);
			//region Get Unit from product
			dbProduct objProduct = new dbProduct(this);
			String sUnitName = objProduct.getUnitBuy(sValBarcode);
			TextView textUnitname = (TextView)row.findViewById(R.id.textUnitname);
			// This tag is read after the row was added, so it is one higher than the tags on the
			// row's other views.
			textUnitname.setTag(Integer.toString(tl.getChildCount() + 1));
			textUnitname.setText(sUnitName);
			objBigBUY.AddPosItem(sValBarcode, sItemName, 1, fQty, fPrice, sUnitName, sUnitName, null, sValCode, Memo);
			RelativeLayout rlItemHint = (RelativeLayout)findViewById(R.id.rlitemHint);
			rlItemHint.setVisibility(View.GONE);
			iMemRowCount+= 1;
			//endregion
		}
		// Running totals are adjusted incrementally rather than summed from the rows, so every add
		// must be paired with a matching subtraction in deleteItem to keep them in step with the
		// table.
		dSumQty += fQty;
		dTotalPaidAmt += fQty * fPrice;

		if (boolInclude) {
			// With VAT included, the VAT is extracted from a gross total: total * rate / (100 +
			// rate). At 7% a paid total of 107.00 gives 7.00 VAT and 100.00 earned.
			dVATAmt = (dTotalPaidAmt * dVATRate / 100) / ((100 + dVATRate) / 100);
			dTempAmt = dTotalPaidAmt - ((dTotalPaidAmt * dVATRate / 100) / ((100 + dVATRate)/100));
			dTotalEarnedAmt = dTempAmt;

		} else {
			// With VAT excluded, VAT is added on top: 100.00 at 7% gives 7.00 VAT and 107.00 as
			// the amount due.
			dVATAmt = dTotalPaidAmt * dVATRate / 100;
			dTempAmt = dTotalPaidAmt + (dTotalPaidAmt * dVATRate / 100);
			dTotalEarnedAmt = dTempAmt;
		}
		// Change is recomputed against the new amount due; it goes negative while received money
		// is less than the total.
		dChangeAmt = dReceivedAmt - dTempAmt;

		TextView textSumQty = (TextView)findViewById(R.id.textSumQty);
		TextView textTotalPaidAmt = (TextView)findViewById(R.id.textTotalPaidAmt);
		TextView textVATAmt = (TextView)findViewById(R.id.textVATAmt);
		TextView textTotalEarnedAmt = (TextView)findViewById(R.id.textTotalEarnedAmt);
		TextView textBigTotalAmt = (TextView)findViewById(R.id.textBigTotalAmt);
		TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);
		if (boolInclude) {
			textNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt)); /* On Including VAT = (Only Total Paid Amt) */
		} else { textNetAmt.setText(CsgProviderHelper.Format(1, dTempAmt)); /* On NOT Including VAT = (Total Paid Amt + VAT Amt) */ }
		textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
		textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
		textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
		if (boolInclude) {
			textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
		} else { textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt)); }
		textBigTotalAmt.setText(textNetAmt.getText());

		TextView txtTotalQty = (TextView)findViewById(R.id.txtTotalQty);
		TextView txtTotalNet = (TextView)findViewById(R.id.txtTotalNet);
		txtTotalQty.setText(CsgProviderHelper.Format(1, dSumQty));
		txtTotalNet.setText(textNetAmt.getText());

		showBigChange();
		showButtonOK(/*show*/false);
	}
//endregion
	//region delete item
	private void deleteItem(int ItemNumber)
	{
		LayoutInflater inflater = getLayoutInflater();
		TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
		dbBigBUY objBigBUY = new dbBigBUY(this);

		String sValBarcode, sQtyPrice, sPrice;
		double fQty = 0, fPrice = 0;
		// ItemNumber is the 1-based row tag; if no row exists at that index the totals below are
		// still reduced by zero.
		View vv = tl.getChildAt(ItemNumber-1);

		if (vv instanceof TableRow) {
			TableRow tr = (TableRow) vv;
			TextView textItemBarcode = (TextView)tr.findViewById(R.id.textItemBarcode);
			TextView textItemQtyAndPrice = (TextView)tr.findViewById(R.id.textItemQtyAndPrice);
			sValBarcode = textItemBarcode.getText().toString().trim();
			sQtyPrice = String.valueOf(textItemQtyAndPrice.getText());
			int iAtPosition = sQtyPrice.indexOf("@");
			sPrice = sQtyPrice.substring(iAtPosition + 1).trim();
			fQty = Double.parseDouble(sQtyPrice.substring(0, iAtPosition).trim());
			// The price is parsed with the device locale so grouping separators in the formatted
			// text are accepted; on failure the price stays 0 and only the quantity is subtracted
			// from the totals.
			try {
				NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault());
				Number number = nf.parse(sPrice);
				fPrice = Double.parseDouble(number.toString());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			TextView textValBarcode = (TextView)tr.findViewById(R.id.textValBarcode);
			TextView textValCode = (TextView)tr.findViewById(R.id.textValCode);
			String Code = textValBarcode.getText().toString();
			int iCodeType;
			// Rows without a barcode are deleted from the store by product code, marked by code
			// type 3; code type 0 means by barcode.
			if(Code.isEmpty())
			{
				// no barcode: delete by product code instead
				Code = textValCode.getText().toString();
				iCodeType = 3;
			}
			else
			{
				iCodeType = 0;
			}
			objBigBUY.deleteItem(Code, iCodeType);

			tl.removeView(tr);

			//region Re-Set the tags of imageItemsDetails and imageDeleteItem
			for	(int index=0; index<tl.getChildCount(); index++) {
				TableRow rr = (TableRow) tl.getChildAt(index);
				ImageView imageItemsDetails = (ImageView)rr.findViewById(R.id.imageItemsDetails);
				imageItemsDetails.setTag(Integer.toString(index+1));
				ImageView imageDeleteItem = (ImageView)rr.findViewById(R.id.imageDeleteItem);
				imageDeleteItem.setTag(Integer.toString(index+1));
			}
			//endregion
		}

		dSumQty -= fQty;
		dTotalPaidAmt -= fQty * fPrice;

		if (boolInclude) {
			dVATAmt = (dTotalPaidAmt * dVATRate / 100) / ((100 + dVATRate) / 100);
			dTempAmt = dTotalPaidAmt - ((dTotalPaidAmt * dVATRate / 100) / ((100 + dVATRate)/100));
			dTotalEarnedAmt = dTempAmt;
		} else { dVATAmt = dTotalPaidAmt * dVATRate / 100;
			dTempAmt = dTotalPaidAmt + (dTotalPaidAmt * dVATRate / 100);
			dTotalEarnedAmt = dTempAmt; }

		dChangeAmt = dReceivedAmt - dTempAmt;
		TextView textSumQty = (TextView)findViewById(R.id.textSumQty);
		TextView textTotalPaidAmt = (TextView)findViewById(R.id.textTotalPaidAmt);
		TextView textVATAmt = (TextView)findViewById(R.id.textVATAmt);
		TextView textTotalEarnedAmt = (TextView)findViewById(R.id.textTotalEarnedAmt);
		TextView textBigTotalAmt = (TextView)findViewById(R.id.textBigTotalAmt);
		TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);

		if (boolInclude) {
			textNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt)); /* On Including VAT = (Only Total Paid Amt) */
		} else { textNetAmt.setText(CsgProviderHelper.Format(1, dTempAmt)); /* On NOT Including VAT = (Total Paid Amt + VAT Amt) */ }
		textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
		textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
		textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
		if (boolInclude) { textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
		} else { textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt)); }
		textBigTotalAmt.setText(textNetAmt.getText());
		showBigChange();
		showButtonOK(/*show*/false);
		iMemRowCount-=1;
		// The table is rebuilt from stored items after a deletion.
		RefreshAllItems();
	}
//endregion

	//region reset Items
	private void ResetItems() {
		TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
		// All rows are cleared and every running total and received amount is zeroed before the
		// stored tables are reset, so screen and store start empty together.
		tl.removeAllViews();

		//FORMAT NUMBER =============================================================================
		CsgProviderHelper.resetAmtToSmartFormat(true);
		//===========================================================================================

		dSumQty = 0;
		dTotalPaidAmt = 0;
		dTempAmt = 0;
		dTotalEarnedAmt = 0;

		TextView textSumQty = (TextView)findViewById(R.id.textSumQty);
		TextView textTotalPaidAmt = (TextView)findViewById(R.id.textTotalPaidAmt);
		TextView textVATAmt = (TextView)findViewById(R.id.textVATAmt);
		TextView textTotalEarnedAmt = (TextView)findViewById(R.id.textTotalEarnedAmt);
		TextView textBigTotalAmt = (TextView)findViewById(R.id.textBigTotalAmt);
		textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
		textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
		textVATAmt.setText(CsgProviderHelper.Format(1, 0));
		textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
		TextView textNetAmt = (TextView)findViewById(R.id.textNetAmt);
		textNetAmt.setText(textTotalPaidAmt.getText());
		textBigTotalAmt.setText(textTotalPaidAmt.getText());
		// A zero row count makes onResume reload items from the store.
		iMemRowCount = 0;
		//region Reset received amounts
		dReceivedAmt = 0;
		dChangeAmt = 0;
		iReceived1000 = 0; iReceived500 = 0; iReceived100 = 0; iReceived50 = 0; iReceived20 = 0;
		//endregion

		TextView payType = (TextView)findViewById(R.id.payType);
		TextView txtcredit = (TextView)findViewById(R.id.txtcredit);
		TextView Detail = (TextView)findViewById(R.id.Detailpay);
		TextView txtotp = (TextView)findViewById(R.id.txtotp);
		TextView Detail2 = (TextView)findViewById(R.id.Detailpay2);

		payType.setText("");

		payType.setVisibility(View.GONE);
		txtcredit.setVisibility(View.GONE);
		txtotp.setVisibility(View.GONE);

		Detail.setText("");
		Detail2.setText("");

		dbBigBUY objReset = new dbBigBUY(this);
		objReset.resetTablesT();
	}
	//endregion

	//region OK button, resume and item rows
	public void showButtonOK(boolean show) {
		TextView textButtonOK = (TextView)findViewById(R.id.textButtonOK);
		// Passing false leaves the button's visibility as it was.
		if(show) {
			textButtonOK.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// In view-only mode the item list and payment are refreshed on every resume; otherwise a
		// reload happens only while no rows are held in memory, so in-progress rows are not
		// discarded.
		if(_Global.boolPageViewOnly) {
			RefreshAllItems();
			RefreshPayment();
		}
		else if(iMemRowCount==0) {
			ReloadAllItems();
			RefreshHeader();
			RefreshPayment();
		}
	}

	public void AddItemNumber(View v) {
		String tag = (String) v.getTag();
		TextView textItemNum = (TextView)v.findViewById(R.id.textItemNum);
		textItemNum.setText(tag + ".");
	}

	/**
	 * Clears the table before reloading so stored items are not appended twice.
	 */
	private void RefreshAllItems() {
		TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
		tl.removeAllViews();
		ReloadAllItems();
	}

	private void EditMoneyIsDisable() {
		EditText editMoney = (EditText)findViewById(R.id.editMoney);
		editMoney.setEnabled(false);
	}
    //endregion

}
