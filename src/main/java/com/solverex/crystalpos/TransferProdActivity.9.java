/*
 * Requests a QR payment for a request number from an external content provider and records the
 * chosen payment methods for a transfer header in a local database. LoadItemFromCloud posts one
 * self-reposting Runnable on the main thread. It polls the provider until an answer arrives or a
 * 30-second window ends, then opens GenQrcodeActivity, shows the account-link dialog, or stops
 * with a message. reqLitecall is shared state: the runnable acts only while it is true and clears
 * it on every final outcome. SavePaymentItem relies on the amount fields having been set
 * beforehand.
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

public class TransferProdActivity extends AppCompatActivity {

    /**
     * Static and not assigned anywhere in this class, so it must be set before the runnable uses
     * it for the QR Intent and the dbCsgsysPayment lookup.
     */
    static Context ctx;
    /**
     * Passed with ctx to AppHelper.errWaitCsgaccount when posting the poll fails.
     */
    static AppCompatActivity thisapp;
    ImageView imgRefreshGProduct;
    TextView txtErrorMsg, txtCountDown;
    ProgressBar gProdProgressBar;
    LinearLayout llRequestGProduct;
    /**
     * dTotalPaidAmt is sent to the QR screen as q_price and is the default amount in
     * SavePaymentItem. The change and received amounts decide which figure each payment row
     * stores.
     */
    double dTotalPaidAmt = 0, dChangeAmt = 0, dDiscountNumber = 0, dReceivedCashAmt = 0, dReceivedCreditAmt = 0;

    /**
     * Request code for startActivityForResult, so the result from GenQrcodeActivity can be told
     * apart from other results.
     */
    int QR_PAYMENT = 16;
    /**
     * Key passed to dbCsgsysPayment.getDataConfirm on each retry, which picks one of two waiting
     * messages.
     */
    String sq = "";
    /**
     * Gate for the polling runnable. The caller must set it true before LoadItemFromCloud, or the
     * first run returns without calling the provider.
     */
    boolean reqLitecall = false;

    /**
     * Returns true once the poll is posted, not when a result arrives; the outcome shows only in
     * the views. The catch below covers only setup and posting, because the Runnable runs later
     * and its exceptions are not caught here.
     */
    private boolean LoadItemFromCloud(final String sQuest) {
        llRequestGProduct = findViewById(R.id.llRequestGProduct);
        gProdProgressBar = findViewById(R.id.progressWebConnect);
        imgRefreshGProduct = findViewById(R.id.imageRefreshGProduct);
        txtCountDown = findViewById(R.id.textCountDown);
        txtErrorMsg = findViewById(R.id.textErrorMsg);


        gProdProgressBar.setVisibility(View.VISIBLE);
        // The first countdown shows _Global.intGCM_Timeout. Once retries start, it is replaced by
        // the seconds left in the fixed 30-second window.
        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
        txtErrorMsg.setVisibility(View.VISIBLE);
        txtErrorMsg.setText("กรุณารอสักครู่...");
        imgRefreshGProduct.setVisibility(View.GONE);
        llRequestGProduct.setVisibility(View.VISIBLE);
        try {
            // Repeat...
            final Handler h;
            // Taken once, before the first run, so the 30-second limit spans all retries rather
            // than restarting with each repost.
            final long lStartTimeLoop = System.currentTimeMillis();

            // Posting to the main looper lets every run touch the views directly; each retry
            // reposts this same Runnable on this Handler.
            h = new Handler(Looper.getMainLooper());
            h.post(new Runnable() {
                @Override
                public void run() {
                    // Lets a caller cancel pending retries by clearing reqLitecall.
                    if (!reqLitecall) return;

                    String sKey = CsgProviderHelper.getSecureKey();
                    Bundle extras = new Bundle();
                    extras.putString("s_quest_num", sQuest);
                    extras.putString("s_cuacc", _Global.getUserEmail());
                    extras.putString("s_orgcode", _Global.getOrgCode());
                    Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "GET_DOWNLOADING_DATA");

                    // The provider returns a Bundle with iResult, plus ja_list_data on success or
                    // s_err_msg on failure. A null Bundle is treated as a server error with the
                    // "(rn)" suffix so it can be told apart from the "(a)" case.
                    Bundle b = getContentResolver().call(uri, "GET_DOWNLOADING_DATA", sKey, extras);
                    if (b == null) {
                        gProdProgressBar.setVisibility(View.GONE);
                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                        reqLitecall = false;
                    } else if (b.getInt("iResult") == 0) {
                        gProdProgressBar.setVisibility(View.GONE);
                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        llRequestGProduct.setVisibility(View.VISIBLE);
                        txtCountDown.setVisibility(View.GONE);
                        txtErrorMsg.setText(getResources().getString(R.string.respond_ok));

                        // A null list is a server error. "[]" means nothing was found. Any other
                        // text is parsed as a JSON array, and only its first object is read.
                        String sListData = b.getString("ja_list_data");
                        RelativeLayout rlPPLogo = findViewById(R.id.rlLinkPP);
                        if (sListData == null) {
                            txtCountDown.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                            reqLitecall = false;
                            return;
                        } else if (sListData.equalsIgnoreCase("[]")) {
                            gProdProgressBar.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                            reqLitecall = false;
                            return;
                        } else {

                            JSONArray arrList = null;
                            try {
                                arrList = new JSONArray(sListData);
                                if (arrList.length() > 0) {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.GONE);
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.GONE);
                                    // getString throws JSONException when status, err_msg, qrCode
                                    // or transactionId is missing. The catch only logs it, and
                                    // reqLitecall is still cleared below because the catch sits
                                    // inside this branch.
                                    JSONObject jobj = arrList.getJSONObject(0);
                                    String status = jobj.getString("status");
                                    String mess = jobj.getString("err_msg");
                                    //status ->  1 : success, -1 : no linked account, other : show error message
                                    if (status.equalsIgnoreCase("1")) {
                                        String sQRCode = jobj.getString("qrCode");
                                        String transactionId = jobj.getString("transactionId");
                                        Intent intentQR = new Intent(ctx, GenQrcodeActivity.class);
                                        intentQR.putExtra("transactionId", transactionId);
                                        intentQR.putExtra("s_quest_num", sQuest);
                                        intentQR.putExtra("qrCode", sQRCode);
                                        intentQR.putExtra("q_price", dTotalPaidAmt);
                                        // Passes the request number, QR text, transaction id and
                                        // dTotalPaidAmt to GenQrcodeActivity. Its answer returns
                                        // to onActivityResult with request code QR_PAYMENT.
                                        startActivityForResult(intentQR, QR_PAYMENT);
                                    } else if (status.equalsIgnoreCase("-1")) {
                                        alertLinkRegister();
                                    } else {
                                        txtErrorMsg.setText(mess);
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Reached after every parse outcome, including exceptions, so no further
                        // repost runs for a successful provider call.
                        reqLitecall = false;

                    } else if (b.getInt("iResult") != 0) {
                        // The provider's message, when present, is shown before the retry status
                        // text overwrites txtErrorMsg below; only the log keeps it.
                        if (b.getString("s_err_msg") != null && !b.getString("s_err_msg").isEmpty()) {
                            String condError = b.getString("s_err_msg");
                            Log.d("error_msg", b.getString("s_err_msg"));
                            txtErrorMsg.setText(condError);
                        }

                        // Check timeout and re-loop : 0.3 seconds
                        if (((System.currentTimeMillis() - lStartTimeLoop) < 30000)) {
                            // Seconds left, using integer division on the elapsed milliseconds.
                            // For example, 12,400 ms elapsed gives 12400/1000 = 12, so 30 - 12 =
                            // 18 is shown.
                            int count = (int) (30 - (System.currentTimeMillis() - lStartTimeLoop) / 1000);
                            txtCountDown.setText(String.valueOf(count).trim());
                            txtCountDown.setVisibility(View.VISIBLE);
                            dbCsgsysPayment db = new dbCsgsysPayment(ctx);
                            // Reads the local payment table each retry to pick one of two waiting
                            // messages, depending on whether sq is already confirmed.
                            if(db.getDataConfirm(sq)){
                                txtErrorMsg.setText("ร้องขอแล้วรอสักครู่...");
                            }else {
                                txtErrorMsg.setText("กำลังร้องขอรอสักครู่...");
                            }
                            // Polls again in 300 ms with the same Runnable, keeping lStartTimeLoop
                            // and sQuest from the first call.
                            h.postDelayed(this, 300);
                        } else {
                            // Timeout
                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));

                            // Check reassign timeout
                            if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                _Global.intGCM_Timeout = _Global.intGCM_Timeout + _Global.intGCM_UP;
                            }
                            reqLitecall = false;
                        }
                    }


                }
            });


            return true;

        } catch (Exception e) {
            AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
            return false;
        }
    }

    /**
     * Shown when the provider reports status -1. Yes opens the contact page in a browser, and No
     * finishes this activity.
     */
    private void alertLinkRegister() {

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        goToUrl("http://www.company.example/contact.html");
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        finish();
                        break;
                }
            }
        };
        LayoutInflater inflater = getLayoutInflater();
        View dialog = inflater.inflate(R.layout.alert_dialog_warning, null);

        AlertWarningDialog warningDial = new AlertWarningDialog(this, "", dialog);
        warningDial.setsDetail1("ท่านยังไม่มีบัญชีเพื่อใช้ QRPayment , \n\nโปรดสมัครเพื่อเปิดบัญชีได้ที่\nhttp://www.company.example/contact.html");
        warningDial.setShowImage(false);
        warningDial.setTextFromDb();
        warningDial.setPositiveButton(android.R.string.yes, dialogClickListener).setNegativeButton(android.R.string.no, dialogClickListener).show();
    }

    /**
     * Public with a single View parameter, matching a layout onClick handler. It treats the
     * clicked TextView's text as the URL to open.
     */
    public void goToPP(View v) {
        TextView tv = (TextView) v;
        goToUrl(tv.getText().toString());
    }

    /**
     * ACTION_VIEW hands the URL to whatever app handles it; startActivity throws if none can.
     */
    private void goToUrl(String url) {
        Uri uriUrl = Uri.parse(url);
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        startActivity(launchBrowser);
    }

    /**
     * Checks the requested transfer quantity against the shown balance. It returns false, with a
     * toast, when the request exceeds the balance or is zero.
     */
    private boolean ValidateInput() {

        TextView tvNetAmt = (TextView) findViewById(R.id.editTranBalance);
        EditText eNumberOfOrder = (EditText) findViewById(R.id.editTranNo);
        String sNetAmt = tvNetAmt.getText().toString().trim();
        String sNumberOfOrder = eNumberOfOrder.getText().toString().trim();
        double dNetAmt = 0.0, dNumberOfOrder = 0.0;

        try {
            // Commas are stripped before the locale-aware parse, and the resulting Number is
            // turned back into a double. A failed parse leaves the value at 0.0.
            dNetAmt = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(sNetAmt.replaceAll(",", "")).toString());
        } catch (ParseException e) {
            dDiscountNumber = 0.0;
            e.printStackTrace();
        }
        try {
            dNumberOfOrder = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(sNumberOfOrder.replaceAll(",", "")).toString());
        } catch (ParseException e) {
            dDiscountNumber = 0.0;
            e.printStackTrace();
        }

        // For example, balance "1,000" and request "1,200" give 1000 < 1200, so the request is
        // refused. An unparseable request stays 0.0 and hits the zero check instead.
        if ((dNetAmt < dNumberOfOrder)) {
            Toast.makeText(this, "เกินจำนวนที่จองไว้" , Toast.LENGTH_SHORT).show();
            return false;
        } else if (dNumberOfOrder == 0.0) {
            Toast.makeText(this, "จำนวนขอโอนต้องมากกว่า 0", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * With bSave true, it writes final rows marked "V" to transfer_item_payment, using amounts
     * computed from the fields. Otherwise it writes unmarked rows to transfer_item_payment_temp,
     * mostly taken as typed. Each checked method adds one row.
     */
    private void SavePaymentItem(String sHeaderKey, boolean bSave) {
        EditText eCash = (EditText) findViewById(R.id.editMoney);
        CheckBox chkCash = (CheckBox) findViewById(R.id.radioCash);
        CheckBox chkCredit = (CheckBox) findViewById(R.id.radioCredit);
        CheckBox chkPrompt = (CheckBox) findViewById(R.id.radioPrompt);
        CheckBox chkWallet = (CheckBox) findViewById(R.id.radioWallet);

        EditText edtCreditCard = (EditText) findViewById(R.id.edtCredit);
        EditText edtMoneyCreditCard = (EditText) findViewById(R.id.editMoneyCredit);

        boolean blnChkCash = chkCash.isChecked();
        boolean blnChkCredit = chkCredit.isChecked();
        boolean blnChkPrompt = chkPrompt.isChecked();
        boolean blnChkWallet = chkWallet.isChecked();

        if (bSave) {
            // Save Payment to Database transfer_item_payment
            dbTransfer db = new dbTransfer(this);
            ContentValues cValues;
            // Delete All Payment Item before Save
            db.deleteItemByHeaderKey(sHeaderKey,"transfer_item_payment");
            //save cash
            if (blnChkCash) {
                String sMoney = eCash.getText().toString().trim().replace(",", "");
                // Cash only: the stored amount is received cash, or the total when none was
                // received, and the total whenever there is change. For example, total 150 and
                // received 200 with change 50 stores "150.00".
                if (!blnChkCredit) {
                    // Cash payment only
                    if (dReceivedCashAmt == 0.0) {
                        // Received Amt = 0.0 -> pay = total paid amt
                        sMoney = String.format("%.2f", dTotalPaidAmt);
                    } else {
                        sMoney = String.format("%.2f", dReceivedCashAmt);
                    }
                    if (dChangeAmt > 0.0) {
                        sMoney = String.format("%.2f", dTotalPaidAmt);
                    }
                } else {
                    // Cash with credit stores the received cash. The exception is no credit amount
                    // with change due, which stores the total.
                    sMoney = String.format("%.2f", dReceivedCashAmt);
                    // Cash + credit without credit amount and with change -> pay = total paid amt
                    if ((dReceivedCreditAmt == 0.0) && (dChangeAmt > 0.0)) {
                        sMoney = String.format("%.2f", dTotalPaidAmt);
                    }
                }
                cValues = new ContentValues();
                cValues.put("my_transfer_new_or_view", "V");
                cValues.put("s_transfer_payment_type", "Cash");
                cValues.put("s_transfer_payment_amt", sMoney);
                cValues.put("s_cuacc", _Global.getUserEmail());
                cValues.put("s_orgcode", _Global.getOrgCode());
                cValues.put("s_company", _Global.getCompanyCode());
                db.AddPaymentsInDb(sHeaderKey, cValues);
            }
            // save credit
            if (blnChkCredit) {
                // The typed text is always replaced. Credit alone stores the received credit, or
                // the total if none; credit with cash stores the received credit.
                String sMoney = edtMoneyCreditCard.getText().toString().trim().replace(",", "");
                if (!blnChkCash) {
                    // Credit payment only -> pay = total paid amt
                    if (dReceivedCreditAmt == 0.0) {
                        sMoney = String.format("%.2f", dTotalPaidAmt);
                    } else {
                        sMoney = String.format("%.2f", dReceivedCreditAmt);
                    }
                } else {
                    // Cash + credit -> pay = received credit amt
                    sMoney = String.format("%.2f", dReceivedCreditAmt);
                }
                String sCardNumber = edtCreditCard.getText().toString().trim();
                cValues = new ContentValues();
                cValues.put("my_transfer_new_or_view", "V");
                cValues.put("s_transfer_payment_type", "CreditCard");
                cValues.put("s_transfer_payment_amt", sMoney);
                cValues.put("s_transfer_payment_card_number", sCardNumber);
                cValues.put("s_cuacc", _Global.getUserEmail());
                cValues.put("s_orgcode", _Global.getOrgCode());
                cValues.put("s_company", _Global.getCompanyCode());
                db.AddPaymentsInDb(sHeaderKey, cValues);
            }
            // save prompt pay
            if (blnChkPrompt) {
                // Prompt pay payment only -> pay = total paid amt
                String sPromptMoney = String.format("%.2f", dTotalPaidAmt);
                cValues = new ContentValues();
                cValues.put("my_transfer_new_or_view", "V");
                cValues.put("s_transfer_payment_type", "PromptPay");
                cValues.put("s_transfer_payment_amt", sPromptMoney);
                cValues.put("s_cuacc", _Global.getUserEmail());
                cValues.put("s_orgcode", _Global.getOrgCode());
                cValues.put("s_company", _Global.getCompanyCode());
                db.AddPaymentsInDb(sHeaderKey, cValues);
            }
            // save wallet
            if (blnChkWallet) {
                // Wallet payment -> pay = total paid amt
                String sWalletMoney = String.format("%.2f", dTotalPaidAmt);
                cValues = new ContentValues();
                cValues.put("my_transfer_new_or_view", "V");
                cValues.put("s_transfer_payment_type", "Wallet");
                cValues.put("s_transfer_payment_amt", sWalletMoney);
                cValues.put("s_cuacc", _Global.getUserEmail());
                cValues.put("s_orgcode", _Global.getOrgCode());
                cValues.put("s_company", _Global.getCompanyCode());
                db.AddPaymentsInDb(sHeaderKey, cValues);
            }

            // Closing after all inserts keeps one dbTransfer open for the delete and every insert
            // of this save.
            db.close();
        } else {

            // Save Payment to Database transfer_item_payment_temp
            dbTransfer db = new dbTransfer(this);
            ContentValues cValues;
            // Delete All Payment Item before Save
            db.deleteItemByHeaderKey(sHeaderKey,"transfer_item_payment_temp");
            //save cash
            if (blnChkCash) {
                // The draft path stores the cash text as typed, including any commas, unlike the
                // final path, which strips them.
                String sMoney = eCash.getText().toString().trim();
                cValues = new ContentValues();
                cValues.put("my_transfer_new_or_view", "");
                cValues.put("s_transfer_payment_type", "Cash");
                cValues.put("s_transfer_payment_amt", sMoney);
                cValues.put("s_cuacc", _Global.getUserEmail());
                cValues.put("s_orgcode", _Global.getOrgCode());
                cValues.put("s_company", _Global.getCompanyCode());
                db.AddPaymentsInDbTemp(sHeaderKey, cValues);
            }
            // save credit
            if (blnChkCredit) {
                String sMoney = edtMoneyCreditCard.getText().toString().trim();
                // In drafts, credit alone is forced to the total; with cash, the typed credit text
                // is kept.
                if (!blnChkCash) {
                    // Credit payment only -> pay = total paid amt
                    sMoney = String.format("%.2f", dTotalPaidAmt);
                }
                String sCardNumber = edtCreditCard.getText().toString().trim();
                cValues = new ContentValues();
                cValues.put("my_transfer_new_or_view", "");
                cValues.put("s_transfer_payment_type", "CreditCard");
                cValues.put("s_transfer_payment_amt", sMoney);
                cValues.put("s_transfer_payment_card_number", sCardNumber);
                cValues.put("s_cuacc", _Global.getUserEmail());
                cValues.put("s_orgcode", _Global.getOrgCode());
                cValues.put("s_company", _Global.getCompanyCode());
                db.AddPaymentsInDbTemp(sHeaderKey, cValues);
            }
            // save prompt pay
            if (blnChkPrompt) {
                // Prompt pay payment only -> pay = total paid amt
                String sPromptMoney = String.format("%.2f", dTotalPaidAmt);
                cValues = new ContentValues();
                cValues.put("my_transfer_new_or_view", "");
                cValues.put("s_transfer_payment_type", "PromptPay");
                cValues.put("s_transfer_payment_amt", sPromptMoney);
                cValues.put("s_cuacc", _Global.getUserEmail());
                cValues.put("s_orgcode", _Global.getOrgCode());
                cValues.put("s_company", _Global.getCompanyCode());
                db.AddPaymentsInDbTemp(sHeaderKey, cValues);
            }
            // save wallet
            if (blnChkWallet) {
                // Wallet payment -> pay = total paid amt
                String sWalletMoney = String.format("%.2f", dTotalPaidAmt);
                cValues = new ContentValues();
                cValues.put("my_transfer_new_or_view", "");
                cValues.put("s_transfer_payment_type", "Wallet");
                cValues.put("s_transfer_payment_amt", sWalletMoney);
                cValues.put("s_cuacc", _Global.getUserEmail());
                cValues.put("s_orgcode", _Global.getOrgCode());
                cValues.put("s_company", _Global.getCompanyCode());
                db.AddPaymentsInDbTemp(sHeaderKey, cValues);
            }

            // Closes the draft database after the last insert, mirroring the final path.
            db.close();
        }
    }

}
