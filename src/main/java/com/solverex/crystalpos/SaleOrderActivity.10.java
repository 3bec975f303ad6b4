/*
 * Drives a sale-order screen that builds a table of items from scanned barcodes or product picks.
 * It keeps running quantity, paid amount and discount totals in fields. Handlers stored in static
 * fields let other screens trigger a refresh or a row removal here once they act. A timer is
 * started from onStart, guarded by isRefresh, and stopped in onDestroy. When the screen pauses or
 * is destroyed, the header data (invoice reference, discount, delivery, receiver and warehouse
 * choice) is written to dbSOTemp unless isSave or view-only mode is set.
 */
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
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SaleOrderActivity extends AppCompatActivity {
    /**
     * Running total quantity of the items in the table; mHandlerDel subtracts a removed row's
     * quantity from it.
     */
    double dSumQty = 0;
    /**
     * Running amount of the items in the table; mHandlerDel subtracts the removed row's quantity
     * times its price.
     */
    double dTotalPaidAmt = 0;
    /**
     * Discount held both as an amount and as a percent of dTotalNet; each discount watcher zeroes
     * the other form first and then derives it again, so the field edited last decides both
     * values.
     */
    double dDiscountNumber = 0, dDiscountPercent = 0, dTotalNet = 0;
    /**
     * mHandlerDel removes the table child at iMemRowCount - 1, so this must hold the 1-based
     * position of the row to delete before that handler gets a message.
     */
    int iMemRowCount = 0;

    /**
     * Static context that mHandlerDel uses to open dbSOTemp.
     */
    static Context ctx;
    /**
     * Written as s_so_head_inv_gid when onDestroy saves the header.
     */
    String gidReferenceNew;

    /**
     * Opens MainSOActivity with an empty so_head extra and then installs a new mHandlerInvList,
     * which refreshes items, header and payment whenever a message reaches it; each click replaces
     * the previous handler.
     */
    public void onClickInvList(View v){
        Intent i = new Intent(this, MainSOActivity.class);
        i.putExtra("so_head", "");
        startActivity(i);

        // startActivity returns at once, so this handler is in place before the opened screen can
        // post to it.
        mHandlerInvList = new Handler() {
            public void handleMessage(Message msg) {
                RefreshAllItems();
                RefreshHeader();
                RefreshPayment3();
            }

        };
    }

    public void onClickQtyStatus(View v){
        Toast.makeText(ctx, "\u0e22\u0e2d\u0e14\u0e1b\u0e23\u0e30\u0e21\u0e32\u0e13\u0e01\u0e32\u0e23 \u0e2a\u0e15\u0e47\u0e2d\u0e01", Toast.LENGTH_SHORT).show();
    }

    /**
     * Unless the page is view-only, opens ProductMetro for a result with request code 4 and sets
     * the product-page flags; in both cases it installs the mHandlerDel row-removal handler.
     */
    public void OnclickGroupProd(View v) {
        if (!_Global.boolPageViewOnly) {
            Intent i = new Intent(SaleOrderActivity.this, ProductMetro.class);
            i.putExtra("SelectProduct", "ProductMetro");
            i.putExtra("ListProduct", "ProductList");
            i.putExtra("FirstProduct_so", "Product");
            i.putExtra("HashTag", "");
            startActivityForResult(i, 4);
            _Global.boolPageProduct = true;
            // The value 7 is stored in CrystalPosConstants.intPageProduct together with boolPageProduct
            // before the picker runs.
            CrystalPosConstants.intPageProduct = 7;
        } else {
            Toast.makeText(SaleOrderActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
        }

        // Removes the row at iMemRowCount - 1, reads its "qty @ price" text to take that row out
        // of the totals, numbers the remaining rows again and refreshes the item list; if that
        // child is not a TableRow, only the refresh runs.
        mHandlerDel = new Handler() {
            public void handleMessage(Message msg) {
                int i = iMemRowCount - 1;
                double intQty = 0;
                double dblPrice = 0;
                getLayoutInflater();
                TableLayout myTable = (TableLayout) findViewById(R.id.tlInvItems);
                dbSOTemp db = new dbSOTemp(SaleOrderActivity.ctx);
                View vRow = myTable.getChildAt(i);
                if (vRow instanceof TableRow) {
                    TableRow row = (TableRow) vRow;
                    TextView textQP = (TextView) row.findViewById(R.id.textItemQtyAndPrice);
                    String scbQP = String.valueOf(textQP.getText());

                    // The row text must contain "@". Example: "1,234 @ 25.50" gives price "25.50";
                    // after the commas are removed the part before "@" is "1234", so intQty is
                    // 1234.0. The price is cut before the comma removal, and the locale number
                    // parser reads any grouping separators in it.
                    String price = scbQP.substring(scbQP.indexOf("@") + 1).trim();
                    scbQP = scbQP.replace(",", "");
                    scbQP = scbQP.substring(0, scbQP.indexOf("@")).trim();
                    intQty = Double.parseDouble(scbQP);
                    try {
                        // The locale parse turns a text such as "1,250.00" into a Number; if it
                        // fails, dblPrice stays 0 and only the quantity comes off the totals.
                        dblPrice = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(price).toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Removing a row shifts the later rows up, so the loop sets the tags of both
                    // image views to the new 1-based position j + 1.
                    myTable.removeView(row);
                    for (int j = 0;j < myTable.getChildCount(); j++) {
                        TableRow rows = (TableRow) myTable.getChildAt(j);
                        ImageView layout = (ImageView) rows.findViewById(R.id.imageItemsDetails);
                        layout.setTag(Integer.toString(j + 1));
                        ImageView layouts = (ImageView) rows.findViewById(R.id.imageDeleteItem);
                        layouts.setTag(Integer.toString(j + 1));
                    }

                    // Example: a removed row of 2 @ 25.50 lowers dSumQty by 2 and dTotalPaidAmt by
                    // 51.0.
                    dSumQty = dSumQty - intQty;
                    dTotalPaidAmt = dTotalPaidAmt - (intQty * dblPrice);
                }


                RefreshAllItems();
            }
        };

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts the barcode timer each time the screen becomes visible; TimerRefresh ignores
        // repeat calls while isRefresh is set.
        TimerRefresh();
    }

    /**
     * isRefresh keeps the timer from being posted twice; isSave makes onPause and onDestroy skip
     * writing the header back.
     */
    boolean isRefresh, isSave;

    /**
     * On the first call it clears _gb.lastBarcode, marks the timer as running and posts
     * timerRunnable after 3000 ms; onDestroy clears the flag and removes the callback.
     */
    private void TimerRefresh() {
        if (!isRefresh) {
            _gb.lastBarcode = "";
            isRefresh = true;
            timerHandler.postDelayed(timerRunnable, 3000);
        }
    }

    final Handler timerHandler;
    /**
     * Starts as a plain Handler so messages sent before OnclickGroupProd runs have a target;
     * OnclickGroupProd replaces it with the row-removal handler.
     */
    public static Handler mHandlerDel = new Handler();
    public static Handler mHandlerInvList;

    Runnable timerRunnable;

    /**
     * Only acts on a barcode when CrystalPosConstants.isBarcodeFormat returns 1. A product found by barcode
     * is added as one unit at its list price if it is for sale; a barcode that is not found opens
     * GetItemDetails with a new-item bundle.
     */
    private void SetNewItem(String barcode) {
        if (CrystalPosConstants.isBarcodeFormat(barcode, getApplicationContext()) == 1) {
            dbProduct db = new dbProduct(this);
            Cursor cProd = db.getProdDetail(barcode, "Barcode");
            if (cProd != null && cProd.moveToFirst()) {
                // The sale flag is a text column, compared with "1" ignoring case.
                if (cProd.getString(cProd.getColumnIndex("s_prod_for_sale")).equalsIgnoreCase("1")) {
                    double price = cProd.getDouble(cProd.getColumnIndex("s_gprod_price"));
                    String pid = cProd.getString(cProd.getColumnIndex("s_gprod_code"));
                    String name = cProd.getString(cProd.getColumnIndex("s_gprod_name"));
                    String unit = cProd.getString(cProd.getColumnIndex("s_gprod_unitm"));
                    addItems(barcode, name, 1, price, pid, cProd.getString(cProd.getColumnIndex("s_gprod_type")));
                } else {
                    Toast.makeText(this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
                }
            } else {
                // Add New Item
                Bundle b = new Bundle();
                b.putString("barcode", barcode);
                b.putString("pdname", barcode);
                b.putString("price", CsgProviderHelper.Format(2, 0.0));
                b.putString("qty", CsgProviderHelper.Format(2, 1.0));
                b.putString("unit", "");
                b.putString("code", barcode);
                // The current row count from dbSOTemp is passed as the position for the new item.
                GetItemDetails(new dbSOTemp(this).getPosItemRowCount(), b);
            }
        }

        // Runs whatever the format check and lookup returned, so every scanned barcode is echoed
        // and the money field loses focus.
        Toast.makeText(this, barcode, Toast.LENGTH_LONG).show();
        EditText et = (EditText) findViewById(R.id.editMoney);
        et.clearFocus();
    }

    /**
     * Index of the chosen warehouse in the parallel arrays sApWhCode and sApWhName; it must be a
     * valid index when onPause or onDestroy write the header.
     */
    int iSpWH;
    String[] sApWhCode;
    String[] sApWhName;

    @Override
    protected void onDestroy() {
        // Stops the timer, then, unless the order was saved or is view-only, writes the header
        // fields and calls SavePaymentItem with the invoice number built from the header labels.
        super.onDestroy();
        isRefresh = false;
        // Without this the delayed timerRunnable could still run after the screen is gone.
        timerHandler.removeCallbacks(timerRunnable);

        dbSOTemp temp = new dbSOTemp(this);

        if (!isSave) {
            if (!_Global.boolPageViewOnly) {
                EditText xinv = (EditText) findViewById(R.id.editInv);
                String XInvNo = xinv.getText().toString().trim();
                ContentValues values = new ContentValues();
                values.put("s_so_head_inv_ref", XInvNo);
                values.put("s_so_head_inv_gid", gidReferenceNew);
                // Stored as text with two decimals, e.g. 12.5 becomes "12.50".
                values.put("s_so_head_discount_percent", String.format("%.2f", dDiscountPercent));

                EditText edtDeliveryName = (EditText) findViewById(R.id.edtDeliveryName);
                EditText edtDeliveryPrice = (EditText) findViewById(R.id.edtDeliveryPrice);
                EditText edtDeliveryTrackno = (EditText) findViewById(R.id.edtDeliveryTrackno);
                TextView txtDeliveryDate = (TextView) findViewById(R.id.txtDeliveryDate);
                CheckBox ckDeliveryVat = (CheckBox) findViewById(R.id.ckDeliveryVat);
                EditText edtReceivedName = (EditText) findViewById(R.id.edtReceivedName);
                EditText edtReceivedEmail = (EditText) findViewById(R.id.edtReceivedEmail);
                EditText edtReceivedTel = (EditText) findViewById(R.id.edtReceivedTel);
                EditText edtReceivedAddress = (EditText) findViewById(R.id.edtReceivedAddress);

                RadioButton rdTransfered = (RadioButton) findViewById(R.id.rdTransfered);
                RadioButton rdWaitTransfer = (RadioButton) findViewById(R.id.rdWaitTransfer);
                Spinner spWh1 = (Spinner) findViewById(R.id.spWh);

                String sDeliveryName = edtDeliveryName.getText().toString().trim();
                String sDeliveryDate = _Global.toDbDateFormat(txtDeliveryDate.getText().toString().trim(), null, null);
                // Grouping commas are removed, so "1,250.00" is stored as "1250.00".
                String sDeliveryPrice = edtDeliveryPrice.getText().toString().trim().replaceAll(",", "");
                String sDeliveryIsVat = ckDeliveryVat.isChecked() ? "1" : "0";
                String sDeliveryTrackno = edtDeliveryTrackno.getText().toString().trim();

                String sReceivedName = edtReceivedName.getText().toString().trim();
                String sReceivedEmail = edtReceivedEmail.getText().toString().trim();
                String sReceivedTel = edtReceivedTel.getText().toString().trim();
                String sReceivedAddress = edtReceivedAddress.getText().toString().trim();

                values.put("s_so_head_delivery_date", sDeliveryDate);
                values.put("s_so_head_delivery_name", sDeliveryName);
                values.put("s_so_head_delivery_price", sDeliveryPrice);
                values.put("s_so_head_delivery_is_vat", sDeliveryIsVat);
                values.put("s_so_head_delivery_tracking_no", sDeliveryTrackno);

                values.put("s_so_head_received_name", sReceivedName);
                values.put("s_so_head_received_email", sReceivedEmail);
                values.put("s_so_head_received_phone", sReceivedTel);
                values.put("s_so_head_received_adddress", sReceivedAddress);

                // Any state other than the Transferred button being checked is stored as "wait".
                values.put("s_so_head_warehouse_branch_status", (rdTransfered.isChecked() ? "Transfer" : "wait"));
                values.put("s_so_head_warehouse_branch_code", sApWhCode[iSpWH]);
                values.put("s_so_head_warehouse_branch_name", sApWhName[iSpWH]);

                temp.updatePosImage(values);

                TextView refType = (TextView) findViewById(R.id.textRefType);
                TextView xsact1 = (TextView) findViewById(R.id.textXSactBook);
                TextView xsact2 = (TextView) findViewById(R.id.textXSactRunning);

                // Example: type "SO", book "A01" and running number "0005" give "SOA01/0005".
                String invNo = refType.getText().toString().trim() + xsact1.getText().toString().trim() + "/" + xsact2.getText().toString().trim();

                SavePaymentItem(invNo, false, "");
            }
        }
        // Reset even when the order was saved, so the next screen opens editable unless it is set
        // again.
        _Global.boolPageViewOnly = false;
    }

    @Override
    public void onPause() {
        // Keeps unsaved header edits when the screen leaves the foreground, and stores both
        // discount forms; unlike onDestroy it writes no invoice reference, gid or payment.
        super.onPause();
        dbSOTemp temp = new dbSOTemp(this);
        if (!isSave) {
            if (!_Global.boolPageViewOnly) {
                ContentValues values = new ContentValues();
                values.put("s_so_head_discount_percent", String.format("%.2f", dDiscountPercent));
                values.put("s_so_head_discount_number", String.format("%.2f", dDiscountNumber));

                EditText edtDeliveryName = (EditText) findViewById(R.id.edtDeliveryName);
                EditText edtDeliveryPrice = (EditText) findViewById(R.id.edtDeliveryPrice);
                EditText edtDeliveryTrackno = (EditText) findViewById(R.id.edtDeliveryTrackno);
                TextView txtDeliveryDate = (TextView) findViewById(R.id.txtDeliveryDate);
                CheckBox ckDeliveryVat = (CheckBox) findViewById(R.id.ckDeliveryVat);
                EditText edtReceivedName = (EditText) findViewById(R.id.edtReceivedName);
                EditText edtReceivedEmail = (EditText) findViewById(R.id.edtReceivedEmail);
                EditText edtReceivedTel = (EditText) findViewById(R.id.edtReceivedTel);
                EditText edtReceivedAddress = (EditText) findViewById(R.id.edtReceivedAddress);

                RadioButton rdTransfered = (RadioButton) findViewById(R.id.rdTransfered);
                RadioButton rdWaitTransfer = (RadioButton) findViewById(R.id.rdWaitTransfer);
                Spinner spWh1 = (Spinner) findViewById(R.id.spWh);

                String sDeliveryName = edtDeliveryName.getText().toString().trim();
                String sDeliveryDate = _Global.toDbDateFormat(txtDeliveryDate.getText().toString().trim(), null, null);
                String sDeliveryPrice = edtDeliveryPrice.getText().toString().trim().replaceAll(",", "");
                String sDeliveryIsVat = ckDeliveryVat.isChecked() ? "1" : "0";
                String sDeliveryTrackno = edtDeliveryTrackno.getText().toString().trim();

                String sReceivedName = edtReceivedName.getText().toString().trim();
                String sReceivedEmail = edtReceivedEmail.getText().toString().trim();
                String sReceivedTel = edtReceivedTel.getText().toString().trim();
                String sReceivedAddress = edtReceivedAddress.getText().toString().trim();

                values.put("s_so_head_delivery_date", sDeliveryDate);
                values.put("s_so_head_delivery_name", sDeliveryName);
                values.put("s_so_head_delivery_price", sDeliveryPrice);
                values.put("s_so_head_delivery_is_vat", sDeliveryIsVat);
                values.put("s_so_head_delivery_tracking_no", sDeliveryTrackno);

                values.put("s_so_head_received_name", sReceivedName);
                values.put("s_so_head_received_email", sReceivedEmail);
                values.put("s_so_head_received_phone", sReceivedTel);
                values.put("s_so_head_received_adddress", sReceivedAddress);

                values.put("s_so_head_warehouse_branch_status", (rdTransfered.isChecked() ? "Transfer" : "wait"));
                values.put("s_so_head_warehouse_branch_code", sApWhCode[iSpWH]);
                values.put("s_so_head_warehouse_branch_name", sApWhName[iSpWH]);
                temp.updatePosImage(values);
            }
        }
    }

    /**
     * Shared re-entry guard for the two discount watchers: when one watcher sets the other field's
     * text, the other watcher sees the flag and does nothing.
     */
    boolean isEditDiscount;

    /**
     * Rejects a keystroke by returning "" and accepts it by returning null; the pattern is matched
     * against dest, the text already in the field, not against the text the keystroke would
     * produce.
     */
    public class DecimalDigitsInputFilter implements InputFilter {
        Pattern mPattern;

        public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            // For (6, 2) this gives up to 5 digits, then an optional "." with at most 1 digit; the
            // empty alternative and the lone "." also match.
            mPattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero - 1) + "}+((\\.[0-9]{0,"+(digitsAfterZero-1)+"})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher matcher = mPattern.matcher(dest);
            if (!matcher.matches())
                return "";
            return null;
        }

    }

    private void setEditDiscount() {
        // Limits the amount field to (6, 2) and the percent field to (2, 2), then links the two
        // fields with watchers so that editing one recomputes the other.
        final EditText edtNumber = (EditText) findViewById(R.id.edtNumber);
        final EditText edtPercent = (EditText) findViewById(R.id.edtPercent);

        edtNumber.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(6,2)});
        edtPercent.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2,2)});

        final TextWatcher number = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(final Editable editable) {
                // Detaches itself while it works so the rest of this pass cannot call it again.
                if (!isEditDiscount) {
                    isEditDiscount = true;

                    edtNumber.removeTextChangedListener(this);
                    dDiscountPercent = 0;
                    String x = editable.toString().replaceAll(",", "");

                    try {
                        // Empty or unreadable text makes dDiscountNumber 0.
                        Number number = NumberFormat.getNumberInstance(Locale.getDefault()).parse( x );
                        dDiscountNumber = Double.parseDouble(number.toString());
                    } catch (ParseException e) {
                        dDiscountNumber = 0;
                        e.printStackTrace();
                    }
                    // reCalculate runs before dTotalNet is read below, so the percent is taken
                    // from the recalculated net.
                    reCalculate();

                    if (dTotalNet > 0) {
                        // Example: a discount of 50 on a net of 400 gives 12.5, shown as "12.50";
                        // a net of zero or less gives 0 and avoids dividing by zero.
                        dDiscountPercent = (dDiscountNumber * 100) / dTotalNet;
                    } else {
                        dDiscountPercent = 0;
                    }

                    edtPercent.setText(String.format("%.2f",dDiscountPercent));

                    edtNumber.addTextChangedListener(this);
                    isEditDiscount = false;
                }
            }
        };

        final TextWatcher percent = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {  }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(final Editable editable) {
                // Changes to the percent are ignored in view-only mode; the amount watcher has no
                // such check.
                if (!_Global.boolPageViewOnly) {
                    if (!isEditDiscount) {
                        isEditDiscount = true;

                        edtPercent.removeTextChangedListener(this);
                        dDiscountNumber = 0;
                        String x = editable.toString().replaceAll(",", "");

                        try {
                            Number percent = NumberFormat.getNumberInstance(Locale.getDefault()).parse( x );
                            dDiscountPercent = Double.parseDouble(percent.toString());
                        } catch (ParseException e) {
                            dDiscountPercent = 0;
                            e.printStackTrace();
                        }

                        // Re-calculate discount number
                        EditText disc = (EditText) findViewById(R.id.edtNumber);
                        // Rounds through "%.2f": 12.5% of 400 gives "50.00", so the amount is
                        // 50.0. Setting the amount text fires the amount watcher, which stops at
                        // isEditDiscount.
                        String fi = String.format("%.2f",(dDiscountPercent * dTotalNet) / 100);
                        dDiscountNumber = Double.valueOf(fi);
                        disc.setText(CsgProviderHelper.Format(1, dDiscountNumber));

                        // Here reCalculate runs after dDiscountNumber is set, and dTotalNet above
                        // is the value from before this recalculation.
                        reCalculate();

                        edtPercent.addTextChangedListener(this);
                        isEditDiscount = false;
                    }
                }

            }
        };

        // The watchers are attached after the filters, so the first text change goes through both.
        edtNumber.addTextChangedListener(number);

        edtPercent.addTextChangedListener(percent);
    }

}
