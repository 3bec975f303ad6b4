package com.solverex.crystalpos;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.DecimalFormat;
import org.json.JSONException;
import org.json.JSONObject;

public class ETAX1Activity extends AppCompatActivity {

    double dTotalDiffDeposit = 0;
    double dReceivedAmt = 0;
    double dChangeAmt = 0;
    double dTempAmt = 0;
    int iReceived1000 = 0;
    int iReceived500 = 0;
    int iReceived100 = 0;
    int iReceived50 = 0;
    int iReceived20 = 0;
    String strMobilePosRefType;
    String strToday;
    String strXSactSuffix;
    String strXSactBook;
    static DecimalFormat dfRunning;
    static int iSCAN = 2;

    static Handler mHandlerCustomer;
    boolean boolInclude = true;
    String s;

    /**
     * Received cash is always derived from the note counts. For example, two 500s and one 100 give
     * 1100. The click handlers rely on this call to set dReceivedAmt, whatever they added to it
     * just before.
     */
    private void calBank(){
        dReceivedAmt = (iReceived20*20)+(iReceived50*50)+
                (iReceived100*100)+(iReceived500*500)+(iReceived1000*1000);
    }

    /**
     * Each note button adds one note of its value and redraws the change and totals. It also hides
     * or disables OK through showButtonOK(false). In page-view-only mode the counts are never
     * touched.
     */
    public void onClick500(View view){
        if (!_Global.boolPageViewOnly) {
            iReceived500 = iReceived500 + 1;
            dReceivedAmt = dReceivedAmt + 500;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }
        else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void onClick100(View view){
        if (!_Global.boolPageViewOnly) {
            iReceived100 = iReceived100 + 1;
            dReceivedAmt = dReceivedAmt + 100;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }
        else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }
    public void onClick50(View view){
        if (!_Global.boolPageViewOnly) {
            iReceived50 = iReceived50 + 1;
            dReceivedAmt = dReceivedAmt + 50;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }
        else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }
    public void onClick20(View view){
        if (!_Global.boolPageViewOnly) {
            iReceived20 = iReceived20 + 1;
            dReceivedAmt = dReceivedAmt + 20;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }
        else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Change is measured against dTotalDiffDeposit when boolInclude is true, and against dTempAmt
     * otherwise. For example, receiving 1000 against a 750 total shows 250. A zero or negative
     * difference is shown as "0.00" rather than a negative amount. Note counts of zero show an
     * empty label, so only the notes actually used appear.
     */
    public void showBigChange(){
        if (boolInclude) {
            dChangeAmt = dReceivedAmt - dTotalDiffDeposit;
        }
        else {
            dChangeAmt = dReceivedAmt - dTempAmt;
        }
        EditText editMoney = (EditText)findViewById(R.id.editMoney);
        CsgProviderHelper csgProviderHelper = new CsgProviderHelper();
        editMoney.setText(csgProviderHelper.Format(1, dReceivedAmt));

        TextView textBigChangeAmt = (TextView)findViewById(R.id.textBigChangeAmt);
        if (dChangeAmt > 0) {
            CsgProviderHelper csgProviderHelper2 = new CsgProviderHelper();
            textBigChangeAmt.setText(csgProviderHelper2.Format(1,dChangeAmt));
        }
        else {
            textBigChangeAmt.setText("0.00");
        }

        TextView text1000cnt = (TextView)findViewById(R.id.text1000cnt);
        if (iReceived1000 > 0) {
            text1000cnt.setText(Integer.toString(iReceived1000));
        }
        else {
            text1000cnt.setText("");
        }

        TextView text500cnt = (TextView)findViewById(R.id.text500cnt);
        if (iReceived500 > 0) {
            text500cnt.setText(Integer.toString(iReceived500));
        }
        else {
            text500cnt.setText("");
        }

        TextView text100cnt = (TextView)findViewById(R.id.text100cnt);
        if (iReceived100 > 0) {
            text100cnt.setText(Integer.toString(iReceived100));
        }
        else {
            text100cnt.setText("");
        }

        TextView text50cnt = (TextView)findViewById(R.id.text50cnt);
        if (iReceived50 > 0) {
            text50cnt.setText(Integer.toString(iReceived50));
        }
        else {
            text50cnt.setText("");
        }

        TextView text20cnt = (TextView)findViewById(R.id.text20cnt);
        if (iReceived20 > 0) {
            text20cnt.setText(Integer.toString(iReceived20));
        }
        else {
            text20cnt.setText("");
        }
    }

    public void ClickProductLookup(View view) {
        Toast.makeText(getApplicationContext(), "product lookup", Toast.LENGTH_LONG).show();
    }

    public void ClickPaymentLookup(View view) {
        Toast.makeText(getApplicationContext(), "payment lookup", Toast.LENGTH_LONG).show();
    }

    public void onClickScanProdBarcode(View view) {
        if (!_Global.boolPageViewOnly) {
            ScanProdBarcode();

        }
        else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * iSCAN records which scan is in progress: 2 for a product barcode, 3 for a customer barcode.
     * It is static so the scan result handler can tell the two apart when the result comes back.
     */
    public void ScanProdBarcode()
    {
        iSCAN = 2;
        BarcodeLibZxing.onScan(this,iSCAN,false);
    }
    public void onClickMemberDetails(View v){
        if (!_Global.boolPageViewOnly) {
            OnclickCusMetro(null);
        }
        else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }

    }
    public void onClickMemberDetailsQR(View view){
        if (!_Global.boolPageViewOnly) {
            ScanCustomerBarcode();
        }
        else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }
    public void onClickScanCustomerBarcode(View view){
        if (!_Global.boolPageViewOnly) {
            ScanCustomerBarcode();
        }
        else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }
    public void ScanCustomerBarcode()
    {
        iSCAN = 3;
        BarcodeLibZxing.onScan(this,iSCAN,false);
    }

    /**
     * This only toggles whether the customer panel is shown. It is not blocked in page-view-only
     * mode.
     */
    public void onClickCustomer(View view){
        LinearLayout llCus = (LinearLayout)findViewById(R.id.llCus);
        if (llCus.getVisibility() == View.GONE) {
            llCus.setVisibility(View.VISIBLE);
        }
        else {
            llCus.setVisibility(View.GONE);
        }
    }
    public void onClickCustomerDetails(View view){
        if (!_Global.boolPageViewOnly) {
            // The handler is stored in a static field so the customer dialog can post to it. Any
            // message it receives refreshes the header. Each click replaces the previous handler.
            mHandlerCustomer = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    RefreshHeader();
                };
            };
            TextView textMemBarcode = (TextView)findViewById(R.id.textMemBarcode);
            TextView textCusCode = (TextView)findViewById(R.id.textCusCode);
            TextView textCusTaxID = (TextView)findViewById(R.id.textCusTaxID);
            TextView textCusName = (TextView)findViewById(R.id.textCusName);
            TextView textCusBranch = (TextView)findViewById(R.id.textCusBranch);
            TextView textCusBranchName = (TextView)findViewById(R.id.textCusBranchName);
            TextView textCusContactID = (TextView)findViewById(R.id.textCusContactID);
            // The current header values are trimmed and passed to the dialog so it opens with the
            // customer data already on screen.
            String mem_barcode = textMemBarcode.getText().toString().trim();
            String cus_barcode = textCusCode.getText().toString().trim();
            String cus_tax_id = textCusTaxID.getText().toString().trim();
            String cus_name = textCusName.getText().toString().trim();
            String cus_branch = textCusBranch.getText().toString().trim();
            String cus_branch_name = textCusBranchName.getText().toString().trim();
            String cus_contact_id = textCusContactID.getText().toString().trim();
            Bundle bundle = new Bundle();
            bundle.putString("mem_barcode",mem_barcode);
            bundle.putString("cus_barcode",cus_barcode);
            bundle.putString("cus_name",cus_name);
            bundle.putString("cus_tax_id",cus_tax_id);
            bundle.putString("cus_branch",cus_branch);
            bundle.putString("cus_branch_name",cus_branch_name);
            bundle.putString("cus_contact_id",cus_contact_id);
            getCustomerDetailsDialog(bundle);
        }
        else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Fixed decimal settings are applied before any amount is formatted. The date, suffix, ref
     * type and book are then reloaded so the header and the withholding document field agree.
     */
    private void ResetXSactRunning() {
        dbCookie DB = new dbCookie(this);
        CsgProviderHelper.setDecimalDigit(2,2,0);
        CsgProviderHelper.resetAmtToSmartFormat(true);
        strToday = _Global.CurrentInputDate(0);
        strXSactSuffix = _Global.getXSactSuffix();
        strMobilePosRefType = DB.getMobileRefType("POS");
        strXSactBook = DB.getXSactBook(strMobilePosRefType);

        dbPOS myPOS = new dbPOS(this);
        String strHW = _Global.getHardwareNumber();
        // A hardware number of "--" is replaced by "1", so the document prefix always carries a
        // digit suffix.
        if (strHW.equalsIgnoreCase("--"))
            strHW = "1";
        // The key passed here is ref type + book + "/" + suffix + hardware number. It must match
        // the prefix format built for the server request below, or the two counters would not line
        // up.
        int xsact_running = myPOS.getXsactRunning(strMobilePosRefType + strXSactBook + "/" + strXSactSuffix + strHW,
                strXSactBook);

        SharedPreferences settings = getSharedPreferences("DocRuning", 0);
        int POSRuning = settings.getInt("POSRuning", -1);
        int BuyRuning = settings.getInt("BuyRuning", -1);
        boolean isUsePOSDocRun = settings.getBoolean("UsePOSRuning",false);
        // A value of -1 means the key was never stored. The local numbering is then not trusted,
        // and the last document numbers are fetched from the server. Once requestData succeeds it
        // calls this method again, so the values are expected to be stored by then.
        if (POSRuning == -1 || BuyRuning == -1) {
            String suffixNumber = strXSactSuffix + strHW;
            String strBuyRefType = DB.getMobileRefType("BUY");
            // This overwrites the POS book with the BUY book. The text fields filled below then
            // show the BUY book until the method runs again after the download.
            strXSactBook = DB.getXSactBook(strBuyRefType);
            String strMobSRC = "";
            // This builds a comma-separated list with one prefix per entry in _gb.sRefTypes. Each
            // entry is Ref + book + "/" + suffix + hardware number, and the book always comes from
            // the BUY ref type. An empty sRefTypes sends an empty prefix string.
            for (String Ref : _gb.sRefTypes ) {
                String strbook = DB.getXSactBook(strBuyRefType);
                if (strMobSRC.equalsIgnoreCase("")) {
                    strMobSRC = Ref + strbook + "/" + suffixNumber;
                }
                else {
                    strMobSRC = strMobSRC + "," + Ref + strbook + "/" + suffixNumber;
                }
            }
            requestData(strMobSRC); //dialog download POSRuning,
        }
        else {
            // With UsePOSRuning false, the shown running number is raised to one past the stored
            // POS running number. For example, a local value of 5 with a stored POSRuning of 9
            // becomes 10. When the flag is true, the local value is kept unchanged.
            if(!isUsePOSDocRun){
                // never go below the stored POS running number + 1
                if (xsact_running <= POSRuning + 1) {
                    xsact_running = (POSRuning + 1);
                }
            }
        }
        // The running number is formatted with dfRunning, so that formatter must be set up before
        // this method first runs. The result reads suffix, hardware number, a dash, then the
        // padded running number.
        String xsactRunning = strXSactSuffix + strHW + "-" + dfRunning.format(xsact_running);
        TextView textXSactDate = (TextView)findViewById(R.id.textXSactDate);
        textXSactDate.setText(strToday);

        TextView textRefType = (TextView)findViewById(R.id.textRefType);
        TextView textXSactBook = (TextView)findViewById(R.id.textXSactBook);
        TextView textXSactRunning = (TextView)findViewById(R.id.textXSactRunning);
        TextView textXSactSuffix = (TextView)findViewById(R.id.textXSactSuffix);
        textRefType.setText(strMobilePosRefType);
        textXSactBook.setText(strXSactBook);
        textXSactRunning.setText(xsactRunning);
        EditText edtWHTDoc = (EditText)findViewById(R.id.edtWHTDoc);
        // The withholding document number is ref type + book + "/" + the running text shown above.
        edtWHTDoc.setText(strMobilePosRefType + strXSactBook + "/" + xsactRunning);
    }
    public void requestData(String strMobSRC) {

        String secureKey = CsgProviderHelper.getSecureKey();
        // With no secure key, no request is sent. The running number shown then stays whatever the
        // local counter produced.
        if(secureKey.isEmpty()) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        // If building the JSON fails, the exception is swallowed and the request goes out with
        // whatever fields were put before the failure.
        try {
            jsonObject.put("s_cuacc", _Global.getUserEmail());
            jsonObject.put("s_orgcode", _Global.getOrgCode());
        } catch (JSONException e) {
        }
        String paramsData = jsonObject.toString();
        Bundle params = new Bundle();
        _Global.getGID("request");
        params.putString("s_prefix", strMobSRC);
        params.putString("s_function", "s_get_last_doc_number");
        params.putString("s_get_last_doc_number", paramsData);
        final RequestLiteCallWaitLiteResult requestLiteCallWaitResult = new RequestLiteCallWaitLiteResult();
        requestLiteCallWaitResult.DownloadingContinue(this, params
                ,"รอค้นเลขที่เอกสาร",15
        );
        final Handler handler = new Handler(Looper.getMainLooper());
        // poll until the request completes or fails
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(requestLiteCallWaitResult.isComplete) {
                    JSONObject jResult = requestLiteCallWaitResult.jResult;
                    requestLiteCallWaitResult.setRunning(jResult,getApplicationContext());
                    ResetXSactRunning();

                } else if(requestLiteCallWaitResult.isError()){
                    if(requestLiteCallWaitResult.isClose()) {
                        finish();
                        return;
                    }
                } else {
                    handler.postDelayed(this, 300);
                }
            }
        });
    }
    /**
     * All payment radios are cleared and both inputs disabled first. Only the stored payment type
     * then re-enables its own control, so at most one choice is active. In edit mode the cash
     * field starts at dTotalDiffDeposit. In view mode it is replaced with the stored cash amount.
     */
    private void RefreshPayment2(){
        dbEtaxTemp dbTemp = new dbEtaxTemp(this);
        EditText edtCredit = (EditText) findViewById(R.id.edtCredit);
        EditText editMoney = (EditText) findViewById(R.id.editMoney);
        TextView txtpay = (TextView) findViewById(R.id.payType);
        RadioButton radioCash = (RadioButton) findViewById(R.id.radioCash);
        RadioButton radioCredit = (RadioButton) findViewById(R.id.radioCredit);
        RadioButton radioCChq = (RadioButton) findViewById(R.id.radioPrompt);
        RadioButton radioWallet = (RadioButton) findViewById(R.id.radioWallet);
        radioCash.setChecked(false);
        radioCredit.setChecked(false);
        radioCChq.setChecked(false);
        radioWallet.setChecked(false);

        edtCredit.setEnabled(false);
        editMoney.setEnabled(false);

        CsgProviderHelper csgProviderHelper = new CsgProviderHelper();
        editMoney.setText(csgProviderHelper.Format(1, dTotalDiffDeposit));

        if (!_Global.boolPageViewOnly) {
            Cursor cursor = dbTemp.getPosPayment();
            String stretax_head_payment_type = "";
            String stretax_head_credit_card = "";
            String stretax_head_id_card = "";
            String stretax_head_otp_promptpay_code = "";

            ImageView imgQRPrompt = (ImageView) findViewById(R.id.imgQRPrompt);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                LinearLayout reczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                RelativeLayout rlbank = (RelativeLayout) findViewById(R.id.rlbank);
                reczonePayment.setVisibility(View.VISIBLE);
                stretax_head_payment_type = cursor.getString(cursor.getColumnIndex("s_etax_head_payment_type"));
                stretax_head_credit_card = cursor.getString(cursor.getColumnIndex("etax_head_credit_card"));
                stretax_head_id_card = cursor.getString(cursor.getColumnIndex("s_etax_head_id_card"));
                stretax_head_otp_promptpay_code = cursor.getString(cursor.getColumnIndex("s_etax_head_otp_promptpay"));

                // A null or empty stored payment type is treated as "Cash". Any unrecognised value
                // also falls to the cash branch, which shows the note buttons.
                if (stretax_head_payment_type == null)
                    stretax_head_payment_type = "";
                if (stretax_head_credit_card == null)
                    stretax_head_credit_card = "";
                if(stretax_head_payment_type.isEmpty()) {
                    stretax_head_payment_type = "Cash";
                }
                txtpay.setText(stretax_head_payment_type);
                switch (stretax_head_payment_type) {
                    case "Wallet":
                        radioWallet.setChecked(true);
                        rlbank.setVisibility(View.GONE);
                        break;
                    case "CreditCard":
                        edtCredit.setText(stretax_head_credit_card);
                        edtCredit.setEnabled(true);
                        radioCredit.setChecked(true);
                        rlbank.setVisibility(View.GONE);
                        break;
                    case "PromptPay":
                        radioCChq.setChecked(true);
                        imgQRPrompt.setVisibility(View.VISIBLE);
                        rlbank.setVisibility(View.GONE);
                        break;
                    default:
                        editMoney.setEnabled(true);
                        radioCash.setChecked(true);
                        rlbank.setVisibility(View.VISIBLE);
                        break;
                }
            } else {
                LinearLayout reczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                reczonePayment.setVisibility(View.GONE);
            }
        }
        else {
            Cursor cursor = dbTemp.getPosPaymentView();
            String stretax_head_payment_type = "";
            String stretax_head_credit_card = "";
            String stretax_head_id_card = "";
            String stretax_head_otp_promptpay_code = "";
            double dAmt = 0;

            // The view-only path has no null guard. A missing payment type here would fail in the
            // switch, since switching on a null String throws.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                LinearLayout reczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                RelativeLayout rlbank = (RelativeLayout) findViewById(R.id.rlbank);
                reczonePayment.setVisibility(View.VISIBLE);
                stretax_head_payment_type = cursor.getString(cursor.getColumnIndex("s_etax_head_payment_type"));
                stretax_head_credit_card = cursor.getString(cursor.getColumnIndex("etax_head_credit_card"));
                stretax_head_id_card = cursor.getString(cursor.getColumnIndex("s_etax_head_id_card"));
                stretax_head_otp_promptpay_code = cursor.getString(cursor.getColumnIndex("s_etax_head_otp_promptpay"));
                dAmt = cursor.getDouble(cursor.getColumnIndex("s_etax_head_payment_cash"));

                // In view mode the received amount comes from the stored cash column instead of
                // the note counts, so showBigChange afterwards reflects the saved sale.
                dReceivedAmt = dAmt;
                CsgProviderHelper csgProviderHelper2 = new CsgProviderHelper();
                editMoney.setText(csgProviderHelper2.Format(1, dReceivedAmt));

                txtpay.setText(stretax_head_payment_type);
                switch (stretax_head_payment_type)
                {
                    case "Wallet":
                        radioWallet.setChecked(true);
                        rlbank.setVisibility(View.GONE);
                        break;
                    case "CreditCard":
                        edtCredit.setText(stretax_head_credit_card);
                        radioCredit.setChecked(true);
                        rlbank.setVisibility(View.GONE);
                        break;
                    case "PromptPay":
                        radioCChq.setChecked(true);
                        rlbank.setVisibility(View.GONE);
                        break;
                    default:
                        radioCash.setChecked(true);
                        rlbank.setVisibility(View.VISIBLE);
                        break;
                }
            } else {
                LinearLayout reczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                reczonePayment.setVisibility(View.GONE);
            }
        }
    }
    /**
     * This is the read-only layout counterpart of RefreshPayment2. CreditCard shows the card value
     * and PromptPay shows the ID and OTP pair. Any other type shows the cash entry and note
     * buttons. An empty cursor hides the whole payment zone.
     */
    private void RefreshPayment() {
        dbEtaxTemp dbTemp = new dbEtaxTemp(this);

        if (!_Global.boolPageViewOnly) {
            Cursor cursor = dbTemp.getPosPayment();
            String stretax_head_payment_type = "";
            String stretax_head_credit_card = "";
            String stretax_head_id_card = "";
            String stretax_head_otp_promptpay_code = "";
            TextView txtpay = (TextView) findViewById(R.id.payType);
            TextView txtcredit = (TextView) findViewById(R.id.txtcredit);
            TextView detailPay = (TextView) findViewById(R.id.Detailpay);
            TextView txtotp = (TextView) findViewById(R.id.txtotp);
            TextView Detailpay2 = (TextView) findViewById(R.id.Detailpay2);
            EditText editMoney =(EditText)findViewById(R.id.editMoney);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                LinearLayout reczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                RelativeLayout rlbank = (RelativeLayout) findViewById(R.id.rlbank);
                reczonePayment.setVisibility(View.VISIBLE);
                stretax_head_payment_type = cursor.getString(cursor.getColumnIndex("s_etax_head_payment_type"));
                stretax_head_credit_card = cursor.getString(cursor.getColumnIndex("etax_head_credit_card"));
                stretax_head_id_card = cursor.getString(cursor.getColumnIndex("s_etax_head_id_card"));
                stretax_head_otp_promptpay_code = cursor.getString(cursor.getColumnIndex("s_etax_head_otp_promptpay"));

                // All four fields are defaulted to empty so the setText calls below never receive
                // null.
                if (stretax_head_payment_type == null)
                    stretax_head_payment_type = "";
                if (stretax_head_credit_card == null)
                    stretax_head_credit_card = "";
                if (stretax_head_id_card == null)
                    stretax_head_id_card = "";
                if (stretax_head_otp_promptpay_code == null)
                    stretax_head_otp_promptpay_code = "";
                if(stretax_head_payment_type.isEmpty()) {
                    stretax_head_payment_type = "Cash";
                }
                txtpay.setText(stretax_head_payment_type);
                    switch (stretax_head_payment_type) {
                        case "CreditCard":
                            txtcredit.setVisibility(View.GONE);
                            txtotp.setVisibility(View.GONE);
                            detailPay.setText(stretax_head_credit_card);
                            Detailpay2.setVisibility(View.GONE);
                            rlbank.setVisibility(View.GONE);
                            editMoney.setVisibility(View.GONE);
                            break;
                        case "PromptPay":
                            txtcredit.setVisibility(View.VISIBLE);
                            txtotp.setVisibility(View.VISIBLE);
                            txtcredit.setText("ID:");
                            txtotp.setText("OTP:");
                            detailPay.setText(stretax_head_id_card);
                            Detailpay2.setText(stretax_head_otp_promptpay_code);
                            Detailpay2.setVisibility(View.VISIBLE);
                            rlbank.setVisibility(View.GONE);
                            editMoney.setVisibility(View.GONE);
                            break;
                        default:
                            txtcredit.setVisibility(View.GONE);
                            txtotp.setVisibility(View.GONE);
                            detailPay.setText("");
                            Detailpay2.setText("");
                            editMoney.setVisibility(View.VISIBLE);
                            rlbank.setVisibility(View.VISIBLE);
                            break;
                    }
                } else {
                LinearLayout reczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                reczonePayment.setVisibility(View.GONE);
            }
        }
        else {
            // As in RefreshPayment2, the view path reads the stored values without null defaults.
            Cursor cursor = dbTemp.getPosPaymentView();
            String stretax_head_payment_type = "";
            String stretax_head_credit_card = "";
            String stretax_head_id_card = "";
            String stretax_head_otp_promptpay_code = "";
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                LinearLayout reczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                RelativeLayout rlbank = (RelativeLayout) findViewById(R.id.rlbank);
                reczonePayment.setVisibility(View.VISIBLE);
                TextView txtpay = (TextView) findViewById(R.id.payType);
                TextView txtcredit = (TextView) findViewById(R.id.txtcredit);
                TextView detailPay = (TextView) findViewById(R.id.Detailpay);
                TextView txtotp = (TextView) findViewById(R.id.txtotp);
                TextView Detailpay2 = (TextView) findViewById(R.id.Detailpay2);
                EditText editMoney = (EditText)findViewById(R.id.editMoney);

                stretax_head_payment_type = cursor.getString(cursor.getColumnIndex("s_etax_head_payment_type"));
                stretax_head_credit_card = cursor.getString(cursor.getColumnIndex("etax_head_credit_card"));
                stretax_head_id_card = cursor.getString(cursor.getColumnIndex("s_etax_head_id_card"));
                stretax_head_otp_promptpay_code = cursor.getString(cursor.getColumnIndex("s_etax_head_otp_promptpay"));
                txtpay.setText(stretax_head_payment_type);
                switch (stretax_head_payment_type) {
                    case "CreditCard":
                        txtcredit.setVisibility(View.GONE);
                        txtotp.setVisibility(View.GONE);
                        detailPay.setText(stretax_head_credit_card);
                        Detailpay2.setVisibility(View.GONE);
                        editMoney.setVisibility(View.GONE);
                        rlbank.setVisibility(View.GONE);
                        break;
                    case "PromptPay":
                        txtcredit.setVisibility(View.VISIBLE);
                        txtotp.setVisibility(View.VISIBLE);
                        txtcredit.setText("ID:");
                        txtotp.setText("OTP:");
                        detailPay.setText(stretax_head_id_card);
                        Detailpay2.setText(stretax_head_otp_promptpay_code);
                        Detailpay2.setVisibility(View.VISIBLE);
                        editMoney.setVisibility(View.GONE);
                        rlbank.setVisibility(View.GONE);
                        break;
                    default:
                        txtpay.setVisibility(View.VISIBLE);
                        txtcredit.setVisibility(View.GONE);
                        txtotp.setVisibility(View.GONE);
                        detailPay.setText("");
                        Detailpay2.setText("");
                        editMoney.setVisibility(View.VISIBLE);
                        rlbank.setVisibility(View.VISIBLE);
                        break;
                }
            } else {
                LinearLayout reczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                reczonePayment.setVisibility(View.GONE);
            }
        }
    }
}
