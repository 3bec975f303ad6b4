/*
 * Runs a sale-order screen: note buttons and a cash/credit choice drive the received and change
 * amounts, a document number is built for the order, and the header and payment rows of the
 * temporary sale-order table are loaded into the views. The note handlers and showBigChange share
 * the amount fields, with dTotalDiffDeposit as the amount due. ResetXSactRunning takes the running
 * number from the local table and the DocRuning preferences. When those preferences are missing it
 * starts requestData, which polls the server call on the main thread and runs ResetXSactRunning
 * again when the call completes. Most actions check _Global.boolPageViewOnly first and only show a
 * toast in view-only mode.
 */
package com.solverex.crystalpos;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.DecimalFormat;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain fields hold state for one screen instance, while sCode, iSCAN, dfRunning and
 * mHandlerCustomer are static and shared by every instance of this activity.
 */
public class SaleOrderActivity extends AppCompatActivity {

    /**
     * The document type, book and suffix are filled by ResetXSactRunning and shown in the header
     * views.
     */
    String strMobilePosRefType;
    String strXSactBook;
    String strXSactSuffix;
    static String sCode;
    String strToday;

    /**
     * Request code passed to BarcodeLibZxing.onScan: the product scan sets it to 2 and the
     * customer scan sets it to 3, so its value shows which scan was started last.
     */
    static int iSCAN=2;

    /**
     * Both values are loaded from the head row by RefreshHeader: the invoice reference text and
     * its gid.
     */
    String sInvSelect;
    String gidReferenceOld;
    /**
     * Amount due, which the received total is measured against when showBigChange works out the
     * change.
     */
    double dTotalDiffDeposit=0;
    double dDiscountNumber=0.0;
    double dDiscountPercent=0.0;


    /**
     * showBigChange always recomputes this as dReceivedCashAmt plus dReceivedCreditAmt.
     */
    double dReceivedAmt=0.0;
    double dChangeAmt=0.0;
    double dReceivedCashAmt;
    double dReceivedCreditAmt;
    /**
     * One counter per note value, raised by one on each tap; nothing shown here lowers them.
     */
    int iReceived1000=0;
    int iReceived500=0;
    int iReceived100=0;
    int iReceived50=0;
    int iReceived20=0;

    /**
     * Pattern used to print the running part of the document number in ResetXSactRunning.
     */
    static DecimalFormat dfRunning;

    /**
     * Slots 0, 1 and 2 hold the main, customer and transfer images. setImgBillFromData uses set(),
     * so the list must already hold at least three entries.
     */
    ArrayList<byte[]> img = new ArrayList<byte[]>();
    /**
     * Entry i becomes true when image slot i is loaded from stored Base64 data; it must be at
     * least three long.
     */
    boolean[] boolChangeImg;

    /**
     * Replaced on each customer-details open. Any message it receives reloads the header from the
     * temporary table.
     */
    static Handler mHandlerCustomer;

    /**
     * In edit mode, clears the cash field, counts one 1000 note and adds 1000 to dReceivedAmt,
     * then refreshes change and total and calls showButtonOK(false). In view-only mode it only
     * shows a toast.
     */
    public void onClick1000(View view)
    {
        if (!_Global.boolPageViewOnly) {
            clearEditCash();
            iReceived1000 += 1;
            dReceivedAmt += 1000;
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Same flow as onClick1000 with a 500 note.
     */
    public void onClick500(View view)
    {
        if (!_Global.boolPageViewOnly) {
            clearEditCash();
            iReceived500 += 1;
            dReceivedAmt += 500;
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same flow as onClick1000 with a 100 note.
     */
    public void onClick100(View view)
    {
        if (!_Global.boolPageViewOnly) {
            clearEditCash();
            iReceived100 += 1;
            dReceivedAmt += 100;
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Same flow as onClick1000 with a 50 note.
     */
    public void onClick50(View view)
    {
        if (!_Global.boolPageViewOnly) {
            clearEditCash();
            iReceived50 += 1;
            dReceivedAmt += 50;
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Same flow as onClick1000 with a 20 note.
     */
    public void onClick20(View view)
    {
        if (!_Global.boolPageViewOnly) {
            clearEditCash();
            iReceived20 += 1;
            dReceivedAmt += 20;
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Works out change against dTotalDiffDeposit from the cash and credit amounts, and may rewrite
     * the credit amount. With both boxes ticked, cash is used first and credit covers the rest:
     * with 1000 due and 300 cash, credit becomes 700 and change is 0. With 1200 cash, credit
     * becomes 0 and change is 200. With credit alone, credit is capped at the amount due: with 500
     * due and 800 credit, credit becomes 500 and change 0. With cash alone, change is received
     * minus due.
     */
    public void showBigChange() {
        // These first values are the final result when only cash is ticked, or when neither box is
        // ticked.
        dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;
        dChangeAmt = dReceivedAmt - dTotalDiffDeposit;

        CheckBox mRadiocash = (CheckBox) findViewById(R.id.radioCash);
        CheckBox mRadiocredit = (CheckBox) findViewById(R.id.radioCredit);
        boolean bIsCash = mRadiocash.isChecked();
        boolean bIsCredit = mRadiocredit.isChecked();
        EditText editMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);

        if (bIsCash && bIsCredit) {
            // เงินสดก่อน
            if (dReceivedCashAmt <= dTotalDiffDeposit) {
                // Cash falls short or matches exactly, so credit takes the remainder. At an exact
                // match, credit is 0.
                dReceivedCreditAmt = dTotalDiffDeposit - dReceivedCashAmt;
            } else if (dReceivedCashAmt > dTotalDiffDeposit) {
                // Cash alone covers the amount due, so no credit is used and the surplus becomes
                // change.
                dReceivedCreditAmt = 0;
            }

            // Recomputed because dReceivedCreditAmt was just changed. The values from the start of
            // the method no longer hold.
            dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;
            dChangeAmt = dReceivedAmt - dTotalDiffDeposit;

            CsgProviderHelper csgProvider = new CsgProviderHelper();
            // Writes the computed credit back into the credit field so the user sees the split
            // that was applied.
            editMoneyCredit.setText(csgProvider.Format(1, dReceivedCreditAmt));
        } else if (bIsCredit) {
            // Only when credit exceeds the amount due: credit is cut to exactly the amount due and
            // no change is given. Otherwise the values typed in are kept.
            if (dChangeAmt > 0) {
                // ยอดติด 0 บาท เงินสดเท่าไรก็ได้
                dReceivedCreditAmt = dTotalDiffDeposit;
                dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;
                dChangeAmt = 0;
                CsgProviderHelper csgProvider = new CsgProviderHelper();
                editMoneyCredit.setText(csgProvider.Format(1, dReceivedCreditAmt));
            }
        }
        TextView textBigChange = (TextView) findViewById(R.id.textBigChangeAmt);
        // A zero or negative result, meaning underpayment, is shown as 0.00 rather than as a
        // negative amount.
        if (dChangeAmt > 0) {
            CsgProviderHelper csgProvider = new CsgProviderHelper();
            textBigChange.setText(csgProvider.Format(1, dChangeAmt));
        } else {
            textBigChange.setText("0.00");
        }
    }


    public void ClickProductLookup(View view)
    {
        Toast.makeText(getApplicationContext(),"product lookup",Toast.LENGTH_LONG).show();
    }

    public void ClickPaymentLookup(View view)
    {
        Toast.makeText(getApplicationContext(),"payment lookup",Toast.LENGTH_LONG).show();
    }

    public void onClickScanProdBarcode(View view)
    {
        if (!_Global.boolPageViewOnly) {
            ScanProdBarcode();
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void ScanProdBarcode()
    {
        // Sets 2 before the scan starts, so iSCAN holds the product request code when the scan
        // begins.
        iSCAN=2;
        BarcodeLibZxing.onScan(this,iSCAN,false);
    }

    public void onClickMemberDetails(View view)
    {
        if (!_Global.boolPageViewOnly) {
            OnclickCusMetro(null);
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

    public void ScanCustomerBarcode()
    {
        // Sets 3 so the same scan entry point is marked as a customer scan.
        iSCAN=3;
        BarcodeLibZxing.onScan(this,iSCAN,false);
    }

    public void onClickCustomer(View view)
    {
        // Any state other than GONE, including INVISIBLE, goes to GONE, so each tap flips between
        // shown and GONE.
        LinearLayout mLinearLayoutCus = (LinearLayout)findViewById(R.id.llCus);
        if(mLinearLayoutCus.getVisibility() == View.GONE) {
            mLinearLayoutCus.setVisibility(View.VISIBLE);
        }
        else {
            mLinearLayoutCus.setVisibility(View.GONE);
        }
    }

    public void onClickCustomerDetails(View view)
    {

        if (!_Global.boolPageViewOnly) {
            // The handler is created before the dialog opens. It ignores the message content and
            // always runs RefreshHeader. new Handler() with no looper binds to the calling
            // thread's looper, here the UI thread.
            mHandlerCustomer = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshHeader();
                }
            };

            TextView textCusBarcode = (TextView) findViewById(R.id.textMemBarcode);
            TextView textCusID = (TextView) findViewById(R.id.textCusCode);
            TextView textTaxID = (TextView) findViewById(R.id.textCusTaxID);
            TextView textCusName = (TextView) findViewById(R.id.textCusName);
            TextView textCusBranch = (TextView) findViewById(R.id.textCusBranch);
            TextView textCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
            TextView textContactID =(TextView) findViewById(R.id.textCusContactID);


            // The customer views hidden by RefreshHeader still hold their text, so these reads
            // return the values last loaded from the head row.
            String sCusBarcode = textCusBarcode.getText().toString().trim();
            String sCusID = textCusID.getText().toString().trim();
            String sTaxID = textTaxID.getText().toString().trim();
            String sCusName = textCusName.getText().toString().trim();
            String sCusBranch = textCusBranch.getText().toString().trim();
            String sCusBranchName = textCusBranchName.getText().toString().trim();
            String sContactID =  textContactID.getText().toString().trim();

            Bundle bundle = new Bundle();
            bundle.putString("mem_barcode", sCusBarcode);
            // The key "cus_barcode" carries the customer code from textCusCode. The member barcode
            // goes under "mem_barcode".
            bundle.putString("cus_barcode", sCusID);
            bundle.putString("cus_name", sCusName);
            bundle.putString("cus_tax_id", sTaxID);
            bundle.putString("cus_branch", sCusBranch);
            bundle.putString("cus_branch_name", sCusBranchName);
            bundle.putString("cus_contact_id", sContactID);

            getCustomerDetailsDialog(bundle);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the next document number: number, dash, suffix and hardware number. It starts from
     * the local highest running number, may raise it from stored preferences, and otherwise asks
     * the server. In that case it still shows the local value now and runs again when the request
     * completes.
     */
    private void ResetXSactRunning()
    {
        dbCookie objCookie = new dbCookie(this);
        // Sets the decimal and format settings of CsgProviderHelper before any amount is
        // formatted.
        CsgProviderHelper.setDecimalDigit(2,2,0);

        int iRunning_so=0;

        CsgProviderHelper.resetAmtToSmartFormat(true);
        strToday = _Global.CurrentInputDate(0);
        strXSactSuffix = _Global.getXSactSuffix();
        strMobilePosRefType = objCookie.getMobileRefType("SO");
        strXSactBook = objCookie.getXSactBook(strMobilePosRefType);

        dbSO objDBSO = new dbSO(this);
        String strHardWareNumber = _Global.getHardwareNumber();
        // A hardware number of "--" is replaced by "1", so the suffix and prefixes always get a
        // value.
        if(strHardWareNumber.equals("--"))
            strHardWareNumber = "1";

        // Prefix shape: type plus book plus "/1". It is used with book and suffix to find the
        // local running number.
        String strXSactPrefix = strMobilePosRefType + strXSactBook + "/1";

        iRunning_so = objDBSO.getXsactRunning(strXSactPrefix, strXSactBook, strXSactSuffix);

        SharedPreferences preferences = getSharedPreferences("DocRuning", MODE_PRIVATE);
        int iPOSRuning = preferences.getInt("POSRuning", -1);
        int iSORuning = preferences.getInt("SORuning", -1);
        boolean bUseSORuning = preferences.getBoolean("UseSORuning",false);
        // A stored value of -1 means the key is missing. Both keys must be present to skip the
        // server request.
        if (iPOSRuning != -1 && iSORuning != -1) {
            // When UseSORuning is true, the stored SO value is ignored and the local number is
            // kept. Otherwise the next stored number wins if it is at least the local one. For
            // example, local 100005 and stored 100007 give 100008. Local 100005 and stored 100002
            // keep 100005.
            if (!bUseSORuning) {
                iSORuning += 1;
                if (iRunning_so <= iSORuning) {
                    iRunning_so = iSORuning;
                }
            }
        } else {
            // No stored running numbers yet: ask the server for the last document numbers
            String strXSactPrefixDOS = strXSactSuffix + strHardWareNumber;

            String strMobileRefType_BUY = objCookie.getMobileRefType("BUY");
            // strXSactBook is replaced by the BUY book, and that is the book shown in the header
            // on this branch.
            strXSactBook = objCookie.getXSactBook(strMobileRefType_BUY);

            String strXSactPrefixSOS = "";
            // Builds a comma-separated list with one entry per code in _gb.sRefTypes. For
            // codes A and B, book K and suffix S, it yields "AK/S,BK/S".
            for(String code_in : _gb.sRefTypes)
            {
                String prefix = code_in + objCookie.getXSactBook(strMobileRefType_BUY);

                if(strXSactPrefixSOS.isEmpty()) {
                    strXSactPrefixSOS = prefix + "/" + strXSactSuffix;
                }
                else {
                    strXSactPrefixSOS += "," + prefix + "/" + strXSactSuffix;
                }
            }
            // The list goes to the first parameter, sent as "s_prefix". The suffix plus hardware
            // string goes to the second, sent as "xsact_suffix". The call returns at once and
            // numbering goes on with the local value.
            requestData(strXSactPrefixSOS,strXSactPrefixDOS);
        }

        // Values from 0 to 99999 become 100001, so the first number has six digits. For example,
        // an empty local table giving 0 becomes 100001. Negative values are left as they are.
        if (iRunning_so >= 0 && iRunning_so < 100000) {
            iRunning_so = 100001;
        }

        // For example, 100008 with suffix S and hardware number 1 gives dfRunning's output for
        // 100008, then "-S1".
        String strXSactNumber = dfRunning.format(iRunning_so) + "-" + strXSactSuffix + strHardWareNumber;

        TextView Date = (TextView) findViewById(R.id.textXSactDate);
        Date.setText(strToday);
        TextView RefType = (TextView) findViewById(R.id.textRefType);
        TextView XSactBook = (TextView) findViewById(R.id.textXSactBook);
        TextView XSactRunning = (TextView) findViewById(R.id.textXSactRunning);
        TextView XSactSuffix = (TextView) findViewById(R.id.textXSactSuffix);

        RefType.setText(strMobilePosRefType);
        XSactBook.setText(strXSactBook);
        XSactRunning.setText(strXSactNumber);
    }

    /**
     * Sends the last-document-number request, then checks its state on the main thread every 300
     * ms. It returns without sending when CsgProviderHelper.getSecureKey() is empty.
     */
    public void requestData(String strXSactPrefix, String strXSactPrefixSOS)
    {
        if (CsgProviderHelper.getSecureKey().isEmpty())
            return;

        JSONObject jSend = new JSONObject();
        // If put throws, the exception is ignored and the JSON is sent with only the fields added
        // before the failure.
        try {
            jSend.put("s_cuacc", _Global.getUserEmail());
            jSend.put("s_orgcode",_Global.getOrgCode());
        } catch (JSONException e) {
        }
        // The user and organisation JSON goes in as a string under the key
        // "s_get_last_doc_number", with the function name in "s_function".
        String wh_code = jSend.toString();

        Bundle bundle = new Bundle();
        bundle.putString("s_prefix",strXSactPrefix);
        bundle.putString("xsact_suffix",strXSactPrefixSOS);
        bundle.putString("s_function","s_get_last_doc_number_v2");
        bundle.putString("s_get_last_doc_number",wh_code);
        RequestLiteCallWaitLiteResult request = new RequestLiteCallWaitLiteResult();
        request.DownloadingContinue(this, bundle,
                "\u0e23\u0e2d\u0e04\u0e49\u0e19\u0e40\u0e25\u0e02\u0e17\u0e35\u0e48\u0e40\u0e2d\u0e01\u0e2a\u0e32\u0e23",
                15);

        // Poll the request on the main thread until it completes or fails
        Handler handler = new Handler(Looper.getMainLooper());
        // The first check is posted at once, and each later check reposts the same Runnable 300 ms
        // ahead. Polling ends on completion or on error.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(request.isComplete)
                {
                    JSONObject jObject = request.jResult;
                    // The result is handed to request.setRunning, then the whole numbering runs
                    // again. The second pass takes the stored branch only if both DocRuning keys
                    // are present by then; otherwise it sends another request.
                    request.setRunning(jObject,getApplicationContext());

                    ResetXSactRunning();
                }
                else{
                    // On error, polling stops. The activity closes only when isClose() is true;
                    // otherwise it stays open with the number already shown.
                    if(request.isError()) {
                        if(request.isClose())
                            finish();
                    }
                    else {
                        // Still running with no error, so the check is repeated after 300 ms.
                        handler.postDelayed(this, 300);
                    }
                }
            }
        });
    }

    /**
     * Shows the first payment row. Edit mode reads getPosPayment and view-only mode reads
     * getPosPaymentView. With no rows, the payment zone is hidden. The switch sets labels per
     * type: CreditCard shows the card text, PromptPay shows ID and OTP, and any other type clears
     * the detail texts.
     */
    private void RefreshPayment() {
        dbSOTemp dbTemp = new dbSOTemp(this);
        if (!_Global.boolPageViewOnly) {
            Cursor cPayment = dbTemp.getPosPayment();
            TextView txtPayType = (TextView) findViewById(R.id.payType);
            TextView txtCredit = (TextView) findViewById(R.id.txtcredit);
            TextView txtDetailPay = (TextView) findViewById(R.id.Detailpay);
            TextView txtOtp = (TextView) findViewById(R.id.txtotp);
            TextView txtDetailPay2 = (TextView) findViewById(R.id.Detailpay2);

            if (cPayment.getCount() > 0) {
                cPayment.moveToFirst();
                LinearLayout recPayment = (LinearLayout) findViewById(R.id.reczonePayment);
                RelativeLayout recBank = (RelativeLayout) findViewById(R.id.rlbank);
                recPayment.setVisibility(View.VISIBLE);
                String strPayment;
                String s_so_head_payment_type = cPayment.getString(cPayment.getColumnIndex("s_so_head_payment_type"));
                String s_so_head_credit_card = cPayment.getString(cPayment.getColumnIndex("s_so_head_credit_card"));
                String s_so_head_id_card = cPayment.getString(cPayment.getColumnIndex("s_so_head_id_card"));
                String s_so_head_otp_promptpay = cPayment.getString(cPayment.getColumnIndex("s_so_head_otp_promptpay"));

                // Null columns become empty strings, so the later isEmpty check and the switch on
                // the type always get a non-null string.
                if (s_so_head_payment_type == null)
                    s_so_head_payment_type = "";

                if (s_so_head_credit_card == null)
                    s_so_head_credit_card = "";

                if (s_so_head_id_card == null)
                    s_so_head_id_card = "";

                if (s_so_head_otp_promptpay == null)
                    s_so_head_otp_promptpay = "";

                // A blank type is shown as "Cash" and falls into the default branch.
                if (s_so_head_payment_type.isEmpty())
                    s_so_head_payment_type = "Cash";

                strPayment = s_so_head_payment_type;
                txtPayType.setText(strPayment);

                switch (s_so_head_payment_type) {
                    // Listed first, default still runs only when no case label matches, so it
                    // covers Cash and any unknown type.
                    default: {
                        txtCredit.setVisibility(View.GONE);
                        txtOtp.setVisibility(View.GONE);
                        txtDetailPay.setText("");
                        txtDetailPay2.setText("");
                        // In edit mode, every branch hides the bank block.
                        recBank.setVisibility(View.GONE);
                        break;
                    }
                    case "CreditCard": {
                        txtCredit.setVisibility(View.GONE);
                        txtOtp.setVisibility(View.GONE);
                        txtDetailPay.setText(s_so_head_credit_card);
                        // Here the second detail is hidden, not cleared. The PromptPay branch is
                        // the only one that makes it visible again, and default clears its text
                        // but leaves its visibility as it was.
                        txtDetailPay2.setVisibility(View.GONE);
                        recBank.setVisibility(View.GONE);
                        break;
                    }
                    case "PromptPay": {
                        txtCredit.setVisibility(View.VISIBLE);
                        txtOtp.setVisibility(View.VISIBLE);
                        txtCredit.setText("ID:");
                        txtOtp.setText("OTP:");
                        txtDetailPay.setText(s_so_head_id_card);
                        txtDetailPay2.setText(s_so_head_otp_promptpay);
                        txtDetailPay2.setVisibility(View.VISIBLE);
                        recBank.setVisibility(View.GONE);
                        break;
                    }
                } //end switch
            } else {
                LinearLayout recPayment = (LinearLayout) findViewById(R.id.reczonePayment);
                recPayment.setVisibility(View.GONE);
            }

        } else {
            // The view-only source gives the same columns, but here the values are used as read,
            // with no null or blank handling and no bank block change.
            Cursor cPayment = dbTemp.getPosPaymentView();
            if (cPayment.getCount() > 0) {
                cPayment.moveToFirst();
                LinearLayout recPayment = (LinearLayout) findViewById(R.id.reczonePayment);
                recPayment.setVisibility(View.VISIBLE);
                TextView text = (TextView) findViewById(R.id.payType);
                TextView txtCredit = (TextView) findViewById(R.id.txtcredit);
                TextView txtDetailPay = (TextView) findViewById(R.id.Detailpay);
                TextView txtOtp = (TextView) findViewById(R.id.txtotp);
                TextView txtDetailPay2 = (TextView) findViewById(R.id.Detailpay2);
                String s_so_head_payment_type = cPayment.getString(cPayment.getColumnIndex("s_so_head_payment_type"));
                String s_so_head_credit_card = cPayment.getString(cPayment.getColumnIndex("s_so_head_credit_card"));
                String s_so_head_id_card = cPayment.getString(cPayment.getColumnIndex("s_so_head_id_card"));
                String s_so_head_otp_promptpay = cPayment.getString(cPayment.getColumnIndex("s_so_head_otp_promptpay"));

                text.setText(s_so_head_payment_type);

                switch (s_so_head_payment_type) {
                    default: {
                        text.setVisibility(View.VISIBLE);
                        txtCredit.setVisibility(View.GONE);
                        txtOtp.setVisibility(View.GONE);
                        txtDetailPay.setText("");
                        txtDetailPay2.setText("");
                        break;
                    }
                    case "CreditCard": {
                        txtCredit.setVisibility(View.GONE);
                        txtOtp.setVisibility(View.GONE);
                        txtDetailPay.setText(s_so_head_credit_card);
                        txtDetailPay2.setVisibility(View.GONE);
                        break;
                    }
                    case "PromptPay": {
                        txtCredit.setVisibility(View.VISIBLE);
                        txtOtp.setVisibility(View.VISIBLE);
                        txtCredit.setText("ID:");
                        txtOtp.setText("OTP:");
                        txtDetailPay.setText(s_so_head_id_card);
                        txtDetailPay2.setText(s_so_head_otp_promptpay);
                        txtDetailPay2.setVisibility(View.VISIBLE);
                        break;
                    }
                } //end switch
            } else {
                LinearLayout recPayment = (LinearLayout) findViewById(R.id.reczonePayment);
                recPayment.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Fills the header views from the first row of getPosHead: customer, member, invoice link,
     * delivery, receiver, images, discount and warehouse. When no row exists, nothing is changed.
     * It also sets sCode, gidReferenceOld, sInvSelect and both discount fields, which other code
     * in the class reads.
     */
    private void RefreshHeader()
    {
        dbSOTemp dbTemp = new dbSOTemp(this);

        Cursor c = dbTemp.getPosHead();
        if (c.getCount() > 0 ) {
            c.moveToFirst();
            TextView   textCusBarcode = (TextView) findViewById(R.id.textMemBarcode);
            TextView   textCusID = (TextView) findViewById(R.id.textCusCode);
            TextView   textCusName = (TextView) findViewById(R.id.textCusName);
            TextView   textTaxID = (TextView) findViewById(R.id.textCusTaxID);
            TextView   textCusBranch = (TextView) findViewById(R.id.textCusBranch);
            TextView   textCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
            TextView textCusContactID =(TextView) findViewById(R.id.textCusContactID);
            TextView textCusQrcode =(TextView) findViewById(R.id.textCusQrcode);
            EditText   editInv =(EditText) findViewById(R.id.editInv);
            EditText editDelivery =(EditText)findViewById( R.id.editDelivery);

            String sCusBarcode = c.getString(c.getColumnIndex("s_so_head_member_barcode"));
            sCode = c.getString(c.getColumnIndex("s_so_head_gperson_code"));
            String sCusName = c.getString(c.getColumnIndex("s_so_head_gperson_name"));
            String sTaxID = c.getString(c.getColumnIndex("s_so_head_gperson_taxid"));
            String sCusBranch = c.getString(c.getColumnIndex("s_so_head_gperson_branch"));
            String sCusBranchName = c.getString(c.getColumnIndex("s_so_head_gperson_branch_name"));
            String sCusContactID = c.getString(c.getColumnIndex("s_contact_id"));
            String sCusQrcode = c.getString(c.getColumnIndex("s_so_head_gperson_qrcode"));

            RelativeLayout rlMember = (RelativeLayout) findViewById(R.id.rlMember);
            TextView txtMemDetail =(TextView) findViewById(R.id.txtMemberDetail);
            String sMemberContactID = c.getString(c.getColumnIndex("s_member_contact_id"));
            String sMemberName = c.getString(c.getColumnIndex("s_member_name"));
            // A null member contact id is treated as empty. The member panel is shown only when an
            // id is present, with the id and name joined by a space.
            if (sMemberContactID == null)
                sMemberContactID = "";
            if (!sMemberContactID.isEmpty()) {
                txtMemDetail.setText(sMemberContactID+" "+ sMemberName);
                rlMember.setVisibility(View.VISIBLE);
            }else{
                rlMember.setVisibility(View.GONE);
            }


            String sInvRef = c.getString(c.getColumnIndex("s_so_head_inv_ref"));
            String sInvGid = c.getString(c.getColumnIndex("s_so_head_inv_gid"));
            String sDelivery = c.getString(c.getColumnIndex("s_so_head_delivery"));

            // Kept in fields as well as shown, so the loaded invoice gid and reference stay
            // available after the views change.
            gidReferenceOld = sInvGid;
            sInvSelect = sInvRef;

            editDelivery.setText(sDelivery);
            editInv.setText(sInvSelect);

            textCusQrcode.setText(sCusQrcode);
            // These customer views are filled but hidden. They serve as storage that
            // onClickCustomerDetails reads back into its bundle.
            textCusQrcode.setVisibility(View.GONE);

            textCusName.setText(sCusName);

            textCusBarcode.setText(sCusBarcode);
            textCusID.setText(sCode);
            textCusID.setVisibility(View.GONE);

            textTaxID.setText(sTaxID);
            textTaxID.setVisibility(View.GONE);

            textCusBranch.setText(sCusBranch);
            textCusBranch.setVisibility(View.GONE);

            textCusBranchName.setText(sCusBranchName);
            textCusBranchName.setVisibility(View.GONE);

            textCusContactID.setText(sCusContactID);
            textCusContactID.setVisibility(View.GONE);

            String sMainImageData = c.getString(c.getColumnIndex("so_head_main_image_data"));
            String sCustomerImageData = c.getString(c.getColumnIndex("so_head_customer_image_data"));
            String sTransferImageData = c.getString(c.getColumnIndex("so_head_transfer_image_data"));

            // Slots 0, 1 and 2 match the main, customer and transfer image columns. A null or
            // empty column leaves that slot as it was.
            setImgBillFromData(sMainImageData, 0);
            setImgBillFromData(sCustomerImageData, 1);
            setImgBillFromData(sTransferImageData, 2);

            EditText edtNumber = (EditText)findViewById(R.id.edtNumber);
            // Both discounts are kept in fields, but only the number discount is written to
            // edtNumber, formatted with the 2 option.
            dDiscountPercent = c.getDouble(c.getColumnIndex("s_so_head_discount_percent"));
            dDiscountNumber = c.getDouble(c.getColumnIndex("s_so_head_discount_number"));
            edtNumber.setText(CsgProviderHelper.Format(2,dDiscountNumber));

            EditText edtName=(EditText)findViewById(R.id.edtDeliveryName);
            EditText edtDeliveryPrice=(EditText)findViewById(R.id.edtDeliveryPrice);
            EditText edtDeliveryTrackno=(EditText)findViewById(R.id.edtDeliveryTrackno);
            TextView  txtDate=(TextView)findViewById(R.id.txtDeliveryDate );
            CheckBox ckVat = (CheckBox)findViewById(R.id.ckDeliveryVat);

            EditText edtReceviedName=(EditText)findViewById(R.id.edtReceivedName);
            EditText editReceivedEmail=(EditText)findViewById(R.id.edtReceivedEmail);
            EditText editReceivedTel=(EditText)findViewById(R.id.edtReceivedTel);
            EditText editReceviedAddress=(EditText)findViewById(R.id.edtReceivedAddress);
            RadioButton rdTransfered=(RadioButton)findViewById(R.id.rdTransfered);
            RadioButton rdWaitTransfer=(RadioButton)findViewById(R.id.rdWaitTransfer);


            String s_delivery_name = c.getString(c.getColumnIndex("s_so_head_delivery_name"));
            String dDatePost = c.getString(c.getColumnIndex("s_so_head_delivery_date"));
            String dIsVat = c.getString(c.getColumnIndex("s_so_head_delivery_is_vat"));
            String s_delivery_tracking_no = c.getString(c.getColumnIndex("s_so_head_delivery_tracking_no"));
            double dDeliveryPrice = c.getDouble(c.getColumnIndex("s_so_head_delivery_price"));

            // A missing delivery date shows strToday, which is set by ResetXSactRunning. A stored
            // date is converted to the input date format.
            if(dDatePost==null)
                dDatePost=strToday;
            else
                dDatePost = _Global.toInputDateFormat(dDatePost,null,null);

            edtName.setText(s_delivery_name);
            txtDate.setText(dDatePost);

            if(dIsVat==null)
                dIsVat = "";

            // Only "1" ticks the VAT box. Any other value leaves the box in its current state
            // rather than unticking it.
            if(dIsVat.equalsIgnoreCase("1"))
            {
                ckVat.setChecked(true);
            }
            edtDeliveryPrice.setText(CsgProviderHelper.Format(2, dDeliveryPrice));
            edtDeliveryTrackno.setText(s_delivery_tracking_no);

            String s_received_name = c.getString(c.getColumnIndex("s_so_head_received_name"));
            String s_received_phone = c.getString(c.getColumnIndex("s_so_head_received_phone"));
            String s_received_email = c.getString(c.getColumnIndex("s_so_head_received_email"));
            String s_received_adddress = c.getString(c.getColumnIndex("s_so_head_received_adddress"));

            edtReceviedName.setText(s_received_name);
            editReceivedEmail.setText(s_received_email);
            editReceivedTel.setText(s_received_phone);
            editReceviedAddress.setText(s_received_adddress);

            String s_so_head_warehouse_branch_code = c.getString(c.getColumnIndex("s_so_head_warehouse_branch_code"));
            String s_so_head_warehouse_branch_name = c.getString(c.getColumnIndex("s_so_head_warehouse_branch_name"));
            String s_so_head_warehouse_branch_status = c.getString(c.getColumnIndex("s_so_head_warehouse_branch_status"));

            if(s_so_head_warehouse_branch_status==null)
                s_so_head_warehouse_branch_status = "";
            // Only the status "Transfer", in any letter case, checks rdTransfered. rdWaitTransfer
            // is not changed here.
            if(s_so_head_warehouse_branch_status.equalsIgnoreCase("Transfer"))
                rdTransfered.setChecked(true);

            setSpinnerWHAndAutoComplete(s_so_head_warehouse_branch_code);
        }
    }

    /**
     * Decodes a non-empty Base64 string into slot iIndex and flags that slot as changed.
     * Base64.decode throws IllegalArgumentException on malformed input, and set() and the array
     * write need iIndex to be inside both containers.
     */
    private void setImgBillFromData(String sBillImageData, int iIndex) {
        if (sBillImageData != null && !sBillImageData.isEmpty()) {
            img.set(iIndex, Base64.decode(sBillImageData, Base64.DEFAULT));
            boolChangeImg[iIndex] = true;
        }
    }
}
