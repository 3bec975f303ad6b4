/*
 * Fills the transfer approval screen from the local transfer records and works out its money
 * totals. ReloadAllItems takes one of two paths depending on _Global.boolPageViewOnly. The view
 * path reads the stored head row, its per-warehouse lot rows and its item rows, then fills both
 * the form and the item table. The other path only builds the item table from getPOSItems and
 * recomputes the totals. Both paths write the activity's double fields, so the quantity sum, paid
 * total, VAT, earned amount and change that one reload leaves behind are the values later calls
 * see.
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
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;

public class ApproveTransferActivity extends AppCompatActivity {

    /**
     * Running sum of item quantities. It is reset to 0 just before each item loop and shown both
     * as "QTY : n" and in txtTotalQty.
     */
    double dSumQty = 0;
    /**
     * Gross line total, the sum of price times quantity. After the loop the discount number is
     * subtracted from it in place, so after a reload it holds the amount net of discount, while
     * the raw sum is kept in dTotalNet.
     */
    double dTotalPaidAmt = 0;
    /**
     * Total after the VAT adjustment. With VAT included it is the total minus the VAT already
     * inside it; otherwise it is the total plus VAT on top.
     */
    double dTotalEarnedAmt = 0;
    /**
     * VAT percent. It starts at 7 and is replaced by the head's stored rate only on the view path,
     * so the other path uses whatever value the field holds at that moment.
     */
    double dVATRate = 7;
    /**
     * VAT amount from the most recent total calculation. For example, with rate 7 and an included
     * total of 107, 7*107/100/1.07 gives 7.
     */
    double dVATAmt = 0;
    /**
     * Amount received. It starts at 0 and feeds the change calculation as received minus dTempAmt.
     */
    double dReceivedAmt = 0;
    /**
     * Change amount, computed as received minus the adjusted total. On the view path it is finally
     * overwritten with the head's stored change amount.
     */
    double dChangeAmt = 0;
    /**
     * Copy of dTotalEarnedAmt. It is the value shown as earned, shown as net when VAT is not
     * included, and subtracted from the received amount to get change.
     */
    double dTempAmt = 0;
    /**
     * Number of item rows read on the last reload that found any.
     */
    int iMemRowCount = 0;

    /**
     * True when prices already include VAT. It decides which VAT formula runs and which amount is
     * shown as net. It starts true, and the view path sets it from the head's flag.
     */
    boolean boolInclude = true;

    /**
     * s_gid of the loaded head row. It is kept in a field so it outlives the call, and it keys the
     * lot query below.
     */
    String sHeadGID = "";

    /**
     * Fixed discount subtracted from the gross total before VAT is worked out. The view path loads
     * it from the head; the other path applies the current field value, which is 0 at start.
     */
    double dDiscountNumber = 0;
    /**
     * Percent discount, read from the head on the view path.
     */
    double dDiscountPercent = 0;
    /**
     * Gross total before the discount is subtracted, saved on every reload.
     */
    double dTotalNet = 0;

    String s = "";


    // Rebuilds the transfer screen: in page-view mode it loads the header, the sale lines and the totals,
    // otherwise it only fills the item list and the totals.
    private void ReloadAllItems() {
        if(_Global.boolPageViewOnly){
            // A new database helper is created on each reload and used for the head, lot and item
            // queries below.
            dbApproveTransfer dbt = new dbApproveTransfer(ApproveTransferActivity.this);

            LinearLayout llLot = findViewById(R.id.llLot);
            // Clears the previous lot views first so that a second reload does not stack duplicate
            // lot rows under the first ones.
            llLot.removeAllViews();

            Cursor cursorItems = dbt.getPOSItemsView();
            // The internal number is cut after its first slash further down to give the running
            // number shown on the form.
            String s_internal_number = cursorItems.getString(cursorItems.getColumnIndex("s_transfer_item_head_internal_number"));

            String s_docdate  = cursorItems.getString(cursorItems.getColumnIndex("s_docdate"));

            // Converts the stored document date to the input display format before it is shown.
            String inputDate = _Global.toInputDateFormat(s_docdate, null, null);
            TextView get_sactdate = (TextView) findViewById(R.id.textXSactDate);
            get_sactdate.setText(inputDate);

            TextView get_txt_vat_rate = (TextView) findViewById(R.id.textVATRate);

            // Stays 0 when getPOSHead returns null, and in that case the whole head block below is
            // skipped.
            int _intCountHead = 0;

            Cursor cursorHead = dbt.getPOSHead();
            if(cursorHead != null ) {
                _intCountHead = cursorHead.getCount();
                cursorHead.moveToFirst();
            }

            if(_intCountHead > 0){

                LayoutInflater layoutInflater = getLayoutInflater();

                // replace removes every "@" in the book code. For example, "@AB@" becomes "AB".
                String s_book = cursorHead.getString(cursorHead.getColumnIndex("s_book")).replace("@","");
                double d_req_qty = cursorHead.getDouble(cursorHead.getColumnIndex("s_transfer_head_sale_po_qty"));
                double d_appr_qty = cursorHead.getDouble(cursorHead.getColumnIndex("s_transfer_head_sale_approve_po_qty"));
                String s_doclist = cursorHead.getString(cursorHead.getColumnIndex("s_transfer_head_sale_po_list"));
                String s_whonmae_lot = cursorHead.getString(cursorHead.getColumnIndex("s_transfer_head_sale_ja_lot"));

                EditText get_edtxt_req_qty = (EditText) findViewById(R.id.editPOQty);
                TextView get_txt_req_qty= (TextView) findViewById(R.id.txtPOQty);
                TextView get_edtxt_appr_qty = (TextView) findViewById(R.id.editSaleTranNo);
                TextView get_txt_docno_ref = (TextView) findViewById(R.id.txtPOList);

                // Read before the lot query because that query needs the head's gid.
                sHeadGID = cursorHead.getString(cursorHead.getColumnIndex("s_gid"));

                get_txt_docno_ref.setText(s_doclist);
                // The requested PO quantity goes to the label and the approved PO quantity to the
                // edit field, both formatted with CsgProviderHelper.Format(1, ...).
                get_txt_req_qty.setText(CsgProviderHelper.Format(1, d_req_qty));
                get_edtxt_req_qty.setText(CsgProviderHelper.Format(1, d_appr_qty));

                // Returns the lot rows linked to this head. A null result skips the lot block
                // entirely.
                Cursor cursorGid = dbt.getSaleGID(sHeadGID);

                if(cursorGid != null ) {
                    int intExpClaims = cursorGid.getCount();
                    if(intExpClaims > 0) {
                        cursorGid.moveToFirst();
                        // Each pass inflates one lot row, fills it from the cursor's current row,
                        // adds it to llLot, then advances the cursor. The count taken above bounds
                        // the loop.
                        for(int i = 0; i < intExpClaims; i++){
                            // Passing attachToRoot false lets llLot supply the layout parameters
                            // while addView below does the actual attaching, so each row is added
                            // only once.
                            LinearLayout llItem = (LinearLayout) layoutInflater.inflate(R.layout.ll_item_transfer_item, llLot, false);

                            TextView txtName = (TextView)  llItem.findViewById(R.id.txtName);
                            TextView txtNumber = (TextView) llItem.findViewById(R.id.txtNumber);
                            EditText edtWHNumber = (EditText) llItem.findViewById(R.id.edtWhNumber);

                            String s_whouse_name = cursorGid.getString(cursorGid.getColumnIndex("s_whouse_name"));
                            String s_whouse_code = cursorGid.getString(cursorGid.getColumnIndex("s_whouse_code"));

                            String sLot = cursorGid.getString(cursorGid.getColumnIndex("s_lot"));
                            double d_sale_qty = cursorGid.getDouble(cursorGid.getColumnIndex("s_qty"));
                            double d_whsale_qty = cursorGid.getDouble(cursorGid.getColumnIndex("s_transfer_sale_qty"));
                            // A negative sale quantity is shown as 0. The warehouse sale quantity
                            // read just above is not clamped.
                            if(d_sale_qty < 0){
                                d_sale_qty = 0;
                            }

                            TextView get_txtName = (TextView) llItem.findViewById(R.id.valName);
                            TextView get_txtLOT = (TextView) llItem.findViewById(R.id.valLot);
                            TextView get_txtCode = (TextView) llItem.findViewById(R.id.valCode);

                            get_txtName.setText(s_whouse_name);
                            get_txtLOT.setText(sLot);
                            get_txtCode.setText(s_whouse_code);

                            // A null or empty warehouse name is replaced by a fixed default label.
                            // The replacement is used only in the combined name-and-lot text,
                            // because valName already received the raw value above.
                            if(s_whouse_name == null) s_whouse_name = "";
                            if(s_whouse_name.equalsIgnoreCase("")) s_whouse_name = "คลัง POS";

                            // For example, warehouse "Main" with lot "L01" is displayed as "Main
                            // L01".
                            txtName.setText(s_whouse_name + " " + sLot);
                            txtNumber.setText(CsgProviderHelper.Format(1, d_sale_qty));
                            edtWHNumber.setText(CsgProviderHelper.Format(1, d_whsale_qty));

                            llLot.addView(llItem);
                            cursorGid.moveToNext();
                        }
                    }
                    // The lot cursor is closed once all lot rows are built. The head cursor stays
                    // open because later fields still read from it.
                    cursorGid.close();
                }

                String s_ref_type = cursorHead.getString(cursorHead.getColumnIndex("s_ref_type"));
                String s_ref_number = cursorHead.getString(cursorHead.getColumnIndex("s_ref_number"));

                EditText get_exitRef = (EditText)findViewById(R.id.editRefNo);
                get_exitRef.setText(s_ref_number);


                EditMoneyIsDisable();

                TextView get_txt_ref_type = (TextView) findViewById(R.id.textRefType);
                get_txt_ref_type.setText(s_ref_type);

                TextView get_txt_book = (TextView) findViewById(R.id.textXSactBook);
                get_txt_book.setText(s_book);

                TextView get_txt_running = (TextView) findViewById(R.id.textXSactRunning);
                // Keeps the text after the first "/": "A1/00045" gives "00045". When there is no
                // slash, indexOf returns -1 and substring(0) keeps the whole string.
                get_txt_running.setText(s_internal_number.substring(s_internal_number.indexOf("/") + 1));

                String s_gperson_code = cursorHead.getString(cursorHead.getColumnIndex("s_transfer_head_gperson_code"));
                String s_gperson_name = cursorHead.getString(cursorHead.getColumnIndex("s_transfer_head_gperson_name"));
                String s_gperson_taxid = cursorHead.getString(cursorHead.getColumnIndex("s_transfer_head_gperson_taxid"));
                String s_tid = cursorHead.getString(cursorHead.getColumnIndex("transfer_head_tid"));
                String s_gperson_branch = cursorHead.getString(cursorHead.getColumnIndex("s_transfer_head_gperson_branch"));
                String s_gperson_branch_name = cursorHead.getString(cursorHead.getColumnIndex("s_transfer_head_gperson_branch_name"));

                String s_vat_included = cursorHead.getString(cursorHead.getColumnIndex("s_transfer_head_vat_included"));

                TextView get_txtMaCardno = (TextView)findViewById(R.id.textMemBarcode);
                TextView get_txtTaxID = (TextView)findViewById(R.id.textCusTaxID);
                TextView get_txtName = (TextView)findViewById(R.id.textCusName);
                TextView get_txtBranch = (TextView)findViewById(R.id.textCusBranch);
                TextView get_txtBranchName = (TextView)findViewById(R.id.textCusBranchName);
                EditText get_txtTid = (EditText)findViewById(R.id.textCusTid);
                CheckBox checkBoxInclude = (CheckBox)findViewById(R.id.CheckInclude);
                TextView get_txtName_vat = (TextView) findViewById(R.id.txtNameVat);

                String image_file_1 = cursorHead.getString(cursorHead.getColumnIndex("s_main_image"));
                String image_file_2 = cursorHead.getString(cursorHead.getColumnIndex("s_transfer_head_customer_image"));
                String image_file_3 = cursorHead.getString(cursorHead.getColumnIndex("s_transfer_head_transfer_image"));


                // The three stored image names go to setImgBill with indexes 0, 1 and 2, in that
                // order.
                setImgBill(image_file_1, 0);
                setImgBill(image_file_2, 1);
                setImgBill(image_file_3, 2);


                TextView get_bigChange = (TextView) findViewById(R.id.textBigChangeAmt);

                double d_change_amt = cursorHead.getDouble(cursorHead.getColumnIndex("s_transfer_head_change_amt"));
                // A negative stored change amount is shown as 0, while a positive one is shown as
                // stored.
                if(d_change_amt < 0){
                    get_bigChange.setText(CsgProviderHelper.Format(1, 0));
                }else{
                    get_bigChange.setText(CsgProviderHelper.Format(1, d_change_amt));
                }

                // Only "Y", in any letter case, marks VAT as included; any other value means VAT
                // is added on top. The flag must be non-null, since equalsIgnoreCase is called on
                // it.
                if(s_vat_included.equalsIgnoreCase("Y")){
                    boolInclude = true;
                    checkBoxInclude.setChecked(true);
                }else{
                    boolInclude = false;
                    checkBoxInclude.setChecked(false);
                }

                dVATRate = cursorHead.getDouble(cursorHead.getColumnIndex("s_transfer_head_vat_rate"));
                // With a rate of 7 the label reads "VAT 7%". Because %.0f rounds to a whole
                // number, a rate of 7.5 would print as "VAT 8%".
                get_txt_vat_rate.setText(String.format("VAT %.0f", dVATRate) + "%");

                get_txtMaCardno.setText(s_gperson_code);
                get_txtTaxID.setText(s_gperson_taxid);
                get_txtName.setText(s_gperson_name);
                get_txtBranch.setText(s_gperson_branch);
                get_txtBranchName.setText(s_gperson_branch_name);


                // Making the field not focusable stops the TID from being edited on the view path.
                // The hint is cleared so that an empty TID shows as blank.
                get_txtTid.setFocusable(false);

                get_txtTid.setHint("");
                get_txtTid.setText(s_tid);


                double d_req_qty2 = cursorHead.getDouble(cursorHead.getColumnIndex("s_transfer_head_req_qty"));
                double d_appr_qty2 = cursorHead.getDouble(cursorHead.getColumnIndex("s_transfer_head_approve_qty"));

                TextView get_edtxt_req_qty2 = (TextView) findViewById(R.id.editTranNo);
                TextView get_edtxt_appr_qty2 = (TextView) findViewById(R.id.editSaleTranNo);

                // Request and approval quantities for the transfer itself are formatted with
                // CsgProviderHelper.Format(2, ...). editSaleTranNo receives the head's approve quantity here.
                get_edtxt_req_qty2.setText(CsgProviderHelper.Format(2, d_req_qty2));
                get_edtxt_appr_qty2.setText(CsgProviderHelper.Format(2, d_appr_qty2));

                int intCountItems = 0;

                // The count stays 0 for a null cursor, which leads to the empty-list hint being
                // shown instead of rows.
                if (cursorItems != null ) {
                    intCountItems = cursorItems.getCount();
                    cursorItems.moveToFirst();
                }


                if(intCountItems > 0){


                    iMemRowCount = intCountItems;

                    TableLayout tlItems = (TableLayout) findViewById(R.id.tlInvItems);

                    // The totals are fields, so they are zeroed before summing; otherwise a second
                    // reload would add onto the first reload's sums.
                    dSumQty = 0;
                    dTotalPaidAmt = 0;

                    RelativeLayout rl_itemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                    // The empty-list hint is hidden once at least one item exists.
                    rl_itemHint.setVisibility(View.GONE);

                    for(int i=0; i < intCountItems; i++){
                        TableRow tr = (TableRow) layoutInflater.inflate(R.layout.tablerow_transfer_item, tlItems, false);

                        // The tag is one past the current child count, read before addView, so
                        // rows are tagged "1", "2", "3" and so on when the table starts empty.
                        // Each clickable view in the row gets the same tag, so any of them maps
                        // back to its row.
                        tr.setTag(Integer.toString(tlItems.getChildCount()+1));

                        // The barcode must be non-null, because isEmpty is called on it for the
                        // shown key.
                        String strItemKey = cursorItems.getString(cursorItems.getColumnIndex("s_transfer_item_barcode"));
                        String strItemcode = cursorItems.getString(cursorItems.getColumnIndex("s_transfer_item_code"));

                        // Shown key falls back to the item code when there is no barcode
                        String strShowKey = strItemKey.isEmpty() ? strItemcode : strItemKey;

                        TextView get_txtValBarcode = (TextView) tr.findViewById(R.id.textValBarcode);
                        TextView get_txtValCode = (TextView) tr.findViewById(R.id.textValCode);

                        // The raw barcode and item code are kept in their own views, separate from
                        // the shown key.
                        get_txtValBarcode.setText(strItemKey);
                        get_txtValCode.setText(strItemcode);

                        TextView get_txtBarcode = (TextView) tr.findViewById(R.id.textItemBarcode);
                        get_txtBarcode.setText(strShowKey);
                        get_txtBarcode.setTag(Integer.toString(tlItems.getChildCount()+1));

                        TextView get_txtItemName = (TextView) tr.findViewById(R.id.textItemName);
                        get_txtItemName.setText(cursorItems.getString(cursorItems.getColumnIndex("s_transfer_item_name")));
                        get_txtItemName.setTag(Integer.toString(tlItems.getChildCount()+1));

                        TextView get_txtUnitm = (TextView) tr.findViewById(R.id.textUnitname);
                        get_txtUnitm.setText(cursorItems.getString(cursorItems.getColumnIndex("s_unitm_name")));
                        get_txtUnitm.setTag(Integer.toString(tlItems.getChildCount()+1));

                        TextView get_txtQty = (TextView) tr.findViewById(R.id.textItemQtyAndPrice);
                        get_txtQty.setTag(Integer.toString(tlItems.getChildCount()+1));

                        TextView get_txtAmt = (TextView) tr.findViewById(R.id.textItemAmt);
                        get_txtAmt.setTag(Integer.toString(tlItems.getChildCount()+1));

                        TextView get_currency = (TextView) tr.findViewById(R.id.textCurrency);
                        get_currency.setText(_Global.getXSactBookCurrencyCode());

                        double d_item_qty = cursorItems.getDouble(cursorItems.getColumnIndex("s_transfer_item_qty"));
                        double d_item_price = cursorItems.getDouble(cursorItems.getColumnIndex("s_transfer_item_price"));

                        // For example, a quantity of 2 at a price of 53.5 shows as quantity "@"
                        // price, and the line amount becomes 107.
                        get_txtQty.setText(CsgProviderHelper.Format(1, d_item_qty) + " @" + CsgProviderHelper.Format(2, d_item_price));
                        double d_item_amt = d_item_price * d_item_qty;

                        get_txtAmt.setText(CsgProviderHelper.Format(1, d_item_amt));

                        ImageView get_imgDetails = (ImageView) tr.findViewById(R.id.imageItemsDetails);
                        get_imgDetails.setTag(Integer.toString(tlItems.getChildCount()+1));

                        ImageView get_imgDelItem = (ImageView) tr.findViewById(R.id.imageDeleteItem);
                        get_imgDelItem.setTag(Integer.toString(tlItems.getChildCount()+1));

                        // This check sits inside the view-path branch, so every row here gets
                        // black text and loses its delete icon.
                        if(_Global.boolPageViewOnly){

                            // get_txtMaCardno is the member code field on the form, not a view in
                            // the row, so it is recolored once per item.
                            get_txtMaCardno.setTextColor(Color.BLACK);
                            get_txtItemName.setTextColor(Color.BLACK);
                            get_txtQty.setTextColor(Color.BLACK);

                            get_imgDelItem.setVisibility(View.GONE);
                        }

                        // AddItemNumber receives the row before the row is added to the table.
                        AddItemNumber(tr);
                        tlItems.addView(tr);

                        // Quantity and line amount are accumulated only after the row is added, so
                        // the totals match the rows built.
                        dSumQty += d_item_qty;
                        dTotalPaidAmt += d_item_amt;

                        cursorItems.moveToNext();
                    }

                    // Included VAT is the part of the total already inside it. At rate 7 with a
                    // total of 107: 7*107/100 = 7.49, divided by 1.07 gives 7, leaving an earned
                    // amount of 100.
                    if(boolInclude){

                        dVATAmt = dVATRate * dTotalPaidAmt / 100 / ((dVATRate + 100)/100);
                        dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                        dTempAmt = dTotalEarnedAmt;
                    }else{
                        // VAT on top: a total of 100 at rate 7 gives VAT 7 and an earned amount of
                        // 107.
                        dVATAmt = dVATRate * dTotalPaidAmt / 100;
                        dTotalEarnedAmt = dTotalPaidAmt + dVATAmt;
                        dTempAmt = dTotalEarnedAmt;
                    }


                    dDiscountNumber = cursorHead.getDouble(cursorHead.getColumnIndex("s_transfer_head_discount_number"));
                    dDiscountPercent = cursorHead.getDouble(cursorHead.getColumnIndex("s_transfer_head_discount_percent"));

                    EditText edtDCN = (EditText) findViewById(R.id.edtNumber);
                    EditText edtDCP = (EditText) findViewById(R.id.edtPercent);

                    TextView get_txt_TotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);

                    TextView get_totalnet = (TextView) findViewById(R.id.txtTotalNet);
                    get_totalnet.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));

                    get_txt_TotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));

                    // dTotalNet keeps the gross total before the discount, because dTotalPaidAmt
                    // is reduced in place on the next lines.
                    dTotalNet = dTotalPaidAmt;

                    edtDCN.setText(CsgProviderHelper.Format(1, dDiscountNumber));

                    // For example, a discount of 7 on a gross total of 107 leaves 100.
                    dTotalPaidAmt = dTotalPaidAmt - dDiscountNumber;
                    dChangeAmt = dReceivedAmt - dTempAmt;

                    // VAT is recomputed on the discounted total. Included at 7% on 100, it gives
                    // VAT of about 6.54 and an earned amount of about 93.46.
                    if(boolInclude){
                        dVATAmt = dVATRate * dTotalPaidAmt / 100 / ((dVATRate + 100)/100);
                        dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                        dTempAmt = dTotalEarnedAmt;
                    }else{
                        dVATAmt = dVATRate * dTotalPaidAmt / 100;
                        dTotalEarnedAmt = dTotalPaidAmt + dVATAmt;
                        dTempAmt = dTotalEarnedAmt;
                    }

                    TextView get_txt_sumQty = (TextView) findViewById(R.id.textSumQty);
                    TextView get_txt_vat_amt = (TextView) findViewById(R.id.textVATAmt);
                    TextView get_txt_total_earned_amt = (TextView) findViewById(R.id.textTotalEarnedAmt);
                    TextView get_txt_sum_amt = (TextView) findViewById(R.id.textBigTotalAmt);
                    TextView get_txt_net_amt = (TextView) findViewById(R.id.textNetAmt);


                    // The net shown is the discounted total when VAT is included; otherwise it is
                    // the discounted total plus VAT.
                    if(boolInclude){ get_txt_net_amt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt)); }
                    else {get_txt_net_amt.setText(CsgProviderHelper.Format(1, dTempAmt)); }

                    get_txt_sumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
                    get_txt_vat_amt.setText(CsgProviderHelper.Format(1, dVATAmt));

                    // Both branches show dTempAmt, the VAT-adjusted amount.
                    if(boolInclude){ get_txt_total_earned_amt.setText(CsgProviderHelper.Format(1, dTempAmt)); }
                    else { get_txt_total_earned_amt.setText(CsgProviderHelper.Format(1, dTempAmt)); }

                    // The big total copies the net label's text, so the two always match.
                    get_txt_sum_amt.setText(get_txt_net_amt.getText());

                    TextView get_txtTotalQty = (TextView) findViewById(R.id.txtTotalQty);
                    get_txtTotalQty.setText(CsgProviderHelper.Format(1, dSumQty));


                    showButtonOK(false);

                    // The head's stored change amount replaces the computed dChangeAmt.
                    dChangeAmt = cursorHead.getDouble(cursorHead.getColumnIndex("s_transfer_head_change_amt"));
                }else{
                    RelativeLayout rl_itemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                    // Shown when the head exists but has no item rows; the form fields above stay
                    // filled.
                    rl_itemHint.setVisibility(View.VISIBLE);
                }
            }
        }else {
            dbApproveTransfer dbt = new dbApproveTransfer(ApproveTransferActivity.this);

            int _intCount = 0;
            // getPOSItems, not the view query, supplies the rows on this path.
            Cursor cursorItems = dbt.getPOSItems();

            if (cursorItems != null ) {
                _intCount = cursorItems.getCount();
                cursorItems.moveToFirst();
            }

            if(_intCount > 0){


                // Set only when items are found; with none, the previous count is kept.
                iMemRowCount = _intCount;

                LayoutInflater layoutInflater = getLayoutInflater();
                TableLayout tlItems = (TableLayout) findViewById(R.id.tlInvItems);

                dSumQty = 0;
                dTotalPaidAmt = 0;

                RelativeLayout rl_itemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                rl_itemHint.setVisibility(View.GONE);


                for(int i=0; i < _intCount; i++){
                    TableRow tr = (TableRow) layoutInflater.inflate(R.layout.tablerow_transfer_item, tlItems, false);

                    // Same tagging as the view path: one past the child count read before the row
                    // is added.
                    tr.setTag(Integer.toString(tlItems.getChildCount()+1));

                    String strItemKey = cursorItems.getString(cursorItems.getColumnIndex("s_transfer_item_barcode"));
                    String strItemcode = cursorItems.getString(cursorItems.getColumnIndex("s_transfer_item_code"));

                    // Shown key falls back to the item code when there is no barcode
                    String strShowKey = strItemKey.isEmpty() ? strItemcode : strItemKey;

                    TextView get_txtValBarcode = (TextView) tr.findViewById(R.id.textValBarcode);
                    TextView get_txtValCode = (TextView) tr.findViewById(R.id.textValCode);

                    get_txtValBarcode.setText(strItemKey);
                    get_txtValCode.setText(strItemcode);

                    TextView get_txtBarcode = (TextView) tr.findViewById(R.id.textItemBarcode);
                    get_txtBarcode.setText(strShowKey);
                    get_txtBarcode.setTag(Integer.toString(tlItems.getChildCount()+1));

                    TextView get_txtName = (TextView) tr.findViewById(R.id.textItemName);
                    get_txtName.setText(cursorItems.getString(cursorItems.getColumnIndex("s_transfer_item_name")));
                    get_txtName.setTag(Integer.toString(tlItems.getChildCount()+1));

                    TextView get_txtUnitm = (TextView) tr.findViewById(R.id.textUnitname);
                    get_txtUnitm.setText(cursorItems.getString(cursorItems.getColumnIndex("s_unitm_name")));
                    get_txtUnitm.setTag(Integer.toString(tlItems.getChildCount()+1));

                    TextView get_txtQty = (TextView) tr.findViewById(R.id.textItemQtyAndPrice);
                    get_txtQty.setTag(Integer.toString(tlItems.getChildCount()+1));

                    TextView get_txtAmt = (TextView) tr.findViewById(R.id.textItemAmt);
                    get_txtAmt.setTag(Integer.toString(tlItems.getChildCount()+1));

                    TextView get_currency = (TextView) tr.findViewById(R.id.textCurrency);
                    get_currency.setText(_Global.getXSactBookCurrencyCode());

                    double d_item_qty = cursorItems.getDouble(cursorItems.getColumnIndex("s_transfer_item_qty"));
                    double d_item_price = cursorItems.getDouble(cursorItems.getColumnIndex("s_transfer_item_price"));

                    get_txtQty.setText(CsgProviderHelper.Format(1, d_item_qty) + " @" + CsgProviderHelper.Format(2, d_item_price));
                    double d_item_amt = d_item_price * d_item_qty;

                    get_txtAmt.setText(CsgProviderHelper.Format(1, d_item_amt));

                    ImageView get_imgDetails = (ImageView) tr.findViewById(R.id.imageItemsDetails);
                    get_imgDetails.setTag(Integer.toString(tlItems.getChildCount()+1));

                    ImageView get_imgDelItem = (ImageView) tr.findViewById(R.id.imageDeleteItem);
                    get_imgDelItem.setTag(Integer.toString(tlItems.getChildCount()+1));
                    // The delete icon is hidden on every row in this path as well.
                    get_imgDelItem.setVisibility(View.GONE);


                    AddItemNumber(tr);
                    tlItems.addView(tr);

                    dSumQty += d_item_qty;
                    dTotalPaidAmt += d_item_amt;

                    cursorItems.moveToNext();
                }
            }else{
                RelativeLayout rl_itemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                rl_itemHint.setVisibility(View.VISIBLE);
            }

            // The totals and labels below are written whether or not any items were found.
            TextView get_txt_TotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);

            TextView get_totalnet = (TextView) findViewById(R.id.txtTotalNet);
            get_totalnet.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));

            get_txt_TotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));

            dTotalNet = dTotalPaidAmt;

            // dDiscountNumber is not reloaded on this path, so the value currently in the field is
            // subtracted (0 at start).
            dTotalPaidAmt = dTotalPaidAmt - dDiscountNumber;

            if(boolInclude){
                dVATAmt = dVATRate * dTotalPaidAmt / 100 / ((dVATRate + 100)/100);
                dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                dTempAmt = dTotalEarnedAmt;
            }else{
                dVATAmt = dVATRate * dTotalPaidAmt / 100;
                dTotalEarnedAmt = dTotalPaidAmt + dVATAmt;
                dTempAmt = dTotalEarnedAmt;
            }

            // Change is the received amount minus the adjusted total. With nothing received it
            // goes negative; for example, 0 - 107 gives -107.
            dChangeAmt = dReceivedAmt - dTempAmt;

            TextView get_txt_sumQty = (TextView) findViewById(R.id.textSumQty);
            TextView get_txt_vat_amt = (TextView) findViewById(R.id.textVATAmt);
            TextView get_txt_total_earned_amt = (TextView) findViewById(R.id.textTotalEarnedAmt);
            TextView get_txt_sum_amt = (TextView) findViewById(R.id.textBigTotalAmt);
            TextView get_txt_net_amt = (TextView) findViewById(R.id.textNetAmt);


            if(boolInclude){ get_txt_net_amt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt)); }
            else {get_txt_net_amt.setText(CsgProviderHelper.Format(1, dTempAmt)); }

            get_txt_sumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
            get_txt_vat_amt.setText(CsgProviderHelper.Format(1, dVATAmt));

            if(boolInclude){ get_txt_total_earned_amt.setText(CsgProviderHelper.Format(1, dTempAmt)); }
            else { get_txt_total_earned_amt.setText(CsgProviderHelper.Format(1, dTempAmt)); }

            get_txt_sum_amt.setText(get_txt_net_amt.getText());

            TextView get_txtTotalQty = (TextView) findViewById(R.id.txtTotalQty);
            get_txtTotalQty.setText(CsgProviderHelper.Format(1, dSumQty));

            // showBigChange is called only on this path. The view path sets the big change label
            // directly from the head.
            showBigChange();
            showButtonOK(false);

            EditText edtDCN = (EditText) findViewById(R.id.edtNumber);
            edtDCN.setText(edtDCN.getText().toString());
        }

    }


}
