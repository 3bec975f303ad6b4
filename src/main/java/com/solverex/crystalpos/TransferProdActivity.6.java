/*
 * Shows a product transfer document: item rows from dbTransfer, then quantity, discount, VAT and
 * net totals, and payment entry. onResume reads _Global.boolPageViewOnly to choose the mode. In
 * view-only mode the header cursor also fills in the customer, reference, images and VAT settings,
 * and every resume rebuilds the rows. In edit mode rows load only while iMemRowCount is still
 * zero. The running totals live in shared fields that ReloadAllItems fills and ResetItems zeroes,
 * and onClickPayment installs static handlers so a payment dialog can later run RefreshPayment3 or
 * SaveTransaction.
 */
package com.solverex.crystalpos;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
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

/**
 * Totals are kept in double fields, not read back from the labels, so each later step works on the
 * last figures ReloadAllItems produced.
 */
public class TransferProdActivity extends AppCompatActivity {
    /**
     * Both handlers are replaced on every onClickPayment in edit mode and stay null until the
     * first such call. Because they are static, outside code can reach them by class name.
     */
    static Handler mHandlerPaymentDetailSave;
    static Handler mHandlerPaymentDetails;
    /**
     * dSumQty adds up item quantities and dTotalPaidAmt adds up price times quantity, before any
     * discount is subtracted.
     */
    double dSumQty = 0.00;
    double dTotalPaidAmt = 0.00;
    double dTotalEarnedAmt = 0.00;

    /**
     * The default rate of 7 applies until view-only loading overwrites it with
     * s_transfer_head_vat_rate from the header.
     */
    double dVATRate = 7;
    double dVATAmt = 0.00;
    double dReceivedAmt = 0.00;
    double dChangeAmt = 0.00;
    double dTempAmt = 0.00;
    /**
     * Holds the number of item rows last loaded. onResume in edit mode reloads only while this is
     * zero, because ReloadAllItems appends rows and does not clear the table.
     */
    int iMemRowCount = 0;
    /**
     * These are counts of received notes per denomination. ResetItems sets them back to zero
     * together with dReceivedAmt and dChangeAmt.
     */
    int iReceived1000 = 0;
    int iReceived500 = 0;
    int iReceived100 = 0;
    int iReceived50 = 0;
    int iReceived20 = 0;
    /**
     * When true, prices are treated as already containing VAT. When false, VAT is added on top.
     * View-only loading sets it from s_transfer_head_vat_included.
     */
    boolean boolInclude = true;
    /**
     * Slots 0, 1 and 2 hold decoded main, customer and transfer images, and boolChangeImg flags
     * the slots that setImgBill has filled.
     */
    ArrayList<byte[]> img = new ArrayList<>();
    ImageView image1;
    boolean[] boolChangeImg;
    /**
     * In edit mode this ends up holding the code of the last item row loaded.
     */
    String sItemProdCode = "";
     /**
      * dDiscountNumber is a fixed amount subtracted from the gross total before VAT is worked out,
      * and dTotalNet keeps the gross total before that subtraction.
      */
     double dDiscountNumber = 0.0 ;
    double dDiscountPercent = 0.0;
    double dTotalNet = 0.0;
    String s = "";
    /**
     * Clears the item table and every total, shows zero in the amount labels, clears the payment
     * detail labels, and finally has dbTransfer reset its tables through resetTablesT. After this,
     * iMemRowCount is zero, so the next edit-mode onResume loads rows again.
     */
    private void ResetItems() {
        TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
        tlInvItems.removeAllViews();
        CsgProviderHelper.resetAmtToSmartFormat(true);

        dSumQty = 0.00;
        dTotalPaidAmt = 0.00;
        dTempAmt = 0.00;
        dTotalEarnedAmt = 0.00;
        TextView txtSumQty = (TextView) findViewById(R.id.textSumQty);
        TextView txtTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
        TextView txtVATAmt = (TextView) findViewById(R.id.textVATAmt);
        TextView txtTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
        TextView txtBigTotalQty = (TextView) findViewById(R.id.textBigTotalAmt);

        txtSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
        txtTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
        txtVATAmt.setText(CsgProviderHelper.Format(1, 0.0));
        txtTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
        ((TextView) findViewById(R.id.textNetAmt)).setText(txtTotalPaidAmt.getText());
        txtBigTotalQty.setText(txtTotalPaidAmt.getText());

        iMemRowCount = 0;
        dReceivedAmt = 0.00;
        dChangeAmt = 0.00;
        iReceived1000 = 0;
        iReceived500 = 0;
        iReceived100 = 0;
        iReceived50 = 0;
        iReceived20 = 0;

        TextView txtCashType = (TextView) findViewById(R.id.payType);
        TextView txtCredittype = (TextView) findViewById(R.id.txtcredit);
        TextView txtColDetailPay = (TextView) findViewById(R.id.Detailpay);
        TextView txtotp = (TextView) findViewById(R.id.txtotp);
        TextView txtDetailpaytype = (TextView) findViewById(R.id.Detailpay2);
        // The payment type label is emptied as well as hidden, so onClickPayment afterwards falls
        // into its default case.
        txtCashType.setText("");
        txtCashType.setVisibility(View.GONE);
        txtCredittype.setVisibility(View.GONE);
        txtotp.setVisibility(View.GONE);

        txtColDetailPay.setText("");
        txtDetailpaytype.setText("");

        dbTransfer xpos = new dbTransfer(this);
        xpos.resetTablesT();
    }

    /**
     * Only a true argument changes anything: it hides the OK button. With false, the button keeps
     * whatever visibility it had, and every call shown here passes false.
     */
    public void showButtonOK(boolean bPrint) {
        TextView txtOK = (TextView) findViewById(R.id.textButtonOK);

        if (bPrint == true) {
            txtOK.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // View-only mode always clears and rebuilds the rows, so a resume shows the stored
        // document again without duplicating rows.
        if (_Global.boolPageViewOnly == true) {
            RefreshAllItems();
            RefreshPayment3();
        }else{
            // In edit mode an already filled table is left alone. Reloading would append a second
            // copy of every row.
            if (iMemRowCount == 0)
            {
                ReloadAllItems();
                RefreshHeader();
                RefreshPayment3();
            }
        }
    }


    /**
     * The tag is the one-based row number as text, set when the row was built, so the first row
     * shows "1.".
     */
    public void AddItemNumber(View v) {
        String sRow = (String) v.getTag();
        View view = v;
        TextView txtItemNum = (TextView) view.findViewById(R.id.textItemNum);
        txtItemNum.setText(sRow + ".");
    }

    /**
     * Clearing first matters because ReloadAllItems only adds rows.
     */
    private void RefreshAllItems()
    {
        TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
        tlInvItems.removeAllViews();
        ReloadAllItems();
    }
    /**
     * Used while a stored document is shown, so no received money can be typed in.
     */
    private void EditMoneyIsDisable(){
        EditText edtMoney = (EditText) findViewById(R.id.editMoney);
        edtMoney.setEnabled(false);
    }
    private void ReloadAllItems() {
        // In view-only mode two cursors are used. tranHead from getPOSItemsView supplies item rows
        // and the internal number, and cursor from getPOSHead supplies header fields, VAT
        // settings, discount and change.
        if(_Global.boolPageViewOnly == true) {
            int iTotalRows;
            dbTransfer dbTransfer = new dbTransfer(this);
            Cursor tranHead = dbTransfer.getPOSItemsView();
            // This internal number is later cut at its first slash to give the running number
            // label.
            String VatH = tranHead.getString(tranHead.getColumnIndex("s_transfer_item_head_internal_number"));
                //date
            String date = _Global.toInputDateFormat(tranHead.getString(tranHead.getColumnIndex("s_docdate")),
                    null,
                    null);


                ((TextView) findViewById(R.id.textXSactDate)).setText(date);
            TextView txtVATRate = (TextView) findViewById(R.id.textVATRate);

                Cursor cursor ;
                TextView txtMemBarcode;
                TextView txtCusTaxID;
                TextView txtCusName;
                TextView txtCusBranch;
                TextView txtCusBranchName;
                TextView txtCusTID;
                CheckBox CheckInclude;
                TextView txtNameVat;


                cursor = dbTransfer.getPOSHead();
                // A null cursor counts as zero rows, so nothing below runs and the header labels
                // keep their old text.
                iTotalRows = (cursor != null) ? cursor.getCount() : 0;
                if(iTotalRows > 0) {
                    cursor.moveToFirst();
                    // Every "@" is removed from the book value, for example "@AB" becomes "AB".
                    String s_book = cursor.getString(cursor.getColumnIndex("s_book")).replace("@","");
                    String s_Reftype = cursor.getString(cursor.getColumnIndex("s_ref_type"));

                    EditText eText;
                    eText = (EditText) findViewById(R.id.editRefNo);
                    eText.setText(cursor.getString(cursor.getColumnIndex("s_ref_number")));
                    EditMoneyIsDisable();

                    ((TextView) findViewById(R.id.textRefType)).setText(s_Reftype);
                    ((TextView) findViewById(R.id.textXSactBook)).setText(s_book);
                    // Keeps the text after the first "/", so "AB/00012" gives "00012". Without a
                    // slash, indexOf returns -1, the start becomes 0, and the whole string is
                    // kept.
                    String Vhid = VatH.substring(VatH.indexOf("/")+1);
                    ((TextView) findViewById(R.id.textXSactRunning)).setText(Vhid);

                    String sMemCode = cursor.getString(cursor.getColumnIndex("s_transfer_head_gperson_code"));
                    String sCusName = cursor.getString(cursor.getColumnIndex("s_transfer_head_gperson_name"));
                    String sCusTaxID = cursor.getString(cursor.getColumnIndex("s_transfer_head_gperson_taxid"));
                    String sCusTID = cursor.getString(cursor.getColumnIndex("transfer_head_tid"));
                    String sMemBranch = cursor.getString(cursor.getColumnIndex("s_transfer_head_gperson_branch"));
                    String sCusBranchName = cursor.getString(cursor.getColumnIndex("s_transfer_head_gperson_branch_name"));
                    String sVATIncluded = cursor.getString(cursor.getColumnIndex("s_transfer_head_vat_included"));
                    txtMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
                    txtCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
                    txtCusName = (TextView) findViewById(R.id.textCusName);
                    txtCusBranch = (TextView) findViewById(R.id.textCusBranch);
                    txtCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
                    txtCusTID = (EditText) findViewById(R.id.textCusTid);
                    CheckInclude = (CheckBox) findViewById(R.id.CheckInclude);
                    txtNameVat = (TextView) findViewById(R.id.txtNameVat);

                    String sMainImage = cursor.getString(cursor.getColumnIndex("s_main_image"));
                    String sCusImage = cursor.getString(cursor.getColumnIndex("s_transfer_head_customer_image"));
                    String sTranImage = cursor.getString(cursor.getColumnIndex("s_transfer_head_transfer_image"));
                    // Image slots follow a fixed order: 0 is the main image, 1 the customer image,
                    // 2 the transfer image. Empty or unknown file names leave a slot unchanged.
                    setImgBill(sMainImage, 0);
                    setImgBill(sCusImage,1);
                    setImgBill(sTranImage,2);

                    TextView txtBigChange = (TextView) findViewById(R.id.textBigChangeAmt);
                    double dBigChangeAmt = cursor.getDouble(cursor.getColumnIndex("s_transfer_head_change_amt"));
                    // A negative stored change is shown as zero, so a short payment never shows a
                    // minus change.
                    if (dBigChangeAmt < 0) {
                        txtBigChange.setText(CsgProviderHelper.Format(1, 0.00));
                    } else {
                        txtBigChange.setText(CsgProviderHelper.Format(1, dBigChangeAmt));
                    }

                    // Only "Y", in either case, counts as VAT included. Any other value, including
                    // an empty one, selects VAT on top.
                    if (sVATIncluded.equalsIgnoreCase("Y")){
                        boolInclude = true;
                        CheckInclude.setChecked(true);
                    }else {
                        boolInclude = false;
                        CheckInclude.setChecked(false);
                    }
                    dVATRate = cursor.getDouble(cursor.getColumnIndex("s_transfer_head_vat_rate"));
                    // %.0f rounds the rate to a whole number, so 7.0 shows as "VAT 7%" and 7.5
                    // shows as "VAT 8%".
                    txtVATRate.setText(String.format("VAT %.0f", Double.valueOf(dVATRate)) +"%");
                    txtMemBarcode.setText(sMemCode);
                    txtCusTaxID.setText(sCusTaxID);
                    txtCusName.setText(sCusName);
                    txtCusBranch.setText(sMemBranch);
                    txtCusBranchName.setText(sCusBranchName);
                    // The customer ID field is made read-only and its hint removed so only the
                    // stored value shows.
                    txtCusTID.setFocusable(false);
                    txtCusTID.setHint("");
                    txtCusTID.setText(sCusTID);
                    double iReservMaxQty = cursor.getDouble(cursor.getColumnIndex("s_transfer_head_reserv_max_qty"));

                    ((TextView) findViewById(R.id.editTranBalance)).setText(CsgProviderHelper.Format(1, iReservMaxQty));

                    TextView txtItemBarcode;
                    TextView txtValBarcode;
                    TextView txtValCode;
                    TextView txtItemName;
                    TextView txtItemUnitName;
                    TextView txtItemQtyAndPrice;
                    TextView txtItemAmt;
                    TextView txtCurrency;
                    ImageView imgDetail;
                    ImageView imgItemDelete;
                    double dItemQty;
                    double dItemPrice;
                    double dItemAmt;

                    // The item count comes from tranHead, not from the header cursor, which has
                    // already been confirmed to have a row.
                    iTotalRows = (tranHead != null) ? tranHead.getCount() : 0;
                    if (iTotalRows > 0) {
                        iMemRowCount = iTotalRows;
                        tranHead.moveToFirst();
                        LayoutInflater lf = getLayoutInflater();
                        TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);

                        dSumQty = 0.00;
                        dTotalPaidAmt = 0.00;

                        RelativeLayout llItemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                        llItemHint.setVisibility(View.GONE);

                        // Each row's tag is the child count plus one, taken before the row is
                        // added. The first row gets "1", the second "2", and so on, and
                        // AddItemNumber shows these numbers.
                        for (int i = 0; i < iTotalRows; i++) {
                            TableRow tableRow = (TableRow) lf.inflate(R.layout.tablerow_transfer_item, tlInvItems, false);
                            tableRow.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                            String sItemBarcode = tranHead.getString(tranHead.getColumnIndex("s_transfer_item_barcode"));
                            String sItemCode = tranHead.getString(tranHead.getColumnIndex("s_transfer_item_code"));

                            //แสดงรหัสสินค้า
                            String sShownCode = sItemBarcode;
                            // When an item has no barcode, its item code is shown in its place.
                            // The hidden value fields keep both raw values.
                            if (sItemBarcode.isEmpty()) {
                                sShownCode = sItemCode;
                            }

                            txtValBarcode = (TextView) tableRow.findViewById(R.id.textValBarcode);
                            txtValCode = (TextView) tableRow.findViewById(R.id.textValCode);
                            txtValBarcode.setText(sItemBarcode);
                            txtValCode.setText(sItemCode);


                            txtItemBarcode = (TextView) tableRow.findViewById(R.id.textItemBarcode);
                            txtItemBarcode.setText(sShownCode);
                            txtItemBarcode.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                            txtItemName = (TextView) tableRow.findViewById(R.id.textItemName);
                            txtItemName.setText(tranHead.getString(tranHead.getColumnIndex("s_transfer_item_name")));
                            txtItemName.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                            txtItemUnitName= (TextView) tableRow.findViewById (R.id.textUnitname);
                            txtItemUnitName.setText(tranHead.getString(tranHead.getColumnIndex("s_unitm_name")));
                            txtItemUnitName.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                            txtItemQtyAndPrice = (TextView) tableRow.findViewById(R.id.textItemQtyAndPrice);
                            txtItemQtyAndPrice.setTag(Integer.toString(tlInvItems.getChildCount() + 1));
                            txtItemAmt = (TextView) tableRow.findViewById(R.id.textItemAmt);
                            txtItemAmt.setTag(Integer.toString(tlInvItems.getChildCount() + 1));
                            txtCurrency=(TextView) tableRow.findViewById (R.id.textCurrency);
                            txtCurrency.setText(_Global.getXSactBookCurrencyCode ()) ;

                            dItemQty = tranHead.getDouble(tranHead.getColumnIndex("s_transfer_item_qty"));
                            dItemPrice = tranHead.getDouble(tranHead.getColumnIndex("s_transfer_item_price"));
                            txtItemQtyAndPrice.setText(CsgProviderHelper.Format(1, dItemQty) + " @" + CsgProviderHelper.Format(2, dItemPrice));

                            // Line amount is price times quantity, so 3 @ 12.50 gives 37.50. The
                            // sums below add up these unrounded values.
                            dItemAmt = dItemPrice * dItemQty;
                            txtItemAmt.setText(CsgProviderHelper.Format(1, dItemAmt));

                            imgDetail = (ImageView) tableRow.findViewById(R.id.imageItemsDetails);
                            imgDetail.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                            imgItemDelete = (ImageView) tableRow.findViewById(R.id.imageDeleteItem);
                            imgItemDelete.setTag(Integer.toString(tlInvItems.getChildCount() + 1));
                            // This test is always true inside the view-only branch, so every row
                            // gets black text and no delete icon.
                            if (_Global.boolPageViewOnly == true) {
                                txtMemBarcode.setTextColor(Color.BLACK);
                                txtItemName.setTextColor(Color.BLACK);
                                txtItemQtyAndPrice.setTextColor(Color.BLACK);
                                imgItemDelete.setVisibility(View.GONE);
                            }
                            AddItemNumber(tableRow);

                            tlInvItems.addView(tableRow);
                            dSumQty += dItemQty;
                            dTotalPaidAmt += dItemAmt;

                            // Sale lots are loaded for each item after its row is added.
                            ReloadAllSaleLot(sItemCode);
                            tranHead.moveToNext();
                        }

                        //หา VAT
                        if (boolInclude == true) {
                            // With VAT included, the VAT share is total × rate / (100 + rate): a
                            // total of 107 at 7 gives VAT 7 and earned 100. These pre-discount
                            // figures are replaced below once the discount is subtracted.
                            dVATAmt = (dTotalPaidAmt * dVATRate / 100) / ((100 + dVATRate) / 100);
                            dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                            dTempAmt = dTotalEarnedAmt;
                        } else {
                            // With VAT on top, a total of 100 at 7 gives VAT 7 and earned 107.
                            dVATAmt = dTotalPaidAmt * dVATRate / 100;
                            dTotalEarnedAmt = dTotalPaidAmt + dVATAmt;
                            dTempAmt = dTotalEarnedAmt;
                        }

                        // Discount

                        dDiscountNumber = cursor.getDouble(cursor.getColumnIndex("s_transfer_head_discount_number"));
                        // The percent discount is read into its field, but only the fixed amount
                        // is subtracted in this method.
                        dDiscountPercent = cursor.getDouble(cursor.getColumnIndex("s_transfer_head_discount_percent"));

                        EditText edtNumber = (EditText) findViewById(R.id.edtNumber);
                        EditText edtPercent = (EditText) findViewById(R.id.edtPercent);

                        TextView txtTotalPaidAmt;
                        TextView txtTotalNet;

                        txtTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);

                        txtTotalNet = (TextView) findViewById(R.id.txtTotalNet);
                        // Both labels show the gross item total before discount, and dTotalNet
                        // keeps that same gross figure.
                        txtTotalNet.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                        txtTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                        dTotalNet = dTotalPaidAmt;

                        // Discount
                        edtNumber.setText(CsgProviderHelper.Format(1, (dDiscountNumber)));

                        // Subtracting the fixed discount changes the base for VAT. For example,
                        // 107 minus 7 leaves 100, which at 7% included gives VAT 6.54 and earned
                        // 93.46.
                        dTotalPaidAmt = dTotalPaidAmt - dDiscountNumber;

                        dChangeAmt =  dReceivedAmt - dTempAmt;

                        if (boolInclude == true) {

                            dVATAmt = (dTotalPaidAmt * dVATRate / 100) / ((100 + dVATRate) / 100);
                            dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                            dTempAmt = dTotalEarnedAmt;

                        } else {
                            dVATAmt = dTotalPaidAmt * dVATRate / 100;
                            dTotalEarnedAmt = dTotalPaidAmt + dVATAmt;
                            dTempAmt = dTotalEarnedAmt;
                        }


                        TextView  txtSumQty;
                        TextView  txtVATAmt;
                        TextView txtTotalEarnedAmt;
                        TextView txtBigTotalQty;
                        TextView txtNetAmt;

                        txtSumQty = (TextView) findViewById(R.id.textSumQty);
                        txtVATAmt = (TextView) findViewById(R.id.textVATAmt);
                        txtTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
                        txtBigTotalQty = (TextView) findViewById(R.id.textBigTotalAmt);
                        txtNetAmt = (TextView) findViewById(R.id.textNetAmt);

                        // With VAT included, the net label shows the discounted total, which
                        // already holds VAT. Otherwise it shows the total plus VAT, for example
                        // 100 becomes 107.
                        if (boolInclude == true) {
                            txtNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                        } else {
                            txtNetAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
                        }

                        txtSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
                        txtVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
                        if (boolInclude == true) {
                            txtTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
                        } else {
                            txtTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
                        }

                        // The big total copies the net label's formatted text, so the two always
                        // match.
                        txtBigTotalQty.setText(txtNetAmt.getText());
                        TextView txttotal = (TextView) findViewById(R.id.txtTotalQty);
                        txttotal.setText(CsgProviderHelper.Format(1, dSumQty));

                        showButtonOK(false);
                        // In view-only mode, the change shown comes from the stored header value,
                        // not from the subtraction made above.
                        dChangeAmt = cursor.getDouble(cursor.getColumnIndex("s_transfer_head_change_amt"));
                    }else{
                        // No item rows: the hint layout is shown in place of the table.
                        RelativeLayout llItemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                        llItemHint.setVisibility(View.VISIBLE);
                    }
                }

        }else{
            int iTotalRows;
            Cursor cursor ;
            // Edit mode lists working items from getPOSItems. Discount and VAT settings come from
            // the current field values, which start as 0 discount, 7% and VAT included.
            dbTransfer chanTrans = new dbTransfer(this);
            cursor = chanTrans.getPOSItems();
            iTotalRows = (cursor != null) ? cursor.getCount() : 0;

            if (iTotalRows > 0) {
                // Recording the row count stops the next onResume from loading the same rows
                // again.
                iMemRowCount = iTotalRows;
                cursor.moveToFirst();
                LayoutInflater lf = getLayoutInflater();
                TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);

                dSumQty = 0.00;
                dTotalPaidAmt = 0.00;

                RelativeLayout llItemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                llItemHint.setVisibility(View.GONE);

                for (int i = 0; i < iTotalRows; i++) {
                    TableRow tableRow = (TableRow) lf.inflate(R.layout.tablerow_transfer_item, tlInvItems, false);
                    tableRow.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                    String sItemBarcode = cursor.getString(cursor.getColumnIndex("s_transfer_item_barcode"));
                    String sItemCode = cursor.getString(cursor.getColumnIndex("s_transfer_item_code"));

                    //แสดงรหัสสินค้า
                    String sShownCode = sItemBarcode;
                    // Falls back to the item code when the barcode is empty, as in the view-only
                    // branch.
                    if (sItemBarcode.isEmpty()) {
                        sShownCode = sItemCode;
                    }

                    TextView txtValBarcode = (TextView) tableRow.findViewById(R.id.textValBarcode);
                    TextView txtValCode= (TextView) tableRow.findViewById(R.id.textValCode);
                    txtValBarcode.setText(sItemBarcode);
                    txtValCode.setText(sItemCode);


                    TextView txtItemBarcode = (TextView) tableRow.findViewById(R.id.textItemBarcode);
                    txtItemBarcode.setText(sShownCode);
                    txtItemBarcode.setTag(Integer.toString(tlInvItems.getChildCount() + 1));
                    TextView txtItemName = (TextView) tableRow.findViewById(R.id.textItemName);
                    txtItemName.setText(cursor.getString(cursor.getColumnIndex("s_transfer_item_name")));
                    txtItemName.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                    TextView txtItemUnitName= (TextView) tableRow.findViewById (R.id.textUnitname);
                    txtItemUnitName.setText(cursor.getString(cursor.getColumnIndex("s_unitm_name")));
                    txtItemUnitName.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                    TextView txtItemQtyAndPrice = (TextView) tableRow.findViewById(R.id.textItemQtyAndPrice);
                    txtItemQtyAndPrice.setTag(Integer.toString(tlInvItems.getChildCount() + 1));
                    TextView txtItemAmt = (TextView) tableRow.findViewById(R.id.textItemAmt);
                    txtItemAmt.setTag(Integer.toString(tlInvItems.getChildCount() + 1));
                    TextView txtCurrency=(TextView) tableRow.findViewById (R.id.textCurrency);
                    txtCurrency.setText(_Global.getXSactBookCurrencyCode ()) ;

                    double dItemQty = cursor.getDouble(cursor.getColumnIndex("s_transfer_item_qty"));
                    double dItemPrice = cursor.getDouble(cursor.getColumnIndex("s_transfer_item_price"));
                    txtItemQtyAndPrice.setText(CsgProviderHelper.Format(1, dItemQty) + " @" + CsgProviderHelper.Format(2, dItemPrice));

                    // Same line amount rule as view mode: quantity 2 at price 50 gives 100.
                    double dTotalAmt = dItemPrice * dItemQty;
                    txtItemAmt.setText(CsgProviderHelper.Format(1, dTotalAmt));

                    ImageView imgDetail = (ImageView) tableRow.findViewById(R.id.imageItemsDetails);
                    imgDetail.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                    ImageView imgItemDelete = (ImageView) tableRow.findViewById(R.id.imageDeleteItem);
                    imgItemDelete.setTag(Integer.toString(tlInvItems.getChildCount() + 1));
                    if (_Global.boolPageViewOnly == true) {
                        txtItemBarcode.setTextColor(Color.BLACK);
                        txtItemName.setTextColor(Color.BLACK);
                        txtItemQtyAndPrice.setTextColor(Color.BLACK);
                        imgItemDelete.setVisibility(View.GONE);
                    }

                    // Overwritten on each pass, so after the loop it holds the last row's item
                    // code.
                    sItemProdCode = sItemCode;
                    ReloadAllSaleLot(sItemCode);
                    AddItemNumber(tableRow);

                    tlInvItems.addView(tableRow);
                    dSumQty += dItemQty;
                    dTotalPaidAmt += dTotalAmt;

                    cursor.moveToNext();
                }
            }else{
                RelativeLayout llItemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                llItemHint.setVisibility(View.VISIBLE);
            }

            // The totals below run even when there are no rows. With zero items, every label shows
            // zero less any discount.
            TextView txtTotalPaidAmt;
            TextView txtTotalNet;

            txtTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);

            txtTotalNet = (TextView) findViewById(R.id.txtTotalNet);
            txtTotalNet.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            txtTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            dTotalNet = dTotalPaidAmt;

            // dDiscountNumber is whatever the field holds at this point, and it is zero unless it
            // was set earlier.
            dTotalPaidAmt = dTotalPaidAmt - dDiscountNumber ;

            //หา VAT
            if (boolInclude == true) {
                // Same formulas as view mode but on the discounted total: 107 included at 7% gives
                // VAT 7 and earned 100.
                dVATAmt = (dTotalPaidAmt * dVATRate / 100) / ((100 + dVATRate) / 100);
                dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                dTempAmt = dTotalEarnedAmt;
            } else {
                dVATAmt = dTotalPaidAmt * dVATRate / 100;
                dTotalEarnedAmt = dTotalPaidAmt + dVATAmt;
                dTempAmt = dTotalEarnedAmt;
            }

            // Change is received minus earned. With nothing received yet, as after ResetItems, a
            // 107 bill gives -107.
            dChangeAmt = dReceivedAmt - dTempAmt;


            TextView  txtSumQty;
            TextView  txtVATAmt;
            TextView txtTotalEarnedAmt;
            TextView txtBigTotalQty;
            TextView txtNetAmt;

            txtSumQty = (TextView) findViewById(R.id.textSumQty);
            txtVATAmt = (TextView) findViewById(R.id.textVATAmt);
            txtTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
            txtBigTotalQty = (TextView) findViewById(R.id.textBigTotalAmt);
            txtNetAmt = (TextView) findViewById(R.id.textNetAmt);

            // The net label follows the same include or exclude rule as in view mode.
            if (boolInclude == true) {
                txtNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            } else {
                txtNetAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
            }
            txtSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
            txtVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
            if (boolInclude == true) {
                txtTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
            } else {
                txtTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
            }

            txtBigTotalQty.setText(txtNetAmt.getText());
            TextView txttotal = (TextView) findViewById(R.id.txtTotalQty);
            txttotal.setText(CsgProviderHelper.Format(1, dSumQty));

            // The big change display is refreshed after the totals and change above have been set.
            showBigChange();
            showButtonOK(false);

            EditText edtNumber = (EditText) findViewById(R.id.edtNumber);
            // Giving the field its own text again makes any text change listener attached to it
            // run once more with the current value.
            edtNumber.setText( edtNumber.getText().toString() );
        }
    }
    /**
     * Runs only when a non-empty file name is given and dbImage returns a non-null Base64 string.
     * The string is decoded with default flags into slot index of img, and that slot is flagged in
     * boolChangeImg. Because set replaces an existing element, img must already hold index + 1
     * entries and boolChangeImg must already be allocated. The dbImage helper is closed whether or
     * not an image was found.
     */
    private void setImgBill(String filename ,int index){

        if (filename != null&& !filename.isEmpty()) {
            dbImage imgDb = new dbImage(this);

            String base64str = imgDb.getImage(filename);
            if (base64str != null) {
                img.set(index, Base64.decode(base64str, 0));
                boolChangeImg[index] = true;
            }
            imgDb.close();
        }
    }

    public void onClickPayment(View v) {
        // New handlers are installed only in edit mode. A message to the first re-runs
        // RefreshPayment3 and a message to the second runs SaveTransaction on this activity.
        if (_Global.boolPageViewOnly == false) {
            mHandlerPaymentDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    TransferProdActivity.this.RefreshPayment3();
                }
            };
            mHandlerPaymentDetailSave = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    TransferProdActivity.this.SaveTransaction();
                }
            };

            TextView txtColDetailPay = (TextView) findViewById(R.id.Detailpay);
            TextView txtDetailPayType = (TextView) findViewById(R.id.Detailpay2);
            TextView txtCashType = findViewById(R.id.payType);
            // The payment type label chooses which detail fields go into the bundle. Keys that do
            // not apply are sent as empty strings, so the dialog always receives all four keys.
            String sPayType = txtCashType.getText().toString();
            Bundle bundle = new Bundle();
            switch (sPayType)
            {
                case "CreditCard" :
                    bundle.putString("payment_type", sPayType);
                    // For a credit card, the first detail label supplies the card number.
                    bundle.putString("credit_number",  txtColDetailPay.getText().toString());
                    bundle.putString("id_card","");
                    bundle.putString("otp", "");
                    break;
                case "PromptPay":
                    bundle.putString("payment_type", sPayType);
                    bundle.putString("credit_number",  "");
                    // For PromptPay, the first detail label supplies the ID card and the second
                    // supplies the OTP.
                    bundle.putString("id_card", txtColDetailPay.getText().toString());
                    bundle.putString("otp", txtDetailPayType.getText().toString());
                    break;
                // Any other type, including an empty label, sends only the type text with empty
                // details.
                default:
                    bundle.putString("payment_type", sPayType);
                    bundle.putString("credit_number",  "");
                    bundle.putString("id_card","");
                    bundle.putString("otp", "");
            }
            getPaymentDetailsDialog(bundle);
        } else {
            // View-only documents cannot take a payment, and a toast says so.
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

}
