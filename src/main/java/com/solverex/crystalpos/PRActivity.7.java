/*
 * Manages an invoice item table: addItems merges a row by barcode or appends one, deleteItem
 * removes a row, and both write through dbPR while addItems also updates running totals with VAT.
 * Each row's tag holds its 1-based position, which the details and delete paths turn back into a
 * child index of tlInvItems. Quantity and price live together in one text of the form "qty @price"
 * and are parsed again whenever a row is read. _Global.boolPageViewOnly selects either a read-only
 * alert or a dbProduct stock lookup feeding ItemDetailsDialog. onResume reloads rows, and
 * ResetItems clears the table, totals and dbPR tables together.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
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

// Invoice item list: showing item details, adding and deleting rows, and recalculating the totals.
public class PRActivity extends AppCompatActivity  {
    /**
     * Static, so it is shared by every instance; in this code it is only the context handed to
     * dbProduct on the edit path of onClickItemDetails.
     */
    static Context ctx;
    /**
     * Replaced on every details click; because it is created on the click's thread, a message sent
     * to it runs RefreshAllItems there and rebuilds the whole list.
     */
    static Handler mHandlerItemDetails;
    /**
     * These totals are accumulated call by call in addItems rather than recomputed from the rows;
     * only ResetItems sets them back to zero.
     */
    double dSumQty		    = 0.0;
    double dTotalPaidAmt 	= 0.0;
    double dTotalEarnedAmt 	= 0.0;
    /**
     * Used as a percentage in both VAT branches of addItems, where a worked example is traced.
     */
    double dVATRate 		= 7;	// 7 %
    double dVATAmt 	        = 0.0;
    /**
     * dChangeAmt is derived after each add as dReceivedAmt minus the amount due, so it stays
     * negative until enough is received.
     */
    double dReceivedAmt		= 0.0;
    double dChangeAmt		= 0.0;
    double dTempAmt			= 0.0;
    /**
     * Counts rows created, not merged, since the last ResetItems; onResume treats zero as the
     * signal that rows must be loaded from the database.
     */
    int iMemRowCount 	= 0;
    /**
     * Banknote counters; in this code they are only ever set back to zero by ResetItems.
     */
    int iReceived1000	= 0;
    int iReceived500	= 0;
    int iReceived100	= 0;
    int iReceived50		= 0;
    int iReceived20		= 0;
    /**
     * Holds the 1-based position taken from the clicked row's tag, before it is converted to a
     * child index.
     */
    int intSelectedItem = 0;
    /**
     * True means prices already include VAT, so VAT is extracted from the total; false means VAT
     * is added on top.
     */
    boolean boolInclude = true;
    String headerKey = "";

    /**
     * The clicked view must sit two levels inside a TableRow whose tag is a number string, or the
     * cast or parseInt throws.
     */
    public void onClickItemDetails(View v){
        if (!_Global.boolPageViewOnly) {
            TableRow tableRow = (TableRow) v.getParent().getParent();
            // A tag of "3" selects the third row; after the decrement below it becomes child index
            // 2.
            int iSel = Integer.parseInt(tableRow.getTag().toString());
            intSelectedItem = iSel;
            mHandlerItemDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshAllItems();
                }
            };
            String sBarcode = "";
            String sCode = "";
            String sName = "";
            String sUnitname = "";
            String sQtyAndPrice = "";
            String sQty = "";
            String sPrice = "";
            String stock_org_unit = "";
            double stock_org_qty = 0;
            double stock_shop_qty = 0;
            double stock_user_qty = 0;
            String stock_org_status = "";
            String stock_shop_status = "";
            String stock_user_status = "";
            String type_prod= "";
            iSel--;
            TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
            // The row is fetched again by index rather than reusing the clicked row, so the tag
            // must match the row's current position in the table.
            tableRow = (TableRow) tl.getChildAt(iSel);
            TextView txtBarcode = (TextView) tableRow.findViewById(R.id.textItemBarcode);
            TextView txtName = (TextView) tableRow.findViewById(R.id.textItemName);
            TextView txtQtyAndPrice = (TextView) tableRow.findViewById(R.id.textItemQtyAndPrice);
            TextView txtUnitname = (TextView) tableRow.findViewById(R.id.textUnitname);
            TextView txtCode = (TextView) tableRow.findViewById(R.id.textValBarcode);
            TextView txtBarcodetcode = (TextView) tableRow.findViewById(R.id.textValCode);

            // Get info
            sBarcode = txtCode.getText().toString().trim();
            // sBarcode is read from textValBarcode and sCode from textValCode; sCode is the key
            // used for the dbProduct lookup below.
            sCode =  txtBarcodetcode.getText().toString().trim();
            sName = txtName.getText().toString().trim();
            sUnitname = txtUnitname.getText().toString().trim();
            sQtyAndPrice = String.valueOf(txtQtyAndPrice.getText());
            // For "12 @5.00", indexOf("@") is 3, so sPrice is "5.00" and sQty is substring(0, 2),
            // which is "12"; this relies on one character before '@', and text without '@' makes
            // the qty substring throw.
            sPrice = sQtyAndPrice.substring(sQtyAndPrice.indexOf("@")+1).trim();
            sQty = sQtyAndPrice.substring(0,sQtyAndPrice.indexOf("@")-1).trim();

            dbProduct dbProd =  new dbProduct(ctx);
            Cursor cur = dbProd.getProductByCode(sCode);

            if(cur != null) {
                // The cursor is moved to its first row and columns are read only when it has at
                // least one row; otherwise every stock value falls back to an empty or zero
                // default.
                cur.moveToFirst();
                if(cur.getCount() > 0) {
                    stock_org_unit = cur.getString(cur.getColumnIndex("s_gprod_unitm"));
                    stock_org_qty = cur.getDouble(cur.getColumnIndex("gprod_qty_by_org"));
                    stock_shop_qty = cur.getDouble(cur.getColumnIndex("gprod_qty_by_shop"));
                    stock_user_qty = cur.getDouble(cur.getColumnIndex("gprod_qty_by_cuacc"));

                    stock_org_status = cur.getString(cur.getColumnIndex("gprod_qty_org_status"));
                    stock_shop_status = cur.getString(cur.getColumnIndex("gprod_qty_shop_status"));
                    stock_user_status = cur.getString(cur.getColumnIndex("gprod_qty_cuacc_status"));

                    type_prod = cur.getString(cur.getColumnIndex("s_gprod_type"));

                    // Null status columns become empty strings, so the bundle never carries null
                    // for these three keys.
                    if(stock_org_status == null) stock_org_status = "";
                    if(stock_shop_status == null) stock_shop_status = "";
                    if(stock_user_status == null) stock_user_status = "";
                }
                else{
                    stock_org_unit = "";
                    stock_org_qty = 0;
                    stock_shop_qty = 0;
                    stock_user_qty = 0;

                    stock_org_status = "";
                    stock_shop_status = "";
                    stock_user_status = "";

                    type_prod = "";
                }
                // The cursor is closed only inside the null check, while dbProd is closed on every
                // path.
                cur.close();
            }
            dbProd.close();

            // then send information as bundle
            Bundle dataBundle = new Bundle();
            dataBundle.putString("barcode",sBarcode);
            dataBundle.putString("pdname",sName);
            dataBundle.putString("price",sPrice);
            dataBundle.putString("qty",sQty);
            dataBundle.putString("unit",sUnitname);
            dataBundle.putString("code",sCode);

            dataBundle.putString("stock_unit",stock_org_unit);
            // Stock quantities are formatted with CsgProviderHelper.Format mode 1 and passed as
            // strings, the same mode the row amounts use.
            dataBundle.putString("stock_org_qty",CsgProviderHelper.Format(1,stock_org_qty));
            dataBundle.putString("stock_shop_qty",CsgProviderHelper.Format(1,stock_shop_qty));
            dataBundle.putString("stock_user_qty",CsgProviderHelper.Format(1,stock_user_qty));

            dataBundle.putString("stock_org_status",stock_org_status);
            dataBundle.putString("stock_shop_status",stock_shop_status);
            dataBundle.putString("stock_user_status",stock_user_status);
            dataBundle.putString("type_prod",type_prod);

            // The edit path sends the fragment dialog the six basic keys plus unit, stock
            // quantities, statuses and product type.
            getItemDetailsDialog(dataBundle);
        }
        else{
            // Same row lookup and text parsing as the edit path, but without any database read.
            TableRow tableRow = (TableRow) v.getParent().getParent();
            int iSel = Integer.parseInt(tableRow.getTag().toString());
            intSelectedItem = iSel;
            mHandlerItemDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshAllItems();
                }
            };
            String sBarcode = "";
            String sCode = "";
            String sName = "";
            String sUnitname = "";
            String sQtyAndPrice = "";
            String sQty = "";
            String sPrice = "";
            iSel--;
            TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
            tableRow = (TableRow) tl.getChildAt(iSel);
            TextView txtBarcode = (TextView) tableRow.findViewById(R.id.textItemBarcode);
            TextView txtName = (TextView) tableRow.findViewById(R.id.textItemName);
            TextView txtQtyAndPrice = (TextView) tableRow.findViewById(R.id.textItemQtyAndPrice);
            TextView txtUnitname = (TextView) tableRow.findViewById(R.id.textUnitname);
            TextView txtCode = (TextView) tableRow.findViewById(R.id.textValBarcode);
            TextView txtBarcodetcode = (TextView) tableRow.findViewById(R.id.textValCode);

            // Get info
            sBarcode = txtCode.getText().toString().trim();
            sCode =  txtBarcodetcode.getText().toString().trim();
            sName = txtName.getText().toString().trim();
            sUnitname = txtUnitname.getText().toString().trim();
            sQtyAndPrice = String.valueOf(txtQtyAndPrice.getText());
            sPrice = sQtyAndPrice.substring(sQtyAndPrice.indexOf("@")+1).trim();
            // Same "qty @price" split as on the edit path, so the same one-space rule applies.
            sQty = sQtyAndPrice.substring(0,sQtyAndPrice.indexOf("@")-1).trim();

            // then send information as bundle
            Bundle dataBundle = new Bundle();
            dataBundle.putString("barcode",sBarcode);
            dataBundle.putString("pdname",sName);
            dataBundle.putString("price",sPrice);
            dataBundle.putString("qty",sQty);
            dataBundle.putString("unit",sUnitname);
            dataBundle.putString("code",sCode);
            // View-only mode gets just the six basic keys and a read-only alert.
            ViewItemDetails(dataBundle);
        }
    }

    /**
     * Builds a plain text summary from six bundle keys; a key that is absent comes back as null
     * and is printed as "null" by string concatenation.
     */
    private void ViewItemDetails(Bundle dataBundle){
        String barcode = (dataBundle.getString("barcode"));
        String code = (dataBundle.getString("code"));
        String product =(dataBundle.getString("pdname"));
        String price = (dataBundle.getString("price"));
        String Qty = (dataBundle.getString("qty"));
        String unit = (dataBundle.getString("unit"));

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("Item Detail");

        String message = "Barcode : " + barcode + "\nCode : " + code + "\nProduct : " + product + "\nPrice : " + price + "\nQTY : " + Qty + "\nUNIT : " + unit;

        builder.setMessage(message);
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK only dismisses the alert; nothing in the list or the totals changes.
                        dialog.dismiss();
                    }
                });

        builder.show();
    }

    /**
     * Any fragment already tagged "dialog" is removed in the same transaction, so at most one
     * details dialog is shown at a time.
     */
    private void getItemDetailsDialog(Bundle bundle) {
        FragmentTransaction fm = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            fm.remove(prev);
        }
        // Putting the transaction on the back stack lets Back undo it, and show(fm, "dialog")
        // commits it with the tag checked above.
        fm.addToBackStack(null);
        // The dialog is created with no title, a light dialog theme, and the bundle built by
        // onClickItemDetails.
        ItemDetailsDialog myDialog = ItemDetailsDialog.newInstance(DialogFragment.STYLE_NO_TITLE,android.R.style.Theme_Holo_Light_Dialog,bundle);
        myDialog.show(fm, "dialog");
    }

    /**
     * Adds iQty of an item at iPrice: a row with the same barcode, compared ignoring case, is
     * merged, otherwise a new row is appended; either way the item goes to dbPR.AddPosItem and the
     * running totals grow.
     */
    private void addItems(String sBarCode,String sProduct,double iQty,double iPrice,String sPrdCode,String sSerialNunber){
        LayoutInflater layoutInflater = getLayoutInflater();
        TableLayout tlItemList = 	(TableLayout) findViewById(R.id.tlInvItems);
        dbPR posdb =  new dbPR(this);
        boolean boolNameExists = false;

        // Check if the barcode is already listed
        for (int intCount=0; intCount < tlItemList.getChildCount(); intCount++) {
            View view = tlItemList.getChildAt(intCount);
            if (view instanceof TableRow) {
                TableRow tableRow = (TableRow) view;
                TextView txtBarCode = (TextView) tableRow.findViewById(R.id.textItemBarcode);
                if (txtBarCode.getText().toString().equalsIgnoreCase(sBarCode)) {
                    TextView txtQtyAndPrice = (TextView) tableRow.findViewById(R.id.textItemQtyAndPrice);
                    String sQtyAndPrice = String.valueOf(txtQtyAndPrice.getText());
                    // Here the qty ends at '@' and trim drops the space, so "2 @10" gives "2".
                    String sQty = sQtyAndPrice.substring(0, sQtyAndPrice.indexOf("@")).trim();
                    double iExistingQty = Double.parseDouble(sQty);
                    // An existing 2 plus an added 3 gives 5, and the amount becomes 5 times the
                    // iPrice of this call, so a merged row shows the latest price.
                    double iNewQty = iExistingQty + iQty;

                    txtQtyAndPrice.setText(CsgProviderHelper.Format(1, iNewQty) + " @" + CsgProviderHelper.Format(2, iPrice));
                    TextView txtAmt = (TextView) tableRow.findViewById(R.id.textItemAmt);
                    txtAmt.setText(CsgProviderHelper.Format(1, iNewQty * iPrice));
                    TextView txtCurrency = (TextView) tableRow.findViewById(R.id.textCurrency);
                    txtCurrency.setText(_Global.getXSactBookCurrencyCode());
                    TextView txtBarcodedetail = (TextView) tableRow.findViewById(R.id.textValBarcode);
                    TextView txtCode = (TextView) tableRow.findViewById(R.id.textValCode);
                    txtBarcodedetail.setText(sBarCode);
                    txtCode.setText(sPrdCode);
                    String sUnitname = new dbProduct(this).getUnitBuy(sBarCode);
                    TextView txtUnitname = (TextView) tableRow.findViewById(R.id.textUnitname);
                    txtUnitname.setText(sUnitname);
                    // Passes only the added iQty, not the merged total, in the same call used for
                    // a new row.
                    posdb.AddPosItem(sBarCode, sProduct, 1, iQty, iPrice, sUnitname, sUnitname, null, sPrdCode, sSerialNunber);
                    boolNameExists = true;
                    break;
                }
            }
        }

        if (!boolNameExists) {
            // The item is not exist
            // Create row
            TableRow row= (TableRow)layoutInflater.inflate(R.layout.tablerow_inv_items, tlItemList,false);
            // The tag is childCount + 1 taken before addView, i.e. the position the row will
            // occupy; with four rows already present, the row and its clickable views get "5".
            row.setTag(Integer.toString(tlItemList.getChildCount()+1));
            TextView txtBarcode = (TextView) row.findViewById(R.id.textItemBarcode);
            txtBarcode.setText(sBarCode);
            txtBarcode.setTag(Integer.toString(tlItemList.getChildCount()+1));
            TextView txtName = (TextView) row.findViewById(R.id.textItemName);
            txtName.setText(sProduct);
            txtName.setTag(Integer.toString(tlItemList.getChildCount()+1));
            TextView txtQtyAndPrice = (TextView) row.findViewById(R.id.textItemQtyAndPrice);
            TextView txtAmt = (TextView) row.findViewById(R.id.textItemAmt);
            txtAmt.setTag(Integer.toString(tlItemList.getChildCount()+1));
            TextView txtCurrency = (TextView) row.findViewById(R.id.textCurrency);
            txtCurrency.setText(_Global.getXSactBookCurrencyCode());
            ImageView imageItemsDetails = (ImageView) row.findViewById(R.id.imageItemsDetails);
            imageItemsDetails.setTag(Integer.toString(tlItemList.getChildCount()+1));
            ImageView imageDeleteItem = (ImageView) row.findViewById(R.id.imageDeleteItem);
            imageDeleteItem.setTag(Integer.toString(tlItemList.getChildCount()+1));
            txtQtyAndPrice.setText(CsgProviderHelper.Format(1, iQty) + " @" + CsgProviderHelper.Format(1, iPrice));
            txtQtyAndPrice.setTag(Integer.toString(tlItemList.getChildCount()+1));
            txtAmt.setText(CsgProviderHelper.Format(1,iQty * iPrice));
            TextView txtBarcodedetail = (TextView) row.findViewById(R.id.textValBarcode);
            TextView txtCode = (TextView) row.findViewById(R.id.textValCode);
            txtBarcodedetail.setText(sBarCode);
            txtCode.setText(sPrdCode);
            // AddItemNumber reads the row's tag, so the tag must be set before this call; the
            // example row shows "5.".
            AddItemNumber(row);
            // Add row to TableLayout
            tlItemList.addView(row);

            // Add to DB
            dbProduct dbProd =  new dbProduct(this);
            String sUnitname = dbProd.getUnitBuy(sBarCode);
            TextView txtUnitname = (TextView) row.findViewById(R.id.textUnitname);
            txtUnitname.setTag(Integer.toString(tlItemList.getChildCount()+1));
            txtUnitname.setText(sUnitname);
            // The unit name from dbProduct.getUnitBuy is shown on the row and passed twice to
            // AddPosItem.
            posdb.AddPosItem(sBarCode, sProduct, 1, iQty, iPrice, sUnitname, sUnitname, null, sPrdCode, sSerialNunber);


            RelativeLayout rlitemHintline = (RelativeLayout) findViewById(R.id.rlitemHint);
            // Hides the empty-list hint once any row has been created.
            rlitemHintline.setVisibility(View.GONE);

            iMemRowCount++;
        }

        // Totals grow by this call's qty and qty*price on both the merge and the new-row path.
        dSumQty += iQty;
        dTotalPaidAmt += iQty * iPrice;
        // Inclusive example: a paid total of 107 gives 107*7/100 = 7.49, divided by 1.07 gives
        // 7.00, so earned is 100.00; exclusive: a paid total of 100 gives VAT 7.00 and earned
        // 107.00.
        if ( boolInclude ){
            dVATAmt = (dTotalPaidAmt)*dVATRate/100;
            dVATAmt = dVATAmt/((100+dVATRate)/100);
            dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
            dTempAmt = dTotalPaidAmt - dVATAmt;
        }else{
            dVATAmt = (dTotalPaidAmt)*dVATRate/100;
            dTotalEarnedAmt = dTotalPaidAmt + dVATAmt;
            dTempAmt = dTotalEarnedAmt;
        }
        // Example: nothing received and 100 due gives -100.
        dChangeAmt = dReceivedAmt - dTempAmt;

        TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
        TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
        TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
        TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
        TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
        TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);

        //Total Net amount
        if ( boolInclude ){
            textNetAmt.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
        }else{
            textNetAmt.setText(CsgProviderHelper.Format(1,dTempAmt));
        }
        // Update total
        textSumQty.setText("QTY : " + CsgProviderHelper.Format(1,dSumQty));
        textTotalPaidAmt.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
        textVATAmt.setText(CsgProviderHelper.Format(1,dVATAmt));
        if ( boolInclude ){
            textTotalEarnedAmt.setText(CsgProviderHelper.Format(1,dTempAmt));
        }else{
            textTotalEarnedAmt.setText(CsgProviderHelper.Format(1,dTempAmt));
        }
        // The big total and txtTotalNet copy the net label's formatted text, so all three always
        // show the same string.
        textBigTotalAmt.setText(textNetAmt.getText());



        TextView textTotalQty   = (TextView) findViewById(R.id.txtTotalQty);
        TextView textTotalNet   = (TextView) findViewById(R.id.txtTotalNet);
        textTotalQty.setText(CsgProviderHelper.Format(1,dSumQty));
        textTotalNet.setText(textNetAmt.getText());

        // Update change
        showBigChange();
        // With false this leaves the OK label's visibility as it is; it never makes the label
        // visible.
        showButtonOK(false);
    }

    /**
     * Takes the row's 1-based position; an out-of-range position gives a null child, so nothing is
     * removed, yet the list is still rebuilt.
     */
    private void deleteItem(int iSelectedItem){
        LayoutInflater layoutInflater = getLayoutInflater();
        TableLayout tlItemList = 	(TableLayout) findViewById(R.id.tlInvItems);
        String sBarCode;
        String sQtyAndPrice;
        dbPR posdb =  new dbPR(this);

        View view = tlItemList.getChildAt(iSelectedItem - 1);
        if (view instanceof TableRow) {
            TableRow tableRow = (TableRow) view;
            TextView txtBarCode = (TextView) tableRow.findViewById(R.id.textItemBarcode);
            TextView txtQtyAndPrice = (TextView) tableRow.findViewById(R.id.textItemQtyAndPrice);

            // Simple get
            sBarCode = txtBarCode.getText().toString().trim();
            sQtyAndPrice = String.valueOf(txtQtyAndPrice.getText());
            String sPrice = sQtyAndPrice.substring(sQtyAndPrice.indexOf("@")+1).trim();
            String sQty = sQtyAndPrice.substring(0,sQtyAndPrice.indexOf("@")).trim();
            double iQty = Double.parseDouble(sQty);
            double iPrice = 0;
            try {
                // The price is parsed with the default-locale NumberFormat, which accepts grouping
                // separators, so "1,250.00" reads as 1250 in an English locale; on ParseException
                // it stays 0.
                iPrice = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPrice).toString());
            }
            catch (ParseException e){
                e.printStackTrace();
            }
            // Delete by barcode, or by product code when the row has no barcode
            TextView txtBarcodedetail = (TextView) tableRow.findViewById(R.id.textValBarcode);
            TextView txtCode = (TextView) tableRow.findViewById(R.id.textValCode);
            String sBarcode = txtBarcodedetail.getText().toString();
            String sPrdCode = txtCode.getText().toString();
            int iDelBy = 0;
            String sKey = "";
            // The key is the barcode when the row has one; otherwise the product code is used with
            // the other iDelBy value.
            if(!sBarcode.isEmpty()){
                iDelBy = 0;
                sKey = sBarcode;
            }else{
                iDelBy = 3;
                sKey = sPrdCode;
            }

            posdb.deleteItem(sKey,iDelBy);
            // Remove from view
            tlItemList.removeView(tableRow);

            // Re-Initial number
            for (int intCount=0; intCount < tlItemList.getChildCount(); intCount++) {
                tableRow = (TableRow) tlItemList.getChildAt(intCount);
                ImageView imageItemsDetails = (ImageView) tableRow.findViewById(R.id.imageItemsDetails);
                imageItemsDetails.setTag(Integer.toString(intCount+1));
                ImageView imageDeleteItem = (ImageView) tableRow.findViewById(R.id.imageDeleteItem);
                imageDeleteItem.setTag(Integer.toString(intCount+1));
            }
        }
        // Runs even when no row was found, so the table always ends up rebuilt.
        RefreshAllItems();
    }
    /**
     * Clears every row, the running totals, the banknote counters and the payment labels, then
     * calls dbPR.resetTablesT.
     */
    private void ResetItems() {
        // Remove all items
        TableLayout tlItemList = 	(TableLayout) findViewById(R.id.tlInvItems);
        tlItemList.removeAllViews();

        // Reset all values
        CsgProviderHelper.resetAmtToSmartFormat(true);
        dSumQty 	        = 0.0;
        dTotalPaidAmt 	 	= 0.0;
        dTempAmt			= 0.0;
        dTotalEarnedAmt 	= 0.0;

        TextView textSumQty 			= (TextView) findViewById(R.id.textSumQty);
        TextView textTotalPaidAmt 		= (TextView) findViewById(R.id.textTotalPaidAmt);
        TextView textVATAmt 		    = (TextView) findViewById(R.id.textVATAmt);
        TextView textTotalEarnedAmt	    = (TextView) findViewById(R.id.textTotalEarnedAmt);
        TextView textBigTotalAmt        = (TextView) findViewById(R.id.textBigTotalAmt);

        textSumQty.setText("QTY : " + CsgProviderHelper.Format(1,dSumQty));
        textTotalPaidAmt.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
        // The VAT label is written as a formatted zero directly rather than from dVATAmt.
        textVATAmt.setText(CsgProviderHelper.Format(1,0.0));
        textTotalEarnedAmt.setText(CsgProviderHelper.Format(1,dTotalEarnedAmt));
        TextView textNetAmt =(TextView) findViewById(R.id.textNetAmt);
        // Net and big total copy the paid label's text, which is now the formatted zero.
        textNetAmt.setText(textTotalPaidAmt.getText());
        textBigTotalAmt.setText(textTotalPaidAmt.getText());


        // Setting this to zero makes the next onResume in edit mode reload items, header and
        // payment.
        iMemRowCount = 0;
        dReceivedAmt		= 0.0;
        dChangeAmt			= 0.0;
        iReceived1000		= 0;
        iReceived500		= 0;
        iReceived100		= 0;
        iReceived50			= 0;
        iReceived20			= 0;

        TextView payType =  (TextView) findViewById(R.id.payType);
        TextView textcredit = (TextView) findViewById(R.id.txtcredit);
        TextView textDetailpay = (TextView) findViewById(R.id.Detailpay);
        TextView promtpay = (TextView) findViewById(R.id.txtotp);
        TextView textDetailpay2 = (TextView) findViewById(R.id.Detailpay2);
        // Payment labels are emptied and hidden so no earlier payment detail remains on screen.
        payType.setText("");
        payType.setVisibility(View.GONE);
        textcredit.setVisibility(View.GONE);
        promtpay.setVisibility(View.GONE);
        textDetailpay.setText("");
        textDetailpay2.setText("");

        dbPR posdb = new dbPR(this);
        posdb.resetTablesT();
    }
    /**
     * Hides the OK label only when boolTest is true; no branch here ever makes it visible again.
     */
    public void showButtonOK(boolean boolTest){
        TextView textButtonOK = (TextView) findViewById(R.id.textButtonOK);
        if (boolTest) {
            textButtonOK.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // View-only mode always rebuilds the list and payment on resume, whatever rows were added.
        if (_Global.boolPageViewOnly) {
            // Re-get all items from database
            RefreshAllItems();
            RefreshPayment3();
        } else {
            // In edit mode it reloads only when no row has been created since the last reset, so
            // rows built in this session are not loaded over.
            if (iMemRowCount == 0) {
                // Re-get all items from database
                ReloadAllItems();
                // Load header
                RefreshHeader();
                RefreshPayment3();
            }
        }

    }

    /**
     * The row tag must be a String, or the cast throws; a null tag shows as "null.".
     */
    public void AddItemNumber(View row) {
        // Add item number
        String sRowCount = (String) row.getTag();
        TextView txtItemNum = (TextView) row.findViewById(R.id.textItemNum);
        txtItemNum.setText(sRowCount + ".");
    }
    /**
     * The table is emptied first, so ReloadAllItems always starts from an empty table.
     */
    private void RefreshAllItems() {
        TableLayout tlItemList = 	(TableLayout) findViewById(R.id.tlInvItems);
        tlItemList.removeAllViews();
        ReloadAllItems();
    }

    private void EditMoneyIsDisable() {
        // Disable editing of the received money field
        final EditText editMoney  = (EditText) findViewById(R.id.editMoney);
        // Only disables the editMoney field; nothing in this code enables it again.
        editMoney.setEnabled(false);
    }
}
