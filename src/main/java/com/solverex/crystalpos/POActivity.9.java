/*
 * Builds the purchase-order screen of a point-of-sale activity from local database rows read
 * through dbPO cursors. ReloadAllItems has two paths. In view-only mode it reads the saved head
 * row and fills the reference, customer, VAT, delivery, receiver, warehouse and image views, then
 * lists the items and derives the totals. Otherwise it lists only the items and derives the totals
 * from the VAT rate, VAT mode, discount and received amount already held in the activity's fields.
 * Both paths overwrite the shared money fields declared at the end of the class. setImgBill fills
 * the img list and boolChangeImg flags, and both must already be sized before a view-only reload.
 */
package com.solverex.crystalpos;

import android.database.Cursor;
import android.graphics.Color;
import android.util.Base64;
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
 * All working state lives in package-private fields at the end of the class, and ReloadAllItems
 * both reads and overwrites them, so the values set before a reload decide the totals it shows.
 */
public class POActivity extends AppCompatActivity {
    /**
     * Text of today's date, used as the delivery date when a view-only order has none stored.
     */
    String strToday;

    // Fills the screen with the purchase order's items and totals; in view-only mode the
    // header (customer, VAT, delivery, receiver, warehouse) is loaded as well.
    private void ReloadAllItems() {
        // The global view-only flag picks the path: true loads a saved order's head and items from
        // getPOSItemsView and getPOSHead; false lists items from getPOSItems and leaves the header
        // views untouched.
        if(_Global.boolPageViewOnly){
            dbPO PO = new dbPO(POActivity.this);
            Cursor cursor = PO.getPOSItemsView();
            String item_head_internal_number = cursor.getString(cursor.getColumnIndex("s_po_item_head_internal_number"));
            String docdate = cursor.getString(cursor.getColumnIndex("s_docdate"));
            // The stored document date is reformatted for display through
            // _Global.toInputDateFormat, with both optional arguments null.
            String docDate = _Global.toInputDateFormat(docdate,null, null);
            TextView txXact = (TextView) findViewById(R.id.textXSactDate);
            txXact.setText(docDate);
            int iRowCountHead = 0;
            TextView textVATRate = (TextView) findViewById(R.id.textVATRate);
            Cursor cursorHead = PO.getPOSHead();
            // A null or empty head cursor leaves iRowCountHead at 0, so the whole head block is
            // skipped, including the item list, and the table stays as it was.
            if (cursorHead != null) {
                iRowCountHead = cursorHead.getCount();
                cursorHead.moveToFirst();
            }
            if (iRowCountHead > 0) {
                // Every "@" is stripped from the book text before it is shown.
                String head_book = cursorHead.getString(cursorHead.getColumnIndex("s_book")).replace("@", "");
                String head_ref_type = cursorHead.getString(cursorHead.getColumnIndex("s_ref_type"));
                String head_ref_number = cursorHead.getString(cursorHead.getColumnIndex("s_ref_number"));
                EditText POReference = (EditText) findViewById(R.id.editRefNo);
                POReference.setText(head_ref_number);
                EditMoneyIsDisable();
                TextView pos_Ref_Type = (TextView) findViewById(R.id.textRefType);
                pos_Ref_Type.setText(head_ref_type);
                TextView pos_Book = (TextView) findViewById(R.id.textXSactBook);
                pos_Book.setText(head_book);
                TextView textRunning = (TextView) findViewById(R.id.textXSactRunning);
                // Only the part after the first "/" of the internal number is shown as the running
                // number, e.g. "PO/00012" gives "00012"; with no "/" indexOf returns -1, the start
                // index becomes 0 and the whole string is shown.
                textRunning.setText(item_head_internal_number.substring(item_head_internal_number.indexOf("/") + 1));

                String sBarCode    = cursorHead.getString(cursorHead.getColumnIndex("s_po_head_gperson_code"));
                String sCusName    = cursorHead.getString(cursorHead.getColumnIndex("s_po_head_gperson_name"));
                String sCusID      = cursorHead.getString(cursorHead.getColumnIndex("s_po_head_gperson_taxid"));
                String s_Tid = cursorHead.getString(cursorHead.getColumnIndex("po_head_tid"));
                final String sBranch = cursorHead.getString(cursorHead.getColumnIndex("s_po_head_gperson_branch"));
                final String sBranchName = cursorHead.getString(cursorHead.getColumnIndex("s_po_head_gperson_branch_name"));
                cursorHead.getString(cursorHead.getColumnIndex("s_po_head_vat_included"));

                TextView tMemBarcode = findViewById(R.id.textMemBarcode);
                TextView tCusID = findViewById(R.id.textCusTaxID);
                TextView tCusName = findViewById(R.id.textCusName);
                TextView tBranch = findViewById(R.id.textCusBranch);
                TextView tBranchDesc = findViewById(R.id.textCusBranchName);
                EditText tTid = findViewById(R.id.textCusTid);
                CheckBox chkInc = findViewById(R.id.CheckInclude);
                TextView tIncludedAmt = findViewById(R.id.txtNameVat);

                String s_main_image = cursorHead.getString(cursorHead.getColumnIndex("s_main_image"));
                String s_customer_image = cursorHead.getString(cursorHead.getColumnIndex("s_po_head_customer_image"));
                String s_transfer_image = cursorHead.getString(cursorHead.getColumnIndex("s_po_head_transfer_image"));

                // The three stored image keys fill slots 0, 1 and 2 of img in that order; a null
                // or empty key leaves its slot as it is.
                setImgBill(s_main_image,0);
                setImgBill(s_customer_image,1);
                setImgBill(s_transfer_image,2);

                TextView textBigChangeAmt = findViewById(R.id.textBigChangeAmt);
                double dChangeAmt = cursorHead.getDouble(cursorHead.getColumnIndex("s_po_head_change_amt"));
                // A negative stored change is shown as zero, so the big change label never shows a
                // negative amount; dChangeAmt itself is later set from the same column without
                // this clamp.
                if( dChangeAmt < 0){
                    textBigChangeAmt.setText(CsgProviderHelper.Format(1,0.0));
                }else{
                    textBigChangeAmt.setText(CsgProviderHelper.Format(1,dChangeAmt));
                }
                RadioButton rdOut = findViewById(R.id.rdVatOut);

                RadioGroup rdGroupVat = (RadioGroup) findViewById(R.id.rdGroupVat);

                String _sIncluded = cursorHead.getString(cursorHead.getColumnIndex("s_po_head_vat_included"));
                // The stored rate replaces the default of 7 and may still be zeroed just below.
                this.dVATRate = cursorHead.getDouble(cursorHead.getColumnIndex("s_po_head_vat_rate"));
                String _sVatType = cursorHead.getString(cursorHead.getColumnIndex("s_po_head_vat_type"));

                // VAT type "4" selects rdVatOut, hides the VAT selector and both VAT rows, and
                // sets the rate to 0. Both VAT formulas below then give 0 VAT whatever boolInclude
                // holds.
                if (_sVatType.equalsIgnoreCase("4")){
                    rdOut.setChecked(true);
                    rdGroupVat.setVisibility(View.GONE);
                    this.dVATRate = 0;
                    TableRow rwVatTable = (TableRow) findViewById(R.id.rwVatTable);
                    TableRow rwVatRate = (TableRow) findViewById(R.id.rwVatRate);

                    rwVatTable.setVisibility(View.GONE);
                    rwVatRate.setVisibility(View.GONE);
                }else {

                    rdGroupVat.setVisibility(View.VISIBLE);
                    rdGroupVat.setEnabled(false);

                        textVATRate.setText(String.format("VAT %.0f", this.dVATRate) + "%");


                    RadioButton rdVatIN = (RadioButton) findViewById(R.id.rdVatIN);
                    RadioButton rdVatOut = (RadioButton) findViewById(R.id.rdVatOut);
                    // An included flag of "N" in any case means VAT is added on top: boolInclude
                    // becomes false, CheckInclude is checked and rdVatOut is selected. Any other
                    // value means VAT is already inside the price. The checkbox is therefore
                    // checked exactly when VAT is not included.
                    if (_sIncluded.equalsIgnoreCase("N")) {
                        boolInclude = false;
                        chkInc.setChecked(true);
                        rdVatOut.setChecked(true);
                    } else {
                        boolInclude = true;
                        chkInc.setChecked(false);
                        rdVatIN.setChecked(true);
                    }
                }
                // The rate is shown with no decimals, e.g. 7.0 gives "VAT 7%", and after type "4"
                // it reads "VAT 0%".
                textVATRate.setText( String.format("VAT %.0f",this.dVATRate) + "%");

                tMemBarcode.setText(sBarCode);
                tCusID.setText(sCusID);
                tCusName.setText(sCusName);
                tBranch.setText(sBranch);
                tBranchDesc.setText(sBranchName);
                // The tax-ID field becomes read-only for display: it cannot take focus and its
                // hint is cleared.
                tTid.setFocusable(false);
                tTid.setHint("");
                tTid.setText(s_Tid);

                String sInvNumber = "", sInvGid = "";
                sInvNumber = cursorHead.getString(cursorHead.getColumnIndex("s_po_head_pr_ref_number"));
                sInvGid = cursorHead.getString(cursorHead.getColumnIndex("s_po_head_pr_ref_gid"));
                // Null reference columns become empty strings, so the text views and the three
                // fields below hold "" instead of null.
                if (sInvGid == null) sInvGid = "";
                if (sInvNumber == null) sInvNumber = "";
                sInvSelect = sInvNumber;

                // The old and new reference gids both start out holding the same loaded value.
                gidReferenceNew = sInvGid;
                gidReferenceOld = sInvGid;

                EditText edtInvNumber = (EditText) findViewById(R.id.editInv) ;
                TextView txtInvGid = (TextView) findViewById(R.id.txtInvGID) ;

                edtInvNumber.setText(sInvNumber);
                txtInvGid.setText(sInvGid);

                EditText edtDeliveryName = (EditText) findViewById(R.id.edtDeliveryName);
                EditText edtDeliveryPrice = (EditText) findViewById(R.id.edtDeliveryPrice);
                EditText edtDeliveryTrackno = (EditText) findViewById(R.id.edtDeliveryTrackno);
                TextView txtDeliveryDate = (TextView) findViewById(R.id.txtDeliveryDate );
                CheckBox ckDeliveryVat = (CheckBox) findViewById(R.id.ckDeliveryVat);
                EditText edtReceivedName = (EditText) findViewById(R.id.edtReceivedName);
                EditText edtReceivedEmail = (EditText) findViewById(R.id.edtReceivedEmail);
                EditText edtReceivedTel = (EditText) findViewById(R.id.edtReceivedTel) ;
                EditText edtReceivedAddress = (EditText) findViewById(R.id.edtReceivedAddress) ;
                RadioButton rdTransfered = (RadioButton)findViewById(R.id.rdTransfered) ;
                RadioButton rWaitTransfer = (RadioButton)findViewById(R.id.rdWaitTransfer) ;

                String sDelivery_name                = cursorHead.getString(cursorHead.getColumnIndex("s_po_head_delivery_name"));
                String sDelivery_date               = cursorHead.getString(cursorHead.getColumnIndex("s_po_head_delivery_date"));
                String sDelivery_is_vat             = cursorHead.getString(cursorHead.getColumnIndex("s_po_head_delivery_is_vat"));
                String sDelivery_tracking_no        = cursorHead.getString(cursorHead.getColumnIndex("s_po_head_delivery_tracking_no"));
                double dDelivery_price               = cursorHead.getDouble(cursorHead.getColumnIndex("s_po_head_delivery_price"));

                // A null stored delivery date falls back to strToday. Otherwise the stored date is
                // reformatted the same way as the document date.
                String deliveryDate = (sDelivery_date == null) ? this.strToday : _Global.toInputDateFormat(sDelivery_date,null, null);
                edtDeliveryName.setText(sDelivery_name);
                txtDeliveryDate.setText(deliveryDate);

                if (sDelivery_is_vat == null ) sDelivery_is_vat = "";
                // Only "1" checks the delivery-VAT box. A null value was turned into "" above, so
                // null, "" or any other value leaves the box as the layout set it.
                if( sDelivery_is_vat.equalsIgnoreCase("1")){
                    ckDeliveryVat.setChecked(true);
                }
                // The delivery price uses format 2, the same as item unit prices, while quantities
                // and amounts use format 1.
                edtDeliveryPrice.setText(CsgProviderHelper.Format(2, dDelivery_price));
                edtDeliveryTrackno.setText(sDelivery_tracking_no);


                String sReceived_name,sReceived_phone,sReceived_email,sReceived_adddress;
                sReceived_name      = cursorHead.getString(cursorHead.getColumnIndex("s_po_head_received_name"));
                sReceived_phone     = cursorHead.getString(cursorHead.getColumnIndex("s_po_head_received_phone"));
                sReceived_email     = cursorHead.getString(cursorHead.getColumnIndex("s_po_head_received_email"));
                sReceived_adddress  = cursorHead.getString(cursorHead.getColumnIndex("s_po_head_received_adddress"));

                edtReceivedName.setText(sReceived_name);
                edtReceivedEmail.setText(sReceived_email);
                edtReceivedTel.setText(sReceived_phone);
                edtReceivedAddress.setText(sReceived_adddress);

                /// กำหนด Warehouse Code
                cursorHead.getString(cursorHead.getColumnIndex("s_po_head_warehouse_branch_code"));
                String sWarehouse_branch_name       = cursorHead.getString(cursorHead.getColumnIndex("s_po_head_warehouse_branch_name"));
                String sWarehouse_branch_status     = cursorHead.getString(cursorHead.getColumnIndex("s_po_head_warehouse_branch_status"));

                if (sWarehouse_branch_status == null) sWarehouse_branch_status = "";
                // A status of "Transfer" in any case selects rdTransfered. A null or other status
                // leaves both transfer radio buttons unchanged.
                if( sWarehouse_branch_status.equalsIgnoreCase("Transfer")) rdTransfered.setChecked(true);

                // Only the warehouse branch name is passed on to set up the warehouse spinner and
                // auto-complete.
                setSpinnerWHAndAutoComplete(sWarehouse_branch_name);

                int iRowCount = 0;
                // The item cursor read at the top of this branch is counted here; a null cursor or
                // zero rows shows the empty-items hint instead of rows.
                if (cursor != null) {
                    iRowCount = cursor.getCount();
                    cursor.moveToFirst();
                }
                if (iRowCount > 0) {
                    // Remembers how many item rows this reload added.
                    iMemRowCount = iRowCount;
                    LayoutInflater inflater = getLayoutInflater();
                    final TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
                    // The quantity and amount sums restart at zero so the loop adds each item
                    // exactly once.
                    dSumQty = 0;
                    dTotalPaidAmt = 0;
                    RelativeLayout rlItemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                    rlItemHint.setVisibility(View.GONE);

                    for (int i = 0; i < iRowCount; i++) {
                        TableRow tableRowItems = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, tlInvItems, false);

                        // The row number is the table's child count plus one, taken before the row
                        // is attached. An empty table gives "1", then "2" and so on, and rows
                        // already in the table push the numbering on. The same string is set as
                        // the tag on the row and on its views, tying them to one row number.
                        String sRowCount = Integer.toString(tlInvItems.getChildCount() + 1);
                        tableRowItems.setTag(sRowCount);
                        //---------------------
                        String sBarcode = cursor.getString(cursor.getColumnIndex("s_po_item_barcode"));
                        String sCode = cursor.getString(cursor.getColumnIndex("s_po_item_code"));

                        // shown code: the barcode, or the item code when there is no barcode
                        String sShownCode = sBarcode;
                        if (sBarcode.isEmpty()) {
                            sShownCode = sCode;
                        }


                        TextView textValBarcode = (TextView) tableRowItems.findViewById(R.id.textValBarcode);
                        TextView textValCode    = (TextView) tableRowItems.findViewById(R.id.textValCode);
                        // The raw barcode and code go into their own views beside the shown code,
                        // so both stay on the row even when only one is displayed.
                        textValBarcode.setText(sBarcode);
                        textValCode.setText(sCode);

                        //--------------------

                        TextView textItemBarCode = (TextView) tableRowItems.findViewById(R.id.textItemBarcode);
                        textItemBarCode.setText(sShownCode); //set Code
                        textItemBarCode.setTag(sRowCount);
                        //--------------------
                        TextView textItemName = (TextView) tableRowItems.findViewById(R.id.textItemName);
                        textItemName.setText(cursor.getString(cursor.getColumnIndex("s_po_item_name")));
                        textItemName.setTag(sRowCount);
                        //--------------------
                        TextView textUnitName = ((TextView) tableRowItems.findViewById(R.id.textUnitname));
                        textUnitName.setText(cursor.getString(cursor.getColumnIndex("s_unitm_name")));
                        textUnitName.setTag(sRowCount);

                        //--------------------
                        TextView textItemQty = (TextView) tableRowItems.findViewById(R.id.textItemQtyAndPrice);
                        textItemQty.setTag(sRowCount);
                        //--------------------
                        TextView textItemAmt = (TextView) tableRowItems.findViewById(R.id.textItemAmt);
                        textItemAmt.setTag(sRowCount);

                        TextView textCurrencyCode = (TextView) tableRowItems.findViewById(R.id.textCurrency);
                        textCurrencyCode.setText(_Global.getXSactBookCurrencyCode());

                        double dblQty = cursor.getDouble(cursor.getColumnIndex("s_po_item_qty"));
                        double dblPrice = cursor.getDouble(cursor.getColumnIndex("s_po_item_price"));
                        // Quantity and unit price become one label, the two formatted numbers
                        // joined by " @", e.g. quantity 2 at price 50.
                        String sQtyPrice = CsgProviderHelper.Format(1,dblQty) + " @" + CsgProviderHelper.Format(2,dblPrice);
                        textItemQty.setText(sQtyPrice);

                        // The line amount is quantity times price with no rounding, e.g. 2 × 50 =
                        // 100, and it is added to dTotalPaidAmt below.
                        double dblAmt = dblQty * dblPrice;
                        textItemAmt.setText(CsgProviderHelper.Format(1,dblAmt));
                        //images
                        ImageView imageItems = (ImageView) tableRowItems.findViewById(R.id.imageItemsDetails);
                        imageItems.setTag(sRowCount);
                        //delete
                        ImageView imageDeleteItem = (ImageView) tableRowItems.findViewById(R.id.imageDeleteItem);
                        imageDeleteItem.setTag(sRowCount);
                        if(_Global.boolPageViewOnly) {
                            tMemBarcode.setTextColor(Color.BLACK);
                            textItemName.setTextColor(Color.BLACK);
                            textItemQty.setTextColor(Color.BLACK);
                            // In view-only mode the delete icon is hidden, so saved rows cannot be
                            // removed from this screen.
                            imageDeleteItem.setVisibility(View.GONE);
                        }
                        AddItemNumber(tableRowItems);
                        tlInvItems.addView(tableRowItems);
                        dSumQty += dblQty;
                        dTotalPaidAmt += dblAmt;
                        // The cursor advances once per pass, matching the iRowCount iterations
                        // taken from getCount.
                        cursor.moveToNext();
                    }
                    // The stored fixed discount and percentage overwrite the fields, but only the
                    // fixed amount in dDiscountNumber is subtracted from the total below.
                    this.dDiscountNumber = cursorHead.getDouble(cursorHead.getColumnIndex("s_po_head_discount_number"));
                    this.dDiscountPercent = cursorHead.getDouble(cursorHead.getColumnIndex("s_po_head_discount_percent"));

                    EditText edtNumber = (EditText) findViewById(R.id.edtNumber);
                    EditText edtPercent = (EditText) findViewById(R.id.edtPercent);
                    TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
                    TextView txtTotalNet = (TextView) findViewById(R.id.txtTotalNet);
                    // Both of these labels and dTotalNet get the plain item sum, before the
                    // discount and VAT.
                    txtTotalNet.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
                    textTotalPaidAmt.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));

                    this.dTotalNet = dTotalPaidAmt;

                    edtNumber.setText(CsgProviderHelper.Format(1,this.dDiscountNumber));
                    // The fixed discount is subtracted first, e.g. items summing 120 with a
                    // discount of 13 leave 107 for the VAT step.
                    dTotalPaidAmt = dTotalPaidAmt - this.dDiscountNumber;
                    this.dChangeAmt = this.dReceivedAmt - this.dTempAmt;


                    if (boolInclude) {
                        // VAT-inclusive mode pulls the VAT out of the total. For example, 107 at
                        // 7% gives VAT 107 × 0.07 / 1.07 = 7 and an earned amount of 100, while
                        // the paid total stays 107.
                        dTotalEarnedAmt = dTotalPaidAmt - (dTotalPaidAmt* this.dVATRate/100)/((100+ this.dVATRate)/100);
                        dVATAmt = dTotalPaidAmt*this.dVATRate/100/((100+ this.dVATRate)/100);
                        this.dTempAmt = dTotalEarnedAmt;
                    } else {
                        // VAT-exclusive mode adds VAT on top. For example, 100 at 7% gives VAT 7
                        // and an earned amount of 100, and the paid total becomes 107.
                        dVATAmt = dTotalPaidAmt*this.dVATRate/100;
                        dTotalEarnedAmt = dTotalPaidAmt;
                        this.dTempAmt = dTotalEarnedAmt;
                        dTotalPaidAmt = dTotalEarnedAmt + dVATAmt;
                    }

                    TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
                    TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
                    TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
                    TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
                    TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);

                    textNetAmt.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
                    textSumQty.setText("QTY : " + CsgProviderHelper.Format(1,dSumQty));
                    textVATAmt.setText(CsgProviderHelper.Format(1,dVATAmt));
                    textTotalEarnedAmt.setText(CsgProviderHelper.Format(1,dTotalEarnedAmt));
                    // The big total copies the already formatted net text, so the two labels
                    // always show the same string.
                    textBigTotalAmt.setText(textNetAmt.getText());

                    TextView txtTotalQty = (TextView) findViewById(R.id.txtTotalQty) ;
                    txtTotalQty.setText(CsgProviderHelper.Format(1,dSumQty));

                    // The change field is replaced by the stored head value without the clamp used
                    // for the label, so it may hold a negative amount while the label shows zero.
                    this.dChangeAmt = cursorHead.getDouble(cursorHead.getColumnIndex("s_po_head_change_amt"));
                    } else {
                        // The head row exists but there are no items, so only the empty-items hint
                        // is shown.
                        RelativeLayout hintItems = (RelativeLayout) findViewById(R.id.rlitemHint);
                        hintItems.setVisibility(View.VISIBLE);
                    }
                }
        }else {
            // The edit path reads only item rows. The VAT rate, VAT mode, discount and received
            // amount come from the current fields, which default to 7%, VAT included, no discount
            // and nothing received.
            dbPO PO = new dbPO(this);
            Cursor cursor = PO.getPOSItems();
            int iRowCount = 0;
            if (cursor != null) {

                iRowCount = cursor.getCount();
                cursor.moveToFirst();
            }
            if (iRowCount > 0) {
                iMemRowCount = iRowCount;
                LayoutInflater inflater = getLayoutInflater();
                final TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
                dSumQty = 0;
                dTotalPaidAmt = 0;
                RelativeLayout rlItemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                rlItemHint.setVisibility(View.GONE);

                for (int i = 0; i < iRowCount; i++) {
                    TableRow tableRowItems = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, tlInvItems, false);

                    String sRowCount = Integer.toString(tlInvItems.getChildCount() + 1);
                    tableRowItems.setTag(sRowCount);
                    //---------------------
                    String sBarcode = cursor.getString(cursor.getColumnIndex("s_po_item_barcode"));
                    String sCode = cursor.getString(cursor.getColumnIndex("s_po_item_code"));

                    // shown code: the barcode, or the item code when there is no barcode
                    String sShownCode = sBarcode;
                    if (sBarcode.isEmpty()) {
                        sShownCode = sCode;
                    }


                    TextView textValBarcode = (TextView) tableRowItems.findViewById(R.id.textValBarcode);
                    TextView textValCode    = (TextView) tableRowItems.findViewById(R.id.textValCode);
                    textValBarcode.setText(sBarcode);
                    textValCode.setText(sCode);

                    //--------------------

                    TextView textItemBarCode = (TextView) tableRowItems.findViewById(R.id.textItemBarcode);
                    textItemBarCode.setText(sShownCode); //set Code
                    textItemBarCode.setTag(sRowCount);
                    //--------------------
                    TextView textItemName = (TextView) tableRowItems.findViewById(R.id.textItemName);
                    textItemName.setText(cursor.getString(cursor.getColumnIndex("s_po_item_name")));
                    textItemName.setTag(sRowCount);
                    //--------------------
                    TextView textUnitName = ((TextView) tableRowItems.findViewById(R.id.textUnitname));
                    textUnitName.setText(cursor.getString(cursor.getColumnIndex("s_unitm_name")));
                    textUnitName.setTag(sRowCount);

                    //--------------------
                    TextView textItemQty = (TextView) tableRowItems.findViewById(R.id.textItemQtyAndPrice);
                    textItemQty.setTag(sRowCount);
                    //--------------------
                    TextView textItemAmt = (TextView) tableRowItems.findViewById(R.id.textItemAmt);
                    textItemAmt.setTag(sRowCount);

                    TextView textCurrencyCode = (TextView) tableRowItems.findViewById(R.id.textCurrency);
                    textCurrencyCode.setText(_Global.getXSactBookCurrencyCode());

                    double dblQty = cursor.getDouble(cursor.getColumnIndex("s_po_item_qty"));
                    double dblPrice = cursor.getDouble(cursor.getColumnIndex("s_po_item_price"));
                    String sQtyPrice = CsgProviderHelper.Format(1,dblQty) + " @" + CsgProviderHelper.Format(2,dblPrice);
                    textItemQty.setText(sQtyPrice);

                    double dblAmt = dblQty * dblPrice;
                    textItemAmt.setText(CsgProviderHelper.Format(1,dblAmt));
                    //images
                    ImageView imageItems = (ImageView) tableRowItems.findViewById(R.id.imageItemsDetails);
                    imageItems.setTag(sRowCount);
                    //delete
                    ImageView imageDeleteItem = (ImageView) tableRowItems.findViewById(R.id.imageDeleteItem);
                    imageDeleteItem.setTag(sRowCount);
                    if(_Global.boolPageViewOnly) {
                        textItemBarCode.setTextColor(Color.BLACK);
                        textItemName.setTextColor(Color.BLACK);
                        textItemQty.setTextColor(Color.BLACK);
                        imageDeleteItem.setVisibility(View.GONE);
                    }
                    AddItemNumber(tableRowItems);
                    tlInvItems.addView(tableRowItems);
                    dSumQty += dblQty;
                    dTotalPaidAmt += dblAmt;
                    cursor.moveToNext();
                }
            } else {
                // With no rows the hint is shown, but the totals below are still computed from
                // whatever dSumQty and dTotalPaidAmt already hold.
                RelativeLayout hintItems = (RelativeLayout) findViewById(R.id.rlitemHint);
                hintItems.setVisibility(View.VISIBLE);
            }


            TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
            TextView txtTotalNet = (TextView) findViewById(R.id.txtTotalNet);
            txtTotalNet.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
            textTotalPaidAmt.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
            this.dTotalNet = dTotalPaidAmt;
            // This is the same discount-then-VAT arithmetic as the view-only path, using the
            // discount already held in dDiscountNumber.
            dTotalPaidAmt = dTotalPaidAmt - this.dDiscountNumber;
            if (boolInclude) {
                dTotalEarnedAmt = dTotalPaidAmt - (dTotalPaidAmt*this.dVATRate/100)/((100+ this.dVATRate)/100);
                dVATAmt = dTotalPaidAmt*this.dVATRate/100/((100+ this.dVATRate)/100);
                this.dTempAmt = dTotalEarnedAmt;
            } else {
                dVATAmt = dTotalPaidAmt*this.dVATRate/100;
                dTotalEarnedAmt = dTotalPaidAmt;
                this.dTempAmt = dTotalEarnedAmt;
                dTotalPaidAmt = dTotalEarnedAmt + dVATAmt;
            }

            // Change is the received amount minus the pre-VAT amount, e.g. 200 received against an
            // earned 100 gives 100, and it is set before showBigChange runs.
            this.dChangeAmt = this.dReceivedAmt - this.dTempAmt;
            TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
            TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
            TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
            TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
            TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);

            textNetAmt.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
            textSumQty.setText("QTY : " + CsgProviderHelper.Format(1,dSumQty));
            textVATAmt.setText(CsgProviderHelper.Format(1,dVATAmt));
            textTotalEarnedAmt.setText(CsgProviderHelper.Format(1,dTotalEarnedAmt));
            textBigTotalAmt.setText(textNetAmt.getText());

            TextView txtTotalQty = (TextView) findViewById(R.id.txtTotalQty) ;
            txtTotalQty.setText(CsgProviderHelper.Format(1,dSumQty));

            showBigChange();
            EditText edtNumber = (EditText) findViewById(R.id.edtNumber);
            // Setting the discount field to its own text makes Android notify any text-change
            // listeners attached to it, even though the text does not change.
            edtNumber.setText(edtNumber.getText().toString());
        }
    }

    // Loads a stored bill image by its key and puts it into the given image slot.
    private void setImgBill(String s_main_image,int idx){
        // A null or empty key does nothing, so no database is opened for it.
        if( s_main_image != null && !s_main_image.isEmpty()) {
            dbImage dbImg = new dbImage(this);
            // The image is stored as Base64 text under the given key. A null result leaves both
            // the slot and its flag untouched.
            String imgBase64 = dbImg.getImage(s_main_image);
            if (imgBase64 != null) {
                // Flag 0 is Base64.DEFAULT. ArrayList.set only replaces an existing entry, so img
                // must already hold at least idx + 1 entries or it throws
                // IndexOutOfBoundsException; boolChangeImg must likewise have room for idx.
                img.set(idx, Base64.decode(imgBase64, 0));
                boolChangeImg[idx] = true;
            }
            // The image database is closed whether or not an image was found.
            dbImg.close();
        }
    }

    /**
     * One flag per image slot, set to true when setImgBill loads a stored image into that slot.
     * The array must exist with at least three entries before a view-only reload.
     */
    boolean[] boolChangeImg;
    ImageView image1;
    int iMemRowCount = 0;
    /**
     * dVATRate is a percentage starting at 7. dReceivedAmt is only read in the code shown, as the
     * amount the change is measured from.
     */
    double dVATRate = 7, dVATAmt = 0, dTotalEarnedAmt = 0, dSumQty = 0, dTotalPaidAmt = 0, dReceivedAmt = 0, dChangeAmt = 0;
    /**
     * The pre-VAT amount from the last total calculation, equal to dTotalEarnedAmt in both VAT
     * modes; the change is measured against it.
     */
    double dTempAmt = 0;
    /**
     * True means prices already include VAT and the VAT is extracted from the total; false means
     * VAT is added on top.
     */
    boolean boolInclude = true;
    /**
     * Decoded image bytes by slot index. The list starts empty, so entries must be added before
     * setImgBill can replace them.
     */
    ArrayList<byte[]> img = new ArrayList<byte[]>();
    /**
     * A fixed amount subtracted from the item sum before VAT is worked out.
     */
    double dDiscountNumber = 0.0;
    /**
     * A percentage read from the saved head; the totals in ReloadAllItems do not use it.
     */
    double dDiscountPercent = 0.0;
    /**
     * The item sum before the discount and VAT, as shown in the pre-discount total labels.
     */
    double dTotalNet = 0.0;
    String s = "";
    /**
     * The reference number loaded from the saved head, or "" when none is stored.
     */
    String sInvSelect = "";
    /**
     * The reference gid as loaded from the saved head, or "" when none is stored.
     */
    String gidReferenceOld = "";
    /**
     * Set to the same loaded gid as gidReferenceOld during a view-only reload.
     */
    String gidReferenceNew = "";
}
