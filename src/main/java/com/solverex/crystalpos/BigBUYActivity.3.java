package com.solverex.crystalpos;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import org.json.JSONException;
import org.json.JSONObject;

public class BigBUYActivity extends AppCompatActivity {
    static DecimalFormat dfRunning;
    static Handler mHandlerCustomer;
    String strMobilePosRefType;String strToday;String strXSactBook;String strXSactSuffix;
    double dTotalPaidAmt=0;double dReceivedAmt=0;double dChangeAmt=0;double dTempAmt=0;
    int iMemRowCount=0;int iReceived1000=0;int iReceived500=0; int iReceived100=0;int iReceived50=0; int iReceived20=0;
    static int iSCAN=2;
    boolean boolInclude=true;
    String s="";

    /**
     * Reads the whole stream line by line. Every line, including the last, ends with "\n", and an
     * empty stream gives "".
     */
    public static String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }
    /**
     * If convertStreamToString throws, fin.close is skipped.
     */
    public static String getStringFromFile (String filePath) throws Exception {
        File fl = new File(filePath);
        FileInputStream fin = new FileInputStream(fl);
        String ret = convertStreamToString(fin);
        //Make sure you close all streams.
        fin.close();
        return ret;
    }

    /**
     * Leaving the screen ends page-view-only mode and resets the stored view through resetView.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        _Global.boolPageViewOnly=false;
        dbBigBUY myDB = new dbBigBUY(this);
        myDB.resetView();
    }
    private void SignIn()
    {
        Intent newActivity = new Intent(this, SignInActivity.class);
        startActivity(newActivity);
    }
    private void SignUp()
    {
        Intent newActivity = new Intent(this, SignUpActivity.class);
        startActivity(newActivity);
    }
    private void SignOut()
    {
        CsgProviderHelper myHelper=new CsgProviderHelper();
        myHelper.SignOut(this);
        Intent newActivity = new Intent(this, MainActivity.class);
        startActivity(newActivity);
    }
    private void About()
    {
        Intent newActivity = new Intent(this, AboutActivity.class);
        startActivity(newActivity);
    }
    private void InstallZXingFromPlayStore()
    {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.zxing.client.android"));
        startActivity(intent);
    }
    public void ClickCustomerLookup(View view)
    {
        Toast.makeText(getApplicationContext(), "customer lookup", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Clears all received notes and the typed cash. When nothing has been received, it returns
     * early and leaves the screen as it is.
     */
    public void onClickBigChangeAmt(View view){
        if (dReceivedAmt==0){
            // nothing received yet, nothing to clear
            return;
        }
        // The counts are cleared before showBigChange so the display shows zero received.
        clearChangeAmt();
        clearEditCash();
        showBigChange();
        showButtonOK(true);
    }
    public void clearChangeAmt(){
        iReceived1000=0;iReceived500=0;iReceived100=0;iReceived50=0;iReceived20=0;dReceivedAmt=0;
    }
    /**
     * dReceivedAmt is reset only when the cash field had text. An empty field leaves the amount
     * unchanged.
     */
    private void clearEditCash(){
        EditText editMoney = (EditText) findViewById(R.id.editMoney);
        String str= editMoney.getText().toString();
        if (!str.isEmpty())
        {
            editMoney.setText("");
            dReceivedAmt=0;
        }
    }
    /**
     * The received total is always recomputed from the note counts. For example, 2 × 1000 + 1 × 50
     * gives 2050.
     */
    private void calBank(){
        dReceivedAmt=iReceived20*20+iReceived50*50+iReceived100*100+iReceived500*500+iReceived1000*1000;
    }
    /**
     * Each note button adds one note of its value. calBank then sets dReceivedAmt from the counts,
     * so the total always matches them. Blocked in page-view-only mode.
     */
    public void onClick1000(View view)
    {
        if (!_Global.boolPageViewOnly) {
            ++iReceived1000;
            dReceivedAmt += 1000;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }
    public void onClick500(View view)
    {
        if (!_Global.boolPageViewOnly) {
            ++iReceived500;
            dReceivedAmt += 500;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }
    public void onClick100(View view)
    {
        if (!_Global.boolPageViewOnly) {
            ++iReceived100;
            dReceivedAmt += 100;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }
    public void onClick50(View view)
    {
        if (!_Global.boolPageViewOnly) {
            ++iReceived50;
            dReceivedAmt += 50;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }
    public void onClick20(View view)
    {
        if (!_Global.boolPageViewOnly) {
            ++iReceived20;
            dReceivedAmt += 20;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * The change is worked out against dTotalPaidAmt when boolInclude is true, and against
     * dTempAmt otherwise. For example, received 1000 and due 850 show 150.
     */
    public void showBigChange(){
        if (boolInclude){
            dChangeAmt=dReceivedAmt-dTotalPaidAmt;
        }
        else{
            dChangeAmt=dReceivedAmt-dTempAmt;
        }
        EditText editMoney = (EditText) findViewById(R.id.editMoney);
        CsgProviderHelper myHelper=new CsgProviderHelper();
        String strF=myHelper.Format(1,dReceivedAmt);
        editMoney.setText(strF);
        TextView textBigChangeAmt = (TextView) findViewById(R.id.textBigChangeAmt);
        // If the amount received does not cover the amount due, the change shows "0.00" instead of
        // a negative number.
        if (dChangeAmt > 0) {
            myHelper=new CsgProviderHelper();
            textBigChangeAmt.setText(myHelper.Format(1,dChangeAmt));
        } else {
            textBigChangeAmt.setText("0.00");
        }

        // A note count is shown only when it is above zero; a zero count leaves the field blank.
        TextView text1000cnt = findViewById(R.id.text1000cnt);
        if (iReceived1000 > 0) {
            text1000cnt.setText(Integer.toString(iReceived1000));
        } else {
            text1000cnt.setText("");
        }
        TextView text500cnt = findViewById(R.id.text500cnt);
        if (iReceived500 > 0) {
            text500cnt.setText(Integer.toString(iReceived500));
        } else {
            text500cnt.setText("");
        }
        TextView text100cnt = findViewById(R.id.text100cnt);
        if (iReceived100 > 0) {
            text100cnt.setText(Integer.toString(iReceived100));
        } else {
            text100cnt.setText("");
        }
        TextView text50cnt = findViewById(R.id.text50cnt);
        if (iReceived50 > 0) {
            text50cnt.setText(Integer.toString(iReceived50));
        } else {
            text50cnt.setText("");
        }
        TextView text20cnt = findViewById(R.id.text20cnt);
        if (iReceived20 > 0) {
            text20cnt.setText(Integer.toString(iReceived20));
        } else {
            text20cnt.setText("");
        }
    }
    public void ClickProductLookup(View view)
    {
        Toast.makeText(getApplicationContext(), "product lookup", Toast.LENGTH_LONG).show();
    }
    public void ClickPaymentLookup(View view)
    {
        Toast.makeText(getApplicationContext(), "payment lookup", Toast.LENGTH_LONG).show();
    }
    public void onClickScanProdBarcode(View view)
    {
        if (!_Global.boolPageViewOnly) {
            ScanProdBarcode();
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }
    public void ScanProdBarcode(){
        // iSCAN is static and records which scan is running: 2 for a product scan, 3 for a
        // customer scan.
        iSCAN=2;
        BarcodeLibZxing.onScan(this, iSCAN, false);
    }
    public void onClickTotal(View view)
    {
        ImageView imgTotalLookup = (ImageView)findViewById(R.id.imgTotalLookup);
        RelativeLayout rlTotal = (RelativeLayout)findViewById(R.id.rlTotal);

        // Both INVISIBLE and GONE count as collapsed. Expanding and collapsing switch between
        // VISIBLE and GONE, along with the matching icon.
        if (rlTotal.getVisibility() == View.INVISIBLE || rlTotal.getVisibility() == View.GONE) {
            rlTotal.setVisibility(View.VISIBLE);
            imgTotalLookup.setImageResource(R.drawable.reduce);
        } else {
            rlTotal.setVisibility(View.GONE);
            imgTotalLookup.setImageResource(R.drawable.expand);
        }
        rlTotal.requestLayout();
    }
    public void onClickMemberDetails(View view)
    {
        if (!_Global.boolPageViewOnly) {
            OnclickCusMetro(null);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }
    public void onClickMemberDetailsQR(View view)
    {
        if (!_Global.boolPageViewOnly) {
            ScanCustomerBarcode();
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void onClickScanCustomerBarcode(View view)
    {
        if (!_Global.boolPageViewOnly) {
            ScanCustomerBarcode();
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void ScanCustomerBarcode(){
        iSCAN=3;
        BarcodeLibZxing.onScan(this, iSCAN, false);
    }
    public void onClickCustomerDetails(View view)
    {
        if (!_Global.boolPageViewOnly) {
            // The handler is kept in a static field so RefreshHeader can be triggered from outside
            // this activity after the customer dialog.
            mHandlerCustomer = new Handler() {
                @Override
                public void handleMessage(Message msg) {

                    RefreshHeader();

                }
            };
            TextView etMemCode = (TextView) findViewById(R.id.textMemBarcode);
            TextView etCusCode = (TextView) findViewById(R.id.textCusCode);
            TextView etCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
            TextView etCusName = (TextView) findViewById(R.id.textCusName);
            TextView etCusBranch = (TextView) findViewById(R.id.textCusBranch);
            TextView etCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
            TextView etCusContactId = (TextView) findViewById(R.id.textCusContactID);

            String strMemCode = etMemCode.getText().toString().trim();
            String strCusCode = etCusCode.getText().toString().trim();
            String strCusTaxID = etCusTaxID.getText().toString().trim();
            String strCusName = etCusName.getText().toString().trim();
            String strCusBranch = etCusBranch.getText().toString().trim();
            String strCusBranchName = etCusBranchName.getText().toString().trim();
            String strCusLocationId = etCusContactId.getText().toString().trim();

            // The current header values are trimmed and passed to the dialog under these keys. A
            // blank field is sent as "".
            Bundle dataReturn = new Bundle();
            dataReturn.putString("mem_barcode", strMemCode);
            dataReturn.putString("cus_barcode", strCusCode);
            dataReturn.putString("cus_name", strCusName);
            dataReturn.putString("cus_tax_id", strCusTaxID);
            dataReturn.putString("cus_branch", strCusBranch);
            dataReturn.putString("cus_branch_name", strCusBranchName);
            dataReturn.putString("cus_contact_id", strCusLocationId);
            getCustomerDetailsDialog(dataReturn);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Rebuilds the date, ref type, book and running number shown in the header. It may start a
     * server request that calls this method again when the request finishes.
     */
    private void ResetXSactRunning() {
        dbCookie myDBCookie = new dbCookie(this);
        int iXSactRunning=0;
        // Decimal settings are fixed here, before any amount is formatted for this document.
        CsgProviderHelper.setDecimalDigit(2, 2, 0);
        CsgProviderHelper.resetAmtToSmartFormat(true);
        strToday = _Global.CurrentInputDate(0);
        strXSactSuffix=_Global.getXSactSuffix();
        strMobilePosRefType=myDBCookie.getMobileRefType("BigBUY");
        strXSactBook=myDBCookie.getXSactBook(strMobilePosRefType);

        dbBigBUY myDB = new dbBigBUY(this);
        String strXSactSerial = _Global.getHardwareNumber();
        // A hardware number of "--" is replaced with serial "1", so the prefix never carries "--".
        if (strXSactSerial.equalsIgnoreCase("--")){
            strXSactSerial="1";
        }
        // The document prefix is ref type + book + "/" + suffix + serial. For example, type "BB",
        // book "01", suffix "A" and serial "1" give "BB01/A1".
        String strPrefix=strMobilePosRefType+strXSactBook+"/"+strXSactSuffix+strXSactSerial;
        iXSactRunning = myDB.getXsactRunning(strPrefix,strXSactBook);

        SharedPreferences sharedRuning = getSharedPreferences("DocRuning", MODE_PRIVATE);
        // A stored value of -1 means the running was never saved. If either the POS or the BigBuy
        // running is missing, the number is fetched from the server, and the local value from
        // getXsactRunning is shown for now.
        if ((sharedRuning.getInt("POSRuning",-1)==-1) || (sharedRuning.getInt("BigBuyRuning",-1)==-1)){
            // No stored runnings yet: ask the server for the last document numbers
            String strPosRefType=myDBCookie.getMobileRefType("POS");
            strXSactBook=myDBCookie.getXSactBook(strPosRefType);
            // In this branch the prefix drops the ref type and book, which are added per ref type
            // in the loop below.
            strPrefix=strXSactSuffix+strXSactSerial;
            String strListReftype="";
            // This builds a comma-separated list with one entry per ref type in
            // _gb.sRefTypes, in the form refType + book + "/" + suffix + serial. The book
            // always comes from the POS ref type, not from the ref type of each entry.
            for (String everyp : _gb.sRefTypes) {
                String strBook=myDBCookie.getXSactBook(strPosRefType);
                if(strListReftype.isEmpty()){
                    strListReftype= everyp+strBook+"/"+strPrefix;
                }else{
                    strListReftype= strListReftype+","+everyp+strBook+"/"+strPrefix;
                }
            }
            requestData(strListReftype);
        }else{
            // The stored BigBuy running is applied only while UseBigBuyRuning is false or absent.
            if (!sharedRuning.getBoolean("UseBigBuyRuning", false)){
                int iRunning = sharedRuning.getInt("BigBuyRuning",-1);
                // The stored value is the last number used, so the next document uses one more.
                iRunning++;
                // The larger of the local and server-derived runnings wins. For example, local 7
                // and stored 9 give 10, while local 12 and stored 9 keep 12.
                if (iXSactRunning<=iRunning){
                    iXSactRunning=iRunning;
                }
            }

        }

        // dfRunning must be set before this runs; here it only pads or formats the running number.
        String strCurrentXSactRunning=strXSactSuffix+strXSactSerial+"-"+dfRunning.format(iXSactRunning).toString();


        TextView textXSactDate = (TextView) findViewById(R.id.textXSactDate);
        TextView textRefType = (TextView) findViewById(R.id.textRefType);
        TextView textXSactBook = (TextView) findViewById(R.id.textXSactBook);
        TextView textXSactRunning = (TextView) findViewById(R.id.textXSactRunning);
        TextView textXSactSuffix = (TextView) findViewById(R.id.textXSactSuffix);
        textXSactDate.setText(strToday);
        textRefType.setText(strMobilePosRefType);
        textXSactBook.setText(strXSactBook);
        textXSactRunning.setText(strCurrentXSactRunning);
    }
    public void requestData(String strListReftype) {
        // If put throws, the exception is ignored and the request is sent with whatever fields
        // were added.
        JSONObject json = new JSONObject();
        try {
            json.put("s_cuacc",_Global.getUserEmail());
            json.put("s_orgcode",_Global.getOrgCode());
        } catch (JSONException ex) {
        }
        String strJson=json.toString();

        // Request the last document numbers
        Bundle dataToSend = new Bundle();
        dataToSend.putString("s_prefix",strListReftype);
        dataToSend.putString("s_company",_Global.getCompanyCode());
        dataToSend.putString("s_function","s_get_last_doc_number");

        // The JSON is sent under the key that matches the s_function name.
        dataToSend.putString("s_get_last_doc_number",strJson);
        final RequestLiteCallWaitLiteResult rr=new RequestLiteCallWaitLiteResult();
        rr.DownloadingContinue(this, dataToSend, "\u0e23\u0e2d\u0e04\u0e49\u0e19\u0e40\u0e25\u0e02\u0e17\u0e35\u0e48\u0e40\u0e2d\u0e01\u0e2a\u0e32\u0e23", 15);
        final Handler handler = new Handler(Looper.getMainLooper());
        // The runnable is posted to the main looper and re-posts itself every 300 ms until the
        // request is complete or has failed. Completion and failure are read from rr's flags, not
        // from a callback.
        handler.post(new Runnable(){
            @Override
            public void run() {
                if (rr.isComplete) {
                    // Request finished: store the runnings and refresh
                    JSONObject jResult = rr.jResult;
                    // The server result is stored before ResetXSactRunning runs again. That second
                    // run only skips the request branch once setRunning has written both POSRuning
                    // and BigBuyRuning; otherwise it asks the server again.
                    rr.setRunning(jResult,getApplicationContext());
                    ResetXSactRunning();
                } else if (rr.isError()) {
                    // Request failed
                    if (rr.isClose()) {
                        // The activity is closed only when the request failed and rr reports it
                        // closed. On any other error the runnable stops without re-posting, and
                        // the number stays as it was.
                        finish();
                    }
                } else {
                    // Still waiting: poll again in 300 ms
                    handler.postDelayed(this, 300);
                }
            }
        });
    }

    /**
     * Shows the payment section. In normal mode it reads getPosPayment, and in page-view-only mode
     * it reads getPosPaymentView and fills the saved received amount into the cash field.
     */
    private void RefreshPayment(){
        TextView payType, txtcredit, txtDetailCard, txtotp, txtDetailOTP;

        dbBigBUY myDb = new dbBigBUY(this);
        if (!_Global.boolPageViewOnly) {
            Cursor cursor = myDb.getPosPayment();

            payType = (TextView)findViewById(R.id.payType);
            txtcredit = (TextView)findViewById(R.id.txtcredit);
            txtDetailCard = (TextView)findViewById(R.id.Detailpay);
            txtotp = (TextView)findViewById(R.id.txtotp);
            txtDetailOTP = (TextView)findViewById(R.id.Detailpay2);
            EditText editMoney = (EditText) findViewById(R.id.editMoney);
            // Only the first payment row is used. With no rows, the payment section is hidden.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                LinearLayout reczonePayment = findViewById(R.id.reczonePayment);

                reczonePayment.setVisibility(View.VISIBLE);
                RelativeLayout llbank = (RelativeLayout) findViewById(R.id.rlbank);

                String strPayType = cursor.getString(cursor.getColumnIndex("s_bigstore_buy_head_payment_type"));
                String strCardNo = cursor.getString(cursor.getColumnIndex("bigstore_buy_head_credit_card"));
                String strOTPNo = cursor.getString(cursor.getColumnIndex("s_bigstore_buy_head_id_card"));
                String strOTPval = cursor.getString(cursor.getColumnIndex("s_bigstore_buy_head_otp_promptpay"));

                // Null columns become "" so the switch below never gets null.
                if (strPayType == null ) { strPayType = ""; } ;
                if (strCardNo == null ) { strCardNo = ""; } ;
                if (strOTPNo == null ) { strOTPNo = ""; } ;
                if (strOTPval == null ) { strOTPval = ""; } ;

                // A missing payment type is shown and handled as "Cash", which takes the default
                // branch with the cash field visible.
                if (strPayType.isEmpty()) {
                    // No payment type saved yet: treat it as cash
                    strPayType = "Cash";
                }
                payType.setText(strPayType);

                switch (strPayType) {  // Payment type (DB field)
                    case "CreditCard":
                        txtcredit.setVisibility(View.GONE);
                        txtotp.setVisibility(View.GONE);
                        txtDetailCard.setText(strCardNo);
                        txtDetailOTP.setVisibility(View.GONE);
                        llbank.setVisibility(View.GONE);
                        editMoney.setVisibility(View.GONE);
                        break;
                    case "PromptPay":
                        txtcredit.setVisibility(View.VISIBLE);
                        txtotp.setVisibility(View.VISIBLE);
                        txtcredit.setText("ID:");
                        txtotp.setText("OTP:");
                        txtDetailCard.setText(strOTPNo);
                        txtDetailOTP.setText(strOTPval);
                        txtDetailOTP.setVisibility(View.VISIBLE);
                        llbank.setVisibility(View.GONE);
                        editMoney.setVisibility(View.GONE);
                        break;
                    default:
                        txtcredit.setVisibility(View.GONE);
                        txtotp.setVisibility(View.GONE);
                        txtDetailCard.setText("");
                        txtDetailOTP.setText("");
                        llbank.setVisibility(View.GONE);
                        editMoney.setVisibility(View.VISIBLE);
                        break;
                }

            } else {
                LinearLayout reczonePayment = findViewById(R.id.reczonePayment);
                reczonePayment.setVisibility(View.GONE);
            }
        } else {
            Cursor cursor = myDb.getPosPaymentView();
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                LinearLayout llPayment = (LinearLayout) findViewById(R.id.reczonePayment);
                RelativeLayout llBank = (RelativeLayout) findViewById(R.id.rlbank);
                llPayment.setVisibility(View.VISIBLE);

                payType = (TextView) findViewById(R.id.payType);
                txtcredit = (TextView) findViewById(R.id.txtcredit);
                txtDetailCard = (TextView) findViewById(R.id.Detailpay);
                txtotp = (TextView) findViewById(R.id.txtotp);
                txtDetailOTP = (TextView) findViewById(R.id.Detailpay2);
                EditText editMoney = (EditText) findViewById(R.id.editMoney);

                // In this branch the columns are not checked for null. A null payment type would
                // reach the switch, and switching on a null String throws NullPointerException.
                String strPayType = cursor.getString(cursor.getColumnIndex("s_bigstore_buy_head_payment_type"));
                String strCardNo = cursor.getString(cursor.getColumnIndex("bigstore_buy_head_credit_card"));
                String strOTPNo = cursor.getString(cursor.getColumnIndex("s_bigstore_buy_head_id_card"));
                String strOTPval = cursor.getString(cursor.getColumnIndex("s_bigstore_buy_head_otp_promptpay"));
                // In view mode the saved payment amount replaces dReceivedAmt, so later change
                // amounts use it.
                dReceivedAmt = cursor.getDouble(cursor.getColumnIndex("s_bigstore_buy_head_payment"));

                CsgProviderHelper myHelper = new CsgProviderHelper();
                String strF = myHelper.Format(1, dReceivedAmt);
                editMoney.setText(strF);

                payType.setText(strPayType);

                switch (strPayType) {  // Payment type (DB field)
                    case "CreditCard":
                        txtcredit.setVisibility(View.GONE);
                        txtotp.setVisibility(View.GONE);
                        txtDetailCard.setText(strCardNo);
                        txtDetailOTP.setVisibility(View.GONE);
                        editMoney.setVisibility(View.GONE);
                        llBank.setVisibility(View.GONE);
                        break;
                    case "PromptPay":
                        txtcredit.setVisibility(View.VISIBLE);
                        txtotp.setVisibility(View.VISIBLE);
                        txtcredit.setText("ID:");
                        txtotp.setText("OTP:");
                        txtDetailCard.setText(strOTPNo);
                        txtDetailOTP.setText(strOTPval);
                        txtDetailOTP.setVisibility(View.VISIBLE);
                        editMoney.setVisibility(View.GONE);
                        llBank.setVisibility(View.GONE);
                        break;
                    default:
                        // Unlike the CreditCard and PromptPay branches, this branch also forces
                        // the payment type label visible.
                        payType.setVisibility(View.VISIBLE);
                        txtcredit.setVisibility(View.GONE);
                        txtotp.setVisibility(View.GONE);
                        txtDetailCard.setText("");
                        txtDetailOTP.setText("");
                        editMoney.setVisibility(View.VISIBLE);
                        llBank.setVisibility(View.GONE);
                        break;
                }

            } else {
                LinearLayout reczonePayment = findViewById(R.id.reczonePayment);
                reczonePayment.setVisibility(View.GONE);
            }
        }
    }
}
