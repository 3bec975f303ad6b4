/*
 * Fills the purchase-bill screen from the local bill database and derives its money totals. In
 * view-only mode it reads a saved document's head row and item rows, restores the header fields,
 * VAT mode, deposit, images and discounts, and locks the money inputs. Otherwise it lists the
 * current working items. Both paths inflate one table row per item and accumulate quantity, gross
 * amount and a withholding base taken from items of product type "3". They then apply discounts,
 * VAT, withholding and deposit to produce the net and outstanding totals, which are kept in the
 * activity's fields and shown in the summary views. The edit path reuses the discount, deposit,
 * withholding and VAT-mode fields as they currently stand instead of reloading them, so those
 * fields must already hold the values wanted for the calculation.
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
 * Screen for one purchase bill; item rows and all running money totals live in the fields below
 * and are rebuilt by ReloadAllItems.
 */
public class BUYBillActivity extends AppCompatActivity {

    /**
     * Running totals shared across the reload. dVATRate starts at 7 and keeps that value until a
     * head row replaces it; the withholding fields are reset at the start of every reload.
     */
    double dSumQty = 0,
            dTotalPaidAmt = 0, dTotalEarnedAmt = 0,
            dVATRate = 7, dVATAmt = 0, dTotalNet,
            dReceivedAmt = 0, dChangeAmt = 0,dTempAmt=0,dDeposit = 0,
            dDepositBalance = 0, dDepVatRate = 0,dTotalWht = 0,
            dAllWht=0,dDcWht=0,dWhtAfDc=0,dDiscountInvNumber=0,dDiscountInvPercent=0;
    /**
     * Entered discount and withholding values, plus dTotalDiffDeposit, the amount still due once
     * the deposit and the withholding amount are taken off the VAT-adjusted total.
     */
    double dDiscountNumber, dDiscountPercent, dTotalDiffDeposit, dWhtNumber, dWhtPercent;
    /**
     * Item count from the last reload that found rows; a reload with no rows leaves the previous
     * count in place.
     */
    int iMemRowCount = 0;

    /**
     * boolInclude true means item prices already contain VAT; boolInVat is false only for VAT type
     * "4" in view mode.
     */
    boolean boolInclude = true, boolInVat = true;
    /**
     * Bill images addressed by index: the three setImgBill calls below target slots 0, 1 and 2.
     */
    ArrayList<byte[]> img;
    String s;

    /**
     * Rebuilds the item table and every total; it only adds rows to tlInvItems, so any rows
     * already in the table stay there.
     */
    private void ReloadAllItems() {
        HideWht();
        // Withholding accumulators are zeroed first because the item loop adds to dTotalWht;
        // without this, each reload would add on top of the previous base.
        dTotalWht = 0;
        dDcWht = 0;
        dAllWht = 0;dWhtAfDc=0;
        // View-only mode shows a saved document read-only; the else branch works on the editable
        // item list.
        if (_Global.boolPageViewOnly) {
            dbBUYBill db = new dbBUYBill(this);
            Cursor cursor = db.getPOSItemsView();

            EditMoneyIsDisable();

            String strInternalNumber = null;

            // Only the text after the first "/" of this number is shown as the running number,
            // e.g. "BK/0012" shows "0012"; with no "/" indexOf returns -1 and the whole string is
            // shown.
            strInternalNumber = cursor.getString(cursor
                    .getColumnIndex("s_buy_lay_item_head_internal_number"));

            String indate = null;
            indate = cursor.getString(cursor.getColumnIndex("s_docdate"));
            // The stored document date is converted into the input date format before display.
            indate = _Global.toInputDateFormat(indate, null, null);

            ((TextView) findViewById(R.id.textXSactDate)).setText(indate);


            TextView textVATRate = (TextView) findViewById(R.id.textVATRate);

            // The head row holds document-level values; a null cursor is treated as zero rows.
            Cursor cursorHead = db.getPOSHead();
            int iRowCount = 0;
            if (cursorHead != null) {
                iRowCount = cursorHead.getCount();
                cursorHead.moveToFirst();
            }

            // Without a head row, none of the header, item or total views are filled in view mode.
            if (iRowCount > 0) {
                // Any "@" characters are removed from the book code before display.
                String stBook = cursorHead.getString(cursorHead.getColumnIndex("s_book")).replace("@", "");
                String strReftype = cursorHead.getString(cursorHead
                        .getColumnIndex("s_ref_type"));

                EditMoneyIsDisable();

                ((TextView) findViewById(R.id.textRefType)).setText(strReftype);

                ((TextView) findViewById(R.id.textXSactBook)).setText(stBook);
                ((TextView) findViewById(R.id.textXSactRunning)).setText(strInternalNumber.substring(strInternalNumber.indexOf("/") + 1));

                String BY_GPG_Code = cursorHead.getString(cursorHead.getColumnIndex("s_buy_lay_head_gperson_code"));
                String BY_GPG_Name = cursorHead.getString(cursorHead.getColumnIndex("s_buy_lay_head_gperson_name"));
                String BY_GPG_TaxId = cursorHead.getString(cursorHead.getColumnIndex("s_buy_lay_head_gperson_taxid"));
                String BY_GPG_Tid = cursorHead.getString(cursorHead.getColumnIndex("buy_lay_head_tid"));
                String BY_GPG_Branch = cursorHead.getString(cursorHead.getColumnIndex("s_buy_lay_head_gperson_branch"));
                String BY_GPG_BranchName = cursorHead.getString(cursorHead.getColumnIndex("s_buy_lay_head_gperson_branch_name"));
                cursorHead.getString(cursorHead.getColumnIndex("s_buy_lay_head_vat_included"));

                // Discounts are taken from the saved head so the totals below use the stored
                // values, not whatever the fields held before.
                dDiscountNumber = cursorHead.getDouble(cursorHead
                        .getColumnIndex("s_buy_lay_head_discount_number"));
                dDiscountPercent = cursorHead.getDouble(cursorHead
                        .getColumnIndex("s_buy_lay_head_discount_percent"));
                // The stored withholding amount is subtracted later from the amount due; the rate
                // is only displayed.
                dWhtNumber = cursorHead.getDouble(cursorHead.getColumnIndex("s_wht_amt"));
                dWhtPercent = cursorHead.getDouble(cursorHead.getColumnIndex("s_wht_rate"));

                EditText edtNumber = (EditText) findViewById(R.id.edtNumber);
                EditText edtPerCent = (EditText) findViewById(R.id.edtPercent);
                EditText edtWHTNumber = (EditText) findViewById(R.id.edtWHTNumber);
                EditText edtWHTPercent = (EditText) findViewById(R.id.edtWHTPercent);
                edtWHTNumber.setText(CsgProviderHelper.Format(1, dWhtNumber));
                edtWHTPercent.setText(CsgProviderHelper.Format(1, dWhtPercent));

                TextView textViewBarcode = (TextView) findViewById(R.id.textMemBarcode);
                TextView textCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
                TextView textCusName = (TextView) findViewById(R.id.textCusName);
                TextView textCusBranch = (TextView) findViewById(R.id.textCusBranch);
                TextView textCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
                EditText textViewTid = (EditText) findViewById(R.id.textCusTid);
                CheckBox textChkInclude = (CheckBox) findViewById(R.id.CheckInclude);

                TextView textViewVatIn = (TextView) findViewById(R.id.txtNameVat);
                TextView textViewBigChange = (TextView) findViewById(R.id.textBigChangeAmt);

                // A negative stored change amount is shown as 0.00 in the big change view; the raw
                // value is read again into dChangeAmt at the end.
                double dHeadChangeAmt = cursorHead.getDouble(cursorHead
                        .getColumnIndex("s_buy_lay_head_change_amt"));

                if (dHeadChangeAmt < 0) {
                    textViewBigChange.setText(CsgProviderHelper.Format(1, 0.0));
                } else {
                    textViewBigChange.setText(CsgProviderHelper.Format(1, dHeadChangeAmt));
                }

                // VAT_IN
                String vatIncluded = cursorHead.getString(cursorHead
                        .getColumnIndex("s_buy_lay_head_vat_included"));

                dVATRate = cursorHead.getDouble(cursorHead
                        .getColumnIndex("s_buy_lay_head_vat_rate"));

                String vatType = cursorHead.getString(cursorHead
                        .getColumnIndex("s_buy_lay_head_vat_type"));

                RadioGroup rdGroupVat = (RadioGroup) findViewById(R.id.rdGroupVat);
                // VAT type "4" hides the VAT/in-out radio group and the VAT table rows and clears
                // boolInVat.
                if (vatType.equalsIgnoreCase("4")) {
                    boolInVat = false;
                    rdGroupVat.setVisibility(View.GONE);
                    dVATRate = 0;
                    TableRow rwvat = (TableRow) findViewById(R.id.rwVatTable);
                    TableRow rwvatrate = (TableRow) findViewById(R.id.rwVatRate);
                    rwvat.setVisibility(View.GONE);
                    rwvatrate.setVisibility(View.GONE);

                } else {
                    boolInVat = true;
                    rdGroupVat.setVisibility(View.VISIBLE);
                    textVATRate.setText(String.format("VAT %.0f", dVATRate) + "%");

                    RadioButton rdVatIn = (RadioButton) findViewById(R.id.rdVatIN);
                    RadioButton rdVatOut = (RadioButton) findViewById(R.id.rdVatOut);
                    // "N" means prices exclude VAT; any other value is treated as VAT-included.
                    // The include checkbox is checked for the excluded case, the reverse of its
                    // name.
                    if (vatIncluded.equalsIgnoreCase("N")) {
                        boolInclude = false;
                        textChkInclude.setChecked(true);
                        rdVatOut.setChecked(true);
                    } else {
                        boolInclude = true;
                        textChkInclude.setChecked(false);
                        rdVatIn.setChecked(true);
                    }
                }

                // The rate is read again from the head row after the branch, so the rate shown and
                // used in the totals below is the stored value for every VAT type.
                dVATRate = cursorHead.getDouble(cursorHead
                        .getColumnIndex("s_buy_lay_head_vat_rate"));
                textVATRate.setText(String.format("VAT %.0f", dVATRate) + "%");

                textViewBarcode.setText(BY_GPG_Code);
                textCusTaxID.setText(BY_GPG_TaxId);
                textCusName.setText(BY_GPG_Name);
                textCusBranch.setText(BY_GPG_Branch);
                textCusBranchName.setText(BY_GPG_BranchName);

                // The tax-id field is made non-focusable and its hint is cleared, so the saved
                // value is displayed but cannot be edited.
                textViewTid.setFocusable(false);
                textViewTid.setHint("");
                textViewTid.setText(BY_GPG_Tid);


                // Deposit already paid; it is subtracted from the VAT-adjusted total to give the
                // outstanding amount.
                dDeposit = cursorHead.getDouble(cursorHead
                        .getColumnIndex("s_buy_lay_head_deposit_total_paid_amt"));

                dDepositBalance = cursorHead.getDouble(cursorHead
                        .getColumnIndex("s_buy_lay_head_deposit_balance"));

                String strDepositDoc = cursorHead.getString(cursorHead
                        .getColumnIndex("s_buy_lay_head_deposit_doc"));

                TextView textDepositDoc = (TextView) findViewById(R.id.textDepositDoc);
                TextView textDepositNum = (TextView) findViewById(R.id.textDepositNum);
                // The deposit document text colour is forced to black.
                textDepositDoc.setTextColor(Color.BLACK);
                textDepositDoc.setText(strDepositDoc);
                textDepositNum.setText(CsgProviderHelper.Format(1, dDeposit));

                TextView textDepositBalance = (TextView) findViewById(R.id.textDepositฺBalance);
                dDepVatRate = cursorHead.getDouble(cursorHead
                        .getColumnIndex("s_buy_lay_head_deposit_vat_rate"));


                int iSignflag = -1;
                if (dDepositBalance < 0) iSignflag = -1;
                else if (dDepositBalance == 0) iSignflag = 0;
                else iSignflag = 1;

                // Three stored images (main, customer, transfer) are loaded into img slots 0, 1
                // and 2 in that order.
                String strmain_image = cursorHead.getString(cursorHead.getColumnIndex("s_main_image"));
                String strcus_image = cursorHead.getString(cursorHead.getColumnIndex("s_buy_lay_head_customer_image"));
                String strtrans_image = cursorHead.getString(cursorHead.getColumnIndex("s_buy_lay_head_transfer_image"));

                setImgBill(strmain_image, 0);
                setImgBill(strcus_image, 1);
                setImgBill(strtrans_image, 2);

                // The deposit photo icon is shown only when slot 2, the transfer image, is
                // non-null.
                if (img.get(2) != null) {
                    ImageView imgPhotoDeposit = (ImageView) findViewById(R.id.imgPhotoDeposit);
                    imgPhotoDeposit.setVisibility(View.VISIBLE);
                }

                String strEditInvNumber = cursorHead.getString(cursorHead
                        .getColumnIndex("s_buy_lay_head_inv_ref_number"));
                EditText edtInv = (EditText) findViewById(R.id.editInv);
                edtInv.setText(strEditInvNumber);

                // Item rows for the saved document; a null cursor counts as zero rows.
                int iRowCount2 = 0;
                if (cursor != null) {
                    iRowCount2 = cursor.getCount();
                    cursor.moveToFirst();
                }
                if (iRowCount2 > 0) {
                    iMemRowCount = iRowCount2;

                    LayoutInflater layoutInflater = getLayoutInflater();
                    TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
                    dSumQty = 0;
                    dTotalPaidAmt = 0;
                    dTotalDiffDeposit = 0;
                    TextView textViewTotalDisITems = null;
                    RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                    // The empty-list hint is hidden once there are items to show.
                    rlitemHint.setVisibility(View.GONE);

                    double dQty = 0, dPrice = 0, dAmount = 0;
                    for (int iInvRow = 0; iInvRow < iRowCount2; iInvRow++) {

                        TableRow trInvItems = (TableRow) layoutInflater.inflate(
                                R.layout.tablerow_inv_items, tlInvItems, false);
                        // The tag is the row's one-based position: the child count before addView
                        // plus one, so the third row gets "3". The same number is put on the row's
                        // child views, tying each of them to this row.
                        trInvItems.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                        String strBarcodeQuery = cursor.getString(cursor
                                .getColumnIndex("s_buy_lay_item_barcode"));
                        String strItemCodeQuery = cursor.getString(cursor
                                .getColumnIndex("s_buy_lay_item_code"));

                        // shown barcode falls back to the item code
                        String strBarcodeShow = strBarcodeQuery;
                        // A null barcode is turned into an empty string first, so the empty check
                        // that follows cannot be given null.
                        if (strBarcodeShow == null)
                            strBarcodeShow = "";
                        if (strBarcodeShow.isEmpty())
                            strBarcodeShow = strItemCodeQuery;

                        TextView textViewBarcode2 = (TextView) trInvItems.findViewById(R.id.textValBarcode);
                        TextView textViewcode2 = (TextView) trInvItems.findViewById(R.id.textValCode);
                        // The hidden value fields keep the raw barcode and code, even an empty
                        // barcode, while textItemBarcode shows the fallback.
                        textViewBarcode2.setText(strBarcodeQuery);
                        textViewcode2.setText(strItemCodeQuery);

                        textViewTotalDisITems = (TextView) trInvItems.findViewById(R.id.textItemBarcode);
                        textViewTotalDisITems.setText(strBarcodeShow);
                        textViewTotalDisITems.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                        textViewTotalDisITems = (TextView) trInvItems.findViewById(R.id.textItemName);
                        textViewTotalDisITems.setText(cursor.getString(cursor
                                .getColumnIndex("s_buy_lay_item_name")));
                        textViewTotalDisITems.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                        textViewTotalDisITems = (TextView) trInvItems.findViewById(R.id.textUnitname);
                        textViewTotalDisITems.setText(cursor.getString(cursor
                                .getColumnIndex("s_unitm_name")));
                        textViewTotalDisITems.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                        textViewTotalDisITems = (TextView) trInvItems.findViewById(R.id.textItemQtyAndPrice);
                        textViewTotalDisITems.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                        textViewTotalDisITems = (TextView) trInvItems.findViewById(R.id.textItemAmt);
                        textViewTotalDisITems.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                        textViewTotalDisITems = (TextView) trInvItems.findViewById(R.id.textCurrency);
                        // Every row shows the book's currency code from _Global.
                        textViewTotalDisITems.setText(_Global.getXSactBookCurrencyCode());

                        dQty = cursor.getDouble(cursor
                                .getColumnIndex("s_buy_lay_item_qty"));
                        dPrice = cursor.getDouble(cursor
                                .getColumnIndex("s_buy_lay_item_price"));
                        ((TextView) trInvItems.findViewById(R.id.textItemQtyAndPrice)).setText(CsgProviderHelper.Format(2, dQty) +
                                " @" + CsgProviderHelper.Format(2, dPrice));

                        // Line amount is price times quantity with no per-line discount, e.g. 3 @
                        // 12.50 gives 37.50.
                        dAmount = dPrice * dQty;
                        ((TextView) trInvItems.findViewById(R.id.textItemAmt)).setText(CsgProviderHelper.Format(1, dAmount));

                        ImageView imageItemsDetails = (ImageView) trInvItems
                                .findViewById(R.id.imageItemsDetails);
                        imageItemsDetails.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                        // Delete
                        ImageView imageDeleteItem = (ImageView) trInvItems
                                .findViewById(R.id.imageDeleteItem);
                        imageDeleteItem.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                        // The database _id is kept in the row, so the row can be matched back to
                        // its stored item.
                        String rowID = cursor.getString(cursor
                                .getColumnIndex("_id"));
                        TextView txtRowID = (TextView) trInvItems.findViewById(R.id.txtRowID);
                        txtRowID.setText(rowID);

                        // This colours the header barcode view found before the loop, not a view
                        // inside the row.
                        textViewBarcode.setTextColor(Color.BLACK);
                        ((TextView) trInvItems.findViewById(R.id.textItemName)).setTextColor(Color.BLACK);
                        ((TextView) trInvItems.findViewById(R.id.textItemQtyAndPrice)).setTextColor(Color.BLACK);
                        // The delete icon is hidden for every row.
                        imageDeleteItem.setVisibility(View.GONE);
                        String sProdType = cursor.getString(cursor.getColumnIndex("s_gprod_type"));
                        if (sProdType == null)
                            sProdType = "";
                        // Items of product type "3" make the withholding controls visible and add
                        // their line amount to the withholding base; a null type is treated as
                        // empty and does not match.
                        if (sProdType.equalsIgnoreCase("3")) {
                            ShowWht();
                            dTotalWht = dTotalWht+dAmount;
                        }


                        // AddItemNumber receives the row before it is attached to the table.
                        AddItemNumber(trInvItems);
                        tlInvItems.addView(trInvItems);

                        // Quantity and gross amount are accumulated before the cursor moves to the
                        // next row.
                        dSumQty = dSumQty + dQty;
                        dTotalPaidAmt = dTotalPaidAmt + dAmount;
                        cursor.moveToNext();
                    }
                    // dTotalNet keeps the gross sum before any discount or VAT.
                    dTotalNet = dTotalPaidAmt;
                    edtNumber.setText(CsgProviderHelper.Format(1, dDiscountNumber));
                    TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
                    // ยอดสุดท้าย
                    TextView edtscrapTotalNet = (TextView) findViewById(R.id.txtTotalNet);
                    edtscrapTotalNet.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));

                    dDiscountInvNumber = cursorHead.getDouble(cursorHead
                            .getColumnIndex("s_buy_lay_invoice_discount_number"));
                    dDiscountInvPercent = cursorHead.getDouble(cursorHead
                            .getColumnIndex("s_buy_lay_invoice_discount_percent"));

                    EditText edtInvNumber = (EditText) findViewById(R.id.edtInvNumber);
                    edtInvNumber.setText(CsgProviderHelper.Format(1, dDiscountInvNumber));

                    // View mode subtracts both the item discount and the invoice discount amount,
                    // e.g. 1100 - 20 - 10 = 1070.
                    dTotalPaidAmt = dTotalPaidAmt - dDiscountNumber-dDiscountInvNumber;

                    if (dTotalDiffDeposit <= 0)
                        dTotalDiffDeposit = 0;
                    // withholding tax base after the invoice discount
                    dAllWht = dTotalWht;
                    // Part of the withholding base is removed by the invoice discount percent,
                    // e.g. 10% of 500 is 50, leaving dWhtAfDc = 450.
                    dDcWht = (dDiscountInvPercent * dAllWht/100);
                    dWhtAfDc = dAllWht - dDcWht;
                    if (boolInclude) {
                        // With VAT included, the VAT part is stripped from the withholding base: x
                        // - (r*x/100)/((r+100)/100), i.e. x*100/(100+r). With r = 7 and x = 1070
                        // this gives 1070 - 70 = 1000.
                        dTotalWht = dWhtAfDc-((dVATRate * dWhtAfDc/ 100) / ((dVATRate + 100) / 100));
                        // The VAT inside an inclusive total is extracted the same way: 1070 at 7%
                        // gives a VAT of 70 and an earned amount of 1000, and the paid total stays
                        // 1070.
                        dVATAmt = (dVATRate * dTotalPaidAmt / 100) / ((dVATRate + 100) / 100);
                        dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                        dTempAmt = dTotalPaidAmt - dVATAmt;

                    } else {
                        // With VAT excluded, the base is used as is and VAT is added on top: 1000
                        // at 7% gives a VAT of 70 and a paid total of 1070.
                        dTotalWht = dWhtAfDc;
                        dVATAmt = dVATRate * dTotalPaidAmt / 100;
                        dTotalEarnedAmt = dTotalPaidAmt;
                        dTempAmt = dTotalPaidAmt;
                        dTotalPaidAmt = dTotalPaidAmt + dVATAmt;
                    }
                    // The amount still due is the VAT-adjusted total less the deposit and the
                    // withholding amount, e.g. 1070 - 200 - 30 = 840; this is the big total shown.
                    dTotalDiffDeposit = dTotalPaidAmt - dDeposit - dWhtNumber;
                    TextView edtscrapTotalWht = (TextView) findViewById(R.id.txtTotalWht);
                    edtscrapTotalWht.setText(CsgProviderHelper.Format(1, dTotalWht));

                    // The change is computed against the pre-VAT amount dTempAmt, not against the
                    // paid total.
                    dChangeAmt = dReceivedAmt - dTempAmt;

                    TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
                    TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
                    TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
                    TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);

                    TextView txtTemp = (TextView) findViewById(R.id.textNetAmt);
                    // The net view shows the total after discount and VAT, before the deposit and
                    // withholding are taken off.
                    txtTemp.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));

                    textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
                    textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
                    textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
                    textBigTotalAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));

                    TextView textViewTotalQty = (TextView) findViewById(R.id.txtTotalQty);
                    textViewTotalQty.setText(CsgProviderHelper.Format(1, dSumQty));

                    // The OK button is hidden after loading.
                    showButtonOK(false);
                    // In view mode the computed change is replaced by the change amount stored on
                    // the head row.
                    dChangeAmt=cursorHead.getDouble(cursorHead
                            .getColumnIndex("s_buy_lay_head_change_amt"));


                } else {
                    // A saved document with no items only hides the hint; the totals views are not
                    // updated in this case.
                    RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                    rlitemHint.setVisibility(View.GONE);
                }
            }
        } else {
            // Edit mode: lists the working items, then always recomputes the totals below, even
            // when there are no rows.
            dbBUYBill db = new dbBUYBill(this);
            Cursor cursor = db.getPOSItems();

            int iRowCount = 0;
            if (cursor != null) {
                iRowCount = cursor.getCount();
                cursor.moveToFirst();
            }

            if (iRowCount > 0) {
                iMemRowCount = iRowCount;

                LayoutInflater layoutInflater = getLayoutInflater();
                TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
                dSumQty = 0;
                dTotalPaidAmt = 0;
                dTotalDiffDeposit =0;
                TextView textViewTotalDisITems = null;
                RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                rlitemHint.setVisibility(View.GONE);

                double dQty = 0, dPrice = 0, dAmount = 0;
                for (int iInvRow = 0; iInvRow < iRowCount; iInvRow++) {
                    TableRow trInvItems = (TableRow) layoutInflater.inflate(
                            R.layout.tablerow_inv_items, tlInvItems, false);
                    // Same one-based row tag scheme as in view mode: child count before addView
                    // plus one.
                    trInvItems.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                    String strBarcodeQuery = cursor.getString(cursor
                            .getColumnIndex("s_buy_lay_item_barcode"));
                    String strItemCodeQuery = cursor.getString(cursor
                            .getColumnIndex("s_buy_lay_item_code"));

                    // shown barcode falls back to the item code
                    String strBarcodeShow = strBarcodeQuery.isEmpty() ? strItemCodeQuery : strBarcodeQuery;

                    TextView textViewBarcode = (TextView) trInvItems.findViewById(R.id.textValBarcode);
                    TextView textViewcode = (TextView) trInvItems.findViewById(R.id.textValCode);
                    // The raw barcode and code go to the hidden value fields; the fallback text
                    // goes to textItemBarcode.
                    textViewBarcode.setText(strBarcodeQuery);
                    textViewcode.setText(strItemCodeQuery);

                    textViewTotalDisITems = (TextView) trInvItems.findViewById(R.id.textItemBarcode);
                    textViewTotalDisITems.setText(strBarcodeShow);
                    textViewTotalDisITems.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                    textViewTotalDisITems = (TextView) trInvItems.findViewById(R.id.textItemName);
                    textViewTotalDisITems.setText(cursor.getString(cursor
                            .getColumnIndex("s_buy_lay_item_name")));
                    textViewTotalDisITems.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                    textViewTotalDisITems = (TextView) trInvItems.findViewById(R.id.textUnitname);
                    textViewTotalDisITems.setText(cursor.getString(cursor
                            .getColumnIndex("s_unitm_name")));
                    textViewTotalDisITems.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                    textViewTotalDisITems = (TextView) trInvItems.findViewById(R.id.textItemQtyAndPrice);
                    textViewTotalDisITems.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                    textViewTotalDisITems = (TextView) trInvItems.findViewById(R.id.textItemAmt);
                    textViewTotalDisITems.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                    textViewTotalDisITems = (TextView) trInvItems.findViewById(R.id.textCurrency);
                    textViewTotalDisITems.setText(_Global.getXSactBookCurrencyCode());

                    dQty = cursor.getDouble(cursor
                            .getColumnIndex("s_buy_lay_item_qty"));
                    dPrice = cursor.getDouble(cursor
                            .getColumnIndex("s_buy_lay_item_price"));


                    ((TextView) trInvItems.findViewById(R.id.textItemQtyAndPrice)).setText(CsgProviderHelper.Format(2, dQty) +
                            " @" + CsgProviderHelper.Format(2, dPrice));
                    // Line amount is price times quantity, the same as in view mode.
                    dAmount = dPrice * dQty;
                    ((TextView) trInvItems.findViewById(R.id.textItemAmt)).setText(CsgProviderHelper.Format(1, dAmount));

                    ImageView imageItemsDetails = (ImageView) trInvItems
                            .findViewById(R.id.imageItemsDetails);
                    imageItemsDetails.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                    // Delete
                    ImageView imageDeleteItem = (ImageView) trInvItems
                            .findViewById(R.id.imageDeleteItem);
                    imageDeleteItem.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                    // RowID
                    String rowID = cursor.getString(cursor
                            .getColumnIndex("_id"));
                    TextView txtRowID = (TextView) trInvItems.findViewById(R.id.txtRowID);
                    txtRowID.setText(rowID);
                    ((TextView) trInvItems.findViewById(R.id.textItemBarcode)).setTextColor(Color.BLACK);
                    ((TextView) trInvItems.findViewById(R.id.textItemName)).setTextColor(Color.BLACK);
                    ((TextView) trInvItems.findViewById(R.id.textItemQtyAndPrice)).setTextColor(Color.BLACK);
                    // The delete icon is hidden on each row here as well.
                    imageDeleteItem.setVisibility(View.GONE);
                    String sProdType = cursor.getString(cursor.getColumnIndex("s_gprod_type"));
                    if (sProdType == null)
                        sProdType = "";
                    // Type "3" items reveal the withholding controls and add to the withholding
                    // base, the same as in view mode.
                    if (sProdType.equalsIgnoreCase("3")){
                        ShowWht();
                        dTotalWht = dTotalWht+dAmount;
                    }
                    AddItemNumber(trInvItems);
                    tlInvItems.addView(trInvItems);

                    dSumQty = dSumQty + dQty;
                    dTotalPaidAmt = dTotalPaidAmt + dAmount;
                    cursor.moveToNext();
                }
            } else {
                RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                rlitemHint.setVisibility(View.GONE);
            }
            // This runs even with zero rows, so the totals then come from 0 less the current
            // discount field.
            dTotalNet = dTotalPaidAmt;
            TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
            // ยอดสุดท้าย
            TextView edtscrapTotalNet = (TextView) findViewById(R.id.txtTotalNet);
            edtscrapTotalNet.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));

            // Only the item discount amount already in dDiscountNumber is subtracted here; the
            // invoice discount amount is not applied in this mode.
            dTotalPaidAmt = dTotalPaidAmt - dDiscountNumber;
            if (dTotalDiffDeposit <= 0)
                dTotalDiffDeposit = 0;
            // withholding tax base after the invoice discount
            dAllWht = dTotalWht;
            // dDiscountInvPercent is the current field value: whatever was last loaded, or 0 if
            // nothing set it.
            dDcWht = (dDiscountInvPercent * dAllWht/100);
            dWhtAfDc = dAllWht - dDcWht;
            // VAT-included and VAT-excluded handling mirrors the view-mode branch, using the
            // current boolInclude and dVATRate.
            if (boolInclude) {
                dTotalWht = dWhtAfDc-((dVATRate * dWhtAfDc/ 100) / ((dVATRate + 100) / 100));
                dVATAmt = (dVATRate * dTotalPaidAmt / 100) / ((dVATRate + 100) / 100);
                dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                dTempAmt = dTotalPaidAmt - dVATAmt;

            } else {
                dTotalWht = dWhtAfDc;
                dVATAmt = dVATRate * dTotalPaidAmt / 100;
                dTotalEarnedAmt = dTotalPaidAmt;
                dTempAmt = dTotalPaidAmt;
                dTotalPaidAmt = dTotalPaidAmt + dVATAmt;
            }

            // The outstanding amount uses the dDeposit and dWhtNumber fields as they currently
            // stand.
            dTotalDiffDeposit = dTotalPaidAmt- dDeposit - dWhtNumber;
            TextView edtscrapTotalWht = (TextView) findViewById(R.id.txtTotalWht);
            edtscrapTotalWht.setText(CsgProviderHelper.Format(1, dTotalWht));

            // The change uses dReceivedAmt as currently held; in this mode it is not replaced by a
            // stored value.
            dChangeAmt = dReceivedAmt - dTempAmt;

            TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
            TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
            TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
            TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);

            TextView txtTemp = (TextView) findViewById(R.id.textNetAmt);
            txtTemp.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));

            textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
            textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
            textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
            textBigTotalAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));

            TextView textViewTotalQty = (TextView) findViewById(R.id.txtTotalQty);
            textViewTotalQty.setText(CsgProviderHelper.Format(1, dSumQty));

            // The big change view is refreshed after dChangeAmt is recomputed.
            showBigChange();
            showButtonOK(false);

            EditText edtNumber = (EditText) findViewById(R.id.edtNumber);
            // Setting the field to its own text leaves the value unchanged but fires any
            // TextWatcher attached to edtNumber.
            edtNumber.setText(edtNumber.getText().toString());

        }
    }
}
