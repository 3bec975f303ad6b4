/*
 * Computes and displays the totals of a purchase bill, checks and stores the chosen payment
 * methods, and requests a QR payment through another app's content provider. reCalculate derives
 * the paid, VAT, earned, due and change amounts into fields that SavePaymentItem and the QR
 * request later read, so it has to run before either of them. LoadItemFromCloud polls the provider
 * on the main thread while reqLitecall is true. A successful reply opens GenQrcodeActivity, a "-1"
 * status opens the registration dialog, and an error or timeout leaves a refresh icon and a
 * message on screen. The static activity and context are shared with the helper calls and DB
 * constructors.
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
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BUYBillActivity extends AppCompatActivity{
    /**
     * Static, so every instance shares them; ctx builds the QR intent and the payment DB helper
     * inside the polling runnable, so both need a value before LoadItemFromCloud runs.
     */
    static AppCompatActivity thisapp;
    static Context ctx;

    /**
     * When true, prices already contain VAT and reCalculate extracts it from the total; when
     * false, VAT is added on top. dVATRate is a percentage.
     */
    boolean boolInclude = true;
    double dVATRate = 7;



    TextView txtCountDown,txtErrorMsg;
    LinearLayout llRequestGProduct;
    ProgressBar gProdProgressBar;
    ImageView imgRefreshGProduct;
    /**
     * Sets up the waiting panel and queues the first poll for request sQuest, then returns at
     * once. A true result only means the poll was queued; the outcome arrives later through the
     * views and the started activity.
     */
    private boolean LoadItemFromCloud(final String sQuest) {

        llRequestGProduct = (LinearLayout) findViewById(R.id.llRequestGProduct);
        gProdProgressBar =  (ProgressBar) findViewById(R.id.progressWebConnect);
        imgRefreshGProduct= (ImageView)   findViewById(R.id.imageRefreshGProduct);
        txtCountDown=       (TextView) findViewById(R.id.textCountDown);
        txtErrorMsg =       (TextView) findViewById(R.id.textErrorMsg);
        gProdProgressBar.setVisibility(View.VISIBLE);
        // The first countdown value comes from _Global.intGCM_Timeout; each later tick overwrites
        // it with the seconds left of a 30-second window.
        txtCountDown.setText(String.valueOf( _Global.intGCM_Timeout).trim());
        txtErrorMsg.setVisibility(View.VISIBLE);
        txtErrorMsg.setText("กรุณารอสักครู่...");
        imgRefreshGProduct.setVisibility(View.GONE);
        llRequestGProduct.setVisibility(View.VISIBLE);
        try {
            // Captured once, outside the runnable, so every repost measures elapsed time from the
            // first request rather than from the previous tick.
            final long lStartTimeLoop = System.currentTimeMillis();
            // A main-looper handler runs each tick on the UI thread, which lets it touch views
            // directly; the provider call is made on that thread too.
            final Handler handler = new Handler(Looper.getMainLooper());
            // Polls the account provider every 300 ms until it answers or 30 seconds have passed.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Bundle params = new Bundle();
                    // Every terminal branch below clears reqLitecall, which ends the loop; the
                    // caller must set it to true beforehand or the first tick does nothing.
                    if(reqLitecall==false)return;
                    // The secure key goes in the call's arg parameter, and s_quest_num tells the
                    // provider which request to report on.
                    String secureKey = CsgProviderHelper.getSecureKey();
                    params.putString("s_quest_num", sQuest);

                    params.putString("s_cuacc", _Global.getUserEmail());

                    params.putString("s_orgcode", _Global.getUserEmail());
                    Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "GET_DOWNLOADING_DATA");
                    Bundle bResult = getContentResolver().call(uri, "GET_DOWNLOADING_DATA", secureKey, params);

                    int iRet;
                    // A null bundle means the provider gave no answer, so polling stops at once
                    // with the "(rn)" suffix, which sets it apart from the "(a)" case below.
                    if (bResult == null) {
                        gProdProgressBar.setVisibility(View.GONE);
                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText(getResources().getString( R.string.respond_servererror) + "(rn)");
                        reqLitecall=false;
                    } else {
                        iRet = bResult.getInt("iResult");
                        // iResult 0 means the provider has a reply ready; any other value means
                        // keep waiting.
                        if (iRet == 0) {
                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            txtErrorMsg.setText(getResources().getString( R.string.respond_ok));
                            String jsonArr = bResult.getString("ja_list_data");

                            RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlLinkPP);
                            // A ready reply without a list is treated as a server error and ends
                            // the loop.
                            if (jsonArr == null) {
                                txtCountDown.setVisibility(View.GONE);
                                llRequestGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                                reqLitecall=false;
                                return;
                            }
                            // The exact text "[]" means no matching record, so the not-found
                            // message is shown and polling stops.
                            if (jsonArr.equalsIgnoreCase("[]")) {
                                gProdProgressBar.setVisibility(View.GONE);
                                llRequestGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                reqLitecall=false;
                                return;
                            }
                            JSONArray ja = null;
                            try {
                                // Only the first element is read; extra elements are ignored.
                                ja = new JSONArray(jsonArr);
                                if (ja.length() > 0) {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.GONE);

                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.GONE);

                                    JSONObject jOc = ja.getJSONObject(0);
                                    String status = jOc.getString("status");
                                    String err_msg = jOc.getString("err_msg");

                                    // Status "1" carries a QR code and transaction id, "-1" means
                                    // the user has no account for QR payment, and anything else is
                                    // shown as err_msg.
                                    if (status.equalsIgnoreCase("1")) {
                                        String qrCode = jOc.getString("qrCode");
                                        String transactionId = jOc.getString("transactionId");
                                        Intent intent = new Intent(ctx, GenQrcodeActivity.class);
                                        intent.putExtra("transactionId", transactionId);
                                        intent.putExtra("s_quest_num", sQuest);
                                        intent.putExtra("qrCode", qrCode);
                                        // The price is dTotalPaidAmt as reCalculate last left it.
                                        intent.putExtra("q_price", dTotalPaidAmt);
                                        // The result comes back to onActivityResult under request
                                        // code QR_PAYMENT.
                                        startActivityForResult(intent, QR_PAYMENT);
                                    } else if (status.equalsIgnoreCase("-1")) {
                                        alertLinkRegister();
                                    } else {
                                        txtErrorMsg.setText(err_msg);
                                    }
                                }
                            } catch (JSONException e) {
                                // A malformed array or a missing key (getString throws) is only
                                // logged; the flag is still cleared below, so the loop ends with
                                // the panel as last set.
                                e.printStackTrace();
                            }
                            reqLitecall=false;

                        } else if (iRet != 0) {
                            // A non-empty provider message replaces the waiting text before the
                            // timeout check.
                            if (bResult.getString("s_err_msg") != null) {
                                if (!bResult.getString("s_err_msg").isEmpty()) {
                                    String s_err_msg = bResult.getString("s_err_msg");
                                    Log.d("error_msg", bResult.getString("s_err_msg"));
                                    txtErrorMsg.setText(s_err_msg);
                                }
                            }
                            if (System.currentTimeMillis() - lStartTimeLoop < (30 * 1000)) {
                                // Integer division of the elapsed milliseconds gives whole
                                // seconds; for example 12,400 ms elapsed gives 30 - 12 = 18.
                                int elapsedTime = (int) (30 - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                                txtCountDown.setText(String.valueOf(elapsedTime).trim());
                                txtCountDown.setVisibility(View.VISIBLE);
                                dbCsgsysPayment dbPayment = new dbCsgsysPayment(ctx);
                                // Whether sq already has a confirmed entry in the local payment
                                // table decides which waiting message is shown.
                                Boolean boolCheckTransaction = dbPayment.getDataConfirm(sq);
                                if(boolCheckTransaction==true) {
                                    txtErrorMsg.setText("ร้องขอแล้วรอสักครู่...");
                                }else{
                                    txtErrorMsg.setText("กำลังร้องขอรอสักครู่...");
                                }
                                // Reposting this same runnable keeps lStartTimeLoop, so the
                                // 30-second limit counts from the first request.
                                handler.postDelayed(this, 300);
                            } else {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                llRequestGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString( R.string.respond_timeout));
                                // Each timeout raises the global timeout by intGCM_UP while it is
                                // below intGCM_MaxTimeout. With 30, a step of 10 and a maximum of
                                // 35, it becomes 40, so it can end above the maximum by part of a
                                // step.
                                if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) _Global.intGCM_Timeout += _Global.intGCM_UP;
                                reqLitecall=false;
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Only the setup and the posting are inside this try; exceptions thrown later inside
            // run() are not caught here.
            AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * The positive button opens the registration contact page in a browser; the negative button
     * closes this activity.
     */
    private void alertLinkRegister() {

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        goToUrl("http://www.posvendor.example/contact.html");
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        finish();
                        break;
                }
            }
        };

        LayoutInflater inflate = getLayoutInflater();
        View viewAlertNumberDialog = inflate.inflate(R.layout.alert_dialog_warning, null);
        // The dialog has an empty title and uses the inflated warning layout as its body.
        AlertWarningDialog alertWarning = new AlertWarningDialog(this,"", viewAlertNumberDialog);
        alertWarning.setsDetail1("ท่านยังไม่มีบัญชีเพื่อใช้ QRPayment , \n\n" +
                "โปรดสมัครเพื่อเปิดบัญชีได้ที่\n" +
                "http://www.posvendor.example/contact.html");
        alertWarning.setShowImage(false);
        alertWarning.setTextFromDb();
        alertWarning.setPositiveButton(android.R.string.yes, dialogClickListener).setNegativeButton(android.R.string.no, dialogClickListener).show();
    }

    public void goToPP(View pp) {
        // The clicked view must be a TextView whose text is a URL; any other view type fails the
        // cast.
        String url = ((TextView)pp).getText().toString();
        goToUrl(url);
    }

    private void goToUrl (String url) {
        Uri uriUrl = Uri.parse(url);
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        startActivity(launchBrowser);
    }
    double dSumQty = 0.0;
    double dTotalPaidAmt = 0.0;
    /**
     * dTotalNet is the only amount reCalculate reads besides the discounts, deposit and received
     * amount; the totals around it are its outputs.
     */
    double dTotalNet;
    double dTotalEarnedAmt = 0.0;
    double dVATAmt = 0.0;
    double dReceivedAmt = 0.0;
    double dWhtNumber;
    double dChangeAmt = 0.0;
    double dTempAmt = 0.0;
    double dDeposit = 0.0;
    double dDiscountNumber;
    /**
     * Amount still due after the bill discount, deposit and withholding tax; reCalculate never
     * lets it go below zero.
     */
    double dTotalDiffDeposit;
    double dDiscountInvNumber = 0.0;


    /**
     * Amounts entered for each method; SavePaymentItem treats zero as "nothing entered" and
     * records the full due amount instead.
     */
    double dReceivedCashAmt;
    double dReceivedCreditAmt;
    int QR_PAYMENT;
    String sq;
    /**
     * Controls the polling loop in LoadItemFromCloud: true lets a tick run, and false stops the
     * next tick.
     */
    boolean reqLitecall;

    public void reCalculate() {
        // In view-only mode nothing is recomputed and the displayed totals stay unchanged.
        if (_Global.boolPageViewOnly==false) {
            dTotalPaidAmt = dTotalNet - dDiscountInvNumber;

            if (boolInclude) {
                // VAT is extracted from an inclusive total: with a rate of 7 and a total of 107,
                // VAT is 7.49 / 1.07 = 7 and the earned amount is 100.
                dVATAmt = (dVATRate * dTotalPaidAmt / 100.00) / ((dVATRate + 100) / 100);
                dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                dTempAmt = dTotalEarnedAmt;
            } else {
                // VAT is added on top: a total of 100 at 7 percent gives VAT 7, earned 100 and a
                // paid total of 107.
                dVATAmt = (dVATRate * dTotalPaidAmt / 100.00);
                dTotalEarnedAmt = dTotalPaidAmt;
                dTempAmt = dTotalEarnedAmt;
                dTotalPaidAmt = dTotalPaidAmt + dVATAmt;
            }

            // For example, 107 paid with a deposit of 50 and no discount or withholding leaves 57
            // due.
            dTotalDiffDeposit = dTotalPaidAmt - dDiscountNumber - dDeposit - dWhtNumber;
            if (dTotalDiffDeposit <= 0) {
                dTotalDiffDeposit = 0;
            }

            // With 100 received and 57 due, the change is 43; it goes negative when too little has
            // been received.
            dChangeAmt = dReceivedAmt - dTotalDiffDeposit;

            TextView tvSumQty = (TextView) findViewById(R.id.textSumQty);
            TextView tvTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
            TextView tvVATAmt = (TextView) findViewById(R.id.textVATAmt);
            TextView tvTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
            TextView tvBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
            TextView tvNetAmt = (TextView) findViewById(R.id.textNetAmt);

            tvNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            tvSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
            tvVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
            tvTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
            tvBigTotalAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));

            showBigChange();
            showButtonOK(false);
        }
    }

    private void HideWht() {
        TableRow trWHT = (TableRow) findViewById(R.id.rwWHT);
        trWHT.setVisibility(View.GONE);
        trWHT = (TableRow) findViewById(R.id.rwTotalWHT);
        trWHT.setVisibility(View.GONE);
    }

    /**
     * Returns false and shows a toast when the entries cannot be saved. It may also clear the
     * credit checkbox as a side effect.
     */
    private boolean ValidateInput() {
        EditText ed=(EditText) findViewById(R.id.edtCredit);
        CheckBox cb=(CheckBox) findViewById(R.id.radioCredit);;
        String strCredit = ed.getText().toString().trim();
        // Card payment needs a card number; whitespace alone counts as empty.
        if(cb.isChecked() && strCredit.isEmpty()) {
            ed.requestFocus();
            Toast.makeText(this, "กรุณาใส่เลขบัตรเครดิต", Toast.LENGTH_SHORT).show();
            return false;
        }
        ed=(EditText) findViewById(R.id.editMoney);
        EditText ed2=(EditText) findViewById(R.id.editMoneyCredit);
        if( ((CheckBox) findViewById(R.id.radioCash)).isChecked() && cb.isChecked()) {
            String editMoney = ed.getText().toString().trim();
            String editMoneyCredit = ed2.getText().toString().trim();
            Number valueMoney = 0;
            try {
                // Parsing follows the default locale, so grouping separators such as "1,000" are
                // accepted; on a ParseException the value stays 0.
                valueMoney = NumberFormat.getNumberInstance(Locale.getDefault()).parse(editMoney);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Double dValue1 = Double.parseDouble(valueMoney.toString());
            valueMoney = 0;
            try {
                valueMoney = NumberFormat.getNumberInstance(Locale.getDefault()).parse(editMoneyCredit);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Double dValue2 = Double.parseDouble(valueMoney.toString());

            // In a split payment, both amounts being zero is rejected; a zero credit amount alone
            // drops the card method and keeps cash only.
            if(dValue1 == 0 && dValue2 == 0) {
                ed.requestFocus();
                Toast.makeText(this, "กรุณาใส่จำนวนเงิน", Toast.LENGTH_SHORT).show();
                return false;
            } else if(dValue2 == 0) {
                cb.setChecked(false);
            }
        }

        return true;
    }

    /**
     * Rewrites the payment rows of bill header hk. isSave writes final rows marked "V" with
     * amounts formatted to two decimals; otherwise draft rows go to the temp table with the raw
     * field text.
     */
    private void SavePaymentItem(String hk, boolean isSave) {
        EditText editMoney = (EditText) findViewById(R.id.editMoney);
        CheckBox radioCash = (CheckBox) findViewById(R.id.radioCash);
        CheckBox radioCredit = (CheckBox) findViewById(R.id.radioCredit);
        CheckBox radioPrompt = (CheckBox) findViewById(R.id.radioPrompt);
        CheckBox radioWallet = (CheckBox) findViewById(R.id.radioWallet);
        EditText edtCredit = (EditText) findViewById(R.id.edtCredit);
        EditText editMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);
        boolean isCashCheck = radioCash.isChecked();
        boolean isCreditCheck = radioCredit.isChecked();
        boolean isPrompCheck = radioPrompt.isChecked();
        boolean isWalletCheck = radioWallet.isChecked();
        EditText accNo=(EditText) findViewById(R.id.edtAccNo);
        EditText accRef=(EditText) findViewById(R.id.edtAccRef);
        String sAccNo = accNo.getText().toString().trim();
        String sAccRef = accRef.getText().toString().trim();
        if (isSave) {
            dbBUYBill dbBUY = new dbBUYBill(this);
            // Existing rows for hk are removed first, so calling this again replaces the payments
            // instead of adding duplicates.
            dbBUY.deleteItemByHeaderKey(hk, "buy_lay_item_payment");

            if (isCashCheck) {
                String strMoney = editMoney.getText().toString().trim();
                strMoney = strMoney.replace(",", "");
                String strReceivedAmt = strMoney;
                // For cash only, zero entered records the full amount due. When change is
                // positive, the amount due is recorded instead of the cash handed over: 100 given
                // on 57 due stores "57.00".
                if (!isCreditCheck) {
                    if (dReceivedCashAmt == 0) {
                        strReceivedAmt = String.format("%.2f", dTotalDiffDeposit);
                    } else strReceivedAmt = String.format("%.2f", dReceivedCashAmt);
                    if (dChangeAmt > 0)
                        strReceivedAmt = String.format("%.2f", dTotalDiffDeposit);
                } else {
                    // In a split payment, cash keeps its entered amount unless no credit amount
                    // was entered and there is change, in which case the amount due is recorded.
                    strReceivedAmt = String.format("%.2f", dReceivedCashAmt);
                    if (dReceivedCreditAmt == 0) {
                        if (dChangeAmt > 0)
                            strReceivedAmt = String.format("%.2f", dTotalDiffDeposit);
                    }
                }

                ContentValues cvValue = new ContentValues();
                cvValue.put("my_buy_lay_new_or_view", "V");
                cvValue.put("s_buy_lay_payment_type", "Cash");
                cvValue.put("s_buy_lay_payment_amt", strReceivedAmt);
                cvValue.put("s_cuacc", _Global.getUserEmail());

                cvValue.put("s_orgcode", _Global.getOrgCode());
                cvValue.put("s_company", _Global.getCompanyCode());
                dbBUY.AddPaymentsInDb(hk, cvValue);
            }

            if (isCreditCheck) {
                String strMoneyCredit = editMoneyCredit.getText().toString().trim();
                strMoneyCredit = strMoneyCredit.replace(",", "");
                String strReceivedCreditAmt = strMoneyCredit;
                // Credit mirrors the cash rules: alone, it records the amount due when nothing was
                // entered; split, it records the amount due when the cash amount is zero.
                if (!isCashCheck) {
                    if (dReceivedCreditAmt == 0) {
                        strReceivedCreditAmt = String.format("%.2f", dTotalDiffDeposit);
                    } else strReceivedCreditAmt = String.format("%.2f", dReceivedCreditAmt);
                } else {
                    strReceivedCreditAmt = String.format("%.2f", dReceivedCreditAmt);
                    if (dReceivedCashAmt == 0)
                        strReceivedCreditAmt = String.format("%.2f", dTotalDiffDeposit);
                }

                String strCredit = edtCredit.getText().toString().trim();
                ContentValues cvValue2 = new ContentValues();
                cvValue2.put("my_buy_lay_new_or_view", "V");
                cvValue2.put("s_buy_lay_payment_type", "CreditCard");
                cvValue2.put("s_buy_lay_payment_amt", strReceivedCreditAmt);
                cvValue2.put("s_buy_lay_payment_card_number", strCredit);
                cvValue2.put("s_cuacc", _Global.getUserEmail());
                cvValue2.put("s_orgcode", _Global.getOrgCode());
                cvValue2.put("s_company", _Global.getCompanyCode());
                dbBUY.AddPaymentsInDb(hk, cvValue2);
            }

            if (isPrompCheck) {
                // Transfer and wallet rows always record dTotalPaidAmt, not the amount due after
                // deposit and discount.
                String strMoneyPromp = String.format("%.2f", dTotalPaidAmt);

                ContentValues cvValue3 = new ContentValues();
                cvValue3.put("my_buy_lay_new_or_view", "V");
                cvValue3.put("s_buy_lay_payment_type", "Transfer");
                cvValue3.put("s_buy_lay_payment_amt", strMoneyPromp);
                cvValue3.put("s_buy_bill_payment_acc_no", sAccNo);
                cvValue3.put("s_buy_bill_payment_acc_ref", sAccRef);
                cvValue3.put("s_cuacc", _Global.getUserEmail());
                cvValue3.put("s_orgcode", _Global.getOrgCode());
                cvValue3.put("s_company", _Global.getCompanyCode());
                dbBUY.AddPaymentsInDb(hk, cvValue3);
            }

            if (isWalletCheck) {
                String strMoneyPromp = String.format("%.2f", dTotalPaidAmt);

                ContentValues cvValue3 = new ContentValues();
                cvValue3.put("my_buy_lay_new_or_view", "V");
                cvValue3.put("s_buy_lay_payment_type", "Wallet");
                cvValue3.put("s_buy_lay_payment_amt", strMoneyPromp);

                cvValue3.put("s_cuacc", _Global.getUserEmail());
                cvValue3.put("s_orgcode", _Global.getOrgCode());
                cvValue3.put("s_company", _Global.getCompanyCode());
                dbBUY.AddPaymentsInDb(hk, cvValue3);
            }

            // The helper is closed only after every selected method has been written.
            dbBUY.close();
        } else {
            dbBUYBill dbBUY = new dbBUYBill(this);
            dbBUY.deleteItemByHeaderKey(hk, "buy_lay_item_payment_temp");

            if (isCashCheck) {
                // Draft cash rows keep the text exactly as typed, including any grouping commas.
                String strMoney = editMoney.getText().toString().trim();

                ContentValues cvValue = new ContentValues();

                cvValue.put("my_buy_lay_new_or_view", "");
                cvValue.put("s_buy_lay_payment_type", "Cash");
                cvValue.put("s_buy_lay_payment_amt", strMoney);
                cvValue.put("s_cuacc", _Global.getUserEmail());
                cvValue.put("s_orgcode", _Global.getOrgCode());
                cvValue.put("s_company", _Global.getCompanyCode());

                dbBUY.AddPaymentsInDbTemp(hk, cvValue);
            }

            if (isCreditCheck) {
                String strMoneyCredit = editMoneyCredit.getText().toString().trim();

                // Without cash, the draft credit row records the whole paid total rather than the
                // typed amount.
                if (!isCashCheck)
                    strMoneyCredit = String.format("%.2f", dTotalPaidAmt);

                String strCredit = edtCredit.getText().toString().trim();
                ContentValues cvValue2 = new ContentValues();
                cvValue2.put("my_buy_lay_new_or_view", "");
                cvValue2.put("s_buy_lay_payment_type", "CreditCard");
                cvValue2.put("s_buy_lay_payment_amt", strMoneyCredit);
                cvValue2.put("s_buy_lay_payment_card_number", strCredit);
                cvValue2.put("s_cuacc", _Global.getUserEmail());
                cvValue2.put("s_orgcode", _Global.getOrgCode());
                cvValue2.put("s_company", _Global.getCompanyCode());
                dbBUY.AddPaymentsInDbTemp(hk, cvValue2);
            }
            if (isPrompCheck) {
                String strMoneyPromp = String.format("%.2f", dTotalPaidAmt);

                ContentValues cvValue3 = new ContentValues();

                cvValue3.put("my_buy_lay_new_or_view", "");
                cvValue3.put("s_buy_lay_payment_type", "Transfer");
                cvValue3.put("s_buy_lay_payment_amt", strMoneyPromp);
                cvValue3.put("s_buy_bill_payment_acc_no", sAccNo);
                cvValue3.put("s_buy_bill_payment_acc_ref", sAccRef);
                cvValue3.put("s_cuacc", _Global.getUserEmail());
                cvValue3.put("s_orgcode", _Global.getOrgCode());
                cvValue3.put("s_company", _Global.getCompanyCode());

                dbBUY.AddPaymentsInDbTemp(hk, cvValue3);
            }

            if (isWalletCheck) {
                String strMoneyPromp = String.format("%.2f", dTotalPaidAmt);

                ContentValues cvValue3 = new ContentValues();
                cvValue3.put("my_buy_lay_new_or_view", "");
                cvValue3.put("s_buy_lay_payment_type", "Wallet");
                cvValue3.put("s_buy_lay_payment_amt", strMoneyPromp);
                cvValue3.put("s_cuacc", _Global.getUserEmail());
                cvValue3.put("s_orgcode", _Global.getOrgCode());
                cvValue3.put("s_company", _Global.getCompanyCode());
                dbBUY.AddPaymentsInDbTemp(hk, cvValue3);

            }

            dbBUY.close();
        }
    }

}
