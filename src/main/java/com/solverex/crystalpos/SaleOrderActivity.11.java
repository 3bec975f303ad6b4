/*
 * Drives the payment section of a sale-order screen, where the user picks Cash, CreditCard,
 * Transfer/PromptPay or Wallet. RefreshPayment3 rebuilds the checkboxes and input fields from
 * stored payment rows. setUpRadioType attaches click handlers that keep the choices consistent and
 * record the chosen type through dbSOTemp.updatePosPayment. SavePaymentItem turns the checked
 * boxes and the shared amount fields into payment rows in either the sale-order table or the
 * temporary one. The double fields are shared between these methods, so RefreshPayment3 must run
 * before SavePaymentItem for the received amounts to reflect stored rows.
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

public class SaleOrderActivity extends AppCompatActivity
{
    /**
     * Static context used by the click handlers and the book-bank lookups instead of this, so it
     * must be assigned before any of them run; the lookup passes its class name to find a default
     * account number.
     */
    static Context ctx;
    /**
     * Options menu whose action_done item is hidden for Wallet and shown for the other types;
     * RefreshPayment3 checks it for null, but the click handlers call it directly, so it must be
     * set before any checkbox is clicked.
     */
    private Menu menu0;

    /**
     * Amount written for Transfer and Wallet rows, and for a CreditCard-only row in the temporary
     * table.
     */
    double dTotalPaidAmt = 0.0;
    /**
     * Amount still due; SavePaymentItem uses it in place of the received cash when change is owed,
     * and onClickQRPrompt refuses to continue unless it is above zero.
     */
    double dTotalDiffDeposit = 0.0;
    /**
     * Set only from the header's cash column in the view-only fallback of RefreshPayment3, where
     * it drives the displayed cash amount.
     */
    double dReceivedAmt = 0.0;
    /**
     * Change given back; in view mode it is added back onto a cash row equal to the amount due so
     * the shown figure is what the customer handed over.
     */
    double dChangeAmt = 0.0;

    /**
     * Received cash and credit amounts loaded by RefreshPayment3 from payment rows and read by
     * SavePaymentItem when it writes sale-order rows.
     */
    double dReceivedCashAmt;
    double dReceivedCreditAmt;


    /**
     * Starts from every checkbox cleared and every input disabled, then re-enables only what the
     * stored rows justify, so leftover state from an earlier refresh cannot survive. Editable mode
     * reads getPOSPayment2; view-only mode reads getPOSPaymentView2 and, if that is empty, falls
     * back to the header row from getPosPaymentView.
     */
    private void RefreshPayment3(){
        dbSOTemp dbTemp = new dbSOTemp(this);
        EditText edtCredit = (EditText)findViewById(R.id.edtCredit);
        EditText editMoney= (EditText)findViewById(R.id.editMoney);
        EditText editMoneyCredit= (EditText)findViewById(R.id.editMoneyCredit);
        TextView txtPayType = (TextView) findViewById(R.id.payType);

        CheckBox radioCash = (CheckBox) findViewById(R.id.radioCash);
        CheckBox radioCredit = (CheckBox) findViewById(R.id.radioCredit);
        CheckBox radioPrompt = (CheckBox) findViewById(R.id.radioPrompt);
        CheckBox radioWallet = (CheckBox) findViewById(R.id.radioWallet);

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

        // Editable mode: each payment row checks its box, fills its fields and enables them for
        // editing.
        if(!_Global.boolPageViewOnly) {
            Cursor taborders = dbTemp.getPOSPayment2();
            int intCount = taborders.getCount();

            String strpaytype;
            String strpayamt;

            String strcardno;
            // Several rows can be present, so Cash and CreditCard may both end up checked; the
            // loop walks exactly getCount rows after moving to the first.
            if(intCount > 0)
            {

                taborders.moveToFirst();
                for(int cc=0;cc < intCount;cc++)
                {
                    strpaytype = taborders.getString(taborders.getColumnIndex("s_so_payment_type"));
                    strpayamt = taborders.getString(taborders.getColumnIndex("s_so_payment_amt"));

                    if(strpaytype.equalsIgnoreCase("Cash"))
                    {
                        radioCash.setChecked(true);
                        editMoney.setText(strpayamt);
                        editMoney.setEnabled(true);
                        // Kept as a double for SavePaymentItem, separate from the text shown in
                        // editMoney.
                        dReceivedCashAmt = taborders.getDouble(taborders.getColumnIndex("s_so_payment_amt"));
                    }
                    else if(strpaytype.equalsIgnoreCase("CreditCard"))
                    {
                        strcardno = taborders.getString(taborders.getColumnIndex("s_so_payment_card_number"));

                        radioCredit.setChecked(true);

                        editMoneyCredit.setText(strpayamt);
                        edtCredit.setText(strcardno);
                        editMoneyCredit.setEnabled(true);
                        edtCredit.setEnabled(true);
                        dReceivedCreditAmt = taborders.getDouble(taborders.getColumnIndex("s_so_payment_amt"));
                    }
                    else if(strpaytype.equalsIgnoreCase("Transfer") || strpaytype.equalsIgnoreCase("PromptPay"))
                    {
                        radioPrompt.setChecked(true);
                        String strAccNo = taborders.getString(taborders.getColumnIndex("s_so_payment_acc_no"));
                        String strAccRef = taborders.getString(taborders.getColumnIndex("s_so_payment_acc_ref"));
                        edtAccNo.setText(strAccNo);
                        edtAccRef.setText(strAccRef);
                        edtAccNo.setEnabled(true);
                        edtAccRef.setEnabled(true);
                        // A null account number is turned into an empty string so the isEmpty test
                        // below can prefill it from the book-bank lookup.
                        if(strAccNo == null) strAccNo = "";
                        if (strAccNo.isEmpty()) {
                            dbBookBank dBook = new dbBookBank(ctx);
                            String strBookNo = ctx.getClass().getName();
                            strBookNo = dBook.getBookNoFromActivity(strBookNo);
                            edtAccNo.setText(strBookNo);
                        }
                    }
                    else if(strpaytype.equalsIgnoreCase("Wallet"))
                    {
                        radioWallet.setChecked(true);
                        // Wallet payments hide the done action; the menu may not exist yet when
                        // this runs, hence the null check.
                        if(menu0 != null)
                        {
                            menu0.findItem(R.id.action_done).setVisible(false);
                        }
                    }
                    taborders.moveToNext();
                }
                taborders.close();
            }
            else
            {
                // With no stored payment rows, the screen defaults to cash with the cash amount
                // editable.
                radioCash.setChecked(true);
                editMoney.setEnabled(true);
            }
        }
        else
        {
            // View-only mode: fields are filled but stay disabled because they were disabled at
            // the top and never re-enabled here.
            Cursor taborders = dbTemp.getPOSPaymentView2();
            int intCount = taborders.getCount();

            String strpaytype;
            String strpayamt;

            String strcardno;
            if(intCount > 0)
            {

                taborders.moveToFirst();
                for(int cc=0;cc < intCount;cc++)
                {
                    strpaytype = taborders.getString(taborders.getColumnIndex("s_so_payment_type"));
                    strpayamt = taborders.getString(taborders.getColumnIndex("s_so_payment_amt"));

                    if(strpaytype.equalsIgnoreCase("Cash"))
                    {
                        radioCash.setChecked(true);

                        dReceivedCashAmt = taborders.getDouble(taborders.getColumnIndex("s_so_payment_amt"));

                        // Exact double comparison: when the stored cash equals the amount due, the
                        // change is added back. Example: due 100.00, stored cash 100.00, change
                        // 20.00 shows 120.00.
                        if(dTotalDiffDeposit == dReceivedCashAmt)
                        {
                            dReceivedCashAmt = dReceivedCashAmt + dChangeAmt;
                        }
                        editMoney.setText(CsgProviderHelper.Format(1, dReceivedCashAmt));
                    }
                    else if(strpaytype.equalsIgnoreCase("CreditCard"))
                    {
                        strcardno = taborders.getString(taborders.getColumnIndex("s_so_payment_card_number"));

                        radioCredit.setChecked(true);
                        editMoneyCredit.setText(strpayamt);
                        edtCredit.setText(strcardno);
                        dReceivedCreditAmt = taborders.getDouble(taborders.getColumnIndex("s_so_payment_amt"));
                    }
                    else if(strpaytype.equalsIgnoreCase("Transfer"))
                    {
                        radioPrompt.setChecked(true);
                        String strAccNo = taborders.getString(taborders.getColumnIndex("s_so_payment_acc_no"));
                        String strAccRef = taborders.getString(taborders.getColumnIndex("s_so_payment_acc_ref"));
                        edtAccNo.setText(strAccNo);
                        edtAccRef.setText(strAccRef);
                    }
                    else if(strpaytype.equalsIgnoreCase("Wallet"))
                    {
                        radioWallet.setChecked(true);
                    }
                    taborders.moveToNext();
                }
                taborders.close();
            }
            else {
                String strpaytypeview;
                String strcardnoview;
                Cursor taborders2 = dbTemp.getPosPaymentView();
                int recCount = taborders2.getCount();
                if (recCount > 0) {
                    taborders2.moveToFirst();

                    LinearLayout reczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                    RelativeLayout rlbank = (RelativeLayout) findViewById(R.id.rlbank);
                    // The payment zone is shown only when a header row exists and hidden
                    // otherwise.
                    reczonePayment.setVisibility(View.VISIBLE);

                    strpaytypeview = taborders2.getString(taborders2.getColumnIndex("s_so_head_payment_type"));
                    strcardnoview = taborders2.getString(taborders2.getColumnIndex("s_so_head_credit_card"));
                    taborders2.getString(taborders2.getColumnIndex("s_so_head_id_card"));
                    taborders2.getString(taborders2.getColumnIndex("s_so_head_otp_promptpay"));

                    // Both received fields take the header's cash column, so SavePaymentItem later
                    // sees the same cash figure the user is shown.
                    dReceivedAmt = taborders2.getDouble(taborders2.getColumnIndex("s_so_head_payment_cash"));
                    dReceivedCashAmt = taborders2.getDouble(taborders2.getColumnIndex("s_so_head_payment_cash"));
                    new CsgProviderHelper();
                    editMoney.setText(CsgProviderHelper.Format(1, dReceivedAmt));

                    txtPayType.setText(strpaytypeview);
                    // The bank layout is hidden in every case; any type other than Wallet,
                    // PromptPay or CreditCard, Cash included, falls to the default and checks
                    // Cash.
                    switch (strpaytypeview) {
                        case "Wallet":
                            radioWallet.setChecked(true);
                            rlbank.setVisibility(View.GONE);
                            break;
                        case "PromptPay":
                            radioPrompt.setChecked(true);
                            rlbank.setVisibility(View.GONE);
                            break;
                        case "CreditCard":
                            edtCredit.setText(strcardnoview);
                            radioCredit.setChecked(true);
                            rlbank.setVisibility(View.GONE);
                            break;
                        default:
                            radioCash.setChecked(true);
                            rlbank.setVisibility(View.GONE);
                            break;
                    }
                } else {
                    LinearLayout reczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                    reczonePayment.setVisibility(View.GONE);
                }
                // Closed in both branches because it was opened before the row-count test.
                taborders2.close();
            }
        }
    }

    /**
     * In view-only mode the checkboxes are just disabled and no handlers are attached, so the
     * stored choice cannot change. Otherwise each handler records its type through
     * updatePosPayment and adjusts the other boxes: Cash and CreditCard may be combined, while
     * Transfer and Wallet clear every other box.
     */
    private void setUpRadioType()
    {
        final EditText editMoney= (EditText)findViewById(R.id.editMoney);
        final CheckBox radioCash = (CheckBox) findViewById(R.id.radioCash);
        final CheckBox radioCredit = (CheckBox) findViewById(R.id.radioCredit);
        final CheckBox radioPrompt = (CheckBox) findViewById(R.id.radioPrompt);
        final CheckBox radioWallet = (CheckBox) findViewById(R.id.radioWallet);
        final EditText edtCredit = (EditText)findViewById(R.id.edtCredit);
        final EditText editMoneyCredit = (EditText)findViewById(R.id.editMoneyCredit);
        final TextView txtPaytype = (TextView) findViewById(R.id.payType);
        final ImageView imgQRPrompt = (ImageView)findViewById(R.id.imgQRPrompt);

        txtPaytype.getText().toString();

        final RelativeLayout rlbank = (RelativeLayout) findViewById(R.id.rlbank);

        final EditText edtAccNo = (EditText) findViewById(R.id.edtAccNo);
        final EditText edtAccRef = (EditText) findViewById(R.id.edtAccRef);

        if(_Global.boolPageViewOnly)
        {
            radioCash.setEnabled(false);
            radioCredit.setEnabled(false);
            radioPrompt.setEnabled(false);
            radioWallet.setEnabled(false);

        }else {

            // A CheckBox has already toggled when onClick runs, so isChecked below gives the state
            // after the click.
            radioCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu0.findItem(R.id.action_done).setVisible(true);
                    radioPrompt.setChecked(false);
                    radioWallet.setChecked(false);

                    dbSOTemp dbTemp = new dbSOTemp(ctx);
                    // The type is recorded on every click, including one that unchecks Cash.
                    dbTemp.updatePosPayment("Cash", "", "", "");

                    editMoney.setEnabled(true);

                    boolean bolCash = (radioCash.isChecked() == true);
                    boolean bolCredit = (radioCredit.isChecked() == true);
                    // Unchecking Cash is allowed only while CreditCard stays checked; then the
                    // cash amount becomes 0.00 and is locked. With CreditCard unchecked, Cash is
                    // forced back on so at least one type stays selected.
                    if (bolCredit == true) {
                        if (bolCash == true) {
                            editMoney.setEnabled(true);
                        } else {
                            editMoney.setText("0.00");
                            editMoney.setEnabled(false);
                        }
                    } else {
                        editMoney.setEnabled(true);
                        radioCash.setChecked(true);
                    }
                    // The label follows whichever box is still checked, preferring Cash.
                    if (bolCash == true) txtPaytype.setText("Cash");
                    else if (bolCredit == true) txtPaytype.setText("CreditCard");

                    rlbank.setVisibility(View.GONE);

                    edtAccNo.setEnabled(false);
                    edtAccRef.setEnabled(false);
                }
            });

            // Mirror of the Cash handler: CreditCard can be unchecked only while Cash is checked,
            // in which case its amount is zeroed and its fields locked; otherwise it is forced
            // back on.
            radioCredit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu0.findItem(R.id.action_done).setVisible(true);
                    boolean bolCash = (radioCash.isChecked() == true);
                    boolean bolCredit = (radioCredit.isChecked() == true);

                    radioPrompt.setChecked(false);
                    radioWallet.setChecked(false);


                    dbSOTemp dbTemp = new dbSOTemp(ctx);

                    dbTemp.updatePosPayment("CreditCard", "", "", "");

                    if (bolCash == true) {
                        if (bolCredit == true) {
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
                    // The label prefers CreditCard when it is checked, otherwise falls back to
                    // Cash.
                    if (bolCredit == true) txtPaytype.setText("CreditCard");
                    else if (bolCash == true) txtPaytype.setText("Cash");

                    rlbank.setVisibility(View.GONE);

                    edtAccNo.setEnabled(false);
                    edtAccRef.setEnabled(false);
                }
            });

            // Transfer is exclusive: it clears the other boxes, zeroes and locks both money
            // fields, shows the QR image and opens the account fields.
            radioPrompt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu0.findItem(R.id.action_done).setVisible(true);
                    radioCash.setChecked(false);
                    radioCredit.setChecked(false);
                    radioPrompt.setChecked(true);
                    radioWallet.setChecked(false);

                    dbSOTemp dbTemp = new dbSOTemp(ctx);

                    // Stored under the name "Transfer", which RefreshPayment3 reads back in both
                    // modes.
                    dbTemp.updatePosPayment("Transfer", "", "", "");

                    txtPaytype.setText("Transfer");

                    edtCredit.setEnabled(false);
                    edtCredit.setText("");
                    new CsgProviderHelper();
                    editMoneyCredit.setText(CsgProviderHelper.Format(1, 0.0));
                    new CsgProviderHelper();
                    editMoney.setText(CsgProviderHelper.Format(1, 0.0));
                    editMoney.setEnabled(false);

                    imgQRPrompt.setVisibility(View.VISIBLE);

                    rlbank.setVisibility(View.GONE);

                    edtAccNo.setEnabled(true);
                    edtAccRef.setEnabled(true);

                    // An account number the user already typed is kept; only an empty one is
                    // prefilled from the book-bank lookup keyed by the context's class name.
                    String strAccNo ="";
                    strAccNo =edtAccNo.getText().toString().trim();
                    if(strAccNo.isEmpty())
                    {
                        dbBookBank dBook = new dbBookBank(ctx);
                        strAccNo = ctx.getClass().getName();
                        strAccNo = dBook.getBookNoFromActivity(strAccNo);
                        edtAccNo.setText(strAccNo);

                    }
                }
            });
            // Wallet is exclusive like Transfer but hides the done action and keeps the account
            // fields locked; RefreshPayment3 also hides the done action when it restores a Wallet
            // row.
            radioWallet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu0.findItem(R.id.action_done).setVisible(false);
                    radioCash.setChecked(false);
                    radioCredit.setChecked(false);
                    radioPrompt.setChecked(false);
                    radioWallet.setChecked(true);

                    dbSOTemp dbTemp = new dbSOTemp(ctx);

                    dbTemp.updatePosPayment("Wallet", "", "", "");

                    txtPaytype.setText("Wallet");

                    edtCredit.setEnabled(false);
                    edtCredit.setText("");
                    new CsgProviderHelper();
                    editMoneyCredit.setText(CsgProviderHelper.Format(1, 0.0));
                    new CsgProviderHelper();
                    editMoney.setText(CsgProviderHelper.Format(1, 0.0));
                    editMoney.setEnabled(false);

                    rlbank.setVisibility(View.GONE);

                    edtAccNo.setEnabled(false);
                    edtAccRef.setEnabled(false);

                }
            });
        }
    }

    /**
     * Rewrites every payment row for strPrefix from the checked boxes. bolInSO true writes to dbSO
     * with flag "V" and the header gid strGid; false writes to dbSOTemp with an empty flag and no
     * gid. Existing rows are deleted first, so calling it twice does not duplicate payments.
     */
    private void SavePaymentItem(String strPrefix,boolean bolInSO, String strGid){
        EditText editMoney= (EditText)findViewById(R.id.editMoney);
        CheckBox radioCash = (CheckBox) findViewById(R.id.radioCash);
        CheckBox radioCredit = (CheckBox) findViewById(R.id.radioCredit);
        CheckBox radioPrompt = (CheckBox) findViewById(R.id.radioPrompt);
        CheckBox radioWallet = (CheckBox) findViewById(R.id.radioWallet);
        EditText edtCredit = (EditText)findViewById(R.id.edtCredit);
        EditText editMoneyCredit= (EditText)findViewById(R.id.editMoneyCredit);
        boolean bolCash = (radioCash.isChecked() == true);
        boolean bolCredit = (radioCredit.isChecked() == true);
        boolean bolPrompt = (radioPrompt.isChecked() == true);
        boolean bolWallet = (radioWallet.isChecked() == true);

        EditText edtAccNo = (EditText) findViewById(R.id.edtAccNo);
        EditText edtAccRef = (EditText) findViewById(R.id.edtAccRef);
        // Account fields are read up front, but only the Transfer rows use them.
        String strAccNo ="",strAccRef="";
        strAccNo =edtAccNo.getText().toString().trim();
        strAccRef =edtAccRef.getText().toString().trim();

        // Sale-order rows take their cash and credit amounts from the received-amount fields, not
        // from the text in the money fields.
        if (bolInSO == true) {
            dbSO dbTemp = new dbSO(this);
            dbTemp.deleteItemByHeaderKey(strPrefix, "so_item_payment");
            if (bolCash == true) {
                String strcashamt = editMoney.getText().toString().trim().replace(",", "");

                String strformatCashAmt;

               // Cash alone: the received cash is saved, but when change is owed the amount due is
               // saved instead. Example: due 350, received 500, change 150 saves "350.00".
               if(!bolCredit)
                {
                    if(dReceivedCashAmt == 0.0) strformatCashAmt =String.format("%.2f", 0.0);
                    else strformatCashAmt = String.format("%.2f", dReceivedCashAmt);

                    if(dChangeAmt > 0.0)
                    {
                        strformatCashAmt = String.format("%.2f", dTotalDiffDeposit);
                    }
                }else
                {
                    strformatCashAmt = String.format("%.2f", dReceivedCashAmt);

                    if(dReceivedCreditAmt == 0.0 && dChangeAmt > 0.0)
                    {
                        strformatCashAmt = String.format("%.2f", dTotalDiffDeposit);
                    }
                }
                ContentValues args = new ContentValues();
                // Identity columns come from _Global so the row is tied to the current user,
                // organisation and company.
                args.put("my_so_new_or_view", "V");
                args.put("s_so_payment_type", "Cash");
                args.put("s_so_payment_amt", strformatCashAmt);

                args.put("s_head_gid", strGid);
                args.put("s_cuacc", _Global.getUserEmail());
                args.put("s_orgcode", _Global.getOrgCode());
                args.put("s_company", _Global.getCompanyCode());

                dbTemp.AddPaymentsInDb(strPrefix, args);
            }
            if (bolCredit == true) {
                String strcreditamt = editMoneyCredit.getText().toString().trim().replace(",", "");

                String strformatCreditAmt;

                // CreditCard alone saves the received credit amount as is.
                if(!bolCash)
                {
                    if(dReceivedCreditAmt == 0.0) strformatCreditAmt =String.format("%.2f", 0.0);
                    else strformatCreditAmt = String.format("%.2f", dReceivedCreditAmt);
                }else
                {
                    // CreditCard with Cash: when no cash was received the card covers the amount
                    // due. Example: cash 0, due 200 saves "200.00".
                    strformatCreditAmt = String.format("%.2f", dReceivedCreditAmt);

                    if(dReceivedCashAmt == 0.0)
                    {
                        strformatCreditAmt = String.format("%.2f", dTotalDiffDeposit);
                    }
                }
                String strcardno = edtCredit.getText().toString().trim();
                ContentValues args = new ContentValues();
                args.put("my_so_new_or_view", "V");
                args.put("s_so_payment_type", "CreditCard");
                args.put("s_so_payment_amt", strformatCreditAmt);
                args.put("s_so_payment_card_number", strcardno);

                args.put("s_head_gid", strGid);
                args.put("s_cuacc", _Global.getUserEmail());
                args.put("s_orgcode", _Global.getOrgCode());
                args.put("s_company", _Global.getCompanyCode());

                dbTemp.AddPaymentsInDb(strPrefix, args);
            }
            // Transfer and Wallet always save the whole paid total rather than any field's text.
            if (bolPrompt == true) {

                String strformatPromptPayAmt;
                strformatPromptPayAmt = String.format("%.2f", dTotalPaidAmt);

                ContentValues args = new ContentValues();
                args.put("my_so_new_or_view", "V");
                args.put("s_so_payment_type", "Transfer");
                args.put("s_so_payment_amt", strformatPromptPayAmt);
                args.put("s_so_payment_acc_no", strAccNo);
                args.put("s_so_payment_acc_ref", strAccRef);

                args.put("s_head_gid", strGid);
                args.put("s_cuacc", _Global.getUserEmail());
                args.put("s_orgcode", _Global.getOrgCode());
                args.put("s_company", _Global.getCompanyCode());

                dbTemp.AddPaymentsInDb(strPrefix, args);
            }
            if (bolWallet == true) {

                String strformatWalletAmt;
                strformatWalletAmt = String.format("%.2f", dTotalPaidAmt);

                ContentValues args = new ContentValues();
                args.put("my_so_new_or_view", "V");
                args.put("s_so_payment_type", "Wallet");
                args.put("s_so_payment_amt", strformatWalletAmt);

                args.put("s_head_gid", strGid);
                args.put("s_cuacc", _Global.getUserEmail());
                args.put("s_orgcode", _Global.getOrgCode());
                args.put("s_company", _Global.getCompanyCode());

                dbTemp.AddPaymentsInDb(strPrefix, args);
            }
            // The helper is closed only after every checked type has been added.
            dbTemp.close();
        }
        else
        {
            // Temporary-table path: cash is saved as the trimmed text of editMoney.
            dbSOTemp dbTemp = new dbSOTemp(this);
            dbTemp.deleteItemByHeaderKey(strPrefix, "so_item_payment");
            if (bolCash == true){
                String strcashamt = editMoney.getText().toString().trim();

                ContentValues args = new ContentValues();
                args.put("my_so_new_or_view", "");
                args.put("s_so_payment_type", "Cash");
                args.put("s_so_payment_amt", strcashamt);

                args.put("s_cuacc", _Global.getUserEmail());
                args.put("s_orgcode", _Global.getOrgCode());
                args.put("s_company", _Global.getCompanyCode());

                dbTemp.AddPaymentsInDb(strPrefix, args);
            }
            if (bolCredit == true){
                String strcreditamt = editMoneyCredit.getText().toString().trim();

                // Credit alone saves the paid total; with Cash checked it saves the trimmed text
                // of editMoneyCredit.
                if(!bolCash)
                {
                    strcreditamt = String.format("%.2f", dTotalPaidAmt);
                }

                String strcardno = edtCredit.getText().toString().trim();
                ContentValues args = new ContentValues();
                args.put("my_so_new_or_view", "");
                args.put("s_so_payment_type", "CreditCard");
                args.put("s_so_payment_amt", strcreditamt);
                args.put("s_so_payment_card_number", strcardno);

                args.put("s_cuacc", _Global.getUserEmail());
                args.put("s_orgcode", _Global.getOrgCode());
                args.put("s_company", _Global.getCompanyCode());

                dbTemp.AddPaymentsInDb(strPrefix, args);
            }
            // Transfer keeps the account number and reference typed by the user, or the prefilled
            // account number.
            if (bolPrompt == true){
                String strformatPromptPayAmt;
                strformatPromptPayAmt = String.format("%.2f", dTotalPaidAmt);

                ContentValues args = new ContentValues();
                args.put("my_so_new_or_view", "");
                args.put("s_so_payment_type", "Transfer");
                args.put("s_so_payment_amt", strformatPromptPayAmt);
                args.put("s_so_payment_acc_no", strAccNo);
                args.put("s_so_payment_acc_ref", strAccRef);

                args.put("s_cuacc", _Global.getUserEmail());
                args.put("s_orgcode", _Global.getOrgCode());
                args.put("s_company", _Global.getCompanyCode());

                dbTemp.AddPaymentsInDb(strPrefix, args);
            }
            if (bolWallet == true){
                String strformatWalletAmt;
                strformatWalletAmt = String.format("%.2f", dTotalPaidAmt);

                ContentValues args = new ContentValues();
                args.put("my_so_new_or_view", "");
                args.put("s_so_payment_type", "Wallet");
                args.put("s_so_payment_amt", strformatWalletAmt);

                args.put("s_cuacc", _Global.getUserEmail());
                args.put("s_orgcode", _Global.getOrgCode());
                args.put("s_company", _Global.getCompanyCode());

                dbTemp.AddPaymentsInDb(strPrefix, args);
            }
            dbTemp.close();
        }
    }

    /**
     * Has the public void (View) shape Android uses for click handlers named in a layout. Checks
     * in order: the Transfer box must be checked, the temporary order must hold at least one item,
     * and the amount due must be above zero; only then is QRPayment called. Each failed check
     * shows its own toast and stops.
     */
    public void onClickQRPrompt(View v) {
        CheckBox radioPrompt = (CheckBox) findViewById(R.id.radioPrompt);
        boolean bolPrompt = (radioPrompt.isChecked() == true);

        if(bolPrompt == true){

            int intProdCount = 0;
            dbSOTemp dbItem = new dbSOTemp(this);
            Cursor cursor = dbItem.getPOSItems();
            // A null cursor leaves the item count at 0, which leads to the no-items toast.
            if(cursor != null)
            {
                intProdCount = cursor.getCount();
                cursor.moveToFirst();

            }
            if(intProdCount > 0)
            {
                // Zero or negative due amounts are rejected. Example: due 0.00 shows the long
                // toast and no QR is produced.
                if(dTotalDiffDeposit <= 0.0){
                    Toast.makeText(this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();

                }else{
                    QRPayment();
                }
            }else{
                Toast.makeText(this, "ไม่มีรายการสินค้า", Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            // Reached when the QR image is tapped without Transfer checked.
            Toast.makeText(this, "กรุณาเลือกชำระเงินด้วย promtpay", Toast.LENGTH_SHORT).show();

        }
    }

}
