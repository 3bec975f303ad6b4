/*
 * Drives a point-of-sale bill screen: it picks products, adds scanned items, deletes rows and
 * tracks the running quantity and amount, then sets up and restores the payment method and starts
 * a QR payment request. Item rows live in a TableLayout whose rows show "qty @ price" text, and
 * dSumQty and dTotalPaidAmt are kept in step with them. Payment choices are written through
 * dbPOSBill as each checkbox is tapped and read back by RefreshPayment3, with
 * _Global.boolPageViewOnly switching every path between editable and read-only. onDestroy stops
 * the barcode timer and, unless the bill was saved, persists the discount and payment before
 * leaving.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class POSBillActivity extends AppCompatActivity {
	/**
	 * Shared context handed to the dbPOSBill and dbBookBank helpers from inside the click
	 * listeners and the delete handler.
	 */
	static Context ctx;
	/**
	 * Static handler that other screens message to delete an item row; OnclickGroupProd replaces
	 * it with a handler bound to this activity instance.
	 */
	public static Handler mHandlerDel = new Handler();
    private Menu menu;
    /**
     * Running total of item quantities, reduced by the delete handler as rows are removed.
     */
    double dSumQty = 0;
    /**
     * Running bill amount; the delete handler subtracts qty times price from it, and QR payment is
     * refused unless it is above zero.
     */
    double dTotalPaidAmt = 0;
    double dReceivedAmt = 0;
    double dChangeAmt = 0; 
    /**
     * One-based position of the row to delete; the delete handler removes the child at
     * iMemRowCount - 1.
     */
    int iMemRowCount = 0;
    /**
     * Set while a timer post is pending so TimerRefresh schedules at most one; onDestroy clears
     * it.
     */
    boolean isRefresh;
    /**
     * When true, onDestroy skips writing the discount and payment back.
     */
    boolean isSave;
    double dDiscountNumber;
    double dDiscountPercent;
    double dTotalDiffDeposit;
    String s;
    double dReceivedCashAmt;
    double dReceivedCreditAmt;
    /**
     * Request id of the last QR payment, kept so getLoadItemFromCloud can poll the same request
     * again.
     */
    String sq;
    /**
     * Set once a QR payment request has been sent; while true, QRPayment only shows a wait
     * message.
     */
    boolean reqLitecall;
	
	public void OnclickGroupProd(View view) {
		// In page-view-only mode no product picker opens, but the delete handler below is still
		// installed.
		if (!_Global.boolPageViewOnly) {
			Intent intent = new Intent(this, ProductMetro.class);
			intent.putExtra("SelectProduct", "ProductMetro");
			intent.putExtra("POProduct", "Product");
			intent.putExtra("HashTag", "");
			intent.putExtra("ListProduct", "ProductList");
			// Request code 4 lets the result for the product picker be told apart in this
			// activity's result handling.
			startActivityForResult(intent, 4);

			_Global.boolPageProduct = true;
			CrystalPosConstants.intPageProduct = 15;
		} else {
			Toast.makeText(this, "Page View Only", 0).show();
		}

		// Start Delete Items
		POSBillActivity.mHandlerDel = new Handler() {
            @Override 
            public void handleMessage(Message msg) {
    			// iMemRowCount is one-based while TableLayout children are zero-based, so row 3 is
    			// child 2.
    			int intSelectedItem = iMemRowCount - 1;
    			getLayoutInflater();
    			TableLayout tableLayoutProd = (TableLayout) findViewById(R.id.tlInvItems);
                new dbPOSBill(ctx);
    			View child = tableLayoutProd.getChildAt(intSelectedItem);
    
    			TextView itemQtyPrice;
    			ImageView imgInfo;
    			String strItemQtyPrice;
    
    			double dQty = 0, dPrice = 0;
    
    			if (child instanceof TableRow) {
                    TableRow tr = (TableRow) child;
                    int i;
    				itemQtyPrice = (TextView) tr.findViewById(R.id.textItemQtyAndPrice);
    				strItemQtyPrice = String.valueOf(itemQtyPrice.getText());
    				// The row text has the form "qty @ price"; for "2 @ 1,250.00" the price part
    				// is "1,250.00" and the quantity part is "2 ".
    				String strQtyPrice = strItemQtyPrice.substring(strItemQtyPrice.indexOf("@") + 1).trim();
					String strQuantity = strItemQtyPrice.substring(0, strItemQtyPrice.indexOf("@"));

    				dQty = Double.parseDouble(strQuantity.trim());

                    // The price is parsed with the device locale so grouping separators such as
                    // the comma in "1,250.00" are accepted, giving 1250.0.
                    NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault());
                    try { 
                        dPrice = Double.parseDouble(nf.parse(strQtyPrice).toString());
                    } catch(ParseException e){
                        // If parsing fails dPrice stays 0, so the quantity is still subtracted but
                        // the amount is not.
                        e.printStackTrace();
                    }
    
    				tableLayoutProd.removeView(tr);
    				
    				// renumber the remaining rows
    				for (i = 0; i < tableLayoutProd.getChildCount(); i++) {
    					tr = (TableRow)tableLayoutProd.getChildAt(i);
    					imgInfo = (ImageView) tr.findViewById(R.id.imageItemsDetails);
    					imgInfo.setTag(Integer.toString(i + 1));
    
    					imgInfo = (ImageView) tr.findViewById(R.id.imageDeleteItem);
    					imgInfo.setTag(Integer.toString(i + 1));
    				}
    			}
    
    			// Continuing the example, dSumQty drops by 2 and dTotalPaidAmt by 2 × 1250.0 =
    			// 2500.0; if the child was not a TableRow both deltas are 0.
    			dSumQty = dSumQty - dQty;
    			dTotalPaidAmt  = dTotalPaidAmt - (dQty * dPrice);
    			RefreshAllItems();
            }
    	};
		// End Delete Items
	}

	@Override
    protected void onStart() {
    	super.onStart();
    	TimerRefresh();
    }

	private void TimerRefresh() {
    	// The guard keeps repeated onStart calls from stacking extra timer posts; clearing
    	// lastBarcode first means a barcode read before this screen is not reused.
    	if (!isRefresh) {
    		_gb.lastBarcode = "";
    		isRefresh = true;
    		// First run is delayed 3000 ms; onDestroy removes the pending runnable.
    		timerHandler.postDelayed(timerRunnable, 3000);	
    	}
	}

	final Handler timerHandler;
    Runnable timerRunnable;

	private void SetNewItem(String strBarcode) {
		String strBarcodeType = "";
		// Only input that isBarcodeFormat accepts with result 1 is looked up; anything else just
		// falls through to the toast at the end.
		if (CrystalPosConstants.isBarcodeFormat(strBarcode, getApplicationContext()) == 1) {
			double dPrice = 0, dQty = 0;
			String strProdCode = "";
			String strProdName = "";
			
			// Get Product Detail
			dbProduct dbProd = new dbProduct(this);
			Cursor cprod = dbProd.getProdDetail(strBarcode, "Barcode");
			
			if (cprod != null) {
				int intReccount = cprod.getCount();
				if (intReccount > 0) {
					cprod.moveToFirst();
					
					// The product's cost price column is used as the bill price, and each scan
					// adds a quantity of 1.
					dPrice = cprod.getDouble(cprod.getColumnIndex("s_gprod_cost_price"));
					strProdCode = cprod.getString(cprod.getColumnIndex("s_gprod_code"));
					cprod.getString(cprod.getColumnIndex("s_gprod_umpurch"));
					strProdName = cprod.getString(cprod.getColumnIndex("s_gprod_name"));
					// The for-sale flag counts as set only when the column holds "1", compared
					// case-insensitively.
					boolean boolProdForSale = cprod.getString(cprod.getColumnIndex("s_prod_for_sale")).equalsIgnoreCase("1");
					
					dQty = 1;
					if (boolProdForSale) {
						strBarcodeType = cprod.getString(cprod.getColumnIndex("s_gprod_type"));
						addItems(strBarcode, strProdName, dQty, dPrice, strProdCode, strBarcodeType);
					} else {
						// Products not marked for sale are refused with a message and nothing is
						// added.
						Toast.makeText(this,"ไม่ใช่สินค้าสำหรับขาย",Toast.LENGTH_LONG).show();
					}
				} else {
					// An unknown barcode opens item entry only if it has at least 12 characters,
					// pre-filled with price 0.00 and qty 1.00; shorter unknown codes are ignored.
					if (strBarcode.length() >= 12) {
						Bundle bundle = new Bundle();
						bundle.putString("barcode", strBarcode);
						bundle.putString("pdname", "");
						bundle.putString("price", CsgProviderHelper.Format(2, 0));
						bundle.putString("qty", CsgProviderHelper.Format(2, 1));
						bundle.putString("unit", "");
						bundle.putString("code", "");

						dbPOSBill a_posBill = new dbPOSBill(this);
						// The current item row count is passed so GetItemDetails knows where the
						// new item goes.
						GetItemDetails(a_posBill.getPosItemRowCount(), bundle);
					}
				}
			}
		}
		// The scanned code is always shown, whether or not an item was added, and the cash field
		// loses focus so it does not take the next input.
		Toast.makeText(this, strBarcode, Toast.LENGTH_LONG).show();
		((EditText) findViewById(R.id.editMoney)).clearFocus();
		
	}

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	
    	// Stopping the timer here keeps the runnable from posting to a destroyed activity.
    	isRefresh = false;
		timerHandler.removeCallbacks(timerRunnable);
		
		dbPOSBill a_posBill = new dbPOSBill(this);
		
		// Unsaved, editable bills keep their discount and payment so they can be resumed; saved
		// bills and view-only pages skip this.
		if (!isSave) {
	    	if (!_Global.boolPageViewOnly) {
    			ContentValues values = new ContentValues();
				// Discounts are stored as text with two decimals, e.g. 5.0 becomes "5.00".
				values.put("s_pos_lay_head_discount_percent", String.format("%.2f", dDiscountPercent));
				values.put("s_pos_lay_head_discount_number", String.format("%.2f", dDiscountNumber));
				a_posBill.updatePosImage(values);
    			
    			TextView txtRefType = (TextView) findViewById(R.id.textRefType);
    			TextView txtXSactBook = (TextView) findViewById(R.id.textXSactBook);
    			TextView txtXSactRunning = (TextView) findViewById(R.id.textXSactRunning);
    			// The invoice number is type + book + "/" + running, so "IV", "A01" and "0005"
    			// give "IVA01/0005".
    			String strInvRunning = txtRefType.getText().toString().trim() +
    			txtXSactBook.getText().toString().trim() + "/" +
    			txtXSactRunning.getText().toString().trim();
    			SavePaymentItem(strInvRunning, false);
	    	}
		}
		
		// View-only mode is reset on every exit so the next opening of the screen starts editable.
		_Global.boolPageViewOnly = false;
    }

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
	    return super.dispatchKeyEvent(event); 
	}
	
	/**
	 * Restores the payment checkboxes and fields from stored rows, first clearing and disabling
	 * everything so only stored types end up checked and enabled.
	 */
	private void RefreshPayment3() {
		dbPOSBill pos = new dbPOSBill(this);
		EditText edtCredit = (EditText) findViewById(R.id.edtCredit);
		EditText editMoney = (EditText) findViewById(R.id.editMoney);
		EditText editMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);
		TextView payType = (TextView) findViewById(R.id.payType);
		CheckBox radioCash = (CheckBox) findViewById(R.id.radioCash);
		CheckBox radioCredit = (CheckBox) findViewById(R.id.radioCredit);
		CheckBox radioPrompt = (CheckBox) findViewById(R.id.radioPrompt);
		CheckBox radioWallet = (CheckBox) findViewById(R.id.radioWallet);

		radioCash.setChecked(false);
		radioCredit.setChecked(false);
		radioPrompt.setChecked(false);
		radioWallet.setChecked(false);

		edtCredit.setEnabled(false);
		editMoney.setEnabled(false);
		editMoneyCredit.setEnabled(false);

		// Bank
		EditText edtAccNo = (EditText) findViewById(R.id.edtAccNo);
		EditText edtAccRef = (EditText) findViewById(R.id.edtAccRef);

		edtAccNo.setEnabled(false);
		edtAccRef.setEnabled(false);

		if (!_Global.boolPageViewOnly) {
			// Editable mode reads one row per payment type; cash and credit rows can both be
			// present, so both boxes may end up checked.
			Cursor cur = pos.getPOSPayment2();
			int iCounter = cur.getCount();
			if (iCounter > 0) {
				String strPaytype;
				String strPaymentAmt;
				cur.moveToFirst();
				for (int i = 0; i < iCounter; i++) {
					strPaytype = cur.getString(cur.getColumnIndex("s_pos_lay_payment_type"));
					strPaymentAmt = cur.getString(cur.getColumnIndex("s_pos_lay_payment_amt"));
					if (strPaytype.equalsIgnoreCase("Cash")) {
						radioCash.setChecked(true);
						editMoney.setText(strPaymentAmt);
						editMoney.setEnabled(true);
						dReceivedCashAmt = cur.getDouble(cur.getColumnIndex("s_pos_lay_payment_amt"));
					} else if (strPaytype.equalsIgnoreCase("CreditCard")) {
						String strPayCardNumber = cur.getString(cur.getColumnIndex("s_pos_lay_payment_card_number"));
						radioCredit.setChecked(true);
						editMoneyCredit.setText(strPaymentAmt);
						edtCredit.setText(strPayCardNumber);
						editMoneyCredit.setEnabled(true);
						edtCredit.setEnabled(true);
						dReceivedCreditAmt = cur.getDouble(cur.getColumnIndex("s_pos_lay_payment_amt"));
					} else if (strPaytype.equalsIgnoreCase("PromptPay") || strPaytype.equalsIgnoreCase("Transfer")) {
						radioPrompt.setChecked(true);
						String strAccNo = cur.getString(cur.getColumnIndex("s_po_payment_acc_no"));
						String strAccRef = cur.getString(cur.getColumnIndex("s_po_payment_acc_ref"));

						edtAccNo.setText(strAccNo);
						edtAccRef.setText(strAccRef);

						edtAccNo.setEnabled(true);
						edtAccRef.setEnabled(true);

					} else if (strPaytype.equalsIgnoreCase("Wallet")) {
						radioWallet.setChecked(true);
						if (menu != null) {
							// A wallet payment hides the done action; the null check covers calls
							// made before the options menu exists.
							menu.findItem(R.id.action_done).setVisible(false);
						}
					}

					cur.moveToNext();
				}
				cur.close();
			} else {
				// With no stored payment, cash is the default and its amount field is opened for
				// entry.
				radioCash.setChecked(true);
				editMoney.setEnabled(true);
			}
		} else {
			// View-only mode shows stored payments with every field left disabled.
			Cursor cur = pos.getPOSPaymentView2();
			int iCounter = cur.getCount();
			if (iCounter > 0) {
				String strPaytype;
				String strPaymentAmt;
				cur.moveToFirst();
				for (int i = 0; i < iCounter; i++) {
					strPaytype = cur.getString(cur.getColumnIndex("s_pos_lay_payment_type"));
					strPaymentAmt = cur.getString(cur.getColumnIndex("s_pos_lay_payment_amt"));
					if (strPaytype.equalsIgnoreCase("Cash")) {
						radioCash.setChecked(true);
						dReceivedCashAmt = cur.getDouble(cur.getColumnIndex("s_pos_lay_payment_amt"));
						// When the cash row equals the outstanding difference, the change is added
						// back to show what was handed over, e.g. 500.00 cash with 20.00 change
						// shows 520.00.
						if (dTotalDiffDeposit == dReceivedCashAmt) {
							dReceivedCashAmt += dChangeAmt;
						}
						editMoney.setText(CsgProviderHelper.Format(1, dReceivedCashAmt));
					} else if (strPaytype.equalsIgnoreCase("CreditCard")) {
						String strPayCardNumber = cur.getString(cur.getColumnIndex("s_pos_lay_payment_card_number"));
						radioCredit.setChecked(true);
						editMoneyCredit.setText(strPaymentAmt);
						edtCredit.setText(strPayCardNumber);
						dReceivedCreditAmt = cur.getDouble(cur.getColumnIndex("s_pos_lay_payment_amt"));
					} else if (strPaytype.equalsIgnoreCase("Transfer")) {
						radioPrompt.setChecked(true);
						String strAccNo = cur.getString(cur.getColumnIndex("s_po_payment_acc_no"));
						String strAccRef = cur.getString(cur.getColumnIndex("s_po_payment_acc_ref"));

						edtAccNo.setText(strAccNo);
						edtAccRef.setText(strAccRef);
					} else if (strPaytype.equalsIgnoreCase("Wallet")) {
						radioWallet.setChecked(true);
					}

					cur.moveToNext();
				}

				cur.close();
			} else {
				// Without per-type rows, the bill-header payment is used instead; if that is empty
				// too, the payment area is hidden.
				cur = pos.getPosPaymentView();
				iCounter = cur.getCount();
				if (iCounter > 0) {
					cur.moveToFirst();
					LinearLayout reczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
					RelativeLayout rlbank = (RelativeLayout) findViewById(R.id.rlbank);
					reczonePayment.setVisibility(View.VISIBLE);
					String strPayType = cur.getString(cur.getColumnIndex("s_pos_lay_head_payment_type"));
					String strCradNo = cur.getString(cur.getColumnIndex("s_pos_lay_head_credit_card"));
					cur.getString(cur.getColumnIndex("s_pos_lay_head_id_card"));
					cur.getString(cur.getColumnIndex("s_pos_lay_head_otp_promptpay"));

					dReceivedAmt = cur.getDouble(cur.getColumnIndex("s_pos_lay_head_payment_cash"));
					dReceivedCashAmt = cur.getDouble(cur.getColumnIndex("s_pos_lay_head_payment_cash"));
					editMoney.setText(CsgProviderHelper.Format(1, dReceivedAmt));
					payType.setText(strPayType);
					// Any header type other than CreditCard, PromptPay or Wallet is shown as cash.
					switch (strPayType) {
						case "CreditCard":
							edtCredit.setText(strCradNo);
							radioCredit.setChecked(true);
							rlbank.setVisibility(View.GONE);
							break;
						case "PromptPay":
							radioPrompt.setChecked(true);
							rlbank.setVisibility(View.GONE);
							break;
						case "Wallet":
							radioWallet.setChecked(true);
							rlbank.setVisibility(View.GONE);
							break;
						default:
							radioCash.setChecked(true);
							rlbank.setVisibility(View.GONE);
							break;
					}
				} else {
					LinearLayout reczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
					reczonePayment.setVisibility(View.GONE);
				}

				cur.close();
			}
		}
	}
		
	/**
	 * Wires the payment checkboxes so each tap records the chosen type through updatePosPayment
	 * and sets which fields are usable. Cash and credit may be combined, while PromptPay and
	 * Wallet each clear all the others.
	 */
	private void setUpRadioType() {
		final EditText editMoney = (EditText) findViewById(R.id.editMoney);
		final CheckBox radioCash = (CheckBox) findViewById(R.id.radioCash);
		final CheckBox radioCredit = (CheckBox) findViewById(R.id.radioCredit);
		final CheckBox radioPrompt = (CheckBox) findViewById(R.id.radioPrompt);
		final CheckBox radioWallet = (CheckBox) findViewById(R.id.radioWallet);
		final EditText edtCredit = (EditText) findViewById(R.id.edtCredit);
		final EditText editMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);
		final TextView txtPaytype = (TextView) findViewById(R.id.payType);
		final ImageView imgQRPrompt= (ImageView) findViewById(R.id.imgQRPrompt);

		final RelativeLayout rlbank = (RelativeLayout) findViewById(R.id.rlbank);
		
		// Bank
		final EditText edtAccNo = (EditText) findViewById(R.id.edtAccNo);
		final EditText edtAccRef = (EditText) findViewById(R.id.edtAccRef);
		
		if (!_Global.boolPageViewOnly) {
			radioCash.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					menu.findItem(R.id.action_done).setVisible(true);
					radioPrompt.setChecked(false);
					radioWallet.setChecked(false);

					dbPOSBill posPay = new dbPOSBill(ctx);
					posPay.updatePosPayment("Cash", "", "", "");
					editMoney.setEnabled(true);
					
					// The checkbox has already toggled when onClick runs, so these values are the
					// states after the tap.
					boolean isRadioCash = radioCash.isChecked();
					boolean isRadioCredit = radioCredit.isChecked();
					
					// Unchecking cash while credit stays checked zeroes and locks the cash amount.
					if (isRadioCredit) {
						if (isRadioCash) {
							editMoney.setEnabled(true);
						} else {
							editMoney.setText("0.00");
							editMoney.setEnabled(false);
						}
					} else {
						editMoney.setEnabled(true);

						// without credit card, fall back to Cash
						radioCash.setChecked(true);
					}

					// The label follows cash first, so with both checked it reads "Cash".
					if (isRadioCash) {
						txtPaytype.setText("Cash");
					} else if (isRadioCredit) {
						txtPaytype.setText("CreditCard");
					}

					rlbank.setVisibility(View.GONE);
					
					edtAccNo.setEnabled(false);
					edtAccRef.setEnabled(false);
				}
			});
			
			radioCredit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					menu.findItem(R.id.action_done).setVisible(true);
					boolean isRadioCash = radioCash.isChecked();
					boolean isRadioCredit = radioCredit.isChecked();

					radioPrompt.setChecked(false);
					radioWallet.setChecked(false);

					dbPOSBill posPay = new dbPOSBill(ctx);
					posPay.updatePosPayment("CreditCard", "", "", "");
					
					// Mirrors the cash listener: credit can be unchecked only while cash remains,
					// and is otherwise forced back on.
					if (isRadioCash) {
						if (isRadioCredit) {
							edtCredit.setEnabled(true);
							editMoneyCredit.setEnabled(true);
						} else {
							editMoneyCredit.setText("0.00");
							edtCredit.setEnabled(false);
							editMoneyCredit.setEnabled(false);
						}
					} else {
						edtCredit.setEnabled(true);
						editMoneyCredit.setEnabled(true);
						radioCredit.setChecked(true);
					}

					if (isRadioCredit) {
						txtPaytype.setText("CreditCard");
					} else if (isRadioCash) {
						txtPaytype.setText("Cash");
					}

					rlbank.setVisibility(View.GONE);
					
					edtAccNo.setEnabled(false);
					edtAccRef.setEnabled(false);
				}
			});
			
			radioPrompt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Transfer is paid via the QR flow, so the done action is hidden and the cash
					// and credit amounts are reset to zero.
					menu.findItem(R.id.action_done).setVisible(false);
					radioCash.setChecked(false);
					radioCredit.setChecked(false);
					radioPrompt.setChecked(true);
					radioWallet.setChecked(false);

					dbPOSBill posPay = new dbPOSBill(ctx);
					posPay.updatePosPayment("Transfer", "", "", "");
					txtPaytype.setText("Transfer");

					edtCredit.setEnabled(false);
					edtCredit.setText("");
					editMoneyCredit.setText(CsgProviderHelper.Format(1, 0));
					editMoney.setText(CsgProviderHelper.Format(1, 0));
					editMoney.setEnabled(false);
					imgQRPrompt.setVisibility(View.VISIBLE);

					rlbank.setVisibility(View.GONE);

					edtAccNo.setEnabled(true);
					edtAccRef.setEnabled(true);
					
					// An empty account number is filled with the book number that dbBookBank maps
					// to this context's class name; a typed value is kept.
					if (edtAccNo.getText().toString().trim().isEmpty()) {
						dbBookBank bankBook = new dbBookBank(ctx);
						String strBookNo = bankBook.getBookNoFromActivity(ctx.getClass().getName());
						edtAccNo.setText(strBookNo);
					}
				}
			});
			
			radioWallet.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					menu.findItem(R.id.action_done).setVisible(false);
					radioCash.setChecked(false);
					radioCredit.setChecked(false);
					radioPrompt.setChecked(false);
					radioWallet.setChecked(true);

					dbPOSBill posPay = new dbPOSBill(ctx);
					posPay.updatePosPayment("Wallet", "", "", "");
					txtPaytype.setText("Wallet");

					edtCredit.setEnabled(false);
					edtCredit.setText("");
					editMoneyCredit.setText(CsgProviderHelper.Format(1, 0));
					editMoney.setText(CsgProviderHelper.Format(1, 0));
					editMoney.setEnabled(false);

					rlbank.setVisibility(View.GONE);

					edtAccNo.setEnabled(false);
					edtAccRef.setEnabled(false);
				}
			});
		} else {
			// In view-only mode the checkboxes are disabled and no listeners are attached, so
			// stored choices cannot be changed.
			radioCash.setEnabled(false);
			radioCredit.setEnabled(false);
			radioPrompt.setEnabled(false);
			radioWallet.setEnabled(false);
		}
	}
		
	/**
	 * Starts a QR payment only when PromptPay is selected, the bill has at least one stored item
	 * and the total is above zero; otherwise a message is shown.
	 */
	public void onClickQRPrompt(View view) {
		CheckBox radioPrompt = (CheckBox) findViewById(R.id.radioPrompt);
		if (radioPrompt.isChecked()) {
			dbPOSBill posPay = new dbPOSBill(this);
			int iCounter = 0;
			Cursor cur;
			cur = posPay.getPOSItems();
			if (cur != null) {
				// A null cursor leaves iCounter at 0, which counts as an empty bill.
				iCounter = cur.getCount();
				cur.moveToFirst();
			}

			if (iCounter > 0) {
				if (dTotalPaidAmt > 0) {
					QRPayment();
				} else {
					Toast.makeText(this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, "ไม่มีรายการสินค้า", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "กรุณาเลือกชำระเงินด้วย promtpay", Toast.LENGTH_SHORT).show();
		}
	}

	private void QRPayment() {
		// QR payment is only enabled for these accounts and organisations
		if (_Global.getUserEmail().equalsIgnoreCase("tester.one@mail.example") ||
				(_Global.getUserEmail().equalsIgnoreCase("tester.two@mail.example")) ||
				(_Global.getUserEmail().equalsIgnoreCase("tester.three@mail.example")) ||
				(_Global.getOrgCode().equalsIgnoreCase("@demo")) ||
				(_Global.getOrgCode().equalsIgnoreCase("@akk6"))) {
			// Only one request is allowed at a time: once reqLitecall is set, further taps only
			// get a wait message.
			if (reqLitecall) {
				Toast.makeText(this, "กรุณารอสักครู่...", Toast.LENGTH_LONG).show();
				return;
			} else {

				boolean t;
				// If getUpCsgAccount returns false no request is created and reqLitecall stays
				// unset, so the user can retry.
				t = AppHelper.getUpCsgAccount(ctx, this);
				if (!t)
					return;

				reqLitecall = true;
				dbCsgsysPayment pay = new dbCsgsysPayment(this);
				// A new id from _Global.getGID keys both the stored request and the cloud load.
				String strPayGid = _Global.getGID("request");

				ContentValues values = new ContentValues();
				values.put("s_teminal_id", "12340000");
				// The amount is sent as two-decimal text, e.g. 125.5 becomes "125.50".
				values.put("s_total_price", String.format("%.2f", dTotalPaidAmt));

				pay.InsertData(strPayGid, values);

				LoadItemFromCloud(strPayGid);
				// The id is saved after the load starts so getLoadItemFromCloud can repeat the
				// load for the same request.
				sq = strPayGid;
			}
		} else {
			Toast.makeText(this, "ยังไม่เปิดใช้งาน", Toast.LENGTH_LONG).show();
		}
	}

	public void getLoadItemFromCloud(View view) {
    	// Reloads using the last request id; before any QR request sq is still null.
    	LoadItemFromCloud(sq);
	}
}
