/*
 * Keeps a goods received note on screen as rows of a table. Each row added or removed is mirrored
 * into the temporary note tables through dbGoodReceivedNoteTemp. Running totals for quantity, paid
 * amount, VAT and change are held in fields and pushed to labels after every change. addItems and
 * deleteItem update the fields step by step and then recompute VAT from the running paid total, so
 * a row's "<qty> @<price>" label must stay parseable for deleteItem to subtract it later.
 * ResetItems clears the rows, the fields and the temporary tables together, and onResume decides
 * whether the rows are rebuilt from storage.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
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

/**
 * The fields below are shared running state: addItems and deleteItem change them step by step,
 * ResetItems zeroes them, and each change is followed by a full relabel.
 */
public class GoodReceivedNoteActivity extends AppCompatActivity {


    /**
     * Quantity added by addItems minus quantity removed by deleteItem, across all rows.
     */
    double dSumQty = 0;
    /**
     * Running sum of qty * price over the rows, taken before VAT is split out or added.
     */
    double dTotalPaidAmt = 0;
    double dTotalEarnedAmt = 0;
    /**
     * VAT rate as a percentage. A value of 7 means 7 per 100, applied in both branches of the VAT
     * recompute.
     */
    double dVATRate = 7;
    double dVATAmt = 0;
    /**
     * Base for dChangeAmt. In the shown code it is only ever set back to zero, by ResetItems.
     */
    double dReceivedAmt = 0;
    /**
     * Recomputed as dReceivedAmt - dTempAmt after every add or delete. For example, 200 received
     * against 107 gives 93.
     */
    double dChangeAmt = 0;
    /**
     * Always equal to dTotalEarnedAmt after a recompute. It is the amount shown as net when VAT is
     * not included.
     */
    double dTempAmt = 0;
    /**
     * Counts rows that addItems appended as new and deleteItem removed. onResume reloads rows from
     * storage only while this is zero, so rows already on screen are not rebuilt.
     */
    int iMemRowCount = 0;

    /**
     * These counters are zeroed together with the received and change amounts in ResetItems.
     */
    int iReceived1000 = 0;
    int iReceived500 = 0;
    int iReceived100 = 0;
    int iReceived50 = 0;
    int iReceived20 = 0;


    /**
     * When true, prices already contain VAT and VAT is extracted from the total. When false, VAT
     * is added on top.
     */
    boolean boolInclude = true;

    /**
     * Shows a plain alert listing the bundle's barcode, code, pdname, price, qty and unit values.
     * A missing key yields null from getString, which the concatenation prints as "null".
     */
    private void ViewItemDetails(Bundle b) {

        String strBarcode;
        String strCode;
        String strProductName;
        String strPrice;
        String strQty;
        String strUnit;

        strBarcode = b.getString("barcode");

        strCode = b.getString("code");
        strProductName = b.getString("pdname");
        strPrice = b.getString("price");
        strQty = b.getString("qty");
        strUnit = b.getString("unit");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Item Detail");
        String strMsg;
        strMsg = "Barcode : " + strBarcode + "\n" +
                "Code : " + strCode + "\n" +
                "Product : " + strProductName + "\n" +
                "Price : " + strPrice + "\n" +
                "QTY : " + strQty + "\n" +
                "UNIT : " + strUnit;

        builder.setMessage(strMsg);


        // OK only dismisses the dialog. Nothing is written back.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        builder.show();


    }


    /**
     * Shows ItemDetailsDialog as a fragment dialog tagged "dialog", passing the bundle through
     * newInstance.
     */
    private void getItemDetailsDialog(Bundle b) {

        // Create the fragment and show it as a dialog.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        // Any earlier dialog with the same tag is removed in the same transaction, so only one is
        // ever showing.
        if (prev != null) {
            ft.remove(prev);
        }
        // Putting the transaction on the back stack lets Back dismiss the dialog by popping it.
        ft.addToBackStack(null);

        ItemDetailsDialog newFragment = ItemDetailsDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, b);
        // show commits the transaction, so ft must not be committed again.
        newFragment.show(ft, "dialog");


    }

    /**
     * Adds nQty of an item to the note. If a row with the same barcode exists (case-insensitive),
     * its quantity is increased. Otherwise a new row is inflated and appended. Either way the item
     * is stored through AddPosItem with nQty, then the running totals, VAT and every summary label
     * are recomputed.
     */
    private void addItems(String strBarcode, String strProdName, double nQty, double dPrice, String strCode, String strProdName2) {

        LayoutInflater inflater;

        inflater = this.getLayoutInflater();


        TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);

        boolean boolBarcodeAlreadyIn = false;

        dbGoodReceivedNoteTemp dbGoods = new dbGoodReceivedNoteTemp(this);


        // Only TableRow children are checked. The first barcode match wins and the loop breaks
        // there.
        for (int nRow = 0; nRow < tlInvItems.getChildCount(); nRow++) {

            View curRow = tlInvItems.getChildAt(nRow);

            if (curRow instanceof TableRow) {

                TableRow tableRow = (TableRow) curRow;

                TextView textBarCode = (TextView) tableRow.findViewById(R.id.textItemBarcode);

                String strObjCode = textBarCode.getText().toString();

                if (strObjCode.equalsIgnoreCase(strBarcode)) {

                    boolBarcodeAlreadyIn = true;

                    TextView textItemQtyAndPrice;
                    textItemQtyAndPrice = (TextView) tableRow.findViewById(R.id.textItemQtyAndPrice);


                    String strQtyAndPrice = String.valueOf(textItemQtyAndPrice.getText());


                    // Grouping commas are removed before parsing. For "1,250 @35", strTmp becomes
                    // "1250 @35", the text before "@" trims to "1250", and adding nQty 2 gives
                    // 1252. If the label had no "@", indexOf would return -1 and substring would
                    // throw.
                    String strTmp = strQtyAndPrice.replace(",", "");

                    // The row text has the form "<qty> @<price>"
                    int nIdx2 = strTmp.indexOf("@");
                    String strQtyOld = strTmp.substring(0, nIdx2);

                    String strFixQtyT = strQtyOld.trim();


                    double dQtyOld = Double.parseDouble(strFixQtyT);
                    dQtyOld += nQty;

                    textItemQtyAndPrice.setText(CsgProviderHelper.Format(1, dQtyOld) + " @" + CsgProviderHelper.Format(2, dPrice));


                    TextView textItemAmt = (TextView) tableRow.findViewById(R.id.textItemAmt);

                    textItemAmt.setText(CsgProviderHelper.Format(1, dQtyOld * dPrice));
                    TextView textCurrency = (TextView) tableRow.findViewById(R.id.textCurrency);
                    String strCurrency = _Global.getXSactBookCurrencyCode();
                    textCurrency.setText(strCurrency);

                    TextView textValBarcode;
                    textValBarcode = (TextView) tableRow.findViewById(R.id.textValBarcode);
                    textValBarcode.setText(strBarcode);
                    TextView textValCode;
                    textValCode = (TextView) tableRow.findViewById(R.id.textValCode);
                    textValCode.setText(strCode);


                    dbProduct dbPd = new dbProduct(this);

                    String strBuyUnit = dbPd.getUnitBuy(strBarcode);
                    TextView textItemUnitname = (TextView) tableRow.findViewById(R.id.textUnitname);
                    textItemUnitname.setText(strBuyUnit);


                    // The stored record gets the added nQty, not the new row total. The buy unit
                    // from dbProduct is passed for both unit arguments.
                    dbGoods.AddPosItem(strBarcode,strProdName,1,nQty,dPrice,strBuyUnit,strBuyUnit,null,strCode,strProdName2);
                    break;
                }

            }
        }

        if (!boolBarcodeAlreadyIn) {


            TableRow tableRow;

            tableRow = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, tlInvItems, false);
            // Before addView, getChildCount() + 1 is the new row's 1-based position. deleteItem
            // later maps that back to getChildAt(position - 1).
            tableRow.setTag(Integer.toString(tlInvItems.getChildCount() + 1));


            //Barcode
            TextView textItemBarcode;
            textItemBarcode = (TextView) tableRow.findViewById(R.id.textItemBarcode);
            textItemBarcode.setText(strBarcode);
            textItemBarcode.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

            //ItemName
            TextView textItemName;
            textItemName = (TextView) tableRow.findViewById(R.id.textItemName);
            textItemName.setText(strProdName);
            textItemName.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

            //QTY
            TextView textItemQtyAndPrice;
            textItemQtyAndPrice = (TextView) tableRow.findViewById(R.id.textItemQtyAndPrice);
            TextView textItemAmt;
            textItemAmt = (TextView) tableRow.findViewById(R.id.textItemAmt);


            textItemAmt.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

            TextView textCurrency;
            textCurrency = (TextView) tableRow.findViewById(R.id.textCurrency);
            String strCurrency = _Global.getXSactBookCurrencyCode();
            textCurrency.setText(strCurrency);

            ImageView imgViewItemDetails = (ImageView) tableRow.findViewById(R.id.imageItemsDetails);

            imgViewItemDetails.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

            final ImageView imgItemDelete = (ImageView) tableRow.findViewById(R.id.imageDeleteItem);
            imgItemDelete.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

            textItemQtyAndPrice.setText(CsgProviderHelper.Format(1, nQty) + " @" + CsgProviderHelper.Format(1, dPrice));

            textItemQtyAndPrice.setTag(Integer.toString(tlInvItems.getChildCount() + 1));


            //Amt
            textItemAmt.setText(CsgProviderHelper.Format(1, nQty * dPrice));

            TextView textValBarcode;
            textValBarcode = (TextView) tableRow.findViewById(R.id.textValBarcode);
            textValBarcode.setText(strBarcode);
            TextView textValCode;
            textValCode = (TextView) tableRow.findViewById(R.id.textValCode);
            textValCode.setText(strCode);

            // The row's tag is read by AddItemNumber, so the tag must be set before this call.
            AddItemNumber(tableRow);

            tlInvItems.addView(tableRow);


            dbProduct dbPd = new dbProduct(this);
            String strBuyUnit = dbPd.getUnitBuy(strBarcode);
            TextView textItemUnitname = (TextView) tableRow.findViewById(R.id.textUnitname);
            textItemUnitname.setTag(Integer.toString(tlInvItems.getChildCount() + 1));
            textItemUnitname.setText(strBuyUnit);



            dbGoods.AddPosItem(strBarcode,strProdName,1,nQty,dPrice,strBuyUnit,strBuyUnit,null,strCode,strProdName2);


            // Once a first row exists, the empty-list hint is hidden.
            RelativeLayout rlhint = (RelativeLayout) findViewById(R.id.rlitemHint);
            rlhint.setVisibility(View.GONE);

            iMemRowCount++;

        }

        //sum Qty
        dSumQty += nQty;
        //sum amt
        dTotalPaidAmt += nQty * dPrice;

        // With VAT included and a rate of 7, a paid total of 107 gives VAT 7 * 107 / 100 / 1.07 =
        // 7 and earned 100. With VAT excluded, a paid total of 100 gives VAT 7 and earned 107.
        if (boolInclude) {

            // VAT is already included in the paid amount
            dVATAmt = dVATRate * dTotalPaidAmt / 100 / ((dVATRate + 100) / 100);

            dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;

            dTempAmt = dTotalEarnedAmt;

        } else {
            dVATAmt = dTotalPaidAmt * dVATRate / 100;
            dTotalEarnedAmt = dTotalPaidAmt + dVATAmt;
            dTempAmt = dTotalEarnedAmt;
        }

        dChangeAmt = dReceivedAmt - dTempAmt;


        TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
        TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
        TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
        TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
        TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);

        TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);

        // Net shows the paid total when VAT is included, since it already contains VAT. Otherwise
        // it shows the paid total plus VAT.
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

        // The big total and the txtTotalNet label copy the net label's text, so they always match
        // it as displayed.
        textBigTotalAmt.setText(textNetAmt.getText());

        TextView txtqty = (TextView) findViewById(R.id.txtTotalQty);
        TextView txtAmt = (TextView) findViewById(R.id.txtTotalNet);

        txtqty.setText(CsgProviderHelper.Format(1, dSumQty));

        txtAmt.setText(textNetAmt.getText());

        showBigChange();
        // Passing false leaves the OK label's visibility unchanged. Only true hides it.
        showButtonOK(false);

    }


    /**
     * Removes the row at the 1-based nItemPosition, deletes its record through
     * dbGoodReceivedNoteTemp, and subtracts its quantity and quantity times price from the running
     * totals before recomputing VAT. If the position holds no TableRow, quantity and price stay 0,
     * so the totals are unchanged but still relabelled.
     */
    private void deleteItem(int nItemPosition) {

        String strQtyAndPrice = "";


        double dPrice_del = 0;
        double dQty_del = 0;


        LayoutInflater inflater;
        inflater = this.getLayoutInflater();
        TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);

        dbGoodReceivedNoteTemp dbGoods = new dbGoodReceivedNoteTemp(this);

        View curRow;
        curRow = tlInvItems.getChildAt(nItemPosition - 1);

        if (curRow instanceof TableRow) {

            TableRow tableRow = (TableRow) curRow;

            TextView textItemQtyAndPrice = (TextView) tableRow.findViewById(R.id.textItemQtyAndPrice);
            TextView textItemBarCode = (TextView) tableRow.findViewById(R.id.textItemBarcode);


            String strProductID = textItemBarCode.getText().toString().trim();

            strQtyAndPrice = String.valueOf(textItemQtyAndPrice.getText());

            // The price is the text after "@", with its grouping separators kept, because it is
            // parsed with the device locale's NumberFormat below.
            String strPDPrice = strQtyAndPrice.substring(strQtyAndPrice.indexOf("@")+1).trim();

            String strTmp = strQtyAndPrice.replace(",", "");


            // The row text has the form "<qty> @<price>"
            int nIdx2 = strTmp.indexOf("@");
            String strQtyOld = strTmp.substring(0, nIdx2);

            String strFixQtyT = strQtyOld.trim();


            dQty_del = Double.parseDouble(strFixQtyT);

            int nDeleteByBarcodeOrCode = 0;


            try {
                
                // For example, "1,250.50" parses to 1250.5 under a locale that uses "," for
                // grouping. On ParseException the price stays 0, so no amount is subtracted for
                // this row.
                Number num =NumberFormat.getNumberInstance(Locale.getDefault()).parse(strPDPrice);
                dPrice_del = Double.parseDouble(num.toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }



            TextView textProductCode = (TextView) tableRow.findViewById(R.id.textValBarcode);
            TextView textProductBarCode = (TextView) tableRow.findViewById(R.id.textValCode);
            String strCodeVal = textProductCode.getText().toString();
            String strBarcodeVal = textProductBarCode.getText().toString();

            // The textValBarcode label, which addItems fills with the barcode, selects mode 0 when
            // it is non-empty. Otherwise the textValCode label is used with mode 3.
            if (!strCodeVal.isEmpty()) {
                strProductID = strCodeVal;
                nDeleteByBarcodeOrCode = 0;

            } else {
                strProductID = strBarcodeVal;
                nDeleteByBarcodeOrCode = 3;

            }

            dbGoods.deleteItem(strProductID, nDeleteByBarcodeOrCode);

            tlInvItems.removeView(tableRow);

            // Renumber the tags of the remaining rows
            for (int nRow = 0; nRow < tlInvItems.getChildCount(); nRow++) {

                TableRow tr = (TableRow) tlInvItems.getChildAt(nRow);

                //Imagedetails
                ImageView imgItemDelete = (ImageView) tr.findViewById(R.id.imageItemsDetails);
                int nTmpNo =nRow+1;
                imgItemDelete.setTag(Integer.toString(nTmpNo));


                //Imagedelete
                ImageView imgViewItemDetails = (ImageView) tr.findViewById(R.id.imageDeleteItem);
                imgViewItemDetails.setTag(Integer.toString(nTmpNo));


            }


        }


        dSumQty -= dQty_del;

        dTotalPaidAmt -= (dQty_del * dPrice_del);

        if (boolInclude) {

            // VAT is already included in the paid amount
            dVATAmt = dVATRate * dTotalPaidAmt / 100 / ((dVATRate + 100) / 100);

            dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;

            dTempAmt = dTotalEarnedAmt;

        } else {
            dVATAmt = dTotalPaidAmt * dVATRate / 100;
            dTotalEarnedAmt = dTotalPaidAmt + dVATAmt;
            dTempAmt = dTotalEarnedAmt;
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
        iMemRowCount--;
        // All rows are then cleared and rebuilt through ReloadAllItems.
        RefreshAllItems();

    }

    /**
     * Starts an empty note: the table rows, running totals, received and change amounts, payment
     * labels and the temporary tables are all cleared together, so the screen and storage agree.
     */
    private void ResetItems() {

        TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
        tlInvItems.removeAllViews();

        CsgProviderHelper.resetAmtToSmartFormat(true);

        dSumQty = 0;
        dTotalPaidAmt = 0;
        dTempAmt = 0;
        dTotalEarnedAmt = 0;
        TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
        TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
        TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
        TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
        TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);

        textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
        textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
        textVATAmt.setText(CsgProviderHelper.Format(1, 0.0));


        textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));

        TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);

        // Net and big total copy the zero paid-total text, so all three show the same formatted
        // value.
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

        TextView strPaytype = (TextView) findViewById(R.id.payType);
        TextView strcredit = (TextView) findViewById(R.id.txtcredit);
        TextView strmoney = (TextView) findViewById(R.id.Detailpay);
        TextView strotp = (TextView) findViewById(R.id.txtotp);
        TextView strotpnum = (TextView) findViewById(R.id.Detailpay2);
        strPaytype.setText("");
        strPaytype.setVisibility(View.GONE);
        strcredit.setVisibility(View.GONE);
        strotp.setVisibility(View.GONE);
        strmoney.setText("");
        strotpnum.setText("");

        // Clear the temporary note tables
        dbGoodReceivedNoteTemp dbGDN = new dbGoodReceivedNoteTemp(this);
        dbGDN.resetTables();


    }


    /**
     * Hides the OK label when boolShow is true. On false it does nothing, so it never makes the
     * label visible.
     */
    public void showButtonOK(boolean boolShow) {

        TextView textButtonOK = (TextView) findViewById(R.id.textButtonOK);

        if (boolShow) {
            textButtonOK.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // In view-only mode the rows and payment are always refreshed. Otherwise rows are reloaded
        // and the header refreshed only when no in-memory rows exist, so rows added on this screen
        // are kept as shown.
        if (_Global.boolPageViewOnly) {
            RefreshAllItems();
            RefreshPayment();

        } else
        if(iMemRowCount==0){
            ReloadAllItems();
            RefreshHeader();


            RefreshPayment();
        }


    }


    /**
     * Labels a row with its String tag plus a dot, so a tag of "3" shows as "3.". The cast fails
     * if the tag is not a String.
     */
    public void AddItemNumber(View rowView) {

        String strTag = (String) rowView.getTag();
        TextView textItemNum = (TextView) rowView.findViewById(R.id.textItemNum);
        textItemNum.setText(strTag + ".");

    }

    /**
     * The table is emptied first, so ReloadAllItems starts from no rows and nothing is shown
     * twice.
     */
    private void RefreshAllItems() {
        TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);

        tlInvItems.removeAllViews();
        ReloadAllItems();
    }

    /**
     * Disables the editMoney field so its value can no longer be typed in.
     */
    private void EditMoneyIsDisable(){
        EditText editMoney = (EditText) findViewById(R.id.editMoney);
        editMoney.setEnabled(false);
    }
}
