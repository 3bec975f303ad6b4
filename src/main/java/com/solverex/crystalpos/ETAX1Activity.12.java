package com.solverex.crystalpos;

import android.database.Cursor;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Screen for an e-tax document. It lists the stored items, works out the VAT, service charge and
 * deposit totals, and shows them either read-only or for editing.
 */
public class ETAX1Activity extends AppCompatActivity {

    /**
     * Static, so every instance of this screen shares one value. It is passed to
     * setDepositFromContact at the end of an editable reload.
     */
    static String sCode;
    double dTotalPaidAmt_NotTakeAway = 0.0, dSumQty = 0.0, dTotalPaidAmt = 0.0, dTotalEarnedAmt = 0.0, dVATRate = 7.0, dServiceRate = 0.0, dVATAmt = 0.0, dTotalDiffDeposit = 0.0, dTotalNetpoint = 0.0, dTotalNet = 0.0;
    double dTempServiceAmtIncludeVat = 0.0, dReceivedAmt = 0.0, dChangeAmt = 0.0, dTempAmt = 0.0, dDeposit = 0.0, dDepositBalance = 0.0, dDepVatRate = 0.0;
    int iMemRowCount = 0;
    boolean boolInclude = true;
    ArrayList<byte[]> img = new ArrayList<byte[]>();
    String s;

    /**
     * Rebuilds the item table and every total from the temp e-tax tables. When
     * _Global.boolPageViewOnly is set, it reads the saved head and item view. Otherwise it reads
     * the live item rows and finishes with the change, OK-button, withholding and deposit steps.
     */
    private void ReloadAllItems() {
        // The withholding section starts hidden. It is shown again only when an item of product
        // type "3" is found below, so a reload never keeps a stale section visible.
        HideWht();
        if(_Global.boolPageViewOnly == true) {
            dbEtaxTemp dbT = new dbEtaxTemp(this);
            Cursor cursorItemsView = dbT.getPOSItemsView();

            EditMoneyIsDisable();

            TextView textVatRate = (TextView)findViewById(R.id.textVATRate);
            TextView textServiceRate = (TextView)findViewById(R.id.txtNameService);

            Cursor cursorHead = dbT.getPOSHead();
            int iHeadCount = 0;
            if (null != cursorHead) {
                iHeadCount = cursorHead.getCount();
                cursorHead.moveToFirst();
            }
            if(iHeadCount > 0) {
                String strDate = _Global.toInputDateFormat(cursorHead.getString(cursorHead.getColumnIndex("s_docdate")),null, null);
                TextView textDocDate = (TextView)findViewById(R.id.textXSactDate);
                textDocDate.setText(strDate);

                String strDocRunning = cursorHead.getString(cursorHead.getColumnIndex("s_code_inumber"));
                // The stored book value may contain "@" characters. All of them are removed before
                // display.
                String strBook = cursorHead.getString(cursorHead.getColumnIndex("s_book")).replace("@", "");
                String strRefType = cursorHead.getString(cursorHead.getColumnIndex("s_ref_type"));
                EditMoneyIsDisable();
                TextView textRefType = (TextView)findViewById(R.id.textRefType);
                textRefType.setText(strRefType);

                TextView textBook = (TextView)findViewById(R.id.textXSactBook);
                textBook.setText(strBook);
                TextView textRunning = (TextView)findViewById(R.id.textXSactRunning);
                // Only the text after the first "/" is shown. If there is no "/", indexOf returns
                // -1 and the whole string is kept.
                textRunning.setText(strDocRunning.substring(strDocRunning.indexOf("/") +1));
                String strCusID = cursorHead.getString(cursorHead.getColumnIndex("s_etax_head_gperson_code"));
                String strCusName = cursorHead.getString(cursorHead.getColumnIndex("s_etax_head_gperson_name"));
                String strCusTaxID = cursorHead.getString(cursorHead.getColumnIndex("s_etax_head_gperson_taxid"));
                String strCusTID = cursorHead.getString(cursorHead.getColumnIndex("etax_head_tid"));
                String strCusBranch = cursorHead.getString(cursorHead.getColumnIndex("s_etax_head_gperson_branch"));
                String strCusBranchName = cursorHead.getString(cursorHead.getColumnIndex("s_etax_head_gperson_branch_name"));
                String strVatInclude = cursorHead.getString(cursorHead.getColumnIndex("s_etax_head_vat_included"));


                TextView textCusID = (TextView)findViewById(R.id.textMemBarcode);
                TextView textCusTaxID = (TextView)findViewById(R.id.textCusTaxID);
                TextView textCusName = (TextView)findViewById(R.id.textCusName);
                TextView textCusBranch = (TextView)findViewById(R.id.textCusBranch);
                TextView textCusBranchName = (TextView)findViewById(R.id.textCusBranchName);
                EditText editCusTid = (EditText)findViewById(R.id.textCusTid);
                CheckBox checkBoxInclude = (CheckBox)findViewById(R.id.CheckInclude);
                TextView txtNameVat = (TextView)findViewById(R.id.txtNameVat);
                TextView textBigChanegAmt = (TextView)findViewById(R.id.textBigChangeAmt);

                double dChangeAmt = cursorHead.getDouble(cursorHead.getColumnIndex("s_etax_head_change_amt"));
                // A negative stored change is shown as 0.00, so an underpaid document never
                // displays a negative change.
                if (dChangeAmt<0){
                    textBigChanegAmt.setText(CsgProviderHelper.Format(1, 0.00));
                } else {
                    textBigChanegAmt.setText(CsgProviderHelper.Format(1, dChangeAmt));
                }
                // Only "Y" in any case means the prices include VAT. Any other value, including an
                // empty one, is treated as exclusive.
                if (strVatInclude.equalsIgnoreCase("Y")) {
                    boolInclude = true;
                    checkBoxInclude.setChecked(true);
                } else {
                    boolInclude = false;
                    checkBoxInclude.setChecked(false);
                }
                dVATRate = cursorHead.getDouble(cursorHead.getColumnIndex("s_etax_head_vat_rate"));
                // %.0f rounds the rate to a whole number for the label only. A rate of 7.5 is
                // shown as "VAT 8%", but the calculations still use 7.5.
                textVatRate.setText(String.format("VAT %.0f", dVATRate) + "%");

                dServiceRate = cursorHead.getDouble(cursorHead.getColumnIndex("s_etax_head_service_rate"));
                textServiceRate.setText(String.format("Service %.0f", dServiceRate) + "%");

                textCusID.setText(strCusID);
                textCusTaxID.setText(strCusTaxID);
                textCusName.setText(strCusName);
                textCusBranch.setText(strCusBranch);
                textCusBranchName.setText(strCusBranchName);

                editCusTid.setFocusable(false);
                editCusTid.setHint("");
                editCusTid.setText(strCusTID);

                dDeposit = cursorHead.getDouble(cursorHead.getColumnIndex("s_etax_head_deposit_total_paid_amt"));
                dDepositBalance = cursorHead.getDouble(cursorHead.getColumnIndex("s_etax_head_deposit_balance"));
                String strDepositDoc = cursorHead.getString(cursorHead.getColumnIndex("s_etax_head_deposit_doc"));

                TextView textDepositDoc = (TextView)findViewById(R.id.textDepositDoc);
                TextView textDepositNum = (TextView)findViewById(R.id.textDepositNum);

                textDepositDoc.setTextColor(Color.BLACK);
                textDepositDoc.setText(strDepositDoc);
                textDepositNum.setText(CsgProviderHelper.Format(1, dDeposit));
                EditText editInv = (EditText)findViewById(R.id.editInv);
                editInv.setText(cursorHead.getString(cursorHead.getColumnIndex("s_etax_head_so_ref_num")));
                // Only the last image slot controls the deposit photo icon below. The first two
                // slots are passed to setImgBill but are not checked here.
                dDepVatRate = cursorHead.getDouble(cursorHead.getColumnIndex("s_etax_head_deposit_vat_rate"));


                String img0 = cursorHead.getString(cursorHead.getColumnIndex("s_main_image"));
                String img1 = cursorHead.getString(cursorHead.getColumnIndex("s_etax_head_customer_image"));
                String img2 = cursorHead.getString(cursorHead.getColumnIndex("s_etax_head_transfer_image"));

                setImgBill(img0,0);
                setImgBill(img1,1);
                setImgBill(img2,2);
                // The deposit photo icon is made visible only when slot 2 of img is non-null. It
                // is never hidden here, so a visible icon stays visible.
                if(img.get(2) != null){
                    ImageView ImgDeposit = (ImageView) findViewById(R.id.imgPhotoDeposit);
                    ImgDeposit.setVisibility(View.VISIBLE);
                }



                int iItemCount = 0;
                if (null != cursorItemsView) {
                    iItemCount = cursorItemsView.getCount();
                    cursorItemsView.moveToFirst();
                }
                if (iItemCount > 0) {
                    // The item count is kept in a field so other handlers can know how many rows
                    // were loaded.
                    iMemRowCount = iItemCount;
                    LayoutInflater inflater = getLayoutInflater();
                    TableLayout tl = (TableLayout)findViewById(R.id.tlInvItems);

                    // The totals are reset before the loop because they are fields. Without the
                    // reset, a second reload would add onto the previous totals.
                    dSumQty = 0.0;
                    dTotalPaidAmt = 0.0;
                    dTotalDiffDeposit = 0.0;
                    dTotalPaidAmt_NotTakeAway = 0.0;

                    RelativeLayout rlItemHint = (RelativeLayout)findViewById(R.id.rlitemHint);
                    rlItemHint.setVisibility(View.GONE);
                    for(int i=0; i< iItemCount; i++) {
                        TableRow tr = (TableRow)inflater.inflate(R.layout.tablerow_inv_items, tl, false);
                        // Each row and its child views are tagged with their 1-based position,
                        // taken from the child count before the row is added. The first row gets
                        // "1". Click handlers can then find the matching row.
                        tr.setTag(Integer.toString(tl.getChildCount()+1));

                        String strBarCode = cursorItemsView.getString(cursorItemsView.getColumnIndex("s_etax_item_barcode"));
                        String strItemsCode = cursorItemsView.getString(cursorItemsView.getColumnIndex("s_etax_item_code"));

                        // Items without a barcode are shown by their item code
                        String strDisplayCode = strBarCode;
                        // strBarCode must not be null here, because isEmpty would throw. An empty
                        // barcode falls back to the item code for display only. The raw barcode is
                        // still kept in textValBarcode.
                        if (strBarCode.isEmpty()) {
                            strDisplayCode = strItemsCode;
                        }

                        TextView textValBarCode = (TextView) tr.findViewById(R.id.textValBarcode);
                        TextView textValCode = (TextView) tr.findViewById(R.id.textValCode);

                        textValBarCode.setText(strBarCode);
                        textValCode.setText(strItemsCode);

                        TextView textItemBarcode = (TextView) tr.findViewById(R.id.textItemBarcode);
                        textItemBarcode.setText(strDisplayCode);
                        textItemBarcode.setTag(Integer.toString(tl.getChildCount() + 1));

                        TextView textItemName = (TextView) tr.findViewById(R.id.textItemName);
                        textItemName.setText(cursorItemsView.getString(cursorItemsView.getColumnIndex("s_etax_item_name")));
                        textItemName.setTag(Integer.toString(tl.getChildCount() + 1));

                        TextView textItemUnitname = (TextView) tr.findViewById(R.id.textUnitname);
                        textItemUnitname.setText(cursorItemsView.getString(cursorItemsView.getColumnIndex("s_unitm_name")));
                        textItemUnitname.setTag(Integer.toString(tl.getChildCount() + 1));

                        TextView textItemQty = (TextView) tr.findViewById(R.id.textItemQtyAndPrice);
                        textItemQty.setTag(Integer.toString(tl.getChildCount() + 1));
                        TextView textItemAmt = (TextView) tr.findViewById(R.id.textItemAmt);
                        textItemAmt.setTag(Integer.toString(tl.getChildCount() + 1));

                        TextView textCurrency = (TextView) tr.findViewById(R.id.textCurrency);
                        textCurrency.setText(_Global.getXSactBookCurrencyCode());

                        double dQty = cursorItemsView.getDouble(cursorItemsView.getColumnIndex("s_etax_item_qty"));
                        double dPrice = cursorItemsView.getDouble(cursorItemsView.getColumnIndex("s_etax_item_price"));

                        textItemQty.setText(CsgProviderHelper.Format(2, dQty) + " @" + CsgProviderHelper.Format(2, dPrice));

                        double dTmpItemAmt = dQty * dPrice;
                        textItemAmt.setText(CsgProviderHelper.Format(1, dTmpItemAmt));

                        ImageView imageDetail = (ImageView)tr.findViewById(R.id.imageItemsDetails);
                        imageDetail.setTag(Integer.toString(tl.getChildCount() + 1));
                        ImageView imageDelete = (ImageView)tr.findViewById(R.id.imageDeleteItem);
                        imageDelete.setTag(Integer.toString(tl.getChildCount() + 1));

                        if(_Global.boolPageViewOnly == true) {
                            textItemBarcode.setTextColor(Color.BLACK);
                            textItemName.setTextColor(Color.BLACK);
                            textItemQty.setTextColor(Color.BLACK);
                            imageDelete.setVisibility(View.GONE);
                        }
                        String strGproType = cursorItemsView.getString(cursorItemsView.getColumnIndex("s_gprod_type"));
                        // A null product type is treated as empty, so equalsIgnoreCase never runs
                        // on null.
                        if (null == strGproType) {
                            strGproType = "";
                        }
                        // Any single item of type "3" turns the withholding section on for the
                        // whole document.
                        if (strGproType.equalsIgnoreCase("3")) {
                            ShowWht();
                        }

                        // AddItemNumber is called before addView, so it runs while the row is not
                        // yet in the table.
                        AddItemNumber(tr);
                        tl.addView(tr);
                        String strOrderTypeOnly = cursorItemsView.getString(cursorItemsView.getColumnIndex("s_etax_item_order_type_only"));
                        if (null == strOrderTypeOnly) {
                            strOrderTypeOnly = "";
                        }

                        dSumQty += dQty;
                        dTotalPaidAmt += dTmpItemAmt;
                        // The running total is rounded to two decimals after every item, not only
                        // once at the end. For example, 12.3456 becomes 12.35. This keeps the
                        // displayed sum consistent with the per-item amounts.
                        DecimalFormat decimalFormat = new DecimalFormat("#.00");
                        dTotalPaidAmt = Double.valueOf(decimalFormat.format(dTotalPaidAmt));

                        // Only items whose order type is exactly "service" (case-sensitive) count
                        // toward the service-charge base.
                        if (strOrderTypeOnly.equals("service")) {
                            dTotalPaidAmt_NotTakeAway += dTmpItemAmt;
                        }
                        cursorItemsView.moveToNext();
                    }

                    dTotalNet = dTotalPaidAmt;

                    // The deposit is taken off the paid total, and the result is clamped at zero.
                    // A 500.00 bill with a 600.00 deposit leaves 0.00 due, never -100.00.
                    dTotalDiffDeposit = dTotalPaidAmt - dDeposit;
                    if (dTotalDiffDeposit <= 0.0) {
                        dTotalDiffDeposit = 0.0;
                    }

                    if (boolInclude) {
                        // The service charge is a percentage of the "service" items only. A 10%
                        // rate on 200.00 gives 20.00.
                        dTempServiceAmtIncludeVat = dServiceRate * dTotalPaidAmt_NotTakeAway / 100;

                        // Prices include VAT: take the VAT out of the gross amount, then recompute it on the net
                        dTotalEarnedAmt = ((dTempServiceAmtIncludeVat + dTotalPaidAmt) - (((dTempServiceAmtIncludeVat + dTotalPaidAmt) * dVATRate / 100) / ((dVATRate + 100) / 100)));
                        dTempAmt = dTotalEarnedAmt;

                        dVATAmt = (dTotalEarnedAmt * dVATRate) / 100;
                        dTotalNetpoint = dTotalEarnedAmt + dVATAmt;
                        // In view mode with VAT included, the amount due is the service-plus-items
                        // gross. This replaces the deposit-adjusted value computed above.
                        dTotalDiffDeposit = dTotalNetpoint;
                    } else {
                        // With exclusive VAT, the tax is added on top of the deposit-adjusted
                        // amount. For example, 100.00 at 7% gives 7.00 VAT and 107.00 in total.
                        dVATAmt = (dTotalDiffDeposit * dVATRate) / 100;
                        dTotalEarnedAmt = dTotalDiffDeposit + dVATAmt;

                        dTempAmt = dTotalEarnedAmt;
                        dTotalNetpoint = dTotalEarnedAmt;
                    }

                    // The change is the amount received minus the amount due. dReceivedAmt is a
                    // field and is not read from the database here.
                    dChangeAmt = dReceivedAmt - dTempAmt;

                    TextView textSumQty = (TextView)findViewById(R.id.textSumQty);
                    TextView textTotalAmt = (TextView)findViewById(R.id.textTotalPaidAmt);
                    TextView textVatAmt = (TextView)findViewById(R.id.textVATAmt);
                    TextView textTotalAndVat = (TextView)findViewById(R.id.textTotalEarnedAmt);
                    TextView textBigPaid = (TextView)findViewById(R.id.textBigTotalAmt);
                    TextView textNetAmt = (TextView)findViewById(R.id.textNetAmt);
                    if (boolInclude) {
                        // With VAT included, the net label shows the gross due. With exclusive
                        // VAT, it shows the total including the added VAT.
                        textNetAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));
                    } else {
                        textNetAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
                    }

                    textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
                    textTotalAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    textVatAmt.setText(CsgProviderHelper.Format(1, dVATAmt));

                    TextView textTotalAndVatService = (TextView) findViewById(R.id.textTotalEarnedAmtService);
                    textTotalAndVatService.setText(CsgProviderHelper.Format(1, dTempServiceAmtIncludeVat));


                    if(boolInclude) {
                        textTotalAndVat.setText(CsgProviderHelper.Format(1, dTempAmt));
                    } else {
                        textTotalAndVat.setText(CsgProviderHelper.Format(1, dTempAmt));
                    }
                    // The large paid label and the total-net label copy the net label's text. They
                    // always show the same formatted value.
                    textBigPaid.setText(textNetAmt.getText());

                    TextView txtTotalQty = (TextView) findViewById(R.id.txtTotalQty);
                    TextView txtTotalNet = (TextView) findViewById(R.id.txtTotalNet);
                    txtTotalQty.setText(CsgProviderHelper.Format(1, dSumQty));
                    txtTotalNet.setText(textNetAmt.getText());

                    // In view mode the OK button is always hidden.
                    showButtonOK(false);
                } else {
                    RelativeLayout rlItemHint = (RelativeLayout)findViewById(R.id.rlitemHint);
                    rlItemHint.setVisibility(View.VISIBLE);
                }

                if (null != cursorItemsView) cursorItemsView.close();
                if (null != cursorHead) cursorHead.close();
            }
        } else {
            dbEtaxTemp dbT = new dbEtaxTemp(this);
            Cursor cursorItems = dbT.getPOSItems();

            int iItemCount = 0;
            if (null != cursorItems) {
                iItemCount = cursorItems.getCount();
                cursorItems.moveToFirst();
            }
            if (iItemCount > 0) {
                // The editable path rebuilds the rows the same way as the view path. It does not
                // round the running total and does not track a service-charge base.
                iMemRowCount = iItemCount;
                LayoutInflater inflater = getLayoutInflater();
                TableLayout tl = (TableLayout)findViewById(R.id.tlInvItems);

                dSumQty = 0.0;
                dTotalPaidAmt = 0.0;
                dTotalDiffDeposit = 0.0;
                RelativeLayout rlItemHint = (RelativeLayout)findViewById(R.id.rlitemHint);
                rlItemHint.setVisibility(View.GONE);
                for(int i=0; i< iItemCount; i++) {
                    TableRow tr = (TableRow)inflater.inflate(R.layout.tablerow_inv_items, tl, false);
                    tr.setTag(Integer.toString(tl.getChildCount()+1));

                    String strBarCode = cursorItems.getString(cursorItems.getColumnIndex("s_etax_item_barcode"));
                    String strItemsCode = cursorItems.getString(cursorItems.getColumnIndex("s_etax_item_code"));

                    // Items without a barcode are shown by their item code
                    String strDisplayCode = strBarCode;
                    if (strBarCode.isEmpty()) {
                        strDisplayCode = strItemsCode;
                    }

                    TextView textValBarCode = (TextView) tr.findViewById(R.id.textValBarcode);
                    TextView textValCode = (TextView) tr.findViewById(R.id.textValCode);

                    textValBarCode.setText(strBarCode);
                    textValCode.setText(strItemsCode);

                    TextView textItemBarcode = (TextView) tr.findViewById(R.id.textItemBarcode);
                    textItemBarcode.setText(strDisplayCode);
                    textItemBarcode.setTag(Integer.toString(tl.getChildCount() + 1));

                    TextView textItemName = (TextView) tr.findViewById(R.id.textItemName);
                    textItemName.setText(cursorItems.getString(cursorItems.getColumnIndex("s_etax_item_name")));
                    textItemName.setTag(Integer.toString(tl.getChildCount() + 1));

                    TextView textItemUnitname = (TextView) tr.findViewById(R.id.textUnitname);
                    textItemUnitname.setText(cursorItems.getString(cursorItems.getColumnIndex("s_unitm_name")));
                    textItemUnitname.setTag(Integer.toString(tl.getChildCount() + 1));

                    TextView textItemQty = (TextView) tr.findViewById(R.id.textItemQtyAndPrice);
                    textItemQty.setTag(Integer.toString(tl.getChildCount() + 1));
                    TextView textItemAmt = (TextView) tr.findViewById(R.id.textItemAmt);
                    textItemAmt.setTag(Integer.toString(tl.getChildCount() + 1));

                    TextView textCurrency = (TextView) tr.findViewById(R.id.textCurrency);
                    textCurrency.setText(_Global.getXSactBookCurrencyCode());

                    double dQty = cursorItems.getDouble(cursorItems.getColumnIndex("s_etax_item_qty"));
                    double dPrice = cursorItems.getDouble(cursorItems.getColumnIndex("s_etax_item_price"));

                    textItemQty.setText(CsgProviderHelper.Format(2, dQty) + " @" + CsgProviderHelper.Format(2, dPrice));

                    double dTmpItemAmt = dQty * dPrice;
                    textItemAmt.setText(CsgProviderHelper.Format(1, dTmpItemAmt));

                    ImageView imageDetail = (ImageView)tr.findViewById(R.id.imageItemsDetails);
                    imageDetail.setTag(Integer.toString(tl.getChildCount() + 1));
                    ImageView imageDelete = (ImageView)tr.findViewById(R.id.imageDeleteItem);
                    imageDelete.setTag(Integer.toString(tl.getChildCount() + 1));

                    if(_Global.boolPageViewOnly == true) {
                        textItemBarcode.setTextColor(Color.BLACK);
                        textItemName.setTextColor(Color.BLACK);
                        textItemQty.setTextColor(Color.BLACK);
                        imageDelete.setVisibility(View.GONE);
                    }
                    String strGproType = cursorItems.getString(cursorItems.getColumnIndex("s_gprod_type"));
                    if (null == strGproType) {
                        strGproType = "";
                    }
                    if (strGproType.equalsIgnoreCase("3")) {
                        ShowWht();
                    }

                    AddItemNumber(tr);
                    tl.addView(tr);

                    dSumQty += dQty;
                    dTotalPaidAmt += dTmpItemAmt;

                    cursorItems.moveToNext();
                }
            } else {
                RelativeLayout rlItemHint = (RelativeLayout)findViewById(R.id.rlitemHint);
                rlItemHint.setVisibility(View.VISIBLE);
            }
            if (null != cursorItems) cursorItems.close();

            // In edit mode the deposit clamp runs even when there are no items. The totals then
            // come out as zero, or from whatever was left in the fields.
            dTotalDiffDeposit = dTotalPaidAmt - dDeposit;
            if (dTotalDiffDeposit <= 0.0) {
                dTotalDiffDeposit = 0.0;
            }

            if (boolInclude) {
                // The VAT is extracted from an inclusive amount. At 7%, 107.00 * 7 / 100 / 1.07 =
                // 7.00, which leaves 100.00 net.
                dVATAmt = (dTotalDiffDeposit * dVATRate) / 100 / ((dVATRate + 100) / 100);
                dTotalEarnedAmt = dTotalDiffDeposit - dVATAmt;

                dTempAmt = dTotalEarnedAmt;

            } else {
                // Exclusive VAT is added on top. At 7%, 100.00 becomes 107.00.
                dVATAmt = (dTotalDiffDeposit * dVATRate) / 100;
                dTotalEarnedAmt = dTotalDiffDeposit + dVATAmt;

                dTempAmt = dTotalEarnedAmt;
            }

            dChangeAmt = dReceivedAmt - dTempAmt;

            TextView textSumQty = (TextView)findViewById(R.id.textSumQty);
            TextView textTotalAmt = (TextView)findViewById(R.id.textTotalPaidAmt);
            TextView textVatAmt = (TextView)findViewById(R.id.textVATAmt);
            TextView textTotalAndVat = (TextView)findViewById(R.id.textTotalEarnedAmt);
            TextView textBigPaid = (TextView)findViewById(R.id.textBigTotalAmt);
            TextView textNetAmt = (TextView)findViewById(R.id.textNetAmt);
            if (boolInclude) {
                textNetAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));
            } else {
                textNetAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
            }

            textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
            textTotalAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            textVatAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
            if(boolInclude) {
                textTotalAndVat.setText(CsgProviderHelper.Format(1, dTempAmt));
            } else {
                textTotalAndVat.setText(CsgProviderHelper.Format(1, dTempAmt));
            }
            textBigPaid.setText(textNetAmt.getText());

            TextView txtTotalQty = (TextView) findViewById(R.id.txtTotalQty);
            TextView txtTotalNet = (TextView) findViewById(R.id.txtTotalNet);
            txtTotalQty.setText(CsgProviderHelper.Format(1, dSumQty));
            txtTotalNet.setText(textNetAmt.getText());

            // These steps run after the totals are set, because they read the values computed
            // above.
            showBigChange();
            showButtonOK(false);
            checkWht();
            // The deposit for the current contact code is applied last, after the item totals
            // already exist.
            setDepositFromContact(sCode);
        }
    }

    public void showTotal() {

    }
    /**
     * Input filter that accepts or rejects an edit, depending on whether the field's text matches
     * a digit pattern.
     */
    public class DecimalDigitsInputFilter implements InputFilter {

        Pattern mPattern;

        public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            // The pattern allows up to digitsBeforeZero-1 integer digits and up to
            // digitsAfterZero-1 decimal digits. With (5, 3), "1234.56" matches. An empty text or a
            // lone "." also matches.
            mPattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero-1) + "}+((\\.[0-9]{0," + (digitsAfterZero-1) + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // The match is run on dest, the text already in the field before this edit, not on the
            // text the edit would produce.
            Matcher matcher=mPattern.matcher(dest);
            // Returning "" discards the incoming characters. Returning null keeps the edit as
            // typed.
            if(!matcher.matches())
                return "";
            return null;
        }
    }

    private void setCamera() {

    }


    public void ClickCustomerDetail(View v) {

    }
}
