/*
 * Holds the state and input handling for a purchase bill screen: a discount, an invoice discount
 * and a withholding-tax amount, each entered either as an amount or as a percent. Paired
 * TextWatchers keep each amount field and its percent field in step. A per-pair isEdit flag and
 * listener removal stop one field's update from looping back through the other, and then
 * onDiscountChange and reCalculate update the totals. onDiscountChange derives the withholding
 * base from dAllWht, and checkWht rewrites the withholding percent so its amount follows the new
 * base. onPause stores the discount figures unless the bill was saved, and a static Handler
 * created with the credit list resets and refreshes the bill when it receives a message.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BUYBillActivity extends AppCompatActivity {
    /**
     * Static, so the value set by scanWallet outlives this activity instance and is shared by
     * every instance; it starts at 2 and becomes 20 when a wallet scan is launched.
     */
    static int iSCAN = 2;
    double dTotalPaidAmt = 0;
    /**
     * The VAT rate in percent, used by onDiscountChange to take the VAT part out of a
     * VAT-inclusive withholding base.
     */
    double dVATRate = 7;

    double dReceivedAmt = 0;
    double dChangeAmt = 0;
    double dTempAmt = 0;
    double dDeposit = 0;
    double dDepositBalance = 0;
    double dDepVatRate = 0;

    double dWhtNumber;
    double dWhtPercent;
    double dTotalWht = 0;
    double dAllWht = 0;
    double dDcWht = 0;
    double dWhtAfDc = 0;
    /**
     * Re-entrancy guard shared by both withholding watchers; while it is true, text written into
     * the partner field is ignored instead of being recalculated back.
     */
    boolean isEditWht;

    double dDiscountNumber;
    double dDiscountPercent;
    /**
     * Same guard for the discount amount and percent pair; onDiscountChange and reCalculate run
     * while it is still true.
     */
    boolean isEditDiscount;
    double dDiscountInvNumber = 0;
    double dDiscountInvPercent = 0;
    boolean isEditDiscountInv;

    /**
     * When true, onDiscountChange treats dWhtAfDc as VAT-inclusive and removes the VAT part; when
     * false, the amount is used as it is.
     */
    boolean boolInclude = true;

    /**
     * Checked by onPause; while it is false and the page is editable, the discount figures are
     * written out on every pause.
     */
    boolean isSave;

    /**
     * Base for both discount percentages, so a zero total forces the percent to 0 instead of
     * dividing by zero.
     */
    double dTotalNet;
    String s;

    String sSCNRefs;

    /**
     * Makes both withholding rows visible; checkWht only rewrites the percent field while rwWHT is
     * visible, so this must come first for that refresh to happen.
     */
    private void ShowWht() {
        TableRow rwWht = (TableRow) findViewById(R.id.rwWHT);
        TableRow rwTotalWht = (TableRow) findViewById(R.id.rwTotalWHT);

        rwWht.setVisibility(View.VISIBLE);
        rwTotalWht.setVisibility(View.VISIBLE);
    }

    /**
     * Writing the percent text fires the percent watcher from setEditDWHT, if attached, which
     * turns dWhtPercent back into an amount using the current dTotalWht and then calls
     * reCalculate.
     */
    private void checkWht() {
        TableRow rwWht = (TableRow) findViewById(R.id.rwWHT);
        if (rwWht.getVisibility() == View.VISIBLE) {
            EditText edtWhtPercent = (EditText) findViewById(R.id.edtWHTPercent);
            edtWhtPercent.setText(CsgProviderHelper.Format(1, dWhtPercent));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both figures are written with two decimals, for example a percent of 12.345 becomes
        // "12.35"; nothing is written once the bill is saved or when the page is view-only.
        dbBUYBill db = new dbBUYBill(this);

        if (!isSave) {
            if (!_Global.boolPageViewOnly) {
                ContentValues values = new ContentValues();
                values.put("s_buy_lay_head_discount_percent", String.format("%.2f", dDiscountPercent));
                values.put("s_buy_lay_head_discount_number", String.format("%.2f", dDiscountNumber));
                db.updatePosImage(values);
            }
        }
    }

    public void onClickWallet(View view) {
        CheckBox chkWallet = (CheckBox) findViewById(R.id.radioWallet);
        if (chkWallet.isChecked()) {
            dbBUYBill dbPOS = new dbBUYBill(this);
            int rowCount = 0;
            // A null cursor leaves rowCount at 0, so the no-items message is shown instead of
            // scanning.
            Cursor cItems = dbPOS.getPOSItems();
            if (cItems != null) {
                rowCount = cItems.getCount();
                cItems.moveToFirst();
            }
            if (rowCount > 0) {
                // A positive total is required before any wallet scan, even for permitted
                // accounts.
                if (dTotalPaidAmt <= 0) {
                    Toast.makeText(this, "\u0e23\u0e32\u0e04\u0e32\u0e23\u0e27\u0e21\u0e15\u0e49\u0e2d\u0e07\u0e21\u0e32\u0e01\u0e01\u0e27\u0e48\u0e32 0", Toast.LENGTH_LONG).show();
                } else if (!_Global.getUserEmail().equalsIgnoreCase("first.user@mail.example") && !_Global.getUserEmail().equalsIgnoreCase("second.user@mail.example") && !_Global.getOrgCode().equalsIgnoreCase("@demo") && !_Global.getOrgCode().equalsIgnoreCase("@akk6") ) {
                    // wallet payment is only enabled for selected accounts and organisations
                    Toast.makeText(this, "\u0e22\u0e31\u0e07\u0e44\u0e21\u0e48\u0e40\u0e1b\u0e34\u0e14\u0e43\u0e0a\u0e49\u0e07\u0e32\u0e19", Toast.LENGTH_LONG).show();
                } else {
                    scanWallet();
                }
            } else {
                Toast.makeText(this, "\u0e44\u0e21\u0e48\u0e21\u0e35\u0e23\u0e32\u0e22\u0e01\u0e32\u0e23\u0e2a\u0e34\u0e19\u0e04\u0e49\u0e32", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "\u0e01\u0e23\u0e38\u0e13\u0e32\u0e40\u0e25\u0e37\u0e2d\u0e01\u0e0a\u0e33\u0e23\u0e30\u0e40\u0e07\u0e34\u0e19\u0e14\u0e49\u0e27\u0e22 wallet", Toast.LENGTH_SHORT).show();
        }
    }

    private void scanWallet() {
        // Stores 20 in the static iSCAN and passes the same 20 to onScan.
        iSCAN = 20;
        BarcodeLibZxing.onScan(this, 20, false);
    }

    public void onClickInvList(View view) {
        Intent it = new Intent(this, BuyCreditListActivity.class);
        String sJinvoice = "";
        // Passes an empty string under "buy_lay_head" to the credit list.
        it.putExtra("buy_lay_head", sJinvoice);
        startActivity(it);

        // The Handler is bound to this thread's Looper, so handleMessage runs on this thread,
        // after this method returns. Being static, the field keeps a reference to this activity
        // through the anonymous class until it is replaced.
        mHandlerInvList = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                dReceivedAmt = 0;
                dChangeAmt = 0;
                dTempAmt = 0;
                dDeposit = 0;
                dDepositBalance = 0;
                dDepVatRate = 0;
                dDiscountNumber = 0;
                dDiscountPercent = 0;
                dWhtNumber = 0;
                // Reset leaves every payment figure at 0 except the withholding percent, which
                // goes back to 3 before the items, header and payment views are refreshed in that
                // order.
                dWhtPercent = 3;
                RefreshAllItems();
                RefreshHeader();
                RefreshPayment3();
            }
        };

    }

    private void setEditDiscount() {
        EditText et1 = (EditText) findViewById(R.id.edtNumber);
        EditText et2 = (EditText) findViewById(R.id.edtPercent);

        // Amount allows six integer places and the percent two, each with two decimals, as passed
        // to DecimalDigitsInputFilter.
        et1.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(6, 2)});
        et2.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2, 2)});

        final TextWatcher oTW_PositiveNumber = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Unlike the percent watcher, this one has no view-only check, so an amount edit
                // always recalculates.
                if (!isEditDiscount) {
                    isEditDiscount = true;
                    et1.removeTextChangedListener(this);

                    dDiscountPercent = 0;
                    // Commas are stripped before parsing so grouped input like "1,250.50" reads as
                    // 1250.5; an empty field throws ParseException and leaves the discount at 0.
                    String sNumber = s.toString().replaceAll(",", "");

                    try {
                        Number num = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sNumber);
                        dDiscountNumber = Double.parseDouble(num.toString());
                    } catch (ParseException e) {
                        dDiscountNumber = 0;
                        e.printStackTrace();
                    }

                    if (dTotalNet == 0) {
                        dDiscountPercent = 0;
                    } else {
                        // Example: dTotalNet 500 and an amount of 50 give 50 * 100 / 500 = 10,
                        // shown as "10.00".
                        dDiscountPercent = (dDiscountNumber * 100 / dTotalNet);
                    }
                    // This setText fires the percent watcher, but isEditDiscount is already true,
                    // so it does nothing.
                    et2.setText(String.format("%.2f", dDiscountPercent));

                    onDiscountChange();
                    reCalculate();
                    et1.addTextChangedListener(this);
                    isEditDiscount = false;
                }
            }
        };
        et1.addTextChangedListener(oTW_PositiveNumber);

        final TextWatcher oTW_PositiveNumber2 = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (_Global.boolPageViewOnly) return;

                if (!isEditDiscount) {
                    isEditDiscount = true;
                    et2.removeTextChangedListener(this);

                    dDiscountNumber = 0;
                    String sNumber = s.toString().replaceAll(",", "");

                    try {
                        Number num = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sNumber);
                        dDiscountPercent = Double.parseDouble(num.toString());
                    } catch (ParseException e) {
                        dDiscountPercent = 0;
                        e.printStackTrace();
                    }

                    EditText edtNumber = (EditText) findViewById(R.id.edtNumber);
                    // Example: 10 percent of a dTotalNet of 500 gives "50.00", so dDiscountNumber
                    // becomes 50; rounding through the two-decimal string keeps the stored amount
                    // equal to what is shown.
                    String sAmount = String.format("%.2f", dDiscountPercent * dTotalNet / 100);


                    dDiscountNumber = Double.valueOf(sAmount);
                    edtNumber.setText(CsgProviderHelper.Format(1, dDiscountNumber));

                    onDiscountChange();

                    reCalculate();

                    et2.addTextChangedListener(this);
                    isEditDiscount = false;

                }
            }
        };
        et2.addTextChangedListener(oTW_PositiveNumber2);
    }

    private void setEditDWHT() {
        EditText et1 = (EditText) findViewById(R.id.edtWHTNumber);
        EditText et2 = (EditText) findViewById(R.id.edtWHTPercent);

        et1.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(6, 2)});
        et2.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2, 2)});


        final TextWatcher oTW_PositiveNumber = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (_Global.boolPageViewOnly) return;

                if (!isEditWht) {
                    isEditWht = true;
                    et1.removeTextChangedListener(this);

                    dWhtPercent = 0;
                    String sNumber = s.toString().replaceAll(",", "");
                    try {
                        Number num = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sNumber);
                        dWhtNumber = Double.parseDouble(num.toString());
                    } catch (ParseException e) {
                        dWhtNumber = 0;
                        e.printStackTrace();
                    }

                    // With no withholding base the percent stays at the 0 set above rather than
                    // dividing by zero; this watcher does not call reCalculate.
                    if (dTotalWht > 0) {
                        dWhtPercent = (dWhtNumber * 100 / dTotalWht);
                    }
                    et2.setText(String.format("%.2f", dWhtPercent));

                    et1.addTextChangedListener(this);
                    isEditWht = false;
                }
            }
        };
        et1.addTextChangedListener(oTW_PositiveNumber);

        final TextWatcher oTW_PositiveNumber2 = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (_Global.boolPageViewOnly) return;

                if (!isEditWht) {
                    isEditWht = true;
                    et2.removeTextChangedListener(this);

                    dWhtPercent = 0;
                    String sNumber = s.toString().replaceAll(",", "");
                    try {
                        Number num = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sNumber);
                        dWhtPercent = Double.parseDouble(num.toString());
                    } catch (ParseException e) {
                        dWhtPercent = 0;
                        e.printStackTrace();
                    }
                    // Example: 3 percent of a dTotalWht of 1000 gives "30.00", so dWhtNumber
                    // becomes 30 and the amount field shows it.
                    String sAmount = String.format("%.2f", dWhtPercent * dTotalWht / 100);


                    dWhtNumber = Double.valueOf(sAmount);
                    et1.setText(CsgProviderHelper.Format(1, dWhtNumber));

                    reCalculate();

                    et2.addTextChangedListener(this);
                    isEditWht = false;

                }
            }
        };
        et2.addTextChangedListener(oTW_PositiveNumber2);

    }

    private void setEditDiscountInv() {
        EditText et1 = (EditText) findViewById(R.id.edtInvNumber);
        EditText et2 = (EditText) findViewById(R.id.edtInvPercent);

        et1.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(6, 2)});
        et2.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2, 2)});


        final TextWatcher oTW_PositiveNumber = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (!isEditDiscountInv) {
                    isEditDiscountInv = true;
                    et1.removeTextChangedListener(this);

                    dDiscountInvPercent = 0;
                    String sNumber = s.toString().replaceAll(",", "");
                    try {
                        Number num = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sNumber);
                        dDiscountInvNumber = Double.parseDouble(num.toString());
                    } catch (ParseException e) {
                        dDiscountInvNumber = 0;
                        e.printStackTrace();
                    }
                    // reCalculate runs before the percent is derived, so the percent uses
                    // dTotalNet as it stands after that call.
                    reCalculate();

                    if (dTotalNet > 0) {
                        // Example: an invoice discount of 25 on a dTotalNet of 500 gives 5, shown
                        // as "5.00".
                        dDiscountInvPercent = (dDiscountInvNumber * 100 / dTotalNet);
                    } else {
                        dDiscountInvPercent = 0;
                    }
                    et2.setText(String.format("%.2f", dDiscountInvPercent));

                    et1.addTextChangedListener(this);
                    isEditDiscountInv = false;
                }
            }
        };
        et1.addTextChangedListener(oTW_PositiveNumber);

        final TextWatcher oTW_PositiveNumber2 = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (_Global.boolPageViewOnly) return;

                if (!isEditDiscountInv) {
                    isEditDiscountInv = true;
                    et2.removeTextChangedListener(this);

                    dDiscountInvNumber = 0;
                    String sNumber = s.toString().replaceAll(",", "");
                    try {
                        Number num = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sNumber);
                        dDiscountInvPercent = Double.parseDouble(num.toString());
                    } catch (ParseException e) {
                        dDiscountInvPercent = 0;
                        e.printStackTrace();
                    }
                    // Example: 5 percent of 500 gives "25.00"; this path calls reCalculate but not
                    // onDiscountChange.
                    String sAmount = String.format("%.2f", dDiscountInvPercent * dTotalNet / 100);


                    dDiscountInvNumber = Double.valueOf(sAmount);
                    et1.setText(CsgProviderHelper.Format(1, dDiscountInvNumber));

                    reCalculate();

                    et2.addTextChangedListener(this);
                    isEditDiscountInv = false;

                }
            }
        };
        et2.addTextChangedListener(oTW_PositiveNumber2);

    }

    public void onClickSCN(View view) {
        String sInputRef = sSCNRefs;
    }

    public void onClickNumber(View view) {

        if (!_Global.boolPageViewOnly) {

            Toast.makeText(this, "Pre-print number", Toast.LENGTH_SHORT).show();
        }
    }


    public void onDiscountChange() {
        // Nothing changes while dAllWht is 0 or less, so dTotalWht keeps its previous value.
        if (dAllWht > 0) {
            // The base is cut by the invoice discount percent, not by dDiscountPercent, even when
            // this is called from the plain discount watcher.
            dDcWht = dAllWht * dDiscountInvPercent / 100;
            dWhtAfDc = dAllWht - dDcWht;
            // Example: dAllWht 1070 with no invoice discount and a VAT rate of 7 gives 1070 * 7 /
            // 100 / 1.07 = 70, so dTotalWht is 1000.
            if (boolInclude) {
                // remove the VAT part from a VAT-inclusive amount
                dTotalWht = dWhtAfDc - (dWhtAfDc * dVATRate / 100 / ((dVATRate + 100) / 100));
            } else {
                dTotalWht = dWhtAfDc;
            }
            TextView txtTotalWht = (TextView) findViewById(R.id.txtTotalWht);
            txtTotalWht.setText(CsgProviderHelper.Format(1, dTotalWht));
            // Refreshing the percent field makes the withholding amount follow the new base: at 3
            // percent, a base of 1000 gives an amount of 30.
            checkWht();
        }
    }

    private void setCamera() {
    }

    public void ClickCustomerDetail(View view) {
    }


    /**
     * Filters on dest, the text as it was before this edit. An empty string return rejects the
     * typed source, and null accepts it unchanged.
     */
    public class DecimalDigitsInputFilter implements InputFilter {

        Pattern mPattern;

        public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            // Three alternatives: digits with an optional dot and fraction, the empty string, or a
            // lone dot. With (6, 2) this allows up to five integer digits and one fractional
            // digit.
            mPattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero - 1) + "}+((\\.[0-9]{0," + (digitsAfterZero - 1) + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            Matcher matcher = mPattern.matcher(dest);
            if (!matcher.matches())
                return "";
            return null;
        }
    }

    /**
     * Assigned only by onClickInvList; it stays null until the credit list has been opened once.
     */
    public static Handler mHandlerInvList;

    public void showTotal() {

    }
}
