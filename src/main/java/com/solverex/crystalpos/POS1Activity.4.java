/*
 * Runs a point-of-sale screen. It lets the cashier take a sale, check cash and credit payment
 * input, show change, scan product and customer barcodes, and print or view documents.
 * ResetXSactRunning builds the next document number. It uses the local dbPOS running number unless
 * the shared preferences lack the POS or WLM running number, in which case requestData fetches the
 * last numbers from the server and calls ResetXSactRunning again once that request completes.
 * loadFileFromserver has two modes, chosen by _Global.boolPageViewOnly. In view-only mode it
 * prints or views the stored document. Otherwise it saves the sale after checking the device's
 * automatic-time setting and that the sale date falls after the system start date. The payment
 * fields below are shared state that the payment handlers read and overwrite.
 */
package com.solverex.crystalpos;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import org.json.JSONException;
import org.json.JSONObject;

public class POS1Activity extends AppCompatActivity {

    /**
     * Amount the payment is measured against: change is always received amount minus this value.
     */
    double dTotalDiffDeposit = 0;
    /**
     * Total received. It is recomputed as cash plus credit by showBigChange, as a sum of counted
     * notes by calBank, and cleared by clearChangeAmt and clearEditCash.
     */
    double dReceivedAmt = 0;
    double dReceivedCashAmt = 0;
    double dReceivedCreditAmt = 0;
    double dChangeAmt = 0;
    int iMemRowCount = 0;
    /**
     * Note counters that calBank multiplies by their face value; clearChangeAmt zeroes them all
     * together with dReceivedAmt.
     */
    int iReceived1000 = 0;
    int iReceived500 = 0;
    int iReceived100 = 0;
    int iReceived50 = 0;
    int iReceived20 = 0;
    String strToday;
    String strXSactSuffix;
    String strXSactBook;
    String strMobilePosRefType;
    String s;
    /**
     * Pattern for the numeric part of the document running number in ResetXSactRunning; static, so
     * one pattern is shared by every instance.
     */
    static DecimalFormat dfRunning;
    static Context ctx;

    static Handler mHandlerCustomer;

    /**
     * Records which scan was started last: ScanProdBarcode sets 2 and ScanCustomerBarcode sets 3.
     * It is static, so the value outlives the instance that set it.
     */
    static int iSCAN = 2;

    private void genInvJPG(final String s_gid, final String docCode)
    {
        // Slashes are removed for the display name only, for example "A/1" becomes "A1"; the
        // untouched code is still sent as "doccode".
        final String docName = docCode.replace("/", "");
        String ref_type = "SRM";

        Intent intent = new Intent(this, PrinterPosLayoutActivity.class);
        intent.putExtra("s_gid", s_gid);
        intent.putExtra("s_file_display_name", docName);
        intent.putExtra("doccode", docCode);
        intent.putExtra("s_ref_type", ref_type);
        startActivity(intent);
    }
    /**
     * Returns false, after focusing a field and showing a toast, when credit is ticked with no
     * card number, or when both boxes are ticked and both amounts are zero. Otherwise it returns
     * true.
     */
    private boolean ValidateInput(){
        EditText edt           = findViewById(R.id.edtCredit);
        CheckBox chkCredit     = findViewById(R.id.radioCredit);

        String creditNo        = edt.getText().toString().trim();
        boolean bCredit        = chkCredit.isChecked();
        double dInputCashAmt   = 0.00;
        double dInputCreditAmt = 0.00;
        if(bCredit && creditNo.isEmpty()){
            edt.requestFocus();
            Toast.makeText(this,"กรุณาใส่เลขบัตรเครดิต",Toast.LENGTH_SHORT).show();
            return  false;
        }

        EditText editMoney       = findViewById(R.id.editMoney);
        EditText editMoneyCredit = findViewById(R.id.editMoneyCredit);
        CheckBox chkCash         = findViewById(R.id.radioCash);
        // The amount checks run only when cash and credit are both ticked; a single payment type
        // passes with just the card-number check.
        if(chkCash.isChecked() && chkCredit.isChecked()){
            String sInputCash = editMoney.getText().toString().trim();
            String sInputCredit = editMoneyCredit.getText().toString().trim();
            try {
                // Parses with the device locale's number format, so grouping separators are
                // accepted, e.g. "1,250.50" gives 1250.5 where comma is the grouping mark. An
                // empty or unparseable field throws ParseException and leaves the amount at 0.
                dInputCashAmt = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(sInputCash).toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            try {
                dInputCreditAmt = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(sInputCredit).toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if(dInputCashAmt == 0 && dInputCreditAmt == 0){
                editMoney.requestFocus();
                Toast.makeText(this,"กรุณาใส่จำนวนเงิน",Toast.LENGTH_SHORT).show();
                return  false;
            }
            // A split payment whose credit part is zero is turned into cash only by unticking
            // credit.
            if(dInputCreditAmt == 0)
                chkCredit.setChecked(false);
        }
        return true;
    }

    /**
     * Always returns true. In view-only mode an iStatus below 3 prints and 3 or above opens the
     * slip view; file_type picks JPG rendering or the stored or downloaded file format.
     */
    private boolean loadFileFromserver(int iStatus, String  file_type) {

        if (_Global.boolPageViewOnly) {

            dbPOSTemp posTemp = new dbPOSTemp(this);
            Cursor cursor = posTemp.getPOSItemsView();
            dbPOS dbpos = new dbPOS(this);
            if (cursor.getCount() > 0) {
                // The document code comes from the temp POS items, while the book, gid and print
                // status come from the temp POS head.
                String doc_code = cursor.getString(cursor.getColumnIndex("s_pos_item_head_internal_number"));
                Cursor cursorHead = posTemp.getPOSHead();
                if (cursorHead.getCount() > 0) {
                    dbDocument dbdocument = new dbDocument(this);
                    String s_book = cursorHead.getString(cursorHead.getColumnIndex("s_book"));
                    String s_gid = cursorHead.getString(cursorHead.getColumnIndex("s_gid"));
                    String pdfPrinterStatus = cursorHead.getString(cursorHead.getColumnIndex("inv_print_status"));
                    Cursor cur = dbdocument.getDocumentDetail(s_gid);
                    String s_file_data = "",s_file_type = "";

                    if (cur != null) {
                        cur.moveToFirst();
                        if (cur.getCount() > 0) {
                            s_file_data = cur.getString(cur.getColumnIndex("s_file_data"));
                            s_file_type = cur.getString(cur.getColumnIndex("s_file_type"));
                        }
                    }

                    // iStatus below 3 = print
                    if (iStatus < 3) {
                        final RequestDocumentCloudPrint cloudPrint = new RequestDocumentCloudPrint();
                        cloudPrint.setiStatus(iStatus);
                        // Choice order: "jpg" always renders a fresh image. A null stored file is
                        // downloaded and marked downloaded. A non-empty stored file of the
                        // requested type with a non-empty print status is printed from storage.
                        // Anything else is downloaded again.
                        if(file_type.equalsIgnoreCase("jpg")){
                            genInvJPG(s_gid, doc_code);
                        }
                        else if ((s_file_data == null)) {
                            cloudPrint.DownloadPdf(this, doc_code, "SRM", s_book, s_gid,file_type);
                            dbpos.updateDowload(s_gid);
                        } else if (((!s_file_data.isEmpty()) && s_file_type.equalsIgnoreCase(file_type)) && (!pdfPrinterStatus.isEmpty())) {
                            cloudPrint.savepdf(this, s_gid);
                        } else {
                            cloudPrint.DownloadPdf(this, doc_code, "SRM", s_book, s_gid,file_type);
                            dbpos.updateDowload(s_gid);
                        }
                    } else { // view
                        // open the slip view with the calling activity's name
                        String classname = ctx.getClass().getName();
                        Intent intent = new Intent(ctx, PrintSlipPosActivity.class);
                        intent.putExtra("s_activity_name", classname);
                        ctx.startActivity(intent);
                        // The current screen is closed after the slip view starts, so back does
                        // not return here.
                        finish();

                    }
                }
            }
        } else {
                // save pos
                if (ValidateAutomaticTime.checkAutomaticTimeOnly(this)) {
                    dbCompany d_company = new dbCompany(this);
                    String dateFromDatabase = d_company.getStartDateSystem();
                    d_company.close();
                    TextView textXSactDate = findViewById(R.id.textXSactDate);
                    String dateFromScreen = textXSactDate.getText().toString();
                    String orderDate = _Global.toDbDateFormat(dateFromScreen, null, null);
                    // Saves only when date1BeforDate2 accepts the system start date against the
                    // screen date converted to database format. Otherwise the warning dialog lets
                    // the user save anyway, cancel, or open company settings.
                    if(new ValidateFuction(this).date1BeforDate2(dateFromDatabase,orderDate)) {
                        SaveTransactionWithTip();
                        showButtonOK(true);
                    }else warrningDate();
                }

        }
       return true;
    }

    /**
     * Builds the start-date warning. "Yes" calls SaveTransactionWithTip without the date check,
     * "No" just cancels, and "edit" opens Company2Activity.
     */
    private void warrningDate(){
        //custom alert
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout        = inflater.inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog awd  = new AlertWarningDialog(this,"ALERT_DOC_START_DATE", alertLayout);
        awd.setsDetail1("วันที่ทำรายการน้อยกว่าวันที่เริ่มระบบ");
        awd.setsHeader("Warrning");
        awd.setShowImage(false);
        awd.setTextFromDb();
        // event when confirm YES
        awd.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener(  ) {
            public void onClick(DialogInterface di, int position) {
                // call function save
                SaveTransactionWithTip();
            }
        });
        awd.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        awd.setNeutralButton("edit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getApplicationContext(), Company2Activity.class);
                POS1Activity.this.startActivity(intent);
                dialog.cancel();
            }
        });
        awd.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Resets the temp POS view state once the back press has been handled by the superclass.
        dbPOSTemp dbt = new dbPOSTemp(this);
        dbt.resetView();
    }

    private void SignIn() {
        Intent intent = new Intent(this, SignInActivity.class);
        startActivity(intent);
    }

    private void SignUp() {
        Intent intent = new Intent(this, SignUpActivity.class);
        startActivity(intent);
    }

    private void SignOut() {
        new CsgProviderHelper().SignOut(this);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    private void About() {
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }

    private void InstallZXingFromPlayStore() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=com.google.zxing.client.android"));
        startActivity(intent);
    }

    public void ClickCustomerLookup(View v) {
        Toast.makeText(this.getApplicationContext(), "customer lookup", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Does nothing while dReceivedAmt is 0. Otherwise it clears note counters and the cash field,
     * then showBigChange rebuilds the received total from the cash and credit amounts, which
     * clearChangeAmt leaves untouched.
     */
    public void onClickBigChangeAmt(View v) {
        if (dReceivedAmt != 0) {
            clearChangeAmt();
            clearEditCash();
            showBigChange();
            showButtonOK(true);
        }
    }

    public void clearChangeAmt() {
        iReceived1000 = 0;
        iReceived500 = 0;
        iReceived100 = 0;
        iReceived50 = 0;
        iReceived20 = 0;
        dReceivedAmt = 0;
    }

    private void clearEditCash() {
        EditText editMoney = findViewById(R.id.editMoney);
        String tempStr = editMoney.getText().toString();
        if (!tempStr.isEmpty()) {
            editMoney.setText("");
            // dReceivedAmt is reset here only when the field held text; an already-empty field
            // leaves it as it was.
            dReceivedAmt = 0.000;
        }
    }

    private void calBank() {
        // Sum of note counts times face value, e.g. 2×1000 + 1×500 + 3×20 = 2560.
        dReceivedAmt = (iReceived20 * 20) + (iReceived50 * 50) + (iReceived100 * 100) + (iReceived500 * 500) + (iReceived1000 * 1000);
    }

    /**
     * Fills in the credit amount and shows change. With both boxes ticked, credit covers whatever
     * cash leaves unpaid: due 1000 and cash 700 give credit 300 and change 0, while cash 1200
     * gives credit 0 and change 200.
     */
    public void showBigChange() {
        dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;
        dChangeAmt = dReceivedAmt - dTotalDiffDeposit;

        CheckBox chkCash = findViewById(R.id.radioCash);
        CheckBox chkCredit = findViewById(R.id.radioCredit);

        boolean bCash = chkCash.isChecked();
        boolean bCredit = chkCredit.isChecked();
        EditText editCreditCash = findViewById(R.id.editMoneyCredit);
        String strReceivedAmt = "";

        if (bCash && bCredit)
        {

            if (dReceivedCashAmt <= dTotalDiffDeposit) {
                dReceivedCreditAmt = dTotalDiffDeposit - dReceivedCashAmt;
            } else if (dReceivedCashAmt > dTotalDiffDeposit) {
                    dReceivedCreditAmt = 0;
             }
            dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;
            dChangeAmt = dReceivedAmt - dTotalDiffDeposit;
            CsgProviderHelper providerHelper = new CsgProviderHelper();
            strReceivedAmt  = providerHelper.Format(1, dReceivedCreditAmt);
            editCreditCash.setText(strReceivedAmt);
        }else if (bCredit && dChangeAmt > 0) {
            dReceivedCreditAmt = dTotalDiffDeposit;
            dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;
            dChangeAmt = 0;
            CsgProviderHelper providerHelper = new CsgProviderHelper();
            strReceivedAmt  = providerHelper.Format(1, dReceivedCreditAmt);
            editCreditCash.setText(strReceivedAmt);
        }
        TextView textBigChangeAmt = findViewById(R.id.textBigChangeAmt);

        // Negative change, an underpayment, is shown as "0.00" rather than a negative value.
        if (dChangeAmt > 0) {

            CsgProviderHelper providerHelper = new CsgProviderHelper();
            String strChangeAmt  = providerHelper.Format(1, dChangeAmt);

            textBigChangeAmt.setText(strChangeAmt);
        } else {
            textBigChangeAmt.setText("0.00");
        }
    }

    public void ClickProductLookup(View v) {

        Toast.makeText(this.getApplicationContext(), "product lookup", Toast.LENGTH_LONG).show();

    }

    public void ClickPaymentLookup(View v) {

        Toast.makeText(this.getApplicationContext(), "payment lookup", Toast.LENGTH_LONG).show();

    }

    public void onClickScanProdBarcode(View v) {
        if (!_Global.boolPageViewOnly)
            ScanProdBarcode();
        else
            Toast.makeText(this.getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
    }

    public void ScanProdBarcode() {
        final boolean bLongSound = false;
        iSCAN = 2;
        BarcodeLibZxing.onScan(this, iSCAN, bLongSound);
    }

    public void onClickMemberDetails(View v) {
        ImageView imgCusDetail = findViewById(R.id.imgCusDetail);
        LinearLayout llDetailCustomer = findViewById(R.id.llDetailCustomer);
        if (llDetailCustomer.getVisibility() == View.VISIBLE) {
            llDetailCustomer.setVisibility(View.GONE);
            imgCusDetail.setImageResource(R.drawable.expand);
        } else {
            llDetailCustomer.setVisibility(View.VISIBLE);
            imgCusDetail.setImageResource(R.drawable.reduce);
        }
    }

    public void onClickMemberDetailsQR(View v) {
        if (!_Global.boolPageViewOnly)
        {
            // The QR customer scan is enabled only when the signed-in email matches an entry in
            // _gb.listSPUSer, ignoring case. Otherwise a toast is shown and nothing is
            // scanned.
            String listSPUpermissionEmail[] = _gb.listSPUSer;
            boolean bAllow = false;
            for (String s : listSPUpermissionEmail)
            {
                if (_Global.getUserEmail().equalsIgnoreCase(s))
                {
                    ScanCustomerBarcode();
                    bAllow = true;
                    break;
                }
            }
            if (!bAllow)
                Toast.makeText(this, "ยังไม่เปิดใช้งาน", Toast.LENGTH_LONG).show();

        }
        else
            Toast.makeText(this.getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();

    }

    public void onClickScanCustomerBarcode(View v) {
        if (!_Global.boolPageViewOnly)
            ScanCustomerBarcode();
        else
            Toast.makeText(this.getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
    }

    public void ScanCustomerBarcode() {
        final boolean bLongSound = false;
        iSCAN = 3;
        BarcodeLibZxing.onScan(this, iSCAN, bLongSound);
    }

    public void onClickCustomer(View v) {
        LinearLayout llCus = findViewById(R.id.llCus);
        if (llCus.getVisibility() == View.GONE) {
            llCus.setVisibility(View.VISIBLE);
        } else {
            llCus.setVisibility(View.GONE);
        }
    }

    public void onClickCustomerDetails(View v) {
        if (!_Global.boolPageViewOnly) {
            // Replaced on every tap; any message posted to it runs RefreshHeader regardless of the
            // message content.
            mHandlerCustomer = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshHeader();
                }
            };

            TextView textMemBarcode = findViewById(R.id.textMemBarcode);
            TextView textCusCode = findViewById(R.id.textCusCode);
            TextView textCusTaxID = findViewById(R.id.textCusTaxID);
            TextView textCusName = findViewById(R.id.textCusName);
            TextView textCusBranch = findViewById(R.id.textCusBranch);
            TextView textCusBranchName = findViewById(R.id.textCusBranchName);
            TextView textCusContactID = findViewById(R.id.textCusContactID);

            String mem_barcode = textMemBarcode.getText().toString().trim();
            String cus_barcode = textCusCode.getText().toString().trim();
            String cus_tax_id = textCusTaxID.getText().toString().trim();
            String cus_name = textCusName.getText().toString().trim();
            String cus_branch = textCusBranch.getText().toString().trim();
            String cus_branch_name = textCusBranchName.getText().toString().trim();
            String cus_contact_id = textCusContactID.getText().toString().trim();

            // Passes the trimmed text currently shown in the customer fields, so the dialog opens
            // with the screen's current values.
            Bundle b = new Bundle();
            b.putString("mem_barcode", mem_barcode);
            b.putString("cus_barcode", cus_barcode);
            b.putString("cus_name", cus_name);
            b.putString("cus_tax_id", cus_tax_id);
            b.putString("cus_branch", cus_branch);
            b.putString("cus_branch_name", cus_branch_name);
            b.putString("cus_contact_id", cus_contact_id);

            getCustomerDetailsDialog(b);
        } else {
            Toast.makeText(this.getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Works out the next document number and shows the date, ref type, book and number. It may
     * start a server request instead, whose completion calls this method again.
     */
    private void ResetXSactRunning()
    {
        dbCookie dbcookie = new dbCookie(this);
        // Amount formatting is set to two decimal places before any amount is formatted on this
        // screen.
        CsgProviderHelper.setDecimalDigit(2, 2, 0); // init amount format with smart digit
        CsgProviderHelper.resetAmtToSmartFormat(true);

        strToday = _Global.CurrentInputDate(0);

        strXSactSuffix = _Global.getXSactSuffix();

        strMobilePosRefType = dbcookie.getMobileRefType("POS");
        strXSactBook = dbcookie.getXSactBook(strMobilePosRefType);

        dbPOS dbpos = new dbPOS(this);

        String strHardwareNumber = _Global.getHardwareNumber();
        // A hardware number of "--" is replaced with "1" for the displayed suffix.
        if (strHardwareNumber.equalsIgnoreCase("--"))
            strHardwareNumber = "1";

        // The local running number is looked up by the key ref type + book + "/1", together with
        // the book and suffix.
        int iXSactRunning = (dbpos.getXsactRunning(strMobilePosRefType + strXSactBook + "/" + "1", strXSactBook, strXSactSuffix    ));
        SharedPreferences docRuningShare = getSharedPreferences("DocRuning", Context.MODE_PRIVATE);

        // Either stored running number missing (default -1) sends a request for the last numbers
        // to the server; both present lets the stored POS number take part.
        if ((docRuningShare.getInt("POSRuning", -1) == -1) || docRuningShare.getInt("WLMRuning", -1) == -1) {

            String strMobileBuyRefType = dbcookie.getMobileRefType("BUY");
            strXSactBook = dbcookie.getXSactBook(strMobileBuyRefType);

            String s_prefix="";
            // Builds a comma-joined list of ref type + BUY book + "/" + suffix, e.g. types A and B
            // with book X and suffix 25 give "AX/25,BX/25". strXSactBook is also switched to the
            // BUY book, which is what the screen later shows.
            for (String prefix : _gb.sRefTypes)
            {
                if (s_prefix.isEmpty())
                    s_prefix = prefix +   dbcookie.getXSactBook(  strMobileBuyRefType)   +  "/" + strXSactSuffix;
                else
                    s_prefix += "," +  prefix +    dbcookie.getXSactBook(strMobileBuyRefType) +  "/" +strXSactSuffix;
            }
            requestData(s_prefix,strXSactSuffix);
        }
        else // both running numbers are stored in the shared preferences
        {
            boolean bUsePOSRuning = docRuningShare.getBoolean("UsePOSRuning", false );
            // Unless UsePOSRuning is set, the stored POS number plus one wins when the local
            // number is not larger, e.g. stored 100010 with local 100005 gives 100011.
            if (!bUsePOSRuning)
            {
                int iPOSRuning = docRuningShare.getInt("POSRuning", -1) + 1;
                if (iXSactRunning <= iPOSRuning)
                {
                     iXSactRunning = iPOSRuning;
                }
            }
        }

        // Any number from 0 to 99999 is raised to 100001, so the first number is at least six
        // digits.
        if ((iXSactRunning >= 0) && (iXSactRunning < 100000))
           iXSactRunning =  100001;

        // Displayed as the formatted number, a dash, the suffix and the hardware number, e.g.
        // suffix "25" and hardware "1" end in "-251".
        String strXSactRunning = dfRunning.format(iXSactRunning) + "-" + strXSactSuffix + strHardwareNumber;

        // showing
        TextView textXSactDate = findViewById(R.id.textXSactDate);
        textXSactDate.setText(strToday);

        TextView textRefType     = findViewById(R.id.textRefType);
        TextView textXSactBook   = findViewById(R.id.textXSactBook);
        TextView textXSactRuninng = findViewById(R.id.textXSactRunning);
        TextView textXSactSuffix = findViewById(R.id.textXSactSuffix);

        textRefType.setText(strMobilePosRefType);
        textXSactBook.setText(strXSactBook);
        textXSactRuninng.setText(strXSactRunning);

    }

    /**
     * Returns without any request when the secure key is empty. Otherwise it asks the server
     * function s_get_last_doc_number_v2 for the last numbers of the given prefixes, with the user
     * email and org code in the JSON body.
     */
    public void requestData(String s_prefix, final String xsact_suffix)
    {

        String s_cookie_code = CsgProviderHelper.getSecureKey();
        if (s_cookie_code.isEmpty())
            return;

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("s_cuacc", _Global.getUserEmail());
            jsonBody.put("s_orgcode", _Global.getOrgCode());

        } catch (JSONException ignored) { }

        final String sJSONRequest[] = {jsonBody.toString()};

        Bundle bundle  = new Bundle();
        _Global.getGID("request");
        bundle.putString("s_prefix", s_prefix);
        bundle.putString("xsact_suffix", xsact_suffix);
        bundle.putString("s_function", "s_get_last_doc_number_v2");
        bundle.putString("s_get_last_doc_number", sJSONRequest[0]);

         RequestLiteCallWaitLiteResult rr = new RequestLiteCallWaitLiteResult();
         // Starts the request with a waiting label and a 15-second limit; the result is read by
         // the polling runnable below.
         rr.DownloadingContinue(POS1Activity.this,bundle,"รอค้นเลขที่เอกสาร",15/*second*/);

         final Handler handler = new Handler( Looper.getMainLooper());

        // Polls on the main thread every 300 ms. Completion stores the running numbers through
        // setRunning and calls ResetXSactRunning again. An error closes this screen only when
        // isClose is true; any other error ends the polling silently.
        handler.post(new Runnable()
        {
            @Override public void run()
            {
                if (rr.isComplete)
                {
                    JSONObject jResult = rr.jResult;
                    // set running
                    rr.setRunning(jResult,POS1Activity.this.getApplicationContext());
                    // call load runing
                    ResetXSactRunning ();
                }
                else if (rr.isError())
                {
                    if (rr.isClose()) {
                        finish();
                    }
                }
                else
                    handler.postDelayed(this, 300);
            }
        });
    }
}
