package com.solverex.crystalpos;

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
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.util.ArrayList;

public class BuyCreditActivity extends AppCompatActivity {

	double dTotalPaidAmt = 0;
	double dTotalEarnedAmt = 0;
	double dVATRate = 7;
	double dVATAmt = 0;
	double dTotalWht = 0;
	double dReceivedAmt = 0;
	double dChangeAmt = 0;
	double dTempAmt = 0;
	double dDeposit = 0;
	double dDepositBalance = 0;
	double dDepVatRate = 0;
	double dDiscountNumber = 0;
	double dDiscountPercent = 0;
	double dWhtNumber = 0;
	double dWhtPercent = 3;
	double dDcWht;
	double dWhtAfDc;
	String gidReferenceNew;
	String strXSactSuffix;
	boolean boolInVat;
	private Runnable SaveLoopRunnable;
	static Handler mHandlerHelpTip;
	Bundle bundleHelpTipSet = new Bundle();
	
	boolean boolInclude = true;
	boolean isSave;
	boolean [] boolChangeImg;
	ArrayList<byte[]> img = new ArrayList<>();
	/**
	 * When help tips are on (value 0), the action waits for confirmation in the tip dialog;
	 * otherwise it runs at once. Null texts get default wording so the dialog always has content.
	 */
	private void RunByHelpTip(String pCode, String pTopic, String pExplain, String pConfirm){
        if (_Global.getHelpTip() == 0){
    	    if (pCode == null){ pCode = "None";}
    	    if (pTopic == null){pTopic = "Clicked on : ??";}
    	    if (pExplain == null){pExplain = "That mean...";}
    	    if (pConfirm == null){pConfirm = getString(R.string.helptips_confirm);}
    	    
    	    bundleHelpTipSet.putString("ACTION_CODE", pCode);
    	    bundleHelpTipSet.putString("CLICKED_ON", pTopic);
    	    bundleHelpTipSet.putString("EXPLAINATION",pExplain);
    	    bundleHelpTipSet.putString("CONFIRMATION", pConfirm);
    	    
    	    openHelpTip(bundleHelpTipSet);
        } else {
        	runAction(pCode);
        }
    }
	private void runAction(String pCommand){
    	switch (pCommand) {
		case "clear_all_item":
			ClearAllItem();
			break;
		case "clear_1_item":
			Clear1Item();
			break;
		case "save_trans":
			final Handler handler = new Handler(Looper.myLooper());
	    	// Saving is posted with a 100 ms delay on the current looper instead of running inline
	    	// from the click or confirmation.
	    	handler.postDelayed(SaveLoopRunnable, 100);
			break;
		default:
			break;
		}
	}
	private void openHelpTip(Bundle pBundle){
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		// Any dialog already shown under the "dialog" tag is removed first, so only one help tip
		// is open at a time.
		Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            fragmentTransaction.remove(prev);
        }
        fragmentTransaction.addToBackStack(null);
        
        HelpTipDialog helpTipDialog = HelpTipDialog.newInstance(this, mHandlerHelpTip, 0, android.R.style.Theme_Holo_Light_Dialog, pBundle);
        helpTipDialog.show(fragmentTransaction, "dialog");
    }
	public void onClickDeleteItem(View v){
		boolean boolViewOnly = _Global.boolPageViewOnly;
		
		if (!boolViewOnly){
			String cCode = (String) v.getTag();
			
			if (_Global.getHelpTip() == 0){
				DeleteItemWithTip(cCode);
			}else {
				deleteItem(Integer.parseInt(cCode));
				Toast.makeText(getApplicationContext(), "Delete item " + cCode, Toast.LENGTH_LONG).show();
			}
		}else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}
	private void DeleteItemWithTip(String pTag){
		String cCode = pTag;
		String cTopic = getString(R.string.helptips_click_delete_item);
		String cExplain = getString(R.string.helptips_click_delete_item_exp);
		String cConfirm = null;
		
		// The item code is kept in the shared bundle so Clear1Item can read it back after the tip
		// is confirmed; a later tip call overwrites it.
		bundleHelpTipSet.putString("PARAM1", cCode);
		RunByHelpTip("clear_1_item", cTopic, cExplain, cConfirm);
	}
	private void Clear1Item(){
		String cCode = bundleHelpTipSet.getString("PARAM1");
		// The code comes from the view tag and must parse as an integer, or parseInt throws.
		deleteItem(Integer.parseInt(cCode));
		Toast.makeText(getApplicationContext(), "Delete item " + cCode, Toast.LENGTH_LONG).show();
	}
	private void ClearAllItemWithTip(){
		String cCode = "clear_all_item";
		String cTopic = getString(R.string.helptips_click_delete_all_item);
		String cExplain = getString(R.string.helptips_click_delete_all_item_exp);
		String cConfirm = null;
		
		RunByHelpTip(cCode, cTopic, cExplain, cConfirm);
	}
	private void ClearAllItem(){
		ResetItems();
		clearChangeAmt();
		showBigChange();
		showButtonOK(true);
	}
	private void SaveTransactionWithTip(){
		String cCode = "save_trans";
		String cTopic = getString(R.string.helptips_click_save_transaction);
		String cExplain = getString(R.string.helptips_click_save_transaction_exp);
		String cConfirm = null;
		
		RunByHelpTip(cCode, cTopic, cExplain, cConfirm);
	}
	private boolean CheckChangeAmt(){
		// The change is the received amount minus dTempAmt; a negative result means underpayment
		// and blocks the caller's save. For 500 received against 480 the change is 20.
		dChangeAmt = dReceivedAmt - dTempAmt;
		
		if (dChangeAmt >= 0){
			return true;
		}else {
			Toast.makeText(BuyCreditActivity.this, "ยังไม่ได้ชำระเงิน", Toast.LENGTH_SHORT).show();
			return false;
		}
	}
	private void warrningDialog(){
		LayoutInflater inflater = getLayoutInflater();
		View v = inflater.inflate(R.layout.alert_dialog_warning, null);
		
		AlertWarningDialog mDialog = new AlertWarningDialog(BuyCreditActivity.this, "ALERT_DOC_SAVE", v);
		mDialog.setsDetail1("ท่านใส่ยอดชำระน้อยกว่ามูลค่าสินค้า บันทึกรายการต่อหรือไม่");
		mDialog.setsHeader("Warning");
		mDialog.setShowImage(false);
		mDialog.setTextFromDb();
		mDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Yes saves anyway despite the short payment, using the same delayed save as the
				// confirmed action.
				final Handler handler = new Handler(Looper.myLooper());
		    	handler.postDelayed(SaveLoopRunnable, 100);
				dialog.cancel();
		    }
		});
		mDialog.setNegativeButton(android.R.string.no,
		    new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
		        	// NEGATIVE
		        	dialog.cancel();
		        }
		});
		mDialog.show();
	}
	private int SaveTransaction(){
		int nResult = 0;
		boolean boolViewOnly = _Global.boolPageViewOnly;
		
		if (!boolViewOnly){
			dbBuyCreditTemp dbTemp = new dbBuyCreditTemp(BuyCreditActivity.this);
			Cursor cursorPOSItems = dbTemp.getPOSItems();
			int nCountItems = 0;
			double dItemQTY;
			
			if (cursorPOSItems != null) {
				nCountItems = cursorPOSItems.getCount();
				cursorPOSItems.moveToFirst();
			} 
			
			if (nCountItems > 0) {
				// A total of 0 or less is refused even when items exist, and nothing is written.
				if (dTotalPaidAmt <= 0) {
					Toast.makeText(BuyCreditActivity.this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
					return 0;
				}
				
				TextView mTextRefType, mTextXSactBook, mTextXSactRunning, mTextXSactSuffix, mTextDocDate, mTextCusTID;
				mTextRefType = (TextView) findViewById(R.id.textRefType);
				mTextXSactBook = (TextView) findViewById(R.id.textXSactBook);
				mTextXSactRunning = (TextView) findViewById(R.id.textXSactRunning);
				mTextXSactSuffix = (TextView) findViewById(R.id.textXSactSuffix);
				mTextDocDate = (TextView) findViewById(R.id.textXSactDate);
				mTextCusTID = (EditText) findViewById(R.id.textCusTid);
				
				String cCusTID = mTextCusTID.getText().toString().trim();
				String cRefType = mTextRefType.getText().toString().trim();
				String cBook = mTextXSactBook.getText().toString().trim();
				String cRunningNumber = mTextXSactRunning.getText().toString().trim();
				String cSuffixNumber = mTextXSactSuffix.getText().toString().trim();
				String cInternalNumber = cRefType + cBook + "/" + cRunningNumber;
				String cDocdate = _Global.toDbDateFormat(mTextDocDate.getText().toString().trim(), null, null);
				String cMonth = "";
				String cYear = "";
				
				if (cDocdate != null){
					// Positions 0-3 and 5-6 assume the converted date starts as YYYY-MM; for
					// "2024-03-15 ..." the year is "2024" and the month is "03".
					cMonth = cDocdate.substring(5, 7);
					cYear = cDocdate.substring(0, 4);
				}
				
				dbBuyCredit db = new dbBuyCredit(BuyCreditActivity.this);
				dbProduct dbProd = new dbProduct(BuyCreditActivity.this);
				
				// Clears any item rows already stored under this internal number, so a repeated
				// save replaces them and does not append a second set.
				db.resetItemTables(cInternalNumber);
				
				for (int i = 0; i < nCountItems; i++) {
					ContentValues contentItem = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(cursorPOSItems, contentItem);
					contentItem.put("s_buy_credit_item_head_internal_number", cInternalNumber);
					contentItem.put("s_buy_credit_item_seq", i);
					contentItem.put("my_buy_credit_new_or_view", "V");
					// cDocdate is only checked for null above, but here it is dereferenced, so a
					// date that cannot be converted makes this throw instead of saving without a
					// date.
					contentItem.put("buy_credit_item_date_report", cDocdate.substring(0, 10));//YYYY-MM-DD
					contentItem.put("s_docdate", cDocdate);
					contentItem.put("s_cuacc", _Global.getUserEmail());
					contentItem.put("s_orgcode", _Global.getOrgCode());
					contentItem.put("s_company", _Global.getCompanyCode());
					
					String cBarcode = cursorPOSItems.getString(cursorPOSItems
							.getColumnIndex("s_buy_credit_item_barcode"));
					dItemQTY = cursorPOSItems.getDouble(cursorPOSItems
							.getColumnIndex("s_buy_credit_item_qty"));
					double dItemPrice = cursorPOSItems.getDouble(cursorPOSItems
							.getColumnIndex("s_buy_credit_item_price"));
					
					// Price is stored with 2 decimals and quantity with 4, both as strings,
					// overriding the numeric values copied from the temp row.
					contentItem.put("s_buy_credit_item_price", String.format("%.2f", dItemPrice));
					contentItem.put("s_buy_credit_item_qty", String.format("%.4f", dItemQTY));
					
					contentItem.remove("_id");
					
					// The loop stops at the first item insert that returns 0 or less; nResult then
					// stays non-positive, the head is never written and the activity stays open.
					nResult = (int) db.AddItemsInDb(cInternalNumber, contentItem);
					
					if (nResult <= 0){
						break;
					}
					cursorPOSItems.moveToNext();
				}// end for(i)
				
				if (nResult > 0) {
					Cursor cursorPOSHead = dbTemp.getPosHead();
					
					TextView mTextMemBarcode, mTextCusCode, mTextCusName, mTextCusTaxID, mTextCusBranch, 
					mTextCusBranchName, mTextContactID, mtextCusQrcode;
					mTextMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
					mTextCusCode = (TextView) findViewById(R.id.textCusCode);
					mTextCusName = (TextView) findViewById(R.id.textCusName);
					mTextCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
					mTextCusBranch = (TextView) findViewById(R.id.textCusBranch);
					mTextCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
					mTextContactID = (TextView) findViewById(R.id.textCusContactID);
					mtextCusQrcode = (TextView) findViewById(R.id.textCusQrcode);
					
					String cCusCode = mTextCusCode.getText().toString().trim();
					String cCusName = mTextCusName.getText().toString().trim();
					String cCusTaxID = mTextCusTaxID.getText().toString().trim();
					String cCusBranch = mTextCusBranch.getText().toString().trim();
					String cCusBranchName = mTextCusBranchName.getText().toString().trim();
					String cContactID = mTextContactID.getText().toString().trim();
					String cCusQrcode = mtextCusQrcode.getText().toString().trim();
					
					TextView mTextPayType,mTextDetajpay,mTextDetajpay2 ;
					mTextPayType = (TextView) findViewById(R.id.payType);
					String paytype = mTextPayType.getText().toString().trim();
					mTextDetajpay = (TextView) findViewById(R.id.Detailpay);
					String Detailpay = mTextDetajpay.getText().toString().trim();
					mTextDetajpay2 = (TextView) findViewById(R.id.Detailpay2);
					String Detailpay2 = mTextDetajpay2.getText().toString().trim();
					
					
					
					ContentValues contentPOSHead = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(cursorPOSHead, contentPOSHead);
					
					// Set customer code, name, taxID
					EditText mEditRef = (EditText) findViewById(R.id.editRefNo);
					String cRef = mEditRef.getText().toString();
					contentPOSHead.put("s_ref_number", cRef);
					contentPOSHead.put("s_ref_type", "BIM");
					contentPOSHead.put("s_hasret",  "Y");
					contentPOSHead.put("s_buy_credit_head_gperson_code", cCusCode);
					contentPOSHead.put("s_buy_credit_head_gperson_name", cCusName);
					contentPOSHead.put("s_buy_credit_head_gperson_taxid", cCusTaxID);
					contentPOSHead.put("s_buy_credit_head_gperson_branch", cCusBranch);
					contentPOSHead.put("s_buy_credit_head_gperson_branch_name", cCusBranchName);
					contentPOSHead.put("s_buy_credit_head_gperson_qrcode", cCusQrcode);
					
					
					// Separate number and suffix of running number
					int nDash = cRunningNumber.indexOf("-");
					// The running number must contain a dash: indexOf returns -1 otherwise and
					// substring(0, -1) throws. For "000123-01" the stored running part is
					// "000123".
					String cRunning = cRunningNumber.substring(0, nDash);
					
					contentPOSHead.put("xsact_suffix", strXSactSuffix);
					contentPOSHead.put("s_book", "@" + cBook);
					contentPOSHead.put("s_buy_credit_head_running", cRunning);
					contentPOSHead.put("buy_credit_head_get_running", cRunning);
					contentPOSHead.put("s_buy_credit_head_vat_rate", String.format("%.2f", dVATRate));
					contentPOSHead.put("s_buy_credit_head_vat_type", AppHelper.mapVatCode(dVATRate, 
							"อยู่ในระบบภาษีมูลค่าเพิ่ม", BuyCreditActivity.this));
					contentPOSHead.put("s_buy_credit_head_currency", _Global.getXSactBookCurrencyCode());
					
					
					
					// The VAT rate and type are written just above in any case; this branch
					// overwrites the type with the registered or not-registered wording, and the
					// rate is left as already set.
					if (boolInVat == true){
						contentPOSHead.put("s_buy_credit_head_vat_rate", String.format("%.2f", dVATRate));
						contentPOSHead.put("s_buy_credit_head_vat_type", 
								AppHelper.mapVatCode(dVATRate, "อยู่ในระบบภาษีมูลค่าเพิ่ม", BuyCreditActivity.this));
					}else {
						contentPOSHead.put("s_buy_credit_head_vat_type", 
								AppHelper.mapVatCode(dVATRate, "ไม่ถึงเกณฑ์จดภาษีมูลค่าเพิ่ม", BuyCreditActivity.this));
					}
					
					// When VAT is included, the flag comes from the company's document-book
					// setting, so it can still end up "N"; when not included it is always "N".
					if (boolInclude == true){
						contentPOSHead.put("s_buy_credit_head_vat_included", _Global.getCompanyXSactBookVatIncluded());
					}else {						
						contentPOSHead.put("s_buy_credit_head_vat_included", "N");
					}
					
					contentPOSHead.put("s_buy_credit_head_vat_amt", String.format("%.2f", dVATAmt));
					contentPOSHead.put("s_buy_credit_head_total_paid_amt", String.format("%.2f", dTotalPaidAmt));
					contentPOSHead.put("s_buy_credit_head_total_earned_amt", 
							String.format("%.2f", dTotalEarnedAmt));
					
					contentPOSHead.put("s_buy_credit_head_disc_amt", String.format("%.2f", dDiscountNumber));
					contentPOSHead.put("s_buy_credit_head_payment_type", paytype);
					
					String depdoc = ((TextView)findViewById(R.id.textDepositDoc)).getText().toString().trim();
					
					if (dDeposit > 0){
						contentPOSHead.put("s_pos_head_deposit_doc", depdoc);
						contentPOSHead.put("s_buy_credit_head_deposit_total_paid_amt", dDeposit);
						contentPOSHead.put("s_buy_credit_head_deposit_balance", dDepositBalance);
						contentPOSHead.put("s_buy_credit_head_deposit_vat_rate", dDepVatRate);
					}
					
					// Card and PromptPay record the full paid amount under their own payment
					// column with zero change; every other payment type is treated as cash.
					if (paytype.equalsIgnoreCase("CreditCard")) {
						contentPOSHead.put("s_buy_credit_head_credit_card", Detailpay);
						contentPOSHead.put("s_buy_credit_head_payment_credit", 
								String.format("%.2f", dTotalPaidAmt));
						contentPOSHead.put("s_buy_credit_head_change_amt", 0);
						
					} else if (paytype.equalsIgnoreCase("PromptPay")) {
						
						contentPOSHead.put("s_buy_credit_head_id_card", Detailpay);
						contentPOSHead.put("s_buy_credit_head_otp_promptpay", Detailpay2);
						
						contentPOSHead.put("s_buy_credit_head_payment_promptpay", 
								String.format("%.2f", dTotalPaidAmt));
						contentPOSHead.put("s_buy_credit_head_change_amt", "0");
						
						
					} else {// Cash 
						// A received amount of 0 means no cash was entered, so the change is
						// written as "0.00" rather than the negative difference held in
						// dChangeAmt.
						if (dReceivedAmt == 0){
							contentPOSHead.put("s_buy_credit_head_payment_cash", String.format("%.2f", dTotalPaidAmt));
							contentPOSHead.put("s_buy_credit_head_change_amt",  "0.00");
							
						}else {
							contentPOSHead.put("s_buy_credit_head_payment_cash", String.format("%.2f", dTotalPaidAmt));
							contentPOSHead.put("s_buy_credit_head_change_amt",  String.format("%.2f", dChangeAmt));						
						}
					}
					contentPOSHead.put("buy_credit_head_month", cMonth);
					contentPOSHead.put("buy_credit_head_year", cYear);
					contentPOSHead.put("buy_credit_head_tid", cCusTID);
					contentPOSHead.put("my_buy_credit_new_or_view", "V");
					contentPOSHead.put("s_addchgdelcancel", "");
					contentPOSHead.put("s_buy_credit_head_inumber", cInternalNumber);
					contentPOSHead.put("s_code_inumber", cInternalNumber);
					contentPOSHead.put("s_orgcode", _Global.getOrgCode());
					contentPOSHead.put("s_company", _Global.getCompanyCode());
					contentPOSHead.put("s_cuacc", _Global.getUserEmail());
					contentPOSHead.put("s_activity_name", this.getClass().getSimpleName());
					contentPOSHead.put("s_docdate", cDocdate);
					contentPOSHead.put("buy_credit_head_date_report", cDocdate.substring(0, 10));
					
					
					String BasePhoto;
					// Store changed images and keep their ids
					
					
					if(boolChangeImg[0] == true){
						BasePhoto = Base64.encodeToString(img.get(0), Base64.DEFAULT);
						dbImage dbImg = new dbImage(this);
						String cuid = dbImg.saveImage(BasePhoto);
						contentPOSHead.put("s_main_image", cuid);
					}
					
					if (boolChangeImg[1] == true) {
						BasePhoto = Base64.encodeToString(img.get(1), Base64.DEFAULT);
						dbImage dbImg = new dbImage(this);
						String cuid = dbImg.saveImage(BasePhoto);
						contentPOSHead.put("s_buy_credit_head_customer_image", cuid);
					}

					if (boolChangeImg[2] == true) {
						BasePhoto = Base64.encodeToString(img.get(2), Base64.DEFAULT);
						dbImage dbImg = new dbImage(this);
						String cuid = dbImg.saveImage(BasePhoto);
						contentPOSHead.put("s_buy_credit_head_transfer_image", cuid);
					}


					contentPOSHead.put("s_buy_credit_discount_percent", String.format("%.2f", dDiscountPercent));
					contentPOSHead.put("s_buy_credit_discount_number", String.format("%.2f", dDiscountNumber));
					//WHT
					contentPOSHead.put("s_wht_amt", String.format("%.2f", dWhtNumber));
					contentPOSHead.put("s_wht_rate", String.format("%.2f", dWhtPercent));
					contentPOSHead.put("s_wht_total_earned_amt", String.format("%.2f", dTotalWht));					
					contentPOSHead.put("s_wht_dc_number", String.format("%.2f", dDcWht));
					contentPOSHead.put("s_wht_dc_percent", String.format("%.2f", dDiscountPercent));
					contentPOSHead.put("s_wht_before_discount", String.format("%.2f", dWhtAfDc));
					
					contentPOSHead.put("s_receive_by", _Global.getUserEmail());
					
					// The copied temp row's own id and raw image data columns are dropped so the
					// head insert gets a new id and stores only image ids.
					contentPOSHead.remove("_id");
					contentPOSHead.remove("buy_credit_head_main_image_data");
					contentPOSHead.remove("buy_credit_head_customer_image_data");
					contentPOSHead.remove("buy_credit_head_transfer_image_data");
					
					// A fresh GID is taken before the withholding record is saved, so that record
					// and the head share the same gid.
					String gid = _Global.getGID("xsact");
					contentPOSHead.put("s_gid", gid);
					
					EditText editInv = (EditText)findViewById(R.id.editInv);
					String cInv = editInv.getText().toString().trim();
					
					if (!cInv.isEmpty()){
						contentPOSHead.put("s_buy_credit_head_po_ref_number", cInv);
						contentPOSHead.put("s_buy_credit_head_po_ref_gid", gidReferenceNew);
					}
					
					// Withholding tax is saved before the head; if it fails the method returns at
					// once, and the item rows already written are left in place.
					if (dWhtNumber > 0) {
						nResult = (int) saveWht(cCusCode, gid, cInternalNumber, cDocdate);
						if (nResult <= 0) {
							return nResult;
						}
					}
					
					// The contact id is left out of the head row even if the temp head contains
					// it.
					contentPOSHead.remove("s_contact_id");
					nResult = (int) db.InsertPosHead(cInternalNumber, contentPOSHead);
					
					if (nResult > 0){// Save Head Success	
						
						// The deposit document's balance is lowered by the deposit used, only
						// after the head insert succeeds. For a balance of 1000 and a deposit of
						// 300 the new balance is 700.
						if (dDeposit > 0){
							double dBalance = dDepositBalance - dDeposit;
							dbDeposit dbDep = new dbDeposit(BuyCreditActivity.this);
							dbDep.updateBalance(depdoc, dBalance);
						}
						
						// Marks that the buy-credit running number has been used; commit() writes
						// it synchronously before the activity finishes.
						SharedPreferences shareRuning = getSharedPreferences("DocRuning", MODE_PRIVATE);
						SharedPreferences.Editor prefsEditor = shareRuning.edit();
						prefsEditor.putBoolean("UseBuyCreditRuning", true);
						prefsEditor.commit();
						
						if (!cInv.isEmpty()){
							updateDocRef(cInv, cInternalNumber);
						}
					}
				}
			}// end if
			else {
				Toast.makeText(getApplicationContext(), R.string.no_item_to_save, Toast.LENGTH_SHORT).show();
			}
		}else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
		
		// A successful save resets the screen state and closes the activity; a failure keeps the
		// entered data for another try.
		if (nResult > 0){
			isSave = true;
			clearChangeAmt();
			ResetItems();
			ResetXSactRunning();
			showBigChange();
			showButtonOK(true);
			Toast.makeText(getApplicationContext(), 
					"Saving", Toast.LENGTH_LONG).show();
			finish();
		}
		
		return nResult;
	}
}
