/*
 * Edits a purchase-order draft: scanned barcodes are looked up in the product table and added as
 * lines, or handed to an item-details form when the code is unknown. Payment checkboxes write the
 * chosen type to the PO payment table as they are clicked, and RefreshPayment3 rebuilds the
 * checkboxes and amounts from stored payment rows. When the activity is destroyed, it writes the
 * header fields (discount, delivery, receiver, warehouse) and the payment back, unless the order
 * was saved or the page is view-only. Key-down events are buffered in s to detect fast scanner
 * bursts. A QR payment request inserts a request row and loads it from the cloud, keeping its id
 * in sq for later reloads.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

public class POActivity extends AppCompatActivity {

    /**
     * Order total used for payment checks: onClickQRPrompt requires it above zero, QRPayment sends
     * it, and view mode compares it with the stored cash row.
     */
    double dTotalPaidAmt = 0;
    /**
     * Received cash taken from the head row in view mode when no payment rows exist.
     */
    double dReceivedAmt=0;
    /**
     * Added back to the displayed cash in view mode when the cash row equals the total exactly.
     */
    double dChangeAmt=0;
    /**
     * Cleared in onDestroy together with removing timerRunnable from timerHandler.
     */
    boolean isRefresh = false;
    /**
     * Posts timerRunnable; onDestroy removes its callbacks so nothing queued runs after the
     * activity is gone.
     */
    final Handler timerHandler = new Handler();
    /**
     * Used by the radio listeners to open dbPO and dbBookBank. radioPrompt also uses
     * ctx.getClass().getName() as the bank-book lookup key, so the key follows whatever class ctx
     * holds.
     */
    static Context ctx;

    /**
     * Its action_done item is shown after a cash, credit or transfer click and hidden for wallet.
     */
    private Menu menu0;
    /**
     * When true, onDestroy skips writing the header and payment, leaving the stored order as
     * saved.
     */
    boolean isSave = false;
    /**
     * Index of the selected warehouse. In edit mode it must be valid in both sApWhCode and
     * sApWhName when onDestroy runs.
     */
    int iSpWH;
    /**
     * Written by onDestroy as two-decimal strings, e.g. 5 becomes "5.00".
     */
    double dDiscountNumber=0,dDiscountPercent=0;
    /**
     * Characters typed since the current burst started, built by dispatchKeyEvent.
     */
    String s="";
    /**
     * Time of the first key in the current burst, not of the latest key.
     */
    long timereceive = 0;
    /**
     * Parallel to sApWhName: the same index gives a warehouse's code and name.
     */
    String[] sApWhCode;
    String[] sApWhName;
    /**
     * Per-type amounts read from payment rows by RefreshPayment3.
     */
    double dReceivedCashAmt = 0 , dReceivedCreditAmt = 0 ;

    /**
     * Id of the last QR payment request, reused by getLoadItemFromCloud.
     */
    String sq = "";
    /**
     * Set true when a QR request starts; after that, QRPayment shows a wait toast and returns.
     */
    boolean reqLitecall = false;

    /**
     * Looks up a barcode only when isBarcodeFormat returns 1. A known product flagged for purchase
     * is added with quantity 1 at its cost price. A product not flagged for purchase only shows a
     * toast. An unknown code of 12 or more characters opens GetItemDetails with blank defaults.
     */
    private void SetNewItem(String bcode){
        Bundle arguments;

        if(CrystalPosConstants.isBarcodeFormat(bcode,this.getApplicationContext())==1){
            double cost;
            String prod;
            String unit;
            String code;
            String pdname;
            String ispurch;
            String gprodtype;

            dbProduct mydbprod = new dbProduct(this);
            // Looks the code up in barcode mode. When several rows match, only the first is used.
            Cursor myc = mydbprod.getProdDetail(bcode,"Barcode");

            if (myc != null) {
                if(myc.getCount()>0){
                    myc.moveToFirst();
                    cost = myc.getDouble(myc.getColumnIndex("s_gprod_cost_price"));
                    prod = myc.getString(myc.getColumnIndex("s_gprod_code"));
                    unit = myc.getString(myc.getColumnIndex("s_gprod_umpurch"));
                    pdname = myc.getString(myc.getColumnIndex("s_gprod_name"));
                    ispurch = myc.getString(myc.getColumnIndex("s_prod_for_purch"));
                    // "1" in s_prod_for_purch marks the product as purchasable; the
                    // case-insensitive compare lets any other value reject it.
                    if(ispurch.equalsIgnoreCase("1")){
                        gprodtype = myc.getString(myc.getColumnIndex("s_gprod_type"));
                        // Adds the line with the scanned code, the product name, quantity 1, cost
                        // as the price, the product code and the product type.
                        addItems(bcode, pdname, 1, cost, prod,gprodtype);
                    }else{
                        Toast.makeText(POActivity.this, "ไม่ใช่สินค้าสำหรับซื้อ", Toast.LENGTH_LONG).show();
                    }
                }else{
                    //บาร์โค้ดใหม่
                    if(bcode.length() >= 12) {
                        dbPO mydbpo = new dbPO(POActivity.this);
                        // The current row count is passed to GetItemDetails together with the
                        // defaults.
                        int totalroworder = mydbpo.getPosItemRowCount();
                        arguments = new Bundle();
                        arguments.putString("barcode", bcode);
                        arguments.putString("pdname", "");
                        // The defaults are price 0 and quantity 1, formatted by Format with mode
                        // 2, and empty name, unit and code.
                        arguments.putString("price", CsgProviderHelper.Format(2, 0));
                        arguments.putString("qty", CsgProviderHelper.Format(2, 1));
                        arguments.putString("unit", "");
                        arguments.putString("code", "");
                        GetItemDetails(totalroworder, arguments);
                    }
                }
            }
        }
        // Runs for every scan, whether the code was added, rejected, ignored or opened for
        // details.
        Toast.makeText(this, bcode, Toast.LENGTH_LONG).show();

        EditText Payment = (EditText) findViewById(R.id.editMoney);
        // Removes focus from the money field after each scan.
        Payment.clearFocus();
    }

    @Override
    protected void onDestroy() {
        // Shuts down the timer first, then persists the draft.
        super.onDestroy();
        isRefresh = false;
        // Without this, a pending timerRunnable could still fire against a destroyed activity.
        timerHandler.removeCallbacks(timerRunnable);

        dbPO mDB= new dbPO(this);

        // Saved orders are left as stored; only unsaved drafts get their screen values written.
        if(!isSave){

            // View-only pages never write anything back.
            if(!_Global.boolPageViewOnly) {
                ContentValues dataToInsert;
                dataToInsert = new ContentValues();
                // Discounts are stored as strings with two decimals.
                dataToInsert.put("s_po_head_discount_percent", String.format("%.2f", dDiscountPercent));
                dataToInsert.put("s_po_head_discount_number", String.format("%.2f", dDiscountNumber));

                EditText edtDeliveryName          = (EditText)findViewById(R.id.edtDeliveryName);
                EditText edtDeliveryPrice         = (EditText)findViewById(R.id.edtDeliveryPrice);
                EditText edtDeliveryTrackno       = (EditText)findViewById(R.id.edtDeliveryTrackno);
                TextView txtDeliveryDate          = (TextView)findViewById(R.id.txtDeliveryDate);
                CheckBox ckDeliveryVat            = (CheckBox)findViewById(R.id.ckDeliveryVat);
                EditText edtReceivedName          = (EditText)findViewById(R.id.edtReceivedName);
                EditText edtReceivedEmail         = (EditText)findViewById(R.id.edtReceivedEmail);
                EditText edtReceivedTel           = (EditText)findViewById(R.id.edtReceivedTel);
                EditText edtReceivedAddress       = (EditText)findViewById(R.id.edtReceivedAddress);
                RadioButton rdTransfered          = (RadioButton)findViewById(R.id.rdTransfered);
                RadioButton rdWaitTransfer        = (RadioButton)findViewById(R.id.rdWaitTransfer);
                Spinner spCurrency                = (Spinner)findViewById(R.id.spWh);

                // Converts the displayed delivery date into database format, with null for the two
                // extra arguments.
                String deliveryDate     = _Global.toDbDateFormat(txtDeliveryDate.getText().toString().trim(),null,null);
                String deliveryName     = edtDeliveryName.getText().toString().trim();
                // Strips thousands separators so the stored price is plain, e.g. "1,250.00"
                // becomes "1250.00".
                String deliveryPrice    = edtDeliveryPrice.getText().toString().trim().replaceAll(",","");
                String deliveryIsvat    = "0";
                String deliveryTrackno  = edtDeliveryTrackno.getText().toString().trim();
                String receivedName     = edtReceivedName.getText().toString().trim();
                String receivedEmail    = edtReceivedEmail.getText().toString().trim();
                String receivedTel      = edtReceivedTel.getText().toString().trim();
                String receivedAddress  = edtReceivedAddress.getText().toString().trim();

                // Stores "Transfer" when rdTransfered is checked and "wait" in every other case.
                String whStatus         = (rdTransfered.isChecked()?"Transfer":"wait");
                // Reads the code and name at the selected spinner index.
                String whCode           = sApWhCode[iSpWH];
                String whName           = sApWhName[iSpWH];

                // The VAT flag is stored as "1" or "0".
                if(ckDeliveryVat.isChecked()){
                    deliveryIsvat = "1";
                }

                dataToInsert.put("s_po_head_delivery_date"        , deliveryDate);
                dataToInsert.put("s_po_head_delivery_name"        , deliveryName);
                dataToInsert.put("s_po_head_delivery_price"       , deliveryPrice);
                dataToInsert.put("s_po_head_delivery_is_vat"      , deliveryIsvat);
                dataToInsert.put("s_po_head_delivery_tracking_no" , deliveryTrackno);
                dataToInsert.put("s_po_head_received_name"        , receivedName);
                dataToInsert.put("s_po_head_received_email"       , receivedEmail);
                dataToInsert.put("s_po_head_received_phone"       , receivedTel);
                dataToInsert.put("s_po_head_received_adddress"    , receivedAddress);

                dataToInsert.put("s_po_head_warehouse_branch_status" , whStatus);
                dataToInsert.put("s_po_head_warehouse_branch_code"   , whCode);
                dataToInsert.put("s_po_head_warehouse_branch_name"   , whName);

                // All header columns go to the database in a single updatePosImage call.
                mDB.updatePosImage(dataToInsert);

                TextView textRefType = (TextView)POActivity.this.findViewById(R.id.textRefType);
                TextView textXSactBook = (TextView)POActivity.this.findViewById(R.id.textXSactBook);
                TextView textXSactRunning = (TextView)POActivity.this.findViewById(R.id.textXSactRunning);
                // The reference is ref type + book + "/" + running number, e.g. "PO", "A01" and
                // "0005" give "POA01/0005".
                String REFNO = textRefType.getText().toString().trim()
                        + textXSactBook.getText().toString().trim()
                        + "/"
                        + textXSactRunning.getText().toString().trim();
                // Saves the payment under that reference, with false and an empty string as the
                // other arguments.
                SavePaymentItem(REFNO, false, "");
            }

        }
        // Runs even for saved orders, so the next page opens in edit mode unless the flag is set
        // again.
        _Global.boolPageViewOnly = false;
    }

    /**
     * Only key-down events are tracked. A gap of more than a second from the burst's first key
     * starts a new buffer. Enter is always consumed and clears the buffer, and resets the scanner
     * when more than 6 characters came before it. All other keys still go to the normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {



        if (event.getAction() == KeyEvent.ACTION_DOWN){

            // Logs every key-down code.
            Log.i("key pressed",String.valueOf(event.getKeyCode()));


        /* use system time */
            int keyCode = event.getKeyCode();
            long timeCurrent= System.currentTimeMillis();
            // Example: keys at 0 ms, 200 ms and 1500 ms; the third clears s because 1500 - 0 >
            // 1000, and the new burst is timed from 1500.
            if(timeCurrent-timereceive> 1000) {
                timereceive = timeCurrent;
                s="";
            }

            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                // Seven or more characters count as scanner input, e.g. a 13-digit code resets the
                // scanner, while 5 typed digits do not.
                if(s.length()>6)
                {new ScanbarcodeBluetooth().ResetScanner();
                }
                // Cleared whether or not the scanner was reset, so each Enter starts a fresh
                // buffer.
                s="";

                // Returning true keeps Enter from reaching the focused view.
                return true;
            } else {
                char pressedKey = (char) event.getUnicodeChar();
                // Keys with no character, where getUnicodeChar gives 0, are not buffered.
                if (pressedKey != (char) 0x00) {
                    s = s + pressedKey;
                }
            }
        }
        return super.dispatchKeyEvent(event);

    }

    /**
     * Rebuilds the payment checkboxes and fields from the database. Edit mode reads getPOSPayment2
     * rows. View mode reads getPOSPaymentView2 rows and falls back to the order head from
     * getPosPaymentView when there are none.
     */
    private void RefreshPayment3() {

        dbPO po = new dbPO(this);

        EditText edtCredit = (EditText) findViewById(R.id.edtCredit);
        EditText edtPrompt = (EditText) findViewById(R.id.editMoney);
        EditText editMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);
        TextView payType = (TextView)findViewById(R.id.payType);

        //Radio
        CheckBox radioCash =  (CheckBox) findViewById(R.id.radioCash);
        CheckBox radioCredit = (CheckBox) findViewById(R.id.radioCredit);
        CheckBox radioPrompt = (CheckBox) findViewById(R.id.radioPrompt);
        CheckBox radioWallet = (CheckBox) findViewById(R.id.radioWallet);


        // Everything is cleared and disabled first, so only types found in the rows end up checked
        // and editable.
        radioCash.setChecked(false);
        radioCredit.setChecked(false);
        radioPrompt.setChecked(false);
        radioWallet.setChecked(false);

        edtCredit.setEnabled(false);
        edtPrompt.setEnabled(false);
        editMoneyCredit.setEnabled(false);

        EditText edtContractNo      = (EditText) findViewById(R.id.edtAccNo);
        EditText edtPenalInterest   = (EditText) findViewById(R.id.edtAccRef);

        edtContractNo.setEnabled(false);
        edtPenalInterest.setEnabled(false);

        //Get Data และ ค้นรายการมา Add ลงยอด
        if(!_Global.boolPageViewOnly) {
            // Each row checks its own box, so cash and credit can both end up selected.
            Cursor  c           = po.getPOSPayment2();
            int     c_count     = c.getCount();

            if(c_count > 0) {
                c.moveToFirst();
                for (int i = 0; i < c_count; i++) {
                    String paytype = c.getString(c.getColumnIndex("s_po_payment_type"));
                    String payPromptAmt = c.getString(c.getColumnIndex("s_po_payment_amt"));

                    // Type names are matched without regard to case.
                    if (paytype.equalsIgnoreCase("Cash")) {
                        radioCash.setChecked(true);
                        edtPrompt.setText(payPromptAmt);
                        edtPrompt.setEnabled(true);

                        // The same amount column is read again as a double for the stored cash
                        // total.
                        dReceivedCashAmt = c.getDouble(c.getColumnIndex("s_po_payment_amt"));

                    } else if (paytype.equalsIgnoreCase("CreditCard")) {
                        String creditcard = c.getString(c.getColumnIndex("s_po_payment_card_number"));

                        radioCredit.setChecked(true);
                        editMoneyCredit.setText(payPromptAmt);
                        edtCredit.setText(creditcard);

                        editMoneyCredit.setEnabled(true);
                        edtCredit.setEnabled(true);

                        dReceivedCreditAmt = c.getDouble(c.getColumnIndex("s_po_payment_amt"));

                    } else if (paytype.equalsIgnoreCase("PromptPay") || paytype.equalsIgnoreCase("Transfer")) {
                        radioPrompt.setChecked(true);

                        String accountNo    = c.getString(c.getColumnIndex("s_po_payment_acc_no"));
                        String penalInt     = c.getString(c.getColumnIndex("s_po_payment_acc_ref"));

                        edtContractNo.setText(accountNo);
                        edtPenalInterest.setText(penalInt);

                        edtContractNo.setEnabled(true);
                        edtPenalInterest.setEnabled(true);


                    } else if (paytype.equalsIgnoreCase("Wallet")) {
                        radioWallet.setChecked(true);
                        // menu0 is null until the menu exists, so the done action is hidden only
                        // if it has been created.
                        if(menu0!=null){
                            MenuItem miDone = menu0.findItem(R.id.action_done);
                            miDone.setVisible(false);
                        }
                    }

                    c.moveToNext();
                }
                c.close();
            }
            else {
                // With no payment rows, edit mode defaults to cash with the amount field enabled.
                radioCash.setChecked(true);
                edtPrompt.setEnabled(true);
            }


        }else{

            Cursor  c           = po.getPOSPaymentView2();
            int     c_count     = c.getCount();

            if(c_count>0){
                c.moveToFirst();
                for(int i=0;i<c_count;i++){
                    String paytype      = c.getString(c.getColumnIndex("s_po_payment_type"));
                    String cashAmount   = c.getString(c.getColumnIndex("s_po_payment_amt"));

                    if (paytype.equalsIgnoreCase("Cash")) {
                        double paytotal2                            = c.getDouble(c.getColumnIndex("s_po_payment_amt"));
                        radioCash.setChecked(true);
                        dReceivedCashAmt = paytotal2;

                        // When cash exactly equals the total, the change is added to show what was
                        // handed over, e.g. total 95, cash 95 and change 5 display 100.00.
                        if(dTotalPaidAmt == dReceivedCashAmt) {
                            dReceivedCashAmt += dChangeAmt;
                        }

                        edtPrompt.setText(CsgProviderHelper.Format(1, dReceivedCashAmt));

                    } else if (paytype.equalsIgnoreCase("CreditCard")) {
                        String creditcard = c.getString(c.getColumnIndex("s_po_payment_card_number"));

                        radioCredit.setChecked(true);
                        editMoneyCredit.setText(cashAmount);
                        edtCredit.setText(creditcard);

                        dReceivedCreditAmt = c.getDouble(c.getColumnIndex("s_po_payment_amt"));

                    } else if (paytype.equalsIgnoreCase("Transfer")) {
                        radioPrompt.setChecked(true);

                        String accountNo    = c.getString(c.getColumnIndex("s_po_payment_acc_no"));
                        String penalInt     = c.getString(c.getColumnIndex("s_po_payment_acc_ref"));

                        edtContractNo.setText(accountNo);
                        edtPenalInterest.setText(penalInt);

                    } else if (paytype.equalsIgnoreCase("Wallet")) {
                        radioWallet.setChecked(true);

                    }

                    c.moveToNext();
                }
                c.close();

            }
            else{

                // With no payment rows in view mode, the payment type and cash are taken from the
                // order head.
                Cursor  c2  = po.getPosPaymentView();
                int     c2_count     = c2.getCount();
                if(c2_count > 0 ){
                    c2.moveToFirst();
                    LinearLayout zone = (LinearLayout)findViewById(R.id.reczonePayment);
                    RelativeLayout rlbank = (RelativeLayout)findViewById(R.id.rlbank);
                    // The payment zone is shown only when a head row exists; otherwise it is
                    // hidden.
                    zone.setVisibility(View.VISIBLE);

                    String headPayType  = c2.getString(c2.getColumnIndex("s_po_head_payment_type"));
                    String creditCard   = c2.getString(c2.getColumnIndex("s_po_head_credit_card"));
                    String idCard       = c2.getString(c2.getColumnIndex("s_po_head_id_card"));
                    String otpPrompt    = c2.getString(c2.getColumnIndex("s_po_head_otp_promptpay"));

                    dReceivedAmt    = c2.getDouble(c2.getColumnIndex("s_po_head_payment_cash"));
                    dReceivedCashAmt= c2.getDouble(c2.getColumnIndex("s_po_head_payment_cash"));

                    CsgProviderHelper gh = new CsgProviderHelper();
                    edtPrompt.setText(gh.Format(1, dReceivedAmt));
                    payType.setText(headPayType);

                    // Unknown head types fall to cash. Every branch hides rlbank.
                    switch (headPayType){
                        case "CreditCard":
                            edtCredit.setText(creditCard);
                            radioCredit.setChecked(true);
                            rlbank.setVisibility(View.GONE);
                            break;
                        case "Wallet":
                            radioWallet.setChecked(true);
                            rlbank.setVisibility(View.GONE);
                            break;
                        case "PromptPay":
                            radioPrompt.setChecked(true);
                            rlbank.setVisibility(View.GONE);
                            break;
                        default:
                            radioCash.setChecked(true);
                            rlbank.setVisibility(View.GONE);
                            break;
                    }

                }
                else
                {
                    LinearLayout zone = (LinearLayout)findViewById(R.id.reczonePayment);
                    zone.setVisibility(View.GONE);
                }
                // Closed in both branches because it is opened before the count check.
                c2.close();

            }
        }
    }

    /**
     * In view mode the payment boxes are just disabled. In edit mode each box gets a click
     * listener that writes its type with updatePosPayment, updates the payType label and toggles
     * the matching inputs. Cash and credit may both be checked; transfer and wallet clear all
     * other boxes.
     */
    private void setUpRadioType() {

        final EditText edtPrompt = (EditText) findViewById(R.id.editMoney);
        final CheckBox radioCash =  (CheckBox) findViewById(R.id.radioCash);
        final CheckBox radioCredit = (CheckBox) findViewById(R.id.radioCredit);
        final CheckBox radioPrompt = (CheckBox) findViewById(R.id.radioPrompt);
        final CheckBox radioWallet = (CheckBox) findViewById(R.id.radioWallet);

        final EditText edtCredit = (EditText) findViewById(R.id.edtCredit);
        final EditText editMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);
        final TextView payType = (TextView)findViewById(R.id.payType);
        final ImageView imgQRPrompt = (ImageView) findViewById(R.id.imgQRPrompt);
        String paytypes = payType.getText().toString();
        final RelativeLayout rlbank = (RelativeLayout)findViewById(R.id.rlbank);

        final EditText edtContractNo      = (EditText) findViewById(R.id.edtAccNo);
        final EditText edtPenalInterest   = (EditText) findViewById(R.id.edtAccRef);

        if(_Global.boolPageViewOnly){

            radioCash.setEnabled(false);
            radioCredit.setEnabled(false);
            radioPrompt.setEnabled(false);
            radioWallet.setEnabled(false);

        }else{

            radioCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // action_done is shown again, since choosing wallet hides it.
                    MenuItem miDone = menu0.findItem(R.id.action_done);
                    miDone.setVisible(true);
                    radioPrompt.setChecked(false);
                    radioWallet.setChecked(false);

                    dbPO dbPos = new dbPO(ctx);
                    // The type is written as soon as the box is clicked, before its new checked
                    // state is read.
                    dbPos.updatePosPayment("Cash", "", "", "");

                    edtPrompt.setEnabled(true);
                    boolean cash = radioCash.isChecked();
                    boolean credit = radioCredit.isChecked();

                    // With credit also checked, unchecking cash sets the cash amount to 0.00 and
                    // locks it. With no credit, cash is forced back on so one method stays
                    // selected. Example: cash and credit checked, click cash off: cash shows 0.00
                    // and the label becomes CreditCard.
                    if (credit) {
                        if (cash) {
                            edtPrompt.setEnabled(true);
                        } else {
                            edtPrompt.setText("0.00");
                            edtPrompt.setEnabled(false);
                        }
                    }else {
                        edtPrompt.setEnabled(true);
                        radioCash.setChecked(true);
                    }

                    // The label follows cash first, then credit.
                    if (cash) {
                        payType.setText("Cash");
                    } else if (credit) {
                        payType.setText("CreditCard");
                    }
                    rlbank.setVisibility(View.GONE);
                    edtContractNo.setEnabled(false);
                    edtPenalInterest.setEnabled(false);

                }
            });

            radioCredit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    MenuItem miDone = menu0.findItem(R.id.action_done);
                    miDone.setVisible(true);

                    boolean cash = radioCash.isChecked();
                    boolean credit = radioCredit.isChecked();

                    radioPrompt.setChecked(false);
                    radioWallet.setChecked(false);

                    dbPO dbPos = new dbPO(ctx);
                    dbPos.updatePosPayment("CreditCard", "", "", "");

                    // Same as the cash listener, reversed: credit can be unchecked only while cash
                    // stays checked; otherwise it is forced back on.
                    if (cash) {
                        if (credit) {
                            edtCredit.setEnabled(true);
                            editMoneyCredit.setEnabled(true);
                        } else {
                            editMoneyCredit.setText("0.00");
                            edtCredit.setEnabled(false);
                            editMoneyCredit.setEnabled(false);
                        }
                    }else {
                        edtCredit.setEnabled(true);
                        editMoneyCredit.setEnabled(true);
                        radioCredit.setChecked(true);
                    }
                    // Here the label prefers credit over cash.
                    if (credit) {
                        payType.setText("CreditCard");
                    } else if (cash) {
                        payType.setText("Cash");
                    }

                    rlbank.setVisibility(View.GONE);
                    edtContractNo.setEnabled(false);
                    edtPenalInterest.setEnabled(false);

                }
            });

            radioPrompt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MenuItem miDone = menu0.findItem(R.id.action_done);
                    miDone.setVisible(true);

                    // Transfer clears the other three boxes so it is the only method.
                    radioCash.setChecked(false);
                    radioCredit.setChecked(false);
                    radioPrompt.setChecked(true);
                    radioWallet.setChecked(false);

                    dbPO dbPos = new dbPO(ctx);
                    dbPos.updatePosPayment("Transfer", "", "", "");
                    payType.setText("Transfer");

                    edtCredit.setEnabled(false);
                    edtCredit.setText("");
                    CsgProviderHelper gh = new CsgProviderHelper();
                    // Cash and credit amounts are reset to a formatted zero because transfer uses
                    // neither field.
                    editMoneyCredit.setText(gh.Format(1, 0));
                    edtPrompt.setText(gh.Format(1, 0));
                    edtPrompt.setEnabled(false);

                    // Shows the QR image once transfer is chosen.
                    imgQRPrompt.setVisibility(View.VISIBLE);

                    rlbank.setVisibility(View.GONE);

                    edtContractNo.setEnabled(true);
                    edtPenalInterest.setEnabled(true);

                    // Only an empty account number is prefilled, from the bank book mapped to
                    // ctx's class name, so a typed number is kept.
                    if(edtContractNo.getText().toString().trim().isEmpty()) {
                        dbBookBank dbBook = new dbBookBank(ctx);
                        String bookName = ctx.getClass().getName();
                        String bookNo = dbBook.getBookNoFromActivity(bookName);
                        edtContractNo.setText(bookNo);
                    }

                }
            });

            radioWallet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MenuItem miDone = menu0.findItem(R.id.action_done);
                    // Wallet hides the done action, matching RefreshPayment3 when it restores a
                    // wallet row.
                    miDone.setVisible(false);
                    radioCash.setChecked(false);
                    radioCredit.setChecked(false);
                    radioPrompt.setChecked(false);
                    radioWallet.setChecked(true);

                    dbPO dbPos = new dbPO(ctx);
                    dbPos.updatePosPayment("Wallet", "", "", "");
                    payType.setText("Wallet");

                    // Credit and cash inputs are emptied and locked, and the account fields are
                    // disabled, because wallet uses none of them.
                    edtCredit.setEnabled(false);
                    edtCredit.setText("");
                    CsgProviderHelper gh = new CsgProviderHelper();
                    editMoneyCredit.setText(gh.Format(1, 0));
                    edtPrompt.setText(gh.Format(1, 0));
                    edtPrompt.setEnabled(false);
                    rlbank.setVisibility(View.GONE);

                    edtContractNo.setEnabled(false);
                    edtPenalInterest.setEnabled(false);
                }
            });
        }
    }

    /**
     * Starts a QR payment only when the prompt box is checked, the order has at least one item and
     * the total is above zero. Each failed check shows its own toast instead.
     */
    public void onClickQRPrompt(View view) {
        boolean isPrompt = ((CheckBox) findViewById(R.id.radioPrompt)).isChecked();
        int count = 0;
        if(isPrompt) {
            dbPO po = new dbPO(POActivity.this);
            // The item cursor is used only for its row count.
            Cursor c = po.getPOSItems();

            if (c != null) {
                count = c.getCount();
                c.moveToFirst();
            }

            if (count > 0) {

                if(dTotalPaidAmt <= 0 ) {
                    Toast.makeText(this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
                } else {
                    QRPayment();
                }

            }
            else{

                Toast.makeText(POActivity.this, "ไม่มีรายการสินค้า", Toast.LENGTH_SHORT).show();

            }

        }else{
            Toast.makeText(this, "กรุณาเลือกชำระเงินด้วย promtpay", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs only for a fixed set of user emails and org codes; all others get a toast. A request
     * already underway, or a failed getUpCsgAccount check, stops it before anything is written.
     */
    private void QRPayment() {

        if (_Global.getUserEmail().equalsIgnoreCase("tester1@mail.example") ||
                _Global.getUserEmail().equalsIgnoreCase("tester2@mail.example")  ||
                _Global.getUserEmail().equalsIgnoreCase("tester3@mail.example")  ||
                _Global.getOrgCode().equalsIgnoreCase("@demo") ||
                _Global.getOrgCode().equalsIgnoreCase("@akk6")) {

            //กำลังรอสัก...ครู่
            if(reqLitecall) {
                Toast.makeText(this, "กรุณารอสักครู่...", Toast.LENGTH_LONG).show();
                return ;
            }

            // Returns before reqLitecall is set, so a failed account check can be retried.
            if(!AppHelper.getUpCsgAccount(ctx,POActivity.this)){
                return ;
            }

            reqLitecall = true;

            dbCsgsysPayment csgPayment = new dbCsgsysPayment(POActivity.this);
            // Each call makes a new request id with getGID("request").
            String newQuest = _Global.getGID("request");

            ContentValues values = new ContentValues();
            values.put("s_teminal_id","12340000");
            // The total is sent with two decimals, e.g. 250.5 becomes "250.50".
            values.put("s_total_price",String.format("%.2f", dTotalPaidAmt));

            csgPayment.InsertData(newQuest,values);

            // The new request is loaded right away, and its id is kept in sq so
            // getLoadItemFromCloud can load it again.
            LoadItemFromCloud(newQuest);
            sq = newQuest;

        }else{

            Toast.makeText(POActivity.this, "ยังไม่เปิดใช้งาน", Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Click handler that reloads the last QR request using the id kept in sq.
     */
    public void getLoadItemFromCloud(View v){
        String id = sq;
        LoadItemFromCloud(id);
    }

}
