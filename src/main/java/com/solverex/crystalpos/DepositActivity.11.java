/*
 * Runs a deposit screen whose main flow is a QR (PromptPay) payment. When the prompt option is
 * ticked, the temporary deposit table has items and the total is positive, the screen records a
 * payment request locally. It then polls a content provider of a separate account app on the main
 * thread until a QR code arrives, and passes that code to GenQrcodeActivity. The screen also adds
 * products found by barcode or product code, checks the cash and credit inputs, and remembers
 * whether the search panel is open. The fields reqLitecall, sq and dTotalPaidAmt tie these steps
 * together: one request may be in flight at a time, sq is the id of the latest request, and
 * dTotalPaidAmt is the amount charged.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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

public class DepositActivity extends AppCompatActivity {
    /**
     * Static context and activity read by the polling and search code, where they are passed to
     * helpers and database constructors, so they must hold a live context before those paths run.
     */
    static Context ctx;
    static AppCompatActivity thisapp;
    /**
     * Request code handed to the scanner; scanWallet sets it to 20 and passes that same value to
     * BarcodeLibZxing.onScan.
     */
    static int iSCAN = 2;
    ProgressBar gProdProgressBar;
    ImageView imgRefreshGProduct;
    LinearLayout llRequestGProduct;
    TextView txtCountDown;
    TextView txtErrorMsg;
    /**
     * Amount charged by the QR flow; QRPayment sends it formatted to two decimals, so 99.5 is
     * stored as "99.50", and it is also put on the GenQrcodeActivity intent as q_price.
     */
    double dTotalPaidAmt = 0;

    /**
     * Request code used when starting GenQrcodeActivity, so a result for this screen can be
     * matched to the QR payment.
     */
    int QR_PAYMENT = 16;

    private void scanWallet() {
        iSCAN = 20;
        BarcodeLibZxing.onScan(DepositActivity.this, 20, false);
    }

    /**
     * Checks run in a fixed order: the prompt checkbox, then whether the temporary deposit table
     * has any rows, then the amount; each failure shows its own toast and stops before QRPayment.
     */
    public void onClickQRPrompt(View v) {
        CheckBox cToggle = (CheckBox) findViewById(R.id.radioPrompt);
        if (cToggle.isChecked()) {
            Cursor c = null;
            dbDepositTemp dbSale = new dbDepositTemp(DepositActivity.this);

            int iItemNum = 0;
            c = dbSale.getPOSItems();
            if (c != null) {
                iItemNum = c.getCount();
                c.moveToFirst();
            }
            if (iItemNum > 0) {
                // The negated test lets positive totals through, so a total of 0 or below gets the
                // toast instead of a request.
                if (!(dTotalPaidAmt <= 0)) {
                    QRPayment();
                } else {
                    Toast.makeText(DepositActivity.this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(DepositActivity.this, "ไม่มีรายการสินค้า", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(DepositActivity.this, "กรุณาเลือกชำระเงินด้วย promtpay", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Id of the most recent payment request; getLoadItemFromCloud reuses it to poll again, and the
     * polling loop reads it to check the local confirmation flag.
     */
    String sq = "";

    private void QRPayment() {
        // The request flow is open only to a fixed set of user emails and organisation codes;
        // every other account gets the not-enabled toast.
        if (_Global.getUserEmail().equalsIgnoreCase("tester1@mail.example")
                || (_Global.getUserEmail().equalsIgnoreCase("tester2@mail.example")
                || (_Global.getUserEmail().equalsIgnoreCase("tester3@mail.example")
                || _Global.getOrgCode().equalsIgnoreCase("@demo")
                || _Global.getOrgCode().equalsIgnoreCase("@akk6")))) {
            // While a poll is in flight, a second tap only shows a wait message, so two requests
            // never poll at the same time.
            if (reqLitecall) {
                Toast.makeText(DepositActivity.this, "กรุณารอสักครู่...", Toast.LENGTH_LONG).show();
                return;
            }
            // If the account-app check fails, the method returns before the flag is set, so a
            // later tap can try again.
            if (!AppHelper.getUpCsgAccount(ctx, DepositActivity.this)) {
                return;
            }
            // Set before polling starts; the polling runnable returns at once whenever this is
            // false, so it must be true before LoadItemFromCloud posts it.
            reqLitecall = true;

            dbCsgsysPayment dbPayment = new dbCsgsysPayment(DepositActivity.this);

            // A fresh request id is made for every attempt; this local hides the field until it is
            // copied into it below.
            String sq = _Global.getGID("request");
            ContentValues cntValue = new ContentValues();
            cntValue.put("s_teminal_id", "12340000");
            cntValue.put("s_total_price", String.format("%.2f", dTotalPaidAmt));

            // The request row is stored under its id before polling starts; each retry tick later
            // reads that row's confirmation flag through getDataConfirm.
            dbPayment.InsertData(sq, cntValue);
            LoadItemFromCloud(sq);
            this.sq = sq;
        } else {
            Toast.makeText(DepositActivity.this, "ยังไม่เปิดใช้งาน", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Retry handler that polls again with the stored request id; it does not set reqLitecall, so
     * it has an effect only while a request is still marked as outstanding.
     */
    public void getLoadItemFromCloud(View v) {
        LoadItemFromCloud(sq);
    }

    /**
     * True from the moment a request is made until the polling runnable reaches a final outcome: a
     * result, not found, an error or the timeout.
     */
    boolean reqLitecall = false;

    /**
     * Shows the waiting panel, then posts a self-repeating runnable that calls the provider with
     * the request id. It returns true as soon as the runnable is posted; the result arrives later
     * through the UI. It returns false only if setup throws, in which case the error is reported
     * through AppHelper.
     */
    private boolean LoadItemFromCloud(String sQuest) {
        llRequestGProduct = (LinearLayout) findViewById(R.id.llRequestGProduct);
        gProdProgressBar = (ProgressBar) findViewById(R.id.progressWebConnect);
        imgRefreshGProduct = (ImageView) findViewById(R.id.imageRefreshGProduct);
        txtCountDown = (TextView) findViewById(R.id.textCountDown);
        txtErrorMsg = (TextView) findViewById(R.id.textErrorMsg);

        gProdProgressBar.setVisibility(View.VISIBLE);
        // The first countdown text comes from _Global.intGCM_Timeout; later ticks replace it with
        // the seconds left in the 30-second window.
        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
        txtErrorMsg.setVisibility(View.VISIBLE);

        txtErrorMsg.setText("กรุณารอสักครู่...");
        imgRefreshGProduct.setVisibility(View.GONE);
        llRequestGProduct.setVisibility(View.VISIBLE);
        try {
            // Captured once, so every repost of the same runnable measures elapsed time from the
            // first attempt.
            final long lStartTimeLoop = System.currentTimeMillis();
            // The handler uses the main looper, so the runnable can update views directly, and
            // each provider call blocks the UI thread while it runs.
            final Handler handler = new Handler(Looper.getMainLooper());
            // Polls the account provider until a result arrives or 30 seconds pass
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!reqLitecall) {
                        return;
                    }
                    // The key comes from CsgProviderHelper and is passed as the call's argument,
                    // with the request id, user email and org code in the extras.
                    String Key = CsgProviderHelper.getSecureKey();
                    String _METHOD_GET_LITE_DETAIL_FROM_CSGSYS = "GET_DOWNLOADING_DATA";

                    Bundle extras = new Bundle();
                    extras.putString("s_quest_num", sQuest);
                    extras.putString("s_cuacc", _Global.getUserEmail());
                    extras.putString("s_orgcode", _Global.getOrgCode());
                    String baseUrl = "content://com.solverex.csgaccount.contentprovider/";
                    Uri call = Uri.parse(baseUrl + _METHOD_GET_LITE_DETAIL_FROM_CSGSYS);
                    Bundle bundleCsgSys = getContentResolver()
                            .call(call, _METHOD_GET_LITE_DETAIL_FROM_CSGSYS, Key, extras);
                    // A null bundle ends polling with the server-error text plus an "(rn)" suffix,
                    // and the refresh icon is shown so the user can retry.
                    if (bundleCsgSys == null) {

                        gProdProgressBar.setVisibility(View.GONE);
                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                        reqLitecall = false;

                    } else if (bundleCsgSys.getInt("iResult") == 0) {
                        gProdProgressBar.setVisibility(View.GONE);
                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        llRequestGProduct.setVisibility(View.VISIBLE);
                        txtCountDown.setVisibility(View.GONE);

                        txtErrorMsg.setText(getResources().getString(R.string.respond_ok));
                        String jStr = bundleCsgSys.getString("ja_list_data");

                        RelativeLayout rlLinkPP = (RelativeLayout) findViewById(R.id.rlLinkPP);
                        if (jStr == null) {
                            txtCountDown.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                            reqLitecall = false;
                        } else if (jStr.equalsIgnoreCase("[]")) {
                            gProdProgressBar.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                            reqLitecall = false;

                        } else {
                            // Only the first array element is read. A status of "1" opens
                            // GenQrcodeActivity with the QR code and transaction id, "-1" opens
                            // the registration dialog, and any other status shows err_msg. A
                            // missing key throws JSONException, which is caught here.
                            JSONArray ja = null;
                            try {
                                ja = new JSONArray(jStr);
                                if (ja.length() > 0) {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.GONE);
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.GONE);
                                    JSONObject jo = ja.getJSONObject(0);
                                    String status = jo.getString("status");
                                    String err_msg = jo.getString("err_msg");

                                    if (status.equalsIgnoreCase("1")) {
                                        String qCode = jo.getString("qrCode");
                                        String tId = jo.getString("transactionId");
                                        Intent intent = new Intent(ctx, GenQrcodeActivity.class);

                                        intent.putExtra("transactionId", tId);
                                        intent.putExtra("s_quest_num", sQuest);
                                        intent.putExtra("qrCode", qCode);
                                        intent.putExtra("q_price", dTotalPaidAmt);

                                        startActivityForResult(intent, QR_PAYMENT);
                                    } else if (status.equalsIgnoreCase("-1")) {
                                        alertLinkRegister();
                                    } else {
                                        txtErrorMsg.setText(err_msg);
                                    }


                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The flag is cleared after every parse outcome, including a JSON
                            // failure, so a new request can be made afterwards.
                            reqLitecall = false;
                        }

                    } else if (bundleCsgSys.getInt("iResult") != 0) {
                        if (bundleCsgSys.getString("s_err_msg") != null) {
                            if (!bundleCsgSys.getString("s_err_msg").isEmpty()) {
                                String err_msg = bundleCsgSys.getString("s_err_msg");
                                Log.d("error_msg", bundleCsgSys.getString("s_err_msg"));
                                txtErrorMsg.setText(err_msg);
                            }
                        }
                        if (System.currentTimeMillis() - lStartTimeLoop < 30000L) {
                            // The integer division happens before the subtraction: after 12,400
                            // ms, 12400/1000 gives 12, so 18 is shown.
                            int lTimeOut = (int) (30L - (System.currentTimeMillis() - lStartTimeLoop) / 1000L);
                            txtCountDown.setText(String.valueOf(lTimeOut).trim());
                            txtCountDown.setVisibility(View.VISIBLE);
                            dbCsgsysPayment dbPayment = new dbCsgsysPayment(ctx);
                            // Reads the field sq rather than sQuest. In the QRPayment path both
                            // hold the same id, since the field is assigned right after polling is
                            // posted.
                            boolean isConfirm = dbPayment.getDataConfirm(sq);
                            if (isConfirm) {
                                txtErrorMsg.setText("ร้องขอแล้วรอสักครู่...");
                            } else {
                                txtErrorMsg.setText("กำลังร้องขอรอสักครู่...");
                            }
                            // Reposts the same runnable every 300 ms, which gives about 100
                            // provider calls in the 30-second window.
                            handler.postDelayed(this, 300);
                        } else {
                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                            // After each timeout the global timeout grows by intGCM_UP until it
                            // reaches intGCM_MaxTimeout. The check comes before the addition, so
                            // with a step of 10 and a maximum of 60, a value of 55 becomes 65.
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
     * Shows a warning dialog to accounts with no QR payment registration: the positive button
     * opens the contact page in a browser, and the negative button closes this activity.
     */
    private void alertLinkRegister() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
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
        LayoutInflater inflater = getLayoutInflater();
        // The layout is inflated with no parent and given to AlertWarningDialog, which shows it as
        // the dialog body.
        View alertLoc = inflater.inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog builder = new AlertWarningDialog(DepositActivity.this, "", alertLoc);
        builder.setsDetail1("ท่านยังไม่มีบัญชีเพื่อใช้ QRPayment , \n\n" +
                "โปรดสมัครเพื่อเปิดบัญชีได้ที่\n" +
                "http://www.vendor.example/contact.html");
        builder.setShowImage(false);
        builder.setTextFromDb();

        builder.setPositiveButton(android.R.string.yes, dialogClickListener).setNegativeButton(android.R.string.no, dialogClickListener).show();
    }

    /**
     * The clicked view must be a TextView whose text is a full URL, because that text is parsed as
     * the link target.
     */
    public void goToPP(View view) {
        TextView tView = (TextView) view;
        String url = tView.getText().toString();
        goToUrl(url);
    }

    /**
     * Opens the URL with ACTION_VIEW; if no app can handle the URI, startActivity throws
     * ActivityNotFoundException.
     */
    private void goToUrl(String url) {
        Uri uriUrl = Uri.parse(url);
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        startActivity(launchBrowser);
    }

    /**
     * A ticked credit option needs a card number. When both cash and credit are ticked, both
     * amounts are parsed with the default-locale number format. Both at zero is rejected, and a
     * zero credit amount unticks the credit option. Text that cannot be parsed is caught and
     * counts as 0.
     */
    private boolean ValidateInput() {

        EditText edtCreditInfo = (EditText) findViewById(R.id.edtCredit);
        CheckBox cCredit = (CheckBox) findViewById(R.id.radioCredit);
        String sCreditID = edtCreditInfo.getText().toString().trim();
        if (cCredit.isChecked()) {
            if (sCreditID.isEmpty()) {
                edtCreditInfo.requestFocus();
                Toast.makeText(DepositActivity.this, "กรุณาใส่เลขบัตรเครดิต", Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        EditText edtMoneyAmt = (EditText) findViewById(R.id.editMoney);
        EditText edtMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);

        CheckBox cb = (CheckBox) findViewById(R.id.radioCash);
        if (cb.isChecked() && cCredit.isChecked()) {
            String sMoneyAmt1 = edtMoneyAmt.getText().toString().trim();
            String sMoneyAmt2 = edtMoneyCredit.getText().toString().trim();

            Number numbercash = 0;
            Number numbercredit = 0;
            Double dCash = 0.00, dCredit = 0.00;

            try {
                // In an English locale, "1,250.50" parses to 1250.5; "abc" throws ParseException,
                // which is caught, so numbercash stays 0.
                numbercash = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sMoneyAmt1);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The parser may return a Long or a Double, so the number goes through toString before
            // becoming a double: a Long 1250 becomes "1250", which gives 1250.0.
            dCash = Double.parseDouble(numbercash.toString());
            try {
                numbercredit = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sMoneyAmt2);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            dCredit = Double.parseDouble(numbercredit.toString());

            if (dCash == 0 && dCredit == 0) {
                edtMoneyAmt.requestFocus();
                Toast.makeText(DepositActivity.this, "กรุณาใส่จำนวนเงิน", Toast.LENGTH_SHORT).show();
                return false;
            }
            // With cash only, the credit box is unticked here, so later code sees a plain cash
            // payment.
            if (dCredit == 0) {
                cCredit.setChecked(false);
            }
        }

        return true;
    }

    /**
     * Opens BankMetroPOS for request code 51 with an empty Select extra; CLEAR_TOP reuses an
     * existing instance in the task by finishing the activities above it.
     */
    public void onClickAccList(View view){
        Intent intent = new Intent(DepositActivity.this, BankMetroPOS.class);
        intent.putExtra("Select", "");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 51);

    }

    public void onClickNumber(View v){
        // The message appears only when the page is not in view-only mode.
        if(!_Global.boolPageViewOnly){
            Toast.makeText(DepositActivity.this, "Pre-print number", Toast.LENGTH_SHORT).show();
        }
    }
    //-----------------show Product Search------------------------------//
    private void getProdSearch(){
        // Restores the search panel state saved by onClickShowSearch; when nothing is saved yet,
        // the panel is shown.
        ImageView img = (ImageView) findViewById(R.id.MetroProduct);
        SharedPreferences getPrefs = getSharedPreferences("ShowProdSearch", 0);
        final RelativeLayout rlProdShowSearch = (RelativeLayout) findViewById(R.id.rlProdSearch);
        boolean isShowSearch = getPrefs.getBoolean("isSearch", true);
        if(isShowSearch){
            img.setImageResource(R.drawable.reduce);
            rlProdShowSearch.setVisibility(View.VISIBLE);
        }else{
            img.setImageResource(R.drawable.expand);
            rlProdShowSearch.setVisibility(View.GONE);
        }

    }
    /**
     * Flips the search panel between shown and hidden and saves the new state under "isSearch";
     * commit writes it synchronously, so getProdSearch reads the same value afterwards.
     */
    public void onClickShowSearch(View v){
        ImageView img = (ImageView) findViewById(R.id.MetroProduct);
        RelativeLayout rlProdShowSearch = (RelativeLayout) findViewById(R.id.rlProdSearch);
        SharedPreferences getPrefs = getSharedPreferences("ShowProdSearch", 0);
        SharedPreferences.Editor editor = getPrefs.edit();
        if(rlProdShowSearch.getVisibility()==View.VISIBLE){
            rlProdShowSearch.setVisibility(View.GONE);
            img.setImageResource(R.drawable.expand);
            editor.putBoolean("isSearch", false);

        }else {
            rlProdShowSearch.setVisibility(View.VISIBLE);
            img.setImageResource(R.drawable.reduce);
            editor.putBoolean("isSearch", true);

        }
        editor.commit();
    }
    /**
     * Adds a product to the deposit. One result is added directly if it is for sale. With several
     * results, an exact barcode match is tried first, then an exact product code match. If neither
     * matches, the product list opens filtered by the search text; with no results, a toast is
     * shown.
     */
    public void onClickProdSearch(View v){
        EditText edtProdSearch = (EditText) findViewById(R.id.edtProdSearch);
        String sProdSearch = edtProdSearch.getText().toString().trim();
        // In view-only mode nothing is searched, and an empty search box is ignored, so the
        // matching loops never compare against a blank string.
        if(_Global.boolPageViewOnly){
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
            return;
        }else{
            if(sProdSearch.isEmpty()){
                return;
            }
            final InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the soft keyboard before the lookup, using the clicked view's window token.
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            Cursor crItem = null;
            dbProduct dbProd=new dbProduct(ctx);
            crItem = dbProd.getProductItem(sProdSearch, 0,"0", "10");
            if (crItem != null) {
                int crItemSize = crItem.getCount();
                // A single row is added whenever its for-sale flag is "1", even if neither its
                // barcode nor its code equals the search text exactly.
                if (crItemSize == 1) {
                    crItem.moveToFirst();

                    String s_prod_for_sale=crItem.getString(crItem.getColumnIndex("s_prod_for_sale"));

                    if (s_prod_for_sale.equalsIgnoreCase("1")) {
                        //-------------get ItemAdd to AddSale-----------------------//
                        String sBarCode =crItem.getString(crItem.getColumnIndex("s_gprod_barcode"));
                        double dItem=crItem.getDouble(crItem.getColumnIndex("s_gprod_price"));
                        double dQuantity=1;
                        String scodeItem=crItem.getString(crItem.getColumnIndex("s_gprod_code"));
                        String sNameItem = crItem.getString(crItem.getColumnIndex("s_gprod_name"));
                        String sUnit = crItem.getString(crItem.getColumnIndex("s_gprod_unitm"));
                        String sMoreDesc = crItem.getString(crItem.getColumnIndex("s_more_desc1"));
                        String sProdType = crItem.getString(crItem.getColumnIndex("s_gprod_type"));
                        // Each match adds a quantity of 1 at the row's stored price.
                        addItems(sBarCode, sNameItem, dQuantity, dItem, scodeItem, sProdType);

                        edtProdSearch.setText("");
                    } else {
                        Toast.makeText(this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
                    }
                }else if(crItemSize>1){
                    crItem.moveToFirst();
                    boolean bSearchBarcode=false;
                    // First look for an exact barcode match
                    search:{
                        // The cursor advances only at the end of each pass, and "break search"
                        // leaves the labelled block, skipping that move. For example, with three
                        // rows where row 2's barcode equals "8850001", row 2 is added and the loop
                        // stops.
                        for (int i = 0; i < crItemSize; i++) {
                            String s_prod_for_sale = crItem.getString(crItem.getColumnIndex("s_prod_for_sale"));
                            if (s_prod_for_sale.equalsIgnoreCase("1")) {
                                String sBarCodeItem = crItem.getString(crItem.getColumnIndex("s_gprod_barcode"));
                                // A null barcode is turned into an empty string so the
                                // case-insensitive comparison cannot throw.
                                if (sBarCodeItem == null) {
                                    sBarCodeItem = "";
                                }
                                if (sBarCodeItem.equalsIgnoreCase(sProdSearch)) {
                                    //-------------get ItemAdd to AddSale-----------------------//
                                    double dPrice = crItem.getDouble(crItem.getColumnIndex("s_gprod_price"));
                                    double dQuantity = 1;
                                    String scodeItem = crItem.getString(crItem.getColumnIndex("s_gprod_code"));
                                    String sNameItem = crItem.getString(crItem.getColumnIndex("s_gprod_name"));
                                    String sUnit = crItem.getString(crItem.getColumnIndex("s_gprod_unitm"));
                                    String sMoreDesc = crItem.getString(crItem.getColumnIndex("s_more_desc1"));
                                    String sProdType = crItem.getString(crItem.getColumnIndex("s_gprod_type"));
                                    addItems(sBarCodeItem, sNameItem, dQuantity, dPrice, scodeItem, sProdType);
                                    edtProdSearch.setText("");
                                    bSearchBarcode = true;
                                    break search;
                                }
                            }
                            crItem.moveToNext();
                        }
                    }

                   // Then look for an exact product code match
                   if(!bSearchBarcode){
                       // Rewinds the cursor for the second pass. For example, a search for "A01"
                       // that matches no barcode but matches row 3's product code adds row 3 here.
                       crItem.moveToFirst();
                       for (int i=0;i<crItemSize; i++){

                        String s_prod_for_sale = crItem.getString(crItem.getColumnIndex("s_prod_for_sale"));
                           if (s_prod_for_sale.equalsIgnoreCase("1")){

                               String scodeItemSearch=crItem.getString(crItem.getColumnIndex("s_gprod_code"));
                               if (scodeItemSearch==null)scodeItemSearch="";
                               if(scodeItemSearch.equalsIgnoreCase(sProdSearch)){
                                   //-------------get ItemAdd to AddSale-----------------------//
                                   String sBarCodeItem=crItem.getString(crItem.getColumnIndex("s_gprod_barcode"));
                                   double dPrice = crItem.getDouble(crItem.getColumnIndex("s_gprod_price"));
                                   double dQuantity = 1;
                                   String scodeItem = crItem.getString(crItem.getColumnIndex("s_gprod_code"));
                                   String sNameItem = crItem.getString(crItem.getColumnIndex("s_gprod_name"));
                                   String sUnit = crItem.getString(crItem.getColumnIndex("s_gprod_unitm"));
                                   String sMoreDesc = crItem.getString(crItem.getColumnIndex("s_more_desc1"));
                                   String sProdType = crItem.getString(crItem.getColumnIndex("s_gprod_type"));
                                   addItems(sBarCodeItem, sNameItem, dQuantity, dPrice, scodeItem, sProdType);
                                   edtProdSearch.setText("");
                                   bSearchBarcode = true;
                                   // This plain break leaves only the for loop; the flag it sets
                                   // stops the product list from opening below.
                                   break;
                               }

                           }
                           crItem.moveToNext();
                       }
                   }

                   // No exact match: open the product list filtered by the search text
                   if(!bSearchBarcode){
                       // ProductMetro is the default list screen; when isOpenPOSPrice is true,
                       // ProductMetroAddActivity opens instead. Both start with request code 4 and
                       // the search text as HashTag.
                       Intent goProduct = new Intent(this, ProductMetro.class);
                       dbOndemand dbOD = new dbOndemand(this);
                       if(dbOD.isOpenPOSPrice()) goProduct = new Intent(this, ProductMetroAddActivity.class);
                       goProduct.putExtra("SelectProduct", "ProductMetro");
                       goProduct.putExtra("ListProduct", "ProductList");
                       goProduct.putExtra("HashTag", sProdSearch);
                       goProduct.putExtra("FirstProduct", "Product");
                       startActivityForResult(goProduct, 4);
                       // The global page flags are set after the list activity starts; they are
                       // read by other screens.
                       _Global.boolPageProduct=false;
                       CrystalPosConstants.intPageProduct = 3;
                   }
                }else{
                    Toast.makeText(this, "ไม่มีสินค้า", Toast.LENGTH_SHORT).show();
                }

                // Reached by every branch where the cursor is non-null, so the cursor is always
                // closed once it has been opened.
                crItem.close();
            }

        }


    }

    private void setCamera() {
    }

    public void ClickCustomerDetail(View v) {
    }

}
