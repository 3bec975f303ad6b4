/*
 * Turns a purchase receipt screen into a saved purchase document. It reads items staged in a
 * temporary table, header and customer text from the layout, and the totals, payment and
 * withholding amounts kept in this activity's fields, and writes them all as permanent records.
 * Save, delete-one and clear-all actions go through RunByHelpTip. When help tips are on (a stored
 * value of 0), it shows a HelpTipDialog that answers through mHandlerHelpTip, which then calls
 * runAction. Otherwise runAction is called at once. bundleHelpTipSet is the state shared between
 * the request and the dialog's reply, including the PARAM1 item index for single deletes.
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

public class ReceiptBuyActivity extends AppCompatActivity {

    /**
     * Kept statically and used as the context for dbBuyCredit once a head row is saved, so it must
     * be assigned before SaveTransaction reaches that step.
     */
    static Context ctx;
    /**
     * Receives the HelpTipDialog reply. It is rebuilt on every setupHelpTip call and handed to
     * each dialog opened by openHelpTip.
     */
    static Handler mHandlerHelpTip;

    /**
     * Index 0, 1 and 2 flag the main, customer and transfer images held at the same index in img.
     * SaveTransaction reads all three, so the array needs at least three entries, and each flagged
     * index needs a byte array in img.
     */
    boolean[] boolChangeImg;

    private Menu menu0;

    /**
     * Written to the head row as xsact_suffix. It is separate from the suffix text view that
     * SaveTransaction also reads.
     */
    String strXSactSuffix;

    double dTotalPaidAmt = 0.0;
    double dTotalEarnedAmt = 0.0;
    /**
     * Default rate. Stored formatted to two decimals, so 7.0 becomes "7.00", and also passed to
     * AppHelper.mapVatCode to pick the VAT type.
     */
    double dVATRate = 7.0;
    double dVATAmt = 0.0;
    double dTotalDiffDeposit = 0.0;
    double dDiscountInvNumber = 0.0;
    double dDiscountInvPercent = 0.0;
    double dTotalWht = 0.0;
    double dReceivedAmt = 0.0;
    /**
     * Set by CheckChangeAmt as received minus dTempAmt. runAction uses it to decide whether a save
     * needs the warning dialog.
     */
    double dChangeAmt = 0.0;
    double dTempAmt = 0.0;
    double dDeposit = 0.0;
    double dDepositBalance = 0.0;
    double dDepVatRate = 0.0;
    double dDiscountNumber = 0.0;
    double dDiscountPercent = 0.0;
    double dWhtNumber = 0.0;
    double dWhtPercent = 0.0;

    /**
     * One bundle reused across calls, so keys such as PARAM1 keep their last value until they are
     * overwritten.
     */
    Bundle bundleHelpTipSet = new Bundle();

    /**
     * Chooses between the company VAT-included flag and "N", and between dTotalEarnedAmt and
     * dTempAmt, for the earned amount and for cash paid with no received amount.
     */
    boolean boolInclude = true;

    ArrayList<byte[]> img = new ArrayList<>();

    /**
     * Together with dWhtAfDc, only written to the head row as s_wht_dc_number and
     * s_wht_before_discount.
     */
    double dDcWht;
    double dWhtAfDc;

    private Runnable SaveLoopRunnable;

    /**
     * Set true only after a head row is inserted successfully.
     */
    boolean isSave;

    /**
     * Flips the stored help-tip flag for the current user. 0 means tips are shown, so a current 0
     * stores 1 and shows the "off" icon, and the reverse.
     */
    private void SwitchHelpTip(){
        MenuItem item = menu0.findItem(R.id.action_helptip);
        dbCookie login = new dbCookie(ReceiptBuyActivity.this);
        if(_Global.getHelpTip() == 0)
        {
            login.setHelpTip( _Global.getUserEmail(),1);
            item.setIcon(getResources().getDrawable(R.drawable.info_no_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_off,Toast.LENGTH_LONG).show();
        }
        else
        {
            login.setHelpTip( _Global.getUserEmail(),0);
            item.setIcon(getResources().getDrawable(R.drawable.info_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_on,Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Uses menu0, so it must run after the options menu exists. It copies the stored flag into
     * _Global so RunByHelpTip and onClickDeleteItem see the current setting.
     */
    private void setupHelpTip(){

        String userEmail = _Global.getUserEmail();
        dbCookie login = new dbCookie(ReceiptBuyActivity.this);
        int nHelpTip = login.getHelpTip(userEmail);
        MenuItem item = menu0.findItem(R.id.action_helptip);
        _Global.setHelpTip(nHelpTip);
        if(nHelpTip == 0)
        {
            item.setIcon(getResources().getDrawable(R.drawable.info_96));
        }
        else
            item.setIcon(getResources().getDrawable(R.drawable.info_no_96));

        //---------------------------------------------------------------------------------------------------------------
        mHandlerHelpTip = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int nClickedToTurnHelpTipNo = 0;
                // The dialog sends a Bundle as msg.obj carrying CLICK and the ACTION_CODE it was
                // opened with.
                Bundle bd = (Bundle) msg.obj;

                nClickedToTurnHelpTipNo = bd.getInt("CLICK");
                // CLICK 2 switches the help-tip icon off and still runs the action
                if(nClickedToTurnHelpTipNo == 2) {
                    nClickedToTurnHelpTipNo = 0;
                    MenuItem item = menu0.findItem(R.id.action_helptip);
                    item.setIcon(getResources().getDrawable(R.drawable.info_no_96));
                }

                // Only a CLICK of 0, or 2 after the rewrite above, runs the action. Any other
                // value, such as 1, returns without calling runAction.
                if(nClickedToTurnHelpTipNo == 0) {
                    String CODE = bd.getString("ACTION_CODE");
                    runAction(CODE);
                }
            }
        };

    }
    /**
     * With tips on, it fills the shared bundle and opens the dialog, and the action runs later
     * through mHandlerHelpTip. With tips off, it runs the action immediately.
     */
    private void RunByHelpTip(String ActionCode, String ClickedOn, String Explaination, String Confirmation){

        if(_Global.getHelpTip() == 0)
        {
            // A null code becomes "None", which matches no case in runAction and so does nothing
            // if it comes back.
            if(ActionCode==null) ActionCode = "None";
            if(ClickedOn==null) ClickedOn = "Clicked on" + " : " + "??";
            if(Explaination==null) Explaination = "That mean...";
            if(Confirmation==null) Confirmation = getString(R.string.helptips_confirm);
            bundleHelpTipSet.putString("ACTION_CODE", ActionCode);
            bundleHelpTipSet.putString("CLICKED_ON",ClickedOn);
            bundleHelpTipSet.putString("EXPLAINATION",Explaination);
            bundleHelpTipSet.putString("CONFIRMATION",Confirmation);
            openHelpTip(bundleHelpTipSet);
        }
        else
        {
            runAction(ActionCode);
        }
    }

    /**
     * Dispatches on the action code string. Codes not listed reach the empty default and are
     * ignored.
     */
    private void runAction(String Code){

        switch(Code) {
            case "save_trans":
                // A save goes ahead when the change is zero or more, or when the shortfall equals
                // the amount due. For example, dTotalDiffDeposit 500 with dChangeAmt -500 saves
                // directly, but dChangeAmt -200 opens the warning dialog.
                if ( dChangeAmt >=0 || Math.abs(dChangeAmt) == Math.abs(dTotalDiffDeposit) ) {
                    // The save runnable is posted 100 ms later on the current looper, so it runs
                    // after the current click or message has been handled.
                    Handler hdlr = new Handler(Looper.myLooper());
                    hdlr.postDelayed(SaveLoopRunnable, 100);
                }
                else
                {
                    warrningDialog();
                }
                break;
            case "clear_1_item":
                Clear1Item();
                break;
            case "clear_all_item":
                ClearAllItem();
                break;
            default:
        }

    }
    private void openHelpTip(Bundle args) {
        // Removes any fragment already tagged "dialog" so only one help tip is on screen. The
        // transaction is added to the back stack, so Back pops it.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // Create and show the dialog.
        HelpTipDialog.newInstance(
                ReceiptBuyActivity.this,mHandlerHelpTip,0, android.R.style.Theme_Holo_Light_Dialog,args)
                .show(ft, "dialog");

    }

    /**
     * The clicked view's tag must hold the item index as a decimal string, because it is parsed
     * with Integer.parseInt. In view-only mode nothing is deleted.
     */
    public void onClickDeleteItem(View view) {
        if(!_Global.boolPageViewOnly) {
            String sIndex = (String) view.getTag();
            if (_Global.getHelpTip() == 0) {
                DeleteItemWithTip(sIndex);
            } else {
                int nIndex = Integer.parseInt(sIndex);
                deleteItem(nIndex);
                Toast.makeText(getApplicationContext(), "Delete item " + sIndex, Toast.LENGTH_LONG).show();
            }
        }
        else{
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }

    }
    /**
     * The index is saved in the shared bundle before the dialog opens because only the action code
     * comes back. Clear1Item reads PARAM1 after the user confirms.
     */
    private void DeleteItemWithTip(String sIndex){

        bundleHelpTipSet.putString("PARAM1", sIndex);
        RunByHelpTip("clear_1_item",
                getString(R.string.helptips_click_delete_item),
                getString(R.string.helptips_click_delete_item_exp),
                null
        );

    }
    private void Clear1Item(){
        // Relies on PARAM1 having been set by DeleteItemWithTip. It is parsed the same way as the
        // direct delete path.
        String sIndex = bundleHelpTipSet.getString("PARAM1");
        int nIndex = Integer.parseInt(sIndex);
        deleteItem(nIndex);
        Toast.makeText(getApplicationContext(), "Delete item " + sIndex, Toast.LENGTH_LONG).show();
    }

    /**
     * Resets items first, then change and the big change display, and finally re-enables the OK
     * button.
     */
    private void ClearAllItem(){
        ResetItems();
        clearChangeAmt();
        showBigChange();
        showButtonOK(true);
    }

    private void ClearAllItemWithTip(){

        RunByHelpTip("clear_all_item",
                getString(R.string.helptips_click_delete_all_item),
                getString(R.string.helptips_click_delete_all_item_exp),
                null
        );

    }
    private void SaveTransactionWithTip(){

        RunByHelpTip("save_trans",
                getString(R.string.helptips_click_save_transaction),
                getString(R.string.helptips_click_save_transaction_exp),
                null
        );

    }

    /**
     * Recomputes dChangeAmt from the current amounts. For example, received 1000 and due 850 give
     * 150 and return true. Received 800 gives -50, which shows a toast and returns false. A NaN
     * result also fails, because the test is written as !(x >= 0).
     */
    private boolean CheckChangeAmt(){
        boolean res = true;
        dChangeAmt = dReceivedAmt - dTempAmt;
        if(!(dChangeAmt >= 0)) {

            Toast.makeText(this, "ยังไม่ได้ชำระเงิน", Toast.LENGTH_SHORT).show();
            res = false;
        }
        return res;
    }

    /**
     * Confirms a save when the amount received is short. Yes posts SaveLoopRunnable exactly as
     * runAction does for a full payment. No only closes the dialog.
     */
    private void warrningDialog(){
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.alert_dialog_warning, null);

        AlertWarningDialog alertWarningDialog = new AlertWarningDialog(this, "ALERT_DOC_SAVE", alertLayout);

        alertWarningDialog.setsDetail1("ท่านใส่ยอดชำระน้อยกว่ามูลค่าสินค้า บันทึกรายการต่อหรือไม่");
        alertWarningDialog.setsHeader("Warning");
        alertWarningDialog.setShowImage(false);
        alertWarningDialog.setTextFromDb();

        alertWarningDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                Handler hdlr = new Handler(Looper.myLooper());
                hdlr.postDelayed(SaveLoopRunnable, 100);
                dialog.cancel();
            }
        });

        alertWarningDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        });

        alertWarningDialog.show();
    }

    /**
     * Returns the head row id when the save succeeds. It returns 0 when nothing is attempted
     * (view-only, no items, or a total of 0 or less), the failing AddItemsInDb result when an item
     * insert fails, or saveWht's result when that is 0 or less. Only a positive id resets the
     * screen and finishes the activity.
     */
    private int SaveTransaction(){
        int rid = 0;
        if(!_Global.boolPageViewOnly) {
            dbPITemp buyItemDbTemp = new dbPITemp(ReceiptBuyActivity.this);
            Cursor cursorItem = buyItemDbTemp.getPOSItems();
            int nNumOfItems = 0;
            if (cursorItem != null) {
                nNumOfItems = cursorItem.getCount();
                // Positions the temp cursor on its first row. The loop below then reads rows in
                // order with moveToNext.
                cursorItem.moveToFirst();
            }
            if (nNumOfItems > 0) {
                // Written as a negation so that a NaN total is also rejected along with 0 and
                // negative totals.
                if (!(dTotalPaidAmt <= 0)) {

                    TextView _textRefType = (TextView) findViewById(R.id.textRefType);
                    TextView _textXSactBook = (TextView) findViewById(R.id.textXSactBook);
                    TextView _textXSactRunning = (TextView) findViewById(R.id.textXSactRunning);
                    TextView _textXSactSuffix = (TextView) findViewById(R.id.textXSactSuffix);

                    String TID = ((EditText) findViewById(R.id.textCusTid)).getText().toString().trim();
                    String RefType = _textRefType.getText().toString().trim();
                    String xSactBook = _textXSactBook.getText().toString().trim();
                    String xSactRunning = _textXSactRunning.getText().toString().trim();
                    String xSactSuffix = _textXSactSuffix.getText().toString().trim();

                    // The document key combines ref type, book and running number. For example,
                    // "A", "B1" and "12-X" give "AB1/12-X". Every item row, the head, withholding
                    // and payment items are saved under it.
                    String topInternalNumber = RefType + xSactBook + "/" + xSactRunning;
                    String sDocDate = ((TextView) findViewById(R.id.textXSactDate)).getText().toString().trim();
                    sDocDate = _Global.toDbDateFormat(sDocDate, null, null);
                    String month = "", year = "";
                    // Substrings assume a year-first date with the month at positions 5 to 6. When
                    // the conversion returns null, month and year stay empty.
                    if (sDocDate != null) {
                        month = sDocDate.substring(5, 7);
                        year = sDocDate.substring(0, 4);
                    }
                    dbProduct itemDb = new dbProduct(ReceiptBuyActivity.this);
                    dbPI xsactItemDb = new dbPI(ReceiptBuyActivity.this);
                    // Runs before any item is inserted under topInternalNumber, so nothing it
                    // clears for that key can remove the rows added by the loop.
                    xsactItemDb.resetItemTables(topInternalNumber);
                    int numItem = 0;
                    int i = 0;
                    boolean che_ok = true;
                    while (i < nNumOfItems) {
                        ContentValues itemValue = new ContentValues();
                        // Starts from every column of the temp row, then overrides the document
                        // key, the 0-based sequence, the date fields and the ownership fields.
                        DatabaseUtils.cursorRowToContentValues(cursorItem, itemValue);
                        itemValue.put("s_pi_item_head_internal_number", topInternalNumber);
                        itemValue.put("s_pi_item_seq", i);
                        itemValue.put("my_pi_new_or_view", "V");
                        itemValue.put("pi_item_date_report", sDocDate.substring(0, 10));
                        itemValue.put("s_docdate", sDocDate);
                        itemValue.put("s_cuacc", _Global.getUserEmail());
                        itemValue.put("s_orgcode", _Global.getOrgCode());
                        itemValue.put("s_company", _Global.getCompanyCode());
                        String barcode = cursorItem.getString(cursorItem.getColumnIndex("s_pi_item_barcode"));
                        double qty = cursorItem.getDouble(cursorItem.getColumnIndex("s_pi_item_qty"));
                        double priceL1 = cursorItem.getDouble(cursorItem.getColumnIndex("s_pi_item_price"));
                        // Price and quantity are stored as formatted strings. For example, 12.5
                        // becomes "12.50" and a quantity of 3 becomes "3.0000".
                        itemValue.put("s_pi_item_price", String.format("%.2f", priceL1));
                        itemValue.put("s_pi_item_qty", String.format("%.4f", qty));
                        // Drops the temp table's own key so it is not carried into the permanent
                        // item insert.
                        itemValue.remove("_id");
                        numItem = xsactItemDb.AddItemsInDb(topInternalNumber, itemValue);
                        // Stops at the first item that fails and returns its result. Items already
                        // inserted remain, and no head row is written.
                        if (numItem <= 0) {
                            che_ok = false;
                            rid = numItem;
                            break;
                        }
                        cursorItem.moveToNext();
                        i++;
                    }
                    if (che_ok) {
                        Cursor cursor = buyItemDbTemp.getPosHead();
                        TextView _textMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
                        TextView _textCusCode = (TextView) findViewById(R.id.textCusCode);
                        TextView _textCusName = (TextView) findViewById(R.id.textCusName);
                        TextView _textCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
                        TextView _textCusBranch = (TextView) findViewById(R.id.textCusBranch);
                        TextView _textCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
                        TextView _textCusContactID = (TextView) findViewById(R.id.textCusContactID);
                        TextView _textCusQrcode = (TextView) findViewById(R.id.textCusQrcode);

                        String CusCode = _textCusCode.getText().toString().trim();
                        String CusName = _textCusName.getText().toString().trim();
                        String CusTaxID = _textCusTaxID.getText().toString().trim();
                        String CusBranch = _textCusBranch.getText().toString().trim();
                        String CusBranchName = _textCusBranchName.getText().toString().trim();
                        String CusQrcode = _textCusQrcode.getText().toString().trim();

                        TextView xpayType = (TextView) findViewById(R.id.payType);
                        TextView xpayDetail1 = (TextView) findViewById(R.id.Detailpay);
                        TextView xpayDetail2 = (TextView) findViewById(R.id.Detailpay2);

                        String payment_type = xpayType.getText().toString().trim();
                        String payment_detail_1 = xpayDetail1.getText().toString().trim();
                        String payment_detail_2 = xpayDetail2.getText().toString().trim();

                        ContentValues values = new ContentValues();
                        // The head row begins as a copy of the temp head row. The fields below
                        // overwrite or add to it.
                        DatabaseUtils.cursorRowToContentValues(cursor, values);
                        String docRef_numbber = ((EditText) findViewById(R.id.editRefNo)).getText().toString();
                        values.put("s_ref_number", docRef_numbber);
                        values.put("s_ref_type", "PIM");
                        values.put("s_hasret", "Y");
                        values.put("s_pi_head_gperson_code", CusCode);
                        values.put("s_pi_head_gperson_name", CusName);
                        values.put("s_pi_head_gperson_taxid", CusTaxID);
                        values.put("s_pi_head_gperson_branch", CusBranch);
                        values.put("s_pi_head_gperson_branch_name", CusBranchName);
                        values.put("s_pi_head_gperson_qrcode", CusQrcode);
                        // Keeps only the running number's text before the first hyphen, so
                        // "0012-A" becomes "0012". The running text must contain a hyphen, or
                        // substring is given -1 and throws.
                        String running = xSactRunning.substring(0, xSactRunning.indexOf("-"));
                        values.put("xsact_suffix", strXSactSuffix);
                        values.put("s_book", "@" + xSactBook);
                        values.put("s_pi_head_running", running);
                        values.put("pi_head_get_running", running);
                        values.put("s_pi_head_vat_rate", String.format("%.2f", dVATRate));
                        values.put("s_pi_head_vat_type", 
                            AppHelper.mapVatCode(dVATRate, "อยู่ในระบบภาษีมูลค่าเพิ่ม", this));
                        values.put("s_pi_head_currency", _Global.getXSactBookCurrencyCode());
                        
                        if(boolInclude){
                            values.put("s_pi_head_vat_included", _Global.getCompanyXSactBookVatIncluded());
                        }else{
                            values.put("s_pi_head_vat_included", "N");
                        }

                        if(boolInclude) {
                            values.put("s_pi_head_total_earned_amt", String.format("%.2f", dTotalEarnedAmt));
                        }else{
                            values.put("s_pi_head_total_earned_amt", String.format("%.2f", dTempAmt));
                        }


                        values.put("s_pi_head_vat_amt", String.format("%.2f", dVATAmt));
                        values.put("s_pi_head_total_paid_amt", String.format("%.2f", dTotalPaidAmt));
                        values.put("s_pi_head_disc_amt", String.format("%.2f", dDiscountNumber));
                        
                        values.put("s_pi_head_payment_type", payment_type);

                        TextView xTextDepositDoc = (TextView) findViewById(R.id.textDepositDoc);
                        String deposit_number = xTextDepositDoc.getText().toString().trim();

                        // Deposit columns are written only when a deposit is being applied.
                        if (dDeposit > 0) {
                            values.put("s_pi_head_deposit_doc", deposit_number);
                            values.put("s_pi_head_deposit_total_paid_amt", dDeposit);
                            values.put("s_pi_head_deposit_balance", dDepositBalance);
                            values.put("s_pi_head_deposit_vat_rate", dDepVatRate);
                        }

                        // Card and PromptPay payments record the amount due as paid, with zero
                        // change.
                        if (payment_type.equalsIgnoreCase("CreditCard")) {
                            values.put("s_pi_head_credit_card", payment_detail_1);
                            values.put("s_pi_head_payment_credit", String.format("%.2f", dTotalDiffDeposit));
                            values.put("s_pi_head_change_amt", 0);
                        } else if (payment_type.equalsIgnoreCase("PromptPay")) {
                            values.put("s_pi_head_id_card", payment_detail_1);
                            values.put("s_pi_head_otp_promptpay", payment_detail_2);
                            values.put("s_pi_head_payment_promptpay", String.format("%.2f", dTotalDiffDeposit));
                            values.put("s_pi_head_change_amt", "0");
                        } else {
                            // For cash with no received amount, the amount due is recorded as cash
                            // and change is "0.00". Otherwise the actual tender is stored, for
                            // example "1000.00" with change "150.00".
                            if (dReceivedAmt == 0) {
                                if (boolInclude) {
                                    values.put("s_pi_head_payment_cash", String.format("%.2f", dTotalDiffDeposit));
                                }else{
                                    values.put("s_pi_head_payment_cash", String.format("%.2f", dTempAmt));
                                }
                                values.put("s_pi_head_change_amt", "0.00");
                            } else {
                                values.put("s_pi_head_payment_cash", String.format("%.2f", dReceivedAmt));
                                values.put("s_pi_head_change_amt", String.format("%.2f", dChangeAmt));
                            }
                        }

                        values.put("pi_head_month", month);
                        values.put("pi_head_year", year);
                        values.put("pi_head_tid", TID);
                        values.put("my_pi_new_or_view", "V");
                        values.put("s_addchgdelcancel", "");
                        values.put("s_pi_head_inumber", topInternalNumber);
                        values.put("s_code_inumber", topInternalNumber);
                        values.put("s_orgcode", _Global.getOrgCode());
                        values.put("s_company", _Global.getCompanyCode());
                        values.put("s_cuacc", _Global.getUserEmail());
                        values.put("s_activity_name", getClass().getSimpleName());
                        values.put("s_docdate", sDocDate);
                        values.put("pi_head_date_report", sDocDate.substring(0, 10));

                        // Each flagged image is Base64-encoded and stored through dbImage. Only
                        // the key returned by saveImage goes into the head row.
                        if (boolChangeImg[0]) {
                            byte[] imgArr = img.get(0);
                            String imgStr = Base64.encodeToString(imgArr, Base64.DEFAULT);
                            dbImage imgDb = new dbImage(ReceiptBuyActivity.this);
                            String imgSha1 = imgDb.saveImage(imgStr);
                            values.put("s_main_image", imgSha1);
                        }
                        if (boolChangeImg[1]) {
                            byte[] imgArr = img.get(1);
                            String imgStr = Base64.encodeToString(imgArr, Base64.DEFAULT);
                            dbImage imgDb = new dbImage(ReceiptBuyActivity.this);
                            String imgSha1 = imgDb.saveImage(imgStr);
                            values.put("s_pi_head_customer_image", imgSha1);
                        }
                        if (boolChangeImg[2]) {
                            byte[] imgArr = img.get(2);
                            String imgStr = Base64.encodeToString(imgArr, Base64.DEFAULT);
                            dbImage imgDb = new dbImage(ReceiptBuyActivity.this);
                            String imgSha1 = imgDb.saveImage(imgStr);
                            values.put("s_pi_head_transfer_image", imgSha1);
                        }

                        values.put("s_pi_discount_percent", String.format("%.2f", dDiscountPercent));
                        values.put("s_pi_discount_number",String.format("%.2f", dDiscountNumber));
                        values.put("s_pi_invoice_discount_number",String.format("%.2f", dDiscountInvNumber));
                        values.put("s_pi_invoice_discount_percent",String.format("%.2f",dDiscountInvPercent));
                        values.put("s_wht_amt",String.format("%.2f",dWhtNumber));
                        values.put("s_wht_rate",String.format("%.2f",dWhtPercent));
                        values.put("s_wht_total_earned_amt",String.format("%.2f",dTotalWht));
                        values.put("s_wht_dc_number",String.format("%.2f",dDcWht));
                        values.put("s_wht_dc_percent",String.format("%.2f",dDiscountPercent));
                        values.put("s_wht_before_discount",String.format("%.2f",dWhtAfDc));
                        values.put("s_receive_by",_Global.getUserEmail());

                        // Removes the temp row's key and the raw image data columns copied from
                        // it, so the head row carries only the image keys set above.
                        values.remove("_id");
                        values.remove("pi_head_main_image_data");
                        values.remove("pi_head_customer_image_data");
                        values.remove("pi_head_transfer_image_data");

                        // One id is generated and shared by the withholding record and the head
                        // row.
                        String sGid = _Global.getGID("xsact");
                        values.put("s_gid", sGid);

                        // Withholding is saved before anything else for the head. If it fails, the
                        // method returns at once, with no payment items, no head row and no screen
                        // reset.
                        if (dWhtNumber > 0) {
                            int whtRid = (int) saveWht(CusCode, sGid, topInternalNumber, sDocDate);
                            if (whtRid <= 0) {
                                return whtRid;
                            }
                        }
                        // Payment items are written before the head insert. They are not undone if
                        // InsertPosHead then fails.
                        SavePaymentItem(topInternalNumber, true);
                        values.remove("s_contact_id");
                        rid = (int) xsactItemDb.InsertPosHead(topInternalNumber, values);
                        if (rid > 0) {
                            // Lowers the stored deposit balance by the amount used. For example, a
                            // balance of 1000 with a deposit of 300 becomes 700.
                            if (dDeposit > 0) {
                                dbDeposit dbDepo = new dbDeposit(ReceiptBuyActivity.this);
                                double newBal = dDepositBalance - dDeposit;
                                dbDepo.updateBalance(deposit_number, newBal);
                            }
                            // Marks in preferences that the running number has been used. commit
                            // writes synchronously before the activity finishes.
                            SharedPreferences sp = getSharedPreferences("DocRuning", Context.MODE_PRIVATE);
                            SharedPreferences.Editor edit = sp.edit();
                            edit.putBoolean("UsePIRuning", true);
                            edit.commit();

                            dbBuyCredit bdCr = new dbBuyCredit(ctx);
                            // The credit document number comes from the copied temp head row. That
                            // document is marked complete and linked to the new internal number.
                            String doc_number = values.getAsString("s_pi_head_inv_ref_number");

                            ContentValues strValue = new ContentValues();
                            strValue.put("s_inv_process_status", "complete");

                            bdCr.updateHeader(doc_number, strValue);

                            updateDocRef(doc_number, topInternalNumber);
                        }

                    }
                } else {
                    Toast.makeText(this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.no_item_to_save, Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
        // Only after a successful insert are the change, items and running number reset, the OK
        // button re-enabled, and the activity closed.
        if(rid > 0) {
            isSave = true;
            clearChangeAmt();
            ResetItems();
            ResetXSactRunning();
            showBigChange();
            showButtonOK(true);
            Toast.makeText(getApplicationContext(), "Saving", Toast.LENGTH_LONG).show();
            ReceiptBuyActivity.this.finish();
        }

        return rid;
    }
}
