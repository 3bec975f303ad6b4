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
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;

public class BUYActivity extends AppCompatActivity {
	static Context ctx;
	// Notified by the item details dialog to refresh the item list
	static Handler mHandlerItemDetails;
	//@@ Variables for SELECT ITEMS
	double dSumQty 			= 0;
	double dTotalPaidAmt 	= 0;
	double dTotalEarnedAmt 	= 0;
	double dTotalNet 		= 0;
	//@@ Variables for RECEIVED MONEY
	double dReceivedAmt = 0;
	double dChangeAmt 	= 0;
	double dTempAmt 	= 0;
	int iMemRowCount 	= 0;
	//@@ Variables for CHANGE
	int iReceived1000 	= 0;
	int iReceived500 	= 0;
	int iReceived100 	= 0;
	int iReceived50 	= 0;
	int iReceived20 	= 0;
	// use in detect click on Items
	int intSelectedItem = 0;
	// Empty String variable
	String s 	= "";

	// Shows the details of the clicked item row
	public void onClickItemDetails(View view) {
		// In view-only mode the product is not looked up in the database, and only a read-only
		// alert is shown.
		if (!_Global.boolPageViewOnly) {
			// The row tag holds a 1-based row number, so the TableRow is read at index tag - 1
			// below; a tag that is not an integer makes parseInt throw.
			intSelectedItem = Integer.parseInt(((TableRow) view.getParent().getParent()).getTag().toString());
			// A new handler replaces the shared static one on every click, so the details dialog
			// always refreshes the activity that opened it last.
			mHandlerItemDetails = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					BUYActivity.this.RefreshAllItems();
				}
			};
			TableLayout tlInvItems 		= (TableLayout)findViewById(R.id.tlInvItems);
			TableRow trInvItem 			= (TableRow)tlInvItems.getChildAt(intSelectedItem - 1);
			TextView textItemBarcode 	= (TextView)trInvItem.findViewById(R.id.textItemBarcode);
			TextView textItemName 		= (TextView)trInvItem.findViewById(R.id.textItemName);
			TextView textItemQtyAndPrice = (TextView)trInvItem.findViewById(R.id.textItemQtyAndPrice);
			TextView textUnitname 		= (TextView)trInvItem.findViewById(R.id.textUnitname);
			TextView textValBarcode 	= (TextView)trInvItem.findViewById(R.id.textValBarcode);
			TextView textValCode 		= (TextView)trInvItem.findViewById(R.id.textValCode);
			String barcode 		= textValBarcode.getText().toString().trim();
			String code 		= textValCode.getText().toString().trim();
			String pdname 		= textItemName.getText().toString().trim();
			String unit 		= textUnitname.getText().toString().trim();
			// Text has the form "<qty> @ <price>"
			String qtyAndPrice 	= String.valueOf(textItemQtyAndPrice.getText());
			// Price is everything after the first "@", trimmed; with no "@" at all atPos is -1, so
			// price becomes the whole text.
			int atPos 			= qtyAndPrice.indexOf("@");
			String stockUnit 	= "";
			String price 		= qtyAndPrice.substring(atPos + 1).trim();
			// Takes everything before the "@" and drops one more character, which assumes a single
			// space before it; for "2 @ 15.00" qty is "2". If the text holds no "@", indexOf gives
			// -1 and substring(0, -2) throws.
			String qty 			= qtyAndPrice.substring(0, qtyAndPrice.indexOf("@") - 1).trim();
			dbProduct dbPro 	= new dbProduct(ctx);
			Cursor cursor 		= dbPro.getProductByCode(code);
			double orgQty = 0;
			double userQty;
			String shopStatus;
			String orgStatus;
			String userStatus;
			String prodType;
			double shopQty;
			if (cursor != null) {
				// moveToFirst runs before the count check; on an empty cursor the else branch
				// below fills in defaults, leaving orgQty 0 and stockUnit "".
				cursor.moveToFirst();
				if (cursor.getCount() > 0) {
					stockUnit 	= cursor.getString(cursor.getColumnIndex("s_gprod_unitm"));
					orgQty 		= cursor.getDouble(cursor.getColumnIndex("gprod_qty_by_org"));
					shopQty 	= cursor.getDouble(cursor.getColumnIndex("gprod_qty_by_shop"));
					userQty 	= cursor.getDouble(cursor.getColumnIndex("gprod_qty_by_cuacc"));
					orgStatus 	= cursor.getString(cursor.getColumnIndex("gprod_qty_org_status"));
					shopStatus 	= cursor.getString(cursor.getColumnIndex("gprod_qty_shop_status"));
					userStatus 	= cursor.getString(cursor.getColumnIndex("gprod_qty_cuacc_status"));
					prodType 	= cursor.getString(cursor.getColumnIndex("s_gprod_type"));
					// Null statuses become "" so the bundle never carries null for these keys.
					if (orgStatus == null) {
						orgStatus = "";
					}
					if (shopStatus == null) {
						shopStatus = "";
					}
					if (userStatus == null) {
						userStatus = "";
					}
				} else {
					shopQty 	= 0;
					userQty 	= 0;
					shopStatus 	= "";
					orgStatus 	= "";
					userStatus 	= "";
					prodType 	= "";
				}
				cursor.close();
			} else {
				shopQty 	= 0;
				orgQty 		= 0;
				userQty 	= 0;
				stockUnit 	= "";
				userStatus 	= "";
				prodType 	= "";
				orgStatus 	= "";
				shopStatus 	= "";
			}
			dbPro.close();
			Bundle bundle = new Bundle();
			bundle.putString("barcode", barcode);
			bundle.putString("pdname", pdname);
			bundle.putString("price", price);
			bundle.putString("qty", qty);
			bundle.putString("unit", unit);
			bundle.putString("code", code);
			bundle.putString("stock_unit", stockUnit);
			// Stock quantities are passed to the dialog as formatted strings, not as raw doubles.
			bundle.putString("stock_org_qty", CsgProviderHelper.Format(1, orgQty));
			bundle.putString("stock_shop_qty", CsgProviderHelper.Format(1, shopQty));
			bundle.putString("stock_user_qty", CsgProviderHelper.Format(1, userQty));
			bundle.putString("stock_org_status", orgStatus);
			bundle.putString("stock_shop_status", shopStatus);
			bundle.putString("stock_user_status", userStatus);
			bundle.putString("type_prod", prodType);
			// The row id lets the dialog act on this row of the temp table.
			bundle.putString("prod_row", ((TextView)trInvItem.findViewById(R.id.txtRowID)).getText().toString().trim());
			getItemDetailsDialog(bundle);
		} else {
			intSelectedItem = Integer.parseInt(((TableRow) view.getParent().getParent()).getTag().toString());
			mHandlerItemDetails = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					BUYActivity.this.RefreshAllItems();
				}
			};
			TableLayout tlInvItems 		= (TableLayout)findViewById(R.id.tlInvItems);
			TableRow trInvItem 			= (TableRow)tlInvItems.getChildAt(intSelectedItem - 1);
			TextView textItemBarcode 	= (TextView)trInvItem.findViewById(R.id.textItemBarcode);
			TextView textItemName 		= (TextView)trInvItem.findViewById(R.id.textItemName);
			TextView textItemQtyAndPrice = (TextView)trInvItem.findViewById(R.id.textItemQtyAndPrice);
			TextView textUnitname 		= (TextView)trInvItem.findViewById(R.id.textUnitname);
			TextView textValBarcode 	= (TextView)trInvItem.findViewById(R.id.textValBarcode);
			TextView textValCode 		= (TextView)trInvItem.findViewById(R.id.textValCode);
			String barcode 		= textValBarcode.getText().toString().trim();
			String code 		= textValCode.getText().toString().trim();
			String pdname 		= textItemName.getText().toString().trim();
			String unit 		= textUnitname.getText().toString().trim();
			String qtyAndPrice 	= String.valueOf(textItemQtyAndPrice.getText());
			String price 		= qtyAndPrice.substring(qtyAndPrice.indexOf("@") + 1).trim();
			String qty 			= qtyAndPrice.substring(0, qtyAndPrice.indexOf("@") - 1).trim();
			Bundle bundle = new Bundle();
			bundle.putString("barcode", barcode);
			bundle.putString("pdname", pdname);
			bundle.putString("price", price);
			bundle.putString("qty", qty);
			bundle.putString("unit", unit);
			bundle.putString("code", code);
			// An empty row id is passed here, since view-only mode does not edit rows.
			bundle.putString("prod_row", "");
			ViewItemDetails(bundle);
		}
	}

	private void ViewItemDetails(Bundle bundle) {
		String barcode 	= bundle.getString("barcode");
		String code 	= bundle.getString("code");
		String pdname 	= bundle.getString("pdname");
		String price 	= bundle.getString("price");
		String qty 		= bundle.getString("qty");
		String unit 	= bundle.getString("unit");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Item Detail");
		builder.setMessage("Barcode : " + barcode + "\nCode : " + code + "\nProduct : " + pdname + "\nPrice : "
				+ price + "\nQTY : " + qty + "\nUNIT : " + unit);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * Removes any earlier fragment tagged "dialog" before showing the new one, so only one item
	 * dialog stays open; adding to the back stack lets Back close it.
	 */
	private void getItemDetailsDialog(Bundle bundle) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		ItemDetailsDialog.newInstance(1, android.R.style.Theme_Holo_Light_Dialog, bundle).show(ft, "dialog");
	}

	/**
	 * Scanned or selected items are written to the buy temp table and the table view is rebuilt
	 * from it.
	 */
	private void addItems(String barcode, String code, double qty, double price, String unit, String crd, String ocid) {
		getLayoutInflater();
		TableLayout tlInvItems 		= (TableLayout)findViewById(R.id.tlInvItems);
		boolean boolFound 			= false;
		// Credit type "3" also brings up the withholding display before the item is added.
		if (crd.equalsIgnoreCase("3")){
			ShowWht();
		}
		TableRow trInvItem;
		TextView textValCol;
		dbBUYTemp db = new dbBUYTemp(this);

		//@@ Add Items to POSTemp db
		for (int i=0;i<tlInvItems.getChildCount();i++) {
			View view = tlInvItems.getChildAt(i);

			if (view instanceof TableRow) {
				trInvItem	= (TableRow)view;
				textValCol 	= (TextView)trInvItem.findViewById(R.id.textItemBarcode);

				// A barcode match is compared case-insensitively. Both the matched branch and the
				// not-found branch below make the same AddPosItem call, so a repeat barcode is
				// still added as a new call and is not merged on screen.
				if (textValCol.getText().toString().equalsIgnoreCase(barcode)) {
					dbProduct dbPro 				= new dbProduct(this);
					String price_stock				= dbPro.getUnitBuy(barcode);
					db.AddPosItem(barcode, code, 1, qty, price,price_stock,price_stock, null,unit,crd,ocid);
					boolFound = true;
					break;
				}
			}
		}
		if (!boolFound) {
			dbProduct dbPro 				= new dbProduct(this);
			String price_stock				= dbPro.getUnitBuy(barcode);
			db.AddPosItem(barcode, code, 1, qty, price,price_stock,price_stock, null,unit,crd,ocid);
		}
		RefreshAllItems();
	}
	//&& Delete item from the BUY temp db
	private void deleteItem(int deletedItem) {
		getLayoutInflater();
		TableLayout tlInvItems 		= (TableLayout)findViewById(R.id.tlInvItems);
		TableRow trInvItem;
		dbBUYTemp db = new dbBUYTemp(this);

		//@@ delete Items from POSTemp db
		View view = tlInvItems.getChildAt(deletedItem-1);
		if (view instanceof TableRow) {
			trInvItem	= (TableRow)view;
			TextView txt = (TextView) trInvItem.findViewById(R.id.txtRowID);
			db.deleteItemByID(txt.getText().toString().trim());
		}
		RefreshAllItems();
	}

	//&& Reset item from buy
	private void ResetItems() {
		TableLayout 	tlInvItems 	= (TableLayout)findViewById(R.id.tlInvItems);
		tlInvItems.removeAllViews();
		CsgProviderHelper.resetAmtToSmartFormat(true);
		dSumQty 		= 0;
		dTotalPaidAmt 	= 0;
		dTempAmt 		= 0;
		dTotalEarnedAmt = 0;
		dTotalNet 		= 0;
		TextView textSumQty			= (TextView)findViewById(R.id.textSumQty);
		TextView textTotalPaidAmt	= (TextView)findViewById(R.id.textTotalPaidAmt);
		TextView textVATAmt			= (TextView)findViewById(R.id.textVATAmt);
		TextView textTotalEarnedAmt	= (TextView)findViewById(R.id.textTotalEarnedAmt);
		TextView textBigTotalAmt	= (TextView)findViewById(R.id.textBigTotalAmt);
		TextView textNetAmt			= (TextView)findViewById(R.id.textNetAmt);

		textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
		textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
		textVATAmt.setText(CsgProviderHelper.Format(1, 0.0));
		textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
		// Net and big total copy the already formatted paid total, which is 0 at this point.
		textNetAmt.setText(textTotalPaidAmt.getText());
		textBigTotalAmt.setText(textTotalPaidAmt.getText());
		iMemRowCount = 0;
		dReceivedAmt = 0;
		dChangeAmt = 0;
		iReceived1000 = 0;
		iReceived500 = 0;
		iReceived100 = 0;
		iReceived50 = 0;
		iReceived20 = 0;
		TextView payType=(TextView)findViewById(R.id.payType);
		TextView cre=(TextView)findViewById(R.id.txtcredit);
		TextView detailcr=(TextView)findViewById(R.id.Detailpay);
		TextView OT=(TextView)findViewById(R.id.txtotp);
		TextView detailot=(TextView)findViewById(R.id.Detailpay2);
		payType.setText("");
		payType.setVisibility(View.GONE);
		cre.setVisibility(View.GONE);
		OT.setVisibility(View.GONE);
		detailcr.setText("");
		detailot.setText("");
		dbBUYTemp dbduy = new dbBUYTemp(this);
		dbduy.resetTables();
	}


	public void showButtonOK(boolean boolShow) {
		TextView buttonOK		= (TextView)findViewById(R.id.textButtonOK);

		// Passing true hides the OK button; passing false leaves it as it is and never shows it
		// again.
		if (boolShow) {
			buttonOK.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume(){
		super.onResume();

		// View-only pages always rebuild the list. Editable pages reload only while iMemRowCount
		// is 0, so returning with rows already counted keeps the screen as it was.
		if (_Global.boolPageViewOnly) {
			RefreshAllItems();
			RefreshPayment3();
		}
		else {
			if (iMemRowCount == 0) {
				ReloadAllItems();
				RefreshHeader();
				RefreshPayment3();
			}
		}
		// Restarts Bluetooth barcode detection each time the screen comes back to the front.
		new ScanbarcodeBluetooth().DetectScanBarcodeBluetooth();

	}

	public void AddItemNumber(View view) {
		String itemNum = (String) view.getTag();
		TextView textItemNum = (TextView) view.findViewById(R.id.textItemNum);
		textItemNum.setText(itemNum + ".");
	}


	//&& Refresh all Items
	private void RefreshAllItems() {
		TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
		// Views are removed before reloading so rows are not added twice.
		tlInvItems.removeAllViews();

		ReloadAllItems();
	}

	private void EditMoneyIsDisable(){
		EditText money = (EditText) findViewById(R.id.editMoney);
		money.setEnabled(false);
	}



}
