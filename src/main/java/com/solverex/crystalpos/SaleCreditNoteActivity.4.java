package com.solverex.crystalpos;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.DecimalFormat;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleCreditNoteActivity extends AppCompatActivity {

    static DecimalFormat dfRunning;
    static Handler mHandlerCustomer;
    static int iSCAN = 2;

    String strMobilePosRefType;
    String strToday;
    String strXSactBook;                   //xsact_book
    String strXSactSuffix;                 //xsact_suffix
    String s;

    //double
    double dTotalDiffDeposit = 0.00f;
    double dReceivedAmt = 0.00f;
    double dChangeAmt = 0.00f;
    double dReceivedCashAmt;
    double dReceivedCreditAmt;

    //int
     int iReceived1000 = 0;
     int iReceived500 = 0;
     int iReceived100 = 0;
     int iReceived50 = 0;
     int iReceived20 = 0;

    /**
     * Clears the cash field and zeroes the received amount only when the field had text; an empty
     * field leaves dReceivedAmt as it is.
     */
    private void clearEditCash() {
        EditText editTextMoney = findViewById(R.id.editMoney);

        if(editTextMoney.getText().toString().isEmpty()){
            //DO NOTHING
        }else{
            editTextMoney.setText("");
            dReceivedAmt = 0.00f;
        }
    }

    /**
     * Rebuilds the received amount from the banknote counts. For example, two 100s and one 20 give
     * 220. Each onClick handler adds its note and then calls this, so the result is the count
     * total and not double-counted.
     */
    private void calBank(){
        dReceivedAmt = (iReceived20 * 20) + (iReceived50 * 50) + (iReceived100 * 100) + (iReceived500 * 500) + (iReceived1000 * 1000);
    }

    public void onClick1000(View v) {
        if (!_Global.boolPageViewOnly) {
            this.iReceived1000 += 1;
            this.dReceivedAmt += 1000f; // บวกหนื่งพัน
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void onClick500(View v) {
        if (!_Global.boolPageViewOnly) {
            this.iReceived500 += 1;
            this.dReceivedAmt += 500f; // บวกห้าร้อย
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void onClick100(View v) {
        if (!_Global.boolPageViewOnly) {
            this.iReceived100 += 1;
            this.dReceivedAmt += 100f;// บวกหนื่งร้อย
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void onClick50(View v) {
        if (!_Global.boolPageViewOnly) {
            this.iReceived50 += 1;
            this.dReceivedAmt += 50f; // บวกห้าสิบ
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void onClick20(View v) {
        if (!_Global.boolPageViewOnly) {
            this.iReceived20 += 1;
            this.dReceivedAmt += 20f; // บวกยี่สิบ
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Recomputes the received total and change from the cash and credit amounts. The received
     * total is capped so it never exceeds dTotalDiffDeposit, and the capped amounts are written
     * back into the edit fields.
     */
    public void showBigChange() {
        // This overwrites the note-count total that the onClick handlers and calBank just built.
        // The displayed figure comes only from the cash and credit fields.
        dReceivedAmt = (dReceivedCashAmt+dReceivedCreditAmt) ;
        dChangeAmt = dReceivedAmt - dTotalDiffDeposit;
        CheckBox checkCash = (CheckBox) findViewById(R.id.radioCash);
        CheckBox checkCredit = (CheckBox) findViewById(R.id.radioCredit);
        boolean isTicked1 = checkCash.isChecked();
        boolean isTicked2 = checkCredit.isChecked();
        EditText editCreditCard = (EditText) findViewById(R.id.editMoneyCredit);
        EditText editCash = (EditText) findViewById(R.id.editMoney);

        // With both boxes ticked, credit covers the remainder. For example, deposit 500 and cash
        // 300 give credit 200. If cash exceeds the deposit, cash is cut to the deposit and credit
        // becomes 0, so the change is 0.
        if(isTicked1 && isTicked2){
            if(dReceivedCashAmt <=dTotalDiffDeposit) {
                dReceivedCreditAmt = dTotalDiffDeposit-dReceivedCashAmt;
            }else if(dReceivedCashAmt > dTotalDiffDeposit){
                dReceivedCreditAmt = 0.00f;
                dReceivedCashAmt = dTotalDiffDeposit;
                editCash.setText(new CsgProviderHelper().Format(1, dReceivedCashAmt));
            }
            //ทอน
            dReceivedAmt = (dReceivedCashAmt+dReceivedCreditAmt) ;
            dChangeAmt = dReceivedAmt - dTotalDiffDeposit;
            editCreditCard.setText(new CsgProviderHelper().Format(1, dReceivedCreditAmt));
        }else if(isTicked2){
            if(dChangeAmt > 0){
                dChangeAmt = 0.00f;
                dReceivedCreditAmt = dTotalDiffDeposit;
                dReceivedAmt = (dReceivedCashAmt+dReceivedCreditAmt) ;
                editCreditCard.setText(new CsgProviderHelper().Format(1, dReceivedCreditAmt));
            }
        }else if(isTicked1){

            if(dReceivedCashAmt > dTotalDiffDeposit){
                dReceivedCreditAmt = 0.00f;
                dReceivedCashAmt = dTotalDiffDeposit;
                dReceivedAmt = (dTotalDiffDeposit+dReceivedCreditAmt) ;
                editCash.setText(new CsgProviderHelper().Format(1, dReceivedCashAmt));
            }
        }

        TextView tvChangeAmt = (TextView) findViewById(R.id.textBigChangeAmt);

        String strChangeAmt = new CsgProviderHelper().Format(1, dReceivedAmt);

        // When nothing has been received, the big label shows the amount due instead of 0.00.
        if (dReceivedAmt == 0.00f){
            strChangeAmt = new CsgProviderHelper().Format(1, dTotalDiffDeposit);
        }

        tvChangeAmt.setText(strChangeAmt);
    }



    public void ClickProductLookup(View view) {
        Toast.makeText(getApplicationContext(), "product lookup", Toast.LENGTH_LONG).show();
    }

    public void ClickPaymentLookup(View view) {
        Toast.makeText(getApplicationContext(), "payment lookup", Toast.LENGTH_LONG).show();
    }

    /**
     * A product scan is allowed only while the invoice field is empty; once an invoice number is
     * present, items cannot be added.
     */
    public void onClickScanProdBarcode(View view) {
        if (!_Global.boolPageViewOnly) {
            EditText edit_inv_text = findViewById(R.id.editInv);
            String inv = edit_inv_text.getText().toString().trim();
            if (inv.isEmpty()) {
                ScanProdBarcode();
            } else {
                Toast.makeText(this, "ไม่สามารถเพิ่มสินค้าได้", Toast.LENGTH_SHORT).show();
            }
        }else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * iSCAN is static and tells the scan result which kind of code was scanned: 2 for a product, 3
     * for a customer. It must be set before onScan.
     */
    public void ScanProdBarcode() {
        iSCAN = 2;
        BarcodeLibZxing.onScan(this, iSCAN, false);
    }

    public void onClickMemberDetails(View view) {
        if (!_Global.boolPageViewOnly) {
            OnclickCusMetro(null);
        }else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }


    public void onClickMemberDetailsQR(View view) {
        if (!_Global.boolPageViewOnly) {
            ScanCustomerBarcode();
        }else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void onClickScanCustomerBarcode(View view) {
        if (!_Global.boolPageViewOnly) {
            ScanCustomerBarcode();
        }else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void ScanCustomerBarcode() {
        iSCAN = 3;
        BarcodeLibZxing.onScan(this, iSCAN, false);
    }

    public void onClickCustomer(View view) {
        LinearLayout llCus = (LinearLayout) findViewById(R.id.llCus);
        if (llCus.getVisibility() == View.GONE) {
            llCus.setVisibility(View.VISIBLE);
        } else {
            llCus.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the static handler so the header is refreshed after the customer dialog sends a
     * message. Being static, it holds a reference to this activity until it is replaced.
     */
    public void onClickCustomerDetails(View view) {
        if (!_Global.boolPageViewOnly) {
            mHandlerCustomer = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshHeader();
                }
            };

            TextView tv_mem_barcode = (TextView) findViewById(R.id.textMemBarcode);
            TextView tv_barcode = (TextView) findViewById(R.id.textCusCode);
            TextView tv_taxid = (TextView) findViewById(R.id.textCusTaxID);
            TextView tv_cusname = (TextView) findViewById(R.id.textCusName);
            TextView tv_branch = (TextView) findViewById(R.id.textCusBranch);
            TextView tv_branchname = (TextView) findViewById(R.id.textCusBranchName);
            TextView tv_contactid = (TextView) findViewById(R.id.textCusContactID);
            String strMemBarcode = tv_mem_barcode.getText().toString().trim();
            String strBarcode = tv_barcode.getText().toString().trim();
            String strTaxID = tv_taxid.getText().toString().trim();
            String strCusName = tv_cusname.getText().toString().trim();
            String strBranch = tv_branch.getText().toString().trim();
            String strBranchName = tv_branchname.getText().toString().trim();
            String strContactID = tv_contactid.getText().toString().trim();
            Bundle args = new Bundle();
            args.putString("mem_barcode", strMemBarcode);
            args.putString("cus_barcode", strBarcode);
            args.putString("cus_name", strCusName);
            args.putString("cus_tax_id", strTaxID);
            args.putString("cus_branch", strBranch);
            args.putString("cus_branch_name", strBranchName);
            args.putString("cus_contact_id", strContactID);
            getCustomerDetailsDialog(args);
        }else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Works out the next credit-note document number and writes the date, ref type, book and
     * running number into the header views.
     */
    private void ResetXSactRunning() {
        dbCookie dbc = new dbCookie(this);

        // Resets the shared CsgProviderHelper formatting to two decimals before any amount on this screen is
        // formatted. CsgProviderHelper is static, so this also affects other screens that read it.
        CsgProviderHelper.setDecimalDigit(2, 2, 0);
        CsgProviderHelper.resetAmtToSmartFormat(true);

        strToday = _Global.CurrentInputDate(0);
        strXSactSuffix = _Global.getXSactSuffix();
        strMobilePosRefType = dbc.getMobileRefType("SCN");
        strXSactBook = dbc.getXSactBook(strMobilePosRefType);

        dbSCN dbs = new dbSCN(this);

        String strPreXSactSuffix = _Global.getHardwareNumber();
        // "--" from getHardwareNumber is replaced by "1", so the document-number suffix never
        // carries the dashes.
        if (strPreXSactSuffix.equalsIgnoreCase("--"))
            strPreXSactSuffix = "1";

        String strPrefixAll = "";

        int sr = dbs.getXsactRunning(strMobilePosRefType + strXSactBook + "/" + 1, strXSactBook, strXSactSuffix);

        SharedPreferences prefs = getSharedPreferences("DocRuning",0);
        // A stored value of -1 (or no key at all) means no running number has been saved yet. This
        // path fires a server request whose completion calls ResetXSactRunning again, so the
        // number shown right now is only provisional.
        if (prefs.getInt("SCNRuning", -1) == -1) {
            // no stored running number yet: ask the server for the last document numbers
            String strRequestSuffix = strXSactSuffix + strPreXSactSuffix;
            String preRT = dbc.getMobileRefType("BUY");
            // strXSactBook is overwritten here with the BUY book, so the label set at the end of
            // this method shows that book whenever this branch runs.
            strXSactBook = dbc.getXSactBook(preRT);

            // Builds a comma-separated list with one "type+book/suffix" entry per ref type. Every
            // entry uses the book of the BUY ref type, not one looked up per type.
            for(int i=0;i< _gb.sRefTypes.length;i++){
                String ft = _gb.sRefTypes[i];
                String fb = dbc.getXSactBook(preRT);
                if (i == 0){
                    strPrefixAll = ft + fb + "/" + strXSactSuffix;
                } else {
                    strPrefixAll = strPrefixAll + "," + ft + fb + "/" + strXSactSuffix;
                }
            }

            requestData(strPrefixAll, strRequestSuffix);

        } else if (!prefs.getBoolean("UseSCNRuning", false)) {
            int iLastRefNum = prefs.getInt("SCNRuning", -1);
            iLastRefNum += 1;
            if (sr <= iLastRefNum) {
                sr = iLastRefNum;
            }
        }

        int iRefNum = sr;
        // Running numbers from 0 to 99999 are lifted to 100001, so the first document number
        // always has six digits; a negative value from the lookup is left unchanged.
        if (iRefNum >= 0 && iRefNum < 100000) {
            iRefNum = 100001;
        }
        // dfRunning must be assigned before this runs; it is a static field that is not set in
        // this class body, and a null value throws here.
        String strPreDocNumber = dfRunning.format(iRefNum) + "-" + strXSactSuffix + strPreXSactSuffix;

        TextView tvXSactDate = (TextView) findViewById(R.id.textXSactDate);

        tvXSactDate.setText(strToday);

        TextView tvRefType = (TextView) findViewById(R.id.textRefType);
        TextView tvXSactBook = (TextView) findViewById(R.id.textXSactBook);
        TextView tvXSactRunning = (TextView) findViewById(R.id.textXSactRunning);
        TextView tvXSactSuffix = (TextView) findViewById(R.id.textXSactSuffix);

        tvRefType.setText(strMobilePosRefType);
        tvXSactBook.setText(strXSactBook);
        tvXSactRunning.setText(strPreDocNumber);
    }

    /**
     * Asks the server for the last document numbers for the given prefixes. It returns silently
     * without a secure key, which leaves the provisional number in place.
     */
    public void requestData(String strPrefix, String strPreXSactSuffix) {
        if (CsgProviderHelper.getSecureKey().isEmpty()) {
            return;
        }

        JSONObject o = new JSONObject();
        try {
            o.put("s_cuacc", _Global.getUserEmail());
            o.put("s_orgcode", _Global.getOrgCode());
        } catch (JSONException ex) {

        }
        String args = o.toString();

        Bundle b = new Bundle();
        b.putString("s_prefix", strPrefix);
        b.putString("xsact_suffix", strPreXSactSuffix);
        b.putString("s_function", "s_get_last_doc_number_v2");
        b.putString("s_get_last_doc_number", args);


        final RequestLiteCallWaitLiteResult rr = new RequestLiteCallWaitLiteResult();
        rr.DownloadingContinue(SaleCreditNoteActivity.this, b, "รอค้นเลขที่เอกสาร", 15);

        // poll until the request completes or fails
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
            if (rr.isComplete) {
                JSONObject jRet = rr.jResult;
                rr.setRunning(jRet, getApplicationContext());

                ResetXSactRunning();
            } else if (rr.isError()) {
                if (rr.isClose())
                    finish();
            } else {
                // Without a terminal state this keeps rescheduling itself. The 15 passed above is
                // the only bound, provided the request itself reaches complete or error.
                handler.postDelayed(this, 300);
            }
            }
        });

    }

    private void RefreshPayment() {
        dbSCNTemp dbst = new dbSCNTemp(this);

    if (!_Global.boolPageViewOnly) {
        Cursor cursor = dbst.getPosPayment();

        TextView payType = findViewById(R.id.payType);
        TextView Detailpay = findViewById(R.id.Detailpay);
        TextView txtcredit = findViewById(R.id.txtcredit);
        TextView txtotp = findViewById(R.id.txtotp);
        TextView Detailpay2 = findViewById(R.id.Detailpay2);
        EditText editMoney = findViewById(R.id.editMoney);

        // Only the first payment row is shown. A null column value becomes empty, and an empty
        // payment type is shown as "Cash".
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            LinearLayout reczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
            RelativeLayout rlbank = (RelativeLayout) findViewById(R.id.rlbank);
            reczonePayment.setVisibility(View.VISIBLE);

            String strScnPaymentType = cursor.getString(cursor.getColumnIndex("s_scn_head_payment_type"));
            String strScnHeadCrc = cursor.getString(cursor.getColumnIndex("s_scn_head_credit_card"));
            String strScnHeadIdCard = cursor.getString(cursor.getColumnIndex("s_scn_head_id_card"));
            String strScnHeadOTPorthtpay = cursor.getString(cursor.getColumnIndex("s_scn_head_otp_promptpay"));

            if(strScnPaymentType == null){
                strScnPaymentType = "";
            } if(strScnHeadCrc == null){
                strScnHeadCrc = "";
            } if(strScnHeadIdCard == null){
                strScnHeadIdCard = "";
            } if(strScnHeadOTPorthtpay == null){
                strScnHeadOTPorthtpay = "";
            }

            if (strScnPaymentType.isEmpty()) {
                strScnPaymentType = "Cash";
            }

            payType.setText(strScnPaymentType);

            // Each payment type toggles the same views, so every case must set every view's
            // visibility explicitly or state from an earlier type remains on screen.
            switch (strScnPaymentType) {
                case "CreditCard":
                    txtcredit.setVisibility(View.GONE);
                    txtotp.setVisibility(View.GONE);

                    Detailpay.setText(strScnHeadCrc);
                    Detailpay2.setVisibility(View.GONE);

                    rlbank.setVisibility(View.GONE);
                    editMoney.setVisibility(View.VISIBLE);

                    break;

                case "PromptPay":
                    txtcredit.setVisibility(View.VISIBLE);
                    txtotp.setVisibility(View.VISIBLE);

                    txtcredit.setText("ID:");
                    txtotp.setText("OTP:");
                    Detailpay.setText(strScnHeadIdCard);
                    Detailpay2.setText(strScnHeadOTPorthtpay);
                    Detailpay2.setVisibility(View.VISIBLE);

                     rlbank.setVisibility(View.GONE);
                    editMoney.setVisibility(View.VISIBLE);
                    break;

                default:
                    txtcredit.setVisibility(View.GONE);
                    txtotp.setVisibility(View.GONE);

                    Detailpay.setText("");
                    Detailpay2.setText("");

                    rlbank.setVisibility(View.GONE);
                    editMoney.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            LinearLayout reczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
            reczonePayment.setVisibility(View.GONE);
        }
    }else {
            Cursor cursorView = dbst.getPosPaymentView();
            if (cursorView.getCount() > 0) {
                cursorView.moveToFirst();

                LinearLayout reczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                RelativeLayout rlbank = (RelativeLayout) findViewById(R.id.rlbank);
                reczonePayment.setVisibility(View.VISIBLE);

                TextView payType = findViewById(R.id.payType);
                TextView Detailpay = findViewById(R.id.Detailpay);
                TextView txtcredit = findViewById(R.id.txtcredit);
                TextView txtotp = findViewById(R.id.txtotp);
                TextView Detailpay2 = findViewById(R.id.Detailpay2);
                EditText editMoney = findViewById(R.id.editMoney);

                String strScnPaymentType = cursorView.getString(cursorView.getColumnIndex("s_scn_head_payment_type"));
                String strScnHeadCrc = cursorView.getString(cursorView.getColumnIndex("s_scn_head_credit_card"));
                String strScnHeadIdCard = cursorView.getString(cursorView.getColumnIndex("s_scn_head_id_card"));
                String strScnHeadOTPorthtpay = cursorView.getString(cursorView.getColumnIndex("s_scn_head_otp_promptpay"));
                dReceivedAmt = cursorView.getDouble(cursorView.getColumnIndex("s_scn_head_payment_cash"));
                editMoney.setText(new CsgProviderHelper().Format(1, dReceivedAmt));

                payType.setText(strScnPaymentType);

                switch (strScnPaymentType) {
                    case "CreditCard":
                        txtcredit.setVisibility(View.GONE);
                        txtotp.setVisibility(View.GONE);

                        Detailpay.setText(strScnHeadCrc);
                        Detailpay2.setVisibility(View.GONE);

                        editMoney.setVisibility(View.VISIBLE);
                        rlbank.setVisibility(View.GONE);
                        break;

                    case "PromptPay":
                        txtcredit.setVisibility(View.VISIBLE);
                        txtotp.setVisibility(View.VISIBLE);

                        txtcredit.setText("ID:");
                        txtotp.setText("OTP:");
                        Detailpay.setText(strScnHeadIdCard);
                        Detailpay2.setText(strScnHeadOTPorthtpay);
                        Detailpay2.setVisibility(View.VISIBLE);

                        editMoney.setVisibility(View.VISIBLE);
                        rlbank.setVisibility(View.GONE);
                        break;

                    default:
                        payType.setVisibility(View.VISIBLE);
                        txtcredit.setVisibility(View.GONE);
                        txtotp.setVisibility(View.GONE);

                        Detailpay.setText("");
                        Detailpay2.setText("");

                        editMoney.setVisibility(View.VISIBLE);
                        rlbank.setVisibility(View.GONE);
                        break;
                }
            } else {
                LinearLayout reczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                reczonePayment.setVisibility(View.GONE);
            }
        }
    }

}
