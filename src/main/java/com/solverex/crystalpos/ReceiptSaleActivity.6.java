/*
 * Handles the receipt-sale screen's actions: deleting one item, clearing all items and saving the
 * sale into the receipt tables. Each action gets an action code and runs through RunByHelpTip.
 * When help tips are on (flag 0) a HelpTipDialog is shown first, and its answer returns through
 * mHandlerHelpTip to runAction; otherwise runAction is called at once. bundleHelpTipSet is shared
 * across these calls and carries PARAM1 from a delete click to Clear1Item. Saving posts
 * SaveLoopRunnable after a change check; SaveTransaction then copies the temp POS rows into item
 * and head rows, saves payments, withholding tax, deposit and credit balances, resets the screen
 * and finishes the activity.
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
import android.os.Message;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.util.ArrayList;

public class ReceiptSaleActivity extends AppCompatActivity {
    /**
     * Static context read by SaveTransaction when it builds dbPOSCredit, so it must be assigned
     * before a save reaches the credit update.
     */
    static Context ctx;
    /**
     * Created in setupHelpTip and handed to every HelpTipDialog by openHelpTip; being static, the
     * handler from the latest setupHelpTip call is the one that receives answers.
     */
    static Handler mHandlerHelpTip;
    /**
     * Index 0 is the main image, 1 the customer image and 2 the transfer image; a true flag means
     * the matching entry of img holds bytes to store with the head row, so img needs at least that
     * many entries.
     */
    boolean[] boolChangeImg;
    private Menu menu0;
    /**
     * Written as xsact_suffix on the saved head row.
     */
    String strXSactSuffix;

    /**
     * Sale amounts filled in elsewhere and read by the save check and SaveTransaction, which
     * writes most of them with two decimals, for example 12.5 becomes "12.50".
     */
    double dTotalPaidAmt = 0.00;
    double dTotalEarnedAmt = 0.00;
    /**
     * VAT rate in percent, so the default is stored as "7.00" and also passed to AppHelper.mapVatCode to
     * pick the VAT type.
     */
    double dVATRate = 7;
    double dVATAmt = 0.00;
    double dTotalDiffDeposit = 0.00;
    double dTotalWht = 0.00;
    double dBalance = 0.00;
    double dReceivedAmt = 0.00;

    /**
     * Received minus amount due, as CheckChangeAmt computes it: receiving 500 against 420 gives
     * 80, and a negative value means the customer paid too little.
     */
    double dChangeAmt = 0.00;
    double dTempAmt = 0.00;
    double dDeposit = 0.00;
    double dDepositBalance = 0.00;
    double dDepVatRate = 0.00;
    double dDiscountNumber = 0.00;
    double dDiscountPercent = 0.00;
    double dDiscountInvNumber = 0.00;
    double dDiscountInvPercent = 0.00;
    double dWhtNumber = 0.00;
    double dWhtPercent = 0.00;

    /**
     * One bundle reused for every help tip; each call overwrites the four text keys, while PARAM1
     * stays from the last delete click until it is overwritten.
     */
    Bundle bundleHelpTipSet = new Bundle();

    /**
     * Chooses the VAT-included flag and, when nothing was received, which amount is written as
     * cash payment.
     */
    boolean boolInclude = true;
    /**
     * Picks which registration text goes to AppHelper.mapVatCode for the VAT type.
     */
    boolean boolInVat = true;

    ArrayList<byte[]> img = new ArrayList<>();

    /**
     * Written to s_wht_dc_number when saving.
     */
    double dDcWht;
    /**
     * Written to s_wht_before_discount when saving.
     */
    double dWhtAfDc;
    /**
     * Added into the new credit balance when the sale is underpaid.
     */
    double dAllScn;

    /**
     * Posted 100 ms later on the current looper by both the direct save path and the warning
     * dialog's yes button.
     */
    private Runnable SaveLoopRunnable;

    /**
     * Set true only after a successful save, just before the activity finishes.
     */
    boolean isSave;

    /**
     * Reads the current user's help-tip flag from dbCookie, copies it into _Global and shows the
     * info icon for 0 (tips on) or info_no otherwise; menu0 must already hold the inflated menu or
     * findItem fails.
     */
    private void setupHelpTip() {
        String email = _Global.getUserEmail();
        dbCookie mDba = new dbCookie(this);
        int helpTip = mDba.getHelpTip(email);
        // set menu for help tip control
        MenuItem mi = menu0.findItem(R.id.action_helptip);
        _Global.setHelpTip(helpTip);
        if (helpTip == 0) {
            mi.setIcon(getResources().getDrawable(R.drawable.info_96));
        } else {
            mi.setIcon(getResources().getDrawable(R.drawable.info_no_96));
        }

        // set event on completed help tip
        mHandlerHelpTip = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bun = (Bundle) msg.obj;
                int click_result = bun.getInt("CLICK");
                // 2 = help tip turned off, then continue as "yes" (0)
                if (click_result == 2) {
                    click_result = 0;
                    menu0.findItem(R.id.action_helptip)
                            .setIcon(getResources().getDrawable(R.drawable.info_no_96));
                }
                if (click_result == 0) {
                    String action_code = bun.getString("ACTION_CODE");
                    runAction(action_code);
                }
            }
        };
    }

    /**
     * With tips on, missing texts get defaults and the dialog is shown, so the action runs later
     * only if the dialog answers through mHandlerHelpTip; with tips off the action runs now, and a
     * null action_code would make runAction's string switch throw NullPointerException.
     */
    private void RunByHelpTip(@org.jetbrains.annotations.Nullable String action_code, @org.jetbrains.annotations.Nullable String clicked_on, @org.jetbrains.annotations.Nullable String explain, @org.jetbrains.annotations.Nullable String confirm) {
        if (_Global.getHelpTip() == 0) {
            if (action_code == null) {
                action_code = "None";
            }
            if (clicked_on == null) {
                clicked_on = "Clicked on : ??";
            }
            if (explain == null) {
                explain = "That mean...";
            }
            if (confirm == null) {
                confirm = getString(R.string.helptips_confirm);
            }
            // Because the bundle is shared, a PARAM1 stored before this call travels with these
            // keys.
            bundleHelpTipSet.putString("ACTION_CODE", action_code);
            bundleHelpTipSet.putString("CLICKED_ON", clicked_on);
            bundleHelpTipSet.putString("EXPLAINATION", explain);
            bundleHelpTipSet.putString("CONFIRMATION", confirm);
            openHelpTip(bundleHelpTipSet);
        } else {
            runAction(action_code);
        }

    }

    /**
     * Unknown codes fall to default and do nothing.
     */
    private void runAction(String action_code) {
        switch (action_code) {
            case "clear_all_item":
                ClearAllItem();
                break;
            case "clear_1_item":
                Clear1Item();
                break;
            case "save_trans":
                // Saving goes ahead when change is zero or positive, or when the shortfall equals
                // the deposit difference in size: change -150 with difference 150 saves, while
                // change -100 with difference 150 opens the warning dialog.
                if (dChangeAmt >= 0.00 || Math.abs(dChangeAmt) == Math.abs(dTotalDiffDeposit)) {
                    // handler loop
                    Handler mHandler = new Handler(android.os.Looper.myLooper());
                    // Define the code block to be executed
                    mHandler.postDelayed(SaveLoopRunnable, 100);
                } else {
                    warrningDialog();
                }
                break;


            default:
                break;
        }
    }

    /**
     * Removes any fragment already tagged "dialog" so only one help tip shows, and adds the
     * transaction to the back stack so Back pops it.
     */
    private void openHelpTip(Bundle bundleHelpTip) {
        FragmentTransaction mFt = getFragmentManager().beginTransaction();
        Fragment mPrev = getFragmentManager().findFragmentByTag("dialog");
        if (mPrev != null) {
            mFt.remove(mPrev);
        }
        mFt.addToBackStack(null);
        // Create and show the dialog
        HelpTipDialog.newInstance(
                this,  // <== Put context of this activity is needed
                mHandlerHelpTip, // <== Put variable handler to that class
                0,
                android.R.style.Theme_Holo_Light_Dialog, bundleHelpTip) // <== put style of that dialog
                .show(mFt, "dialog");
    }

    /**
     * The clicked view's tag must be the item index as text, since Integer.parseInt throws
     * NumberFormatException on anything else; in page-view-only mode nothing is deleted.
     */
    public void onClickDeleteItem(View view) {
        if (!_Global.boolPageViewOnly) {
            // convert to string
            String itemsEq = (String) view.getTag();
            // check help tip on or off
            if (_Global.getHelpTip() == 0) {
                DeleteItemWithTip(itemsEq);
            } else {
                // delete the selected item
                deleteItem(Integer.parseInt(itemsEq));
                Toast.makeText(getApplicationContext(), "Delete item " + itemsEq, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only reached when tips are on; the index goes into PARAM1 because the dialog answer returns
     * just the action code, and Clear1Item reads the index back from the bundle.
     */
    private void DeleteItemWithTip(String itemsEq) {
        // กำหนดค่าให้ตัวแปรใน bundle ที่ต้องข้ามไปทำงานต่อ
        bundleHelpTipSet.putString("PARAM1", itemsEq);
        // ส่งอธิบายว่า Action ที่จะทำเป็นอะไร
        String action_code = "clear_1_item";
        // แสดงว่าคลิ้กโดนอะไร
        String clicked_on = getString(R.string.helptips_click_delete_item);
        // หมายถึงอะไร
        String phrase = getString(R.string.helptips_click_delete_item_exp);
        // Method ถูกต้องไหม ให้เรียงเองจะโชว์ให้เลือก
        String sure = null;
        // ส่งไปให้ run
        RunByHelpTip(action_code, clicked_on, phrase, sure);
    }

    /**
     * Relies on PARAM1 from DeleteItemWithTip; if it was never set, Integer.parseInt(null) throws
     * NumberFormatException.
     */
    private void Clear1Item() {

        String itemsEq = bundleHelpTipSet.getString("PARAM1");
        // delete the selected item
        deleteItem(Integer.parseInt(itemsEq));
        Toast.makeText(getApplicationContext(), "Delete item " + itemsEq, Toast.LENGTH_LONG).show();

    }

    /**
     * Needs no PARAM entry, since clearing all items takes no argument.
     */
    private void ClearAllItemWithTip() {
        // ช่องนี้ไม่ต้องกำหนดค่าเพิ่ม
        // ส่งอธิบายว่า Action ที่จะทำเป็นอะไร
        String action_code = "clear_all_item";
        // แสดงว่าคลิ้กโดนอะไร
        String clicked_on = getString(R.string.helptips_click_delete_all_item);
        // ชื่ออะไร
        String phrase = getString(R.string.helptips_click_delete_all_item_exp);
        // Method ยืนยันว่า ถูกต้องไหม ให้เรียงเองจะโชว์ให้เลือก
        String sure = null;
        // ส่งไปให้ run
        RunByHelpTip(action_code, clicked_on, phrase, sure);
    }

    /**
     * Runs the same reset sequence SaveTransaction runs after a save, but leaves the running
     * number as it is.
     */
    private void ClearAllItem() {
        ResetItems();
        clearChangeAmt();
        showBigChange();
        showButtonOK(true);
    }

    /**
     * Passing null for confirm makes RunByHelpTip use the helptips_confirm string.
     */
    private void SaveTransactionWithTip() {
            // ส่งอธิบายว่า Action ที่จะทำเป็นอะไร
            String action_code = "save_trans";
            // แสดงว่าคลิ้กโดนอะไร
            String clicked_on = getString(R.string.helptips_click_save_transaction);
            // หมายถึงอะไร
            String phrase = getString(R.string.helptips_click_save_transaction_exp);
            // Method ยืนยันว่า ถูกต้องไหม ให้เรียงเองจะโชว์ให้เลือก
            String confirm = null;

            RunByHelpTip(action_code, clicked_on, phrase, confirm);
    }

    /**
     * Recomputes dChangeAmt, the field the save check in runAction reads: received 300 against 250
     * gives 50 and returns true, and received 200 against 250 gives -50, shows a toast and returns
     * false.
     */
    private boolean CheckChangeAmt(){
        dChangeAmt = dReceivedAmt - dTempAmt;
        if(dChangeAmt >= 0.00){
            return true;
        }
        Toast.makeText( this, "ยังไม่ได้ชำระเงิน", Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * Asks whether to save although the payment is short; yes posts the same SaveLoopRunnable as a
     * normal save and closes the dialog, no only closes it.
     */
    private void warrningDialog(){
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog alert = new AlertWarningDialog(this, "ALERT_DOC_SAVE", alertLayout);
        alert.setsDetail1("\u0e17\u0e48\u0e32\u0e19\u0e43\u0e2a\u0e48\u0e22\u0e2d\u0e14\u0e0a\u0e33\u0e23\u0e30\u0e19\u0e49\u0e2d\u0e22\u0e01\u0e27\u0e48\u0e32\u0e21\u0e39\u0e25\u0e04\u0e48\u0e32\u0e2a\u0e34\u0e19\u0e04\u0e49\u0e32 \u0e1a\u0e31\u0e19\u0e17\u0e36\u0e01\u0e23\u0e32\u0e22\u0e01\u0e32\u0e23\u0e15\u0e48\u0e2d\u0e2b\u0e23\u0e37\u0e2d\u0e44\u0e21\u0e48");
        alert.setsHeader("Warning");
        alert.setShowImage(false);
        alert.setTextFromDb();
        alert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // handler loop
                Handler mHandler = new Handler(android.os.Looper.myLooper());
                // Define the code block to be executed
                mHandler.postDelayed(SaveLoopRunnable , 100);
                dialog.cancel();
            }
        });
        alert.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alert.show();
    }

    /**
     * Returns above zero on success, 0 when items exist but the total is not positive, or the
     * failing result of an item insert or WHT save; with no items and no total it returns 1 and
     * still resets and finishes.
     */
    private int SaveTransaction(){
        int intResultx = 1;
        int intItemCount = 0;
        if (!_Global.boolPageViewOnly) {
            dbRI mDbRI = new dbRI(this);
            // One GID is shared by the item rows, head row, payment rows and WHT record of this
            // sale, which links them together.
            String sGid = mDbRI.genTableGID(null);
            dbRITemp mDbRITemp = new dbRITemp(this);
            Cursor cursor = mDbRITemp.getPOSItems();
            // A null cursor leaves the item count at 0, so only a positive paid total can lead
            // into the save branch.
            if (cursor != null) {
                intItemCount = cursor.getCount();
                cursor.moveToFirst();
            }
            if (intItemCount > 0 || dTotalPaidAmt > 0) {
                if (dTotalPaidAmt <= 0.00) {
                    Toast.makeText(this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
                    return 0;
                } else {
                    // STEP # 001 Do for table item
                    TextView txRefType = (TextView) findViewById(R.id.textRefType);
                    TextView txXSactBook = (TextView) findViewById(R.id.textXSactBook);
                    TextView txXSactRunning = (TextView) findViewById(R.id.textXSactRunning);
                    TextView txXSactSuffix = (TextView) findViewById(R.id.textXSactSuffix);
                    EditText textCusTid = (EditText) findViewById(R.id.textCusTid);
                    String strCusTid = textCusTid.getText().toString().trim();
                    String strRefType = txRefType.getText().toString().trim();
                    String strXSactBook = txXSactBook.getText().toString().trim();
                    String strXSactRunning = txXSactRunning.getText().toString().trim();
                    String strXSactSuffixNow = txXSactSuffix.getText().toString().trim();
                    // Built as ref type, book, "/" and running text, so "A", "B" and "7" give
                    // "AB/7"; every item and head row of the sale is keyed by this number.
                    String strInternalNumber = strRefType + strXSactBook + "/" + strXSactRunning ;
                    TextView txDate = (TextView) findViewById(R.id.textXSactDate);
                    String sXSactDateFullDateTime = _Global.toDbDateFormat(txDate.getText().toString().trim(), null, null);
                    // for ri_head_month
                    String yearAndMonth ="";
                    String year ="";
                    // The database date format must begin with a four-digit year and, after one
                    // separator, a two-digit month, as characters 0–3 and 5–6 are cut out here.
                    if(sXSactDateFullDateTime != null){
                        yearAndMonth = sXSactDateFullDateTime.substring(5, 7);
                        year = sXSactDateFullDateTime.substring(0, 4);
                    }
                    // reset item table before re-inserted
                    mDbRI.resetItemTables(strInternalNumber);
                    // insert each item to item table
                    for (int i = 0; i < intItemCount; i++) {
                        ContentValues cv = new ContentValues();
                        DatabaseUtils.cursorRowToContentValues(cursor, cv);
                        cv.put("s_ri_item_head_internal_number", strInternalNumber);
                        cv.put("s_ri_item_seq", i);
                        cv.put("my_ri_new_or_view", "V");
                        cv.put("ri_item_date_report", sXSactDateFullDateTime.substring(0, 10));
                        cv.put("s_docdate", sXSactDateFullDateTime);
                        cv.put("s_cuacc", _Global.getUserEmail());
                        cv.put("s_orgcode", _Global.getOrgCode());
                        cv.put("s_company", _Global.getCompanyCode());
                        String strBarcode = cursor.getString(cursor.getColumnIndex("s_ri_item_barcode"));
                        double myQty = cursor.getDouble(cursor.getColumnIndex("s_ri_item_qty"));
                        double price = cursor.getDouble(cursor.getColumnIndex("s_ri_item_price"));
                        cv.put("s_ri_item_price", String.format("%.2f", price));
                        cv.put("s_ri_item_qty", String.format("%.4f", myQty));
                        cv.put("s_head_gid", sGid);
                        // The temp table's _id is dropped so it is not copied into the item table.
                        cv.remove("_id");
                        // The loop stops at the first failed insert; the result stays at zero or
                        // below, so the head step and final reset are skipped and that value is
                        // returned.
                        intResultx = mDbRI.AddItemsInDb(strInternalNumber, cv);
                        if (intResultx > 0) {
                            cursor.moveToNext();
                        } else {
                            break;
                        }
                    }
                    if (intResultx > 0) {

                        // STEP # 002 Do for table head
                        // get for insert head
                        Cursor cur = mDbRITemp.getPosHead();
                        TextView txMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
                        TextView txCusCode = (TextView) findViewById(R.id.textCusCode);
                        TextView txCusName = (TextView) findViewById(R.id.textCusName);
                        TextView txCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
                        TextView txCusBranch = (TextView) findViewById(R.id.textCusBranch);
                        TextView textCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
                        TextView txCusContactID = (TextView) findViewById(R.id.textCusContactID);
                        txCusContactID.getText().toString().trim();
                        TextView txCusQrcode = (TextView) findViewById(R.id.textCusQrcode);
                        String strQrcode = txCusQrcode.getText().toString().trim();
                        String strCusCode = txCusCode.getText().toString().trim();
                        String strCustomerName = txCusName.getText().toString().trim();
                        String strCustomTaxID = txCusTaxID.getText().toString().trim();
                        String strCusBranchCode = txCusBranch.getText().toString().trim();
                        String strCusBranchName = textCusBranchName.getText().toString().trim();
                        TextView txPayType = (TextView) findViewById(R.id.payType);
                        TextView txDetailpay = (TextView) findViewById(R.id.Detailpay);
                        TextView txDetailpay2 = (TextView) findViewById(R.id.Detailpay2);
                        String strpaymentType = txPayType.getText().toString().trim();
                        String strDetailPay = txDetailpay.getText().toString().trim();
                        String strDetailPay2 = txDetailpay2.getText().toString().trim();
                        // insert ri_head
                        ContentValues cv1 = new ContentValues();
                        DatabaseUtils.cursorRowToContentValues(cur, cv1);
                        // An existing reference number is kept; only a null or empty one is
                        // replaced by the internal number.
                        if (cv1.getAsString("s_ref_number") == null || cv1.getAsString("s_ref_number").isEmpty()) {
                            cv1.put("s_ref_number", strInternalNumber);
                        }
                        cv1.put("s_ref_type", "RIM");
                        cv1.put("s_hasret", "Y");
                        cv1.put("s_ri_head_gperson_code", strCusCode); //s_gperson_code
                        cv1.put("s_ri_head_gperson_name", strCustomerName); //s_gperson_name
                        cv1.put("s_ri_head_gperson_taxid", strCustomTaxID); //s_gperson_taxid

                        cv1.put("s_ri_head_gperson_branch", strCusBranchCode); //s_gperson_branch
                        cv1.put("s_ri_head_gperson_branch_name", strCusBranchName); //s_gperson_branch_name
                        cv1.put("s_ri_head_gperson_qrcode", strQrcode); //s_gperson_qrcode

                        // Keeps only the text before the first "-", so "12-X" gives "12"; the
                        // running text must contain "-", or substring(0, -1) throws
                        // StringIndexOutOfBoundsException.
                        String strXSactRunNow = strXSactRunning.substring(0, strXSactRunning.indexOf("-"));
                        cv1.put("xsact_suffix", strXSactSuffix);
                        cv1.put("s_book", "@" + strXSactBook);
                        cv1.put("s_ri_head_running", strXSactRunNow);
                        cv1.put("ri_head_get_running", strXSactRunNow);

                        cv1.put("s_ri_head_vat_rate", String.format("%.2f", dVATRate));
                        cv1.put("s_ri_head_vat_type", AppHelper.mapVatCode(dVATRate, "อยู่ในระบบภาษีมูลค่าเพิ่ม", this));
                        cv1.put("s_ri_head_currency", _Global.getXSactBookCurrencyCode());
                        if(boolInVat) {
                            cv1.put("s_ri_head_vat_rate", String.format("%.2f", dVATRate));
                            cv1.put("s_ri_head_vat_type", AppHelper.mapVatCode(dVATRate, "อยู่ในระบบภาษีมูลค่าเพิ่ม", this));
                        }else{
                            cv1.put("s_ri_head_vat_type", AppHelper.mapVatCode(dVATRate, "ไม่ถึงเกณฑ์จดภาษีมูลค่าเพิ่ม", this));
                        }
                        // Uses the company book setting when VAT is included, otherwise "N".
                        if(boolInclude) {
                            cv1.put("s_ri_head_vat_included", _Global.getCompanyXSactBookVatIncluded());
                        }else{
                            cv1.put("s_ri_head_vat_included", "N");
                        }
                        cv1.put("s_ri_head_total_earned_amt", String.format("%.2f", dTotalEarnedAmt));
                        cv1.put("s_ri_head_vat_amt", String.format("%.2f", dVATAmt));
                        // paid amount is capped at the received amount
                        double dPaidAmt = dTotalPaidAmt > dReceivedAmt ? dReceivedAmt : dTotalPaidAmt;
                        if (dReceivedAmt == 0) {
                            cv1.put("s_ri_head_total_paid_amt", String.format("%.2f", dTotalPaidAmt));
                        } else {
                            cv1.put("s_ri_head_total_paid_amt", String.format("%.2f", dPaidAmt));
                        }
                        cv1.put("s_ri_head_disc_amt", String.format("%.2f", dDiscountNumber));
                        cv1.put("s_ri_invoice_discount_number", String.format("%.2f", dDiscountInvNumber));
                        cv1.put("s_ri_invoice_discount_percent", String.format("%.2f", dDiscountInvPercent));

                        cv1.put("s_ri_head_payment_type", strpaymentType);
                        TextView textDepositNo = (TextView) findViewById(R.id.textDepositDoc);
                        String strDepositNo = textDepositNo.getText().toString().trim();
                        // Deposit fields are written only when a deposit is applied.
                        if (dDeposit > 0) {
                            cv1.put("s_ri_head_deposit_doc", strDepositNo);//s_ri_head_deposit_doc
                            cv1.put("s_ri_head_deposit_total_paid_amt", dDeposit);
                            cv1.put("s_ri_head_deposit_balance", dDepositBalance);
                            cv1.put("s_ri_head_deposit_vat_rate", dDepVatRate);
                        }
                        // When nothing was received, cash is the deposit difference if VAT is
                        // included or the temp amount if not, and change is 0; otherwise cash is
                        // the received amount and change is dChangeAmt.
                        if (dReceivedAmt == 0) {
                            if(boolInclude){
                                cv1.put("s_ri_head_payment_cash", String.format("%.2f", dTotalDiffDeposit));
                            }else{
                                cv1.put("s_ri_head_payment_cash", String.format("%.2f", dTempAmt));
                            }
                            cv1.put("s_ri_head_change_amt", "0.00");
                        } else {
                            cv1.put("s_ri_head_payment_cash", String.format("%.2f", dReceivedAmt));
                            cv1.put("s_ri_head_change_amt", String.format("%.2f", dChangeAmt));
                        }
                        cv1.put("ri_head_month", yearAndMonth);
                        cv1.put("ri_head_year", year);
                        cv1.put("ri_head_tid", strCusTid);
                        cv1.put("my_ri_new_or_view", "V");
                        cv1.put("s_addchgdelcancel", "" );
                        cv1.put("s_ri_head_inumber", strInternalNumber);
                        cv1.put("s_code_inumber", strInternalNumber);
                        cv1.put("s_orgcode", _Global.getOrgCode());
                        cv1.put("s_company", _Global.getCompanyCode());
                        cv1.put("s_cuacc", _Global.getUserEmail());
                        cv1.put("s_activity_name", this.getClass().getSimpleName());
                        cv1.put("s_docdate", sXSactDateFullDateTime);
                        cv1.put("ri_head_date_report", sXSactDateFullDateTime.substring(0, 10));

                        // Each changed image is Base64-encoded and passed to dbImage.saveImage,
                        // and the returned value is stored on the head row.
                        if (boolChangeImg[0]) {
                            String sMainIv = Base64.encodeToString(img.get(0), Base64.DEFAULT);
                            dbImage mDbImg = new dbImage(this);
                            cv1.put("s_main_image", mDbImg.saveImage(sMainIv));
                        }

                        if (boolChangeImg[1]) {
                            String sCustomerIv = Base64.encodeToString(img.get(1), Base64.DEFAULT);
                            dbImage mDbImg = new dbImage(this);
                            cv1.put("s_ri_head_customer_image", mDbImg.saveImage(sCustomerIv));
                        }

                        if (boolChangeImg[2]) {
                            String sTransferIv = Base64.encodeToString(img.get(2), Base64.DEFAULT);
                            dbImage mDbImg = new dbImage(this);
                            cv1.put("s_ri_head_transfer_image", mDbImg.saveImage(sTransferIv));
                        }
                        cv1.put("s_ri_discount_percent", String.format("%.2f", dDiscountPercent));
                        cv1.put("s_ri_discount_number", String.format("%.2f", dDiscountNumber));
                        cv1.put("s_wht_amt", String.format("%.2f", dWhtNumber));
                        cv1.put("s_wht_rate", String.format("%.2f", dWhtPercent));
                        cv1.put("s_wht_total_earned_amt", String.format("%.2f", dTotalWht));
                        cv1.put("s_wht_dc_number", String.format("%.2f", dDcWht));
                        cv1.put("s_wht_dc_percent", String.format("%.2f", dDiscountPercent));
                        cv1.put("s_wht_before_discount", String.format("%.2f", dWhtAfDc));
                        cv1.put("s_receive_by", _Global.getUserEmail());
                        // Drops the temp key and the raw image columns copied from the temp head,
                        // so the inserted row keeps only the values set above.
                        cv1.remove("_id");
                        cv1.remove("ri_head_main_image_data");
                        cv1.remove("ri_head_customer_image_data");
                        cv1.remove("ri_head_transfer_image_data");

                        // Payment rows are saved under the same internal number and GID before the
                        // head row is inserted.
                        SavePaymentItem(strInternalNumber, true, sGid);

                        cv1.put("s_gid", sGid);

                        // A WHT record is saved only for a positive WHT amount; a result of zero
                        // or less is returned at once, before the head insert and screen reset,
                        // while the item and payment rows written above stay in place.
                        if (dWhtNumber > 0) {
                            int intWhtStat = (int) saveWht(strCusCode, sGid, strInternalNumber, sXSactDateFullDateTime);
                            if (intWhtStat <= 0) { // กรณีมีข้อมูล wht แต่บันทึกไม่สำเร็จ
                                return intWhtStat;
                            }
                        }

                        cv1.remove("s_contact_id");

                        intResultx = (int) mDbRI.InsertPosHead(strInternalNumber, cv1);

                        // The follow-up updates run only when the head insert succeeds; the
                        // deposit balance drops by the deposit used, so a balance of 1000 with 300
                        // applied becomes 700.
                        if (intResultx > 0) {
                            if (dDeposit > 0) {
                                double dNewDepositbalance = dDepositBalance - dDeposit;
                                dbDeposit mDeposut = new dbDeposit(this);
                                mDeposut.updateBalance(strDepositNo, dNewDepositbalance);
                            }
                            // set use RI on running gen
                            SharedPreferences sharedPref = getSharedPreferences("DocRuning", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.putBoolean("UseRIRuning", true);
                            // commit writes synchronously, so the UseRIRuning flag is stored
                            // before the save continues.
                            editor.commit();
                            dbPOSCredit mDbCredit = new dbPOSCredit(ctx);
                            ContentValues mCcv = new ContentValues();
                            double dNewBalance;
                            mCcv.put("s_inv_process_status", "complete");
                            String strInvRef = cv1.getAsString("s_ri_head_inv_ref_number");
                            // Underpaid sales keep a balance of balance plus dAllScn minus
                            // received, so 1000 + 50 − 400 = 650, or 0 when nothing was received;
                            // fully paid ones subtract the total, so 1000 − 300 = 700.
                            if(dTotalPaidAmt > dReceivedAmt){
                                dNewBalance = dBalance + dAllScn - dReceivedAmt;
                                if (dReceivedAmt == 0) {
                                    dNewBalance = 0.00;
                                }
                            }else{
                                dNewBalance = dBalance - dTotalPaidAmt;
                            }
                            mCcv.put("s_pos_credit_head_ri_balance", String.format( "%.2f", dNewBalance));
                            // The credit header is found by the head row's
                            // s_ri_head_inv_ref_number and marked complete together with its new
                            // balance.
                            mDbCredit.updateHeader(strInvRef, mCcv);
                            updateDocRef(strInvRef, strInternalNumber);
                            dbSCNTemp mDbTemp = new dbSCNTemp(this);
                            mDbTemp.resetTables();
                        }
                    }
                }
            } else {
                // Nothing to save counts as success, so the screen is still reset and closed.
                intResultx = 1;
            }
            // On success the screen is reset, the running number is advanced, and the activity
            // finishes.
            if (intResultx > 0) {
                isSave = true;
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
        return intResultx;
    }
}
