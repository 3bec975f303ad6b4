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

public class SaleOrderReservActivity extends AppCompatActivity {

    static AppCompatActivity thisapp;
    static Context ctx;
    static int iSCAN = 2;
    double dTotalPaidAmt = 0;
    double dTotalDiffDeposit = 0;
    int QR_PAYMENT ;
    boolean reqLitecall;
    LinearLayout llRequestGProduct;
    ProgressBar gProdProgressBar;
    TextView txtCountDown;
    ImageView imgRefreshGProduct;
    TextView txtErrorMsg;
    //last request number, reused by getLoadItemFromCloud
    String sq;

    /**
     * Starts a QR payment for dTotalDiffDeposit: stores a request row locally, then polls the
     * account provider for the generated code.
     */
    private void QRPayment(){
        // Only the listed accounts and organisation codes pass; everyone else gets the not-enabled
        // message and no request is made.
        if (_Global.getUserEmail().equalsIgnoreCase("user.one@mail.example")
                || _Global.getUserEmail().equalsIgnoreCase("tester.two@mail.example")
                || _Global.getUserEmail().equalsIgnoreCase("user.three@mail.example")
                || _Global.getOrgCode().equalsIgnoreCase("@demo")
                || _Global.getOrgCode().equalsIgnoreCase("@akk6")) {
        }else{
            Toast.makeText(this, "ยังไม่เปิดใช้งาน", Toast.LENGTH_LONG).show();
            return;
        }

        if(reqLitecall){
            Toast.makeText(this, "กรุณารอสักครู่...", Toast.LENGTH_LONG).show();
            return;
        }
        // Stops before reqLitecall is set, so a failed account check leaves the button usable.
        if(!AppHelper.getUpCsgAccount(ctx,SaleOrderReservActivity.this)){
            return;
        }
        // Set before the request is sent so a second tap is turned away by the check above until
        // the loop clears the flag on success, empty result, error or timeout.
        reqLitecall = true;

        //save data and query data
        dbCsgsysPayment dbCP = new dbCsgsysPayment(this);
        String sQuestNum = _Global.getGID("request");
        ContentValues cv = new ContentValues();
        cv.put("s_teminal_id", "12340000");//test s_teminal_id
        // Amount is stored as text with two decimals, e.g. 150.5 becomes "150.50", using the
        // default locale.
        cv.put("s_total_price",String.format("%.2f", dTotalDiffDeposit));
        dbCP.InsertData(sQuestNum,cv);

        LoadItemFromCloud(sQuestNum);

        //save Temp value
        sq = sQuestNum;
    }

    /**
     * Retry handler for the refresh image; it reuses sq, so it depends on QRPayment having run
     * first in this activity.
     */
    public void getLoadItemFromCloud(View v){
        LoadItemFromCloud(sq);
    }

    //request data from web
    private boolean LoadItemFromCloud(final String sQuest){
        llRequestGProduct = (LinearLayout)findViewById(R.id.llRequestGProduct);
        gProdProgressBar = (ProgressBar) findViewById(R.id.progressWebConnect);
        imgRefreshGProduct = (ImageView)findViewById(R.id.imageRefreshGProduct);
        txtCountDown = (TextView) findViewById(R.id.textCountDown);
        txtErrorMsg = (TextView) findViewById(R.id.textErrorMsg);
        //start progress
        gProdProgressBar.setVisibility(View.VISIBLE);
        // The starting countdown comes from intGCM_Timeout, while the live countdown below always
        // counts down from 30.
        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
        txtErrorMsg.setVisibility(View.VISIBLE);
        txtErrorMsg.setText("กรุณารอสักครู่...");
        imgRefreshGProduct.setVisibility(View.GONE);
        llRequestGProduct.setVisibility(View.VISIBLE);

        try {
            long lStartTimeLoop = System.currentTimeMillis();

            final Handler handler = new Handler(Looper.getMainLooper());
            // The runnable re-posts itself every 300 ms while the provider answers with a non-zero
            // iResult, so one call to this method can drive a whole polling loop on the main
            // thread.
            handler.post(new Runnable() {
                @Override
                public void run() {

                    // Each pass checks the flag first, so clearing reqLitecall anywhere ends the
                    // polling loop at its next step.
                    if (!reqLitecall){
                        return ;
                    }
                    String s_partner_secure = CsgProviderHelper.getSecureKey();
                    Bundle bg = new Bundle();
                    bg.putString("s_quest_num",sQuest);
                    bg.putString("s_cuacc",_Global.getUserEmail());
                    bg.putString("s_orgcode",_Global.getOrgCode());

                    Uri csgContentUri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "GET_DOWNLOADING_DATA");
                    Bundle bgRes = null;
                    // A null result means the provider could not be reached or returned nothing;
                    // it is shown as a server error with the "(rn)" marker and polling stops.
                    bgRes = SaleOrderReservActivity.this.getContentResolver().call(csgContentUri, "GET_DOWNLOADING_DATA", s_partner_secure, bg);

                    if(bgRes==null){
                        gProdProgressBar.setVisibility(View.GONE);
                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        //show retry btn
                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(rn)");   //Request fail
                        reqLitecall = false;
                        return ;
                    }

                    // iResult 0 means the provider has a final answer, so every branch below
                    // clears reqLitecall and stops polling.
                    if(bgRes.getInt("iResult")==0){
                        gProdProgressBar.setVisibility(View.GONE);
                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        llRequestGProduct.setVisibility(View.VISIBLE);
                        txtCountDown.setVisibility(View.GONE);
                        txtErrorMsg.setText(getResources().getString(R.string.respond_ok));

                        String ja_list_data = bgRes.getString("ja_list_data");
                        JSONArray arrayList;
                        String status, err_msg;
                        RelativeLayout rlItemDescInfo = (RelativeLayout) findViewById(R.id.rlLinkPP);
                        if(ja_list_data==null){
                            txtCountDown.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(a)");  //Request fail
                            reqLitecall = false;
                            return ;
                        }
                        // An empty JSON array is reported as not found, separately from a missing
                        // list, which is shown as a server error with "(a)".
                        if( ja_list_data.equalsIgnoreCase("[]")){
                            gProdProgressBar.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                            reqLitecall = false;
                            return ;
                        }

                        try {
                            arrayList = new JSONArray(ja_list_data);
                            if (arrayList.length() > 0) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                llRequestGProduct.setVisibility(View.GONE);  //hide request layout

                                // Only the first element is read; status "1" opens the QR screen,
                                // "-1" means no QR payment account and offers registration, any
                                // other value shows err_msg.
                                JSONObject jsonPRO = arrayList.getJSONObject(0);
                                status = jsonPRO.getString("status");
                                err_msg = jsonPRO.getString("err_msg");
                                if(status.equalsIgnoreCase("1")){
                                    String qrCode = jsonPRO.getString("qrCode");
                                    String transactionId = jsonPRO.getString("transactionId");
                                    Intent intent = new Intent(ctx, GenQrcodeActivity.class);
                                    intent.putExtra("transactionId", transactionId);
                                    intent.putExtra("s_quest_num", sQuest);
                                    intent.putExtra("qrCode", qrCode);
                                    intent.putExtra("q_price", dTotalDiffDeposit);
                                    startActivityForResult(intent, QR_PAYMENT);
                                }else if(status.equalsIgnoreCase("-1")){
                                    alertLinkRegister();
                                }else {
                                    txtErrorMsg.setText(err_msg);
                                }
                            }


                        } catch (JSONException e) {
                            // A malformed list is only logged; the flag is still cleared below so
                            // the user can retry.
                            e.printStackTrace();
                        }
                        reqLitecall = false;
                        return ;

                    }else if(bgRes.getInt("iResult")!=0){

                        //show message
                        if(bgRes.getString("s_err_msg")!=null && !bgRes.getString("s_err_msg").isEmpty()){
                            String s_err_msg  = bgRes.getString("s_err_msg");
                            Log.d("error_msg",bgRes.getString("s_err_msg"));
                            txtErrorMsg.setText(s_err_msg);
                        }

                        //keep polling until 30 seconds have passed
                        long lExeTime = (System.currentTimeMillis()-lStartTimeLoop);
                        if (lExeTime<30000L){

                            // Remaining whole seconds shown to the user, e.g. 12,400 ms elapsed
                            // gives 30 - 12 = 18.
                            int iSecond = (int) (30L - lExeTime/1000L);
                            txtCountDown.setText(String.valueOf(iSecond).trim());
                            txtCountDown.setVisibility(View.VISIBLE);

                            //check temp table confirm
                            dbCsgsysPayment dbcsgpayment = new dbCsgsysPayment(ctx);
                            boolean isConfirm = dbcsgpayment.getDataConfirm(sq);
                            if(isConfirm){
                                txtErrorMsg.setText("ร้องขอแล้วรอสักครู่...");
                            }else{
                                txtErrorMsg.setText("กำลังร้องขอรอสักครู่...");
                            }
                            handler.postDelayed(this, 300);
                            return ;

                        }else{

                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));

                            //expand timeout for next time
                            if(_Global.intGCM_Timeout<_Global.intGCM_MaxTimeout) {
                                _Global.intGCM_Timeout = _Global.intGCM_Timeout + _Global.intGCM_UP;
                            }

                            reqLitecall = false;
                            return ;
                        }
                    }
                    return ;
                }
            });

        }catch (Exception e){
            // Only exceptions raised while posting are caught here; failures inside the runnable
            // happen later and are not seen by this block.
            AppHelper.errWaitCsgaccount(ctx,thisapp,e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Positive opens the contact page; negative closes the whole activity, not just the dialog.
     */
    private void alertLinkRegister(){

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        goToUrl("http://www.vendor-site.example/contact.html");
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        finish();
                        break;
                }
            }
        };

        View sView = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog builder = new AlertWarningDialog(this, "",sView);

        // set data
        builder.setsDetail1("ท่านยังไม่มีบัญชีเพื่อใช้ QRPayment , \n\nโปรดสมัครเพื่อเปิดบัญชีได้ที่\nhttp://www.vendor-site.example/contact.html");
        builder.setShowImage(false);
        builder.setTextFromDb();

        builder.setPositiveButton(android.R.string.yes, dialogClickListener)
                .setNegativeButton(android.R.string.no, dialogClickListener).show();
    }

    public void goToPP(View v){
        TextView tv = (TextView) v;
        String url = tv.getText().toString();
        goToUrl(url);
    }

    private void goToUrl (String url) {
        Uri uriUrl = Uri.parse(url);
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        startActivity(launchBrowser);
    }

    /**
     * Returns false and focuses the offending field when credit is checked without a card number,
     * or when cash and credit are both checked and both amounts are zero.
     */
    private boolean ValidateInput() {
        EditText edtCredit = (EditText) findViewById(R.id.edtCredit);
        CheckBox radioCredit = (CheckBox) findViewById(R.id.radioCredit);
        String sNumCredit = edtCredit.getText().toString().trim();

        if (radioCredit.isChecked() && sNumCredit.isEmpty()) {
            edtCredit.requestFocus();
            Toast.makeText(this, "กรุณาใส่เลขบัตรเครดิต", Toast.LENGTH_SHORT).show();
            return false;
        }

        //validation
        EditText edtMoney = (EditText) findViewById(R.id.editMoney);
        EditText edtMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);

        CheckBox radioCashCash = (CheckBox) findViewById(R.id.radioCash);

        if (radioCashCash.isChecked() && radioCredit.isChecked()) {
            String sMoney = edtMoney.getText().toString().trim();
            String sCredit = edtMoneyCredit.getText().toString().trim();
            // Both start at 0 so text that fails to parse counts as zero instead of aborting
            // validation.
            Number numMoney = 0, numCredit = 0;
            try {
                numMoney = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sMoney);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            double dPayCashAmt = Double.parseDouble(numMoney.toString());

            try {
                numCredit = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sCredit);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            double dPayCreditAmt = Double.parseDouble(numCredit.toString());

            if (dPayCashAmt==0 && dPayCreditAmt==0 ){
                edtMoney.requestFocus();
                Toast.makeText(this, "กรุณาใส่จำนวนเงิน", Toast.LENGTH_SHORT).show();
                return false;
            }

            // A zero credit amount unticks credit so the sale continues as cash only.
            if(dPayCreditAmt==0){radioCredit.setChecked(false);}
        }
        return true;
    }

    public void onClickWallet(View v) {
        CheckBox checkBoxWallet = (CheckBox) findViewById(R.id.radioWallet);
        if (checkBoxWallet.isChecked()) {

            dbSOTemp dbTempRes = new dbSOTemp(SaleOrderReservActivity.this);
            Cursor cursor = dbTempRes.getPOSItems();
            int iNumRec = 0;
            if(cursor!=null){
                iNumRec = cursor.getCount();
                cursor.moveToFirst();
            }
            // The wallet needs at least one item and a positive total before the access list is
            // checked.
            if(iNumRec>0){
                if (dTotalPaidAmt <=0){
                    Toast.makeText(this, "ราคารวมต้องมากกว่า 0",Toast.LENGTH_LONG).show();
                }else if (_Global.getUserEmail().toString().equalsIgnoreCase("user.one@mail.example")
                        || _Global.getUserEmail().toString().equalsIgnoreCase("user.three@mail.example")
                        || _Global.getOrgCode().equalsIgnoreCase("@demo")
                        || _Global.getOrgCode().equalsIgnoreCase("@akk6"))
                {
                    scanWallet();
                }
                else
                {
                    Toast.makeText(this, "ยังไม่เปิดใช้งาน", Toast.LENGTH_LONG).show();
                }

            }else{
                Toast.makeText(this, "ไม่มีรายการสินค้า", Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(this, "กรุณาเลือกชำระเงินด้วย wallet", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * iSCAN is static, so the wallet request code 20 stays set for later scans until something
     * resets it.
     */
    private void scanWallet() {
        iSCAN = 20;  //scan request code for wallet
        BarcodeLibZxing.onScan(this, 20, false);
    }

    /**
     * Promotions are only enabled for emails listed in _gb.listSPUSer.
     */
    public void onClickPromotion(View v) {
        String[] listSPUser = _gb.listSPUSer;
        boolean isFound = false;
        for (String s : listSPUser) {
            if (_Global.getUserEmail().equalsIgnoreCase(s)) {
                findPromotion();
                isFound = true;
                break;
            }
        }

        if (!isFound) {
            Toast.makeText(this, "ยังไม่เปิดใช้งาน", Toast.LENGTH_LONG).show();
        }

    }

    ContentValues cvPromotion;

    private void findPromotion() {

        cvPromotion = new ContentValues();
        TextView txt = (TextView) findViewById(R.id.textXSactDate);
        String s_act_date = txt.getText().toString().trim();

        // The on-screen date is converted to the database format before it is used in member and
        // customer promotion lookups.
        s_act_date = _Global.toDbDateFormat(s_act_date, null, null);

        // View-only pages never recalculate promotions.
        if (!_Global.boolPageViewOnly) {

            dbSOTemp dbTempRes = new dbSOTemp(SaleOrderReservActivity.this);
            dbPromotion dbPro = new dbPromotion(SaleOrderReservActivity.this);
            Cursor cursorPOSItems = dbTempRes.getPOSItems();

            if (cursorPOSItems != null) {
                // Earlier promotion rows are cleared first so results from a previous search do
                // not linger.
                dbPro.deleteItemPromotion();
                dbPro.deleteItemPromotionMember();

                boolean b = false;
                RelativeLayout rlMember = (RelativeLayout) findViewById(R.id.rlMember);
                // Member promotions are looked up only while the member panel is visible; customer
                // promotions are always checked.
                boolean PromotionStatus = (rlMember.getVisibility() == View.VISIBLE) ? true : false;
                if (PromotionStatus) {
                    b = findMember(s_act_date);
                }

                boolean b2 = findCustomer(s_act_date);
                if (b || b2) {

                    selectPromotion();

                } else {
                    Toast.makeText(SaleOrderReservActivity.this, "ไม่มีโปรโมชั่น", Toast.LENGTH_LONG).show();
                }

            } else {
                Toast.makeText(SaleOrderReservActivity.this, "ไม่มีสินค้า", Toast.LENGTH_LONG).show();
            }
        }
    }

}
