package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Locale;

public class ETAX1Activity extends AppCompatActivity {
    static Context ctx;
    static String sCode;
    double dDepositBalance=0;
    String gidReferenceOld;
    String gidReferenceNew;
    String sInvSelect;
    private Menu menu0;

    private void setUpRadioType() {
        final EditText edtCredit = (EditText) findViewById(R.id.edtCredit);

        final RadioButton radioCash = (RadioButton) findViewById(R.id.radioCash);
        final RadioButton radioCredit = (RadioButton) findViewById(R.id.radioCredit);
        final RadioButton radioPrompt = (RadioButton) findViewById(R.id.radioPrompt);
        final RadioButton radioWallet = (RadioButton) findViewById(R.id.radioWallet);

        final TextView paytype = (TextView) findViewById(R.id.payType);
        final ImageView imgQRPrompt = (ImageView) findViewById(R.id.imgQRPrompt);
        final EditText editMoney = (EditText) findViewById(R.id.editMoney);
        String type = paytype.getText().toString();

        final RelativeLayout rlbank = (RelativeLayout) findViewById(R.id.rlbank);

        if (!_Global.boolPageViewOnly) {
            // Each radio unchecks the other three by hand, so exactly one payment type is checked
            // after any click. The chosen type is written to the temp table at once, with the
            // three detail fields cleared.
            radioCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // menu0 is dereferenced without a null check, so a click before the options
                    // menu has been created throws.
                    menu0.findItem(R.id.action_done).setVisible(true); // Save Enable
                    radioCash.setChecked(true);
                    radioCredit.setChecked(false);
                    radioPrompt.setChecked(false);
                    radioWallet.setChecked(false);
                    {
                        dbEtaxTemp mydbPOSTemp = new dbEtaxTemp(ctx);
                        mydbPOSTemp.updatePosPayment("Cash","","","");
                        paytype.setText("Cash");
                        edtCredit.setEnabled(false);
                        editMoney.setEnabled(true);
                        rlbank.setVisibility(View.VISIBLE);
                    }
                }
            });

            radioCredit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    menu0.findItem(R.id.action_done).setVisible(true); // Save Enable
                    radioCash.setChecked(false);
                    radioCredit.setChecked(true);
                    radioPrompt.setChecked(false);
                    radioWallet.setChecked(false);
                    {
                        dbEtaxTemp mydbPOSTemp = new dbEtaxTemp(ctx);
                        mydbPOSTemp.updatePosPayment("CreditCard","","","");
                        paytype.setText("CreditCard");
                        edtCredit.setEnabled(true);
                        editMoney.setText(new CsgProviderHelper().Format(1, dTotalDiffDeposit));
                        editMoney.setEnabled(false);
                        rlbank.setVisibility(View.GONE);
                    }
                }
            });

            // PromptPay and Wallet hide the Save action, so a sale with either of these types
            // cannot be saved from the menu while it is selected.
            radioPrompt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu0.findItem(R.id.action_done).setVisible(false);
                    radioCash.setChecked(false);
                    radioCredit.setChecked(false);
                    radioPrompt.setChecked(true);
                    radioWallet.setChecked(false);
                    {
                        dbEtaxTemp mydbPOSTemp = new dbEtaxTemp(ctx);
                        mydbPOSTemp.updatePosPayment("PromptPay","","","");
                        paytype.setText("PromptPay");
                        edtCredit.setEnabled(false);
                        // The amount is filled from dTotalDiffDeposit as it stands at click time,
                        // so a later change to the totals is not reflected until the radio is
                        // clicked again.
                        editMoney.setText(new CsgProviderHelper().Format(1, dTotalDiffDeposit));
                        editMoney.setEnabled(false);
                        // Only the PromptPay branch shows the QR image; no other branch here hides
                        // it again, so it stays visible after switching to another payment type.
                        imgQRPrompt.setVisibility(View.VISIBLE);
                        rlbank.setVisibility(View.GONE);
                    }
                }
            });

            radioWallet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu0.findItem(R.id.action_done).setVisible(false);
                    radioCash.setChecked(false);
                    radioCredit.setChecked(false);
                    radioPrompt.setChecked(false);
                    radioWallet.setChecked(true);
                    {
                        dbEtaxTemp mydbPOSTemp = new dbEtaxTemp(ctx);
                        mydbPOSTemp.updatePosPayment("Wallet","","","");
                        paytype.setText("Wallet");
                        edtCredit.setEnabled(false);
                        editMoney.setText(new CsgProviderHelper().Format(1, dTotalDiffDeposit));
                        editMoney.setEnabled(false);
                        rlbank.setVisibility(View.GONE);

                    }
                }
            });
        }
        else {
            radioCash.setEnabled(false);
            radioCredit.setEnabled(false);
            radioPrompt.setEnabled(false);
            radioWallet.setEnabled(false);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        TimerRefresh();
    }

    /**
     * The isRefresh flag keeps onStart from queuing a second timer while one is already pending;
     * the first tick runs 3000 ms after start.
     */
    private void TimerRefresh(){

        if (!isRefresh) {
            isRefresh = true;
            timerHandler.postDelayed(timerRunnable, 3000);
        }
    }

    boolean isRefresh;

    final Handler timerHandler;

    Runnable timerRunnable;

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Stopping the timer here, together with clearing isRefresh, means a new instance of this
     * screen starts its own refresh cleanly.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isRefresh = false;
        reqLitecall = false;
        timerHandler.removeCallbacks(timerRunnable);
        // When the screen closes without saving and is editable, the current payment fields and SO
        // reference are written back to the temp table. The effect is that a reopened screen can
        // show what was entered. The views are read after super.onDestroy, and any empty field is
        // stored as an empty string.
        if(!isSave && !_Global.boolPageViewOnly) {
            TextView paytype = (TextView) findViewById(R.id.payType);
            final EditText edtCredit = (EditText) findViewById(R.id.edtCredit);
            TextView id_card = (TextView) findViewById(R.id.Detailpay);
            TextView otp = (TextView) findViewById(R.id.Detailpay2);
            EditText editInv = (EditText) findViewById(R.id.editInv);
            String payType = paytype.getText().toString().trim();
            String creditCard = edtCredit.getText().toString().trim();
            String id_cardString = id_card.getText().toString().trim();
            String otpString = otp.getText().toString().trim();
            String inv = editInv.getText().toString().trim();

            dbEtaxTemp mydbPOSTemp = new dbEtaxTemp(this);
            ContentValues cv = new ContentValues();

            cv.put("s_etax_head_payment_type", payType);
            cv.put("etax_head_credit_card", creditCard);
            cv.put("s_etax_head_id_card", id_cardString);
            cv.put("s_etax_head_otp_promptpay", otpString);
            cv.put("s_payment_new_or_view", "");
            cv.put("s_etax_head_so_ref_num", inv);
            // gidReferenceNew is empty unless the invoice text still equals the selected one, so
            // an edited invoice number is stored without a reference gid.
            cv.put("s_etax_head_so_ref_gid", gidReferenceNew);

            mydbPOSTemp.updatePosImage(cv);
        }
    }

    String s;
    boolean reqLitecall;
    static int iSCAN = 2;

    /**
     * Only barcodes classed as format 1 are looked up. A product found but not for sale shows a
     * message, and an unknown barcode opens the item-detail entry prefilled with price 0, qty 1
     * and unit "sku". Every other format falls through and only has its text shown.
     */
    private void SetNewItem(String str) {

        String BarCode = str;
        int BarcodeForm = CrystalPosConstants.isBarcodeFormat(str,getApplicationContext());
        if (BarcodeForm == 1) {//Barcode TISS
            dbProduct mydbProduct = new dbProduct(this);
            Cursor cursor = mydbProduct.getProdDetail((BarCode), "Barcode");
            if (cursor != null && cursor.moveToFirst()) {
                String sProdSell = "0";
                sProdSell = cursor.getString(cursor.getColumnIndex("s_prod_for_sale"));
                // s_prod_for_sale must be "1" (any case) for the item to be added; a null column
                // value here would throw.
                if (sProdSell.equalsIgnoreCase("1")) {
                    double dQty = 1;
                    double dPrice = cursor.getDouble(cursor.getColumnIndex("s_gprod_price"));
                    String code = cursor.getString(cursor.getColumnIndex("s_gprod_code"));
                    String pd_name = cursor.getString(cursor.getColumnIndex("s_gprod_name"));
                    String type = cursor.getString(cursor.getColumnIndex("s_gprod_type"));
                    String unit = cursor.getString(cursor.getColumnIndex("s_gprod_unitm"));
                    addItems(str, pd_name,  dQty,dPrice,code,type);
                } else {
                    Toast.makeText(ETAX1Activity.this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
                }
            } else {
                Bundle b = new Bundle();
                b.putString("barcode", str);
                b.putString("pdname", str);
                b.putString("price", CsgProviderHelper.Format(2, 0.0));
                b.putString("qty", CsgProviderHelper.Format(2, 1.0));
                b.putString("unit", "sku");
                b.putString("code", str);
                int i = new dbEtaxTemp(this).getPosItemRowCount();
                GetItemDetails(i, b);
            }
        }
        Toast.makeText(this, str, Toast.LENGTH_LONG).show();
        // Clearing s and the amount field's focus readies the screen for the next scan.
        s = "";
        EditText editMoney = (EditText) findViewById(R.id.editMoney);
        editMoney.clearFocus();
    }


    boolean isSave;
    public static Handler mHandlerInvList = null;

    /**
     * Wallet payment needs the wallet radio checked, at least one item and a paid total above
     * zero. Beyond that it is only opened for the listed accounts and organisation codes; everyone
     * else gets a "not enabled" message.
     */
    public void onClickWallet(View v){

        RadioButton radioWallet = (RadioButton) findViewById(R.id.radioWallet);

        if(radioWallet.isChecked()) {
            dbEtaxTemp mydbPOSTemp = new dbEtaxTemp(this);
            Cursor cursor = mydbPOSTemp.getPOSItems();
            int i = 0;
            // A null cursor counts as zero items.
            if (cursor != null) {
                i = cursor.getCount();
                cursor.moveToFirst();
            }
            if (i > 0) {
                if (dTotalPaidAmt > 0) {

                    if (_Global.getUserEmail().equalsIgnoreCase("staff.one@mail.example") || _Global.getUserEmail().equalsIgnoreCase("staff.two@mail.example") || _Global.getOrgCode().equalsIgnoreCase("@demo") || _Global.getOrgCode().equalsIgnoreCase("@akk6")) {
                        scanWallet();
                    }else
                        Toast.makeText(this, "ยังไม่เปิดใช้งาน", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
                }

            } else
                Toast.makeText(this, "ไม่มีรายการสินค้า", Toast.LENGTH_SHORT).show();
        }
        else {
            Toast.makeText(this, "กรุณาเลือกชำระเงินด้วย wallet", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * iSCAN is set to 20 before scanning so the scan result can be told apart from the default
     * scan mode 2.
     */
    private void scanWallet() {
        iSCAN = 20;
        BarcodeLibZxing.onScan(this, 20, false);
    }

    double dTotalPaidAmt = 0;
    double dTotalDiffDeposit = 0;

    /**
     * The contact code is not used; only a positive deposit balance is applied.
     */
    private void setDepositFromContact(String contact_code) {

        if (dDepositBalance > 0) {
            setDeposit(dDepositBalance);
        }
    }

    /**
     * Sums the positive balances of every deposit head for the current customer and stores the
     * total in the temp head. Zero, negative or unparsable balances add nothing, e.g. balances
     * "1,200.50" and "-50" give 1200.5. All head numbers are still collected for the item query.
     */
    private void setLoadItem(){

        final dbDeposit mydbDeposit = new dbDeposit(this);
        final dbEtaxTemp mydbPOSTemp = new dbEtaxTemp(this);

        final ArrayList<String> headIds = new ArrayList<>();
        Cursor cursor = mydbDeposit.getHeadDepositByContact(sCode);
        if (cursor != null) {
            int iCount = cursor.getCount();
            if (iCount > 0) {
                cursor.moveToFirst();
                double dBalance=0;

                for (int i = 0; i < iCount; i++) {
                    String s_deposit_head_inumber = cursor.getString(cursor.getColumnIndex("s_deposit_head_inumber"));
                    String s_deposit_head_balance = cursor.getString(cursor.getColumnIndex("s_deposit_head_balance"));
                    double temp=0.0;
                    try {
                        // The balance is parsed with the device locale, so grouping separators
                        // like "1,200.50" parse in a locale that uses comma grouping.
                        Number n = NumberFormat.getNumberInstance(Locale.getDefault()).parse(s_deposit_head_balance);
                        temp = Double.parseDouble(n.toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if(temp>0){
                        dBalance+=temp;
                    }

                    headIds.add(s_deposit_head_inumber);
                    cursor.moveToNext();
                }
                dDepositBalance = dBalance;
                ContentValues cvData = new ContentValues();
                cvData.put("s_etax_head_deposit_balance", dDepositBalance);
                mydbPOSTemp.updatePosHead(cvData);
                RefreshHeader();
            } else {
                Toast.makeText(this, "ไม่มีรายการมัดจำ", Toast.LENGTH_LONG).show();
            }
            cursor.close();
        }

        //ItemDeposit
        final boolean itemResult = mydbDeposit.checkItemFromListSDP(headIds);

        // When any listed head has items, the user chooses between merging them into the current
        // list and replacing it.
        if (itemResult) {

            final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        // "Merge" appends deposit items to the existing list; each is added with
                        // the unit used for both unit arguments.
                        case DialogInterface.BUTTON_POSITIVE:

                            for (String head : headIds) {
                                Cursor itemCursor = mydbDeposit.getItemDepositByHeadID(head);
                                if (itemCursor != null) {
                                    int dtCount = itemCursor.getCount();
                                    if (dtCount > 0) {
                                        itemCursor.moveToFirst();
                                        for (int i = 0; i < dtCount; i++) {
                                            String s_deposit_item_barcode = itemCursor.getString(itemCursor.getColumnIndex("s_deposit_item_barcode"));
                                            String s_deposit_item_name = itemCursor.getString(itemCursor.getColumnIndex("s_deposit_item_name"));
                                            String s_deposit_item_code = itemCursor.getString(itemCursor.getColumnIndex("s_deposit_item_code"));

                                            String s_deposit_item_prod_type = itemCursor.getString(itemCursor.getColumnIndex("s_gprod_type"));
                                            String s_deposit_item_unit = itemCursor.getString(itemCursor.getColumnIndex("s_unitm_code"));
                                            String s_deposit_item_qty = itemCursor.getString(itemCursor.getColumnIndex("s_deposit_item_qty"));
                                            String s_deposit_item_price = itemCursor.getString(itemCursor.getColumnIndex("s_deposit_item_price"));

                                            double deposit_qty = itemCursor.getDouble(itemCursor.getColumnIndex("s_deposit_item_qty"));
                                            double deposit_price = itemCursor.getDouble(itemCursor.getColumnIndex("s_deposit_item_price"));

                                            mydbPOSTemp.AddPosItem(s_deposit_item_barcode, s_deposit_item_name, 1, deposit_qty, deposit_price,
                                                    s_deposit_item_unit, s_deposit_item_unit, null, s_deposit_item_code, s_deposit_item_prod_type);
                                            itemCursor.moveToNext();
                                        }
                                    }
                                    itemCursor.close();
                                }
                                // The list is refreshed once per head, not once per item.
                                RefreshAllItems();
                            }

                            break;

                        // "Replace" first clears the temp item table, then adds the same deposit
                        // items as the merge branch.
                        case DialogInterface.BUTTON_NEGATIVE:
                            mydbPOSTemp.resetTablesItem();
                            for (String head : headIds) {
                                Cursor itemCursor = mydbDeposit.getItemDepositByHeadID(head);
                                if (itemCursor != null) {
                                    int dtCount = itemCursor.getCount();
                                    if (dtCount > 0) {
                                        itemCursor.moveToFirst();
                                        for (int i = 0; i < dtCount; i++) {
                                            String s_deposit_item_barcode = itemCursor.getString(itemCursor.getColumnIndex("s_deposit_item_barcode"));
                                            String s_deposit_item_name = itemCursor.getString(itemCursor.getColumnIndex("s_deposit_item_name"));
                                            String s_deposit_item_code = itemCursor.getString(itemCursor.getColumnIndex("s_deposit_item_code"));

                                            String s_deposit_item_prod_type = itemCursor.getString(itemCursor.getColumnIndex("s_gprod_type"));
                                            String s_deposit_item_unit = itemCursor.getString(itemCursor.getColumnIndex("s_unitm_code"));
                                            String s_deposit_item_qty = itemCursor.getString(itemCursor.getColumnIndex("s_deposit_item_qty"));
                                            String s_deposit_item_price = itemCursor.getString(itemCursor.getColumnIndex("s_deposit_item_price"));

                                            double deposit_qty = itemCursor.getDouble(itemCursor.getColumnIndex("s_deposit_item_qty"));
                                            double deposit_price = itemCursor.getDouble(itemCursor.getColumnIndex("s_deposit_item_price"));

                                            mydbPOSTemp.AddPosItem(s_deposit_item_barcode, s_deposit_item_name, 1, deposit_qty, deposit_price,
                                                    s_deposit_item_unit, s_deposit_item_unit, null, s_deposit_item_code, s_deposit_item_prod_type);
                                            itemCursor.moveToNext();
                                        }
                                    }
                                    itemCursor.close();
                                }
                                RefreshAllItems();
                            }
                            break;
                    }
                }
            };
            View addView = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
            AlertWarningDialog alertDia = new AlertWarningDialog(this, "ALERT_HAS_COMPANY", addView);
            alertDia.setsDetail1("ต้องการเอาสินค้าในรายการมัดจำมา รวมหรือทับ");
            alertDia.setShowImage(false);
            alertDia.setTextFromDb();
            alertDia.setPositiveButton("รวม", dialogClickListener)
                    .setNegativeButton("ทับ", dialogClickListener).show();
        }
        // Both databases are closed as soon as the dialog is shown, before the user answers, while
        // the click handler still uses them afterwards.
        mydbPOSTemp.close();
        mydbDeposit.close();
    }

    private void getItemDepositDefault(String contact_code){
        setLoadItem();
    }

    public void onClickInvList(View v){

        Intent iKool = new Intent(this, SOListActivity.class);
        iKool.putExtra("pos_head", "");

        startActivity(iKool);

        // The handler is static and replaced on every click, so only the most recently opened list
        // refreshes this screen. Its message, whatever its content, reloads items, header and
        // payment.
        mHandlerInvList = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                RefreshAllItems();
                RefreshHeader();
                RefreshPayment();
            }
        };
    }


    private void setSORef(){

        EditText editInv2 = ((EditText) findViewById(R.id.editInv));
        editInv2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Keeps the reference gid only while the invoice text matches the selected invoice
            // exactly, ignoring case; any other text clears it.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().equalsIgnoreCase(sInvSelect)){
                    gidReferenceNew = gidReferenceOld;
                }else
                {
                    gidReferenceNew = "";
                }
            }
        });
    }

    public void onClickDownloadDeposit(View v){
        if(!_Global.boolPageViewOnly) {
            getItemDepositDefault(sCode);
            ((TextView) findViewById(R.id.txtDepBalance)).setText(CsgProviderHelper.Format(1, dDepositBalance));
            setDepositFromContact(sCode);
        }else{
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Opening the deposit view is blocked in view-only mode, as are the other deposit actions.
     */
    public void onClickViewDeposit(View v){
        if(!_Global.boolPageViewOnly) {

            String customerName = ((TextView)findViewById(R.id.textCusName)).getText().toString().trim();
            Intent iDoposit = new Intent(this, POSViewDepositActivity.class);
            iDoposit.putExtra("CustomerCode", sCode);
            iDoposit.putExtra("CustomerName",customerName);
            startActivity(iDoposit);
        }else{
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }




}
