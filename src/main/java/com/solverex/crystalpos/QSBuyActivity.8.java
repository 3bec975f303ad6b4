/*
 * Fills the buy-document screen from a local temporary database: the item table, the running
 * totals and, when the page is view-only, the bill header, customer, supplier and forwarding
 * details. ReloadAllItems has two paths. The view-only path reads a head row plus its items and
 * shows everything read-only. The edit path lists the current items and prices them with the
 * discount and VAT settings held in this activity's fields. Both paths price items the same way:
 * sum price times quantity, subtract the discount, subtract the deposit, clamp at zero, then apply
 * VAT as included or added. ReloadAllItems only appends rows, so redraws go through
 * RefreshAllItems, which clears the table first.
 */
package com.solverex.crystalpos;

import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;

public class QSBuyActivity extends AppCompatActivity {

    /**
     * Running totals shared by both load paths. Each reload recomputes them from the database rows
     * and the discount, deposit and VAT fields below.
     */
    double dSumQty=0;
    double dTotalPaidAmt=0;
    double dTotalEarnedAmt=0;
    /**
     * Percentage used in the VAT formulas. The view-only path replaces the starting 7.0 with the
     * rate stored on the head row; the edit path uses whatever value the field holds.
     */
    double dVATRate=7.0;
    double dVATAmt=0;
    /**
     * Amount due after the discount and deposit, never below zero. When VAT is included this is
     * the gross figure shown as the net and big total.
     */
    double dTotalDiffDeposit=0;
    double dReceivedAmt=0;
    double dChangeAmt=0;
    double dTempAmt=0;
    /**
     * Subtracted from the discounted total before VAT; with 500 of items, 50 discount and 100
     * deposit the base becomes 350.
     */
    double dDeposit = 0;
    double dDiscountNumber=0;
    double dDiscountPercent=0;
    /**
     * Keeps the item sum before the discount is taken off, while dTotalPaidAmt ends up holding the
     * discounted figure.
     */
    double dTotalNet=0;
    /**
     * Last non-zero item count loaded; a reload that finds no rows leaves the previous value in
     * place.
     */
    int iMemRowCount = 0;
    /**
     * True means prices already contain VAT, so VAT is extracted from the total; false means VAT
     * is added on top.
     */
    boolean boolInclude = true;

    /**
     * Redraws the item table from scratch. Clearing first keeps rows from being listed twice and
     * makes the row tags restart at "1".
     */
    private void RefreshAllItems() {
        TableLayout tablerowItems = (TableLayout) findViewById(R.id.tlInvItems);
        tablerowItems.removeAllViews();
        ReloadAllItems();
    }

    /**
     * Blocks entry of the received-money amount; the view-only path calls this so a saved bill
     * cannot be paid again from this screen.
     */
    private void EditMoneyIsDisable() {
        EditText editMoney = (EditText)findViewById(R.id.editMoney);
        editMoney.setEnabled(false);
    }

    // Fills the item table and the totals; in view-only mode the bill header is shown as well.
    private void ReloadAllItems() {
        // The global page mode picks the path: read-only display of a saved document, or the
        // editable current sale.
        if (_Global.boolPageViewOnly == true) {
            int iRowCount;
            int i;

            dbQSBuyTemp dbSQLite = new dbQSBuyTemp(this);

            // The view-only path queries getPOSItemsView, while the edit path uses getPOSItems.
            Cursor row = dbSQLite.getPOSItemsView();

            iRowCount = 0;
            EditMoneyIsDisable();
            // The bill number and document date come from the items cursor, not from the head
            // cursor read below.
            String sBill = row.getString(row.getColumnIndex("s_qs_item_head_internal_number"));
            String sDate = row.getString(row.getColumnIndex("s_docdate"));
            sDate = _Global.toInputDateFormat(sDate,null,null);
            TextView textDate = (TextView) findViewById(R.id.textXSactDate);
            textDate.setText(sDate);
            TextView TextVATRate = (TextView) findViewById(R.id.textVATRate);

            Cursor rowHead = dbSQLite.getPOSHead();

            int iRowCountHead;
            iRowCountHead = 0;
            // A null head cursor counts as zero rows, and everything after this check, including
            // the item rows and totals, runs only when a head row exists.
            if (rowHead != null) {
                iRowCountHead = rowHead.getCount();
                rowHead.moveToFirst();
            }
            if (iRowCountHead > 0) {
                // Every "@" is removed from the book code before display.
                String sBook = rowHead.getString(rowHead.getColumnIndex("s_book")).replace("@", "");
                String sRefType = rowHead.getString(rowHead.getColumnIndex("s_ref_type"));
                EditMoneyIsDisable();
                TextView textRefType = (TextView) findViewById(R.id.textRefType);
                textRefType.setText(sRefType);
                TextView textBook = (TextView) findViewById(R.id.textXSactBook);
                textBook.setText(sBook);
                TextView textRunning = (TextView) findViewById(R.id.textXSactRunning);
                // The running number is the text after the first "/", e.g. "AB/0012" shows "0012".
                // With no "/", indexOf gives -1 and the whole bill number is shown.
                textRunning.setText(sBill.substring(sBill.indexOf("/") + 1));
                String sMemCode = rowHead.getString(rowHead.getColumnIndex("s_qs_head_gperson_code"));
                String sMemName = rowHead.getString(rowHead.getColumnIndex("s_qs_head_gperson_name"));
                String sMemTaxID = rowHead.getString(rowHead.getColumnIndex("s_qs_head_gperson_taxid"));
                String sTid = rowHead.getString(rowHead.getColumnIndex("qs_head_tid"));
                String sBranch = rowHead.getString(rowHead.getColumnIndex("s_qs_head_gperson_branch"));
                String sBranchName = rowHead.getString(rowHead.getColumnIndex("s_qs_head_gperson_branch_name"));
                String sVat_Included = rowHead.getString(rowHead.getColumnIndex("s_qs_head_vat_included"));
                String sDelivery = rowHead.getString(rowHead.getColumnIndex("s_qs_head_delivery"));

                TextView textMemCode = (TextView) findViewById(R.id.textMemBarcode);
                TextView textCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
                TextView textMemName = (TextView) findViewById(R.id.textCusName);
                TextView textBranch = (TextView) findViewById(R.id.textCusBranch);
                TextView textBranchName = (TextView) findViewById(R.id.textCusBranchName);
                EditText textTid = (EditText) findViewById(R.id.textCusTid);
                CheckBox checkBoxInclude = (CheckBox) findViewById(R.id.CheckInclude);
                TextView txtNameVat = (TextView) findViewById(R.id.txtNameVat);
                TextView textBigChange = (TextView) findViewById(R.id.textBigChangeAmt);
                // The delivery text is shown but locked, since a saved document is not edited
                // here.
                EditText editDelivery = (EditText) findViewById(R.id.editDelivery);
                editDelivery.setText(sDelivery);
                editDelivery.setEnabled(false);

                String sSupplierName = rowHead.getString(rowHead.getColumnIndex("s_qs_head_supplier_name"));
                String sSupplierName2 = rowHead.getString(rowHead.getColumnIndex("s_qs_head_supplier_name2"));
                String sSupplierTaxID = rowHead.getString(rowHead.getColumnIndex("s_qs_head_tax_id"));

                // Supplier labels are filled only when a supplier name is stored; otherwise they
                // keep whatever text they already had.
                if (sSupplierName != null){
                    TextView txtSupplierName  = (TextView) findViewById(R.id.txtSupplierName);
                    TextView txtSupplierName2  = (TextView) findViewById(R.id.txtSupplierName2);
                    TextView txtSupplierTaxId  = (TextView) findViewById(R.id.txtSupplierTaxID);
                    txtSupplierName.setText(sSupplierName);
                    txtSupplierName2.setText(sSupplierName2);
                    txtSupplierTaxId.setText(sSupplierTaxID);
                }

                // A stored negative change is shown as zero, so an underpaid bill never shows a
                // minus change amount.
                double dChange = rowHead.getDouble(rowHead.getColumnIndex("s_qs_head_change_amt"));
                if (dChange < 0) {
                    textBigChange.setText(CsgProviderHelper.Format(1, 0.0));
                } else {
                    textBigChange.setText(CsgProviderHelper.Format(1, dChange));
                }

                // Only "Y", in any letter case, means VAT included; any other value switches to
                // VAT-added pricing. The checkbox mirrors the flag.
                if (sVat_Included.equalsIgnoreCase("Y")){
                    boolInclude = true;
                    checkBoxInclude.setChecked(true);
                }else{
                    boolInclude = false;
                    checkBoxInclude.setChecked(false);
                }

                // The stored rate overrides the field default. "%.0f" rounds it to a whole number
                // for the label, e.g. 7.0 shows "VAT 7%".
                dVATRate = rowHead.getDouble(rowHead.getColumnIndex("s_qs_head_vat_rate"));
                TextVATRate.setText(String.format("VAT %.0f",dVATRate)+"%");
                textMemCode.setText(sMemCode);
                textCusTaxID.setText(sMemTaxID);
                textMemName.setText(sMemName);
                textBranch.setText(sBranch);
                textBranchName.setText(sBranchName);
                // Making the field non-focusable and clearing its hint turns it into a read-only
                // display of the stored value.
                textTid.setFocusable(false);
                textTid.setHint("");
                textTid.setText(sTid);

                TextView txtCusTaxid = (TextView) findViewById(R.id.txtCusTaxid);
                txtCusTaxid.setText(sMemTaxID);

                String sMainImage = rowHead.getString(rowHead.getColumnIndex("s_main_image"));
                String sCustomerImage = rowHead.getString(rowHead.getColumnIndex("s_qs_head_customer_image"));
                rowHead.getString(rowHead.getColumnIndex("s_qs_head_transfer_image"));

                // The main and customer images go to setImgBill with indexes 0 and 1.
                setImgBill(sMainImage, 0);
                setImgBill(sCustomerImage, 1);

                String sDest_orgcode = rowHead.getString(rowHead.getColumnIndex("s_dest_orgcode"));
                String sDest_cuacc = rowHead.getString(rowHead.getColumnIndex("s_dest_cuacc"));
                String sDest_comtact_id = rowHead.getString(rowHead.getColumnIndex("s_dest_contact_id"));

                final RelativeLayout rlFwOrg = (RelativeLayout) findViewById(R.id.rlFwOrg);
                // A null organisation code is treated as empty. With no code the forwarding panel
                // is hidden. With a code the panel stays visible, the send-invoice icon is hidden
                // and the organisation, account and contact fields are filled.
                if( sDest_orgcode == null ) sDest_orgcode="";
                if (sDest_orgcode.isEmpty()) {
                    rlFwOrg.setVisibility(View.GONE);
                } else {
                    ImageView imageSendInv = (ImageView) findViewById(R.id.imgSendInv);
                    imageSendInv.setVisibility(View.GONE);

                    final  EditText edtCusOrgcode = (EditText) findViewById(R.id.txtCusOrgcode);
                    final  EditText edtCusCuacc = (EditText) findViewById(R.id.edtCusCuacc);
                    final  TextView edtCusContactId = (TextView) findViewById(R.id.txtCusContactID);

                    edtCusOrgcode.setText(sDest_orgcode);
                    edtCusContactId.setText(sDest_comtact_id);
                    edtCusCuacc.setText(sDest_cuacc);

                }

                if (row != null) {
                    iRowCount = row.getCount();
                    row.moveToFirst();
                }
                // Item rows are built only when the items cursor has rows; otherwise the
                // empty-list hint is shown instead.
                if (iRowCount > 0) {
                    iMemRowCount = iRowCount;
                    LayoutInflater inflater = getLayoutInflater();
                    TableLayout tablerowItems = (TableLayout) findViewById(R.id.tlInvItems);

                    // The accumulators are reset before summing so totals from an earlier load are
                    // not carried over.
                    dSumQty = 0;
                    dTotalPaidAmt = 0;
                    dTotalDiffDeposit = 0;

                    // The hint layout is visible only while the table is empty.
                    RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                    rlitemHint.setVisibility(View.GONE);
                    for (i = 0; i < iRowCount; i++) {
                        TableRow tablerowAdd = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, tablerowItems, false);
                        // Each row and its child views are tagged with the 1-based position the
                        // row will take, computed as the current child count plus one before
                        // addView. Since RefreshAllItems empties the table, the first row gets
                        // "1".
                        tablerowAdd.setTag(Integer.toString(tablerowItems.getChildCount() + 1));

                        String sValBarcode = row.getString(row.getColumnIndex("s_qs_item_barcode"));
                        String sValCode = row.getString(row.getColumnIndex("s_qs_item_code"));
                        // Show the item code when the item has no barcode
                        String sItemBarcode = sValBarcode.isEmpty() ? sValCode : sValBarcode;
                        TextView textValBarcode = (TextView) tablerowAdd.findViewById(R.id.textValBarcode);
                        TextView textValCode = (TextView) tablerowAdd.findViewById(R.id.textValCode);
                        textValBarcode.setText(sValBarcode);
                        textValCode.setText(sValCode);

                        TextView textItemBarcode = (TextView) tablerowAdd.findViewById(R.id.textItemBarcode);
                        textItemBarcode.setText(sItemBarcode);
                        textItemBarcode.setTag(Integer.toString(tablerowItems.getChildCount() + 1));

                        TextView textItemName = (TextView) tablerowAdd.findViewById(R.id.textItemName);
                        textItemName.setText(row.getString(row.getColumnIndex("s_qs_item_name")));
                        textItemName.setTag(Integer.toString(tablerowItems.getChildCount() + 1));

                        TextView textUnitname = (TextView) tablerowAdd.findViewById(R.id.textUnitname);
                        textUnitname.setText(row.getString(row.getColumnIndex("s_unitm_name")));
                        textUnitname.setTag(Integer.toString(tablerowItems.getChildCount() + 1));

                        TextView textItemQtyAndPrice = (TextView) tablerowAdd.findViewById(R.id.textItemQtyAndPrice);
                        textItemQtyAndPrice.setTag(Integer.toString(tablerowItems.getChildCount() + 1));
                        TextView textItemAmt = (TextView) tablerowAdd.findViewById(R.id.textItemAmt);
                        textItemAmt.setTag(Integer.toString(tablerowItems.getChildCount() + 1));

                        TextView textCurrency = (TextView) tablerowAdd.findViewById(R.id.textCurrency);
                        textCurrency.setText(_Global.getXSactBookCurrencyCode());

                        double dQty = row.getDouble(row.getColumnIndex("s_qs_item_qty"));
                        double dPrice = row.getDouble(row.getColumnIndex("s_qs_item_price"));
                        textItemQtyAndPrice.setText(CsgProviderHelper.Format(2, dQty) + " @" + CsgProviderHelper.Format(2, dPrice));
                        // Line amount is price times quantity, e.g. 3 @ 12.50 gives 37.50, and it
                        // is what is added to dTotalPaidAmt below.
                        double dTemp = dPrice * dQty;
                        textItemAmt.setText(CsgProviderHelper.Format(1, dTemp));

                        ImageView imgItemDetail = (ImageView) tablerowAdd.findViewById(R.id.imageItemsDetails);
                        imgItemDetail.setTag(Integer.toString(tablerowItems.getChildCount() + 1));

                        ImageView imageDeleteItem = (ImageView) tablerowAdd.findViewById(R.id.imageDeleteItem);
                        imageDeleteItem.setTag(Integer.toString(tablerowItems.getChildCount() + 1));

                        // In view-only mode the row text is black and the delete icon is hidden,
                        // so rows cannot be removed.
                        if (_Global.boolPageViewOnly == true) {
                            textItemBarcode.setTextColor(Color.BLACK);
                            textItemName.setTextColor(Color.BLACK);
                            textItemQtyAndPrice.setTextColor(Color.BLACK);
                            imageDeleteItem.setVisibility(View.GONE);
                        }

                        // Numbering is applied before the row is attached to the table.
                        AddItemNumber(tablerowAdd);
                        tablerowItems.addView(tablerowAdd);

                        dSumQty += dQty;
                        dTotalPaidAmt += dTemp;
                        row.moveToNext();
                    }

                    // In view-only mode the discount comes from the saved head row, while the edit
                    // path keeps the in-memory dDiscountNumber.
                    dDiscountNumber = rowHead.getDouble(rowHead.getColumnIndex("s_qs_head_discount_number"));
                    dDiscountPercent = rowHead.getDouble(rowHead.getColumnIndex("s_qs_head_discount_percent"));

                    EditText edtNumber = (EditText) findViewById(R.id.edtNumber);
                    EditText edtPercent = (EditText) findViewById(R.id.edtPercent);
                    TextView textMemPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);

                    textMemPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));

                    dTotalNet = dTotalPaidAmt;
                    edtNumber.setText(CsgProviderHelper.Format(1, dDiscountNumber));
                    // Only the fixed discount amount is subtracted; the percent value is read but
                    // not used in the total.
                    dTotalPaidAmt = dTotalPaidAmt - dDiscountNumber;

                    dTotalDiffDeposit = dTotalPaidAmt - dDeposit;

                    // A deposit larger than the discounted total gives zero rather than a negative
                    // base, so VAT and the amount due cannot go negative.
                    if (dTotalDiffDeposit <= 0) dTotalDiffDeposit = 0;

                    // Included VAT extracts the tax from a gross figure: with 107 and rate 7, VAT
                    // = (107*7/100)/(107/100) = 7 and the earned amount is 100. Added VAT works on
                    // a net figure: with 100 and rate 7, VAT = 7 and the earned amount is 107.
                    if (boolInclude){
                        dVATAmt = (dTotalDiffDeposit * dVATRate / 100) / ((dVATRate + 100) / 100);
                        dTotalEarnedAmt = dTotalDiffDeposit - dVATAmt;
                        dTempAmt=dTotalEarnedAmt;
                    }else{
                        dVATAmt = dTotalDiffDeposit * dVATRate / 100;
                        dTotalEarnedAmt = dTotalDiffDeposit + dVATAmt;
                        dTempAmt = dTotalEarnedAmt;
                    }

                    // Change is the received amount minus the amount due computed above.
                    dChangeAmt = dReceivedAmt - dTempAmt;

                    TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
                    TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
                    TextView textMemEanedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
                    TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
                    TextView textNet = (TextView) findViewById(R.id.textNetAmt);
                    // The net label always shows the gross amount due: the clamped total when VAT
                    // is included, or the total plus VAT when it is added. Both give 107 in the
                    // examples above.
                    if (boolInclude){
                        textNet.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));
                    }else{
                        textNet.setText(CsgProviderHelper.Format(1, dTempAmt));
                    }

                    textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
                    textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
                    if (boolInclude){
                        textMemEanedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
                    }else{
                        textMemEanedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
                    }
                    // The big total copies the net label's text, so both always show the same
                    // figure.
                    textBigTotalAmt.setText(textNet.getText());

                    showButtonOK(false);
                } else {
                    RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                    rlitemHint.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // The edit path lists the current sale's items with the same row layout and tagging as
            // the view-only path, but shows no header data.
            int iRowCount;
            int i;

            dbQSBuyTemp dbSQLite = new dbQSBuyTemp(this);

            Cursor row = dbSQLite.getPOSItems();

            iRowCount = 0;
            if (row != null) {
                iRowCount = row.getCount();
                row.moveToFirst();
            }
            // Totals are summed only when rows exist; the calculation after this block runs either
            // way.
            if (iRowCount > 0) {
                iMemRowCount = iRowCount;
                LayoutInflater inflater = getLayoutInflater();
                TableLayout tablerowItems = (TableLayout) findViewById(R.id.tlInvItems);
                dSumQty = 0;
                dTotalPaidAmt = 0;
                dTotalDiffDeposit = 0;

                RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                rlitemHint.setVisibility(View.GONE);
                for (i = 0; i < iRowCount; i++) {
                    TableRow tablerowAdd = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, tablerowItems, false);
                    tablerowAdd.setTag(Integer.toString(tablerowItems.getChildCount() + 1));

                    String sValBarcode = row.getString(row.getColumnIndex("s_qs_item_barcode"));
                    String sValCode = row.getString(row.getColumnIndex("s_qs_item_code"));
                    // Show the item code when the item has no barcode
                    String sItemBarcode = sValBarcode.isEmpty() ? sValCode : sValBarcode;
                    TextView textValBarcode = (TextView) tablerowAdd.findViewById(R.id.textValBarcode);
                    TextView textValCode = (TextView) tablerowAdd.findViewById(R.id.textValCode);
                    textValBarcode.setText(sValBarcode);
                    textValCode.setText(sValCode);

                    TextView textItemBarcode = (TextView) tablerowAdd.findViewById(R.id.textItemBarcode);
                    textItemBarcode.setText(sItemBarcode);
                    textItemBarcode.setTag(Integer.toString(tablerowItems.getChildCount() + 1));

                    TextView textItemName = (TextView) tablerowAdd.findViewById(R.id.textItemName);
                    textItemName.setText(row.getString(row.getColumnIndex("s_qs_item_name")));
                    textItemName.setTag(Integer.toString(tablerowItems.getChildCount() + 1));

                    TextView textUnitname = (TextView) tablerowAdd.findViewById(R.id.textUnitname);
                    textUnitname.setText(row.getString(row.getColumnIndex("s_unitm_name")));
                    textUnitname.setTag(Integer.toString(tablerowItems.getChildCount() + 1));

                    TextView textItemQtyAndPrice = (TextView) tablerowAdd.findViewById(R.id.textItemQtyAndPrice);
                    textItemQtyAndPrice.setTag(Integer.toString(tablerowItems.getChildCount() + 1));
                    TextView textItemAmt = (TextView) tablerowAdd.findViewById(R.id.textItemAmt);
                    textItemAmt.setTag(Integer.toString(tablerowItems.getChildCount() + 1));

                    TextView textCurrency = (TextView) tablerowAdd.findViewById(R.id.textCurrency);
                    textCurrency.setText(_Global.getXSactBookCurrencyCode());

                    double dQty = row.getDouble(row.getColumnIndex("s_qs_item_qty"));
                    double dPrice = row.getDouble(row.getColumnIndex("s_qs_item_price"));
                    textItemQtyAndPrice.setText(CsgProviderHelper.Format(2, dQty) + " @" + CsgProviderHelper.Format(2, dPrice));
                    double dTemp = dPrice * dQty;
                    textItemAmt.setText(CsgProviderHelper.Format(1, dTemp));

                    ImageView imgItemDetail = (ImageView) tablerowAdd.findViewById(R.id.imageItemsDetails);
                    imgItemDetail.setTag(Integer.toString(tablerowItems.getChildCount() + 1));

                    ImageView imageDeleteItem = (ImageView) tablerowAdd.findViewById(R.id.imageDeleteItem);
                    imageDeleteItem.setTag(Integer.toString(tablerowItems.getChildCount() + 1));

                    if (_Global.boolPageViewOnly == true) {
                        textItemBarcode.setTextColor(Color.BLACK);
                        textItemName.setTextColor(Color.BLACK);
                        textItemQtyAndPrice.setTextColor(Color.BLACK);
                        imageDeleteItem.setVisibility(View.GONE);
                    }

                    AddItemNumber(tablerowAdd);
                    tablerowItems.addView(tablerowAdd);

                    dSumQty += dQty;
                    dTotalPaidAmt += dTemp;
                    row.moveToNext();
                }
            } else {
                RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                rlitemHint.setVisibility(View.VISIBLE);
            }

            // From here the totals follow the same discount, deposit and VAT steps as the
            // view-only path, using the field values for the discount, deposit, rate and included
            // flag.
            TextView textMemPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);

            textMemPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));

            dTotalNet = dTotalPaidAmt;
            dTotalPaidAmt = dTotalPaidAmt - dDiscountNumber;

            // Clamped at zero below, so a deposit above the discounted total makes the amount due
            // zero.
            dTotalDiffDeposit = dTotalPaidAmt - dDeposit;

            if (dTotalDiffDeposit <= 0) dTotalDiffDeposit = 0;

            if (boolInclude) {
                // Included VAT is pulled out of the gross amount (107 at 7% gives 7); added VAT is
                // put on top of the net amount (100 at 7% gives 7, due 107).
                dVATAmt = (dTotalDiffDeposit * dVATRate / 100) / ((dVATRate + 100) / 100);
                dTotalEarnedAmt = dTotalDiffDeposit - dVATAmt;
                dTempAmt = dTotalEarnedAmt;
            } else {
                dVATAmt = dTotalDiffDeposit * dVATRate / 100;
                dTotalEarnedAmt = dTotalDiffDeposit + dVATAmt;
                dTempAmt = dTotalEarnedAmt;
            }

            dChangeAmt = dReceivedAmt - dTempAmt;

            TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
            TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
            TextView textMemEanedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
            TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
            TextView textNet = (TextView) findViewById(R.id.textNetAmt);
            if (boolInclude) {
                textNet.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));
            } else {
                textNet.setText(CsgProviderHelper.Format(1, dTempAmt));
            }

            textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
            textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
            if (boolInclude) {
                textMemEanedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
            } else {
                textMemEanedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
            }
            textBigTotalAmt.setText(textNet.getText());
            // Only the edit path updates the change display after pricing; the view-only path
            // shows the stored change instead.
            showBigChange();
            showButtonOK(false);

            // The discount field's current text is written back into it unchanged after the totals
            // are drawn.
            EditText etCash = (EditText) findViewById(R.id.edtNumber);
            String sCash = etCash.getText().toString();
            etCash.setText(sCash);
        }
    }
}
