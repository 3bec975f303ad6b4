package com.solverex.crystalpos;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.DecimalFormat;
import org.json.JSONException;
import org.json.JSONObject;

public class POSWatActivity extends AppCompatActivity {

    String strToday,strXSactSuffix,strXSactBook,strMobilePosRefType;
    static DecimalFormat dfRunning;
    double dTotalDiffDeposit=0,dReceivedAmt=0,dChangeAmt=0,dTempAmt=0;
    int iReceived1000=0,iReceived500=0,iReceived100=0,iReceived50=0,iReceived20=0;
    boolean boolInclude=true;
    static String sCode;
    static Handler mHandlerCustomer;

    /**
     * The change is the received amount minus either the full deposit difference (boolInclude) or
     * dTempAmt. For example, 1000 received against 850 gives 150.00. A zero or negative difference
     * is shown as "0.00".
     */
    public void showBigChange() {
        if (boolInclude==true)
            dChangeAmt = dReceivedAmt - dTotalDiffDeposit;
        else
            dChangeAmt = dReceivedAmt - dTempAmt;

        EditText editMoney = (EditText)findViewById(R.id.editMoney);
        CsgProviderHelper cph = new CsgProviderHelper();
        editMoney.setText(cph.Format(1,dReceivedAmt));

        TextView textBigChangeAmt = (TextView)findViewById(R.id.textBigChangeAmt);
        if (dChangeAmt>0)
        {
            CsgProviderHelper cph2 = new CsgProviderHelper();
            textBigChangeAmt.setText(cph2.Format(1,dChangeAmt));
        } else
            textBigChangeAmt.setText("0.00");


        // A denomination count of zero is shown as blank rather than "0", so only notes actually
        // received show a number.
        TextView text1000cnt = (TextView)findViewById(R.id.text1000cnt);
        if(iReceived1000 > 0) {
            text1000cnt.setText(Integer.toString(iReceived1000));
        }
        else {
            text1000cnt.setText("");
        }
        TextView text500cnt = (TextView)findViewById(R.id.text500cnt);
        if(iReceived500 > 0) {
            text500cnt.setText(Integer.toString(iReceived500));
        }
        else {
            text500cnt.setText("");
        }
        TextView text100cnt = (TextView)findViewById(R.id.text100cnt);
        if(iReceived100 > 0) {
            text100cnt.setText(Integer.toString(iReceived100));
        }
        else {
            text100cnt.setText("");
        }
        TextView text50cnt = (TextView)findViewById(R.id.text50cnt);
        if(iReceived50 > 0) {
            text50cnt.setText(Integer.toString(iReceived50));
        }
        else {
            text50cnt.setText("");
        }
        TextView text20cnt = (TextView)findViewById(R.id.text20cnt);
        if(iReceived20 > 0) {
            text20cnt.setText(Integer.toString(iReceived20));
        }
        else {
            text20cnt.setText("");
        }
    }
    public void ClickProductLookup(View view){
        Toast.makeText(getApplicationContext(), "product lookup", Toast.LENGTH_LONG).show();
    }
    public void ClickPaymentLookup(View view){
        Toast.makeText(getApplicationContext(), "payment lookup", Toast.LENGTH_LONG).show();
    }

    // Prod Barcode ->
    public void onClickScanProdBarcode(View view) {
        // In page-view-only mode, scanning is refused and only a toast is shown.
        if(_Global.boolPageViewOnly==false)
            ScanProdBarcode();
        else
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
    }
    public void ScanProdBarcode() {
        BarcodeLibZxing.onScan(this, 2, false);
    }

    // Customer ->
    public void onClickCustomer(View view) {
        LinearLayout llCus = (LinearLayout)findViewById(R.id.llCus);
        if(llCus.getVisibility() == View.GONE)
            llCus.setVisibility(View.VISIBLE);
        else
            llCus.setVisibility(View.GONE);
    }
    public void onClickCustomerDetails(View v) {
        if (_Global.boolPageViewOnly == false) {
            // This handler is created on the UI thread and stored statically, so the dialog can
            // post a message. Any message reloads the header from the temp POS head row.
            mHandlerCustomer = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshHeader();
                }
            };
            TextView textMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
            TextView textCusCode = (TextView) findViewById(R.id.textCusCode);
            TextView textCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
            TextView textCusName = (TextView) findViewById(R.id.textCusName);
            TextView textCusBranch = (TextView) findViewById(R.id.textCusBranch);
            TextView textCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
            TextView textCusContactID = (TextView) findViewById(R.id.textCusContactID);

            // The dialog is seeded from the hidden header TextViews, which RefreshHeader fills
            // from the stored POS head. The values are trimmed before being passed on.
            String MEM_CODE = textMemBarcode.getText().toString().trim();
            String CUS_CODE = textCusCode.getText().toString().trim();
            String CUS_TAX_ID = textCusTaxID.getText().toString().trim();
            String CUS_NAME = textCusName.getText().toString().trim();
            String CUS_BRANCH = textCusBranch.getText().toString().trim();
            String CUS_BRANCH_NAME = textCusBranchName.getText().toString().trim();
            String CUS_CONTACT_ID = textCusContactID.getText().toString().trim();
            Bundle data = new Bundle();

            data.putString("mem_barcode", MEM_CODE);
            data.putString("cus_barcode", CUS_CODE);
            data.putString("cus_name", CUS_NAME);
            data.putString("cus_tax_id", CUS_TAX_ID);
            data.putString("cus_branch", CUS_BRANCH);
            data.putString("cus_branch_name", CUS_BRANCH_NAME);
            data.putString("cus_contact_id", CUS_CONTACT_ID);
            getCustomerDetailsDialog(data);
        } else {
            Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG).show();
        }
    }

    private void ResetXSactRunning() {
        dbCookie dbc = new dbCookie(POSWatActivity.this);

        // The decimal settings are applied before any amount is formatted by CsgProviderHelper.
        CsgProviderHelper.setDecimalDigit(2,2,0);
        CsgProviderHelper.resetAmtToSmartFormat(true);

        strToday = _Global.CurrentInputDate(0);

        strXSactSuffix = _Global.getXSactSuffix();


        strMobilePosRefType = dbc.getMobileRefType("POS");
        strXSactBook = dbc.getXSactBook(strMobilePosRefType);

        dbPOS dbpos = new dbPOS(POSWatActivity.this);

        String runningID = _Global.getHardwareNumber();

        // A hardware number of "--" is treated as device "1", so the document prefix always
        // carries a digit.
        if (runningID.equalsIgnoreCase("--")) runningID = "1";

        // The prefix has the form refType + book + "/" + suffix + runningID, for example
        // "RTBK/S1". It is the key that getXsactRunning looks up.
        String docnum = strMobilePosRefType+strXSactBook+"/"+strXSactSuffix+runningID;

        int keynumberPOS = dbpos.getXsactRunning(docnum,strXSactBook,strMobilePosRefType);

        SharedPreferences sp = this.getSharedPreferences("DocRuning", 0);
        int POSRuning = sp.getInt("POSRuning",-1);
        int BuyRuning = sp.getInt("BuyRuning",-1);
        boolean UsePOSRuning = sp.getBoolean("UsePOSRuning",false);

        // A stored value of -1 means no running number has been saved yet for either POS or BUY.
        // In that case the number is fetched from the server rather than computed here.
        if (POSRuning==-1 || BuyRuning==-1)
        {
            // No stored running numbers yet: ask the server for the last document numbers
            String postfix = strXSactSuffix+runningID;
            String buyRef = dbc.getMobileRefType("BUY");
            // From here on strXSactBook holds the BUY book. That is the value shown in
            // textXSactBook at the end of this method.
            strXSactBook = dbc.getXSactBook(buyRef);

            StringBuilder innerAllPrefix = new StringBuilder();
            // This builds one comma-separated prefix per entry of _gb.sRefTypes. Each entry is
            // refType + BUY book + "/" + suffix + running ID, for example "RT1BK/S1,RT2BK/S1".
            // Every entry uses the BUY book, not one looked up per refType.
            for (String refType : _gb.sRefTypes) {
                String innerBook = dbc.getXSactBook(buyRef);
                if (innerAllPrefix.length() == 0) {
                    innerAllPrefix.append(refType).append(innerBook).append("/").append(postfix);
                } else {
                    innerAllPrefix.append(",").append(refType).append(innerBook).append("/").append(postfix);
                }
            }
            // The request runs asynchronously. When it completes, the poller calls
            // ResetXSactRunning again, and the running number is rebuilt after rr.setRunning has
            // processed the result.
            this.requestData(String.valueOf(innerAllPrefix));
        }
        else {
            // Unless UsePOSRuning is set, the local key is raised to at least the stored POS
            // running + 1. For example, stored 41 with local 30 gives 42, while a local 50 stays
            // 50.
            if (!UsePOSRuning) {
                int posRuningPlus = POSRuning + 1;
                if (keynumberPOS <= posRuningPlus)
                    keynumberPOS = posRuningPlus;
            }
        }

        // The displayed running number is suffix + runningID + "-" + the key formatted by the
        // static dfRunning, which must be initialised before this runs.
        String strRUNNING = strXSactSuffix+runningID+"-"+ dfRunning.format(keynumberPOS);

        TextView textXSactDate = (TextView)findViewById(R.id.textXSactDate);
        textXSactDate.setText(strToday);


        TextView textRefType = (TextView)findViewById(R.id.textRefType);
        TextView textXSactBook = (TextView)findViewById(R.id.textXSactBook);
        TextView textXSactRunning = (TextView)findViewById(R.id.textXSactRunning);
        TextView textXSactSuffixs = (TextView)findViewById(R.id.textXSactSuffix);

        textRefType.setText(strMobilePosRefType);
        textXSactBook.setText(strXSactBook);
        textXSactRunning.setText(strRUNNING);
    }
    public void requestData(String get_last_doc_number) {

        // Without a secure key no request is made. The running number then stays at the local
        // value computed by the caller.
        if (CsgProviderHelper.getSecureKey().isEmpty()) return;

        JSONObject parameter = new JSONObject();
        // If building the JSON fails, the exception is ignored and the request is sent with
        // whatever fields were added before the failure.
        try {
            parameter.put("s_cuacc",_Global.getUserEmail());
            parameter.put("s_orgcode",_Global.getOrgCode());
        } catch (JSONException e) {
        }

        String parameter_string = parameter.toString();

        Bundle data = new Bundle();

        _Global.getGID("request");
        data.putString("s_prefix",get_last_doc_number);
        data.putString("s_function","s_get_last_doc_number");

        data.putString("s_get_last_doc_number", parameter_string);

        final RequestLiteCallWaitLiteResult rr = new RequestLiteCallWaitLiteResult();
        rr.DownloadingContinue(this,data,"รอค้นเลขที่เอกสาร",15);
        // The poller runs on the main looper because the completion branch updates views through
        // ResetXSactRunning.
        final Handler handler = new Handler(Looper.getMainLooper());
        // Poll the request until it completes or fails
        handler.post(new Runnable() {
            @Override
            public void run() {

                // Each tick checks the state once. Completion stops polling and applies the
                // result. An error stops polling and closes the activity only when rr reports
                // isClose. Any other state re-checks after 300 ms.
                if (rr.isComplete)
                {
                    JSONObject jbatch_result = rr.jResult;
                    rr.setRunning(jbatch_result,getApplicationContext());
                    ResetXSactRunning();

                }
                else if (rr.isError())
                {
                    if (rr.isClose())
                        finish();
                }
                else
                    handler.postDelayed(this,300);
            }
        });
    }

    private void RefreshPayment() {
        // Edit mode reads getPosPayment, and view-only mode reads getPosPaymentView. Both branches
        // lay out the same fields.
        dbBUYTemp dbBUY = new dbBUYTemp(POSWatActivity.this);
        if (_Global.boolPageViewOnly==false) {
            Cursor cur = dbBUY.getPosPayment();

            TextView payType = (TextView)findViewById(R.id.payType);
            TextView txtcredit = (TextView)findViewById(R.id.txtcredit);
            TextView txtidCard = (TextView)findViewById(R.id.Detailpay);
            TextView txtotp = (TextView)findViewById(R.id.txtotp);
            TextView Detailpay2 = (TextView)findViewById(R.id.Detailpay2);
            EditText editMoney = (EditText)findViewById(R.id.editMoney);

            // With no payment row, the whole payment zone is hidden.
            if (cur.getCount()>0) {
                cur.moveToFirst();
                LinearLayout reczonePayment = (LinearLayout)findViewById(R.id.reczonePayment);
                RelativeLayout rlbank = (RelativeLayout)findViewById(R.id.rlbank);
                reczonePayment.setVisibility(View.VISIBLE);
                String payment_type = cur.getString(cur.getColumnIndex("s_pos_head_payment_type"));
                String credit_card = cur.getString(cur.getColumnIndex("s_pos_head_credit_card"));
                String id_card = cur.getString(cur.getColumnIndex("s_pos_head_id_card"));
                String otp_promptpay = cur.getString(cur.getColumnIndex("s_pos_head_otp_promptpay"));

                // Null columns become "", so the switch below never sees null. An empty payment
                // type is displayed as "Cash".
                payment_type = payment_type == null ? "" : payment_type;
                credit_card = credit_card == null ? "" : credit_card;
                id_card = id_card == null ? "" : id_card;
                otp_promptpay = otp_promptpay == null ? "" : otp_promptpay;

                payType.setText(payment_type.isEmpty() ? "Cash" : payment_type);

                // Each payment type decides which detail fields show. Card shows the card number
                // only, PromptPay shows ID and OTP rows, and cash or an unknown type shows the
                // money entry box.
                switch (payment_type) {
                    case "CreditCard":
                        txtcredit.setVisibility(View.GONE);
                        txtotp.setVisibility(View.GONE);
                        txtidCard.setText(credit_card);
                        Detailpay2.setVisibility(View.GONE);
                        rlbank.setVisibility(View.GONE);
                        editMoney.setVisibility(View.GONE);
                        break;
                    case "Cash":
                        txtotp.setVisibility(View.GONE);
                        txtcredit.setVisibility(View.GONE);
                        txtidCard.setText("");
                        Detailpay2.setText("");
                        rlbank.setVisibility(View.GONE);
                        editMoney.setVisibility(View.VISIBLE);
                        break;
                    case "PromptPay":
                        txtcredit.setVisibility(View.VISIBLE);
                        txtotp.setVisibility(View.VISIBLE);
                        txtcredit.setText("ID:");
                        txtotp.setText("OTP:");
                        txtidCard.setText(id_card);
                        Detailpay2.setText(otp_promptpay);
                        Detailpay2.setVisibility(View.VISIBLE);
                        rlbank.setVisibility(View.GONE);
                        editMoney.setVisibility(View.GONE);
                        break;
                    default:
                        txtcredit.setVisibility(View.GONE);
                        txtotp.setVisibility(View.GONE);
                        txtidCard.setText("");
                        Detailpay2.setText("");
                        rlbank.setVisibility(View.GONE);
                        editMoney.setVisibility(View.VISIBLE);
                        break;
                }
            } else {
                LinearLayout reczonePayment = (LinearLayout)findViewById(R.id.reczonePayment);
                reczonePayment.setVisibility(View.GONE);
            }
        } else {
            Cursor cur = dbBUY.getPosPaymentView();

            if (cur.getCount()>0) {
                cur.moveToFirst();
                LinearLayout reczonePayment = (LinearLayout)findViewById(R.id.reczonePayment);
                RelativeLayout rlbank = (RelativeLayout)findViewById(R.id.rlbank);
                reczonePayment.setVisibility(View.VISIBLE);

                TextView payType = (TextView)findViewById(R.id.payType);
                TextView txtcredit = (TextView)findViewById(R.id.txtcredit);
                TextView txtidCard = (TextView)findViewById(R.id.Detailpay);
                TextView txtotp = (TextView)findViewById(R.id.txtotp);
                TextView Detailpay2 = (TextView)findViewById(R.id.Detailpay2);

                EditText editMoney = (EditText)findViewById(R.id.editMoney);

                String payment_type = cur.getString(cur.getColumnIndex("s_pos_head_payment_type"));
                String credit_card = cur.getString(cur.getColumnIndex("s_pos_head_credit_card"));
                String id_card = cur.getString(cur.getColumnIndex("s_pos_head_id_card"));
                String otp_promptpay = cur.getString(cur.getColumnIndex("s_pos_head_otp_promptpay"));

                payType.setText(payment_type);

                switch (payment_type) {
                    case "CreditCard":
                        txtcredit.setVisibility(View.GONE);
                        txtotp.setVisibility(View.GONE);
                        txtidCard.setText(credit_card);
                        Detailpay2.setVisibility(View.GONE);
                        editMoney.setVisibility(View.GONE);
                        rlbank.setVisibility(View.GONE);
                        break;
                    case "PromptPay":
                        txtcredit.setVisibility(View.VISIBLE);
                        txtotp.setVisibility(View.VISIBLE);
                        txtcredit.setText("ID:");
                        txtotp.setText("OTP:");
                        txtidCard.setText(id_card);
                        Detailpay2.setText(otp_promptpay);
                        Detailpay2.setVisibility(View.VISIBLE);
                        editMoney.setVisibility(View.GONE);
                        rlbank.setVisibility(View.GONE);
                        break;
                    default:
                        // In view mode, an unrecognised or cash type also forces the payment type
                        // label visible.
                        payType.setVisibility(View.VISIBLE);
                        txtcredit.setVisibility(View.GONE);
                        txtotp.setVisibility(View.GONE);
                        txtidCard.setText("");
                        Detailpay2.setText("");
                        editMoney.setVisibility(View.VISIBLE);
                        rlbank.setVisibility(View.GONE);
                        break;
                }
            } else {
                LinearLayout reczonePayment = (LinearLayout)findViewById(R.id.reczonePayment);
                reczonePayment.setVisibility(View.GONE);
            }
        }
    }

    private void RefreshHeader() {
        dbBUYTemp dbBUY = new dbBUYTemp(POSWatActivity.this);
        // Only the first head row is used.
        Cursor cur= dbBUY.getPosHead();
        if (cur.getCount()>0) {
            cur.moveToFirst();
            TextView textMemBarcode = (TextView)findViewById(R.id.textMemBarcode);
            TextView textCusCode = (TextView)findViewById(R.id.textCusCode);
            TextView textCusName = (TextView)findViewById(R.id.textCusName);
            TextView textCusTaxID = (TextView)findViewById(R.id.textCusTaxID);
            TextView textCusBranch = (TextView)findViewById(R.id.textCusBranch);
            TextView textCusBranchName = (TextView)findViewById(R.id.textCusBranchName);
            TextView textCusContactID = (TextView)findViewById(R.id.textCusContactID);
            String mem_barcode = cur.getString(cur.getColumnIndex("s_pos_head_member_barcode"));
            String gperson_code = cur.getString(cur.getColumnIndex("s_pos_head_gperson_code"));
            // The customer code is also kept in the static sCode, so it stays readable outside
            // this activity instance.
            sCode = gperson_code;
            String gperson_name = cur.getString(cur.getColumnIndex("s_pos_head_gperson_name"));
            String gperson_taxid = cur.getString(cur.getColumnIndex("s_pos_head_gperson_taxid"));
            String branch_no = cur.getString(cur.getColumnIndex("s_pos_head_gperson_branch"));
            String branch_name = cur.getString(cur.getColumnIndex("s_pos_head_gperson_branch_name"));
            String contactID = cur.getString(cur.getColumnIndex("s_contact_id"));

            // The QR code and the customer identifiers are stored in hidden views.
            // onClickCustomerDetails reads them back when opening the dialog.
            TextView textCusQrcode = (TextView)findViewById(R.id.textCusQrcode);
            String gperson_qrcode = cur.getString(cur.getColumnIndex("s_pos_head_gperson_qrcode"));
            textCusQrcode.setText(gperson_qrcode);
            textCusQrcode.setVisibility(View.GONE);

            textCusName.setText(gperson_name);
            textMemBarcode.setText(mem_barcode);
            textCusCode.setText(gperson_code);
            textCusCode.setVisibility(View.GONE);
            textCusTaxID.setText(gperson_taxid);
            textCusTaxID.setVisibility(View.GONE);
            textCusBranch.setText(branch_no);
            textCusBranch.setVisibility(View.GONE);
            textCusBranchName.setText(branch_name);
            textCusBranchName.setVisibility(View.GONE);
            textCusContactID.setText(contactID);
            textCusContactID.setVisibility(View.GONE);
            String str1_data = cur.getString(cur.getColumnIndex("pos_head_main_image_data"));
            String str2_data = cur.getString(cur.getColumnIndex("pos_head_customer_image_data"));
            String str3_data = cur.getString(cur.getColumnIndex("pos_head_transfer_image_data"));
            // The three bill images go to slots 0, 1 and 2: main, customer and transfer.
            setImgBillFromData(str1_data,0);
            setImgBillFromData(str2_data,1);
            setImgBillFromData(str3_data,2);
            // Loading a header clears the deposit state so that amounts from an earlier customer
            // are not kept.
            clearDeposit();
            cur.close();

        }
    }

    private void getCustomerDetailsDialog(Bundle data) {
        // Any existing "dialog" fragment is removed first, so only one customer dialog is open at
        // a time.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        // Adding to the back stack lets the back key dismiss the dialog and undo this transaction.
        ft.addToBackStack(null);
        // Create and show the dialog.
        CustomerDetailDialog newFragment = CustomerDetailDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, data);
        newFragment.show(ft, "dialog");
    }

}
