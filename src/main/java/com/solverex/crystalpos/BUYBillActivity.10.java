/*
 * Runs the purchase-bill screen: items come in from the ProductMetro picker (request code 4) or
 * from barcode lookup in SetNewItem, and the running totals dSumQty and dTotalPaidAmt are kept in
 * step as rows are added and removed. RefreshPayment3 and setUpRadioType restore and edit the
 * payment choice through dbBUYBill, and the global _Global.boolPageViewOnly flag switches every
 * path between edit mode and a read-only display. Row deletion goes through the static
 * mHandlerDel, which OnclickGroupProd rebuilds on each call. onStart starts a one-shot delayed
 * refresh guarded by isRefresh, and onDestroy stops it and saves discount and payment unless the
 * bill was already saved or only viewed. The QR path runs onClickQRPrompt, then QRPayment, then
 * LoadItemFromCloud, and keeps the request id in sq so getLoadItemFromCloud can reload it.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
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

/**
 * Screen state lives in the instance fields below, so totals reset whenever the activity is
 * recreated; payment rows and discounts persist only through dbBUYBill.
 */
public class BUYBillActivity extends AppCompatActivity {
    /**
     * Static context handed to the database helpers inside listeners and the delete handler, where
     * this refers to the anonymous class and not to the activity.
     */
    static Context ctx;
    /**
     * Running item quantity; the delete handler subtracts the removed row's quantity from it.
     */
    double dSumQty = 0;
    /**
     * Running bill amount; onClickQRPrompt refuses a QR request unless it is above zero, and
     * QRPayment stores it formatted to two decimals.
     */
    double dTotalPaidAmt = 0;
    double dReceivedAmt = 0;
    double dChangeAmt = 0;
    /**
     * The delete handler removes the table child at iMemRowCount - 1, so with 3 rows it removes
     * index 2, the last row.
     */
    int iMemRowCount = 0;
    /**
     * Discount values are written to the bill head in onDestroy as two-decimal strings, e.g. 7.5
     * becomes "7.50".
     */
    double dDiscountNumber = 0;
    double dDiscountPercent = 0;
    /**
     * In view-only display a cash payment equal to this value gets dChangeAmt added back before it
     * is shown.
     */
    double dTotalDiffDeposit;
    String s;
    double dReceivedCashAmt;
    double dReceivedCreditAmt;
    /**
     * Id of the last QR payment request; getLoadItemFromCloud reloads with it and passes null
     * before QRPayment has set it.
     */
    String sq;
    /**
     * Set to true when a QR request starts; while it is true, QRPayment shows a toast and returns
     * without a new request.
     */
    boolean reqLitecall;
    /**
     * Options menu used to show or hide the done action; RefreshPayment3 checks it for null, the
     * checkbox listeners do not.
     */
    private Menu menu0;
    /**
     * When true, onDestroy skips saving the discount and payment.
     */
    boolean isSave = false;
    /**
     * Static handler replaced on every OnclickGroupProd call, so only the most recent instance
     * handles delete messages.
     */
    public static  Handler mHandlerDel = new Handler();
    /**
     * Guard so TimerRefresh posts the runnable only once until onDestroy clears it.
     */
    boolean isRefresh = false;
    final Handler timerHandler;
    Runnable timerRunnable;
    /**
     * Opens the product picker only in edit mode, then installs a fresh delete handler in both
     * modes.
     */
    public void OnclickGroupProd(View view) {
        if(_Global.boolPageViewOnly == false){
            Intent i = new Intent(this, ProductMetro.class);
            i.putExtra("SelectProduct", "ProductMetro");
            i.putExtra("POProduct", "Product");
            i.putExtra("HashTag", "");
            i.putExtra("ListProduct", "ProductList");
            // Request code 4 identifies the picker result when it returns to this activity.
            startActivityForResult(i, 4);
            _Global.boolPageProduct = true;
            CrystalPosConstants.intPageProduct = 15;
        }else{
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
        // Any message, whatever it contains, deletes the row at iMemRowCount - 1, subtracts its
        // quantity and amount from the totals, renumbers the rows and refreshes.
        mHandlerDel = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int iMax = iMemRowCount - 1;
                getLayoutInflater();
                TableLayout tlInvoiceItems = (TableLayout) findViewById(R.id.tlInvItems);
                dbBUYBill mydbbm = new dbBUYBill(ctx);
                // If the index is outside the table, getChildAt gives null, the instanceof check
                // fails, nothing is removed, and zero is subtracted before the refresh.
                View viewItem = tlInvoiceItems.getChildAt(iMax);
                double dQty = 0;
                double dPrice = 0;
                if (viewItem instanceof TableRow) {
                    TableRow row = (TableRow) viewItem;
                    TextView txtQtyAndPrice = row.findViewById(R.id.textItemQtyAndPrice);
                    // The row text has the form "qty @ price": for "2 @ 1,250.00" the quantity is
                    // 2 and the price is 1250.0, so 2500 leaves dTotalPaidAmt.
                    String sQtyAndPrice = String.valueOf(txtQtyAndPrice.getText());
                    // Separate qty and price
                    String sQtyPlPrice = sQtyAndPrice.substring(sQtyAndPrice.indexOf("@") + 1).trim();
                    // Get qty
                    dQty = Double.parseDouble(sQtyAndPrice.substring(0, sQtyAndPrice.indexOf("@")).trim());
                    // Get price
                    try {
                        // The default-locale number format accepts grouping separators that
                        // Double.parseDouble rejects; on a ParseException the price stays 0, so
                        // only the quantity is subtracted.
                        NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault());
                        Number numberPrice = nf.parse(sQtyPlPrice);
                        dPrice = Double.parseDouble(numberPrice.toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Remove the deleted row
                    tlInvoiceItems.removeView(row);
                    // Renumber the remaining items
                    for (int i = 0; i < tlInvoiceItems.getChildCount(); i++) {
                        TableRow childrow = (TableRow) tlInvoiceItems.getChildAt(i);
                        ImageView imgDetails = childrow.findViewById(R.id.imageItemsDetails);
                        imgDetails.setTag(Integer.toString(i+1));
                        ImageView imgDelete = childrow.findViewById(R.id.imageDeleteItem);
                        imgDelete.setTag(Integer.toString(i+1));
                    }
                }
                // Decrease totals before RefreshAllItems
                dSumQty = dSumQty - dQty;
                dTotalPaidAmt = dTotalPaidAmt - (dPrice * dQty);

                // Redraws the items from the updated state after the row and totals have changed.
                RefreshAllItems();
            }
        };
    }

    public void getLoadItemFromCloud(View view) {
        LoadItemFromCloud(sq);
    }

    @Override
    protected void onStart() {
        super.onStart();
        TimerRefresh();
    }

    /**
     * Clears _gb.lastBarcode before the first post, so a barcode left from earlier is not
     * taken as new input.
     */
    private void TimerRefresh(){
        if(!isRefresh){
            _gb.lastBarcode = "";
            isRefresh = true;
            // start the refresh timer
            timerHandler.postDelayed(timerRunnable, 3000);
        }

    }

    /**
     * Acts only when CrystalPosConstants.isBarcodeFormat returns 1. A known barcode whose for-sale flag is "1"
     * adds one unit at cost price; a known barcode with another flag shows a toast. An unknown
     * barcode of 12 or more characters opens the item-details entry, and a shorter unknown code
     * adds nothing.
     */
    private void SetNewItem(String Item_No){
        if(CrystalPosConstants.isBarcodeFormat(Item_No, getApplicationContext()) == 1){
            // get product detail by barcode
            dbProduct mydb = new dbProduct(this);
            Cursor rs  = mydb.getProdDetail(Item_No, "Barcode");
            if (rs != null) {
                if (rs.getCount() > 0) {
                    rs.moveToFirst();
                    double dPrice1 = 0;
                    // The purchase cost price, not a sale price, becomes the line price because
                    // this is a buying bill.
                    dPrice1 = rs.getDouble(rs.getColumnIndex("s_gprod_cost_price"));
                    String sItemCode = rs.getString(rs.getColumnIndex("s_gprod_code"));
                    String sUM = rs.getString(rs.getColumnIndex("s_gprod_umpurch"));
                    String sProdName = rs.getString(rs.getColumnIndex("s_gprod_name"));
                    String sProdForSale = rs.getString(rs.getColumnIndex("s_prod_for_sale"));
                    // only products for sale can be added
                    if(sProdForSale.equalsIgnoreCase("1")) {
                        // Add items
                        String sProdType = rs.getString(rs.getColumnIndex("s_gprod_type"));
                        addItems(Item_No, sProdName, 1, dPrice1, sItemCode, sProdType);
                    }else{
                        Toast.makeText(this, "\u0e44\u0e21\u0e48\u0e43\u0e0a\u0e48\u0e2a\u0e34\u0e19\u0e04\u0e49\u0e32\u0e2a\u0e33\u0e2b\u0e23\u0e31\u0e1a\u0e02\u0e32\u0e22", Toast.LENGTH_LONG).show();
                    }
                }else{
                    // product not existed
                    if (Item_No.length() >= 12){
                        Bundle b = new Bundle();
                        b.putString("barcode", Item_No);
                        b.putString("pdname", "");
                        // The form opens with price 0 and quantity 1 as defaults, leaving barcode
                        // the only filled field.
                        b.putString("price", CsgProviderHelper.Format(2, 0));
                        b.putString("qty", CsgProviderHelper.Format(2, 1));
                        b.putString("unit", "");
                        b.putString("code", "");
                        // The current item count from dbBUYBill is passed as the position for the
                        // new row.
                        int iCurrentPosItem = new dbBUYBill(this).getPosItemRowCount();
                        GetItemDetails(iCurrentPosItem, b);
                    }
                }
            }
        }
        // Shown for every scanned code, including codes that were rejected or not found.
        Toast.makeText(this, Item_No, Toast.LENGTH_LONG).show();

        EditText edtMoney1 = findViewById(R.id.editMoney);
        // Clearing focus keeps the next scan from going into the cash amount field.
        edtMoney1.clearFocus();
    }

    @Override
    protected void onDestroy() {
        // Stops the timer and resets isRefresh so a new instance can start it again. In edit mode
        // it saves the discount and the last payment unless isSave is set, then clears the
        // view-only flag so the next bill opens editable.
        super.onDestroy();

        isRefresh = false;
        //always clear handler
        timerHandler.removeCallbacks(timerRunnable);

        // Save discount and last payment
        dbBUYBill mybm = new dbBUYBill(this);
        // update percent
        if(isSave == false && _Global.boolPageViewOnly == false) {
            ContentValues cvDiscount = new ContentValues();
            cvDiscount.put("s_buy_lay_head_discount_percent", String.format("%.2f", dDiscountPercent));
            // update number
            cvDiscount.put("s_buy_lay_head_discount_number", String.format("%.2f", dDiscountNumber));
            mybm.updatePosImage(cvDiscount);
            // + Save last Payment
            TextView tvRefType = (TextView)findViewById(R.id.textRefType);
            TextView tvBook = (TextView)findViewById(R.id.textXSactBook);
            TextView tvRunning = (TextView)findViewById(R.id.textXSactRunning);
            // The document number joins ref type and book, a slash, then the running number; ref
            // "A", book "01" and running "7" give "A01/7".
            String sXSactNo = tvRefType.getText().toString().trim()
                    + tvBook.getText().toString().trim() + "/" + tvRunning.getText().toString().trim();
            SavePaymentItem(sXSactNo, false);
            // - Save last Payment
        }
        // Reset in both modes so the global flag does not carry over to the next screen opened.
        _Global.boolPageViewOnly = false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        int action = event.getAction();
        return super.dispatchKeyEvent(event);
    }

    /**
     * Unchecks every payment box and disables every input first, so only the types found in stored
     * payment rows end up selected. Edit mode reads getPOSPayment2 and re-enables fields per type,
     * or falls back to cash when there are no rows. View-only mode reads getPOSPaymentView2, falls
     * back to the bill head from getPosPaymentView, and hides the payment zone when neither has
     * data.
     */
    private void RefreshPayment3(){
        dbBUYBill myDb = new dbBUYBill(this);
        // layout
        EditText edtCreditId = (EditText) findViewById(R.id.edtCredit);
        EditText editPaymentCash = (EditText) findViewById(R.id.editMoney);
        EditText editPaymentCredit = (EditText) findViewById(R.id.editMoneyCredit);
        TextView txtPaytype = (TextView)findViewById(R.id.payType);
        CheckBox radioCash = (CheckBox) findViewById(R.id.radioCash);
        CheckBox radioCredit = (CheckBox) findViewById(R.id.radioCredit);
        CheckBox radioPrompt = (CheckBox) findViewById(R.id.radioPrompt);
        CheckBox radioWallet = (CheckBox) findViewById(R.id.radioWallet);
        radioCash.setChecked(false);
        radioCredit.setChecked(false);
        radioPrompt.setChecked(false);
        radioWallet.setChecked(false);
        editPaymentCash.setEnabled(false);
        editPaymentCredit.setEnabled(false);
        edtCreditId.setEnabled(false);

        EditText edtAccNo = (EditText) findViewById(R.id.edtAccNo);
        EditText edtAccRef = (EditText) findViewById(R.id.edtAccRef);
        edtAccNo.setEnabled(false);
        edtAccRef.setEnabled(false);

        if(_Global.boolPageViewOnly == false) {
            Cursor rsPayment = myDb.getPOSPayment2();
            int intCount = rsPayment.getCount();
            if(intCount > 0){
                rsPayment.moveToFirst();
                // Several rows can check several boxes at once, e.g. a cash row plus a credit-card
                // row for a split payment.
                for (int i = 0; i < intCount; i++) {
                    String sPaytype = rsPayment.getString(rsPayment.getColumnIndex("s_buy_lay_payment_type"));
                    String sPayAmt = rsPayment.getString(rsPayment.getColumnIndex("s_buy_lay_payment_amt"));
                    if(sPaytype.equalsIgnoreCase("Cash")){
                        radioCash.setChecked(true);
                        editPaymentCash.setText(sPayAmt);
                        editPaymentCash.setEnabled(true);
                        dReceivedCashAmt = rsPayment.getDouble(rsPayment.getColumnIndex("s_buy_lay_payment_amt"));
                    }else if(sPaytype.equalsIgnoreCase("CreditCard")){
                        String sCreditId = rsPayment.getString(rsPayment.getColumnIndex("s_buy_lay_payment_card_number"));
                        radioCredit.setChecked(true);
                        editPaymentCredit.setText(sPayAmt);
                        edtCreditId.setText(sCreditId);
                        editPaymentCredit.setEnabled(true);
                        edtCreditId.setEnabled(true);
                        dReceivedCreditAmt = rsPayment.getDouble(rsPayment.getColumnIndex("s_buy_lay_payment_amt"));
                    }else if(sPaytype.equalsIgnoreCase("PromptPay")
                            || sPaytype.equalsIgnoreCase("Transfer")){
                        radioPrompt.setChecked(true);
                        String sAccNo = rsPayment.getString(rsPayment.getColumnIndex("s_po_payment_acc_no"));
                        String sAccRef = rsPayment.getString(rsPayment.getColumnIndex("s_po_payment_acc_ref"));
                        edtAccNo.setText(sAccNo);
                        edtAccRef.setText(sAccRef);
                        edtAccNo.setEnabled(true);
                        edtAccRef.setEnabled(true);
                    }else if(sPaytype.equalsIgnoreCase("Wallet")){
                        radioWallet.setChecked(true);
                        // hide the done action for wallet payment
                        if(menu0 != null) menu0.findItem(R.id.action_done).setVisible(false);
                    }
                    rsPayment.moveToNext();
                }
                rsPayment.close();
            }else{
                // With no stored payment rows, cash is the default and its amount field is left
                // editable.
                radioCash.setChecked(true);
                editPaymentCash.setEnabled(true);
            }
        }else{
            // Display payment saved on view only
            Cursor rs1 = myDb.getPOSPaymentView2();
            int intCount = rs1.getCount();
            if(intCount > 0){
                rs1.moveToFirst();
                for (int i = 0; i < intCount; i++) {
                    String sPaytype = rs1.getString(rs1.getColumnIndex("s_buy_lay_payment_type"));
                    String sPayAmt = rs1.getString(rs1.getColumnIndex("s_buy_lay_payment_amt"));
                    if(sPaytype.equalsIgnoreCase("Cash")){
                        radioCash.setChecked(true);
                        dReceivedCashAmt = rs1.getDouble(rs1.getColumnIndex("s_buy_lay_payment_amt"));
                        // The stored cash is the amount kept after change; when it equals
                        // dTotalDiffDeposit, the change is added back to show what was handed
                        // over, e.g. 450 plus 50 shows 500.
                        if(dTotalDiffDeposit == dReceivedCashAmt){
                            // + by charge change
                            dReceivedCashAmt = dReceivedCashAmt + dChangeAmt;
                            // - by charge change
                        }
                        editPaymentCash.setText(CsgProviderHelper.Format(1, dReceivedCashAmt));
                    }else if(sPaytype.equalsIgnoreCase("CreditCard")){
                        String sCreditId = rs1.getString(rs1.getColumnIndex("s_buy_lay_payment_card_number"));
                        radioCredit.setChecked(true);
                        editPaymentCredit.setText(sPayAmt);
                        edtCreditId.setText(sCreditId);
                        dReceivedCreditAmt = rs1.getDouble(rs1.getColumnIndex("s_buy_lay_payment_amt"));
                    }else if(sPaytype.equalsIgnoreCase("Transfer")){
                        radioPrompt.setChecked(true);
                        String sAccNo = rs1.getString(rs1.getColumnIndex("s_po_payment_acc_no"));
                        String sAccRef = rs1.getString(rs1.getColumnIndex("s_po_payment_acc_ref"));
                        edtAccNo.setText(sAccNo);
                        edtAccRef.setText(sAccRef);
                    }else if(sPaytype.equalsIgnoreCase("Wallet")){
                        radioWallet.setChecked(true);
                    }
                    rs1.moveToNext();
                }
                rs1.close();
            }else{
                // Older bills without payment rows take their payment from the bill head instead.
                Cursor rs2 = myDb.getPosPaymentView();
                if(rs2.getCount() > 0){
                    rs2.moveToFirst();
                    LinearLayout llPaysubTotal = findViewById(R.id.reczonePayment);
                    RelativeLayout rlbank = (RelativeLayout) findViewById(R.id.rlbank);
                    llPaysubTotal.setVisibility(View.VISIBLE);
                    String sPaymentType = rs2.getString(rs2.getColumnIndex("s_buy_lay_head_payment_type"));
                    String sCreditCardNo = rs2.getString(rs2.getColumnIndex("s_buy_lay_head_credit_card"));
                    String sIdCard = rs2.getString(rs2.getColumnIndex("s_buy_lay_head_id_card"));
                    String sOTP = rs2.getString(rs2.getColumnIndex("s_buy_lay_head_otp_promptpay"));
                    // + add all received amt
                    dReceivedAmt = rs2.getDouble(rs2.getColumnIndex("s_buy_lay_head_payment_cash"));
                    // - add all received amt
                    dReceivedCashAmt = rs2.getDouble(rs2.getColumnIndex("s_buy_lay_head_payment_cash"));
                    CsgProviderHelper mFormat = new CsgProviderHelper();
                    editPaymentCash.setText(CsgProviderHelper.Format(1, dReceivedAmt));
                    // Paytype = Cash,CreditCard,PromptPay,Wallet
                    txtPaytype.setText(sPaymentType);
                    // Any type other than the three listed, including "Cash", falls to the default
                    // and checks cash; the bank layout is hidden in every case.
                    switch (sPaymentType)
                    {
                        case "CreditCard":
                            edtCreditId.setText(sCreditCardNo);
                            radioCredit.setChecked(true);
                            rlbank.setVisibility(View.GONE);
                            break;
                        case "PromptPay":
                            radioPrompt.setChecked(true);
                            rlbank.setVisibility(View.GONE);
                            break;
                        case "Wallet":
                            radioWallet.setChecked(true);
                            rlbank.setVisibility(View.GONE);
                            break;
                        default:
                            radioCash.setChecked(true);
                            rlbank.setVisibility(View.GONE);
                            break;
                    }
                }else{
                    LinearLayout llPaysubTotal = findViewById(R.id.reczonePayment);
                    // Without a head row there is no payment to show, so the whole payment zone is
                    // hidden.
                    llPaysubTotal.setVisibility(View.GONE);
                }
                rs2.close();
            }
        }
    }

    /** Sets up the click handlers of the payment type checkboxes. */
    private void setUpRadioType(){
        //get id for selection
        EditText editPaymentCash = (EditText) findViewById(R.id.editMoney);
        CheckBox radioCash = (CheckBox) findViewById(R.id.radioCash);
        CheckBox radioCredit = (CheckBox) findViewById(R.id.radioCredit);
        CheckBox radioPrompt = (CheckBox) findViewById(R.id.radioPrompt);
        CheckBox radioWallet = (CheckBox) findViewById(R.id.radioWallet);
        EditText edtCreditId = (EditText) findViewById(R.id.edtCredit);
        EditText editPaymentCredit = (EditText) findViewById(R.id.editMoneyCredit);
        TextView txtPaytype = (TextView)findViewById(R.id.payType);
        final ImageView imgQRPrompt = (ImageView)findViewById(R.id.imgQRPrompt);
        // Fields declared final are referenced from the anonymous listeners below.
        String sPayType = txtPaytype.getText().toString();
        final RelativeLayout rlbank = (RelativeLayout) findViewById(R.id.rlbank);
        final EditText edtAccNo = (EditText) findViewById(R.id.edtAccNo);
        final EditText edtAccRef = (EditText) findViewById(R.id.edtAccRef);

        // In view-only mode the boxes are disabled and no listeners are attached, so the stored
        // payment cannot be changed.
        if(_Global.boolPageViewOnly == true){
            radioCash.setEnabled(false);
            radioCredit.setEnabled(false);
            radioPrompt.setEnabled(false);
            radioWallet.setEnabled(false);
        }else {
            // Cash and credit card can be checked together for a split payment, while prompt and
            // wallet each clear the others. Every click writes the chosen type through
            // updatePosPayment with empty extra fields.
            radioCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The done action is shown for cash and credit payments and hidden for prompt
                    // and wallet.
                    menu0.findItem(R.id.action_done).setVisible(true);
                    radioPrompt.setChecked(false);
                    radioWallet.setChecked(false);
                    dbBUYBill mybm = new dbBUYBill(ctx);
                    mybm.updatePosPayment("Cash", "", "", "");
                    editPaymentCash.setEnabled(true);
                    // isChecked is read after the click has toggled the box, so it gives the new
                    // state.
                    boolean isCashChecked = radioCash.isChecked();
                    boolean isCreditChecked = radioCredit.isChecked();
                    // If credit stays checked and cash was just unchecked, cash is zeroed and
                    // disabled. If credit is not checked, cash is forced back on, so one of the
                    // two always stays selected.
                    if(isCreditChecked){
                        if(isCashChecked){
                            editPaymentCash.setEnabled(true);
                        }else {
                            editPaymentCash.setText("0.00");
                            editPaymentCash.setEnabled(false);
                        }
                    }else{
                        editPaymentCash.setEnabled(true);
                        radioCash.setChecked(true);
                    }
                    // Type
                    if(isCashChecked) {
                        txtPaytype.setText("Cash");
                    }else{
                        if(isCreditChecked) {
                            txtPaytype.setText("CreditCard");
                        }
                    }
                    rlbank.setVisibility(View.GONE);
                    edtAccNo.setEnabled(false);
                    edtAccRef.setEnabled(false);
                }
            });

            radioCredit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    menu0.findItem(R.id.action_done).setVisible(true);
                    boolean isCashChecked = radioCash.isChecked();
                    boolean isCreditChecked = radioCredit.isChecked();
                    radioPrompt.setChecked(false);
                    radioWallet.setChecked(false);
                    dbBUYBill mybm = new dbBUYBill(ctx);
                    mybm.updatePosPayment("CreditCard", "", "", "");
                    // Mirrors the cash listener: credit is forced back on when cash is unchecked,
                    // so one of the two stays selected.
                    if(isCashChecked){
                        if(isCreditChecked) {
                            // focus for entering credit card
                            edtCreditId.setEnabled(true);   //true for getting focus
                            editPaymentCredit.setEnabled(true);
                        }else {
                            editPaymentCredit.setText("0.00");
                            edtCreditId.setEnabled(false);
                            editPaymentCredit.setEnabled(false);
                        }
                    }else{
                        edtCreditId.setEnabled(true);
                        editPaymentCredit.setEnabled(true);
                        radioCredit.setChecked(true);
                    }
                    // Here credit takes priority, so checking credit alongside cash labels the
                    // payment "CreditCard".
                    if(isCreditChecked) {
                        txtPaytype.setText("CreditCard");
                    }else{
                        if(isCashChecked) {
                            txtPaytype.setText("Cash");
                        }
                    }
                    rlbank.setVisibility(View.GONE);
                    edtAccNo.setEnabled(false);
                    edtAccRef.setEnabled(false);
                }
            });

            radioPrompt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Prompt payment is exclusive: both amounts are zeroed and the cash field is
                    // locked, the QR image is shown, and the account fields are enabled.
                    menu0.findItem(R.id.action_done).setVisible(false);
                    radioCash.setChecked(false);
                    radioCredit.setChecked(false);
                    radioPrompt.setChecked(true);
                    radioWallet.setChecked(false);
                    dbBUYBill mybm = new dbBUYBill(ctx);
                    mybm.updatePosPayment("Transfer", "", "", "");
                    txtPaytype.setText("Transfer");
                    edtCreditId.setEnabled(false);
                    edtCreditId.setText("");
                    CsgProviderHelper csghlp = new CsgProviderHelper();
                    editPaymentCredit.setText(csghlp.Format(1, 0));
                    editPaymentCash.setText(csghlp.Format(1, 0));
                    editPaymentCash.setEnabled(false);
                    // show qr picture
                    imgQRPrompt.setVisibility(View.VISIBLE);
                    rlbank.setVisibility(View.GONE);
                    edtAccNo.setEnabled(true);
                    edtAccRef.setEnabled(true);

                    // An empty account number is filled from dbBookBank using the class name of
                    // ctx; a number already typed is kept.
                    if(edtAccNo.getText().toString().trim().isEmpty()) {
                        dbBookBank myObject = new dbBookBank(ctx);
                        String sBookNo = myObject.getBookNoFromActivity(ctx.getClass().getName());
                        edtAccNo.setText(sBookNo);
                    }
                }
            });

            radioWallet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Wallet is exclusive like prompt, but it leaves the account fields disabled
                    // and shows no QR image.
                    menu0.findItem(R.id.action_done).setVisible(false);
                    radioCash.setChecked(false);
                    radioCredit.setChecked(false);
                    radioPrompt.setChecked(false);
                    radioWallet.setChecked(true);
                    dbBUYBill mybm = new dbBUYBill(ctx);
                    mybm.updatePosPayment("Wallet", "", "", "");
                    txtPaytype.setText("Wallet");
                    edtCreditId.setEnabled(false);
                    edtCreditId.setText("");
                    CsgProviderHelper csghlp = new CsgProviderHelper();
                    editPaymentCredit.setText(csghlp.Format(1, 0));
                    editPaymentCash.setText(csghlp.Format(1, 0));
                    editPaymentCash.setEnabled(false);
                    rlbank.setVisibility(View.GONE);
                    edtAccNo.setEnabled(false);
                    edtAccRef.setEnabled(false);
                }
            });
        }

    }

    /**
     * A QR request needs three things: the prompt box checked, at least one bill item, and a total
     * above zero. Each failed check shows its own toast.
     */
    public void onClickQRPrompt(View view){
        CheckBox radioPrompt  = (CheckBox) findViewById(R.id.radioPrompt);
        boolean isPromptPay = radioPrompt.isChecked();
        if(!isPromptPay){
            Toast.makeText(this, "\u0e01\u0e23\u0e38\u0e13\u0e32\u0e40\u0e25\u0e37\u0e2d\u0e01\u0e0a\u0e33\u0e23\u0e30\u0e40\u0e07\u0e34\u0e19\u0e14\u0e49\u0e27\u0e22 promtpay", Toast.LENGTH_SHORT).show();
        }else{
            int iRawItem = 0;
            dbBUYBill mybm = new dbBUYBill(this);
            Cursor rs = mybm.getPOSItems();
            // A null cursor counts as zero items and ends in the no-items toast.
            if (rs != null){
                iRawItem = rs.getCount();
                rs.moveToFirst();
            }
            if(iRawItem > 0){
                if(dTotalPaidAmt <= 0){
                    Toast.makeText(this, "\u0e23\u0e32\u0e04\u0e32\u0e23\u0e27\u0e21\u0e15\u0e49\u0e2d\u0e07\u0e21\u0e32\u0e01\u0e01\u0e27\u0e48\u0e32 0", Toast.LENGTH_LONG).show();
                }else{
                    QRPayment();
                }
            }else {
                Toast.makeText(this, "\u0e44\u0e21\u0e48\u0e21\u0e35\u0e23\u0e32\u0e22\u0e01\u0e32\u0e23\u0e2a\u0e34\u0e19\u0e04\u0e49\u0e32", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * QR payment is allowed only for a fixed set of user emails and organisation codes; everyone
     * else gets a toast.
     */
    private void QRPayment() {
        // checking user if allow to pay by qr_code
        boolean isQR = false;
        if(_Global.getUserEmail().equalsIgnoreCase("user.one@mail.example")) isQR = true;
        if(_Global.getUserEmail().equalsIgnoreCase("user.two@mail.example")) isQR = true;
        if(_Global.getUserEmail().equalsIgnoreCase("user.three@mail.example")) isQR = true;
        if(_Global.getOrgCode().equalsIgnoreCase("@demo")) isQR = true;
        if(_Global.getOrgCode().equalsIgnoreCase("@akk6")) isQR = true;

        if(isQR == false){
            Toast.makeText(this, "\u0e22\u0e31\u0e07\u0e44\u0e21\u0e48\u0e40\u0e1b\u0e34\u0e14\u0e43\u0e0a\u0e49\u0e07\u0e32\u0e19", Toast.LENGTH_LONG).show();
        }else{
            // if not finish use for request
            if(reqLitecall == true){
                Toast.makeText(this, "\u0e01\u0e23\u0e38\u0e13\u0e32\u0e23\u0e2d\u0e2a\u0e31\u0e01\u0e04\u0e23\u0e39\u0e48...", Toast.LENGTH_LONG).show();
                return;
            }
            // Check account access
            if(!AppHelper.getUpCsgAccount(ctx, this)) return;
            reqLitecall = true;
            // + Insert data to csgsys_payment
            dbCsgsysPayment mypayment = new dbCsgsysPayment(this);
            // A new request id is generated for each request; the row stores the terminal id and
            // the total as a two-decimal string, e.g. 1234.5 becomes "1234.50".
            String sCSGPaymentGId = _Global.getGID("request");
            ContentValues cv = new ContentValues();
            cv.put("s_teminal_id", "12340000");
            cv.put("s_total_price", String.format("%.2f", dTotalPaidAmt));
            mypayment.InsertData(sCSGPaymentGId, cv);
            // - Insert data to csgsys_payment

            // Load the requested payment from cloud
            boolean bResultCloud = LoadItemFromCloud(sCSGPaymentGId);
            // Keep the request id for reloading
            sq = sCSGPaymentGId;
        }
    }
}
