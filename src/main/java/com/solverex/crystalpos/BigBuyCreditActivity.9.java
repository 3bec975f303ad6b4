package com.solverex.crystalpos;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BigBuyCreditActivity extends AppCompatActivity {

    /**
     * Shared across instances because it is static; the delete handler passes it to dbBigBuyCredit
     * when it runs.
     */
    static Context ctx;

    /**
     * Running totals kept by this screen. The delete handler takes a removed row's quantity from
     * dSumQty and its quantity times price from dTotalPaidAmt. The discount and WHT pairs each
     * hold an amount and a percentage that the watchers keep in step. dWhtPercent starts at 3.
     * dTempAmt is the base the WHT percentage is taken from.
     */
    double dSumQty = 0, dTotalPaidAmt = 0, dTempAmt = 0, dDiscountNumber = 0, dDiscountPercent = 0,
            dWhtNumber = 0, dWhtPercent = 3;
    /**
     * Number of item rows; the delete handler removes the row at index iMemRowCount - 1, the last
     * one.
     */
    int iMemRowCount = 0;
    /**
     * Re-entry guards: while one watcher of a pair writes into its partner field, the flag is
     * true, so the partner's watcher skips its own recalculation instead of bouncing back.
     */
    boolean isEditDiscount, isEditWht;

    /**
     * Replaced with a delete handler each time OnclickGroupProd runs; from then on, every message
     * sent to it removes one item row and reduces the totals.
     */
    public static Handler mHandlerDel = new Handler();

    /**
     * Limits what the user can type in the amount and percentage fields by testing the field's
     * current text against a pattern built from the digit counts.
     */
    public class DecimalDigitsInputFilter implements InputFilter {

        Pattern mPattern;

        public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            // For (6, 2) the pattern is "[0-9]{0,5}+((\.[0-9]{0,1})?)||(\.)?". That is up to five
            // digits, optionally followed by a dot and at most one digit, or an empty string, or a
            // lone dot.
            mPattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero - 1) + "}+((\\.[0-9]{0," + (digitsAfterZero - 1) + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Matches dest, the text already in the field before the edit, not the incoming
            // source. So a change is refused only when the existing text fails the pattern.
            Matcher matcher = mPattern.matcher(dest);
            // Returning an empty string drops the inserted characters; returning null keeps the
            // edit as typed.
            if (!matcher.matches())
                return "";
            return null;
        }
    }

    /**
     * Opens the product picker for a result unless the page is view-only. Whatever the mode, it
     * then installs the delete handler below.
     */
    public void OnclickGroupProd(View view){
        if (!_Global.boolPageViewOnly) {
            Intent myIntent = new Intent(BigBuyCreditActivity.this, ProductMetro.class);
            myIntent.putExtra("SelectProduct", "ProductMetro");
            myIntent.putExtra("ListProduct", "ProductList");
            myIntent.putExtra("BIProduct", "Product");
            myIntent.putExtra("HashTag", "");
            // Request code 4 identifies this launch when the picker returns its result.
            startActivityForResult(myIntent, 4);
            _Global.boolPageProduct = false;
            CrystalPosConstants.intPageProduct = 11;
        } else{
            Toast.makeText(BigBuyCreditActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
        }

        // removes the last item row and subtracts its quantity and amount from the totals
        mHandlerDel = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                int iDelPosition = iMemRowCount - 1;
                LayoutInflater inflater = getLayoutInflater();
                TableLayout tl = findViewById(R.id.tlInvItems);
                dbBigBuyCredit dbAdd = new dbBigBuyCredit(ctx);

                TableRow row = null;
                String text;
                double dQty = 0;
                double dPrice = 0;

                // If no TableRow sits at that index, nothing is removed; dQty and dPrice stay 0,
                // so the totals are unchanged, but RefreshAllItems still runs.
                if (tl.getChildAt(iDelPosition) instanceof TableRow) {

                    row = (TableRow) tl.getChildAt(iDelPosition);
                    TextView tv = (TextView) row.findViewById(R.id.textItemQtyAndPrice);
                    text = String.valueOf(tv.getText());
                    // The row text has the form "quantity @ price". For "2 @ 1,250.00", the
                    // quantity is 2 and strPrice is "1,250.00", which parses to 1250.0 in a locale
                    // that groups thousands with commas.
                    String strPrice = text.substring(text.indexOf("@") + 1);
                    strPrice = strPrice.trim();

                    dQty = Double.parseDouble(text.substring(0, text.indexOf("@")).trim());
                    // If the price cannot be parsed, dPrice stays 0, so only the quantity total
                    // drops and the amount total is left as it was.
                    try {
                        dPrice = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(strPrice).toString());

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    tl.removeView(row);

                    // renumber the tags of the remaining rows
                    for (int i = 0; i < tl.getChildCount(); i++) {
                        // Each remaining row's detail and delete icons get a 1-based position tag,
                        // so tags read "1" to "n" in row order.
                        TableRow rowEach = (TableRow) tl.getChildAt(i);
                        ImageView img = (ImageView) rowEach.findViewById(R.id.imageItemsDetails);
                        img.setTag(Integer.toString(i + 1));
                        img = (ImageView) rowEach.findViewById(R.id.imageDeleteItem);
                        img.setTag(Integer.toString(i + 1));
                    }
                }
                // With 2 at 1250.0, dSumQty falls by 2 and dTotalPaidAmt by 2500.0 before the list
                // is redrawn.
                dSumQty = dSumQty - dQty;
                dTotalPaidAmt = dTotalPaidAmt - (dPrice * dQty);
                RefreshAllItems();
            }
        };
    }

    //silent edit Discount Number & Percent
    private void setEditDiscount() {
        EditText edtNumber = (EditText) findViewById(R.id.edtNumber);
        EditText edtPercent = (EditText) findViewById(R.id.edtPercent);
        edtNumber.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(6, 2)});
        edtPercent.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2, 2)});


        // Handles edits to the discount amount and derives the percentage from it.
        final TextWatcher mNoWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(_Global.boolPageViewOnly){

                } else {
                    if (!isEditDiscount) {
                        isEditDiscount = true;
                        // Stops this watcher and sets the guard before anything is written, so the
                        // update to the percentage field does not cause another round.
                        edtNumber.removeTextChangedListener(this);
                        dDiscountPercent = 0;
                        // Commas are stripped first, so "1,000,000.56" reaches the parser as
                        // "1000000.56".
                        String input = s.toString().replaceAll(",", "");//"1,000,000.56"

                        try {
                            //convert input is 1,000,000.56 to double value
                            Number number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(input);
                            dDiscountNumber = Double.parseDouble(number.toString());
                        } catch (ParseException e) {
                            dDiscountNumber = 0;
                            e.printStackTrace();
                        }

                        // The total is recalculated before the percentage is taken, so the
                        // percentage uses the updated dTotalPaidAmt. A 50 discount on a 1000 total
                        // gives 5.00.
                        reCalculate();
                        dDiscountPercent = (dDiscountNumber * 100) / dTotalPaidAmt;
                        edtPercent.setText(String.format("%.2f", dDiscountPercent));

                        edtNumber.addTextChangedListener(this);
                        isEditDiscount = false;
                    }
                }
            }
        };

        // Handles edits to the discount percentage and derives the amount from it.
        final TextWatcher mPercentWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(_Global.boolPageViewOnly){

                } else {
                    if (!isEditDiscount) {
                        isEditDiscount = true;
                        edtPercent.removeTextChangedListener(this);
                        dDiscountNumber = 0;
                        String input = s.toString().replaceAll(",", "");//"1,000,000.56"
                        try {
                            //convert input is 1,000,000.56 to double value
                            Number number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(input);
                            dDiscountPercent = Double.parseDouble(number.toString());
                        } catch (ParseException e) {
                            dDiscountPercent = 0;
                            e.printStackTrace();
                        }
                        EditText edtNumber = (EditText) findViewById(R.id.edtNumber);

                        // The amount is rounded to two places through formatting and parsed back:
                        // 5 percent of 1000 gives "50.00", which becomes 50.0.
                        String out = String.format("%.2f", dDiscountPercent * dTotalPaidAmt / 100);
                        dDiscountNumber = Double.valueOf(out);
                        // The amount watcher sees isEditDiscount still true and ignores this
                        // write.
                        edtNumber.setText(CsgProviderHelper.Format(1, dDiscountNumber));

                        // The total is recalculated only after the new discount amount has been
                        // set.
                        reCalculate();
                        edtPercent.addTextChangedListener(this);
                        isEditDiscount = false;
                    }
                }
            }
        };

        edtNumber.addTextChangedListener(mNoWatcher);
        edtPercent.addTextChangedListener(mPercentWatcher);
    }

    //silent edit WHT Number & Percent
    private void setEditDWHT() {
        EditText edtNumber = (EditText) findViewById(R.id.edtWHTNumber);
        EditText edtPercent = (EditText) findViewById(R.id.edtWHTPercent);
        edtNumber.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(6, 2)});
        edtPercent.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2, 2)});

        final TextWatcher mNoWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(_Global.boolPageViewOnly){

                } else {
                    if (!isEditWht) {
                        isEditWht = true;
                        edtNumber.removeTextChangedListener(this);
                        // The percentage is cleared first; it is then derived from the parsed
                        // amount.
                        dWhtPercent = 0;
                        String input = s.toString().replaceAll(",", "");//"1,000,000.56"

                        try {
                            //convert input is 1,000,000.56 to double value
                            Number number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(input);
                            dWhtNumber = Double.parseDouble(number.toString());
                        } catch (ParseException e) {
                            dWhtNumber = 0;
                            e.printStackTrace();
                        }
                        // A WHT of 30 on a dTempAmt of 1000 gives a percentage of 3.00.
                        dWhtPercent = (dWhtNumber * 100) / dTempAmt;
                        edtPercent.setText(String.format("%.2f", dWhtPercent));

                        edtNumber.addTextChangedListener(this);
                        isEditWht = false;
                    }
                }
            }
        };

        final TextWatcher mPercentWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(_Global.boolPageViewOnly){

                } else {
                    if (!isEditWht) {
                        isEditWht = true;
                        // Removing this watcher and setting isEditWht keeps the amount field's
                        // watcher silent while it is written to below.
                        edtPercent.removeTextChangedListener(this);
                        dWhtPercent = 0;
                        String input = s.toString().replaceAll(",", "");//"1,000,000.56"
                        try {
                            //convert input is 1,000,000.56 to double value
                            Number number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(input);
                            dWhtPercent = Double.parseDouble(number.toString());
                        } catch (ParseException e) {
                            dWhtPercent = 0;
                            e.printStackTrace();
                        }
                        // For 3 percent of 1000 this gives "30.00", stored as 30.0 and shown in
                        // the amount field through CsgProviderHelper.Format.
                        String out = String.format("%.2f", dWhtPercent * dTempAmt / 100);
                        dWhtNumber = Double.valueOf(out);
                        edtNumber.setText(CsgProviderHelper.Format(1, dWhtNumber));

                        edtPercent.addTextChangedListener(this);
                        isEditWht = false;
                    }
                }
            }
        };

        // The watchers take effect only once this method has run; until then, edits in the two
        // fields are not linked.
        edtNumber.addTextChangedListener(mNoWatcher);
        edtPercent.addTextChangedListener(mPercentWatcher);
    }

    private void setCamera(){

    }

    public void ClickCustomerDetail(View view) {

    }

    public void showTotal(){

    }
}
