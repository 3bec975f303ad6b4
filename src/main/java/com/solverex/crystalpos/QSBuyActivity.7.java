/*
 * Runs a buy screen that keeps a list of scanned or entered items in a table layout. Each add and
 * delete is mirrored into dbQSBuyTemp, and addItems and deleteItem update running quantity, total,
 * deposit, VAT and change figures incrementally in fields. Item entry and editing go through
 * ItemDetailsDialog, shown as a fragment under the tag "dialog"; results come back as messages to
 * the static handlers, which call RefreshAllItems or ScanProdBarcode. Every row carries a 1-based
 * position tag that the click handlers turn back into a child index, so tags must follow row
 * order. In view-only mode a read-only alert replaces the details dialog, and adding is refused.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class QSBuyActivity extends AppCompatActivity {
    /**
     * Static so it outlives any one call. onClickAddItemFromBar replaces it each time, and a
     * message to it starts another barcode scan through ScanProdBarcode.
     */
    public static Handler mHandlerScanMore;
    /**
     * Replaced before every details dialog is shown, and a message on it rebuilds the item table
     * through RefreshAllItems. It is created with the no-argument Handler constructor, so it is
     * bound to the looper of the UI thread that made it.
     */
    static Handler mHandlerItemDetails ;
    /**
     * Running figures: dTotalNet and dTotalPaidAmt are the gross item total, dTotalDiffDeposit is
     * that total less dDeposit, dTempAmt is the amount due after VAT, and dChangeAmt is
     * dReceivedAmt minus dTempAmt.
     */
    double dTotalDiffDeposit=0,dReceivedAmt=0,dChangeAmt=0,dTempAmt=0,dDeposit=0,dTotalNet=0;
    /**
     * dVATRate is a percentage, so 7 means 7%. dSumQty is the sum of all quantities added minus
     * those deleted.
     */
    double dSumQty=0,dTotalPaidAmt=0,dTotalEarnedAmt=0,dVATRate=7,dVATAmt=0;
    /**
     * iMemRowCount counts rows added on screen since the last reset, and onResume reloads from
     * storage only when it is zero. The iReceived counters are cleared together with the payment
     * in ResetItems.
     */
    int iMemRowCount=0,iReceived1000=0,iReceived500=0,iReceived100=0,iReceived50=0,iReceived20=0;
    /**
     * 1-based position of the row last opened for details, taken from the row's tag; the table
     * child index is this value minus one.
     */
    int intSelectedItem=0;
    /**
     * True selects the VAT-included formula, where VAT is taken out of the total; false adds VAT
     * on top of it.
     */
    boolean boolInclude=true;

    public void onClickAddItemFromBar(View v){
        // Adding is allowed only outside view-only mode; otherwise only a toast is shown.
        if (!_Global.boolPageViewOnly) {
            mHandlerItemDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshAllItems();
                }
            };
            mHandlerScanMore= new Handler(){
                @Override
                public void handleMessage(Message message) {
                    ScanProdBarcode();
                }
            };

            // Empty strings for every key open the dialog as a blank new item rather than as an
            // edit of an existing row.
            Bundle args = new Bundle();
            args.putString("barcode", "");
            args.putString("pdname", "");
            args.putString("price", "");
            args.putString("qty", "");
            args.putString("unit", "");
            args.putString("code", "");
            getItemDetailsDialog(args);

        } else {
            Toast.makeText(this.getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Lets other code open the details dialog for a known row. It records the row position and
     * installs a refresh handler so the table is rebuilt when the dialog reports back, but unlike
     * onClickAddItemFromBar it leaves mHandlerScanMore as it was.
     */
    public void GetItemDetails(int intSelectedItem,Bundle args){
        this.intSelectedItem=intSelectedItem;

        mHandlerItemDetails = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                RefreshAllItems();
            }
        };

        getItemDetailsDialog(args);

    }
    /**
     * Reads the clicked row back out of its TextViews, then opens either the editable details
     * dialog or, in view-only mode, a read-only alert with the same fields.
     */
    public void onClickItemDetails(final View view) {

        if (!_Global.boolPageViewOnly) {

            // The clicked view sits two levels under its TableRow, whose tag holds the 1-based row
            // number; for example, tag "3" gives child index 2 below.
            intSelectedItem = Integer.parseInt(((TableRow) view.getParent().getParent()).getTag().toString());

            mHandlerItemDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshAllItems();
                }
            };

            int iRowIndex = intSelectedItem - 1;
            TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
            TableRow trItemIndex = (TableRow) tlInvItems.getChildAt(iRowIndex);
            TextView textItemBarcode = (TextView) trItemIndex.findViewById(R.id.textItemBarcode);
            TextView textItemName = (TextView) trItemIndex.findViewById(R.id.textItemName);
            TextView textItemQtyAndPrice = (TextView) trItemIndex.findViewById(R.id.textItemQtyAndPrice);
            TextView textItemUnitname = (TextView) trItemIndex.findViewById(R.id.textUnitname);
            TextView textValBarcode = (TextView) trItemIndex.findViewById(R.id.textValBarcode);
            TextView textValCode = (TextView) trItemIndex.findViewById(R.id.textValCode);

            String strBarcode = textValBarcode.getText().toString().trim();
            String strCode = textValCode.getText().toString().trim();
            String strPdName = textItemName.getText().toString().trim();
            String strUnitName = textItemUnitname.getText().toString().trim();
            String strQtyAndPrice = String.valueOf(textItemQtyAndPrice.getText());
            // The qty-and-price text has the form quantity, space, @, price, as written by
            // addItems. For "2 @15.00" the @ is at index 2, so the price is "15.00" and the
            // quantity is the text before index 1, which is "2".
            int intIndex1 = strQtyAndPrice.indexOf("@");
            String strPrice = strQtyAndPrice.substring(intIndex1 + 1).trim();
            String strQty = strQtyAndPrice.substring(0, intIndex1 - 1).trim();

            Bundle args = new Bundle();
            // The barcode and code come from the hidden textValBarcode and textValCode views, not
            // from the visible barcode text.
            args.putString("barcode", strBarcode);
            args.putString("pdname", strPdName);
            args.putString("price", strPrice);
            args.putString("qty", strQty);
            args.putString("unit", strUnitName);
            args.putString("code", strCode);

            getItemDetailsDialog(args);
        } else {
            // Same row lookup and parsing as the edit branch, but the result goes to
            // ViewItemDetails so nothing can be changed.
            intSelectedItem = Integer.parseInt(((TableRow) view.getParent().getParent()).getTag().toString());

            mHandlerItemDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshAllItems();
                }
            };

            int iRowIndex = intSelectedItem - 1;
            TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
            TableRow trItemIndex = (TableRow) tlInvItems.getChildAt(iRowIndex);
            TextView textItemBarcode = (TextView) trItemIndex.findViewById(R.id.textItemBarcode);
            TextView textItemName = (TextView) trItemIndex.findViewById(R.id.textItemName);
            TextView textItemQtyAndPrice = (TextView) trItemIndex.findViewById(R.id.textItemQtyAndPrice);
            TextView textItemUnitname = (TextView) trItemIndex.findViewById(R.id.textUnitname);
            TextView textValBarcode = (TextView) trItemIndex.findViewById(R.id.textValBarcode);
            TextView textValCode = (TextView) trItemIndex.findViewById(R.id.textValCode);

            String strBarcode = textValBarcode.getText().toString().trim();
            String strCode = textValCode.getText().toString().trim();
            String strPdName = textItemName.getText().toString().trim();
            String strUnitName = textItemUnitname.getText().toString().trim();
            String strQtyAndPrice = String.valueOf(textItemQtyAndPrice.getText());
            int intIndex1 = strQtyAndPrice.indexOf("@");
            String strPrice = strQtyAndPrice.substring(intIndex1 + 1).trim();
            String strQty = strQtyAndPrice.substring(0, intIndex1 - 1).trim();

            Bundle args = new Bundle();
            args.putString("barcode", strBarcode);
            args.putString("pdname", strPdName);
            args.putString("price", strPrice);
            args.putString("qty", strQty);
            args.putString("unit", strUnitName);
            args.putString("code", strCode);


            ViewItemDetails(args);
        }
    }
    /**
     * Shows the bundle fields as plain text in an alert with only an OK button; nothing is written
     * back to the row or the temp tables.
     */
    private void ViewItemDetails(Bundle args) {
        String strBarcode = args.getString("barcode");
        String strCode = args.getString("code");
        String strPdName = args.getString("pdname");
        String strPrice = args.getString("price");
        String strQty = args.getString("qty");
        String strUnit = args.getString("unit");


        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Item Detail");
        dialog.setMessage("Barcode : " + strBarcode+ "\nCode : " +strCode+"\nProduct : " +strPdName+"\nPrice : "+strPrice+ "\nQTY : " +strQty+"\nUNIT : " +strUnit);
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        });

        dialog.show();
    }
    /**
     * Only one details dialog exists at a time: any fragment already tagged "dialog" is removed in
     * the same transaction that shows the new one.
     */
    private void getItemDetailsDialog(Bundle args) {

        FragmentTransaction ft = this.getFragmentManager().beginTransaction();
        Fragment prev = this.getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        // Putting the transaction on the back stack lets the back key undo it and close the
        // dialog.
        ft.addToBackStack(null);

        // Create and show the dialog.
        ItemDetailsDialog newFragment = ItemDetailsDialog.newInstance(0,
                android.R.style.Theme_Holo_Light_Dialog, args);
        // show adds the fragment to ft and commits the transaction itself, so ft is not committed
        // again here.
        newFragment.show(ft, "dialog");

    }
    /**
     * Adds a quantity of a product to the table, merging it into an existing row when the barcode
     * already appears. It records the same increment in dbQSBuyTemp, then updates the running
     * totals and every total label.
     */
    private void addItems(String barCode, String pdName, double dQuantity, double dSalePrice, String code, String unitName) {
        boolean bFound = false ;
        double dAmt = 0 ;
        LayoutInflater inflater = this.getLayoutInflater();
        TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
        dbQSBuyTemp posTemp = new dbQSBuyTemp(this);
        for (int i = 0; i < tlInvItems.getChildCount(); i++) {
            View v = tlInvItems.getChildAt(i);
            if (v instanceof TableRow) {
                TableRow tr = (TableRow) v;
                TextView textItemBarcode = (TextView) tr.findViewById(R.id.textItemBarcode) ;
                // Barcodes are matched ignoring case, and the break means only the first matching
                // row is changed.
                if (textItemBarcode.getText().toString().equalsIgnoreCase(barCode)) {
                    bFound = true ;
                    TextView textItemQtyAndPrice = (TextView) tr.findViewById(R.id.textItemQtyAndPrice) ;
                    String strQtyAndPrice = String.valueOf(textItemQtyAndPrice.getText());
                    int intIndex = strQtyAndPrice.indexOf("@");
                    // Worked example: a row showing "2 @15.00" plus dQuantity 3 at price 15
                    // becomes "5 @15.00" with amount 75. The row takes the new sale price, so the
                    // amount is the full merged quantity times that price.
                    String strQty = strQtyAndPrice.substring(0, intIndex).trim();
                    double dQty1 = Double.parseDouble(strQty);
                    double dQty = dQty1 + dQuantity;
                    textItemQtyAndPrice.setText(CsgProviderHelper.Format(1,dQty) + " @"+ CsgProviderHelper.Format(2,dSalePrice));
                    dAmt = dQty * dSalePrice ;
                    TextView textItemAmt = (TextView) tr.findViewById(R.id.textItemAmt);
                    textItemAmt.setText(CsgProviderHelper.Format(1,dAmt));
                    TextView textCurrency = (TextView) tr.findViewById(R.id.textCurrency);
                    TextView textValBarcode = (TextView) tr.findViewById(R.id.textValBarcode);
                    TextView textValCode = (TextView) tr.findViewById(R.id.textValCode);
                    textValBarcode.setText(barCode);
                    textValCode.setText(code);
                    textCurrency.setText(_Global.getXSactBookCurrencyCode());

                    dbProduct pdUnit = new dbProduct(this);
                    String strUnit= pdUnit.getUnitSale(barCode) ;
                    TextView textUnitname = (TextView) tr.findViewById(R.id.textUnitname);
                    textUnitname.setText(strUnit);

                    // Only the increment dQuantity is passed here, not the merged row quantity.
                    posTemp.AddPosItem(barCode,pdName,1,dQuantity,dSalePrice,strUnit,strUnit,null,code,unitName);
                    break ;
                }
            }
        }

        if ( ! bFound){ //never found
            //inflate a row from the TableRow template
            TableRow tr = (TableRow)inflater.inflate(R.layout.tablerow_inv_items, tlInvItems, false);
            // The tag is the row's 1-based position, taken from the child count before the row is
            // added, so the third row gets "3". AddItemNumber reads this tag, so it must be set
            // first.
            tr.setTag(Integer.toString(tlInvItems.getChildCount()+1)) ;

            int iItem = tlInvItems.getChildCount() + 1 ;
            TextView textItemBarcode = (TextView) tr.findViewById(R.id.textItemBarcode);
            textItemBarcode.setText(barCode);
            textItemBarcode.setTag(Integer.toString(iItem));

            TextView textItemName = (TextView) tr.findViewById(R.id.textItemName);
            textItemName.setText(pdName);
            textItemName.setTag(Integer.toString(iItem));

            TextView textItemQtyAndPrice = (TextView) tr.findViewById(R.id.textItemQtyAndPrice);

            TextView textItemAmt = (TextView) tr.findViewById(R.id.textItemAmt);
            textItemAmt.setTag(Integer.toString(iItem));
            TextView textCurrency = (TextView) tr.findViewById(R.id.textCurrency);
            textCurrency.setText(_Global.getXSactBookCurrencyCode());


            ImageView btnItemDetails = (ImageView) tr.findViewById(R.id.imageItemsDetails);
            btnItemDetails.setTag(Integer.toString(iItem));
            ImageView btnDeleteItem = (ImageView) tr.findViewById(R.id.imageDeleteItem);
            btnDeleteItem.setTag(Integer.toString(iItem));

            textItemQtyAndPrice.setText(CsgProviderHelper.Format(1,dQuantity) + " @"+ CsgProviderHelper.Format(1,dSalePrice));
            textItemQtyAndPrice.setTag(Integer.toString(iItem));
            dAmt = dQuantity * dSalePrice ;
            textItemAmt.setText(CsgProviderHelper.Format(1,dAmt));
            TextView textValBarcode = (TextView) tr.findViewById(R.id.textValBarcode);
            TextView textValCode = (TextView) tr.findViewById(R.id.textValCode);
            textValBarcode.setText(barCode);
            textValCode.setText(code);
            //AddNum Item
            AddItemNumber(tr);

            // The row is added to the table only after it is filled and numbered.
            tlInvItems.addView(tr);
            dbProduct pdUnitx = new dbProduct(this);
            String strUnit= pdUnitx.getUnitSale(barCode) ;
            TextView textUnitname = (TextView) tr.findViewById(R.id.textUnitname);
            textUnitname.setTag(Integer.toString(tlInvItems.getChildCount() + 1)) ;
            textUnitname.setText(strUnit);

            posTemp.AddPosItem(barCode,pdName,1,dQuantity,dSalePrice,strUnit,strUnit,null,code,unitName);
            final RelativeLayout rlitemHint=(RelativeLayout) findViewById(R.id.rlitemHint);
            // Hides the hint layout once the table has a row.
            rlitemHint.setVisibility(View.GONE);
            // Counted only for new rows, so merging into an existing row leaves iMemRowCount
            // unchanged.
            iMemRowCount++ ;
        }

        dSumQty += dQuantity;
        // Totals are kept incrementally: the new line amount is added to dTotalNet and the result
        // is copied into dTotalPaidAmt, so both hold the gross sum of all lines added.
        dTotalNet = dTotalPaidAmt = dTotalNet + (dQuantity * dSalePrice);
        TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
        textTotalPaidAmt.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));

        // Worked example with deposit 0 and rate 7. In the included case, a total of 107 gives VAT
        // 107 * 7 / 100 / 1.07 = 7 and an earned amount of 100. In the excluded case, a total of
        // 100 gives VAT 7 and an earned amount of 107.
        dTotalDiffDeposit = dTotalPaidAmt - dDeposit;
        if(boolInclude)//Include
        {
            dTotalEarnedAmt = dTotalDiffDeposit - (dVATAmt = dTotalDiffDeposit * dVATRate / 100 / ((100 + dVATRate) / 100));
            dTempAmt=dTotalEarnedAmt;
        }
        else
        {
            dTotalEarnedAmt = dTotalDiffDeposit + (dVATAmt = (dTotalDiffDeposit * dVATRate / 100));
            dTempAmt=dTotalEarnedAmt;
        }
        // Change is recomputed from the amount already received, so it is negative while the
        // received amount is below the amount due.
        dChangeAmt = dReceivedAmt - dTempAmt;

        TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
        TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
        TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
        TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
        TextView textNetAmt = (TextView)findViewById(R.id.textNetAmt);
        // In the included case the net label shows the total after deposit, which already contains
        // VAT; otherwise it shows the total with VAT added.
        if(boolInclude){
            textNetAmt.setText(CsgProviderHelper.Format(1,dTotalDiffDeposit));
        }else {
            textNetAmt.setText(CsgProviderHelper.Format(1,dTempAmt));
        }


        textSumQty.setText("QTY : "+CsgProviderHelper.Format(1,dSumQty));
        textVATAmt.setText(CsgProviderHelper.Format(1,dVATAmt));
        if(boolInclude){
            textTotalEarnedAmt.setText(CsgProviderHelper.Format(1,dTempAmt));
        }else {
            textTotalEarnedAmt.setText(CsgProviderHelper.Format(1,dTempAmt));
        }

        // The big total label copies the net label's text, so it must be set after the net label.
        textBigTotalAmt.setText(textNetAmt.getText());
        showBigChange();
        showButtonOK(false);
    }
    /**
     * Toggles the totals panel between shown and gone and swaps the icon to match; INVISIBLE is
     * treated the same as GONE.
     */
    public void onClickTotal(View v){

        ImageView imgTotalLookup=(ImageView) findViewById(R.id.imgTotalLookup) ;
        RelativeLayout rlTotal =(RelativeLayout) findViewById(R.id.rlTotal);
        if(rlTotal.getVisibility()== View.INVISIBLE || rlTotal.getVisibility() == View.GONE){
            rlTotal.setVisibility(View.VISIBLE);
            imgTotalLookup.setImageResource(R.drawable.reduce);
        }
        else {
            rlTotal.setVisibility(View.GONE);
            imgTotalLookup.setImageResource(R.drawable.expand);
        }
        rlTotal.requestLayout();
    }
    //Delete a row
    private void deleteItem(int iItem) {
        // Removes the row at 1-based position iItem and deletes its record from dbQSBuyTemp. It
        // then subtracts the row's quantity and amount from the running totals and recomputes VAT,
        // change and the labels the same way addItems does.
        double dQtyByItem = 0, dPrcByItem = 0;
        LayoutInflater inflater = getLayoutInflater();
        TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
        dbQSBuyTemp posTemp = new dbQSBuyTemp(this);
        // If no row is at that position, getChildAt returns null, the instanceof test fails, and
        // the totals are recomputed with zero quantity and price.
        View v = tlInvItems.getChildAt(iItem-1);
        if (v instanceof TableRow) {
            TableRow tr = (TableRow) v;

            TextView textItemBarcode = (TextView) tr.findViewById(R.id.textItemBarcode) ;
            TextView textItemQtyAndPrice = (TextView) tr.findViewById(R.id.textItemQtyAndPrice) ;
            TextView textValBarcodeDel = (TextView) tr.findViewById(R.id.textValBarcode) ;
            TextView textValCodeDel = (TextView) tr.findViewById(R.id.textValCode) ;

            String strBarCodeDelete = textValBarcodeDel.getText().toString();
            int iParameterDelete = 0;
            String strcodeDelete = textValCodeDel.getText().toString();
            // A row with no stored barcode is deleted by its code instead, with iParameterDelete
            // 3; otherwise the barcode is passed with 0.
            if (strBarCodeDelete.isEmpty()) {
                strBarCodeDelete = strcodeDelete;
                iParameterDelete = 3;
            }

            String strBarcode = textItemBarcode.getText().toString().trim();
            String strQtyAndPrice = String.valueOf(textItemQtyAndPrice.getText());
            int intIndex1 = strQtyAndPrice.indexOf("@");
            String strPrice = strQtyAndPrice.substring(intIndex1 + 1).trim();
            // Commas are stripped before the quantity is parsed, so a grouped number such as
            // "1,200 @5.00" parses as 1200.
            strQtyAndPrice = strQtyAndPrice.replace(",","");
            String strQty = strQtyAndPrice.substring(0, strQtyAndPrice.indexOf("@")).trim();
            dQtyByItem = Double.parseDouble(strQty);

            try {
                // The price is parsed with the default locale's number format, so grouping
                // separators are accepted. On a parse failure dPrcByItem stays 0, and the totals
                // lose only the quantity.
                dPrcByItem = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(strPrice).toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            posTemp.deleteItem(strBarCodeDelete,iParameterDelete);

            //Delete Row
            tlInvItems.removeView(tr);

            //reset AddItem Number
            for(int j=0;j<tlInvItems.getChildCount();j++){
                // The remaining rows are renumbered so that each details and delete image carries
                // its new 1-based position after the removal.
                TableRow trv = (TableRow) tlInvItems.getChildAt(j);
                ImageView btnItemDetails = (ImageView) trv.findViewById(R.id.imageItemsDetails);
                btnItemDetails.setTag(Integer.toString(j+1));
                ImageView btnDeleteItem = (ImageView) trv.findViewById(R.id.imageDeleteItem);
                btnDeleteItem.setTag(Integer.toString(j+1));

            }

        }
        // The removed line's amount is its quantity times its displayed price; for example, 5 at
        // 15.00 subtracts 75.
        dSumQty -= dQtyByItem;
        dTotalPaidAmt -= (dQtyByItem * dPrcByItem);
        dTotalDiffDeposit = dTotalPaidAmt - dDeposit;

        if(boolInclude)//Include
        {
            dTotalEarnedAmt = dTotalDiffDeposit - (dVATAmt = dTotalDiffDeposit * dVATRate / 100 / ((100 + dVATRate) / 100));
            dTempAmt=dTotalEarnedAmt;
        }
        else
        {
            dTotalEarnedAmt = dTotalDiffDeposit + (dVATAmt = (dTotalDiffDeposit * dVATRate / 100));
            dTempAmt=dTotalEarnedAmt;
        }
        dChangeAmt = dReceivedAmt - dTempAmt;

        TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
        TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
        TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
        TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
        TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
        TextView textNetAmtx = (TextView) findViewById(R.id.textNetAmt);
        if(boolInclude){
            textNetAmtx.setText(CsgProviderHelper.Format(1,dTotalDiffDeposit));
        }else
        {
            textNetAmtx.setText(CsgProviderHelper.Format(1,dTempAmt));
        }


        textSumQty.setText("QTY : "+CsgProviderHelper.Format(1,dSumQty));
        textTotalPaidAmt.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
        textVATAmt.setText(CsgProviderHelper.Format(1,dVATAmt));
        if(boolInclude){
            textTotalEarnedAmt.setText(CsgProviderHelper.Format(1,dTempAmt));
        }else{
            textTotalEarnedAmt.setText(CsgProviderHelper.Format(1,dTempAmt));
        }
        textBigTotalAmt.setText(textNetAmtx.getText());
        showBigChange();
        showButtonOK(false);

        iMemRowCount--;
        // RefreshAllItems runs last, after the totals and labels have been updated.
        RefreshAllItems();//Re-Process All Items
    }

    /**
     * Clears the table, all running totals, the received amount, the bill counts and the card
     * payment views, then empties the dbQSBuyTemp tables, returning the screen to an empty sale.
     */
    private void ResetItems() {

        TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
        tlInvItems.removeAllViews();
        CsgProviderHelper.resetAmtToSmartFormat(true);
        dSumQty=dTotalPaidAmt=dTempAmt=dTotalEarnedAmt=dTotalDiffDeposit=dTotalNet=0;

        TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
        TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
        TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
        TextView testTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
        TextView testBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);

        textSumQty.setText("QTY : "+CsgProviderHelper.Format(1,dSumQty));
        textTotalPaidAmt.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
        textVATAmt.setText(CsgProviderHelper.Format(1,0));
        testTotalEarnedAmt.setText(CsgProviderHelper.Format(1,dTotalEarnedAmt));
        TextView textNetAmt =(TextView) findViewById(R.id.textNetAmt);
        // The net and big total labels copy the paid amount text just set, so both show the zero
        // total.
        textNetAmt.setText(textTotalPaidAmt.getText());
        testBigTotalAmt.setText(textTotalPaidAmt.getText());

        // With the row count back at zero, the next onResume reloads items from storage.
        iMemRowCount = 0;

        //payamt
        dReceivedAmt = 0;
        dChangeAmt = 0;
        //received bills
        iReceived1000 = 0;
        iReceived500 = 0;
        iReceived100 = 0;
        iReceived50 = 0;
        iReceived20 = 0;

        TextView paycardnumber = (TextView) findViewById(R.id.payType);
        TextView typecard = (TextView) findViewById(R.id.txtcredit);
        TextView Detailpay = (TextView) findViewById(R.id.Detailpay);
        TextView cardotp = (TextView) findViewById(R.id.txtotp);
        TextView Detailpay2 = (TextView) findViewById(R.id.Detailpay2);

        paycardnumber.setText("");
        paycardnumber.setVisibility(View.GONE);
        typecard.setVisibility(View.GONE);
        cardotp.setVisibility(View.GONE);
        Detailpay.setText("");
        Detailpay2.setText("");

        dbQSBuyTemp posTemp = new dbQSBuyTemp(this);
        posTemp.resetTables();


    }
    /**
     * Hides the OK button on every call; the callers here pass false.
     */
    public void showButtonOK(boolean bShow){
        TextView textButtonOK = (TextView) findViewById(R.id.textButtonOK);
        textButtonOK.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // In view-only mode, items and payment are refreshed on every resume. Otherwise items and
        // header are reloaded only when no rows have been added on screen, so a sale in progress
        // is not replaced.
        if (_Global.boolPageViewOnly == true) {
            RefreshAllItems();
            RefreshPayment();
        } else {
            if (iMemRowCount == 0) {
                ReloadAllItems();
                RefreshHeader();
                RefreshPayment();
            }
        }
        // A new ScanbarcodeBluetooth is created and asked to detect a scanner on every resume.
        ScanbarcodeBluetooth bluetooth = new ScanbarcodeBluetooth();
        bluetooth.DetectScanBarcodeBluetooth();
    }

    /**
     * Shows the row's tag followed by a dot in its number view; for example, tag "4" gives "4.".
     * The tag must be set before this is called.
     */
    public void AddItemNumber(View v){
        String strNum = (String) v.getTag();
        TextView textItemNum = (TextView) v.findViewById(R.id.textItemNum);
        textItemNum.setText(strNum + ".");


    }
}
