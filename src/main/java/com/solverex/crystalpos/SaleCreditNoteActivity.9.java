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
 * Screen for a sale credit note. The amounts here are kept in fields so that the totals, the VAT
 * split and the change worked out in ReloadAllItems can be reused after the item list is rebuilt.
 */
public class SaleCreditNoteActivity extends AppCompatActivity {
    double dSumQty = 0;
    double dTotalPaidAmt = 0;
    double dTotalEarnedAmt = 0;
    double dVATRate = 7;
    double dVATAmt = 0;
    double dTotalDiffDeposit = 0;
    double dReceivedAmt = 0, dChangeAmt = 0;

    double dTempAmt = 0;

    double dDeposit = 0;

    int iMemRowCount = 0;

    boolean boolInclude = true;
    ArrayList<byte[]> img = new ArrayList<>();

    boolean boolInVat;
    String s,sComVatSystem;

    /**
     * Rebuilds the item table and all total, VAT and payment labels from the temporary credit-note
     * tables. In view-only mode it reads the saved head and locks the inputs. Otherwise it reads
     * the items being edited and prefills the amount field.
     */
    private void ReloadAllItems() {
        int iCount = 0;

        String sScnItemBarcode = "",
                sScnCode = "",
                sItemBarcode = "",
                sScnName = "",
                sUnitname = "";

        if (_Global.boolPageViewOnly) {

            int iCountHead = 0;

            dbSCNTemp db = new dbSCNTemp(SaleCreditNoteActivity.this);
            Cursor vSCItems = db.getPOSItemsView();

            EditMoneyIsDisable();

            TextView textVatRate = (TextView) findViewById(R.id.textVATRate);

            Cursor vSCNHead = db.getPOSHead();
            if (vSCNHead != null) {
                iCountHead = vSCNHead.getCount();
                vSCNHead.moveToFirst();
            }

            if (iCountHead > 0) {
                final String sSCNumber = vSCNHead.getString(vSCNHead.getColumnIndex("s_scn_head_inumber"));

                String sDocDate = vSCNHead.getString(vSCNHead.getColumnIndex("s_docdate"));
                sDocDate = _Global.toInputDateFormat(sDocDate, null, null);
                TextView textDate = (TextView) findViewById(R.id.textXSactDate);
                textDate.setText(sDocDate);

                String sBook = vSCNHead.getString(vSCNHead.getColumnIndex("s_book"));
                // Every "@" is removed from the book code before it is displayed.
                sBook = sBook.replace("@", "");

                String sRefType = vSCNHead.getString(vSCNHead.getColumnIndex("s_ref_type"));

                EditMoneyIsDisable();

                TextView textType = (TextView) findViewById(R.id.textRefType);
                textType.setText(sRefType);

                TextView textBook = (TextView) findViewById(R.id.textXSactBook);
                textBook.setText(sBook);

                TextView textRunning = (TextView) findViewById(R.id.textXSactRunning);
                // Only the part after the first "/" is shown. For example, "AB/0012" becomes
                // "0012". With no "/", indexOf returns -1 and the whole number is shown.
                textRunning.setText(sSCNumber.substring((sSCNumber.indexOf("/") + 1)));

                //เช็คว่าเป็นลูกค้าสมาชิกรึป่าว ------------------------
                RelativeLayout relateMember = (RelativeLayout) findViewById(R.id.rlMember);
                TextView txtMemberDetail = (TextView) findViewById(R.id.txtMemberDetail);
                String memberCode = vSCNHead.getString(vSCNHead.getColumnIndex("s_member_contact_id"));
                String memberName = vSCNHead.getString(vSCNHead.getColumnIndex("s_member_name"));
                // A null member code counts as no member, so the member panel is hidden.
                if (memberCode == null) memberCode = "";
                if (!memberCode.isEmpty()) {
                    txtMemberDetail.setText(memberCode + " " + memberName);
                    relateMember.setVisibility(View.VISIBLE);
                } else
                    relateMember.setVisibility(View.GONE);

                String sGrpCode = vSCNHead.getString(vSCNHead.getColumnIndex("s_scn_head_gperson_code"));
                String sGrpName = vSCNHead.getString(vSCNHead.getColumnIndex("s_scn_head_gperson_name"));
                String sGrpTaxID = vSCNHead.getString(vSCNHead.getColumnIndex("s_scn_head_gperson_taxid"));

                String scn_head_tid = vSCNHead.getString(vSCNHead.getColumnIndex("scn_head_tid"));

                String sGrpBranchCode = vSCNHead.getString(vSCNHead.getColumnIndex("s_scn_head_gperson_branch"));
                String sGrpBranchName = vSCNHead.getString(vSCNHead.getColumnIndex("s_scn_head_gperson_branch_name"));

                CheckBox ckInclude = (CheckBox) findViewById(R.id.CheckInclude);
                TextView textNameVat = (TextView) findViewById(R.id.txtNameVat);

                String sVatInclude = vSCNHead.getString(vSCNHead.getColumnIndex("s_scn_head_vat_included"));
                dVATRate = vSCNHead.getDouble(vSCNHead.getColumnIndex("s_scn_head_vat_rate"));
                String vat_type = vSCNHead.getString(vSCNHead.getColumnIndex("s_scn_head_vat_type"));
                if (vat_type == null) vat_type = "";
                RadioGroup group = (RadioGroup) findViewById(R.id.rdGroupVat);
                if (vat_type.equalsIgnoreCase("4")) {
                    group.setVisibility(View.GONE);
                    dVATRate = 0;
                    TableRow rwVatShow = (TableRow) findViewById(R.id.rwVatTable);
                    TableRow rwShowRate = (TableRow) findViewById(R.id.rwVatRate);

                    rwVatShow.setVisibility(View.GONE);
                    rwShowRate.setVisibility(View.GONE);
                } else {

                    group.setVisibility(View.VISIBLE);
                    // "%.0f" rounds the rate to a whole number for display only. For example, 7.5
                    // shows as "VAT 8%". The exact rate is still used in the sums.
                    textVatRate.setText(String.format("VAT %.0f", dVATRate) + "%");

                    RadioButton rdVatIN = (RadioButton) findViewById(R.id.rdVatIN);
                    RadioButton rdVatOut = (RadioButton) findViewById(R.id.rdVatOut);

                    // Only "N" means VAT is excluded. Any other value, including an empty string,
                    // is treated as VAT included. This value must not be null here.
                    if (sVatInclude.equalsIgnoreCase("N")) {
                        boolInclude = false;
                        ckInclude.setChecked(true);
                        rdVatOut.setChecked(true);
                    } else {
                        boolInclude = true;
                        ckInclude.setChecked(false);
                        rdVatIN.setChecked(true);
                    }
                }

                dReceivedAmt = vSCNHead.getDouble(vSCNHead.getColumnIndex("s_scn_head_credit_note"));
                TextView textMemCode = (TextView) findViewById(R.id.textMemBarcode);
                TextView textTaxID = (TextView) findViewById(R.id.textCusTaxID);
                TextView textMemName = (TextView) findViewById(R.id.textCusName);
                TextView textMemBratchCode = (TextView) findViewById(R.id.textCusBranch);
                TextView textMemBranchName = (TextView) findViewById(R.id.textCusBranchName);
                EditText edtCusTid = (EditText) findViewById(R.id.textCusTid);
                TextView textBigChange = (TextView) findViewById(R.id.textBigChangeAmt);
                EditText edtMemo = (EditText) findViewById(R.id.editMoney);
                CheckBox ckReturn = (CheckBox) findViewById(R.id.ckReturn);
                CheckBox ckNoReturn = (CheckBox) findViewById(R.id.ckNoReturn);
                CheckBox ckCash = (CheckBox) findViewById(R.id.ckCash);
                CheckBox ckCredit = (CheckBox) findViewById(R.id.ckCredit);
                CheckBox ckIsBill = (CheckBox) findViewById(R.id.ckIsBill);
                EditText edtinv = (EditText) findViewById(R.id.editInv);
                ImageView imgInvRef = (ImageView) findViewById(R.id.imgInv);
                EditText editReturnRemark = (EditText) findViewById(R.id.editReturnRemark);

                // In view-only mode, all payment and return inputs are disabled. Their text is set
                // to black so it stays readable while disabled.
                textBigChange.setEnabled(false);
                ckReturn.setEnabled(false);
                ckNoReturn.setEnabled(false);
                ckCash.setEnabled(false);
                ckCredit.setEnabled(false);
                edtinv.setEnabled(false);
                imgInvRef.setEnabled(false);
                ckIsBill.setEnabled(false);

                textBigChange.setTextColor(Color.BLACK);
                ckReturn.setTextColor(Color.BLACK);
                ckNoReturn.setTextColor(Color.BLACK);
                ckCash.setTextColor(Color.BLACK);
                ckCredit.setTextColor(Color.BLACK);
                edtinv.setTextColor(Color.BLACK);
                edtMemo.setTextColor(Color.BLACK);
                ckIsBill.setTextColor(Color.BLACK);

                String sRetu = vSCNHead.getString(vSCNHead.getColumnIndex("s_scn_head_is_return_prod"));
                String sRe_Remark = vSCNHead.getString(vSCNHead.getColumnIndex("s_scn_head_return_remark"));
                String sInv = vSCNHead.getString(vSCNHead.getColumnIndex("s_scn_head_cash_or_credit"));
                String sinvRef = vSCNHead.getString(vSCNHead.getColumnIndex("s_scn_head_inv_ref"));
                String sIsBill = vSCNHead.getString(vSCNHead.getColumnIndex("s_scn_head_is_bill"));

                // A head with no is-bill value is treated as a bill ("1").
                if (sIsBill == null) {
                    sIsBill = "1";
                }
                // Only "1" means goods were returned. In both cases the remark is shown, and the
                // field stays disabled.
                if (sRetu.equalsIgnoreCase("1")) {
                    editReturnRemark.setEnabled(false);
                    ckReturn.setChecked(true);
                    ckNoReturn.setChecked(false);
                    editReturnRemark.setText(sRe_Remark);
                } else {
                    ckReturn.setChecked(false);
                    ckNoReturn.setChecked(true);
                    editReturnRemark.setEnabled(false);
                    editReturnRemark.setText(sRe_Remark);
                }

                // Only "1" means cash. Any other value marks the note as credit.
                if (sInv.equalsIgnoreCase("1")) {
                    ckCash.setChecked(true);
                    ckCredit.setChecked(false);
                } else {
                    ckCash.setChecked(false);
                    ckCredit.setChecked(true);
                }

                if (sIsBill.equalsIgnoreCase("1")) {
                    ckIsBill.setChecked(true);
                } else {
                    ckIsBill.setChecked(false);
                }

                String sIsToDeposit = vSCNHead.getString(vSCNHead.getColumnIndex("s_scn_head_is_convert_to_deposit"));
                // A head with no convert-to-deposit value is treated as not converted ("0").
                if (sIsToDeposit == null) {
                    sIsToDeposit = "0";
                }

                CheckBox checkToDep = (CheckBox) findViewById(R.id.ckToDep);
                checkToDep.setEnabled(false);
                if (sIsToDeposit.equalsIgnoreCase("1")) {
                    checkToDep.setChecked(true);
                } else {
                    checkToDep.setChecked(false);
                }

                edtinv.setText(sinvRef);

                vSCNHead.getDouble(vSCNHead.getColumnIndex("s_scn_head_change_amt"));

                textBigChange.setText(CsgProviderHelper.Format(1, dReceivedAmt));

                // The rate is read again from the head here. For VAT type "4" this brings back the
                // stored rate for the label, and the totals below use it in place of the 0 set
                // earlier.
                dVATRate = vSCNHead.getDouble(vSCNHead.getColumnIndex("s_scn_head_vat_rate"));
                textVatRate.setText(String.format("VAT %.0f", dVATRate) + "%");

                textMemCode.setText(sGrpCode);
                textTaxID.setText(sGrpTaxID);
                textMemName.setText(sGrpName);
                textMemBratchCode.setText(sGrpBranchCode);
                textMemBranchName.setText(sGrpBranchName);
                // The customer tax id is shown but cannot be focused, so it cannot be edited when
                // only viewing.
                edtCusTid.setFocusable(false);
                edtCusTid.setHint("");
                edtCusTid.setText(scn_head_tid);

                String main_img = vSCNHead.getString(vSCNHead.getColumnIndex("s_main_image"));
                String customer_image = vSCNHead.getString(vSCNHead.getColumnIndex("s_scn_head_customer_image"));
                String transfer_image = vSCNHead.getString(vSCNHead.getColumnIndex("s_scn_head_transfer_image"));

                // Image slots 0, 1 and 2 hold the main, customer and transfer images, in that
                // order. The check below relies on slot 2 being the transfer image.
                setImgBill(main_img, 0);
                setImgBill(customer_image, 1);
                setImgBill(transfer_image, 2);

                // The deposit photo button is shown only when a transfer image is in slot 2.
                if (img.get(2) != null) {
                    ImageView imgPhotoDeposit = (ImageView) findViewById(R.id.imgPhotoDeposit);
                    imgPhotoDeposit.setVisibility(View.VISIBLE);
                }

                if (vSCItems != null) {
                    iCount = vSCItems.getCount();
                    vSCItems.moveToFirst();
                }
                if (iCount > 0) {
                    iMemRowCount = iCount;

                    LayoutInflater inflater = getLayoutInflater();
                    View tableRow;
                    TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);

                    // The totals are reset before the loop so that a reload does not add the items
                    // a second time.
                    dSumQty = 0;
                    dTotalPaidAmt = 0;
                    dTotalDiffDeposit = 0;

                    TextView textCurrency;

                    RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                    rlitemHint.setVisibility(View.GONE);

                    int i = 0;

                    while (i < iCount) {
                        // add items to view
                        tableRow = inflater.inflate(R.layout.tablerow_inv_items, tlInvItems, false);
                        // Each row and its child views are tagged with the row's 1-based position:
                        // the child count before the row is added, plus one. Handlers can use this
                        // tag to find the item a view belongs to.
                        tableRow.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                        sScnItemBarcode = vSCItems.getString(vSCItems.getColumnIndex("s_scn_item_barcode"));
                        sScnCode = vSCItems.getString(vSCItems.getColumnIndex("s_scn_item_code"));

                        // When an item has an empty barcode, its item code is shown in the barcode
                        // column instead. The raw barcode and code are kept in hidden fields.
                        if (sScnItemBarcode.isEmpty())
                            sItemBarcode = sScnCode;
                        else
                            sItemBarcode = sScnItemBarcode;

                        TextView textValBarcode = (TextView) tableRow.findViewById(R.id.textValBarcode);
                        TextView textValCode = (TextView) tableRow.findViewById(R.id.textValCode);

                        textValBarcode.setText(sScnItemBarcode);
                        textValCode.setText(sScnCode);

                        TextView tv = (TextView) tableRow.findViewById(R.id.textItemBarcode);
                        tv.setText(sItemBarcode);
                        tv.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                        sScnName = vSCItems.getString(vSCItems.getColumnIndex("s_scn_item_name"));
                        tv = (TextView) tableRow.findViewById(R.id.textItemName);
                        tv.setText(sScnName);
                        tv.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                        sUnitname = vSCItems.getString(vSCItems.getColumnIndex("s_unitm_name"));
                        tv = (TextView) tableRow.findViewById(R.id.textUnitname);
                        tv.setText(sUnitname);
                        tv.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                        // ---------------- qty and price
                        TextView tvQtyAndPrice = (TextView) tableRow.findViewById(R.id.textItemQtyAndPrice);
                        tvQtyAndPrice.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                        // ---------------- total
                        TextView tvItemAmt = (TextView) tableRow.findViewById(R.id.textItemAmt);
                        tvItemAmt.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                        // ---------------- currency
                        textCurrency = (TextView) tableRow.findViewById(R.id.textCurrency);
                        textCurrency.setText(_Global.getXSactBookCurrencyCode());

                        double dScnItemQty = vSCItems.getDouble(vSCItems.getColumnIndex("s_scn_item_qty"));
                        double dScnItemPrice = vSCItems.getDouble(vSCItems.getColumnIndex("s_scn_item_price"));
                        tvQtyAndPrice.setText(CsgProviderHelper.Format(2, dScnItemQty) + " @" + CsgProviderHelper.Format(2, dScnItemPrice));

                        // The line amount is quantity times price. For example, 2 @ 15.50 gives
                        // 31.00. The quantity total and the paid total below add up these
                        // unrounded values.
                        double dScnItemCalAmt = dScnItemQty * dScnItemPrice;
                        tvItemAmt.setText(CsgProviderHelper.Format(1, dScnItemCalAmt));


                        // image
                        ImageView imgItem = (ImageView) tableRow.findViewById(R.id.imageItemsDetails);
                        imgItem.setTag(Integer.toString(tlInvItems.getChildCount() + 1));
                        // --------------- delete image view

                        ImageView imageview = (ImageView) tableRow.findViewById(R.id.imageDeleteItem);
                        imageview.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                        // This branch already runs only in view-only mode, so this check is always
                        // true here.
                        if (_Global.boolPageViewOnly) {
                            textMemCode.setTextColor(Color.BLACK);

                            tv = (TextView) tableRow.findViewById(R.id.textItemName);
                            tv.setTextColor(Color.BLACK);

                            tvQtyAndPrice.setTextColor(Color.BLACK);

                            imageview.setVisibility(View.GONE);
                        }
                        AddItemNumber(tableRow);

                        tlInvItems.addView(tableRow);

                        dSumQty += dScnItemQty;
                        dTotalPaidAmt += dScnItemCalAmt;

                        // The cursor is moved once per row. The loop runs exactly getCount()
                        // times, so it never reads past the last row.
                        vSCItems.moveToNext();
                        i++;
                    }
                    TextView textNetAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
                    //Total
                    TextView textNet = (TextView) findViewById(R.id.txtTotalNet);
                    textNet.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    textNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));

                    if (boolInclude) {
                        double v = (dVATRate + 100) / 100;
                        // With VAT included, the VAT is taken out of the gross. For example, rate
                        // 7 on 107 gives v = 1.07 and VAT = 7 * 107 / 100 / 1.07 = 7, which leaves
                        // 100 earned. The paid total stays at 107.
                        dVATAmt = dVATRate * dTotalPaidAmt / 100 / v;
                        dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                        dTempAmt = dTotalEarnedAmt;
                    } else {
                        // With VAT excluded, the VAT is added on top. For example, rate 7 on 100
                        // gives VAT 7, earned 100 and paid 107, since the paid total grows in the
                        // next lines.
                        dVATAmt = dVATRate * dTotalPaidAmt / 100;
                        dTempAmt = dTotalPaidAmt;
                        dTotalEarnedAmt = dTotalPaidAmt;
                        dTotalPaidAmt += dVATAmt;
                    }
                    // The net due is the paid total less any deposit. For example, paid 107 with
                    // deposit 50 leaves 57.
                    dTotalDiffDeposit = dTotalPaidAmt - dDeposit;

                    // When the deposit covers the whole total, the net due falls back to the
                    // amount received, or to 0 when nothing was received. For example, paid 100
                    // with deposit 150 gives -50, so the received amount is used instead.
                    if (dTotalDiffDeposit <= 0) {
                        dTotalDiffDeposit = (dReceivedAmt > 0) ? dReceivedAmt : 0;
                    }

                    // The change is the amount received less the net due. It is negative when less
                    // was received than is due.
                    dChangeAmt = dReceivedAmt - dTotalDiffDeposit;

                    TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
                    TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
                    TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
                    TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
                    //Net
                    TextView textNetAmt2 = (TextView) findViewById(R.id.textNetAmt);
                    // In view-only mode, the net label shows the amount due after the deposit, and
                    // the big total shows the paid total.
                    textNetAmt2.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));

                    textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
                    textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
                    textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
                    textBigTotalAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));

                    TextView txtTotalQty = (TextView) findViewById(R.id.txtTotalQty);
                    txtTotalQty.setText(CsgProviderHelper.Format(1, dSumQty));

                    // payment
                    showButtonOK(false);

                    // In view-only mode, the change saved on the head replaces the change worked
                    // out just above.
                    dChangeAmt = vSCNHead.getDouble(vSCNHead.getColumnIndex("s_scn_head_change_amt"));

                } else {
                    RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                    rlitemHint.setVisibility(View.VISIBLE);
                    CsgProviderHelper chEdit = new CsgProviderHelper();
                    String sMoney = chEdit.Format(1, dReceivedAmt);
                    textBigChange.setText(sMoney);
                    edtMemo.setText(sMoney);
                }
            }
        } else {
            dbSCNTemp db = new dbSCNTemp(SaleCreditNoteActivity.this);
            Cursor vSCItems = db.getPOSItems();

            if (vSCItems != null) {
                iCount = vSCItems.getCount();
                vSCItems.moveToFirst();
            }

            // In edit mode, the head is read only when there are items. With an empty list, the
            // VAT flags keep their previous values.
            if (iCount > 0) {
                Cursor vSCNHead = db.getPosHead();
                if (vSCNHead.getCount() > 0) {
                    vSCNHead.moveToFirst();

                    TextView textVatRate = (TextView) findViewById(R.id.textVATRate);

                    String sVatInclude = vSCNHead.getString(vSCNHead.getColumnIndex("s_scn_head_vat_included"));
                    // When the head has no VAT-included value, the VAT fields and flags keep
                    // whatever values they already held.
                    if (sVatInclude != null) {
                        dVATRate = vSCNHead.getDouble(vSCNHead.getColumnIndex("s_scn_head_vat_rate"));

                        String vat_type = vSCNHead.getString(vSCNHead.getColumnIndex("s_scn_head_vat_type"));
                        RadioGroup group = (RadioGroup) findViewById(R.id.rdGroupVat);
                        //Option cookie
                        dbOptionCookie dbOption = new dbOptionCookie(SaleCreditNoteActivity.this);

                        //แสดงหรือไม่แสดง VAT
                        TableRow rwVatShow = (TableRow) findViewById(R.id.rwVatTable);
                        TableRow rwShowRate = (TableRow) findViewById(R.id.rwVatRate);
                        // When the head has no VAT type, the company VAT system setting decides
                        // it. A match with that text makes the type "4" (no VAT row shown), and
                        // anything else leaves the type empty. sComVatSystem must be set before
                        // this method runs.
                        if (vat_type == null) {
                            if (sComVatSystem.equalsIgnoreCase("ไม่อยู่ระบบภาษีมูลค่าเพิ่ม"))
                                vat_type = "4";
                            else
                                vat_type = "";
                        }
                        // Type "4" hides the VAT choice and the VAT rows and forces the rate to 0,
                        // so the included and excluded sums both give zero VAT.
                        if (vat_type.equalsIgnoreCase("4")) {
                            group.setVisibility(View.GONE);
                            boolInVat = false;
                            dVATRate = 0;
                            rwVatShow.setVisibility(View.GONE);
                            rwShowRate.setVisibility(View.GONE);

                        } else {
                            rwVatShow.setVisibility(View.VISIBLE);
                            rwShowRate.setVisibility(View.VISIBLE);

                            group.setVisibility(View.VISIBLE);
                            boolInVat = true;
                            textVatRate.setText(String.format("VAT %.0f", dVATRate) + "%");

                            RadioButton rdVatIN = (RadioButton) findViewById(R.id.rdVatIN);
                            RadioButton rdVatOut = (RadioButton) findViewById(R.id.rdVatOut);

                            if (sVatInclude.equalsIgnoreCase("N")) {
                                boolInclude = false;
                                rdVatOut.setChecked(true);
                                // The VAT-out choice is stored in the option cookie as "1" for
                                // excluded and "0" for included, matching the radio button checked
                                // above.
                                dbOption.setString("scm_vat_is_out", "1");
                            } else {
                                boolInclude = true;
                                rdVatIN.setChecked(true);
                                dbOption.setString("scm_vat_is_out", "0");
                            }
                        }
                    }
                    // The head cursor is closed once the VAT settings have been read from it.
                    vSCNHead.close();
                }
                //end เช็คสถานนะ vat

                iMemRowCount = iCount;

                LayoutInflater inflater = getLayoutInflater();
                View tableRow;
                TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);

                dSumQty = 0;
                dTotalPaidAmt = 0;
                dTotalDiffDeposit = 0;

                TextView textCurrency;

                RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                rlitemHint.setVisibility(View.GONE);

                for (int i=0; i< iCount; i++) {
                    tableRow = inflater.inflate(R.layout.tablerow_inv_items, tlInvItems, false);
                    tableRow.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                    sScnItemBarcode = vSCItems.getString(vSCItems.getColumnIndex("s_scn_item_barcode"));
                    sScnCode = vSCItems.getString(vSCItems.getColumnIndex("s_scn_item_code"));

                    if(sScnItemBarcode.isEmpty())
                        sItemBarcode = sScnCode;
                    else
                        sItemBarcode = sScnItemBarcode;

                    TextView textValBarcode = (TextView) tableRow.findViewById(R.id.textValBarcode);
                    TextView textValCode = (TextView) tableRow.findViewById(R.id.textValCode);

                    textValBarcode.setText(sScnItemBarcode);
                    textValCode.setText(sScnCode);

                    TextView tv = (TextView) tableRow.findViewById(R.id.textItemBarcode);
                    tv.setText(sItemBarcode);
                    tv.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                    sScnName = vSCItems.getString(vSCItems.getColumnIndex("s_scn_item_name"));
                    tv = (TextView) tableRow.findViewById(R.id.textItemName);
                    tv.setText(sScnName);
                    tv.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                    sUnitname = vSCItems.getString(vSCItems.getColumnIndex("s_unitm_name"));
                    tv = (TextView) tableRow.findViewById(R.id.textUnitname);
                    tv.setText(sUnitname);
                    tv.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                    // ---------------- qty and price
                    TextView tvQtyAndPrice = (TextView) tableRow.findViewById(R.id.textItemQtyAndPrice);
                    tvQtyAndPrice.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                    // ---------------- total
                    TextView tvItemAmt = (TextView) tableRow.findViewById(R.id.textItemAmt);
                    tvItemAmt.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                    // ---------------- currency
                    textCurrency = (TextView) tableRow.findViewById(R.id.textCurrency);
                    textCurrency.setText(_Global.getXSactBookCurrencyCode());

                    double dScnItemQty = vSCItems.getDouble(vSCItems.getColumnIndex("s_scn_item_qty"));
                    double dScnItemPrice = vSCItems.getDouble(vSCItems.getColumnIndex("s_scn_item_price"));

                    tvQtyAndPrice.setText(CsgProviderHelper.Format(2, dScnItemQty) +" @"+ CsgProviderHelper.Format(2, dScnItemPrice));

                    double dScnItemCalAmt = dScnItemQty * dScnItemPrice;
                    tvItemAmt.setText(CsgProviderHelper.Format(1,dScnItemCalAmt));

                    // image
                    ImageView imgItem = (ImageView) tableRow.findViewById(R.id.imageItemsDetails);
                    imgItem.setTag(Integer.toString(tlInvItems.getChildCount() + 1));
                    // --------------- delete image view
                    ImageView imageview = (ImageView) tableRow.findViewById(R.id.imageDeleteItem);
                    imageview.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                    if( _Global.boolPageViewOnly ) {
                        tv = (TextView) tableRow.findViewById(R.id.textItemBarcode);
                        tv.setTextColor(Color.BLACK);

                        tv = (TextView) tableRow.findViewById(R.id.textItemName);
                        tv.setTextColor(Color.BLACK);

                        tvQtyAndPrice.setTextColor(Color.BLACK);

                        imageview.setVisibility(View.GONE);
                    }
                    AddItemNumber(tableRow);

                    tlInvItems.addView(tableRow);

                    dSumQty += dScnItemQty;
                    dTotalPaidAmt += dScnItemCalAmt;

                    vSCItems.moveToNext();
                }
            } else {
                RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                rlitemHint.setVisibility(View.VISIBLE);
            }

            // This block runs whether or not there were items, so the labels are always refreshed
            // from the current field values.
            TextView textNetAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
            //Total
            TextView textNet = (TextView) findViewById(R.id.txtTotalNet);
            textNet.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            textNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));

            if(boolInclude){
                double v = (dVATRate + 100) / 100;
                dVATAmt = dVATRate * dTotalPaidAmt / 100 / v;
                dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                dTempAmt = dTotalEarnedAmt;
            } else {
                dVATAmt = dVATRate * dTotalPaidAmt / 100;
                dTempAmt = dTotalPaidAmt;
                dTotalEarnedAmt = dTotalPaidAmt;
                dTotalPaidAmt += dVATAmt;
            }
            dTotalDiffDeposit = dTotalPaidAmt - dDeposit;

            if(dTotalDiffDeposit <= 0)
            {
                dTotalDiffDeposit = (dReceivedAmt > 0) ? dReceivedAmt : 0;
            }

            dChangeAmt = dReceivedAmt - dTotalDiffDeposit;

            TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
            TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
            TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
            TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
            TextView textNetAmt3 = (TextView) findViewById(R.id.textNetAmt);
            // In edit mode, the net label shows the paid total before the deposit, and the big
            // total shows the amount due after the deposit. This is the opposite of view-only
            // mode.
            textNetAmt3.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));

            textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
            textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
            textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
            textBigTotalAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));
            TextView textTotal = (TextView) findViewById(R.id.txtTotalQty);
            textTotal.setText(CsgProviderHelper.Format(1, dSumQty));
            //Edit Money -----------------
            EditText editMoney = (EditText) findViewById(R.id.editMoney);
            // The money field is prefilled with the amount due after the deposit, so by default
            // the change starts at zero.
            editMoney.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));

            // The change is shown before the OK button is set up, using the dChangeAmt worked out
            // above.
            showBigChange();
            showButtonOK(false);
        }
    }

}
