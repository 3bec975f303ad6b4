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

/**
 * Screen for one voucher. The running totals in these fields are changed in small steps by
 * addItems and deleteItem, so they stay right only if every row change goes through those two
 * methods or through ResetItems.
 */
public class BigVoucherActivity extends AppCompatActivity {
    double dSumQty = 0d;
    double dTotalPaidAmt = 0d;
    double dTotalEarnedAmt = 0d;
    /**
     * VAT percentage used by both the VAT-inclusive and VAT-exclusive formulas below.
     */
    double dVATRate = 7d;
    double dVATAmt = 0d;
    double dReceivedAmt = 0d;
    double dChangeAmt = 0d;
    double dTempAmt = 0d;
    /**
     * Count of rows added in this session. onResume reloads from storage only while it is zero, so
     * rows already on screen are not loaded twice.
     */
    int iMemRowCount = 0;
    int iReceived1000 = 0, iReceived500 = 0, iReceived100 = 0, iReceived50 = 0, iReceived20 = 0;

    int intSelectedItem = 0;
    /**
     * True means item prices already include VAT, and VAT is taken out of the total. False means
     * VAT is added on top of the total.
     */
    boolean boolInclude = true;

    String s = "";

    /**
     * Static so the item details dialog can reach it and post a message. Each click replaces it,
     * and handling the message rebuilds the item list.
     */
    static Handler mHandlerItemDetails;

    /**
     * Opens the details of the row whose details icon was tapped. The row's tag holds its 1-based
     * position, so getChildAt(tag - 1) finds it again.
     */
    public void onClickItemDetails(View v)
    {
        if (!_Global.boolPageViewOnly) {
            // The icon sits two levels below its TableRow. This cast fails if that layout nesting
            // changes.
            intSelectedItem = Integer.parseInt(((TableRow) v.getParent().getParent()).getTag().toString());

            mHandlerItemDetails = new Handler() {

                /*
                 * handleMessage() defines the operations to perform when
                 * the Handler receives a new Message to process.
                 */
                @Override
                public void handleMessage(Message inputMessage) {
                    RefreshAllItems();
                }
            };

            TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
            TableRow trItemsDetails = (TableRow) tlInvItems.getChildAt(intSelectedItem - 1);
            TextView xxtextItemBarcode = (TextView) trItemsDetails.findViewById(R.id.textItemBarcode);
            TextView xxtextItemName = (TextView) trItemsDetails.findViewById(R.id.textItemName);
            TextView xxtextItemQtyAndPrice = (TextView) trItemsDetails.findViewById(R.id.textItemQtyAndPrice);
            TextView xxUnitname = (TextView) trItemsDetails.findViewById(R.id.textUnitname);
            TextView xxValBarcode = (TextView) trItemsDetails.findViewById(R.id.textValBarcode);
            TextView xxValCode = (TextView) trItemsDetails.findViewById(R.id.textValCode);


            String strValBarcode = xxValBarcode.getText().toString().trim();
            String strValCode = xxValCode.getText().toString().trim();
            String strPdname = xxtextItemName.getText().toString().trim();
            String strUnit= xxUnitname.getText().toString().trim();
            String strQtyandprice = String.valueOf(xxtextItemQtyAndPrice.getText());

            // The cell text has the form "qty @price". Everything after '@' is the price.
            String strPrice = strQtyandprice.substring(strQtyandprice.indexOf("@") + 1).trim();
            // The extra -1 drops the space before '@'. For "2 @15", indexOf gives 2 and the
            // quantity is "2". If the text has no '@', this throws.
            String strQty = strQtyandprice.substring(0,strQtyandprice.indexOf("@")-1).trim();

            Bundle bundle = new Bundle();
            bundle.putString("barcode",strValBarcode);
            bundle.putString("pdname",strPdname);
            bundle.putString("price",strPrice);
            bundle.putString("qty",strQty);
            bundle.putString("unit",strUnit);
            bundle.putString("code",strValCode);

            // The editable dialog is used only when the page is not view-only.
            getItemDetailsDialog(bundle);

        }else{
            // View-only page: show the item details read-only
            intSelectedItem = Integer.parseInt(((TableRow) v.getParent().getParent()).getTag().toString());

            mHandlerItemDetails = new Handler() {

                /*
                 * handleMessage() defines the operations to perform when
                 * the Handler receives a new Message to process.
                 */
                @Override
                public void handleMessage(Message inputMessage) {
                    RefreshAllItems();

                }
            };

            TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
            TableRow trItemsDetails = (TableRow) tlInvItems.getChildAt(intSelectedItem - 1);
            TextView xxtextItemBarcode = (TextView) trItemsDetails.findViewById(R.id.textItemBarcode);
            TextView xxtextItemName = (TextView) trItemsDetails.findViewById(R.id.textItemName);
            TextView xxtextItemQtyAndPrice = (TextView) trItemsDetails.findViewById(R.id.textItemQtyAndPrice);
            TextView xxUnitname = (TextView) trItemsDetails.findViewById(R.id.textUnitname);
            TextView xxValBarcode = (TextView) trItemsDetails.findViewById(R.id.textValBarcode);
            TextView xxValCode = (TextView) trItemsDetails.findViewById(R.id.textValCode);


            String strValBarcode = xxValBarcode.getText().toString().trim();
            String strValCode = xxValCode.getText().toString().trim();
            String strPdname = xxtextItemName.getText().toString().trim();
            String strUnit= xxUnitname.getText().toString().trim();
            String strQtyandprice = String.valueOf(xxtextItemQtyAndPrice.getText());

            String strPrice = strQtyandprice.substring(strQtyandprice.indexOf("@") + 1).trim();
            String strQty = strQtyandprice.substring(0,strQtyandprice.indexOf("@")-1).trim();
            Bundle bundle = new Bundle();
            bundle.putString("barcode",strValBarcode);
            bundle.putString("pdname",strPdname);
            bundle.putString("price",strPrice);
            bundle.putString("qty",strQty);
            bundle.putString("unit",strUnit);
            bundle.putString("code",strValCode);


            // A view-only page gets a plain dialog with no way to edit.
            ViewItemDetails(bundle);

        }
    }

    /**
     * Shows the row's fields as text only. Nothing is written back.
     */
    private void ViewItemDetails(Bundle bundle)
    {

        String strbarcode  = bundle.getString("barcode");
        String strcode  = bundle.getString("code");
        String strpdname  = bundle.getString("pdname");
        String strprice= bundle.getString("price");
        String strqty  = bundle.getString("qty");
        String strunit = bundle.getString("unit");
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(BigVoucherActivity.this);
            alertDialog.setTitle("Item Detail");
            alertDialog.setMessage("Barcode : " + strbarcode + "\nCode : " + strcode
            + "\nProduct : " + strpdname
            + "\nPrice : " + strprice
            + "\nQTY : " + strqty
            + "\nUNIT : " + strunit
            );
            alertDialog.setPositiveButton("OK",
                    new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog, int which){
                            dialog.dismiss();
                        }
                    });
            alertDialog.show();

    }

    /**
     * Only one dialog tagged "dialog" is shown at a time. One that is already open is removed in
     * the same transaction.
     */
    private void getItemDetailsDialog(Bundle bundle)
    {
        // DialogFragment.show() will take care of adding the fragment
        // in a transaction.  We also want to remove any currently showing
        // dialog, so make our own transaction and take care of that here.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        // Adding to the back stack lets Back close the dialog and undo this transaction.
        ft.addToBackStack(null);

        // Create and show the dialog (style 0 is the normal style).
        ItemDetailsDialog newFragment = ItemDetailsDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog,bundle);

        newFragment.show(ft, "dialog");                         // Now show the dialog

    }


    /**
     * Adds an item to the voucher. If a row with the same barcode exists (case ignored), only its
     * quantity grows. Otherwise a new row is appended. Either way the item is stored through
     * dbBigVoucher and all totals are refreshed.
     */
    private void addItems(String strBarcode, String pdName, double iQty, double dPrice, String code, String strUnit)
    {
        LayoutInflater inflater = getLayoutInflater();
        TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
        dbBigVoucher objTableT = new dbBigVoucher(BigVoucherActivity.this);

        boolean boolNotFound = true;

        //CHECK ITEM ALREADY IN RECEIPT OR NOT. IF FOUND! INCREASE ONLY QUANTITY.
        for (int i = 0; i < tlInvItems.getChildCount(); i++) {

            View v = tlInvItems.getChildAt(i);

            if (v instanceof TableRow) {

                TableRow trItems = (TableRow) v;
                TextView valBarcode = (TextView) trItems.findViewById(R.id.textItemBarcode);

                // The first matching row wins, because of the break below.
                if (valBarcode.getText().toString().equalsIgnoreCase(strBarcode)) {

                    TextView xxtextItemQtyAndPrice = (TextView) trItems.findViewById(R.id.textItemQtyAndPrice);
                    String strQtyandprice = String.valueOf(xxtextItemQtyAndPrice.getText());
                    // The cell keeps the "qty @price" layout, so the quantity is the part before
                    // '@'.
                    String strQty = strQtyandprice.substring(0,strQtyandprice.indexOf("@")).trim();

                    // The unit price passed in now replaces the price shown for the whole row. For
                    // 2 @15 plus 3 @15, the row shows 5 @15 and 75.
                    double dNewQty = Double.parseDouble(strQty) + iQty;

                    xxtextItemQtyAndPrice.setText(CsgProviderHelper.Format(1, dNewQty) + " @" + CsgProviderHelper.Format(2, dPrice));

                    TextView xxtextItemAmt = (TextView) trItems.findViewById(R.id.textItemAmt);
                    //สูตรสำหรับแสดงยอดใน Cell ของ Item. QTY * Price
                    xxtextItemAmt.setText(CsgProviderHelper.Format(1, dNewQty * dPrice));

                    TextView textCurrency = (TextView) trItems.findViewById(R.id.textCurrency);
                    textCurrency.setText(_Global.getXSactBookCurrencyCode());


                    TextView xxValBarcode = (TextView) trItems.findViewById(R.id.textValBarcode);
                    TextView xxValCode = (TextView) trItems.findViewById(R.id.textValCode);


                    xxValBarcode.setText(strBarcode);
                    xxValCode.setText(code);

                    dbProduct objProduct = new dbProduct(BigVoucherActivity.this);

                    String strUnitBuy = objProduct.getUnitBuy(strBarcode);
                    TextView xxUnitnames = (TextView) trItems.findViewById(R.id.textUnitname);
                    xxUnitnames.setText(strUnitBuy);

                    // Only the added quantity is stored here, not the new row total.
                    objTableT.AddPosItem(strBarcode, pdName, 1, iQty, dPrice, strUnitBuy, strUnitBuy,null,code,strUnit);

                    boolNotFound = false;
                    break;
                }
            }
        }

        if (boolNotFound) {

            TableRow trItems = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, tlInvItems, false);
            // Tags are set before addView, so childCount + 1 is this row's 1-based position.
            // deleteItem and onClickItemDetails rely on that.
            trItems.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

            TextView xxtextItemBarcode = (TextView) trItems.findViewById(R.id.textItemBarcode);
            xxtextItemBarcode.setText(strBarcode);
            xxtextItemBarcode.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

            TextView xxtextItemName = (TextView) trItems.findViewById(R.id.textItemName);
            xxtextItemName.setText(pdName);
            xxtextItemName.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

            TextView xxtextItemQtyAndPrice = (TextView) trItems.findViewById(R.id.textItemQtyAndPrice);
            TextView xxtextItemAmt = (TextView) trItems.findViewById(R.id.textItemAmt);
            xxtextItemAmt.setTag(Integer.toString(tlInvItems.getChildCount() + 1));


            TextView textCurrency = (TextView) trItems.findViewById(R.id.textCurrency);
            textCurrency.setText(_Global.getXSactBookCurrencyCode());


            ImageView xxImageItemsDetails = (ImageView) trItems.findViewById(R.id.imageItemsDetails);
            xxImageItemsDetails.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

            ImageView xxImageDeleteItem = (ImageView) trItems.findViewById(R.id.imageDeleteItem);
            xxImageDeleteItem.setTag(Integer.toString(tlInvItems.getChildCount() + 1));


            xxtextItemQtyAndPrice.setText(CsgProviderHelper.Format(1, iQty) + " @" + CsgProviderHelper.Format(1, dPrice));
            xxtextItemQtyAndPrice.setTag(Integer.toString(tlInvItems.getChildCount() + 1));
            xxtextItemAmt.setText(CsgProviderHelper.Format(1, iQty * dPrice));

            TextView xxValBarcode = (TextView) trItems.findViewById(R.id.textValBarcode);
            TextView xxValCode = (TextView) trItems.findViewById(R.id.textValCode);


            xxValBarcode.setText(strBarcode);
            xxValCode.setText(code);

            // Reads the row tag set above, so it must run after setTag.
            AddItemNumber(trItems);

            // Adding the row changes getChildCount, so any tag computed after this is one higher.
            tlInvItems.addView(trItems);

            dbProduct objProduct = new dbProduct(BigVoucherActivity.this);

            String strUnitBuy = objProduct.getUnitBuy(strBarcode);
            TextView xxUnitname = (TextView) trItems.findViewById(R.id.textUnitname);
            xxUnitname.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

            xxUnitname.setText(strUnitBuy);

            objTableT.AddPosItem(strBarcode, pdName, 1, iQty, dPrice, strUnitBuy, strUnitBuy,null,code,strUnit);
            RelativeLayout rlItemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
            // Once a row exists, the empty-list hint is hidden.
            rlItemHint.setVisibility(View.GONE);

            iMemRowCount += 1;
        }

        // The totals are updated from the added amount only, without summing the rows again.
        dSumQty = dSumQty + iQty;
        dTotalPaidAmt = dTotalPaidAmt + iQty * dPrice;

        if (boolInclude )
        {
            // VAT-inclusive case. VAT = total * rate / (100 + rate). At 7% and a total of 107:
            // 7.49 / 1.07 = 7, leaving 100 earned.
            dVATAmt = (dVATRate * dTotalPaidAmt) / 100.00d;
            dVATAmt = dVATAmt / ((dVATRate + 100.00d) / 100.00d);

            dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
            dTempAmt = dTotalEarnedAmt;
        } else
        {
            // VAT-exclusive case. At 7% and a total of 100, VAT is 7 and the amount due is 107.
            dVATAmt = (dVATRate * dTotalPaidAmt) / 100.00d;
            dTotalEarnedAmt = dTotalPaidAmt + dVATAmt;
            dTempAmt = dTotalPaidAmt + dVATAmt;
        }

        // The change is negative while less has been received than is due.
        dChangeAmt=dReceivedAmt-dTempAmt;

        TextView xxtextSumQty = (TextView) findViewById(R.id.textSumQty);
        TextView xxtextTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
        TextView xxtextNetAmt = (TextView) findViewById(R.id.textNetAmt);
        TextView xxtextVATAmt = (TextView) findViewById(R.id.textVATAmt);
        TextView xxtextTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
        TextView xxtextBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);


        if (boolInclude == true)
        {
            //textNetAmt
            xxtextNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
        } else {
            xxtextNetAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
        }

        //textSumQty
        xxtextSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));

        //textTotalPaidAmt
        xxtextTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
        //textVATAmt
        xxtextVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));

        if (boolInclude == true) {
            //textTotalEarnedAmt
            xxtextTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
        } else {
            //textTotalEarnedAmt
            xxtextTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
        }

        // The big total mirrors the net text, so the net text must be set first.
        xxtextBigTotalAmt.setText(xxtextNetAmt.getText());

        /* Refresh Mini Screen */
        TextView xxTxtTotalQty = (TextView) findViewById(R.id.txtTotalQty);
        TextView xxTxtTotalNet = (TextView) findViewById(R.id.txtTotalNet);

        xxTxtTotalQty.setText(CsgProviderHelper.Format(1, dSumQty));
        xxTxtTotalNet.setText(xxtextNetAmt.getText());
        showBigChange();
        showButtonOK(false);
    }


    /**
     * Removes the row at the 1-based position intItemNo and takes its whole quantity times price
     * off the totals.
     */
    private void deleteItem(int intItemNo)
    {
        LayoutInflater inflater = getLayoutInflater();
        TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
        dbBigVoucher objTableT = new dbBigVoucher(BigVoucherActivity.this);

        double dNewQty = 0d;
        double dNewPrice = 0d;

        View v = tlInvItems.getChildAt(intItemNo - 1);

        if (v instanceof TableRow)
        {

            TableRow trItems = (TableRow) v;

            TextView xxtextItemBarcode = (TextView) trItems.findViewById(R.id.textItemBarcode);
            TextView xxtextItemQtyAndPrice = (TextView) trItems.findViewById(R.id.textItemQtyAndPrice);

            String strBarcode = xxtextItemBarcode.getText().toString().trim();

            String strQtyandprice = String.valueOf(xxtextItemQtyAndPrice.getText());
            // The price may carry locale grouping, such as "1,200". That is why it is parsed with
            // the default-locale NumberFormat instead of Double.parseDouble.
            String strPrice = strQtyandprice.substring(strQtyandprice.indexOf("@") + 1).trim();
            String strQty = strQtyandprice.substring(0,strQtyandprice.indexOf("@")).trim();

            dNewQty = Double.parseDouble(strQty);


            NumberFormat numberinstance = NumberFormat.getNumberInstance(Locale.getDefault());
            try {
                Number parse = numberinstance.parse(strPrice);
                dNewPrice = Double.parseDouble(parse.toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            TextView xxValBarcode = (TextView) trItems.findViewById(R.id.textValBarcode);
            TextView xxValCode = (TextView) trItems.findViewById(R.id.textValCode);


            String strValBarcode = xxValBarcode.getText().toString();
            String strValCode = xxValCode.getText().toString();

            // A row without a barcode is deleted by its code, using type 3. Otherwise it is
            // deleted by barcode, using type 0.
            if(strValBarcode.isEmpty()){
                strValCode = xxValCode.getText().toString();
                objTableT.deleteItem(strValCode,3);

            }else{

                objTableT.deleteItem(strValBarcode,0);

            }

            tlInvItems.removeView(trItems);

            // After a removal, the icons are renumbered to 1..n so their tags still match their
            // positions.
            for (int i = 0; i < tlInvItems.getChildCount(); i++) {

                trItems = (TableRow) tlInvItems.getChildAt(i);
                ImageView xxImageItemsDetails = (ImageView) trItems.findViewById(R.id.imageItemsDetails);
                xxImageItemsDetails.setTag(Integer.toString(i + 1));

                ImageView xxImageDeleteItem = (ImageView) trItems.findViewById(R.id.imageDeleteItem);
                xxImageDeleteItem.setTag(Integer.toString(i + 1));

            }
        }

        // The subtraction uses the quantity and price read from the row before it was removed.
        dSumQty = dSumQty - dNewQty;
        dTotalPaidAmt = dTotalPaidAmt - (dNewQty * dNewPrice);

        // Same VAT formulas as in addItems. At 7% inclusive, a remaining 214 gives VAT 14.
        if ( boolInclude ==true ) {
            dVATAmt = (dVATRate * dTotalPaidAmt) / 100.00d;
            dVATAmt = dVATAmt / ((dVATRate + 100.00d) / 100.00d);

            dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
            dTempAmt = dTotalEarnedAmt;
        } else {
            dVATAmt = (dVATRate * dTotalPaidAmt) / 100.00d;
            dTotalEarnedAmt = dTotalPaidAmt + dVATAmt;
            dTempAmt = dTotalPaidAmt + dVATAmt;
        }

        dChangeAmt=dReceivedAmt-dTempAmt;

        TextView xxtextSumQty = (TextView) findViewById(R.id.textSumQty);
        TextView xxtextTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
        TextView xxtextNetAmt = (TextView) findViewById(R.id.textNetAmt);
        TextView xxtextVATAmt = (TextView) findViewById(R.id.textVATAmt);
        TextView xxtextTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
        TextView xxtextBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);


        if (boolInclude == true) {
            //textNetAmt
            xxtextNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
        } else {
            xxtextNetAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
        }

        //textSumQty
        xxtextSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));

        //textTotalPaidAmt
        xxtextTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
        //textVATAmt
        xxtextVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));

        if (boolInclude == true) {
            //textTotalEarnedAmt
            xxtextTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
        } else {
            //textTotalEarnedAmt
            xxtextTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
        }

        xxtextBigTotalAmt.setText(xxtextNetAmt.getText());

        showBigChange();
        showButtonOK(false);
        iMemRowCount -=1;
        // The rebuild redraws the rows from storage, which also refreshes their numbering.
        RefreshAllItems();
    }

    /**
     * Clears the screen, the payment state and the stored voucher tables. It starts a new voucher.
     */
    private void ResetItems()
    {
        TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
        tlInvItems.removeAllViews();
        CsgProviderHelper.resetAmtToSmartFormat(true);

        dSumQty = 0d;
        dTotalPaidAmt = 0d;
        dTempAmt = 0d;
        // dVATAmt is not reset here. The VAT cell is written as 0 below instead.
        dTotalEarnedAmt = 0d;

        TextView xxtextSumQty = (TextView) findViewById(R.id.textSumQty);
        TextView xxtextTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
        TextView xxtextVATAmt = (TextView) findViewById(R.id.textVATAmt);
        TextView xxtextTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
        TextView xxtextBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);


        //textSumQty
        xxtextSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
        //textTotalPaidAmt
        xxtextTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
        //textVATAmt
        xxtextVATAmt.setText(CsgProviderHelper.Format(1, 0d));
        //textTotalEarnedAmt
        xxtextTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));

        //textNetAmt
        TextView xxTxtNetAmt = (TextView) findViewById(R.id.textNetAmt);
        xxTxtNetAmt.setText(xxtextTotalPaidAmt.getText());
        xxtextBigTotalAmt.setText(xxtextTotalPaidAmt.getText());
        // Setting this to zero makes the next onResume reload from storage.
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
        TextView DetailPay = (TextView) findViewById(R.id.Detailpay);
        TextView txtOTP = (TextView)findViewById(R.id.txtotp);
        TextView DetailPay2 = (TextView) findViewById(R.id.Detailpay2);
        txtPayType.setText("");
        txtPayType.setVisibility(View.GONE);
        txtcredit.setVisibility(View.GONE);
        txtOTP.setVisibility(View.GONE);
        DetailPay.setText("");
        DetailPay2.setText("");

        dbBigVoucher objTableT = new dbBigVoucher(BigVoucherActivity.this);
        // Clears the stored voucher last, after the on-screen state is reset.
        objTableT.resetTablesT();
    }

    /**
     * Only a true argument changes anything. It hides the OK text. A false argument leaves
     * visibility as it is.
     */
    public void showButtonOK(boolean show) {

        TextView buttonOK = (TextView) findViewById(R.id.textButtonOK);
        if (show == true) {
            buttonOK.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

        // A view-only page is always rebuilt on resume. An editable page is rebuilt only when no
        // rows were added in this session.
        if(_Global.boolPageViewOnly){
            RefreshAllItems();
            RefreshPayment();
        } else{
            if( iMemRowCount == 0){
                ReloadAllItems();
                RefreshHeader();
                RefreshPayment();
            }
        }
    }

    /**
     * Writes the row's tag, followed by a period, as its item number. The tag must be set before
     * this call.
     */
    public void AddItemNumber(View view){
        String strTag=(String) view.getTag();

        TextView xxNumItems = (TextView)view.findViewById(R.id.textItemNum);
        xxNumItems.setText(strTag + ".");
    }

    /**
     * Clears every row before reloading, so rows are not shown twice.
     */
    private void RefreshAllItems(){
        TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
        tlInvItems.removeAllViews();

        ReloadAllItems();
    }

    private void EditMoneyIsDisable(){
        EditText editMoney = (EditText) findViewById(R.id.editMoney);
        editMoney.setEnabled(false);
    }

}
