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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for a buy document. Running totals live in fields so that ReloadAllItems can rebuild them
 * and other handlers can read them. Every amount is a double formatted through
 * CsgProviderHelper.Format.
 */
public class BUYActivity extends AppCompatActivity {
    // ||===========================================================================||
    // || Local Variable Declare
    // ||===========================================================================||

    double dSumQty = 0;
    double dTotalPaidAmt = 0;
    double dTotalEarnedAmt = 0;
    /**
     * Default VAT rate in percent. In view-only mode it is replaced by the stored head rate, and
     * forced to 0 when the head VAT type is "4".
     */
    double dVATRate = 7;
    double dVATAmt = 0;
    double dDiscountNumber = 0;
    double dDiscountPercent = 0;

    double dTotalNet = 0;
    double dTotalWht = 0;
    double dTotalDiffDeposit = 0;
    double dReceivedAmt = 0;
    double dChangeAmt = 0;
    double dTempAmt = 0;
    int iMemRowCount =0;
    /**
     * True means item prices already contain VAT and VAT is extracted from them. False means VAT
     * is added on top.
     */
    boolean boolInclude=true;


    double dWhtNumber=0;
    double dWhtPercent=0;
    double dAllWht=0;
    double dDcWht=0;
    double dWhtAfDc=0;

    String sSelectTypeFor = "";
    String sInvSelect = "";
    String gidReferenceOld = "";
    String gidReferenceNew = "";
    String s = "";

    /**
     * Rebuilds the item table and all totals. In view-only mode the head values come from the
     * stored document. Otherwise the temp items are combined with the discount, VAT mode and WHT
     * fields the screen already holds. The totals are accumulated with +=, so each call must start
     * from the resets below.
     */
    private void ReloadAllItems() {

        // WHT totals are summed per item with +=. Without this reset, a second reload would add
        // the same items again.
        dDcWht=0;
        dAllWht=0;
        dWhtAfDc=0;
        dTotalWht=0;
        if (_Global.boolPageViewOnly) {
            dbBUYTemp objHUse = new dbBUYTemp(BUYActivity.this);
            Cursor cursor = objHUse.getPOSItemsView();

            String sHead = cursor.getString(cursor.getColumnIndex("s_buy_item_head_internal_number"));
            String finalDocDate = _Global.toInputDateFormat(cursor.getString(cursor.getColumnIndex("s_docdate")), null, null);
            TextView textXSactDate = (TextView) findViewById(R.id.textXSactDate);
            textXSactDate.setText(finalDocDate);
            //----------------------------------------------------------------
            TextView textXSactBook = (TextView) findViewById(R.id.textXSactBook);
            TextView textXSactRunning = (TextView) findViewById(R.id.textXSactRunning);

            TextView textVATRate = (TextView) findViewById(R.id.textVATRate);

            Cursor cursorCount = objHUse.getPOSHead();

            int intRows = 0;

            if (cursorCount != null) {
                intRows = cursorCount.getCount();
                cursorCount.moveToFirst();
            }
            //----------------------------------------------------------------

            if (intRows > 0) {
                // "@" characters are stripped from the book code before display.
                String sBook = cursorCount.getString(cursorCount.getColumnIndex("s_book")).replace("@", "");
                String sRefType = cursorCount.getString(cursorCount.getColumnIndex("s_ref_type"));


                EditText editRefNo = (EditText) findViewById(R.id.editRefNo);
                editRefNo.setText(cursorCount.getString(cursorCount.getColumnIndex("s_ref_number")));
                EditMoneyIsDisable();
                //----------------------------------------------------------------
                TextView textRefType = (TextView) findViewById(R.id.textRefType);
                textRefType.setText(sRefType);
                //----------------------------------------------------------------
                textXSactBook.setText(sBook);
                //----------------------------------------------------------------
                textXSactRunning.setText(sHead.substring(sHead.indexOf("/") + 1));  // +1 ตัด / ออก
                //----------------------------------------------------------------

                String sternCode = cursorCount.getString(cursorCount.getColumnIndex("s_buy_head_gperson_code"));
                String sternName = cursorCount.getString(cursorCount.getColumnIndex("s_buy_head_gperson_name"));
                String sternTax = cursorCount.getString(cursorCount.getColumnIndex("s_buy_head_gperson_taxid"));
                String sternTid = cursorCount.getString(cursorCount.getColumnIndex("buy_head_tid"));


                String sternBranch = cursorCount.getString(cursorCount.getColumnIndex("s_buy_head_gperson_branch"));
                String sternBranchName = cursorCount.getString(cursorCount.getColumnIndex("s_buy_head_gperson_branch_name"));

                cursorCount.getString(cursorCount.getColumnIndex("s_buy_head_vat_included"));


                TextView textMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
                TextView textCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
                TextView textCusName = (TextView) findViewById(R.id.textCusName);
                TextView textCusBranch = (TextView) findViewById(R.id.textCusBranch);
                TextView textCusBranch_Name = (TextView) findViewById(R.id.textCusBranchName);
                EditText textCusTid = (EditText) findViewById(R.id.textCusTid);


                CheckBox CheckInclude = (CheckBox) findViewById(R.id.CheckInclude);
                final TextView txtNamVat = (TextView) findViewById(R.id.txtNameVat);

                String sVatType = cursorCount.getString(cursorCount.getColumnIndex("s_buy_head_vat_included"));
                dVATRate = cursorCount.getDouble(cursorCount.getColumnIndex("s_buy_head_vat_rate"));
                String sVatMode = cursorCount.getString(cursorCount.getColumnIndex("s_buy_head_vat_type"));


                final RadioGroup rdGroup = (RadioGroup) findViewById(R.id.rdGroupVat);
                // VAT type "4" hides the VAT selector and rows and zeroes the rate. All VAT
                // amounts below then come out 0.
                if (sVatMode.equalsIgnoreCase("4")) {
                    final RadioButton rdVatOut = (RadioButton) findViewById(R.id.rdVatOut);
                    rdVatOut.setChecked(true);
                    rdGroup.setVisibility(View.GONE);
                    dVATRate = 0;

                    // hide VAT
                    final TableRow RwVatTable = (TableRow) findViewById(R.id.rwVatTable);
                    final TableRow RwVatRate = (TableRow) findViewById(R.id.rwVatRate);
                    RwVatTable.setVisibility(View.GONE);
                    RwVatRate.setVisibility(View.GONE);
                } else {
                    rdGroup.setVisibility(View.VISIBLE);
                    // %.0f drops decimals, so a rate of 7.5 is displayed as "VAT 8%". Only the
                    // label is rounded, not dVATRate.
                    textVATRate.setText(String.format("VAT %.0f", dVATRate) + "%");

                    final RadioButton rdVatIN = (RadioButton) findViewById(R.id.rdVatIN);
                    final RadioButton rdVatOut = (RadioButton) findViewById(R.id.rdVatOut);
                    // "N" means VAT is not included. The include checkbox is checked for this
                    // exclusive case, which is the inverse of boolInclude.
                    if (sVatType.equalsIgnoreCase("N")) {
                        boolInclude=false;
                        CheckInclude.setChecked(true);
                        rdVatOut.setChecked(true);
                    } else {
                        boolInclude=true;
                        CheckInclude.setChecked(false);
                        rdVatIN.setChecked(true);
                    }
                }

                TextView textBigChangeAmt = (TextView) findViewById(R.id.textBigChangeAmt);

                double dChange = cursorCount.getDouble(cursorCount.getColumnIndex("s_buy_head_change"));
                // A negative stored change is displayed as 0.
                if (dChange < 0) {
                    textBigChangeAmt.setText(CsgProviderHelper.Format(1, 0.0));
                } else {
                    textBigChangeAmt.setText(CsgProviderHelper.Format(1, dChange));
                }
                textMemBarcode.setText(sternCode);
                textCusTaxID.setText(sternTax);
                textCusName.setText(sternName);
                textCusBranch.setText(sternBranch);
                textCusBranch_Name.setText(sternBranchName);

                // Read only in view mode: the field cannot be focused and its hint is cleared.
                textCusTid.setFocusable(false);
                textCusTid.setHint("");
                textCusTid.setText(sternTid);

                // Image Show ----------------------------------
                String mainImage = cursorCount.getString(cursorCount.getColumnIndex("s_main_image"));
                String customerImage = cursorCount.getString(cursorCount.getColumnIndex("s_pos_head_customer_image"));
                String transferImage = cursorCount.getString(cursorCount.getColumnIndex("s_pos_head_transfer_image"));



                setImgBill(mainImage, 0);
                setImgBill(customerImage, 1);
                setImgBill(transferImage, 2);

                // Image Show ----------------------------------

                String invNo = cursorCount.getString(cursorCount.getColumnIndex("s_buy_head_po_ref_number"));
                String invGid = cursorCount.getString(cursorCount.getColumnIndex("s_buy_head_po_ref_gid"));

                // Null PO references become empty strings. Old and new gid start equal, so the
                // reference counts as unchanged until a new one is chosen.
                if (invGid == null) {
                    invGid = "";
                }
                if (invNo == null) {
                    invNo = "";
                }

                sInvSelect = invNo;
                gidReferenceNew = invGid;
                gidReferenceOld = invGid;

                EditText editInv = (EditText) findViewById(R.id.editInv);
                TextView txtInvGID = (TextView) findViewById(R.id.txtInvGID);

                editInv.setText(invNo);
                txtInvGID.setText(invGid);

                String sObj = cursorCount.getString(cursorCount.getColumnIndex("s_objective"));
                if (sObj == null) {
                    sObj = "";
                }
                // s_objective holds JSON whose "op" key selects sSelectTypeFor. On a parse error
                // or a missing key, the previous value is kept.
                if (!sObj.isEmpty()) {
                    try {
                        JSONObject jsonObject = new JSONObject(sObj);
                        sSelectTypeFor = jsonObject.getString("op");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Runs after sSelectTypeFor is set, so the spinner can reflect it.
                SetupSpeiner();

                int i = 0;
                int intRows2 = 0;
                //==================================================================
                if (cursor != null) {
                    intRows2 = cursor.getCount();
                    cursor.moveToFirst();
                }
                //==================================================================
                if (intRows2 > 0) {
                    // Remembers how many item rows were loaded.
                    iMemRowCount=intRows2;

                    LayoutInflater inflater = getLayoutInflater();
                    TableRow tr;
                    TableLayout table = (TableLayout) findViewById(R.id.tlInvItems);
                    //==================================================================
                    dSumQty = 0;
                    dTotalPaidAmt = 0;
                    dTotalDiffDeposit = 0;

                    RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                    rlitemHint.setVisibility(View.GONE);


                    for (i = 0; i < intRows2; i++) {
                        tr = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, table, false);
                        // The tag is the 1-based position the row will take once added, because it
                        // is read before addView. Every child view gets the same tag so a tap can
                        // find its row.
                        tr.setTag(Integer.toString(table.getChildCount() + 1));

                        String sValBarcode = cursor.getString(cursor.getColumnIndex("s_buy_item_barcode"));
                        String sValCode = cursor.getString(cursor.getColumnIndex("s_buy_item_code"));
                        // Show the item code when the item has no barcode
                        String sShowBarcode = sValBarcode.isEmpty() ? sValCode : sValBarcode;
                        // ||=================================================||
                        // || Declare TextView For Table
                        // ||=================================================||
                        TextView textValBarcode = (TextView) tr.findViewById(R.id.textValBarcode);
                        TextView textValCode = (TextView) tr.findViewById(R.id.textValCode);
                        textValBarcode.setText(sValBarcode);
                        textValCode.setText(sValCode);


                        TextView textItemBarcode = (TextView) tr.findViewById(R.id.textItemBarcode);
                        textItemBarcode.setText(sShowBarcode);
                        textItemBarcode.setTag(Integer.toString(table.getChildCount() + 1));
                        TextView textItemName = (TextView) tr.findViewById(R.id.textItemName);
                        textItemName.setText(cursor.getString(cursor.getColumnIndex("s_buy_item_name")));
                        textItemName.setTag(Integer.toString(table.getChildCount() + 1));
                        TextView textUnitname = (TextView) tr.findViewById(R.id.textUnitname);
                        textUnitname.setText(cursor.getString(cursor.getColumnIndex("s_unitm_name")));
                        textUnitname.setTag(Integer.toString(table.getChildCount() + 1));
                        TextView textItemQtyAndPrice = (TextView) tr.findViewById(R.id.textItemQtyAndPrice);
                        textItemQtyAndPrice.setTag(Integer.toString(table.getChildCount() + 1));
                        TextView textItemAmt = (TextView) tr.findViewById(R.id.textItemAmt);
                        textItemAmt.setTag(Integer.toString(table.getChildCount() + 1));
                        TextView textCurrency = (TextView) tr.findViewById(R.id.textCurrency);

                        /*To work currency*/
                        textCurrency.setText(_Global.getXSactBookCurrencyCode());

                        // ||=================================================||
                        // || Declare ImageView For Table
                        // ||=================================================||
                        ImageView imageItemsDetails = (ImageView) tr.findViewById(R.id.imageItemsDetails);
                        imageItemsDetails.setTag(Integer.toString(table.getChildCount() + 1));
                        ImageView imageDeleteItem = (ImageView) tr.findViewById(R.id.imageDeleteItem);
                        imageDeleteItem.setTag(Integer.toString(table.getChildCount() + 1));
                        // ||=================================================||
                        // || Get DoubleValue Change to Format
                        // ||=================================================||
                        double dbItemQty = cursor.getDouble(cursor.getColumnIndex("s_buy_item_qty"));
                        double dbItemPrice = cursor.getDouble(cursor.getColumnIndex("s_buy_item_price"));
                        textItemQtyAndPrice.setText(CsgProviderHelper.Format(1, dbItemQty) +
                                " @" + CsgProviderHelper.Format(2, dbItemPrice));

                        // The line amount is price times quantity. For example, 3 @ 12.50 gives
                        // 37.50.
                        double dbItemAmt = dbItemPrice * dbItemQty;
                        textItemAmt.setText(CsgProviderHelper.Format(1, dbItemAmt));
                        // ||=================================================||
                        // || Get Id Set Text Row ID
                        // ||=================================================||
                        String iRowID = cursor.getString(cursor.getColumnIndex("_id"));
                        TextView txtRowID = (TextView) tr.findViewById(R.id.txtRowID);
                        // Keeps the temp-table _id on the row so row actions can address the
                        // stored item.
                        txtRowID.setText(iRowID);
                        // ||==========================================||
                        // ||  Hide Image Delete
                        // ||==========================================||
                        if (_Global.boolPageViewOnly) {
                            /*To work Colour*/
                            String sTextColor = "#000000";
                            textMemBarcode.setTextColor(Color.parseColor(sTextColor));
                            textItemName.setTextColor(Color.parseColor(sTextColor));
                            textItemQtyAndPrice.setTextColor(Color.parseColor(sTextColor));
                            imageDeleteItem.setVisibility(View.GONE);
                        }

                        String sGpRodType = cursor.getString(cursor.getColumnIndex("s_gprod_type"));
                        if (sGpRodType == null) {
                            sGpRodType = "";
                        }
                        // Only product type "3" feeds the WHT base, using the line amount before
                        // discount and VAT. A null type is treated as empty and never matches.
                        if (sGpRodType.equalsIgnoreCase("3")) {
                            ShowWht();
                            // Without Vat.
                            dTotalWht = dTotalWht + dbItemAmt;
                        }

                        AddItemNumber(tr);
                        table.addView(tr);
                        dSumQty += dbItemQty;
                        dTotalPaidAmt += dbItemAmt;

                        cursor.moveToNext();
                    }

                    // ||============================||
                    // || Discount Value
                    // ||============================||

                    dDiscountNumber = cursorCount.getDouble(cursorCount.getColumnIndex("s_buy_head_discount_number"));
                    dDiscountPercent = cursorCount.getDouble(cursorCount.getColumnIndex("s_buy_head_discount_percent"));

                    final TextView edtNumber = (EditText) findViewById(R.id.edtNumber);
                    final TextView edtPercent = (EditText) findViewById(R.id.edtPercent);

                    TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
                    TextView txtTotalNet = (TextView) findViewById(R.id.txtTotalNet);


                    txtTotalNet.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    dTotalNet = dTotalPaidAmt;

                    edtNumber.setText(CsgProviderHelper.Format(1, dDiscountNumber));
                    // The fixed discount is subtracted before VAT, so VAT is figured on the
                    // discounted amount. txtTotalNet and textTotalPaidAmt above still show the
                    // pre-discount sum.
                    dTotalPaidAmt = dTotalPaidAmt - dDiscountNumber;

                    dAllWht=dTotalWht;
                    // The percent discount is applied only to the WHT base. For example, a base of
                    // 1000 with 5% gives 50 off, leaving 950. The fixed discount was already taken
                    // off the paid total above.
                    dDcWht=(dTotalWht*dDiscountPercent)/100;   // แสดงคูณ ลด
                    dWhtAfDc=dAllWht-dDcWht;

                    if (boolInclude) {
                        // VAT-included WHT base: the included VAT is removed with x*r/(100+r). For
                        // example, 107 at 7% gives 107 - 7 = 100.
                        dTotalWht = dWhtAfDc - ((dWhtAfDc * dVATRate) / 100) /((dVATRate + 100) / 100);
                        // Extracts VAT already contained in the discounted total: paid*r/(100+r).
                        // For example, paid 107 at rate 7 gives VAT 7 and earned 100.
                        dVATAmt = ((dTotalPaidAmt * dVATRate) / 100) /((dVATRate + 100) / 100);
                        dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                        dTempAmt = dTotalEarnedAmt;
                    } else {
                        dTotalWht = dWhtAfDc;
                        // VAT-exclusive: VAT is added on top. For example, 100 at 7% gives VAT 7,
                        // and paid becomes 107 on the next line.
                        dVATAmt = (dTotalPaidAmt * dVATRate) / 100;
                        dTotalEarnedAmt = dTotalPaidAmt;
                        dTotalPaidAmt = dTotalPaidAmt + dVATAmt;
                        dTempAmt = dTotalEarnedAmt;
                    }

                    // WHT
                    dWhtNumber = cursorCount.getDouble(cursorCount.getColumnIndex("s_wht_amt"));
                    dWhtPercent=cursorCount.getDouble(cursorCount.getColumnIndex("s_wht_rate"));

                    // The WHT print row is shown only when a positive WHT amount was saved.
                    if(dWhtNumber>0){
                        TableRow rwPrintWHT=(TableRow) findViewById(R.id.rwPrintWHT);
                        rwPrintWHT.setVisibility(View.VISIBLE);
                    }

                    // The deposit difference is the VAT-adjusted paid total minus the stored WHT
                    // amount. For example, 107 - 3 = 104.
                    dTotalDiffDeposit = dTotalPaidAmt - dWhtNumber;
                    TextView txtTotalWht = (TextView) findViewById(R.id.txtTotalWht);
                    txtTotalWht.setText(CsgProviderHelper.Format(1, dTotalWht));



                    // This change is overwritten a few lines below by the stored
                    // s_buy_head_change. Only the stored value survives in view-only mode.
                    dChangeAmt = dReceivedAmt - dTempAmt;

                    TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
                    TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);

                    TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
                    TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
                    TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);

                    textNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
                    textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));


                    textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
                    textBigTotalAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));

                    TextView txtTotalQty = (TextView) findViewById(R.id.txtTotalQty);
                    txtTotalQty.setText(CsgProviderHelper.Format(1, dSumQty));

                    //---------------------------------------------------
                    showButtonOK(false);
                    // The stored change replaces the computed one, so the view shows exactly what
                    // was saved.
                    dChangeAmt = cursorCount.getDouble(cursorCount.getColumnIndex("s_buy_head_change"));

                    checkWht();

                } else {
                    RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                    rlitemHint.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Editable mode: the discount is not read from a stored head. The current
            // dDiscountNumber, dDiscountPercent and boolInclude fields drive the totals.
            dbBUYTemp objHUse = new dbBUYTemp(BUYActivity.this);
            Cursor cursor = objHUse.getPOSItems();

            int i = 0;
            int intRows = 0;
            //==================================================================
            if (cursor != null) {
                intRows = cursor.getCount();
                cursor.moveToFirst();
            }
            //==================================================================
            if (intRows > 0) {
                // Remembers how many item rows were loaded.
                iMemRowCount=intRows;

                LayoutInflater inflater = getLayoutInflater();
                TableRow tr;
                TableLayout table = (TableLayout) findViewById(R.id.tlInvItems);
                //==================================================================
                dSumQty = 0;
                dTotalPaidAmt = 0;
                dTotalDiffDeposit = 0;

                RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                rlitemHint.setVisibility(View.GONE);


                for (i = 0; i < intRows; i++) {
                    tr = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, table, false);
                    // The 1-based position the row will have once it is added to the table.
                    tr.setTag(Integer.toString(table.getChildCount() + 1));

                    String sValBarcode = cursor.getString(cursor.getColumnIndex("s_buy_item_barcode"));
                    String sValCode = cursor.getString(cursor.getColumnIndex("s_buy_item_code"));
                    // Show the item code when the item has no barcode
                    String sShowBarcode = sValBarcode.isEmpty() ? sValCode : sValBarcode;
                    // ||=================================================||
                    // || Declare TextView For Table
                    // ||=================================================||
                    TextView textValBarcode = (TextView) tr.findViewById(R.id.textValBarcode);
                    TextView textValCode = (TextView) tr.findViewById(R.id.textValCode);

                    textValBarcode.setText(sValBarcode);
                    textValCode.setText(sValCode);
                    TextView textItemBarcode = (TextView) tr.findViewById(R.id.textItemBarcode);
                    textItemBarcode.setText(sShowBarcode);
                    textItemBarcode.setTag(Integer.toString(table.getChildCount() + 1));
                    TextView textItemName = (TextView) tr.findViewById(R.id.textItemName);
                    textItemName.setText(cursor.getString(cursor.getColumnIndex("s_buy_item_name")));
                    textItemName.setTag(Integer.toString(table.getChildCount() + 1));
                    TextView textUnitname = (TextView) tr.findViewById(R.id.textUnitname);
                    textUnitname.setText(cursor.getString(cursor.getColumnIndex("s_unitm_name")));
                    textUnitname.setTag(Integer.toString(table.getChildCount() + 1));
                    TextView textItemQtyAndPrice = (TextView) tr.findViewById(R.id.textItemQtyAndPrice);
                    textItemQtyAndPrice.setTag(Integer.toString(table.getChildCount() + 1));
                    TextView textItemAmt = (TextView) tr.findViewById(R.id.textItemAmt);
                    textItemAmt.setTag(Integer.toString(table.getChildCount() + 1));
                    TextView textCurrency = (TextView) tr.findViewById(R.id.textCurrency);

                    /*To work currency*/
                    textCurrency.setText(_Global.getXSactBookCurrencyCode());


                    // ||=================================================||
                    // || Declare ImageView For Table
                    // ||=================================================||
                    ImageView imageItemsDetails = (ImageView) tr.findViewById(R.id.imageItemsDetails);
                    imageItemsDetails.setTag(Integer.toString(table.getChildCount() + 1));
                    ImageView imageDeleteItem = (ImageView) tr.findViewById(R.id.imageDeleteItem);
                    imageDeleteItem.setTag(Integer.toString(table.getChildCount() + 1));
                    // ||=================================================||
                    // || Get DoubleValue Change to Format
                    // ||=================================================||
                    double dbItemQty = cursor.getDouble(cursor.getColumnIndex("s_buy_item_qty"));
                    double dbItemPrice = cursor.getDouble(cursor.getColumnIndex("s_buy_item_price"));
                    textItemQtyAndPrice.setText(CsgProviderHelper.Format(1, dbItemQty) +
                            " @" + CsgProviderHelper.Format(2, dbItemPrice));

                    double dbItemAmt = dbItemPrice * dbItemQty;
                    textItemAmt.setText(CsgProviderHelper.Format(1, dbItemAmt));
                    // ||=================================================||
                    // || Get Id Set Text Row ID
                    // ||=================================================||
                    String iRowID = cursor.getString(cursor.getColumnIndex("_id"));
                    TextView txtRowID = (TextView) tr.findViewById(R.id.txtRowID);
                    txtRowID.setText(iRowID);
                    // ||==========================================||
                    // ||  Hide Image Delete
                    // ||==========================================||
                    if (_Global.boolPageViewOnly) {
                        /*To work Colour*/
                        String sTextColor = "#000000";
                        textItemBarcode.setTextColor(Color.parseColor(sTextColor));
                        textItemName.setTextColor(Color.parseColor(sTextColor));
                        textItemQtyAndPrice.setTextColor(Color.parseColor(sTextColor));
                        imageDeleteItem.setVisibility(View.GONE);
                    }

                    AddItemNumber(tr);
                    table.addView(tr);

                    String sGpRodType = cursor.getString(cursor.getColumnIndex("s_gprod_type"));
                    if (sGpRodType == null) {
                        sGpRodType = "";
                    }
                    // Type "3" items add their pre-VAT line amount to the WHT base. A null type is
                    // treated as empty.
                    if (sGpRodType.equalsIgnoreCase("3")) {
                        ShowWht();
                        // Without Vat.
                        dTotalWht = dTotalWht + dbItemAmt;

                    }
                    dSumQty += dbItemQty;
                    dTotalPaidAmt += dbItemAmt;
                    cursor.moveToNext();
                }
            } else {
                // With no items, the hint is shown and all totals below compute from zero.
                RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                rlitemHint.setVisibility(View.VISIBLE);
            }
            if (cursor != null) {
                cursor.close();
            }
            //==================================================================
            // || Discount Value
            // ||============================||
            TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
            TextView txtTotalNet = (TextView) findViewById(R.id.txtTotalNet);

            // Shows the sum before the fixed discount is taken off.
            txtTotalNet.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            dTotalNet = dTotalPaidAmt;

            // The fixed discount comes off before VAT, as in view-only mode.
            dTotalPaidAmt = dTotalPaidAmt - dDiscountNumber;

            dAllWht=dTotalWht;
            dDcWht=(dTotalWht*dDiscountPercent)/100;
            dWhtAfDc=dAllWht-dDcWht;

            if (boolInclude) {
                // Removes included VAT from the discounted WHT base with x*r/(100+r).
                dTotalWht = dWhtAfDc - ((dWhtAfDc * dVATRate) / 100) /((dVATRate + 100) / 100);
                dVATAmt = ((dTotalPaidAmt * dVATRate) / 100) /((dVATRate + 100) / 100);
                dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                dTempAmt = dTotalEarnedAmt;
            } else {
                dTotalWht = dWhtAfDc;
                dVATAmt = (dTotalPaidAmt * dVATRate) / 100;
                dTotalEarnedAmt = dTotalPaidAmt;
                // The earned amount is captured before VAT is added on the next line, so change is
                // measured against the pre-VAT figure.
                dTempAmt = dTotalEarnedAmt;
                dTotalPaidAmt = dTotalPaidAmt + dVATAmt;
            }

            // Runs before the deposit difference, so that line uses whatever dWhtNumber holds
            // after this call.
            checkWht();

            // Paid total after VAT minus the WHT amount. For example, 107 - 3 = 104.
            dTotalDiffDeposit = dTotalPaidAmt - dWhtNumber;

            TextView txtTotalWht = (TextView) findViewById(R.id.txtTotalWht);
            txtTotalWht.setText(CsgProviderHelper.Format(1, dTotalWht));

            // A negative result means the received amount is short of the earned amount.
            dChangeAmt = dReceivedAmt - dTempAmt;

            TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
            TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
            TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
            TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
            TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);

            textNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
            textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
            textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
            textBigTotalAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));
            TextView txtTotalQty = (TextView) findViewById(R.id.txtTotalQty);
            txtTotalQty.setText(CsgProviderHelper.Format(1, dSumQty));

            //---------------------------------------------------
            showBigChange();
            showButtonOK(false);

            EditText editText = (EditText) findViewById(R.id.edtNumber);
            String dd = editText.getText().toString();
            editText.setText(dd);
        }


    }
}
