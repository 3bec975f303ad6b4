/*
 * Works out the amount due for a sale from a net total, a discount entered either as an amount or
 * as a percent, and VAT that is either already in the price or added on top, then records the
 * chosen payment methods through dbPR. Two text watchers keep the discount-amount and
 * discount-percent fields matched: each derives the other value and calls reCalculate, which sets
 * the paid, VAT, earned and change fields and redraws the labels. SavePaymentItem reads those
 * fields and the payment checkboxes, clears the old payment rows for a header key, and writes one
 * row per checked method to either the final or the temp table. ValidateInput may uncheck credit,
 * so it belongs before saving. onPause keeps the discount when the sale is unsaved, and the wallet
 * button checks for items and a positive total before it starts a scan.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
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

public class PRActivity extends AppCompatActivity {

    /**
     * Request code passed to BarcodeLibZxing.onScan. It is static, so the value is shared by every
     * instance, and scanWallet sets it to 20 just before scanning.
     */
    static int iSCAN = 2;

    // ตั้งค่า count ของจำนวนสินค้าและคิดราคา
    double dSumQty = 0;
    /**
     * Set by reCalculate as dTotalNet minus dDiscountNumber. SavePaymentItem falls back to it
     * whenever a method has no separately entered amount.
     */
    double dTotalPaidAmt = 0; //มีลด
    /**
     * With VAT included this is the paid amount minus its VAT part; with VAT excluded it is the
     * paid amount plus VAT.
     */
    double dTotalEarnedAmt = 0;
    /**
     * VAT as a percent, so 7 means 7 per cent, used both to pull VAT out of a total and to add it
     * on top.
     */
    double dVATRate = 7;
    double dVATAmt = 0;
    double dReceivedAmt = 0;
    /**
     * Set in reCalculate as dReceivedAmt minus dTempAmt. SavePaymentItem treats a positive value
     * as meaning the cash row should record the amount due rather than the cash handed over.
     */
    double dChangeAmt = 0;
    /**
     * Always a copy of dTotalEarnedAmt after reCalculate, and the base that change is measured
     * against.
     */
    double dTempAmt = 0;
    /**
     * True means prices already contain VAT, so reCalculate takes VAT out of the total; false
     * means VAT is added on top.
     */
    boolean boolInclude = true;

    // EXIT
    boolean isSave = false;

    // disc
    double dDiscountNumber = 0;
    /**
     * Only one of the two discount fields is typed at a time; its watcher derives this value from
     * dDiscountNumber and dTotalNet, or the other way round.
     */
    double dDiscountPercent = 0;

    /**
     * Pre-discount total that both the discount percent and dTotalPaidAmt are measured from; when
     * it is zero the percent is forced to 0.
     */
    double dTotalNet = 0;
    String s = "";

    // pay
    double dReceivedCashAmt = 0;
    /**
     * A zero in either of these fields is read as "nothing entered", and SavePaymentItem then
     * records the full dTotalPaidAmt for that method.
     */
    double dReceivedCreditAmt = 0;

    /**
     * Guard shared by both discount watchers. While one is writing into the other field, the other
     * watcher sees the flag and returns, which stops them from updating each other in a loop.
     */
    boolean isEditDiscount = false;

    /**
     * Accepts or rejects a keystroke by matching the pattern against dest, the field text as it
     * stood before this edit, not against the text the edit would produce.
     */
    public class DecimalDigitsInputFilter implements InputFilter {

        Pattern mPattern;

        public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            // With (6, 2) the pattern becomes [0-9]{0,5}+ followed by an optional dot and at most
            // one digit. The empty branch between the two pipes means an empty field also matches.
            mPattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero - 1) + "}+((\\.[0-9]{0," + (digitsAfterZero - 1) + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // An empty return drops the inserted characters; a null return keeps the input exactly
            // as typed.
            Matcher matcher = mPattern.matcher(dest);
            if (!matcher.matches())
                return "";
            return null;
        }

    }

    /**
     * Shows a warning dialog with no title. The positive button opens the contact page in a
     * browser, and the negative button closes this activity.
     */
    private void alertLinkRegister() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        {
                            String s = "http://www.vendor.example/contact.html";
                            goToUrl(s);
                            break;
                        }
                    case DialogInterface.BUTTON_NEGATIVE:
                        finish();
                        break;
                }
            }
        };

        LayoutInflater inflater = this.getLayoutInflater();
        View view = inflater.inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog alertWarningDialog = new AlertWarningDialog(this, "", view);
        alertWarningDialog.setsDetail1("ท่านยังไม่มีบัญชีเพื่อใช้ QRPayment , \n\nโปรดสมัครเพื่อเปิดบัญชีได้ที่" + "\n" + "http://www.vendor.example/contact.html");
        alertWarningDialog.setShowImage(false);
        alertWarningDialog.setTextFromDb();
        alertWarningDialog
                .setPositiveButton(android.R.string.yes, dialogClickListener)
                .setNegativeButton(android.R.string.no, dialogClickListener).show();
    }

    /**
     * Click handler that uses the text of the tapped view as the address to open. It casts the
     * view, so it must be bound to a TextView.
     */
    public void goToPP(View view) {
        TextView utraPrompt = (TextView) view;
        String s = utraPrompt.getText().toString();
        goToUrl(s);
    }

    /**
     * Fires an ACTION_VIEW intent. If no installed app can handle the address, startActivity
     * throws ActivityNotFoundException.
     */
    private void goToUrl (String s) {
        Uri uriUrl = Uri.parse(s);
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        startActivity(launchBrowser);
    }

    /**
     * Returns false, with focus moved and a toast shown, in two cases: credit is checked but the
     * card number is empty, or both cash and credit are checked and both amounts parse to zero. If
     * only the credit amount is zero, it unchecks credit and returns true, so a later save treats
     * the sale as cash only.
     */
    private boolean ValidateInput() {
        EditText edtCredit = (EditText) findViewById(R.id.edtCredit);
        CheckBox chkCredit = (CheckBox) findViewById(R.id.radioCredit);

        String sCredit = edtCredit.getText().toString().trim();
        boolean boolCredit = chkCredit.isChecked();

        if (boolCredit) {
            if (sCredit.isEmpty()) {
                edtCredit.requestFocus();
                Toast.makeText(this, "กรุณาใส่เลขบัตรเครดิต", Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        EditText editMoney = (EditText) findViewById(R.id.editMoney);
        EditText editMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);

        CheckBox chkCash = (CheckBox) findViewById(R.id.radioCash);
        boolCredit = chkCredit.isChecked();

        if (chkCash.isChecked() && boolCredit) {
            String StrMoney = editMoney.getText().toString().trim();
            String StrMoneyCredit = editMoneyCredit.getText().toString().trim();
            double dMoney;
            double dMoneyCredit;
            // Starts at 0 because NumberFormat.parse throws ParseException on an empty or
            // non-numeric field, which leaves 0 in place. In an English locale "1,250.50" parses
            // to 1250.5.
            Number number = 0;
            try {
                number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(StrMoney);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            dMoney = Double.parseDouble(number.toString());

            number = 0;
            try {
                number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(StrMoneyCredit);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            dMoneyCredit = Double.parseDouble(number.toString());

            if (dMoney == 0 && dMoneyCredit == 0) {
                editMoney.requestFocus();
                Toast.makeText(this, "กรุณาใส่จำนวนเงิน", Toast.LENGTH_SHORT).show();
                return false;
            } else if (dMoneyCredit == 0) {
                chkCredit.setChecked(false);
            }
        }

        return true;
    }

    /**
     * When boolTrue is set, writes to pr_item_payment with marker "V" and s_head_gid; otherwise
     * writes to pr_item_payment_temp with an empty marker and no s_head_gid. Both branches delete
     * that header key's existing rows first, so saving again replaces rows instead of adding
     * duplicates.
     */
    private void SavePaymentItem(String headKey, boolean boolTrue, String s_head_gid) {
        EditText editMoney = (EditText) findViewById(R.id.editMoney);
        CheckBox chkCash = (CheckBox) findViewById(R.id.radioCash);
        CheckBox chkCredit = (CheckBox) findViewById(R.id.radioCredit);
        CheckBox chkPrompt = (CheckBox) findViewById(R.id.radioPrompt);
        CheckBox chkWallet = (CheckBox) findViewById(R.id.radioWallet);
        EditText edtCredit = (EditText) findViewById(R.id.edtCredit);
        EditText editMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);

        boolean boolCash = chkCash.isChecked();
        boolean boolCredit = chkCredit.isChecked();
        boolean boolPrompt = chkPrompt.isChecked();
        boolean boolWallet = chkWallet.isChecked();

        String StrCash;
        ContentValues m;

        if (boolTrue) {
            dbPR prDb = new dbPR(this);

            prDb.deleteItemByHeaderKey(headKey, "pr_item_payment");

            if (boolCash) {
                StrCash = editMoney.getText().toString().trim().replace(",","");

                if (!boolCredit) {
                    String receivedCash;
                    // Cash only. An empty cash amount records the amount due. Any positive change
                    // also records the amount due, so paying 100 on an 80.00 bill stores 80.00,
                    // not 100.00.
                    if (dReceivedCashAmt == 0) {
                        receivedCash = String.format("%.2f", dTotalPaidAmt);
                    } else {
                        receivedCash = String.format("%.2f", dReceivedCashAmt);
                    }
                    if (dChangeAmt > 0) {
                        receivedCash = String.format("%.2f", dTotalPaidAmt);
                    }

                    m = new ContentValues();
                    m.put("my_pr_new_or_view", "V");
                    m.put("s_pr_payment_type", "Cash");
                    m.put("s_pr_payment_amt", receivedCash);
                    m.put("s_head_gid", s_head_gid);
                    m.put("s_cuacc", _Global.getUserEmail());
                    m.put("s_orgcode", _Global.getOrgCode());
                    m.put("s_company", _Global.getCompanyCode());

                    prDb.AddPaymentsInDb(headKey, m);
                } else {
                    // Split payment. Cash is recorded as received, unless no credit amount was
                    // entered and there is change, in which case cash covers the whole amount due.
                    String receivedCash = String.format("%.2f", dReceivedCashAmt);
                    if (dReceivedCreditAmt == 0 && dChangeAmt > 0) {
                        receivedCash = String.format("%.2f", dTotalPaidAmt);
                    }

                    m = new ContentValues();
                    m.put("my_pr_new_or_view", "V");
                    m.put("s_pr_payment_type", "Cash");
                    m.put("s_pr_payment_amt", receivedCash);
                    m.put("s_head_gid", s_head_gid);
                    m.put("s_cuacc", _Global.getUserEmail());
                    m.put("s_orgcode", _Global.getOrgCode());
                    m.put("s_company", _Global.getCompanyCode());

                    prDb.AddPaymentsInDb(headKey, m);
                }
            }

            if (boolCredit) {
                StrCash =  editMoneyCredit.getText().toString().trim().replace(",","");

                if (!boolCash) {
                    String receivedCredit;
                    // Credit only. A zero credit amount means the card covers the whole amount
                    // due.
                    if (dReceivedCreditAmt == 0) {
                        receivedCredit = String.format("%.2f", dTotalPaidAmt);
                    } else {
                        receivedCredit = String.format("%.2f", dReceivedCreditAmt);
                    }

                    String strCredit = edtCredit.getText().toString().trim();

                    m = new ContentValues();
                    m.put("my_pr_new_or_view", "V");
                    m.put("s_pr_payment_type", "CreditCard");
                    m.put("s_pr_payment_amt", receivedCredit);
                    m.put("s_pr_payment_card_number", strCredit);
                    m.put("s_head_gid", s_head_gid);
                    m.put("s_cuacc", _Global.getUserEmail());
                    m.put("s_orgcode", _Global.getOrgCode());
                    m.put("s_company", _Global.getCompanyCode());

                    prDb.AddPaymentsInDb(headKey, m);
                } else {
                    String receivedCredit = String.format("%.2f", dReceivedCreditAmt);
                    // Split payment with no cash amount: the card is recorded for the whole amount
                    // due.
                    if (dReceivedCashAmt == 0) {
                        receivedCredit = String.format("%.2f", dTotalPaidAmt);
                    }
                    String strCredit = edtCredit.getText().toString().trim();

                    m = new ContentValues();
                    m.put("my_pr_new_or_view", "V");
                    m.put("s_pr_payment_type", "CreditCard");
                    m.put("s_pr_payment_amt", receivedCredit);
                    m.put("s_pr_payment_card_number", strCredit);
                    m.put("s_head_gid", s_head_gid);
                    m.put("s_cuacc", _Global.getUserEmail());
                    m.put("s_orgcode", _Global.getOrgCode());
                    m.put("s_company", _Global.getCompanyCode());

                    prDb.AddPaymentsInDb(headKey, m);
                }
            }

            // PromptPay and Wallet rows are always the full dTotalPaidAmt, because these methods
            // have no entered amount of their own.
            if (boolPrompt) {
                String receivedPrompt = String.format("%.2f", dTotalPaidAmt);
                m = new ContentValues();
                m.put("my_pr_new_or_view", "V");
                m.put("s_pr_payment_type", "PromptPay");
                m.put("s_pr_payment_amt", receivedPrompt);
                m.put("s_cuacc", _Global.getUserEmail());
                m.put("s_orgcode", _Global.getOrgCode());
                m.put("s_company", _Global.getCompanyCode());
                m.put("s_head_gid", s_head_gid);
                prDb.AddPaymentsInDb(headKey, m);
            }

            if (boolWallet) {
                m = new ContentValues();
                String receivedWallet = String.format("%.2f", dTotalPaidAmt);
                m.put("my_pr_new_or_view", "V");
                m.put("s_pr_payment_type", "Wallet");
                m.put("s_pr_payment_amt", receivedWallet);
                m.put("s_cuacc", _Global.getUserEmail());
                m.put("s_orgcode", _Global.getOrgCode());
                m.put("s_company", _Global.getCompanyCode());
                m.put("s_head_gid", s_head_gid);
                prDb.AddPaymentsInDb(headKey, m);
            }
            prDb.close();

        } else {
            dbPR prDb = new dbPR(this);
            prDb.deleteItemByHeaderKey(headKey, "pr_item_payment_temp");

            // check box cash
            if (boolCash) {
                // The temp branch stores the trimmed cash text as typed, thousands separators
                // included, not a reformatted number.
                StrCash = editMoney.getText().toString().trim();

                m = new ContentValues();
                m.put("my_pr_new_or_view", "");
                m.put("s_pr_payment_type", "Cash");
                m.put("s_pr_payment_amt", StrCash);
                m.put("s_cuacc", _Global.getUserEmail());
                m.put("s_orgcode", _Global.getOrgCode());
                m.put("s_company", _Global.getCompanyCode());
                prDb.AddPaymentsInDbTemp(headKey, m);
            }

            // check box credit
            if (boolCredit) {
                StrCash = editMoneyCredit.getText().toString().trim();
                // The typed credit amount is used only when cash is also checked; otherwise credit
                // is the full amount due, formatted to two decimals.
                if (!boolCash) {
                    StrCash = String.format("%.2f", dTotalPaidAmt);
                }

                String strCredit = edtCredit.getText().toString().trim();

                m = new ContentValues();
                m.put("my_pr_new_or_view", "");
                m.put("s_pr_payment_type", "CreditCard");
                m.put("s_pr_payment_amt", StrCash);
                m.put("s_pr_payment_card_number", strCredit);
                m.put("s_cuacc", _Global.getUserEmail());
                m.put("s_orgcode", _Global.getOrgCode());
                m.put("s_company", _Global.getCompanyCode());
                prDb.AddPaymentsInDbTemp(headKey, m);
            }

            // check box Prompt
            if (boolPrompt) {
                String receivedPrompt = String.format("%.2f", dTotalPaidAmt);
                m = new ContentValues();
                m.put("my_pr_new_or_view", "");
                m.put("s_pr_payment_type", "PromptPay");
                m.put("s_pr_payment_amt", receivedPrompt);
                m.put("s_cuacc", _Global.getUserEmail());
                m.put("s_orgcode", _Global.getOrgCode());
                m.put("s_company", _Global.getCompanyCode());
                prDb.AddPaymentsInDbTemp(headKey, m);
            }

            if (boolWallet) {
                String strCredit = String.format("%.2f", dTotalPaidAmt);
                m = new ContentValues();
                m.put("my_pr_new_or_view", "");
                m.put("s_pr_payment_type", "Wallet");
                m.put("s_pr_payment_amt", strCredit);
                m.put("s_cuacc", _Global.getUserEmail());
                m.put("s_orgcode", _Global.getOrgCode());
                m.put("s_company", _Global.getCompanyCode());
                prDb.AddPaymentsInDbTemp(headKey, m);
            }

            prDb.close();
        }
    }

    /**
     * Fits the discount fields with digit filters and wires the two watchers that keep amount and
     * percent consistent. The method should be called once, since each call adds another pair of
     * watchers.
     */
    private void setEditDiscount() {
        final EditText edtNumber = (EditText) findViewById(R.id.edtNumber);
        final EditText edtPercent = (EditText) findViewById(R.id.edtPercent);

        edtNumber.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(6, 2)});
        edtPercent.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2, 2)});

        TextWatcher textWatcher1 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Returns when the percent watcher is already writing into this field, so a
                // derived value is not treated as fresh user input.
                if (isEditDiscount) {
                    return;
                }
                isEditDiscount = true;
                edtNumber.removeTextChangedListener(this);
                // The percent is cleared before the new amount is parsed, then derived again below
                // once the amount is known.
                dDiscountPercent = 0;
                try {
                    double dNumber;
                    String stringNumber = s.toString();
                    stringNumber = stringNumber.replaceAll(",", "");
                    Number number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(stringNumber);
                    dNumber = Double.parseDouble(number.toString());
                    dDiscountNumber = dNumber;
                } catch (ParseException e) {
                    dDiscountNumber = 0;
                    e.printStackTrace();
                }

                // Recomputes the totals from the new amount. The percent is derived afterwards
                // against dTotalNet, which reCalculate does not change: a net of 200 with a
                // discount of 30 gives 15.00.
                reCalculate();

                if (dTotalNet > 0) {
                    dDiscountPercent = dDiscountNumber * 100 / dTotalNet;
                } else {
                    dDiscountPercent = 0;
                }
                edtPercent.setText(String.format("%.2f", dDiscountPercent));
                edtNumber.addTextChangedListener(this);
                isEditDiscount = false;
            }
        };

        TextWatcher textWatcher2 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // In view-only mode the percent field is never acted on. The amount watcher has no
                // such check, but its reCalculate call returns early in that mode.
                if (_Global.boolPageViewOnly) {
                    return;
                }
                if (isEditDiscount) {
                    return;
                }
                isEditDiscount = true;

                edtPercent.removeTextChangedListener(this);
                dDiscountNumber = 0;
                try {
                    String stringNumber = s.toString();
                    stringNumber = stringNumber.replaceAll(",", "");
                    Number number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(stringNumber);

                    dDiscountPercent = Double.parseDouble(number.toString());
                } catch (ParseException e) {
                    dDiscountPercent = 0;
                    e.printStackTrace();
                }

                EditText edtNumber = (EditText) findViewById(R.id.edtNumber);

                // Converts the percent back to an amount and rounds it to two decimals by
                // formatting and parsing again: 10 per cent of 250 gives 25.00.
                double dtempNumber = dDiscountPercent * dTotalNet / 100;

                String me = String.format("%.2f", dtempNumber);

                dDiscountNumber = Double.valueOf(me);

                // This setText fires the amount watcher, which returns at once because
                // isEditDiscount is still true.
                edtNumber.setText(CsgProviderHelper.Format(1, dDiscountNumber));

                reCalculate();

                edtPercent.addTextChangedListener(this);
                isEditDiscount = false;
            }
        };

        edtNumber.addTextChangedListener(textWatcher1);
        edtPercent.addTextChangedListener(textWatcher2);
    }

    /**
     * Included VAT: a paid amount of 107 at 7 per cent gives 107*7/100 = 7.49, divided by 1.07 =
     * 7.00, so the earned amount is 100. Excluded VAT: a paid amount of 100 gives VAT 7 and an
     * earned amount of 107. Change is the amount received minus the earned amount.
     */
    public void reCalculate() {
        if (_Global.boolPageViewOnly) {
            return;
        }

        dTotalPaidAmt = dTotalNet - dDiscountNumber;

        // คิดภาษี
        if (boolInclude) {
            dVATAmt = dTotalPaidAmt * dVATRate / 100;
            double defaultPercent = (dVATRate + 100) / 100;
            dVATAmt = dVATAmt / defaultPercent;
            dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
            dTempAmt = dTotalEarnedAmt;
        } else {
            dVATAmt = dTotalPaidAmt * dVATRate / 100;
            dTotalEarnedAmt = dTotalPaidAmt + dVATAmt;
            dTempAmt = dTotalEarnedAmt;
        }

        // เงินทอน
        dChangeAmt = dReceivedAmt - dTempAmt;

        // set text
        TextView dSumQtyOld = (TextView) findViewById(R.id.textSumQty);
        TextView dVATAmtOld = (TextView) findViewById(R.id.textVATAmt);
        TextView dTotalEarnedAmtOld = (TextView) findViewById(R.id.textTotalEarnedAmt);
        TextView dRealTotalAmtOld = (TextView) findViewById(R.id.textBigTotalAmt);
        TextView dTotalNetOld = (TextView) findViewById(R.id.textNetAmt);

        // The net label shows the paid amount when VAT is included, and the VAT-inclusive earned
        // amount when it is added on top.
        if (boolInclude) {
            String me = CsgProviderHelper.Format(1, dTotalPaidAmt);
            dTotalNetOld.setText(me);
        } else {
            String me = CsgProviderHelper.Format(1, dTempAmt);
            dTotalNetOld.setText(me);
        }

        dSumQtyOld.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
        dVATAmtOld.setText(CsgProviderHelper.Format(1, dVATAmt));
        if (boolInclude) {
            String me = CsgProviderHelper.Format(1, dTempAmt);
            dTotalEarnedAmtOld.setText(me);
        } else {
            String me = CsgProviderHelper.Format(1, dTempAmt);
            dTotalEarnedAmtOld.setText(me);
        }

        String me = CsgProviderHelper.Format(1, dTotalPaidAmt);
        dRealTotalAmtOld.setText(me);

        showBigChange();

        showButtonOK(false);
    }

    /**
     * Saves the discount percent and amount, each as a two-decimal string, only while the sale is
     * unsaved and the page can be edited.
     */
    @Override
    public void onPause() {
        super.onPause();

        dbPR db = new dbPR(this);
        if (!isSave) {
            if (!_Global.boolPageViewOnly) {
                ContentValues m = new ContentValues();
                m.put("s_pr_head_discount_percent", String.format("%.2f", dDiscountPercent));
                m.put("s_pr_head_discount_number", String.format("%.2f", dDiscountNumber));

                db.updatePosImage(m);
            }
        }
    }

    /**
     * Starts a wallet scan only when all of these hold: the wallet box is checked, at least one
     * sale item exists, the amount due is above zero, and the current user or organisation code is
     * in a fixed list. Any other user gets a toast instead.
     */
    public void onClickWallet(View view) {
        CheckBox checkBoxWallet = (CheckBox) findViewById(R.id.radioWallet);
        if (!checkBoxWallet.isChecked()) {
            Toast.makeText(this, "กรุณาเลือกชำระเงินด้วย wallet", Toast.LENGTH_SHORT).show();
            return;
        }

        Cursor c;

        dbPR prDb = new dbPR(this);

        c = prDb.getPOSItems();
        int count = 0;
        if (c != null) {
            count = c.getCount();
            c.moveToFirst();
        }

        if (count <= 0) {
            Toast.makeText(this, "ไม่มีรายการสินค้า", Toast.LENGTH_SHORT).show();
            return;
        }

        if (dTotalPaidAmt <= 0) {
            Toast.makeText(this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
            return;
        }

        if ((_Global.getUserEmail().equalsIgnoreCase("user1@mail.example")) ||
                (_Global.getUserEmail().equalsIgnoreCase("user2@mail.example")) ||
                (_Global.getOrgCode().equalsIgnoreCase("@demo")) ||
                (_Global.getOrgCode().equalsIgnoreCase("@akk6"))) {
            scanWallet();
        } else {
            Toast.makeText(this, "ยังไม่เปิดใช้งาน", Toast.LENGTH_LONG).show();
        }
    }


    private void setCamera() {
    }

    /**
     * Sets the scan request code to 20 before starting the scan, so that code is what the scan is
     * started with.
     */
    private void scanWallet() {
        iSCAN = 20;
        BarcodeLibZxing.onScan(this, iSCAN, false);
    }

    public void showTotal(){}

    public void ClickCustomerDetail(View view){}


 }
