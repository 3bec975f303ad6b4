/*
 * Drives the discount, VAT and sale-person part of a product transfer screen, with the running
 * totals held in the activity's fields. Two linked discount fields, one for the amount and one for
 * the percent, each rewrite the other through text watchers. Every change ends in reCalculate,
 * which derives the paid, VAT and earned amounts from dTotalNet and refreshes the totals views.
 * Sale persons are picked in a dialog built from the user-role table and stored through
 * dbTransfer, after which ReloadAllSale rebuilds the listed rows. Most edits are ignored while
 * _Global.boolPageViewOnly is set, and onPause writes the current discount back unless isSave is
 * true.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TransferProdActivity extends AppCompatActivity {

    static Context ctx;
    /**
     * Static, so the value is shared by every instance; scanWallet replaces the starting 2 with 20
     * before it starts a scan.
     */
    static int iSCAN = 2;
    double dSumQty = 0.0;
    double dTotalPaidAmt = 0.0;
    double dTotalEarnedAmt = 0.0;
    /**
     * VAT percentage used by reCalculate, so 7.0 means 7 percent.
     */
    double dVATRate = 7.0;
    double dVATAmt = 0.0;
    double dReceivedAmt = 0.0;
    double dChangeAmt = 0.0;
    double dTempAmt = 0.0;
    /**
     * When true, the discounted total is treated as already including VAT and the VAT is taken out
     * of it; when false, VAT is added on top.
     */
    boolean boolInclude = true;
    /**
     * While false, onPause writes the discount fields back on every pause.
     */
    boolean isSave = false;

    /**
     * Discount as an amount and as a percent of dTotalNet, which is the base before discount that
     * both are measured against.
     */
    double dDiscountNumber = 0.00;
    double dDiscountPercent = 0.00;
    double dTotalNet = 0.00 ;

    String s = "";
    boolean reqLitecall = false;
    /**
     * Guard shared by both discount watchers: while one watcher rewrites the other field, the
     * other watcher sees true and returns at once, so the two never trigger each other in a loop.
     */
    boolean isEditDiscount  = false;

    /**
     * Rejects a keystroke when the field's current text, before the edit, no longer fits the digit
     * limits. The length can therefore grow by exactly one character past the pattern.
     */
    public class DecimalDigitsInputFilter implements InputFilter {

        Pattern mPattern;

        public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            // For (6,2) the pattern allows up to 5 integer digits with an optional dot and 1
            // decimal, an empty string, or a lone dot. Because the text before the edit is tested,
            // "12345" still matches and accepts a sixth digit, while "123456" fails and blocks the
            // next one. This gives 6 digits before the dot and 2 after it.
            mPattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero - 1) + "}+((\\.[0-9]{0," + (digitsAfterZero - 1) + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher matcher = mPattern.matcher(dest);
            // Returning "" replaces the incoming text with nothing, and returning null keeps the
            // edit unchanged.
            if (!matcher.matches())
                return "";
            return null;
        }
    }

    private void setEditDiscount() {
        final EditText edtNumber = (EditText) findViewById(R.id.edtNumber);
        final EditText edtPercent = (EditText) findViewById(R.id.edtPercent);

        // The amount may have 6 integer digits and the percent 2, and both may have 2 decimals.
        edtNumber.setFilters(new InputFilter[] {new TransferProdActivity.DecimalDigitsInputFilter(6,2)});
        edtPercent.setFilters(new InputFilter[] {new TransferProdActivity.DecimalDigitsInputFilter(2, 2)});

        TextWatcher twNumber;
        twNumber = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (isEditDiscount==false) {
                    isEditDiscount = true;
                    // The watcher detaches itself while it works and reattaches at the end, so its
                    // own edits cannot call it again.
                    edtNumber.removeTextChangedListener(this);

                    // Typing an amount makes the amount the source value, and the percent is then
                    // derived from it.
                    dDiscountPercent = 0.0;

                    // Thousands separators are stripped before parsing. Text that does not parse,
                    // such as an empty field, throws ParseException and sets the discount to 0.
                    String amount = s.toString().replaceAll(",", "");
                    try {
                        Locale locale = Locale.getDefault();
                        Number number = NumberFormat.getNumberInstance(locale).parse(amount);
                        dDiscountNumber = Double.parseDouble(number.toString());
                    } catch (ParseException e) {
                        dDiscountNumber = 0.0;
                        e.printStackTrace();
                    }

                    // The totals are recomputed before the percent is derived; reCalculate does
                    // not change dTotalNet, so the order does not affect the percent. Example:
                    // dTotalNet 200 and amount 20 give (20*100)/200 = 10.00 percent.
                    reCalculate();

                    // A zero or negative base would make the division meaningless, so the percent
                    // falls back to 0.
                    if (dTotalNet > 0) {
                        dDiscountPercent = (dDiscountNumber * 100)/ dTotalNet;
                    } else {
                        dDiscountPercent = 0;
                    }

                    // The setText fires twPercent, which does nothing because isEditDiscount is
                    // still true.
                    edtPercent.setText(String.format("%.2f", dDiscountPercent));

                    edtNumber.addTextChangedListener(this);
                    isEditDiscount = false;
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        };

        TextWatcher twPercent;
        twPercent = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Unlike the amount watcher, this one does nothing on a view-only page.
                if (_Global.boolPageViewOnly){
                    return;
                }

                if (isEditDiscount==false) {
                    isEditDiscount = true;
                    edtPercent.removeTextChangedListener(this);

                    // Typing a percent makes the percent the source value, and the amount is
                    // derived from it.
                    dDiscountNumber = 0.0;

                    String amount = s.toString().replaceAll(",", "");
                    try {
                        Locale locale = Locale.getDefault();
                        Number number = NumberFormat.getNumberInstance(locale).parse(amount);
                        dDiscountPercent = Double.parseDouble(number.toString());
                    } catch (ParseException e) {
                        dDiscountPercent = 0.0;
                        e.printStackTrace();
                    }

                    final EditText edtNumber = (EditText)findViewById(R.id.edtNumber);
                    // The amount is rounded through a two-decimal string so that the stored value
                    // matches what is shown. Example: 12.5 percent of 199 is 24.875, formatted as
                    // "24.88" and stored as 24.88.
                    String amountNumber = String.format("%.2f", dTotalNet * dDiscountPercent / 100);
                    dDiscountNumber = Double.valueOf(amountNumber);
                    // This fires twNumber, which is skipped because of the guard, so the percent
                    // the user typed is not recomputed back.
                    edtNumber.setText(CsgProviderHelper.Format(1, dDiscountNumber));

                    reCalculate();

                    edtPercent.addTextChangedListener(this);
                    isEditDiscount = false;
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}


          public void onTextChanged(CharSequence s, int start,
                                     int before, int count) {

                }
        };
        edtNumber.addTextChangedListener(twNumber);
        edtPercent.addTextChangedListener(twPercent);
    }

    /**
     * Derives the paid, VAT, earned and change amounts from dTotalNet minus dDiscountNumber, then
     * writes them to the totals views. On a view-only page it changes nothing.
     */
    public void reCalculate() {

        if (!_Global.boolPageViewOnly) {
            dTotalPaidAmt = dTotalNet - dDiscountNumber;

            if (boolInclude) {
                // Inclusive mode takes the VAT out of the paid amount. Example: paid 107 at 7
                // percent gives (7.49)/(1.07) = 7 VAT and 100 net of VAT.
                dVATAmt = ((dVATRate * dTotalPaidAmt) / 100) / ((100 + dVATRate) / 100);
                dTempAmt = dTotalPaidAmt - dVATAmt;
                dTotalEarnedAmt = dTempAmt;
            } else {
                // Exclusive mode adds VAT on top. Example: paid 100 at 7 percent gives VAT 7, so
                // dTempAmt becomes 107.
                dVATAmt = (dVATRate * dTotalPaidAmt) / 100;
                dTempAmt = dTotalPaidAmt + dVATAmt;

                dTotalEarnedAmt = dTempAmt;
            }

            // Change is measured against dTempAmt. That is the amount without VAT in inclusive
            // mode and the amount with VAT added in exclusive mode.
            dChangeAmt = dReceivedAmt - dTempAmt;

            TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
            TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
            TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
            TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
            TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);

            // The net view shows the amount that includes VAT in both modes: the paid amount when
            // VAT is already inside it, and the grossed-up amount otherwise.
            if (boolInclude==true) {
                textNetAmt.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
            } else {
                textNetAmt.setText(CsgProviderHelper.Format(1,dTempAmt));
            }

            textSumQty.setText("QTY : " + CsgProviderHelper.Format(1,dSumQty));
            textVATAmt.setText(CsgProviderHelper.Format(1,dVATAmt));

            // row ค่าตอบแทน
            if (boolInclude==true) {
                textTotalEarnedAmt.setText(CsgProviderHelper.Format(1,dTempAmt));
            } else {
                textTotalEarnedAmt.setText(CsgProviderHelper.Format(1,dTempAmt));
            }

            // The big total always shows the discounted amount before any exclusive VAT is added.
            textBigTotalAmt.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));

            // The displayed change and the OK button are refreshed after every recalculation, and
            // the button is passed false each time.
            showBigChange();

            showButtonOK(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        dbTransfer mdb = new dbTransfer(this);

        // The discount is persisted only for an unsaved, editable transfer; both values are
        // written as two-decimal strings.
        if (!isSave) {
            if (!_Global.boolPageViewOnly) {
                ContentValues cv2 = new ContentValues();
                cv2.put("s_transfer_head_discount_percent", String.format("%.2f", dDiscountPercent));
                cv2.put("s_transfer_head_discount_number", String.format("%.2f", dDiscountNumber));
                mdb.updatePosImage(cv2);
            }
        }
    }

    /**
     * Starts a wallet scan only if four checks pass in order: the wallet box is checked, the
     * transfer has at least one item, the paid total is above zero, and the user's email or
     * organisation code is in a fixed set. Each failure shows its own toast.
     */
    public void onClickWallet(View v) {
        final CheckBox chkbox = (CheckBox) findViewById(R.id.radioWallet);

        if (chkbox.isChecked() == true){

            //ค้นหาจำนวนสินค้า
            dbTransfer mdb2 = new dbTransfer(this);
            Cursor Cursor_item = mdb2.getPOSItems();
            int nCountI = 0;
            // A null cursor leaves the count at 0, which leads to the no-items toast.
            if(Cursor_item != null){
                nCountI = Cursor_item.getCount();
                Cursor_item.moveToFirst();
            }
            if(nCountI > 0){
                // dTotalPaidAmt is the value last set by reCalculate, so the discount is already
                // taken off.
                if (dTotalPaidAmt <= 0) {
                    Toast.makeText(TransferProdActivity.this, 
                        "ราคารวมต้องมากกว่า 0",
                        Toast.LENGTH_LONG)
                        .show();
                } else {
                    if (_Global.getUserEmail().equalsIgnoreCase("tester.one@mail.example") ||
                            _Global.getUserEmail().equalsIgnoreCase("tester.two@mail.example") ||
                             _Global.getOrgCode().equalsIgnoreCase("@demo")||
                            _Global.getOrgCode().equalsIgnoreCase("@akk6")) {
                        scanWallet();
                    } else {
                        Toast.makeText(TransferProdActivity.this,
                                "ยังไม่เปิดใช้งาน",
                                Toast.LENGTH_LONG)
                                .show();
                    }
                }
            } else {
                Toast.makeText(this,
                        "ไม่มีรายการสินค้า",
                        Toast.LENGTH_SHORT)
                        .show();
            }

        } else {
            Toast.makeText(this,
                    "กรุณาเลือกชำระเงินด้วย wallet",
                    Toast.LENGTH_SHORT)
                    .show();
        }
    }

    private void scanWallet(){
        // The code is stored in the static field before it is passed to the scanner.
        iSCAN = 20;
        BarcodeLibZxing.onScan(this,iSCAN,false);
    }

    public void onClickSelectSale(View view) {
        if(!_Global.boolPageViewOnly) {
            // A selection is allowed only on an editable page and while reqLitecall is false.
            if ( reqLitecall == false){
                alertChooseSale(false);
            }
        }
    }

    /**
     * Builds the sale-person dialog in one of two modes. With all false, it lists check boxes for
     * users not yet reserved, and the yes button reserves every checked one. With all true, it
     * lists tappable names, and a tap writes that name into the transfer header and closes the
     * dialog.
     */
    private void alertChooseSale(final boolean all) {
        LayoutInflater inflater = getLayoutInflater();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(TransferProdActivity.this);

        final View alertDialogILayout = inflater.inflate(R.layout.alert_dialog_sale_list, null);
        final LinearLayout llItem = (LinearLayout) alertDialogILayout.findViewById(R.id.llItem);

        if (!all) {
            // Only the reservation mode gets a confirm button; in the pick-one mode, tapping a row
            // is the confirmation.
            alertDialogBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    String selectedMsg = "";
                    int nLL_count = llItem.getChildCount();
                    for (int nLL = 0; nLL < nLL_count; nLL++) {
                        LinearLayout llItemLine = (LinearLayout) llItem.getChildAt(nLL);
                        CheckBox ckSale = (CheckBox) (llItemLine.findViewById(R.id.ckSale));
                        if (ckSale.isChecked()) {
                            String sCUACC = ckSale.getText().toString().trim();
                            selectedMsg = selectedMsg + "\n" + sCUACC;
                            dbTransfer mdb = new dbTransfer(ctx);
                            // Each checked user is added on its own, and the list is rebuilt once
                            // after the loop.
                            mdb.addSaleReserv(sCUACC);
                        }
                    }

                    ReloadAllSale();

                    dialog.cancel();
                }
            });
        }
        alertDialogBuilder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alertDialogBuilder.setView(alertDialogILayout);
        alertDialogBuilder.setTitle("Sale ที่สามารถเลือกได้");
        final AlertDialog dlg1 = alertDialogBuilder.create();
        dlg1.setCanceledOnTouchOutside(false);

        dbUserRole mdb = new dbUserRole(TransferProdActivity.this);
        dbTransfer mdb2 = new dbTransfer(TransferProdActivity.this);
        Cursor Cursor_item = mdb.getAllUserList(null);
        int nCount = 0;

        int sale_cnt = 0;
        if(Cursor_item != null){
            nCount = Cursor_item.getCount();
            // When no users exist, the dialog is never shown; control passes to RequestListCuacc
            // with the same mode.
            if (nCount <= 0) {
                Toast.makeText(this,
                        "ไม่มี Sale",
                        Toast.LENGTH_LONG)
                        .show();
                RequestListCuacc(all);
                return;
            }
            Cursor_item.moveToFirst();
            for (int nCursor= 0; nCursor < nCount; nCursor++) {
                final String sUserCuacc = Cursor_item.getString(Cursor_item.getColumnIndex("s_user_role_cuacc"));
                if (!all) {
                    // Users already reserved on this transfer are left out, so no one can be added
                    // twice.
                    if (!mdb2.checkHasSale(sUserCuacc)){
                        sale_cnt++;
                        LinearLayout llItemLine = (LinearLayout) inflater.inflate(R.layout.alert_dialog_sale_item, llItem, false);
                        ((CheckBox) llItemLine.findViewById(R.id.ckSale)).setText(sUserCuacc);
                        llItem.addView(llItemLine);
                    }
                } else {
                    sale_cnt++;
                    LinearLayout llItemLine = (LinearLayout) inflater.inflate(R.layout.alert_dialog_sale_item_list, llItem, false);
                    TextView textview = (TextView) (llItemLine.findViewById(R.id.ckSale));
                    textview.setText(sUserCuacc);
                    textview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ContentValues cv2 = new ContentValues();
                            // The chosen name is saved into the head record, and the header views
                            // are refreshed from it.
                            cv2.put("s_transfer_head_gperson_name", sUserCuacc);
                            dbTransfer mdb = new dbTransfer(ctx);
                            mdb.updatePosImage(cv2);

                            RefreshHeader();

                            dlg1.dismiss();
                        }
                    });
                    llItem.addView(llItemLine);
                }
                Cursor_item.moveToNext();
            }
            Cursor_item.close();
        }
        // sale_cnt counts only the rows actually added. Zero rows, from a null cursor or because
        // everyone is already reserved, gives a toast instead of an empty dialog.
        if (sale_cnt==0) {
            Toast.makeText(ctx,
                    "ไม่มี Sale ให้เพิ่ม",
                    Toast.LENGTH_LONG)
                    .show();
        } else {
            dlg1.show();
        }
    }

    /**
     * Rebuilds the reserved sale rows in llReserv. The rlitemSale view shows only when there are
     * no rows, because it is made visible first and hidden once the cursor has any row.
     */
    private void ReloadAllSale() {
        final LinearLayout ll= (LinearLayout)findViewById(R.id.llReserv);
        LayoutInflater inflater = getLayoutInflater();

        final RelativeLayout rlitemSale = (RelativeLayout) findViewById(R.id.rlitemSale);
        rlitemSale.setVisibility(View.VISIBLE);
        ll.removeAllViews();

        dbTransfer m = new dbTransfer(TransferProdActivity.this);

        // View-only pages read the stored transfer view, show numbered rows without quantity or
        // delete icons, and put a quantity into the bill field.
        if(_Global.boolPageViewOnly){
            Cursor cursor = m.getSaleTransferView();

            if (cursor != null) {
                int count = cursor.getCount();
                if(count > 0){
                    rlitemSale.setVisibility(View.GONE);
                    cursor.moveToFirst();
                    double dCoutAllSale= 0.00;

                    EditText edtBill = (EditText)findViewById(R.id.editTranNo);

                    for (int i = 0; i <count; i++) {
                        final String sCuacc = cursor.getString(cursor.getColumnIndex("s_transfer_sale_cuacc"));
                        RelativeLayout llItemLine = (RelativeLayout) inflater.inflate(R.layout.ll_sale_transfer_item, ll, false);

                        TextView txtCuacc = (TextView) llItemLine.findViewById(R.id.txtCuacc);
                        TextView txtNumber = (TextView) llItemLine.findViewById(R.id.txtNo);
                        txtNumber.setText(String.valueOf(i+1)+". ");
                        TextView txtQty = (TextView) llItemLine.findViewById(R.id.txtQty);
                        ImageView img = (ImageView) llItemLine.findViewById(R.id.imgDeleteRow);

                        txtCuacc.setText(sCuacc);
                        double dCountSale = cursor.getDouble(cursor.getColumnIndex("s_transfer_sale_qty"));

                        // This is overwritten on every row, so the bill field ends up holding the
                        // quantity of the last row.
                        dCoutAllSale = dCountSale;
                        txtQty.setVisibility(View.GONE);
                        img.setVisibility(View.GONE);

                        ll.addView(llItemLine);
                        cursor.moveToNext();
                    }
                    edtBill.setText(CsgProviderHelper.Format(2, dCoutAllSale));
                }
                cursor.close();
            }
        } else {
            // Editable pages read the live reservation list, and each row gets a delete icon.
            Cursor cursor = m.getSaleTransfer();
            if (cursor != null) {
                int count = cursor.getCount();
                if(count > 0){
                    rlitemSale.setVisibility(View.GONE);
                    cursor.moveToFirst();
                    for (int i = 0; i <count; i++) {
                        final String sCuacc = cursor.getString(cursor.getColumnIndex("s_transfer_sale_cuacc"));

                        RelativeLayout llItemLine = (RelativeLayout) inflater.inflate(R.layout.ll_sale_transfer_item, ll, false);

                        TextView txtCuacc = (TextView) llItemLine.findViewById(R.id.txtCuacc);
                        TextView txtQty = (TextView) llItemLine.findViewById(R.id.txtQty);
                        TextView txtNumber = (TextView) llItemLine.findViewById(R.id.txtNo);
                        int x = i + 1;
                        txtNumber.setText(String.valueOf(x)+". ");
                        ImageView img = (ImageView) llItemLine.findViewById(R.id.imgDeleteRow);

                        txtCuacc.setText(sCuacc);

                        txtQty.setVisibility(View.GONE);
                        img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dbTransfer mdb = new dbTransfer(ctx);
                                // The row is removed by its account code and the list is rebuilt,
                                // then finish() closes the activity.
                                mdb.delSaleReservByID(sCuacc);
                                ReloadAllSale();
                                finish();
                            }
                        });
                        ll.addView(llItemLine);
                        cursor.moveToNext();
                    }
                }

                cursor.close();
            }
        }
    }

}
