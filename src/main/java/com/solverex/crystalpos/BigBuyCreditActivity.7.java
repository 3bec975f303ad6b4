/*
 * Rebuilds the credit purchase screen from the local database and opens the payment dialog.
 * ReloadAllItems takes one of two paths depending on _Global.boolPageViewOnly. The read-only path
 * fills the header, discount, withholding, deposit and image fields from getPOSHead and the rows
 * from getPOSItemsView. The editable path fills only the rows, from getPOSItems. Both paths
 * inflate one table row per cursor record, add quantities and line amounts into the shared total
 * fields, then derive VAT and net figures and write them into the summary views. onClickPayment
 * sets two static handlers that rerun RefreshPayment or SaveTransaction when messaged, then passes
 * a Bundle describing the chosen payment type to getPaymentDetailsDialog.
 */
package com.solverex.crystalpos;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.util.ArrayList;

// Reloads the credit document's header and item rows into the screen, and handles the payment button.
// Members used here but declared elsewhere in the class:
//   private void HideWht()
//   private void ShowWht()
//   private void checkWht()
//   public void showBigChange()
//   private void RefreshPayment()
//   private int SaveTransaction()
//   public void showButtonOK(boolean z)
//   public void AddItemNumber(View view)
//   private void EditMoneyIsDisable()
//   private void getPaymentDetailsDialog(Bundle bundle)
//   private void setImgBill(String s)
//   private void setImgBill(String s, int i)
public class BigBuyCreditActivity extends AppCompatActivity {

    /**
     * Replaced on every editable-mode onClickPayment; any message delivered to it reruns
     * RefreshPayment whatever the message holds.
     */
    static Handler mHandlerPaymentDetails;
    /**
     * Replaced together with mHandlerPaymentDetails; any message delivered to it runs
     * SaveTransaction and ignores the returned int.
     */
    static Handler mHandlerPaymentDetailSave;

    /**
     * Running totals and rates shared across the class. dVATRate starts at 7 and dWhtPercent at 3
     * until the read-only path overwrites them from the head record; the editable path uses
     * whatever values these fields already hold.
     */
    double dSumQty = 0,dTotalPaidAmt = 0,dTotalEarnedAmt = 0,dVATRate = 7,dVATAmt = 0,
            dTotalDiffDeposit = 0,dReceivedAmt = 0 ,dChangeAmt = 0,dTempAmt = 0,dDeposit = 0,dDepositBalance = 0 ,dDepVatRate = 0, dDiscountNumber = 0,dDiscountPercent = 0,dWhtNumber = 0,dWhtPercent = 3;
    /**
     * Row count of the last item cursor, written only when that cursor has at least one row.
     */
    int iMemRowCount = 0;
    /**
     * Chooses between the VAT-inclusive and VAT-exclusive formulas below; only the read-only path
     * sets it from the head record.
     */
    boolean boolInclude = true;

    /**
     * The read-only path calls get(2) right after the three setImgBill calls, so the list must
     * hold at least three entries by then or get throws IndexOutOfBoundsException.
     */
    ArrayList<byte[]> img = new ArrayList<byte[]>();

    private void ReloadAllItems() {
        // WHT starts hidden, so it reappears only when a loaded row has s_gprod_type "3" (ShowWht)
        // or, in the editable path, through the final checkWht call.
        HideWht();
        if (_Global.boolPageViewOnly) {
            // สำหรับเปิดเเบบดูอย่างเดียว

            dbBigBuyCredit db = new dbBigBuyCredit(this);
            Cursor rsThai = db.getPOSItemsView();
            String strTcode = "", strTname = "";
            String strItemID, strItemName;
            EditMoneyIsDisable();
            // internal document number
            String strInternalNumber = rsThai.getString(rsThai.getColumnIndex("s_bigstore_buy_credit_item_head_internal_number"));
            // The stored document date goes through toInputDateFormat with both extra arguments
            // null before it is displayed.
            strTcode = _Global.toInputDateFormat(rsThai.getString(rsThai.getColumnIndex("s_docdate")), null, null);
            TextView txJSactDate = (TextView) findViewById(R.id.textXSactDate);
            txJSactDate.setText(strTcode);
            // refresh date

            TextView txtDate = (TextView) findViewById(R.id.textVATRate);

            // The head cursor is moved to first only when it is non-null; with a null or empty
            // head, the header, the rows and the totals are all skipped and the screen stays as it
            // was.
            Cursor rs = db.getPOSHead();
            int intRows = 0;
            if (rs != null) {
                intRows = rs.getCount();
                rs.moveToFirst();
            }
            if (intRows > 0) {
                // refresh book code
                strTcode = rs.getString(rs.getColumnIndex("s_book"));
                // Removes every "@" from the book code, so "@AB" is shown as "AB".
                strTcode = strTcode.replace("@", "");
                String refType = rs.getString(rs.getColumnIndex("s_ref_type"));


                EditText edtRef = (EditText) findViewById(R.id.editRefNo);
                edtRef.setText(rs.getString(rs.getColumnIndex("s_ref_number")));
                EditMoneyIsDisable();

                TextView text = (TextView) findViewById(R.id.textRefType);
                text.setText(refType);

                TextView txtBook = (TextView) findViewById(R.id.textXSactBook);
                txtBook.setText(strTcode);

                // refresh running no.
                strTcode = strInternalNumber.substring(strInternalNumber.indexOf("/") + 1);
                TextView txJSactRunning = (TextView) findViewById(R.id.textXSactRunning);
                txJSactRunning.setText(strTcode);
                // refresh CusName
                strTcode = rs.getString(rs.getColumnIndex("s_bigstore_buy_credit_head_gperson_code"));
                strTname = rs.getString(rs.getColumnIndex("s_bigstore_buy_credit_head_gperson_name"));

                String strTaxID = rs.getString(rs.getColumnIndex("s_bigstore_buy_credit_head_gperson_taxid"));
                String strTid = rs.getString(rs.getColumnIndex("bigstore_buy_credit_head_tid"));
                String strBranch = rs.getString(rs.getColumnIndex("s_bigstore_buy_credit_head_gperson_branch"));
                String strBranchName = rs.getString(rs.getColumnIndex("s_bigstore_buy_credit_head_gperson_branch_name"));
                String strInclude = rs.getString(rs.getColumnIndex("s_bigstore_buy_credit_head_vat_included"));

                // Loaded into fields so that the total below subtracts the stored discount amount.
                dDiscountNumber = rs.getDouble(rs.getColumnIndex("s_bigstore_buy_credit_discount_number"));
                dDiscountPercent = rs.getDouble(rs.getColumnIndex("s_bigstore_buy_credit_discount_percent"));

                dWhtNumber = rs.getDouble(rs.getColumnIndex("s_wht_amt"));
                dWhtPercent = rs.getDouble(rs.getColumnIndex("s_wht_rate"));

                EditText edtdiscountPercent = (EditText) findViewById(R.id.edtPercent);
                EditText edtdiscountNumber = (EditText) findViewById(R.id.edtNumber);

                EditText edtwhtNumber = (EditText) findViewById(R.id.edtWHTNumber);
                EditText edtwhtPercent = (EditText) findViewById(R.id.edtWHTPercent);

                // Money amounts use Format mode 1 throughout; per-row quantity and unit price use
                // mode 2.
                edtdiscountNumber.setText(CsgProviderHelper.Format(1, dDiscountNumber));
                edtwhtNumber.setText(CsgProviderHelper.Format(1, dWhtNumber));
                edtwhtPercent.setText(CsgProviderHelper.Format(1, dWhtPercent));





                TextView txtMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
                TextView txtCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
                TextView txtCusName = (TextView) findViewById(R.id.textCusName);
                TextView txtCusBranch = (TextView) findViewById(R.id.textCusBranch);
                TextView txtCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
                EditText txtCusTid = (EditText) findViewById(R.id.textCusTid);

                CheckBox chkInclude = (CheckBox) findViewById(R.id.CheckInclude);
                TextView txtNameVat = (TextView) findViewById(R.id.txtNameVat);

                TextView textBigChangeAmt = (TextView) findViewById(R.id.textBigChangeAmt);

                // This local hides the dChangeAmt field inside this block and is used only for
                // display; the field is recomputed later from dReceivedAmt. A negative stored
                // change is shown as 0, so -5 displays as the formatted zero.
                double dChangeAmt = rs.getDouble(rs.getColumnIndex("s_bigstore_buy_credit_head_change_amt"));
                if (dChangeAmt < 0) {
                    textBigChangeAmt.setText(CsgProviderHelper.Format(1, 0.0));
                } else {
                    textBigChangeAmt.setText(CsgProviderHelper.Format(1, dChangeAmt));
                }


                // "Y" in any case means prices include VAT; any other value, "N" included, means
                // VAT is added on top. The value drives both boolInclude and the checkbox.
                if (strInclude.equalsIgnoreCase("Y")) {
                    boolInclude = true;
                    chkInclude.setChecked(true);
                } else {
                    boolInclude = false;
                    chkInclude.setChecked(false);
                }
                dVATRate = rs.getDouble(rs.getColumnIndex("s_bigstore_buy_credit_head_vat_rate"));
                // %.0f rounds half up, so a rate of 7 shows "VAT 7%" and 7.5 shows "VAT 8%".
                txtDate.setText(String.format("VAT %.0f", dVATRate) + "%");

                txtMemBarcode.setText(strTcode);
                txtCusTaxID.setText(strTaxID);
                txtCusName.setText(strTname);
                txtCusBranch.setText(strBranch);
                txtCusBranchName.setText(strBranchName);
                // The field is made non-focusable and its hint is cleared, so it shows only the
                // stored value.
                txtCusTid.setFocusable(false);
                txtCusTid.setHint("");
                txtCusTid.setText(strTid);

                dDeposit = rs.getDouble(rs.getColumnIndex("s_bigstore_buy_credit_head_deposit_total_paid_amt"));
                dDepositBalance = rs.getDouble(rs.getColumnIndex("s_bigstore_buy_credit_head_deposit_balance"));
                strTcode = rs.getString(rs.getColumnIndex("s_bigstore_pos_head_deposit_doc"));
                TextView txtDepositDoc = (TextView) findViewById(R.id.textDepositDoc);
                TextView txtDepositNum = (TextView) findViewById(R.id.textDepositNum);

                txtDepositDoc.setTextColor(Color.BLACK);
                txtDepositDoc.setText(strTcode);

                txtDepositNum.setText(CsgProviderHelper.Format(1, dDeposit));

                TextView txtDepositBalance = (TextView) findViewById(R.id.textDepositฺBalance);
                dDepVatRate = rs.getDouble(rs.getColumnIndex("s_bigstore_buy_credit_head_deposit_vat_rate"));
                // The balance label is written only when the balance is above zero; otherwise it
                // keeps whatever text it already had.
                if (!(dDepositBalance <= 0)) {
                    txtDepositBalance.setText("คงเหลือ :" + CsgProviderHelper.Format(1, dDepositBalance));
                    txtDepositBalance.setTextColor(Color.BLACK);
                }



                String s_main_image = rs.getString(rs.getColumnIndex("s_main_image"));
                String s_customer_image = rs.getString(rs.getColumnIndex("s_bigstore_buy_credit_head_customer_image"));
                String s_transfer_image = rs.getString(rs.getColumnIndex("s_bigstore_buy_credit_head_transfer_image"));
                setImgBill(s_main_image,0);
                setImgBill(s_customer_image,1);
                setImgBill(s_transfer_image,2);

                // The deposit photo view is made visible only when slot 2 holds data; this code
                // never hides it.
                if (img.get(2) != null) {
                    ImageView img_tf = (ImageView) findViewById(R.id.imgPhotoDeposit);
                    img_tf.setVisibility(View.VISIBLE);
                }

                // The item cursor is counted and positioned only after the header is filled;
                // intRows is reused for it.
                intRows = 0;
                if (rsThai != null) {
                    intRows = rsThai.getCount();
                    rsThai.moveToFirst();
                }
                if (intRows > 0) {
                    iMemRowCount = intRows;
                    LayoutInflater inflater = getLayoutInflater();
                    TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
                    // The sums are reset before the loop so that a reload does not add the rows on
                    // top of earlier totals.
                    dSumQty = 0;
                    dTotalPaidAmt = 0;
                    dTotalDiffDeposit = 0;
                    RelativeLayout layout = (RelativeLayout) findViewById(R.id.rlitemHint);
                    // The empty-list hint is hidden when there are rows and shown in the else
                    // branch when there are none.
                    layout.setVisibility(View.GONE);
                    for (int i = 0; i < intRows; i++) {
                        TableRow tr = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, tl, false);
                        // The tag is the child count plus one, taken before addView, so it is the
                        // row's 1-based position: a table already holding 2 rows tags the new one
                        // "3". Every view in the row gets the same tag, which lets a tapped view
                        // be matched to its row.
                        tr.setTag(Integer.toString((tl.getChildCount() + 1)));
                        strItemID = rsThai.getString(rsThai.getColumnIndex("s_bigstore_buy_credit_item_barcode"));
                        String itemCode = rsThai.getString(rsThai.getColumnIndex("s_bigstore_buy_credit_item_code"));

                        // With an empty barcode, textItemBarcode shows the item code instead,
                        // while textValBarcode keeps the raw and possibly empty barcode. A null
                        // barcode would throw here.
                        if (strItemID.isEmpty()) {
                            strItemID = itemCode;
                        }
                        TextView txtValBarcode = (TextView) tr.findViewById(R.id.textValBarcode);
                        TextView txtValCode = (TextView)  tr.findViewById(R.id.textValCode);
                        txtValBarcode.setText(rsThai.getString(rsThai.getColumnIndex("s_bigstore_buy_credit_item_barcode")));
                        txtValCode.setText(itemCode);

                        TextView valBarcode = (TextView) tr.findViewById(R.id.textItemBarcode);
                        valBarcode.setText(strItemID);
                        valBarcode.setTag(Integer.toString((tl.getChildCount() + 1)));
                        strItemName = rsThai.getString(rsThai.getColumnIndex("s_bigstore_buy_credit_item_name"));
                        TextView valItemName = (TextView) tr.findViewById(R.id.textItemName);
                        valItemName.setText(strItemName);
                        valItemName.setTag(Integer.toString((tl.getChildCount() + 1)));
                        TextView valItemUnitname = (TextView) tr.findViewById(R.id.textUnitname);
                        valItemUnitname.setText(rsThai.getString(rsThai.getColumnIndex("s_unitm_name")));
                        valItemUnitname.setTag(Integer.toString((tl.getChildCount() + 1)));
                        TextView valItemQty = (TextView) tr.findViewById(R.id.textItemQtyAndPrice);
                        valItemQty.setTag(Integer.toString((tl.getChildCount() + 1)));
                        TextView valItemAmt = (TextView) tr.findViewById(R.id.textItemAmt);
                        valItemAmt.setTag(Integer.toString((tl.getChildCount() + 1)));
                        TextView txtCurrency = (TextView) tr.findViewById(R.id.textCurrency);
                        // Every row shows the same currency code, taken from _Global.
                        txtCurrency.setText(_Global.getXSactBookCurrencyCode());
                        double dItemQty = rsThai.getDouble(rsThai.getColumnIndex("s_bigstore_buy_credit_item_qty"));
                        double dItemPrice = rsThai.getDouble(rsThai.getColumnIndex("s_bigstore_buy_credit_item_price"));
                        // A row shows quantity and unit price, for example "2 @ 50" before Format
                        // applies its own styling.
                        valItemQty.setText(CsgProviderHelper.Format(2, dItemQty) + " @" + CsgProviderHelper.Format(2, dItemPrice));
                        // The line amount is the unrounded price times quantity, and that is what
                        // goes into dTotalPaidAmt; only the display is formatted.
                        double dItemPaidAmt = dItemPrice * dItemQty;
                        valItemAmt.setText(CsgProviderHelper.Format(1, dItemPrice * dItemQty));

                        ImageView imageItemsDetails = (ImageView) tr.findViewById(R.id.imageItemsDetails);
                        imageItemsDetails.setTag(Integer.toString((tl.getChildCount() + 1)));

                        ImageView imageDeleteItem = (ImageView) tr.findViewById(R.id.imageDeleteItem);
                        imageDeleteItem.setTag(Integer.toString((tl.getChildCount() + 1)));
                        // สำหรับเปิดทำรายการไม่มีปุ่มลบ
                        if (_Global.boolPageViewOnly) {
                            txtMemBarcode.setTextColor(Color.BLACK);
                            valItemName.setTextColor(Color.BLACK);
                            valItemQty.setTextColor(Color.BLACK);
                            imageDeleteItem.setVisibility(View.GONE);
                        }

                        // เช็ค WHT
                        String strGprodType = rsThai.getString(rsThai.getColumnIndex("s_gprod_type"));
                        // Compared as a string, ignoring case; one matching row is enough to show
                        // the WHT section.
                        if (strGprodType.equalsIgnoreCase("3")) {
                            ShowWht();
                        }


                        // The row is numbered by AddItemNumber before it is attached to the table.
                        AddItemNumber(tr);
                        tl.addView(tr);
                        dSumQty += dItemQty;
                        dTotalPaidAmt += dItemPaidAmt;
                        rsThai.moveToNext();
                    }
                    // The read-only path subtracts both the deposit and the stored discount, then
                    // clamps the result at zero: paid 500 against deposit 600 gives -100, which
                    // becomes 0.
                    dTotalDiffDeposit = (dTotalPaidAmt - dDeposit - dDiscountNumber);
                    if (dTotalDiffDeposit <= 0) {
                        dTotalDiffDeposit = 0.00;
                    }



                    if (boolInclude) {
                        // Inclusive prices: the VAT is taken out of the gross. For 1070 at 7%,
                        // 74.9 / 1.07 = 70, leaving an earned amount of 1000.
                        dVATAmt = (((dVATRate * dTotalDiffDeposit) / 100) / (((dVATRate + 100) / 100)));
                        dTotalEarnedAmt = dTotalDiffDeposit - dVATAmt;
                        dTempAmt = dTotalEarnedAmt;
                    } else {
                        // Exclusive prices: the VAT is added on top. For 1000 at 7%, the VAT is 70
                        // and the earned amount is 1070.
                        dVATAmt = ((dVATRate * dTotalDiffDeposit) / 100);
                        dTotalEarnedAmt = dTotalDiffDeposit + dVATAmt;
                        dTempAmt = dTotalEarnedAmt;
                    }

                    // this. is needed because the local dChangeAmt declared above hides the field
                    // inside this block.
                    this.dChangeAmt = dReceivedAmt - dTempAmt;

                    TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
                    TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
                    TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
                    TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
                    TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
                    TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);

                    // Either way the net shown is the VAT-inclusive amount due: 1070 in both of
                    // the examples above.
                    if (boolInclude) {
                        textNetAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));
                    } else {
                        textNetAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
                    }

                    textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
                    textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
                    // Both branches show dTempAmt, which is the pre-VAT amount (1000) when prices
                    // are inclusive and the amount with VAT (1070) when they are exclusive.
                    if (boolInclude) {
                        textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
                    } else {
                        textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
                    }


                    // The big total and the footer copy the net view's text, so all three show the
                    // same formatted string.
                    textBigTotalAmt.setText(textNetAmt.getText());
                    TextView txtTotalQty = (TextView) findViewById(R.id.txtTotalQty);
                    TextView txtTotalNet = (TextView) findViewById(R.id.txtTotalNet);

                    txtTotalQty.setText(CsgProviderHelper.Format(1, dSumQty));
                    txtTotalNet.setText(textNetAmt.getText());


                    // The OK button is turned off after every load.
                    showButtonOK(false);


                }else{
                    // Header present but no item rows: the hint is shown and the totals and
                    // summary views are left untouched.
                    RelativeLayout layout = (RelativeLayout) findViewById(R.id.rlitemHint);
                    layout.setVisibility(View.VISIBLE);
                }
            }
        } else  {
            // editable document

            dbBigBuyCredit db = new dbBigBuyCredit(this);
            // No head record is read here; the VAT rate, the inclusion flag and the deposit come
            // from the current field values.
            Cursor rs = db.getPOSItems();
            int intRows = 0;
            if (rs != null) {
                intRows = rs.getCount();
                rs.moveToFirst();
            }
            if (intRows > 0) {
                iMemRowCount = intRows;
                LayoutInflater inflater = getLayoutInflater();
                TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
                dSumQty = 0;
                dTotalPaidAmt = 0;
                dTotalDiffDeposit = 0;
                RelativeLayout layout = (RelativeLayout) findViewById(R.id.rlitemHint);
                layout.setVisibility(View.GONE);
                for (int i = 0; i < intRows; i++) {
                    TableRow tr = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, tl, false);
                    tr.setTag(Integer.toString((tl.getChildCount() + 1)));
                    String  strItemBarcode = rs.getString(rs.getColumnIndex("s_bigstore_buy_credit_item_barcode"));
                    String strItemID = rs.getString(rs.getColumnIndex("s_bigstore_buy_credit_item_code"));
                    // The same fallback as the read-only path: an empty barcode is displayed as
                    // the item code.
                    if (strItemBarcode.isEmpty()) {
                        strItemBarcode = strItemID;
                    }

                    TextView txtValBarcode = (TextView) tr.findViewById(R.id.textValBarcode);
                    TextView txtValCode = (TextView)  tr.findViewById(R.id.textValCode);
                    txtValBarcode.setText(rs.getString(rs.getColumnIndex("s_bigstore_buy_credit_item_barcode")));
                    txtValCode.setText(strItemID);


                    TextView valBarcode = (TextView) tr.findViewById(R.id.textItemBarcode);
                    valBarcode.setText(strItemBarcode);
                    valBarcode.setTag(Integer.toString((tl.getChildCount() + 1)));
                    String strPosItemName = rs.getString(rs.getColumnIndex("s_bigstore_buy_credit_item_name"));
                    TextView valItemName = (TextView) tr.findViewById(R.id.textItemName);
                    valItemName.setText(strPosItemName);
                    valItemName.setTag(Integer.toString((tl.getChildCount() + 1)));
                    TextView valItemUnitname = (TextView) tr.findViewById(R.id.textUnitname);
                    valItemUnitname.setText(rs.getString(rs.getColumnIndex("s_unitm_name")));
                    valItemUnitname.setTag(Integer.toString((tl.getChildCount() + 1)));
                    TextView valItemQty = (TextView) tr.findViewById(R.id.textItemQtyAndPrice);
                    valItemQty.setTag(Integer.toString((tl.getChildCount() + 1)));
                    TextView valItemAmt = (TextView) tr.findViewById(R.id.textItemAmt);
                    valItemAmt.setTag(Integer.toString((tl.getChildCount() + 1)));
                    TextView txtCurrency = (TextView) tr.findViewById(R.id.textCurrency);
                    txtCurrency.setText(_Global.getXSactBookCurrencyCode());
                    double dItemQty = rs.getDouble(rs.getColumnIndex("s_bigstore_buy_credit_item_qty"));
                    double dItemPrice = rs.getDouble(rs.getColumnIndex("s_bigstore_buy_credit_item_price"));
                    valItemQty.setText(CsgProviderHelper.Format(2, dItemQty) + " @" + CsgProviderHelper.Format(2, dItemPrice));
                    double dItemPaidAmt = dItemPrice * dItemQty;
                    valItemAmt.setText(CsgProviderHelper.Format(1, dItemPrice * dItemQty));

                    ImageView imageItemsDetails = (ImageView) tr.findViewById(R.id.imageItemsDetails);
                    imageItemsDetails.setTag(Integer.toString((tl.getChildCount() + 1)));

                    ImageView imageDeleteItem = (ImageView) tr.findViewById(R.id.imageDeleteItem);
                    imageDeleteItem.setTag(Integer.toString((tl.getChildCount() + 1)));
                    // สำหรับเปิดทำรายการไม่มีปุ่มลบ
                    if (_Global.boolPageViewOnly) {
                        valBarcode.setTextColor(Color.BLACK);
                        valItemName.setTextColor(Color.BLACK);
                        valItemQty.setTextColor(Color.BLACK);
                        imageDeleteItem.setVisibility(View.GONE);
                    }

                    // เช็ค WHT
                    String strGprodType = rs.getString(rs.getColumnIndex("s_gprod_type"));
                    if(strGprodType.equalsIgnoreCase("3"))
                    {
                        ShowWht();
                    }

                    AddItemNumber(tr);
                    tl.addView(tr);
                    dSumQty += dItemQty;
                    dTotalPaidAmt += dItemPaidAmt;
                    rs.moveToNext();
                }
            }else {
                RelativeLayout layout = (RelativeLayout) findViewById(R.id.rlitemHint);
                layout.setVisibility(View.VISIBLE);
            }

            // The editable path subtracts only the deposit, not the discount, and clamps the
            // result at zero.
            dTotalDiffDeposit = (dTotalPaidAmt - dDeposit );
            if (dTotalDiffDeposit <= 0) {
                dTotalDiffDeposit = 0.00;
            }


            if (boolInclude) {
                dVATAmt = (((dVATRate * dTotalDiffDeposit) / 100) / (((dVATRate + 100) / 100)));
                dTotalEarnedAmt = dTotalDiffDeposit - dVATAmt;
                dTempAmt = dTotalEarnedAmt;
            } else {
                dVATAmt = ((dVATRate * dTotalDiffDeposit) / 100);
                dTotalEarnedAmt = dTotalDiffDeposit + dVATAmt;
                dTempAmt = dTotalEarnedAmt;
            }

            // There is no hiding local here, so the field is set directly.
            dChangeAmt = dReceivedAmt - dTempAmt;

            TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
            TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
            TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
            TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
            TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
            TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);

            if (boolInclude) {
                textNetAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));
            } else {
                textNetAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
            }

            textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
            textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
            if (boolInclude) {
                textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
            } else {
                textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
            }


            textBigTotalAmt.setText(textNetAmt.getText());
            TextView txtTotalQty = (TextView) findViewById(R.id.txtTotalQty);
            TextView txtTotalNet = (TextView) findViewById(R.id.txtTotalNet);

            txtTotalQty.setText(CsgProviderHelper.Format(1, dSumQty));
            txtTotalNet.setText(textNetAmt.getText());


            // After the totals, the change display is refreshed, OK is turned off and checkWht
            // runs last.
            showBigChange();
            showButtonOK(false);
            checkWht();

        }
    }




    public void onClickPayment(View view) {
        // Only editable mode opens the payment dialog; read-only mode shows a toast instead.
        if (!_Global.boolPageViewOnly) {
            // Refresh Handler
            mHandlerPaymentDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshPayment();
                }
            };
            // Save the transaction
            mHandlerPaymentDetailSave = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    SaveTransaction();
                }
            };
            // Collect the payment details for the dialog
            TextView edit_otp = (TextView) findViewById(R.id.Detailpay);
            TextView edit_otp2 = (TextView) findViewById(R.id.Detailpay2);
            TextView edit_paytype = (TextView) findViewById(R.id.payType);

            // The payment type comes from the payType view's text and is matched exactly and
            // case-sensitively by the switch.
            String payment_type = edit_paytype.getText().toString();
            // The Bundle always carries all four keys, with unused ones set to "", so each key is
            // present for the dialog.
            Bundle bundle = new Bundle();
            switch (payment_type) {
                // For CreditCard, the Detailpay text is sent as the card number.
                case "CreditCard":
                    bundle.putString("payment_type", payment_type);
                    bundle.putString("credit_number", edit_otp.getText().toString());
                    bundle.putString("id_card", "");
                    bundle.putString("otp", "");
                    break;
                // For PromptPay, the same Detailpay view is sent as the id card and Detailpay2 as
                // the otp.
                case "PromptPay":
                    bundle.putString("payment_type", payment_type);
                    bundle.putString("credit_number", "");
                    bundle.putString("id_card", edit_otp.getText().toString());
                    bundle.putString("otp", edit_otp2.getText().toString());
                    break;
                // Any other type, an empty one included, sends only the type with the three detail
                // keys empty.
                default:
                    bundle.putString("payment_type", payment_type);
                    bundle.putString("credit_number", "");
                    bundle.putString("id_card", "");
                    bundle.putString("otp", "");

                    break;
            }

            getPaymentDetailsDialog(bundle);
        }else{
            // The toast is built with the application context and shown for the long duration.
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }


    }



}
