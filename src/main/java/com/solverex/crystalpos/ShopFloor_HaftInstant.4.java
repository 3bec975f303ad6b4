package com.solverex.crystalpos;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

public class ShopFloor_HaftInstant extends AppCompatActivity {

	private Menu menu0;
	String strXSactSuffix;
	static Handler mHandlerHelpTip;
	double dReceivedAmt = 0, dChangeAmt = 0, dTempAmt = 0;
	int intSelectedItem = 0;
	Bundle bundleHelpTipSet = new Bundle();
	public static Handler mHandlerScanMore;

	static Handler mHandlerItemDetails;

	@SuppressLint("HandlerLeak")
	private void setupHelpTip() {
		
		String strUserEmail = _Global.getUserEmail();
		dbCookie db = new dbCookie(this);
		int		disableHelp = db.getHelpTip(strUserEmail);
		MenuItem menuHelpTip = menu0.findItem(R.id.action_helptip);
		_Global.setHelpTip(disableHelp);
		// A value of 0 means help tips are on.
		if (disableHelp == 0) {
			menuHelpTip.setIcon(getResources().getDrawable(R.drawable.info_96));
		} else {
			menuHelpTip.setIcon(getResources().getDrawable(R.drawable.info_no_96));
		}
		
		mHandlerHelpTip = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				Bundle b = (Bundle) msg.obj;
				int click = b.getInt("CLICK");
				// Cancel (2) turns the help-tip icon off and is then treated like OK, so the
				// requested action still runs. Any other click value runs nothing.
				if(click == 2) {//cancel
					click = 0;
					menu0.findItem(R.id.action_helptip).setIcon(getResources().getDrawable(R.drawable.info_no_96));
				}
				if(click == 0) {//ok
					String actionCode = b.getString("ACTION_CODE");
					runAction(actionCode);
				}
			}
		};
	}

	private void RunByHelpTip(String 	actionCode, String clickedOn, String explain, String confirm) {

		// With tips on, the action waits until the tip dialog returns through mHandlerHelpTip.
		// Otherwise it runs immediately.
		if (_Global.getHelpTip() == 0) {
			if(actionCode == null) {
				actionCode = "None";
			}

			if(clickedOn == null) {
				clickedOn = "Clicked on : ??";
			}
			if(explain == null) {
				explain = "That mean...";
			}
			if(confirm == null) {
				confirm = getString(R.string.helptips_confirm);
			}

			bundleHelpTipSet.putString("ACTION_CODE", actionCode);
			bundleHelpTipSet.putString("CLICKED_ON", clickedOn);
			bundleHelpTipSet.putString("EXPLAINATION", explain);
			bundleHelpTipSet.putString("CONFIRMATION", confirm);

			openHelpTip(bundleHelpTipSet);

		} else {
			runAction(actionCode);
		}
	}

	private void runAction(String actionCode) {
		switch (actionCode) {
			case "clear_1_item":
				Clear1Item();
				break;
			case "clear_all_item":
				ClearAllItem();
				break;
			case "save_trans":
				final Handler handler2 = new Handler(Looper.myLooper());
				// The save is posted 100 ms later on the current thread's looper rather than run
				// inline.
				handler2.postDelayed(SaveLoopRunnable, 100);
				break;

		}
	}
	private void openHelpTip(Bundle b) {

		android.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
		// Removes any fragment already tagged "dialog", so only one tip or item dialog is shown at
		// a time.
		android.app.Fragment prev = getFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		// Create and show the dialog.
		HelpTipDialog newFragment =
				(HelpTipDialog) HelpTipDialog.newInstance(
						this,
						mHandlerHelpTip,
						0,
						android.R.style.Theme_Holo_Light_Dialog,
						b);

		newFragment.show(ft, "dialog");


	}

	public void onClickDeleteItem(View view) {
		if(!_Global.boolPageViewOnly) {

			String strTag = (String) view.getTag();
			if (_Global.getHelpTip() == 0) {
				DeleteItemWithTip(strTag);
			} else {
				deleteItem(Integer.parseInt(strTag));
				Toast.makeText(
						getApplicationContext(),
						"Delete item " + strTag, Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(
					getApplicationContext(),
					"Page View Only", Toast.LENGTH_LONG).show();
		}

	}


	private void DeleteItemWithTip(String strTag) {

		// The tag is parked in the shared bundle because Clear1Item reads it back only after the
		// tip dialog returns. A later tip call that sets PARAM1 overwrites it.
		bundleHelpTipSet.putString("PARAM1", strTag);
		RunByHelpTip("clear_1_item",
				getString(R.string.helptips_click_delete_item),
				getString(R.string.helptips_click_delete_item_exp),
				null);
	}

	private void Clear1Item(){

		// Reads the tag stored by DeleteItemWithTip. It must be an integer string or parseInt
		// throws.
		String strTag = bundleHelpTipSet.getString("PARAM1");
		deleteItem(Integer.parseInt(strTag));
		Toast.makeText(
				getApplicationContext(),
				"Delete item " + strTag, Toast.LENGTH_LONG).show();
	}


	private void ClearAllItemWithTip(){
		RunByHelpTip( "clear_all_item",
				getString(R.string.helptips_click_delete_all_item),
				getString(R.string.helptips_click_delete_all_item_exp),
				null);
	}

	private void ClearAllItem(){
		ResetItems();
		clearChangeAmt();
		showBigChange();
	}



	private void SaveTransactionWithTip(){

		RunByHelpTip( "save_trans",
				getString(R.string.helptips_click_save_transaction),
				getString(R.string.helptips_click_save_transaction_exp),
				null);

	}

	private boolean CheckChangeAmt(){
		// Change is the received amount minus the total, e.g. 100 - 85 = 15. A negative value
		// means payment is short and the save is refused.
		dChangeAmt = dReceivedAmt - dTempAmt;
		if(dChangeAmt >= 0) {
			return true;
		}
		Toast.makeText(
				this,
				"ยังไม่ได้ชำระเงิน", Toast.LENGTH_SHORT).show();
		return false;
	}

	private Runnable SaveLoopRunnable;

	private void warrningDialog() {

		final View view = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
		AlertWarningDialog dialog = new AlertWarningDialog(this, "ALERT_DOC_SAVE", view);
		dialog.setsDetail1("ยืนยันการทำรายการ");
		dialog.setsHeader("Warning");
		dialog.setShowImage(false);
		dialog.setTextFromDb();
		dialog.setPositiveButton(android.R.string.yes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
										int whichButton) {
						final Handler handler2 = new Handler(Looper.myLooper());
						// The save is posted after a short delay, and the dialog is closed right
						// away.
						handler2.postDelayed(SaveLoopRunnable, 100);
						dialog.cancel();
					}
				});

		dialog.setNegativeButton(android.R.string.no,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
										int whichButton) {
						dialog.cancel();
					}
				});

		dialog.show();
	}

	private int SaveTransaction(){

		int biggestRowId = 0;

		if(!_Global.boolPageViewOnly) {
			//Start save

			dbSemiFinishTemp dbSFT = new dbSemiFinishTemp(this);
			Cursor crsPOSItems = dbSFT.getPOSItems();
			int intTempItemCount = 0;
			// A null cursor counts as zero items and leads to the no-item message.
			if (crsPOSItems != null) intTempItemCount = crsPOSItems.getCount();
			if (intTempItemCount > 0) {
				if (crsPOSItems != null) crsPOSItems.moveToFirst();

				// The document reference is built from type, book and running number, e.g. "SEM" +
				// "A1" + "/" + "0012-A" gives "SEMA1/0012-A".
				TextView textRefType = (TextView) findViewById(R.id.textRefType);
				TextView textXSactBook = (TextView) findViewById(R.id.textXSactBook);
				TextView textXSactRunning = (TextView) findViewById(R.id.textXSactRunning);
				TextView textXSactSuffixLocal = (TextView) findViewById(R.id.textXSactSuffix);

				EditText textInvTaxid = (EditText) findViewById(R.id.textCusTid);
				String strTid = "";
				strTid = textInvTaxid.getText().toString().trim();

				String strRefType = textRefType.getText().toString().trim();
				String strXSactBook = textXSactBook.getText().toString().trim();
				String strXSactRunning = textXSactRunning.getText().toString().trim();
				textXSactSuffixLocal.getText().toString().trim();
				String strRefCode = strRefType + strXSactBook + "/" + strXSactRunning;
				TextView textXSactDate = (TextView) findViewById(R.id.textXSactDate);
				String s_docdate = textXSactDate.getText().toString().trim();

				s_docdate = _Global.toDbDateFormat(s_docdate, null, null);

				final String semi_head_month;
				final String semi_head_year;
				if (s_docdate != null) {
					// The date from toDbDateFormat is read as "yyyy-MM-dd...": characters 5-7 give
					// the month and 0-4 give the year. The item and head rows also take the first
					// 10 characters as the report date.
					semi_head_month = s_docdate.substring(5, 7);
					semi_head_year = s_docdate.substring(0, 4);
				} else {
					semi_head_month = "";
					semi_head_year = "";
				}

					dbSemiFinish db = new dbSemiFinish(this);
					// Clears any items already stored under this reference before they are
					// re-added, so saving the same document twice does not duplicate its lines.
					db.resetItemTables(strRefCode);
					biggestRowId = 0;

					for (int i = 0; i < intTempItemCount; i++) {

						ContentValues itemInitialValues = new ContentValues();

						DatabaseUtils.cursorRowToContentValues(crsPOSItems, itemInitialValues);


						itemInitialValues.put("s_semi_item_head_internal_number", strRefCode);
						// The sequence number follows cursor order and starts at 0.
						itemInitialValues.put("s_semi_item_seq", i);
						itemInitialValues.put("my_semi_new_or_view", "V");
						itemInitialValues.put("semi_item_date_report", s_docdate.substring(0, 10));
						itemInitialValues.put("s_docdate", s_docdate);


						itemInitialValues.put("s_cuacc", _Global.getUserEmail());    //User


						itemInitialValues.put("s_orgcode", _Global.getOrgCode());
						itemInitialValues.put("s_company", _Global.getCompanyCode());

						crsPOSItems.getString(crsPOSItems.getColumnIndex("s_semi_item_barcode"));
						double dQTY= crsPOSItems.getDouble(crsPOSItems.getColumnIndex("s_semi_item_qty"));
						// Price is stored as text with 2 decimals and quantity with 4, e.g. 12.5
						// becomes "12.50" and 3 becomes "3.0000". String.format uses the default
						// locale here.
						itemInitialValues.put("s_semi_item_price",
								String.format("%.2f", crsPOSItems.getDouble(crsPOSItems.getColumnIndex("s_semi_item_price"))));
						itemInitialValues.put("s_semi_item_qty",
								String.format("%.4f", dQTY));


						// Drops the temp table's own row id so the insert gets a fresh id in the
						// target table.
						itemInitialValues.remove("_id");

						// A result of 0 or less stops the loop. biggestRowId then stays
						// non-positive, so no head row is written and the screen is not reset.
						biggestRowId = db.AddItemsInDb(strRefCode, itemInitialValues);
						if (biggestRowId <= 0) {
							break;
						}
						//item saved, move to the next record
						crsPOSItems.moveToNext();
					}
					if (biggestRowId > 0) {

						Cursor crsHead = dbSFT.getPosHead();

						String sMOref = crsHead.getString(crsHead.getColumnIndex("s_semi_head_mo_ref_number"));
						if(sMOref == null) sMOref = "";

						// A head without an MO reference ends the save with 0. The item rows
						// written above stay in place, and the screen is not cleared.
						if(sMOref.isEmpty()) {
							Toast.makeText(this,
									"ไม่มี MO อ้างอิง กรุณาแสกน QRCode", Toast.LENGTH_LONG).show();
							return 0;
						}


						ContentValues itemInitialHead = new ContentValues();

						DatabaseUtils.cursorRowToContentValues(crsHead, itemInitialHead);
						String strOldRef = itemInitialHead.getAsString("s_ref_number");
						// An existing reference number on the head is kept; the generated code is
						// only filled in when it is null or empty.
						if (strOldRef == null || strOldRef.isEmpty()) {
							itemInitialHead.put("s_ref_number", strRefCode);
						}
						itemInitialHead.put("s_ref_type", "SEM");
						itemInitialHead.put("s_hasret", "Y");
						// Keeps only the part of the running number before the first "-", so
						// "0012-A" is stored as "0012" in both running columns.
						strXSactRunning = strXSactRunning.substring(0, strXSactRunning.indexOf("-"));

						itemInitialHead.put("xsact_suffix", strXSactSuffix);
						itemInitialHead.put("s_book", '@' + strXSactBook);
						itemInitialHead.put("s_semi_head_running", strXSactRunning);
						itemInitialHead.put("semi_head_get_running", strXSactRunning);

						itemInitialHead.put("s_semi_head_currency", _Global.getXSactBookCurrencyCode());
						itemInitialHead.put("semi_head_month", semi_head_month);
						itemInitialHead.put("semi_head_year", semi_head_year);
						// valuesXSactEtcSource is the same ContentValues object as
						// itemInitialHead, not a copy, so the puts below land in the head row that
						// gets inserted.
						ContentValues valuesXSactEtcSource = itemInitialHead;
						valuesXSactEtcSource.put("semi_head_tid", strTid);

						valuesXSactEtcSource.put("my_semi_new_or_view", "V");
						itemInitialHead = valuesXSactEtcSource;

						itemInitialHead.put("s_addchgdelcancel", "");

						itemInitialHead.put("s_semi_head_inumber", strRefCode);
						itemInitialHead.put("s_code_inumber", strRefCode);


						itemInitialHead.put("s_orgcode", _Global.getOrgCode());
						itemInitialHead.put("s_company", _Global.getCompanyCode());
						itemInitialHead.put("s_cuacc", _Global.getUserEmail());


						itemInitialHead.put("s_activity_name", this.getClass().getSimpleName());
						itemInitialHead.put("s_docdate", s_docdate);
						itemInitialHead.put("semi_head_date_report" ,  s_docdate.substring(0, 10));
						itemInitialHead.put("s_receive_by" ,  _Global.getUserEmail());    //User


						itemInitialHead.remove("_id");
						// Image columns are not copied into the saved head.
						itemInitialHead.remove("semi_head_main_image_data");
						itemInitialHead.remove("semi_head_customer_image_data");
						itemInitialHead.remove("semi_head_transfer_image_data");


						long blg = db.InsertPosHead(strRefCode, itemInitialHead);
						biggestRowId = (int) blg;
						if (biggestRowId > 0) {
							// Records that the SEM running number has been used, but only after
							// the head insert returned a positive id.
							SharedPreferences settings = getSharedPreferences("DocRuning", 0);
							SharedPreferences.Editor editor = settings.edit();
							editor.putBoolean("UseSEMRuning", true);
							editor.commit();
						}
					}

			} else {
				Toast.makeText(getApplicationContext()
						, R.string.no_item_to_save, Toast.LENGTH_SHORT).show();
			}
			//End save
			if(biggestRowId > 0) {
			clearChangeAmt();
			ResetItems();
			ResetXSactRunning();
			showBigChange();
				Toast.makeText(
						getApplicationContext(),
						"Saving",Toast.LENGTH_LONG).show();

				finish();
			}
	} else {

		Toast.makeText(
				getApplicationContext(),
				"Page View Only", Toast.LENGTH_LONG).show();
	}
		return biggestRowId;

	}

	public void onClickAddItemFromBar(View view) {
		if (!_Global.boolPageViewOnly) {

			// The handlers are replaced on each call. The details dialog uses mHandlerItemDetails
			// to refresh the list and mHandlerScanMore to start another barcode scan.
			mHandlerItemDetails = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					//Add next Item
					RefreshAllItems();
				}
			};
			mHandlerScanMore = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					ScanProdBarcode();
				}
			};

			Bundle b = new Bundle();
			b.putString("barcode", "");
			b.putString("pdname", "");
			b.putString("price", "");
			b.putString("qty", "");
			b.putString("unit", "");
			b.putString("code", "");
			getItemDetailsDialog(b);


		} else {
			Toast.makeText(
					getApplicationContext(),
					"Page View Only", Toast.LENGTH_LONG).show();
		}
	}

	public void GetItemDetails(int intPRID, Bundle b) {
		// Remembers which item the details dialog edits before it opens.
		intSelectedItem = intPRID;
		mHandlerItemDetails = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				RefreshAllItems();
			}
		};
		getItemDetailsDialog(b);

	}

	public void onClickItemDetails(View view) {
		if(!_Global.boolPageViewOnly) {
			// The row index sits on the TableRow two levels above the clicked view.
			TableRow tableRow = (TableRow) view.getParent().getParent();
			intSelectedItem = Integer.parseInt(tableRow.getTag().toString());

			mHandlerItemDetails = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					RefreshAllItems();
				}
			};

			TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);

			// The tag is 1-based, while getChildAt is 0-based.
			tableRow = (TableRow) tl.getChildAt(intSelectedItem-1);
			TextView tvItemBarcode = (TextView) tableRow.findViewById(R.id.textItemBarcode);
			TextView tvItemName = (TextView) tableRow.findViewById(R.id.textItemName);
			TextView tvItemQtyAndPrice = (TextView) tableRow.findViewById(R.id.textItemQtyAndPrice);
			TextView tvItemUnitname = (TextView) tableRow.findViewById(R.id.textUnitname);
			TextView tvValBarcode = (TextView) tableRow.findViewById(R.id.textValBarcode);
			TextView tvValCode = (TextView) tableRow.findViewById(R.id.textValCode);

			String strBarcode = tvValBarcode.getText().toString().trim();
			String strCode = tvValCode.getText().toString().trim();
			String strPdName = tvItemName.getText().toString().trim();
			String strUnit = tvItemUnitname.getText().toString().trim();
			String strQty =
					String.valueOf(tvItemQtyAndPrice.getText());

			Bundle b = new Bundle();
			b.putString("barcode", strBarcode);
			b.putString("pdname", strPdName);
			b.putString("price", "");
			b.putString("qty", strQty);
			b.putString("unit", strUnit);
			b.putString("code", strCode);
			getItemDetailsDialog(b);
		} else {
			TableRow tableRow = (TableRow) view.getParent().getParent();
			intSelectedItem = Integer.parseInt(tableRow.getTag().toString());

			mHandlerItemDetails = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					RefreshAllItems();
				}
			};

			TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);

			tableRow = (TableRow) tl.getChildAt(intSelectedItem-1);
			TextView tvItemBarcode = (TextView) tableRow.findViewById(R.id.textItemBarcode);
			TextView tvItemName = (TextView) tableRow.findViewById(R.id.textItemName);
			TextView tvItemQtyAndPrice = (TextView) tableRow.findViewById(R.id.textItemQtyAndPrice);
			TextView tvItemUnitname = (TextView) tableRow.findViewById(R.id.textUnitname);
			TextView tvValBarcode = (TextView) tableRow.findViewById(R.id.textValBarcode);
			TextView tvValCode = (TextView) tableRow.findViewById(R.id.textValCode);

			String strBarcode = tvValBarcode.getText().toString().trim();
			String strCode = tvValCode.getText().toString().trim();
			String strPdName = tvItemName.getText().toString().trim();
			String strUnit = tvItemUnitname.getText().toString().trim();
			String strQty =
					String.valueOf(tvItemQtyAndPrice.getText());

			Bundle b = new Bundle();
			b.putString("barcode", strBarcode);
			b.putString("pdname", strPdName);
			// View-only mode passes price "0" and only shows a read-only summary. The editable
			// path passes an empty price to the details dialog.
			b.putString("price", "0");
			b.putString("qty", strQty);
			b.putString("unit", strUnit);
			b.putString("code", strCode);
			ViewItemDetails(b);
		}
	}

	private void ViewItemDetails(Bundle b) {

		String strBarcode = b.getString("barcode");
		String strCode = b.getString("code");
		String strPdName = b.getString("pdname");
		b.getString("price");
		String strQty = b.getString("qty");
		String strUnit = b.getString("unit");

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Item Detail");
		builder.setMessage("Barcode : "
				+strBarcode
				+"\nCode : "
				+strCode
				+"\nProduct : "
				+strPdName
				+"\nQTY : "
				+strQty
				+"\nUNIT : "
				+strUnit);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		builder.show();
	}


	private void getItemDetailsDialog(Bundle b) {

		android.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
		android.app.Fragment prev = getFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		// Create and show the dialog.
		ItemDetailsDialog newFragment =
				(ItemDetailsDialog) ItemDetailsDialog.newInstance(
						0,
						android.R.style.Theme_Holo_Light_Dialog,
						b);

		newFragment.show(ft, "dialog");

	}
}
