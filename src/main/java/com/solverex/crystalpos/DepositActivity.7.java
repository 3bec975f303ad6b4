/*
 * Keeps a deposit item list in a TableLayout, holds running totals for quantity, paid amount, VAT
 * and earned amount in fields, and mirrors each row change to a dbDepositTemp store. addItems
 * either merges a scanned item into the row that has the same barcode or inflates a new row, then
 * recomputes VAT and redraws the total views. deleteItem reverses one row's amounts, removes it
 * from the store and the table, and then clears and reloads the list. ResetItems zeroes the
 * fields, the views and the store together. onResume decides whether to reload from the in-memory
 * row count.
 */
package com.solverex.crystalpos;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class DepositActivity extends AppCompatActivity {

    double dSumQty = 0.0;
    double dTotalPaidAmt = 0.0;
    double dTotalEarnedAmt = 0.0;
    /**
     * VAT rate as a percentage: both VAT formulas divide it by 100.
     */
    double dVATRate = 7.0;
    double dVATAmt = 0.0;

    /**
     * Amount tendered; the change is always computed as this minus dTempAmt.
     */
    double dReceivedAmt = 0.0;
    double dChangeAmt = 0.0;

    /**
     * Base for the change calculation; both VAT branches set it equal to dTotalEarnedAmt.
     */
    double dTempAmt = 0.0;

    /**
     * Rows added in this instance. onResume reloads the list only while this is 0.
     */
    int iMemRowCount = 0;
    /**
     * Per-denomination received counters; in this class they are only set back to zero, in
     * ResetItems.
     */
    int iReceived1000 = 0, iReceived500 = 0, iReceived100 = 0, iReceived50 = 0, iReceived20 = 0;

    /**
     * True means item prices already include VAT, so VAT is taken out of the total. False means
     * VAT is added on top.
     */
    boolean boolInclude = true;
    
    /**
     * Adds itemQty of an item at itemPrice, merging into an existing row when one has the same
     * barcode. In both paths it records the addition in dbDepositTemp, adds to the running totals
     * and refreshes every total view.
     */
    private void addItems(String itemBarcode, String itemName, double itemQty, double itemPrice, String itemDiscountAmt, String flagInclude)
    {
        LayoutInflater inflater = getLayoutInflater();
        TableLayout tablelayout = (TableLayout) findViewById(R.id.tlInvItems);
        dbDepositTemp dbdepositTemp = new dbDepositTemp(DepositActivity.this);

        // If the item is already in the table, add to its quantity instead of adding a new row
        boolean isCheckSameItem = false;
        // The barcode match ignores case and stops at the first matching row. Children that are
        // not TableRows are skipped.
        for (int irow = 0, nrows = tablelayout.getChildCount();irow < nrows;irow++)
        {
            View rowView = tablelayout.getChildAt(irow);
            if (rowView instanceof TableRow) {
                TableRow row = (TableRow) rowView;
                if (((TextView) row.findViewById(R.id.textItemBarcode)).getText().toString().equalsIgnoreCase(itemBarcode)) {
                    TextView textItemQtyAndPrice = (TextView) row.findViewById(R.id.textItemQtyAndPrice);
                    // The quantity is read back from the row's own text, the part before "@" with
                    // commas removed. For example "1,200.00 @ 50.00" gives 1200.00, so this parse
                    // depends on the format written when the row was built.
                    String sJusQty = String.valueOf(textItemQtyAndPrice.getText()).replace(",","");
                    double dJusQty = Double.parseDouble(sJusQty.substring(0, sJusQty.indexOf("@")).trim());

                    dJusQty += itemQty;

                    textItemQtyAndPrice.setText(CsgProviderHelper.Format(1,dJusQty) + " @" + CsgProviderHelper.Format(2,itemPrice));

                    TextView textItemAmt  = (TextView) row.findViewById(R.id.textItemAmt);
                    textItemAmt.setText(CsgProviderHelper.Format(1,dJusQty * itemPrice));

                    TextView textCurrency = (TextView) row.findViewById(R.id.textCurrency);
                    textCurrency.setText(_Global.getXSactBookCurrencyCode());

                    TextView textValBarcode = (TextView) row.findViewById(R.id.textValBarcode);
                    TextView textValCode = (TextView) row.findViewById(R.id.textValCode);
                    textValBarcode.setText(itemBarcode);
                    textValCode.setText(itemDiscountAmt);

                    String sUnitSale = new dbProduct(this).getUnitSale(itemBarcode);
                    TextView textUnitname = (TextView) row.findViewById(R.id.textUnitname);
                    textUnitname.setText(sUnitSale);

                    // Only the newly added itemQty goes to the store, not the merged quantity
                    // shown in the row.
                    dbdepositTemp.AddPosItem(itemBarcode, itemName, 1, itemQty, itemPrice, sUnitSale, sUnitSale, null, itemDiscountAmt,"");

                    isCheckSameItem = true;
                    break;
                }
            }
        }
        if (isCheckSameItem == false)
        {
            TableRow row = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, tablelayout, false);
            // The tag is computed before addView, so it is the row's 1-based position. With 2 rows
            // already present, the new row gets "3". deleteItem relies on these tags matching
            // positions.
            row.setTag(Integer.toString(tablelayout.getChildCount() + 1));

            TextView textItemBarcode = (TextView) row.findViewById(R.id.textItemBarcode);
            textItemBarcode.setText(itemBarcode);
            textItemBarcode.setTag(Integer.toString(tablelayout.getChildCount() + 1));

            TextView textItemName = (TextView) row.findViewById(R.id.textItemName);
            textItemName.setText(itemName);
            textItemName.setTag(Integer.toString(tablelayout.getChildCount() + 1));

            TextView textItemQtyAndPrice   = (TextView) row.findViewById(R.id.textItemQtyAndPrice);
            TextView textItemAmt    = (TextView) row.findViewById(R.id.textItemAmt);
            textItemAmt.setTag(Integer.toString(tablelayout.getChildCount() + 1));

            TextView textCurrency = (TextView) row.findViewById(R.id.textCurrency);
            textCurrency.setText(_Global.getXSactBookCurrencyCode());

            ImageView iViewItemDetails = (ImageView) row.findViewById(R.id.imageItemsDetails);
            iViewItemDetails.setTag(Integer.toString(tablelayout.getChildCount() + 1));

            ImageView iViewDeleteItems = (ImageView) row.findViewById(R.id.imageDeleteItem);
            iViewDeleteItems.setTag(Integer.toString(tablelayout.getChildCount() + 1));

            textItemQtyAndPrice.setText(CsgProviderHelper.Format(1,itemQty) + " @" + CsgProviderHelper.Format(1,itemPrice));
            textItemQtyAndPrice.setTag(Integer.toString(tablelayout.getChildCount() + 1));
            textItemAmt.setText(CsgProviderHelper.Format(1,itemQty * itemPrice));

            TextView textValBarcode = (TextView) row.findViewById(R.id.textValBarcode);
            TextView textValCode = (TextView) row.findViewById(R.id.textValCode);
            textValBarcode.setText(itemBarcode);
            textValCode.setText(itemDiscountAmt);

            // Must come after the row tag is set, since AddItemNumber shows that tag as the item
            // number, for example "3.".
            AddItemNumber(row);
            tablelayout.addView(row);

            String sUnitSale = new dbProduct(this).getUnitSale(itemBarcode);
            TextView textUnitname = (TextView) row.findViewById(R.id.textUnitname);
            textUnitname.setTag(Integer.toString(tablelayout.getChildCount() + 1));
            textUnitname.setText(sUnitSale);

            dbdepositTemp.AddPosItem(itemBarcode,itemName,1, itemQty,itemPrice,sUnitSale,sUnitSale,null,itemDiscountAmt,"");

            // The empty-list hint is hidden once any row has been added.
            RelativeLayout rl = (RelativeLayout) this.findViewById(R.id.rlitemHint);
            rl.setVisibility(View.GONE);

            iMemRowCount += 1;
        }

        // Totals grow by the added quantity and amount only, not by the merged row total, so each
        // call adds its own delta.
        dSumQty += itemQty;
        dTotalPaidAmt += (itemQty * itemPrice);

        if(boolInclude)
        {
            // Extracts VAT already inside the total: total × rate / (100 + rate). For a total of
            // 107 at rate 7: 107 × 7 / 100 = 7.49, then 7.49 / 1.07 = 7.00 VAT, leaving 100
            // earned.
            dVATAmt = (((dTotalPaidAmt * dVATRate) / 100) / ((dVATRate + 100) / 100));
            dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
            dTempAmt = dTotalEarnedAmt;
        }
        else
        {
            // Adds VAT on top: a total of 100 at rate 7 gives 7 VAT and 107 earned.
            dVATAmt = ((dTotalPaidAmt * dVATRate) / 100);
            dTotalEarnedAmt = dTotalPaidAmt + dVATAmt;
            dTempAmt = dTotalEarnedAmt;
        }

        dChangeAmt = (dReceivedAmt - dTempAmt);

        TextView txtViewSumQty       = (TextView) this.findViewById(R.id.textSumQty);
        TextView textViewTotalPaid   = (TextView) this.findViewById(R.id.textTotalPaidAmt);
        TextView textViewVAT         = (TextView) this.findViewById(R.id.textVATAmt);
        TextView textViewTotalEarned = (TextView) this.findViewById(R.id.textTotalEarnedAmt);
        TextView textViewBigTotal    = (TextView) this.findViewById(R.id.textBigTotalAmt);
        TextView textViewNet   = (TextView) this.findViewById(R.id.textNetAmt);

        // The net view shows what is payable. That is the paid total when VAT is included, and the
        // total plus VAT when it is not.
        if(boolInclude){
            textViewNet.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
        }
        else{
            textViewNet.setText(CsgProviderHelper.Format(1, dTempAmt));
        }

        txtViewSumQty.setText("QTY : " + CsgProviderHelper.Format(1,dSumQty));
        textViewTotalPaid.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
        textViewVAT.setText(CsgProviderHelper.Format(1,dVATAmt));
        if(boolInclude){
            textViewTotalEarned.setText(CsgProviderHelper.Format(1,dTempAmt));
        }
        else{
            textViewTotalEarned.setText(CsgProviderHelper.Format(1,dTempAmt));
        }
        // The big total copies the net text that was just formatted, so the two always match.
        textViewBigTotal.setText(textViewNet.getText());
        showBigChange();
        showButtonOK(false);
    }

    /**
     * Toggles the totals panel. Both INVISIBLE and GONE count as hidden, and showing or hiding
     * also swaps the expand/reduce icon.
     */
    public void onClickTotal(View view)
    {
        ImageView iView = (ImageView) findViewById(R.id.imgTotalLookup);
        RelativeLayout rl = (RelativeLayout) this.findViewById(R.id.rlTotal);
        if((rl.getVisibility() == View.INVISIBLE) || (rl.getVisibility() == View.GONE))
        {
            rl.setVisibility(View.VISIBLE);
            iView.setImageResource(R.drawable.reduce);
        }
        else
        {
            rl.setVisibility(View.GONE);
            iView.setImageResource(R.drawable.expand);
        }

        // Requests a new layout and redraws the enclosing ScrollView, so the list height follows
        // the panel's new size.
        rl.requestLayout();

        inValidateAll();

    }
    /**
     * Same toggle as onClickTotal, for the deposit panel and its own icon.
     */
    public void onClickDeposit(View view)
    {
        ImageView iView = (ImageView) findViewById(R.id.imgTotalLookup1);
        LinearLayout rl = (LinearLayout) this.findViewById(R.id.rlDeposit);
        if((rl.getVisibility() == View.INVISIBLE) || (rl.getVisibility() == View.GONE))
        {
            rl.setVisibility(View.VISIBLE);
            iView.setImageResource(R.drawable.reduce);
        }
        else
        {
            rl.setVisibility(View.GONE);
            iView.setImageResource(R.drawable.expand);
        }

        rl.requestLayout();

        inValidateAll();

    }
    private void inValidateAll() {
        ScrollView allView = (ScrollView) this.findViewById(R.id.allView);
        allView.invalidate();
    }

    /**
     * irow is the 1-based position stored in the row tags, so the child index is irow - 1. If that
     * child is not a TableRow, dJusQty and dPrice stay 0.0 and the totals below are recomputed
     * unchanged.
     */
    private void deleteItem(int irow) {
        LayoutInflater inflater = getLayoutInflater();
        TableLayout tablelayout = (TableLayout) findViewById(R.id.tlInvItems);
        dbDepositTemp dbdepositTemp = new dbDepositTemp(this);

        double dJusQty = 0.0, dPrice = 0.0;

        View rowView = tablelayout.getChildAt(irow - 1);
        if (rowView instanceof TableRow)
        {
            TableRow row = (TableRow) rowView;
            TextView textItemBarcode = (TextView) row.findViewById(R.id.textItemBarcode);
            TextView textItemQtyAndPrice = (TextView) row.findViewById(R.id.textItemQtyAndPrice);

            String sItemBarcode = textItemBarcode.getText().toString().trim();
            String sPrice = String.valueOf(textItemQtyAndPrice.getText()); // Ex. 400.00 @ 200.00
            // The unit price is the text after "@", for example "200.00" from "400.00 @ 200.00".
            sPrice = sPrice.substring(sPrice.indexOf("@") + 1).trim();

            String sJusQty = String.valueOf(textItemQtyAndPrice.getText()).replace(",","");
            dJusQty = Double.parseDouble(sJusQty.substring(0, sJusQty.indexOf("@")).trim());
            try {
                // The price is parsed with the default-locale NumberFormat, so grouping separators
                // are accepted. On a ParseException dPrice stays 0.0, and the quantity is removed
                // while no amount is subtracted.
                NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());
                Number number = format.parse(sPrice);
                dPrice = Double.parseDouble(number.toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            TextView textValBarcode = (TextView) row.findViewById(R.id.textValBarcode);
            TextView textValCode = (TextView) row.findViewById(R.id.textValCode);

            String sItemBarcode2 = textValBarcode.getText().toString();
            String sCode = textValCode.getText().toString();

            int deleteType = 0; // delete by barcode
            if(sItemBarcode2.isEmpty())
            {
                sItemBarcode2 = sCode;
                deleteType = 3; // no barcode: delete by product code
            }

            dbdepositTemp.deleteItem(sItemBarcode2,deleteType);

            tablelayout.removeView(row);

            // Renumber the tags of the remaining rows
            int iChildNumber = 0;
            // Re-tags the detail and delete icons with 1-based positions after the removal. Every
            // remaining child is cast to TableRow.
            for(int jrow = 0,jrows = tablelayout.getChildCount();jrow < jrows;jrow++){
                TableRow row3 = (TableRow) tablelayout.getChildAt(jrow);
                ++iChildNumber;

                ImageView iViewItemDetails = (ImageView) row3.findViewById(R.id.imageItemsDetails);
                iViewItemDetails.setTag(Integer.toString(iChildNumber));

                ImageView iViewDeleteItems = (ImageView) row3.findViewById(R.id.imageDeleteItem);
                iViewDeleteItems.setTag(Integer.toString(iChildNumber));
            }
        }

        // Reverses this row's full shown quantity and its quantity × price from the totals, then
        // reruns the same VAT rules as addItems.
        dSumQty -= dJusQty;
        dTotalPaidAmt -= (dJusQty * dPrice);

        if(boolInclude){
            dVATAmt = (((dTotalPaidAmt * dVATRate) / 100) / ((dVATRate + 100) / 100));
            dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
            dTempAmt = dTotalEarnedAmt;
        }
        else{
            dVATAmt = ((dTotalPaidAmt * dVATRate) / 100);
            dTotalEarnedAmt = dTotalPaidAmt + dVATAmt;
            dTempAmt = dTotalEarnedAmt;
        }

        dChangeAmt = (dReceivedAmt - dTempAmt);

        TextView txtViewSumQty       = (TextView) this.findViewById(R.id.textSumQty);
        TextView textViewTotalPaid   = (TextView) this.findViewById(R.id.textTotalPaidAmt);
        TextView textViewVAT         = (TextView) this.findViewById(R.id.textVATAmt);
        TextView textViewTotalEarned = (TextView) this.findViewById(R.id.textTotalEarnedAmt);
        TextView textViewBigTotal    = (TextView) this.findViewById(R.id.textBigTotalAmt);
        TextView textViewNet   = (TextView) this.findViewById(R.id.textNetAmt);

        if(boolInclude)textViewNet.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
        else         textViewNet.setText(CsgProviderHelper.Format(1, dTempAmt));

        txtViewSumQty.setText("QTY : " + CsgProviderHelper.Format(1,dSumQty));
        textViewTotalPaid.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
        textViewVAT.setText(CsgProviderHelper.Format(1,dVATAmt));
        if(boolInclude){
            textViewTotalEarned.setText(CsgProviderHelper.Format(1,dTempAmt));
        }
        else{
            textViewTotalEarned.setText(CsgProviderHelper.Format(1,dTempAmt));
        }
        textViewBigTotal.setText(textViewNet.getText());
        showBigChange();
        showButtonOK(false);
        iMemRowCount -= 1;

        // Clears the table and rebuilds it through ReloadAllItems, so the shown item numbers
        // follow the new order.
        RefreshAllItems();
    }

    /**
     * Empties the table, zeroes totals, received amounts and denomination counters, hides the
     * payment details and resets the dbDepositTemp tables. dVATAmt is not zeroed here; the VAT
     * view is set to 0 directly, and the next add or delete recomputes the field from
     * dTotalPaidAmt.
     */
    private void ResetItems() {
        TableLayout tablelayout = (TableLayout) findViewById(R.id.tlInvItems);
        tablelayout.removeAllViews();

        CsgProviderHelper.resetAmtToSmartFormat(true);

        dSumQty = 0.0;
        dTotalPaidAmt = 0.0;
        dTempAmt = 0.0;
        dTotalEarnedAmt = 0.0;

        TextView txtViewSumQty          = (TextView) this.findViewById(R.id.textSumQty);
        TextView textViewTotalPaid      = (TextView) this.findViewById(R.id.textTotalPaidAmt);
        TextView textViewVAT            = (TextView) this.findViewById(R.id.textVATAmt);
        TextView textViewTotalEarned    = (TextView) this.findViewById(R.id.textTotalEarnedAmt);
        TextView textViewBigTotal       = (TextView) this.findViewById(R.id.textBigTotalAmt);
        TextView textViewNet      = (TextView) this.findViewById(R.id.textNetAmt);

        txtViewSumQty.setText("QTY : " + CsgProviderHelper.Format(1,dSumQty));
        textViewTotalPaid.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
        textViewVAT.setText(CsgProviderHelper.Format(1,0.0));
        textViewTotalEarned.setText(CsgProviderHelper.Format(1,dTotalEarnedAmt));
        // Net and big total copy the freshly formatted paid total, which is zero at this point.
        textViewNet.setText(textViewTotalPaid.getText());
        textViewBigTotal.setText(textViewTotalPaid.getText());

        // With the count at 0, the next onResume in normal mode reloads the list.
        iMemRowCount = 0;

        dReceivedAmt = 0.0;
        dChangeAmt = 0.0;
        iReceived1000 = 0;
        iReceived500 = 0;
        iReceived100 = 0;
        iReceived50 = 0;
        iReceived20 = 0;

        TextView payType = (TextView)findViewById(R.id.payType);
        TextView txtcredit  = (TextView)findViewById(R.id.txtcredit);
        TextView textDallar = (TextView) findViewById(R.id.Detailpay);
        TextView txtotp = (TextView)findViewById(R.id.txtotp);
        TextView textDallar2 = (TextView) findViewById(R.id.Detailpay2);


        // Payment type, credit and OTP details are cleared and hidden along with the items.
        payType.setText("");
        payType.setVisibility(View.GONE);
        txtcredit.setVisibility(View.GONE);
        txtotp.setVisibility(View.GONE);
        textDallar.setText("");
        textDallar2.setText("");


        dbDepositTemp dbdepositTemp = new dbDepositTemp(DepositActivity.this);
        dbdepositTemp.resetTables();

    }

    // The OK button is always hidden, whatever is passed in
    public void showButtonOK(boolean isShow)
    {
        TextView btnOK = (TextView) findViewById(R.id.textButtonOK);
        btnOK.setVisibility(View.GONE);
    }

    /**
     * In view-only mode the list and payment are always refreshed. Otherwise they are reloaded
     * only while no rows are held in memory, so rows already built are not rebuilt on every
     * resume.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        if (_Global.boolPageViewOnly == true)
        {
            RefreshAllItems();
            RefreshPayment3();

        }
        else
        {
            if(iMemRowCount == 0)
            {
                ReloadAllItems();
                RefreshHeader();
                RefreshPayment3();
            }
        }

        // Bluetooth barcode scanner detection runs again on every resume, whichever branch ran
        // above.
        new ScanbarcodeBluetooth().DetectScanBarcodeBluetooth();
    }

    /**
     * Writes the view's tag followed by "." into its item-number text. The tag must be a String,
     * otherwise the cast throws; a null tag shows "null.".
     */
    public void AddItemNumber(View v)
    {
        String tag = (String)v.getTag();
        TextView tv = (TextView)v.findViewById(R.id.textItemNum);
        tv.setText(tag + ".");
    }

    /**
     * Clears every row before calling ReloadAllItems.
     */
    private void RefreshAllItems()
    {
        TableLayout tlInvItems = (TableLayout) this.findViewById(R.id.tlInvItems);
        tlInvItems.removeAllViews();

        ReloadAllItems();
    }

    /**
     * Turns off input in the money entry box.
     */
    private void EditMoneyIsDisable()
    {
        EditText eBox = (EditText)findViewById(R.id.editMoney);
        eBox.setEnabled(false);
    }

}
