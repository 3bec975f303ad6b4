/*
 * Collects material items into an on-screen table and a temporary store, keeps running quantity
 * and amount totals, and writes everything out as one material-out document. Adding an item either
 * updates the row with the same barcode or inflates a new one, records the item through
 * dbMaterailOutTemp, then recomputes totals with VAT. Saving reads the temporary items and head
 * back and copies each row into ContentValues stamped with a document number built from on-screen
 * fields. Items are inserted first and the head only after every item succeeds, and the activity
 * finishes once the head is stored. Item dialogs are opened through a fragment transaction, and
 * the static handlers let those dialogs ask the activity to refresh or scan again.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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

/*
 * Material-out screen: deleting, saving and viewing material-out items, the item
 * details dialog, adding rows to the item table and toggling the total panel.
 */
public class ShopFloor_MaterialOut extends AppCompatActivity {
	/**
	 * Assigned in onClickAddItemFromBar, and any message it receives calls ScanProdBarcode. Being
	 * static, it keeps the last handler assigned until another click replaces it.
	 */
	public static Handler mHandlerScanMore;
	/**
	 * Replaced every time an item dialog is opened, and any message it receives runs
	 * RefreshAllItems.
	 */
	static Handler mHandlerItemDetails;

	/**
	 * Running totals kept by addItems. dVATRate is a percentage, and dTempAmt holds the after-VAT
	 * amount that CheckChangeAmt compares with dReceivedAmt.
	 */
	double dSumQty = 0.00, dTotalPaidAmt = 0.00,
			dTotalEarnedAmt = 0.00, dVATRate = 7.00, dVATAmt = 0.00, dTotalDiffDeposit = 0.00, dReceivedAmt = 0.00, dChangeAmt = 0.00, dTempAmt = 0.00, dDeposit=0.00;
	/**
	 * One-based row number taken from a row's tag. onClickItemDetails subtracts 1 from it to get
	 * the TableLayout child index.
	 */
	int intSelectedItem = 0;
	/**
	 * Carries parameters across a help-tip step. PARAM1 holds the item index string that
	 * Clear1Item reads back.
	 */
	Bundle bundleHelpTipSet = new Bundle();
	/**
	 * True means prices already include VAT, so VAT is taken out of the total. False means VAT is
	 * added on top.
	 */
	boolean boolInclude = true;
	/**
	 * Copied into the head's xsact_suffix column when the document is saved.
	 */
	String strXSactSuffix;

	/**
	 * The index must be stored in the bundle before RunByHelpTip runs with the "clear_1_item" key,
	 * because Clear1Item reads it back from there.
	 */
	private void DeleteItemWithTip(String strItemIndex) {
		bundleHelpTipSet.putString("PARAM1", strItemIndex);
		RunByHelpTip("clear_1_item",
				getString(R.string.helptips_click_delete_item),
				getString(R.string.helptips_click_delete_item_exp),
				null);
	}

	/**
	 * Integer.parseInt throws NumberFormatException when PARAM1 is absent (null) or not numeric.
	 */
	private void Clear1Item() {
		String strItemIndex = bundleHelpTipSet.getString("PARAM1");
		deleteItem(Integer.parseInt(strItemIndex));
		Toast.makeText(getApplicationContext(), "Delete item " + strItemIndex, Toast.LENGTH_LONG).show();
	}

	private void ClearAllItemWithTip() {
		RunByHelpTip("clear_all_item",
				getString(R.string.helptips_click_delete_all_item),
				getString(R.string.helptips_click_delete_all_item_exp),
				null);
	}

	/**
	 * showBigChange runs last here and on a successful save, after the amounts have been reset.
	 */
	private void ClearAllItem() {
		ResetItems();
		clearChangeAmt();
		showBigChange();
	}

	private void SaveTransactionWithTip() {
		RunByHelpTip("save_trans",
				getString(R.string.helptips_click_save_transaction),
				getString(R.string.helptips_click_save_transaction_exp),
				null);
	}

	/**
	 * Worked example: received 100 and dTempAmt 107 give -7, so a toast is shown and false is
	 * returned. Equal amounts give 0, which passes. dChangeAmt is overwritten in both cases.
	 */
	private boolean CheckChangeAmt() {
		dChangeAmt = dReceivedAmt - dTempAmt;

		if (dChangeAmt >= 0) return true;
		else {
			// A duration of 0 is the value of Toast.LENGTH_SHORT.
			Toast.makeText(ShopFloor_MaterialOut.this, "ยังไม่ได้ชำระเงิน", 0).show();
			return false;
		}
	}

	/**
	 * Posted by the warning dialog's Yes button after a 100 ms delay.
	 */
	private Runnable SaveLoopRunnable;

	private void warrningDialog() {
		String sWarningMsg = "ท่านใส่ยอดชำระน้อยกว่ามูลค่าสินค้า บันทึกรายการต่อหรือไม่" ;

		// Builds the dialog from the alert_dialog_warning layout under the alert code
		// ALERT_DOC_SAVE. Header and detail are set before setTextFromDb is called.
		View layout = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
		String strAlertCode = "ALERT_DOC_SAVE";
		AlertWarningDialog mAlert = new AlertWarningDialog(ShopFloor_MaterialOut.this, strAlertCode, layout);

		mAlert.setsDetail1(sWarningMsg);
		mAlert.setsHeader("Warning");
		mAlert.setShowImage(false);
		mAlert.setTextFromDb();
		mAlert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {

				// The handler is bound to the current thread's looper, which is the UI looper
				// inside a click callback. cancel() runs right after the post, so the dialog is
				// gone before the runnable fires.
				new Handler(Looper.myLooper()).postDelayed(SaveLoopRunnable,100);

				arg0.cancel();
			}
		});
		mAlert.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.cancel();
			}
		});
		mAlert.show();

	}
	/**
	 * Returns the head insert result when items and head are stored. Returns the failing item
	 * result when an item insert fails. Returns 0 when the page is view-only, there are no
	 * temporary items, or no MO reference is present.
	 */
	private int SaveTransaction() {
		if (!_Global.boolPageViewOnly) {
			dbMaterailOutTemp posTemp = new dbMaterailOutTemp(ShopFloor_MaterialOut.this);

			Cursor thisItem = posTemp.getPOSItems();
			int iRowsCount = 0;
			// A null cursor leaves the count at 0, which leads to the no-items toast.
			if (thisItem != null) {
				iRowsCount = thisItem.getCount();
				thisItem.moveToFirst();
			}
			if (iRowsCount > 0) {
				TextView textRefType = (TextView) findViewById(R.id.textRefType);
				TextView textXSactBook = (TextView) findViewById(R.id.textXSactBook);
				TextView textXSactRunning = (TextView) findViewById(R.id.textXSactRunning);
				TextView textXSactSuffix = (TextView) findViewById(R.id.textXSactSuffix);
				EditText textTid = (EditText) findViewById(R.id.textCusTid);

				String sTid = textTid.getText().toString().trim();
				String sReportType = textRefType.getText().toString().trim();
				String sBook = textXSactBook.getText().toString().trim();
				String sRunning = textXSactRunning.getText().toString().trim();
				String sSuffix = textXSactSuffix.getText().toString().trim();
				// Document number, for example type "AB", book "01" and running "0005-X" give
				// "AB01/0005-X". It keys every item row and the head.
				String strNewXSactHead = sReportType + sBook + "/" + sRunning;

				// Year is taken from the first four characters of the database-format date, and
				// month from characters 5 to 6.
				String sDate = _Global.toDbDateFormat(((TextView) findViewById(R.id.textXSactDate)).getText().toString().trim(), null, null);
				String sMonth, sYear;
				if (sDate != null) {
					sMonth = sDate.substring(5, 7);
					sYear = sDate.substring(0, 4);
				} else sYear = sMonth = "";

				dbMaterailOut dbx = new dbMaterailOut(ShopFloor_MaterialOut.this);
				// Called with the new document number before any item is added.
				dbx.resetItemTables(strNewXSactHead);

				///////////////////// Add Item ////////////////////
				int ItemSave = 0;
				if (iRowsCount >0) {
					// Walks the cursor in step with i and stops at the first insert that returns 0
					// or less. That leaves ItemSave non-positive, so no head is written.
					for (int i = 0; i < iRowsCount; i++) {
						ContentValues cv = new ContentValues();
						DatabaseUtils.cursorRowToContentValues(thisItem, cv);

						cv.put("s_material_item_head_internal_number", strNewXSactHead);
						// The sequence number is zero-based, following the cursor order.
						cv.put("s_material_item_seq", i);
						cv.put("my_material_new_or_view", "V");

						cv.put("material_item_date_report",sDate.substring(0,10));

						cv.put("s_docdate",sDate);
						cv.put("s_cuacc",_Global.getUserEmail());
						cv.put("s_orgcode",_Global.getOrgCode());
						cv.put("s_company",_Global.getCompanyCode());
						String barCode = thisItem.getString(thisItem.getColumnIndex( "s_material_item_barcode"));
						Double dQty = thisItem.getDouble(thisItem.getColumnIndex( "s_material_item_qty"));
						Double dMaterialPrice = thisItem.getDouble(thisItem.getColumnIndex( "s_material_item_price"));
						// Price is stored as a string with 2 decimals and quantity with 4,
						// replacing the numeric values copied from the cursor.
						cv.put("s_material_item_price",String.format("%.2f", dMaterialPrice));
						cv.put("s_material_item_qty",String.format("%.4f", dQty));

						// Delete non-used field!
						cv.remove("_id");

						ItemSave = (int) dbx.AddItemsInDb(strNewXSactHead, cv);
						if (ItemSave > 0) {
							thisItem.moveToNext();
						} else
							break;
					}
				}

				///////////////////// Add Head ////////////////////
				// Result of the last save step; stays the item result when no head is saved
				int intLogVoucher = ItemSave;

				if (ItemSave > 0) {						// Item Saved correctly
					// The head is read only after every item has been saved.
					thisItem = posTemp.getPosHead();	// Get XsactHead
					String strMoNumber=thisItem.getString(thisItem.getColumnIndex("s_material_head_mo_ref_number"));
					if(strMoNumber==null) strMoNumber="";
					// Returning here leaves the items already inserted by AddItemsInDb in place
					// while no head is written.
					if(strMoNumber.isEmpty())
					{
						Toast.makeText(ShopFloor_MaterialOut.this, "ไม่มี MO อ้างอิง กรุณาแสกน QRCode", Toast.LENGTH_LONG).show();
						return 0;
					}
					ContentValues cv = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(thisItem, cv);

					// Edit field values here
					if(cv.getAsString("s_ref_number")==null||cv.getAsString("s_ref_number").isEmpty())
					{
						cv.put("s_ref_number",strNewXSactHead);
					}

					cv.put("s_ref_type","WRM");
					cv.put("s_hasret", "Y");
					// Keeps the running text before the first '-', so "0005-X" becomes "0005". The
					// running text must contain a '-'.
					String sRunningXs = sRunning.substring(0, sRunning.indexOf("-"));
					cv.put("xsact_suffix", strXSactSuffix);
					cv.put("s_book", "@" + sBook.trim());
					cv.put("s_material_head_running", sRunningXs);
					cv.put("material_head_get_running",sRunningXs);
					cv.put("s_material_head_currency", _Global.getXSactBookCurrencyCode());
					cv.put("material_head_month", sMonth);
					cv.put("material_head_year", sYear);
					cv.put("material_head_tid", sTid);
					// Add value here
					cv.put("my_material_new_or_view", "V");
					cv.put("s_addchgdelcancel", "");
					cv.put("s_material_head_inumber", strNewXSactHead);
					cv.put("s_code_inumber", strNewXSactHead);
					cv.put("s_orgcode", _Global.getOrgCode());
					cv.put("s_company", _Global.getCompanyCode());

					cv.put("s_cuacc", _Global.getUserEmail());
					cv.put("s_activity_name", ShopFloor_MaterialOut.this.getClass().getSimpleName());
					cv.put("s_docdate", sDate);

					cv.put("material_head_date_report",sDate.substring(0,10));
					cv.put("s_receive_by",   _Global.getUserEmail());

					// Delete non-used field!
					cv.remove("_id");
					// Image data columns are removed before the head insert.
					cv.remove("material_head_main_image_data");
					cv.remove("material_head_customer_image_data");
					cv.remove("material_head_transfer_image_data");

					intLogVoucher = (int) dbx.InsertPosHead(strNewXSactHead, cv);

					// Reset Runing
					if (intLogVoucher > 0) {
						// After a successful head insert, UseWRMRuning is set in the DocRuning
						// preferences. Mode 0 is Context.MODE_PRIVATE.
						SharedPreferences settings = getSharedPreferences("DocRuning", 0);
						SharedPreferences.Editor editor = settings.edit();
						editor.putBoolean("UseWRMRuning", true);
						editor.commit();
					}
				}

				// Positive only when the head insert succeeded. A failed item loop leaves a
				// non-positive value, and the head branch overwrites it otherwise.
				if (intLogVoucher > 0) {
					// จบการทำงาน
					clearChangeAmt();
					ResetItems();
					ResetXSactRunning();
					showBigChange();
					Toast.makeText(getApplicationContext(), "Saving", Toast.LENGTH_LONG).show();
					// The activity closes after the reset calls have run.
					finish();
				}
				return intLogVoucher;
			} else {
				Toast.makeText(getApplicationContext(), R.string.no_item_to_save, Toast.LENGTH_SHORT).show();
				return 0;
			}
		}
		else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
		return 0;
	}

	/**
	 * Both handlers are set before the empty dialog opens, so the dialog can either refresh the
	 * list or request another scan.
	 */
	public void onClickAddItemFromBar(View v) {
		if (!_Global.boolPageViewOnly) {
			mHandlerItemDetails = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					RefreshAllItems();
				}
			};
			mHandlerScanMore = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					ScanProdBarcode();
				}
			};

			Bundle invDet = new Bundle();
			invDet.putString("barcode", "");
			invDet.putString("pdname", "");
			invDet.putString("price", "");
			invDet.putString("qty", "");
			invDet.putString("unit", "");
			invDet.putString("code", "");
			getItemDetailsDialog(invDet);
		}
		else
		{
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Replaces only the refresh handler and leaves mHandlerScanMore as it was.
	 */
	public void GetItemDetails(int iItem, Bundle invDet) {
		intSelectedItem = iItem;
		mHandlerItemDetails = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				RefreshAllItems();
			}
		};

		getItemDetailsDialog(invDet);
	}

	public void onClickItemDetails(View v) {
		if (!_Global.boolPageViewOnly) {
			// The tag belongs to the TableRow two parents above the clicked view. addItems sets it
			// as the one-based row number.
			intSelectedItem = Integer.parseInt(((TableRow) v.getParent().getParent()).getTag().toString());
			mHandlerItemDetails = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					RefreshAllItems();
				}
			};

			// For example, tag "3" selects child 2 of tlInvItems.
			int iIndex = intSelectedItem - 1;
			TableLayout tlaySet = (TableLayout) findViewById(R.id.tlInvItems);
			TableRow trow = (TableRow) tlaySet.getChildAt(iIndex);
			TextView barcodeInfo = trow.findViewById(R.id.textItemBarcode);
			TextView nameInfo = trow.findViewById(R.id.textItemName);
			TextView qtyInfo = trow.findViewById(R.id.textItemQtyAndPrice);
			TextView unitInfoName = trow.findViewById(R.id.textUnitname);
			TextView valInfo = trow.findViewById(R.id.textValBarcode);
			TextView valCodeInfo = trow.findViewById(R.id.textValCode);

			String barcode = valInfo.getText().toString().trim();
			String code = valCodeInfo.getText().toString().trim();
			String pdname = nameInfo.getText().toString().trim();
			// The editable path sends an empty price. The view-only branch below sends "0".
			String priceNum = "";
			String numQty = String.valueOf(qtyInfo.getText());
			String unit = unitInfoName.getText().toString().trim();

			Bundle invDet = new Bundle();

			invDet.putString("barcode", barcode);
			invDet.putString("pdname", pdname);
			invDet.putString("price", priceNum);
			invDet.putString("qty", numQty);
			invDet.putString("unit", unit);
			invDet.putString("code", code);

			getItemDetailsDialog(invDet);
		}
		else
		{
			// In view-only mode the same row fields are read, but they are shown in a read-only
			// AlertDialog instead of the editable fragment.
			intSelectedItem = Integer.parseInt(((TableRow) v.getParent().getParent()).getTag().toString());
			mHandlerItemDetails = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					RefreshAllItems();
				}
			};

			int iIndex = intSelectedItem - 1;
			TableLayout tlaySet = (TableLayout) findViewById(R.id.tlInvItems);
			TableRow trow = (TableRow) tlaySet.getChildAt(iIndex);

			TextView barcodeInfo = trow.findViewById(R.id.textItemBarcode);
			TextView nameInfo = trow.findViewById(R.id.textItemName);
			TextView qtyInfo = trow.findViewById(R.id.textItemQtyAndPrice);
			TextView unitInfoName = trow.findViewById(R.id.textUnitname);
			TextView valInfo = trow.findViewById(R.id.textValBarcode);
			TextView valCodeInfo = trow.findViewById(R.id.textValCode);


			String barcode = valInfo.getText().toString().trim();
			String code = valCodeInfo.getText().toString().trim();
			String pdname = nameInfo.getText().toString().trim();
			String priceNum = "0";
			String numQty = String.valueOf(qtyInfo.getText());
			String unit = unitInfoName.getText().toString().trim();

			Bundle invDet = new Bundle();

			invDet.putString("barcode", barcode);
			invDet.putString("pdname", pdname);
			invDet.putString("price", priceNum);
			invDet.putString("qty", numQty);
			invDet.putString("unit", unit);
			invDet.putString("code", code);
			ViewItemDetails(invDet);
		}
	}
	private void ViewItemDetails(Bundle invDet) {
		String barcode = invDet.getString("barcode");

		String code = invDet.getString("code");
		String pdname = invDet.getString("pdname");
		String priceNum = invDet.getString("price");
		String numQty = invDet.getString("qty");
		String unit = invDet.getString("unit");

		AlertDialog.Builder builder = new AlertDialog.Builder(ShopFloor_MaterialOut.this);
		builder.setTitle("Item Detail");
		builder.setMessage("Barcode : "+barcode+"\n"+"Code : "+code+ "\n" +"Product : "+pdname+"\n"+"QTY : "+numQty+"\n"+"UNIT : "+unit);
		builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * Removes any fragment already tagged "dialog" and adds the transaction to the back stack.
	 * Only one item dialog is shown at a time, and Back pops it.
	 */
	private void getItemDetailsDialog(Bundle invDet) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		// Passes 0, the Holo light dialog theme and the item bundle to ItemDetailsDialog.
		ItemDetailsDialog dl = ItemDetailsDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, invDet);
		dl.show(ft, "dialog");
	}

	private void addItems(String strItemBarcode, String strProdName,
						  double dQty, double dPrice,String strCode,String strExtraInfo,String strUnit) {
		TableLayout tlaySet;
		TableRow trNewRow;
		LayoutInflater mInflater = getLayoutInflater();
		tlaySet = (TableLayout) findViewById(R.id.tlInvItems);
		boolean boolIsAdded = false;
		dbMaterailOutTemp baht = new dbMaterailOutTemp(ShopFloor_MaterialOut.this);

		// Looks for an existing row whose barcode matches, ignoring case. The first match is
		// updated and the scan stops.
		for (int i = 0; i < tlaySet.getChildCount(); i++) {
			View v = tlaySet.getChildAt(i);
			if (v instanceof TableRow) {
				trNewRow = (TableRow) v;
				TextView textItemBarcode = trNewRow.findViewById(R.id.textItemBarcode);

				if (textItemBarcode.getText().toString()
						.equalsIgnoreCase(strItemBarcode)) { // Item already in the table
					TextView textItemQto = trNewRow.findViewById(R.id.textItemQtyAndPrice);
					String strItemQtyPrice = String.valueOf(textItemQto
							.getText());
					// The existing quantity is the text before the first '@' in the
					// quantity-and-price view. The scanned dQty is added to it, and the row amount
					// becomes the new quantity times dPrice.
					double dItemQty = Double.parseDouble(strItemQtyPrice
							.substring(0, strItemQtyPrice.indexOf("@", 0))
							.trim());
					dItemQty += dQty;

					// Change item count
					textItemQto.setText(CsgProviderHelper.Format(1, dItemQty)
							+ " @" + CsgProviderHelper.Format(2, dPrice));

					// Sum Amont
					TextView textItemAmt = trNewRow.findViewById(R.id.textItemAmt);
					textItemAmt.setText(CsgProviderHelper.Format(1, dItemQty * dPrice));
					TextView textChkUnit = trNewRow.findViewById(R.id.textCurrency);
					TextView textValBarcode = trNewRow.findViewById(R.id.textValBarcode);
					TextView textValCode = trNewRow.findViewById(R.id.textValCode);

					textValBarcode.setText(strItemBarcode);
					textValCode.setText(strCode);
					textChkUnit.setText(_Global.getXSactBookCurrencyCode());
					TextView textUnitnamePrice = trNewRow.findViewById(R.id.textUnitname);
					textUnitnamePrice.setText(strUnit);


					// Passes only the scanned dQty, not the row's new total, with quantity factor
					// 1 and the unit given twice.
					baht.AddPosItem(strItemBarcode,strProdName,1,dQty,dPrice,strUnit,strUnit,null,strCode,strExtraInfo);


					boolIsAdded = true;

					break;
				}
			}
		}

		if (!boolIsAdded) {
			trNewRow = (TableRow) mInflater
					.inflate(R.layout.tablerow_inv_items, tlaySet, false);
			// childCount + 1 is the one-based position the row will hold once it is added. The
			// detail and delete click handlers later read this tag.
			trNewRow.setTag(Integer.toString((tlaySet.getChildCount() + 1)));

			TextView textItemBarcode = (TextView) trNewRow
					.findViewById(R.id.textItemBarcode);
			textItemBarcode.setText(strItemBarcode);
			textItemBarcode.setTag(Integer.toString((tlaySet.getChildCount() + 1)));

			TextView textItemName = (TextView) trNewRow
					.findViewById(R.id.textItemName);
			textItemName.setText(strProdName);
			textItemName.setTag(Integer.toString((tlaySet.getChildCount() + 1)));

			TextView textItemQty = (TextView) trNewRow
					.findViewById(R.id.textItemQtyAndPrice);
			TextView textItemAmt = (TextView) trNewRow
					.findViewById(R.id.textItemAmt);
			textItemAmt.setTag(Integer.toString((tlaySet.getChildCount() + 1)));

			TextView textChkUnit = (TextView) trNewRow
					.findViewById(R.id.textCurrency);
			textChkUnit.setText(_Global.getXSactBookCurrencyCode());

			ImageView imageItemsDetails = (ImageView) trNewRow
					.findViewById(R.id.imageItemsDetails);
			imageItemsDetails.setTag(Integer.toString((tlaySet.getChildCount() + 1)));

			ImageView imageDeleteItem = (ImageView) trNewRow
					.findViewById(R.id.imageDeleteItem);
			imageDeleteItem.setTag(Integer.toString((tlaySet.getChildCount() + 1)));

			textItemQty.setText(CsgProviderHelper.Format(1, dQty));
			textItemQty.setTag(Integer.toString((tlaySet.getChildCount() + 1)));
			textItemAmt.setText(CsgProviderHelper.Format(1, dPrice * dQty));

			// Amount and currency are hidden on newly added rows.
			textItemAmt.setVisibility(View.GONE);
			textChkUnit.setVisibility(View.GONE);

			TextView textValBarcode = (TextView) trNewRow.findViewById(R.id.textValBarcode);
			TextView textValCode = (TextView) trNewRow.findViewById(R.id.textValCode);
			textValBarcode.setText(strItemBarcode);
			textValCode.setText(strCode);

			// The item number is added before the row is attached to the table.
			AddItemNumber(trNewRow);

			tlaySet.addView(trNewRow);
			TextView textUnitnamePrice = (TextView) trNewRow
					.findViewById(R.id.textUnitname);
			textUnitnamePrice.setTag(Integer.toString((tlaySet.getChildCount() + 1)));
			textUnitnamePrice.setText(strUnit);

			baht.AddPosItem(strItemBarcode,strProdName,1,dQty,dPrice,strUnit,strUnit,null,strCode,strExtraInfo);

			// The empty-list hint is hidden once a first row exists.
			RelativeLayout rlitemHint=(RelativeLayout)findViewById(R.id.rlitemHint);
			rlitemHint.setVisibility(View.GONE);

		}
		// Totals grow by this scan only. Each scan adds dQty and dQty times dPrice, whether the
		// row is new or merged.
		dSumQty += dQty;
		dTotalPaidAmt += dQty * dPrice;
		dTotalDiffDeposit = dTotalPaidAmt - dDeposit;

		// Worked example at 7 %: an inclusive total of 107 gives VAT (7*107/100)/1.07 = 7 and an
		// earned amount of 100. An exclusive total of 100 gives VAT 7 and an earned amount of 107.
		if (boolInclude) {
			dVATAmt = (dVATRate * dTotalDiffDeposit / 100.00)
					/ ((dVATRate + 100.00) / 100.00);
			dTotalEarnedAmt = dTotalDiffDeposit - dVATAmt;
		} else {
			dVATAmt = (dVATRate * dTotalDiffDeposit / 100.00);
			dTotalEarnedAmt = dTotalDiffDeposit + dVATAmt;
		}

		// dTempAmt is the amount CheckChangeAmt compares with the received amount.
		dTempAmt = dTotalEarnedAmt;
		dChangeAmt = dReceivedAmt - dTotalEarnedAmt;


		((TextView) findViewById(R.id.textSumQty)).setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));

		showBigChange();
	}


	/**
	 * Toggles rlTotal between VISIBLE and GONE and swaps the icon to match. INVISIBLE is treated
	 * like GONE, so it opens the panel.
	 */
	public void onClickTotal(View view) {
		ImageView lookupImage = (ImageView) findViewById(R.id.imgTotalLookup);
		RelativeLayout mRelTotal = (RelativeLayout) findViewById(R.id.rlTotal);
		if (mRelTotal.getVisibility() == View.INVISIBLE
				|| mRelTotal.getVisibility() == View.GONE) {
			mRelTotal.setVisibility(View.VISIBLE);
			lookupImage.setImageResource(R.drawable.reduce);
		} else {
			mRelTotal.setVisibility(View.GONE);
			lookupImage.setImageResource(R.drawable.expand);
		}
		mRelTotal.requestLayout();
	}

}
