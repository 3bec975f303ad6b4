/*
 * Shows a sales summary report: a header with totals and cash/credit split, then one table row per
 * document, read from one of two local report stores. onCreate fills the date range, builds the
 * source spinner and calls checkReport. checkReport picks the store from what data exists and the
 * user's role, then calls getReportFromDB, which rebuilds the layout through loadLayout before
 * filling it. The refresh menu item sends a report request and polls an external content provider
 * every second until data arrives, the user cancels or the timeout passes. On success it runs
 * checkReport again to redraw from the stores.
 */
package com.solverex.crystalpos;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportDailyTotalSummaryActivity extends AppCompatActivity {
    /**
     * Created by RequestReportBuy and dismissed from the polling runnable, its Cancel button or
     * the delayed success callback.
     */
    ProgressDialog mProgressDialog;
    /**
     * Year, month (0-based, as Calendar and DatePickerDialog use it) and day used to seed the next
     * date picker; set by setCalenda.
     */
    private int iYear, iMonth, iDay;
    private Calendar calendar, calendar1;
    /**
     * View id of the date TextView last tapped; showDate uses it to decide whether the picked date
     * sets the start or the end of the range.
     */
    private int textId;
    Context ctx;
    /**
     * Fallback texts keyed by view id name, handed to genView when a translation row is applied.
     */
    ContentValues cvText;

    /**
     * Parallel arrays indexed by iCurrentSelectionSource: the stored source value, its label and
     * its spinner icon; setSpinner may replace all three together, so they must keep the same
     * length.
     */
    String[] sExecAdapterVal = new String[]{"storage", "backenderp"};
    String[] sExecAdapterNew = new String[]{"1.มาจาก Cloud Storage", "2.มาจาก Formula ที่บริษัท"};
    int[] intImgRes = new int[]{R.drawable.server_storage1, R.drawable.server_storage1};

    String strToday;
    /**
     * Last zoom progress, with -1 meaning none stored; static, so it is shared by every instance
     * of this activity.
     */
    static int iProcess = -1;
    LinearLayout reportLoadLayout;
    SeekBar sbZoom;

    /**
     * SeekBar range is 0..iMax and iHalf is the progress that gives zoom 1.0.
     */
    double iZoom = 1;
    int iMax = 200;
    int iHalf = 100;

    String strPACKAGE_NAME;

    /**
     * Lets the spinner listener skip its first callback, because onCreate already runs
     * checkReport.
     */
    boolean isFistTime = true;
    /**
     * Set by checkReport: hasOrgReport when the summary store has a head row and the user is
     * administrator or Owner, hasCuaccReport when the daily report store has one.
     */
    boolean hasOrgReport = false;
    boolean hasCuaccReport = false;

    /**
     * Index into sExecAdapterVal of the selected source; it selects which stored report head
     * checkReport and getReportFromDB read.
     */
    int iCurrentSelectionSource = 0;
    /**
     * True while a report request is being polled; clearing it makes the next polling tick return
     * without rescheduling, which is how Cancel stops the loop.
     */
    boolean reqLitecall = false;

    /**
     * Order matters: setSpinner sets iCurrentSelectionSource from the saved choice before
     * checkReport reads it, and translations are applied last, after the views exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_report_daily_sale);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(true);
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled((true));

        this.setTitle("รายงานยอดขาย");

        this.ctx = this;
        // Decimal digits used by CsgProviderHelper.Format for the amounts shown below.
        CsgProviderHelper.setDecimalDigit(2, 2, 0);

        sbZoom = (SeekBar) findViewById(R.id.sbZoom);

        this.strToday = _Global.CurrentInputDate(0);

        String strsDay = "01";
        // Default start date: the first two characters of today's input-format date are replaced
        // with "01". For a value that starts with a two-digit day, day 15 becomes day 01 of the
        // same month.
        String strsThisDate = strsDay + strToday.substring(2);

        TextView tvStart = (TextView) findViewById(R.id.textStartDate);
        TextView tvEnd = (TextView) findViewById(R.id.textEndDate);
        tvEnd.setText(strToday);
        tvStart.setText(strsThisDate);

        // Seeds the date picker fields with today until a date field is tapped.
        this.setCalenda(strToday);

        setSpinner();
        checkReport();

        this.setCvTextDefault();
        this.getTranslateFromDb();
    }

    /**
     * Only txtHeader has a fallback text; every other id gets null from cvText.getAsString.
     */
    private void setCvTextDefault() {

        this.cvText = new ContentValues();
        this.cvText.put("txtHeader", "แหล่งที่มา");
    }

    /**
     * Applies stored translations for the user's language to views found by resource name. If
     * there are no rows, or fewer than 8, the default rows are generated and queried again. Each
     * row's id name is resolved through getIdentifier, which returns 0 for an unknown name, so
     * such rows are skipped.
     */
    private void getTranslateFromDb() {
        String sLanguageCode;

        dbUserProfile dbUP = new dbUserProfile(this);
        sLanguageCode = dbUP.getMyLanguage();

        dbTranslate dbT = new dbTranslate(this);
        Cursor c = dbT.getAllItemFromActivity("REPORTALL_DETAILS_ACTIVITY", sLanguageCode);
        if (c != null) {
            c.moveToFirst();
            int cItems = c.getCount();
            if (cItems > 0) {
                // A partial set (fewer than 8 rows) is treated as missing: defaults are generated
                // and the cursor is replaced by a fresh query.
                if (cItems < 8) {
                    dbT.genTextFromreportalldetail(null);
                    dbT.genEmptyTextreportalldetail(sLanguageCode);
                    c.close();
                    c = dbT.getAllItemFromActivity("REPORTALL_DETAILS_ACTIVITY", sLanguageCode);
                    c.moveToFirst();
                    cItems = c.getCount();
                }
                for (int i = 0; i < cItems; i++) {
                    String sRId = c.getString(c.getColumnIndex("s_translate_item_r_id"));
                    String sText = c.getString(c.getColumnIndex("s_translate_item_text"));
                    String sViewType = c.getString(c.getColumnIndex("s_translate_item_type"));

                    int r_id = this.getResources().getIdentifier(sRId, "id", this.getPackageName());
                    if (r_id > 0) {
                        dbT.genView(this, this.getWindow().getDecorView(), r_id, sText, sViewType, sRId, sLanguageCode,
                                "REPORTALL_DETAILS_ACTIVITY", this.cvText.getAsString(sRId));
                    }
                    c.moveToNext();
                }
            } else {
                // No rows at all: generate defaults and empty entries for this language, then
                // apply the new query's rows the same way.
                dbT.genTextFromreportalldetail(null);
                dbT.genEmptyTextreportalldetail(sLanguageCode);
                c.close();
                c = dbT.getAllItemFromActivity("REPORTALL_DETAILS_ACTIVITY", sLanguageCode);
                if (c != null) {
                    c.moveToFirst();
                    cItems = c.getCount();
                    for (int i = 0; i < cItems; i++) {
                        String sRId = c.getString(c.getColumnIndex("s_translate_item_r_id"));
                        String sText = c.getString(c.getColumnIndex("s_translate_item_text"));
                        String sViewType = c.getString(c.getColumnIndex("s_translate_item_type"));

                        int r_id = this.getResources().getIdentifier(sRId, "id", this.getPackageName());
                        if (r_id > 0) {
                            dbT.genView(this, this.getWindow().getDecorView(), r_id, sText, sViewType, sRId, sLanguageCode,
                                    "REPORTALL_DETAILS_ACTIVITY", this.cvText.getAsString(sRId));
                        }
                        c.moveToNext();
                    }
                }
            }
            // Runs only when the first query returned a cursor; it closes whichever cursor is
            // current at this point.
            c.close();
        }
        dbT.close();
    }

    /**
     * Swaps the reportLoadLayout view for a freshly inflated report layout at the same position in
     * its parent, so each report load starts from empty views. It then rewires the zoom bar,
     * restores the saved zoom and fills the company header.
     */
    @SuppressLint({"WrongConstant", "SetTextI18n"})
    public void loadLayout() {
        View view = findViewById(R.id.reportLoadLayout);

        ViewGroup viewParent = (ViewGroup) view.getParent();
        int index = viewParent.indexOfChild(view);

        // The old view is removed before inflating, and the new one is inserted at the saved index
        // so the sibling order stays the same.
        viewParent.removeView(view);
        view = getLayoutInflater().inflate(R.layout.activity_report_daily_total_sumary_main, viewParent, false);
        viewParent.addView(view, index);// ใส่ลงในตำแหน่งเดิม

        reportLoadLayout = (LinearLayout) findViewById(R.id.reportLoadLayout);

        // Screen density converts the base width in dp to pixels.
        final float scale = getResources().getDisplayMetrics().density;

        sbZoom = (SeekBar) findViewById(R.id.sbZoom);
        sbZoom.setMax(iMax);
        dbOptionCookie dbo = new dbOptionCookie(ctx);
        iProcess = (int) dbo.getNumber("report_off_shift_zoom", -1);
        dbo.close();
        // The saved progress, or the midpoint (zoom 1.0) when none is stored, is set before the
        // listener is attached, so it is not written back to the option store.
        sbZoom.setProgress(iProcess != -1 ? iProcess : iMax / 2);
        sbZoom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Every change is saved under report_off_shift_zoom, so the next loadLayout or
                // activity start can restore it.
                iProcess = progress;
                dbOptionCookie dbo = new dbOptionCookie(ctx);
                dbo.setNumber("report_off_shift_zoom", iProcess);
                dbo.close();

                // Maps progress linearly to zoom: 0 gives about 0.286, 100 gives 1.0 and 200 gives
                // about 1.714. For example, progress 150 gives 1 + 50/140 ≈ 1.357.
                iZoom = (1 + ((progress - iHalf) / 140.0));

                // Width in pixels is the base width × density × zoom; with density 2 and progress
                // 150 this is 500 × 2 × 1.357 ≈ 1357. Height stays wrap_content.
                int iScale = (int) (500 * scale * iZoom);
                LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                        iScale,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                reportLoadLayout.setLayoutParams(layout);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // A stored zoom is turned into a width with the same progress-to-zoom mapping. Without
        // one, the width is based on zoom 1.0.
        if (iProcess != -1) {
            iZoom = (1 + ((iProcess - iHalf) / 140.0));
            int iScale = (int) (500 * scale * iZoom);
            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                    iScale,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            reportLoadLayout.setLayoutParams(layout);
        } else {
            iZoom = 1;
            int iScale = (int) (500 * scale * iZoom);
            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                    iScale,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            reportLoadLayout.setLayoutParams(layout);
        }

        //ใส่ข้อมูลยส่วนหัว
        dbCompany dbCom = new dbCompany(this);
        String strCompName = dbCom.getCompanyHeaderName();

        TextView tvCompName = (TextView) findViewById(R.id.txtComHeader);
        tvCompName.setText(strCompName);

    }

    /**
     * Decides which store to show for the selected source. If both exist it asks the user through
     * a dialog; otherwise it loads the only one that exists. When neither exists nothing is loaded
     * and the current layout stays. If a query returns null, the flag keeps its value from an
     * earlier call.
     */
    private void checkReport() {
        String sExecVal = sExecAdapterVal[iCurrentSelectionSource];

        dbDailyReport dbDR = new dbDailyReport(this);
        dbDailySummary dbDS = new dbDailySummary(this);

        Cursor cDailyReport = dbDR.getReportHeadByCode("s_get_report_salesummary", sExecVal);
        if (cDailyReport != null) {
            if (cDailyReport.getCount() > 0) {
                this.hasCuaccReport = true;
            } else {
                this.hasCuaccReport = false;
            }
            cDailyReport.close();
        }
        Cursor cDailySummary = dbDS.getReportHeadByCode("s_get_report_salesummary", sExecVal);
        if (cDailySummary != null) {
            if (cDailySummary.getCount() > 0) {
                this.hasOrgReport = true;
            } else {
                this.hasOrgReport = false;
            }
            cDailySummary.close();
        }

        //Check user Role
        dbCookies dbC = new dbCookies(this);
        // Only administrator or Owner roles may see the summary store, so for any other role the
        // flag is cleared even when data exists.
        String sRoles = dbC.getString("s_user_role_role", "");
        if (!dbC.IsThisPosition(sRoles, "administrator")
                && !dbC.IsThisPosition(sRoles, "Owner")) {
            this.hasOrgReport = false;
        }
        dbC.close();

        // With both stores available the user chooses. Positive loads the daily report store
        // (false) and negative loads the summary store (true).
        if (this.hasOrgReport && this.hasCuaccReport) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("เลือกดูรายงาน");
            builder.setMessage("ดูรวมทั้งกิจการ หรือดูเฉพาะสต๊อกของจุดขายนี้");
            builder.setPositiveButton("ดูเฉพาะสต๊อกของจุดขายนี้", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(android.content.DialogInterface dialog, int which) {
                    getReportFromDB(false);
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("ดูรวมทั้งกิจการ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(android.content.DialogInterface dialog, int which) {
                    getReportFromDB(true);
                    dialog.dismiss();
                }
            });
            builder.show();
        } else if (this.hasCuaccReport) {
            // Only one store has data, so it is loaded without asking.
            getReportFromDB(false);
        } else if (this.hasOrgReport) {
            getReportFromDB(true);
        }

        dbDR.close();
        dbDS.close();
    }

    /**
     * Fills the report from the head row and item rows of the chosen store: the summary store when
     * isOrgCode is true, otherwise the daily report store. A head cursor with no rows shows the
     * no-data text and hides the date rows. A null cursor changes nothing.
     */
    @SuppressLint("SetTextI18n")
    public void getReportFromDB(boolean isOrgCode) {

        String sExecVal = sExecAdapterVal[iCurrentSelectionSource];

        dbDailyReport dbDR = new dbDailyReport(this);
        dbDailySummary dbDS = new dbDailySummary(this);

        Cursor cReportHead;
        if (isOrgCode) {
            cReportHead = dbDS.getReportHeadByCode("s_get_report_salesummary", sExecVal);
        } else {
            cReportHead = dbDR.getReportHeadByCode("s_get_report_salesummary", sExecVal);
        }

        if (cReportHead != null) {
            if (cReportHead.getCount() > 0) {
                // The layout is rebuilt first, so removeAllViews and the header row start from a
                // fresh table and no rows from an earlier load remain.
                loadLayout();
                TableLayout tbReport = (TableLayout) findViewById(R.id.tbReport);
                LayoutInflater layoutInflater = this.getLayoutInflater();
                tbReport.removeAllViews();
                TableRow tbRow = (TableRow) layoutInflater.inflate(R.layout.tablerow_report_dialy_total_sumary_header, tbReport, false);
                tbReport.addView(tbRow);

                cReportHead.moveToFirst();

                String sStartDate = cReportHead.getString(cReportHead.getColumnIndex("s_report_begdate"));
                String sEndDate = cReportHead.getString(cReportHead.getColumnIndex("s_report_enddate"));

                // First display values come from the YMDHMS conversion. The blocks below replace
                // them when parsing succeeds; if parsing fails the earlier value stays.
                String sDisplayStartDate = _Global.toInputDateFormat(sStartDate, PosColumnNames.YMDHMS, null);
                String sDisplayEndDate = _Global.toInputDateFormat(sEndDate,PosColumnNames.YMDHMS, null);

                String sReqTime = cReportHead.getString(cReportHead.getColumnIndex("s_report_time_request"));
                String sResTime = cReportHead.getString(cReportHead.getColumnIndex("s_save_timestamp_upd_edit"));

                String sDisplayReqTime = _Global.toInputDateFormat(sReqTime, PosColumnNames.YMDHMS, null);
                String sDisplayResTime = _Global.toInputDateFormat(sResTime, PosColumnNames.YMDHMS, null);

                double dTot = cReportHead.getDouble(cReportHead.getColumnIndex("s_sum_amount"));
                double dDiscount = cReportHead.getDouble(cReportHead.getColumnIndex("s_sum_disc_amount"));
                double dVat = cReportHead.getDouble(cReportHead.getColumnIndex("s_sum_vat_amount"));
                double dNet = cReportHead.getDouble(cReportHead.getColumnIndex("s_sum_net_amount"));

                SimpleDateFormat sdfDisplay = new SimpleDateFormat("dd-MM-yyy HH:mm:ss");
                sStartDate = (sStartDate == null) ? "" : sStartDate;
                sEndDate = (sEndDate == null) ? "" : sEndDate;
                // Only the first 10 characters (yyyy-MM-dd) are parsed, so any time part is
                // dropped. Shorter or null values keep the YMDHMS-formatted text.
                if (sStartDate.length() >= 10) {
                    sStartDate = sStartDate.substring(0, 10);
                    SimpleDateFormat sdfParse = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        Date dateVal = sdfParse.parse(sStartDate);
                        sDisplayStartDate = _Global.toInputDateFormat(new Date(dateVal.getTime()), null, null);

                    } catch (ParseException e) {
                    }
                }
                if (sEndDate.length() >= 10) {
                    sEndDate = sEndDate.substring(0, 10);
                    SimpleDateFormat sdfParse = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        Date dateVal = sdfParse.parse(sEndDate);
                        sDisplayEndDate = _Global.toInputDateFormat(new Date(dateVal.getTime()), null, null);

                    } catch (ParseException e) {
                    }
                }
                // Request and response times are parsed as ISO-style timestamps with milliseconds
                // and a zone offset, then reformatted with sdfDisplay in the device's time zone.
                // Values that don't match keep the YMDHMS-formatted text.
                if (sReqTime.length() >= 10) {
                    SimpleDateFormat sdfParse = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                    try {
                        Date dateVal = sdfParse.parse(sReqTime);

                        sReqTime = sdfDisplay.format(
                                new Date(dateVal.getTime()));
                        sDisplayReqTime = sReqTime;
                    } catch (ParseException e) {
                    }
                }
                if (sResTime.length() >= 10) {
                    SimpleDateFormat sdfParse = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                    try {
                        Date dateVal = sdfParse.parse(sResTime);
                        sResTime = sdfDisplay.format(
                                new Date(
                                        dateVal.getTime()));
                        sDisplayResTime = sResTime;
                    } catch (ParseException e) {
                    }
                }

                TextView txtReqDate = (TextView) findViewById(R.id.txtReqDate);
                TextView txtResDate = (TextView) findViewById(R.id.txtResDate);

                txtReqDate.setText(sDisplayReqTime);
                txtResDate.setText(sDisplayResTime);

                TextView txtDateFrm = (TextView) findViewById(R.id.txtDateFrom);
                TextView txtDateTo = (TextView) findViewById(R.id.txtDateTo);
                TextView txtTotal = (TextView) findViewById(R.id.txtTotal);
                TextView txtDiscount = (TextView) findViewById(R.id.txtDiscount);
                TextView txtVat = (TextView) findViewById(R.id.txtVat);
                TextView txtNet = (TextView) findViewById(R.id.txtNet);

                txtDateFrm.setText(sDisplayStartDate);
                txtDateTo.setText(sDisplayEndDate);
                txtTotal.setText(CsgProviderHelper.Format(1, dTot));
                txtDiscount.setText(CsgProviderHelper.Format(1, dDiscount));
                txtVat.setText(CsgProviderHelper.Format(1, dVat));
                txtNet.setText(CsgProviderHelper.Format(1, dNet));

                double dCredit = cReportHead.getDouble(cReportHead.getColumnIndex("s_sum_credit_amount"));
                double dCash = cReportHead.getDouble(cReportHead.getColumnIndex("s_sum_cash_amount"));

                TextView txtCredit = (TextView) findViewById(R.id.txtCredit);
                TextView txtCash = (TextView) findViewById(R.id.txtCash);
                txtCredit.setText(CsgProviderHelper.Format(1, dCredit));
                txtCash.setText(CsgProviderHelper.Format(1, dCash));

                String sSource = cReportHead.getString(cReportHead.getColumnIndex("s_report_source"));
                TextView txtSource = (TextView) findViewById(R.id.txtSource);
                String sSourceName = AppHelper.checkNameSource(sSource);
                txtSource.setText(sSourceName);

                Cursor cReportItem;
                // Item rows come from the same store as the head, so the rows and the totals
                // always describe the same report.
                if (isOrgCode) {
                    cReportItem = dbDS.getReportItemByCode("s_get_report_salesummary", sExecVal);
                } else {
                    cReportItem = dbDR.getReportItemByCode("s_get_report_salesummary", sExecVal);
                }

                if (cReportItem != null) {
                    int cItems = cReportItem.getCount();
                    if (cItems > 0) {
                        cReportItem.moveToFirst();
                        // Rows are added in cursor order and numbered from 1. The loop runs
                        // exactly getCount times, matching each moveToNext.
                        int index = 1;
                        while (index <= cItems) {
                            setTableItem(index + "", cReportItem, tbReport);
                            cReportItem.moveToNext();
                            index++;
                        }
                    }
                    cReportItem.close();
                }
            } else {
                // A head query with no rows still rebuilds the layout, so a report from an earlier
                // load is cleared before the no-data text is shown.
                loadLayout();
                TextView textNoData = (TextView) findViewById(R.id.txtReportHeader);
                textNoData.setText("ไม่มีข้อมูล");
                LinearLayout llFrom = (LinearLayout) findViewById(R.id.llFrom);
                LinearLayout llTo = (LinearLayout) findViewById(R.id.llTo);
                llFrom.setVisibility(View.GONE);
                llTo.setVisibility(View.GONE);
            }
            cReportHead.close();
        }
        dbDR.close();
        dbDS.close();
    }

    /**
     * Builds one table row from the cursor's current position and appends it after the existing
     * rows. The caller moves the cursor, so this method must not move it.
     */
    private void setTableItem(String no, final Cursor cReportItem, TableLayout tbReport) {
        LayoutInflater layoutInflater = this.getLayoutInflater();

        String sDocDate = cReportItem.getString(cReportItem.getColumnIndex("s_docdate"));
        String sDocNo = cReportItem.getString(cReportItem.getColumnIndex("s_code"));

        double dTotal = cReportItem.getDouble(cReportItem.getColumnIndex("s_amt"));
        double dDiscount = cReportItem.getDouble(cReportItem.getColumnIndex("s_discamt"));
        double dVat = cReportItem.getDouble(cReportItem.getColumnIndex("s_vatamt"));
        double dNet = cReportItem.getDouble(cReportItem.getColumnIndex("s_netamt"));

        TableRow tbRow = (TableRow) layoutInflater.inflate(R.layout.tablerow_report_dialy_total_sumary_item, tbReport, false);

        TextView txtDate = (TextView) tbRow.findViewById(R.id.txtDate);
        TextView txtDocNo = (TextView) tbRow.findViewById(R.id.txtDocNo);
        TextView txtTotal = (TextView) tbRow.findViewById(R.id.txtTotal);
        TextView txtDiscount = (TextView) tbRow.findViewById(R.id.txtDiscount);
        TextView txtVat = (TextView) tbRow.findViewById(R.id.txtVat);
        TextView txtNet = (TextView) tbRow.findViewById(R.id.txtNet);

        //Convert Date
        sDocDate = (sDocDate == null) ? "" : sDocDate;
        // The date cell is filled only when the first 10 characters parse as yyyy-MM-dd; otherwise
        // it keeps the text from the row layout.
        if (sDocDate.length() >= 10) {
            sDocDate = sDocDate.substring(0, 10);
            SimpleDateFormat sdfParse = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date dateVal = sdfParse.parse(sDocDate);

                String sDateShow = _Global.toInputDateFormat(new Date(dateVal.getTime()), null, null);

                txtDate.setText(sDateShow);

            } catch (ParseException e) {
            }
        }
        txtDocNo.setText(sDocNo);

        CsgProviderHelper csgHelper = new CsgProviderHelper();
        txtTotal.setText(CsgProviderHelper.Format(1, dTotal));

        csgHelper = new CsgProviderHelper();
        txtDiscount.setText(CsgProviderHelper.Format(1, dDiscount));

        csgHelper = new CsgProviderHelper();
        txtVat.setText(CsgProviderHelper.Format(1, dVat));

        csgHelper = new CsgProviderHelper();
        txtNet.setText(CsgProviderHelper.Format(1, dNet));

        String sPayType = cReportItem.getString(cReportItem.getColumnIndex("s_pay_type"));
        TextView txtPyType = (TextView) tbRow.findViewById(R.id.txtPayType);

        String sRemark = cReportItem.getString(cReportItem.getColumnIndex("s_more_desc1"));
        TextView txtRemark = (TextView) tbRow.findViewById(R.id.txtRemark);
        txtRemark.setText(sRemark);

        txtPyType.setText(sPayType);

        // Appended last, so rows appear in the order the caller walks the cursor.
        tbReport.addView(tbRow);
    }

    /**
     * Saves the current report view as an image file and opens it in an image viewer. It does
     * nothing before loadLayout has set reportLoadLayout, or when saveBitMap returns null.
     */
    @SuppressLint("ResourceType")
    public void onClickGenFile(View view) {

        if (reportLoadLayout != null) {
            File bitMap = AppHelper.saveBitMap(this, reportLoadLayout);

            if (bitMap != null) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri fileUri;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    fileUri = Uri.parse("file://" + bitMap.getAbsolutePath());
                } else {
                    fileUri = FileProvider.getUriForFile(ctx,
                            "com.solverex.crystalpos.provider",
                            bitMap);
                }
                intent.setDataAndType(fileUri, "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }
        }
    }

    /**
     * Steps of 5 on the 0..200 bar; SeekBar clamps out-of-range values. The change fires the
     * listener set in loadLayout, which saves the zoom and resizes the report.
     */
    public void onClickZoomIn(View view) {
        sbZoom.setProgress(sbZoom.getProgress() + 5);
    }

    public void onClickZoomOut(View view) {
        sbZoom.setProgress(sbZoom.getProgress() - 5);
    }

    /**
     * Chooses the source lists by application package: two sources for two packages, one source
     * with the selector hidden for a third, and the field defaults for any other package. It then
     * restores the last chosen source and saves each new choice under report_daily.
     */
    private void setSpinner() {
        strPACKAGE_NAME = getApplicationContext().getPackageName();
        if (strPACKAGE_NAME.equalsIgnoreCase("com.solverex.eaccditor") ||
                strPACKAGE_NAME.equalsIgnoreCase("com.solverex.crystalpos")) {
            this.sExecAdapterVal = new String[]{"storage", "backenderp"};
            this.sExecAdapterNew = new String[]{"1.มาจาก Crystal Cloud ERP", "2.มาจาก Formula ที่บริษัท"};
            this.intImgRes = new int[]{R.drawable.server_storage1, R.drawable.server_storage1};
        } else if (strPACKAGE_NAME.equalsIgnoreCase("com.solverex.technopos2")) {
            LinearLayout llSource = (LinearLayout) findViewById(R.id.llSource);
            llSource.setVisibility(View.GONE);

            this.sExecAdapterVal = new String[]{"storage"};
            this.sExecAdapterNew = new String[]{"1.มาจาก Crystal Cloud ERP"};
            this.intImgRes = new int[]{R.drawable.server_storage1};
        }

        final Spinner spinner = (Spinner) findViewById(R.id.spSource);

        //Check Soucre
        final dbOptionCookie dbC = new dbOptionCookie(this);
        // The adapter gets the same three arrays, so spinner positions match the indexes into
        // sExecAdapterVal.
        final CustomAdapter customAdapter = new CustomAdapter(getApplicationContext(), this.intImgRes, this.sExecAdapterNew, this.sExecAdapterVal);
        spinner.setAdapter(customAdapter);

        iCurrentSelectionSource = spinner.getSelectedItemPosition();
        // The stored value is the source value (for example "storage"), not its label, so it
        // survives label changes.
        String sLastSource = dbC.getString("report_daily", "");

        Bundle bdPrinterName = new Bundle();
        for (int i = 0; i < sExecAdapterVal.length; i++) {
            bdPrinterName.putString(sExecAdapterVal[i], sExecAdapterNew[i]);
        }
        //Restore the last selected source
        if (!sLastSource.isEmpty()) {
            // The stored value is mapped back to a position through the adapter, and that position
            // also becomes the current source index.
            int spinnerPosition = customAdapter.getPosition(sLastSource);
            spinner.setSelection(spinnerPosition);
            iCurrentSelectionSource = spinnerPosition;
        } else {
            spinner.setSelection(0);
            iCurrentSelectionSource = 0;
        }

        // Each selection saves the source value. Only later selections reload the layout and the
        // report for the new source.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                iCurrentSelectionSource = i;
                dbC.setString("report_daily", sExecAdapterVal[i]);

                if (!isFistTime) {
                    loadLayout();
                    checkReport();
                } else {
                    isFistTime = false;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_daily, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Home goes back, refresh starts a report request and imgView exports the report as an image;
     * action_settings is consumed without doing anything.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        } else if (id == android.R.id.home) {
            this.onBackPressed();
        } else if (id == R.id.refresh) {
            RequestReportBuy();
            return true;
        } else if (id == R.id.imgView) {
            onClickGenFile(null);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends a sales summary request for the entered date range, then polls for the result once a
     * second on the main thread. When data arrives it redraws through checkReport after a 3 s
     * delay; otherwise it counts down until _Global.intGCM_Timeout seconds have passed.
     */
    private void RequestReportBuy() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle("Request Report");
        mProgressDialog.setMessage("กรุณารอสักครู่...");
        mProgressDialog.setCancelable(false);
        // Cancel clears reqLitecall, so the next polling tick returns without posting another.
        mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                reqLitecall = false;
                mProgressDialog.dismiss();
            }
        });
        mProgressDialog.show();

        reqLitecall = true;

        final String strQuest = _Global.getGID("request");

        // The request uses the source chosen in the spinner.
        String sSource = sExecAdapterVal[iCurrentSelectionSource];

        ContentValues cv = new ContentValues();

        TextView txtDateStart = (TextView) findViewById(R.id.textStartDate);
        TextView txtDateEnd = (TextView) findViewById(R.id.textEndDate);

        String strDate_start = txtDateStart.getText().toString().trim();
        String strDate_end = txtDateEnd.getText().toString().trim();

        // Input-format dates are converted to database format, and only the first 10 characters
        // (the date part) are sent.
        String sDate_start = _Global.toDbDateFormat(strDate_start, null, null);
        if (sDate_start.length() >= 10) {
            sDate_start = sDate_start.substring(0, 10);
        }
        String sDate_end = _Global.toDbDateFormat(strDate_end, null, null);
        if (sDate_end.length() >= 10) {
            sDate_end = sDate_end.substring(0, 10);
        }

        cv.put("s_report_begdate", sDate_start);
        cv.put("s_report_enddate", sDate_end);
        cv.put("s_report_source", sSource);
        cv.put("s_report_layout", "1");
        cv.put("s_function", "s_get_report_salesummary");
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_orgcode", _Global.getOrgCode());

        String sAccessRole = _gb.getAccessRoleComma(_gb.ACCESS_REPORT_DAILY_SALE, true);
        cv.put("s_role_access", sAccessRole);

        dbRequest dbR = new dbRequest(ctx);

        // Earlier requests for this function are removed before the new one is stored.
        dbR.deleteByFunction("s_get_report_salesummary");
        Bundle bd = dbR.ReqData(strQuest, cv);//GetReport from dbRequest

        dbR.close();

        // iResult 0 means the request was stored; any other value closes the dialog without
        // polling.
        if (bd.getInt("iResult") == 0) {
            long lStartTimeLoop = System.currentTimeMillis();
            // Ticks run on the main looper, so the dialog and the views can be updated directly
            // inside run.
            final Handler mHandler = new Handler(Looper.getMainLooper());
            Runnable mRunnable = new Runnable() {
                public void run() {
                    // Checked first on every tick, so cancelling, success or a timeout all stop
                    // the loop.
                    if (!reqLitecall) {
                        return;
                    }
                    Bundle bdIn = new Bundle();
                    bdIn.putString("s_quest_num", strQuest);
                    bdIn.putString("s_cuacc", _Global.getUserEmail());
                    bdIn.putString("s_orgcode", _Global.getUserEmail());

                    Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/"
                            + "GET_DOWNLOADING_DATA");

                    // Asks the external provider's GET_DOWNLOADING_DATA call for data under this
                    // request's quest number. A null reply ends polling at once.
                    Bundle bdOut = ctx.getContentResolver().call(uri, "GET_DOWNLOADING_DATA", "", bdIn);

                    if (bdOut == null) {
                        mProgressDialog.dismiss();
                        reqLitecall = false;
                        return;
                    }

                    // iResult 0 with a null or "[]" list ends polling with nothing shown. A
                    // non-empty list is kept as the tag of txtData before the redraw.
                    if (bdOut.getInt("iResult") == 0) {
                        String data = bdOut.getString("ja_list_data");
                        if (data == null) {
                            reqLitecall = false;
                            mProgressDialog.dismiss();
                            return;
                        }
                        if (data.equalsIgnoreCase("[]")) {
                            reqLitecall = false;
                            mProgressDialog.dismiss();
                            return;
                        }

                        try {
                            JSONArray jsOut = new JSONArray(data);
                            JSONObject jsOutOne = jsOut.getJSONObject(0);
                            int totRows = jsOut.length();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        TextView txtData = (TextView) findViewById(R.id.txtData);
                        txtData.setTag(data);

                        mProgressDialog.setMessage("เสร็จสิ้น...");

                        _Global.boolHasDownload = true;

                        // The dialog shows its finished message for 3 s before it closes and
                        // checkReport redraws from the stores. The loop is stopped straight away
                        // by clearing reqLitecall below.
                        new android.os.Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mProgressDialog.dismiss();

                                checkReport();
                            }
                        }, 3000);
                        reqLitecall = false;
                    } else {
                        _Global.boolHasDownload = true;
                        _Global.boolSendCompleted = true;
                        if (bdOut.getInt("iResult") != -3) {
                            String strMessage = bdOut.getString("sResult");
                            if (strMessage != null && !strMessage.isEmpty()) {
                                strMessage = strMessage.replace("-1", "")
                                        .replace("lost pw call fail", "");
                                if (strMessage.equalsIgnoreCase("Waiting")) {
                                    strMessage = "";
                                }

                            }
                        }
                        // Remaining seconds come from elapsed time since the request. With a 60 s
                        // timeout and 12 500 ms elapsed, iSec = 60 − 12 = 48. The tick is posted
                        // again after 1 s until the elapsed time reaches the timeout.
                        long lPresentTimeLoop = System.currentTimeMillis();
                        long lCompareTimeLoop = lPresentTimeLoop - lStartTimeLoop;
                        if (lCompareTimeLoop < (_Global.intGCM_Timeout * 1000)) {

                            // The countdown message also shows whether the request has been
                            // confirmed yet, through dbRequest.getDataConfirm.
                            int iSec = (int) (_Global.intGCM_Timeout - (lCompareTimeLoop / 1000));
                            dbRequest dbR = new dbRequest(ctx);
                            String strBottonMsg = "";
                            if (dbR.getDataConfirm(strQuest)) {
                                strBottonMsg = "ร้องขอแล้วรอสักครู่...";
                            } else {
                                strBottonMsg = "กำลังร้องขอรอสักครู่...";
                            }
                            mProgressDialog.setMessage(strBottonMsg + String.valueOf(iSec));
                            mHandler.postDelayed(this, 1000);
                        } else {
                            mProgressDialog.dismiss();
                            reqLitecall = false;
                        }
                    }
                }
            };
            mHandler.post(mRunnable);
        } else {
            mProgressDialog.dismiss();
            reqLitecall = false;
        }
    }

    //Set Date Picker
    private void setCalenda(String sDate) {
        // Parses an input-format date into the year, month and day fields used to open the date
        // picker.
        Date dateToday = _Global.ToDate1(sDate, null, null);
        calendar = Calendar.getInstance();
        calendar.setTime(dateToday);
        iYear = calendar.get(Calendar.YEAR);
        iMonth = calendar.get(Calendar.MONTH);
        iDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Opens a picker seeded from iYear, iMonth and iDay. Its result goes through myDateListener to
     * showDate.
     */
    @SuppressLint("WrongConstant")
    public void setDate(View view) {
        Dialog dialog = new DatePickerDialog(this,
                myDateListener, iYear, iMonth, iDay);
        dialog.show();
    }

    /**
     * The month from the picker is 0-based, which Calendar.set expects. The time of day stays at
     * the current time.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker,
                              int year, int month, int day) {
            Calendar selectedCal = Calendar.getInstance();
            selectedCal.set(year, month, day);

            Date dtSelect = selectedCal.getTime();

            showDate(dtSelect);
        }
    };

    /**
     * Applies a picked date to the field named by textId while keeping start ≤ end. A start after
     * the current end moves the end to the same date. An end before the start is rejected with a
     * toast and the field keeps its old value.
     */
    private void showDate(Date dtSelect) {

        String strInputDate = _Global.toInputDateFormat(dtSelect, null, null);
        TextView tvStart = (TextView) findViewById(R.id.textStartDate);
        TextView tvEnd = (TextView) findViewById(R.id.textEndDate);
        Date dStart = _Global.ToDate1(tvStart.getText().toString().trim(), null, null);
        Date dCurrentEnd = _Global.ToDate1(tvEnd.getText().toString().trim(), null, null);
        Date dEnd = _Global.ToDate1(strInputDate, null, null);

        // dEnd holds the picked date, whichever field is being edited.
        if (this.textId == R.id.textEndDate) {
            if (dEnd.after(dStart) || dEnd.equals(dStart)) {
                tvEnd.setText(strInputDate);
            } else {
                Toast.makeText(this.ctx, "ห้ามใส่วันที่น้อยกว่าวันที่เริ่มต้น", Toast.LENGTH_SHORT).show();
            }
        } else if (this.textId == R.id.textStartDate) {

            // The new start is later than the current end, so both fields take the picked date and
            // the range stays one day long instead of inverted.
            if (dEnd.getTime() > dCurrentEnd.getTime()) {
                tvStart.setText(strInputDate);
                tvEnd.setText(strInputDate);
            } else {
                tvStart.setText(strInputDate);
            }
        }
    }

    /**
     * Remembers which date field was tapped and seeds the picker with that field's current date
     * before opening it.
     */
    public void onClickDate(View view) {
        TextView tv = (TextView) view;
        this.textId = tv.getId();

        String sDate = tv.getText().toString().trim();
        setCalenda(sDate);
        setDate(view);
    }

    /**
     * Splits "a/b" on the slash and returns "b-a-01". It also sets calendar1 from "01-a-b". Input
     * without a slash returns an empty string and leaves calendar1 unchanged.
     */
    private String genStartDayFromMY(String sDate) {
        String strReturn = "";
        String sTemp = sDate;
        String[] ssDate;
        ssDate = sTemp.split("/");
        if (ssDate.length > 1) {
            strReturn = ssDate[1] + "-" + ssDate[0] + "-01";
            sTemp = "01-" + ssDate[0] + "-" + ssDate[1];
            setCalendaTemp(sTemp);//ให้ calendar1 ปีกับวัน
        }
        return strReturn;
    }

    /**
     * Same parsing as setCalenda, but the result goes to calendar1 and the picker fields stay
     * unchanged.
     */
    private void setCalendaTemp(String sDate) {
        Date dateToday = _Global.ToDate1(sDate, null, null);

        this.calendar1 = Calendar.getInstance();
        calendar1.setTime(dateToday);
    }
}
