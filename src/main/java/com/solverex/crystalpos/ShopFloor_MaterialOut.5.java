/*
 * Shows the material-out item list held in a local temporary store (dbMaterailOutTemp), rebuilds
 * it as table rows from a cursor and totals quantity, amount and VAT into the activity's fields.
 * onResume drives the flow: ReloadAllItems fills the rows and totals, then the header and payment
 * views are refreshed. When _Global.boolPageViewOnly is set, a saved document's head and items are
 * read instead, money entry is disabled and delete icons are hidden. Each row carries a 1-based
 * position tag that deleteItem uses to find it, and the payment button opens PaymentDetailsDialog
 * after installing static handlers that call back into RefreshPayment and SaveTransaction. A few
 * helpers scale bitmaps held in the img list.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * The double fields are shared running totals. ReloadAllItems recomputes dSumQty, dTotalPaidAmt,
 * dTotalDiffDeposit, dVATAmt, dTotalEarnedAmt, dTempAmt and dChangeAmt on each load, and
 * ResetItems zeroes most of them.
 */
public class ShopFloor_MaterialOut extends AppCompatActivity {
    /**
     * Static, so they are reachable through the class without an instance; both stay null until
     * onClickPayment first runs, and every click replaces them with handlers bound to the current
     * activity.
     */
    static Handler mHandlerPaymentDetailSave;
    static Handler mHandlerPaymentDetails;
    /**
     * 1-based position in img: setPicTemp reads img.get(Image1 - 1), so a value of 0 would ask for
     * index -1.
     */
    int Image1;
    ImageView image1;
    double dSumQty = 0.00;
    double dTotalPaidAmt = 0.00;
    double dTotalEarnedAmt = 0.00;
    /**
     * Percent rate used in both VAT formulas; 7.0 means 7 percent.
     */
    double dVATRate = 7.0;
    double dVATAmt = 0.00;
    /**
     * Net of deposit (and, in view-only mode, discount), clamped so it never goes below 0.
     */
    double dTotalDiffDeposit = 0.00;
    double dReceivedAmt = 0.00;
    /**
     * Received minus total; it goes negative while the received amount is short of the total.
     */
    double dChangeAmt = 0.00;
    double dTempAmt = 0.00;
    double dDeposit = 0.00;
    double dDiscountNumber = 0.00;
    /**
     * True selects the VAT-inclusive formula, which extracts VAT from the total; false adds VAT on
     * top.
     */
    boolean boolInclude = true;
    /**
     * Holds the most recent image bytes: setPicTemp loads it from img and resizePic overwrites it
     * with each JPEG it compresses.
     */
    byte[] img1 = null;
    ArrayList<byte[]> img = new ArrayList<>();

    /**
     * nIndex is the row's 1-based tag, so the row sits at child nIndex - 1. An out-of-range index
     * yields no TableRow, and then nothing is deleted, but the table is still rebuilt.
     */
    private void deleteItem(int nIndex) {
        getLayoutInflater();
        TableLayout tlItems;
        tlItems = (TableLayout) findViewById(R.id.tlInvItems);
        dbMaterailOutTemp dbso = new dbMaterailOutTemp(this);
        View child = tlItems.getChildAt(nIndex - 1);
        if (child instanceof TableRow) {
            TableRow itemRow = (TableRow) child;
            TextView textItemBarcode = (TextView) itemRow.findViewById(R.id.textItemBarcode);
            TextView textItemQtyAndPrice = (TextView) itemRow.findViewById(R.id.textItemQtyAndPrice);
            TextView textValBarcode = (TextView) itemRow.findViewById(R.id.textValBarcode);
            TextView textValCode = (TextView) itemRow.findViewById(R.id.textValCode);
            // Key type 0 deletes by the hidden barcode value; the raw barcode is used here, not
            // the shown text, which falls back to the item code.
            String sKey = textValBarcode.getText().toString();
            String sItemCode = textValCode.getText().toString();
            int nKeyType = 0;
            if (sKey.isEmpty()) {
                // no barcode: delete by item code
                nKeyType = 3;
                sKey = sItemCode;
            }
            dbso.deleteItem(sKey, nKeyType);
        }
        showBigChange();
        // Rebuilding from the store renumbers the remaining rows 1..n, so later deletes still map
        // a tag to the right child.
        RefreshAllItems();
    }

    /**
     * Clears rows, totals and the temporary tables so that the next reload starts empty; dDeposit,
     * dDiscountNumber and dVATAmt keep their values.
     */
    private void ResetItems() {
        TableLayout tlInvetories;
        tlInvetories = (TableLayout) findViewById(R.id.tlInvItems);
        tlInvetories.removeAllViews();

        CsgProviderHelper.resetAmtToSmartFormat(true);

        dSumQty = 0;
        dTotalPaidAmt = 0.00;
        dTempAmt = 0.00;
        dTotalEarnedAmt = 0.00;
        dTotalDiffDeposit = 0.00;
        TextView textSumQty = (TextView)findViewById(R.id.textSumQty);
        textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
        dReceivedAmt = 0.00;
        dChangeAmt = 0.00;
        dbMaterailOutTemp dbso2 = new dbMaterailOutTemp(this);
        // Without clearing the store, the next RefreshAllItems would bring the old rows back.
        dbso2.resetTables();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (_Global.boolPageViewOnly ) {
            RefreshAllItems();

            RefreshPayment();
        }
        else {
            RefreshAllItems();
            RefreshHeader();
            RefreshPayment();
        }
    }
    /**
     * Writes the view's tag plus a dot into its textItemNum, e.g. tag "3" gives "3."; it is called
     * with the whole row, whose tag must be a String or the cast throws.
     */
    public void AddItemNumber(View view) {
        String sTag;
        String sItemNum;
        sTag = (String) view.getTag();
        TextView textItemNum;
        textItemNum = (TextView) view.findViewById(R.id.textItemNum);
        sItemNum = sTag + ".";
        textItemNum.setText(sItemNum);
    }
    /**
     * ReloadAllItems only appends rows, so the table must be emptied first or every refresh would
     * duplicate them.
     */
    private void RefreshAllItems()
    {
        TableLayout tlInvetories;
        tlInvetories = (TableLayout) findViewById(R.id.tlInvItems);
        tlInvetories.removeAllViews();
        ReloadAllItems();
    }

    private void EditMoneyIsDisable() {
        EditText editMoney = (EditText) findViewById(R.id.editMoney);
        editMoney.setEnabled(false);
    }

    /**
     * Builds one row per cursor record and sums quantity and qty × price, then derives the net,
     * VAT, earned total and change. The view-only branch reads a saved document plus its head
     * record; the editable branch reads the working items.
     */
    private void ReloadAllItems() {
        TextView textUnitname, textItemQtyAndPrice, textCurrency, textItemAmt, textItemBarcode,
                textItemName;
        TextView textValBarcode, textValCode;
        ImageView imageItemsDetails, imageDeleteItem;
        LayoutInflater inflaterItems;
        TableLayout tlItems;
        int nCnt;

        if ( _Global.boolPageViewOnly ) {
            dbMaterailOutTemp dbro = new dbMaterailOutTemp(this);
            // Item rows of the saved document; the document number and date are also read from
            // this cursor.
            Cursor cur = dbro.getPOSItemsView();
            EditMoneyIsDisable();
            String sInternalNumber = cur.getString(cur.getColumnIndex("s_material_item_head_internal_number"));
            String sDocDate = cur.getString(cur.getColumnIndex("s_docdate"));
            sDocDate = _Global.toInputDateFormat(sDocDate, null, null);
            TextView textXSactDate;
            textXSactDate = (TextView) findViewById(R.id.textXSactDate);
            textXSactDate.setText(sDocDate);
            TextView textView;
            textView = (TextView) findViewById(R.id.textVATRate);
            Cursor cur_order_head = dbro.getPOSHead();
            // A null head cursor counts as empty, and the whole view-only fill below is then
            // skipped.
            if (cur_order_head != null) {
                nCnt = cur_order_head.getCount();
                cur_order_head.moveToFirst();
            } else {
                nCnt = 0;
            }


            if (nCnt > 0) {
                String strBook;
                String strRunning;
                // Drops every "@" from the book text, e.g. "@MO" becomes "MO".
                strBook = cur_order_head.getString(cur_order_head.getColumnIndex("s_book")).replace("@", "");

                String sType = cur_order_head.getString(cur_order_head.getColumnIndex("s_ref_type"));

                EditMoneyIsDisable();
                TextView textRefType;
                textRefType = (TextView)findViewById(R.id.textRefType);
                textRefType.setText(sType);

                TextView textXSactBook;
                textXSactBook = (TextView) findViewById(R.id.textXSactBook);
                textXSactBook.setText(strBook);

                TextView textXSactRunning;
                textXSactRunning = (TextView) findViewById(R.id.textXSactRunning);
                // Keeps the text after the first "/", e.g. "A/15" gives "15"; with no "/" indexOf
                // returns -1, so the whole number is shown.
                strRunning = sInternalNumber.substring(sInternalNumber.indexOf("/") + 1);
                textXSactRunning.setText(strRunning);
                String sTID = cur_order_head.getString(cur_order_head.getColumnIndex("material_head_tid"));
                String incVAT = cur_order_head.getString(cur_order_head.getColumnIndex("s_material_head_vat_included"));
                String mo_num = cur_order_head.getString(cur_order_head.getColumnIndex("s_material_head_mo_ref_number"));
                TextView moNum = (TextView) findViewById(R.id.refMoNumber);
                moNum.setText(mo_num);

                // Same null-as-empty rule for the item cursor.
                if (cur != null) {
                    nCnt = cur.getCount();
                    cur.moveToFirst();
                } else {
                    nCnt = 0;
                }
                if (nCnt > 0) {
                    inflaterItems = this.getLayoutInflater();
                    tlItems = (TableLayout) findViewById(R.id.tlInvItems);

                    // Totals are zeroed before summing so that repeated reloads do not accumulate.
                    this.dSumQty = 0;
                    this.dTotalPaidAmt = 0.00;
                    this.dTotalDiffDeposit = 0.00;

                    RelativeLayout rlitemHint;
                    rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                    // The empty-list hint is hidden once there is at least one item.
                    rlitemHint.setVisibility(View.GONE);
                    for (int i = 0; i < nCnt; i++) {
                        TableRow itemRow = (TableRow) inflaterItems.inflate(R.layout.tablerow_inv_items, tlItems, false);
                        // The tag is the child count + 1, taken before addView, so rows are
                        // numbered 1, 2, 3… in display order, matching getChildAt(n - 1) in
                        // deleteItem. Every clickable child gets the same tag, so a click on any
                        // of them identifies the row.
                        itemRow.setTag(Integer.toString(tlItems.getChildCount() + 1));

                        String sItemBarcode = cur.getString(cur.getColumnIndex("s_material_item_barcode"));
                        String sItemCode = cur.getString(cur.getColumnIndex("s_material_item_code"));
                        // A null barcode is treated like an empty one, and the item code is shown
                        // in its place.
                        String sShownBarcode = sItemBarcode;
                        if (sShownBarcode == null) sShownBarcode = "";
                        if (sShownBarcode.isEmpty()) {
                            sShownBarcode = sItemCode;// no barcode: show the item code
                        }
                        textValBarcode = (TextView) itemRow.findViewById(R.id.textValBarcode);
                        textValCode = (TextView) itemRow.findViewById(R.id.textValCode);
                        // The hidden fields keep the raw barcode and code, which deleteItem reads
                        // to pick its delete key.
                        textValBarcode.setText(sItemBarcode);
                        textValCode.setText(sItemCode);

                        textItemBarcode = (TextView) itemRow.findViewById(R.id.textItemBarcode);
                        textItemBarcode.setText(sShownBarcode);
                        textItemBarcode.setTag(Integer.toString(tlItems.getChildCount() + 1));


                        textItemName = (TextView) itemRow.findViewById(R.id.textItemName);
                        textItemName.setText(cur.getString(cur.getColumnIndex("s_material_item_name")));
                        textItemName.setTag(Integer.toString(tlItems.getChildCount() + 1));


                        textUnitname = (TextView) itemRow.findViewById(R.id.textUnitname);
                        String sUnitname = cur.getString(cur.getColumnIndex("s_unitm_name"));
                        textUnitname.setText(sUnitname);
                        textUnitname.setTag(Integer.toString(tlItems.getChildCount() + 1));

                        textItemQtyAndPrice = (TextView) itemRow.findViewById(R.id.textItemQtyAndPrice);
                        textItemQtyAndPrice.setTag(Integer.toString(tlItems.getChildCount() + 1));
                        textItemAmt = (TextView) itemRow.findViewById(R.id.textItemAmt);
                        textItemAmt.setTag(Integer.toString(tlItems.getChildCount() + 1));

                        textCurrency = (TextView) itemRow.findViewById(R.id.textCurrency);
                        textCurrency.setText(_Global.getXSactBookCurrencyCode());

                        double dMODQty = cur.getDouble(cur.getColumnIndex("s_material_item_qty"));
                        double dCost = cur.getDouble(cur.getColumnIndex("s_material_item_price"));
                        textItemQtyAndPrice.setText(CsgProviderHelper.Format(2, dMODQty));

                        // Line amount is qty × price, e.g. 2.5 × 40 = 100; it is summed into
                        // dTotalPaidAmt but hidden on the row.
                        double dItemAmt = dMODQty * dCost;
                        textItemAmt.setText(CsgProviderHelper.Format(1, dItemAmt));

                        textItemAmt.setVisibility(View.GONE);
                        textCurrency.setVisibility(View.GONE);

                        imageItemsDetails = (ImageView) itemRow.findViewById(R.id.imageItemsDetails);
                        imageItemsDetails.setTag(Integer.toString(tlItems.getChildCount() + 1));
                        imageDeleteItem = (ImageView) itemRow.findViewById(R.id.imageDeleteItem);
                        imageDeleteItem.setTag(Integer.toString(tlItems.getChildCount() + 1));

                            textItemBarcode.setTextColor(Color.BLACK);
                            textItemName.setTextColor(Color.BLACK);
                            textItemQtyAndPrice.setTextColor(Color.BLACK);


                        // Saved documents cannot be edited, so the delete icon is hidden.
                        imageDeleteItem.setVisibility(View.GONE);
                        String sProType = cur.getString(cur.getColumnIndex("s_gprod_type"));
                        AddItemNumber(itemRow);
                        tlItems.addView(itemRow);

                        this.dSumQty += dMODQty;
                        this.dTotalPaidAmt += dItemAmt;

                        cur.moveToNext();
                    }
                        // Net = paid − deposit − discount, e.g. 500 − 200 − 50 = 250; a negative
                        // result is clamped to 0.
                        this.dTotalDiffDeposit = dTotalPaidAmt-this.dDeposit - this.dDiscountNumber;


                        if (this.dTotalDiffDeposit <= 0) this.dTotalDiffDeposit = 0;
                        if (boolInclude) {

                            // Inclusive: VAT = net × rate / (100 + rate), e.g. 107 × 7 / 107 = 7,
                            // leaving 100 earned.
                            this.dVATAmt = this.dTotalDiffDeposit * this.dVATRate / 100.0 / ((100.0 + this.dVATRate) / 100.0);
                            this.dTotalEarnedAmt = this.dTotalDiffDeposit - this.dVATAmt;

                        } else {
                            // Exclusive: VAT = net × rate / 100, e.g. 100 × 7 / 100 = 7, giving
                            // 107 earned.
                            this.dVATAmt = this.dTotalDiffDeposit * this.dVATRate / 100;
                            this.dTotalEarnedAmt = this.dTotalDiffDeposit + this.dVATAmt;
                        }
                    this.dTempAmt = this.dTotalEarnedAmt;
                    this.dChangeAmt = this.dReceivedAmt - this.dTempAmt;
                        TextView textSumQty = (TextView)findViewById(R.id.textSumQty);
                        textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, this.dSumQty));


                } else {
                    RelativeLayout rlitemHint;
                    rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                    rlitemHint.setVisibility(View.VISIBLE);
                }
            }

        }
        else {
            // Editable mode reads the working item list; the delete icons stay visible here.
            dbMaterailOutTemp dbro = new dbMaterailOutTemp(this);
            Cursor cur = dbro.getPOSItems();
            if (cur != null) {
                nCnt = cur.getCount();
                cur.moveToFirst();
            } else {
                nCnt = 0;
            }

            if (nCnt > 0) {
                inflaterItems = this.getLayoutInflater();
                tlItems = (TableLayout) findViewById(R.id.tlInvItems);

                this.dSumQty = 0;
                this.dTotalPaidAmt = 0.00;
                this.dTotalDiffDeposit = 0.00;

                RelativeLayout rlitemHint;
                rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                rlitemHint.setVisibility(View.GONE);
                for (int i = 0; i < nCnt; i++) {
                    TableRow itemRow = (TableRow) inflaterItems.inflate(R.layout.tablerow_inv_items, tlItems, false);
                    itemRow.setTag(Integer.toString(tlItems.getChildCount() + 1));
                    String sItemBarcode = cur.getString(cur.getColumnIndex("s_material_item_barcode"));
                    String sItemCode = cur.getString(cur.getColumnIndex("s_material_item_code"));
                    // An empty barcode shows the item code instead; here the barcode is not
                    // checked for null first.
                    String sShownBarcode = sItemBarcode.isEmpty() ? sItemCode : sItemBarcode;

                    textValBarcode = (TextView) itemRow.findViewById(R.id.textValBarcode);
                    textValCode = (TextView) itemRow.findViewById(R.id.textValCode);
                    textValBarcode.setText(sItemBarcode);
                    textValCode.setText(sItemCode);

                    textItemBarcode = (TextView) itemRow.findViewById(R.id.textItemBarcode);
                    textItemBarcode.setText(sShownBarcode);
                    textItemBarcode.setTag(Integer.toString(tlItems.getChildCount() + 1));


                    textItemName = (TextView) itemRow.findViewById(R.id.textItemName);
                    textItemName.setText(cur.getString(cur.getColumnIndex("s_material_item_name")));
                    textItemName.setTag(Integer.toString(tlItems.getChildCount() + 1));


                    textUnitname = (TextView) itemRow.findViewById(R.id.textUnitname);
                    String sUnitname = cur.getString(cur.getColumnIndex("s_unitm_name"));
                    textUnitname.setText(sUnitname);
                    textUnitname.setTag(Integer.toString(tlItems.getChildCount() + 1));

                    textItemQtyAndPrice = (TextView) itemRow.findViewById(R.id.textItemQtyAndPrice);
                    textItemQtyAndPrice.setTag(Integer.toString(tlItems.getChildCount() + 1));
                    textItemAmt = (TextView) itemRow.findViewById(R.id.textItemAmt);
                    textItemAmt.setTag(Integer.toString(tlItems.getChildCount() + 1));

                    textCurrency = (TextView) itemRow.findViewById(R.id.textCurrency);
                    textCurrency.setText(_Global.getXSactBookCurrencyCode());

                    double dMODQty = cur.getDouble(cur.getColumnIndex("s_material_item_qty"));
                    double dCost = cur.getDouble(cur.getColumnIndex("s_material_item_price"));
                    textItemQtyAndPrice.setText(CsgProviderHelper.Format(2, dMODQty));

                    double dItemAmt = dMODQty * dCost;
                    textItemAmt.setText(CsgProviderHelper.Format(1, dItemAmt));

                    textItemAmt.setVisibility(View.GONE);
                    textCurrency.setVisibility(View.GONE);

                    imageItemsDetails = (ImageView) itemRow.findViewById(R.id.imageItemsDetails);
                    imageItemsDetails.setTag(Integer.toString(tlItems.getChildCount() + 1));
                    imageDeleteItem = (ImageView) itemRow.findViewById(R.id.imageDeleteItem);
                    imageDeleteItem.setTag(Integer.toString(tlItems.getChildCount() + 1));

                    String sProType = cur.getString(cur.getColumnIndex("s_gprod_type"));
                    AddItemNumber(itemRow);
                    tlItems.addView(itemRow);

                    this.dSumQty += dMODQty;
                    this.dTotalPaidAmt += dItemAmt;

                    cur.moveToNext();
                }

            } else {
                RelativeLayout rlitemHint;
                rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                rlitemHint.setVisibility(View.VISIBLE);
            }
            // Only the deposit is subtracted in this mode, e.g. paid 300 − deposit 100 = 200; with
            // boolInclude VAT is 200 × 7 / 107 ≈ 13.08 and earned ≈ 186.92.
            this.dTotalDiffDeposit = dTotalPaidAmt-this.dDeposit;

            if (this.dTotalDiffDeposit <= 0) this.dTotalDiffDeposit = 0;
            if (boolInclude) {

                this.dVATAmt = this.dTotalDiffDeposit * this.dVATRate / 100.0 / ((100.0 + this.dVATRate) / 100.0);
                this.dTotalEarnedAmt = this.dTotalDiffDeposit - this.dVATAmt;

            } else {
                this.dVATAmt = this.dTotalDiffDeposit * this.dVATRate / 100;
                this.dTotalEarnedAmt = this.dTotalDiffDeposit + this.dVATAmt;
            }
            this.dTempAmt = this.dTotalEarnedAmt;
            this.dChangeAmt = this.dReceivedAmt - this.dTempAmt;
            TextView textSumQty = (TextView)findViewById(R.id.textSumQty);
            textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, this.dSumQty));
            // Called after the totals are set, so it sees this load's figures.
            showBigChange();

        }
    }


    /**
     * In view-only mode only a toast is shown, and no handlers or dialog are created.
     */
    public void onClickPayment(View view) {
        if ( _Global.boolPageViewOnly == false ) {
            // Recreated on each click so that the messages reach this activity instance.
            mHandlerPaymentDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshPayment();
                }
            };
            mHandlerPaymentDetailSave = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    SaveTransaction();
                }
            };

            TextView view1 = (TextView)findViewById(R.id.Detailpay);
            TextView view2 = (TextView)findViewById(R.id.Detailpay2);
            TextView pay = (TextView)findViewById(R.id.payType);
            String payType = pay.getText().toString();
            Bundle arg = new Bundle();
            // Picks which Detailpay texts go into the dialog arguments: PromptPay sends the ID
            // card and OTP, CreditCard sends the card number. All four keys are always present,
            // with empty strings for the unused ones.
            switch (payType) {
                case "PromptPay":
                    arg.putString("payment_type", payType);
                    arg.putString("credit_number", "");
                    arg.putString("id_card", view1.getText().toString());
                    arg.putString("otp", view2.getText().toString());
                    getPaymentDetailsDialog(arg);
                    break;
                case "CreditCard":
                    arg.putString("payment_type", payType);
                    arg.putString("credit_number", view1.getText().toString());
                    arg.putString("id_card", "");
                    arg.putString("otp", "");
                    getPaymentDetailsDialog(arg);
                    break;
                default:
                    arg.putString("payment_type", payType);
                    arg.putString("credit_number", "");
                    arg.putString("id_card", "");
                    arg.putString("otp", "");
                    getPaymentDetailsDialog(arg);
                    break;
            }
        }
        else
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
    }

    /**
     * Removes any fragment already tagged "dialog" in the same transaction, so only one payment
     * dialog exists; addToBackStack lets Back dismiss it.
     */
    private void getPaymentDetailsDialog(Bundle arg) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        PaymentDetailsDialog PayDialog = null;
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        PayDialog = PaymentDetailsDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, arg);
        PayDialog.show(ft, "dialog");
    }

    private void setMoney(){
        EditText editMoney = (EditText)findViewById(R.id.editMoney);
        EditText textDepositNum = (EditText)findViewById(R.id.textDepositNum);
    }


    /**
     * Needs Image1 set and image1 bound to a view; a null entry in img leaves the image unchanged.
     */
    public void setPicTemp() {
        img1 = img.get(Image1-1);
        if (img1 != null) {
            Bitmap decodedByte = BitmapFactory.decodeByteArray(img1, 0, img1.length);
            // Enlarged until it is at least 700 pixels wide before display.
            decodedByte = upsizePic(decodedByte,700);

            image1.setImageBitmap(decodedByte);
        }
    }

    Bitmap tmpBill;

    /**
     * Shrinks until the area is at most 180000 pixels, using larger steps for larger images.
     * Example: 1200×1000 goes ×0.5 to 600×500, then ×0.9 to 540×450 and is compressed; if that is
     * under 150 KB it stops, otherwise 486×405, then 437×364 = 159,068, which ends the loop.
     */
    private Bitmap resizePic(Bitmap decodedByte, int pixels) {

        int _byte = 0 ;

        while(decodedByte.getWidth() * decodedByte.getHeight() > 180000) {


            int count = decodedByte.getWidth() * decodedByte.getHeight();

            if (count > 1000000) {
                decodedByte = Bitmap.createScaledBitmap(decodedByte, (int) (decodedByte.getWidth() * 0.5), (int) (decodedByte.getHeight() * 0.5), true);
            } else if(count > 600000 ){
                decodedByte = Bitmap.createScaledBitmap(decodedByte, (int) (decodedByte.getWidth() * 0.7), (int) (decodedByte.getHeight() * 0.7), true);
            } else {
                decodedByte = Bitmap.createScaledBitmap(decodedByte, (int) (decodedByte.getWidth() * 0.9), (int) (decodedByte.getHeight() * 0.9), true);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                decodedByte.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                img1 = stream.toByteArray();
                // Rounds up to whole KB, e.g. 100,000 bytes gives 97 + 1 = 98.
                _byte = (img1.length/1024)+1; //KB
                if(_byte < 150 )
                    break;
            }

        }

        // The last scaled result is also kept in tmpBill.
        tmpBill = decodedByte;
        return decodedByte;
    }



    /**
     * Scales both sides by 1.2 until the width reaches pixels, truncating each step, e.g. 300 →
     * 360 → 432 → 518 → 621 → 745 for a target of 700.
     */
    private Bitmap upsizePic(Bitmap decodedByte, int pixels) {

        while(decodedByte.getWidth() < pixels) {
                decodedByte = Bitmap.createScaledBitmap(decodedByte, (int) (decodedByte.getWidth() * 1.2), (int) (decodedByte.getHeight() * 1.2), true);
        }

        return decodedByte;
    }
}
