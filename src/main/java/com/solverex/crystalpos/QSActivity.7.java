/*
 * Keeps the quick-sale item table (tlInvItems) and its totals panel in step with the records held
 * through dbQSTemp. Every add or delete writes through dbQSTemp and then calls RefreshAllItems,
 * which clears the table and calls ReloadAllItems. Each row carries a 1-based number as its tag,
 * and that number is turned back into a child index to find the row. Tapping a row reads the row's
 * text views. In editable mode it adds stock data from dbProduct and opens ItemDetailsDialog; when
 * _Global.boolPageViewOnly is set it shows a plain AlertDialog instead. The running totals, the
 * cash counters and iMemRowCount are shared fields that ResetItems sets back to zero, and onResume
 * reloads only while iMemRowCount is 0.
 */
package com.solverex.crystalpos;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;

public class QSActivity extends AppCompatActivity {

    /**
     * Static context given to dbProduct in the editable branch of onClickItemDetails; the other
     * methods pass the activity itself.
     */
    static Context ctx;
    /**
     * Static so code outside this activity can reach it; a new instance replaces it on every row
     * tap, and any message sent to it calls RefreshAllItems on this activity.
     */
    static Handler mHandlerItemDetails;

    /**
     * Running amounts for the current sale; ResetItems sets each of them back to 0.
     */
    double dSumQty = 0, dTotalPaidAmt = 0, dTotalEarnedAmt = 0, dTotalDiffDeposit = 0, dReceivedAmt = 0, dChangeAmt = 0,
            dTempAmt = 0, dTotalNet = 0;
    /**
     * onResume reloads the table only while iMemRowCount is 0; ResetItems zeroes it together with
     * the received-note counters.
     */
    int iMemRowCount = 0,
    iReceived1000 = 0, iReceived500 = 0, iReceived100 = 0, iReceived50 = 0, iReceived20 = 0;
    /**
     * Holds the 1-based row number of the last tapped row, taken from the row tag.
     */
    int intSelectedItem = 0;

    /**
     * Row click handler: the clicked view must sit two levels below its TableRow, and the row tag
     * must hold the row's 1-based number. Editable mode gathers stock data and opens a fragment
     * dialog; view-only mode shows only the six row fields.
     */
    public void onClickItemDetails(View view) {
        if (!_Global.boolPageViewOnly) {
            TableRow row = (TableRow) view.getParent().getParent();
            // parseInt throws NumberFormatException if the tag is not a plain integer.
            int secondaryKeyValue = Integer.parseInt(row.getTag().toString());
            intSelectedItem = secondaryKeyValue;
            // Any message to this handler rebuilds the whole table, so changes made in the details
            // dialog appear once it signals back.
            mHandlerItemDetails = new Handler() {
                @SuppressLint("HandlerLeak")
                @Override
                public void handleMessage(Message msg) {
                    RefreshAllItems();
                }
            };

            // Tags are 1-based and getChildAt is 0-based: tag "3" reads the child at index 2.
            int index = secondaryKeyValue - 1;
            TableLayout tabListItems = (TableLayout) findViewById(R.id.tlInvItems);
            TableRow _row = (TableRow) tabListItems.getChildAt(index);
            TextView textItemBarcode = (TextView) _row.findViewById(R.id.textItemBarcode);
            TextView textItemName = (TextView) _row.findViewById(R.id.textItemName);
            TextView textItemQtyAndPrice = (TextView) _row.findViewById(R.id.textItemQtyAndPrice);
            TextView textUnitname = (TextView) _row.findViewById(R.id.textUnitname);
            TextView textBarcode = (TextView) _row.findViewById(R.id.textValBarcode);
            TextView textCode = (TextView) _row.findViewById(R.id.textValCode);
            String barcode = textBarcode.getText().toString().trim();
            String code = textCode.getText().toString().trim();
            String pdname = textItemName.getText().toString().trim();
            String unit = textUnitname.getText().toString().trim();
            // The row shows "qty @ price"
            String QAP = String.valueOf(textItemQtyAndPrice.getText());
            // Worked example: "2 @ 15.00" has "@" at index 2, so price is substring(3).trim() =
            // "15.00" and qty is substring(0, 1) = "2". The -1 drops the space before "@", so the
            // text must contain "@" with at least one character before it.
            String price = QAP.substring(QAP.indexOf("@") + 1).trim();
            String qty = QAP.substring(0, QAP.indexOf("@") - 1).trim();
            // These defaults go into the bundle unchanged when no product matches the code: empty
            // strings and zero quantities.
            String stockUnit = "";
            double orgStock = 0, shopStock = 0, userStock = 0;
            String orgStockStatus = "", shopStockStatus = "", userStockStatus = "";
            String typeProd = "";
            dbProduct product = new dbProduct(ctx);
            Cursor cursor_temp = null;
            // The lookup uses the item code, not the barcode.
            cursor_temp = product.getProductByCode(code);
            if (cursor_temp != null) {
                // getCount() is checked after moveToFirst, so the columns are read only when a
                // first row exists.
                cursor_temp.moveToFirst();
                if (cursor_temp.getCount() > 0) {
                    stockUnit = cursor_temp.getString(cursor_temp.getColumnIndex("s_gprod_unitm"));
                    orgStock = cursor_temp.getDouble(cursor_temp.getColumnIndex("gprod_qty_by_org"));
                    shopStock = cursor_temp.getDouble(cursor_temp.getColumnIndex("gprod_qty_by_shop"));
                    userStock = cursor_temp.getDouble(cursor_temp.getColumnIndex("gprod_qty_by_cuacc"));
                    orgStockStatus = cursor_temp.getString(cursor_temp.getColumnIndex("gprod_qty_org_status"));
                    shopStockStatus = cursor_temp.getString(cursor_temp.getColumnIndex("gprod_qty_shop_status"));
                    userStockStatus = cursor_temp.getString(cursor_temp.getColumnIndex("gprod_qty_cuacc_status"));
                    typeProd = cursor_temp.getString(cursor_temp.getColumnIndex("s_gprod_type"));
                    // Null status columns become "", so the bundle never holds a null status.
                    if (orgStockStatus == null) {
                        orgStockStatus = "";
                    }
                    if (shopStockStatus == null) {
                        shopStockStatus = "";
                    }
                    if (userStockStatus == null) {
                        userStockStatus = "";
                    }
                }
                // The cursor is closed only when one was returned, but the dbProduct helper is
                // closed on every path.
                cursor_temp.close();
            }
            product.close();

            Bundle bundle = new Bundle();
            bundle.putString("barcode", barcode);
            bundle.putString("pdname", pdname);
            bundle.putString("price", price);
            bundle.putString("qty", qty);
            bundle.putString("unit", unit);
            bundle.putString("code", code);
            bundle.putString("stock_unit", stockUnit);
            // Stock quantities use the same CsgProviderHelper.Format(1, ...) call as the totals in
            // ResetItems.
            bundle.putString("stock_org_qty", CsgProviderHelper.Format(1, orgStock));
            bundle.putString("stock_shop_qty", CsgProviderHelper.Format(1, shopStock));
            bundle.putString("stock_user_qty", CsgProviderHelper.Format(1, userStock));
            bundle.putString("stock_org_status", orgStockStatus);
            bundle.putString("stock_shop_status", shopStockStatus);
            bundle.putString("stock_user_status", userStockStatus);
            bundle.putString("type_prod", typeProd);
            // The bundle reaches ItemDetailsDialog through newInstance.
            getItemDetailsDialog(bundle);

        } else {
            // The view-only branch repeats the row parsing but skips the database. It sends only
            // barcode, name, price, qty, unit and code.
            TableRow row = (TableRow) view.getParent().getParent();
            int secondaryKeyValue = Integer.parseInt(row.getTag().toString());
            intSelectedItem = secondaryKeyValue;
            mHandlerItemDetails = new Handler() {
                @SuppressLint("HandlerLeak")
                @Override
                public void handleMessage(Message msg) {
                    RefreshAllItems();
                }
            };

            int index = secondaryKeyValue - 1;
            TableLayout tabListItems = (TableLayout) findViewById(R.id.tlInvItems);
            TableRow _row = (TableRow) tabListItems.getChildAt(index);
            TextView textItemBarcode = (TextView) _row.findViewById(R.id.textItemBarcode);
            TextView textItemName = (TextView) _row.findViewById(R.id.textItemName);
            TextView textItemQtyAndPrice = (TextView) _row.findViewById(R.id.textItemQtyAndPrice);
            TextView textUnitname = (TextView) _row.findViewById(R.id.textUnitname);
            TextView textBarcode = (TextView) _row.findViewById(R.id.textValBarcode);
            TextView textCode = (TextView) _row.findViewById(R.id.textValCode);
            String barcode = textBarcode.getText().toString().trim();
            String code = textCode.getText().toString().trim();
            String pdname = textItemName.getText().toString().trim();
            String unit = textUnitname.getText().toString().trim();
            String QAP = String.valueOf(textItemQtyAndPrice.getText());
            String price = QAP.substring(QAP.indexOf("@") + 1).trim();
            String qty = QAP.substring(0, QAP.indexOf("@") - 1).trim();

            Bundle bundle = new Bundle();
            bundle.putString("barcode", barcode);
            bundle.putString("pdname", pdname);
            bundle.putString("price", price);
            bundle.putString("qty", qty);
            bundle.putString("unit", unit);
            bundle.putString("code", code);
            ViewItemDetails(bundle);
        }
    }

    /**
     * Builds a read-only message from the bundle; a missing key shows as "null" through string
     * concatenation.
     */
    private void ViewItemDetails(Bundle bundle) {
        String barcode = bundle.getString("barcode");
        String code = bundle.getString("code");
        String pdname = bundle.getString("pdname");
        String price = bundle.getString("price");
        String qty = bundle.getString("qty");
        String unit = bundle.getString("unit");

        AlertDialog.Builder builder = new AlertDialog.Builder(QSActivity.this);
        builder.setTitle("Item Detail");
        builder.setMessage("Barcode : " + barcode + "\n" +
                "Code : " + code + "\n" +
                "Product : " + pdname + "\n" +
                "Price : " + price + "\n" +
                "QTY : " + qty + "\n" +
                "UNIT : " + unit);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Removes any fragment already tagged "dialog" in the same transaction before showing the new
     * one, so only one details dialog is attached. addToBackStack lets Back undo the transaction.
     */
    private void getItemDetailsDialog(Bundle bundle) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        ItemDetailsDialog dialogFragment = ItemDetailsDialog.newInstance(1, android.R.style.Theme_Holo_Light_Dialog, bundle);
        dialogFragment.show(ft, "dialog");
    }

    /**
     * Looks for a displayed row whose barcode matches, ignoring case. Either way the item is
     * written with AddPosItem using the sale unit from dbProduct. A match also sets that row's
     * unit label. No match hides the empty-list hint. The final refresh removes every row, so the
     * label set here is dropped along with the old row.
     */
    private void addItems(String barcode, String code, double price, double qty, String unit, String pdname) {
        LayoutInflater li = getLayoutInflater();
        TableLayout tabListItems = (TableLayout) findViewById(R.id.tlInvItems);
        dbQSTemp qsTemp = new dbQSTemp(QSActivity.this);

        boolean _gotIt = false;
        for (int i = 0; i < tabListItems.getChildCount(); i++) {
            View child = tabListItems.getChildAt(i);
            if (child instanceof TableRow) {
                TableRow nextRow = (TableRow) child;
                TextView textItemBarcode = (TextView) nextRow.findViewById(R.id.textItemBarcode);
                // Matches against the visible barcode view (textItemBarcode), while deleteItem
                // reads the textValBarcode view.
                String _barcode = textItemBarcode.getText().toString();
                if (_barcode.equalsIgnoreCase(barcode)) {
                    dbProduct product = new dbProduct(QSActivity.this);
                    String defaultUnit = product.getUnitSale(barcode);
                    TextView textUnitname = (TextView) nextRow.findViewById(R.id.textUnitname);
                    textUnitname.setText(defaultUnit);
                    // Price and qty are boxed with Double.valueOf; the sale unit is passed in both
                    // unit positions, and the caller's unit goes in a later argument.
                    qsTemp.AddPosItem(barcode, code, 1, Double.valueOf(price), Double.valueOf(qty), defaultUnit, defaultUnit, null, unit, pdname);
                    _gotIt = true;
                    // Stops at the first match, so only one row's label is changed even if
                    // barcodes repeat.
                    break;
                }
            }
        }

        if (!_gotIt) {
            dbProduct product = new dbProduct(QSActivity.this);
            String defaultUnit = product.getUnitSale(barcode);
            qsTemp.AddPosItem(barcode, code, 1, Double.valueOf(price), Double.valueOf(qty), defaultUnit, defaultUnit, null, unit, pdname);
            // The hint is hidden only when the barcode was not already in the table.
            RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
            rlitemHint.setVisibility(View.GONE);
        }
        RefreshAllItems();
    }

    public void onClickTotal(View view) {

        ImageView imgTotalLookup = (ImageView) findViewById(R.id.imgTotalLookup);
        RelativeLayout rlTotal = (RelativeLayout) findViewById(R.id.rlTotal);
        // INVISIBLE and GONE both count as collapsed. Expanding always sets VISIBLE and collapsing
        // sets GONE, and the icon swaps between reduce and expand to match.
        if (rlTotal.getVisibility() == View.INVISIBLE || rlTotal.getVisibility() == View.GONE) {
            rlTotal.setVisibility(View.VISIBLE);
            imgTotalLookup.setImageResource(R.drawable.reduce);
        } else {
            rlTotal.setVisibility(View.GONE);
            imgTotalLookup.setImageResource(R.drawable.expand);
        }

        rlTotal.requestLayout();
    }


    /**
     * secondaryKeyNum is the 1-based row number. If the child at that index is not a TableRow (for
     * example null when out of range), nothing is deleted, but the table is still rebuilt.
     */
    private void deleteItem(int secondaryKeyNum) {

        LayoutInflater li = getLayoutInflater();
        TableLayout tabListItems = (TableLayout) findViewById(R.id.tlInvItems);
        dbQSTemp qsTemp = new dbQSTemp(QSActivity.this);
        View child = tabListItems.getChildAt(secondaryKeyNum - 1);
        if (child instanceof TableRow) {
            TableRow nextRow = (TableRow) child;
            TextView textItemBarcode = (TextView) nextRow.findViewById(R.id.textItemBarcode);
            TextView textItemQtyAndPrice = (TextView) nextRow.findViewById(R.id.textItemQtyAndPrice);
            TextView textBarcode = (TextView) nextRow.findViewById(R.id.textValBarcode);
            TextView textCode = (TextView) nextRow.findViewById(R.id.textValCode);
            String barcode = textBarcode.getText().toString();
            String code = textCode.getText().toString();
            int position = 0;
            // Items without a barcode are deleted by their code
            if (barcode.isEmpty()) {
                // Position 3 with the code, instead of position 0 with the barcode, is what tells
                // dbQSTemp.deleteItem which value it was given.
                position = 3;
                barcode = code;
            }
            qsTemp.deleteItem(barcode, position);
        }
        // Runs whether or not a row was deleted, so the displayed table always reflects the stored
        // items afterwards.
        RefreshAllItems();
    }


    /**
     * Clears the rows and zeroes every total, counter and payment label. After that it resets the
     * dbQSTemp tables, so screen and storage both start empty.
     */
    private void ResetItems() {
        TableLayout ll = (TableLayout) findViewById(R.id.tlInvItems);
        ll.removeAllViews();
        CsgProviderHelper.resetAmtToSmartFormat(true);
        dSumQty = 0;
        dTotalPaidAmt = 0;
        dTempAmt = 0;
        dTotalEarnedAmt = 0;
        dTotalDiffDeposit = 0;
        dTotalNet = 0;
        TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
        TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
        TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
        TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
        TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);
        TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);

        textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
        textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
        textVATAmt.setText(CsgProviderHelper.Format(1, 0.0));
        textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
        // Net and big total copy the paid-amount text, so all three show the same formatted zero.
        textNetAmt.setText(textTotalPaidAmt.getText());
        textBigTotalAmt.setText(textTotalPaidAmt.getText());
        iMemRowCount = 0;
        dReceivedAmt = 0;
        dChangeAmt = 0;
        iReceived1000 = 0;
        iReceived500 = 0;
        iReceived100 = 0;
        iReceived50 = 0;
        iReceived20 = 0;

        TextView textType = (TextView) findViewById(R.id.payType);
        TextView txtCreditCard = (TextView) findViewById(R.id.txtcredit);
        TextView txtPay = (TextView) findViewById(R.id.Detailpay);
        TextView txtOTH = (TextView) findViewById(R.id.txtotp);
        TextView txtOth = (TextView) findViewById(R.id.Detailpay2);

        // The payment type, credit card and other-payment labels are hidden, and their detail
        // texts are emptied.
        textType.setText("");
        textType.setVisibility(View.GONE);
        txtCreditCard.setVisibility(View.GONE);
        txtOTH.setVisibility(View.GONE);
        txtPay.setText("");
        txtOth.setText("");

        dbQSTemp qsTemp = new dbQSTemp(QSActivity.this);
        // The stored tables are reset last, after the screen has already been cleared.
        qsTemp.resetTables();
    }

    public void showButtonOK(boolean showbuttonOK) {
        TextView textButtonOK = (TextView) findViewById(R.id.textButtonOK);
        textButtonOK.setVisibility(View.GONE);
    }

    /**
     * View-only mode always rebuilds items and payment. Editable mode reloads items, header and
     * payment only while iMemRowCount is 0. Scanner detection is set up again on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (_Global.boolPageViewOnly) {
            RefreshAllItems();
            RefreshPayment();
        } else {
            if (iMemRowCount == 0) {
                ReloadAllItems();
                RefreshHeader();
                RefreshPayment();
            }
        }
        ScanbarcodeBluetooth scan = new ScanbarcodeBluetooth();
        scan.DetectScanBarcodeBluetooth();
    }

    /**
     * Writes the view's tag plus a dot into its number label, e.g. tag "4" shows "4."; the tag
     * must be a String, or the cast throws.
     */
    public void AddItemNumber(View v) {
        String tagNum = (String) v.getTag();
        TextView textItemNum = (TextView) v.findViewById(R.id.textItemNum);
        textItemNum.setText(tagNum + ".");
    }

    /**
     * Clears every row before calling ReloadAllItems. It runs after each add and delete and from
     * the item-details handler.
     */
    private void RefreshAllItems() {
        TableLayout ll = (TableLayout) findViewById(R.id.tlInvItems);
        ll.removeAllViews();
        ReloadAllItems();
    }

    /**
     * Only disables editMoney; nothing in this class enables it again.
     */
    private void EditMoneyIsDisable() {
        EditText edtMoney = (EditText) findViewById(R.id.editMoney);
        edtMoney.setEnabled(false);
    }
}
