/*
 * Builds the sale-order screen from rows read through dbSOTemp, in one of two modes chosen by
 * _Global.boolPageViewOnly. In view mode the saved head row fills the document, customer, VAT,
 * image, delivery, receiver and warehouse fields and disables editing, then the saved item rows
 * are listed. In sale mode only the current item rows are listed. Both paths inflate one table row
 * per item and add each item's quantity, amount and promotion discount into the activity's double
 * fields. They then derive the VAT, net and balance-after-deposit totals from those sums and write
 * them to the summary views; dDeposit and dReceivedAmt are only read here, so they keep whatever
 * value they held before the reload.
 */
package com.solverex.crystalpos;

import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import java.util.ArrayList;

/**
 * Activity whose double fields are the shared running totals that ReloadAllItems resets,
 * accumulates and displays on every reload.
 */
public class SaleOrderActivity extends AppCompatActivity {
	/**
	 * Bill images held as raw bytes; the reload tests entry 2, the index it passes together with
	 * the transfer image, to decide whether the deposit photo view is shown.
	 */
	ArrayList<byte[]> img = new ArrayList<>();
	/**
	 * Date text used as the delivery date when the saved head row has no delivery date.
	 */
	String strToday;

	/**
	 * dVATRate is a percentage (divided by 100 in the VAT formulas); it starts at 7, is replaced
	 * by the head row's rate in view mode, and is set to 0 for VAT type "4".
	 */
	double dSumQty= 0, dTotalPaidAmt= 0, dTotalEarnedAmt= 0, dVATRate= 7, dVATAmt= 0;
	/**
	 * dTotalNet keeps the item total after promotion discounts but before the extra discount and
	 * VAT; dTotalProDiscount is the sum of the per-item promotion discounts.
	 */
	double dTotalDiffDeposit= 0, dDiscountNumber= 0, dDiscountPercent= 0, dTotalNet = 0, dTotalProDiscount = 0;
	/**
	 * dTempAmt holds the pre-VAT amount that the change is measured against: dChangeAmt =
	 * dReceivedAmt − dTempAmt.
	 */
	double dReceivedAmt = 0, dChangeAmt = 0, dTempAmt = 0, dDeposit = 0;
	/**
	 * Set to the number of item rows when there are any; an empty item list leaves it unchanged.
	 */
	int iMemRowCount = 0;
	/**
	 * True means prices already contain VAT, so VAT is extracted from the total; false means VAT
	 * is added on top of it.
	 */
	boolean boolInclude = true ;



	// Reloads the sale order's header fields, delivery and received details,
	// warehouse and item rows, then recalculates the totals.
	private void ReloadAllItems(){

		//View Mode
		if (_Global.boolPageViewOnly) {

			//SALE ORDER
			int icountSOHead = 0;
			// The item cursor is opened first, but it is only walked after all the head fields
			// have been filled.
			dbSOTemp soTemp = new dbSOTemp(SaleOrderActivity.this);
			Cursor          cSOItemsTemp = soTemp.getPOSItemsView();

			EditMoneyIsDisable();

			final TextView txt_haeder_vat = (TextView) findViewById(R.id.textVATRate);
			Cursor cSOHeadTemp = soTemp.getPOSHead();
			// A null head cursor leaves the count at 0, so the whole view-mode fill, items
			// included, is skipped.
			if (cSOHeadTemp != null) {
				icountSOHead = cSOHeadTemp.getCount();
				cSOHeadTemp.moveToFirst();
			}
			// Only the first head row is used; every field below reads from it.
			if (icountSOHead > 0){
				String strSOHeadINumber = cSOHeadTemp.getString(cSOHeadTemp.getColumnIndex("s_so_head_inumber"));
				String strSOHeadDate = cSOHeadTemp.getString(cSOHeadTemp.getColumnIndex("s_docdate"));
				strSOHeadDate = _Global.toInputDateFormat(strSOHeadDate, null, null);
				TextView textXSactDate = findViewById(R.id.textXSactDate);
				textXSactDate.setText(strSOHeadDate);

				String strSOHeadBook = cSOHeadTemp.getString(cSOHeadTemp.getColumnIndex("s_book"));
				// Every "@" is removed from the book code before it is shown.
				strSOHeadBook = strSOHeadBook.replace("@", "");
				String refType = cSOHeadTemp.getString(cSOHeadTemp.getColumnIndex("s_ref_type"));

				EditMoneyIsDisable();

				TextView textRefType = findViewById(R.id.textRefType);
				textRefType.setText(refType);

				TextView textXSactBook = findViewById(R.id.textXSactBook);
				textXSactBook.setText(strSOHeadBook);

				TextView textXSactRunning = findViewById(R.id.textXSactRunning);
				// Shows only the part after the first "/": "SO/00012" gives "00012", and a number
				// without a slash gives the whole string because indexOf returns −1 and −1 + 1 =
				// 0.
				textXSactRunning.setText(strSOHeadINumber.substring(strSOHeadINumber.indexOf("/") + 1));

				RelativeLayout rlMember = (RelativeLayout) findViewById(R.id.rlMember);
				TextView txtMemberDetail = (TextView) findViewById(R.id.txtMemberDetail);
				String MemBarcode = cSOHeadTemp.getString(cSOHeadTemp.getColumnIndex("s_member_contact_id"));
				String MemName = cSOHeadTemp.getString(cSOHeadTemp.getColumnIndex("s_member_name"));

				// A null member id is treated as empty, which hides the member panel instead of
				// showing "null".
				if (MemBarcode == null) {
					MemBarcode = "";
				}
				if (!MemBarcode.isEmpty()) {
					txtMemberDetail.setText(MemBarcode + " " + MemName);
					rlMember.setVisibility(View.VISIBLE);
				} else {
					rlMember.setVisibility(View.GONE);
				}

				String Barcode = cSOHeadTemp.getString(cSOHeadTemp.getColumnIndex("s_so_head_gperson_code"));
				String Name = cSOHeadTemp.getString(cSOHeadTemp.getColumnIndex("s_so_head_gperson_name"));
				String TaxID = cSOHeadTemp.getString(cSOHeadTemp.getColumnIndex("s_so_head_gperson_taxid"));
				String tid = cSOHeadTemp.getString(cSOHeadTemp.getColumnIndex("so_head_tid"));

				String Branch = cSOHeadTemp.getString(cSOHeadTemp.getColumnIndex("s_so_head_gperson_branch"));
				String BranchName = cSOHeadTemp.getString(cSOHeadTemp.getColumnIndex("s_so_head_gperson_branch_name"));
				String VatIncluded = cSOHeadTemp.getString(cSOHeadTemp.getColumnIndex("s_so_head_vat_included"));
				String Delivery = cSOHeadTemp.getString(cSOHeadTemp.getColumnIndex("s_so_head_delivery"));

				TextView textMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
				TextView textCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
				TextView textCusName = (TextView) findViewById(R.id.textCusName);
				TextView textCusBranch = (TextView) findViewById(R.id.textCusBranch);
				TextView textCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
				EditText textCusTid = (EditText) findViewById(R.id.textCusTid);
				CheckBox checkInclude = (CheckBox) findViewById(R.id.CheckInclude);
				TextView txtNameVat = (TextView) findViewById(R.id.txtNameVat);
				TextView textBigChangeAmt = (TextView) findViewById(R.id.textBigChangeAmt);
				EditText editMoney = (EditText) findViewById(R.id.editMoney);
				EditText editDelivery = (EditText) findViewById(R.id.editDelivery);
				// The saved delivery value is shown read-only; the same view is looked up again
				// below as editDeliveryDisable and disabled a second time.
				editDelivery.setText(Delivery);
				editDelivery.setEnabled(false);

				EditText editInv = (EditText) findViewById(R.id.editInv);
				EditText editDeliveryDisable = (EditText) findViewById(R.id.editDelivery);
				ImageView imgInv = (ImageView) findViewById(R.id.imgInv);

				textBigChangeAmt.setEnabled(false);
				editDeliveryDisable.setEnabled(false);
				editInv.setEnabled(false);
				imgInv.setEnabled(false);

				textBigChangeAmt.setTextColor(Color.BLACK);
				editInv.setTextColor(Color.BLACK);
				editMoney.setTextColor(Color.BLACK);

				String Inv_ref = cSOHeadTemp.getString(cSOHeadTemp.getColumnIndex("s_so_head_inv_ref"));
				editInv.setText(Inv_ref);

				double dBigChangeAmt = cSOHeadTemp.getDouble(cSOHeadTemp.getColumnIndex("s_so_head_change_amt"));
				// A negative stored change is shown as zero, so a short payment never appears as a
				// minus amount.
				if (dBigChangeAmt < 0) {
					textBigChangeAmt.setText(CsgProviderHelper.Format(1, 0));
				} else {
					textBigChangeAmt.setText(CsgProviderHelper.Format(1, dBigChangeAmt));
				}

				VatIncluded = cSOHeadTemp.getString(cSOHeadTemp.getColumnIndex("s_so_head_vat_included"));
				// The saved VAT rate replaces the field's default of 7, so the VAT totals below
				// use the rate the order was saved with.
				dVATRate = cSOHeadTemp.getDouble(cSOHeadTemp.getColumnIndex("s_so_head_vat_rate"));

				String VatType = cSOHeadTemp.getString(cSOHeadTemp.getColumnIndex("s_so_head_vat_type"));
				final RadioGroup rdGroupVat = (RadioGroup) findViewById(R.id.rdGroupVat);

				// VAT type "4" forces the rate to 0 and hides the VAT choice and rows; boolInclude
				// is left as it was, but with a rate of 0 both formulas give 0 VAT (inclusive: 0 ×
				// x / 100 / 1 = 0).
				if (VatType.equalsIgnoreCase("4")) {
					RadioButton rdVatOut = (RadioButton) findViewById(R.id.rdVatOut);
					rdVatOut.setChecked(true);
					rdGroupVat.setVisibility(View.GONE);
					dVATRate = 0;

					final TableRow rwVatTable = (TableRow) findViewById(R.id.rwVatTable);
					final TableRow rwVatRate = (TableRow) findViewById(R.id.rwVatRate);
					rwVatTable.setVisibility(View.GONE);
					rwVatRate.setVisibility(View.GONE);
				} else {
					rdGroupVat.setVisibility(View.VISIBLE);
					rdGroupVat.setEnabled(false);
					// The rate is printed with no decimals, e.g. 7 gives "VAT 7%"; the radio group
					// is shown but disabled.
					txt_haeder_vat.setText(String.format("VAT %.0f", dVATRate)+ "%");
					RadioButton rdVatIn = (RadioButton) findViewById(R.id.rdVatIN);
					RadioButton rdVatOut = (RadioButton) findViewById(R.id.rdVatOut);
					// "N" (any case) means VAT is excluded, which checks checkInclude and
					// rdVatOut; any other value is treated as VAT included.
					if (VatIncluded.equalsIgnoreCase("N")) {
						boolInclude = false;
						checkInclude.setChecked(true);
						rdVatOut.setChecked(true);
					} else {
						boolInclude = true;
						checkInclude.setChecked(false);
						rdVatIn.setChecked(true);
					}
				}
				textMemBarcode.setText(Barcode);
				textCusTaxID.setText(TaxID);
				textCusName.setText(Name);
				textCusBranch.setText(Branch);
				textCusBranchName.setText(BranchName);
				// The tax id field cannot take focus and its hint is cleared, so only the saved
				// value appears.
				textCusTid.setFocusable(false);
				textCusTid.setHint("");
				textCusTid.setText(tid);

				//แสดงรูป
				String img_product = cSOHeadTemp.getString(cSOHeadTemp.getColumnIndex("s_main_image"));
				String img_customer = cSOHeadTemp.getString(cSOHeadTemp.getColumnIndex("s_so_head_customer_image"));
				String img_transfer = cSOHeadTemp.getString(cSOHeadTemp.getColumnIndex("s_so_head_transfer_image"));
				// The product, customer and transfer images are handed over with indexes 0, 1 and
				// 2, the positions the img list is read at.
				setImgBill(img_product, 0);
				setImgBill(img_customer, 1);
				setImgBill(img_transfer, 2);

				// The deposit photo view is only made visible here; it is never hidden when entry
				// 2 is null.
				if (img.get(2) != null) {
					ImageView imgPhotoDeposit = (ImageView) findViewById(R.id.imgPhotoDeposit);
					imgPhotoDeposit.setVisibility(View.VISIBLE);
				}

				//ส่งสินค้า(delivery)
				EditText edtDeliveryName = (EditText) findViewById(R.id.edtDeliveryName);
				EditText edtDeliveryPrice = (EditText) findViewById(R.id.edtDeliveryPrice);
				EditText edtDeliveryTrackNo = (EditText) findViewById(R.id.edtDeliveryTrackno);
				TextView txtDeliveryDate = (TextView) findViewById(R.id.txtDeliveryDate);
				CheckBox ckDeliveryVat = (CheckBox) findViewById(R.id.ckDeliveryVat);

				//ที่อยู่จัดส่ง (Received)
				EditText edtReceivedName = (EditText) findViewById(R.id.edtReceivedName);
				EditText edtReceivedEmail = (EditText) findViewById(R.id.edtReceivedEmail);
				EditText edtReceivedTel = (EditText) findViewById(R.id.edtReceivedTel);
				EditText edtReceivedAddress = (EditText) findViewById(R.id.edtReceivedAddress);

				//ข้อมูลการโอนสินค้า (Warehouse branch)
				RadioButton rdTransfered = (RadioButton) findViewById(R.id.rdTransfered);
				RadioButton rdWaitTransfer = (RadioButton) findViewById(R.id.rdWaitTransfer);

				//ส่งสินค้า(delivery)
				String deliveryName = cSOHeadTemp.getString(cSOHeadTemp.getColumnIndex("s_so_head_delivery_name"));
				String deliveryDate = cSOHeadTemp.getString(cSOHeadTemp.getColumnIndex("s_so_head_delivery_date"));
				String deliveryIsVat = cSOHeadTemp.getString(cSOHeadTemp.getColumnIndex("s_so_head_delivery_is_vat"));
				String deliveryTrackingNo = cSOHeadTemp.getString(cSOHeadTemp.getColumnIndex("s_so_head_delivery_tracking_no"));
				double deliveryPrice = cSOHeadTemp.getDouble(cSOHeadTemp.getColumnIndex("s_so_head_delivery_price"));

				// A missing delivery date falls back to strToday; a present one is converted with
				// the same input-date helper as the document date.
				if (deliveryDate == null) {
					deliveryDate = strToday;
				} else {
					deliveryDate = _Global.toInputDateFormat(deliveryDate, null, null);
				}

				edtDeliveryName.setText(deliveryName);
				txtDeliveryDate.setText(deliveryDate);

				// A null flag becomes empty so the comparison cannot throw; only "1" checks the
				// delivery-VAT box, and otherwise the box keeps its current state.
				if (deliveryIsVat == null) {
					deliveryIsVat = "";
				}

				if (deliveryIsVat.equalsIgnoreCase("1")) {
					ckDeliveryVat.setChecked(true);
				}

				edtDeliveryPrice.setText(CsgProviderHelper.Format(2, deliveryPrice));
				edtDeliveryTrackNo.setText(deliveryTrackingNo);

				//ที่อยู่จัดส่ง (Received)
				String edtReceivedename = cSOHeadTemp.getString(cSOHeadTemp.getColumnIndex("s_so_head_received_name"));
				String edtReceivedetel = cSOHeadTemp.getString(cSOHeadTemp.getColumnIndex("s_so_head_received_phone"));
				String edtReceivedeemail = cSOHeadTemp.getString(cSOHeadTemp.getColumnIndex("s_so_head_received_email"));
				String edtReceivedeaddress = cSOHeadTemp.getString(cSOHeadTemp.getColumnIndex("s_so_head_received_adddress"));

				edtReceivedName.setText(edtReceivedename);
				edtReceivedEmail.setText(edtReceivedeemail);
				edtReceivedTel.setText(edtReceivedetel);
				edtReceivedAddress.setText(edtReceivedeaddress);

				//Warehouse branch

				String Blink = cSOHeadTemp.getString(cSOHeadTemp.getColumnIndex("s_so_head_warehouse_branch_code"));
				String warehouseBranchName = cSOHeadTemp.getString(cSOHeadTemp.getColumnIndex("s_so_head_warehouse_branch_name"));
				String warehouseBranchStatus = cSOHeadTemp.getString(cSOHeadTemp.getColumnIndex("s_so_head_warehouse_branch_status"));

				if (warehouseBranchStatus == null) {
					warehouseBranchStatus = "";
				}

				// Only the status "Transfer" (any case) checks rdTransfered; any other value
				// leaves both transfer radio buttons as they were.
				if (warehouseBranchStatus.equalsIgnoreCase("Transfer")) {
					rdTransfered.setChecked(true);
				}
				setSpinnerWHAndAutoComplete(warehouseBranchName);

				//รายการสินค้า
				int cBuyCount = 0;
				// A null item cursor counts as zero items, which leads to the empty-list branch.
				if (cSOItemsTemp != null) {
					cBuyCount = cSOItemsTemp.getCount();
					cSOItemsTemp.moveToFirst();
				}
				if (cBuyCount > 0) {
					iMemRowCount = cBuyCount;
					//(1) Create Table Row
					TableRow trItems;
					//(2) Each Column (Text View) in Table Row
					TextView textItemBarcode;
					TextView textValBarCode;
					TextView textItemName;
					TextView textItemUnitName;
					TextView textValCode;
					TextView textItemQtyAndPrice;
					ImageView imageItemsDetails;
					ImageView imageDeleteItem;
					TextView textItemAmt;
					TextView textCurrency;
					ImageView imgPromotion;
					TextView txtSumDiscount;

					//(3) Layout ใน XML
					LayoutInflater inflater = getLayoutInflater();

					//(4) Table Layout ใน Main Layout
					TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);

					// The running sums are reset before the rows are added up, so repeated reloads
					// do not double-count.
					dSumQty = 0;
					dTotalPaidAmt = 0;
					dTotalDiffDeposit = 0;
					dTotalProDiscount = 0;

					// The item panel is hidden when there are items and shown in the else branch
					// when there are none.
					RelativeLayout rlitem = (RelativeLayout) findViewById(R.id.rlitemSO);
					rlitem.setVisibility(View.GONE);

					// Collects the free-item codes of every row, joined by commas, for the
					// promotion summary.
					String strPromotion = "";
					//(5) วนลูปตาม Row ของ cSOItemsTemp
					for(int i = 0 ; i < cBuyCount ; i++) {
						//(6) เปิดไฟล์ข้อมูล tablerow_inv_items_promotion.xml
						// เพื่อสร้าง ข้อมูล ในตำแหน่งดังนี้
						trItems = (TableRow)inflater.inflate(R.layout.tablerow_inv_items_promotion, tlInvItems, false);
						// The tag is the 1-based position the row will take once it is added: a
						// table with 2 child rows tags the new row "3". Every clickable view in
						// the row gets the same tag.
						trItems.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

						String itemBarcode = cSOItemsTemp.getString(cSOItemsTemp.getColumnIndex("s_so_item_barcode"));
						String itemCode = cSOItemsTemp.getString(cSOItemsTemp.getColumnIndex("s_so_item_code"));

						// An empty barcode is replaced by the item code for display; the hidden
						// textValBarcode below still gets the raw barcode.
						if (itemBarcode.isEmpty()) {
							itemBarcode = itemCode;
						}

						textValBarCode = (TextView) trItems.findViewById(R.id.textValBarcode);
						textValCode = (TextView) trItems.findViewById(R.id.textValCode);

						textValBarCode.setText(cSOItemsTemp.getString(cSOItemsTemp.getColumnIndex("s_so_item_barcode")));
						textValCode.setText(cSOItemsTemp.getString(cSOItemsTemp.getColumnIndex("s_so_item_code")));

						//item barcode
						textItemBarcode = (TextView) trItems.findViewById(R.id.textItemBarcode);
						textItemBarcode.setText(itemBarcode);
						textItemBarcode.setTag(Integer.toString(tlInvItems.getChildCount() + 1));
						//item name
						textItemName = (TextView) trItems.findViewById(R.id.textItemName);
						textItemName.setText(cSOItemsTemp.getString(cSOItemsTemp.getColumnIndex("s_so_item_name")));
						textItemName.setTag(Integer.toString(tlInvItems.getChildCount() + 1));
						//item unit name
						textItemUnitName = (TextView) trItems.findViewById(R.id.textUnitname);
						textItemUnitName.setText(cSOItemsTemp.getString(cSOItemsTemp.getColumnIndex("s_unitm_name")));
						textItemUnitName.setTag(Integer.toString(tlInvItems.getChildCount() + 1));
						//item qty and price
						textItemQtyAndPrice = (TextView) trItems.findViewById(R.id.textItemQtyAndPrice);
						textItemQtyAndPrice.setTag(Integer.toString(tlInvItems.getChildCount() + 1));
						//item amt
						textItemAmt = (TextView) trItems.findViewById(R.id.textItemAmt);
						textItemAmt.setTag(Integer.toString(tlInvItems.getChildCount() + 1));
						//currency

						textCurrency = (TextView) trItems.findViewById(R.id.textCurrency);
						textCurrency.setText(_Global.getXSactBookCurrencyCode());

						double dItemQty = cSOItemsTemp.getDouble(cSOItemsTemp.getColumnIndex("s_so_item_qty"));
						double dItemPrice = cSOItemsTemp.getDouble(cSOItemsTemp.getColumnIndex("s_so_item_price"));
						// Shown as quantity, " @", then unit price.
						textItemQtyAndPrice.setText(CsgProviderHelper.Format(2, dItemQty) + " @" + CsgProviderHelper.Format(2, dItemPrice));

						//buttons
						imageItemsDetails = (ImageView) trItems.findViewById(R.id.imageItemsDetails);
						imageItemsDetails.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

						//delete row button
						imageDeleteItem = (ImageView) trItems.findViewById(R.id.imageDeleteItem);
						imageDeleteItem.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

						double dItemsDiscount = cSOItemsTemp.getDouble(cSOItemsTemp.getColumnIndex("s_promotion_item_sum_discount_number"));
						// Per-item promotion discounts are added up so the pre-promotion total can
						// be rebuilt later.
						dTotalProDiscount += dItemsDiscount;

						String promo_item_sale_code = cSOItemsTemp.getString(cSOItemsTemp.getColumnIndex("s_promotion_item_m_prod_sale_code"));
						String promo_item_free_code = cSOItemsTemp.getString(cSOItemsTemp.getColumnIndex("s_promotion_item_m_prod_free_code"));

						// Null promotion codes become empty strings so the emptiness tests below
						// cannot throw.
						if (promo_item_sale_code == null) {
							promo_item_sale_code = "";
						}
						if (promo_item_free_code == null) {
							promo_item_free_code = "";
						}

						// The first code, even an empty one, replaces the string; later ones are
						// appended only when non-empty. Free codes "A:1", "" and "B:2" give
						// "A:1,B:2".
						if (strPromotion.isEmpty()){
							strPromotion = promo_item_free_code;
						}else{
							if (!promo_item_free_code.isEmpty()) {
								strPromotion = strPromotion + "," + promo_item_free_code;
							}
						}

						imgPromotion = (ImageView) trItems.findViewById(R.id.imgPromotion);
						txtSumDiscount = (TextView) trItems.findViewById(R.id.txtSumDiscount);

						// The promotion icon shows when the row has either a sale or a free code;
						// the discount text then also lists the free code.
						if (promo_item_sale_code.isEmpty() && promo_item_free_code.isEmpty()) {
							imgPromotion.setVisibility(View.GONE);
							txtSumDiscount.setText(CsgProviderHelper.Format(2, 0));
						} else {
							imgPromotion.setVisibility(View.VISIBLE);
							txtSumDiscount.setText("Discount : " + CsgProviderHelper.Format(2, dItemsDiscount)+"\n"+ "ของแถม : " + promo_item_free_code);
						}

						// Row amount is quantity × price minus the promotion discount: 2 × 50 − 10
						// = 90.
						textItemAmt.setText(CsgProviderHelper.Format(1, (dItemQty * dItemPrice) - dItemsDiscount));

						//ทำให้ select is disable เท่านั้น
						if (_Global.boolPageViewOnly) {
							textMemBarcode.setTextColor(Color.BLACK);
							textItemName.setTextColor(Color.BLACK);
							textItemQtyAndPrice.setTextColor(Color.BLACK);

							imageDeleteItem.setVisibility(View.GONE);
						}

						// AddItemNumber receives the row before it is added to the table.
						AddItemNumber(trItems); //จำข้อมูลใส่ ตัวเลข
						tlInvItems.addView(trItems);
						//โพสข้อมูลทศนิยม
						dSumQty += dItemQty;
						// Accumulates the same amount that is shown on the row, so the total
						// matches the sum of the row amounts.
						dTotalPaidAmt = dTotalPaidAmt + (dItemQty * dItemPrice) - dItemsDiscount;
						cSOItemsTemp.moveToNext();
					}
					// In view mode the extra discount comes from the saved head row, not from the
					// discount field.
					dDiscountNumber = cSOHeadTemp.getDouble(cSOHeadTemp.getColumnIndex("s_so_head_discount_number"));
					dDiscountPercent = cSOHeadTemp.getDouble(cSOHeadTemp.getColumnIndex("s_so_head_discount_percent"));
					EditText edtNumber = (EditText) findViewById(R.id.edtNumber);
					EditText edtPercent = (EditText) findViewById(R.id.edtPercent);

					TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
					TextView txtTotalNet = (TextView) findViewById(R.id.txtTotalNet);
					txtTotalNet.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
					// Both views show the total after promotion discounts but before the extra
					// discount and VAT.
					textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));		//แสดงยอดก่อน discount

					dTotalNet = dTotalPaidAmt; //แสดงยอดสุทธิ ก่อน vat

					edtNumber.setText(CsgProviderHelper.Format(1,dDiscountNumber));

					//ลดหลังแจกแถม
					dTotalPaidAmt = dTotalPaidAmt - dDiscountNumber;

					if (dTotalDiffDeposit <= 0) {
						dTotalDiffDeposit = 0;
					}

					if (boolInclude) {
						// Inclusive VAT is extracted from the total: at 7% on 107, 7 × 107 / 100 /
						// 1.07 = 7, leaving 100 as the earned amount.
						dVATAmt = dVATRate * dTotalPaidAmt / 100 / ((dVATRate + 100) / 100);
						dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
						dTempAmt = dTotalEarnedAmt;
					} else {
						// Exclusive VAT is added on top: at 7% on 100, VAT is 7, the paid total
						// becomes 107 and the earned amount stays 100.
						dVATAmt = (dTotalPaidAmt * dVATRate/100);
						dTotalEarnedAmt = dTotalPaidAmt;
						dTotalPaidAmt = dTotalPaidAmt + dVATAmt;
						dTempAmt = dTotalEarnedAmt;
					}

					// Balance still to pay is the VAT-inclusive total minus dDeposit: 107 − 50 =
					// 57.
					dTotalDiffDeposit = dTotalPaidAmt - dDeposit;

					dChangeAmt = dReceivedAmt - dTempAmt;
					TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
					TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
					TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
					TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);

					TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);

					// In view mode the net view shows the VAT-inclusive total before the deposit,
					// while textBigTotalAmt shows the balance after it.
					textNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
					textSumQty.setText("QTY : "+CsgProviderHelper.Format(1, dSumQty));
					textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
					textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
					textBigTotalAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));

					TextView txtTotalQty = (TextView) findViewById(R.id.txtTotalQty);
					txtTotalQty.setText(CsgProviderHelper.Format(1, dSumQty));		//แสดงยอด QTY รวม

					showButtonOK(false);

					// The change computed above is replaced by the change stored in the head row.
					dChangeAmt = cSOHeadTemp.getDouble(cSOHeadTemp.getColumnIndex("s_so_head_change_amt"));

					TextView txtProDiscount = (TextView) findViewById(R.id.txtProDiscount);
					TextView txtProFree = (TextView) findViewById(R.id.txtProFree);
					TextView txtBeforPro = (TextView) findViewById(R.id.txtBeforPro);

					LinearLayout llTotalPro = (LinearLayout) findViewById(R.id.llTotalPro);

					// Each ":" in the free-item list is shown as " = ".
					strPromotion = strPromotion.replace(":", " = ");

					// The promotion summary is hidden only when there are no free codes and the
					// promotion discount total is zero or less.
					if (strPromotion.isEmpty() && dTotalProDiscount <= 0){
						llTotalPro.setVisibility(View.GONE);
					}else{
						llTotalPro.setVisibility(View.VISIBLE);
					}

					// Adding the promotion discounts back to dTotalNet gives the total before
					// promotions: net 90 with 10 of discount shows 100.
					txtBeforPro.setText(CsgProviderHelper.Format(1, dTotalNet + dTotalProDiscount)); //ก่อนลดรวม ดส.
					txtProFree.setText(strPromotion);
					txtProDiscount.setText(CsgProviderHelper.Format(1, dTotalProDiscount));
				} else {
					// A saved order with no items shows the empty-item panel and only fills the
					// money field from dReceivedAmt.
					RelativeLayout rlitem = (RelativeLayout) findViewById(R.id.rlitemSO);
					rlitem.setVisibility(View.VISIBLE);

					new CsgProviderHelper();
					editMoney.setText(CsgProviderHelper.Format(1, dReceivedAmt));
				}
			}

		}else{

			//Main Sale
			dbSOTemp mydb = new dbSOTemp(SaleOrderActivity.this);
			// Sale mode lists the current items only; no head fields are loaded, and the extra
			// discount keeps its current field value.
			Cursor cBuy= mydb.getPOSItems();
			int icountPOSbuyTemp = 0;
			String strPromotion = "";

			// A null cursor is treated as an empty list and goes to the branch that zeroes the
			// totals.
			if (cBuy != null) {
				icountPOSbuyTemp = cBuy.getCount();
				cBuy.moveToFirst();
			}

			if (icountPOSbuyTemp > 0) {
				iMemRowCount = icountPOSbuyTemp;
				//(1) Create Table Row
				TableRow trItems;
				//(2) Each Column (Text View) in Table Row
				TextView textItemBarcode;
				TextView textValBarCode;
				TextView textItemName;
				TextView textItemUnitName;
				TextView textValCode;
				TextView txtSumDiscount;
				TextView textItemQtyAndPrice;
				ImageView imageItemsDetails;
				ImageView imageDeleteItem;
				ImageView imgPromotion;
				TextView textItemAmt;
				TextView textCurrency;

				//(3) Layout ใน XML
				LayoutInflater inflater = getLayoutInflater();
				//(4) Table Layout ใน Main Layout
				TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);

				// The running sums are cleared before the rows are added up, so a reload does not
				// double-count.
				dSumQty = 0;
				dTotalPaidAmt = 0;
				dTotalDiffDeposit= 0;
				dTotalProDiscount = 0;

				RelativeLayout rlitem = (RelativeLayout) findViewById(R.id.rlitemSO);
				rlitem.setVisibility(View.GONE);

				//(5) วนลูปตาม Row ของ cBuy
				for(int i = 0 ; i < icountPOSbuyTemp ; i++) {
					//(6) เปิดไฟล์ข้อมูล tablerow_inv_items_promotion.xml
					// เพื่อสร้าง ข้อมูล ในตำแหน่งดังนี้
					trItems = (TableRow)inflater.inflate(R.layout.tablerow_inv_items_promotion, tlInvItems, false);
					// Gives the row its 1-based position in the table, and the same number is set
					// on its clickable views below.
					trItems.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

					String itemBarcode = cBuy.getString(cBuy.getColumnIndex("s_so_item_barcode"));
					String itemCode = cBuy.getString(cBuy.getColumnIndex("s_so_item_code"));

					// An empty barcode is replaced by the item code on screen only; the hidden
					// barcode field keeps the raw value.
					if (itemBarcode.isEmpty()) {
						itemBarcode = itemCode;
					}

					textValBarCode = (TextView) trItems.findViewById(R.id.textValBarcode);
					textValCode = (TextView) trItems.findViewById(R.id.textValCode);
					textValBarCode.setText(cBuy.getString(cBuy.getColumnIndex("s_so_item_barcode")));
					textValCode.setText(cBuy.getString(cBuy.getColumnIndex("s_so_item_code")));

					//item barcode
					textItemBarcode = (TextView) trItems.findViewById(R.id.textItemBarcode);
					textItemBarcode.setText((itemBarcode));
					textItemBarcode.setTag(Integer.toString(tlInvItems.getChildCount() + 1));
					//item name
					textItemName = (TextView) trItems.findViewById(R.id.textItemName);
					textItemName.setText(cBuy.getString(cBuy.getColumnIndex("s_so_item_name")));
					textItemName.setTag(Integer.toString(tlInvItems.getChildCount() + 1));
					//item unit name
					textItemUnitName = (TextView) trItems.findViewById(R.id.textUnitname);
					textItemUnitName.setText(cBuy.getString(cBuy.getColumnIndex("s_unitm_name")));
					textItemUnitName.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

					//item qty and price
					textItemQtyAndPrice = (TextView) trItems.findViewById(R.id.textItemQtyAndPrice);
					textItemQtyAndPrice.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

					//item amt
					textItemAmt = (TextView) trItems.findViewById(R.id.textItemAmt);
					textItemAmt.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

					// Currency
					textCurrency = (TextView) trItems.findViewById(R.id.textCurrency);
					textCurrency.setText(_Global.getXSactBookCurrencyCode());

					double        dItemQty = cBuy.getDouble(cBuy.getColumnIndex("s_so_item_qty"));
					double        dItemPrice = cBuy.getDouble(cBuy.getColumnIndex("s_so_item_price"));
					textItemQtyAndPrice.setText(CsgProviderHelper.Format(2, dItemQty) + " @" + CsgProviderHelper.Format(2, dItemPrice));

					//ส่วนลดของ Promotion
					double        dPromoItemDiscount = cBuy.getDouble(cBuy.getColumnIndex("s_promotion_item_sum_discount_number"));
					//ยอดส่วนลดสะสม
					dTotalProDiscount = dTotalProDiscount + dPromoItemDiscount; //เพิ่อยอดสุทธิ
					//สินค้าที่ซื้อ
					String promo_item_sale_code = cBuy.getString(cBuy.getColumnIndex("s_promotion_item_m_prod_sale_code"));
					//สินค้าที่แจก
					String promo_item_free_code = cBuy.getString(cBuy.getColumnIndex("s_promotion_item_m_prod_free_code"));
					//รายการของแถม
					if (promo_item_sale_code == null) {
						promo_item_sale_code = "";
					}
					if (promo_item_free_code == null) {
						promo_item_free_code = "";
					}

					// Builds the comma-joined free-item list the same way as in view mode: empty
					// codes are never appended.
					if (strPromotion.isEmpty()){
						strPromotion = promo_item_free_code;
					}else{
						if (!promo_item_free_code.isEmpty()) {
							strPromotion = strPromotion + "," + promo_item_free_code;
						}
					}


					//ของแถม
					imgPromotion = (ImageView) trItems.findViewById(R.id.imgPromotion);
					txtSumDiscount = (TextView) trItems.findViewById(R.id.txtSumDiscount);

					// Sale mode shows only the formatted discount on a promotion row, without the
					// free-item label used in view mode.
					if (promo_item_sale_code.isEmpty() && promo_item_free_code.isEmpty()) {
						imgPromotion.setVisibility(View.GONE);
						txtSumDiscount.setText(CsgProviderHelper.Format(2, 0));
					} else {
						imgPromotion.setVisibility(View.VISIBLE);
						txtSumDiscount.setText(CsgProviderHelper.Format(2, dPromoItemDiscount));
					}

					// Row amount after the promotion: 3 × 20 − 5 = 55.
					double        ItemAmt = (dItemQty * dItemPrice) - dPromoItemDiscount; //ยอด item นั้น ๆ

					textItemAmt.setText(CsgProviderHelper.Format(1, ItemAmt));


					//buttons
					imageItemsDetails = (ImageView) trItems.findViewById(R.id.imageItemsDetails);
					imageItemsDetails.setTag(Integer.toString(tlInvItems.getChildCount() + 1));
					//delete row button
					imageDeleteItem = (ImageView) trItems.findViewById(R.id.imageDeleteItem);
					imageDeleteItem.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

					//ทำให้ select is disable เท่านั้น
					if (_Global.boolPageViewOnly) {
						textItemBarcode.setTextColor(Color.BLACK);
						textItemName.setTextColor(Color.BLACK);
						textItemQtyAndPrice.setTextColor(Color.BLACK);

						imageDeleteItem.setVisibility(View.GONE);
					}

					// AddItemNumber receives the row before it is added to the table.
					AddItemNumber(trItems); //จำข้อมูลใส่ ตัวเลข
					tlInvItems.addView(trItems);
					//แสดงยอดรายการ
					dSumQty += dItemQty;
					// The promotion discount is already taken off here; the extra discount is
					// subtracted once after the loop.
					dTotalPaidAmt = dTotalPaidAmt + (dItemQty * dItemPrice) - dPromoItemDiscount; //ยอดเงินสะสมทั้งหมดที่ยังไม่ลด ดส.ด้วย ดส.อื่น ๆ
					cBuy.moveToNext();
				}

			} else {
				// With no items the quantity, extra discount and paid total are zeroed and the
				// discount field shows "0", so the totals below all come out as 0.
				dSumQty = 0;
				dDiscountNumber = 0;
				EditText edtNumber = (EditText) findViewById(R.id.edtNumber);
				edtNumber.setText("0");

				dTotalPaidAmt = 0;

				RelativeLayout rlitem = (RelativeLayout) findViewById(R.id.rlitemSO);
				rlitem.setVisibility(View.VISIBLE);
			}
			TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);

			TextView txtTotalNet = (TextView) findViewById(R.id.txtTotalNet);
			txtTotalNet.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
			// Both views show the total after promotion discounts but before the extra discount
			// and VAT.
			textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));		//แสดงยอดก่อน discount

			dTotalNet = dTotalPaidAmt; //เพิ่มยอดสุทธิ
			//กรณีมี ดส.เพิ่มเติม
			dTotalPaidAmt = dTotalPaidAmt - dDiscountNumber; //ราคาสุทธิ ไม่ Prom

			if (boolInclude) {
				// Inclusive: at 7% on 214, VAT is 14 and the earned amount is 200; dTempAmt takes
				// the earned amount.
				dVATAmt = dVATRate * dTotalPaidAmt / 100 / ((dVATRate + 100) / 100);
				dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
				dTempAmt = dTotalEarnedAmt;
			} else {
				// Exclusive: at 7% on 200, VAT is 14 and the paid total grows to 214 while the
				// earned amount stays 200.
				dVATAmt = (dTotalPaidAmt * dVATRate/100);
				dTotalEarnedAmt = dTotalPaidAmt;
				dTotalPaidAmt = dTotalPaidAmt + dVATAmt;
				dTempAmt = dTotalEarnedAmt;
			}

			dTotalDiffDeposit = dTotalPaidAmt - dDeposit; //ยอดเงินคงเหลือ รวม VAT
			// In sale mode a deposit larger than the total is clamped: 107 − 120 = −13 is shown as
			// 0.
			if (dTotalDiffDeposit <= 0) {
				dTotalDiffDeposit = 0;
			}

			// Change is measured against the pre-VAT amount, not the VAT-inclusive total.
			dChangeAmt = dReceivedAmt - dTempAmt;

			TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
			TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
			TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
			TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt); //ยอดสุทธิ รวม VAT

			TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt); //ยอดสุทธิ รวม VAT


			// In sale mode both the net and big total views show the balance after the deposit.
			textNetAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit)); //ยอดสุทธิ รวม VAT
			textSumQty.setText("QTY : "+CsgProviderHelper.Format(1, dSumQty));		//แสดงยอด item รวม
			textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));     // แสดง VAT
			textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt)); //แสดงราคาไม่ VAT
			textBigTotalAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit)); //แสดงสุทธิ รวม VAT

			TextView txtTotalQty = (TextView) findViewById(R.id.txtTotalQty);
			txtTotalQty.setText(CsgProviderHelper.Format(1, dSumQty));		//แสดงยอด QTY รวม

			// showBigChange runs only after dChangeAmt and the totals have been updated.
			showBigChange();
			showButtonOK(false);

			EditText edtNumber = (EditText) findViewById(R.id.edtNumber);
			// setText writes the field's current text back into it, which notifies any TextWatcher
			// attached to it.
			edtNumber.setText(String.valueOf(edtNumber.getText()));

			TextView txtProDiscount = (TextView) findViewById(R.id.txtProDiscount);
			TextView txtProFree = (TextView) findViewById(R.id.txtProFree);
			TextView txtBeforPro = (TextView) findViewById(R.id.txtBeforPro);

			LinearLayout llTotalPro = (LinearLayout) findViewById(R.id.llTotalPro);

			// In sale mode each ":" is replaced with the Thai word in the literal, instead of " =
			// " as in view mode.
			strPromotion = strPromotion.replace(":", " แถม ");

			// The promotion summary is hidden only when there are no free codes and the promotion
			// discount total is zero or less.
			if (strPromotion.isEmpty() && dTotalProDiscount <= 0){
				llTotalPro.setVisibility(View.GONE);
			}else{
				llTotalPro.setVisibility(View.VISIBLE);
			}

			// Adding the promotion discounts back to dTotalNet gives the total before promotions,
			// e.g. 90 + 10 = 100.
			txtBeforPro.setText(CsgProviderHelper.Format(1, dTotalNet + dTotalProDiscount)); //ก่อนลดรวม ดส.
			txtProFree.setText(strPromotion);
			txtProDiscount.setText(CsgProviderHelper.Format(1, dTotalProDiscount));
		}

	}

}
