package com.solverex.crystalpos;

import android.content.ContentResolver;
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

public class BUYActivity extends AppCompatActivity {

    /**
     * Entry point for QR payment. It requires the PromptPay box to be checked, at least one item
     * in the temporary buy table, and a total above 0.
     */
    public void onClickQRPrompt(View v) {
        CheckBox btradioPrompt = (CheckBox) findViewById(R.id.radioPrompt);
        if (btradioPrompt.isChecked()) {
            dbBUYTemp help = new dbBUYTemp(this);
            Cursor cursor = help.getPOSItems();
            int count = 0;
            if (cursor != null) {
                count = cursor.getCount();
                cursor.moveToFirst();
            }
            if (count > 0) {
                // A zero or negative total is refused before any request is made.
                if (dTotalPaidAmt <= 0.00) {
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

    /**
     * Starts a QR payment request. Users or orgs outside the listed ones get a message and nothing
     * else. While reqLitecall is true, a second tap is refused, so only one request polls at a
     * time.
     */
    private void QRPayment() {
        if (_Global.getUserEmail().equalsIgnoreCase("tester.one@mail.example")
                || _Global.getUserEmail().equalsIgnoreCase("tester.two@mail.example")
                || _Global.getUserEmail().equalsIgnoreCase("tester.three@mail.example")
                || _Global.getOrgCode().equalsIgnoreCase("@demo")
                || _Global.getOrgCode().equalsIgnoreCase("@akk6")) {
            //ok
        } else {
            Toast.makeText(this, "ยังไม่เปิดใช้งาน", Toast.LENGTH_LONG).show();
            return;
        }

        // a request is already pending
        if (reqLitecall == true) {
            Toast.makeText(this, "กรุณารอสักครู่...", Toast.LENGTH_LONG).show();
            return;
        }
        // Stops here, leaving reqLitecall false, if the account app cannot be reached.
        boolean bool_conn = AppHelper.getUpCsgAccount(ctx, this);
        if (!bool_conn) {
            return;
        }
        // Set before the request row is inserted, so the poll started by LoadItemFromCloud sees an
        // active request.
        reqLitecall = true;

        dbCsgsysPayment cpay = new dbCsgsysPayment(this);
        String sQuest = _Global.getGID("request");

        ContentValues cv = new ContentValues();
        cv.put("s_teminal_id", "12340000");
        // The total is stored as text with two decimals, for example 125.5 gives "125.50". The
        // default locale decides the decimal separator.
        cv.put("s_total_price", String.format("%.2f", this.dTotalPaidAmt));
        cpay.InsertData(sQuest, cv);

        LoadItemFromCloud(sQuest);

        // Saved so the refresh button and the poll's confirmation check use this request number.
        sq = sQuest;

    }

    /**
     * Refresh handler that re-polls the last request number. The runnable returns at once unless
     * reqLitecall is true, so it only polls while a request is still active.
     */
    public void getLoadItemFromCloud(View temp) {

        LoadItemFromCloud(sq);

    }
    String sq = "";
    boolean reqLitecall = false;
    LinearLayout llRequestGProduct;
    ProgressBar gProdProgressBar;
    ImageView imgRefreshGProduct;
    TextView txtErrorMsg;
    double dTotalPaidAmt = 0.00;
    TextView txtCountDown;

    /**
     * Shows the waiting panel and posts the polling runnable. It returns true once the runnable is
     * posted and false only if setting up the poll throws.
     */
    private boolean LoadItemFromCloud(String sQuest) {
        llRequestGProduct = (LinearLayout) findViewById(R.id.llRequestGProduct);
        gProdProgressBar = (ProgressBar) findViewById(R.id.progressWebConnect);
        imgRefreshGProduct = (ImageView) findViewById(R.id.imageRefreshGProduct);
        txtCountDown = (TextView) findViewById(R.id.textCountDown);
        txtErrorMsg = (TextView) findViewById(R.id.textErrorMsg);

        gProdProgressBar.setVisibility(View.VISIBLE);
        // Shows the starting countdown from the shared timeout. The poll itself stops after a
        // fixed 30 s.
        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
        txtErrorMsg.setVisibility(View.VISIBLE);
        txtErrorMsg.setText("กรุณารอสักครู่...");
        imgRefreshGProduct.setVisibility(View.GONE);
        llRequestGProduct.setVisibility(View.VISIBLE);

        try {
            final long lStartTimeLoop = System.currentTimeMillis();
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                private Handler mhandler = handler;

                // Runs on the main looper, so the UI updates below need no thread hop. The first
                // run is posted rather than called directly, so QRPayment has already stored sq by
                // the time getDataConfirm(sq) reads it.
                public void run() {
                    // request was cancelled or has finished
                    if (reqLitecall == false) {
                        return;
                    }

                    // The provider is called with the secure key as its argument string, and the
                    // request number, user and org are passed as extras.
                    String sCrtKey = CsgProviderHelper.getSecureKey();
                    //get arguments
                    Bundle arg = new Bundle();

                    arg.putString("s_quest_num", sQuest);
                    arg.putString("s_cuacc", _Global.getUserEmail());
                    arg.putString("s_orgcode", _Global.getOrgCode());

                    String sContUri = "content://com.solverex.csgaccount.contentprovider/";
                    Uri uriDb = Uri.parse(sContUri + "GET_DOWNLOADING_DATA");
                    ContentResolver cr = getContentResolver();
                    Bundle b = cr.call(uriDb, "GET_DOWNLOADING_DATA", sCrtKey, arg);
                    // A null Bundle means the provider call gave no answer. The request ends and
                    // the refresh icon is shown for a retry.
                    if (b == null) {
                        gProdProgressBar.setVisibility(View.GONE);
                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                        reqLitecall = false;
                    } else {
                        if (b.getInt("iResult") == 0) {//successful
                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_ok));

                            //load item
                            String sResult = b.getString("ja_list_data");

                            RelativeLayout rlFormPP = (RelativeLayout) findViewById(R.id.rlLinkPP);

                            if (sResult == null) {
                                txtCountDown.setVisibility(View.GONE);
                                llRequestGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                                reqLitecall = false;
                            } else if (sResult.equalsIgnoreCase("[]")) {
                                gProdProgressBar.setVisibility(View.GONE);
                                llRequestGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                reqLitecall = false;
                            } else {
                                try {
                                    JSONArray ja = new JSONArray(sResult);
                                    if (ja.length() > 0) {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.GONE);
                                        txtCountDown.setVisibility(View.GONE);
                                        llRequestGProduct.setVisibility(View.GONE);

                                        JSONObject jo = ja.getJSONObject(0);
                                        String status = jo.getString("status");
                                        String err_msg = jo.getString("err_msg");
                                        // Only the first array element is read. "1" opens the QR
                                        // screen, "-1" means the account is not registered, and
                                        // any other status shows err_msg.
                                        if (status.equalsIgnoreCase("1")) {

                                            String qrCode = jo.getString("qrCode");
                                            String transactionId = jo.getString("transactionId");

                                            Intent intentGenQrcodeActivity = new Intent(ctx, GenQrcodeActivity.class);
                                            intentGenQrcodeActivity.putExtra("transactionId", transactionId);
                                            intentGenQrcodeActivity.putExtra("s_quest_num", sQuest);
                                            intentGenQrcodeActivity.putExtra("qrCode", qrCode);
                                            intentGenQrcodeActivity.putExtra("q_price", dTotalPaidAmt);
                                            // The result comes back with request code QR_PAYMENT
                                            // (16).
                                            startActivityForResult(intentGenQrcodeActivity, QR_PAYMENT);


                                        } else if (status.equalsIgnoreCase("-1")) {

                                            alertLinkRegister();

                                        } else {

                                            txtErrorMsg.setText(err_msg);

                                        }

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // Reached after success, after any other status, and after a
                                // JSONException, so a malformed reply still ends the request.
                                reqLitecall = false;

                            }
                        } else if (b.getInt("iResult") != 0) {//error
                            if (b.getString("s_err_msg") != null && !b.getString("s_err_msg").isEmpty()) {
                                String err_msg = b.getString("s_err_msg");
                                Log.d("error_msg", b.getString("s_err_msg"));
                                txtErrorMsg.setText(err_msg);
                            }
                            //loop until timeout
                            long timeUsed = System.currentTimeMillis() - lStartTimeLoop;
                            if (timeUsed < 30000) {
                                // Remaining whole seconds for the countdown. For example, 12400 ms
                                // used gives 30 - 12 = 18.
                                int iScd = (int) (30 - (System.currentTimeMillis() - lStartTimeLoop) / 1000);
                                txtCountDown.setText(String.valueOf(iScd).trim());
                                txtCountDown.setVisibility(View.VISIBLE);

                                dbCsgsysPayment cpay = new dbCsgsysPayment(ctx);
                                // Only the status text changes while polling. A confirmed request
                                // shows the "already requested" wording.
                                boolean bool_confirm = cpay.getDataConfirm(sq);
                                if (bool_confirm == true) {
                                    txtErrorMsg.setText("ร้องขอแล้วรอสักครู่...");
                                } else {
                                    txtErrorMsg.setText("กำลังร้องขอรอสักครู่...");
                                }

                                mhandler.postDelayed(this, 300);// poll again
                            } else {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                llRequestGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                                //increase timeout
                                if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                    _Global.intGCM_Timeout = _Global.intGCM_Timeout + _Global.intGCM_UP;
                                }
                                reqLitecall = false;
                            }
                        }
                    }
                }
            });

            return true;
        } catch (Exception e) {
            AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
        }
        return false;
    }

    /**
     * Shown when the service reports no linked account. Yes opens the contact page and No closes
     * this activity.
     */
    private void alertLinkRegister() {

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        goToUrl("http://www.vendor.example/contact.html");
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        finish();
                        break;
                }
            }
        };

        View viewer = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);

        AlertWarningDialog openDialog = new AlertWarningDialog(this, "", viewer);

        openDialog.setsDetail1("ท่านยังไม่มีบัญชีเพื่อใช้ QRPayment , \n\nโปรดสมัครเพื่อเปิดบัญชีได้ที่\nhttp://www.vendor.example/contact.html");
        openDialog.setShowImage(false);
        openDialog.setTextFromDb();
        openDialog.setPositiveButton(android.R.string.yes, listener)
                .setNegativeButton(android.R.string.no, listener)
                .show();
        return;


    }


    /**
     * The tapped TextView's own text is used as the URL to open.
     */
    public void goToPP(View v) {
        TextView TextViewPP = (TextView) v;
        String sPP_url = TextViewPP.getText().toString();
        goToUrl(sPP_url);
    }

    /**
     * Opens the URL in whatever app handles ACTION_VIEW.
     */
    private void goToUrl(String url) {
        Uri uriUrl = Uri.parse(url);
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        startActivity(launchBrowser);
    }

    static AppCompatActivity thisapp;
    static Context ctx;
    private Menu menu0;
    int QR_PAYMENT = 16;

    /**
     * Wires the payment-type checkboxes. Each tap also writes the chosen type to the temporary buy
     * table through updatePosPayment. menu0 must already be set before any tap, because every
     * handler changes the done action on it.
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
        String sPayType = txtPaytype.getText().toString();
        //for bank
        final RelativeLayout rlbank = (RelativeLayout) findViewById(R.id.rlbank);
        final EditText edtAccNo = (EditText) findViewById(R.id.edtAccNo);
        final EditText edtAccRef = (EditText) findViewById(R.id.edtAccRef);

        // In view-only mode every choice is disabled and no listeners are attached.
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
                menu0.findItem(R.id.action_done).setVisible(true);
                radioPrompt.setChecked(false);
                radioWallet.setChecked(false);

                dbBUYTemp helpTemp = new dbBUYTemp(ctx);
                helpTemp.updatePosPayment("Cash", "", "", "");

                editMoney.setEnabled(true);
                boolean checkedCash = radioCash.isChecked();
                boolean checkedCredit = radioCredit.isChecked();
                // Cash and credit card may be combined. If credit is also checked and cash was
                // just unchecked, the cash amount is reset to 0.00 and locked.
                if (checkedCredit) {
                    if (checkedCash) {
                        editMoney.setEnabled(true);
                    } else {
                        editMoney.setText("0.00");
                        editMoney.setEnabled(false);
                    }
                } else {
                    // Without credit, cash is checked again, so unchecking the only active type is
                    // not possible.
                    editMoney.setEnabled(true);
                    radioCash.setChecked(true);
                }

                // The label follows cash first and falls back to credit when cash is unchecked.
                if (checkedCash) {
                    txtPaytype.setText("Cash");
                } else if (checkedCredit) {
                    txtPaytype.setText("CreditCard");
                }
                rlbank.setVisibility(View.GONE);
                edtAccNo.setEnabled(false);
                edtAccRef.setEnabled(false);

            }
        });


        radioCredit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu0.findItem(R.id.action_done).setVisible(true);
                boolean checkedCash = radioCash.isChecked();
                boolean checkedCredit = radioCredit.isChecked();
                radioPrompt.setChecked(false);
                radioWallet.setChecked(false);

                dbBUYTemp helpTemp = new dbBUYTemp(ctx);
                helpTemp.updatePosPayment("CreditCard", "", "", "");

                // This mirrors the cash handler. Unchecking credit while cash stays checked clears
                // and locks the credit fields, and credit alone cannot be unchecked.
                if (checkedCash) {
                    if (checkedCredit) {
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
                    radioCredit.setChecked(true);

                }

                if (checkedCredit) {
                    txtPaytype.setText("CreditCard");
                } else if (checkedCash) {
                    txtPaytype.setText("Cash");
                }
                rlbank.setVisibility(View.GONE);
                edtAccNo.setEnabled(false);
                edtAccRef.setEnabled(false);

            }
        });

        // Transfer excludes every other type. Both amount fields are zeroed and the cash amount is
        // locked.
        radioPrompt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu0.findItem(R.id.action_done).setVisible(true);
                radioCash.setChecked(false);
                radioCredit.setChecked(false);
                radioPrompt.setChecked(true);
                radioWallet.setChecked(false);

                dbBUYTemp helpTemp = new dbBUYTemp(ctx);
                helpTemp.updatePosPayment("Transfer", "", "", "");

                txtPaytype.setText("Transfer");

                edtCredit.setEnabled(false);
                edtCredit.setText("");
                editMoneyCredit.setText(new CsgProviderHelper().Format(1, 0.00));
                editMoney.setText(new CsgProviderHelper().Format(1, 0.00));
                editMoney.setEnabled(false);

                imgQRPrompt.setVisibility(View.VISIBLE);

                rlbank.setVisibility(View.GONE);
                edtAccNo.setEnabled(true);
                edtAccRef.setEnabled(true);
                // An empty account number is filled from the bank book table, looked up by the
                // class name of the stored context.
                if (edtAccNo.getText().toString().trim().isEmpty()) {
                    dbBookBank helpBank = new dbBookBank(ctx);
                    String sBankNo = helpBank.getBookNoFromActivity(ctx.getClass().getName());
                    edtAccNo.setText(sBankNo);

                }


            }
        });
        // Wallet excludes every other type and hides the done action, unlike the other choices.
        radioWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden here and shown again by any of the other three choices.
                menu0.findItem(R.id.action_done).setVisible(false);
                radioCash.setChecked(false);
                radioCredit.setChecked(false);
                radioPrompt.setChecked(false);
                radioWallet.setChecked(true);

                dbBUYTemp helpTemp = new dbBUYTemp(ctx);
                helpTemp.updatePosPayment("Wallet", "", "", "");

                txtPaytype.setText("Wallet");
                edtCredit.setEnabled(false);
                edtCredit.setText("");
                editMoneyCredit.setText(new CsgProviderHelper().Format(1, 0.00));
                editMoney.setText(new CsgProviderHelper().Format(1, 0.00));
                editMoney.setEnabled(false);

                rlbank.setVisibility(View.GONE);
                edtAccNo.setEnabled(false);
                edtAccRef.setEnabled(false);
            }
        });


    }

}
