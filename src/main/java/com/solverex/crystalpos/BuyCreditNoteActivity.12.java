/*
 * Manages the payment section of the credit-note purchase screen. RefreshPayment3 rebuilds the
 * four payment checkboxes and their amount, card and account fields from stored payment rows:
 * editable rows in normal mode, and view rows or a header row when _Global.boolPageViewOnly is
 * set. setUpRadioType either locks the checkboxes or wires listeners that save the chosen type
 * with updatePosPayment and enable only the matching inputs. onClickWallet and onClickQRPrompt
 * check the selection, the item count and the total before starting a barcode scan or a QR payment
 * request, whose request number is kept in sq for later reloads.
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

public class BuyCreditNoteActivity extends AppCompatActivity {


    /**
     * Total that onClickWallet requires to be above zero; it is only read in this code.
     */
    double dTotalPaidAmt = 0.0;
    /**
     * Amount sent as s_total_price by QRPayment and required by onClickQRPrompt to be above zero;
     * view-only mode compares it with the cash row.
     */
    double dTotalDiffDeposit = 0.0;
    /**
     * Cash amount taken from the header row in the view-only fallback of RefreshPayment3.
     */
    double dReceivedAmt = 0.0;
    /**
     * Added to the cash shown in view-only mode when the cash row equals dTotalDiffDeposit.
     */
    double dChangeAmt = 0.0;
    /**
     * Amount of the last Cash row read; if several Cash rows exist, the later one overwrites the
     * earlier.
     */
    double dReceivedCashAmt;
    /**
     * Amount of the last CreditCard row read, overwritten the same way as the cash amount.
     */
    double dReceivedCreditAmt;
    /**
     * Context that the click listeners and QRPayment pass to the database helpers, instead of the
     * activity reference used elsewhere.
     */
    static Context ctx;

    /**
     * Request code handed to BarcodeLibZxing.onScan; being static, the value 20 set by scanWallet
     * stays after the scan.
     */
    static int iSCAN =2;

    /**
     * Options menu whose action_done item is shown or hidden by payment type; RefreshPayment3
     * checks it for null, so it may run before the menu exists.
     */
    private Menu menu0;

    /**
     * Request number of the last QR payment request, null until QRPayment has created one.
     */
    String sq;
    /**
     * Set once a QR request is issued; while it is true, QRPayment only shows a wait message
     * instead of sending another request.
     */
    boolean reqLitecall;

    /**
     * Clears every payment checkbox and input, then re-applies the stored payment rows, so a type
     * with no row stays unchecked and disabled.
     */
    private void RefreshPayment3() {
        dbBCNTemp poDbadap = new dbBCNTemp(this);



        EditText edtCredit = findViewById(R.id.edtCredit);
        EditText editMoney = findViewById(R.id.editMoney);
        EditText editMoneyCredit = findViewById(R.id.editMoneyCredit);
        TextView txtPaytype = findViewById(R.id.payType);


        CheckBox radioCash = findViewById(R.id.radioCash);
        CheckBox radioCredit = findViewById(R.id.radioCredit);
        CheckBox radioPrompt = findViewById(R.id.radioPrompt);
        CheckBox radioWallet = findViewById(R.id.radioWallet);

        radioCash.setChecked(false);
        radioCredit.setChecked(false);
        radioPrompt.setChecked(false);
        radioWallet.setChecked(false);

        edtCredit.setEnabled(false);
        editMoney.setEnabled(false);
        editMoneyCredit.setEnabled(false);

        EditText edtAccNo = findViewById(R.id.edtAccNo);
        EditText edtAccRef = findViewById(R.id.edtAccRef);

        edtAccNo.setEnabled(false);
        edtAccRef.setEnabled(false);

        // Edit mode: each stored row checks its box and enables its inputs, so cash and credit can
        // both end up selected.
        if (_Global.boolPageViewOnly==false) {
            Cursor cur = poDbadap.getPOSPayment2();
            int iCount = cur.getCount();
            if (iCount > 0){
                cur.moveToFirst();
                for (int i = 0; i < iCount; i++) {

                    String paymentType = cur.getString(cur.getColumnIndex("s_bcn_payment_type"));
                    String dAmt = cur.getString(cur.getColumnIndex("s_bcn_payment_amt"));
                    // Types are matched ignoring case, so a row stored as "cash" behaves like
                    // "Cash".
                    if (paymentType.equalsIgnoreCase("Cash")) {
                        radioCash.setChecked(true);
                        editMoney.setText(dAmt);
                        editMoney.setEnabled(true);
                        dReceivedCashAmt = cur.getDouble(cur.getColumnIndex("s_bcn_payment_amt"));
                    } else if (paymentType.equalsIgnoreCase("CreditCard")) {

                        String creditCard = cur.getString(cur.getColumnIndex("s_bcn_payment_card_number"));
                        radioCredit.setChecked(true);
                        editMoneyCredit.setText(dAmt);
                        edtCredit.setText(creditCard);
                        editMoneyCredit.setEnabled(true);
                        edtCredit.setEnabled(true);
                        dReceivedCreditAmt = cur.getDouble(cur.getColumnIndex("s_bcn_payment_amt"));
                    } else if (paymentType.equalsIgnoreCase("Transfer") || paymentType.equalsIgnoreCase("PromptPay")) {
                        radioPrompt.setChecked(true);
                        String acc_no = cur.getString(cur.getColumnIndex("s_bcn_payment_acc_no"));
                        String acc_ref = cur.getString(cur.getColumnIndex("s_bcn_payment_acc_ref"));
                        edtAccNo.setText(acc_no);
                        edtAccRef.setText(acc_ref);
                        edtAccNo.setEnabled(true);
                        edtAccRef.setEnabled(true);
                    } else if (paymentType.equalsIgnoreCase("Wallet")) {
                        radioWallet.setChecked(true);
                        if (menu0 != null) menu0.findItem(R.id.action_done).setVisible(false);
                    }
                    cur.moveToNext();
                }
                cur.close();
            } else {
                radioCash.setChecked(true);
                editMoney.setEnabled(true);
            }

        }
        else {
            // View-only mode reads the view rows and fills values without enabling any input.
            Cursor cur = poDbadap.getPOSPaymentView2();
            int iCount = cur.getCount();
            if (iCount > 0){
                cur.moveToFirst();
                for (int i = 0; i < iCount; i++) {

                    String paymentType = cur.getString(cur.getColumnIndex("s_bcn_payment_type"));
                    String dAmt = cur.getString(cur.getColumnIndex("s_bcn_payment_amt"));
                    if (paymentType.equalsIgnoreCase("Cash")) {
                        radioCash.setChecked(true);
                        dReceivedCashAmt = cur.getDouble(cur.getColumnIndex("s_bcn_payment_amt"));
                        // Exact double comparison; e.g. a 500.00 cash row against a 500.00 deposit
                        // with 20.00 change shows 520.00, while a 480.00 row shows 480.00.
                        if(dTotalDiffDeposit == dReceivedCashAmt){
                            dReceivedCashAmt += dChangeAmt;
                        }
                        // Cash is formatted through CsgProviderHelper.Format, while the credit amount below is
                        // shown as the raw stored string.
                        editMoney.setText(CsgProviderHelper.Format(1,dReceivedCashAmt));
                    } else if (paymentType.equalsIgnoreCase("CreditCard")) {

                        String creditCard = cur.getString(cur.getColumnIndex("s_bcn_payment_card_number"));
                        radioCredit.setChecked(true);
                        editMoneyCredit.setText(dAmt);
                        edtCredit.setText(creditCard);
                        dReceivedCreditAmt = cur.getDouble(cur.getColumnIndex("s_bcn_payment_amt"));
                    } else if (paymentType.equalsIgnoreCase("Transfer") ) {
                        radioPrompt.setChecked(true);
                        String acc_no = cur.getString(cur.getColumnIndex("s_bcn_payment_acc_no"));
                        String acc_ref = cur.getString(cur.getColumnIndex("s_bcn_payment_acc_ref"));
                        edtAccNo.setText(acc_no);
                        edtAccRef.setText(acc_ref);
                    } else if (paymentType.equalsIgnoreCase("Wallet")) {
                        radioWallet.setChecked(true);
                    }
                    cur.moveToNext();
                }
                cur.close();
            } else {
                // With no view rows, the header row of the note supplies one payment type and its
                // cash amount.
                Cursor cur2 = poDbadap.getPosPaymentView();
                if (cur2.getCount() > 0) {
                    cur2.moveToFirst();
                    LinearLayout LinearLayout = findViewById(R.id.reczonePayment);
                    RelativeLayout rlbank = findViewById(R.id.rlbank);
                    LinearLayout.setVisibility(View.VISIBLE);
                    String payment_type = cur2.getString(cur2.getColumnIndex("s_bcn_head_payment_type"));
                    String payment_ref = cur2.getString(cur2.getColumnIndex("s_bcn_head_credit_card"));
                    String payment_book_ref = cur2.getString(cur2.getColumnIndex("s_bcn_head_id_card"));
                    String payment_amt_ref = cur2.getString(cur2.getColumnIndex("s_bcn_head_otp_promptpay"));
                    // dReceivedAmt and dReceivedCashAmt both come from the header cash column.
                    dReceivedAmt = cur2.getDouble(cur2.getColumnIndex("s_bcn_head_payment_cash"));
                    dReceivedCashAmt = cur2.getDouble(cur2.getColumnIndex("s_bcn_head_payment_cash"));
                    editMoney.setText(CsgProviderHelper.Format(1, dReceivedAmt));
                    txtPaytype.setText(payment_type);

                    // Any type not listed, including "Cash", goes to the default branch; every
                    // branch hides the bank panel.
                    switch (payment_type) {
                        default:
                            radioCash.setChecked(true);
                            rlbank.setVisibility(View.GONE);
                            break;
                        case "CreditCard":
                            edtCredit.setText(payment_ref);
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

                }
                else {
                    // Without a header row the whole payment zone is hidden.
                    LinearLayout LinearLayout = findViewById(R.id.reczonePayment);
                    LinearLayout.setVisibility(View.GONE);
                }
                cur2.close();

            }
        }

    }

    /**
     * Sets up the payment checkboxes; call it after the layout exists, since it looks up the views
     * once and the listeners keep those references.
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
        final String strPaytype = txtPaytype.getText().toString();

        final RelativeLayout rlbank = findViewById(R.id.rlbank);
        final EditText edtAccNo = findViewById(R.id.edtAccNo);
        final EditText edtAccRef = findViewById(R.id.edtAccRef);

        // In view-only mode the checkboxes are just disabled and no listeners are attached.
        if (_Global.boolPageViewOnly) {
            radioCash.setEnabled(false);
            radioCredit.setEnabled(false);
            radioPrompt.setEnabled(false);
            radioWallet.setEnabled(false);

        } else {
            // Same object as radioCredit, used inside the credit, prompt and wallet listeners.
            final CheckBox creditCheck = radioCredit;




            // When onClick runs, Android has already toggled the checkbox, so isChecked() gives
            // the state the user just chose.
            radioCash.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    menu0.findItem(R.id.action_done).setVisible(true);

                    radioPrompt.setChecked(false);
                    radioWallet.setChecked(false);
                    dbBCNTemp poDbadap = new dbBCNTemp(ctx);
                    // The type "Cash" is saved even when this click unchecks cash.
                    poDbadap.updatePosPayment("Cash", "", "", "");

                    editMoney.setEnabled(true);
                    boolean checked = radioCash.isChecked();
                    boolean check_credit = radioCredit.isChecked();
                    // Cash may be turned off only while credit is checked, which zeroes and locks
                    // its amount; with credit unchecked, cash is forced back on, so one of the two
                    // always stays selected.
                    if (check_credit) {
                        if (checked) {
                            editMoney.setEnabled(true);

                        } else {
                            editMoney.setText("0.00");
                            editMoney.setEnabled(false);
                        }
                    } else {
                        editMoney.setEnabled(true);
                        radioCash.setChecked(true);

                    }

                    // The label shows Cash if cash is on, otherwise CreditCard if credit is on.
                    if (checked) {
                        txtPaytype.setText("Cash");
                    } else if (check_credit) {
                        txtPaytype.setText("CreditCard");
                    }

                    rlbank.setVisibility(View.GONE);
                    edtAccNo.setEnabled(false);
                    edtAccRef.setEnabled(false);



                }
            });


            // Mirrors the cash listener with the roles swapped: credit can be turned off only
            // while cash is checked.
            creditCheck.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    menu0.findItem(R.id.action_done).setVisible(true);

                    boolean checked = radioCash.isChecked();
                    boolean check_credit = creditCheck.isChecked();
                    radioPrompt.setChecked(false);
                    radioWallet.setChecked(false);
                    dbBCNTemp poDbadap = new dbBCNTemp(ctx);
                    poDbadap.updatePosPayment("CreditCard", "", "", "");

                    if (checked) {
                        if (check_credit) {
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
                        creditCheck.setChecked(true);

                    }

                    // The label prefers CreditCard when credit is on, then falls back to Cash.
                    if (check_credit) {
                        txtPaytype.setText("CreditCard");
                    } else if (checked) {
                        txtPaytype.setText("Cash");
                    }

                    rlbank.setVisibility(View.GONE);
                    edtAccNo.setEnabled(false);
                    edtAccRef.setEnabled(false);

                }
            });


            // Prompt payment is exclusive: it clears cash, credit and wallet, zeroes both amount
            // fields and locks the cash amount.
            radioPrompt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu0.findItem(R.id.action_done).setVisible(false); // ซ่อนปุ่ม done

                    radioCash.setChecked(false);
                    creditCheck.setChecked(false);
                    radioPrompt.setChecked(true);
                    radioWallet.setChecked(false);
                    dbBCNTemp poDbadap = new dbBCNTemp(ctx);
                    // Saved as "Transfer", which both RefreshPayment3 loops map back to the prompt
                    // checkbox.
                    poDbadap.updatePosPayment("Transfer", "", "", "");
                    txtPaytype.setText("Transfer");
                    edtCredit.setEnabled(false);
                    edtCredit.setText("");
                    editMoneyCredit.setText(CsgProviderHelper.Format(1,0.0));
                    editMoney.setText(CsgProviderHelper.Format(1,0.0));

                    editMoney.setEnabled(false);
                    // The QR image is shown here; the other listeners do not hide it again.
                    imgQRPrompt.setVisibility(View.VISIBLE);
                    rlbank.setVisibility(View.GONE);
                    edtAccNo.setEnabled(true);
                    edtAccRef.setEnabled(true);

                    // fill in the bank account linked to this screen when none is entered
                    if (edtAccNo.getText().toString().trim().isEmpty()) {
                        dbBookBank bookBank = new dbBookBank(ctx);
                        // The account number is looked up by the class name of ctx, and only when
                        // the field is blank, so an entered number is kept.
                        String bookNo = bookBank.getBookNoFromActivity(ctx.getClass().getName());
                        edtAccNo.setText(bookNo);
                    }
                }
            });


            // Wallet is exclusive like prompt, but it keeps the account fields disabled and leaves
            // the QR image as it is.
            final View.OnClickListener walletListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu0.findItem(R.id.action_done).setVisible(false); // ซ่อนปุ่ม done

                    radioCash.setChecked(false);
                    creditCheck.setChecked(false);
                    radioPrompt.setChecked(false);
                    radioWallet.setChecked(true);
                    dbBCNTemp poDbadap = new dbBCNTemp(ctx);
                    poDbadap.updatePosPayment("Wallet", "", "", "");
                    txtPaytype.setText("Wallet");
                    edtCredit.setEnabled(false);
                    edtCredit.setText("");
                    editMoneyCredit.setText(CsgProviderHelper.Format(1,0.0));
                    editMoney.setText(CsgProviderHelper.Format(1,0.0));

                    editMoney.setEnabled(false);
                    rlbank.setVisibility(View.GONE);
                    edtAccNo.setEnabled(false);
                    edtAccRef.setEnabled(false);
                }
            };
            radioWallet.setOnClickListener(walletListener);
        }


    }



    /**
     * Takes a View so it can act as a click handler; it goes on only when wallet is checked, items
     * exist and dTotalPaidAmt is positive.
     */
    public void onClickWallet(View v)
    {
        CheckBox chkWallet = findViewById(R.id.radioWallet);
        if(chkWallet.isChecked())
        {

            dbBCNTemp poDbadap = new dbBCNTemp(this);
            int  countCard = 0;
            // The items cursor is used only for its row count.
            Cursor posCursor = poDbadap.getPOSItems();
            if (posCursor != null) {
                countCard = posCursor.getCount();
                posCursor.moveToFirst();
            }
            if (countCard > 0)
            {
                if(dTotalPaidAmt<=0)
                {
                    Toast.makeText(this,"ราคารวมต้องมากกว่า 0",Toast.LENGTH_LONG).show();
                    return;
                }
                else {
                    // Scanning is allowed only for the listed user emails or org codes; everyone
                    // else sees a not-available message.
                    if (_Global.getUserEmail().equalsIgnoreCase("tester1@mail.example") ||
                            _Global.getUserEmail().equalsIgnoreCase("tester2@mail.example") ||
                            _Global.getOrgCode().equalsIgnoreCase("@demo") ||
                            _Global.getOrgCode().equalsIgnoreCase("@akk6") ) {

                        scanWallet();
                    }
                    else {
                        Toast.makeText(this,"ยังไม่เปิดใช้งาน",Toast.LENGTH_LONG).show();
                    }
                }


            }
            else
            {
                Toast.makeText(this,"ไม่มีรายการสินค้า", Toast.LENGTH_SHORT).show();
            }

        }
        else
        {
            Toast.makeText(this,"กรุณาเลือกชำระเงินด้วย wallet", Toast.LENGTH_SHORT).show();
        }

    }




    /**
     * Starts a barcode scan with request code 20 so the scan result can be told apart from other
     * scans.
     */
    private void scanWallet() {

        iSCAN = 20;
        BarcodeLibZxing.onScan(this, iSCAN,false);

    }




    /**
     * Click handler for the QR button; it needs prompt checked, at least one item and a positive
     * dTotalDiffDeposit before calling QRPayment.
     */
    public void onClickQRPrompt(View v)
    {
        CheckBox chkPrompt = findViewById(R.id.radioPrompt);
        if(chkPrompt.isChecked())
        {

            dbBCNTemp poDbadap = new dbBCNTemp(this);
            int  countCard = 0;
            Cursor posCursor = poDbadap.getPOSItems();
            if (posCursor != null) {
                countCard = posCursor.getCount();
                posCursor.moveToFirst();
            }
            if (countCard > 0)
            {
                if(dTotalDiffDeposit<=0)
                {
                    Toast.makeText(this,"ราคารวมต้องมากกว่า 0",Toast.LENGTH_LONG).show();
                    return;
                }
                else {
                    QRPayment();
                }


            }
            else
            {
                Toast.makeText(this,"ไม่มีรายการสินค้า", Toast.LENGTH_SHORT).show();
            }

        }
        else
        {
            Toast.makeText(this,"กรุณาเลือกชำระเงินด้วย promtpay", Toast.LENGTH_SHORT).show();
        }




    }


    /**
     * Creates a QR payment request for allowed users and org codes, sending at most one request
     * while reqLitecall is true.
     */
    private void QRPayment() {

        if (_Global.getUserEmail().equalsIgnoreCase("tester1@mail.example")
                ||  _Global.getUserEmail().equalsIgnoreCase("tester3@mail.example")
                ||  _Global.getUserEmail().equalsIgnoreCase("tester2@mail.example")
                ||  _Global.getOrgCode().equalsIgnoreCase("@demo")
                ||  _Global.getOrgCode().equalsIgnoreCase("@akk6")
        ) {
            if (reqLitecall) {
                Toast.makeText(this, "กรุณารอสักครู่...", Toast.LENGTH_LONG).show();
            } else {

                // If AppHelper.getUpCsgAccount returns false, the method returns before reqLitecall is
                // set, so a later click can try again.
                boolean result = AppHelper.getUpCsgAccount(ctx, this);
                if (result == false) return;

                reqLitecall = true;

                dbCsgsysPayment db = new dbCsgsysPayment(this);
                // Each request gets a new id from _Global.getGID("request"), which keys the
                // inserted row.
                String questNumber = _Global.getGID("request");

                ContentValues activeValue = new ContentValues();
                activeValue.put("s_teminal_id", "12340000");
                // The amount is sent with two decimals, e.g. 1234.5 becomes "1234.50".
                activeValue.put("s_total_price", String.format("%.2f",dTotalDiffDeposit));
                db.InsertData(questNumber, activeValue);

                LoadItemFromCloud(questNumber);

                // The number is kept so getLoadItemFromCloud can reload the same request.
                sq = questNumber;
            }
        } else {
            Toast.makeText(this, "ยังไม่เปิดใช้งาน", Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Takes a View so it can act as a click handler; it reloads using the stored sq, which is null
     * if QRPayment has not sent a request.
     */
    public void getLoadItemFromCloud(View v) {

        LoadItemFromCloud(sq);
    }

}
