/*
 * Drives a purchase-bill screen made of a line-item table (tlInvItems) backed by the dbBUYBill
 * store, total and payment labels, and an item-details dialog fragment. Edits never change table
 * rows in place: addItems and deleteItem write to the database, then RefreshAllItems empties the
 * table and rebuilds it through ReloadAllItems. The two static handlers are recreated each time a
 * details dialog is opened, so a message posted to them refreshes the list or starts another
 * barcode scan on the instance that opened it. The global _Global.boolPageViewOnly flag switches
 * the screen between editing and a read-only mode that only displays item details.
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

public class BUYBillActivity extends AppCompatActivity {

    /**
     * Recreated before every details dialog opens; any message it receives clears and rebuilds the
     * item table. Being static, it can be reached without a reference to the activity.
     */
    static Handler mHandlerItemDetails;
    /**
     * Set only by onClickAddItemFromBar; any message it receives calls ScanProdBarcode on the
     * activity that created it.
     */
    public static Handler mHandlerScanMore;
    /**
     * Running totals for the bill, all zeroed together in ResetItems.
     */
    double dSumQty = 0;
    double dTotalPaidAmt = 0;
    double dTotalEarnedAmt = 0;
    double dReceivedAmt = 0;
    double dChangeAmt = 0;
    double dTempAmt = 0;
    /**
     * Acts as a reload gate in onResume: edit mode reloads items only while this is 0, which
     * ResetItems restores.
     */
    int iMemRowCount = 0;
    /**
     * Per-denomination counts of received notes, cleared together with dReceivedAmt and dChangeAmt
     * in ResetItems.
     */
    int iReceived1000 = 0;
    int iReceived500 = 0;
    int iReceived100 = 0;
    int iReceived50 = 0;
    int iReceived20 = 0;

    /**
     * 1-based position of the row being edited, matching the row tag; row 1 is table child 0.
     */
    int  intSelectedItem=0 ;




    double dTotalDiffDeposit, dTotalNet;
    String s;



    /**
     * Scans the visible rows for a case-insensitive barcode match, writes the line through
     * dbBUYBill, then rebuilds the table from the database. The qty and price arguments go
     * straight to AddPosItem; the unit comes from dbProduct.getUnitBuy.
     */
    private void addItems(String str_Barcode, String str_Code, double str_Price, double str_Qty, String docnumber, String Note) {
        getLayoutInflater();
        TableLayout table = (TableLayout) findViewById(R.id.tlInvItems);
        TextView txtItemBarcode;
        boolean bItemFound = false;

        dbBUYBill buybill=new dbBUYBill(BUYBillActivity.this);
        // Check if item has been added before
        for (int i = 0, j = table.getChildCount(); i < j; i++) {
            View view = table.getChildAt(i);
            if (view instanceof TableRow) {
                TableRow r = (TableRow) view;
                txtItemBarcode = r.findViewById(R.id.textItemBarcode);
                // Exit loop when found barcode
                if (txtItemBarcode.getText().toString().equalsIgnoreCase(str_Barcode)) {
                    bItemFound = true;

                    dbProduct prod=new dbProduct(this);
                    String unit_buy = prod.getUnitBuy( str_Barcode );

                    // This is the same call the not-found branch makes: the argument 1 and the buy
                    // unit passed in both unit slots. A match only ends the scan early, so the
                    // fallback below is skipped.
                    buybill.AddPosItem(str_Barcode, str_Code, 1, str_Price, str_Qty,unit_buy,unit_buy,null,docnumber,Note);

                    break;
                }
            }
        }
        // Reached when the table is empty or no row's barcode matched.
        if (bItemFound==false) {

            dbProduct prod=new dbProduct(this);
            String unit_buy = prod.getUnitBuy( str_Barcode );
            buybill.AddPosItem(str_Barcode, str_Code, 1,str_Price, str_Qty,unit_buy,unit_buy,null,docnumber,Note);

        }
        // Rebuilds the display so the written line appears; totals are not touched here.
        RefreshAllItems();
    }

    /**
     * Looks up the bill head for str_PosId and passes its s_gid with the new reference to
     * dbBuyCredit.UpdateDocRef. When there is no head row, nothing is updated, but both stores are
     * still closed.
     */
    public void updateDocRef(String str_DocRef, String str_PosId) {

        dbBuyCredit purchase=new dbBuyCredit(this);
        dbBUYBill bill = new dbBUYBill(this);
        Cursor cursor_Head = bill.getPosHead(str_PosId);
        if (cursor_Head != null) {
            if (cursor_Head.getCount() > 0) {

                cursor_Head.moveToFirst();

                // getColumnIndex returns -1 when the head has no s_gid column, and getString then
                // fails.
                purchase.UpdateDocRef(str_DocRef,cursor_Head.getString(cursor_Head.getColumnIndex("s_gid")),str_PosId);


            }
            // Closed whether or not a row was found, so the cursor never outlives this call.
            cursor_Head.close();
        }
        purchase.close();
        bill.close();

    }

    /**
     * intTableRow is 1-based, matching row tags: row 1 reads table child 0. The database key comes
     * from the row's txtRowID text. If that child is not a TableRow, nothing is deleted, but the
     * table is still rebuilt.
     */
    private void deleteItem(int intTableRow) {
        getLayoutInflater();
        TableLayout table = (TableLayout) findViewById(R.id.tlInvItems);
        TextView txtRowId;

        dbBUYBill bill = new dbBUYBill(this);

        View view = table.getChildAt(intTableRow - 1);
        if (view instanceof TableRow) {
            TableRow r = (TableRow) view;
            txtRowId = r.findViewById(R.id.txtRowID);

            bill.deleteItemByID(txtRowId.getText().toString().trim());

        }

        RefreshAllItems();
    }

    private void ResetItems() {
        TableLayout table = (TableLayout) findViewById(R.id.tlInvItems);
        table.removeAllViews();
        CsgProviderHelper.resetAmtToSmartFormat(true);



        dSumQty = 0;
        dTotalPaidAmt = 0;
        dTempAmt = 0;
        dTotalEarnedAmt = 0;
        dTotalDiffDeposit = 0;
        dTotalNet = 0;

        TextView txtSumQty = (TextView) findViewById(R.id.textSumQty);
        TextView txtTotal = (TextView) findViewById(R.id.textTotalPaidAmt);
        TextView txtVat = (TextView) findViewById(R.id.textVATAmt);
        TextView txtNet = (TextView) findViewById(R.id.textTotalEarnedAmt);
        TextView txtBigTotal = (TextView) findViewById(R.id.textBigTotalAmt);

        TextView txtNetPayment = (TextView) findViewById(R.id.textNetAmt);
        // The same Format mode 1 is used for every amount, so the labels stay consistent.
        txtSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
        txtTotal.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
        txtVat.setText(CsgProviderHelper.Format(1, 0.0));
        txtNet.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
        // Copying the formatted text keeps the total, net payment and big total labels identical
        // without formatting again.
        txtNetPayment.setText(txtTotal.getText());
        txtBigTotal.setText(txtTotal.getText());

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

        dbBUYBill bill = new dbBUYBill(this);
        // The database reset runs last, after all UI state and counters are cleared.
        bill.resetTablesT();

    }

    /**
     * The label is hidden only when enable is true; false leaves its visibility as it was.
     */
    public void showButtonOK(boolean enable) {
        TextView txtOK = (TextView) findViewById(R.id.textButtonOK);
        if (enable) {
            txtOK.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // In edit mode, items, header and payment are reloaded only while iMemRowCount is 0.
        // View-only mode always clears and rebuilds the table and payment but not the header.
        if (!_Global.boolPageViewOnly) {
            if (iMemRowCount == 0) {
                ReloadAllItems();
                RefreshHeader();
                RefreshPayment3();
            }
        } else {
            //PageViewOnly
            RefreshAllItems();
            RefreshPayment3();
        }

    }


    /**
     * Opens the details dialog with every field empty, for a new item. Both handlers are installed
     * first so messages from the dialog reach this activity. View-only mode blocks this and shows
     * a toast instead.
     */
    public void onClickAddItemFromBar(View view) {
        if (!_Global.boolPageViewOnly) {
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


            Bundle bundle2 = new Bundle();
            bundle2.putString("barcode", "");
            bundle2.putString("pdname", "");
            bundle2.putString("price", "");
            bundle2.putString("qty", "");
            bundle2.putString("unit","");
            bundle2.putString("code","");
            getItemDetailsDialog(bundle2);

        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }




    /**
     * Writes the view's string tag plus a period into its textItemNum label; a tag of "3" shows
     * "3.".
     */
    public void AddItemNumber(View view) {
        String strIndex = (String) view.getTag();
        TextView textItemNum = (TextView) view.findViewById(R.id.textItemNum);
        textItemNum.setText(strIndex + ".");
    }


    /**
     * Clearing first means ReloadAllItems starts from an empty table instead of appending to
     * existing rows.
     */
    private void RefreshAllItems() {
        ((TableLayout) findViewById(R.id.tlInvItems)).removeAllViews();
        ReloadAllItems();
    }



    private void EditMoneyIsDisable() {
        EditText editMoney = (EditText) findViewById(R.id.editMoney);
        editMoney.setEnabled(false);
    }

    /**
     * Records the caller's 1-based row position and reopens the details dialog with the caller's
     * bundle. Only the refresh handler is replaced; mHandlerScanMore keeps its previous value.
     */
    public void GetItemDetails(int intSelectReturnItem,Bundle bundle)
    {
        intSelectedItem=intSelectReturnItem;

        mHandlerItemDetails = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                RefreshAllItems();
            }
        };

        getItemDetailsDialog(bundle);

    }

    public void onClickItemDetails(View view) {

        String barcode;
        String code;
        String pdname;
        String price;
        String qty;
        String unit;

        if (!_Global.boolPageViewOnly) {

            // The clicked view sits two levels inside its TableRow, whose tag holds the 1-based
            // position; a non-numeric tag makes parseInt throw.
            intSelectedItem = Integer.parseInt(((TableRow) (view.getParent().getParent())).getTag().toString());

            mHandlerItemDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshAllItems();
                }
            };

            int index;
            index = intSelectedItem - 1;
            TableLayout oTable = ((TableLayout) findViewById(R.id.tlInvItems));
            TableRow oRow = (TableRow) oTable.getChildAt(index);

            TextView textItemBarcode = oRow.findViewById(R.id.textItemBarcode);
            TextView textItemName = oRow.findViewById(R.id.textItemName);
            TextView txtItemQtyAndPrice = oRow.findViewById(R.id.textItemQtyAndPrice);
            TextView textUnitname = oRow.findViewById(R.id.textUnitname);
            TextView txtBarcode = oRow.findViewById(R.id.textValBarcode);
            TextView txtCode = oRow.findViewById(R.id.textValCode);

            barcode=txtBarcode.getText().toString().trim();
            code=txtCode.getText().toString().trim();
            pdname= textItemName.getText().toString().trim();
            unit = textUnitname.getText().toString().trim();

            String str_QtyAndPrice = String.valueOf(txtItemQtyAndPrice.getText());

            // The text must hold "qty @ price", with at least two characters before '@'. For "2 @
            // 15.00", '@' is at index 2: the price is substring(3) trimmed to "15.00", and the qty
            // is substring(0, 1), which is "2". Without '@', indexOf returns -1 and the qty
            // substring throws.
            price = str_QtyAndPrice.substring(str_QtyAndPrice.indexOf("@") + 1).trim();
            qty = str_QtyAndPrice.substring(0, str_QtyAndPrice.indexOf("@") - 1).trim();



            Bundle bundle2 = new Bundle();
            bundle2.putString("barcode", barcode);
            bundle2.putString("pdname", pdname);
            bundle2.putString("price", price);
            bundle2.putString("qty", qty);
            bundle2.putString("unit",unit);
            bundle2.putString("code",code);
            TextView txtRowId = oRow.findViewById(R.id.txtRowID);
            // Only the edit path passes the row's database id as prod_row; the view-only branch
            // leaves it out.
            bundle2.putString("prod_row",txtRowId.getText().toString().trim());

            getItemDetailsDialog(bundle2);
        } else {

            // View-only mode parses the row the same way but shows a plain read-only alert instead
            // of the editable fragment.
            intSelectedItem = Integer.parseInt(((TableRow) (view.getParent().getParent())).getTag().toString());
            mHandlerItemDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshAllItems();
                }
            };


            int index;
            index = intSelectedItem - 1;
            TableLayout oTable = ((TableLayout) findViewById(R.id.tlInvItems));
            TableRow oRow = (TableRow) oTable.getChildAt(index);

            TextView textItemBarcode = oRow.findViewById(R.id.textItemBarcode);
            TextView textItemName = oRow.findViewById(R.id.textItemName);
            TextView txtItemQtyAndPrice = oRow.findViewById(R.id.textItemQtyAndPrice);
            TextView textUnitname = oRow.findViewById(R.id.textUnitname);
            TextView txtBarcode = oRow.findViewById(R.id.textValBarcode);
            TextView txtCode = oRow.findViewById(R.id.textValCode);

            barcode=txtBarcode.getText().toString().trim();
            code=txtCode.getText().toString().trim();
            pdname= textItemName.getText().toString().trim();
            unit = textUnitname.getText().toString().trim();

            String str_QtyAndPrice = String.valueOf(txtItemQtyAndPrice.getText());

            price = str_QtyAndPrice.substring(str_QtyAndPrice.indexOf("@") + 1).trim();
            qty = str_QtyAndPrice.substring(0, str_QtyAndPrice.indexOf("@") - 1).trim();



            Bundle bundle2 = new Bundle();
            bundle2.putString("barcode", barcode);
            bundle2.putString("pdname", pdname);
            bundle2.putString("price", price);
            bundle2.putString("qty", qty);
            bundle2.putString("unit",unit);
            bundle2.putString("code",code);

            ViewItemDetails(bundle2);

        }

    }


    /**
     * Shows the bundle's strings exactly as given; a missing key is concatenated as the text
     * "null".
     */
    private void ViewItemDetails(Bundle b) {
        String str_Barcode = b.getString("barcode");
        String Pdcode = b.getString("code");
        String str_Name = b.getString("pdname");
        String dPrice = b.getString("price");
        String dQty = b.getString("qty");
        String str_Unit = b.getString("unit");

        AlertDialog.Builder txt = new AlertDialog.Builder(this);
        txt.setTitle("Item Detail");
        txt.setMessage("Barcode : " + str_Barcode + "\n" +
                "Code : " + Pdcode + "\n" +
                "Product : " + str_Name + "\n" +
                "Price : " + dPrice + "\n" +
                "QTY : " + dQty + "\n" +
                "UNIT : " + str_Unit
        );
        txt.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        });

        txt.show();
    }

    /**
     * Any fragment already tagged "dialog" is removed in the same transaction that shows the new
     * one, so only one details dialog exists at a time.
     */
    private void getItemDetailsDialog(Bundle b) {

            // Create and show the dialog.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            Fragment prev = getFragmentManager().findFragmentByTag("dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            // Adding to the back stack lets the back button undo this transaction, closing the new
            // dialog.
            ft.addToBackStack(null);

            // The first argument is 0, the theme is the platform Holo light dialog, and the bundle
            // b carries the fields that prefill the dialog.
            ItemDetailsDialog newFragment = ItemDetailsDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog,b);
            newFragment.show(ft, "dialog");

    }

}
