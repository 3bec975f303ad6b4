/*
 * Drives the credit-sale screen. It fills its views from the temporary credit tables in
 * dbPOSCreditTemp and builds the next document running number from cookie settings, the
 * "DocRuning" shared preferences and, when those are missing, a server lookup. It also tallies
 * cash received through banknote buttons, starts barcode scans and opens the print layout. The
 * static flag _Global.boolPageViewOnly splits almost every handler into an editable path and a
 * read-only path that only shows a toast or stored data. dfRunning must hold a formatter before
 * ResetXSactRunning runs. img and boolChangeImg must each have three slots before RefreshHeader
 * loads images.
 */
package com.solverex.crystalpos;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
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

public class POSCreditActivity extends AppCompatActivity {

    /**
     * One flag per bill image slot (0 main, 1 customer, 2 transfer, following the head columns
     * read in RefreshHeader). setImgBillFromData sets a flag to true when it stores decoded bytes
     * at the same index in img.
     */
    boolean boolChangeImg[];

    // Head
    static int iSCAN = 2;
    /**
     * Static, so it is shared by every instance of this screen. RefreshHeader sets it from the
     * s_pos_credit_head_gperson_code column and shows it in textCusCode.
     */
    static String sCode;
    String strMobilePosRefType;
    String strToday;
    String strXSactSuffix;
    String strXSactBook;
    /**
     * Cash received in the editable path. calBank rebuilds it from the banknote counters, and
     * clearChangeAmt and clearEditCash zero it. In view-only mode RefreshPayment copies it from
     * the stored payment row.
     */
    double dReceivedAmt = 0;
    double dChangeAmt = 0;
    /**
     * showBigChange copies this value into dChangeAmt, so the change shown follows this difference
     * and not dReceivedAmt.
     */
    double dTotalDiffDeposit= 0;
    double dDepositBalance = 0;
    double dDiscountNumber = 0;
    double dDiscountPercent = 0;
    int iMemRowCount = 0;
    String sInvSelect;
    String gidReferenceOld;
    String gidReferenceNew;
    String s;


    /**
     * How many times each banknote button was pressed. calBank multiplies each counter by its face
     * value, so two 100s and one 20 give 220.
     */
    int iReceived1000 = 0;
    int iReceived500 = 0;
    int iReceived100 = 0;
    int iReceived50 = 0;
    int iReceived20 = 0;

    /**
     * Decoded image bytes indexed by slot 0 to 2. setImgBillFromData uses List.set, which only
     * replaces an existing element, so the list must already hold entries at those indexes or set
     * throws IndexOutOfBoundsException.
     */
    ArrayList<byte[]> img = new ArrayList<byte[]>();

    /**
     * Formats the numeric running part of the document code in ResetXSactRunning. It is static and
     * must be assigned before that method runs.
     */
    static DecimalFormat dfRunning;

    /**
     * Takes one of two paths. In view-only mode it reads the head internal number from the temp
     * items view and the invoice gid from the head row, then opens the print layout when
     * downloadType is "jpg" (compared without regard to case). Otherwise it saves only if the
     * device passes the automatic-time check and the company start date comes before the document
     * date. If the date check fails it calls warrningDate instead. Every path returns true.
     */
    private boolean loadFileFromserver(int iStatus, String downloadType) {

        if (_Global.boolPageViewOnly) {
            dbPOSCreditTemp pc = new dbPOSCreditTemp(POSCreditActivity.this);
            Cursor cView = pc.getPOSItemsView();

            if (cView.getCount() > 0) {
                // Invoice
                String head_internal_number = cView.getString(cView.getColumnIndex("s_pos_credit_item_head_internal_number"));
                Cursor posHeadcursor = pc.getPOSHead();
                if (posHeadcursor.getCount() > 0) {
                    String gidInvoice = posHeadcursor.getString(posHeadcursor.getColumnIndex("s_gid"));
                    RequestDocumentCloudPrint docCloud = new RequestDocumentCloudPrint();
                    docCloud.setiStatus(iStatus);

                    if (downloadType.equalsIgnoreCase("jpg")) {
                        genInvJPG(gidInvoice, head_internal_number);
                    }

                }
            }
        } else {
            // When automatic time is not in use, the method returns at once without saving or
            // warning.
            if (ValidateAutomaticTime.checkAutomaticTimeOnly(this)) {
                dbCompany c = new dbCompany(this);

                String currentDateSystem = c.getStartDateSystem();
                c.close();

                // Converts the date shown on screen to the database format so it can be compared
                // with the company start date from dbCompany.
                final String inputdate = _Global.toDbDateFormat( ((TextView) findViewById(R.id.textXSactDate)).getText().toString(), null, null);
                if ((new ValidateFuction(this))
                        .date1BeforDate2(currentDateSystem, inputdate)) {
                    SaveTransactionWithTip();
                    showButtonOK(true);
                } else {
                    warrningDate();
                }
            } else {
                return true;
            }
        }

        return true;
    }

    /**
     * Starts PrinterPosCreditLayoutActivity for one invoice. For example, "INV/001" becomes the
     * display name "INV001". The original code, slashes included, still goes out as "doccode", and
     * the reference type is always "POM".
     */
    private void genInvJPG(String gidInvoice, String invCode) {

        // the file name must not contain slashes
        String displayName = invCode.replace("/", "");

        Intent i = new Intent(this, PrinterPosCreditLayoutActivity.class);
        i.putExtra("s_gid", gidInvoice);
        i.putExtra("s_file_display_name", displayName);
        i.putExtra("doccode", invCode);
        i.putExtra("s_ref_type", "POM");
        startActivity(i);
    }

    /**
     * Runs the default back handling first and then calls resetView on the temp credit table, so
     * the reset happens as the screen is being left.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dbPOSCreditTemp pc = new dbPOSCreditTemp(this);
        pc.resetView();

    }
    private void SignIn() {
        startActivity(new Intent(this, SignInActivity.class));
    }

    private void SignUp() {
        startActivity(new Intent(this, SignUpActivity.class));
    }

    private void SignOut() {
        CsgProviderHelper csg = new CsgProviderHelper();
        csg.SignOut(this);
        startActivity(new Intent(this, MainActivity.class));
    }

    private void About() {
        startActivity(new Intent(this, AboutActivity.class));
    }

    /**
     * Opens the store listing for the ZXing barcode scanner app through a market: URI. This needs
     * an app on the device that can handle that scheme.
     */
    private void InstallZXingFromPlayStore() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.zxing.client.android")));
    }

    public void ClickCustomerLookup(View v) {
        Toast.makeText(getApplicationContext(), "customer lookup", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Acts only when some cash has been received. It then zeroes the counters and the typed cash,
     * sets the change from dTotalDiffDeposit and re-enables the OK button.
     */
    public void onClickBigChangeAmt(View v) {
        if (dReceivedAmt == 0) {
            if(iMemRowCount==0){
                double dTotalAmountKeying = 0.0;
            }
        } else {
            clearChangeAmt();
            clearEditCash();
            showBigChange();
            showButtonOK(true);
        }
    }

    /**
     * Resets all five counters together with the total. If a counter were left non-zero, the next
     * calBank would bring the old notes back into dReceivedAmt.
     */
    public void clearChangeAmt() {
        iReceived1000 = 0;
        iReceived500 = 0;
        iReceived100 = 0;
        iReceived50 = 0;
        iReceived20 = 0;
        dReceivedAmt = 0.0;
    }

    /**
     * Zeroes dReceivedAmt only when the cash field held text. An empty field leaves the total as
     * it is.
     */
    private void clearEditCash() {
        EditText v = (EditText) findViewById(R.id.editMoney);
        String s = v.getText().toString();
        if (!s.isEmpty()) {
            v.setText("");
            dReceivedAmt = 0.0;
        }
    }

    /**
     * All five banknote handlers follow one pattern. They increment the counter and add the face
     * value, then call calBank, which recomputes the same total from every counter. Next they
     * refresh the change and the total and disable the OK button. In view-only mode they only show
     * a toast.
     */
    public void onClick1000(View v) {
        if (!_Global.boolPageViewOnly) {
            iReceived1000++;
            dReceivedAmt += 1000;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only",
                    Toast.LENGTH_LONG).show();
        }
    }

    public void onClick500(View v) {
        if (!_Global.boolPageViewOnly) {
            iReceived500++;
            dReceivedAmt += 500;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only",
                    Toast.LENGTH_LONG).show();
        }
    }

    public void onClick100(View v) {
        if (!_Global.boolPageViewOnly) {
            iReceived100++;
            dReceivedAmt += 100;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only",
                    Toast.LENGTH_LONG).show();
        }
    }

    public void onClick50(View v) {
        if (!_Global.boolPageViewOnly) {
            iReceived50++;
            dReceivedAmt += 50;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only",
                    Toast.LENGTH_LONG).show();
        }
    }

    public void onClick20(View v) {
        if (!_Global.boolPageViewOnly) {
            iReceived20++;
            dReceivedAmt += 20;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only",
                    Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Rebuilds the received total from the counters alone. For example, one 1000, two 50s and
     * three 20s give 1000 + 100 + 60 = 1160. The sum is computed in int and widened to double, and
     * the 1 * factors do not change the value.
     */
    private void calBank() {
        dReceivedAmt = (iReceived20 * 20) +((iReceived50 * 50))+ (1 * iReceived100 * 100) +
                (1 * iReceived500 * 500) + (1 * iReceived1000 * 1000);
    }

    /**
     * Sets the change to dTotalDiffDeposit only. The received amount takes no part in this
     * calculation.
     */
    public void showBigChange() {
        dChangeAmt = dTotalDiffDeposit;
    }

    // Item lookup

    public void ClickProductLookup(View v) {
        Toast.makeText(getApplicationContext(), "product lookup", Toast.LENGTH_LONG).show();
    }

    public void ClickPaymentLookup(View v) {
        Toast.makeText(getApplicationContext(), "payment lookup", Toast.LENGTH_LONG).show();
    }

    public void onClickScanProdBarcode(View v) {
        if(!_Global.boolPageViewOnly){
            ScanProdBarcode();
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stores the request code in the static iSCAN as well, so iSCAN records which scan was started
     * last: 2 here, 3 in ScanCustomerBarcode. Scanning is single-shot, not continuous.
     */
    public void ScanProdBarcode() {
        int requestCode = iSCAN = 2;
        boolean isContinuousScan = false;
        BarcodeLibZxing.onScan(this, requestCode, isContinuousScan);
    }

    /**
     * Toggles the customer detail panel and swaps the icon: expand when the panel is hidden,
     * reduce when it is shown.
     */
    public void onClickMemberDetails(View v) {

        ImageView imgCusDetail = (ImageView) findViewById(R.id.imgCusDetail);
        LinearLayout ll = (LinearLayout) findViewById(R.id.llDetailCustomer);
        boolean isOpen = ll.getVisibility() == View.VISIBLE;
        if (isOpen) {
            ll.setVisibility(View.GONE);
            imgCusDetail.setImageResource(R.drawable.expand);
        } else {
            ll.setVisibility(View.VISIBLE);
            imgCusDetail.setImageResource(R.drawable.reduce);
        }

    }

    /**
     * This handler and onClickScanCustomerBarcode both start the same customer scan and are
     * blocked in view-only mode.
     */
    public void onClickMemberDetailsQR(View v) {
        if (!_Global.boolPageViewOnly) {
            ScanCustomerBarcode();
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only",
                    Toast.LENGTH_LONG).show();
        }
    }

    public void onClickScanCustomerBarcode(View v) {
        if (!_Global.boolPageViewOnly) {
            ScanCustomerBarcode();
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only",
                    Toast.LENGTH_LONG).show();
        }
    }

    public void ScanCustomerBarcode() {
        int requestCode = iSCAN = 3;
        boolean isContinuousScan = false;
        BarcodeLibZxing.onScan(this, requestCode, isContinuousScan);
    }

    /**
     * Only GONE counts as hidden here. A panel that is INVISIBLE is switched to GONE.
     */
    public void onClickCustomer(View v) {
        LinearLayout ll = (LinearLayout) findViewById(R.id.llCus);
        if (ll.getVisibility() == View.GONE)
            ll.setVisibility(View.VISIBLE);
        else
            ll.setVisibility(View.GONE);
    }

    /**
     * Passes a null View to OnclickCusMetro instead of the clicked view.
     */
    public void onClickCustomerDetails(View v) {

        if (!_Global.boolPageViewOnly) {
            OnclickCusMetro(null);
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the document number shown on screen. The local highest running number comes from
     * dbPOSCredit using the prefix refType + book + "/1". The branch is the hardware number, with
     * "--" mapped to "1". If either running number stored in the "DocRuning" preferences is
     * missing, a server lookup starts. Otherwise, unless UsePOSCreditRuning is set, the number is
     * raised to at least the stored credit running number + 1. Values from 0 to 99999 are then
     * replaced by 100001.
     */
    private void ResetXSactRunning() {
        // HEAD
        int iRunning = 0;
        dbCookie cookie = new dbCookie(this);

        // Resets the shared decimal settings before any amount is formatted for this document.
        CsgProviderHelper.setDecimalDigit(2, 2, 0);
        CsgProviderHelper.resetAmtToSmartFormat(true);

        strToday = _Global.CurrentInputDate(0);
        strXSactSuffix = _Global.getXSactSuffix();
        strMobilePosRefType = cookie.getMobileRefType("CREDIT");
        strXSactBook = cookie.getXSactBook(strMobilePosRefType);

        dbPOSCredit posCredit = new dbPOSCredit(this);
        String strProRefType = strMobilePosRefType + strXSactBook + "/1";
        String strBranch = _Global.getHardwareNumber();

        if (strBranch.equalsIgnoreCase("--"))
            strBranch = "1";

        // RUNNING
        iRunning = posCredit.getXsactRunning(strProRefType, strXSactBook, strXSactSuffix);

        SharedPreferences  _preference = getSharedPreferences("DocRuning", MODE_PRIVATE);
        int iPOSRuning = _preference.getInt("POSRuning", -1);
        int iCreditRuning = _preference.getInt("CreditRuning", -1);
        if(iPOSRuning == -1 || iCreditRuning == -1){
            // no stored running numbers yet: ask the server for the last document numbers
            String strAppRunningKey = strXSactSuffix + strBranch;
            // In this branch strXSactBook is replaced by the book of the "BUY" reference type, and
            // that book is what textXSactBook shows at the end of this call.
            String strAppRefType = cookie.getMobileRefType("BUY");
            strXSactBook = cookie.getXSactBook(strAppRefType);
            String strRefList = "";
            int c = 0;
            // Builds a comma-separated prefix list in which every entry uses the BUY book b. With
            // reference types A and B, book 01 and suffix 66, the list is "A01/66,B01/66".
            for (String sRefType : _gb.sRefTypes) {
                String b = cookie.getXSactBook(strAppRefType);
                if (c == 0)
                    strRefList = sRefType + b + "/" + strXSactSuffix;
                else
                    strRefList += "," + sRefType + b + "/" + strXSactSuffix;
                c++;
            }

            // requestData is asynchronous. This call still goes on to display a number now, and
            // the poll calls ResetXSactRunning again once the server answers.
            requestData(strRefList, strAppRunningKey);
        }else if(!_preference.getBoolean("UsePOSCreditRuning", false)){
            // continue after the stored credit running number
            if(iRunning <= (iCreditRuning + 1))
                iRunning = iCreditRuning + 1;
        }


        // Forces at least six digits. For example, 57 becomes 100001 and 100005 stays as it is.
        // Negative values are left unchanged.
        if (iRunning >= 0 && iRunning < 100000)
            iRunning = 100001;

        final int running = iRunning;

        String docCodePart = (strXSactSuffix + strBranch);
        // Joins the formatted running number to suffix + branch. With a running number of 100001,
        // suffix X and branch 1, the text is "100001-X1" if dfRunning prints the digits plainly.
        String strRunning = dfRunning.format(running) + "-" + docCodePart;
        TextView tvDocDate = (TextView) findViewById(R.id.textXSactDate);
        TextView tvRefType = (TextView) findViewById(R.id.textRefType);
        TextView tvXsactBook = (TextView) findViewById(R.id.textXSactBook);
        TextView tvXsactRunning = (TextView) findViewById(R.id.textXSactRunning);
        TextView tvXsactSuffix = (TextView) findViewById(R.id.textXSactSuffix);
        tvDocDate.setText(strToday);
        tvRefType.setText(strMobilePosRefType);
        tvXsactBook.setText(strXSactBook);
        tvXsactRunning.setText(strRunning);
    }

    /**
     * Asks the server for the last document numbers. It returns without requesting anything when
     * the secure key is empty. A JSONException is ignored, so the body may lack the email or org
     * code. The docCodePart parameter receives strAppRunningKey (suffix + branch) from
     * ResetXSactRunning.
     */
    public void requestData(final String strRefList, final String docCodePart) {
        final String key = CsgProviderHelper.getSecureKey();
        if (key.isEmpty())
            return;

        JSONObject oRef = new JSONObject();
        try {
            oRef.put("s_cuacc", _Global.getUserEmail());
            oRef.put("s_orgcode", _Global.getOrgCode());
        } catch (JSONException e) {
        }

        String s = oRef.toString();
        Bundle extraParams = new Bundle();
        _Global.getGID("request");
        extraParams.putString("s_prefix", strRefList);
        extraParams.putString("xsact_suffix", docCodePart);
        extraParams.putString("s_function",  "s_get_last_doc_number_v2");
        extraParams.putString("s_get_last_doc_number", s);
        RequestLiteCallWaitLiteResult rr = new RequestLiteCallWaitLiteResult();
        // Starts the request with a waiting message. The result is read later from rr's fields by
        // the poll below.
        rr.DownloadingContinue(POSCreditActivity.this, extraParams, "รอค้นเลขที่เอกสาร", 15);

        // poll until the request has finished
        final Handler handler = new Handler(Looper.getMainLooper());
        final Runnable runnable = new Runnable() {
            public void run() {
                if (rr.isComplete) {
                    JSONObject jResult = rr.jResult;
                    rr.setRunning(jResult, POSCreditActivity.this.getApplicationContext());
                    ResetXSactRunning();
                } else if (rr.isError()) {
                    if (rr.isClose()) {
                        POSCreditActivity.this.finish();
                    }
                } else {
                    handler.postDelayed(this, 300);
                }
            }
        };

        handler.post(runnable);
    }

    /**
     * Shows the first payment row. In editable mode null columns become "" and an empty type
     * becomes "Cash". PromptPay shows ID and OTP labels with the id card and OTP values,
     * CreditCard shows the card value, and any other type shows the cash field. The bank layout is
     * hidden in every case, and with no rows the payment zone is hidden.
     */
    private void RefreshPayment() {
        dbPOSCreditTemp dbPC = new dbPOSCreditTemp(POSCreditActivity.this);
        if(!_Global.boolPageViewOnly) {
            Cursor c = dbPC.getPosPayment();
            final TextView payType = (TextView) findViewById(R.id.payType);
            final TextView txtcredit = (TextView) findViewById(R.id.txtcredit);
            final TextView Detailpay = (TextView) findViewById(R.id.Detailpay);
            final TextView txtpromptpay = (TextView) findViewById(R.id.txtotp);
            final TextView DetailpayDetailpay2 = (TextView) findViewById(R.id.Detailpay2);
            final EditText editMoney = (EditText) findViewById(R.id.editMoney);
            if (c.getCount() > 0) {

                c.moveToFirst();
                LinearLayout zonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                RelativeLayout rlbank = (RelativeLayout) findViewById(R.id.rlbank);
                zonePayment.setVisibility(View.VISIBLE);

                String strPayType = c.getString(c.getColumnIndex("s_pos_credit_head_payment_type"));
                String strBankAccount = c.getString(c.getColumnIndex("s_pos_credit_head_credit_card"));
                String strMemberCardCode = c.getString(c.getColumnIndex("s_pos_credit_head_id_card"));
                String strTransferDate = c.getString(c.getColumnIndex("s_pos_credit_head_otp_promptpay"));
                if (strPayType == null)
                    strPayType = "";
                if (strBankAccount == null)
                    strBankAccount = "";
                if (strMemberCardCode == null)
                    strMemberCardCode = "";
                if (strTransferDate == null)
                    strTransferDate = "";
                if (strPayType.isEmpty())

                    strPayType = "Cash";
                payType.setText(strPayType);

                switch (strPayType) {
                    case "PromptPay":
                        txtcredit.setVisibility(View.VISIBLE);
                        txtpromptpay.setVisibility(View.VISIBLE);

                        txtcredit.setText("ID:");
                        txtpromptpay.setText("OTP:");

                        Detailpay.setText(strMemberCardCode);
                        DetailpayDetailpay2.setText(strTransferDate);
                        DetailpayDetailpay2.setVisibility(View.VISIBLE);

                        rlbank.setVisibility(View.GONE);
                        editMoney.setVisibility(View.GONE);
                        break;
                    case "CreditCard":
                        txtcredit.setVisibility(View.GONE);
                        txtpromptpay.setVisibility(View.GONE);

                        Detailpay.setText(strBankAccount);
                        DetailpayDetailpay2.setVisibility(View.GONE);

                        rlbank.setVisibility(View.GONE);
                        editMoney.setVisibility(View.GONE);
                        break;
                    default:
                        txtcredit.setVisibility(View.GONE);
                        txtpromptpay.setVisibility(View.GONE);

                        Detailpay.setText("");
                        DetailpayDetailpay2.setText("");

                        rlbank.setVisibility(View.GONE);
                        editMoney.setVisibility(View.VISIBLE);
                }

            } else {
                LinearLayout zonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                zonePayment.setVisibility(View.GONE);
            }
        }else{
            // The view-only path uses the stored values as read, without the null and empty
            // defaults of the editable path, and leaves the cash field's visibility unchanged.
            Cursor c = dbPC.getPosPaymentView();
            if (c.getCount() > 0) {

                c.moveToFirst();
                LinearLayout zonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                RelativeLayout rlbank = (RelativeLayout) findViewById(R.id.rlbank);
                zonePayment.setVisibility(View.VISIBLE);
                final TextView payType = (TextView) findViewById(R.id.payType);
                final TextView txtcredit = (TextView) findViewById(R.id.txtcredit);
                final TextView Detailpay = (TextView) findViewById(R.id.Detailpay);
                final TextView txtpromptpay = (TextView) findViewById(R.id.txtotp);
                final TextView DetailpayDetailpay2 = (TextView) findViewById(R.id.Detailpay2);
                String strPayType = c.getString(c.getColumnIndex("s_pos_credit_head_payment_type"));
                String strBankAccount = c.getString(c.getColumnIndex("s_pos_credit_head_credit_card"));
                String strMemberCardCode = c.getString(c.getColumnIndex("s_pos_credit_head_id_card"));
                String strTransferDate = c.getString(c.getColumnIndex("s_pos_credit_head_otp_promptpay"));
                double dPaymentCashValue = c.getDouble(c.getColumnIndex("s_pos_credit_head_payment_cash"));

                // Loads the stored cash into dReceivedAmt and into the field as Java prints a
                // double, so 150 appears as "150.0".
                dReceivedAmt = dPaymentCashValue;
                final EditText editMoney = (EditText) findViewById(R.id.editMoney);
                editMoney.setText(dPaymentCashValue+"");

                payType.setText(strPayType);

                switch (strPayType) {
                    case "PromptPay":
                        txtcredit.setVisibility(View.VISIBLE);
                        txtpromptpay.setVisibility(View.VISIBLE);

                        txtcredit.setText("ID:");
                        txtpromptpay.setText("OTP:");

                        Detailpay.setText(strMemberCardCode);
                        DetailpayDetailpay2.setText(strTransferDate);
                        DetailpayDetailpay2.setVisibility(View.VISIBLE);

                        rlbank.setVisibility(View.GONE);
                        break;
                    case "CreditCard":
                        txtcredit.setVisibility(View.GONE);
                        txtpromptpay.setVisibility(View.GONE);

                        Detailpay.setText(strBankAccount);
                        DetailpayDetailpay2.setVisibility(View.GONE);

                        rlbank.setVisibility(View.GONE);
                        break;
                    default:
                        payType.setVisibility(View.VISIBLE);
                        txtcredit.setVisibility(View.GONE);
                        txtpromptpay.setVisibility(View.GONE);

                        Detailpay.setText("");
                        DetailpayDetailpay2.setText("");

                        rlbank.setVisibility(View.GONE);
                }

            } else {
                LinearLayout zonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                zonePayment.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads the first head row into the customer, invoice, image, remark, deposit and discount
     * views. Code, tax ID, branch, branch name, contact ID and QR views are filled but hidden,
     * which keeps the values on screen without showing them. Null invoice number and gid become
     * "".
     */
    private void RefreshHeader() {
        dbPOSCreditTemp dbPC = new dbPOSCreditTemp(POSCreditActivity.this);
        Cursor c = dbPC.getPosHead();

        if (c.getCount() > 0) {
            c.moveToFirst();
            final TextView tvMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
            final TextView tvCusCode = (TextView) findViewById(R.id.textCusCode);
            final TextView tvCusName = (TextView) findViewById(R.id.textCusName);
            final TextView tvCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
            final TextView tvCusBranch = (TextView) findViewById(R.id.textCusBranch);
            final TextView tvCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
            final TextView tvCusContactID = (TextView) findViewById(R.id.textCusContactID);
            final TextView tvCusQrcode = (TextView) findViewById(R.id.textCusQrcode);

            String MemBarcode = c.getString(c.getColumnIndex("s_pos_credit_head_member_barcode"));
            sCode = c.getString(c.getColumnIndex("s_pos_credit_head_gperson_code"));
            String CusName = c.getString(c.getColumnIndex("s_pos_credit_head_gperson_name"));
            String CusTaxID = c.getString(c.getColumnIndex("s_pos_credit_head_gperson_taxid"));
            String CusBranch = c.getString(c.getColumnIndex("s_pos_credit_head_gperson_branch"));
            String CusBranchName = c.getString(c.getColumnIndex("s_pos_credit_head_gperson_branch_name"));
            String CusContactID = c.getString(c.getColumnIndex("s_contact_id"));
            String CusQrcode = c.getString(c.getColumnIndex("s_pos_credit_head_gperson_qrcode"));

            tvCusQrcode.setText(CusQrcode);
            tvCusQrcode.setVisibility(View.GONE);
            tvCusName.setText(CusName);

            String invNumber = c.getString(c.getColumnIndex("s_pos_credit_head_so_ref_num"));
            String invGid = c.getString(c.getColumnIndex("s_pos_credit_head_so_ref_gid"));
            if (invGid == null)
                invGid = "";
            if(invNumber == null)
                invNumber = "";
            // Chained assignments. gidReferenceNew first takes the invoice number and is then
            // overwritten by the gid on the next line, so both gid fields end up holding invGid
            // while sInvSelect holds the number.
            gidReferenceNew = sInvSelect = invNumber;
            gidReferenceOld = gidReferenceNew = invGid;

            final EditText editInv = (EditText) findViewById(R.id.editInv);
            final TextView txtInvGID = (TextView) findViewById(R.id.txtInvGID);
            editInv.setText(invNumber);
            txtInvGID.setText(invGid);

            tvMemBarcode.setText(MemBarcode);
            tvCusCode.setText(sCode);
            tvCusCode.setVisibility(View.GONE);

            tvCusTaxID.setText(CusTaxID);
            tvCusTaxID.setVisibility(View.GONE);

            tvCusBranch.setText(CusBranch);
            tvCusBranch.setVisibility(View.GONE);

            tvCusBranchName.setText(CusBranchName);
            tvCusBranchName.setVisibility(View.GONE);

            tvCusContactID.setText(CusContactID);
            tvCusContactID.setVisibility(View.GONE);

            // Each head column holds Base64 image text for one slot: main 0, customer 1, transfer
            // 2.
            String sImgData0 = c.getString(c.getColumnIndex("pos_head_main_image_data"));
            String sImgData1 = c.getString(c.getColumnIndex("pos_head_customer_image_data"));
            String sImgData2 = c.getString(c.getColumnIndex("pos_head_transfer_image_data"));
            setImgBillFromData(sImgData0, 0);
            setImgBillFromData(sImgData1, 1);
            setImgBillFromData(sImgData2, 2);

            EditText editRemark = (EditText) findViewById(R.id.editRemark);
            EditText txtBranchCode = (EditText) findViewById(R.id.txtBranchCode);
            String strRemark = c.getString(c.getColumnIndex("s_contact_remark"));
            String strBranchCode = c.getString(c.getColumnIndex("s_contact_branch"));
            // A missing contact branch is shown as "00000".
            if( strBranchCode == null)
                strBranchCode = "00000";
            editRemark.setText(strRemark);
            txtBranchCode.setText(strBranchCode);

            TextView txtDepBalance = (TextView) findViewById(R.id.txtDepBalance);
            // Clears the deposit first and then loads the stored balance, shown with format 1 of
            // CsgProviderHelper.Format.
            clearDeposit();
            dDepositBalance  =  c.getDouble(c.getColumnIndex("s_pos_credit_head_deposit_balance"));
            txtDepBalance.setText((CsgProviderHelper.Format(1, dDepositBalance)));

            checkWht();

            // Both discount values are kept in fields, but only dDiscountNumber is written, with
            // format 2, into the edtNumber field.
            dDiscountPercent = c.getDouble(c.getColumnIndex("s_pos_credit_discount_percent"));
            dDiscountNumber = c.getDouble(c.getColumnIndex("s_pos_credit_discount_number"));

            final EditText edtPercent = (EditText) findViewById(R.id.edtNumber);
            edtPercent.setText(CsgProviderHelper.Format(2, dDiscountNumber));

        }
    }

    /**
     * Skips null or empty data, which leaves the slot and its flag unchanged. Otherwise it decodes
     * with Base64.DEFAULT, stores the bytes at index i and sets boolChangeImg[i]. Text that is not
     * valid Base64 makes decode throw IllegalArgumentException.
     */
    private void setImgBillFromData(String sImg, int i) {
        if(sImg!=null) {
            if (!sImg.isEmpty()) {
                if (sImg != null) {
                    byte[] data = Base64.decode(sImg, Base64.DEFAULT);
                    img.set(i, data);
                    boolChangeImg[i] = true;
                }
            }
        }
    }
}
