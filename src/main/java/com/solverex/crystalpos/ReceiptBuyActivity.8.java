/*
 * Builds the purchase-receipt screen from a local item table and derives VAT, withholding tax and
 * the amount still owed after a deposit. In view-only mode it also reads a stored document header.
 * ReloadAllItems is the entry point: it resets the withholding totals, branches on
 * _Global.boolPageViewOnly, fills the header widgets, inflates one table row per item, then writes
 * the computed figures to text views. The double fields are shared state between this method and
 * the helpers it calls (HideWht, ShowWht, setImgBill, AddItemNumber, showBigChange, checkWht,
 * showButtonOK). In edit mode the discount, deposit and VAT fields are not read from the database
 * here, so whatever values they already hold feed the totals.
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
 * Activity whose receipt totals live in mutable fields; each reload recomputes most of them from
 * the item cursor, so they only hold consistent values after ReloadAllItems has run.
 */
public class ReceiptBuyActivity extends AppCompatActivity {

    /**
     * Running sum of item quantities, reset to zero before each item loop and shown in both
     * textSumQty and txtTotalQty.
     */
    double dSumQty = 0.0;
    /**
     * After the VAT step this field also holds the gross figure: in exclusive mode the VAT is
     * added onto it, so in both modes it ends as the amount including VAT that textNetAmt shows.
     */
    double dTotalPaidAmt = 0.0; // ยอดหลังหักส่วนลด ก่อนยกเว้นVat
    double dTotalEarnedAmt = 0.0;	// ยอดหลังหักส่วนลด หลังยกเว้นVat
    /**
     * A percentage, not a fraction: 7.0 means 7% and every formula divides it by 100; view mode
     * overwrites it with the stored head rate.
     */
    double dVATRate = 7.0;

    /**
     * VAT portion taken from dTotalPaidAmt after the invoice discount number has been subtracted.
     */
    double dVATAmt = 0.0;
    /**
     * Amount still to pay: gross total minus deposit, discount number and withholding amount,
     * shown in textBigTotalAmt; it is not clamped and may go negative.
     */
    double dTotalDiffDeposit  = 0.0;
    /**
     * Invoice discount as a fixed amount, subtracted from dTotalPaidAmt before VAT is worked out.
     */
    double dDiscountInvNumber  = 0.0;
    /**
     * Invoice discount as a percentage, used here only to reduce the withholding base, never the
     * item total.
     */
    double dDiscountInvPercent  = 0.0;
    /**
     * Sum of item amounts before any discount or VAT, captured right after the item loop.
     */
    double  dTotalNet = 0;
    /**
     * Starts as the sum of amounts of items whose s_gprod_type is "3", and is then replaced by
     * that base after the discount share and any included VAT are removed.
     */
    double dTotalWht = 0.0;
    /**
     * Not assigned in this method; the change amount is derived by subtracting dTotalDiffDeposit
     * from it.
     */
    double dReceivedAmt = 0;
    double dChangeAmt = 0;
    double dTempAmt = 0;
    double dDeposit = 0.0;
    double dDepositBalance = 0.0;
    double dDepVatRate = 0.0;
    double dDiscountNumber = 0.0;
    double dDiscountPercent = 0.0;
    double dWhtNumber = 0.0;
    double dWhtPercent = 0.0;
    /**
     * Withholding base before discount, kept beside dDcWht and dWhtAfDc so the three stages of the
     * calculation stay readable after a reload.
     */
    double dAllWht;
    double dDcWht;
    double dWhtAfDc;

    /**
     * Item row count from the last non-empty cursor; it keeps its previous value when the cursor
     * returns no rows.
     */
    int iMemRowCount = 0;
    /**
     * True means stored prices already contain VAT, which selects the divide-out formula; false
     * means VAT is added on top.
     */
    boolean boolInclude = true;
    /**
     * Set false only when the stored head VAT type is "4"; true for every other type in view mode.
     */
    boolean boolInVat = false;

    /**
     * Bill image slots; setImgBill is called with indexes 0, 1 and 2, and slot 2 decides whether
     * the deposit photo view appears.
     */
    ArrayList<byte[]> img = new ArrayList<>();

    // Reloads the receipt screen: header fields, discounts, withholding tax, VAT settings,
    // deposit details, bill images and item rows, then recalculates the totals.
    private void ReloadAllItems() {
        // Hides the withholding controls first so that ShowWht in the item loop reveals them only
        // when at least one qualifying item is present.
        HideWht();
        String s_docdate;
        String s_num;

        // Withholding accumulators must start at zero, because the item loops add to dTotalWht
        // with += and would otherwise keep the totals of an earlier reload.
        dTotalWht = 0.0;
        dAllWht = 0.0;
        dDcWht = 0.0;
        dWhtAfDc = 0.0;

        // View-only mode reads a saved document (items view plus head row) and disables money
        // editing; the else branch rebuilds from the working item table instead.
        if (_Global.boolPageViewOnly) {
            dbPITemp dbItem = new dbPITemp(this);
            Cursor dataItem = dbItem.getPOSItemsView();
            EditMoneyIsDisable();
            String itemInternalNumber = "";
            itemInternalNumber = dataItem.getString(dataItem.getColumnIndex("s_pi_item_head_internal_number"));
            s_docdate = dataItem.getString(dataItem.getColumnIndex("s_docdate"));
            s_docdate = _Global.toInputDateFormat(s_docdate, null, null);
            TextView textXSactDate = findViewById(R.id.textXSactDate);
            textXSactDate.setText(s_docdate);
            TextView textVATRate = findViewById(R.id.textVATRate);
            Cursor dataHead = dbItem.getPOSHead();
            int size = 0;
            if (dataHead != null) {
                size = dataHead.getCount();
                dataHead.moveToFirst();
            }
            // Header widgets are filled only when the head cursor has rows; with no head row the
            // whole view-only screen, items included, stays unfilled.
            if (size > 0) {
                String XsactBook = "";
                String XsactEti = "";
                String PersonPk = "";
                String PersonName = "";
                String PerTaxId = "";
                String XsactRefTid = "";
                String VatStatus = "";
                String refType = "";
                EditText editView = (EditText) findViewById(R.id.editRefNo);
                editView.setText(dataHead.getString(dataHead.getColumnIndex("s_ref_number")));
                XsactBook = dataHead.getString(dataHead.getColumnIndex("s_book"));
                // Removes every "@" from the stored book code before it is displayed.
                XsactBook = XsactBook.replace("@", "");
                refType = dataHead.getString(dataHead.getColumnIndex("s_ref_type"));
                EditMoneyIsDisable();
                TextView editRefType = findViewById(R.id.textRefType);
                editRefType.setText(refType);
                TextView editSactBook = (TextView) findViewById(R.id.textXSactBook);
                editSactBook.setText(XsactBook);
                TextView editSactNum = (TextView) findViewById(R.id.textXSactRunning);
                // Shows the running number as everything after the first slash, so "AB/0012" gives
                // "0012"; without a slash indexOf returns -1, pos becomes 0 and the whole string
                // is shown.
                int pos = itemInternalNumber.indexOf("/") + 1;
                s_num = itemInternalNumber.substring(pos);
                editSactNum.setText(s_num);

                PersonPk = dataHead.getString(dataHead.getColumnIndex("s_pi_head_gperson_code"));
                PersonName = dataHead.getString(dataHead.getColumnIndex("s_pi_head_gperson_name"));
                PerTaxId = dataHead.getString(dataHead.getColumnIndex("s_pi_head_gperson_taxid"));
                XsactRefTid = dataHead.getString(dataHead.getColumnIndex("pi_head_tid"));
                XsactEti = dataHead.getString(dataHead.getColumnIndex("s_pi_head_gperson_branch"));
                XsactBook = dataHead.getString(dataHead.getColumnIndex("s_pi_head_gperson_branch_name"));
                VatStatus = dataHead.getString(dataHead.getColumnIndex("s_pi_head_vat_included"));
                dDiscountNumber = dataHead.getDouble(dataHead.getColumnIndex("s_pi_discount_number"));
                dDiscountPercent = dataHead.getDouble(dataHead.getColumnIndex("s_pi_discount_percent"));
                dWhtNumber = dataHead.getDouble(dataHead.getColumnIndex("s_wht_amt"));
                dWhtPercent = dataHead.getDouble(dataHead.getColumnIndex("s_wht_rate"));
                EditText edtNumber = (EditText) findViewById(R.id.edtNumber);
                EditText edtPercent = (EditText) findViewById(R.id.edtPercent);
                EditText edtWhtNumber = (EditText) findViewById(R.id.edtWHTNumber);
                EditText edtWhtPercent = (EditText) findViewById(R.id.edtWHTPercent);
                edtNumber.setText(CsgProviderHelper.Format(1, dDiscountNumber));
                edtWhtNumber.setText(CsgProviderHelper.Format(1, dWhtNumber));
                // The withholding percent and the reprint row appear only when a positive
                // withholding amount was stored; with zero the percent field keeps its earlier
                // text.
                if (dWhtNumber > 0) {
                    TableRow rwRePrintWHT = (TableRow) findViewById(R.id.rwPrintWHT);
                    rwRePrintWHT.setVisibility(View.VISIBLE);
                    edtWhtPercent.setText(CsgProviderHelper.Format(1, dWhtPercent));
                }

                TextView edtCustomer = (TextView) findViewById(R.id.textMemBarcode);
                TextView edtCustomerTaxID = (TextView) findViewById(R.id.textCusTaxID);
                TextView edtCustomerName = (TextView) findViewById(R.id.textCusName);
                TextView edtBranch = (TextView) findViewById(R.id.textCusBranch);
                TextView edtBranchName = (TextView) findViewById(R.id.textCusBranchName);
                EditText edtXSactRefTid = (EditText) findViewById(R.id.textCusTid);
                TextView textBigChange = (TextView) findViewById(R.id.textBigChangeAmt);
                double dChange = dataHead.getDouble(dataHead.getColumnIndex("s_pi_head_change_amt"));
                // A negative stored change is displayed as 0 so the big change label never shows a
                // minus amount.
                if (dChange < 0) {
                    textBigChange.setText(CsgProviderHelper.Format(1, 0.0));
                } else {
                    textBigChange.setText(CsgProviderHelper.Format(1, dChange));
                }
                CheckBox cbIncludeVat = (CheckBox) findViewById(R.id.CheckInclude);
                TextView txtNameVat = (TextView) findViewById(R.id.txtNameVat);

                String sVatIncluded = dataHead.getString(dataHead.getColumnIndex("s_pi_head_vat_included"));
                dVATRate = dataHead.getDouble(dataHead.getColumnIndex("s_pi_head_vat_rate"));
                String sVatType = dataHead.getString(dataHead.getColumnIndex("s_pi_head_vat_type"));
                RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rdGroupVat);
                // VAT type "4" hides the VAT radio group and rows and sets the rate to zero; any
                // other type shows them and picks the radio from s_pi_head_vat_included.
                if (sVatType.equalsIgnoreCase("4")) {
                    boolInVat = false;
                    radioGroup.setVisibility(View.GONE);
                    dVATRate = 0.0;
                    TableRow rwVatTable = (TableRow) findViewById(R.id.rwVatTable);
                    TableRow rwVatRate = (TableRow) findViewById(R.id.rwVatRate);
                    rwVatTable.setVisibility(View.GONE);
                    rwVatRate.setVisibility(View.GONE);
                } else {
                    boolInVat = true;
                    radioGroup.setVisibility(View.VISIBLE);
                    // The %.0f format drops decimals, so a rate of 7.0 shows as "VAT 7%".
                    textVATRate.setText(String.format("VAT %.0f", dVATRate) + "%");
                    RadioButton radioIn = (RadioButton) findViewById(R.id.rdVatIN);
                    RadioButton radioOut = (RadioButton) findViewById(R.id.rdVatOut);
                    // "N" (case-insensitive) means VAT excluded: boolInclude becomes false, the
                    // checkbox is checked and rdVatOut selected; any other value means included.
                    if (sVatIncluded.equalsIgnoreCase("N")) {
                        boolInclude = false;
                        cbIncludeVat.setChecked(true);
                        radioOut.setChecked(true);

                    } else {
                        boolInclude = true;
                        cbIncludeVat.setChecked(false);
                        radioIn.setChecked(true);
                    }
                }
                // Reassigns dVATRate from the head row after the branch above, so the rate used in
                // the later VAT formulas and shown in textVATRate is the stored rate in both
                // branches.
                dVATRate = dataHead.getDouble(dataHead.getColumnIndex("s_pi_head_vat_rate"));
                textVATRate.setText(String.format("VAT %.0f", dVATRate) + "%");
                edtCustomer.setText(PersonPk);
                edtCustomerTaxID.setText(PerTaxId);
                edtCustomerName.setText(PersonName);
                edtBranch.setText(XsactEti);
                edtBranchName.setText(XsactBook);
                // The reference id field becomes non-focusable and loses its hint, so in view mode
                // it only displays the stored pi_head_tid.
                edtXSactRefTid.setFocusable(false);
                edtXSactRefTid.setHint("");
                edtXSactRefTid.setText(XsactRefTid);
                //---------Deposit--------------------------------
                // รับ/รับเพิ่มจากลูกค้า
                dDeposit = dataHead.getDouble(dataHead.getColumnIndex("s_pi_head_deposit_total_paid_amt"));
                // The deposit paid and its balance are kept in fields because dTotalDiffDeposit
                // subtracts dDeposit further down.
                dDepositBalance = dataHead.getDouble(dataHead.getColumnIndex("s_pi_head_deposit_balance"));

                String depositDoc = dataHead.getString(dataHead.getColumnIndex("s_pi_head_deposit_doc"));

                TextView textDepositDoc = (TextView) findViewById(R.id.textDepositDoc);
                TextView textDepositNum = (TextView) findViewById(R.id.textDepositNum);

                textDepositDoc.setTextColor(Color.BLACK);
                textDepositDoc.setText(depositDoc);
                textDepositNum.setText(CsgProviderHelper.Format(1, dDeposit));
                TextView textDepositBalance = (TextView) findViewById(R.id.textDepositฺBalance);
                dDepVatRate = dataHead.getDouble(dataHead.getColumnIndex("s_pi_head_deposit_vat_rate"));
                // The remaining deposit balance is written only when it is above zero; otherwise
                // the label keeps its previous text and color.
                if (!(dDepositBalance <= 0)) {
                    textDepositBalance.setText("คงเหลือ :" + CsgProviderHelper.Format(1, dDepositBalance));
                    textDepositBalance.setTextColor(Color.BLACK);
                }
                String s_main_image = dataHead.getString(dataHead.getColumnIndex("s_main_image"));
                String s_customer_image = dataHead.getString(dataHead.getColumnIndex("s_pi_head_customer_image"));
                String s_transfer_image = dataHead.getString(dataHead.getColumnIndex("s_pi_head_transfer_image"));
                // Loads the main, customer and transfer images into slots 0, 1 and 2 in that
                // order; the slot 2 check below depends on this order.
                setImgBill(s_main_image, 0);
                setImgBill(s_customer_image, 1);
                setImgBill(s_transfer_image, 2);
                if (img.get(2) != null) {
                    findViewById(R.id.imgPhotoDeposit).setVisibility(View.VISIBLE);
                }
                String refInv;
                refInv = dataHead.getString(dataHead.getColumnIndex("s_pi_head_inv_ref_number"));
                editView = (EditText) findViewById(R.id.editInv);
                editView.setText(refInv);

                int size1 = 0;
                if (dataItem != null) {
                    size1 = dataItem.getCount();
                    dataItem.moveToFirst();
                }
                // With no item rows the hint layout is shown and none of the totals below are
                // recomputed in view mode.
                if (size1 > 0) {
                    iMemRowCount = size1;

                    LayoutInflater layoutInflater = getLayoutInflater();
                    TableLayout tableProducts = (TableLayout) findViewById(R.id.tlInvItems);
                    TableRow tableRow;
                    String s_itemBarcode;
                    String s_itemCode;
                    String s_itemName;
                    double dItemPrice;
                    double dItemQty;
                    double dItemAmt;
                    double ithWht = 0.0;
                    String s_itemUnitName;
                    // Quantity, paid and owed totals are reset here because the loop accumulates
                    // into them.
                    dSumQty = 0.0;
                    dTotalPaidAmt = 0.0;
                    dTotalDiffDeposit = 0.0;
                    RelativeLayout rlitemHints = (RelativeLayout) findViewById(R.id.rlitemHint);
                    rlitemHints.setVisibility(View.GONE);
                    // Each pass reads the current cursor row and ends with moveToNext, so the row
                    // count from getCount bounds the loop.
                    for (int i = 0; i < size1; i++) {
                        tableRow = (TableRow) layoutInflater.inflate(R.layout.tablerow_inv_items, tableProducts, false);
                        // Tag is the 1-based position the new row will take, for example "3" when
                        // the table already holds two rows; the same string is put on every child
                        // view so each can be traced back to its row.
                        tableRow.setTag(Integer.toString(tableProducts.getChildCount() + 1));

                        s_itemBarcode = dataItem.getString(dataItem.getColumnIndex("s_pi_item_barcode"));
                        s_itemCode = dataItem.getString(dataItem.getColumnIndex("s_pi_item_code"));
                        // Falls back to the item code when the barcode is null or empty, so an
                        // item without a barcode still shows an identifier.
                        String s_itemShowCode = (s_itemBarcode == null) ? "" : s_itemBarcode; //Prevent NullPointerException
                        s_itemShowCode = (s_itemShowCode.isEmpty()) ? s_itemCode : s_itemShowCode;

                        TextView textValBarcode = (TextView) tableRow.findViewById(R.id.textValBarcode);
                        TextView textValCode = (TextView) tableRow.findViewById(R.id.textValCode);
                        textValBarcode.setText(s_itemBarcode);
                        textValCode.setText(s_itemCode);

                        TextView textView = (TextView) tableRow.findViewById(R.id.textItemBarcode);
                        textView.setText(s_itemShowCode);
                        textView.setTag(Integer.toString(tableProducts.getChildCount() + 1));

                        s_itemName = dataItem.getString(dataItem.getColumnIndex("s_pi_item_name"));
                        TextView textItemName = (TextView) tableRow.findViewById(R.id.textItemName);
                        textItemName.setText(s_itemName);
                        textItemName.setTag(Integer.toString(tableProducts.getChildCount() + 1));

                        TextView textUnitName = (TextView) tableRow.findViewById(R.id.textUnitname);
                        s_itemUnitName = dataItem.getString(dataItem.getColumnIndex("s_unitm_name"));
                        textUnitName.setText(s_itemUnitName);
                        textUnitName.setTag(Integer.toString(tableProducts.getChildCount() + 1));
                        TextView textItemQtyAndPrice = (TextView) tableRow.findViewById(R.id.textItemQtyAndPrice);
                        textItemQtyAndPrice.setTag(Integer.toString(tableProducts.getChildCount() + 1));
                        TextView textItemAmt = (TextView) tableRow.findViewById(R.id.textItemAmt);
                        textItemAmt.setTag(Integer.toString(tableProducts.getChildCount() + 1));

                        TextView textCurrencyCode = (TextView) tableRow.findViewById(R.id.textCurrency);
                        textCurrencyCode.setText(_Global.getXSactBookCurrencyCode());

                        dItemQty = dataItem.getDouble(dataItem.getColumnIndex("s_pi_item_qty"));
                        dItemPrice = dataItem.getDouble(dataItem.getColumnIndex("s_pi_item_price"));
                        textItemQtyAndPrice.setText(CsgProviderHelper.Format(2, dItemQty) + " @" + CsgProviderHelper.Format(2, dItemPrice));
                        // Line amount is quantity times price, for example 2 × 50.00 = 100.00; it
                        // feeds both the paid total and, for type "3" items, the withholding base.
                        dItemAmt = (dItemQty * dItemPrice);
                        textItemAmt.setText(CsgProviderHelper.Format(1, dItemAmt));

                        ImageView imageItemDetails = (ImageView) tableRow.findViewById(R.id.imageItemsDetails);
                        imageItemDetails.setTag(Integer.toString(tableProducts.getChildCount() + 1));
                        ImageView imageDeleteItem = (ImageView) tableRow.findViewById(R.id.imageDeleteItem);
                        imageDeleteItem.setTag(Integer.toString(tableProducts.getChildCount() + 1));
                        edtCustomer.setTextColor(Color.BLACK);
                        textItemName.setTextColor(Color.BLACK);
                        textItemQtyAndPrice.setTextColor(Color.BLACK);
                        imageDeleteItem.setVisibility(View.GONE);
                        // Items of product type "3" reveal the withholding controls and add their
                        // full line amount to dTotalWht.
                        if (dataItem.getString(dataItem.getColumnIndex("s_gprod_type")).equalsIgnoreCase("3")) {
                            ShowWht();
                            dTotalWht += dItemAmt;
                        }


                        // Numbers the row before it is added, while the table's child count still
                        // excludes it.
                        AddItemNumber(tableRow);
                        tableProducts.addView(tableRow);
                        dSumQty += dItemQty;
                        dTotalPaidAmt += dItemAmt;
                        dataItem.moveToNext();
                    }
                    // Keeps the pre-discount item total in dTotalNet and shows it in both total
                    // labels before the invoice discount changes dTotalPaidAmt.
                    dTotalNet = dTotalPaidAmt;
                    edtNumber.setText(CsgProviderHelper.Format(1, dDiscountNumber));
                    TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
                    TextView txtTotalNet = (TextView) findViewById(R.id.txtTotalNet);
                    txtTotalNet.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    //-----------Find Invoice discount-------------------
                    dDiscountInvNumber = dataHead.getDouble(dataHead.getColumnIndex("s_pi_invoice_discount_number"));
                    dDiscountInvPercent = dataHead.getDouble(dataHead.getColumnIndex("s_pi_invoice_discount_percent"));
                    EditText edtInvNumber = (EditText) findViewById(R.id.edtInvNumber);
                    edtInvNumber.setText(CsgProviderHelper.Format(1, dDiscountInvNumber));
                    // Only the fixed discount number reduces the paid total; the stored discount
                    // percent is applied to the withholding base instead.
                    dTotalPaidAmt -= dDiscountInvNumber;
                    if (dTotalDiffDeposit <= 0) {
                        dTotalDiffDeposit = 0.0;
                    }
                    //----------Find WHT--------------------------
                    dAllWht = dTotalWht;
                    ithWht = dTotalWht;
                    // The discount share of the withholding base follows the invoice discount
                    // percent: a base of 1000 with 10% gives dDcWht = 100 and leaves 900.
                    dDcWht = (dTotalWht * dDiscountInvPercent) / 100;
                    ithWht -= dDcWht;
                    dWhtAfDc = ithWht;
                    // With VAT included the VAT is divided out of the gross figure using the
                    // factor (rate + 100) / 100, for example 1.07 at 7%.
                    if (boolInclude) {
                        double dIthVATRate = ((dVATRate + 100) / 100);
                        // ------------------Wht---------------
                        ithWht -= (((ithWht * dVATRate) / 100) / dIthVATRate);
                        dTotalWht = ithWht;

                        // Included VAT on a total of 107.00 at 7%: 107 × 7 / 100 = 7.49, divided
                        // by 1.07 gives 7.00, leaving 100.00 as the earned amount.
                        dVATAmt = ((dTotalPaidAmt * dVATRate) / 100);
                        dVATAmt = dVATAmt / dIthVATRate;
                        dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                        dTempAmt = dTotalEarnedAmt;
                    } else {
                        // Exclusive VAT is added on top: a total of 100.00 at 7% gives VAT 7.00,
                        // earned stays 100.00 and dTotalPaidAmt grows to 107.00; the withholding
                        // base is left without VAT removal.
                        dVATAmt = ((dTotalPaidAmt * dVATRate) / 100);
                        dTotalEarnedAmt = dTotalPaidAmt;
                        dTotalWht = ithWht;
                        dTempAmt = dTotalEarnedAmt;
                        dTotalPaidAmt += dVATAmt;
                    }
                    TextView txtTotalWht = (TextView) findViewById(R.id.txtTotalWht);
                    txtTotalWht.setText(CsgProviderHelper.Format(1, dTotalWht));
                    // Amount owed after deposit, discount number and withholding amount, for
                    // example 107 − 20 − 5 − 2 = 80.
                    dTotalDiffDeposit = dTotalPaidAmt - dDeposit - dDiscountNumber - dWhtNumber;
                    dChangeAmt = dReceivedAmt - dTotalDiffDeposit;
                    TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
                    TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
                    TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
                    TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
                    TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);
                    textNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
                    textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
                    textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
                    textBigTotalAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));
                    txtTotalNet = (TextView) findViewById(R.id.txtTotalQty);
                    txtTotalNet.setText(CsgProviderHelper.Format(1, dSumQty));
                    showButtonOK(false);
                    // In view mode the computed change is replaced by the change stored on the
                    // head row, so dChangeAmt matches the saved document rather than dReceivedAmt.
                    dChangeAmt = dataHead.getDouble(dataHead.getColumnIndex("s_pi_head_change_amt"));

                } else {
                    RelativeLayout rlitemHints = (RelativeLayout) findViewById(R.id.rlitemHint);
                    rlitemHints.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Edit mode reads the working item table through getPOSItems and leaves header widgets
            // untouched; discount, deposit and VAT fields keep the values already set on the
            // activity.
            dbPITemp dbItem = new dbPITemp(ReceiptBuyActivity.this);
            Cursor dataItem = dbItem.getPOSItems();
            double ithWht = 0.0;
            int size1 = 0;
            if (dataItem != null) {
                size1 = dataItem.getCount();
                dataItem.moveToFirst();
            }
            if (size1 > 0) {
                iMemRowCount = size1;

                LayoutInflater layoutInflater = getLayoutInflater();
                TableLayout tableProducts = (TableLayout) findViewById(R.id.tlInvItems);
                TableRow tableRow;
                String s_itemBarcode;
                String s_itemCode;
                String s_itemName;
                double dItemPrice;
                double dItemQty;
                double dItemAmt;
                String s_itemUnitName;
                dSumQty = 0.0;
                dTotalPaidAmt = 0.0;
                dTotalDiffDeposit = 0.0;
                RelativeLayout rlitemHints = (RelativeLayout) findViewById(R.id.rlitemHint);
                rlitemHints.setVisibility(View.GONE);
                // Builds each row the same way as the view-only loop, including the 1-based tag
                // and the barcode fallback to the item code.
                for (int i = 0; i < size1; i++) {
                    tableRow = (TableRow) layoutInflater.inflate(R.layout.tablerow_inv_items, tableProducts, false);
                    tableRow.setTag(Integer.toString(tableProducts.getChildCount() + 1));

                    s_itemBarcode = dataItem.getString(dataItem.getColumnIndex("s_pi_item_barcode"));
                    s_itemCode = dataItem.getString(dataItem.getColumnIndex("s_pi_item_code"));
                    String s_itemShowCode = (s_itemBarcode == null) ? "" : s_itemBarcode; //Prevent NullPointerException
                    s_itemShowCode = (s_itemShowCode.isEmpty()) ? s_itemCode : s_itemShowCode;

                    TextView textValBarcode = (TextView) tableRow.findViewById(R.id.textValBarcode);
                    TextView textValCode = (TextView) tableRow.findViewById(R.id.textValCode);
                    textValBarcode.setText(s_itemBarcode);
                    textValCode.setText(s_itemCode);

                    TextView textView = tableRow.findViewById(R.id.textItemBarcode);
                    textView.setText(s_itemShowCode);
                    textView.setTag(Integer.toString(tableProducts.getChildCount() + 1));

                    s_itemName = dataItem.getString(dataItem.getColumnIndex("s_pi_item_name"));
                    TextView textItemName = tableRow.findViewById(R.id.textItemName);
                    textItemName.setText(s_itemName);
                    textItemName.setTag(Integer.toString(tableProducts.getChildCount() + 1));

                    TextView textUnitName = tableRow.findViewById(R.id.textUnitname);
                    s_itemUnitName = dataItem.getString(dataItem.getColumnIndex("s_unitm_name"));
                    textUnitName.setText(s_itemUnitName);
                    textUnitName.setTag(Integer.toString(tableProducts.getChildCount() + 1));
                    TextView textItemQtyAndPrice = (TextView) tableRow.findViewById(R.id.textItemQtyAndPrice);
                    textItemQtyAndPrice.setTag(Integer.toString(tableProducts.getChildCount() + 1));
                    TextView textItemAmt = (TextView) tableRow.findViewById(R.id.textItemAmt);
                    textItemAmt.setTag(Integer.toString(tableProducts.getChildCount() + 1));

                    TextView textCurrencyCode = (TextView) tableRow.findViewById(R.id.textCurrency);
                    textCurrencyCode.setText(_Global.getXSactBookCurrencyCode());
                    dItemQty = dataItem.getDouble(dataItem.getColumnIndex("s_pi_item_qty"));
                    dItemPrice = dataItem.getDouble(dataItem.getColumnIndex("s_pi_item_price"));
                    textItemQtyAndPrice.setText(CsgProviderHelper.Format(2, dItemQty) + " @" + CsgProviderHelper.Format(2, dItemPrice));
                    dItemAmt = (dItemQty * dItemPrice);
                    textItemAmt.setText(CsgProviderHelper.Format(1, dItemAmt));

                    ImageView imageItemDetails = (ImageView) tableRow.findViewById(R.id.imageItemsDetails);
                    imageItemDetails.setTag(Integer.toString(tableProducts.getChildCount() + 1));
                    ImageView imageDeleteItem = (ImageView) tableRow.findViewById(R.id.imageDeleteItem);
                    imageDeleteItem.setTag(Integer.toString(tableProducts.getChildCount() + 1));
                    textView.setTextColor(Color.BLACK);
                    textItemName.setTextColor(Color.BLACK);
                    textItemQtyAndPrice.setTextColor(Color.BLACK);
                    imageDeleteItem.setVisibility(View.GONE);
                    // As in view mode, type "3" items reveal the withholding controls and add to
                    // the withholding base.
                    if (dataItem.getString(dataItem.getColumnIndex("s_gprod_type")).equalsIgnoreCase("3")) {
                        ShowWht();
                        dTotalWht += dItemAmt;
                    }
                    AddItemNumber(tableRow);
                    tableProducts.addView(tableRow);
                    dSumQty += dItemQty;
                    dTotalPaidAmt += dItemAmt;
                    dataItem.moveToNext();
                }
            } else {
                RelativeLayout rlitemHints = (RelativeLayout) findViewById(R.id.rlitemHint);
                rlitemHints.setVisibility(View.VISIBLE);
            }
            // Unlike view mode, this totals block runs even when the cursor had no rows, using
            // whatever dTotalPaidAmt and dSumQty hold at that point.
            dTotalNet = dTotalPaidAmt;
            TextView textTotalPaidAmt = findViewById(R.id.textTotalPaidAmt);
            TextView txtTotalNet = findViewById(R.id.txtTotalNet);
            txtTotalNet.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            // Subtracts the current invoice discount number, which this branch does not reload, so
            // it reflects the last value set elsewhere on the activity.
            dTotalPaidAmt -= dDiscountInvNumber;
            if (dTotalDiffDeposit <= 0) {
                dTotalDiffDeposit = 0.0;
            }
            //----------Find WHT--------------------------
            dAllWht = dTotalWht;
            ithWht = dTotalWht;
            dDcWht = (dTotalWht * dDiscountInvPercent) / 100;
            ithWht -= dDcWht;
            dWhtAfDc = ithWht;
            // Chooses included or exclusive VAT from boolInclude as it currently stands; this
            // branch never reads it from the database.
            if (boolInclude) {
                double dIthVATRate = ((dVATRate + 100) / 100);
                // ------------------Wht---------------
                ithWht -= (((ithWht * dVATRate) / 100) / dIthVATRate);
                dTotalWht = ithWht;

                dVATAmt = ((dTotalPaidAmt * dVATRate) / 100);
                dVATAmt = dVATAmt / dIthVATRate;
                dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                dTempAmt = dTotalEarnedAmt;
            } else {
                dVATAmt = ((dTotalPaidAmt * dVATRate) / 100);
                dTotalEarnedAmt = dTotalPaidAmt;
                dTotalWht = ithWht;
                dTempAmt = dTotalEarnedAmt;
                dTotalPaidAmt += dVATAmt;
            }
            TextView txtTotalWht = findViewById(R.id.txtTotalWht);
            txtTotalWht.setText(CsgProviderHelper.Format(1, dTotalWht));

            // Recomputes the amount owed and the change from the current deposit, discount,
            // withholding and received fields.
            dTotalDiffDeposit = dTotalPaidAmt - dDeposit - dDiscountNumber - dWhtNumber;
            dChangeAmt = dReceivedAmt - dTotalDiffDeposit;
            TextView textSumQty = findViewById(R.id.textSumQty);
            TextView textVATAmt = findViewById(R.id.textVATAmt);
            TextView textTotalEarnedAmt = findViewById(R.id.textTotalEarnedAmt);
            TextView textBigTotalAmt = findViewById(R.id.textBigTotalAmt);
            TextView textNetAmt = findViewById(R.id.textNetAmt);
            textNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
            textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
            textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
            textBigTotalAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));
            txtTotalNet = findViewById(R.id.txtTotalQty);
            txtTotalNet.setText(CsgProviderHelper.Format(1, dSumQty));

            // The change display and the withholding check are refreshed only in edit mode, after
            // all totals above are final.
            showBigChange();
            showButtonOK(false);
            checkWht();
            // Writing the field's own text back still notifies any TextWatcher attached to
            // edtNumber, so such listeners run again with the current value.
            EditText edtnumber = findViewById(R.id.edtNumber);
            String stWht = edtnumber.getText().toString();
            edtnumber.setText(stWht);
        }
    }

}
