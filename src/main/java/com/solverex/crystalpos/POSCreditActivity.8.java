/*
 * Rebuilds the credit sale screen from the temporary credit database. It fills the item table with
 * one inflated row per stored item and recomputes quantity, discount, VAT, withholding tax and
 * deposit totals into the activity's fields and footer labels. When _Global.boolPageViewOnly is
 * set, it also loads the saved document header (customer, VAT mode, discount, WHT, deposit,
 * references and bill images) and calls EditMoneyIsDisable. Otherwise it reads the editable item
 * list and keeps whatever header values the fields already hold. Both paths run the same order:
 * sum the items, subtract the fixed discount, split out or add VAT, then subtract the deposit and
 * the WHT amount to get the amount due.
 */
package com.solverex.crystalpos;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import java.util.ArrayList;

public class POSCreditActivity extends AppCompatActivity {
    /**
     * Static, so one value is shared by every instance of the activity; the editable reload passes
     * it to setDepositFromContact after the totals are computed.
     */
    static String sCode;
    double dSumQty = 0.0;
    double dTotalPaidAmt = 0.0;
    double dTotalEarnedAmt = 0.0;
    /**
     * Starting rate used by the editable path; the view-only path replaces it with the rate stored
     * in the head row.
     */
    double dVATRate = 7.0;
    double dVATAmt = 0.0;
    double dTotalDiffDeposit = 0.0;
    /**
     * Holds the item gross before the fixed discount is subtracted, so it stays larger than
     * dTotalPaidAmt whenever a discount applies.
     */
    double dTotalNet = 0.0;
    double dTotalWht = 0.0;
    double dReceivedAmt = 0.0;
    double dChangeAmt = 0.0;
    double dDeposit = 0.0;
    /**
     * Read from the head row in view-only mode; the reload shown never uses it in any sum.
     */
    double dDepositBalance = 0.0;
    double dDepVatRate = 0.0;
    double dDiscountNumber=0.0;
    double dDiscountPercent=0.0;
    double dWhtNumber=0.0;
    double dWhtPercent = 3.0; // WHT Default
    /**
     * Set to the item count only when at least one row exists; an empty reload leaves the previous
     * value in place.
     */
    int iMemRowCount = 0;
    /**
     * True means item prices already contain VAT, so VAT is extracted from the total. False means
     * VAT is added on top. The view-only path sets it from the head's inclusion flag.
     */
    boolean boolInclude = true;

    /**
     * Copy of the amount without VAT, taken in both VAT branches right after dTotalEarnedAmt is
     * set.
     */
    double dTempAmt = 0.0;
    double dAllWht=0.0;   // Total All WHT (Vat, Before Discount)
    double dDcWht = 0.0;   // Discount WHT Amt
    double dWhtAfDc = 0.0; // After WHT Discount

    /**
     * Indexed by slot: setImgBill is called with 0 for the main image, 1 for the customer image
     * and 2 for the transfer image.
     */
    ArrayList<byte[]> img = new ArrayList<>();
    String s;
    /**
     * In view-only mode both reference fields receive the same raw s_ref_by_list string from the
     * head row.
     */
    String sSCNRefs;
    String sRIRefs;

    /**
     * Rebuilds rows and totals in one of two modes chosen by _Global.boolPageViewOnly. It writes
     * its results into the activity's double fields as well as into the labels, so those fields
     * must be read after this call returns.
     */
    private void ReloadAllItems() {
        HideWht();
        // The item loops add into dTotalWht with +=, so the WHT sums must start at zero. Without
        // this reset, a second reload would count WHT items twice.
        dTotalWht = 0; dDcWht = 0; dAllWht = 0; dWhtAfDc=0.0;
        if (_Global.boolPageViewOnly) {
            dbPOSCreditTemp db = new dbPOSCreditTemp(this);

            Cursor c = db.getPOSItemsView();

            EditMoneyIsDisable();

            String showInguid = c.getString(c.getColumnIndex("s_pos_credit_item_head_internal_number"));
            String sDate = _Global.toInputDateFormat(c.getString(c.getColumnIndex("s_docdate")),null,null);
            ((TextView) findViewById(R.id.textXSactDate)).setText(sDate);
            TextView vat_rate = (TextView) findViewById(R.id.textVATRate);

            int iHeadRowCount = 0;
            Cursor cHead = db.getPOSHead();
            // A null head cursor leaves the count at 0, which skips the whole header and item
            // block, so view-only mode shows nothing without a head row.
            if (cHead != null) {
                iHeadRowCount = cHead.getCount();
                cHead.moveToFirst();
            }

            if (iHeadRowCount > 0) {

                EditText txt_remark = (EditText) findViewById(R.id.editRemark);
                EditText txt_branchcode = (EditText) findViewById(R.id.txtBranchCode);
                String branch = cHead.getString(cHead.getColumnIndex("s_contact_branch"));
                String branch_remark = cHead.getString(cHead.getColumnIndex("s_contact_remark"));
                LinearLayout lldetail = (LinearLayout) findViewById(R.id.llDetailCustomer);


                // Missing branch and remark are replaced with "00000" and an empty string, so the
                // comparison below and setText never receive null.
                if (branch == null) {
                    branch = "00000";
                }
                if (branch_remark == null) {
                    branch_remark = "";
                }
                // The detail panel is only ever made visible here, never hidden. It opens when
                // there is a remark or a branch other than "00000".
                if (!branch_remark.isEmpty() || !branch.equalsIgnoreCase("00000")) {
                    lldetail.setVisibility(View.VISIBLE);
                }
                txt_remark.setText(branch_remark);
                txt_branchcode.setText(branch);

                // Strips every '@' from the book code before it is displayed.
                String sBook = cHead.getString(cHead.getColumnIndex("s_book")).replace("@", "");
                String RefType = cHead.getString(cHead.getColumnIndex("s_ref_type"));
                EditMoneyIsDisable();
                ((TextView) findViewById(R.id.textRefType)).setText(RefType);
                ((TextView) findViewById(R.id.textXSactBook)).setText(sBook);
                // Shows only the text after the first '/'. For example, "AB/00012" shows "00012".
                // With no slash, indexOf returns -1, so substring(0) shows the whole string.
                int iInd = showInguid.indexOf("/");
                ((TextView) findViewById(R.id.textXSactRunning)).setText(showInguid.substring(iInd+1));

                // Customer header
                String memberBarCodeOrCode = cHead.getString(cHead.getColumnIndex("s_pos_credit_head_gperson_code"));
                String memberName = cHead.getString(cHead.getColumnIndex("s_pos_credit_head_gperson_name"));
                String memberTax = cHead.getString(cHead.getColumnIndex("s_pos_credit_head_gperson_taxid"));
                String tid = cHead.getString(cHead.getColumnIndex("pos_credit_head_tid"));
                String memberBranch = cHead.getString(cHead.getColumnIndex("s_pos_credit_head_gperson_branch"));
                String memberBranchName = cHead.getString(cHead.getColumnIndex("s_pos_credit_head_gperson_branch_name"));
                cHead.getString(cHead.getColumnIndex("s_pos_credit_head_vat_included"));

                // header vat group
                CheckBox ch_include = (CheckBox) findViewById(R.id.CheckInclude);
                TextView txt_namevat = (TextView) findViewById(R.id.txtNameVat);
                String boolincludevat = cHead.getString(cHead.getColumnIndex("s_pos_credit_head_vat_included"));
                dVATRate = cHead.getDouble(cHead.getColumnIndex("s_pos_credit_head_vat_rate"));

                String sVatType = cHead.getString(cHead.getColumnIndex("s_pos_credit_head_vat_type"));
                RadioGroup rd_group = (RadioGroup) findViewById(R.id.rdGroupVat);
                // A stored vat type of "4" checks the VAT-out radio button, hides the radio group
                // and both VAT rows, and zeros the rate for this branch.
                if(sVatType.equalsIgnoreCase("4"))
                {
                    ((RadioButton) findViewById(R.id.rdVatOut)).setChecked(true);
                    rd_group.setVisibility(View.GONE);
                    dVATRate = 0.0; // Set VAT
                    TableRow tbrVat = (TableRow)findViewById(R.id.rwVatTable);
                    TableRow tbrVatRate = (TableRow)findViewById(R.id.rwVatRate);
                    tbrVat.setVisibility(View.GONE);
                    tbrVatRate.setVisibility(View.GONE);
                }
                else
                {
                    rd_group.setVisibility(View.VISIBLE);
                    rd_group.setEnabled(false);
                    vat_rate.setText(String.format("VAT %.0f",dVATRate) + "%");

                    RadioButton rd_vatin = (RadioButton) findViewById(R.id.rdVatIN);
                    RadioButton rd_vatout = (RadioButton) findViewById(R.id.rdVatOut);
                    // An inclusion flag of "N" gives boolInclude false with the checkbox checked.
                    // Any other value gives true with the checkbox unchecked, so the checkbox
                    // state is always the inverse of boolInclude.
                    if(boolincludevat.equalsIgnoreCase("N"))
                    { // No Include Vat
                        boolInclude = false;
                        ch_include.setChecked(true);
                        rd_vatout.setChecked(true);
                    }
                    else
                    {
                        boolInclude = true;
                        ch_include.setChecked(false);
                        rd_vatin.setChecked(true);
                    }
                }

                // Discount
                dDiscountNumber = cHead.getDouble(cHead.getColumnIndex("s_pos_credit_discount_number"));
                dDiscountPercent = cHead.getDouble(cHead.getColumnIndex("s_pos_credit_discount_percent"));

                //WHT
                dWhtNumber = cHead.getDouble(cHead.getColumnIndex("s_wht_amt"));
                dWhtPercent = cHead.getDouble(cHead.getColumnIndex("s_wht_rate"));
                EditText evtNumber = (EditText) findViewById(R.id.edtNumber);
                EditText evtPercent = (EditText) findViewById(R.id.edtPercent);
                EditText evtWhtNumber = (EditText) findViewById(R.id.edtWHTNumber);
                EditText evtWhtPercent = (EditText) findViewById(R.id.edtWHTPercent);

                evtWhtNumber.setText(CsgProviderHelper.Format(1, dWhtNumber));
                evtWhtPercent.setText(CsgProviderHelper.Format(1, dWhtPercent));

                TextView txtMemCode = (TextView) findViewById(R.id.textMemBarcode);
                TextView txtTaxID = (TextView) findViewById(R.id.textCusTaxID);
                TextView txtName = (TextView) findViewById(R.id.textCusName);
                TextView txtBranch = (TextView) findViewById(R.id.textCusBranch);
                TextView txtBranchName = (TextView) findViewById(R.id.textCusBranchName);
                EditText txtTid = (EditText) findViewById(R.id.textCusTid);

                TextView tv_changeamt =  (TextView) findViewById(R.id.textBigChangeAmt);
                double dHeadChangeAmt = cHead.getDouble(cHead.getColumnIndex("s_pos_credit_head_change_amt"));
                // A negative stored change amount is shown as zero instead of a negative figure.
                if (dHeadChangeAmt<0) {
                    tv_changeamt.setText(CsgProviderHelper.Format(1,0.0));
                }
                else {
                    tv_changeamt.setText(CsgProviderHelper.Format(1, dHeadChangeAmt));
                }
                dVATRate = cHead.getDouble(cHead.getColumnIndex("s_pos_credit_head_vat_rate"));
                vat_rate.setText(String.format("VAT %.0f",dVATRate) + "%");

                txtMemCode.setText(memberBarCodeOrCode);
                txtTaxID.setText(memberTax);
                txtName.setText(memberName);
                txtBranch.setText(memberBranch);
                txtBranchName.setText(memberBranchName);
                // Making the tid field non-focusable and clearing its hint turns it into a display
                // of the stored value.
                txtTid.setFocusable(false);
                txtTid.setHint("");
                txtTid.setText(tid);

                // Deposit Contact
                dDeposit = cHead.getDouble(cHead.getColumnIndex("s_pos_credit_head_deposit_total_paid_amt"));
                dDepositBalance = cHead.getDouble(cHead.getColumnIndex("s_pos_credit_head_deposit_balance"));
                String sDupDeposit = cHead.getString(cHead.getColumnIndex("s_pos_head_deposit_doc"));
                TextView txtDupDeposit = (TextView) findViewById(R.id.textDepositDoc);
                TextView txtDupDepositNum = (TextView) findViewById(R.id.textDepositNum);
                // 0xFF000000 is opaque black in Android's ARGB colour format.
                txtDupDeposit.setTextColor(0xFF000000);
                txtDupDeposit.setText(sDupDeposit);
                txtDupDepositNum.setText(CsgProviderHelper.Format(1,dDeposit));

                // Ref Sale Order
                EditText edt_invCode = (EditText) findViewById(R.id.editInv);
                edt_invCode.setText(cHead.getString(cHead.getColumnIndex("s_pos_credit_head_so_ref_num")));


                TextView tv_deposit_balance = (TextView) findViewById(R.id.textDepositฺBalance);


                dDepVatRate = cHead.getDouble(cHead.getColumnIndex("s_pos_credit_head_deposit_vat_rate"));

                // ADD BILL IMAGE
                String sXMLImgMain    = cHead.getString(cHead.getColumnIndex("s_main_image"));
                String sXMLImgCus     = cHead.getString(cHead.getColumnIndex("s_pos_credit_head_customer_image"));
                String sXMLImgTran    = cHead.getString(cHead.getColumnIndex("s_pos_credit_head_transfer_image"));
                // The three header images are passed in a fixed slot order that the check below
                // relies on.
                setImgBill(sXMLImgMain,0);
                setImgBill(sXMLImgCus,1);
                setImgBill(sXMLImgTran,2);
                // Show the deposit photo marker when a transfer image exists
                if(img.get(2)!=null) {
                    ((ImageView)findViewById(R.id.imgPhotoDeposit)).setVisibility(View.VISIBLE);
                }

                //Ref SO
                String sRefByList = cHead.getString(cHead.getColumnIndex("s_ref_by_list"));
                ((TextView)findViewById(R.id.txtSCN)).setText(getInvNum(sRefByList));
                // Both reference fields keep the same raw list; the SCN and receipt labels are
                // produced from it by getInvNum and getInvNumRi.
                sRIRefs = sSCNRefs = sRefByList;
                ((TextView)findViewById(R.id.txtReceipt)).setText(getInvNumRi(sRefByList));

                int iRowCount = 0;

                if (c != null) {
                    iRowCount = c.getCount();
                    c.moveToFirst();
                }
                // Rows are built only when the item cursor has rows. Otherwise the empty-list hint
                // is shown and every total keeps its previous value.
                if (iRowCount > 0) {
                    iMemRowCount = iRowCount;

                    LayoutInflater inflater = getLayoutInflater();
                    TableLayout itemTable1 = (TableLayout) findViewById(R.id.tlInvItems);
                    // Per-reload sums restart at zero because the loop below adds into these
                    // fields.
                    dSumQty = 0.0;

                    dTotalPaidAmt = 0.0;
                    dTotalDiffDeposit = 0.0;

                    RelativeLayout rl_hint = (RelativeLayout)findViewById(R.id.rlitemHint);
                    rl_hint.setVisibility(View.GONE);

                    for (int i = 0; i < iRowCount; i++) {
                        // Inflating with attachToRoot false returns the row itself; it is attached
                        // by addView at the end of each pass.
                        TableRow row = (TableRow)inflater.inflate(R.layout.tablerow_inv_items, itemTable1, false);
                        // getChildCount stays the same for the whole loop body because addView
                        // runs last. So every tag in one row is the same 1-based position. For
                        // example, a table already holding 2 rows tags the new row "3".
                        row.setTag(Integer.toString(itemTable1.getChildCount() + 1));
                        String barcode = c.getString(c.getColumnIndex("s_pos_credit_item_barcode"));
                        String code = c.getString(c.getColumnIndex("s_pos_credit_item_code"));
                        String sShowCode = barcode;
                        // An empty barcode makes the row show the item code instead.
                        if(barcode.isEmpty())
                        {
                            sShowCode = code;
                        }

                        TextView textViewBarcode = (TextView) row.findViewById(R.id.textValBarcode);
                        TextView textViewCode = (TextView) row.findViewById(R.id.textValCode);


                        textViewBarcode.setText(barcode);
                        textViewCode.setText(code);


                        TextView textViewItemBarcode = (TextView) row.findViewById(R.id.textItemBarcode);
                        textViewItemBarcode.setText(sShowCode);
                        textViewItemBarcode.setTag(Integer.toString(itemTable1.getChildCount() + 1));

                        // Set New Pos Item
                        TextView textViewItemName = (TextView) row.findViewById(R.id.textItemName);
                        textViewItemName.setText(c.getString(c.getColumnIndex("s_pos_credit_item_name")));
                        textViewItemName.setTag(Integer.toString(itemTable1.getChildCount() + 1));
                        TextView textViewUnitName = (TextView) row.findViewById(R.id.textUnitname);
                        textViewUnitName.setText(c.getString(c.getColumnIndex("s_unitm_name")));
                        textViewUnitName.setTag(Integer.toString(itemTable1.getChildCount() + 1));

                        TextView textViewItemQtyAndPrice = (TextView) row.findViewById(R.id.textItemQtyAndPrice);
                        textViewItemQtyAndPrice.setTag(Integer.toString(itemTable1.getChildCount() + 1));

                        TextView textViewItemAmt = (TextView) row.findViewById(R.id.textItemAmt);
                        textViewItemAmt.setTag(Integer.toString(itemTable1.getChildCount() + 1));
                        // Currency

                        TextView textViewItemCurrency = (TextView) row.findViewById(R.id.textCurrency);
                        textViewItemCurrency.setText(_Global.getXSactBookCurrencyCode());

                        double dQty = c.getDouble(c.getColumnIndex("s_pos_credit_item_qty"));
                        double dPrice = c.getDouble(c.getColumnIndex("s_pos_credit_item_price"));

                        String sItemQtyAndPrice =  CsgProviderHelper.Format(2,dQty) + " @" + CsgProviderHelper.Format(2,dPrice);
                        textViewItemQtyAndPrice.setText(sItemQtyAndPrice);

                        // Line amount is price times quantity. For example, 2 @ 53.50 gives
                        // 107.00, which is added to dTotalPaidAmt and, for WHT items, to
                        // dTotalWht.
                        double dItemAmt = dPrice * dQty;
                        textViewItemAmt.setText(CsgProviderHelper.Format(1,dItemAmt));
                        ImageView imageViewInfo = (ImageView) row.findViewById(R.id.imageItemsDetails);
                        imageViewInfo.setTag(Integer.toString(itemTable1.getChildCount() + 1));

                        ImageView imageViewDelete = (ImageView) row.findViewById(R.id.imageDeleteItem);
                        imageViewDelete.setTag(Integer.toString(itemTable1.getChildCount() + 1));


                        String sRowID = c.getString(c.getColumnIndex("_id"));
                        ((TextView) row.findViewById(R.id.txtRowID)).setText(sRowID);

                        // This code sits inside the view-only branch, so the flag is true here:
                        // rows always get black text and the delete icon is always hidden.
                        if (_Global.boolPageViewOnly) {
                            txtMemCode.setTextColor(0xFF000000);
                            textViewItemName.setTextColor(0xFF000000);
                            textViewItemQtyAndPrice.setTextColor(0xFF000000);
                            imageViewDelete.setVisibility(View.GONE);
                        }
                        //WHT
                        String sType =  c.getString(c.getColumnIndex("s_gprod_type"));
                        // A null product type becomes an empty string so equalsIgnoreCase does not
                        // throw; such items never count toward WHT.
                        if(sType==null)
                            sType="";
                        // Only items of product type "3" show the WHT controls and add their line
                        // amount to the WHT base.
                        if(sType.equalsIgnoreCase("3")){
                            ShowWht();
                            dTotalWht += dItemAmt;
                        }
                        // AddItemNumber receives the row before it is attached to the table.
                        AddItemNumber(row);

                        itemTable1.addView(row);
                        dSumQty += dQty;
                        dTotalPaidAmt += dItemAmt;
                        c.moveToNext();
                    }

                    TextView txtTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
                    TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);
                    TextView totalNet =  (TextView) findViewById(R.id.txtTotalNet);
                    totalNet.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
                    txtTotalPaidAmt.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
                    // dTotalNet is taken before the discount, so it keeps the gross sum of all
                    // line amounts.
                    dTotalNet = dTotalPaidAmt;

                    //Discount



                    evtNumber.setText(CsgProviderHelper.Format(1,dDiscountNumber));
                    // Fixed discount comes off before VAT, so VAT is computed on the discounted
                    // amount.
                    dTotalPaidAmt = dTotalPaidAmt - dDiscountNumber;


                    if(dTotalDiffDeposit <=0)
                        dTotalDiffDeposit = 0;
                    //WHT
                    dAllWht = dTotalWht; // Total All WHT (Vat, Before Discount)
                    dDcWht = dDiscountPercent * dTotalWht / 100; // Discount WHT
                    dWhtAfDc =  dTotalWht - dDcWht; // After WHT Discount
                    dTotalWht =  dWhtAfDc;
                    if (boolInclude)
                    {
                        // Removes the VAT share from a VAT-inclusive WHT base. With rate 7: 192.6
                        // - 7*192.6/100/1.07 = 192.6 - 12.6 = 180.0.
                        dTotalWht = dTotalWht - (dVATRate * (dTotalWht) / 100 / ((dVATRate + 100) / 100)); // Net Not VAT

                        // Extracts VAT from an inclusive total. With rate 7 and total 107:
                        // 7*107/100/1.07 = 7.00 VAT, leaving 100.00 earned. The paid total is left
                        // unchanged.
                        dVATAmt = dVATRate * (dTotalPaidAmt) / 100 / ((dVATRate + 100) / 100); // SUM VAT

                        dTotalEarnedAmt = dTotalPaidAmt - (dVATAmt); // Sum Amt No include VAT
                        dTempAmt = dTotalEarnedAmt ;
                    }
                    else
                    {
                        // Exclusive case: VAT is added on top. With rate 7, 100 gives 7.00 VAT,
                        // 100.00 earned and a paid total of 107.00.
                        dVATAmt = dVATRate * (dTotalPaidAmt) / 100; // SUM VAT
                        dTotalEarnedAmt = dTotalPaidAmt; // Sum Amt No include VAT
                        dTempAmt = dTotalEarnedAmt ;
                        dTotalPaidAmt = dTotalPaidAmt + dVATAmt;
                    }
                    TextView totalWht =  (TextView) findViewById(R.id.txtTotalWht);

                    totalWht.setText(CsgProviderHelper.Format(1,dTotalWht));

                    // Amount due is the paid total with VAT, minus the deposit and the fixed WHT
                    // amount. For example, 107 - 50 - 3 = 54. With dReceivedAmt at 0, dChangeAmt
                    // becomes -54.
                    dTotalDiffDeposit = dTotalPaidAmt;
                    dTotalDiffDeposit -= dDeposit;
                    dTotalDiffDeposit -= dWhtNumber;
                    dChangeAmt =dReceivedAmt- dTotalDiffDeposit;

                    TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
                    TextView textViewVATAmt = (TextView) findViewById(R.id.textVATAmt);
                    TextView textViewTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
                    TextView textViewBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
                    textNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
                    textViewVATAmt.setText(CsgProviderHelper.Format(1,dVATAmt));
                    textViewTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
                    textViewBigTotalAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));
                    ((TextView) findViewById(R.id.txtTotalQty)).setText(CsgProviderHelper.Format(1,dSumQty));
                    showButtonOK(false);
                }else
                {
                    // No item rows: only the hint is shown, and the footer labels keep their
                    // previous text in view-only mode.
                    RelativeLayout rl_hint = (RelativeLayout)findViewById(R.id.rlitemHint);
                    rl_hint.setVisibility(View.VISIBLE);
                }

            }

        }
        else
        {
            // Editable mode reads the editable item list and no head row. Discount, VAT rate,
            // inclusion, WHT amount and deposit come from whatever the fields currently hold, such
            // as the 7.0 and 3.0 defaults.
            dbPOSCreditTemp oInv = new dbPOSCreditTemp(this);
            int iRowCount = 0;

            // Unlike the view-only path, this cursor is checked for null before any read and is
            // closed once the rows are built.
            final Cursor c = oInv.getPOSItems();
            if (c != null) {
                iRowCount = c.getCount();
                c.moveToFirst();
            }

            if (iRowCount > 0) {
                iMemRowCount = iRowCount;

                LayoutInflater inflater = getLayoutInflater();
                TableLayout itemTable1 = (TableLayout) findViewById(R.id.tlInvItems);
                dSumQty = 0.0;

                dTotalPaidAmt = 0.0;
                dTotalDiffDeposit = 0.0;



                RelativeLayout rl_hint = (RelativeLayout)findViewById(R.id.rlitemHint);
                rl_hint.setVisibility(View.GONE);

                for (int i = 0; i < iRowCount; i++) {
                    TableRow row = (TableRow)inflater.inflate(R.layout.tablerow_inv_items, itemTable1, false);
                    row.setTag(Integer.toString(itemTable1.getChildCount() + 1));
                    String barcode = c.getString(c.getColumnIndex("s_pos_credit_item_barcode"));
                    String code = c.getString(c.getColumnIndex("s_pos_credit_item_code"));
                    String sShowCode = barcode;
                    if(barcode.isEmpty())
                    {
                        sShowCode = code;
                    }

                    TextView textViewBarcode = (TextView) row.findViewById(R.id.textValBarcode);
                    TextView textViewCode = (TextView) row.findViewById(R.id.textValCode);


                    textViewBarcode.setText(barcode);
                    textViewCode.setText(code);


                    TextView textViewItemBarcode = (TextView) row.findViewById(R.id.textItemBarcode);
                    textViewItemBarcode.setText(sShowCode);
                    textViewItemBarcode.setTag(Integer.toString(itemTable1.getChildCount() + 1));

                    TextView textViewItemName = (TextView) row.findViewById(R.id.textItemName);
                    textViewItemName.setText(c.getString(c.getColumnIndex("s_pos_credit_item_name")));
                    textViewItemName.setTag(Integer.toString(itemTable1.getChildCount() + 1));
                    TextView textViewUnitName = (TextView) row.findViewById(R.id.textUnitname);
                    textViewUnitName.setText(c.getString(c.getColumnIndex("s_unitm_name")));
                    textViewUnitName.setTag(Integer.toString(itemTable1.getChildCount() + 1));

                    TextView textViewItemQtyAndPrice = (TextView) row.findViewById(R.id.textItemQtyAndPrice);
                    textViewItemQtyAndPrice.setTag(Integer.toString(itemTable1.getChildCount() + 1));

                    TextView textViewItemAmt = (TextView) row.findViewById(R.id.textItemAmt);
                    textViewItemAmt.setTag(Integer.toString(itemTable1.getChildCount() + 1));
                    // Currency

                    TextView textViewItemCurrency = (TextView) row.findViewById(R.id.textCurrency);
                    textViewItemCurrency.setText(_Global.getXSactBookCurrencyCode());

                    double dQty = c.getDouble(c.getColumnIndex("s_pos_credit_item_qty"));
                    double dPrice = c.getDouble(c.getColumnIndex("s_pos_credit_item_price"));

                    String sItemQtyAndPrice =  CsgProviderHelper.Format(2,dQty) + " @" + CsgProviderHelper.Format(2,dPrice);
                    textViewItemQtyAndPrice.setText(sItemQtyAndPrice);

                    double dItemAmt = dPrice * dQty;
                    textViewItemAmt.setText(CsgProviderHelper.Format(1,dItemAmt));
                    ImageView imageViewInfo = (ImageView) row.findViewById(R.id.imageItemsDetails);
                    imageViewInfo.setTag(Integer.toString(itemTable1.getChildCount() + 1));

                    ImageView imageViewDelete = (ImageView) row.findViewById(R.id.imageDeleteItem);
                    imageViewDelete.setTag(Integer.toString(itemTable1.getChildCount() + 1));


                    // Only editable rows fill the detail text from s_more_desc1; view-only rows
                    // leave it as inflated.
                    TextView textViewDetail = (TextView) row.findViewById(R.id.textDetail);
                    textViewDetail.setTag(Integer.toString(itemTable1.getChildCount() + 1));
                    textViewDetail.setText(c.getString(c.getColumnIndex("s_more_desc1")));

                    String sRowID = c.getString(c.getColumnIndex("_id"));
                    ((TextView) row.findViewById(R.id.txtRowID)).setText(sRowID);

                    if (_Global.boolPageViewOnly) {
                        textViewItemBarcode.setTextColor(0xFF000000);
                        textViewItemName.setTextColor(0xFF000000);
                        textViewItemQtyAndPrice.setTextColor(0xFF000000);
                        imageViewDelete.setVisibility(View.GONE);
                    }

                    //WHT
                    String sType =  c.getString(c.getColumnIndex("s_gprod_type"));
                    if(sType==null)
                        sType="";
                    if(sType.equalsIgnoreCase("3")){
                        ShowWht();
                        dTotalWht += dItemAmt;
                    }
                    AddItemNumber(row);

                    itemTable1.addView(row);
                    dSumQty += dQty;
                    dTotalPaidAmt += dItemAmt;
                    c.moveToNext();
                }

            }else
            {
                // An empty list clears the quantity, WHT base, discount field and paid total, so
                // the footer below shows zeros instead of stale figures.
                dTotalWht = 0.0;
                dSumQty =0.0;

                dDiscountNumber = 0.0;
                ((EditText) findViewById(R.id.edtNumber)).setText("0");
                dTotalPaidAmt  = 0.0;
                RelativeLayout rl_hint = (RelativeLayout)findViewById(R.id.rlitemHint);
                rl_hint.setVisibility(View.VISIBLE);
            }

            // The cursor is no longer needed once the rows exist; the totals below use only the
            // activity fields.
            if (c!=null)
                c.close();
            TextView txtTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
            TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);
            TextView totalNet =  (TextView) findViewById(R.id.txtTotalNet);
            totalNet.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
            txtTotalPaidAmt.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
            // dTotalNet keeps the gross before the fixed discount; dTotalPaidAmt becomes the
            // discounted figure that VAT is based on.
            dTotalNet = dTotalPaidAmt;
            dTotalPaidAmt = dTotalNet - dDiscountNumber ;


            if(dTotalDiffDeposit <=0)
                dTotalDiffDeposit = 0;
            if (dTotalDiffDeposit <=0)
                dTotalDiffDeposit = 0;
            //WHT
            dAllWht = dTotalWht; // Total All WHT (Vat, Before Discount)
            dDcWht = dDiscountPercent * dTotalWht / 100; // Discount WHT
            dWhtAfDc =  dTotalWht - dDcWht; // After WHT Discount
            dTotalWht =  dWhtAfDc;
            if (boolInclude)
            {

                dTotalWht = dTotalWht - (dVATRate * (dTotalWht) / 100 / ((dVATRate + 100) / 100)); // Net Not VAT
                // Inclusive VAT is taken out of the discounted total rather than added, so
                // dTotalPaidAmt stays the same in this branch.
                dVATAmt = dVATRate * (dTotalPaidAmt) / 100 / ((dVATRate + 100) / 100); // Net VAT
                dTotalEarnedAmt = dTotalPaidAmt - (dVATAmt); // Sum Amt No include VAT
                dTempAmt = dTotalEarnedAmt ;
            }
            else
            {

                dVATAmt = dVATRate * (dTotalPaidAmt) / 100; // Net VAT

                dTotalEarnedAmt = dTotalPaidAmt; // Sum Amt No include VAT
                dTempAmt = dTotalEarnedAmt ;

                // In the exclusive case the paid total grows by the VAT, and the amount due below
                // is based on that larger figure.
                dTotalPaidAmt = dTotalPaidAmt + dVATAmt;

            }
            TextView totalWht =  (TextView) findViewById(R.id.txtTotalWht);

            totalWht.setText(CsgProviderHelper.Format(1,dTotalWht));

            // Deposit and the fixed WHT amount are subtracted after VAT. This result fills the
            // large total label and sets dChangeAmt against dReceivedAmt.
            dTotalDiffDeposit = dTotalPaidAmt;
            dTotalDiffDeposit -= dDeposit;
            dTotalDiffDeposit -= dWhtNumber;
            dChangeAmt =dReceivedAmt- dTotalDiffDeposit;

            TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
            TextView textViewVATAmt = (TextView) findViewById(R.id.textVATAmt);
            TextView textViewTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
            TextView textViewBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);

            textNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
            textViewVATAmt.setText(CsgProviderHelper.Format(1,dVATAmt));
            textViewTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
            textViewBigTotalAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));
            ((TextView) findViewById(R.id.txtTotalQty)).setText(CsgProviderHelper.Format(1,dSumQty));
            // These follow-up calls come after every total field has been assigned, so any of them
            // that reads those fields sees this reload's values.
            showBigChange();
            showButtonOK(false);
            // Checking WHT
            checkWht();

            // Setting Deposit
            setDepositFromContact(sCode);
            EditText etNumber = (EditText)findViewById(R.id.edtNumber);
            etNumber.setText(etNumber.getText().toString()); // re-apply the current discount text
        }
    }

}
