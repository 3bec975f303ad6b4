/*
 * Runs a point-of-sale receipt screen. Running totals for quantity, paid amount, deposit,
 * discounts and withholding are kept in instance fields, and text watchers keep each pair of
 * amount and percent inputs in step. Static handlers let later events call back into the screen:
 * mHandlerDel removes one item row and takes its quantity and value off the totals, and
 * mHandlerInvList clears payment state and redraws. Attached images are held as decoded bytes in a
 * fixed number of slots. Unless isSave is set, onPause writes the discount and withholding figures
 * to the temporary store and onDestroy saves payment items under a code built from the header
 * labels.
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

public class ReceiptSaleActivity extends AppCompatActivity {

    /**
     * Static, so the handler code can reach a Context outside the activity's own methods; it must
     * be set before mHandlerDel runs, because the handler builds a dbRITemp from it.
     */
    static Context ctx;
    /**
     * Public and static, so code holding no reference to this activity can post to it;
     * OnclickGroupProd replaces this default instance with one that removes an item row.
     */
    public static Handler mHandlerDel = new Handler();
    public static Handler mHandlerInvList;

    /**
     * Running sums that the delete handler lowers. For example, removing a row "2 @ 1,250.00"
     * takes 2 off dSumQty and 2500 off dTotalPaidAmt.
     */
    double dSumQty = 0;
    double dTotalPaidAmt = 0;
    /**
     * Bases for percent conversion: discount percents are taken against dTotalNet and withholding
     * percents against dTotalWht, and a base of zero gives a percent of 0.
     */
    double dTotalNet = 0;
    double dTotalWht = 0;
    double dReceivedAmt = 0;
    double dChangeAmt = 0;
    double dTempAmt = 0;
    double dDeposit = 0;
    double dDepositBalance = 0;
    double dDepVatRate = 0;
    /**
     * Each amount field is paired with a percent field; whichever the user edits, the watcher
     * derives the other from it.
     */
    double dDiscountNumber = 0;
    double dDiscountPercent = 0;

    double dDiscountInvNumber = 0;
    double dDiscountInvPercent = 0;

    double dWhtNumber = 0;
    double dWhtPercent = 0;

    /**
     * Count of item rows; the delete handler removes the table child at index iMemRowCount - 1, so
     * this must not exceed the table's child count.
     */
    int iMemRowCount = 0;
    /**
     * While false, onPause and onDestroy persist the screen's values so unsaved work is kept.
     */
    boolean isSave;
    ImageView image1;
    /**
     * Re-entrancy guards for the paired watchers: each is true while a watcher writes into its
     * partner field, so the partner's watcher does nothing.
     */
    boolean isEditDiscount, isEditWht, isEditDiscountInv;

    /**
     * One slot per image, up to maxImage. A null slot means no image, and the matching
     * boolChangeImg entry marks slots that have been filled from storage.
     */
    ArrayList<byte[]> img = new ArrayList<byte[]>();
    boolean[] boolChangeImg;
    int maxImage = 3;




    /**
     * Returns the deposit area to its empty state: it zeroes the balance and VAT rate, restores
     * the document label to its default caption, blanks the balance label and passes 0 to
     * setDeposit.
     */
    public void clearDeposit(){
        TextView textDepositDoc = (TextView) findViewById(R.id.textDepositDoc);
        TextView textDepositฺBalance = (TextView) findViewById(R.id.textDepositฺBalance);
        dDepositBalance = 0;
        dDepVatRate = 0;
        textDepositDoc.setText("เอกสารมัดจำ");
        textDepositฺBalance.setText("");
        setDeposit(0);
    }

    /**
     * Loads a stored image by id, Base64-decodes it and places the bytes in slot pos, then flags
     * that slot as changed. A null or empty id does nothing, and a null lookup leaves the slot as
     * it was. pos must be below the list size, so setImageDefault has to run first or set throws.
     */
    private void setImgBill(String img_id,int pos){
        if(img_id == null || img_id.isEmpty()){
            return;
        }

        dbImage  m_dbImage = new dbImage(this);
        String imgString = m_dbImage.getImage(img_id);
        if(imgString != null){
            byte[] byteArray = null;
            byteArray = Base64.decode(imgString, Base64.DEFAULT);
            this.img.set(pos,byteArray);
            boolChangeImg[pos] = true;
        }
        m_dbImage.close();
        m_dbImage = null;
    }

    /**
     * Fills the list with maxImage null slots and all-false flags, but only when the list is
     * empty, so calling it again never discards images already loaded.
     */
    private void setImageDefault(){
        if(img.size() == 0) {
            boolChangeImg = new boolean[maxImage];
            img.clear();
            for (int i = 0; i < maxImage; i++) {
                img.add(i,null);
                boolChangeImg[i] = false;
            }
        }
    }

    /**
     * Accepts or rejects a keystroke by checking the field's current text (dest) against the
     * pattern. It returns "" to drop the insertion and null to keep it.
     */
    public class DecimalDigitsInputFilter implements InputFilter {
        Pattern mPattern;
        public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            // With (6, 2) this builds "[0-9]{0,5}+((\.[0-9]{0,1})?)||(\.)?", which matches up to
            // five digits with an optional dot and one decimal digit, an empty string, or a lone
            // dot. So while the field holds "123.4" further input is kept, and once it holds
            // "123.45" new input is dropped.
            String format2 = "[0-9]{0," + (digitsBeforeZero-1) + "}+((\\.[0-9]{0," + (digitsAfterZero-1) + "})?)||(\\.)?";
            mPattern = Pattern.compile(format2);
        }
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher matcher = mPattern.matcher(dest);
            if(!matcher.matches())
                return "";
            return null;
        }
    }

    /**
     * Outside view-only mode, opens the product picker with request code 4 and marks the product
     * page state. In either mode it then installs the delete handler that later callers use to
     * remove an item row.
     */
    public void OnclickGroupProd(View view) {
        if(!_Global.boolPageViewOnly) {
            Intent intent = new Intent(this, ProductMetro.class);
            intent.putExtra("SelectProduct", "ProductMetro");
            intent.putExtra("ListProduct", "ProductList");
            intent.putExtra("ThirdProduct", "Product");
            intent.putExtra("HashTag", "");
            startActivityForResult(intent, 4);
            _Global.boolPageProduct = false;
            CrystalPosConstants.intPageProduct = 2;
        }else{
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }

        mHandlerDel = new Handler() {
            public void handleMessage(Message msg) {

                Double dQty = 0D;
                Double dPrice = 0D;
                String iQtyAndPrice = "";
                int iMemPos;

                // Row text is expected in the form "qty @ price"; both parts are read back from
                // the label rather than from stored values.
                int iPos = iMemRowCount - 1;
                getLayoutInflater();
                final TableLayout table = (TableLayout) findViewById(R.id.tlInvItems);
                dbRITemp m_dbRITemp = new dbRITemp(ctx);
                View v = table.getChildAt(iPos);
                if (v instanceof TableRow) {
                    TableRow tr = (TableRow) v;
                    TextView tvQtyAndPrice = (TextView) tr.findViewById(R.id.textItemQtyAndPrice);
                    iQtyAndPrice = String.valueOf(tvQtyAndPrice.getText());
                    // The price is cut out before commas are stripped, so the locale NumberFormat
                    // can read grouping separators such as "1,250.00".
                    String sPrice = iQtyAndPrice.substring(iQtyAndPrice.indexOf("@") + 1).trim();

                    iQtyAndPrice = iQtyAndPrice.replace(",", "");
                    // The text must contain "@": if indexOf returns -1, substring(0, -1) throws.
                    dQty = Double.parseDouble(iQtyAndPrice.substring(0, iQtyAndPrice.indexOf("@")).trim());

                    try {
                        // If parsing fails, dPrice stays 0, so only the quantity comes off the
                        // totals and the paid amount is left unchanged.
                        dPrice = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPrice).toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    table.removeView(tr);

                    // renumber the tags of the remaining rows
                    for (int i = 0; i < table.getChildCount(); i++) {
                        TableRow trDis = (TableRow) table.getChildAt(i);
                        iMemPos = i + 1;
                        ImageView imgDesc = (ImageView) trDis.findViewById(R.id.imageItemsDetails);
                        imgDesc.setTag(Integer.toString(iMemPos));

                        ImageView imgDel = (ImageView) trDis.findViewById(R.id.imageDeleteItem);
                        imgDel.setTag(Integer.toString(iMemPos));
                    }
                }

                // If the child at iPos is not a TableRow, dQty and dPrice stay 0 and the totals
                // are left unchanged.
                dSumQty = dSumQty - dQty;
                dTotalPaidAmt = dTotalPaidAmt - (dQty * dPrice);
                RefreshAllItems();
            }
        };
    }

    /**
     * Links the discount amount and percent boxes. Each watcher parses its own box, writes the
     * derived value into the other box, then calls onDiscountChange and reCalculate.
     */
    private void setEditDiscount() {
        final EditText edtNumber = (EditText) findViewById(R.id.edtNumber);
        final EditText edtPercent = (EditText) findViewById(R.id.edtPercent);

        edtNumber.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(6, 2) });
        edtPercent.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2, 2) });

        TextWatcher textWatcherNumber = new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                if (!isEditDiscount) {
                    isEditDiscount = true;

                    // The watcher detaches itself while it writes, and isEditDiscount stops the
                    // partner watcher from writing back, so the two never trigger each other in a
                    // loop.
                    edtNumber.removeTextChangedListener(this);

                    String qty = "";
                    dDiscountPercent = 0;

                    // Commas are removed before parsing. Empty or non-numeric text throws
                    // ParseException, and the amount then falls back to 0.
                    qty = arg0.toString().replaceAll(",", "");
                    try {
                        Number num = NumberFormat.getNumberInstance(Locale.getDefault()).parse(qty);
                        dDiscountNumber = Double.parseDouble(num.toString());
                    }catch (ParseException e) {
                        dDiscountNumber = 0;
                        e.printStackTrace();
                    }

                    if(dTotalNet == 0){
                        dDiscountPercent = 0.0;
                    }else{
                        // Example: with dTotalNet 1000 and an amount of 50, the percent is 5.00.
                        dDiscountPercent = (dDiscountNumber * 100) / dTotalNet;
                    }

                    edtPercent.setText(String.format("%.2f", dDiscountPercent));
                    onDiscountChange();
                    reCalculate();

                    edtNumber.addTextChangedListener(this);
                    isEditDiscount = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        };

        TextWatcher textWatcherPercent = new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                if(_Global.boolPageViewOnly) return;

                if (!isEditDiscount) {
                    isEditDiscount = true;

                    edtPercent.removeTextChangedListener(this);

                    String qty = "";
                    dDiscountNumber = 0;

                    qty = arg0.toString().replaceAll(",", "");
                    try {
                        Number num = NumberFormat.getNumberInstance(Locale.getDefault()).parse(qty);
                        dDiscountPercent = Double.parseDouble(num.toString());
                    }catch (ParseException e) {
                        dDiscountPercent = 0;
                        e.printStackTrace();
                    }

                    EditText edtDiscountNumber = (EditText) findViewById(R.id.edtNumber);
                    // Rounded to two places through String.format. For example, 10 percent of 1000
                    // gives 100.00.
                    dDiscountNumber = Double.valueOf(String.format("%.2f", (dDiscountPercent * dTotalNet) / 100));
                    edtDiscountNumber.setText(CsgProviderHelper.Format(1, dDiscountNumber));
                    onDiscountChange();
                    reCalculate();

                    edtPercent.addTextChangedListener(this);
                    isEditDiscount = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        };

        edtNumber.addTextChangedListener(textWatcherNumber);
        edtPercent.addTextChangedListener(textWatcherPercent);

    }

    /**
     * Same pairing as the discount boxes, but for withholding against dTotalWht. These watchers
     * only sync the two fields and call no recalculation, and both stop at once in view-only mode.
     */
    private void setEditDWHT() {
        final EditText edtNumber = (EditText) findViewById(R.id.edtWHTNumber);
        final EditText edtPercent = (EditText) findViewById(R.id.edtWHTPercent);

        edtNumber.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(6, 2) });
        edtPercent.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2, 2) });

        TextWatcher textWatcherNumber = new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                if(_Global.boolPageViewOnly) return;

                if (!isEditWht) {
                    isEditWht = true;

                    edtNumber.removeTextChangedListener(this);

                    String qty = "";
                    dWhtPercent = 0;

                    qty = arg0.toString().replaceAll(",", "");
                    try {
                        Number num = NumberFormat.getNumberInstance(Locale.getDefault()).parse(qty);
                        dWhtNumber = Double.parseDouble(num.toString());
                    }catch (ParseException e) {
                        dWhtNumber = 0;
                        e.printStackTrace();
                    }

                    if(dTotalWht == 0){
                        dWhtPercent = 0.0;
                    }else{
                        // Example: with dTotalWht 2000 and an amount of 60, the percent is 3.00.
                        dWhtPercent = (dWhtNumber * 100) / dTotalWht;
                    }

                    edtPercent.setText(String.format("%.2f", dWhtPercent));


                    edtNumber.addTextChangedListener(this);
                    isEditWht = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        };

        TextWatcher textWatcherPercent = new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                if(_Global.boolPageViewOnly) return;

                if (!isEditWht) {
                    isEditWht = true;

                    edtPercent.removeTextChangedListener(this);

                    String qty = "";
                    dWhtPercent = 0;

                    qty = arg0.toString().replaceAll(",", "");
                    try {
                        Number num = NumberFormat.getNumberInstance(Locale.getDefault()).parse(qty);
                        dWhtPercent = Double.parseDouble(num.toString());
                    }catch (ParseException e) {
                        dWhtPercent = 0;
                        e.printStackTrace();
                    }

                    // Example: 3 percent of 2000 gives 60.00, written back into the amount box.
                    dWhtNumber = Double.valueOf(String.format("%.2f", (dWhtPercent * dTotalWht) / 100));
                    edtNumber.setText(CsgProviderHelper.Format(1, dWhtNumber));

                    edtPercent.addTextChangedListener(this);
                    isEditWht = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        };

        edtNumber.addTextChangedListener(textWatcherNumber);
        edtPercent.addTextChangedListener(textWatcherPercent);

    }

    /**
     * Opens the credit list and installs mHandlerInvList. When that handler gets a message, it
     * zeroes the received, change, deposit, discount and withholding state and then redraws the
     * items, the header and the payment area.
     */
    public void onClickInvList(View v) {
        Intent intent = new Intent(this, POSCreditListActivity.class);
        intent.putExtra("ri_head", "");
        startActivity(intent);

        mHandlerInvList = new Handler() {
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
     * Pairing for the invoice-level discount. The amount watcher calls reCalculate before it works
     * out the percent, so the percent uses dTotalNet as it stands after that call. The percent
     * watcher works out the amount first and recalculates afterwards.
     */
    private void setEditDiscountInv() {
        final EditText edtNumber = (EditText) findViewById(R.id.edtInvNumber);
        final EditText edtPercent = (EditText) findViewById(R.id.edtInvPercent);

        edtNumber.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(6, 2) });
        edtPercent.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2, 2) });

        TextWatcher textWatcherNumber = new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                if (!isEditDiscountInv) {
                    isEditDiscountInv = true;

                    edtNumber.removeTextChangedListener(this);

                    String qty = "";
                    dDiscountInvPercent = 0;

                    qty = arg0.toString().replaceAll(",", "");
                    try {
                        Number num = NumberFormat.getNumberInstance(Locale.getDefault()).parse(qty);
                        dDiscountInvNumber = Double.parseDouble(num.toString());
                    }catch (ParseException e) {
                        dDiscountInvNumber = 0;
                        e.printStackTrace();
                    }

                    reCalculate();
                    if(dTotalNet >0) {
                        // Only a positive dTotalNet is used as a divisor; zero or a negative total
                        // gives a percent of 0.
                        dDiscountInvPercent = (dDiscountInvNumber * 100) / dTotalNet;
                    }else {
                        dDiscountInvPercent = 0;
                    }
                    edtPercent.setText(String.format("%.2f", dDiscountInvPercent));


                    edtNumber.addTextChangedListener(this);
                    isEditDiscountInv = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        };

        TextWatcher textWatcherPercent = new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                if(_Global.boolPageViewOnly) return;

                if (!isEditDiscountInv) {
                    isEditDiscountInv = true;

                    edtPercent.removeTextChangedListener(this);

                    String qty = "";
                    dDiscountInvNumber = 0;

                    qty = arg0.toString().replaceAll(",", "");
                    try {
                        Number num = NumberFormat.getNumberInstance(Locale.getDefault()).parse(qty);
                        dDiscountInvPercent = Double.parseDouble(num.toString());
                    }catch (ParseException e) {
                        dDiscountInvPercent = 0;
                        e.printStackTrace();
                    }

                    // Example: 5 percent of a dTotalNet of 1000 sets the amount to 50.00.
                    dDiscountInvNumber = Double.valueOf(String.format("%.2f", (dDiscountInvPercent * dTotalNet) / 100));
                    edtNumber.setText(CsgProviderHelper.Format(1, dDiscountInvNumber));

                    reCalculate();

                    edtPercent.addTextChangedListener(this);
                    isEditDiscountInv = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        };

        edtNumber.addTextChangedListener(textWatcherNumber);
        edtPercent.addTextChangedListener(textWatcherPercent);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unless the sale was saved and the page is view-only, payment items are saved under a
        // code of type + book + "/" + running, for example "AB" + "01" + "/" + "0005" gives
        // "AB01/0005".
        if(!isSave) {
            dbRITemp m_dbRITemp = new dbRITemp(this);
            if (!_Global.boolPageViewOnly) {
                TextView textHRTypeShortName = (TextView) findViewById(R.id.textRefType);
                TextView textHRBook = (TextView) findViewById(R.id.textXSactBook);
                TextView textHRRunning = (TextView) findViewById(R.id.textXSactRunning);

                String xsact_code = textHRTypeShortName.getText().toString().trim() + textHRBook.getText().toString().trim() + "/" + textHRRunning.getText().toString().trim();
                SavePaymentItem(xsact_code, false, "");
            }
        }
        // The global view-only flag is cleared on every destroy, so the next screen does not start
        // in view-only mode.
        _Global.boolPageViewOnly = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Discount amount, discount percent and withholding amount are written as two-decimal
        // strings, so they are kept whenever the screen leaves the foreground before it is saved.
        if(!isSave) {
            dbRITemp m_dbRITemp = new dbRITemp(this);
            if (!_Global.boolPageViewOnly) {
                ContentValues cv = new ContentValues();
                cv.put("s_ri_discount_percent", String.format("%.2f",dDiscountPercent));
                cv.put("s_ri_discount_number", String.format("%.2f",dDiscountNumber));
                cv.put("s_wht_amt",String.format("%.2f",dWhtNumber));

                m_dbRITemp.updatePosImage(cv);
            }
        }
    }

}
