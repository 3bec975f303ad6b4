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

/*
 * Broken-in screen: adding and removing line items in the item table, totals and VAT
 * calculation, reloading items from the temporary store, and opening the payment dialog.
 */
public class ShopFloor_BrokenIn extends AppCompatActivity {
    
    // ====== การจัดการข้อมูล ======
    static Handler mHandlerPaymentDetailSave;
    static Handler mHandlerPaymentDetails;

    // ====== ฟิลด์ สำหรับข้อมูลการเงิน ======
    double dSumQty = 0;
    double dTotalPaidAmt = 0;
    double dTotalEarnedAmt = 0;
    double dVATRate = 7;
    double dVATAmt = 0;
    double dTotalDiffDeposit = 0;
    double dReceivedAmt = 0;
    double dChangeAmt = 0;
    double dTempAmt = 0;
    double dDeposit = 0;
    double dDiscountNumber = 0;
    boolean boolInclude = true;

    // ====== เมธอด สำหรับเพิ่มรายการสินค้าลงในตาราง ======
    private void addItems(String strItemBarcode, String strItemName, double dQty, double dPrice, String strValCode, String strItemCode, String STRunit) {
        TableRow trItemRow;
        TextView tlItemBarcode;
        LayoutInflater inflater = this.getLayoutInflater();
        TableLayout tableLayout = (TableLayout) this.findViewById(R.id.tlInvItems);
        boolean boolItemExist = false;
        dbBrokenTemp mydatabase = new dbBrokenTemp(this);
        
        // วนลูปตรวจสอบรายการสินค้าที่มีอยู่แล้ว
        for (int i = 0; i < tableLayout.getChildCount(); i++) {
            View viewItem = tableLayout.getChildAt(i);
            if (viewItem instanceof TableRow) {
                trItemRow = (TableRow) viewItem;
                TextView tlItemBarcodeTemp = (TextView) trItemRow.findViewById(R.id.textItemBarcode);
                String strBarcodeTemp = tlItemBarcodeTemp.getText().toString();
                
                // ตรวจสอบว่ามีบาร์โค้ดนี้อยู่แล้วหรือไม่
                if (strBarcodeTemp.equalsIgnoreCase(strItemBarcode)) {
                    boolItemExist = true;
                    tlItemBarcode = (TextView) trItemRow.findViewById(R.id.textItemQtyAndPrice);
                    String strQtyFoat = tlItemBarcode.getText().toString();
                    // The quantity is read back from the row text up to the "@" sign. The text
                    // must keep the "qty @price" shape for this parse to work.
                    String strQty = strQtyFoat.substring(0, strQtyFoat.indexOf("@")).trim();
                    double dQtyTemp = Double.parseDouble(strQty);
                    double dQtyNew = dQty + dQtyTemp;
                    // The merged row shows the new total quantity, with the price given in this
                    // call as the unit price.
                    tlItemBarcode.setText(CsgProviderHelper.Format(1, dQtyNew) + " @" + CsgProviderHelper.Format(2, dPrice));
                    TextView trAmt = (TextView) trItemRow.findViewById(R.id.textItemAmt);
                    trAmt.setText(CsgProviderHelper.Format(1, dQtyNew * dPrice));
                    TextView trCurrency = (TextView) trItemRow.findViewById(R.id.textCurrency);
                    TextView tvValBarcode = (TextView) trItemRow.findViewById(R.id.textValBarcode);
                    TextView tvValItemCode = (TextView) trItemRow.findViewById(R.id.textValCode);
                    tvValBarcode.setText(strItemBarcode);
                    tvValItemCode.setText(strValCode);
                    trCurrency.setText(_Global.getXSactBookCurrencyCode());
                    TextView tvUnit = (TextView) trItemRow.findViewById(R.id.textUnitname);
                    tvUnit.setText(STRunit);
                    boolItemExist = true;
                    // The store receives only the quantity added in this call, not the merged
                    // total.
                    mydatabase.AddPosItem(strItemBarcode, strItemName, 1, dQty, dPrice, STRunit, STRunit, null, strValCode, strItemCode);
                    break;
                }
            }
        }
        
        // ถ้ายังไม่มีสินค้าในรายการ ให้เพิ่มแถวใหม่
        if (!boolItemExist) {
            trItemRow = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, tableLayout, false);
            // Row tags are 1-based positions taken before the row is added, so the first row is
            // "1". deleteItem later turns a tag back into a child index by subtracting one.
            trItemRow.setTag(Integer.toString(tableLayout.getChildCount() + 1));
            tlItemBarcode = (TextView) trItemRow.findViewById(R.id.textItemBarcode);
            tlItemBarcode.setText(strItemBarcode);
            tlItemBarcode.setTag(Integer.toString(tableLayout.getChildCount() + 1));
            
            TextView trItemName = (TextView) trItemRow.findViewById(R.id.textItemName);
            trItemName.setText(strItemName);
            trItemName.setTag(Integer.toString(tableLayout.getChildCount() + 1));
            
            TextView trQtyAndPrice = (TextView) trItemRow.findViewById(R.id.textItemQtyAndPrice);
            TextView trAmt = (TextView) trItemRow.findViewById(R.id.textItemAmt);
            trAmt.setTag(Integer.toString(tableLayout.getChildCount() + 1));
            
            TextView trCurrency = (TextView) trItemRow.findViewById(R.id.textCurrency);
            trCurrency.setText(_Global.getXSactBookCurrencyCode());
            
            ImageView imgItemDetail = (ImageView) trItemRow.findViewById(R.id.imageItemsDetails);
            imgItemDetail.setTag(Integer.toString(tableLayout.getChildCount() + 1));
            
            ImageView imgDeleteItem = (ImageView) trItemRow.findViewById(R.id.imageDeleteItem);
            imgDeleteItem.setTag(Integer.toString(tableLayout.getChildCount() + 1));
            
            trQtyAndPrice.setText(CsgProviderHelper.Format(1, dQty));
            trQtyAndPrice.setTag(Integer.toString(tableLayout.getChildCount() + 1));
            trAmt.setText(CsgProviderHelper.Format(1, dQty * dPrice));
            trAmt.setVisibility(View.GONE);
            trCurrency.setVisibility(View.GONE);
            
            TextView tvValBarcode = (TextView) trItemRow.findViewById(R.id.textValBarcode);
            TextView tvValItemCode = (TextView) trItemRow.findViewById(R.id.textValCode);
            tvValBarcode.setText(strItemBarcode);
            tvValItemCode.setText(strValCode);
            // The number label reads the row tag, so the tag must be set before this call.
            AddItemNumber(trItemRow);
            tableLayout.addView(trItemRow);
            TextView tvUnit = (TextView) trItemRow.findViewById(R.id.textUnitname);
            tvUnit.setTag(Integer.toString(tableLayout.getChildCount() + 1));
            tvUnit.setText(STRunit);
            // Each new row is also written to the temporary store. RefreshAllItems rebuilds the
            // table from there.
            mydatabase.AddPosItem(strItemBarcode, strItemName, 1, dQty, dPrice, STRunit, STRunit, null, strValCode, strItemCode);
            RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
            // The empty-list hint is hidden once at least one row exists.
            rlitemHint.setVisibility(View.GONE);
        }
        
        // ============ คำนวณสรุป ============
        dSumQty = dSumQty + dQty;
        dTotalPaidAmt += dQty * dPrice;
        // This running figure subtracts only the deposit. It is not reduced by the discount or
        // clamped at zero here. The next reload recomputes it from the stored items.
        dTotalDiffDeposit = dTotalPaidAmt - dDeposit;
        if (boolInclude) {
            // Extracts the VAT already inside an inclusive total. At 7% a total of 107 gives
            // 107*7/100/1.07 = 7 VAT, leaving 100 as the earned amount.
            dVATAmt = dTotalDiffDeposit * dVATRate / 100 / ((100 + dVATRate) / 100);
            dTotalEarnedAmt = dTotalDiffDeposit - dVATAmt;
            dTempAmt = dTotalEarnedAmt;
        } else {
            // Adds VAT on top of an exclusive total. At 7% a total of 100 gives 7 VAT, so 107 is
            // due.
            dVATAmt = dTotalDiffDeposit * dVATRate / 100;
            dTotalEarnedAmt = dTotalDiffDeposit + dVATAmt;
            dTempAmt = dTotalEarnedAmt;
        }
        // The change goes negative while the received amount is below the amount due in dTempAmt.
        dChangeAmt = dReceivedAmt - dTempAmt;
        TextView textSumQty = (TextView) this.findViewById(R.id.textSumQty);
        textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
        showBigChange();
    }

    // ====== เมธอด สำหรับแสดง/ซ่อน ราคาทั้งหมด ======
    public void onClickTotal(View v) {
        ImageView imgTotalLookup = (ImageView) findViewById(R.id.imgTotalLookup);
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlTotal);
        // INVISIBLE and GONE both count as hidden, so either state expands the totals panel.
        if (rl.getVisibility() == View.INVISIBLE || (rl.getVisibility() == View.GONE)) {
            rl.setVisibility(View.VISIBLE);
            imgTotalLookup.setImageResource(R.drawable.reduce);
        } else {
            rl.setVisibility(View.GONE);
            imgTotalLookup.setImageResource(R.drawable.expand);
        }
        rl.requestLayout();
    }

    // ====== เมธอด สำหรับลบรายการสินค้า ======
    private void deleteItem(final int intDeleteItem) {
        LayoutInflater inflater = this.getLayoutInflater();
        TableLayout tableLayout = (TableLayout) this.findViewById(R.id.tlInvItems);
        dbBrokenTemp mydatabase = new dbBrokenTemp(this);
        // intDeleteItem is the 1-based row tag. An index outside the table yields null, which
        // fails the instanceof check, so nothing is deleted.
        View v = tableLayout.getChildAt(intDeleteItem - 1);
        int intQtyStatus = 0;
        String strItemBarcode="";
        
        if (v instanceof TableRow) {
            TableRow trdeleteRow = (TableRow) v;
            TextView tlItemBarcode = (TextView) trdeleteRow.findViewById(R.id.textItemBarcode);
            TextView tvValBarcode = (TextView) trdeleteRow.findViewById(R.id.textValBarcode);
            TextView tvValItemCode = (TextView) trdeleteRow.findViewById(R.id.textValCode);
            String strItemBarcodeLookup = tvValBarcode.getText().toString();
            String strItemcodeLookup = tvValItemCode.getText().toString();
            
            // Rows without a barcode are deleted by item code, using status 3. Barcoded rows use
            // status 0.
            if (strItemBarcodeLookup.isEmpty()) {
                strItemBarcode = strItemcodeLookup;
                intQtyStatus = 3;
            } else {
                strItemBarcode = strItemBarcodeLookup;
                intQtyStatus = 0;
            }
            mydatabase.deleteItem(strItemBarcode, intQtyStatus);
        }
        showBigChange();
        // The table and totals are rebuilt from the store after the delete, so no per-row
        // subtraction is done here.
        RefreshAllItems();
    }

    // ====== เมธอด สำหรับเซ็ต รายการขาย ใหม่ ======
    private void ResetItems() {
        TableLayout inv = (TableLayout) findViewById(R.id.tlInvItems);
        inv.removeAllViews();
        // Clears the on-screen table, the running totals and received/change amounts, and the
        // temporary store tables together. This keeps the screen and the store in step.
        CsgProviderHelper.resetAmtToSmartFormat(true);
        dSumQty = 0;
        dTotalPaidAmt = 0;
        dTempAmt = 0;
        dTotalEarnedAmt = 0;
        dTotalDiffDeposit = 0;
        TextView textSumQty = (TextView) this.findViewById(R.id.textSumQty);
        textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
        dReceivedAmt = 0;
        dChangeAmt = 0;
        dbBrokenTemp mydatabase = new dbBrokenTemp(this);
        mydatabase.resetTables();
    }

    // ====== เมธอด สำหรับรีเฟรชหน้าหลัก ======
    @Override
    protected void onResume() {
        super.onResume();
        // View-only mode reloads items and payment but leaves the header untouched.
        if (_Global.boolPageViewOnly) {
            RefreshAllItems();
            RefreshPayment();
        } else {
            RefreshAllItems();
            RefreshHeader();
            RefreshPayment();
        }
    }

    // ====== เมธอด สำหรับเพิ่ม ลำดับรายการ ======
    public void AddItemNumber(View newRow) {
        // The row tag must hold a String, as every caller sets. A row tagged "3" shows "3.".
        String tagGrab = (String) newRow.getTag();
        TextView trItemNum = (TextView) newRow.findViewById(R.id.textItemNum);
        trItemNum.setText(tagGrab + ".");
    }

    // ====== เมธอด สำหรับรีเฟรชข้อมูลรายการทั้งหมด ======
    private void RefreshAllItems() {
        // All rows are removed before reloading so that rows from the store are not appended
        // twice.
        TableLayout inv = (TableLayout) findViewById(R.id.tlInvItems);
        inv.removeAllViews();
        ReloadAllItems();
    }

    private void EditMoneyIsDisable(){
        EditText editMoney = (EditText) findViewById(R.id.editMoney);
        editMoney.setEnabled(false);
    }

    // ====== เมธอด สำหรับโหลดรายการทั้งหมด ======
    private void ReloadAllItems() {
        // View-only mode shows a saved document. The money entry is disabled, the header comes
        // from the store, and delete buttons are hidden.
        if (_Global.boolPageViewOnly) {
            dbBrokenTemp orderHead = new dbBrokenTemp(this);
            Cursor cOrderHead = orderHead.getPOSItemsView();
            EditMoneyIsDisable();
            String document = cOrderHead.getString(cOrderHead.getColumnIndex("s_broken_item_head_internal_number"));
            String docdate = cOrderHead.getString(cOrderHead.getColumnIndex("s_docdate"));
            docdate = _Global.toInputDateFormat(docdate, null, null);
            TextView textXSactDate = (TextView) findViewById(R.id.textXSactDate);
            textXSactDate.setText(docdate);
            TextView textVATRate = (TextView) findViewById(R.id.textVATRate);
            int cntRec = 0;

            Cursor cTemp = orderHead.getPOSHead();

            // A null head cursor leaves the count at 0, so nothing from the header or items is
            // shown.
            if (cTemp != null) {
                cntRec = cTemp.getCount();
                cTemp.moveToFirst();
            }

            if (cntRec > 0) {
                String strXSactBook = cTemp.getString(cTemp.getColumnIndex("s_book"));
                String strXSactBookShowLen;
                // The "@" characters are stripped from the book code for display only.
                strXSactBookShowLen = strXSactBook.replace("@", "");

                String strRefType = cTemp.getString(cTemp.getColumnIndex("s_ref_type"));

                EditMoneyIsDisable();

                TextView textRefType = (TextView) this.findViewById(R.id.textRefType);
                TextView textXSactBook = (TextView) this.findViewById(R.id.textXSactBook);
                TextView textXSactRunning = (TextView) this.findViewById(R.id.textXSactRunning);
                textRefType.setText(strRefType);
                textXSactBook.setText(strXSactBookShowLen);
                // Only the part after the first "/" is shown as the running number. For example,
                // "AB/0005" shows as "0005". With no "/", indexOf gives -1 and the whole string is
                // shown.
                textXSactRunning.setText(document.substring(document.indexOf("/") + 1));

                String remark = cTemp.getString(cTemp.getColumnIndex("broken_head_remark"));
                EditText editRemark = (EditText) findViewById(R.id.editRemark);
                editRemark.setText(remark);

                String mo_number = cTemp.getString(cTemp.getColumnIndex("s_broken_head_mo_ref_number"));
                TextView view_mo_number = (TextView) findViewById(R.id.refMoNumber);
                view_mo_number.setText(mo_number);

                int cntRecItems = 0;

                if (cOrderHead != null) {
                    cntRecItems = cOrderHead.getCount();
                    cOrderHead.moveToFirst();
                }

                if (cntRecItems > 0) {
                    String strGprodType = "";
                    LayoutInflater inflater = this.getLayoutInflater();
                    TableLayout tableLayout = (TableLayout) this.findViewById(R.id.tlInvItems);
                    TableRow trItemRow;
                    // Totals restart from zero because every stored item is summed again below.
                    dSumQty = 0;
                    dTotalPaidAmt = 0;
                    dTotalDiffDeposit = 0;
                    RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                    rlitemHint.setVisibility(View.GONE);
                    for (int i = 0; i < cntRecItems; i++) {
                        trItemRow = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, tableLayout, false);
                        trItemRow.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                        String strItemBarcodeOrg = cOrderHead.getString(cOrderHead.getColumnIndex("s_broken_item_barcode"));

                        String strItem_Code = cOrderHead.getString(cOrderHead.getColumnIndex("s_broken_item_code"));

                        // A null barcode is treated as empty, so the row falls back to showing the
                        // item code.
                        if (strItemBarcodeOrg == null) {
                            strItemBarcodeOrg = "";
                        }

                        String strUseUpc;
                        if (strItemBarcodeOrg.isEmpty()) {
                           strUseUpc = strItem_Code;
                        } else {
                           strUseUpc = strItemBarcodeOrg;
                        }

                        TextView textValBarcode = (TextView) trItemRow.findViewById(R.id.textValBarcode);
                        TextView textValCode = (TextView) trItemRow.findViewById(R.id.textValCode);
                        textValBarcode.setText(strItemBarcodeOrg);
                        textValCode.setText(strItem_Code);

                        TextView tlItemBarcode = (TextView) trItemRow.findViewById(R.id.textItemBarcode);
                        tlItemBarcode.setText(strUseUpc);
                        tlItemBarcode.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                        TextView tvItemName = (TextView) trItemRow.findViewById(R.id.textItemName);
                        tvItemName.setText(cOrderHead.getString(cOrderHead.getColumnIndex("s_broken_item_name")));
                        tvItemName.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                        TextView tvUnitName = (TextView) trItemRow.findViewById(R.id.textUnitname);
                        tvUnitName.setText(cOrderHead.getString(cOrderHead.getColumnIndex("s_unitm_name")));
                        tvUnitName.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                        TextView tvItemQty = (TextView) trItemRow.findViewById(R.id.textItemQtyAndPrice);
                        tvItemQty.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                        TextView tvItemAmt = (TextView) trItemRow.findViewById(R.id.textItemAmt);
                        tvItemAmt.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                        TextView tvItemCur = (TextView) trItemRow.findViewById(R.id.textCurrency);
                        tvItemCur.setText(_Global.getXSactBookCurrencyCode());
                        
                        double dQty = cOrderHead.getDouble(cOrderHead.getColumnIndex("s_broken_item_qty"));
                        double dPrice = cOrderHead.getDouble(cOrderHead.getColumnIndex("s_broken_item_price"));

                        // The quantity here is formatted with mode 2, while the sum line uses mode
                        // 1.
                        tvItemQty.setText(CsgProviderHelper.Format(2, dQty));
                        double dBaht = dQty * dPrice;
                        tvItemAmt.setText(CsgProviderHelper.Format(1, dBaht));
                        tvItemAmt.setVisibility(View.GONE);
                        tvItemCur.setVisibility(View.GONE);

                        ImageView imgItemDetail = (ImageView) trItemRow.findViewById(R.id.imageItemsDetails);
                        imgItemDetail.setTag(Integer.toString(tableLayout.getChildCount() + 1));
                        ImageView imgDeleteItem = (ImageView) trItemRow.findViewById(R.id.imageDeleteItem);
                        imgDeleteItem.setTag(Integer.toString(tableLayout.getChildCount() + 1));
                        int textColor = Color.BLACK;
                        tlItemBarcode.setTextColor(textColor);
                        tvItemName.setTextColor(textColor);
                        tvItemQty.setTextColor(textColor);
                        
                        // Delete is hidden in view-only mode, so saved documents cannot lose lines
                        // from this screen.
                        imgDeleteItem.setVisibility(View.GONE);
                        strGprodType = cOrderHead.getString(cOrderHead.getColumnIndex("s_gprod_type"));
                        AddItemNumber(trItemRow);
                        tableLayout.addView(trItemRow);
                        dSumQty = dSumQty + dQty;
                        dTotalPaidAmt += dBaht;
                        cOrderHead.moveToNext();
                    }
                    // In view-only mode both the deposit and the discount reduce the total before
                    // VAT.
                    dTotalDiffDeposit = dTotalPaidAmt - dDeposit - dDiscountNumber;
                    // Clamped so that a deposit or discount larger than the goods total gives zero
                    // VAT and a zero amount, never a negative one.
                    if (dTotalDiffDeposit <= 0) {
                        dTotalDiffDeposit = 0;
                    }
                    if (boolInclude) {
                        dVATAmt = dTotalDiffDeposit * dVATRate / 100 / ((100 + dVATRate) / 100);
                        dTotalEarnedAmt = dTotalDiffDeposit - dVATAmt;
                        dTempAmt = dTotalEarnedAmt;
                    } else {
                        dVATAmt = dTotalDiffDeposit * dVATRate / 100;
                        dTotalEarnedAmt = dTotalDiffDeposit + dVATAmt;
                        dTempAmt = dTotalEarnedAmt;
                    }
                    dChangeAmt = dReceivedAmt - dTempAmt;
                    TextView textSumQty = (TextView) this.findViewById(R.id.textSumQty);
                    textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
                } else {
                    // With a header but no item rows, the empty-list hint is shown.
                    RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                    rlitemHint.setVisibility(View.VISIBLE);
                }
            }
        } else {
            dbBrokenTemp orderHead = new dbBrokenTemp(this);
            Cursor cOrderHead = orderHead.getPOSItems();
            int cntRecItems = 0;

            if (cOrderHead != null) {
                cntRecItems = cOrderHead.getCount();
                cOrderHead.moveToFirst();
            }

            if (cntRecItems > 0) {
                String strGprodType = "";
                LayoutInflater inflater = this.getLayoutInflater();
                TableLayout tableLayout = (TableLayout) this.findViewById(R.id.tlInvItems);
                TableRow trItemRow;
                dSumQty = 0;
                dTotalPaidAmt = 0;
                dTotalDiffDeposit = 0;
                RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                rlitemHint.setVisibility(View.GONE);
                // Rebuilds each row from the store in cursor order. Tags are numbered 1, 2, 3 as
                // rows are added.
                for (int i = 0; i < cntRecItems; i++) {
                    trItemRow = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, tableLayout, false);
                    trItemRow.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                    String  strItemBarcodeOrg = cOrderHead.getString(cOrderHead.getColumnIndex("s_broken_item_barcode"));
                    String strItem_Code = cOrderHead.getString(cOrderHead.getColumnIndex("s_broken_item_code"));
                    String strUseUpc;
                    // An empty barcode falls back to the item code for the visible code column.
                    // The hidden value fields keep both originals for deleteItem.
                    if (strItemBarcodeOrg.isEmpty()) {
                        strUseUpc = strItem_Code;
                    } else {
                        strUseUpc = strItemBarcodeOrg;
                    }

                    TextView textValBarcode = (TextView) trItemRow.findViewById(R.id.textValBarcode);
                    TextView textValCode = (TextView) trItemRow.findViewById(R.id.textValCode);
                    textValBarcode.setText(strItemBarcodeOrg);
                    textValCode.setText(strItem_Code);

                    TextView tlItemBarcode = (TextView) trItemRow.findViewById(R.id.textItemBarcode);
                    tlItemBarcode.setText(strUseUpc);
                    tlItemBarcode.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                    TextView tvItemName = (TextView) trItemRow.findViewById(R.id.textItemName);
                    tvItemName.setText(cOrderHead.getString(cOrderHead.getColumnIndex("s_broken_item_name")));
                    tvItemName.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                    TextView tvUnitname = (TextView) trItemRow.findViewById(R.id.textUnitname);
                    tvUnitname.setText(cOrderHead.getString(cOrderHead.getColumnIndex("s_unitm_name")));
                    tvUnitname.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                    TextView tvItemQty = (TextView) trItemRow.findViewById(R.id.textItemQtyAndPrice);
                    tvItemQty.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                    TextView tvItemAmt = (TextView) trItemRow.findViewById(R.id.textItemAmt);
                    tvItemAmt.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                    TextView tvItemCur = (TextView) trItemRow.findViewById(R.id.textCurrency);
                    tvItemCur.setText(_Global.getXSactBookCurrencyCode());

                    double dQty = cOrderHead.getDouble(cOrderHead.getColumnIndex("s_broken_item_qty"));
                    double dPrice = cOrderHead.getDouble(cOrderHead.getColumnIndex("s_broken_item_price"));
                    tvItemQty.setText(CsgProviderHelper.Format(2,dQty));
                    double dBaht = dQty * dPrice;
                    tvItemAmt.setText(CsgProviderHelper.Format(1,dBaht));
                    tvItemAmt.setVisibility(View.GONE);
                    tvItemCur.setVisibility(View.GONE);

                    ImageView imgItemDetail = (ImageView) trItemRow.findViewById(R.id.imageItemsDetails);
                    imgItemDetail.setTag(Integer.toString(tableLayout.getChildCount() + 1));
                    ImageView imgDeleteItem = (ImageView) trItemRow.findViewById(R.id.imageDeleteItem);
                    imgDeleteItem.setTag(Integer.toString(tableLayout.getChildCount() + 1));
                    strGprodType = cOrderHead.getString(cOrderHead.getColumnIndex("s_gprod_type"));
                    AddItemNumber(trItemRow);
                    tableLayout.addView(trItemRow);
                    // Quantity and amount totals are summed from the stored rows, replacing any
                    // running values from addItems.
                    dSumQty = dSumQty + dQty;
                    dTotalPaidAmt += dBaht;
                    cOrderHead.moveToNext();
                }
            } else {
                RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                rlitemHint.setVisibility(View.VISIBLE);
            }
            // In edit mode only the deposit is subtracted, clamped at zero the same way.
            dTotalDiffDeposit = dTotalPaidAmt - dDeposit;
            if (dTotalDiffDeposit <= 0) {
                dTotalDiffDeposit = 0;
            }
            if (boolInclude) {
                dVATAmt = dTotalDiffDeposit * dVATRate / 100 / ((100 + dVATRate) / 100);
                dTotalEarnedAmt = dTotalDiffDeposit - dVATAmt;
                dTempAmt = dTotalEarnedAmt;
            } else {
                dVATAmt = dTotalDiffDeposit * dVATRate / 100;
                dTotalEarnedAmt = dTotalDiffDeposit + dVATAmt;
                dTempAmt = dTotalEarnedAmt;
            }
            // Recomputed after every reload so that the change always matches the current items
            // and the received amount.
            dChangeAmt = dReceivedAmt - dTempAmt;
            TextView textSumQty = (TextView) this.findViewById(R.id.textSumQty);
            textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
            showBigChange();
        }
    }

    // ====== เมธอด สำหรับจัดการ การชำระเงิน ======
    public void onClickPayment(final View v) {
        if (!_Global.boolPageViewOnly) {
            // The handlers are static so the payment dialog can signal this screen. They are
            // recreated on each click, so the latest instance handles the messages.
            mHandlerPaymentDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // A payment-details message only refreshes the payment display.
                    RefreshPayment();
                    return;
                }
            };

            mHandlerPaymentDetailSave = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // A save message stores the transaction.
                    SaveTransaction();
                    return;
                }
            };

            TextView creditCardNumber = (TextView) findViewById(R.id.Detailpay);
            TextView CreditidCard = (TextView) findViewById(R.id.Detailpay2);

            // The payment type is taken from the displayed label text, so the cases below depend
            // on those exact strings.
            String getPaymentName = ((TextView) findViewById(R.id.payType)).getText().toString();

            Bundle bundle = new Bundle();
            // Every branch puts all four keys into the bundle, with blanks for unused ones. The
            // dialog never finds a key missing.
            switch (getPaymentName) {
                case "PromptPay":
                    bundle.putString("payment_type", getPaymentName);
                    bundle.putString("credit_number", "");
                    // For PromptPay the first detail field is sent as id_card and the second as
                    // otp.
                    bundle.putString("id_card", creditCardNumber.getText().toString());
                    bundle.putString("otp", CreditidCard.getText().toString());
                    break;
                case "CreditCard":
                    bundle.putString("payment_type", getPaymentName);
                    // For CreditCard only the first detail field is sent, as the card number.
                    bundle.putString("credit_number", creditCardNumber.getText().toString());
                    bundle.putString("id_card", "");
                    bundle.putString("otp", "");
                    break;
                default:
                    bundle.putString("payment_type", getPaymentName);
                    bundle.putString("credit_number", "");
                    bundle.putString("id_card", "");
                    bundle.putString("otp", "");
                    break;
            }
            getPaymentDetailsDialog(bundle);
        } else {
            // In view-only mode no payment dialog opens; only a notice is shown.
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

}
