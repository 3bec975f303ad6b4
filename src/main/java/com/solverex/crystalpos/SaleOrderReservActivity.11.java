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
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

public class SaleOrderReservActivity extends AppCompatActivity {
    static Context ctx;
    private Menu menu0;
    double dTotalDiffDeposit = 0;
    double dChangeAmt = 0;
    double dTotalPaidAmt = 0;
    double dReceivedAmt = 0,
            dReceivedCashAmt, dReceivedCreditAmt;

    private void RefreshPayment3() {
        dbSOTemp db = new dbSOTemp(this);
        CheckBox RadioCash = (CheckBox) findViewById(R.id.radioCash);
        final EditText editMoney = (EditText) findViewById(R.id.editMoney);
        final EditText editMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);
        final EditText edtCredit = (EditText) findViewById(R.id.edtCredit);
        TextView txtPaytype = (TextView) findViewById(R.id.payType);

        final CheckBox RadioCredit = (CheckBox) findViewById(R.id.radioCredit);
        final CheckBox RadioPromptPay = (CheckBox) findViewById(R.id.radioPrompt);
        final CheckBox RadioWallet = (CheckBox) findViewById(R.id.radioWallet);

        RadioCash.setChecked(false);
        RadioCredit.setChecked(false);
        RadioPromptPay.setChecked(false);
        RadioWallet.setChecked(false);

        edtCredit.setEnabled(false);
        editMoney.setEnabled(false);
        editMoneyCredit.setEnabled(false);

        // Edit mode: a row per payment type can exist, so cash and credit card can both end up
        // checked together, while PromptPay and Wallet hide the Done action.
        if (_Global.boolPageViewOnly == false) {
            Cursor PosPayment = db.getPOSPayment2();
            int countPayment = PosPayment.getCount();
            // With no stored rows, cash is the default and its amount field is left enabled for
            // entry.
            if (countPayment > 0) {
                PosPayment.moveToFirst();
                for (int i = 0; i < countPayment; i++) {
                    String paytype = PosPayment.getString(PosPayment.getColumnIndex("s_so_payment_type"));
                    String payamt = PosPayment.getString(PosPayment.getColumnIndex("s_so_payment_amt"));
                    // Type strings are matched without case, so "cash" and "CASH" both select the
                    // cash box; an unknown type checks nothing but still advances the cursor.
                    if (paytype.equalsIgnoreCase("Cash")) {
                        RadioCash.setChecked(true);
                        editMoney.setText(payamt);
                        editMoney.setEnabled(true);
                        // The cash amount is also kept as a number because SavePaymentItem chooses
                        // between it and dTotalDiffDeposit by testing it against zero.
                        dReceivedCashAmt = PosPayment.getDouble(PosPayment.getColumnIndex("s_so_payment_amt"));
                    } else if (paytype.equalsIgnoreCase("CreditCard")) {
                        String creditcard = PosPayment.getString(PosPayment.getColumnIndex("s_so_payment_card_number"));
                        RadioCredit.setChecked(true);
                        editMoneyCredit.setText(payamt);
                        edtCredit.setText(creditcard);
                        editMoneyCredit.setEnabled(true);
                        edtCredit.setEnabled(true);
                        dReceivedCreditAmt = PosPayment.getDouble(PosPayment.getColumnIndex("s_so_payment_amt"));
                    } else if (paytype.equalsIgnoreCase("PromptPay")) {
                        RadioPromptPay.setChecked(true);
                        // menu0 can still be null when this runs before the options menu exists,
                        // so the Done action is hidden only once the menu is available.
                        if (menu0 != null) {
                            MenuItem mn_Done = menu0.findItem(R.id.action_done);
                            mn_Done.setVisible(false);
                        }
                    } else if (paytype.equalsIgnoreCase("Wallet")) {
                        RadioWallet.setChecked(true);
                        if (menu0 != null) {
                            MenuItem mn_Done = menu0.findItem(R.id.action_done);
                            mn_Done.setVisible(false);
                        }
                    }

                    // The cursor is advanced at the end of every pass, including for unmatched
                    // types, so the loop reads exactly countPayment rows.
                    PosPayment.moveToNext();
                }
                PosPayment.close();
            } else {
                RadioCash.setChecked(true);
                editMoney.setEnabled(true);
            }
        }

        else {

            // View-only mode: fields are filled but never enabled, since they were all disabled
            // above.
            Cursor Posview = db.getPOSPaymentView2();
            int countview = Posview.getCount();


            if (countview > 0) {
                Posview.moveToFirst();
                for (int i = 0; i < countview; i++) {
                    String paytype2 = Posview.getString(Posview.getColumnIndex("s_so_payment_type"));
                    String payamt2 = Posview.getString(Posview.getColumnIndex("s_so_payment_amt"));

                    if (paytype2.equalsIgnoreCase("Cash")) {
                        RadioCash.setChecked(true);
                        dReceivedCashAmt = Posview.getDouble(Posview.getColumnIndex("s_so_payment_amt"));
                        // When the stored cash equals the amount due, the change is added back so
                        // the field shows what was handed over. For example, with 350.00 due and
                        // 50.00 change, the field shows 400.00.
                        if (dTotalDiffDeposit == dReceivedCashAmt) {
                            dReceivedCashAmt = dReceivedCashAmt + dChangeAmt;
                        }
                        editMoney.setText(CsgProviderHelper.Format(1, dReceivedCashAmt));
                    } else if (paytype2.equalsIgnoreCase("CreditCard")) {
                        String creditcard2 = Posview.getString(Posview.getColumnIndex("s_so_payment_card_number"));
                        RadioCredit.setChecked(true);
                        editMoneyCredit.setText(payamt2);
                        edtCredit.setText(creditcard2);
                        dReceivedCreditAmt = Posview.getDouble(Posview.getColumnIndex("s_so_payment_amt"));
                    } else if (paytype2.equalsIgnoreCase("PromptPay")) {
                        RadioPromptPay.setChecked(true);
                    } else if (paytype2.equalsIgnoreCase("Wallet")) {
                        RadioWallet.setChecked(true);
                    }

                    Posview.moveToNext();
                }
                Posview.close();
            } else {

                // With no view payment rows, the single payment type and cash amount come from the
                // order head instead, and the payment zone is shown only when a head row exists.
                Cursor c = db.getPosPaymentView();
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    LinearLayout linear = (LinearLayout) findViewById(R.id.reczonePayment);
                    RelativeLayout relative = (RelativeLayout) findViewById(R.id.rlbank);
                    linear.setVisibility(View.VISIBLE);

                    String paytypeX = c.getString(c.getColumnIndex("s_so_head_payment_type"));
                    String creditcardX = c.getString(c.getColumnIndex("s_so_head_credit_card"));
                    String IdCardX = c.getString(c.getColumnIndex("s_so_head_id_card"));
                    String OTPX = c.getString(c.getColumnIndex("s_so_head_otp_promptpay"));
                    dReceivedAmt = c.getDouble(c.getColumnIndex("s_so_head_payment_cash"));
                    dReceivedCashAmt = c.getDouble(c.getColumnIndex("s_so_head_payment_cash"));
                    editMoney.setText(new CsgProviderHelper().Format(1, dReceivedAmt));
                    txtPaytype.setText(paytypeX);
                    // A switch on a String throws if paytypeX is null, so the head row must carry
                    // a payment type; any value other than the three named types falls to cash.
                    switch (paytypeX) {
                        case "PromptPay":
                            RadioPromptPay.setChecked(true);
                            relative.setVisibility(View.GONE);
                            break;
                        case "CreditCard":
                            edtCredit.setText(creditcardX);
                            RadioCredit.setChecked(true);
                            relative.setVisibility(View.GONE);
                            break;
                        case "Wallet":
                            RadioWallet.setChecked(true);
                            relative.setVisibility(View.GONE);
                            break;
                        default:
                            RadioCash.setChecked(true);
                            relative.setVisibility(View.GONE);
                            break;


                    }
                } else {
                    LinearLayout linear = (LinearLayout) findViewById(R.id.reczonePayment);
                    // With no head row either, the whole payment zone is hidden.
                    linear.setVisibility(View.GONE);
                }
                c.close();
            }
        }
    }

    /**
     * Wires the payment-type boxes. In view-only mode they are only disabled. Otherwise cash and
     * credit card may be combined, while PromptPay and Wallet exclude all others. Each click
     * writes the chosen type to the temp payment record at once. The handlers call menu0 directly,
     * so a click before the options menu is created would fail.
     */
    private void setUpRadioType() {
        final EditText editMoney = (EditText) findViewById(R.id.editMoney);
        final CheckBox radioCash = (CheckBox) findViewById(R.id.radioCash);
        final CheckBox RadioCredit = (CheckBox) findViewById(R.id.radioCredit);
        final CheckBox RadioPromptPay = (CheckBox) findViewById(R.id.radioPrompt);
        final CheckBox RadioWallet = (CheckBox) findViewById(R.id.radioWallet);
        final EditText edtCredit = (EditText) findViewById(R.id.edtCredit);
        final EditText editMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);
        final TextView txtPaytype = (TextView) findViewById(R.id.payType);
        final ImageView imgPrompt = (ImageView)findViewById(R.id.imgQRPrompt);
        String setpay = txtPaytype.getText().toString();
        final  RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlbank);


        if (_Global.boolPageViewOnly == true) {
            radioCash.setEnabled(false);
            RadioCredit.setEnabled(false);
            RadioPromptPay.setEnabled(false);
            RadioWallet.setEnabled(false);
        } else {

            // The checked state read here is the state after the click has toggled it.
            radioCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu0.findItem(R.id.action_done).setVisible(true);
                    RadioPromptPay.setChecked(false);
                    RadioWallet.setChecked(false);
                    new dbSOTemp(ctx).updatePosPayment("Cash", "", "", "");
                    editMoney.setEnabled(true);
                    boolean isCash = radioCash.isChecked();
                    boolean isCredit = RadioCredit.isChecked();
                    // Unchecking cash is allowed only while credit card stays checked; then the
                    // cash amount is zeroed and locked. With credit unchecked, cash is forced back
                    // on so at least one type stays selected.
                    if(isCredit){
                        if(isCash){
                            editMoney.setEnabled(true);
                        }else {
                            editMoney.setText("0.00");
                            editMoney.setEnabled(false);
                        }
                    }else {
                        editMoney.setEnabled(true);
                        radioCash.setChecked(true);
                    }
                    // The label follows cash first, so with both boxes checked it reads "Cash".
                    if (isCash) {
                        txtPaytype.setText("Cash");
                    } else if (isCredit) {
                        txtPaytype.setText("CreditCard");
                    }

                    rl.setVisibility(View.GONE);

                }
            });

            RadioCredit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu0.findItem(R.id.action_done).setVisible(true);
                    boolean isCash = radioCash.isChecked();
                    boolean isCredit = RadioCredit.isChecked();
                    RadioPromptPay.setChecked(false);
                    RadioWallet.setChecked(false);
                    new dbSOTemp(ctx).updatePosPayment("CreditCard", "", "", "");
                    // This mirrors the cash handler: credit card may be unchecked only while cash
                    // stays checked, and then its amount is zeroed and its fields locked.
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
                        RadioCredit.setChecked(true);
                    }
                    // Here credit card takes priority for the label when both are checked.
                    if (isCredit) {
                        txtPaytype.setText("CreditCard");
                    } else if (isCash) {
                        txtPaytype.setText("Cash");
                    }

                    rl.setVisibility(View.GONE);

                }
            });

            // PromptPay is exclusive: the other boxes are cleared, the amounts are set to zero,
            // the Done action is hidden, and the QR image is shown. PromptPay is confirmed through
            // onClickQRPrompt rather than Done.
            RadioPromptPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu0.findItem(R.id.action_done).setVisible(false);
                    radioCash.setChecked(false);
                    RadioCredit.setChecked(false);
                    RadioPromptPay.setChecked(true);
                    RadioWallet.setChecked(false);
                    new dbSOTemp(ctx).updatePosPayment("PromptPay", "", "", "");
                    txtPaytype.setText("PromptPay");
                    edtCredit.setEnabled(false);
                    edtCredit.setText("");
                    editMoneyCredit.setText(new CsgProviderHelper().Format(1, 0.00));
                    editMoney.setText(new CsgProviderHelper().Format(1, 0.00));
                    editMoney.setEnabled(false);
                    imgPrompt.setVisibility(View.VISIBLE);
                    rl.setVisibility(View.GONE);
                }
            });
            // Wallet is exclusive in the same way, but it shows no QR image.
            RadioWallet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu0.findItem(R.id.action_done).setVisible(false);
                    radioCash.setChecked(false);
                    RadioCredit.setChecked(false);
                    RadioPromptPay.setChecked(false);
                    RadioWallet.setChecked(true);
                    new dbSOTemp(ctx).updatePosPayment("Wallet", "", "", "");
                    txtPaytype.setText("Wallet");
                    edtCredit.setEnabled(false);
                    edtCredit.setText("");
                    editMoneyCredit.setText(new CsgProviderHelper().Format(1, 0.00));
                    editMoney.setText(new CsgProviderHelper().Format(1, 0.00));
                    editMoney.setEnabled(false);
                    rl.setVisibility(View.GONE);
                }
            });

        }
    }

    /**
     * Rewrites all payment rows for header_key: existing rows are deleted first, then one row is
     * added per checked type. When createDoc is true the rows go to the document store and are
     * marked "V"; otherwise they go to the temp store with an empty mark.
     */
    private void SavePaymentItem(String header_key, boolean createDoc) {

        final EditText editMoney = (EditText) findViewById(R.id.editMoney);
        CheckBox RadioCash = (CheckBox) findViewById(R.id.radioCash);
        final CheckBox RadioCredit = (CheckBox) findViewById(R.id.radioCredit);
        final CheckBox RadioPromptPay = (CheckBox) findViewById(R.id.radioPrompt);
        final CheckBox RadioWallet = (CheckBox) findViewById(R.id.radioWallet);
        final EditText edtCredit = (EditText) findViewById(R.id.edtCredit);
        final EditText editMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);
        boolean isCash = RadioCash.isChecked();
        boolean isCredit = RadioCredit.isChecked();
        boolean isPromptPay = RadioPromptPay.isChecked();
        boolean isWallet = RadioWallet.isChecked();

        // For the document store, amounts are derived from the saved numeric fields rather than
        // from the text boxes, so the text read into strMoney is overwritten before it is used.
        if (createDoc) {

            //Database
            dbSO db = new dbSO(this);
            db.deleteItemByHeaderKey(header_key, "so_item_payment");
            if (isCash) {
                String strMoney = editMoney.getText().toString().trim();
                strMoney = strMoney.replace(",", "");
                String strCreditMoney;
                // Cash-only case: the amount due is used when no cash has been loaded yet, or
                // whenever change was given, so the saved amount is net of change. For example,
                // with 400.00 received and 350.00 due, 350.00 is saved.
                if(!isCredit) {
                    if(dReceivedCashAmt==0){
                        strCreditMoney = String.format("%.2f", dTotalDiffDeposit);
                    } else{
                        strCreditMoney = String.format("%.2f", dReceivedCashAmt);
                    }
                    if(dChangeAmt>0){
                        strCreditMoney = String.format("%.2f", dTotalDiffDeposit);
                    }
                }else{
                    // Split case: the loaded cash amount is saved, but if no credit amount was
                    // loaded and change exists, the cash row takes the full amount due instead.
                    strCreditMoney = String.format("%.2f", dReceivedCashAmt);
                    if(dReceivedCreditAmt==0){
                        if(dChangeAmt>0){
                            strCreditMoney = String.format("%.2f", dTotalDiffDeposit);
                        }
                    }
                }


                strMoney = strCreditMoney;

                ContentValues contentvalues = new ContentValues();
                contentvalues.put("my_so_new_or_view", "V");
                contentvalues.put("s_so_payment_type", "Cash");
                contentvalues.put("s_so_payment_amt", strMoney);
                contentvalues.put("s_cuacc", _Global.getUserEmail());
                contentvalues.put("s_orgcode", _Global.getOrgCode());
                contentvalues.put("s_company", _Global.getCompanyCode());

                db.AddPaymentsInDb(header_key, contentvalues);
            }

            if (isCredit) {
                String strMoney = editMoneyCredit.getText().toString().trim();
                strMoney = strMoney.replace(",", "");
                String strCreditMoney;
                // Credit-only case: the amount due is used when no credit amount has been loaded.
                // In a split where cash is zero, the credit row takes the amount due.
                if(!isCash) {
                    if(dReceivedCreditAmt==0){
                        strCreditMoney = String.format("%.2f", dTotalDiffDeposit);
                    } else {
                        strCreditMoney = String.format("%.2f", dReceivedCreditAmt);
                    }
                }else{
                    strCreditMoney = String.format("%.2f", dReceivedCreditAmt);
                    if(dReceivedCashAmt==0){
                        strCreditMoney = String.format("%.2f", dTotalDiffDeposit);
                    }
                }

                strMoney = strCreditMoney;

                final String strCardNumber = edtCredit.getText().toString().trim();
                ContentValues contentvalues = new ContentValues();
                contentvalues.put("my_so_new_or_view", "V");
                contentvalues.put("s_so_payment_type", "CreditCard");
                contentvalues.put("s_so_payment_amt", strMoney);
                contentvalues.put("s_so_payment_card_number", strCardNumber);
                contentvalues.put("s_cuacc", _Global.getUserEmail());
                contentvalues.put("s_orgcode", _Global.getOrgCode());
                contentvalues.put("s_company", _Global.getCompanyCode());

                db.AddPaymentsInDb(header_key, contentvalues);
            }
            if (isPromptPay) {
                // PromptPay and Wallet always record dTotalPaidAmt and ignore the amount fields.
                String strMoney = String.format("%.2f", dTotalPaidAmt);
                ContentValues contentvalues = new ContentValues();
                contentvalues.put("my_so_new_or_view", "V");
                contentvalues.put("s_so_payment_type", "PromptPay");
                contentvalues.put("s_so_payment_amt", strMoney);
                contentvalues.put("s_cuacc", _Global.getUserEmail());
                contentvalues.put("s_orgcode", _Global.getOrgCode());
                contentvalues.put("s_company", _Global.getCompanyCode());
                db.AddPaymentsInDb(header_key, contentvalues);
            }

            if (isWallet) {
                String strMoney = String.format("%.2f", dTotalPaidAmt);
                ContentValues contentvalues = new ContentValues();
                contentvalues.put("my_so_new_or_view", "V");
                contentvalues.put("s_so_payment_type", "Wallet");
                contentvalues.put("s_so_payment_amt", strMoney); ;
                contentvalues.put("s_cuacc", _Global.getUserEmail());
                contentvalues.put("s_orgcode", _Global.getOrgCode());
                contentvalues.put("s_company", _Global.getCompanyCode());
                db.AddPaymentsInDb(header_key, contentvalues);
            }
            db.close();
        } else {
            //temp
            dbSOTemp db = new dbSOTemp(this);
            db.deleteItemByHeaderKey(header_key, "so_item_payment");
            // In the temp store the cash amount is saved as typed, commas included, unlike the
            // document branch which strips them.
            if (isCash) {
                String strMoney = editMoney.getText().toString().trim();

                ContentValues contentvalues = new ContentValues();
                contentvalues.put("my_so_new_or_view", "");
                contentvalues.put("s_so_payment_type", "Cash");
                contentvalues.put("s_so_payment_amt", strMoney);
                contentvalues.put("s_cuacc", _Global.getUserEmail());
                contentvalues.put("s_orgcode", _Global.getOrgCode());
                contentvalues.put("s_company", _Global.getCompanyCode());
                db.AddPaymentsInDb(header_key, contentvalues);
            }
            if (isCredit) {
                String strMoney = editMoneyCredit.getText().toString().trim();
                String strCreditMoney;
                // Credit card alone records dTotalPaidAmt; combined with cash, it keeps the typed
                // credit amount.
                if(!isCash){
                    strCreditMoney = String.format("%.2f", dTotalPaidAmt);
                }else {
                    strCreditMoney = strMoney;
                }

                strMoney = strCreditMoney;

                final String strCardNumber = edtCredit.getText().toString().trim();
                ContentValues contentvalues = new ContentValues();
                contentvalues.put("my_so_new_or_view", "");
                contentvalues.put("s_so_payment_type", "CreditCard");
                contentvalues.put("s_so_payment_amt", strMoney);
                contentvalues.put("s_so_payment_card_number", strCardNumber);
                contentvalues.put("s_cuacc", _Global.getUserEmail());
                contentvalues.put("s_orgcode", _Global.getOrgCode());
                contentvalues.put("s_company", _Global.getCompanyCode());

                db.AddPaymentsInDb(header_key, contentvalues);
            }
            if (isPromptPay) {
                String strMoney = String.format("%.2f", dTotalPaidAmt);

                ContentValues contentvalues = new ContentValues();
                contentvalues.put("my_so_new_or_view", "");
                contentvalues.put("s_so_payment_type", "PromptPay");
                contentvalues.put("s_so_payment_amt", strMoney);
                contentvalues.put("s_cuacc", _Global.getUserEmail());
                contentvalues.put("s_orgcode", _Global.getOrgCode());
                contentvalues.put("s_company", _Global.getCompanyCode());
                db.AddPaymentsInDb(header_key, contentvalues);
            }

            if (isWallet) {
                String strMoney = String.format("%.2f", dTotalPaidAmt);
                ContentValues contentvalues = new ContentValues();
                contentvalues.put("my_so_new_or_view", "");
                contentvalues.put("s_so_payment_type", "Wallet");
                contentvalues.put("s_so_payment_amt", strMoney);

                contentvalues.put("s_cuacc", _Global.getUserEmail());
                contentvalues.put("s_orgcode", _Global.getOrgCode());
                contentvalues.put("s_company", _Global.getCompanyCode());
                db.AddPaymentsInDb(header_key, contentvalues);
            }
            db.close();
        }

    }

    /**
     * Starts the QR payment only when PromptPay is checked, there is at least one item, and the
     * amount due is above zero; otherwise a matching toast message is shown.
     */
    public void onClickQRPrompt(View v) {
        boolean isPromptPay ;
        CheckBox RadioPromptPay = (CheckBox) findViewById(R.id.radioPrompt);
        isPromptPay = RadioPromptPay.isChecked();
        if(isPromptPay) {
            int countPOSItem = 0;
            dbSOTemp dbPos = new dbSOTemp(this);
            Cursor cPOSItem = dbPos.getPOSItems();
            // A null cursor is treated as having no items.
            if (cPOSItem != null) {
                countPOSItem = cPOSItem.getCount();
                cPOSItem.moveToFirst();
            }


            if (countPOSItem > 0) {
                if (dTotalDiffDeposit <= 0) {
                    Toast.makeText(this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
                } else {
                    QRPayment();
                }

            } else {
                Toast.makeText(this, "ไม่มีรายการสินค้า", Toast.LENGTH_SHORT).show();
            }
        }else {
            Toast.makeText(this, "กรุณาเลือกชำระเงินด้วย promtpay", Toast.LENGTH_SHORT).show();
        }
    }

}
