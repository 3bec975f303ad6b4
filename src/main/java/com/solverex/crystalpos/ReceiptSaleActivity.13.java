/*
 * Handles WHT documents for a POS receipt screen. It picks or fetches a running document number,
 * saves a WHT header row, and opens PrintWHTLayoutActivity to render it. genWhtInvJPG and saveWht
 * take the dbWPM/getWhtCorpRunning path when the customer's s_personty is "Y", and the
 * dbWLM/getWhtNormalRunning path otherwise. When no last number is cached in the "DocRuning"
 * preferences, the running methods return an empty string and start requestDataWht instead. That
 * method polls a server call on the main thread and, once it completes, stores the numbers and
 * re-enters genWhtInvJPG. The running methods also overwrite the shared fields strXSactSuffix,
 * strXSactBook and strMobilePosRefType, so they must run before the row values are built.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceiptSaleActivity extends AppCompatActivity{
    /**
     * Static context used only to build the dbPartner customer lookups in genWhtInvJPG and
     * saveWht.
     */
    static Context ctx;
    /**
     * Set by getWhtNormalRunning or getWhtCorpRunning on every call and then copied into the saved
     * WHT row, so they reflect whichever path last ran.
     */
    String strMobilePosRefType,strXSactSuffix,strToday,strXSactBook;
    /**
     * VAT percent used by onDiscountChange to strip VAT from a VAT-inclusive amount when
     * boolInclude is true.
     */
    double dVATRate = 7.0;
    /**
     * Taxable base computed by onDiscountChange; saved as s_wht_head_total_earned_amt with two
     * decimals.
     */
    double dTotalWht = 0;
    static DecimalFormat dfRunning;
    double dDiscountInvPercent = 0;
    /**
     * Comma-separated reference list that onClickReceipt hands to ReceiptSaleListActivity when it
     * is not empty.
     */
    String sRIRefs;
    /**
     * Amount and percent written unchanged into s_wht_head_amt and s_wht_head_percent of each new
     * WHT row.
     */
    double dWhtNumber = 0;
    double dWhtPercent = 0;
    /**
     * When true, onDiscountChange treats the discounted amount as including dVATRate percent VAT.
     */
    boolean boolInclude = true;


    /**
     * Input filter that accepts or rejects an edit by matching a regex built from the two digit
     * limits.
     */
    public class DecimalDigitsInputFilter implements InputFilter {

        Pattern mPattern;

        public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            // For limits (5, 3) the pattern becomes [0-9]{0,4}+((\.[0-9]{0,2})?)||(\.)? because
            // each limit is reduced by one before it is inserted.
            mPattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero - 1) + "}+((\\.[0-9]{0," + (digitsAfterZero - 1) + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // Only the field's current text in dest is matched, not the inserted source. A
            // mismatch returns "" to drop the edit, and null leaves the edit as typed.
            Matcher matcher = mPattern.matcher(dest);
            if (!matcher.matches())
                return "";
            return null;
        }

    }
    /**
     * Base amount before the invoice discount, the discount share of it, and the amount left after
     * the discount, all maintained by onDiscountChange.
     */
    double dAllWht ,dDcWht, dWhtAfDc;

    /**
     * Ensures a WHT row exists for invoice sGid, then opens the print screen. An empty running
     * number means a server fetch was started, so the method returns and is called again from
     * requestDataWht.
     */
    private void genWhtInvJPG(String sGid, String sDocNo) {
        // Slashes are removed so the document number can serve as a file display name.
        String sDFN = sDocNo.replace("/","");
        Intent intent = new Intent(this, PrintWHTLayoutActivity.class);
        intent.putExtra("s_gid", sGid);
        intent.putExtra("s_file_display_name", sDFN);
        intent.putExtra("doccode", sDocNo);
        intent.putExtra("s_ref_type","BRM");
        // Placeholder value only; it is replaced below by a boolean under the same key.
        intent.putExtra("s_personty", "N");

        dbRITemp objRITemp = new dbRITemp(this);
        Cursor c = objRITemp.getPOSHead();
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                String sPerson = c.getString(c.getColumnIndex("s_ri_head_gperson_code"));
                String sAcc = c.getString(c.getColumnIndex("s_docdate"));
                // Stays 1 when a row for this invoice already exists, so an existing number is
                // printed again without another insert.
                long lResult = 1;       // set default result : ok
                Cursor cCustomer = (new dbPartner(ctx)).getCustomer(sPerson, 0);
                if (cCustomer != null) {
                    cCustomer.moveToFirst();
                    if(cCustomer.getCount()>0) {
                        String sConPerson = cCustomer.getString(cCustomer.getColumnIndex("s_personty"));
                        if(sConPerson == null) { sConPerson = "";}
                        String sNo = "";
                        if (sConPerson.equalsIgnoreCase("Y")) {
                            ContentValues cvIH = new ContentValues();
                            dbWPM objWPM = new dbWPM(this);
                            // An earlier number for the same invoice GID is reused, which keeps
                            // repeated prints from consuming new running numbers.
                            sNo = objWPM.getRunningByInvGID(sGid);
                            if (sNo.isEmpty()) {
                                sNo = getWhtCorpRunning(sGid,sDocNo);
                                if (sNo.isEmpty()){ return;
                                }else {
                                    cvIH.put("s_wht_head_inumber", sNo);
                                    // The number has the form prefix/running-suffix; for example
                                    // "PB/100005-S1" splits into "PB" and "100005-S1", and the
                                    // running part becomes "100005".
                                    String[] aString = sNo.split("/");
                                    String number = aString[1];
                                    String sRunning = number.substring(0, number.indexOf("-"));
                                    cvIH.put("xsact_suffix", strXSactSuffix);
                                    cvIH.put("s_wht_head_running", sRunning);
                                    cvIH.put("wht_head_get_running", sRunning);
                                    cvIH.put("s_wht_head_inv_number", sDocNo);
                                    cvIH.put("s_wht_head_inv_gid", sGid);
                                    cvIH.put("s_wht_head_amt", dWhtNumber);
                                    cvIH.put("s_wht_head_percent", dWhtPercent);
                                    cvIH.put("s_wht_head_total_earned_amt", String.format("%.2f", dTotalWht));
                                    // This path writes ref type "WLM" into dbWPM, while the other
                                    // path writes "WPM" into dbWLM.
                                    cvIH.put("s_ref_type", "WLM");
                                    cvIH.put("s_book", "@" + strXSactBook);
                                    cvIH.put("s_addchgdelcancel", "");
                                    cvIH.put("s_code_inumber", sNo);

                                    cvIH.put("s_orgcode", _Global.getOrgCode());
                                    cvIH.put("s_company", _Global.getCompanyCode());
                                    cvIH.put("s_cuacc", _Global.getUserEmail());
                                    cvIH.put("s_docdate", sAcc);

                                    lResult = objWPM.InsertData(sNo,cvIH);
                                }
                            }
                            objWPM.close();
                        }else {
                            ContentValues cvIH = new ContentValues();
                            dbWLM objWLM = new dbWLM(this);
                            sNo = objWLM.getRunningByInvGID(sGid);
                            if (sNo.isEmpty()) {
                                sNo = getWhtNormalRunning(sGid,sDocNo);
                                if (sNo.isEmpty()){ return;
                                }else {

                                    cvIH.put("s_wht_head_inumber", sNo);
                                    String[] aString = sNo.split("/");
                                    String number = aString[1];
                                    String sRunning = number.substring(0, number.indexOf("-"));
                                    cvIH.put("xsact_suffix", strXSactSuffix);
                                    cvIH.put("s_wht_head_running", sRunning);
                                    cvIH.put("wht_head_get_running", sRunning);
                                    cvIH.put("s_wht_head_inv_number", sDocNo);
                                    cvIH.put("s_wht_head_inv_gid", sGid);
                                    cvIH.put("s_wht_head_amt", dWhtNumber);
                                    cvIH.put("s_wht_head_percent", dWhtPercent);
                                    cvIH.put("s_wht_head_total_earned_amt", String.format("%.2f", dTotalWht));
                                    cvIH.put("s_book", "@" + strXSactBook);
                                    cvIH.put("s_ref_type", "WPM");
                                    cvIH.put("s_addchgdelcancel", "");
                                    cvIH.put("s_code_inumber", sNo);

                                    cvIH.put("s_orgcode", _Global.getOrgCode());
                                    cvIH.put("s_company", _Global.getCompanyCode());
                                    cvIH.put("s_cuacc", _Global.getUserEmail());
                                    cvIH.put("s_docdate", sAcc);

                                    lResult = objWLM.InsertData(sNo,cvIH);
                                }
                            }
                            objWLM.close();
                        }
                        // Overwrites the earlier "N" string extra with a boolean.
                        intent.putExtra("s_personty", sConPerson.equalsIgnoreCase("Y"));
                        intent.putExtra("s_wht_head_inumber",sNo);
                        // The print screen opens only when the insert succeeded or the number
                        // already existed. A failed insert shows a failure toast instead.
                        if(lResult > 0) {
                            startActivity(intent);
                        }else { Toast.makeText(this,"สร้างเอกสารหัก ณ ที่จ่ายไม่สำเร็จ",Toast.LENGTH_LONG).show();}

                    }
                    cCustomer.close();
                } else {
                    // No customer cursor: a fresh partner load runs, and nothing is printed on
                    // this pass.
                    dbPartner objPartner = new dbPartner(this);
                    objPartner.getCustomer();
                    objPartner.close();
                }
            }
            c.close();
        }
    }

    /**
     * Builds the next normal-path number as type+book/running-suffix+hardware, or returns "" after
     * starting a server fetch when preferences hold no last number yet.
     */
    private String getWhtNormalRunning(String sGid,String sDocNo){
        dbCookie objCookie = new dbCookie(this);

        strToday = _Global.CurrentInputDate(0);
        strXSactSuffix = _Global.getXSactSuffix();
        // The ref type comes from the cookie entry for "WPM", and the book is looked up from that
        // type.
        strMobilePosRefType = objCookie.getMobileRefType("WPM");
        strXSactBook = objCookie.getXSactBook(strMobilePosRefType);

        dbWLM objWLM = new dbWLM(this);
        String sHardwareNumber = _Global.getHardwareNumber();
        // A hardware number of "--" is replaced by "1" so the suffix always ends in a usable
        // value.
        if (sHardwareNumber.equalsIgnoreCase("--")) {
            sHardwareNumber = "1";
        }
        String refTypeK = strMobilePosRefType + strXSactBook + "/" + "1";
        // Local last running for the key type+book+"/1", taken from the dbWLM table.
        int iMobilePosXsactRunning = objWLM.getXsactRunning(refTypeK,strXSactBook,strXSactSuffix);

        SharedPreferences PREFS_RUNING = getSharedPreferences("DocRuning", 0);
        // -1 means no last number has been stored under "WPMRuning" yet, so the server is asked
        // first.
        int iRunningWLM = PREFS_RUNING.getInt("WPMRuning", -1);
        if (iRunningWLM == -1) {
            String xsactSuffix2 = strXSactSuffix + sHardwareNumber;
            String sRefType = "";
            sRefType = objCookie.getMobileRefType("POS");
            // strXSactBook is switched to the POS book here, and every prefix in the loop uses
            // that same book.
            strXSactBook = objCookie.getXSactBook(sRefType);
            String[] refTypeAll = _gb.sRefTypes;
            refTypeK = "";
            int l = 0;
            // Joins one prefix per entry of _gb.sRefTypes; with types A and B, book X and suffix S
            // the result is "AX/S,BX/S".
            for (String refType : refTypeAll) {
                String strXSactBook2 = objCookie.getXSactBook(sRefType);
                if (l == 0) {
                    refTypeK = refType + strXSactBook2 + "/" + strXSactSuffix;
                } else {
                    refTypeK = refTypeK + "," + refType + strXSactBook2 + "/" + strXSactSuffix;
                }
                l++;
            }
                // The fetch completes asynchronously, so the empty string tells the caller to stop
                // and wait for the retry.
                requestDataWht(refTypeK, xsactSuffix2,sGid,sDocNo);
            return "";
        }

        // Unless UseWPMRuning is set, the number is raised to at least the stored value plus one;
        // local 100003 with stored 100007 gives 100008.
        boolean bUseRunning = PREFS_RUNING.getBoolean("UseWPMRuning", false);
        if (!bUseRunning) {
            int iNextRunning = iRunningWLM + 1;
            if (iMobilePosXsactRunning <= iNextRunning) {
                iMobilePosXsactRunning = iNextRunning;
            }
        }

        // Values 0 to 99999 jump to 100001. Negative values and 100000 itself are left unchanged.
        if (iMobilePosXsactRunning >= 0 && iMobilePosXsactRunning < 100000) {    // start from 100001
            iMobilePosXsactRunning = 100001;
        }

        String strRunning = dfRunning.format(iMobilePosXsactRunning);
        return strMobilePosRefType + strXSactBook + "/" + strRunning + "-" + strXSactSuffix + sHardwareNumber;
    }

    /**
     * Same steps as getWhtNormalRunning, but for the "WHTCorp" ref type, the dbWPM table and the
     * WLMRuning/UseWLMRuning preference keys.
     */
    private String getWhtCorpRunning(String sGid,String sDocNo){
        dbCookie objCookie = new dbCookie(this);

        strToday = _Global.CurrentInputDate(0);
        strXSactSuffix = _Global.getXSactSuffix();
        strMobilePosRefType = objCookie.getMobileRefType("WHTCorp");
        strXSactBook = objCookie.getXSactBook(strMobilePosRefType);

        dbWPM objWPM = new dbWPM(this);
        String sHardwareNumber = _Global.getHardwareNumber();
        if (sHardwareNumber.equalsIgnoreCase("--")) {
            sHardwareNumber = "1";
        }
        String refTypeK = strMobilePosRefType + strXSactBook + "/" + "1";
        int iMobilePosXsactRunning = objWPM.getXsactRunning(refTypeK,strXSactBook,strXSactSuffix);

        SharedPreferences PREFS_RUNING = getSharedPreferences("DocRuning", 0);
        // The preference keys here are the WLM ones, while the normal path reads the WPM keys.
        int iRunningWLM = PREFS_RUNING.getInt("WLMRuning", -1);
        if (iRunningWLM == -1) {
            String xsactSuffix2 = strXSactSuffix + sHardwareNumber;
            String sRefType = "";
            sRefType = objCookie.getMobileRefType("POS");
            strXSactBook = objCookie.getXSactBook(sRefType);
            String[] refTypeAll = _gb.sRefTypes;
            refTypeK = "";
            int l = 0;
            for (String refType : refTypeAll) {
                String strXSactBook2 = objCookie.getXSactBook(sRefType);
                if (l == 0) {
                    refTypeK = refType + strXSactBook2 + "/" + strXSactSuffix;
                } else {
                    refTypeK = refTypeK + "," + refType + strXSactBook2 + "/" + strXSactSuffix;
                }
                l++;
            }
                requestDataWht(refTypeK, xsactSuffix2,sGid,sDocNo);
            return "";
        }

        boolean bUseRunning = PREFS_RUNING.getBoolean("UseWLMRuning", false);
        if (!bUseRunning) {
            int iNextRunning = iRunningWLM + 1;
            if (iMobilePosXsactRunning <= iNextRunning) {
                iMobilePosXsactRunning = iNextRunning;
            }
        }
        if (iMobilePosXsactRunning >= 0 && iMobilePosXsactRunning < 100000) {    // start from 100001
            iMobilePosXsactRunning = 100001;
        }
        String strRunning = dfRunning.format(iMobilePosXsactRunning);
        return strMobilePosRefType + strXSactBook + "/" + strRunning + "-" + strXSactSuffix + sHardwareNumber;
    }

    /**
     * Asks the server for the last document numbers of all listed prefixes for this device suffix,
     * then waits for the answer without blocking the UI thread.
     */
    public void requestDataWht(String sRefTypeK, String sHardwareXSactSuffix,String sGid,String sDocNo) {
        JSONObject jsonGetNumber = new JSONObject();
        try {
            jsonGetNumber.put("s_cuacc", _Global.getUserEmail());
            jsonGetNumber.put("s_orgcode", _Global.getOrgCode());
        } catch (JSONException je) {    // Do nothing
        }
        // The JSON carries only user and organisation. If a put fails, the fields are silently
        // left out.
        String sGetLastDoc2 = jsonGetNumber.toString();
        Bundle bParam = new Bundle();
        bParam.putString("s_prefix", sRefTypeK);
        bParam.putString("s_company", _Global.getCompanyCode());
        bParam.putString("xsact_suffix", sHardwareXSactSuffix);
        bParam.putString("s_function", "s_get_last_doc_number_v2");
        bParam.putString("s_get_last_doc_number", sGetLastDoc2);

        final RequestLiteCallWaitLiteResult wf = new RequestLiteCallWaitLiteResult();
        // Shows a progress dialog and allows the request a waiting limit of 15.
        wf.DownloadingContinue(this,
                bParam,
                "รอค้นเลขที่เอกสาร",    // message of ProgressDialog
                15);               // set limit time waiting

        Handler handler2;
        handler2 = new Handler(Looper.getMainLooper());
        // Polls every 300 ms until the request either completes or reports an error.
        handler2.post(new Runnable() {
            @Override
            public void run() {
                if (wf.isComplete) {
                    // set prefs
                    JSONObject jo = wf.jResult;
                    // Stores the returned numbers through setRunning so the running methods can
                    // take the non-fetch path on the next call.
                    wf.setRunning(jo, getApplicationContext());

                    // Completion always continues with the print path, even when the fetch was
                    // started from saveWht.
                    genWhtInvJPG(sGid,sDocNo);
                } else if (wf.isError()) {
                    // On an error without a close request, polling stops with no message shown.
                    if (wf.isClose()) { // if close requested
                        finish();
                    }
                } else {
                    // check again later
                    handler2.postDelayed(this, 300);
                }
            }
        });
    }

    /**
     * Same row creation as genWhtInvJPG but without printing. Returns 0 when there is no customer
     * row or a number fetch was started, 1 when a row already exists, and otherwise the insert
     * result.
     */
    private long saveWht(String sPerson,String sGid,String sDocNo,String sAcc){
        dbPartner objPartner = new dbPartner(ctx);
        Cursor cCustomer = objPartner.getCustomer(sPerson, 0);
        if (cCustomer == null) {
            // If the first lookup gives no cursor, a partner reload runs and the original lookup
            // is repeated once.
            dbPartner objPartner2 = new dbPartner(this);
            objPartner2.getCustomer();
            objPartner2.close();
            cCustomer = objPartner.getCustomer(sPerson, 0);
        }
        long lResult = 0;
        if (cCustomer != null) {
            cCustomer.moveToFirst();
            if (cCustomer.getCount() > 0) {
                String sConPerson = cCustomer.getString(cCustomer.getColumnIndex("s_personty"));
                if (sConPerson == null) {
                    sConPerson = "";
                }
                String sNo = "";
                // Set only once a customer row is found, so an empty customer cursor returns 0.
                lResult = 1;       // set default result : ok

                if (sConPerson.equalsIgnoreCase("Y")) {
                    ContentValues cvIH = new ContentValues();
                    dbWPM objWPM = new dbWPM(this);
                    sNo = objWPM.getRunningByInvGID(sGid);
                    if (sNo.isEmpty()) {
                        sNo = getWhtCorpRunning(sGid,sDocNo);
                        if (sNo.isEmpty()){ return 0;
                        }else {
                            cvIH.put("s_wht_head_inumber", sNo);
                            String[] aString = sNo.split("/");
                            String number = aString[1];
                            String sRunning = number.substring(0, number.indexOf("-"));
                            cvIH.put("xsact_suffix", strXSactSuffix);
                            cvIH.put("s_wht_head_running", sRunning);
                            cvIH.put("wht_head_get_running", sRunning);
                            cvIH.put("s_wht_head_inv_number", sDocNo);
                            cvIH.put("s_wht_head_inv_gid", sGid);
                            cvIH.put("s_wht_head_amt", dWhtNumber);
                            cvIH.put("s_wht_head_percent", dWhtPercent);
                            cvIH.put("s_wht_head_total_earned_amt", String.format("%.2f", dTotalWht));
                            cvIH.put("s_ref_type", "WLM");
                            cvIH.put("s_book", "@" + strXSactBook);
                            cvIH.put("s_addchgdelcancel", "");
                            cvIH.put("s_code_inumber", sNo);

                            cvIH.put("s_orgcode", _Global.getOrgCode());
                            cvIH.put("s_company", _Global.getCompanyCode());
                            cvIH.put("s_cuacc", _Global.getUserEmail());
                            cvIH.put("s_docdate", sAcc);

                            lResult = objWPM.InsertData(sNo, cvIH);
                        }
                    }
                    objWPM.close();
                } else {
                    ContentValues cvIH = new ContentValues();
                    dbWLM objWLM = new dbWLM(this);
                    sNo = objWLM.getRunningByInvGID(sGid);
                    if (sNo.isEmpty()) {
                        sNo = getWhtNormalRunning(sGid, sDocNo);
                        if (sNo.isEmpty()) {
                            return 0;
                        } else {

                            cvIH.put("s_wht_head_inumber", sNo);
                            String[] aString = sNo.split("/");
                            String number = aString[1];
                            String sRunning = number.substring(0, number.indexOf("-"));
                            cvIH.put("xsact_suffix", strXSactSuffix);
                            cvIH.put("s_wht_head_running", sRunning);
                            cvIH.put("wht_head_get_running", sRunning);
                            cvIH.put("s_wht_head_inv_number", sDocNo);
                            cvIH.put("s_wht_head_inv_gid", sGid);
                            cvIH.put("s_wht_head_amt", dWhtNumber);
                            cvIH.put("s_wht_head_percent", dWhtPercent);
                            cvIH.put("s_wht_head_total_earned_amt", String.format("%.2f", dTotalWht));
                            cvIH.put("s_book", "@" + strXSactBook);
                            cvIH.put("s_ref_type", "WPM");
                            cvIH.put("s_addchgdelcancel", "");
                            cvIH.put("s_code_inumber", sNo);

                            cvIH.put("s_orgcode", _Global.getOrgCode());
                            cvIH.put("s_company", _Global.getCompanyCode());
                            cvIH.put("s_cuacc", _Global.getUserEmail());
                            cvIH.put("s_docdate", sAcc);

                            lResult = objWLM.InsertData(sNo, cvIH);
                        }
                    }
                    objWLM.close();
                }
                // Any result of zero or less, including a failed insert, shows the failure toast.
                if (lResult <= 0) {
                    Toast.makeText(this, "สร้างเอกสารหัก ณ ที่จ่ายไม่สำเร็จ", Toast.LENGTH_LONG).show();
                }
            }
            cCustomer.close();
        }
        return lResult;
    }

    /**
     * Shows a dialog with output choices and runs genWHTFile once for each checked choice: 0
     * print, 1 save, 2 share.
     */
    public void onclickPrintWht(View view){
        View mView = getLayoutInflater().inflate(R.layout.alert_dialog_file,null);
        final AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        mBuilder.setView(mView);
        final RadioButton rdPicture = (RadioButton) mView.findViewById(R.id.rdPicture);
        final RadioButton rdPrint = (RadioButton) mView.findViewById(R.id.rdPrint);
        final RadioButton rdSave = (RadioButton) mView.findViewById(R.id.rdSave);
        final RadioButton rdShare = (RadioButton) mView.findViewById(R.id.rdShare);

        mBuilder.setPositiveButton(android.R.string.yes,  new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                boolean bPrintSelected = rdPrint.isChecked();
                boolean bSaveSelected = rdSave.isChecked();
                boolean bShareSelected = rdShare.isChecked();
                String sType ;
                // Any choice other than the picture button produces "pdf".
                if (!rdPicture.isChecked()) {
                    sType = "pdf";
                }else {
                    sType = "jpg";
                }

                if (bPrintSelected) {
                    genWHTFile(0,sType);
                }
                if (bSaveSelected) {
                    genWHTFile(1,sType);
                }
                if (bShareSelected) {
                    genWHTFile(2,sType);
                }
            }
        });
        mBuilder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        mBuilder.show();
    }

    /**
     * In view-only mode, the saved document's GID and number are read back and used for the jpg
     * print. Otherwise the transaction is saved, subject to device time and start date. Always
     * returns true.
     */
    private boolean genWHTFile(int iStatus,String sType){
        if (_Global.boolPageViewOnly) { // ----------v--- page view -----------v--------------
            String sGid = "";
            String sDocNo = "";

            dbRITemp objRITemp = new dbRITemp(this);
            Cursor cItems = objRITemp.getPOSItemsView();
            // The document number comes from the items view and the GID from the head row; without
            // both, nothing is generated.
            if(cItems.getCount()>0) {
                sDocNo = cItems.getString(cItems.getColumnIndex("s_ri_item_head_internal_number"));
                Cursor c = objRITemp.getPOSHead();
                if(c.getCount()>0) {
                    sGid = c.getString(c.getColumnIndex("s_gid"));
                    RequestDocumentCloudPrint cloud = new RequestDocumentCloudPrint();
                    cloud.setiStatus(iStatus);
                    // Only the jpg type goes on to genWhtInvJPG in this branch.
                    if (sType.equalsIgnoreCase("jpg")){
                        genWhtInvJPG(sGid,sDocNo);
                    }
                }
            }
        }else {
            // check automatic time
            if (!ValidateAutomaticTime.checkAutomaticTimeOnly(this)) {
                return true;
            }

            dbCompany objCompany = new dbCompany(this);
            String sDate = objCompany.getStartDateSystem();
            objCompany.close();
            TextView textXSactDate = (TextView) findViewById(R.id.textXSactDate);
            String sDateChange = textXSactDate.getText().toString();
            sDateChange = _Global.toDbDateFormat(sDateChange, null, null);
            // The transaction is saved only when the company system start date is before the date
            // shown on screen, after both are converted to the database date format.
            if(new ValidateFuction(this).date1BeforDate2(sDate,sDateChange)){
                SaveTransactionWithTip();
                showButtonOK(true);
            }else { warrningDate();}
        }
        return true;
    }



    /**
     * Opens the bank account list; its result comes back under request code 51.
     */
    public void onClickAccList(View view){
        Intent intentAccList = new Intent(ReceiptSaleActivity.this, BankMetroPOS.class);
        intentAccList.putExtra("Select", "");
        intentAccList.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intentAccList,51);
    }

    public void ClickCustomerDetail(View view){

    }
    public void showTotal(){
    }

    private void setCamera(){

    }

    /**
     * Collects every even-position entry (0, 2, 4...) of the comma list that contains "RI", one
     * per line, and shows the receipt panel only when at least one is found.
     */
    private String getInvNumRi(String sRefs){
        String sInvNum = "";
        LinearLayout llReceipt = (LinearLayout) findViewById(R.id.llReceipt);
        // Null is treated as empty; splitting "" gives one empty entry that never matches, so the
        // panel is hidden.
        sRefs = sRefs == null ? "" : sRefs;
        String[] aRefs = sRefs.split(",");
        boolean aBool = false;
        int i = 0;
        // For "RI1,a,X2,b,RI3,c" the result is "RI1\nRI3\n"; odd positions are skipped even if
        // they contain "RI".
        for (String sRef : aRefs) {
            if (i%2 == 0) {
                int iPostFixIndex = sRef.indexOf("RI");
                if (iPostFixIndex != -1) {
                    sInvNum += sRef + "\n";
                    aBool = true;
                }
            }
            i += 1;
        }
        if (!aBool) {
            llReceipt.setVisibility(View.GONE);
        }else {
            llReceipt.setVisibility(View.VISIBLE);
        }
        return sInvNum;
    }

    public void onClickReceipt(View view) {
        String sRef = sRIRefs == null ? "" : sRIRefs;
        if (!sRef.isEmpty()) {
            Intent i = new Intent(this, ReceiptSaleListActivity.class);
            i.putExtra("ri", sRef);
            startActivity(i);
        }
    }

    public void onClickNumber(View view) {
        // The toast appears only in editable mode.
        if (!_Global.boolPageViewOnly) {
            Toast.makeText(this,"Pre-print number",Toast.LENGTH_SHORT).show();
        }
    }

    private void HideWht(){
    }

    /**
     * Recomputes dTotalWht from dAllWht after the invoice discount. Nothing changes when dAllWht
     * is zero or less.
     */
    public void onDiscountChange() {
        if(dAllWht>0){
            dDcWht = (dAllWht * dDiscountInvPercent)/100;
            dWhtAfDc = dAllWht - dDcWht;
            if(boolInclude){
                // Removes VAT from an inclusive amount; this equals dWhtAfDc / (1 + rate/100).
                // With 1070 and a 10% discount, 963 leaves 963 − 63 = 900 at 7%.
                dTotalWht = dWhtAfDc - (dWhtAfDc*dVATRate/100)/ ((100+dVATRate)/100);
            }else {
                dTotalWht = dWhtAfDc;
            }
            TextView txtAmtWht = (TextView) findViewById(R.id.txtTotalWht);
            txtAmtWht.setText(CsgProviderHelper.Format(1,dTotalWht));


            checkWht();
        }

    }
}
