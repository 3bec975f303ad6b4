/*
 * Builds a withholding-tax document for the sale held in the local POS head row, then opens
 * PrintWHTLayoutActivity to lay it out. The customer's s_personty picks the store: "Y" uses dbWPM
 * with getWhtCorpRunning, and anything else uses dbWLM with getWhtNormalRunning. A number already
 * linked to the invoice gid is reused. Otherwise a new running number is made from the "DocRuning"
 * preferences, or fetched from the server first, after which genWhtInvJPG runs again. The running
 * getters set strXSactSuffix and strXSactBook, and callers read these fields when they build the
 * head row, so the getter must run first. The class also routes the print dialog and the free-item
 * promotion screen.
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
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.DecimalFormat;
import org.json.JSONException;
import org.json.JSONObject;

public class POS1Activity extends AppCompatActivity {

    /**
     * Static context read by genWhtInvJPG and saveWht for dbPartner lookups and by
     * onClickSelectFree for the activity class name, so it must be set before any of them runs.
     */
    static Context ctx;

    // หัก ณ ที่จ่าย
    double dWhtNumber = 0;
    /**
     * These values go unchanged into every new head row as s_wht_head_amt, s_wht_head_percent and
     * a two-decimal total; for example, a dTotalWht of 1234.5 is stored as "1234.50". None of the
     * methods here changes them.
     */
    double dWhtPercent = 3;
    double dTotalWht = 0;

    // xsact
    String strToday;
    /**
     * Set by getWhtNormalRunning or getWhtCorpRunning and read right afterwards when the head row
     * is built. The values describe the most recent number generated.
     */
    String strXSactSuffix;
    String strMobilePosRefType;
    String strXSactBook;
    /**
     * Static formatter that prints the running part of every generated number; it must be set
     * before either running getter reaches its return.
     */
    static DecimalFormat dfRunning;

    String s;

    /**
     * Gets or creates the withholding-tax number for one POS invoice and opens the print layout
     * with it. Nothing opens when there is no POS head row, when the customer is not found, when
     * the insert fails, or when the number must first come from the server. In the last case
     * requestDataWht calls this method again once the server answers.
     */
    private void genWhtInvJPG(final String strPosHeadGid,final String strInvNumber) {
        // Slashes are removed so the number can serve as a file name; for example, "INV/0012"
        // becomes "INV0012".
        String strFileDisplayName = strInvNumber.replace("/", "");

        Intent iInfo = new Intent(this, PrintWHTLayoutActivity.class);
        iInfo.putExtra("s_gid", strPosHeadGid); // ตาราง POS :POS gid = INV gid
        iInfo.putExtra("s_file_display_name", strFileDisplayName); // ตั้งชื่อไฟล์ PDF
        iInfo.putExtra("doccode", strInvNumber); // เลขที่เอกสาร
        iInfo.putExtra("s_ref_type", "BRM"); // เลือก ชนิด เอกสาร
        // The put at the customer check below stores a boolean under this same key, so the
        // receiver gets a boolean whenever the customer row is found and this String only
        // otherwise.
        iInfo.putExtra("s_personty","N"); // เป็นลูกค้า หรือ คู่ค้า

        dbPOSTemp posTemp1 = new dbPOSTemp(this);
        boolean boolStart = false;
        String strWhtGet = "";
        String strDocDate = "";
        // Only the first POS head row is read; its customer code and document date feed the lookup
        // and the new row.
        Cursor cursor0 = posTemp1.getPOSHead();
        if (cursor0 != null) {
            if (cursor0.getCount() > 0) {
                cursor0.moveToFirst();
                String posHeadGPersonCode = cursor0.getString(cursor0.getColumnIndex("s_pos_head_gperson_code"));
                String posDocDate = cursor0.getString(cursor0.getColumnIndex("s_docdate"));
                strDocDate = posDocDate;

                // เช็คว่าเป็นนิติบุคคลหรือบุคคล
                Cursor cursorCustomer = new dbPartner(ctx).getCustomer(posHeadGPersonCode, 0);
                // A null cursor means the customer is not stored locally. The else branch only
                // reloads the customer list and starts nothing, so the user has to try again.
                if (cursorCustomer != null) {
                    cursorCustomer.moveToFirst();
                    if (cursorCustomer.getCount() > 0) {
                        String strPersonty = cursorCustomer.getString(cursorCustomer.getColumnIndex("s_personty"));
                        // A missing person type counts as "", which sends the customer down the
                        // non-"Y" path with dbWLM.
                        if(strPersonty == null) {strPersonty = "";}

                        // The person type decides the local table, the running getter and the
                        // s_ref_type written to the row.
                        if (strPersonty.equalsIgnoreCase("Y")) {
                            // ---- คัดลอกข้อมูลนี้มาวาง 2 จุด ---------------------------------------------------------------------------------
                            dbWPM wpmDB = new dbWPM(this);
                            // เช็คว่า มันมีที่มั่งไหม
                            strWhtGet = wpmDB.getRunningByInvGID(strPosHeadGid);
                            // ถ้าไม่มี ก็สร้างที่ตั้งด
                            if (strWhtGet.isEmpty()) {
                                // An empty result means the getter has sent a server request
                                // instead of producing a number. Returning here avoids inserting a
                                // row without a number, and the request's callback re-enters this
                                // method.
                                strWhtGet = getWhtCorpRunning(strPosHeadGid,strInvNumber);
                                if(strWhtGet.isEmpty()) { return; }
                                ContentValues headValues = new ContentValues();
                                headValues.put("s_wht_head_inumber", strWhtGet);
                                // The generated number always has the form prefix/running-suffix.
                                // For example, "WLA/100001-S1" splits to "100001-S1", and the text
                                // before "-" gives "100001".
                                String strRunning = strWhtGet.split("/")[1];
                                strRunning = strRunning.substring(0,strRunning.indexOf("-"));
                                // strXSactSuffix and strXSactBook were just refreshed by the
                                // getter call above, so they match the number being stored.
                                headValues.put("xsact_suffix", strXSactSuffix);
                                headValues.put("s_wht_head_running", strRunning);
                                headValues.put("wht_head_get_running", strRunning);
                                headValues.put("s_wht_head_inv_number", strInvNumber);
                                headValues.put("s_wht_head_inv_gid", strPosHeadGid);
                                headValues.put("s_wht_head_amt", dWhtNumber);
                                headValues.put("s_wht_head_percent", dWhtPercent);
                                headValues.put("s_wht_head_total_earned_amt", String.format("%.2f", dTotalWht));
                                headValues.put("s_ref_type", "WLM");
                                headValues.put("s_book", "@" + strXSactBook);
                                headValues.put("s_addchgdelcancel", "");
                                headValues.put("s_code_inumber", strWhtGet);
                                headValues.put("s_orgcode", _Global.getOrgCode());
                                headValues.put("s_company", _Global.getCompanyCode());
                                headValues.put("s_cuacc", _Global.getUserEmail());
                                headValues.put("s_docdate", strDocDate);
                                // A positive insert result counts as success; only success lets
                                // the print layout open.
                                long head = wpmDB.InsertData(strWhtGet, headValues);
                                if(head > 0) {boolStart = true;}
                            }else {
                                // The invoice already has a number, so no new row is written and
                                // printing the same invoice again creates no duplicate.
                                boolStart = true;
                            }
                            wpmDB.close();
                            // ---- end ------------------------------------------------------------------------------------------------------
                        }else  {
                            // ---- คัดลอกข้อมูลนี้มาวาง 2 จุด ---------------------------------------------------------------------------------
                            dbWLM wlmDB = new dbWLM(POS1Activity.this);
                            // เช็คว่า มันมีที่มั่งไหม
                            strWhtGet = wlmDB.getRunningByInvGID(strPosHeadGid);
                            // ถ้าไม่มี ก็สร้างที่ตั้งด
                            if (strWhtGet.isEmpty()) {
                                // Same flow as the "Y" branch, but with the other running getter
                                // and table.
                                strWhtGet = getWhtNormalRunning(strPosHeadGid,strInvNumber);
                                if(strWhtGet.isEmpty()) { return; }
                                ContentValues headValues = new ContentValues();
                                headValues.put("s_wht_head_inumber", strWhtGet);
                                String  strRunning = strWhtGet.split("/")[1];
                                strRunning = strRunning.substring(0,strRunning.indexOf("-"));
                                headValues.put("xsact_suffix", strXSactSuffix);
                                headValues.put("s_wht_head_running", strRunning);
                                headValues.put("wht_head_get_running", strRunning);
                                headValues.put("s_wht_head_inv_number", strInvNumber);
                                headValues.put("s_wht_head_inv_gid", strPosHeadGid);
                                headValues.put("s_wht_head_amt", dWhtNumber);
                                headValues.put("s_wht_head_percent", dWhtPercent);
                                headValues.put("s_wht_head_total_earned_amt", String.format("%.2f", dTotalWht));
                                headValues.put("s_book", "@" + strXSactBook);
                                headValues.put("s_ref_type", "WPM");
                                headValues.put("s_addchgdelcancel", "");
                                headValues.put("s_code_inumber", strWhtGet);
                                headValues.put("s_orgcode", _Global.getOrgCode());
                                headValues.put("s_company", _Global.getCompanyCode());
                                headValues.put("s_cuacc", _Global.getUserEmail());
                                headValues.put("s_docdate",strDocDate);
                                long head = wlmDB.InsertData(strWhtGet, headValues);
                                if(head > 0) {boolStart = true;}
                            }else {
                                boolStart = true;
                            }
                            wlmDB.close();
                            // ---- end ------------------------------------------------------------------------------------------------------
                        }

                        // The stored extra is true only for person type "Y", whatever case it is
                        // written in.
                        iInfo.putExtra("s_personty",strPersonty.equalsIgnoreCase("Y"));
                        iInfo.putExtra("s_wht_head_inumber", strWhtGet);
                        // The layout is opened only after a successful insert or with an existing
                        // number; otherwise a toast reports the failure.
                        if(boolStart) {
                            startActivity(iInfo);
                        }else {
                            Toast.makeText(POS1Activity.this, "สร้างเอกสารหัก ณ ที่จ่ายไม่สำเร็จ", Toast.LENGTH_LONG).show();
                        }
                    }
                    cursorCustomer.close();
                } else {
                    // The customer list is reloaded here so the next attempt can find the
                    // customer.
                    dbPartner dbCustomer = new dbPartner(this);
                    dbCustomer.getCustomer();
                    dbCustomer.close();
                }
            }
            cursor0.close();
        }
    }
    // -------------------------------------------------------------------------------------------------------------------
    // ------หัก ณ.ที่จ่าย บุคคล --------------------------------------------------------------------------------------------
    // -------------------------------------------------------------------------------------------------------------------
    private String getWhtNormalRunning(String strPosHeadID, String strInvNumber) {
        // Returns the next running number for the non-"Y" case, or "" after sending a server
        // request when no server running is cached. When one is cached, it takes the larger of the
        // local running and the server running plus one, then formats the full number.
        dbCookie cookieDB =  new dbCookie(POS1Activity.this);
        strToday = _Global.CurrentInputDate(0);
        strXSactSuffix = _Global.getXSactSuffix();
        // The ref type and its book come from the cookie store and form the prefix of the
        // generated number.
        strMobilePosRefType = cookieDB.getMobileRefType("WPM");
        strXSactBook = cookieDB.getXSactBook(strMobilePosRefType);

        // Check Running
        dbWLM wlmDB = new dbWLM(POS1Activity.this);
        //RefType book / yearPrifix
        String hardwareNumber = _Global.getHardwareNumber();
        // A hardware number of "--" becomes "1", so the device part of the suffix is never "--".
        if(hardwareNumber.equalsIgnoreCase("--")) {hardwareNumber = "1";}
        // Local highest running for this ref type and book, used as the starting point for the
        // next number.
        int iRunningLogic1 = wlmDB.getXsactRunning(strMobilePosRefType+strXSactBook+"/1",strXSactBook,strXSactSuffix);

        SharedPreferences myPreferences = getSharedPreferences("DocRuning", 0);
        // -1 is the default when no server running is stored under "WPMRuning", and it triggers a
        // server request instead of local generation.
        if (myPreferences.getInt("WPMRuning", -1) == -1) {
            // requestData
            String suffixHardwere =  strXSactSuffix+hardwareNumber;
            String refType = cookieDB.getMobileRefType("POS");
            // strXSactBook is replaced with the POS book here. The method then returns "", so
            // callers stop before using it, but the field keeps the POS book until the next call.
            strXSactBook = cookieDB.getXSactBook(refType);
            String strRefType = "";
            String strPrefix = "";

            // Builds a comma-separated list with one prefix per _gb.sRefTypes entry, all with the
            // same POS book and suffix. For example, entries "A" and "B" with book "X" and suffix
            // "S" give "AX/S,BX/S".
            for (int i = 0, length = _gb.sRefTypes.length; i < length; i++) {
                String iString = _gb.sRefTypes[i];
                String bookType = cookieDB.getXSactBook(refType);
                if (i == 0) {
                    strRefType = iString + bookType + "/" + strXSactSuffix;
                } else {
                    strRefType += "," + iString + bookType + "/" + strXSactSuffix;
                }
            }
            strPrefix = strRefType;

            // The request is asynchronous; its result arrives later through requestDataWht's
            // polling.
            requestDataWht(strPrefix, suffixHardwere,strPosHeadID,strInvNumber);
            // The empty string tells the caller that no number exists yet.
            return "";
        }else {
        int maxRuning = iRunningLogic1;
        // When "UseWPMRuning" is true, the server value is ignored and the local running alone is
        // used.
        if (!myPreferences.getBoolean("UseWPMRuning", false)) {
            // Example: a server value of 100040 gives 100041, which replaces a local value of
            // 100039 but not one of 100050.
            int runningServer = myPreferences.getInt("WPMRuning", -1) + 1;
            if (maxRuning <= runningServer) { maxRuning = runningServer; }
        }
        // Any value from 0 to 99999 becomes 100001, while negative values and values of 100000 or
        // more stay as they are. For example, a local 0 with the flag set gives 100001.
        maxRuning = maxRuning >= 0 && maxRuning < 100000 ? 100001 : maxRuning;
        // Result: refType + book + "/" + formatted running + "-" + suffix + device, such as
        // "WLA/100001-S1".
        return strMobilePosRefType + strXSactBook + "/" + dfRunning.format(maxRuning) + "-" + strXSactSuffix + hardwareNumber;
        }
    }
    // -------------------------------------------------------------------------------------------------------------------
    // ------หัก ณ.ที่จ่าย นิติ --------------------------------------------------------------------------------------------
    // -------------------------------------------------------------------------------------------------------------------
    private String getWhtCorpRunning(String strPosHeadID, String strInvNumber) {
        // Same steps as getWhtNormalRunning, for the "Y" case. It uses the "WHTCorp" ref type, the
        // dbWPM table and the "WLMRuning" / "UseWLMRuning" preference keys.
        dbCookie cookieDB =  new dbCookie(POS1Activity.this);
        strToday = _Global.CurrentInputDate(0);
        strXSactSuffix = _Global.getXSactSuffix();
        strMobilePosRefType = cookieDB.getMobileRefType("WHTCorp");
        strXSactBook = cookieDB.getXSactBook(strMobilePosRefType);

        // Check Running
        dbWPM wpmDB = new dbWPM(POS1Activity.this);
        //RefType book / yearPrifix
        String hardwareNumber = _Global.getHardwareNumber();
        if(hardwareNumber.equalsIgnoreCase("--")) {hardwareNumber = "1";}
        int iRunningLogic1 = wpmDB.getXsactRunning(strMobilePosRefType+strXSactBook+"/1",strXSactBook,strXSactSuffix);

        SharedPreferences myPreferences = getSharedPreferences("DocRuning", 0);
        // -1 means no server running is cached under "WLMRuning", so the number is requested from
        // the server instead.
        if (myPreferences.getInt("WLMRuning", -1) == -1) {
            // requestData
            String suffixHardwere =  strXSactSuffix+hardwareNumber;
            String refType = cookieDB.getMobileRefType("POS");
            // As in the other getter, the POS book overwrites strXSactBook before the early ""
            // return.
            strXSactBook = cookieDB.getXSactBook(refType);
            String strRefType = "";
            String strPrefix = "";

            for (int i = 0, length = _gb.sRefTypes.length; i < length; i++) {
                String iString = _gb.sRefTypes[i];
                String bookType = cookieDB.getXSactBook(refType);
                if (i == 0) {
                    strRefType = iString + bookType + "/" + strXSactSuffix;
                } else {
                    strRefType += "," + iString + bookType + "/" + strXSactSuffix;
                }
            }
            strPrefix = strRefType;

            requestDataWht(strPrefix, suffixHardwere,strPosHeadID,strInvNumber);
            return "";
        }else {
            int maxRuning = iRunningLogic1;
            // When "UseWLMRuning" is true, only the local running is used.
            if (!myPreferences.getBoolean("UseWLMRuning", false)) {
                int runningServer = myPreferences.getInt("WLMRuning", -1) + 1;
                if (maxRuning <= runningServer) { maxRuning = runningServer; }
            }
            // Values from 0 to 99999 are raised to 100001; other values are kept.
            maxRuning = maxRuning >= 0 && maxRuning < 100000 ? 100001 : maxRuning;
            return strMobilePosRefType + strXSactBook + "/" + dfRunning.format(maxRuning) + "-" + strXSactSuffix + hardwareNumber;
        }
    }

    /**
     * Asks the server for the last document numbers matching the given prefixes and suffix. It
     * then polls the request on the main thread every 300 ms. On success it passes the result to
     * setRunning and re-runs genWhtInvJPG for the same invoice. This happens even when the request
     * started from saveWht.
     */
    public void requestDataWht(final String strPrefixNumbers,final String strHardWarnumber,final String strPosHeadID,final String strInvNumber)  {
        JSONObject jSonObjectVal = new JSONObject();
        try {
            // The JSON body carries the user account and organisation; it is sent as the
            // s_get_last_doc_number parameter.
            jSonObjectVal.put("s_cuacc", _Global.getUserEmail());
            jSonObjectVal.put("s_orgcode", _Global.getOrgCode());
        } catch (JSONException e) { }
        String sString = jSonObjectVal.toString();
        Bundle bundle = new Bundle();
        bundle.putString("s_prefix", strPrefixNumbers);
        bundle.putString("s_company", _Global.getCompanyCode());
        bundle.putString("xsact_suffix", strHardWarnumber);
        bundle.putString("s_function", "s_get_last_doc_number_v2");
        bundle.putString("s_get_last_doc_number", sString);

        final RequestLiteCallWaitLiteResult rr = new RequestLiteCallWaitLiteResult();
        rr.DownloadingContinue(POS1Activity.this, bundle, "รอค้นเลขที่เอกสาร", 15);
        // The handler is on the main looper, so the checks and the later genWhtInvJPG call run on
        // the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The complete state is checked first, so a finished request is handled even if
                // later flags change.
                if (rr.isComplete) {
                    JSONObject jResult = rr.jResult;
                    rr.setRunning(jResult, getApplicationContext());
                    genWhtInvJPG(strPosHeadID,strInvNumber);
                } else if (rr.isError()) {
                    // On an error, the activity closes only when the request reports isClose;
                    // otherwise polling simply stops.
                    if (rr.isClose()) {
                        POS1Activity.this.finish();
                    }
                } else {
                    // Still waiting: the same Runnable is re-posted after 300 ms, and this repeats
                    // until the request completes or fails.
                    handler.postDelayed(this, 300);
                }
            }
        });
    }


    // ----- clone save WHT ---------------------------------------------------------------------
   private long saveWht(String strPosHeadGPersonCode,final String strInvID,final String strInvNumber,String strDocDate) {
        // Same number lookup and head-row insert as genWhtInvJPG, but it returns a value instead
        // of opening the layout. The value is the insert result, 1 when the invoice already has a
        // number, or 0 while a server request is pending or the customer is missing.
        long head = 0;
        String strWhtGet = "";
       dbPartner partnerDB = new dbPartner(ctx);
       Cursor cursorCustomer = partnerDB.getCustomer(strPosHeadGPersonCode, 0);
       // When the customer is not found, the list is reloaded and the lookup is retried once.
       if (cursorCustomer == null) {
           dbPartner dbCustomer = new dbPartner(this);
           dbCustomer.getCustomer();
           dbCustomer.close();
           cursorCustomer = partnerDB.getCustomer(strPosHeadGPersonCode, 0);

       }

       if (cursorCustomer != null) {
           cursorCustomer.moveToFirst();
           if (cursorCustomer.getCount() > 0) {

               String strPersonty = cursorCustomer.getString(cursorCustomer.getColumnIndex("s_personty"));
               if(strPersonty == null) {strPersonty = "";}

            // "Y" stores through dbWPM with getWhtCorpRunning; any other value, including null,
            // uses dbWLM.
            if (strPersonty.equalsIgnoreCase("Y")) {
                // ---- คัดลอกข้อมูลนี้มาวาง 2 จุด ---------------------------------------------------------------------------------
                dbWPM wpmDB = new dbWPM(this);
                // เช็คว่า มันมีที่มั่งไหม
                strWhtGet = wpmDB.getRunningByInvGID(strInvID);
                // ถ้าไม่มี ก็สร้างที่ตั้งด
                if (strWhtGet.isEmpty()) {
                    strWhtGet = getWhtCorpRunning(strInvID,strInvNumber);
                    // 0 is returned while the server request runs; its callback runs genWhtInvJPG,
                    // not this method.
                    if(strWhtGet.isEmpty()) { return 0; }
                    ContentValues headValues = new ContentValues();
                    headValues.put("s_wht_head_inumber", strWhtGet);
                    String strRunning = strWhtGet.split("/")[1];
                    strRunning = strRunning.substring(0,strRunning.indexOf("-"));
                    headValues.put("xsact_suffix", strXSactSuffix);
                    headValues.put("s_wht_head_running", strRunning);
                    headValues.put("wht_head_get_running", strRunning);
                    headValues.put("s_wht_head_inv_number", strInvNumber);
                    headValues.put("s_wht_head_inv_gid", strInvID);
                    headValues.put("s_wht_head_amt", dWhtNumber);
                    headValues.put("s_wht_head_percent", dWhtPercent);
                    headValues.put("s_wht_head_total_earned_amt", String.format("%.2f", dTotalWht));
                    headValues.put("s_ref_type", "WLM");
                    headValues.put("s_book", "@" + strXSactBook);
                    headValues.put("s_addchgdelcancel", "");
                    headValues.put("s_code_inumber", strWhtGet);
                    headValues.put("s_orgcode", _Global.getOrgCode());
                    headValues.put("s_company", _Global.getCompanyCode());
                    headValues.put("s_cuacc", _Global.getUserEmail());
                    headValues.put("s_docdate", strDocDate);
                    head = wpmDB.InsertData(strWhtGet, headValues);
                }else {
                    // 1 stands for an existing number, so callers can treat any positive result as
                    // success.
                    head = 1;
                }
                wpmDB.close();
                // ---- end ------------------------------------------------------------------------------------------------------
            }else  {
                // ---- คัดลอกข้อมูลนี้มาวาง 2 จุด ---------------------------------------------------------------------------------
                dbWLM wlmDB = new dbWLM(POS1Activity.this);
                // เช็คว่า มันมีที่มั่งไหม
                strWhtGet = wlmDB.getRunningByInvGID(strInvID);
                // ถ้าไม่มี ก็สร้างที่ตั้งด
                if (strWhtGet.isEmpty()) {
                    strWhtGet = getWhtNormalRunning(strInvID,strInvNumber);
                    if(strWhtGet.isEmpty()) { return 0; }
                    ContentValues headValues = new ContentValues();
                    headValues.put("s_wht_head_inumber", strWhtGet);
                    String  strRunning = strWhtGet.split("/")[1];
                    strRunning = strRunning.substring(0,strRunning.indexOf("-"));
                    headValues.put("xsact_suffix", strXSactSuffix);
                    headValues.put("s_wht_head_running", strRunning);
                    headValues.put("wht_head_get_running", strRunning);
                    headValues.put("s_wht_head_inv_number", strInvNumber);
                    headValues.put("s_wht_head_inv_gid", strInvID);
                    headValues.put("s_wht_head_amt", dWhtNumber);
                    headValues.put("s_wht_head_percent", dWhtPercent);
                    headValues.put("s_wht_head_total_earned_amt", String.format("%.2f", dTotalWht));
                    headValues.put("s_book", "@" + strXSactBook);
                    headValues.put("s_ref_type", "WPM");
                    headValues.put("s_addchgdelcancel", "");
                    headValues.put("s_code_inumber", strWhtGet);
                    headValues.put("s_orgcode", _Global.getOrgCode());
                    headValues.put("s_company", _Global.getCompanyCode());
                    headValues.put("s_cuacc", _Global.getUserEmail());
                    headValues.put("s_docdate",strDocDate);
                    head = wlmDB.InsertData(strWhtGet, headValues);
                }else {
                    head = 1;
                }
                wlmDB.close();
                // ---- end ------------------------------------------------------------------------------------------------------
            }
            // A result of zero or less here means the insert failed, and the user is told with a
            // toast.
            if(head <= 0) {
                Toast.makeText(this, "สร้างเอกสารหัก ณ ที่จ่ายไม่สำเร็จ", Toast.LENGTH_LONG).show();
            }
        }
                cursorCustomer.close();
            }
        return head;
    }


    /**
     * Shows a dialog with output radio buttons. On confirm, the picture choice selects "jpg" and
     * any other choice selects "pdf". Print, save and share then call genWHTFile with 0, 1 and 2
     * respectively.
     */
    public void onclickPrintWht(View view) {
        final View panelSelectFile = getLayoutInflater().inflate(R.layout.alert_dialog_file, null);
        AlertDialog.Builder customBuilder = new AlertDialog.Builder(this);
        customBuilder.setView(panelSelectFile);
        final RadioButton rdPicture = (RadioButton) panelSelectFile.findViewById(R.id.rdPicture);
        final RadioButton rdPrint = (RadioButton) panelSelectFile.findViewById(R.id.rdPrint);
        final RadioButton rdSave = (RadioButton) panelSelectFile.findViewById(R.id.rdSave);
        final RadioButton rdShare = (RadioButton) panelSelectFile.findViewById(R.id.rdShare);
        customBuilder.setPositiveButton(
                android.R.string.yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        boolean bPrint = rdPrint.isChecked();
                        boolean bsave = rdSave.isChecked();
                        boolean bshare = rdShare.isChecked();
                        String sFile = "";
                        // With the picture button unchecked the type is always "pdf", so exactly
                        // one of the two branches below runs.
                        if (!rdPicture.isChecked()) sFile = "pdf"; else sFile = "jpg";
                        if (sFile.equalsIgnoreCase("pdf")) {
                            if (bPrint) genWHTFile(0, sFile);
                            if (bsave) genWHTFile(1, sFile);
                            if (bshare) genWHTFile(2, sFile);
                        }else if (sFile.equalsIgnoreCase("jpg")) {
                            if (bPrint) genWHTFile(0, sFile);
                            if (bsave) genWHTFile(1, sFile);
                            if (bshare) genWHTFile(2, sFile);
                        }
                    }
                });
        customBuilder.setNegativeButton(
                android.R.string.no,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        customBuilder.show();
    }

    /**
     * In view-only mode, it reads the invoice number from the POS item rows and the gid from the
     * head row, and only the "jpg" type goes on to genWhtInvJPG. Outside view-only mode, it checks
     * the automatic time setting and the company start date, then saves the transaction or shows
     * the date warning. It always returns true.
     */
    private boolean genWHTFile(int iStatus, String sFileName) {
        if (_Global.boolPageViewOnly) {
            dbPOSTemp posTemp = new dbPOSTemp(this);
            Cursor cursor = posTemp.getPOSItemsView();
            if (cursor.getCount() > 0) {
                // The item's internal number is passed on as the invoice number for the document
                // and its file name.
                String strInvID = cursor.getString(cursor.getColumnIndex("s_pos_item_head_internal_number"));
                Cursor cursor0 = posTemp.getPOSHead();
                if (cursor0.getCount() > 0) {
                    String gid = cursor0.getString(cursor0.getColumnIndex("s_gid"));
                    new RequestDocumentCloudPrint().setiStatus(iStatus);
                    if(sFileName.equalsIgnoreCase("jpg")) {
                        genWhtInvJPG(gid,strInvID);
                    }
                }
            }
        } else {
            // ***** Check Automatic Time Setting *************************************************
            if (ValidateAutomaticTime.checkAutomaticTimeOnly(POS1Activity.this)) {
                // The company start date is compared with the transaction date shown on screen.
                dbCompany dbCompany = new dbCompany(POS1Activity.this);
                String sDateCheck = dbCompany.getStartDateSystem();
                dbCompany.close();
                final TextView textXSactDate = (TextView) findViewById(R.id.textXSactDate);
                // The on-screen date is converted to the database format first so that both dates
                // use the same format.
                String sCurrentDate = _Global.toDbDateFormat(textXSactDate.getText().toString(), null, null);
                ValidateFuction vt = new ValidateFuction(POS1Activity.this);
                boolean bValidate = vt.date1BeforDate2(sDateCheck, sCurrentDate);

                // The transaction is saved and the OK button shown only when the date check
                // passes; otherwise the date warning appears.
                if (bValidate) {
                    SaveTransactionWithTip();
                    showButtonOK(true);
                } else {
                    warrningDate();
                }
            }
        }
        return true;
    }

    // ***** Select Free Module ********************************************************************
    public void onClickSelectFree(View v) {
        if (!_Global.boolPageViewOnly) {
            // The activity's class name is the key linking a promotion selection to this screen.
            String sActivityName = ctx.getClass().getName();
            dbPromotionDoc dbPromotionDoc = new dbPromotionDoc(this);
            // If this screen already has a free-item selection, the promotion screen opens
            // directly; otherwise the user must confirm picking again.
            if (dbPromotionDoc.hasSelectFree(sActivityName)) {
                Intent intent = new Intent(getApplicationContext(), PromotionDocumentActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("s_pro_doc_head_from_document", sActivityName);
                startActivity(intent);
            } else {
                //Alert Confirm Select Free
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intentSelectFree = new Intent(ctx, PromotionDocumentActivity.class);
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // CLEAR_TOP reuses an existing PromotionDocumentActivity in the
                                // task and closes the activities above it.
                                intentSelectFree.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intentSelectFree.putExtra("s_pro_doc_head_from_document", sActivityName);
                                startActivity(intentSelectFree);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };
                View viewAlert = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
                AlertWarningDialog alert = new AlertWarningDialog(this, "ALERT_HAS_COMPANY", viewAlert);
                alert.setsDetail1("ต้องการเลือกของแถมใหม่");
                alert.setShowImage(false);
                alert.setTextFromDb();
                alert.setPositiveButton("ใช่", dialogClickListener)
                        .setNegativeButton("ไม่", dialogClickListener).show();
            }

            // The database object is closed right after the dialog is shown; the click listener
            // does not use it.
            dbPromotionDoc.close();
        } else {
            // In view-only mode, the promotion screen also receives the POS head gid, and it opens
            // only when a head row exists.
            String sActivityName = ctx.getClass().getName();
            dbPOSTemp posTemp1 = new dbPOSTemp(this);
            Cursor cursor = posTemp1.getPOSHead();
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    String gid = cursor.getString(cursor.getColumnIndex("s_gid"));
                    Intent intentSelectFree = new Intent(ctx, PromotionDocumentActivity.class);
                    intentSelectFree.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intentSelectFree.putExtra("s_gid", gid);
                    intentSelectFree.putExtra("s_pro_doc_head_from_document", sActivityName);
                    startActivity(intentSelectFree);
                }
                cursor.close();
            }
        }
    }

}
