package com.solverex.crystalpos;
import android.content.ContentValues;
import android.database.Cursor;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Purchase payment screen. The double fields carry totals between refreshing the payment controls
 * and saving the payment rows, so RefreshPayment3 must run before SavePaymentItem for the received
 * amounts to hold current values.
 */
public class BUYActivity extends AppCompatActivity{
    private Menu menu0;
    double dTotalPaidAmt = (double) 0, dTotalDiffDeposit = (double) 0, dReceivedAmt = (double) 0, dChangeAmt = (double) 0, dReceivedCashAmt = (double) 0, dReceivedCreditAmt = (double) 0;

    /**
     * Replaces every payment row for SaleKey with one row per checked method. isSendOnline picks
     * the dbBUY store, with rows marked "V" and carrying head_gid; otherwise rows go to dbBUYTemp
     * with an empty marker and no head_gid. When no box is checked the old rows are still deleted
     * and nothing is added.
     */
    private void SavePaymentItem(String SaleKey,boolean isSendOnline,String head_gid){
        EditText editMoney = findViewById(R.id.editMoney);
        CheckBox radioCash = findViewById(R.id.radioCash);
        CheckBox radioCredit = findViewById(R.id.radioCredit);
        CheckBox radioPrompt = findViewById(R.id.radioPrompt);
        CheckBox radioWallet = findViewById(R.id.radioWallet);
        EditText edtCredit = findViewById(R.id.edtCredit);
        EditText editMoneyCredit = findViewById(R.id.editMoneyCredit);

        boolean isCash = radioCash.isChecked();
        boolean isCredit = radioCredit.isChecked();
        boolean isTransfer = radioPrompt.isChecked();
        boolean isWallet = radioWallet.isChecked();

        EditText edtAccNo = findViewById(R.id.edtAccNo);
        EditText edtAccRef = findViewById(R.id.edtAccRef);

        String AccNo = edtAccNo.getText().toString().trim();
        String AccRef = edtAccRef.getText().toString().trim();
        if (isSendOnline) {
            dbBUY adb = new dbBUY(this);
            // Deleting first makes the save idempotent: saving twice leaves one set of rows, not
            // duplicates.
            adb.deleteItemByHeaderKey(SaleKey, "buy_item_payment");

            if (isCash) {


                String sCashAmt = editMoney.getText().toString().trim();
                // Commas are stripped so a grouped figure such as "1,250.00" is stored as
                // "1250.00", but every branch below overwrites this value, so the typed text is
                // never what gets stored on this path.
                sCashAmt = sCashAmt.replace(",", "");
                // Cash only: store the recorded cash amount, or the outstanding total when no cash
                // amount was recorded. With change due the outstanding total wins, so a 1000.00
                // note for a 950.00 bill stores 950.00, not 1000.00.
                if (!isCredit) {
                    if (dReceivedCashAmt == 0) {
                        sCashAmt = String.format("%.2f", dTotalDiffDeposit);
                    } else {
                        sCashAmt = String.format("%.2f", dReceivedCashAmt);
                    }
                    if (dChangeAmt > 0) {
                        sCashAmt = String.format("%.2f", dTotalDiffDeposit);
                    }
                } else {
                    sCashAmt = String.format("%.2f", dReceivedCashAmt);
                    // Cash with card: keep the recorded cash amount unless no card amount was
                    // recorded and change is due, in which case cash alone covers the outstanding
                    // total.
                    if ((dReceivedCreditAmt == 0) && (dChangeAmt > 0)) {
                        sCashAmt = String.format("%.2f", dTotalDiffDeposit);
                    }

                }

                ContentValues cv = new ContentValues();
                cv.put("buy_new_or_view", "V");
                cv.put("s_buy_payment_type", "Cash");
                cv.put("s_buy_payment_amt", sCashAmt);
                cv.put("s_head_gid", head_gid);
                cv.put("s_cuacc", _Global.getUserEmail());
                cv.put("s_orgcode", _Global.getOrgCode());
                cv.put("s_company", _Global.getCompanyCode());
                adb.AddPaymentsInDb(SaleKey, cv);
            }


            if (isCredit) {

                String sCreditAmt = editMoneyCredit.getText().toString().trim();
                sCreditAmt = sCreditAmt.replace(",", "");


                // Card only: fall back to the outstanding total when no card amount was recorded.
                // Card with cash: use the recorded card amount unless no cash was recorded, in
                // which case the card takes the whole outstanding total.
                if (!isCash) {
                    if (dReceivedCreditAmt == 0) {
                        sCreditAmt = String.format("%.2f", dTotalDiffDeposit);
                    } else {
                        sCreditAmt = String.format("%.2f", dReceivedCreditAmt);
                    }
                } else {
                    sCreditAmt = String.format("%.2f", dReceivedCreditAmt);
                    if (dReceivedCashAmt == 0) {
                        sCreditAmt = String.format("%.2f", dTotalDiffDeposit);
                    }
                }

                String sCredit = edtCredit.getText().toString().trim();

                ContentValues cv = new ContentValues();
                cv.put("buy_new_or_view", "V");
                cv.put("s_buy_payment_type", "CreditCard");
                cv.put("s_buy_payment_amt", sCreditAmt);
                cv.put("s_buy_payment_card_number", sCredit);
                cv.put("s_head_gid", head_gid);
                cv.put("s_cuacc", _Global.getUserEmail());
                cv.put("s_orgcode", _Global.getOrgCode());
                cv.put("s_company", _Global.getCompanyCode());

                adb.AddPaymentsInDb(SaleKey, cv);

            }

            if (isTransfer) {
                // Transfer and wallet always store the full outstanding total, whatever other
                // methods are checked, so combining them with cash or card can store more than the
                // total.
                String sManualAmt = String.format("%.2f", dTotalDiffDeposit);

                ContentValues cv = new ContentValues();
                cv.put("buy_new_or_view", "V");
                cv.put("s_buy_payment_type", "Transfer");
                cv.put("s_buy_payment_amt", sManualAmt);
                cv.put("s_head_gid", head_gid);
                cv.put("s_buy_payment_acc_no", AccNo);
                cv.put("s_buy_payment_acc_ref", AccRef);
                cv.put("s_cuacc", _Global.getUserEmail());
                cv.put("s_orgcode", _Global.getOrgCode());
                cv.put("s_company", _Global.getCompanyCode());
                adb.AddPaymentsInDb(SaleKey, cv);
            }

            if (isWallet) {
                String sManualAmt = String.format("%.2f", dTotalDiffDeposit);

                ContentValues cv = new ContentValues();
                cv.put("buy_new_or_view", "V");
                cv.put("s_buy_payment_type", "Wallet");
                cv.put("s_buy_payment_amt", sManualAmt);
                cv.put("s_head_gid", head_gid);
                cv.put("s_cuacc", _Global.getUserEmail());
                cv.put("s_orgcode", _Global.getOrgCode());
                cv.put("s_company", _Global.getCompanyCode());
                adb.AddPaymentsInDb(SaleKey, cv);
            }

            adb.close();
        } else {

            dbBUYTemp adb = new dbBUYTemp(this);
            adb.deleteItemByHeaderKey(SaleKey, "buy_item_payment");

            if (isCash) {
                // The local path stores the cash text as typed, including any grouping commas, and
                // takes no account of change.
                String sCashAmt = editMoney.getText().toString().trim();

                ContentValues cv = new ContentValues();
                cv.put("buy_new_or_view", "");
                cv.put("s_buy_payment_type", "Cash");
                cv.put("s_buy_payment_amt", sCashAmt);
                cv.put("s_cuacc", _Global.getUserEmail());
                cv.put("s_orgcode", _Global.getOrgCode());
                cv.put("s_company", _Global.getCompanyCode());

                adb.AddPaymentsInDb(SaleKey, cv);
            }


            if (isCredit) {
                String sCreditAmt = editMoneyCredit.getText().toString().trim();

                // A card amount is taken from the field only when cash is also checked; on its own
                // the card covers the outstanding total.
                if (!isCash) {
                    sCreditAmt = String.format("%.2f", dTotalDiffDeposit);
                }
                String sCredit = edtCredit.getText().toString().trim();

                ContentValues cv = new ContentValues();
                cv.put("buy_new_or_view", "");
                cv.put("s_buy_payment_type", "CreditCard");
                cv.put("s_buy_payment_amt", sCreditAmt);
                cv.put("s_buy_payment_card_number", sCredit);
                cv.put("s_cuacc", _Global.getUserEmail());
                cv.put("s_orgcode", _Global.getOrgCode());
                cv.put("s_company", _Global.getCompanyCode());
                adb.AddPaymentsInDb(SaleKey, cv);

            }

            if (isTransfer) {
                String sManualAmt = String.format("%.2f", dTotalDiffDeposit);

                ContentValues cv = new ContentValues();
                cv.put("buy_new_or_view", "");
                cv.put("s_buy_payment_type", "Transfer");
                cv.put("s_buy_payment_amt", sManualAmt);
                cv.put("s_buy_payment_acc_no", AccNo);
                cv.put("s_buy_payment_acc_ref", AccRef);
                cv.put("s_cuacc", _Global.getUserEmail());
                cv.put("s_orgcode", _Global.getOrgCode());
                cv.put("s_company", _Global.getCompanyCode());

                adb.AddPaymentsInDb(SaleKey, cv);
            }

            if (isWallet) {
                String sManualAmt = String.format("%.2f", dTotalDiffDeposit);

                ContentValues cv = new ContentValues();
                cv.put("buy_new_or_view", "");
                cv.put("s_buy_payment_type", "Wallet");
                cv.put("s_buy_payment_amt", sManualAmt);
                cv.put("s_cuacc", _Global.getUserEmail());
                cv.put("s_orgcode", _Global.getOrgCode());
                cv.put("s_company", _Global.getCompanyCode());

                adb.AddPaymentsInDb(SaleKey, cv);
            }

            adb.close();
        }

    }

    /**
     * Rebuilds the payment controls from stored rows. Every box is cleared and every input
     * disabled first, so only methods found in the data end up checked and editable. Also reloads
     * dReceivedCashAmt, dReceivedCreditAmt and, in one branch, dReceivedAmt for SavePaymentItem.
     */
    private void RefreshPayment3(){
        dbBUYTemp dbSale = new dbBUYTemp(this);
        EditText edtCredit = findViewById(R.id.edtCredit);
        EditText editMoney = findViewById(R.id.editMoney);
        EditText editMoneyCredit = findViewById(R.id.editMoneyCredit);
        TextView payType = findViewById(R.id.payType);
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

        // Editable mode reads the temporary payment rows; view-only mode reads the saved rows and
        // leaves the inputs disabled.
        if (!_Global.boolPageViewOnly) {

            Cursor posPaymentCash2 = dbSale.getPOSPayment2();

            int iRecCount = posPaymentCash2.getCount();
            if (iRecCount > 0) {
                posPaymentCash2.moveToFirst();
                for (int i = 0; i < iRecCount; i++) {
                    String sPayTyp = posPaymentCash2.getString(posPaymentCash2.getColumnIndex("s_buy_payment_type"));
                    String sAmt = posPaymentCash2.getString(posPaymentCash2.getColumnIndex("s_buy_payment_amt"));

                    if (sPayTyp.equalsIgnoreCase("Cash")) {
                        radioCash.setChecked(true);
                        editMoney.setText(sAmt);
                        editMoney.setEnabled(true);
                        // The amount is read again as a double, because the string form fills the
                        // field but the numeric form is what the save branches compare with zero.
                        dReceivedCashAmt = posPaymentCash2.getDouble(posPaymentCash2.getColumnIndex("s_buy_payment_amt"));
                    } else if (sPayTyp.equalsIgnoreCase("CreditCard")) {
                        String sCard = posPaymentCash2.getString(posPaymentCash2.getColumnIndex("s_buy_payment_card_number"));
                        radioCredit.setChecked(true);
                        editMoneyCredit.setText(sAmt);
                        edtCredit.setText(sCard);
                        editMoneyCredit.setEnabled(true);
                        edtCredit.setEnabled(true);
                        dReceivedCreditAmt = posPaymentCash2.getDouble(posPaymentCash2.getColumnIndex("s_buy_payment_amt"));

                    } else if (sPayTyp.equalsIgnoreCase("Transfer") || sPayTyp.equalsIgnoreCase("PromptPay")) {
                        radioPrompt.setChecked(true);
                        String sAccNo = posPaymentCash2.getString(posPaymentCash2.getColumnIndex("s_buy_payment_acc_no"));
                        String sAccRef = posPaymentCash2.getString(posPaymentCash2.getColumnIndex("s_buy_payment_acc_ref"));
                        edtAccNo.setText(sAccNo);
                        edtAccRef.setText(sAccRef);
                        edtAccNo.setEnabled(true);
                        edtAccRef.setEnabled(true);
                    } else if (sPayTyp.equalsIgnoreCase("Wallet")) {
                        radioWallet.setChecked(true);
                        // A wallet payment hides the done action. menu0 may still be null if this
                        // runs before the menu is created, and then the action stays visible.
                        if (menu0 != null){
                            menu0.findItem(R.id.action_done).setVisible(false);
                        }
                    }

                    posPaymentCash2.moveToNext();
                }
                posPaymentCash2.close();
            } else {

                // With no stored rows, cash is checked and editable by default.
                radioCash.setChecked(true);
                editMoney.setEnabled(true);
            }

        } else {
            Cursor posPaymentView2 = dbSale.getPOSPaymentView2();

            int iRecCount = posPaymentView2.getCount();
            if (iRecCount > 0) {
                posPaymentView2.moveToFirst();
                for (int i = 0; i < iRecCount; i++) {
                    String sPayTyp = posPaymentView2.getString(posPaymentView2.getColumnIndex("s_buy_payment_type"));
                    String sAmt = posPaymentView2.getString(posPaymentView2.getColumnIndex("s_buy_payment_amt"));

                    if (sPayTyp.equalsIgnoreCase("Cash")) {
                        radioCash.setChecked(true);
                        dReceivedCashAmt = posPaymentView2.getDouble(posPaymentView2.getColumnIndex("s_buy_payment_amt"));
                        // When the stored cash equals the amount paid, the change is added back to
                        // show what was handed over: paid 950.00 with change 50.00 shows 1000.00.
                        // This compares doubles exactly, so it relies on both values coming from
                        // the same stored figure.
                        if(dTotalPaidAmt == dReceivedCashAmt){
                            dReceivedCashAmt = dReceivedCashAmt + dChangeAmt;
                        }
                        editMoney.setText(CsgProviderHelper.Format(1, dReceivedCashAmt));
                    } else if (sPayTyp.equalsIgnoreCase("CreditCard")) {
                        String sCard = posPaymentView2.getString(posPaymentView2.getColumnIndex("s_buy_payment_card_number"));
                        radioCredit.setChecked(true);
                        editMoneyCredit.setText(sAmt);
                        edtCredit.setText(sCard);
                        dReceivedCreditAmt = posPaymentView2.getDouble(posPaymentView2.getColumnIndex("s_buy_payment_amt"));

                    } else if (sPayTyp.equalsIgnoreCase("Transfer")) {
                        radioPrompt.setChecked(true);
                        String sAccNo = posPaymentView2.getString(posPaymentView2.getColumnIndex("s_buy_payment_acc_no"));
                        String sAccRef = posPaymentView2.getString(posPaymentView2.getColumnIndex("s_buy_payment_acc_ref"));
                        edtAccNo.setText(sAccNo);
                        edtAccRef.setText(sAccRef);

                    } else if (sPayTyp.equalsIgnoreCase("Wallet")) {
                        radioWallet.setChecked(true);
                    }

                    posPaymentView2.moveToNext();
                }
                posPaymentView2.close();
            } else {
                // No payment items: fall back to the payment stored on the header
                Cursor posPaymentView = dbSale.getPosPaymentView();
                iRecCount = posPaymentView.getCount();
                if (iRecCount > 0) {
                    posPaymentView.moveToFirst();
                    LinearLayout reczonePayment;
                    RelativeLayout rlbank;
                    reczonePayment = findViewById(R.id.reczonePayment);
                    rlbank = findViewById(R.id.rlbank);
                    reczonePayment.setVisibility(View.VISIBLE);

                    String sPayTyp = posPaymentView.getString(posPaymentView.getColumnIndex("s_buy_head_payment_type"));
                    String sCard = posPaymentView.getString(posPaymentView.getColumnIndex("buy_head_credit_card"));
                    // These two values are read and thrown away; the column lookups still run.
                    posPaymentView.getString(posPaymentView.getColumnIndex("s_buy_head_id_card"));
                    posPaymentView.getString(posPaymentView.getColumnIndex("s_buy_head_otp_promptpay"));
                    dReceivedAmt = posPaymentView.getDouble(posPaymentView.getColumnIndex("s_buy_head_payment"));
                    // The header holds one payment figure, so it is used both as the total
                    // received and as the cash received.
                    dReceivedCashAmt = posPaymentView.getDouble(posPaymentView.getColumnIndex("s_buy_head_payment"));
                    new CsgProviderHelper();
                    editMoney.setText(CsgProviderHelper.Format(1, dReceivedAmt));

                    payType.setText(sPayTyp);

                    // An unknown header payment type falls through to cash. A null type would
                    // throw here, because switch on a String dereferences it.
                    switch (sPayTyp) {
                        case "Cash":
                        default:
                            radioCash.setChecked(true);
                            rlbank.setVisibility(View.GONE);
                            break;
                        case "CreditCard":
                            edtCredit.setText(sCard);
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
                    }
                } else {
                    ((LinearLayout) findViewById(R.id.reczonePayment)).setVisibility(View.GONE);
                }
                // This cursor is closed on both paths, but the item cursors above are closed only
                // when they returned rows.
                posPaymentView.close();
            }
        }
    }

}
