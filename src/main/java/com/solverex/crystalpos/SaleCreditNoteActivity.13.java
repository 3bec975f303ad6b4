package com.solverex.crystalpos;

import android.app.AlertDialog;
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
import android.widget.RadioButton;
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

public class SaleCreditNoteActivity extends AppCompatActivity {
    double dTotalPaidAmt = 0.0;
    double dVATRate = 7.0;
    double dTotalDiffDeposit = 0.0;
    boolean boolInclude = true;
    boolean boolInVat;
    String gidReferenceNew;

    ProgressBar gProdProgressBar;
    LinearLayout llRequestGProduct;
    ImageView imgRefreshGProduct;
    TextView txtCountDown;
    TextView txtErrorMsg;
    String sq;
    boolean reqLitecall;
    int QR_PAYMENT;

    static Context ctx;
    static AppCompatActivity thisapp;

    public void onClickWallet(View v) {
        CheckBox optionCash = (CheckBox) findViewById(R.id.radioWallet);
        if (optionCash.isChecked()) {
            dbSCNTemp dbscn = new dbSCNTemp(this);
            Cursor cl = dbscn.getPOSItems();
            int iMax = 0;
            // Only the row count is used here; the cursor is not read further.
            if (cl != null) {
                iMax = cl.getCount();
                cl.moveToFirst();
            }
            if (iMax > 0) {

                // Wallet payments check dTotalPaidAmt, while QR payments check dTotalDiffDeposit.
                if (dTotalPaidAmt <= 0) {
                    Toast.makeText(this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
                    return;
                }

                // wallet payment is only enabled for selected accounts and organisations
                if(_Global.getUserEmail().equalsIgnoreCase("tester.one@mail.example") || _Global.getUserEmail().equalsIgnoreCase("tester.two@mail.example") || _Global.getOrgCode().equalsIgnoreCase("@demo") || _Global.getOrgCode().equalsIgnoreCase("@akk6")){
                    scanWallet();
                }else{
                    Toast.makeText(this, "ยังไม่เปิดใช้งาน", Toast.LENGTH_LONG).show();
                }

            } else {
                Toast.makeText(this, "ไม่มีรายการสินค้า", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "กรุณาเลือกชำระเงินด้วย wallet", Toast.LENGTH_SHORT).show();
        }
    }

    static int iSCAN = 2;

    private void scanWallet() {
        // A request code of 20 marks the scan result as a wallet payment; iSCAN is static, so it
        // is shared by every instance.
        iSCAN = 20;

        BarcodeLibZxing.onScan(this, iSCAN, false);
    }

    public void onClickQRPrompt(View v) {
        CheckBox optionCash = (CheckBox) findViewById(R.id.radioPrompt);
        if (optionCash.isChecked()) {
            dbSCNTemp dbscn = new dbSCNTemp(this);
            Cursor cl = dbscn.getPOSItems();
            int iMax = 0;
            if (cl != null) {
                iMax = cl.getCount();
                cl.moveToFirst();
            }
            if (iMax > 0) {

                if (dTotalDiffDeposit <= 0) {
                    Toast.makeText(this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
                    return;
                }

                QRPayment();

            } else {
                Toast.makeText(this, "ไม่มีรายการสินค้า", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "กรุณาเลือกชำระเงินด้วย promtpay", Toast.LENGTH_SHORT).show();
        }
    }

    private void QRPayment() {
        // QR payment is only enabled for selected accounts and organisations
        if(_Global.getUserEmail().equalsIgnoreCase("tester.one@mail.example") || _Global.getUserEmail().equalsIgnoreCase("tester.three@mail.example") || _Global.getUserEmail().equalsIgnoreCase("tester.two@mail.example") || _Global.getOrgCode().equalsIgnoreCase("@demo") || _Global.getOrgCode().equalsIgnoreCase("@akk6")){
        }else{
            Toast.makeText(this, "ยังไม่เปิดใช้งาน", Toast.LENGTH_LONG).show();
            return;
        }

        // reqLitecall guards against a second request while a poll is running; it is set only
        // after the account check passes, so a failed check leaves no poll pending.
        if (reqLitecall) {
            Toast.makeText(this, "กรุณารอสักครู่...", Toast.LENGTH_LONG).show();
            return;
        }
        if (!AppHelper.getUpCsgAccount(ctx, this)) return;

        reqLitecall = true;

        dbCsgsysPayment w = new dbCsgsysPayment(this);
        String questNum = _Global.getGID("request");
        ContentValues cv = new ContentValues();
        cv.put("s_teminal_id", "12340000");
        // The price is sent as text with two decimals, e.g. 1234.5 becomes "1234.50";
        // String.format uses the default locale, so the decimal separator follows it.
        cv.put("s_total_price", String.format("%.2f", dTotalDiffDeposit));
        w.InsertData(questNum, cv);

        // The request row must be stored before polling starts, since the poll reads its
        // confirmation state by request number.
        LoadItemFromCloud(questNum);
        // sq is set after LoadItemFromCloud is called; the first pass runs later on the main
        // looper, so it already sees the new value.
        sq = questNum;
    }

    public void getLoadItemFromCloud(View w) {
        // Retries the poll for the last request number; polling stops at once unless reqLitecall
        // is still set.
        LoadItemFromCloud(sq);
    }

    /**
     * Resets the waiting panel and starts polling on the main thread, returning false only if
     * scheduling itself throws.
     */
    private boolean LoadItemFromCloud(final String sQuest) {

        llRequestGProduct = (LinearLayout) findViewById(R.id.llRequestGProduct);
        gProdProgressBar = (ProgressBar) findViewById(R.id.progressWebConnect);
        imgRefreshGProduct = (ImageView) findViewById(R.id.imageRefreshGProduct);
        txtCountDown = (TextView) findViewById(R.id.textCountDown);
        txtErrorMsg = (TextView) findViewById(R.id.textErrorMsg);

        gProdProgressBar.setVisibility(View.VISIBLE);
        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
        txtErrorMsg.setVisibility(View.VISIBLE);
        txtErrorMsg.setText("กรุณารอสักครู่...");
        imgRefreshGProduct.setVisibility(View.GONE);
        llRequestGProduct.setVisibility(View.VISIBLE);

        try {
            final long lStartTimeLoop = System.currentTimeMillis();
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (reqLitecall == false)
                        return;

                    // connect to content provider
                    String callMethod = "GET_DOWNLOADING_DATA";
                    String arg = CsgProviderHelper.getSecureKey();
                    Bundle extras = new Bundle();
                    extras.putString("s_quest_num", sQuest);
                    extras.putString("s_cuacc", _Global.getUserEmail());
                    extras.putString("s_orgcode", _Global.getOrgCode());

                    Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + callMethod);
                    // The content provider call runs on the main thread on each pass, so a slow
                    // provider blocks the UI for that pass.
                    Bundle response = SaleCreditNoteActivity.this.getContentResolver().call(uri, callMethod, arg, extras);

                    if (response == null) {
                        gProdProgressBar.setVisibility(View.GONE);
                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                        reqLitecall = false;
                        return;
                    } else {
                        int iResultRn = response.getInt("iResult");
                        if (iResultRn == 0) {
                            //api success
                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);

                            txtErrorMsg.setText(getResources().getString(R.string.respond_ok));

                            String data = response.getString("ja_list_data");
                            final RelativeLayout rlLinkpp = (RelativeLayout) findViewById(R.id.rlLinkPP);
                            if (data != null) {

                                // An empty array from the provider means the request was answered
                                // but has no record, which is reported as not found rather than as
                                // an error.
                                if (data.equalsIgnoreCase("[]")) {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);

                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));

                                    reqLitecall = false;
                                    return;
                                }

                                try {
                                    JSONArray jsonArray = new JSONArray(data);
                                    if (jsonArray.length() > 0) {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.GONE);
                                        txtCountDown.setVisibility(View.GONE);
                                        llRequestGProduct.setVisibility(View.GONE);
                                        // Only the first row is used; status "1" carries the QR
                                        // data, "-1" means the account is not registered, and any
                                        // other status shows the row's own error message.
                                        JSONObject jsonOneRow = jsonArray.getJSONObject(0);
                                        String status = jsonOneRow.getString("status");
                                        String s_err_msg = jsonOneRow.getString("err_msg");
                                        if (status.equalsIgnoreCase("1")) {
                                            String qrCode = jsonOneRow.getString("qrCode");
                                            String s_mdata = jsonOneRow.getString("transactionId");

                                            Intent iQrcode = new Intent(ctx, GenQrcodeActivity.class);
                                            iQrcode.putExtra("transactionId", s_mdata);
                                            iQrcode.putExtra("s_quest_num", sQuest);
                                            iQrcode.putExtra("qrCode", qrCode);
                                            iQrcode.putExtra("q_price", dTotalDiffDeposit);
                                            // The amount passed on is dTotalDiffDeposit, the same
                                            // value sent in the request, and the result comes back
                                            // under the QR_PAYMENT request code.
                                            startActivityForResult(iQrcode, QR_PAYMENT);

                                        } else if (status.equalsIgnoreCase("-1")) { //No registered
                                            alertLinkRegister();
                                        }else {

                                            txtErrorMsg.setText(s_err_msg);

                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // The flag is cleared even when JSON parsing fails, so a malformed
                                // response still lets a new request start.
                                reqLitecall = false;
                            } else {
                                txtCountDown.setVisibility(View.GONE);
                                llRequestGProduct.setVisibility(View.VISIBLE);

                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");

                                reqLitecall = false;
                            }

                        } else {

                            // After a non-zero result the provider's message is shown if present,
                            // but polling continues, so the call is retried until it succeeds or
                            // the window closes.
                            if (iResultRn != 0) {
                                if (response.getString("s_err_msg") != null && !response.getString("s_err_msg").isEmpty()) {
                                    String err_msg = response.getString("s_err_msg");
                                    Log.d("error_msg", response.getString("s_err_msg"));
                                    txtErrorMsg.setText(err_msg);
                                }
                            }

                            // Polling continues for 30 seconds from the first pass, re-running
                            // every 300 ms; once that window passes, the request is reported as
                            // timed out.
                            if ((System.currentTimeMillis() - lStartTimeLoop) < 30000) {

                                int totalWaitSecond = 30;
                                // Remaining seconds are shown as whole seconds, e.g. 12,400 ms
                                // elapsed gives 30 - 12 = 18.
                                int remainSeconds = (int) (totalWaitSecond - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                                txtCountDown.setText(String.valueOf(remainSeconds).trim());
                                txtCountDown.setVisibility(View.VISIBLE);

                                dbCsgsysPayment dbpayment = new dbCsgsysPayment(ctx);
                                // This reads the confirmation flag for sq, the most recent request
                                // number, not for sQuest; the two match only while no newer
                                // request has been started.
                                if (dbpayment.getDataConfirm(sq)) {
                                    txtErrorMsg.setText("ร้องขอแล้วรอสักครู่...");
                                } else {
                                    txtErrorMsg.setText("กำลังร้องขอรอสักครู่...");
                                }

                                handler.postDelayed(this, 300);
                            } else {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                llRequestGProduct.setVisibility(View.VISIBLE);

                                txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));

                                // Each timeout raises the shared timeout by intGCM_UP until it
                                // reaches intGCM_MaxTimeout, so later requests show a longer
                                // starting countdown; the poll window here stays fixed at 30
                                // seconds.
                                if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                    _Global.intGCM_Timeout = _Global.intGCM_Timeout + _Global.intGCM_UP;
                                }

                                reqLitecall = false;
                            }
                        }
                    }
                }
            });

        } catch (Exception e) {
            AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
            return false;
        }
        return true;
    }

    private void alertLinkRegister() {
        DialogInterface.OnClickListener dialogOnclick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        finish();
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        String sData = "http://www.payment-partner.example/contact.html";
                        goToUrl(sData);
                        break;
                }
            }
        };

        View lay = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog alertDialog = new AlertWarningDialog(this, "", lay);
        alertDialog.setsDetail1("ท่านยังไม่มีบัญชีเพื่อใช้ QRPayment , \n\nโปรดสมัครเพื่อเปิดบัญชีได้ที่\nhttp://www.payment-partner.example/contact.html");
        alertDialog.setShowImage(false);
        alertDialog.setTextFromDb();
        alertDialog.setPositiveButton(android.R.string.yes, dialogOnclick)
                .setNegativeButton(android.R.string.no, dialogOnclick)
                .show();
    }

    public void goToPP(View v) {
        TextView t = (TextView) v;
        String sData = t.getText().toString();

        goToUrl(sData);
    }
    private void goToUrl(String url) {
        Uri uriUrl = Uri.parse(url);
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        startActivity(launchBrowser);
    }

    private boolean ValidateInput() {
        EditText editText;
        EditText editMoney;
        EditText editMoneyCredit;
        CheckBox optionCredit;
        CheckBox optionCash;

        editText = (EditText) findViewById(R.id.edtCredit);
        optionCredit = (CheckBox) findViewById(R.id.radioCredit);
        optionCash = (CheckBox) findViewById(R.id.radioCash);

        String sCredit = editText.getText().toString().trim();
        String sMoney = "0.0";
        String sMoneyCredit = "0.00";
        boolean boolPayCredit = optionCredit.isChecked();
        if (boolPayCredit) {
            if (sCredit.isEmpty()) {
                editText.requestFocus();
                Toast.makeText(this, "กรุณาใส่เลขบัตรเครดิต", Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        editMoney = (EditText) findViewById(R.id.editMoney);
        editMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);

        boolean optionCashChecked = optionCash.isChecked();
        // Amounts are checked only when both cash and credit are chosen; with one method alone,
        // only the card number is required.
        if (optionCashChecked && boolPayCredit) {

            sMoney = editMoney.getText().toString().trim();
            sMoneyCredit = editMoneyCredit.getText().toString().trim();

            // The amount is parsed in the device locale so grouping and decimal separators typed
            // by the user are accepted, e.g. "1,250.50" parses as 1250.5 in an English locale.
            NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault());
            Number nPaidCash = 0.0;
            Number nPaidCredit = 0.0;
            try {
                nPaidCash = nf.parse(sMoney);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // If parsing fails, the amount stays 0.0, so unreadable input counts as no money
            // entered.
            double dPaidCash = Double.parseDouble(nPaidCash.toString());

            nf = NumberFormat.getNumberInstance(Locale.getDefault());
            try {
                nPaidCredit = nf.parse(sMoneyCredit);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            double dPaidCredit = Double.parseDouble(nPaidCredit.toString());

            if (dPaidCash == 0 && dPaidCredit == 0) {
                editMoney.requestFocus();
                Toast.makeText(this, "กรุณาใส่จำนวนเงิน", Toast.LENGTH_SHORT).show();
                return false;
            }

            // A split payment with no credit amount falls back to cash only by unchecking credit.
            if (dPaidCredit == 0) {
                optionCredit.setChecked(false);
            }
        }
        return true;
    }

    public void onClickSetVat(View v){
        // When a reference document is set, the VAT radio buttons are put back to the saved
        // setting and no change is applied.
        if(!gidReferenceNew.isEmpty()){
            dbOptionCookie dbCookie = new dbOptionCookie(this);
            String sIsOut = dbCookie.getString("scm_vat_is_out", "0");
            if(sIsOut.equalsIgnoreCase("1")){
                boolInclude = false;
                RadioButton radioVatOutAfter = (RadioButton) findViewById(R.id.rdVatOut);
                radioVatOutAfter.setChecked(true);
            }else{
                RadioButton radioVatInBefore = (RadioButton) findViewById(R.id.rdVatIN);
                radioVatInBefore.setChecked(true);
                boolInclude = true;
            }

            DialogInterface.OnClickListener dialogOnclick = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                }

            };
            new AlertDialog.Builder(this)
                    .setMessage("มีการอ้างอิงเอกสารไม่สามารถเปลี่ยนคู่ค้าได้")
                    .setPositiveButton("ปิด", dialogOnclick)
                    .show();
            return;
        }

        if (!_Global.boolPageViewOnly) {
            dbOptionCookie dbopt = new dbOptionCookie(this);
            dbopt.getString("scm_vat_is_out", "0");

            int id = v.getId();
            if (id == R.id.rdVatIN) {
                dbopt.setString("scm_vat_is_out", "0");
                dbopt.setString("scn_vat_in_vat", "1");
                boolInclude = true;
                boolInVat = true;
            } else if (id == R.id.rdVatOut) {
                dbopt.setString("scm_vat_is_out", "1");
                dbopt.setString("scn_vat_in_vat", "1");
                boolInclude = false;
                boolInVat = true;
            } else if (id == R.id.rdOutVat) {
                dbopt.setString("scn_vat_in_vat", "0");
                boolInclude = false;
                boolInVat = false;
            }

            // Without VAT the rate becomes 0 and the VAT rows are hidden; otherwise the rate is
            // reloaded from the company settings.
            if (!boolInVat) {
                dVATRate = 0.0;
                TableRow rwVatTable;
                TableRow rwVatRate;

                rwVatTable = (TableRow) findViewById(R.id.rwVatTable);
                rwVatRate = (TableRow) findViewById(R.id.rwVatRate);

                rwVatTable.setVisibility(View.GONE);
                rwVatRate.setVisibility(View.GONE);

            } else {
                dbCompany db = new dbCompany(this);
                ContentValues cv = db.getVatByCompany2();
                TextView textView;
                textView = (TextView) findViewById(R.id.textVATRate);
                dVATRate = cv.getAsDouble("s_company_vat_rate");
                // The rate is shown with no decimals, e.g. 7.0 is shown as "VAT 7%".
                textView.setText(String.format("VAT %.0f", dVATRate) + "%");

                TableRow rwVatTable;
                TableRow rwVatRate;

                rwVatTable = (TableRow) findViewById(R.id.rwVatTable);
                rwVatRate = (TableRow) findViewById(R.id.rwVatRate);

                rwVatTable.setVisibility(View.VISIBLE);
                rwVatRate.setVisibility(View.VISIBLE);
            }
            // Totals are recalculated after the rate and inclusion flags change, so they must be
            // set before this call.
            RefreshAllItems();

            dbopt.close();
        }
    }

}
