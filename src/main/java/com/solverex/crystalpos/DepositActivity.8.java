/*
 * Builds the deposit screen from the local dbDepositTemp tables: it fills an items table, sums
 * quantities and line amounts, and splits the total into VAT and net amounts. In view-only mode it
 * also reads a saved deposit head to fill customer fields, the VAT flag, the rates and the deposit
 * amount. Otherwise it lists the working items and leaves the money fields editable. The double
 * fields carry totals between ReloadAllItems, calDeposit and the payment flow, so boolInclude and
 * the VAT rates must be set before any totals are computed. onClickPayment opens a single payment
 * dialog and installs two static handlers that later rerun RefreshPayment3 or SaveTransaction when
 * messages arrive.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.util.ArrayList;

/**
 * Screen state lives in instance fields rather than locals, so every method reads and writes the
 * same running totals, rates and flags.
 */
public class DepositActivity extends AppCompatActivity {

    /**
     * Created fresh on each onClickPayment call and kept static, so code outside this activity
     * instance can post to it and trigger RefreshPayment3.
     */
    static Handler mHandlerPaymentDetails;
    /**
     * Created alongside mHandlerPaymentDetails; any message posted to it runs SaveTransaction on
     * the thread that created it.
     */
    static Handler mHandlerPaymentDetailSave;
    /**
     * dVATRate starts at 7 and keeps that value unless a saved head row replaces it in view-only
     * mode. The dDep fields hold the separate deposit split computed by calDeposit.
     */
    double dSumQty = 0, dTotalPaidAmt = 0, dTotalEarnedAmt = 0, dVATRate = 7, dVATAmt = 0, dReceivedAmt = 0, dChangeAmt = 0, dTempAmt = 0, dDeposit = 0, dDepVatAmt = 0, dDepVatRate = 0, dDepEarnedAmt = 0, dDepTempAmt = 0;
    /**
     * iMemRowCount keeps the last loaded item count. The iReceived counters are all reset to zero
     * when the cash field's Done action fires.
     */
    int iMemRowCount = 0, iReceived1000 = 0, iReceived500 = 0, iReceived100 = 0, iReceived50 = 0, iReceived20 = 0;
    /**
     * Chooses between the two VAT formulas in ReloadAllItems, so it must be set before the totals
     * are computed; in view mode it is read from the head row first.
     */
    boolean boolInclude = true;

    /**
     * One-based position into img, read by setPicTemp; a value of 0 or one above img.size() makes
     * img.get throw.
     */
    int Image1;
    byte[] img1 = null;
    /**
     * Image byte arrays indexed from zero; setPicTemp shifts Image1 down by one to pick an entry.
     */
    ArrayList<byte[]> img = new ArrayList<>();


    ImageView image1;

    /**
     * Inflates one tablerow_inv_items row per item cursor row and accumulates dSumQty and
     * dTotalPaidAmt. It then derives VAT and net amounts and writes them to the summary views. The
     * view-only branch reads the saved head before the items; the editable branch reads only the
     * working item list and finishes with showBigChange.
     */
    private void ReloadAllItems() {
        if (_Global.boolPageViewOnly == true) { // view-only mode
            //Link to LOCAL Database
            dbDepositTemp localdb = new dbDepositTemp(this);

            // The item cursor is opened before the head is checked, so it exists even when the
            // head turns out empty and no item rows are drawn.
            Cursor cursor_i = localdb.getPOSItemsView();
            int rowCount = 0;

            EditMoneyIsDisable();

            TextView txt_monvatrate = (TextView) findViewById(R.id.textVATRate);

            Cursor cursor = localdb.getPOSHead();

            // A null cursor leaves rowCount at 0, so the whole view-only fill is skipped instead
            // of reading a missing row.
            if (cursor != null) {
                rowCount = cursor.getCount();
                cursor.moveToFirst();
            }
            if (rowCount > 0) {

                String _s_deposit_head_inumber = "";
                String _docdate = "";

                // Only the first head row is used; moveToFirst above positions the cursor on it.
                _s_deposit_head_inumber = cursor.getString(cursor.getColumnIndex("s_deposit_head_inumber"));
                _docdate = _Global.toInputDateFormat(cursor.getString(cursor.getColumnIndex("s_docdate")), null, null);

                ((TextView) findViewById(R.id.textXSactDate)).setText(_docdate);

                // Any '@' characters are stripped from the book code before it is shown.
                String _s_pos_head_book = cursor.getString(cursor.getColumnIndex("s_book")).replace("@", "");
                String _s_pos_head_doc_type = cursor.getString(cursor.getColumnIndex("s_ref_type"));

                EditMoneyIsDisable();

                ((TextView) findViewById(R.id.textRefType)).setText(_s_pos_head_doc_type);
                ((TextView) findViewById(R.id.textXSactBook)).setText(_s_pos_head_book);
                ((TextView) findViewById(R.id.textXSactRunning)).setText(_s_deposit_head_inumber.substring(_s_deposit_head_inumber.indexOf("/") + 1));

                String t_memberbarcode = "";
                String t_membername = "";
                String t_memberTax = "";
                String t_member1stTel = "";
                String t_memberBranch = "";
                String t_memberBranchCode = "";
                String t_include = "";

                t_memberbarcode = cursor.getString(cursor.getColumnIndex("s_deposit_head_gperson_code"));
                t_membername = cursor.getString(cursor.getColumnIndex("s_deposit_head_gperson_name"));
                t_memberTax = cursor.getString(cursor.getColumnIndex("s_deposit_head_gperson_taxid"));
                // The phone value comes from a column with a different prefix than the other
                // customer fields, so the head query must return it under that exact name.
                t_member1stTel = cursor.getString(cursor.getColumnIndex("pos_credit_head_tid"));
                t_memberBranch = cursor.getString(cursor.getColumnIndex("s_deposit_head_gperson_branch"));
                t_memberBranchCode = cursor.getString(cursor.getColumnIndex("s_deposit_head_gperson_branch_name"));

                t_include = cursor.getString(cursor.getColumnIndex("s_deposit_head_vat_included"));

                final TextView txt_barcode = (TextView) findViewById(R.id.textMemBarcode);
                final TextView txt_taxid = (TextView) findViewById(R.id.textCusTaxID);
                final TextView txt_membername = (TextView) findViewById(R.id.textCusName);
                final TextView txt_memberBranch = (TextView) findViewById(R.id.textCusBranch);
                final TextView txt_memberBranchCode = (TextView) findViewById(R.id.textCusBranchName);
                final EditText txt_membertid = (EditText) findViewById(R.id.textCusTid);
                final CheckBox chk_include = (CheckBox) findViewById(R.id.CheckInclude);

                final TextView txt_vat = (TextView) findViewById(R.id.txtNameVat);
                final TextView textBigChangeAmt = (TextView) findViewById(R.id.textBigChangeAmt);

                // Show SCN
                String s_deposit_head_deposit_from_doc_num = cursor.getString(cursor.getColumnIndex("s_deposit_head_deposit_from_doc_num"));
                // A null document number is turned into an empty string so that isEmpty below does
                // not fail; the SCN block stays hidden unless a number is present.
                if (s_deposit_head_deposit_from_doc_num == null)
                    s_deposit_head_deposit_from_doc_num = "";

                if (!s_deposit_head_deposit_from_doc_num.isEmpty()) {
                    LinearLayout llScn = (LinearLayout) findViewById(R.id.llSCN);
                    TextView txtScn = (TextView) findViewById(R.id.txtSCNDoc);
                    txtScn.setText(s_deposit_head_deposit_from_doc_num);
                    llScn.setVisibility(View.VISIBLE);
                }

                double dTemp2 = cursor.getDouble(cursor.getColumnIndex("s_deposit_head_change_amt"));
                // A negative saved change amount is shown as 0.0, so a shortfall never appears as
                // a negative change on screen.
                if (dTemp2 < 0) {
                    textBigChangeAmt.setText(CsgProviderHelper.Format(1, 0.0));
                } else {
                    textBigChangeAmt.setText(CsgProviderHelper.Format(1, dTemp2));
                }

                // VAT included flag
                if (t_include.equalsIgnoreCase("Y")) {
                    boolInclude = true;
                    chk_include.setChecked(true);
                } else {
                    boolInclude = false;
                    chk_include.setChecked(false);
                }

                dVATRate = cursor.getDouble(cursor.getColumnIndex("s_deposit_head_vat_rate"));
                dDepVatRate = cursor.getDouble(cursor.getColumnIndex("s_deposit_head_deposit_vat_rate"));
                // dDeposit and dDepVatRate loaded here are the inputs calDeposit later splits, so
                // calDeposit depends on this branch having run first in view mode.
                dDeposit = cursor.getDouble(cursor.getColumnIndex("s_deposit_head_deposit_total_paid_amt"));

                EditText editDepositPrice = (EditText) findViewById(R.id.editDepositPrice);
                editDepositPrice.setText(CsgProviderHelper.Format(1, dDeposit));
                editDepositPrice.setEnabled(false);

                // The rate is rounded to a whole number for display, e.g. 7.0 shows as "VAT 7%".
                txt_monvatrate.setText(String.format("VAT %.0f", dVATRate) + "%");


                txt_barcode.setText(t_memberbarcode);

                txt_taxid.setText(t_memberTax);
                txt_membername.setText(t_membername);
                txt_memberBranch.setText(t_memberBranch);
                txt_memberBranchCode.setText(t_memberBranchCode);

                // Making the phone field non-focusable and clearing its hint leaves the saved
                // value readable but not editable.
                txt_membertid.setFocusable(false);
                txt_membertid.setHint("");
                txt_membertid.setText(t_member1stTel);

                String s_main_image = cursor.getString(cursor.getColumnIndex("s_main_image"));
                String s_pos_head_customer_image = cursor.getString(cursor.getColumnIndex("s_pos_head_customer_image"));
                String s_pos_head_transfer_image = cursor.getString(cursor.getColumnIndex("s_pos_head_transfer_image"));

                // The second argument is the image slot, 0 to 2, one for each image column of the
                // head row.
                setImgBill(s_main_image, 0);
                setImgBill(s_pos_head_customer_image, 1);
                setImgBill(s_pos_head_transfer_image, 2);


//Items Details

                rowCount = 0;
                // The item count is reused from the same rowCount variable; it is reset first so
                // the head count does not leak into the item loop.
                if (cursor_i != null) {
                    rowCount = cursor_i.getCount();
                    cursor_i.moveToFirst();
                }
                if (rowCount > 0) {
                    iMemRowCount = rowCount;

                    LayoutInflater inflater = getLayoutInflater();
                    TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);

                    // Totals are zeroed only when items exist; they are rebuilt from scratch on
                    // each load with rows.
                    dSumQty = 0;
                    dTotalPaidAmt = 0;

                    ((RelativeLayout) findViewById(R.id.rlitemHint)).setVisibility(View.GONE);

                    for (int i = 0; i < rowCount; i++) {
                        TableRow tr = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, tl, false);
                        // The tag is computed before addView, so each row and its child views
                        // share a 1-based position string, e.g. the first row added to an empty
                        // table gets "1".
                        tr.setTag(Integer.toString(tl.getChildCount() + 1));

                        String s_deposit_item_barcode = "";
                        String s_deposit_item_name = "";
                        String s_deposit_item_code = "";

                        String s_barcode = "";

                        double d_qty = 0;
                        double d_price = 0;
                        double d_amt = 0;

                        s_deposit_item_barcode = cursor_i.getString(cursor_i.getColumnIndex("s_deposit_item_barcode"));
                        s_deposit_item_code = cursor_i.getString(cursor_i.getColumnIndex("s_deposit_item_code"));

                        // The visible barcode falls back to the item code when the barcode is
                        // empty. The raw barcode and code are still stored separately in the
                        // hidden value fields.
                        if (s_deposit_item_barcode.isEmpty() == true)
                            s_barcode = s_deposit_item_code;
                        else
                            s_barcode = s_deposit_item_barcode;

                        TextView txt_Val_Barcode = (TextView) tr.findViewById(R.id.textValBarcode);
                        TextView txt_Val_Code = (TextView) tr.findViewById(R.id.textValCode);
                        txt_Val_Barcode.setText(s_deposit_item_barcode);
                        txt_Val_Code.setText(s_deposit_item_code);


                        TextView txt_Barcode = (TextView) tr.findViewById(R.id.textItemBarcode);
                        txt_Barcode.setText(s_barcode);
                        txt_Barcode.setTag(Integer.toString(tl.getChildCount() + 1));

                        TextView txt_Name = (TextView) tr.findViewById(R.id.textItemName);
                        s_deposit_item_name = cursor_i.getString(cursor_i.getColumnIndex("s_deposit_item_name"));

                        txt_Name.setText(s_deposit_item_name);
                        txt_Name.setTag(Integer.toString(tl.getChildCount() + 1));

                        TextView txt_Unitname = (TextView) tr.findViewById(R.id.textUnitname);
                        txt_Unitname.setText(cursor_i.getString(cursor_i.getColumnIndex("s_unitm_name")));
                        txt_Unitname.setTag(Integer.toString(tl.getChildCount() + 1));

                        TextView txt_QtyAndPrice = (TextView) tr.findViewById(R.id.textItemQtyAndPrice);
                        txt_QtyAndPrice.setTag(Integer.toString(tl.getChildCount() + 1));

                        TextView txt_Amt = (TextView) tr.findViewById(R.id.textItemAmt);
                        txt_Amt.setTag(Integer.toString(tl.getChildCount() + 1));

                        TextView txt_Currency = (TextView) tr.findViewById(R.id.textCurrency);
                        txt_Currency.setText(_Global.getXSactBookCurrencyCode());

                        d_qty = cursor_i.getDouble(cursor_i.getColumnIndex("s_deposit_item_qty"));
                        d_price = cursor_i.getDouble(cursor_i.getColumnIndex("s_deposit_item_price"));

                        txt_QtyAndPrice.setText(CsgProviderHelper.Format(2, d_qty) + " @" + CsgProviderHelper.Format(2, d_price));

                        // The line amount is price times quantity, e.g. 2 @ 53.50 gives 107.00;
                        // the same value is added to dTotalPaidAmt below.
                        d_amt = d_price * d_qty;
                        txt_Amt.setText(CsgProviderHelper.Format(1, d_amt));

                        ImageView image_Items = (ImageView) tr.findViewById(R.id.imageItemsDetails);
                        image_Items.setTag(Integer.toString(tl.getChildCount() + 1));

                        ImageView image_Delete = (ImageView) tr.findViewById(R.id.imageDeleteItem);
                        image_Delete.setTag(Integer.toString(tl.getChildCount() + 1));

                        // Always true inside this branch, because the outer test already required
                        // view-only mode.
                        if (_Global.boolPageViewOnly == true) { // items text black, no delete

                            txt_Barcode.setTextColor(Color.BLACK);
                            txt_Name.setTextColor(Color.BLACK);
                            txt_QtyAndPrice.setTextColor(Color.BLACK);

                            image_Delete.setVisibility(View.GONE);
                        }

                        AddItemNumber(tr);
                        tl.addView(tr);

                        dSumQty += d_qty;
                        dTotalPaidAmt += d_amt;

                        // Advances to the next row so the next loop pass reads the next item; the
                        // loop is bounded by getCount, not by moveToNext's result.
                        cursor_i.moveToNext(); //next row
                    }

                    // Included VAT is extracted from the gross amount: with a rate of 7 and a
                    // total of 107, VAT = (7*107/100)/(107/100) = 7 and the net amount is 100.
                    if (boolInclude) {
                        dVATAmt = ((dVATRate * dTotalPaidAmt) / 100) / ((dVATRate + 100) / 100);
                        dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                        dTempAmt = dTotalEarnedAmt;

                    } else {
                        dVATAmt = (dVATRate * dTotalPaidAmt) / 100;
                        dTotalEarnedAmt = dTotalPaidAmt + dVATAmt;
                        dTempAmt = dTotalEarnedAmt;

                    }

                    // The received amount minus the amount due gives the change; in this branch it
                    // is replaced below by the saved change amount.
                    dChangeAmt = dReceivedAmt - dTempAmt;

                    TextView txt_Qty = (TextView) findViewById(R.id.textSumQty);
                    TextView txt_TotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
                    TextView txt_VATAmt = (TextView) findViewById(R.id.textVATAmt);
                    TextView txt_TotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);

                    TextView txt_SumTotal = (TextView) findViewById(R.id.textBigTotalAmt);

                    TextView txt_Net = (TextView) findViewById(R.id.textNetAmt);

                    // With VAT included, the net figure shown is the gross item total; otherwise
                    // it is the total with VAT added, which is the amount the customer pays in
                    // both cases.
                    if (boolInclude) {
                        txt_Net.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    } else {
                        txt_Net.setText(CsgProviderHelper.Format(1, dTempAmt));
                    }

                    txt_Qty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
                    txt_TotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    txt_VATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));

                    if (boolInclude) {
                        txt_TotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
                    } else {
                        txt_TotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
                    }

                    // The large total and the footer net are copied from txt_Net's text, so they
                    // always match its formatting.
                    txt_SumTotal.setText(txt_Net.getText());

                    TextView txt_TotalQty = (TextView) findViewById(R.id.txtTotalQty);
                    TextView txt_TotalNet = (TextView) findViewById(R.id.txtTotalNet);

                    txt_TotalQty.setText(CsgProviderHelper.Format(1, dSumQty));
                    txt_TotalNet.setText(txt_Net.getText());

                    showButtonOK(false);

                    // saved change amount of the document
                    dChangeAmt = cursor.getDouble(cursor.getColumnIndex("s_deposit_head_change_amt"));

                } else // if(rowCount > 0) items count
                {
                    // With a head but no items, the empty-list hint is shown and all totals keep
                    // their earlier values.
                    RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlitemHint);
                    rl.setVisibility(View.VISIBLE);
                }
            }

        } else {

            //Link to LOCAL Database
            dbDepositTemp localdb = new dbDepositTemp(this);

            // Editable mode reads only the working item list; the VAT flag, rates and deposit come
            // from the current field values, not from a head row.
            Cursor cursor = localdb.getPOSItems();
            int rowCount = 0;

            if (cursor != null) {
                rowCount = cursor.getCount();
                cursor.moveToFirst();
            }
            // With no rows, dSumQty and dTotalPaidAmt are not reset here, so the totals below are
            // computed from whatever those fields already hold.
            if (rowCount > 0) {
                iMemRowCount = rowCount;

                LayoutInflater inflater = getLayoutInflater();
                TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);

                dSumQty = 0;
                dTotalPaidAmt = 0;

                ((RelativeLayout) findViewById(R.id.rlitemHint)).setVisibility(View.GONE);

                for (int i = 0; i < rowCount; i++) {
                    TableRow tr = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, tl, false);
                    tr.setTag(Integer.toString(tl.getChildCount() + 1));

                    String s_deposit_item_barcode = "";
                    String s_deposit_item_name = "";
                    String s_deposit_item_code = "";

                    String s_barcode = "";

                    double d_qty = 0;
                    double d_price = 0;
                    double d_amt = 0;

                    s_deposit_item_barcode = cursor.getString(cursor.getColumnIndex("s_deposit_item_barcode"));
                    s_deposit_item_code = cursor.getString(cursor.getColumnIndex("s_deposit_item_code"));

                    if (s_deposit_item_barcode.isEmpty() == true)
                        s_barcode = s_deposit_item_code;
                    else
                        s_barcode = s_deposit_item_barcode;

                    TextView txt_Val_Barcode = (TextView) tr.findViewById(R.id.textValBarcode);
                    TextView txt_Val_Code = (TextView) tr.findViewById(R.id.textValCode);
                    txt_Val_Barcode.setText(s_deposit_item_barcode);
                    txt_Val_Code.setText(s_deposit_item_code);


                    TextView txt_Barcode = (TextView) tr.findViewById(R.id.textItemBarcode);
                    txt_Barcode.setText(s_barcode);
                    txt_Barcode.setTag(Integer.toString(tl.getChildCount() + 1));

                    TextView txt_Name = (TextView) tr.findViewById(R.id.textItemName);
                    s_deposit_item_name = cursor.getString(cursor.getColumnIndex("s_deposit_item_name"));

                    txt_Name.setText(s_deposit_item_name);
                    txt_Name.setTag(Integer.toString(tl.getChildCount() + 1));

                    TextView txt_Unitname = (TextView) tr.findViewById(R.id.textUnitname);
                    txt_Unitname.setText(cursor.getString(cursor.getColumnIndex("s_unitm_name")));
                    txt_Unitname.setTag(Integer.toString(tl.getChildCount() + 1));

                    TextView txt_QtyAndPrice = (TextView) tr.findViewById(R.id.textItemQtyAndPrice);
                    txt_QtyAndPrice.setTag(Integer.toString(tl.getChildCount() + 1));

                    TextView txt_Amt = (TextView) tr.findViewById(R.id.textItemAmt);
                    txt_Amt.setTag(Integer.toString(tl.getChildCount() + 1));

                    TextView txt_Currency = (TextView) tr.findViewById(R.id.textCurrency);
                    txt_Currency.setText(_Global.getXSactBookCurrencyCode());

                    d_qty = cursor.getDouble(cursor.getColumnIndex("s_deposit_item_qty"));
                    d_price = cursor.getDouble(cursor.getColumnIndex("s_deposit_item_price"));

                    txt_QtyAndPrice.setText(CsgProviderHelper.Format(2, d_qty) + " @" + CsgProviderHelper.Format(2, d_price));

                    d_amt = d_price * d_qty;
                    txt_Amt.setText(CsgProviderHelper.Format(1, d_amt));

                    ImageView image_Items = (ImageView) tr.findViewById(R.id.imageItemsDetails);
                    image_Items.setTag(Integer.toString(tl.getChildCount() + 1));

                    ImageView image_Delete = (ImageView) tr.findViewById(R.id.imageDeleteItem);
                    image_Delete.setTag(Integer.toString(tl.getChildCount() + 1));

                    // Always false inside this branch, because the outer test already excluded
                    // view-only mode; rows keep their delete icon.
                    if (_Global.boolPageViewOnly == true) { // items text black, no delete

                        txt_Barcode.setTextColor(Color.BLACK);
                        txt_Name.setTextColor(Color.BLACK);
                        txt_QtyAndPrice.setTextColor(Color.BLACK);

                        image_Delete.setVisibility(View.GONE);
                    }

                    AddItemNumber(tr);

                    tl.addView(tr);

                    dSumQty += d_qty;
                    dTotalPaidAmt += d_amt;

                    cursor.moveToNext(); //next row
                }
            } else // if(rowCount > 0) items count
            {
                RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlitemHint);
                rl.setVisibility(View.VISIBLE);
            }

            // The same VAT formulas as in the view branch, applied here whether or not any rows
            // were loaded.
            if (boolInclude) {
                dVATAmt = ((dVATRate * dTotalPaidAmt) / 100) / ((dVATRate + 100) / 100);
                dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                dTempAmt = dTotalEarnedAmt;

            } else {
                dVATAmt = (dVATRate * dTotalPaidAmt) / 100;
                dTotalEarnedAmt = dTotalPaidAmt + dVATAmt;
                dTempAmt = dTotalEarnedAmt;
            }

            // The change here is based on the current dReceivedAmt; it is not overwritten from a
            // saved document.
            dChangeAmt = dReceivedAmt - dTempAmt;

            TextView txt_Qty = (TextView) findViewById(R.id.textSumQty);
            TextView txt_TotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
            TextView txt_VATAmt = (TextView) findViewById(R.id.textVATAmt);
            TextView txt_TotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);

            TextView txt_SumTotal = (TextView) findViewById(R.id.textBigTotalAmt);

            TextView txt_Net = (TextView) findViewById(R.id.textNetAmt);

            if (boolInclude) {
                txt_Net.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            } else {
                txt_Net.setText(CsgProviderHelper.Format(1, dTempAmt));
            }

            txt_Qty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
            txt_TotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            txt_VATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));

            if (boolInclude) {
                txt_TotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
            } else {
                txt_TotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
            }

            txt_SumTotal.setText(txt_Net.getText());

            TextView txt_TotalQty = (TextView) findViewById(R.id.txtTotalQty);
            TextView txt_TotalNet = (TextView) findViewById(R.id.txtTotalNet);

            txt_TotalQty.setText(CsgProviderHelper.Format(1, dSumQty));
            txt_TotalNet.setText(txt_Net.getText());

            // Runs after dChangeAmt and the totals are set, so it sees the updated figures.
            showBigChange();
            showButtonOK(false);

        }

    } //ReloadAllItems()


    /**
     * In view-only mode it only shows a toast; the handlers are not replaced and no dialog opens.
     */
    public void onClickPayment(View view) {

        if (_Global.boolPageViewOnly == false) { // not in view-only mode
            // refresh payment details
            mHandlerPaymentDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshPayment3();
                }
            };

            // save transaction when the payment dialog is confirmed
            mHandlerPaymentDetailSave = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    SaveTransaction();
                }
            };

            // The payment type is read from the text of a view, so the switch matches only the
            // exact text "Transfer"; every type currently gets the same blank credit, id and otp
            // arguments.
            String payType = ((TextView) findViewById(R.id.payType)).getText().toString();

            Bundle args = new Bundle();

            switch (payType) {
                case "Transfer":
                    args.putString("payment_type", payType);
                    args.putString("credit_number", "");
                    args.putString("id_card", "");
                    args.putString("otp", "");

                    break;
                default:
                    args.putString("payment_type", payType);
                    args.putString("credit_number", "");
                    args.putString("id_card", "");
                    args.putString("otp", "");

                    break;
            }

            getPaymentDetailsDialog(args);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Any fragment already tagged "dialog" is removed in the same transaction, so only one payment
     * dialog is showing at a time.
     */
    private void getPaymentDetailsDialog(Bundle args) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }

        // Adding the transaction to the back stack lets the back key reverse it, which dismisses
        // the dialog and restores any fragment removed above.
        ft.addToBackStack(null);

        //Will call onCreateView here
        PaymentDetailsDialog dialog = PaymentDetailsDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, args);

        // show commits the transaction built above under the "dialog" tag, which the next call
        // looks up to replace it.
        dialog.show(ft, "dialog");

    }

    /**
     * Attaches a TextWatcher_Bath to each money field. Each watcher gets the same front-digit and
     * decimal-digit limits from _Global and its own integer argument (3, 4 or 19), and receives
     * this activity as its last argument.
     */
    private void setMoney() {

        //Payment amounts
        final EditText editMoney = (EditText) findViewById(R.id.editMoney);
        final EditText editDepositPrice = (EditText) findViewById(R.id.editDepositPrice);

        editMoney.addTextChangedListener(new TextWatcher_Bath(editMoney, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), 3, this));
        editDepositPrice.addTextChangedListener(new TextWatcher_Bath(editDepositPrice, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), 4, this));

        final EditText editMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);
        editMoneyCredit.addTextChangedListener(new TextWatcher_Bath(editMoneyCredit, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), 19, this));

        // Only the keyboard's Done action is handled; any other action returns false so the
        // default handling still runs.
        editMoney.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v,
                                          int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    // The received-note counters are zeroed before showBigChange runs, so counts
                    // from earlier entries are cleared when cash is typed by hand.
                    iReceived1000 = 0;
                    iReceived500 = 0;
                    iReceived100 = 0;
                    iReceived50 = 0;
                    iReceived20 = 0;

                    showBigChange();

                    // Hides the soft keyboard and clears focus so the field stops taking input
                    // after Done.
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // Clear focus here from edittext
                    editMoney.clearFocus();

                    return true;
                }
                return false;
            }
        });
    }


    /**
     * Always uses the VAT-included formula, whatever boolInclude holds: with dDepVatRate 7 and
     * dDeposit 214, VAT = (7*214/100)/(107/100) = 14 and the net amount is 200. The results are
     * written to the second set of summary views, whose ids end in 1.
     */
    public void calDeposit() {
        // With a rate of 0 the VAT amount is 0 and the whole deposit is net; the divisor is 1,
        // never 0, for any rate above -100.
        dDepVatAmt = ((dDepVatRate * dDeposit) / 100) / ((dDepVatRate + 100) / 100);
        dDepEarnedAmt = dDeposit - dDepVatAmt;
        dDepTempAmt = dDepEarnedAmt;

        TextView txt_VATAmt = (TextView) findViewById(R.id.textVATAmt1);
        TextView txt_TotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt1);
        TextView txt_Net = (TextView) findViewById(R.id.textNetAmt1);
        txt_Net.setText(CsgProviderHelper.Format(1, dDeposit));
        txt_VATAmt.setText(CsgProviderHelper.Format(1, dDepVatAmt));

        if (boolInclude) {
            txt_TotalEarnedAmt.setText(CsgProviderHelper.Format(1, dDepTempAmt));
        } else {
            txt_TotalEarnedAmt.setText(CsgProviderHelper.Format(1, dDepTempAmt));
        }
    }

    /**
     * Shows the byte array at position Image1 - 1 in image1, scaled by upsizePic with 700. A null
     * entry leaves the current picture unchanged.
     */
    public void setPicTemp() {
        img1 = img.get(Image1 - 1);
        if (img1 != null) {
            // decodeByteArray returns null when the bytes are not a decodable image, and that null
            // is passed straight on to upsizePic.
            Bitmap bm = BitmapFactory.decodeByteArray(img1, 0, img1.length);
            image1.setImageBitmap(upsizePic(bm, 700));
        }
    }
}
