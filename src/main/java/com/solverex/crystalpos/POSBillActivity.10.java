/*
 * Works out a bill's totals, VAT, outstanding amount and change, records the chosen payment
 * methods for a bill header, and polls a content provider for QR payment data, opening a QR screen
 * when the data arrives. reCalculate fills the shared amount fields (dTotalPaidAmt,
 * dTotalDiffDeposit, dChangeAmt). SavePaymentItem reads those fields, so the totals must be
 * recalculated before payments are saved. LoadItemFromCloud posts a self-repeating runnable on the
 * main thread, and the reqLitecall flag gates it. The runnable sets the flag false on every final
 * outcome and ends on a 30 second window. ValidateInput checks the cash and credit inputs and can
 * untick the credit box before a save.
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

public class POSBillActivity extends AppCompatActivity {

    /**
     * Total quantity; reCalculate only shows it in the "QTY : " label and never recomputes it.
     */
    double dSumQty = 0;

    /**
     * After reCalculate this is the gross amount including VAT. It is both the QR price and the
     * amount recorded for Transfer and Wallet payments.
     */
    double dTotalPaidAmt = 0;
    double dTotalEarnedAmt = 0;
    /**
     * VAT rate as a percentage (7 means 7%), used in both the inclusive and exclusive formulas in
     * reCalculate.
     */
    double dVATRate = 7;
    double dVATAmt = 0;

    /**
     * Amount the customer handed over; reCalculate subtracts the outstanding amount from it to get
     * dChangeAmt.
     */
    double dReceivedAmt = 0;
    double dChangeAmt = 0;
    /**
     * Net amount before VAT, as last computed by reCalculate.
     */
    double dTempAmt = 0;

    /**
     * Deposit, header discount and withholding are each subtracted from the gross in reCalculate
     * to give dTotalDiffDeposit.
     */
    double dDeposit = 0;
    double dDiscountInvNumber = 0;
    /**
     * True means the prices already include VAT and VAT is taken out of the net; false means VAT
     * is added on top.
     */
    boolean boolInclude = true;
    double dDiscountNumber;
    double dTotalDiffDeposit;
    /**
     * Starting total for reCalculate; the invoice discount dDiscountInvNumber is subtracted from
     * it first.
     */
    double dTotalNet;
    /**
     * Received cash and credit amounts. SavePaymentItem uses them to decide what to record when
     * cash and credit are mixed.
     */
    double dReceivedCashAmt;
    double dReceivedCreditAmt;
    double dWhtNumber;

    /**
     * Static references that the polling runnable uses for Intents and the database helper; they
     * must be set before LoadItemFromCloud runs.
     */
    static AppCompatActivity thisapp;
    static Context ctx;
    /**
     * Request code for the QR screen's result; it stays 0 unless something assigns it.
     */
    int QR_PAYMENT;

    /**
     * Key passed to getDataConfirm on each poll tick; it is separate from the sQuest sent to the
     * provider.
     */
    String sq;

    LinearLayout llRequestGProduct;
    ProgressBar gProdProgressBar;
    ImageView imgRefreshGProduct;
    TextView txtCountDown;
    TextView txtErrorMsg;
    /**
     * Must be true before LoadItemFromCloud is called, otherwise the first tick returns at once.
     * Setting it false from elsewhere stops the next scheduled tick.
     */
    boolean reqLitecall;

    /**
     * Shows the waiting panel, then posts a runnable to the main looper that asks the provider for
     * download data and reposts itself every 300 ms while the provider reports non-zero results.
     * Returns true as soon as the runnable is posted, whatever the poll later yields, and false
     * only if posting throws.
     */
    private boolean LoadItemFromCloud(final String sQuest){

        llRequestGProduct = (LinearLayout) findViewById(R.id.llRequestGProduct);
        gProdProgressBar = (ProgressBar)  findViewById(R.id.progressWebConnect);
        imgRefreshGProduct = (ImageView) findViewById(R.id.imageRefreshGProduct);
        txtCountDown = (TextView) findViewById(R.id.textCountDown);
        txtErrorMsg = (TextView) findViewById(R.id.textErrorMsg);

        gProdProgressBar.setVisibility(View.VISIBLE);
        // The first countdown text comes from the global timeout; later ticks overwrite it with a
        // countdown from the fixed 30 seconds computed below.
        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
        txtErrorMsg.setVisibility(View.VISIBLE);
        txtErrorMsg.setText("กรุณารอสักครู่...");
        imgRefreshGProduct.setVisibility(View.GONE);
        llRequestGProduct.setVisibility(View.VISIBLE);

        try {
            // Captured once, outside the runnable, so every reposted tick measures time elapsed
            // since the first post, not since the previous tick.
            final long lStartTimeLoop = System.currentTimeMillis();
            Handler handler;
            // With the main looper, the runnable can update views directly. The synchronous
            // ContentResolver.call therefore also runs on the UI thread on every tick.
            handler = new Handler(Looper.getMainLooper());
            // A final copy so the anonymous runnable can repost itself through the same handler.
            final Handler finalHandler = handler;
            handler.post(new Runnable() {
                @Override
                public void run() {

                    // Cancel point checked at the start of every tick, including the first.
                    if(!reqLitecall) {
                        return; //cancel
                    }

                    String secureKey = CsgProviderHelper.getSecureKey();
                    Bundle params = new Bundle();
                    params.putString("s_quest_num", sQuest);
                    params.putString("s_cuacc", _Global.getUserEmail());
                    params.putString("s_orgcode", _Global.getOrgCode());
                    Uri testvUri = Uri.parse("content://" + "com.solverex.csgaccount.contentprovider" + "/" + "GET_DOWNLOADING_DATA");
                    // The secure key goes in as the call's arg and the request fields travel in
                    // the extras bundle.
                    Bundle bundle = getContentResolver().call(testvUri, "GET_DOWNLOADING_DATA", secureKey, params);
                    // No bundle back means the provider gave no answer; polling stops with the
                    // server-error text and the "(rn)" suffix.
                    if (bundle == null) {
                        gProdProgressBar.setVisibility(View.GONE);
                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) +"(rn)");
                        reqLitecall = false;
                    } else {
                        // An iResult of 0 is a final answer and ends polling; any other value
                        // means the data is not ready yet and the loop continues.
                        int iResult = bundle.getInt("iResult");
                        if (iResult == 0) {
                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_ok));
                            String ja_list_data = bundle.getString("ja_list_data");
                            RelativeLayout rlLinkPP = (RelativeLayout) findViewById(R.id.rlLinkPP);
                            // A missing list ends with the "(a)" suffix and an empty JSON array
                            // ends with the not-found text; neither one opens the QR screen.
                            if (ja_list_data == null) {
                                txtCountDown.setVisibility(View.GONE);
                                llRequestGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) +"(a)");
                                reqLitecall = false;
                                return;
                            }
                            if (ja_list_data.equalsIgnoreCase("[]")) {
                                gProdProgressBar.setVisibility(View.GONE);
                                llRequestGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                reqLitecall = false;
                                return;
                            }

                            try {
                                JSONArray jArray = new JSONArray(ja_list_data);
                                // Only the first element of the array is read. The panel is hidden
                                // before parsing, so a failure below leaves it hidden.
                                if (jArray.length() > 0) {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.GONE);
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.GONE);

                                    JSONObject jsonRespond = jArray.getJSONObject(0);
                                    String status = jsonRespond.getString("status");
                                    String err_msg = jsonRespond.getString("err_msg");
                                    // A status of "1" opens the QR screen with the transaction id,
                                    // quest number, QR code and current gross total; its result
                                    // comes back under request code QR_PAYMENT. A status of "-1"
                                    // offers registration, and any other status shows err_msg.
                                    if (status.equalsIgnoreCase("1")) {
                                        String qrCode = jsonRespond.getString("qrCode");
                                        String transactionId = jsonRespond.getString("transactionId");
                                        Intent intent = new Intent(ctx, GenQrcodeActivity.class);
                                        intent.putExtra("transactionId", transactionId);
                                        intent.putExtra("s_quest_num", sQuest);
                                        intent.putExtra("qrCode", qrCode);
                                        intent.putExtra("q_price", dTotalPaidAmt);
                                        startActivityForResult(intent, QR_PAYMENT);

                                    } else if (status.equalsIgnoreCase("-1")) {
                                        alertLinkRegister();
                                    } else {
                                        txtErrorMsg.setText(err_msg);
                                    }
                                }
                            } catch (JSONException e) {
                                // getString throws when a key is missing, so a reply without
                                // qrCode or transactionId ends up here and nothing is launched.
                                e.printStackTrace();
                            }
                            // Cleared after any zero result, including a JSON failure, so the loop
                            // never continues past a final answer.
                            reqLitecall = false;
                        } else if(iResult != 0) {
                            // The provider's message goes to the log. Within the window the status
                            // text below replaces it on screen in the same tick.
                            if(bundle.getString("s_err_msg") != null){
                                if(!bundle.getString("s_err_msg").isEmpty()) {
                                    String err_msg = bundle.getString("s_err_msg");
                                    Log.d("error_msg", bundle.getString("s_err_msg"));
                                    txtErrorMsg.setText(err_msg);
                                }
                            }
                            // The window is 30,000 ms. For example, 12,400 ms elapsed gives
                            // 12400/1000 = 12 by integer division, so the countdown shows 30 - 12
                            // = 18.
                            if(System.currentTimeMillis() - lStartTimeLoop < 30000) {
                                int iCountDown = (int) (30 - (System.currentTimeMillis() - lStartTimeLoop)/1000);
                                txtCountDown.setText(String.valueOf(iCountDown).trim());
                                txtCountDown.setVisibility(View.VISIBLE);

                                // A new database helper is made on every 300 ms tick. Its confirm
                                // flag for sq only chooses between the two waiting texts.
                                dbCsgsysPayment mdbCsgsysPayment = new dbCsgsysPayment(ctx);
                                boolean isGet = mdbCsgsysPayment.getDataConfirm(sq);
                                if(isGet) {
                                    txtErrorMsg.setText("ร้องขอแล้วรอสักครู่...");
                                } else {
                                    txtErrorMsg.setText("กำลังร้องขอรอสักครู่...");
                                }
                                // Reposts this same runnable, so the window allows about 100
                                // ticks.
                                finalHandler.postDelayed(this, 300);
                            }else {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                llRequestGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                                // The global timeout grows by one step per timeout while it is
                                // below the maximum. Because the check comes before the add, it
                                // can pass the maximum: timeout 25, step 10 and maximum 30 give
                                // 35.
                                if(_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                    _Global.intGCM_Timeout +=_Global.intGCM_UP;
                                }
                                reqLitecall = false;
                            }
                        }
                    }
                }
            });
            return true;
        }catch (Exception ex) {
            // Only an exception thrown while posting lands here; failures inside the runnable
            // happen later on the looper.
            AppHelper.errWaitCsgaccount(ctx, thisapp, ex.getMessage());
            return false;
        }
    }

    /**
     * Positive opens the vendor contact page in a browser; negative closes this activity.
     */
    private void alertLinkRegister(){
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch(which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        goToUrl("http://www.posvendor.example/contact.html");
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        finish();
                        break;
                }
            }
        };

        // Inflated with no parent because the dialog hosts this view itself.
        View vx = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog dialogb1 = new AlertWarningDialog(this, "", vx);
        dialogb1.setsDetail1("ท่านยังไม่มีบัญชีเพื่อใช้ QRPayment , \n\n" +
                "โปรดสมัครเพื่อเปิดบัญชีได้ที่\n" +
                "http://www.posvendor.example/contact.html");
        dialogb1.setShowImage(false);
        dialogb1.setTextFromDb();
        dialogb1.setPositiveButton(android.R.string.yes, onClickListener)
                .setNegativeButton(android.R.string.no, onClickListener).show();
    }

    /**
     * Its public signature with a View parameter fits a layout onClick handler. The clicked view
     * must be a TextView whose text is the address to open, or the cast throws.
     */
    public void goToPP(View view) {
        TextView textView = (TextView) view;
        String url = textView.getText().toString();
        goToUrl (url);
    }
    /**
     * Opens with ACTION_VIEW; startActivity throws ActivityNotFoundException if no installed app
     * can handle the address.
     */
    private void goToUrl (String url) {
        Uri uriUrl = Uri.parse(url);
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        startActivity(launchBrowser);
    }

    //========================================
    private boolean ValidateInput() {
        //Validate Credit Card
        EditText edtCredit = (EditText) findViewById(R.id.edtCredit);
        // When the credit box is ticked, a card number is required before anything else is
        // checked.
        CheckBox radioCredit = (CheckBox) findViewById(R.id.radioCredit);
        String sTmpCredit = edtCredit.getText().toString().trim();
        boolean isSelect = radioCredit.isChecked();
        if (isSelect && sTmpCredit.isEmpty()) {
            edtCredit.requestFocus();
            Toast.makeText(POSBillActivity.this, "กรุณาใส่เลขบัตรเครดิต", Toast.LENGTH_SHORT).show();
            return false;
        }

        //Validate editMoney,  editMoneyCredit
        EditText editMoney = (EditText) findViewById(R.id.editMoney);
        // The amount checks below apply only when cash and credit are both ticked; a single method
        // passes with any amount.
        EditText editMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);

        double dTmpCash = 0;
        double dTmpCredit = 0;
        CheckBox radioCash = (CheckBox) findViewById(R.id.radioCash);
        if (radioCash.isChecked() && radioCredit.isChecked()) {

            String sTmpAmt = editMoney.getText().toString().trim();
            String sTmpCreditAmt = editMoneyCredit.getText().toString().trim();
            // Starts at 0, so text that fails to parse counts as zero. The default-locale
            // NumberFormat accepts grouping separators, so "1,250.50" parses to 1250.5 in locales
            // that use those separators.
            Number tmpCash = 0;
            try {
                tmpCash = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sTmpAmt);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // parse returns a Long or a Double, and both print in a form parseDouble accepts.
            dTmpCash = Double.parseDouble(tmpCash.toString());

            Number tmpCredit = 0;
            try {
                tmpCredit = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sTmpCreditAmt);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            dTmpCredit = Double.parseDouble(tmpCredit.toString());

            // Both amounts zero is rejected. A zero credit amount unticks the credit box, so the
            // next save records cash only.
            if ((dTmpCash == 0) && (dTmpCredit == 0)) {
                editMoney.requestFocus();
                Toast.makeText(POSBillActivity.this, "กรุณาใส่จำนวนเงิน", Toast.LENGTH_SHORT).show();
                return false;
            } else if (dTmpCredit == 0) {
                radioCredit.setChecked(false);
            }
        }

        return true;
    }
    /**
     * With isPost true, writes the final payment rows marked "V" using amounts from reCalculate.
     * With false, writes the temp table with the raw input text and an empty flag. Each branch
     * first deletes the header's existing rows, so repeated calls replace rows instead of
     * duplicating them.
     */
    private void SavePaymentItem (String sPosHeaderKey, boolean isPost) {

        EditText editMoney = (EditText) findViewById(R.id.editMoney);
        CheckBox radioCash = (CheckBox) findViewById(R.id.radioCash);
        CheckBox radioCredit = (CheckBox) findViewById(R.id.radioCredit);

        CheckBox radioPrompt = (CheckBox) findViewById(R.id.radioPrompt);
        CheckBox radioWallet = (CheckBox) findViewById(R.id.radioWallet);

        EditText edtCredit = (EditText) findViewById(R.id.edtCredit);
        EditText editMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);

        boolean b_Cash = radioCash.isChecked();
        boolean b_Credit = radioCredit.isChecked();
        boolean b_prompt = radioPrompt.isChecked();
        boolean b_Wallet = radioWallet.isChecked();
        EditText edtAccNo = (EditText) findViewById(R.id.edtAccNo);
        EditText edtAccRef = (EditText) findViewById(R.id.edtAccRef);
        // The account number and reference are stored only on the Transfer row.
        String sAccNo = edtAccNo.getText().toString().trim();
        String sAccRef = edtAccRef.getText().toString().trim();

        if (isPost) {
            //Items Payment ******
            String sPayType;
            dbPOSBill mPOSBill = new dbPOSBill(POSBillActivity.this);
            //Delete Items
            mPOSBill.deleteItemByHeaderKey(sPosHeaderKey, "pos_lay_item_payment");

            String sCashAmt;
            if (b_Cash) {
                sCashAmt = editMoney.getText().toString().trim().replace(",", "");
                // Cash only: records the received cash, or the outstanding amount when nothing was
                // received or change is due, so the cash row never exceeds the amount due. For
                // example, due 480, received 500 and change 20 record "480.00".
                if (!b_Credit) {
                    sCashAmt = String.format("%.2f", dReceivedCashAmt);
                    if (dReceivedCashAmt == 0) {
                        sCashAmt = String.format("%.2f", dTotalDiffDeposit);
                    }
                    if (dChangeAmt > 0) {
                        sCashAmt = String.format("%.2f", dTotalDiffDeposit);
                    }
                } else {
                    // Cash with credit: records the received cash, and uses the outstanding amount
                    // only when no credit was received and change is due.
                    sCashAmt = String.format("%.2f", dReceivedCashAmt);
                    if (dReceivedCreditAmt == 0) {
                        if (dChangeAmt > 0) {
                            sCashAmt = String.format("%.2f", dTotalDiffDeposit);
                        }
                    }
                }
                sPayType = "Cash";
                ContentValues valuesCSH = new ContentValues();
                valuesCSH.put("my_pos_lay_new_or_view", "V");
                valuesCSH.put("s_pos_lay_payment_type", sPayType);
                valuesCSH.put("s_pos_lay_payment_amt", sCashAmt);
                valuesCSH.put("s_cuacc", _Global.getUserEmail());
                valuesCSH.put("s_orgcode", _Global.getOrgCode());
                valuesCSH.put("s_company", _Global.getCompanyCode());
                mPOSBill.AddPaymentsInDb(sPosHeaderKey, valuesCSH);
            }
            String sCreditNo;
            if (b_Credit) {
                sCashAmt = editMoneyCredit.getText().toString().trim().replace(",", "");
                // Credit only records the received credit, or the outstanding amount when it is
                // zero. With cash, it records the received credit, falling back to the outstanding
                // amount only when no cash was received.
                if (!b_Cash) {
                    sCashAmt = String.format("%.2f", dReceivedCreditAmt);
                    if (dReceivedCreditAmt == 0) {
                        sCashAmt = String.format("%.2f", dTotalDiffDeposit);
                    }
                } else {
                    sCashAmt = String.format("%.2f", dReceivedCreditAmt);
                    if (dReceivedCashAmt == 0) {
                        sCashAmt = String.format("%.2f", dTotalDiffDeposit);
                    }
                }
                sPayType = "CreditCard";
                sCreditNo = edtCredit.getText().toString().trim();
                ContentValues valuesCREDIT = new ContentValues();
                valuesCREDIT.put("my_pos_lay_new_or_view", "V");
                valuesCREDIT.put("s_pos_lay_payment_type", sPayType);
                valuesCREDIT.put("s_pos_lay_payment_amt", sCashAmt);
                valuesCREDIT.put("s_pos_lay_payment_card_number", sCreditNo);
                valuesCREDIT.put("s_cuacc", _Global.getUserEmail());
                valuesCREDIT.put("s_orgcode", _Global.getOrgCode());
                valuesCREDIT.put("s_company", _Global.getCompanyCode());
                mPOSBill.AddPaymentsInDb(sPosHeaderKey, valuesCREDIT);
            }
            if (b_prompt) {
                // Transfer and Wallet always record the full gross total, not the amount left
                // after deposit, discount and withholding.
                sCashAmt = String.format("%.2f", dTotalPaidAmt);
                sPayType = "Transfer";
                ContentValues valuesPromptpay = new ContentValues();
                valuesPromptpay.put("my_pos_lay_new_or_view", "V");
                valuesPromptpay.put("s_pos_lay_payment_type", sPayType);
                valuesPromptpay.put("s_pos_lay_payment_amt", sCashAmt);
                valuesPromptpay.put("s_pos_bill_payment_acc_no", sAccNo);
                valuesPromptpay.put("s_pos_bill_payment_acc_ref", sAccRef);
                valuesPromptpay.put("s_cuacc", _Global.getUserEmail());
                valuesPromptpay.put("s_orgcode", _Global.getOrgCode());
                valuesPromptpay.put("s_company", _Global.getCompanyCode());
                mPOSBill.AddPaymentsInDb(sPosHeaderKey, valuesPromptpay);
            }
            if (b_Wallet) {
                sCashAmt = String.format("%.2f", dTotalPaidAmt);
                sPayType = "Wallet";
                ContentValues valuesWallet = new ContentValues();
                valuesWallet.put("my_pos_lay_new_or_view", "V");
                valuesWallet.put("s_pos_lay_payment_type", sPayType);
                valuesWallet.put("s_pos_lay_payment_amt", sCashAmt);
                valuesWallet.put("s_cuacc", _Global.getUserEmail());
                valuesWallet.put("s_orgcode", _Global.getOrgCode());
                valuesWallet.put("s_company", _Global.getCompanyCode());
                mPOSBill.AddPaymentsInDb(sPosHeaderKey, valuesWallet);
            }
            // Closed after all inserts, on the same helper that did the delete.
            mPOSBill.close();

        } else {
            //Items Payment ******
            String sPayType;
            dbPOSBill mPOSBill = new dbPOSBill(POSBillActivity.this);
            //Delete Items
            mPOSBill.deleteItemByHeaderKey(sPosHeaderKey, "pos_lay_item_payment_temp");

            String sCashAmt;
            if (b_Cash) {
                // The raw field text is stored as typed, grouping separators included; the posted
                // branch strips commas instead.
                sCashAmt = editMoney.getText().toString().trim();
                sPayType = "Cash";
                ContentValues valuesCSH = new ContentValues();
                valuesCSH.put("my_pos_lay_new_or_view", "");
                valuesCSH.put("s_pos_lay_payment_type", sPayType);
                valuesCSH.put("s_pos_lay_payment_amt", sCashAmt);
                valuesCSH.put("s_cuacc", _Global.getUserEmail());
                valuesCSH.put("s_orgcode", _Global.getOrgCode());
                valuesCSH.put("s_company", _Global.getCompanyCode());
                mPOSBill.AddPaymentsInDbTemp(sPosHeaderKey, valuesCSH);
            }
            String sCreditNo;
            if (b_Credit) {
                sCashAmt = editMoneyCredit.getText().toString().trim();
                if (!b_Cash) {
                    // Credit only records the gross total; with cash, the typed credit amount is
                    // kept.
                    sCashAmt = String.format("%.2f", dTotalPaidAmt);
                }
                sPayType = "CreditCard";
                sCreditNo = edtCredit.getText().toString().trim();
                ContentValues valuesCREDIT = new ContentValues();
                valuesCREDIT.put("my_pos_lay_new_or_view", "");
                valuesCREDIT.put("s_pos_lay_payment_type", sPayType);
                valuesCREDIT.put("s_pos_lay_payment_amt", sCashAmt);
                valuesCREDIT.put("s_pos_lay_payment_card_number", sCreditNo);
                valuesCREDIT.put("s_cuacc", _Global.getUserEmail());
                valuesCREDIT.put("s_orgcode", _Global.getOrgCode());
                valuesCREDIT.put("s_company", _Global.getCompanyCode());
                mPOSBill.AddPaymentsInDbTemp(sPosHeaderKey, valuesCREDIT);
            }
            if (b_prompt) {
                sCashAmt = String.format("%.2f", dTotalPaidAmt);
                sPayType = "Transfer";
                ContentValues valuesPromptpay = new ContentValues();
                valuesPromptpay.put("my_pos_lay_new_or_view", "");
                valuesPromptpay.put("s_pos_lay_payment_type", sPayType);
                valuesPromptpay.put("s_pos_lay_payment_amt", sCashAmt);
                valuesPromptpay.put("s_pos_bill_payment_acc_no", sAccNo);
                valuesPromptpay.put("s_pos_bill_payment_acc_ref", sAccRef);
                valuesPromptpay.put("s_cuacc", _Global.getUserEmail());
                valuesPromptpay.put("s_orgcode", _Global.getOrgCode());
                valuesPromptpay.put("s_company", _Global.getCompanyCode());
                mPOSBill.AddPaymentsInDbTemp(sPosHeaderKey, valuesPromptpay);
            }
            if (b_Wallet) {
                sCashAmt = String.format("%.2f", dTotalPaidAmt);
                sPayType = "Wallet";
                ContentValues valuesWallet = new ContentValues();
                valuesWallet.put("my_pos_lay_new_or_view", "");
                valuesWallet.put("s_pos_lay_payment_type", sPayType);
                valuesWallet.put("s_pos_lay_payment_amt", sCashAmt);
                valuesWallet.put("s_cuacc", _Global.getUserEmail());
                valuesWallet.put("s_orgcode", _Global.getOrgCode());
                valuesWallet.put("s_company", _Global.getCompanyCode());
                mPOSBill.AddPaymentsInDbTemp(sPosHeaderKey, valuesWallet);
            }
            mPOSBill.close();
        }
    }
    /**
     * Does nothing in view-only mode. Otherwise it derives VAT, the net and gross amounts, the
     * outstanding amount and the change, then refreshes the totals on screen.
     */
    public void reCalculate() {

        if (!_Global.boolPageViewOnly) {

            // The invoice discount is taken off before VAT, so it lowers both the VAT and the
            // gross.
            double dNetAmt = dTotalNet - dDiscountInvNumber;
            dTotalPaidAmt = dNetAmt;
            // Inclusive case: a net of 1070 at 7% gives VAT 1070*0.07/1.07 = 70, net before VAT
            // 1000 and gross 1070. Exclusive case: 1000 gives VAT 70, net 1000 and gross 1070.
            if (boolInclude) {
                dTotalEarnedAmt = dTotalPaidAmt;
                dVATAmt = (dTotalPaidAmt * dVATRate / 100) / ((100 + dVATRate) / 100);
                dTempAmt = dTotalEarnedAmt - dVATAmt;
                dTotalEarnedAmt = dTempAmt;
            } else {
                dVATAmt = (dTotalPaidAmt * dVATRate / 100);
                dTotalEarnedAmt = dTotalPaidAmt;
                dTempAmt = dTotalPaidAmt;
                dTotalPaidAmt = dTotalPaidAmt + dVATAmt;
            }

            // Gross 1070 minus deposit 200 and withholding 30, with no discount, leaves 840.
            // Anything at or below zero is clamped to 0.
            dTotalDiffDeposit = dTotalPaidAmt - dDiscountNumber - dDeposit - dWhtNumber;
            if (dTotalDiffDeposit <= 0) {
                dTotalDiffDeposit = 0;
            }

            //Receive and Change
            double dReceiveAmt = dReceivedAmt;
            // The change goes negative when too little was received: 800 received against 840 due
            // gives -40. SavePaymentItem only reacts to values above zero.
            double dChangeValue = dReceiveAmt - dTotalDiffDeposit;
            dChangeAmt = dChangeValue;

            //Update Display
            TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
            TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
            TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
            TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
            TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
            TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);

            // The net-amount label shows the gross figure, while the big total shows the
            // outstanding amount after deposit, discount and withholding.
            textNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
            textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
            textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
            textBigTotalAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));

            //Show Change
            showBigChange();
            showButtonOK(false);
        }
    }
    /**
     * Hides both withholding rows together. dWhtNumber keeps its value, so reCalculate still
     * subtracts it.
     */
    private void HideWht() {
        TableRow rwWHT = (TableRow) findViewById(R.id.rwWHT);
        TableRow rwTotalWHT = (TableRow) findViewById(R.id.rwTotalWHT);
        rwWHT.setVisibility(View.GONE);
        rwTotalWHT.setVisibility(View.GONE);
    }
    /**
     * Shows both withholding rows together; no amounts are recalculated here.
     */
    private void ShowWht() {
        TableRow rwWHT = (TableRow) findViewById(R.id.rwWHT);
        TableRow rwTotalWHT = (TableRow) findViewById(R.id.rwTotalWHT);
        rwWHT.setVisibility(View.VISIBLE);
        rwTotalWHT.setVisibility(View.VISIBLE);
    }
}
