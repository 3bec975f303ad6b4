/*
 * Edits and displays a payment record's method (cash, credit card, PromptPay or wallet) and starts
 * a PromptPay QR request, polling a content provider for the QR code. RefreshPayment3 copies rows
 * from dbPR into the four checkboxes and their amount fields. It reads either editable payment
 * rows or, when _Global.boolPageViewOnly is set, the view rows and then the head record.
 * setUpRadioType attaches click listeners that write the chosen type back through updatePosPayment
 * and show or hide the done menu item. onClickQRPrompt validates items and total before QRPayment
 * stores a request row and LoadItemFromCloud polls for the answer, with reqLitecall blocking
 * overlapping requests and sq keeping the last request number for retries.
 */
package com.solverex.crystalpos;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PRActivity extends AppCompatActivity {
    /**
     * Static, so every listener and the posted poll reach the same instances; ctx is handed to the
     * dbPR and dbCsgsysPayment constructors in the click handlers and the poll, so it must be set
     * before those run.
     */
    static AppCompatActivity thisapp;
    /**
     * Options menu whose action_done item is shown for cash or credit and hidden for PromptPay and
     * wallet; RefreshPayment3 skips that change while the menu is still null.
     */
    private Menu menu0;
    static Context ctx;
    /**
     * dTotalPaidAmt is the sale total checked before a QR request and sent as the request price;
     * dChangeAmt is added back to cash in view mode; the received amounts are filled from the
     * payment rows.
     */
    double dTotalPaidAmt=0,dReceivedAmt=0,dChangeAmt = 0,dReceivedCashAmt=0,dReceivedCreditAmt=0;
    /**
     * Request code for startActivityForResult when GenQrcodeActivity is opened with the QR code.
     */
    int QR_PAYMENT = 16;
    LinearLayout llRequestGProduct;
    ProgressBar gProdProgressBar;
    ImageView imgRefreshGProduct;
    TextView txtCountDown,txtErrorMsg;
    /**
     * Request number of the last QR request; empty until QRPayment runs, and reused by
     * getLoadItemFromCloud to poll again for the same request.
     */
    String sq = "";

    /**
     * True while a QR request is being polled; the poll runnable exits as soon as it reads false,
     * and QRPayment refuses a new request while it is true.
     */
    boolean reqLitecall = false;

    /**
     * Rebuilds the payment section from stored rows: in edit mode from getPOSPayment2, in
     * view-only mode from getPOSPaymentView2, falling back to the head record from
     * getPosPaymentView when there are no view rows.
     */
    private void RefreshPayment3() {
        // Payment
        dbPR prdb = new dbPR(PRActivity.this);
        // Payment Info
        EditText edtCredit = (EditText) findViewById(R.id.edtCredit);
        EditText editMoney = (EditText) findViewById(R.id.editMoney);
        EditText editMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);
        TextView payType = (TextView) findViewById(R.id.payType);
        CheckBox radioCash = (CheckBox) findViewById(R.id.radioCash);
        CheckBox radioCredit = (CheckBox) findViewById(R.id.radioCredit);
        CheckBox radioPrompt = (CheckBox) findViewById(R.id.radioPrompt);
        CheckBox radioWallet = (CheckBox) findViewById(R.id.radioWallet);
        // All four boxes start unchecked so that only the types found in the rows end up ticked.
        radioCash.setChecked(false);
        radioCredit.setChecked(false);
        radioPrompt.setChecked(false);
        radioWallet.setChecked(false);

        // The amount and card fields start disabled and are enabled again only for the type that a
        // row or the cash default selects.
        edtCredit.setEnabled(false);
        editMoney.setEnabled(false);
        editMoneyCredit.setEnabled(false);
        // Edit mode: existing rows restore both the checkbox state and the editable amounts.
        if (!_Global.boolPageViewOnly) {
            // s_pr_payment
            Cursor cursor = prdb.getPOSPayment2();
            String sTypePay,sAmt,sCreditCard;
            int nRec = cursor.getCount();
            if(nRec > 0) {
                cursor.moveToFirst();
                // Loops exactly getCount times with moveToNext, so each row is visited once in
                // cursor order.
                for(int i=0 ; i< nRec ; i++){
                    sTypePay = cursor.getString(cursor.getColumnIndex("s_pr_payment_type"));
                    sAmt = cursor.getString(cursor.getColumnIndex("s_pr_payment_amt"));
                    // Type names are compared without regard to case; a row with any other type
                    // changes nothing, but the cursor still advances.
                    if(sTypePay.equalsIgnoreCase("Cash")){
                        radioCash.setChecked(true);
                        editMoney.setText(sAmt);
                        editMoney.setEnabled(true);
                        // The amount is stored twice: as text in the field and as a double in
                        // dReceivedCashAmt for the totals.
                        dReceivedCashAmt = cursor.getDouble(cursor.getColumnIndex("s_pr_payment_amt")) ;
                    }else if(sTypePay.equalsIgnoreCase("CreditCard")){
                        sCreditCard = cursor.getString(cursor.getColumnIndex("s_pr_payment_card_number"));
                        radioCredit.setChecked(true);
                        editMoneyCredit.setText(sAmt);
                        edtCredit.setText(sCreditCard);
                        editMoneyCredit.setEnabled(true);
                        edtCredit.setEnabled(true);
                        dReceivedCreditAmt = cursor.getDouble(cursor.getColumnIndex("s_pr_payment_amt")) ;
                    }else if(sTypePay.equalsIgnoreCase("PromptPay")){
                        radioPrompt.setChecked(true);
                        // PromptPay and wallet hide the done action, the same rule that the
                        // checkbox listeners apply.
                        if(menu0!=null){
                            menu0.findItem(R.id.action_done).setVisible(false);
                        }
                    }else if(sTypePay.equalsIgnoreCase("Wallet")){
                        radioWallet.setChecked(true);
                        if(menu0!=null){
                            menu0.findItem(R.id.action_done).setVisible(false);
                        }
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            }else{
                // no payment rows yet: default to cash
                radioCash.setChecked(true);
                editMoney.setEnabled(true);
            }
        }else {
            // View PAYMENT
            Cursor cursorReceive = prdb.getPOSPaymentView2();
            String sTypePay, sAmt, sCreditCard;
            int nRec = cursorReceive.getCount();
            if (nRec > 0) {
                cursorReceive.moveToFirst();
                for (int i = 0; i < nRec; i++) {
                    sTypePay = cursorReceive.getString(cursorReceive.getColumnIndex("s_pr_payment_type"));
                    sAmt = cursorReceive.getString(cursorReceive.getColumnIndex("s_pr_payment_amt"));
                    if (sTypePay.equalsIgnoreCase("Cash")) {
                        radioCash.setChecked(true);
                        dReceivedCashAmt = cursorReceive.getDouble(cursorReceive.getColumnIndex("s_pr_payment_amt"));
                        // When the stored cash equals the total exactly, the change is added back
                        // to show what was handed over; for example, a total of 100, a cash row of
                        // 100 and change of 20 shows 120.
                        if(dTotalPaidAmt==dReceivedCashAmt){
                            dReceivedCashAmt  = dReceivedCashAmt+ dChangeAmt;
                        }
                        editMoney.setText(CsgProviderHelper.Format(1, dReceivedCashAmt));

                    }else if(sTypePay.equalsIgnoreCase("CreditCard")){
                        sCreditCard = cursorReceive.getString(cursorReceive.getColumnIndex("s_pr_payment_card_number"));
                        radioCredit.setChecked(true);
                        editMoneyCredit.setText(sAmt);
                        edtCredit.setText(sCreditCard);
                        dReceivedCreditAmt = cursorReceive.getDouble(cursorReceive.getColumnIndex("s_pr_payment_amt")) ;
                    }else if(sTypePay.equalsIgnoreCase("PromptPay")){
                        radioPrompt.setChecked(true);
                    }else if(sTypePay.equalsIgnoreCase("Wallet")){
                        radioWallet.setChecked(true);
                    }
                    cursorReceive.moveToNext();
                }
                cursorReceive.close();
            }else{
                // View receive
                Cursor cursorReceiveHead = prdb.getPosPaymentView();
                int nRecHead = cursorReceiveHead.getCount();
                if(nRecHead>0){
                    cursorReceiveHead.moveToFirst();
                    String sPaymentType,sCusCrediCard;
                    LinearLayout reczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                    RelativeLayout rlbank = (RelativeLayout) findViewById(R.id.rlbank);
                    reczonePayment.setVisibility(View.VISIBLE);
                    sPaymentType = cursorReceiveHead.getString(cursorReceiveHead.getColumnIndex("s_pr_head_payment_type"));
                    sCusCrediCard = cursorReceiveHead.getString(cursorReceiveHead.getColumnIndex("s_pr_head_credit_card"));
                    cursorReceiveHead.getString(cursorReceiveHead.getColumnIndex("s_pr_head_id_card"));
                    cursorReceiveHead.getString(cursorReceiveHead.getColumnIndex("s_pr_head_otp_promptpay"));
                    // The head cash column fills both dReceivedAmt and dReceivedCashAmt; only
                    // dReceivedAmt is written into editMoney.
                    dReceivedAmt = cursorReceiveHead.getDouble(cursorReceiveHead.getColumnIndex("s_pr_head_payment_cash"));
                    dReceivedCashAmt = cursorReceiveHead.getDouble(cursorReceiveHead.getColumnIndex("s_pr_head_payment_cash"));
                    new CsgProviderHelper();
                    editMoney.setText(CsgProviderHelper.Format(1,dReceivedAmt));

                    payType.setText(sPaymentType);
                    // Any value other than the three listed types, including Cash itself, falls to
                    // the default branch and ticks the cash box.
                    switch (sPaymentType) {
                        case "CreditCard":
                            edtCredit.setText(sCusCrediCard);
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
                    // HIDE
                    LinearLayout reczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                    reczonePayment.setVisibility(View.GONE);
                }
                cursorReceiveHead.close();
            }
        }
    }

    /**
     * Attaches the payment-type click listeners; cash and credit may be combined, while PromptPay
     * and wallet each clear every other box.
     */
    private void setUpRadioType() {
        final EditText editMoney = (EditText) findViewById(R.id.editMoney);
        final CheckBox radioCash = (CheckBox) findViewById(R.id.radioCash);
        final CheckBox radioCredit = (CheckBox) findViewById(R.id.radioCredit);
        final CheckBox radioPrompt = (CheckBox) findViewById(R.id.radioPrompt);
        final CheckBox radioWallet = (CheckBox) findViewById(R.id.radioWallet);
        final EditText edtCredit = (EditText) findViewById(R.id.edtCredit);
        final EditText editMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);
        final TextView txtPaytype = (TextView) findViewById(R.id.payType);
        final ImageView imgQRPrompt = (ImageView) findViewById(R.id.imgQRPrompt);
        txtPaytype.getText().toString();
        final RelativeLayout rlbank = (RelativeLayout) findViewById(R.id.rlbank);

        // View-only screens get disabled boxes and no listeners, so nothing here can write to
        // dbPR.
        if (_Global.boolPageViewOnly) {
            radioCash.setEnabled(false);
            radioCredit.setEnabled(false);
            radioPrompt.setEnabled(false);
            radioWallet.setEnabled(false);
            return;
        }

        radioCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing cash shows the done action and clears PromptPay and wallet, then stores
                // Cash as the type with empty values for the other three arguments.
                menu0.findItem(R.id.action_done).setVisible(true);
                radioPrompt.setChecked(false);
                radioWallet.setChecked(false);
                dbPR prdb = new dbPR(PRActivity.ctx);
                prdb.updatePosPayment("Cash","","","");
                editMoney.setEnabled(true);
                // CheckBox has already toggled itself when onClick runs, so these reads give the
                // new state after the tap.
                boolean isCheckedCash = radioCash.isChecked();
                boolean isCheckedCredit = radioCredit.isChecked();
                // With credit also ticked, unticking cash zeroes and locks the cash amount;
                // without credit, cash is ticked again, so at least one of cash and credit always
                // stays selected.
                if (isCheckedCredit) {
                    if(isCheckedCash) {
                        editMoney.setEnabled(true);
                    }else{
                        editMoney.setText("0.00");
                        editMoney.setEnabled(false);
                    }
                }else {
                    editMoney.setEnabled(true);
                    radioCash.setChecked(true);
                }
                // The label follows the box that is now ticked, with cash taking priority over
                // credit.
                if (isCheckedCash) {
                    txtPaytype.setText("Cash");
                } else if (isCheckedCredit) {
                    txtPaytype.setText("CreditCard");
                }
                rlbank.setVisibility(View.GONE);
            }
        });

        radioCredit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the cash listener: credit can be combined with cash, and unticking it
                // while cash stays ticked zeroes and locks the card amount and number.
                menu0.findItem(R.id.action_done).setVisible(true);
                boolean isCheckedCash = radioCash.isChecked();
                boolean isCheckedCredit = radioCredit.isChecked();
                radioPrompt.setChecked(false);
                radioWallet.setChecked(false);
                dbPR prdb = new dbPR(PRActivity.ctx);
                prdb.updatePosPayment("CreditCard","","","");
                // With cash not ticked, credit is forced back on so the sale keeps a payment type.
                if (isCheckedCash) {
                    if(isCheckedCredit) {
                        edtCredit.setEnabled(true);
                        editMoneyCredit.setEnabled(true);
                    }else{
                        editMoneyCredit.setText("0.00");
                        edtCredit.setEnabled(false);
                        editMoneyCredit.setEnabled(false);
                    }
                }else {
                    edtCredit.setEnabled(true);
                    editMoneyCredit.setEnabled(true);
                    radioCredit.setChecked(true);
                }
                if (isCheckedCredit) {
                    txtPaytype.setText("CreditCard");
                } else if(isCheckedCash) {
                    txtPaytype.setText("Cash");
                }
                rlbank.setVisibility(View.GONE);
            }
        });

        final CheckBox promptBox = radioPrompt;
        promptBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PromptPay is exclusive: it hides done, clears the other boxes, blanks the card
                // number, zeroes both amounts and shows the QR image that leads to
                // onClickQRPrompt.
                menu0.findItem(R.id.action_done).setVisible(false);
                radioCash.setChecked(false);
                radioCredit.setChecked(false);
                promptBox.setChecked(true);
                radioWallet.setChecked(false);
                dbPR prdb = new dbPR(PRActivity.ctx);
                prdb.updatePosPayment("PromptPay","","","");
                txtPaytype.setText("PromptPay");
                edtCredit.setEnabled(false);
                edtCredit.setText("");
                new CsgProviderHelper();
                editMoneyCredit.setText(CsgProviderHelper.Format(1,0.00));
                new CsgProviderHelper();
                editMoney.setText(CsgProviderHelper.Format(1,0.00));
                editMoney.setEnabled(false);
                imgQRPrompt.setVisibility(View.VISIBLE);
                rlbank.setVisibility(View.GONE);
            }
        });

        radioWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wallet follows the same exclusive rule as PromptPay but does not show the QR
                // image.
                menu0.findItem(R.id.action_done).setVisible(false);
                radioCash.setChecked(false);
                radioCredit.setChecked(false);
                promptBox.setChecked(false);
                radioWallet.setChecked(true);
                dbPR prdb = new dbPR(PRActivity.ctx);
                prdb.updatePosPayment("Wallet","","","");
                txtPaytype.setText("Wallet");
                edtCredit.setEnabled(false);
                edtCredit.setText("");
                new CsgProviderHelper();
                editMoneyCredit.setText(CsgProviderHelper.Format(1,0.00));
                new CsgProviderHelper();
                editMoney.setText(CsgProviderHelper.Format(1,0.00));
                editMoney.setEnabled(false);
                rlbank.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Click handler for the QR image; a request is made only when PromptPay is ticked, at least
     * one item exists and dTotalPaidAmt is above zero, and each failed check shows a toast
     * instead.
     */
    public void onClickQRPrompt(View view) {
        boolean isCheckedPromptPay = ((CheckBox) findViewById(R.id.radioPrompt)).isChecked();
        if(isCheckedPromptPay){
            //check data
            dbPR tabPos = new dbPR(PRActivity.this);
            final Cursor cursorItem = tabPos.getPOSItems();
            int nRec=0;
            // A null cursor is treated as zero items.
            if (cursorItem != null) {
                nRec=cursorItem.getCount();
                cursorItem.moveToFirst();
            }
            if(nRec>0){
                // A zero or negative total is rejected before any request row is written.
                if(dTotalPaidAmt<=0){
                    Toast.makeText(this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
                }else{
                    QRPayment();
                }
            }else{
                Toast.makeText(this, "ไม่มีรายการสินค้า", Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(this, "กรุณาเลือกชำระเงินด้วย promtpay", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Click handler that polls again with the saved request number in sq instead of creating a new
     * request.
     */
    public void getLoadItemFromCloud(View view) {
        LoadItemFromCloud(sq);
    }

    private void QRPayment(){
        // QR payment is only enabled for the listed accounts and org codes
        if(_Global.getUserEmail().equalsIgnoreCase("tester.one@mail.example") || _Global.getUserEmail().equalsIgnoreCase("tester.two@mail.example") || _Global.getUserEmail().equalsIgnoreCase("tester.three@mail.example") || _Global.getOrgCode().equalsIgnoreCase("@demo") || _Global.getOrgCode().equalsIgnoreCase("@akk6")) {
            // A poll is already running, so a second tap only shows a wait toast.
            if(reqLitecall){
                Toast.makeText(this, "กรุณารอสักครู่...", Toast.LENGTH_LONG).show();
                return;
            }
            // When this check fails, the method returns before reqLitecall is set, so a later tap
            // can try again.
            if(!AppHelper.getUpCsgAccount(ctx, PRActivity.this))
            {
                return;
            }
            // The flag is raised before the row is written so that taps arriving during the
            // request are turned away by the check above.
            reqLitecall = true;
            dbCsgsysPayment dbPayment = new dbCsgsysPayment(PRActivity.this);
            // The request number from _Global.getGID keys the stored row, the provider query and
            // the confirm lookup in the poll.
            String sRequestNumber = _Global.getGID("request");
            ContentValues values = new ContentValues();
            values.put("s_teminal_id","12340000");
            double dSum = dTotalPaidAmt;
            // Always two decimals; for example, a total of 1234.5 is stored as 1234.50.
            String sTValue = String.format("%.2f",dSum);
            values.put("s_total_price",sTValue);
            dbPayment.InsertData(sRequestNumber,values);

            LoadItemFromCloud(sRequestNumber);
            // sq is assigned after LoadItemFromCloud returns, but the poll is only posted to the
            // main looper at that point, so sq already holds this number when the poll first reads
            // it.
            sq = sRequestNumber;
        }else {
            Toast.makeText(this, "ยังไม่เปิดใช้งาน", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the progress panel, then posts a runnable that calls the provider and reposts itself
     * until an answer, an error or the 30 second limit; returns true once the runnable is posted
     * and false only if setting it up throws.
     */
    private  boolean LoadItemFromCloud(final String sQuest){
        // Call Lite Account
        llRequestGProduct = (LinearLayout) findViewById(R.id.llRequestGProduct);
        gProdProgressBar = (ProgressBar) findViewById(R.id.progressWebConnect);
        imgRefreshGProduct = (ImageView) findViewById(R.id.imageRefreshGProduct);
        txtCountDown = (TextView) findViewById(R.id.textCountDown);
        txtErrorMsg= (TextView) findViewById(R.id.textErrorMsg);

        gProdProgressBar.setVisibility(View.VISIBLE);
        // The countdown first shows _Global.intGCM_Timeout, but while polling it is replaced by
        // the fixed 30 second countdown.
        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
        txtErrorMsg.setVisibility(View.VISIBLE);
        txtErrorMsg.setText("กรุณารอสักครู่...");
        imgRefreshGProduct.setVisibility(View.GONE);
        llRequestGProduct.setVisibility(View.VISIBLE);
        try
        {
            // Captured once, so every repost measures elapsed time from the first attempt.
            final long lStartTimeLoop = System.currentTimeMillis();
            final Handler handler;
            // The handler uses the main looper, so the runnable may update views directly, and the
            // provider call also runs on the main thread.
            handler  = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run()
                {
                    // Stops the loop when the flag has been cleared since the last post.
                    if(!reqLitecall){
                        return;
                    }

                    String secureKey = CsgProviderHelper.getSecureKey();
                    Bundle queryB = new Bundle();
                    queryB.putString("s_quest_num",sQuest);
                    queryB.putString("s_cuacc",_Global.getUserEmail());
                    queryB.putString("s_orgcode",_Global.getOrgCode());
                    Uri ContentUri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" +"GET_DOWNLOADING_DATA");
                    // Provider call whose argument is the secure key and whose extras carry the
                    // request number, user email and org code; a null bundle is handled as a
                    // server error.
                    Bundle bundle =  getContentResolver().call(ContentUri,"GET_DOWNLOADING_DATA",secureKey,queryB);
                    if(bundle==null)
                    {
                        // A null reply ends polling: the refresh icon is shown, the error gets the
                        // suffix (rn) and the flag is cleared without reposting.
                        gProdProgressBar.setVisibility(View.GONE);
                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(rn)");
                        reqLitecall = false;
                        return;
                    }
                    int iResult = bundle.getInt("iResult");
                    // Zero means the answer is ready; Bundle.getInt also returns 0 when the key is
                    // missing.
                    if(iResult==0)
                    {
                        gProdProgressBar.setVisibility(View.GONE);
                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        llRequestGProduct.setVisibility(View.VISIBLE);
                        txtCountDown.setVisibility(View.GONE);
                        txtErrorMsg.setText(getResources().getString(R.string.respond_ok));

                        String listData = bundle.getString("ja_list_data");
                        RelativeLayout rlLinkPP = (RelativeLayout)findViewById(R.id.rlLinkPP);
                        // A missing list ends polling with the server error and the suffix (a).
                        if(listData==null)
                        {
                            txtCountDown.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(a)");
                            reqLitecall = false;
                        }
                        else if(listData.equalsIgnoreCase("[]"))
                        {
                            // An empty JSON array ends polling with the not-found message.
                            gProdProgressBar.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                            reqLitecall = false;
                        }
                        else{
                            try {
                                JSONArray ja = new JSONArray(listData);
                                if(ja.length()>0){
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.GONE);
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.GONE);

                                    // Only the first object in the array is read.
                                    JSONObject jo = ja.getJSONObject(0);
                                    String sStatus = jo.getString("status");

                                    String sErrMsg = jo.getString("err_msg");
                                    // Status 1 opens GenQrcodeActivity with the transaction id,
                                    // request number, QR code and total; status -1 calls
                                    // alertLinkRegister; any other status shows err_msg.
                                    if (sStatus.equalsIgnoreCase("1")) {
                                        String sQRCode = jo.getString("qrCode");
                                        String sTransactionId = jo.getString("transactionId");
                                        Intent intent = new Intent(PRActivity.ctx, GenQrcodeActivity.class);
                                        intent.putExtra("transactionId", sTransactionId);
                                        intent.putExtra("s_quest_num", sQuest);
                                        intent.putExtra("qrCode", sQRCode);
                                        intent.putExtra("q_price", dTotalPaidAmt);
                                        startActivityForResult(intent, QR_PAYMENT);
                                    } else if (sStatus.equalsIgnoreCase("-1")) {
                                        alertLinkRegister();
                                    } else {
                                        txtErrorMsg.setText(sErrMsg);
                                    }
                                }
                            } catch (JSONException e) {
                                // A malformed reply is only logged, and the flag is still cleared
                                // below, so the user can retry.
                                e.printStackTrace();
                            }
                            // Cleared whatever the parse result, so polling never continues after
                            // a ready answer.
                            reqLitecall = false;
                        }

                    }
                    else if(iResult!=0)
                    {
                        // A nonzero result means the answer is not ready yet; a non-empty
                        // s_err_msg is logged and shown while polling continues.
                        String sTxt = bundle.getString("s_err_msg");
                        if (sTxt != null && !sTxt.isEmpty()) {
                            sTxt = bundle.getString("s_err_msg");
                            Log.d("error_msg", bundle.getString("s_err_msg"));
                            txtErrorMsg.setText(sTxt);
                        }

                        long lElapsedTime = System.currentTimeMillis()-lStartTimeLoop;
                        // keep polling for up to 30 seconds
                        if(lElapsedTime < 30000L)
                        {
                            // Integer seconds remaining; for example, 12,400 ms elapsed gives 12
                            // and a countdown of 18.
                            int lCountDown = (int) (30 - (lElapsedTime/1000));
                            txtCountDown.setText(String.valueOf(lCountDown).trim());
                            txtCountDown.setVisibility(View.VISIBLE);

                            dbCsgsysPayment dbPayment = new dbCsgsysPayment(PRActivity.ctx);
                            // The confirm lookup uses the field sq, not sQuest, to choose between
                            // the two waiting messages.
                            boolean bConfirm = dbPayment.getDataConfirm(sq);
                            if(bConfirm){
                                txtErrorMsg.setText("ร้องขอแล้วรอสักครู่...");
                            }else {
                                txtErrorMsg.setText("กำลังร้องขอรอสักครู่...");
                            }

                            // Reposts itself every 300 ms, about 100 attempts within the 30 second
                            // window.
                            handler.postDelayed(this, 300);
                        }
                        else
                        {
                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                            // Each timeout raises the stored timeout by intGCM_UP while it is
                            // below intGCM_MaxTimeout; for example, 30 with a step of 10 and a
                            // maximum of 60 becomes 40, 50 and then 60 over three timeouts.
                            if(_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout)
                                _Global.intGCM_Timeout+= _Global.intGCM_UP;
                            reqLitecall = false;

                        }
                    }
                }
            });
        }
        catch (Exception e)
        {
            // Failure while building or posting the runnable is passed to AppHelper.errWaitCsgaccount
            // with the exception message.
            AppHelper.errWaitCsgaccount(ctx,thisapp,e.getMessage());
            return false;
        }

        return true;
    }
}
