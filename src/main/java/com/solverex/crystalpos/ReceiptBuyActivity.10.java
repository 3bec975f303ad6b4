/*
 * Holds the working state of a purchase receipt in plain fields and links pairs of EditTexts, so
 * that typing an amount rewrites the matching percentage and typing a percentage rewrites the
 * amount. Each watcher parses its text with the default-locale NumberFormat, derives the partner
 * value from dTotalNet (or dTotalWht for withholding tax) and, for the discounts, calls
 * reCalculate. Bill images are read from dbImage as Base64 strings and decoded into img or img1.
 * The deposit, invoice-list and product-group launchers start other activities; the last two also
 * install static Handlers whose handleMessage resets totals or removes the last item row. onPause
 * writes the reference number, discount and withholding values through dbPITemp unless the receipt
 * is saved or the page is view-only.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Base64;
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
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Buy-side receipt screen: bill images, deposit, the group-product and invoice-list
// launchers, and the linked discount and withholding-tax input fields.
public class ReceiptBuyActivity extends AppCompatActivity  {

    /**
     * Context handed to dbPITemp inside the delete handler installed by OnclickGroupProd.
     */
    static Context ctx ;

    /**
     * Single decoded bill image filled by setImgBill(String); stays null when the path is empty or
     * dbImage returns no data.
     */
    byte[] img1 = null;
    /**
     * Assigned only in onClickInvList, so it is null until that launcher has run at least once.
     */
    public static Handler mHandlerInvList ;


    /**
     * Starts as a Handler with no handling of its own; every OnclickGroupProd call replaces it
     * with one that deletes the row at iMemRowCount - 1.
     */
    public static Handler mHandlerDel = new Handler();
    /**
     * Parallel to img: slot i becomes true once setImgBill(path, i) has decoded an image into that
     * slot; allocated by setImageDefault.
     */
    boolean[] boolChangeImg;

    ImageView image1;

    /**
     * When true, onPause skips writing the temporary values.
     */
    boolean isSave;
    /**
     * Re-entrancy guards, one per field pair: while a watcher rewrites its partner field the flag
     * is true, so the partner's watcher returns at once instead of recomputing and bouncing the
     * value back.
     */
    boolean isEditDiscount , isEditDiscountInv , isEditWht;

    /**
     * setImageDefault must run first so that img already has a slot at index (ArrayList.set fails
     * otherwise) and boolChangeImg is allocated. A null or empty path does nothing, and a path
     * with no stored image leaves the slot and flag unchanged.
     */
    private void setImgBill(String path , int index) {
        if(path!=null && !path.isEmpty()) {
            String bm500 = null;

            dbImage db1 = new dbImage(this);
            bm500 = db1.getImage(path);
            if (bm500 != null) {
                img.set(index ,Base64.decode(bm500, Base64.DEFAULT));
                boolChangeImg[index] =true;
            }
            db1.close();
        }
    }

    /**
     * Acts only while img is empty, so calling it again after images were loaded keeps them;
     * otherwise it creates maxImage (3) null slots with matching false flags.
     */
    private void setImageDefault() {
        if(img.size() == 0 ) {
            boolChangeImg = new boolean[maxImage];
            img.clear();
            for (int i = 0; i < maxImage; i++) {
                img.add(i,null);
                boolChangeImg[i] =false;
            }
        }
    }

    /**
     * Same lookup as the indexed overload, but the result goes to img1 and no change flag is set.
     */
    private void setImgBill(String path) {
        if(path!=null && !path.isEmpty()) {
            String bm500 = null;

            dbImage db1 = new dbImage(this);
            bm500 = db1.getImage(path);

            if (bm500 != null) {
                img1 =  Base64.decode(bm500, Base64.DEFAULT);
            }
            db1.close();
        }
    }

    /**
     * dTotalNet is the base for both discount percentages; dSumQty and dTotalPaidAmt are reduced
     * by the delete handler when a row is removed.
     */
    double dSumQty , dTotalNet,dTotalPaidAmt;

    /**
     * Treated as a 1-based count of item rows: the delete handler removes child index iMemRowCount
     * - 1, the last counted row.
     */
    int iMemRowCount;

    /**
     * Invoice-discount amount and percentage, kept in step by setEditDiscountInv.
     */
    double dDiscountInvPercent,dDiscountInvNumber;

    /**
     * Zeroed by the invoice-list handler along with the deposit, discount and withholding values.
     */
    double dReceivedAmt = 0 , dChangeAmt = 0 ,  dTempAmt= 0;
    ArrayList<byte[]> img = new ArrayList<>();
    int maxImage = 3 ;

    //---------- Deposit----------
    double dDeposit = 0 , dDepositBalance = 0 ,dDepVatRate = 0;
    /**
     * Request code for the deposit list; the product-group launcher uses 4, so the two results can
     * be told apart.
     */
    int DEPOSIT_LIST = 15 ;
    //---------- Deposit----------

    double dDiscountNumber  = 0.00 , dDiscountPercent = 0.00, dWhtNumber = 0.00 , dWhtPercent = 0.00 , dTotalWht = 0.00;

    /**
     * Does nothing in view-only mode; otherwise passes the customer code shown in textCusCode as
     * s_gperson_code, with an empty get_deposit extra.
     */
    public void onClickDepositList(View view) {
        if (!_Global.boolPageViewOnly) {
            String sCusCode = ((TextView) findViewById(R.id.textCusCode)).getText().toString();
            Intent intent = new Intent(this, DepositListActivity.class);
            intent.putExtra("get_deposit", "");
            intent.putExtra("s_gperson_code", sCusCode);
            startActivityForResult(intent, DEPOSIT_LIST);
        }
    }

    /**
     * Zeroes the deposit VAT rate and balance, puts the fixed text back on the deposit document
     * label, blanks the balance text and hands 0 to setDeposit; dDeposit itself is not touched
     * here.
     */
    public void clearDeposit() {
        TextView textDepositDoc = (TextView) findViewById(R.id.textDepositDoc);
        TextView textDepositBalance = (TextView) findViewById(R.id.textDepositฺBalance);
        dDepVatRate = 0;
        dDepositBalance = 0;
        textDepositDoc.setText("\u0e40\u0e2d\u0e01\u0e2a\u0e32\u0e23\u0e21\u0e31\u0e14\u0e08\u0e33");
        textDepositBalance.setText("");
        setDeposit(0);
    }

    private void setEditDiscount() {
        final EditText edtNumber    = (EditText) findViewById(R.id.edtNumber);
        final EditText edtPercent   = (EditText) findViewById(R.id.edtPercent);

        // Amounts are limited to six integer digits and two decimals, percentages to two and two;
        // see DecimalDigitsInputFilter.
        edtNumber.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(6, 2) });
        edtPercent.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2, 2) });

        // Amount watcher: parses the amount and derives the percentage from dTotalNet. For
        // example, with dTotalNet 200, typing "20" gives 20 * 100 / 200 = 10 and edtPercent shows
        // "10.00". The percent watcher fired by that setText sees isEditDiscount set and returns.
        final TextWatcher mTextEditorWatcher1 = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if(!isEditDiscount) {

                    isEditDiscount = true;

                     edtNumber.removeTextChangedListener(this);

                    dDiscountPercent = 0 ;

                    // Grouping commas are stripped before parsing, so in a locale whose decimal
                    // mark is '.', "1,250.50" becomes 1250.5. Clearing the field makes parse throw
                    // ParseException, which sets the amount to 0.
                    String text = s.toString().replaceAll(",", "");

                    try {
                        NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());
                        Number number = format.parse(text);
                        dDiscountNumber = Double.parseDouble(number.toString());
                    } catch (ParseException e) {
                        dDiscountNumber = 0;
                        e.printStackTrace();
                    }

                    // A zero total would divide by zero, so the percentage is forced to 0.
                    if(dTotalNet ==0) {
                        dDiscountPercent = 0 ;
                    }
                    else {
                        dDiscountPercent = dDiscountNumber * 100.00 / dTotalNet;
                    }

                    edtPercent.setText(String.format("%.2f", dDiscountPercent));

                    // The watcher is re-attached and the flag cleared only after both calls
                    // return, so edits made by onDiscountChange or reCalculate to either field do
                    // not trigger recomputation.
                    onDiscountChange();
                    reCalculate();
                     edtNumber.addTextChangedListener(this);
                    isEditDiscount  = false ;
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        };

        // Percent watcher: the mirror of the amount watcher. For example, 10 percent of dTotalNet
        // 200 is formatted as "20.00", read back as 20.0 and written to edtNumber, so the stored
        // amount is always rounded to two decimals.
        final TextWatcher mTextEditorWatcher2 = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if(!isEditDiscount) {

                    isEditDiscount = true;

                    edtPercent.removeTextChangedListener(this);

                    dDiscountNumber = 0 ;

                    String text = s.toString().replaceAll(",", "");

                    try {
                        NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());
                        Number number = format.parse(text);
                        dDiscountPercent = Double.parseDouble(number.toString());
                    } catch (ParseException e) {
                        dDiscountPercent = 0;
                        e.printStackTrace();
                    }

                    String použ="";
                    EditText edtNumber  = (EditText) findViewById(R.id.edtNumber);

                    // Formatting and then reading back rounds the amount to two decimals before it
                    // is stored and displayed.
                    použ = String.format("%.2f", dDiscountPercent * dTotalNet / 100);
                    dDiscountNumber = Double.valueOf(použ);

                    edtNumber.setText(CsgProviderHelper.Format(1,dDiscountNumber));

                    onDiscountChange();
                    reCalculate();

                    edtPercent.addTextChangedListener(this);
                    isEditDiscount  = false ;
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        };
        edtNumber.addTextChangedListener(mTextEditorWatcher1);
        edtPercent.addTextChangedListener(mTextEditorWatcher2);
    }

    /**
     * Same linked amount/percentage pair as the discount, but for withholding tax based on
     * dTotalWht; both watchers do nothing in view-only mode and never call onDiscountChange or
     * reCalculate, so only the two fields and dWhtNumber/dWhtPercent change. For example, 3
     * percent of a dTotalWht of 1000 gives 30.00.
     */
    private void setEditDWHT() {
        final EditText edtNumber    = (EditText) findViewById(R.id.edtWHTNumber);
        final EditText edtPercent   = (EditText) findViewById(R.id.edtWHTPercent);

        edtNumber.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(6, 2) });
        edtPercent.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2, 2) });

        final TextWatcher mTextEditorWatcher1 = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if(_Global.boolPageViewOnly) {

                } else {
                    if (!isEditWht) {

                        isEditWht = true;

                        edtNumber.removeTextChangedListener(this);

                        dWhtPercent = 0;

                        String text = s.toString().replaceAll(",", "");

                        try {
                            NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());
                            Number number = format.parse(text);
                            dWhtNumber = Double.parseDouble(number.toString());
                        } catch (ParseException e) {
                            dWhtNumber = 0;
                            e.printStackTrace();
                        }

                        // A zero base would divide by zero, so the percentage is set to 0.
                        if (dTotalWht == 0) {
                            dWhtPercent = 0;
                        } else {
                            dWhtPercent = dWhtNumber * 100.00 / dTotalWht;
                        }

                        edtPercent.setText(String.format("%.2f", dWhtPercent));

                        edtNumber.addTextChangedListener(this);
                        isEditWht = false;
                    }
                 }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        };

        final TextWatcher mTextEditorWatcher2 = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if(_Global.boolPageViewOnly) {

                } else {
                    if (!isEditWht) {

                        isEditWht = true;

                        edtPercent.removeTextChangedListener(this);

                        dWhtPercent = 0;

                        String text = s.toString().replaceAll(",", "");

                        try {
                            NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());
                            Number number = format.parse(text);
                            dWhtPercent = Double.parseDouble(number.toString());
                        } catch (ParseException e) {
                            dWhtPercent = 0;
                            e.printStackTrace();
                        }

                        String použ = "";

                        // Rounded to two decimals in the same way as the discount amount.
                        použ = String.format("%.2f", dWhtPercent * dTotalWht / 100);
                        dWhtNumber = Double.valueOf(použ);

                        edtNumber.setText(CsgProviderHelper.Format(1, dWhtNumber));

                        edtPercent.addTextChangedListener(this);
                        isEditWht = false;
                    }
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        };
        edtNumber.addTextChangedListener(mTextEditorWatcher1);
        edtPercent.addTextChangedListener(mTextEditorWatcher2);
    }

    /**
     * Starts BuyCreditListActivity without a result code, passing the current reference number.
     * The handler it installs afterwards is created on this (UI) thread, so its handleMessage can
     * touch views. When a message arrives it zeroes the payment, deposit, discount and withholding
     * values and then refreshes items, header and payment. dTotalWht and the invoice-discount pair
     * are left as they are.
     */
    public void onClickInvList(View view) {
        String sRefNumber = ((EditText) findViewById(R.id.editRefNo)).getText().toString();
        Intent intent = new Intent(this, BuyCreditListActivity.class);
        intent.putExtra("pi_head", "");
        intent.putExtra("s_ref_number", sRefNumber);
        startActivity(intent);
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
                dWhtPercent = 0;
                RefreshAllItems();
                RefreshHeader();
                RefreshPayment3();
            }
        };
    }

    /**
     * Values are stored as two-decimal strings under the s_ref_number, s_pi_discount_percent,
     * s_pi_discount_number and s_wht_amt keys; nothing is written once the receipt is saved or in
     * view-only mode.
     */
    @Override
    protected void onPause() {
        super.onPause();
        dbPITemp temp = new dbPITemp(this);
        if (!isSave && !_Global.boolPageViewOnly) {
            ContentValues values = new ContentValues();
            values.put("s_ref_number", ((EditText) findViewById(R.id.editRefNo)).getText().toString());
            values.put("s_pi_discount_percent", String.format("%.2f", dDiscountPercent));
            values.put("s_pi_discount_number", String.format("%.2f", dDiscountNumber));
            values.put("s_wht_amt", String.format("%.2f", dWhtNumber));
            temp.updatePosImage(values);
        }
    }

    /**
     * Third linked pair, for the invoice discount; neither watcher calls onDiscountChange.
     */
    private void setEditDiscountInv() {
        final EditText edtNumber    = (EditText) findViewById(R.id.edtInvNumber);
        final EditText edtPercent   = (EditText) findViewById(R.id.edtInvPercent);

        edtNumber.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(6, 2) });
        edtPercent.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2, 2) });

        final TextWatcher mTextEditorWatcher1 = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if(!isEditDiscountInv) {

                    isEditDiscountInv = true;

                    edtNumber.removeTextChangedListener(this);

                    dDiscountInvPercent = 0 ;

                    String text = s.toString().replaceAll(",", "");

                    try {
                        NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());
                        Number number = format.parse(text);
                        dDiscountInvNumber = Double.parseDouble(number.toString());
                    } catch (ParseException e) {
                        dDiscountInvNumber = 0;
                        e.printStackTrace();
                    }

                    // reCalculate runs before the percentage is derived, so the percentage uses
                    // dTotalNet as it stands after recalculation.
                    reCalculate();

                    // Zero and negative totals both give a percentage of 0 here, while the
                    // receipt-discount watcher checks only for zero.
                    if(dTotalNet >0) {
                        dDiscountInvPercent = dDiscountInvNumber * 100.00 / dTotalNet;
                    }
                    else {
                        dDiscountInvPercent =0;
                    }

                    edtPercent.setText(String.format("%.2f", dDiscountInvPercent));

                    edtNumber.addTextChangedListener(this);
                    isEditDiscountInv  = false ;
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        };

        final TextWatcher mTextEditorWatcher2 = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if(!isEditDiscountInv) {

                    isEditDiscountInv = true;

                    edtPercent.removeTextChangedListener(this);

                    dDiscountInvNumber = 0 ;

                    String text = s.toString().replaceAll(",", "");

                    try {
                        NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());
                        Number number = format.parse(text);
                        dDiscountInvPercent = Double.parseDouble(number.toString());
                    } catch (ParseException e) {
                        dDiscountInvPercent = 0;
                        e.printStackTrace();
                    }

                    String použ="";
                    EditText edtNumber  = (EditText) findViewById(R.id.edtInvNumber);

                    použ = String.format("%.2f", dDiscountInvPercent * dTotalNet / 100);
                    dDiscountInvNumber = Double.valueOf(použ);

                    edtNumber.setText(CsgProviderHelper.Format(1,dDiscountInvNumber));

                    // Here reCalculate runs after the amount is set, the reverse of the amount
                    // watcher.
                    reCalculate();

                    edtPercent.addTextChangedListener(this);
                    isEditDiscountInv  = false ;
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        };
        edtNumber.addTextChangedListener(mTextEditorWatcher1);
        edtPercent.addTextChangedListener(mTextEditorWatcher2);
    }

    /**
     * In view-only mode only a toast is shown, but the delete handler below is replaced in both
     * modes. Request code 4 identifies the product picker's result.
     */
    public void OnclickGroupProd(View view) {
        if (!_Global.boolPageViewOnly) {
            Intent intent = new Intent(this, ProductMetro.class);
            intent.putExtra("SelectProduct", "ProductMetro");
            intent.putExtra("ListProduct", "ProductList");
            intent.putExtra("ThirdProduct", "Product");
            intent.putExtra("HashTag", "");
            startActivityForResult(intent, 4);
            _Global.boolPageProduct = false;
            CrystalPosConstants.intPageProduct = 2;
        } else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
        // The delete handler works out the removed row's quantity and price from its text. For
        // example, "2 @ 1,250.00" gives a price of 1250, parsed by the locale NumberFormat, and a
        // quantity of 2, taken from the comma-stripped text before "@". dSumQty then drops by 2
        // and dTotalPaidAmt by 2500.
        mHandlerDel = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int rowIndex = iMemRowCount - 1;
                getLayoutInflater();
                TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
                new dbPITemp(ctx);
                View child = tlInvItems.getChildAt(rowIndex);
                double qty = 0;
                double price = 0;
                // If the child at that index is not a TableRow (for example null when the index is
                // out of range), qty and price stay 0 and the totals are unchanged, but
                // RefreshAllItems still runs.
                if (child instanceof TableRow) {
                    TableRow row = (TableRow) child;
                    // row text is "qty @ price"
                    String qtyAndPrice = String.valueOf(((TextView) row.findViewById(R.id.textItemQtyAndPrice)).getText());
                    String priceText = qtyAndPrice.substring(qtyAndPrice.indexOf("@") + 1).trim();
                    String plain = qtyAndPrice.replace(",", "");
                    double rowQty = Double.parseDouble(plain.substring(0, plain.indexOf("@")).trim());
                    try {
                        price = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(priceText).toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    tlInvItems.removeView(row);
                    // renumber the tags of the remaining rows
                    for (int j = 0; j < tlInvItems.getChildCount(); j++) {
                        TableRow rowAfter = (TableRow) tlInvItems.getChildAt(j);
                        ((ImageView) rowAfter.findViewById(R.id.imageItemsDetails)).setTag(Integer.toString(j + 1));
                        ((ImageView) rowAfter.findViewById(R.id.imageDeleteItem)).setTag(Integer.toString(j + 1));
                    }
                    qty = rowQty;
                }
                dSumQty -= qty;
                dTotalPaidAmt -= qty * price;
                RefreshAllItems();
            }
        };
    }

    /**
     * Input filter built from a regex that limits the integer and decimal digit counts.
     */
    public class DecimalDigitsInputFilter implements InputFilter {

        Pattern mPattern;

        public DecimalDigitsInputFilter(int digitsBeforeZero,int digitsAfterZero) {
            // With (6, 2) the pattern becomes "[0-9]{0,5}+((\.[0-9]{0,1})?)||(\.)?": up to five
            // digits, an optional point and one decimal digit, an empty alternative, or a lone
            // point.
            mPattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero - 1) + "}+((\\.[0-9]{0," + (digitsAfterZero - 1) + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Matcher matcher = mPattern.matcher(dest);
                if (!matcher.matches()) {
                    return "";
                }
            // Returning null keeps the inserted text unchanged.
            return null;
        }

    }

}
