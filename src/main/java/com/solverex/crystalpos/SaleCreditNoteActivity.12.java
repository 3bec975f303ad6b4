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

public class SaleCreditNoteActivity extends AppCompatActivity {
    static Context ctx;
    private Menu menu0;
    double dTotalPaidAmt = 0.00;

    double dTotalDiffDeposit=0.00;
    double dReceivedAmt = 0.00;
    double dChangeAmt = 0.00;
    double dReceivedCashAmt;
    double dReceivedCreditAmt;


    /**
     * Writes one payment row per checked method under sHeaderKey. With bAddDb true it writes to
     * the saved store (dbSCN) with marker "V" and amounts taken from the computed fields.
     * Otherwise it writes to the working copy (dbSCNTemp) with an empty marker and the cash amount
     * taken as typed.
     */
    private void SavePaymentItem(String sHeaderKey,boolean bAddDb) {
        EditText editMoney = (EditText) findViewById(R.id.editMoney);

        CheckBox radioCash = (CheckBox) findViewById(R.id.radioCash);
        CheckBox radioCredit = (CheckBox) findViewById(R.id.radioCredit);
        CheckBox radioPrompt = (CheckBox) findViewById(R.id.radioPrompt);
        CheckBox radioWallet = (CheckBox) findViewById(R.id.radioWallet);

        EditText edtCredit = (EditText) findViewById(R.id.edtCredit);//credit number
        EditText edtMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);

        boolean bCash = radioCash.isChecked();
        boolean bCredit = radioCredit.isChecked();
        boolean bPrompt = radioPrompt.isChecked();
        boolean bWallet = radioWallet.isChecked();
        EditText edtAccNo = (EditText) findViewById(R.id.edtAccNo);
        EditText edtAccRef = (EditText) findViewById(R.id.edtAccRef);
        String sAccNo = edtAccNo.getText().toString().trim();
        String sAccRef = edtAccRef.getText().toString().trim();
        if(bAddDb) {
            dbSCN helper = new dbSCN(this);

            //Erase old one first
            String sTableName = "scn_item_payment";
            // Rows for this header are deleted first so that saving again replaces the payment
            // lines instead of adding to them. Calling it with nothing checked leaves the header
            // with no payment rows.
            helper.deleteItemByHeaderKey(sHeaderKey, sTableName);

            if (bCash) {
                String sTemp = editMoney.getText().toString().trim();
                sTemp = sTemp.replace(",", "");
                String sAmt;
                // With cash only, the stored amount is the received cash. When that is 0.00 it
                // falls back to the deposit difference, e.g. cash 0.00 and dTotalDiffDeposit
                // 350.00 stores "350.00".
                if (!bCredit) {
                    sAmt = String.format("%.2f", dReceivedCashAmt);
                    if (dReceivedCashAmt == 0.00) {
                        sAmt = String.format("%.2f", dTotalDiffDeposit);
                    }
                } else {
                    sAmt = String.format("%.2f", dReceivedCashAmt);
                    if (dReceivedCreditAmt == 0.00)
                    {
                        sAmt = String.format("%.2f", dReceivedCashAmt);
                        if (dReceivedCashAmt == 0.00) {
                            sAmt = String.format("%.2f", dTotalDiffDeposit);
                        }
                    }
                }
                ContentValues values = new ContentValues();
                values.put("my_scn_new_or_view", "V");
                values.put("s_scn_payment_type", "Cash");
                values.put("s_scn_payment_amt", sAmt);
                values.put("s_cuacc", _Global.getUserEmail());
                values.put("s_orgcode", _Global.getOrgCode());
                values.put("s_company", _Global.getCompanyCode());
                helper.AddPaymentsInDb(sHeaderKey, values);
            }
            if (bCredit) {
                String sTemp = edtMoneyCredit.getText().toString().trim();
                sTemp = sTemp.replace(",", "");
                String sAmtC;
                // With credit only, the card row takes the received credit amount, or the deposit
                // difference when that is 0.00.
                if (!bCash) {
                    sAmtC = String.format("%.2f", dReceivedCreditAmt);
                    if (dReceivedCreditAmt == 0.00) {
                        sAmtC = String.format("%.2f", dTotalDiffDeposit);
                    }
                } else {
                    sAmtC = String.format("%.2f", dReceivedCreditAmt);
                    // In a split payment, the card row takes the whole deposit difference when no
                    // cash was received. For example, cash 0.00 and difference 200.00 stores
                    // 200.00 on the card.
                    if (dReceivedCashAmt == 0.00)
                        sAmtC = String.format("%.2f", dTotalDiffDeposit);

                }

                String sCard = edtCredit.getText().toString().trim();
                ContentValues values = new ContentValues();
                values.put("my_scn_new_or_view", "V");
                values.put("s_scn_payment_type", "CreditCard");
                values.put("s_scn_payment_amt", sAmtC);
                values.put("s_scn_payment_card_number", sCard);
                values.put("s_cuacc", _Global.getUserEmail());
                values.put("s_orgcode", _Global.getOrgCode());
                values.put("s_company", _Global.getCompanyCode());
                helper.AddPaymentsInDb(sHeaderKey, values);
            }
            if (bPrompt) {
                // Transfer and wallet always record the full dTotalPaidAmt, because each is
                // exclusive of the other methods in the UI.
                String sAmt = String.format("%.2f", dTotalPaidAmt);


                ContentValues values = new ContentValues();
                values.put("my_scn_new_or_view", "V");
                values.put("s_scn_payment_type", "Transfer");
                values.put("s_scn_payment_amt", sAmt);
                values.put("s_scn_payment_acc_no", sAccNo);
                values.put("s_scn_payment_acc_ref", sAccRef);
                values.put("s_cuacc", _Global.getUserEmail());
                values.put("s_orgcode", _Global.getOrgCode());
                values.put("s_company", _Global.getCompanyCode());
                helper.AddPaymentsInDb(sHeaderKey, values);
            }
            if (bWallet) {
                String sAmt = String.format("%.2f", dTotalPaidAmt);


                ContentValues values = new ContentValues();
                values.put("my_scn_new_or_view", "V");
                values.put("s_scn_payment_type", "Wallet");
                values.put("s_scn_payment_amt", sAmt);
                values.put("s_cuacc", _Global.getUserEmail());
                values.put("s_orgcode", _Global.getOrgCode());
                values.put("s_company", _Global.getCompanyCode());
                helper.AddPaymentsInDb(sHeaderKey, values);

            }
            helper.close();
        }
        else {
            dbSCNTemp helper = new dbSCNTemp(this);

            //Erase old one first
            String sTableName = "scn_item_payment";
            // This clears the working copy for the header before rewriting it, for the same reason
            // as the saved store.
            helper.deleteItemByHeaderKey(sHeaderKey, sTableName);

            if (bCash) {
                // In the working copy the cash amount is stored exactly as typed, commas included,
                // with no "%.2f" formatting.
                String sTemp = editMoney.getText().toString().trim();

                ContentValues values = new ContentValues();
                values.put("my_scn_new_or_view", "");
                values.put("s_scn_payment_type", "Cash");
                values.put("s_scn_payment_amt", sTemp);
                values.put("s_cuacc", _Global.getUserEmail());
                values.put("s_orgcode", _Global.getOrgCode());
                values.put("s_company", _Global.getCompanyCode());
                helper.AddPaymentsInDb(sHeaderKey, values);
            }
            if (bCredit) {
                String sTemp = edtMoneyCredit.getText().toString().trim();
                String sAmtC = sTemp;
                // A card payment without cash is taken to cover the whole paid total. When cash is
                // also checked, the typed card amount is kept.
                if (!bCash) sAmtC = String.format("%.2f", dTotalPaidAmt);
                String sCard = edtCredit.getText().toString().trim();
                ContentValues values = new ContentValues();
                values.put("my_scn_new_or_view", "");
                values.put("s_scn_payment_type", "CreditCard");
                values.put("s_scn_payment_amt", sAmtC);
                values.put("s_scn_payment_card_number", sCard);
                values.put("s_cuacc", _Global.getUserEmail());
                values.put("s_orgcode", _Global.getOrgCode());
                values.put("s_company", _Global.getCompanyCode());
                helper.AddPaymentsInDb(sHeaderKey, values);
            }
            if (bPrompt) {
                String sAmt = String.format("%.2f", dTotalPaidAmt);

                ContentValues values = new ContentValues();
                values.put("my_scn_new_or_view", "");
                values.put("s_scn_payment_type", "Transfer");
                values.put("s_scn_payment_amt", sAmt);
                values.put("s_scn_payment_acc_no", sAccNo);
                values.put("s_scn_payment_acc_ref", sAccRef);
                values.put("s_cuacc", _Global.getUserEmail());
                values.put("s_orgcode", _Global.getOrgCode());
                values.put("s_company", _Global.getCompanyCode());
                helper.AddPaymentsInDb(sHeaderKey, values);
            }
            if (bWallet) {
                String sAmt = String.format("%.2f", dTotalPaidAmt);

                ContentValues values = new ContentValues();
                values.put("my_scn_new_or_view", "");
                values.put("s_scn_payment_type", "Wallet");
                values.put("s_scn_payment_amt", sAmt);
                values.put("s_cuacc", _Global.getUserEmail());
                values.put("s_orgcode", _Global.getOrgCode());
                values.put("s_company", _Global.getCompanyCode());
                helper.AddPaymentsInDb(sHeaderKey, values);
            }

            helper.close();
        }
    }
    /**
     * Rebuilds the payment section from stored rows. All checkboxes and inputs are reset first, so
     * a method shows only when a row for it exists. In edit mode it reads the working rows. In
     * view-only mode it reads the view rows, or falls back to the last saved header.
     */
    private void RefreshPayment3() {
        dbSCNTemp helper = new dbSCNTemp(this);
        EditText edtCredit = (EditText) findViewById(R.id.edtCredit);//credit:
        EditText editMoney = (EditText) findViewById(R.id.editMoney);//cash:
        EditText edtMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);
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
        edtMoneyCredit.setEnabled(false);
        EditText edtAccNo = (EditText)findViewById(R.id.edtAccNo);
        EditText edtAccRef = (EditText)findViewById(R.id.edtAccRef);
        edtAccNo.setEnabled(false);
        edtAccRef.setEnabled(false);

        if(!_Global.boolPageViewOnly) {
            Cursor cursor = helper.getPOSPayment2();

            int intCount = cursor.getCount();
            if (intCount > 0) {
                cursor.moveToFirst();
                // Every row is applied in turn, so cash and card rows together restore a split
                // payment. If two rows have the same type, the later one sets the fields and
                // received amounts.
                for (int i = 0; i < intCount; i++) {
                    String sType = cursor.getString(cursor.getColumnIndex("s_scn_payment_type"));
                    String sAmt = cursor.getString(cursor.getColumnIndex("s_scn_payment_amt"));

                    if (sType.equalsIgnoreCase("Cash")) {
                        radioCash.setChecked(true);
                        editMoney.setText(sAmt);
                        editMoney.setEnabled(true);
                        // The received amounts are reloaded here because SavePaymentItem reads
                        // them when choosing which amount to store.
                        dReceivedCashAmt = cursor.getDouble(cursor.getColumnIndex("s_scn_payment_amt"));
                    }
                    else if (sType.equalsIgnoreCase("CreditCard")) {
                        String sCard = cursor.getString(cursor.getColumnIndex("s_scn_payment_card_number"));
                        radioCredit.setChecked(true);
                        edtMoneyCredit.setText(sAmt);
                        edtCredit.setText(sCard);
                        edtMoneyCredit.setEnabled(true);
                        edtCredit.setEnabled(true);
                        dReceivedCreditAmt = cursor.getDouble(cursor.getColumnIndex("s_scn_payment_amt"));
                    } else if (sType.equalsIgnoreCase("Transfer") || sType.equalsIgnoreCase("PromptPay")) {
                        radioPrompt.setChecked(true);
                        String sAccNo = cursor.getString(cursor.getColumnIndex("s_scn_payment_acc_no"));
                        String sAccRef = cursor.getString(cursor.getColumnIndex("s_scn_payment_acc_ref"));
                        edtAccNo.setText(sAccNo);
                        edtAccRef.setText(sAccRef);
                        edtAccNo.setEnabled(true);
                        edtAccRef.setEnabled(true);
                        // A null or empty account number is filled with the bank book number
                        // registered for this activity's class name.
                        if (sAccNo == null) sAccNo = "";
                        if (sAccNo.isEmpty()) {
                            final dbBookBank bbHelper = new dbBookBank(ctx);
                            edtAccNo.setText(bbHelper.getBookNoFromActivity(ctx.getClass().getName()));
                        }
                    }
                    else if(sType.equalsIgnoreCase("Wallet")){
                        radioWallet.setChecked(true);
                        // A wallet payment hides the done action. menu0 can still be null if the
                        // options menu has not been created yet, so it is checked first.
                        if(this.menu0!=null)
                            menu0.findItem(R.id.action_done).setVisible(false);
                    }

                    cursor.moveToNext();
                }
                cursor.close();
            }
            else //Default
            {
                radioCash.setChecked(true);
                editMoney.setEnabled(true);
            }
        }
        else
        {
            Cursor cursor = helper.getPOSPaymentView2();

            int intCount = cursor.getCount();
            if (intCount > 0) {
                cursor.moveToFirst();
                for (int i = 0; i < intCount; i++) {
                    String sType = cursor.getString(cursor.getColumnIndex("s_scn_payment_type"));
                    String sAmt = cursor.getString(cursor.getColumnIndex("s_scn_payment_amt"));

                    if (sType.equalsIgnoreCase("Cash")) {
                        radioCash.setChecked(true);
                        dReceivedCashAmt = cursor.getDouble(cursor.getColumnIndex("s_scn_payment_amt"));
                        // When the stored cash equals the deposit difference, the change is added
                        // back so the field shows the amount tendered. For example, a difference
                        // of 80.00 with change 20.00 shows 100.00.
                        if (dTotalDiffDeposit == dReceivedCashAmt) {
                            dReceivedCashAmt = dReceivedCashAmt + dChangeAmt;
                        }
                        editMoney.setText(CsgProviderHelper.Format(1, dReceivedCashAmt));
                    }
                    else if (sType.equalsIgnoreCase("CreditCard")) {
                        String sCard = cursor.getString(cursor.getColumnIndex("s_scn_payment_card_number"));
                        radioCredit.setChecked(true);
                        edtMoneyCredit.setText(sAmt);
                        edtCredit.setText(sCard);
                        dReceivedCreditAmt = cursor.getDouble(cursor.getColumnIndex("s_scn_payment_amt"));
                    } else if (sType.equalsIgnoreCase("Transfer")) {
                        radioPrompt.setChecked(true);
                        String sAccNo = cursor.getString(cursor.getColumnIndex("s_scn_payment_acc_no"));
                        String sAccRef = cursor.getString(cursor.getColumnIndex("s_scn_payment_acc_ref"));
                        edtAccNo.setText(sAccNo);
                        edtAccRef.setText(sAccRef);
                    }
                    else if(sType.equalsIgnoreCase("Wallet")){
                        radioWallet.setChecked(true);
                    }

                    cursor.moveToNext();
                }
                cursor.close();
            }
            else {//Last Saved
                cursor = helper.getPosPaymentView();

                int intCount2 = cursor.getCount();
                if (intCount2 > 0) {
                    cursor.moveToFirst();

                    LinearLayout reczone = (LinearLayout) findViewById(R.id.reczonePayment);
                    RelativeLayout rlbankactivity = (RelativeLayout) findViewById(R.id.rlbank);
                    reczone.setVisibility(View.VISIBLE);
                    String headPaytype = cursor.getString(cursor.getColumnIndex("s_scn_head_payment_type"));
                    String headCreditCard = cursor.getString(cursor.getColumnIndex("s_scn_head_credit_card"));
                    String headID_card = cursor.getString(cursor.getColumnIndex("s_scn_head_id_card"));
                    String headOTP = cursor.getString(cursor.getColumnIndex("s_scn_head_otp_promptpay"));
                    dReceivedAmt = cursor.getDouble(cursor.getColumnIndex("s_scn_head_payment_cash"));
                    // Received amounts are set from the head cash column so later saves use the
                    // same figure that is displayed.
                    dReceivedCashAmt = cursor.getDouble(cursor.getColumnIndex("s_scn_head_payment_cash"));
                    editMoney.setText(new CsgProviderHelper().Format(1, dReceivedAmt));
                    txtPayType.setText(headPaytype);
                    // Any head type other than CreditCard, PromptPay or Wallet is shown as cash.
                    switch (headPaytype) {
                        case "CreditCard":
                            edtCredit.setText(headCreditCard);
                            radioCredit.setChecked(true);
                            rlbankactivity.setVisibility(View.GONE);
                            break;
                        case "PromptPay":
                            radioPrompt.setChecked(true);
                            rlbankactivity.setVisibility(View.GONE);
                            break;
                        case "Wallet":
                            radioWallet.setChecked(true);
                            rlbankactivity.setVisibility(View.GONE);
                            break;
                        default:
                            radioCash.setChecked(true);
                            rlbankactivity.setVisibility(View.GONE);
                            break;
                    }
                }
                else {
                    LinearLayout reczone = (LinearLayout) findViewById(R.id.reczonePayment);
                    reczone.setVisibility(View.GONE);
                }

                // This closes the head-record cursor. The earlier item cursor was closed only when
                // it had rows, and its reference is replaced here.
                cursor.close();
            }
        }
    }
    /**
     * Wires the payment checkboxes. Cash and credit may be combined, but at least one of them
     * stays checked. Transfer and wallet each clear all other methods. In view-only mode the
     * checkboxes are disabled and no listeners are attached.
     */
    private void setUpRadioType() {
        final EditText editMoney = (EditText) findViewById(R.id.editMoney);

        final CheckBox radioCash = (CheckBox) findViewById(R.id.radioCash);

        final CheckBox radioCredit = (CheckBox) findViewById(R.id.radioCredit);
        final CheckBox radioPrompt = (CheckBox) findViewById(R.id.radioPrompt);
        final CheckBox radioWallet = (CheckBox) findViewById(R.id.radioWallet);
        final EditText edtCredit = (EditText) findViewById(R.id.edtCredit);//credit number
        final EditText editMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);
        final TextView txtPaytype = (TextView) findViewById(R.id.payType);
        final ImageView imgQRPrompt = (ImageView) findViewById(R.id.imgQRPrompt);
        String sPayType = txtPaytype.getText().toString();
        final RelativeLayout rlbankactivity =(RelativeLayout)findViewById(R.id.rlbank);
        final EditText edtAccNo = (EditText) findViewById(R.id.edtAccNo);
        final EditText edtAccRef = (EditText) findViewById(R.id.edtAccRef);


        if (_Global.boolPageViewOnly) {
            radioCash.setEnabled(false);
            radioCredit.setEnabled(false);
            radioPrompt.setEnabled(false);
            radioWallet.setEnabled(false);
        } else {
            radioCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                // CheckBox toggles its state before onClick runs, so the isChecked values read
                // below are the new state after the tap.
                menu0.findItem(R.id.action_done).setVisible(true);
                radioPrompt.setChecked(false);
                radioWallet.setChecked(false);
                dbSCNTemp helper = new dbSCNTemp(ctx);
                // Picking a method records its type in the working payment rows right away, before
                // any save.
                helper.updatePosPayment("Cash", "", "", "");
                editMoney.setEnabled(true);

                boolean bCheckedCash = radioCash.isChecked();
                boolean bCheckedCredit = radioCredit.isChecked();
                if (bCheckedCredit) {
                    if (bCheckedCash) {
                        editMoney.setEnabled(true);
                    } else {
                        editMoney.setText("0.00");
                        editMoney.setEnabled(false);
                    }
                } else {
                    // cash cannot be unchecked while credit is off
                    editMoney.setEnabled(true);
                    // Re-checking here undoes the tap, so the last remaining method cannot be
                    // turned off.
                    radioCash.setChecked(true);
                }

                // The displayed pay type follows cash first when both are checked. The credit
                // listener below prefers credit instead.
                if (bCheckedCash) txtPaytype.setText("Cash");
                else if (bCheckedCredit) txtPaytype.setText("CreditCard");
                rlbankactivity.setVisibility(View.GONE);
                edtAccNo.setEnabled(false);
                edtAccRef.setEnabled(false);
            }
            });
            radioCredit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu0.findItem(R.id.action_done).setVisible(true);
                    boolean bCheckedCash = radioCash.isChecked();
                    boolean bCheckedCredit = radioCredit.isChecked();
                    radioPrompt.setChecked(false);
                    radioWallet.setChecked(false);
                    dbSCNTemp helper = new dbSCNTemp(ctx);
                    helper.updatePosPayment("CreditCard", "", "", "");
                        if (bCheckedCash)
                        {
                            if (bCheckedCredit) {
                                edtCredit.setEnabled(true);
                                editMoneyCredit.setEnabled(true);
                            } else
                            {
                                // Unchecking credit while cash stays on sets the card amount to
                                // 0.00 and disables the card fields.
                                editMoneyCredit.setText("0.00");
                                edtCredit.setEnabled(false);
                                editMoneyCredit.setEnabled(false);
                            }
                        } else {
                            // credit cannot be unchecked while cash is off
                            edtCredit.setEnabled(true);
                            editMoneyCredit.setEnabled(true);
                            // This re-checks credit so the last remaining method stays on.
                            radioCredit.setChecked(true);
                        }

                    if(bCheckedCredit) txtPaytype.setText("CreditCard");
                    else if(bCheckedCash) txtPaytype.setText("Cash");

                    rlbankactivity.setVisibility(View.GONE);
                    edtAccNo.setEnabled(false);
                    edtAccRef.setEnabled(false);
                }
            });

            radioPrompt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu0.findItem(R.id.action_done).setVisible(true);
                    // Transfer is exclusive: it clears cash, credit and wallet and sets both
                    // amount fields to zero before showing the QR image.
                    radioCash.setChecked(false);
                    radioCredit.setChecked(false);
                    radioPrompt.setChecked(true);
                    radioWallet.setChecked(false);
                    dbSCNTemp helper = new dbSCNTemp(ctx);
                    helper.updatePosPayment("Transfer", "", "", "");
                    txtPaytype.setText("Transfer");
                    edtCredit.setEnabled(false);
                    edtCredit.setText("");
                    editMoneyCredit.setText(new CsgProviderHelper().Format(1, 0.00));
                    editMoney.setText(new CsgProviderHelper().Format(1, 0.00));
                    editMoney.setEnabled(false);
                    imgQRPrompt.setVisibility(View.VISIBLE);
                    rlbankactivity.setVisibility(View.GONE);

                    edtAccNo.setEnabled(true);
                    edtAccRef.setEnabled(true);
                    String sAccNo = edtAccNo.getText().toString().trim();
                    // The account number is prefilled from the bank book only when it is blank, so
                    // a number the user typed is kept.
                    if (sAccNo.isEmpty()) {
                        final dbBookBank bbHelper = new dbBookBank(ctx);
                        String sBookNo = bbHelper.getBookNoFromActivity(ctx.getClass().getName());
                        edtAccNo.setText(sBookNo);
                    }
                }
            });
            radioWallet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Choosing wallet hides the done action, which matches the state
                    // RefreshPayment3 restores for a stored wallet row.
                    menu0.findItem(R.id.action_done).setVisible(false);
                    radioCash.setChecked(false);
                    radioCredit.setChecked(false);
                    radioPrompt.setChecked(false);
                    radioWallet.setChecked(true);
                    dbSCNTemp helper = new dbSCNTemp(ctx);
                    helper.updatePosPayment("Wallet", "", "", "");
                    txtPaytype.setText("Wallet");
                    edtCredit.setEnabled(false);
                    edtCredit.setText("");
                    editMoneyCredit.setText(new CsgProviderHelper().Format(1, 0.00));
                    editMoney.setText(new CsgProviderHelper().Format(1, 0.00));
                    editMoney.setEnabled(false);
                    rlbankactivity.setVisibility(View.GONE);
                    edtAccNo.setEnabled(false);
                    edtAccRef.setEnabled(false);
                }
            });
        }
    }
}
