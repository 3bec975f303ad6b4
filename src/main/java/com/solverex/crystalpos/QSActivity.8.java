/*
 * Builds the quotation screen's item table and totals from the quotation data, either for a new
 * quotation being entered or for a stored one being viewed. ReloadAllItems picks the path from
 * _Global.boolPageViewOnly: the create path reads item rows only, while the view path also reads a
 * head row for the customer, supplier, VAT, discount, delivery, image and forwarding fields and
 * locks those inputs. Both paths inflate one table row per item cursor row, sum quantity and
 * amount into the activity fields, then derive VAT, earned amount, deposit difference and change
 * from those fields. Because the totals live in fields shared with the rest of the activity, their
 * values after a reload depend on the discount, deposit, received amount, VAT rate and inclusion
 * flag set before the call.
 */
package com.solverex.crystalpos;

import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Activity that holds the running totals of the current quotation in fields and redraws its item
 * table and summary views from the database through ReloadAllItems.
 */
public class QSActivity extends AppCompatActivity {

	/**
	 * Sum of item quantities; reset to zero before each pass over the item rows so a reload does
	 * not add to an earlier sum.
	 */
	double dSumQty = 0;

	/**
	 * Starts as the gross item total, then becomes the amount after discount and, when VAT is not
	 * included, after VAT is added.
	 */
	double dTotalPaidAmt = 0;
	double dTotalEarnedAmt = 0;
	/**
	 * VAT percentage used by both formulas; 7 until the view path overwrites it from the head row,
	 * or sets it to 0 for VAT type "4".
	 */
	double dVATRate = 7;
	/**
	 * VAT part of the discounted total, derived in ReloadAllItems from dVATRate and boolInclude.
	 */
	double dVATAmt = 0;
	/**
	 * Total after VAT minus dDeposit; the create path clamps it at zero and shows it as the net
	 * and big total.
	 */
	double dTotalDiffDeposit = 0;
	double dReceivedAmt = 0;
	double dChangeAmt = 0;
	/**
	 * Base used for change: the amount before VAT in both VAT modes.
	 */
	double dTempAmt = 0;

	/**
	 * Number of item rows last read from the cursor.
	 */
	int iMemRowCount = 0;	

	double dDeposit = 0;

	double dDiscountNumber = 0;
	double dDiscountPercent = 0;
	/**
	 * Gross item total before discount and VAT, kept after dTotalPaidAmt is reduced.
	 */
	double dTotalNet = 0;
	/**
	 * True when prices already contain VAT, false when VAT is added on top; chooses the formula in
	 * both paths.
	 */
	boolean boolInclude = true;

	/*
	 * Fills the item list, totals and the customer, supplier and document
	 * fields from the stored quotation data.
	 */
	private void ReloadAllItems() {
		// Create path: item rows only, totals driven by the discount, deposit and VAT fields
		// already set on the activity.
		if (!_Global.boolPageViewOnly) {// โหมดสร้าง สร้างใหม่
			dbQSTemp mydbQSTemp = new dbQSTemp(this);
			Cursor mCur = mydbQSTemp.getPOSItems();
			// A null cursor leaves the count at zero, which sends control to the hint branch
			// instead of the row loop.
			int DCount = 0;
			if (mCur != null) {
				DCount = mCur.getCount();
				mCur.moveToFirst();
			}

			// With at least one item the hint is hidden and totals are rebuilt from scratch.
			if (DCount > 0) {
				iMemRowCount = DCount;
				LayoutInflater inflator = this.getLayoutInflater();
				TableLayout mTableLayoutItem = (TableLayout) findViewById(R.id.tlInvItems);
				dSumQty = 0;
				dTotalPaidAmt = 0;
				dTotalDiffDeposit = 0;
				((RelativeLayout) findViewById(R.id.rlitemHint))
						.setVisibility(View.GONE);
				for (int i = 0; i < DCount; i++) {
					TableRow mTableRowItem = (TableRow) inflator.inflate(
							R.layout.tablerow_inv_items, mTableLayoutItem,
							false);
					// The tag is the 1-based position this row will take, read before the row is
					// added; with two rows already in the table every tag set on this row is "3".
					mTableRowItem.setTag(Integer
							.toString(mTableLayoutItem.getChildCount() + 1));
					String itembarcode = "";
					String itemcode = "";
					String showbarcode = "";
					{

						itembarcode = mCur
								.getString(mCur
										.getColumnIndex("s_qs_item_barcode"));
						itemcode = mCur.getString(mCur
								.getColumnIndex("s_qs_item_code"));

						// show the item code when the item has no barcode
						showbarcode = itembarcode;
						// Falls back to the item code only for an empty barcode, so the visible
						// label is never blank when a code exists.
						if (itembarcode.isEmpty()) {
							showbarcode = itemcode;
						}
					}
					TextView mTextValBarcode = (TextView) mTableRowItem
							.findViewById(R.id.textValBarcode);
					TextView mTextValCode = (TextView) mTableRowItem
							.findViewById(R.id.textValCode);
					// The raw barcode and code are kept in their own views apart from the display
					// label, so both stay available on the row.
					mTextValBarcode.setText(itembarcode);
					mTextValCode.setText(itemcode);

					TextView mTextItemBarcode = (TextView) mTableRowItem
							.findViewById(R.id.textItemBarcode);
					mTextItemBarcode.setText(showbarcode);
					mTextItemBarcode.setTag(Integer.toString(mTableLayoutItem
							.getChildCount() + 1));

					TextView mTextItemName = (TextView) mTableRowItem
							.findViewById(R.id.textItemName);
					mTextItemName.setText(mCur.getString(mCur
							.getColumnIndex("s_qs_item_name")));
					mTextItemName.setTag(Integer.toString(mTableLayoutItem
							.getChildCount() + 1));
					
					TextView mTextItemUnit = (TextView) mTableRowItem
							.findViewById(R.id.textUnitname);
					mTextItemUnit.setText(mCur.getString(mCur
							.getColumnIndex("s_unitm_name")));
					mTextItemUnit.setTag(Integer.toString(mTableLayoutItem
							.getChildCount() + 1));
					

					TextView mTextItemQtyAndPrice = (TextView) mTableRowItem
							.findViewById(R.id.textItemQtyAndPrice);
					mTextItemQtyAndPrice.setTag(Integer
							.toString(mTableLayoutItem.getChildCount() + 1));

					TextView mTextItemAmt = (TextView) mTableRowItem
							.findViewById(R.id.textItemAmt);
					mTextItemAmt.setTag(Integer.toString(mTableLayoutItem
							.getChildCount() + 1));

					TextView mTextCurrency = (TextView) mTableRowItem
							.findViewById(R.id.textCurrency);
					mTextCurrency.setText(_Global.getXSactBookCurrencyCode());

					double itemQty = mCur.getDouble(mCur
							.getColumnIndex("s_qs_item_qty"));
					double itemPrice = mCur.getDouble(mCur
							.getColumnIndex("s_qs_item_price"));
					// Quantity and unit price are shown together; for qty 3 and price 2.5 the line
					// total below is 7.5.
					mTextItemQtyAndPrice.setText(CsgProviderHelper
							.Format(2, itemQty)
							+ " @"
							+ CsgProviderHelper.Format(2, itemPrice));

					double itemAmt = itemQty * itemPrice;
					mTextItemAmt.setText(CsgProviderHelper.Format(1, itemAmt));

					ImageView mimageItemsDetails = (ImageView) mTableRowItem
							.findViewById(R.id.imageItemsDetails);
					mimageItemsDetails.setTag(Integer
							.toString(mTableLayoutItem.getChildCount() + 1));

					ImageView mimageDeleteItem = (ImageView) mTableRowItem
							.findViewById(R.id.imageDeleteItem);
					mimageDeleteItem.setTag(Integer.toString(mTableLayoutItem
							.getChildCount() + 1));

					if(_Global.boolPageViewOnly){
						mTextItemBarcode.setTextColor(Color.BLACK);
						mTextItemName.setTextColor(Color.BLACK);
						mTextItemQtyAndPrice.setTextColor(Color.BLACK);
						mimageDeleteItem.setVisibility(View.GONE);
					}

					// The number is set before the row is attached, so the tags computed above
					// still match the row's position once it is added.
					AddItemNumber(mTableRowItem);
					mTableLayoutItem.addView(mTableRowItem);
					// Each row adds to the running sums, so after the loop dSumQty and
					// dTotalPaidAmt cover every cursor row.
					dSumQty = dSumQty + itemQty;
					dTotalPaidAmt = dTotalPaidAmt + itemAmt;

					// Advances the cursor for the next pass; the loop is bounded by the count, not
					// by moveToNext's result.
					mCur.moveToNext();
				} // for
			} // DCount
			else{
				// Show Hint
				((RelativeLayout) findViewById(R.id.rlitemHint))
						.setVisibility(View.VISIBLE);
			}

			// TotalPaidAmt
			TextView mTextTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
			// The gross total is shown before the discount is subtracted, so this view never
			// includes the discount.
			mTextTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
			dTotalNet = dTotalPaidAmt;
			// Discount is a fixed amount; with a 200 gross and 10 discount, VAT is worked out on
			// 190.
			dTotalPaidAmt = dTotalPaidAmt -dDiscountNumber;

			// TotalEarnedAmt
			if ( boolInclude ){
				// Backs the VAT out of a price that contains it: 107 at 7% gives 7.49 / 1.07 = 7,
				// leaving 100 earned.
				dVATAmt = (dTotalPaidAmt * dVATRate / 100) / ((dVATRate + 100) / 100);//VAT รวมในราคา
				dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
				dTempAmt = dTotalEarnedAmt;
			}else {
				// Adds VAT on top: 100 at 7% gives 7, the paid total becomes 107 and the earned
				// amount stays 100.
				dVATAmt = dTotalPaidAmt * dVATRate / 100; //VAT แยก
				dTotalEarnedAmt = dTotalPaidAmt ;
				dTempAmt = dTotalPaidAmt;
				dTotalPaidAmt += dVATAmt;
			}

			// Subtracts the deposit from the total after VAT; a deposit at or above that total
			// shows as zero rather than a negative net.
			dTotalDiffDeposit = dTotalPaidAmt - dDeposit;
			if (dTotalDiffDeposit <= 0) {
				dTotalDiffDeposit = 0;
			}
			// Change is worked from dTempAmt, the amount before VAT in both modes, not from the
			// VAT-inclusive total.
			dChangeAmt = dReceivedAmt - dTempAmt;

			TextView mtextSumQty = (TextView) findViewById(R.id.textSumQty);
			TextView mTextVATAmt = (TextView) findViewById(R.id.textVATAmt);
			TextView mtextTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
			TextView mTextBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
			TextView mTextNetAmt = (TextView) findViewById(R.id.textNetAmt);
			// In this path the net and big total both show the deposit difference.
			mTextNetAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));
			
			mtextSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
			mTextVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
			mtextTotalEarnedAmt.setText(CsgProviderHelper.Format(1,
					dTotalEarnedAmt));
			mTextBigTotalAmt.setText(CsgProviderHelper.Format(1,
					dTotalDiffDeposit));
			
			// Called after dChangeAmt is set so it sees the updated values.
			showBigChange();
			EditText medtNumber = (EditText) findViewById(R.id.edtNumber);
			// Writes the discount field's own text back into it.
			medtNumber.setText(medtNumber.getText().toString());

		} else {// โหมดดู ดูใบเสนอราคา
			dbQSTemp mydbQSTemp = new dbQSTemp(this);
			// View path: items come from a separate view query, and the head row supplies
			// everything else.
			Cursor mCur = mydbQSTemp.getPOSItemsView();
			
			EditMoneyIsDisable();
			int DCount = 0;
			String im_number = mCur
					.getString(mCur
							.getColumnIndex("s_qs_item_head_internal_number"));
			String date = mCur.getString(mCur.getColumnIndex("s_docdate"));
			// The stored document date is reformatted before display.
			date = _Global.toInputDateFormat(date, null, null);
			TextView textXSactDate = (TextView) findViewById(R.id.textXSactDate);
			textXSactDate.setText(date);
			TextView textVATRate = (TextView) findViewById(R.id.textVATRate);

			// Head row of the stored quotation; all field filling and the item loop below run only
			// when it holds at least one row.
			Cursor Curhead = mydbQSTemp.getPOSHead();
			int Cound1 = 0;
			if (Curhead != null) {
				Cound1 = Curhead.getCount();
				Curhead.moveToFirst();
			}
			if (Cound1 > 0) {
				String mXSActBook = "";
				String ref_type = "";
				mXSActBook = Curhead.getString(Curhead.getColumnIndex("s_book"));
				// Every "@" is removed from the book value before it is shown.
				mXSActBook = mXSActBook.replace("@", "");
				ref_type = Curhead.getString(Curhead.getColumnIndex("s_ref_type"));
				EditMoneyIsDisable();
				TextView textRefType = (TextView) findViewById(R.id.textRefType);
				textRefType.setText(ref_type);
				TextView textXSactBook = (TextView) findViewById(R.id.textXSactBook);
				textXSactBook.setText(mXSActBook);
				TextView textXSactRunning = (TextView) findViewById(R.id.textXSactRunning);
				// Shows the part after the first "/"; "X/12" shows "12", and a number with no "/"
				// is shown whole because indexOf returns -1.
				textXSactRunning.setText(im_number.substring(im_number.indexOf("/")+1));
				
				String qs_order_code = Curhead
						.getString(Curhead
								.getColumnIndex("s_qs_head_gperson_code"));
				String qs_order_name = Curhead
						.getString(Curhead
								.getColumnIndex("s_qs_head_gperson_name"));
				String qs_order_taxid = Curhead
						.getString(Curhead
								.getColumnIndex("s_qs_head_gperson_taxid"));
				String qs_order_tid = Curhead.getString(Curhead
						.getColumnIndex("qs_head_tid"));
				String qs_order_branch = Curhead
						.getString(Curhead
								.getColumnIndex("s_qs_head_gperson_branch"));
				String qs_order_branch_name = Curhead
						.getString(Curhead
								.getColumnIndex("s_qs_head_gperson_branch_name"));
				
				String qs_order_va_include = Curhead
						.getString(Curhead
								.getColumnIndex("s_qs_head_vat_included"));
				
				String delivery = Curhead.getString(Curhead
						.getColumnIndex("s_qs_head_delivery"));

				TextView mtextMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
				TextView mtextCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
				TextView mtextCusName = (TextView) findViewById(R.id.textCusName);
				TextView mtextCusBranch = (TextView) findViewById(R.id.textCusBranch);
				TextView mtextCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
				EditText edTextCusTid = (EditText) findViewById(R.id.textCusTid);
				CheckBox mChBoxInclude = (CheckBox) findViewById(R.id.CheckInclude);
				
				TextView mTxtNameVat = (TextView) findViewById(R.id.txtNameVat);  
			    // The stored rate replaces the default 7 before either VAT formula runs.
			    dVATRate = Curhead.getDouble(Curhead.getColumnIndex("s_qs_head_vat_rate"));
			    String gettype_vat = Curhead
						.getString(Curhead
										.getColumnIndex("s_qs_head_vat_type"));
			    RadioGroup mRgVat = (RadioGroup) findViewById(R.id.rdGroupVat);
			    
			    // For VAT type "4" the rate is forced to 0 and the VAT choice and VAT rows are
			    // hidden, so both formulas below give zero VAT.
			    if ( gettype_vat.equalsIgnoreCase("4")) {
			    	RadioButton mrdVatOut = (RadioButton) findViewById(R.id.rdVatOut);
			    	mrdVatOut.setChecked(true);
			    	mRgVat.setVisibility(View.GONE);
			    	dVATRate = 0;
			    	TableRow mTRwVat = (TableRow) findViewById(R.id.rwVatTable);
			    	TableRow mTRwVatRate = (TableRow) findViewById(R.id.rwVatRate);
			    	mTRwVat.setVisibility(View.GONE);
			    	mTRwVatRate.setVisibility(View.GONE);
			    }else {
			    	mRgVat.setVisibility(View.VISIBLE);
			    	// The VAT choice is shown but disabled so a stored quotation cannot be
			    	// switched.
			    	mRgVat.setEnabled(false);
			    
			    	
					// VatRate
			    	String stringVatRate = String.format("VAT %.0f", dVATRate);
			    	textVATRate.setText(stringVatRate + "%");
			    	RadioButton mrdVatIn = (RadioButton) findViewById(R.id.rdVatIN);
			    	RadioButton mrdVatOut = (RadioButton) findViewById(R.id.rdVatOut);
			    		// Only "N" means VAT is added on top; any other value, including an
			    		// unexpected one, is treated as included. The checkbox is checked for the
			    		// not-included case.
			    		if ( qs_order_va_include.equalsIgnoreCase("N")) {
			    			boolInclude = false;
			    			mChBoxInclude.setChecked(true);
			    			mrdVatOut.setChecked(true);
			    		}else {
			    			boolInclude = true;
			    			mChBoxInclude.setChecked(false);
			    			mrdVatIn.setChecked(true);
			    		}	
			    }
				
				
				
				TextView textBigChangeAmt = (TextView) findViewById(R.id.textBigChangeAmt);
			    EditText mEditDelivery = (EditText) findViewById(R.id.editDelivery);
			    mEditDelivery .setText(delivery);
			    // Delivery text is shown read-only.
			    mEditDelivery.setEnabled(false);
			    
			   
			    String name_supplier = Curhead.getString(Curhead.getColumnIndex("s_qs_head_supplier_name"));
			    String  name_supplier2 =  Curhead.getString(Curhead.getColumnIndex("s_qs_head_supplier_name2"));
			    String  taxid_supplier =Curhead.getString(Curhead.getColumnIndex("s_qs_head_tax_id"));
			    
			    
		    // Supplier views are filled only when a supplier name is stored; otherwise they keep
		    // whatever they held.
		    if (!(name_supplier == null)) {
			       TextView editsupplier_name =  (TextView) findViewById(R.id.txtSupplierName);
		           TextView editsupplier_name2 = (TextView) findViewById(R.id.txtSupplierName2);
		           TextView editsupplier_taxid =  (TextView) findViewById(R.id.txtSupplierTaxID);
			    	editsupplier_name.setText(name_supplier);
					editsupplier_name2.setText(name_supplier2);
					editsupplier_taxid.setText(taxid_supplier);
			    }
			   
				
				
			double changeAmt = Curhead.getDouble(Curhead
										.getColumnIndex("s_qs_head_change_amt"));
			// A negative stored change is shown as 0.
			if ( changeAmt < 0) {
				textBigChangeAmt.setText(CsgProviderHelper.Format(1, 0.0));
			}else {
				textBigChangeAmt.setText(CsgProviderHelper.Format(1, changeAmt));
			}
			

				mtextMemBarcode.setText(qs_order_code);
				mtextCusTaxID.setText(qs_order_taxid);
				mtextCusName.setText(qs_order_name);
				mtextCusBranch.setText(qs_order_branch);
				mtextCusBranchName.setText(qs_order_branch_name);
				// The tid field cannot take focus and loses its hint so it reads as a fixed value.
				edTextCusTid.setFocusable(false);
				edTextCusTid.setHint("");
				edTextCusTid.setText(qs_order_tid);
				final TextView mtxtCusTaxid = (TextView) findViewById(R.id.txtCusTaxid);
				mtxtCusTaxid.setText(qs_order_taxid);

				// Receives the head cursor still on its first row.
				setViewReviseLog(Curhead);
				
				String main_pic = Curhead.getString(Curhead.getColumnIndex("s_main_image"));
				String customer_pic = Curhead.getString(Curhead.getColumnIndex("s_qs_head_customer_image"));
				String transfer_pic = Curhead.getString(Curhead.getColumnIndex("s_qs_head_transfer_image"));
				// Image slot 0 takes the main image and slot 1 the customer image.
				setImgBill(main_pic, 0);
				setImgBill(customer_pic, 1);

				String sOrgCode = Curhead.getString(Curhead.getColumnIndex("s_dest_orgcode"));
				String sCuacc = Curhead.getString(Curhead.getColumnIndex("s_dest_cuacc"));
				String sContractID = Curhead.getString(Curhead.getColumnIndex("s_dest_contact_id"));

				// A null org code is treated as empty so the isEmpty test below cannot fail on
				// null.
				sOrgCode = sOrgCode == null ? "" : sOrgCode;

                RelativeLayout rlFwOrg = (RelativeLayout) findViewById(R.id.rlFwOrg);
                // The forwarding block appears only when an org code is stored; then the
                // send-invoice image is hidden and the org, contact and account fields are filled.
                if (sOrgCode.isEmpty()) {
                    rlFwOrg.setVisibility(View.GONE);
                }
                else {
                    ((ImageView) findViewById(R.id.imgSendInv)).setVisibility(View.GONE);
                    rlFwOrg.setVisibility(View.VISIBLE);

                    final EditText mtxtCusOrgcode = (EditText) findViewById(R.id.txtCusOrgcode);
                    final EditText medtCusCuacc = (EditText) findViewById(R.id.edtCusCuacc);
                    final TextView mtxtCusContactID = (TextView) findViewById(R.id.txtCusContactID);
                    mtxtCusOrgcode.setText(sOrgCode);
                    mtxtCusContactID.setText(sContractID);
                    medtCusCuacc.setText(sCuacc);
                }

				// Item rows are read only here, after the head row is known to exist.
				if (mCur != null) {
					DCount = mCur.getCount();
					mCur.moveToFirst();
				}
				if (DCount > 0) {
					iMemRowCount = DCount;
					LayoutInflater inflator = this.getLayoutInflater();
					TableLayout mTableLayoutItem = (TableLayout) findViewById(R.id.tlInvItems);
					dSumQty = 0;
					dTotalPaidAmt = 0;
					dTotalDiffDeposit = 0;
					((RelativeLayout) findViewById(R.id.rlitemHint))
							.setVisibility(View.GONE);
					// Same row building as the create path; tags again hold each row's 1-based
					// position before it is added.
					for (int i = 0; i < DCount; i++) {
						TableRow mTableRowItem = (TableRow) inflator.inflate(
								R.layout.tablerow_inv_items, mTableLayoutItem,
								false);
						mTableRowItem.setTag(Integer
								.toString(mTableLayoutItem.getChildCount() + 1));
						String itembarcode = "";
						String itemcode = "";
						String showbarcode = "";
						
						{

							itembarcode = mCur
									.getString(mCur
											.getColumnIndex("s_qs_item_barcode"));
							itemcode = mCur.getString(mCur
									.getColumnIndex("s_qs_item_code"));

							// show the item code when the item has no barcode
							showbarcode = itembarcode;
							if (itembarcode.isEmpty()) {
								showbarcode = itemcode;
							}
						}
						TextView mTextValBarcode = (TextView) mTableRowItem
								.findViewById(R.id.textValBarcode);
						TextView mTextValCode = (TextView) mTableRowItem
								.findViewById(R.id.textValCode);
						mTextValBarcode.setText(itembarcode);
						mTextValCode.setText(itemcode);

						TextView mTextItemBarcode = (TextView) mTableRowItem
								.findViewById(R.id.textItemBarcode);
						mTextItemBarcode.setText(showbarcode);
						mTextItemBarcode.setTag(Integer.toString(mTableLayoutItem
								.getChildCount() + 1));

						TextView mTextItemName = (TextView) mTableRowItem
								.findViewById(R.id.textItemName);
						mTextItemName.setText(mCur.getString(mCur
								.getColumnIndex("s_qs_item_name")));
						mTextItemName.setTag(Integer.toString(mTableLayoutItem
								.getChildCount() + 1));
						
						TextView mTextItemUnit = (TextView) mTableRowItem
								.findViewById(R.id.textUnitname);
						mTextItemUnit.setText(mCur.getString(mCur
								.getColumnIndex("s_unitm_name")));
						mTextItemUnit.setTag(Integer.toString(mTableLayoutItem
								.getChildCount() + 1));

						TextView mTextItemQtyAndPrice = (TextView) mTableRowItem
								.findViewById(R.id.textItemQtyAndPrice);
						mTextItemQtyAndPrice.setTag(Integer
								.toString(mTableLayoutItem.getChildCount() + 1));

						TextView mTextItemAmt = (TextView) mTableRowItem
								.findViewById(R.id.textItemAmt);
						mTextItemAmt.setTag(Integer.toString(mTableLayoutItem
								.getChildCount() + 1));

						TextView mTextCurrency = (TextView) mTableRowItem
								.findViewById(R.id.textCurrency);
						mTextCurrency.setText(_Global.getXSactBookCurrencyCode());

						double itemQty = mCur.getDouble(mCur
								.getColumnIndex("s_qs_item_qty"));
						double itemPrice = mCur.getDouble(mCur
								.getColumnIndex("s_qs_item_price"));
						
						
						mTextItemQtyAndPrice.setText(CsgProviderHelper
								.Format(2, itemQty)
								+ " @"
								+ CsgProviderHelper.Format(2, itemPrice));

						double itemAmt = itemQty * itemPrice;

						mTextItemAmt.setText(CsgProviderHelper.Format(1, itemAmt));

						ImageView mimageItemsDetails = (ImageView) mTableRowItem
								.findViewById(R.id.imageItemsDetails);
						mimageItemsDetails.setTag(Integer
								.toString(mTableLayoutItem.getChildCount() + 1));

						ImageView mimageDeleteItem = (ImageView) mTableRowItem
								.findViewById(R.id.imageDeleteItem);
						
						mimageDeleteItem.setTag(Integer.toString(mTableLayoutItem
								.getChildCount() + 1));
						
						// Always true in this branch, so the delete image is hidden on every row
						// of a stored quotation.
						if(_Global.boolPageViewOnly){
							mtextMemBarcode.setTextColor(Color.BLACK);
							mTextItemName.setTextColor(Color.BLACK);
							mTextItemQtyAndPrice.setTextColor(Color.BLACK);
							mimageDeleteItem.setVisibility(View.GONE);
						}
						
						AddItemNumber(mTableRowItem);
						mTableLayoutItem.addView(mTableRowItem);
						dSumQty = dSumQty + itemQty;
						dTotalPaidAmt = dTotalPaidAmt + itemAmt;
						mCur.moveToNext();

					} // for

					
					TextView mTextTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
				    
					// The stored discount amount replaces whatever the field held; the percent is
					// read into dDiscountPercent, but only the amount is subtracted below.
					dDiscountNumber = Curhead.getDouble(Curhead
							.getColumnIndex("s_qs_head_discount_number"));
					dDiscountPercent = Curhead.getDouble(Curhead
							.getColumnIndex("s_qs_head_discount_percent"));

					EditText mEditDiscountBaht = (EditText) findViewById(R.id.edtNumber);
					EditText mEditDiscountPercent = (EditText) findViewById(R.id.edtPercent);
					mTextTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
					// Keeps the gross total before the stored discount is applied.
					dTotalNet = dTotalPaidAmt;
					mEditDiscountBaht.setText(CsgProviderHelper.Format(1,dDiscountNumber));
					
					// Worked as in the create path: gross 200 with discount 10 leaves 190 for the
					// VAT step.
					dTotalPaidAmt = dTotalPaidAmt - dDiscountNumber;
					
					if (dTotalDiffDeposit <= 0) {
						dTotalDiffDeposit = 0;
					}
					// TotalEarnedAmt
					if ( boolInclude ){					
						dVATAmt = (dTotalPaidAmt * dVATRate / 100) / ((dVATRate + 100) / 100);//VAT รวมในราคา
						dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
						dTempAmt = dTotalEarnedAmt;
					}else {
						dVATAmt = dTotalPaidAmt * dVATRate / 100; //VAT แยก
						dTotalEarnedAmt = dTotalPaidAmt ;
						dTempAmt = dTotalPaidAmt;
						dTotalPaidAmt += dVATAmt;
					}

					// Computed after the VAT step, so here it follows dTotalPaidAmt - dDeposit
					// with no clamp applied to the result.
					dTotalDiffDeposit = dTotalPaidAmt - dDeposit;
					dChangeAmt = dReceivedAmt - dTempAmt;

					TextView mtextSumQty = (TextView) findViewById(R.id.textSumQty);
					TextView mTextVATAmt = (TextView) findViewById(R.id.textVATAmt);
					TextView mtextTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
					TextView mTextBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
					TextView mTextNetAmt = (TextView) findViewById(R.id.textNetAmt);
					
					// Unlike the create path, the net view shows the total after discount and VAT
					// rather than the deposit difference.
					mTextNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
					mtextSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
					mTextVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
					mtextTotalEarnedAmt.setText(CsgProviderHelper.Format(1,dTotalEarnedAmt));
					mTextBigTotalAmt.setText(CsgProviderHelper.Format(1,dTotalDiffDeposit));
					
					// Called with false once a stored quotation's rows have been listed.
					showButtonOK(false);
				} // DCount
				else{
					// Show Hint
					((RelativeLayout) findViewById(R.id.rlitemHint)).setVisibility(View.VISIBLE);
				}// dcount
			}
		}
	}// ReloadAllItems
}
