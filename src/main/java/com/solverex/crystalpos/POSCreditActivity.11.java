/*
 * Runs a credit-sale screen: items are added by scanned barcode or by a typed search, and each
 * match is passed to addItems. Unknown barcodes open the item-detail editor instead. VAT mode,
 * discount and withholding totals are kept in fields that onClickSetVat and onDiscountChange
 * recalculate. onPause writes the header fields back to the temporary credit table. Most actions
 * check _Global.boolPageViewOnly first and do nothing, or only show a toast, when the page is
 * view-only.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class POSCreditActivity extends AppCompatActivity {
	/**
	 * Percent used in the VAT split of onDiscountChange; it stays at 7 until onClickSetVat sets it
	 * to 0 or to the company rate.
	 */
	double dVATRate = 7.0;
	static Context ctx;
	double dTotalWht = 0, dDiscountNumber = 0, dDiscountPercent = 0;
	/**
	 * True when entered prices already contain VAT, so onDiscountChange strips the VAT part out.
	 */
	boolean boolInclude = true;
	boolean boolInVat;
	/**
	 * Chain of amounts: dAllWht is the base, dDcWht the discount taken from it, and dWhtAfDc the
	 * base left after that discount.
	 */
	double dAllWht, dDcWht, dWhtAfDc;
	String gidReferenceNew, s;
	boolean isRefresh;
	final Handler timerHandler;
	Runnable timerRunnable;
	/**
	 * Comma-separated reference lists; the click handlers treat null the same as empty.
	 */
	String sSCNRefs, sRIRefs;

	/**
	 * Looks up a scanned code only when CrystalPosConstants.isBarcodeFormat returns 1; any other result skips
	 * the lookup but still shows the toast and clears state at the end.
	 */
	private void SetNewItem(String item) {

		String barcode = item;
		int FLAG_BARCODE = CrystalPosConstants.isBarcodeFormat(barcode,
				getApplicationContext());
		if (FLAG_BARCODE == 1) {
			Cursor curProd = new dbProduct(this).getProdDetail(barcode,
					"Barcode");
			if (curProd != null && curProd.moveToFirst()) {
				int intProdForSale_Colindex = curProd
						.getColumnIndex("s_prod_for_sale");
				String Prod_for_sale = curProd
						.getString(intProdForSale_Colindex);
				// Only rows whose s_prod_for_sale is "1" are added, always with quantity 1; other
				// products only raise a toast.
				if (Prod_for_sale.equalsIgnoreCase("1")) {
					int intColindex = curProd.getColumnIndex("s_gprod_price");
					double price = curProd.getDouble(intColindex);
					int intColindex_code = curProd
							.getColumnIndex("s_gprod_code");
					String code = curProd.getString(intColindex_code);
					int intColindex_name = curProd
							.getColumnIndex("s_gprod_name");
					String name = curProd.getString(intColindex_name);
					int intColindex_type = curProd
							.getColumnIndex("s_gprod_type");
					String type = curProd.getString(intColindex_type);
					int intColindex_unit_m = curProd
							.getColumnIndex("s_gprod_unitm");
					curProd.getString(intColindex_unit_m);

					String desc1 = curProd.getString(curProd
							.getColumnIndex("s_more_desc1"));
					addItems(item, name, 1, price, code, type, desc1);

				} else {
					Toast.makeText(this, "ไม่ใช่สินค้าสำหรับขาย",
							Toast.LENGTH_LONG).show();
				}
			} else {
				// unknown barcode: open the item details with default values
				Bundle dataBundle = new Bundle();
				dataBundle.putString("barcode", item);
				dataBundle.putString("pdname", item);
				dataBundle.putString("price", CsgProviderHelper.Format(2, 0));
				dataBundle.putString("qty", CsgProviderHelper.Format(2, 1));
				dataBundle.putString("unit", "sku");
				dataBundle.putString("code", item);
				dataBundle.putString("description", "");
				// The current row count of the temp table is passed as the position for the new
				// line, and prod_row stays empty.
				int lastRow = new dbPOSCreditTemp(this).getPosItemRowCount();
				dataBundle.putString("prod_row", "");
				GetItemDetails(lastRow, dataBundle);
			}
		}

		// Runs on every path, so the scanned text is always echoed, s is reset and the money field
		// loses focus.
		Toast.makeText(this, item, Toast.LENGTH_LONG).show();
		s = "";
		((EditText) findViewById(R.id.editMoney)).clearFocus();
	}

	@Override
	protected void onStart() {
		super.onStart();
		TimerRefresh();
	}

	/**
	 * The isRefresh flag means a second onStart posts nothing while the flag is still true, so
	 * only one 3000 ms callback is queued.
	 */
	private void TimerRefresh() {
		if (!isRefresh) {
			isRefresh = true;
			timerHandler.postDelayed(timerRunnable, 3000);
		}
	}

	/**
	 * Skipped in view-only mode so a read-only page never overwrites stored header data. Both
	 * discounts are stored as two-decimal strings, e.g. 5 becomes "5.00".
	 */
	@Override
	public void onPause() {
		super.onPause();

		dbPOSCreditTemp dbpse = new dbPOSCreditTemp(this);
		if (!_Global.boolPageViewOnly) {
			String Inv = ((EditText) findViewById(R.id.editInv)).getText()
					.toString().trim();
			ContentValues cvs = new ContentValues();
			cvs.put("s_pos_credit_head_so_ref_num", Inv);
			cvs.put("s_pos_credit_head_so_ref_gid", gidReferenceNew);
			cvs.put("s_pos_credit_discount_percent",
					String.format("%.2f", dDiscountPercent));
			cvs.put("s_pos_credit_discount_number",
					String.format("%.2f", dDiscountNumber));
			EditText EditRemark = (EditText) findViewById(R.id.editRemark);
			EditText txtBranchCode = (EditText) findViewById(R.id.txtBranchCode);
			String branchCode = txtBranchCode.getText().toString().trim();
			String Remark = EditRemark.getText().toString().trim();
			cvs.put("s_contact_branch", branchCode);
			cvs.put("s_contact_remark", Remark);
			dbpse.updatePosImage(cvs);
		}

	}

	/**
	 * Maps the three radio buttons onto two stored flags; rdOutVat changes only sim_in_vat and
	 * leaves sim_vat_is_out as it was.
	 */
	public void onClickSetVat(View view) {
		if (!_Global.boolPageViewOnly) {
			dbOptionCookie cookie = new dbOptionCookie(this);
			int Id = view.getId();
			if (Id == R.id.rdVatIN) {
				cookie.setString("sim_vat_is_out", "0");
				cookie.setString("sim_in_vat", "1");
				boolInclude = true;
				boolInVat = true;
			} else if (Id == R.id.rdVatOut) {
				cookie.setString("sim_vat_is_out", "1");
				cookie.setString("sim_in_vat", "1");
				boolInclude = false;
				boolInVat = true;
			} else if (Id == R.id.rdOutVat) {
				cookie.setString("sim_in_vat", "0");
				boolInclude = false;
				boolInVat = false;
			}

			// With no VAT the rate becomes 0, so onDiscountChange subtracts nothing, and the VAT
			// rows are hidden. Otherwise the company rate is loaded and shown rounded, e.g. 7.0
			// becomes "VAT 7%".
			if (!boolInVat) {
				dVATRate = 0;
				TableRow VatTable = (TableRow) findViewById(R.id.rwVatTable);
				TableRow VatRate = (TableRow) findViewById(R.id.rwVatRate);
				VatTable.setVisibility(View.GONE);
				VatRate.setVisibility(View.GONE);
			} else {
				ContentValues cvsVat = new dbCompany(this).getVatByCompany2();
				TextView VATRate = (TextView) findViewById(R.id.textVATRate);
				dVATRate = cvsVat.getAsDouble("s_company_vat_rate");
				VATRate.setText(String.format("VAT %.0f", dVATRate) + "%");
				TableRow VatTable = (TableRow) findViewById(R.id.rwVatTable);
				TableRow VatRate = (TableRow) findViewById(R.id.rwVatRate);
				VatTable.setVisibility(View.VISIBLE);
				VatRate.setVisibility(View.VISIBLE);
			}
			// The items are recalculated after the rate changes and before the cookie store is
			// closed.
			RefreshAllItems();
			cookie.close();
		}
	}

	/**
	 * Opens the sale credit note list only when there are references to pass along.
	 */
	public void onClickSCN(View view) {
		String SCNRebtes = sSCNRefs == null ? "" : sSCNRefs;
		if (!SCNRebtes.isEmpty()) {
			Intent intent = new Intent(this, SaleCreditNoteListActivity.class);
			intent.putExtra("s_pos_lay_head_scn_ref", sSCNRefs);
			startActivity(intent);
		}
	}

	public void onClickReceipt(View view) {
		String RI = sRIRefs == null ? "" : sRIRefs;
		if (!RI.isEmpty()) {
			Intent intent = new Intent(this, ReceiptSaleListActivity.class);
			intent.putExtra("ri", sRIRefs);
			startActivity(intent);
		}
	}

	/**
	 * Collects the even-indexed entries of the list that contain "SC", one per line, and shows or
	 * hides llSCN to match. Example: "SC001,a,IV002,b" checks only "SC001" and "IV002" and returns
	 * "SC001\n". Null or empty input yields [""], so the layout is hidden and "" is returned.
	 */
	private String getInvNum(String _SaleRefs) {
		LinearLayout SCN = (LinearLayout) findViewById(R.id.llSCN);
		String SCNs = "";
		_SaleRefs = _SaleRefs == null ? "" : _SaleRefs;
		String Refs[] = _SaleRefs.split(",");

		boolean isSCN = false;
		int length = Refs.length;
		// references come in pairs; the document number is at the even index
		for (int i = 0; i < length; i++) {
			if (i % 2 == 0) {
				String SCINV = Refs[i];
				if (SCINV.indexOf("SC") != -1) {
					SCNs = SCNs + Refs[i] + "\n";
					isSCN = true;
				}
			}
		}
		if (!isSCN) {
			SCN.setVisibility(View.GONE);
		} else {
			SCN.setVisibility(View.VISIBLE);
		}
		return SCNs;
	}

	/**
	 * Same pairing rule as getInvNum, but it matches "RI" and toggles llReceipt.
	 */
	private String getInvNumRi(String _SaleRefs) {
		LinearLayout Receipt = findViewById(R.id.llReceipt);
		String RIs = "";
		_SaleRefs = _SaleRefs == null ? "" : _SaleRefs;
		String Refs[] = _SaleRefs.split(",");

		boolean isRI = false;
		int length = Refs.length;
		for (int i = 0; i < length; i++) {
			if (i % 2 == 0) {
				String RINV = Refs[i];
				if (RINV.indexOf("RI") != -1) {
					RIs = RIs + Refs[i] + "\n";
					isRI = true;
				}
			}
		}
		if (!isRI) {
			Receipt.setVisibility(View.GONE);
		} else {
			Receipt.setVisibility(View.VISIBLE);
		}
		return RIs;
	}

	public void onClickNumber(View view) {
		if (!_Global.boolPageViewOnly) {
			Toast.makeText(this, "Pre-print number", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Rejects an edit by returning "" whenever the field's current content (dest) fails the
	 * pattern; returning null accepts the edit unchanged. The incoming source text is not tested.
	 */
	public class DecimalDigitsInputFilter implements InputFilter {

		Pattern mPattern;

		public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
			// Quantifiers are one less than the arguments. For (5, 2) the pattern allows up to
			// four integer digits and one decimal digit, such as "1234.5". The "||" alternation
			// also lets an empty string or a lone "." match.
			mPattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero - 1)
					+ "}+((\\.[0-9]{0," + (digitsAfterZero - 1) + "})?)||(\\.)?");
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			Matcher matcher = mPattern.matcher(dest);
			if (!matcher.matches())
				return "";
			return null;
		}

	}

	/**
	 * Does nothing unless dAllWht is positive. Example with 10% off and 7% VAT included: 1070
	 * gives a discount of 107 and leaves 963; the VAT part 67.41 / 1.07 = 63 comes off, so
	 * dTotalWht is 900. checkWht runs after the label is updated.
	 */
	public void onDiscountChange() {
		if (dAllWht > 0) {
			dDcWht = (dDiscountPercent * dAllWht) / 100;
			dWhtAfDc = dAllWht - dDcWht;
			if (boolInclude) {
				// prices include VAT: take the VAT part out of the discounted amount
				dTotalWht = dWhtAfDc
						- ((dVATRate * dWhtAfDc / 100) / ((dVATRate + 100) / 100));
			} else {
				dTotalWht = dWhtAfDc;
			}
			TextView txtTotalWht = (TextView) findViewById(R.id.txtTotalWht);
			txtTotalWht.setText(CsgProviderHelper.Format(1, dTotalWht));
			checkWht();
		}
	}

	/**
	 * Restores the search panel's shown or hidden state from the same preference that
	 * onClickShowSearch writes; it is shown by default.
	 */
	private void getProdSearch() {
		ImageView imProdSearch = (ImageView) findViewById(R.id.MetroProduct);
		SharedPreferences pref = getSharedPreferences("ShowProdSearch", 0);
		RelativeLayout rlProdSearch = (RelativeLayout) findViewById(R.id.rlProdSearch);
		boolean isSearch = pref.getBoolean("isSearch", true);
		if (isSearch) {
			imProdSearch.setImageResource(R.drawable.reduce);
			rlProdSearch.setVisibility(View.VISIBLE);
		} else {
			imProdSearch.setImageResource(R.drawable.expand);
			rlProdSearch.setVisibility(View.GONE);
		}
	}

	/**
	 * Toggles the panel and its icon, and saves the new state with a synchronous commit so that
	 * getProdSearch reads it next time.
	 */
	public void onClickShowSearch(View view) {
		ImageView imProdSearch = (ImageView) findViewById(R.id.MetroProduct);
		RelativeLayout rlProdSearch = (RelativeLayout) findViewById(R.id.rlProdSearch);
		SharedPreferences.Editor editor = getSharedPreferences("ShowProdSearch", 0).edit();
		if (rlProdSearch.getVisibility() == View.VISIBLE) {
			rlProdSearch.setVisibility(View.GONE);
			imProdSearch.setImageResource(R.drawable.expand);
			editor.putBoolean("isSearch", false);
		} else {
			rlProdSearch.setVisibility(View.VISIBLE);
			imProdSearch.setImageResource(R.drawable.reduce);
			editor.putBoolean("isSearch", true);
		}
		editor.commit();
	}

	/**
	 * The keyboard is hidden before querying. A single match is added directly; with several
	 * matches an exact barcode is preferred, then an exact code; otherwise a product picker opens.
	 */
	public void onClickProdSearch(View view) {
		EditText edtProdSearch = (EditText) findViewById(R.id.edtProdSearch);
		String SearchText = edtProdSearch.getText().toString().trim();
		if (!_Global.boolPageViewOnly) {
			if (!SearchText.isEmpty()) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				Cursor curProductItem = new dbProduct(ctx).getProductItem(SearchText, 0, "0", "10");
				if (curProductItem != null) {
					int count = curProductItem.getCount();
					if (count == 1) {
						curProductItem.moveToFirst();
						int intProdForSale_Colindex = curProductItem.getColumnIndex("s_prod_for_sale");
						String Prod_for_sale = curProductItem.getString(intProdForSale_Colindex);
						if (Prod_for_sale.equalsIgnoreCase("1")) {
							String barcode = curProductItem
									.getString(curProductItem.getColumnIndex("s_gprod_barcode"));
							double price = curProductItem.getDouble(curProductItem.getColumnIndex("s_gprod_price"));
							String code = curProductItem.getString(curProductItem.getColumnIndex("s_gprod_code"));
							String name = curProductItem.getString(curProductItem.getColumnIndex("s_gprod_name"));
							curProductItem.getString(curProductItem.getColumnIndex("s_gprod_unitm"));
							String desc1 = curProductItem.getString(curProductItem.getColumnIndex("s_more_desc1"));
							addItems(barcode, name, 1, price, code,
									curProductItem.getString(curProductItem.getColumnIndex("s_gprod_type")), desc1);
							edtProdSearch.setText("");
						} else {
							Toast.makeText(this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
						}
					} else if (count > 1) {
						// several matches: first look for an exact barcode, then an exact code
						curProductItem.moveToFirst();
						boolean searchByBarcode = false;
						for (int i = 0; i < count; i++) {
							String forSale = curProductItem
									.getString(curProductItem.getColumnIndex("s_prod_for_sale"));
							if (forSale.equalsIgnoreCase("1")) {
								String barcode = curProductItem
										.getString(curProductItem.getColumnIndex("s_gprod_barcode"));
								barcode = barcode == null ? "" : barcode;
								if (barcode.equalsIgnoreCase(SearchText)) {
									double price = curProductItem
											.getDouble(curProductItem.getColumnIndex("s_gprod_price"));
									String code = curProductItem.getString(curProductItem.getColumnIndex("s_gprod_code"));
									String name = curProductItem.getString(curProductItem.getColumnIndex("s_gprod_name"));
									curProductItem.getString(curProductItem.getColumnIndex("s_gprod_unitm"));
									String desc1 = curProductItem
											.getString(curProductItem.getColumnIndex("s_more_desc1"));
									addItems(barcode, name, 1, price, code,
											curProductItem.getString(curProductItem.getColumnIndex("s_gprod_type")),
											desc1);
									edtProdSearch.setText("");
									searchByBarcode = true;
									break;
								}
							}
							curProductItem.moveToNext();
						}
						boolean searchByCode = false;
						if (!searchByBarcode) {
							curProductItem.moveToFirst();
							for (int i = 0; i < count; i++) {
								String forSale = curProductItem
										.getString(curProductItem.getColumnIndex("s_prod_for_sale"));
								if (forSale.equalsIgnoreCase("1")) {
									String code = curProductItem.getString(curProductItem.getColumnIndex("s_gprod_code"));
									code = code == null ? "" : code;
									if (code.equalsIgnoreCase(SearchText)) {
										String barcode = curProductItem
												.getString(curProductItem.getColumnIndex("s_gprod_barcode"));
										double price = curProductItem
												.getDouble(curProductItem.getColumnIndex("s_gprod_price"));
										String codeSearch = curProductItem
												.getString(curProductItem.getColumnIndex("s_gprod_code"));
										String name = curProductItem
												.getString(curProductItem.getColumnIndex("s_gprod_name"));
										curProductItem.getString(curProductItem.getColumnIndex("s_gprod_unitm"));
										String desc1 = curProductItem
												.getString(curProductItem.getColumnIndex("s_more_desc1"));
										addItems(barcode, name, 1, price, codeSearch,
												curProductItem.getString(curProductItem.getColumnIndex("s_gprod_type")),
												desc1);
										edtProdSearch.setText("");
										searchByCode = true;
										break;
									}
								}
								curProductItem.moveToNext();
							}
						}
						// The picker is opened with request code 4 and the search text as HashTag.
						// The add-capable screen is used when isOpenPOSPrice is true.
						if (!searchByBarcode && !searchByCode) {
							Intent intent = new Intent(this, ProductMetro.class);
							if (new dbOndemand(this).isOpenPOSPrice()) {
								intent = new Intent(this, ProductMetroAddActivity.class);
							}
							intent.putExtra("SelectProduct", "ProductMetro");
							intent.putExtra("ListProduct", "ProductList");
							intent.putExtra("HashTag", SearchText);
							intent.putExtra("FirstProduct", "Product");
							startActivityForResult(intent, 4);
							_Global.boolPageProduct = false;
							CrystalPosConstants.intPageProduct = 2;
						}
					} else {
						Toast.makeText(this, "ไม่มีสินค้า", Toast.LENGTH_SHORT).show();
					}
					// Closed on every count branch once the cursor is non-null.
					curProductItem.close();
				}
			}
		} else {
			Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
		}
	}

	private void setCamera() {

	}

	public void ClickCustomerDetail(View view) {

	}

	public void showTotal() {

	}

}
