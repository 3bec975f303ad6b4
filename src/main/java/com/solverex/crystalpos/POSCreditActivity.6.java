/*
 * An Android screen that records a credit sale. SaveTransaction copies each row from the temporary
 * item table into the credit item tables under a document number built from on-screen fields. It
 * then builds one header row from the temporary header, the screen's text views and the totals
 * kept in this class's fields, and inserts it. On success it may also record a deposit, stored
 * images and an invoice reference. The totals, image flags and deposit fields must be set before a
 * save, because SaveTransaction only reads them. Item dialogs report back through static handlers,
 * so the most recently installed handler decides which instance reacts.
 */
package com.solverex.crystalpos;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.util.ArrayList;

public class POSCreditActivity extends AppCompatActivity {

	/**
	 * Passed to dbDeposit.updateBalanceByContact as the contact key when a deposit is saved. Being
	 * static, it is shared by every instance of this screen.
	 */
	static String sCode;
	/**
	 * Flags at indexes 0, 1 and 2 choose whether the main, customer or transfer image in img is
	 * stored. The header step reads all three, so the array needs at least three entries and img
	 * needs an entry at every flagged index.
	 */
	boolean[] boolChangeImg;

	// XSact
	String strXSactSuffix;

	/**
	 * Sale totals kept as fields. SaveTransaction writes each of them as a two-decimal string, and
	 * refuses to save unless dTotalPaidAmt is above zero.
	 */
	double dTotalPaidAmt = 0.0;
	double dTotalEarnedAmt = 0.0;
	/**
	 * Written as the header VAT rate only when boolInVat is true; either way it is passed to
	 * AppHelper.mapVatCode.
	 */
	double dVATRate = 7.0;
	double dVATAmt = 0.0;
	/**
	 * The amount stored as the card, PromptPay or cash payment when no cash received amount was
	 * entered.
	 */
	double dTotalDiffDeposit = 0.0;
	double dTotalWht = 0.0;
	/**
	 * CheckChangeAmt overwrites dChangeAmt with dReceivedAmt minus dTempAmt, and the cash branch
	 * of the save stores both values.
	 */
	double dReceivedAmt = 0.0;
	double dChangeAmt = 0.0;
	double dTempAmt = 0.0;
	/**
	 * Deposit values are written to the header only when dDeposit is above zero.
	 */
	double dDeposit = 0.0;
	double dDepositBalance = 0.0;
	double dDepVatRate = 0.0;
	double dDiscountNumber = 0.0;
	double dDiscountPercent = 0.0;
	double dWhtNumber = 0.0;
	/**
	 * Defaults to 3.0 and is saved as s_wht_rate.
	 */
	double dWhtPercent = 3.0;
	int intSelectedItem = 0;
	/**
	 * Carries PARAM1, the item index, from DeleteItemWithTip to Clear1Item across the help-tip
	 * step.
	 */
	Bundle bundleHelpTipSet = new Bundle();
	/**
	 * When true, the header takes the VAT-included flag from _Global; when false it stores "N".
	 */
	boolean boolInclude = true;
	ArrayList<byte[]> img = new ArrayList<>();
	/**
	 * Set to true only after the header insert returns a positive result.
	 */
	boolean isSave;
	boolean boolInVat;
	double dDcWht;
	double dWhtAfDc;
	/**
	 * Posted by the confirm button of warrningDialog with a 100 ms delay.
	 */
	private Runnable SaveLoopRunnable;
	/**
	 * Stored as s_pos_credit_head_so_ref_gid whenever an invoice reference number has been typed.
	 */
	String gidReferenceNew;
	String s;

	/**
	 * Passes the "clear_all_item" key and its tip texts to RunByHelpTip, which decides when the
	 * clear happens.
	 */
	private void ClearAllItemWithTip() {
    	RunByHelpTip("clear_all_item", getString(R.string.helptips_click_delete_all_item), getString(R.string.helptips_click_delete_all_item_exp) , null);
	}

	/**
	 * Empties the items first and then clears the change amount, so the header, item and payment
	 * refreshes draw from the emptied data.
	 */
	private void ClearAllItem() {
		ResetItems();
		clearChangeAmt();
		showBigChange();
		showButtonOK(true);
		RefreshHeader();
		RefreshAllItems();
		RefreshPayment();
	}
	
	/**
	 * Integer.parseInt throws NumberFormatException if PARAM1 is missing or not a whole number, so
	 * DeleteItemWithTip must have stored it before this runs.
	 */
	private void Clear1Item() {
		String strItem = bundleHelpTipSet.getString("PARAM1");
		deleteItem(Integer.parseInt(strItem));
	   	Toast.makeText(getApplicationContext(), "Delete item " + strItem, Toast.LENGTH_LONG).show();
	}
    
    /**
     * The index is stored in the bundle before RunByHelpTip because the deleting method,
     * Clear1Item, takes no arguments and reads it back from there.
     */
    private void DeleteItemWithTip(String strItem) {
		bundleHelpTipSet.putString("PARAM1", strItem);
    	RunByHelpTip("clear_1_item", getString(R.string.helptips_click_delete_item), getString(R.string.helptips_click_delete_item_exp) , null);
    }    

	private void SaveTransactionWithTip() {
    	RunByHelpTip("save_trans", getString(R.string.helptips_click_save_transaction), getString(R.string.helptips_click_save_transaction_exp) , null);
	}
	
	/**
	 * Always overwrites dChangeAmt. For example, received 500 and dTempAmt 420 give a change of 80
	 * and return true. Received 400 gives -20, shows a warning toast and returns false. A change
	 * of exactly zero counts as paid.
	 */
	private boolean CheckChangeAmt() {
	    	dChangeAmt = this.dReceivedAmt - this.dTempAmt;
			if (dChangeAmt >= 0) {
				return true;
			}
			Toast.makeText(POSCreditActivity.this, "ยังไม่ได้ชำระเงิน", Toast.LENGTH_SHORT).show();
           
    	return false;
	}
	
	/**
	 * Looks up the credit header by the given key, reads that row's s_gid, and passes it together
	 * with docRef to dbSO.UpdateDocRef. If no row is found, nothing is updated. Both database
	 * helpers are closed afterwards.
	 */
	public void updateDocRef(String docRef, String gid){
		dbSO	myDbSO	=	new	dbSO(this);
		dbPOSCredit db = new dbPOSCredit(this);
		
		Cursor cursor =	db.getPosHead(gid);
		if(cursor !=null){
			if(cursor.getCount()>0){
				cursor.moveToFirst();
				myDbSO.UpdateDocRef(docRef, cursor.getString(cursor.getColumnIndex("s_gid")) ,gid);
			}
			cursor.close();
		}
		myDbSO.close();
		db.close();
	}

	private void warrningDialog(){
		
		// ALERT_DOC_SAVE
		View editDialogLayout = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
		// The dialog is keyed "ALERT_DOC_SAVE", and setTextFromDb runs after the detail and header
		// are set.
		AlertWarningDialog showWarningDialog = new AlertWarningDialog(this, "ALERT_DOC_SAVE", editDialogLayout);

		showWarningDialog.setsDetail1("ยืนยันการทำรายการ");
		showWarningDialog.setsHeader("Warning");
		showWarningDialog.setShowImage(false);
		showWarningDialog.setTextFromDb();
			
		showWarningDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				// Posting puts the save on the current looper after this click handler returns and
				// the dialog has been cancelled, instead of running it inside the click.
				new Handler(Looper.myLooper()).postDelayed(SaveLoopRunnable, 100);
				dialog.cancel();
			}
	    });
	   
	    // display a negative button and listen for events
		showWarningDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		// show the dialog
		showWarningDialog.show();
	}
	
	
	/**
	 * Returns a positive value only when every item and the header were inserted, and otherwise 0.
	 * The item loop and the header insert both write to r, so a failed item also stops the header
	 * from being written.
	 */
	private int SaveTransaction() {
    	int r = 0;  
    	
		if(!_Global.boolPageViewOnly) {
		   // Save to Credit 
		   // 1. Save Items
		   // 2. Save Header
			dbPOSCreditTemp db = new dbPOSCreditTemp(this);
			// The temporary item cursor is moved to its first row so the loop below can read rows
			// in order with moveToNext.
			Cursor c = db.getPOSItems();
			int sCount = 0;
			if (c != null) {
				sCount = c.getCount();
				c.moveToFirst();
			}		      
			if(sCount>0){
				// Checked before anything is written, so a zero or negative total leaves the item
				// and header tables untouched.
				if(dTotalPaidAmt<=0) {
				    // Check for Total Paid Amount > 0
				   	Toast.makeText(this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();	
				    return 0;
				}

				  EditText editTextCusTid = (EditText) findViewById(R.id.textCusTid);
				  String sTId = editTextCusTid.getText().toString().trim();
				 
				  TextView tvDocType = (TextView) findViewById(R.id.textRefType); 
				  TextView tvBook = (TextView) findViewById(R.id.textXSactBook);
				  TextView tvRun = (TextView) findViewById(R.id.textXSactRunning); 
				  TextView tvSuff = (TextView) findViewById(R.id.textXSactSuffix);
				  
				  String strDocType = tvDocType.getText().toString().trim();
				  String strBook = tvBook.getText().toString().trim();
				  String strRun = tvRun.getText().toString().trim();
				  String strSuff = tvSuff.getText().toString().trim();
							  	
				  // Type, book and running number make the document number. For example, "IV", "A"
				  // and "12-X" give "IV A/12-X" without the space, that is "IVA/12-X", which keys
				  // both the items and the header.
				  String docNumber = strDocType + strBook + "/" + strRun;
				  
				  TextView tvDocDate = (TextView) findViewById(R.id.textXSactDate);
				  String strDocDateDisplay = tvDocDate.getText().toString().trim();
				  // Convert the display date to DB format (year first)
				  String strDocDate = _Global.toDbDateFormat(strDocDateDisplay, null, null);
				 
				  String targetMonth = "";
					String tYear = "";
					if (strDocDate != null) {
						// Assumes the converted date starts with a four-digit year, a separator
						// and a two-digit month, so positions 0–3 give the year and 5–6 the month.
						targetMonth = strDocDate.substring(5, 7);
						tYear = strDocDate.substring(0, 4);
					}
				   
				   // Save Item details first, if Write Item False, not save head
				   new dbProduct(this);
				   dbPOSCredit db2 = new dbPOSCredit(this);
				   // Called with docNumber before any item for that document number is inserted.
				   db2.resetItemTables(docNumber);
				   // Save Items
				   for(int i=0; i<sCount; i++){
				     ContentValues poscredit_items = new ContentValues();
 					 // Load Items data, then Change value, save to db
 					 DatabaseUtils.cursorRowToContentValues(c, poscredit_items);
					 
					 // Put new Docid
					 poscredit_items.put("s_pos_credit_item_head_internal_number", docNumber);
					 
				     // Item sequence numbers are renumbered 0 to n-1 in cursor order.
				     poscredit_items.put("s_pos_credit_item_seq", i);
					 poscredit_items.put("my_pos_credit_new_or_view", "V");
					 // The first ten characters keep only the date part for the report column,
					 // while s_docdate below gets the full value.
					 String docDate = strDocDate.substring(0,10);
					 poscredit_items.put("pos_credit_item_date_report", docDate);
					 docDate = strDocDate;
					 poscredit_items.put("s_docdate", docDate);
					 poscredit_items.put("s_cuacc", _Global.getUserEmail()); 
					 poscredit_items.put("s_orgcode", _Global.getOrgCode());
					 poscredit_items.put("s_company", _Global.getCompanyCode()); 
				     String barCode = c.getString(c.getColumnIndex("s_pos_credit_item_barcode"));
				     double qtyScan = c.getDouble(c.getColumnIndex("s_pos_credit_item_qty"));
				     double priceEach = c.getDouble(c.getColumnIndex("s_pos_credit_item_price"));; 
				     
				     // Price
				     String tAmtFormatPrice = String.format("%.2f", priceEach);
				     poscredit_items.put("s_pos_credit_item_price", tAmtFormatPrice);
				 
				     // Qty
				     String tAmtFormatQty = String.format("%.4f", qtyScan);
				     poscredit_items.put("s_pos_credit_item_qty", tAmtFormatQty);

                     // Dropping _id keeps the temporary table's row id out of the credit item row.
                     poscredit_items.remove("_id");
				     
				     r = db2.AddItemsInDb(docNumber, poscredit_items);
					 
				     // The first failed item insert ends the loop with r at or below zero, so the
				     // header block below is skipped.
				     if(r<=0) {
						break;
				     }
				     c.moveToNext();
				   }
				   
				   if(r>0){ 
					   // Save Header of Sale Document
					  Cursor HeadTemp = db.getPosHead();
					  
					  // Person ID & Code & Name      
					  TextView tid = (TextView) findViewById(R.id.textMemBarcode);
                      
					  TextView cadd1 = (TextView) findViewById(R.id.textCusCode);
					  TextView cadd2 = (TextView) findViewById(R.id.textCusName);
					  TextView cadd3 = (TextView) findViewById(R.id.textCusTaxID);
					  TextView cadd4 = (TextView) findViewById(R.id.textCusBranch);
					  TextView cadd5 = (TextView) findViewById(R.id.textCusBranchName);
					  String strCusContactID = ((TextView) findViewById(R.id.textCusContactID)).getText().toString().trim();
					  TextView QRcode = (TextView) findViewById(R.id.textCusQrcode);
					  String cqrCode = QRcode.getText().toString().trim();
					  
					  String cusPesonCode = cadd1.getText().toString().trim();
				      String cusPesonName = cadd2.getText().toString().trim();
				      String cusTaxId = cadd3.getText().toString().trim();
				      String branch = cadd4.getText().toString().trim();
				      String branchCodename = cadd5.getText().toString().trim();

                      TextView txtPayType = (TextView) findViewById(R.id.payType);
                      TextView txtdetail  = (TextView) findViewById(R.id.Detailpay);
                      TextView txtdetail2  = (TextView) findViewById(R.id.Detailpay2);
                      String payType = txtPayType.getText().toString().trim();
                      String detailpay = txtdetail.getText().toString().trim();
                      String detailpay2 = txtdetail2.getText().toString().trim();

                      ContentValues cv = new ContentValues();
					  
					  // Check and put Ref Number
					  DatabaseUtils.cursorRowToContentValues(HeadTemp, cv);
					  // A blank or missing reference number falls back to docNumber.
					  if(cv.getAsString("s_ref_number")==null || cv.getAsString("s_ref_number").isEmpty()){
					      cv.put("s_ref_number", docNumber);
					  }
					  cv.put("s_ref_type", "SIM");
					  cv.put("s_hasret", "Y");
					  
					  cv.put("s_pos_credit_head_gperson_code", cusPesonCode);
					  cv.put("s_pos_credit_head_gperson_name", cusPesonName);
					  cv.put("s_pos_credit_head_gperson_taxid", cusTaxId);
					  cv.put("s_pos_credit_head_gperson_branch", branch);
					  cv.put("s_pos_credit_head_gperson_branch_name", branchCodename);
					  cv.put("s_pos_credit_head_gperson_qrcode", cqrCode);

					  // Keeps only the text before the first "-", so "12-X" becomes "12". A
					  // running number with no "-" makes substring throw.
					  strRun = strRun.substring(0,strRun.indexOf("-"));
					  
					  cv.put("xsact_suffix", strXSactSuffix);
					  cv.put("s_book", "@" + strBook);
					  cv.put("s_pos_credit_head_running", strRun);
					  cv.put("pos_credit_head_get_running", strRun);

					  cv.put("s_pos_credit_head_currency", _Global.getXSactBookCurrencyCode());
					  if(boolInVat) {
						  cv.put("s_pos_credit_head_vat_rate", String.format("%.2f", dVATRate));
						  cv.put("s_pos_credit_head_vat_type", AppHelper.mapVatCode(dVATRate, "อยู่ในระบบภาษีมูลค่าเพิ่ม", this));
					  } else {
						  // Non Vat
						  cv.put("s_pos_credit_head_vat_type", AppHelper.mapVatCode(dVATRate, "ไม่ถึงเกณฑ์จดภาษีมูลค่าเพิ่ม", this));
					  } 
					  if(boolInclude) { 
					    cv.put("s_pos_credit_head_vat_included", _Global.getCompanyXSactBookVatIncluded()); 
					  } else {
					    cv.put("s_pos_credit_head_vat_included", "N");
					  }
					  
					  cv.put("s_pos_credit_head_total_earned_amt", String.format("%.2f", dTotalEarnedAmt));
					  
					  cv.put("s_pos_credit_head_vat_amt", String.format("%.2f", dVATAmt));
					  cv.put("s_pos_credit_head_total_paid_amt", String.format("%.2f", dTotalPaidAmt));
                      cv.put("s_pos_credit_head_disc_amt",String.format("%.2f", dDiscountNumber));

                      cv.put("s_pos_credit_head_payment_type", payType);
					  
					  cv.put("s_pos_credit_head_ri_balance", String.format("%.2f", dTotalPaidAmt));
					  // Card and PromptPay store dTotalDiffDeposit with zero change. In the cash
					  // branch, received 0 stores dTotalDiffDeposit with change "0.00". Received
					  // 500 with dChangeAmt 80 stores "500.00" and "80.00".
					  if(payType.equalsIgnoreCase("CreditCard")){
                          cv.put("s_pos_credit_head_credit_card" ,detailpay);
						  cv.put("s_pos_credit_head_payment_credit", String.format("%.2f", dTotalDiffDeposit));
						  cv.put("s_pos_credit_head_change_amt" , 0);
					  }
					  else if(payType.equalsIgnoreCase("PromptPay")){
					      cv.put("s_pos_credit_head_id_card" ,detailpay);
                          cv.put("s_pos_credit_head_otp_promptpay" ,detailpay2);
						  cv.put("s_pos_credit_head_payment_promptpay", String.format("%.2f", dTotalDiffDeposit));
						  cv.put("s_pos_credit_head_change_amt" ,"0");
					  }
					  else{
                        if(dReceivedAmt == 0){
							cv.put("s_pos_credit_head_payment_cash", String.format("%.2f", dTotalDiffDeposit));
							cv.put("s_pos_credit_head_change_amt" ,"0.00");
						}
						else{
							cv.put("s_pos_credit_head_payment_cash", String.format("%.2f", dReceivedAmt));
							cv.put("s_pos_credit_head_change_amt" , String.format("%.2f", dChangeAmt));
						}
                      }
					  
					  cv.put("pos_credit_head_month", targetMonth);
					  cv.put("pos_credit_head_year", tYear);
					  cv.put("pos_credit_head_tid", sTId);
                      cv.put("my_pos_credit_new_or_view", "V");
                      cv.put("s_addchgdelcancel", "");
					  cv.put("s_pos_credit_head_inumber", docNumber);
                      cv.put("s_code_inumber", docNumber);
					  cv.put("s_orgcode", _Global.getOrgCode());
					  cv.put("s_company", _Global.getCompanyCode());
					  cv.put("s_cuacc", _Global.getUserEmail());
					  cv.put("s_activity_name", this.getClass().getSimpleName());
					  cv.put("s_docdate", strDocDate);
					  String docDate = strDocDate.substring(0,10);
					  cv.put("pos_credit_head_date_report", docDate);
					  
					  // Put Images
					  if(boolChangeImg[0]) {
                          String base64 = Base64.encodeToString(img.get(0), Base64.DEFAULT);
                          dbImage dbi = new dbImage(this);
                          String image = dbi.saveImage(base64);
                          cv.put("s_main_image", image);}
					  if(boolChangeImg[1]) {
                          String base64 = Base64.encodeToString(img.get(1), Base64.DEFAULT);
                          dbImage dbi = new dbImage(this);
                          String image = dbi.saveImage(base64);
                          cv.put("s_pos_credit_head_customer_image", image);}
					  if(boolChangeImg[2]) {
                          String base64 = Base64.encodeToString(img.get(2), Base64.DEFAULT);
                          dbImage dbi = new dbImage(this);
                          String image = dbi.saveImage(base64);
                          cv.put("s_pos_credit_head_transfer_image", image);}

                      cv.put("s_pos_credit_discount_percent",String.format("%.2f",dDiscountPercent));
                      cv.put("s_pos_credit_discount_number",String.format("%.2f",dDiscountNumber));

                      cv.put("s_wht_amt",String.format("%.2f",dWhtNumber));
                      cv.put("s_wht_rate",String.format("%.2f",dWhtPercent));
                      cv.put("s_wht_total_earned_amt",String.format("%.2f",dTotalWht));
                      cv.put("s_wht_dc_number",String.format("%.2f",dDcWht));
                      cv.put("s_wht_dc_percent",String.format("%.2f",dDiscountPercent));
                      cv.put("s_wht_before_discount",String.format("%.2f",dWhtAfDc));

                      cv.put("s_receive_by", _Global.getUserEmail());

                      // These columns came over from the temporary header row and are removed
                      // before the credit header insert.
                      cv.remove("_id");
                      cv.remove("pos_head_main_image_data");
                      cv.remove("pos_head_customer_image_data");
                      cv.remove("pos_head_transfer_image_data");

                      EditText EditInv = (EditText) findViewById(R.id.editInv);
                      TextView TxtInv = (TextView) findViewById(R.id.txtInvGID);
                      String sInvRefNum = EditInv.getText().toString().trim();
                      String sInvRefGID = TxtInv.getText().toString().trim();
                      // The two invoice reference columns are written only when a reference number
                      // was typed. The gid comes from gidReferenceNew, not from the txtInvGID
                      // view.
                      if(!sInvRefNum.isEmpty()) {
                          // Update 2 Fields
                          cv.put("s_pos_credit_head_so_ref_num",sInvRefNum);
                          cv.put("s_pos_credit_head_so_ref_gid",gidReferenceNew);
                      }
                      EditText TxtRemark = (EditText) findViewById(R.id.editRemark);
                      EditText TxtBranch = (EditText) findViewById(R.id.txtBranchCode);
                      String sBranch = TxtBranch.getText().toString().trim();
                      String sRemark = TxtRemark.getText().toString().trim();
                      // An empty branch code is stored as "00000".
                      if(sBranch.isEmpty()) {
                          sBranch = "00000";
                      }
                      cv.put("s_contact_branch",sBranch);
                      cv.put("s_contact_remark",sRemark);

                      //Genterate GID
                      String sGid = db2.genTableGID(null);
                      cv.put("s_gid",sGid);

                      // Deposit
                        if(dDeposit>0){
                            dbDeposit dbDeposit = new dbDeposit(this);
                            // The deposit document number and gid are taken from the values
                            // updateBalanceByContact returns.
                            ContentValues val = dbDeposit.updateBalanceByContact(sCode,dDeposit,docNumber,sGid);
                            // put depost doc
                            cv.put("s_pos_head_deposit_doc",val.getAsString("s_pos_head_deposit_doc"));
                            cv.put("s_pos_head_deposit_gid",val.getAsString("s_pos_head_deposit_gid"));

                            cv.put("s_pos_credit_head_deposit_total_paid_amt",dDeposit);
                            cv.put("s_pos_credit_head_deposit_balance",dDepositBalance);
                            cv.put("s_pos_credit_head_deposit_vat_rate",dDepVatRate);
                        }

                      // Remove After
                        cv.remove("s_contact_id");
                        // The insert result is narrowed to int, and any positive value counts as
                        // success.
                        r = (int) db2.InsertPosHead(docNumber, cv);

					  if(r>0) {
                          isSave = true;

                          // commit writes the "UsePOSCreditRuning" flag synchronously before the
                          // screen finishes.
                          SharedPreferences settingsDoc = getSharedPreferences("DocRuning", 0);
                          SharedPreferences.Editor mDocRunning = settingsDoc.edit();
                          mDocRunning.putBoolean("UsePOSCreditRuning",true);
                          mDocRunning.commit();

                          if(!sInvRefNum.isEmpty()){
                              // Update Document Ref
                              updateDocRef(sInvRefNum,docNumber);

                          }
					  }
				   }
			} else {
				r = 0;
			    Toast.makeText(getApplicationContext(), R.string.no_item_to_save, Toast.LENGTH_SHORT).show();
			}
			// Only a successful save resets the change amount, items and running number and then
			// closes the screen. A failure keeps the screen as it is.
			if(r>0) {
               // Reset the screen and close
                  clearChangeAmt();
                  ResetItems();
                  ResetXSactRunning();
                  showBigChange();
                  showButtonOK(true);
              Toast.makeText(getApplicationContext(), "Saving", Toast.LENGTH_LONG).show();
              finish();
           }
		} else {
	    	r = 0;
	    	Toast.makeText(getApplicationContext(), "Page View Only" , Toast.LENGTH_LONG ).show();
		}
	    return r;
	}
	
	/**
	 * Recomputes growth per customer and inserts it with the year-to-date figures. For example,
	 * SaveYTD 1200 and SaveLY_YTD 1000 give (200 / 1000 × 100) / 100 = 0.2. When last year's
	 * figure is zero or less, the growth stays 0, avoiding a division by zero.
	 */
	private void getDataSaveReportSaleByCus() {
		dbPOSCredit db = new dbPOSCredit(this);
		Cursor c = db.getPosReport();
		
		if (c!= null){
			double amtFirstRound = 0;
			double amtSecondRound = 0;
			int countData = c.getCount();
			c.moveToFirst();
			if(countData > 0){
				for(int i = 0; i<countData; i++) {
					// amtSecondRound is reset for every row, so a row with no prior-year sales
					// never inherits the previous row's growth.
					amtSecondRound = 0;
					String customerCode = c.getString(c.getColumnIndex("s_pos_credit_head_gperson_name"));
					double SaveYTD = c.getDouble(c.getColumnIndex("SaveYTD"));
					double SaveLY_YTD = c.getDouble(c.getColumnIndex("SaveLY_YTD"));
					double SaveTOTAL_LY = c.getDouble(c.getColumnIndex("SaveTOTAL_LY"));
					amtFirstRound = SaveYTD - SaveLY_YTD;
					if(SaveLY_YTD >0.0){
						amtSecondRound = amtFirstRound / SaveLY_YTD * 100;
						amtSecondRound /= 100.0d;
					}
					db.InsertPosReport(customerCode, SaveYTD, SaveLY_YTD, SaveTOTAL_LY, amtSecondRound);
					c.moveToNext();
				}
			}
		}
		
	}
	
	public void onClickAddItemFromBar(View view){
		if(!_Global.boolPageViewOnly){
			// Both handlers are created here with the no-argument constructor, so they are bound
			// to the looper of the thread that handles this click.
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
			// Every key is set to an empty string, and that bundle is what getItemDetailsDialog is
			// opened with for a new bar entry.
			Bundle bSetPopupMessageDialog = new Bundle(); 
			bSetPopupMessageDialog.putString("barcode", "");
			bSetPopupMessageDialog.putString("pdname", "");
			bSetPopupMessageDialog.putString("price", "");
			bSetPopupMessageDialog.putString("qty", "");
			bSetPopupMessageDialog.putString("unit", "");
			bSetPopupMessageDialog.putString("code", "");
			bSetPopupMessageDialog.putString("description", "");
			bSetPopupMessageDialog.putString("prod_row", "");

			getItemDetailsDialog(bSetPopupMessageDialog);
		} else{
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * These handlers are static, so the handler installed most recently by any instance of this
	 * screen receives the messages sent to it.
	 */
	static Handler mHandlerItemDetails;
	public static Handler mHandlerScanMore;
	/**
	 * Records the chosen row in intSelectedItem and replaces only the item-details handler,
	 * leaving mHandlerScanMore as it was. It then opens the dialog with the caller's bundle.
	 */
	public void GetItemDetails(int row , Bundle bSetPopupMessageDialog) {
		intSelectedItem = row;
		mHandlerItemDetails = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				RefreshAllItems();
			}	
		};
		getItemDetailsDialog(bSetPopupMessageDialog);
	}
}
