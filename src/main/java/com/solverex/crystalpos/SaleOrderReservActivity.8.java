package com.solverex.crystalpos;

import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import java.util.ArrayList;

@SuppressWarnings("ALL")
public class SaleOrderReservActivity extends AppCompatActivity {

    double dSumQty = 0, dTotalPaidAmt = 0, dTotalEarnedAmt = 0;
    double dVATRate = 7.00, dVATAmt = 0, dTotalDiffDeposit = 0, dDiscountNumber = 0, dDiscountPercent = 0;
    double dTotalNet = 0.0;
    double dTotalProDiscount = 0.0;

    double dReceivedAmt = 0, dChangeAmt = 0;

    double dTempAmt =0;

    double dDeposit = 0;

    int iMemRowCount = 0;


    boolean boolInclude = true;

    ArrayList<byte[]> img = new ArrayList<>();


    private void ReloadAllItems() {

            // View-only mode shows a saved order from its head and item views. Edit mode rebuilds
            // the rows from the working item list and adds reservation controls.
            if (_Global.boolPageViewOnly) {
                dbSOTemp _dbSOTemp = new dbSOTemp(this);
                Cursor mCur = _dbSOTemp.getPOSItemsView();
                EditMoneyIsDisable();
                TextView textVATRate =(TextView) findViewById(R.id.textVATRate);
                Cursor mCurHead = _dbSOTemp.getPOSHead();

                int count = 0;
                if (mCurHead != null) {
                    count = mCurHead.getCount();
                    mCurHead.moveToFirst();
                }
                // The head row is read only when the cursor has at least one row. With a null or
                // empty head, no items, totals or header fields are shown at all in view-only
                // mode.
                if (count > 0) {
                    String sDocNumber = mCurHead.getString(mCurHead
                            .getColumnIndex("s_so_head_inumber"));
                    String sDocDate = mCurHead.getString(mCurHead
                            .getColumnIndex("s_docdate"));
                    sDocDate = _Global.toInputDateFormat(sDocDate, null, null);
                   TextView txtXSalActDate = (TextView) findViewById(R.id.textXSactDate);
                    txtXSalActDate.setText(sDocDate);

                    String sBook = mCurHead.getString(mCurHead
                            .getColumnIndex("s_book"));
                    sBook = sBook.replace("@", "");
                    String sRefType = mCurHead.getString(mCurHead
                            .getColumnIndex("s_ref_type"));
                    EditMoneyIsDisable();

                    TextView txtRefType =(TextView) findViewById(R.id.textRefType);
                    txtRefType.setText(sRefType);

                    TextView txtXSalActBook = (TextView) findViewById(R.id.textXSactBook);
                    txtXSalActBook.setText(sBook);

                    TextView txtXSalActRunning = (TextView) findViewById(R.id.textXSactRunning);
                    // Keep only the running number after the first "/". If there is no "/",
                    // indexOf gives -1, so the whole string is kept.
                    sDocNumber = sDocNumber.substring(sDocNumber.indexOf("/")+1);
                    txtXSalActRunning.setText(sDocNumber);

                    RelativeLayout rlMember = (RelativeLayout) findViewById(R.id.rlMember);
                    TextView txtMember = (TextView) findViewById(R.id.txtMemberDetail);
                    String sMemCardNumber = mCurHead.getString(mCurHead
                            .getColumnIndex("s_member_contact_id"));
                    String sMemName = mCurHead.getString(mCurHead
                            .getColumnIndex("s_member_name"));

                    // The member ID column can be null. It is turned into an empty string so that
                    // the isEmpty check hides the member panel instead of throwing.
                    if (sMemCardNumber==null) sMemCardNumber="";
                    if (!sMemCardNumber.isEmpty()) {
                        txtMember.setText(sMemCardNumber + " " + sMemName);
                        rlMember.setVisibility(View.VISIBLE);
                    } else {
                        rlMember.setVisibility(View.GONE);
                    }


                    String sCodeGPerson = mCurHead.getString(mCurHead
                            .getColumnIndex("s_so_head_gperson_code"));

                    String sNameGPerson = mCurHead.getString(mCurHead
                            .getColumnIndex("s_so_head_gperson_name"));

                    String sTaxIDPerson = mCurHead.getString(mCurHead.getColumnIndex("s_so_head_gperson_taxid"));
                    String sTIDPerson = mCurHead.getString(mCurHead.getColumnIndex("so_head_tid"));
                    String sBranchCode = mCurHead.getString(mCurHead.getColumnIndex("s_so_head_gperson_branch"));
                    String sBranchName =mCurHead.getString(mCurHead.getColumnIndex("s_so_head_gperson_branch_name"));
                    String sVATIncluded = mCurHead.getString(mCurHead.getColumnIndex("s_so_head_vat_included"));
                    String sDelivery = mCurHead.getString(mCurHead.getColumnIndex("s_so_head_delivery"));

                    TextView txtValBarcode = (TextView) findViewById(R.id.textMemBarcode);

                    TextView txtCusTID = (TextView) findViewById(R.id.textCusTaxID);
                    TextView txtCus = (TextView) findViewById(R.id.textCusName);
                    TextView txtBranch = (TextView) findViewById(R.id.textCusBranch);
                    TextView txtBranchName = (TextView) findViewById(R.id.textCusBranchName);
                    EditText etTID = (EditText) findViewById(R.id.textCusTid);
                    CheckBox CkBoxIncline = (CheckBox) findViewById(R.id.CheckInclude);
                    TextView txtNameVat = (TextView) findViewById(R.id.txtNameVat);

                    TextView textBigChangeAmt = (TextView) findViewById(R.id.textBigChangeAmt);
                    EditText editMoney = (EditText) findViewById(R.id.editMoney);


                    EditText editDelivery = (EditText) findViewById(R.id.editDelivery);

                    editDelivery.setText(sDelivery);
                    editDelivery.setEnabled(false);



                    EditText editInv = (EditText) findViewById(R.id.editInv);
                    EditText editDelivery1 = (EditText) findViewById(R.id.editDelivery);
                    ImageView imgInv = (ImageView) findViewById(R.id.imgInv);
                    textBigChangeAmt.setEnabled(false);
                    editDelivery1.setEnabled(false);
                    editInv.setEnabled(false);
                    imgInv.setEnabled(false);
                    textBigChangeAmt.setTextColor(Color.BLACK);
                    editInv.setTextColor(Color.BLACK);
                    editMoney.setTextColor(Color.BLACK);
                    String nameCus = mCurHead.getString(mCurHead
                            .getColumnIndex("s_so_head_inv_ref"));
                    editInv.setText(nameCus);
                    double dHeadChangeAmt= mCurHead.getDouble(mCurHead
                            .getColumnIndex("s_so_head_change_amt"));
                    // A negative stored change is shown as zero, so a shortfall never shows as
                    // negative change.
                    if (dHeadChangeAmt<0) {
                        textBigChangeAmt.setText(CsgProviderHelper.Format(1, 0));
                    } else {
                        textBigChangeAmt.setText(CsgProviderHelper.Format(1, dHeadChangeAmt));
                    }

                    // The VAT-included flag must be exactly "Y". Any other value selects exclusive
                    // VAT. A null value here would throw.
                    if (sVATIncluded.equals("Y")) {
                        boolInclude = true;
                        CkBoxIncline.setChecked(true);
                    } else {
                        boolInclude = false;
                        CkBoxIncline.setChecked(false);
                    }

                    dVATRate = mCurHead.getDouble(mCurHead
                            .getColumnIndex("s_so_head_vat_rate"));
                    // The VAT rate is shown with no decimals, so a rate of 7.5 is displayed
                    // rounded.
                    textVATRate.setText(String.format("VAT %.0f", dVATRate) + "%");

                    txtValBarcode.setText(sCodeGPerson);
                    txtCus.setText(sNameGPerson);
                    txtCusTID.setText(sTaxIDPerson);
                    txtBranch.setText(sBranchCode);
                    txtBranchName.setText(sBranchName);

                    etTID.setFocusable(false);
                    etTID.setHint("");
                    etTID.setText(sTIDPerson);

                    String sImagePhoto = mCurHead.getString(mCurHead
                            .getColumnIndex(("s_main_image")));
                    String sImageInvoice = mCurHead.getString(mCurHead
                            .getColumnIndex(("s_so_head_customer_image")));
                    String sImageDelivery = mCurHead.getString(mCurHead
                            .getColumnIndex(("s_so_head_transfer_image")));

                    setImgBill(sImagePhoto,0);
                    setImgBill(sImageInvoice,1);
                    setImgBill(sImageDelivery,2);

                    // Index 2 holds the image set from the transfer image column. The deposit
                    // photo icon is only shown when that slot is not null. This relies on
                    // setImgBill filling the list in order 0, 1, 2.
                    if (img.get(2)!=null ) {
                        ImageView imgPhotoDeposit = (ImageView) findViewById(R.id.imgPhotoDeposit);
                        imgPhotoDeposit.setVisibility(View.VISIBLE);
                    }
                    int count2 = 0;
                    if ((mCur != null)) {
                        count2 = mCur.getCount();
                        mCur.moveToFirst();
                    }
                    if (count2> 0) {
                        iMemRowCount = count2;
                        LayoutInflater mInflater = getLayoutInflater();
                        TableLayout mTableLayoutItems = (TableLayout) findViewById(R.id.tlInvItems);

                        // The running totals are reset before the loop, because the fields keep
                        // their values between calls. If these resets were left out, a second call
                        // would double-count.
                        dSumQty = 0;
                        dTotalPaidAmt = 0;
                        dTotalDiffDeposit = 0;
                        dTotalProDiscount= 0;

                        RelativeLayout rlItem = (RelativeLayout)findViewById(R.id.rlitemSO);
                        rlItem.setVisibility(View.GONE);
                        String sFreeItems="";
                        for (int i = 0; i < count2; i++) {

                            TableRow mTR = (TableRow) mInflater.inflate(
                                    R.layout.tablerow_inv_items_promotion_reserv, mTableLayoutItems,
                                    false);

                            // The row tag is the 1-based position the row will take. It is read
                            // before addView, so the first row gets "1". The child views below are
                            // given the same number.
                            mTR.setTag(Integer.toString(mTableLayoutItems
                                    .getChildCount() + 1));

                            String sItemBarcode = mCur.getString(mCur
                                    .getColumnIndex("s_so_item_barcode"));
                            String sItemCode = mCur.getString(mCur
                                    .getColumnIndex("s_so_item_code"));

                            // Show the item code when the item has no barcode
                            String sItemDisplayCode = sItemBarcode.isEmpty() ? sItemCode : sItemBarcode;
                            TextView txtRowBarcode = (TextView) mTR
                                    .findViewById(R.id.textValBarcode);
                            TextView txtCode = (TextView) mTR
                                    .findViewById(R.id.textValCode);
                            txtRowBarcode.setText(sItemBarcode);
                            txtCode.setText(sItemCode);
                            TextView txtItemCode = (TextView) mTR
                                    .findViewById(R.id.textItemBarcode);
                            txtItemCode.setText(sItemDisplayCode);
                            txtItemCode
                                    .setTag(Integer.toString(mTableLayoutItems
                                            .getChildCount() + 1));

                            TextView txtItemName = (TextView) mTR
                                    .findViewById(R.id.textItemName);
                            txtItemName.setText(mCur.getString(mCur.getColumnIndex("s_so_item_name")));
                            txtItemName
                                    .setTag(Integer.toString(mTableLayoutItems
                                            .getChildCount() + 1));

                            TextView txtItemUnitName = (TextView) mTR
                                    .findViewById(R.id.textUnitname);
                            txtItemUnitName.setText(mCur.getString(mCur
                                    .getColumnIndex("s_unitm_name")));
                            txtItemUnitName.setTag(Integer
                                    .toString(mTableLayoutItems.getChildCount() + 1));

                            TextView txtQtyAndPrice = (TextView) mTR
                                    .findViewById(R.id.textItemQtyAndPrice);
                            txtQtyAndPrice.setTag(Integer.toString(mTableLayoutItems
                                    .getChildCount() + 1));

                            TextView txtTotalCost = (TextView) mTR
                                    .findViewById(R.id.textItemAmt);
                            txtTotalCost.setTag(Integer.toString(mTableLayoutItems
                                    .getChildCount() + 1));

                            TextView txtItemCurrencyCode= (TextView) mTR
                                    .findViewById(R.id.textCurrency);
                            txtItemCurrencyCode.setText(_Global.getXSactBookCurrencyCode());


                            double dItemQty = mCur.getDouble(mCur
                                    .getColumnIndex("s_so_item_qty"));
                            double dItemPrice = mCur.getDouble(mCur
                                    .getColumnIndex("s_so_item_price"));

                            txtQtyAndPrice.setText(CsgProviderHelper.Format(2,dItemQty) + " @" +
                                    CsgProviderHelper.Format(2,dItemPrice));

                            ImageView mImageDeleteItem = (ImageView) mTR
                                    .findViewById(R.id.imageDeleteItem);
                            mImageDeleteItem.setTag(Integer
                                    .toString(mTableLayoutItems.getChildCount() + 1));
                            if (_Global.boolPageViewOnly) {
                                txtItemCode.setTextColor(Color.BLACK);
                                txtItemName.setTextColor(Color.BLACK);
                                txtQtyAndPrice.setTextColor(Color.BLACK);
                                mImageDeleteItem.setVisibility(View.GONE);
                            }


                            // Line amount before the promotion discount
                            double dItemAmt = dItemPrice * dItemQty;

                            double dSumDiscount= mCur.getDouble(mCur
                                    .getColumnIndex("s_promotion_item_sum_discount_number"));
                            // Every line's promotion discount is added to the bill total,
                            // including lines that show no promotion code.
                            dTotalProDiscount= dTotalProDiscount+dSumDiscount;

                            String sProSale = mCur.getString(mCur
                                    .getColumnIndex("s_promotion_item_m_prod_sale_code"));

                            String sProFree = mCur.getString(mCur
                                    .getColumnIndex("s_promotion_item_m_prod_free_code"));


                            // Null promotion codes become empty strings, so that the empty checks
                            // and the joining of free items work.
                            if (sProSale== null) sProSale="";
                            if (sProFree== null) sProFree="";
                            // Free-item codes are joined with commas, and empty codes are skipped.
                            // Example: "A:1" then "" then "B:2" gives "A:1,B:2". An empty first
                            // code does not leave a leading comma, because the first non-empty
                            // code takes its place.
                            if (sFreeItems.isEmpty() ) {
                                sFreeItems=sProFree;
                            } else {
                                if (!sProFree.isEmpty() ) {
                                    sFreeItems = sFreeItems + "," + sProFree;
                                }
                            }

                            ImageView imgPromo = (ImageView)mTR.findViewById(R.id.imgPromotion);
                            TextView txtSum= (TextView)mTR.findViewById(R.id.txtSumDiscount);
                            if (sProSale.isEmpty() && sProFree.isEmpty()) {
                                imgPromo.setVisibility(View.GONE);
                                txtSum.setText(CsgProviderHelper.Format(2, 0));
                            } else {
                                imgPromo.setVisibility(View.VISIBLE);
                                txtSum.setText( "Discount : " +
                                        CsgProviderHelper.Format(2, dSumDiscount)+
                                        "\nของแถม : "+ sProFree
                                );
                            }


                            // The line amount is net of its promotion discount. Example: 3 @ 50.00
                            // with a 20.00 discount gives 130.00.
                            dItemAmt= dItemAmt - dSumDiscount;
                            txtTotalCost.setText(CsgProviderHelper.Format(1, dItemAmt));

                            LinearLayout llReserv = (LinearLayout) mTR.findViewById(R.id.llReserv);
                            // The reservation controls are hidden on each row in view-only mode.
                            // In edit mode, setUpReserv deals with them instead.
                            llReserv.setVisibility(View.GONE);

                            AddItemNumber(mTR);
                            mTableLayoutItems.addView(mTR);

                            dSumQty = dSumQty + dItemQty;
                            dTotalPaidAmt = dTotalPaidAmt + dItemAmt;
                            mCur.moveToNext();

                        }

                        dDiscountNumber = mCurHead.getDouble(mCurHead
                                .getColumnIndex("s_so_head_discount_number"));

                        dDiscountPercent = mCurHead.getDouble(mCurHead
                                .getColumnIndex("s_so_head_discount_percent"));
                        EditText edtNumberBill = (EditText) findViewById(R.id.edtNumber);
                        EditText edtPercentBill = (EditText) findViewById(R.id.edtPercent);


                        TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
                        TextView txtTotalNet= (TextView) findViewById(R.id.txtTotalNet);

                        txtTotalNet.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                        textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));

                        // dTotalNet keeps the total after promotions but before the bill discount.
                        // It is used below to rebuild the pre-promotion total.
                        dTotalNet = dTotalPaidAmt;
                        edtNumberBill.setText(CsgProviderHelper.Format(1, dDiscountNumber));
                        dTotalPaidAmt = dTotalPaidAmt - dDiscountNumber;

                        // The balance still owed is the total after the bill discount minus the
                        // deposit. Example: 500.00 with a 50.00 discount and a 100.00 deposit
                        // leaves 350.00.
                        dTotalDiffDeposit = dTotalPaidAmt - dDeposit;

                        // When the bill discount plus deposit cover the whole sale, the amount
                        // used for VAT falls back to the money received, or to zero if nothing was
                        // received, so VAT is never worked out on a negative amount.
                        if (dTotalDiffDeposit <= 0) {
                            if (dReceivedAmt>0)
                                dTotalDiffDeposit = dReceivedAmt;
                            else {
                                dTotalDiffDeposit = 0.00;
                            }
                        }
                        // VAT-inclusive mode: the amount due already contains VAT, so VAT is taken
                        // back out of it. Example at 7%: 107.00 due gives 7.49 / 1.07 = 7.00 VAT
                        // and 100.00 before VAT.
                        if (boolInclude ) {
                            dVATAmt = dVATRate*dTotalDiffDeposit/100;
                            dVATAmt = dVATAmt/((dVATRate+100)/100);
                            dTotalEarnedAmt = dTotalDiffDeposit-dVATAmt;
                            dTempAmt = dTotalEarnedAmt ;
                        } else {
                            dVATAmt = dVATRate*dTotalDiffDeposit/100;
                            dTotalEarnedAmt = dTotalDiffDeposit + dVATAmt;
                            dTempAmt = dTotalEarnedAmt ;
                        }
                        dChangeAmt = dReceivedAmt - dTempAmt;

                        TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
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
                        textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));

                        if (boolInclude) {
                            textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
                        } else {
                            textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
                        }
                        // The large total shows the same text as the net amount: the balance for
                        // inclusive VAT, or the balance plus VAT for exclusive VAT.
                        textBigTotalAmt.setText(textNetAmt.getText());

                        TextView txtTotalQty = (TextView) findViewById(R.id.txtTotalQty);
                        txtTotalQty.setText(CsgProviderHelper.Format(1, dSumQty));

                        showButtonOK(false);
                        // After the totals are shown, dChangeAmt is overwritten with the change
                        // stored on the head record. The value computed above is not kept in
                        // view-only mode.
                        dChangeAmt = mCurHead.getDouble(mCurHead
                                .getColumnIndex("s_so_head_change_amt"));
                        TextView txtProMotionDiscount = (TextView)findViewById(R.id.txtProDiscount);
                        TextView txtFreeProMotion = (TextView)findViewById(R.id.txtProFree);
                        TextView txtBeforPromotion = (TextView)findViewById(R.id.txtBeforPro);
                        LinearLayout llTotalReserv = (LinearLayout)findViewById(R.id.llTotalPro);
                        // In view-only mode, the code:qty separator is shown as " = ". The edit
                        // branch uses a different label for the same list.
                        sFreeItems= sFreeItems.replace(":" , " = ");
                        // The promotion summary stays hidden only when there are no free items and
                        // the total promotion discount is not positive.
                        if (sFreeItems.isEmpty() && !(dTotalProDiscount>0) ) {
                            llTotalReserv.setVisibility(View.GONE);
                        } else {
                            llTotalReserv.setVisibility(View.VISIBLE);
                        }

                        // The total before promotions adds the promotion discounts back onto the
                        // net total. Example: a net of 900.00 with 100.00 of promotion discount
                        // shows 1000.00.
                        txtBeforPromotion.setText(CsgProviderHelper.Format(1, dTotalNet+ dTotalProDiscount));

                        txtFreeProMotion.setText(sFreeItems);
                        txtProMotionDiscount.setText(CsgProviderHelper.Format(1,dTotalProDiscount));
                    } else {

                        RelativeLayout rlItem = (RelativeLayout)findViewById(R.id.rlitemSO);
                        rlItem.setVisibility(View.VISIBLE);

                        // With a head but no items, only the received amount is shown, and the
                        // totals are left as they were.
                        EditText editMoney1 = (EditText) findViewById(R.id.editMoney);
                        CsgProviderHelper providerHelper= new CsgProviderHelper();
                        editMoney1.setText(providerHelper.Format(1,dReceivedAmt));
                    }
                }




            } else {
                dbSOTemp _dbSOTemp = new dbSOTemp(this);
                Cursor mCur = _dbSOTemp.getPOSItems();
                int count2 = 0;
                if (mCur != null) {
                    count2 = mCur.getCount();
                    mCur.moveToFirst();
                }
                String sFreeItems;
                if (count2 > 0) {
                    iMemRowCount = count2;
                    LayoutInflater mInflater = getLayoutInflater();
                    TableLayout mTableLayoutItems = (TableLayout) findViewById(R.id.tlInvItems);

                    // Reset the accumulators before rebuilding the rows, so that a repeated reload
                    // does not add to the totals of the previous call.
                    dSumQty = 0;
                    dTotalPaidAmt = 0;
                    dTotalDiffDeposit = 0;
                    dTotalProDiscount= 0;

                    RelativeLayout rlItem = (RelativeLayout)findViewById(R.id.rlitemSO);
                    rlItem.setVisibility(View.GONE);
                    sFreeItems="";
                    for (int i = 0; i < count2; i++) {

                        TableRow mTR = (TableRow) mInflater.inflate(
                                R.layout.tablerow_inv_items_promotion_reserv, mTableLayoutItems,
                                false);

                        // The tag is the 1-based position taken before the row is added. The first
                        // row gets "1", and the child views share this tag.
                        mTR.setTag(Integer.toString(mTableLayoutItems
                                .getChildCount() + 1));

                        String sItemBarcode = mCur.getString(mCur
                                .getColumnIndex("s_so_item_barcode"));
                        String sItemCode = mCur.getString(mCur
                                .getColumnIndex("s_so_item_code"));
                        String sItemName = mCur.getString(mCur
                                .getColumnIndex("s_so_item_name"));
                        String sItemUnitName = mCur.getString(mCur
                                .getColumnIndex("s_unitm_name"));


                        // Show the item code when the item has no barcode
                        String sItemDisplayCode = sItemBarcode.isEmpty() ? sItemCode : sItemBarcode;
                        TextView txtValBarcode = (TextView) mTR
                                .findViewById(R.id.textValBarcode);
                        TextView txtCode = (TextView) mTR
                                .findViewById(R.id.textValCode);
                        txtValBarcode.setText(sItemBarcode);
                        txtCode.setText(sItemCode);
                        TextView txtItemCode = (TextView) mTR
                                .findViewById(R.id.textItemBarcode);
                        txtItemCode.setText(sItemDisplayCode);
                        txtItemCode
                                .setTag(Integer.toString(mTableLayoutItems
                                        .getChildCount() + 1));

                        TextView txtItemName = (TextView) mTR
                                .findViewById(R.id.textItemName);
                        txtItemName.setText(mCur.getString(mCur.getColumnIndex("s_so_item_name")));
                        txtItemName
                                .setTag(Integer.toString(mTableLayoutItems
                                        .getChildCount() + 1));

                        TextView txtItemUnitName = (TextView) mTR
                                .findViewById(R.id.textUnitname);
                        txtItemUnitName.setText(mCur.getString(mCur
                                .getColumnIndex("s_unitm_name")));
                        txtItemUnitName.setTag(Integer
                                .toString(mTableLayoutItems.getChildCount() + 1));

                        TextView txtQtyAndPrice = (TextView) mTR
                                .findViewById(R.id.textItemQtyAndPrice);
                        txtQtyAndPrice.setTag(Integer.toString(mTableLayoutItems
                                .getChildCount() + 1));

                        TextView txtTotalCost = (TextView) mTR
                                .findViewById(R.id.textItemAmt);
                        txtTotalCost.setTag(Integer.toString(mTableLayoutItems
                                .getChildCount() + 1));

                        TextView txtItemCurrencyCode= (TextView) mTR
                                .findViewById(R.id.textCurrency);
                        txtItemCurrencyCode.setText(_Global.getXSactBookCurrencyCode());


                        double dItemQty = mCur.getDouble(mCur
                                .getColumnIndex("s_so_item_qty"));
                        double dItemPrice = mCur.getDouble(mCur
                                .getColumnIndex("s_so_item_price"));

                        // The database _id is stored in a hidden text field on the row, so later
                        // actions on the row can find its record.
                        String s_id = mCur.getString(mCur
                                .getColumnIndex("_id"));

                        TextView txtRowID = (TextView) mTR
                                .findViewById(R.id.txtRowID);
                        txtRowID.setText(s_id);
                        txtQtyAndPrice.setText(CsgProviderHelper.Format(2,dItemQty) + " @" +
                                CsgProviderHelper.Format(2,dItemPrice));


                        double dSumDiscount= mCur.getDouble(mCur
                                .getColumnIndex("s_promotion_item_sum_discount_number"));
                        dTotalProDiscount= dTotalProDiscount+dSumDiscount;

                        String sProSale = mCur.getString(mCur
                                .getColumnIndex("s_promotion_item_m_prod_sale_code"));

                        String sProFree = mCur.getString(mCur
                                .getColumnIndex("s_promotion_item_m_prod_free_code"));


                        if (sProSale== null) sProSale="";
                        if (sProFree== null) sProFree="";
                        // Same joining as the view-only branch: non-empty free codes are joined
                        // with commas, with no leading or doubled separators.
                        if (sFreeItems.isEmpty() ) {
                            sFreeItems=sProFree;
                        } else {
                            if (!sProFree.isEmpty() ) {
                                sFreeItems = sFreeItems + "," + sProFree;
                            }
                        }
                        ImageView imgPromo = (ImageView)mTR.findViewById(R.id.imgPromotion);
                        TextView txtSum= (TextView)mTR.findViewById(R.id.txtSumDiscount);
                        if (sProSale.isEmpty() && sProFree.isEmpty()) {
                            imgPromo.setVisibility(View.GONE);
                            txtSum.setText(CsgProviderHelper.Format(2, 0));
                        } else {
                            imgPromo.setVisibility(View.VISIBLE);
                            txtSum.setText( CsgProviderHelper.Format(2, dSumDiscount)
                            );
                        }

                        // Line amount before the promotion discount
                        double dItemAmt = dItemPrice * dItemQty;

                        // Line total after promotion: for example, 2 @ 100.00 less 15.00 gives
                        // 185.00. This net amount is what goes into dTotalPaidAmt.
                        dItemAmt= dItemAmt - dSumDiscount;
                        txtTotalCost.setText(CsgProviderHelper.Format(1, dItemAmt));

                        ImageView mImageDeleteItem = (ImageView) mTR
                                .findViewById(R.id.imageDeleteItem);
                        mImageDeleteItem.setTag(Integer
                                .toString(mTableLayoutItems.getChildCount() + 1));
                        if (_Global.boolPageViewOnly) {
                            txtItemCode.setTextColor(Color.BLACK);
                            txtItemName.setTextColor(Color.BLACK);
                            txtQtyAndPrice.setTextColor(Color.BLACK);
                            mImageDeleteItem.setVisibility(View.GONE);
                        }

                        // The reservation controls are set up per row, using the row's _id. This
                        // runs before the row is numbered and added to the table.
                        setUpReserv(sItemCode, sItemBarcode, sItemName,
                                sItemUnitName, s_id,
                                dItemQty, mTR);


                        AddItemNumber(mTR);
                        mTableLayoutItems.addView(mTR);
                        dSumQty = dSumQty + dItemQty;
                        dTotalPaidAmt = dTotalPaidAmt + dItemAmt;
                        mCur.moveToNext();

                    }
                } else {
                    // With no item rows, the quantity, bill discount and paid total are cleared,
                    // and the empty-list panel is shown. The totals below then work out to zero,
                    // unless there is a deposit or money received.
                    dSumQty = 0;
                    dDiscountNumber= 0.00;
                    EditText edtNumberBill = (EditText) findViewById(R.id.edtNumber);
                    edtNumberBill.setText("0");
                    dTotalPaidAmt = 0;
                    RelativeLayout rlItem = (RelativeLayout)findViewById(R.id.rlitemSO);
                    rlItem.setVisibility(View.VISIBLE);
                    sFreeItems="";
                }
                TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
                TextView txtTotalNet= (TextView) findViewById(R.id.txtTotalNet);
                txtTotalNet.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));

                textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                // Record the net total before the bill discount is subtracted. Changing this order
                // would change the before-promotion figure shown below.
                dTotalNet = dTotalPaidAmt;

                dTotalPaidAmt = dTotalPaidAmt - dDiscountNumber;

                // The deposit is taken off only after the bill discount. Example: 500.00 - 50.00 -
                // 100.00 = 350.00.
                dTotalDiffDeposit = dTotalPaidAmt - dDeposit;

                // Same fallback as the view-only branch: a zero or negative balance after the
                // deposit is replaced by the money received, or by 0.00.
                if (dTotalDiffDeposit <=0) {
                    if (dReceivedAmt>0)
                        dTotalDiffDeposit = dReceivedAmt;
                    else {
                        dTotalDiffDeposit = 0.00;
                    }
                }
                // Same VAT split as the view-only branch. Inclusive: 107.00 at 7% gives 7.00 VAT
                // and 100.00 net. Exclusive: 100.00 gives 7.00 VAT and 107.00 total.
                if (boolInclude ) {
                    dVATAmt = dVATRate*dTotalDiffDeposit/100;
                    dVATAmt = dVATAmt/((dVATRate+100)/100);
                    dTotalEarnedAmt = dTotalDiffDeposit-dVATAmt;
                    dTempAmt = dTotalEarnedAmt ;
                } else {
                    dVATAmt = dVATRate*dTotalDiffDeposit/100;
                    dTotalEarnedAmt = dTotalDiffDeposit + dVATAmt;
                    dTempAmt = dTotalEarnedAmt ;
                }
                dChangeAmt = dReceivedAmt - dTempAmt;

                TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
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
                textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));

                if (boolInclude) {
                    textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
                } else {
                    textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
                }
                textBigTotalAmt.setText(textNetAmt.getText());

                TextView txtTotalQty = (TextView) findViewById(R.id.txtTotalQty);
                txtTotalQty.setText(CsgProviderHelper.Format(1, dSumQty));
                showBigChange();
                showButtonOK(false);

                EditText edtNumberBill = (EditText) findViewById(R.id.edtNumber);

                // The bill discount field is set to its own text.
                edtNumberBill.setText(edtNumberBill.getText().toString());

                TextView txtProMotionDiscount = (TextView)findViewById(R.id.txtProDiscount);
                TextView txtFreeProMotion = (TextView)findViewById(R.id.txtProFree);
                TextView txtBeforPromotion = (TextView)findViewById(R.id.txtBeforPro);
                LinearLayout llTotalReserv = (LinearLayout)findViewById(R.id.llTotalPro);
                sFreeItems= sFreeItems.replace(":" , " แถม ");
                // The summary is hidden only when there is nothing free and no positive promotion
                // discount.
                if (sFreeItems.isEmpty() && !(dTotalProDiscount>0) ) {
                    llTotalReserv.setVisibility(View.GONE);
                } else {
                    llTotalReserv.setVisibility(View.VISIBLE);
                }

                // Same rebuild of the pre-promotion total as the view-only branch: net plus all
                // promotion discounts.
                txtBeforPromotion.setText(CsgProviderHelper.Format(1, dTotalNet+ dTotalProDiscount));

                txtFreeProMotion.setText(sFreeItems);
                txtProMotionDiscount.setText(CsgProviderHelper.Format(1,dTotalProDiscount));
            }


    }

}
