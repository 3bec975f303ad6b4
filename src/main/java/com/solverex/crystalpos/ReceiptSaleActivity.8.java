/*
 * Fills a sale receipt screen from a local temporary store (dbRITemp) and computes the money
 * totals shown on it. ReloadAllItems takes one of two paths, chosen by _Global.boolPageViewOnly.
 * View-only mode reads a saved header and its item view and locks the money inputs. Edit mode
 * reads the working items and the working header. Both paths inflate one table row per item, sum
 * quantity, amount and withholding base, then derive VAT, earned amount, the amount still due and
 * change. The results are kept in instance fields as well as in views, so each step in a pass
 * depends on fields set by earlier steps in the same pass.
 */
package com.solverex.crystalpos;

import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import java.util.ArrayList;

/**
 * Every amount is a double field of the activity, and ReloadAllItems overwrites most of them on
 * each call. dReceivedAmt and dAllScn are only read here, so they keep whatever value they had
 * before the reload.
 */
public class ReceiptSaleActivity extends AppCompatActivity {
    double dSumQty = 0;
    double dTotalPaidAmt = 0;
    double dTotalEarnedAmt = 0;
    /**
     * Default rate in percent, used until a header row supplies s_ri_head_vat_rate. The VAT
     * formulas divide by (rate + 100) / 100, so a rate of 0 gives zero VAT and leaves amounts
     * unchanged.
     */
    double dVATRate = 7;
    double dVATAmt = 0;
    double dTotalDiffDeposit = 0;
    double dTotalNet = 0;
    double dTotalWht = 0;
    double dBalance = 0;
    double dReceivedAmt = 0;
    double dChangeAmt = 0;
    /**
     * Earned amount, before VAT is added, that view mode subtracts from dReceivedAmt when it works
     * out change.
     */
    double dTempAmt = 0;
    double dDeposit = 0;
    double dDepositBalance = 0;
    double dDepVatRate = 0;
    double dDiscountNumber = 0;
    double dDiscountPercent = 0;
    double dDiscountInvNumber = 0;
    double dDiscountInvPercent = 0;
    double dWhtNumber = 0;
    double dWhtPercent = 0;
    /**
     * Withholding pieces from the last reload: dAllWht is the sum of the type-3 item amounts,
     * dDcWht is the part removed by the invoice discount percent, and dWhtAfDc is what remains
     * before VAT is taken out.
     */
    double dAllWht ;
    double dDcWht;
    double dWhtAfDc;
    /**
     * Subtracted from the balance and, in view mode, from the amount due. Nothing here assigns it,
     * so it stays 0 unless it is set elsewhere.
     */
    double dAllScn;
    /**
     * Number of item rows read on the last reload that found any items.
     */
    int iMemRowCount =0;
    /**
     * True means prices already contain VAT, so VAT is extracted from the total. False means VAT
     * is added on top. Only an s_ri_head_vat_included value of "N" makes it false.
     */
    boolean boolInclude = true;
    /**
     * False only when the header's VAT type is 4, in which case the VAT selector and VAT rows are
     * hidden.
     */
    boolean boolInVat = true;
    /**
     * Bill images in slot order, as passed to setImgBill: 0 is the head image, 1 the customer
     * image, 2 the transfer image. Reading slot 2 requires the list to hold at least three
     * entries.
     */
    ArrayList<byte[]> img = new ArrayList<byte[]>();
    /**
     * Both ref fields are loaded from the same s_ri_head_scn_ref_list column.
     */
    String sSCNRefs;
    String sRIRefs;

    /**
     * Rebuilds the item table and all totals. The withholding sums are cleared first because the
     * item loops add to dTotalWht; without the reset, a second reload would double the base.
     */
    private void ReloadAllItems(){
        HideWht();
        dTotalWht = 0;
        dDcWht = 0;
        dAllWht = 0;
        dWhtAfDc = 0;
        // View-only path: shows a stored document as it was saved, with money inputs disabled and
        // every delete icon hidden.
        if (_Global.boolPageViewOnly){
            dbRITemp obj = new dbRITemp(ReceiptSaleActivity.this);
            Cursor dataTap = obj.getPOSHead();
            Cursor getItem = obj.getPOSItemsView();
            int rows = 0;
            EditMoneyIsDisable();
            String strinum = dataTap.getString(dataTap.getColumnIndex("s_ri_head_inumber"));
            String sDate = dataTap.getString(dataTap.getColumnIndex("s_docdate"));
            // The stored date is converted to the input display format before it is shown.
            sDate = _Global.toInputDateFormat(sDate, null, null);
            TextView textDate = (TextView) findViewById(R.id.textXSactDate);
            textDate.setText(sDate);

            TextView textVat = (TextView) findViewById(R.id.textVATRate);
            if (dataTap!=null) {
                rows = dataTap.getCount();
                dataTap.moveToFirst();
            }
            if (rows > 0 ) {
                // The book code is shown with every '@' character removed.
                String xBook = dataTap.getString(dataTap.getColumnIndex("s_book")).replace("@", "");
                String xType = dataTap.getString(dataTap.getColumnIndex("s_ref_type"));
                EditMoneyIsDisable();
                TextView textType = (TextView) findViewById(R.id.textRefType);
                textType.setText(xType);

                TextView textBook = (TextView) findViewById(R.id.textXSactBook);
                textBook.setText(xBook);

                TextView textRunning = (TextView) findViewById(R.id.textXSactRunning);
                // Keeps only the text after the first '/', so "RI/000123" shows "000123". With no
                // '/', indexOf returns -1 and substring(0) shows the whole number.
                textRunning.setText(strinum.substring(strinum.indexOf("/") + 1));

                String xGperCode = dataTap.getString(dataTap.getColumnIndex("s_ri_head_gperson_code"));
                String xGperName = dataTap.getString(dataTap.getColumnIndex("s_ri_head_gperson_name"));
                String xGperTaxId = dataTap.getString(dataTap.getColumnIndex("s_ri_head_gperson_taxid"));
                String xGperTId = dataTap.getString(dataTap.getColumnIndex("ri_head_tid"));
                String xBranchCode = dataTap.getString(dataTap.getColumnIndex("s_ri_head_gperson_branch"));
                String xBranchName = dataTap.getString(dataTap.getColumnIndex("s_ri_head_gperson_branch_name"));
                String xVatIn = dataTap.getString(dataTap.getColumnIndex("s_ri_head_vat_included"));
                // Discount and withholding amounts come from the stored header, not from the
                // inputs, and they feed dTotalDiffDeposit further down.
                dDiscountNumber = dataTap.getDouble(dataTap.getColumnIndex("s_ri_discount_number"));
                dDiscountPercent = dataTap.getDouble(dataTap.getColumnIndex("s_ri_discount_percent"));
                dWhtNumber = dataTap.getDouble(dataTap.getColumnIndex("s_wht_amt"));
                dWhtPercent = dataTap.getDouble(dataTap.getColumnIndex("s_wht_rate"));
                EditText edtNumber = (EditText) findViewById(R.id.edtNumber);
                EditText edtPercent = (EditText) findViewById(R.id.edtPercent);

                EditText edtWHTNumber = (EditText) findViewById(R.id.edtWHTNumber);
                EditText edtWHTPercent = (EditText) findViewById(R.id.edtWHTPercent);
                // The WHT print row is shown only for a positive stored withholding amount; a zero
                // leaves the row as the layout set it.
                if (dWhtNumber > 0){
                    TableRow rwWHT = (TableRow) findViewById(R.id.rwPrintWHT);
                    rwWHT.setVisibility(View.VISIBLE);
                }
                edtWHTNumber.setText(CsgProviderHelper.Format(1, dWhtNumber));
                edtWHTPercent.setText(CsgProviderHelper.Format(1, dWhtPercent));
                TextView textMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
                TextView textCusTaxId = (TextView) findViewById(R.id.textCusTaxID);
                TextView textCusName = (TextView) findViewById(R.id.textCusName);
                TextView textCusBranch = (TextView) findViewById(R.id.textCusBranch);
                TextView textCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
                EditText editCusTid = (EditText) findViewById(R.id.textCusTid);
                TextView textBigChangeAmt = (TextView) findViewById(R.id.textBigChangeAmt);
                // This local shadows the dChangeAmt field, which is set separately at the end of
                // this branch.
                double dChangeAmt = dataTap.getDouble(dataTap.getColumnIndex("s_ri_head_change_amt"));
                // A negative stored change is shown as 0.00 rather than as a negative number.
                if (dChangeAmt < 0) {
                    textBigChangeAmt.setText(CsgProviderHelper.Format(1, 0.00));
                } else {

                    textBigChangeAmt.setText(CsgProviderHelper.Format(1, dChangeAmt));
                }
                CheckBox checkInclude = (CheckBox) findViewById(R.id.CheckInclude);
                TextView txtNameVat = (TextView) findViewById(R.id.txtNameVat);
                String sVatInclude = dataTap.getString(dataTap.getColumnIndex("s_ri_head_vat_included"));
                dVATRate = dataTap.getDouble(dataTap.getColumnIndex("s_ri_head_vat_rate"));
                String xVatType = dataTap.getString(dataTap.getColumnIndex("s_ri_head_vat_type"));
                RadioGroup rdoGroup = (RadioGroup) findViewById(R.id.rdGroupVat);

                // VAT type 4 hides the VAT selector and VAT rows and zeroes the rate. Any other
                // type shows the rate formatted with %.0f, so 7 shows as "VAT 7%".
                if (xVatType.equalsIgnoreCase("4")) {
                    boolInVat = false;
                    rdoGroup.setVisibility(View.GONE);
                    dVATRate = 0;
                    TableRow rwVatTable = (TableRow) findViewById(R.id.rwVatTable);

                    TableRow rwVatRate = (TableRow) findViewById(R.id.rwVatRate);
                    rwVatTable.setVisibility(View.GONE);
                    rwVatRate.setVisibility(View.GONE);

                } else {
                    boolInVat = true;
                    rdoGroup.setVisibility(View.VISIBLE);
                    String str = String.format("VAT %.0f", dVATRate) + "%";
                    textVat.setText(str);
                    RadioButton rdoIN = (RadioButton) findViewById(R.id.rdVatIN);
                    RadioButton rdoOut = (RadioButton) findViewById(R.id.rdVatOut);


                    // Only "N" means VAT is excluded. In that case the CheckInclude box is checked
                    // and the "out" radio button is selected; any other value clears the box and
                    // selects "in".
                    if (sVatInclude.equalsIgnoreCase("N")) {
                        boolInclude = false;
                        checkInclude.setChecked(true);
                        rdoOut.setChecked(true);
                    } else {
                        boolInclude = true;
                        checkInclude.setChecked(false);
                        rdoIN.setChecked(true);
                    }
                }

                dVATRate = dataTap.getDouble(dataTap.getColumnIndex("s_ri_head_vat_rate"));
                String str = String.format("VAT %.0f", dVATRate) + "%";
                textVat.setText(str);
                textMemBarcode.setText(xGperCode);
                textCusTaxId.setText(xGperTaxId);
                textCusName.setText(xGperName);
                textCusBranch.setText(xBranchCode);
                textCusBranchName.setText(xBranchName);

                // The TID field is made non-focusable and its hint is cleared, so in this mode it
                // only displays the stored value.
                editCusTid.setFocusable(false);
                editCusTid.setHint("");
                editCusTid.setText(xGperTId);

                // The deposit already paid is shown in the deposit label, and it is subtracted
                // from the amount due further down.
                dDeposit = dataTap.getDouble(dataTap.getColumnIndex("s_ri_head_deposit_total_paid_amt"));
                dDepositBalance = dataTap.getDouble(dataTap.getColumnIndex("s_ri_head_deposit_balance"));
                String strDepDoc = dataTap.getString(dataTap.getColumnIndex("s_ri_head_deposit_doc"));
                TextView textDepDoc = (TextView) findViewById(R.id.textDepositDoc);
                TextView textDeposit = (TextView) findViewById(R.id.textDepositNum);
                textDepDoc.setTextColor(Color.BLACK);
                textDepDoc.setText(strDepDoc);
                textDeposit.setText(CsgProviderHelper.Format(1, dDeposit));
                TextView textDepositBalance = (TextView) findViewById(R.id.textDepositฺBalance);
                dDepVatRate = dataTap.getDouble(dataTap.getColumnIndex("s_ri_head_deposit_vat_rate"));

                int q = Double.compare(dDepositBalance, 0);

                // The balance is shown here, but its row is hidden a few steps later in view mode.
                dBalance = dataTap.getDouble(dataTap.getColumnIndex("s_ri_head_sim_balance"));
                TextView txtBalance = (TextView) findViewById(R.id.txtBalance);
                txtBalance.setText(CsgProviderHelper.Format(1, dBalance));



                String strHead = dataTap.getString(dataTap.getColumnIndex("s_main_image"));
                String strPaper = dataTap.getString(dataTap.getColumnIndex("s_ri_head_customer_image"));
                String strTransfer = dataTap.getString(dataTap.getColumnIndex("s_ri_head_transfer_image"));

                // Each image string goes to a fixed slot of img, which the check below relies on.
                setImgBill(strHead, 0);
                setImgBill(strPaper, 1);
                setImgBill(strTransfer, 2);
                // The deposit photo icon is shown only when slot 2 holds an image. This get throws
                // if img has fewer than three entries.
                if (img.get(2) != null) {
                    ImageView imgRemoveCus = (ImageView) findViewById(R.id.imgPhotoDeposit);
                    imgRemoveCus.setVisibility(View.VISIBLE);
                }
                String sRef = dataTap.getString(dataTap.getColumnIndex("s_ri_head_inv_ref_number"));
                EditText editInv = (EditText) findViewById(R.id.editInv);
                editInv.setText(sRef);

                // The same ref list is formatted twice: getInvNum fills the SCN label and
                // getInvNumRi fills the receipt label. The list is also kept in both ref fields.
                String strScn = dataTap.getString(dataTap.getColumnIndex("s_ri_head_scn_ref_list"));
                TextView txtSCN = (TextView) findViewById(R.id.txtSCN);
                txtSCN.setText(getInvNum(strScn));
                sSCNRefs = strScn;
                sRIRefs = strScn;
                TextView txtReceipt = (TextView) findViewById(R.id.txtReceipt);
                txtReceipt.setText(getInvNumRi(strScn));

                // View mode never shows the balance row.
                TableRow tmp = (TableRow) findViewById(R.id.rwBalance);
                tmp.setVisibility(View.GONE);
                if (getItem!=null) {
                    rows = getItem.getCount();
                    getItem.moveToFirst();
                } else {
                    rows = 0;
                }
                if (rows > 0) {
                    iMemRowCount = rows;
                    LayoutInflater inflaterPayItem = getLayoutInflater();
                    TableLayout tlPayTable = (TableLayout) findViewById(R.id.tlInvItems);

                    // The running sums restart here because the loop below adds into them.
                    dSumQty = 0;
                    dTotalPaidAmt = 0;
                    dTotalDiffDeposit = 0;

                    RelativeLayout rlTemp = (RelativeLayout) findViewById(R.id.rlitemHint);
                    rlTemp.setVisibility(View.GONE);

                    for (int i = 0; i < rows; i++) {
                        TableRow rw = (TableRow) inflaterPayItem.inflate(R.layout.tablerow_inv_items, tlPayTable, false);
                        // The tag is the 1-based position this row will take. It is computed
                        // before addView, so the row and all its child views share the same tag;
                        // with 2 rows already in the table, every view of the new row gets "3".
                        rw.setTag(Integer.toString(tlPayTable.getChildCount() + 1));
                        String xItemBarcode = getItem.getString(getItem.getColumnIndex("s_ri_item_barcode"));
                        String xItemCode = getItem.getString(getItem.getColumnIndex("s_ri_item_code"));
                        // shown barcode falls back to the item code
                        String xItembc = xItemBarcode == null ? "" : xItemBarcode;
                        if (xItembc.isEmpty()) xItembc = xItemCode;
                        TextView Tcode = (TextView) rw.findViewById(R.id.textValBarcode);
                        TextView Tbc = (TextView) rw.findViewById(R.id.textValCode);
                        // The raw barcode and the raw code go into separate fields, even when the
                        // shown barcode fell back to the code.
                        Tcode.setText(xItemBarcode);
                        Tbc.setText(xItemCode);
                        TextView textItemBarcode = (TextView) rw.findViewById(R.id.textItemBarcode);
                        textItemBarcode.setText(xItembc);
                        textItemBarcode.setTag(Integer.toString(tlPayTable.getChildCount() + 1));

                        TextView textItemName = (TextView) rw.findViewById(R.id.textItemName);
                        textItemName.setText(getItem.getString(getItem.getColumnIndex("s_ri_item_name")));
                        textItemName.setTag(Integer.toString(tlPayTable.getChildCount() + 1));


                        TextView textUnitName = (TextView) rw.findViewById(R.id.textUnitname);
                        textUnitName.setText(getItem.getString(getItem.getColumnIndex("s_unitm_name")));
                        textUnitName.setTag(Integer.toString(tlPayTable.getChildCount() + 1));

                        TextView textItemQtyAndPrice = (TextView) rw.findViewById(R.id.textItemQtyAndPrice);
                        textItemQtyAndPrice.setTag(Integer.toString(tlPayTable.getChildCount() + 1));

                        TextView textItemAmt = (TextView) rw.findViewById(R.id.textItemAmt);
                        textItemAmt.setTag(Integer.toString(tlPayTable.getChildCount() + 1));

                        TextView textCurrency = (TextView) rw.findViewById(R.id.textCurrency);
                        // The currency code comes from the current book and is the same for every
                        // row.
                        textCurrency.setText(_Global.getXSactBookCurrencyCode());

                        ImageView imageItemDetails = (ImageView) rw.findViewById(R.id.imageItemsDetails);
                        imageItemDetails.setTag(Integer.toString(tlPayTable.getChildCount() + 1));

                        double dQty = getItem.getDouble(getItem.getColumnIndex("s_ri_item_qty"));
                        double dPrice = getItem.getDouble(getItem.getColumnIndex("s_ri_item_price"));
                        textItemQtyAndPrice.setText(CsgProviderHelper.Format(2, dQty) + " @" + CsgProviderHelper.Format(2, dPrice));

                        //this is amount of item
                        double dAmt = dPrice * dQty;
                        // For example, qty 2.5 at 40.00 prints 100.00. No per-line discount is
                        // applied here.
                        textItemAmt.setText(CsgProviderHelper.Format(1, dAmt));

                        ImageView imgRemove = (ImageView) rw.findViewById(R.id.imageDeleteItem);
                        imgRemove.setTag(Integer.toString(tlPayTable.getChildCount() + 1));

                        textMemBarcode.setTextColor(Color.BLACK);
                        textItemName.setTextColor(Color.BLACK);
                        textItemQtyAndPrice.setTextColor(Color.BLACK);
                        // The delete icon is hidden on every row in this path.
                        imgRemove.setVisibility(View.GONE);
                        String prodType = getItem.getString(getItem.getColumnIndex("s_gprod_type"));
                        if (prodType == null) prodType = "";
                        // Items whose s_gprod_type is 3 form the withholding base: the WHT section
                        // is shown and the line amount is added to dTotalWht. A null type is
                        // treated as empty and skipped.
                        if (prodType.equalsIgnoreCase("3")){
                            ShowWht();
                            dTotalWht += dAmt;
                        }
                        // The row is numbered before it is added, while getChildCount still
                        // excludes it.
                        AddItemNumber(rw);
                        tlPayTable.addView(rw);

                        dSumQty += dQty;
                        dTotalPaidAmt += dAmt;

                        getItem.moveToNext();
                    }
                } else {
                    RelativeLayout rlTemp = (RelativeLayout) findViewById(R.id.rlitemHint);
                    rlTemp.setVisibility(View.VISIBLE);
                    dTotalPaidAmt = dataTap.getDouble(dataTap.getColumnIndex("s_ri_head_total_paid_amt"));

                }
                // dTotalNet and both total labels take the sum before the invoice discount is
                // subtracted below.
                dTotalNet = dTotalPaidAmt;
                edtNumber.setText(CsgProviderHelper.Format(1, dDiscountNumber));
                TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
                TextView txtTotalNet = (TextView) findViewById(R.id.txtTotalNet);
                txtTotalNet.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                dDiscountInvNumber = dataTap.getDouble(dataTap.getColumnIndex("s_ri_invoice_discount_number"));
                dDiscountInvPercent = dataTap.getDouble(dataTap.getColumnIndex("s_ri_invoice_discount_percent"));
                EditText edtInvNumber = (EditText) findViewById(R.id.edtInvNumber);
                edtInvNumber.setText(CsgProviderHelper.Format(1, dDiscountInvNumber));
                // From here on, dTotalPaidAmt is the total after the fixed invoice discount, so
                // 1000 - 50 gives 950.
                dTotalPaidAmt -= dDiscountInvNumber;
                if (dTotalDiffDeposit <= 0) dTotalDiffDeposit = 0;
                dAllWht = dTotalWht;
                // The withholding base is cut by the invoice discount percent. A base of 200 at
                // 10% gives dDcWht 20 and dTotalWht 180, which is stored in dWhtAfDc.
                dDcWht =  (dTotalWht * dDiscountInvPercent) /100;
                dTotalWht -= dDcWht;

                dWhtAfDc = dTotalWht;

                // VAT inclusive: VAT is extracted as amount × rate / (100 + rate). At 7%, 1070
                // gives dVATAmt 70 and dTotalEarnedAmt 1000, and a withholding base of 180 becomes
                // about 168.22.
                if (boolInclude) {
                    double dVAT = ((dVATRate + 100) / 100);
                    dTotalWht = dTotalWht -( ((dTotalWht * dVATRate) / 100) / dVAT);

                    dVATAmt = ((dTotalPaidAmt * dVATRate) / 100) / dVAT;
                    dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                    dTempAmt = dTotalEarnedAmt;
                } else {
                    dVATAmt = (dTotalPaidAmt * dVATRate) / 100;
                    dTotalEarnedAmt = dTotalPaidAmt;
                    dTempAmt = dTotalEarnedAmt;
                    dTotalPaidAmt += dVATAmt;
                }
                TextView txtTotalWht = (TextView) findViewById(R.id.txtTotalWht);
                txtTotalWht.setText(CsgProviderHelper.Format(1, dTotalWht));
                // Amount still due: the total less the deposit, the stored withholding, the stored
                // discount and dAllScn. For example, 1070 - 200 - 30 - 40 - 0 gives 800. Nothing
                // clamps the result after this line, so it can be negative.
                dTotalDiffDeposit = (dTotalPaidAmt - dDeposit)-dWhtNumber-dDiscountNumber-dAllScn;
                // This assigns the field, not the local of the same name, using dReceivedAmt as it
                // stands. The value is replaced by the stored change amount at the end of this
                // branch.
                this.dChangeAmt = dReceivedAmt - dTempAmt;

                TextView textSumQty = (TextView) findViewById(R.id.textSumQty);

                TextView textVatAmt = (TextView) findViewById(R.id.textVATAmt);

                TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
                TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
                TextView txtNetAmt  = (TextView) findViewById(R.id.textNetAmt);
                txtNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));

                textVatAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
                textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
                textBigTotalAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));
                TextView txtTotalQty  = (TextView) findViewById(R.id.txtTotalQty);
                txtTotalQty.setText(CsgProviderHelper.Format(1, dSumQty));

                // showButtonOK is called with false after all view-mode labels are filled.
                showButtonOK(false);
                // The field ends with the saved change amount, so view mode keeps the recorded
                // change instead of the value computed above.
                this.dChangeAmt = dataTap.getDouble(dataTap.getColumnIndex("s_ri_head_change_amt"));
            }
        }else{
            // Edit path: rows come from the working item table and each row carries its record's
            // _id in txtRowID.
            dbRITemp obj = new dbRITemp(ReceiptSaleActivity.this);
            Cursor getData = obj.getPOSItems();
            int rows=0;
            if(getData!=null) {
                rows = getData.getCount();
                getData.moveToFirst();
            }
            if (rows > 0) {

                iMemRowCount = rows;
                LayoutInflater inflaterPayItem = getLayoutInflater();
                TableLayout tlPayTable = (TableLayout) findViewById(R.id.tlInvItems);

                dSumQty = 0;
                dTotalPaidAmt = 0;
                dTotalDiffDeposit = 0;

                RelativeLayout rlTemp = (RelativeLayout) findViewById(R.id.rlitemHint);
                rlTemp.setVisibility(View.GONE);

                for (int i = 0; i < rows; i++) {
                    TableRow rw = (TableRow) inflaterPayItem.inflate(R.layout.tablerow_inv_items, tlPayTable, false);
                    rw.setTag(Integer.toString(tlPayTable.getChildCount() + 1));


                    String xItemBarcode = getData.getString(getData.getColumnIndex("s_ri_item_barcode"));
                    String xItemCode = getData.getString(getData.getColumnIndex("s_ri_item_code"));

                    // shown barcode falls back to the item code
                    String xItembc = xItemBarcode.isEmpty() ? xItemCode : xItemBarcode;
                    TextView Tcode = (TextView) rw.findViewById(R.id.textValBarcode);
                    TextView Tbc = (TextView) rw.findViewById(R.id.textValCode);
                    Tcode.setText(xItemBarcode);
                    Tbc.setText(xItemCode);

                    TextView textItemBarcode = (TextView) rw.findViewById(R.id.textItemBarcode);
                    textItemBarcode.setText(xItembc);
                    textItemBarcode.setTag(Integer.toString(tlPayTable.getChildCount() + 1));

                    TextView textItemName = (TextView) rw.findViewById(R.id.textItemName);
                    textItemName.setText(getData.getString(getData.getColumnIndex("s_ri_item_name")));
                    textItemName.setTag(Integer.toString(tlPayTable.getChildCount() + 1));

                    TextView textUnitName = (TextView) rw.findViewById(R.id.textUnitname);
                    textUnitName.setText(getData.getString(getData.getColumnIndex("s_unitm_name")));
                    textUnitName.setTag(Integer.toString(tlPayTable.getChildCount() + 1));

                    TextView textItemQtyAndPrice = (TextView) rw.findViewById(R.id.textItemQtyAndPrice);
                    textItemQtyAndPrice.setTag(Integer.toString(tlPayTable.getChildCount() + 1));

                    TextView textItemAmt = (TextView) rw.findViewById(R.id.textItemAmt);
                    textItemAmt.setTag(Integer.toString(tlPayTable.getChildCount() + 1));

                    TextView textCurrency = (TextView) rw.findViewById(R.id.textCurrency);
                    textCurrency.setText(_Global.getXSactBookCurrencyCode());

                    ImageView imageItemDetails = (ImageView) rw.findViewById(R.id.imageItemsDetails);
                    imageItemDetails.setTag(Integer.toString(tlPayTable.getChildCount() + 1));

                    double dQty = getData.getDouble(getData.getColumnIndex("s_ri_item_qty"));
                    double dPrice = getData.getDouble(getData.getColumnIndex("s_ri_item_price"));
                    textItemQtyAndPrice.setText(CsgProviderHelper.Format(2, dQty) + " @" + CsgProviderHelper.Format(2, dPrice));

                    //this is amount of item
                    double dAmt = dPrice * dQty;

                    textItemAmt.setText(CsgProviderHelper.Format(1, dAmt));

                    ImageView imgRemove = (ImageView) rw.findViewById(R.id.imageDeleteItem);
                    imgRemove.setTag(Integer.toString(tlPayTable.getChildCount() + 1));

                    textItemBarcode.setTextColor(Color.BLACK);
                    textItemName.setTextColor(Color.BLACK);
                    textItemQtyAndPrice.setTextColor(Color.BLACK);
                    imgRemove.setVisibility(View.GONE);
                    // The _id is written into the row so the row can be tied to its stored item
                    // record.
                    String strID = getData.getString(getData.getColumnIndex("_id"));

                    TextView rowId = (TextView) rw.findViewById(R.id.txtRowID);
                    rowId.setText(strID);
                    String prodType = getData.getString(getData.getColumnIndex("s_gprod_type"));
                    if (prodType == null) prodType = "";
                    // The same withholding rule as view mode applies: only type-3 items add to
                    // dTotalWht.
                    if (prodType.equalsIgnoreCase("3")){
                        ShowWht();
                        dTotalWht += dAmt;
                    }
                    AddItemNumber(rw);
                    tlPayTable.addView(rw);

                    dSumQty += dQty;
                    dTotalPaidAmt += dAmt;

                    getData.moveToNext();

                }
                // After the items are added, the header balance is read and dAllScn is subtracted
                // from it. dBalance later becomes the starting point of dTotalDiffDeposit.
                Cursor getPos = obj.getPosHead();
                if(getPos.getCount()>0) {
                    getPos.moveToFirst();
                    String strSCN = getPos.getString(getPos.getColumnIndex("s_ri_head_scn_ref_list"));
                    dBalance = getPos.getDouble(getPos.getColumnIndex("s_ri_head_sim_balance"));
                    String strReturn = getInvNum(strSCN);
                    dBalance=dBalance-dAllScn;
                    getPos.close();
                }
            } else {
                // With no items, the quantity, the withholding base, the fixed discount and the
                // edtNumber text are reset, so nothing from an earlier reload carries over.
                dSumQty = 0;
                dTotalWht = 0;
                dDiscountNumber = 0;
                EditText edtNumber = (EditText) findViewById(R.id.edtNumber);
                edtNumber.setText("0");
                dTotalPaidAmt = 0;
                RelativeLayout rlTemp = (RelativeLayout) findViewById(R.id.rlitemHint);
                rlTemp.setVisibility(View.VISIBLE);

                Cursor getPos = obj.getPosHead();
                if(getPos.getCount()>0){
                    getPos.moveToFirst();

                    String strInvNum = getPos.getString(getPos.getColumnIndex("s_ri_head_inv_ref_number"));
                    if (strInvNum == null) strInvNum = "";
                    // Only a header that references an invoice loads the VAT settings and the
                    // balance. Otherwise dTotalPaidAmt stays 0 and boolInclude, boolInVat and
                    // dVATRate keep their previous values.
                    if(!strInvNum.isEmpty()){
                        String strSCN = getPos.getString(getPos.getColumnIndex("s_ri_head_scn_ref_list"));

                        TextView textVat = (TextView) findViewById(R.id.textVATRate);
                        CheckBox checkInclude = (CheckBox) findViewById(R.id.CheckInclude);
                        TextView txtNameVat = (TextView) findViewById(R.id.txtNameVat);
                        String sVatInclude = getPos.getString(getPos.getColumnIndex("s_ri_head_vat_included"));
                        dVATRate = getPos.getDouble(getPos.getColumnIndex("s_ri_head_vat_rate"));
                        String xVatType = getPos.getString(getPos.getColumnIndex("s_ri_head_vat_type"));
                        RadioGroup rdoGroup = (RadioGroup) findViewById(R.id.rdGroupVat);
                        // A null VAT type or null include flag becomes empty, which leads to VAT
                        // being shown and treated as included.
                        if (xVatType == null) xVatType = "";
                        if (sVatInclude == null) sVatInclude = "";

                        if (xVatType.equalsIgnoreCase("4")) {
                            boolInVat = false;
                            rdoGroup.setVisibility(View.GONE);
                            dVATRate = 0;
                            TableRow rwVatTable = (TableRow) findViewById(R.id.rwVatTable);

                            TableRow rwVatRate = (TableRow) findViewById(R.id.rwVatRate);
                            rwVatTable.setVisibility(View.GONE);
                            rwVatRate.setVisibility(View.GONE);

                        } else {
                            boolInVat = true;
                            rdoGroup.setVisibility(View.VISIBLE);
                            String str = String.format("VAT %.0f", dVATRate) + "%";
                            textVat.setText(str);
                            RadioButton rdoIN = (RadioButton) findViewById(R.id.rdVatIN);
                            RadioButton rdoOut = (RadioButton) findViewById(R.id.rdVatOut);

                            if (sVatInclude.equalsIgnoreCase("N")) {
                                boolInclude = false;
                                checkInclude.setChecked(true);
                                rdoOut.setChecked(true);
                            } else {
                                boolInclude = true;
                                checkInclude.setChecked(false);
                                rdoIN.setChecked(true);
                            }
                        }


                        TextView txtSCN = (TextView) findViewById(R.id.txtSCN);
                        sSCNRefs = strSCN;
                        txtSCN.setText(getInvNum(strSCN));
                        sRIRefs = strSCN;
                        TextView txtReceipt = (TextView) findViewById(R.id.txtReceipt);
                        txtReceipt.setText(getInvNumRi(strSCN));
                        // The header balance less dAllScn becomes the amount to pay on this path.
                        dBalance = getPos.getDouble(getPos.getColumnIndex("s_ri_head_sim_balance"));
                        dBalance=dBalance-dAllScn;
                        if(!boolInclude){
                            // VAT out: take the VAT part off the balance
                            double dVAT = ((dVATRate + 100) / 100);
                            dBalance = dBalance - (((dBalance * dVATRate) / 100) / dVAT);
                        }
                        TextView txtBalance = (TextView) findViewById(R.id.txtBalance);
                        txtBalance.setText(CsgProviderHelper.Format(1, dBalance));
                        // With no item lines to sum, the balance is used as the total paid.
                        dTotalPaidAmt = dBalance;
                    }
                }
                getPos.close();
            }

            // Shared totals for edit mode follow the same VAT and withholding steps as view mode.
            // No invoice discount number is subtracted here, and dDiscountInvPercent keeps the
            // value it had before this call.
            dTotalNet = dTotalPaidAmt;
            TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
            TextView txtTotalNet = (TextView) findViewById(R.id.txtTotalNet);
            txtTotalNet.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));


            if (dTotalDiffDeposit <= 0) dTotalDiffDeposit = 0;
            dAllWht = dTotalWht;
            dDcWht =  (dTotalWht * dDiscountInvPercent) /100;
            dTotalWht -= dDcWht;

            dWhtAfDc = dTotalWht;

            if (boolInclude) {
                double dVAT = ((dVATRate + 100) / 100);

                dTotalWht = dTotalWht -( ((dTotalWht * dVATRate) / 100) / dVAT);

                dVATAmt = ((dTotalPaidAmt * dVATRate) / 100) / dVAT;
                dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                dTempAmt = dTotalEarnedAmt;
            } else {
                dTotalWht =dTotalWht;

                dVATAmt = (dTotalPaidAmt * dVATRate) / 100;

                dTotalEarnedAmt = dTotalPaidAmt;
                dTempAmt = dTotalEarnedAmt;
                dTotalPaidAmt += dVATAmt;
            }


            TextView txtTotalWht = (TextView) findViewById(R.id.txtTotalWht);
            txtTotalWht.setText(CsgProviderHelper.Format(1, dTotalWht));


            // Here the amount due starts from dBalance, not the item total. A balance of 1000,
            // deposit 200, discount 40 and withholding 30 gives 730. dAllScn has already been
            // taken out of dBalance.
            dTotalDiffDeposit = (dBalance - dDeposit) - dDiscountNumber - dWhtNumber ;

            // Change is the received amount minus the amount due, so a negative value means money
            // is still owed.
            dChangeAmt = dReceivedAmt - dTotalDiffDeposit;

            TextView textSumQty = (TextView) findViewById(R.id.textSumQty);

            TextView textVatAmt = (TextView) findViewById(R.id.textVATAmt);

            TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
            TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
            TextView txtNetAmt  = (TextView) findViewById(R.id.textNetAmt);
            txtNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));

            textVatAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
            textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
            textBigTotalAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));

            TextView txtTotalQty  = (TextView) findViewById(R.id.txtTotalQty);
            txtTotalQty.setText(CsgProviderHelper.Format(1, dSumQty));
            // All total labels are filled before showBigChange, showButtonOK and checkWht run.
            showBigChange();
            showButtonOK(false);
            checkWht();
            EditText edtNumber = (EditText) findViewById(R.id.edtNumber);
            // Setting the text to its own value makes Android run any TextWatcher attached to
            // edtNumber again.
            edtNumber.setText(edtNumber.getText().toString());


        }
    }
}
