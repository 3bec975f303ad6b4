/*
 * Runs the bill screen of a point-of-sale sale. It deletes one or all pending items, confirms a
 * save through help-tip and warning dialogs, and copies the pending items and header from
 * dbPOSBill into a saved document keyed by an internal number. Amount fields such as paid, earned,
 * VAT, received, change, discount, withholding and deposit are instance state that CheckChangeAmt
 * and SaveTransaction read. Deletion and save both pass an event name to RunByHelpTip, and
 * Clear1Item reads back the id that DeleteItemWithTip stored in the shared bundle. SaveTransaction
 * writes the items first and the head only if every item insert succeeded. It then updates the
 * deposit, preferences, credit header and temp tables, resets the screen and finishes.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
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
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.util.ArrayList;

public class POSBillActivity extends AppCompatActivity {

	/**
	 * Carries parameters between DeleteItemWithTip and Clear1Item; PARAM1 holds the item id as a
	 * string.
	 */
	Bundle bundleHelpTipSet  = new Bundle();
	/**
	 * Change flags for the three images: index 0 is the main image, 1 the customer image and 2 the
	 * transfer image, matching the positions in img.
	 */
	boolean boolChangeImg[] ;
	/**
	 * Raw bytes of the three images; an entry is Base64-encoded on save only when its flag in
	 * boolChangeImg is true.
	 */
	ArrayList<byte[]> img ;
	/**
	 * Static context used inside the dialog listener and in SaveTransaction to build dbCookie and
	 * dbPOSCredit; being static, it is shared by every instance.
	 */
	static Context ctx ;
	/**
	 * Amount due; CheckChangeAmt subtracts it from the received amount, and a cash save uses it as
	 * the payment when VAT is not included and nothing was received.
	 */
	double dTempAmt = 0 ;
	double dTotalPaidAmt = 0;
	double dTotalEarnedAmt = 0;
	/**
	 * VAT rate in percent, stored with two decimals, so the default becomes "7.00".
	 */
	double dVATRate = 7 ;
	double dVATAmt = 0 ;
	/**
	 * Received cash and the change; change = received - due, and a negative value means the bill
	 * is underpaid.
	 */
	double dReceivedAmt = 0 ;
	double dChangeAmt = 0 ;
	/**
	 * Deposit values; after a successful save the balance written back is dDepositBalance -
	 * dDeposit, e.g. 1000 - 300 = 700.
	 */
	double dDeposit=0,dDepositBalance=0,dDepVatRate =0;

	/**
	 * Withholding and discount figures; in the code shown they are only formatted to two decimals
	 * and stored on the head row.
	 */
	double dTotalWht =0, dDcWht=0,dWhtAfDc = 0,dDiscountInvNumber=0,dDiscountInvPercent=0;
	double dWhtPercent, dWhtNumber, dDiscountPercent, dDiscountNumber;

	String strXSactSuffix;
	String s;
	/**
	 * VAT-included flag; when false the head stores "N" and a cash save with nothing received
	 * records dTempAmt instead of the paid total.
	 */
	boolean boolInclude = true ;
	/**
	 * Chooses which VAT registration description is passed to AppHelper.mapVatCode for the head's VAT
	 * type.
	 */
	boolean boolInVat = true ;
	/**
	 * Set true only after a save has inserted the head row.
	 */
	boolean isSave;

	/**
	 * Posted by the yes button of warrningDialog, 100 ms after the click.
	 */
	private Runnable SaveLoopRunnable;

	/**
	 * Click handler for an item's delete button; the view tag must hold the item id as a decimal
	 * string, or parseInt throws.
	 */
	public void onClickDeleteItem(View view)
	{
		// Page-view-only mode blocks every deletion and only shows a toast.
		if (!_Global.boolPageViewOnly) {
			String strSqlID = (String) view.getTag();
			// Help-tip value 0 is what the positive button of the first-run question stores, so
			// deletion then goes through the tip; any other value deletes at once.
			if (_Global.getHelpTip() == 0) {
				DeleteItemWithTip(strSqlID);
			} else {
				deleteItem(Integer.parseInt(strSqlID)); // tag is id of pos_lay_item
				Toast.makeText(getApplicationContext(), "Delete item " + strSqlID, Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Saves the id under PARAM1 before starting the tip, so Clear1Item can read it later; null is
	 * passed as the last argument.
	 */
	private void DeleteItemWithTip(String id) {
		String sEventName = "clear_1_item";
		String sExpTitle = getString(R.string.helptips_click_delete_item);
		String sExplanation = getString(R.string.helptips_click_delete_item_exp);
		bundleHelpTipSet.putString("PARAM1", id );
		RunByHelpTip(sEventName,sExpTitle,sExplanation,null);
	}

	/**
	 * Must run after DeleteItemWithTip has stored PARAM1; a missing value makes parseInt throw
	 * NumberFormatException.
	 */
	private void Clear1Item() {
		String strSqlID = bundleHelpTipSet.getString("PARAM1");;
		deleteItem(Integer.parseInt(strSqlID)); // tag is id of pos_lay_item
		Toast.makeText(getApplicationContext(), "Delete item " + strSqlID, Toast.LENGTH_LONG).show();
	}

	/**
	 * Same pattern as DeleteItemWithTip, but no parameter is needed because every item is cleared.
	 */
	private void ClearAllItemWithTip(){
		String sEventName = "clear_all_item";
		String sExpTitle = getString(R.string.helptips_click_delete_all_item);
		String sExplanation = getString(R.string.helptips_click_delete_all_item_exp);
		RunByHelpTip(sEventName,sExpTitle,sExplanation,null);
	}

	/**
	 * Items and change are cleared first, then showBigChange and showButtonOK(true) refresh the
	 * screen.
	 */
	private void ClearAllItem(){
		ResetItems();
		clearChangeAmt();
		showBigChange();
		showButtonOK(true);
	}

	/**
	 * On the first run, when the stored flag is -1, asks whether help tips should be shown and
	 * stores the answer before starting the save tip; later runs start the tip directly.
	 */
	private void SaveTransactionWithTip(){
		// Initialize SharedPreferences
		SharedPreferences getPrefs = getSharedPreferences("HelpTip",
				MODE_PRIVATE);
		SharedPreferences.Editor e = getPrefs.edit();

		// Get the stored flag; -1 when the help-tip question has not been asked yet.
		int isFirstTime = getPrefs.getInt("firstTime", -1);
		// Positive stores help tip 0 and negative stores 1, in both dbCookie for the user and
		// _Global; both then start the same save tip, and setupHelpTip runs after either choice.
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dbCookie LC = new dbCookie(POSBillActivity.ctx);
				switch (which){
					case DialogInterface.BUTTON_POSITIVE:
						LC.setHelpTip(_Global.getUserEmail(),0);
						_Global.setHelpTip(0);
						RunByHelpTip("save_trans",
								getString(R.string.helptips_click_save_transaction),
								getString(R.string.helptips_click_save_transaction_exp), null);
						break;
					case DialogInterface.BUTTON_NEGATIVE:
						LC.setHelpTip(_Global.getUserEmail(),1);
						_Global.setHelpTip(1);
						RunByHelpTip("save_trans",
								getString(R.string.helptips_click_save_transaction),
								getString(R.string.helptips_click_save_transaction_exp), null);
						break;
				} // end switch
				setupHelpTip();
			} // end onClick
		};

		// The question dialog appears only while the preference has never been written.
		if (isFirstTime == -1) {
			// First time: ask whether help tips should be shown
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ");
			builder.setPositiveButton("เตือน", dialogClickListener);
			builder.setNegativeButton("ไม่เตือน", dialogClickListener);
			builder.show();

		} else {
			RunByHelpTip("save_trans",
					getString(R.string.helptips_click_save_transaction),
					getString(R.string.helptips_click_save_transaction_exp),
					null);
		}

		// The flag is written right after the dialog is shown, before any button is pressed, so
		// the question appears at most once even if it is dismissed without a choice.
		e.putInt("firstTime", 1);
		// commit writes synchronously, so the flag is stored before the method returns.
		e.commit(); // confirm the changes

	}

	/**
	 * Sets dChangeAmt as a side effect; e.g. received 500 and due 480 give change 20 and true,
	 * while received 0 and due 480 give -480, a toast and false.
	 */
	private boolean CheckChangeAmt() {
		dChangeAmt = dReceivedAmt - dTempAmt;
		if(dChangeAmt<0){
			   Toast.makeText(this, "ยังไม่ได้ชำระเงิน", Toast.LENGTH_SHORT).show();
			return false;
		}else{
			return true;
		}
	}
	/**
	 * Warns that the document date is earlier than the system start date; yes continues to
	 * SaveTransactionWithTip, no cancels, and edit opens Company2Activity.
	 */
	private void warrningDate(){
		LayoutInflater layoutInflater =  getLayoutInflater();
		View dialogLayout = layoutInflater.inflate(R.layout.alert_dialog_warning, null);

		// Header, detail and image setting are applied before setTextFromDb is called with the key
		// passed here.
		AlertWarningDialog warninlDoc = new AlertWarningDialog(this,"ALERT_DOC_START_DATE", dialogLayout);
		String alertDetail1 = "วันที่ทำรายการน้อยกว่าวันที่เริ่มระบบ";
		warninlDoc.setsDetail1(alertDetail1);
		String alertHeader = "Warrning";
		warninlDoc.setsHeader(alertHeader);
		warninlDoc.setShowImage(false);
		warninlDoc.setTextFromDb();
		warninlDoc.setPositiveButton(android.R.string.yes,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				SaveTransactionWithTip();
			}
		});

		warninlDoc.setNegativeButton(android.R.string.no,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		warninlDoc.setNeutralButton("edit" ,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent i = new Intent(getApplicationContext(), Company2Activity.class);
				startActivity(i);
				dialog.cancel();
			}
		});
		warninlDoc.show();
	}

	// Asks whether to save although the paid amount is below the purchase value
	private void warrningDialog(){
		LayoutInflater layoutInflater =  getLayoutInflater();
		View dialogLayout = layoutInflater.inflate(R.layout.alert_dialog_warning, null);

		AlertWarningDialog warninlDoc = new AlertWarningDialog(this,"ALERT_DOC_SAVE", dialogLayout);
		String alertDetail1 = "ท่านใส่ยอดชำระน้อยกว่ามูลค่าที่ซื้อ บันทึกรายการต่อหรือไม่";
		warninlDoc.setsDetail1(alertDetail1);
		String alertHeader = "Warning";
		warninlDoc.setsHeader(alertHeader);
		warninlDoc.setShowImage(false);
		warninlDoc.setTextFromDb();
		warninlDoc.setPositiveButton(android.R.string.yes,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The Handler is bound to the current looper, so SaveLoopRunnable runs on this
				// thread 100 ms after the click handler returns and the dialog is cancelled.
				Handler handler = new Handler(Looper.myLooper());
				handler.postDelayed(SaveLoopRunnable, 100);
				dialog.cancel();
			}
		});

		warninlDoc.setNegativeButton(android.R.string.no,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		warninlDoc.show();
	}

	/**
	 * Returns the result of the last insert, which is positive on success and 0 when nothing was
	 * saved.
	 */
	private int SaveTransaction() {
		int inserts = 0;

		if (!_Global.boolPageViewOnly) {
			dbPOSBill POSBill = new dbPOSBill(this);

			// A null cursor is treated the same as an empty one.
			Cursor curItem = POSBill.getPOSItems();
			int curItemCount;
			if (curItem != null) {
				curItemCount = curItem.getCount();
				curItem.moveToFirst();
			} else {
				curItemCount = 0;
			}
			if (curItemCount>0){
				// A non-positive total stops the save before any table is touched.
				if(dTotalPaidAmt<=0){
					Toast.makeText(POSBillActivity.this,"ราคารวมต้องมากกว่า 0",Toast.LENGTH_LONG).show();
					return inserts;
				}

				// get inumber
				TextView txtDocRefType = (TextView) findViewById(R.id.textRefType);
				TextView txtDocRefBook = (TextView) findViewById(R.id.textXSactBook);
				TextView txtDocRefRunning = (TextView) findViewById(R.id.textXSactRunning);
				TextView txtDocRefRsuffix = (TextView) findViewById(R.id.textXSactSuffix);

				String tid = ((EditText)findViewById(R.id.textCusTid)).getText().toString().trim();
				String ref_type = txtDocRefType.getText().toString().trim();
				String ref_book_code = txtDocRefBook.getText().toString().trim();
				String running_number = txtDocRefRunning.getText().toString().trim();
				String running_affix = txtDocRefRsuffix.getText().toString().trim();
				// Internal number is type and book joined, then a slash and the running text; e.g.
				// "A", "B" and "12-X" give "AB/12-X".
				String inumber = ref_type+ref_book_code+"/"+running_number;
				TextView txtDocDate = (TextView) findViewById(R.id.textXSactDate);

				String docDate = _Global.toDbDateFormat(txtDocDate.getText().toString().trim(),null,null);

				// month and year are taken from the db date format (yyyy-MM-...)
				String month;
				String year;
				if (docDate != null) {
					// Positions assume the yyyy-MM-dd layout: characters 5-6 are the month and 0-3
					// the year.
					month = docDate.substring(5, 7);
					year = docDate.substring(0, 4);
				} else {
					month = "";
					year = "";
				}

				///////////////////////////////////////////////////////
				/////// PART 1: Transfer  POS Items to Process
				///////////////////////////////////////////////////////

				dbProduct dbProduct = new dbProduct(this);
				dbPOSBill dbProcess = new dbPOSBill(this);

				// first, must delete all of old data first
				dbProcess.resetItemTables(inumber);

				// Copies each pending row into the process table, moving the cursor forward once
				// per pass.
				for (int i=0;i<curItemCount;i++){
					ContentValues valList = new ContentValues();
					// Every column of the current row is copied, then the fields below override or
					// add values.
					DatabaseUtils.cursorRowToContentValues(curItem, valList);

					valList.put("s_pos_lay_item_head_internal_number", inumber);
					// Sequence is the 0-based loop index, so it follows the cursor order.
					valList.put("s_pos_lay_item_seq", i);
					valList.put("my_pos_lay_new_or_view", "V");
					// The report date keeps only the first ten characters, the date part of
					// docDate.
					valList.put("pos_lay_item_date_report", docDate.substring(0, 10));
					valList.put("s_docdate", docDate);
					valList.put("s_cuacc", _Global.getUserEmail());
					valList.put("s_orgcode", _Global.getOrgCode());

					String barcodeCode = curItem.getString(curItem.getColumnIndex("s_pos_lay_item_barcode"));
					double dPrice = curItem.getDouble(curItem.getColumnIndex("s_pos_lay_item_price"));
					double dQty = curItem.getDouble(curItem.getColumnIndex("s_pos_lay_item_qty"));

					// Price is stored as a two-decimal string and quantity as a four-decimal
					// string.
					valList.put("s_pos_lay_item_price", String.format("%.2f",dPrice));
					valList.put("s_pos_lay_item_qty", String.format("%.4f",dQty));
					// _id is dropped so the inserted row does not reuse the pending row's id.
					valList.remove("_id");
					// inserts keeps only the latest result, so one failure leaves it at 0 or below
					// and the head step is skipped.
					inserts = dbProcess.AddItemsInDb(inumber,valList);

					if(inserts<=0) { // stop when an item could not be inserted
						break;
					}
					curItem.moveToNext();
				} // end for



				///////////////////////////////////////////////////////
				/////// PART 2: Transfer Main Fields to Process
				///////////////////////////////////////////////////////

				// 2.1) move head
				if(inserts>0) {

					// The head starts as a copy of the pending head row and is then overridden
					// with the customer, payment and amount fields read from the screen.
					Cursor curHead = POSBill.getPosHead();
					TextView txtCusID = (TextView) findViewById(R.id.textMemBarcode);
					TextView txtCusCode = (TextView) findViewById(R.id.textCusCode);
					TextView txtCusName = (TextView) findViewById(R.id.textCusName);
					TextView txtCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
					TextView txtCusBranch = (TextView) findViewById(R.id.textCusBranch);
					TextView txtCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
					TextView txtCutContact = (TextView) findViewById(R.id.textCusContactID);
					TextView txtCutQRcode = (TextView) findViewById(R.id.textCusQrcode);

					String cust_id = txtCusCode.getText().toString().trim();
					String cust_name = txtCusName.getText().toString().trim();
					String cust_taxID = txtCusTaxID.getText().toString().trim();
					String cust_branch = txtCusBranch.getText().toString().trim();
					String cust_branchName = txtCusBranchName.getText().toString().trim();
					String cust_contact = txtCutContact.getText().toString().trim();
					String cust_Qrcode = txtCutQRcode.getText().toString().trim();

					TextView txtPayType = (TextView) findViewById(R.id.payType);
					TextView txtDetailPay = (TextView) findViewById(R.id.Detailpay);
					TextView txtDetailPay2 = (TextView) findViewById(R.id.Detailpay2);
					String pay_type = txtPayType.getText().toString().trim();
					String detailpay = txtDetailPay.getText().toString().trim();
					String detailpay2 = txtDetailPay2.getText().toString().trim();

					ContentValues valList = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(curHead, valList);

					valList.put("s_ref_type", "SLM");
					valList.put("s_hasret", "Y");

					// main fields

					valList.put("s_pos_lay_head_gperson_code", cust_id);
					valList.put("s_pos_lay_head_gperson_name", cust_name);
					valList.put("s_pos_lay_head_gperson_taxid", cust_taxID);
					valList.put("s_pos_lay_head_gperson_branch", cust_branch);
					valList.put("s_pos_lay_head_gperson_branch_name", cust_branchName);
					valList.put("s_pos_lay_head_gperson_qrcode", cust_Qrcode);
					valList.put("s_book","@"+ref_book_code);
					// running number is the part before the '-'
					int indexRunning = running_number.indexOf("-");
					// Keeps only the text before the first dash, e.g. "12-X" gives "12".
					String strRunning = running_number.substring(0,indexRunning);
					valList.put("xsact_suffix", strXSactSuffix);
					valList.put("s_pos_lay_head_running", strRunning);
					valList.put("pos_lay_head_get_running", strRunning);

					valList.put("s_pos_lay_head_vat_rate", String.format("%.2f",dVATRate));

					valList.put("s_pos_lay_head_vat_type", _Global.getCompanyVatType());
					valList.put("s_pos_lay_head_currency", _Global.getXSactBookCurrencyCode());
					// In both branches the VAT type comes from AppHelper.mapVatCode, using a description
					// that depends on boolInVat.
					if (boolInVat) {
						valList.put("s_pos_lay_head_vat_rate", String.format("%.2f",dVATRate));
						valList.put("s_pos_lay_head_vat_type", AppHelper.mapVatCode(dVATRate,"อยู่ในระบบภาษีมูลค่าเพิ่ม",this));

					}else {
						valList.put("s_pos_lay_head_vat_type", AppHelper.mapVatCode(dVATRate,"ไม่ถึงเกณฑ์จดภาษีมูลค่าเพิ่ม",this));
					}
					// The included flag comes from the company book setting, or is "N" when VAT is
					// excluded.
					if(boolInclude)
						valList.put("s_pos_lay_head_vat_included", _Global.getCompanyXSactBookVatIncluded());
					else
						valList.put("s_pos_lay_head_vat_included", "N");
					valList.put("s_pos_lay_head_total_earned_amt", String.format("%.2f",dTotalEarnedAmt));
					valList.put("s_pos_lay_head_vat_amt", String.format("%.2f",dVATAmt));
					valList.put("s_pos_lay_head_total_paid_amt", String.format("%.2f",dTotalPaidAmt));
					valList.put("s_pos_lay_head_disc_amt", String.format("%.2f",dDiscountNumber));
					valList.put("s_pos_lay_head_discount_percent", String.format("%.2f",dDiscountPercent));
					valList.put("s_pos_lay_head_discount_number", String.format("%.2f",dDiscountNumber));
					valList.put("s_pos_lay_invoice_discount_number", String.format("%.2f",dDiscountInvNumber));
					valList.put("s_pos_lay_invoice_discount_percent", String.format("%.2f",dDiscountInvPercent));
					valList.put("s_wht_amt", String.format("%.2f", dWhtNumber));
					valList.put("s_wht_rate", String.format("%.2f", dWhtPercent));
					valList.put("s_wht_total_earned_amt", String.format("%.2f", dTotalWht));
					valList.put("s_wht_dc_number", String.format("%.2f", dDcWht));
					valList.put("s_wht_dc_percent", String.format("%.2f", dDiscountPercent));
					valList.put("s_wht_before_discount", String.format("%.2f", dWhtAfDc));

					valList.put("s_pos_lay_head_payment_type",pay_type);
					// Credit card and PromptPay store the full paid amount with zero change; any
					// other type is handled as cash.
					if (pay_type.equalsIgnoreCase("CreditCard")) {
						valList.put("s_pos_lay_head_credit_card", detailpay);
						valList.put("s_pos_lay_head_payment_credit", String.format("%.2f", dTotalPaidAmt));
						valList.put("s_pos_lay_head_change_amt", "0");
					} else if(pay_type.equalsIgnoreCase("PromptPay")){
						valList.put("s_pos_lay_head_id_card", detailpay);
						valList.put("s_pos_lay_head_otp_promptpay", detailpay2);
						valList.put("s_pos_lay_head_payment_promptpay", String.format("%.2f", dTotalPaidAmt));
						valList.put("s_pos_lay_head_change_amt", "0");
					}else {

						// With nothing received, cash is taken as exact payment with change 0.00;
						// otherwise the received amount is stored with dChangeAmt as last set,
						// e.g. by CheckChangeAmt.
						if (dReceivedAmt==0){

							if (boolInclude)
								valList.put("s_pos_lay_head_payment_cash", String.format("%.2f",dTotalPaidAmt));
							else
								valList.put("s_pos_lay_head_payment_cash", String.format("%.2f",dTempAmt));
							valList.put("s_pos_lay_head_change_amt","0.00");

						}else {
							valList.put("s_pos_lay_head_payment_cash", String.format("%.2f",dReceivedAmt));
							valList.put("s_pos_lay_head_change_amt", String.format("%.2f", dChangeAmt));
						}
					}
					valList.put("pos_lay_head_month", month);
					valList.put("pos_lay_head_year", year);
					valList.put("pos_lay_head_tid", tid);

					valList.put("my_pos_lay_new_or_view", "V");
					valList.put("s_addchgdelcancel", "");
					valList.put("s_pos_lay_head_inumber", inumber);
					valList.put("s_code_inumber", inumber);
					valList.put("s_orgcode", _Global.getOrgCode());
					valList.put("s_company", _Global.getCompanyCode());

					valList.put("s_cuacc", _Global.getUserEmail());
					valList.put("s_activity_name", this.getClass().getSimpleName());
					valList.put("s_docdate", docDate);
					valList.put("pos_lay_head_date_report", docDate.substring(0,10));
					TextView txtRefNo = findViewById(R.id.editInv);
					String strRefNo = txtRefNo.getText().toString().trim();
					valList.put("s_ref_number", strRefNo);
					String encodedImage;
					dbImage dbImage;
					// Each changed image is Base64-encoded, passed to dbImage.saveImage, and the
					// returned string is stored in its column.
					if(boolChangeImg[0]==true) {
						encodedImage = Base64.encodeToString(img.get(0), Base64.DEFAULT);
						dbImage = new dbImage(this);
						encodedImage = dbImage.saveImage(encodedImage);
						valList.put("s_main_image", encodedImage);
					}
					if(boolChangeImg[1]==true) {
						encodedImage = Base64.encodeToString(img.get(1), Base64.DEFAULT);
						dbImage = new dbImage(this);
						encodedImage = dbImage.saveImage(encodedImage);
						valList.put("s_pos_lay_head_customer_image", encodedImage);}
					if(boolChangeImg[2]==true) {
						encodedImage = Base64.encodeToString(img.get(2), Base64.DEFAULT);
						dbImage = new dbImage(this);
						encodedImage = dbImage.saveImage(encodedImage);
						valList.put("s_pos_lay_head_transfer_image", encodedImage);}
					String doc = ((TextView)findViewById(R.id.textDepositDoc)).getText().toString().trim();
					// Deposit fields are stored only when a deposit was applied.
					if(dDeposit>0) {
						valList.put("s_pos_lay_head_deposit_doc", doc);
						valList.put("s_pos_lay_head_deposit_total_paid_amt", dDeposit);
						valList.put("s_pos_lay_head_deposit_balance", dDepositBalance);
						valList.put("s_pos_lay_head_deposit_vat_rate", dDepVatRate);
					}
					// Besides _id, the raw image-data columns copied from the head row are dropped
					// before the insert.
					valList.remove("_id");
					if (valList.containsKey("pos_lay_head_main_image_data"))
						valList.remove("pos_lay_head_main_image_data");
					if (valList.containsKey("pos_lay_head_customer_image_data"))
						valList.remove("pos_lay_head_customer_image_data");
					if (valList.containsKey("pos_lay_head_transfer_image_data"))
						valList.remove("pos_lay_head_transfer_image_data");
					// Payment items are saved before the head insert and do not depend on its
					// result.
					SavePaymentItem(inumber,true);
					valList.remove("s_contact_id");
					// The head insert result, narrowed to int, replaces the item count and decides
					// whether the save counts as done.
					inserts = (int) dbProcess.InsertPosHead(inumber, valList);

					if(inserts>0){
						if(dDeposit>0){
							// Reduces the deposit document's balance by the deposit used, e.g.
							// 1000 - 300 = 700.
							double dBalance = dDepositBalance- dDeposit;
							dbDeposit DB = new dbDeposit(this);
							DB.updateBalance(doc,dBalance);

						}

					// Records in preferences that the running number has been used, only after the
					// head insert succeeded.
					SharedPreferences getPrefs = getSharedPreferences("DocRuning",
							MODE_PRIVATE);
					SharedPreferences.Editor e = getPrefs.edit();
					e.putBoolean("UseSLRuning",true);
					e.commit();
						dbPOSCredit payment = new dbPOSCredit(POSBillActivity.ctx);
						ContentValues updateByInumber = new ContentValues();
						updateByInumber.put("s_inv_process_status","bill");
						// Finds the credit header by the invoice reference copied from the head
						// row, marks it "bill", and links that reference to the new internal
						// number.
						String search = valList.getAsString("s_pos_lay_head_inv_ref_number");
						payment.updateHeader(search,updateByInumber);
						updateDocRef(search,inumber);
						dbSCNTemp dbSCN = new  dbSCNTemp(this);
						// Temporary SCN tables are cleared once the save has finished.
						dbSCN.resetTables();
					}



				}

			} else {
				Toast.makeText(getApplicationContext(), R.string.no_item_to_save, Toast.LENGTH_SHORT).show();
			}
			// When the save succeeded, change and items are cleared, the running number is reset,
			// the screen is refreshed and the activity closes.
			if (inserts > 0) {
				isSave = true;
				clearChangeAmt();
				ResetItems();
				ResetXSactRunning();
				showBigChange();
				showButtonOK(true);
				Toast.makeText(getApplicationContext(), "Saving", Toast.LENGTH_LONG).show();
				finish();
			}
		}else { // page view only
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
		// Page-view-only mode returns 0 without touching the database.
		return inserts;
	}
}
