/*
 * Requests a QR-code payment for the current sale total and checks the cash/credit split entered
 * on the payment screen. QRPayment stores a request row locally and then polls a content provider
 * in a separate account app on the main thread. Polling stops when the provider gives a final
 * answer, reports an error, or 30 seconds pass. The reqLitecall flag is shared by QRPayment, the
 * polling Runnable and the refresh handler; it blocks overlapping requests and is cleared on every
 * final outcome. A successful reply opens GenQrcodeActivity for a result, and a "-1" status offers
 * a registration dialog.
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

public class ApproveTransferActivity extends AppCompatActivity {
    static Context ctx;
    static AppCompatActivity thisapp;
    /**
     * Total formatted to two decimals into the stored request and passed to the QR screen as
     * q_price; only read in the code shown.
     */
    double dTotalPaidAmt = 0;
    /**
     * Request code that startActivityForResult uses when it opens GenQrcodeActivity.
     */
    int QR_PAYMENT = 16;
    ProgressBar gProdProgressBar;
    ImageView imgRefreshGProduct;
    LinearLayout llRequestGProduct;
    TextView txtCountDown;
    TextView txtErrorMsg;
    /**
     * Id of the latest request from QRPayment; the refresh handler and the confirm lookup during
     * polling both reuse it.
     */
    String sq = "";
    /**
     * True while a request is outstanding; every final branch of the polling Runnable resets it to
     * false.
     */
    boolean reqLitecall = false;

    private void QRPayment() {
        // QR payment is only enabled for these accounts and organisations
        if (_Global.getUserEmail().equalsIgnoreCase("tester1@mail.example") || _Global.getUserEmail().equalsIgnoreCase("tester2@mail.example") || _Global.getUserEmail().equalsIgnoreCase("tester3@mail.example") || _Global.getOrgCode().equalsIgnoreCase("@demo") || _Global.getOrgCode().equalsIgnoreCase("@akk6")) {
            // A second tap while a request is in flight only shows a wait toast and starts
            // nothing.
            if (!this.reqLitecall) {
                // When getUpCsgAccount returns false, no row is stored and the flag stays false,
                // so the user can tap again.
                if (AppHelper.getUpCsgAccount(ctx, this)) {
                    this.reqLitecall = true;
                    dbCsgsysPayment dbPay = new dbCsgsysPayment(this);
                    // The same id keys the local payment row, the provider call and the extras
                    // passed to the QR screen.
                    String sQuest = _Global.getGID("request");
                    ContentValues values = new ContentValues();
                    values.put("s_teminal_id", "12340000");
                    // String.format without a locale uses the device default, so 125.5 becomes
                    // "125.50" or "125,50" depending on locale.
                    values.put("s_total_price", String.format("%.2f", Double.valueOf(this.dTotalPaidAmt)));
                    dbPay.InsertData(sQuest, values);
                    LoadItemFromCloud(sQuest);
                    // If this runs on the main thread, the posted Runnable cannot run before this
                    // assignment, so the first poll already sees this id in sq.
                    this.sq = sQuest;
                    return;
                }
                return;
            }
            Toast.makeText(this, "กรุณารอสักครู่...", 1).show();
            return;
        }
        Toast.makeText(this, "ยังไม่เปิดใช้งาน", 1).show();
    }

    /**
     * Retry entry point bound from the layout; it polls again for the stored id without storing a
     * new row.
     */
    public void getLoadItemFromCloud(View view) {
        LoadItemFromCloud(this.sq);
    }

    /**
     * Returns true as soon as the first poll is posted and false only if setup throws; exceptions
     * thrown later inside the Runnable are not caught here.
     */
    private boolean LoadItemFromCloud(final String sQuest) {
        this.llRequestGProduct = (LinearLayout) findViewById(R.id.llRequestGProduct);
        this.gProdProgressBar = (ProgressBar) findViewById(R.id.progressWebConnect);
        this.imgRefreshGProduct = (ImageView) findViewById(R.id.imageRefreshGProduct);
        this.txtCountDown = (TextView) findViewById(R.id.textCountDown);
        this.txtErrorMsg = (TextView) findViewById(R.id.textErrorMsg);
        this.gProdProgressBar.setVisibility(0);
        // Starts by showing the global timeout, but polling soon overwrites it with the seconds
        // left in the fixed 30-second window.
        this.txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
        this.txtErrorMsg.setVisibility(0);
        this.txtErrorMsg.setText("กรุณารอสักครู่...");
        this.imgRefreshGProduct.setVisibility(8);
        this.llRequestGProduct.setVisibility(0);
        try {
            // Captured once and shared by every rerun of the Runnable, so the window counts from
            // the first post, not from each poll.
            final long lStartTimeLoop = System.currentTimeMillis();
            final Handler handler = new Handler(Looper.getMainLooper());
            // Polls the account provider every 300 ms until it answers or 30 seconds pass
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Stops the loop as soon as the flag has been cleared elsewhere.
                    if (!ApproveTransferActivity.this.reqLitecall) {
                        return;
                    }
                    String AuthProvider = CsgProviderHelper.getSecureKey();
                    Bundle extras = new Bundle();
                    extras.putString("s_quest_num", sQuest);
                    extras.putString("s_cuacc", _Global.getUserEmail());
                    extras.putString("s_orgcode", _Global.getOrgCode());
                    // The secure key goes in the call's arg string; the Bundle that comes back is
                    // read through its iResult, ja_list_data and s_err_msg keys.
                    Bundle res = ApproveTransferActivity.this.getContentResolver().call(Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "GET_DOWNLOADING_DATA"), "GET_DOWNLOADING_DATA", AuthProvider, extras);
                    // A null reply counts as a server error; the "(rn)" suffix tells it apart from
                    // the "(a)" case below.
                    if (res == null) {
                        ApproveTransferActivity.this.gProdProgressBar.setVisibility(8);
                        ApproveTransferActivity.this.imgRefreshGProduct.setVisibility(0);
                        ApproveTransferActivity.this.txtErrorMsg.setText(ApproveTransferActivity.this.getResources().getString(R.string.respond_servererror) + "(rn)");
                        ApproveTransferActivity.this.reqLitecall = false;
                    } else if (res.getInt("iResult") == 0) {
                        ApproveTransferActivity.this.gProdProgressBar.setVisibility(8);
                        ApproveTransferActivity.this.imgRefreshGProduct.setVisibility(0);
                        ApproveTransferActivity.this.llRequestGProduct.setVisibility(0);
                        ApproveTransferActivity.this.txtCountDown.setVisibility(8);
                        ApproveTransferActivity.this.txtErrorMsg.setText(ApproveTransferActivity.this.getResources().getString(R.string.respond_ok));
                        String ja_list_data = res.getString("ja_list_data");
                        RelativeLayout rlLinkPP = (RelativeLayout) ApproveTransferActivity.this.findViewById(R.id.rlLinkPP);
                        if (ja_list_data == null) {
                            ApproveTransferActivity.this.txtCountDown.setVisibility(8);
                            ApproveTransferActivity.this.llRequestGProduct.setVisibility(0);
                            ApproveTransferActivity.this.txtErrorMsg.setText(ApproveTransferActivity.this.getResources().getString(R.string.respond_servererror) + "(a)");
                            ApproveTransferActivity.this.reqLitecall = false;
                            return;
                        } else if (ja_list_data.equalsIgnoreCase("[]")) {
                            ApproveTransferActivity.this.gProdProgressBar.setVisibility(8);
                            ApproveTransferActivity.this.llRequestGProduct.setVisibility(0);
                            ApproveTransferActivity.this.txtCountDown.setVisibility(8);
                            ApproveTransferActivity.this.txtErrorMsg.setText(ApproveTransferActivity.this.getResources().getString(R.string.respond_notfound));
                            ApproveTransferActivity.this.reqLitecall = false;
                            return;
                        } else {
                            try {
                                JSONArray jareturnArr = new JSONArray(ja_list_data);
                                // Only the first element is read; an array that parses to no
                                // elements leaves the panel as it is.
                                if (jareturnArr.length() > 0) {
                                    ApproveTransferActivity.this.gProdProgressBar.setVisibility(8);
                                    ApproveTransferActivity.this.imgRefreshGProduct.setVisibility(8);
                                    ApproveTransferActivity.this.txtCountDown.setVisibility(8);
                                    ApproveTransferActivity.this.llRequestGProduct.setVisibility(8);
                                    JSONObject childJSONObject = jareturnArr.getJSONObject(0);
                                    String status = childJSONObject.getString("status");
                                    String err_msg = childJSONObject.getString("err_msg");
                                    // Status "1" carries the QR data, which is forwarded so
                                    // GenQrcodeActivity can display it and return under
                                    // QR_PAYMENT.
                                    if (status.equalsIgnoreCase("1")) {
                                        String qrcode = childJSONObject.getString("qrCode");
                                        String transactionId = childJSONObject.getString("transactionId");
                                        Intent intent = new Intent(ApproveTransferActivity.ctx, GenQrcodeActivity.class);
                                        intent.putExtra("transactionId", transactionId);
                                        intent.putExtra("s_quest_num", sQuest);
                                        intent.putExtra("qrCode", qrcode);
                                        intent.putExtra("q_price", ApproveTransferActivity.this.dTotalPaidAmt);
                                        ApproveTransferActivity approveTransferActivity = ApproveTransferActivity.this;
                                        approveTransferActivity.startActivityForResult(intent, approveTransferActivity.QR_PAYMENT);
                                    } else if (status.equalsIgnoreCase("-1")) {
                                        ApproveTransferActivity.this.alertLinkRegister();
                                    } else {
                                        ApproveTransferActivity.this.txtErrorMsg.setText(err_msg);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Reached after every outcome of the JSON branch, including a parse
                            // failure that is only printed.
                            ApproveTransferActivity.this.reqLitecall = false;
                        }
                    } else if (res.getInt("iResult") != 0) {
                        if (!(res.getString("s_err_msg") == null || res.getString("s_err_msg").isEmpty())) {
                            String err_msg2 = res.getString("s_err_msg");
                            Log.d("error_msg", res.getString("s_err_msg"));
                            ApproveTransferActivity.this.txtErrorMsg.setText(err_msg2);
                        }
                        // Example: 12,400 ms after the start, integer division gives 12 s and the
                        // countdown shows 30 - 12 = 18; from 30,000 ms the timeout branch runs
                        // instead.
                        if (System.currentTimeMillis() - lStartTimeLoop < 30000L) {
                            int mSec = (int) (30 - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                            ApproveTransferActivity.this.txtCountDown.setText(String.valueOf(mSec).trim());
                            ApproveTransferActivity.this.txtCountDown.setVisibility(0);
                            // The state of the local row decides which of the two waiting messages
                            // is shown.
                            if (new dbCsgsysPayment(ApproveTransferActivity.ctx).getDataConfirm(ApproveTransferActivity.this.sq)) {
                                ApproveTransferActivity.this.txtErrorMsg.setText("ร้องขอแล้วรอสักครู่...");
                            } else {
                                ApproveTransferActivity.this.txtErrorMsg.setText("กำลังร้องขอรอสักครู่...");
                            }
                            // Reposts this same Runnable, which comes to about 100 polls across
                            // the 30-second window.
                            handler.postDelayed(this, 300);
                            return;
                        }
                        ApproveTransferActivity.this.gProdProgressBar.setVisibility(8);
                        ApproveTransferActivity.this.imgRefreshGProduct.setVisibility(0);
                        ApproveTransferActivity.this.txtCountDown.setVisibility(8);
                        ApproveTransferActivity.this.llRequestGProduct.setVisibility(0);
                        ApproveTransferActivity.this.txtErrorMsg.setText(ApproveTransferActivity.this.getResources().getString(R.string.respond_timeout));
                        // Each timeout raises the shared timeout by intGCM_UP; the check runs
                        // before adding, so the value can pass intGCM_MaxTimeout by less than one
                        // step.
                        if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                            _Global.intGCM_Timeout += _Global.intGCM_UP;
                        }
                        ApproveTransferActivity.this.reqLitecall = false;
                    }
                }
            });
            return true;
        } catch (Exception err) {
            AppHelper.errWaitCsgaccount(ctx, thisapp, err.getMessage());
            return false;
        }
    }

    /**
     * The listener maps the positive button (-1) to opening the contact page and the negative
     * button (-2) to closing the activity; other buttons do nothing.
     */
    private void alertLinkRegister() {
        DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (i != -2) {
                    if (i == -1) {
                        ApproveTransferActivity.this.goToUrl("http://www.vendor.example/contact.html");
                    }
                } else {
                    ApproveTransferActivity.this.finish();
                }
            }
        };
        final AlertWarningDialog mAlertWarningDialog = new AlertWarningDialog(this, "", getLayoutInflater().inflate(R.layout.alert_dialog_warning, null));
        mAlertWarningDialog.setsDetail1("ท่านยังไม่มีบัญชีเพื่อใช้ QRPayment , \n\nโปรดสมัครเพื่อเปิดบัญชีได้ที่\nhttp://www.vendor.example/contact.html");
        mAlertWarningDialog.setShowImage(false);
        mAlertWarningDialog.setTextFromDb();
        mAlertWarningDialog.setPositiveButton(android.R.string.yes, confirmListener).setNegativeButton(android.R.string.no, confirmListener).show();
    }

    /**
     * Bound from the layout; the tapped TextView's own text is used as the URL.
     */
    public void goToPP(View view) {
        goToUrl(((TextView) view).getText().toString());
    }

    /**
     * Implicit ACTION_VIEW intent; if no app can handle the URI, startActivity throws
     * ActivityNotFoundException.
     */
    private void goToUrl(String url) {
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
    }

    /**
     * Returns false on the first problem it finds, after moving focus and showing a toast; the
     * amounts are only checked when both cash and credit are selected.
     */
    private boolean ValidateInput() {
        EditText editTextCredit = (EditText) findViewById(R.id.edtCredit);
        CheckBox chkCredit = (CheckBox) findViewById(R.id.radioCredit);
        String credit_num = editTextCredit.getText().toString().trim();
        // A card number is required only when credit is selected, and whitespace alone counts as
        // empty.
        if (chkCredit.isChecked() && credit_num.isEmpty()) {
            editTextCredit.requestFocus();
            Toast.makeText(this, "กรุณาใส่เลขบัตรเครดิต", 0).show();
            return false;
        }
        EditText editTextCash = (EditText) findViewById(R.id.editMoney);
        EditText editTextPaidAmt = (EditText) findViewById(R.id.editMoneyCredit);
        CheckBox chkCash = (CheckBox) findViewById(R.id.radioCash);
        if (chkCash.isChecked() && chkCredit.isChecked()) {
            String cash_amt = editTextCash.getText().toString().trim();
            String credit_amt = editTextPaidAmt.getText().toString().trim();
            // An amount that cannot be parsed counts as zero
            Number cash_numAmt = 0;
            try {
                // Locale-aware parse: "1,250.50" under a US locale gives 1250.5, parsing stops at
                // the first invalid character so "12abc" gives 12, and an empty string throws and
                // leaves 0.
                cash_numAmt = NumberFormat.getNumberInstance(Locale.getDefault()).parse(cash_amt);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The parsed Number is a Long or a Double, and either one's toString is text that
            // parseDouble accepts.
            double dcash_amt = Double.parseDouble(cash_numAmt.toString());
            Number credit_numAmt = 0;
            try {
                credit_numAmt = NumberFormat.getNumberInstance(Locale.getDefault()).parse(credit_amt);
            } catch (ParseException e2) {
                e2.printStackTrace();
            }
            double dcredit_amt = Double.parseDouble(credit_numAmt.toString());
            // A split payment with both amounts at zero is rejected.
            if (dcash_amt == 0.0d && dcredit_amt == 0.0d) {
                editTextCash.requestFocus();
                Toast.makeText(this, "กรุณาใส่จำนวนเงิน", 0).show();
                return false;
            } else if (dcredit_amt == 0.0d) {
                chkCredit.setChecked(false);
            }
        }
        return true;
    }
}
