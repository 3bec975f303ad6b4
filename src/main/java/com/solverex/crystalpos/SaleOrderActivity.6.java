/*
 * Checks out a sale order. Items and a head are read from the dbSOTemp working tables, merged with
 * values typed on the screen, and written as a permanent order through dbSO. Delete, clear-all and
 * save requests go through RunByHelpTip: in help-tip mode they open a HelpTipDialog, otherwise
 * runAction runs them at once. bundleHelpTipSet carries the action and its parameter between those
 * steps. A save is never run inline; SaveLoopRunnable is posted to the looper, either directly or
 * after the underpayment warning. Only a successful SaveTransaction resets the screen and finishes
 * the activity.
 */
package com.solverex.crystalpos;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.util.ArrayList;

public class SaleOrderActivity extends AppCompatActivity {
    static Handler mHandlerHelpTip;
    /**
     * Running money totals that SaveTransaction formats into the head row; dVATRate starts at 7
     * and is written as the VAT rate only when boolInVat is set.
     */
    double dTotalPaidAmt = 0, dTotalEarnedAmt = 0, dVATRate = 7, dVATAmt = 0, dTotalDiffDeposit = 0, dDiscountNumber = 0, dDiscountPercent = 0, dReceivedAmt = 0, dChangeAmt = 0, dTempAmt = 0, dDeposit = 0, dDepositBalance = 0;
    Bundle bundleHelpTipSet = new Bundle();
    /**
     * boolChangeImg is indexed 0 to 2 (main, customer and transfer image), in step with the img
     * list, and must have at least three entries before a save.
     */
    boolean boolInclude = true, boolInVat, isSave, boolChangeImg[];
    int intTrySavingCount;
    private Runnable SaveLoopRunnable;

    /**
     * Raw image bytes by the same index as boolChangeImg; an entry must exist at every index whose
     * flag is true, because SaveTransaction reads it with img.get.
     */
    ArrayList<byte[]> img = new ArrayList<byte[]>();
    String strXSactSuffix, gidReferenceNew;
    /**
     * sApWhCode and sApWhName are parallel arrays read at the same index iSpWH when the warehouse
     * branch is stored, so both must hold an entry at iSpWH.
     */
    String sApWhCode[];
    String sApWhName[];
    int iSpWH;

    /**
     * In help-tip mode (getHelpTip() == 0) the four texts are put into the shared bundle and a
     * dialog is shown instead of acting, and null arguments get defaults first; in any other mode
     * the action runs at once through runAction.
     */
    private void RunByHelpTip(String actionCode, String displayText, String explaination, String confirmation) {
        if (_Global.getHelpTip() == 0) {
            if (actionCode == null) actionCode = "None";
            if (displayText == null) displayText = "Clicked on : ??";
            if (explaination == null) explaination = "That mean...";
            if (confirmation == null) confirmation = getString(R.string.helptips_confirm);
            bundleHelpTipSet.putString("ACTION_CODE", actionCode);
            bundleHelpTipSet.putString("CLICKED_ON", displayText);
            bundleHelpTipSet.putString("EXPLAINATION", explaination);
            bundleHelpTipSet.putString("CONFIRMATION", confirmation);
            openHelpTip(bundleHelpTipSet);
        } else {
            runAction(actionCode);
        }
    }

    private void runAction(String actionCode) {
        // Unknown action codes fall through the switch and do nothing.
        switch (actionCode) {
            case "clear_1_item":
                Clear1Item();
                break;
            case "clear_all_item":
                ClearAllItem();
                break;
            case "save_trans":
                // A save goes ahead when no money is owed, or when the shortfall equals the whole
                // amount due; for example, with dTotalDiffDeposit 500, a dChangeAmt of -500 saves
                // directly, while -200 opens the confirmation warning instead.
                if (dChangeAmt >= 0 || Math.abs(dChangeAmt) == Math.abs(dTotalDiffDeposit)) {
                    // The save is posted 100 ms later on the current thread's looper instead of
                    // being called here, so the click handler returns first.
                    Handler mHandler = new Handler(Looper.myLooper());
                    mHandler.postDelayed(SaveLoopRunnable, 100);
                } else {
                    warrningDialog();
                }
                break;
        }
    }
    /**
     * Any fragment already tagged "dialog" is removed in the same transaction, so at most one help
     * tip is shown; adding to the back stack lets Back dismiss it.
     */
    private void openHelpTip(Bundle bundle) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        HelpTipDialog.newInstance(this, mHandlerHelpTip, 0, android.R.style.Theme_Holo_Light_Dialog, bundle).show(ft, "dialog");
    }
    /**
     * The view's tag must be a numeric string, because it is parsed with Integer.parseInt and
     * passed to deleteItem as an int.
     */
    public void onClickDeleteItem(View v) {
        if (!_Global.boolPageViewOnly) {
            String Barcode = (String) v.getTag();
            if (_Global.getHelpTip() == 0) {
                DeleteItemWithTip(Barcode);
            } else {
                deleteItem(Integer.parseInt(Barcode));
                Toast.makeText(getApplicationContext(), "Delete item " + Barcode, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }
    private void DeleteItemWithTip(String Barcode) {
        // PARAM1 must be stored in the shared bundle before RunByHelpTip, because Clear1Item reads
        // the item back from there and not from an argument.
        bundleHelpTipSet.putString("PARAM1", Barcode);
        RunByHelpTip("clear_1_item", getString(R.string.helptips_click_delete_item),
                getString(R.string.helptips_click_delete_item_exp),
                null);
    }
    private void Clear1Item() {
        String Barcode = bundleHelpTipSet.getString("PARAM1");
        deleteItem(Integer.parseInt(Barcode));
        Toast.makeText(getApplicationContext(), "Delete item " + Barcode, Toast.LENGTH_LONG).show();
    }
    private void ClearAllItemWithTip() {
        RunByHelpTip("clear_all_item",
                getString(R.string.helptips_click_delete_all_item),
                getString(R.string.helptips_click_delete_all_item_exp),
                null);
    }
    /**
     * Clears the cart, then resets the change amount and its display, and enables the OK button
     * again.
     */
    private void ClearAllItem() {
        ResetItems();
        clearChangeAmt();
        showBigChange();
        showButtonOK(true);
    }

    private void SaveTransactionWithTip() {
        RunByHelpTip("save_trans",
                getString(R.string.helptips_click_save_transaction),
                getString(R.string.helptips_click_save_transaction_exp),
                null);
    }

    /**
     * The change is recomputed as received minus dTempAmt and kept in dChangeAmt; for example,
     * 1000 received against 850 gives 150 and true, while 800 gives -50, a short not-yet-paid
     * toast, and false.
     */
    private boolean CheckChangeAmt() {
        dChangeAmt = dReceivedAmt - dTempAmt;
        if (dChangeAmt >= 0) {
            return true;
        } else {
            Toast.makeText(this, "ยังไม่ได้ชำระเงิน", Toast.LENGTH_SHORT).show();
            return false;
        }

    }

    /**
     * Asks whether to save even though less was paid than the goods are worth; Yes posts the same
     * SaveLoopRunnable as a direct save, and No only closes the dialog.
     */
    private void warrningDialog() {
        LayoutInflater inflater = getLayoutInflater();
        View v = inflater.inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog mWarningDialog = new AlertWarningDialog(this, "ALERT_DOC_SAVE", v);
        mWarningDialog.setsDetail1("ท่านใส่ยอดชำระน้อยกว่ามูลค่าสินค้า บันทึกรายการต่อหรือไม่");
        mWarningDialog.setsHeader("Warning");
        mWarningDialog.setShowImage(false);
        mWarningDialog.setTextFromDb();
        mWarningDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Handler mHandler = new Handler(Looper.myLooper());
                mHandler.postDelayed(SaveLoopRunnable, 100);
                dialog.cancel();
            }
        });
        mWarningDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        mWarningDialog.show();
    }
    /**
     * Returns a positive value only when the head insert succeeds. It returns 0 for view-only
     * mode, an empty cart or a non-positive total, and it returns the promotion result when saving
     * the promotion document fails.
     */
    private int SaveTransaction() {
        int iReturn = 0;

        if (!_Global.boolPageViewOnly) {

            dbSOTemp db = new dbSOTemp(this);
            Cursor csItems = db.getPOSItems();
            dbSO pos = new dbSO(this);
            // One head GID is made up front and written to every item row, to the payment items
            // and to the head, so all of them stay linked.
            String gidHead = pos.genTableGID(null);
            int total_items = 0;
            if (csItems != null) {
                total_items = csItems.getCount();
                csItems.moveToFirst();
            }
            if (total_items > 0) {
                // An order whose paid total is zero or negative is refused before anything is
                // written.
                if (dTotalPaidAmt <= 0) {
                    Toast.makeText(this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
                    return 0;
                }
                TextView txtXSactType = (TextView) findViewById(R.id.textRefType);
                TextView xsactBook = (TextView) findViewById(R.id.textXSactBook);
                TextView xsactRunning = (TextView) findViewById(R.id.textXSactRunning);
                TextView xsactSufffix = (TextView) findViewById(R.id.textXSactSuffix);
                String Tid = ((EditText) findViewById(R.id.textCusTid)).getText().toString().trim();

                String transType = txtXSactType.getText().toString().trim();
                String book = xsactBook.getText().toString().trim();
                String Running = xsactRunning.getText().toString().trim();
                String suffix = xsactSufffix.getText().toString().trim();

                // The document number is type plus book, a slash, then the running text, and it
                // keys the item, head, payment and promotion writes.
                String DocRef = transType + book + "/" + Running;
                String currentDateTimeString = _Global.toDbDateFormat(((TextView) findViewById(R.id.textXSactDate)).getText().toString().trim(), null, null);
                String month = "", year = "";
                // The converted date is read as year in characters 0 to 3 and month in characters
                // 5 and 6. The item and head writes take substring(0, 10) of it without a null
                // check, so a convertible date is needed whenever items exist.
                if (currentDateTimeString != null) {
                    month = currentDateTimeString.substring(5, 7);
                    year = currentDateTimeString.substring(0, 4);
                }
                // Existing item rows for this document number are cleared first, so the copy below
                // stores the cart as it is now and not merged with earlier rows.
                pos.resetItemTables(DocRef);
                ContentValues updateValues;
                // Each temp item row is copied with document fields added, price formatted to 2
                // decimals and quantity to 4, and _id dropped so the insert gets a fresh key. The
                // loop stops at the first insert that does not return a positive value.
                for (int i = 0; i < total_items; i++) {
                    updateValues = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(csItems, updateValues);
                    updateValues.put("s_so_item_head_internal_number", DocRef);
                    updateValues.put("s_so_item_seq", i);
                    updateValues.put("s_so_new_or_view", "V");
                    updateValues.put("so_item_date_report", currentDateTimeString.substring(0, 10));
                    updateValues.put("s_docdate", currentDateTimeString);
                    updateValues.put("s_cuacc", _Global.getUserEmail());
                    updateValues.put("s_orgcode", _Global.getOrgCode());  // Organization
                    updateValues.put("s_company", _Global.getCompanyCode());
                    String Barcode = csItems.getString(csItems.getColumnIndex("s_so_item_barcode"));
                    double qty = csItems.getDouble(csItems.getColumnIndex("s_so_item_qty"));
                    updateValues.put("s_so_item_price", String.format("%.2f", csItems.getDouble(csItems.getColumnIndex("s_so_item_price"))));
                    updateValues.put("s_so_item_qty", String.format("%.4f", qty));
                    updateValues.put("s_head_gid", gidHead);
                    updateValues.remove("_id");
                    iReturn = (int) pos.AddItemsInDb(DocRef, updateValues);
                    if (iReturn > 0)
                        csItems.moveToNext();
                    else
                        break;
                }

                //Save Head

                if (iReturn >= 0) {
                    // The head starts as a copy of the temp head row. Values from the screen then
                    // replace or add fields, and s_ref_number falls back to DocRef only when it is
                    // missing or empty.
                    Cursor csPosHead = db.getPosHead();
                    TextView txtMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
                    TextView txtCusCode = (TextView) findViewById(R.id.textCusCode);
                    TextView txtCusName = (TextView) findViewById(R.id.textCusName);
                    TextView txtCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
                    TextView txtCusBranch = (TextView) findViewById(R.id.textCusBranch);
                    TextView txtCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
                    TextView txtCusContactID = (TextView) findViewById(R.id.textCusContactID);
                    TextView txtCusQr = (TextView) findViewById(R.id.textCusQrcode);

                    String CusCode = txtCusCode.getText().toString().trim();
                    String CusName = txtCusName.getText().toString().trim();
                    String CusTaxID = txtCusTaxID.getText().toString().trim();
                    String CusBranch = txtCusBranch.getText().toString().trim();
                    String CusBranchName = txtCusBranchName.getText().toString().trim();
                    String CusQr = txtCusQr.getText().toString().trim();

                    TextView payType = (TextView) findViewById(R.id.payType);
                    TextView Detailpay = (TextView) findViewById(R.id.Detailpay);
                    TextView Detailpay2 = (TextView) findViewById(R.id.Detailpay2);

                    String transPayType = payType.getText().toString().trim();
                    String transIdCard = Detailpay.getText().toString().trim();
                    String transOTPPromptpay = Detailpay2.getText().toString().trim();

                    EditText invRefHead = (EditText) findViewById(R.id.editInv);
                    String invRef = invRefHead.getText().toString().trim();

                    updateValues = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(csPosHead, updateValues);

                    if (updateValues.getAsString("s_ref_number") == null || updateValues.getAsString("s_ref_number").isEmpty()) {
                        updateValues.put("s_ref_number", DocRef);
                    }
                    updateValues.put("s_ref_type", "SOM");
                    updateValues.put("s_hasret", "Y");
                    updateValues.put("s_so_head_inv_ref", invRef);//invRef

                    updateValues.put("s_so_head_gperson_code", CusCode);
                    updateValues.put("s_so_head_gperson_name", CusName);//CusName
                    updateValues.put("s_so_head_gperson_taxid", CusTaxID);//CusTaxID
                    updateValues.put("s_so_head_gperson_branch", CusBranch);//CusBranch
                    updateValues.put("s_so_head_gperson_branch_name", CusBranchName);//CusBranchName
                    updateValues.put("s_so_head_gperson_qrcode", CusQr);//CusQr

                    // Running must contain a hyphen; the text before the first one becomes the
                    // stored running number, for example "00012-A" gives "00012".
                    String r = Running.substring(0, Running.indexOf("-"));
                    updateValues.put("xsact_suffix", strXSactSuffix);
                    updateValues.put("s_book", "@" + book);
                    updateValues.put("s_so_head_running", r);
                    updateValues.put("so_head_get_running", r);

                    // VAT type is mapped from the rate plus a Thai label meaning either registered
                    // for VAT or below the VAT registration threshold, and the rate itself is
                    // stored only in the registered case.
                    if (boolInVat) {
                        updateValues.put("s_so_head_vat_rate", String.format("%.2f", dVATRate));
                        updateValues.put("s_so_head_vat_type", AppHelper.mapVatCode(dVATRate, "อยู่ในระบบภาษีมูลค่าเพิ่ม", this));
                    } else {
                        updateValues.put("s_so_head_vat_type", AppHelper.mapVatCode(dVATRate, "ไม่ถึงเกณฑ์จดภาษีมูลค่าเพิ่ม",this));
                    }

                    if (boolInclude) {
                        updateValues.put("s_so_head_vat_included", _Global.getCompanyXSactBookVatIncluded());
                    } else {
                        updateValues.put("s_so_head_vat_included", "N");
                    }
                    updateValues.put("s_so_head_total_earned_amt", String.format("%.2f", dTotalEarnedAmt));
                    updateValues.put("s_so_head_vat_amt", String.format("%.2f", dVATAmt));
                    updateValues.put("s_so_head_total_paid_amt", String.format("%.2f", dTotalPaidAmt));
                    // Both s_so_head_disc_amt and s_so_head_discount_number hold the same flat
                    // discount, dDiscountNumber.
                    updateValues.put("s_so_head_disc_amt", String.format("%.2f", dDiscountNumber));
                    updateValues.put("s_so_head_discount_percent", String.format("%.2f", dDiscountPercent));
                    updateValues.put("s_so_head_discount_number", String.format("%.2f", dDiscountNumber));
                    updateValues.put("s_so_head_payment_type", transPayType);
                    String depositDoc = ((TextView) findViewById(R.id.textDepositDoc)).getText().toString().trim();

                    // For card and PromptPay the recorded payment is dReceivedAmt, or
                    // dTotalDiffDeposit when nothing was entered, and change is zero. For cash,
                    // change is dChangeAmt; for example, 1000 received with 150 change stores
                    // 1000.00 and 150.00.
                    if (transPayType.equals("CreditCard")) {
                        updateValues.put("s_so_head_credit_card", transIdCard);
                        if (dReceivedAmt == 0) {
                            updateValues.put("s_so_head_payment_credit", String.format("%.2f", dTotalDiffDeposit));
                        } else {
                            updateValues.put("s_so_head_payment_credit", String.format("%.2f", dReceivedAmt));
                        }
                        updateValues.put("s_so_head_change_amt", 0);
                    } else if (transPayType.equals("PromptPay")) {
                        updateValues.put("s_so_head_id_card", transIdCard);
                        updateValues.put("s_so_head_otp_promptpay", transOTPPromptpay);
                        if (dReceivedAmt == 0) {
                            updateValues.put("s_so_head_payment_promptpay", String.format("%.2f", dTotalDiffDeposit));
                        } else {
                            updateValues.put("s_so_head_payment_promptpay", String.format("%.2f", dReceivedAmt));
                        }
                        updateValues.put("s_so_head_change_amt", "0");
                    } else {
                        if (dReceivedAmt == 0) {
                            updateValues.put("s_so_head_payment_cash", String.format("%.2f", dTotalDiffDeposit));
                            updateValues.put("s_so_head_change_amt", "0.00");
                        } else {
                            updateValues.put("s_so_head_payment_cash", String.format("%.2f", dReceivedAmt));
                            updateValues.put("s_so_head_change_amt", String.format("%.2f", dChangeAmt));
                        }
                    }
                    // After the branch, s_so_head_payment_cash is set again for every payment
                    // type, to dTotalDiffDeposit when nothing was received and to dReceivedAmt
                    // otherwise.
                    if (dReceivedAmt == 0) {
                        updateValues.put("s_so_head_payment_cash", String.format("%.2f", dTotalDiffDeposit));
                    } else {
                        updateValues.put("s_so_head_payment_cash", String.format("%.2f", dReceivedAmt));
                    }
                    updateValues.put("s_so_head_inv_gid", gidReferenceNew);
                    updateValues.put("so_head_month", month);
                    updateValues.put("so_head_year", year);
                    updateValues.put("so_head_tid", Tid);
                    updateValues.put("s_so_new_or_view", "V");
                    updateValues.put("s_addchgdelcancel", "");//add / chg / del / cancel
                    updateValues.put("s_so_head_inumber", DocRef);
                    updateValues.put("s_code_inumber", DocRef);
                    updateValues.put("s_orgcode", _Global.getOrgCode());
                    updateValues.put("s_company", _Global.getCompanyCode());
                    updateValues.put("s_cuacc", _Global.getUserEmail());
                    updateValues.put("s_activity_name", this.getClass().getSimpleName()); // SaleOrderActivity
                    updateValues.put("s_docdate", currentDateTimeString);
                    updateValues.put("so_head_date_report", currentDateTimeString.substring(0, 10));
                    // Only flagged images are stored: each byte array is Base64-encoded and saved
                    // through dbImage, and the value it returns goes into the head column.
                    if (boolChangeImg[0]) {
                        String s = Base64.encodeToString(img.get(0), Base64.DEFAULT);
                        updateValues.put("s_main_image", new dbImage(this).saveImage(s));
                    }
                    if (boolChangeImg[1]) {
                        String s = Base64.encodeToString(img.get(1), Base64.DEFAULT);
                        updateValues.put("s_so_head_customer_image", new dbImage(this).saveImage(s));
                    }
                    if (boolChangeImg[2]) {
                        String s = Base64.encodeToString(img.get(2), Base64.DEFAULT);
                        updateValues.put("s_so_head_transfer_image", new dbImage(this).saveImage(s));
                    }
                    updateValues.put("s_receive_by", _Global.getUserEmail());

                    // _id is dropped so the head insert gets a new key, and the three image data
                    // columns copied from the temp head are removed from the values.
                    updateValues.remove("_id");
                    updateValues.remove("so_head_main_image_data");
                    updateValues.remove("so_head_customer_image_data");
                    updateValues.remove("so_head_transfer_image_data");

                    // Payment items are saved before the head is inserted, under the same DocRef
                    // and head GID.
                    SavePaymentItem(DocRef, true, gidHead);
                    updateValues.put("s_gid", gidHead);
                    String strFreeDoc = ((TextView) findViewById(R.id.txtProFree)).getText().toString().trim();
                    // A promotion free document is saved only when the txtProFree label has text.
                    // A non-positive result ends the save at once and the head is not inserted.
                    if (!strFreeDoc.isEmpty()) {
                        iReturn = savePromotionFreeDoc(DocRef, gidHead);
                        if (iReturn <= 0) {
                            intTrySavingCount = 20; return iReturn;
                        }
                    }
                    updateValues.remove("s_contact_id");
                    //Delivery

                    EditText edtDeliveryName = (EditText) findViewById(R.id.edtDeliveryName);
                    EditText edtDeliveryPrice = (EditText) findViewById(R.id.edtDeliveryPrice);
                    EditText edtDeliveryTrackno = (EditText) findViewById(R.id.edtDeliveryTrackno);
                    TextView txtDeliveryDate = (TextView) findViewById(R.id.txtDeliveryDate);
                    CheckBox ckDeliveryVat = (CheckBox) findViewById(R.id.ckDeliveryVat);
                    //ช่องทางรับสินค้า
                    EditText edtReceivedName = (EditText) findViewById(R.id.edtReceivedName);
                    EditText edtReceivedEmail = (EditText) findViewById(R.id.edtReceivedEmail);
                    EditText edtReceivedTel = (EditText) findViewById(R.id.edtReceivedTel);
                    EditText edtReceivedAddress = (EditText) findViewById(R.id.edtReceivedAddress);
                    RadioButton rdTransfered = (RadioButton) findViewById(R.id.rdTransfered);
                    RadioButton rdWaitTransfer = (RadioButton) findViewById(R.id.rdWaitTransfer);
                    Spinner spWh= (Spinner)findViewById(R.id.spWh);


                    // The delivery date goes through the same date conversion as the document
                    // date, and the VAT checkbox is stored as "1" or "0".
                    String strDeliveryDate = _Global.toDbDateFormat(txtDeliveryDate.getText().toString().trim(), null, null);
                    String strDeliveryVAT = ckDeliveryVat.isChecked() ? "1" : "0";

                    updateValues.put("s_so_head_delivery_date", strDeliveryDate);
                    updateValues.put("s_so_head_delivery_name", edtDeliveryName.getText().toString().trim());
                    // Thousands separators are stripped from the delivery price, so "1,250.00" is
                    // stored as "1250.00".
                    updateValues.put("s_so_head_delivery_price", edtDeliveryPrice.getText().toString().trim().replaceAll(",", ""));
                    updateValues.put("s_so_head_delivery_is_vat", strDeliveryVAT);
                    updateValues.put("s_so_head_delivery_tracking_no", edtDeliveryTrackno.getText().toString().trim());
                    //ช่องทางรับสินค้า
                    updateValues.put("s_so_head_received_name", edtReceivedName.getText().toString().trim());
                    updateValues.put("s_so_head_received_email", edtReceivedEmail.getText().toString().trim());
                    updateValues.put("s_so_head_received_phone", edtReceivedTel.getText().toString().trim());
                    updateValues.put("s_so_head_received_adddress", edtReceivedAddress.getText().toString().trim());
                    // The warehouse status is "Transfer" when rdTransfered is checked and "wait"
                    // in every other case.
                    updateValues.put("s_so_head_warehouse_branch_status", rdTransfered.isChecked()?"Transfer":"wait");
                    updateValues.put("s_so_head_warehouse_branch_code", sApWhCode[iSpWH]);
                    updateValues.put("s_so_head_warehouse_branch_name", sApWhName[iSpWH]);
                    // Only a positive return from the head insert counts as success, and only then
                    // are the deposit, preferences and reference updates done.
                    iReturn = (int) pos.InsertPosHead(DocRef, updateValues);

                    if (iReturn > 0) {
                        if (dDeposit > 0) {
                            // The deposit used is subtracted from the deposit document's balance;
                            // for example, a balance of 2000 with a deposit of 500 writes 1500 to
                            // the document named in textDepositDoc.
                            double newDepBalance = dDepositBalance - dDeposit;
                            dbDeposit dao = new dbDeposit(this);
                            dao.updateBalance(depositDoc, newDepBalance);
                        }
                        // Sets UseSORuning to true in the private DocRuning preferences; commit
                        // writes the change before continuing.
                        SharedPreferences sharedpreferences = getSharedPreferences("DocRuning", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putBoolean("UseSORuning", true);
                        editor.commit();
                        updateDocRef(invRef, DocRef);
                    }
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.no_item_to_save, Toast.LENGTH_SHORT).show();
                iReturn = 0;
            }

            // On success the change amount, cart and running number are reset, the display and OK
            // button are restored, and the activity finishes.
            if (iReturn > 0) {
                isSave = true;
                //Reset all var
                clearChangeAmt();
                ResetItems();
                ResetXSactRunning();
                showBigChange();
                showButtonOK(true);
                Toast.makeText(getApplicationContext(), "Saving", Toast.LENGTH_LONG).show();
                finish();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
        return iReturn;

    }

    /**
     * Finds the head just saved by its document number and passes its s_gid, with invRef, to
     * dbQS.UpdateDocRef. Nothing is updated when no row matches, and the cursor and both database
     * helpers are closed either way.
     */
    public void updateDocRef(String invRef, String doc_number) {
        dbQS dbQs = new dbQS(this);
        dbSO dbPos = new dbSO(this);
        Cursor cusQs = dbPos.getPosHead(doc_number);
        if (cusQs != null) {
            if (cusQs.getCount() > 0) {
                cusQs.moveToFirst();
                String gidRef = cusQs.getString(cusQs.getColumnIndex("s_gid"));
                dbQs.UpdateDocRef(invRef, gidRef, doc_number);
            }
            cusQs.close();
        }
        dbQs.close();
        dbPos.close();
    }

}
