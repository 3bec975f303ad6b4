/*
 * Loads the point-of-sale item list and its totals into this activity from the local temp
 * database. It works in one of two modes: a read-only view of a saved document, or the cart that
 * is being edited. ReloadAllItems picks the mode from _Global.boolPageViewOnly and inflates one
 * table row per item record into tlInvItems. It adds up quantity, paid amount and withholding-tax
 * base in the instance fields, then applies discount, VAT, deposit and withholding arithmetic and
 * writes the results to the summary views. Header data such as customer, VAT mode, deposit,
 * forwarding, images and withholding tax is read only in view mode.
 */
package com.solverex.crystalpos;

import android.database.Cursor;
import android.graphics.Color;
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
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Holds the running totals of the current sale in instance fields, so any code that reads them
 * after ReloadAllItems sees the values from the last reload.
 */
public class POS1Activity extends AppCompatActivity {

    /**
     * Static, so it is shared by every instance of the activity. ReloadAllItems passes this field,
     * not the loop-local variable of the same name, to setDepositFromContact.
     */
    static String sCode;
    double dSumQty = 0.0;
    double dTotalPaidAmt = 0.0;
    double dTotalEarnedAmt = 0.0;
    /**
     * Starts at 7 and keeps that value in edit mode. In view mode it is overwritten from the saved
     * head, and it is forced to 0 when the head's VAT type is "4".
     */
    double dVATRate = 7.0;
    double dVATAmt = 0.0;
    /**
     * Amount still owed once the deposit and the withholding amount are subtracted from the paid
     * total. It is recomputed at the end of every reload.
     */
    double dTotalDiffDeposit = 0.0;
    double dTotalProDiscount = 0.0;
    double dReceivedAmt = 0.0;
    double dChangeAmt = 0.0;
    double dTempAmt = 0.0;
    double dDeposit = 0.0;
    double dDepositBalance = 0.0;
    double dDepVatRate = 0.0;
    double dWhtNumber = 0.0;
    double dDiscountNumber = 0.0;
    double dDiscountPercent = 0.0;
    double dTotalNet = 0.0;
    double dTotalWht = 0.0;
    /**
     * Number of item records in the last non-empty item cursor. It is not reset when the cart is
     * empty.
     */
    int iMemRowCount = 0;
    /**
     * True means item prices already include VAT, so VAT is taken out of the total. False means
     * VAT is added on top of the total.
     */
    boolean boolInclude = true;
    /**
     * Image slots are filled by index through setImgBill: 0 for the main image, 1 for the customer
     * image and 2 for the transfer image.
     */
    ArrayList<byte[]> img = new ArrayList<>();
    String sIsPrintSlip;
    /**
     * dAllWht is the withholding base before the header discount, dDcWht is the part of it removed
     * by the discount percent, and dWhtAfDc is what remains.
     */
    double dAllWht;
    double dDcWht;
    double dWhtAfDc;
    String s;
    /**
     * Set in view mode: true when the saved head has a destination org code or customer account.
     */
    boolean isFw;
    /**
     * Raw reference list from the head. It is kept as read and shown through getInvNum.
     */
    String sSCNRefs;


    /**
     * Rebuilds the item rows and every total. It resets the withholding accumulators first and
     * hides the withholding UI, so ShowWht only runs again when an item of type "3" turns up.
     */
    private void ReloadAllItems() {
        HideWht();
        dTotalWht = 0;
        dDcWht = 0;
        dAllWht = 0;
        dWhtAfDc = 0;

        // View mode reads the saved head and the item view; edit mode reads only the editable item
        // list and keeps the header state already in the fields.
        if(_Global.boolPageViewOnly) {
            dbPOSTemp DB_PosTemp = new dbPOSTemp(this);
            Cursor cItems = DB_PosTemp.getPOSItemsView();
            EditMoneyIsDisable();
            String runing_num = cItems.getString(cItems.getColumnIndex("s_pos_item_head_internal_number"));
            String s_docdate = cItems.getString(cItems.getColumnIndex("s_docdate"));

            s_docdate = _Global.toInputDateFormat(s_docdate,null, null);
            TextView textXSactDate = (TextView) findViewById(R.id.textXSactDate);
            textXSactDate.setText(s_docdate);

            TextView textVatRate  = (TextView) findViewById(R.id.textVATRate);
            int count=0;
            // If the head cursor is null or empty, count stays 0 and the whole block below is
            // skipped, including the item rows.
            Cursor c = DB_PosTemp.getPOSHead();

            if (c != null) {
                count = c.getCount();
                c.moveToFirst();
            }
            if(count>0) {

                // Every "@" is removed from the book code before it is shown.
                String sBook =c.getString(c.getColumnIndex("s_book")).replace("@","");
                String sRefType = c.getString(c.getColumnIndex("s_ref_type"));
                EditMoneyIsDisable();

                TextView textRefType = (TextView) findViewById(R.id.textRefType);
                textRefType.setText(sRefType);

                TextView textXSactBook = (TextView) findViewById(R.id.textXSactBook);
                textXSactBook.setText(sBook);
                TextView textXSactRunning = (TextView) findViewById(R.id.textXSactRunning);
                // Shows only the part after the first "/". For example, "A/15" gives "15". With no
                // "/", indexOf returns -1, so the substring starts at 0 and the whole string is
                // shown.
                String running_num = runing_num.substring(runing_num.indexOf("/")+1);
                textXSactRunning.setText(running_num);

                //ดึงข้อมูลลูกค้า
                RelativeLayout rlMember  = (RelativeLayout) findViewById(R.id.rlMember);
                TextView txtMemberDetail = (TextView) findViewById(R.id.txtMemberDetail);
                String mbCode = c.getString(c.getColumnIndex("s_member_contact_id"));
                String mbName = c.getString(c.getColumnIndex("s_member_name"));
                // A null member code counts as empty, and an empty code hides the member panel.
                if (mbCode == null) {
                    mbCode = "";
                }
                if (mbCode.isEmpty() == false) {
                    txtMemberDetail.setText(mbCode + " " + mbName);
                    rlMember.setVisibility(View.VISIBLE);
                } else {
                    rlMember.setVisibility(View.GONE);
                }

                EditText editQS = (EditText) findViewById(R.id.editQS);
                editQS.setText(c.getString(c.getColumnIndex("s_pos_head_qs_ref_num")));

                //Remark
                EditText editRemark = (EditText) findViewById(R.id.editRemark);
                //สาขา
                EditText txtBranchCode = (EditText) findViewById(R.id.txtBranchCode);

                String branch = c.getString(c.getColumnIndex("s_contact_branch"));
                String remark = c.getString(c.getColumnIndex("s_contact_remark"));
                LinearLayout llDetailCustomer = (LinearLayout) findViewById(R.id.llDetailCustomer);

                // A null branch becomes "00000" and a null remark becomes "". The customer detail
                // panel then opens only when a remark exists or the branch is something other than
                // "00000".
                if (branch == null) {
                    branch = "00000";
                }
                if (remark == null) {
                    remark = "";
                }

                if (!remark.isEmpty() || !branch.equalsIgnoreCase("00000")) {
                    llDetailCustomer.setVisibility(View.VISIBLE);
                }

                editRemark.setText(remark);
                txtBranchCode.setText(branch);

                String s_code = c.getString(c.getColumnIndex("s_pos_head_gperson_code"));
                String s_name = c.getString(c.getColumnIndex("s_pos_head_gperson_name"));
                String s_taxid = c.getString(c.getColumnIndex("s_pos_head_gperson_taxid"));
                String tid = c.getString(c.getColumnIndex("pos_head_tid"));
                String s_branch_code = c.getString(c.getColumnIndex("s_pos_head_gperson_branch"));
                String s_branch_name = c.getString(c.getColumnIndex("s_pos_head_gperson_branch_name"));

                CheckBox CheckInclude = (CheckBox) findViewById(R.id.CheckInclude);
                TextView txtNameVat = (TextView) findViewById(R.id.txtNameVat);

                String vatIncluded = c.getString(c.getColumnIndex("s_pos_head_vat_included"));
                dVATRate = c.getDouble(c.getColumnIndex("s_pos_head_vat_rate"));
                String vatType = c.getString(c.getColumnIndex("s_pos_head_vat_type"));
                RadioGroup rdGroupVat = (RadioGroup) findViewById(R.id.rdGroupVat);

                // VAT type "4" forces the rate to 0 and hides the VAT selector and both VAT rows.
                // Every VAT formula below then yields zero VAT.
                if (vatType.equalsIgnoreCase("4")) {
                    RadioButton rdVatOut = (RadioButton) findViewById(R.id.rdVatOut);
                    rdVatOut.setChecked(true);
                    rdGroupVat.setVisibility(View.GONE);
                    dVATRate = 0;
                    TableRow rwVatTable = (TableRow) findViewById(R.id.rwVatTable);
                    TableRow rwVatRate = (TableRow) findViewById(R.id.rwVatRate);
                    rwVatTable.setVisibility(View.GONE);
                    rwVatRate.setVisibility(View.GONE);
                } else {
                    rdGroupVat.setVisibility(View.VISIBLE);
                    rdGroupVat.setEnabled(false);
                    // "%.0f" drops the decimals, so a rate of 7.0 shows as "VAT 7%".
                    textVatRate.setText(String.format("VAT %.0f", dVATRate) + "%");
                    RadioButton rdVatIn = (RadioButton) findViewById(R.id.rdVatIN);
                    RadioButton rdVatOut = (RadioButton) findViewById(R.id.rdVatOut);

                    // "N" means prices exclude VAT. In that case CheckInclude is checked and
                    // boolInclude is false; any other value marks prices as VAT-inclusive.
                    if (vatIncluded.equalsIgnoreCase("N")) {
                        boolInclude = false;
                        CheckInclude.setChecked(true);
                        rdVatOut.setChecked(true);
                    } else {
                        boolInclude = true;
                        CheckInclude.setChecked(false);
                        rdVatIn.setChecked(true);
                    }
                }

                TextView textMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
                TextView textCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
                TextView textCusName = (TextView) findViewById(R.id.textCusName);
                TextView textCusBranch = (TextView) findViewById(R.id.textCusBranch);
                TextView textCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
                EditText textCusTid = (EditText) findViewById(R.id.textCusTid);
                TextView textBigChangeAmt = (TextView) findViewById(R.id.textBigChangeAmt);

                double q_numbch = c.getDouble(c.getColumnIndex("s_pos_head_change_amt"));

                dDiscountNumber = c.getDouble(c.getColumnIndex("s_pos_head_discount_number"));
                dDiscountPercent = c.getDouble(c.getColumnIndex("s_pos_head_discount_percent"));

                EditText edtNumber = (EditText) findViewById(R.id.edtNumber);
                EditText edtPercent = (EditText) findViewById(R.id.edtPercent);

                // A negative stored change is shown as 0 in the big change display.
                if (q_numbch < 0) {
                    textBigChangeAmt.setText(CsgProviderHelper.Format(1, 0));
                } else {
                    textBigChangeAmt.setText(CsgProviderHelper.Format(1, q_numbch));
                }

                // Sets the label again after the VAT branch, so type "4" ends up showing "VAT 0%".
                textVatRate.setText(String.format("VAT %.0f", dVATRate) + "%");
                textMemBarcode.setText(s_code);
                textCusTaxID.setText(s_taxid);
                textCusName.setText(s_name);
                textCusBranch.setText(s_branch_code);
                textCusBranchName.setText(s_branch_name);

                // The tax-id field is made non-focusable and its hint is cleared, so in view mode
                // it only shows the stored value.
                textCusTid.setFocusable(false);
                textCusTid.setHint("");
                textCusTid.setText(tid);

                //จัดการกับเงินมัดจำ
                dDeposit = c.getDouble(c.getColumnIndex("s_pos_head_deposit_total_paid_amt"));
                dDepositBalance = c.getDouble(c.getColumnIndex("s_pos_head_deposit_balance"));
                String s_deposit_doc = c.getString(c.getColumnIndex("s_pos_head_deposit_doc"));
                TextView textDepositDoc = (TextView) findViewById(R.id.textDepositDoc);
                TextView textDepositNum = (TextView) findViewById(R.id.textDepositNum);
                textDepositDoc.setTextColor(Color.BLACK);
                textDepositDoc.setText(s_deposit_doc);
                textDepositNum.setText(CsgProviderHelper.Format(1, dDeposit));

                // The deposit zone and the invoice reference row are made visible only when the
                // deposit is positive and the layout has no radioDeposit view.
                if (dDeposit > 0) {
                    CheckBox radioDeposit  = (CheckBox) findViewById(R.id.radioDeposit);
                    if(radioDeposit==null) {
                        LinearLayout reczoneDeposit = (LinearLayout) findViewById(R.id.reczoneDeposit);
                        reczoneDeposit.setVisibility(View.VISIBLE);
                        RelativeLayout rlRefInv  = (RelativeLayout) findViewById(R.id.rlRefInv);
                        rlRefInv.setVisibility(View.VISIBLE);
                    }
                }

                EditText editInv = (EditText) findViewById(R.id.editInv);
                editInv.setText(c.getString(c.getColumnIndex("s_pos_head_so_ref_num")));

                //ForWard-Buy
                RelativeLayout rlFwOrg = (RelativeLayout) findViewById(R.id.rlFwOrg);
                ImageView imgSendInv = (ImageView) findViewById(R.id.imgSendInv);
                String sentByApp = c.getString(c.getColumnIndex("s_deat_send_by_app"));
                String sentByEmail = c.getString(c.getColumnIndex("s_deat_send_by_email"));
                String destCuacc = c.getString(c.getColumnIndex("s_dest_cuacc"));
                String destOrgcode = c.getString(c.getColumnIndex("s_dest_orgcode"));
                CheckBox ckApp = (CheckBox) findViewById(R.id.ckApp);
                CheckBox ckEmail = (CheckBox) findViewById(R.id.ckEmail);
                EditText txtCusOrgcode = (EditText) findViewById(R.id.txtCusOrgcode);
                EditText edtCusCuacc = (EditText) findViewById(R.id.edtCusCuacc);
                TextView textOrgcode = (TextView) findViewById(R.id.textOrgcode);
                // Missing forwarding values default to "" for the destinations and "0" for the
                // send flags. Only the exact string "1", in any case, turns a send flag on.
                if (destOrgcode == null) {
                    destOrgcode = "";
                }
                if (destCuacc == null) {
                    destCuacc = "";
                }
                if (sentByApp == null) {
                    sentByApp = "0";
                }
                if (sentByEmail == null) {
                    sentByEmail = "0";
                }

                boolean byEmail = false;
                boolean byApp = false;

                if (sentByEmail.equalsIgnoreCase("1")) {
                    byEmail = true;
                }
                if (sentByApp.equalsIgnoreCase("1")) {
                    byApp = true;
                }

                // The forwarding panel stays hidden in both cases. isFw and the field contents
                // still record whether a destination exists, and the org-code field is shown only
                // when an org code is present.
                if (destOrgcode.isEmpty() && destCuacc.isEmpty()) {
                    rlFwOrg.setVisibility(View.GONE);
                    txtCusOrgcode.setText("");
                    edtCusCuacc.setText("");
                    isFw = false;
                } else {
                    rlFwOrg.setVisibility(View.GONE);
                    isFw = true;

                    if (!destOrgcode.isEmpty()) {
                        txtCusOrgcode.setVisibility(View.VISIBLE);
                        textOrgcode.setVisibility(View.VISIBLE);
                    } else {
                        txtCusOrgcode.setVisibility(View.GONE);
                        textOrgcode.setVisibility(View.GONE);
                    }

                    txtCusOrgcode.setText(destOrgcode);
                    edtCusCuacc.setText(destCuacc);

                    ckApp.setChecked(byApp);
                    ckEmail.setChecked(byEmail);

                    // The send-by checkboxes are disabled so the saved choices cannot be changed
                    // while viewing.
                    ckApp.setEnabled(false);
                    ckEmail.setEnabled(false);

                }

                loadForwardBuy(runing_num);

                dDepVatRate = c.getDouble(c.getColumnIndex("s_pos_head_deposit_vat_rate"));
                sIsPrintSlip = c.getString(c.getColumnIndex("printer_slip"));
                // A missing printer_slip value is read as "0".
                if(sIsPrintSlip==null)sIsPrintSlip="0";

                String s_imgData = c.getString(c.getColumnIndex("s_main_image"));
                String s_imgcus = c.getString(c.getColumnIndex("s_pos_head_customer_image"));
                String trs_img = c.getString(c.getColumnIndex("s_pos_head_transfer_image"));
                // The slot numbers match the img indices described at the field. The check below
                // reads slot 2, the transfer image, to decide whether to show the deposit photo.
                setImgBill(s_imgData,0);
                setImgBill(s_imgcus,1);
                setImgBill(trs_img,2);

                if(img.get(2)!=null) {
                    ImageView imgPhotoDeposit = (ImageView) findViewById(R.id.imgPhotoDeposit);
                    imgPhotoDeposit.setVisibility(View.VISIBLE);
                }


                sSCNRefs = c.getString(c.getColumnIndex("s_ref_by_list"));
                TextView txtSCN = (TextView) findViewById(R.id.txtSCN);
                txtSCN.setText(getInvNum(sSCNRefs));

                //รายการสินค้า POS_ITEMS
                count=0;
                if (cItems != null) {
                    count = cItems.getCount();
                    cItems.moveToFirst();
                }
                // Totals are reset before the loop, so a reload never adds onto the previous sums.
                if (count > 0) {
                    iMemRowCount = count;
                    LayoutInflater inflater =  getLayoutInflater();
                    TableLayout tlInvItems = (TableLayout)findViewById(R.id.tlInvItems);

                    dSumQty = 0;
                    dTotalPaidAmt = 0;
                    dTotalDiffDeposit = 0;
                    dTotalProDiscount = 0;
                    dTotalWht = 0;
                    RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                    rlitemHint.setVisibility(View.GONE);

                    String proCode="";
                    for (int i = 0; i < count;i++){
                        TableRow tr = (TableRow) inflater.inflate(R.layout.tablerow_inv_items_promotion, tlInvItems, false);
                        // Every view in the row is tagged with the same 1-based position, the
                        // table's child count plus one at the moment the row is built.
                        tr.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                        //Barcode;
                        String sBarcode = cItems.getString(cItems.getColumnIndex("s_pos_item_barcode"));
                        // This local shadows the static sCode field within the loop. The displayed
                        // code is the barcode, or the item code when the barcode is empty.
                        String sCode = cItems.getString(cItems.getColumnIndex("s_pos_item_code"));
                        String sShowCode = sBarcode.isEmpty() ? sCode : sBarcode;

                        TextView textValBarCode  = (TextView) tr.findViewById(R.id.textValBarcode);
                        TextView textValCode = (TextView) tr.findViewById(R.id.textValCode);

                        textValBarCode.setText(sBarcode);
                        textValCode.setText(sCode);

                        TextView textItemBarcode = (TextView) tr.findViewById(R.id.textItemBarcode);
                        textItemBarcode.setText(sShowCode);
                        textItemBarcode.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                        TextView textItemName = (TextView) tr.findViewById(R.id.textItemName);
                        textItemName.setText( cItems.getString(cItems.getColumnIndex("s_pos_item_name")));
                        textItemName.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                        TextView textUnitname = (TextView) tr.findViewById(R.id.textUnitname);
                        textUnitname.setText(cItems.getString(cItems.getColumnIndex("s_unitm_name")));
                        textUnitname.setTag(Integer.toString(tlInvItems.getChildCount() + 1));


                        TextView textItemQtyAndPrice = (TextView) tr.findViewById(R.id.textItemQtyAndPrice);
                        textItemQtyAndPrice.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                        TextView textItemAmt = (TextView) tr.findViewById(R.id.textItemAmt);
                        textItemAmt.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                        TextView textCurrency  = (TextView) tr.findViewById(R.id.textCurrency);
                        String currency_code  =  _Global.getXSactBookCurrencyCode();
                        textCurrency.setText(currency_code);

                        double dItemQty = cItems.getDouble(cItems.getColumnIndex("s_pos_item_qty"));
                        double dItemPrice = cItems.getDouble(cItems.getColumnIndex("s_pos_item_price"));
                        textItemQtyAndPrice.setText(CsgProviderHelper.Format(2, dItemQty) + " @" + CsgProviderHelper.Format(2,dItemPrice));

                        ImageView imageItemsDetails = (ImageView) tr.findViewById(R.id.imageItemsDetails);
                        imageItemsDetails.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                        ImageView imageDeleteItem = (ImageView) tr.findViewById(R.id.imageDeleteItem);
                        imageDeleteItem.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                        String rowID = cItems.getString(cItems.getColumnIndex("_id"));
                        TextView txtRowId = (TextView) tr.findViewById(R.id.txtRowID);
                        txtRowId.setText(rowID);

                        //Discount Item
                        double dSumDiscount =  cItems.getDouble(cItems.getColumnIndex("s_promotion_item_sum_discount_number"));
                        String proCodeSale = cItems.getString(cItems.getColumnIndex("s_promotion_item_m_prod_sale_code"));
                        String proCodeFree = cItems.getString(cItems.getColumnIndex("s_promotion_item_m_prod_free_code"));
                        if(proCodeSale==null)proCodeSale="";
                        if(proCodeFree==null)proCodeFree="";
                        // Free-goods codes are joined with commas, and empty ones are skipped
                        // after the first. For example, "", "A:1", "", "B:2" gives "A:1,B:2".
                        if (proCode.isEmpty()) {
                            proCode = proCodeFree;
                        }else if (proCode.isEmpty() == false && proCodeFree.isEmpty() == false) {
                            proCode = proCode + "," + proCodeFree;
                        }

                        ImageView imgPromotion = (ImageView) tr.findViewById(R.id.imgPromotion);
                        TextView txtSumDiscount = (TextView) tr.findViewById(R.id.txtSumDiscount);

                        // A row with neither a sale nor a free promotion code shows 0.00.
                        // Otherwise it shows the item discount and the free-goods code.
                        if ((proCodeSale.isEmpty()) && (proCodeFree.isEmpty())) {
                            imgPromotion.setVisibility(View.GONE);
                            txtSumDiscount.setText(CsgProviderHelper.Format(2,0));
                        } else {
                            imgPromotion.setVisibility(View.VISIBLE);
                            txtSumDiscount.setText("Discount : " + CsgProviderHelper.Format(2,dSumDiscount) + "\n" + "ของแถม : " + proCodeFree);
                        }

                        // dItemPrice now holds the line's gross amount, and the row shows that
                        // amount minus the item discount.
                        dItemPrice = dItemPrice * dItemQty;
                        textItemAmt.setText(CsgProviderHelper.Format(1,dItemPrice - dSumDiscount));

                        // This is always true inside the view branch, so the delete icon is always
                        // hidden here.
                        if(_Global.boolPageViewOnly) {
                            textMemBarcode.setTextColor(Color.BLACK);
                            textItemName.setTextColor(Color.BLACK);
                            textItemQtyAndPrice.setTextColor(Color.BLACK);
                            imageDeleteItem.setVisibility(View.GONE);
                        }

                        String gped = cItems.getString(cItems.getColumnIndex("s_gprod_type"));
                        if(gped == null) gped = "";
                        // Items of product type "3" form the withholding base. They add their
                        // gross line amount, before the item discount, to dTotalWht.
                        if(gped.equalsIgnoreCase("3")) { //แสดงเฉพาะสินค้า WTX
                            ShowWht();
                            dTotalWht += dItemPrice;
                        }


                        //เพิ่มหมายเลขรายการ
                        AddItemNumber(tr);
                        tlInvItems.addView(tr);
                        dSumQty += dItemQty;
                        dTotalPaidAmt = dTotalPaidAmt + dItemPrice - dSumDiscount;
                        // The running total is rounded to two decimals after every row through a
                        // "#.00" format, so 33.333 becomes 33.33 before the next row is added.
                        dTotalPaidAmt =  Double.valueOf(new DecimalFormat("#.00").format(dTotalPaidAmt));

                        cItems.moveToNext();
                    }
                    TextView textTotalPaidAmt= (TextView) findViewById(R.id.textTotalPaidAmt);

                    TextView txtTotalNet = (TextView) findViewById(R.id.txtTotalNet);

                    // Both labels show the item sum before the header discount, and dTotalNet
                    // keeps that sum. The fixed header discount amount is subtracted only after
                    // that.
                    txtTotalNet.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
                    textTotalPaidAmt.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
                    dTotalNet = dTotalPaidAmt;
                    edtNumber.setText(CsgProviderHelper.Format(1,dDiscountNumber));
                    dTotalPaidAmt  = dTotalPaidAmt - dDiscountNumber;
                    if (dTotalDiffDeposit <= 0) {
                        dTotalDiffDeposit = 0;
                    }

                    dAllWht = dTotalWht;
                    // The header discount percent also shrinks the withholding base. For example,
                    // with 10 percent off a base of 200, dDcWht is 20 and dWhtAfDc is 180.
                    dDcWht = (dDiscountPercent*dTotalWht)/100;
                    dWhtAfDc = dTotalWht - dDcWht;
                    // When prices include VAT, the VAT is taken out by dividing by (100+rate)/100.
                    // With a rate of 7 and a paid amount of 107, VAT is 7 and the earned amount is
                    // 100. The withholding base is reduced the same way.
                    if(boolInclude == true) {
                        dTotalWht = dWhtAfDc-(dVATRate*dWhtAfDc/100/((dVATRate+100)/100));
                        dTotalEarnedAmt = dTotalPaidAmt - (dTotalPaidAmt * dVATRate / 100 / ((dVATRate + 100) / 100));
                        dVATAmt = dVATRate*dTotalPaidAmt/100/((dVATRate+100)/100);
                        dTempAmt = dTotalEarnedAmt;
                    } else {
                        // When prices exclude VAT, the earned amount is the paid amount and VAT is
                        // added to it. With a rate of 7 and 100 paid, VAT is 7 and the paid amount
                        // becomes 107.
                        dTotalWht=dWhtAfDc;
                        dVATAmt = dVATRate*dTotalPaidAmt/100;
                        dTotalEarnedAmt = dTotalPaidAmt;
                        dTempAmt = dTotalEarnedAmt;
                        dTotalPaidAmt = dTotalPaidAmt+dVATAmt;
                    }

                   TextView txtTotalWht = (TextView) findViewById(R.id.txtTotalWht);
                   txtTotalWht.setText(CsgProviderHelper.Format(1,dTotalWht));
                    // The stored withholding amount decides whether the print-WHT row appears. It
                    // is also subtracted from the amount due below.
                    dWhtNumber = c.getDouble(c.getColumnIndex("s_wht_amt"));
                    if(dWhtNumber > 0){
                        TableRow rwPrintWHT = (TableRow) findViewById(R.id.rwPrintWHT);
                        rwPrintWHT.setVisibility(View.VISIBLE);
                    }
                    // The amount due is the paid amount minus the deposit and the withholding
                    // amount. For example, 107 - 20 - 3 = 84. The change is the received amount
                    // minus that figure.
                    dTotalDiffDeposit = dTotalPaidAmt - dDeposit-dWhtNumber;
                    dChangeAmt = dReceivedAmt - dTotalDiffDeposit;

                    TextView textSumQty=(TextView)findViewById(R.id.textSumQty);
                    TextView textVatAmt= (TextView) findViewById(R.id.textVATAmt);
                    TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);

                    TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
                    TextView txtNetAmt = (TextView) findViewById(R.id.textNetAmt);
                    // View mode shows the paid amount here, while edit mode shows the amount due
                    // after the deposit.
                    txtNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));

                    textSumQty.setText("QTY : " + CsgProviderHelper.Format(1,dSumQty));
                    textVatAmt.setText(CsgProviderHelper.Format(1,dVATAmt));
                    textTotalEarnedAmt.setText(CsgProviderHelper.Format(1,dTotalEarnedAmt));
                      textBigTotalAmt.setText(CsgProviderHelper.Format(1,dTotalDiffDeposit ));

                    TextView txtTotalQty =  (TextView) findViewById(R.id.txtTotalQty);
                    txtTotalQty.setText(CsgProviderHelper.Format(1,dSumQty));

                    showButtonOK(false);

                    //WHT
                    String sDocNum = c.getString(c.getColumnIndex("s_wht_doc"));
                    String q_rate = c.getString(c.getColumnIndex("s_wht_rate"));
                    String q_number = c.getString(c.getColumnIndex("s_wht_amt"));

                    EditText edtWHTPercent = (EditText) findViewById(R.id.edtWHTPercent);
                    EditText edtWHTNumber = (EditText) findViewById(R.id.edtWHTNumber);

                    // The withholding rate and amount are shown as the raw stored strings, without
                    // any formatting.
                    edtWHTPercent.setText(q_rate);
                    edtWHTNumber.setText(q_number);

                    // Replaces the change just computed with the value saved in the head, so the
                    // stored change is the one kept in view mode.
                    dChangeAmt = c.getDouble(c.getColumnIndex("s_pos_head_change_amt"));
                    TextView txtProDiscount 	= (TextView) findViewById(R.id.txtProDiscount);
                    TextView txtProFree = (TextView) findViewById(R.id.txtProFree);
                    TextView txtBeforPro  = (TextView) findViewById(R.id.txtBeforPro);
                    LinearLayout llTotalPro = (LinearLayout) findViewById(R.id.llTotalPro);

                    // Each ":" in the free-goods list is shown as " = ".
                    proCode = proCode.replace(":"," = ");
                    // The promotion summary appears when there are free-goods codes or a positive
                    // promotion discount. dTotalProDiscount is reset before the loop and is not
                    // added to in this method.
                    if (proCode.isEmpty() && dTotalProDiscount > 0) {
                        llTotalPro.setVisibility(View.VISIBLE);
                    } else if (proCode.isEmpty() == false){
                        llTotalPro.setVisibility(View.VISIBLE);
                    } else {
                        llTotalPro.setVisibility(View.GONE);
                    }
                    // The amount before promotions is the net item total plus the promotion
                    // discount.
                    txtBeforPro.setText(CsgProviderHelper.Format(1,dTotalNet+ dTotalProDiscount));
                    txtProFree.setText(proCode);
                    txtProDiscount.setText(CsgProviderHelper.Format(1,dTotalProDiscount));
                }else{
                    RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                    rlitemHint.setVisibility(View.VISIBLE);
                }

                // Both cursors are closed only on this path, after everything has been read from
                // them.
                if(cItems!=null) {
                    cItems.close();
                }

                if(c!=null) {
                    c.close();
                }
            }

        }else {

            // Edit mode reads the editable items and keeps deposit, discount, VAT mode and
            // withholding amount from the current field values.
            Cursor c = new dbPOSTemp(this).getPOSItems();
            int count = 0;
            if (c != null) {
                count = c.getCount();
                c.moveToFirst();
            }

            String proCodeAll="";

            if (count > 0) {

                iMemRowCount = count;
                LayoutInflater inflater = getLayoutInflater();
                TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);

                dSumQty  = 0;
                dTotalPaidAmt = 0;
                dTotalDiffDeposit = 0;
                dTotalProDiscount = 0;
                dTotalWht = 0;
                RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                rlitemHint.setVisibility(View.GONE);

                // Builds the same row layout as view mode and also fills textDetail from
                // s_more_desc1. No per-item discount is read here.
                for (int i = 0; i < count; i++) {

                    TableRow  tr = (TableRow) inflater.inflate(R.layout.tablerow_inv_items_promotion, tlInvItems, false);
                    tr.setTag(Integer.toString(tlInvItems.getChildCount() + 1));
                    String sBarcode = c.getString(c.getColumnIndex("s_pos_item_barcode"));
                    String sCode = c.getString(c.getColumnIndex("s_pos_item_code"));
                    String sShowCode = sBarcode.isEmpty() ? sCode : sBarcode;
                    TextView textValBarcode = (TextView) tr.findViewById(R.id.textValBarcode);
                    TextView textValCode = (TextView) tr.findViewById(R.id.textValCode);

                    textValBarcode.setText(sBarcode);
                    textValCode.setText(sCode);

                    TextView textItemBarcode = (TextView) tr.findViewById(R.id.textItemBarcode);
                    textItemBarcode.setText(sShowCode);
                    textItemBarcode.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                    TextView textItemName = (TextView) tr.findViewById(R.id.textItemName);
                    textItemName.setText(c.getString(c.getColumnIndex("s_pos_item_name")));
                    textItemName.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                    TextView textUnitname = (TextView) tr.findViewById(R.id.textUnitname);
                    textUnitname.setText(c.getString(c.getColumnIndex("s_unitm_name")));
                    textUnitname.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                    TextView textItemQtyAndPrice = (TextView) tr.findViewById(R.id.textItemQtyAndPrice);
                    textItemQtyAndPrice.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                    TextView textItemAmt = (TextView) tr.findViewById(R.id.textItemAmt);
                    textItemAmt.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                    TextView textCurrency = (TextView) tr.findViewById(R.id.textCurrency);
                    String currency_code = _Global.getXSactBookCurrencyCode();
                    textCurrency.setText(currency_code);

                    double dItemQty = c.getDouble(c.getColumnIndex("s_pos_item_qty"));
                    double dItemPrice  = c.getDouble(c.getColumnIndex("s_pos_item_price"));

                    TextView textDetail = (TextView) tr.findViewById(R.id.textDetail);
                    textDetail.setTag(Integer.toString(tlInvItems.getChildCount() + 1));
                    textDetail.setText(c.getString(c.getColumnIndex("s_more_desc1")));

                    textItemQtyAndPrice.setText(CsgProviderHelper.Format(2,dItemQty) + " @" + CsgProviderHelper.Format(2,dItemPrice));

                    ImageView imageItemsDetails = (ImageView) tr.findViewById(R.id.imageItemsDetails);
                    imageItemsDetails.setTag(Integer.toString(tlInvItems.getChildCount() + 1));


                    ImageView imageDeleteItem = (ImageView) tr.findViewById(R.id.imageDeleteItem);
                    imageDeleteItem.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                    String rowID = c.getString(c.getColumnIndex("_id"));
                    TextView txtRowID = (TextView) tr.findViewById(R.id.txtRowID);
                    txtRowID.setText(rowID);

                    // The line amount is gross price times quantity, with no item discount taken
                    // off.
                    dItemPrice = dItemPrice * dItemQty;
                    textItemAmt.setText(CsgProviderHelper.Format(1, dItemPrice));

                    String proCodeSale = c.getString(c.getColumnIndex("s_promotion_item_m_prod_sale_code"));
                    String proCodeFree = c.getString(c.getColumnIndex("s_promotion_item_m_prod_free_code"));

                    if(proCodeSale==null)proCodeSale="";
                    if(proCodeFree==null)proCodeFree="";

                    // Unlike view mode, the free-goods codes are appended only when non-empty. For
                    // example, "A:1", "", "B:2" gives "A:1,B:2".
                    if(proCodeAll.isEmpty()) {
                        proCodeAll =proCodeFree;
                    } else {
                        if(proCodeFree.isEmpty()==false)proCodeAll+=","+proCodeFree;
                    }

                    ImageView imgPromotion=(ImageView)tr.findViewById(R.id.imgPromotion);
                    TextView txtSumDiscount=(TextView)tr.findViewById(R.id.txtSumDiscount);

                    // Both cases show 0.00, so in edit mode only the promotion icon tells the two
                    // rows apart.
                    if (proCodeSale.isEmpty() && proCodeFree.isEmpty() ){
                        imgPromotion.setVisibility(View.GONE);
                        txtSumDiscount.setText(CsgProviderHelper.Format(2,00));
                    } else {
                        imgPromotion.setVisibility(View.VISIBLE);
                        txtSumDiscount.setText(CsgProviderHelper.Format(2,00));
                    }


                    if(_Global.boolPageViewOnly) {
                        textItemBarcode.setTextColor(Color.BLACK);
                        textItemName.setTextColor(Color.BLACK);
                        textItemQtyAndPrice.setTextColor(Color.BLACK);
                        imageDeleteItem.setVisibility(View.GONE);
                    }


                    String gped = c.getString(c.getColumnIndex("s_gprod_type"));
                    if(gped == null) gped = "";
                    if(gped.equalsIgnoreCase("3")) { //แสดงเฉพาะสินค้า WTX
                        ShowWht();
                        dTotalWht += dItemPrice;
                    }


                    AddItemNumber(tr);
                    tlInvItems.addView(tr);
                    dSumQty += dItemQty;
                    // Here the running total is not rounded after each row, unlike in view mode.
                    dTotalPaidAmt = dTotalPaidAmt + dItemPrice - 0;

                    c.moveToNext();

                }
            }else {
                //WHT
                dTotalWht  = 0;
                dSumQty  = 0;
                dDiscountNumber = 0;
                EditText edtNumber = (EditText) findViewById(R.id.edtNumber);
                edtNumber.setText("0");
                dTotalPaidAmt = 0;
                RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                rlitemHint.setVisibility(View.VISIBLE);
            }

            if (c != null) {
                c.close();
            }
            // The closing arithmetic runs whether or not items exist, so an empty cart still
            // refreshes every summary label with zero-based totals.
            TextView textTotalPaidAmt= (TextView) findViewById(R.id.textTotalPaidAmt);
            TextView txtTotalNet = (TextView) findViewById(R.id.txtTotalNet);
            txtTotalNet.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
            textTotalPaidAmt.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
            dTotalNet=dTotalPaidAmt;
            dTotalPaidAmt = dTotalPaidAmt -  dDiscountNumber;

            if (dTotalDiffDeposit <= 0) {
                    dTotalDiffDeposit = 0;
            }

            // The same discount and VAT split as in view mode, using the boolInclude and dVATRate
            // values already held in the fields.
            dAllWht = dTotalWht;
            dDcWht = (dDiscountPercent*dTotalWht)/100;
            dWhtAfDc = dTotalWht - dDcWht;

            if(boolInclude == true) {
                    dTotalWht = dWhtAfDc-(dVATRate*dWhtAfDc/100/((dVATRate+100)/100));
                    dTotalEarnedAmt = dTotalPaidAmt - (dTotalPaidAmt * dVATRate / 100 / ((dVATRate + 100) / 100));
                    dVATAmt = dVATRate*dTotalPaidAmt/100/((dVATRate+100)/100);
                    dTempAmt = dTotalEarnedAmt;
             } else {
                    dTotalWht=dWhtAfDc;
                    dVATAmt = dVATRate*dTotalPaidAmt/100;
                    dTotalEarnedAmt = dTotalPaidAmt;
                    dTempAmt = dTotalEarnedAmt;
                    dTotalPaidAmt = dTotalPaidAmt+dVATAmt;
              }

            TextView txtTotalWht = (TextView) findViewById(R.id.txtTotalWht);
            txtTotalWht.setText(CsgProviderHelper.Format(1,dTotalWht));

           // dDeposit and dWhtNumber are not read in this branch, so the amount due uses whatever
           // values those fields already hold.
           dTotalDiffDeposit = dTotalPaidAmt - dDeposit-dWhtNumber;

          dChangeAmt = dReceivedAmt - dTotalDiffDeposit;

            TextView textSumQty=(TextView)findViewById(R.id.textSumQty);
            TextView  textVatAmt = (TextView) findViewById(R.id.textVATAmt);
            TextView  textTotalEarnedAmt  = (TextView) findViewById(R.id.textTotalEarnedAmt);
            TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
            TextView txtNetAmt = (TextView) findViewById(R.id.textNetAmt);

            txtNetAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));

            textSumQty.setText("QTY : " + CsgProviderHelper.Format(1,dSumQty));
            textVatAmt.setText(CsgProviderHelper.Format(1,dVATAmt));
            // dTempAmt equals dTotalEarnedAmt in both VAT modes at this point.
            textTotalEarnedAmt.setText(CsgProviderHelper.Format(1,dTempAmt));
            textBigTotalAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit ));

            TextView  txtTotalQty = (TextView) findViewById(R.id.txtTotalQty);
            txtTotalQty.setText(CsgProviderHelper.Format(1,dSumQty));

            // These helpers run after the totals are final, so they see the updated fields.
            // setDepositFromContact receives the static sCode.
            showBigChange();
            showButtonOK(false);
            checkWht();
            setDepositFromContact(sCode);

            EditText edtNumber = (EditText) findViewById(R.id.edtNumber);
            // Writes the field's own text back into it. setText notifies any TextWatcher attached
            // to the field.
            edtNumber.setText(edtNumber.getText().toString());

            TextView txtProDiscount 	= (TextView) findViewById(R.id.txtProDiscount);
            TextView txtProFree = (TextView) findViewById(R.id.txtProFree);
            TextView txtBeforPro  = (TextView) findViewById(R.id.txtBeforPro);
            LinearLayout llTotalPro = (LinearLayout) findViewById(R.id.llTotalPro);

            // In edit mode each ":" is replaced with a Thai word instead of " = ". The panel
            // visibility rules match view mode.
            proCodeAll = proCodeAll.replace(":"," แถม ");
            if (proCodeAll.isEmpty() && dTotalProDiscount > 0) {
                llTotalPro.setVisibility(View.VISIBLE);
            } else if (proCodeAll.isEmpty() == false){
                llTotalPro.setVisibility(View.VISIBLE);
            } else {
                llTotalPro.setVisibility(View.GONE);
            }
            txtBeforPro.setText(CsgProviderHelper.Format(1,dTotalNet+ dTotalProDiscount));
            txtProFree.setText(proCodeAll);
            txtProDiscount.setText(CsgProviderHelper.Format(1,dTotalProDiscount));
        }

    }

}
