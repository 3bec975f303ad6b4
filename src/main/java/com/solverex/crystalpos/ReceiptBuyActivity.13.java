/*
 * Creates a WHT document for a purchase invoice and opens a print layout for it. genInvJPG and
 * saveWht both look up the invoice's partner, choose the normal or corporate WHT table from the
 * partner's s_personty, reuse the number already issued for the invoice gid or build a new one,
 * and insert a header row from the fields dWhtNumber, dWhtPercent and dTotalWht. When no running
 * number is stored in the "DocRuning" preferences, the number builders return an empty string and
 * start requestDataWht. requestDataWht polls a server call on the main looper and, once it
 * completes, stores the result and runs genInvJPG again. onDiscountChange keeps dTotalWht in step
 * with the discount and VAT, and those fields are read at insert time.
 */
package com.solverex.crystalpos;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceiptBuyActivity extends AppCompatActivity {

    /**
     * Passed to dbPartner when the invoice's partner is looked up in genInvJPG and saveWht.
     */
    static Context ctx;
    /**
     * Formats the running number that sits between "/" and "-" in every generated document code.
     */
    static DecimalFormat dfRunning;

    /**
     * A percentage, not a fraction: onDiscountChange divides it by 100.
     */
    double dVATRate = 7.0;

    /**
     * The running builders write these four fields, and the ContentValues filled afterwards read
     * them, so a builder must run before the header row is assembled. In the no-running branch,
     * strXSactBook is overwritten with the book for the "POS" ref type.
     */
    String strMobilePosRefType;
    String strToday;
    String strXSactSuffix;
    String strXSactBook;
    /**
     * A percentage of dAllWht. onDiscountChange turns it into dDcWht.
     */
    double dDiscountInvPercent = 0.0;
    /**
     * The base that is stored as s_wht_head_total_earned_amt. onDiscountChange recalculates it.
     */
    double dTotalWht = 0.0;
    double dWhtNumber = 0.0 ;
    double dWhtPercent = 0.0 ;
    /**
     * True means dAllWht includes VAT, so onDiscountChange strips the VAT part out.
     */
    boolean boolInclude = true;
    double dAllWht, dDcWht, dWhtAfDc;


    /**
     * Uses the first POS head row to find the invoice's partner and makes sure a WHT header exists
     * for gid, either reused or newly inserted. On success it opens PrintWHTLayoutActivity. If a
     * new number first needs server data, it returns early, and requestDataWht calls it again once
     * that data has arrived.
     */
    private void genInvJPG(String gid, String docNo) {
        // The display name drops every slash, so "A/B/1" becomes "AB1".
        String sConus = docNo.replace("/","");
        Intent intent = new Intent(this, PrintWHTLayoutActivity.class);
        intent.putExtra("s_gid", gid);
        intent.putExtra("s_file_display_name", sConus);
        intent.putExtra("doccode", docNo);
        intent.putExtra("s_ref_type", "PIM");

        // The same key is put again later with a boolean, and the later put replaces this string.
        intent.putExtra("s_personty", "N");

        dbPITemp pi = new dbPITemp(this);
        Cursor cc = pi.getPOSHead();
        if (cc != null) {
            if (cc.getCount() > 0) {
                cc.moveToFirst();
                String scuscode = cc.getString(cc.getColumnIndex("s_pi_head_gperson_code"));
                String sdocdate = cc.getString(cc.getColumnIndex("s_docdate"));
                Cursor cs = new dbPartner(ctx).getCustomer(scuscode, 0);
                if (cs != null) {
                    cs.moveToFirst();
                    if (cs.getCount() > 0) {

                        // Starts at 1 so that reusing an existing number, where no insert happens,
                        // still counts as success and opens the print screen.
                        long nRows = 1;
                        String inumber = "";

                        String spersonty = cs.getString(cs.getColumnIndex("s_personty"));
                        if (spersonty == null) spersonty = "";

                        // "Y" marks a corporate partner; everything else is withheld as a normal person
                        if(!spersonty.equalsIgnoreCase("Y")){
                            dbWhtNormal dbWht = new dbWhtNormal(this);
                            // A non-empty result means a document already exists for this invoice
                            // gid, so no second header is inserted.
                            inumber = dbWht.getRunningByInvGID(gid);
                            if(inumber.isEmpty()) {
                                inumber = getWhtNormalRunning(gid,docNo);
                                // Empty means the server request has been started; this method
                                // runs again from its callback, so nothing is opened now.
                                if(inumber.isEmpty()) return;
                                ContentValues values = new ContentValues();
                                values.put("s_wht_head_inumber", inumber);
                                // The running is cut out of the code. For example, "RB/100001-S1"
                                // splits to "100001-S1", and the text before "-" is "100001". A
                                // code with no "/" or no "-" would throw here.
                                String strSplit = inumber.split("/")[1];
                                String strRunning = strSplit.substring(0, strSplit.indexOf("-"));
                                values.put("xsact_suffix", strXSactSuffix);
                                values.put("s_wht_head_running", strRunning);
                                values.put("wht_head_get_running", strRunning);
                                values.put("s_wht_head_inv_number", docNo);
                                values.put("s_wht_head_inv_gid", gid);
                                values.put("s_wht_head_amt", dWhtNumber);
                                values.put("s_wht_head_percent", dWhtPercent);
                                // Stored as text with two decimals, so 1234.567 becomes "1234.57".
                                values.put("s_wht_head_total_earned_amt", String.format("%.2f", dTotalWht));
                                values.put("s_book", "@"+strXSactBook);
                                values.put("s_ref_type", "XPM");
                                values.put("s_addchgdelcancel", "");
                                values.put("s_code_inumber", inumber);
                                values.put("s_orgcode", _Global.getOrgCode());
                                values.put("s_company", _Global.getCompanyCode());
                                values.put("s_cuacc", _Global.getUserEmail());
                                values.put("s_docdate", sdocdate);

                                // A result of 0 or less skips startActivity and shows the failure
                                // toast below.
                                nRows = dbWht.InsertData(inumber, values);
                            }

                            dbWht.close();
                        }else {
                            // Mirrors the branch above, using dbWhtCorporate, getWhtCorpRunning
                            // and ref type "XLM". The same two branches appear again in saveWht,
                            // so a change to one of the four usually applies to all of them.
                            dbWhtCorporate dbWht = new dbWhtCorporate(this);
                            inumber = dbWht.getRunningByInvGID(gid);
                            if(inumber.isEmpty()) {
                                inumber = getWhtCorpRunning(gid, docNo);
                                if(inumber.isEmpty()) return;
                                ContentValues values = new ContentValues();
                                values.put("s_wht_head_inumber", inumber);
                                String strSplit = inumber.split("/")[1];
                                String strRunning = strSplit.substring(0, strSplit.indexOf("-"));
                                values.put("xsact_suffix", strXSactSuffix);
                                values.put("s_wht_head_running", strRunning);
                                values.put("wht_head_get_running", strRunning);
                                values.put("s_wht_head_inv_number", docNo);
                                values.put("s_wht_head_inv_gid", gid);
                                values.put("s_wht_head_amt", dWhtNumber);
                                values.put("s_wht_head_percent", dWhtPercent);
                                values.put("s_wht_head_total_earned_amt", String.format("%.2f", dTotalWht));
                                values.put("s_book", "@"+strXSactBook);
                                values.put("s_ref_type", "XLM");
                                values.put("s_addchgdelcancel", "");
                                values.put("s_code_inumber", inumber);
                                values.put("s_orgcode", _Global.getOrgCode());
                                values.put("s_company", _Global.getCompanyCode());
                                values.put("s_cuacc", _Global.getUserEmail());
                                values.put("s_docdate", sdocdate);

                                nRows = dbWht.InsertData(inumber, values);
                            }
                            dbWht.close();
                        }
                        // Replaces the "N" string put earlier: the extra is now true for a
                        // corporate partner and false otherwise.
                        intent.putExtra("s_personty", spersonty.equalsIgnoreCase("Y"));
                        intent.putExtra("s_wht_head_inumber", inumber);

                        if (nRows > 0) {
                            startActivity(intent);
                        } else {
                            Toast.makeText(this, "\u0e2a\u0e23\u0e49\u0e32\u0e07\u0e40\u0e2d\u0e01\u0e2a\u0e32\u0e23\u0e2b\u0e31\u0e01 \u0e13 \u0e17\u0e35\u0e48\u0e08\u0e48\u0e32\u0e22\u0e44\u0e21\u0e48\u0e2a\u0e33\u0e40\u0e23\u0e47\u0e08", Toast.LENGTH_LONG).show();
                        }

                    }
                    cs.close();
                } else {
                    // With no cursor, the argument-free getCustomer is called, and this pass makes
                    // no document. saveWht, by contrast, queries the partner again after that
                    // call.
                    dbPartner dbCustomer = new dbPartner(this);
                    dbCustomer.getCustomer();
                    dbCustomer.close();
                }
            }
            cc.close();
        }
    }

    /**
     * Builds the next normal WHT code as refType+book+"/"+running+"-"+suffix+reference. It returns
     * "" after starting a server request whenever no "XPMRuning" value is stored yet.
     */
    private String getWhtNormalRunning(String gid, String docNo){
        dbCookie dc = new dbCookie(this);
        strToday = _Global.CurrentInputDate(0);
        strXSactSuffix = _Global.getXSactSuffix();
        strMobilePosRefType = dc.getMobileRefType("WHTNormal");
        strXSactBook = dc.getXSactBook(strMobilePosRefType);

        dbWhtNormal dbCheck = new dbWhtNormal(this);

        // Stays "1" only when the hardware number is the "--" placeholder; otherwise the hardware
        // number becomes the code's last part.
        String reference = "1";
        if (!_Global.getHardwareNumber().equalsIgnoreCase("--")) {
            reference = _Global.getHardwareNumber();
        }

        String xct = strMobilePosRefType+strXSactBook+"/1";
        // The running already recorded in the local table is compared with the stored preference
        // below.
        int currentXLM = dbCheck.getXsactRunning(xct, strXSactBook, strXSactSuffix);
        int RuningKey = -1;
        SharedPreferences sPref = getSharedPreferences("DocRuning", 0);
        // A value of -1 is the default and means that no running has been saved under "DocRuning".
        RuningKey = sPref.getInt("XPMRuning", -1);
        if (RuningKey == -1) {
            // No stored running yet: ask the server for the last document numbers first
            String bookSufix = strXSactSuffix + reference;
            String doctype = dc.getMobileRefType("POS");
            strXSactBook = dc.getXSactBook(doctype);

            String multipleReftype = "";
            int currIdx = 0;
            // Joins one entry per ref type with commas. For example, types {"A","B"}, book "K" and
            // suffix "S" give "AK/S,BK/S". The book always comes from the "POS" ref type, whatever
            // refType is.
            for (String refType : _gb.sRefTypes ) {
                String bookForRefType = dc.getXSactBook(doctype);
                if(currIdx == 0){ multipleReftype = refType + bookForRefType + "/" + strXSactSuffix; }
                else {
                    multipleReftype += "," + refType + bookForRefType + "/" + strXSactSuffix;
                }
                currIdx++;
            }
            // Returning "" tells callers to stop; the server callback restarts genInvJPG.
            requestDataWht( multipleReftype, bookSufix, gid, docNo );
            return "";
        }else {
            // When this flag is true, the local table's running is used as it is.
            Boolean useXLM = sPref.getBoolean("UseXPMRuning", false);
            if (useXLM) {
                RuningKey = currentXLM;
            } else {
                // Reads the same key as RuningKey, so the two are always equal and the value is
                // always raised by one. The larger of that value and the local running is then
                // kept. For example, stored 100005 with local 100003 gives 100006, and stored
                // 100005 with local 100010 gives 100010.
                int NextRuning = sPref.getInt("XPMRuning", -1);
                if (NextRuning == RuningKey) {
                    NextRuning++;
                }
                if (currentXLM > NextRuning) {
                    NextRuning = currentXLM;
                }
                RuningKey = NextRuning;
            }
        }

        // Any value from 0 to 99999 becomes 100001. For example, a stored 41 is raised to 42 and
        // then lifted to 100001. Negative values pass through unchanged.
        if (RuningKey >= 0 && RuningKey < 100000)
            RuningKey = 100000 + 1;

        xct = strMobilePosRefType+strXSactBook+"/"+ dfRunning.format(RuningKey);
        String bookSufix = xct+"-"+strXSactSuffix+reference;
        return bookSufix;

    }

    /**
     * Works the same way as getWhtNormalRunning, but uses the "WHTCorp" ref type, dbWhtCorporate,
     * and the preference keys "XLMRuning" and "UseXLMRuning".
     */
    private String getWhtCorpRunning(String gid, String docNo){
        dbCookie dc = new dbCookie(this);
        strToday = _Global.CurrentInputDate(0);
        strXSactSuffix = _Global.getXSactSuffix();
        strMobilePosRefType = dc.getMobileRefType("WHTCorp");
        strXSactBook = dc.getXSactBook(strMobilePosRefType);

        dbWhtCorporate dbCheck = new dbWhtCorporate(this);

        String reference = "1";
        if (!_Global.getHardwareNumber().equalsIgnoreCase("--")) {
            reference = _Global.getHardwareNumber();
        }

        String xct = strMobilePosRefType+strXSactBook+"/1";
        int currentXLM = dbCheck.getXsactRunning(xct, strXSactBook, strXSactSuffix);
        int RuningKey = -1;
        SharedPreferences sPref = getSharedPreferences("DocRuning", 0);
        // -1 means no corporate running is stored; the server is asked first, and "" is returned.
        RuningKey = sPref.getInt("XLMRuning", -1);
        if (RuningKey == -1) {
            // No stored running yet: ask the server for the last document numbers first
            String bookSufix = strXSactSuffix + reference;
            String doctype = dc.getMobileRefType("POS");
            strXSactBook = dc.getXSactBook(doctype);

            String multipleReftype = "";
            int currIdx = 0;
            for (String refType : _gb.sRefTypes ) {
                String bookForRefType = dc.getXSactBook(doctype);
                if(currIdx == 0){ multipleReftype = refType + bookForRefType + "/" + strXSactSuffix; }
                else {
                    multipleReftype += "," + refType + bookForRefType + "/" + strXSactSuffix;
                }
                currIdx++;
            }
            requestDataWht( multipleReftype, bookSufix, gid, docNo );
            return "";
        }else {
            Boolean useXLM = sPref.getBoolean("UseXLMRuning", false);
            if (useXLM) {
                RuningKey = currentXLM;
            } else {
                // Always equal to RuningKey, so the value is always incremented before it is
                // compared with the local running.
                int NextRuning = sPref.getInt("XLMRuning", -1);
                if (NextRuning == RuningKey) {
                    NextRuning++;
                }
                if (currentXLM > NextRuning) {
                    NextRuning = currentXLM;
                }
                RuningKey = NextRuning;
            }
        }

        // Corporate codes get the same lift: a running from 0 to 99999 becomes 100001.
        if (RuningKey >= 0 && RuningKey < 100000)
            RuningKey = 100000 + 1;

        xct = strMobilePosRefType+strXSactBook+"/"+ dfRunning.format(RuningKey);
        String bookSufix = xct+"-"+strXSactSuffix+reference;
        return bookSufix;

    }

    /**
     * Asks the server for last document numbers by calling the function "s_get_last_doc_number_v2"
     * with the prefix list, the suffix and a JSON body holding the user and org. A main-looper
     * runnable then checks the request every 300 ms. Whichever builder started the request,
     * completion always ends in genInvJPG, never in saveWht.
     */
    public void requestDataWht(String prefix, String bookSufix, String gid, String docNo) {
        JSONObject objectReq = new JSONObject();
        try {
            objectReq.put("s_cuacc", _Global.getUserEmail());
            objectReq.put("s_orgcode", _Global.getOrgCode());
        } catch (JSONException e) {}

        String sOBJ = objectReq.toString();
        Bundle args = new Bundle();
        args.putString("s_prefix", prefix);
        args.putString("s_company", _Global.getCompanyCode());
        args.putString("xsact_suffix", bookSufix);
        args.putString("s_function", "s_get_last_doc_number_v2");
        args.putString("s_get_last_doc_number", sOBJ);

        // This local string hides the static ctx field and is only the message passed to
        // DownloadingContinue.
        String ctx = "\u0e23\u0e2d\u0e04\u0e49\u0e19\u0e40\u0e25\u0e02\u0e17\u0e35\u0e48\u0e40\u0e2d\u0e01\u0e2a\u0e32\u0e23";
        int Timeout = 15;
        RequestLiteCallWaitLiteResult request= new RequestLiteCallWaitLiteResult();
        request.DownloadingContinue( this, args, ctx, Timeout);

        // Polling runs on the UI thread. It stops on completion; on an error it finishes the
        // activity only if isClose is true, and otherwise it just stops, with no further callback.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                boolean isComplete = request.isComplete;
                if (isComplete) {
                    JSONObject objectResult = request.jResult;
                    // The returned numbers are saved before genInvJPG runs again, so the builder
                    // should now find a stored running instead of requesting once more.
                    request.setRunning( objectResult, getApplicationContext());
                    genInvJPG( gid, docNo );
                } else {
                    if (request.isError()) {
                        if (request.isClose()) {
                            finish();
                        }
                    } else {
                        handler.postDelayed(this, 300);
                    }
                }
            }
        });
    }


    public void ClickCustomerDetail(View v) {
    }

    /**
     * Opens BankMetroPOS and clears the activities above it. Request code 51 identifies its result
     * when the result comes back.
     */
    public void onClickAccList(View v) {
        Intent BSA = new Intent(this, BankMetroPOS.class);
        BSA.putExtra("Select", "");
        BSA.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivityForResult(BSA, 51);
    }

    private void HideWht() {
    }

    public void onClickNumber(View v){

        // The toast is shown only outside view-only mode.
        if( !_Global.boolPageViewOnly ){
            Toast.makeText(this, "Pre-print number", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Takes dDiscountInvPercent off dAllWht and, if boolInclude is set, removes the VAT part. For
     * example, with dAllWht 1070, a 10 percent discount and VAT 7, dDcWht is 107 and dWhtAfDc is
     * 963. Then 67.41/1.07 = 63, so dTotalWht is 900. When dAllWht is 0 or less, nothing changes.
     */
    public void onDiscountChange() {

        if(dAllWht>0){
            dDcWht = (dDiscountInvPercent*dAllWht)/100;
            dWhtAfDc = dAllWht - (dDcWht);
            if(boolInclude){
                // remove the VAT part from a VAT-inclusive amount
                dTotalWht = dWhtAfDc - (((dVATRate*dWhtAfDc)/100) / ((100+dVATRate)/100));
            }else{
                dTotalWht = dWhtAfDc;
            }

            ((TextView)findViewById(R.id.txtTotalWht)).setText(CsgProviderHelper.Format(1, dTotalWht ));
            // Runs only after dTotalWht and the label have been updated.
            checkWht();
        }

    }

    /**
     * Inserts, or reuses, the WHT header for gid without opening the print screen. It returns 0
     * when no partner row exists, while a server request is pending, or on a failed insert. It
     * returns 1 when a number already existed, and otherwise the InsertData result.
     */
    private long saveWht(String scuscode, String gid, String docNo, String sdocdate){
        dbPartner dbCustomer = new dbPartner(ctx);
        Cursor cs = dbCustomer.getCustomer(scuscode, 0);
        long nRows = 0;
        // With no cursor, the argument-free getCustomer is called and the lookup is tried once
        // more.
        if (cs == null) {
            dbPartner dbPartner = new dbPartner(this);
            dbPartner.getCustomer();
            dbPartner.close();
            cs = dbCustomer.getCustomer(scuscode, 0);
        }

        if (cs != null) {
            cs.moveToFirst();
            if (cs.getCount() > 0) {

                // A reused number counts as one row, so the failure toast below stays hidden.
                nRows = 1;
                String inumber = "";

                String spersonty = cs.getString(cs.getColumnIndex("s_personty"));
                if (spersonty == null) spersonty = "";

                if(!spersonty.equalsIgnoreCase("Y")){
                    dbWhtNormal dbWht = new dbWhtNormal(this);
                    inumber = dbWht.getRunningByInvGID(gid);
                    if(inumber.isEmpty()) {
                        inumber = getWhtNormalRunning(gid,docNo);
                        // 0 here means the server request has been started; its callback runs
                        // genInvJPG, not this method.
                        if(inumber.isEmpty()) return 0;
                        ContentValues values = new ContentValues();
                        values.put("s_wht_head_inumber", inumber);
                        String strSplit = inumber.split("/")[1];
                        String strRunning = strSplit.substring(0, strSplit.indexOf("-"));
                        values.put("xsact_suffix", strXSactSuffix);
                        values.put("s_wht_head_running", strRunning);
                        values.put("wht_head_get_running", strRunning);
                        values.put("s_wht_head_inv_number", docNo);
                        values.put("s_wht_head_inv_gid", gid);
                        values.put("s_wht_head_amt", dWhtNumber);
                        values.put("s_wht_head_percent", dWhtPercent);
                        values.put("s_wht_head_total_earned_amt", String.format("%.2f", dTotalWht));
                        values.put("s_ref_type", "XPM");
                        values.put("s_book", "@"+strXSactBook);
                        values.put("s_addchgdelcancel", "");
                        values.put("s_code_inumber", inumber);
                        values.put("s_orgcode", _Global.getOrgCode());
                        values.put("s_company", _Global.getCompanyCode());
                        values.put("s_cuacc", _Global.getUserEmail());
                        values.put("s_docdate", sdocdate);

                        nRows = dbWht.InsertData(inumber, values);
                    }

                    dbWht.close();
                }else {
                    dbWhtCorporate dbWht = new dbWhtCorporate(this);
                    inumber = dbWht.getRunningByInvGID(gid);
                    if(inumber.isEmpty()) {
                        inumber = getWhtCorpRunning(gid, docNo);
                        if(inumber.isEmpty()) return 0;
                        ContentValues values = new ContentValues();
                        values.put("s_wht_head_inumber", inumber);
                        String strSplit = inumber.split("/")[1];
                        String strRunning = strSplit.substring(0, strSplit.indexOf("-"));
                        values.put("xsact_suffix", strXSactSuffix);
                        values.put("s_wht_head_running", strRunning);
                        values.put("wht_head_get_running", strRunning);
                        values.put("s_wht_head_inv_number", docNo);
                        values.put("s_wht_head_inv_gid", gid);
                        values.put("s_wht_head_amt", dWhtNumber);
                        values.put("s_wht_head_percent", dWhtPercent);
                        values.put("s_wht_head_total_earned_amt", String.format("%.2f", dTotalWht));
                        values.put("s_ref_type", "XLM");
                        values.put("s_book", "@"+strXSactBook);
                        values.put("s_addchgdelcancel", "");
                        values.put("s_code_inumber", inumber);
                        values.put("s_orgcode", _Global.getOrgCode());
                        values.put("s_company", _Global.getCompanyCode());
                        values.put("s_cuacc", _Global.getUserEmail());
                        values.put("s_docdate", sdocdate);

                        nRows = dbWht.InsertData(inumber, values);
                    }
                    dbWht.close();
                }

                // Reached for both branches, so a failed normal or corporate insert shows the same
                // toast.
                if (nRows <= 0) {
                    Toast.makeText(this, "\u0e2a\u0e23\u0e49\u0e32\u0e07\u0e40\u0e2d\u0e01\u0e2a\u0e32\u0e23\u0e2b\u0e31\u0e01 \u0e13 \u0e17\u0e35\u0e48\u0e08\u0e48\u0e32\u0e22\u0e44\u0e21\u0e48\u0e2a\u0e33\u0e40\u0e23\u0e47\u0e08", Toast.LENGTH_LONG).show();
                }

            }
            cs.close();
        }
        return nRows;
    }

    /**
     * Rejects a keystroke unless the field's current text (dest, before the edit) matches the
     * pattern. Returning "" drops the typed text, and returning null keeps it, as the InputFilter
     * contract defines.
     */
    public class DecimalDigitsInputFilter implements InputFilter {

        Pattern mPattern;

        public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            // With (5,2), the pattern allows up to 4 digits, optionally followed by a point and at
            // most 1 digit. The "||" adds an empty alternative, so an empty field matches. For
            // example, dest "1234.5" accepts the next input, and dest "12345" rejects it.
            mPattern=Pattern.compile("[0-9]{0," + (digitsBeforeZero-1) + "}+((\\.[0-9]{0," + (digitsAfterZero-1) + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            Matcher matcher=mPattern.matcher(dest);
            if(!matcher.matches())
                return "";
            return null;
        }
    }
    private void setCamera() {
    }

    public void showTotal() {
    }


}
