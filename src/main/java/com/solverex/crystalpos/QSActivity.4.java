/*
 * Runs a quick-sale document screen. It works out and shows the document running number, loads the
 * pending sale's head and payment rows from local temp storage into the views, and computes the
 * change owed. ResetXSactRunning picks the running number from local data and stored preferences.
 * When no stored numbers exist, it asks the server through requestData, whose polling callback
 * applies the result and calls ResetXSactRunning again. RefreshHeader writes customer fields into
 * mostly hidden TextViews, and onClickCustomerDetails later reads them back into a Bundle. Most
 * click handlers only show a toast while _Global.boolPageViewOnly is set.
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

/**
 * Keeps the amounts, counts and image state of the sale on screen as instance fields, so the
 * refresh methods and showBigChange read whatever an earlier step left in them.
 */
public class QSActivity extends AppCompatActivity {


    /**
     * dReceivedAmt and dTotalDiffDeposit are the inputs to showBigChange, which overwrites
     * dChangeAmt each time. The discount fields are loaded from the head row by RefreshHeader.
     */
    double dTotalDiffDeposit=0.00, dReceivedAmt=0.00,dChangeAmt=0.00,dDiscountNumber=0.00,dDiscountPercent=0.00;
    String strMobilePosRefType, strXSactBook, strXSactSuffix, strToday;
    /**
     * Parallel to img: a true entry means setImgBillFromData replaced the bytes at that index. It
     * must be allocated with at least three slots before RefreshHeader runs.
     */
    boolean[] boolChangeImg;
    /**
     * Indexed by image slot: 0 is the main image, 1 the customer image and 2 the transfer image.
     * The list starts empty here, so set() needs entries already added at those indexes.
     */
    ArrayList<byte[]> img = new ArrayList<>();

    /**
     * Static, so all instances share it. It holds the code of the last scan started, 2 for a
     * product and 3 for a customer, and always matches the code passed to BarcodeLibZxing.onScan.
     */
    static int iSCAN = 2;
    /**
     * Set by RefreshHeader to the customer code of the current head row. Because it is static, it
     * outlives the activity instance.
     */
    static String sCode;
    static DecimalFormat dfRunning;
    /**
     * Replaced on every onClickCustomerDetails call. Any message sent to it re-runs RefreshHeader
     * on the thread that created it.
     */
    static Handler mHandlerCustomer;

    /**
     * Counts of received notes by denomination. showBigChange shows a count only when it is above
     * zero and blanks the field otherwise.
     */
    int iReceived1000=0;
    int iReceived500=0;
    int iReceived100=0;
    int iReceived50=0;
    int iReceived20=0;

    /**************************************** Change Amount Popup ****************************************************/
    public void showBigChange(){

        // Change is received minus total. For example, 1000 received against 850 gives 150, while
        // 850 against 1000 gives -150, which the branch below shows as "0.00".
        dChangeAmt = dReceivedAmt - dTotalDiffDeposit;
        TextView textview = (TextView) findViewById(R.id.textBigChangeAmt);
        if(dChangeAmt > 0){
            // The instance created here is discarded; Format is called statically on the next
            // line.
            new CsgProviderHelper();
            textview.setText(CsgProviderHelper.Format(1,dChangeAmt));
        }
        else
            textview.setText("0.00");

        textview = (TextView) findViewById(R.id.text1000cnt);
        // A zero or negative count leaves the label empty rather than showing "0".
        if(iReceived1000 > 0){
            textview.setText(Integer.toString(iReceived1000));
        }
        else
            textview.setText("");

        textview = (TextView) findViewById(R.id.text500cnt);
        if(iReceived500 > 0){
            textview.setText(Integer.toString(iReceived500));
        }
        else
            textview.setText("");

        textview = (TextView) findViewById(R.id.text100cnt);
        if(iReceived100 > 0){
            textview.setText(Integer.toString(iReceived100));
        }
        else
            textview.setText("");

        textview = (TextView) findViewById(R.id.text50cnt);
        if(iReceived50 > 0){
            textview.setText(Integer.toString(iReceived50));
        }
        else
            textview.setText("");

        textview = (TextView) findViewById(R.id.text20cnt);
        if(iReceived20 > 0){
            textview.setText(Integer.toString(iReceived20));
        }
        else
            textview.setText("");

    }

    public void ClickProductLookup(View v) {
        Toast.makeText(getApplicationContext(), "product lookup", Toast.LENGTH_LONG).show();
    }
    public void ClickPaymentLookup(View v) {
        Toast.makeText(getApplicationContext(), "payment lookup", Toast.LENGTH_LONG).show();
    }

    /**
     * In page-view-only mode scanning is blocked and only a toast appears. The same guard protects
     * every member and customer entry point below.
     */
    public void onClickScanProdBarcode(View v) {
        if (!_Global.boolPageViewOnly){
            ScanProdBarcode();
        }else{
            Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG).show();
        }
    }

    public void ScanProdBarcode(){
        // iSCAN is set before the scanner opens so that code handling the scan result can tell a
        // product scan (2) from a customer scan (3).
        iSCAN = 2;
        BarcodeLibZxing.onScan(this,2,false);
    }

    public void onClickMemberDetails(View v) {
        if (!_Global.boolPageViewOnly){
            // Passes null as the view, so OnclickCusMetro must not depend on its argument here.
            OnclickCusMetro(null);
        }else{
            Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG).show();
        }
    }

    public void onClickMemberDetailsQR(View v) {
        if (!_Global.boolPageViewOnly){
            ScanCustomerBarcode();
        }else{
            Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG).show();
        }
    }


    public void onClickScanCustomerBarcode(View v) {
        if (!_Global.boolPageViewOnly){
            ScanCustomerBarcode();
        }else{
            Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG).show();
        }
    }



    public void ScanCustomerBarcode(){
        // Same pattern as ScanProdBarcode, but with code 3 for a customer scan.
        iSCAN = 3;
        BarcodeLibZxing.onScan(this,3,false);
    }

    public void onClickCustomer(View v) {
        // Toggles the customer panel. Only GONE counts as hidden, so an INVISIBLE panel is
        // switched to GONE rather than shown.
        LinearLayout llCus = (LinearLayout) findViewById(R.id.llCus);
        if (llCus.getVisibility() == View.GONE) {
            llCus.setVisibility(View.VISIBLE);
        } else {
            llCus.setVisibility(View.GONE);
        }
    }

    public void onClickCustomerDetails(View v) {
        if (!_Global.boolPageViewOnly){
            // The handler is created with the no-argument constructor, so it binds to the looper
            // of the calling thread, which for a click is the UI thread, and RefreshHeader then
            // runs there.
            mHandlerCustomer = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    RefreshHeader();
                }
            };

            // These views, most of which RefreshHeader hides, act as the store for the current
            // customer. Their trimmed text is what the dialog receives as its starting values.
            TextView mem_barcode = (TextView) findViewById(R.id.textMemBarcode);
            TextView cus_barcode = (TextView) findViewById(R.id.textCusCode);
            TextView cus_tax_id = (TextView) findViewById(R.id.textCusTaxID);
            TextView cus_name = (TextView) findViewById(R.id.textCusName);
            TextView cus_branch = (TextView) findViewById(R.id.textCusBranch);
            TextView cus_branch_name = (TextView) findViewById(R.id.textCusBranchName);
            TextView cus_contact_id = (TextView) findViewById(R.id.textCusContactID);

            String s_mem_barcode = mem_barcode.getText().toString().trim();
            String s_cus_barcode = cus_barcode.getText().toString().trim();
            String s_cus_tax_id = cus_tax_id.getText().toString().trim();
            String s_cus_name = cus_name.getText().toString().trim();
            String s_cus_branch = cus_branch.getText().toString().trim();
            String s_cus_branch_name = cus_branch_name.getText().toString().trim();
            String s_cus_contact_id = cus_contact_id.getText().toString().trim();

            // The Bundle keys are the names the dialog reads. Renaming one here without changing
            // the reader drops that field.
            Bundle args = new Bundle();
            args.putString("mem_barcode", s_mem_barcode);
            args.putString("cus_barcode", s_cus_barcode);
            args.putString("cus_name", s_cus_name);
            args.putString("cus_tax_id", s_cus_tax_id);
            args.putString("cus_branch", s_cus_branch);
            args.putString("cus_branch_name", s_cus_branch_name);
            args.putString("cus_contact_id", s_cus_contact_id);

            getCustomerDetailsDialog(args);
        }else{
            Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG).show();
        }

    }



    private void ResetXSactRunning() {

        dbCookie db = new dbCookie(this);

        // Fixes the decimal settings before any amount is formatted on this screen. Later
        // CsgProviderHelper.Format calls depend on them.
        CsgProviderHelper.setDecimalDigit(2, 2, 0);
        CsgProviderHelper.resetAmtToSmartFormat(true);

        strToday = _Global.CurrentInputDate(0);
        strXSactSuffix = _Global.getXSactSuffix();
        // The book is looked up from the QS reference type. Both values are shown on screen and
        // form the key for the local running lookup.
        strMobilePosRefType = db.getMobileRefType("QS");
        strXSactBook = db.getXSactBook(strMobilePosRefType);

        dbQS dbqs = new dbQS(this);
        String strHardwareNum = _Global.getHardwareNumber();
        // A hardware number of "--" is replaced with "1", so the number source and the displayed
        // suffix always carry a usable digit.
        if (strHardwareNum.equalsIgnoreCase("--")) {
            strHardwareNum = "1";
        }
        // Local running lookup keyed by reference type plus book plus "/1". For example, type "QS"
        // with book "01" uses "QS01/1".
        int iXSactRunning = dbqs.getXsactRunning(strMobilePosRefType + strXSactBook + "/1", strXSactBook,strXSactSuffix);

        // A value of -1 marks a missing stored number. If either one is missing, the server is
        // asked instead of the stored values being used.
        SharedPreferences preferences = getSharedPreferences("DocRuning", 0);
        int iPOSRuning= preferences.getInt("POSRuning", -1);
        int iQSRuning = preferences.getInt("QSRuning", -1);
        boolean UseQSRuning = preferences.getBoolean("UseQSRuning", false);

        if (iPOSRuning == -1 || iQSRuning == -1){
            // No stored running numbers yet: ask the server for the last document numbers
            String strNumSrc = strXSactSuffix + strHardwareNum ;

            // Builds one comma-separated prefix per reference type, each using the BUY book. For
            // types A and B with book "01" and suffix "S", this gives "A01/S,B01/S".
            String[] sRefTypes = _gb.sRefTypes;

            String strBuyRefType = db.getMobileRefType("BUY");
            // In this branch strXSactBook is replaced by the BUY book, and that is the book shown
            // at the end of this method.
            strXSactBook = db.getXSactBook(strBuyRefType);

            String s_prefix = "";
            for (int i = 0; i < sRefTypes.length; i++) {

                String s_ref_type= sRefTypes[i];
                String s_xsact_book = db.getXSactBook(strBuyRefType);

                if (i==0) {
                    s_prefix = s_ref_type+ s_xsact_book + "/" + strXSactSuffix;
                } else {
                    s_prefix += "," + s_ref_type + s_xsact_book + "/" + strXSactSuffix;
                }


            }

            // The request is asynchronous, so this call continues straight away with the local
            // running number. The polling callback later calls this method again once the result
            // has been applied.
            requestData(s_prefix, strNumSrc);

        } else if (!UseQSRuning){
            // take the later of the local running number and the stored QS running number
            int iNextQSRuning = iQSRuning + 1;
            // Keeps the larger of the two. For example, local 100010 and stored QS 100020 give
            // 100021, while local 100030 stays 100030. When UseQSRuning is true, the local value
            // is used unchanged.
            if (iXSactRunning <= iNextQSRuning){
                iXSactRunning = iNextQSRuning;
            }
        }
        // Any running number from 0 to 99999 is raised to 100001, so 42 becomes 100001. Values of
        // 100000 or more, and negative values, pass through untouched.
        if (iXSactRunning<100000 && iXSactRunning>=0){
                iXSactRunning = 100001;
        }

        // A head row with a non-empty revise source invoice marks a revised bill, whose own
        // invoice number is shown instead of a new running number.
        Cursor cTheHead = new dbQSTemp(this).getPosHead();
        int iHasRevisedbill = 0;
        String strInv = "";
        if (cTheHead != null) {
            // Only the first row is read. The cursor is closed here because the code after this
            // point does not use it.
            cTheHead.moveToFirst();
            if (cTheHead.getCount() > 0) {

                String strReviseSourceInv = cTheHead.getString(cTheHead.getColumnIndex("s_qs_head_revise_src_inv"));
                strInv = cTheHead.getString(cTheHead.getColumnIndex("s_qs_head_inumber"));
                strReviseSourceInv =strReviseSourceInv!=null ? strReviseSourceInv :"";
                if (!strReviseSourceInv.isEmpty()){
                    iHasRevisedbill = 1;
                }
            }
            cTheHead.close();

        }

        // The display form is the running number formatted by dfRunning, a dash, then the suffix
        // and hardware number. dfRunning is static and must already be set before this line.
        String strXSactRunningDisplay = dfRunning.format(iXSactRunning) + "-" + strXSactSuffix + strHardwareNum;

        if (iHasRevisedbill == 1 ){
            // Keeps the text after the first "/", so "QS01/100123-S1" shows "100123-S1". With no
            // "/", indexOf returns -1 and the whole invoice number is kept.
            strXSactRunningDisplay =strInv.substring(strInv.indexOf("/") + 1);
        }

        TextView textview = (TextView) findViewById(R.id.textXSactDate);
        textview.setText(strToday);

        textview = (TextView) findViewById(R.id.textRefType);
        TextView bookview = (TextView) findViewById(R.id.textXSactBook);
        TextView runningview = (TextView) findViewById(R.id.textXSactRunning);
        TextView suffixview = (TextView) findViewById(R.id.textXSactSuffix);
        textview.setText(strMobilePosRefType);
        bookview.setText(strXSactBook);
        runningview.setText(strXSactRunningDisplay);

    }



    public void requestData(String prefix, String running) {

        // With no secure key, nothing is sent and the polling below never starts, so
        // ResetXSactRunning is not called back.
        if (CsgProviderHelper.getSecureKey().isEmpty()) {
            return;
        }
        JSONObject mainObj = new JSONObject();
        try {

            // Any JSONException from these puts is ignored, and the request goes out with whatever
            // fields were added.
            mainObj.put("s_cuacc", _Global.getUserEmail());
            mainObj.put("s_orgcode", _Global.getOrgCode());
        } catch (JSONException error) {

        }
        final String json_string = mainObj.toString();
        Bundle args = new Bundle();

        _Global.getGID("request");

        args.putString("s_prefix", prefix);
        // The key is named xsact_suffix, but it carries the suffix followed by the hardware number
        // built in ResetXSactRunning.
        args.putString("xsact_suffix", running);
        args.putString("s_function", "s_get_last_doc_number_v2");
        args.putString("s_get_last_doc_number", json_string);

        RequestLiteCallWaitLiteResult requestLiteCallWaitLiteResult = new RequestLiteCallWaitLiteResult();
        requestLiteCallWaitLiteResult.DownloadingContinue(this, args, "รอค้นเลขที่เอกสาร", 15);
        Handler handler = new Handler(Looper.getMainLooper());
        // poll until the request completes or fails
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (requestLiteCallWaitLiteResult.isComplete) {
                    JSONObject jResult = requestLiteCallWaitLiteResult.jResult;
                    // setRunning applies the server result before ResetXSactRunning runs again, so
                    // the second pass reads whatever that call stored.
                    requestLiteCallWaitLiteResult.setRunning(jResult, getApplicationContext());
                    ResetXSactRunning();

                    return;
                } else if (requestLiteCallWaitLiteResult.isError()) {
                    // On an error, the activity closes only when isClose is set. Otherwise polling
                    // stops and the screen stays open with the local running number.
                    if (requestLiteCallWaitLiteResult.isClose()) {
                        finish();
                    }
                    return;
                }
                handler.postDelayed(this, 300);
            }
        });

    }




    private void RefreshPayment() {

        dbQSTemp dbTemp = new dbQSTemp(this);

        // Editing mode reads getPosPayment and maps null columns to empty strings. View-only mode
        // reads getPosPaymentView and uses the raw column values.
        if (!_Global.boolPageViewOnly) {
            Cursor cPayment = dbTemp.getPosPayment();
            TextView txtPaymentType = (TextView) findViewById(R.id.payType);
            TextView txtCredit = (TextView) findViewById(R.id.txtcredit);
            TextView txtDetail = (TextView) findViewById(R.id.Detailpay);
            TextView txtOTP = (TextView) findViewById(R.id.txtotp);
            TextView txtDetail2 = (TextView) findViewById(R.id.Detailpay2);

            // With no payment row, the whole payment zone is hidden and no labels are touched.
            if (cPayment.getCount() > 0) {

                cPayment.moveToFirst();
                LinearLayout reczone = (LinearLayout) findViewById(R.id.reczonePayment);
                RelativeLayout rlbank = (RelativeLayout) findViewById(R.id.rlbank);
                reczone.setVisibility(View.VISIBLE);
                String payment_type = cPayment.getString(cPayment.getColumnIndex("s_qs_head_payment_type"));
                String credit_card = cPayment.getString(cPayment.getColumnIndex("s_qs_head_credit_card"));
                String id_card = cPayment.getString(cPayment.getColumnIndex("s_qs_head_id_card"));
                String otp = cPayment.getString(cPayment.getColumnIndex("s_qs_head_otp_promptpay"));


                payment_type = payment_type !=null? payment_type : "";
                credit_card = credit_card !=null? credit_card : "";
                id_card = id_card !=null? id_card : "";
                otp = otp !=null? otp : "";

                // An empty payment type is shown as "Cash". Since editing mode has no Cash case,
                // it then takes the default branch and clears both detail lines.
                if (payment_type.isEmpty()) {
                    payment_type = "Cash";
                }


                txtPaymentType.setText(payment_type);
                switch (payment_type) {
                    // A credit card shows only its card text. The bank row and the second detail
                    // line are hidden.
                    case "CreditCard":
                        txtCredit.setVisibility(View.GONE);
                        txtOTP.setVisibility(View.GONE);
                        txtDetail.setText(credit_card);
                        txtDetail2.setVisibility(View.GONE);
                        rlbank.setVisibility(View.GONE);
                        break;
                    // PromptPay shows both the ID and OTP label pairs and hides the bank row.
                    case "PromptPay":
                        txtCredit.setVisibility(View.VISIBLE);
                        txtOTP.setVisibility(View.VISIBLE);
                        txtCredit.setText("ID:");
                        txtOTP.setText("OTP:");
                        txtDetail.setText(id_card);
                        txtDetail2.setText(otp);
                        txtDetail2.setVisibility(View.VISIBLE);
                        rlbank.setVisibility(View.GONE);
                        break;
                    // The default branch leaves txtDetail2 and rlbank with whatever visibility
                    // they already had.
                    default:
                        txtCredit.setVisibility(View.GONE);
                        txtOTP.setVisibility(View.GONE);
                        txtDetail.setText("");
                        txtDetail2.setText("");

                }

            } else {
                LinearLayout reczone = (LinearLayout) findViewById(R.id.reczonePayment);
                reczone.setVisibility(View.GONE);
            }
        } else {

            Cursor cPayment = dbTemp.getPosPaymentView();
            if (cPayment.getCount() > 0) {
                cPayment.moveToFirst();
                LinearLayout reczone = (LinearLayout) findViewById(R.id.reczonePayment);
                reczone.setVisibility(View.VISIBLE);
                TextView txtPaymentType = (TextView) findViewById(R.id.payType);
                TextView txtCredit = (TextView) findViewById(R.id.txtcredit);
                TextView txtDetail = (TextView) findViewById(R.id.Detailpay);
                TextView txtOTP = (TextView) findViewById(R.id.txtotp);
                TextView txtDetail2 = (TextView) findViewById(R.id.Detailpay2);
                String payment_type = cPayment.getString(cPayment.getColumnIndex("s_qs_head_payment_type"));
                String credit_card = cPayment.getString(cPayment.getColumnIndex("s_qs_head_credit_card"));
                String id_card = cPayment.getString(cPayment.getColumnIndex("s_qs_head_id_card"));
                String otp = cPayment.getString(cPayment.getColumnIndex("s_qs_head_otp_promptpay"));

                txtPaymentType.setText(payment_type);

                // In view-only mode Cash has its own case, but it acts like the default branch
                // apart from both making the type label visible.
                switch (payment_type) {
                    case "Cash":
                        txtPaymentType.setVisibility(View.VISIBLE);
                        txtCredit.setVisibility(View.GONE);
                        txtOTP.setVisibility(View.GONE);
                        txtDetail.setText("");
                        txtDetail2.setText("");
                        break;
                    case "CreditCard":
                        txtCredit.setVisibility(View.GONE);
                        txtOTP.setVisibility(View.GONE);
                        txtDetail.setText(credit_card);
                        txtDetail2.setVisibility(View.GONE);
                        break;
                    case "PromptPay":
                        txtCredit.setVisibility(View.VISIBLE);
                        txtOTP.setVisibility(View.VISIBLE);
                        txtCredit.setText("ID:");
                        txtOTP.setText("OTP:");
                        txtDetail.setText(id_card);
                        txtDetail2.setText(otp);
                        txtDetail2.setVisibility(View.VISIBLE);
                        break;
                    default:
                        txtPaymentType.setVisibility(View.VISIBLE);
                        txtCredit.setVisibility(View.GONE);
                        txtOTP.setVisibility(View.GONE);
                        txtDetail.setText("");
                        txtDetail2.setText("");
                }

            } else {
                LinearLayout reczone = (LinearLayout) findViewById(R.id.reczonePayment);
                reczone.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads only the first head row. With an empty cursor, every view keeps its previous content.
     */
    private void RefreshHeader() {
        Cursor cTheHead = new dbQSTemp(this).getPosHead();
        if (cTheHead.getCount() > 0) {
            cTheHead.moveToFirst();

            TextView mem_barcode = (TextView) findViewById(R.id.textMemBarcode);
            TextView cus_barcode = (TextView) findViewById(R.id.textCusCode);
            TextView cus_name = (TextView) findViewById(R.id.textCusName);
            TextView cus_tax_id = (TextView) findViewById(R.id.textCusTaxID);
            TextView cus_branch = (TextView) findViewById(R.id.textCusBranch);
            TextView cus_branch_name = (TextView) findViewById(R.id.textCusBranchName);
            TextView cus_contact_id = (TextView) findViewById(R.id.textCusContactID);

            String m_barcode = cTheHead.getString(cTheHead.getColumnIndex("s_qs_head_member_barcode"));
            String g_person_code = cTheHead.getString(cTheHead.getColumnIndex("s_qs_head_gperson_code"));
            String g_person_name = cTheHead.getString(cTheHead.getColumnIndex("s_qs_head_gperson_name"));
            String g_person_taxid = cTheHead.getString(cTheHead.getColumnIndex("s_qs_head_gperson_taxid"));
            String g_person_branch = cTheHead.getString(cTheHead.getColumnIndex("s_qs_head_gperson_branch"));
            String g_person_branch_name = cTheHead.getString(cTheHead.getColumnIndex("s_qs_head_gperson_branch_name"));
            String g_person_cus_contact_id = cTheHead.getString(cTheHead.getColumnIndex("s_contact_id"));

            // The QR code and the customer code, tax ID, branch and contact fields are filled but
            // hidden. They serve as the values onClickCustomerDetails reads back.
            TextView cus_qr = (TextView) findViewById(R.id.textCusQrcode);
            cus_qr.setText(cTheHead.getString(cTheHead.getColumnIndex("s_qs_head_gperson_qrcode")));
            cus_qr.setVisibility(View.GONE);

            cus_name.setText(g_person_name);
            mem_barcode.setText(m_barcode);
            cus_barcode.setText(g_person_code);
            cus_barcode.setVisibility(View.GONE);
            sCode=g_person_code;
            cus_tax_id.setText(g_person_taxid);
            cus_tax_id.setVisibility(View.GONE);
            cus_branch.setText(g_person_branch);
            cus_branch.setVisibility(View.GONE);
            cus_branch_name.setText(g_person_branch_name);
            cus_branch_name.setVisibility(View.GONE);
            cus_contact_id.setText(g_person_cus_contact_id);
            cus_contact_id.setVisibility(View.GONE);

            // This visible label repeats the tax ID stored in the hidden field above.
            TextView Taxid = (TextView) findViewById(R.id.txtCusTaxid);
            Taxid.setText(g_person_taxid);

            String strMainImageData = cTheHead.getString(cTheHead.getColumnIndex("qs_head_main_image_data"));
            String strCustomerImageData = cTheHead.getString(cTheHead.getColumnIndex("qs_head_customer_image_data"));
            String strTransferImageData = cTheHead.getString(cTheHead.getColumnIndex("qs_head_transfer_image_data"));

            // Both discounts are loaded into fields, but only the fixed-amount discount is written
            // back to the screen, using Format type 2.
            dDiscountPercent = cTheHead.getDouble(cTheHead.getColumnIndex("s_qs_head_discount_percent"));
            dDiscountNumber = cTheHead.getDouble(cTheHead.getColumnIndex("s_qs_head_discount_number"));
            EditText number  = (EditText) findViewById(R.id.edtNumber);

            number.setText(CsgProviderHelper.Format(2, dDiscountNumber));

            // Slots 0 to 2 match the main, customer and transfer images. Null or empty data leaves
            // a slot's earlier image in place.
            setImgBillFromData(strMainImageData, 0);
            setImgBillFromData(strCustomerImageData, 1);
            setImgBillFromData(strTransferImageData, 2);
            clearDeposit();

            String s_head_gperson_orgcode = cTheHead.getString(cTheHead.getColumnIndex("s_qs_head_gperson_orgcode"));
            String s_dest_orgcode = cTheHead.getString(cTheHead.getColumnIndex("s_dest_orgcode"));
            RelativeLayout rlFwOrg = (RelativeLayout) findViewById(R.id.rlFwOrg);
            ImageView imgSendInv = (ImageView) findViewById(R.id.imgSendInv);

            s_head_gperson_orgcode = s_head_gperson_orgcode!=null ? s_head_gperson_orgcode : "";
            s_dest_orgcode = s_dest_orgcode!=null ? s_dest_orgcode : "";
            // A destination org code makes the send icon blink: alpha runs from 0.2 to 1.0 over
            // 800 ms after a 300 ms offset, reversing forever. The destination code then replaces
            // the customer org code for display.
            if (!s_dest_orgcode.isEmpty()){

                Animation anim = new AlphaAnimation(0.2f, 1.0f);
                anim.setDuration(800); //You can manage the blinking time with this parameter
                anim.setStartOffset(300);
                anim.setRepeatMode(Animation.REVERSE);
                anim.setRepeatCount(Animation.INFINITE);
                imgSendInv.setAnimation(anim);
                imgSendInv.startAnimation(anim);
                s_head_gperson_orgcode = s_dest_orgcode;
            }else{
                imgSendInv.clearAnimation();
            }

            EditText txtorgcode = (EditText) findViewById(R.id.txtCusOrgcode);
            TextView txtContactId = (TextView) findViewById(R.id.txtCusContactID);

            // With no org code, the org and contact fields are cleared. The forward-org row
            // appears only when the user's email matches an entry in _gb.listSPUSer, ignoring
            // case.
            if (s_head_gperson_orgcode.isEmpty()){
                txtContactId.setText("");
                txtorgcode.setText("");
                boolean boolSPUser = false;
                for (String str : _gb.listSPUSer) {
                    if (_Global.getUserEmail().equalsIgnoreCase(str)) {
                        boolSPUser = true;
                        break;
                    }
                }

                if (boolSPUser) {
                    rlFwOrg.setVisibility(View.VISIBLE);
                } else {
                    rlFwOrg.setVisibility(View.GONE);
                }
            } else {

                rlFwOrg.setVisibility(View.VISIBLE);
                txtorgcode.setText(s_head_gperson_orgcode);
                txtContactId.setText(g_person_cus_contact_id);

            }
            // Checked last, so it overrides every earlier choice: under any other package name the
            // forward-org row is always hidden.
            if(!_Global.getPackageName().equalsIgnoreCase("com.solverex.clouderp")){
                rlFwOrg.setVisibility(View.GONE);
            }


        }
    }

    /**
     * Decodes Base64 text into the image slot iTag and flags it as changed. Null or empty input is
     * ignored and leaves both the slot and the flag as they were. Text that is not valid Base64
     * makes Base64.decode throw IllegalArgumentException.
     */
    private void setImgBillFromData(String strData, int iTag) {
        if (strData != null) {
            if (!strData.isEmpty()) {
                if (strData != null) {
                    img.set(iTag, Base64.decode(strData, Base64.DEFAULT));
                    boolChangeImg[iTag] = true;
                }
            }
        }
    }


}
