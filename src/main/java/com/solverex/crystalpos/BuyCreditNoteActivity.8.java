/*
 * Shows a buy-credit-note item table with a collapsible totals panel and payment fields, and keeps
 * the items in dbBCNTemp. Tapping a row reads its TextViews back into a Bundle (barcode, code,
 * name, unit and the "qty @ price" text split apart). In edit mode the Bundle goes to an
 * ItemDetailsDialog fragment; when _Global.boolPageViewOnly is set it is shown in a read-only
 * AlertDialog instead. Adding and deleting items write through dbBCNTemp and then call
 * RefreshAllItems, which empties the table and calls ReloadAllItems. ResetItems zeroes the total
 * and received fields, clears the payment labels and resets the dbBCNTemp tables together.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

public class BuyCreditNoteActivity extends AppCompatActivity {

    // Summary

    double dSumQty = 0;

    /**
     * Running totals, set back to zero by ResetItems.
     */
    double dTotalPaidAmt = 0.0;
    double dTotalEarnedAmt = 0.0;
    double dTotalDiffDeposit = 0.0;
    double dReceivedAmt = 0;
    double dChangeAmt = 0;
    double dTempAmt = 0;
    /**
     * When this is zero and the page is editable, onResume reloads the items, header and payment;
     * ResetItems sets it back to zero.
     */
    int iMemRowCount=0;



    /**
     * Received counters, zeroed together in ResetItems.
     */
    int iReceived1000 = 0;
    int iReceived500 = 0;
    int iReceived100 = 0;
    int iReceived50 = 0;
    int iReceived20 = 0;
    /**
     * One-based position of the tapped row, taken from the row's tag; the child index is this
     * minus one.
     */
    int intSelectedItem = 0;
    String s;

    public void onClickItemDetails(View view) {
        if (!_Global.boolPageViewOnly ) {
            // The tapped view sits two levels inside its TableRow, and that row's tag must be a
            // numeric string or parseInt throws NumberFormatException.
            intSelectedItem = Integer.parseInt(((TableRow) view.getParent().getParent()).getTag().toString());


            // Replaces the shared static handler, so whichever dialog sends it a message causes a
            // full table refresh. The no-argument Handler binds to the looper of the thread
            // creating it, here the UI thread.
            mHandlerItemDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshAllItems();
                }


            };


            TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
            // Tag "3" selects child index 2; if the index is out of range, getChildAt returns null
            // and the next lines throw.
            TableRow tr = (TableRow) tl.getChildAt(intSelectedItem - 1);

            TextView tvBarcode = (TextView) tr.findViewById(R.id.textItemBarcode);
            TextView tvPdName = (TextView) tr.findViewById(R.id.textItemName);
            TextView tvQtyAndPrice = (TextView) tr.findViewById(R.id.textItemQtyAndPrice);
            TextView tvUnit = (TextView) tr.findViewById(R.id.textUnitname);
            TextView tvValBarcode = (TextView) tr.findViewById(R.id.textValBarcode);
            TextView tvValCode = (TextView) tr.findViewById(R.id.textValCode);

            String fullBarcode = tvValBarcode.getText().toString().trim();
            String fullCode = tvValCode.getText().toString().trim();
            // Despite its name, this holds the product name from textItemName and is sent as
            // "pdname".
            String sBarcode = tvPdName.getText().toString().trim();
            String sUnit = tvUnit.getText().toString().trim();
            String fullQtyAndPrice = String.valueOf(tvQtyAndPrice.getText());
            // For "2 @ 15.00" the price is the text after '@', trimmed to "15.00". The quantity
            // cut below stops one character before '@' (the separator), giving "2". Text with no
            // '@' makes indexOf return -1, and the quantity substring then throws.
            String sPrice = fullQtyAndPrice.substring(fullQtyAndPrice.indexOf("@") + 1);
            sPrice = sPrice.trim();
            String sQty = fullQtyAndPrice.substring(0, fullQtyAndPrice.indexOf("@") - 1);
            String sName = sBarcode;
            sQty = sQty.trim();
            String sCode = fullCode;


            // These keys must match the ones ViewItemDetails reads back and the ones
            // ItemDetailsDialog receives through newInstance.
            Bundle args = new Bundle();


            String pBarcode = fullBarcode;
            args.putString("barcode", pBarcode);

            String pPdname = sName;
            args.putString("pdname", pPdname);

            String pPrice = sPrice;
            args.putString("price", pPrice);

            String pQty = sQty;
            args.putString("qty", pQty);

            String pUnit = sUnit;
            args.putString("unit", pUnit);

            String pCode = sCode;
            args.putString("code", pCode);


            getItemDetailsDialog(args);



        } else {
            // Builds exactly the same Bundle as the edit branch.
            intSelectedItem = Integer.parseInt(((TableRow) view.getParent().getParent()).getTag().toString());


            mHandlerItemDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshAllItems();
                }


            };


            TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
            TableRow tr = (TableRow) tl.getChildAt(intSelectedItem - 1);

            TextView tvBarcode = (TextView) tr.findViewById(R.id.textItemBarcode);
            TextView tvPdName = (TextView) tr.findViewById(R.id.textItemName);
            TextView tvQtyAndPrice = (TextView) tr.findViewById(R.id.textItemQtyAndPrice);
            TextView tvUnit = (TextView) tr.findViewById(R.id.textUnitname);
            TextView tvValBarcode = (TextView) tr.findViewById(R.id.textValBarcode);
            TextView tvValCode = (TextView) tr.findViewById(R.id.textValCode);

            String fullBarcode = tvValBarcode.getText().toString().trim();
            String fullCode = tvValCode.getText().toString().trim();
            String sBarcode = tvPdName.getText().toString().trim();
            String sUnit = tvUnit.getText().toString().trim();
            String fullQtyAndPrice = String.valueOf(tvQtyAndPrice.getText());
            String sPrice = fullQtyAndPrice.substring(fullQtyAndPrice.indexOf("@") + 1);
            sPrice = sPrice.trim();
            String sQty = fullQtyAndPrice.substring(0, fullQtyAndPrice.indexOf("@") - 1);
            String sName = sBarcode;
            sQty = sQty.trim();
            String sCode = fullCode;


            Bundle args = new Bundle();


            String pBarcode = fullBarcode;
            args.putString("barcode", pBarcode);

            String pPdname = sName;
            args.putString("pdname", pPdname);

            String pPrice = sPrice;
            args.putString("price", pPrice);

            String pQty = sQty;
            args.putString("qty", pQty);

            String pUnit = sUnit;
            args.putString("unit", pUnit);

            String pCode = sCode;
            args.putString("code", pCode);

            // View-only mode: show the details read-only
            ViewItemDetails(args);


        }


    }

    /**
     * Each key appears on its own line of the message; any missing key is concatenated as the text
     * "null". OK only dismisses the dialog.
     */
    private void ViewItemDetails(Bundle args){
        String pBarcode = args.getString("barcode");
        String pCode = args.getString("code");
        String pPdname = args.getString("pdname");
        String pPrice = args.getString("price");
        String pQty = args.getString("qty");
        String pUnit = args.getString("unit");
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Item Detail");
        String pMsg = "Barcode : " + pBarcode
                + "\nCode : " + pCode
                + "\nProduct : " + pPdname
                + "\nPrice : " + pPrice
                + "\nQTY : " + pQty
                + "\nUNIT : " + pUnit;

        alertDialog.setMessage(pMsg);
        alertDialog.setPositiveButton("OK",  new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        AlertDialog alert = alertDialog.create();
        alert.show();



    }



    /**
     * Any fragment already tagged "dialog" is removed in the same transaction that shows the new
     * one, so only one such dialog exists at a time. addToBackStack lets Back undo the
     * transaction.
     */
    private void getItemDetailsDialog(Bundle args) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        ItemDetailsDialog f = ItemDetailsDialog.newInstance(0,android.R.style.Theme_Holo_Light_Dialog,args);

        // Create and show the dialog.
        f.show(ft, "dialog");
    }

    /**
     * Compares barcode with each row's textItemBarcode, ignoring case. On a match the row's unit
     * label is updated; either way AddPosItem gets the same arguments, with the sale unit looked
     * up from dbProduct. The final RefreshAllItems rebuilds every row from scratch.
     */
    private void addItems(String barcode, String pCode, double pQty, double price, String pDescription, String pUnit) {

        getLayoutInflater();
        TableLayout outerTableLayout = (TableLayout) findViewById(R.id.tlInvItems);
        boolean isFound = false;
        dbBCNTemp bcntemp  = new dbBCNTemp(this);

        for (int i = 0; i < outerTableLayout.getChildCount(); i++) {
            View v = outerTableLayout.getChildAt(i);
            if (v instanceof TableRow) {
                TableRow TemptableRow = (TableRow) v;

                TextView textView1 = (TextView) TemptableRow.findViewById(R.id.textItemBarcode);
                String strCompare = barcode;
                if (textView1.getText().toString().equalsIgnoreCase(strCompare)) {

                    dbProduct product  = new dbProduct(this);
                    String pdUnit = product.getUnitSale(barcode);
                    TextView tvUnit = (TextView) TemptableRow.findViewById(R.id.textUnitname);
                    tvUnit.setText(pdUnit);
                    bcntemp.AddPosItem(barcode, pCode, 1, pQty, price, pdUnit, pdUnit,null,pDescription,pUnit);


                    isFound = true;
                    break;
                }

            }

        }

        if (!isFound) {
            dbProduct product  = new dbProduct(this);
            String pdUnit = product.getUnitSale(barcode);
            bcntemp.AddPosItem(barcode, pCode, 1, pQty, price, pdUnit, pdUnit,null,pDescription,pUnit);
        }

        RefreshAllItems();
    }

    /**
     * Toggles the totals panel. INVISIBLE counts as hidden just like GONE, and the icon switches
     * between reduce and expand to match.
     */
    public void onClickTotal(View view){
        ImageView imgTotalLookup = (ImageView) findViewById(R.id.imgTotalLookup);
        RelativeLayout mylayout = (RelativeLayout) findViewById(R.id.rlTotal);

        if (mylayout.getVisibility() == View.INVISIBLE ||mylayout.getVisibility() == View.GONE  ) {

            mylayout.setVisibility(View.VISIBLE);
            imgTotalLookup.setImageResource(R.drawable.reduce);

        }
        else{

            mylayout.setVisibility(View.GONE);
            imgTotalLookup.setImageResource(R.drawable.expand);

        }
        mylayout.requestLayout();
    }


    /**
     * Static, so it is shared by all instances of this activity; onClickItemDetails reassigns it
     * on every row tap.
     */
    static Handler mHandlerItemDetails;


    /**
     * deleteItemPosition is one-based like the row tags. If there is no row at that position,
     * getChildAt returns null, the instanceof check fails, nothing is deleted, and the table is
     * still refreshed.
     */
    private void deleteItem(int deleteItemPosition) {
        getLayoutInflater();
        TableLayout outerTableLayout = (TableLayout) findViewById(R.id.tlInvItems);
        dbBCNTemp bcntemp  = new dbBCNTemp(this);

        final int selectedItem = deleteItemPosition;




        View v = outerTableLayout.getChildAt(selectedItem - 1);
        if (v instanceof TableRow) {
            TableRow TemptableRow = (TableRow) v;



            TextView tvBarcode = (TextView) TemptableRow.findViewById(R.id.textItemBarcode);
            TextView tvQtyAndPrice = (TextView) TemptableRow.findViewById(R.id.textItemQtyAndPrice);

            TextView tvValBarcode = (TextView) TemptableRow.findViewById(R.id.textValBarcode);
            TextView tvValCode = (TextView) TemptableRow.findViewById(R.id.textValCode);

            String barcode = tvValBarcode.getText().toString();
            String code = tvValCode.getText().toString();
            int RowMode = 0 ;

            // rows without a barcode are keyed by product code
            if (barcode.isEmpty()) {
                barcode = code;
                RowMode = 3;
            }

            String strCompare;
            strCompare  = tvBarcode.getText().toString().trim();

            String fullQtyAndPrice = String.valueOf(tvQtyAndPrice.getText());
            // The price is cut before the commas are removed, and the locale NumberFormat parses
            // grouping separators itself. In a US locale "1,250.50" becomes 1250.5; a
            // ParseException leaves the price at 0.
            String sPrice = fullQtyAndPrice.substring(fullQtyAndPrice.indexOf("@") + 1);
            sPrice = sPrice.trim();
            // remove comma
            fullQtyAndPrice = fullQtyAndPrice.replace(",","");
            // After the commas are removed, "1,200 @ 5.00" yields "1200", which parseDouble reads
            // as 1200.0; text that is not a number throws NumberFormatException.
            String sQty1 = fullQtyAndPrice.substring(0, fullQtyAndPrice.indexOf("@"));
            sQty1 = sQty1.trim();

            double pQty;
            pQty = Double.parseDouble(sQty1);


            double price;
            Number number = null;
            try {
                number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPrice);
                String str = number.toString();
                price=Double.parseDouble(str);


            } catch (ParseException e) {
                e.printStackTrace();


                price=0;
            }



            // Deletes the stored row by barcode, or by code when RowMode is 3, together with the
            // parsed price.
            bcntemp.deleteItem(barcode,RowMode,price);




            TableRow tableRow = TemptableRow;
            outerTableLayout.removeView(tableRow);

        }

        RefreshAllItems();
    }

    /**
     * Puts the screen and dbBCNTemp back into an empty state: no rows, zero totals, blank payment
     * labels and hidden payment views.
     */
    private void ResetItems() {
        TableLayout outerTableLayout = (TableLayout) findViewById(R.id.tlInvItems);
        outerTableLayout.removeAllViews();

        CsgProviderHelper.resetAmtToSmartFormat(true);

        dSumQty = 0;
        dTotalPaidAmt = 0;
        dTempAmt=0;
        dTotalEarnedAmt = 0;
        dTotalDiffDeposit = 0;

        TextView tvSumQty = (TextView)findViewById(R.id.textSumQty);
        TextView tvTotalPaidAmt = (TextView)findViewById(R.id.textTotalPaidAmt);
        TextView tvVATAmt = (TextView)findViewById(R.id.textVATAmt);
        TextView tvTotalEarnedAmt = (TextView)findViewById(R.id.textTotalEarnedAmt);
        TextView tvBigTotalAmt = (TextView)findViewById(R.id.textBigTotalAmt);

        tvSumQty.setText("QTY : " + CsgProviderHelper.Format(1,dSumQty) );
        tvTotalPaidAmt.setText(CsgProviderHelper.Format(1,dTotalPaidAmt ));
        tvVATAmt.setText(CsgProviderHelper.Format(1,0.0  ));
        tvTotalEarnedAmt.setText(CsgProviderHelper.Format(1,dTotalEarnedAmt ));

        TextView tvNetAmt = (TextView)findViewById(R.id.textNetAmt);

        // Net and big totals copy the paid label's already formatted text, so all three show the
        // same zero.
        tvNetAmt.setText(tvTotalPaidAmt.getText());

        tvBigTotalAmt.setText(tvTotalPaidAmt.getText());


        // Payment Page
        iMemRowCount=0;
        dReceivedAmt=0;
        dChangeAmt=0;
        iReceived1000 = 0;
        iReceived500 = 0;
        iReceived100 = 0;
        iReceived50 = 0;
        iReceived20 = 0;
        TextView txtpay=(TextView)findViewById(R.id.payType);
        TextView txtcredit =(TextView)findViewById(R.id.txtcredit);
        TextView txtotp =(TextView)findViewById(R.id.Detailpay);
        TextView imgotp=(TextView)findViewById(R.id.txtotp);
        TextView txtotp2 =(TextView)findViewById(R.id.Detailpay2);
        txtpay.setText("");
        txtpay.setVisibility(View.GONE);
        txtcredit.setVisibility(View.GONE);
        imgotp.setVisibility(View.GONE);
        txtotp.setText("");
        txtotp2.setText("");


        dbBCNTemp db = new dbBCNTemp(this);
        db.resetTables();

    }


    public void showButtonOK(boolean visibile){


        TextView tvButtonOK = (TextView)findViewById(R.id.textButtonOK);

        // the OK button is always hidden, whatever is asked
        tvButtonOK.setVisibility(View.GONE);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // In view-only mode the items and payment are always redrawn. Otherwise a reload happens
        // only while iMemRowCount is zero. Bluetooth scanner detection runs on every resume.
        if(_Global.boolPageViewOnly) {
            RefreshAllItems();
            RefreshPayment3();
        }else {
            if (iMemRowCount == 0) {
                ReloadAllItems();

                RefreshHeader();
                RefreshPayment3();
            }
        }

        ScanbarcodeBluetooth scanbarcode =new ScanbarcodeBluetooth();
        scanbarcode.DetectScanBarcodeBluetooth();
    }
    /**
     * The view's tag must be a String (the cast throws otherwise); tag "4" writes "4." into
     * textItemNum.
     */
    public void AddItemNumber(View view) {
        String StrSelectedItem = (String)  view.getTag();

        TextView tvNum = (TextView) view.findViewById(R.id.textItemNum);
        tvNum.setText(StrSelectedItem + ".");


    }


    private void RefreshAllItems() {

        TableLayout outerTableLayout = (TableLayout) findViewById(R.id.tlInvItems);

        // Rows are removed first, so ReloadAllItems always starts from an empty table.
        outerTableLayout.removeAllViews();
        ReloadAllItems();
    }

    private void EditMoneyIsDisable(){
        EditText editMoney = (EditText)findViewById(R.id.editMoney);
        editMoney.setEnabled(false);
    }

}
