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

public class BuyCreditActivity extends AppCompatActivity {

    int iMemRowCount = 0;
    double dSumQty = 0;
    double dTotalPaidAmt = 0;
    double dTotalEarnedAmt = 0;
    double dVATRate = 7;
    double dVATAmt = 0;
    double dDiscountPercent = 0;
    double dDepositBalance = 0;
    double dDepVatRate = 0;
    double dDiscountNumber = 0;
    double dTotalDiffDeposit = 0;
    double dTotalWht = 0;
    double dTotalNet = 0;
    double dReceivedAmt = 0;
    double dChangeAmt = 0;
    double dTempAmt = 0;
    double dDeposit = 0;
    double dWhtNumber = 0;
    double dWhtPercent = 3;
    double dAllWht, dDcWht, dWhtAfDc;

    boolean boolInclude = true;
    ArrayList<byte[]> img = new ArrayList<>();
    String gidReferenceOld, gidReferenceNew;
    String sInvSelect;

    private void ReloadAllItems() {

        // Clear the withholding totals before the item loop adds to dTotalWht again. Without this,
        // each reload would add the same items' amounts a second time.
        HideWht();
        dTotalWht = 0;
        dTotalNet = 0;
        dDcWht = 0;
        dAllWht = 0;
        dWhtAfDc = 0;
        //it's PageViewOnly
        if (_Global.boolPageViewOnly) {
            // The view-only branch shows a saved document from dbBuyCreditTemp. The else branch
            // builds the screen from the items still being edited.
            dbBuyCreditTemp mdb = new dbBuyCreditTemp(BuyCreditActivity.this);

            Cursor objCursorItems = mdb.getPOSItemsView(); //item listing


            TextView mTextViewXSactDate = (TextView) findViewById(R.id.textXSactDate);
            TextView mTextViewVATRateVatIN = (TextView) findViewById(R.id.textVATRate);


            EditMoneyIsDisable();


            //Get string String from the cursor
            String stempTransID = objCursorItems.getString(objCursorItems.getColumnIndex("s_buy_credit_item_head_internal_number"));

            String stempDocDate = objCursorItems.getString(objCursorItems.getColumnIndex("s_docdate"));
            // Turns the stored document date into the date format shown on screen.
            String stempDocDate1 = _Global.toInputDateFormat(stempDocDate, null, null);

            //Set document date and time
            mTextViewXSactDate.setText(stempDocDate1);

            Cursor sCursor = mdb.getPOSHead();

            int iMemRow = 0;
            if (sCursor != null) {
                iMemRow = sCursor.getCount();
                sCursor.moveToFirst();
            }
            if (iMemRow > 0) {
                //Get string String from the cursor
                String stempBook = sCursor.getString(sCursor.getColumnIndex("s_book"));
                // The book code is stored with "@" characters that are removed before display.
                stempBook = stempBook.replace("@", "");

                String stempRefNumber = sCursor.getString(sCursor.getColumnIndex("s_ref_number"));
                EditText mEditTextRefNoDeposit = (EditText) findViewById(R.id.editRefNo);
                mEditTextRefNoDeposit.setText(stempRefNumber);

                EditMoneyIsDisable();

                String stempRefType = sCursor.getString(sCursor.getColumnIndex("s_ref_type"));
                TextView mTextRefType = (TextView) findViewById(R.id.textRefType);
                mTextRefType.setText(stempRefType);


                TextView mTextViewXSactBook = (TextView) findViewById(R.id.textXSactBook);
                TextView mTextViewXSactRunning = (TextView) findViewById(R.id.textXSactRunning);

                //Set document book
                mTextViewXSactBook.setText(stempBook);
                //Set document running (from internal_number)
                mTextViewXSactRunning.setText(stempTransID.substring(stempTransID.indexOf("/") + 1));


                //Load Customer Group
                String stempGpersonCode = sCursor.getString(sCursor.getColumnIndex("s_buy_credit_head_gperson_code"));
                String stempGpersonName = sCursor.getString(sCursor.getColumnIndex("s_buy_credit_head_gperson_name"));
                String stempGpersonTaxId = sCursor.getString(sCursor.getColumnIndex("s_buy_credit_head_gperson_taxid"));
                String stempGpersonTaxIdForm = sCursor.getString(sCursor.getColumnIndex("buy_credit_head_tid"));
                String stempGpersonBranchCode = sCursor.getString(sCursor.getColumnIndex("s_buy_credit_head_gperson_branch"));
                String stempGpersonBranchName = sCursor.getString(sCursor.getColumnIndex("s_buy_credit_head_gperson_branch_name"));

                String buy_creditVATIncluded = sCursor.getString(sCursor.getColumnIndex("s_buy_credit_head_vat_included"));
                dDiscountNumber = sCursor.getDouble(sCursor.getColumnIndex("s_buy_credit_discount_number"));
                dDiscountPercent = sCursor.getDouble(sCursor.getColumnIndex("s_buy_credit_discount_percent"));
                dWhtNumber = sCursor.getDouble(sCursor.getColumnIndex("s_wht_amt"));
                dWhtPercent = sCursor.getDouble(sCursor.getColumnIndex("s_wht_rate"));
                //Set value to Discount
                EditText mEdtNum = (EditText) findViewById(R.id.edtNumber);
                EditText mEdtPercent = (EditText) findViewById(R.id.edtPercent);

                EditText mEdtWHTNum = (EditText) findViewById(R.id.edtWHTNumber);
                EditText mEdtWHTPercent = (EditText) findViewById(R.id.edtWHTPercent);
                mEdtWHTNum.setText(CsgProviderHelper.Format(1, dWhtNumber));
                mEdtWHTPercent.setText(CsgProviderHelper.Format(1, dWhtPercent));

                //Set Customer Information
                TextView mTextViewCusBarcode = (TextView) findViewById(R.id.textMemBarcode);
                TextView mTextViewCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
                TextView mTextViewCusName = (TextView) findViewById(R.id.textCusName);
                TextView mTextViewCusBranch = (TextView) findViewById(R.id.textCusBranch);
                TextView mTextViewCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
                EditText mEditTextCustomerTaxId = (EditText) findViewById(R.id.textCusTid);

                mTextViewCusBarcode.setText(stempGpersonCode);
                mTextViewCusTaxID.setText(stempGpersonTaxId);
                mTextViewCusName.setText(stempGpersonName);
                mTextViewCusBranch.setText(stempGpersonBranchCode);
                mTextViewCusBranchName.setText(stempGpersonBranchName);
                // In view-only mode the customer tax id field can't be focused, and its hint is
                // cleared so only the saved value shows.
                mEditTextCustomerTaxId.setFocusable(false);
                mEditTextCustomerTaxId.setHint("");
                mEditTextCustomerTaxId.setText(stempGpersonTaxIdForm);
                //Display VAT
                CheckBox mCheckVatIncluded = (CheckBox) findViewById(R.id.CheckInclude);
                TextView mTxtVatType = (TextView) findViewById(R.id.txtNameVat);
                String stempVATType = sCursor.getString(sCursor.getColumnIndex("s_buy_credit_head_vat_included"));
                // dVATRate is overwritten by the saved document rate, which replaces the default
                // of 7.
                dVATRate = sCursor.getDouble(sCursor.getColumnIndex("s_buy_credit_head_vat_rate"));
                String stempVATPost = sCursor.getString(sCursor.getColumnIndex("s_buy_credit_head_vat_type"));
                final RadioGroup mRdGroupSelectVat = (RadioGroup) findViewById(R.id.rdGroupVat);
                // VAT type "4" means no VAT. The rate is forced to 0, so every VAT formula below
                // gives 0 and the paid total equals the discounted net. The VAT rows and the radio
                // group are hidden.
                if (stempVATPost.equalsIgnoreCase("4")) {
                    final RadioButton mVatOut = (RadioButton) findViewById(R.id.rdVatOut);
                    mVatOut.setChecked(true);// true checkbox VatOut
                    mRdGroupSelectVat.setVisibility(View.GONE);// Not show radioButton
                    dVATRate = 0;
                    TableRow mRowVatTable = (TableRow) findViewById(R.id.rwVatTable);
                    TableRow mRowVatRate = (TableRow) findViewById(R.id.rwVatRate);
                    mRowVatTable.setVisibility(View.GONE);
                    mRowVatRate.setVisibility(View.GONE);

                } else {
                    mRdGroupSelectVat.setVisibility(View.VISIBLE);
                    // %.0f drops decimals, so a rate of 7.5 shows as "VAT 8%".
                    mTextViewVATRateVatIN.setText(String.format("VAT %.0f", dVATRate) + "%");//// Display number format
                    //Check vat number
                    final RadioButton mRdoVatIN = (RadioButton) findViewById(R.id.rdVatIN);
                    final RadioButton mRdoVatOut = (RadioButton) findViewById(R.id.rdVatOut);
                    //Check BuyCredit VAT Included
                    if (stempVATType.equalsIgnoreCase("N")) {
                        //RadioButton set to True
                        boolInclude = false;
                        mCheckVatIncluded.setChecked(true);
                        mRdoVatOut.setChecked(true);
                    } else {
                        //RadioButton set to True
                        boolInclude = true;
                        mCheckVatIncluded.setChecked(false);
                        mRdoVatIN.setChecked(true);
                    }
                }
                //Get Deposit Total from "s_buy_credit_head_deposit_total_paid_amt"
                dDeposit = sCursor.getDouble(sCursor.getColumnIndex("s_buy_credit_head_deposit_total_paid_amt"));
                //Get Deposit Balance
                dDepositBalance = sCursor.getDouble(sCursor.getColumnIndex("s_buy_credit_head_deposit_balance"));
                String tdDepositDoc = sCursor.getString(sCursor.getColumnIndex("s_pos_head_deposit_doc"));

                TextView textDepositDoc = (TextView) findViewById(R.id.textDepositDoc);
                TextView textDepositNum = (TextView) findViewById(R.id.textDepositNum);
                textDepositDoc.setTextColor(Color.BLACK);
                textDepositDoc.setText(tdDepositDoc);
                textDepositNum.setText(CsgProviderHelper.Format(1, dDeposit));
                TextView mTxtDepositBal = (TextView) findViewById(R.id.textDepositฺBalance);
                dDepVatRate = sCursor.getDouble(sCursor.getColumnIndex("s_buy_credit_head_deposit_vat_rate"));
                // The remaining deposit balance is shown only when it is above zero. Otherwise the
                // label keeps its layout text.
                if (!(dDepositBalance <= 0)) {
                    mTxtDepositBal.setText("คงเหลือ :" + CsgProviderHelper.Format(1, dDepositBalance));
                    mTxtDepositBal.setTextColor(Color.BLACK);
                }

                //String to set image Bill
                String mpathMain = sCursor.getString(sCursor.getColumnIndex("s_main_image"));
                String mpathCustomer = sCursor.getString(sCursor.getColumnIndex("s_buy_credit_head_customer_image"));
                String mpathDeposit = sCursor.getString(sCursor.getColumnIndex("s_buy_credit_head_transfer_image"));
                // Slots 0, 1 and 2 of img hold the main, customer and transfer images in that
                // order. img.get(2) below relies on all three calls having run.
                setImgBill(mpathMain, 0);
                setImgBill(mpathCustomer, 1);
                setImgBill(mpathDeposit, 2);
                //Check imgPhotoDeposit to show icon photo set visible
                if (img.get(2) != null) {
                    ImageView imgPhotoDeposit = (ImageView) findViewById(R.id.imgPhotoDeposit);
                    imgPhotoDeposit.setVisibility(View.VISIBLE);
                }

                //Set values of reference PO
                String stempPORefNumber = sCursor.getString(sCursor.getColumnIndex("s_buy_credit_head_po_ref_number"));
                String stempPORefGid = sCursor.getString(sCursor.getColumnIndex("s_buy_credit_head_po_ref_gid"));
                // Null PO references become "" so the old and new reference gids compare as equal
                // strings, and the fields show blank instead of "null".
                if (stempPORefGid == null) {
                    stempPORefGid = "";
                }
                if (stempPORefNumber == null) {
                    stempPORefNumber = "";
                }
                // Old and new start the same. A later difference between them marks a changed PO
                // reference.
                gidReferenceOld = stempPORefGid;
                gidReferenceNew = stempPORefGid;
                sInvSelect = stempPORefNumber;
                EditText mEdtInv = (EditText) findViewById(R.id.editInv);
                TextView mTextViewPurExpGID = (TextView) findViewById(R.id.txtInvGID);
                mEdtInv.setText(stempPORefNumber);
                mTextViewPurExpGID.setText(stempPORefGid);

                Cursor mCursor = objCursorItems;
                int mroot = 0;
                if (mCursor != null) {
                    mroot = mCursor.getCount();
                    mCursor.moveToFirst();

                }
                if (mroot > 0) {
                    iMemRowCount = mroot;

                    LayoutInflater mInflater = getLayoutInflater();
                    TableLayout mTableLayoutItems = (TableLayout) findViewById(R.id.tlInvItems);

                    dSumQty = 0;
                    dTotalPaidAmt = 0;
                    dTotalDiffDeposit = 0;

                    RelativeLayout mlItemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                    mlItemHint.setVisibility(View.GONE);

                    for (int itemRow = 0; itemRow < mroot; itemRow++) {

                        //Use predefined layout for inflation, not attached to the table yet
                        TableRow mTableRowItems = (TableRow) mInflater.inflate(R.layout.tablerow_inv_items, mTableLayoutItems, false);

                        // The tag is the 1-based position this row will take. It is computed
                        // before addView, so the row and each of its child views carry the same
                        // tag. Views that have not been given this tag can't be matched to the row
                        // by position.
                        mTableRowItems.setTag(Integer.toString(mTableLayoutItems.getChildCount() + 1));

                        String stempItemsBarcode = mCursor.getString(mCursor.getColumnIndex("s_buy_credit_item_barcode"));
                        String stempItemsCode = mCursor.getString(mCursor.getColumnIndex("s_buy_credit_item_code"));

                        // Show the item code where there is no barcode
                        String stempDisplayCode = stempItemsBarcode.isEmpty() ? stempItemsCode : stempItemsBarcode;
                        TextView mTxtValBarcode = (TextView) mTableRowItems.findViewById(R.id.textValBarcode);
                        TextView mTxtValCode = (TextView) mTableRowItems.findViewById(R.id.textValCode);
                        mTxtValBarcode.setText(stempItemsBarcode);
                        mTxtValCode.setText(stempItemsCode);


                        TextView tempItemBarcode = (TextView) mTableRowItems.findViewById(R.id.textItemBarcode);
                        tempItemBarcode.setText(stempDisplayCode);
                        tempItemBarcode.setTag(Integer.toString(mTableLayoutItems.getChildCount() + 1));

                        TextView tempItemName = (TextView) mTableRowItems.findViewById(R.id.textItemName);
                        tempItemName.setText(mCursor.getString(mCursor.getColumnIndex("s_buy_credit_item_name")));
                        tempItemName.setTag(Integer.toString(mTableLayoutItems.getChildCount() + 1));

                        TextView tempItemUnit = (TextView) mTableRowItems.findViewById(R.id.textUnitname);
                        tempItemUnit.setText(mCursor.getString(mCursor.getColumnIndex("s_unitm_name")));
                        tempItemUnit.setTag(Integer.toString(mTableLayoutItems.getChildCount() + 1));

                        TextView tempItemQtyAndPrice = (TextView) mTableRowItems.findViewById(R.id.textItemQtyAndPrice);
                        tempItemQtyAndPrice.setTag(Integer.toString(mTableLayoutItems.getChildCount() + 1));

                        TextView tempItemAmt = (TextView) mTableRowItems.findViewById(R.id.textItemAmt);
                        tempItemAmt.setTag(Integer.toString(mTableLayoutItems.getChildCount() + 1));

                        TextView mTextViewCurrency = (TextView) mTableRowItems.findViewById(R.id.textCurrency);
                        mTextViewCurrency.setText(_Global.getXSactBookCurrencyCode());

                        double lqty = mCursor.getDouble(mCursor.getColumnIndex("s_buy_credit_item_qty"));
                        double lprice = mCursor.getDouble(mCursor.getColumnIndex("s_buy_credit_item_price"));
                        tempItemQtyAndPrice.setText(CsgProviderHelper.Format(2, lqty) + " @" + CsgProviderHelper.Format(2, lprice));
                        // Line amount is price times quantity, with no rounding until display. For
                        // example, 3 at 12.50 gives 37.5.
                        double lAmt = lprice * lqty;
                        tempItemAmt.setText(CsgProviderHelper.Format(1, lAmt));

                        ImageView tempImageItemDetals = (ImageView) mTableRowItems.findViewById(R.id.imageItemsDetails);
                        tempImageItemDetals.setTag(Integer.toString(mTableLayoutItems.getChildCount() + 1));

                        ImageView tempImageDeleteItem = (ImageView) mTableRowItems.findViewById(R.id.imageDeleteItem);
                        tempImageDeleteItem.setTag(Integer.toString(mTableLayoutItems.getChildCount() + 1));

                        String stempID = mCursor.getString(mCursor.getColumnIndex("_id"));
                        TextView txtvRowID = (TextView) mTableRowItems.findViewById(R.id.txtRowID);
                        // The database _id is kept in a hidden field so the row can be mapped back
                        // to its record.
                        txtvRowID.setText(stempID);

                        if (_Global.boolPageViewOnly) {
                            mTextViewCusBarcode.setTextColor(Color.BLACK);
                            tempItemName.setTextColor(Color.BLACK);
                            tempItemQtyAndPrice.setTextColor(Color.BLACK);
                            tempImageDeleteItem.setVisibility(View.GONE);
                        }
                        String mTxtGprodType = mCursor.getString(mCursor.getColumnIndex("s_gprod_type"));
                        if (mTxtGprodType == null) {
                            mTxtGprodType = "";
                        }
                        // Only products of type "3" count toward the withholding-tax base, and any
                        // such item makes the withholding section visible.
                        if (mTxtGprodType.equalsIgnoreCase("3")) {
                            ShowWht();
                            dTotalWht += lAmt;

                        }
                        AddItemNumber(mTableRowItems);

                        mTableLayoutItems.addView(mTableRowItems);
                        dSumQty += lqty;
                        dTotalPaidAmt += lAmt;
                        mCursor.moveToNext();

                    }

                    // dTotalNet keeps the undiscounted item sum for the total-paid label before
                    // dTotalPaidAmt is changed below.
                    dTotalNet = dTotalPaidAmt;
                    mEdtNum.setText(CsgProviderHelper.Format(1, dDiscountNumber));
                    // In view-only mode the remaining amount after the deposit also subtracts the
                    // discount, and it is floored at 0. For example, 500 - 200 - 50 gives 250,
                    // while 100 - 200 gives 0.
                    dTotalDiffDeposit = dTotalPaidAmt - dDeposit - (dDiscountNumber);
                    if (dTotalDiffDeposit <= 0) {
                        dTotalDiffDeposit = 0;
                    }

                    dTotalPaidAmt = dTotalPaidAmt - (dDiscountNumber);

                    dAllWht = dTotalWht;
                    // The withholding base is reduced by the header discount percent. For example,
                    // a base of 200 at 10% gives dDcWht 20 and dWhtAfDc 180.
                    dDcWht = (dDiscountPercent * dTotalWht) / 100;
                    dWhtAfDc = dTotalWht - dDcWht;
                    if (boolInclude) {
                        // With VAT included, the VAT part is taken out of a gross amount: amount *
                        // rate / (100 + rate). For example, with a rate of 7, a gross of 107 gives
                        // VAT 7 and earned 100. A withholding base of 180 becomes 180 - 12.78,
                        // which is 168.22.
                        dTotalWht = dWhtAfDc - ((dVATRate * dWhtAfDc) / 100 / ((dVATRate + 100) / 100));
                        dVATAmt = ((dVATRate * dTotalPaidAmt) / 100 / ((dVATRate + 100) / 100));
                        dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                        dTempAmt = dTotalEarnedAmt;

                    } else {
                        dTotalWht = dWhtAfDc;
                        // With VAT excluded, VAT is added on top. For example, 100 at 7% gives VAT
                        // 7, earned 100 and paid 107.
                        dVATAmt = ((dVATRate * dTotalPaidAmt) / 100);
                        dTotalEarnedAmt = dTotalPaidAmt;
                        dTempAmt = dTotalEarnedAmt;
                        dTotalPaidAmt = dTotalPaidAmt + dVATAmt;

                    }
                    TextView mTxtTotalWht = (TextView) findViewById(R.id.txtTotalWht);
                    mTxtTotalWht.setText(CsgProviderHelper.Format(1, dTotalWht));

                    // Change is measured against the amount before VAT, not against the paid
                    // total.
                    dChangeAmt = (dReceivedAmt - dTempAmt);

                    TextView mTextViewSumQty = (TextView) findViewById(R.id.textSumQty);
                    TextView mTextViewTotalPaid = (TextView) findViewById(R.id.textTotalPaidAmt);
                    TextView mTextViewVatAmt = (TextView) findViewById(R.id.textVATAmt);
                    TextView mTextViewTotalEarned = (TextView) findViewById(R.id.textTotalEarnedAmt);
                    TextView mTextViewBigTotal = (TextView) findViewById(R.id.textBigTotalAmt);
                    TextView mTextViewNetCal = (TextView) findViewById(R.id.textNetAmt);

                    mTextViewNetCal.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    mTextViewSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
                    mTextViewTotalPaid.setText(CsgProviderHelper.Format(1, dTotalNet));
                    mTextViewVatAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
                    mTextViewTotalEarned.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
                    // The big total copies the net label text, so both always show the same
                    // formatted value.
                    mTextViewBigTotal.setText(mTextViewNetCal.getText());

                    TextView mTxtTotalQty = (TextView) findViewById(R.id.txtTotalQty);
                    TextView mTxtTotalNet = (TextView) findViewById(R.id.txtTotalNet);
                    mTxtTotalQty.setText(CsgProviderHelper.Format(1, dSumQty));
                    mTxtTotalNet.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));

                    showButtonOK(false);
                    // The withholding amount and rate are read again from the head cursor. A saved
                    // amount above 0 hides the print-withholding row.
                    dWhtNumber = sCursor.getDouble(sCursor.getColumnIndex("s_wht_amt"));
                    dWhtPercent = sCursor.getDouble(sCursor.getColumnIndex("s_wht_rate"));
                    boolean m = (dWhtNumber > 0);
                    if (m) {
                        TableRow rwPrint = (TableRow) findViewById(R.id.rwPrintWHT);
                        rwPrint.setVisibility(View.GONE);
                    }
                }//end if(mroot>0
                else {
                    // An empty item list shows the hint panel in place of the table.
                    RelativeLayout mlItemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                    mlItemHint.setVisibility(View.VISIBLE);
                }// end else(mroot>0


            }// end if(iMemRow>0


        }//end if it's viewOnly
        else {
            //Get New Items
            dbBuyCreditTemp mdb = new dbBuyCreditTemp(BuyCreditActivity.this);

            // In edit mode the discount, deposit and boolInclude are not read from the database.
            // They keep whatever values the fields hold from earlier on this screen.
            Cursor mCursor = mdb.getPOSItems();
            int mroot = 0;
            if (mCursor != null) {
                mroot = mCursor.getCount();
                mCursor.moveToFirst();

            }
            if (mroot > 0) {
                iMemRowCount = mroot;

                LayoutInflater mInflater = getLayoutInflater();
                TableLayout mTableLayoutItems = (TableLayout) findViewById(R.id.tlInvItems);

                dSumQty = 0;
                dTotalPaidAmt = 0;
                dTotalDiffDeposit = 0;

                RelativeLayout mlItemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                mlItemHint.setVisibility(View.GONE);

                for (int itemRow = 0; itemRow < mroot; itemRow++) {

                    //Use predefined layout for inflation, not attached to the table yet
                    TableRow mTableRowItems = (TableRow) mInflater.inflate(R.layout.tablerow_inv_items, mTableLayoutItems, false);

                    mTableRowItems.setTag(Integer.toString(mTableLayoutItems.getChildCount() + 1));

                    String stempItemsBarcode = mCursor.getString(mCursor.getColumnIndex("s_buy_credit_item_barcode"));
                    String stempItemsCode = mCursor.getString(mCursor.getColumnIndex("s_buy_credit_item_code"));

                    // Show the item code where there is no barcode
                    String stempDisplayCode = stempItemsBarcode.isEmpty() ? stempItemsCode : stempItemsBarcode;
                    TextView mTxtValBarcode = (TextView) mTableRowItems.findViewById(R.id.textValBarcode);
                    TextView mTxtValCode = (TextView) mTableRowItems.findViewById(R.id.textValCode);
                    mTxtValBarcode.setText(stempItemsBarcode);
                    mTxtValCode.setText(stempItemsCode);

                    TextView tempItemBarcode = (TextView) mTableRowItems.findViewById(R.id.textItemBarcode);
                    tempItemBarcode.setText(stempDisplayCode);
                    tempItemBarcode.setTag(Integer.toString(mTableLayoutItems.getChildCount() + 1));

                    TextView tempItemName = (TextView) mTableRowItems.findViewById(R.id.textItemName);
                    tempItemName.setText(mCursor.getString(mCursor.getColumnIndex("s_buy_credit_item_name")));
                    tempItemName.setTag(Integer.toString(mTableLayoutItems.getChildCount() + 1));

                    TextView tempItemUnit = (TextView) mTableRowItems.findViewById(R.id.textUnitname);
                    tempItemUnit.setText(mCursor.getString(mCursor.getColumnIndex("s_unitm_name")));
                    tempItemUnit.setTag(Integer.toString(mTableLayoutItems.getChildCount() + 1));

                    TextView tempItemQtyAndPrice = (TextView) mTableRowItems.findViewById(R.id.textItemQtyAndPrice);
                    tempItemQtyAndPrice.setTag(Integer.toString(mTableLayoutItems.getChildCount() + 1));

                    TextView tempItemAmt = (TextView) mTableRowItems.findViewById(R.id.textItemAmt);
                    tempItemAmt.setTag(Integer.toString(mTableLayoutItems.getChildCount() + 1));

                    TextView mTextViewCurrency = (TextView) mTableRowItems.findViewById(R.id.textCurrency);
                    mTextViewCurrency.setText(_Global.getXSactBookCurrencyCode());

                    double lqty = mCursor.getDouble(mCursor.getColumnIndex("s_buy_credit_item_qty"));
                    double lprice = mCursor.getDouble(mCursor.getColumnIndex("s_buy_credit_item_price"));
                    tempItemQtyAndPrice.setText(CsgProviderHelper.Format(2, lqty) + " @" + CsgProviderHelper.Format(2, lprice));
                    double lAmt = lprice * lqty;
                    tempItemAmt.setText(CsgProviderHelper.Format(1, lAmt));

                    ImageView tempImageItemDetals = (ImageView) mTableRowItems.findViewById(R.id.imageItemsDetails);
                    tempImageItemDetals.setTag(Integer.toString(mTableLayoutItems.getChildCount() + 1));

                    ImageView tempImageDeleteItem = (ImageView) mTableRowItems.findViewById(R.id.imageDeleteItem);
                    tempImageDeleteItem.setTag(Integer.toString(mTableLayoutItems.getChildCount() + 1));

                    String stempID = mCursor.getString(mCursor.getColumnIndex("_id"));
                    TextView txtvRowID = (TextView) mTableRowItems.findViewById(R.id.txtRowID);
                    txtvRowID.setText(stempID);

                    // boolPageViewOnly is always false inside this branch, so this block does not
                    // run here.
                    if (_Global.boolPageViewOnly) {
                        tempItemBarcode.setTextColor(Color.BLACK);
                        tempItemName.setTextColor(Color.BLACK);
                        tempItemQtyAndPrice.setTextColor(Color.BLACK);
                        tempImageDeleteItem.setVisibility(View.GONE);
                    }
                    String mTxtGprodType = mCursor.getString(mCursor.getColumnIndex("s_gprod_type"));
                    if (mTxtGprodType == null) {
                        mTxtGprodType = "";
                    }
                    if (mTxtGprodType.equalsIgnoreCase("3")) {
                        ShowWht();
                        dTotalWht += lAmt;

                    }
                    AddItemNumber(mTableRowItems);

                    mTableLayoutItems.addView(mTableRowItems);
                    dSumQty += lqty;
                    dTotalPaidAmt += lAmt;
                    mCursor.moveToNext();

                }


            }//end if(mroot>0
            else {
                // With no items, all sums are zeroed so the shared total calculation below shows
                // zeros.
                dSumQty = 0;
                dTotalPaidAmt = 0;
                dTotalDiffDeposit = 0;
                dTotalWht = 0;
                RelativeLayout mlItemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                mlItemHint.setVisibility(View.VISIBLE);
            }// end else(mroot>0

            // This runs for both empty and non-empty item lists, so the labels are always
            // refreshed.
            dTotalNet = dTotalPaidAmt;

            // Unlike the view-only branch, the discount is not subtracted from the deposit
            // difference here. For example, 500 - 200 gives 300, and a negative result is floored
            // at 0 below.
            dTotalDiffDeposit = dTotalPaidAmt - dDeposit;

            // The discount is a fixed amount subtracted before VAT. With VAT included, the VAT is
            // then extracted from the discounted gross.
            dTotalPaidAmt = dTotalPaidAmt - (dDiscountNumber);

            if (dTotalDiffDeposit <= 0) {
                dTotalDiffDeposit = 0;
            }
            dAllWht = dTotalWht;
            dDcWht = (dDiscountPercent * dTotalWht) / 100;
            dWhtAfDc = dTotalWht - dDcWht;
            if (boolInclude) {
                dTotalWht = dWhtAfDc - ((dVATRate * dWhtAfDc) / 100 / ((dVATRate + 100) / 100));
                dVATAmt = ((dVATRate * dTotalPaidAmt) / 100 / ((dVATRate + 100) / 100));
                dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                dTempAmt = dTotalEarnedAmt;

            } else {
                dTotalWht = dWhtAfDc;
                dVATAmt = ((dVATRate * dTotalPaidAmt) / 100);
                dTotalEarnedAmt = dTotalPaidAmt;
                dTempAmt = dTotalEarnedAmt;
                dTotalPaidAmt = dTotalPaidAmt + dVATAmt;

            }
            TextView mTxtTotalWht = (TextView) findViewById(R.id.txtTotalWht);
            mTxtTotalWht.setText(CsgProviderHelper.Format(1, dTotalWht));

            dChangeAmt = (dReceivedAmt - dTempAmt);

            TextView mTextViewSumQty = (TextView) findViewById(R.id.textSumQty);
            TextView mTextViewTotalPaid = (TextView) findViewById(R.id.textTotalPaidAmt);
            TextView mTextViewVatAmt = (TextView) findViewById(R.id.textVATAmt);
            TextView mTextViewTotalEarned = (TextView) findViewById(R.id.textTotalEarnedAmt);
            TextView mTextViewBigTotal = (TextView) findViewById(R.id.textBigTotalAmt);
            TextView mTextViewNetCal = (TextView) findViewById(R.id.textNetAmt);

            mTextViewNetCal.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            mTextViewSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
            mTextViewTotalPaid.setText(CsgProviderHelper.Format(1, dTotalNet));
            mTextViewVatAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
            mTextViewTotalEarned.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
            mTextViewBigTotal.setText(mTextViewNetCal.getText());

            TextView mTxtTotalQty = (TextView) findViewById(R.id.txtTotalQty);
            TextView mTxtTotalNet = (TextView) findViewById(R.id.txtTotalNet);
            mTxtTotalQty.setText(CsgProviderHelper.Format(1, dSumQty));
            mTxtTotalNet.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));

            // The change display and the withholding check run after every total is final, because
            // they read those totals.
            showBigChange();
            showButtonOK(false);// enabled =false
            checkWht();
            // Setting the discount field to its own text fires any TextWatcher attached to it,
            // which runs the discount handling again against the new totals.
            EditText e = (EditText) findViewById(R.id.edtNumber);
            String tt = e.getText().toString();
            e.setText(tt);

        }
    }
}
