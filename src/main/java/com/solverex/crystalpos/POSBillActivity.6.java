/*
 * Keeps the bill's item rows in step with the POS bill store. Rows in the tlInvItems table are
 * read back into Bundles that open either the ItemDetailsDialog fragment or a read-only alert.
 * Additions and deletions go through dbPOSBill, and RefreshAllItems then clears the table and
 * reloads it. The dialog reports back through the static handlers, which are reassigned before
 * each dialog opens so that only the latest callback runs. intSelectedItem holds the 1-based row
 * being handled between the tap and that callback, and ResetItems zeroes totals, received counters
 * and payment labels before calling resetTablesT.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

// Bill item handling of POSBillActivity: opening and viewing item details,
// adding and deleting rows, resetting the bill totals, and disabling a few controls.
public class POSBillActivity extends AppCompatActivity {
    /**
     * Static, so the dialog can post to it without holding the activity. Every path that opens a
     * dialog replaces it with a handler that calls RefreshAllItems, so only the most recent
     * assignment receives messages.
     */
    static Handler mHandlerItemDetails;
    /**
     * Assigned only when the dialog opens for a blank new item; a message on it calls
     * ScanProdBarcode.
     */
    public static Handler mHandlerScanMore;

    /**
     * Running totals behind the footer labels; ResetItems sets each of them back to zero.
     */
    double dSumQty = 0;
    double dTotalPaidAmt = 0;
    double dTotalEarnedAmt = 0;
    double dReceivedAmt = 0;
    double dChangeAmt = 0;
    double dTempAmt = 0;

    /**
     * onResume in edit mode reloads items, header and payment only while this is zero; ResetItems
     * puts it back to zero.
     */
    int iMemRowCount = 0;

    /**
     * Per-amount received counters, cleared by ResetItems together with dReceivedAmt and
     * dChangeAmt.
     */
    int iReceived1000 = 0;
    int iReceived500 = 0;
    int iReceived100 = 0;
    int iReceived50 = 0;
    int iReceived20 = 0;

    /**
     * 1-based row number of the item last opened for details, set by GetItemDetails and
     * onClickItemDetails before the dialog shows.
     */
    int intSelectedItem = 0;

    double dTotalDiffDeposit;
    double dTotalNet;
    String s;

    /**
     * Looks up the bill head for intBillID and passes its s_gid along with the document reference
     * to the credit store. If the cursor is null or empty nothing is updated, but both database
     * helpers are still closed.
     */
    public void updateDocRef(String strDocRef, String intBillID) {
        dbPOSCredit db = new dbPOSCredit(this);
        dbPOSBill posbill = new dbPOSBill(this);
        Cursor cPOS = posbill.getPosHead(intBillID);
        if (cPOS != null) {
            if (cPOS.getCount() > 0) {
                // The cursor must be moved to its first row before getString works; any later head
                // rows are ignored.
                cPOS.moveToFirst();
                db.UpdateDocRef(strDocRef, cPOS.getString(cPOS
                        .getColumnIndex("s_gid")), intBillID);
            }
            cPOS.close();
        }
        db.close();
        posbill.close();
    }

    /**
     * Every field in the Bundle is empty, so the dialog starts as a blank new-item entry. In
     * page-view-only mode this method only shows a toast.
     */
    public void onClickAddItemFromBar(View v) {

        if (!_Global.boolPageViewOnly) {

            // Both handlers are set before the dialog is shown, so the dialog's first message
            // already reaches the new callbacks.
            mHandlerItemDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshAllItems();
                }
            };

            mHandlerScanMore = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    ScanProdBarcode();
                }
            };

            Bundle b = new Bundle();
            b.putString("barcode", "");
            b.putString("pdname", "");
            b.putString("price", "");
            b.putString("qty", "");
            b.putString("unit", "");
            b.putString("code", "");
            getItemDetailsDialog(b);
        } else {
            Toast.makeText(getApplicationContext(),
                    "Page View Only",
                    Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Entry for callers that already hold a row's Bundle. It stores the index and replaces the
     * refresh handler, but unlike onClickAddItemFromBar it leaves mHandlerScanMore as it was.
     */
    public void GetItemDetails(int iIndex, Bundle b) {
        intSelectedItem = iIndex;
        mHandlerItemDetails = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                RefreshAllItems();
            }
        };
        getItemDetailsDialog(b);
    }

    /**
     * The tapped view sits two levels below its TableRow, and the row's tag holds its 1-based
     * number. In edit mode the Bundle also gets prod_row and opens the editable dialog; in
     * view-only mode it goes to ViewItemDetails instead.
     */
    public void onClickItemDetails(View v) {
        if (!_Global.boolPageViewOnly) {
            intSelectedItem = Integer.parseInt(((TableRow) v.getParent()
                    .getParent()).getTag().toString());

            mHandlerItemDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshAllItems();
                }
            };
            TableLayout t = (TableLayout) findViewById(R.id.tlInvItems);
            // The tag is 1-based but getChildAt is 0-based, hence the minus one.
            TableRow tr = (TableRow) t.getChildAt(intSelectedItem - 1);
            TextView pBarcode = (TextView) tr
                    .findViewById(R.id.textItemBarcode);
            TextView pdname = (TextView) tr.findViewById(R.id.textItemName);
            TextView price = (TextView) tr
                    .findViewById(R.id.textItemQtyAndPrice);
            TextView unitName = (TextView) tr.findViewById(R.id.textUnitname);

            TextView pBarcodeS = (TextView) tr.findViewById(R.id.textValBarcode);
            TextView pCodeS = (TextView) tr.findViewById(R.id.textValCode);

            String barcode = pBarcodeS.getText().toString().trim();
            String code = pCodeS.getText().toString().trim();
            String itemname = pdname.getText().toString().trim();
            String unit = unitName.getText().toString().trim();
            String sPrice = String.valueOf(price.getText());
            // Qty and price share one label split at "@". For "2 @ 15.00", price is the trimmed
            // text after "@", giving "15.00", and qty ends one character before "@", giving "2".
            // The label must therefore contain "@" with at least one character before it.
            String strPrice = sPrice.substring(sPrice.indexOf("@") + 1).trim();
            String strQty = sPrice.substring(0, sPrice.indexOf("@") - 1).trim();
            Bundle b = new Bundle();
            b.putString("barcode", barcode);
            b.putString("pdname", itemname);
            b.putString("price", strPrice);
            b.putString("qty", strQty);
            b.putString("unit", unit);
            b.putString("code", code);
            // prod_row carries the row's txtRowID text, the same id that deleteItem passes to
            // deleteItemByID; only this edit path sets it.
            b.putString("prod_row", ((TextView) tr.findViewById(R.id.txtRowID))
                    .getText().toString().trim());
            getItemDetailsDialog(b);
        } else {
            intSelectedItem = Integer.parseInt(((TableRow) v.getParent()
                    .getParent()).getTag().toString());

            mHandlerItemDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshAllItems();
                }
            };
            TableLayout t = (TableLayout) findViewById(R.id.tlInvItems);
            TableRow tr = (TableRow) t.getChildAt(intSelectedItem - 1);
            TextView pBarcode = (TextView) tr
                    .findViewById(R.id.textItemBarcode);
            TextView pdname = (TextView) tr.findViewById(R.id.textItemName);
            TextView price = (TextView) tr
                    .findViewById(R.id.textItemQtyAndPrice);
            TextView unitName = (TextView) tr.findViewById(R.id.textUnitname);

            TextView pBarcodeS = (TextView) tr.findViewById(R.id.textValBarcode);
            TextView pCodeS = (TextView) tr.findViewById(R.id.textValCode);

            String barcode = pBarcodeS.getText().toString().trim();
            String code = pCodeS.getText().toString().trim();
            String itemname = pdname.getText().toString().trim();
            String unit = unitName.getText().toString().trim();
            String sPrice = String.valueOf(price.getText());
            String strPrice = sPrice.substring(sPrice.indexOf("@") + 1).trim();
            String strQty = sPrice.substring(0, sPrice.indexOf("@") - 1).trim();
            Bundle b = new Bundle();
            b.putString("barcode", barcode);
            b.putString("pdname", itemname);
            b.putString("price", strPrice);
            b.putString("qty", strQty);
            b.putString("unit", unit);
            b.putString("code", code);
            // View-only mode builds the same Bundle without prod_row and shows a plain alert
            // instead of the editable dialog.
            ViewItemDetails(b);
        }
    }

    // read-only view of an item's details
    private void ViewItemDetails(Bundle b) {
        String barcode = b.getString("barcode");
        String code = b.getString("code");
        String itemname = b.getString("pdname");
        String price = b.getString("price");
        String qty = b.getString("qty");
        String unit = b.getString("unit");
        String message = "Barcode : " + barcode + "\nCode : " + code + "\nProduct : "
                + itemname + "\nPrice : " + price + "\nQTY : " + qty + "\nUNIT : "
                + unit;
        final AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle("Item Detail");
        ad.setMessage(message);
        ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        ad.show();
    }

    /**
     * Any fragment already tagged "dialog" is removed in the same transaction, so only one item
     * dialog is ever shown. addToBackStack lets Back pop the transaction and close the dialog.
     */
    private void getItemDetailsDialog(Bundle b) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Create and show the dialog.
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        ItemDetailsDialog newFragment = ItemDetailsDialog.newInstance(0,
                android.R.style.Theme_Holo_Light_Dialog, b);
        newFragment.show(ft, "dialog");
    }

    /**
     * Scans the rows for a barcode match, ignoring case, and stops at the first hit. Both branches
     * call AddPosItem with the same arguments: quantity 1, the product's buy unit for both unit
     * slots and a null in the eighth position. So every call reaches AddPosItem exactly once and
     * then rebuilds the table.
     */
    @SuppressWarnings("deprecation")
    private void addItems(String sBarcode, String sCode, double nQty, double nPrice,
                          String strTextNotes, String strExtra) {
        getLayoutInflater();
        boolean newItem = true;
        TableLayout t = (TableLayout) findViewById(R.id.tlInvItems);
        dbPOSBill posX = new dbPOSBill(this);

        for (int i = 0; i < t.getChildCount(); i++) {
            View v = t.getChildAt(i);
            if (v instanceof TableRow) {
                TextView pBarcode = (TextView) ((TableRow) v)
                        .findViewById(R.id.textItemBarcode);

                if (pBarcode.getText().toString().equalsIgnoreCase(sBarcode)) {
                    newItem = false;
                    dbProduct dproduct = new dbProduct(this);
                    String strUnit = dproduct.getUnitBuy(sBarcode);
                    posX.AddPosItem(sBarcode, sCode, 1, nQty, nPrice,
                            strUnit, strUnit, null, strTextNotes, strExtra);
                    break;
                }
            }
        }

        if (newItem) {
            dbProduct dproduct = new dbProduct(this);
            String strUnit = dproduct.getUnitBuy(sBarcode);
            posX.AddPosItem(sBarcode, sCode, 1, nQty, nPrice,
                    strUnit, strUnit, null, strTextNotes, strExtra);

        }
        RefreshAllItems();

    }

    // iIndex is the 1-based row number in the items table
    private void deleteItem(int iIndex) {
        getLayoutInflater();
        TableLayout t = (TableLayout) findViewById(R.id.tlInvItems);
        dbPOSBill posX = new dbPOSBill(this);
        View v = t.getChildAt(iIndex - 1);

        if (v instanceof TableRow) {
            TextView pBarcode = (TextView) ((TableRow) v)
                    .findViewById(R.id.txtRowID);
            posX.deleteItemByID(pBarcode.getText().toString().trim());

        }
        RefreshAllItems();
    }

    // table reset
    private void ResetItems() {
        TableLayout t = (TableLayout) findViewById(R.id.tlInvItems);
        t.removeAllViews();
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
        TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);

        textSumQty.setText("QTY : " +
                CsgProviderHelper.Format(1, dSumQty));
        textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
        textVATAmt.setText(CsgProviderHelper.Format(1, 0.0));
        textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
        TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);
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

        // Payment labels are blanked and the payType, credit and otp views hidden, so nothing from
        // the previous bill's payment stays on screen.
        TextView payType = (TextView) findViewById(R.id.payType);
        TextView txtcredit = (TextView) findViewById(R.id.txtcredit);
        TextView Detailpay = (TextView) findViewById(R.id.Detailpay);
        TextView txtotp = (TextView) findViewById(R.id.txtotp);
        TextView Detailpay2 = (TextView) findViewById(R.id.Detailpay2);
        payType.setText("");
        payType.setVisibility(View.GONE);
        txtcredit.setVisibility(View.GONE);
        txtotp.setVisibility(View.GONE);
        Detailpay.setText("");
        Detailpay2.setText("");

        dbPOSBill posX = new dbPOSBill(this);
        posX.resetTablesT();
    }

    /**
     * Only a true argument changes anything, and it sets textButtonOK to GONE; false leaves the
     * current visibility untouched.
     */
    public void showButtonOK(boolean visible) {
        TextView buttonOK = (TextView) findViewById(R.id.textButtonOK);
        if (visible) {
            buttonOK.setVisibility(View.GONE);
        }
    }

    /**
     * In view-only mode, items and payment are rebuilt on every resume. In edit mode the reload
     * happens only while iMemRowCount is zero, so a nonzero count keeps the current table as it
     * is.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (_Global.boolPageViewOnly) {
            RefreshAllItems();
            RefreshPayment3();
        } else {
            if (iMemRowCount == 0) {
                ReloadAllItems();
                RefreshHeader();
                RefreshPayment3();
            }
        }

    }

    /**
     * Shows the view's tag followed by a period, so a tag of "3" reads "3.". The tag must be a
     * String, or the cast throws.
     */
    public void AddItemNumber(View view) {
        TextView tvBarNum = (TextView) view.findViewById(R.id.textItemNum);
        tvBarNum.setText(((String) view.getTag()) + ".");
    }

    /**
     * Empties the table and then calls ReloadAllItems; adding, deleting and both dialog handlers
     * all end here.
     */
    private void RefreshAllItems() {
        TableLayout t = (TableLayout) findViewById(R.id.tlInvItems);
        t.removeAllViews();
        ReloadAllItems();
    }

    /**
     * Turns off editing of editMoney; nothing in this class turns it back on.
     */
    private void EditMoneyIsDisable() {
        EditText editMoney = (EditText) findViewById(R.id.editMoney);
        editMoney.setEnabled(false);
    }

}
