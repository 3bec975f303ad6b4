/*
 * Loads the current POS bill's item lines from dbPOSBill into the tlInvItems table and works out
 * the totals shown on screen: quantity, gross, discounts, VAT, withholding tax, deposit balance
 * and change. ReloadAllItems picks one of two paths from _Global.boolPageViewOnly. The view-only
 * path reads a saved head record and item view, fills the customer, VAT, deposit, image and
 * reference fields, and locks money entry. The editable path reads the working item list and
 * reuses the discount and VAT settings already held in this object's fields. Both paths inflate
 * one table row per cursor row, add up the totals in the shared double fields, and then derive VAT
 * and withholding amounts from those totals.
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

public class POSBillActivity extends AppCompatActivity {
    /**
     * Image slots filled by setImgBill by index: 0 for the main image, 1 for the customer image, 2
     * for the transfer image; the view-only path reads slot 2 to decide whether the deposit photo
     * is shown.
     */
    ArrayList<byte[]> img;
    /**
     * Gross sum of qty times price over all item rows, captured before any discount or VAT is
     * applied.
     */
    double dTotalNet;
    double dSumQty = 0;
    /**
     * dVATRate starts at 7 and is replaced by the head's stored rate on the view-only path; the
     * editable path uses whatever value is held here. dReceivedAmt minus dTempAmt gives
     * dChangeAmt.
     */
    double dTotalPaidAmt = 0, dTotalEarnedAmt = 0, dVATRate = 7, dVATAmt = 0, dReceivedAmt = 0, dChangeAmt = 0, dTempAmt = 0;
    /**
     * Deposit figures come from the saved head; dDeposit is subtracted from the payable total to
     * give dTotalDiffDeposit. The discount number is taken off the total before VAT.
     */
    double dDeposit = 0, dDepositBalance = 0, dDepVatRate = 0, dDiscountNumber, dDiscountPercent;
    /**
     * dTotalWht first sums the amounts of product-type-3 lines, then is replaced by the
     * withholding base after the invoice discount and, for VAT-inclusive bills, after removing
     * VAT; dAllWht keeps the raw sum and dDcWht the discount part.
     */
    double dTotalDiffDeposit, dWhtNumber, dWhtPercent, dTotalWht = 0, dAllWht = 0, dDcWht = 0, dWhtAfDc = 0, dDiscountInvNumber = 0, dDiscountInvPercent = 0;
    int iMemRowCount = 0;
    /**
     * True when item prices already include VAT (VAT In), false for VAT Out; it picks which VAT
     * formula the totals use.
     */
    boolean boolInclude = true;
    /**
     * Set to false only when the saved head has VAT type "4", the case where the VAT selector and
     * VAT rows are hidden.
     */
    boolean boolInVat = true;
    String s;
    /**
     * Raw SCN reference string from the saved head; the screen shows the getInvNum form of it
     * instead.
     */
    String sSCNRefs;

    /**
     * Rebuilds the item table and all totals. Each loop adds to dSumQty, dTotalPaidAmt and
     * dTotalWht, so the sums that are not reset here rely on being reset before the loop.
     */
    private void ReloadAllItems() {
        // Withholding views stay hidden unless at least one product-type-3 line calls ShowWht
        // during the loop.
        HideWht();

        // These four are reset on every reload because the loops add to dTotalWht with +=; without
        // this, a second reload would count every withholding line twice.
        dTotalWht = 0;dDcWht = 0;dAllWht = 0;dWhtAfDc = 0;

        // View-only mode shows a saved bill from its head and item view; the else branch builds
        // totals for the bill still being entered.
        if (_Global.boolPageViewOnly) {
            dbPOSBill dataSource = new dbPOSBill(this);

            Cursor crs;
            // Saved item lines come from the item view here, unlike getPOSItems on the editable
            // path.
            crs = dataSource.getPOSItemsView();

            // Money entry is disabled because a saved bill is only displayed.
            this.EditMoneyIsDisable();

            // The head internal number is read from the item view cursor, not from the head
            // cursor; its part after the slash becomes the displayed running number.
            String sItemHeadInternalNumber = crs.getString(crs.getColumnIndex("s_pos_lay_item_head_internal_number"));
            // The stored document date is converted with toInputDateFormat, with both extra
            // arguments passed as null, before it is shown.
            String sDocDate = _Global.toInputDateFormat(crs.getString(crs.getColumnIndex("s_docdate")), null, null);
            ((TextView) findViewById(R.id.textXSactDate)).setText(sDocDate);

            TextView InView = (TextView) findViewById(R.id.textVATRate);

            // RowCount stays 0 when getPOSHead returns null, so every head field below is skipped
            // for a missing head.
            int RowCount = 0;
            Cursor crsHead;
            crsHead = dataSource.getPOSHead();
            if (crsHead != null) {
                RowCount = crsHead.getCount();
                crsHead.moveToFirst();
            }

            if (RowCount > 0) {
                // Any "@" characters are removed from the book code before display.
                String sXSactBook = crsHead.getString(crsHead.getColumnIndex("s_book")).replace("@", "");

                String sXSactRefType = crsHead.getString(crsHead.getColumnIndex("s_ref_type"));
                // The running number shown is everything after the first "/" in the internal
                // number; for "ABC/00012" that is "00012", and with no slash indexOf gives -1, so
                // substring(0) shows the whole string.
                this.EditMoneyIsDisable();
                ((TextView) findViewById(R.id.textRefType)).setText(sXSactRefType);
                ((TextView) findViewById(R.id.textXSactBook)).setText(sXSactBook);
                ((TextView) findViewById(R.id.textXSactRunning)).setText(sItemHeadInternalNumber.substring(sItemHeadInternalNumber.indexOf("/") + 1));

                String sGPersonCode = crsHead.getString(crsHead.getColumnIndex("s_pos_lay_head_gperson_code"));
                String sGPersonName = crsHead.getString(crsHead.getColumnIndex("s_pos_lay_head_gperson_name"));
                String sTaxId = crsHead.getString(crsHead.getColumnIndex("s_pos_lay_head_gperson_taxid"));
                String sTid = crsHead.getString(crsHead.getColumnIndex("pos_lay_head_tid"));
                String sBranch = crsHead.getString(crsHead.getColumnIndex("s_pos_lay_head_gperson_branch"));
                String sBranchName = crsHead.getString(crsHead.getColumnIndex("s_pos_lay_head_gperson_branch_name"));

                String sIncludeVat = crsHead.getString(crsHead.getColumnIndex("s_pos_lay_head_vat_included"));
                // Line discount, line discount percent and withholding amount and rate are copied
                // into fields; dDiscountNumber and dWhtNumber feed the totals further down.
                this.dDiscountNumber = crsHead.getDouble(crsHead.getColumnIndex("s_pos_lay_head_discount_number"));
                this.dDiscountPercent = crsHead.getDouble(crsHead.getColumnIndex("s_pos_lay_head_discount_percent"));
                this.dWhtNumber = crsHead.getDouble(crsHead.getColumnIndex("s_wht_amt"));
                this.dWhtPercent = crsHead.getDouble(crsHead.getColumnIndex("s_wht_rate"));
                final EditText edtNumber = (EditText) findViewById(R.id.edtNumber);
                final EditText edtPercent = (EditText) findViewById(R.id.edtPercent);
                final EditText edtWhtNumber = (EditText) findViewById(R.id.edtWHTNumber);
                final EditText edtWhtPercent = (EditText) findViewById(R.id.edtWHTPercent);
                // Withholding amount and rate are shown with format style 1, the same style used
                // for the money totals.
                edtWhtNumber.setText(CsgProviderHelper.Format(1, this.dWhtNumber));
                edtWhtPercent.setText(CsgProviderHelper.Format(1, this.dWhtPercent));

                TextView textBarcode = (TextView) findViewById(R.id.textMemBarcode);
                TextView textTaxId = (TextView) findViewById(R.id.textCusTaxID);
                TextView textName = (TextView) findViewById(R.id.textCusName);
                TextView textBranch = (TextView) findViewById(R.id.textCusBranch);
                TextView textBranchName = (TextView) findViewById(R.id.textCusBranchName);
                EditText textTid = (EditText) findViewById(R.id.textCusTid);
                CheckBox check = (CheckBox) findViewById(R.id.CheckInclude);
                TextView txtEnv = (TextView) findViewById(R.id.txtNameVat);

                TextView txtbigchangeAmt = (TextView) findViewById(R.id.textBigChangeAmt);
                // A negative stored change is shown as 0: a stored -15 displays as 0 while 20
                // displays as 20.
                double dChangeAmts = crsHead.getDouble(crsHead.getColumnIndex("s_pos_lay_head_change_amt"));
                if (dChangeAmts < 0) {
                    txtbigchangeAmt.setText(CsgProviderHelper.Format(1, 0d));
                } else {
                    txtbigchangeAmt.setText(CsgProviderHelper.Format(1, dChangeAmts));
                }

                String sVatInc = crsHead.getString(crsHead.getColumnIndex("s_pos_lay_head_vat_included"));
                // The VAT rate is copied from the head before the type check; the type "4" branch
                // then sets it to 0.
                this.dVATRate = crsHead.getDouble(crsHead.getColumnIndex("s_pos_lay_head_vat_rate"));

                String sVatType = crsHead.getString(crsHead.getColumnIndex("s_pos_lay_head_vat_type"));
                RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rdGroupVat);
                // VAT type "4" hides the In/Out selector and both VAT table rows and zeroes the
                // rate; boolInclude keeps its current value in that case.
                if (sVatType.equalsIgnoreCase("4")) {
                    boolInVat = false;
                    radioGroup.setVisibility(View.GONE);
                    this.dVATRate = 0d;

                    // TABLE ROW vat type = 4
                    TableRow vatType4Row = (TableRow) findViewById(R.id.rwVatTable);
                    TableRow vatType4RowAtVat = (TableRow) findViewById(R.id.rwVatRate);

                    vatType4Row.setVisibility(View.GONE);
                    vatType4RowAtVat.setVisibility(View.GONE);


                } else {
                    boolInVat = true;
                    radioGroup.setVisibility(View.VISIBLE);
                    InView.setText(String.format("VAT %.0f", this.dVATRate) + "%");
                    RadioButton rdIn = (RadioButton) findViewById(R.id.rdVatIN);
                    RadioButton rdOut = (RadioButton) findViewById(R.id.rdVatOut);

                    // A stored inclusion flag of "N" (any case) means VAT Out: boolInclude false,
                    // the checkbox checked and rdOut selected; any other value selects VAT In with
                    // the checkbox cleared.
                    if (sVatInc.equalsIgnoreCase("N")) {
                        boolInclude = false;
                        check.setChecked(true);
                        rdOut.setChecked(true);
                    } else {
                        boolInclude = true;
                        check.setChecked(false);
                        rdIn.setChecked(true);
                    }

                }

                // The rate is read from the head again and the label is rewritten, so the VAT
                // figures below use the stored rate whichever branch ran.
                this.dVATRate = crsHead.getDouble(crsHead.getColumnIndex("s_pos_lay_head_vat_rate"));
                InView.setText(String.format("VAT %.0f", this.dVATRate) + "%");

                textBarcode.setText(sGPersonCode);

                textTaxId.setText(sTaxId);
                textName.setText(sGPersonName);
                textBranch.setText(sBranch);
                textBranchName.setText(sBranchName);
                // The tid field is made non-focusable with its hint cleared, so the saved value is
                // shown but cannot be typed over.
                textTid.setFocusable(false);
                textTid.setHint("");
                textTid.setText(sTid);

                // Total deposit paid is later subtracted from the payable total; the deposit
                // balance is kept in dDepositBalance.
                this.dDeposit = crsHead.getDouble(crsHead.getColumnIndex("s_pos_lay_head_deposit_total_paid_amt"));
                this.dDepositBalance = crsHead.getDouble(crsHead.getColumnIndex("s_pos_lay_head_deposit_balance"));
                String sDepDoc = crsHead.getString(crsHead.getColumnIndex("s_pos_lay_head_deposit_doc"));

                TextView textDepDoc = (TextView) findViewById(R.id.textDepositDoc);
                TextView textDep = (TextView) findViewById(R.id.textDepositNum);
                textDepDoc.setTextColor(Color.BLACK);
                textDepDoc.setText(sDepDoc);
                textDep.setText(CsgProviderHelper.Format(1, this.dDeposit));

                TextView textAmt = (TextView) findViewById(R.id.textDepositฺBalance);

                this.dDepVatRate = crsHead.getDouble(crsHead.getColumnIndex("s_pos_lay_head_deposit_vat_rate"));

                String sMainImage = crsHead.getString(crsHead.getColumnIndex("s_main_image"));
                String sCustomerImg = crsHead.getString(crsHead.getColumnIndex("s_pos_lay_head_customer_image"));
                String sTransferImg = crsHead.getString(crsHead.getColumnIndex("s_pos_lay_head_transfer_image"));
                // Each stored image string goes to its slot index (0 main, 1 customer, 2
                // transfer); the check below depends on that order.
                setImgBill(sMainImage, 0);
                setImgBill(sCustomerImg, 1);
                setImgBill(sTransferImg, 2);

                // The deposit photo view is made visible only when the transfer image slot is
                // non-null.
                if(img.get(2) != null){
                    ImageView imgDeposit = (ImageView) findViewById(R.id.imgPhotoDeposit);
                    imgDeposit.setVisibility(View.VISIBLE);
                }


                String InvText = crsHead.getString(crsHead.getColumnIndex("s_pos_lay_head_inv_ref_number"));
                final EditText editInv = (EditText) findViewById(R.id.editInv);
                editInv.setText(InvText);


                String SCNRefs = crsHead.getString(crsHead.getColumnIndex("s_pos_lay_head_scn_ref"));
                TextView textSCN = (TextView) findViewById(R.id.txtSCN);
                // The SCN text shows getInvNum of the stored reference, while the raw reference is
                // kept in sSCNRefs.
                textSCN.setText(getInvNum(SCNRefs));

                this.sSCNRefs = SCNRefs;

                // iRowCount stays 0 when the item cursor is null, which sends control to the else
                // branch that only hides the hint.
                int iRowCount = 0;
                if (crs != null) {
                    iRowCount = crs.getCount();
                    crs.moveToFirst();
                }



                if (iRowCount > 0) {
                    this.iMemRowCount = iRowCount;

                    LayoutInflater inflater = this.getLayoutInflater();
                    TableLayout tableLayout = (TableLayout) findViewById(R.id.tlInvItems);

                    // Sums are zeroed before the loop because each row adds to them.
                    this.dSumQty = 0;
                    this.dTotalPaidAmt = 0;
                    this.dTotalDiffDeposit = 0;

                    RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rlitemHint);

                    // The hint layout is hidden once there are items to list.
                    relativeLayout.setVisibility(View.GONE);

                    for (int iConnt = 0; iConnt < iRowCount; iConnt++) {

                        TableRow tableRow = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, tableLayout, false);
                        // Tag = current child count + 1, the 1-based position the row will have
                        // once addView runs below; every clickable child gets the same tag so
                        // handlers can find the row.
                        tableRow.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                        String sCodeColValue = crs.getString(crs.getColumnIndex("s_pos_lay_item_barcode"));
                        String s_temp = crs.getString(crs.getColumnIndex("s_pos_lay_item_code"));
                        // The barcode is shown when present; a null or empty barcode falls back to
                        // the item code, e.g. barcode "" and code "A01" shows "A01".
                        String sReal = sCodeColValue == null ? "" : sCodeColValue;
                        sReal = sReal.isEmpty() ? s_temp : sReal;

                        TextView tvValBarcode = (TextView) tableRow.findViewById(R.id.textValBarcode);
                        TextView tvValCode = (TextView) tableRow.findViewById(R.id.textValCode);

                        // Both raw values are kept in hidden fields, separate from the display
                        // text chosen above.
                        tvValBarcode.setText(sCodeColValue);
                        tvValCode.setText(s_temp);

                        TextView tv = (TextView) tableRow.findViewById(R.id.textItemBarcode);
                        tv.setText(sReal);
                        tv.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                        TextView tvName = (TextView) tableRow.findViewById(R.id.textItemName);
                        tvName.setText(crs.getString(crs.getColumnIndex("s_pos_lay_item_name")));
                        tvName.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                        TextView tvUnit = (TextView) tableRow.findViewById(R.id.textUnitname);
                        tvUnit.setText(crs.getString(crs.getColumnIndex("s_unitm_name")));
                        tvUnit.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                        TextView tvQtyPrice = (TextView) tableRow.findViewById(R.id.textItemQtyAndPrice);
                        tvQtyPrice.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                        TextView textTotalvar = (TextView) tableRow.findViewById(R.id.textItemAmt);
                        textTotalvar.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                        ((TextView) tableRow.findViewById(R.id.textCurrency)).setText(_Global.getXSactBookCurrencyCode());


                        // Line amount is qty times price, e.g. 3 @ 25.00 gives 75.00; quantity and
                        // price use format style 2, the amount style 1.
                        double dItemQty = crs.getDouble(crs.getColumnIndex("s_pos_lay_item_qty"));
                        double dItemPrice = crs.getDouble(crs.getColumnIndex("s_pos_lay_item_price"));

                        tvQtyPrice.setText(CsgProviderHelper.Format(2, dItemQty) + " @" + CsgProviderHelper.Format(2, dItemPrice));
                        double dTotal = dItemQty * dItemPrice;
                        textTotalvar.setText(CsgProviderHelper.Format(1, dTotal));


                        ImageView imgdetail = (ImageView) tableRow.findViewById(R.id.imageItemsDetails);
                        imgdetail.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                        ImageView img = (ImageView) tableRow.findViewById(R.id.imageDeleteItem);
                        img.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                        // The database _id is stored in the row's txtRowID view so later actions
                        // on the row can refer back to the record.
                        String sRowID = crs.getString(crs.getColumnIndex("_id"));
                        TextView txt = (TextView) tableRow.findViewById(R.id.txtRowID);
                        txt.setText(sRowID);

                        textBarcode.setTextColor(Color.BLACK);
                        tvName.setTextColor(Color.BLACK);
                        tvQtyPrice.setTextColor(Color.BLACK);
                        // The delete icon is hidden on every row, so lines cannot be removed from
                        // this table.
                        img.setVisibility(View.GONE);


                        // A null product type is treated as empty so the comparison below never
                        // throws.
                        String sTypeProduct = crs.getString(crs.getColumnIndex("s_gprod_type"));
                        if(sTypeProduct == null)
                            sTypeProduct = "";

                        // product type 3 is subject to withholding tax
                        if(sTypeProduct.equalsIgnoreCase("3")){
                            ShowWht();
                            this.dTotalWht += dTotal;

                        }

                        // AddItemNumber receives the row before addView, while the row is not yet
                        // a child of tlInvItems.
                        AddItemNumber(tableRow);

                        tableLayout.addView(tableRow);
                        this.dSumQty += dItemQty;
                        this.dTotalPaidAmt += dTotal;

                        crs.moveToNext();
                    }
                    // dTotalNet keeps the gross sum before discounts; dTotalPaidAmt is changed
                    // from here on.
                    this.dTotalNet = dTotalPaidAmt;
                    edtNumber.setText(CsgProviderHelper.Format(1, dDiscountNumber));
                    // The gross total goes to both txtTotalNet and textTotalPaidAmt before
                    // discounts are applied.
                    TextView txtTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);

                    ((TextView) findViewById(R.id.txtTotalNet)).setText(CsgProviderHelper.Format(1, dTotalPaidAmt));

                    txtTotalPaidAmt.setText(CsgProviderHelper.Format(1, this.dTotalPaidAmt));
                    // The invoice discount figures are read only in this branch, after the item
                    // loop.
                    this.dDiscountInvNumber = crsHead.getDouble(crsHead.getColumnIndex("s_pos_lay_invoice_discount_number"));
                    this.dDiscountInvPercent = crsHead.getDouble(crsHead.getColumnIndex("s_pos_lay_invoice_discount_percent"));

                    EditText edtInvNumber = (EditText) findViewById(R.id.edtInvNumber);
                    edtInvNumber.setText(CsgProviderHelper.Format(1, this.dDiscountInvNumber));

                    // Both the line discount and the invoice discount are taken off the gross,
                    // e.g. 500 - 20 - 30 = 450, before VAT is worked out.
                    this.dTotalPaidAmt = this.dTotalPaidAmt - this.dDiscountNumber - this.dDiscountInvNumber;


                    if (this.dTotalDiffDeposit <= 0) {
                        this.dTotalDiffDeposit = 0;
                    }

                    this.dAllWht  = this.dTotalWht;
                    // The withholding base is cut by the invoice discount percent, e.g. 214 at 10%
                    // gives dDcWht 21.4 and dWhtAfDc 192.6.
                    this.dDcWht = this.dDiscountInvPercent * this.dTotalWht / 100;
                    this.dWhtAfDc = this.dTotalWht - this.dDcWht;

                    if (boolInclude) {  // Vat In
                        // With VAT In the VAT inside the base is removed: 192.6 -
                        // (192.6*0.07)/1.07 = 180; the VAT on a total of 107 at 7% is 7.49/1.07 =
                        // 7, leaving 100 earned.
                        this.dTotalWht = this.dWhtAfDc - (dWhtAfDc * this.dVATRate / 100) / ((this.dVATRate + 100) / 100);
                        dVATAmt = dTotalPaidAmt * dVATRate / 100 / ((dVATRate + 100) / 100);
                        dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                        dTempAmt = dTotalEarnedAmt;
                    } else { // Vat Out
                        // With VAT Out VAT is added on top: 100 at 7% gives VAT 7 and a payable
                        // 107, while earned and dTempAmt stay 100 and the withholding base is used
                        // as it stands.
                        dVATAmt = dTotalPaidAmt * dVATRate / 100;
                        dTotalEarnedAmt = dTotalPaidAmt;
                        dTotalPaidAmt = dTotalPaidAmt + dVATAmt;
                        dTempAmt = dTotalEarnedAmt;
                        this.dTotalWht = this.dWhtAfDc;

                    }

                    // The amount still due is the payable total minus deposit and withholding,
                    // e.g. 107 - 50 - 3 = 54; this is the big total shown below.
                    dTotalDiffDeposit = dTotalPaidAmt - dDeposit - dWhtNumber;
                    ((TextView) findViewById(R.id.txtTotalWht)).setText(CsgProviderHelper.Format(1, this.dTotalWht));

                    // Change is received minus the pre-VAT amount, e.g. 120 received against 100
                    // gives 20.
                    dChangeAmt = this.dReceivedAmt - dTempAmt;


                    TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
                    TextView textItemVatAmt = (TextView) findViewById(R.id.textVATAmt);
                    TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
                    TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
                    TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);

                    textNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
                    textItemVatAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
                    textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
                    textBigTotalAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));
                    TextView txtTotalQty = (TextView) findViewById(R.id.txtTotalQty);
                    txtTotalQty.setText(CsgProviderHelper.Format(1, dSumQty));

                    // The OK button is hidden on the view-only screen.
                    this.showButtonOK(false);
                    // The computed change is replaced by the change stored on the head.
                    dChangeAmt = crsHead.getDouble(crsHead.getColumnIndex("s_pos_lay_head_change_amt"));
                }
                else {
                    // The hint is hidden for an empty saved bill as well, leaving an empty table.
                    RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rlitemHint);

                    relativeLayout.setVisibility(View.GONE);
                }


            }

        } else {
            dbPOSBill dataSource = new dbPOSBill(this);

            int RowCount = 0;
            Cursor crs;
            // The editable path reads the working item lines through getPOSItems; the head is not
            // read, so discounts and VAT settings come from the fields.
            crs = dataSource.getPOSItems();
            if (crs != null) {
                RowCount = crs.getCount();
                crs.moveToFirst();
            }

            if (RowCount > 0) {
                this.iMemRowCount = RowCount;

                LayoutInflater inflater = this.getLayoutInflater();
                TableLayout tableLayout = (TableLayout) findViewById(R.id.tlInvItems);

                this.dSumQty = 0;
                this.dTotalPaidAmt = 0;
                this.dTotalDiffDeposit = 0;

                RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rlitemHint);

                relativeLayout.setVisibility(View.GONE);

                for (int iConnt = 0; iConnt < RowCount; iConnt++) {
                    TableRow tableRow = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, tableLayout, false);
                    tableRow.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                    String sCodeColValue = crs.getString(crs.getColumnIndex("s_pos_lay_item_barcode"));
                    String s_temp = crs.getString(crs.getColumnIndex("s_pos_lay_item_code"));
                    // Same barcode-or-code fallback as the view-only loop, written as one
                    // expression.
                    String sReal = (sCodeColValue == null || sCodeColValue.isEmpty()) ? s_temp : sCodeColValue;

                    TextView tvValBarcode = (TextView) tableRow.findViewById(R.id.textValBarcode);
                    TextView tvValCode = (TextView) tableRow.findViewById(R.id.textValCode);

                    tvValBarcode.setText(sCodeColValue);
                    tvValCode.setText(s_temp);

                    TextView tv = (TextView) tableRow.findViewById(R.id.textItemBarcode);
                    tv.setText(sReal);
                    tv.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                    TextView tvName = (TextView) tableRow.findViewById(R.id.textItemName);
                    tvName.setText(crs.getString(crs.getColumnIndex("s_pos_lay_item_name")));
                    tvName.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                    TextView tvUnit = (TextView) tableRow.findViewById(R.id.textUnitname);
                    tvUnit.setText(crs.getString(crs.getColumnIndex("s_unitm_name")));
                    tvUnit.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                    TextView tvQtyPrice = (TextView) tableRow.findViewById(R.id.textItemQtyAndPrice);
                    tvQtyPrice.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                    TextView textTotalvar = (TextView) tableRow.findViewById(R.id.textItemAmt);
                    textTotalvar.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                    ((TextView) tableRow.findViewById(R.id.textCurrency)).setText(_Global.getXSactBookCurrencyCode());

                    double dItemQty = crs.getDouble(crs.getColumnIndex("s_pos_lay_item_qty"));
                    double dItemPrice = crs.getDouble(crs.getColumnIndex("s_pos_lay_item_price"));

                    tvQtyPrice.setText(CsgProviderHelper.Format(2, dItemQty) + " @" + CsgProviderHelper.Format(2, dItemPrice));
                    double dTotal = dItemQty * dItemPrice;
                    textTotalvar.setText(CsgProviderHelper.Format(1, dTotal));


                    ImageView imgdetail = (ImageView) tableRow.findViewById(R.id.imageItemsDetails);
                    imgdetail.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                    ImageView img = (ImageView) tableRow.findViewById(R.id.imageDeleteItem);
                    img.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                    String sRowID = crs.getString(crs.getColumnIndex("_id"));
                    TextView txt = (TextView) tableRow.findViewById(R.id.txtRowID);
                    txt.setText(sRowID);


                    tv.setTextColor(Color.BLACK);
                    tvName.setTextColor(Color.BLACK);
                    tvQtyPrice.setTextColor(Color.BLACK);
                    // The delete icon is hidden on the editable path as well.
                    img.setVisibility(View.GONE);


                    String sTypeProduct = crs.getString(crs.getColumnIndex("s_gprod_type"));
                    if (sTypeProduct == null)
                        sTypeProduct = "";

                    // product type 3 is subject to withholding tax
                    if (sTypeProduct.equalsIgnoreCase("3")) {
                        ShowWht();
                        this.dTotalWht += dTotal;

                    }

                    AddItemNumber(tableRow);

                    tableLayout.addView(tableRow);
                    this.dSumQty += dItemQty;
                    this.dTotalPaidAmt += dTotal;

                    crs.moveToNext();
                }


            } else {
                RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rlitemHint);

                relativeLayout.setVisibility(View.GONE);
            }

            // The totals below run even with no rows; dTotalPaidAmt then keeps its previous value,
            // since the reset to 0 happens only inside the RowCount branch.
            this.dTotalNet = dTotalPaidAmt;

            TextView txtTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
            ((TextView) findViewById(R.id.txtTotalNet)).setText(CsgProviderHelper.Format(1, dTotalPaidAmt));

            txtTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            // Only the line discount held in the field is taken off here; the invoice discount
            // amount is not subtracted on this path.
            this.dTotalPaidAmt = this.dTotalPaidAmt - this.dDiscountNumber;
            if (this.dTotalDiffDeposit <= 0) {
                this.dTotalDiffDeposit = 0;
            }

            this.dAllWht  = this.dTotalWht;
            // The invoice discount percent is the value already in the field, since this path does
            // not read the head.
            this.dDcWht = this.dDiscountInvPercent * this.dTotalWht / 100;
            this.dWhtAfDc = this.dTotalWht - this.dDcWht;

            // Same VAT In / VAT Out formulas as the view-only path, using the current boolInclude
            // and dVATRate.
            if (boolInclude) {  // Vat In
                this.dTotalWht = this.dWhtAfDc - (dWhtAfDc * this.dVATRate / 100) / ((this.dVATRate + 100) / 100);
                dVATAmt = dTotalPaidAmt * dVATRate / 100 / ((dVATRate + 100) / 100);
                dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                dTempAmt = dTotalEarnedAmt;
            } else { // Vat Out
                dVATAmt = dTotalPaidAmt * dVATRate / 100;
                dTotalEarnedAmt = dTotalPaidAmt;
                dTotalPaidAmt = dTotalPaidAmt + dVATAmt;
                dTempAmt = dTotalEarnedAmt;
                this.dTotalWht = this.dWhtAfDc;

            }

            // Deposit and withholding amounts come from the fields, which the head read does not
            // fill on this path.
            dTotalDiffDeposit = dTotalPaidAmt - dDeposit - dWhtNumber;
            ((TextView) findViewById(R.id.txtTotalWht)).setText(CsgProviderHelper.Format(1, this.dTotalWht));

            // The change here is kept as computed and then displayed by showBigChange, unlike the
            // view-only path, which shows the stored change.
            dChangeAmt = this.dReceivedAmt - dTempAmt;


            TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
            TextView textItemVatAmt = (TextView) findViewById(R.id.textVATAmt);
            TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
            TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
            TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);

            textNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
            textItemVatAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
            textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
            textBigTotalAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));
            TextView txtTotalQty = (TextView) findViewById(R.id.txtTotalQty);
            txtTotalQty.setText(CsgProviderHelper.Format(1, dSumQty));

            this.showBigChange();

            // The OK button is hidden after every reload of the editable bill.
            this.showButtonOK(false);

            // re-set the discount field with its own text
            EditText edtNumber = (EditText) findViewById(R.id.edtNumber);
            // setText notifies any TextWatcher attached to the field, so handlers that react to
            // discount edits run again with the same value.
            edtNumber.setText(edtNumber.getText().toString());
        }
    }


}
