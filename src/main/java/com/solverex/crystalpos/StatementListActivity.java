/*
 * Lets the user pick one of five accounting report types, a date or month/year range, a report
 * source and comparison options. It records each request as a row in the local statement table and
 * lists the stored rows of the chosen type, with controls to open a PDF and to delete. onCreate
 * applies database-driven translations to the views, seeds today's date into the date fields and
 * calendar, then builds the spinners. The type spinner's listener sets iCurrentSelection, shows
 * that type's option panels and reloads the list. iCurrentSelection picks the document code in
 * sVal, the row layout and the date rules in every request and list builder, while sIsYear and
 * sIsBefore are set by radio handlers and read when a request is built. onResume starts a Handler
 * loop that rebuilds the list every ten seconds and onPause stops it; requestDataStatement sends a
 * request through a content provider call and polls that provider before it inserts the row.
 */
package com.solverex.crystalpos;

import android.app.ActivityManager;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the form state in fields rather than locals, because the public view-click handlers, the
 * spinner listeners and the timer loop all read the same selections and dates at different
 * moments.
 */
public class StatementListActivity extends AppCompatActivity {
    Context ctx;
    /**
     * Static reference to the most recently created instance; TimerRefresh and timerRunnable pass
     * it to AppHelper.getUpCsgAccount together with ctx.
     */
    static AppCompatActivity thisapp;

    /**
     * Option panels that the type spinner's listener shows or hides per report type; every branch
     * of that listener sets all six of them, so each type fully decides the visible form.
     */
    LinearLayout llType,llSineYear,llchoose,llprint,llState3,llDate;

    /**
     * Progress and error widgets used only by requestDataStatement; they are looked up there, not
     * in onCreate, so they stay null until that method runs.
     */
    LinearLayout llRequestGProduct;
    ProgressBar gProdProgressBar;
    ImageView imgRefreshGProduct;
    TextView txtErrorMsg;
    TextView txtCountDown;

    /**
     * Request number from _Global.getGID, sent as s_quest_num with a request and sent again by the
     * polling runnable so the provider can match the result to that request.
     */
    String strQuestForCuacc;
    /**
     * Busy flag for a request in flight: both request builders refuse to start while it is true,
     * timerRunnable skips its list reload while it is true, and the polling runnable stops as soon
     * as it turns false.
     */
    boolean reqLitecall = false;

    /**
     * Default texts keyed by view resource name; getTranslateFromDb passes
     * cvText.getAsString(strRId) to genView as the fallback text for each translated view.
     */
    ContentValues cvText;

    MyAdapter myAdapter;
    /**
     * Data behind MyAdapter, also read by onClickClearStatement and checkDelButton; only
     * loadDataFromDB assigns and fills it, while loadDataFromDBLinear builds views directly and
     * leaves it untouched.
     */
    ArrayList<modelStatement> lvStatement;
    String strPACKAGE_NAME;
    /**
     * The five year labels shown in spYear, newest first; the year spinner's listener indexes it
     * with the selected position.
     */
    String[] sYesrs;
    /**
     * Previous year as text; stored as s_statement_sine_year for types 2 and 3 when sIsBefore is
     * "1".
     */
    String sYear = "";
    /**
     * Current year as text; stored as s_statement_sine_year for types 2 and 3 when sIsBefore is
     * not "1".
     */
    String sThisYears = "";
    String strBusinesstypeReq = "";
    /**
     * Resource id of the date TextView last tapped; set by onClickDate and read by showDate to
     * decide whether the picked date is a start or an end date.
     */
    private int textId;
    ArrayList<ContentValues> listsExpenses = new ArrayList<>();

    /**
     * Set by setCalenda from a date string; also read by setSpStatement and onRadioClicked for the
     * current year and month.
     */
    private Calendar calendar;
    /**
     * Scratch calendar set by setCalendaTemp, used by genLastDayFromMY to find the month length.
     */
    private Calendar calendar1;
    /**
     * Date picker defaults derived from calendar by setCalenda; iMonth is zero-based, as
     * DatePickerDialog expects.
     */
    private int iYear, iMonth, iDay;
    private int iYear1, iMonth1, iDay1;
    private String strToday;

    /**
     * Index of the chosen report type; indexes sVal, and the values 2 and 3 switch the list, the
     * row layouts and the request dates to month/year handling.
     */
    int iCurrentSelection = 0;
    int iCurrentSelection1 = 0;
    /**
     * Index of the chosen source in sExecAdapterVal; onClickStatement reads it to fill
     * s_report_source.
     */
    int iCurrentSelectionSource = 0;
    /**
     * Document-type codes in the same order as the spinner labels built in setSpStatement, so one
     * position picks both; the chosen code is saved under the statement_type cookie and selects
     * the rows to list.
     */
    final String[] sVal = {"TM01_REPPGLDITM1","TM01_REPPDISTAC1","TM01_REPPPL8","TM01_REPPBAL8","TM01_REPPCASHFL1"};
    /**
     * Source codes that are stored and compared, parallel by index to the display labels in
     * sExecAdapterNew and the icons in intImgRes.
     */
    String[] sExecAdapterVal = {"storage","accounting_firm","backenderp","accountant"};
    String[] sExecAdapterNew = {"1.มาจาก cloud storage","2.มาจากสำนักงานบัญชี","3.มาจาก Formula ที่บริษัท","4.มาจากผู้ทำบัญชี (Outsource)"};
    int[] intImgRes = {R.drawable.server_storage1,R.drawable.server_storage1,R.drawable.server_storage1,R.drawable.server_storage1};
    /**
     * "1" when the yearly range radio is chosen and "0" for a single month; it decides how the
     * request dates are derived from the month/year spinners.
     */
    String sIsYear = "0";
    /**
     * "1" when the compare-with-previous-year radio is chosen; it selects sYear over sThisYears
     * and is stored as s_statement_compare_before_year.
     */
    String sIsBefore = "0";
    boolean hasReport = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Called before the layout is set, as the first step after super.onCreate.
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_statement_list);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        ctx = this;
        thisapp=this;

        // cvText must exist before getTranslateFromDb, which reads it for fallback texts, and
        // setContentView must already have run so the translated views can be found in the decor
        // view.
        setCvTextDefault();
        getTranslateFromDb();

        strPACKAGE_NAME = getApplicationContext().getPackageName();

        // Today's date in the input format; it seeds both date fields and is the string setCalenda
        // parses.
        strToday = _Global.CurrentInputDate(0);

        llType = (LinearLayout)findViewById(R.id.llType);
        llSineYear = (LinearLayout)findViewById(R.id.llSineYear);
        llchoose = (LinearLayout)findViewById(R.id.llchoose);
        llprint = (LinearLayout)findViewById(R.id.llprint);
        llState3 = (LinearLayout)findViewById(R.id.llState3);
        llDate = (LinearLayout)findViewById(R.id.llDate);


        TextView tStartDate = (TextView) findViewById(R.id.textStartDate);
        TextView tEndDate = (TextView) findViewById(R.id.textEndDate);

        tEndDate.setText(strToday);
        tStartDate.setText(strToday);

        // calendar must be set before setSpStatement, which reads its year and month to build the
        // year and month/year lists.
        setCalenda(strToday);

        // Builds every spinner and its listener; the type spinner's listener also fills the list.
        setSpStatement();

    }

    private void setCvTextDefault() {
        cvText = new ContentValues();

        cvText.put("txtRegister", "รายงานงบ");

    }

    /**
     * Loads translation rows for the STATEMENT_LIST_ACTIVITY screen in the user's language and
     * hands each row to genView to set the matching view's text. When the table has no rows, or
     * fewer than 15, it regenerates the default and empty entries first and queries again. Each
     * row's s_translate_item_r_id is resolved to a view id by name, and rows whose name matches no
     * id are skipped. The cursor is closed on both paths and the translation database is closed at
     * the end.
     */
    private void getTranslateFromDb() {
        dbUserProfile db = new dbUserProfile(this);
        String language = db.getMyLanguage();
        Cursor c;
        dbTranslate dts = new dbTranslate(this);
        c = dts.getAllItemFromActivity("STATEMENT_LIST_ACTIVITY", language);

        if (c != null) {
            c.moveToFirst();
            int count = c.getCount();
            if(count > 0){
                // A partial set, for example 10 rows, counts as missing entries, so the defaults
                // are regenerated and the cursor is requeried before the loop uses the new count.
                if(count < 15){
                    dts.genTextFromActivityStatementList(null);
                    dts.genEmptyTextActivityStatementList(language);
                    c.close();
                    c = dts.getAllItemFromActivity("STATEMENT_LIST_ACTIVITY", language);
                    c.moveToFirst();
                    count = c.getCount();
                }
                for (int i = 0; i < count; i++) {

                    String strRId = c.getString(c.getColumnIndex("s_translate_item_r_id"));
                    String strItem = c.getString(c.getColumnIndex("s_translate_item_text"));
                    String strType = c.getString(c.getColumnIndex("s_translate_item_type"));
                    // getIdentifier returns 0 when no id resource has that name, which the check
                    // below uses to skip the row.
                    int ResID = this.getResources().getIdentifier(strRId, "id", this.getPackageName());

                    if (ResID > 0) {
                        dts.genView(this, this.getWindow().getDecorView(), ResID, strItem, strType, strRId, language, "STATEMENT_LIST_ACTIVITY", cvText.getAsString(strRId));
                    }
                    c.moveToNext();
                }
            }else{
                dts.genTextFromActivityStatementList(null);
                dts.genEmptyTextActivityStatementList(language);
                c.close();
                c = dts.getAllItemFromActivity("STATEMENT_LIST_ACTIVITY", language);
                if (c != null) {
                    c.moveToFirst();
                    int n = c.getCount();
                    for (int i = 0; i < n; i++) {

                        String strRId = c.getString(c.getColumnIndex("s_translate_item_r_id"));
                        String strItem = c.getString(c.getColumnIndex("s_translate_item_text"));
                        String strType = c.getString(c.getColumnIndex("s_translate_item_type"));
                        int ResID = this.getResources().getIdentifier(strRId, "id", this.getPackageName());

                        if (ResID > 0) {
                            dts.genView(this, this.getWindow().getDecorView(), ResID, strItem, strType, strRId, language, "STATEMENT_LIST_ACTIVITY", cvText.getAsString(strRId));
                        }
                        c.moveToNext();
                    }
                }
            }
            c.close();
        }
        dts.close();
    }


    /**
     * Stores the comparison choice from the clicked radio; an id other than rdNo or rdYes leaves
     * sIsBefore as it was.
     */
    public void onRadioYesNoClicked(View view) {

        int id = view.getId();

        if (id == R.id.rdNo) {
            sIsBefore = "0";
        } else if (id == R.id.rdYes) {
            sIsBefore = "1";
        }
    }
    /**
     * Switches the month/year form between a single month (rdMonth) and a year-to-date range
     * (rdYear) and records the mode in sIsYear. Both branches reset calendar to today and
     * preselect the end month from it. The yearly branch also shows the start-month spinner and
     * sets it from the company's month value.
     */
    public void onRadioClicked(View view) {
        Spinner spStartMY = (Spinner) findViewById(R.id.spStartMY);
        TextView textStartMY = (TextView) findViewById(R.id.textStartMY);
        TextView textEndMY = (TextView) findViewById(R.id.textEndMY);
        TextView textEndMY1 = (TextView) findViewById(R.id.textEndMY1);
        Spinner spEndMY = (Spinner) findViewById(R.id.spEndMY);

        int id = view.getId();

        if (id == R.id.rdMonth) {
            sIsYear = "0";
            // Resets calendar to today so the preselected month does not come from a date picked
            // earlier.
            setCalenda(strToday);
            // Calendar.MONTH is zero-based, so subtracting one selects the previous month's entry.
            // For example, MONTH 4 selects index 3, the "04/yyyy" label. When MONTH is 0 the value
            // is left as it is.
            int iMonth = calendar.get(Calendar.MONTH);
            if (iMonth != 0) {
                iMonth = iMonth - 1;
            }
            spEndMY.setSelection(iMonth);
            spStartMY.setVisibility(View.GONE);

            textStartMY.setVisibility(View.GONE);
            textEndMY.setVisibility(View.VISIBLE);
            textEndMY1.setVisibility(View.GONE);

        } else if (id == R.id.rdYear) {
            sIsYear = "1";
            // Yearly mode starts the same way as monthly mode, from today's month.
            setCalenda(strToday);
            dbCompany db = new dbCompany(this);
            // Company month, used below as a 1-based value: a value of 4 selects index 3, the
            // "04/yyyy" label.
            int iCurrentMonth = db.getComMonth();
            int iMonth = calendar.get(Calendar.MONTH);
            if (iMonth != 0) {
                iMonth = iMonth - 1;
            }

            spStartMY.setSelection(iCurrentMonth-1);
            spEndMY.setSelection(iMonth);
            spStartMY.setVisibility(View.VISIBLE);

            textStartMY.setVisibility(View.VISIBLE);
            textEndMY.setVisibility(View.GONE);
            textEndMY1.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Rebuilds the llItem container with one inflated row per stored statement of the current
     * type. For each row, dates from the database are reformatted to the input format, month/year
     * labels are derived for types 2 and 3, and the request and save timestamps are shown as local
     * date and time. Called by the type spinner, the delete handlers, onClickStatement and the
     * timer loop, so it runs many times per screen visit.
     */
    private void loadDataFromDBLinear(){
        int i,n;
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.llItem);
        // Cleared first, because the method is called repeatedly and would otherwise append a
        // second copy of every row.
        linearLayout.removeAllViews();

        Cursor cTemp;
        dbStatement db = new dbStatement(this);
        cTemp = db.getDataFromType(sVal[iCurrentSelection]);
        String sStartDate = "";
        String sEndDate = "";
        // These locals hide the fields of the same name, so values read from rows never change the
        // form's sYear or sIsYear.
        String sYear = "";
        String sStatus = "";
        String sGid = "";
        String sDateReq = "";
        String sDateStamp = "";
        String sIsYear = "";
        String sBeforeYear = "";
        String reportSource = "";
        String startMonthYear = "";
        String endMonthYear = "";

        if(cTemp != null){
            n = cTemp.getCount();
            Log.d("statement 2",String.valueOf(n));
            if(n > 0){
                cTemp.moveToFirst();
                for(i= 0;i< n;i++){
                    sStartDate = cTemp.getString(cTemp.getColumnIndex("s_statement_start_date"));
                    sEndDate = cTemp.getString(cTemp.getColumnIndex("s_statement_end_date"));
                    sYear = cTemp.getString(cTemp.getColumnIndex("s_statement_sine_year"));
                    sStatus = cTemp.getString(cTemp.getColumnIndex("s_statement_status"));
                    sGid = cTemp.getString(cTemp.getColumnIndex("s_gid"));
                    sDateReq = cTemp.getString(cTemp.getColumnIndex("s_docdate"));
                    sDateStamp = cTemp.getString(cTemp.getColumnIndex("s_save_timestamp_upd_edit"));
                    reportSource = cTemp.getString(cTemp.getColumnIndex("s_report_source"));
                    sIsYear = cTemp.getString(cTemp.getColumnIndex("s_statement_is_year"));
                    startMonthYear = cTemp.getString(cTemp.getColumnIndex("s_statement_start_month_year"));
                    endMonthYear = cTemp.getString(cTemp.getColumnIndex("s_statement_end_month_year"));
                    sBeforeYear = cTemp.getString(cTemp.getColumnIndex("s_statement_compare_before_year"));

                    // Only the first ten characters, the "yyyy-MM-dd" part, are parsed; a shorter
                    // or null value is passed on unchanged.
                    if( sStartDate != null && sStartDate.length() >= 10){
                        String sTemp = sStartDate.substring(0, 10);
                        try {
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                            Date date1 = df.parse(sTemp);
                            sStartDate = _Global.toInputDateFormat(date1,null,null);
                            SimpleDateFormat dfam = new SimpleDateFormat("dd/MM/yyyy");
                            // Formatting as "dd/MM/yyyy" and dropping the first three characters
                            // turns ten characters into seven, "MM/yyyy", which replaces the
                            // month/year value read from the column.
                            startMonthYear = dfam.format(date1);
                            if(startMonthYear.length() >= 10){
                                startMonthYear = startMonthYear.substring(3);
                            }
                        } catch (ParseException e) {
                            // If parsing fails the raw ten characters are shown, and
                            // startMonthYear keeps the column value.
                            sStartDate = sTemp;
                        }
                    }
                    try {
                        if( sEndDate != null && sEndDate.length() >= 10){
                            sEndDate = sEndDate.substring(0, 10);
                            SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
                            Date date2 = df1.parse(sEndDate);
                            sEndDate = _Global.toInputDateFormat(date2,null,null);
                            SimpleDateFormat dfam1 = new SimpleDateFormat("dd/MM/yyyy");
                            endMonthYear = dfam1.format(date2);
                            if(endMonthYear.length() >= 10){
                                endMonthYear = endMonthYear.substring(3);
                            }
                        }
                    } catch (ParseException e) {
                        // keep the truncated end date
                    }
                    String sTime = "";
                    try {
                        // Values longer than 18 characters are parsed with a pattern that also
                        // requires milliseconds and a zone; anything that fails to parse is shown
                        // as stored.
                        if (sDateReq != null && sDateReq.length() > 18) {
                            SimpleDateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                            dfDate.setTimeZone(TimeZone.getDefault());
                            Date date = dfDate.parse(sDateReq);
                            String strTemp2 = dfDate.format(date);
                            // Formatting back with the same pattern in the default zone puts
                            // "HH:mm:ss" at characters 11 to 18, right after the 'T', so the time
                            // shown is local time.
                            sTime = strTemp2.substring(11, 19);
                            String sDateFormateEdit = _Global.toInputDateFormat(date, null, null);
                            // Result is the input-format date, a space, then the local time.
                            sDateReq = sDateFormateEdit + " " + sTime;
                        }
                    } catch (ParseException e) {
                    }
                    try {
                        if (sDateStamp != null && sDateStamp.length() > 18) {
                            SimpleDateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                            dfDate.setTimeZone(TimeZone.getDefault());
                            Date date = dfDate.parse(sDateStamp);
                            String strTemp2 = dfDate.format(date);
                            sTime = strTemp2.substring(11, 19);
                            String sDateFormateEdit = _Global.toInputDateFormat(date, null, null);
                            sDateStamp = sDateFormateEdit + " " + sTime;
                        }
                    } catch (ParseException e) {
                    }


                    //Array List
                    modelStatement modelList = new modelStatement();
                    modelList.setsYear(sYear);
                    // Types 2 and 3 display month/year values; the other types display full dates.
                    if (iCurrentSelection == 2 || iCurrentSelection == 3) {
                        modelList.setsStartDate(startMonthYear);
                        modelList.setsEndDate(endMonthYear);
                    } else {
                        modelList.setsStartDate(sStartDate);
                        modelList.setsEndDate(sEndDate);
                    }
                    modelList.setsStatus(sStatus);
                    modelList.setsGid(sGid);
                    modelList.setsDateReq(sDateReq);
                    modelList.setsDateStamp(sDateStamp);
                    modelList.setsSource(reportSource);
                    modelList.setsIsYear(sIsYear);
                    modelList.setsBeforYear(sBeforeYear);

                    //view layout
                    setLinearLayout(modelList, linearLayout);

                    cTemp.moveToNext();
                }

            }
            // The cursor is closed whether or not it has rows.
            cTemp.close();
        }
        db.close();
    }
    /**
     * Inflates one row for the linear list and adds it to the given container. Types 2 and 3 use
     * the 23_del layout, the others the plain del layout. Status and file presence come from
     * getFileAndStatus for the row's gid, not from the values in model. The PDF icon opens the
     * stored file and the delete icon removes the row at once and rebuilds the list.
     */
    private void setLinearLayout(modelStatement model,LinearLayout rollLinearLayout){

        View li;

        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (iCurrentSelection == 2 || iCurrentSelection == 3) {
            li = inflater.inflate(R.layout.lv_statement_23_del, null);
        } else {
            li = inflater.inflate(R.layout.lv_statement_del, null);
        }


        RelativeLayout relativeLayoutMain = li.findViewById(R.id.rlMain);
        TextView tYears = (TextView) li.findViewById(R.id.textYear);
        TextView txtYear = (TextView) li.findViewById(R.id.txtYear);
        TextView txtStartDate = (TextView) li.findViewById(R.id.txtStartDate);
        TextView txtEndDate = (TextView) li.findViewById(R.id.txtEndDate);
        TextView txtStatus = (TextView) li.findViewById(R.id.txtStatus);
        TextView txtTime = (TextView) li.findViewById(R.id.txtTime);
        ImageView ivFile = (ImageView) li.findViewById(R.id.imgData);
        TextView txtsource = (TextView) li.findViewById(R.id.txtSource);
        ImageView imgDel = li.findViewById(R.id.ckDel);

        String sStartDate = model.getsStartDate();
        String sEndDate = model.getsEndDate();
        String sTime = model.getsDateReq();
        model.getsDateStamp();
        final String sIsYear = model.getsIsYear();
        String sBeforeYear = model.getsBeforYear();
        String sGid = model.getsGid();
        String sExec = model.getsSource();
        // Maps the stored source code to its display label; null or any unknown code falls to
        // label 0, and for example "backenderp" matches sExecAdapterVal[2] and shows
        // sExecAdapterNew[2].
        if (sExec == null) {
            sExec = "";
        }
        if (sExec.equalsIgnoreCase(sExecAdapterVal[1])) {
            sExec = sExecAdapterNew[1];
        } else if (sExec.equalsIgnoreCase(sExecAdapterVal[2])) {
            sExec = sExecAdapterNew[2];
        } else if (sExec.equalsIgnoreCase(sExecAdapterVal[3])) {
            sExec = sExecAdapterNew[3];
        } else {
            sExec = sExecAdapterNew[0];
        }

        sGid = model.getsGid();

        dbStatement dbS = new dbStatement(getApplicationContext());
        // Status and file flag are read again by gid, so the row shows what is stored now rather
        // than what the cursor loaded.
        ContentValues cvFile = dbS.getFileAndStatus(sGid);
        boolean isFile = cvFile.getAsBoolean("s_file_data");
        final String sGidItme = sGid;
        String sStatus = cvFile.getAsString("s_statement_status");

        txtYear.setText(model.getsYear());
        txtStartDate.setText(sStartDate);
        txtEndDate.setText(sEndDate);
        txtStatus.setText(sStatus);
        txtTime.setText(sTime);
        txtsource.setText(sExec);


        // Only the 23_del layout has these extra views, which is why they are looked up inside
        // this branch.
        if (iCurrentSelection == 2 || iCurrentSelection == 3) {
            TextView txtBefore = (TextView) li.findViewById(R.id.txtBefore);
            TextView txtฺBefore = (TextView) li.findViewById(R.id.textStartฺBefore);
            TextView tStartDate = (TextView) li.findViewById(R.id.textStartDate);
            TextView tEndDate = (TextView) li.findViewById(R.id.textEndDate);


            // Type 3 hides the year label and value; type 2 shows them.
            if (iCurrentSelection == 3) {
                tYears.setVisibility(View.GONE);
                txtYear.setVisibility(View.GONE);
            } else {
                tYears.setVisibility(View.VISIBLE);
                txtYear.setVisibility(View.VISIBLE);
            }

            // Yearly rows show a start and end month; monthly rows show only the end month.
            if (sIsYear.equalsIgnoreCase("1")) {
                tStartDate.setVisibility(View.GONE);
                txtฺBefore.setVisibility(View.VISIBLE);
                tEndDate.setVisibility(View.VISIBLE);
                txtStartDate.setVisibility(View.VISIBLE);
                txtYear.setText("ปี");
            } else {
                tStartDate.setVisibility(View.VISIBLE);
                txtฺBefore.setVisibility(View.GONE);
                tEndDate.setVisibility(View.GONE);
                txtStartDate.setVisibility(View.GONE);
                txtYear.setText("เดือน");
            }

            if (sBeforeYear.equalsIgnoreCase("1")) {
                txtBefore.setText("ใช่");
            } else {
                txtBefore.setText("ไม่");
            }

        }

        // The PDF icon appears only when the stored row has file data; its click passes the row's
        // gid to OpenFilePDF.savepdf.
        if (isFile) {
            ivFile.setVisibility(View.VISIBLE);
            ivFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OpenFilePDF openFilePDF = new OpenFilePDF();
                    openFilePDF.savepdf(ctx, sGidItme);
                }
            });
        } else {
            ivFile.setVisibility(View.GONE);
        }

        // Deletes with no confirmation: resetTables runs for this gid, then the whole list is
        // rebuilt from the database.
        imgDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dbStatement db = new dbStatement(ctx);
                db.resetTables(sGidItme);
                db.close();
                loadDataFromDBLinear();
            }
        });

        rollLinearLayout.addView(li);
    }
    /**
     * ListView variant of the list: builds a new lvStatement and MyAdapter on each call, fills the
     * list from the rows of the current type with the same date formatting as
     * loadDataFromDBLinear, then updates the clear button. Because the list and adapter are new
     * each time, delete checkmarks from a previous load are lost.
     */
    private void loadDataFromDB(){
        ListView listView1 = (ListView) findViewById(R.id.listViewData);

        listView1.setOnTouchListener(new View.OnTouchListener() {
            // Setting on Touch Listener for handling the touch inside ScrollView
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        // The adapter holds this same list object, so rows added below appear once
        // notifyDataSetChanged runs.
        lvStatement = new ArrayList<modelStatement>();
        myAdapter = new MyAdapter(this, lvStatement);
        listView1.setAdapter(myAdapter);
        // Unlike the linear variant, the save timestamp is not read here and the database is not
        // closed at the end.
        int i,n;

        Cursor cTemp;
        dbStatement db = new dbStatement(StatementListActivity.this);
        cTemp = db.getDataFromType(sVal[iCurrentSelection]);
        String sStartDate = "";
        String sEndDate = "";
        String sYear = "";
        String sStatus = "";
        String sGid = "";
        String sDateReq = "";
        String sIsYear = "";
        String sIsBeforeYear = "";
        String reportSource = "";
        String startMonthYear = "";
        String endMonthYear = "";

        if(cTemp != null){
            n = cTemp.getCount();
            Log.d("statement 2",String.valueOf(n));
            if(n > 0){
                cTemp.moveToFirst();
                for(i= 0;i< n;i++){
                    sStartDate = cTemp.getString(cTemp.getColumnIndex("s_statement_start_date"));
                    sEndDate = cTemp.getString(cTemp.getColumnIndex("s_statement_end_date"));
                    sYear = cTemp.getString(cTemp.getColumnIndex("s_statement_sine_year"));
                    sStatus = cTemp.getString(cTemp.getColumnIndex("s_statement_status"));
                    sGid = cTemp.getString(cTemp.getColumnIndex("s_gid"));
                    sDateReq = cTemp.getString(cTemp.getColumnIndex("s_docdate"));
                    reportSource = cTemp.getString(cTemp.getColumnIndex("s_report_source"));
                    sIsYear = cTemp.getString(cTemp.getColumnIndex("s_statement_is_year"));
                    startMonthYear = cTemp.getString(cTemp.getColumnIndex("s_statement_start_month_year"));
                    endMonthYear = cTemp.getString(cTemp.getColumnIndex("s_statement_end_month_year"));
                    sIsBeforeYear = cTemp.getString(cTemp.getColumnIndex("s_statement_compare_before_year"));

                    // Same start-date handling as in loadDataFromDBLinear: parse the first ten
                    // characters, keep them raw on failure, and derive "MM/yyyy" from the parsed
                    // date.
                    if( sStartDate != null && sStartDate.length() >= 10){
                        String sTemp = sStartDate.substring(0, 10);
                        try {
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                            Date date1 = df.parse(sTemp);
                            sStartDate = _Global.toInputDateFormat(date1,null,null);

                            SimpleDateFormat dfam = new SimpleDateFormat("dd/MM/yyyy");
                            startMonthYear = dfam.format(date1);
                            if(startMonthYear.length() >= 10){
                                startMonthYear = startMonthYear.substring(3);
                            }
                        } catch (ParseException e) {
                            sStartDate = sTemp;
                        }
                    }
                    try {
                        if( sEndDate != null && sEndDate.length() >= 10){
                            sEndDate = sEndDate.substring(0, 10);
                            SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
                            Date date2 = df1.parse(sEndDate);
                            sEndDate = _Global.toInputDateFormat(date2,null,null);

                            SimpleDateFormat dfam1 = new SimpleDateFormat("dd/MM/yyyy");
                            endMonthYear = dfam1.format(date2);
                            if(endMonthYear.length() >= 10){
                                endMonthYear = endMonthYear.substring(3);
                            }
                        }
                    } catch (ParseException e) {
                        // keep the truncated end date
                    }

                    try {
                        // Shows the request time as input-format date plus local "HH:mm:ss", taken
                        // from characters 11 to 18 of the reformatted value.
                        if(sDateReq != null && sDateReq.length() > 18) {
                            SimpleDateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                            dfDate.setTimeZone(TimeZone.getDefault());
                            Date date = dfDate.parse(sDateReq);
                            String strTemp2 = dfDate.format(date);
                            String sTime = strTemp2.substring(11, 19);
                            String sDateFormateEdit = _Global.toInputDateFormat(date, null, null);

                            sDateReq = sDateFormateEdit + " " + sTime;
                        }
                    } catch (ParseException e) {
                    }

                    modelStatement modelList = new modelStatement();
                    modelList.setsYear(sYear);
                    if(iCurrentSelection == 2  || iCurrentSelection == 3){
                        modelList.setsStartDate(startMonthYear);
                        modelList.setsEndDate(endMonthYear);
                    }else{
                        modelList.setsStartDate(sStartDate);
                        modelList.setsEndDate(sEndDate);
                    }
                    modelList.setsStatus(sStatus);
                    modelList.setsGid(sGid);
                    modelList.setsDateReq(sDateReq);
                    modelList.setsSource(reportSource);
                    modelList.setsIsYear(sIsYear);
                    modelList.setsBeforYear(sIsBeforeYear);

                    lvStatement.add(modelList);

                    cTemp.moveToNext();
                }

                // Notified only when rows were added; with no rows the new empty adapter already
                // shows nothing.
                myAdapter.notifyDataSetChanged();
            }
            cTemp.close();

        }
        // Rechecks the clear button, which hides it here because the new list has no checkmarks.
        checkDelButton();
    }
    /**
     * Adapter over the list it is given; it keeps that reference, so the delete flags it sets are
     * visible to onClickStatement's siblings onClickClearStatement and checkDelButton through
     * lvStatement.
     */
    public class MyAdapter extends BaseAdapter {
        private Context context_;
        private ArrayList<modelStatement> items;
        public MyAdapter(Context context, ArrayList<modelStatement> data) {
            this.context_ = context;
            this.items = data;
        }
        @Override
        public int getCount() {
            return items.size();
        }
        @Override
        public Object getItem(int i) {
            return items.get(i);
        }
        @Override
        public long getItemId(int i) {
            // The position doubles as the row id; ids are not stable across reloads.
            return i;
        }
        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            View itemView = null;


            // A recycled view is reused as is, so it keeps the layout chosen when it was first
            // inflated even if iCurrentSelection has changed since.
            if (view == null) {
                // ใช้ LayoutInflater ช่วยในการสร้าง View ด้วย Layout ที่เรานิยามไว้
                LayoutInflater inflater = (LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (iCurrentSelection == 2 || iCurrentSelection == 3) {
                    itemView = inflater.inflate(R.layout.lv_statement_23, null);
                } else {
                    itemView = inflater.inflate(R.layout.lv_statement, null);
                }
            } else {
                itemView = view;
            }

            RelativeLayout relativeLayoutMain = itemView.findViewById(R.id.rlMain);
            TextView tYears = (TextView) itemView.findViewById(R.id.textYear);
            TextView txtYear = (TextView) itemView.findViewById(R.id.txtYear);
            TextView txtStartDate = (TextView) itemView.findViewById(R.id.txtStartDate);
            TextView txtEndDate = (TextView) itemView.findViewById(R.id.txtEndDate);
            TextView txtStatus = (TextView) itemView.findViewById(R.id.txtStatus);
            TextView txtTime = (TextView) itemView.findViewById(R.id.txtTime);
            ImageView ivFile = (ImageView) itemView.findViewById(R.id.imgData);
            TextView txtsource = (TextView) itemView.findViewById(R.id.txtSource);

            modelStatement model = items.get(position);

            String sStartDate = model.getsStartDate();
            String sEndDate = model.getsEndDate();
            String sTime = model.getsDateReq();
            final String sIsYear = model.getsIsYear();
            String sBeforeYear = model.getsBeforYear();
            String sExec = model.getsSource();
            if (sExec == null) {
                sExec = "";
            }
            // Same code-to-label mapping as in setLinearLayout: null or unknown codes show label
            // 0.
            if (sExec.equalsIgnoreCase(sExecAdapterVal[1])) {
                sExec = sExecAdapterNew[1];
            } else if (sExec.equalsIgnoreCase(sExecAdapterVal[2])) {
                sExec = sExecAdapterNew[2];
            } else if (sExec.equalsIgnoreCase(sExecAdapterVal[3])) {
                sExec = sExecAdapterNew[3];
            } else {
                sExec = sExecAdapterNew[0];
            }

            String sGid = model.getsGid();
            dbStatement dbS = new dbStatement(getApplicationContext());
            // One database read per getView call, fetching the current status and file flag for
            // this row's gid.
            ContentValues cvFile = dbS.getFileAndStatus(sGid);
            boolean isFile = cvFile.getAsBoolean("s_file_data");
            final String sGidItme = sGid;
            String sStatus = cvFile.getAsString("s_statement_status");

            txtYear.setText(model.getsYear());
            txtStartDate.setText(sStartDate);
            txtEndDate.setText(sEndDate);
            txtStatus.setText(sStatus);
            txtTime.setText(sTime);
            txtsource.setText(sExec);


            // Month/year fields exist only in the lv_statement_23 layout used for types 2 and 3.
            if (iCurrentSelection == 2 || iCurrentSelection == 3) {
                TextView txtBefore = (TextView) itemView.findViewById(R.id.txtBefore);
                TextView txtฺBefore = (TextView) itemView.findViewById(R.id.textStartฺBefore);
                TextView tStartDate = (TextView) itemView.findViewById(R.id.textStartDate);
                TextView tEndDate = (TextView) itemView.findViewById(R.id.textEndDate);


                if (iCurrentSelection == 3) {
                    tYears.setVisibility(View.GONE);
                    txtYear.setVisibility(View.GONE);
                } else {
                    tYears.setVisibility(View.VISIBLE);
                    txtYear.setVisibility(View.VISIBLE);
                }

                if (sIsYear.equalsIgnoreCase("1")) {
                    tStartDate.setVisibility(View.GONE);
                    txtฺBefore.setVisibility(View.VISIBLE);
                    tEndDate.setVisibility(View.VISIBLE);
                    txtStartDate.setVisibility(View.VISIBLE);
                    txtYear.setText("ปี");
                } else {
                    tStartDate.setVisibility(View.VISIBLE);
                    txtฺBefore.setVisibility(View.GONE);
                    tEndDate.setVisibility(View.GONE);
                    txtStartDate.setVisibility(View.GONE);
                    txtYear.setText("เดือน");
                }

                if (sBeforeYear.equalsIgnoreCase("1")) {
                    txtBefore.setText("ใช่");
                } else {
                    txtBefore.setText("ไม่");
                }

            }

            if (isFile) {
                ivFile.setVisibility(View.VISIBLE);
                ivFile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OpenFilePDF openFilePDF = new OpenFilePDF();
                        openFilePDF.savepdf(ctx, sGidItme);
                    }
                });
            } else {
                ivFile.setVisibility(View.GONE);
            }

            final CheckBox ckDel = itemView.findViewById(R.id.ckDel);


            // Stores the checkbox state as the row's delete flag, then shows or hides the clear
            // button from all flags.
            ckDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    boolean isCheck = ((CheckBox) v).isChecked();
                    modelStatement modelList = items.get(position);
                    modelList.setDel(isCheck);
                    items.set(position, modelList);
                    checkDelButton();

                }
            });
            return itemView;
        }
    }
    /**
     * Builds the five spinners of the form and their listeners. The type and source spinners
     * restore the last choice from dbOptionCookie and save each new choice to it. The year spinner
     * rewrites the year in both date fields, and the two month/year spinners share one list of the
     * current year's months. It reads calendar, so setCalenda must have run before.
     */
    private void setSpStatement(){

        Bundle bundle2 = new Bundle();
        dbOptionCookie dbC = new dbOptionCookie(this);

        Spinner spStatement = (Spinner) findViewById(R.id.spStatement);
        // Labels in the same order as sVal; position i means document code sVal[i].
        String[] alValue = new String[] {"รายการรายวันเรียงวันที่","บัญชีแยกประเภท 3 ช่อง","งบกำไรขาดทุน","งบแสดงฐานะทางการเงิน","รายงาน CashFlow(ทางอ้อม)"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line,alValue);
        spStatement.setAdapter(adapter);

        // Maps each stored code to its label so a saved code can be turned back into a spinner
        // position.
        for(int i = 0;i<sVal.length;i++){
            bundle2.putString(sVal[i], alValue[i]);
        }

        iCurrentSelection = spStatement.getSelectedItemPosition();
        String sType = dbC.getString("statement_type","");

        if(!sType.isEmpty()){
            int itemPosition;
            // getPosition looks the label up in the adapter's list; a saved code missing from sVal
            // gives a null label and position -1.
            itemPosition = adapter.getPosition(bundle2.getString(sType));
            spStatement.setSelection(itemPosition);
            iCurrentSelection = itemPosition;
        }else{
            spStatement.setSelection(0);
            iCurrentSelection = 0;
        }



        // A spinner reports its initial selection after layout, so this listener is also what
        // first fills the list, besides reacting to user changes.
        spStatement.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                iCurrentSelection = position;
                // Saves the code, not the position, so the restore above depends on sVal keeping
                // the same codes.
                dbC.setString("statement_type",sVal[position]);

                // Position 4 shows the type, source and date panels.
                if(position == 4){
                    llType.setVisibility(View.VISIBLE);
                    llchoose.setVisibility(View.VISIBLE);
                    llSineYear.setVisibility(View.GONE);
                    llprint.setVisibility(View.GONE);
                    llState3.setVisibility(View.GONE);
                    llDate.setVisibility(View.VISIBLE);
                }else if(position == 2 || position == 3){
                    llType.setVisibility(View.GONE);
                    llchoose.setVisibility(View.GONE);
                    llSineYear.setVisibility(View.GONE);
                    llprint.setVisibility(View.GONE);
                    llState3.setVisibility(View.VISIBLE);
                    llDate.setVisibility(View.GONE);

                    RadioGroup rdYearGroup = (RadioGroup) findViewById(R.id.rdGroup);
                    RadioButton rdMonth = (RadioButton) findViewById(R.id.rdMonth);
                    TextView txtFor = (TextView) findViewById(R.id.txtFor);

                    // Type 3 is fixed to monthly mode: the month/year radio group is hidden,
                    // sIsYear is forced to "0", the end spinner is set from today's month and the
                    // start spinner from the company month.
                    if(position == 3){
                        rdMonth.setChecked(true);
                        Spinner spStartMY = (Spinner) findViewById(R.id.spStartMY);
                        TextView textStartMY = (TextView) findViewById(R.id.textStartMY);
                        TextView textEndMY = (TextView) findViewById(R.id.textEndMY);
                        TextView textEndMY1 = (TextView) findViewById(R.id.textEndMY1);
                        Spinner spEndMY = (Spinner) findViewById(R.id.spEndMY);

                        rdYearGroup.setVisibility(View.GONE);
                        txtFor.setVisibility(View.GONE);

                        sIsYear = "0";
                        setCalenda(strToday);
                        int iMonth = calendar.get(Calendar.MONTH);
                        // Here the end month index is MONTH itself, so today's month is
                        // preselected, unlike onRadioClicked which subtracts one.
                        spEndMY.setSelection(iMonth);
                        spStartMY.setVisibility(View.GONE);

                        textStartMY.setVisibility(View.GONE);
                        textEndMY.setVisibility(View.VISIBLE);
                        textEndMY1.setVisibility(View.GONE);

                        // This local shadows the ctx field inside the branch.
                        Context ctx = getApplicationContext();

                        dbCompany db = new dbCompany(ctx);
                        int iCurrentMonth = db.getComMonth();

                        // A company month of 0 or less falls back to the first entry, "01/yyyy".
                        if(iCurrentMonth > 0){
                            spStartMY.setSelection(iCurrentMonth-1);
                        }else{
                            spStartMY.setSelection(0);
                        }

                    }else{
                        rdYearGroup.setVisibility(View.VISIBLE);
                        txtFor.setVisibility(View.VISIBLE);
                    }

                }else if(position == 1){
                    llType.setVisibility(View.GONE);
                    llchoose.setVisibility(View.GONE);
                    llSineYear.setVisibility(View.GONE);
                    llprint.setVisibility(View.VISIBLE);
                    llState3.setVisibility(View.GONE);
                    llDate.setVisibility(View.VISIBLE);
                }else if(position == 0){
                    llType.setVisibility(View.GONE);
                    llchoose.setVisibility(View.GONE);
                    llSineYear.setVisibility(View.GONE);
                    llprint.setVisibility(View.GONE);
                    llState3.setVisibility(View.GONE);
                    llDate.setVisibility(View.VISIBLE);
                }

                // Every type change, including the initial one, rebuilds the list for the new
                // document code.
                loadDataFromDBLinear();

            }

            public void onNothingSelected(AdapterView<?> adapterView) {
                return;
            }
        });

        Spinner spYear = (Spinner) findViewById(R.id.spYear);
        int iYear = calendar.get(Calendar.YEAR);
        sThisYears = String.valueOf(iYear);
        // With current year Y, sThisYears is Y and sYear is Y-1.
        sYear = String.valueOf(iYear - 1);

        //set spYear value

        String[] strValue = new String[5];
        // The year list holds Y, Y-1, Y-2, Y-3 and Y-4, newest first, so index 0 is the current
        // year.
        for(int i=0;i<5;i++){
            strValue[i] = String.valueOf(iYear - i);
        }
        sYesrs = strValue;
        ArrayAdapter<String> yearAdapter = new ArrayAdapter<String>(StatementListActivity.this, R.layout.spn_color_blue, sYesrs);

        spYear.setAdapter(yearAdapter);
        spYear.setSelection(0);
        spYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Replaces the year in both date fields with the chosen one. Text of ten or more
            // characters keeps its first six characters and gets the four-digit year appended,
            // which fits a ten-character date with the year last; shorter text is left unchanged.
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                iCurrentSelection1 = position;
                String sTemp = sYesrs[position];

                TextView tStartDate = (TextView) findViewById(R.id.textStartDate);
                TextView tEndDate = (TextView) findViewById(R.id.textEndDate);

                String sSDate = tStartDate.getText().toString();
                String sEDate = tEndDate.getText().toString();
                if(sSDate.length() >= 10){
                    sSDate = sSDate.substring(0,6);
                    sSDate = sSDate + sTemp;
                }

                if(sEDate.length() >= 10){
                    sEDate = sEDate.substring(0,6);
                    sEDate = sEDate + sTemp;
                }
                tStartDate.setText(sSDate);
                tEndDate.setText(sEDate);

                // Moves the picker defaults to the new start date, so the next picker opens in the
                // chosen year.
                setCalenda(sSDate);

            }

            public void onNothingSelected(AdapterView<?> adapterView) {
                return;
            }
        });

        Spinner spSource = (Spinner) findViewById(R.id.spSource);
        // Source list with an icon and label per entry, built from the same parallel arrays as the
        // row labels.
        CustomAdapter customAdapter = new CustomAdapter(getApplicationContext(),intImgRes,sExecAdapterNew,sExecAdapterVal);
        spSource.setAdapter(customAdapter);
        iCurrentSelectionSource = spSource.getSelectedItemPosition();
        String sSource = dbC.getString("statement_source","");


        Bundle bundle = new Bundle();
        for(int i = 0;i<sExecAdapterVal.length;i++){
            bundle.putString(sExecAdapterVal[i], sExecAdapterNew[i]);
        }

        if(!sSource.isEmpty()){
            int itemPosition;
            // The saved source code is passed to CustomAdapter.getPosition and the result is used
            // as the selection and current index.
            itemPosition = customAdapter.getPosition(sSource);
            spSource.setSelection(itemPosition);
            iCurrentSelectionSource = itemPosition;

        }else{
            spSource.setSelection(0);
            iCurrentSelectionSource = 0;
        }


        spSource.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                iCurrentSelectionSource = position;
                // Saves the source code for the next visit.
                dbC.setString("statement_source",sExecAdapterVal[position]);

            }

            public void onNothingSelected(AdapterView<?> adapterView) {
                return;
            }
        });
        int iThisMonth = calendar.get(Calendar.MONTH);

        Spinner spEndMY = (Spinner) findViewById(R.id.spEndMY);
        // Twelve month labels for the current year, "01/Y" through "12/Y"; label index i is month
        // i+1.
        String[] MX = new String[12];
        for(int i=0;i<12;i++){
           MX[i] = String.format("%02d", i+1) + "/"+String.valueOf(iYear);
        }

        ArrayAdapter<String> MYAdapter = new ArrayAdapter<String>(StatementListActivity.this, R.layout.simple_dropdown_item_small, MX);

        spEndMY.setAdapter(MYAdapter);
        // Calendar.MONTH is zero-based, so MONTH 4 selects index 4, "05/Y", today's month.
        spEndMY.setSelection(iThisMonth);
        // Selections of the month/year spinners are read directly with getSelectedItem when a
        // request is built, so the listeners do nothing.
        spEndMY.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

            }

            public void onNothingSelected(AdapterView<?> adapterView) {
                return;
            }
        });

        Spinner spStartMY = (Spinner) findViewById(R.id.spStartMY);
        // The start spinner shares the same adapter and starts at January.
        spStartMY.setAdapter(MYAdapter);
        spStartMY.setSelection(0);
        spStartMY.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

            }

            public void onNothingSelected(AdapterView<?> adapterView) {
                return;
            }
        });
    }

    /**
     * Parses a "01-MM-yyyy" string into calendar1, leaving the form's calendar and picker defaults
     * untouched.
     */
    private void setCalendaTemp(String sDate){
        Date date = _Global.ToDate1(sDate,null,null);
        calendar1 = Calendar.getInstance();
        calendar1.setTime(date);
    }
    /**
     * Turns "MM/yyyy" into "yyyy-MM-dd" for the last day of that month, using the month length
     * from calendar1: "04/Y" gives "Y-04-30". Text without a "/" returns "".
     */
    private String genLastDayFromMY(String sMY){
        String sResult = "";
        String[] strVal = sMY.split("/");
        String mm = "";
        String yy = "";
        if(strVal.length > 1){
            yy = strVal[1];
            mm = strVal[0];
            setCalendaTemp("01-"+mm+"-"+yy);
            int ld = calendar1.getActualMaximum(calendar1.DAY_OF_MONTH);
            sResult = yy+"-"+mm+"-"+String.format("%02d", ld);
        }
        return sResult;
    }
    /**
     * Turns "MM/yyyy" into the first day, "yyyy-MM-01"; "04/Y" gives "Y-04-01". The result is
     * built from the text alone, and text without a "/" returns "".
     */
    private String genStartDayFromMY(String sMY){
        String sResult = "";
        String[] strVal = sMY.split("/");
        String mm = "";
        String yy = "";
        if(strVal.length > 1){
            yy = strVal[1];
            mm = strVal[0];
            setCalendaTemp("01-"+mm+"-"+yy);
            sResult = yy+"-"+mm+"-01";
        }
        return sResult;
    }
    /**
     * Turns "MM/yyyy" into that month with the company's day zero-padded: a company day of 5 and
     * "04/Y" give "Y-04-05". Text without a "/" returns "".
     */
    private String genStartComFromMY(String sMY){
        String sResult = "";
        String[] strVal = sMY.split("/");
        String mm = "";
        String yy = "";
        if(strVal.length > 1){
            yy = strVal[1];
            mm = strVal[0];
            setCalendaTemp("01-"+mm+"-"+yy);
            dbCompany db = new dbCompany(this);
            int iDay = db.getComDay();

            sResult = yy+"-"+mm+"-"+String.format("%02d", iDay);
        }
        return sResult;
    }
    /**
     * Parses an input-format date into calendar and copies its year, zero-based month and day into
     * the picker defaults.
     */
    private void setCalenda(String sDate){
        Date date = _Global.ToDate1(sDate,null,null);
        calendar = Calendar.getInstance();
        calendar.setTime(date);

        iYear = calendar.get(Calendar.YEAR);
        iMonth = calendar.get(Calendar.MONTH);
        iDay = calendar.get(Calendar.DAY_OF_MONTH);
    }
    /**
     * Opens the picker on the defaults last set by setCalenda, which onClickDate sets from the
     * tapped field.
     */
    public void setDate(View view){
        new DatePickerDialog(this,myDateListener,iYear,iMonth,iDay).show();
    }
    private DatePickerDialog.OnDateSetListener myDateListener = new
            DatePickerDialog.OnDateSetListener(){
                @Override
                public void onDateSet(DatePicker datePicker,int year,int month,int day){
                    Calendar selectedDate;
                    selectedDate = Calendar.getInstance();
                    selectedDate.set(year,month,day);
                    showDate(selectedDate.getTime());
                }
            };
    /**
     * Writes the picked date into the field named by textId, keeping the start no later than the
     * end. An end date must be on or after the current start, otherwise a toast is shown and the
     * field is unchanged. Any other textId leaves both fields unchanged.
     */
    private void showDate(Date date){
        String sDate = _Global.toInputDateFormat(date,null,null);
        TextView tStartDate = (TextView) findViewById(R.id.textStartDate);
        TextView tEndDate = (TextView) findViewById(R.id.textEndDate);

        Date dTemp1 = _Global.ToDate1(tStartDate.getText().toString().trim(),null,null);
        Date dTemp2 = _Global.ToDate1(tEndDate.getText().toString().trim(),null,null);
        Date dTemp = _Global.ToDate1(sDate,null,null);
        if(textId == R.id.textEndDate){
            // Both sides come from ToDate1 on date-only strings, so a same-day pick is caught by
            // equals.
            if(dTemp.after(dTemp1) || dTemp.equals(dTemp1)){
                tEndDate.setText(sDate);
            }else{
                Toast.makeText(ctx,"ห้ามใส่วันที่น้อยกว่าวันที่เริ่มต้น",Toast.LENGTH_SHORT).show();
            }
        }else if(textId == R.id.textStartDate) {
            // A start date later than the current end value also moves the end date to it.
            // Otherwise only the start field changes.
            if(dTemp.getTime() > dTemp2.getTime()){
                tStartDate.setText(sDate);
                tEndDate.setText(sDate);

            }else{
                tStartDate.setText(sDate);
            }
        }else {
            return;
        }
    }
    /**
     * Records which field was tapped and loads its date as the picker default; textId must be set
     * before the picker opens, because showDate reads it when the date comes back.
     */
    public void onClickDate(View view){
        TextView tx = (TextView) view;
        this.textId = tx.getId();

        String sDate = tx.getText().toString().trim();
        setCalenda(sDate);
        setDate(view);
    }

    /**
     * Resets the tables of every row whose delete flag is set in lvStatement, then rebuilds the
     * linear list. The flags come from MyAdapter's checkboxes, so only rows loaded through
     * loadDataFromDB can be selected here.
     */
    public void onClickClearStatement(View view) {
        int i,n;
        String sGid = "";
        n = lvStatement.size();
        dbStatement db = new dbStatement(this);
        for(i=0;i<n;i++){
            modelStatement modelList = lvStatement.get(i);
            boolean isCheck =  modelList.isDel();
            if(isCheck){
                sGid = modelList.getsGid();
                db.resetTables(sGid);
            }
        }
        db.close();
        loadDataFromDBLinear();
    }
    /**
     * Builds a request record from the form and inserts it into the local statement table with
     * status "request", then rebuilds the list. It returns at once when the secure key is empty or
     * a request is already in flight. Dates come from the date fields for types 0, 1 and 4 and
     * from the month/year spinners for types 2 and 3, and the record's gid is generated from its
     * own values.
     */
    public void onClickStatement(View view){

        String sStatus = "request";

        String secureKey = CsgProviderHelper.getSecureKey();
        if(secureKey.isEmpty())return ;

        Bundle bundle = new Bundle();

        if(reqLitecall){
            Toast.makeText(this,"กำลังร้องขอ",Toast.LENGTH_LONG).show();
            return;
        }
        strQuestForCuacc = _Global.getGID("request");
        // The busy flag is held only while this method runs, since it is cleared after the insert
        // below.
        reqLitecall = true;
        TextView tStartDate = (TextView) findViewById(R.id.textStartDate);
        TextView tEndDate = (TextView) findViewById(R.id.textEndDate);

        String sTxtLdid = sVal[iCurrentSelection];
        String sSource = sExecAdapterVal[iCurrentSelectionSource];
        String sStartDate = tStartDate.getText().toString().trim();
        String sEndDate = tEndDate.getText().toString().trim();

        Spinner spEndMY = (Spinner) findViewById(R.id.spEndMY);
        Spinner spStartMY = (Spinner) findViewById(R.id.spStartMY);
        if(spStartMY == null){
            Log.d("statement","ss");
        }
        String sStartMY = spStartMY.getSelectedItem().toString();
        String sEndMY = spEndMY.getSelectedItem().toString();

        // Converts the displayed date to database format and keeps only the "yyyy-MM-dd" part.
        sStartDate = _Global.toDbDateFormat(sStartDate,null,null);
        if(sStartDate.length() >= 10){
            sStartDate = sStartDate.substring(0,10);
        }
        sEndDate = _Global.toDbDateFormat(sEndDate,null,null);
        if(sEndDate.length() >= 10){
            sEndDate = sEndDate.substring(0,10);
        }

        dbStatement db = new dbStatement(getApplicationContext());
        ContentValues statementPrintValue = new ContentValues();

        String sStartDateTax = "";
        String sEndDateTax = "";
        // Yearly mode spans from the company start day in the start month to the last day of the
        // end month; monthly mode spans the whole end month, for example "04/Y" gives "Y-04-01" to
        // "Y-04-30".
        if(sIsYear.equalsIgnoreCase("1")){
            sStartDateTax = genStartComFromMY(sStartMY);
            sEndDateTax = genLastDayFromMY(sEndMY);
        }else{
            sStartDateTax = genStartDayFromMY(sEndMY);
            sEndDateTax = genLastDayFromMY(sEndMY);
        }

        // Types 2 and 3 also store the year, the yearly flag and the comparison flag, and replace
        // the field dates with month/year dates.
        if(iCurrentSelection == 2 || iCurrentSelection == 3){
            if(sIsBefore.equalsIgnoreCase("1")){
                statementPrintValue.put("s_statement_sine_year",sYear);
            }else{
                statementPrintValue.put("s_statement_sine_year",sThisYears);
            }
            statementPrintValue.put("s_statement_is_year",sIsYear);
            statementPrintValue.put("s_statement_compare_before_year",sIsBefore);

            // Type 3 uses the company start of the start month through the end of the end month
            // whatever sIsYear holds; type 2 uses the mode-dependent range above.
            if(iCurrentSelection == 3){
                sStartDate = genStartComFromMY(sStartMY);
                sEndDate = genLastDayFromMY(sEndMY);
            }else{
                sStartDate = sStartDateTax;
                sEndDate = sEndDateTax;
            }

        }

        statementPrintValue.put("s_report_source", sSource);
        statementPrintValue.put("s_statement_doc_type", sTxtLdid);
        statementPrintValue.put("s_statement_start_date", sStartDate);
        statementPrintValue.put("s_statement_end_date", sEndDate);
        statementPrintValue.put("s_statement_status", sStatus);
        statementPrintValue.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));

        // The gid is generated from the values before s_gid itself is added.
        String sGid = db.genTableGID(statementPrintValue);
        statementPrintValue.put("s_gid", sGid);

        bundle.putString("package_name",_Global.getPackageName());
        bundle.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
        bundle.putString("s_quest_num", strQuestForCuacc);
        bundle.putString("s_priority", "000");

        if(iCurrentSelection == 2 || iCurrentSelection == 3){
            if(sIsBefore.equalsIgnoreCase("1")){
                bundle.putString("s_statement_sine_year", sYear);
            }else{
                bundle.putString("s_statement_sine_year", sThisYears);
            }
            bundle.putString("s_statement_is_year", sIsYear);
            bundle.putString("s_statement_compare_before_year", sIsBefore);
        }

        bundle.putString("s_statement_doc_type", sTxtLdid);
        bundle.putString("s_report_source", sSource);
        bundle.putString("s_statement_start_date", sStartDate);
        bundle.putString("s_statement_end_date", sEndDate);
        bundle.putString("s_statement_status", sStatus);
        bundle.putString("s_gid", sGid);
        bundle.putString("s_company", _Global.getCompanyCode());
        bundle.putString("s_cuacc", _Global.getUserEmail());
        bundle.putString("s_orgcode",_Global.getOrgCode());
        bundle.putString("s_function", "s_get_my_accounting_report");

        // The insert result is only logged.
        Log.d("statement 1",String.valueOf(db.InsertStatement(sGid,statementPrintValue)));
        reqLitecall = false;
        db.close();

        // Rebuilds the list so the new request row appears at once.
        loadDataFromDBLinear();
    }
    /**
     * Sends a report request through a content provider call and polls for its result. It builds
     * the same record and request bundle as onClickStatement, but with the source fixed to
     * sExecAdapterVal[0]. A null reply shows a server error; otherwise a runnable on the main
     * looper asks for the result once a second until success, a final code or the timeout. Returns
     * true whenever the first call completes without an exception, including a null reply, and
     * false when blocked or when the call throws.
     */
    private boolean requestDataStatement(){

        // Looked up here because the error path below writes to these views.
        llRequestGProduct = (LinearLayout) findViewById(R.id.llRequestGProduct);
        gProdProgressBar = (ProgressBar) findViewById(R.id.progressWebConnect);
        imgRefreshGProduct = (ImageView) findViewById(R.id.imageRefreshGProduct);
        txtCountDown = (TextView) findViewById(R.id.textCountDown);
        txtErrorMsg = (TextView) findViewById(R.id.textErrorMsg);

        String sStatus = "request";

        String secureKey = CsgProviderHelper.getSecureKey();
        if(secureKey.isEmpty())return false;

        Bundle bundle = new Bundle();

        if(reqLitecall){
            Toast.makeText(this,"กำลังร้องขอ",Toast.LENGTH_LONG).show();
            return false;
        }
        strQuestForCuacc = _Global.getGID("request");
        reqLitecall = true;
        TextView tStartDate = (TextView) findViewById(R.id.textStartDate);
        TextView tEndDate = (TextView) findViewById(R.id.textEndDate);


        String sTxtLdid = sVal[iCurrentSelection];
        // Fixed to the first source code, so the failure handling below always sees "storage".
        String sSource = sExecAdapterVal[0];
        String  sStartDate = tStartDate.getText().toString().trim();
        String sEndDate = tEndDate.getText().toString().trim();

        Spinner spEndMY = (Spinner) findViewById(R.id.spEndMY);
        Spinner spStartMY = (Spinner) findViewById(R.id.spStartMY);
        if(spStartMY == null){
            Log.d("statement","ss");
        }
        String sStartMY = spStartMY.getSelectedItem().toString();
        String sEndMY = spEndMY.getSelectedItem().toString();

        sStartDate = _Global.toDbDateFormat(sStartDate,null,null);
        if(sStartDate.length() >= 10){
            sStartDate = sStartDate.substring(0,10);
        }
        sEndDate = _Global.toDbDateFormat(sEndDate,null,null);
        if(sEndDate.length() >= 10){
            sEndDate = sEndDate.substring(0,10);
        }

        dbStatement db = new dbStatement(getApplicationContext());
        ContentValues statementPrintValue = new ContentValues();

        String sStartDateTax = "";
        String sEndDateTax = "";
        if(sIsYear.equalsIgnoreCase("1")){
            sStartDateTax = genStartComFromMY(sStartMY);
            sEndDateTax = genLastDayFromMY(sEndMY);
        }else{
            sStartDateTax = genStartDayFromMY(sEndMY);
            sEndDateTax = genLastDayFromMY(sEndMY);
        }

        if(iCurrentSelection == 2 || iCurrentSelection == 3){
            if(sIsBefore.equalsIgnoreCase("1")){
                statementPrintValue.put("s_statement_sine_year",sYear);
            }else{
                statementPrintValue.put("s_statement_sine_year",sThisYears);
            }
            statementPrintValue.put("s_statement_is_year",sIsYear);
            statementPrintValue.put("s_statement_compare_before_year",sIsBefore);

            if(iCurrentSelection == 3){
                sStartDate = genStartComFromMY(sStartMY);
                sEndDate = genLastDayFromMY(sEndMY);
            }else{
                sStartDate = sStartDateTax;
                sEndDate = sEndDateTax;
            }

        }

        statementPrintValue.put("s_report_source", sSource);
        statementPrintValue.put("s_statement_doc_type", sTxtLdid);
        statementPrintValue.put("s_statement_start_date", sStartDate);
        statementPrintValue.put("s_statement_end_date", sEndDate);
        statementPrintValue.put("s_statement_status", sStatus);
        statementPrintValue.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));

        String sGid = db.genTableGID(statementPrintValue);
        statementPrintValue.put("s_gid", sGid);

        bundle.putString("package_name",_Global.getPackageName());
        bundle.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
        bundle.putString("s_quest_num", strQuestForCuacc);
        bundle.putString("s_priority", "000");

        if(iCurrentSelection == 2 || iCurrentSelection == 3){
            if(sIsBefore.equalsIgnoreCase("1")){
                bundle.putString("s_statement_sine_year", sYear);
            }else{
                bundle.putString("s_statement_sine_year", sThisYears);
            }
            bundle.putString("s_statement_is_year", sIsYear);
            bundle.putString("s_statement_compare_before_year", sIsBefore);
        }

        bundle.putString("s_statement_doc_type", sTxtLdid);
        bundle.putString("s_report_source", sSource);
        bundle.putString("s_statement_start_date", sStartDate);
        bundle.putString("s_statement_end_date", sEndDate);
        bundle.putString("s_statement_status", sStatus);
        bundle.putString("s_gid", sGid);
        bundle.putString("s_company", _Global.getCompanyCode());
        bundle.putString("s_cuacc", _Global.getUserEmail());
        bundle.putString("s_orgcode", _Global.getOrgCode());
        bundle.putString("s_function", "s_get_my_accounting_report");

        Uri uri;
        Bundle bundleReturn;


        uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
        try{
            // The secure key is passed as the call's argument string alongside the request bundle.
            bundleReturn = getContentResolver().call(uri, "REQ_LOOKUP_LITE_CALL",secureKey,bundle);

            if(bundleReturn == null){

                // response error
                gProdProgressBar.setVisibility(View.GONE);
                imgRefreshGProduct.setVisibility(View.VISIBLE);
                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                reqLitecall = false;

            }else{

                // Start time for the polling timeout, shared by every run of the runnable below.
                final long lStartTimeLoop =  System.currentTimeMillis();
                final Handler handlerGProduct = new Handler(Looper.getMainLooper());
                final Runnable myRun = new Runnable() {
                    long TimeLoop = 0;
                    @Override
                    public void run() {
                        // Clearing reqLitecall from anywhere ends the polling at its next run.
                        if(reqLitecall == false)return;
                        String secureKey = CsgProviderHelper.getSecureKey();
                        Bundle bundleReqTranSlip = new Bundle();
                        bundleReqTranSlip.putString("s_quest_num", strQuestForCuacc);
                        bundleReqTranSlip.putString("s_cuacc", _Global.getUserEmail());

                        Uri uri;
                        uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
                        // Each poll sends only the request number and user, which tie it to the
                        // request sent above.
                        Bundle bundle = getContentResolver().call(uri, "REQ_LOOKUP_LITE_RESULT", secureKey, bundleReqTranSlip);
                        // A null reply ends this run without posting another, so polling stops.
                        if (bundle != null) {
                            // Result code 8 shows a not-found toast and posts no further run.
                            if (bundle.getInt("iResult") == 8) {
                                Toast.makeText(getApplicationContext(), "Lookup Executive report not found...", Toast.LENGTH_LONG).show();
                            } else if (bundle.getInt("iResult") == 0) {
                                // Result code 0 carries a JSON array whose first object's
                                // err_accounting_from field decides the outcome; a missing or
                                // empty array ends the run without changes.
                                String sValue = bundle.getString("ja_list_data");
                                if(sValue == null)return ;
                                if(sValue.equalsIgnoreCase("[]"))return ;

                                try {
                                    JSONArray jsonArray = new JSONArray(sValue);
                                    JSONObject obj = jsonArray.getJSONObject(0);
                                    if(jsonArray.length() > 0){
                                        String sFormula = obj.get("err_accounting_from").toString();
                                        if(sFormula != null){
                                            // A set error marker shows a failure dialog chosen by
                                            // source; the index order of getAlertDialogFail
                                            // differs from sExecAdapterVal, so "storage" maps to
                                            // dialog 3.
                                            if(sFormula.equalsIgnoreCase("not implemente")){

                                                if(sSource.equalsIgnoreCase("backenderp")){
                                                    getAlertDialogFail(0);
                                                }else if(sSource.equalsIgnoreCase("accountant")){
                                                    getAlertDialogFail(1);
                                                }else if(sSource.equalsIgnoreCase("accounting_firm")){
                                                    getAlertDialogFail(2);
                                                }else if(sSource.equalsIgnoreCase("storage")){
                                                    getAlertDialogFail(3);
                                                }

                                                reqLitecall = false;
                                                return;

                                            }else{
                                                // An empty marker means success: only then is the
                                                // local record inserted, the database closed and the
                                                // list rebuilt, using the values captured from the
                                                // enclosing call.
                                                if(sFormula.isEmpty()){
                                                    Log.d("statement 1",String.valueOf(db.InsertStatement(sGid,statementPrintValue)));
                                                    db.close();

                                                    loadDataFromDBLinear();

                                                }
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // Every result-0 reply that gets this far ends the request,
                                // successful or not.
                                reqLitecall = false;
                                return;

                            } else if (bundle.getInt("iResult") == -3) {
                                // when data loading...
                                TimeLoop = System.currentTimeMillis();

                                if (TimeLoop - lStartTimeLoop < ( _Global.intGCM_Timeout * 1000)) {

                                    final long TimeWait = _Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000);
                                    handlerGProduct.postDelayed(this, 1000);

                                    return;
                                } else {
                                    // Timed out: clear the busy flag and show a retry warning.
                                    reqLitecall = false;
                                    final DialogInterface.OnClickListener dialogClickListenerLine = new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    };

                                    LayoutInflater inflaterLine = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                    View vResultLine = inflaterLine.inflate(R.layout.alert_dialog_warning, null);
                                    final AlertWarningDialog myDialogLine = new AlertWarningDialog(ctx, "", vResultLine);
                                    String sMsg = "ร้องขอไม่สำเร็จ กรุณาลองใหม่";
                                    myDialogLine.setsDetail1(sMsg);
                                    myDialogLine.setShowImage(false);
                                    myDialogLine.setTextFromDb();
                                    myDialogLine.setPositiveButton(android.R.string.yes, dialogClickListenerLine).show();

                                    return;
                                }
                            } else {
                                return;
                            }
                        }
                    }
                };
                // The first poll runs as soon as the main looper is free.
                handlerGProduct.post(myRun);
            }

            return true;
        }catch (Exception e) {
            AppHelper.errWaitCsgaccount(ctx,this,e.getMessage());
            reqLitecall = false;
        }
        return false;
    }


    /**
     * Shows a warning dialog asking the user to choose another source; the index 0 to 3 selects
     * the message, and any other index leaves the message empty.
     */
    private void getAlertDialogFail(int  i){

        ActivityManager am = (ActivityManager) this.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        am.getRunningTasks(1).get(0).topActivity.getClassName();
        final DialogInterface.OnClickListener dialogClickListenerLine = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        };

        LayoutInflater inflaterLine = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vResultLine = inflaterLine.inflate(R.layout.alert_dialog_warning, null);
        // Built on the activity's ctx, so the dialog belongs to this screen.
        final AlertWarningDialog myDialogLine = new AlertWarningDialog(ctx,"ALERT_HAS_COMPANY", vResultLine);

        String sMsg = "";
        if(i == 0){
            sMsg = "ไม่มีรายงานผู้บริหารมาจากโปรแกรมบัญชีของกิจการ กรุณาเลือกแหล่งที่มาใหม่";
        }

        if(i == 1){
            sMsg = "ไม่มีรายงานผู้บริหารมาจากผู้ทำบัญชีให้ กรุณาเลือกแหล่งที่มาใหม่";
        }

        if(i == 2){
            sMsg = "ท่านยังไม่ได้ได้เลือกใช้บริการทำบัญชีจากสำนักงานบัญชี กรุณาเลือกแหล่งที่มาใหม่";
        }

        if(i == 3){
            sMsg = "ไม่มีรายงานผู้บริหารมาจากCloud Storage กรุณาเลือกแหล่งที่มาใหม่";
        }

        myDialogLine.setsDetail1(sMsg);

        myDialogLine.setShowImage(false);
        myDialogLine.setTextFromDb();

        myDialogLine.setPositiveButton("Yes", dialogClickListenerLine).show();

    }

    /**
     * Shows a fixed warning that only one report per type can be requested and the latest must be
     * deleted first.
     */
    private void getAlertDialogHasRow(){
        Context ctx = this;
        ActivityManager am = (ActivityManager) this.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        am.getRunningTasks(1).get(0).topActivity.getClassName();
        final DialogInterface.OnClickListener dialogClickListenerLine = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        };

        LayoutInflater inflaterLine = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vResultLine = inflaterLine.inflate(R.layout.alert_dialog_warning, null);
        final AlertWarningDialog myDialogLine = new AlertWarningDialog(ctx,"ALERT_HAS_STATEMENT", vResultLine);
        myDialogLine.setsHeader("Warring");
        myDialogLine.setsDetail1("สามารถของบการเงินได้ประเภทละ 1 รายงาน กรุณาลบรายการล่าสุดก่อน");

        myDialogLine.setShowImage(false);
        myDialogLine.setTextFromDb();

        myDialogLine.setPositiveButton("Yes", dialogClickListenerLine).show();
    }
    /**
     * Shows the clear button when any entry in lvStatement has its delete flag set, stopping at
     * the first one found, and hides it otherwise.
     */
    public void checkDelButton(){
        int i,n;
        n = lvStatement.size();
        boolean ret = false;
        for(i=0;i<n;i++){
            modelStatement modelList = lvStatement.get(i);
            boolean isCheck =  modelList.isDel();
            if(isCheck){
                ret = true;
                break;
            }
        }

        TextView txtClear = (TextView) findViewById(R.id.txtClear);

        if(ret){
            txtClear.setVisibility(View.VISIBLE);
        }else{
            txtClear.setVisibility(View.GONE);
        }
    }


    /**
     * Created with the no-argument constructor while the activity is built, so it runs on the main
     * thread's looper and can touch views.
     */
    final Handler timerHandler = new Handler();
    boolean isRefresh = false;

    /**
     * Tick counter for timerRunnable, starting at 1; every 30th tick refreshes the account link,
     * which is about every 300 seconds at 10 seconds per tick.
     */
    int iCount = 1;

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the refresh cycle each time the activity comes to the front. isRefresh stops a
        // second cycle from starting.
        TimerRefresh();
        return;
    }

    /**
     * Starts the loop once: refreshes the account link immediately and schedules the first tick
     * after 3 seconds; later calls while isRefresh is set do nothing.
     */
    private void TimerRefresh(){
        if(!this.isRefresh){

            isRefresh = true;
            AppHelper.getUpCsgAccount(ctx,thisapp);
            timerHandler.postDelayed(timerRunnable, 3000);
            return;
        }else{
            return;
        }
    }
    /**
     * One tick of the refresh loop: rebuilds the list unless a request is in flight, refreshes the
     * adapter if one exists, refreshes the account link on every 30th tick, and reposts itself
     * after 10 seconds.
     */
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // Guards a tick that was already dispatched when onPause cleared the flag.
            if (!isRefresh){
                return;
            }
            iCount++;

            if (!StatementListActivity.this.reqLitecall) {
                loadDataFromDBLinear();
            }

            // myAdapter exists only after loadDataFromDB has run.
            if(myAdapter != null){
                myAdapter.notifyDataSetChanged();
            }

            if (iCount % 30 == 0) {
                AppHelper.getUpCsgAccount(ctx, thisapp);
            }

            // The loop continues only through this repost, so removing the callback in onPause
            // ends it.
            timerHandler.postDelayed(this, 1000*10);
        }
    };

    @Override
    public void onPause(){
        super.onPause();
        // Clearing isRefresh and removing the callback stops the loop, and lets onResume begin a
        // new cycle later.
        isRefresh = false;
        timerHandler.removeCallbacks(timerRunnable);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if(itemId == android.R.id.home){
            onBackPressed();
        }
        return true;
    }

}
