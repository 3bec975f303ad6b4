/*
 * Drives the payment actions of a sale order screen: a QR payment request, a wallet scan, a
 * promotion lookup and checks on the cash and credit inputs. A QR payment stores a local request
 * row. A main-thread handler then repeatedly calls the account content provider with that request
 * id and updates the progress views. On success it opens GenQrcodeActivity with the returned QR
 * code and transaction id. The reqLitecall flag is shared by the button handler and the polling
 * runnable: it blocks a second request while one is pending, and it stops the loop once a final
 * answer, an error or a timeout is reached.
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

public class SaleOrderActivity extends AppCompatActivity {
    /**
     * Shared context, used inside the polling runnable to open the payment table and start
     * GenQrcodeActivity, and passed to the error helper along with thisapp.
     */
    static Context ctx;
    static AppCompatActivity thisapp;
    /**
     * Request code handed to the barcode scanner; scanWallet overwrites it with 20, and because it
     * is static the new value holds for every instance.
     */
    static int iSCAN = 2;
    /**
     * Promotion data for the current lookup; findPromotion replaces it with an empty set at the
     * start of every call.
     */
    ContentValues cvPromotion;
    /**
     * Paid total that onClickWallet requires to be above zero before a wallet scan is allowed.
     */
    double dTotalPaidAmt = 0.0;
    /**
     * Amount sent in a QR payment request and passed to GenQrcodeActivity as q_price.
     */
    double dTotalDiffDeposit = 0.0;
    /**
     * Request code for the GenQrcodeActivity launch, so its result can be matched when it returns.
     */
    int QR_PAYMENT;
    /**
     * Request id of the last QR payment; read by the refresh handler and by the polling loop when
     * it checks the local row.
     */
    String sq;

    LinearLayout llRequestGProduct;
    ImageView imgRefreshGProduct;
    ProgressBar gProdProgressBar;
    TextView txtCountDown, txtErrorMsg;
    /**
     * True while a QR request is pending; it stops a second request from starting, and the polling
     * runnable exits at its first check once it turns false.
     */
    boolean reqLitecall;

    private void QRPayment() {
        // Only listed user accounts or organization codes may use QR payment; anyone else gets a
        // toast, and nothing is written or sent.
        if (!_Global.getUserEmail().equalsIgnoreCase("tester.one@mail.example")
                && !_Global.getUserEmail().equalsIgnoreCase("tester.two@mail.example")
                && !_Global.getUserEmail().equalsIgnoreCase("tester.three@mail.example")
                && !_Global.getOrgCode().equalsIgnoreCase("@demo")
                && !_Global.getOrgCode().equalsIgnoreCase("@akk6")) {
            Toast.makeText(this, "ยังไม่เปิดใช้งาน", Toast.LENGTH_LONG).show();
            return;
        }

        if (reqLitecall) {
            Toast.makeText(this, "กรุณารอสักครู่...", Toast.LENGTH_LONG).show();
            return;
        }

        // Returns here if the account helper reports it is not ready; the flag is set only after
        // this check, so a failed check leaves no request marked as pending.
        if (!AppHelper.getUpCsgAccount(ctx, this)) return;

        reqLitecall = true;

        dbCsgsysPayment dbCsgsysPayment = new dbCsgsysPayment(this);
        // The new request id ties together the local payment row, the provider call and the QR
        // screen extras.
        String sQuest = _Global.getGID("request");

        ContentValues _csgsys_payment = new ContentValues();
        _csgsys_payment.put("s_teminal_id", "12340000");
        // The amount is stored with two decimals, so 125.5 becomes "125.50".
        _csgsys_payment.put("s_total_price", String.format("%.2f", dTotalDiffDeposit));

        // The row must exist before polling begins, because each retry reads it back through
        // getDataConfirm to choose the waiting message.
        dbCsgsysPayment.InsertData(sQuest, _csgsys_payment);

        LoadItemFromCloud(sQuest);

        // sq is assigned after LoadItemFromCloud returns, but the first poll runs only when the
        // posted runnable is taken from the main looper, so it already sees the new id.
        sq = sQuest;
    }

    /**
     * Click handler for the refresh icon; polls again for the request id stored in sq instead of
     * creating a new request.
     */
    public void getLoadItemFromCloud(View view) {
        LoadItemFromCloud(sq);
    }

    /**
     * Looks up the progress views, shows the waiting state, then posts the polling runnable to the
     * main looper and returns true at once; the outcome arrives later through the views and
     * GenQrcodeActivity. Returns false only if setting up the loop throws, after reporting the
     * message through AppHelper.errWaitCsgaccount.
     */
    private boolean LoadItemFromCloud(String sQuest) {
        llRequestGProduct = findViewById(R.id.llRequestGProduct);
        gProdProgressBar = findViewById(R.id.progressWebConnect);
        imgRefreshGProduct = findViewById(R.id.imageRefreshGProduct);
        txtCountDown = findViewById(R.id.textCountDown);
        txtErrorMsg = findViewById(R.id.textErrorMsg);

        gProdProgressBar.setVisibility(View.VISIBLE);

        // The first countdown shows _Global.intGCM_Timeout, while the loop later shows the seconds
        // left of its fixed 30 second window.
        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
        txtErrorMsg.setVisibility(View.VISIBLE);
        txtErrorMsg.setText("กรุณารอสักครู่...");
        imgRefreshGProduct.setVisibility(View.GONE);
        llRequestGProduct.setVisibility(View.VISIBLE);

        try {
            // Start time of the whole polling loop; each retry measures elapsed time from here,
            // not from the previous attempt.
            final long lStartTimeLoop = System.currentTimeMillis();

            final Handler handler;
            // Using the main looper lets the runnable change views directly and reschedule itself
            // with postDelayed.
            handler = new Handler(Looper.getMainLooper());

            // Polls the account provider every 300 ms until it answers or 30 seconds pass
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    // A cleared flag ends the loop, whether a final answer cleared it here or
                    // another path did.
                    if (!reqLitecall) return;

                    String secureKey = CsgProviderHelper.getSecureKey();

                    Bundle myData = new Bundle();
                    myData.putString("s_quest_num", sQuest);

                    myData.putString("s_cuacc", _Global.getUserEmail());
                    myData.putString("s_orgcode", _Global.getOrgCode());

                    Bundle response;

                    Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/"
                            + "GET_DOWNLOADING_DATA");
                    response = getContentResolver().call(uri,
                            "GET_DOWNLOADING_DATA", secureKey, myData);

                    // A missing bundle from the provider ends the loop with a server error tagged
                    // "(rn)", and the refresh icon is shown for a retry.
                    if (response == null) {
                        gProdProgressBar.setVisibility(View.GONE);
                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText(getResources()
                                .getString(R.string.respond_servererror) + "(rn)");

                        reqLitecall = false;
                    } else if (response.getInt("iResult") == 0) {
                        gProdProgressBar.setVisibility(View.GONE);
                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        llRequestGProduct.setVisibility(View.VISIBLE);
                        txtCountDown.setVisibility(View.GONE);
                        txtErrorMsg.setText(getResources().getString(R.string.respond_ok));

                        String sData = response.getString("ja_list_data");
                        RelativeLayout relLinkPP = findViewById(R.id.rlLinkPP);
                        // A missing list is reported as a server error tagged "(a)", unlike an
                        // empty list, which is reported as not found.
                        if (sData == null) {
                            txtCountDown.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources()
                                    .getString(R.string.respond_servererror)+ "(a)");
                            reqLitecall = false;
                            return;
                        }

                        if (sData.equalsIgnoreCase("[]")) {
                            gProdProgressBar.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            txtErrorMsg.setText(getResources().getString(
                                    R.string.respond_notfound));

                            reqLitecall = false;
                            return;
                        }

                        try {
                            JSONArray aData = new JSONArray(sData);
                            // Only the first element is read. Status "1" opens the QR screen, "-1"
                            // leads to the registration prompt, and any other value shows err_msg
                            // from the same object.
                            if (aData.length() > 0) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                llRequestGProduct.setVisibility(View.GONE);

                                JSONObject jo = aData.getJSONObject(0);
                                String status = jo.getString("status");
                                String err_msg = jo.getString("err_msg");

                                if (status.equalsIgnoreCase("1")) {
                                    String qrCode = jo.getString("qrCode");
                                    String transactionId = jo.getString("transactionId");

                                    Intent qrcode = new Intent(ctx, GenQrcodeActivity.class);
                                    qrcode.putExtra("transactionId", transactionId);
                                    qrcode.putExtra("s_quest_num", sQuest);
                                    qrcode.putExtra("qrCode", qrCode);
                                    qrcode.putExtra("q_price", dTotalDiffDeposit);
                                    startActivityForResult(qrcode, QR_PAYMENT);
                                } else if (status.equalsIgnoreCase("-1")) {
                                    alertLinkRegister();
                                } else {
                                    txtErrorMsg.setText(err_msg);
                                }

                            }

                        } catch (JSONException e) {
                            // A malformed list or a missing key is only logged; the flag is still
                            // cleared below, so the loop ends with the views as they were last
                            // set.
                            e.printStackTrace();
                        }
                        reqLitecall = false;
                    } else if (response.getInt("iResult") != 0) {
                        if (response.getString("s_err_msg") != null
                                && !response.getString("s_err_msg").isEmpty()) {
                            String sErr = response.getString("s_err_msg");

                            Log.d("error_msg",response.getString("s_err_msg"));
                            txtErrorMsg.setText(sErr);
                        }

                        if (System.currentTimeMillis() - lStartTimeLoop < 30000L) {

                            // Whole seconds left, using integer division: after 12,400 ms, 12400 /
                            // 1000 is 12, so the countdown shows 18.
                            int intCheckTimeout = (int) (30L
                                    - (System.currentTimeMillis() - lStartTimeLoop) / 1000L);
                            txtCountDown.setText(String.valueOf(intCheckTimeout).trim());
                            txtCountDown.setVisibility(View.VISIBLE);

                            dbCsgsysPayment dbCsgsysPayment = new dbCsgsysPayment(ctx);
                            // Reads the local row for this request; a confirmed row switches the
                            // waiting text to the already-requested message.
                            boolean bResult = dbCsgsysPayment.getDataConfirm(sq);
                            if (bResult){
                                txtErrorMsg.setText("ร้องขอแล้วรอสักครู่...");
                            }else{
                                txtErrorMsg.setText("กำลังร้องขอรอสักครู่...");
                            }

                            // The next attempt runs 300 ms later on the same handler, reusing this
                            // runnable and its start time.
                            handler.postDelayed(this, 300);
                        } else {
                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(
                                    R.string.respond_timeout));

                            // After a timeout, the shared timeout value grows by intGCM_UP while
                            // it is below intGCM_MaxTimeout.
                            if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout)
                                _Global.intGCM_Timeout += _Global.intGCM_UP;
                            reqLitecall = false;
                        }
                    }
                }
            };

            handler.post(run);

            return true;
        } catch (Exception e) {
            AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
            return false;
        }
    }

    /**
     * Asks the user to register for QR payment; yes opens the registration page through goToUrl,
     * and no closes this activity.
     */
    private void alertLinkRegister() {

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        //Yes button clicked
                        String path =  "http://www.partner.example/contact.html";
                        goToUrl (path);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        finish();
                        break;
                }
            }
        };

        // The warning layout is inflated without a parent and handed to AlertWarningDialog
        // together with the activity.
        View view = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);

        AlertWarningDialog builder = new AlertWarningDialog(this, "", view);
        builder.setsDetail1("ท่านยังไม่มีบัญชีเพื่อใช้ QRPayment , \n"
                + "\n"
                + "โปรดสมัครเพื่อเปิดบัญชีได้ที่\nhttp://www.partner.example/contact.html");
        builder.setShowImage(false);
        builder.setTextFromDb();

        builder.setPositiveButton(android.R.string.yes, dialogClickListener)
                .setNegativeButton(android.R.string.no, dialogClickListener).show();
    }

    public void goToPP(View view) {
        String sPath = ((TextView) view).getText().toString();

        goToUrl ( sPath);
    }

    /**
     * Opens the address with an ACTION_VIEW intent, so the system picks the app that handles it.
     */
    private void goToUrl (String url ) {
        Uri uri = Uri.parse(url);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * Checks the payment inputs: a card number is needed when credit is ticked, and when both cash
     * and credit are ticked at least one amount must be nonzero. On failure it focuses the field,
     * shows a toast and returns false; it may also untick credit.
     */
    private boolean ValidateInput() {
        EditText editCredit = findViewById(R.id.edtCredit);
        CheckBox radioCredit = findViewById(R.id.radioCredit);

        String strCredit = editCredit.getText().toString().trim();
        boolean bRadioCredit = radioCredit.isChecked();
        Number number = 0;

        if (bRadioCredit && strCredit.isEmpty()) {
            editCredit.requestFocus();
            Toast.makeText(this,
                    "กรุณาใส่เลขบัตรเครดิต", Toast.LENGTH_SHORT).show();
            return false;
        }


        EditText editMoney = findViewById(R.id.editMoney);
        EditText editMoneyCredit = findViewById(R.id.editMoneyCredit);
        CheckBox radioCash = findViewById(R.id.radioCash);
        // The amount checks apply only to a split payment with both boxes ticked.
        if (radioCash.isChecked() && radioCredit.isChecked()) {
            String moneyCash = editMoney.getText().toString().trim();
            String moneyCredit = editMoneyCredit.getText().toString().trim();

            Number numberCash;
            try {
                // Parsing follows the device locale, so in an English locale "1,250.50" gives
                // 1250.5; an empty or non-numeric field throws ParseException and counts as 0.
                numberCash = NumberFormat.getNumberInstance(Locale.getDefault()).parse(moneyCash);
            } catch (ParseException e) {
                e.printStackTrace();
                numberCash = number;
            }
            double nCash = Double.parseDouble(numberCash.toString());

            try {
                // The credit amount reuses number, which still holds the 0 fallback if this parse
                // fails.
                number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(moneyCredit);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            double nCredit = Double.parseDouble(number.toString());

            if (nCash == 0.0 && nCredit == 0.0) {
                editMoney.requestFocus();
                Toast.makeText(this,
                        "กรุณาใส่จำนวนเงิน", Toast.LENGTH_SHORT).show();
                return false;
            } else if (nCredit == 0.0) {
                radioCredit.setChecked(false);
            }
        }

        return true;
    }

    /**
     * A wallet payment needs the wallet box ticked, at least one item in the temporary sale table,
     * a positive paid total and a listed user or organization; only then does the scanner open.
     */
    public void onClickWallet(View view) {
        CheckBox checkBox = findViewById(R.id.radioWallet);
        if (checkBox.isChecked()) {
            dbSOTemp detailDb = new dbSOTemp(this);
            Cursor crSO;

            int nRecordSO = 0;
            crSO = detailDb.getPOSItems();
            if (crSO != null) {
                nRecordSO = crSO.getCount();
                crSO.moveToFirst();
            }
            if (nRecordSO > 0) {
                if (dTotalPaidAmt <= 0) {
                    Toast.makeText(this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
                    return;
                }

                if (!_Global.getUserEmail().equalsIgnoreCase("tester.one@mail.example")
                        && !_Global.getUserEmail().equalsIgnoreCase("tester.three@mail.example")
                        && !_Global.getOrgCode().equalsIgnoreCase("@demo")
                        && !_Global.getOrgCode().equalsIgnoreCase("@akk6")) {
                    Toast.makeText(this, "ยังไม่เปิดใช้งาน", Toast.LENGTH_LONG).show();
                    return;
                }
                scanWallet();
            } else {
                Toast.makeText(this, "ไม่มีรายการสินค้า", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "กรุณาเลือกชำระเงินด้วย wallet", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the scanner with request code 20, so its result can be told apart from other scans.
     */
    private void scanWallet() {
        iSCAN = 20;
        BarcodeLibZxing.onScan(this, iSCAN, false);
    }

    /**
     * Only users whose email matches an entry in _gb.listSPUSer can look up promotions; the
     * match ignores case, and the loop stops at the first hit.
     */
    public void onClickPromotion(View view) {
        boolean bPromotion = false;
        for (String item : _gb.listSPUSer) {
            if (_Global.getUserEmail().equalsIgnoreCase(item)) {
                findPromotion();
                bPromotion = true;
                break;
            }
        }
        if (!bPromotion)
            Toast.makeText(this, "ยังไม่เปิดใช้งาน", Toast.LENGTH_LONG).show();
    }

    /**
     * Collects promotions for the sale date shown on screen, and opens the selection only if a
     * member or customer promotion was found.
     */
    private void findPromotion() {
        cvPromotion = new ContentValues();
        TextView textDate = findViewById(R.id.textXSactDate);
        String strDate = textDate.getText().toString().trim();
        String sactdate = _Global.toDbDateFormat(strDate, null, null);
        // In view-only mode nothing is looked up, but cvPromotion has already been reset.
        if (_Global.boolPageViewOnly)
            return;

        dbSOTemp sotempDb = new dbSOTemp(this);
        dbPromotion promotionDb = new dbPromotion(this);
        Cursor crSO = sotempDb.getPOSItems();
        if (crSO != null) {
            // Earlier promotion rows are cleared first, so results from a previous lookup cannot
            // mix with this one.
            promotionDb.deleteItemPromotion();
            promotionDb.deleteItemPromotionMember();
            boolean bMember = false;
            boolean bCus = false;

            RelativeLayout rlMember = findViewById(R.id.rlMember);
            // Member promotions are searched only when the member section is on screen, while
            // customer promotions are always searched.
            if (rlMember.getVisibility() == View.VISIBLE) {
                bMember = findMember(sactdate);
            }

            bCus = findCustomer(sactdate);
            if (bMember || bCus) {
                selectPromotion();
            } else {
                Toast.makeText(this, "ไม่มีโปรโมชั่น", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, "ไม่มีสินค้า", Toast.LENGTH_LONG).show();
        }
    }

}
