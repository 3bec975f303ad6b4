/*
 * Deletes one or all lines of the current sale, saves the sale to the POS database, and opens the
 * item-details dialog for new or existing lines. When _Global.getHelpTip() returns 0, deletes,
 * clear-all and save are sent through RunByHelpTip, and the pending line id waits in
 * bundleHelpTipSet until Clear1Item reads it back. SaveTransaction reads the temporary lines and
 * header from dbQSTemp and many on-screen fields. It copies each line into dbQS under a document
 * number built from reference type, book and running number, then inserts one head row with
 * amounts, VAT, payment and image references. The amount fields are shared state that
 * SaveTransaction only reads, apart from dChangeAmt, which CheckChangeAmt rewrites.
 */
package com.solverex.crystalpos;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.util.ArrayList;

// This file is an excerpt of the QSActivity class. It holds the part that handles
// deleting items, clearing the sale, saving the transaction, and the add-item and
// item-details dialogs. The members used here that are declared elsewhere in the class:
//   public void clearChangeAmt();
//   public void showBigChange();
//   public void ScanProdBarcode();
//   private void ResetXSactRunning();
//   private void RefreshHeader();
//   private void RunByHelpTip(String tag, String title, String detail, String extra);
//   private void getItemDetailsDialog(Bundle bundle);
//   private void deleteItem(int index);
//   private void ResetItems();
//   public void showButtonOK(boolean show);
//   private void RefreshAllItems();
//   private void ReloadAllItems();
public class QSActivity extends AppCompatActivity {

    /**
     * Written as xsact_suffix on the saved head row; the suffix text on screen is read in
     * SaveTransaction but not used.
     */
    String strXSactSuffix;

    /**
     * Must be above zero or SaveTransaction shows a toast and returns 0 before writing anything;
     * stored with two decimals as s_qs_head_total_paid_amt.
     */
    double dTotalPaidAmt = 0.0;

    double dTotalEarnedAmt = 0.0;

    /**
     * Public and static; onClickAddItemFromBar replaces it each time with a handler that calls
     * ScanProdBarcode for any message it gets.
     */
    public static Handler mHandlerScanMore;

    /**
     * Always passed to AppHelper.mapVatCode to pick the VAT type, but saved as s_qs_head_vat_rate
     * only when boolInVat is true.
     */
    double dVATRate = 7.00;
    double dVATAmt = 0.0;
    /**
     * Amount recorded as the card or PromptPay payment, and as the cash payment when dReceivedAmt
     * is exactly 0.00.
     */
    double dTotalDiffDeposit = 0.0;
    /**
     * A zero value makes the cash branch of SaveTransaction fall back to dTotalDiffDeposit with
     * change "0.00".
     */
    double dReceivedAmt = 0.0;
    /**
     * Recomputed by CheckChangeAmt as dReceivedAmt minus dTempAmt, even when the check fails;
     * saved as the change only for cash with a nonzero received amount.
     */
    double dChangeAmt = 0.0;
    double dTempAmt = 0.0;
    /**
     * After a successful head insert, a positive dDeposit sets the deposit document's balance to
     * dDepositBalance minus dDeposit, e.g. 500.00 − 200.00 = 300.00.
     */
    double dDeposit = 0.0;
    double dDepositBalance = 0.0;
    /**
     * Replaced before each item-details dialog with a handler that calls RefreshAllItems on any
     * message.
     */
    static Handler mHandlerItemDetails;
    /**
     * Handed to HelpTipDialog.newInstance by openHelpTip.
     */
    static Handler mHandlerHelpTip;

    /**
     * Set true only on the success path of SaveTransaction, just before finish().
     */
    boolean isSave;

    /**
     * Written to both s_qs_head_disc_amt and s_qs_head_discount_number; dDiscountPercent goes to
     * s_qs_head_discount_percent.
     */
    double dDiscountNumber = 0.0;
    double dDiscountPercent = 0.0;

    /**
     * Set by GetItemDetails to the position of the line being edited.
     */
    int intSelectedItem = 0;

    /**
     * Holds PARAM1, the line id waiting for the help-tip delete; it has one slot, so a second
     * DeleteItemWithTip before Clear1Item runs overwrites the first id.
     */
    Bundle bundleHelpTipSet = new Bundle();

    /**
     * Only boolInclude has an initializer; boolInVat starts false, so VAT type uses the non-VAT
     * label until it is set.
     */
    boolean boolInVat, boolInclude = true;

    /**
     * SaveTransaction reads slots 0, 1 and 2 as main, customer and transfer image bytes; a slot is
     * read only when the same index in boolChangeImg is true.
     */
    ArrayList<byte[]> img = new ArrayList<>();
    /**
     * Must have at least three entries before SaveTransaction reaches the image step, since
     * indexes 0 to 2 are read unconditionally.
     */
    boolean[] boolChangeImg;

    /**
     * Posted 100 ms after the Yes button in warrningDialog is pressed.
     */
    private Runnable SaveLoopRunnable;

    /**
     * Shows one help-tip dialog at a time under the fragment tag "dialog", passing the bundle b
     * through to HelpTipDialog.
     */
    private void openHelpTip(Bundle b) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        // Removing the fragment already tagged "dialog" keeps two tip dialogs from stacking on top
        // of each other.
        if (prev != null) {
            ft.remove(prev);
        }
        // Putting the transaction on the back stack lets the back key undo it, dismissing the
        // dialog.
        ft.addToBackStack(null);

        // Create and show the dialog.
        HelpTipDialog.newInstance(this, mHandlerHelpTip, 0,
                android.R.style.Theme_Holo_Light_Dialog, b).show(ft, "dialog");
    }

    /**
     * The view's tag carries the line id as a String; the cast throws if the tag holds another
     * type.
     */
    public void onClickDeleteItem(View view) {

        // View-only mode blocks every delete and shows a toast instead.
        if (!_Global.boolPageViewOnly) {

            String strLineId = (String) (view.getTag());
            int intLineId = 0;

            // A help-tip value of 0 defers the delete to the tip flow; any other value deletes at
            // once and confirms with a toast.
            if (_Global.getHelpTip() == 0) {
                DeleteItemWithTip(strLineId);
            } else {
                // parseInt throws NumberFormatException for a null or non-numeric tag, so the
                // delete never runs in that case.
                intLineId = Integer.parseInt(strLineId);
                deleteItem(intLineId);
                Toast toast = Toast.makeText(getApplicationContext(), "Delete item " + strLineId, Toast.LENGTH_LONG);
                toast.show();
            }

        } else {
            Toast toast = Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG);
            toast.show();
        }

    }

    /**
     * Parks the id in bundleHelpTipSet and starts the "clear_1_item" tip; Clear1Item later
     * completes the delete from that stored id.
     */
    private void DeleteItemWithTip(String strLineId) {
        bundleHelpTipSet.putString("PARAM1", strLineId);
        RunByHelpTip("clear_1_item", getString(R.string.helptips_click_delete_item),
                getString(R.string.helptips_click_delete_item_exp), null);
    }

    /**
     * Same delete and toast as the immediate branch of onClickDeleteItem, but the id comes from
     * PARAM1; parseInt throws if PARAM1 was never stored.
     */
    private void Clear1Item() {
        int intLineId = 0;
        String strLineId = bundleHelpTipSet.getString("PARAM1");
        intLineId = Integer.parseInt(strLineId);
        deleteItem(intLineId);
        Toast toast = Toast.makeText(getApplicationContext(), "Delete item " + strLineId, Toast.LENGTH_LONG);
        toast.show();
    }


    /**
     * Starts the "clear_all_item" tip instead of clearing straight away; ClearAllItem does the
     * actual work.
     */
    private void ClearAllItemWithTip() {
        RunByHelpTip("clear_all_item", getString(R.string.helptips_click_delete_all_item),
                getString(R.string.helptips_click_delete_all_item_exp), null);
    }

    /**
     * Empties the sale and the change display, then redraws header and list and resets the running
     * number, without leaving the activity as a successful save does.
     */
    private void ClearAllItem() {
        ResetItems();
        clearChangeAmt();
        showBigChange();
        showButtonOK(true);
        RefreshHeader();
        ReloadAllItems();
        ResetXSactRunning();
    }

    /**
     * Starts the "save_trans" tip in place of an immediate save.
     */
    private void SaveTransactionWithTip() {
        RunByHelpTip("save_trans", getString(R.string.helptips_click_save_transaction),
                getString(R.string.helptips_click_save_transaction_exp), null);

    }

    /**
     * Returns false when the received amount is less than dTempAmt: received 100, dTempAmt 120
     * gives change −20, a toast and false; received 150 gives change 30 and true.
     */
    private boolean CheckChangeAmt() {
        dChangeAmt = dReceivedAmt - dTempAmt;
        if (dChangeAmt < 0) {
            Toast toast = Toast.makeText(this, "ยังไม่ได้ชำระเงิน", Toast.LENGTH_SHORT);
            toast.show();
            return false;
        }
        return true;
    }

    /**
     * Confirmation dialog using the key "ALERT_DOC_SAVE"; Yes schedules SaveLoopRunnable and
     * closes, No only closes.
     */
    private void warrningDialog() {
        View extraView = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog dialog = new AlertWarningDialog(this, "ALERT_DOC_SAVE", extraView);
        // The detail text is a Thai-language literal written as Unicode escapes.
        dialog.setsDetail1("\u0e17\u0e48\u0e32\u0e19\u0e43\u0e2a\u0e48\u0e22\u0e2d\u0e14\u0e0a\u0e33\u0e23\u0e30\u0e19\u0e49\u0e2d\u0e22\u0e01\u0e27\u0e48\u0e32\u0e21\u0e39\u0e25\u0e04\u0e48\u0e32\u0e2a\u0e34\u0e19\u0e04\u0e49\u0e32 \u0e1a\u0e31\u0e19\u0e17\u0e36\u0e01\u0e23\u0e32\u0e22\u0e01\u0e32\u0e23\u0e15\u0e48\u0e2d\u0e2b\u0e23\u0e37\u0e2d\u0e44\u0e21\u0e48");
        dialog.setsHeader("Warning");
        dialog.setShowImage(false);
        dialog.setTextFromDb();
        dialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // A new Handler is built on each Yes press, bound to the looper of the thread
                // running the click.
                Handler mHandlerSaveLoop = new Handler(Looper.myLooper());
                mHandlerSaveLoop.postDelayed(SaveLoopRunnable, 100);
                dialog.cancel();
            }
        });
        dialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Returns a positive value only when all lines and the head row were inserted; returns 0 in
     * view-only mode, with no lines, or with a total paid of zero or less.
     */
    private int SaveTransaction() {

        int intCount, i, intRtn = 0;

        if (!_Global.boolPageViewOnly) {

            dbQSTemp dbTemp = new dbQSTemp(this);
            Cursor cursor = dbTemp.getPOSItems();
            // A null cursor counts as zero lines; moveToFirst puts the cursor on the first row for
            // the copy loop.
            if (cursor != null) {
                intCount = cursor.getCount();
                cursor.moveToFirst();
            } else {
                intCount = 0;
            }

            if (intCount > 0) {

                // Checked only after lines were found, so an empty sale gets the "no item" toast
                // instead.
                if (dTotalPaidAmt <= 0) {
                    Toast toastReset = Toast.makeText(this, "\u0e23\u0e32\u0e04\u0e32\u0e23\u0e27\u0e21\u0e15\u0e49\u0e2d\u0e07\u0e21\u0e32\u0e01\u0e01\u0e27\u0e48\u0e32 0", Toast.LENGTH_LONG);
                    toastReset.show();
                    return intRtn;
                }

                TextView textRefType = (TextView) findViewById(R.id.textRefType);
                TextView textXSactBook = (TextView) findViewById(R.id.textXSactBook);
                TextView textXSactRunning = (TextView) findViewById(R.id.textXSactRunning);
                TextView textXSactSuffix = (TextView) findViewById(R.id.textXSactSuffix);
                EditText textCusTid = (EditText) findViewById(R.id.textCusTid);
                String strTID, strRefType, strXSactBook, strXSactRunning, strDocNumber,
                        strMonth, strYear;
                strTID = textCusTid.getText().toString().trim();
                strRefType = textRefType.getText().toString().trim();
                strXSactBook = textXSactBook.getText().toString().trim();
                strXSactRunning = textXSactRunning.getText().toString().trim();
                textXSactSuffix.getText().toString().trim();
                // Joins reference type, book and running text with one slash, e.g. "QS" + "A" +
                // "/" + "12-1" gives "QSA/12-1".
                strDocNumber = strRefType + strXSactBook + "/" + strXSactRunning;
                String strXSactDateTemp = ((TextView) findViewById(R.id.textXSactDate)).getText().toString().trim();
                // For a database date shaped yyyy-MM-dd…, characters 0–3 give the year and 5–6 the
                // month; a null result leaves both empty.
                String strXSactDateTemp2 = _Global.toDbDateFormat(strXSactDateTemp, null, null);
                strMonth = "";
                strYear = "";
                if (strXSactDateTemp2 != null) {
                    strMonth = strXSactDateTemp2.substring(5, 7);
                    strYear = strXSactDateTemp2.substring(0, 4);
                }

                EditText edtCusCuacc = (EditText) findViewById(R.id.edtCusCuacc);
                EditText edtCusOrgcode = (EditText) findViewById(R.id.txtCusOrgcode);
                TextView txtCusContactId = (TextView) findViewById(R.id.txtCusContactID);

                String textCusCuacc = edtCusCuacc.getText().toString().trim();
                String txtCusOrgcode = edtCusOrgcode.getText().toString().trim();
                String strCusContactId = txtCusContactId.getText().toString().trim();


                ContentValues initialValues;

                dbProduct dbPd = new dbProduct(this);
                dbQS dbPOS = new dbQS(this);

                // Runs once for this document number before any line is added under it.
                dbPOS.resetItemTables(strDocNumber);

                //###################### Saving  TempQSItem ######################//
                for (i = 0; i < intCount; i++) {
                    // Each temporary row is copied column by column, then the keys below override
                    // or add document-specific values.
                    initialValues = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, initialValues);
                    initialValues.put("s_qs_item_head_internal_number", strDocNumber);
                    // Sequence numbers follow cursor order starting at 0.
                    initialValues.put("s_qs_item_seq", i);
                    initialValues.put("my_qs_new_or_view", "V");
                    initialValues.put("qs_item_date_report", strXSactDateTemp2.substring(0, 10));
                    initialValues.put("s_docdate", strXSactDateTemp2);
                    initialValues.put("s_cuacc", _Global.getUserEmail());
                    initialValues.put("s_orgcode", _Global.getOrgCode());
                    initialValues.put("s_company", _Global.getCompanyCode());

                    String strTemp = cursor.getString(cursor.getColumnIndex("s_qs_item_barcode"));
                    double dTempQty = cursor.getDouble(cursor.getColumnIndex("s_qs_item_qty"));
                    double dTempPrice = cursor.getDouble(cursor.getColumnIndex("s_qs_item_price"));

                    // Price is saved as text with two decimals and quantity with four, e.g. 12.5
                    // becomes "12.50" and 3 becomes "3.0000".
                    initialValues.put("s_qs_item_price", String.format("%.2f", dTempPrice));

                    initialValues.put("s_qs_item_qty", String.format("%.4f", dTempQty));

                    // Dropping _id keeps the temporary table's row id out of the insert.
                    initialValues.remove("_id");
                    intRtn = dbPOS.AddItemsInDb(strDocNumber, initialValues);

                    // The loop stops at the first failed insert; a non-positive intRtn then skips
                    // the head row, while lines already inserted stay.
                    if (intRtn <= 0) {
                        break;
                    }
                    cursor.moveToNext();
                }

                if (intRtn > 0) {

                    Cursor cursorHead = dbTemp.getPosHead();

                    TextView textMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
                    TextView textCusCode = findViewById(R.id.textCusCode);
                    TextView textCusName = findViewById(R.id.textCusName);
                    TextView textCusTaxId = findViewById(R.id.textCusTaxID);
                    TextView textCusBranch = findViewById(R.id.textCusBranch);
                    TextView textCusBranchName = findViewById(R.id.textCusBranchName);

                    String strDelivery = ((EditText) findViewById(R.id.editDelivery)).getText().toString().trim();
                    String strQrcode = ((TextView) findViewById(R.id.textCusQrcode)).getText().toString().trim();

                    String strGPersonCode = textCusCode.getText().toString().trim();
                    String strGPersonName = textCusName.getText().toString().trim();
                    String strGPersonTaxId = textCusTaxId.getText().toString().trim();
                    String strGPersonBranch = textCusBranch.getText().toString().trim();
                    String strGPersonBranchName = textCusBranchName.getText().toString().trim();

                    TextView textPay = findViewById(R.id.payType);
                    TextView textDetailPay = findViewById(R.id.Detailpay);
                    TextView textDetailPay2 = findViewById(R.id.Detailpay2);

                    String strPay = textPay.getText().toString().trim();
                    String strDetailPay = textDetailPay.getText().toString().trim();
                    String strDetailPay2 = textDetailPay2.getText().toString().trim();

                    //###################### Saving  POS Head ######################//
                    initialValues = new ContentValues();
                    // The head row starts as a full copy of the temporary head, then fields are
                    // overridden.
                    DatabaseUtils.cursorRowToContentValues(cursorHead, initialValues);

                    // An existing reference number is kept; a null or empty one is replaced by the
                    // document number.
                    String sRefNumber = initialValues.getAsString("s_ref_number");
                    if (sRefNumber == null) {
                        sRefNumber = "";
                    }

                    if (sRefNumber.isEmpty()) {
                        initialValues.put("s_ref_number", strDocNumber);
                    }
                    initialValues.put("s_ref_type", "QSM");
                    initialValues.put("s_hasret", "Y");
                    initialValues.put("s_qs_head_gperson_code", strGPersonCode);
                    initialValues.put("s_qs_head_gperson_name", strGPersonName);
                    initialValues.put("s_qs_head_gperson_taxid", strGPersonTaxId);
                    initialValues.put("s_qs_head_gperson_branch", strGPersonBranch);
                    initialValues.put("s_qs_head_gperson_branch_name", strGPersonBranchName);
                    initialValues.put("s_qs_head_gperson_qrcode", strQrcode);
                    // Keeps only the text before the first hyphen, e.g. "12-1" becomes "12"; a
                    // running text with no hyphen makes substring throw.
                    strXSactRunning = strXSactRunning.substring(0, strXSactRunning.indexOf("-"));
                    initialValues.put("xsact_suffix", strXSactSuffix);
                    initialValues.put("s_book", "@" + strXSactBook);
                    initialValues.put("s_qs_head_running", strXSactRunning);
                    initialValues.put("qs_head_get_running", strXSactRunning);

                    // Both branches get the VAT type from AppHelper.mapVatCode, each with its own
                    // Thai label; only the in-VAT branch also stores the rate.
                    if (boolInVat) {
                        //เก็บ Vat
                        initialValues.put("s_qs_head_vat_rate", String.format("%.2f", dVATRate));
                        initialValues.put("s_qs_head_vat_type", AppHelper.mapVatCode(dVATRate, "อยู่ในระบบภาษีมูลค่าเพิ่ม", this));
                    } else {
                        //ไม่เก็บ Vat
                        initialValues.put("s_qs_head_vat_type", AppHelper.mapVatCode(dVATRate, "ไม่ถึงเกณฑ์จดภาษีมูลค่าเพิ่ม", this));
                    }
                    //Included
                    if (boolInclude) {
                        // With boolInclude true, the company book setting decides included VAT;
                        // otherwise "N" is stored.
                        initialValues.put("s_qs_head_vat_included", _Global.getCompanyXSactBookVatIncluded());
                    } else {
                        initialValues.put("s_qs_head_vat_included", "N");
                    }

                    initialValues.put("s_qs_head_total_earned_amt", String.format("%.2f", dTotalEarnedAmt));
                    initialValues.put("s_qs_head_vat_amt", String.format("%.2f", dVATAmt));
                    initialValues.put("s_qs_head_total_paid_amt", String.format("%.2f", dTotalPaidAmt));

                    initialValues.put("s_qs_head_disc_amt", String.format("%.2f", dDiscountNumber));
                    initialValues.put("s_qs_head_discount_percent", String.format("%.2f", dDiscountPercent));
                    initialValues.put("s_qs_head_discount_number", String.format("%.2f", dDiscountNumber));

                    //Payment
                    initialValues.put("s_qs_head_payment_type", strPay);

                    String itemdocno = ((TextView) findViewById(R.id.textDepositDoc)).getText().toString().trim();

                    // Payment type text picks which fields are filled; any value other than
                    // CreditCard or PromptPay, compared ignoring case, is treated as cash.
                    if (strPay.equalsIgnoreCase("CreditCard")) {
                        initialValues.put("s_qs_head_credit_card", strDetailPay);
                        initialValues.put("s_qs_head_payment_credit", String.format("%.2f", dTotalDiffDeposit));
                        initialValues.put("s_qs_head_change_amt", 0);
                    } else if (strPay.equalsIgnoreCase("PromptPay")) {
                        initialValues.put("s_qs_head_id_card", strDetailPay);
                        initialValues.put("s_qs_head_otp_promptpay", strDetailPay2);
                        initialValues.put("s_qs_head_payment_promptpay", String.format("%.2f", dTotalDiffDeposit));
                        initialValues.put("s_qs_head_change_amt", "0");
                    } else {
                        // With received 0.00, cash equals dTotalDiffDeposit and change is "0.00";
                        // with received 500 and change 120, cash is "500.00" and change "120.00".
                        if (dReceivedAmt == 0.00) {
                            initialValues.put("s_qs_head_payment_cash", String.format("%.2f", dTotalDiffDeposit));
                            initialValues.put("s_qs_head_change_amt", "0.00");
                        } else {
                            initialValues.put("s_qs_head_payment_cash", String.format("%.2f", dReceivedAmt));
                            initialValues.put("s_qs_head_change_amt", String.format("%.2f", dChangeAmt));
                        }
                    }
                    initialValues.put("qs_head_month", strMonth);
                    initialValues.put("qs_head_year", strYear);
                    initialValues.put("qs_head_tid", strTID);
                    initialValues.put("my_qs_new_or_view", "V");
                    initialValues.put("s_addchgdelcancel", "");
                    initialValues.put("s_qs_head_inumber", strDocNumber);
                    initialValues.put("s_code_inumber", strDocNumber);
                    initialValues.put("s_orgcode", _Global.getOrgCode());
                    initialValues.put("s_company", _Global.getCompanyCode());
                    initialValues.put("s_cuacc", _Global.getUserEmail());
                    initialValues.put("s_activity_name", this.getClass().getSimpleName());
                    initialValues.put("s_docdate", strXSactDateTemp2);
                    initialValues.put("qs_head_date_report", strXSactDateTemp2.substring(0, 10));
                    // Changed images are Base64-encoded with flag 0 (DEFAULT), passed to
                    // dbImage.saveImage, and the string it returns is stored in the head row.
                    if (boolChangeImg[0]) {
                        String img_str = Base64.encodeToString(img.get(0), 0);
                        dbImage ImgDb = new dbImage(this);
                        img_str = ImgDb.saveImage(img_str);
                        initialValues.put("s_main_image", img_str);
                    }
                    if (boolChangeImg[1]) {
                        String img_str = Base64.encodeToString(img.get(1), 0);
                        dbImage ImgDb = new dbImage(this);
                        img_str = ImgDb.saveImage(img_str);
                        initialValues.put("s_qs_head_customer_image", img_str);
                    }
                    if (boolChangeImg[2]) {
                        String img_str = Base64.encodeToString(img.get(2), 0);
                        dbImage ImgDb = new dbImage(this);
                        img_str = ImgDb.saveImage(img_str);
                        initialValues.put("s_qs_head_transfer_image", img_str);
                    }
                    initialValues.put("s_receive_by", _Global.getUserEmail());
                    initialValues.put("s_qs_head_delivery", strDelivery);

                    // The copied _id and the three raw image-data columns are removed so they are
                    // not part of the insert.
                    initialValues.remove("_id");
                    initialValues.remove("qs_head_main_image_data");
                    initialValues.remove("qs_head_customer_image_data");
                    initialValues.remove("qs_head_transfer_image_data");

                    // Destination and supplier fields are added only when a customer org code or
                    // account was entered.
                    if (!txtCusOrgcode.isEmpty() || !textCusCuacc.isEmpty()) {

                        initialValues.put("s_dest_orgcode", txtCusOrgcode);
                        initialValues.put("s_dest_cuacc", textCusCuacc);
                        initialValues.put("s_dest_package_name", _Global.getPackageName());
                        initialValues.put("s_dest_role", "Purchasing manager");
                        initialValues.put("s_dest_gid", "");
                        initialValues.put("s_dest_contact_id", strCusContactId);

                        TextView textSupplierName = findViewById(R.id.txtSupplierName);
                        TextView textSupplierName2 = findViewById(R.id.txtSupplierName2);
                        TextView textSupplierTaxId = findViewById(R.id.txtSupplierTaxID);
                        String strName = textSupplierName.getText().toString().trim();
                        String strName2 = textSupplierName2.getText().toString().trim();
                        String strTaxId = textSupplierTaxId.getText().toString().trim();

                        initialValues.put("s_qs_head_supplier_name", strName);
                        initialValues.put("s_qs_head_supplier_name2", strName2);
                        initialValues.put("s_qs_head_tax_id", strTaxId);

                    }

                    // A fresh GID is made for each save and also passed to CancelByGID when a
                    // revised document is replaced.
                    String pdf_gid = dbPOS.genTableGID(null);
                    initialValues.put("s_gid", pdf_gid);

                    // The copied s_contact_id is removed; the contact id is stored only as
                    // s_dest_contact_id in the destination branch.
                    initialValues.remove("s_contact_id");
                    long longRtn = dbPOS.InsertPosHead(strDocNumber, initialValues);
                    // The long row result is cast to int and becomes the method's return value.
                    intRtn = (int) longRtn;
                    if (intRtn > 0) {
                        dbTemp = new dbQSTemp(QSActivity.this);
                        Cursor cur = dbTemp.getPosHead();
                        if (cur != null) {
                            cur.moveToFirst();
                            if (cur.getCount() > 0) {
                                // A non-empty revise source GID on the temporary head cancels that
                                // source through CancelByGID and sets QSListActivity.isRevise.
                                String s_qs_head_revise_src_gid = cur.getString(cur.getColumnIndex("s_qs_head_revise_src_gid"));
                                if (s_qs_head_revise_src_gid == null) {
                                    s_qs_head_revise_src_gid = "";
                                }
                                if (!s_qs_head_revise_src_gid.isEmpty()) {
                                    dbPOS.CancelByGID(s_qs_head_revise_src_gid, strDocNumber, pdf_gid);
                                    QSListActivity.isRevise = true;
                                }
                            }
                            cur.close();
                        }
                        if (dDeposit > 0) {
                            dbDeposit dbD = new dbDeposit(this);
                            dbD.updateBalance(itemdocno, dDepositBalance - dDeposit);
                        }

                        // commit() writes the UsePOSCreditRuning flag to the "DocRuning"
                        // preferences synchronously before the activity closes.
                        SharedPreferences pref = getSharedPreferences("DocRuning", 0);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean("UsePOSCreditRuning", true);
                        editor.commit();

                    }

                }

            } else {
                Toast toast = Toast.makeText(getApplicationContext(), R.string.no_item_to_save, Toast.LENGTH_SHORT);
                toast.show();
            }

            // On success the screen state is reset and the activity is closed with finish().
            if (intRtn > 0) {
                isSave = true;

                clearChangeAmt();
                ResetItems();
                ResetXSactRunning();
                showBigChange();
                showButtonOK(true);

                Toast toastReset = Toast.makeText(getApplicationContext(), "Saving", Toast.LENGTH_LONG);
                toastReset.show();
                finish();

            }


        } else {
            Toast toast = Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG);
            toast.show();
        }
        return intRtn;
    }

    /**
     * Installs fresh refresh and scan-more handlers, then opens the item-details dialog with blank
     * fields for a manual entry.
     */
    public void onClickAddItemFromBar(View v) {

        if (!_Global.boolPageViewOnly) {
            // The no-argument Handler binds to the looper of the thread running this click.
            mHandlerItemDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshAllItems();
                }
            };

            mHandlerScanMore = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    ScanProdBarcode();
                }
            };

            // Every field key is set to an empty string so the dialog opens with nothing filled
            // in.
            Bundle temp = new Bundle();
            temp.putString("barcode", "");
            temp.putString("pdname", "");
            temp.putString("price", "");
            temp.putString("qty", "");
            temp.putString("unit", "");
            temp.putString("code", "");

            getItemDetailsDialog(temp);

        } else {
            Toast toast = Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG);
            toast.show();
        }

    }

    /**
     * Records the edited position and replaces only the refresh handler; mHandlerScanMore keeps
     * whatever was last assigned.
     */
    public void GetItemDetails(int intPosition, Bundle b) {
        intSelectedItem = intPosition;

        mHandlerItemDetails = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                RefreshAllItems();
            }
        };
        getItemDetailsDialog(b);
    }
}
