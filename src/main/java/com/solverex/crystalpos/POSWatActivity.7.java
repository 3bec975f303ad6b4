package com.solverex.crystalpos;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.util.ArrayList;

/**
 * Point-of-sale screen that lists the items of a sale, totals them against any deposit, works out
 * VAT and opens the payment dialog. The static handlers let the payment dialog call back into the
 * instance that opened it.
 */
public class POSWatActivity extends AppCompatActivity {
	static Handler mHandlerPaymentDetails;
	static Handler mHandlerPaymentDetailSave;
	double dSumQty = 0, dTotalPaidAmt = 0, dTotalEarnedAmt = 0, dVATRate = 0, dVATAmt = 0, dTotalDiffDeposit = 0,
			dReceivedAmt = 0, dChangeAmt = 0, dTempAmt = 0, dDeposit = 0, dDepositBalance = 0, dDepVatRate = 0;
	int iMemRowCount = 0;
	boolean boolInclude = true;
	ArrayList<byte[]> img = new ArrayList<byte[]>();

	/**
	 * Fills the item table and the totals. In view-only mode it reads a saved sale: head,
	 * customer, deposit and images come from the stored record, and the table is read-only.
	 * Otherwise it reads the items of the sale still being edited. Rows are appended to tlInvItems
	 * without clearing it, so calling this twice adds the same items again.
	 */
	private void ReloadAllItems() {
		if (_Global.boolPageViewOnly) {
			dbBUYTemp g = new dbBUYTemp(this);

			Cursor cVIEW = g.getPOSItemsView();
			EditMoneyIsDisable();
			// This reads the view cursor before it has been moved or checked for null. It depends
			// on getPOSItemsView returning a cursor that is already on a row.
			String sTaxInvNo = cVIEW.getString(cVIEW.getColumnIndex("s_pos_item_head_internal_number"));
			String sTaxInvDate = _Global.toInputDateFormat(cVIEW.getString(cVIEW.getColumnIndex("s_docdate")), null,
					null);
			((TextView) findViewById(R.id.textXSactDate)).setText(sTaxInvDate);

			TextView tcustaxrate = (TextView) findViewById(R.id.textVATRate);

			Cursor cHead = g.getPOSHead();
			int rowcount2 = 0;

			if (cHead != null) {
				rowcount2 = cHead.getCount();
				cHead.moveToFirst();
			}
			// Everything that follows, including closing both cursors, runs only when a head
			// record exists.
			if (rowcount2 > 0) {
				String sSelectedBookCode = cHead.getString(cHead.getColumnIndex("s_book")).replace("@", "");
				String sRefType = cHead.getString(cHead.getColumnIndex("s_ref_type"));
				EditMoneyIsDisable();
				((TextView) findViewById(R.id.textRefType)).setText(sRefType);
				((TextView) findViewById(R.id.textXSactBook)).setText(sSelectedBookCode);
				((TextView) findViewById(R.id.textXSactRunning)).setText(sTaxInvNo.substring(sTaxInvNo.indexOf("/") + 1));

				String sCusCode = cHead.getString(cHead.getColumnIndex("s_pos_head_gperson_code"));
				String sCusName = cHead.getString(cHead.getColumnIndex("s_pos_head_gperson_name"));
				String sCusTaxID = cHead.getString(cHead.getColumnIndex("s_pos_head_gperson_taxid"));
				String sCusTid = cHead.getString(cHead.getColumnIndex("pos_head_tid"));
				String sCusBranch = cHead.getString(cHead.getColumnIndex("s_pos_head_gperson_branch"));
				String sCusBranchName = cHead.getString(cHead.getColumnIndex("s_pos_head_gperson_branch_name"));

				// vat type
				String sVATtype = cHead.getString(cHead.getColumnIndex("s_pos_head_vat_included"));
				TextView textBar = (TextView) findViewById(R.id.textMemBarcode);
				TextView textTaxID = (TextView) findViewById(R.id.textCusTaxID);
				TextView textName = (TextView) findViewById(R.id.textCusName);
				TextView textBranchName = (TextView) findViewById(R.id.textCusBranch);
				TextView textBranchDetail = (TextView) findViewById(R.id.textCusBranchName);
				EditText edTid = (EditText) findViewById(R.id.textCusTid);
				CheckBox checkInc = (CheckBox) findViewById(R.id.CheckInclude);
				TextView txtV = (TextView) findViewById(R.id.txtNameVat);
				TextView txtBc = (TextView) findViewById(R.id.textBigChangeAmt);
				double sCustChange = cHead.getDouble(cHead.getColumnIndex("s_pos_head_change_amt"));
				// A negative stored change is shown as 0.00.
				if (sCustChange <0) {
					txtBc.setText(CsgProviderHelper.Format(1, 0.00d));
				}
				else{
					txtBc.setText(CsgProviderHelper.Format(1, sCustChange));
				}
				// Only "Y", in any case, means VAT is included. Any other value means VAT is
				// excluded. sVATtype must not be null.
				if (sVATtype.equalsIgnoreCase("Y")) {
					boolInclude = true;
					checkInc.setChecked(true);
				} else {
					boolInclude = false;
					checkInc.setChecked(false);
				}
				dVATRate = cHead.getDouble(cHead.getColumnIndex("s_pos_head_vat_rate"));
				// The rate is shown with no decimals, so 7.0 becomes "VAT 7%".
				tcustaxrate.setText(String.format("VAT %.0f", dVATRate) + "%");
				textBar.setText(sCusCode);
				textTaxID.setText(sCusTaxID);
				textName.setText(sCusName);
				textBranchName.setText(sCusBranch);
				textBranchDetail.setText(sCusBranchName);
				edTid.setFocusable(false);
				edTid.setHint("");
				edTid.setText(sCusTid);

				// DEPOSIT
				dDeposit = cHead.getDouble(cHead.getColumnIndex("s_pos_head_deposit_total_paid_amt"));
				dDepositBalance = cHead.getDouble(cHead.getColumnIndex("s_pos_head_deposit_balance"));
				String DepositHead = cHead.getString(cHead.getColumnIndex("s_pos_head_deposit_doc"));
				TextView txtHeadDep = (TextView) findViewById(R.id.textDepositDoc);
				TextView txtDep = (TextView) findViewById(R.id.textDepositNum);
				txtHeadDep.setTextColor(Color.BLACK);
				txtHeadDep.setText(DepositHead);
				txtDep.setText(CsgProviderHelper.Format(1, dDeposit));
				txtDep.setEnabled(false);
				TextView txtBl = (TextView) findViewById(R.id.textDepositฺBalance);
				dDepVatRate = cHead.getDouble(cHead.getColumnIndex("s_pos_head_deposit_vat_rate"));

				// The balance label is filled only when something is left of the deposit.
				// Otherwise the text it already has is left as it is.
				if (dDepositBalance <= 0) {

				} else {
					txtBl.setText("คงเหลือ :" + CsgProviderHelper.Format(1, dDepositBalance));
					txtBl.setTextColor(Color.BLACK);
				}

				// ดึงรูป
				String sPic = cHead.getString(cHead.getColumnIndex("s_main_image"));
				String sPicC = cHead.getString(cHead.getColumnIndex("s_pos_head_customer_image"));
				String sPicCT = cHead.getString(cHead.getColumnIndex("s_pos_head_transfer_image"));
				
				// Index 0 holds the main image, 1 the customer image and 2 the transfer image. The
				// visibility check below reads index 2, so this order must not change.
				setImgBill(sPic, 0);
				setImgBill(sPicC, 1);
				setImgBill(sPicCT, 2);
				if (img.get(2) != null) {
					ImageView imgT = (ImageView) findViewById(R.id.imgPhotoDeposit);
					imgT.setVisibility(View.VISIBLE);
				}
				
				int rowcount = 0;

				if (cVIEW != null) {
					rowcount = cVIEW.getCount(); // get the number of rows
					cVIEW.moveToFirst();
				}

				if (rowcount > 0) {
					iMemRowCount = rowcount;
					LayoutInflater inflater = this.getLayoutInflater();
					TableLayout iTableLayout = (TableLayout) findViewById(R.id.tlInvItems);
					dSumQty = 0;
					dTotalPaidAmt = 0;
					dTotalDiffDeposit = 0;
					((RelativeLayout) findViewById(R.id.rlitemHint)).setVisibility(View.GONE);
					for (int r = 0; r < rowcount; r++) {
						// RETRIEVE ITEMS
						TableRow iTableRow = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, iTableLayout,
								false);
						// Each row and its child views are tagged with a 1-based row number, taken
						// from the table's child count before the row is added.
						iTableRow.setTag(Integer.toString(iTableLayout.getChildCount() + 1));

						String sItemBarcode = cVIEW.getString(cVIEW.getColumnIndex("s_pos_item_barcode"));
						String sItemCode = cVIEW.getString(cVIEW.getColumnIndex("s_pos_item_code"));
						String sItemInfo = sItemBarcode;
						// The item's own code is displayed when it has no barcode. sItemBarcode
						// must not be null.
						if (sItemBarcode.isEmpty())
							sItemInfo = sItemCode;

						TextView textBarcodeValue = (TextView) iTableRow.findViewById(R.id.textValBarcode);
						TextView textCodeValue = (TextView) iTableRow.findViewById(R.id.textValCode);
						textBarcodeValue.setText(sItemBarcode);
						textCodeValue.setText(sItemCode);

						TextView itembarcode = (TextView) iTableRow.findViewById(R.id.textItemBarcode);
						itembarcode.setText(sItemInfo);
						itembarcode.setTag(Integer.toString(iTableLayout.getChildCount() + 1));

						TextView itemname = (TextView) iTableRow.findViewById(R.id.textItemName);
						itemname.setText(cVIEW.getString(cVIEW.getColumnIndex("s_pos_item_name")));
						itemname.setTag(Integer.toString(iTableLayout.getChildCount() + 1));

						TextView unitname = (TextView) iTableRow.findViewById(R.id.textUnitname);
						unitname.setText(cVIEW.getString(cVIEW.getColumnIndex("s_unitm_name")));
						unitname.setTag(Integer.toString(iTableLayout.getChildCount() + 1));

						TextView itemqtyandprice = (TextView) iTableRow.findViewById(R.id.textItemQtyAndPrice);
						itemqtyandprice.setTag(Integer.toString(iTableLayout.getChildCount() + 1));

						TextView itemamt = (TextView) iTableRow.findViewById(R.id.textItemAmt);
						itemamt.setTag(Integer.toString(iTableLayout.getChildCount() + 1));

						TextView textCurrency = (TextView) iTableRow.findViewById(R.id.textCurrency);
						textCurrency.setText(_Global.getXSactBookCurrencyCode());

						double iQty = cVIEW.getDouble(cVIEW.getColumnIndex("s_pos_item_qty"));
						double iPrice = cVIEW.getDouble(cVIEW.getColumnIndex("s_pos_item_price"));
						itemqtyandprice.setText(CsgProviderHelper.Format(2, iQty) + " @" + CsgProviderHelper.Format(2, iPrice));

						// Line amount is price × qty. For example, 3 at 25.00 gives 75.00.
						double iAreaSum = iPrice * iQty;
						itemamt.setText(CsgProviderHelper.Format(1, iAreaSum));

						ImageView imagemoredetail = (ImageView) iTableRow.findViewById(R.id.imageItemsDetails);
						imagemoredetail.setTag(Integer.toString(iTableLayout.getChildCount() + 1));

						ImageView imagedelete = (ImageView) iTableRow.findViewById(R.id.imageDeleteItem);
						imagedelete.setTag(Integer.toString(iTableLayout.getChildCount() + 1));

						// In this branch it is always true, so the row is drawn black and cannot
						// be deleted.
						if (_Global.boolPageViewOnly) {
							itembarcode.setTextColor(Color.BLACK);
							itemname.setTextColor(Color.BLACK);
							itemqtyandprice.setTextColor(Color.BLACK);
							imagedelete.setVisibility(View.GONE);
						}

						AddItemNumber(iTableRow);
						iTableLayout.addView(iTableRow);

						// TOTAL AMOUNT OF ALL ITEMS
						dSumQty = dSumQty + iQty;
						dTotalPaidAmt = dTotalPaidAmt + iAreaSum;
						cVIEW.moveToNext();
					}
					// The deposit already paid is taken off the item total first, so VAT is
					// charged only on the remainder. A deposit larger than the total is clamped to
					// 0 below, so neither VAT nor the net amount can go negative.
					dTotalDiffDeposit = dTotalPaidAmt - dDeposit;

					if (dTotalDiffDeposit <= 0)
						dTotalDiffDeposit = 0;
					if (boolInclude == true) {
						double dVATRatePercent = dVATRate + 100;
						// VAT contained in a VAT-inclusive amount
						dVATAmt = (dTotalDiffDeposit * dVATRate) / 100 / (dVATRatePercent / 100);
						dTotalEarnedAmt = dTotalDiffDeposit - dVATAmt;
						dTempAmt = dTotalEarnedAmt;
					} else {
						dVATAmt = (dTotalDiffDeposit * dVATRate) / 100;
						dTotalEarnedAmt = dTotalDiffDeposit + dVATAmt;
						dTempAmt = dTotalEarnedAmt;
					}
					// The change is what was received minus the amount due. It goes negative while
					// the amount received is still short of the amount due.
					dChangeAmt = (dReceivedAmt - dTempAmt);
					TextView textSumQty, textTotalPaidAmt, textVATAmt, textTotalEarnedAmt, textBigTotalAmt, tTotalNet;
					textSumQty = (TextView) findViewById(R.id.textSumQty);
					textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
					textVATAmt = (TextView) findViewById(R.id.textVATAmt);
					textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
					textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
					tTotalNet = (TextView) findViewById(R.id.textNetAmt);

					// With VAT included, the net shown is the post-deposit amount, which already
					// contains the VAT. With VAT excluded, it is the amount with VAT added. Either
					// way, this is the figure copied into the big total and the summary total
					// below.
					if (boolInclude == true) {
						tTotalNet.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));
					} else {
						tTotalNet.setText(CsgProviderHelper.Format(1, dTempAmt));
					}
					textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
					textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
					textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));

					if (boolInclude == true) {
						textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
					} else {
						textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
					}
					textBigTotalAmt.setText(tTotalNet.getText());
					TextView textTotalQty = (TextView) findViewById(R.id.txtTotalQty);
					TextView textTotalNet = (TextView) findViewById(R.id.txtTotalNet);
					textTotalQty.setText(CsgProviderHelper.Format(1, dSumQty));
					textTotalNet.setText(tTotalNet.getText());
					showButtonOK(false);
				} else {
					((RelativeLayout) findViewById(R.id.rlitemHint)).setVisibility(View.VISIBLE);
				}
				if (cVIEW != null)
					cVIEW.close();
				if (cHead != null)
					cHead.close();
			}
		} else {
			dbBUYTemp g = new dbBUYTemp(this);
			Cursor resP = g.getPOSItems();
			int iTotalRows = 0;
			if (resP != null) {
				iTotalRows = resP.getCount();
				resP.moveToFirst();
			}
			if (iTotalRows > 0) {
				iMemRowCount = iTotalRows;
				LayoutInflater inflater = this.getLayoutInflater();
				TableLayout iTableLayout = (TableLayout) findViewById(R.id.tlInvItems);
				dSumQty = 0;
				dTotalPaidAmt = 0;
				dTotalDiffDeposit = 0;
				((RelativeLayout) findViewById(R.id.rlitemHint)).setVisibility(View.GONE);
				for (int r = 0; r < iTotalRows; r++) {
					// RETRIEVE ITEMS
					TableRow iTableRow = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, iTableLayout, false);
					iTableRow.setTag(Integer.toString(iTableLayout.getChildCount() + 1));

					String sItemBarcode = resP.getString(resP.getColumnIndex("s_pos_item_barcode"));
					String sItemCode = resP.getString(resP.getColumnIndex("s_pos_item_code"));
					String sItemInfo = sItemBarcode;
					if (sItemBarcode.isEmpty())
						sItemInfo = sItemCode;

					TextView textBarcodeValue = (TextView) iTableRow.findViewById(R.id.textValBarcode);
					TextView textCodeValue = (TextView) iTableRow.findViewById(R.id.textValCode);
					textBarcodeValue.setText(sItemBarcode);
					textCodeValue.setText(sItemCode);

					TextView itembarcode = (TextView) iTableRow.findViewById(R.id.textItemBarcode);
					itembarcode.setText(sItemInfo);
					itembarcode.setTag(Integer.toString(iTableLayout.getChildCount() + 1));

					TextView itemname = (TextView) iTableRow.findViewById(R.id.textItemName);
					itemname.setText(resP.getString(resP.getColumnIndex("s_pos_item_name")));
					itemname.setTag(Integer.toString(iTableLayout.getChildCount() + 1));

					TextView unitname = (TextView) iTableRow.findViewById(R.id.textUnitname);
					unitname.setText(resP.getString(resP.getColumnIndex("s_unitm_name")));
					unitname.setTag(Integer.toString(iTableLayout.getChildCount() + 1));

					TextView itemqtyandprice = (TextView) iTableRow.findViewById(R.id.textItemQtyAndPrice);
					itemqtyandprice.setTag(Integer.toString(iTableLayout.getChildCount() + 1));

					TextView itemamt = (TextView) iTableRow.findViewById(R.id.textItemAmt);
					itemamt.setTag(Integer.toString(iTableLayout.getChildCount() + 1));

					TextView textCurrency = (TextView) iTableRow.findViewById(R.id.textCurrency);
					textCurrency.setText(_Global.getXSactBookCurrencyCode());

					double iQty = resP.getDouble(resP.getColumnIndex("s_pos_item_qty"));
					double iPrice = resP.getDouble(resP.getColumnIndex("s_pos_item_price"));
					itemqtyandprice.setText(CsgProviderHelper.Format(2, iQty) + " @" + CsgProviderHelper.Format(2, iPrice));

					double iAreaSum = iPrice * iQty;
					itemamt.setText(CsgProviderHelper.Format(1, iAreaSum));

					ImageView imagemoredetail = (ImageView) iTableRow.findViewById(R.id.imageItemsDetails);
					imagemoredetail.setTag(Integer.toString(iTableLayout.getChildCount() + 1));

					ImageView imagedelete = (ImageView) iTableRow.findViewById(R.id.imageDeleteItem);
					imagedelete.setTag(Integer.toString(iTableLayout.getChildCount() + 1));

					if (_Global.boolPageViewOnly) {
						itembarcode.setTextColor(Color.BLACK);
						itemname.setTextColor(Color.BLACK);
						itemqtyandprice.setTextColor(Color.BLACK);
						imagedelete.setVisibility(View.GONE);
					}

					AddItemNumber(iTableRow);
					iTableLayout.addView(iTableRow);

					// TOTAL AMOUNT OF ALL ITEMS
					dSumQty = dSumQty + iQty;
					dTotalPaidAmt = dTotalPaidAmt + iAreaSum;
					resP.moveToNext();
				}
			} else {
				((RelativeLayout) findViewById(R.id.rlitemHint)).setVisibility(View.VISIBLE);
			}
			if (resP != null)
				resP.close();

			// Unlike view mode, this runs even when there are no rows. dTotalPaidAmt then keeps
			// whatever value it had before, and dDeposit keeps its current field value, since this
			// branch never reads it from the head record.
			dTotalDiffDeposit = dTotalPaidAmt - dDeposit;

			if (dTotalDiffDeposit <= 0)
				dTotalDiffDeposit = 0;
			if (boolInclude == true) {
				double dVATRatePercent = dVATRate + 100;
				// VAT contained in a VAT-inclusive amount
				dVATAmt = (dTotalDiffDeposit * dVATRate) / 100 / (dVATRatePercent / 100);
				dTotalEarnedAmt = dTotalDiffDeposit - dVATAmt;
				dTempAmt = dTotalEarnedAmt;
			} else {
				// Exclusive VAT is added on top: 1000 at a rate of 7 gives VAT 70 and a total of
				// 1070.
				dVATAmt = (dTotalDiffDeposit * dVATRate) / 100;
				dTotalEarnedAmt = dTotalDiffDeposit + dVATAmt;
				dTempAmt = dTotalEarnedAmt;
			}
			dChangeAmt = (dReceivedAmt - dTempAmt);
			TextView textSumQty, textTotalPaidAmt, textVATAmt, textTotalEarnedAmt, textBigTotalAmt, tTotalNet;
			textSumQty = (TextView) findViewById(R.id.textSumQty);
			textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
			textVATAmt = (TextView) findViewById(R.id.textVATAmt);
			textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
			textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
			tTotalNet = (TextView) findViewById(R.id.textNetAmt);

			if (boolInclude == true) {
				tTotalNet.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));
			} else {
				tTotalNet.setText(CsgProviderHelper.Format(1, dTempAmt));
			}
			textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
			textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
			textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));

			if (boolInclude == true) {
				textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
			} else {
				textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
			}
			textBigTotalAmt.setText(tTotalNet.getText());
			TextView textTotalQty = (TextView) findViewById(R.id.txtTotalQty);
			TextView textTotalNet = (TextView) findViewById(R.id.txtTotalNet);
			textTotalQty.setText(CsgProviderHelper.Format(1, dSumQty));
			textTotalNet.setText(tTotalNet.getText());
			// The big change figure is refreshed only in edit mode. View mode shows the stored
			// change value instead.
			showBigChange();
			showButtonOK(false);
		}

	}

	/**
	 * Opens the payment dialog unless the page is view-only. Both static handlers are replaced on
	 * every call, so they always point at the latest instance of this activity.
	 */
	public void onClickPayment(View v) {
		if (!_Global.boolPageViewOnly) {
			mHandlerPaymentDetails = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					RefreshPayment();
				}
			};
			mHandlerPaymentDetailSave = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					SaveTransaction();
				}
			};
			TextView txtS1 = (TextView) findViewById(R.id.Detailpay);
			TextView txtS2 = (TextView) findViewById(R.id.Detailpay2);
			String sPayType = ((TextView) findViewById(R.id.payType)).getText().toString();

			Bundle bundle = new Bundle();
			// The default case comes first but still applies only when neither named case matches.
			// Each case fills the same four keys, and fields a payment type does not use are set
			// to "".
			switch (sPayType) {
			default:
				bundle.putString("payment_type", sPayType);
				bundle.putString("credit_number", "");
				bundle.putString("id_card", "");
				bundle.putString("otp", "");
				break;
			case "CreditCard":
				bundle.putString("payment_type", sPayType);
				bundle.putString("credit_number", txtS1.getText().toString());
				bundle.putString("id_card", "");
				bundle.putString("otp", "");
				break;
			case "PromptPay":
				bundle.putString("payment_type", sPayType);
				bundle.putString("credit_number", "");
				bundle.putString("id_card", txtS1.getText().toString());
				bundle.putString("otp", txtS2.getText().toString());
				break;
			}
			getPaymentDetailsDialog(bundle);
		} else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Removes any dialog already tagged "dialog" before showing the new one, so only one stays on
	 * screen. Because the transaction goes on the back stack, Back undoes the removal as well.
	 */
	private void getPaymentDetailsDialog(Bundle sHeadInfo) {
		FragmentTransaction ft = this.getFragmentManager().beginTransaction();
		Fragment prev = this.getFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		PaymentDetailsDialog d = PaymentDetailsDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog,
				sHeadInfo);
		d.show(ft, "dialog");
	}
}
