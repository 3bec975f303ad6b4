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

public class POSWatActivity extends AppCompatActivity {

    static Handler mHandlerItemDetails ;

    double dSumQty = 0;
    double dTotalPaidAmt = 0;
    double dTotalEarnedAmt = 0;
    double dVATRate = 0;
    double dVATAmt = 0;
    double dTotalDiffDeposit = 0;
    double dReceivedAmt = 0;
    double dChangeAmt = 0;
    double dTempAmt = 0;
    double dDeposit = 0;

    int iMemRowCount=0;

    int iReceived1000 = 0;
    int iReceived500 = 0;
    int iReceived100 = 0;
    int iReceived50 = 0;
    int iReceived20 = 0;
    int intSelectedItem = 0;

    boolean boolInclude = true;

    /**
     * Opens the editable details dialog for the tapped row, or a read-only summary when the page
     * is view-only. The image's grandparent must be the TableRow whose tag holds the 1-based row
     * number.
     */
    public void onClickItemDetails(View view) {

        if (!_Global.boolPageViewOnly) {
            TableRow selected = (TableRow) view.getParent().getParent();
            // Throws NumberFormatException if the row tag is not numeric.
            intSelectedItem = Integer.parseInt(selected.getTag().toString());

            // reload the item list once the details dialog reports a change
            mHandlerItemDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshAllItems();
                }
            };

            TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
            TableRow tr = (TableRow) tl.getChildAt(intSelectedItem - 1);
            TextView textBarcode = tr.findViewById(R.id.textItemBarcode);
            TextView textName = tr.findViewById(R.id.textItemName);
            TextView textQtyAndPrice = tr.findViewById(R.id.textItemQtyAndPrice);
            TextView textUnit = tr.findViewById(R.id.textUnitname);
            TextView textValBarcode = tr.findViewById(R.id.textValBarcode);
            TextView textValCode = tr.findViewById(R.id.textValCode);
            String pdBarcode = textValBarcode.getText().toString().trim();
            String pdCode = textValCode.getText().toString().trim();
            String pdName = textName.getText().toString().trim();
            String pdUnit = textUnit.getText().toString().trim();

            String tagStr = String.valueOf(textQtyAndPrice.getText() ); // get qty and price like ( 1.00 @9000.00 ).
            String pdPrice = tagStr.substring(tagStr.indexOf("@") + 1); // using idx to separate qty and price and get price value.
            pdPrice = pdPrice.trim(); // remove white space
            // Takes the text before "@" minus one character, so it relies on exactly one separator
            // char before "@": for "1.00 @9000.00" this gives "1.00". If the text has no "@",
            // indexOf is -1 and substring(0, -2) throws.
            String pdQty = tagStr.substring(0, tagStr.indexOf("@") - 1);
            pdQty = pdQty.trim();

            Bundle item = new Bundle();
            item.putString("barcode", pdBarcode);
            item.putString("code", pdCode);
            item.putString("pdname", pdName);
            item.putString("price", pdPrice);
            item.putString("qty", pdQty);
            item.putString("unit", pdUnit);

            getItemDetailsDialog(item);

        } else {

            TableRow selected = (TableRow) view.getParent().getParent();
            intSelectedItem = Integer.parseInt(selected.getTag().toString());

            mHandlerItemDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshAllItems();
                }
            };

            TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
            TableRow tr = (TableRow) tl.getChildAt(intSelectedItem - 1);
            TextView textBarcode = tr.findViewById(R.id.textItemBarcode);
            TextView textName = tr.findViewById(R.id.textItemName);
            TextView textQtyAndPrice = tr.findViewById(R.id.textItemQtyAndPrice);
            TextView textUnit = tr.findViewById(R.id.textUnitname);

            TextView textValBarcode = tr.findViewById(R.id.textValBarcode);
            String pdBarcode = textValBarcode.getText().toString().trim();
            TextView textValCode = tr.findViewById(R.id.textValCode);
            String pdCode = textValCode.getText().toString().trim();

            String pdName = textName.getText().toString().trim();
            String pdUnit = textUnit.getText().toString().trim();

            String tagStr = String.valueOf(textQtyAndPrice.getText() ); // get qty and price like ( 1.00 @9000.00 ).
            String pdPrice = tagStr.substring(tagStr.indexOf("@") + 1); // using idx to separate qty and price and get price value.
            pdPrice = pdPrice.trim(); // remove white space
            String pdQty = tagStr.substring(0, tagStr.indexOf("@") - 1);
            pdQty = pdQty.trim();

            Bundle item = new Bundle();
            item.putString("barcode", pdBarcode);
            item.putString("pdname", pdName);
            item.putString("price", pdPrice);
            item.putString("qty", pdQty);
            item.putString("unit", pdUnit);
            item.putString("code", pdCode);

            ViewItemDetails(item);
        }
    }


    // view item
    private void ViewItemDetails(Bundle item) {
        String barcode = item.getString("barcode");
        String code = item.getString("code");
        String pdName = item.getString("pdname");
        String price = item.getString("price");
        String qty = item.getString("qty");
        String unit = item.getString("unit");

        AlertDialog.Builder builder = new AlertDialog.Builder(POSWatActivity.this);
        builder.setTitle("Item Detail");
        builder.setMessage(
                "Barcode : " + barcode
                        + "\nCode : " + code
                        + "\nProduct : " + pdName
                        + "\nPrice : " + price
                        + "\nQTY : " + qty
                        + "\nUNIT : " + unit
        );
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Removes any dialog already shown under the tag "dialog" so two detail dialogs never stack.
     * The transaction is pushed to the back stack so Back closes the dialog.
     */
    private void getItemDetailsDialog( Bundle b)
    {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        ItemDetailsDialog dlog  =  ItemDetailsDialog.newInstance(0,android.R.style.Theme_Holo_Light_Dialog, b);
        dlog.show(ft, "dialog");
    }

    /**
     * Adds qty of an item. If a row with the same barcode already exists (case-insensitive), that
     * row's quantity grows; otherwise a new row is appended. After that, running totals, VAT and
     * change are recomputed and shown.
     */
    private void addItems(String barcode, String pdname, double qty, double price, String code) {

        LayoutInflater inflater = (LayoutInflater) getLayoutInflater();
        TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);

        // persist item to database
        dbBUYTemp helper = new dbBUYTemp(POSWatActivity.this);


        boolean chkBarcode = false;
        // Only the first matching row is updated, because the loop breaks on the first match.
        for (int i = 0; i < tl.getChildCount(); i++) {
            View child = tl.getChildAt(i);
            if (child instanceof TableRow) {
                TableRow tr = (TableRow) child;
                TextView tvBarcode = tr.findViewById(R.id.textItemBarcode);
                String strBarcode1 = tvBarcode.getText().toString();

                if (strBarcode1.equalsIgnoreCase(barcode)) {
                    TextView tv1 = tr.findViewById(R.id.textItemQtyAndPrice);
                    String tagStr = String.valueOf(tv1.getText()); // get qty and price like ( 1.00 @9000.00 ).
                    // Unlike the details path, this cuts right at "@" and trims, so "1.00
                    // @9000.00" yields "1.00" whether or not a space precedes "@".
                    String pdQty = tagStr.substring(0, tagStr.indexOf("@"));
                    pdQty = pdQty.trim();
                    double sumQTY = Double.parseDouble(pdQty) + qty;
                    // Price is formatted with style 2 here and style 1 for new rows, so the text
                    // may differ between the two paths.
                    tv1.setText(CsgProviderHelper.Format(1, sumQTY) + " " + "@" + CsgProviderHelper.Format(2, price));

                    TextView pdPrice = tr.findViewById(R.id.textItemAmt);
                    double sumPrice = sumQTY * price;
                    pdPrice.setText(CsgProviderHelper.Format(1, sumPrice));

                    TextView textCurrency = tr.findViewById(R.id.textCurrency);
                    textCurrency.setText(_Global.getXSactBookCurrencyCode());

                    dbProduct pduc = new dbProduct(POSWatActivity.this);
                    String pdUnit = pduc.getUnitSale(barcode);

                    TextView textUnit = tr.findViewById(R.id.textUnitname);
                    TextView textValBarcode = tr.findViewById(R.id.textValBarcode);
                    TextView textValCode = tr.findViewById(R.id.textValCode);

                    textValBarcode.setText(barcode);
                    textValCode.setText(code);
                    textUnit.setText(pdUnit);

                    // The quantity is merged into the existing row on screen, but the database
                    // receives only this addition's qty, so that layer must combine repeated
                    // barcodes itself.
                    helper.AddPosItem(barcode, pdname, 1, qty, price, pdUnit, pdUnit, null, code,"");

                    chkBarcode = true;
                    break;
                }
            }
        }

        if (!chkBarcode) {
            TableRow rowItem = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, tl, false);

            TextView textBarcode;
            TextView textName;
            TextView textQtyAndPrice;
            TextView pdPrice;

            // Row tags are 1-based positions: the row added to a table holding 3 rows gets tag
            // "4". onClickItemDetails and deleteItem subtract 1 to reach the child again, so tags
            // must stay in step with row order.
            rowItem.setTag(Integer.toString(tl.getChildCount() + 1));

            textBarcode = rowItem.findViewById(R.id.textItemBarcode);
            textBarcode.setText(barcode);
            // The child count is read before addView below, so every tag set here matches the row
            // tag.
            textBarcode.setTag(Integer.toString(tl.getChildCount() + 1));

            textName = rowItem.findViewById(R.id.textItemName);
            textName.setText(pdname);
            textName.setTag(Integer.toString(tl.getChildCount() + 1));

            textQtyAndPrice = rowItem.findViewById(R.id.textItemQtyAndPrice);
            pdPrice = rowItem.findViewById(R.id.textItemAmt);
            pdPrice.setTag(Integer.toString(tl.getChildCount() + 1));

            TextView textCurrency = rowItem.findViewById(R.id.textCurrency);
            String currencyStr = _Global.getXSactBookCurrencyCode();
            textCurrency.setText(currencyStr);

            ImageView imageItemsDetails = rowItem.findViewById(R.id.imageItemsDetails);
            imageItemsDetails.setTag(Integer.toString(tl.getChildCount() + 1));

            ImageView imageDeleteItem = rowItem.findViewById(R.id.imageDeleteItem);
            imageDeleteItem.setTag(Integer.toString(tl.getChildCount() + 1));

            textQtyAndPrice.setText(CsgProviderHelper.Format(1, qty)  + " @" + CsgProviderHelper.Format(1, price));
            textQtyAndPrice.setTag(Integer.toString(tl.getChildCount() + 1));

            pdPrice.setText(CsgProviderHelper.Format(1, qty*price));

            TextView textValBarcode = rowItem.findViewById(R.id.textValBarcode);
            TextView textValCode = rowItem.findViewById(R.id.textValCode);
            textValBarcode.setText(barcode);
            textValCode.setText(code);

            // Must run before any later renumbering, since it copies the row tag into the visible
            // item number.
            AddItemNumber(rowItem);

            tl.addView(rowItem);

            dbProduct pduc = new dbProduct(POSWatActivity.this);
            String pdUnit = pduc.getUnitSale(barcode);
            TextView textUnit = rowItem.findViewById(R.id.textUnitname);
            // This runs after addView, so the child count already includes the new row and the
            // unit view's tag is one higher than the row's own tag.
            textUnit.setTag(Integer.toString(tl.getChildCount() + 1));
            textUnit.setText(pdUnit);

            helper.AddPosItem(barcode, pdname, 1, qty, price, pdUnit, pdUnit, null, code,"");

            RelativeLayout layout4txt = (RelativeLayout)findViewById(R.id.rlitemHint);
            layout4txt.setVisibility(View.GONE );

            iMemRowCount++;
        }

        // Totals are updated incrementally, not summed from the rows, so they stay correct only if
        // every add and delete goes through these methods or ResetItems.
        dSumQty += qty;
        dTotalPaidAmt += (price * qty) ;
        // The deposit is deducted before VAT is worked out, so VAT applies only to the remaining
        // amount.
        dTotalDiffDeposit = dTotalPaidAmt - dDeposit;
        if(boolInclude) {
            // VAT is included in the prices
            dVATAmt = dTotalDiffDeposit * dVATRate / 100 / ((dVATRate + 100) / 100);
            dTotalEarnedAmt = dTotalDiffDeposit - dVATAmt;
            dTempAmt = dTotalEarnedAmt;
        } else {
            // VAT is added on top of the prices
            dVATAmt = (dTotalDiffDeposit * dVATRate) / 100;
            dTotalEarnedAmt = dTotalDiffDeposit + dVATAmt;
            dTempAmt = dTotalEarnedAmt;
        }
        // Negative while the received amount is below the amount due.
        dChangeAmt = (dReceivedAmt - dTempAmt);


        TextView textQty = findViewById(R.id.textSumQty);
        TextView textTotalPaidAmt = findViewById(R.id.textTotalPaidAmt);
        TextView textVATRate = findViewById(R.id.textVATAmt);
        TextView textTotalEarnedAmt = findViewById(R.id.textTotalEarnedAmt);
        TextView textBigTotalAmt = findViewById(R.id.textBigTotalAmt);
        TextView textNetAmt = findViewById(R.id.textNetAmt);

        if (boolInclude) {
            textNetAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));
        } else {
            textNetAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
        }
        textQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
        textTotalPaidAmt.setText( CsgProviderHelper.Format(1, dTotalPaidAmt));
        textVATRate.setText( CsgProviderHelper.Format(1, dVATAmt));

        if (boolInclude) {
            textTotalEarnedAmt.setText( CsgProviderHelper.Format(1, dTempAmt));
        } else {
            textTotalEarnedAmt.setText( CsgProviderHelper.Format(1, dTempAmt));
        }

        // The big total shows the same text as the net amount, so both follow the
        // inclusive/exclusive choice above.
        textBigTotalAmt.setText(textNetAmt.getText());
        showBigChange();

        showButtonOK(false);

    }

    public void onClickTotal(View view) {

        ImageView imgTotalLookup = (ImageView) findViewById(R.id.imgTotalLookup);
        RelativeLayout rlTotal = (RelativeLayout) findViewById(R.id.rlTotal);
        if ((rlTotal.getVisibility() == View.GONE || rlTotal.getVisibility() == View.INVISIBLE)){
            rlTotal.setVisibility(View.VISIBLE);
            imgTotalLookup.setImageResource(R.drawable.reduce);
        } else {
            rlTotal.setVisibility(View.GONE);
            imgTotalLookup.setImageResource(R.drawable.expand);
        }
        rlTotal.requestLayout();
    }

    /**
     * Removes the row at 1-based position intSeq from both the table and the database, then
     * subtracts its quantity and amount from the running totals.
     */
    private void deleteItem(int intSeq) {

        LayoutInflater inflater = (LayoutInflater) getLayoutInflater();
        TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);

        // persist item to database
        dbBUYTemp helper = new dbBUYTemp(POSWatActivity.this);

        TextView textBarcode;
        TextView textQtyAndPrice;
        double qty = 0;
        double amount = 0;

        View child = tl.getChildAt(intSeq - 1);
        // If there is no row at that position, qty and amount stay 0 and the totals are left
        // unchanged apart from the recomputation.
        if (child instanceof TableRow) {
            TableRow tr = (TableRow) child;

            textBarcode = tr.findViewById(R.id.textItemBarcode);
            textQtyAndPrice = tr.findViewById(R.id.textItemQtyAndPrice);
            String strBarcode = textBarcode.getText().toString().trim();

            String tagStr = String.valueOf(textQtyAndPrice.getText());
            String pdPrice = tagStr.substring(tagStr.indexOf("@") + 1);
            pdPrice = pdPrice.trim();

            qty = Double.parseDouble(tagStr.substring(0, tagStr.indexOf("@")).trim());
            // The price is parsed with the device locale, so grouping separators such as
            // "9,000.00" are accepted; a parse failure leaves amount at 0, and then nothing is
            // subtracted from the paid total.
            NumberFormat df = NumberFormat.getNumberInstance(Locale.getDefault());

            try {
                amount = Double.parseDouble(df.parse(pdPrice).toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            TextView textValBarcode = tr.findViewById(R.id.textValBarcode);
            TextView textValCode = tr.findViewById(R.id.textValCode);
            String valBarcode = textValBarcode.getText().toString();
            String valCode = textValCode.getText().toString();

            // without a barcode the item is deleted by its code
            int nscan = 0;
            if (valBarcode.isEmpty()) {
                valBarcode = valCode;
                // nscan 3 tells the database layer that the key passed is a code, not a barcode.
                nscan = 3;
            }

            helper.deleteItem(valBarcode, nscan); // delete in database
            tl.removeView(tr);

            // renumber the remaining rows
            for (int i = 0; i < tl.getChildCount(); i++) {
                // Only the details and delete icons get the new tags here; the row tag and item
                // number are left as they were, and RefreshAllItems below rebuilds the table
                // anyway.
                TableRow trAfter = (TableRow) tl.getChildAt(i);
                ImageView imageItemsDetails = (ImageView) trAfter.findViewById(R.id.imageItemsDetails);
                imageItemsDetails.setTag(Integer.toString(i + 1));

                ImageView imgDeleteItem = (ImageView) trAfter.findViewById(R.id.imageDeleteItem);
                imgDeleteItem.setTag(Integer.toString(i + 1));
            }
        }

        dSumQty -= qty;
        // Subtracts qty times the parsed unit price, which mirrors the price * qty added in
        // addItems.
        dTotalPaidAmt -= (qty * amount);
        dTotalDiffDeposit = dTotalPaidAmt - dDeposit;

        if(boolInclude) {
            dVATAmt = (dTotalDiffDeposit * dVATRate) / 100 / ((dVATRate + 100) / 100);
            dTotalEarnedAmt = dTotalDiffDeposit - dVATAmt;
            dTempAmt = dTotalEarnedAmt;
        } else {
            dVATAmt = (dTotalDiffDeposit * dVATRate) / 100;
            dTotalEarnedAmt = dTotalDiffDeposit + dVATAmt;
            dTempAmt = dTotalEarnedAmt;
        }

        dChangeAmt = (dReceivedAmt - dTempAmt);

        TextView textQty = findViewById(R.id.textSumQty);
        TextView textTotalPaidAmt = findViewById(R.id.textTotalPaidAmt);
        TextView textVATRate = findViewById(R.id.textVATAmt);
        TextView textTotalEarnedAmt = findViewById(R.id.textTotalEarnedAmt);
        TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
        TextView textNetAmt = findViewById(R.id.textNetAmt);

        if (boolInclude) {
            textNetAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));
        } else {
            textNetAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
        }
        textQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
        textTotalPaidAmt.setText( CsgProviderHelper.Format(1, dTotalPaidAmt));
        textVATRate.setText( CsgProviderHelper.Format(1, dVATAmt));

        if (boolInclude) {
            textTotalEarnedAmt.setText( CsgProviderHelper.Format(1, dTempAmt));
        } else {
            textTotalEarnedAmt.setText( CsgProviderHelper.Format(1, dTempAmt));
        }

        textBigTotalAmt.setText(textNetAmt.getText());
        showBigChange();

        showButtonOK(false);
        // Keeps the count in step with the rows; onResume reloads from the database only when this
        // count is 0.
        iMemRowCount--;
        RefreshAllItems();
    }

    /**
     * Clears the table, the running totals, the received cash counts, the payment labels and the
     * temporary database tables. dVATRate, dDeposit and boolInclude are kept.
     */
    private void ResetItems() {
        TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
        tl.removeAllViews();

        CsgProviderHelper.resetAmtToSmartFormat(true);

        dSumQty = 0;
        dTotalPaidAmt = 0;
        dTempAmt = 0;
        dTotalEarnedAmt = 0;
        dTotalDiffDeposit = 0;

        TextView textQty = findViewById(R.id.textSumQty);
        TextView textTotalPaidAmt = findViewById(R.id.textTotalPaidAmt);
        TextView textVATRate = findViewById(R.id.textVATAmt);
        TextView textTotalEarnedAmt = findViewById(R.id.textTotalEarnedAmt);
        TextView textBigTotalAmt = findViewById(R.id.textBigTotalAmt);

        textQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
        textTotalPaidAmt.setText( CsgProviderHelper.Format(1, dTotalPaidAmt));
        textVATRate.setText( CsgProviderHelper.Format(1, 0.0));

        textTotalEarnedAmt.setText( CsgProviderHelper.Format(1, dTotalEarnedAmt));

        TextView textNetAmt = findViewById(R.id.textNetAmt);

        // Both totals copy the paid total, which is zero at this point.
        textNetAmt.setText(textTotalPaidAmt.getText());
        textBigTotalAmt.setText(textTotalPaidAmt.getText());

        iMemRowCount=0;

        dReceivedAmt = 0;
        dChangeAmt = 0;

        iReceived1000 = 0;
        iReceived500 = 0;
        iReceived100 = 0;
        iReceived50 = 0;
        iReceived20 = 0;

        TextView vPayType = findViewById(R.id.payType);
        TextView vPayTypeCredit = findViewById(R.id.txtcredit);
        TextView vPayDetail = findViewById(R.id.Detailpay);
        TextView vPayTypeOTP = (TextView) findViewById(R.id.txtotp);
        TextView vPayDetail2 = (TextView) findViewById(R.id.Detailpay2);

        vPayType.setText("");
        vPayType.setVisibility(View.GONE);
        vPayTypeCredit.setVisibility(View.GONE);
        vPayTypeOTP.setVisibility(View.GONE);
        vPayDetail.setText("");
        vPayDetail2.setText("");

        dbBUYTemp helper = new dbBUYTemp(POSWatActivity.this);
        helper.resetTables();

    }

    // the OK button is always hidden, whatever is passed
    public void showButtonOK(boolean isVisible) {

        TextView textButtonOK = (TextView)findViewById(R.id.textButtonOK);
        textButtonOK.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // View-only pages always rebuild items and payment from storage and skip the header
        // refresh.
        if (_Global.boolPageViewOnly){

            RefreshAllItems();
            RefreshPayment();

            return;
        }

        // Reloads only when no rows are held in memory, so returning to the activity mid-sale does
        // not duplicate the rows already shown.
        if (iMemRowCount == 0) {

            ReloadAllItems();

            RefreshHeader();
            RefreshPayment();

        }

    }

    // add item number
    public void AddItemNumber( View view ){

        // The view's tag must be a String; a non-String tag throws ClassCastException.
        String strItemSeq = (String) view.getTag();
        TextView textItemNum =  view.findViewById(R.id.textItemNum);
        textItemNum.setText( strItemSeq + ".");

    }

    /**
     * Rebuilds the table from storage; the rows are cleared first so the reload does not append
     * duplicates.
     */
    private void RefreshAllItems()
    {
        TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
        tl.removeAllViews();

        ReloadAllItems();

    }

    // editMoney should be disabled
    private void EditMoneyIsDisable(){

        EditText editMoney = findViewById(R.id.editMoney);
        editMoney.setEnabled(false);

    }

}
