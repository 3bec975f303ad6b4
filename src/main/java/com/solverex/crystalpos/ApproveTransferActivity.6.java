/*
 * Drives the item list of a transfer-approval screen, where each row of the tlInvItems table
 * carries a 1-based number in its tag. Tapping a row reads its barcode, code, name, unit and "qty
 * @ price" text back out of the row's views into a Bundle. In editable mode that Bundle opens an
 * ItemDetailsDialog fragment; when _Global.boolPageViewOnly is set it is shown in a read-only
 * alert instead. Static handlers let other code ask this activity to rebuild the table or to scan
 * again. Deleting removes the record through dbApproveTransfer, drops the row, renumbers the
 * remaining row tags and rebuilds the table.
 */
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
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class ApproveTransferActivity extends AppCompatActivity {

	/**
	 * Running totals that ResetItems sets back to zero and writes to the summary views.
	 */
	double dSumQty = 0d;
	double dTotalPaidAmt = 0d;

	double dTotalEarnedAmt = 0d;

	double dReceivedAmt = 0.00d;
	double dChangeAmt = 0.00d;
	double dTempAmt = 0d;
	/**
	 * A nonzero value makes onResume skip the reload in editable mode; ResetItems sets it back to
	 * 0.
	 */
	int iMemRowCount = 0;

	/**
	 * Static, so every entry point overwrites it, and a message sent to it reaches whichever
	 * activity instance assigned it last.
	 */
	static Handler mHandlerItemDetails;
	public static Handler mHandlerScanMore;

	/**
	 * Counters named by amount, all zeroed by ResetItems.
	 */
	int iReceived1000 = 0;
	int iReceived500 = 0;
	int iReceived100 = 0;
	int iReceived50 = 0;
	int iReceived20 = 0;

	/**
	 * 1-based row position matching the row tags, so the table child index is this value minus
	 * one.
	 */
	int intSelectedItem = 0;
	String s = "";
	/**
	 * Every key is set to an empty string so that a new item reaches the dialog with the same six
	 * keys as an existing row.
	 */
	public void onClickAddItemFromBar(View view) {
		if (!_Global.boolPageViewOnly) {


			mHandlerItemDetails = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					ApproveTransferActivity.this.RefreshAllItems();
				}
			};

			// Only this entry point assigns mHandlerScanMore, so a message to it runs
			// ScanProdBarcode.
			mHandlerScanMore = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					ApproveTransferActivity.this.ScanProdBarcode();
				}
			};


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
	 * Takes the 1-based position from the caller instead of a row tag, then opens the same dialog
	 * used for taps on a row.
	 */
	public void GetItemDetails(int positon, Bundle bundle){
		intSelectedItem = positon;
		mHandlerItemDetails = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				ApproveTransferActivity.this.RefreshAllItems();
			}
		};

		getItemDetailsDialog(bundle);

	}

	public void onClickItemDetails(View view) {

		Bundle bundle;

		if (!_Global.boolPageViewOnly) {

			// The tapped image sits two levels below the TableRow whose tag holds the row number.
			TableRow trItems = (TableRow) view.getParent().getParent();
			intSelectedItem = Integer.parseInt(trItems.getTag().toString());

			mHandlerItemDetails = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					ApproveTransferActivity.this.RefreshAllItems();
				}
			};

			View tr_item_selected = ((TableLayout) findViewById(R.id.tlInvItems))
					.getChildAt(intSelectedItem - 1);
			TextView textItemBarcode = (TextView) tr_item_selected
					.findViewById(R.id.textItemBarcode);
			TextView textItemName = (TextView) tr_item_selected
					.findViewById(R.id.textItemName);
			TextView textItemQtyAndPrice = (TextView) tr_item_selected
					.findViewById(R.id.textItemQtyAndPrice);

			TextView textUnitname = (TextView) tr_item_selected
					.findViewById(R.id.textUnitname);

			TextView mprCode = (TextView) tr_item_selected.findViewById(R.id.textValBarcode);
			TextView valCode = (TextView) tr_item_selected.findViewById(R.id.textValCode);

			String ItemBarcode = mprCode.getText().toString().trim();
			String ItemCode = valCode.getText().toString().trim();
			String ItemPdName = textItemName.getText().toString().trim();
			String ItemUnit = textUnitname.getText().toString().trim();

			String TempItem = String.valueOf(textItemQtyAndPrice.getText());

			// The price is whatever follows "@", for example "2 @ 35.00" gives "35.00".
			String ItemPrice = TempItem.substring(TempItem.indexOf("@") + 1)
					.trim();
			// Cuts one character before "@" and expects a space there, so "2 @ 35.00" gives "2".
			String ItemQty = TempItem.substring(0, TempItem.indexOf("@") - 1)
					.trim();

			bundle = new Bundle();
			bundle.putString("barcode", ItemBarcode);
			bundle.putString("pdname", ItemPdName);
			bundle.putString("price", ItemPrice);
			bundle.putString("qty", ItemQty);
			bundle.putString("unit", ItemUnit);
			bundle.putString("code", ItemCode);

			getItemDetailsDialog(bundle);


		}else{

			// The read-only path extracts the same values, but shows them in an alert instead of
			// the editing dialog.
			TableRow trItems = (TableRow) view.getParent().getParent();
			intSelectedItem = Integer.parseInt(trItems.getTag().toString());

			mHandlerItemDetails = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					ApproveTransferActivity.this.RefreshAllItems();
				}
			};

			View tr_item_selected = ((TableLayout) findViewById(R.id.tlInvItems))
					.getChildAt(intSelectedItem - 1);
			TextView textItemBarcode = (TextView) tr_item_selected
					.findViewById(R.id.textItemBarcode);
			TextView textItemName = (TextView) tr_item_selected
					.findViewById(R.id.textItemName);
			TextView textItemQtyAndPrice = (TextView) tr_item_selected
					.findViewById(R.id.textItemQtyAndPrice);

			TextView textUnitname = (TextView) tr_item_selected
					.findViewById(R.id.textUnitname);

			TextView mprCode = (TextView) tr_item_selected.findViewById(R.id.textValBarcode);
			TextView valCode = (TextView) tr_item_selected.findViewById(R.id.textValCode);

			String ItemBarcode = mprCode.getText().toString().trim();
			String ItemCode = valCode.getText().toString().trim();
			String ItemPdName = textItemName.getText().toString().trim();
			String ItemUnit = textUnitname.getText().toString().trim();

			String TempItem = String.valueOf(textItemQtyAndPrice.getText());

			String ItemPrice = TempItem.substring(TempItem.indexOf("@") + 1)
					.trim();
			String ItemQty = TempItem.substring(0, TempItem.indexOf("@") - 1)
					.trim();

			bundle = new Bundle();
			bundle.putString("barcode", ItemBarcode);
			bundle.putString("pdname", ItemPdName);
			bundle.putString("price", ItemPrice);
			bundle.putString("qty", ItemQty);
			bundle.putString("unit", ItemUnit);
			bundle.putString("code", ItemCode);

			ViewItemDetails(bundle);
		}
	}

	/**
	 * Shows each Bundle value on its own line; OK only dismisses the alert and changes nothing.
	 */
	private void ViewItemDetails(Bundle bundle) {


		String ItemBarcode = bundle.getString("barcode");
		String ItemCode = bundle.getString("code");
		String ItemPdName = bundle.getString("pdname");
		String ItemPrice = bundle.getString("price");
		String ItemQty = bundle.getString("qty");
		String ItemUnit = bundle.getString("unit");

		AlertDialog.Builder dialog = new AlertDialog.Builder(ApproveTransferActivity.this);
		dialog.setTitle("Item Detail");
		dialog.setMessage("Barcode : " + ItemBarcode + "\nCode : " + ItemCode + "\nProduct : " + ItemPdName + "\nPrice : " + ItemPrice + "\nQTY : " + ItemQty + "\nUNIT : " + ItemUnit);
		dialog.setPositiveButton("OK",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Removes any fragment tagged "dialog" in the same transaction so only one details dialog is
	 * shown, and the back-stack entry lets Back undo the transaction.
	 */
	private void getItemDetailsDialog(Bundle bundle) {

		FragmentTransaction ft = getFragmentManager()
				.beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		ItemDetailsDialog newFragment = ItemDetailsDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, bundle);
		newFragment.show(ft, "dialog");

	}

	private void addItems(String barcode, String code, double quantity, double price, String unit, String category, String istemp) {


		// Deletes every stored item before adding this one, so afterwards the store holds just
		// this item.
		dbApproveTransfer db = new dbApproveTransfer(this);

		// Clear item table.
		db.deleteAllItem();

		db.AddPosItem(barcode, code, 1, Double.valueOf(quantity), Double.valueOf(price), istemp, istemp, null, unit, category);

		RefreshAllItems();


	}

	/**
	 * The position is 1-based like the row tags.
	 */
	private void deleteItem(int positon) {

		LayoutInflater inflater = getLayoutInflater();

		TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
		dbApproveTransfer db = new dbApproveTransfer(this);

		int i = positon - 1;

		double dTempPrice = 0d;
		double dTempQty = 0d;

		View row = tl.getChildAt(i);
		if (row instanceof TableRow) {
			TableRow tr = (TableRow) row;
			TextView textItemBarcode = (TextView) tr
					.findViewById(R.id.textItemBarcode);
			TextView textItemQtyAndPrice = (TextView) tr
					.findViewById(R.id.textItemQtyAndPrice);

			String ItemBarcode = textItemBarcode.getText().toString().trim();
			String TempItem = String.valueOf(textItemQtyAndPrice.getText());
			String ItemPrice = TempItem.substring(TempItem.indexOf("@") + 1)
					.trim();
			// Unlike the tap handlers, this cuts at "@" itself and then trims, so "2 @ 35.00" also
			// gives "2".
			String ItemQty = TempItem.substring(0, TempItem.indexOf("@"))
					.trim();
			dTempQty = Double.parseDouble(ItemQty);

			try {
				// Parses with the default-locale NumberFormat so grouping separators are accepted,
				// for example "1,250.00" gives 1250 in a US locale; if parsing fails, dTempPrice
				// stays 0.
				Number n = NumberFormat
						.getNumberInstance(Locale.getDefault())
						.parse(ItemPrice);
				dTempPrice = Double.parseDouble(n.toString());

			} catch (ParseException e) {
				e.printStackTrace();
			}

			TextView mprCode = (TextView) tr.findViewById(R.id.textValBarcode);
			TextView mprCode2 = (TextView) tr.findViewById(R.id.textValCode);
			String strBarcode = mprCode.getText().toString();
			String strCode = mprCode2.getText().toString();

			int iDelType = 0;

			// Items without a barcode are deleted by their code.
			if (strBarcode.isEmpty()) {
				strBarcode = strCode;
				iDelType = 3;

			}
			// iDelType stays 0 when deleting by barcode and becomes 3 when the code is used
			// instead.
			db.deleteItem(strBarcode, iDelType);
			tl.removeView(tr);

			// Renumber the remaining rows.
			for (int x = 0; x < tl.getChildCount(); x++) {
				// Tags are rewritten to 1..n so the tag-minus-one lookups keep matching after a
				// middle row is removed; deleting row 2 of 3 gives the old row 3 the tag "2".
				// Every child is assumed to be a TableRow.
				TableRow tr_temp = (TableRow) tl.getChildAt(x);
				ImageView imageitemsdetails = (ImageView) tr_temp
						.findViewById(R.id.imageItemsDetails);
				imageitemsdetails.setTag(Integer.toString(x + 1));
				ImageView imageDeleteItem = (ImageView) tr_temp
						.findViewById(R.id.imageDeleteItem);
				imageDeleteItem.setTag(Integer.toString(x + 1));
			}

		}


		// Runs even when the child at that index was not a TableRow, so the table is always
		// rebuilt.
		RefreshAllItems();

	}

	/**
	 * Clears the rows, totals, counters and payment-detail views, then calls resetTablesT on
	 * dbApproveTransfer.
	 */
	private void ResetItems() {

		((TableLayout) findViewById(R.id.tlInvItems)).removeAllViews();

		CsgProviderHelper.resetAmtToSmartFormat(true);

		dSumQty = 0d;
		dTotalPaidAmt = 0d;
		dTempAmt = 0d;

		dTotalEarnedAmt = 0d;

		TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
		TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
		TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
		TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
		TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);

		textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
		textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
		textVATAmt.setText(CsgProviderHelper.Format(1, 0d));
		textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
		TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);
		// Copies the already formatted paid total so that net, big total and paid total all show
		// the same text.
		textNetAmt.setText(textTotalPaidAmt.getText());

		textBigTotalAmt.setText(textTotalPaidAmt.getText());

		iMemRowCount = 0;

		dReceivedAmt = 0.00d;
		dChangeAmt = 0.00d;

		iReceived1000 = 0;
		iReceived500 = 0;
		iReceived100 = 0;
		iReceived50 = 0;
		iReceived20 = 0;

		TextView payType = (TextView) findViewById(R.id.payType);
		TextView creditname = (TextView) findViewById(R.id.txtcredit);
		TextView detail = (TextView) findViewById(R.id.Detailpay);
		TextView otp = (TextView) findViewById(R.id.txtotp);
		TextView detailbank = (TextView) findViewById(R.id.Detailpay2);

		payType.setText("");
		payType.setVisibility(View.GONE);
		creditname.setVisibility(View.GONE);
		otp.setVisibility(View.GONE);
		detail.setText("");
		detailbank.setText("");

		dbApproveTransfer db = new dbApproveTransfer(this);
		db.resetTablesT();

	}

	/**
	 * Hides the OK button when true; a false argument leaves its visibility unchanged.
	 */
	public void showButtonOK(boolean isCheckedAll) {
		TextView txtViewButtonOK = (TextView) findViewById(R.id.textButtonOK);
		if (isCheckedAll) {
			txtViewButtonOK.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// In page-view-only mode the table is rebuilt on every resume; in editable mode it is
		// reloaded, with the header, only while iMemRowCount is 0.
		if (_Global.boolPageViewOnly) {
			RefreshAllItems();
		}else {
			if (iMemRowCount == 0) {
				ReloadAllItems();
				RefreshHeader();
			}
		}
	}

	/**
	 * Labels the row from the clicked view's tag, for example a tag of "3" shows "3.".
	 */
	public void AddItemNumber(View view) {

		String sNumber = (String) view.getTag();

		TextView textItemNum = (TextView) view.findViewById(R.id.textItemNum);
		textItemNum.setText(sNumber + ".");
	}

	private void RefreshAllItems(){

		// Clear old TableRow.
		final TableLayout tblOld = (TableLayout) findViewById(R.id.tlInvItems);
		// All rows are removed first, so ReloadAllItems fills an empty table.
		tblOld.removeAllViews();

		// Reload all items.
		ReloadAllItems();
	}

	/**
	 * Turns off input in the editMoney field.
	 */
	private void EditMoneyIsDisable() {
		EditText editMoney = (EditText) findViewById(R.id.editMoney);
		editMoney.setEnabled(false);
	}

}
