package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONException;
import org.json.JSONObject;

public class BUYActivity extends AppCompatActivity {
	static Context ctx;
	public static Handler mHandlerDel = new Handler();
	double dSumQty = 0.00;
	double dTotalPaidAmt = 0.00;
	double dTotalEarnedAmt = 0.00;
	double dVATRate = 7.00;
	double dVATAmt = 0.00;
	double dDiscountNumber = 0.00;
	double dDiscountPercent = 0.00;
	double dTotalNet = 0.00;
	double dTotalDiffDeposit = 0.00;
	double dReceivedAmt = 0.00;
	double dChangeAmt = 0.00;
	double dTempAmt = 0.00;
	boolean boolInclude = true; // true: prices include VAT
	double dWhtNumber = 0.00;
	double dWhtPercent = 0.00;
	int iCurrentSelection = 0;
	String[] sProdFor = {"1", "2", "3", "4"};
	String gidReferenceNew = "";
	boolean isRefresh = false;
	final Handler timerHandler = new Handler();
	boolean isSave = false;

	public void onClickQtyStatus(View v) {
		Toast.makeText(ctx, "ยอดประมาณการ สต็อก", Toast.LENGTH_SHORT).show();
	}

	public void OnclickGroupProd(View v) {
		if (!_Global.boolPageViewOnly) {
			Intent intent = new Intent(this, ProductMetro.class);
			intent.putExtra("SelectProduct", "ProductMetro");
			intent.putExtra("SecondProduct", "Product");
			intent.putExtra("HashTag", "");
			intent.putExtra("ListProduct", "ProductList");
			// Request code 4 identifies the product picker result.
			startActivityForResult(intent, 4);
			_Global.boolPageProduct = true;
			CrystalPosConstants.intPageProduct = 1;
		} else {
			Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
		}

		// The delete handler is replaced even in view-only mode. Each message it receives reloads
		// all items.
		mHandlerDel = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				RefreshAllItems();
			}
		};
	}

	@Override
	protected void onStart() {
		super.onStart();
		TimerRefresh();
	}

	private void TimerRefresh() {
		// The isRefresh flag keeps repeated onStart calls from posting the timer more than once.
		// onDestroy clears it and removes the callback.
		if (!isRefresh) {
			_gb.lastBarcode = "";
			isRefresh = true;
			int delay = 3000; // delay for 3 sec.
			timerHandler.postDelayed(timerRunnable, delay);
		}

	}

	private void SetNewItem(String barcode) {
		Cursor cr;
		final String strBarcode;

		strBarcode = barcode;
		// Only barcodes whose format check returns 1 are looked up. For any other format, the
		// cursor stays null and only the toast is shown.
		if (CrystalPosConstants.isBarcodeFormat(strBarcode, getApplicationContext()) == 1) {
			dbProduct db = new dbProduct(this);
			cr = db.getProdDetail(barcode, "Barcode");
		} else {
			cr = null;
		}

		if (cr != null) {
			if (cr.getCount() > 0) {
				cr.moveToFirst();
				double dCost = (cr.getDouble(cr.getColumnIndex("s_gprod_cost_price")));
				String Code = cr.getString(cr.getColumnIndex("s_gprod_code"));
				String Unit = cr.getString(cr.getColumnIndex("s_gprod_umpurch"));
				String ProdName = cr.getString(cr.getColumnIndex("s_gprod_name"));
				String sProdFor = cr.getString(cr.getColumnIndex("s_prod_for_purch"));
				String sProdType = cr.getString(cr.getColumnIndex("s_gprod_type"));
				String sProdDetail = cr.getString(cr.getColumnIndex("s_objective"));

				// A value of "1" in s_prod_for_purch marks a product as purchasable. Any other
				// value is refused with a message.
				if (sProdFor.equalsIgnoreCase("1")) {
					addItems(strBarcode, ProdName, 1, dCost, Code, sProdType, sProdDetail);
				} else {
					Toast.makeText(this, "ไม่ใช่สินค้าสำหรับซื้อ", Toast.LENGTH_LONG).show();
				}
			} else {
				// An unknown barcode opens a new item whose name and code are the barcode itself,
				// with price 0.00 and quantity 1.
				Bundle bundleq = new Bundle();
				bundleq.putString("barcode", strBarcode);
				bundleq.putString("pdname", strBarcode);
				bundleq.putString("price", CsgProviderHelper.Format(2, 0.00));
				bundleq.putString("qty", CsgProviderHelper.Format(2, 1.00));
				bundleq.putString("unit", "");
				bundleq.putString("code", strBarcode);
				// set New Product Code = Barcode.
				GetItemDetails(new dbBUYTemp(BUYActivity.this).getPosItemRowCount(), bundleq);
			}
		}

		Toast.makeText(this, strBarcode, Toast.LENGTH_LONG).show();
		((EditText) findViewById(R.id.editMoney)).clearFocus();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isRefresh = false;
		timerHandler.removeCallbacks(timerRunnable);

		dbBUYTemp dbi;
		dbi = new dbBUYTemp(BUYActivity.this);

		// Unsaved header fields are written back unless the document was saved or is view-only.
		// onDestroy also stores the purpose and the payment items.
		if (!isSave) {
			if (!_Global.boolPageViewOnly) {
				ContentValues cv = new ContentValues();
				try {
					JSONObject jsInfo = new JSONObject();
					// iCurrentSelection must stay within 0..3 to index sProdFor.
					jsInfo.put("op", sProdFor[iCurrentSelection]);
					cv.put("s_objective", String.valueOf(jsInfo));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				cv.put("s_buy_head_discount_percent", String.format("%.2f", dDiscountPercent));
				cv.put("s_buy_head_discount_number", String.format("%.2f", dDiscountNumber));
				cv.put("s_buy_head_po_ref_number", ((EditText) findViewById(R.id.editInv)).getText().toString().trim());
				cv.put("s_buy_head_po_ref_gid", gidReferenceNew);
				dbi.updatePosImage(cv);

				TextView txtBookTypeCode = (TextView) findViewById(R.id.textRefType);
				TextView txtBookCode = (TextView) findViewById(R.id.textXSactBook);
				TextView txtRunnigCode = (TextView) findViewById(R.id.textXSactRunning);
				SavePaymentItem(txtBookTypeCode.getText().toString().trim() + txtBookCode.getText().toString().trim()
						+ "/" + txtRunnigCode.getText().toString().trim(), false, "");
			}
		}

		// The view-only flag is global, so it is reset last to prevent it leaking into the next
		// screen.
		_Global.boolPageViewOnly = false;
	}

	String s = "";
	long timereceive = 0;
	boolean isEditDiscount = false;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			Log.i("key pressed", String.valueOf(event.getKeyCode()));
			int keyCode = event.getKeyCode();
			long cur = System.currentTimeMillis();
			// Keys arriving more than 1000 ms after the previous one start a new buffer, so slow
			// manual typing is not mistaken for a scan.
			if (cur - timereceive > 1000) {
				timereceive = cur;
				s = "";
			}
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				// Only an Enter following more than 6 buffered characters counts as a scanner
				// burst. Enter is always consumed and never passed on.
				if (s.length() > 6) {
					new ScanbarcodeBluetooth().ResetScanner();
				}
				s = "";
				return true;
			} else {
				char pressedKey = (char) event.getUnicodeChar();
				if (pressedKey != 0) {
					s += pressedKey;
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}

	private void setEditDiscount() {
		final EditText edtNumber = (EditText) findViewById(R.id.edtNumber);
		final EditText edtPercent = (EditText) findViewById(R.id.edtPercent);
		edtNumber.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(6, 2) });
		edtPercent.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2, 2) });

		final TextWatcher watcherNumber = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The isEditDiscount flag, together with removing this listener, stops the number
				// and percent watchers from re-triggering each other through setText.
				if (!isEditDiscount) {
					isEditDiscount = true;
					edtNumber.removeTextChangedListener(this);
					dDiscountPercent = 0;
					String sPrice = s.toString().replaceAll(",", "");
					try {
						Number num = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPrice);
						dDiscountNumber = Double.parseDouble(num.toString());
					} catch (ParseException e) {
						dDiscountNumber = 0;
						e.printStackTrace();
					}

					if (dTotalNet > 0) {
						// The percent is derived from the amount. A 50.00 discount on a 1000.00
						// net total gives 5.00. A net total of zero or less gives 0 so that
						// nothing is divided by zero.
						dDiscountPercent = (dDiscountNumber * 100) / dTotalNet;
					} else {
						dDiscountPercent = 0;
					}
					edtPercent.setText(String.format("%.2f", dDiscountPercent));

					onDiscountChange();
					reCalculate();
					edtNumber.addTextChangedListener(this);
					isEditDiscount = false;
				}
			}
		};

		final TextWatcher watcherPercent = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// In view-only mode, percent edits are ignored entirely. The number watcher has no
				// such check.
				if (_Global.boolPageViewOnly)
					return;
				if (!isEditDiscount) {
					isEditDiscount = true;
					edtPercent.removeTextChangedListener(this);
					dDiscountNumber = 0;
					String sPrice = s.toString().replaceAll(",", "");
					try {
						Number num = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPrice);
						dDiscountPercent = Double.parseDouble(num.toString());
					} catch (ParseException e) {
						dDiscountPercent = 0;
						e.printStackTrace();
					}

					EditText edtNumber = (EditText) findViewById(R.id.edtNumber);
					// The amount is rounded to two decimals through format-then-parse. For
					// example, 5% of 999.99 gives 49.9995, which is stored as 50.00.
					String e = String.format("%.2f", (dDiscountPercent * dTotalNet) / 100);
					dDiscountNumber = Double.valueOf(e);
					edtNumber.setText(CsgProviderHelper.Format(1, dDiscountNumber));

					onDiscountChange();
					reCalculate();
					edtPercent.addTextChangedListener(this);
					isEditDiscount = false;
				}
			}
		};

		edtNumber.addTextChangedListener(watcherNumber);
		edtPercent.addTextChangedListener(watcherPercent);
	}

	public void reCalculate() {
		if (!_Global.boolPageViewOnly) {
			dTotalPaidAmt = dTotalNet - dDiscountNumber;
			if (boolInclude) {
				// With prices including VAT, the VAT is taken out of the gross. At a rate of 7 and
				// 107.00 paid, that is 107 * 7 / 100 / 1.07 = 7.00, which leaves 100.00 earned.
				dVATAmt = dTotalPaidAmt * dVATRate / 100 / ((dVATRate + 100) / 100);
				dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
				dTempAmt = dTotalEarnedAmt;
			} else {
				// With prices excluding VAT, the VAT is added on top. At a rate of 7, 100.00
				// becomes 107.00 paid, and the earned amount stays 100.00.
				dVATAmt = dTotalPaidAmt * dVATRate / 100;
				dTempAmt = dTotalPaidAmt;
				dTotalEarnedAmt = dTotalPaidAmt;
				dTotalPaidAmt = dTotalPaidAmt + dVATAmt;
			}

			// Change is measured against the pre-VAT amount in both branches, not against the
			// final paid total.
			dChangeAmt = dReceivedAmt - dTempAmt;
			// Withholding tax is subtracted after VAT, so the big total is the VAT-inclusive
			// amount less the withholding.
			dTotalDiffDeposit = dTotalPaidAmt - dWhtNumber;

			TextView sumQty = (TextView) findViewById(R.id.textSumQty);
			TextView dVATAmtLabel = (TextView) findViewById(R.id.textVATAmt);
			TextView dTotalAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
			TextView dBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
			TextView dNetAmt = (TextView) findViewById(R.id.textNetAmt);
			dNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
			sumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
			dVATAmtLabel.setText(CsgProviderHelper.Format(1, dVATAmt));
			dTotalAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
			dBigTotalAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));

			showBigChange();
			showButtonOK(false);
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		dbBUYTemp dbi;
		dbi = new dbBUYTemp(BUYActivity.this);
		if (!isSave) {
			if (!_Global.boolPageViewOnly) {
				ContentValues cv = new ContentValues();
				cv.put("s_buy_head_po_ref_number", ((EditText) findViewById(R.id.editInv)).getText().toString().trim());
				cv.put("s_buy_head_po_ref_gid", gidReferenceNew);
				cv.put("s_buy_head_discount_percent", String.format("%.2f", dDiscountPercent));
				cv.put("s_buy_head_discount_number", String.format("%.2f", dDiscountNumber));
				// Unlike onDestroy, onPause also stores the withholding tax amount and rate.
				cv.put("s_wht_amt", String.format("%.2f", dWhtNumber));
				cv.put("s_wht_rate", String.format("%.2f", dWhtPercent));
				dbi.updatePosImage(cv);
			}
		}
	}

	public class DecimalDigitsInputFilter implements InputFilter {

		Pattern mPattern;

		public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
			// Both limits are reduced by one. With (6, 2) the pattern allows up to 5 integer
			// digits and 1 decimal digit. The empty alternative lets an empty field through.
			mPattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero - 1) + "}+((\\.[0-9]{0,"
							+ (digitsAfterZero - 1) + "})?)||(\\.)?"
			);
		}

		@Override public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
																				 int dstart, int dend) {

			// The pattern is matched against dest, the text before this edit is applied, not the
			// resulting text.
			Matcher matcher = mPattern.matcher(dest);
			// Returning an empty string rejects the typed characters, while returning null keeps
			// them unchanged.
			if (!matcher.matches())
				return "";

			return null;
		}
	}
}
