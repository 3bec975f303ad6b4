/*
 * Turns the free gifts earned on a POS sale into a saved promotion document, and copies a saved
 * POS document into print tables. moveFreeToProDoc copies the POS temp head and the free entries
 * shown in txtProFree into promotion temp rows, keyed by the class name of ctx.
 * savePromotionFreeDoc later reads those rows back. If no free balance is left, it stores items
 * and head under a running number from getXSactFRMRunning; otherwise it warns and opens
 * PromotionDocumentActivity. getXSactFRMRunning also sets the strXSact fields that the save step
 * reads afterwards, so it must run before the head is built. loadDataForPrint is separate: it
 * fills the print tables with the items, payments and head of one POS document.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class POS1Activity extends AppCompatActivity {
	/**
	 * Its class name is the key for every promotion temp row, so it must be set before any of
	 * these methods run.
	 */
	static Context ctx;
	/**
	 * Formats the running number in getXSactFRMRunning, so it must be set before that method is
	 * called.
	 */
	static DecimalFormat dfRunning;
	String strToday;
	/**
	 * Set by getXSactFRMRunning and written into the saved head, which works because
	 * savePromotionFreeDoc fetches the running before it builds the head.
	 */
	String strXSactSuffix;
	String strMobilePosRefType;
	String strXSactBook;
	String s;

	/**
	 * Copies the customer and member fields of the first POS temp head and every free item named
	 * in txtProFree into promotion temp rows under this activity's key. Each item starts with qty
	 * 0 and a balance equal to the allowed quantity, and that balance is what savePromotionFreeDoc
	 * checks later.
	 */
	private void moveFreeToProDoc() {
		final String sFromDoc = ctx.getClass().getName();
		dbPromotionDoc dbDocObj = new dbPromotionDoc(POS1Activity.this);
		dbPOSTemp dbTempObj = new dbPOSTemp(POS1Activity.this);
		Cursor cHead = dbTempObj.getPosHead();
		// With no POS temp head nothing is copied, but both the head cursor and the promotion db
		// are still closed at the end.
		if (cHead.getCount() > 0) {
			cHead.moveToFirst();
			String strMemberCode = cHead.getString(cHead.getColumnIndex("s_pos_head_member_barcode"));
			String strGpersonCode = cHead.getString(cHead.getColumnIndex("s_pos_head_gperson_code"));
			String strGpersonName = cHead.getString(cHead.getColumnIndex("s_pos_head_gperson_name"));
			String strGpersonTaxid = cHead.getString(cHead.getColumnIndex("s_pos_head_gperson_taxid"));
			String strGpersonBranch = cHead.getString(cHead.getColumnIndex("s_pos_head_gperson_branch"));
			String strGpersonBranchName = cHead.getString(cHead.getColumnIndex("s_pos_head_gperson_branch_name"));
			String strContactID = cHead.getString(cHead.getColumnIndex("s_member_contact_id"));
			String strMemberName = cHead.getString(cHead.getColumnIndex("s_member_name"));

			// insert into promotion document temp
			dbDocObj.resetAllTemp(sFromDoc);
			ContentValues cvTmp = new ContentValues();
			cvTmp.put("s_pro_doc_head_member_barcode", strMemberCode);
			cvTmp.put("s_pro_doc_head_gperson_name", strGpersonName);
			cvTmp.put("s_pro_doc_head_gperson_code", strGpersonCode);
			cvTmp.put("s_pro_doc_head_gperson_taxid", strGpersonTaxid);
			cvTmp.put("s_pro_doc_head_gperson_branch", strGpersonBranch);
			cvTmp.put("s_pro_doc_head_gperson_branch_name", strGpersonBranchName);
			cvTmp.put("s_pro_doc_head_from_document", sFromDoc);
			cvTmp.put("s_member_contact_id", strContactID);
			cvTmp.put("s_member_name", strMemberName);
			dbDocObj.updateHeadTemp(cvTmp, sFromDoc);

			// entries are "name=qty" separated by commas
			TextView txtProFree = (TextView) findViewById(R.id.txtProFree);
			String strProMatchFree = txtProFree.getText().toString().trim();
			String[] arrProFree = strProMatchFree.split(",");
			for (String sItemFree : arrProFree) {
				String[] arrItemFree = sItemFree.split("=");
				if (arrItemFree.length > 1) {
					String strMProFreeName = arrItemFree[0];
					String strQty = arrItemFree[1];
					double dblQty = 0;
					try {
						// Parsed with the default locale, so "1,000" in a locale that groups with
						// commas gives 1000.0; on a ParseException the quantity stays 0 and the
						// items are still inserted, with balance 0.
						dblQty = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(strQty).toString());
					} catch (ParseException e) {
						e.printStackTrace();
					}

					dbMProductFree dbProFreeObj = new dbMProductFree(POS1Activity.this);
					// One free name can match several rows, and each matching row becomes its own
					// temp item with the same balance.
					Cursor cItems = dbProFreeObj.getItemByName(strMProFreeName);
					if (cItems != null) {
						int intNumRow = cItems.getCount();
						if (intNumRow > 0) {
							cItems.moveToFirst();
							ContentValues cvItem = new ContentValues();
							for (int i = 0; i < intNumRow; i++) {
								cvItem.clear();
								DatabaseUtils.cursorRowToContentValues(cItems, cvItem);

								// insert into promotion document temp
								String strFreeCode = cvItem.getAsString("s_m_product_free_code");
								String strItemCode = cvItem.getAsString("s_product_free_item_code");
								String strItemName = cvItem.getAsString("s_product_free_item_name");
								String strBarcode = cvItem.getAsString("s_product_free_item_barcode");
								String strUnit = cvItem.getAsString("s_product_free_item_unit");
								String strPrice = cvItem.getAsString("s_product_free_item_price");

								cvTmp = new ContentValues();
								cvTmp.put("s_pro_doc_head_from_document", sFromDoc);
								cvTmp.put("s_pro_doc_item_free_code", strFreeCode);
								cvTmp.put("s_pro_doc_item_free_name", strMProFreeName);
								cvTmp.put("s_pro_doc_item_barcode", strBarcode);
								cvTmp.put("s_pro_doc_item_code", strItemCode);
								cvTmp.put("s_pro_doc_item_name", strItemName);
								// Qty starts at 0 and only the balance holds the allowed amount; a
								// nonzero balance left in these rows blocks saving later.
								cvTmp.put("s_pro_doc_item_qty", 0);
								cvTmp.put("s_pro_doc_item_price", strPrice);
								cvTmp.put("s_pro_doc_item_balance", dblQty);
								cvTmp.put("s_unitm_code", strUnit);
								cvTmp.put("s_orgcode", _Global.getOrgCode());
								cvTmp.put("s_cuacc", _Global.getUserEmail());
								dbDocObj.AddItemsTemp(cvTmp);
								cItems.moveToNext();
							}
						}
						cItems.close();
					}
				}
			}
		}
		cHead.close();
		dbDocObj.close();
	}

	/**
	 * Returns the result of the last insert, and a value above 0 means the head was written. It
	 * returns -1 when free balance remains or the running has no "/". It returns 0 when the
	 * balance cursor is null or when there are no items, and in that case no head is stored.
	 */
	private int savePromotionFreeDoc(String strRefNumber, String strSGID) {
		int nID = 0;
		final String sFromDoc = ctx.getClass().getName();
		dbPromotionDoc dbDocObj = new dbPromotionDoc(POS1Activity.this);
		// A non-empty result means some free quantity has not been chosen yet.
		Cursor cFreeBalances = dbDocObj.getBalanceByActivity(sFromDoc);
		if(cFreeBalances != null)
		{
			if (cFreeBalances.getCount() <= 0) {
				TextView refType1 = (TextView) findViewById(R.id.textRefType);
				TextView xSactBook = (TextView) findViewById(R.id.textXSactBook);
				TextView xSactRunning = (TextView) findViewById(R.id.textXSactRunning);
				TextView xSactSuffix = (TextView) findViewById(R.id.textXSactSuffix);

				String strRefType = refType1.getText().toString().trim();
				String strBook = xSactBook.getText().toString().trim();
				String xSactDateInput = ((TextView) findViewById(R.id.textXSactDate)).getText().toString().trim();
				// The converted date must have at least 10 characters, because its first 10 are
				// taken as the report date below.
				String inDocdate = _Global.toDbDateFormat(xSactDateInput, null, null);

				String strTmpXSactRamning = getXSactFRMRunning();
				// The running looks like "PRM" + book + "/" + number + "-" + suffix + hardware, so
				// element 1 is the number part, e.g. "100001-X1".
				String[] arrXSactRamning = strTmpXSactRamning.split("/");
				if (arrXSactRamning.length > 1) {
					String strXSactNum = arrXSactRamning[1];

					nID = 0;
					// clear old data
					dbDocObj.resetItemTables(strTmpXSactRamning);

					Cursor cFree = dbDocObj.getItemByActivity(sFromDoc);
					int intNumRow = cFree.getCount();
					// Rows are numbered from 0 by i. The loop stops at the first insert that
					// returns 0 or less, and the head is then not written.
					for (int i = 0; i < intNumRow; i++) {
						ContentValues cvItems = new ContentValues();
						DatabaseUtils.cursorRowToContentValues(cFree, cvItems);
						cvItems.put("s_pro_doc_item_head_internal_number", strTmpXSactRamning);
						cvItems.put("s_pro_doc_item_seq", i);
						cvItems.put("my_pro_doc_new_or_view", "V");
						cvItems.put("pro_doc_item_date_report", inDocdate.substring(0, 10));
						cvItems.put("s_docdate", inDocdate);
						cvItems.put("s_cuacc", _Global.getUserEmail());
						cvItems.put("s_orgcode", _Global.getOrgCode());
						cvItems.put("s_company", _Global.getCompanyCode());

						String strPOSBarcode = cFree.getString(cFree.getColumnIndex("s_pro_doc_item_barcode"));
						double dblFreeQty = cFree.getDouble(cFree.getColumnIndex("s_pro_doc_item_qty"));

						double dblFreePrice = cFree.getDouble(cFree.getColumnIndex("s_pro_doc_item_price"));
						// Price is stored with 2 decimals and qty with 4, using the default
						// locale; e.g. 12.5 becomes "12.50" and 2 becomes "2.0000".
						cvItems.put("s_pro_doc_item_price", String.format("%.2f", dblFreePrice));
						cvItems.put("s_pro_doc_item_qty", String.format("%.4f", dblFreeQty));
						nID = dbDocObj.AddItemsInDb(strTmpXSactRamning, cvItems);
						if (nID > 0) {
							cFree.moveToNext();
						} else {
							break;
						}
					}
					// The head is only written when the last item insert succeeded.
					if (nID > 0)
					{
						cFree.close();

						// get head
						Cursor cHead = dbDocObj.getHeadByActivity(sFromDoc);

						TextView cusNo = (TextView) findViewById(R.id.textCusCode);
						TextView cusName = (TextView) findViewById(R.id.textCusName);
						TextView cusTaxid = (TextView) findViewById(R.id.textCusTaxID);
						TextView cusBranch = (TextView) findViewById(R.id.textCusBranch);
						TextView cusBranchName = (TextView) findViewById(R.id.textCusBranchName);
						String customerNo = cusNo.getText().toString().trim();
						String customerName = cusName.getText().toString().trim();
						String customerTaxId = cusTaxid.getText().toString().trim();
						String customerBranch = cusBranch.getText().toString().trim();
						String customerBranchName = cusBranchName.getText().toString().trim();

						ContentValues cvHead = new ContentValues();
						// The temp head row is the base for the stored head, and the fields below
						// override it; an existing s_ref_number is kept, and an empty or missing
						// one becomes the running.
						DatabaseUtils.cursorRowToContentValues(cHead, cvHead);
						if (cvHead.getAsString("s_ref_number") == null || cvHead.getAsString("s_ref_number").isEmpty()) {
							cvHead.put("s_ref_number", strTmpXSactRamning);
						}
						cvHead.put("s_ref_type", "PRM");
						cvHead.put("s_pro_doc_head_gperson_code", customerNo);
						cvHead.put("s_pro_doc_head_gperson_name", customerName);
						cvHead.put("s_pro_doc_head_gperson_taxid", customerTaxId);
						cvHead.put("s_pro_doc_head_gperson_branch", customerBranch);
						cvHead.put("s_pro_doc_head_gperson_branch_name", customerBranchName);
						cvHead.put("s_pro_doc_head_inv_doc_no", strRefNumber);
						cvHead.put("s_pro_doc_head_inv_doc_gid", strSGID);
						cvHead.put("s_pro_doc_head_from_type", "SRM");
						// Keeps the digits before "-". For example, "100001-X1" has "-" at index 6
						// and gives "100001". getXSactFRMRunning always puts a "-" after the
						// number.
						int nPosNum = strXSactNum.indexOf("-");
						strXSactNum = strXSactNum.substring(0, nPosNum);
						cvHead.put("xsact_suffix", strXSactSuffix);
						cvHead.put("s_book", "@" + strBook);
						cvHead.put("s_pro_doc_head_running", strXSactNum);
						cvHead.put("pro_doc_head_get_running", strXSactNum);
						cvHead.put("my_pro_doc_new_or_view", "V");
						cvHead.put("s_addchgdelcancel", "");
						cvHead.put("s_pro_doc_head_inumber", strTmpXSactRamning);
						cvHead.put("s_code_inumber", strTmpXSactRamning);
						cvHead.put("s_orgcode", _Global.getOrgCode());
						cvHead.put("s_company", _Global.getCompanyCode());
						cvHead.put("s_cuacc", _Global.getUserEmail());
						cvHead.put("s_activity_name", getClass().getSimpleName());
						cvHead.put("s_docdate", inDocdate);
						// The copied _id is dropped so the insert does not reuse it, and a fresh
						// s_gid is generated for the new head.
						cvHead.remove("_id");
						cvHead.put("s_gid", dbDocObj.genTableGID(null));
						cvHead.remove("s_contact_id");

						// The head insert result replaces nID, so the method's return value
						// reflects the head rather than the items.
						nID = (int) dbDocObj.InsertPosHead(strTmpXSactRamning, cvHead);
						cHead.close();
					}
				} else {
					return -1;
				}
			} else {
				// Only the first row with remaining balance is reported. The message shows its
				// item name, the remaining quantity and the unit. Pressing yes opens the promotion
				// document screen with this key so the rest can be chosen, and the save returns
				// -1.
				cFreeBalances.moveToFirst();
				String strItemName = cFreeBalances.getString(cFreeBalances.getColumnIndex("s_pro_doc_item_name"));
				String strUnitCode = cFreeBalances.getString(cFreeBalances.getColumnIndex("s_unitm_code"));
				double dblItemQty = cFreeBalances.getDouble(cFreeBalances.getColumnIndex("s_pro_doc_item_balance"));
				String strItemQty = CsgProviderHelper.Format(1, dblItemQty);
				String strMessage = strItemName + " สามารถเลือกของแถมได้อีก " + strItemQty + " " + strUnitCode;
				String strButton0 = ctx.getString(android.R.string.yes);
				LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View popupView = inflater.inflate(R.layout.alert_dialog_warning, null);
				AlertWarningDialog alertDisDialog = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", popupView);

				alertDisDialog.setsDetail1(strMessage);
				alertDisDialog.setShowImage(false);
				alertDisDialog.setTextFromDb();
				alertDisDialog.setPositiveButton(strButton0, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// go to page
						Intent objIntent = new Intent(ctx, PromotionDocumentActivity.class);
						// CLEAR_TOP brings back an existing PromotionDocumentActivity instance
						// instead of stacking a second one.
						objIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						objIntent.putExtra("s_pro_doc_head_from_document", sFromDoc);
						startActivity(objIntent);
						dialog.dismiss();
					}
				});
				alertDisDialog.show();

				nID = -1;
			}
			cFreeBalances.close();
		}
		return nID;
	}

	/**
	 * Builds the next promotion running as "PRM" + book + "/" + formatted number + "-" + suffix +
	 * hardware number. It also sets the strToday, strXSactSuffix, strMobilePosRefType and
	 * strXSactBook fields. The number comes from the promotion db and, when allowed, is raised to
	 * one more than the "ProRuning" preference.
	 */
	private String getXSactFRMRunning(){
		dbCookie db_cookie = new dbCookie(POS1Activity.this);
		CsgProviderHelper.setDecimalDigit(2, 2, 0);
		CsgProviderHelper.resetAmtToSmartFormat(true);
		strToday = _Global.CurrentInputDate(0);
		strXSactSuffix = _Global.getXSactSuffix();
		strMobilePosRefType = "PRM";
		strXSactBook = db_cookie.getXSactBook(strMobilePosRefType);

		// get hardwareNum
		dbPromotionDoc objDbPro = new dbPromotionDoc(POS1Activity.this);
		String hardwareNumber = _Global.getHardwareNumber();
		// A hardware number of "--" is replaced by "1", so the running never ends in "--".
		hardwareNumber = hardwareNumber.equalsIgnoreCase("--") ? "1" : hardwareNumber;
		String strHardwareNumber = hardwareNumber;
		int offlineRunning = objDbPro.getXsactRunning(strMobilePosRefType + strXSactBook + "/1", strXSactBook, strXSactSuffix);

		SharedPreferences preferences = getSharedPreferences("DocRuning", 0);
		// -1 is the default, meaning no running has been stored yet; then requestData is called
		// and the db value alone is used here.
		if (preferences.getInt("ProRuning", -1) == -1) {
			String strRuning = "";
			// For each entry of sRefTypes, adds type + book + "/1" to a comma list, e.g.
			// "POSA/1,PRMA/1" for two types with book "A".
			for (int iCount = 0; iCount < _gb.sRefTypes.length; ++iCount) {
				if (iCount == 0) {
					strRuning = _gb.sRefTypes[iCount] + strXSactBook + "/1";
				} else {
					strRuning += "," + _gb.sRefTypes[iCount] + strXSactBook + "/1";
				}
			}
			// request the running numbers when none is stored yet
			requestData(strRuning, strXSactSuffix);
		} else {
			// check local running and online running
			boolean usePOSRuning = preferences.getBoolean("UseProRuning", false);
			// When UseProRuning is false, the larger of the db value and the stored value plus one
			// wins; e.g. stored 120 gives 121, which beats a db value of 118.
			if (!usePOSRuning) {
				int localRunning = preferences.getInt("ProRuning", -1) + 1;
				offlineRunning = offlineRunning > localRunning ? offlineRunning : localRunning;
			}
		}

		// Any value from 0 to 99999 is lifted to 100001, so the first running is 100001; negative
		// values and values of 100000 or more are left as they are.
		if (offlineRunning >= 0 && offlineRunning < 100000) {
			offlineRunning = 100001;
		}
		return strMobilePosRefType + strXSactBook + "/" + dfRunning.format(offlineRunning) + "-" + strXSactSuffix + strHardwareNumber;
	}

	/**
	 * Resets the print tables, then copies the items, payments and head of document
	 * item_head_internal_number into them. rowid is stored as the head's s_gid. Items are read
	 * before the head because the head needs the service flag that the item loop computes.
	 */
	private void loadDataForPrint(Context context, String rowid, String item_head_internal_number) {
		dbGenPrint dbPrintObj = new dbGenPrint(context);
		dbPrintObj.resetTables();

		dbPOS dbposObj = new dbPOS(context);
		Cursor cItems = dbposObj.getPosViewItems(item_head_internal_number);
		int nRow;
		// Stays "1" only if every item has product type "3"; with no items the document is still
		// marked as a service.
		String strIsService = "1";
		if (cItems != null) {
			nRow = cItems.getCount();
			cItems.moveToFirst();
			if (nRow > 0) {
				for (int i = 0; i < nRow; i++) {
					String strItemInNum = cItems.getString(cItems.getColumnIndex("s_pos_item_head_internal_number"));
					String strBarcode = cItems.getString(cItems.getColumnIndex("s_pos_item_barcode"));
					String strItemName = cItems.getString(cItems.getColumnIndex("s_pos_item_name"));
					String strQty = cItems.getString(cItems.getColumnIndex("s_pos_item_qty"));
					String strPrice = cItems.getString(cItems.getColumnIndex("s_pos_item_price"));
					String strCurrency = cItems.getString(cItems.getColumnIndex("s_pos_item_currency"));
					String strAmt = cItems.getString(cItems.getColumnIndex("s_pos_item_amt"));
					String strDocdate = cItems.getString(cItems.getColumnIndex("s_docdate"));
					String strNewOrView = cItems.getString(cItems.getColumnIndex("my_pos_new_or_view"));
					String strUnit = cItems.getString(cItems.getColumnIndex("s_unitm_name"));
					String strDiscountNum = cItems.getString(cItems.getColumnIndex("s_promotion_item_sum_discount_number"));
					String strPromotionSSEL = cItems.getString(cItems.getColumnIndex("s_promotion_item_m_prod_sale_code"));
					String strPromotionSFREE = cItems.getString(cItems.getColumnIndex("s_promotion_item_m_prod_free_code"));
					String strGProdType = cItems.getString(cItems.getColumnIndex("s_gprod_type"));

					ContentValues cvItem = new ContentValues();
					cvItem.put("s_print_item_head_internal_number", strItemInNum);
					cvItem.put("s_print_item_barcode", strBarcode);
					cvItem.put("s_print_item_name", strItemName);
					cvItem.put("s_print_item_qty", strQty);
					cvItem.put("s_print_item_price", strPrice);
					cvItem.put("s_print_item_currency", strCurrency);
					cvItem.put("s_print_item_amt", strAmt);
					cvItem.put("s_cuacc", _Global.getUserEmail());
					cvItem.put("s_orgcode", _Global.getOrgCode());
					cvItem.put("s_docdate", strDocdate);
					cvItem.put("s_unitm_name", strUnit);
					dbPrintObj = new dbGenPrint(context);
					dbPrintObj.insertViewItems(cvItem);

					// the document counts as a service only if every item is of product type "3"
					strGProdType = strGProdType == null ? "" : strGProdType;
					if (!strGProdType.equalsIgnoreCase("3")) {
						strIsService = "0";
					}

					cItems.moveToNext();
				}
				cItems.close();
			}
		}

		// Payments
		Cursor cPayments = dbposObj.getPosPayment(item_head_internal_number);
		if (cPayments != null) {
			nRow = cPayments.getCount();
			if (nRow > 0) {
				cPayments.moveToFirst();
				for (int i = 0; i < nRow; i++) {
					ContentValues cvItem = new ContentValues();
					cvItem.put("s_print_payment_type", cPayments.getString(cPayments.getColumnIndex("s_pos_payment_type")));
					cvItem.put("s_print_payment_card_number", cPayments.getString(cPayments.getColumnIndex("s_pos_payment_card_number")));
					cvItem.put("s_print_payment_amt", cPayments.getString(cPayments.getColumnIndex("s_pos_payment_amt")));
					cvItem.put("s_cuacc", _Global.getUserEmail());
					cvItem.put("s_orgcode", _Global.getOrgCode());
					dbPrintObj = new dbGenPrint(context);
					dbPrintObj.AddPaymentsInDb(item_head_internal_number, cvItem);
					cPayments.moveToNext();
				}
			}
			cPayments.close();
		}

		// Header
		Cursor cHead = dbposObj.getPosViewHead(item_head_internal_number);
		if (cItems != null) {
			nRow = cHead.getCount();
			cHead.moveToFirst();
			if (nRow > 0) {
				for (int i = 0; i < nRow; i++) {
					String strXSactSuffix = cHead.getString(cHead.getColumnIndex("xsact_suffix"));
					String strGpersonCode = cHead.getString(cHead.getColumnIndex("s_pos_head_gperson_code"));
					String strGpersonName = cHead.getString(cHead.getColumnIndex("s_pos_head_gperson_name"));
					String strGpersonBranch = cHead.getString(cHead.getColumnIndex("s_pos_head_gperson_branch"));
					String strGpersonBranchName = cHead.getString(cHead.getColumnIndex("s_pos_head_gperson_branch_name"));
					String strGpersonTaxId = cHead.getString(cHead.getColumnIndex("s_pos_head_gperson_taxid"));
					double dblDepositBalance = cHead.getDouble(cHead.getColumnIndex("s_pos_head_deposit_balance"));
					Double dblPaymentCash = cHead.getDouble(cHead.getColumnIndex("s_pos_head_payment_cash"));
					String strHeadInNum = cHead.getString(cHead.getColumnIndex("s_pos_head_inumber"));
					double dublPaymentCash = cHead.getDouble(cHead.getColumnIndex("s_pos_head_payment_cash"));
					double doubleDiscountNumber = cHead.getDouble(cHead.getColumnIndex("s_pos_head_discount_number"));
					double doubleTotalEarnedAmt = cHead.getDouble(cHead.getColumnIndex("s_pos_head_total_earned_amt"));
					double dblVatAmt = cHead.getDouble(cHead.getColumnIndex("s_pos_head_vat_amt"));
					double dblTotalPaidAmt = cHead.getDouble(cHead.getColumnIndex("s_pos_head_total_paid_amt"));
					double dblChangeAmt = cHead.getDouble(cHead.getColumnIndex("s_pos_head_change_amt"));
					String strDocDate = cHead.getString(cHead.getColumnIndex("s_docdate"));
					String strWhtAmt = cHead.getString(cHead.getColumnIndex("s_wht_amt"));
					String strWhtRate = cHead.getString(cHead.getColumnIndex("s_wht_rate"));
					String strQSRef = cHead.getString(cHead.getColumnIndex("s_pos_head_qs_ref_num"));
					String strSORef = cHead.getString(cHead.getColumnIndex("s_pos_head_so_ref_num"));

					ContentValues cvHead = new ContentValues();
					cvHead.put("s_print_head_inumber", strHeadInNum);
					cvHead.put("s_print_head_gperson_code", strGpersonCode);
					cvHead.put("s_print_head_gperson_branch", strGpersonBranch);
					cvHead.put("s_print_head_gperson_branch_name", strGpersonBranchName);
					cvHead.put("s_print_head_gperson_name", strGpersonName);
					cvHead.put("s_print_head_gperson_taxid", strGpersonTaxId);
					cvHead.put("s_print_head_payment_cash", dblPaymentCash);
					// The same key is written twice with the same column value, so the second put
					// simply replaces the first.
					cvHead.put("s_print_head_payment_cash", dublPaymentCash);
					cvHead.put("s_print_discount_number", doubleDiscountNumber);
					cvHead.put("s_print_head_total_earned_amt", doubleTotalEarnedAmt);
					cvHead.put("s_print_head_vat_amt", dblVatAmt);
					cvHead.put("s_print_head_total_paid_amt", dblTotalPaidAmt);
					cvHead.put("s_print_head_change_amt", dblChangeAmt);
					cvHead.put("s_print_head_deposit_balance", dblDepositBalance);
					cvHead.put("s_docdate", strDocDate);
					cvHead.put("s_print_inv_ref_number1", strQSRef);
					cvHead.put("s_print_inv_ref_number2", strSORef);
					cvHead.put("s_wht_amt", strWhtAmt);
					cvHead.put("s_wht_rate", strWhtRate);
					cvHead.put("s_print_is_service", strIsService);
					// The caller's rowid, not a new id, becomes the print head's s_gid.
					cvHead.put("s_gid", rowid);
					dbPrintObj = new dbGenPrint(context);
					dbPrintObj.insertViewHead(cvHead);
					cHead.moveToNext();
				}
				cHead.close();
			}
		}
	}
}
