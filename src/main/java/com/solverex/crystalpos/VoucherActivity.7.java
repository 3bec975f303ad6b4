/*
 * Builds and drives the voucher screen from the temporary voucher store. ReloadAllItems reads
 * either the stored head plus its item view (view-only mode) or the editable item list, inflates
 * one table row per item, and sums quantity and amount into the activity's total fields. It then
 * derives VAT, net and change figures from those sums. setImgBill loads the bill image bytes that
 * setPicTemp later decodes into image1. onClickPayment packs the current payment details into a
 * bundle, installs the two static message handlers and opens the payment dialog; setMoney wires
 * the received-money field so that pressing Done recomputes the change.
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

// This file holds one section of the VoucherActivity class: the code that fills the voucher screen
// from the temporary voucher store, and handles the payment dialog launch, the supplier panel
// toggle and the money entry field.
// Members used here but declared elsewhere in the class:
//   public void showBigChange()
//   private Bitmap upsizePic(Bitmap bitmap, int i)
//   private int SaveTransaction()
//   public void showButtonOK(boolean z)
//   public void AddItemNumber(View view)
//   private void EditMoneyIsDisable()
//   private void RefreshPayment()
//   public static class PaymentDetailsDialog extends myDialogFragment
public class VoucherActivity extends AppCompatActivity {
    /**
     * Replaced on every payment click while editing; a message posted here runs SaveTransaction on
     * the activity that last installed it, and the returned value is not used.
     */
    static Handler mHandlerPaymentDetailSave;
    /**
     * Replaced on every payment click while editing; any message posted here makes the most recent
     * activity run RefreshPayment.
     */
    static Handler mHandlerPaymentDetails;
    /**
     * Stored document types, in the same order as the send, receive, pay and adjust radio buttons;
     * matching ignores case, so a stored "PAY" checks the pay button.
     */
    static String [] radioValue = {"send","receive","pay","adjust"};
    ImageView image1;
    /**
     * Running totals shared by the reload and change code; dVATRate starts at 7 and is replaced by
     * the stored head rate only in view-only mode.
     */
    double dSumQty = 0, dTotalPaidAmt = 0, dTotalEarnedAmt = 0, dVATRate = 7, dVATAmt = 0, dReceivedAmt = 0, dChangeAmt = 0,dTempAmt =0;
    int iMemRowCount = 0;
    /**
     * Counters for received notes; setMoney sets all five back to zero whenever typed money is
     * confirmed.
     */
    int iReceived1000 = 0, iReceived500 = 0, iReceived100 = 0, iReceived50 = 0, iReceived20 = 0;
    /**
     * True when item prices already contain VAT; it picks which VAT formula ReloadAllItems uses
     * and which sum is shown as the net amount.
     */
    boolean boolInclude = true;
    /**
     * Base64-decoded bill image bytes filled by setImgBill and read by setPicTemp; it stays null
     * until an image is found.
     */
    byte[] img1 = null;
    String s = "";
    /**
     * Fills the header and item table, then recomputes the totals; the view-only branch only
     * builds rows and totals when a head row exists, while the edit branch always recomputes
     * totals and refreshes the change display.
     */
    private void ReloadAllItems(){
        int i, iNumRow = 0;
        TextView textViewName, textUnitName;
        String runNumber = "";

        // View-only mode reads the stored voucher view and its head; the other branch reads the
        // items still being edited.
        if (_Global.boolPageViewOnly){
            dbVoucherTemp _db= new dbVoucherTemp(this);
            Cursor cur_items = _db.getPOSItemsView();
            // The running number is taken from the items cursor's internal number column and shown
            // later after splitting at the first slash.
            runNumber = cur_items.getString(cur_items.getColumnIndex("s_voucher_item_head_internal_number"));
            String sDate = _Global.toInputDateFormat(cur_items.getString(cur_items.getColumnIndex("s_docdate")),null,null);
            TextView textXSactDate = (TextView) findViewById(R.id.textXSactDate);
            textXSactDate.setText(sDate);

            //VAT
            TextView textVatRate = findViewById(R.id.textVATRate);
            Cursor cur_head = _db.getPOSHead();
            iNumRow = 0;
            // A null cursor leaves iNumRow at 0, so the whole header block below is skipped.
            if (cur_head != null) {
                iNumRow = cur_head.getCount();
                cur_head.moveToFirst();
            }

            if (iNumRow > 0) {
                // Any "@" characters are removed from the book code before it is shown.
                String vstrBook = cur_head.getString(cur_head.getColumnIndex("s_book")).replace("@","");
                String vstrRefType = cur_head.getString(cur_head.getColumnIndex("s_ref_type"));
                EditText edtRefNo = findViewById(R.id.editRefNo);
                edtRefNo.setText(cur_head.getString(cur_head.getColumnIndex("s_ref_number")));
                EditMoneyIsDisable();

                TextView textRefType = findViewById(R.id.textRefType);
                textRefType.setText(vstrRefType);
                TextView textXSactBook = (TextView)findViewById(R.id.textXSactBook);
                textXSactBook.setText(vstrBook);
                TextView textXSactRunning = (TextView)findViewById(R.id.textXSactRunning);

                // running number is the part after the first "/"
                textXSactRunning.setText(runNumber.substring(runNumber.indexOf("/") + 1));

                String vstrCodeNo = cur_head.getString(cur_head.getColumnIndex("s_voucher_head_gperson_code"));
                String vstrCodeName = cur_head.getString(cur_head.getColumnIndex("s_voucher_head_gperson_name"));
                String Taxid = cur_head.getString(cur_head.getColumnIndex("s_voucher_head_gperson_taxid"));
                String tid = cur_head.getString(cur_head.getColumnIndex("voucher_head_tid"));
                String vstrgBranch = cur_head.getString(cur_head.getColumnIndex("s_voucher_head_gperson_branch"));
                String vstrgBranchName = cur_head.getString(cur_head.getColumnIndex("s_voucher_head_gperson_branch_name"));
                String vatInclude = cur_head.getString(cur_head.getColumnIndex("s_voucher_head_vat_included"));

                TextView textViewCode = (TextView) findViewById(R.id.textMemBarcode);
                TextView textTaxID = (TextView) findViewById(R.id.textCusTaxID);
                TextView textName = (TextView) findViewById(R.id.textCusName);
                TextView textBranch = (TextView) findViewById(R.id.textCusBranch);
                TextView textBranchName = (TextView) findViewById(R.id.textCusBranchName);
                EditText edtTid = (EditText) findViewById(R.id.textCusTid);
                CheckBox ckVatInclude = findViewById(R.id.CheckInclude);
                TextView textViewNameofvat = findViewById(R.id.txtNameVat);
                RadioButton rbs = findViewById(R.id.radioSend);
                RadioButton rbr = findViewById(R.id.radioReceive);
                RadioButton rbp = findViewById(R.id.radioPay);
                RadioButton rba = findViewById(R.id.radioAdjust);
                // Each comparison is independent, so at most the one button whose value matches is
                // checked; an unknown type checks none.
                String rtext = cur_head.getString(cur_head.getColumnIndex("s_voucher_head_doc_type"));
                if (rtext.equalsIgnoreCase(radioValue[0])){
                    rbs.setChecked(true);
                }
                if (rtext.equalsIgnoreCase(radioValue[1])){
                    rbr.setChecked(true);
                }
                if (rtext.equalsIgnoreCase(radioValue[2])){
                    rbp.setChecked(true);
                }
                if (rtext.equalsIgnoreCase(radioValue[3])){
                    rba.setChecked(true);
                }

                TextView textBigChangeAmt = (TextView) findViewById(R.id.textBigChangeAmt);
                double dHeadChangeAmt = cur_head.getDouble(cur_head.getColumnIndex("s_voucher_head_change_amt"));
                // A negative stored change, for example -5.00, is shown as 0 rather than as a
                // negative amount.
                if (dHeadChangeAmt < 0)
                    textBigChangeAmt.setText(CsgProviderHelper.Format(1,0.0));
                else
                    textBigChangeAmt.setText(CsgProviderHelper.Format(1,dHeadChangeAmt));

                // Only "Y" or "y" marks the prices as VAT-inclusive; any other value clears both
                // the flag and the checkbox.
                if (vatInclude.equalsIgnoreCase("Y"))   {
                    boolInclude = true;
                    ckVatInclude.setChecked(true);
                }else {
                    boolInclude = false;
                    ckVatInclude.setChecked(false);
                }

                dVATRate = cur_head.getDouble(cur_head.getColumnIndex("s_voucher_head_vat_rate"));
                // A stored rate of 7 is shown as "VAT 7%"; the format drops any decimals.
                textVatRate.setText(String.format("VAT %.0f", dVATRate) + "%");
                textViewCode.setText(vstrCodeNo);
                textTaxID.setText(Taxid);
                textName.setText(vstrCodeName);
                textBranch.setText(vstrgBranch);
                textBranchName.setText(vstrgBranchName);
                // Making the field non-focusable keeps the stored terminal id read-only, and
                // clearing the hint avoids showing a prompt over stored data.
                edtTid.setFocusable(false);
                edtTid.setHint("");
                edtTid.setText(tid);
                String strRecID_Main_Image = cur_head.getString(cur_head.getColumnIndex("s_main_image"));
                // Only loads the bytes into img1; nothing is drawn until setPicTemp runs.
                setImgBill(strRecID_Main_Image);
                iNumRow = 0;
                if (cur_items != null) {
                    iNumRow = cur_items.getCount();
                    cur_items.moveToFirst();
                }
                // Rows are built only when the items cursor has data; otherwise the empty-list
                // hint is shown instead.
                if (iNumRow>0) {
                    iMemRowCount = iNumRow;
                    LayoutInflater inflater = getLayoutInflater();
                    TableLayout tl = findViewById(R.id.tlInvItems);
                    TableRow tableRow;
                    // Sums restart at zero so a reload does not add to a previous total.
                    dSumQty = 0; dTotalPaidAmt = 0;

                    RelativeLayout rlHint = findViewById(R.id.rlitemHint);
                    rlHint.setVisibility(View.GONE);
                    for (i = 0; i < iNumRow; i++) {
                        tableRow = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, tl, false);
                        // The tag is the row's 1-based position, taken from the child count before
                        // addView; every clickable view in the row gets the same tag so a handler
                        // can tell which row it belongs to. New rows are appended after whatever
                        // the table already holds.
                        tableRow.setTag(Integer.toString(tl.getChildCount() + 1));

                        final String barcode = cur_items.getString(cur_items.getColumnIndex("s_voucher_item_barcode"));
                        final String code = cur_items.getString(cur_items.getColumnIndex("s_voucher_item_code"));
                        String show = "";
                        // The row shows the barcode when one exists and falls back to the item
                        // code, so barcode "" with code "A01" shows "A01"; both raw values are
                        // kept in their own hidden fields.
                        if (!barcode.isEmpty())
                            show = barcode.isEmpty() ? "" : barcode;
                        else
                            show = code;
                        TextView textValBarcode = tableRow.findViewById(R.id.textValBarcode);
                        TextView textValCode = tableRow.findViewById(R.id.textValCode);
                        textValBarcode.setText(barcode);
                        textValCode.setText(code);
                        TextView textItemBarcode = tableRow.findViewById(R.id.textItemBarcode);
                        textItemBarcode.setText(show);
                        textItemBarcode.setTag(Integer.toString(tl.getChildCount() + 1));
                        textViewName = tableRow.findViewById(R.id.textItemName);
                        textViewName.setText(cur_items.getString(cur_items.getColumnIndex("s_voucher_item_name")));
                        textViewName.setTag(Integer.toString(tl.getChildCount() + 1));
                        textUnitName = tableRow.findViewById(R.id.textUnitname);
                        textUnitName.setText(cur_items.getString(cur_items.getColumnIndex("s_unitm_name")));
                        textUnitName.setTag(Integer.toString(tl.getChildCount() + 1));
                        TextView textViewQtyandPrice = tableRow.findViewById(R.id.textItemQtyAndPrice);
                        textViewQtyandPrice.setTag(Integer.toString(tl.getChildCount() + 1));
                        TextView textViewAmt = tableRow.findViewById(R.id.textItemAmt);
                        textViewAmt.setTag(Integer.toString(tl.getChildCount() + 1));
                        TextView textViewCurrency = tableRow.findViewById(R.id.textCurrency);
                        textViewCurrency.setText(_Global.getXSactBookCurrencyCode());
                        double dQty = cur_items.getDouble(cur_items.getColumnIndex("s_voucher_item_qty"));
                        double dPrice = cur_items.getDouble(cur_items.getColumnIndex("s_voucher_item_price"));
                        // Quantity and price are formatted with different CsgProviderHelper formats,
                        // giving text such as "3 @12.50".
                        textViewQtyandPrice.setText(CsgProviderHelper.Format(1,dQty) + " @" + CsgProviderHelper.Format(2,dPrice));
                        // The line amount is price times quantity, for example 12.50 * 3 = 37.50,
                        // and is added to dTotalPaidAmt below.
                        double dItemAmt = dPrice * dQty;
                        textViewAmt.setText(CsgProviderHelper.Format(1,dItemAmt));
                        ImageView ivItemsDetails = tableRow.findViewById(R.id.imageItemsDetails);
                        ivItemsDetails.setTag(Integer.toString(tl.getChildCount() + 1));

                        ImageView imageViewDel = tableRow.findViewById(R.id.imageDeleteItem);
                        imageViewDel.setTag(Integer.toString(tl.getChildCount() + 1));
                        // In view-only mode text is drawn in black and the delete icon is hidden
                        // so no row can be removed.
                        if (_Global.boolPageViewOnly){
                            textViewCode.setTextColor(Color.BLACK);
                            textViewName.setTextColor(Color.BLACK);
                            textViewQtyandPrice.setTextColor(Color.BLACK);
                            imageViewDel.setVisibility(View.GONE);
                        }
                        AddItemNumber(tableRow);
                        // Adding the row only after the tags are set keeps each tag equal to the
                        // row's final position.
                        tl.addView(tableRow);
                        dSumQty += dQty;
                        dTotalPaidAmt += dItemAmt;
                        // Advancing after the sums keeps each row's values read from the current
                        // cursor position.
                        cur_items.moveToNext();
                    }

                    if (boolInclude) {
                        // Inclusive prices carry VAT inside them: with rate 7 and sum 107, VAT = 7
                        // * 107 / 100 / 1.07 = 7 and the earned amount is 100.
                        dVATAmt = dVATRate*dTotalPaidAmt/100.0/((dVATRate+100.0)/100.0);
                        dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                        dTempAmt = dTotalEarnedAmt;
                    }else {
                        // Exclusive prices get VAT added on top: with rate 7 and sum 100, VAT = 7
                        // and the earned amount is 107.
                        dVATAmt = dVATRate*dTotalPaidAmt/100.0;
                        dTotalEarnedAmt = dTotalPaidAmt + dVATAmt;
                        dTempAmt = dTotalEarnedAmt;
                    }
                    // Change is the received money minus dTempAmt, for example 200 - 107 = 93; it
                    // goes negative when less was received.
                    dChangeAmt = dReceivedAmt - dTempAmt;

                    TextView tvSumQty = findViewById(R.id.textSumQty);
                    TextView tvTotalPaidAmt = findViewById(R.id.textTotalPaidAmt);
                    TextView tvVATAmt = findViewById(R.id.textVATAmt);
                    TextView tvTotalEarnedAmt = findViewById(R.id.textTotalEarnedAmt);
                    TextView tvBigTotalAmt = findViewById(R.id.textBigTotalAmt);
                    TextView tvNetAmt = findViewById(R.id.textNetAmt);

                    // With inclusive prices the net equals the raw item sum; otherwise it is the
                    // sum plus VAT held in dTempAmt.
                    if (boolInclude) {
                        tvNetAmt.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
                    }else {
                        tvNetAmt.setText(CsgProviderHelper.Format(1,dTempAmt));
                    }
                    tvSumQty.setText("QTY : " + CsgProviderHelper.Format(1,dSumQty));
                    tvTotalPaidAmt.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
                    tvVATAmt.setText(CsgProviderHelper.Format(1,dVATAmt));
                    if (boolInclude) {
                        tvTotalEarnedAmt.setText(CsgProviderHelper.Format(1,dTempAmt));
                    }else {
                        tvTotalEarnedAmt.setText(CsgProviderHelper.Format(1,dTempAmt));
                    }
                    // The big total and the footer net copy the net field's text, so all three
                    // always show the same value.
                    tvBigTotalAmt.setText(tvNetAmt.getText());

                    TextView txtTotalQty = findViewById(R.id.txtTotalQty);
                    TextView txtTotalNet = findViewById(R.id.txtTotalNet);

                    txtTotalQty.setText(CsgProviderHelper.Format(1,dSumQty));
                    txtTotalNet.setText(tvNetAmt.getText());

                    // The OK button is hidden after a view-only reload.
                    showButtonOK(false);
                } else {
                    RelativeLayout rlHint = findViewById(R.id.rlitemHint);
                    rlHint.setVisibility(View.VISIBLE);
                }
            }
        } else{
            dbVoucherTemp _db= new dbVoucherTemp(this);

            // Edit mode reads the items being entered; the header fields are left as they are.
            Cursor cur_items = _db.getPOSItems();

            iNumRow = 0;
            if (cur_items != null) {
                iNumRow = cur_items.getCount();
                cur_items.moveToFirst();
            }
            if (iNumRow>0) {
                iMemRowCount = iNumRow;
                LayoutInflater inflater = getLayoutInflater();
                TableLayout tl = findViewById(R.id.tlInvItems);
                TableRow tableRow;

                // Sums are reset only when there are items to add up.
                dSumQty = 0; dTotalPaidAmt = 0;
                RelativeLayout rlHint = findViewById(R.id.rlitemHint);
                rlHint.setVisibility(View.GONE);
                for (i = 0; i < iNumRow; i++) {
                    tableRow = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, tl, false);
                    tableRow.setTag(Integer.toString(tl.getChildCount() + 1));

                    final String barcode = cur_items.getString(cur_items.getColumnIndex("s_voucher_item_barcode"));
                    final String code = cur_items.getString(cur_items.getColumnIndex("s_voucher_item_code"));
                    String show = "";
                    if (!barcode.isEmpty())
                        show = barcode.isEmpty() ? "" : barcode;
                    else
                        show = code;
                    TextView textValBarcode = tableRow.findViewById(R.id.textValBarcode);
                    TextView textValCode = tableRow.findViewById(R.id.textValCode);
                    textValBarcode.setText(barcode);
                    textValCode.setText(code);
                    TextView textViewCode = tableRow.findViewById(R.id.textItemBarcode);
                    textViewCode.setText(show);
                    textViewCode.setTag(Integer.toString(tl.getChildCount() + 1));
                    textViewName = tableRow.findViewById(R.id.textItemName);
                    textViewName.setText(cur_items.getString(cur_items.getColumnIndex("s_voucher_item_name")));
                    textViewName.setTag(Integer.toString(tl.getChildCount() + 1));
                    textUnitName = tableRow.findViewById(R.id.textUnitname);
                    textUnitName.setText(cur_items.getString(cur_items.getColumnIndex("s_unitm_name")));
                    textUnitName.setTag(Integer.toString(tl.getChildCount() + 1));

                    TextView textViewQtyandPrice = tableRow.findViewById(R.id.textItemQtyAndPrice);
                    textViewQtyandPrice.setTag(Integer.toString(tl.getChildCount() + 1));
                    TextView textViewAmt = tableRow.findViewById(R.id.textItemAmt);
                    textViewAmt.setTag(Integer.toString(tl.getChildCount() + 1));
                    TextView textViewCurrency = tableRow.findViewById(R.id.textCurrency);
                    textViewCurrency.setText(_Global.getXSactBookCurrencyCode());
                    double dQty = cur_items.getDouble(cur_items.getColumnIndex("s_voucher_item_qty"));
                    double dPrice = cur_items.getDouble(cur_items.getColumnIndex("s_voucher_item_price"));
                    textViewQtyandPrice.setText(CsgProviderHelper.Format(1,dQty) + " @" + CsgProviderHelper.Format(2,dPrice));
                    double dItemAmt = dPrice * dQty;
                    textViewAmt.setText(CsgProviderHelper.Format(1,dItemAmt));
                    ImageView ivItemsDetails = tableRow.findViewById(R.id.imageItemsDetails);
                    ivItemsDetails.setTag(Integer.toString(tl.getChildCount() + 1));

                    ImageView imageViewDel = tableRow.findViewById(R.id.imageDeleteItem);
                    imageViewDel.setTag(Integer.toString(tl.getChildCount() + 1));
                    // Row text turns black and the delete icon is hidden only in view-only mode.
                    if (_Global.boolPageViewOnly){
                        textViewCode.setTextColor(Color.BLACK);
                        textViewName.setTextColor(Color.BLACK);
                        textViewQtyandPrice.setTextColor(Color.BLACK);
                        imageViewDel.setVisibility(View.GONE);
                    }
                    AddItemNumber(tableRow);
                    tl.addView(tableRow);
                    dSumQty += dQty;
                    dTotalPaidAmt += dItemAmt;
                    cur_items.moveToNext();
                }
            } else {
                RelativeLayout rlHint = findViewById(R.id.rlitemHint);
                rlHint.setVisibility(View.VISIBLE);
            }
            // Same VAT split as in view-only mode, using whatever dVATRate and boolInclude
            // currently hold; with rate 7 and an inclusive sum of 214, VAT is 14 and the earned
            // amount is 200.
            if (boolInclude) {
                dVATAmt = dVATRate*dTotalPaidAmt/100.0/((dVATRate+100.0)/100.0);
                dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                dTempAmt = dTotalEarnedAmt;
            }else {
                dVATAmt = dVATRate*dTotalPaidAmt/100.0;
                dTotalEarnedAmt = dTotalPaidAmt + dVATAmt;
                dTempAmt = dTotalEarnedAmt;
            }
            // Uses the received amount already held, so the change follows the latest item totals.
            dChangeAmt = dReceivedAmt - dTempAmt;
            TextView tvSumQty = findViewById(R.id.textSumQty);
            TextView tvTotalPaidAmt = findViewById(R.id.textTotalPaidAmt);
            TextView tvVATAmt = findViewById(R.id.textVATAmt);
            TextView tvTotalEarnedAmt = findViewById(R.id.textTotalEarnedAmt);
            TextView tvBigTotalAmt = findViewById(R.id.textBigTotalAmt);
            TextView tvNetAmt = findViewById(R.id.textNetAmt);

            if (boolInclude) {
                tvNetAmt.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
            }else {
                tvNetAmt.setText(CsgProviderHelper.Format(1,dTempAmt));
            }
            tvSumQty.setText("QTY : " + CsgProviderHelper.Format(1,dSumQty));
            tvTotalPaidAmt.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
            tvVATAmt.setText(CsgProviderHelper.Format(1,dVATAmt));
            if (boolInclude) {
                tvTotalEarnedAmt.setText(CsgProviderHelper.Format(1,dTempAmt));
            }else {
                tvTotalEarnedAmt.setText(CsgProviderHelper.Format(1,dTempAmt));
            }
            tvBigTotalAmt.setText(tvNetAmt.getText());

            TextView txtTotalQty = findViewById(R.id.txtTotalQty);
            TextView txtTotalNet = findViewById(R.id.txtTotalNet);

            txtTotalQty.setText(CsgProviderHelper.Format(1,dSumQty));
            txtTotalNet.setText(tvNetAmt.getText());
            // Called only after every total field has been set, then the OK button is hidden.
            showBigChange();
            showButtonOK(false);
        }
    }




    /**
     * A null or empty image id returns at once and leaves any earlier img1 bytes in place.
     */
    private void setImgBill(String strRecID_Main_Images) {
        if (strRecID_Main_Images == null || strRecID_Main_Images.isEmpty())
            return;
        dbImage _db = new dbImage(this);
        String strImg1 = _db.getImage(strRecID_Main_Images);

        // When no stored image text is found img1 is not changed; found text is Base64-decoded
        // with the default flags.
        if (strImg1 != null){
            img1 = Base64.decode(strImg1,Base64.DEFAULT);
        }
        // The image database is closed on every path that opened it.
        _db.close();
    }
    /**
     * Only works outside view-only mode; otherwise a toast reports that the page is view-only.
     */
    public void onClickPayment(View v){
        if (!_Global.boolPageViewOnly) {
            // Created without a Looper argument, so each handler binds to the calling thread's
            // looper; this runs from a click, so messages are handled on the UI thread.
            mHandlerPaymentDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshPayment();
                }
            };
            mHandlerPaymentDetailSave = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    int i = SaveTransaction();
                }
            };
            TextView Detail1 = (TextView) findViewById(R.id.Detailpay);
            TextView Detail2 = (TextView) findViewById(R.id.Detailpay2);
            // The payment type label decides which detail fields go into the bundle.
            String strPayType = ((TextView) findViewById(R.id.payType)).getText().toString();

            Bundle dataBundle = new Bundle();
            // The bundle always carries all four keys, with unused ones set to "", so the dialog
            // can read the same keys for every payment type.
            switch (strPayType) {
                case "CreditCard": {
                    dataBundle.putString("payment_type", strPayType);
                    // A card payment sends only the first detail line as the card number.
                    dataBundle.putString("credit_number", Detail1.getText().toString());
                    dataBundle.putString("id_card", "");
                    dataBundle.putString("otp", "");
                    break;
                }
                case "PromptPay": {
                    dataBundle.putString("payment_type", strPayType);
                    dataBundle.putString("credit_number", "");
                    // PromptPay sends the first detail line as the ID card value and the second as
                    // the OTP.
                    dataBundle.putString("id_card", Detail1.getText().toString());
                    dataBundle.putString("otp", Detail2.getText().toString());
                    break;
                }
                default:
                    // Any other type, including an empty label, sends only the type.
                    dataBundle.putString("payment_type", strPayType);
                    dataBundle.putString("credit_number", "");
                    dataBundle.putString("id_card", "");
                    dataBundle.putString("otp", "");
                    break;
            }

            getPaymentDetailsDialog(dataBundle);
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Any fragment already tagged "dialog" is removed in the same transaction, so at most one
     * payment dialog is shown at a time.
     */
    private void getPaymentDetailsDialog(Bundle b){
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if(prev != null){
            ft.remove(prev);
        }
        // Adding to the back stack lets the Back key remove the dialog and undo this transaction.
        ft.addToBackStack(null);
        // show() adds the dialog under the "dialog" tag and commits the transaction built above.
        VoucherActivity.PaymentDetailsDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog,b).show(ft, "dialog");
    }

    /**
     * Toggles the supplier panel: GONE becomes VISIBLE, and both VISIBLE and INVISIBLE become
     * GONE.
     */
    public void onClickSupplier(View v){
        LinearLayout llv = findViewById(R.id.llCus);
        if(llv.getVisibility() == View.GONE){
            llv.setVisibility(View.VISIBLE);
        }else{
            llv.setVisibility(View.GONE);
        }
    }

    /**
     * Must run once before money entry; adding the listeners again would make each edit trigger
     * every copy.
     */
    private void setMoney() {
        EditText editText = (EditText)findViewById(R.id.editMoney);
        // The watcher takes the global front-digit and decimal-digit settings for price input.
        editText.addTextChangedListener(new TextWatcher_Bath(editText, _Global.getPriceFrontDigit(),_Global.getPriceDecimalDigit(),10,this));
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is handled: note counters reset, change is recomputed and
                // the keyboard closes.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    iReceived1000 = 0; iReceived500 = 0; iReceived100 = 0; iReceived50 = 0; iReceived20 = 0;
                    showBigChange();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // Returning true consumes the Done action; any other action returns false so
                    // the default handling still applies.
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Needs setImgBill to have filled img1 and image1 to be set; with no bytes nothing happens.
     */
    public void setPicTemp() {
        if(img1 != null){
            Bitmap bitmap = BitmapFactory.decodeByteArray(img1, 0, img1.length);
            // The decoded bitmap is passed to upsizePic with 700 before it is shown.
            Bitmap new_bm = upsizePic(bitmap, 700);
            image1.setImageBitmap(new_bm);
        }
    }
}
