/*
 * Runs a point-of-sale entry screen. It collects line items, customer fields, payment fields and
 * up to three images, then saves them as one transaction. SaveTransaction copies each pending item
 * row into a numbered item record. After that it builds a head record from the pending head row
 * plus the on-screen values, tags every record with one generated GID, resets the screen and
 * finishes the activity. Deleting items and saving can be routed through help-tip dialogs; the
 * pending item index travels between those dialog steps in bundleHelpTipSet. The amount fields
 * hold the running totals that the save writes out.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.util.ArrayList;

/**
 * The static handlers are reassigned every time an item dialog opens, so dialog callbacks always
 * reach whichever instance installed them most recently.
 */
public class PRActivity extends AppCompatActivity {
	static Context ctx;	
	static Handler mHandlerHelpTip;
	static Handler mHandlerItemDetails;
	double dTotalPaidAmt = 0;
	double dTotalEarnedAmt = 0;
	/**
	 * Written to the head record with two decimals, so the default 7.00 is stored as "7.00".
	 */
	double dVATRate = 7.00;
	double dVATAmt = 0;
	double dReceivedAmt = 0;
	double dChangeAmt = 0;
	/**
	 * Amount due, used as the base for change in CheckChangeAmt and for earned and cash amounts
	 * when boolInclude is false.
	 */
	double dTempAmt = 0;
	int intSelectedItem = 0;
	/**
	 * Holds PARAM1, the item index, between DeleteItemWithTip and Clear1Item, because the tip
	 * dialog runs between those two steps.
	 */
	Bundle bundleHelpTipSet = new Bundle();
	/**
	 * Chooses between the VAT-inclusive figures (dTotalEarnedAmt, dTotalPaidAmt) and dTempAmt when
	 * the head record is built.
	 */
	boolean boolInclude = true;
	/**
	 * Indexes 0, 1 and 2 hold the main, customer and transfer image bytes; boolChangeImg uses the
	 * same indexes, so both must cover index 2 before a save reaches the head step.
	 */
	ArrayList<byte[]> img = new ArrayList<>();
	String  strXSactSuffix;
	boolean boolChangeImg[];
	/**
	 * Becomes true only after SaveTransaction has written both items and head.
	 */
	boolean isSave = false;

    /**
     * Stored twice in the head record, under both s_pr_head_disc_amt and
     * s_pr_head_discount_number.
     */
    double dDiscountNumber = 0;
    double dDiscountPercent = 0;
    String s = "";
	public static Handler mHandlerScanMore;

	/**
	 * Removes any fragment already tagged "dialog" before showing the new one, so only one tip
	 * dialog is open; the back-stack entry lets Back dismiss it. Results come back through
	 * mHandlerHelpTip.
	 */
	private void openHelpTip(Bundle B) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
    	HelpTipDialog newFragment = HelpTipDialog.newInstance(this, mHandlerHelpTip, 
    		0, 
    		android.R.style.Theme_Holo_Light_Dialog,
    		B);
    	newFragment.show(ft, "dialog");
    }
	
	/**
	 * The view's tag must be the item index as a numeric string, otherwise Integer.parseInt
	 * throws. A help-tip setting of 0 routes the delete through the tip dialog; any other value
	 * deletes at once.
	 */
	public void onClickDeleteItem(View v) {
		if (!_Global.boolPageViewOnly) {
			String strItem = (String) v.getTag(); 
			if (_Global.getHelpTip() == 0)
				DeleteItemWithTip(strItem);
			else {
				deleteItem(Integer.parseInt(strItem));
		    	Toast.makeText(getApplicationContext(), 
		    			"Delete item " + strItem, Toast.LENGTH_LONG).show();	
			}
		} else {
			Toast.makeText(getApplicationContext(), 
					"Page View Only", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * The index is stored rather than used now because RunByHelpTip only names the action
	 * "clear_1_item"; Clear1Item reads the index back later.
	 */
	private void DeleteItemWithTip(String X) {
		
		bundleHelpTipSet.putString("PARAM1", X);
		RunByHelpTip("clear_1_item", 
				getString(R.string.helptips_click_delete_item),
				getString(R.string.helptips_click_delete_item_exp), null); 		
	}
	
	private void Clear1Item() {
		// Throws if DeleteItemWithTip has not stored PARAM1 first, since a missing key gives null
		// and parseInt rejects null.
		String strItem = bundleHelpTipSet.getString("PARAM1");
		deleteItem(Integer.parseInt(strItem));
    	Toast.makeText(getApplicationContext(), 
    			"Delete item " + strItem, Toast.LENGTH_LONG).show();
	}
	
	private void ClearAllItemWithTip() {
		RunByHelpTip("clear_all_item", 
				getString(R.string.helptips_click_delete_all_item), 
				getString(R.string.helptips_click_delete_all_item_exp), null); 		
	}
	
	/**
	 * Items are reset before the change is cleared and redrawn, so the display shows the empty
	 * state; the OK button is then enabled again.
	 */
	private void ClearAllItem() {
		ResetItems();
		clearChangeAmt();
		showBigChange();
		showButtonOK(true);
	}
	
	/**
	 * The "firstTime" preference is -1 only before this method has ever run, so the choice dialog
	 * appears just once per install. The flag is written right after show() returns, while the
	 * dialog is still open.
	 */
	private void SaveTransactionWithTip() {
		SharedPreferences prefs = this.getSharedPreferences("HelpTip", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
    	// Is the code running for the first time
		if (prefs.getInt("firstTime", -1) == -1) {
	    	
	    	// Define the OnClickListener for alertDialog 
	    	DialogInterface.OnClickListener myDialogOnClickListener = new 
	    			DialogInterface.OnClickListener()
			{
				// The id is the button pressed. Both answers save the setting per user in dbCookie
				// and in _Global, 0 for keep showing and 1 for stop, then continue to the
				// save_trans tip.
				public void onClick(DialogInterface dialog, int id) {
					dbCookie aDbCookie = new dbCookie(ctx);
					switch (id) {
						// keep showing helptips
						case DialogInterface.BUTTON_POSITIVE:
						{
							aDbCookie.setHelpTip(_Global.getUserEmail(), 0);
							_Global.setHelpTip(0);
			        		RunByHelpTip("save_trans", 
			        				getString(R.string.helptips_click_save_transaction), 
			        				getString(R.string.helptips_click_save_transaction_exp), 
			        				null); 		
							break;
						}
						// no more helptips
						case DialogInterface.BUTTON_NEGATIVE:
						{
							aDbCookie.setHelpTip(_Global.getUserEmail(), 1);
							_Global.setHelpTip(1);
			        		RunByHelpTip("save_trans", 
			        				getString(R.string.helptips_click_save_transaction), 
			        				getString(R.string.helptips_click_save_transaction_exp), 
			        				null); 		
							break;
						}
						case DialogInterface.BUTTON_NEUTRAL:
						{
							break;
						}
					}
					// Runs after every button so the tip setup reflects the value just stored.
					setupHelpTip();
				}
			};

			
			AlertDialog.Builder BuildDialog = new AlertDialog.Builder(this);
			
				
	    	BuildDialog.setMessage("\u0e41\u0e08\u0e49\u0e07\u0e40\u0e15\u0e37\u0e2d\u0e19" + "\n" + 
							    		 "1.\u0e40\u0e21\u0e37\u0e48\u0e2d\u0e17\u0e33\u0e01\u0e32\u0e23 save" + "\n" +
							    		 "2.\u0e40\u0e21\u0e37\u0e48\u0e2d\u0e17\u0e33\u0e01\u0e32\u0e23\u0e25\u0e1a\u0e23\u0e32\u0e22\u0e01\u0e32\u0e23");
			// Setup the positive button
	    	BuildDialog.setPositiveButton("\u0e40\u0e15\u0e37\u0e2d\u0e19", myDialogOnClickListener);

			// Setup the negative button
	    	BuildDialog.setNegativeButton("\u0e44\u0e21\u0e48\u0e40\u0e15\u0e37\u0e2d\u0e19", myDialogOnClickListener);
	    	// show() does not block, so the code below runs before the user answers.
	    	BuildDialog.show();
		} else {
    		RunByHelpTip("save_trans", 
    				getString(R.string.helptips_click_save_transaction), 
    				getString(R.string.helptips_click_save_transaction_exp), 
    				null); 	
		}
   	    	
   	    // Next time this code will not run first time of the application
    	editor.putInt("firstTime", 1);
   	    // commit() writes synchronously, so the flag is on disk before the method returns.
   	    editor.commit();		
	}
	
	/**
	 * Recomputes dChangeAmt as received minus due. For example, received 100 and due 85.50 gives
	 * 14.50 and returns true. Received 80 gives -5.50, shows a toast and returns false, and
	 * dChangeAmt keeps the negative value.
	 */
	private boolean CheckChangeAmt() {
		boolean boolOK = false;
		dChangeAmt = dReceivedAmt - dTempAmt;
		if (dChangeAmt < 0) {
			Toast.makeText(this, "\u0e22\u0e31\u0e07\u0e44\u0e21\u0e48\u0e44\u0e14\u0e49\u0e0a\u0e33\u0e23\u0e30\u0e40\u0e07\u0e34\u0e19", Toast.LENGTH_SHORT).show();
			
		} else {
			boolOK = true;
		}
		
		return boolOK;
	}
	
	/**
	 * Shows the dialog keyed "ALERT_DOC_START_DATE". Yes continues into SaveTransactionWithTip, No
	 * just closes it, and the neutral "edit" button opens Company2Activity and then closes the
	 * dialog.
	 */
	private void warrningDate() {
		LayoutInflater inflater = getLayoutInflater();
		View loginView = inflater.inflate(R.layout.alert_dialog_warning,
				null);
		AlertWarningDialog editDialog = new 
				AlertWarningDialog(this, 
						"ALERT_DOC_START_DATE", loginView);
		editDialog.setsDetail1("\u0e27\u0e31\u0e19\u0e17\u0e35\u0e48\u0e17\u0e33\u0e23\u0e32\u0e22\u0e01\u0e32\u0e23\u0e19\u0e49\u0e2d\u0e22\u0e01\u0e27\u0e48\u0e32\u0e27\u0e31\u0e19\u0e17\u0e35\u0e48\u0e40\u0e23\u0e34\u0e48\u0e21\u0e23\u0e30\u0e1a\u0e1a");
		editDialog.setsHeader("Warrning");
		editDialog.setShowImage(false);
		// Called after the detail, header and image flag are set, so those values are already in
		// place when it runs.
		editDialog.setTextFromDb();
		editDialog.setPositiveButton(android.R.string.yes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						SaveTransactionWithTip();
			}
		});
		editDialog.setNegativeButton(android.R.string.no,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
			}
		});
		editDialog.setNeutralButton("edit",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent userEdit = new Intent(getApplicationContext(), Company2Activity.class);
						startActivity(userEdit);
						dialog.cancel();
					}
				});
		editDialog.show();

	}

	/**
	 * Shows the dialog keyed "ALERT_DOC_SAVE". Only Yes continues.
	 */
	private void warrningDialog() {
		LayoutInflater inflater = getLayoutInflater();
		View loginView = inflater.inflate(R.layout.alert_dialog_warning,
				null);
		AlertWarningDialog editDialog = new
				AlertWarningDialog(this,
				"ALERT_DOC_SAVE", loginView);
		editDialog.setsDetail1("\u0e17\u0e48\u0e32\u0e19\u0e43\u0e2a\u0e48\u0e22\u0e2d\u0e14\u0e0a\u0e33\u0e23\u0e30\u0e19\u0e49\u0e2d\u0e22\u0e01\u0e27\u0e48\u0e32\u0e21\u0e39\u0e25\u0e04\u0e48\u0e32\u0e17\u0e35\u0e48\u0e0b\u0e37\u0e49\u0e2d \u0e1a\u0e31\u0e19\u0e17\u0e36\u0e01\u0e23\u0e32\u0e22\u0e01\u0e32\u0e23\u0e15\u0e48\u0e2d\u0e2b\u0e23\u0e37\u0e2d\u0e44\u0e21\u0e48");
		editDialog.setsHeader("Warning");
		editDialog.setShowImage(false);
		editDialog.setTextFromDb();
		editDialog.setPositiveButton(android.R.string.yes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// SaveLoopRunnable is posted 100 ms ahead on the current looper, so the
						// cancel on the next line takes effect before it runs.
						new Handler(Looper.myLooper()).postDelayed(SaveLoopRunnable, 100);
						dialog.cancel();
					}
				});
		editDialog.setNegativeButton(android.R.string.no,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		editDialog.show();

	}
	
	/**
	 * Returns 0 when nothing is saved: page-view mode, no pending items, or a paid total of zero
	 * or less. Otherwise it returns the last insert result, which is positive only when every item
	 * insert and the head insert succeeded.
	 */
	private int SaveTransaction() {
		int myResult = 0;
		if (!_Global.boolPageViewOnly) {
	    	int intCount = 0;
	    	dbPR posDb = new dbPR(this);		


			// A null cursor leaves intCount at 0, which leads to the no-item toast. moveToFirst
			// puts the cursor on the first row the copy loop reads.
			Cursor cursor = posDb.getPOSItems();

			if (cursor != null) {
	    		intCount = cursor.getCount();
	    		cursor.moveToFirst();
			}
	    	
	    	//at least one item in the list
			if (intCount > 0) {
	    		// check credit amt
	    		if (dTotalPaidAmt <= 0) {
	    			Toast.makeText(this, 
	    					"\u0e23\u0e32\u0e04\u0e32\u0e23\u0e27\u0e21\u0e15\u0e49\u0e2d\u0e07\u0e21\u0e32\u0e01\u0e01\u0e27\u0e48\u0e32 0",
	    					Toast.LENGTH_LONG).show();	
	    			return 0;
	    		}
	    		String strRefType = "";
	    			
	    		TextView textRefType = (TextView) findViewById(R.id.textRefType);
	    		TextView textXSactBook = (TextView) findViewById(R.id.textXSactBook);
	    		TextView textXSactRunning = (TextView) findViewById(R.id.textXSactRunning);
	    		TextView textXSactSuffix = (TextView) findViewById(R.id.textXSactSuffix);
	    		EditText txtCusTID= (EditText) findViewById(R.id.textCusTid);



	    		String strCusTID = txtCusTID.getText().toString().trim();
	    		strRefType = textRefType.getText().toString().trim();
				String strXSactBook = textXSactBook.getText().toString().trim();		    			
				String strXSactRunning = textXSactRunning.getText().toString().trim();		    			
				textXSactSuffix.getText().toString().trim();
				    			
				// Builds the internal number shared by items and head. For example, ref type "R",
				// book "B1" and running "12-3" give "RB1/12-3".
				String strHeadInumber = strRefType + 
						strXSactBook + "/" + 
						strXSactRunning;
					
				TextView textXSactDate = (TextView) findViewById(R.id.textXSactDate);		    			
				// Month is taken from characters 5–7 and year from 0–4, which assumes a yyyy-MM
				// prefix. The loop below calls substring(0,10) on this value without a check, so
				// it must be non-null and at least 10 characters long.
				String strXSactDate = _Global.toDbDateFormat(textXSactDate.getText().toString().trim(),null, null);
				String strYear ="";
				String month = "";
				if (strXSactDate != null) {
					month = strXSactDate.substring(5, 7);
					strYear = strXSactDate.substring(0, 4);
				}
				    			
		    	dbProduct db = new dbProduct(this);

		    	// save items
		    	dbPR  dbHead = new dbPR(this);
		    	// One GID is generated per save and written to every item row, the payment items
		    	// and the head, which links them together.
		    	String strGid = dbHead.genTableGID(null);
				  
		    	// Called before the first AddItemsInDb, so whatever it does to this number's item
		    	// tables happens before any new row is added.
		    	dbHead.resetItemTables(strHeadInumber);
				    	
				// Each pending row is copied whole and then overridden with the number, sequence,
				// date and owner. The loop stops at the first insert that returns 0 or less, and
				// that result then blocks the head save below.
				for (int intX = 0; intX < intCount; intX++) {   	
				    ContentValues values = new ContentValues();
				    DatabaseUtils.cursorRowToContentValues(cursor, values);	
				    		
				    values.put("s_pr_item_head_internal_number", strHeadInumber);
				    values.put("s_pr_item_seq", intX);
				    values.put("my_pr_new_or_view", "V");
				    values.put("pr_item_date_report", strXSactDate.substring(0,10));
				    values.put("s_docdate", strXSactDate);
				    values.put("s_cuacc", _Global.getUserEmail());
				    values.put("s_orgcode", _Global.getOrgCode());


				    String strPdBarCode = cursor.getString(cursor.getColumnIndex("s_pr_item_barcode"));
				    double dPdQty = cursor.getDouble(cursor.getColumnIndex("s_pr_item_qty"));
				    // Price is stored with two decimals (2.5 becomes "2.50") and quantity with
				    // four (3.5 becomes "3.5000").
				    String strPdPrice = String.format("%.2f",cursor.getDouble(cursor.getColumnIndex("s_pr_item_price")));
				    String strPdQty = String.format("%.4f",Double.valueOf(dPdQty));



				    values.put("s_pr_item_price", strPdPrice);
				    values.put("s_pr_item_qty", strPdQty);

				    values.put("s_head_gid", strGid);
				    		
				    // The copied primary key is removed so the insert does not reuse the pending
				    // row's id.
				    values.remove("_id");
				    myResult = dbHead.AddItemsInDb(strHeadInumber, values);
				    if (myResult > 0)
				    	cursor.moveToNext()	;
				    else
				    	break;
						
				}
			
	    		// Reached with a positive result only when every item insert succeeded, so the
	    		// head is never written for a partial item set.
	    		if (myResult > 0) {
	    			// save head
	    			Cursor head = posDb.getPosHead();


					TextView textMemBarCode = (TextView) findViewById(R.id.textMemBarcode);
	    			TextView textCusCode = (TextView) findViewById(R.id.textCusCode); 
					TextView textCusName = (TextView) findViewById(R.id.textCusName);
					TextView textCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
					TextView textCusBranch = (TextView) findViewById(R.id.textCusBranch);
					TextView textCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
					TextView textContactID = (TextView) findViewById(R.id.textCusContactID);
					TextView textQrcode = (TextView) findViewById(R.id.textCusQrcode);
					String strCusContactID = textContactID.getText().toString().trim();
					String strQrcode = textQrcode.getText().toString().trim();
	    			String strCusCode = textCusCode.getText().toString().trim();
					String strCusName = textCusName.getText().toString().trim();
					String strCusTaxID = textCusTaxID.getText().toString().trim();
					String strCusBranch = textCusBranch.getText().toString().trim();
					String strCusBranchName = textCusBranchName.getText().toString().trim();

                    TextView textPayType = (TextView) findViewById(R.id.payType);
                    TextView textDetailpay = (TextView) findViewById(R.id.Detailpay);
                    TextView textDetailpay2 = (TextView) findViewById(R.id.Detailpay2);
                    String strPayType = textPayType.getText().toString().trim();
                    String strdetailPay = textDetailpay.getText().toString().trim();
                    String strdetailPay2 = textDetailpay2.getText().toString().trim();

	    			ContentValues values = new ContentValues();
		    		DatabaseUtils.cursorRowToContentValues(head, values);
		    		// The ref type is always "PRM" here; the on-screen ref type only prefixes the
		    		// internal number.
		    		values.put("s_ref_type", "PRM");
					values.put("s_hasret", "Y");
		    		values.put("s_pr_head_gperson_code", strCusCode); 
		    		values.put("s_pr_head_gperson_name", strCusName); 
					values.put("s_pr_head_gperson_taxid", strCusTaxID);
					values.put("s_pr_head_gperson_branch", strCusBranch);
					values.put("s_pr_head_gperson_branch_name", strCusBranchName);
					values.put("s_pr_head_gperson_qrcode", strQrcode);
		    		
		    		// Keeps the part before the first "-", so "12-3" gives "12". A running value
		    		// without "-" makes indexOf return -1, and substring then throws.
		    		String strXSactRunning1 = strXSactRunning.substring(0, strXSactRunning.indexOf("-"));
		    		values.put("xsact_suffix", strXSactSuffix);
		    		values.put("s_book", "@" + strXSactBook);
		    		values.put("s_pr_head_running", strXSactRunning1);
		    		values.put("pr_head_get_running", strXSactRunning1);
		    		values.put("s_pr_head_vat_rate", String.format("%.2f", dVATRate));
		    		values.put("s_pr_head_vat_type", _Global.getCompanyVatType());
		    		values.put("s_pr_head_currency", _Global.getXSactBookCurrencyCode());
		    		// When boolInclude is true, the company's VAT-included flag and
		    		// dTotalEarnedAmt are used. When false, "N" and dTempAmt are used.
		    		if (boolInclude)
		    			values.put("s_pr_head_vat_included", _Global.getCompanyXSactBookVatIncluded());
		    		else
		    			values.put("s_pr_head_vat_included", "N");
				    		
		    		if (boolInclude) 
		    			values.put("s_pr_head_total_earned_amt", String.format("%.2f", dTotalEarnedAmt));
		    		else 
		    			values.put("s_pr_head_total_earned_amt", String.format("%.2f", dTempAmt));					

					values.put("s_pr_head_vat_amt", String.format("%.2f", dVATAmt));
					values.put("s_pr_head_total_paid_amt", String.format("%.2f", dTotalPaidAmt));
					values.put("s_pr_head_disc_amt", String.format("%.2f", dDiscountNumber));
					values.put("s_pr_head_discount_percent", String.format("%.2f", dDiscountPercent));
					values.put("s_pr_head_discount_number", String.format("%.2f", dDiscountNumber));

					// Card and PromptPay (matched without regard to case) record the full paid
					// total with zero change. Any other type is treated as cash. A received amount
					// of 0 means exact payment with change "0.00". Otherwise the received amount
					// and the dChangeAmt last set by CheckChangeAmt are stored, for example 100
					// and 14.50; this method does not recompute the change.
					values.put("s_pr_head_payment_type", strPayType);
					if (strPayType.equalsIgnoreCase("CreditCard")){
						values.put("s_pr_head_credit_card", strdetailPay);
						values.put("s_pr_head_payment_credit", String.format("%.2f",dTotalPaidAmt));
						values.put("s_pr_head_change_amt", "0");
					}
					else if(strPayType.equalsIgnoreCase("PromptPay")){
						values.put("s_pr_head_id_card", strdetailPay);
						values.put("s_pr_head_otp_promptpay", strdetailPay2);
						values.put("s_pr_head_payment_promptpay", String.format("%.2f",dTotalPaidAmt) );
						values.put("s_pr_head_change_amt", "0");
					}else{
						if (dReceivedAmt == 0) {
							if (boolInclude)
								values.put("s_pr_head_payment_cash", String.format("%.2f", dTotalPaidAmt));
							else
								values.put("s_pr_head_payment_cash", String.format("%.2f", dTempAmt));
							values.put("s_pr_head_change_amt", "0.00");
						} else {
							values.put("s_pr_head_payment_cash", String.format("%.2f", dReceivedAmt));
							values.put("s_pr_head_change_amt", String.format("%.2f", dChangeAmt));
						}
					}
					values.put("pr_head_month", month);
					values.put("pr_head_year",strYear);
					values.put("pr_head_tid", strCusTID);

		    		values.put("my_pr_new_or_view", "V");
		    		values.put("s_addchgdelcancel", "");
		    		
		    		values.put("s_pr_head_inumber", strHeadInumber);
		    		values.put("s_code_inumber", strHeadInumber);
		    		
		    		values.put("s_orgcode", _Global.getOrgCode());
		    		values.put("s_company", _Global.getCompanyCode());
		    		values.put("s_cuacc", _Global.getUserEmail());
		    		// Stores "PRActivity", the simple class name, as the activity name.
		    		values.put("s_activity_name", getClass().getSimpleName());
					values.put("s_docdate", strXSactDate);
					values.put("pr_head_date_report", strXSactDate.substring(0,10));
					String referenceNo = ((EditText)findViewById(R.id.editRefNo)).getText().toString().trim();
					values.put("s_ref_number",referenceNo);

					// Only image slots flagged as changed are Base64-encoded and saved through
					// dbImage, and the returned key is stored in place of the bytes. Unflagged
					// slots keep whatever the pending head row held.
					if (boolChangeImg[0]) {
						String base64 = Base64.encodeToString(img.get(0), Base64.DEFAULT);
						String keyImg = new dbImage(this).saveImage(base64);
						values.put("s_main_image", keyImg);
		    		}
					if (boolChangeImg[1]) {
						String base64 = Base64.encodeToString(img.get(1), Base64.DEFAULT);
						String keyImg = new dbImage(this).saveImage(base64);
						values.put("s_pr_head_customer_image", keyImg);
					}
					if (boolChangeImg[2]) {
						String base64 = Base64.encodeToString(img.get(2), Base64.DEFAULT);
						String keyImg = new dbImage(this).saveImage(base64);
						values.put("s_pr_head_transfer_image", keyImg);
					}
					// Drops the copied id and the raw image-data columns from the pending head
					// row, so the insert carries only the image keys.
					values.remove("_id");
					values.remove("pr_head_main_image_data");
					values.remove("pr_head_customer_image_data");
					values.remove("pr_head_transfer_image_data");
					// Payment items are written before the head with the same number and GID.
					// Their result is not checked, so the head insert goes ahead either way.
					SavePaymentItem(strHeadInumber,true,strGid);

					values.put("s_gid", strGid);
					values.remove("s_contact_id");

				    // The long result from InsertPosHead is cast to int and becomes the method's
				    // result.
				    myResult = (int) dbHead.InsertPosHead(strHeadInumber,
					    		values);
				    if(myResult > 0) {
				    	// Only a successful head insert sets UsePRRuning to true in the
				    	// "DocRuning" preferences.
				    	SharedPreferences preferences = getSharedPreferences("DocRuning", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						boolean bool = true;
						editor.putBoolean("UsePRRuning", bool);
						editor.commit();
				    }
				}
			} else {
					Toast.makeText(getApplicationContext(), R.string.no_item_to_save,
							Toast.LENGTH_SHORT).show();
				}

				// Runs after a full save. It resets totals, items and the running number, redraws
				// the change display, re-enables OK and closes the activity.
				if (myResult > 0) {
					isSave = true;
					clearChangeAmt();
					ResetItems();
					ResetXSactRunning();
					showBigChange();
					showButtonOK(true);
					Toast.makeText(getApplicationContext(), "Saving",
							Toast.LENGTH_LONG).show();

					finish();

				}
			} else 
				Toast.makeText(getApplicationContext(), 
						"Page View Only", Toast.LENGTH_LONG).show();
		return myResult;
	}

	
	
	/**
	 * Installs both handlers before the dialog opens, so its callbacks either refresh the list or
	 * start another barcode scan. The empty bundle values open the dialog with blank fields for a
	 * new item.
	 */
	public void onClickAddItemFromBar(View v) {
		if (!_Global.boolPageViewOnly) {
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

			Bundle B = new Bundle();
			B.putString("barcode", "");
			B.putString("pdname", "");
			B.putString("price", "");
			B.putString("qty", "");
			B.putString("unit", "");
			B.putString("code", "");
		    getItemDetailsDialog(B);
		} else 
			Toast.makeText(getApplicationContext(), 
					"Page View Only", Toast.LENGTH_LONG).show();	
}

	/**
	 * Records which item is being edited before the dialog opens. Only the refresh handler is
	 * replaced; mHandlerScanMore keeps whatever was last installed.
	 */
	public void GetItemDetails(final int item, Bundle B) {
		this.intSelectedItem = item;
		mHandlerItemDetails = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				RefreshAllItems();
			}
		};

		getItemDetailsDialog(B);
	}

}
