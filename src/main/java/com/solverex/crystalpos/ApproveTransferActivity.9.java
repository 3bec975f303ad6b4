/*
 * Drives a stock-transfer approval screen that keeps a table of item rows and running quantity and
 * amount totals, and persists the chosen payment type through dbApproveTransfer. Items arrive
 * either from a product picker started for result or from barcode scans, which are captured key by
 * key in dispatchKeyEvent. Payment check boxes are loaded from stored payment rows by
 * RefreshPayment3 and written back by the listeners from setUpRadioType. The global
 * _Global.boolPageViewOnly switches every path between editable and read-only queries. A refresh
 * runnable is scheduled on start and cancelled on destroy, where unsaved discount and payment data
 * are written out.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class ApproveTransferActivity extends AppCompatActivity {

    /**
     * Shared context from which the delete handler and the check box listeners build
     * dbApproveTransfer, since those anonymous classes take it from this static field rather than
     * from the enclosing activity.
     */
    static Context ctx;
    /**
     * Replaced on every OnclickGroupProd call; any message sent to it removes the last item row
     * and backs that row's quantity and amount out of the totals.
     */
    public static Handler mHandlerDel = new Handler();
    /**
     * Options menu kept so payment selection can show or hide action_done; it stays null until a
     * menu is assigned, which is why RefreshPayment3 checks it first.
     */
    private Menu menu0;

    /**
     * Running totals: dTotalPaidAmt is the sum of quantity times price and must be above zero
     * before a PromptPay QR payment is allowed.
     */
    double dSumQty = 0;
    double dTotalPaidAmt = 0;
    /**
     * dChangeAmt is added back onto the displayed cash only in view-only mode, when the stored
     * cash equals the total.
     */
    double dReceivedAmt = 0;
    double dChangeAmt = 0;
    /**
     * The delete handler treats iMemRowCount - 1 as the table index of the row to remove.
     */
    int iMemRowCount = 0;

    /**
     * Guards TimerRefresh so only one delayed run of timerRunnable is posted per activity until
     * onDestroy clears it.
     */
    boolean isRefresh = false;
    final Handler timerHandler = new Handler();

    /**
     * While false, onDestroy writes the discount and payment data; when view-only, nothing is
     * written regardless.
     */
    boolean isSave = false;

    /**
     * Written with two decimals into the transfer head on destroy.
     */
    double dDiscountNumber = 0.00;
    double dDiscountPercent = 0.00;
    String s = "";// ตัวแปรสำหรับเก็บข้อมูลจากเครื่องสแกน
    /**
     * Time of the first key in the current scan burst, not of the last key, so a burst lasts at
     * most one second from its first character.
     */
    long timereceive = 0;

    /**
     * Filled from stored payment rows by RefreshPayment3, one field per payment type.
     */
    double dReceivedCashAmt = 0;
    double dReceivedCreditAmt = 0;

    /**
     * In editable mode opens the product picker with request code 4 and marks the product page
     * flags; in view-only mode only a toast is shown, but the delete handler is still replaced in
     * both cases.
     */
    public void OnclickGroupProd(View v) {

        if (!_Global.boolPageViewOnly) {
            Intent intent = new Intent(this, ProductMetroForResultActivity.class);
            intent.putExtra("SelectProduct", "ProductMetroForResultActivity");
            intent.putExtra("POProduct", "Product");
            intent.putExtra("HashTag", "");
            intent.putExtra("ListProduct", "ProductList");
            startActivityForResult(intent, 4);
            _Global.boolPageProduct = true;
            CrystalPosConstants.intPageProduct = 19;
        } else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }

        mHandlerDel = new Handler() {
            // Created without a looper argument during a click callback, so messages are handled
            // on the UI thread where the table views may be touched.
            public void handleMessage(Message msg) {

                double dSelectedQty = 0;
                double dSelectedPrice = 0;

                // With iMemRowCount at 0 this is -1; getChildAt returns null for an out-of-range
                // index, so the instanceof check below skips removal and the totals drop by zero.
                int currentItemIdx = iMemRowCount - 1;
                getLayoutInflater();
                final TableLayout c = (TableLayout) findViewById(R.id.tlInvItems);
                dbApproveTransfer db0 = new dbApproveTransfer(ctx);

                View v0 = c.getChildAt(currentItemIdx);

                if(v0 instanceof TableRow) {
                    TableRow tableRowItem = (TableRow) v0;
                    TextView tvQty = (TextView) tableRowItem.findViewById(R.id.textItemQtyAndPrice);
                    String sString = String.valueOf(tvQty.getText());
                    // The row text must hold "qty @ price"; for "2 @ 1,250.00" the price part is
                    // "1,250.00" and the quantity part is "2".
                    String sPrice = sString.substring(sString.indexOf("@") + 1).trim();
                    String sQty = sString.substring(0, sString.indexOf("@")).trim();

                    // Quantity is parsed as a plain double, so it must carry no grouping
                    // separators, unlike the price.
                    dSelectedQty = Double.parseDouble(sQty);

                    //Price
                    try {
                        // Parsing with the default locale's number format accepts grouping
                        // separators, giving 1250.0 for "1,250.00" in a comma-grouping locale; if
                        // parsing fails the price stays 0 and the amount total is not reduced.
                        Number number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPrice);
                        dSelectedPrice = Double.parseDouble(number.toString());
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }

                    // Removal happens before renumbering so the loop below walks only the
                    // remaining rows.
                    c.removeView(tableRowItem);

                    // Tags are renumbered 1-based by position, so after removing the last of three
                    // rows the survivors carry "1" and "2" on both their detail and delete images.
                    for (int p = 0; p < c.getChildCount(); p++) {
                        // Every child of the table is cast to TableRow, so the table must hold
                        // item rows only.
                        TableRow row2 = (TableRow) c.getChildAt(p);
                        ImageView imgItemDetail = (ImageView) row2.findViewById(R.id.imageItemsDetails);
                        imgItemDetail.setTag(Integer.toString(p + 1));

                        ImageView imgDeleteItem = (ImageView) row2.findViewById(R.id.imageDeleteItem);
                        imgDeleteItem.setTag(Integer.toString(p + 1));
                    }

                }

                // For a removed row of 2 at 1250.00, dSumQty drops by 2 and dTotalPaidAmt by
                // 2500.00 before the screen is refreshed.
                dSumQty = dSumQty - dSelectedQty;

                dTotalPaidAmt = dTotalPaidAmt - (dSelectedQty * dSelectedPrice);

                // Called after the totals are adjusted so the refresh sees the reduced values.
                RefreshAllItems();
            }
        };
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to the foreground; the isRefresh guard in TimerRefresh keeps
        // repeated starts from posting a second runnable.
        TimerRefresh();
    }

    private void TimerRefresh() {
        if(!isRefresh) {
            // Cleared before the first scheduled run of timerRunnable.
            _gb.lastBarcode = "";
            isRefresh = true;
            // Posts a single run after 3000 ms; any repetition depends on timerRunnable itself.
            timerHandler.postDelayed(timerRunnable, 3000);
        }
    }

    /**
     * Accepts a barcode only when CrystalPosConstants.isBarcodeFormat returns 1; a known product flagged for
     * purchase is added with quantity 1 at its cost price, and an unknown barcode of 12 or more
     * characters opens item details with blank fields.
     */
    private void SetNewItem(String barcode) {

        if (CrystalPosConstants.isBarcodeFormat(barcode, this.getApplicationContext()) == 1) {
            Cursor prod0;
            prod0 = new dbProduct(this).getProdDetail(barcode, "Barcode");
            if (prod0 != null) {
                if (prod0.getCount() > 0) {
                    prod0.moveToFirst();
                    // Cost price, not selling price, becomes the line price for the added item.
                    double dCostPrice = prod0.getDouble(prod0.getColumnIndex("s_gprod_cost_price"));
                    String code = prod0.getString(prod0.getColumnIndex("s_gprod_code"));
                    String sUnit = prod0.getString(prod0.getColumnIndex("s_gprod_umpurch"));
                    String pdName = prod0.getString(prod0.getColumnIndex("s_gprod_name"));
                    String sForPurch = prod0.getString(prod0.getColumnIndex("s_prod_for_purch"));

                    // Only the exact flag "1" (compared without case) lets the product in; any
                    // other value shows a rejection toast.
                    if(sForPurch.equalsIgnoreCase("1")){
                        String sGProdType = prod0.getString(prod0.getColumnIndex("s_gprod_type"));
                        addItems(barcode, pdName, 1, dCostPrice, code, sGProdType, sUnit);
                    } else {
                        Toast.makeText(this, "ไม่ใช่สินค้าสำหรับซื้อ", Toast.LENGTH_LONG).show();
                    }

                } else {
                    // Unknown barcodes shorter than 12 characters add nothing; only the barcode
                    // toast below appears.
                    if (barcode.length() >= 12) {
                        Bundle pdBundle = new Bundle();
                        pdBundle.putString("barcode", barcode);
                        pdBundle.putString("pdname", "");
                        pdBundle.putString("price", CsgProviderHelper.Format(2, 0.00));
                        pdBundle.putString("qty", CsgProviderHelper.Format(2, 1.00));
                        pdBundle.putString("unit", "");
                        pdBundle.putString("code", "");

                        dbApproveTransfer db = new dbApproveTransfer(this);

                        // The current item row count from dbApproveTransfer is passed as the
                        // position for the new item's details.
                        int iNew = db.getPosItemRowCount();

                        GetItemDetails(iNew, pdBundle);
                    }
                }
            }
        }

        // Shown for every barcode, whether it was added, rejected or ignored.
        Toast.makeText(this, barcode, Toast.LENGTH_LONG).show();

        EditText e1;
        e1 = (EditText) findViewById(R.id.editMoney);
        e1.clearFocus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isRefresh = false;
        // The pending refresh is removed first so timerRunnable cannot run against a destroyed
        // activity.
        timerHandler.removeCallbacks(timerRunnable);
        dbApproveTransfer db4 = new dbApproveTransfer(this);
        if(!isSave && !_Global.boolPageViewOnly) {
            ContentValues vPOS = new ContentValues();
            // String.format without a locale uses the default one, so the decimal separator
            // follows the device setting.
            vPOS.put("s_transfer_head_discount_percent", String.format("%.2f", dDiscountPercent));
            vPOS.put("s_transfer_head_discount_number", String.format("%.2f", dDiscountNumber));
            db4.updatePosImage(vPOS);

            TextView txtRefType;
            TextView txtSactBook, txtSactRunning;

            txtRefType = (TextView) findViewById(R.id.textRefType);
            txtSactBook = (TextView) findViewById(R.id.textXSactBook);
            txtSactRunning = (TextView) findViewById(R.id.textXSactRunning);

            String sRefType = txtRefType.getText().toString().trim();
            String sBook = txtSactBook.getText().toString().trim();
            String sNumber = txtSactRunning.getText().toString().trim();


            // Builds the master number as ref type plus book, a slash, then the running number,
            // e.g. "TR" + "01" + "/" + "0005" gives "TR01/0005".
            String sMasterNo = sRefType + sBook + "/" + sNumber;

            // Payment items are saved under that master number with false as the second argument.
            SavePaymentItem(sMasterNo, false);
        }
        // Reset whether or not anything was saved, so the next screen opened starts in editable
        // mode.
        _Global.boolPageViewOnly = false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Only key-down events build the scan buffer; key-up events pass straight to the
        // superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            Log.i("key pressed",String.valueOf(event.getKeyCode()));
            int keyCode = event.getKeyCode();
            long time = System.currentTimeMillis();
            // A gap over one second starts a new buffer: keys at 0, 400, 900 and 1200 ms leave
            // only the key at 1200 ms in s.
            if ( time-timereceive> 1000) {
                timereceive = time;
                s="";
            }

            // Enter ends a scan and is consumed here, so it never reaches the focused view; the
            // scanner is reset only when more than six characters were gathered, e.g. seven digits
            // then Enter.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (s.length() > 6) {

                    ScanbarcodeBluetooth sBar = new ScanbarcodeBluetooth();
                    sBar.ResetScanner();
                }

                s = "";
                return true;
            } else {
                char pressedKey = (char) event.getUnicodeChar();
                // getUnicodeChar returns 0 for keys without a character, such as Shift, so those
                // are not appended.
                if (pressedKey != 0) {
                    s += pressedKey;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Unchecks all four payment boxes and disables the three amount and card fields, then
     * re-enables only what the stored payment rows call for.
     */
    private  void RefreshPayment3(){
        dbApproveTransfer db = new dbApproveTransfer(this);
        Cursor posPayment;
        EditText edtCredit, edtMoney,editMoneyCredit;
        edtCredit = (EditText) findViewById(R.id.edtCredit);
        edtMoney = (EditText) findViewById(R.id.editMoney);
        editMoneyCredit = (EditText)findViewById(R.id.editMoneyCredit);

        TextView txtPaytype;
        txtPaytype = (TextView) findViewById(R.id.payType);

        CheckBox rbCash, rbCredit, rbPromtpay,rbWallet;
        rbCash = (CheckBox) findViewById(R.id.radioCash);
        rbCredit = (CheckBox) findViewById(R.id.radioCredit);
        rbPromtpay = (CheckBox) findViewById(R.id.radioPrompt);
        rbWallet = (CheckBox) findViewById(R.id.radioWallet);

        rbCash.setChecked(false);
        rbCredit.setChecked(false);
        rbPromtpay.setChecked(false);
        rbWallet.setChecked(false);

        edtCredit.setEnabled(false);
        edtMoney.setEnabled(false);
        editMoneyCredit.setEnabled(false);
        // Editable mode reads the working payment rows; a later row of the same type overwrites
        // the values set by an earlier one.
        if (!_Global.boolPageViewOnly) {
            posPayment = db.getPOSPayment2();
            int i1Count = posPayment.getCount();

            if (i1Count > 0) {

                posPayment.moveToFirst();
                for (int i = 0; i < i1Count; i++) {
                    String sPaymentType;
                    String sAmount, dCardNumber;
                    sPaymentType = posPayment.getString(posPayment.getColumnIndex("s_transfer_payment_type"));
                    sAmount = posPayment.getString(posPayment.getColumnIndex("s_transfer_payment_amt"));

                    if (sPaymentType.equalsIgnoreCase("Cash")) {
                        rbCash.setChecked(true);
                        edtMoney.setText(sAmount);
                        edtMoney.setEnabled(true);
                        dReceivedCashAmt = posPayment.getDouble(posPayment.getColumnIndex("s_transfer_payment_amt"));
                    } else if (sPaymentType.equalsIgnoreCase("CreditCard")) {
                        dCardNumber = posPayment.getString(posPayment.getColumnIndex("s_transfer_payment_card_number"));
                        rbCredit.setChecked(true);
                        editMoneyCredit.setText(sAmount);
                        edtCredit.setText(dCardNumber);
                        editMoneyCredit.setEnabled(true);
                        edtCredit.setEnabled(true);
                        dReceivedCreditAmt = posPayment.getDouble(posPayment.getColumnIndex("s_transfer_payment_amt"));
                    } else if (sPaymentType.equalsIgnoreCase("PromptPay")) {
                        rbPromtpay.setChecked(true);
                        // Checked for null because the menu may not exist yet when payments are
                        // first loaded.
                        if (menu0 != null) {
                            MenuItem action_done = menu0.findItem(R.id.action_done);
                            action_done.setVisible(false);
                        }
                    } else if (sPaymentType.equalsIgnoreCase("Wallet")) {
                        rbWallet.setChecked(true);
                        if (menu0 != null) {
                            MenuItem action_done = menu0.findItem(R.id.action_done);
                            action_done.setVisible(false);
                        }
                    }
                    posPayment.moveToNext();
                }
                posPayment.close();
            } else {
                // With no stored payment, cash is preselected and its amount field enabled.
                rbCash.setChecked(true);
                edtMoney.setEnabled(true);
            }
        } else {
            // View-only mode fills the same boxes and fields but leaves the fields disabled.
            posPayment = db.getPOSPaymentView2();
            int i1Count = posPayment.getCount();

            if (i1Count > 0) {

                posPayment.moveToFirst();
                for (int i = 0; i < i1Count; i++) {
                    String sPaymentType;
                    String sAmount, dCardNumber;
                    sPaymentType = posPayment.getString(posPayment.getColumnIndex("s_transfer_payment_type"));
                    sAmount = posPayment.getString(posPayment.getColumnIndex("s_transfer_payment_amt"));

                    if (sPaymentType.equalsIgnoreCase("Cash")) {
                        rbCash.setChecked(true);

                        dReceivedCashAmt = posPayment.getDouble(posPayment.getColumnIndex("s_transfer_payment_amt"));

                        // When cash paid equals the total exactly, the change is added to show the
                        // tendered amount: a total of 350.00 with 150.00 change shows 500.00.
                        if(dTotalPaidAmt == dReceivedCashAmt){
                            dReceivedCashAmt = dReceivedCashAmt + dChangeAmt;
                        }

                        edtMoney.setText(CsgProviderHelper.Format(1, dReceivedCashAmt));
                    } else if (sPaymentType.equalsIgnoreCase("CreditCard")) {
                        dCardNumber = posPayment.getString(posPayment.getColumnIndex("s_transfer_payment_card_number"));
                        rbCredit.setChecked(true);
                        editMoneyCredit.setText(sAmount);
                        edtCredit.setText(dCardNumber);

                        dReceivedCreditAmt = posPayment.getDouble(posPayment.getColumnIndex("s_transfer_payment_amt"));

                    } else if (sPaymentType.equalsIgnoreCase("PromptPay")) {
                        rbPromtpay.setChecked(true);

                    } else if (sPaymentType.equalsIgnoreCase("Wallet")) {
                        rbWallet.setChecked(true);

                    }
                    posPayment.moveToNext();
                }
                posPayment.close();
            } else {
                // With no payment rows, falls back to the transfer head, which holds a single
                // payment type and cash amount, and shows the receipt zone.
                posPayment = db.getPosPaymentView();
                int i1Count2 = posPayment.getCount();
                if (i1Count2 > 0) {
                    posPayment.moveToFirst();
                    LinearLayout linlyt_rec = (LinearLayout) findViewById(R.id.reczonePayment);
                    RelativeLayout rlbank = (RelativeLayout) findViewById(R.id.rlbank);
                    linlyt_rec.setVisibility(View.VISIBLE);

                    String sPaymentType = posPayment.getString(posPayment.getColumnIndex("s_transfer_head_payment_type"));
                    String sCardNumber = posPayment.getString(posPayment.getColumnIndex("s_transfer_head_credit_card"));
                    posPayment.getString(posPayment.getColumnIndex("s_transfer_head_id_card"));
                    String sOtpNumber = posPayment.getString(posPayment.getColumnIndex("s_transfer_head_otp_promptpay"));

                    CsgProviderHelper x = new CsgProviderHelper();
                    // Both received amounts take the head's cash column.
                    dReceivedAmt = posPayment.getDouble(posPayment.getColumnIndex("s_transfer_head_payment_cash"));
                    dReceivedCashAmt = posPayment.getDouble(posPayment.getColumnIndex("s_transfer_head_payment_cash"));
                    edtMoney.setText(x.Format(1, dReceivedAmt));

                    txtPaytype.setText(sPaymentType);
                    // Matches case-sensitively, unlike the equalsIgnoreCase checks above; any
                    // value other than these three labels selects cash, and every branch hides the
                    // bank panel.
                    switch (sPaymentType) {
                        case "CreditCard":
                            edtCredit.setText(sCardNumber);
                            rbCredit.setChecked(true);
                            rlbank.setVisibility(View.GONE);
                            break;
                        case "PromptPay":
                            rbPromtpay.setChecked(true);
                            rlbank.setVisibility(View.GONE);
                            break;
                        case "Wallet":
                            rbWallet.setChecked(true);
                            rlbank.setVisibility(View.GONE);
                            break;
                        default:
                            rbCash.setChecked(true);
                            rlbank.setVisibility(View.GONE);
                            break;
                    }
                } else {
                    LinearLayout linlyt_rec = (LinearLayout) findViewById(R.id.reczonePayment);
                    linlyt_rec.setVisibility(View.GONE);
                }

                // Closes the head cursor whether or not it held a row.
                posPayment.close();

            }
        }

    }

    /**
     * In view-only mode the four boxes are disabled and no listeners are attached; otherwise
     * clicks write the chosen type through updatePosPayment and toggle fields so that cash and
     * credit may be combined while PromptPay and wallet stand alone.
     */
    private void setUpRadioType() {
        final EditText editMoney, edtCredit,editMoneyCredit;
        final CheckBox rbCash, rbCredit,rbPromtpay,rbWallet;
        editMoney = (EditText) findViewById(R.id.editMoney);
        rbCash = (CheckBox) findViewById(R.id.radioCash);
        rbCredit = (CheckBox) findViewById(R.id.radioCredit);
        rbPromtpay = (CheckBox) findViewById(R.id.radioPrompt);
        rbWallet = (CheckBox) findViewById(R.id.radioWallet);
        edtCredit = (EditText) findViewById(R.id.edtCredit);
        editMoneyCredit = (EditText)findViewById(R.id.editMoneyCredit);
        final TextView txtPaytype;
        txtPaytype = (TextView) findViewById(R.id.payType);

        final ImageView imgQRPrompt = (ImageView)findViewById(R.id.imgQRPrompt);

        String sTextTemp = txtPaytype.getText().toString();
        final RelativeLayout rlbank = (RelativeLayout) findViewById(R.id.rlbank);
        if (_Global.boolPageViewOnly) {
            rbCash.setEnabled(false);
            rbCredit.setEnabled(false);
            rbPromtpay.setEnabled(false);
            rbWallet.setEnabled(false);
        } else {

            // A CheckBox toggles before its click listener runs, so isChecked below reports the
            // new state.
            rbCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    MenuItem action_done = menu0.findItem(R.id.action_done);
                    action_done.setVisible(true);

                    rbPromtpay.setChecked(false);
                    rbWallet.setChecked(false);

                    dbApproveTransfer db = new dbApproveTransfer(ctx);
                    // The "Cash" type is written even when this click unchecks cash.
                    db.updatePosPayment("Cash", "", "", "");

                    editMoney.setEnabled(true);

                    boolean checkCash = rbCash.isChecked();
                    boolean checkCredit = rbCredit.isChecked();
                    // Unchecking cash while credit is checked zeroes and disables the cash amount;
                    // unchecking it with credit off re-checks cash, so one of the two always stays
                    // selected.
                    if (checkCredit) {
                        if (checkCash) {
                            editMoney.setEnabled(true);
                        } else {
                            editMoney.setText("0.00");
                            editMoney.setEnabled(false);
                        }
                    } else {
                        editMoney.setEnabled(true);
                        rbCash.setChecked(true);
                    }

                    // With both checked the label reads Cash; with only credit it reads
                    // CreditCard.
                    if (checkCash) {
                        txtPaytype.setText("Cash");
                    } else if (checkCredit) {
                        txtPaytype.setText("CreditCard");
                    }

                    rlbank.setVisibility(View.GONE);
                }
            });
            rbCredit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MenuItem action_done = menu0.findItem(R.id.action_done);
                    action_done.setVisible(true);

                    boolean checkCash = rbCash.isChecked();
                    boolean checkCredit = rbCredit.isChecked();
                    rbPromtpay.setChecked(false);
                    rbWallet.setChecked(false);

                    dbApproveTransfer db = new dbApproveTransfer(ctx);
                    db.updatePosPayment("CreditCard", "", "", "");

                    // Mirrors the cash listener: credit can be unchecked only while cash is
                    // checked, and then its amount is zeroed and both credit fields disabled.
                    if (checkCash) {
                        if (checkCredit) {
                            edtCredit.setEnabled(true);
                            editMoneyCredit.setEnabled(true);
                        } else {
                            editMoneyCredit.setText("0.00");
                            edtCredit.setEnabled(false);
                            editMoneyCredit.setEnabled(false);
                        }
                    } else {
                        edtCredit.setEnabled(true);
                        editMoneyCredit.setEnabled(true);
                        rbCredit.setChecked(true);
                    }

                    // Here credit wins the label when both boxes are checked.
                    if (checkCredit) {
                        txtPaytype.setText("CreditCard");
                    } else if (checkCash) {
                        txtPaytype.setText("Cash");
                    }
                    rlbank.setVisibility(View.GONE);
                }

            });
            rbPromtpay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // PromptPay hides the done action, forces itself checked so another click
                    // cannot clear it, zeroes both amounts and shows the QR image.
                    MenuItem action_done = menu0.findItem(R.id.action_done);
                    action_done.setVisible(false);

                    rbCash.setChecked(false);
                    rbCredit.setChecked(false);
                    rbPromtpay.setChecked(true);
                    rbWallet.setChecked(false);

                    dbApproveTransfer db = new dbApproveTransfer(ctx);
                    db.updatePosPayment("PromptPay", "", "", "");

                    txtPaytype.setText("PromptPay");
                    edtCredit.setEnabled(false);
                    edtCredit.setText("");
                    editMoneyCredit.setText(new CsgProviderHelper().Format(1 , 0.00));
                    editMoney.setText(new CsgProviderHelper().Format(1, 0.00));
                    editMoney.setEnabled(false);

                    imgQRPrompt.setVisibility(View.VISIBLE);
                    rlbank.setVisibility(View.GONE);
                }
            });
            rbWallet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same as PromptPay except that no QR image is shown.
                    MenuItem action_done = menu0.findItem(R.id.action_done);
                    action_done.setVisible(false);

                    rbCash.setChecked(false);
                    rbCredit.setChecked(false);
                    rbPromtpay.setChecked(false);
                    rbWallet.setChecked(true);

                    dbApproveTransfer db = new dbApproveTransfer(ctx);
                    db.updatePosPayment("Wallet", "", "", "");

                    txtPaytype.setText("Wallet");
                    edtCredit.setEnabled(false);
                    edtCredit.setText("");
                    editMoneyCredit.setText(new CsgProviderHelper().Format(1 , 0.00));
                    editMoney.setText(new CsgProviderHelper().Format(1, 0.00));
                    editMoney.setEnabled(false);

                    rlbank.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Starts QRPayment only when PromptPay is checked, at least one item row exists and the total
     * is above zero; each failed condition shows its own toast.
     */
    public void onClickQRPrompt(View v){

        CheckBox rbPromtpay;
        rbPromtpay = (CheckBox) findViewById(R.id.radioPrompt);
        boolean checkPrompt = rbPromtpay.isChecked();

        if(checkPrompt) {
            dbApproveTransfer dbShop = new dbApproveTransfer(this);
            Cursor cPOSItems;
            cPOSItems = dbShop.getPOSItems();
            int iRowCount = 0;
            // A null cursor leaves the count at 0 and is treated as having no items.
            if (cPOSItems != null) {
                iRowCount = cPOSItems.getCount();
                cPOSItems.moveToFirst();
            }
            if (iRowCount > 0) {
                // After deleting every item the total falls to 0.00 and the QR payment is refused.
                if(dTotalPaidAmt <= 0){
                    Toast.makeText(this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
                } else {
                    QRPayment();
                }
            } else {
                Toast.makeText(this, "ไม่มีรายการสินค้า", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "กรุณาเลือกชำระเงินด้วย promtpay", Toast.LENGTH_SHORT).show();
        }
    }

}
