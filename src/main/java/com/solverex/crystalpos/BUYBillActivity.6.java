/*
 * Handles the delete, clear-all and save actions of a buy-bill screen. Deletes and saves run
 * either at once or through a help-tip dialog, depending on the global help-tip setting; the
 * dialog is told which action to run by a key such as clear_1_item or save_trans, and any
 * parameter travels in bundleHelpTipSet. SaveTransaction reads the pending item rows and the head
 * row from dbBUYBill and stamps each with a document number built from the on-screen type, book
 * and running fields. It writes every item first and inserts the head only if all item inserts
 * succeeded, then marks the linked credit document, resets the screen and closes the activity. The
 * amount fields, VAT flags and image lists are only read here, so they must hold current values
 * before a save runs.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.util.ArrayList;

/**
 * Activity holding one buy bill's totals, discounts, withholding and deposit figures in instance
 * fields, which SaveTransaction formats into the head row.
 */
public class BUYBillActivity extends AppCompatActivity {

    /**
     * Static context used by dbCookie in the first-run dialog and by dbBuyCredit after a
     * successful head insert, so it must be set before either of those runs.
     */
    static Context ctx;
    /**
     * Handler given to every HelpTipDialog that openHelpTip creates.
     */
    static Handler mHandlerHelpTip;
    /**
     * Amounts written to the head row, mostly as two-decimal strings. dVATRate starts at 7 and is
     * stored as "7.00" unless changed. dChangeAmt is recomputed only by CheckChangeAmt, as
     * dReceivedAmt minus dTempAmt.
     */
    double dTotalPaidAmt = 0,
            dTotalEarnedAmt = 0,
            dVATRate = 7,
            dVATAmt = 0,
            dReceivedAmt = 0,
            dChangeAmt = 0,
            dTempAmt = 0,
            dDeposit = 0,
            dDepositBalance = 0,
            dDepVatRate = 0,
            dTotalWht = 0,
            dDcWht = 0,
            dWhtAfDc = 0,
            dWhtNumber,
            dWhtPercent,
            dDiscountInvNumber = 0,
            dDiscountInvPercent = 0,
            dDiscountNumber,
            dDiscountPercent;
    String s;
    /**
     * Up to three image byte arrays, indexed 0 main, 1 customer and 2 transfer; boolChangeImg uses
     * the same indexes and only flagged entries are encoded and stored on save, so both need at
     * least three entries once a save reaches the head stage.
     */
    ArrayList<byte[]> img;
    boolean[] boolChangeImg;
    /**
     * Copied unchanged into the head's xsact_suffix column.
     */
    String strXSactSuffix;
    /**
     * Carries the item sequence under PARAM1 from DeleteItemWithTip to Clear1Item, because the
     * help-tip call itself passes no extra data.
     */
    Bundle bundleHelpTipSet = new Bundle();

    /**
     * Set to true only after SaveTransaction has inserted the head successfully.
     */
    boolean isSave;
    /**
     * When true, the head takes the company's vat-included value and a cash sale with nothing
     * received records dTotalPaidAmt; when false, it records "N" and dTempAmt.
     */
    boolean boolInclude = true;
    /**
     * Chooses which of two registration labels is passed when mapping dVATRate to the head's VAT
     * type code.
     */
    boolean boolInVat = true;
    /**
     * Posted with a 100 ms delay when the user confirms saving in warrningDialog.
     */
    private Runnable SaveLoopRunnable;

    /**
     * Removes any fragment already tagged "dialog" before showing the new tip, so only one tip is
     * on screen at a time; adding to the back stack lets Back dismiss it.
     */
    private void openHelpTip(Bundle encryptedData) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        HelpTipDialog.newInstance(this,
                mHandlerHelpTip,
                0,
                android.R.style.Theme_Holo_Light_Dialog,
                encryptedData
        ).show(ft, "dialog");
    }

    /**
     * The clicked view's tag holds the item sequence as a string. A help-tip setting of 0 sends
     * the delete through a tip dialog, and any other value deletes at once. A non-numeric tag
     * makes Integer.parseInt throw NumberFormatException.
     */
    public void onClickDeleteItem(View view) {
        Toast toast;
        if (!_Global.boolPageViewOnly) {
            String strTmpSeq = (String) view.getTag();
            if (_Global.getHelpTip() == 0) {
                DeleteItemWithTip(strTmpSeq);
            } else {
                deleteItem(Integer.parseInt(strTmpSeq));
                toast = Toast.makeText(getApplicationContext(),
                        "Delete item " + strTmpSeq,
                        Toast.LENGTH_LONG);
                toast.show();
            }
        } else {
            toast = Toast.makeText(getApplicationContext(),
                    "Page View Only",
                    Toast.LENGTH_LONG);
            toast.show();
        }
    }

    private void DeleteItemWithTip(String strTmpSeq) {
        // Saved here and read back by Clear1Item once the user confirms the clear_1_item tip.
        bundleHelpTipSet.putString("PARAM1", strTmpSeq); // Item Seq
        String strMessage = getString(R.string.helptips_click_delete_item);
        String strExplanation = getString(R.string.helptips_click_delete_item_exp);
        RunByHelpTip("clear_1_item", strMessage, strExplanation, null);
    }

    /**
     * Confirmed branch of the single-item delete; it relies on DeleteItemWithTip having stored
     * PARAM1. With PARAM1 "3" it calls deleteItem(3) and shows "Delete item 3".
     */
    private void Clear1Item() {
        String strTmpSeq = bundleHelpTipSet.getString("PARAM1");
        deleteItem(Integer.parseInt(strTmpSeq));
        Toast toast = Toast.makeText(getApplicationContext(),
                "Delete item " + strTmpSeq,
                Toast.LENGTH_LONG);
        toast.show();
    }

    private void ClearAllItemWithTip() {
        String strMessage = getString(R.string.helptips_click_delete_all_item);
        String strExplanation = getString(R.string.helptips_click_delete_all_item_exp);
        RunByHelpTip("clear_all_item", strMessage, strExplanation, null);
    }

    /**
     * Empties the items, clears the change amount, refreshes the big change display and re-enables
     * the OK button, in that order.
     */
    private void ClearAllItem() {
        ResetItems();
        clearChangeAmt();
        showBigChange();
        showButtonOK(true);
    }

    /**
     * On the first call, when no firstTime key exists, asks whether tips should keep appearing.
     * Yes stores 0 and No stores 1 in both dbCookie and _Global; either answer then shows the
     * save_trans tip and calls setupHelpTip. Later calls show the save_trans tip straight away.
     */
    private void SaveTransactionWithTip() {
        SharedPreferences prefs = getSharedPreferences("HelpTip", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        int firstTime = prefs.getInt("firstTime", -1);
        if (firstTime == -1) {
            // There was no preference called "firstTime"
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dbCookie dbCookie = new dbCookie(ctx);
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            // Yes button clicked
                            dbCookie.setHelpTip(_Global.getUserEmail(), 0);
                            _Global.setHelpTip(0);
                            RunByHelpTip("save_trans",
                                    getString(R.string.helptips_click_save_transaction),
                                    getString(R.string.helptips_click_save_transaction_exp),
                                    null);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            // No button clicked
                            dbCookie.setHelpTip(_Global.getUserEmail(), 1);
                            _Global.setHelpTip(1);
                            RunByHelpTip("save_trans",
                                    getString(R.string.helptips_click_save_transaction),
                                    getString(R.string.helptips_click_save_transaction_exp),
                                    null);
                            break;
                    }
                    setupHelpTip();
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The message and button labels are fixed strings rather than resources; the positive
            // button leads to help-tip value 0 and the negative one to value 1.
            builder.setMessage("แจ้งเตือน\n" +
                    "1.เมื่อทำการ save\n" +
                    "2.เมื่อทำการลบรายการ")
                    .setPositiveButton("เตือน", dialogClickListener)
                    .setNegativeButton("ไม่เตือน", dialogClickListener).show();
        } else {
            RunByHelpTip("save_trans",
                    getString(R.string.helptips_click_save_transaction),
                    getString(R.string.helptips_click_save_transaction_exp),
                    null);
        }
        // AlertDialog.show returns at once, so firstTime is committed before the user answers;
        // closing the dialog without choosing still keeps it from appearing again.
        editor.putInt("firstTime", 1);
        editor.commit();                    // Save the changes in SharedPreferences
    }

    /**
     * Returns false and shows a short toast when the received amount is less than dTempAmt. For
     * example, received 500 and dTempAmt 450 gives a change of 50 and true, while received 400
     * gives -50 and false. dChangeAmt is overwritten in both cases.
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
     * Three-way dialog keyed ALERT_DOC_START_DATE: yes continues to SaveTransactionWithTip, no
     * just closes, and edit opens Company2Activity before closing.
     */
    private void warrningDate(){
        View h = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
        final AlertWarningDialog wdd = new AlertWarningDialog(this, "ALERT_DOC_START_DATE", h);
        wdd.setsDetail1("วันที่ทำรายการน้อยกว่าวันที่เริ่มระบบ");
        wdd.setsHeader("Warrning");
        wdd.setShowImage(false);
        wdd.setTextFromDb();
        wdd.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SaveTransactionWithTip();
            }
        });
        wdd.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        wdd.setNeutralButton("edit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent myIntent = new Intent(getApplicationContext(), Company2Activity.class);
                startActivity(myIntent);
                dialog.cancel();
            }
        });
        wdd.show();
    }

    /**
     * Confirmation keyed ALERT_DOC_SAVE. Yes schedules SaveLoopRunnable 100 ms later on the looper
     * of the click thread and closes the dialog; no only closes it.
     */
    private void warrningDialog(){
        View h = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
        final AlertWarningDialog wdd = new AlertWarningDialog(this, "ALERT_DOC_SAVE", h);
        wdd.setsDetail1("ท่านใส่ยอดชำระน้อยกว่ามูลค่าที่ซื้อ บันทึกรายการต่อหรือไม่");
        wdd.setsHeader("Warning");
        wdd.setShowImage(false);
        wdd.setTextFromDb();
        wdd.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Click callbacks run on the UI thread, so myLooper here is that thread's looper.
                Handler handle = new Handler(Looper.myLooper());
                handle.postDelayed(SaveLoopRunnable, 100);
                dialog.cancel();
            }
        });
        wdd.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        wdd.show();
    }
    /**
     * Returns the result of the last database write. The result is 0 in view-only mode, when there
     * are no items or when the total is not positive; it is 0 or less if an item insert failed, in
     * which case the head is never inserted.
     */
    private int SaveTransaction() {
        int intReturn = 0;

        if (!_Global.boolPageViewOnly) {
            dbBUYBill dbPL = new dbBUYBill(this);
            Cursor curPOSItems = dbPL.getPOSItems();
            int intRows = 0;

            // A null cursor leaves intRows at 0, which leads to the no-item toast.
            if (curPOSItems != null) {
                intRows = curPOSItems.getCount();
                curPOSItems.moveToFirst();
            }

            if (intRows > 0) {
                // Refuses to save a bill whose total paid is zero or negative, before anything is
                // written.
                if(dTotalPaidAmt <= 0){
                    Toast.makeText(this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
                    return 0;
                }

                TextView tvRefType = findViewById(R.id.textRefType);
                TextView tvBook = findViewById(R.id.textXSactBook);
                TextView tvRunning = findViewById(R.id.textXSactRunning);
                TextView tvSuffix = findViewById(R.id.textXSactSuffix);
                EditText textCusTid = findViewById(R.id.textCusTid);
                String sCusTid = textCusTid.getText().toString().trim();

                String strRefType = tvRefType.getText().toString().trim();
                String strBook = tvBook.getText().toString().trim();
                String strRunning = tvRunning.getText().toString().trim();
                tvSuffix.getText().toString().trim();
                // For example, type "BL", book "A" and running "0012-1" give "BLA/0012-1". Every
                // item and the head row are keyed by this number.
                String strInternalNumber = strRefType + strBook + "/" + strRunning;

                String strDateTime = ((TextView) findViewById(R.id.textXSactDate)).getText().toString().trim();
                // The substrings below read the year from characters 0 to 4, the month from 5 to 7
                // and the report date from the first 10, so the converted value must start with a
                // year-month-day layout.
                strDateTime = _Global.toDbDateFormat(strDateTime, null, null);
                String sMonth = "";
                String sYear = "";
                if (strDateTime != null) {
                    sMonth = strDateTime.substring(5, 7);
                    sYear = strDateTime.substring(0, 4);
                }

                // Save PLSelected
                new dbProduct(this);
                dbBUYBill dbBUYBillLocal = new dbBUYBill(this);
                // Runs once before the loop, so all items for this number are written after the
                // reset.
                dbBUYBillLocal.resetItemTables(strInternalNumber);
                ContentValues cvItem;
                // Walks the cursor in step with intIdx and calls moveToNext at the end of each
                // pass. The first insert that returns 0 or less stops the loop and leaves
                // intReturn at that value.
                for (int intIdx = 0; intIdx < intRows; intIdx++) {
                    cvItem = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(curPOSItems, cvItem);
                    // Item header data
                    cvItem.put("s_buy_lay_item_head_internal_number", strInternalNumber);
                    // Sequence numbers are reassigned from 0 in cursor order, whatever the pending
                    // rows held.
                    cvItem.put("s_buy_lay_item_seq", intIdx);
                    cvItem.put("my_buy_lay_new_or_view", "V");
                    cvItem.put("buy_lay_item_date_report", strDateTime.substring(0, 10));
                    cvItem.put("s_docdate", strDateTime);
                    cvItem.put("s_cuacc", _Global.getUserEmail());
                    cvItem.put("s_orgcode", _Global.getOrgCode());

                    // format price and quantity
                    curPOSItems.getString(curPOSItems.getColumnIndex("s_buy_lay_item_barcode"));
                    // Price is stored with two decimals and quantity with four, so 12.5 becomes
                    // "12.50" and 3 becomes "3.0000".
                    double itemQty = curPOSItems.getDouble(curPOSItems.getColumnIndex("s_buy_lay_item_qty"));
                    double itemPrice = curPOSItems.getDouble(curPOSItems.getColumnIndex("s_buy_lay_item_price"));
                    String strPrice = String.format("%.2f", itemPrice);
                    String strQty = String.format("%.4f", itemQty);

                    cvItem.put("s_buy_lay_item_price", strPrice);
                    cvItem.put("s_buy_lay_item_qty", strQty);

                    // Remove _id from row
                    cvItem.remove("_id");

                    // Save item to database
                    intReturn = dbBUYBillLocal.AddItemsInDb(strInternalNumber, cvItem);
                    if (intReturn <= 0) {
                        break;
                    }

                    curPOSItems.moveToNext();
                }

                // The head is built only when every item insert succeeded.
                if (intReturn > 0) {
                    // Save master
                    Cursor curPOSHead = dbPL.getPosHead();
                    TextView textMemBarCode = findViewById(R.id.textMemBarcode);
                    TextView textContact_id = findViewById(R.id.textCusCode);
                    TextView textCusNameSelect = findViewById(R.id.textCusName);
                    TextView textCusTaxIdSelect = findViewById(R.id.textCusTaxID);
                    TextView textCusBranch = findViewById(R.id.textCusBranch);
                    TextView textCusBranchName = findViewById(R.id.textCusBranchName);
                    TextView txtCusContactIDSelect = findViewById(R.id.textCusContactID);
                    txtCusContactIDSelect.getText().toString().trim();
                    TextView textCusQrcode = findViewById(R.id.textCusQrcode);
                    String CusQrcode = textCusQrcode.getText().toString().trim();
                    String strCusCodeSelect = textContact_id.getText().toString().trim();
                    String strCusNameSelect = textCusNameSelect.getText().toString().trim();
                    String strCusTaxIdSelect = textCusTaxIdSelect.getText().toString().trim();
                    String strCusBranchSelect = textCusBranch.getText().toString().trim();
                    String strCusBranchNameSelect = textCusBranchName.getText().toString().trim();
                    TextView txtPayType = findViewById(R.id.payType);
                    TextView txtDetailPay = findViewById(R.id.Detailpay);
                    TextView txtDetailPay2 = findViewById(R.id.Detailpay2);
                    String strPayType = txtPayType.getText().toString().trim();
                    String strDetailPay = txtDetailPay.getText().toString().trim();
                    String strDetailPay2 = txtDetailPay2.getText().toString().trim();
                    ContentValues cvPOSHead = new ContentValues();
                    // Starts from the pending head row's columns; the values put below override
                    // them.
                    DatabaseUtils.cursorRowToContentValues(curPOSHead, cvPOSHead);

                    cvPOSHead.put("s_ref_type", "PLM");
                    cvPOSHead.put("s_hasret", "Y");
                    cvPOSHead.put("s_buy_lay_head_gperson_code", strCusCodeSelect);
                    cvPOSHead.put("s_buy_lay_head_gperson_name", strCusNameSelect);
                    cvPOSHead.put("s_buy_lay_head_gperson_taxid", strCusTaxIdSelect);
                    cvPOSHead.put("s_buy_lay_head_gperson_branch", strCusBranchSelect);
                    cvPOSHead.put("s_buy_lay_head_gperson_branch_name", strCusBranchNameSelect);
                    cvPOSHead.put("s_buy_lay_head_gperson_qrcode", CusQrcode);
                    cvPOSHead.put("s_book", "@" + strBook);
                    // Keeps the running number up to its first '-', so "0012-1" gives "0012". A
                    // running text without '-' makes substring throw
                    // StringIndexOutOfBoundsException.
                    String strNONAME = strRunning.substring(0, strRunning.indexOf("-"));
                    cvPOSHead.put("xsact_suffix", strXSactSuffix);
                    cvPOSHead.put("s_buy_lay_head_running", strNONAME);
                    cvPOSHead.put("buy_lay_head_get_running", strNONAME);
                    //Payment vat rate and vat type
                    String vatType;
                    // Defaults that the branch below overwrites. With boolInVat false, only the
                    // type is replaced and the rate stays the one set here.
                    cvPOSHead.put("s_buy_lay_head_vat_rate", String.format("%.2f", dVATRate));
                    cvPOSHead.put("s_buy_lay_head_vat_type", _Global.getCompanyVatType());

                    cvPOSHead.put("s_buy_lay_head_currency", _Global.getXSactBookCurrencyCode());
                    if (boolInVat) {
                        // The code comes from AppHelper.mapVatCode, given the rate and one of two fixed
                        // labels chosen by boolInVat.
                        vatType = AppHelper.mapVatCode(dVATRate, "อยู่ในระบบภาษีมูลค่าเพิ่ม", this);
                        cvPOSHead.put("s_buy_lay_head_vat_rate", String.format("%.2f", dVATRate));
                        cvPOSHead.put("s_buy_lay_head_vat_type", vatType);
                    }else{
                        vatType = AppHelper.mapVatCode(dVATRate, "ไม่ถึงเกณฑ์จดภาษีมูลค่าเพิ่ม", this);
                        cvPOSHead.put("s_buy_lay_head_vat_type", vatType);
                    }

                    // The included flag is taken from the company setting only when boolInclude is
                    // true, and is "N" otherwise.
                    if(boolInclude){
                        String vatIncluded = _Global.getCompanyXSactBookVatIncluded();
                        cvPOSHead.put("s_buy_lay_head_vat_included", vatIncluded);
                    }else{
                        cvPOSHead.put("s_buy_lay_head_vat_included", "N");
                    }

                    cvPOSHead.put("s_buy_lay_head_total_earned_amt", String.format("%.2f", dTotalEarnedAmt));
                    cvPOSHead.put("s_buy_lay_head_vat_amt", String.format("%.2f", dVATAmt));
                    cvPOSHead.put("s_buy_lay_head_total_paid_amt", String.format("%.2f", dTotalPaidAmt));
                    cvPOSHead.put("s_buy_lay_head_disc_amt", String.format("%.2f", dDiscountNumber));

                    cvPOSHead.put("s_buy_lay_head_discount_percent", String.format("%.2f", dDiscountPercent));
                    cvPOSHead.put("s_buy_lay_head_discount_number", String.format("%.2f", dDiscountNumber));

                    cvPOSHead.put("s_buy_lay_invoice_discount_number", String.format("%.2f", dDiscountInvNumber));
                    cvPOSHead.put("s_buy_lay_invoice_discount_percent", String.format("%.2f", dDiscountInvPercent));

                    cvPOSHead.put("s_wht_amt", String.format("%.2f", dWhtNumber));
                    cvPOSHead.put("s_wht_rate", String.format("%.2f", dWhtPercent));
                    cvPOSHead.put("s_wht_total_earned_amt", String.format("%.2f", dTotalWht));

                    cvPOSHead.put("s_wht_dc_number", String.format("%.2f", dDcWht));
                    cvPOSHead.put("s_wht_dc_percent", String.format("%.2f", dDiscountPercent));

                    cvPOSHead.put("s_wht_before_discount", String.format("%.2f", dWhtAfDc));


                    /*---------- credit card & promptPay ---------- */
                    cvPOSHead.put("s_buy_lay_head_payment_type", strPayType);
                    // Payment types are matched without regard to case. Credit card and PromptPay
                    // record dTotalPaidAmt as the payment with zero change; any other type is
                    // treated as cash.
                    if (strPayType.equalsIgnoreCase("CreditCard")) {
                        String strPaymentCredit = String.format("%.2f", dTotalPaidAmt);
                        cvPOSHead.put("s_buy_lay_head_credit_card", strDetailPay);
                        cvPOSHead.put("s_buy_lay_head_payment_credit", strPaymentCredit);
                        cvPOSHead.put("s_buy_lay_head_change_amt", "0");
                    } else if (strPayType.equalsIgnoreCase("PromptPay")) {
                        String strPaymentPromptPay = String.format("%.2f", dTotalPaidAmt);
                        cvPOSHead.put("s_buy_lay_head_id_card", strDetailPay);
                        cvPOSHead.put("s_buy_lay_head_otp_promptpay", strDetailPay2);
                        cvPOSHead.put("s_buy_lay_head_payment_promptpay", strPaymentPromptPay);
                        cvPOSHead.put("s_buy_lay_head_change_amt", "0");
                    } else {
                        // A cash sale with nothing received records the full amount with "0.00"
                        // change. Otherwise it records the received amount and dChangeAmt, for
                        // example "1000.00" and "150.00", which are current only if CheckChangeAmt
                        // ran after the last change.
                        if (dReceivedAmt == 0) {
                            if(boolInclude){
                                String netAmount = String.format("%.2f", dTotalPaidAmt);
                                cvPOSHead.put("s_buy_lay_head_payment_cash", netAmount);
                                cvPOSHead.put("s_buy_lay_head_change_amt", "0.00");
                            }else{
                                String strPaymentCash = String.format("%.2f", dTempAmt);
                                cvPOSHead.put("s_buy_lay_head_payment_cash", strPaymentCash);
                                cvPOSHead.put("s_buy_lay_head_change_amt", "0.00");
                            }
                        } else {
                            String strPaymentCash = String.format("%.2f", dReceivedAmt);
                            cvPOSHead.put("s_buy_lay_head_payment_cash", strPaymentCash);
                            cvPOSHead.put("s_buy_lay_head_change_amt", String.format("%.2f", dChangeAmt));

                        }
                    }
                    /*---------- credit card & promptPay ---------- */

                    cvPOSHead.put("buy_lay_head_month", sMonth);
                    cvPOSHead.put("buy_lay_head_year", sYear);
                    cvPOSHead.put("buy_lay_head_tid", sCusTid);

                    cvPOSHead.put("my_buy_lay_new_or_view", "V");

                    cvPOSHead.put("s_addchgdelcancel", "");

                    cvPOSHead.put("s_buy_lay_head_inumber", strInternalNumber);


                    cvPOSHead.put("s_code_inumber", strInternalNumber);


                    cvPOSHead.put("s_orgcode", _Global.getOrgCode());
                    cvPOSHead.put("s_company", _Global.getCompanyCode());
                    cvPOSHead.put("s_cuacc", _Global.getUserEmail());
                    cvPOSHead.put("s_activity_name", this.getClass().getSimpleName());

                    cvPOSHead.put("s_docdate", strDateTime);
                    cvPOSHead.put("buy_lay_head_date_report", strDateTime.substring(0, 10));
                    cvPOSHead.put("s_ref_number", ((EditText) findViewById(R.id.editInv)).getText().toString().trim());

                    // Each flagged image is Base64-encoded and passed to dbImage.saveImage, and
                    // the return value of that call is what goes into the head column.
                    if (boolChangeImg[0]) {
                        byte[] b = img.get(0);
                        String strImg1 = Base64.encodeToString(b, Base64.DEFAULT);
                        dbImage dai1 = new dbImage(this);
                        cvPOSHead.put("s_main_image", dai1.saveImage(strImg1));
                    }
                    if (boolChangeImg[1]) {
                        byte[] b = img.get(1);
                        String strImg2 = Base64.encodeToString(b, Base64.DEFAULT);
                        dbImage dai2 = new dbImage(this);
                        cvPOSHead.put("s_buy_lay_head_customer_image", dai2.saveImage(strImg2));
                    }
                    if (boolChangeImg[2]) {
                        byte[] b = img.get(2);
                        String strImg3 = Base64.encodeToString(b, Base64.DEFAULT);
                        dbImage dai3 = new dbImage(this);
                        cvPOSHead.put("s_buy_lay_head_transfer_image", dai3.saveImage(strImg3));
                    }
                    // deposit
                    TextView textDepositDoc = (TextView) findViewById(R.id.textDepositDoc);
                    String strDepositDoc = textDepositDoc.getText().toString().trim();
                    // Deposit columns are written only for a positive deposit, and they are stored
                    // as raw doubles rather than formatted strings.
                    if (dDeposit > 0) {
                        cvPOSHead.put("s_buy_lay_head_deposit_doc", strDepositDoc);
                        cvPOSHead.put("s_buy_lay_head_deposit_total_paid_amt", dDeposit);
                        cvPOSHead.put("s_buy_lay_head_deposit_balance", dDepositBalance);
                        cvPOSHead.put("s_buy_lay_head_deposit_vat_rate", dDepVatRate);
                    }

                    // Dropping _id lets the insert create a new row instead of reusing the pending
                    // row's key. The raw image data columns copied from the pending row are also
                    // dropped.
                    cvPOSHead.remove("_id");

                    cvPOSHead.remove("buy_lay_head_main_image_data");
                    cvPOSHead.remove("buy_lay_head_customer_image_data");
                    cvPOSHead.remove("buy_lay_head_transfer_image_data");
                    // Payment items are saved before the head insert and whatever its outcome.
                    SavePaymentItem(strInternalNumber, true);
                    cvPOSHead.remove("s_contact_id");
                    // The long returned by the insert is narrowed to int for the success test
                    // below.
                    intReturn = (int) dbBUYBillLocal.InsertPosHead(strInternalNumber, cvPOSHead);
                    // On success: set the UsePLRuning flag, give the credit document named in the
                    // copied s_buy_lay_head_inv_ref_number the status "bill", and link that
                    // document to this bill's number.
                    if (intReturn > 0) {
                        SharedPreferences prefs = getSharedPreferences("DocRuning", MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("UsePLRuning", true);
                        editor.commit();
                        dbBuyCredit dbBuyCredit = new dbBuyCredit(ctx);
                        ContentValues cv1 = new ContentValues();
                        cv1.put("s_inv_process_status", "bill");
                        String strInv = cvPOSHead.getAsString("s_buy_lay_head_inv_ref_number");
                        dbBuyCredit.updateHeader(strInv, cv1);
                        updateDocRef(strInv, strInternalNumber);
                    }
                }

            } else {
                Toast.makeText(getApplicationContext(), R.string.no_item_to_save,
                        Toast.LENGTH_SHORT).show();
            }

            // Runs only after a successful head insert. It clears the change amount and items,
            // advances the running number, refreshes the display and closes the activity.
            if (intReturn > 0) {
                isSave = true;
                clearChangeAmt();
                ResetItems();
                ResetXSactRunning();
                showBigChange();
                showButtonOK(true);
                Toast toast = Toast.makeText(getApplicationContext(), "Saving", Toast.LENGTH_LONG);
                toast.show();
                finish();

            }
        } else {
            // In view-only mode nothing is read or written, and 0 is returned.
            Toast toast = Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG);
            toast.show();
        }

        return intReturn;
    }


}
