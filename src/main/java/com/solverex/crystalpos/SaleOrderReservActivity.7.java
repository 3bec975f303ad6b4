package com.solverex.crystalpos;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Base64;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class SaleOrderReservActivity extends AppCompatActivity {
	double dTotalPaidAmt = 0;
	double dTotalEarnedAmt = 0;
	double dVATRate = 7;
	double dVATAmt = 0;
	double dTotalDiffDeposit = 0;
	double dDiscountNumber = 0, dDiscountPercent = 0;
	double dReceivedAmt = 0;
	double dChangeAmt = 0;
	double dTempAmt = 0;
	double dDeposit = 0;
	double dDepositBalance = 0;
	boolean boolInclude = true;
	boolean[] boolChangeImg;
	String strMobilePosRefType;
	ArrayList<byte[]> img = new ArrayList<byte[]>();

	int intTrySavingCount;
	String gidReferenceNew;
	
	String sRefGID;
	boolean isSave;
	double dPrTotalPrice;

	static DecimalFormat dfRunning;

	/**
	 * Saves the whole sale order: one item row per temp line, its reservation and warehouse-lot
	 * rows, then the head row and the reservation documents. Returns the last step's result; 0 or
	 * less means nothing usable was saved and the screen stays open.
	 */
	private int SaveTransaction()  {
		int intResult;
		// View-only pages never write; they report 0 so the caller treats it as not saved.
		if (!_Global.boolPageViewOnly) {
			dbSOTemp tempDb = new dbSOTemp(this);
			Cursor c = tempDb.getPOSItems();
			int nMax = 0;
			if (c != null) {
				nMax = c.getCount();
				c.moveToFirst();
			}
			if (nMax > 0) {
				// A sale with items but a total of zero or less is rejected before any table is
				// touched.
				if (dTotalPaidAmt <= 0) {
					Toast.makeText(this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
					return 0;
				}

				TextView textRefType = (TextView) findViewById(R.id.textRefType);
				TextView textXSactBook = (TextView) findViewById(R.id.textXSactBook);
				TextView textXSactRunning = (TextView) findViewById(R.id.textXSactRunning);
				TextView textXSactSuffix = (TextView) findViewById(R.id.textXSactSuffix);
				String sCusTid = ((EditText) findViewById(R.id.textCusTid)).getText().toString().trim();
				String sRefType = textRefType.getText().toString().trim();
				String sXSactBook = textXSactBook.getText().toString().trim();
				String sXSactRunning = textXSactRunning.getText().toString().trim();
				// The suffix is read but unused; sXSactSuffix below comes from _Global instead of
				// this field.
				textXSactSuffix.getText().toString().trim();

				// The document key for every row written below, e.g. type "SO", book "01" and
				// running "0005-A" give "SO01/0005-A".
				String sDocRef = sRefType + sXSactBook + "/" + sXSactRunning;
				// sDate is later cut by fixed position, so it must be at least 10 characters when
				// not null. The item loop calls substring on it unguarded, so a null date fails
				// there even though this block allows it.
				String sDate = _Global.toDbDateFormat(((TextView) findViewById(R.id.textXSactDate)).getText().toString().trim(), null, null);
				String xSactMonth = "";
				String xSactYear = "";
				if (sDate != null) {
					// Relies on a "yyyy-MM..." layout: characters 5-7 are the month and 0-4 the
					// year.
					xSactMonth = sDate.substring(5, 7);
					xSactYear = sDate.substring(0, 4);
				}

				new dbProduct(this);
				dbSO dbSO1 = new dbSO(this);
				// Clears any rows already stored under this document key so a retry does not
				// duplicate items.
				dbSO1.resetItemTables(sDocRef);
				dbCookie dbCookie1 = new dbCookie(this);

				sRefGID = "";
				intResult = 0;

				int intWHRunning = 0;
				int intPORunning = 0;
				int intPRHRunning = 0;
				// One shared counter numbers the warehouse, PO and PR reservation documents in the
				// order they are first needed. With a start of 12 and all three used, they get 12,
				// 13 and 14.
				int intReserDocRunning = getRunningReserv();
				int intPRIRunning = getRunningPR();

				String sHardwareNumber = _Global.getHardwareNumber();
				String sXSactSuffix = _Global.getXSactSuffix();
				String sReservBook = dbCookie1.getXSactBook(strMobilePosRefType);
				// Reservation numbers start as placeholders; each gets its running number when first used
				String sWHDocRef = "SRV" + sReservBook + "/" + dfRunning.format(0) + "-" + sXSactSuffix + sHardwareNumber;
				String sPODocRef = "SRV" + sReservBook + "/" + dfRunning.format(0) + "-" + sXSactSuffix + sHardwareNumber;
				String sPRHDocRef = "SRV" + sReservBook + "/" + dfRunning.format(0) + "-" + sXSactSuffix + sHardwareNumber;
				// The PR item document gets its number at once, unlike the reservation documents,
				// which keep the 0 placeholder until first used.
				String sPRIDocRef = "PRM" + sReservBook + "/" + dfRunning.format(intPRIRunning) + "-" + sXSactSuffix + sHardwareNumber;
				boolean isSaveReserv = false;
				boolean isSavePO = false;
				boolean isSavePR = false;

				new dbSOTemp(this);
				dbReserv dbReserv1 = new dbReserv(this);
				dbPR dbPRI = new dbPR(this);

				String sTableGIDWH = dbReserv1.genTableGID(null);
				String sTableGIDPO = dbReserv1.genTableGID(null);
				String sTableGIDPRH = dbReserv1.genTableGID(null);
				String sTableGIDPRI = dbPRI.genTableGID(null);
				// Placeholder keys are cleared here. A document that is first used later gets a
				// new key that is not cleared.
				dbReserv1.resetItemTables(sWHDocRef);
				dbReserv1.resetItemTables(sPODocRef);
				dbReserv1.resetItemTables(sPRHDocRef);
				dbPRI.resetItemTables(sPRIDocRef);
				// One head GID links the head row to every reservation and warehouse row written
				// below.
				String sHeadGID = dbSO1.genTableGID(null);
				// Reset here because the genItemPR calls below may add to it.
				dPrTotalPrice = 0;

				// Each break leaves intResult at 0 or less, and the head block below only inserts
				// the head when it is still positive. A failed item therefore blocks the head. A
				// break in the inner loops only leaves those loops, so the item loop still goes
				// on.
				for (int i = 0; i < nMax; i++) {
					// Save item detail :
					ContentValues dataI = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(c, dataI);
					dataI.put("s_so_item_head_internal_number", sDocRef);
					// The sequence is the cursor position, so items keep their temp order.
					dataI.put("s_so_item_seq", i);
					dataI.put("s_so_new_or_view", "V");
					dataI.put("so_item_date_report", sDate.substring(0, 10));
					dataI.put("s_docdate", sDate);
					dataI.put("s_cuacc", _Global.getUserEmail());
					dataI.put("s_orgcode", _Global.getOrgCode());
					dataI.put("s_company", _Global.getCompanyCode());
					String sBarcode = c.getString(c.getColumnIndex("s_so_item_barcode"));
					String sProdCode = c.getString(c.getColumnIndex("s_so_item_code"));
					String sProdName = c.getString(c.getColumnIndex("s_so_item_name"));
					String sUnitCode = c.getString(c.getColumnIndex("s_unitm_code"));
					double dQty = c.getDouble(c.getColumnIndex("s_so_item_qty"));
					// กำหนดค่า
					dataI.put("s_so_item_price", String.format("%.2f", c.getDouble(c.getColumnIndex("s_so_item_price"))));
					dataI.put("s_so_item_qty", String.format("%.4f", dQty));
					// The temp row's _id must not be copied, so the target table can give its own
					// id.
					dataI.remove("_id");
					intResult = dbSO1.AddItemsInDb(sDocRef, dataI);
					if (intResult <= 0) {
						c.close();
						break;
					}

					String sEndDate = _Global.toDbDateFormat(((TextView) findViewById(R.id.textEndDate)).getText().toString().trim(), null, null);
					// The temp _id pairs this item with its row in the lot table through txtRowID.
					String strID = c.getString(c.getColumnIndex("_id"));
					// save lot
					TableLayout tlDivlotsItems = (TableLayout) findViewById(R.id.tlInvItems);
					int childCount = tlDivlotsItems.getChildCount();

					for (int p = 0; p < childCount; p++) {
						TableRow trLotChild = (TableRow) tlDivlotsItems.getChildAt(p);

						TextView edOrder = (TextView) trLotChild.findViewById(R.id.editUseQty);
						TextView edPO = (TextView) trLotChild.findViewById(R.id.editPOQty);
						TextView edPR = (TextView) trLotChild.findViewById(R.id.editPRQty);
						TextView valCode = (TextView) trLotChild.findViewById(R.id.textValCode);
						TextView valBarcode = (TextView) trLotChild.findViewById(R.id.textValBarcode);
						TextView valName = (TextView) trLotChild.findViewById(R.id.textItemName);
						TextView valUnit = (TextView) trLotChild.findViewById(R.id.textUnitname);
						TextView txtPOList = (TextView) trLotChild.findViewById(R.id.txtPOList);
						TextView txtRowID = (TextView) trLotChild.findViewById(R.id.txtRowID);
						String strRowID = txtRowID.getText().toString().trim();

						// only the row that belongs to the current item
						if (strRowID.equalsIgnoreCase(strID)) {
							String strValCode = valCode.getText().toString().trim();
							String strValBarcode = valBarcode.getText().toString().trim();
							String strValName = valName.getText().toString().trim();
							String strValUnit = valUnit.getText().toString().trim();
							// Thousands separators are stripped before parsing; "1,250.5" becomes
							// 1250.5. An empty or non-numeric field throws here.
							String AlldPOVal = edPO.getText().toString().replaceAll(",", "");
							String AlldPRVal = edPR.getText().toString().replaceAll(",", "");
							String AlldOrder = edOrder.getText().toString().replaceAll(",", "");
							String sPOListStr = txtPOList.getText().toString().trim();

							double dPOVal = Double.valueOf(AlldPOVal);
							double dPRVal = Double.valueOf(AlldPRVal);

							ContentValues dataLot = new ContentValues();
							dataLot.put("s_so_item_head_internal_number", sDocRef);
							dataLot.put("my_so_new_or_view", "V");
							dataLot.put("s_cuacc", _Global.getUserEmail());
							dataLot.put("s_orgcode", _Global.getOrgCode());
							dataLot.put("s_item_reserv_item_barcode", strValBarcode);
							dataLot.put("s_item_reserv_item_code", strValCode);
							dataLot.put("s_item_reserv_item_name", strValName);
							dataLot.put("s_item_reserv_po_qty", AlldPOVal);
							dataLot.put("s_item_reserv_pr_qty", AlldPRVal);
							dataLot.put("s_item_reserv_cuacc", _Global.getUserEmail());
							dataLot.put("s_item_reserv_all_qty", AlldOrder);
							dataLot.put("s_item_reserv_po_list",sPOListStr);

							dataLot.put("s_unitm_code",strValUnit);
							dataLot.put("s_unitm_name",strValUnit);
							
							dataLot.put("s_head_gid",sHeadGID);
							dataLot.remove("_id");
							// Save reserv detail :
							intResult = dbSO1.AddReservInDb(sDocRef, dataLot);
							if (intResult <= 0) {
								break;
							}

							// warehouse lots of this row
							LinearLayout llDivLots = (LinearLayout) trLotChild.findViewById(R.id.llItemReserv);
							int childCountllDivLots = llDivLots.getChildCount();
							int i1 = 0;
							while (i1 < childCountllDivLots) {
								LinearLayout lotLinkEachChild = (LinearLayout) llDivLots.getChildAt(i1);
								CheckBox ckboxUse = (CheckBox) lotLinkEachChild.findViewById(R.id.ckUse);
								TextView valLot = (TextView) lotLinkEachChild.findViewById(R.id.valLot);
								TextView valWHCode = (TextView) lotLinkEachChild.findViewById(R.id.valCode);
								TextView valWHName = (TextView) lotLinkEachChild.findViewById(R.id.valName);
								TextView edtLotNumber = (TextView) lotLinkEachChild.findViewById(R.id.edtWhNumber);
								TextView edtItem = (TextView) lotLinkEachChild.findViewById(R.id.txtNumber);

								String strValWHCode = valWHCode.getText().toString().trim();
								String strValLot = valLot.getText().toString().trim();
								String strValWHName = valWHName.getText().toString().trim();
								String strUseLot = edtLotNumber.getText().toString().replace(",", "");
								
								String strValItem = edtItem.getText().toString().trim().replaceAll(",", "");
								
								double dUseLot = Double.valueOf(strUseLot);
								boolean isUse = ckboxUse.isChecked();
								
								// A lot counts only when it is checked and has a positive
								// quantity. Zero or unchecked lots write nothing.
								if (dUseLot > 0 && isUse == true) {
									// the warehouse reservation document takes the next running number on first use
									if (isSaveReserv == false) {
										sWHDocRef = "SRV" + sReservBook + "/" + dfRunning.format(intReserDocRunning) + "-" + sXSactSuffix + sHardwareNumber;
										intWHRunning = intReserDocRunning;
										intReserDocRunning++;
										isSaveReserv = true;
									}
									ContentValues dataIL = new ContentValues();
									dataIL.put("s_so_item_head_internal_number", sDocRef);
									dataIL.put("my_so_new_or_view", "V");
									dataIL.put("s_item_reserv_lot", strValLot);
									dataIL.put("s_item_reserv_wh_code", strValWHCode);
									dataIL.put("s_item_reserv_wh_name", strValWHName);
									dataIL.put("s_item_reserv_all_qty",strValItem);
									dataIL.put("s_item_reserv_warehouse_qty", String.format("%.2f", dUseLot));
									dataIL.put("s_cuacc", _Global.getUserEmail());
									dataIL.put("s_orgcode", _Global.getOrgCode());
									dataIL.put("s_head_gid",sHeadGID);
									intResult = dbSO1.AddItemsWhInDb(sDocRef, dataIL);
									if (intResult <= 0) {
										break;
									}

									String strYesNo = "0";
									if (isUse) {
										strYesNo = "1";
									}
									ContentValues upd = new ContentValues();
									upd.put("s_item_reserv_is_active", strYesNo);

									// dataLot is changed in place, so later PO and PR calls on
									// this row still carry the last used lot's warehouse fields.
									dataLot.put("s_item_reserv_lot", strValLot);
									dataLot.put("s_item_reserv_wh_code", strValWHCode);
									dataLot.put("s_item_reserv_wh_name", strValWHName);
									intResult = genReservDoc(sWHDocRef, strID, dataLot, dUseLot, sDate, sEndDate, sTableGIDWH, true);
									if (intResult <= 0) {
										c.close();
										break;
									}
								}
								i1++;
							}

							// The PO part gets its own reservation document, numbered on first
							// positive quantity the same way.
							if (dPOVal > 0) {
								// reservation header for PO
								if (isSavePO == false) {
									sPODocRef = "SRV" + sReservBook + "/" + dfRunning.format(intReserDocRunning) + "-" + sXSactSuffix + sHardwareNumber;
									intPORunning = intReserDocRunning;
									intReserDocRunning++;
									isSavePO = true;
								}
	
								intResult = genReservDoc(sPODocRef, strID, dataLot, dPOVal, sDate, sEndDate, sTableGIDPO, false);
								if (intResult <= 0) {
									c.close();
									break;
								}
							}

							if (dPRVal > 0) {
								if (isSavePR == false) {
									sPRHDocRef = "SRV" + sReservBook + "/" + dfRunning.format(intReserDocRunning) + "-" + sXSactSuffix + sHardwareNumber;
									intPRHRunning = intReserDocRunning;
									intReserDocRunning++;
									isSavePR = true;
								}
								intResult = genReservDoc(sPRHDocRef, strID, dataLot, dPRVal, sDate, sEndDate, sTableGIDPRH, false);
								if (intResult <= 0) {
									c.close();
									break;
								}
								// The PR quantity is written twice: once as a PR reservation and
								// once as an item on the PRM document.
								intResult = genItemPR(sPRIDocRef, dataI, dPRVal, sDate, dataLot, sTableGIDPRI);
								if (intResult <= 0) {
									c.close();
									break;
								}
							}
						}
					}

					// Stock-lot usage is only updated after all of this item's rows saved.
					if (intResult > 0) {
						dbStockLot dbStockLot1 = new dbStockLot(this);
						intResult = dbStockLot1.updateUseHeadByCode(sProdCode);
						if (intResult <= 0) {
							c.close();
							break;
						}
					}
					c.moveToNext();
				}
				// Runs when intResult is 0, for example after an empty lot scan, but the final
				// insert below still needs it positive.
				if (intResult >= 0) {
					// Save POS head :
					Cursor cHead = tempDb.getPosHead();

					TextView textMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
					TextView textCusCode = (TextView) findViewById(R.id.textCusCode);
					TextView textCusName = (TextView) findViewById(R.id.textCusName);
					TextView textCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
					TextView textCusBranch = (TextView) findViewById(R.id.textCusBranch);
					TextView textCusBranchNameView = (TextView) findViewById(R.id.textCusBranchName);
					String textCusContactID = ((TextView) findViewById(R.id.textCusContactID)).getText().toString().trim();
					String textCusQrcode = ((TextView) findViewById(R.id.textCusQrcode)).getText().toString().trim();

					String memCode = textCusCode.getText().toString().trim();
					String memName = textCusName.getText().toString().trim();
					String memTaxID = textCusTaxID.getText().toString().trim();
					String textCusBranchCode = textCusBranch.getText().toString().trim();
					String textCusBranchName = textCusBranchNameView.getText().toString().trim();

					String spayType = ((TextView) findViewById(R.id.payType)).getText().toString().trim();
					String Detailpay = ((TextView) findViewById(R.id.Detailpay)).getText().toString().trim();
					String Detailpay2 = ((TextView) findViewById(R.id.Detailpay2)).getText().toString().trim();
					String getInvoiceRef = ((EditText) findViewById(R.id.editInv)).getText().toString().trim();

					ContentValues dataH = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(cHead, dataH);
					// Keeps a reference number already on the temp head and only falls back to the
					// document key.
					if (dataH.getAsString("s_ref_number") == null || dataH.getAsString("s_ref_number").isEmpty()) {
						dataH.put("s_ref_number", sDocRef);
					}
					dataH.put("s_ref_type", "SOM");
					dataH.put("s_hasret", "Y");
					dataH.put("s_so_head_inv_ref", getInvoiceRef);//เลขที่อ้างอิง
					dataH.put("s_so_head_gperson_code", memCode);
					dataH.put("s_so_head_gperson_name", memName);
					dataH.put("s_so_head_gperson_taxid", memTaxID);
					dataH.put("s_so_head_gperson_branch", textCusBranchCode);
					dataH.put("s_so_head_gperson_branch_name", textCusBranchName);
					dataH.put("s_so_head_gperson_qrcode", textCusQrcode);

					// Expects the running text to contain "-". "0005-A" gives "0005"; without a
					// dash, substring(0, -1) throws.
					String sRunning0 = sXSactRunning.substring(0, sXSactRunning.indexOf("-"));
					dataH.put("xsact_suffix", sXSactSuffix);

					dataH.put("s_book", "@" + sXSactBook);
					dataH.put("s_so_head_running", sRunning0);
					dataH.put("so_head_get_running", sRunning0);
					dataH.put("s_so_head_vat_rate", String.format("%.2f", dVATRate));
					dataH.put("s_so_head_vat_type", AppHelper.mapVatCode(dVATRate, "\u0e2d\u0e22\u0e39\u0e48\u0e43\u0e19\u0e23\u0e30\u0e1a\u0e1a\u0e20\u0e32\u0e29\u0e35\u0e21\u0e39\u0e25\u0e04\u0e48\u0e32\u0e40\u0e1e\u0e34\u0e48\u0e21", this));
					dataH.put("s_so_head_currency", _Global.getXSactBookCurrencyCode());

					// With VAT excluded, the amounts come from dTempAmt instead of the
					// VAT-inclusive totals.
					if (boolInclude) {
						dataH.put("s_so_head_vat_included", _Global.getCompanyXSactBookVatIncluded());
					} else {
						dataH.put("s_so_head_vat_included", "N");
					}

					if (boolInclude) {
						dataH.put("s_so_head_total_earned_amt", String.format("%.2f", dTotalEarnedAmt));
					} else {
						dataH.put("s_so_head_total_earned_amt", String.format("%.2f", dTempAmt));
					}
					dataH.put("s_so_head_vat_amt", String.format("%.2f", dVATAmt));

					dataH.put("s_so_head_total_paid_amt", String.format("%.2f", dTotalPaidAmt));

					dataH.put("s_so_head_disc_amt", String.format("%.2f", dDiscountNumber));
					dataH.put("s_so_head_discount_percent", String.format("%.2f", dDiscountPercent));
					dataH.put("s_so_head_discount_number", String.format("%.2f", dDiscountNumber));

					dataH.put("s_so_head_payment_type", spayType);
					String depositdoc = ((TextView) findViewById(R.id.textDepositDoc)).getText().toString().trim();
					if (spayType.equals("CreditCard")) {
						dataH.put("s_so_head_credit_card", Detailpay);
						// A received amount of 0 means the exact balance after deposit was paid.
						if (dReceivedAmt == 0) {
							dataH.put("s_so_head_payment_credit", String.format("%.2f", dTotalDiffDeposit));
						} else {
							dataH.put("s_so_head_payment_credit", String.format("%.2f", dReceivedAmt));
						}
						dataH.put("s_so_head_change_amt", 0);
					} else {
						if (spayType.equals("PromptPay")) {
							dataH.put("s_so_head_id_card", Detailpay);
							dataH.put("s_so_head_otp_promptpay", Detailpay2);

							if (dReceivedAmt == 0) {
								dataH.put("s_so_head_payment_promptpay", String.format("%.2f", dTotalDiffDeposit));
							} else {
								dataH.put("s_so_head_payment_promptpay", String.format("%.2f", dReceivedAmt));
							}
							dataH.put("s_so_head_change_amt", "0");
						} else {
							if (dReceivedAmt == 0) {
								if (boolInclude) {
									dataH.put("s_so_head_payment_cash", String.format("%.2f", dTotalDiffDeposit));
								} else {
									dataH.put("s_so_head_payment_cash", String.format("%.2f", dTempAmt));
								}
								dataH.put("s_so_head_change_amt", "0.00");
							} else {
								dataH.put("s_so_head_payment_cash", String.format("%.2f", dReceivedAmt));
								dataH.put("s_so_head_change_amt", String.format("%.2f", dChangeAmt));
							}
						}
					}
					// This overwrites payment_cash for every payment type, including card and
					// PromptPay, replacing the excluded-VAT value set above.
					if (dReceivedAmt == 0) {
						dataH.put("s_so_head_payment_cash", String.format("%.2f", dTotalDiffDeposit));// Cash
					} else {
						dataH.put("s_so_head_payment_cash", String.format("%.2f", dReceivedAmt));// Cash
					}
					dataH.put("s_so_head_inv_gid", gidReferenceNew);
					dataH.put("so_head_month", xSactMonth);
					dataH.put("so_head_year", xSactYear);
					dataH.put("so_head_tid", sCusTid);
					dataH.put("s_so_new_or_view", "V");
					dataH.put("s_addchgdelcancel", "");
					dataH.put("s_so_head_inumber", sDocRef);
					dataH.put("s_code_inumber", sDocRef);
					dataH.put("s_orgcode", _Global.getOrgCode());
					dataH.put("s_company", _Global.getCompanyCode());
					dataH.put("s_cuacc", _Global.getUserEmail());
					dataH.put("s_activity_name", getClass().getSimpleName());
					dataH.put("s_docdate", sDate);
					String sReportDate = sDate.substring(0, 10);
					dataH.put("so_head_date_report", sReportDate);

					// boolChangeImg and img are indexed 0-2 together: main, customer ID copy,
					// transfer slip. Only changed images are stored, and the head keeps the
					// returned image key.
					if (boolChangeImg[0]) {
						String strBase64Img = Base64.encodeToString(img.get(0), 0);
						int pks = new dbImage(this).saveImage(strBase64Img);

						dataH.put("s_main_image", pks);
					}

					if (boolChangeImg[1]) {
						String strBase64Img = Base64.encodeToString(img.get(1), 0);
						int pks = new dbImage(this).saveImage(strBase64Img);
						dataH.put("s_so_head_customer_image", pks);// สำเนาบัตร-ประชาชน(รูป)
					}

					if (boolChangeImg[2]) {
						String strBase64Img = Base64.encodeToString(img.get(2), 0);
						int pks = new dbImage(this).saveImage(strBase64Img);
						dataH.put("s_so_head_transfer_image", pks);// สลิปโอนเงิน(รูป)
					}
					
					dataH.put("s_receive_by", _Global.getUserEmail());
									
					// The large image-data columns copied from the temp head are dropped; only the
					// image keys are kept.
					dataH.remove("_id");
					dataH.remove("so_head_main_image_data");
					dataH.remove("so_head_customer_image_data");
					dataH.remove("so_head_transfer_image_data");
					
					// Payment items are saved before the head, and their result is not checked.
					SavePaymentItem(sDocRef, true);
					
					dataH.put("s_gid", sHeadGID);
					
					// A promotion-free save failure returns at once and sets the retry count to
					// 20.
					if (((TextView) findViewById(R.id.txtProFree)).getText().toString().trim().isEmpty() != true ){
						intResult = savePromotionFreeDoc(sDocRef,sHeadGID);
						if (intResult <= 0) {
							this.intTrySavingCount = 20;
							return intResult;
						}
					}
					
					// Each header call overwrites intResult, so only the last one that ran decides
					// whether the head is inserted.
					if (isSaveReserv) {
						intResult = genReservHeader(sWHDocRef, intWHRunning, sDate, sReportDate, sDocRef, sHeadGID, dataH, "wh", sTableGIDWH);
					}
					if (isSavePO) {
						intResult = genReservHeader(sPODocRef, intPORunning, sDate, sReportDate, sDocRef, sHeadGID, dataH, "po", sTableGIDPO);
					}
					if (isSavePR) {
						intResult = genReservPRHeader(sPRHDocRef, intPRHRunning, sDate, sReportDate, sDocRef, sHeadGID, dataH, sPRIDocRef, intPRIRunning, sTableGIDPRH, sTableGIDPRI);
					}

					// The end-reservation date is kept only when at least one reservation document
					// exists. sRefGID is expected to be filled by the header calls.
					if (isSaveReserv == false && isSavePO == false && isSavePR == false) {
						dataH.remove("s_so_head_end_reserv_date");
					} else {
						dataH.put("s_ref_by_list", sRefGID);
						String sEndDate = _Global.toDbDateFormat(((TextView) findViewById(R.id.textEndDate)).getText().toString().trim(), null, null);
						dataH.put("s_so_head_end_reserv_date", sEndDate);
					}

					if (intResult > 0) {
						long intHeadID = dbSO1.InsertPosHead(sDocRef, dataH);
						intResult = (int) intHeadID;
						if (intResult > 0) {
							// The deposit balance is reduced only after the head row is inserted.
							if (dDeposit > 0) {
								double dBalance = dDepositBalance - dDeposit;
								dbDeposit dbDeposit1 = new dbDeposit(this);
								dbDeposit1.updateBalance(depositdoc, dBalance);
							}

							// Save Running
							SharedPreferences sharedPreferences = getSharedPreferences("DocRuning", 0);
							SharedPreferences.Editor spEdit = sharedPreferences.edit();
							spEdit.putBoolean("UseSORuning", true);
							spEdit.commit();
							updateDocRef(getInvoiceRef, sDocRef);
						}
					}
				}
			} else {
				Toast.makeText(getApplicationContext(), R.string.no_item_to_save, Toast.LENGTH_SHORT).show();
				intResult = 0;
			}

			// On success the screen is reset and closed. Failure leaves the entered data for
			// another try.
			if (intResult > 0) {
				isSave = true;
				clearChangeAmt();
				ResetItems();
				ResetXSactRunning();
				showBigChange();
				showButtonOK(true);
				Toast.makeText(getApplicationContext(), "Saving", Toast.LENGTH_LONG).show();
				finish();
			}

		} else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
			intResult = 0;
		}
		return intResult;

	}
}
