/*
 * Keeps a deposit's payment-method screen (cash, credit card, transfer/PromptPay and wallet check
 * boxes with their amount, card and bank-account fields) in step with payment rows kept through
 * dbDepositTemp and dbDeposit. RefreshPayment3 reads the stored rows and ticks boxes and fills
 * fields, taking a separate path when _Global.boolPageViewOnly is set. setUpRadioType attaches
 * click handlers that switch the method, write the chosen type through updatePosPayment and enable
 * the matching fields. onClickWallet gates the wallet flow, and SavePaymentItem rewrites the
 * payment rows for one header key. The double fields are shared state: RefreshPayment3 fills some
 * of them and SavePaymentItem reads them, so they must hold current totals before a save.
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
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

public class DepositActivity extends AppCompatActivity {

    /**
     * Static context used to build database helpers inside the click handlers and to look up the
     * default bank book number by its class name. It must be set before those paths run, because
     * ctx.getClass() would throw on null.
     */
    static Context ctx;
    /**
     * Options menu whose action_done item is hidden while wallet is chosen and shown for every
     * other method. RefreshPayment3 checks it for null, but the click handlers call it directly.
     */
    private Menu menu0;

    /**
     * Total to be paid. Transfer and wallet rows always record this amount, and a credit-only temp
     * save records it too. onClickWallet refuses to go on while it is zero or less.
     */
    double dTotalPaidAmt = 0.00;
    /**
     * In the view-only header fallback this is loaded from the head cash column. A saved credit
     * row falls back to it when no separate credit amount is known.
     */
    double dReceivedAmt = 0.00;
    /**
     * Change given back. A view-only cash row adds it back for display, and a saved cash row
     * switches to dDeposit when it is positive.
     */
    double dChangeAmt = 0.00;
    /**
     * Deposit amount recorded for a saved cash row when no received cash is known or when change
     * was given.
     */
    double dDeposit = 0.00;
    /**
     * Cash actually received. RefreshPayment3 fills it from a stored cash row or the head record,
     * and SavePaymentItem uses it for saved cash and credit amounts.
     */
    double dReceivedCashAmt = 0.00;
    /**
     * Credit amount read from a stored credit row. When it is zero, a saved credit row falls back
     * to dReceivedAmt.
     */
    double dReceivedCreditAmt = 0.00 ;

    /**
     * Rebuilds the payment widgets from stored data. Editable mode reads getPOSPayment2 rows and
     * enables the matching fields. View-only mode reads getPOSPaymentView2 rows, and if there are
     * none it falls back to the single head record from getPosPaymentView.
     */
    private void RefreshPayment3() {

        dbDepositTemp dbDp = new dbDepositTemp(this);
        Cursor cursor;
        int n;

        EditText edtCredit = (EditText) findViewById(R.id.edtCredit);
        EditText editMoney = (EditText) findViewById(R.id.editMoney);
        EditText editMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);

        TextView txtPaytype = (TextView) findViewById(R.id.payType);

        CheckBox radioCash = (CheckBox) findViewById(R.id.radioCash);
        CheckBox radioCredit = (CheckBox) findViewById(R.id.radioCredit);
        CheckBox radioPrompt = (CheckBox) findViewById(R.id.radioPrompt);
        CheckBox radioWallet = (CheckBox) findViewById(R.id.radioWallet);


        // Clears every box and disables every field first, so only the methods found in the stored
        // rows end up ticked and editable. Without this, the state from an earlier refresh would
        // remain.
        radioCash.setChecked(false);
        radioCredit.setChecked(false);
        radioPrompt.setChecked(false);
        radioWallet.setChecked(false);

        edtCredit.setEnabled(false);
        editMoney.setEnabled(false);
        editMoneyCredit.setEnabled(false);
        EditText edtAccNo = (EditText) findViewById(R.id.edtAccNo);
        EditText edtAccRef = (EditText) findViewById(R.id.edtAccRef);
        edtAccNo.setEnabled(false);
        edtAccRef.setEnabled(false);

        if (!_Global.boolPageViewOnly){

            // Each row describes one payment method. Cash and credit rows can both be present, so
            // several boxes may end up ticked.
            cursor = dbDp.getPOSPayment2();

            // With zero rows the loop is skipped and the else branch below makes cash the default.
            n = cursor.getCount();
            if (n > 0) {
                cursor.moveToFirst();
                for (int i = 0; i < n; i++) {

                    String ptype = cursor.getString(cursor.getColumnIndex("s_deposit_payment_type"));
                    String pamount = cursor.getString(cursor.getColumnIndex("s_deposit_payment_amt"));

                    // The amount is shown as the stored string, and it is also read as a double
                    // into dReceivedCashAmt so a later save can use it.
                    if (ptype.equalsIgnoreCase("Cash")) {
                        radioCash.setChecked(true);
                        editMoney.setText(pamount);
                        editMoney.setEnabled(true);
                        dReceivedCashAmt =  cursor.getDouble(cursor.getColumnIndex("s_deposit_payment_amt"));
                    } else if (ptype.equalsIgnoreCase("CreditCard")) {

                        // The card number and amount go to the credit fields, which stay enabled
                        // so they can be edited.
                        String pCardNumber = cursor.getString(cursor.getColumnIndex("s_deposit_payment_card_number"));

                        radioCredit.setChecked(true);
                        editMoneyCredit.setText(pamount);
                        edtCredit.setText(pCardNumber);
                        editMoneyCredit.setEnabled(true);
                        edtCredit.setEnabled(true);
                        dReceivedCreditAmt = cursor.getDouble(cursor.getColumnIndex("s_deposit_payment_amt"));
                    } else if (ptype.equalsIgnoreCase("Transfer") || ptype.equalsIgnoreCase("PromptPay")) {

                        // Both "Transfer" and "PromptPay" rows tick the same prompt box and fill
                        // the account number and reference fields.
                        radioPrompt.setChecked(true);
                        String accNo = cursor.getString(cursor.getColumnIndex("s_deposit_payment_acc_no"));
                        String accRef = cursor.getString(cursor.getColumnIndex("s_deposit_payment_acc_ref"));
                        edtAccNo.setText(accNo);
                        edtAccRef.setText(accRef);
                        edtAccNo.setEnabled(true);
                        edtAccRef.setEnabled(true);
                        // A null account number is turned into "" so the emptiness check below
                        // cannot throw.
                        if (accNo == null) {
                            accNo = "";
                        }
                        // With no stored account number, the field is prefilled with the book
                        // number that dbBookBank returns for this activity's class name.
                        if (accNo.isEmpty()) {
                            dbBookBank dbBookBank = new dbBookBank(ctx);
                            String bookno = dbBookBank.getBookNoFromActivity(ctx.getClass().getName());
                            edtAccNo.setText(bookno);
                        }
                    }else if (ptype.equalsIgnoreCase("Wallet") ) {
                        // A wallet row hides the done action, matching what the wallet click
                        // handler does.
                        radioWallet.setChecked(true);
                        if(menu0!=null) {
                            menu0.findItem(R.id.action_done).setVisible(false);
                        }
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            }else{
                // No stored rows means a new payment, so cash is ticked and its amount field
                // enabled as the default.
                radioCash.setChecked(true);
                editMoney.setEnabled(true);
            }
        }else{
            //view only
            cursor = dbDp.getPOSPaymentView2();
            // View-only rows only tick boxes and fill text. The fields stay disabled from the
            // reset above.
            n = cursor.getCount();
            if (n > 0) {
                cursor.moveToFirst();
                for (int i = 0; i < n; i++) {

                    String ptype = cursor.getString(cursor.getColumnIndex("s_deposit_payment_type"));
                    String pamount = cursor.getString(cursor.getColumnIndex("s_deposit_payment_amt"));

                    if (ptype.equalsIgnoreCase("Cash")) {
                        radioCash.setChecked(true);

                        dReceivedCashAmt =  cursor.getDouble(cursor.getColumnIndex("s_deposit_payment_amt"));
                        // When the stored cash equals the deposit, the change is added back so the
                        // field shows the cash handed over. For example, deposit 500 and change 20
                        // display 520 through CsgProviderHelper.Format.
                        if (dDeposit == dReceivedCashAmt){
                            dReceivedCashAmt = dReceivedCashAmt + dChangeAmt;
                        }
                        editMoney.setText(CsgProviderHelper.Format(1,dReceivedCashAmt));
                    } else if (ptype.equalsIgnoreCase("CreditCard")) {

                        String pCardNumber = cursor.getString(cursor.getColumnIndex("s_deposit_payment_card_number"));

                        radioCredit.setChecked(true);
                        // Unlike the cash branch, the credit amount is shown as the raw stored
                        // string, with no formatting.
                        editMoneyCredit.setText(pamount);
                        edtCredit.setText(pCardNumber);

                        dReceivedCreditAmt = cursor.getDouble(cursor.getColumnIndex("s_deposit_payment_amt"));
                    } else if (ptype.equalsIgnoreCase("Transfer") ) {

                        // Only "Transfer" matches in view-only mode, so a "PromptPay" row ticks no
                        // box here.
                        radioPrompt.setChecked(true);
                        String accNo = cursor.getString(cursor.getColumnIndex("s_deposit_payment_acc_no"));
                        String accRef = cursor.getString(cursor.getColumnIndex("s_deposit_payment_acc_ref"));
                        edtAccNo.setText(accNo);
                        edtAccRef.setText(accRef);
                    }else if (ptype.equalsIgnoreCase("Wallet") ) {
                        radioWallet.setChecked(true);
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            }else{
                // With no item rows, the payment is read from the head record instead. Only its
                // first row is used.
                Cursor cursor2 = dbDp.getPosPaymentView();
                if(cursor2.getCount()>0){
                    cursor2.moveToFirst();
                    LinearLayout reczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                    RelativeLayout rlbank = (RelativeLayout)findViewById(R.id.rlbank);
                    reczonePayment.setVisibility(View.VISIBLE);
                    String svalue = cursor2.getString(cursor2.getColumnIndex("s_deposit_head_payment_type"));
                    String svalue2 = cursor2.getString(cursor2.getColumnIndex("s_deposit_head_credit_card"));
                    String svalue3 = cursor2.getString(cursor2.getColumnIndex("s_deposit_head_id_card"));
                    String svalue4 = cursor2.getString(cursor2.getColumnIndex("s_deposit_head_otp_promptpay"));
                    // The head cash column fills both dReceivedAmt and dReceivedCashAmt, so a
                    // later saved credit or cash row can use it.
                    dReceivedAmt = cursor2.getDouble(cursor2.getColumnIndex("s_deposit_head_payment_cash"));

                    dReceivedCashAmt = cursor2.getDouble(cursor2.getColumnIndex("s_deposit_head_payment_cash"));

                    CsgProviderHelper CsgH = new CsgProviderHelper();

                    String ddcr = CsgH.Format(1,dReceivedAmt);
                    editMoney.setText(ddcr);
                    txtPaytype.setText(svalue);

                    // Any type not listed falls into the shared Cash/default branch. That includes
                    // "Transfer", so a head record with that type ticks cash. Every branch hides
                    // the bank layout.
                    switch (svalue) {
                        case "Cash":
                        default:
                            radioCash.setChecked(true);
                            rlbank.setVisibility(View.GONE);
                            break;

                        case "CreditCard":
                            // The head record's credit-card column is shown in the card field. The
                            // id-card and OTP columns read above are not put on screen.
                            edtCredit.setText(svalue2);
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
                    }
                }else{
                    LinearLayout reczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                    // With neither item rows nor a head record, the whole payment zone is hidden.
                    reczonePayment.setVisibility(View.GONE);
                }
                cursor2.close();
            }
        }

    }

    /**
     * In view-only mode this only disables the four boxes. Otherwise it installs one click handler
     * per box. The handlers call menu0.findItem directly, so menu0 must be assigned before any box
     * is clicked.
     */
    private void setUpRadioType() {
        final EditText editMoney = (EditText) findViewById(R.id.editMoney);
        final CheckBox radioCash = (CheckBox) findViewById(R.id.radioCash);
        final CheckBox radioCredit = (CheckBox) findViewById(R.id.radioCredit);
        final CheckBox radioPrompt = (CheckBox) findViewById(R.id.radioPrompt);
        final CheckBox radioWallet = (CheckBox) findViewById(R.id.radioWallet);
        final EditText edtCredit = (EditText) findViewById(R.id.edtCredit);
        final EditText editMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);
        final TextView txtPaytype = (TextView) findViewById(R.id.payType);
        final ImageView imgQRPrompt = (ImageView) findViewById(R.id.imgQRPrompt);

        String ptypedoc = txtPaytype.getText().toString();

        final RelativeLayout rlbank = (RelativeLayout)findViewById(R.id.rlbank);

        final EditText edtAccNo = (EditText) findViewById(R.id.edtAccNo);
        final EditText edtAccRef = (EditText) findViewById(R.id.edtAccRef);

        if (_Global.boolPageViewOnly){
            radioCash.setEnabled(false);
            radioCredit.setEnabled(false);
            radioPrompt.setEnabled(false);
            radioWallet.setEnabled(false);
        }else {
            // Cash can be combined with credit, but it clears transfer and wallet. The type "Cash"
            // is written through updatePosPayment before the handler checks whether the click
            // actually left cash ticked.
            radioCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu0.findItem(R.id.action_done).setVisible(true);
                    radioPrompt.setChecked(false);
                    radioWallet.setChecked(false);
                    dbDepositTemp dbPOS = new dbDepositTemp(ctx);
                    dbPOS.updatePosPayment("Cash", "", "", "");
                    txtPaytype.setText("Cash");
                    editMoney.setEnabled(true);
                    boolean isCheck = false;
                    boolean isCheckCredit = false;
                    isCheck = radioCash.isChecked();
                    isCheckCredit = radioCredit.isChecked();

                    // If credit is ticked and cash was just unticked, the cash amount is set to
                    // 0.00 and locked. If credit is not ticked, cash is forced back on, so at
                    // least one method always stays selected.
                    if (isCheckCredit) {
                        if (isCheck) {

                            editMoney.setEnabled(true);
                        } else {
                            editMoney.setText("0.00");
                            editMoney.setEnabled(false);
                        }
                    } else {
                        editMoney.setEnabled(true);
                        radioCash.setChecked(true);
                    }

                    // When both cash and credit are ticked, the label prefers "Cash".
                    if (isCheck) {
                        //show cash
                        txtPaytype.setText("Cash");
                    } else if (isCheckCredit) {
                        //show credit
                        txtPaytype.setText("CreditCard");
                    }
                    rlbank.setVisibility(View.GONE);
                    edtAccNo.setEnabled(false);
                    edtAccRef.setEnabled(false);
                }
            });

            // This mirrors the cash handler with the roles swapped: cash and credit can coexist,
            // and transfer and wallet are cleared.
            radioCredit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isCheck, isCheckCredit;
                    menu0.findItem(R.id.action_done).setVisible(true);

                    // Both box states are read before the other boxes are cleared, so the branches
                    // below see the result of this click.
                    isCheck = radioCash.isChecked();
                    isCheckCredit = radioCredit.isChecked();
                    radioPrompt.setChecked(false);
                    radioWallet.setChecked(false);
                    dbDepositTemp dbPOS = new dbDepositTemp(ctx);
                    dbPOS.updatePosPayment("CreditCard", "", "", "");

                    // If cash is ticked and credit was just unticked, the credit amount becomes
                    // 0.00 and the credit fields lock. If cash is not ticked, credit is forced
                    // back on.
                    if (isCheck) {
                        if (isCheckCredit) {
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

                    // When both are ticked, the label here prefers "CreditCard", unlike the cash
                    // handler.
                    if (isCheckCredit) {
                        //show credit
                        txtPaytype.setText("CreditCard");
                    } else if (isCheck) {
                        //show cash
                        txtPaytype.setText("Cash");
                    }
                    rlbank.setVisibility(View.GONE);
                    edtAccNo.setEnabled(false);
                    edtAccRef.setEnabled(false);
                }
            });

            // Transfer excludes every other method. It zeroes the cash and credit amounts, clears
            // the card number, shows the QR image and unlocks the account fields.
            radioPrompt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu0.findItem(R.id.action_done).setVisible(true);
                    radioCash.setChecked(false);
                    radioCredit.setChecked(false);
                    radioPrompt.setChecked(true);
                    radioWallet.setChecked(false);
                    dbDepositTemp dbPOS = new dbDepositTemp(ctx);
                    dbPOS.updatePosPayment("Transfer", "", "", "");
                    txtPaytype.setText("Transfer");
                    edtCredit.setEnabled(false);
                    edtCredit.setText("");
                    editMoneyCredit.setText(CsgProviderHelper.Format(1,0));
                    editMoney.setText(CsgProviderHelper.Format(1,0));
                    editMoney.setEnabled(false);
                    imgQRPrompt.setVisibility(View.VISIBLE);
                    rlbank.setVisibility(View.GONE);
                    edtAccNo.setEnabled(true);
                    edtAccRef.setEnabled(true);

                    // The account number is trimmed, and if it is blank it is prefilled from
                    // dbBookBank in the same way RefreshPayment3 does.
                    String b = edtAccNo.getText().toString();
                    if (b == null) {
                        b = "";
                    }
                    b = b.trim();
                    if (b.isEmpty()) {
                        dbBookBank dbBookBank = new dbBookBank(ctx);
                        String bookno = dbBookBank.getBookNoFromActivity(ctx.getClass().getName());
                        edtAccNo.setText(bookno);
                    }

                }
            });

            // Wallet also excludes every other method and zeroes the amounts. It hides the done
            // action, so this flow does not finish through that menu item.
            radioWallet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu0.findItem(R.id.action_done).setVisible(false);
                    radioCash.setChecked(false);
                    radioCredit.setChecked(false);
                    radioPrompt.setChecked(false);
                    radioWallet.setChecked(true);
                    dbDepositTemp dbPOS = new dbDepositTemp(ctx);
                    dbPOS.updatePosPayment("Wallet", "", "", "");
                    txtPaytype.setText("Wallet");
                    edtCredit.setEnabled(false);
                    edtCredit.setText("");
                    editMoneyCredit.setText(CsgProviderHelper.Format(1,0));
                    editMoney.setText(CsgProviderHelper.Format(1,0));
                    editMoney.setEnabled(false);
                    rlbank.setVisibility(View.GONE);
                    edtAccNo.setEnabled(false);
                    edtAccRef.setEnabled(false);
                }
            });
        }


    }

    /**
     * Checks in order that the wallet box is ticked, that the temp deposit has item rows, that
     * dTotalPaidAmt is above zero, and that the current user email or org code is in a fixed list
     * of two each. Only then is scanWallet called; each failed check shows its own toast.
     */
    public void onClickWallet(View v){

        CheckBox chkWallet = (CheckBox) findViewById(R.id.radioWallet);

        if(chkWallet.isChecked()){
            int nLine = 0;
            Cursor mCursor;

            dbDepositTemp dbDeposit = new dbDepositTemp(this);
            mCursor = dbDeposit.getPOSItems();
            // nLine stays 0 when getPOSItems returns null, which leads to the no-items toast.
            if (mCursor != null) {
                nLine = mCursor.getCount();
                if (nLine > 0) {
                    mCursor.moveToFirst();
                }
            }

            if (nLine > 0) {

                if(dTotalPaidAmt <= 0){

                    Toast t = Toast.makeText(DepositActivity.this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG);
                    t.show();

                }else if (_Global.getUserEmail().equalsIgnoreCase("tester1@mail.example")
                        ||  _Global.getUserEmail().equalsIgnoreCase("tester2@mail.example")
                ||_Global.getOrgCode().equalsIgnoreCase("@demo")
                || _Global.getOrgCode().equalsIgnoreCase("@akk6")){
                    scanWallet();
                }else{
                    Toast t = Toast.makeText(DepositActivity.this, "ยังไม่เปิดใช้งาน", Toast.LENGTH_LONG);
                    t.show();
                }

            } else {
                Toast t = Toast.makeText(DepositActivity.this, "ไม่มีรายการสินค้า", Toast.LENGTH_SHORT);
                t.show();
            }

        }else{
            Toast t = Toast.makeText(DepositActivity.this, "กรุณาเลือกชำระเงินด้วย wallet", Toast.LENGTH_SHORT);
            t.show();
        }

    }

    /**
     * Replaces every payment row under the header key mByCuAcc with one row per ticked box. When
     * mSaveTemp is true the rows go through dbDeposit, marked "V", with amounts taken from the
     * shared totals. Otherwise they go through dbDepositTemp with an empty marker, and cash and
     * credit amounts come from the edit fields.
     */
    private void SavePaymentItem(String mByCuAcc, boolean mSaveTemp) {

        EditText editMoney = (EditText) findViewById(R.id.editMoney);
        CheckBox radioCash = (CheckBox) findViewById(R.id.radioCash);
        CheckBox radioCredit = (CheckBox) findViewById(R.id.radioCredit);
        CheckBox radioPrompt = (CheckBox) findViewById(R.id.radioPrompt);
        CheckBox radioWallet = (CheckBox) findViewById(R.id.radioWallet);
        EditText edtCredit = (EditText) findViewById(R.id.edtCredit);
        EditText editMoneyCredit = (EditText)findViewById(R.id.editMoneyCredit);

        boolean isCheckCash = radioCash.isChecked();
        boolean isCheckCredit = radioCredit.isChecked();
        boolean isCheckPrompt = radioPrompt.isChecked();
        boolean isCheckWallet = radioWallet.isChecked();

        EditText edtAccNo  = (EditText) findViewById(R.id.edtAccNo);
        EditText edtAccRef  = (EditText) findViewById(R.id.edtAccRef);

        // The account number and reference are trimmed once here and are written only on transfer
        // rows.
        String sAccNo = edtAccNo.getText().toString().trim();
        String sAccRef = edtAccRef.getText().toString().trim();

        if(mSaveTemp == true) {
            // saved deposit: amounts are taken from the received/deposit totals, not the edit fields
            dbDeposit dbDeposit = new dbDeposit(this);

            // Existing payment rows are deleted first, so saving twice replaces the rows instead
            // of adding duplicates.
            dbDeposit.deleteItemByHeaderKey(mByCuAcc, "deposit_item_payment");

            if (isCheckCash) {
                String e1 = editMoney.getText().toString().trim().replace(",", "");

                String sMoneyPay;
                // Cash alone: dDeposit is used when no cash was received, otherwise
                // dReceivedCashAmt. Positive change overrides this with dDeposit. For example,
                // deposit 500, received 520 and change 20 are saved as "500.00".
                if (!isCheckCredit) {
                    if (dReceivedCashAmt == 0) {
                        sMoneyPay = String.format("%.2f", dDeposit);
                    } else {
                        sMoneyPay = String.format("%.2f", dReceivedCashAmt);
                    }
                    if (dChangeAmt > 0) {
                        sMoneyPay = String.format("%.2f", dDeposit);
                    }
                } else {
                    // With credit also ticked, the received cash is kept unless there is no credit
                    // amount and change is positive, in which case dDeposit is used.
                    sMoneyPay = String.format("%.2f", dReceivedCashAmt);
                    if (dReceivedCreditAmt == 0 && dChangeAmt > 0) {
                        sMoneyPay = String.format("%.2f", dDeposit);
                    }
                }

                ContentValues value = new ContentValues();
                value.put("my_desposit_new_or_view", "V");
                value.put("s_deposit_payment_type", "Cash");
                value.put("s_deposit_payment_amt", sMoneyPay);
                value.put("s_cuacc", _Global.getUserEmail());
                value.put("s_orgcode", _Global.getOrgCode());
                value.put("s_company", _Global.getCompanyCode());

                dbDeposit.AddPaymentsInDb(mByCuAcc, value);

            }
            if (isCheckCredit) {
                String e2 = editMoneyCredit.getText().toString().trim().replace(",", "");

                String sCreditPay;
                // Credit alone uses dReceivedCreditAmt, or dReceivedAmt when that is zero. With
                // cash also ticked it uses dReceivedCreditAmt, but switches to dReceivedAmt when
                // no cash was received.
                if (!isCheckCash) {
                    if (dReceivedCreditAmt == 0) {
                        sCreditPay = String.format("%.2f", dReceivedAmt);
                    } else {
                        sCreditPay = String.format("%.2f", dReceivedCreditAmt);
                    }
                } else {
                    sCreditPay = String.format("%.2f", dReceivedCreditAmt);
                    if (dReceivedCashAmt == 0) {
                        sCreditPay = String.format("%.2f", dReceivedAmt);
                    }
                }

                String e3 = edtCredit.getText().toString().trim();

                ContentValues value = new ContentValues();
                value.put("my_desposit_new_or_view", "V");
                value.put("s_deposit_payment_type", "CreditCard");
                value.put("s_deposit_payment_amt", sCreditPay);
                // The card number is saved as typed and trimmed, even when it is empty.
                value.put("s_deposit_payment_card_number", e3);
                value.put("s_cuacc", _Global.getUserEmail());
                value.put("s_orgcode", _Global.getOrgCode());
                value.put("s_company", _Global.getCompanyCode());

                dbDeposit.AddPaymentsInDb(mByCuAcc, value);

            }
            if (isCheckPrompt) {

                // A transfer always records the full total, with the account number and reference
                // from the fields.
                String sTotal2 = String.format("%.2f", dTotalPaidAmt);
                ContentValues value = new ContentValues();
                value.put("my_desposit_new_or_view", "V");
                value.put("s_deposit_payment_type", "Transfer");
                value.put("s_deposit_payment_amt", sTotal2);
                value.put("s_deposit_payment_acc_no", sAccNo);
                value.put("s_deposit_payment_acc_ref", sAccRef);
                value.put("s_cuacc", _Global.getUserEmail());
                value.put("s_orgcode", _Global.getOrgCode());
                value.put("s_company", _Global.getCompanyCode());

                dbDeposit.AddPaymentsInDb(mByCuAcc, value);

            }
            if (isCheckWallet) {


                // A wallet row also records the full dTotalPaidAmt, with no account data.
                String sTotal2 = String.format("%.2f", dTotalPaidAmt);
                ContentValues value = new ContentValues();
                value.put("my_desposit_new_or_view", "V");
                value.put("s_deposit_payment_type", "Wallet");
                value.put("s_deposit_payment_amt", sTotal2);
                value.put("s_cuacc", _Global.getUserEmail());
                value.put("s_orgcode", _Global.getOrgCode());
                value.put("s_company", _Global.getCompanyCode());

                dbDeposit.AddPaymentsInDb(mByCuAcc, value);

            }
            dbDeposit.close();
        }else{
            // In the temp path, the cash amount is the field text exactly as typed, so any commas
            // in it are kept.
            dbDepositTemp dbDeposit = new dbDepositTemp(this);

            dbDeposit.deleteItemByHeaderKey(mByCuAcc, "deposit_item_payment");

            if (isCheckCash) {
                String e1 = editMoney.getText().toString().trim();

                ContentValues value = new ContentValues();
                value.put("my_desposit_new_or_view", "");
                value.put("s_deposit_payment_type", "Cash");
                value.put("s_deposit_payment_amt", e1);
                value.put("s_cuacc", _Global.getUserEmail());
                value.put("s_orgcode", _Global.getOrgCode());
                value.put("s_company", _Global.getCompanyCode());

                dbDeposit.AddPaymentsInDb(mByCuAcc, value);

            }
            if (isCheckCredit) {
                String e2 = editMoneyCredit.getText().toString().trim();

                // Credit alone records the full total, formatted to two decimals; for example,
                // 1200 becomes "1200.00". With cash also ticked, the credit field's text is used
                // instead.
                if (!isCheckCash) {
                    e2 = String.format("%.2f", Double.parseDouble(dTotalPaidAmt + ""));
                }

                String e3 = edtCredit.getText().toString().trim();

                ContentValues value = new ContentValues();
                value.put("my_desposit_new_or_view", "");
                value.put("s_deposit_payment_type", "CreditCard");
                value.put("s_deposit_payment_amt", e2);
                value.put("s_deposit_payment_card_number", e3);
                value.put("s_cuacc", _Global.getUserEmail());
                value.put("s_orgcode", _Global.getOrgCode());
                value.put("s_company", _Global.getCompanyCode());

                dbDeposit.AddPaymentsInDb(mByCuAcc, value);

            }
            if (isCheckPrompt) {

                // Transfer and wallet temp rows store the total formatted the same way as the
                // credit-only case.
                String sTotal2 = String.format("%.2f", Double.parseDouble(dTotalPaidAmt + ""));
                ContentValues value = new ContentValues();
                value.put("my_desposit_new_or_view", "");
                value.put("s_deposit_payment_type", "Transfer");
                value.put("s_deposit_payment_amt", sTotal2);
                value.put("s_deposit_payment_acc_no", sAccNo);
                value.put("s_deposit_payment_acc_ref", sAccRef);
                value.put("s_cuacc", _Global.getUserEmail());
                value.put("s_orgcode", _Global.getOrgCode());
                value.put("s_company", _Global.getCompanyCode());

                dbDeposit.AddPaymentsInDb(mByCuAcc, value);

            }
            if (isCheckWallet) {
                String sTotal2 = String.format("%.2f", Double.parseDouble(dTotalPaidAmt + ""));
                ContentValues value = new ContentValues();
                value.put("my_desposit_new_or_view", "");
                value.put("s_deposit_payment_type", "Wallet");
                value.put("s_deposit_payment_amt", sTotal2);
                value.put("s_cuacc", _Global.getUserEmail());
                value.put("s_orgcode", _Global.getOrgCode());
                value.put("s_company", _Global.getCompanyCode());

                dbDeposit.AddPaymentsInDb(mByCuAcc, value);

            }
            // Both paths close their helper after all rows are added.
            dbDeposit.close();
        }
    }

}
