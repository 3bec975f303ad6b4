/*
 * Shows one received-goods document as a table of item lines with quantity, VAT and net totals,
 * and starts payment entry for it. ReloadAllItems takes one of two paths chosen by
 * _Global.boolPageViewOnly. In view-only mode it reads a saved head record and its lines, fills
 * the header fields and keeps the stored VAT rate and inclusion flag. Otherwise it reads the
 * working item list and recomputes the change shown. The totals fields, boolInclude, dVATRate and
 * img1 are shared between these methods. onClickPayment packs the chosen payment type into a
 * Bundle, installs two static handlers and opens PaymentDetailsDialog, whose messages lead back
 * into RefreshPayment or SaveTransaction.
 */
package com.solverex.crystalpos;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

public class GoodReceivedNoteActivity extends AppCompatActivity {

    /**
     * Set in onClickPayment; any message it receives runs SaveTransaction. Being static, other
     * classes can reach it through the class name, and it is null until the first non-view-only
     * payment click.
     */
    static Handler mHandlerPaymentDetailSave;
    /**
     * Set in onClickPayment; any message it receives runs RefreshPayment on this activity.
     */
    static Handler mHandlerPaymentDetails;
    /**
     * Must be assigned before setPicTemp runs, because setPicTemp writes the decoded bitmap into
     * it without a null check.
     */
    ImageView image1;
    /**
     * Running totals that ReloadAllItems rebuilds: dSumQty adds up item quantities and
     * dTotalPaidAmt adds up qty × price over all lines.
     */
    double dSumQty = 0.00, dTotalPaidAmt = 0.00;
    /**
     * dVATRate starts at 7 and is replaced only by the head record in view-only mode; dVATAmt and
     * dTotalEarnedAmt are derived from dTotalPaidAmt by the VAT formulas in ReloadAllItems.
     */
    double dTotalEarnedAmt = 0.00, dVATRate = 7.00, dVATAmt = 0.00;
    /**
     * dTempAmt holds the amount after VAT is settled, and dChangeAmt is dReceivedAmt minus that
     * amount.
     */
    double dReceivedAmt = 0.00, dChangeAmt = 0.00, dTempAmt = 0.00;
    /**
     * iMemRowCount records how many item rows the last reload read; the iReceived counters are
     * cleared whenever the money field's Done action fires.
     */
    int iMemRowCount = 0, iReceived1000 = 0, iReceived500 = 0, iReceived100 = 0, iReceived50 = 0, iReceived20 = 0;
    /**
     * True means item prices already contain VAT, so VAT is taken out of the total; false means
     * VAT is added on top.
     */
    boolean boolInclude = true;
    /**
     * Raw image bytes decoded from Base64 by setImgBill and drawn by setPicTemp; it stays null
     * when no image is found.
     */
    byte[] img1 = null;
    String s = "";

    /**
     * Builds one table row per item line, accumulates quantity and amount, applies VAT according
     * to boolInclude, and writes every total label. In view-only mode it also fills the header
     * from the head record. Rows are appended to tlInvItems, and each row's number comes from the
     * table's current child count.
     */
    private void ReloadAllItems() {
        dbGoodReceivedNoteTemp tmItems = new dbGoodReceivedNoteTemp(this);
        TableLayout tableLayout;
        TableRow v;
        TextView txtUnit, txtItemQtyAndPrice, txtItemAmt, txtValBarcode, txtValCode, txtItemBarCode, txtItemName, txtCurrency, txtCus;

        TextView txtSumQty, txtTotalPaidAmt, txtVATAmt, txtTotalEarnedAmt, txtNetAmt;
        Cursor cTemp;

        // View-only mode reads the saved document through getPOSItemsView and getPOSHead; the
        // other mode reads the editable list through getPOSItems.
        if (_Global.boolPageViewOnly) { // Reload Cursor1

            String sItemBarcode, sItemCode, sItemNumber;
            double dQty, dPrice, dAmt;
            String sDocDate;

            // The internal number of the head is read from this items cursor, not from the head
            // cursor.
            cTemp = tmItems.getPOSItemsView();
            String sInternalNumber = cTemp.getString(cTemp.getColumnIndex("s_grn_item_head_internal_number"));

            sDocDate = cTemp.getString(cTemp.getColumnIndex("s_docdate"));
            // Turns the stored date into the screen's input format before it is shown.
            sDocDate = _Global.toInputDateFormat(sDocDate, null, null);
            txtCus = findViewById(R.id.textXSactDate);
            txtCus.setText(sDocDate);

            // VAT Rate
            TextView txt = findViewById(R.id.textVATRate);
            int iCount = 0;

            // head
            Cursor cHead = tmItems.getPOSHead();

            if (cHead != null) {
                iCount = cHead.getCount();
                cHead.moveToFirst();
            }

            // Header fields and totals are filled only when the head query returns at least one
            // row; with no head, the screen is left as it is.
            if (iCount > 0) {

                String sDocNumber = cHead.getString(cHead.getColumnIndex("s_book"));
                // Every "@" is removed from the stored value before display.
                sDocNumber = sDocNumber.replace("@", "");

                String sRefType = cHead.getString(cHead.getColumnIndex("s_ref_type"));
                EditText edtRefNo = findViewById(R.id.editRefNo);
                edtRefNo.setText(cHead.getString(cHead.getColumnIndex("s_ref_number")));
                EditMoneyIsDisable();
                TextView txtRefType = findViewById(R.id.textRefType);
                txtRefType.setText(sRefType);
                TextView txtXSactBook = findViewById(R.id.textXSactBook);
                txtXSactBook.setText(sDocNumber);

                TextView txtXSactRunging = findViewById(R.id.textXSactRunning);
                // Shows only the text after the first "/", e.g. "AB/12" gives "12"; if there is no
                // "/", indexOf returns -1 and the whole string is kept.
                txtXSactRunging.setText(sInternalNumber.substring(sInternalNumber.indexOf("/") + 1));

                String scode = cHead.getString(cHead.getColumnIndex("s_grn_head_gperson_code"));
                String sName = cHead.getString(cHead.getColumnIndex("s_grn_head_gperson_name"));
                String sTaxID = cHead.getString(cHead.getColumnIndex("s_grn_head_gperson_taxid"));
                String stid = cHead.getString(cHead.getColumnIndex("grn_head_tid"));
                String sBranch = cHead.getString(cHead.getColumnIndex("s_grn_head_gperson_branch"));
                String sBranchName = cHead.getString(cHead.getColumnIndex("s_grn_head_gperson_branch_name"));
                String sVATIncluded = cHead.getString(cHead.getColumnIndex("s_grn_head_vat_included"));
                TextView txtCusCode = findViewById(R.id.textMemBarcode);
                TextView txtCusTaxID = findViewById(R.id.textCusTaxID);
                TextView txtCusName = findViewById(R.id.textCusName);
                TextView txtBranch = findViewById(R.id.textCusBranch);
                TextView txtBranchName = findViewById(R.id.textCusBranchName);
                EditText txtCusTID = findViewById(R.id.textCusTid);
                CheckBox cbIncludeVat = findViewById(R.id.CheckInclude);
                TextView txtVat = findViewById(R.id.txtNameVat);
                RadioButton bsend = findViewById(R.id.radioSend);
                RadioButton breceive = findViewById(R.id.radioReceive);
                RadioButton bpay = findViewById(R.id.radioPay);
                RadioButton badjust = (RadioButton) findViewById(R.id.radioAdjust);
                TextView txtBigChange = findViewById(R.id.textBigChangeAmt);

                // A negative stored value is shown as 0.00, so this label never displays a
                // negative figure.
                double dBigChangeAmt = cHead.getDouble(cHead.getColumnIndex("s_grn_head_change_amt"));
                if (dBigChangeAmt < 0) {
                    txtBigChange.setText(CsgProviderHelper.Format(1, 0.00));
                }
                else {
                    txtBigChange.setText(CsgProviderHelper.Format(1, dBigChangeAmt));
                }

                // The comparison ignores case, so "y" also counts as included; any other value,
                // including an empty one, means VAT is excluded.
                if (sVATIncluded.equalsIgnoreCase("Y")) {
                    boolInclude = true;
                    cbIncludeVat.setChecked(true);
                }
                else {
                    boolInclude = false;
                    cbIncludeVat.setChecked(false);
                }

                // The stored rate replaces the default of 7, so the VAT maths below uses the
                // document's own rate.
                dVATRate = cHead.getDouble(cHead.getColumnIndex("s_grn_head_vat_rate"));
                // "%.0f" drops decimals, e.g. a rate of 7.0 gives "VAT 7%".
                String sVatText = String.format("VAT %.0f", dVATRate) + "%";
                txt.setText(sVatText);
                txtCusCode.setText(scode);
                txtCusTaxID.setText(sTaxID);
                txtCusName.setText(sName);
                txtBranch.setText(sBranch);
                txtBranchName.setText(sBranchName);
                // Made non-focusable with no hint, so in view-only mode the field can be read but
                // not typed into.
                txtCusTID.setFocusable(false);
                txtCusTID.setHint("");
                txtCusTID.setText(stid);

                // Loads the stored image into img1; nothing is drawn here, because drawing is left
                // to setPicTemp.
                setImgBill(cHead.getString(cHead.getColumnIndex("s_main_image")));

                // eof head

                // item
                int iItemCount = 0;
                if (cTemp != null) {
                    iItemCount = cTemp.getCount();
                    cTemp.moveToFirst();
                }

                // With no item lines, the hint layout is shown instead of the table and the totals
                // are not recalculated.
                if (iItemCount > 0) {

                    iMemRowCount = iItemCount;

                    LayoutInflater factoryTablerow = getLayoutInflater();
                    tableLayout = findViewById(R.id.tlInvItems);

                    // Totals are reset before the loop so that a reload does not add onto the
                    // previous sums.
                    dSumQty = 0.00;
                    dTotalPaidAmt = 0.00;

                    // Hides the empty-list hint now that at least one row will be added.
                    RelativeLayout rlitemhint = findViewById(R.id.rlitemHint);
                    rlitemhint.setVisibility(View.GONE);

                    for (int i = 0; i < iItemCount; i++) {
                        // Inflated with attachToRoot false so the row can be tagged and filled
                        // before addView puts it in the table.
                        v = (TableRow) factoryTablerow.inflate(R.layout.tablerow_inv_items, tableLayout, false);

                        // The tag is the row's 1-based position, taken before addView: the first
                        // row into an empty table gets "1", the next "2". The same number is set
                        // on several child views so that each one can name its row.
                        v.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                        sItemBarcode = cTemp.getString(cTemp.getColumnIndex("s_grn_item_barcode"));
                        sItemCode = cTemp.getString(cTemp.getColumnIndex("s_grn_item_code"));
                        // The displayed item number is the barcode, or the item code when the
                        // barcode is empty.
                        sItemNumber = (sItemBarcode.isEmpty() ? sItemCode : sItemBarcode);

                        txtValBarcode = v.findViewById(R.id.textValBarcode);
                        txtValCode = v.findViewById(R.id.textValCode);
                        txtValBarcode.setText(sItemBarcode);
                        txtValCode.setText(sItemCode);
                        txtItemBarCode = v.findViewById(R.id.textItemBarcode);
                        txtItemBarCode.setText(sItemNumber);
                        txtItemBarCode.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                        String texttemp = cTemp.getString(cTemp.getColumnIndex("s_grn_item_name"));

                        txtItemName = v.findViewById(R.id.textItemName);
                        txtItemName.setText(texttemp);

                        txtItemName.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                        texttemp = cTemp.getString(cTemp.getColumnIndex("s_unitm_name"));

                        txtUnit = v.findViewById(R.id.textUnitname);
                        txtUnit.setText(texttemp);
                        txtUnit.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                        txtItemQtyAndPrice = v.findViewById(R.id.textItemQtyAndPrice);
                        txtItemQtyAndPrice.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                        txtItemAmt = v.findViewById(R.id.textItemAmt);
                        txtItemAmt.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                        txtCurrency = v.findViewById(R.id.textCurrency);
                        txtCurrency.setText(_Global.getXSactBookCurrencyCode());

                        dQty = cTemp.getDouble(cTemp.getColumnIndex("s_grn_item_qty"));
                        dPrice = cTemp.getDouble(cTemp.getColumnIndex("s_grn_item_price"));

                        // Shows quantity and unit price in the form "qty @price", each formatted
                        // by CsgProviderHelper.Format in its own mode.
                        txtItemQtyAndPrice.setText(CsgProviderHelper.Format(1, dQty) + " @" + CsgProviderHelper.Format(2, dPrice));

                        // Line amount is price × quantity, e.g. 3 × 12.50 = 37.50; this also feeds
                        // dTotalPaidAmt.
                        dAmt = dPrice * dQty;
                        txtItemAmt.setText(CsgProviderHelper.Format(1, dAmt));

                        // The detail and delete icons carry the same row number as the other views
                        // in this row.
                        texttemp = Integer.toString(tableLayout.getChildCount() + 1);
                        ImageView imgItemDetail = (ImageView) v.findViewById(R.id.imageItemsDetails);
                        imgItemDetail.setTag(texttemp);

                        ImageView img = (ImageView) v.findViewById(R.id.imageDeleteItem);
                        img.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                        // In view-only mode the text is drawn in black and the delete icon is
                        // hidden, so no line can be removed.
                        if (_Global.boolPageViewOnly) {
                            txtItemBarCode.setTextColor(Color.BLACK);
                            txtItemName.setTextColor(Color.BLACK);
                            txtItemQtyAndPrice.setTextColor(Color.BLACK);
                            img.setVisibility(View.GONE);
                        }

                        // Runs on the row before it is added to the table.
                        AddItemNumber(v);

                        tableLayout.addView(v);

                        // Accumulated after the row is added, so the totals always match the rows
                        // inserted by this loop.
                        dSumQty = dSumQty + dQty;
                        dTotalPaidAmt = dTotalPaidAmt + dAmt;

                        cTemp.moveToNext();
                    }

                    // When prices include VAT, VAT is taken out of the total; otherwise it is
                    // added on top.
                    if (boolInclude) {
                        // Extracts included VAT: with rate 7 and total 107, (7 × 107 / 100) / (107
                        // / 100) = 7.49 / 1.07 = 7.00, which leaves 100.00 earned.
                        dVATAmt = (dVATRate * dTotalPaidAmt / 100.00) / ((100.00 + dVATRate) / 100.00);
                        dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;

                        dTempAmt = dTotalEarnedAmt;
                    }
                    else {
                        // Adds VAT on top: with rate 7 and total 100, VAT = 7.00 and the earned
                        // total = 107.00.
                        dVATAmt = (dVATRate * dTotalPaidAmt) / 100.00;
                        dTotalEarnedAmt = dTotalPaidAmt + dVATAmt;

                        dTempAmt = dTotalEarnedAmt;
                    }

                    // E.g. 200 received against 107.00 gives 93.00.
                    dChangeAmt = dReceivedAmt - dTempAmt;

                    txtSumQty = findViewById(R.id.textSumQty);
                    txtTotalPaidAmt = findViewById(R.id.textTotalPaidAmt);
                    txtVATAmt = findViewById(R.id.textVATAmt);
                    txtTotalEarnedAmt = findViewById(R.id.textTotalEarnedAmt);

                    TextView txtBigTotalAmt = findViewById(R.id.textBigTotalAmt);
                    txtNetAmt = findViewById(R.id.textNetAmt);

                    // The net shown is the paid total when VAT is included (107.00 in the example
                    // above), and paid plus VAT when it is excluded (107.00 from 100.00).
                    if (boolInclude) {
                        txtNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    }
                    else {
                        txtNetAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
                    }

                    txtSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
                    txtTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    txtVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
                    if (boolInclude) {
                        txtTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
                    }
                    else {
                        txtTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
                    }
                    // The large total and the footer total copy the net label's text, so all three
                    // always show the same string.
                    txtBigTotalAmt.setText(txtNetAmt.getText());

                    TextView txtTotalqty = findViewById(R.id.txtTotalQty);
                    TextView txtTotalNet = findViewById(R.id.txtTotalNet);
                    txtTotalqty.setText(CsgProviderHelper.Format(1, dSumQty));
                    txtTotalNet.setText(txtNetAmt.getText());

                    // Run after the totals are written.
                    showButtonOK(false);
                }
                else {
                    RelativeLayout rlitemhint = findViewById(R.id.rlitemHint);
                    rlitemhint.setVisibility(View.VISIBLE);
                }
                // eof item
            }

        }
        else {  // Reload Cursor2

            String sItemBarcode, sItemCode, sItemNumber;
            double dQty, dPrice, dAmt;

            // Editable mode reads only item lines; the header fields and the VAT settings keep
            // their current values.
            cTemp = tmItems.getPOSItems();

            int iCount = 0;
            if (cTemp != null) {
                iCount = cTemp.getCount();
                cTemp.moveToFirst();
            }

            // The hint layout is shown when the list is empty, but the VAT and total steps below
            // still run.
            if (iCount > 0) {

                iMemRowCount = iCount;

                LayoutInflater factoryTablerow = getLayoutInflater();
                tableLayout = findViewById(R.id.tlInvItems);

                // Zeroed only when there are rows to sum.
                dSumQty = 0.00;
                dTotalPaidAmt = 0.00;

                RelativeLayout rlitemhint = findViewById(R.id.rlitemHint);
                rlitemhint.setVisibility(View.GONE);


                // Same row building as in the view-only path: rows are numbered from the table's
                // child count, and quantity and amount are accumulated.
                for (int i = 0; i < iCount; i++) {
                    v = (TableRow) factoryTablerow.inflate(R.layout.tablerow_inv_items, tableLayout, false);

                    v.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                    sItemBarcode = cTemp.getString(cTemp.getColumnIndex("s_grn_item_barcode"));
                    sItemCode = cTemp.getString(cTemp.getColumnIndex("s_grn_item_code"));
                    // An empty barcode falls back to the item code, as in the view-only path.
                    sItemNumber = (sItemBarcode.isEmpty() ? sItemCode : sItemBarcode);

                    txtValBarcode = v.findViewById(R.id.textValBarcode);
                    txtValCode = v.findViewById(R.id.textValCode);
                    txtValBarcode.setText(sItemBarcode);
                    txtValCode.setText(sItemCode);
                    txtItemBarCode = v.findViewById(R.id.textItemBarcode);
                    txtItemBarCode.setText(sItemNumber);
                    txtItemBarCode.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                    String texttemp = cTemp.getString(cTemp.getColumnIndex("s_grn_item_name"));

                    txtItemName = v.findViewById(R.id.textItemName);
                    txtItemName.setText(texttemp);

                    txtItemName.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                    texttemp = cTemp.getString(cTemp.getColumnIndex("s_unitm_name"));

                    txtUnit = v.findViewById(R.id.textUnitname);
                    txtUnit.setText(texttemp);
                    txtUnit.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                    txtItemQtyAndPrice = v.findViewById(R.id.textItemQtyAndPrice);
                    txtItemQtyAndPrice.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                    txtItemAmt = v.findViewById(R.id.textItemAmt);
                    txtItemAmt.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                    txtCurrency = v.findViewById(R.id.textCurrency);
                    txtCurrency.setText(_Global.getXSactBookCurrencyCode());

                    dQty = cTemp.getDouble(cTemp.getColumnIndex("s_grn_item_qty"));
                    dPrice = cTemp.getDouble(cTemp.getColumnIndex("s_grn_item_price"));

                    txtItemQtyAndPrice.setText(CsgProviderHelper.Format(1, dQty) + " @" + CsgProviderHelper.Format(2, dPrice));

                    dAmt = dPrice * dQty;
                    txtItemAmt.setText(CsgProviderHelper.Format(1, dAmt));

                    texttemp = Integer.toString(tableLayout.getChildCount() + 1);
                    ImageView imgItemDetail = (ImageView) v.findViewById(R.id.imageItemsDetails);
                    imgItemDetail.setTag(texttemp);

                    ImageView img = (ImageView) v.findViewById(R.id.imageDeleteItem);
                    img.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                    // Same locking of the row as in the view-only path; it takes effect only when
                    // the flag is set.
                    if (_Global.boolPageViewOnly) {
                        txtItemBarCode.setTextColor(Color.BLACK);
                        txtItemName.setTextColor(Color.BLACK);
                        txtItemQtyAndPrice.setTextColor(Color.BLACK);
                        img.setVisibility(View.GONE);
                    }

                    AddItemNumber(v);

                    tableLayout.addView(v);

                    dSumQty = dSumQty + dQty;
                    dTotalPaidAmt = dTotalPaidAmt + dAmt;

                    cTemp.moveToNext();
                }

            }
            else {
                RelativeLayout rlitemhint = findViewById(R.id.rlitemHint);
                rlitemhint.setVisibility(View.VISIBLE);
            }

            // Same VAT rules as the view-only path, applied with the current dVATRate and
            // boolInclude.
            if (boolInclude) {
                dVATAmt = (dVATRate * dTotalPaidAmt / 100.00) / ((100.00 + dVATRate) / 100.00);
                dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;

                dTempAmt = dTotalEarnedAmt;
            }
            else {
                dVATAmt = (dVATRate * dTotalPaidAmt) / 100.00;
                dTotalEarnedAmt = dTotalPaidAmt + dVATAmt;

                dTempAmt = dTotalEarnedAmt;
            }

            // Recomputed on every reload, so a change in the item total changes the change amount
            // as well.
            dChangeAmt = dReceivedAmt - dTempAmt;

            txtSumQty = findViewById(R.id.textSumQty);
            txtTotalPaidAmt = findViewById(R.id.textTotalPaidAmt);
            txtVATAmt = findViewById(R.id.textVATAmt);
            txtTotalEarnedAmt = findViewById(R.id.textTotalEarnedAmt);

            TextView txtBigTotalAmt = findViewById(R.id.textBigTotalAmt);
            txtNetAmt = findViewById(R.id.textNetAmt);

            // Net is the paid total when VAT is included, and paid plus VAT otherwise.
            if (boolInclude) {
                txtNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            }
            else {
                txtNetAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
            }

            txtSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
            txtTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            txtVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
            if (boolInclude) {
                txtTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
            }
            else {
                txtTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
            }
            txtBigTotalAmt.setText(txtNetAmt.getText());

            TextView txtTotalqty = findViewById(R.id.txtTotalQty);
            TextView txtTotalNet = findViewById(R.id.txtTotalNet);
            txtTotalqty.setText(CsgProviderHelper.Format(1, dSumQty));
            txtTotalNet.setText(txtNetAmt.getText());

            // This path recomputes the change display, while the view-only path shows the value
            // stored in the head.
            showBigChange();

            showButtonOK(false);

        }

    }

    /**
     * Looks up the image stored under sNumber and decodes its Base64 text into img1. It returns at
     * once for a null or empty key.
     */
    private void setImgBill(String sNumber) {

        if (sNumber == null || sNumber.isEmpty()) {
            return;
        }

        dbImage dbImg = new dbImage(this);

        String sImgBase64 = dbImg.getImage(sNumber);

        // When no image is found, img1 keeps whatever value it had before.
        if (sImgBase64 != null) {
            img1 = Base64.decode(sImgBase64, Base64.DEFAULT);
        }

        // The database helper is closed right after the single lookup.
        dbImg.close();

    }

    /**
     * Starts payment entry only when the page is editable; in view-only mode it shows a toast
     * instead.
     */
    public void onClickPayment(View v) {
        if (!_Global.boolPageViewOnly) {
            // Recreated on every click, so the static field always points to a handler bound to
            // this activity instance.
            mHandlerPaymentDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshPayment();
                }
            };
            // A message to this handler saves the transaction, not just refreshes it.
            mHandlerPaymentDetailSave = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    SaveTransaction();
                }
            };

            TextView textdetailpay = findViewById(R.id.Detailpay);
            TextView textdetailpay2 = findViewById(R.id.Detailpay2);

            // The payment type comes from the text of the payType label, not from a radio button
            // state.
            String RadioType = ((TextView) findViewById(R.id.payType)).getText().toString();
            Bundle bundle = new Bundle();
            // Every branch puts all four keys, so the dialog always receives payment_type,
            // credit_number, id_card and otp, with unused ones set to empty.
            switch (RadioType) {
                // For PromptPay, the first detail label becomes id_card and the second becomes
                // otp.
                case "PromptPay":
                    bundle.putString("payment_type", RadioType);
                    bundle.putString("credit_number", "");
                    bundle.putString("id_card", textdetailpay.getText().toString());
                    bundle.putString("otp", textdetailpay2.getText().toString());
                    break;
                // For CreditCard, only the first detail label is passed, as credit_number.
                case "CreditCard":
                    bundle.putString("payment_type", RadioType);
                    bundle.putString("credit_number", textdetailpay.getText().toString());
                    bundle.putString("id_card", "");
                    bundle.putString("otp", "");
                    break;
                // Any other type sends just the type name with all details empty.
                default:
                    bundle.putString("payment_type", RadioType);
                    bundle.putString("credit_number", "");
                    bundle.putString("id_card", "");
                    bundle.putString("otp", "");
                    break;
            }

            getPaymentDetailsDialog(bundle);
        }
        else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows PaymentDetailsDialog under the tag "dialog" with the given bundle.
     */
    private void getPaymentDetailsDialog(Bundle bundle) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        // Any dialog already shown under the same tag is removed in the same transaction, so only
        // one is ever open.
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");

        if (prev != null) {
            transaction.remove(prev);
        }

        // Putting the transaction on the back stack lets Back undo the dialog as a single step.
        transaction.addToBackStack(null);

        // show commits the transaction; the dialog uses the platform Holo light dialog theme.
        PaymentDetailsDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, bundle).show(transaction, "dialog");
    }

    /**
     * Toggles the llCus panel between VISIBLE and GONE on each click.
     */
    public void onClickSupplier(View v) {
        LinearLayout lnCus = findViewById(R.id.llCus);
        if (lnCus.getVisibility() == View.GONE) {
            lnCus.setVisibility(View.VISIBLE);
        }
        else {
            lnCus.setVisibility(View.GONE);
        }
    }

    /**
     * Attaches input formatting and a Done handler to the editMoney field. It should be called
     * once, because each call adds another TextWatcher.
     */
    private void setMoney() {

        // Listener TextWatcher_Bath_Best
        EditText editText = findViewById(R.id.editMoney);
        // The digit limits come from _Global, so the field follows the configured price format.
        editText.addTextChangedListener(new TextWatcher_Bath_Best(editText, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), 35, this));

        // Runs when the soft keyboard's action key is pressed in the money field.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is handled here.
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    // Counters are cleared before the change is recalculated from the typed
                    // amount.
                    iReceived1000 = 0;
                    iReceived500 = 0;
                    iReceived100 = 0;
                    iReceived50 = 0;
                    iReceived20 = 0;

                    // cal
                    showBigChange();

                    // The keyboard is hidden using the window token of the field that fired the
                    // action.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    // Returning true consumes the action; other actions return false so the
                    // default handling still runs.
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Draws img1 into image1 after passing it through upsizePic with 700. It does nothing when no
     * image bytes were loaded.
     */
    public void setPicTemp()
    {
        if (img1 != null) {
            // Decodes the whole byte array, from offset 0 to its full length, as a single bitmap.
            Bitmap myBitmap = BitmapFactory.decodeByteArray(img1, 0, img1.length);
            image1.setImageBitmap(upsizePic(myBitmap, 700));
        }
    }

}
