package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SaleOrderReservActivity extends AppCompatActivity {
	static Context ctx;
	double dTotalNet = 0.00, dSumQty = 0.00, dTotalPaidAmt = 0.00;
	ImageView image1;
	double dDiscountNumber = 0.00;
	double dDiscountPercent = 0.00;
	int iMemRowCount = 0;
	public static Handler mHandlerDel = new Handler();
	public static Handler mHandlerInvList;
	boolean isRefresh, isSave, isEditDiscount;
	boolean[] boolChangeImg;
	final Handler timerHandler;
	Runnable timerRunnable;
	String gidReferenceNew;

	int CROPED_IMAGE_OK = 13;
	byte[] img1 = null;
	ArrayList<byte[]> img = new ArrayList<byte[]>();
	int maxImage = 3;

	int DEPOSIT_LIST = 15;


	public class DecimalDigitsInputFilter implements InputFilter {

        Pattern mPattern;

        public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            // The pattern is built from the limits minus one, so (6,2) allows at most five digits
            // before the point and one after it; a lone "." or an empty string also matches.
            mPattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero - 1) + "}+((\\.[0-9]{0," + (digitsAfterZero - 1) + "})?)||(\\.)?");
        }

        @Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // Only the text already in the field (dest) is tested, not the text being inserted, so
            // input is blocked once the existing content stops matching. Returning "" drops the
            // insertion and returning null accepts it unchanged.
            Matcher matcher = mPattern.matcher(dest);
            if (!matcher.matches())
                return "";
            return null;
        }
    }

	private boolean isSDCARDMounted(){

		String status = Environment.getExternalStorageState();

		if(status.equals(Environment.MEDIA_MOUNTED))
			return true;
		return false;
	}


	private void CropImage(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");

		startActivityForResult(Intent.createChooser(intent, "Crop a picture with"), CROPED_IMAGE_OK);
	}

	private void setImgBill(String refNo){

		if(refNo != null && !refNo.isEmpty()) {

			dbImage image = new dbImage(this);

			byte[] byteArray = null;

			String img = image.getImage(refNo);

			if (img != null) {

				// Flag 0 is Base64.DEFAULT. The decoded bytes replace img1 only when an image
				// exists for refNo.
				byteArray = Base64.decode(img, 0);
				img1 = byteArray;
			}

			image.close();
		}
	}

	public void onClickDepositList(View view){

		if(!_Global.boolPageViewOnly) {

			TextView textView = (TextView) findViewById(R.id.textCusCode);
			String sGPersonCode = textView.getText().toString();

			Intent intent = new Intent(this, DepositListActivity.class);
			intent.putExtra("get_deposit", "");
			intent.putExtra("s_gperson_code", sGPersonCode);

			startActivityForResult(intent, DEPOSIT_LIST);
		}
	}


	private void setImgBill(String refNo, int i){

		if(refNo != null && !refNo.isEmpty()) {

			dbImage image = new dbImage(this);
			byte[] byteArray = null;

			String img2 = image.getImage(refNo);

			if (img2 != null) {
				byteArray = Base64.decode(img2, 0);
				// This requires setImageDefault to have run first. Otherwise img has no slot i and
				// boolChangeImg is null.
				img.set(i, byteArray);
				boolChangeImg[i] = true;
			}
			image.close();
		}
	}

	private void setImageDefault(){

		// The slots are set up only once, while the list is empty. maxImage null entries are added
		// so set(i, ...) in setImgBill works for i below maxImage.
		if(img.size() == 0) {
			boolChangeImg = new boolean[maxImage];

			img.clear();
			for (int i = 0; i < maxImage; i++) {

				img.add(i, null);
				boolChangeImg[i] = false;
			}
		}
	}

	public void setVisableRemark(boolean b) {

		RelativeLayout linearLayout = (RelativeLayout) findViewById(R.id.rlReturnRemark);

		if(b)
			linearLayout.setVisibility(View.VISIBLE);

		else
			linearLayout.setVisibility(View.GONE);
	}

	public void onClickInvList(View view) {
		Intent intent = new Intent(this, MainSOActivity.class);
		intent.putExtra("so_head", "");
		startActivity(intent);

		// The handler is replaced on each call. Any message sent to it refreshes the items, the
		// header and the payment totals.
		mHandlerInvList = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				RefreshAllItems();
				RefreshHeader();
				RefreshPayment3();
			}
		};
	}

	public void OnclickGroupProd(View view) {
		if (!_Global.boolPageViewOnly) {

			Intent intent = new Intent(this, ProductMetro.class);
			intent.putExtra("SelectProduct", "ProductMetro");
			intent.putExtra("ListProduct", "ProductList");
			intent.putExtra("FirstProduct_so", "Product");
			intent.putExtra("HashTag", "");

			startActivityForResult(intent, 4);
			_Global.boolPageProduct = true;
			CrystalPosConstants.intPageProduct = 7;

		} else {
			Toast.makeText(SaleOrderReservActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
		}

		// Removes the last item row, renumbers the delete buttons and updates the totals
		mHandlerDel = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int iRowCount;
				double dPrice = 0, dQty = 0;

				iRowCount = iMemRowCount - 1;

				getLayoutInflater();
				TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);

				new dbSOTemp(ctx);

				if (tl.getChildAt(iRowCount) instanceof TableRow) {

					TableRow row = (TableRow) tl.getChildAt(iRowCount);

					TextView qtyAndPrice = row.findViewById(R.id.textItemQtyAndPrice);

					String getQtyPrice = String.valueOf(qtyAndPrice.getText());

					// The price is taken from the raw text after "@" and parsed with the default
					// locale, so grouping separators are kept here. Only the quantity part has its
					// commas stripped.
					String getPrice = getQtyPrice.substring(getQtyPrice.indexOf("@") + 1).trim();
					String getQtyPrices = getQtyPrice.replace(",", "");
					dQty = Double.parseDouble(getQtyPrices.substring(0, getQtyPrices.indexOf("@")).trim());
					try {
						// If the price fails to parse, dPrice stays 0, and only the quantity is
						// taken out of the running totals.
						dPrice = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(getPrice).toString());

					} catch (ParseException e) {
						e.printStackTrace();
					}

					tl.removeView(tl.getChildAt(iRowCount));
					if (tl.getChildCount() > 0) {

						// Once a row is removed, every delete button is retagged 1..n so each tag
						// matches its row's new position.
						for (int i = 0; i < tl.getChildCount(); i++) {
							View setView = tl.getChildAt(i);
							TableRow tableRow = (TableRow) setView;
							ImageView imgDelete = tableRow.findViewById(R.id.imageDeleteItem);
							imgDelete.setTag(Integer.toString(i + 1));
						}
					}
				}

				// These subtractions run even when the child at that index is not a TableRow. In
				// that case dQty and dPrice are still 0, so the totals stay the same.
				dSumQty = dSumQty - dQty;
				dTotalPaidAmt = dTotalPaidAmt - (dQty * dPrice);

				RefreshAllItems();
			}
		};
	}

	private void setEditDiscount() {

		final EditText edtNumber = findViewById(R.id.edtNumber);
		final EditText edtPercent = findViewById(R.id.edtPercent);

        edtNumber.setFilters(new InputFilter[]{new DecimalDigitsInputFilter( 6,2)});
        edtPercent.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2,2)});

		TextWatcher watcherNumber = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// isEditDiscount stops the two watchers from re-entering each other. Writing to
				// edtPercent here would otherwise fire watcherPercent, which would write back to
				// edtNumber.
				if (!isEditDiscount) {
					isEditDiscount = true;

					edtNumber.removeTextChangedListener(this);
					dDiscountPercent = 0;

					String text = s.toString().replaceAll(",", "");

					try {
						Number number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(text);
						dDiscountNumber = Double.parseDouble(number.toString());

					} catch (ParseException e) {
						dDiscountNumber = 0;
						e.printStackTrace();
					}

					// reCalculate runs before the percent is derived, so dTotalNet is up to date.
					// For example, a discount of 50 on a net of 200 gives 25.00%.
					reCalculate();

					// A zero or negative net gives 0% instead of dividing by zero.
					if (dTotalNet > 0) {
						dDiscountPercent = (dDiscountNumber * 100) / dTotalNet;
					} else {
						dDiscountPercent = 0;
					}

					edtPercent.setText(String.format("%.2f", dDiscountPercent));
					edtNumber.addTextChangedListener(this);

					isEditDiscount = false;
				}
			}
		};

		TextWatcher watcherPercent = new TextWatcher() {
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
				if (_Global.boolPageViewOnly) {
					return;
				}

				if (!isEditDiscount) {
					isEditDiscount = true;

					edtPercent.removeTextChangedListener(this);

					dDiscountNumber = 0;

					String text = s.toString().replaceAll(",", "");

					try {
						Number number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(text);
						dDiscountPercent = Double.parseDouble(number.toString());

					} catch (ParseException e) {
						dDiscountPercent = 0;
						e.printStackTrace();
					}

					EditText edtNumber = findViewById(R.id.edtNumber);

					// The amount is rounded to two decimals through String.format before it is
					// parsed back. For example, 12.5% of 99.99 is 12.49875, which is stored as
					// 12.50. String.format uses the default locale here, so a comma decimal
					// separator would make Double.valueOf fail.
					text = String.format("%.2f", (dDiscountPercent * dTotalNet) / 100);
					dDiscountNumber = Double.valueOf(text);

					edtNumber.setText(CsgProviderHelper.Format(1, dDiscountNumber));

					reCalculate();
					edtPercent.addTextChangedListener(this);

					isEditDiscount = false;
				}
			}
		};

		edtNumber.addTextChangedListener(watcherNumber);
		edtPercent.addTextChangedListener(watcherPercent);
	}

	@Override
	protected void onStart() {
		super.onStart();

		TimerRefresh();
	}

	private void TimerRefresh() {

		// isRefresh ensures only one pending timer post exists across repeated onStart calls.
		// onDestroy clears the flag and removes the callback.
		if (!isRefresh) {

			_gb.lastBarcode = "";
			isRefresh = true;
			// lastBarcode is cleared before the first tick, so an earlier scan is not processed
			// again.
			timerHandler.postDelayed(timerRunnable, 3000);
		}
	}

	private void SetNewItem(String barcode) {

		String eventPdName, eventPdCode, eventPdUnit, eventPdType;
		double eventPdQty, eventPdPrice1;
		int barcodeFormat = CrystalPosConstants.isBarcodeFormat(barcode, getApplicationContext());


		// Only format 1 is looked up as a product barcode. Any other format just shows the toast
		// below.
		if (barcodeFormat == 1) {

			dbProduct dbProduct = new dbProduct(SaleOrderReservActivity.this);
			Cursor cursorProduct = dbProduct.getProdDetail(barcode, "Barcode");

			if (cursorProduct != null && cursorProduct.moveToFirst()) {

				String boolSale = cursorProduct.getString(cursorProduct.getColumnIndex("s_prod_for_sale"));

				// Products whose s_prod_for_sale is not "1" are rejected with a toast and not
				// added.
				if (boolSale.equalsIgnoreCase("1")) {

					eventPdPrice1 = cursorProduct.getDouble(cursorProduct.getColumnIndex("s_gprod_price"));
					eventPdCode = cursorProduct.getString(cursorProduct.getColumnIndex("s_gprod_code"));
					eventPdQty = 1;
					eventPdType = cursorProduct.getString(cursorProduct.getColumnIndex("s_gprod_type"));

					eventPdName = cursorProduct.getString(cursorProduct.getColumnIndex("s_gprod_name"));
					eventPdUnit = cursorProduct.getString(cursorProduct.getColumnIndex("s_gprod_unitm"));

					addItems(barcode, eventPdName, eventPdQty, eventPdPrice1, eventPdCode, eventPdType);

				} else {
					Toast.makeText(SaleOrderReservActivity.this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
				}
			} else {

				// An unknown barcode opens the item detail entry with price 0, quantity 1 and the
				// barcode used as both its name and code.
				Bundle getbundle = new Bundle();
				getbundle.putString("barcode", barcode);
				getbundle.putString("pdname", barcode);
				getbundle.putString("price", CsgProviderHelper.Format(2,0.00));
				getbundle.putString("qty", CsgProviderHelper.Format(2,1.00));
				getbundle.putString("unit", "");

				getbundle.putString("code", barcode);

				dbSOTemp dbTemp = new dbSOTemp(SaleOrderReservActivity.this);

				GetItemDetails(dbTemp.getPosItemRowCount(), getbundle);

			}
		}

		Toast.makeText(SaleOrderReservActivity.this, barcode, Toast.LENGTH_LONG).show();
		EditText editMoney = findViewById(R.id.editMoney);
		editMoney.clearFocus();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		isRefresh = false;
		timerHandler.removeCallbacks(timerRunnable);
		dbSOTemp posDB = new dbSOTemp(SaleOrderReservActivity.this);

		// An unsaved, editable order is written back to the temp tables on destroy, so it can be
		// restored later. The reference is rebuilt as type + book + "/" + running number.
		if (!isSave && !_Global.boolPageViewOnly) {

			EditText editText = findViewById(R.id.editInv);

			String invoice = editText.getText().toString().trim();

			ContentValues values = new ContentValues();
			values.put("s_so_head_inv_ref", invoice);
			values.put("s_so_head_inv_gid", gidReferenceNew);
			values.put("s_so_head_discount_percent", String.format("%.2f", dDiscountPercent));

			String text = ((TextView) findViewById(R.id.textEndDate)).getText().toString().trim();
			text = _Global.toDbDateFormat(text, null, null);
			values.put("s_so_head_end_reserv_date", text);

			posDB.updatePosImage(values);

			String refType = ((TextView) findViewById(R.id.textRefType)).getText().toString().trim();
			String xsactBook = ((TextView) findViewById(R.id.textXSactBook)).getText().toString().trim();
			String xsactRunning = ((TextView) findViewById(R.id.textXSactRunning)).getText().toString().trim();

			String refNo = refType + xsactBook + "/" + xsactRunning;

			SavePaymentItem(refNo, false);
		}

		// The view-only flag is global, so it is reset here to keep it from carrying into the next
		// screen.
		_Global.boolPageViewOnly = false;
	}

	@Override
	public void onPause() {
		super.onPause();

		dbSOTemp posDB = new dbSOTemp(SaleOrderReservActivity.this);

		// On pause, only the discount values and the temp items are stored. onDestroy also writes
		// the invoice, the end date and the payment.
		if (!isSave && !_Global.boolPageViewOnly) {

			ContentValues values = new ContentValues();

			values.put("s_so_head_discount_percent", String.format("%.2f", dDiscountPercent));
			values.put("s_so_head_discount_number", String.format("%.2f", dDiscountNumber));

			posDB.updatePosImage(values);

			saveAllToTemp();
		}
	}
}
