/*
 * Builds a purchase-order invoice as a table of rows keyed by barcode and keeps running quantity,
 * VAT and net totals in fields that addItems updates and ResetItems zeroes. Adding an item either
 * merges into an existing row with the same barcode or inflates a new row, records the item
 * through dbPO, then recomputes VAT and refreshes every total label. Deleting removes the row and
 * its dbPO record, then RefreshAllItems rebuilds the table through ReloadAllItems. onResume uses
 * iMemRowCount to decide whether the table must be reloaded from the database.
 */
package com.solverex.crystalpos;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class POActivity extends AppCompatActivity {

    /**
     * Counts rows inflated since the last reset; onResume reloads from the database only while
     * this is zero.
     */
    int iMemRowCount = 0;

    /**
     * Running sums across every addItems call; each call adds its own qty and qty*price, never the
     * merged row total.
     */
    double dSumQty = 0;
    double dTotalPaidAmt = 0;
    double dTotalEarnedAmt = 0;
    /**
     * VAT percentage; 7 means 7%.
     */
    double dVATRate = 7;

    /**
     * dTempAmt holds the VAT-adjusted total that both the change amount and the earned-amount
     * label are taken from.
     */
    double dVATAmt = 0;
    double dReceivedAmt = 0;
    double dChangeAmt = 0;
    double dTempAmt = 0;

    /**
     * Counters that ResetItems zeroes together with the received and change amounts.
     */
    int iReceived1000 = 0;
    int iReceived500 = 0;
    int iReceived100 = 0;
    int iReceived50 = 0;
    int iReceived20 = 0;

    /**
     * True treats prices as VAT-inclusive and extracts VAT from the total; false adds VAT on top.
     */
    boolean boolInclude = true;


    /**
     * Shows ItemDetailsDialog under the tag "dialog", first removing any fragment already shown
     * with that tag so only one exists at a time.
     */
    private void getItemDetailsDialog(Bundle bundle) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();

        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        // Placing the transaction on the back stack lets the Back key dismiss the dialog.
        ft.addToBackStack(null);

        ItemDetailsDialog newFragment = ItemDetailsDialog.newInstance(1, android.R.style.Theme_Holo_Light_Dialog, bundle);

        newFragment.show(ft, "dialog");
    }


    /**
     * Used to dynamically add a row to the Invoice
     */
    private void addItems(
            String barcode_data,
            String description,
            double qty,
            double price,
            String Guid,
            String UnitsId
    ) {

        LayoutInflater lInflate = getLayoutInflater(); // get the layout inflater

        TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);

        // One dbPO per call; both branches below write the item through it.
        dbPO dbpo = new dbPO(this);

        boolean tatAlreadyIsAddItem = false;

        //do search item already before
        for (int inc = 0, len = tlInvItems.getChildCount(); inc < len; inc++) {
            // Only TableRow children are examined, so other views in the table are skipped.
            View child = tlInvItems.getChildAt(inc);
            if (child instanceof TableRow) {

                TableRow thisRow = (TableRow) child;
                TextView txtBarcode = (TextView) thisRow.findViewById(R.id.textItemBarcode);
                TextView txtItemQtyPrice = (TextView) thisRow.findViewById(R.id.textItemQtyAndPrice);
                String strBarCode = txtBarcode.getText().toString();

                // Barcodes match case-insensitively, so "ab12" merges into an existing "AB12" row.
                if (strBarCode.equalsIgnoreCase(barcode_data)) {
                    tatAlreadyIsAddItem = true;
                    String strOldText = String.valueOf(txtItemQtyPrice.getText());
                    // The quantity is the text before "@" in the "qty @price" label; for "2 @10"
                    // the old quantity is 2.
                    double dOldQty = Double.parseDouble(strOldText.substring(0, strOldText.indexOf("@")).trim());
                    double dDouQty = dOldQty + qty;

                    // The merged row shows the new price for the whole quantity: "2 @10" plus 3 at
                    // 12 becomes "5 @12", with an amount of 60.
                    txtItemQtyPrice.setText(CsgProviderHelper.Format(1, dDouQty) + " @" + CsgProviderHelper.Format(2, price));
                    TextView txtItemAmt = (TextView) thisRow.findViewById(R.id.textItemAmt);
                    txtItemAmt.setText(CsgProviderHelper.Format(1, (dDouQty * price)));

                    TextView txtCurrencyTable = (TextView) thisRow.findViewById(R.id.textCurrency);
                    txtCurrencyTable.setText(_Global.getXSactBookCurrencyCode());


                    TextView txtValBarcode = (TextView) thisRow.findViewById(R.id.textValBarcode);
                    TextView txtValCode = (TextView) thisRow.findViewById(R.id.textValCode);
                    txtValBarcode.setText(barcode_data);
                    txtValCode.setText(Guid);

                    dbProduct productDB = new dbProduct(this);
                    String strUnitName = productDB.getUnitBuy(barcode_data);

                    TextView txtViewUnitname = (TextView) thisRow.findViewById(R.id.textUnitname);
                    txtViewUnitname.setText(strUnitName);

                    // Only the newly added qty is passed here, not the merged total shown in the
                    // row.
                    dbpo.AddPosItem(
                            barcode_data,
                            description,
                            1,
                            qty,
                            price,
                            strUnitName,
                            strUnitName,
                            null,
                            Guid,
                            UnitsId
                    );
                    // At most one matching row is updated.
                    break;
                }
            }
        }

        // No row with this barcode exists, so a new one is inflated and appended.
        if (!tatAlreadyIsAddItem) {
            TableRow row = (TableRow) lInflate.inflate(R.layout.tablerow_inv_items, tlInvItems, false);
            // Tags are 1-based positions taken before the row is added; with 3 rows present, the
            // new row and its views are tagged "4".
            row.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

            TextView txtItemBarcode = (TextView) row.findViewById(R.id.textItemBarcode);
            txtItemBarcode.setText(barcode_data);
            txtItemBarcode.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

            TextView txtItemName = (TextView) row.findViewById(R.id.textItemName);
            txtItemName.setText(description);
            txtItemName.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

            TextView txtItemQtyAndPrice = (TextView) row.findViewById(R.id.textItemQtyAndPrice);

            TextView txtItemAmt = (TextView) row.findViewById(R.id.textItemAmt);
            txtItemAmt.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

            TextView txtCurrencyTable = (TextView) row.findViewById(R.id.textCurrency);
            txtCurrencyTable.setText(_Global.getXSactBookCurrencyCode());

            ImageView btnViewDetails = (ImageView) row.findViewById(R.id.imageItemsDetails);
            btnViewDetails.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

            ImageView btnDeleteItem = (ImageView) row.findViewById(R.id.imageDeleteItem);
            btnDeleteItem.setTag(Integer.toString(tlInvItems.getChildCount() + 1));


            txtItemQtyAndPrice.setText(CsgProviderHelper.Format(1, qty) + " @" + CsgProviderHelper.Format(1, price));
            txtItemQtyAndPrice.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

            txtItemAmt.setText(CsgProviderHelper.Format(1, (qty * price)));


            TextView txtValBarcode = (TextView) row.findViewById(R.id.textValBarcode);
            TextView txtValCode = (TextView) row.findViewById(R.id.textValCode);
            txtValBarcode.setText(barcode_data);
            txtValCode.setText(Guid);


            // Must run after the row tag is set, because AddItemNumber reads that tag to print
            // "4.".
            AddItemNumber(row);

            tlInvItems.addView(row);

            // The unit name comes from dbProduct.getUnitBuy and is passed as both unit arguments
            // of AddPosItem.
            dbProduct productDB = new dbProduct(this);
            String strUnitName = productDB.getUnitBuy(barcode_data);

            TextView txtViewUnitname = (TextView) row.findViewById(R.id.textUnitname);
            txtViewUnitname.setTag(Integer.toString(tlInvItems.getChildCount() + 1));
            txtViewUnitname.setText(strUnitName);

            //add item
            dbpo.AddPosItem(
                    barcode_data,
                    description,
                    1,
                    qty,
                    price,
                    strUnitName,
                    strUnitName,
                    null,
                    Guid,
                    UnitsId
            );

            //hide the hint.
            RelativeLayout rLItemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
            rLItemHint.setVisibility(View.GONE);

            // Only new rows raise the in-memory count; merged rows do not.
            iMemRowCount++;
        }

        dSumQty += qty; //variable sum item quantity.
        dTotalPaidAmt += (qty * price); //variable sum item price.


        if (boolInclude) // use VAT, deduct VAT.
        {
            //total (item value) minus VAT
            dVATAmt = ((dVATRate * dTotalPaidAmt) / 100) / ((dVATRate + 100) / 100); //subtract value. VAT.
            dTempAmt = dTotalPaidAmt - dVATAmt;
            dTotalEarnedAmt = dTempAmt;
        } else // use VAT, add VAT.
        {
            //total select (cost) plus VAT
            dVATAmt = ((dVATRate * dTotalPaidAmt) / 100);
            dTempAmt = dTotalPaidAmt + dVATAmt;
            dTotalEarnedAmt = dTempAmt;
        }

        // Change is measured against dTempAmt, so in inclusive mode it uses the VAT-excluded
        // figure.
        dChangeAmt = dReceivedAmt - dTempAmt;


        final TextView txtSumQty = (TextView) findViewById(R.id.textSumQty);
        final TextView txtTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
        final TextView txtVATAmt = (TextView) findViewById(R.id.textVATAmt);
        final TextView txtTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
        final TextView txtBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
        final TextView txtNetAmt = (TextView) findViewById(R.id.textNetAmt);

        // The net label shows the paid total as entered when VAT is inclusive, and the VAT-added
        // total otherwise.
        if (boolInclude) {

            txtNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));

        } else {
            txtNetAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
        }

        txtSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
        txtTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
        txtVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
        if (boolInclude) {
            txtTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));

        } else {
            txtTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
        }

        // The big total and the footer total copy the net label's formatted text rather than
        // reformatting a number.
        txtBigTotalAmt.setText(txtNetAmt.getText());


        final TextView txtTotalQty = (TextView) findViewById(R.id.txtTotalQty);
        final TextView txtTotalNet = (TextView) findViewById(R.id.txtTotalNet);

        txtTotalQty.setText(CsgProviderHelper.Format(1, dSumQty));
        txtTotalNet.setText(txtNetAmt.getText());

        showBigChange();
        // Passing false leaves the OK button's visibility unchanged.
        showButtonOK(false);

    }

    /**
     * ID is the 1-based row tag, so the row is fetched at child index ID-1.
     */
    private void deleteItem(int ID) {
        getLayoutInflater();
        TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
        dbPO dbpo = new dbPO(this);

        View child = tlInvItems.getChildAt(ID - 1);
        if (child instanceof TableRow) {

            TableRow thisRow = (TableRow) child;
            TextView txtBarcode = (TextView) thisRow.findViewById(R.id.textItemBarcode);

            TextView txtItemQtyPrice = (TextView) thisRow.findViewById(R.id.textItemQtyAndPrice);
            String strBarCode = txtBarcode.getText().toString().trim();

            String strOldText = String.valueOf(txtItemQtyPrice.getText());
            // The price after "@" is parsed with the default-locale NumberFormat, so grouping
            // separators are accepted; on a ParseException it stays 0.
            String strOldPrice = strOldText.substring(strOldText.indexOf("@") + 1).trim();
            double dOldQty = Double.parseDouble(strOldText.substring(0, strOldText.indexOf("@")).trim());
            double dOldAmtValue = 0;
            try {
                NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault());
                Number num = nf.parse(strOldPrice);
                // 'num' will be int if possible, double otherwise
                dOldAmtValue = Double.parseDouble(num.toString());
            } catch (ParseException pe) {
                pe.printStackTrace();
            }

            TextView txtValBarcode = (TextView) thisRow.findViewById(R.id.textValBarcode);
            TextView txtValCode = (TextView) thisRow.findViewById(R.id.textValCode);
            String strValueBarcode = txtValBarcode.getText().toString();
            String strValueCode = txtValCode.getText().toString();
            int intDeleteType = 0;
            // Rows with an empty barcode are deleted by their Guid code using type 3; otherwise
            // the barcode is used with type 0.
            if (strValueBarcode.isEmpty()) {
                intDeleteType = 3;
                strValueBarcode = strValueCode;
            } else {
                intDeleteType = 0;
            }
            dbpo.deleteItem(strValueBarcode, intDeleteType);

            tlInvItems.removeView(thisRow);


            // renumber the tags of the remaining rows
            for (int i = 0; i < tlInvItems.getChildCount(); i++) {
                // Renumbers only the detail and delete button tags so they again match their
                // 1-based positions.
                TableRow rowitems = (TableRow) tlInvItems.getChildAt(i);

                ImageView btnViewDetails = (ImageView) rowitems.findViewById(R.id.imageItemsDetails);
                int count = i + 1;

                btnViewDetails.setTag(Integer.toString(count));

                ImageView btnDeleteItem = (ImageView) rowitems.findViewById(R.id.imageDeleteItem);
                btnDeleteItem.setTag(Integer.toString(count));
            }

        }


        // Clears and reloads every row, which also rebuilds the item numbers printed by
        // AddItemNumber.
        RefreshAllItems();


    }


    /**
     * Returns the invoice to an empty state: rows, running sums, received cash counters, payment
     * labels and dbPO's tables.
     */
    private void ResetItems() {
        ((TableLayout) findViewById(R.id.tlInvItems)).removeAllViews();

        // Resets CsgProviderHelper's amount formatting before the zeroed totals are written to the
        // labels.
        CsgProviderHelper.resetAmtToSmartFormat(true);

        dSumQty = 0;
        dTotalPaidAmt = 0;
        dTempAmt = 0;
        dTotalEarnedAmt = 0;

        final TextView txtSumQty = (TextView) findViewById(R.id.textSumQty);
        final TextView txtTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
        final TextView txtVATAmt = (TextView) findViewById(R.id.textVATAmt);
        final TextView txtTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
        final TextView txtBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);

        txtSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
        txtTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
        // The VAT label is written as 0 directly; addItems recomputes dVATAmt from dTotalPaidAmt
        // on every later call.
        txtVATAmt.setText(CsgProviderHelper.Format(1, 0));
        txtTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));


        TextView txtNetAmt = (TextView) findViewById(R.id.textNetAmt);
        txtNetAmt.setText(txtTotalPaidAmt.getText());

        txtBigTotalAmt.setText(txtTotalPaidAmt.getText());

        // Zeroing this lets the next onResume reload items from the database.
        iMemRowCount = 0;
        dReceivedAmt = 0;
        dChangeAmt = 0;

        iReceived1000 = 0;
        iReceived500 = 0;
        iReceived100 = 0;
        iReceived50 = 0;
        iReceived20 = 0;

        TextView txtPayType = (TextView) findViewById(R.id.payType);
        TextView txtcredit = (TextView) findViewById(R.id.txtcredit);
        TextView Detailpay = (TextView) findViewById(R.id.Detailpay);
        TextView txtotp = (TextView) findViewById(R.id.txtotp);
        TextView Detailpay2 = (TextView) findViewById(R.id.Detailpay2);
        txtPayType.setText("");
        txtPayType.setVisibility(View.GONE);
        txtcredit.setVisibility(View.GONE);
        txtotp.setVisibility(View.GONE);
        Detailpay.setText("");
        Detailpay2.setText("");

        dbPO dbpo = new dbPO(this);
        // Clears dbPO's stored items, so items added earlier through AddPosItem are not reloaded
        // afterwards.
        dbpo.resetTablesT();
    }


    /**
     * Only hides the OK label when t is true; it never makes the label visible.
     */
    public void showButtonOK(boolean t) {
        TextView tvOK = (TextView) findViewById(R.id.textButtonOK);
        if (t) {
            tvOK.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // In view-only mode the table is always cleared and rebuilt, so resuming never duplicates
        // rows.
        if (_Global.boolPageViewOnly) {
            RefreshAllItems();
            RefreshPayment3();
        } else {
            // Otherwise rows already built in this session are kept, and the header and payment
            // are refreshed only together with a reload.
            if (iMemRowCount == 0) { //if no rows are in memory then reload all items.
                ReloadAllItems();
                RefreshHeader();
                RefreshPayment3();
            }
        }
    }


    /**
     * Expects the row's tag to be a String, as set by addItems; it prints the tag followed by a
     * period, for example "4.".
     */
    public void AddItemNumber(View vrow) {
        String rowNums = (String) vrow.getTag();
        ((TextView) vrow.findViewById(R.id.textItemNum)).setText(rowNums + ".");
    }

    /**
     * Removing all views first keeps ReloadAllItems from appending duplicates of rows already
     * shown.
     */
    private void RefreshAllItems() {
        ((TableLayout) findViewById(R.id.tlInvItems)).removeAllViews(); //clear current items of the PO.
        ReloadAllItems();
    }

    /**
     * Disables the editMoney field so no amount can be typed into it.
     */
    private void EditMoneyIsDisable() {
        EditText editnumberInput_noNumKeypad = (EditText) findViewById(R.id.editMoney);
        editnumberInput_noNumKeypad.setEnabled(false);


    }
}
