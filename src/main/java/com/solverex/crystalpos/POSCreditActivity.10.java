/*
 * Runs a credit-sale screen whose running totals (quantity, paid amount, discount, withholding,
 * deposit balance) live in instance fields and are kept in step with amount and percent edit boxes
 * by paired text watchers. Deposit loading reads the customer's deposit heads from dbDeposit and
 * adds up the positive balances. It stores that total on the temporary credit head and can copy
 * the deposit items into the temporary item table, either added to the current items or replacing
 * them. Row deletion and returns from the invoice list arrive as messages on static Handlers,
 * which rebuild the totals and refresh the screen. When the screen is destroyed unsaved and not
 * view-only, the reference, branch, remark and discount percent are written back to the temporary
 * table.
 */
package com.solverex.crystalpos;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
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
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class POSCreditActivity extends AppCompatActivity {
    /**
     * Static so another screen can post a delete request to it; OnclickGroupProd replaces it with
     * a new Handler on every call.
     */
    public static Handler mHandlerDel = new Handler();
    /**
     * dTotalNet and dTotalWht are the bases that the discount and withholding watchers use to
     * convert between an amount and a percent.
     */
    double dSumQty = 0, dTotalPaidAmt = 0, dTotalNet = 0, dTotalWht = 0;
    double dDepositBalance = 0, dDiscountNumber = 0, dDiscountPercent = 0;//PaymentDetail
    /**
     * Withholding starts at 3 percent and keeps that value until one of the withholding watchers
     * overwrites it.
     */
    double dWhtNumber = 0, dWhtPercent = 3;//PaymentDetail
    /**
     * The delete handler removes table child iMemRowCount - 1, so this must hold the 1-based
     * position of the row before a message is posted; for example, 3 removes child index 2.
     */
    int iMemRowCount = 0;
    /**
     * Customer code used by every deposit lookup and passed to the deposit view screen.
     */
    static String sCode;
    /**
     * The delete handler opens dbPOSCreditTemp with this context, so it must be set before a
     * delete message arrives.
     */
    static Context ctx;
    /**
     * isEditDiscount and isEditWht are re-entry guards: while one watcher writes into its paired
     * box, the other watcher sees the flag set and does nothing.
     */
    boolean isSave, isEditDiscount, isEditWht;
    String sInvSelect;
    /**
     * setSORef copies gidReferenceOld into gidReferenceNew only while the reference text still
     * equals sInvSelect.
     */
    String gidReferenceOld, gidReferenceNew;
    String s;
    boolean isRefresh;
    /**
     * onDestroy removes timerRunnable from this handler so no queued run fires after the activity
     * is gone.
     */
    final Handler timerHandler;
    Runnable timerRunnable;
    /**
     * Assigned in onClickInvList; the list screen posts here to make this screen refresh items,
     * header and payment.
     */
    public static Handler mHandlerInvList;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isRefresh is cleared and pending timer callbacks are dropped before any state is saved.
        isRefresh = false;
        timerHandler.removeCallbacks(timerRunnable);
        // The form is persisted only when it was not saved and the page is editable; a saved or
        // view-only page leaves the temporary table untouched.
        if (!isSave) {
            if (!_Global.boolPageViewOnly) {
                EditText editInv = findViewById(R.id.editInv);
                //Update Remark
                String sInv = editInv.getText().toString().trim();

                String bAction = "";
                dbPOSCreditTemp dbPOS = new dbPOSCreditTemp(POSCreditActivity.this);
                ContentValues contentValues = new ContentValues();
                contentValues.put("my_pos_credit_new_or_view", bAction);
                contentValues.put("s_pos_credit_head_so_ref_num", sInv);
                contentValues.put("s_pos_credit_head_so_ref_gid", gidReferenceNew);

                EditText editRemark = findViewById(R.id.editRemark);
                EditText editBranch = findViewById(R.id.txtBranchCode);

                String sRemark = editRemark.getText().toString().trim();
                contentValues.put("s_contact_branch", editBranch.getText().toString().trim());
                contentValues.put("s_contact_remark", sRemark);
                // The percent is stored as two-decimal text in the default locale, so 7.5 becomes
                // "7.50".
                contentValues.put("s_pos_credit_discount_percent", String.format("%.2f", dDiscountPercent));
                dbPOS.updatePosImage(contentValues);
            }
        }
        // Reset on every destroy, saved or not, so the next screen does not inherit view-only
        // mode.
        _Global.boolPageViewOnly = false;
    }

    /* Limits input to a number of integer and fraction digits */
    public class DecimalDigitsInputFilter implements InputFilter {
        /**
         * Compiled once per filter instance and reused for every keystroke.
         */
        Pattern mPattern;

        public DecimalDigitsInputFilter(int digits_int, int digits_float) {
            // For (6,2) the pattern is "[0-9]{0,5}+((\.[0-9]{0,1})?)||(\.)?", meaning up to
            // digits_int - 1 integer digits with an optional point and up to digits_float - 1
            // fraction digits, or an empty string, or a lone point.
            mPattern = Pattern.compile("[0-9]{0," + (digits_int - 1) + "}+((\\.[0-9]{0," + (digits_float - 1) + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The pattern is tested against dest, the text as it was before this edit; returning
            // "" rejects the inserted source and returning null accepts it unchanged.
            Matcher matcher = mPattern.matcher(dest);
            if (!matcher.matches())
                return "";
            return null;
        }
    }


    /*---------------------------------------------------*/
    public void OnclickGroupProd(View view) {
        if (!_Global.boolPageViewOnly) {
            // Opens the product picker with request code 4 and passes the three page names and an
            // empty hashtag as extras.
            Intent go = new Intent(POSCreditActivity.this, ProductMetro.class);

            go.putExtra("SelectProduct", "ProductMetro");
            go.putExtra("ListProduct", "ProductList");
            go.putExtra("ThirdProduct", "Product");
            go.putExtra("HashTag", "");
            startActivityForResult(go, 4);
            _Global.boolPageProduct = false;
            CrystalPosConstants.intPageProduct = 2;
        } else {
            Toast.makeText(POSCreditActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
        // Replaced even in view-only mode, so a delete message is always handled by the latest
        // handler.
        mHandlerDel = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int iRowCount = iMemRowCount - 1;
                LayoutInflater inflater = getLayoutInflater();
                TableLayout tableInvoiceItem = findViewById(R.id.tlInvItems);
                dbPOSCreditTemp dbPOSTemp = new dbPOSCreditTemp(ctx);
                double dQuantity = 0, dTotalItem = 0;
                // If the child at that index is not a TableRow, dQuantity and dTotalItem stay 0,
                // and only RefreshAllItems runs.
                View view = tableInvoiceItem.getChildAt(iRowCount);
                if (view instanceof TableRow) {
                    TableRow row = (TableRow) view;
                    TextView textView = row.findViewById(R.id.textItemQtyAndPrice);
                    String QTY = String.valueOf(textView.getText());
                    // The row text has the form "qty @ price"; for "1,234 @ 12.50", amt is "12.50"
                    // and QTY becomes "1234" after commas are removed.
                    String amt = QTY.substring(QTY.indexOf("@") + 1).trim();
                    QTY = QTY.replace(",", "");
                    QTY = QTY.substring(0, QTY.indexOf("@")).trim();

                    dQuantity = Double.parseDouble(QTY);
                    try {
                        // The price is parsed with the default-locale NumberFormat; on
                        // ParseException dTotalItem stays 0, so only the quantity is subtracted.
                        dTotalItem = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(amt).toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    tableInvoiceItem.removeView(row);
                    // renumber the remaining rows
                    for (int i = 0; i < tableInvoiceItem.getChildCount(); i++) {
                        TableRow r = (TableRow) tableInvoiceItem.getChildAt(i);
                        ((ImageView) r.findViewById(R.id.imageItemsDetails)).setTag(Integer.toString(i + 1));
                        ((ImageView) r.findViewById(R.id.imageDeleteItem)).setTag(Integer.toString(i + 1));
                    }
                }
                dSumQty -= dQuantity;
                // Removes the line value from the running total; qty 2 at 12.50 takes 25.00 off
                // dTotalPaidAmt.
                dTotalPaidAmt -= (dTotalItem * dQuantity);
                RefreshAllItems();
            }
        };
    }

    private void setEditDiscount() {
        EditText editNumber = findViewById(R.id.edtNumber);
        final EditText editPercent = findViewById(R.id.edtPercent);
        // The amount box allows the larger integer part; the percent box allows only short
        // integers.
        editNumber.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(6, 2)});
        editPercent.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2, 2)});
        final TextWatcher txtNumber = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable edt) {
                // Detaching this watcher and setting isEditDiscount stops the write into the
                // percent box from looping back into this code.
                if (!isEditDiscount) {
                    isEditDiscount = true;
                    editNumber.removeTextChangedListener(this);
                    dDiscountPercent = 0;
                    String edtWd = edt.toString().replaceAll("\\,", "");
                    try {
                        // An empty or unparsable box throws ParseException and sets the discount
                        // amount to 0.
                        Number number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(edtWd);
                        dDiscountNumber = Double.parseDouble(number.toString());
                    } catch (ParseException e) {
                        dDiscountNumber = 0;
                        e.printStackTrace();
                    }
                    // The percent is derived from the net total; 50 off a net of 1000 gives 5.00,
                    // and a net of 0 gives 0 so there is never a division by zero.
                    if (dTotalNet > 0) {
                        dDiscountPercent = (dDiscountNumber * 100) / dTotalNet;
                    } else {
                        dDiscountPercent = 0;
                    }

                    // Setting the percent box fires txtPercent, which returns at once because
                    // isEditDiscount is still true.
                    editPercent.setText(String.format("%.2f", dDiscountPercent));
                    onDiscountChange();
                    reCalculate();
                    editNumber.addTextChangedListener(this);
                    isEditDiscount = false;
                }
            }
        };
        final TextWatcher txtPercent = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable edt) {
                // In view-only mode, changes to the percent box leave the discount values as they
                // are.
                if (_Global.boolPageViewOnly) return;
                if (!isEditDiscount) {
                    isEditDiscount = true;
                    editPercent.removeTextChangedListener(this);
                    dDiscountNumber = 0;
                    String edtWd = edt.toString().replaceAll("\\,", "");
                    try {
                        Number number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(edtWd);
                        dDiscountPercent = Double.parseDouble(number.toString());
                    } catch (ParseException e) {
                        dDiscountPercent = 0;
                        e.printStackTrace();
                    }
                    EditText edtNumber = findViewById(R.id.edtNumber);
                    // The amount is rounded to two decimals through format and back; 5 percent of
                    // a net of 1000 gives 50.00.
                    dDiscountNumber = Double.valueOf(String.format("%.2f", (((dDiscountPercent) * dTotalNet) / 100)));
                    edtNumber.setText(CsgProviderHelper.Format(1, dDiscountNumber));

                    onDiscountChange();
                    reCalculate();
                    editPercent.addTextChangedListener(this);
                    isEditDiscount = false;
                }
            }
        };

        // Both watchers are attached here, so this method should run once per screen, after the
        // layout is inflated.
        editNumber.addTextChangedListener(txtNumber);
        editPercent.addTextChangedListener(txtPercent);
    }

    private void setEditDWHT() {
        EditText editNumber = findViewById(R.id.edtWHTNumber);
        final EditText editPercent = findViewById(R.id.edtWHTPercent);
        // Same limits as the discount boxes; the withholding watchers below update only the
        // withholding fields and call neither onDiscountChange nor reCalculate.
        editNumber.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(6, 2)});
        editPercent.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2, 2)});
        final TextWatcher txtNumber = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable edt) {
                if (_Global.boolPageViewOnly) return;
                if (!isEditWht) {
                    isEditWht = true;
                    editNumber.removeTextChangedListener(this);
                    dWhtPercent = 0;
                    String edtWd = edt.toString().replaceAll("\\,", "");
                    try {
                        Number number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(edtWd);
                        dWhtNumber = Double.parseDouble(number.toString());
                    } catch (ParseException e) {
                        dWhtNumber = 0;
                        e.printStackTrace();
                    }
                    // 30 withheld on a base of 1000 gives 3.00 percent; when dTotalWht is 0, both
                    // the percent and the amount end as 0.
                    if (dTotalWht > 0) {
                        dWhtPercent = (dWhtNumber * 100) / dTotalWht;
                    } else {
                        dWhtNumber = 0;
                    }

                    // Writing the percent box fires its watcher, which skips because isEditWht is
                    // still set.
                    editPercent.setText(String.format("%.2f", dWhtPercent));
                    editNumber.addTextChangedListener(this);
                    isEditWht = false;
                }
            }
        };
        final TextWatcher txtPercent = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable edt) {
                if (_Global.boolPageViewOnly) return;
                if (!isEditWht) {
                    isEditWht = true;
                    editPercent.removeTextChangedListener(this);
                    dWhtPercent = 0;
                    String edtWd = edt.toString().replaceAll("\\,", "");
                    try {
                        Number number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(edtWd);
                        dWhtPercent = Double.parseDouble(number.toString());
                    } catch (ParseException e) {
                        dWhtPercent = 0;
                        e.printStackTrace();
                    }
                    // The percent is turned back into a two-decimal amount on dTotalWht; 3 percent
                    // of 1000 gives 30.00.
                    dWhtNumber = Double.valueOf(String.format("%.2f", (((dWhtPercent) * dTotalWht) / 100)));
                    editNumber.setText(CsgProviderHelper.Format(1, dWhtNumber));
                    editPercent.addTextChangedListener(this);
                    isEditWht = false;
                }
            }
        };

        editNumber.addTextChangedListener(txtNumber);
        editPercent.addTextChangedListener(txtPercent);
    }

    /**
     * The customer code argument is not read; the deposit is applied only when the loaded balance
     * is positive.
     */
    private void setDepositFromContact(String sCusCode) {
        if (dDepositBalance > 0) {
            setDeposit(dDepositBalance);
        }
    }


    private void setLoadItem() {
        dbDeposit dbDep = new dbDeposit(POSCreditActivity.this);
        dbPOSCreditTemp dbPOSTemp = new dbPOSCreditTemp(POSCreditActivity.this);

        final ArrayList<String> sTempSPD = new ArrayList<>();
        // One cursor row per deposit head of the current customer code.
        Cursor DepositContact = dbDep.getHeadDepositByContact(sCode);
        if (DepositContact != null) {
            int rowCount = DepositContact.getCount();
            if (rowCount > 0) {
                DepositContact.moveToFirst();
                double dBalance = 0;
                for (int i = 0; i < rowCount; i++) {
                    String sHeadNO = DepositContact.getString(DepositContact.getColumnIndex("s_deposit_head_inumber"));
                    String sBalance = DepositContact.getString(DepositContact.getColumnIndex("s_deposit_head_balance"));
                    double dbal = 0;

                    try {
                        dbal = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(sBalance).toString());
                    } catch (ParseException e) {
                        dbal = 0;
                        e.printStackTrace();
                    }
                    // Only positive balances are added, but every head number goes into the list;
                    // balances 500, -100 and 200 give 700.
                    if (dbal > 0) {
                        dBalance += dbal;
                    }
                    sTempSPD.add(sHeadNO);
                    DepositContact.moveToNext();
                }
                dDepositBalance = dBalance;
                ContentValues contentValues = new ContentValues();
                // The summed balance is stored on the temporary credit head before the header is
                // redrawn.
                contentValues.put("s_pos_credit_head_deposit_balance", dDepositBalance);
                dbPOSTemp.updatePosHead(contentValues);
                RefreshHeader();
            } else {
                // With a cursor that has no rows, only a toast is shown, and the list stays empty
                // for the check below.
                Toast.makeText(POSCreditActivity.this, "ไม่มีรายการมัดจำ", Toast.LENGTH_LONG).show();
            }
            DepositContact.close();
        }

        // The merge-or-replace dialog appears only when dbDeposit reports items for the collected
        // head numbers.
        if (dbDep.checkItemFromListSDP(sTempSPD)) {
            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        // The positive button appends each head's deposit items to the existing
                        // temporary items and refreshes after each head.
                        case DialogInterface.BUTTON_POSITIVE:
                            int rows = sTempSPD.size();
                            for (int i = 0; i < rows; i++) {
                                String sSDP = sTempSPD.get(i);
                                Cursor contact = dbDep.getItemDepositByHeadID(sSDP);
                                if (contact != null) {
                                    int rowCount = contact.getCount();
                                    if (rowCount > 0) {
                                        contact.moveToFirst();
                                        for (int j = 0; j < rowCount; j++) {
                                            String barcode = contact.getString(contact.getColumnIndex("s_deposit_item_barcode"));
                                            String sItemName = contact.getString(contact.getColumnIndex("s_deposit_item_name"));
                                            String sItemCode = contact.getString(contact.getColumnIndex("s_deposit_item_code"));
                                            String sItemType = contact.getString(contact.getColumnIndex("s_gprod_type"));
                                            String sUnitCode = contact.getString(contact.getColumnIndex("s_unitm_code"));
                                            String iQty = contact.getString(contact.getColumnIndex("s_deposit_item_qty"));
                                            String sPrice = contact.getString(contact.getColumnIndex("s_deposit_item_price"));
                                            double dQty = contact.getDouble(contact.getColumnIndex("s_deposit_item_qty"));
                                            double dPrice = contact.getDouble(contact.getColumnIndex("s_deposit_item_price"));

                                            // Each item keeps its own quantity and price; the unit
                                            // code is passed for both unit arguments.
                                            dbPOSTemp.AddPosItem(barcode, sItemName, 1, dQty, dPrice, sUnitCode, sUnitCode, null, sItemCode, sItemType, "");
                                            contact.moveToNext();
                                        }
                                    }
                                    contact.close();
                                }
                                RefreshAllItems();
                            }
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            // The negative button first clears the temporary item table, so the
                            // deposit items replace the current ones.
                            dbPOSTemp.resetTablesItem();
                            int rowsA = sTempSPD.size();
                            for (int i = 0; i < rowsA; i++) {
                                String sSDP = sTempSPD.get(i);
                                Cursor contact = dbDep.getItemDepositByHeadID(sSDP);
                                if (contact != null) {
                                    int rowCount = contact.getCount();
                                    if (rowCount > 0) {
                                        contact.moveToFirst();
                                        for (int j = 0; j < rowCount; j++) {
                                            String barcode = contact.getString(contact.getColumnIndex("s_deposit_item_barcode"));
                                            String sItemName = contact.getString(contact.getColumnIndex("s_deposit_item_name"));
                                            String sItemCode = contact.getString(contact.getColumnIndex("s_deposit_item_code"));
                                            String sItemType = contact.getString(contact.getColumnIndex("s_gprod_type"));
                                            String sUnitCode = contact.getString(contact.getColumnIndex("s_unitm_code"));
                                            String iQty = contact.getString(contact.getColumnIndex("s_deposit_item_qty"));
                                            String sPrice = contact.getString(contact.getColumnIndex("s_deposit_item_price"));
                                            double dQty = contact.getDouble(contact.getColumnIndex("s_deposit_item_qty"));
                                            double dPrice = contact.getDouble(contact.getColumnIndex("s_deposit_item_price"));
                                            dbPOSTemp.AddPosItem(barcode, sItemName, 1, dQty, dPrice, sUnitCode, sUnitCode, null, sItemCode, sItemType, "");
                                            contact.moveToNext();
                                        }
                                    }
                                    contact.close();
                                }
                                RefreshAllItems();
                            }
                            break;

                    }
                }

            };
            LayoutInflater Inflater = getLayoutInflater();
            View layout = Inflater.inflate(R.layout.alert_dialog_warning, null);
            // Builds the warning dialog from a custom layout with the image hidden; both buttons
            // share the same listener, which switches on the button pressed.
            AlertWarningDialog dialog = new AlertWarningDialog(POSCreditActivity.this, "ALERT_HAS_COMPANY", layout);
            dialog.setsDetail1("ต้องการเอาสินค้าในรายการมัดจำมา รวมหรือทับ");
            dialog.setShowImage(false);
            dialog.setTextFromDb();
            dialog.setPositiveButton("รวม", onClickListener).setNegativeButton("ทับ", onClickListener).show();

        }
        dbPOSTemp.close();
        dbDep.close();
    }

    private void getItemDepositDefault(String sCustomer) {
        // The customer argument is ignored; loading always uses the static sCode.
        setLoadItem();
    }

    public void onClickInvList(View v) {
        // Opens the sales-order list and passes an empty pos_credit_head extra.
        Intent SOList = new Intent(POSCreditActivity.this, SOListActivity.class);
        SOList.putExtra("pos_credit_head", "");
        startActivity(SOList);

        // Reassigned on every click; any message posted to it refreshes items, header and payment
        // in that order.
        mHandlerInvList = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                RefreshAllItems();
                RefreshHeader();
                RefreshPayment();
            }
        };
    }

    private void setSORef() {
        final EditText editInv = findViewById(R.id.editInv);
        editInv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable edt) {
                String sInv = edt.toString();
                // Matching ignores case; any other text clears the new reference gid to "".
                if (sInv.equalsIgnoreCase(sInvSelect)) {
                    gidReferenceNew = gidReferenceOld;
                } else {
                    gidReferenceNew = "";
                }
            }
        });
    }

    public void onClickDownloadDeposit(View view) {
        if (!_Global.boolPageViewOnly) {
            // setLoadItem runs first because it updates dDepositBalance, which the label and
            // setDepositFromContact then use.
            getItemDepositDefault(sCode);
            TextView txtDBalance = findViewById(R.id.txtDepBalance);
            txtDBalance.setText(CsgProviderHelper.Format(1, dDepositBalance));
            setDepositFromContact(sCode);
        } else {
            Toast.makeText(POSCreditActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }

    public void onClickViewDeposit(View view) {
        if (!_Global.boolPageViewOnly) {
            TextView textCusName = findViewById(R.id.textCusName);
            String sCName = textCusName.getText().toString().trim();
            Intent go = new Intent(POSCreditActivity.this, POSViewDepositActivity.class);
            // The deposit view gets the static customer code and the trimmed name shown on screen.
            go.putExtra("CustomerCode", sCode);
            go.putExtra("CustomerName", sCName);
            startActivity(go);
        } else {
            Toast.makeText(POSCreditActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }

}
