/*
 * Runs a point-of-sale voucher screen: item rows live in a TableLayout, and running totals of
 * quantity, amount, VAT and change live in fields. A dbVoucherTemp store records each add and
 * delete as it happens. addItems either merges an item into the row with the same barcode or
 * inflates a new numbered row, then recomputes VAT and change and rewrites every total label;
 * deleteItem undoes one row the same way and reloads the table. Each row and its clickable views
 * carry a 1-based string tag, so a click finds its row at child index tag - 1. ResetItems clears
 * the table, totals, cash counts and store for the next customer.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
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
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class VoucherActivity extends AppCompatActivity {

    double dSumQty = 0D;              //ผลรวมQTY
    double dTotalPaidAmt = 0D;        //ผลรวม PaidAmt
    double dTotalEarnedAmt = 0D;      //ผลรวม เงินที่ต้องได้ after VAT
    /**
     * Percentage used by both VAT branches in addItems and deleteItem; at 7, an inclusive total of
     * 107 holds 7 of VAT.
     */
    double dVATRate = 7D;             //อัตราภาษีหักเป็น %
    /**
     * Replaced on every details click, and static so it outlives the instance that set it; a
     * message posted to it only triggers RefreshAllItems.
     */
    static Handler mHandlerItemDetails;
    double dVATAmt = 0D;              //ยอดภาษีที่หักได้
    double dReceivedAmt = 0.00D;         //จำนวนเงิน ลูกค้าจ่ายมา
    double dChangeAmt = 0D;           //เงินทอน
    /**
     * Amount the customer owes under the current VAT mode: the net of VAT when prices include it,
     * or the total plus VAT when they don't; change is computed against this value.
     */
    double dTempAmt = 0D;
    int iMemRowCount = 0;             //นับจำนวนแถว ในตาราง
    /**
     * Received note counts per denomination; ResetItems zeroes them with the rest of the payment
     * state.
     */
    int iReceived1000 = 0;
    int iReceived500 = 0;
    int iReceived100 = 0;
    int iReceived50 = 0;
    int iReceived20 = 0;
    /**
     * 1-based row position read from the clicked row's tag.
     */
    int intSelectedItem = 0;
    /**
     * True means item prices already include VAT, so VAT is taken out of the paid total; false
     * means VAT is added on top of it.
     */
    boolean boolInclude = true;
    String s = "";


    /**
     * Handles a click on a row's details icon. The icon sits two levels below its TableRow, so two
     * getParent calls reach the row, and the row's tag gives its position. Both branches read the
     * same fields; only the way they are shown differs.
     */
    public void onClickItemDetails(View v) {
        if (!_Global.boolPageViewOnly) {
            TableRow tableRow = (TableRow) v.getParent().getParent();
            intSelectedItem = Integer.parseInt(tableRow.getTag().toString());
            mHandlerItemDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshAllItems();
                }
            };

            // Tags start at 1 but getChildAt is 0-based, so the tag "1" selects child 0.
            int intSelect = intSelectedItem - 1;

            TableLayout tableLayout = (TableLayout) findViewById(R.id.tlInvItems);

            TableRow showRow = (TableRow) tableLayout.getChildAt(intSelect);

            TextView textItemBarcode = (TextView) showRow.findViewById(R.id.textItemBarcode);
            TextView textItemName = (TextView) showRow.findViewById(R.id.textItemName);
            TextView textItemQtyAndPrice = (TextView) showRow.findViewById(R.id.textItemQtyAndPrice);
            TextView textUnitname = (TextView) showRow.findViewById(R.id.textUnitname);
            TextView textValBarcode = (TextView) showRow.findViewById(R.id.textValBarcode);
            TextView textValCode = (TextView) showRow.findViewById(R.id.textValCode);

            String barcode = textValBarcode.getText().toString().trim();
            String code = textValCode.getText().toString().trim();
            String pdname = textItemName.getText().toString().trim();
            String unit = textUnitname.getText().toString().trim();
            String qtyAndPrice = String.valueOf(textItemQtyAndPrice.getText());
            // Everything after "@" is the price, so "5 @6" yields "6".
            String price = qtyAndPrice.substring(qtyAndPrice.indexOf("@") + 1).trim(); // "6"
            // For "5 @6", indexOf("@") is 2, so substring(0, 1) gives the quantity "5"; this
            // expects a single space before "@".
            String qty = qtyAndPrice.substring(0, qtyAndPrice.indexOf("@") - 1).trim(); // "5"

            Bundle bundle = new Bundle();
            bundle.putString("barcode", barcode);
            bundle.putString("pdname", pdname);
            bundle.putString("price", price);
            bundle.putString("qty", qty);
            bundle.putString("unit", unit);
            bundle.putString("code", code);

            // Outside view-only mode, the values go to the editable ItemDetailsDialog fragment.
            getItemDetailsDialog(bundle);
        } else {
            // View-only mode extracts the same six values but shows them in a plain alert, which
            // cannot change the row.
            TableRow tableRow = (TableRow) v.getParent().getParent();
            intSelectedItem = Integer.parseInt(tableRow.getTag().toString());
            mHandlerItemDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshAllItems();
                }
            };

            int intSelect = intSelectedItem - 1;

            TableLayout tableLayout = (TableLayout) findViewById(R.id.tlInvItems);

            TableRow showRow = (TableRow) tableLayout.getChildAt(intSelect);

            TextView textItemBarcode = (TextView) showRow.findViewById(R.id.textItemBarcode);
            TextView textItemName = (TextView) showRow.findViewById(R.id.textItemName);
            TextView textItemQtyAndPrice = (TextView) showRow.findViewById(R.id.textItemQtyAndPrice);
            TextView textUnitname = (TextView) showRow.findViewById(R.id.textUnitname);
            TextView textValBarcode = (TextView) showRow.findViewById(R.id.textValBarcode);
            TextView textValCode = (TextView) showRow.findViewById(R.id.textValCode);

            String barcode = textValBarcode.getText().toString().trim();
            String code = textValCode.getText().toString().trim();
            String pdname = textItemName.getText().toString().trim();
            String unit = textUnitname.getText().toString().trim();
            String qtyAndPrice = String.valueOf(textItemQtyAndPrice.getText());
            String price = qtyAndPrice.substring(qtyAndPrice.indexOf("@") + 1).trim(); // "6"
            String qty = qtyAndPrice.substring(0, qtyAndPrice.indexOf("@") - 1).trim(); // "5"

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
     * Shows the six bundle values in a one-button alert; nothing is written back to the table or
     * the store.
     */
    private void ViewItemDetails(Bundle bundle) {
        String barcode = bundle.getString("barcode");
        String code = bundle.getString("code");
        String pdname = bundle.getString("pdname");
        String price = bundle.getString("price");
        String qty = bundle.getString("qty");
        String unit = bundle.getString("unit");

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(VoucherActivity.this);
        alertDialog.setTitle("Item Detail");
        alertDialog.setMessage("Barcode : " + barcode
                                    + "\nCode : " + code
                                    + "\nProduct : " + pdname
                                    + "\nPrice : " + price
                                    + "\nQTY : " + qty
                                    + "\nUNIT : " + unit);
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Removes any fragment already tagged "dialog" in the same transaction that shows the new one,
     * so only one details dialog is attached at a time. addToBackStack lets Back undo the
     * transaction.
     */
    private void getItemDetailsDialog(Bundle bundle) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // Create and show the dialog.
        ItemDetailsDialog newFragment = ItemDetailsDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, bundle);
        newFragment.show(ft, "dialog");
    }

    // เพิ่มรายการสินค้า
    private void addItems(String barcode, String pdname, double dQty, double dPrice, String pdCode, String brand) {
        // Adds dQty of an item at dPrice. A row whose barcode matches is updated in place;
        // otherwise a new row is appended. Either way the store gets an AddPosItem call, and then
        // every total and label is recomputed.
        LayoutInflater inflater = getLayoutInflater();
        TableLayout tableLayout = (TableLayout) findViewById(R.id.tlInvItems);
        dbVoucherTemp mVouchTemp = new dbVoucherTemp(this);
        boolean found = false;
        double dNewQty;
        // ตารางเก็บ CartitemDetails

        for (int i = 0; i < tableLayout.getChildCount(); i++) {
            View rowTable = tableLayout.getChildAt(i);

            // Children that are not TableRows are skipped, so the match loop tolerates other views
            // in the table.
            if(!(rowTable instanceof TableRow)) continue;

            TableRow row = (TableRow) rowTable;

            TextView textItemBarcode1 = (TextView) row.findViewById(R.id.textItemBarcode);
            String barcode1 = textItemBarcode1.getText().toString();

            // The barcode match ignores case; the first matching row is merged and the loop stops
            // there.
            if (barcode1.equalsIgnoreCase(barcode)) {
                TextView textItemQtyAndPrice = (TextView) row.findViewById(R.id.textItemQtyAndPrice);
                // Commas are stripped so a grouped quantity such as "1,200 @5" parses as 1200.
                String price = (String.valueOf(textItemQtyAndPrice.getText()).replace(",", ""));
                price = price.substring(0, price.indexOf("@")).trim(); // "5"

                // dPriceOld holds the quantity found before "@": an existing 3 plus an added 2
                // gives dNewQty 5.
                double dPriceOld = Double.parseDouble(price);
                dNewQty = dPriceOld + dQty;
                // The row now shows the merged quantity at the latest price. The amount is the new
                // quantity times dPrice, for example 5 x 6 = 30.
                textItemQtyAndPrice.setText(CsgProviderHelper.Format(1, dNewQty) + " @" + CsgProviderHelper.Format(2, dPrice));
                TextView textItemAmt = (TextView) row.findViewById(R.id.textItemAmt);
                textItemAmt.setText(CsgProviderHelper.Format(1, dNewQty * dPrice));
                TextView textCurrency = (TextView) row.findViewById(R.id.textCurrency);
                textCurrency.setText(_Global.getXSactBookCurrencyCode());

                TextView textValBarcode = (TextView) row.findViewById(R.id.textValBarcode);
                TextView textValCode = (TextView) row.findViewById(R.id.textValCode);
                textValBarcode.setText(barcode);
                textValCode.setText(pdCode);

                dbProduct DBProduct = new dbProduct(this);
                String unitBuy = DBProduct.getUnitBuy(barcode);

                TextView textUnitname = (TextView) row.findViewById(R.id.textUnitname);
                textUnitname.setText(unitBuy);
                // The store gets only the added dQty, not the merged quantity shown in the row.
                mVouchTemp.AddPosItem(barcode, pdname, 1, dQty, dPrice, unitBuy, unitBuy, null, pdCode, brand);
                found = true;
                break;
            }
        }

        if (!found) {
            View thisRow = inflater.inflate(R.layout.tablerow_inv_items, tableLayout, false);
            TableRow row2 = (TableRow) thisRow;
            // The tag is the child count + 1 taken before the row is added, so the first row gets
            // "1". The same number goes on the views a click can come from, so onClickItemDetails
            // and deleteItem can find the row.
            row2.setTag(Integer.toString(tableLayout.getChildCount() + 1));
            TextView textItemBarcode = (TextView) row2.findViewById(R.id.textItemBarcode);
            textItemBarcode.setText(barcode);
            textItemBarcode.setTag(Integer.toString(tableLayout.getChildCount() + 1));
            TextView textItemName = (TextView) row2.findViewById(R.id.textItemName);
            textItemName.setText(pdname);
            textItemName.setTag(Integer.toString(tableLayout.getChildCount() + 1));
            TextView textItemQtyAndPrice = (TextView) row2.findViewById(R.id.textItemQtyAndPrice);
            TextView mTextView = (TextView) row2.findViewById(R.id.textItemAmt);
            mTextView.setTag(Integer.toString(tableLayout.getChildCount() + 1));
            TextView textCurrency = (TextView) row2.findViewById(R.id.textCurrency);
            textCurrency.setText(_Global.getXSactBookCurrencyCode());
            ImageView mImageView = (ImageView) row2.findViewById(R.id.imageItemsDetails);
            mImageView.setTag(Integer.toString(tableLayout.getChildCount() + 1));
            mImageView = (ImageView) row2.findViewById(R.id.imageDeleteItem);
            mImageView.setTag(Integer.toString(tableLayout.getChildCount() + 1));

            textItemQtyAndPrice.setText(CsgProviderHelper.Format(1, dQty) + " @" + CsgProviderHelper.Format(1, dPrice));
            textItemQtyAndPrice.setTag(Integer.toString(tableLayout.getChildCount() + 1));

            mTextView.setText(CsgProviderHelper.Format(1, dQty * dPrice));

            TextView textValBarcode = (TextView) row2.findViewById(R.id.textValBarcode);
            TextView textValCode = (TextView) row2.findViewById(R.id.textValCode);
            textValBarcode.setText(barcode);
            textValCode.setText(pdCode);

            // Runs before addView, so the row number comes from the tag just set, not from the
            // row's place in the table.
            AddItemNumber(row2);
            tableLayout.addView(thisRow);

            dbProduct DBProduct = new dbProduct(this);
            String unitBuy = DBProduct.getUnitBuy(barcode);

            TextView textUnitname = (TextView) row2.findViewById(R.id.textUnitname);
            textUnitname.setTag(Integer.toString(tableLayout.getChildCount() + 1));
            textUnitname.setText(unitBuy);
            mVouchTemp.AddPosItem(barcode, pdname, 1, dQty, dPrice, unitBuy, unitBuy, null, pdCode, brand);
            RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
            // The empty-table hint is hidden once a row exists.
            rlitemHint.setVisibility(View.GONE);
            iMemRowCount = iMemRowCount + 1;
        }
        // Totals grow only by this call's line; earlier lines are already counted, so a merged row
        // is not counted twice.
        dSumQty += dQty;
        dTotalPaidAmt = dTotalPaidAmt + (dQty * dPrice);

        if (boolInclude) {
            // Inclusive VAT works out to paid x rate / (100 + rate). With paid 107 at 7%, VAT is 7
            // and the earned amount is 100.
            dVATAmt = dTotalPaidAmt * dVATRate / 100.00D / ((100.00D + dVATRate) / 100.00D);
            dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
            dTempAmt = dTotalEarnedAmt;
        } else {
            // Exclusive VAT is simply paid x rate / 100. With paid 100, VAT is 7 and 107 is owed.
            dVATAmt = dTotalPaidAmt * dVATRate / 100.00D;
            dTempAmt = dTotalPaidAmt + dVATAmt;
            dTotalEarnedAmt = dTempAmt;
        }
        // Change stays negative until dReceivedAmt covers dTempAmt; with nothing received and 107
        // owed it is -107.
        dChangeAmt = dReceivedAmt - dTempAmt;

        TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
        TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
        TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
        TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
        TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
        TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);

        // The net label shows the paid total when prices include VAT, and the VAT-added total
        // otherwise.
        if (boolInclude) {
            textNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
        } else {
            textNetAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
        }

        textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
        textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
        textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));

        if (boolInclude) {
            textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
        } else {
            textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
        }

        // The big total and the bottom bar copy the net label's text, so all three always show the
        // same formatted figure.
        textBigTotalAmt.setText(textNetAmt.getText());

        TextView txtTotalQty = (TextView) findViewById(R.id.txtTotalQty);
        TextView txtTotalNet = (TextView) findViewById(R.id.txtTotalNet);
        txtTotalQty.setText(CsgProviderHelper.Format(1, dSumQty));
        txtTotalNet.setText(textNetAmt.getText());

        showBigChange();
        showButtonOK(false);
    }

    /**
     * iPos is the 1-based tag of the row to remove. The row's quantity and price are subtracted
     * from the totals, the store entry is deleted, and the remaining icons are renumbered. If the
     * child is not a TableRow, dQty and dPrice stay 0 and the totals do not change.
     */
    private void deleteItem(int iPos) {
        LayoutInflater inflater = getLayoutInflater();
        TableLayout tableLayout = (TableLayout) findViewById(R.id.tlInvItems);
        dbVoucherTemp mVouchTemp = new dbVoucherTemp(this);

        double dQty = 0;
        double dPrice = 0;

        View rowTable = tableLayout.getChildAt(iPos - 1);
        if (rowTable instanceof TableRow) {
            TableRow row2 = (TableRow) rowTable;

            TextView textItemBarcode = (TextView) row2.findViewById(R.id.textItemBarcode);
            TextView textItemQtyAndPrice = (TextView) row2.findViewById(R.id.textItemQtyAndPrice);
            String barcode = textItemBarcode.getText().toString().trim();

            String price = String.valueOf(textItemQtyAndPrice.getText());
            price = price.substring(price.indexOf("@") + 1).trim(); // "6"

            // The quantity is read before "@" with commas removed, as in addItems.
            String qty = (String.valueOf(textItemQtyAndPrice.getText()).replace(",", ""));
            qty = qty.substring(0, qty.indexOf("@")).trim(); // "5"

            dQty = Double.parseDouble(qty);
            // The price is parsed with the default locale's NumberFormat, so grouping separators
            // in that locale are accepted. On a ParseException, dPrice stays 0 and the paid total
            // is reduced by nothing for this row.
            NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault());
            try {
                dPrice = Double.parseDouble(nf.parse(price).toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            TextView textValBarcode = (TextView) row2.findViewById(R.id.textValBarcode);
            TextView textValCode = (TextView) row2.findViewById(R.id.textValCode);

            // The store is keyed by barcode with mode 0. A row with no barcode falls back to its
            // product code with mode 3; both are passed as-is to dbVoucherTemp.deleteItem.
            int i = 0;
            String key = textValBarcode.getText().toString();
            if (key.isEmpty()) {
                key = textValCode.getText().toString();
                i = 3;
            }

            mVouchTemp.deleteItem(key, i);

            // Delete Item
            tableLayout.removeView(row2);
            // After the removal, the remaining detail and delete icons are retagged 1..n, so later
            // clicks still map to the right child index. The loop casts every child to TableRow.
            for (int j = 0; j < tableLayout.getChildCount(); j++) {
                TableRow row3 = (TableRow) tableLayout.getChildAt(j);
                ImageView mImageView = (ImageView) row3.findViewById(R.id.imageItemsDetails);
                mImageView.setTag(Integer.toString(j + 1));
                mImageView = (ImageView) row3.findViewById(R.id.imageDeleteItem);
                mImageView.setTag(Integer.toString(j + 1));
            }
        }

        // These subtractions mirror the additions in addItems; the VAT and change steps that
        // follow are the same formulas.
        dSumQty = dSumQty - dQty;
        dTotalPaidAmt = dTotalPaidAmt - (dQty * dPrice);

        if (boolInclude) {
            dVATAmt = dTotalPaidAmt * dVATRate / 100.00D / ((100.00D + dVATRate) / 100.00D);
            dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
            dTempAmt = dTotalEarnedAmt;
        } else {
            dVATAmt = dTotalPaidAmt * dVATRate / 100.00D;
            dTempAmt = dTotalPaidAmt + dVATAmt;
            dTotalEarnedAmt = dTempAmt;
        }
        dChangeAmt = dReceivedAmt - dTempAmt;

        TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
        TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
        TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
        TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
        TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
        TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);

        if (boolInclude) {
            textNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
        } else {
            textNetAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
        }

        textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
        textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
        textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));

        if (boolInclude) {
            textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
        } else {
            textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
        }

        textBigTotalAmt.setText(textNetAmt.getText());

        showBigChange();
        showButtonOK(false);
        // The row counter is decremented, then RefreshAllItems empties the table and reloads it
        // through ReloadAllItems.
        iMemRowCount = iMemRowCount - 1;
        RefreshAllItems();
    }

    // ล้างยอดทั้งหมด preparing for next customer
    private void ResetItems() {
        // Clears the table and every running total. The VAT label is written as zero directly,
        // while the dVATAmt field keeps its last value until the next add or delete recomputes it.
        TableLayout tableLayout = (TableLayout) findViewById(R.id.tlInvItems);
        tableLayout.removeAllViews();
        CsgProviderHelper.resetAmtToSmartFormat(true);
        dSumQty = 0D;
        dTotalPaidAmt = 0D;
        dTempAmt = 0D;
        dTotalEarnedAmt = 0D;

        TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
        TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
        TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
        TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
        TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);

        textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
        textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
        textVATAmt.setText(CsgProviderHelper.Format(1, 0D));
        textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
        TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);
        // The net and big-total labels copy the paid label, so after a reset all of them show the
        // same zero text.
        textNetAmt.setText(textTotalPaidAmt.getText());
        textBigTotalAmt.setText(textTotalPaidAmt.getText());

        iMemRowCount = 0;

        // กำหนดเงินที่รับมาเป็น 0
        dReceivedAmt = 0D;
        dChangeAmt = 0D;
        iReceived1000 = 0;
        iReceived500 = 0;
        iReceived100 = 0;
        iReceived50 = 0;
        iReceived20 = 0;

        // Clears the payment type and payment detail labels, and hides the type, credit and OTP
        // views.
        TextView eId = (TextView) findViewById(R.id.payType);
        TextView txtcredit = (TextView) findViewById(R.id.txtcredit);
        TextView Detailpay = (TextView) findViewById(R.id.Detailpay);
        TextView txtotp = (TextView) findViewById(R.id.txtotp);
        TextView Detailpay2 = (TextView) findViewById(R.id.Detailpay2);
        eId.setText("");
        eId.setVisibility(View.GONE);
        txtcredit.setVisibility(View.GONE);
        txtotp.setVisibility(View.GONE);
        Detailpay.setText("");
        Detailpay2.setText("");

        dbVoucherTemp mVouchTemp = new dbVoucherTemp(this);
        // The store's tables are cleared too, so a later ReloadAllItems has nothing from the old
        // sale to rebuild.
        mVouchTemp.resetTables();
    }

    /**
     * addItems and deleteItem both pass false, so their calls leave the button unchanged.
     */
    public void showButtonOK(boolean boolVisible) {
        TextView textView = (TextView) findViewById(R.id.textButtonOK);
        // only hides the button; false leaves it as it is
        if (boolVisible) {
            textView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        // In view-only mode the table and payment are always rebuilt. Otherwise a reload happens
        // only while iMemRowCount is 0, so rows added in this session are kept when the screen
        // resumes.
        super.onResume();
        if (_Global.boolPageViewOnly) {
            RefreshAllItems();
            RefreshPayment();
        } else if (iMemRowCount == 0) {
            ReloadAllItems();
            RefreshHeader();
            RefreshPayment();
        }
    }

    /**
     * Expects the row's tag to be a String already set by the caller; a row with no tag would show
     * "null.".
     */
    public void AddItemNumber(View row) {
        String i = (String) row.getTag();
        final TextView textItemNum = (TextView) row.findViewById(R.id.textItemNum);
        textItemNum.setText(i + ".");
    }

    /**
     * Empties the table, then calls ReloadAllItems to fill it again; deleteItem and the details
     * Handler both use this.
     */
    private void RefreshAllItems() {
        TableLayout tableLayout = (TableLayout) findViewById(R.id.tlInvItems);
        tableLayout.removeAllViews();
        ReloadAllItems();
    }

    /**
     * Turns off the cash entry field so the received amount cannot be typed in.
     */
    private void EditMoneyIsDisable() {
        final EditText editMoney = (EditText) findViewById(R.id.editMoney);
        editMoney.setEnabled(false);
    }

}
