/*
 * Runs a point-of-sale basket screen for credit sales, showing each product line as a row of the
 * tlInvItems table. Each row is tagged with its 1-based position and shows quantity and price
 * together as one "qty @price" text. addItems either merges a product into a row with the same
 * barcode or inflates a new row, then hands the line to bb.AddPosItem and updates the running
 * totals; deleteItem reverses that and rebuilds the table. The totals live in fields and are never
 * re-summed from the rows, so addItems, deleteItem and ResetItems must keep them in step. Tapping
 * an item opens an editable dialog, or a read-only alert in view-only mode, and onResume decides
 * whether the rows are reloaded.
 */
package com.solverex.crystalpos;

import android.app.Fragment;
import android.app.FragmentTransaction;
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

public class BigBuyCreditActivity extends AppCompatActivity {
    /**
     * Running sum of all quantities added minus those deleted; it is not recomputed from the table
     * rows.
     */
    double dSumQty = 0;
    /**
     * Running gross amount, the sum of qty * price over added lines minus deleted ones, before the
     * deposit and VAT are applied.
     */
    double dTotalPaidAmt = 0;
    /**
     * dTotalPaidAmt minus dDeposit, with VAT then removed or added depending on boolInclude.
     */
    double dTotalEarnedAmt = 0;
    /**
     * VAT percentage used by both branches of the total calculation, so 7 means 7%.
     */
    double dVATRate = 7;
    double dVATAmt = 0;
    /**
     * Amount the VAT is worked out on: dTotalPaidAmt minus dDeposit.
     */
    double dTotalDiffDeposit = 0;
    double dReceivedAmt = 0;
    double dChangeAmt = 0;
    /**
     * Holds the same value as dTotalEarnedAmt after every recalculation and is the figure the
     * change is measured against.
     */
    double dTempAmt = 0;
    double dDeposit = 0;
    /**
     * Number of rows added in memory since the last reset; onResume reloads the table only while
     * this is zero, so rows already on screen are kept when the activity comes back.
     */
    int iMemRowCount = 0;
    /**
     * Per-denomination counts of received notes, cleared together in ResetItems.
     */
    int iReceived1000 = 0, iReceived500 = 0, iReceived100 = 0, iReceived50 = 0, iReceived20 = 0;
    /* Normal variables */
    int intSelectedItem = 0;
    /**
     * Static so it stays reachable outside this instance; any message posted to it clears the
     * table and reloads it through RefreshAllItems.
     */
    static Handler mHandlerItemDetails;
    /**
     * True means prices already include VAT, so VAT is extracted from the total; false means VAT
     * is added on top.
     */
    boolean boolInclude = true;

    /**
     * Both branches collect the same row data into a Bundle. Editable mode opens
     * ItemDetailsDialog, while _Global.boolPageViewOnly only shows a read-only alert.
     */
    public void onClickItemDetails(View view) {
        if (!_Global.boolPageViewOnly) {
            // The tapped view sits two levels below its TableRow, whose tag is the row's 1-based
            // position as a String; parseInt throws if the tag is not numeric.
            intSelectedItem = Integer.parseInt(((TableRow) (view.getParent().getParent())).getTag().toString());
            // Recreated on every tap so the handler always refreshes this activity instance's
            // table.
            mHandlerItemDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshAllItems();
                }
            };

            TableRow rowChild;
            TextView textItemBarcode;
            TextView textItemName;
            TextView textItemQtyAndPrice;
            TextView textUnitname;
            TableLayout tlInvItemsRef;
            TextView textValBarcode;
            TextView textValCode;
            tlInvItemsRef = (TableLayout) findViewById(R.id.tlInvItems);
            String barcode = "";
            String productName = "";
            String qty = "";
            String price = "";
            String unit = "";
            String code = "";
            // The tag is 1-based, so the child index is one less; tag "3" selects child 2.
            rowChild = (TableRow) tlInvItemsRef.getChildAt(intSelectedItem - 1);
            //TEXT VIEW
            textItemBarcode = rowChild.findViewById(R.id.textItemBarcode);
            textItemName = rowChild.findViewById(R.id.textItemName);
            textItemQtyAndPrice = rowChild.findViewById(R.id.textItemQtyAndPrice);
            textUnitname = rowChild.findViewById(R.id.textUnitname);
            textValBarcode = rowChild.findViewById(R.id.textValBarcode);
            textValCode = rowChild.findViewById(R.id.textValCode);
            //STRING
            barcode = textValBarcode.getText().toString().trim();
            code = textValCode.getText().toString().trim();
            productName = textItemName.getText().toString().trim();
            unit = textUnitname.getText().toString().trim();
            String sQtyPrice = String.valueOf(textItemQtyAndPrice.getText())
                    .substring(String.valueOf(textItemQtyAndPrice.getText()).indexOf("@") + 1).trim();
            price = sQtyPrice;
            String sQty = String.valueOf(textItemQtyAndPrice.getText())
                    .substring(0, String.valueOf(textItemQtyAndPrice.getText()).indexOf("@") - 1).trim();
            qty = sQty;

            Bundle bundle = new Bundle();
            bundle.putString("barcode", barcode);
            bundle.putString("pdname", productName);
            bundle.putString("price", price);
            bundle.putString("qty", qty);
            bundle.putString("unit", unit);
            bundle.putString("code", code);

            // The keys "barcode", "pdname", "price", "qty", "unit" and "code" are the contract
            // read back by the dialog and by ViewItemDetails.
            getItemDetailsDialog(bundle);
        } else {
            // Same row lookup and text parsing as the editable branch; only the final call
            // differs.
            intSelectedItem = Integer.parseInt(((TableRow) (view.getParent().getParent())).getTag().toString());
            mHandlerItemDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshAllItems();
                }
            };

            TableRow rowChild;
            TextView textItemBarcode;
            TextView textItemName;
            TextView textItemQtyAndPrice;
            TextView textUnitname;
            TableLayout tlInvItemsRef;
            TextView textValBarcode;
            TextView textValCode;
            tlInvItemsRef = (TableLayout) findViewById(R.id.tlInvItems);
            String barcode = "";
            String productName = "";
            String qty = "";
            String price = "";
            String unit = "";
            String code = "";
            rowChild = (TableRow) tlInvItemsRef.getChildAt(intSelectedItem - 1);
            //TEXT VIEW
            textItemBarcode = rowChild.findViewById(R.id.textItemBarcode);
            textItemName = rowChild.findViewById(R.id.textItemName);
            textItemQtyAndPrice = rowChild.findViewById(R.id.textItemQtyAndPrice);
            textUnitname = rowChild.findViewById(R.id.textUnitname);
            textValBarcode = rowChild.findViewById(R.id.textValBarcode);
            textValCode = rowChild.findViewById(R.id.textValCode);
            //STRING
            barcode = textValBarcode.getText().toString().trim();
            code = textValCode.getText().toString().trim();
            productName = textItemName.getText().toString().trim();
            unit = textUnitname.getText().toString().trim();
            String sQtyPrice = String.valueOf(textItemQtyAndPrice.getText())
                    .substring(String.valueOf(textItemQtyAndPrice.getText()).indexOf("@") + 1).trim();
            price = sQtyPrice;
            String sQty = String.valueOf(textItemQtyAndPrice.getText())
                    .substring(0, String.valueOf(textItemQtyAndPrice.getText()).indexOf("@") - 1).trim();
            qty = sQty;

            Bundle bundle = new Bundle();
            bundle.putString("barcode", barcode);
            bundle.putString("pdname", productName);
            bundle.putString("price", price);
            bundle.putString("qty", qty);
            bundle.putString("unit", unit);
            bundle.putString("code", code);

            // View-only mode shows the data without offering any edit.
            ViewItemDetails(bundle);
        }
    }

    /**
     * Builds a plain alert listing the six Bundle values; the OK button only dismisses it, so
     * nothing is changed.
     */
    private void ViewItemDetails(Bundle b) {
        String barcode = b.getString("barcode");
        String code = b.getString("code");
        String productName = b.getString("pdname");
        String price = b.getString("price");
        String qty = b.getString("qty");
        String unit = b.getString("unit");

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(BigBuyCreditActivity.this);
        builder.setTitle("Item Detail");
        builder.setMessage(
                "Barcode : " +barcode+
                        "\nCode : " + code +
                        "\nProduct : " + productName +
                        "\nPrice : "+price
                        + "\nQTY : "+qty
                        +"\nUNIT : "+ unit
        );
        builder.setPositiveButton("OK",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            android.content.DialogInterface dialog,
                            int which) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }
    /**
     * Any dialog fragment already shown under the tag "dialog" is removed in the same transaction,
     * so only one item dialog is open at a time. Adding the transaction to the back stack lets the
     * Back key pop it and close the dialog.
     */
    private void getItemDetailsDialog(Bundle b) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // Create and show the dialog.
        ItemDetailsDialog newFragment = ItemDetailsDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, b);
        newFragment.show(ft, "dialog");
    }

    /**
     * whtFlag "1" triggers ShowWht first; the flag is also forwarded to bb.AddPosItem for every
     * line.
     */
    private void addItems(String barcode, String productName, double qty, double price,String code,String whtFlag) {

        int iFoundMatchRow = 0;
        LayoutInflater layoutInflater;
        layoutInflater = this.getLayoutInflater();

        TableLayout tlInvItems = (TableLayout) this.findViewById(R.id.tlInvItems);
        if (whtFlag.equalsIgnoreCase("1"))
            ShowWht();

        dbBigBuyCredit bb = new dbBigBuyCredit(this);
        // Rows are matched by the visible barcode text, ignoring case. Only the first match is
        // updated, because the loop breaks after it.
        for (int i = 0; i < tlInvItems.getChildCount(); i++) {
            View view = tlInvItems.getChildAt(i);
            if (view instanceof TableRow) {

                TableRow tableRow = (TableRow) view;
                TextView textItemBarcode = (TextView) tableRow.findViewById(R.id.textItemBarcode);
                String strFoundBarcode = textItemBarcode.getText().toString();
                if (strFoundBarcode.equalsIgnoreCase(barcode)) {
                    iFoundMatchRow = 1;
                    TextView textItemQtyAndPrice = (TextView) tableRow.findViewById(R.id.textItemQtyAndPrice);
                    //get qty from string
                    String sQtyAndPrice = String.valueOf(textItemQtyAndPrice.getText());
                    // Here the quantity is cut exactly at the '@' and trimmed, unlike the
                    // minus-one cut used in onClickItemDetails; trim removes the space in either
                    // case.
                    String sQty = sQtyAndPrice.substring(0, sQtyAndPrice.indexOf("@")).trim();
                    // Merges the quantities: an existing "2 @15" plus qty 3 gives 5, and the row
                    // amount becomes 5 * price.
                    double newQty = qty + Double.parseDouble(sQty);

                    textItemQtyAndPrice.setText(CsgProviderHelper.Format(1,newQty) + " @" + CsgProviderHelper.Format(2,price));
                    TextView textItemAmt = (TextView) tableRow.findViewById(R.id.textItemAmt);
                    textItemAmt.setText(String.valueOf(CsgProviderHelper.Format(1,newQty * price)));
                    TextView textCurrency = (TextView) tableRow.findViewById(R.id.textCurrency);
                    TextView textValBarcode = (TextView) tableRow.findViewById(R.id.textValBarcode);
                    TextView textValCode = (TextView) tableRow.findViewById(R.id.textValCode);
                    String sBarcode = String.valueOf(barcode);
                    textValBarcode.setText(sBarcode);
                    String sCode = String.valueOf(code);
                    textValCode.setText(sCode);
                    textCurrency.setText(_Global.getXSactBookCurrencyCode());
                    dbProduct pds = new dbProduct(BigBuyCreditActivity.this);


                        String StrBaseUnitSale = pds.getUnitSale(barcode);
                        TextView textUnitname = (TextView) tableRow.findViewById(R.id.textUnitname);
                        textUnitname.setText(StrBaseUnitSale);

                    // Only the quantity being added now is passed, not the merged newQty; the base
                    // sale unit is given for both unit arguments.
                    bb.AddPosItem(barcode, productName, 1, qty, price, StrBaseUnitSale, StrBaseUnitSale, null, code,whtFlag);
                    break; // leave the loop
                }

            }

        }

        // No row carries this barcode, so a new row is inflated. Its tag is the child count plus
        // one, its 1-based position once it is added.
        if (iFoundMatchRow == 0){
            TableRow tableRow = (TableRow) layoutInflater.inflate(R.layout.tablerow_inv_items, tlInvItems, false);
            // The same position string is copied onto the child views so click handlers can read
            // it back from whichever view was tapped.
            tableRow.setTag(Integer.toString((tlInvItems.getChildCount() + 1)));
            TextView textItemBarcode;
            TextView textItemName;
            TextView textItemQtyAndPrice;
            TextView textItemAmt;
            TextView textCurrency;
            ImageView imageItemsDetails;
            ImageView imageDeleteItem;
            textItemBarcode = (TextView) tableRow.findViewById(R.id.textItemBarcode);
            textItemBarcode.setText(String.valueOf(barcode));
            textItemBarcode.setTag(Integer.toString((tlInvItems.getChildCount() + 1)));
            textItemName = (TextView) tableRow.findViewById(R.id.textItemName);
            textItemName.setText(String.valueOf(productName));
            textItemName.setTag(Integer.toString((tlInvItems.getChildCount() + 1)));
            textItemQtyAndPrice = (TextView) tableRow.findViewById(R.id.textItemQtyAndPrice);
            textItemAmt = tableRow.findViewById(R.id.textItemAmt);
            textItemAmt.setTag(Integer.toString((tlInvItems.getChildCount() + 1)));
            textCurrency = tableRow.findViewById(R.id.textCurrency);
            textCurrency.setText(_Global.getXSactBookCurrencyCode());
            imageItemsDetails = tableRow.findViewById(R.id.imageItemsDetails);
            imageItemsDetails.setTag(Integer.toString((tlInvItems.getChildCount() + 1)));
            imageDeleteItem = tableRow.findViewById(R.id.imageDeleteItem);
            imageDeleteItem.setTag(Integer.toString((tlInvItems.getChildCount() + 1)));

            textItemQtyAndPrice.setText(CsgProviderHelper.Format(1,qty)+ " @" + CsgProviderHelper.Format(1,price));
            textItemQtyAndPrice.setTag(Integer.toString((tlInvItems.getChildCount() + 1)));
            textItemAmt.setText(String.valueOf(CsgProviderHelper.Format(1,price * qty)));
            TextView textValBarcode = (TextView) tableRow.findViewById(R.id.textValBarcode);
            TextView textValCode = (TextView) tableRow.findViewById(R.id.textValCode);
            String sBarcode = String.valueOf(barcode);
            textValBarcode.setText(sBarcode);
            String sCode = String.valueOf(code);
            textValCode.setText(sCode);

            // Must come after setTag, because AddItemNumber reads the row tag to print the "n."
            // label.
            AddItemNumber(tableRow);
            tlInvItems.addView(tableRow);

            dbProduct pds = new dbProduct(BigBuyCreditActivity.this);
            String StrBaseUnitSale = pds.getUnitSale(barcode);
            TextView textUnitname = (TextView) tableRow.findViewById(R.id.textUnitname);
            textUnitname.setTag(Integer.toString((tlInvItems.getChildCount() + 1)));
            textUnitname.setText(StrBaseUnitSale);

            bb.AddPosItem(barcode, productName, 1, qty, price, StrBaseUnitSale, StrBaseUnitSale, null, code,whtFlag);
            // The empty-basket hint is hidden as soon as the first new row exists.
            RelativeLayout rlitemHint = (RelativeLayout) this.findViewById(R.id.rlitemHint);
            rlitemHint.setVisibility(View.GONE);
            iMemRowCount++;
        }
        //sum all amount
        dSumQty = dSumQty + (qty);//total number in qty.
        dTotalPaidAmt = dTotalPaidAmt + (qty * price);
        dTotalDiffDeposit = dTotalPaidAmt - dDeposit;
        if (boolInclude) {
            // VAT is contained in the total
            dVATAmt = dTotalDiffDeposit * dVATRate / 100 / ((dVATRate + 100) / 100);
            dTotalEarnedAmt = dTotalDiffDeposit - dVATAmt;
            dTempAmt = dTotalEarnedAmt;
        } else {
            // VAT is added on top of the total
            dVATAmt = dTotalDiffDeposit * dVATRate / 100;
            dTotalEarnedAmt = dTotalDiffDeposit + dVATAmt;
            dTempAmt = dTotalEarnedAmt;
        }
        // Change owed is the received cash minus the VAT-adjusted total; it is negative while the
        // payment is short.
        dChangeAmt = (dReceivedAmt - dTempAmt);

        TextView textSumQty = (TextView) this.findViewById(R.id.textSumQty);
        TextView textTotalPaidAmt = (TextView) this.findViewById(R.id.textTotalPaidAmt);
        TextView textVATAmt = (TextView) this.findViewById(R.id.textVATAmt);
        TextView textTotalEarnedAmt = (TextView) this.findViewById(R.id.textTotalEarnedAmt);
        TextView textBigTotalAmt = (TextView) this.findViewById(R.id.textBigTotalAmt);

        TextView textNetAmt = (TextView) this.findViewById(R.id.textNetAmt);
        // Inclusive mode shows the deposit-adjusted gross as net; exclusive mode shows the amount
        // with VAT added.
        if (boolInclude)
            textNetAmt.setText(CsgProviderHelper.Format(1,dTotalDiffDeposit));//TotalPaidAmt - Deposit
        else
            textNetAmt.setText(CsgProviderHelper.Format(1,dTempAmt));
        textSumQty.setText("QTY : " + CsgProviderHelper.Format(1,dSumQty));
        textTotalPaidAmt.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
        textVATAmt.setText(CsgProviderHelper.Format(1,dVATAmt));
        if (boolInclude)
            textTotalEarnedAmt.setText(CsgProviderHelper.Format(1,dTempAmt));
        else
            textTotalEarnedAmt.setText(CsgProviderHelper.Format(1,dTempAmt));
        // The large total and the summary footer mirror the net text, so they always match what
        // textNetAmt shows.
        textBigTotalAmt.setText(textNetAmt.getText());//update layout total amt

        TextView txtTotalQty = (TextView) this.findViewById(R.id.txtTotalQty);
        TextView txtTotalNet = (TextView) this.findViewById(R.id.txtTotalNet);
        txtTotalQty.setText(CsgProviderHelper.Format(1,dSumQty));
        txtTotalNet.setText(textNetAmt.getText());

        showBigChange();
        showButtonOK(false);
        checkWht();
    }
    /**
     * Toggles the totals panel, treating both INVISIBLE and GONE as hidden, and swaps the icon
     * between expand and reduce.
     */
    public void onClickTotal(View v) {
        ImageView imgTotalLookup = (ImageView) this.findViewById(R.id.imgTotalLookup);
        RelativeLayout rlTotal = (RelativeLayout) this.findViewById(R.id.rlTotal);

        if (rlTotal.getVisibility() == View.INVISIBLE || rlTotal.getVisibility() == View.GONE) {
            rlTotal.setVisibility(View.VISIBLE);
            imgTotalLookup.setImageResource(R.drawable.reduce);
        } else {
            rlTotal.setVisibility(View.GONE);
            imgTotalLookup.setImageResource(R.drawable.expand);
        }
        rlTotal.requestLayout();
    }
    private void deleteItem(int iRowToDelete) {
        LayoutInflater layoutInflater;
        layoutInflater = this.getLayoutInflater();

        TableLayout tlInvItems = (TableLayout) this.findViewById(R.id.tlInvItems);
        double dThisQty = 0;
        double dThisPrice = 0;
        dbBigBuyCredit bb = new dbBigBuyCredit(this);

        View view = tlInvItems.getChildAt(iRowToDelete - 1);
        if (view instanceof TableRow) {
            TableRow tableRow = (TableRow) view;
            TextView textItemBarcode;
            TextView textItemPrice;
            TextView textValBarcode;
            TextView textValCode;
            textItemBarcode = (TextView) tableRow.findViewById(R.id.textItemBarcode);
            textItemPrice = (TextView) tableRow.findViewById(R.id.textItemQtyAndPrice);
            textValBarcode = (TextView) tableRow.findViewById(R.id.textValBarcode);
            textValCode = (TextView) tableRow.findViewById(R.id.textValCode);

            String barcode =  textValBarcode.getText().toString();

            int ServiceWithWHT = 0;
            String code =  textValCode.getText().toString();
            // rows without a barcode are removed by their code
            if (barcode.isEmpty()){
                barcode = code;
                ServiceWithWHT = 3;
            }
            textItemBarcode.getText().toString().trim();

            String sQtyAndPrice = String.valueOf(textItemPrice.getText()).substring(String.valueOf(textItemPrice.getText()).indexOf("@") + 1).trim();
            // The quantity is cut at the '@' and parsed as a plain double.
            double sQtySale = Double.parseDouble(String.valueOf(textItemPrice.getText()).substring(0, String.valueOf(textItemPrice.getText()).indexOf("@")).trim());
            double dPriceSale = 0;

            try {
                // The price is parsed with the default locale's number format so that grouping
                // separators are accepted. If parsing fails, dPriceSale stays 0 and the gross
                // total loses nothing for this row.
                dPriceSale = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(sQtyAndPrice).toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            bb.deleteItem(barcode,ServiceWithWHT);
            tlInvItems.removeView(view);

            // renumber the remaining rows
            for (int j = 0; j < tlInvItems.getChildCount(); j++) {
                TableRow newTableRow = (TableRow) tlInvItems.getChildAt(j);
                ImageView nextTimageItemsDetails = (ImageView) newTableRow.findViewById(R.id.imageItemsDetails);
                nextTimageItemsDetails.setTag(Integer.toString(j + 1));
                ImageView nextTimageDeleteItem = (ImageView) newTableRow.findViewById(R.id.imageDeleteItem);
                nextTimageDeleteItem.setTag(Integer.toString(j + 1));
            }
            dThisQty = sQtySale;
            dThisPrice = dPriceSale;
        }

        // If the child was not a TableRow, dThisQty and dThisPrice stay 0 and the recalculation
        // leaves the totals unchanged.
        dSumQty = dSumQty - (dThisQty);
        dTotalPaidAmt = dTotalPaidAmt - (dThisQty * dThisPrice);
        dTotalDiffDeposit = dTotalPaidAmt - dDeposit;
        // Same VAT rules as addItems, applied to the reduced totals.
        if (boolInclude) {
            // VAT is contained in the total
            dVATAmt = dTotalDiffDeposit * dVATRate / 100 / ((dVATRate + 100) / 100);
            dTotalEarnedAmt = dTotalDiffDeposit - dVATAmt;
            dTempAmt = dTotalEarnedAmt;
        } else {
            // VAT is added on top of the total
            dVATAmt = dTotalDiffDeposit * dVATRate / 100;
            dTotalEarnedAmt = dTotalDiffDeposit + dVATAmt;
            dTempAmt = dTotalEarnedAmt;
        }
        dChangeAmt = (dReceivedAmt - dTempAmt);


        TextView textSumQty = (TextView) this.findViewById(R.id.textSumQty);
        TextView textTotalPaidAmt = (TextView) this.findViewById(R.id.textTotalPaidAmt);
        TextView textVATAmt = (TextView) this.findViewById(R.id.textVATAmt);
        TextView textTotalEarnedAmt = (TextView) this.findViewById(R.id.textTotalEarnedAmt);
        TextView textBigTotalAmt = (TextView) this.findViewById(R.id.textBigTotalAmt);

        TextView textNetAmt = (TextView) this.findViewById(R.id.textNetAmt);
        if (boolInclude)
            textNetAmt.setText(CsgProviderHelper.Format(1,dTotalDiffDeposit));//TotalPaidAmt - Deposit
        else
            textNetAmt.setText(CsgProviderHelper.Format(1,dTempAmt));
        textSumQty.setText("QTY : " + CsgProviderHelper.Format(1,dSumQty));
        textTotalPaidAmt.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
        textVATAmt.setText(CsgProviderHelper.Format(1,dVATAmt));
        if (boolInclude)
            textTotalEarnedAmt.setText(CsgProviderHelper.Format(1,dTempAmt));
        else
            textTotalEarnedAmt.setText(CsgProviderHelper.Format(1,dTempAmt));
        textBigTotalAmt.setText(textNetAmt.getText());//update layout total amt


        showBigChange();
        showButtonOK(false);

        iMemRowCount--;
        // Clears the table and rebuilds it through ReloadAllItems after the item has been removed
        // via bb.deleteItem.
        RefreshAllItems();

    }

    /* clear function */
    private void ResetItems() {
        // Empties the basket: removes every row, zeroes the running totals and received-note
        // counts, clears and hides the payment views, and calls bb.resetTablesT.
        TableLayout tlInvItems = (TableLayout) this.findViewById(R.id.tlInvItems);
        tlInvItems.removeAllViews();
        CsgProviderHelper.resetAmtToSmartFormat(true);
        dSumQty = 0;
        dTotalPaidAmt = 0;
        dTempAmt = 0;
        dTotalEarnedAmt = 0;
        dTotalDiffDeposit = 0;
        TextView textSumQty = (TextView) this.findViewById(R.id.textSumQty);
        TextView textTotalPaidAmt = (TextView) this.findViewById(R.id.textTotalPaidAmt);
        TextView textVATAmt = (TextView) this.findViewById(R.id.textVATAmt);
        TextView textTotalEarnedAmt = (TextView) this.findViewById(R.id.textTotalEarnedAmt);
        TextView textBigTotalAmt = (TextView) this.findViewById(R.id.textBigTotalAmt);
        textSumQty.setText("QTY : " + CsgProviderHelper.Format(1,dSumQty));
        textTotalPaidAmt.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
        textVATAmt.setText(CsgProviderHelper.Format(1,0.0));
        textTotalEarnedAmt.setText(CsgProviderHelper.Format(1,dTotalEarnedAmt));
        TextView textNetAmt = (TextView) this.findViewById(R.id.textNetAmt);
        // Net and big totals copy the already zeroed paid-amount text instead of formatting again.
        textNetAmt.setText(textTotalPaidAmt.getText());
        textBigTotalAmt.setText(textTotalPaidAmt.getText());
        // Setting this back to zero lets the next onResume reload the table.
        iMemRowCount = 0;
        dReceivedAmt = 0;
        dChangeAmt = 0;

        iReceived1000 = 0;
        iReceived500 = 0;
        iReceived100 = 0;
        iReceived50 = 0;
        iReceived20 = 0;

        //get the textView content
        TextView textViewPayType = (TextView) this.findViewById(R.id.payType);
        TextView txtcredit = (TextView) this.findViewById(R.id.txtcredit);
        TextView Detailpay = (TextView) this.findViewById(R.id.Detailpay);

        TextView txtotp = (TextView) this.findViewById(R.id.txtotp);
        TextView Detailpay2 = (TextView) this.findViewById(R.id.Detailpay2);

        textViewPayType.setText("");
        textViewPayType.setVisibility(View.GONE);
        txtcredit.setVisibility(View.GONE);
        txtotp.setVisibility(View.GONE);

        Detailpay.setText("");
        Detailpay2.setText("");
        dbBigBuyCredit bb = new dbBigBuyCredit(BigBuyCreditActivity.this);
        bb.resetTablesT();
    }


    /**
     * The argument is ignored; the OK button is always hidden.
     */
    public void showButtonOK(boolean boolInvnull) {
        TextView textButtonOK = (TextView) findViewById(R.id.textButtonOK);
        textButtonOK.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // View-only mode always rebuilds items and payment. Otherwise a reload happens only when
        // no rows were added in memory, so an unfinished basket survives pause and resume.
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
     * The view's tag must be a String such as "3", which is shown as "3." in textItemNum; a tag
     * that is not a String makes the cast throw.
     */
    public void AddItemNumber(View view) {
        String StrTemp;
        StrTemp = (String) view.getTag();

        TextView ITextViewNum;
        ITextViewNum = (TextView) view.findViewById(R.id.textItemNum);
        ITextViewNum.setText(StrTemp + ".");
    }

    /**
     * removeAllViews must come first, or ReloadAllItems would add rows after the old ones.
     */
    private void RefreshAllItems() {
        TableLayout tlInvItems = (TableLayout) this.findViewById(R.id.tlInvItems);
        tlInvItems.removeAllViews();

        ReloadAllItems();
    }

    /**
     * Turns off the money entry field so the received amount cannot be typed.
     */
    private void EditMoneyIsDisable(){
        EditText editMoney = this.findViewById(R.id.editMoney);
        editMoney.setEnabled(false);

    }


}
