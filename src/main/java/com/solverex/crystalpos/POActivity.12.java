/*
 * Runs the payment step of an order screen. It polls an external content provider for a QR payment
 * request, passes a successful answer to GenQrcodeActivity, checks the chosen payment methods, and
 * writes one payment row per chosen method to the dbPO tables. LoadItemFromCloud shows a progress
 * panel and posts a Runnable on the main looper that calls the provider every 300 ms for up to 30
 * seconds, gated by the shared reqLitecall flag. The amount fields are read both for the QR
 * request and by SavePaymentItem, so they must hold the current totals before either runs.
 * ValidateInput can uncheck the credit box that SavePaymentItem reads, so running it first changes
 * which rows get written.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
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

public class POActivity extends AppCompatActivity  {

    ProgressBar gProdProgressBar;
    ImageView imgRefreshGProduct;
    TextView txtCountDown;
    TextView txtErrorMsg;
    LinearLayout llRequestGProduct;

    /**
     * Shared amounts: dTotalPaidAmt is sent as q_price and is the fallback amount in
     * SavePaymentItem, while the received and change amounts decide which figure each cash or
     * credit row records.
     */
    double dTotalPaidAmt = 0,dChangeAmt = 0, dReceivedCashAmt = 0, dReceivedCreditAmt = 0 ;

    /**
     * Request code passed to startActivityForResult when GenQrcodeActivity is opened, so a result
     * handler can tell that screen's result apart from others.
     */
    int QR_PAYMENT = 16;
    /**
     * Key passed to dbCsgsysPayment.getDataConfirm on each retry to choose between two waiting
     * messages.
     */
    String sq="";

    /**
     * Static references used to build the Intent to GenQrcodeActivity, to open dbCsgsysPayment and
     * to report errors through AppHelper; they must be set before LoadItemFromCloud runs, or those
     * calls receive null.
     */
    static Context ctx;
    static AppCompatActivity thisapp;
    /**
     * Gate for the polling Runnable: each run returns at once while it is false, and every
     * finishing branch sets it false, which also stops further reposts. LoadItemFromCloud doesn't
     * set it true, so a caller must do so before calling it.
     */
    boolean reqLitecall = false;

    /**
     * Returns true as soon as the first poll is posted, not when an answer arrives. The try block
     * only guards the view setup and the post, because run() executes later on the main looper, so
     * exceptions thrown inside it aren't caught here. sQuest is sent as s_quest_num and forwarded
     * to GenQrcodeActivity.
     */
    private boolean LoadItemFromCloud(final String sQuest) {

        llRequestGProduct = (LinearLayout)findViewById(R.id.llRequestGProduct);
        gProdProgressBar = (ProgressBar)findViewById(R.id.progressWebConnect);
        imgRefreshGProduct = (ImageView)findViewById(R.id.imageRefreshGProduct);
        txtCountDown = (TextView)findViewById(R.id.textCountDown);
        txtErrorMsg = (TextView)findViewById(R.id.textErrorMsg);

        gProdProgressBar.setVisibility(View.VISIBLE);
        // The starting countdown text comes from _Global.intGCM_Timeout, while the loop below
        // counts down from a fixed 30 seconds.
        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
        txtErrorMsg.setVisibility(View.VISIBLE);
        txtErrorMsg.setText("กรุณารอสักครู่...");
        imgRefreshGProduct.setVisibility(View.GONE);
        llRequestGProduct.setVisibility(View.VISIBLE);

        try
        {
            final long lStartTimeLoop = System.currentTimeMillis();
            // inner reposts the same Runnable; both handlers use the main looper, so every view
            // update and provider call happens on the UI thread.
            final Handler inner = new Handler(Looper.getMainLooper());
            // Polls the account content provider until it answers or 30 seconds have passed
            final Runnable runnableCode1 = new Runnable() {
                @Override
                public void run() {
                    if(reqLitecall == false)
                        return;

                    String secure_key = CsgProviderHelper.getSecureKey();
                    Bundle apkData = new Bundle();
                    apkData.putString("s_quest_num", sQuest);
                    apkData.putString("s_cuacc",  _Global.getUserEmail());
                    apkData.putString("s_orgcode", _Global.getUserEmail());
                    Uri cp1 = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "GET_DOWNLOADING_DATA");
                    // The request is made of the method name, a key from CsgProviderHelper passed
                    // as the arg string, and the bundle; the user email fills both s_cuacc and
                    // s_orgcode.
                    Bundle rc1 = POActivity.this.getContentResolver().call(cp1, "GET_DOWNLOADING_DATA",  secure_key, apkData );
                    // A null bundle means the provider gave no answer: the refresh icon is shown
                    // and polling ends.
                    if ( rc1 == null) {
                        gProdProgressBar.setVisibility(View.GONE);
                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                        reqLitecall = false;
                    }
                    else if ( rc1.getInt("iResult") == 0 ) {
                        gProdProgressBar.setVisibility(View.GONE);
                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        llRequestGProduct.setVisibility(View.VISIBLE);
                        txtCountDown.setVisibility(View.GONE);
                        txtErrorMsg.setText(getResources().getString(R.string.respond_ok));

                        final String sJAList = rc1.getString("ja_list_data");
                        RelativeLayout llPP = (RelativeLayout) findViewById(R.id.rlLinkPP);

                        // A success answer without ja_list_data ends with the "(a)" server error,
                        // and an empty array string ends with the not-found text; both stop
                        // polling.
                        if (sJAList == null) {
                            txtCountDown.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                            reqLitecall = false;
                            return;
                        } else if ( sJAList.equalsIgnoreCase("[]") ) {
                            gProdProgressBar.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                            reqLitecall = false;
                            return;
                        }

                        try {
                            JSONArray jList = new JSONArray(sJAList);

                            // Only the first object of the list is read. getString throws
                            // JSONException if status, err_msg, qrCode or transactionId is
                            // missing, which lands in the catch below with the panel already
                            // hidden.
                            if (jList.length() > 0) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                llRequestGProduct.setVisibility(View.GONE);
                                JSONObject iObj = jList.getJSONObject(0);
                                String iRet = iObj.getString("status");
                                String sRetSt = iObj.getString("err_msg");

                                // Status "1" opens the QR screen with the transaction id, request
                                // number, QR data and total; "-1" offers account registration; any
                                // other status shows err_msg.
                                if (iRet.equalsIgnoreCase("1")) {
                                    String sQrCode = iObj.getString("qrCode");
                                    String sTransactionId = iObj.getString("transactionId");

                                    Intent intent = new Intent(ctx, GenQrcodeActivity.class);
                                    intent.putExtra("transactionId", sTransactionId);
                                    intent.putExtra("s_quest_num", sQuest);
                                    intent.putExtra("qrCode", sQrCode);
                                    intent.putExtra("q_price", dTotalPaidAmt);

                                    startActivityForResult(intent, QR_PAYMENT);
                                } else if (iRet.equalsIgnoreCase("-1")) {
                                    alertLinkRegister();
                                } else {
                                    txtErrorMsg.setText(sRetSt);
                                }
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Reached whether parsing succeeded or threw, so a success answer is never
                        // polled again.
                        reqLitecall = false;
                    } else if ( rc1.getInt("iResult") != 0 ) {
                        // A nonzero iResult means the request isn't ready yet; the provider's
                        // message, if any, replaces the wait text before the retry check.
                        if (rc1.getString("s_err_msg") != null && !rc1.getString("s_err_msg").isEmpty()) {
                            final String s_err_msg = rc1.getString("s_err_msg");
                            Log.d("error_msg", rc1.getString("s_err_msg"));
                            txtErrorMsg.setText(s_err_msg);
                        }

                        int iCTDown = 0;
                        if(System.currentTimeMillis()  - lStartTimeLoop < 30000L) {
                            // Integer division truncates the elapsed seconds before subtracting.
                            // After 12,400 ms, 12,400 / 1000 = 12, so 18 is shown. The value
                            // reaches 1 shortly before the 30 s limit and never shows 0.
                            iCTDown = (int) (30L  -(System.currentTimeMillis() - lStartTimeLoop) / 1000L);
                            txtCountDown.setText(String.valueOf(iCTDown).trim());
                            txtCountDown.setVisibility(View.VISIBLE);
                            // Picks one of two wait messages depending on whether
                            // dbCsgsysPayment.getDataConfirm finds sq in the local payment data.
                            boolean  isRightHere = new dbCsgsysPayment(ctx).getDataConfirm(sq);
                            if(isRightHere){
                                txtErrorMsg.setText("ร้องขอแล้วรอสักครู่...");
                            }else {
                                txtErrorMsg.setText("กำลังร้องขอรอสักครู่...");
                            }
                            // Reschedules this same Runnable 300 ms later, giving at most about
                            // 100 polls within the 30 s window.
                            inner.postDelayed(this, 300);
                        }else {
                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                            // On timeout the stored timeout grows by intGCM_UP while it is below
                            // intGCM_MaxTimeout; here it only sets the starting countdown text of
                            // the next call. With 25, a step of 10 and a maximum of 30 it becomes
                            // 35, since only the value before adding is compared.
                            if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                _Global.intGCM_Timeout += _Global.intGCM_UP;
                            }

                            reqLitecall = false;
                        }
                    }
                }
            };

            Handler outer = new Handler(Looper.getMainLooper());
            // The first run is posted rather than called directly, so LoadItemFromCloud returns
            // before the first provider call is made.
            outer.post(runnableCode1);
        }
        catch (Exception e){
            // Setup failures go to AppHelper.errWaitCsgaccount with the exception message, and the
            // caller gets false.
            AppHelper.errWaitCsgaccount(ctx,thisapp,e.getMessage());
            return  false;
        }
        return true;
    }

    /**
     * Shown when the provider reports status -1: Yes opens the registration page in a browser, and
     * No closes this activity with finish().
     */
    private void alertLinkRegister(){
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        String url = "http://www.payment-provider.example/contact.html";
                        goToUrl(url);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        finish();
                        break;
                }
            }
        };

        LayoutInflater inf = getLayoutInflater();
        View view = inf.inflate(R.layout.alert_dialog_warning, null);

        // The dialog uses the inflated warning layout with an empty title and no image;
        // setsDetail1 supplies the message body, which includes the page address.
        AlertWarningDialog awd = new AlertWarningDialog(this, "", view);
        awd.setsDetail1("ท่านยังไม่มีบัญชีเพื่อใช้ QRPayment , \n\nโปรดสมัครเพื่อเปิดบัญชีได้ที่"
                + "\nhttp://www.payment-provider.example/contact.html");
        awd.setShowImage(false);
        awd.setTextFromDb();
        awd.setPositiveButton(android.R.string.yes, onClickListener)
                .setNegativeButton(android.R.string.no, onClickListener)
                .show();
    }

    /**
     * Takes the address from the tapped view's own text, so the view must be a TextView showing a
     * full URL; any other view type fails the cast.
     */
    public void goToPP(View v){
        TextView tv = (TextView) v;
        String url = tv.getText().toString();
        goToUrl(url);
    }
    /**
     * Opens the address with ACTION_VIEW and leaves the choice of app to the system.
     */
    private void goToUrl (String url) {
        Uri url2 = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, url2);
        startActivity(intent);
    }

    /**
     * Returns false and focuses the field at fault when input is missing. It can also uncheck the
     * credit box, which changes what SavePaymentItem writes afterwards.
     */
    private boolean ValidateInput() {

        EditText edtCredit = (EditText) findViewById(R.id.edtCredit);
        CheckBox myRadioCredit = (CheckBox) findViewById(R.id.radioCredit);

        String sCreditNo = edtCredit.getText().toString().trim();
        boolean checkCredit = myRadioCredit.isChecked();

        // A credit payment needs a card number; cash alone passes this check.
        if (checkCredit && sCreditNo.isEmpty()){
            edtCredit.requestFocus();
            Toast.makeText(this, "กรุณาใส่เลขบัตรเครดิต", Toast.LENGTH_SHORT).show();
            return false;
        }

        EditText edtMoney = (EditText) findViewById(R.id.editMoney);
        EditText edtMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);
        CheckBox myRadioC = (CheckBox) findViewById(R.id.radioCash);

        // Amounts are checked only when cash and credit are both chosen; a single method passes
        // without an amount check.
        if (myRadioC.isChecked() && myRadioCredit.isChecked()){
            String sCash = edtMoney.getText().toString().trim();
            String sCredit = edtMoneyCredit.getText().toString().trim();

            // Parsing uses the default locale, so "1,250.50" becomes 1250.5 under a US locale.
            // Text that can't be parsed, including an empty field, raises ParseException and
            // leaves the value at 0.
            Number numberCash = 0;
            try {
                numberCash = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sCash);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // NumberFormat returns a Long or a Double; going through toString turns either into a
            // double, so Long 1250 becomes 1250.0.
            Double dCash = Double.parseDouble(numberCash.toString());

            Number numberCredit = 0;
            try {
                numberCredit = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sCredit);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Double dCredit = Double.parseDouble(numberCredit.toString());

            // Both amounts at zero block saving. A zero credit with nonzero cash unchecks the
            // credit box, so the payment is saved as cash only: cash 100 with credit 0 passes with
            // credit unchecked.
            if (dCash == 0 && dCredit == 0){
                edtMoney.requestFocus();
                Toast.makeText(this, "กรุณาใส่จำนวนเงิน", Toast.LENGTH_SHORT).show();
                return false;
            }else{
                if (dCredit == 0)
                    myRadioCredit.setChecked(false);
            }
        }

        return true;
    }

    /**
     * Writes one row per checked method under headerKey. isSave chooses between the permanent
     * po_item_payment table, where rows are marked "V" and tied to sHeadGid, and the temporary
     * po_item_payment_temp table, where the mark is empty and there is no head gid. Each branch
     * first deletes the existing rows for headerKey, so calling it again replaces the set instead
     * of adding duplicates.
     */
    private void SavePaymentItem(String headerKey, boolean isSave, String sHeadGid) {

        EditText editMoney = (EditText) findViewById(R.id.editMoney);
        CheckBox myRadioCash = (CheckBox) findViewById(R.id.radioCash);
        CheckBox myRadioCredit = (CheckBox) findViewById(R.id.radioCredit);
        CheckBox myRadioPrompt = (CheckBox) findViewById(R.id.radioPrompt);
        CheckBox myRadioWallet = (CheckBox) findViewById(R.id.radioWallet);

        EditText edtCredit = (EditText) findViewById(R.id.edtCredit);
        EditText editMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);

        boolean checkCash = myRadioCash.isChecked();
        boolean checkCredit = myRadioCredit.isChecked();
        boolean checkPrompt = myRadioPrompt.isChecked();
        boolean checkWallet = myRadioWallet.isChecked();

        EditText edtAccNo = (EditText) findViewById(R.id.edtAccNo);
        EditText edtAccRef = (EditText) findViewById(R.id.edtAccRef);

        // The account number and reference are stored only with the Transfer row.
        String sAccNo = edtAccNo.getText().toString().trim();
        String sAccRef = edtAccRef.getText().toString().trim();

        if (isSave) {
            //Save Payment Permanently
            dbPO cls = new dbPO(this);
            cls.deleteItemByHeaderKey(headerKey, "po_item_payment");

            if (checkCash) {
                String sMoney = editMoney.getText().toString().trim();
                sMoney = sMoney.replace(",", "");

                String sCash = "";

                // Cash alone records the received amount, or the total when nothing was received;
                // any change gives the total instead. With total 95.00, received 100.00 and change
                // 5.00, the row records "95.00".
                if(!checkCredit) {
                    if (dReceivedCashAmt == 0) {
                        sCash = String.format("%.2f", dTotalPaidAmt);
                    } else {
                        sCash = String.format("%.2f", dReceivedCashAmt);
                    }

                    if (dChangeAmt > 0)
                        sCash = String.format("%.2f", dTotalPaidAmt);
                }   else
                {
                    // When credit is also chosen, cash records the received cash. It falls back to
                    // the total only when no credit was received and there is change.
                    sMoney = String.format("%.2f", dReceivedCashAmt);
                    sCash = sMoney;

                    if((dReceivedCreditAmt == 0) && (dChangeAmt > 0))
                        sCash = String.format("%.2f", dTotalPaidAmt);
                }

                ContentValues initValues = new ContentValues();
                initValues.put("my_po_new_or_view", "V");
                initValues.put("s_po_payment_type", "Cash");
                initValues.put("s_po_payment_amt", sCash);
                initValues.put("s_head_gid", sHeadGid);

                initValues.put("s_cuacc", _Global.getUserEmail());
                initValues.put("s_orgcode", _Global.getOrgCode());
                initValues.put("s_company", _Global.getCompanyCode());

                cls.AddPaymentsInDb(headerKey, initValues);

            }
            if (checkCredit) {
                String sMoney = editMoneyCredit.getText().toString().trim();
                sMoney = sMoney.replace(",", "");
                String sCredit = sMoney;
                // Credit alone records the received credit, or the total if that is 0. With cash,
                // it records the received credit unless no cash was received, in which case it
                // records the total. With total 500, cash 200 and credit 300, the rows are
                // "200.00" and "300.00".
                if(!checkCash) {
                    if (dReceivedCreditAmt == 0) {
                        sCredit = String.format("%.2f", dTotalPaidAmt);
                    } else {
                        sCredit = String.format("%.2f", dReceivedCreditAmt);
                    }
                }else {
                    sCredit = String.format("%.2f", dReceivedCreditAmt);
                    if(dReceivedCashAmt == 0){
                        sCredit = String.format("%.2f", dTotalPaidAmt);
                    }
                }
                String sCardNo = edtCredit.getText().toString().trim();
                ContentValues initValues = new ContentValues();
                initValues.put("my_po_new_or_view", "V");
                initValues.put("s_po_payment_type", "CreditCard");
                initValues.put("s_po_payment_amt", sCredit);
                initValues.put("s_po_payment_card_number", sCardNo);
                initValues.put("s_head_gid", sHeadGid);

                initValues.put("s_cuacc", _Global.getUserEmail());
                initValues.put("s_orgcode", _Global.getOrgCode());
                initValues.put("s_company", _Global.getCompanyCode());

                cls.AddPaymentsInDb(headerKey, initValues);
            }
            // Transfer and Wallet rows always carry the full dTotalPaidAmt, however the other
            // boxes are set.
            if (checkPrompt) {
                String sPromptPay = String.format("%.2f", dTotalPaidAmt);
                ContentValues initValues = new ContentValues();
                initValues.put("my_po_new_or_view", "V");
                initValues.put("s_po_payment_type", "Transfer");
                initValues.put("s_po_payment_amt", sPromptPay);
                initValues.put("s_po_payment_acc_no", sAccNo);
                initValues.put("s_po_payment_acc_ref", sAccRef);
                initValues.put("s_head_gid", sHeadGid);

                initValues.put("s_cuacc", _Global.getUserEmail());
                initValues.put("s_orgcode", _Global.getOrgCode());
                initValues.put("s_company", _Global.getCompanyCode());

                cls.AddPaymentsInDb(headerKey, initValues);
            }
            if (checkWallet){
                String sWalletPay = String.format("%.2f", dTotalPaidAmt);
                ContentValues initValues = new ContentValues();
                initValues.put("my_po_new_or_view", "V");
                initValues.put("s_po_payment_type", "Wallet");
                initValues.put("s_po_payment_amt", sWalletPay);

                initValues.put("s_head_gid", sHeadGid);
                initValues.put("s_cuacc", _Global.getUserEmail());
                initValues.put("s_orgcode", _Global.getOrgCode());
                initValues.put("s_company", _Global.getCompanyCode());

                cls.AddPaymentsInDb(headerKey, initValues);
            }

            // The helper is closed only after every permanent row has been added.
            cls.close();
        }
        else {
            //Just Save Payment Temporary
            dbPO cls = new dbPO(this);
            cls.deleteItemByHeaderKey(headerKey, "po_item_payment_temp");

            // The temporary cash row keeps the field text as typed, thousands separators included,
            // whereas the permanent branch strips commas.
            if (checkCash) {
                String sMoney = editMoney.getText().toString().trim();

                ContentValues initValues = new ContentValues();
                initValues.put("my_po_new_or_view", "");
                initValues.put("s_po_payment_type", "Cash");
                initValues.put("s_po_payment_amt", sMoney);

                initValues.put("s_cuacc", _Global.getUserEmail());
                initValues.put("s_orgcode", _Global.getOrgCode());
                initValues.put("s_company", _Global.getCompanyCode());

                cls.AddPaymentsInDbTemp(headerKey, initValues);
            }
            if (checkCredit) {
                String sCreditMoney = editMoneyCredit.getText().toString().trim();
                String sCardNo = "";

                // A temporary credit row takes the typed credit amount only when cash is also
                // checked; credit alone records the total.
                if(!checkCash)
                    sCreditMoney = String.format("%.2f", dTotalPaidAmt);

                sCardNo = edtCredit.getText().toString().trim();
                ContentValues initValues = new ContentValues();
                initValues.put("my_po_new_or_view", "");
                initValues.put("s_po_payment_type", "CreditCard");
                initValues.put("s_po_payment_amt", sCreditMoney);
                initValues.put("s_po_payment_card_number", sCardNo);

                initValues.put("s_cuacc", _Global.getUserEmail());
                initValues.put("s_orgcode", _Global.getOrgCode());
                initValues.put("s_company", _Global.getCompanyCode());

                cls.AddPaymentsInDbTemp(headerKey, initValues);
            }
            // As in the permanent branch, the Transfer and Wallet rows record the total, formatted
            // to two decimals.
            if (checkPrompt) {
                double dPromptPay = dTotalPaidAmt;
                ContentValues initValues = new ContentValues();
                initValues.put("my_po_new_or_view", "");
                initValues.put("s_po_payment_type", "Transfer");
                initValues.put("s_po_payment_amt", String.format("%.2f",dPromptPay));
                initValues.put("s_po_payment_acc_no", sAccNo);
                initValues.put("s_po_payment_acc_ref", sAccRef);

                initValues.put("s_cuacc", _Global.getUserEmail());
                initValues.put("s_orgcode", _Global.getOrgCode());
                initValues.put("s_company", _Global.getCompanyCode());

                cls.AddPaymentsInDbTemp(headerKey, initValues);
            }
            if (checkWallet) {
                double dPromptPay = dTotalPaidAmt;

                String sWalletPay = String.format("%.2f", dPromptPay);
                ContentValues initValues = new ContentValues();
                initValues.put("my_po_new_or_view", "");
                initValues.put("s_po_payment_type", "Wallet");
                initValues.put("s_po_payment_amt", sWalletPay);

                initValues.put("s_cuacc", _Global.getUserEmail());
                initValues.put("s_orgcode", _Global.getOrgCode());
                initValues.put("s_company", _Global.getCompanyCode());

                cls.AddPaymentsInDbTemp(headerKey, initValues);
            }

            // The temporary rows share this one helper, which is closed after the last insert.
            cls.close();
        }
    }

}
