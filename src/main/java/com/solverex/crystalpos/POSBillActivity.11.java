/*
 * Runs the point-of-sale bill screen. It keeps the bill's item discount, invoice discount,
 * withholding-tax and payment amounts in fields, and ties each pair of amount and percent inputs
 * together with text watchers. Editing either field of a pair parses the text and derives the
 * other value from dTotalNet or dTotalWht. It writes that value back while a per-pair flag blocks
 * the echo, then calls onDiscountChange() and reCalculate() as that pair requires. Click handlers
 * open the credit list, the credit note list and the wallet scan, and onPause stores the item
 * discount unless the bill was saved or is view-only.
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

public class POSBillActivity extends AppCompatActivity {
    /**
     * dVATRate is a percentage, so 7 means 7%, and it is used by onDiscountChange() to strip VAT
     * from prices that include it.
     */
    double dTotalPaidAmt = 0, dVATRate = 7;
    double dReceivedAmt = 0, dChangeAmt = 0, dTempAmt = 0d, dDeposit = 0d, dDepositBalance = 0, dDepVatRate = 0, dTotalNet;
    /**
     * Each discount and withholding value is kept twice, as an amount and as a percent; the
     * watchers keep the two in step, so changing one without the other leaves the screen
     * inconsistent.
     */
    double dDiscountNumber, dDiscountPercent, dWhtNumber, dWhtPercent, dTotalWht = 0, dAllWht = 0, dDcWht = 0, dWhtAfDc = 0, dDiscountInvNumber = 0, dDiscountInvPercent = 0;
    /**
     * Holds the credit note references that onClickSCN() passes on; while it is null or empty that
     * click does nothing.
     */
    String sSCNRefs;
    String s;
    boolean isSave;
    /**
     * Re-entrancy guards, one per amount/percent pair: while a watcher is writing into its partner
     * field, the partner's watcher sees the flag set and skips its own update.
     */
    boolean isEditDiscount, isEditWht, isEditDiscountInv;

    /**
     * Copies dWhtPercent into the withholding percent field with two decimals, only while the
     * withholding row is visible; setting that text fires the percent watcher from setEditDWHT(),
     * which recomputes the amount from the current dTotalWht.
     */
    private void checkWht() {
        TableRow vwRwWHT = findViewById(R.id.rwWHT);
        if (vwRwWHT.getVisibility() == View.VISIBLE) {
            EditText vwEdtWHTPercent = findViewById(R.id.edtWHTPercent);
            vwEdtWHTPercent.setText(CsgProviderHelper.Format(1, dWhtPercent));
        }
    }

    /**
     * Static so that code outside this activity can reach it; any message posted to it resets the
     * payment fields and redraws the bill.
     */
    public static Handler mHandlerInvList;

    public void onClickWallet(View v) {
        boolean isChecked;
        CheckBox vwWallet = findViewById(R.id.radioWallet);
        isChecked = vwWallet.isChecked();
        if (isChecked) {
            // A null cursor leaves isRow at 0 and is treated the same as a bill with no items.
            Cursor cursor = new dbPOSBill(this).getPOSItems();
            int isRow = 0;
            if (cursor != null) {
                isRow = cursor.getCount();
                cursor.moveToFirst();
            }
            if (isRow > 0) {
                // The toasts are checked in order: no items first, then a total of zero or less,
                // then whether wallet payment is enabled for the current user or organisation.
                if (dTotalPaidAmt <= 0) {
                    Toast.makeText(this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
                } else if (_Global.getUserEmail().equalsIgnoreCase("tester.one@mail.example") || _Global.getUserEmail().equalsIgnoreCase("tester.two@mail.example") || _Global.getOrgCode().equalsIgnoreCase("@demo") || _Global.getOrgCode().equalsIgnoreCase("@akk6")) {
                    // Wallet payment is only enabled for selected accounts and organisations
                    scanWallet();
                } else {
                    Toast.makeText(this, "ยังไม่เปิดใช้งาน", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, "ไม่มีรายการสินค้า", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Reached when the wallet checkbox is not ticked, so the click only reminds the user
            // to choose wallet payment.
            Toast.makeText(this, "กรุณาเลือกชำระเงินด้วย wallet", Toast.LENGTH_SHORT).show();
        }
    }

    static int iSCAN = 2;
    private void scanWallet() {
        // The static iSCAN is set to 20 before the scan starts and is passed to
        // BarcodeLibZxing.onScan() as its second argument.
        iSCAN = 20;
        BarcodeLibZxing.onScan(this, iSCAN, false);
    }

    public void onClickInvList(View view) {
        Intent pos_credit_list = new Intent(this, POSCreditListActivity.class);
        pos_credit_list.putExtra("pos_lay_head", "");
        startActivity(pos_credit_list);
        // The handler is created after the list activity starts; its no-argument constructor binds
        // it to the looper of the calling thread, here the UI thread of this click.
        mHandlerInvList = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                dReceivedAmt = 0;
                dChangeAmt = 0;
                dTempAmt = 0d;
                dDeposit = 0d;
                dDepositBalance = 0;
                dDepVatRate = 0;
                dDiscountNumber = 0d;
                dDiscountPercent = 0d;
                dWhtNumber = 0;
                // Withholding is reset to 3 percent, not to zero, while every other amount goes
                // back to zero before the items, header and payment sections are redrawn.
                dWhtPercent = 3;
                RefreshAllItems();
                RefreshHeader();
                RefreshPayment3();
            }
        };
    }

    private void setCamera() {

    }

    private void setEditDiscount() {
        EditText vwEdtNumber = findViewById(R.id.edtNumber);
        EditText vwEdtPercent = findViewById(R.id.edtPercent);
        // For the item discount the amount field is limited to six digits before the point and the
        // percent field to two, both with two decimals.
        vwEdtNumber.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(6, 2)});
        vwEdtPercent.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2, 2)});
        TextWatcher tW1 = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void afterTextChanged(Editable s) {
                // Typing an amount clears the percent first, so if parsing fails both the amount
                // and the percent end up at zero.
                if (!isEditDiscount) {
                    isEditDiscount = true;
                    // The watcher detaches itself while it changes state and reattaches at the
                    // end, so its own later updates do not fire it again.
                    vwEdtNumber.removeTextChangedListener(this);
                    dDiscountPercent = 0;
                    // Commas are removed before the locale-aware parse, so a value shown as
                    // "1,250.00" parses as 1250; empty text throws ParseException and is taken as
                    // 0.
                    String sVal = s.toString().replaceAll(",", "");
                    try {
                        NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.getDefault());
                        Number number = numberFormat.parse(sVal);
                        dDiscountNumber = Double.parseDouble(number.toString());
                    } catch (ParseException e) {
                        dDiscountNumber = 0;
                        e.printStackTrace();
                    }
                    // A zero net total would divide by zero, so the percent is forced to 0;
                    // otherwise, for example, 20 on a net of 200 gives 10.00 percent.
                    if (dTotalNet == 0) {
                        dDiscountPercent = 0;
                    } else {
                        dDiscountPercent = dDiscountNumber * 100 / dTotalNet;
                    }
                    // Setting the percent text fires tW2, but isEditDiscount is still true, so tW2
                    // returns without overwriting the amount just typed.
                    vwEdtPercent.setText(String.format("%.2f", dDiscountPercent));
                    onDiscountChange();
                    reCalculate();
                    vwEdtNumber.addTextChangedListener(this);
                    isEditDiscount = false;
                }
            }
        };

        TextWatcher tW2 = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void afterTextChanged(Editable s) {
                // In view-only mode the percent field is left unprocessed, so filling the screen
                // with stored values does not recompute the discount.
                if (_Global.boolPageViewOnly) {
                    return;
                }
                if (!isEditDiscount) {
                    isEditDiscount = true;
                    vwEdtPercent.removeTextChangedListener(this);
                    dDiscountNumber = 0;
                    String sVal = s.toString().replaceAll(",", "");
                    try {
                        NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.getDefault());
                        Number number = numberFormat.parse(sVal);
                        dDiscountPercent = Double.parseDouble(number.toString());
                    } catch (ParseException e) {
                        dDiscountPercent = 0;
                        e.printStackTrace();
                    }
                    EditText vwEdtNumber = findViewById(R.id.edtNumber);
                    // The amount is rounded to two decimals through a string before it is stored,
                    // for example 10 percent of 200 gives "20.00" and so 20.
                    String sNumber = String.format("%.2f", (dDiscountPercent * dTotalNet) / 100);
                    dDiscountNumber = Double.valueOf(sNumber);
                    vwEdtNumber.setText(CsgProviderHelper.Format(1, dDiscountNumber));
                    // The net total is not recomputed from the discount here; only
                    // onDiscountChange() and reCalculate() react to the new amounts.
                    onDiscountChange();
                    reCalculate();
                    vwEdtPercent.addTextChangedListener(this);
                    isEditDiscount = false;
                }
            }
        };
        vwEdtNumber.addTextChangedListener(tW1);
        vwEdtPercent.addTextChangedListener(tW2);
    }

    private void setEditDWHT() {
        EditText vwEdtNumber = findViewById(R.id.edtWHTNumber);
        EditText vwEdtPercent = findViewById(R.id.edtWHTPercent);
        vwEdtNumber.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(6, 2)});
        vwEdtPercent.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2, 2)});
        TextWatcher tW1 = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            // Editing the withholding amount only derives the percent and does not call
            // reCalculate(), unlike the percent watcher below.
            public void afterTextChanged(Editable s) {
                if (_Global.boolPageViewOnly) {
                    return;
                }
                if (!isEditWht) {
                    isEditWht = true;
                    vwEdtNumber.removeTextChangedListener(this);
                    dWhtPercent = 0;
                    String sVal = s.toString().replaceAll(",", "");
                    try {
                        NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.getDefault());
                        Number number = numberFormat.parse(sVal);
                        dWhtNumber = Double.parseDouble(number.toString());
                    } catch (ParseException e) {
                        dWhtNumber = 0;
                        e.printStackTrace();
                    }
                    // When dTotalWht is zero or less the percent stays at the zero set above,
                    // which avoids a division by zero.
                    if (dTotalWht > 0) {
                        dWhtPercent = dWhtNumber * 100 / dTotalWht;
                    }
                    vwEdtPercent.setText(String.format("%.2f", (dWhtPercent)));
                    vwEdtNumber.addTextChangedListener(this);
                    isEditWht = false;
                }
            }
        };

        TextWatcher tW2 = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            public void afterTextChanged(Editable s) {
                if (_Global.boolPageViewOnly) {
                    return;
                }
                if (!isEditWht) {
                    isEditWht = true;
                    vwEdtPercent.removeTextChangedListener(this);
                    dWhtPercent = 0;
                    String sVal = s.toString().replaceAll(",", "");
                    try {
                        NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.getDefault());
                        Number number = numberFormat.parse(sVal);
                        dWhtPercent = Double.parseDouble(number.toString());
                    } catch (ParseException e) {
                        dWhtPercent = 0;
                        e.printStackTrace();
                    }
                    // The amount is dWhtPercent of dTotalWht rounded to two decimals, for example
                    // 3 percent of 1,000 gives 30.00.
                    String sNumber = String.format("%.2f", (dWhtPercent * dTotalWht) / 100);
                    dWhtNumber = Double.valueOf(sNumber);
                    vwEdtNumber.setText(CsgProviderHelper.Format(1, dWhtNumber));
                    reCalculate();
                    vwEdtPercent.addTextChangedListener(this);
                    isEditWht = false;
                }
            }
        };
        vwEdtNumber.addTextChangedListener(tW1);
        vwEdtPercent.addTextChangedListener(tW2);
    }

    boolean boolInclude = true;

    /**
     * Derives the withholding base dTotalWht from dAllWht after the invoice discount percent, and
     * does nothing while dAllWht is zero or below, so the previous base and label stay as they
     * were.
     */
    public void onDiscountChange() {
        if (dAllWht > 0) {
            // For example, an invoice discount of 5 percent on 1,000 gives dDcWht 50 and dWhtAfDc
            // 950.
            dDcWht = dDiscountInvPercent * dAllWht / 100;
            dWhtAfDc = dAllWht - dDcWht;
            if (boolInclude) {
                // Remove the VAT part when prices include VAT
                dTotalWht = dWhtAfDc - (dVATRate * dWhtAfDc) / 100 / (1 + dVATRate / 100);
            } else {
                dTotalWht = dWhtAfDc;
            }
            TextView txtTotalWht = findViewById(R.id.txtTotalWht);
            txtTotalWht.setText(CsgProviderHelper.Format(1, dTotalWht));
            // Refreshing the percent field makes the withholding amount follow the new base,
            // through the percent watcher and its call to reCalculate().
            checkWht();
        }
    }

    private void setEditDiscountInv() {
        EditText vwEdtNumber = findViewById(R.id.edtInvNumber);
        EditText vwEdtPercent = findViewById(R.id.edtInvPercent);
        vwEdtNumber.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(6, 2)});
        vwEdtPercent.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2, 2)});

        TextWatcher tW1 = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            // Unlike the percent watcher, this one also runs in view-only mode.
            public void afterTextChanged(Editable s) {
                if (!isEditDiscountInv) {
                    isEditDiscountInv = true;
                    vwEdtNumber.removeTextChangedListener(this);
                    dDiscountInvPercent = 0;
                    String sVal = s.toString().replaceAll(",", "");
                    try {
                        NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.getDefault());
                        Number number = numberFormat.parse(sVal);
                        dDiscountInvNumber = Double.parseDouble(number.toString());
                    } catch (ParseException e) {
                        dDiscountInvNumber = 0;
                        e.printStackTrace();
                    }
                    // reCalculate() runs before the percent is derived, so the percent is measured
                    // against whatever dTotalNet holds after that call.
                    reCalculate();
                    // A net total of zero or below gives 0 percent instead of a division by zero.
                    if (dTotalNet > 0) {
                        dDiscountInvPercent = dDiscountInvNumber * 100 / dTotalNet;
                    } else {
                        dDiscountInvPercent = 0;
                    }
                    vwEdtPercent.setText(String.format("%.2f", dDiscountInvPercent));
                    vwEdtNumber.addTextChangedListener(this);
                    isEditDiscountInv = false;
                }

            }
        };

        TextWatcher tW2 = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            public void afterTextChanged(Editable s) {
                if (_Global.boolPageViewOnly) {
                    return;
                }
                if (!isEditDiscountInv) {
                    isEditDiscountInv = true;
                    vwEdtPercent.removeTextChangedListener(this);
                    dDiscountInvNumber = 0;
                    String sVal = s.toString().replaceAll(",", "");
                    try {
                        NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.getDefault());
                        Number number = numberFormat.parse(sVal);
                        dDiscountInvPercent = Double.parseDouble(number.toString());
                    } catch (ParseException e) {
                        dDiscountInvPercent = 0;
                        e.printStackTrace();
                    }
                    // The invoice discount amount is the percent of dTotalNet rounded to two
                    // decimals, for example 5 percent of 400 gives 20.00.
                    String sNUmber = String.format("%.2f", (dDiscountInvPercent * dTotalNet) / 100);
                    dDiscountInvNumber = Double.valueOf(sNUmber);
                    vwEdtNumber.setText(CsgProviderHelper.Format(1, dDiscountInvNumber));
                    reCalculate();
                    vwEdtPercent.addTextChangedListener(this);
                    isEditDiscountInv = false;
                }
            }
        };
        vwEdtNumber.addTextChangedListener(tW1);
        vwEdtPercent.addTextChangedListener(tW2);
    }

    @Override
    public void onPause() {
        super.onPause();
        dbPOSBill mDB = new dbPOSBill(this);
        // Only the item discount is written back, and only when the bill was neither saved nor
        // opened view-only; both values are stored as strings with two decimals.
        if (!isSave) {
            if (!_Global.boolPageViewOnly) {
                ContentValues values = new ContentValues();

                values.put("s_pos_lay_head_discount_percent", String.format("%.2f", dDiscountPercent));
                values.put("s_pos_lay_head_discount_number", String.format("%." +
                        "2f", dDiscountNumber));
                mDB.updatePosImage(values);
            }
        }
    }

    public void onClickNumber(View view) {
        if (!_Global.boolPageViewOnly) {
            Toast.makeText(this, "Pre-print number", Toast.LENGTH_SHORT).show();
        }
    }

    public void ClickCustomerDetail(View view) {
    }

    public void onClickSCN(View view) {
        // A null reference is treated like an empty one, so the list is opened only when there is
        // at least one reference to pass.
        String sRefs = sSCNRefs == null ? "" : sSCNRefs;
        if (sRefs.isEmpty()) {
            return;
        }
        Intent sale_Credit_NoteList = new Intent(this, SaleCreditNoteListActivity.class);
        sale_Credit_NoteList.putExtra("s_pos_lay_head_scn_ref", sSCNRefs);
        startActivity(sale_Credit_NoteList);
    }

    public void showTotal() {

    }

    // Limits input to a number of digits before and after the decimal point
    public class DecimalDigitsInputFilter implements InputFilter {

        Pattern mPattern;

        /**
         * For the arguments (6, 2) the pattern allows up to five digits, then an optional point
         * with up to one digit, or an empty string, or a lone point.
         */
        public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            mPattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero - 1) + "}+((\\.[0-9]{0," + (digitsAfterZero - 1) + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The pattern is matched against dest, the field's text before this edit; returning ""
            // drops the inserted text and returning null keeps it as typed.
            Matcher matcher = mPattern.matcher(dest);
            if (!matcher.matches())
                return "";
            return null;
        }

    }
}
