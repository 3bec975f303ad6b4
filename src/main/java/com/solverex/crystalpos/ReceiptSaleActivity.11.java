/*
 * Manages the payment part of a receipt sale screen, where four checkboxes (Cash, CreditCard,
 * Transfer, Wallet) choose how the sale is paid. setUpRadioType wires click listeners that keep
 * the checkboxes consistent, record the chosen type through dbRITemp.updatePosPayment and enable
 * or clear the matching input fields. RefreshPayment3 rebuilds the checkboxes and fields from
 * stored payment rows and loads the received amounts into the double fields. SavePaymentItem later
 * reads those fields and the screen to rewrite one payment row per checked type. The amount
 * fields, menu0 and the static ctx are shared across all three, so they must be set before the
 * listeners fire or a save runs.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;

public class ReceiptSaleActivity extends AppCompatActivity {

    /**
     * Static context that the listeners and RefreshPayment3 use to build dbRITemp and dbBookBank,
     * and whose class name is the key for the default bank account. It is dereferenced without a
     * check, so it must be assigned before any click or a Transfer row with an empty account
     * number is loaded.
     */
    static Context ctx;
    /**
     * Options menu holding action_done; RefreshPayment3 checks it for null, but every click
     * listener calls findItem on it directly, so it must exist before the user taps a checkbox.
     */
    private Menu menu0;
    /**
     * Amount written for Transfer and Wallet rows in both save branches, and for a credit-only row
     * in the temp branch.
     */
    double dTotalPaidAmt = 0.00;
    /**
     * Fallback amount for cash and credit rows when no received amount is recorded or when change
     * is positive; in view mode it is compared with the stored cash to decide whether to add the
     * change back.
     */
    double dTotalDiffDeposit = 0.00; //d for double
    /**
     * Only set from the header fallback in RefreshPayment3, where it receives the same header cash
     * value as dReceivedCashAmt.
     */
    double dReceivedAmt = 0.00;
    /**
     * No initializer, so this and the credit amount start at 0.0; RefreshPayment3 loads them from
     * stored rows, and SavePaymentItem treats 0 as nothing received for that type.
     */
    double dReceivedCashAmt;
    double dReceivedCreditAmt;
    /**
     * When positive, SavePaymentItem saves dTotalDiffDeposit instead of the received cash; e.g.
     * diff 100, cash 120, change 20 gives a saved cash amount of "100.00".
     */
    double dChangeAmt = 0.00;

    /**
     * pRIOption keys the rows to delete and insert. When isNew, rows go through dbRI, are flagged
     * "V" and carry cHeadGid; otherwise they go through dbRITemp with an empty flag and no head
     * gid. Existing ri_item_payment rows are deleted first, so calling this twice replaces the
     * rows instead of duplicating them. One row is written per checked checkbox, in the order
     * Cash, CreditCard, Transfer, Wallet.
     */
    private void SavePaymentItem(String pRIOption, boolean isNew, String cHeadGid){

        final EditText editMoney = findViewById(R.id.editMoney);
        final CheckBox radioCash = findViewById(R.id.radioCash);
        final CheckBox radioCredit = findViewById(R.id.radioCredit);
        final CheckBox radioPrompt = findViewById(R.id.radioPrompt);
        final CheckBox radioWallet = findViewById(R.id.radioWallet);

        final EditText edtCredit = findViewById(R.id.edtCredit);
        final EditText editMoneyCredit = findViewById(R.id.editMoneyCredit);

        boolean isChkRadioCash = radioCash.isChecked();
        boolean isChkRadioCredit = radioCredit.isChecked();
        boolean isChkRadioPromptPay = radioPrompt.isChecked();
        boolean isChkRadioWallet = radioWallet.isChecked();

        final EditText edtAccNo = findViewById(R.id.edtAccNo);
        final EditText edtAccRef = findViewById(R.id.edtAccRef);

        // Account number and reference are read up front but written only into Transfer rows.
        String cAccNo = (edtAccNo.getText().toString().trim());
        String cAccRef = (edtAccRef.getText().toString().trim());

        ContentValues pi;
        String cPayType;
        String cPayAmt;
        String cCardNumber;

        if (isNew) {

            dbRI dl = new dbRI(this);
            // Clearing before inserting keeps a single set of payment rows per header even when
            // the user changes types between saves.
            dl.deleteItemByHeaderKey(pRIOption, "ri_item_payment");
            if (isChkRadioCash) {
                String cCash = editMoney.getText().toString().trim();
                cCash = cCash.replace(",", "");
                cPayType = "Cash";

                // Cash only: 0 received cash means the whole dTotalDiffDeposit is taken as cash,
                // otherwise the received amount is used; positive change then overrides either
                // choice. E.g. diff 100, received 0 gives "100.00"; received 80 and change 0 gives
                // "80.00".
                if (!isChkRadioCredit) {
                    if (dReceivedCashAmt == 0) {
                        cPayAmt = String.format("%.2f", dTotalDiffDeposit);
                    }else {
                        cPayAmt = String.format("%.2f", dReceivedCashAmt);
                    }
                    if(dChangeAmt > 0.00) {
                        cPayAmt = String.format("%.2f", dTotalDiffDeposit);
                    }
                }else{
                    // Cash with credit: the received cash is saved as is, unless no credit was
                    // received and there is change, in which case the diff deposit is saved.
                    cPayAmt = String.format("%.2f", dReceivedCashAmt);
                    if (dReceivedCreditAmt == 0.00){
                        if(dChangeAmt > 0.00) {
                            cPayAmt = String.format("%.2f", dTotalDiffDeposit);
                        }
                    }
                }

                pi = new ContentValues();
                pi.put("my_ri_new_or_view", "V");
                pi.put("s_ri_payment_type", cPayType);
                pi.put("s_ri_payment_amt", cPayAmt);
                pi.put("s_cuacc", _Global.getUserEmail());
                pi.put("s_orgcode", _Global.getOrgCode());
                pi.put("s_company", _Global.getCompanyCode());
                pi.put("s_head_gid", cHeadGid);
                dl.AddPaymentsInDb(pRIOption, pi);

            }
            if (isChkRadioCredit){

                String cCredit = editMoneyCredit.getText().toString().trim();
                cCredit = cCredit.replace(",", "");
                cPayType = "CreditCard";

                // Credit only follows the same rules as cash only, using dReceivedCreditAmt.
                if (!isChkRadioCash) {
                    if (dReceivedCreditAmt == 0) {
                        cPayAmt = String.format("%.2f", dTotalDiffDeposit);
                    }else {
                        cPayAmt = String.format("%.2f", dReceivedCreditAmt);
                    }
                    if(dChangeAmt > 0.00) {
                        cPayAmt = String.format("%.2f", dTotalDiffDeposit);
                    }

                }else{
                    // Credit with cash: if no cash was received, the whole diff deposit goes on
                    // the card whatever the change; e.g. cash 0, credit 30, diff 100 gives
                    // "100.00".
                    cPayAmt = String.format("%.2f", dReceivedCreditAmt);
                    if (dReceivedCashAmt == 0.00){
                        cPayAmt = String.format("%.2f", dTotalDiffDeposit);
                    }
                }
                // The card number is stored exactly as typed, after trimming.
                cCardNumber = edtCredit.getText().toString().trim();

                pi = new ContentValues();
                pi.put("my_ri_new_or_view", "V");
                pi.put("s_ri_payment_type", cPayType);
                pi.put("s_ri_payment_amt", cPayAmt);
                pi.put("s_ri_payment_card_number", cCardNumber);
                pi.put("s_cuacc", _Global.getUserEmail());
                pi.put("s_orgcode", _Global.getOrgCode());
                pi.put("s_company", _Global.getCompanyCode());
                pi.put("s_head_gid", cHeadGid);
                dl.AddPaymentsInDb(pRIOption, pi);
            }
            if (isChkRadioPromptPay) {

                // Transfer always records the full dTotalPaidAmt along with the account number and
                // reference, independent of the other checkboxes.
                cPayAmt = String.format("%.2f", dTotalPaidAmt);
                cPayType = "Transfer";

                pi = new ContentValues();
                pi.put("my_ri_new_or_view", "V");
                pi.put("s_ri_payment_type", cPayType);
                pi.put("s_ri_payment_amt", cPayAmt);
                pi.put("s_ri_payment_acc_no", cAccNo);
                pi.put("s_ri_payment_acc_ref", cAccRef);
                pi.put("s_cuacc", _Global.getUserEmail());
                pi.put("s_orgcode", _Global.getOrgCode());
                pi.put("s_company", _Global.getCompanyCode());
                pi.put("s_head_gid", cHeadGid);
                dl.AddPaymentsInDb(pRIOption, pi);

            }

            if (isChkRadioWallet) {

                // Wallet likewise records dTotalPaidAmt, with no account or card fields.
                cPayAmt = String.format("%.2f", dTotalPaidAmt);
                cPayType = "Wallet";

                pi = new ContentValues();
                pi.put("my_ri_new_or_view", "V");
                pi.put("s_ri_payment_type", cPayType);
                pi.put("s_ri_payment_amt", cPayAmt);
                pi.put("s_cuacc", _Global.getUserEmail());
                pi.put("s_orgcode", _Global.getOrgCode());
                pi.put("s_company", _Global.getCompanyCode());
                pi.put("s_head_gid", cHeadGid);
                dl.AddPaymentsInDb(pRIOption, pi);

            }

            // The helper is opened per call and closed here after every insert has run.
            dl.close();


        }else{
            // Non-new path uses dbRITemp and omits s_head_gid, so these rows are linked only
            // through pRIOption.
            dbRITemp dl = new dbRITemp(this);
            dl.deleteItemByHeaderKey(pRIOption, "ri_item_payment");
                if (isChkRadioCash) {
                    String cCash = editMoney.getText().toString().trim();
                    // Unlike the new branch, the cash text is stored as typed, commas included,
                    // rather than taken from the double fields.
                    cPayAmt = cCash;
                    cPayType = "Cash";
                    pi = new ContentValues();
                    pi.put("my_ri_new_or_view", "");
                    pi.put("s_ri_payment_type", cPayType);
                    pi.put("s_ri_payment_amt", cPayAmt);
                    pi.put("s_cuacc", _Global.getUserEmail());
                    pi.put("s_orgcode", _Global.getOrgCode());
                    pi.put("s_company", _Global.getCompanyCode());
                    dl.AddPaymentsInDb(pRIOption, pi);
                }
                if (isChkRadioCredit) {

                    String cCredit = editMoneyCredit.getText().toString().trim();
                    // A credit-only payment takes the full dTotalPaidAmt; with cash also checked,
                    // the typed credit text is stored instead.
                    if (!isChkRadioCash) { //has credit card only
                        cPayAmt = String.format("%.2f", dTotalPaidAmt);
                    }else{ //have both credit card and cash
                        cPayAmt = cCredit;
                    }

                    cPayType = "CreditCard";
                    cCardNumber = edtCredit.getText().toString().trim();
                    pi = new ContentValues();
                    pi.put("my_ri_new_or_view", "");
                    pi.put("s_ri_payment_type", cPayType);
                    pi.put("s_ri_payment_amt", cPayAmt);
                    pi.put("s_ri_payment_card_number", cCardNumber);
                    pi.put("s_cuacc", _Global.getUserEmail());
                    pi.put("s_orgcode", _Global.getOrgCode());
                    pi.put("s_company", _Global.getCompanyCode());
                    dl.AddPaymentsInDb(pRIOption, pi);
                }
                if (isChkRadioPromptPay) {

                    cPayAmt = String.format("%.2f", dTotalPaidAmt);
                    cPayType = "Transfer";

                    pi = new ContentValues();
                    pi.put("my_ri_new_or_view", "");
                    pi.put("s_ri_payment_type", cPayType);
                    pi.put("s_ri_payment_amt", cPayAmt);
                    pi.put("s_ri_payment_acc_no", cAccNo);
                    pi.put("s_ri_payment_acc_ref", cAccRef);
                    pi.put("s_cuacc", _Global.getUserEmail());
                    pi.put("s_orgcode", _Global.getOrgCode());
                    pi.put("s_company", _Global.getCompanyCode());
                    dl.AddPaymentsInDb(pRIOption, pi);
                }

                if (isChkRadioWallet) {

                    cPayAmt = String.format("%.2f", dTotalPaidAmt);
                    cPayType = "Wallet";

                    pi = new ContentValues();
                    pi.put("my_ri_new_or_view", "");
                    pi.put("s_ri_payment_type", cPayType);
                    pi.put("s_ri_payment_amt", cPayAmt);
                    pi.put("s_cuacc", _Global.getUserEmail());
                    pi.put("s_orgcode", _Global.getOrgCode());
                    pi.put("s_company", _Global.getCompanyCode());
                    dl.AddPaymentsInDb(pRIOption, pi);
                }

            dl.close();
        }
    }

    /**
     * Resets every checkbox and disables every input first, so only types found in storage are
     * re-enabled. Edit mode reads itemised rows from getPOSPayment2. View-only mode reads
     * getPOSPaymentView2 and, when that is empty, falls back to the payment stored on the header.
     */
    private void RefreshPayment3() {

        dbRITemp dl = new dbRITemp(this);

        final EditText edtCredit = findViewById(R.id.edtCredit);
        final EditText editMoney = findViewById(R.id.editMoney);
        final EditText editMoneyCredit = findViewById(R.id.editMoneyCredit);
        final TextView payType = findViewById(R.id.payType);
        final CheckBox radioCash = findViewById(R.id.radioCash);
        final CheckBox radioCredit = findViewById(R.id.radioCredit);
        final CheckBox radioPrompt = findViewById(R.id.radioPrompt);
        final CheckBox radioWallet = findViewById(R.id.radioWallet);

        radioCash.setChecked(false);
        radioCredit.setChecked(false);
        radioPrompt.setChecked(false);
        radioWallet.setChecked(false);
        edtCredit.setEnabled(false);
        editMoney.setEnabled(false);
        editMoneyCredit.setEnabled(false);

        final EditText edtAccNo = findViewById(R.id.edtAccNo);
        final EditText edtAccRef = findViewById(R.id.edtAccRef);
        edtAccNo.setEnabled(false);
        edtAccRef.setEnabled(false);

        // In edit mode the amounts loaded here feed the next SavePaymentItem call.
        if (!_Global.boolPageViewOnly) {

                String cPayType;
                String cPayAmt, cCardNumber, cBookNo, cAccNo, cAccRef;
                Cursor c = dl.getPOSPayment2();
                int rows = c.getCount();
                // An empty row set leaves cash checked and editable as the default choice.
                if (rows > 0) {
                    c.moveToFirst();
                    for (int i = 0; i < rows; i++) {

                        // Each row is matched on its type text without regard to case; a type that
                        // matches nothing is skipped without changing the screen.
                        cPayType = c.getString(c.getColumnIndex("s_ri_payment_type"));
                        cPayAmt = c.getString(c.getColumnIndex("s_ri_payment_amt"));
                        if (cPayType.equalsIgnoreCase("Cash")) {
                            radioCash.setChecked(true);
                            editMoney.setText(cPayAmt);
                            editMoney.setEnabled(true);
                            // Copies the numeric cash amount into dReceivedCashAmt so
                            // SavePaymentItem can apply its amount rules to it.
                            dReceivedCashAmt = c.getDouble(c.getColumnIndex("s_ri_payment_amt"));

                        } else {
                            if (cPayType.equalsIgnoreCase("CreditCard")) {
                                cCardNumber = c.getString(c.getColumnIndex("s_ri_payment_card_number"));
                                radioCredit.setChecked(true);
                                editMoneyCredit.setText(cPayAmt);
                                edtCredit.setText(cCardNumber);
                                editMoneyCredit.setEnabled(true);
                                edtCredit.setEnabled(true);
                                // Same for credit; a 0 here makes SavePaymentItem fall back to
                                // dTotalDiffDeposit.
                                dReceivedCreditAmt = c.getDouble(c.getColumnIndex("s_ri_payment_amt"));

                            } else {
                                if (cPayType.equalsIgnoreCase("Wallet")) {
                                    radioWallet.setChecked(true);
                                    // A stored Wallet payment hides the done action, matching what
                                    // the Wallet listener does on click.
                                    if (menu0 != null) {
                                        menu0.findItem(R.id.action_done).setVisible(false);
                                    }
                                } else {
                                    // "PromptPay" is accepted as another name for Transfer on
                                    // read, although this class only writes "Transfer".
                                    if (cPayType.equalsIgnoreCase("Transfer") || cPayType.equalsIgnoreCase("PromptPay")) {

                                        radioPrompt.setChecked(true);
                                        cAccNo = c.getString(c.getColumnIndex("s_ri_payment_acc_no"));
                                        cAccRef = c.getString(c.getColumnIndex("s_ri_payment_acc_ref"));

                                        edtAccNo.setText(cAccNo);
                                        edtAccRef.setText(cAccRef);
                                        edtAccNo.setEnabled(true);
                                        edtAccRef.setEnabled(true);
                                        // A null account number is treated as empty, and an empty
                                        // one is replaced by the default book number that
                                        // dbBookBank returns for this activity's class name.
                                        if(cAccNo == null){
                                            cAccNo = "";
                                        }
                                        if(cAccNo.isEmpty()) {
                                            String cDefaultBookNoBankAcc = new dbBookBank(ReceiptSaleActivity.ctx).getBookNoFromActivity(ReceiptSaleActivity.ctx.getClass().getName());
                                            edtAccNo.setText(cDefaultBookNoBankAcc);
                                        }
                                    }

                                }
                            }
                        }
                        c.moveToNext();
                    }
                    c.close();
                } else {

                    // No stored rows: default to cash, the same state the cash listener forces
                    // when nothing else is checked.
                    radioCash.setChecked(true);
                    editMoney.setEnabled(true);
                }

        } else { //### page show only


            double cashPaid;
            String cPayType, cPayAmt, cAccNo, cAccRef, cCardNumber;
            Cursor c = dl.getPOSPaymentView2();
            int rows = c.getCount();
            if (rows > 0) {

                c.moveToFirst();
                for (int i = 0; i < rows; i++) {

                    cPayType = c.getString(c.getColumnIndex("s_ri_payment_type"));
                    cPayAmt = c.getString(c.getColumnIndex("s_ri_payment_amt"));

                    // View-only rows fill the fields but never enable them, so the stored payment
                    // is displayed and not edited.
                    if (cPayType.equalsIgnoreCase("Cash")) {
                        radioCash.setChecked(true);

                        cashPaid = c.getDouble(c.getColumnIndex("s_ri_payment_amt"));
                        dReceivedCashAmt = cashPaid;
                        // Reverses the save rule: when the stored cash equals the diff deposit,
                        // the change is added back so the field shows what was handed over. E.g.
                        // stored 100, diff 100, change 20 shows 120.
                        if (dTotalDiffDeposit == cashPaid) {
                            dReceivedCashAmt = cashPaid + dChangeAmt;
                        }
                        editMoney.setText(CsgProviderHelper.Format(1, dReceivedCashAmt));


                    } else {
                        if (cPayType.equalsIgnoreCase("CreditCard")) {
                            cCardNumber = c.getString(c.getColumnIndex("s_ri_payment_card_number"));
                            radioCredit.setChecked(true);
                            editMoneyCredit.setText(cPayAmt);
                            edtCredit.setText(cCardNumber);
                            dReceivedCreditAmt = c.getDouble(c.getColumnIndex("s_ri_payment_amt"));
                        } else {
                            if (cPayType.equalsIgnoreCase("Wallet")) {
                                radioWallet.setChecked(true);
                            } else {
                                if (cPayType.equalsIgnoreCase("Transfer") || cPayType.equalsIgnoreCase("PromptPay")) {
                                    radioPrompt.setChecked(true);

                                    cAccNo = c.getString(c.getColumnIndex("s_ri_payment_acc_no"));
                                    cAccRef = c.getString(c.getColumnIndex("s_ri_payment_acc_ref"));

                                    edtAccNo.setText(cAccNo);
                                    edtAccRef.setText(cAccRef);

                                }
                            }
                        }
                    }
                    c.moveToNext();
                }


                c.close();
            }else{

                // no itemised payments: fall back to the payment stored on the header
                c = dl.getPosPaymentView();
                // The header fallback reveals the payment zone only when a header row exists;
                // otherwise the zone is hidden entirely.
                if (c.getCount() > 0) {
                    c.moveToFirst();

                    final LinearLayout reczonePayment = findViewById(R.id.reczonePayment);
                    reczonePayment.setVisibility(View.VISIBLE);

                    cPayType = c.getString(c.getColumnIndex("s_ri_head_payment_type"));
                    cCardNumber = c.getString(c.getColumnIndex("s_ri_head_credit_card"));
                    cAccNo = c.getString(c.getColumnIndex("s_ri_head_id_card"));
                    cAccRef = c.getString(c.getColumnIndex("s_ri_head_otp_promptpay"));
                    // The header's single cash column fills both dReceivedAmt and
                    // dReceivedCashAmt, and is what the cash field shows.
                    dReceivedAmt = c.getDouble(c.getColumnIndex("s_ri_head_payment_cash"));
                    dReceivedCashAmt = c.getDouble(c.getColumnIndex("s_ri_head_payment_cash"));

                    CsgProviderHelper p = new CsgProviderHelper();
                    editMoney.setText(p.Format(1, dReceivedAmt));

                    final RelativeLayout rlbank = findViewById(R.id.rlbank);
                    payType.setText(cPayType);

                    // Any type other than CreditCard, Transfer or Wallet, "Cash" included, lands
                    // in the default case and checks cash; the bank layout is hidden in every
                    // case.
                    switch (cPayType) {

                        case "CreditCard":
                            edtCredit.setText(cCardNumber);
                            radioCredit.setChecked(true);
                            rlbank.setVisibility(View.GONE);
                            break;
                        case "Transfer":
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
                    }

                } else {

                    final LinearLayout reczonePayment = findViewById(R.id.reczonePayment);
                    reczonePayment.setVisibility(View.GONE);
                }
                c.close();
            }
        }

    }

    /**
     * View-only mode just disables the four checkboxes. Otherwise each listener shows or hides the
     * done action, records its type through updatePosPayment with three empty strings and adjusts
     * the fields. Cash and CreditCard may be checked together; Transfer and Wallet clear all the
     * others.
     */
    private void setUpRadioType() {

        final EditText editMoney = findViewById(R.id.editMoney);
        final CheckBox radioCash = findViewById(R.id.radioCash);
        final CheckBox radioCredit = findViewById(R.id.radioCredit);
        final CheckBox radioPrompt = findViewById(R.id.radioPrompt);
        final CheckBox radioWallet = findViewById(R.id.radioWallet);

        final EditText edtCredit = findViewById(R.id.edtCredit);
        final EditText editMoneyCredit = findViewById(R.id.editMoneyCredit);
        final TextView txtPaytype = findViewById(R.id.payType);
        final ImageView imgQRPrompt = findViewById(R.id.imgQRPrompt);
        String cPayTypeTxt = txtPaytype.getText().toString();
        final RelativeLayout rlbank = findViewById(R.id.rlbank);
        final EditText edtAccNo = findViewById(R.id.edtAccNo);
        final EditText edtAccRef = findViewById(R.id.edtAccRef);

        if (_Global.boolPageViewOnly) {

            radioCash.setEnabled(false);
            radioCredit.setEnabled(false);
            radioPrompt.setEnabled(false);
            radioWallet.setEnabled(false);

        }else{

            // A CheckBox toggles before its click listener runs, so isChecked below already
            // reflects the new state.
            radioCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    menu0.findItem(R.id.action_done).setVisible(true);
                    radioPrompt.setChecked(false);
                    radioWallet.setChecked(false);
                    dbRITemp dl = new dbRITemp(ReceiptSaleActivity.ctx);
                    // Cash is recorded as the stored type on every click of this box, whether it
                    // ends up checked or unchecked.
                    dl.updatePosPayment("Cash", "", "","");
                    editMoney.setEnabled(true);

                    boolean isChkRadioCash = radioCash.isChecked();
                    boolean isChkRadioCredit = radioCredit.isChecked();

                    // Cash unchecked while credit stays checked zeroes and disables the cash
                    // field; with credit unchecked, cash is forced back on, so unticking it can
                    // never leave no type selected.
                    if (isChkRadioCredit) {
                        if (isChkRadioCash) {

                            editMoney.setEnabled(true);
                        } else {
                            editMoney.setText("0.00");
                            editMoney.setEnabled(false);
                        }
                    } else {
                        editMoney.setEnabled(true);
                        radioCash.setChecked(true);
                    }

                    // The label shows Cash whenever cash is checked, otherwise CreditCard when
                    // only credit remains.
                    if (isChkRadioCash) {
                        txtPaytype.setText("Cash");
                    } else {
                        if (isChkRadioCredit) {
                            txtPaytype.setText("CreditCard");
                        }
                    }

                    // Selecting cash or credit always disables the transfer account fields and
                    // hides the bank layout.
                    edtAccNo.setEnabled(false);
                    edtAccRef.setEnabled(false);
                    rlbank.setVisibility(View.GONE);

                }
            });


            final CheckBox radioCreditRef = radioCredit;
            radioCredit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    menu0.findItem(R.id.action_done).setVisible(true);
                    boolean isChkRadioCash = radioCash.isChecked();
                    boolean isChkRadioCredit = radioCreditRef.isChecked();
                    radioPrompt.setChecked(false);
                    radioWallet.setChecked(false);
                    dbRITemp dl = new dbRITemp(ReceiptSaleActivity.ctx);
                    dl.updatePosPayment("CreditCard", "", "","");

                    // Mirrors the cash listener: unchecking credit while cash stays checked zeroes
                    // the credit amount and disables both credit fields; unchecking it alone
                    // re-checks it.
                    if (isChkRadioCash) {
                        if (isChkRadioCredit) {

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
                        radioCreditRef.setChecked(true);
                    }

                    // Credit takes priority for the label when both cash and credit are checked.
                    if (isChkRadioCredit) {
                        txtPaytype.setText("CreditCard");
                    } else {
                        if (isChkRadioCash) {
                            txtPaytype.setText("Cash");
                        }
                    }

                    edtAccNo.setEnabled(false);
                    edtAccRef.setEnabled(false);
                    rlbank.setVisibility(View.GONE);

                }
            });

            // Transfer is exclusive: it clears the other three, zeroes both amount fields, enables
            // the account fields and shows the QR image.
            radioPrompt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    menu0.findItem(R.id.action_done).setVisible(true);

                    radioCash.setChecked(false);
                    radioCreditRef.setChecked(false);
                    radioPrompt.setChecked(true);
                    radioWallet.setChecked(false);
                    dbRITemp dl = new dbRITemp(ReceiptSaleActivity.ctx);
                    dl.updatePosPayment("Transfer", "", "","");

                    txtPaytype.setText("Transfer");
                    edtCredit.setEnabled(false);
                    edtCredit.setText("");

                    new CsgProviderHelper();
                    editMoneyCredit.setText(CsgProviderHelper.Format(1, 0.0));
                    new CsgProviderHelper();
                    editMoney.setText(CsgProviderHelper.Format(1, 0.0));
                    editMoney.setEnabled(false);
                    edtAccNo.setEnabled(true);
                    edtAccRef.setEnabled(true);
                    imgQRPrompt.setVisibility(View.VISIBLE);
                    rlbank.setVisibility(View.GONE);

                    // Only an empty account number gets the default book number, so a value the
                    // user already typed is kept.
                    if(edtAccNo.getText().toString().trim().isEmpty()) {
                        String cDefaultBookNoBankAcc = new dbBookBank(ReceiptSaleActivity.ctx).getBookNoFromActivity(ReceiptSaleActivity.ctx.getClass().getName());
                        edtAccNo.setText(cDefaultBookNoBankAcc);
                    }

                }
            });

            // Wallet is exclusive too, hides the done action, zeroes both amounts and leaves every
            // input disabled.
            radioWallet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    menu0.findItem(R.id.action_done).setVisible(false);

                    radioCash.setChecked(false);
                    radioCreditRef.setChecked(false);
                    radioPrompt.setChecked(false);
                    radioWallet.setChecked(true);
                    dbRITemp dl = new dbRITemp(ReceiptSaleActivity.ctx);
                    dl.updatePosPayment("Wallet", "", "","");

                    txtPaytype.setText("Wallet");
                    edtCredit.setEnabled(false);
                    edtCredit.setText("");

                    new CsgProviderHelper();
                    editMoneyCredit.setText(CsgProviderHelper.Format(1, 0.0));
                    new CsgProviderHelper();
                    editMoney.setText(CsgProviderHelper.Format(1, 0.0));
                    editMoney.setEnabled(false);
                    edtAccNo.setEnabled(false);
                    edtAccRef.setEnabled(false);
                    rlbank.setVisibility(View.GONE);

                }
            });
        }
    }
}
