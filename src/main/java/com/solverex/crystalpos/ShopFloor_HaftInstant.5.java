package com.solverex.crystalpos;

import android.database.Cursor;
import android.graphics.Color;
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
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

public class ShopFloor_HaftInstant extends AppCompatActivity {

    static Handler mHandlerPaymentDetailSave;
    static Handler mHandlerPaymentDetails;

    /**
     * The VAT rate is a percentage, and boolInclude decides whether prices already contain VAT.
     */
    double dSumQty          = 0,
            dTotalPaidAmt   = 0,
            dTotalEarnedAmt = 0,
            dVATRate        = 7,
            dVATAmt         = 0,
            dTotalDiffDeposit = 0,
            dReceivedAmt    = 0,
            dChangeAmt      = 0,
            dTempAmt        = 0,
            dDeposit        = 0,
            dDiscountNumber = 0;
    boolean boolInclude = true;


    /* Add new item into table TlInvItem
     */
    private void addItems(String itemBarcode, String itemName, double Qty, double dpriceSellNotInc, String itemCode, String s_gprod_type, String unitType) {
        LayoutInflater inflater = getLayoutInflater();

        TableLayout tableLayout = (TableLayout) findViewById(R.id.tlInvItems);
        boolean isInList;
        double newAmt = 0.0;
        int i;
        isInList = false;

		dbSemiFinishTemp db_ObjItem = new dbSemiFinishTemp(this);

        for (i = 0; i < tableLayout.getChildCount(); i++) {
            View child = tableLayout.getChildAt(i);

            if (child instanceof TableRow) {
                TableRow row = (TableRow) child;

                TextView txtBarCode = (TextView)row.findViewById(R.id.textItemBarcode);
                // Rows are matched by barcode, ignoring case. The first match absorbs the new
                // quantity, so a barcode appears on at most one row added through this method.
                if (txtBarCode.getText().toString().equalsIgnoreCase(itemBarcode) ) {

                    TextView txtView = (TextView)row.findViewById(R.id.textItemQtyAndPrice);
                    String strQtyAndPrice = String.valueOf(txtView.getText()); // qty @price

                    // The quantity is read back from the displayed "qty @price" text, taking
                    // everything before the "@". A row whose text has no "@" makes indexOf return
                    // -1, and substring then throws.
                    String sQty = strQtyAndPrice.substring(0, strQtyAndPrice.indexOf("@")).trim();

                    newAmt = Qty + Double.parseDouble(sQty);

                    // The price shown after merging is the one from this call, so a repeated scan
                    // with a different price overwrites the displayed price for the whole
                    // quantity.
                    txtView.setText(CsgProviderHelper.Format(1, newAmt) + " @" +  CsgProviderHelper.Format(2, dpriceSellNotInc));

                    // line amount
                    txtView = (TextView)row.findViewById(R.id.textItemAmt);
                    txtView.setText(CsgProviderHelper.Format(1, (double) (newAmt * dpriceSellNotInc) ));

                    TextView txtBarcode = (TextView)row.findViewById(R.id.textCurrency);
                    TextView txtValBarcode = (TextView)row.findViewById(R.id.textValBarcode);
                    TextView txtValCode = (TextView)row.findViewById(R.id.textValCode);
                    txtValBarcode.setText(itemBarcode);
                    txtValCode.setText(itemCode);
                    txtBarcode.setText(_Global.getXSactBookCurrencyCode());
                    TextView txtView2  = (TextView)row.findViewById(R.id.textUnitname);
                    txtView2.setText(unitType);

                    // The database receives only the quantity just added (Qty), not the merged row
                    // total newAmt. This relies on AddPosItem merging repeated barcodes into a
                    // single stored line.
                    db_ObjItem.AddPosItem(itemBarcode, itemName, 1,  Qty, dpriceSellNotInc, unitType, unitType, null, itemCode, s_gprod_type);

                    isInList = true;
                    break;
                }
            }
        }

        if (!isInList) {
            TableRow itemRow = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, tableLayout, false);

            // Tags hold the 1-based position the row will take, because the child count is read
            // before addView. deleteItem relies on this and subtracts 1 to get the child index.
            itemRow.setTag(Integer.toString(tableLayout.getChildCount() + 1));
            TextView textViewBarcode = (TextView) itemRow.findViewById(R.id.textItemBarcode);
            textViewBarcode.setText(itemBarcode);
            textViewBarcode.setTag(Integer.toString(tableLayout.getChildCount() + 1));
            TextView textViewItemname = (TextView) itemRow.findViewById(R.id.textItemName);
            textViewItemname.setText(itemName);
            textViewItemname.setTag(Integer.toString(tableLayout.getChildCount() + 1));
            TextView textViewQtyAmt = (TextView) itemRow.findViewById(R.id.textItemQtyAndPrice); //show qty & price
            TextView textViewItemAmt = (TextView) itemRow.findViewById(R.id.textItemAmt);
            textViewItemAmt.setTag(Integer.toString(tableLayout.getChildCount() + 1));
            TextView txtValCurrency = (TextView) itemRow.findViewById(R.id.textCurrency);
            txtValCurrency.setText(_Global.getXSactBookCurrencyCode());
            ((ImageView) itemRow.findViewById(R.id.imageItemsDetails)).setTag(Integer.toString(tableLayout.getChildCount() + 1));
            ((ImageView) itemRow.findViewById(R.id.imageDeleteItem)).setTag(Integer.toString(tableLayout.getChildCount() + 1));
            textViewQtyAmt.setText(CsgProviderHelper.Format(1, Qty));
            textViewQtyAmt.setTag(Integer.toString(tableLayout.getChildCount() + 1));
            textViewItemAmt.setText(CsgProviderHelper.Format(1, (Qty * dpriceSellNotInc) ));
            textViewItemAmt.setVisibility(View.GONE);
            txtValCurrency.setVisibility(View.GONE);

            TextView txtBarcode = (TextView)itemRow.findViewById(R.id.textValBarcode);
            TextView txtValCode = (TextView)itemRow.findViewById(R.id.textValCode);
            txtBarcode.setText(itemBarcode);
            txtValCode.setText(itemCode);
            // The row number is set from the tag before the row is added to the table. For
            // example, a table with two rows labels the new one "3.".
            AddItemNumber(itemRow);
            tableLayout.addView(itemRow);
            TextView txtView  = (TextView)itemRow.findViewById(R.id.textUnitname);
            // This tag is read after addView, so it is one higher than the other tags on the same
            // row.
            txtView.setTag(Integer.toString(tableLayout.getChildCount() + 1));
            txtView.setText(unitType);


            db_ObjItem.AddPosItem(itemBarcode, itemName, 1, Qty, dpriceSellNotInc, unitType, unitType, null, itemCode, s_gprod_type);
            RelativeLayout rlitemHint  = (RelativeLayout) findViewById(R.id.rlitemHint);
            rlitemHint.setVisibility(View.GONE);
        }

        dSumQty +=  Qty;

        dTotalPaidAmt += (double) (Qty * dpriceSellNotInc);

        // This branch does not clamp the value at zero, so a deposit larger than the running total
        // makes the amount negative. The VAT and earned amounts then follow the negative sign.
        dTotalDiffDeposit = dTotalPaidAmt - dDeposit;

        if (boolInclude){
            // Prices are treated as VAT-inclusive here, so the VAT is pulled out of the gross
            // amount. With a rate of 7 and a net of 107, VAT = 107 * 7 / 100 / 1.07 = 7, which
            // leaves an earned amount of 100.
            dVATAmt = dTotalDiffDeposit * dVATRate / 100 / ((dVATRate+100) / 100);
            dTotalEarnedAmt = dTotalDiffDeposit - dVATAmt;

        }else {
            // Prices are treated as VAT-exclusive here, so the VAT is added on top. With a rate of
            // 7 and a net of 100, VAT = 7 and the earned amount is 107.
            dVATAmt = dTotalDiffDeposit * dVATRate / 100;
            dTotalEarnedAmt = dTotalDiffDeposit + dVATAmt;

        }
        dTempAmt = dTotalEarnedAmt;
        // The change goes negative while the received amount is still below the amount due. For
        // example, receiving 100 against 107 gives -7.
        dChangeAmt = dReceivedAmt - dTempAmt;

        TextView txtSumQty = (TextView)findViewById(R.id.textSumQty);
        txtSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
        showBigChange();
    }


    public void onClickTotal(View view){

        ImageView imageTotalLookup = (ImageView)findViewById(R.id.imgTotalLookup);
        RelativeLayout rlTotal = (RelativeLayout) findViewById(R.id.rlTotal);

        // Both INVISIBLE and GONE count as hidden. The panel toggles between GONE and VISIBLE, and
        // the icon switches to match.
        if (rlTotal.getVisibility() == View.INVISIBLE || rlTotal.getVisibility() == View.GONE) {
            rlTotal.setVisibility(View.VISIBLE);
            imageTotalLookup.setImageResource(R.drawable.reduce);
        } else {
            rlTotal.setVisibility(View.GONE);
            imageTotalLookup.setImageResource(R.drawable.expand);
        }
        rlTotal.requestLayout();
    }


    /* Delete a row from table TlInvItem
     */
    private void deleteItem(int index) {
        LayoutInflater inflater = getLayoutInflater();
        TableLayout tableLayout = (TableLayout) findViewById(R.id.tlInvItems);

		dbSemiFinishTemp db_ObjItem = new dbSemiFinishTemp(this);

        // The index comes from a row tag, which is 1-based. A non-row child or a null at that
        // position skips the delete, but the table is still refreshed.
        View child = tableLayout.getChildAt(index - 1);
        if (child instanceof TableRow) {
            TableRow row = (TableRow) child;

            TextView txtBarCode = (TextView)row.findViewById(R.id.textItemBarcode);
            TextView txtView = (TextView)row.findViewById(R.id.textItemQtyAndPrice);

            TextView txbarcode  = (TextView)row.findViewById(R.id.textValBarcode);
            TextView txcode     = (TextView)row.findViewById(R.id.textValCode);
            String sbarcode     = txbarcode.getText().toString();
            String scode        = txcode.getText().toString();
            // เอา  barcode มา ถ้าไม่มี เอา code
            int iflag = 0;
            // Items scanned without a barcode are stored under their product code. Flag 3 tells
            // deleteItem to match on the code instead of the barcode.
            if(sbarcode.isEmpty()){
                sbarcode = scode;
                iflag = 3; // code
            }
            db_ObjItem.deleteItem(sbarcode, iflag);
        }
        showBigChange();
        // The table is rebuilt from the database, so the row numbers and tags are renumbered 1..n
        // after a delete.
        RefreshAllItems();
    }



    /**
     * Clears the on-screen rows, the running totals, the received amount and the change, and
     * empties the temporary head and item tables. dDeposit, dDiscountNumber and dVATAmt keep their
     * values.
     */
    private void ResetItems() {
        TableLayout tableLayout = (TableLayout) findViewById(R.id.tlInvItems);

        tableLayout.removeAllViews();
        CsgProviderHelper.resetAmtToSmartFormat(true);
        dSumQty = 0.0;
        dTotalPaidAmt = 0.0;
        dTempAmt = 0.0;
        dTotalEarnedAmt = 0.0;
        dTotalDiffDeposit = 0.0;
        TextView txtView = (TextView)findViewById(R.id.textSumQty);
        txtView.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
        dReceivedAmt = 0.0;
        dChangeAmt = 0.0;


        // Reset table semi_item head and item
        dbSemiFinishTemp semiFinishTemp = new dbSemiFinishTemp(this);
        semiFinishTemp.resetTables();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // In view-only mode the header is not refreshed. Items are shown from the stored document,
        // and the header fields are filled inside ReloadAllItems.
        if(_Global.boolPageViewOnly){
            RefreshAllItems();
            RefreshPayment();
        }
        else {
            RefreshAllItems();
            RefreshHeader();
            RefreshPayment();
        }
    }

    /**
     * The view's tag must already hold its 1-based position as a string. The label shows that
     * position followed by a dot.
     */
    public void AddItemNumber(View view) {
        String strTag = (String) view.getTag();
        TextView textView = (TextView) view.findViewById(R.id.textItemNum);
        textView.setText(strTag + ".");
    }


    // Refresh all items on TableLayout
    private void RefreshAllItems() {
        TableLayout tableLayout = (TableLayout) findViewById(R.id.tlInvItems);

        tableLayout.removeAllViews();

        // Add new items to view
        ReloadAllItems();
    }


    private void EditMoneyIsDisable(){
        ((EditText) findViewById(R.id.editMoney)).setEnabled(false);

    }


    /**
     * Rebuilds every row from the database and recomputes the quantity and amount totals. The
     * view-only branch reads the stored document; the other branch reads the items still being
     * entered.
     */
    private void ReloadAllItems() {

        TextView txtView;
        Cursor RSet;
        String sbook = "";

        if(_Global.boolPageViewOnly) {
            // Get data from DB
            dbSemiFinishTemp dbSemi = new dbSemiFinishTemp(this);

            txtView = (TextView) findViewById(R.id.textVATRate);

            // RSet is read before any null or count check, so this branch expects the view query
            // to return a cursor positioned on a row.
            RSet = dbSemi.getPOSItemsView();

            // disable
            EditMoneyIsDisable();

            String runningCode  = RSet.getString(RSet.getColumnIndex("s_semi_item_head_internal_number")); // we use runningcode to show instead internal_number
            String docDate      = RSet.getString(RSet.getColumnIndex("s_docdate"));
                   docDate = _Global.toInputDateFormat(docDate, null, null);

            ((TextView) findViewById(R.id.textXSactDate)).setText(docDate);

            Cursor RSetHead = dbSemi.getPOSHead();
            int anCount = 0;

            if (RSetHead != null) {
                anCount = RSetHead.getCount();
                RSetHead.moveToFirst();
            }

            // Set header
            if (anCount > 0) {

                // Any "@" characters are removed from the book code before it is displayed.
                sbook   = RSetHead.getString(RSetHead.getColumnIndex("s_book")).replace("@","");
                String sRefType = RSetHead.getString(RSetHead.getColumnIndex("s_ref_type"));

                EditMoneyIsDisable();

                ((TextView) findViewById(R.id.textRefType)).setText(sRefType);
                ((TextView) findViewById(R.id.textXSactBook)).setText(sbook);
                ((TextView) findViewById(R.id.textXSactRunning)).setText(runningCode.substring(runningCode.indexOf("/") + 1));

                String tid = RSetHead.getString(RSetHead.getColumnIndex("semi_head_tid"));
                String vatIncluded = RSetHead.getString(RSetHead.getColumnIndex("s_semi_head_vat_included"));

                // Fill MONumber
                String moNumber = RSetHead.getString(RSetHead.getColumnIndex("s_semi_head_mo_ref_number"));
                ((TextView) findViewById(R.id.refMoNumber)).setText(moNumber);

                anCount = 0;

                if (RSet != null) {
                    anCount = RSet.getCount();
                    RSet.moveToFirst();
                }

                String itemBarcode, productCode, itemName, itemType ;

                if (anCount > 0) {
                    LayoutInflater inflater = getLayoutInflater();

                    TableLayout tableLayout = (TableLayout) findViewById(R.id.tlInvItems);

                    dSumQty = 0;
                    dTotalPaidAmt = 0;
                    dTotalDiffDeposit = 0;

                    RelativeLayout rlitemHint  = (RelativeLayout) findViewById(R.id.rlitemHint);
                    rlitemHint.setVisibility(View.GONE);

                    // Add item rows
                    for (int i = 0; i < anCount; i++) {
                        TableRow itemRow = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, tableLayout, false);
                        itemRow.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                        itemBarcode     = RSet.getString(RSet.getColumnIndex("s_semi_item_barcode"));
                        productCode     = RSet.getString(RSet.getColumnIndex("s_semi_item_code"));
                        // A null barcode is turned into an empty string and then replaced by the
                        // product code, so the display column is never left null in view-only
                        // mode.
                        itemBarcode     = itemBarcode != null ? itemBarcode : "";
                        itemBarcode     = itemBarcode.isEmpty() ? productCode : itemBarcode;


                        TextView txtBarcode = (TextView)itemRow.findViewById(R.id.textValBarcode);
                        TextView txtValCode = (TextView)itemRow.findViewById(R.id.textValCode);
                        // The hidden barcode field keeps the raw column value, which may be empty.
                        // deleteItem reads it to decide between barcode and code.
                        txtBarcode.setText(RSet.getString(RSet.getColumnIndex("s_semi_item_barcode")));
                        txtValCode.setText(productCode);


                        txtView = (TextView) itemRow.findViewById(R.id.textItemBarcode);
                        txtView.setText(itemBarcode);
                        txtView.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                        itemName    = RSet.getString(RSet.getColumnIndex("s_semi_item_name"));
                        txtView = (TextView) itemRow.findViewById(R.id.textItemName);
                        txtView.setText(itemName);
                        txtView.setTag(Integer.toString(tableLayout.getChildCount() + 1));


                        String strTextView = RSet.getString(RSet.getColumnIndex("s_unitm_name"));
                        txtView = (TextView) itemRow.findViewById(R.id.textUnitname);
                        txtView.setText(strTextView);
                        txtView.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                        TextView txtQtyAndPrice = (TextView) itemRow.findViewById(R.id.textItemQtyAndPrice);
                        txtQtyAndPrice.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                        txtView = (TextView) itemRow.findViewById(R.id.textItemAmt);
                        txtView.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                        TextView txtBarcodeBook  = (TextView)itemRow.findViewById(R.id.textCurrency);
                        txtBarcodeBook.setText(_Global.getXSactBookCurrencyCode());


                        double dItemQty = RSet.getDouble(RSet.getColumnIndex("s_semi_item_qty"));
                        double dItemPrice = RSet.getDouble(RSet.getColumnIndex("s_semi_item_price"));
                        // Set Value
                        txtQtyAndPrice.setText(CsgProviderHelper.Format(2, dItemQty));
                        double dItemAmt = dItemQty * dItemPrice;
                        txtView = (TextView) itemRow.findViewById(R.id.textItemAmt);
                        txtView.setText(CsgProviderHelper.Format(1, dItemAmt));
                        txtView.setVisibility(View.GONE);
                        txtBarcodeBook.setVisibility(View.GONE);

                        ((ImageView) itemRow.findViewById(R.id.imageItemsDetails)).setTag(Integer.toString(tableLayout.getChildCount() + 1));
                        ImageView ivDeleteItem = (ImageView) itemRow.findViewById(R.id.imageDeleteItem);
                        ivDeleteItem.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                        TextView txtView2  = (TextView)itemRow.findViewById(R.id.textItemBarcode);
                        txtView2.setTextColor(Color.BLACK);
                        txtView2  = (TextView)itemRow.findViewById(R.id.textItemName);
                        txtView2.setTextColor(Color.BLACK);
                        txtView2  = (TextView)itemRow.findViewById(R.id.textItemQtyAndPrice);
                        txtView2.setTextColor(Color.BLACK);
                        // Stored documents are read-only, so the delete icon is hidden and the
                        // text is shown in black.
                        ivDeleteItem.setVisibility(View.GONE);

                        itemType = RSet.getString(RSet.getColumnIndex("s_gprod_type"));


                        AddItemNumber(itemRow);
                        tableLayout.addView(itemRow);

                        dSumQty += dItemQty;
                        dTotalPaidAmt += dItemAmt;
                        RSet.moveToNext();

                    }//end for
                    // if numbers of deposit and diff price paid more than earn, we reset it to 0
                    dTotalDiffDeposit = (dTotalPaidAmt - dDeposit - dDiscountNumber);

                    if (dTotalDiffDeposit <= 0){
                        dTotalDiffDeposit = 0.0;
                    }

                    if (boolInclude){
                        dVATAmt = dTotalDiffDeposit * dVATRate / 100 / ((dVATRate+100) / 100);
                        dTotalEarnedAmt = dTotalDiffDeposit - dVATAmt;
                    }else {
                        dVATAmt = dTotalDiffDeposit * dVATRate / 100;
                        dTotalEarnedAmt = dTotalDiffDeposit + dVATAmt;
                    }
                    dTempAmt = dTotalEarnedAmt;
                    dChangeAmt = dReceivedAmt - dTempAmt;

                    txtView = (TextView) findViewById(R.id.textSumQty);
                    txtView.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
                } else {
                    RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                    rlitemHint.setVisibility(View.VISIBLE);
                }
            }
        } else { // -- From cache --
            // Get data from DB
            dbSemiFinishTemp dbSemi = new dbSemiFinishTemp(this);

            RSet = dbSemi.getPOSItems();
            int anCount = 0;

            if (RSet != null) {
                anCount = RSet.getCount();
                RSet.moveToFirst();
            }

            String itemBarcode, productCode, itemName, itemType ;

            if (anCount > 0) {
                LayoutInflater inflater = getLayoutInflater();

                TableLayout tableLayout = (TableLayout) findViewById(R.id.tlInvItems);

                dSumQty = 0;
                dTotalPaidAmt = 0;
                dTotalDiffDeposit = 0;

                RelativeLayout rlitemHint  = (RelativeLayout) findViewById(R.id.rlitemHint);
                rlitemHint.setVisibility(View.GONE);

                // Add item rows
                for (int i = 0; i < anCount; i++) {
                    TableRow itemRow = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, tableLayout, false);
                    itemRow.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                    itemBarcode = RSet.getString(RSet.getColumnIndex("s_semi_item_barcode"));
                    productCode     = RSet.getString(RSet.getColumnIndex("s_semi_item_code"));
                    // This branch has no null guard, so a null barcode in the cached items throws
                    // here instead of falling back to the code.
                    itemBarcode     = itemBarcode.isEmpty() ? productCode : itemBarcode;


                    TextView txtBarcode = (TextView) itemRow.findViewById(R.id.textValBarcode);
                    TextView txtValCode = (TextView) itemRow.findViewById(R.id.textValCode);
                    txtBarcode.setText(RSet.getString(RSet.getColumnIndex("s_semi_item_barcode")));
                    txtValCode.setText(productCode);


                    txtView = (TextView) itemRow.findViewById(R.id.textItemBarcode);
                    txtView.setText(itemBarcode);
                    txtView.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                    itemName = RSet.getString(RSet.getColumnIndex("s_semi_item_name"));
                    txtView = (TextView) itemRow.findViewById(R.id.textItemName);
                    txtView.setText(itemName);
                    txtView.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                    String strTextView = RSet.getString(RSet.getColumnIndex("s_unitm_name"));
                    txtView = (TextView) itemRow.findViewById(R.id.textUnitname);
                    txtView.setText(strTextView);
                    txtView.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                    TextView txtQtyAndPrice = (TextView) itemRow.findViewById(R.id.textItemQtyAndPrice);
                    txtQtyAndPrice.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                    txtView = (TextView) itemRow.findViewById(R.id.textItemAmt);
                    txtView.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                    TextView txtBarcodeBook = (TextView) itemRow.findViewById(R.id.textCurrency);
                    txtBarcodeBook.setText(_Global.getXSactBookCurrencyCode());

                    double dItemQty = RSet.getDouble(RSet.getColumnIndex("s_semi_item_qty"));
                    double dItemPrice = RSet.getDouble(RSet.getColumnIndex("s_semi_item_price"));
                    // Set Value
                    txtQtyAndPrice.setText(CsgProviderHelper.Format(2, dItemQty));
                    double dItemAmt = dItemQty * dItemPrice;
                    txtView = (TextView) itemRow.findViewById(R.id.textItemAmt);
                    txtView.setText(CsgProviderHelper.Format(1, dItemAmt));
                    txtView.setVisibility(View.GONE);
                    txtBarcodeBook.setVisibility(View.GONE);

                    ((ImageView) itemRow.findViewById(R.id.imageItemsDetails)).setTag(Integer.toString(tableLayout.getChildCount() + 1));
                    ((ImageView) itemRow.findViewById(R.id.imageDeleteItem)).setTag(Integer.toString(tableLayout.getChildCount() + 1));

                    itemType = RSet.getString(RSet.getColumnIndex("s_gprod_type"));


                    AddItemNumber(itemRow);
                    tableLayout.addView(itemRow);

                    dSumQty += dItemQty;
                    dTotalPaidAmt += dItemAmt;
                    RSet.moveToNext();

                }//end for
            } else {
                RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                rlitemHint.setVisibility(View.VISIBLE);
            }

            // if numbers of deposit and diff price paid more than earn, we reset it to 0
            dTotalDiffDeposit = (dTotalPaidAmt - dDeposit);

            if (dTotalDiffDeposit <= 0) {
                dTotalDiffDeposit = 0.0;
            }

            if (boolInclude) {
                dVATAmt = dTotalDiffDeposit * dVATRate / 100 / ((dVATRate + 100) / 100);
                dTotalEarnedAmt = dTotalDiffDeposit - dVATAmt;
            } else {
                dVATAmt = dTotalDiffDeposit * dVATRate / 100;
                dTotalEarnedAmt = dTotalDiffDeposit + dVATAmt;
            }
            dTempAmt = dTotalEarnedAmt;
            dChangeAmt = dReceivedAmt - dTempAmt;

            txtView = (TextView) findViewById(R.id.textSumQty);
            txtView.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));

            showBigChange();
        }

    }


    /**
     * Payments can be started only while editing. In view-only mode a toast is shown and no dialog
     * opens.
     */
    public void onClickPayment(View view){
        String strPayType;

        if(!_Global.boolPageViewOnly) {


            // The handlers are static so the payment dialog can post back to this activity. One
            // handler reloads the payment list and the other saves the transaction. They are
            // replaced on every click.
            mHandlerPaymentDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {


                    // Reload RefreshPayment
                    RefreshPayment();
                }
            };

            mHandlerPaymentDetailSave = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Save transaction
                    SaveTransaction();
                }
            };


            TextView txtDetailPay = (TextView)findViewById(R.id.Detailpay);
            TextView txtDetailPay2 = (TextView)findViewById(R.id.Detailpay2);
            TextView txtPayType = (TextView)findViewById(R.id.payType);

            strPayType = txtPayType.getText().toString();

            Bundle mBundle = new Bundle();


            // Every payment type puts all four keys into the bundle, leaving unused ones as empty
            // strings. PromptPay sends the first detail as id_card and the second as otp.
            // CreditCard sends the first detail as credit_number.
            switch(strPayType) {
                case "PromptPay":
                    mBundle.putString("payment_type", strPayType);
                    mBundle.putString("credit_number", "");
                    mBundle.putString("id_card", txtDetailPay.getText().toString());

                    mBundle.putString("otp", txtDetailPay2.getText().toString());
                    break;
                case "CreditCard":
                    mBundle.putString("payment_type", strPayType);
                    mBundle.putString("credit_number", txtDetailPay.getText().toString());
                    mBundle.putString("id_card", "");
                    mBundle.putString("otp", "");
                    break;
                default:
                    mBundle.putString("payment_type", strPayType);
                    mBundle.putString("credit_number", "");
                    mBundle.putString("id_card", "");
                    mBundle.putString("otp", "");
            }

            // Open payment dialog
            getPaymentDetailsDialog(mBundle);
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

}
