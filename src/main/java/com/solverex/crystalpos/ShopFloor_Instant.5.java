/*
 * Runs a point-of-sale instant sale screen that shows sale lines in a table, keeps running
 * quantity, VAT and change totals in fields, and opens a payment dialog. Sale lines are stored
 * through dbFinishTemp, and the table is rebuilt from those stored rows on resume and after a
 * delete, so the rows on screen follow the stored state. A global flag `_Global.boolPageViewOnly`
 * switches the screen into a read-only view of a finished sale: data is read from other queries,
 * editing controls are disabled, and payment is refused. The totals fields are shared by addItems,
 * ReloadAllItems and ResetItems, and each of them overwrites them.
 */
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

// Instant sale screen: builds and refreshes the item table, recalculates totals and change,
// and starts the payment dialog.
public class ShopFloor_Instant extends AppCompatActivity {

    /**
     * Running totals that addItems and ReloadAllItems share. dVATRate is a percentage, so 7 means
     * 7 percent. dTotalPaidAmt is the gross sum of quantity times price over all lines.
     */
    double dSumQty=0,dTotalPaidAmt=0,dTotalEarnedAmt=0,dVATRate=7,dVATAmt=0;
    /**
     * dTotalDiffDeposit is the paid amount minus the deposit, and in view-only reload also minus
     * the discount. dTempAmt is the amount due that change is measured against. dChangeAmt is
     * received minus due, so it is negative while the customer still owes money.
     */
    double dTotalDiffDeposit=0,dReceivedAmt=0,dChangeAmt=0,dTempAmt=0,dDeposit=0
            ,dDiscountNumber=0;
    /**
     * When true, prices are treated as VAT-inclusive and VAT is taken out of the total. When
     * false, VAT is added on top of the total.
     */
    boolean boolInclude=true;

    /**
     * Static, so one handler is shared by every instance of the screen. onClickPayment replaces it
     * on each click, and a message posted to it reruns RefreshPayment.
     */
    static Handler mHandlerPaymentDetails;
    /**
     * Set alongside mHandlerPaymentDetails in onClickPayment. A message posted to it runs
     * SaveTransaction.
     */
    static Handler mHandlerPaymentDetailSave;

    /**
     * Adds a scanned or chosen item to the table, or merges it into an existing row that has the
     * same barcode. In both cases the added quantity is passed to AddPosItem, and the running
     * totals and change are then recalculated.
     */
    private void addItems(String barcode,String item_name,double qty,double price,String val_code,String remark,String unit_name) {
        LayoutInflater inflater = getLayoutInflater();
        TableLayout tl = findViewById(R.id.tlInvItems);
        boolean barcode_exist = false;
        // A new dbFinishTemp is created on each call; the stored rows it writes are what
        // ReloadAllItems later rebuilds the table from.
        dbFinishTemp fta = new dbFinishTemp(this);

        //--- search for duplicate barcode ---
        for (int i = 0; i < tl.getChildCount(); i++) {
            View row_view = tl.getChildAt(i);
            if (row_view instanceof TableRow) {
                TableRow row = (TableRow) row_view;
                TextView itemBarcode = row.findViewById(R.id.textItemBarcode);
                String _barcode = itemBarcode.getText().toString();
                // The match is case-insensitive and is made against the visible barcode text.
                // After a reload, that text holds the item code when the stored barcode is empty,
                // so a code can match too.
                if (_barcode.equalsIgnoreCase(barcode)) {
                    barcode_exist = true;

                    TextView itemQtyAndPrice = row.findViewById(R.id.textItemQtyAndPrice);
                    String xQtyAndPrice = String.valueOf(itemQtyAndPrice.getText());
                    // The existing quantity is the text before "@" in the qty-and-price label,
                    // trimmed and parsed as a double.
                    int iPos = xQtyAndPrice.indexOf("@");
                    String xQty = xQtyAndPrice.substring(0, iPos).trim();
                    double _xQty = Double.parseDouble(xQty);
                    // Example: a row showing 2 with 3 more added becomes 5, and the amount becomes
                    // 5 times the price.
                    double _xSumQty = qty + _xQty;
                    String sQtyAndPrice = CsgProviderHelper.Format(1,_xSumQty)+" @"+ CsgProviderHelper.Format(2,price);
                    itemQtyAndPrice.setText(sQtyAndPrice);

                    TextView itemAmt = row.findViewById(R.id.textItemAmt);
                    itemAmt.setText(CsgProviderHelper.Format(1,_xSumQty*price));
                    TextView textCurrency = row.findViewById(R.id.textCurrency);
                    TextView textItemval_barcode = row.findViewById(R.id.textValBarcode);
                    TextView textItemval_code = row.findViewById(R.id.textValCode);
                    textItemval_barcode.setText(barcode);
                    textItemval_code.setText(val_code);
                    textCurrency.setText(_Global.getXSactBookCurrencyCode());

                    TextView itemUnitname = row.findViewById(R.id.textUnitname);
                    itemUnitname.setText(unit_name);
                    // Only the newly added quantity is passed here, not the merged total, so the
                    // stored side receives each addition separately.
                    fta.AddPosItem(barcode, item_name, 1, Double.valueOf(qty),
                            Double.valueOf(price), unit_name, unit_name, null, val_code, remark);

                    // Only the first matching row is updated.
                    break;
                }
            }
        }

        //--- if barcode is new, create item ---
        if (barcode_exist==false) {
            // Inflated with the table as parent for layout params but not attached (false), so it
            // is added explicitly below after its tags are set.
            TableRow row = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, tl, false);

            // Tags are the 1-based position the row will take, for example 3 when two rows already
            // exist. deleteItem uses this as getChildAt(tag - 1).
            row.setTag(Integer.toString(tl.getChildCount()+1));

            TextView itemBarcode = row.findViewById(R.id.textItemBarcode);
            itemBarcode.setText(barcode);
            itemBarcode.setTag(Integer.toString(tl.getChildCount()+1));

            TextView itemNamee = row.findViewById(R.id.textItemName);
            itemNamee.setText(item_name);
            itemNamee.setTag(Integer.toString(tl.getChildCount()+1));

            TextView itemQtyAndPrice = row.findViewById(R.id.textItemQtyAndPrice);
            TextView itemAmt = row.findViewById(R.id.textItemAmt);
            itemAmt.setTag(Integer.toString(tl.getChildCount()+1));
            TextView textCurrency = row.findViewById(R.id.textCurrency);
            textCurrency.setText(_Global.getXSactBookCurrencyCode());
            ImageView ImageItemsDetails = row.findViewById(R.id.imageItemsDetails);
            ImageItemsDetails.setTag(Integer.toString(tl.getChildCount()+1));
            ImageView ImageDeleteItem = row.findViewById(R.id.imageDeleteItem);
            ImageDeleteItem.setTag(Integer.toString(tl.getChildCount()+1));

            itemQtyAndPrice.setText(CsgProviderHelper.Format(1,qty));
            itemQtyAndPrice.setTag(Integer.toString(tl.getChildCount()+1));
            itemAmt.setText(CsgProviderHelper.Format(1,qty*price));
            // The line amount and currency are filled in but hidden on new rows. Only the number,
            // name, barcode and quantity stay visible.
            itemAmt.setVisibility(View.GONE);
            textCurrency.setVisibility(View.GONE);
            // These hidden fields keep the raw barcode and item code. deleteItem reads them to
            // decide which key to delete by.
            TextView textItemval_barcode = row.findViewById(R.id.textValBarcode);
            TextView textItemval_code = row.findViewById(R.id.textValCode);
            textItemval_barcode.setText(barcode);
            textItemval_code.setText(val_code);

            // Must run before addView so the row tag is already set; it turns tag "3" into the
            // label "3.".
            AddItemNumber(row);
            tl.addView(row);

            TextView itemUnitname = row.findViewById(R.id.textUnitname);
            itemUnitname.setTag(Integer.toString(tl.getChildCount()+1));
            itemUnitname.setText(unit_name);
            fta.AddPosItem(barcode, item_name, 1, Double.valueOf(qty),
                    Double.valueOf(price), unit_name, unit_name, null, val_code, remark);

            // The empty-list hint is hidden once at least one row exists.
            RelativeLayout rlitemHint = findViewById(R.id.rlitemHint);
            rlitemHint.setVisibility(View.GONE);
        }
        // Totals are updated incrementally here. Unlike ReloadAllItems, this path subtracts only
        // the deposit and does not clamp the result at zero.
        dSumQty += qty;
        dTotalPaidAmt += qty*price;

        dTotalDiffDeposit = dTotalPaidAmt - dDeposit;
        if (boolInclude) {
            // Inclusive VAT: with 107 net and a 7 percent rate, 107 × 7 / 100 = 7.49, divided by
            // 1.07 gives 7, so the earned amount is 100.
            dVATAmt = dTotalDiffDeposit * dVATRate / (100);
            dVATAmt = dVATAmt / ((100 + dVATRate) / 100);
            dTotalEarnedAmt = dTotalDiffDeposit - dVATAmt;
            dTempAmt = dTotalEarnedAmt;
        } else {
            // Exclusive VAT: with 100 net, VAT is 7 and the amount due becomes 107.
            dVATAmt = dTotalDiffDeposit * dVATRate / (100);
            dTotalEarnedAmt = dTotalDiffDeposit + dVATAmt;
            dTempAmt = dTotalEarnedAmt;
        }
        // Example: received 0 with 107 due gives change of -107.
        dChangeAmt = dReceivedAmt - dTempAmt;

        TextView textSumQty = findViewById(R.id.textSumQty);
        textSumQty.setText("QTY : "+CsgProviderHelper.Format(1,dSumQty));
        showBigChange();
    }


    /**
     * Toggles the totals panel between shown and collapsed, and swaps the arrow icon to match. An
     * INVISIBLE panel is treated the same as GONE.
     */
    public void onClickTotal(View view) {
        ImageView image = findViewById(R.id.imgTotalLookup);
        RelativeLayout rlTotal = findViewById(R.id.rlTotal);

        if (rlTotal.getVisibility() == View.INVISIBLE || rlTotal.getVisibility() == View.GONE) {
            rlTotal.setVisibility(View.VISIBLE);
            image.setImageResource(R.drawable.reduce);
        }
        else {
            rlTotal.setVisibility(View.GONE);
            image.setImageResource(R.drawable.expand);
        }
        rlTotal.requestLayout();
    }


    /**
     * Deletes the stored line behind the row at the given 1-based tag, then rebuilds the table
     * from storage so that numbering and totals follow what is left.
     */
    private void deleteItem(int ItemTag) {

        LayoutInflater inflater = getLayoutInflater();
        TableLayout tl = findViewById(R.id.tlInvItems);
        dbFinishTemp fta = new dbFinishTemp(this);

        int iTag = ItemTag;
        // Assumes tag n sits at child index n - 1. This holds because RefreshAllItems rebuilds
        // every row with fresh consecutive tags.
        View view = tl.getChildAt(iTag-1);

        // If the index holds no TableRow, nothing is deleted, but the screen is still refreshed.
        if (view instanceof TableRow) {
            TableRow row = (TableRow) view;
            TextView itemBarcode = row.findViewById(R.id.textItemBarcode);
            TextView itemQtyAndPrice = row.findViewById(R.id.textItemQtyAndPrice);
            TextView textItemval_barcode = row.findViewById(R.id.textValBarcode);
            TextView textItemval_code = row.findViewById(R.id.textValCode);
            String barcode = textItemval_barcode.getText().toString();
            int qty_unit_price_type=0;
            String val_code = textItemval_code.getText().toString();
            // items without a barcode are deleted by their code
            if (barcode.isEmpty()){
                barcode = val_code;
                qty_unit_price_type=3;
            }

            fta.deleteItem(barcode,qty_unit_price_type);

        }
        showBigChange();
        // The reload, not this method, recomputes dSumQty and dTotalPaidAmt from the remaining
        // stored lines.
        RefreshAllItems();
    }


    /**
     * Clears the table, the quantity, paid, earned, received and change totals, and the stored
     * temporary tables. dVATAmt, dDeposit and dDiscountNumber keep their values.
     */
    private void ResetItems() {
        TableLayout tl = findViewById(R.id.tlInvItems);
        tl.removeAllViews();

        CsgProviderHelper.resetAmtToSmartFormat(true);

        dSumQty = 0;
        dTotalPaidAmt = 0;
        dTempAmt = 0;
        dTotalEarnedAmt = 0;
        dTotalDiffDeposit = 0;

        TextView textSumQty = findViewById(R.id.textSumQty);
        textSumQty.setText("QTY : "+CsgProviderHelper.Format(1,dSumQty));

        dReceivedAmt = 0;
        dChangeAmt = 0;

        new dbFinishTemp(this).resetTables();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (_Global.boolPageViewOnly){
            RefreshAllItems();
            RefreshPayment();
        }else{
            RefreshAllItems();
            RefreshHeader();
            RefreshPayment();
        }
    }

    /**
     * Reads the row tag set by the caller, so it must be called after setTag. The tag plus "."
     * becomes the visible line number.
     */
    public void AddItemNumber(View view) {
        String tag = (String) view.getTag();
        TextView textItemNum = view.findViewById(R.id.textItemNum);
        tag += ".";
        textItemNum.setText(tag);
    }


    /**
     * Removes all rows before reloading; without this, stored lines would be appended again after
     * rows that are already shown.
     */
    private void RefreshAllItems() {
        TableLayout tl = findViewById(R.id.tlInvItems);
        tl.removeAllViews();
        ReloadAllItems();
    }

    /**
     * Used only in view-only mode, to block entry of a received amount for a finished sale.
     */
    private void EditMoneyIsDisable(){
        EditText editMoney = (EditText)findViewById(R.id.editMoney);
        editMoney.setEnabled(false);

    }


    /**
     * Fills the table from storage in one of two modes. View-only mode reads a finished sale's
     * items and header, shows its book, running number, date and reference, and hides delete
     * icons. Otherwise it reads the current temporary sale lines. Both modes recompute quantity,
     * paid, VAT, earned and change totals from scratch.
     */
    private void ReloadAllItems() {
        if (_Global.boolPageViewOnly){
            dbFinishTemp fta = new dbFinishTemp(this);
            Cursor cursor = fta.getPOSItemsView();

            EditMoneyIsDisable();

            String xxInternal_number  = cursor.getString(cursor.getColumnIndex("s_finish_item_head_internal_number"));
            String xx_date = cursor.getString(cursor.getColumnIndex("s_docdate"));
            String fx_date =  _Global.toInputDateFormat(xx_date,null,null);
            TextView textXSactDate = (TextView) findViewById(R.id.textXSactDate);
            textXSactDate.setText(fx_date);

            TextView textVATRate = (TextView) findViewById(R.id.textVATRate);
            int count = 0;

            Cursor cursorHead = fta.getPOSHead();
            if (cursorHead != null) {
                count = cursorHead.getCount();
                cursorHead.moveToFirst();
            }
            if (count > 0) {
                String finish_head_s_book  = cursorHead.getString(cursorHead.getColumnIndex("s_book"));
                // Every "@" is stripped from the stored book value before it is displayed.
                finish_head_s_book = finish_head_s_book.replace("@","");
                String finish_head_refType  = cursorHead.getString(cursorHead.getColumnIndex("s_ref_type"));
                EditMoneyIsDisable();
                TextView textRefType = (TextView) findViewById(R.id.textRefType);
                textRefType.setText(finish_head_refType);
                TextView textXSactBook = (TextView) findViewById(R.id.textXSactBook);
                textXSactBook.setText(finish_head_s_book);
                TextView textXSactRunning = (TextView) findViewById(R.id.textXSactRunning);
                // Only the part after the first "/" is shown. If there is no "/", indexOf returns
                // -1 and the whole number is shown.
                int i = xxInternal_number.indexOf("/");
                textXSactRunning.setText(xxInternal_number.substring(i+1));
                String finish_head_tid  = cursorHead.getString(cursorHead.getColumnIndex("finish_head_tid"));
                String finish_head_vat_included  = cursorHead.getString(cursorHead.getColumnIndex("s_finish_head_vat_included"));
                String finish_head_mo_ref_number=cursorHead.getString(cursorHead.getColumnIndex("s_finish_head_mo_ref_number"));
                TextView refMoNumber = (TextView) findViewById(R.id.refMoNumber);
                refMoNumber.setText(finish_head_mo_ref_number);

                count = 0;
                if (cursor != null) {
                    count = cursor.getCount();
                    cursor.moveToFirst();
                }
                if (count > 0) {
                    LayoutInflater inflater = getLayoutInflater();
                    TableLayout tl = findViewById(R.id.tlInvItems);
                    // Totals restart at zero so that they are rebuilt from the stored lines alone,
                    // not added to earlier values.
                    dSumQty = 0;
                    dTotalPaidAmt = 0;
                    dTotalDiffDeposit = 0;

                    RelativeLayout rlitemHint = findViewById(R.id.rlitemHint);
                    rlitemHint.setVisibility(View.GONE);

                    for (int i1 = 0; i1 < count; i1++) {
                        TableRow row = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, tl, false);

                        row.setTag(Integer.toString(tl.getChildCount() + 1));

                        String itemBarcode = cursor.getString(cursor.getColumnIndex("s_finish_item_barcode"));
                        String val_code = cursor.getString(cursor.getColumnIndex("s_finish_item_code"));
                        // A null barcode is turned into "" here. The shown key falls back to the
                        // item code when the barcode is empty, while the hidden field keeps the
                        // raw barcode.
                        if (itemBarcode == null) itemBarcode = "";
                        if (!itemBarcode.isEmpty())
                            val_code = itemBarcode;
                        TextView textItemval_barcode = row.findViewById(R.id.textValBarcode);
                        TextView textItemval_code = row.findViewById(R.id.textValCode);
                        textItemval_barcode.setText(itemBarcode);
                        textItemval_code.setText(cursor.getString(cursor.getColumnIndex("s_finish_item_code")));

                        TextView itemBarcode1 = row.findViewById(R.id.textItemBarcode);
                        itemBarcode1.setText(val_code);
                        itemBarcode1.setTag(Integer.toString(tl.getChildCount() + 1));

                        TextView itemNamee = row.findViewById(R.id.textItemName);
                        String itemName = cursor.getString(cursor.getColumnIndex("s_finish_item_name"));
                        itemNamee.setText(itemName);
                        itemNamee.setTag(Integer.toString(tl.getChildCount() + 1));
                        TextView itemUnitname = row.findViewById(R.id.textUnitname);
                        String unitName = cursor.getString(cursor.getColumnIndex("s_unitm_name"));
                        itemUnitname.setText(unitName);
                        itemUnitname.setTag(Integer.toString(tl.getChildCount() + 1));

                        TextView itemQty = row.findViewById(R.id.textItemQtyAndPrice);
                        itemQty.setTag(Integer.toString(tl.getChildCount() + 1));
                        TextView itemAmt = row.findViewById(R.id.textItemAmt);
                        itemAmt.setTag(Integer.toString(tl.getChildCount() + 1));
                        TextView textCurrency = row.findViewById(R.id.textCurrency);
                        textCurrency.setText(_Global.getXSactBookCurrencyCode());

                        double xQty = cursor.getDouble(cursor.getColumnIndex("s_finish_item_qty"));
                        double xPrice = cursor.getDouble(cursor.getColumnIndex("s_finish_item_price"));
                        itemQty.setText(CsgProviderHelper.Format(2,xQty));
                        double dPrice = xQty*xPrice;
                        itemAmt.setText(CsgProviderHelper.Format(1,dPrice));
                        itemAmt.setVisibility(View.GONE);
                        textCurrency.setVisibility(View.GONE);

                        ImageView ImageItemsDetails = row.findViewById(R.id.imageItemsDetails);
                        ImageItemsDetails.setTag(Integer.toString(tl.getChildCount() + 1));
                        ImageView ImageDeleteItem = row.findViewById(R.id.imageDeleteItem);
                        ImageDeleteItem.setTag(Integer.toString(tl.getChildCount() + 1));
                        // Read-only rows get black text, and their delete icon is hidden so lines
                        // of a finished sale cannot be removed.
                        itemBarcode1.setTextColor(Color.BLACK);
                        itemNamee.setTextColor(Color.BLACK);
                        itemQty.setTextColor(Color.BLACK);
                        ImageDeleteItem.setVisibility(View.GONE);

                        String finish_head_tax = cursor.getString(cursor.getColumnIndex("s_gprod_type"));

                        AddItemNumber(row);
                        tl.addView(row);


                        dSumQty += xQty;
                        dTotalPaidAmt += dPrice;

                        cursor.moveToNext();

                    }

                    // In view-only mode the discount is also subtracted. A result at or below zero
                    // is clamped to 0, so VAT and earned amounts are never negative.
                    dTotalDiffDeposit = dTotalPaidAmt - dDeposit - dDiscountNumber;
                    if (dTotalDiffDeposit <= 0)
                        dTotalDiffDeposit = 0;
                    if (boolInclude) {
                        dVATAmt = dTotalDiffDeposit * dVATRate / (100);
                        dVATAmt = dVATAmt / ((100 + dVATRate) / 100);
                        dTotalEarnedAmt = dTotalDiffDeposit - dVATAmt;
                        dTempAmt = dTotalEarnedAmt;
                    } else {
                        dVATAmt = dTotalDiffDeposit * dVATRate / (100);
                        dTotalEarnedAmt = dTotalDiffDeposit + dVATAmt;
                        dTempAmt = dTotalEarnedAmt;
                    }
                    dChangeAmt = dReceivedAmt - dTempAmt;

                    TextView textSumQty = findViewById(R.id.textSumQty);
                    textSumQty.setText("QTY : "+CsgProviderHelper.Format(1,dSumQty));
                } else {
                    RelativeLayout rlitemHint = findViewById(R.id.rlitemHint);
                    rlitemHint.setVisibility(View.VISIBLE);
                }
            }
        }else {
            // Edit mode: rows come from the current temporary sale lines.
            dbFinishTemp fta = new dbFinishTemp(this);
            Cursor cursor = fta.getPOSItems();
            int count = 0;

            if (cursor != null) {
                count = cursor.getCount();
                cursor.moveToFirst();
            }
            if (count > 0) {
                LayoutInflater inflater = getLayoutInflater();
                TableLayout tl = findViewById(R.id.tlInvItems);
                dSumQty = 0;
                dTotalPaidAmt = 0;
                dTotalDiffDeposit = 0;

                RelativeLayout rlitemHint = findViewById(R.id.rlitemHint);
                rlitemHint.setVisibility(View.GONE);

                for (int i = 0; i < count; i++) {
                    TableRow row = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, tl, false);

                    row.setTag(Integer.toString(tl.getChildCount() + 1));

                    String itemBarcode = cursor.getString(cursor.getColumnIndex("s_finish_item_barcode"));
                    String val_code= cursor.getString(cursor.getColumnIndex("s_finish_item_code"));
                    // An empty stored barcode is shown as the item code. The hidden barcode field
                    // still gets the raw, possibly empty, value so deleteItem can choose the
                    // code-based delete.
                    if (itemBarcode.isEmpty())
                        itemBarcode = val_code;
                    TextView textItemval_barcode = row.findViewById(R.id.textValBarcode);
                    TextView textItemval_code = row.findViewById(R.id.textValCode);
                    textItemval_barcode.setText(cursor.getString(cursor.getColumnIndex("s_finish_item_barcode")));
                    textItemval_code.setText(val_code);

                    TextView itemBarcode1 = row.findViewById(R.id.textItemBarcode);
                    itemBarcode1.setText(itemBarcode);
                    itemBarcode1.setTag(Integer.toString(tl.getChildCount() + 1));

                    TextView itemNamee = row.findViewById(R.id.textItemName);
                    String itemName = cursor.getString(cursor.getColumnIndex("s_finish_item_name"));
                    itemNamee.setText(itemName);
                    itemNamee.setTag(Integer.toString(tl.getChildCount() + 1));
                    TextView itemUnitname = row.findViewById(R.id.textUnitname);
                    String unitName = cursor.getString(cursor.getColumnIndex("s_unitm_name"));
                    itemUnitname.setText(unitName);
                    itemUnitname.setTag(Integer.toString(tl.getChildCount() + 1));

                    TextView itemQty = row.findViewById(R.id.textItemQtyAndPrice);
                    itemQty.setTag(Integer.toString(tl.getChildCount() + 1));
                    TextView itemAmt = row.findViewById(R.id.textItemAmt);
                    itemAmt.setTag(Integer.toString(tl.getChildCount() + 1));
                    TextView textCurrency = row.findViewById(R.id.textCurrency);
                    textCurrency.setText(_Global.getXSactBookCurrencyCode());

                    double xQty = cursor.getDouble(cursor.getColumnIndex("s_finish_item_qty"));
                    double xPrice = cursor.getDouble(cursor.getColumnIndex("s_finish_item_price"));
                    itemQty.setText(CsgProviderHelper.Format(2, xQty));
                    double dPrice = xQty*xPrice;
                    itemAmt.setText(CsgProviderHelper.Format(1,dPrice));
                    itemAmt.setVisibility(View.GONE);
                    textCurrency.setVisibility(View.GONE);

                    ImageView ImageItemsDetails = row.findViewById(R.id.imageItemsDetails);
                    ImageItemsDetails.setTag(Integer.toString(tl.getChildCount() + 1));
                    ImageView ImageDeleteItem = row.findViewById(R.id.imageDeleteItem);
                    ImageDeleteItem.setTag(Integer.toString(tl.getChildCount() + 1));

                    String finish_head_tax = cursor.getString(cursor.getColumnIndex("s_gprod_type"));

                    AddItemNumber(row);
                    tl.addView(row);

                    dSumQty += xQty;
                    dTotalPaidAmt += dPrice;

                    cursor.moveToNext();

                }
            } else {
                // With no stored lines the hint is shown. The totals below are then computed from
                // whatever dTotalPaidAmt already holds, because it is reset only inside the count
                // > 0 branch.
                RelativeLayout rlitemHint = findViewById(R.id.rlitemHint);
                rlitemHint.setVisibility(View.VISIBLE);
            }


            // Edit mode subtracts only the deposit, then clamps at zero. For example, 50 paid with
            // a 60 deposit gives 0, not -10.
            dTotalDiffDeposit = dTotalPaidAmt - dDeposit;
            if (dTotalDiffDeposit <= 0)
                dTotalDiffDeposit = 0;
            if (boolInclude) {
                dVATAmt = dTotalDiffDeposit * dVATRate / (100);
                dVATAmt = dVATAmt / ((100 + dVATRate) / 100);
                dTotalEarnedAmt = dTotalDiffDeposit - dVATAmt;
                dTempAmt = dTotalEarnedAmt;
            } else {
                dVATAmt = dTotalDiffDeposit * dVATRate / (100);
                dTotalEarnedAmt = dTotalDiffDeposit + dVATAmt;
                dTempAmt = dTotalEarnedAmt;
            }
            dChangeAmt = dReceivedAmt - dTempAmt;

            TextView textSumQty = findViewById(R.id.textSumQty);
            textSumQty.setText("QTY : "+CsgProviderHelper.Format(1,dSumQty));

            // Called only in edit mode; the view-only branch does not call it.
            showBigChange();
        }
    }


    /**
     * Opens the payment dialog for an editable sale, after installing the two static handlers that
     * the dialog flow can post to. In view-only mode it shows a toast instead.
     */
    public void onClickPayment(View view) {
        if (!_Global.boolPageViewOnly){
            // Assigned before the dialog opens so that a message posted to it reaches this
            // instance.
            mHandlerPaymentDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshPayment();
                }
            };
            mHandlerPaymentDetailSave = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    int ref_number = SaveTransaction();
                }
            };
            TextView textitemDetailpay = findViewById(R.id.Detailpay);
            TextView textitemDetailpay2 = findViewById(R.id.Detailpay2);
            String  xPayType = ((TextView) findViewById(R.id.payType)).getText().toString();
            Bundle bundle = new Bundle();
            // The bundle always carries the same four keys, with unused ones set to "". CreditCard
            // fills credit_number from the first detail field; PromptPay fills id_card and otp
            // from the two detail fields; any other type sends only payment_type.
            switch (xPayType){
                case "CreditCard":
                    bundle.putString("payment_type", xPayType);
                    bundle.putString("credit_number", textitemDetailpay.getText().toString());
                    bundle.putString("id_card", "");
                    bundle.putString("otp", "");
                    break;
                case "PromptPay":
                    bundle.putString("payment_type", xPayType);
                    bundle.putString("credit_number", "");
                    bundle.putString("id_card", textitemDetailpay.getText().toString());
                    bundle.putString("otp", textitemDetailpay2.getText().toString());
                    break;
                default:
                    bundle.putString("payment_type", xPayType);
                    bundle.putString("credit_number", "");
                    bundle.putString("id_card", "");
                    bundle.putString("otp", "");
                    break;
            }

            getPaymentDetailsDialog(bundle);
        }else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }
}
