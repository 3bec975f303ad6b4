/*
 * Hosts two report screens, chosen by whether the starting intent carries a "manager" extra. With
 * the extra, the user picks a month or a month range from spinners and sends a statement request
 * through another app's content provider. The request is polled once a second on the main looper,
 * and a statement row is stored locally once the server confirms, after which the list of stored
 * statements is rebuilt. Without the extra, the installed package name picks a layout whose
 * buttons open the individual report activities, some of them behind role checks. Shared flags tie
 * the steps together: reqLitecall allows one statement request in flight, isExecutive ends the
 * cloud poll after onStop, and isRefresh keeps one 10-second timer alive between onResume and
 * onPause. onCreate fills calendar before building the spinners, and fills cvText before loading
 * translations.
 */
package com.solverex.crystalpos;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExecutiveTechnoReportActivity extends AppCompatActivity {
    ProgressBar gProdProgressBar;
    ImageView imgRefreshGProduct;
    LinearLayout llRequestGProduct;
    TextView txtCountDown, txtErrorMsg;
    String strQuestForCuacc;
    /**
     * sExecAdapterVal, strDataSource and intImgRes are parallel arrays for CustomAdapter: index i
     * holds a source's stored value, its label and its icon. With one entry, index 0 is the only
     * source, and requests read index 0 directly.
     */
    String[] sExecAdapterVal = new String[]{"storage"};
    String[] strDataSource = new String[]{"1.Technolagy Store server"};
    int[] intImgRes = new int[]{R.drawable.server_storage1};
    /**
     * "1" asks for a range from a start month to an end month, "0" for the single end month;
     * onRadioClicked sets it and requestDataStatement and the row layout read it.
     */
    String sIsYear = "0";
    /**
     * When "1", requestDataStatement sends sYear as s_statement_sine_year, otherwise sThisYears.
     */
    String sIsBefore = "0";
    String sYear = "";
    String sThisYears = "";
    /**
     * True from the moment a statement request is sent until an outcome ends it; a second tap
     * while it is true only shows a toast, and the poll runnable stops as soon as it turns false.
     */
    boolean reqLitecall = false;
    Context ctx;
    ContentValues cvText;
    /**
     * Document type sent with each statement request and also the filter loadDataFromDBLinear uses
     * to read stored statements back.
     */
    final String[] sVal = new String[]{"TM01_REPPPL8"};
    String sSelectExec = "";
    /**
     * Last known position of the source spinner; the listener compares against it so the callback
     * fired when the adapter is first attached does not count as a user change.
     */
    int iCurrentSelection9 = 0;
    /**
     * Static, so it outlives this activity: getAlertDialogFail stores the failure category here,
     * or -1 when it shows nothing.
     */
    static int isFail = -1;
    private Calendar calendar;
    /**
     * iYear, iMonth and iDay seed the date picker (iMonth is zero-based, as Calendar and
     * DatePickerDialog both expect); textId records which date field opened the picker so showDate
     * knows what to update.
     */
    private int iYear, iMonth, iDay, textId;
    private String strToday;
    private Calendar calendar1;
    /**
     * Time of the last cloud request; requestFromCloudLitecall refuses a new one for
     * _Global.intGCM_Timeout seconds after it, and 0 lets the next request through at once.
     */
    long lStartTimeReq = 0;
    /**
     * Checked at the start of every cloud poll round; onStop sets it false so pending rounds stop
     * calling the provider.
     */
    boolean isExecutive = true;
    /**
     * isRefresh marks that the refresh timer is scheduled, so onStart and onResume do not post it
     * twice; hasItem is not read in this class.
     */
    boolean isRefresh = false,hasItem = false;

    /**
     * Receives the picked date from setDate's dialog and passes it on to showDate, which routes it
     * by textId.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new
            DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker picker,
                                      int year, int month, int dayOfMonth) {
                    // A fresh Calendar keeps the current time of day; set() only replaces the date
                    // fields, with month already zero-based as DatePicker supplies it.
                    Calendar calendar = Calendar.getInstance();

                    calendar.set(year,month,dayOfMonth);
                    showDate(calendar.getTime());

                }
            };

    /**
     * Loads the default user before anything reads _Global's user, company or package values, then
     * picks the layout and title by mode.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        String sManager = getIntent().getStringExtra("manager");

        // The "manager" extra selects the executive statement layout; without it the package name
        // decides which report menu to show.
        if (sManager != null) {
            setTitle("รายงานสำหรับผู้บริหาร");
            setContentView(R.layout.activity_executive_techno_report);
            // strToday must be set before setCalenda, and setCalenda must run before
            // setSpStatement, which reads the year and month from calendar.
            strToday = _Global.CurrentInputDate(0);
            setCalenda(strToday);
            setSpStatement();
        } else {
            String strPackageName = _Global.getPackageName();

            // A null package name becomes "" so the equalsIgnoreCase calls below cannot throw; ""
            // triggers onBackPressed, yet the rest of onCreate still runs.
            strPackageName = strPackageName == null ?"":strPackageName;
            if (strPackageName.isEmpty())
                onBackPressed();

            // Two package checks load the same layout; every other package gets the daily report
            // layout.
            if(strPackageName.equalsIgnoreCase("com.solverex.eaccditor")) {
                setContentView(R.layout.activity_daily_eaccditor_report);
            }else if(strPackageName.equalsIgnoreCase("com.solverex.crystalpos")
                    || strPackageName.equalsIgnoreCase("com.solverex.clouderp")){
                setContentView(R.layout.activity_daily_eaccditor_report);
            }
            else {
                setContentView(R.layout.activity_daily_techno_report);

                // For the daily layout, a user whose email is in _gb.listSPUSer gets four
                // extra report rows made visible; the loop stops at the first match.
                for (String str : _gb.listSPUSer){
                    if(_Global.getUserEmail().equalsIgnoreCase(str)){
                        LinearLayout llEaccMovement = (LinearLayout)findViewById(R.id.llEaccMovement);
                        LinearLayout llProdGroup = (LinearLayout)findViewById(R.id.llProdGroup);
                        LinearLayout llSaleOwnerPosClose = (LinearLayout)findViewById(R.id.llSaleOwnerPosClose);
                        LinearLayout llSaleOwnerSeeCuacc = (LinearLayout)findViewById(R.id.llSaleOwnerSeeCuacc);
                        llSaleOwnerSeeCuacc.setVisibility(View.VISIBLE);
                        llSaleOwnerPosClose.setVisibility(View.VISIBLE);
                        llProdGroup.setVisibility(View.VISIBLE);
                        llEaccMovement.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }
            // One package gets a daily report title, every other package an analysis report title.
            if (strPackageName.equalsIgnoreCase("com.solverex.technopos2")) {
                setTitle("รายงานประจำวัน");
            }else{
                setTitle("รายงานวิเคราะห์");
            }

        }
        //Enable Up Button :)
        ActionBar actionBar = getSupportActionBar();
        // The up arrow enabled here arrives in onOptionsItemSelected as android.R.id.home and goes
        // to onBackPressed.
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // cvText must exist first because getTranslateFromDb passes cvText's entry for each view
        // id as the default text.
        setCvTextDefault();
        getTranslateFromDb();

        // ctx is assigned here, before setupSource, and is later used by callbacks to inflate rows
        // and dialogs.
        ctx = this;
        setupSource();
    }

    /**
     * Builds the fallback label for each view resource name; getTranslateFromDb looks names up
     * here, and a name with no entry passes null as its default.
     */
    private void setCvTextDefault() {
        cvText = new ContentValues();
        cvText.put("ckTestErp", "ทดลองทำบัญชี");
        cvText.put("edit_Incompanyname2", "ชื่อบริษัทภาษาอังกฤษ");
        cvText.put("edit_Incompanyname", "ชื่อบริษัทภาษาไทย");
        cvText.put("editInCompanyBranch", "รหัสสาขา *ห้ามแก้ไข");
        cvText.put("edit_Incomcode", "รหัสบริษัท *ห้ามแก้ไข");
        cvText.put("edit_Inconid", "รหัสประจำตัวผู้ใช้งาน");
        cvText.put("editInAddressNo", "ที่อยู่ปัจจุบัน เลขที่");
        cvText.put("editInFloor", "ชั้น");
        cvText.put("editInRoom", "ห้อง");
        cvText.put("editInBuilding", "อาคาร หมู่บ้าน");
        cvText.put("editInVillageNo", "หมู่ที่");
        cvText.put("editInLane", "ซอย");
        cvText.put("editInRoad", "ถนน");
        cvText.put("editInSubDistrict", "ตำบล/แขวง");
        cvText.put("editInDistrict", "อำเภอ/เขต");
        cvText.put("editInProvince", "จังหวัด");
        cvText.put("editInCusZipcode", "รหัสไปรษณีย์");
        cvText.put("editInHolder", "ชื่อผู้ประกอบการ");
        cvText.put("editInTradeno", "เลขที่ทะเบียนการค้า");
        cvText.put("editInTaxid", "เลขประจำตัวผู้เสียภาษี");
        cvText.put("editInCompanyPhone", "โทร");
        cvText.put("editInCompanyFAX", "แฟกซ์");
        cvText.put("vatInRate", "อัตราภาษีมูลค่าเพิ่ม");
        cvText.put("txtTpeBusiness", "เลือกประเภทธุรกิจ");
        cvText.put("txtVatIsOut", "เลือกรูปแบบภาษี");
        cvText.put("txtVatSystem", "ระบบภาษีมูลค่าเพิ่ม");
        cvText.put("txtStartSystem", "วันที่เริ่มใช้งานระบบ");
        cvText.put("txtDayStart", "วันที่เริ่มรอบบัญชี");
        cvText.put("txtMonthStart", "เดือนที่เริ่มรอบบัญชี");
        cvText.put("txtGoodType", "การบันทึกรายการบัญชีสินค้าสำเร็จรูป");
        cvText.put("txtRawType", "การบันทึกรายการบัญชีวัตถุดิบ");
        cvText.put("txtGoodScos", "การตีราคาสินค้าสำเร็จรูปคงเหลือ");
        cvText.put("txtRawCost", "การตีราคาวัตถุดิบคงเหลือ");
        cvText.put("txtExecreport", "Executive Report มาจาก");
        cvText.put("txtLock", "Lock transaction");
        cvText.put("txtAddBookAccount", "+ เพิ่มสมุดบัญชี");
        cvText.put("textServiceId", "+ Service id");
        cvText.put("txtDayMonth", "(วัน/เดือน)");
        cvText.put("txtAddressTaxInvoice","ที่อยู่เพื่อออกใบกำกับภาษี");
    }

    /**
     * Applies stored translations for the current language to views by resource name; if the table
     * holds fewer than 12 rows, it regenerates the defaults and the empty entries, then queries
     * again before applying them.
     */
    private void getTranslateFromDb() {
        String strNowLan = new dbUserProfile(this).getMyLanguage();
        dbTranslate dbTran = new dbTranslate(this);
        Cursor cursor = dbTran.getAllItemFromActivity("ANALYST_REPORT_ACTIVITY", strNowLan);
        if (cursor != null) {
            cursor.moveToFirst();
            int iCount = cursor.getCount();

            if (iCount > 0) {
                // Twelve is the least row count used as is; for example 5 rows trigger
                // regeneration and a fresh query, while 12 or more are applied directly.
                if (iCount < 12) {
                    dbTran.genTextForAnalystReport(null);
                    dbTran.genEmptyTextAnalystReport(strNowLan);
                    // The new query replaces the cursor so the loop below walks the regenerated
                    // rows, and iCount is re-read to match.
                    cursor.close();
                    cursor = dbTran.getAllItemFromActivity("ANALYST_REPORT_ACTIVITY", strNowLan);
                    cursor.moveToFirst();
                    iCount = cursor.getCount();
                }

                for (int i = 0; i < iCount; i++) {
                    String strRID = cursor.getString(cursor.getColumnIndex("s_translate_item_r_id"));
                    String strText = cursor.getString(cursor.getColumnIndex("s_translate_item_text"));
                    String strType = cursor.getString(cursor.getColumnIndex("s_translate_item_type"));

                    // getIdentifier returns 0 for a name with no id in this package, so rows for
                    // views this layout lacks are skipped.
                    int iID = getResources().getIdentifier(strRID, "id", getPackageName());

                    if (iID > 0)
                        dbTran.genView(this, getWindow().getDecorView(), iID, strText, strType, strRID,
                                strNowLan, "ANALYST_REPORT_ACTIVITY", cvText.getAsString(strRID));

                    // Moving on after each row keeps row i and the cursor position in step.
                    cursor.moveToNext();
                }
            } else {
                // An empty table takes the same regenerate-then-query path; after it, a null
                // cursor leaves the views untranslated.
                dbTran.genTextForAnalystReport(null);
                dbTran.genEmptyTextAnalystReport(strNowLan);
                cursor.close();
                cursor = dbTran.getAllItemFromActivity("ANALYST_REPORT_ACTIVITY", strNowLan);

                if (cursor != null) {
                    cursor.moveToFirst();
                    iCount = cursor.getCount();

                    for (int i = 0; i < iCount; i++) {
                        String strRID = cursor.getString(cursor.getColumnIndex("s_translate_item_r_id"));
                        String strText = cursor.getString(cursor.getColumnIndex("s_translate_item_text"));
                        String strType = cursor.getString(cursor.getColumnIndex("s_translate_item_type"));

                        int iID = getResources().getIdentifier(strRID, "id", getPackageName());

                        if (iID > 0)
                            dbTran.genView(this, getWindow().getDecorView(), iID, strText, strType, strRID,
                                    strNowLan, "ANALYST_REPORT_ACTIVITY", cvText.getAsString(strRID));

                        cursor.moveToNext();
                    }
                }
            }

            // Closes whichever cursor was read last, along with the translation database.
            cursor.close();
            dbTran.close();
        }
    }

    /**
     * Layout onClick handler for the request button; the boolean result is ignored because
     * requestDataStatement reports failures on screen itself.
     */
    public void onClickStatement(View view) {
        boolean bResult = requestDataStatement();
    }

    /**
     * Turns a day-month-year string built by the gen methods into calendar1, which
     * genLastDayFromMY reads for the length of the month.
     */
    private void setCalendaTemp(String strDate) {
        Date d = _Global.ToDate1(strDate, null, null);
        calendar1 = Calendar.getInstance();

        calendar1.setTime(d);
    }

    /**
     * Converts a spinner value "MM/yyyy" into "yyyy-MM-dd" for the last day of that month, for
     * example "04/YYYY" gives "YYYY-04-30"; input without '/' gives "".
     */
    private String genLastDayFromMY(String strMY) {
        String[] str = strMY.split("/");
        String strLastDay = "";

        if (str.length > 1) {
            String strYear = str[1];
            String strMonth = str[0];

            setCalendaTemp("01-" + strMonth + "-" + strYear);

            // getActualMaximum accounts for month length and leap years, so February yields 28 or
            // 29.
            int lastDay = calendar1.getActualMaximum(Calendar.DAY_OF_MONTH);

            strLastDay = strYear + "-" + strMonth + "-" + String.format("%02d",lastDay);

        }

        return strLastDay;
    }

    /**
     * Converts "MM/yyyy" into the first day of that month as "yyyy-MM-01"; the setCalendaTemp call
     * only updates calendar1 and does not affect the result.
     */
    private String genStartDayFromMY(String strMY) {
        String[] str = strMY.split("/");
        String strLastDay = "";

        if (str.length > 1) {
            String strYear = str[1];
            String strMonth = str[0];

            setCalendaTemp("01-" + strMonth + "-" + strYear);

            strLastDay = strYear + "-" + strMonth + "-01";
        }

        return strLastDay;
    }


    /**
     * Converts "MM/yyyy" into a date whose day is the company's configured start day from
     * dbCompany.getComDay, zero-padded; a start day of 5 with "01/YYYY" gives "YYYY-01-05".
     */
    private String genStartComFromMY(String strMY) {
        String[] str = strMY.split("/");
        String strLastDay = "";

        if (str.length > 1) {
            String strYear = str[1];
            String strMonth = str[0];

            setCalendaTemp("01-" + strMonth + "-" + strYear);

            dbCompany company = new dbCompany(this);
            int iDay = company.getComDay();
            strLastDay = strYear + "-" + strMonth + "-" + String.format("%02d", iDay);
        }

        return strLastDay;
    }


    /**
     * Builds a statement request from the spinners and mode flags, sends it through the provider's
     * lite-call method, then polls the result method every second; only when the server answers
     * without an error is the row saved and the list rebuilt.
     */
    private boolean requestDataStatement() {
        llRequestGProduct = (LinearLayout) findViewById(R.id.llRequestGProduct);
        gProdProgressBar = (ProgressBar) findViewById(R.id.progressWebConnect);
        imgRefreshGProduct = (ImageView) findViewById(R.id.imageRefreshGProduct);
        txtCountDown = (TextView) findViewById(R.id.textCountDown);
        txtErrorMsg = (TextView) findViewById(R.id.textErrorMsg);

        // An empty secure key ends the request before any view changes and before reqLitecall is
        // set.
        String strSecureKey = CsgProviderHelper.getSecureKey();

        if (strSecureKey.isEmpty()) {
            return false;
        } else {
            Bundle bb = new Bundle();
            if (reqLitecall) {
                Toast.makeText(this, "กำลังร้องขอ", Toast.LENGTH_LONG).show();
                return false;

            } else {
                // A new quest number per attempt is kept in a field so the poll rounds ask about
                // this request.
                strQuestForCuacc = _Global.getGID("request");
                // Set before any work so a repeated tap during the provider call hits the toast
                // branch above.
                reqLitecall = true;

                String strDocType = sVal[0];
                String strSource = sExecAdapterVal[0];

                // These spinners exist only in the executive layout filled by setSpStatement;
                // their items are "MM/yyyy" strings.
                Spinner spEnd = (Spinner) findViewById(R.id.spEndMY);
                Spinner spStart =  (Spinner) findViewById(R.id.spStartMY);

                if (spStart == null)
                    Log.d("statement","ss");

                String strStartDate = spStart.getSelectedItem().toString();
                String strEndDate = spEnd.getSelectedItem().toString();


                dbStatement dbStatement = new dbStatement(getApplicationContext());
                ContentValues cv = new ContentValues();

                String strStartTime = "";
                String strEndTime = "";

                // Year mode spans from the company start day in the start month to the last day of
                // the end month; month mode covers the whole end month. With start "01/Y", end
                // "03/Y" and company day 1, year mode sends "Y-01-01" to "Y-03-31".
                if (sIsYear.equalsIgnoreCase("1")) {
                    strStartTime = genStartComFromMY(strStartDate);
                    strEndTime = genLastDayFromMY(strEndDate);

                } else {
                    strStartTime = genStartDayFromMY(strEndDate);
                    strEndTime = genLastDayFromMY(strEndDate);
                }

                if (sIsBefore.equalsIgnoreCase("1"))
                    cv.put("s_statement_sine_year", sYear);
                else
                    cv.put("s_statement_sine_year", sThisYears);

                cv.put("s_statement_is_year", sIsYear);
                cv.put("s_statement_compare_before_year", sIsBefore);
                cv.put("s_statement_start_date", strStartTime);
                cv.put("s_statement_end_date", strEndTime);
                cv.put("s_report_source", strSource);
                cv.put("s_statement_doc_type", strDocType);
                cv.put("s_statement_status", "request");
                cv.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
                // The GID is generated from cv before s_gid is added, so the GID is not part of
                // its own input.
                String strGID = dbStatement.genTableGID(cv);

                cv.put("s_gid",strGID);

                // The provider bundle repeats the statement fields from cv and adds package, quest
                // number, user, company, organisation and the server function to run.
                bb.putString("package_name", _Global.getPackageName());
                bb.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
                bb.putString("s_quest_num", strQuestForCuacc);
                bb.putString("s_priority", "000");

                if (sIsBefore.equalsIgnoreCase("1"))
                    bb.putString("s_statement_sine_year", sYear);
                else
                    bb.putString("s_statement_sine_year", sThisYears);
                bb.putString("s_statement_is_year", sIsYear);
                bb.putString("s_statement_compare_before_year", sIsBefore);
                bb.putString("s_statement_doc_type",strDocType);
                bb.putString("s_report_source", strSource); //ให้ report มาจาก
                bb.putString("s_statement_status", "request");
                bb.putString("s_gid", strGID);
                bb.putString("s_company", _Global.getCompanyCode());
                bb.putString("s_cuacc", _Global.getUserEmail());
                bb.putString("s_orgcode", _Global.getOrgCode());
                bb.putString("s_function", "s_get_my_accounting_report");
                // Copies captured by the poll runnable; the statement row is inserted only when
                // the server later reports success.
                final String sGID = strGID;

                final dbStatement dbS = dbStatement;
                final ContentValues cvState = cv;

                // The secure key travels as the call's string argument and the request fields as
                // its extras.
                Uri u = Uri.parse("content://com.solverex.csgaccount.contentprovider/REQ_LOOKUP_LITE_CALL");
                Bundle b = null;

                try {
                    b = getContentResolver().call(u, "REQ_LOOKUP_LITE_CALL", strSecureKey, bb);

                    // A null reply shows the refresh icon and a server error text tagged "(n)",
                    // and clears reqLitecall so the user can try again.
                    if (b == null) {
                        gProdProgressBar.setVisibility(View.GONE);
                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                        reqLitecall = false;
                    } else {

                        // Polling runs on the main looper, so each round makes its provider call
                        // on the UI thread; lStartTimeLoop anchors the timeout.
                        final long lStartTimeLoop = System.currentTimeMillis();
                        final Handler handler = new Handler(Looper.getMainLooper());

                        // Poll for the result every second until an answer arrives or the timeout passes
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Any outcome that cleared reqLitecall ends the chain, including a
                                // newer state set elsewhere.
                                if (!reqLitecall)
                                    return;

                                String strSecKey = CsgProviderHelper.getSecureKey();
                                Bundle bb = new Bundle();
                                // A poll carries only the quest number and user, which is enough
                                // for the provider to find the pending request.
                                bb.putString("s_quest_num", strQuestForCuacc);
                                bb.putString("s_cuacc", _Global.getUserEmail());
                                Uri u = Uri.parse("content://com.solverex.csgaccount.contentprovider/REQ_LOOKUP_LITE_RESULT");
                                Bundle b = getContentResolver().call(u, "REQ_LOOKUP_LITE_RESULT", strSecKey, bb);

                                if (b != null) {
                                    // Result 8 shows a not-found toast, schedules no further
                                    // round and clears the flag so the user can ask again.
                                    if (b.getInt("iResult") == 8) {
                                        Toast.makeText(getApplicationContext(), "Lookup Executive report not found...", Toast.LENGTH_LONG).show();
                                        reqLitecall = false;
                                    } else if (b.getInt("iResult") == 0) {
                                        String ja_list_data = null;
                                        ja_list_data = b.getString("ja_list_data");
                                        JSONArray jAArray = null;

                                        if (ja_list_data == null) {
                                            reqLitecall = false;
                                            return;
                                        } else if (ja_list_data.equalsIgnoreCase("[]")) {
                                            reqLitecall = false;
                                            return;
                                        }

                                        try {
                                            JSONObject jObject = null;
                                            jAArray = new JSONArray(ja_list_data);
                                            // The first element holds the outcome; an empty array
                                            // never reaches here because "[]" was filtered above.
                                            jObject = jAArray.getJSONObject(0);

                                            if (jAArray.length() > 0) {
                                                String status = "";

                                                // err_accounting_from decides: "not implemente"
                                                // shows the category 3 warning and stops, an empty
                                                // value saves the statement and reloads the list,
                                                // and any other value only clears the flag below.
                                                status = jObject.get("err_accounting_from").toString();

                                                if (status != null) {
                                                    if (status.equalsIgnoreCase("not implemente")) {
                                                        getAlertDialogFail2(3);
                                                        reqLitecall = false;
                                                        return;
                                                    } else if (status.isEmpty()) {
                                                        // Inserts with the GID and values captured when the
                                                        // request was built, closes that database and
                                                        // rebuilds the list so the new row appears.
                                                        Log.d("statement 1",String.valueOf(dbS.InsertStatement(sGID, cvState)));
                                                        dbS.close();
                                                        loadDataFromDBLinear();
                                                    }
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // Cleared after a parse or JSON error too, so the request
                                        // button works again.
                                        reqLitecall = false;

                                    } else if(b.getInt("iResult") == -3){
                                        long time = System.currentTimeMillis();

                                        if (time - lStartTimeLoop < (_Global.intGCM_Timeout * 1000)) {
                                            // Seconds still left; with a timeout of 30 and 12
                                            // seconds elapsed this is 18.
                                            int iSec = _Global.intGCM_Timeout - (int) ((time - lStartTimeLoop) / 1000);
                                            handler.postDelayed(this, 1000);

                                        } else {
                                            // At the timeout the flag is cleared and a warning
                                            // dialog asks the user to retry; its OK listener does
                                            // nothing beyond closing.
                                            reqLitecall = false;

                                            DialogInterface.OnClickListener listenerOK = new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            };
                                            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                            View showView = inflater.inflate(R.layout.alert_dialog_warning, null);
                                            AlertWarningDialog infoDialog = new AlertWarningDialog(ctx, "", showView);

                                            infoDialog.setsDetail1("ร้องขอไม่สำเร็จ กรุณาลองใหม่");
                                            infoDialog.setShowImage(false);
                                            infoDialog.setTextFromDb();
                                            infoDialog
                                                    .setPositiveButton(android.R.string.yes, listenerOK)
                                                    .show();

                                        }

                                    }
                                }
                            }
                        });
                    }

                    // True means the request was handed to the provider, including the null-reply
                    // case handled above.
                    return true;
                } catch (Exception e) {
                    // Any exception from the provider call or the code above goes to
                    // AppHelper.errWaitCsgaccount with its message.
                    AppHelper.errWaitCsgaccount(ctx, this, e.getMessage());//handler Exception
                    reqLitecall = false;
                    return false;
                }
            }

        }
    }

    /**
     * Clears llItem and adds one row per stored statement of type sVal[0], converting stored dates
     * to the "MM/yyyy" form the spinners use and timestamps to input date plus time.
     */
    private void loadDataFromDBLinear() {
        String strType = sVal[0];

        LinearLayout llItem = (LinearLayout) findViewById(R.id.llItem);
        llItem.removeAllViews();

        dbStatement dbS = new dbStatement(this);
        Cursor cursor = dbS.getDataFromType(strType);

        if (cursor != null) {
            int iCount = cursor.getCount();
            Log.d("statement 2",String.valueOf(iCount));
            if (iCount > 0) {
                cursor.moveToFirst();

                for (int i = 0; i < iCount; i++) {
                    String strStartDate = cursor.getString(cursor.getColumnIndex("s_statement_start_date"));
                    String strEndDate = cursor.getString(cursor.getColumnIndex("s_statement_end_date"));
                    String strSinYear = cursor.getString(cursor.getColumnIndex("s_statement_sine_year"));
                    String strStatus = cursor.getString(cursor.getColumnIndex("s_statement_status"));
                    String strGID = cursor.getString(cursor.getColumnIndex("s_gid"));
                    String strReqDate = cursor.getString(cursor.getColumnIndex("s_docdate"));
                    String strUpdDate = cursor.getString(cursor.getColumnIndex("s_save_timestamp_upd_edit"));
                    String strSource = cursor.getString(cursor.getColumnIndex("s_report_source"));
                    String strIsYear = cursor.getString(cursor.getColumnIndex("s_statement_is_year"));
                    String strStartMY = cursor.getString(cursor.getColumnIndex("s_statement_start_month_year"));
                    String strEndMY = cursor.getString(cursor.getColumnIndex("s_statement_end_month_year"));
                    String strIsBeforeYear = cursor.getString(cursor.getColumnIndex("s_statement_compare_before_year"));

                    // Takes the "yyyy-MM-dd" prefix, formats it as "dd/MM/yyyy" and drops the
                    // first three characters: "YYYY-03-01" becomes "01/03/YYYY" and then
                    // "03/YYYY".
                    if (strStartDate != null && strStartDate.length() >= 10) {
                        strStartDate = strStartDate.substring(0, 10);

                        try {
                            SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
                            Date d = s.parse(strStartDate);

                            String strMYTemp =  _Global.toInputDateFormat(d, null, null);
                            strStartMY = new SimpleDateFormat("dd/MM/yyyy").format(d);

                            if (strStartMY.length() >= 10)
                                strStartMY = strStartMY.substring(3);

                        } catch (ParseException e) {
                        }
                    }

                    // Same conversion for the end date; on failure the s_statement_end_month_year
                    // value stays.
                    if (strEndDate != null && strEndDate.length() >= 10) {
                        strEndDate = strEndDate.substring(0, 10);

                        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
                        Date d = null;
                        try {
                            d = s.parse(strEndDate);

                            String strMYTemp =  _Global.toInputDateFormat(d, null, null);
                            strEndMY = new SimpleDateFormat("dd/MM/yyyy").format(d);

                            if (strEndMY.length() >= 10)
                                strEndMY = strEndMY.substring(3);
                        } catch (ParseException e) {

                        }
                    }


                    // Timestamps longer than 18 characters are parsed as ISO with millis and zone,
                    // re-formatted in the default time zone, and characters 11 to 19 supply
                    // HH:mm:ss after the input-format date; unparsable text is shown as stored.
                    if (strReqDate != null && strReqDate.length() > 18) {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                        Date deliveryDate = null;
                        try {
                            simpleDateFormat.setTimeZone(TimeZone.getDefault());
                            deliveryDate = simpleDateFormat.parse(strReqDate);
                            strReqDate = simpleDateFormat.format(deliveryDate);

                            String strDateTemp = strReqDate.substring(11, 19);

                            strReqDate = _Global.toInputDateFormat(deliveryDate, null, null) + " " + strDateTemp;
                        } catch (ParseException e) {
                        }
                    }

                    // Same reformatting for the last-update timestamp.
                    if (strUpdDate != null && strUpdDate.length() > 18) {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                        Date deliveryDate = null;
                        try {
                            simpleDateFormat.setTimeZone(TimeZone.getDefault());
                            deliveryDate = simpleDateFormat.parse(strUpdDate);
                            strUpdDate = simpleDateFormat.format(deliveryDate);

                            String strDateTemp = strUpdDate.substring(11, 19);
                            strUpdDate = _Global.toInputDateFormat(deliveryDate, null, null) + " " + strDateTemp;

                        } catch (ParseException e) {
                        }
                    }


                    // The model carries the converted values to setLinearLayout, which builds and
                    // attaches the row.
                    modelStatement model = new modelStatement();
                    model.setsYear(strSinYear);
                    model.setsStartDate(strStartMY);
                    model.setsEndDate(strEndMY);
                    model.setsStatus(strStatus);
                    model.setsGid(strGID);
                    model.setsDateReq(strReqDate);
                    model.setsDateStamp(strUpdDate);
                    model.setsSource(strSource);
                    model.setsIsYear(strIsYear);
                    model.setsBeforYear(strIsBeforeYear);

                    setLinearLayout(model, llItem);
                    cursor.moveToNext();
                }

                cursor.close();
            }
        }
    }

    /**
     * Inflates one statement row into llItem, shows the year or month fields by the row's mode,
     * offers the PDF when file data exists, and wires the delete icon.
     */
    private void setLinearLayout(modelStatement model, LinearLayout llItem) {
        LayoutInflater infalInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = infalInflater.inflate(R.layout.lv_statement_23_del, null);

        RelativeLayout rlMain = (RelativeLayout) view.findViewById(R.id.rlMain);
        TextView textYear = (TextView) view.findViewById(R.id.textYear);
        TextView txtYear = (TextView) view.findViewById(R.id.txtYear);
        TextView txtStartDate = (TextView) view.findViewById(R.id.txtStartDate);
        TextView txtEndDate = (TextView) view.findViewById(R.id.txtEndDate);
        TextView txtStatus = (TextView) view.findViewById(R.id.txtStatus);
        TextView txtTime = (TextView) view.findViewById(R.id.txtTime);
        final ImageView imgData = (ImageView) view.findViewById(R.id.imgData);
        TextView txtSource = (TextView) view.findViewById(R.id.txtSource);
        final ImageView ckDel = (ImageView) view.findViewById(R.id.ckDel);

        final String sStartDate = model.getsStartDate();
        final String sEndDate = model.getsEndDate();
        final String sSine = model.getsYear();
        final String sReqDate = model.getsDateReq();
        final String sUpdDate = model.getsDateStamp();
        final String sIsYear = model.getsIsYear();
        final String sBeforeYear = model.getsBeforYear();
        final String sGidItem = model.getsGid();
        String strSource = model.getsSource();
        // The label always comes from strDataSource[0], replacing the model's stored source.
        strSource = strDataSource[0];

        final String sGid = model.getsGid();
        dbStatement dbS = new dbStatement(getApplicationContext());
        // File flag and status are read again by GID, so the row shows the current stored status
        // rather than the one loaded into the model.
        ContentValues cv = dbS.getFileAndStatus(sGid);

        final boolean isData = cv.getAsBoolean("s_file_data");
        final String sStatus = cv.getAsString("s_statement_status");
        txtYear.setText(sSine);
        txtStartDate.setText(sStartDate);
        txtEndDate.setText(sEndDate);
        txtStatus.setText(sStatus);
        txtTime.setText(sReqDate);
        txtSource.setText(strSource);

        TextView txtBefore = (TextView) view.findViewById(R.id.txtBefore);
        TextView textStartBefore = (TextView) view.findViewById(R.id.textStartฺBefore);
        TextView textStartDate = (TextView) view.findViewById(R.id.textStartDate);
        TextView textEndDate = (TextView) view.findViewById(R.id.textEndDate);

        txtYear.setVisibility(View.VISIBLE);
        textYear.setVisibility(View.VISIBLE);

        // A year row shows the start month and range labels; a month row shows only the end month.
        // txtYear's text set above is replaced by a year or month label.
        if (sIsYear.equalsIgnoreCase("1")) {
            textStartDate.setVisibility(View.GONE);
            textStartBefore.setVisibility(View.VISIBLE);
            textEndDate.setVisibility(View.VISIBLE);
            txtStartDate.setVisibility(View.VISIBLE);
            txtYear.setText("ปี");
        } else {
            textStartDate.setVisibility(View.VISIBLE);
            textStartBefore.setVisibility(View.GONE);
            textEndDate.setVisibility(View.GONE);
            txtStartDate.setVisibility(View.GONE);
            txtYear.setText("เดือน");
        }

        // "1" shows the yes label, any other value the no label.
        if (sBeforeYear.equalsIgnoreCase("1"))
            txtBefore.setText("ใช่");
        else
            txtBefore.setText("ไม่");


        // The PDF icon appears only when file data is stored for this GID; tapping it passes the
        // GID to OpenFilePDF.savepdf.
        if (isData) {
            imgData.setVisibility(View.VISIBLE);

            imgData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OpenFilePDF openF = new OpenFilePDF();
                    openF.savepdf(ctx, sGid);
                }
            });
        } else {
            imgData.setVisibility(View.GONE);
        }

        // Delete resets the stored tables for this GID and rebuilds the whole list from the
        // database, so the row disappears without being removed by hand.
        ckDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dbStatement dbStat = new dbStatement(ctx);
                dbStat.resetTables(sGidItem);
                dbStat.close();
                loadDataFromDBLinear();

            }
        });


        llItem.addView(view);
    }

    /**
     * Shows a fixed warning that no executive report is available from cloud storage; the OK
     * listener does nothing, so the dialog only informs.
     */
    private void getAlertDialogFail2(int iCat) {
        String returningLaunchClass = "";
        ActivityManager am = (ActivityManager) getApplication().getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        returningLaunchClass = taskInfo.get(0).topActivity.getClassName();

        DialogInterface.OnClickListener listenerOK = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        };

        final String sCallClass = "ALERT_HAS_COMPANY";
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View showView = inflater.inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog infoDialog = new AlertWarningDialog(ctx, sCallClass, showView);

        infoDialog.setsDetail1("ไม่มีรายงานผู้บริหารมาจากCloud Storage กรุณาเลือกแหล่งที่มาใหม่");
        infoDialog.setShowImage(false);

        infoDialog.setTextFromDb();
        infoDialog.setPositiveButton("Yes", listenerOK).show();
    }

    /**
     * Fills both month spinners with "01/Y" to "12/Y" for calendar's year and shares one adapter
     * between them; the end spinner starts at the current month (index 4 selects "05/Y") and the
     * start spinner at January.
     */
    private void setSpStatement() {
        int y = calendar.get(Calendar.YEAR);
        int m = calendar.get(Calendar.MONTH);

        Spinner spEnd = (Spinner) findViewById(R.id.spEndMY);
        String[] str = new String[12];

        for (int i = 0; i < 12; i++) {
            str[i] = String.format("%02d",(i + 1)) + "/" + String.valueOf(y);
        }

        final ArrayAdapter<String> adpEnd = new ArrayAdapter<String>(this, R.layout.simple_dropdown_item_small, str);

        spEnd.setAdapter(adpEnd);
        spEnd.setSelection(m);
        // The listeners do nothing; requestDataStatement reads the selections when the request is
        // made.
        spEnd.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        Spinner spStart = (Spinner) findViewById(R.id.spStartMY);
        spStart.setAdapter(adpEnd);
        spStart.setSelection(0);
        spStart.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


    }

    /**
     * Toggles the statement panel and swaps the icon between reduce while open and expand while
     * closed.
     */
    public void onClickHideShow(View v) {
        RelativeLayout rlStatement = (RelativeLayout) findViewById(R.id.rlStatement);
        ImageView imgChoose = (ImageView) findViewById(R.id.imgTotalLookup);
        if (rlStatement.getVisibility() == View.GONE) {
            rlStatement.setVisibility(View.VISIBLE);
            imgChoose.setImageResource(R.drawable.reduce);

        } else {
            imgChoose.setImageResource(R.drawable.expand);
            rlStatement.setVisibility(View.GONE);
        }

    }

    /**
     * Chooses the report source: the cookie "executive_source" first, then the company's
     * s_exec_report_source, and "storage" when both are empty; later user changes are saved back
     * to the cookie.
     */
    private void setupSource() {
        Bundle b = new Bundle();

        final dbOptionCookie dbC = new dbOptionCookie(this);

        String strOldSource = dbC.getString("executive_source","");

        if (strOldSource.isEmpty()) {
            dbCompany dbCom = new dbCompany(this);
            Cursor c = dbCom.getCompany();

            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                sSelectExec = c.getString(c.getColumnIndex("s_exec_report_source"));
                // A null column value becomes "" so the isEmpty check below cannot throw.
                sSelectExec = sSelectExec == null ? "" : sSelectExec;
            }
        } else {
            sSelectExec = strOldSource;
        }

        b.putString("storage", "1.Technolagy Store server");

        final Spinner expSpinner = (Spinner) findViewById(R.id.spExecreport);

        CustomAdapter customAdapter = new CustomAdapter(getApplicationContext(), intImgRes, strDataSource, sExecAdapterVal);
        expSpinner.setAdapter(customAdapter);
        // Read before setSelection, so it holds the adapter's default position, not the restored
        // one.
        iCurrentSelection9 = expSpinner.getSelectedItemPosition();

        if (sSelectExec != null) {
            if (!sSelectExec.isEmpty()) {
                // getPosition maps the stored value to its spinner index within CustomAdapter.
                expSpinner.setSelection(customAdapter.getPosition(sSelectExec));
            } else {
                sSelectExec = "storage";
            }
        }

        expSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Only a position that differs from the last known one is saved, so the first
                // callback after attaching the adapter does not rewrite the stored source.
                if (iCurrentSelection9 != position) {
                    sSelectExec = sExecAdapterVal[position];
                    dbC.setString("executive_source", sSelectExec);
                }

                iCurrentSelection9 = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Radio handler: month mode hides the start spinner and shows the single end label; year mode
     * shows both, putting the start at the company's start month.
     */
    public void onRadioClicked(View view) {
        Spinner spStartMY = (Spinner) findViewById(R.id.spStartMY);
        TextView textStartMY = (TextView) findViewById(R.id.textStartMY);
        TextView textEndDate = (TextView) findViewById(R.id.textEndMY);
        TextView textEndDate1 = (TextView) findViewById(R.id.textEndMY1);
        Spinner spEnMY = (Spinner) findViewById(R.id.spEndMY);

        // Check which radio button was clicked
        switch (view.getId()) {
            case R.id.rdMonth:
                sIsYear = "0";

                // Calendar is reset to today before the month is read, since a date pick may have
                // moved it.
                setCalenda(strToday);

                int iM = calendar.get(Calendar.MONTH);
                iM = iM == 1 ? iM : iM - 1;

                spEnMY.setSelection(iM);

                spStartMY.setVisibility(View.GONE);
                textStartMY.setVisibility(View.GONE);
                textEndDate.setVisibility(View.VISIBLE);
                textEndDate1.setVisibility(View.GONE);
                break;

            case R.id.rdYear:
                sIsYear = "1";

                setCalenda(strToday);

                dbCompany dbCom = new dbCompany(this);
                int iCom = dbCom.getComMonth();
                iM = calendar.get(Calendar.MONTH);
                iM = iM == 1 ? iM : iM - 1;

                // getComMonth is treated as 1-based, so company month 4 selects index 3, "04/Y".
                spStartMY.setSelection(iCom - 1);
                spEnMY.setSelection(iM);

                spStartMY.setVisibility(View.VISIBLE);
                textStartMY.setVisibility(View.VISIBLE);
                textEndDate.setVisibility(View.GONE);
                textEndDate1.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Parses a date string with _Global.ToDate1 into calendar and caches year, zero-based month
     * and day for the date picker.
     */
    private void setCalenda(String strDate){
        Date d = _Global.ToDate1(strDate, null, null);
        calendar = Calendar.getInstance();
        calendar.setTime(d);

        iYear = calendar.get(Calendar.YEAR);
        iMonth = calendar.get(Calendar.MONTH);
        iDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Opens the picker at the cached date; the result arrives in myDateListener.
     */
    public void setDate(View view) {
        new DatePickerDialog(this, myDateListener, iYear, iMonth, iDay).show();
    }

    /**
     * Applies a picked date to the field named by textId. start and now are both parsed from the
     * start field, so a later start date moves both fields, and an end date before the start is
     * refused with a toast.
     */
    private void showDate(Date date) {
        String sDate = _Global.toInputDateFormat(date, null, null);

        TextView txtStart = (TextView) findViewById(R.id.textStartDate);
        TextView txtEnd = (TextView) findViewById(R.id.textEndDate);

        Date start = _Global.ToDate1(txtStart.getText().toString().trim(), null, null);
        final Date now = _Global.ToDate1(txtStart.getText().toString().trim(), null, null);

        Date dateNew = _Global.ToDate1(sDate, null, null);
        Date end = dateNew;

        switch (textId) {
            case R.id.textStartDate:

                // With the start field holding day 10, picking day 15 sets start and end to 15,
                // while picking day 5 changes only the start.
                if (dateNew.getTime() > now.getTime()) {
                    txtStart.setText(sDate);
                    txtEnd.setText(sDate);
                } else {
                    txtStart.setText(sDate);
                }

                break;
            case R.id.textEndDate:
                // An end equal to the start is accepted, as is any later end.
                if (end.after(start) || end.equals(start)) {
                    txtEnd.setText(sDate);
                } else {
                    Toast.makeText(ctx, "ห้ามใส่วันที่น้อยกว่าวันที่เริ่มต้น", Toast.LENGTH_SHORT).show();

                }
                break;

        }
    }

    /**
     * Records which field was tapped, seeds the picker from its current text and then opens it;
     * setCalenda must come before setDate or the picker opens at the older date.
     */
    public void onClickDate(View v) {
        TextView txtView = (TextView) v;
        textId = txtView.getId();

        String sDate = txtView.getText().toString().trim();

        setCalenda(sDate);

        setDate(v);
    }

    /**
     * The menu, with its refresh item, is inflated only in manager mode.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        String sManager = getIntent().getStringExtra("manager");
        if (sManager != null)
            getMenuInflater().inflate(R.menu.menu_report, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Settings and action_refresh_menu are consumed without action, home goes back, about opens
     * the about screen, and refresh sends a cloud report request.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        if (id == R.id.action_about) {
            About();
            return true;
        }

        if (id == R.id.action_refresh_menu) {
            return true;
        }

        if (id == R.id.refresh) {
            requestFromCloudLitecall();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Sends a cloud executive report request at most once per _Global.intGCM_Timeout seconds: it
     * clears earlier request rows for the source, inserts a new one keyed by a fresh GID and
     * reports the outcome in a dialog.
     */
    private void requestFromCloudLitecall() {
        // With a timeout of 30, a tap 12 seconds after the last request shows "Wait for request 18
        // sec"; while lStartTimeReq is 0 the first tap always passes.
        if ((System.currentTimeMillis() - lStartTimeReq) > (_Global.intGCM_Timeout * 1000)) {
            lStartTimeReq = System.currentTimeMillis();

            String strRptSource = sExecAdapterVal[0];
            String strGID = _Global.getGID("request");

            dbReqCloudReport dbReq = new dbReqCloudReport(ctx);
            // Clearing first leaves one pending request row per source.
            dbReq.resetTablesFromSource(strRptSource);

            ContentValues cv = new ContentValues();
            cv.put("s_quest_num", strGID);
            cv.put("s_report_source", strRptSource);

            long lIsInsert = dbReq.InsertStatement(strGID, cv);
            String strMsgDetail = "";

            // A positive insert result is treated as success and picks the success text; anything
            // else picks the failure text.
            if (lIsInsert > 0){
                Log.d("cloud 1", String.valueOf(lIsInsert));
                Toast.makeText(ctx, "Request report from server....", Toast.LENGTH_LONG).show();
                strMsgDetail  = "ส่งคำขอรายงานผู้บริหารสำเร็จ กรุณารอระบบสร้างรายงานผู้บริหารสักครู่";
            }else{
                strMsgDetail = "ส่งคำขอรายงานผู้บริหารไม่สำเร็จ";
            }

            DialogInterface.OnClickListener listenerOK = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            };

            final String sCallClass = "ALERT_HAS_COMPANY";
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View showView = inflater.inflate(R.layout.alert_dialog_warning, null);
            AlertWarningDialog infoDialog = new AlertWarningDialog(ctx, sCallClass, showView);

            infoDialog.setsDetail1(strMsgDetail);
            infoDialog.setShowImage(false);

            infoDialog.setTextFromDb();
            infoDialog.setPositiveButton("Yes", listenerOK).show();

            // The database is closed after the dialog is shown; the dialog holds only text.
            dbReq.close();

            Toast.makeText(this, "Request Executive report", Toast.LENGTH_LONG).show();
        } else {
            int iNumCoolDown = _Global.intGCM_Timeout - (int) ((System.currentTimeMillis() - lStartTimeReq) / 1000);

            Toast.makeText(this, "Wait for request " + String.valueOf(iNumCoolDown) + " sec", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends an executive report request for the source at iCurrentSelection9 and polls for the
     * answer like requestDataStatement, but ends its polling through isExecutive; it returns true
     * once the call is made and false on JSON or call failure.
     */
    private boolean loadExecutiveFromCloud(){
        dbCompany db = new dbCompany(this);
        String strReqSource = sExecAdapterVal[iCurrentSelection9];
        db.close();

        Bundle bb = new Bundle();
        String strGID = _Global.getGID("request");

        JSONObject jObj = new JSONObject();
        try {
            jObj.put("s_cuacc", _Global.getUserEmail());
            jObj.put("s_orgcode", _Global.getOrgCode());
        } catch (JSONException e) {
            return false;
        }

        String sData = jObj.toString();
        String strSecureKey = CsgProviderHelper.getSecureKey();

        bb.putString("package_name", _Global.getPackageName());
        bb.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
        bb.putString("s_quest_num", strGID);
        bb.putString("s_priority", "000");
        bb.putString("s_cuacc", _Global.getUserEmail());
        bb.putString("s_orgcode", _Global.getOrgCode());
        // Unlike requestFromCloudLitecall, the source comes from the spinner position rather than
        // always index 0.
        bb.putString("s_report_source", strReqSource); //ให้ report มาจาก
        bb.putString("s_function", "s_get_my_executive_report");

        Uri u = Uri.parse("content://com.solverex.csgaccount.contentprovider/REQ_LOOKUP_LITE_CALL");
        Bundle b = null;

        try {
            b = getContentResolver().call(u, "REQ_LOOKUP_LITE_CALL", strSecureKey, bb);

            if (b == null) {
                Log.d("table download", "Request product fail");
            } else {
                final long lStartTimeLoop = System.currentTimeMillis();
                final Handler handler = new Handler(Looper.getMainLooper());

                // Poll for the result every second until an answer arrives or the timeout passes
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Stops the chain once onStop has cleared isExecutive, so no provider
                        // calls run after the screen is hidden.
                        if (!isExecutive)
                            return;

                        String strSecKey = CsgProviderHelper.getSecureKey();
                        Bundle bb = new Bundle();
                        bb.putString("s_quest_num", strGID);
                        bb.putString("s_cuacc", _Global.getUserEmail());
                        Uri u = Uri.parse("content://com.solverex.csgaccount.contentprovider/REQ_LOOKUP_LITE_RESULT");

                        Bundle b = getContentResolver().call(u, "REQ_LOOKUP_LITE_RESULT", strSecKey, bb);

                        if (b != null) {

                            if (b.getInt("iResult") == 8) {
                                Toast.makeText(getApplicationContext(), "Lookup Executive report not found...", Toast.LENGTH_LONG).show();

                            } else if (b.getInt("iResult") == 0) {
                                String ja_list_data = null;
                                ja_list_data = b.getString("ja_list_data");
                                JSONArray jAArray = null;

                                if (ja_list_data == null) {
                                    return;
                                } else if (ja_list_data.equalsIgnoreCase("[]")) {
                                    return;
                                }

                                ContentValues cv = new ContentValues();

                                try {

                                    JSONObject jObject = null;
                                    jAArray = new JSONArray(ja_list_data);
                                    jObject = jAArray.getJSONObject(0);

                                    // err_exec_from decides: "not implemente" shows a
                                    // source-specific warning, and an empty value records the
                                    // request locally and confirms it in a dialog.
                                    if (jAArray.length() > 0) {

                                        String status = "";

                                        status = jObject.get("err_exec_from").toString();
                                        status = status == null ? "" : status;

                                        if (!status.isEmpty()) {

                                            if (status.equalsIgnoreCase("not implemente")) {

                                                // Maps the source to a warning category: backenderp
                                                // 0, accountant 1, accounting_firm 2, storage 3; any
                                                // other source shows nothing.
                                                if (strReqSource.equalsIgnoreCase("backenderp")) {
                                                    getAlertDialogFail(0);
                                                } else if(strReqSource.equalsIgnoreCase("accountant"))
                                                    getAlertDialogFail(1);
                                                else if(strReqSource.equalsIgnoreCase("accounting_firm"))
                                                    getAlertDialogFail(2);
                                               else if(strReqSource.equalsIgnoreCase("storage"))
                                                    getAlertDialogFail(3);

                                                // Clears the cooldown so the user can request again
                                                // right away after choosing another source.
                                                lStartTimeReq = 0;
                                            }
                                        } else if (status.isEmpty()) {

                                            // Same local recording as requestFromCloudLitecall:
                                            // earlier rows for the source are cleared, then the
                                            // new quest number is inserted.
                                            dbReqCloudReport dbReq = new dbReqCloudReport(ctx);
                                            dbReq.resetTablesFromSource(strReqSource);

                                            ContentValues cvReq = new ContentValues();
                                            cvReq.put("s_quest_num", strGID);
                                            cvReq.put("s_report_source", strReqSource);

                                            long lIsInsert = dbReq.InsertStatement(strGID, cvReq);
                                            Log.d("cloud 1", String.valueOf(lIsInsert));
                                            Toast.makeText(ctx, "Request report from server....", Toast.LENGTH_LONG).show();

                                            DialogInterface.OnClickListener listenerOK = new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            };

                                            final String sCallClass = "ALERT_HAS_COMPANY";
                                            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                            View showView = inflater.inflate(R.layout.alert_dialog_warning, null);
                                            AlertWarningDialog infoDialog = new AlertWarningDialog(ctx, sCallClass, showView);

                                            infoDialog.setsDetail1("ส่งคำขอรายงานผู้บริหารสำเร็จ กรุณารอระบบสร้างรายงานผู้บริหารสักครู่");
                                            infoDialog.setShowImage(false);

                                            infoDialog.setTextFromDb();
                                            infoDialog.setPositiveButton("Yes", listenerOK).show();

                                            dbReq.close();

                                        }


                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                if (cv.size() == 0)
                                    return;

                            } else if(b.getInt("iResult") == -3){
                                long time = System.currentTimeMillis();

                                // Same one-second re-polling until _Global.intGCM_Timeout seconds
                                // pass, then a timeout toast and dialog.
                                if (time - lStartTimeLoop < (_Global.intGCM_Timeout * 1000)) {
                                    int iSec = _Global.intGCM_Timeout - (int) ((time - lStartTimeLoop) / 1000);
                                    handler.postDelayed(this, 1000);
                                } else {
                                    Toast.makeText(ctx, "Request timeout from server....", Toast.LENGTH_LONG).show();

                                    DialogInterface.OnClickListener listenerOK = new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    };

                                    final String sCallClass = "ALERT_HAS_COMPANY";
                                    LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                    View showView = inflater.inflate(R.layout.alert_dialog_warning, null);
                                    AlertWarningDialog infoDialog = new AlertWarningDialog(ctx, sCallClass, showView);

                                    infoDialog.setsDetail1("Timeout กรุณาลองใหม่อีกครั้ง");
                                    infoDialog.setShowImage(false);

                                    infoDialog.setTextFromDb();
                                    infoDialog.setPositiveButton("Yes", listenerOK).show();
                                }

                            }
                        }
                    }
                });
            }

            return true;
        } catch (Exception e) {
            AppHelper.errWaitCsgaccount(ctx, this, e.getMessage());//handler Exception
            return false;
        }
    }

    /**
     * Shows the category message only when the top task's activity class name contains
     * "ExecutiveReportActivity"; otherwise isFail becomes -1 and nothing is shown.
     */
    private void getAlertDialogFail(int iCat) {
        String returningLaunchClass = "";
        ActivityManager am = (ActivityManager) getApplication().getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        returningLaunchClass = taskInfo.get(0).topActivity.getClassName();

        if(returningLaunchClass.indexOf("ExecutiveReportActivity") == -1) {
            isFail = -1;
            return;
        }

        isFail = iCat;

        DialogInterface.OnClickListener listenerOK = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        };

        String strSource = "";

        // Categories 0 to 3 each pick a message; any other value leaves the detail text empty.
        if (iCat == 0) {
            strSource = "ไม่มีรายงานผู้บริหารมาจากโปรแกรมบัญชีของกิจการ กรุณาตั้งเลือกรายงานผู้บริหารใหม่";
        } else if (iCat == 1){
            strSource = "ไม่มีรายงานผู้บริหารมาจากผู้ทำบัญชีให้ กรุณาตั้งเลือกรายงานผู้บริหารใหม่";
        } else if(iCat == 2) {
            strSource = "ท่านยังไม่ได้ได้เลือกใช้บริการทำบัญชีจากสำนักงานบัญชี กรุณาตั้งเลือกรายงานผู้บริหารใหม่";
        }else if(iCat == 3)
            strSource = "ไม่มีรายงานผู้บริหารมาจากบริการ Cloud Storage กรุณาตั้งเลือกรายงานผู้บริหารใหม่";

        final String sCallClass = "ALERT_HAS_COMPANY";
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View showView = inflater.inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog infoDialog = new AlertWarningDialog(ctx, sCallClass, showView);

        infoDialog.setsDetail1(strSource);
        infoDialog.setShowImage(false);

        infoDialog.setTextFromDb();
        // Both buttons share the empty listener, so either one only closes the dialog.
        infoDialog.setPositiveButton("Yes", listenerOK)
                .setNegativeButton("No", listenerOK)
                .show();
    }

    private void About() {

        Intent newActivity = new Intent(this, AboutActivity.class);
        startActivity(newActivity);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Ends any pending cloud poll chain, which checks isExecutive at the start of each round.
     */
    @Override
    protected void onStop() {
        super.onStop();
        isExecutive = false;
    }

    /**
     * Starts the refresh timer; onResume also calls TimerRefresh, and the isRefresh guard keeps a
     * single chain.
     */
    @Override
    protected void onStart() {
        super.onStart();

        TimerRefresh();
    }

    /**
     * Posts the first tick 3 seconds out; each tick then sets _Global.boolHasDownload and re-posts
     * itself every 10 seconds while isRefresh is true.
     */
    private void TimerRefresh() {
        if (!isRefresh) {
            isRefresh = true;
            timerHandler.postDelayed(timerRunnable, 3000);
        }
    }

    /**
     * Created during construction on the main thread, so ticks run on the main looper.
     */
    final Handler timerHandler = new Handler();
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            if (isRefresh) {
                _Global.boolHasDownload = true;
                timerHandler.postDelayed(this, 10000);
            }
        }
    };

    /**
     * Clears isRefresh and removes the pending tick so no tick runs while paused; onResume
     * restarts the chain.
     */
    @Override
    public void onPause() {
        super.onPause();

        isRefresh = false;
        timerHandler.removeCallbacks(timerRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TimerRefresh();
    }
    /**
     * The report buttons below open their report screens; in these methods the role read from the
     * cookie does not affect the outcome.
     */
    public void onClickDailyBuy(View view) {
        dbCookies db = new dbCookies(this);
        String strRole = db.getString("s_user_role_role","");
        Intent intent = new Intent(this,ReportDailyBuyTechnoActivity.class);
        startActivity(intent);
    }

    public void onClicDailySale(View view) {
        dbCookies db = new dbCookies(this);
        String strRole = db.getString("s_user_role_role","");
        Intent intent = new Intent(this,ReportDailySaleTechnoActivity.class);
        startActivity(intent);
    }

    public void onClickStockMovementFifo(View view) {
        dbCookies db = new dbCookies(this);
        String strRole = db.getString("s_user_role_role","");
        Intent intent = new Intent(this,ReportStockMoveMentFiFoActivity.class);
        startActivity(intent);
    }

    /**
     * Picks the stock balance screen by package name, with one package getting its own variant.
     */
    public void onClickStockProduct(View view) {
        dbCookies db = new dbCookies(this);
        String strRole = db.getString("s_user_role_role","");
        if(_Global.getPackageName().equalsIgnoreCase("com.solverex.eaccditor")){
            Intent intent = new Intent(this,ReportDailyEaccditorStockBalanceActivity.class);
            startActivity(intent);
        }else {
            Intent intent = new Intent(this, ReportDailyTechnoStockBalanceActivity.class);
            startActivity(intent);
        }
    }

    public void onClickTotalSale(View view) {
        dbCookies db = new dbCookies(this);
        String strRole = db.getString("s_user_role_role","");
        Intent intent = new Intent(this,ReportDailyTotalSummaryActivity.class);
        startActivity(intent);
    }

    public void onClickTotalSaleSummary(View view) {
        dbCookies db = new dbCookies(this);
        String strRole = db.getString("s_user_role_role","");
        Intent intent = new Intent(this,ReportOverallActivity3.class);
        startActivity(intent);
    }

    /**
     * Passes the "showall" extra on, with an empty value, only when this activity was started with
     * it.
     */
    public void onClickAmtSupplier(View view) {
        Intent intent = new Intent(this,ReportAccountPayableActivity.class);
        if (getIntent().getStringExtra("showall")!=null){
            intent.putExtra("showall","");
        }
        startActivity(intent);
    }

    public void onClickAmtCustomer(View view) {
        Intent intent = new Intent(this,ReportAccountReceivableActivity.class);
        if (getIntent().getStringExtra("showall")!=null){
            intent.putExtra("showall","");
        }
        startActivity(intent);
    }

    public void onClickCustomerAll(View view) {
        Intent intent = new Intent(this,ReportCustomerDetailActivity.class);
        if (getIntent().getStringExtra("showall")!=null){
            intent.putExtra("showall","");
        }
        startActivity(intent);
    }

    public void onClickSuplierAll(View view) {
        Intent intent = new Intent(this,ReportVendorDetailActivity.class);
        if (getIntent().getStringExtra("showall")!=null){
            intent.putExtra("showall","");
        }
        startActivity(intent);
    }

    public void onClickPOSClose(View view) {
        dbCookies db = new dbCookies(this);
        String strRole = db.getString("s_user_role_role","");
        Intent intent = new Intent(this,ReportDailyPOSCloseActivity.class);
        startActivity(intent);
    }

    public void onClickTotalByCuacc(View view) {
        dbCookies db = new dbCookies(this);
        String strRole = db.getString("s_user_role_role","");
        Intent intent = new Intent(this,ReportDailyTotalSaleActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the product group report when the user's role has the daily stock balance access or
     * the email matches one of two fixed accounts; otherwise a dialog names the role required.
     */
    public void onClickProdGroup(View view) {
        dbCookies db = new dbCookies(this);
        String strRole = db.getString("s_user_role_role","");

        if (db.IsAccess(strRole, _gb.ACCESS_REPORT_DAILY_STOCK_BALANCE)
                || _Global.getUserEmail().equalsIgnoreCase("first.user@mail.example")
                 || _Global.getUserEmail().equalsIgnoreCase("second.user@mail.example")) {

            Intent intent = new Intent(this, ReportDialyProdGroupActivity.class);
            startActivity(intent);
        } else {
            String strMsg = "เมนูนี้เข้าได้เฉพาะ role " + _gb.getAccessRole(_gb.ACCESS_REPORT_DAILY_STOCK_BALANCE) + " เท่านั้น";
            DialogInterface.OnClickListener listenerOK = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            };
            new AlertDialog.Builder(this).setMessage(strMsg).setPositiveButton("ตกลง", listenerOK).show();
        }

    }

    /**
     * Same gate as onClickProdGroup but using cloud report access, opening the owner sales-by-user
     * report.
     */
    public void onClickOwnerSaleByCuacc(View view) {
        dbCookies db = new dbCookies(this);
        String strRole = db.getString("s_user_role_role","");
        if (db.IsAccess(strRole, _gb.ACCESS_CLOUD_REPORT)
                || _Global.getUserEmail().equalsIgnoreCase("first.user@mail.example")
                  || _Global.getUserEmail().equalsIgnoreCase("second.user@mail.example")){
            Intent intent = new Intent(this,ReportDailyOwnerSeeSaleActivity.class);
            startActivity(intent);
        }else {
            String strMsg = "เมนูนี้เข้าได้เฉพาะ role " + _gb.getAccessRole(_gb.ACCESS_CLOUD_REPORT) + " เท่านั้น";
            DialogInterface.OnClickListener listenerOK = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            };
            new AlertDialog.Builder(this).setMessage(strMsg).setPositiveButton("ตกลง", listenerOK).show();
        }
    }

    /**
     * Same cloud report gate, opening the owner POS close report.
     */
    public void onClickOwnerPosClose(View view) {
        dbCookies db = new dbCookies(this);
        String strRole = db.getString("s_user_role_role","");
        if (db.IsAccess(strRole,_gb.ACCESS_CLOUD_REPORT)
            || _Global.getUserEmail().equalsIgnoreCase("first.user@mail.example")
             || _Global.getUserEmail().equalsIgnoreCase("second.user@mail.example")){
            Intent intent = new Intent(this,ReportDailyOwnerPOSCloseActivity.class);
            startActivity(intent);
        }else {
            String strMsg = "เมนูนี้เข้าได้เฉพาะ role " + _gb.getAccessRole(_gb.ACCESS_CLOUD_REPORT) + " เท่านั้น";
            DialogInterface.OnClickListener listenerOK = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            };
            new AlertDialog.Builder(this).setMessage(strMsg).setPositiveButton("ตกลง", listenerOK).show();
        }
    }

    /**
     * Opens the stock movement report with no role check.
     */
    public void onClickStockEaccditorMovementFifo(View view) {
        dbCookies db = new dbCookies(this);
        String strRole = db.getString("s_user_role_role","");
            Intent intent = new Intent(this,ReportDailyEaccditorStockMovementActivity.class);
            startActivity(intent);
    }

    /**
     * Opens the customer card report with no role check.
     */
    public void onClickStockEaccditorCardCustomer(View view) {
        dbCookies db = new dbCookies(this);
        String strRole = db.getString("s_user_role_role","");
            Intent intent = new Intent(this,ReportDailyEaccditorCardCustomerActivity.class);
            startActivity(intent);
    }

    /**
     * Opens the supplier card report with no role check.
     */
    public void onClickStockEaccditorCardSupplier(View view) {
        dbCookies db = new dbCookies(this);
        String strRole = db.getString("s_user_role_role","");
            Intent intent = new Intent(this,ReportDailyEaccditorCardSupplierActivity.class);
            startActivity(intent);
    }
}
