/*
 * Screen for choosing how a transfer is paid: cash, credit card, PromptPay or Wallet.
 * RefreshPayment3 reads stored payment rows through dbTransfer and sets the checkboxes, amount
 * fields and the done menu item from them. setUpRadioType attaches click listeners that write the
 * chosen type back through updatePosPayment and keep the other boxes consistent.
 * _Global.boolPageViewOnly switches both methods between an editable mode and a read-only view.
 * onClickQRPrompt checks the order before QRPayment inserts a request row under a generated gid,
 * which is kept in sq so getLoadItemFromCloud can reload it later.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.KeyEvent;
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

public class TransferProdActivity extends AppCompatActivity {
    /**
     * Static context the click listeners pass to dbTransfer, shared by every instance of this
     * screen.
     */
    static Context ctx;
    /**
     * Options menu whose action_done item is hidden for PromptPay and Wallet and shown for cash or
     * credit; RefreshPayment3 touches it only when it is non-null.
     */
    private Menu menu0;
    /**
     * Order total; onClickQRPrompt needs it above zero, and view mode compares it with the stored
     * cash amount.
     */
    double dTotalPaidAmt=0.00;
    double dReceivedAmt=0.00;
    double dChangeAmt=0.00;

    /**
     * Key buffer for dispatchKeyEvent; timereceive is the time the current burst of keys started.
     */
    String s = "";
    long timereceive = 0;

    double dReceivedCashAmt=0.00;
    double dReceivedCreditAmt=0.00;

    /**
     * gid of the last QR request, empty until QRPayment runs; getLoadItemFromCloud reuses it.
     */
    String sq="";
    /**
     * Set once a QR request has been sent; while true, QRPayment only shows a toast and returns.
     */
    boolean reqLitecall=false;



    // Collects characters typed by a barcode scanner; Enter ends the scanned code.
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are buffered; key-up and other actions go straight to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            Log.i("key pressed", String.valueOf(event.getKeyCode()));

            int iKeyDown=event.getKeyCode();

            // The window counts from the start of the burst, because timereceive changes only on a
            // reset. Keys at 0, 600 and 1100 ms: the third gives difftime 1100 > 1000, so s is
            // cleared even though the gap from the second key is only 500 ms.
            int MIN_TIME_BW_GPS_UPDATES = 1000;
            long timestamp = System.currentTimeMillis();
            long difftime=timestamp-timereceive;

            if ( difftime > MIN_TIME_BW_GPS_UPDATES) {
                timereceive=timestamp;
                s = "";
            }


            if (iKeyDown != KeyEvent.KEYCODE_ENTER) {
                // getUnicodeChar returns 0 for keys with no character, such as Shift, so those
                // keys add nothing.
                char pressedKey = (char) event.getUnicodeChar();
                if (pressedKey != 0) {
                    s = s + pressedKey;
                }
            }
            else {
                // Only codes longer than six characters call ResetScanner; shorter input is
                // dropped. Either way, returning true consumes Enter so it never reaches the
                // focused view.
                if (s.length() > 6) {
                    ScanbarcodeBluetooth scanbarcodeBluetooth = new ScanbarcodeBluetooth();
                    scanbarcodeBluetooth.ResetScanner();

                }

                s = "";
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * First unchecks all four boxes and disables the three fields, so only the payment rows read
     * below can check or enable them again.
     */
    private  void RefreshPayment3()
    {
        dbTransfer db = new dbTransfer(this);
        Cursor cursor;
        LinearLayout lnPaymentType;

        EditText edtCredit = ((EditText) findViewById(R.id.edtCredit));
        EditText editMoney = ((EditText) findViewById(R.id.editMoney));
        EditText editMoneyCredit = ((EditText) findViewById(R.id.editMoneyCredit));
        TextView payType = (TextView) findViewById(R.id.payType);

        final CheckBox radioCash = (CheckBox) findViewById(R.id.radioCash);
        final CheckBox radioCredit = (CheckBox) findViewById(R.id.radioCredit);
        final CheckBox radioPrompt = (CheckBox) findViewById(R.id.radioPrompt);
        final CheckBox radioWallet = (CheckBox) findViewById(R.id.radioWallet);
        radioCash.setChecked(false);
        radioCredit.setChecked(false);
        radioPrompt.setChecked(false);
        radioWallet.setChecked(false);
        edtCredit.setEnabled(false);
        editMoney.setEnabled(false);
        editMoneyCredit.setEnabled(false);

        String sType,sAmt;

        // Edit mode: each row from getPOSPayment2 checks its own box, so a cash row and a credit
        // row can both be checked. Only cash and credit rows fill and enable amount fields and set
        // the received amounts.
        if (!_Global.boolPageViewOnly) {
            cursor = db.getPOSPayment2();
            int iCnt = cursor.getCount();
            if (iCnt > 0) {
                cursor.moveToFirst();
                for (int i = 0; i < iCnt; i++) {
                    sType = cursor.getString(cursor.getColumnIndex("s_transfer_payment_type"));
                    sAmt = cursor.getString(cursor.getColumnIndex("s_transfer_payment_amt"));
                    if (sType.equalsIgnoreCase("Cash")) {
                        radioCash.setChecked(true);
                        editMoney.setText(sAmt);
                        editMoney.setEnabled(true);
                        dReceivedCashAmt = cursor.getDouble(cursor.getColumnIndex("s_transfer_payment_amt"));
                    } else if (sType.equalsIgnoreCase("CreditCard")) {
                        String sCard = cursor.getString(cursor.getColumnIndex("s_transfer_payment_card_number"));
                        radioCredit.setChecked(true);
                        editMoneyCredit.setText(sAmt);
                        edtCredit.setText(sCard);
                        editMoneyCredit.setEnabled(true);
                        edtCredit.setEnabled(true);
                        dReceivedCreditAmt = cursor.getDouble(cursor.getColumnIndex("s_transfer_payment_amt"));
                    } else if (sType.equalsIgnoreCase("PromptPay")) {
                        radioPrompt.setChecked(true);
                        if(menu0!=null)
                            menu0.findItem(R.id.action_done).setVisible(false);
                    }
                    else if (sType.equalsIgnoreCase("Wallet")) {
                        radioWallet.setChecked(true);
                        if(menu0!=null)
                            menu0.findItem(R.id.action_done).setVisible(false);

                    }
                    cursor.moveToNext();
                }
                cursor.close();
            } else {
                radioCash.setChecked(true);
                editMoney.setEnabled(true);
            }
        } else {
            // View mode: boxes are checked to match the stored rows, but the fields stay disabled.
            cursor = db.getPOSPaymentView2();
            int iCnt = cursor.getCount();
            String sCardNo;
            if (iCnt > 0) {
                cursor.moveToFirst();
                for (int i = 0; i < iCnt; i++) {
                    sType = cursor.getString(cursor.getColumnIndex("s_transfer_payment_type"));
                    sAmt = cursor.getString(cursor.getColumnIndex("s_transfer_payment_amt"));
                    if (sType.equalsIgnoreCase("Cash")) {
                        radioCash.setChecked(true);
                        dReceivedCashAmt = cursor.getDouble(cursor.getColumnIndex("s_transfer_payment_amt"));
                        // When the stored cash equals the total exactly, the change is added back
                        // to show the amount handed over. Example: total 80.00, change 20.00,
                        // stored cash 80.00, so the field shows 100.00. This is an exact double
                        // comparison.
                        if (dTotalPaidAmt == dReceivedCashAmt) {
                            dReceivedCashAmt = dReceivedCashAmt + dChangeAmt;
                        }
                        editMoney.setText(CsgProviderHelper.Format(1, dReceivedCashAmt));
                    } else if (sType.equalsIgnoreCase("CreditCard")) {
                        sCardNo = cursor.getString(cursor.getColumnIndex("s_transfer_payment_card_number"));
                        radioCredit.setChecked(true);
                        editMoneyCredit.setText(sAmt);
                        edtCredit.setText(sCardNo);
                        dReceivedCreditAmt = cursor.getDouble(cursor.getColumnIndex("s_transfer_payment_amt"));
                    } else if (sType.equalsIgnoreCase("PromptPay")) {
                        radioPrompt.setChecked(true);
                    } else if (sType.equalsIgnoreCase("Wallet")) {
                        radioWallet.setChecked(true);
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            } else {
                // No detail rows: only the first row of getPosPaymentView is read, and its cash
                // column fills both dReceivedAmt and dReceivedCashAmt whatever the payment type.
                cursor = db.getPosPaymentView();
                int iCount= cursor.getCount();
                String sCard="", sType2="";
                if(iCount > 0)
                {
                    cursor.moveToFirst();
                    lnPaymentType = (LinearLayout) findViewById(R.id.reczonePayment);
                    final RelativeLayout rlbank = (RelativeLayout) findViewById(R.id.rlbank);

                    lnPaymentType.setVisibility(View.VISIBLE);

                    sType2 = cursor.getString(cursor.getColumnIndex("s_transfer_head_payment_type"));
                    sCard = cursor.getString(cursor.getColumnIndex("s_transfer_head_credit_card"));
                    cursor.getString(cursor.getColumnIndex("s_transfer_head_id_card"));
                    cursor.getString(cursor.getColumnIndex("s_transfer_head_otp_promptpay"));

                    dReceivedAmt = cursor.getDouble(cursor.getColumnIndex("s_transfer_head_payment_cash"));
                    dReceivedCashAmt = cursor.getDouble(cursor.getColumnIndex("s_transfer_head_payment_cash"));
                    editMoney.setText(new CsgProviderHelper().Format(1,dReceivedAmt));

                    payType.setText(sType2);
                    // Any type other than the three named cases, including "Cash", falls to
                    // default and checks the cash box. rlbank is hidden in every branch.
                    switch(sType2)
                    {
                        default:
                            radioCash.setChecked(true);
                            rlbank.setVisibility(View.GONE);
                            break;

                        case "CreditCard":
                            edtCredit.setText(sCard);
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
                    // No header row either: the whole payment zone is hidden.
                    lnPaymentType = (LinearLayout) findViewById(R.id.reczonePayment);
                    lnPaymentType.setVisibility(View.GONE);
                }
                cursor.close();

            }
        }

    }

    /**
     * Attaches the four click listeners. Each one reads isChecked after the click has already
     * toggled the box, then stores the chosen type with empty extra fields.
     */
    private void setUpRadioType() {

        final EditText editMoney = ((EditText) findViewById(R.id.editMoney));
        final CheckBox radioCash = (CheckBox) findViewById(R.id.radioCash);
        final CheckBox radioCredit = (CheckBox) findViewById(R.id.radioCredit);
        final CheckBox radioPrompt = (CheckBox) findViewById(R.id.radioPrompt);
        final CheckBox radioWallet = (CheckBox) findViewById(R.id.radioWallet);
        final EditText edtCredit = ((EditText) findViewById(R.id.edtCredit));
        final EditText editMoneyCredit = ((EditText) findViewById(R.id.editMoneyCredit));
        final TextView payType = (TextView) findViewById(R.id.payType);
        final ImageView imgQRPrompt = (ImageView) findViewById(R.id.imgQRPrompt);
        payType.getText().toString();

        final RelativeLayout rlbank = (RelativeLayout) findViewById(R.id.rlbank);



        // In view-only mode the boxes are disabled and the method returns before any listener is
        // attached.
        if (_Global.boolPageViewOnly) {
            radioCash.setEnabled(false);
            radioCredit.setEnabled(false);
            radioPrompt.setEnabled(false);
            radioWallet.setEnabled(false);
            return;
        }

        radioCash.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cash can be combined with credit, so only PromptPay and Wallet are cleared here.
                menu0.findItem(R.id.action_done).setVisible(true);
                radioPrompt.setChecked(false);
                radioWallet.setChecked(false);
                dbTransfer db = new dbTransfer(ctx);
                db.updatePosPayment("Cash","","","");
                editMoney.setEnabled(true);

                boolean checkedCash = radioCash.isChecked();
                boolean checkedCredit = radioCredit.isChecked();


                // Unchecking cash is allowed only while credit is checked, and it zeroes the cash
                // amount. Otherwise cash is checked again. Example: only cash checked, tap cash,
                // the box toggles off, checkedCredit is false, so it is set back on.
                if (checkedCredit) {

                    if (checkedCash) {
                        editMoney.setEnabled(true);
                    } else {
                        editMoney.setText("0.00");
                        editMoney.setEnabled(false);
                    }
                } else {
                    editMoney.setEnabled(true);
                    radioCash.setChecked(true);
                }
                // With both checked, the label says Cash here, while the credit listener says
                // CreditCard, so the label follows the box tapped last.
                if (checkedCash) {
                    payType.setText("Cash");
                } else if (checkedCredit) {
                    payType.setText("CreditCard");
                }

                rlbank.setVisibility(View.GONE);
            }
        });

        radioCredit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                menu0.findItem(R.id.action_done).setVisible(true);
                boolean checkedCash = radioCash.isChecked();
                boolean checkedCredit = radioCredit.isChecked();
                radioPrompt.setChecked(false);
                radioWallet.setChecked(false);

                dbTransfer db = new dbTransfer(ctx);
                db.updatePosPayment("CreditCard","","","");

                // Mirrors the cash listener: credit can be unchecked only while cash stays
                // checked, and that clears its amount and disables the card fields.
                if (checkedCash) {
                    if (checkedCredit) {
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
                if (checkedCredit) {
                    payType.setText("CreditCard");
                } else if (checkedCash) {
                    payType.setText("Cash");
                }
                rlbank.setVisibility(View.GONE);

            }
        });

        radioPrompt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // PromptPay is exclusive: it clears the other three boxes, zeroes both amount
                // fields through Format(1, 0.00) and shows the QR image that onClickQRPrompt acts
                // on.
                menu0.findItem(R.id.action_done).setVisible(false);
                radioCash.setChecked(false);
                radioCredit.setChecked(false);
                radioPrompt.setChecked(true);
                radioWallet.setChecked(false);
                dbTransfer db = new dbTransfer(ctx);
                db.updatePosPayment("PromptPay","","","");
                payType.setText("PromptPay");
                edtCredit.setEnabled(false);
                edtCredit.setText("");
                editMoneyCredit.setText(new CsgProviderHelper().Format(1,0.00));
                editMoney.setText(new CsgProviderHelper().Format(1,0.00));
                editMoney.setEnabled(false);
                imgQRPrompt.setVisibility(View.VISIBLE);

                rlbank.setVisibility(View.GONE);
            }
        });
        radioWallet.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same as PromptPay but without showing the QR image.
                menu0.findItem(R.id.action_done).setVisible(false);
                radioCash.setChecked(false);
                radioCredit.setChecked(false);
                radioPrompt.setChecked(false);
                radioWallet.setChecked(true);
                dbTransfer db = new dbTransfer(ctx);
                db.updatePosPayment("Wallet","","","");
                payType.setText("Wallet");
                edtCredit.setEnabled(false);
                edtCredit.setText("");
                editMoneyCredit.setText(new CsgProviderHelper().Format(1,0.00));
                editMoney.setText(new CsgProviderHelper().Format(1,0.00));
                editMoney.setEnabled(false);

                rlbank.setVisibility(View.GONE);


            }
        });

    }



    /**
     * Checks in order: the PromptPay box is checked, the item cursor has rows, and the total is
     * positive. Each failed check shows its own toast. A null cursor counts as zero items.
     */
    public void onClickQRPrompt(View v) {
        CheckBox radioCash = (CheckBox) findViewById(R.id.radioPrompt);

        if (radioCash.isChecked()) {
            dbTransfer db = new dbTransfer(this);
            Cursor cursor = db.getPOSItems();
            int iCnt = 0;
            if (cursor != null) {
                iCnt = cursor.getCount();
                cursor.moveToFirst();
            }
            if (iCnt > 0) {
                if (dTotalPaidAmt <= 0) {
                    Toast.makeText(this, "\u0e23\u0e32\u0e04\u0e32\u0e23\u0e27\u0e21\u0e15\u0e49\u0e2d\u0e07\u0e21\u0e32\u0e01\u0e01\u0e27\u0e48\u0e32 0", Toast.LENGTH_LONG).show();
                } else {
                    QRPayment();
                }
            } else {
                Toast.makeText(this, "\u0e44\u0e21\u0e48\u0e21\u0e35\u0e23\u0e32\u0e22\u0e01\u0e32\u0e23\u0e2a\u0e34\u0e19\u0e04\u0e49\u0e32", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "\u0e01\u0e23\u0e38\u0e13\u0e32\u0e40\u0e25\u0e37\u0e2d\u0e01\u0e0a\u0e33\u0e23\u0e30\u0e40\u0e07\u0e34\u0e19\u0e14\u0e49\u0e27\u0e22 promtpay", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Runs only for a fixed set of user emails or org codes; everyone else gets a toast. It then
     * passes the reqLitecall guard and the account check before marking the request as sent.
     */
    private void QRPayment() {
        if (_Global.getUserEmail().equalsIgnoreCase("tester1@mail.example") || _Global.getUserEmail().equalsIgnoreCase("tester2@mail.example") || _Global.getUserEmail().equalsIgnoreCase("tester3@mail.example") || _Global.getOrgCode().equalsIgnoreCase("@demo") || _Global.getOrgCode().equalsIgnoreCase("@akk6")) {
            if(reqLitecall==true)
            {
                Toast.makeText(this, "\u0e01\u0e23\u0e38\u0e13\u0e32\u0e23\u0e2d\u0e2a\u0e31\u0e01\u0e04\u0e23\u0e39\u0e48...", Toast.LENGTH_LONG).show();
                return ;
            }

            // A false result returns before reqLitecall is set, so the user can try again.
            if(!AppHelper.getUpCsgAccount(ctx,this))
                return;

            reqLitecall=true;
            dbCsgsysPayment dbPayment = new dbCsgsysPayment(this);
            String gid = _Global.getGID("request");

            // The request row stores a fixed terminal id and the total with two decimals, for
            // example 125.5 becomes "125.50". String.format uses the default locale, so the
            // decimal separator can differ.
            ContentValues newVal = new ContentValues();
            newVal.put("s_teminal_id", "12340000");
            newVal.put("s_total_price", String.format("%.2f", dTotalPaidAmt));
            dbPayment.InsertData(gid, newVal);
            // sq is assigned only after LoadItemFromCloud(gid) has been called with the same key.
            LoadItemFromCloud(gid);
            sq=gid;

        } else {
            Toast.makeText(this, "\u0e22\u0e31\u0e07\u0e44\u0e21\u0e48\u0e40\u0e1b\u0e34\u0e14\u0e43\u0e0a\u0e49\u0e07\u0e32\u0e19", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Takes a View so it can serve as a layout onClick handler; before any QR request it passes
     * the empty initial sq.
     */
    public void getLoadItemFromCloud(View view) {
        LoadItemFromCloud(sq);
    }

}
