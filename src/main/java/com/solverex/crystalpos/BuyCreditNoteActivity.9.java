/*
 * Rebuilds the screen's item table and money fields from the dbBCNTemp store, in one of two modes
 * picked by _Global.boolPageViewOnly. In read-only mode it reads a saved header row and its item
 * rows, fills customer, VAT, return, payment, invoice-reference and image views, and locks the
 * inputs. In operation mode it reads the working item rows and header, sets the VAT controls and
 * records the VAT-out choice in dbOptionCookie. Both modes inflate one table row per item and add
 * each row's quantity and amount into shared double fields. VAT, the net-of-VAT amount, the amount
 * due after the deposit and the change are then derived from those fields and shown.
 */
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
 * Activity whose item table and totals are rebuilt by ReloadAllItems; the double fields below keep
 * the results of the last rebuild for the rest of the class.
 */
public class BuyCreditNoteActivity extends AppCompatActivity {

    /**
     * Percent rate. It stays 7 until a header row supplies one, and is forced to 0 for VAT type
     * "4". With 0 both VAT formulas give zero VAT.
     */
    double dVATRate = 7;
    /**
     * Copy of dTotalEarnedAmt, assigned in both VAT branches.
     */
    double dTempAmt;
    /**
     * dSumQty and dTotalPaidAmt are reset to 0 before each item loop and then summed row by row.
     * dTotalPaidAmt is later raised by the VAT when VAT is excluded.
     */
    double dReceivedAmt, dChangeAmt, dTotalPaidAmt,
            dSumQty, dTotalEarnedAmt;
    /**
     * VAT part of the total. It is taken out of the total when VAT is included and added on top
     * when it is excluded.
     */
    double dVATAmt;
    /**
     * Amount still due once dDeposit is subtracted from the paid total. If that result is zero or
     * negative, it is replaced by the received amount or by 0.
     */
    double dTotalDiffDeposit;
    /**
     * Subtracted from the paid total; ReloadAllItems only reads it.
     */
    double dDeposit;
    /**
     * Set to the number of item rows read on the last load.
     */
    int iMemRowCount = 0;
    /**
     * True means item prices already contain VAT; a header value of "N" sets it false, and VAT is
     * then added on top. The default is true.
     */
    boolean boolInclude = true;
    /**
     * Set only in operation mode: false for VAT type "4", true otherwise.
     */
    boolean boolInVat;
    /**
     * Compared with a fixed string when an operation-mode header has no VAT type, so it must be
     * non-null before that check runs.
     */
    String sComVatSystem;
    String s;
    /**
     * Image slots read by index; slot 2 decides whether the deposit photo view is shown.
     */
    ArrayList<byte[]> img = new ArrayList<byte[]>();

    /**
     * Fills the views from the dbBCNTemp cursors and recomputes every total field. In read-only
     * mode nothing is shown unless a header row exists. In operation mode the header is read only
     * when item rows exist, while the totals are always recomputed and pushed to the views.
     */
    private void ReloadAllItems() {
        EditText editText;
        TextView textView;

        // The global flag chooses between showing a saved document read-only and working on the
        // editable copy.
        if (_Global.boolPageViewOnly) {

            // page view only
            dbBCNTemp dbTemp = new dbBCNTemp(this);
            // The item cursor is opened first and walked later, once the header fields have been
            // filled.
            Cursor temp = dbTemp.getPOSItemsView();

            // disable the money field
            EditMoneyIsDisable();

            TextView textVATRate = findViewById(R.id.textVATRate);

            int rowCount = 0;
            // A null header cursor leaves rowCount at 0, so none of the header or item views are
            // filled.
            Cursor head = dbTemp.getPOSHead();

            if (head != null) {
                rowCount = head.getCount();
                head.moveToFirst();
            }

            if (rowCount > 0) {

                String strXSactInv = head.getString(head.getColumnIndex("s_bcn_head_inumber"));

                String curInvDatetime = head.getString(head.getColumnIndex("s_docdate"));
                // Converts the stored document date into the screen's date format before it is
                // shown.
                String date = _Global.toInputDateFormat(curInvDatetime, null, null);
                TextView txV = findViewById(R.id.textXSactDate);
                txV.setText(date);

                String strXSactBook = head.getString(head.getColumnIndex("s_book"));
                // The book code is shown with every "@" removed.
                String strXSactBook2 = strXSactBook.replace("@", "");

                String refType = head.getString(head.getColumnIndex("s_ref_type"));


                EditMoneyIsDisable();

                textView = findViewById(R.id.textRefType);
                textView.setText(refType);

                textView = findViewById(R.id.textXSactBook);
                textView.setText(strXSactBook2);

                textView = findViewById(R.id.textXSactRunning);
                // Shows the part after the first "/", e.g. "AB/00012" shows "00012". With no "/",
                // indexOf returns -1, so substring(0) shows the whole number.
                textView.setText(strXSactInv.substring(strXSactInv.indexOf("/") + 1));


                RelativeLayout layout = findViewById(R.id.rlMember);
                TextView txtData = findViewById(R.id.txtMemberDetail);


                String memCode = head.getString(head.getColumnIndex("s_member_contact_id"));
                String memName = head.getString(head.getColumnIndex("s_member_name"));
                // A null member code is treated as empty, which hides the member panel instead of
                // showing "null".
                if (memCode == null) {
                    memCode = "";
                }

                // The member panel appears only when a code exists, showing the code and then the
                // name.
                if (!memCode.isEmpty()) {
                    txtData.setText(memCode + " " + memName);
                    layout.setVisibility(View.VISIBLE);
                } else {
                    layout.setVisibility(View.GONE);
                }


                String strPersonCode = head.getString(head.getColumnIndex("s_bcn_head_gperson_code"));
                String strPersonName = head.getString(head.getColumnIndex("s_bcn_head_gperson_name"));
                String strPersonTaxId = head.getString(head.getColumnIndex("s_bcn_head_gperson_taxid"));
                String strPersonTid = head.getString(head.getColumnIndex("bcn_head_tid"));
                String strPersonBranch = head.getString(head.getColumnIndex("s_bcn_head_gperson_branch"));
                String strPersonBranchTxt = head.getString(head.getColumnIndex("s_bcn_head_gperson_branch_name"));

                CheckBox checkInclude = findViewById(R.id.CheckInclude);
                TextView txtInclude = findViewById(R.id.txtNameVat);

                String strIsVatInclude = head.getString(head.getColumnIndex("s_bcn_head_vat_included"));
                dVATRate = head.getDouble(head.getColumnIndex("s_bcn_head_vat_rate"));
                String strIsVatType = head.getString(head.getColumnIndex("s_bcn_head_vat_type"));
                RadioGroup rdVat = findViewById(R.id.rdGroupVat);
                // A null VAT type is treated as empty, so the VAT controls stay visible.
                if (strIsVatType == null) {
                    strIsVatType = "";
                }
                // vat type "4": not in the VAT system
                if (strIsVatType.equalsIgnoreCase("4")) {
                    // Type "4" hides the VAT choice and the VAT table rows and sets the rate to 0,
                    // so the computed VAT is 0.
                    rdVat.setVisibility(View.GONE);
                    dVATRate = 0;
                    TableRow rwVatTable = findViewById(R.id.rwVatTable);
                    TableRow rwVatRate = findViewById(R.id.rwVatRate);
                    rwVatTable.setVisibility(View.GONE);
                    rwVatRate.setVisibility(View.GONE);
                } else {
                    rdVat.setVisibility(View.VISIBLE);
                    // The rate is formatted with no decimals, e.g. 7.0 becomes "VAT 7%".
                    textVATRate.setText(String.format("VAT %.0f", dVATRate) + "%");
                    RadioButton rdb1 = (RadioButton) findViewById(R.id.rdVatIN);
                    RadioButton rdb2 = (RadioButton) findViewById(R.id.rdVatOut);

                    // "N" marks VAT as excluded. The checkbox is checked for excluded and
                    // unchecked for included, while the matching radio button is checked in each
                    // case.
                    if (strIsVatInclude.equalsIgnoreCase("N")) {
                        boolInclude = false; // Out
                        checkInclude.setChecked(true);
                        rdb2.setChecked(true);
                    } else {
                        boolInclude = true;

                        checkInclude.setChecked(false);
                        rdb1.setChecked(true);
                    }
                }

                // credit note amount
                dReceivedAmt = head.getDouble(head.getColumnIndex("s_bcn_head_credit_note"));


                TextView editMemCode = findViewById(R.id.textMemBarcode);
                TextView editTaxID = findViewById(R.id.textCusTaxID);
                TextView editPersonName = findViewById(R.id.textCusName);
                TextView editPersonBranch = findViewById(R.id.textCusBranch);
                TextView editPersonBranchTxt = findViewById(R.id.textCusBranchName);
                EditText textTid = findViewById(R.id.textCusTid);
                TextView textBigChange = findViewById(R.id.textBigChangeAmt);
                EditText editMoney = findViewById(R.id.editMoney);

                CheckBox ckReturn = findViewById(R.id.ckReturn);
                CheckBox ckNoReturn = findViewById(R.id.ckNoReturn);
                CheckBox ckCash = findViewById(R.id.ckCash);
                CheckBox ckCredit = findViewById(R.id.ckCredit);
                CheckBox ckBill = findViewById(R.id.ckIsBill);
                EditText editInv = findViewById(R.id.editInv);
                ImageView imgInv = findViewById(R.id.imgInv);

                // In read-only mode every payment, return and bill control is disabled and given
                // black text.
                textBigChange.setEnabled(false);

                ckReturn.setEnabled(false);
                ckNoReturn.setEnabled(false);
                ckCash.setEnabled(false);
                ckCredit.setEnabled(false);
                editInv.setEnabled(false);
                imgInv.setEnabled(false);
                ckBill.setEnabled(false);

                textBigChange.setTextColor(Color.BLACK);
                ckReturn.setTextColor(Color.BLACK);
                ckNoReturn.setTextColor(Color.BLACK);
                ckCash.setTextColor(Color.BLACK);
                ckCredit.setTextColor(Color.BLACK);
                editInv.setTextColor(Color.BLACK);
                editMoney.setTextColor(Color.BLACK);
                ckBill.setTextColor(Color.BLACK);

                String strIsRetProd = head.getString(head.getColumnIndex("s_bcn_head_is_return_prod"));
                String strRetProdRemark = head.getString(head.getColumnIndex("s_bcn_head_return_remark"));
                String strCashOrCred = head.getString(head.getColumnIndex("s_bcn_head_cash_or_credit"));
                String strNoInvRef = head.getString(head.getColumnIndex("s_bcn_head_inv_ref"));
                String strIsBill = head.getString(head.getColumnIndex("s_bcn_head_is_bill"));

                // A missing bill flag defaults to "1", which leaves the bill box checked.
                if (strIsBill == null) {
                    strIsBill = "1";
                }

                // "1" means products were returned: the remark is filled in, locked and made
                // visible. Any other value checks the no-return box.
                if (strIsRetProd.equalsIgnoreCase("1")) {
                    EditText editRetProd = findViewById(R.id.editReturnRemark);

                    editRetProd.setEnabled(false);

                    ckReturn.setChecked(true);
                    ckNoReturn.setChecked(false);
                    editRetProd.setText(strRetProdRemark);
                    setVisableRemark(true);
                } else {
                    ckReturn.setChecked(false);
                    ckNoReturn.setChecked(true);
                }

                // "1" selects cash; every other value selects credit.
                if (strCashOrCred.equalsIgnoreCase("1")) {
                    ckCash.setChecked(true);
                    ckCredit.setChecked(false);
                } else {
                    ckCash.setChecked(false);
                    ckCredit.setChecked(true);
                }

                if (strIsBill.equalsIgnoreCase("1")) {
                    ckBill.setChecked(true);
                } else {
                    ckBill.setChecked(false);
                }

                editInv.setText(strNoInvRef);

                // big change
                double fBigChange = head.getDouble(head.getColumnIndex("s_bcn_head_change_amt"));
                // The big-change view shows the received credit-note amount.
                textBigChange.setText(CsgProviderHelper.Format(1, dReceivedAmt));


                // Reads the stored rate again and shows it. This is the rate the VAT calculation
                // below uses.
                dVATRate = head.getDouble(head.getColumnIndex("s_bcn_head_vat_rate"));
                textVATRate.setText(String.format("VAT %.0f", dVATRate) + "%");

                editMemCode.setText(strPersonCode);
                editTaxID.setText(strPersonTaxId);
                editPersonName.setText(strPersonName);
                editPersonBranch.setText(strPersonBranch);
                editPersonBranchTxt.setText(strPersonBranchTxt);


                // The tax-id field is made non-focusable and its hint cleared, so it only shows
                // the stored value.
                textTid.setFocusable(false);
                textTid.setHint("");
                textTid.setText(strPersonTid);


                String imgName, personName;
                imgName = head.getString(head.getColumnIndex("s_main_image"));
                personName = head.getString(head.getColumnIndex("s_bcn_head_customer_image"));
                String imgDeposit = head.getString(head.getColumnIndex("s_bcn_head_transfer_image"));

                // set Image
                setImgBill(imgName, 0);
                // The main, customer and transfer image names go to slots 0, 1 and 2, the order
                // that the slot-2 check below relies on.
                setImgBill(personName, 1);
                setImgBill(imgDeposit, 2);

                // The deposit photo is shown only when slot 2 holds a non-null entry after the
                // three setImgBill calls.
                if (img.get(2) != null) {
                    ImageView photoDeposit = findViewById(R.id.imgPhotoDeposit);
                    photoDeposit.setVisibility(View.VISIBLE);
                }


                int tempCount = 0;
                if (temp != null) {
                    tempCount = temp.getCount();
                    temp.moveToFirst();
                }

                // With no item rows the else branch shows the empty-list hint and puts the
                // received amount in the money fields instead.
                if (tempCount > 0) {

                    iMemRowCount = tempCount;

                    LayoutInflater inflater = getLayoutInflater();

                    // set temp items
                    TableLayout tl = findViewById(R.id.tlInvItems);

                    // reset vars
                    dSumQty = 0;
                    // Totals restart at 0 so a reload does not add onto the previous load's sums.
                    dTotalPaidAmt = 0;
                    dTotalDiffDeposit = 0;

                    RelativeLayout rlitemHint = findViewById(R.id.rlitemHint);
                    // The empty-list hint is hidden because rows are about to be added.
                    rlitemHint.setVisibility(View.GONE);


                    // loop through cursor
                    for (int i = 0; i < tempCount; i++) {
                        TableRow tr = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, tl, false);
                        // The tag is computed before tl.addView, so a row added to a table with no
                        // children is tagged "1", the next "2", and so on. Every view in the row
                        // gets the same tag.
                        tr.setTag(Integer.toString(tl.getChildCount() + 1));

                        String strItemBarcode = temp.getString(temp.getColumnIndex("s_bcn_item_barcode"));
                        String strItemCode = temp.getString(temp.getColumnIndex("s_bcn_item_code"));
                        String strItemBC = strItemBarcode;

                        TextView barcode = tr.findViewById(R.id.textValBarcode);
                        TextView code = tr.findViewById(R.id.textValCode);


                        // Items without a barcode show their item code in the barcode column. The
                        // hidden barcode and code views keep both raw values.
                        if (strItemBarcode.isEmpty()) {
                            strItemBC = strItemCode;
                        }

                        barcode.setText(strItemBarcode);
                        code.setText(strItemCode);

                        // set barcode
                        TextView textItemBarcode = tr.findViewById(R.id.textItemBarcode);
                        textItemBarcode.setText(strItemBC);
                        textItemBarcode.setTag(Integer.toString(tl.getChildCount() + 1));

                        // set name
                        TextView textItemName = tr.findViewById(R.id.textItemName);
                        textItemName.setText(temp.getString(temp.getColumnIndex("s_bcn_item_name")));
                        textItemName.setTag(Integer.toString(tl.getChildCount() + 1));

                        // set unit name
                        textView = tr.findViewById(R.id.textUnitname);
                        textView.setText(temp.getString(temp.getColumnIndex("s_unitm_name")));
                        textView.setTag(Integer.toString(tl.getChildCount() + 1));

                        // qty @ price
                        textView = tr.findViewById(R.id.textItemQtyAndPrice);
                        textView.setTag(Integer.toString(tl.getChildCount() + 1));
                        // amt
                        TextView textAmt = tr.findViewById(R.id.textItemAmt);
                        textAmt.setTag(Integer.toString(tl.getChildCount() + 1));

                        // set currency code
                        ((TextView) tr.findViewById(R.id.textCurrency)).setText(_Global.getXSactBookCurrencyCode());

                        double dQty = temp.getDouble(temp.getColumnIndex("s_bcn_item_qty"));
                        double dPrice = temp.getDouble(temp.getColumnIndex("s_bcn_item_price"));
                        textView.setText(CsgProviderHelper.Format(2, dQty) + " @" + CsgProviderHelper.Format(2, dPrice));
                        // show amount
                        double dAmt = dQty * dPrice;
                        textAmt.setText(CsgProviderHelper.Format(1, dAmt));

                        // set item detail magnifier tag
                        ImageView image = tr.findViewById(R.id.imageItemsDetails);
                        image.setTag(Integer.toString(tl.getChildCount() + 1));
                        // set del img
                        ImageView imgDel = tr.findViewById(R.id.imageDeleteItem);
                        imgDel.setTag(Integer.toString(tl.getChildCount() + 1));


                        // disable delete image
                        if (_Global.boolPageViewOnly) {
                            // change color
                            editMemCode.setTextColor(Color.BLACK);
                            textItemName.setTextColor(Color.BLACK);
                            textView.setTextColor(Color.BLACK);

                            imgDel.setVisibility(View.GONE);
                        }

                        // AddItemNumber runs on the row before it is added to the table.
                        AddItemNumber(tr);
                        // add item
                        tl.addView(tr);

                        // add total
                        dSumQty += dQty;
                        dTotalPaidAmt += dAmt;

                        // next
                        temp.moveToNext();
                    }

                    TextView txtTotal = findViewById(R.id.textTotalPaidAmt);

                    TextView txtNettotal = findViewById(R.id.txtTotalNet);

                    // Both total views show the pre-VAT sum of the line amounts.
                    txtNettotal.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));

                    txtTotal.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));

                    // cal vat
                    if (boolInclude) {
                        // vat included
                        // ยอด vat
                        dVATAmt = ((dVATRate * dTotalPaidAmt) / 100) / ((100 + dVATRate) / 100);
                        dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                        dTempAmt = dTotalEarnedAmt;

                    } else {
                        // vat not included
                        dVATAmt = (dVATRate * dTotalPaidAmt) / 100;
                        dTotalEarnedAmt = dTotalPaidAmt;
                        dTempAmt = dTotalEarnedAmt;
                        dTotalPaidAmt = dTotalEarnedAmt + dVATAmt;
                    }

                    // The amount due is the paid total minus the deposit. E.g. 107 − 120 = −13 is
                    // not positive, so it becomes the received amount if that is above 0,
                    // otherwise 0.
                    dTotalDiffDeposit = dTotalPaidAmt - dDeposit;
                    if (dTotalDiffDeposit <= 0) {
                        if (dReceivedAmt > 0) {
                            dTotalDiffDeposit = dReceivedAmt;
                        } else {
                            dTotalDiffDeposit = 0;
                        }
                    }

                    // change money
                    dChangeAmt = dReceivedAmt - (dTotalDiffDeposit);

                    TextView textSumQty = findViewById(R.id.textSumQty);
                    TextView textVATAmt = findViewById(R.id.textVATAmt);
                    TextView textTotalEarnedAmt = findViewById(R.id.textTotalEarnedAmt);
                    TextView txNetTotal = findViewById(R.id.textBigTotalAmt);

                    TextView textNettoAmt = findViewById(R.id.textNetAmt);
                    // In read-only mode the net field shows the amount due and the big total shows
                    // the paid total.
                    textNettoAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));
                    textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));

                    textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
                    textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
                    txNetTotal.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));

                    TextView txtTotalQty = (TextView) findViewById(R.id.txtTotalQty);
                    txtTotalQty.setText(CsgProviderHelper.Format(1,dSumQty));
                    // showButtonOK is called with false once the read-only totals are shown.
                    showButtonOK(false);

                    // restore big change
                    dChangeAmt = head.getDouble(head.getColumnIndex("s_bcn_head_change_amt"));

                } else {
                    RelativeLayout rlitemHint = findViewById(R.id.rlitemHint);
                    rlitemHint.setVisibility(View.VISIBLE);

                    CsgProviderHelper helper = new CsgProviderHelper();
                    textView = findViewById(R.id.textBigChangeAmt);
                    // With no items, the received amount is written to both the big-change view
                    // and the money field.
                    textView.setText(CsgProviderHelper.Format(1, dReceivedAmt));
                    editText = findViewById(R.id.editMoney);
                    editText.setText(CsgProviderHelper.Format(1, dReceivedAmt));
                }
            }
        } else {
            // operation mode
            dbBCNTemp dbTemp = new dbBCNTemp(this);
            // Operation mode reads the working item rows through getPOSItems.
            Cursor temp = dbTemp.getPOSItems();

            int tempCount = 0;
            if (temp != null) {
                tempCount = temp.getCount();
                temp.moveToFirst();
            }

            // The header is read only when at least one item row exists.
            if (tempCount > 0) {

                Cursor head = dbTemp.getPosHead();
                int headrowCount = head.getCount();
                if (headrowCount > 0) {
                    head.moveToFirst();

                    TextView textVATRate = findViewById(R.id.textVATRate);

                    String isIncluded = head.getString(head.getColumnIndex("s_bcn_head_vat_included"));

                    // A null VAT-included value skips the whole VAT setup, so the rate, include
                    // flag, controls and cookie keep their current values.
                    if (isIncluded != null) {

                        dVATRate = head.getDouble(head.getColumnIndex("s_bcn_head_vat_rate"));
                        String strIsVatType = head.getString(head.getColumnIndex("s_bcn_head_vat_type"));
                        RadioGroup rdVat = findViewById(R.id.rdGroupVat);
                        TableRow rwVatTable = findViewById(R.id.rwVatTable);
                        TableRow rwVatRate = findViewById(R.id.rwVatRate);

                        // The VAT-out choice is written to dbOptionCookie under "bcn_vat_is_out",
                        // "1" for excluded and "0" for included.
                        dbOptionCookie cookie = new dbOptionCookie(this);
                        // vat_type is empty
                        if (strIsVatType == null) {
                            // a company not in the VAT system gets vat type "4"
                            if (sComVatSystem.equalsIgnoreCase("\u0e44\u0e21\u0e48\u0e2d\u0e22\u0e39\u0e48\u0e23\u0e30\u0e1a\u0e1a\u0e20\u0e32\u0e29\u0e35\u0e21\u0e39\u0e25\u0e04\u0e48\u0e32\u0e40\u0e1e\u0e34\u0e48\u0e21")) {
                                strIsVatType = "4";
                            } else {
                                strIsVatType = "";
                            }
                        }

                        // Type "4" hides the VAT choice and table rows, clears boolInVat and
                        // zeroes the rate. Any other type shows them and keeps the header's rate.
                        if (strIsVatType.equalsIgnoreCase("4")) {
                            rdVat.setVisibility(View.GONE);
                            boolInVat = false;
                            dVATRate = 0;
                            rwVatTable.setVisibility(View.GONE);
                            rwVatRate.setVisibility(View.GONE);
                        } else {
                            rwVatTable.setVisibility(View.VISIBLE);
                            rwVatRate.setVisibility(View.VISIBLE);
                            rdVat.setVisibility(View.VISIBLE);
                            boolInVat = true;

                            textVATRate.setText(String.format("VAT %.0f", dVATRate) + "%");
                            RadioButton rdb1 = (RadioButton) findViewById(R.id.rdVatIN);
                            RadioButton rdb2 = (RadioButton) findViewById(R.id.rdVatOut);

                            if (isIncluded.equalsIgnoreCase("N")) {
                                boolInclude = false; // Out
                                rdb2.setChecked(true);
                                cookie.setString("bcn_vat_is_out", "1");
                            } else {
                                boolInclude = true;

                                rdb1.setChecked(true);
                                cookie.setString("bcn_vat_is_out", "0");
                            }
                        }
                    }
                    // The header cursor is closed once its values have been copied into fields and
                    // views.
                    head.close();
                }


                // The row count is recorded before the rows are built.
                iMemRowCount = tempCount;

                LayoutInflater inflater = getLayoutInflater();

                // set temp items
                TableLayout tl = findViewById(R.id.tlInvItems);

                // reset vars
                dSumQty = 0;
                dTotalPaidAmt = 0;
                dTotalDiffDeposit = 0;

                RelativeLayout rlitemHint = findViewById(R.id.rlitemHint);
                rlitemHint.setVisibility(View.GONE);


                // loop through cursor
                for (int i = 0; i < tempCount; i++) {
                    TableRow tr = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, tl, false);
                    // Row tags follow the same rule as in read-only mode: the child count plus
                    // one, taken before the row is added.
                    tr.setTag(Integer.toString(tl.getChildCount() + 1));

                    String strItemBarcode = temp.getString(temp.getColumnIndex("s_bcn_item_barcode"));
                    String strItemCode = temp.getString(temp.getColumnIndex("s_bcn_item_code"));
                    String strItemBC = strItemBarcode;

                    TextView barcode = tr.findViewById(R.id.textValBarcode);
                    TextView code = tr.findViewById(R.id.textValCode);


                    // An empty barcode is replaced by the item code in the visible barcode column.
                    if (strItemBarcode.isEmpty()) {
                        strItemBC = strItemCode;
                    }

                    barcode.setText(strItemBarcode);
                    code.setText(strItemCode);

                    // set barcode
                    TextView textItemBarcode = tr.findViewById(R.id.textItemBarcode);
                    textItemBarcode.setText(strItemBC);
                    textItemBarcode.setTag(Integer.toString(tl.getChildCount() + 1));

                    // set name
                    TextView textItemName = tr.findViewById(R.id.textItemName);
                    textItemName.setText(temp.getString(temp.getColumnIndex("s_bcn_item_name")));
                    textItemName.setTag(Integer.toString(tl.getChildCount() + 1));

                    // set unit name
                    textView = tr.findViewById(R.id.textUnitname);
                    textView.setText(temp.getString(temp.getColumnIndex("s_unitm_name")));
                    textView.setTag(Integer.toString(tl.getChildCount() + 1));

                    // qty @ price
                    textView = tr.findViewById(R.id.textItemQtyAndPrice);
                    textView.setTag(Integer.toString(tl.getChildCount() + 1));
                    // amt
                    TextView textAmt = tr.findViewById(R.id.textItemAmt);
                    textAmt.setTag(Integer.toString(tl.getChildCount() + 1));

                    // set currency code
                    ((TextView) tr.findViewById(R.id.textCurrency)).setText(_Global.getXSactBookCurrencyCode());

                    double dQty = temp.getDouble(temp.getColumnIndex("s_bcn_item_qty"));
                    double dPrice = temp.getDouble(temp.getColumnIndex("s_bcn_item_price"));
                    textView.setText(CsgProviderHelper.Format(2, dQty) + " @" + CsgProviderHelper.Format(2, dPrice));
                    // Line amount is price times quantity, accumulated into dTotalPaidAmt below.
                    double dAmt = dPrice * dQty;
                    textAmt.setText(CsgProviderHelper.Format(1, dAmt));

                    // set item detail magnifier tag
                    ImageView image = tr.findViewById(R.id.imageItemsDetails);
                    image.setTag(Integer.toString(tl.getChildCount() + 1));
                    // set del img
                    ImageView imgDel = tr.findViewById(R.id.imageDeleteItem);
                    imgDel.setTag(Integer.toString(tl.getChildCount() + 1));


                    // display only mode
                    if (_Global.boolPageViewOnly) {
                        // change color
                        textItemBarcode.setTextColor(Color.BLACK);
                        textItemName.setTextColor(Color.BLACK);
                        textView.setTextColor(Color.BLACK);

                        imgDel.setVisibility(View.GONE);
                    }

                    AddItemNumber(tr);
                    // add item
                    tl.addView(tr);

                    // add total
                    dSumQty += dQty;
                    dTotalPaidAmt += dAmt;

                    // next
                    temp.moveToNext();
                }
            } else {
                // With no item rows the hint is shown, and the totals below are computed from the
                // fields' current values.
                RelativeLayout rlitemHint = findViewById(R.id.rlitemHint);
                rlitemHint.setVisibility(View.VISIBLE);
            }

            TextView txtTotal = findViewById(R.id.textTotalPaidAmt);
            TextView txtNettotal = findViewById(R.id.txtTotalNet);

            // Both total views show the pre-VAT sum before the VAT step changes dTotalPaidAmt.
            txtNettotal.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            txtTotal.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));

            // cal vat
            if (boolInclude) {
                // vat included
                // ยอด vat
                dVATAmt = ((dVATRate * dTotalPaidAmt) / 100) / ((100 + dVATRate) / 100);
                dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                dTempAmt = dTotalEarnedAmt;

            } else {
                // vat not included
                dVATAmt = (dVATRate * dTotalPaidAmt) / 100;
                dTotalEarnedAmt = dTotalPaidAmt;
                dTempAmt = dTotalEarnedAmt;
                dTotalPaidAmt = dTotalEarnedAmt + dVATAmt;
            }

            // The amount due follows the same floor rule: a zero or negative result becomes the
            // received amount, or 0 when nothing was received.
            dTotalDiffDeposit = dTotalPaidAmt - dDeposit;
            if (dTotalDiffDeposit <= 0) {
                if (dReceivedAmt > 0) {
                    dTotalDiffDeposit = dReceivedAmt;
                } else {
                    dTotalDiffDeposit = 0;
                }
            }

            // change money
            dChangeAmt = dReceivedAmt - (dTotalDiffDeposit);

            TextView textSumQty = findViewById(R.id.textSumQty);
            TextView textVATAmt = findViewById(R.id.textVATAmt);
            TextView textTotalEarnedAmt = findViewById(R.id.textTotalEarnedAmt);
            TextView txNetTotal = findViewById(R.id.textBigTotalAmt);

            TextView textNettoAmt = findViewById(R.id.textNetAmt);
            // In operation mode the net field shows the paid total and the big total shows the
            // amount due, the reverse of read-only mode.
            textNettoAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));

            textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));

            textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
            textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
            txNetTotal.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));

            TextView txtTotalQty = findViewById(R.id.txtTotalQty);
            txtTotalQty.setText(CsgProviderHelper.Format(1, dSumQty));
            editText = findViewById(R.id.editMoney);
            // The money field is prefilled with the amount due, e.g. 214.
            editText.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));
            // showBigChange is called only after dChangeAmt has been recomputed, then showButtonOK
            // is called with false.
            showBigChange();
            showButtonOK(false);
        }
    }

}
