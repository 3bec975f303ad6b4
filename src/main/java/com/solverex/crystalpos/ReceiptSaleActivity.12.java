/*
 * Handles the payment step of a sale. Checkboxes choose PromptPay QR, wallet or cash/credit, and
 * each path first checks that the temporary receipt item table has rows and that an amount is
 * above zero. The QR path writes a request row locally and then polls a content provider on the
 * main thread, switching the progress, countdown and error views as states change. On success it
 * opens a QR display screen that returns a result. reqLitecall is the shared flag that blocks a
 * second request while one is running and stops the poller once cleared.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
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
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceiptSaleActivity extends AppCompatActivity {

    /**
     * Held statically and used by helpers and Intent construction, so they must hold this activity
     * and its context before the QR path runs.
     */
    static AppCompatActivity thisapp;
    static Context ctx;
    /**
     * Request code passed to startActivityForResult, so its value is how the QR screen's result is
     * recognized when it comes back.
     */
    int QR_PAYMENT;
    ProgressBar gProdProgressBar;
    TextView txtCountDown, txtErrorMsg;
    ImageView imgRefreshGProduct;
    LinearLayout llRequestGProduct;
    /**
     * True from just before a request row is inserted until the poller reaches a final state.
     * While it is true, QRPayment refuses a new request and the posted runnable keeps running.
     */
    boolean reqLitecall;
    /**
     * Id of the latest QR request, reused by the refresh button and by the confirmation lookup
     * inside the poller.
     */
    String sq;
    String sSCNRefs;
    /**
     * Amount sent in the QR request and passed on to the QR screen. Both QR checks require it to
     * be above zero.
     */
    double dTotalDiffDeposit = 0;
    /**
     * The wallet path is gated on this amount, not on dTotalDiffDeposit.
     */
    double dTotalPaidAmt = 0;

    /**
     * Static request code for the barcode scanner, shared by every instance. scanWallet overwrites
     * it with 20 before scanning.
     */
    static int iSCAN = 2;

    /**
     * Click handler for the QR button. The box must be checked, the temp item table must be
     * non-empty, and the amount must be positive before a request is made.
     */
    public void onClickQRPrompt(View v) {
        boolean checked = ((CheckBox) findViewById(R.id.radioPrompt)).isChecked();
        if (!checked) {
            Toast.makeText(this, "กรุณาเลือกชำระเงินด้วย promtpay", Toast.LENGTH_SHORT).show();
        } else {
            //--check product in table tmp_receipt_items.
            int results = 0;
            dbRITemp dbrit_temp = new dbRITemp(this);
            // The cursor is used only for its row count, and a null cursor counts as zero items.
            Cursor cur = dbrit_temp.getPOSItems();
            if(cur != null) {
                results = cur.getCount();
                cur.moveToFirst();
            }
            // With 3 items and a total of 150.00, QRPayment runs; with 3 items and a total of 0,
            // only a toast is shown.
            if (results > 0) {
                if (dTotalDiffDeposit > 0)
                    QRPayment();
                else
                    Toast.makeText(this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "ไม่มีรายการสินค้า", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void QRPayment() {
        // the account check has no effect: QR payment is open to every account
        if (_Global.getUserEmail().equalsIgnoreCase("tester1@mail.example") ||
                _Global.getUserEmail().equalsIgnoreCase("tester2@mail.example") ||
                _Global.getUserEmail().equalsIgnoreCase("tester3@mail.example") ||
                _Global.getOrgCode().equalsIgnoreCase("@demo") ||
                _Global.getOrgCode().equalsIgnoreCase("@akk6")) {
            // ok
        }
        // Guards against a second tap while the poller from an earlier request is still active.
        if (reqLitecall) {
            Toast.makeText(this, "กรุณารอสักครู่...", Toast.LENGTH_LONG).show();
            return;
        }

        //---Current csgAccount
        if (!AppHelper.getUpCsgAccount(ctx, ReceiptSaleActivity.this)) {
            return;
        }

        // Must be true before the runnable's first run, because the runnable returns at once when
        // the flag is false.
        reqLitecall = true;

        // request litecall
        dbCsgsysPayment db = new dbCsgsysPayment(this);
        // The generated id keys the local request row and is sent as s_quest_num on every poll.
        String quest = _Global.getGID("request");
        ContentValues cv = new ContentValues();
        cv.put("s_teminal_id", "12340000");
        // Formatted with two decimals, so 150 becomes "150.00". String.format uses the default
        // locale, so the decimal separator follows the device setting.
        cv.put("s_total_price", String.format("%.2f", dTotalDiffDeposit));
        db.InsertData(quest, cv);
        // The runnable is only posted here, so its first run comes after this method returns; sq
        // is therefore set by the time the retry branch reads it.
        LoadItemFromCloud(quest);
        sq = quest;
        // end request litecall
    }

    /**
     * Refresh button handler that resets the status views and polls again for the request id held
     * in sq.
     */
    public void getLoadItemFromCloud(View v) {
        LoadItemFromCloud(sq);
    }

    /**
     * Returns true once the runnable is posted, so the value reflects only setup and not the
     * payment outcome. The views are looked up again on every call.
     */
    private boolean LoadItemFromCloud(final String sQuest) {
        llRequestGProduct = (LinearLayout)findViewById(R.id.llRequestGProduct);
        gProdProgressBar = (ProgressBar) findViewById(R.id.progressWebConnect);
        imgRefreshGProduct = (ImageView) findViewById(R.id.imageRefreshGProduct);
        txtCountDown = (TextView) findViewById(R.id.textCountDown);
        txtErrorMsg = (TextView) findViewById(R.id.textErrorMsg);
        gProdProgressBar.setVisibility(View.VISIBLE);
        // The countdown first shows _Global.intGCM_Timeout, while the loop below counts down from
        // a fixed 30 seconds.
        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
        txtErrorMsg.setVisibility(View.VISIBLE);
        txtErrorMsg.setText("กรุณารอสักครู่...");
        imgRefreshGProduct.setVisibility(View.GONE);
        llRequestGProduct.setVisibility(View.VISIBLE);

        try {
            // Captured once, outside the runnable, so every repeat measures elapsed time from the
            // first post.
            final long lStartTimeLoop = System.currentTimeMillis();
            // Using the main looper lets the runnable touch views directly. Each run calls the
            // provider synchronously on the UI thread.
            final Handler h = new Handler(Looper.getMainLooper());
            // polls the csgAccount provider every 300 ms until a result arrives or 30 s pass
            h.post(new Runnable() {
                public void run() {
                    // Stops the chain without reposting once the flag has been cleared.
                    if (!reqLitecall) {
                        return;
                    }
                    String secureKey = CsgProviderHelper.getSecureKey();
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("s_quest_num", sQuest);
                    dataBundle.putString("s_cuacc", _Global.getUserEmail());
                    dataBundle.putString("s_orgcode", _Global.getOrgCode());

                    Uri csgAccount = Uri.parse("content://" + "com.solverex.csgaccount.contentprovider" + "/" + "GET_DOWNLOADING_DATA");
                    // The secure key goes in the arg parameter and the request fields in the
                    // extras bundle. A null reply is shown as a server error with an "rn" suffix.
                    Bundle bundle = getContentResolver().call(csgAccount,
                            "GET_DOWNLOADING_DATA",
                            secureKey, dataBundle);

                    if (bundle == null) {
                        gProdProgressBar.setVisibility(View.GONE);
                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"("+"rn"+")");
                        reqLitecall = false;
                        return;
                    } else {
                        // An iResult of 0 means a final answer is present; any other value means
                        // still pending or an error, and the runnable retries until the deadline.
                        if ( bundle.getInt("iResult") == 0 ) {
                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_ok));
                            //---------
                            String siProdData = bundle.getString("ja_list_data");
                            RelativeLayout rlLinkPp = (RelativeLayout) findViewById(R.id.rlLinkPP);
                            if (siProdData == null)
                            {
                                txtCountDown.setVisibility(View.GONE);
                                llRequestGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"("+"a"+")");
                                reqLitecall = false;
                                return;
                            }
                            else if (siProdData.equalsIgnoreCase("[]"))
                            {
                                gProdProgressBar.setVisibility(View.GONE);
                                llRequestGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                reqLitecall = false;
                                return;
                            } else {
                                try {
                                    JSONArray jsonArray = new JSONArray(siProdData);
                                    if (jsonArray.length() > 0)
                                    {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.GONE);
                                        txtCountDown.setVisibility(View.GONE);
                                        llRequestGProduct.setVisibility(View.GONE);
                                        // Only the first element is read. Status "1" opens the QR
                                        // screen with the qrCode, transactionId, request id and
                                        // amount; "-1" shows the registration alert; anything else
                                        // shows err_msg.
                                        JSONObject obj = jsonArray.getJSONObject(0);
                                        String s_status     = obj.getString("status");
                                        String s_error_mess = obj.getString("err_msg");

                                        if (s_status.equalsIgnoreCase("1")){
                                            String qrCode = obj.getString("qrCode");
                                            String transactionId = obj.getString("transactionId");
                                            Intent intent = new Intent(ctx, GenQrcodeActivity.class);
                                            intent.putExtra("transactionId", transactionId);
                                            intent.putExtra("s_quest_num", sQuest);
                                            intent.putExtra("qrCode", qrCode);
                                            intent.putExtra("q_price", dTotalDiffDeposit);
                                            startActivityForResult(intent, QR_PAYMENT);

                                        } else if (s_status.equalsIgnoreCase("-1")) {
                                            alertLinkRegister();
                                        } else {
                                            txtErrorMsg.setText("" + s_error_mess);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                reqLitecall = false;
                                return;
                            }
                        } //..end wait server
                        else if ( bundle.getInt("iResult") != 0 ) {
                            // The provider's message is shown while waiting; null and empty
                            // messages leave the previous text in place.
                            if (bundle.getString("s_err_msg")!=null && !bundle.getString("s_err_msg").isEmpty()) {
                                String s_err_msg = bundle.getString("s_err_msg");
                                Log.d("error_msg", bundle.getString("s_err_msg"));
                                txtErrorMsg.setText(s_err_msg);

                            }
                            if (System.currentTimeMillis()-lStartTimeLoop < 30000) {
                                // Integer division truncates, so after 12,400 ms elapsed this is
                                // 30 - 12 = 18 seconds shown.
                                int namRemaining = (int)(30-(System.currentTimeMillis()-lStartTimeLoop)/1000);
                                txtCountDown.setText(String.valueOf(namRemaining).trim());
                                txtCountDown.setVisibility(View.VISIBLE);
                                // The local confirmation state for sq picks which of the two
                                // waiting messages is shown.
                                boolean retResp = new dbCsgsysPayment(ctx).getDataConfirm(sq);
                                if (retResp) {
                                    txtErrorMsg.setText("ร้องขอแล้ว"+"รอสักครู่...");
                                } else {
                                    txtErrorMsg.setText("กำลังร้องขอ"+"รอสักครู่...");
                                }
                                // Reposts this same runnable, so polling runs roughly every 300 ms
                                // plus the time the provider call takes.
                                h.postDelayed(this, 300);
                            } else {
                                //timeout
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                llRequestGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                                // The limit is checked before adding, so the timeout can pass the
                                // maximum by less than one step. With timeout 20, step 10 and max
                                // 25, 20 < 25 gives 30.
                                if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                    _Global.intGCM_Timeout = _Global.intGCM_Timeout+ _Global.intGCM_UP; // ปรับ timeoutใหม่
                                }
                                reqLitecall = false;
                                return;
                            }
                        }
                    }
                }});
        } catch (Exception e) {
            // Only exceptions thrown while setting up and posting land here; exceptions thrown
            // later inside the runnable are not caught by this block.
            AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
            return false;
        }
        return true;

    }

    /**
     * Yes opens the contact page in a browser, and No finishes this activity, which closes the
     * sale screen.
     */
    private void alertLinkRegister() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        //Yes button clicked
                        goToUrl("http://www.vendor.example/contact.html");
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        finish();
                        break;
                }
            }
        };
        View alert_dialog_policy = getLayoutInflater().inflate(R.layout.alert_dialog_warning,null);
        String img_logo = "";
        AlertWarningDialog alertD = new AlertWarningDialog(this, img_logo, alert_dialog_policy);
        alertD.setsDetail1("ท่านยังไม่มีบัญชีเพื่อใช้ QRPayment , \n\nโปรดสมัครเพื่อเปิดบัญชีได้ที่\nhttp://www.vendor.example/contact.html");
        alertD.setShowImage(false);
        alertD.setTextFromDb();
        alertD.setPositiveButton(android.R.string.yes, dialogClickListener)
                .setNegativeButton(android.R.string.no, dialogClickListener).show();
    }

    /**
     * The clicked view must be a TextView, or the cast throws ClassCastException. Its visible text
     * is used as the URL.
     */
    public void goToPP(View v){
        TextView et = (TextView) v;
        goToUrl(et.getText().toString());
    }

    private void goToUrl (String url) {
        Uri uriUrl = Uri.parse(url);
        // If no installed app handles ACTION_VIEW for the URI, startActivity throws
        // ActivityNotFoundException.
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        startActivity(launchBrowser);
    }

    /**
     * Returns false when credit is chosen without a card number, or when cash and credit are both
     * chosen and both amounts are zero. If the credit amount is zero, credit is unchecked and true
     * is returned.
     */
    private boolean ValidateInput() {
        EditText edtCredit = (EditText)findViewById(R.id.edtCredit);
        CheckBox radioCredit = (CheckBox) findViewById(R.id.radioCredit);

        String input_credit = edtCredit.getText().toString().trim();
        boolean checked_credit = radioCredit.isChecked();
        if (checked_credit && input_credit.isEmpty()) {
            edtCredit.requestFocus();
            Toast.makeText(this, "กรุณาใส่เลขบัตรเครดิต", Toast.LENGTH_SHORT).show();
            return false;
        }

        EditText et_input_money_cash = (EditText) findViewById(R.id.editMoney);
        EditText et_input_money_credit = (EditText) findViewById(R.id.editMoneyCredit);
        if (((CheckBox)findViewById(R.id.radioCash)).isChecked() &&
                ((CheckBox)findViewById(R.id.radioCredit)).isChecked()) {
            String sCashPrice = et_input_money_cash.getText().toString().trim();
            String sCreditPrice = et_input_money_credit.getText().toString().trim();
            // These defaults stay at 0 when parsing fails, so an empty field such as "" counts as
            // zero rather than an error.
            Number iCashPrice = 0;
            Number iCreditPrice = 0;
            try {
                // A locale number parse accepts grouping separators, so "1,250.50" parses to
                // 1250.5 in an English locale before going through toString and
                // Double.parseDouble.
                iCashPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sCashPrice);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            double p_cash = Double.parseDouble(iCashPrice.toString());

            try {
                iCreditPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sCreditPrice);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            double p_credit = Double.parseDouble(iCreditPrice.toString());

            if (p_cash==0 && p_credit==0) {
                et_input_money_cash.requestFocus();
                Toast.makeText(this, "กรุณาใส่จำนวนเงิน", Toast.LENGTH_SHORT).show();
                return false;
            }
            // With cash 500 and credit 0, the credit box is unchecked and validation passes as a
            // cash-only payment.
            if (p_credit==0) {
                radioCredit.setChecked(false);
            }
        }

        return true;
    }


    /**
     * Uses the same item-count check as the QR path, but gates on dTotalPaidAmt and on a fixed
     * list of accounts and organizations.
     */
    public void onClickWallet(View v) {
        boolean checked = ((CheckBox) findViewById(R.id.radioWallet)).isChecked();
        if (!checked) {
            Toast.makeText(this, "กรุณาเลือกชำระเงินด้วย wallet", Toast.LENGTH_SHORT).show();
        } else {
            //check product in table tmp_receipt_items.
            int results = 0;
            dbRITemp dbrit_temp = new dbRITemp(this);
            Cursor cur = dbrit_temp.getPOSItems();
            if(cur != null) {
                results = cur.getCount();
                cur.moveToFirst();
            }
            if (results > 0) {
                //actual price have not down to zero
                if (dTotalPaidAmt > 0) {
                    // wallet is only enabled for these accounts
                    if  ( _Global.getUserEmail().equalsIgnoreCase("tester1@mail.example") ||
                            _Global.getUserEmail().equalsIgnoreCase("tester3@mail.example") ||
                            _Global.getOrgCode().equalsIgnoreCase("@demo") ||
                            _Global.getOrgCode().equalsIgnoreCase("@akk6") ) {

                        scanWallet();

                    } else {

                        Toast.makeText(this, "ยังไม่เปิดใช้งาน", Toast.LENGTH_LONG).show();
                        return;
                    }
                } else {
                    Toast.makeText(this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, "ไม่มีรายการสินค้า", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void scanWallet() {
        // The value 20 identifies this scan's result. Because the field is static, later reads
        // from any instance see 20.
        iSCAN = 20;
        BarcodeLibZxing.onScan(ReceiptSaleActivity.this, iSCAN, false);

    }

    /**
     * The local copy turns null into an empty string, so the list opens only for a non-empty
     * reference, and the field's original value is passed on.
     */
    public void onClickSCN (View v) {
        String sSCNRefs = this.sSCNRefs;
        if(sSCNRefs == null) {
            sSCNRefs = "";
        }
        if (!sSCNRefs.isEmpty()) {
            Intent intent = new Intent(this, SaleCreditNoteListActivity.class);
            intent.putExtra("s_pos_lay_head_scn_ref", this.sSCNRefs);
            startActivity(intent);
        }
    }



}
