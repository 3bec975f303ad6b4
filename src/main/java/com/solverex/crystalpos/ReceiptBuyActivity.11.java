/*
 * Drives a payment screen with four payment-method checkboxes (Cash, CreditCard, PromptPay,
 * Wallet), keeping their state, amount fields and a stored draft of payment rows in step.
 * RefreshPayment3 fills the checkboxes and fields from stored payment rows, and also fills
 * dReceivedCashAmt and dReceivedCreditAmt, which SavePaymentItem later uses to price each row.
 * setUpRadioType wires the checkbox clicks, and each click also records the chosen type through
 * dbPITemp.updatePosPayment. Both depend on _Global.boolPageViewOnly: in view-only mode the screen
 * only displays data and never saves. onDestroy writes the current selection back to the temporary
 * store unless isSave is set, then clears the view-only flag.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;

public class ReceiptBuyActivity extends AppCompatActivity {

    /**
     * Static so the anonymous click listeners can open dbPITemp with it; it must be set before any
     * checkbox is clicked.
     */
    static Context ctx;
    /**
     * Holds the options menu so the listeners and RefreshPayment3 can show or hide the action_done
     * item; the listeners dereference it without a null check.
     */
    private Menu menu0;

    // Total Payment Sales
    double dTotalPaidAmt = 0;
    /**
     * Remaining amount still owed; SavePaymentItem falls back to it when the received amount for a
     * method is zero.
     */
    double dTotalDiffDeposit = 0;
    /**
     * Set only in RefreshPayment3's header fallback path, from the header cash column.
     */
    double dReceivedAmt = 0;
    /**
     * Amount handed back to the customer; when above zero, SavePaymentItem records dTotalPaidAmt
     * for cash instead of the tendered amount.
     */
    double dChangeAmt = 0;

    /**
     * When true, onDestroy skips writing the temporary payment rows.
     */
    boolean isSave;
    /**
     * Cash and card amounts read from stored rows in RefreshPayment3; a value of zero means "not
     * entered" and triggers the dTotalDiffDeposit fallback in SavePaymentItem.
     */
    double dReceivedCashAmt;
    double dReceivedCreditAmt;

    /**
     * Replaces every payment row under refId with one row per checked method, written in the order
     * Cash, CreditCard, PromptPay, Wallet. With mIsSelfBill true the rows go to dbPI, marked "V",
     * with amounts computed from the fields; otherwise they go to dbPITemp with a blank marker,
     * and cash and mixed card amounts are taken as typed.
     */
    private void SavePaymentItem(String refId, boolean mIsSelfBill) {

        EditText editMoney = (EditText) findViewById(R.id.editMoney);
        CheckBox radioCash = (CheckBox) findViewById(R.id.radioCash);
        CheckBox radioCredit = (CheckBox) findViewById(R.id.radioCredit);
        CheckBox radioPrompt = (CheckBox) findViewById(R.id.radioPrompt);
        CheckBox radioWallet = (CheckBox) findViewById(R.id.radioWallet);
        EditText edtCredit = (EditText) findViewById(R.id.edtCredit);
        EditText editMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);
        // More than one box can be checked at once, so several rows may be written for one refId.
        boolean isCash = radioCash.isChecked();
        boolean isCredit = radioCredit.isChecked();
        boolean isPrompt = radioPrompt.isChecked();
        boolean isWallet = radioWallet.isChecked();
        EditText edtAccNo = (EditText) findViewById(R.id.edtAccNo);
        EditText edtAccRef = (EditText) findViewById(R.id.edtAccRef);
        // Read once up front and used only by the PromptPay rows.
        String strAccNo = edtAccNo.getText().toString().trim();
        String strAccRef = edtAccRef.getText().toString().trim();

        // Saving order for --> 1) Cash, 2) Credit, 3) PromptPay, 4) Wallet
        if (mIsSelfBill) {

            // Existing payment rows are deleted first, so saving twice replaces rows instead of
            // duplicating them.
            dbPI piDb = new dbPI(ReceiptBuyActivity.this);

            piDb.deleteItemByHeaderKey(refId, "pi_item_payment");
            // Cash alone: example received cash 0 and difference 450 gives "450.00"; received 500
            // with change 50 and paid 450 gives "450.00", because positive change switches the row
            // to the paid amount.
            if (isCash) {
                editMoney.getText().toString().trim().replace(",", "");
                String strCashAmount;
                String strPaymentType = "Cash";

                // If Cash and no Credit Card
                if (!isCredit) {

                    if (dReceivedCashAmt == 0) strCashAmount = String.format("%.2f", dTotalDiffDeposit);
                    else strCashAmount = String.format("%.2f", dReceivedCashAmt);

                    // Change Amount will be only under CASH
                    // Customer pays more than required
                    if (dChangeAmt > 0) strCashAmount = String.format("%.2f", dTotalPaidAmt);

                        // If Cash and also Credit Card
                } else {
                    // Cash with card: the typed cash amount is kept, except when no card amount
                    // was received and there is change; then the cash row carries the whole paid
                    // amount.
                    strCashAmount = String.format("%.2f", dReceivedCashAmt);
                    if (dReceivedCreditAmt == 0 && dChangeAmt > 0) strCashAmount = String.format("%.2f", dTotalPaidAmt);
                }
                ContentValues cvPaymentItem = new ContentValues();
                cvPaymentItem.put("my_pi_new_or_view", "V");
                cvPaymentItem.put("s_pi_payment_type", strPaymentType);
                cvPaymentItem.put("s_pi_payment_amt", strCashAmount);
                cvPaymentItem.put("s_cuacc", _Global.getUserEmail());
                cvPaymentItem.put("s_orgcode", _Global.getOrgCode());
                cvPaymentItem.put("s_company", _Global.getCompanyCode());
                piDb.AddPaymentsInDb(refId, cvPaymentItem);
            }

            // Card amount mirrors the cash rules: card alone uses the received card amount, or the
            // remaining difference when that is zero. With cash also checked and no cash received,
            // the card row takes the remaining difference.
            if (isCredit) {
                editMoneyCredit.getText().toString().trim().replace(",", "");
                String strCashAmount;
                String strPaymentType = "CreditCard";

                // If Credit Card but no Cash
                if (!isCash) {
                    if (dReceivedCreditAmt == 0) strCashAmount = String.format("%.2f", dTotalDiffDeposit); // Not enough amount paid, need to take the difference remaining
                    else strCashAmount = String.format("%.2f", dReceivedCreditAmt);
                } else {

                    strCashAmount = String.format("%.2f", dReceivedCreditAmt);

                    // If Cash and Credit Card
                    if (dReceivedCashAmt == 0) strCashAmount = String.format("%.2f", dTotalDiffDeposit); // Not enough amount paid, need to take the difference remaining
                }
                // The card number is stored as typed after trimming; it can be empty.
                String strCardNo = edtCredit.getText().toString().trim();

                ContentValues cvPaymentItem = new ContentValues();
                cvPaymentItem.put("my_pi_new_or_view", "V");
                cvPaymentItem.put("s_pi_payment_type", strPaymentType);
                cvPaymentItem.put("s_pi_payment_amt", strCashAmount);
                cvPaymentItem.put("s_pi_payment_card_number", strCardNo);
                cvPaymentItem.put("s_cuacc", _Global.getUserEmail());
                cvPaymentItem.put("s_orgcode", _Global.getOrgCode());
                cvPaymentItem.put("s_company", _Global.getCompanyCode());

                piDb.AddPaymentsInDb(refId, cvPaymentItem);
            }

            // PromptPay and Wallet rows always carry the full paid amount, whatever the amount
            // fields show.
            if (isPrompt) {
                String strPaymentType = "PromptPay";

                String strCashAmount = String.format("%.2f", dTotalPaidAmt);

                ContentValues cvPaymentItem = new ContentValues();
                cvPaymentItem.put("my_pi_new_or_view", "V");
                cvPaymentItem.put("s_pi_payment_type", strPaymentType);
                cvPaymentItem.put("s_pi_payment_amt", strCashAmount);
                cvPaymentItem.put("s_pi_payment_acc_no", strAccNo);
                cvPaymentItem.put("s_pi_payment_acc_ref", strAccRef);
                cvPaymentItem.put("s_cuacc", _Global.getUserEmail());
                cvPaymentItem.put("s_orgcode", _Global.getOrgCode());
                cvPaymentItem.put("s_company", _Global.getCompanyCode());

                piDb.AddPaymentsInDb(refId, cvPaymentItem);
            }

            if (isWallet) {
                String strPaymentType = "Wallet";

                String strCashAmount = String.format("%.2f", dTotalPaidAmt);

                ContentValues cvPaymentItem = new ContentValues();
                cvPaymentItem.put("my_pi_new_or_view", "V");
                cvPaymentItem.put("s_pi_payment_type", strPaymentType);
                cvPaymentItem.put("s_pi_payment_amt", strCashAmount);
                cvPaymentItem.put("s_cuacc", _Global.getUserEmail());
                cvPaymentItem.put("s_orgcode", _Global.getOrgCode());
                cvPaymentItem.put("s_company", _Global.getCompanyCode());

                piDb.AddPaymentsInDb(refId, cvPaymentItem);
            }

            // Closes the store only after all four method checks have run.
            piDb.close();

        } else {

            // Draft path: rows are written to the temporary store with a blank marker instead of
            // "V".
            dbPITemp piDb = new dbPITemp(ReceiptBuyActivity.this);
            piDb.deleteItemByHeaderKey(refId, "pi_item_payment");
            if (isCash) {
                // The cash amount is stored exactly as typed after trimming, with no formatting or
                // comma removal.
                String strMoney = editMoney.getText().toString().trim();
                String strCashAmount = strMoney;
                String strPaymentType = "Cash";

                ContentValues cvPaymentItem = new ContentValues();
                cvPaymentItem.put("my_pi_new_or_view", "");
                cvPaymentItem.put("s_pi_payment_type", strPaymentType);
                cvPaymentItem.put("s_pi_payment_amt", strCashAmount);
                cvPaymentItem.put("s_cuacc", _Global.getUserEmail());
                cvPaymentItem.put("s_orgcode", _Global.getOrgCode());
                cvPaymentItem.put("s_company", _Global.getCompanyCode());

                piDb.AddPaymentsInDb(refId, cvPaymentItem);
            }

            if (isCredit) {
                // With both methods checked, the card row keeps the typed card amount; card alone
                // is replaced by dTotalPaidAmt, formatted to two decimals.
                String strMoney = editMoneyCredit.getText().toString().trim();
                String strCashAmount = strMoney;
                String strPaymentType = "CreditCard";

                // Credit card alone takes the whole paid amount
                if (!isCash)
                    strCashAmount = String.format("%.2f", dTotalPaidAmt);

                // Saved alongside the card amount so RefreshPayment3 can put it back into
                // edtCredit.
                String strCardNo = edtCredit.getText().toString().trim();

                ContentValues cvPaymentItem = new ContentValues();
                cvPaymentItem.put("my_pi_new_or_view", "");
                cvPaymentItem.put("s_pi_payment_type", strPaymentType);
                cvPaymentItem.put("s_pi_payment_amt", strCashAmount);
                cvPaymentItem.put("s_pi_payment_card_number", strCardNo);
                cvPaymentItem.put("s_cuacc", _Global.getUserEmail());
                cvPaymentItem.put("s_orgcode", _Global.getOrgCode());
                cvPaymentItem.put("s_company", _Global.getCompanyCode());
                piDb.AddPaymentsInDb(refId, cvPaymentItem);
            }

            if (isPrompt) {
                String strPaymentType = "PromptPay";

                // Same rule as the self-bill path: full paid amount, plus the PromptPay account
                // number and reference.
                String strCashAmount = String.format("%.2f", dTotalPaidAmt);

                ContentValues cvPaymentItem = new ContentValues();
                cvPaymentItem.put("my_pi_new_or_view", "");
                cvPaymentItem.put("s_pi_payment_type", strPaymentType);
                cvPaymentItem.put("s_pi_payment_amt", strCashAmount);
                cvPaymentItem.put("s_pi_payment_acc_no", strAccNo);
                cvPaymentItem.put("s_pi_payment_acc_ref", strAccRef);
                cvPaymentItem.put("s_cuacc", _Global.getUserEmail());
                cvPaymentItem.put("s_orgcode", _Global.getOrgCode());
                cvPaymentItem.put("s_company", _Global.getCompanyCode());

                piDb.AddPaymentsInDb(refId, cvPaymentItem);
            }

            if (isWallet) {

                String strPaymentType = "Wallet";

                String strCashAmount = String.format("%.2f", dTotalPaidAmt);

                ContentValues cvPaymentItem = new ContentValues();
                cvPaymentItem.put("my_pi_new_or_view", "");
                cvPaymentItem.put("s_pi_payment_type", strPaymentType);
                cvPaymentItem.put("s_pi_payment_amt", strCashAmount);
                cvPaymentItem.put("s_cuacc", _Global.getUserEmail());
                cvPaymentItem.put("s_orgcode", _Global.getOrgCode());
                cvPaymentItem.put("s_company", _Global.getCompanyCode());
                piDb.AddPaymentsInDb(refId, cvPaymentItem);
            }

            piDb.close();
        }
    }

    /**
     * Rebuilds the payment widgets from stored rows. It first clears every box and disables every
     * input, then enables only what the loaded rows call for. In edit mode it reads
     * getPOSPayment2. In view-only mode it reads getPOSPaymentView2 and, if that is empty, a
     * single header row from getPosPaymentView.
     */
    private void RefreshPayment3() {
        dbPITemp piDB = new dbPITemp(ReceiptBuyActivity.this);

        EditText edtCredit = (EditText) findViewById(R.id.edtCredit);
        EditText editMoney = (EditText) findViewById(R.id.editMoney);
        EditText editMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);
        TextView txtPaytype = (TextView) findViewById(R.id.payType);

        CheckBox radioCash = (CheckBox) findViewById(R.id.radioCash);
        CheckBox radioCredit = (CheckBox) findViewById(R.id.radioCredit);
        CheckBox radioPrompt = (CheckBox) findViewById(R.id.radioPrompt);
        CheckBox radioWallet = (CheckBox) findViewById(R.id.radioWallet);

        // Starting from a blank state matters because each stored row only ever checks boxes; none
        // are unchecked while reading.
        radioCash.setChecked(false);
        radioCredit.setChecked(false);
        radioPrompt.setChecked(false);
        radioWallet.setChecked(false);

        edtCredit.setEnabled(false);
        editMoney.setEnabled(false);
        editMoneyCredit.setEnabled(false);

        // Prompt Pay
        EditText edtAccNo = (EditText) findViewById(R.id.edtAccNo);
        EditText edtAccRef = (EditText) findViewById(R.id.edtAccRef);
        edtAccNo.setEnabled(false);
        edtAccRef.setEnabled(false);

        // Edit mode: each row checks its box, fills and enables its fields, and reloads the
        // received amounts used by SavePaymentItem.
        if (!_Global.boolPageViewOnly) {
            Cursor cPayment = piDB.getPOSPayment2();
            int iCount2 = cPayment.getCount();

            // Rows are read by column name; a type string other than the four known ones is
            // skipped without any change.
            if (iCount2 > 0) {
                cPayment.moveToFirst();
                for (int i = 0; i < iCount2; i++) {
                    String strType = cPayment.getString(cPayment.getColumnIndex("s_pi_payment_type"));
                    String strAmount = cPayment.getString(cPayment.getColumnIndex("s_pi_payment_amt"));
                    if (strType.equalsIgnoreCase("Cash")) {
                        radioCash.setChecked(true);
                        editMoney.setText(strAmount);
                        editMoney.setEnabled(true);
                        // The cash amount is read twice: as text for display and as a double for
                        // later calculations.
                        dReceivedCashAmt = cPayment.getDouble(cPayment.getColumnIndex("s_pi_payment_amt"));
                    } else if (strType.equalsIgnoreCase("CreditCard")) {
                        String strCardNo = cPayment.getString(cPayment.getColumnIndex("s_pi_payment_card_number"));
                        radioCredit.setChecked(true);
                        editMoneyCredit.setText(strAmount);
                        edtCredit.setText(strCardNo);
                        editMoneyCredit.setEnabled(true);
                        edtCredit.setEnabled(true);
                        dReceivedCreditAmt = cPayment.getDouble(cPayment.getColumnIndex("s_pi_payment_amt"));
                    } else if (strType.equalsIgnoreCase("PromptPay")) {
                        radioPrompt.setChecked(true);
                        String strAccNo = cPayment.getString(cPayment.getColumnIndex("s_pi_payment_acc_no"));
                        String strAccRef = cPayment.getString(cPayment.getColumnIndex("s_pi_payment_acc_ref"));
                        edtAccNo.setText(strAccNo);
                        edtAccRef.setText(strAccRef);
                        edtAccNo.setEnabled(true);
                        edtAccRef.setEnabled(true);
                    } else if (strType.equalsIgnoreCase("Wallet")) {
                        // A Wallet row hides the done action, matching the wallet click handler;
                        // the null check covers a load before the menu exists.
                        radioWallet.setChecked(true);

                        if (menu0 != null) {
                            MenuItem menuItem = menu0.findItem(R.id.action_done);
                            menuItem.setVisible(false);
                        }
                    }
                    cPayment.moveToNext();
                }
                cPayment.close();
            } else {
                // With no stored rows, the screen defaults to cash with an editable amount.
                radioCash.setChecked(true);
                editMoney.setEnabled(true);
            }
        } else {
            // View-only mode never re-enables the inputs, so every field stays read-only.
            Cursor cPaymentView = piDB.getPOSPaymentView2();


            int iCount = cPaymentView.getCount();

            if (iCount > 0) {
                cPaymentView.moveToFirst();
                for (int i = 0; i < iCount; i++) {
                    String strType = cPaymentView.getString(cPaymentView.getColumnIndex("s_pi_payment_type"));
                    String strAmount = cPaymentView.getString(cPaymentView.getColumnIndex("s_pi_payment_amt"));

                    if (strType.equalsIgnoreCase("Cash")) {

                        radioCash.setChecked(true);
                        dReceivedCashAmt = cPaymentView.getDouble(cPaymentView.getColumnIndex("s_pi_payment_amt"));
                        // If the stored cash equals the remaining difference, the change is added
                        // back for display. For example, difference 450 and change 50 shows 500.
                        if (dTotalDiffDeposit == dReceivedCashAmt) dReceivedCashAmt += dChangeAmt;
                        strAmount = CsgProviderHelper.Format(1, dReceivedCashAmt);
                        editMoney.setText(strAmount);

                    } else if (strType.equalsIgnoreCase("CreditCard")) {

                        String strCardNo = cPaymentView.getString(cPaymentView.getColumnIndex("s_pi_payment_card_number"));
                        radioCredit.setChecked(true);
                        editMoneyCredit.setText(strAmount);
                        edtCredit.setText(strCardNo);
                        dReceivedCreditAmt = cPaymentView.getDouble(cPaymentView.getColumnIndex("s_pi_payment_amt"));

                    } else if (strType.equalsIgnoreCase("PromptPay")) {

                        radioPrompt.setChecked(true);
                        String strAccNo = cPaymentView.getString(cPaymentView.getColumnIndex("s_pi_payment_acc_no"));
                        String strAccRef = cPaymentView.getString(cPaymentView.getColumnIndex("s_pi_payment_acc_ref"));
                        edtAccNo.setText(strAccNo);
                        edtAccRef.setText(strAccRef);
                    } else if (strType.equalsIgnoreCase("Wallet")) {
                        radioWallet.setChecked(true);
                    }
                    cPaymentView.moveToNext();
                }
                cPaymentView.close();
            } else {
                // Fallback when no item rows exist: one header row sets the payment type label,
                // the shown cash and the checked box.
                Cursor cPayment = piDB.getPosPaymentView();
                int iCount2 = cPayment.getCount();

                if (iCount2 > 0) {

                    cPayment.moveToFirst();

                    LinearLayout linearLayout = (LinearLayout) findViewById(R.id.reczonePayment);
                    RelativeLayout rlbank = (RelativeLayout) findViewById(R.id.rlbank);
                    // The payment area is shown only when a header row exists; otherwise it is
                    // hidden below.
                    linearLayout.setVisibility(View.VISIBLE);

                    String strPaymentType2 = cPayment.getString(cPayment.getColumnIndex("s_pi_head_payment_type"));
                    String strCardNo = cPayment.getString(cPayment.getColumnIndex("s_pi_head_credit_card"));
                    cPayment.getString(cPayment.getColumnIndex("s_pi_head_id_card"));
                    cPayment.getString(cPayment.getColumnIndex("s_pi_head_otp_promptpay"));

                    // The header cash value feeds both dReceivedAmt and dReceivedCashAmt, so a
                    // later SavePaymentItem would see it as received cash.
                    dReceivedAmt = cPayment.getDouble(cPayment.getColumnIndex("s_pi_head_payment_cash"));
                    dReceivedCashAmt = cPayment.getDouble(cPayment.getColumnIndex("s_pi_head_payment_cash"));
                    new CsgProviderHelper();
                    String strReceivedCashAmt = CsgProviderHelper.Format(1, dReceivedAmt);
                    editMoney.setText(strReceivedCashAmt);
                    txtPaytype.setText(strPaymentType2);
                    // Any type other than the three named cases falls to Cash. The bank panel is
                    // hidden in every case.
                    switch (strPaymentType2) {
                        case "CreditCard":
                            edtCredit.setText(strCardNo);
                            radioCredit.setChecked(true);
                            rlbank.setVisibility(View.GONE);
                            break;
                        case "PromptPay":
                            radioPrompt.setChecked(true);
                            rlbank.setVisibility(View.GONE);
                            break;
                        case "Wallet":
                            radioWallet.setChecked(true);
                            rlbank.setVisibility(View.GONE);
                            break;
                        default:
                            radioCash.setChecked(true);
                            rlbank.setVisibility(View.GONE);
                            break;
                    }
                } else {
                    LinearLayout linearLayout = (LinearLayout) findViewById(R.id.reczonePayment);
                    linearLayout.setVisibility(View.GONE);
                }
                cPayment.close();
            }

        }

    }


        /**
         * Wires the four payment checkboxes. Cash and CreditCard can be combined, and each keeps
         * itself checked when it is the only remaining method. PromptPay and Wallet are exclusive
         * and clear the other boxes. In view-only mode the boxes are disabled and no listeners are
         * set.
         */
        private void  setUpRadioType()
    {
        EditText editMoney = (EditText) findViewById(R.id.editMoney);


        CheckBox radioCash = (CheckBox) findViewById(R.id.radioCash);
        CheckBox radioCredit = (CheckBox) findViewById(R.id.radioCredit);
        CheckBox radioPrompt = (CheckBox) findViewById(R.id.radioPrompt);
        CheckBox radioWallet = (CheckBox) findViewById(R.id.radioWallet);
        EditText edtCredit = (EditText) findViewById(R.id.edtCredit);
        EditText editMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);

        TextView txtPaytype = (TextView) findViewById(R.id.payType);
        ImageView imgQRPrompt = (ImageView) findViewById(R.id.imgQRPrompt);

        txtPaytype.getText().toString();
        RelativeLayout rlbank = (RelativeLayout) findViewById(R.id.rlbank);

        // Prompt Pay
        EditText edtAccNo = (EditText) findViewById(R.id.edtAccNo);
        EditText edtAccRef = (EditText) findViewById(R.id.edtAccRef);

        // The early return means the listeners below exist only in edit mode.
        if (_Global.boolPageViewOnly) {
            radioCash.setEnabled(false);
            radioCredit.setEnabled(false);
            radioPrompt.setEnabled(false);
            radioWallet.setEnabled(false);
            return;
        }

        // The CheckBox has already toggled when onClick runs, so isChecked reports the new state.
        radioCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Every click handler except Wallet makes the done action visible again.
                MenuItem menuItem = menu0.findItem(R.id.action_done);
                menuItem.setVisible(true);

                radioPrompt.setChecked(false);
                radioWallet.setChecked(false);

                dbPITemp piDb = new dbPITemp(ctx);
                // Records the chosen type in the temporary store immediately, before any save.
                piDb.updatePosPayment("Cash", "", "", "");
                editMoney.setEnabled(true);
                // Read before the re-check below, so when cash alone is unchecked and re-checked,
                // neither label branch runs and the label stays as it was.
                boolean isCash = radioCash.isChecked();
                boolean isCredit = radioCredit.isChecked();
                // With card also checked, unchecking cash zeroes and locks its amount; without
                // card, cash is forced back on so at least one method remains.
                if (isCredit) {
                    if (isCash) {
                        editMoney.setEnabled(true);
                    } else {
                        editMoney.setText("0.00");
                        editMoney.setEnabled(false);
                    }
                } else {
                    editMoney.setEnabled(true);
                    radioCash.setChecked(true);
                }
                // The label prefers Cash when cash is checked, even if card is also checked.
                if (isCash) {
                    txtPaytype.setText("Cash");
                } else if (isCredit) {
                    txtPaytype.setText("CreditCard");
                }

                rlbank.setVisibility(View.GONE);
                edtAccNo.setEnabled(false);
                edtAccRef.setEnabled(false);
            }
        });

        // Mirror of the cash handler, with the roles of the cash and card fields swapped.
        radioCredit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MenuItem menuItem = menu0.findItem(R.id.action_done);
                menuItem.setVisible(true);

                boolean isCash = radioCash.isChecked();
                boolean isCredit = radioCredit.isChecked();

                radioPrompt.setChecked(false);
                radioWallet.setChecked(false);

                dbPITemp piDb = new dbPITemp(ctx);
                piDb.updatePosPayment("CreditCard", "", "", "");

                // With cash also checked, unchecking card zeroes and locks the card amount;
                // otherwise the card box is forced back on.
                if (isCash) {

                    if (isCredit) {
                        edtCredit.setEnabled(true);
                        editMoneyCredit.setEnabled(true);
                    } else {
                        editMoneyCredit.setText("0.00");
                        edtCredit.setEnabled(false);
                        editMoneyCredit.setEnabled(false);
                    }
                } else {
                    edtCredit.setEnabled(true);
                    editMoneyCredit.setEnabled(true);
                    radioCredit.setChecked(true);
                }
                if (isCredit) {
                    txtPaytype.setText("CreditCard");
                } else if (isCash) {
                    txtPaytype.setText("Cash");
                }

                rlbank.setVisibility(View.GONE);
                edtAccNo.setEnabled(false);
                edtAccRef.setEnabled(false);
            }
        });

        // PromptPay replaces any other selection: the other boxes are cleared, both money fields
        // are reset to a formatted zero, and the account fields are enabled.
        radioPrompt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MenuItem menuItem = menu0.findItem(R.id.action_done);
                menuItem.setVisible(true);

                // Check the status of Radio Pay
                radioCash.setChecked(false);
                radioCredit.setChecked(false);
                radioPrompt.setChecked(true);
                radioWallet.setChecked(false);

                dbPITemp piDb = new dbPITemp(ctx);

                // The store update runs before the widgets change, so the draft type switches even
                // though no amount has been entered yet.
                piDb.updatePosPayment("PromptPay", "", "", "");

                txtPaytype.setText("PromptPay");

                edtCredit.setEnabled(false);
                edtCredit.setText("");

                // Both amount fields are reset so stale cash or card amounts are not shown next to
                // PromptPay.
                new CsgProviderHelper();
                editMoneyCredit.setText(CsgProviderHelper.Format(1,0.00));

                new CsgProviderHelper();
                editMoney.setText(CsgProviderHelper.Format(1,0.00));

              editMoney.setEnabled(false);


                // The QR image is shown here, and no handler in this class hides it again.
                imgQRPrompt.setVisibility(View.VISIBLE);

                rlbank.setVisibility(View.GONE);
                edtAccNo.setEnabled(true);
                edtAccRef.setEnabled(true);

            }
        });


        // Wallet, like PromptPay, is exclusive and zeroes both amount fields, but it also hides
        // the done action and keeps the account fields disabled.
        radioWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MenuItem menuItem = menu0.findItem(R.id.action_done);
                menuItem.setVisible(false);

                // Check the status of Radio Pay
                radioCash.setChecked(false);
                radioCredit.setChecked(false);
                radioPrompt.setChecked(false);
                radioWallet.setChecked(true);

                dbPITemp piDb = new dbPITemp(ctx);

                piDb.updatePosPayment("Wallet", "", "", "");

                txtPaytype.setText("Wallet");
                edtCredit.setEnabled(false);
                edtCredit.setText("");

                new CsgProviderHelper();
                editMoneyCredit.setText(CsgProviderHelper.Format(1,0.00));

                new CsgProviderHelper();
                editMoney.setText(CsgProviderHelper.Format(1,0.00));

                editMoney.setEnabled(false);
                rlbank.setVisibility(View.GONE);
                edtAccNo.setEnabled(false);
                edtAccRef.setEnabled(false);

            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsaved edit-mode screens keep their selection as a draft in the temporary store
        // (mIsSelfBill false), keyed by the same head key format.
        if(!isSave && !_Global.boolPageViewOnly) {
            TextView txtPaymentType = (TextView) findViewById(R.id.textRefType);
            TextView txtPaymentXsActBook = (TextView) findViewById(R.id.textXSactBook);
            TextView txtPaymentXsActRunning = (TextView) findViewById(R.id.textXSactRunning);
            // Head key is type + book + "/" + running number. For example "A", "B1" and "7" give
            // "AB1/7".
            String strHeadKey = txtPaymentType.getText().toString().trim() + txtPaymentXsActBook.getText().toString().trim() + "/" + txtPaymentXsActRunning.getText().toString().trim();
            SavePaymentItem(strHeadKey, false);
        }
        // Always reset, even when the screen was view-only, so the next screen opened starts in
        // edit mode unless the flag is set again.
        _Global.boolPageViewOnly = false;
    }
}
