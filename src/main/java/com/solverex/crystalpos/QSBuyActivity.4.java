/*
 * Drives a quick-sale buy screen: it works out and shows the change owed and the count of each
 * received note, starts barcode scans in product or customer mode, and redraws the customer header
 * and payment panels from the temporary head record. When view-only mode is on, the editing
 * actions only show a toast. ResetXSactRunning works out the next document running number from the
 * local database and stored preferences. When no running is stored, it calls requestData, whose
 * main-thread poller passes the server result to rr.setRunning and then calls ResetXSactRunning
 * again. RefreshHeader also loads decoded bill images into the img and boolChangeImg slots.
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
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.DecimalFormat;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

public class QSBuyActivity extends AppCompatActivity {

    /**
     * Amount due that showBigChange subtracts from the received amount when boolInclude is true.
     */
    double dTotalDiffDeposit = 0;
    double dReceivedAmt = 0;
    double dChangeAmt = 0;
    /**
     * Amount due that is used instead of dTotalDiffDeposit when boolInclude is false.
     */
    double dTempAmt = 0;
    double dDiscountNumber = 0;
    double dDiscountPercent = 0;
    /**
     * Counts of received notes for each denomination. showBigChange shows each count only when it
     * is above zero.
     */
    int iReceived1000 = 0;
    int iReceived500 = 0;
    int iReceived100 = 0;
    int iReceived50 = 0;
    int iReceived20 = 0;
    boolean boolInclude = true;

    /**
     * Holds the mode of the latest scan request. It is set to iSCAN_PROD or iSCAN_CUS just before
     * the scanner starts, and it is static, so every instance shares it.
     */
    static int iSCAN = 2;
    static final int iSCAN_PROD = 2;
    static final int iSCAN_CUS = 3;
    /**
     * Formats the running number in ResetXSactRunning. It must be assigned before that method
     * runs, or the format call throws NullPointerException.
     */
    static DecimalFormat dfRunning;
    /**
     * Static copy of the customer code, refreshed by every RefreshHeader that finds a head row.
     */
    static String sCode;
    String strToday;
    String strXSactSuffix;
    String strXSactBook;
    String strMobilePosRefType;

    /**
     * Static handler that onClickCustomerDetails replaces on each call. Any message it gets,
     * whatever its content, triggers RefreshHeader.
     */
    static Handler mHandlerCustomer;

    /**
     * One flag per image slot, set to true when setImgBillFromData loads data into that slot of
     * img.
     */
    boolean[] boolChangeImg;
    ArrayList<byte[]> img = new ArrayList<>();

    /**
     * Works out the change from fields set elsewhere and redraws the change total and the five
     * note counters. It never changes the received amounts itself.
     */
    public void showBigChange(){

        // Example: received 1000 with dTotalDiffDeposit 850 gives a change of 150. With
        // boolInclude false, dTempAmt is subtracted instead.
        if(boolInclude) {
            dChangeAmt = dReceivedAmt - dTotalDiffDeposit;
        }else{
            dChangeAmt = dReceivedAmt - dTempAmt;
        }


        TextView textBigChangeAmt = (TextView) findViewById(R.id.textBigChangeAmt);
        // A change of zero or less, such as 800 received against 850 due, shows "0.00" rather than
        // a negative value.
        if(dChangeAmt > 0){
            CsgProviderHelper cph = new CsgProviderHelper();
            textBigChangeAmt.setText(cph.Format(1,dChangeAmt));
        }else{
            textBigChangeAmt.setText("0.00");
        }

        TextView text1000cnt = (TextView) findViewById(R.id.text1000cnt);
        // A count of zero clears the label instead of showing "0", and the same rule holds for
        // every denomination below.
        if(iReceived1000 > 0) {
            text1000cnt.setText(Integer.toString(iReceived1000));
        }
        else{
            text1000cnt.setText("");
        }

        TextView text500cnt = (TextView) findViewById(R.id.text500cnt);
        if(iReceived500 > 0) {
            text500cnt.setText(Integer.toString(iReceived500));
        }
        else{
            text500cnt.setText("");
        }

        TextView text100cnt = (TextView) findViewById(R.id.text100cnt);
        if(iReceived100 > 0) {
            text100cnt.setText(Integer.toString(iReceived100));
        }
        else{
            text100cnt.setText("");
        }

        TextView text50cnt = (TextView) findViewById(R.id.text50cnt);
        if(iReceived50 > 0) {
            text50cnt.setText(Integer.toString(iReceived50));
        }
        else{
            text50cnt.setText("");
        }

        TextView text20cnt = (TextView) findViewById(R.id.text20cnt);
        if(iReceived20 > 0) {
            text20cnt.setText(Integer.toString(iReceived20));
        }
        else{
            text20cnt.setText("");
        }


    }

    /**
     * Shows a long toast naming the lookup, and nothing else happens in this method.
     */
    public void ClickProductLookup(View v){

        Toast.makeText(getApplicationContext(), "product lookup", Toast.LENGTH_LONG).show();

    }

    public void ClickPaymentLookup(View v){

        Toast.makeText(getApplicationContext(), "payment lookup", Toast.LENGTH_LONG).show();

    }

  // bar code scan
    public void onClickScanProdBarcode(View view) {

        // Same guard as the other click handlers: in view-only mode the action is replaced by a
        // "Page View Only" toast.
        if (_Global.boolPageViewOnly == false) {
            ScanProdBarcode();
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void ScanProdBarcode() {
        // The mode is stored before the scanner starts, so iSCAN already matches this request when
        // the scan result comes back.
        iSCAN = iSCAN_PROD;
        BarcodeLibZxing.onScan(this, iSCAN_PROD, false);
    }

    // start metro

    public void onClickMemberDetails(View view) {
        if(_Global.boolPageViewOnly == false){

            // Passes a null View to OnclickCusMetro, so that method must not rely on its view
            // argument.
            OnclickCusMetro(null);

        }
        else{
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }

    }

    // member details quick card scan here
    public void onClickMemberDetailsQR(View view) {
        // Behaves the same as onClickScanCustomerBarcode: both start a scan in customer mode.
        if(_Global.boolPageViewOnly == false){
            ScanCustomerBarcode();
        }
        else{
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }

    }

    public void onClickScanCustomerBarcode(View view) {

        if (_Global.boolPageViewOnly == false) {

            ScanCustomerBarcode();

        } else {

            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }

    }

    public void ScanCustomerBarcode() {
        iSCAN = iSCAN_CUS;
        BarcodeLibZxing.onScan(this, iSCAN_CUS, false);
    }

    public void onClickCustomer(View view) {

        LinearLayout llCus = (LinearLayout) findViewById(R.id.llCus);

        // Only GONE counts as hidden, so a panel that is INVISIBLE is switched to GONE.
        if(llCus.getVisibility() == View.GONE){
            llCus.setVisibility(View.VISIBLE);
        }
        else{
            llCus.setVisibility(View.GONE);
        }

    }

    public void onClickCustomerDetails(View view) {
        if (_Global.boolPageViewOnly == false) {

            // The handler is built on the thread that handles the click, which is the main thread,
            // so RefreshHeader runs there when the dialog sends a message.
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

            // Reads the values that RefreshHeader wrote into the hidden customer views, trimmed,
            // so the dialog opens prefilled with the current customer.
            String memBarcode = textMemBarcode.getText().toString().trim();
            String cusBarcode = textCusCode.getText().toString().trim();
            String cusTaxId = textCusTaxID.getText().toString().trim();
            String cusName = textCusName.getText().toString().trim();
            String cusBranch = textCusBranch.getText().toString().trim();
            String cusBranchName = textCusBranchName.getText().toString().trim();
            String cusContactId = textCusContactID.getText().toString().trim();

            Bundle bReturn = new Bundle();
            bReturn.putString("mem_barcode", memBarcode);
            bReturn.putString("cus_barcode", cusBarcode);
            bReturn.putString("cus_name", cusName);
            bReturn.putString("cus_tax_id", cusTaxId);
            bReturn.putString("cus_branch", cusBranch);
            bReturn.putString("cus_branch_name", cusBranchName);
            bReturn.putString("cus_contact_id", cusContactId);


            getCustomerDetailsDialog(bReturn);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }


    private void ResetXSactRunning() {

        dbCookie cookie = new dbCookie(this);
        // Decimal and amount format settings are applied before any amounts or runnings are
        // formatted.
        CsgProviderHelper.setDecimalDigit(2, 2, 0);
        CsgProviderHelper.resetAmtToSmartFormat(true);

        strToday = _Global.CurrentInputDate(0);
        strXSactSuffix = _Global.getXSactSuffix();
        strMobilePosRefType = cookie.getMobileRefType("QS");
        strXSactBook = cookie.getXSactBook(strMobilePosRefType);
        dbQSBuy dbBuy = new dbQSBuy(this);
        String sHardwareKey = _Global.getHardwareNumber();
        // A hardware key of "--" becomes "1", so the running description always ends with a key,
        // for example suffix "S" plus "1" gives "S1".
        if (sHardwareKey.equalsIgnoreCase("--")) sHardwareKey = "1";
        int iSeq = 1;
        // Example: book "B" and sequence 1 give "B/1", and the reference becomes the ref type
        // followed by "B/1".
        String sSuffixSeq = strXSactBook + "/" + iSeq;
        String sRef = strMobilePosRefType + sSuffixSeq;
        int iRunning = dbBuy.getXsactRunning(sRef, strXSactBook, strXSactSuffix);


        SharedPreferences spDocRunning = getSharedPreferences("DocRuning", 0);
        // A value of -1 means the preference has never been stored.
        int iSpPOSRuning = spDocRunning.getInt("POSRuning", -1);
        int iSpQSRuning = spDocRunning.getInt("QSRuning", -1);

        // If either stored running is missing, the server is asked for the last number. The code
        // still goes on to show the local running, and the poller in requestData calls this method
        // again once the reply arrives.
        if (iSpPOSRuning == -1 || iSpQSRuning == -1) {

            // no stored running yet: ask the server for the last document number
            String sRunningForCheckDocNo = strXSactSuffix + sHardwareKey;
            String xSessionSuffix = cookie.getMobileRefType("BUY");
            // In this branch the book shown on screen comes from the "BUY" ref type, not from the
            // "QS" one read above.
            strXSactBook = cookie.getXSactBook(xSessionSuffix);

            String s_prefix = "";
            int i = 0;
            // Builds a comma-separated prefix list, one entry for each ref type. Example: types X
            // and Y, book B and suffix S give "XB/S,YB/S".
            for (String b : _gb.sRefTypes) {
                String strXSactBook = cookie.getXSactBook(xSessionSuffix);
                if (i == 0) {
                    s_prefix += b + strXSactBook + "/" + strXSactSuffix;
                } else {
                    s_prefix += "," + b + strXSactBook + "/" + strXSactSuffix;

                }
                i++;
            }

            requestData(s_prefix, sRunningForCheckDocNo);

        } else if (!spDocRunning.getBoolean("UseQSRuning", false)) {
            // When UseQSRuning is false, the larger of the local running and the stored QS running
            // plus one is used. Example: local 100005 and stored 100010 give 100011, while local
            // 100012 stays as it is.
            int iNextQSRuning = spDocRunning.getInt("QSRuning", -1) + 1;
            if (iRunning <= iNextQSRuning) {
                iRunning = iNextQSRuning;
            }
        }

        // Runnings from 0 to 99999 are raised to 100001, so 42 becomes 100001. Negative values and
        // values of 100000 or more stay as they are.
        if (iRunning >= 0 && iRunning < 100000) {
            iRunning = 100001;
        }

        ((TextView) findViewById(R.id.textXSactDate)).setText(strToday);
        // The description is the formatted running, a dash, the suffix and the hardware key, for
        // example the running followed by "-S1".
        String sXSactRunningDesc = dfRunning.format(iRunning) + "-" + strXSactSuffix + sHardwareKey;
        TextView textRefType = (TextView) findViewById(R.id.textRefType);
        TextView textXSactBook = (TextView) findViewById(R.id.textXSactBook);
        TextView textXSactRunning = (TextView) findViewById(R.id.textXSactRunning);
        TextView textXSactSuffix = (TextView) findViewById(R.id.textXSactSuffix);
        textRefType.setText(strMobilePosRefType);
        textXSactBook.setText(strXSactBook);
        textXSactRunning.setText(sXSactRunningDesc);


    }


    public void requestData(String sPrefix, String sSuffix) {

        final String sSecureKey = CsgProviderHelper.getSecureKey();

        // With no secure key, no request is sent, and the screen keeps the running that was
        // already shown.
        if (sSecureKey.isEmpty()) return;

        JSONObject jRunning = new JSONObject();
        // A JSONException is ignored, so the query may be sent without the account or org fields.
        try {
            jRunning.put("s_cuacc", _Global.getUserEmail());
            jRunning.put("s_orgcode",_Global.getOrgCode());

        } catch (JSONException e) {
        }

        String sRequestQuery = jRunning.toString();
        Bundle bExtras = new Bundle();
        _Global.getGID("request");
        bExtras.putString("s_prefix",sPrefix);
        bExtras.putString("xsact_suffix", sSuffix);
        // The server function is named here, and the JSON query goes under its own key.
        bExtras.putString("s_function", "s_get_last_doc_number_v2");
        bExtras.putString("s_get_last_doc_number", sRequestQuery);
        RequestLiteCallWaitLiteResult rr = new RequestLiteCallWaitLiteResult();
        // Starts the request with a progress message and the value 15, and the poller below waits
        // for its outcome.
        rr.DownloadingContinue(this, bExtras, "\u0e23\u0e2d\u0e04\u0e49\u0e19\u0e40\u0e25\u0e02\u0e17\u0e35\u0e48\u0e40\u0e2d\u0e01\u0e2a\u0e32\u0e23", 15);

        // poll until the request finishes, then refresh the running number
        final Handler handler = new Handler(Looper.getMainLooper());
        // Checks the request every 300 ms on the main looper. The loop has no limit of its own and
        // stops only when rr reports that it is complete or has failed.
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (rr.isComplete) {

                    JSONObject jRunning = rr.jResult;
                    // The result is passed to rr.setRunning before ResetXSactRunning runs again.
                    // If the stored runnings are still missing after that, another request is
                    // sent.
                    rr.setRunning(jRunning, getApplicationContext());

                    ResetXSactRunning();

                } else if (rr.isError() == true) {
                    // On error the activity closes only if rr.isClose() is true. Otherwise polling
                    // stops and the screen stays open.
                    if (rr.isClose()) finish();
                } else {
                    handler.postDelayed(this, 300);
                }
            }
        });

    }


    private void RefreshPayment() {
        dbQSBuyTemp temp = new dbQSBuyTemp(this);

        // Editable mode reads getPosPayment, and view-only mode reads getPosPaymentView. Only the
        // first row is shown.
        if (!_Global.boolPageViewOnly) {
            Cursor cur = temp.getPosPayment();
            TextView payType = (TextView) findViewById(R.id.payType);
            TextView txtcredit = (TextView) findViewById(R.id.txtcredit);
            TextView detailPay = (TextView) findViewById(R.id.Detailpay);
            TextView txtotp = (TextView) findViewById(R.id.txtotp);
            TextView detailPay2 = (TextView) findViewById(R.id.Detailpay2);
            if (cur.getCount() > 0) {
                cur.moveToFirst();
                LinearLayout reczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                RelativeLayout rlBank = (RelativeLayout) findViewById(R.id.rlbank);
                reczonePayment.setVisibility(View.VISIBLE);
                String sPaytype = cur.getString(cur.getColumnIndex("s_qs_head_payment_type"));
                String sCredit = cur.getString(cur.getColumnIndex("s_qs_head_credit_card"));
                String sbarcode = cur.getString(cur.getColumnIndex("s_qs_head_id_card"));
                String sotp = cur.getString(cur.getColumnIndex("s_qs_head_otp_promptpay"));
                // Nulls are turned into empty strings, and an empty payment type is shown as
                // "Cash", which falls into the default branch.
                if (sPaytype == null) sPaytype = "";
                if (sCredit == null) sCredit = "";
                if (sbarcode == null) sbarcode = "";
                if (sotp == null) sotp = "";
                if (sPaytype.isEmpty()) {
                    sPaytype = "Cash";
                }
                payType.setText(sPaytype);

                String s_payment = sPaytype;
                // Matches exact, case-sensitive strings. Any other type clears the detail texts
                // and leaves rlBank unchanged.
                switch (s_payment) {
                    case "CreditCard":
                        txtcredit.setVisibility(View.GONE);
                        txtotp.setVisibility(View.GONE);
                        detailPay.setText(sCredit);
                        detailPay2.setVisibility(View.GONE);
                        // The bank row is hidden only for CreditCard and PromptPay.
                        rlBank.setVisibility(View.GONE);
                    break;
                    case "PromptPay":
                        txtcredit.setVisibility(View.VISIBLE);
                        txtotp.setVisibility(View.VISIBLE);
                        txtcredit.setText("ID:");
                        txtotp.setText("OTP:");
                        detailPay.setText(sbarcode);
                        detailPay2.setText(sotp);
                        detailPay2.setVisibility(View.VISIBLE);
                        rlBank.setVisibility(View.GONE);
                    break;
                    default:
                        txtcredit.setVisibility(View.GONE);
                        txtotp.setVisibility(View.GONE);
                        detailPay.setText("");
                        detailPay2.setText("");
                    break;
                }
            } else {
                LinearLayout reczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                reczonePayment.setVisibility(View.GONE);
            }
        } else {
            // This branch does not turn nulls into empty strings, so the payment type must be
            // non-null here, because a switch on a null String throws NullPointerException.
            Cursor cur = temp.getPosPaymentView();
            if (cur.getCount() > 0) {
                cur.moveToFirst();
                LinearLayout reczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                reczonePayment.setVisibility(View.VISIBLE);
                TextView payType = (TextView) findViewById(R.id.payType);
                TextView txtcredit = (TextView) findViewById(R.id.txtcredit);
                TextView detailPay = (TextView) findViewById(R.id.Detailpay);
                TextView txtotp = (TextView) findViewById(R.id.txtotp);
                TextView detailPay2 = (TextView) findViewById(R.id.Detailpay2);
                String sPaytype = cur.getString(cur.getColumnIndex("s_qs_head_payment_type"));
                String sCredit = cur.getString(cur.getColumnIndex("s_qs_head_credit_card"));
                String sbarcode = cur.getString(cur.getColumnIndex("s_qs_head_id_card"));
                String sotp = cur.getString(cur.getColumnIndex("s_qs_head_otp_promptpay"));
                payType.setText(sPaytype);
                String s_payment = sPaytype;
                switch (s_payment) {
                    case "CreditCard":
                        txtcredit.setVisibility(View.GONE);
                        txtotp.setVisibility(View.GONE);
                        detailPay.setText(sCredit);
                        detailPay2.setVisibility(View.GONE);

                        break;
                    // Every case ends in break, so placing default before PromptPay does not
                    // change which branch runs. This branch also makes payType visible and never
                    // touches rlBank.
                    default:
                        payType.setVisibility(View.VISIBLE);
                        txtcredit.setVisibility(View.GONE);
                        txtotp.setVisibility(View.GONE);
                        detailPay.setText("");
                        detailPay2.setText("");
                        break;
                    case "PromptPay":
                        txtcredit.setVisibility(View.VISIBLE);
                        txtotp.setVisibility(View.VISIBLE);
                        txtcredit.setText("ID:");
                        txtotp.setText("OTP:");
                        detailPay.setText(sbarcode);
                        detailPay2.setText(sotp);
                        detailPay2.setVisibility(View.VISIBLE);
                        break;
                }
            } else {
                LinearLayout reczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                reczonePayment.setVisibility(View.GONE);
            }
        }

    }

    private void RefreshHeader() {
        dbQSBuyTemp temp = new dbQSBuyTemp(this);
        // Only the first head row is used. With no rows, none of the header views change.
        Cursor cur = temp.getPosHead();
        if (cur.getCount() > 0) {
            cur.moveToFirst();

            TextView textMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
            TextView textCusCode = (TextView) findViewById(R.id.textCusCode);
            TextView textCusName = (TextView) findViewById(R.id.textCusName);
            TextView textCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
            TextView textCusBranch = (TextView) findViewById(R.id.textCusBranch);
            TextView textCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
            TextView textCusContactID=(TextView)findViewById(R.id.textCusContactID);

            String memBarcode = cur.getString(cur.getColumnIndex("s_qs_head_member_barcode"));
            String cusCode = cur.getString(cur.getColumnIndex("s_qs_head_gperson_code"));
            String cusName = cur.getString(cur.getColumnIndex("s_qs_head_gperson_name"));
            String cusTaxId = cur.getString(cur.getColumnIndex("s_qs_head_gperson_taxid"));
            String cusBranch = cur.getString(cur.getColumnIndex("s_qs_head_gperson_branch"));
            String cusBranchName = cur.getString(cur.getColumnIndex("s_qs_head_gperson_branch_name"));
            String contactId = cur.getString(cur.getColumnIndex("s_contact_id"));


            sCode = cusCode;
            TextView textCusQrcode = (TextView) findViewById(R.id.textCusQrcode);
            String cusQrcode = cur.getString(cur.getColumnIndex("s_qs_head_gperson_qrcode"));
            textCusQrcode.setText(cusQrcode);

            // The customer code, tax ID, branch and contact views are hidden but still hold their
            // values, and onClickCustomerDetails reads them back from there.
            textCusQrcode.setVisibility(View.GONE);

            textCusName.setText(cusName);
            textMemBarcode.setText(memBarcode);
            textCusCode.setText(cusCode);
            textCusCode.setVisibility(View.GONE);

            textCusTaxID.setText(cusTaxId);
            textCusTaxID.setVisibility(View.GONE);

            textCusBranch.setText(cusBranch);
            textCusBranch.setVisibility(View.GONE);

            textCusBranchName.setText(cusBranchName);
            textCusBranchName.setVisibility(View.GONE);

            textCusContactID.setText(contactId);
            textCusContactID.setVisibility(View.GONE);

            TextView txtCusTaxid = (TextView) findViewById(R.id.txtCusTaxid);
            txtCusTaxid.setText(cusTaxId);

            String imgMain = cur.getString(cur.getColumnIndex("qs_head_main_image_data"));
            String imgCus = cur.getString(cur.getColumnIndex("qs_head_customer_image_data"));
            String imgTransfer = cur.getString(cur.getColumnIndex("qs_head_transfer_image_data"));

            // Both discounts are stored in fields, but only the discount number is shown,
            // formatted with Format(2, ...).
            dDiscountPercent = cur.getDouble(cur.getColumnIndex("s_qs_head_discount_percent"));
            dDiscountNumber = cur.getDouble(cur.getColumnIndex("s_qs_head_discount_number"));

            EditText edtNumber = (EditText) findViewById(R.id.edtNumber);
            edtNumber.setText(CsgProviderHelper.Format(2,dDiscountNumber));

            // Slots 0, 1 and 2 hold the main, customer and transfer images. A null or empty value
            // leaves the slot as it was.
            setImgBillFromData(imgMain ,0);
            setImgBillFromData(imgCus ,1);
            setImgBillFromData(imgTransfer ,2);

            clearDeposit();

            String s_gperson_pos_orgcode = cur.getString(cur.getColumnIndex("s_qs_head_gperson_orgcode"));
            String s_dest_orgcode = cur.getString(cur.getColumnIndex("s_dest_orgcode"));

            RelativeLayout  rlFwOrg = (RelativeLayout) findViewById(R.id.rlFwOrg);

            if(s_gperson_pos_orgcode == null) s_gperson_pos_orgcode = "";
            if(s_dest_orgcode == null) s_dest_orgcode = "";
            // A destination org code replaces the customer org code and makes the send icon blink,
            // fading from 0.2 to full opacity over 800 ms after a 300 ms delay, reversing and
            // repeating without end.
            if(!s_dest_orgcode.isEmpty()){
                s_gperson_pos_orgcode = s_dest_orgcode;
                Animation visibleAnim1 = new AlphaAnimation(0.2f, 1.0f);
                visibleAnim1.setDuration(800);
                visibleAnim1.setStartOffset(300);
                visibleAnim1.setRepeatMode(Animation.REVERSE);
                visibleAnim1.setRepeatCount(Animation.INFINITE);
                ImageView imgSendInv = (ImageView) findViewById(R.id.imgSendInv);
                imgSendInv.setAnimation(visibleAnim1);
                imgSendInv.startAnimation(visibleAnim1);

            }if(s_gperson_pos_orgcode.isEmpty()) {
            // for any person metro scan case
                boolean boolMetroMember = false;
                // Compares the signed-in email with each listed user, ignoring case. A match shows
                // the contact ID, and otherwise the forwarding row is hidden.
                for(String sUser : _gb.listSPUSer ){
                    if(_Global.getUserEmail().equalsIgnoreCase(sUser)){
                       boolMetroMember = true;
                        break;
                    }
                }
                if(boolMetroMember){
                    TextView txtCusContactID = (TextView) findViewById(R.id.txtCusContactID);
                    txtCusContactID.setText(contactId);
                }else {
                        // for normal case
                        rlFwOrg.setVisibility(View.GONE);
                    }


            }else{
                // A known org code is shown with the contact ID in the forwarding row.
                EditText txtCusOrgcode = (EditText) findViewById(R.id.txtCusOrgcode);
                TextView txtCusContactID = (TextView) findViewById(R.id.txtCusContactID);
                txtCusOrgcode.setText(s_gperson_pos_orgcode);
                txtCusContactID.setText(contactId);
            }


            // hide the forwarding organisation row outside the cloud ERP app
            String packageNameApp = _Global.getPackageName();

            // Whatever the branch above did, the forwarding row is hidden unless the app's package
            // name matches the one checked here, ignoring case.
            if(!(packageNameApp.equalsIgnoreCase("com.solverex.clouderp"))){
                rlFwOrg.setVisibility(View.GONE);
            }


        }
    }



    private void setImgBillFromData(String imgBase64Data ,int indexOfimage){

        // Null or empty data leaves both the image slot and its flag unchanged.
        if(imgBase64Data == null || imgBase64Data.isEmpty()){
            return;
        }else if(imgBase64Data != null){

            // Android Base64 decoding throws IllegalArgumentException on malformed input, and
            // nothing here catches it.
            byte[] decodedString1 = Base64.decode(imgBase64Data, Base64.DEFAULT);
            // img.set needs the index to exist already and boolChangeImg to be allocated.
            // Otherwise these two lines throw.
            img.set(indexOfimage ,decodedString1);
            boolChangeImg[indexOfimage] = true;
        }

    }

}
