/*
 * Runs a credit sale cart whose visible rows in the tlInvItems table mirror a temporary store held
 * by dbPOSCreditTemp. Adding or deleting an item writes to that store first, then RefreshAllItems
 * clears the table and rebuilds it through ReloadAllItems. Tapping a row reads its text back into
 * a Bundle. When _Global.boolPageViewOnly is false, the bundle also gets stock figures from
 * dbProduct and opens the ItemDetailsDialog fragment; when it is true, it opens a plain read-only
 * alert. The running totals, payment counters and iMemRowCount are shared state that ResetItems
 * zeroes together with the temporary tables.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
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
import androidx.appcompat.app.AppCompatActivity;

public class POSCreditActivity extends AppCompatActivity {

	/**
	 * Request code passed to ItemDetailsDialog.newInstance each time the item dialog is opened.
	 */
	private static final int DIALOG_FRAGMENT = 1;

	/**
	 * Running cart totals. ResetItems sets them back to zero and writes the zeroed values to the
	 * total labels.
	 */
	double dSumQty = 0;
	double dTotalPaidAmt = 0;
	double dTotalEarnedAmt = 0;
	double dTotalDiffDeposit = 0;
	double dTotalNet =0;
	double dReceivedAmt = 0;
	double dChangeAmt = 0;

	double dTempAmt = 0;

    /**
     * Static, so it is not tied to one activity instance. Every details tap replaces it with a
     * handler that rebuilds the table on any message it receives.
     */
    static Handler mHandlerItemDetails;

	/**
	 * onResume reloads the cart only while this is zero, and ResetItems sets it back to zero.
	 */
	int iMemRowCount =0;
	int iReceived1000 = 0;
	int iReceived500 = 0;
	int iReceived100 = 0;
	int iReceived50=0;
	int iReceived20=0;
	/**
	 * Context used to open dbProduct in onClickItemDetails; it is static, so it must be set before
	 * a details tap reaches that branch.
	 */
	static  Context ctx;
	int intSelectedItem = 0;
	String s;



	/**
	 * The rows are removed first because ReloadAllItems adds rows to the table; without the clear,
	 * each refresh would duplicate the cart.
	 */
	private void RefreshAllItems() {

		TableLayout tlItems = (TableLayout) findViewById(R.id.tlInvItems);
		tlItems.removeAllViews();
		ReloadAllItems();

	}

	private void EditMoneyIsDisable(){

		EditText editMoney = (EditText) findViewById(R.id.editMoney);
		editMoney.setEnabled(false);

	}

	/**
	 * itemRow is 1-based, so row 1 is child 0. The hidden txtRowID text is the key passed to the
	 * store. If that child is not a TableRow, nothing is deleted, but the table is still rebuilt.
	 */
	private void deleteItem(int itemRow){
		String xRowID = "";
		LayoutInflater layoutInflater = getLayoutInflater();

		TableLayout tlItems = (TableLayout) findViewById(R.id.tlInvItems);

		dbPOSCreditTemp dbPosItems = new dbPOSCreditTemp(POSCreditActivity.this);

		View viewRow = tlItems.getChildAt(itemRow - 1);
		if (viewRow instanceof TableRow) {

			xRowID = ((TextView) ((TableRow) viewRow).findViewById(R.id.txtRowID)).getText().toString().trim();

			dbPosItems.deleteItemByID(xRowID);

		}

		RefreshAllItems();
	}

	private void ResetItems() {

		TableLayout tlItems = (TableLayout) findViewById(R.id.tlInvItems);

		tlItems.removeAllViews();



		// Resets the shared amount formatting before the zero totals below are formatted.
		CsgProviderHelper.resetAmtToSmartFormat(true);

		dSumQty = 0;
		dTotalPaidAmt = 0;
		dTempAmt = 0;

		dTotalEarnedAmt = 0;
		dTotalDiffDeposit = 0;
		dTotalNet =0;

		TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
		TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
		TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
		TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
		TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);

		// Every amount label uses Format(1, …). The VAT label has no field of its own and is
		// written as 0.0.
		textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
		textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
		textVATAmt.setText(CsgProviderHelper.Format(1, 0.0));
		textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
		TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);
		// Net and big-total labels copy the already formatted paid total, so all three show the
		// same zero text.
		textNetAmt.setText(textTotalPaidAmt.getText());

		textBigTotalAmt.setText(textTotalPaidAmt.getText());

		iMemRowCount = 0;

		// Clears the cash received, the change and the per-note counters so the next sale starts
		// with no tendered money.
		dReceivedAmt = 0;
		dChangeAmt = 0;
		iReceived1000 = 0;
		iReceived500 = 0;
		iReceived100 = 0;
		iReceived50=0;
		iReceived20=0;

		TextView textPay = (TextView) findViewById(R.id.payType);


		textPay.setText("");
		textPay.setVisibility(View.GONE);

		TextView textPaycredit = (TextView) findViewById(R.id.txtcredit);
		textPaycredit.setVisibility(View.GONE);

		TextView textOTP = (TextView) findViewById(R.id.txtotp);
		textOTP.setVisibility(View.GONE);

		TextView detailpay = (TextView) findViewById(R.id.Detailpay);
		detailpay.setText("");

		TextView detailpay2 = (TextView) findViewById(R.id.Detailpay2);
		detailpay2.setText("");

		dbPOSCreditTemp dbPosItems = new dbPOSCreditTemp(POSCreditActivity.this);

		// The temporary store is cleared last, so the next ReloadAllItems finds an empty cart that
		// matches the emptied table.
		dbPosItems.resetTables();

	}

	/**
	 * The TableRow is the grandparent of the tapped view, and its tag holds the row's 1-based
	 * position as text. A tag that is not numeric makes parseInt throw.
	 */
	public void onClickItemDetails(View v){



		if (!_Global.boolPageViewOnly) {

			intSelectedItem = Integer.parseInt(((TableRow) v.getParent().getParent()).getTag().toString());


			mHandlerItemDetails = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					RefreshAllItems();
				}
			};

			int pos = intSelectedItem - 1;
			View currentItemView;
			TableLayout tlCart1 = (TableLayout) findViewById(R.id.tlInvItems);
			currentItemView = tlCart1.getChildAt(pos);

			TextView textItemBarcode = (TextView) currentItemView.findViewById(R.id.textItemBarcode);
			TextView textItemName = (TextView) currentItemView.findViewById(R.id.textItemName);
			TextView textItemPrice = (TextView) currentItemView.findViewById(R.id.textItemQtyAndPrice);
			TextView textUnitName = (TextView) currentItemView.findViewById(R.id.textUnitname);
			TextView textItemCode = (TextView) currentItemView.findViewById(R.id.textValBarcode);
			TextView textItemStockCode = (TextView) currentItemView.findViewById(R.id.textValCode);

			String strBarcode = textItemCode.getText().toString().trim();
			String sCode = textItemStockCode.getText().toString().trim();
			String sPdName = textItemName.getText().toString().trim();
			String sUnitName = textUnitName.getText().toString().trim();

			// text is "<qty> @ <price>"
			String sTemp = String.valueOf(textItemPrice.getText());
			// Needs "@" with one character just before it. For "2 @ 35.00", indexOf gives 2, so
			// price is substring(3).trim() = "35.00" and qty is substring(0, 1) = "2".
			String sPrice = sTemp.substring(sTemp.indexOf("@") + 1).trim();
			String sQty = sTemp.substring(0, sTemp.indexOf("@") - 1).trim();

			TextView textItemDescription = (TextView) currentItemView.findViewById(R.id.textDetail);
			String sDescription = textItemDescription.getText().toString();


			dbProduct dbStock = new dbProduct(ctx);
			Cursor cStock = dbStock.getProductByCode(sCode);

			String stock_unit = "";
			String stock_org_status = "";
			String stock_type		= "";
			String stock_shop_status = "";
			String stock_user_status = "";
			double stock_org_qty = 0;
			double stock_shop_qty = 0;
			double stock_user_qty = 0;
			// Without a matching product, the defaults stay as empty strings and zero quantities.
			// Null status columns become "" so the dialog never gets null for them.
			if (cStock!= null){

				cStock.moveToFirst();
				if (cStock.getCount()>0){
					stock_unit 			= cStock.getString(cStock.getColumnIndex("s_gprod_unitm"));
					stock_org_qty 		= cStock.getDouble(cStock.getColumnIndex("gprod_qty_by_org"));
					stock_shop_qty 		= cStock.getDouble(cStock.getColumnIndex("gprod_qty_by_shop"));
					stock_user_qty 		= cStock.getDouble(cStock.getColumnIndex("gprod_qty_by_cuacc"));

					stock_org_status 	= cStock.getString(cStock.getColumnIndex("gprod_qty_org_status"));
					stock_shop_status 	= cStock.getString(cStock.getColumnIndex("gprod_qty_shop_status"));
					stock_user_status 	= cStock.getString(cStock.getColumnIndex("gprod_qty_cuacc_status"));

					stock_type 		= cStock.getString(cStock.getColumnIndex("s_gprod_type"));

					stock_org_status = stock_org_status == null ? "" : stock_org_status;
					stock_shop_status = stock_shop_status == null ? "" : stock_shop_status;
					stock_user_status = stock_user_status == null ? "" : stock_user_status;

				}

				// The cursor is closed whether or not it had a row, and dbStock is closed even
				// when the cursor was null.
				cStock.close();
			}
			dbStock.close();



			Bundle args = new Bundle();
			args.putString("barcode", strBarcode);
			args.putString("pdname", sPdName);
			args.putString("price", sPrice);
			args.putString("qty", sQty);
			args.putString("unit", sUnitName);
			args.putString("code",sCode);
			args.putString("description",sDescription);
			args.putString("stock_unit",stock_unit);
			// Quantities are formatted to strings because every value in this bundle is carried as
			// a string.
			args.putString("stock_org_qty",CsgProviderHelper.Format(1,stock_org_qty));
			args.putString("stock_shop_qty",CsgProviderHelper.Format(1,stock_shop_qty));
			args.putString("stock_user_qty",CsgProviderHelper.Format(1,stock_user_qty));
			args.putString("stock_org_status",stock_org_status);
			args.putString("stock_shop_status",stock_shop_status);
			args.putString("stock_user_status",stock_user_status);
			args.putString("type_prod",stock_type);

			TextView txt_tag = (TextView) currentItemView.findViewById(R.id.txtRowID);
			// prod_row carries the store's row ID so a change made in the dialog can find the same
			// record.
			args.putString("prod_row",txt_tag.getText().toString().trim());

			getItemDetailsDialog(args);

		}else {

			// View-only path: it does no stock lookup, leaves description and prod_row empty, and
			// shows a read-only alert instead of the fragment.
			intSelectedItem = Integer.parseInt(((TableRow) v.getParent().getParent()).getTag().toString());

			mHandlerItemDetails = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					RefreshAllItems();
				}
			};

			int pos = intSelectedItem - 1;
			View currentItemView;
			TableLayout tlCart1 = (TableLayout) findViewById(R.id.tlInvItems);
			currentItemView = tlCart1.getChildAt(pos);

			TextView textItemBarcode = (TextView) currentItemView.findViewById(R.id.textItemBarcode);
			TextView textItemName = (TextView) currentItemView.findViewById(R.id.textItemName);
			TextView textItemPrice = (TextView) currentItemView.findViewById(R.id.textItemQtyAndPrice);
			TextView textUnitName = (TextView) currentItemView.findViewById(R.id.textUnitname);
			TextView textItemCode = (TextView) currentItemView.findViewById(R.id.textValBarcode);
			TextView textItemStockCode = (TextView) currentItemView.findViewById(R.id.textValCode);

			String strBarcode = textItemCode.getText().toString().trim();
			String sCode = textItemStockCode.getText().toString().trim();
			String sPdName = textItemName.getText().toString().trim();
			String sUnitName = textUnitName.getText().toString().trim();

			String sTemp = String.valueOf(textItemPrice.getText());
			String sPrice = sTemp.substring(sTemp.indexOf("@") + 1).trim();
			String sQty = sTemp.substring(0, sTemp.indexOf("@") - 1).trim();

			Bundle args = new Bundle();
			args.putString("barcode", strBarcode);
			args.putString("pdname", sPdName);
			args.putString("price", sPrice);
			args.putString("qty", sQty);
			args.putString("unit", sUnitName);
			args.putString("code",sCode);
			args.putString("description","");
			args.putString("prod_row","");

			ViewItemDetails(args);

		}

	}

	/**
	 * Reads only the six basic keys from the bundle and shows them as one multi-line message with
	 * a single OK button that dismisses it.
	 */
	private void ViewItemDetails(final Bundle args){

		String strBarcode = args.getString("barcode");
		String sCode = args.getString("code");
		String sPdName = args.getString("pdname");
		String sPrice = args.getString("price");
		String sQty = args.getString("qty");
		String sUnitName = args.getString("unit");

		AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);


		dlgAlert.setTitle("Item Detail");
		dlgAlert.setMessage("Barcode : " + strBarcode + "\n" + "Code : " +sCode + "\nProduct : " + sPdName + "\nPrice : " + sPrice + "\nQTY : " + sQty + "\nUNIT : " + sUnitName) ;
		dlgAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				//dismiss the dialog
				dialog.dismiss();

			}
		});
		dlgAlert.show();
	}
	/**
	 * Any fragment already tagged "dialog" is removed in the same transaction, so only one item
	 * dialog exists at a time. addToBackStack lets Back undo the transaction.
	 */
	private void getItemDetailsDialog(Bundle args){

		FragmentTransaction ft = getFragmentManager().beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		ItemDetailsDialog newFragment = ItemDetailsDialog.newInstance(DIALOG_FRAGMENT, android.R.style.Theme_Holo_Light_Dialog, args);
		newFragment.show(ft, "dialog");
	}

	/**
	 * Adds one unit of the scanned item to the store and rebuilds the table. When wht_code is "1",
	 * ShowWht runs before the item is added.
	 */
	private void addItems(String sBarcode, String sPdName, double dPrice, double dVAT, String sBCcode, String wht_code, String wht_rate){
		LayoutInflater layoutInflater = getLayoutInflater();

		TableLayout tlItems = (TableLayout) findViewById(R.id.tlInvItems);

		if (wht_code.equalsIgnoreCase("1")) {
			ShowWht();
		}

		dbPOSCreditTemp dbPosItems =  new dbPOSCreditTemp(POSCreditActivity.this);

		boolean bFound = false;

		// Scans the rows for a barcode equal to sBarcode, ignoring case. Both the matching path
		// and the not-found path make the same AddPosItem call with quantity 1, so any merging of
		// a repeat item is left to the store.
		for (int x = 0; x <  tlItems.getChildCount(); x++) {

			View viewRow = tlItems.getChildAt(x);

			if (viewRow instanceof TableRow) {
				String sBarcode1 = ((TextView) ((TableRow) viewRow).findViewById(R.id.textItemBarcode)).getText().toString();

				if (sBarcode1.equalsIgnoreCase(sBarcode)) {

					String stock_unit = new dbProduct(POSCreditActivity.this).getUnitSale(sBarcode);
					dbPosItems.AddPosItem(sBarcode, sPdName, 1, dPrice, dVAT,stock_unit, stock_unit, null, sBCcode, wht_code, wht_rate);

					bFound = true;
					break;
				}
			}
		}

		if (!bFound){

			String stock_unit = new dbProduct(POSCreditActivity.this).getUnitSale(sBarcode);
			dbPosItems.AddPosItem(sBarcode, sPdName, 1, dPrice, dVAT, stock_unit, stock_unit, null, sBCcode, wht_code, wht_rate);

		}
		// The table is rebuilt so that the new or updated quantity shows.
		RefreshAllItems();
	}


	public void onClickTotal(View V){

		ImageView imgTotalLookup;
		imgTotalLookup = (ImageView) findViewById(R.id.imgTotalLookup);

		final RelativeLayout relativeLayoutTotal = (RelativeLayout) findViewById(R.id.rlTotal);

		// INVISIBLE and GONE both count as hidden, so one tap always shows the panel and the next
		// tap always collapses it to GONE. The icon switches between reduce and expand to match.
		if (relativeLayoutTotal.getVisibility() == View.INVISIBLE  || relativeLayoutTotal.getVisibility() == View.GONE) {

			relativeLayoutTotal.setVisibility(View.VISIBLE);
			imgTotalLookup.setImageResource(R.drawable.reduce);
		}
		else{

			relativeLayoutTotal.setVisibility(View.GONE);
			imgTotalLookup.setImageResource(R.drawable.expand);

		}

		// Asks for a new layout pass so the space the panel frees or takes is applied.
		relativeLayoutTotal.requestLayout();

	}
	public void showButtonOK(boolean bShow){
		TextView textButtonOK;
		textButtonOK = (TextView) findViewById(R.id.textButtonOK);
		textButtonOK.setVisibility(View.GONE);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// In view-only mode the table is rebuilt on every resume. Otherwise the cart is loaded
		// only while iMemRowCount is zero, so returning to a cart that has rows keeps its table as
		// it is.
		if (_Global.boolPageViewOnly){

			RefreshAllItems();
			RefreshPayment();

		} else {
			if (iMemRowCount == 0) {
				ReloadAllItems();
				RefreshHeader();
				RefreshPayment();

			}
		}



		// A new ScanbarcodeBluetooth runs its detection each time the activity resumes.
		new ScanbarcodeBluetooth().DetectScanBarcodeBluetooth();

	}

	/**
	 * Writes the view's tag followed by a period as the row number, so tag "3" shows as "3.".
	 */
	public void AddItemNumber(View V){

		String sTemp = (String)V.getTag();
		TextView textItemNum;
		textItemNum = (TextView) V.findViewById(R.id.textItemNum);
		textItemNum.setText(sTemp + ".");


	}

}
