/*
 * Runs the payment screen for approving a transfer: it turns a net total and a discount into a
 * paid amount, VAT, earned amount and change, shows them, and writes the chosen payment methods to
 * the database. The two discount fields update each other through text watchers that call
 * reCalculate, which refreshes the shared double fields that SavePaymentItem later reads when
 * building payment rows. The isEditDiscount flag stops the watchers from re-triggering each other,
 * and the global view-only flag turns off recalculation and discount saving. onPause stores the
 * discount unless isSave is set, and the wallet button runs checks before starting a scan.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApproveTransferActivity extends AppCompatActivity {
    /**
     * Static, so a value written here, such as the 20 set by scanWallet, is shared by every
     * instance of this activity.
     */
    static int iSCAN = 2;
    double dSumQty = 0.00;
    double dTotalPaidAmt = 0.00;
    double dTotalEarnedAmt = 0.00;
    /**
     * VAT percentage used by reCalculate; with the default 7, a VAT-inclusive paid amount of
     * 107.00 splits into 7.00 VAT and 100.00 earned.
     */
    double dVATRate = 7.00;
    double dVATAmt = 0.00;
    double dReceivedAmt = 0.00;
    double dChangeAmt = 0.00;
    double dTempAmt = 0.00;
    /**
     * When true, VAT is treated as already inside the paid amount; when false, VAT is added on top
     * of it.
     */
    boolean boolInclude = true;
    /**
     * Checked by onPause: while it is false, the current discount is written back on every pause.
     */
    boolean isSave = false;

    double dDiscountNumber = 0.00;
    double dDiscountPercent = 0.00;
    /**
     * Total before discount. Both discount watchers read it to convert between an amount and a
     * percentage, and reCalculate subtracts the discount from it.
     */
    double dTotalNet = 0.00;

    String contactId = "";

    double dReceivedCashAmt = 0.00;
    double dReceivedCreditAmt = 0.00;

    /**
     * Re-entrancy guard shared by both discount watchers, so that text one watcher writes into the
     * other field is ignored instead of starting a second conversion.
     */
    boolean isEditDiscount = false;

    /**
     * Deletes the payment rows stored for headKey and inserts one row for each checked method.
     * When isPaid is true it uses the final table and flag "V" with amounts derived from the
     * calculated totals; otherwise it uses the temp table with an empty flag and mostly the typed
     * text.
     */
    private void SavePaymentItem(String headKey, boolean isPaid)
    {
        EditText edtCash = findViewById(R.id.editMoney);
        CheckBox radioCash = findViewById(R.id.radioCash);
        CheckBox radioCredit = findViewById(R.id.radioCredit);
        CheckBox radioPrompt = findViewById(R.id.radioPrompt);
        CheckBox radioWallet = findViewById(R.id.radioWallet);

        EditText edtCreditCard = findViewById(R.id.edtCredit);
        EditText editMoneyCredit = findViewById(R.id.editMoneyCredit);

        boolean isCash = radioCash.isChecked();
        boolean isCredit = radioCredit.isChecked();
        boolean isPrompt = radioPrompt.isChecked();
        boolean isWallet = radioWallet.isChecked();

        if(isPaid) {
            dbApproveTransfer csgProviderHelper = new dbApproveTransfer(this);
            // Deleting first makes the call repeatable: saving twice for the same header replaces
            // the rows instead of duplicating them.
            csgProviderHelper.deleteItemByHeaderKey(headKey, "transfer_item_payment");
            if (isCash) {
                String cashAmount = edtCash.getText().toString().trim().replace(",", "");

                // Cash only: the recorded amount is the cash received, or the full paid amount
                // when nothing was received. If change is due, the paid amount is recorded
                // instead, so paying 100.00 for 95.00 stores "95.00" rather than the amount handed
                // over.
                if (!isCredit) {
                    if (dReceivedCashAmt == 0) {
                        cashAmount = String.format("%.2f", dTotalPaidAmt);
                    } else {
                        cashAmount = String.format("%.2f", dReceivedCashAmt);
                    }

                    if (dChangeAmt > 0) {
                        cashAmount = String.format("%.2f", dTotalPaidAmt);
                    }

                } else {
                    // Cash and card together: cash keeps its received share, unless no card amount
                    // was received and change is due, in which case cash covers the whole paid
                    // amount.
                    cashAmount = String.format("%.2f", dReceivedCashAmt);
                    if (dReceivedCreditAmt == 0 && dChangeAmt > 0) {
                        cashAmount = String.format("%.2f", dTotalPaidAmt);
                    }
                }

                ContentValues values = new ContentValues();
                values.put("my_transfer_new_or_view", "V");
                values.put("s_transfer_payment_type", "Cash");
                values.put("s_transfer_payment_amt", cashAmount);
                values.put("s_cuacc", _Global.getUserEmail());
                values.put("s_orgcode", _Global.getOrgCode());
                values.put("s_company", _Global.getCompanyCode());
                csgProviderHelper.AddPaymentsInDb(headKey, values);
            }

            if (isCredit) {
                String creditAmount = editMoneyCredit.getText().toString().trim().replace(",", "");

                // A card used alone is charged the full paid amount when no card amount was
                // entered; in a split payment it records only its received share.
                if (!isCash) {
                    if (dReceivedCreditAmt == 0) {
                        creditAmount = String.format("%.2f", dTotalPaidAmt);
                    } else {
                        creditAmount = String.format("%.2f", dReceivedCreditAmt);
                    }
                } else {
                    creditAmount = String.format("%.2f", dReceivedCreditAmt);
                }

                String creditCardNumber = edtCreditCard.getText().toString().trim();

                ContentValues values = new ContentValues();
                values.put("my_transfer_new_or_view", "V");
                values.put("s_transfer_payment_type", "CreditCard");
                values.put("s_transfer_payment_amt", creditAmount);
                values.put("s_transfer_payment_card_number", creditCardNumber);
                values.put("s_cuacc", _Global.getUserEmail());
                values.put("s_orgcode", _Global.getOrgCode());
                values.put("s_company", _Global.getCompanyCode());
                csgProviderHelper.AddPaymentsInDb(headKey, values);
            }

            if (isPrompt) {
                // PromptPay and Wallet always record the full paid amount, even when other methods
                // are also checked, because no split is tracked for them.
                String promptAmount = String.format("%.2f", dTotalPaidAmt);

                ContentValues values = new ContentValues();
                values.put("my_transfer_new_or_view", "V");
                values.put("s_transfer_payment_type", "PromptPay");
                values.put("s_transfer_payment_amt", promptAmount);
                values.put("s_cuacc", _Global.getUserEmail());
                values.put("s_orgcode", _Global.getOrgCode());
                values.put("s_company", _Global.getCompanyCode());
                csgProviderHelper.AddPaymentsInDb(headKey, values);
            }

            if (isWallet) {
                String walletAmount = String.format("%.2f", dTotalPaidAmt);

                ContentValues values = new ContentValues();
                values.put("my_transfer_new_or_view", "V");
                values.put("s_transfer_payment_type", "Wallet");
                values.put("s_transfer_payment_amt", walletAmount);
                values.put("s_cuacc", _Global.getUserEmail());
                values.put("s_orgcode", _Global.getOrgCode());
                values.put("s_company", _Global.getCompanyCode());
                csgProviderHelper.AddPaymentsInDb(headKey, values);
            }

            csgProviderHelper.close();
        }else {
            dbApproveTransfer csgProviderHelper = new dbApproveTransfer(this);
            csgProviderHelper.deleteItemByHeaderKey(headKey, "transfer_item_payment_temp");
            if (isCash) {
                // The temp path keeps the cash text exactly as typed, commas included, and does
                // not apply the received and change rules used above.
                String cashAmount = edtCash.getText().toString().trim();

                ContentValues values = new ContentValues();
                values.put("my_transfer_new_or_view", "");
                values.put("s_transfer_payment_type", "Cash");
                values.put("s_transfer_payment_amt", cashAmount);
                values.put("s_cuacc", _Global.getUserEmail());
                values.put("s_orgcode", _Global.getOrgCode());
                values.put("s_company", _Global.getCompanyCode());
                csgProviderHelper.AddPaymentsInDbTemp(headKey, values);
            }

            if (isCredit) {
                String creditAmount = editMoneyCredit.getText().toString().trim();

                // In the temp path a card used alone takes the full paid amount formatted to two
                // decimals; in a split it keeps the typed text.
                if (!isCash) {
                    creditAmount = String.format("%.2f", dTotalPaidAmt);
                }

                String creditCardNumber = edtCreditCard.getText().toString().trim();

                ContentValues values = new ContentValues();
                values.put("my_transfer_new_or_view", "");
                values.put("s_transfer_payment_type", "CreditCard");
                values.put("s_transfer_payment_amt", creditAmount);
                values.put("s_transfer_payment_card_number", creditCardNumber);
                values.put("s_cuacc", _Global.getUserEmail());
                values.put("s_orgcode", _Global.getOrgCode());
                values.put("s_company", _Global.getCompanyCode());
                csgProviderHelper.AddPaymentsInDbTemp(headKey, values);
            }

            if (isPrompt) {
                String promptAmount = String.format("%.2f", dTotalPaidAmt);

                ContentValues values = new ContentValues();
                values.put("my_transfer_new_or_view", "");
                values.put("s_transfer_payment_type", "PromptPay");
                values.put("s_transfer_payment_amt", promptAmount);
                values.put("s_cuacc", _Global.getUserEmail());
                values.put("s_orgcode", _Global.getOrgCode());
                values.put("s_company", _Global.getCompanyCode());
                csgProviderHelper.AddPaymentsInDbTemp(headKey, values);
            }

            if (isWallet) {
                String walletAmount = String.format("%.2f", dTotalPaidAmt);

                ContentValues values = new ContentValues();
                values.put("my_transfer_new_or_view", "");
                values.put("s_transfer_payment_type", "Wallet");
                values.put("s_transfer_payment_amt", walletAmount);
                values.put("s_cuacc", _Global.getUserEmail());
                values.put("s_orgcode", _Global.getOrgCode());
                values.put("s_company", _Global.getCompanyCode());
                csgProviderHelper.AddPaymentsInDbTemp(headKey, values);
            }

            csgProviderHelper.close();
        }
    }

    /**
     * Limits the two discount inputs through DecimalDigitsInputFilter and links them so that
     * editing either the amount or the percentage recomputes the other from dTotalNet.
     */
    private void setEditDiscount()
    {

        final EditText edtNumber = findViewById(R.id.edtNumber);
        final EditText edtPercent = findViewById(R.id.edtPercent);

        edtNumber.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(6,2)});
        edtPercent.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2,2)});

        TextWatcher editDiscountNumber = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each watcher detaches itself and sets isEditDiscount while it works. The setText
                // call on the other field then reaches that field's watcher, which sees the flag
                // and does nothing, so the two watchers cannot loop.
                if(!isEditDiscount) {
                    isEditDiscount = true;
                    edtNumber.removeTextChangedListener(this);
                    dDiscountPercent = 0.00;
                    String value = s.toString();
                    value = value.replaceAll(",", "");

                    Number number;
                    try {
                        // Commas are removed before parsing. An empty field throws ParseException
                        // and counts as a zero discount.
                        number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(value);
                        dDiscountNumber = Double.parseDouble(number.toString());
                    } catch (ParseException e) {
                        dDiscountNumber = 0.00;
                        e.printStackTrace();
                    }


                    // Runs before the percentage is derived; dTotalNet is not changed by
                    // reCalculate, so the ratio below uses the same base. A discount of 50 on a
                    // net of 1000 gives 5.00 percent.
                    reCalculate();

                    // A zero or negative net would make the division meaningless, so the
                    // percentage is forced to 0 instead.
                    if(dTotalNet > 0)
                    {
                        dDiscountPercent = (dDiscountNumber * 100) / dTotalNet;
                    }else{
                        dDiscountPercent = 0.00;
                    }

                    edtPercent.setText(String.format("%.2f", dDiscountPercent));

                    edtNumber.addTextChangedListener(this);
                    isEditDiscount = false;
                }
            }
        };

        TextWatcher editDiscountPercent = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                if(_Global.boolPageViewOnly)
                {
                    return;
                }

                if(!isEditDiscount) {
                    isEditDiscount = true;
                    edtPercent.removeTextChangedListener(this);
                    dDiscountNumber = 0.00;
                    String value = s.toString();
                    value = value.replaceAll(",", "");
                    Number number;
                    try {
                        number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(value);
                        dDiscountPercent = Double.parseDouble(number.toString());
                    } catch (ParseException e) {
                        dDiscountPercent = 0.00;
                        e.printStackTrace();
                    }

                    EditText editText;
                    editText = findViewById(R.id.edtNumber);
                    // Rounds the derived amount to two decimals before storing it, so the field
                    // and dDiscountNumber hold the same value: 10 percent of 1000 gives "100.00",
                    // that is 100.0.
                    value = String.format("%.2f",(dDiscountPercent * dTotalNet) / 100);
                    dDiscountNumber = Double.valueOf(value);
                    editText.setText(CsgProviderHelper.Format(1, dDiscountNumber));
                    // Called after dDiscountNumber is set, unlike the amount watcher, because
                    // reCalculate subtracts the amount and not the percentage.
                    reCalculate();
                    edtPercent.addTextChangedListener(this);
                    isEditDiscount = false;
                }
            }
        };

        edtNumber.addTextChangedListener(editDiscountNumber);
        edtPercent.addTextChangedListener(editDiscountPercent);
    }

    /**
     * Recomputes paid, VAT, earned and change amounts from dTotalNet, dDiscountNumber, dVATRate
     * and dReceivedAmt, then refreshes the total views and calls showBigChange and
     * showButtonOK(false). It does nothing in view-only mode.
     */
    public void reCalculate(){

        if(!_Global.boolPageViewOnly) {
            dTotalPaidAmt = dTotalNet - dDiscountNumber;

            if (boolInclude) {
                // Inclusive VAT takes the tax part out of the gross: 107 * 7 / 100 / 1.07 = 7.00,
                // which leaves 100.00 earned.
                dVATAmt = (dTotalPaidAmt * dVATRate) / 100 / ((100 + dVATRate) / 100);
                dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                dTempAmt = dTotalEarnedAmt;
            } else {
                // Exclusive VAT is added on top: 100 at 7 percent gives 7.00 VAT and 107.00
                // earned.
                dVATAmt = (dTotalPaidAmt * dVATRate) / 100;
                dTotalEarnedAmt = dTotalPaidAmt + dVATAmt;
                dTempAmt = dTotalEarnedAmt;
            }
            // Change is measured against dTempAmt, the earned amount, so it is negative while the
            // amount received is short.
            dChangeAmt = dReceivedAmt - dTempAmt;

            TextView textSumQty = findViewById(R.id.textSumQty);
            TextView textVATAmt = findViewById(R.id.textVATAmt);
            TextView textTotalEarnedAmt = findViewById(R.id.textTotalEarnedAmt);
            TextView textBigTotalAmt = findViewById(R.id.textBigTotalAmt);
            TextView textNetAmt = findViewById(R.id.textNetAmt);

            if (boolInclude) {
                textNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            } else {
                textNetAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
            }
            textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
            textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
            if (boolInclude) {
                textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
            } else {
                textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
            }
            textBigTotalAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            showBigChange();
            showButtonOK(false);
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        dbApproveTransfer csgProviderHelper = new dbApproveTransfer(this);
        if(!isSave) {
            if(!_Global.boolPageViewOnly) {
                ContentValues values = new ContentValues();
                values.put("s_transfer_head_discount_percent", String.format("%.2f", dDiscountPercent));
                values.put("s_transfer_head_discount_number", String.format("%.2f", dDiscountNumber));

                csgProviderHelper.updatePosImage(values);
            }
        }
    }

    public void ClickCustomerDetail(View view){
    }

    public void onClickDate(View view){
    }

    public void showTotal(){
    }

    /**
     * Starts a wallet scan only when the wallet box is checked, at least one item exists, the paid
     * amount is above zero and the current user or organisation passes the check below. Each
     * failed check shows a toast and stops.
     */
    public void onClickWallet(View view)
    {
        CheckBox radioWallet = findViewById(R.id.radioWallet);

        if(radioWallet.isChecked())
        {
            Cursor cur_pos_item = new dbApproveTransfer(this).getPOSItems();
            int num_pos_item = 0;
            // A null cursor counts as zero items, which takes the empty-list branch.
            if (cur_pos_item != null) {
                num_pos_item = cur_pos_item.getCount();
                cur_pos_item.moveToFirst();
            }
            if (num_pos_item <= 0) {
                String strMsg = "ไม่มีรายการสินค้า";
                Toast.makeText(this, strMsg, Toast.LENGTH_SHORT).show();
                return;
            }

            if(dTotalPaidAmt <= 0.00)
            {
                String strMsg = "ราคารวมต้องมากกว่า 0";
                Toast.makeText(this, strMsg, Toast.LENGTH_LONG).show();
                return;
            }

            // wallet payment is only enabled for these accounts and organisations
            if (!_Global.getUserEmail().equalsIgnoreCase("tester1@mail.example")
                    && !_Global.getUserEmail().equalsIgnoreCase("tester2@mail.example")
                    && !_Global.getOrgCode().equalsIgnoreCase("@demo")
                    && !_Global.getOrgCode().equalsIgnoreCase("@akk6")) {

                String strMsg = "ยังไม่เปิดใช้งาน";
                Toast.makeText(this, strMsg, Toast.LENGTH_LONG).show();

            } else {
                scanWallet();
            }

        }
        else
        {
            Toast.makeText(this, "กรุณาเลือกชำระเงินด้วย wallet", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets the shared scan mode to 20 and passes the same 20 to the scanner call.
     */
    private void scanWallet()
    {
        iSCAN = 20;
        BarcodeLibZxing.onScan(this, 20, false);
    }

    private void setCamera(){
    }

    private void setMoney(){
    }

    /**
     * Input filter used for the discount fields. It builds a pattern from the digit counts and
     * checks it against the field's current text.
     */
    public class DecimalDigitsInputFilter implements InputFilter {
        Pattern mPattern;

        public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            // For (6,2) the pattern becomes "[0-9]{0,5}+((\.[0-9]{0,1})?)||(\.)?", which also
            // contains an empty alternative.
            mPattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero - 1)+ "}+((\\.[0-9]{0,"+(digitsAfterZero-1)+"})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Matches the existing field content dest, not the incoming source. Returning "" drops
            // the insertion; returning null keeps it unchanged.
            Matcher matcher=mPattern.matcher(dest);
            if(!matcher.matches())
                return "";
            return null;
        }

    }
}
