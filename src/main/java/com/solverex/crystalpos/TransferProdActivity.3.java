/*
 * Drives a transfer-document screen with the reference type "STR": it assigns the next document
 * number, counts banknotes received, works out change, shows the payment record and either saves
 * the transaction or opens a print screen. Most handlers first check the shared flag
 * _Global.boolPageViewOnly, so one layout serves both editing and read-only viewing. The document
 * number comes from ResetXSactRunning, which combines the dbTransfer running value, a "DocRuning"
 * SharedPreferences counter and, when no counter exists, a server lookup that requestData polls on
 * the main looper before calling ResetXSactRunning again. The cash fields dReceivedAmt, dChangeAmt
 * and the per-note counts are shared by the note buttons, calBank and showBigChange, which
 * recompute and redraw them after every tap.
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
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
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

public class TransferProdActivity extends AppCompatActivity {


    /**
     * Static, so it outlives the instance; onClickCustomerDetails replaces it on each call, and
     * any message sent to it refreshes this activity's header.
     */
    static Handler mHandlerCustomer;
    /**
     * Scan kind passed to BarcodeLibZxing.onScan: ScanProdBarcode stores 2 and ScanCustomerBarcode
     * stores 3, each just before starting a scan.
     */
    static int iSCAN = 2;
    /**
     * Formatter for the running part of the transaction ID in ResetXSactRunning; it is static, and
     * ResetXSactRunning calls format on it, so it must be set before that method first runs.
     */
    static DecimalFormat dfRunning;

    String strToday;
    String strXSactBook;
    String strXSactSuffix;
    String strMobilePosRefType;
    /**
     * Amount due, against which showBigChange measures the change and the credit share.
     */
    double dTotalPaidAmt = 0;
    double dReceivedAmt=0;
    double dChangeAmt=0;
    double dTempAmt=0;
    int iMemRowCount=0;
    int iReceived1000=0;
    int iReceived500=0;
    int iReceived100=0;
    int iReceived50=0;
    int iReceived20=0;
    /**
     * Chooses the change basis in showBigChange: true compares the amount received with
     * dTotalPaidAmt and applies the cash/credit split, false compares it with dTempAmt only.
     */
    boolean boolInclude=true;
    String s = "";






    /**
     * Always returns true. In view-only mode it reads the first item's internal number and the
     * head's s_gid and, when str is "jpg" in any letter case, opens the print screen for them.
     * Otherwise it saves only if the device's automatic-time check passes and the system start
     * date falls before the date shown on screen. A failed time check returns without saving or
     * warning, and a date not after the start date shows the date warning instead.
     */
    private boolean loadFileFromserver(int i, String str) {
        if (_Global.boolPageViewOnly){
            dbTransfer _db = new dbTransfer(this);
            Cursor cItem = _db.getPOSItemsView();
            // Both cursors must hold rows, or nothing is printed and the method still returns
            // true.
            if (cItem.getCount() > 0) {
                String s_transfer_item_head_internal_number = cItem.getString(cItem.getColumnIndex("s_transfer_item_head_internal_number"));
                Cursor cHead = _db.getPOSHead();
                if (cHead.getCount() > 0) {
                    String s_gid = cHead.getString(cHead.getColumnIndex("s_gid"));
                    RequestDocumentCloudPrint request = new RequestDocumentCloudPrint();
                    request.setiStatus(i);
                    // Only "jpg" leads anywhere; any other str value ends the view-only branch
                    // without action.
                    if (str.equalsIgnoreCase("jpg")) {
                        genInvJPG(s_gid, s_transfer_item_head_internal_number);
                    }
                }
            }
        }else{
            if (ValidateAutomaticTime.checkAutomaticTimeOnly(this)) {
                String accountDate = "";
                dbCompany _db = new dbCompany(this);
                accountDate = _db.getStartDateSystem();
                _db.close();
                // The saved date is the one displayed in textXSactDate, converted to database
                // format, not a fresh clock reading, so it matches what ResetXSactRunning wrote
                // there.
                String today = ((TextView) findViewById(R.id.textXSactDate)).getText().toString();
                today = _Global.toDbDateFormat(today, null, null);
                ValidateFuction vf = new ValidateFuction(this);
                // Start date "2024-01-01" and screen date "2024-03-05" give true and the sale is
                // saved; when the two are reversed, warrningDate runs instead.
                if (vf.date1BeforDate2(accountDate, today)) {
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
     * str is the head's gid, and str2 is the document code, passed both unchanged as "doccode" and
     * with every "/" removed as the display name, so "A1/0005" becomes "A10005" and can be used
     * where a slash is not allowed.
     */
    private void genInvJPG(String str, String str2) {
        String replace = str2.replace("/", "");

        Intent intent = new Intent(this, PrinterTransferProdActivity.class);
        intent.putExtra("s_gid", str);
        intent.putExtra("s_file_display_name", replace);
        intent.putExtra("doccode", str2);
        intent.putExtra("s_ref_type", "STR");
        startActivity(intent);
    }

    /**
     * Reads the stream line by line and joins the lines with "\n" after each, so "\r\n" endings
     * become "\n", the result always ends with a newline unless the stream is empty, and an empty
     * stream yields "". The reader is closed at the end, which also closes inputStream.
     */
    public static String convertStreamToString(InputStream inputStream) throws Exception {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder sb = new StringBuilder();
        while (true) {
            String readLine = bufferedReader.readLine();
            if (readLine == null) {
                break;
            }
            sb.append(readLine);
            sb.append("\n");
        }
        bufferedReader.close();
        return sb.toString();
    }

    /**
     * Reads the whole file at path str into a string through convertStreamToString; a missing file
     * makes the FileInputStream constructor throw, and that exception reaches the caller.
     */
    public static String getStringFromFile(String str) throws Exception {
        File file = new File(str);
        FileInputStream fileInputStream = new FileInputStream(file);
        String convertStreamToString = convertStreamToString(fileInputStream);
        fileInputStream.close();
        return convertStreamToString;
    }

    @Override
    public void onBackPressed() {
        // The super call runs first, and then dbTransfer's view state is reset so the next opening
        // of the screen starts from it.
        super.onBackPressed();
        dbTransfer _db = new dbTransfer(this);
        _db.resetView();
    }

    
    private void SignIn() {
        startActivity(new Intent(TransferProdActivity.this, SignInActivity.class));
    }

    
    private void SignUp() {
        startActivity(new Intent(TransferProdActivity.this, SignUpActivity.class));
    }

    
    /**
     * Signs out through CsgProviderHelper before moving to MainActivity, so the main screen opens
     * already signed out.
     */
    private void SignOut() {
        CsgProviderHelper x = new CsgProviderHelper();
        x.SignOut(this);
        startActivity(new Intent(TransferProdActivity.this, MainActivity.class));
    }

    
    private void About() {
        startActivity(new Intent(TransferProdActivity.this, AboutActivity.class));
    }

    
    /**
     * Opens the store listing of the barcode scanner app with an ACTION_VIEW intent built from a
     * market URI.
     */
    private void InstallZXingFromPlayStore() {
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + "com.google.zxing.client.android")));
    }

    
    public void ClickCustomerLookup(View view) {
        Toast.makeText(getApplicationContext(), "customer lookup", 1).show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Does something only after money has been received: it zeroes the note counts and the typed
     * cash, recomputes the change display and calls showButtonOK(true).
     */
    public void onClickBigChangeAmt(View view) {
        if(dReceivedAmt==0){
            // nothing received yet, nothing to clear
        }else{
            clearChangeAmt();
            clearEditCash();
            showBigChange();
            showButtonOK(true);
        }
    }

    public void clearChangeAmt(){
        iReceived1000=0;
        iReceived500=0;
        iReceived100=0;
        iReceived50=0;
        iReceived20=0;
        dReceivedAmt=0;

    }
    /**
     * Clears the cash field only when it holds text; an already empty field leaves dReceivedAmt as
     * it is.
     */
    private void clearEditCash(){
        EditText et = (EditText) findViewById(R.id.editMoney);
        String value = et.getText().toString();
        if(!value.isEmpty()){
            et.setText("");
            dReceivedAmt=0;
        }

    }
    /**
     * Rebuilds dReceivedAmt from the note counts alone; for example, two 1000s, one 500 and three
     * 20s give 2000 + 500 + 60 = 2560.
     */
    private void calBank(){
        dReceivedAmt=(iReceived20*20)+(iReceived50*50)+(iReceived100*100)+(iReceived500*500)+(iReceived1000*1000);
    }
    
    /**
     * Each note button follows the same steps: it counts one more note, recomputes the totals and
     * change, then calls showButtonOK(false); in view-only mode it shows a toast and changes
     * nothing.
     */
    public void onClick1000(View view) {
        if(_Global.boolPageViewOnly==false){
            iReceived1000+=1;
            dReceivedAmt+=1000;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }else {
            Toast.makeText(getApplicationContext(), "Page View Only", 1).show();
        }
    }

    
    public void onClick500(View view) {
        if(_Global.boolPageViewOnly==false){
            iReceived500+=1;
            dReceivedAmt+=500;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }else {
            Toast.makeText(getApplicationContext(), "Page View Only", 1).show();
        }
    }

    
    public void onClick100(View view) {
        if(_Global.boolPageViewOnly==false){
            iReceived100+=1;
            dReceivedAmt+=100;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }else {
            Toast.makeText(getApplicationContext(), "Page View Only", 1).show();
        }
    }

    
    public void onClick50(View view) {
        if(_Global.boolPageViewOnly==false){
            iReceived50+=1;
            dReceivedAmt+=50;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }else {
            Toast.makeText(getApplicationContext(), "Page View Only", 1).show();
        }
    }

    
    public void onClick20(View view) {
        if(_Global.boolPageViewOnly==false){
            iReceived20+=1;
            dReceivedAmt+=20;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }else {
            Toast.makeText(getApplicationContext(), "Page View Only", 1).show();
        }
    }


    /**
     * Cash and credit portions that showBigChange adds together to form dReceivedAmt.
     */
    double dReceivedCashAmt=0;
    double dReceivedCreditAmt=0;


    /**
     * Sets dReceivedAmt to cash plus credit, then works out the change. With both cash and credit
     * ticked, credit covers any shortfall: a total of 750 with 500 cash sets credit to 250, so 750
     * is received and the change is 0, while 1000 cash sets credit to 0 and the change to 250.
     * With only credit ticked and a positive change, credit is set to the total and the change to
     * 0. It then shows the change and the count of each note.
     */
    public void showBigChange() {

        dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;

        if (boolInclude) {
            dChangeAmt = dReceivedAmt - dTotalPaidAmt;

            CheckBox check = findViewById(R.id.radioCash);
            CheckBox radio2 = findViewById(R.id.radioCredit);

            boolean isCashChecked = check.isChecked();
            boolean isCreditChecked = radio2.isChecked();
            EditText creditEditText = findViewById(R.id.editMoneyCredit);

            // Credit is written back into editMoneyCredit, so the field always shows the computed
            // share, not a figure typed by the user.
            if (isCashChecked && isCreditChecked) {
                if (dReceivedCashAmt <= dTotalPaidAmt) {
                    dReceivedCreditAmt = dTotalPaidAmt - dReceivedCashAmt;
                } else if (dReceivedCashAmt > dTotalPaidAmt) {
                    dReceivedCreditAmt = 0;
                }
                dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;
                dChangeAmt = dReceivedAmt - dTotalPaidAmt;
                CsgProviderHelper csg = new CsgProviderHelper();
                creditEditText.setText(csg.Format(1, dReceivedCreditAmt));

            } else if (isCreditChecked) {
                if (dChangeAmt > 0) {
                    dReceivedCreditAmt = dTotalPaidAmt;
                    dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;
                    dChangeAmt = 0;
                    CsgProviderHelper csg = new CsgProviderHelper();
                    creditEditText.setText(csg.Format(1, dReceivedCreditAmt));
                }
            }
        } else{
            // With boolInclude false the change is measured against dTempAmt, and the credit field
            // is left as it is.
            dChangeAmt = dReceivedAmt - dTempAmt;
        }



        TextView tv = (TextView) findViewById(R.id.textBigChangeAmt);

        // Zero or negative change, meaning the amount received is short or exact, shows "0.00",
        // never a negative figure.
        if (dChangeAmt > 0) {
            CsgProviderHelper cv = new CsgProviderHelper();
            tv.setText(cv.Format(1, dChangeAmt));
        } else {
            tv.setText("0.00");
        }
        TextView ct1000 = (TextView) findViewById(R.id.text1000cnt);
        // A zero count leaves the label blank rather than showing "0"; the same holds for every
        // note below.
        if (iReceived1000 > 0) {
            ct1000.setText(Integer.toString(iReceived1000));
        } else {
            ct1000.setText("");
        }
        TextView ct500 = (TextView) findViewById(R.id.text500cnt);
        if (iReceived500 > 0) {
            ct500.setText(Integer.toString(iReceived500));
        } else {
            ct500.setText("");
        }
        TextView ct100 = (TextView) findViewById(R.id.text100cnt);
        if (iReceived100 > 0) {
            ct100.setText(Integer.toString(iReceived100));
        } else {
            ct100.setText("");
        }
        TextView ct50 = (TextView) findViewById(R.id.text50cnt);
        if (iReceived50 > 0) {
            ct50.setText(Integer.toString(iReceived50));
        } else {
            ct50.setText("");
        }
        TextView ct20 = (TextView) findViewById(R.id.text20cnt);
        if (iReceived20 > 0) {
            ct20.setText(Integer.toString(iReceived20));
        } else {
            ct20.setText("");
        }
    }

    public void ClickProductLookup(View view) {
        Toast.makeText(getApplicationContext(), "product lookup", 1).show();
    }

    public void ClickPaymentLookup(View view) {
        Toast.makeText(getApplicationContext(), "payment lookup", 1).show();
    }

    public void onClickScanProdBarcode(View view) {
        if(_Global.boolPageViewOnly==false){
            ScanProdBarcode();
        }else {
            Toast.makeText(getApplicationContext(), "Page View Only", 1).show();
        }
    }

    /**
     * Stores 2 in iSCAN before starting the scan and passes the same code to
     * BarcodeLibZxing.onScan.
     */
    public void ScanProdBarcode() {
        iSCAN = 2;
        BarcodeLibZxing.onScan(this, 2, false);
    }

    /**
     * Toggles the totals panel. A panel that is either INVISIBLE or GONE counts as hidden and is
     * shown, and a shown panel is set to GONE, with the icon changed to match.
     */
    public void onClickTotal(View view) {


        ImageView img = (ImageView) findViewById(R.id.imgTotalLookup);
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlTotal);
        if (rl.getVisibility() == View.INVISIBLE || rl.getVisibility() == View.GONE) {
            rl.setVisibility(View.VISIBLE);
            img.setImageResource(R.drawable.reduce);
        } else {
            rl.setVisibility(View.GONE);
            img.setImageResource(R.drawable.expand);
        }
        rl.requestLayout();
    }

    public void onClickMemberDetails(View view) {
        if(_Global.boolPageViewOnly==false){

        }else{
            Toast.makeText(getApplicationContext(), "Page View Only", 1).show();
        }

    }

    public void onClickMemberDetailsQR(View view) {
        if(_Global.boolPageViewOnly==false){
            ScanCustomerBarcode();
        }else {
            Toast.makeText(getApplicationContext(), "Page View Only", 1).show();
        }
    }

    public void onClickScanCustomerBarcode(View view) {
        if(_Global.boolPageViewOnly==false) {
            ScanCustomerBarcode();
        }else {
            Toast.makeText(getApplicationContext(), "Page View Only", 1).show();
        }
    }

    /**
     * Same scan flow as ScanProdBarcode, but with the customer code 3.
     */
    public void ScanCustomerBarcode() {
        iSCAN = 3;
        BarcodeLibZxing.onScan(this, 3, false);
    }

    /**
     * Sets up the static handler before opening the dialog, so a message sent to it can refresh
     * the header with RefreshHeader. It passes the current header values, trimmed, in a Bundle
     * under fixed keys.
     */
    public void onClickCustomerDetails(View view) {
        if(_Global.boolPageViewOnly==false) {
            // The no-argument Handler binds to the calling thread's looper; that is the UI thread
            // here, so RefreshHeader runs where views may be changed.
            mHandlerCustomer = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    TransferProdActivity.this.RefreshHeader();
                }
            };

            TextView tCardID = (TextView) findViewById(R.id.textMemBarcode);
            TextView tCustomerBarcode = (TextView) findViewById(R.id.textCusCode);
            TextView tCustomerTaxID = (TextView) findViewById(R.id.textCusTaxID);
            TextView tCustomerName = (TextView) findViewById(R.id.textCusName);
            TextView tCustomerBranchNo = (TextView) findViewById(R.id.textCusBranch);
            TextView tCustomerBranchName = (TextView) findViewById(R.id.textCusBranchName);
            TextView tConTactID = (TextView) findViewById(R.id.textCusContactID);

            String customerCardID = tCardID.getText().toString().trim();
            String customerBarcode = tCustomerBarcode.getText().toString().trim();
            String customerTaxID = tCustomerTaxID.getText().toString().trim();
            String customerName = tCustomerName.getText().toString().trim();
            String customerBranchNo = tCustomerBranchNo.getText().toString().trim();
            String customerBranchName = tCustomerBranchName.getText().toString().trim();
            String customerContactID = tConTactID.getText().toString().trim();


            Bundle bB = new Bundle();
            bB.putString("mem_barcode", customerCardID);
            bB.putString("cus_barcode", customerBarcode);
            bB.putString("cus_name", customerName);
            bB.putString("cus_tax_id", customerTaxID);
            bB.putString("cus_branch", customerBranchNo);
            bB.putString("cus_branch_name", customerBranchName);
            bB.putString("cus_contact_id", customerContactID);

            getCustomerDetailsDialog(bB);
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only", 1).show();
        }
    }

    /**
     * Builds the transaction ID shown on screen as the formatted running number, "-", the suffix
     * and the hardware number, where "--" is replaced by "1". With no stored "TraRuning" it first
     * asks the server through requestData; that request calls this method again once it completes.
     */
    private void ResetXSactRunning() {
        String strMobileRefType = "";
        dbCookie _db = new dbCookie(this);
        CsgProviderHelper.setDecimalDigit(2, 2, 0);
        CsgProviderHelper.resetAmtToSmartFormat(true);
        this.strToday = _Global.CurrentInputDate(0);
        this.strXSactSuffix = _Global.getXSactSuffix();
        this.strMobilePosRefType = "STR";
        this.strXSactBook = _db.getXSactBook("STR");
        dbTransfer _db2 = new dbTransfer(this);
        String mobileNumber = _Global.getHardwareNumber();
        // Replaces the "--" hardware number with "1" so the suffix always ends in a digit.
        if (mobileNumber.equalsIgnoreCase("--")) {
            mobileNumber = "1";
        }
        // The local running number is looked up under the key "STR" + book + "/1".
        int XsactRunning = _db2.getXsactRunning(this.strMobilePosRefType + this.strXSactBook + "/1", this.strXSactBook, this.strXSactSuffix);
        String TransferRuningName = "DocRuning";
        SharedPreferences sp = getSharedPreferences(TransferRuningName, 0);
        int TraRuning = sp.getInt("TraRuning", -1);
        if (TraRuning == -1) {
            // no local running number yet: ask the server for the last document numbers
            String xsactSuffixWithNumber = strXSactSuffix + mobileNumber;
            strMobileRefType = _db.getMobileRefType("POS");
            strXSactBook = _db.getXSactBook(strMobileRefType);
            String strRefType = "";
            String[] refTypes = _gb.sRefTypes;
            int count = refTypes.length;
            // Builds a comma-separated prefix list in which each entry is the ref type, the book
            // for the mobile ref type, "/" and the suffix, so types "A","B" with book "X" and
            // suffix "S" give "AX/S,BX/S". Every entry uses the same book, because the lookup uses
            // strMobileRefType rather than refType.
            for (int i = 0; i < count; i++) {
                String refType = refTypes[i];
                String XSactBook = _db.getXSactBook(strMobileRefType);
                if (i == 0) {
                } else {
                    strRefType = strRefType + ",";
                }
                strRefType = strRefType + refType + XSactBook + "/" + strXSactSuffix;
            }
            requestData(strRefType, xsactSuffixWithNumber);
        } else {
            boolean boolUseTraRuning = sp.getBoolean("UseTraRuning", false);
            // Unless "UseTraRuning" is true, the stored counter plus one acts as a floor: a local
            // running of 7 with a stored 12 gives 13, and a local 20 with a stored 12 keeps 20.
            if (!(boolUseTraRuning)) {
                XsactRunning = Math.max(XsactRunning, sp.getInt("TraRuning", -1) + 1);
            }
        }
        if (XsactRunning < 0 || XsactRunning >= 100000) {
        } else {
            XsactRunning = 100001;
        }
        String strTransactionID = dfRunning.format(XsactRunning) + "-" + this.strXSactSuffix + mobileNumber;
        ((TextView) findViewById(R.id.textXSactDate)).setText(this.strToday);
        TextView lsOnly = (TextView) findViewById(R.id.textRefType);
        TextView tBook = (TextView) findViewById(R.id.textXSactBook);
        TextView tRunning = (TextView) findViewById(R.id.textXSactRunning);
        TextView tSuffix = (TextView) findViewById(R.id.textXSactSuffix);
        lsOnly.setText(this.strMobilePosRefType);
        tBook.setText(this.strXSactBook);
        tRunning.setText(strTransactionID);
    }

    /**
     * Sends the prefix list, company, suffix and a JSON body with the user's email and org code to
     * the server function "s_get_last_doc_number_v2". It then checks the result on the main looper
     * every 300 ms until it ends.
     */
    public void requestData(String _ref, String _xsact_suffix) {
        JSONObject jParam = new JSONObject();
        // A JSONException here is swallowed, so the request still goes out with whatever fields
        // were added.
        try {
            jParam.put("s_cuacc", _Global.getUserEmail());
            jParam.put("s_orgcode", _Global.getOrgCode());
        } catch (JSONException e) {
        }
        String JSONParam = jParam.toString();
        Bundle bParam = new Bundle();
        bParam.putString("s_prefix", _ref);
        bParam.putString("s_company", _Global.getCompanyCode());
        bParam.putString("xsact_suffix", _xsact_suffix);
        bParam.putString("s_function", "s_get_last_doc_number_v2");
        bParam.putString("s_get_last_doc_number", JSONParam);
        RequestLiteCallWaitLiteResult rr = new RequestLiteCallWaitLiteResult();
        rr.DownloadingContinue(this, bParam, "\u0e23\u0e2d\u0e04\u0e49\u0e19\u0e40\u0e25\u0e02\u0e17\u0e35\u0e48\u0e40\u0e2d\u0e01\u0e2a\u0e32\u0e23", 15);
        final Handler handler = new Handler(Looper.getMainLooper());
        final RequestLiteCallWaitLiteResult finalRr2 = rr;
        // poll until the request completes or fails
        handler.post(new Runnable() {
            public void run() {
                // On success the result is handed to setRunning, and then the number is rebuilt
                // with ResetXSactRunning. An error closes the screen only when isClose is true;
                // otherwise polling simply stops and the number stays as it was.
                if (finalRr2.isComplete) {
                    JSONObject jObj = finalRr2.jResult;
                    finalRr2.setRunning(jObj, TransferProdActivity.this.getApplicationContext());
                    TransferProdActivity.this.ResetXSactRunning();
                } else if (finalRr2.isError()) {
                    if (finalRr2.isClose()) {
                        TransferProdActivity.this.finish();
                    }
                } else {
                    handler.postDelayed(this, 300);
                }
            }
        });
    }

    /**
     * Fills the payment box from the first payment row. In edit mode, null fields become "" and an
     * empty type is shown as "Cash"; in view-only mode the stored cash amount is also loaded into
     * dReceivedAmt and the cash field. When there is no payment row, the box is hidden.
     */
    private void RefreshPayment() {
        dbTransfer _db = new dbTransfer(this);
        if(_Global.boolPageViewOnly==false) {
            Cursor C1 = _db.getPosPayment();
            TextView payType =(TextView)findViewById(R.id.payType);
            TextView tv2 = (TextView)findViewById(R.id.txtcredit);
            TextView tv1 =(TextView)findViewById(R.id.Detailpay);
            TextView tv3 =(TextView)findViewById(R.id.txtotp);
            TextView tv4 = (TextView)findViewById(R.id.Detailpay2);
            EditText et = (EditText)findViewById(R.id.editMoney);
            if (C1.getCount() > 0) {
                C1.moveToFirst();

                LinearLayout boxHeader = (LinearLayout) findViewById(R.id.reczonePayment);
                boxHeader.setVisibility(View.VISIBLE);

                RelativeLayout  rlbank = (RelativeLayout)findViewById(R.id.rlbank);
                String s_transfer_head_payment_type =C1.getString(C1.getColumnIndex("s_transfer_head_payment_type"));
                String creditCard = C1.getString(C1.getColumnIndex("s_transfer_head_credit_card"));
                String id_card = C1.getString(C1.getColumnIndex("s_transfer_head_id_card"));
                String promtpay = C1.getString(C1.getColumnIndex("s_transfer_head_otp_promptpay"));

                if (s_transfer_head_payment_type == null) {
                    s_transfer_head_payment_type = "";
                }
                if (creditCard == null) {
                    creditCard = "";
                }
                if (id_card == null) {
                    id_card = "";
                }
                if (promtpay == null) {
                    promtpay = "";
                }
                if(s_transfer_head_payment_type.isEmpty()){
                    s_transfer_head_payment_type = "Cash";
                }
                payType.setText(s_transfer_head_payment_type);
                // "CreditCard" shows only the card number, and "PromptPay" shows the ID and OTP
                // labels with their values. Any other type, "Cash" included, hides those labels
                // and shows the cash entry field; the note panel rlbank stays hidden in every
                // case.
                switch (s_transfer_head_payment_type){
                    case "CreditCard":
                        tv2.setVisibility(View.GONE);
                        tv3.setVisibility(View.GONE);
                        tv1.setText(creditCard);
                        tv4.setVisibility(View.GONE);
                        rlbank.setVisibility(View.GONE);
                        et.setVisibility(View.GONE);
                        break;

                    case "PromptPay":
                        tv2.setVisibility(View.VISIBLE);
                        tv3.setVisibility(View.VISIBLE);
                        tv2.setText("ID:");
                        tv3.setText("OTP:");
                        tv1.setText(id_card);
                        tv4.setText(promtpay);
                        tv4.setVisibility(View.VISIBLE);
                        rlbank.setVisibility(View.GONE);
                        et.setVisibility(View.GONE);
                        break;

                    default:
                        tv2.setVisibility(View.GONE);
                        tv3.setVisibility(View.GONE);
                        tv1.setText("");
                        tv4.setText("");
                        rlbank.setVisibility(View.GONE);
                        et.setVisibility(View.VISIBLE);
                        break;
                }
            } else {
                LinearLayout boxHeader = (LinearLayout) findViewById(R.id.reczonePayment);
                boxHeader.setVisibility(View.GONE);
            }
        }else{
            Cursor cPayment = _db.getPosPaymentView();
            if(cPayment.getCount()>0){
                cPayment.moveToFirst();
                LinearLayout box = (LinearLayout)findViewById(R.id.reczonePayment);
                RelativeLayout  rlb = (RelativeLayout)findViewById(R.id.rlbank);
                box.setVisibility(View.VISIBLE);
                TextView payType =(TextView)findViewById(R.id.payType);
                TextView tv2 = (TextView)findViewById(R.id.txtcredit);
                TextView tv1 =(TextView)findViewById(R.id.Detailpay);
                TextView tv3 =(TextView)findViewById(R.id.txtotp);
                TextView tv4 = (TextView)findViewById(R.id.Detailpay2);
                EditText et = (EditText)findViewById(R.id.editMoney);
                String paymentType = cPayment.getString(cPayment.getColumnIndex("s_transfer_head_payment_type"));
                String creditCard = cPayment.getString(cPayment.getColumnIndex("s_transfer_head_credit_card"));
                String idCard = cPayment.getString(cPayment.getColumnIndex("s_transfer_head_id_card"));
                String otpPromtTay = cPayment.getString(cPayment.getColumnIndex("s_transfer_head_otp_promptpay"));
                // The amount comes from the cash column and becomes dReceivedAmt, so change
                // computed later in view-only mode starts from the stored figure.
                double creditAmt = cPayment.getDouble(cPayment.getColumnIndex("s_transfer_head_payment_cash"));
                dReceivedAmt = creditAmt;
                CsgProviderHelper ch = new CsgProviderHelper();
                et.setText(ch.Format(1, creditAmt));
                payType.setText(paymentType);
                switch (paymentType){
                    case "CreditCard":
                        tv2.setVisibility(View.GONE);
                        tv3.setVisibility(View.GONE);
                        tv1.setText(creditCard);
                        tv4.setVisibility(View.GONE);
                        et.setVisibility(View.GONE);
                        rlb.setVisibility(View.GONE);
                        break;

                    case "PromptPay":
                        tv2.setVisibility(View.VISIBLE);
                        tv3.setVisibility(View.VISIBLE);
                        tv2.setText("ID:");
                        tv3.setText("OTP:");
                        tv1.setText(idCard);
                        tv4.setText(otpPromtTay);
                        tv4.setVisibility(View.VISIBLE);
                        et.setVisibility(View.GONE);
                        rlb.setVisibility(View.GONE);
                        break;

                    default:
                        payType.setVisibility(View.VISIBLE);
                        tv2.setVisibility(View.GONE);
                        tv3.setVisibility(View.GONE);
                        tv1.setText("");
                        tv4.setText("");
                        et.setVisibility(View.VISIBLE);
                        rlb.setVisibility(View.GONE);
                        break;
                }
            }else{
                LinearLayout boxHeader = (LinearLayout) findViewById(R.id.reczonePayment);
                boxHeader.setVisibility(View.GONE);
            }
        }
    }

}
