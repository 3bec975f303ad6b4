/*
 * Activity screen that lists document items read through dbPR, totals their quantity and amount,
 * subtracts a fixed discount, applies VAT and fills the totals and change views. ReloadAllItems
 * has two paths. In view-only mode (_Global.boolPageViewOnly) it also loads the saved head record:
 * reference, book and running number, party details, VAT flag and rate, discounts, stored change
 * and up to three images through setImgBill. In edit mode it works from the values already held in
 * the fields. onClickPayment packs the payment type and details into a Bundle, opens
 * PaymentDetailsDialog and installs static handlers that call RefreshPayment3 or SaveTransaction
 * when messaged. Totals live in shared double fields, so discount, VAT mode and rate must be set
 * before ReloadAllItems computes.
 */
package com.solverex.crystalpos;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.util.ArrayList;

public class PRActivity extends AppCompatActivity {

    /**
     * ImageView that setPicTemp draws the currently chosen image into.
     */
    ImageView image1;
    /**
     * One flag per slot of img, set by setImgBill when a stored image was loaded into that slot.
     * It must have at least three entries before the view-only load runs, because slots 0 to 2 are
     * written by index.
     */
    boolean[] boolChangeImg;

    /**
     * Static so that code outside this instance can message it; created in onClickPayment, and
     * each message reruns RefreshPayment3.
     */
    static Handler mHandlerPaymentDetails;
    /**
     * Static like the handler above; each message it receives runs SaveTransaction.
     */
    static Handler mHandlerPaymentDetailSave;

    double dSumQty = 0;
    double dTotalPaidAmt = 0;
    double dTotalEarnedAmt = 0;

    /**
     * Starts at 7 and is replaced by the stored head rate in view-only mode. It feeds both VAT
     * formulas in ReloadAllItems.
     */
    double dVATRate = 7;
    double dVATAmt = 0;
    double dReceivedAmt = 0;
    double dChangeAmt = 0;

    /**
     * Final amount after VAT for the current totals: net of VAT when prices include VAT, gross
     * plus VAT when they do not. The change is computed against it.
     */
    double dTempAmt = 0;

    /**
     * Number of item rows found by the last ReloadAllItems that had items.
     */
    int iMemRowCount = 0;

    /**
     * Counts of received notes per denomination; all five are reset to zero when the cash field is
     * confirmed with the Done key.
     */
    int iReceived1000 = 0;
    int iReceived500 = 0;
    int iReceived100 = 0;
    int iReceived50 = 0;
    int iReceived20 = 0;
    /**
     * True means item prices already include VAT. In view-only mode it is taken from the head
     * record's "Y" flag; otherwise the current value is used.
     */
    boolean boolInclude = true;

    byte[] img1 = null;
    /**
     * Image slots shared by setImgBill and setPicTemp. setImgBill writes with set(), which
     * replaces an existing entry and never appends, so the list must already be long enough for
     * index 2.
     */
    ArrayList<byte[]> img = new ArrayList<>();

    /**
     * One-based position in img of the image that setPicTemp shows; 1 selects img.get(0).
     */
    int Image1;


    double dDiscountNumber = 0;
    double dDiscountPercent = 0;
    /**
     * Gross item total before the discount is subtracted, kept from each reload.
     */
    double dTotalNet = 0;
    String s = "";

    /**
     * Rebuilds the item table from dbPR cursors and recomputes every total. Each item adds qty ×
     * price to dTotalPaidAmt, for example 2 @ 50 plus 1 @ 7 gives 107. That total is written to
     * the gross views, the fixed discount is subtracted, and then VAT is applied according to
     * boolInclude.
     */
    private void ReloadAllItems() {

        int iCount = 0;

        LayoutInflater inflater = getLayoutInflater();
        TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);



        Cursor item;
        // View-only mode shows a saved document: the head cursor supplies party, VAT and discount
        // values, and the inputs are made read-only.
        if (_Global.boolPageViewOnly) {
            dbPR db = new dbPR(this);
            item = db.getPOSItemsView();
            String obTid = item.getString(item.getColumnIndex("s_pr_item_head_internal_number"));
            String docDate = _Global.toInputDateFormat(item.getString(item.getColumnIndex("s_docdate")), null, null);
            TextView editobTid = (TextView) findViewById(R.id.textXSactDate);
            editobTid.setText(docDate);

            TextView textVatRate = (TextView) findViewById(R.id.textVATRate);
            Cursor cursor = db.getPOSHead();

            int iPrCount = 0;
            if (cursor != null) {
                iPrCount = cursor.getCount();
                cursor.moveToFirst();
            }
            // With no head row, nothing is filled and the item table is left unchanged.
            if (iPrCount > 0) {
                String docBookNumber = cursor.getString(cursor.getColumnIndex("s_book"));
                // Every "@" is stripped from the book code before display.
                docBookNumber = docBookNumber.replace("@", "");
                String docRef = cursor.getString(cursor.getColumnIndex("s_ref_type"));
                EditText editRef = (EditText) findViewById(R.id.editRefNo);
                editRef.setText(cursor.getString(cursor.getColumnIndex("s_ref_number")));
                EditMoneyIsDisable();

                TextView txDocRef = (TextView) findViewById(R.id.textRefType);
                txDocRef.setText(docRef);

                editobTid = (TextView) findViewById(R.id.textXSactBook);
                editobTid.setText(docBookNumber);
                // The running number is the part after the first "/", for example "PR/0012" shows
                // "0012". If there is no "/", indexOf returns -1 and substring(0) shows the whole
                // value.
                int startIndex = obTid.indexOf("/");
                editobTid = (TextView) findViewById(R.id.textXSactRunning);
                editobTid.setText(obTid.substring(startIndex + 1));

                String gpersonCode = cursor.getString(cursor.getColumnIndex("s_pr_head_gperson_code"));
                String gpersonName = cursor.getString(cursor.getColumnIndex("s_pr_head_gperson_name"));
                String gpersonTaxId = cursor.getString(cursor.getColumnIndex("s_pr_head_gperson_taxid"));
                String gpersonTid = cursor.getString(cursor.getColumnIndex("pr_head_tid"));
                String gpersonBranch = cursor.getString(cursor.getColumnIndex("s_pr_head_gperson_branch"));
                String gpersonBranchName = cursor.getString(cursor.getColumnIndex("s_pr_head_gperson_branch_name"));
                String getVATI = cursor.getString(cursor.getColumnIndex("s_pr_head_vat_included"));

                TextView textCode = (TextView) findViewById(R.id.textMemBarcode);
                TextView textTaxId = (TextView) findViewById(R.id.textCusTaxID);
                TextView textName = (TextView) findViewById(R.id.textCusName);
                TextView textBranch = (TextView) findViewById(R.id.textCusBranch);
                TextView textBranchName = (TextView) findViewById(R.id.textCusBranchName);
                EditText textTid = (EditText) findViewById(R.id.textCusTid);

                CheckBox txInclude = (CheckBox) findViewById(R.id.CheckInclude);
                TextView vatname = (TextView) findViewById(R.id.txtNameVat);

                // Slot numbers 0, 1 and 2 are the positions in img and boolChangeImg that the
                // main, customer and transfer images are loaded into.
                int mainImgIndex = 0;
                String imgMain = cursor.getString(cursor.getColumnIndex("s_main_image"));

                int cusImgIndex = 1;
                String imgCustomerIndex = cursor.getString(cursor.getColumnIndex("s_pr_head_customer_image"));

                int tranImgIndex = 2;
                String imgTransferIndex = cursor.getString(cursor.getColumnIndex("s_pr_head_transfer_image"));
                setImgBill(imgMain, mainImgIndex);
                setImgBill(imgCustomerIndex, cusImgIndex);
                setImgBill(imgTransferIndex, tranImgIndex);


                TextView textBigChange = (TextView) findViewById(R.id.textBigChangeAmt);

                double dChangeamt = cursor.getDouble(cursor.getColumnIndex("s_pr_head_change_amt"));
                // A negative stored change is shown as 0 instead of a negative amount.
                if (dChangeamt < 0) {
                    textBigChange.setText(CsgProviderHelper.Format(1, 0.0));
                } else {
                    textBigChange.setText(CsgProviderHelper.Format(1, dChangeamt));
                }


                // The stored flag sets both the field used by the VAT formulas below and the
                // checkbox, so the two stay in step.
                if (getVATI.equalsIgnoreCase("Y")) {
                    boolInclude = true;
                    txInclude.setChecked(true);
                } else {
                    boolInclude = false;
                    txInclude.setChecked(false);
                }
                dVATRate = cursor.getDouble(cursor.getColumnIndex("s_pr_head_vat_rate"));

                // The rate is shown rounded to a whole percent, for example 7.0 shows as "VAT 7%".
                String vatRate = "VAT " + String.format("%.0f", dVATRate) + "%";
                textVatRate.setText(vatRate);


                textCode.setText(gpersonCode);

                textTaxId.setText(gpersonTaxId);
                textName.setText(gpersonName);
                textBranch.setText(gpersonBranch);
                textBranchName.setText(gpersonBranchName);

                textTid.setFocusable(false);
                textTid.setHint("");
                textTid.setText(gpersonTid);

                if (item != null) {
                    iCount = item.getCount();
                    item.moveToFirst();
                }
                // With items present, the placeholder hint is hidden and one row is inflated per
                // cursor record.
                if (iCount > 0) {

                    iMemRowCount = iCount;

                    dSumQty = 0;
                    dTotalPaidAmt = 0;

                    RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlitemHint);
                    rl.setVisibility(View.GONE);

                    for (int i = 0; i < iCount; i++) {

                        TableRow itemDetailRow = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, tl, false);

                        double dItemQty = 0;
                        double dItemPrice = 0;
                        double dItemAmt = 0;

                        // The row and its child views are tagged with the row's 1-based position,
                        // taken as the child count plus one before the row is added. A table that
                        // already holds 3 rows tags the new row "4".
                        itemDetailRow.setTag(Integer.toString(tl.getChildCount() + 1));


                        TextView textItemBarcode = (TextView) itemDetailRow.findViewById(R.id.textItemBarcode);


                        String sBarcode = item.getString(item.getColumnIndex("s_pr_item_barcode"));
                        String sCode = item.getString(item.getColumnIndex("s_pr_item_code"));

                        // Items without a barcode are shown by their item code. The hidden value
                        // views below still receive the raw barcode and code.
                        if (sBarcode.isEmpty()) {
                            sBarcode = sCode;
                        }

                        TextView valBarcode = (TextView) itemDetailRow.findViewById(R.id.textValBarcode);
                        TextView valCode = (TextView) itemDetailRow.findViewById(R.id.textValCode);


                        valBarcode.setText(item.getString(item.getColumnIndex("s_pr_item_barcode")));
                        valCode.setText(item.getString(item.getColumnIndex("s_pr_item_code")));


                        textItemBarcode.setText(sBarcode);
                        textItemBarcode.setTag(Integer.toString(tl.getChildCount() + 1));


                        TextView textItemName = (TextView) itemDetailRow.findViewById(R.id.textItemName);
                        textItemName.setText(item.getString(item.getColumnIndex("s_pr_item_name")));
                        textItemName.setTag(Integer.toString(tl.getChildCount() + 1));

                        TextView textUnitName = (TextView) itemDetailRow.findViewById(R.id.textUnitname);
                        textUnitName.setText(item.getString(item.getColumnIndex("s_unitm_name")));
                        textUnitName.setTag(Integer.toString(tl.getChildCount() + 1));

                        TextView textItemQtyAndPrice = (TextView) itemDetailRow.findViewById(R.id.textItemQtyAndPrice);
                        textItemQtyAndPrice.setTag(Integer.toString(tl.getChildCount() + 1));

                        TextView textItemAmt = (TextView) itemDetailRow.findViewById(R.id.textItemAmt);
                        textItemAmt.setTag(Integer.toString(tl.getChildCount() + 1));

                        TextView textCurrency = (TextView) itemDetailRow.findViewById(R.id.textCurrency);
                        textCurrency.setText(_Global.getXSactBookCurrencyCode());

                        dItemQty = item.getDouble(item.getColumnIndex("s_pr_item_qty"));
                        dItemPrice = item.getDouble(item.getColumnIndex("s_pr_item_price"));

                        textItemQtyAndPrice.setText(CsgProviderHelper.Format(1, dItemQty) + " @" + CsgProviderHelper.Format(2, dItemPrice));

                        // Line amount is price times quantity; no per-line discount is applied
                        // here.
                        dItemAmt = dItemPrice * dItemQty;

                        textItemAmt.setText(CsgProviderHelper.Format(1, dItemAmt));

                        ImageView imageDetail = (ImageView) itemDetailRow.findViewById(R.id.imageItemsDetails);
                        imageDetail.setTag(Integer.toString(tl.getChildCount() + 1));


                        ImageView imageDelete = (ImageView) itemDetailRow.findViewById(R.id.imageDeleteItem);
                        imageDelete.setTag(Integer.toString(tl.getChildCount() + 1));

                        if (_Global.boolPageViewOnly) {
                            textCode.setTextColor(Color.BLACK);
                            textItemName.setTextColor(Color.BLACK);
                            textItemQtyAndPrice.setTextColor(Color.BLACK);
                            imageDelete.setVisibility(View.GONE);
                        }

                        AddItemNumber(itemDetailRow);
                        tl.addView(itemDetailRow);

                        dSumQty += dItemQty;
                        dTotalPaidAmt += dItemAmt;
                        item.moveToNext();
                    }

                    // VAT on the undiscounted total. With prices including VAT, VAT = total × rate
                    // / (100 + rate): 107 at 7% gives 7 and leaves 100. Without, VAT = total ×
                    // rate / 100: 100 gives 7, for 107. These values are recomputed after the
                    // discount below.
                    if (boolInclude){
                        dVATAmt = dVATRate * dTotalPaidAmt / 100 / ((dVATRate + 100) / 100);
                        dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                        dTempAmt = dTotalEarnedAmt;
                    }else{
                        dVATAmt = dVATRate * dTotalPaidAmt / 100;
                        dTotalEarnedAmt = dTotalPaidAmt + dVATAmt;
                        dTempAmt = dTotalEarnedAmt;
                    }

                    // Both stored discounts are read, but only the fixed amount is subtracted from
                    // the total in this method.
                    dDiscountNumber = cursor.getDouble(cursor.getColumnIndex("s_pr_head_discount_number"));
                    dDiscountPercent = cursor.getDouble(cursor.getColumnIndex("s_pr_head_discount_percent"));

                    // ส่วนของการหา ส่วนลด
                    EditText number = (EditText) findViewById(R.id.edtNumber);
                    EditText percent = (EditText) findViewById(R.id.edtPercent);
                    TextView TotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);

                    TextView txNet = (TextView) findViewById(R.id.txtTotalNet);
                    txNet.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    TotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    // The gross total is kept in dTotalNet, and the gross views are filled before
                    // the discount is taken off.
                    dTotalNet = dTotalPaidAmt;
                    number.setText(CsgProviderHelper.Format(1, dDiscountNumber));
                    dTotalPaidAmt -= dDiscountNumber;
                    dChangeAmt = dReceivedAmt - dTempAmt;


                    // VAT is recomputed on the discounted total. For example, 107 gross minus a
                    // discount of 7 gives 100; including 7% VAT gives VAT 6.54 and 93.46 before
                    // VAT.
                    if (boolInclude) {

                        // ค่านวณ VAT (แบบรวม)
                        dVATAmt = dVATRate * dTotalPaidAmt / 100 / ((dVATRate + 100) / 100);
                        dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                        dTempAmt = dTotalEarnedAmt;
                    } else {

                        // ค่านวณ VAT (แบบแยก)
                        dVATAmt = dVATRate * dTotalPaidAmt / 100;
                        dTotalEarnedAmt = dTotalPaidAmt + dVATAmt;
                        dTempAmt = dTotalEarnedAmt;
                    }
                    TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
                    TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
                    TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
                    TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
                    TextView texNetAmt = (TextView) findViewById(R.id.textNetAmt);


                    // With VAT included, the net amount is the discounted total, since VAT is
                    // already inside it. Otherwise it is the discounted total plus VAT. The big
                    // total repeats whichever text was set.
                    if (boolInclude) {
                        texNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    } else {
                        texNetAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
                    }
                    textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
                    textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));

                    if (boolInclude) {
                        textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
                    } else {
                        textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
                    }
                    textBigTotalAmt.setText(texNetAmt.getText());

                    TextView txtQTY = (TextView) findViewById(R.id.txtTotalQty);
                    txtQTY.setText(CsgProviderHelper.Format(1, dSumQty));

                    showButtonOK(false);
                    // The stored change from the head record is what dChangeAmt ends up holding in
                    // view-only mode.
                    dChangeAmt = cursor.getDouble(cursor.getColumnIndex("s_pr_head_change_amt"));


                } else {
                    // No item records: the placeholder hint is shown instead of rows.
                    RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlitemHint);
                    rl.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Edit mode reads the current items; the discount, VAT flag and rate come from the
            // fields' current values, which are the defaults of 0, true and 7 unless changed
            // elsewhere.
            dbPR db = new dbPR(this);

            item = db.getPOSItems();
            if (item != null) {
                iCount = item.getCount();
                item.moveToFirst();
            }
            if (iCount > 0) {
                iMemRowCount = iCount;

                dSumQty = 0;
                dTotalPaidAmt = 0;

                RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlitemHint);
                rl.setVisibility(View.GONE);

                for (int i = 0; i < iCount; i++) {

                    TableRow itemDetailRow = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, tl, false);

                    double dItemQty = 0;
                    double dItemPrice = 0;
                    double dItemAmt = 0;

                    itemDetailRow.setTag(Integer.toString(tl.getChildCount() + 1));

                    TextView textItemBarcode = (TextView) itemDetailRow.findViewById(R.id.textItemBarcode);


                    String sBarcode = item.getString(item.getColumnIndex("s_pr_item_barcode"));
                    String sCode = item.getString(item.getColumnIndex("s_pr_item_code"));

                    if (sBarcode.isEmpty()) {
                        sBarcode = sCode;
                    }

                    TextView valBarcode = (TextView) itemDetailRow.findViewById(R.id.textValBarcode);
                    TextView valCode = (TextView) itemDetailRow.findViewById(R.id.textValCode);


                    valBarcode.setText(item.getString(item.getColumnIndex("s_pr_item_barcode")));
                    valCode.setText(item.getString(item.getColumnIndex("s_pr_item_code")));


                    textItemBarcode.setText(sBarcode);
                    textItemBarcode.setTag(Integer.toString(tl.getChildCount() + 1));


                    TextView textItemName = (TextView) itemDetailRow.findViewById(R.id.textItemName);
                    textItemName.setText(item.getString(item.getColumnIndex("s_pr_item_name")));
                    textItemName.setTag(Integer.toString(tl.getChildCount() + 1));

                    TextView textUnitName = (TextView) itemDetailRow.findViewById(R.id.textUnitname);
                    textUnitName.setText(item.getString(item.getColumnIndex("s_unitm_name")));
                    textUnitName.setTag(Integer.toString(tl.getChildCount() + 1));

                    TextView textItemQtyAndPrice = (TextView) itemDetailRow.findViewById(R.id.textItemQtyAndPrice);
                    textItemQtyAndPrice.setTag(Integer.toString(tl.getChildCount() + 1));

                    TextView textItemAmt = (TextView) itemDetailRow.findViewById(R.id.textItemAmt);
                    textItemAmt.setTag(Integer.toString(tl.getChildCount() + 1));

                    TextView textCurrency = (TextView) itemDetailRow.findViewById(R.id.textCurrency);
                    textCurrency.setText(_Global.getXSactBookCurrencyCode());

                    dItemQty = item.getDouble(item.getColumnIndex("s_pr_item_qty"));
                    dItemPrice = item.getDouble(item.getColumnIndex("s_pr_item_price"));

                    textItemQtyAndPrice.setText(CsgProviderHelper.Format(1, dItemQty) + " @" + CsgProviderHelper.Format(2, dItemPrice));

                    dItemAmt = dItemPrice * dItemQty;

                    textItemAmt.setText(CsgProviderHelper.Format(1, dItemAmt));

                    ImageView imageDetail = (ImageView) itemDetailRow.findViewById(R.id.imageItemsDetails);
                    imageDetail.setTag(Integer.toString(tl.getChildCount() + 1));


                    ImageView imageDelete = (ImageView) itemDetailRow.findViewById(R.id.imageDeleteItem);
                    imageDelete.setTag(Integer.toString(tl.getChildCount() + 1));

                    // Never true here, since this branch runs only when view-only mode is off.
                    if (_Global.boolPageViewOnly) {
                        textItemBarcode.setTextColor(Color.BLACK);
                        textItemName.setTextColor(Color.BLACK);
                        textItemQtyAndPrice.setTextColor(Color.BLACK);
                        imageDelete.setVisibility(View.GONE);
                    }

                    AddItemNumber(itemDetailRow);
                    tl.addView(itemDetailRow);

                    dSumQty += dItemQty;
                    dTotalPaidAmt += dItemAmt;
                    item.moveToNext();
                }
            } else {
                RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlitemHint);
                rl.setVisibility(View.VISIBLE);
            }

            TextView TotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
            TextView txNet = (TextView) findViewById(R.id.txtTotalNet);

            txNet.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            TotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));

            dTotalNet = dTotalPaidAmt;

            // The fixed discount is subtracted before VAT, so VAT is charged on the discounted
            // amount.
            dTotalPaidAmt -= dDiscountNumber;

            if (boolInclude) {

                // ค่านวณ VAT (แบบรวม)
                dVATAmt = dVATRate * dTotalPaidAmt / 100 / ((dVATRate + 100) / 100);
                dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                dTempAmt = dTotalEarnedAmt;
            } else {

                // ค่านวณ VAT (แบบแยก)
                dVATAmt = dVATRate * dTotalPaidAmt / 100;
                dTotalEarnedAmt = dTotalPaidAmt + dVATAmt;
                dTempAmt = dTotalEarnedAmt;
            }

            // Change is the received amount minus the after-VAT amount; a shortfall gives a
            // negative value.
            dChangeAmt = dReceivedAmt - dTempAmt;

            TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
            TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
            TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
            TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
            TextView texNetAmt = (TextView) findViewById(R.id.textNetAmt);


            if (boolInclude) {
                texNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            } else {
                texNetAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
            }
            textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
            textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
            if (boolInclude) {
                textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
            } else {
                textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
            }
            textBigTotalAmt.setText(texNetAmt.getText());

            TextView txtQTY = (TextView) findViewById(R.id.txtTotalQty);
            txtQTY.setText(CsgProviderHelper.Format(1, dSumQty));

            // Called after the totals and dChangeAmt are updated, so it works on the new amounts.
            showBigChange();
            showButtonOK(false);

            // re-apply the discount text so its listeners run again
            EditText number = (EditText) findViewById(R.id.edtNumber);
            number.setText(number.getText().toString());
        }
    }

    /**
     * Loads one stored image by file name from dbImage, Base64-decodes it into slot im of img and
     * marks that slot in boolChangeImg. A null or empty name returns before the database is
     * opened. A name with no stored data leaves the slot and flag untouched.
     */
    private void setImgBill(String _fileName, int im) {

        if (_fileName == null || _fileName.isEmpty()) {
            return;
        }

        dbImage imgDB = new dbImage(this);

        String base64 = imgDB.getImage(_fileName);
        if (base64 != null) {

            // Base64.DEFAULT decoding; malformed data makes decode throw IllegalArgumentException
            // before the slot is changed.
            img.set(im, Base64.decode(base64, Base64.DEFAULT));
            boolChangeImg[im] = true;
        }
        imgDB.close();
    }

    /**
     * Works only outside view-only mode, where it shows a toast instead. It builds a Bundle with
     * four keys and shows the payment details dialog.
     */
    public void onClickPayment(View view) {

        if (!_Global.boolPageViewOnly) {

            // A no-argument Handler binds to the calling thread's Looper, which for a click
            // callback is the main thread, so RefreshPayment3 runs on the UI thread. Each click
            // replaces both static handlers with new ones bound to this instance.
            mHandlerPaymentDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshPayment3();
                }
            };


            mHandlerPaymentDetailSave = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    SaveTransaction();
                }
            };

            TextView textView1 = (TextView) findViewById(R.id.Detailpay);
            TextView textView2 = (TextView) findViewById(R.id.Detailpay2);

            TextView txtpay = (TextView) findViewById(R.id.payType);
            String payType = txtpay.getText().toString();


            Bundle bundle = new Bundle();

            // Java picks the case by value whatever the order, so default catches every type other
            // than the two named ones. All paths put the same four keys, with unused ones set to
            // empty strings.
            switch (payType) {
                default:

                    bundle.putString("payment_type", payType);
                    bundle.putString("credit_number", "");
                    bundle.putString("id_card", "");
                    bundle.putString("otp", "");

                    break;

                // For "CreditCard", the first detail view supplies the card number.
                case "CreditCard":

                    bundle.putString("payment_type", payType);
                    bundle.putString("credit_number", textView1.getText().toString());
                    bundle.putString("id_card", "");
                    bundle.putString("otp", "");

                    break;

                // For "PromptPay", the two detail views supply the ID and OTP values in that
                // order.
                case "PromptPay":

                    bundle.putString("payment_type", payType);
                    bundle.putString("credit_number", "");
                    bundle.putString("id_card", textView1.getText().toString());
                    bundle.putString("otp", textView2.getText().toString());

                    break;
            }
            getPaymentDetailsDialog(bundle);

        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows PaymentDetailsDialog under the tag "dialog". Any fragment already under that tag is
     * removed in the same transaction, so only one is shown. addToBackStack means Back reverses
     * this transaction.
     */
    private void getPaymentDetailsDialog(Bundle bundle) {

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");

        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        PaymentDetailsDialog newFragment = PaymentDetailsDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, bundle);

        // show adds the fragment to the given transaction and commits it.
        newFragment.show(ft, "dialog");

    }


    /**
     * Toggles the llCus panel. Only GONE counts as hidden, so a panel that is INVISIBLE is set to
     * GONE.
     */
    public void onClickSupplier(View view) {

        LinearLayout llCus = (LinearLayout) findViewById(R.id.llCus);

        if (llCus.getVisibility() == View.GONE) {
            llCus.setVisibility(View.VISIBLE);

        } else {
            llCus.setVisibility(View.GONE);
        }
    }

    /**
     * Attaches TextWatcher_Bath to the cash and credit amount fields, using the configured front
     * and decimal digit limits and the codes 36 and 37. For the cash field it also handles the
     * keyboard Done action.
     */
    private void setMoney() {

        final EditText editMoney = (EditText) findViewById(R.id.editMoney);

        editMoney.addTextChangedListener(new TextWatcher_Bath(editMoney,
                _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(),
                36, this));
        editMoney.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done clears the five received-note counters, then updates the change display and
                // hides the keyboard. Returning true consumes the action; any other action returns
                // false so default handling runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    iReceived1000 = 0;
                    iReceived500 = 0;
                    iReceived100 = 0;
                    iReceived50 = 0;
                    iReceived20 = 0;

                    showBigChange();

                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

        final EditText txCredit = (EditText) findViewById(R.id.editMoneyCredit);
        txCredit.addTextChangedListener(new TextWatcher_Bath(txCredit, _Global.getPriceFrontDigit(),
                _Global.getPriceDecimalDigit(), 37, this));
    }

    /**
     * Shows img entry Image1 - 1 in image1, so Image1 must be between 1 and the list size or get
     * throws. An empty slot shows nothing.
     */
    public void setPicTemp() {
        img1 = img.get(Image1 - 1);
        if (img1 != null) {
            // decodeByteArray returns null for bytes it cannot decode, and that null is then
            // passed to upsizePic.
            Bitmap b = BitmapFactory.decodeByteArray(img1, 0,
                    img1.length);
            image1.setImageBitmap(upsizePic(b, 700));
        }
    }
}
