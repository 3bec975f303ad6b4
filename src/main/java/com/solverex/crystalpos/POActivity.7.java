/*
 * Records a purchase document on Android. SaveTransaction copies every pending item row into item
 * records keyed by the on-screen running number. It then builds one head row from the pending
 * head, the screen fields and this class's amount fields, and inserts that head only when every
 * item insert has succeeded. The item handlers fill a Bundle from a row of the item table and open
 * either the edit dialog or a read-only AlertDialog. The static Handlers they set let that dialog
 * refresh the list or start a new barcode scan. Totals, VAT, payment and image fields must be set
 * before SaveTransaction runs, since it reads them as they stand.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.util.ArrayList;

public class POActivity extends AppCompatActivity  {

    /**
     * Amounts that SaveTransaction reads when it writes the head, each stored with two decimals.
     * dVATRate starts at 7 and is written as the head VAT rate. A dReceivedAmt of zero means no
     * received cash was entered. dTempAmt is the cash amount recorded when VAT is not included and
     * nothing was received.
     */
    double dTotalPaidAmt = 0, dTotalEarnedAmt = 0, dVATRate = 7, dVATAmt = 0, dReceivedAmt = 0, dChangeAmt = 0, dTempAmt = 0 ;
    int intSelectedItem = 0;
    /**
     * boolInclude chooses between the company's VAT-included setting and "N". boolInVat chooses
     * which label is passed to mapVatCode.
     */
    boolean boolInclude = true,boolInVat;
    /**
     * One flag per image slot: index 0 is the main image, 1 the customer image and 2 the transfer
     * image. A true flag requires img to hold bytes at the same index.
     */
    boolean [] boolChangeImg;
    ArrayList<byte[]> img = new ArrayList<byte[]>();
    /**
     * Set true only after a fully successful save, just before the activity finishes.
     */
    boolean isSave = false;
    /**
     * A Handler built with no Looper binds to the thread that creates it, here the UI thread, so
     * messages posted to it run RefreshAllItems or ScanProdBarcode there. These fields are static,
     * so each new assignment replaces the handler that any earlier dialog would reach.
     */
    public static Handler mHandlerScanMore;
    static Handler mHandlerItemDetails;
    /**
     * dDiscountNumber is written to both the discount amount column and the discount number column
     * of the head.
     */
    double dDiscountNumber = 0 , dDiscountPercent = 0;
    /**
     * Parallel arrays of warehouse codes and names, both indexed by iSpWH, which must be in range
     * for each of them when saving.
     */
    String [] sApWhCode;
    String [] sApWhName;
    int iSpWH ;
    /**
     * Written as-is to the head's xsact_suffix column; the suffix text view read in
     * SaveTransaction does not feed it.
     */
    String  strXSactSuffix;
    String s = "";
    /**
     * Gid of the referenced document. It is kept only when the invoice reference field is filled;
     * otherwise SaveTransaction clears it before updateDocRef runs.
     */
    String gidReferenceNew = "";
    /**
     * Static context that onClickItemDetails uses to open the product database.
     */
    static Context ctx;



    /**
     * Returns 0 when the page is view-only, when there are no pending items or when the paid total
     * is not positive. Otherwise it returns the result of the last insert attempted, which is
     * positive only when every item and the head were saved; in that case the screen is reset and
     * the activity finishes.
     */
    private int SaveTransaction() {

        int iRowsAffected = 0;
        // View-only mode blocks every write; iRowsAffected stays 0, so the caller sees that
        // nothing was saved.
        if (_Global.boolPageViewOnly == true) {

            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        } else {


            dbPO dbPoHelper = new dbPO(this);

            int cnt = 0;
            // The cursor is placed on its first row here. The loop below advances it one row per
            // successful insert, so the read order decides each item's sequence number.
            Cursor cur = dbPoHelper.getPOSItems();
            if (null != cur) {
                cnt = cur.getCount();
                cur.moveToFirst();
            }
            if (cnt > 0) {
                // Total must be greater than zero
                if (dTotalPaidAmt <= 0)
                {
                    Toast.makeText(POActivity.this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
                    return 0;
                }

                // This one gid is shared by every item row (s_head_gid), the head row (s_gid), the
                // payment items and the document reference update, which ties them all to one
                // document.
                String gid = dbPoHelper.genTableGID(null);


                TextView txtXSactBook = (TextView) findViewById(R.id.textXSactBook);
                TextView txtRefType = (TextView) findViewById(R.id.textRefType);
                TextView txtXSactRunning = (TextView) findViewById(R.id.textXSactRunning);
                TextView textXSactSuffix = (TextView) findViewById(R.id.textXSactSuffix);
                EditText textTid = (EditText) findViewById(R.id.textCusTid);
                String strTid = textTid.getText().toString().trim();
                String gidRefType = txtRefType.getText().toString().trim();
                String strXSactBook = txtXSactBook.getText().toString().trim();
                String strXSactRunning = txtXSactRunning.getText().toString().trim();
                textXSactSuffix.getText().toString().trim();
                // Builds the internal document number as ref type, book, a slash, then the full
                // running text. For example, type "PO", book "A" and running "0012-1" give
                // "POA/0012-1". The hyphen part is kept here, but it is cut off for the head
                // running columns below.
                String strDispRunning = gidRefType + strXSactBook + "/" + strXSactRunning;

                TextView txtDate = (TextView) findViewById(R.id.textXSactDate);
                String strDispDate = txtDate.getText().toString().trim();
                // The converted date is stored whole as s_docdate and cut to its first ten
                // characters as the report date, so it must be at least ten characters long.
                String strDocDate = _Global.toDbDateFormat(strDispDate, null, null);


                String beamt = strDocDate;
                String mth = "";
                String yrh = "";

                // Year comes from characters 0 to 3 and month from 5 to 6, which relies on a
                // year-first format with one separator after the year.
                if (beamt != null) {
                    mth = beamt.substring(5, 7);
                    yrh = beamt.substring(0, 4);
                }

                int iHeadSeq = 0;
                dbProduct dbProductHelper = new dbProduct(this);

                dbPO dbPoSaveHelper = new dbPO(this);

                // Runs once, before any item of this running number is added.
                dbPoSaveHelper.resetItemTables(strDispRunning);
                for (int i = 0; i < cnt; i++) {

                    ContentValues cvPoItems = new ContentValues();
                    // Starts from every column of the pending row and then overrides the ones
                    // below; columns that are not overridden carry over unchanged.
                    DatabaseUtils.cursorRowToContentValues(cur, cvPoItems);

                    cvPoItems.put("s_po_item_head_internal_number", strDispRunning);

                    String getBarcode = cur.getString(cur.getColumnIndex("s_po_item_barcode"));
                    // The sequence is the zero-based position in the cursor, so the first item
                    // gets 0.
                    iHeadSeq = i;


                    cvPoItems.put("s_po_item_seq", iHeadSeq);

                    // The same "V" value is also written to the head's my_po_new_or_view column.
                    cvPoItems.put("my_po_new_or_view", "V");
                    cvPoItems.put("po_item_date_report", strDocDate.substring(0,10));

                    cvPoItems.put("s_docdate", strDocDate);
                    cvPoItems.put("s_cuacc", _Global.getUserEmail());
                    cvPoItems.put("s_orgcode", _Global.getOrgCode());

                    double dItemQty = cur.getDouble(cur.getColumnIndex("s_po_item_qty"));
                    double dItemPrice = cur.getDouble(cur.getColumnIndex("s_po_item_price"));
                    // Price is stored as text with two decimals and quantity with four, so 12.5
                    // becomes "12.50" and 3 becomes "3.0000". String.format uses the default
                    // locale, so the decimal separator follows the device setting.
                    cvPoItems.put("s_po_item_price", String.format("%.2f", dItemPrice)); // ราคาต่อหน่วย
                    cvPoItems.put("s_po_item_qty", String.format("%.4f", dItemQty));

                    // The pending row's own _id is dropped so that the insert does not reuse it.
                    if (cvPoItems.containsKey("_id")) cvPoItems.remove("_id");
                    cvPoItems.put("s_head_gid", gid);

                    iRowsAffected = dbPoSaveHelper.AddItemsInDb(strDispRunning,cvPoItems);
                    // A failed item insert stops the loop with iRowsAffected not positive, which
                    // skips the head below; items already inserted stay in place.
                    if (iRowsAffected > 0) cur.moveToNext();
                    else break;
                }

                // The head is saved only when every item was saved
                if (iRowsAffected > 0) {

                    // The head starts from the pending head row and is then overridden field by
                    // field; the customer fields come from the screen.
                    Cursor curPosHead = dbPoHelper.getPosHead();

                    TextView txtBarcode = (TextView) findViewById(R.id.textMemBarcode);
                    TextView txtCusCode = (TextView) findViewById(R.id.textCusCode);
                    TextView txtCusName = (TextView) findViewById(R.id.textCusName);
                    TextView txtCusTaxId = (TextView) findViewById(R.id.textCusTaxID);
                    TextView txtCusBranch = (TextView) findViewById(R.id.textCusBranch);
                    TextView txtCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
                    TextView txtCusContactID = (TextView) findViewById(R.id.textCusContactID);
                    TextView txtCusQrcode = (TextView) findViewById(R.id.textCusQrcode);

                    String strCusCode = txtCusCode.getText().toString().trim();
                    String strCusName = txtCusName.getText().toString().trim();
                    String strCusTaxId = txtCusTaxId.getText().toString().trim();
                    String strCusBranch = txtCusBranch.getText().toString().trim();
                    String strCusBranchName = txtCusBranchName.getText().toString().trim();
                    String strCusContactID = txtCusContactID.getText().toString().trim();
                    String strCusQrcode = txtCusQrcode.getText().toString().trim();

                    //Payment details
                    TextView textPaymentType = findViewById(R.id.payType);
                    TextView txtTelPay = findViewById(R.id.Detailpay);
                    TextView txtcode = findViewById(R.id.Detailpay2);
                    String str1 = textPaymentType.getText().toString().trim();
                    String str2 = txtTelPay.getText().toString().trim();
                    String str3 = txtcode.getText().toString().trim();

                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(curPosHead, cv);


                    cv.put("s_ref_type", "POM");

                    cv.put("s_hasret", "Y");

                    cv.put("s_po_head_gperson_code", strCusCode);
                    cv.put("s_po_head_gperson_name", strCusName);
                    cv.put("s_po_head_gperson_taxid", strCusTaxId);
                    cv.put("s_po_head_gperson_branch", strCusBranch);
                    cv.put("s_po_head_gperson_branch_name", strCusBranchName);
                    cv.put("s_po_head_gperson_qrcode", strCusQrcode);

                    // Keeps the text before the first hyphen, so "0012-1" becomes "0012". The
                    // running text must contain a hyphen, because indexOf returns -1 otherwise and
                    // substring then throws.
                    strXSactRunning = strXSactRunning.substring(0, strXSactRunning.indexOf("-"));
                    cv.put("xsact_suffix", strXSactSuffix);
                    cv.put("s_book", "@" + strXSactBook);
                    cv.put("s_po_head_running", strXSactRunning);
                    cv.put("po_head_get_running", strXSactRunning);

                    cv.put("s_po_head_vat_rate", String.format("%.2f", dVATRate));

                    cv.put("s_po_head_currency", _Global.getXSactBookCurrencyCode());

                    // boolInVat only changes which label is mapped to the VAT type code; the rate
                    // itself is written in both cases.
                    if(boolInVat == true)
                    {
                        cv.put("s_po_head_vat_rate", String.format("%.2f", dVATRate));
                        cv.put("s_po_head_vat_type", AppHelper.mapVatCode(dVATRate, "อยู่ในระบบภาษีมูลค่าเพิ่ม", POActivity.this));
                    }
                    else
                        cv.put("s_po_head_vat_type", AppHelper.mapVatCode(dVATRate, "ไม่ถึงเกณฑ์จดภาษีมูลค่าเพิ่ม", POActivity.this));


                    // When VAT is included, the company book setting is stored as returned;
                    // otherwise "N" is stored.
                    if(boolInclude == true) cv.put("s_po_head_vat_included", _Global.getCompanyXSactBookVatIncluded());
                    else cv.put("s_po_head_vat_included", "N");


                    // The stored totals are the field values at this moment; for example, a
                    // dTotalPaidAmt of 107 gives "107.00". Nothing is recomputed from the items
                    // here.
                    cv.put("s_po_head_total_earned_amt", String.format("%.2f", dTotalEarnedAmt));
                    cv.put("s_po_head_vat_amt", String.format("%.2f", dVATAmt));

                    cv.put("s_po_head_total_paid_amt", String.format("%.2f", dTotalPaidAmt));
                    cv.put("s_po_head_disc_amt", String.format("%.2f", dDiscountNumber));
                    cv.put("s_po_head_discount_percent", String.format("%.2f", dDiscountPercent));
                    cv.put("s_po_head_discount_number", String.format("%.2f", dDiscountNumber));

                    // The payment type text chooses which payment columns are filled. The
                    // comparison ignores case, and any other value, including an empty one, is
                    // treated as cash.
                    String strPayType = textPaymentType.getText().toString().trim();
                    cv.put("s_po_head_payment_type", strPayType);

                    if (strPayType.equalsIgnoreCase("CreditCard")) {
                        // The Detailpay text is stored as the card field here but as the id card
                        // field for PromptPay. In both cases the full paid total is recorded with
                        // no change.
                        cv.put("s_po_head_credit_card", str2);
                        cv.put("s_po_head_payment_credit", String.format("%.2f", dTotalPaidAmt));
                        cv.put("s_po_head_change_amt", "0");

                    }else if(strPayType.equalsIgnoreCase("PromptPay")){
                        cv.put("s_po_head_id_card",str2);
                        cv.put("s_po_head_otp_promptpay",str3);
                        cv.put("s_po_head_payment_promptpay",String.format("%.2f",dTotalPaidAmt));
                        cv.put("s_po_head_change_amt","0");
                    } else { //CASH

                        // A zero received amount means no cash figure was entered, so the expected
                        // amount is recorded with change "0.00": dTempAmt when VAT is not
                        // included, dTotalPaidAmt otherwise. A non-zero received amount is stored
                        // together with dChangeAmt as it stands.
                        if (dReceivedAmt == 0) {

                            if (boolInclude == false) cv.put("s_po_head_payment_cash", String.format("%.2f", dTempAmt));
                            else cv.put("s_po_head_payment_cash", String.format("%.2f", dTotalPaidAmt));

                            cv.put("s_po_head_change_amt", "0.00");

                        } else {
                            cv.put("s_po_head_payment_cash", String.format("%.2f", dReceivedAmt));
                            cv.put("s_po_head_change_amt", String.format("%.2f", dChangeAmt));
                        }
                    }


                    cv.put("po_head_month", mth);
                    cv.put("po_head_year", yrh);
                    cv.put("po_head_tid", strTid);
                    cv.put("my_po_new_or_view", "V");

                    cv.put("s_addchgdelcancel", "");
                    // Both inumber columns hold the same internal number that keys the items,
                    // which links the head to its items.
                    cv.put("s_po_head_inumber", strDispRunning);
                    cv.put("s_code_inumber", strDispRunning);
                    cv.put("s_orgcode", _Global.getOrgCode());
                    cv.put("s_company", _Global.getCompanyCode());
                    cv.put("s_cuacc", _Global.getUserEmail());
                    cv.put("s_activity_name", getClass().getSimpleName());
                    cv.put("s_docdate", strDocDate);
                    cv.put("po_head_date_report", strDocDate.substring(0, 10));

                    EditText edtPoref = (EditText) findViewById(R.id.editRefNo);
                    cv.put("s_ref_number", edtPoref.getText().toString().trim());

                    // Each flagged image is Base64-encoded and handed to dbImage, and the path it
                    // returns is stored instead of the bytes. Unflagged slots keep whatever the
                    // pending head row carried.
                    if (boolChangeImg[0]) {
                        String base64String = Base64.encodeToString(img.get(0), Base64.DEFAULT);
                        String POImagePath = new dbImage(this).saveImage(base64String);
                        cv.put("s_main_image", POImagePath);
                    }
                    if (boolChangeImg[1]) {
                        String base64String = Base64.encodeToString(img.get(1), Base64.DEFAULT);
                        String POImagePath = new dbImage(this).saveImage(base64String);
                        cv.put("s_po_head_customer_image", POImagePath);
                    }
                    if (boolChangeImg[2]) {
                        String base64String = Base64.encodeToString(img.get(2), Base64.DEFAULT);
                        String POImagePath = new dbImage(this).saveImage(base64String);
                        cv.put("s_po_head_transfer_image", POImagePath);
                    }

                    EditText edtInv = findViewById(R.id.editInv);
                    String strInvRef = edtInv.getText().toString().trim();
                    // With an empty invoice reference, no reference columns are set and
                    // gidReferenceNew is cleared, so updateDocRef later receives an empty PR gid.
                    if (!strInvRef.isEmpty()) {
                        cv.put("s_po_head_pr_ref_number", strInvRef);
                        cv.put("s_po_head_pr_ref_gid", gidReferenceNew);
                    } else gidReferenceNew = "";

                    // These removals keep the pending row's id and its raw image data out of the
                    // insert; images are referenced through the paths set above.
                    if (cv.containsKey("_id")) cv.remove("_id");
                    if (cv.containsKey("po_head_main_image_data")) cv.remove("po_head_main_image_data");
                    if (cv.containsKey("po_head_customer_image_data")) cv.remove("po_head_customer_image_data");
                    if (cv.containsKey("po_head_transfer_image_data")) cv.remove("po_head_transfer_image_data");

                    cv.put("s_gid", gid);

                    // Payment items are written under the same running number and gid before the
                    // head insert is attempted.
                    SavePaymentItem(strDispRunning, true, gid);

                    if (cv.containsKey("s_contact_id")) cv.remove("s_contact_id");

                    EditText edtDeliveryName = findViewById(R.id.edtDeliveryName);
                    EditText edtDeliveryPrice = findViewById(R.id.edtDeliveryPrice);
                    EditText edtDeliveryTrackNo = findViewById(R.id.edtDeliveryTrackno);
                    TextView txtDeliveryDate = findViewById(R.id.txtDeliveryDate);
                    CheckBox ckDeliveryVat = findViewById(R.id.ckDeliveryVat);
                    EditText edtReceivedName = findViewById(R.id.edtReceivedName);
                    EditText edtReceivedEmail = findViewById(R.id.edtReceivedEmail);
                    EditText edtReceivedTel = findViewById(R.id.edtReceivedTel);
                    EditText edtReceivedAddress = findViewById(R.id.edtReceivedAddress);
                    RadioButton rdTransfered = findViewById(R.id.rdTransfered);
                    RadioButton rdwait = findViewById(R.id.rdWaitTransfer);
                    Spinner spWh = findViewById(R.id.spWh);

                    String strDeliveryDate = _Global.toDbDateFormat(txtDeliveryDate.getText().toString().trim(), null, null);
                    // The checkbox state is stored as "1" when checked and "0" otherwise.
                    String strIsCk = (ckDeliveryVat.isChecked()) ? "1" : "0";


                    cv.put("s_po_head_delivery_date", strDeliveryDate);
                    cv.put("s_po_head_delivery_name", edtDeliveryName.getText().toString().trim());
                    // Thousands separators are removed, so "1,250.00" is stored as "1250.00".
                    cv.put("s_po_head_delivery_price", edtDeliveryPrice.getText().toString().trim().replaceAll(",", ""));
                    cv.put("s_po_head_delivery_is_vat", strIsCk);
                    cv.put("s_po_head_delivery_tracking_no", edtDeliveryTrackNo.getText().toString().trim());
                    // The status is "Transfer" when the transferred radio button is checked and
                    // "wait" in every other case.
                    cv.put("s_po_head_warehouse_branch_status", (rdTransfered.isChecked()) ? "Transfer" : "wait");
                    cv.put("s_po_head_warehouse_branch_code", sApWhCode[iSpWH]);
                    cv.put("s_po_head_warehouse_branch_name", sApWhName[iSpWH]);


                    // The head insert result is cast to int and becomes the method's result; a
                    // positive value marks the whole save as complete.
                    iRowsAffected = (int) dbPoSaveHelper.InsertPosHead(strDispRunning, cv);
                    if (iRowsAffected > 0) {
                        // commit writes the preference synchronously, so the flag is stored before
                        // the activity finishes below.
                        SharedPreferences.Editor editor = getSharedPreferences("DocRuning", POActivity.MODE_PRIVATE).edit();
                        editor.putBoolean("UsePORuning", true);
                        editor.commit();

                        // Links the referenced document to this one, using the gid and internal
                        // number just saved.
                        updateDocRef(gidReferenceNew, strDispRunning, gid);
                    }

                }
            } else {

                Toast.makeText(getApplicationContext(), R.string.no_item_to_save, Toast.LENGTH_SHORT).show();
            }
            // Any failed step leaves the screen as it is and does not finish the activity.
            if (iRowsAffected > 0) {

                isSave = true;

                // Resets in order: change amount, items, running number, then the change display
                // and OK button; finish then closes the screen after these calls return.
                clearChangeAmt();
                ResetItems();
                ResetXSactRunning();
                showBigChange();
                showButtonOK(true);
                Toast.makeText(getApplicationContext(), "Saving", Toast.LENGTH_LONG).show();
                finish();
            }

        }
        return iRowsAffected;
    }

    /**
     * Opens a PR database helper only for this update and closes it afterwards. Arguments are
     * passed on as PR gid, new gid, then internal number, an order that differs from this method's
     * parameters.
     */
    public void updateDocRef(String strGidPr, String code_inumber, String strGid) {
        dbPR db = new dbPR(this);

        db.UpdateDocRef(strGidPr, strGid, code_inumber);
        db.close();
    }

    /**
     * Opens the item dialog for a new item with every field empty; in view-only mode it only shows
     * a toast.
     */
    public void onClickAddItemFromBar(View v) {
        if (_Global.boolPageViewOnly == true) {

            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        } else {
            mHandlerItemDetails = new Handler() {

                @Override
                public void handleMessage(Message mesg) {
                    RefreshAllItems();

                }
            };
            // Set only here, so scanning another barcode from the dialog is wired up only when
            // adding from the bar. GetItemDetails and onClickItemDetails replace only the refresh
            // handler.
            mHandlerScanMore = new Handler() {
                @Override
                public void handleMessage(Message msg) {

                    ScanProdBarcode();
                }
            };


            // All six keys are present with empty values, so the dialog gets the same keys it gets
            // when editing a row.
            Bundle data = new Bundle();
            data.putString("barcode", "");
            data.putString("pdname", "");
            data.putString("price", "");
            data.putString("qty", "");
            data.putString("unit", "");
            data.putString("code", "");

            getItemDetailsDialog(data);

        }
    }

    /**
     * Edits item itemNum using a Bundle supplied by the caller. Only the refresh handler is
     * replaced, so mHandlerScanMore keeps whatever was set last.
     */
    public void GetItemDetails(int itemNum,Bundle data) {


        intSelectedItem = itemNum;

        mHandlerItemDetails = new Handler() {

            @Override
            public void handleMessage(Message mesg) {
                RefreshAllItems();

            }
        };

        getItemDetailsDialog(data);

    }

    /**
     * Reads the tapped row of the item table. It then opens the edit dialog with stock details, or
     * a read-only summary in view-only mode.
     */
    public void onClickItemDetails(View v) {
        if (_Global.boolPageViewOnly == false) {
            // The clicked view sits two levels below the TableRow, whose tag holds the one-based
            // item number; the child index used below is that number minus one.
            intSelectedItem = Integer.parseInt(((TableRow) v.getParent().getParent()).getTag().toString());
            mHandlerItemDetails = new Handler() {

                @Override
                public void handleMessage(Message mesg) {
                    RefreshAllItems();

                }
            };

            int intPos = intSelectedItem - 1;
            TableLayout tlList = (TableLayout) findViewById(R.id.tlInvItems);
            TableRow trCurRow = (TableRow) tlList.getChildAt(intPos);

            TextView txtCurBarcode = (TextView) trCurRow.findViewById(R.id.textItemBarcode);
            TextView txtCurName = (TextView) trCurRow.findViewById(R.id.textItemName);
            TextView txtPriceAndQty = (TextView) trCurRow.findViewById(R.id.textItemQtyAndPrice);
            TextView txtUnit = (TextView) trCurRow.findViewById(R.id.textUnitname);
            TextView txtCode = (TextView) trCurRow.findViewById(R.id.textValCode);
            TextView txtProd_code = (TextView) trCurRow.findViewById(R.id.textValBarcode);
            String strIBarcode = txtProd_code.getText().toString().trim();
            String strICode = txtCode.getText().toString().trim();
            String strIName = txtCurName.getText().toString().trim();
            String strIUnit = txtUnit.getText().toString().trim();
            // Row text is "<qty> @ <price>"
            String strItemStr = String.valueOf(txtPriceAndQty.getText());
            // For "2 @ 35.00", "@" is at index 2. The price is the trimmed text after it, "35.00",
            // and the quantity is the text before index 1, "2". The character just before "@" is
            // dropped, and the text must contain "@".
            int indexOfAt = strItemStr.indexOf("@");
            String strIPrice = strItemStr.substring(indexOfAt + 1).trim();
            String strIQty = strItemStr.substring(0, indexOfAt - 1).trim();

            // Stock figures are looked up by product code. When no product matches, the unit, type
            // and statuses stay empty and the three quantities stay 0.
            dbProduct dbPd = new dbProduct(ctx);
            String stock_unit = "";
            double val_org = 0;
            double val_shop = 0;
            double val_user = 0;
            String str_org_status = "";
            String str_shop_status = "";
            String str_user_status = "";
            String str_type_prod = "";
            Cursor cuPr = dbPd.getProductByCode(strICode);
            if (cuPr != null) {
                cuPr.moveToFirst();
                if (cuPr.getCount() > 0) {
                    stock_unit = cuPr.getString(cuPr.getColumnIndex("s_gprod_unitm"));
                    val_org = cuPr.getDouble(cuPr.getColumnIndex("gprod_qty_by_org"));
                    val_shop = cuPr.getDouble(cuPr.getColumnIndex("gprod_qty_by_shop"));
                    val_user = cuPr.getDouble(cuPr.getColumnIndex("gprod_qty_by_cuacc"));
                    str_org_status = cuPr.getString(cuPr.getColumnIndex("gprod_qty_org_status"));
                    str_shop_status = cuPr.getString(cuPr.getColumnIndex("gprod_qty_shop_status"));
                    str_user_status = cuPr.getString(cuPr.getColumnIndex("gprod_qty_cuacc_status"));
                    str_type_prod = cuPr.getString(cuPr.getColumnIndex("s_gprod_type"));
                    // Null statuses become empty strings, so the Bundle never carries null for
                    // them.
                    if (str_org_status == null) str_org_status = "";
                    if (str_shop_status == null) str_shop_status = "";
                    if (str_user_status == null) str_user_status = "";

                }
                cuPr.close();

            }
            dbPd.close();
            Bundle data = new Bundle();
            data.putString("barcode", strIBarcode);
            data.putString("pdname", strIName);
            data.putString("price", strIPrice);
            data.putString("qty", strIQty);
            data.putString("unit", strIUnit);
            data.putString("code", strICode);
            data.putString("stock_unit", stock_unit);
            data.putString("stock_org_qty", CsgProviderHelper.Format(1, val_org));
            data.putString("stock_shop_qty", CsgProviderHelper.Format(1, val_shop));
            data.putString("stock_user_qty", CsgProviderHelper.Format(1, val_user));
            data.putString("stock_org_status", str_org_status);
            data.putString("stock_shop_status", str_shop_status);
            data.putString("stock_user_status", str_user_status);
            data.putString("type_prod", str_type_prod);

            getItemDetailsDialog(data);


        } else {
            // View-only branch: the row is parsed the same way, but there is no product lookup,
            // and the data goes to a read-only dialog instead of the edit dialog.
            intSelectedItem = Integer.parseInt(((TableRow) v.getParent().getParent()).getTag().toString());
            mHandlerItemDetails = new Handler() {

                @Override
                public void handleMessage(Message mesg) {
                    RefreshAllItems();

                }
            };

            int intPos = intSelectedItem - 1;
            TableLayout tlList = (TableLayout) findViewById(R.id.tlInvItems);
            TableRow trCurRow = (TableRow) tlList.getChildAt(intPos);

            TextView txtCurBarcode = (TextView) trCurRow.findViewById(R.id.textItemBarcode);
            TextView txtCurName = (TextView) trCurRow.findViewById(R.id.textItemName);
            TextView txtPriceAndQty = (TextView) trCurRow.findViewById(R.id.textItemQtyAndPrice);
            TextView txtUnit = (TextView) trCurRow.findViewById(R.id.textUnitname);
            TextView txtCode = (TextView) trCurRow.findViewById(R.id.textValCode);
            TextView txtProd_code = (TextView) trCurRow.findViewById(R.id.textValBarcode);
            String strIBarcode = txtProd_code.getText().toString().trim();
            String strICode = txtCode.getText().toString().trim();
            String strIName = txtCurName.getText().toString().trim();
            String strIUnit = txtUnit.getText().toString().trim();
            String strItemStr = String.valueOf(txtPriceAndQty.getText());
            int indexOfAt = strItemStr.indexOf("@");
            String strIPrice = strItemStr.substring(indexOfAt + 1).trim();
            String strIQty = strItemStr.substring(0, indexOfAt - 1).trim();

            Bundle data = new Bundle();
            data.putString("barcode", strIBarcode);
            data.putString("pdname", strIName);
            data.putString("price", strIPrice);
            data.putString("qty", strIQty);
            data.putString("unit", strIUnit);
            data.putString("code", strICode);
            ViewItemDetails(data);

        }
    }

    /**
     * Shows the six values one per line in a single AlertDialog message; OK only dismisses it, so
     * nothing is changed.
     */
    private void ViewItemDetails(Bundle data) {
        String strIBarcode = data.getString("barcode");
        String strICode = data.getString("code");
        String strIName = data.getString("pdname");
        String strIPrice = data.getString("price");
        String strIQty = data.getString("qty");
        String strIUnit = data.getString("unit");
        AlertDialog.Builder builder = new AlertDialog.Builder(POActivity.this);
        builder.setTitle("Item Detail");
        builder.setMessage("Barcode : " + strIBarcode + "\n" + "Code : " + strICode + "\n" + "Product : " + strIName + "\n" + "Price : " + strIPrice + "\n" + "QTY : " + strIQty + "\n" + "UNIT : " + strIUnit);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

}
