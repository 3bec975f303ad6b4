/*
 * Shows a monthly supplier-payable card report. For the current month it looks up a stored report
 * header in one of two local report tables, then draws its item rows into a table grouped by
 * supplier. Each document's amount goes into a today, 0–30 day, 31–60 day or older column, and
 * each supplier gets a footer of sums. onCreate builds the UI, applies translated labels, restores
 * the zoom and the data-source spinner, and then checkReport picks a table and calls
 * getReportFromDB, which hands each row to setTableItem; the running sums and the cvRI invoice map
 * are fields shared between those two methods. A menu refresh sends a new report request, polls a
 * content provider once a second until data arrives or time runs out, and then calls checkReport
 * again.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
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

public class ReportDailyEaccditorCardSupplierActivity extends AppCompatActivity {
    /**
     * strToday holds the day string that checkReport parses by position; strPACKAGE_NAME decides
     * which source list setSpinner offers.
     */
    String strToday, strPACKAGE_NAME;
    Context ctx;

    /**
     * Seed values for the date picker; iMonth is zero-based as Calendar returns it, which is also
     * what DatePickerDialog expects.
     */
    private int iYear, iMonth, iDay;
    private Calendar calendar, calendar1;

    LinearLayout reportLoadLayout;
    SeekBar sbZoom;

    /**
     * These three arrays are parallel: index i gives a source key, its spinner label and its icon.
     * setSpinner replaces all three, and iCurrentSelectionSource indexes the key array.
     */
    String sExecAdapterVal[] = new String[]{"storage", "backenderp"};
    String sExecAdapterNew[] = new String[]{"1.มาจาก Cloud Storage", "2.มาจาก Formula ที่บริษัท"};
    int intImgRes[] = new int[]{R.drawable.server_storage1, R.drawable.server_storage1};
    /**
     * Last zoom bar position, where -1 means none has been stored. It is static, so every instance
     * of this activity shares it.
     */
    static int iProcess = -1;
    /**
     * Width multiplier derived from the bar position; it is 1 at the midpoint.
     */
    double iZoom = 1;
    /**
     * The bar runs from 0 to 200, and 100 is the neutral point used in the zoom formula.
     */
    int iMax = 200, iHalf = iMax/2;
    /**
     * Parallel arrays of year-month keys and whether each month is requested; checkReport fills
     * them with the current month only.
     */
    String[] sMonthVal = new String[]{};
    boolean[] bMonth = new boolean[]{};
    /**
     * isFistTime lets the spinner's first selection callback pass without reloading. The two has
     * flags record which table holds a header for the month.
     */
    boolean isFistTime = true, hasOrgReport = false, hasCuaccReport = false;
    /**
     * Running sums for the supplier group being drawn, added to by setTableItem and printed then
     * zeroed by the footer code. dTotal is the net of all rows, and the others are per aging
     * column.
     */
    double dTotal=0, dSum=0, dSum00_30=0,dSum31_60=0,dSumOverdue=0 ;
    /**
     * Each flag marks that its column got at least one value in the current group, so the footer
     * leaves columns with no values blank instead of printing zero.
     */
    boolean hasVal=false, hasVal00_30=false,hasVal31_60=false,hasValOverdue=false;
    /**
     * Maps an invoice number to the amount of a PIM row that references it, so that a later BIM
     * row with that number can be netted. It is rebuilt for each report load, not for each
     * supplier.
     */
    ContentValues cvRI = new ContentValues();

    /**
     * Position of the chosen data source in sExecAdapterVal.
     */
    int iCurrentSelectionSource = 0;
    /**
     * Id of the date TextView that opened the picker; showDate reads it to know which field to
     * set.
     */
    private int textId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CsgProviderHelper.getDefaultUser(this);

        // Base layout; loadLayout then swaps its reportLoadLayout placeholder for the card report
        // layout.
        setContentView(R.layout.activity_report_daily_prod_group);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        setTitle("การ์ดเจ้าหนี้");

        ctx = this;

        // get SeekBar from layout
        sbZoom = (SeekBar) findViewById(R.id.sbZoom);

        // Sets CsgProviderHelper's digit settings before any amount is formatted with Format further
        // down.
        CsgProviderHelper.setDecimalDigit(2,2,0);

        // cvText must exist before getTranslateFromDb, which passes its entries as default texts.
        // setSpinner must run before checkReport, because checkReport reads
        // iCurrentSelectionSource to choose the source key.
        setCvTextDefault();
        getTranslateFromDb();

        loadLayout();
        setSpinner();
        checkReport();
    }
    /**
     * Progress dialog of the current refresh request; the poll loop and its Cancel button both
     * dismiss it.
     */
    ProgressDialog mProgressDialog;

    /**
     * cvText maps a view id name to the default text that genView receives when it translates that
     * view.
     */
    ContentValues cvText,cvSum;
    private void setCvTextDefault() {
        cvText = new ContentValues();
        cvText.put("txtHeader","แหล่งที่มา");
    }

    /**
     * Reads the translation rows stored under the REPORTALL_DETAILS_ACTIVITY key for the user's
     * language. Each row's id name is resolved to a view id, and dbTranslate sets that view's
     * text. A result with fewer than eight rows, or none, counts as incomplete, so the defaults
     * are regenerated and the query repeated before anything is applied.
     */
    private void getTranslateFromDb() {
        dbUserProfile dbUP = new dbUserProfile(this);
        String sLanguageText = dbUP.getMyLanguage();

        dbTranslate dbT = new dbTranslate(this);
        Cursor cDb = dbT.getAllItemFromActivity("REPORTALL_DETAILS_ACTIVITY", sLanguageText);

        String strID, sTextKey, sTextType;
        int id, count;
        if (null != cDb) {
            // ReportAllDetailActivity
            cDb.moveToFirst();
            count = cDb.getCount();
            if (count > 0) {
                // With between one and seven rows, regenerate the defaults and query again so that
                // the loop sees the full set.
                if (count<8) {
                    dbT.genTextFromreportalldetail(null);
                    dbT.genEmptyTextreportalldetail(sLanguageText);
                    cDb.close();
                    cDb = dbT.getAllItemFromActivity("REPORTALL_DETAILS_ACTIVITY", sLanguageText);

                    cDb.moveToFirst();
                    count = cDb.getCount();
                }

                for (int iTemp = 0; iTemp < count; iTemp++) {
                    strID = cDb.getString(cDb.getColumnIndex("s_translate_item_r_id"));
                    sTextKey = cDb.getString(cDb.getColumnIndex("s_translate_item_text"));
                    sTextType = cDb.getString(cDb.getColumnIndex("s_translate_item_type"));

                    // getIdentifier looks the view up by name at runtime, so a translation row
                    // names its view by the id string; when no resource matches, it returns 0 and
                    // the row is skipped.
                    id = getResources().getIdentifier(strID, "id", getPackageName());
                    if (id>0)
                        dbT.genView(this, this.getWindow().getDecorView(), id,
                                sTextKey, sTextType,
                                strID, sLanguageText, "REPORTALL_DETAILS_ACTIVITY",
                                cvText.getAsString(strID));
                    cDb.moveToNext();
                }
            } else {
                dbT.genTextFromreportalldetail(null);
                dbT.genEmptyTextreportalldetail(sLanguageText);
                cDb.close();
                cDb = dbT.getAllItemFromActivity("REPORTALL_DETAILS_ACTIVITY", sLanguageText);

                if (null != cDb) {
                    cDb.moveToFirst();
                    count = cDb.getCount();

                    for (int iTemp = 0; iTemp < count; iTemp++) {
                        strID = cDb.getString(cDb.getColumnIndex("s_translate_item_r_id"));
                        sTextKey = cDb.getString(cDb.getColumnIndex("s_translate_item_text"));
                        sTextType = cDb.getString(cDb.getColumnIndex("s_translate_item_type"));

                        id = getResources().getIdentifier(strID, "id", getPackageName());
                        if (id>0)
                            dbT.genView(this, this.getWindow().getDecorView(), id,
                                    sTextKey, sTextType,
                                    strID, sLanguageText, "REPORTALL_DETAILS_ACTIVITY",
                                    cvText.getAsString(strID));

                        cDb.moveToNext();
                    }
                }
            }
            cDb.close();
        }
        dbT.close();
    }

    /**
     * Decides which report to show for the current month. Each table is asked for a header with
     * code s_get_buy_tx, the month list and the chosen source. If both tables have one, the user
     * picks in a dialog; otherwise the one with data is loaded, and with neither nothing is drawn.
     */
    private void checkReport() {
        // SHOW DIALOG ==== RULE ==== //
        strToday = _Global.CurrentInputDate(0);
        // strToday is read by position, with characters 6–9 as the year and 3–4 as the month, so
        // it must be a day-month-year string such as dd-MM-yyyy. The key built below is yyyy-MM
        // with the month padded to two digits.
        int iYear = Integer.valueOf(strToday.substring(6, 10)), iMonth = Integer.valueOf(strToday.substring(3, 5));
        String sYearMonth = String.valueOf(iYear) + "-" + String.format("%02d", iMonth);
        sMonthVal = new String[]{sYearMonth};
        bMonth = new boolean[]{true};
        // Key of the source currently chosen in the spinner; both tables filter their headers by
        // it.
        String sSource = sExecAdapterVal[iCurrentSelectionSource];

        // CHECK DATA ON TABLE
        dbCuaccTrx dbCuaccTrx = new dbCuaccTrx(this);
        dbOrgTrx dbOrgTrx = new dbOrgTrx(this);
        String strRefCode = "s_get_buy_tx";
        Cursor cReport = dbCuaccTrx.getReportHeadByCode(strRefCode,sMonthVal,sSource);
        if (null != cReport) {
            if (cReport.getCount() > 0) {
                hasCuaccReport = true;
            } else {
                hasCuaccReport = false;
            }
            cReport.close();
        }

        Cursor cOrgReport = dbOrgTrx.getReportHeadByCode(strRefCode,sMonthVal,sSource);
        if (null != cReport) {
            if (cOrgReport.getCount() > 0) {
                hasOrgReport = true;
            } else {
                hasOrgReport = false;
            }
            cOrgReport.close();
        }

        dbCookies dbCookies = new dbCookies(this);
        String userPosition = dbCookies.getString("s_user_role_role", "");

        // Only the administrator and Owner roles may see the org-wide table, so for everyone else
        // hasOrgReport is cleared.
        if (!dbCookies.IsThisPosition(userPosition, "administrator") &&
                !dbCookies.IsThisPosition(userPosition, "Owner")) {
            hasOrgReport = false;
            dbCookies.close();
        }

        // The positive button loads the dbCuaccTrx table (false) and the negative button loads the
        // dbOrgTrx table (true).
        if (hasOrgReport && hasCuaccReport) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("เลือกดูรายงาน");
            builder.setMessage("ดูรวมทั้งกิจการ หรือดูเฉพาะสต๊อกของจุดขายนี้");
            builder.setPositiveButton("ดูเฉพาะสต๊อกของจุดขายนี้",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    getReportFromDB(false);
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("ดูรวมทั้งกิจการ",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    getReportFromDB(true);
                    dialog.dismiss();
                }
            });
            builder.show();
        } else {
            // When only one table has data, it is loaded directly without asking.
            if (hasCuaccReport)
                getReportFromDB(false);
            else if (hasOrgReport)
                getReportFromDB(true);
        }
        dbCuaccTrx.close();
        dbOrgTrx.close();
    }

    /**
     * The view with id reportLoadLayout is removed and a freshly inflated card layout is put at
     * the same child index, so every call starts from an empty report with newly found views. The
     * zoom bar is then wired again and the stored width is applied.
     */
    private void loadLayout() {
        View layout1 = findViewById(R.id.reportLoadLayout);
        ViewGroup parent1 = (ViewGroup) layout1.getParent();
        int index1 = parent1.indexOfChild(layout1);

        // Removing and re-adding at index1 keeps the report in its original place among its
        // siblings.
        parent1.removeView(layout1);

        layout1 = getLayoutInflater().inflate(R.layout.activity_report_daily_card_supplier_main, parent1, false);
        parent1.addView(layout1, index1);

        reportLoadLayout = (LinearLayout) findViewById(R.id.reportLoadLayout);
        // density converts the dp widths below into pixels.
        float scale = getResources().getDisplayMetrics().density;

        // perform seek bar change listener event used for getting the progress value
        sbZoom = (SeekBar) findViewById(R.id.sbZoom);
        sbZoom.setMax(iMax);
        dbOptionCookie dbo = new dbOptionCookie(ctx);
        // -1 is returned when nothing has been stored.
        iProcess = (int) dbo.getNumber("report_stock_balance_zoom",-1L);
        dbo.close();
        // The bar is set to the saved position, or to the midpoint when none is stored, before the
        // listener is attached, so this initial value is not saved again.
        sbZoom.setProgress(iProcess != -1 ? iProcess : iMax/2);
        sbZoom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every change, whether from a drag or from the zoom buttons, is stored under
                // report_stock_balance_zoom so that the next loadLayout can restore it.
                iProcess = progress;
                dbOptionCookie dbo = new dbOptionCookie(ctx);
                dbo.setNumber("report_stock_balance_zoom", progress);
                dbo.close();
                // Progress 170 gives (170-100)/140+1 = 1.5, progress 0 gives about 0.29 and
                // progress 200 about 1.71. With density 2 and a multiplier of 1.5, the width
                // becomes 900*2*1.5 = 2700 px.
                iZoom = ((iProcess-iHalf)/140d)+1;

                int px = (int) (900 * scale * iZoom);
                reportLoadLayout.setLayoutParams(new LinearLayout.LayoutParams(px,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // A stored position sets the width with the listener's formula on
        // its base of 900 dp. With nothing stored the multiplier is 1, for
        // example 500*2 = 1000 px at density 2.
        if (iProcess != -1) {
            iZoom = ((iProcess-iHalf)/140d)+1;
            int px = (int) (900 * scale * iZoom);
            reportLoadLayout.setLayoutParams(new LinearLayout.LayoutParams(px,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {
            iZoom = 1;
            int px = (int) (500 * scale * iZoom);
            reportLoadLayout.setLayoutParams(new LinearLayout.LayoutParams(px,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * isGetReportFromeOrg picks dbOrgTrx when true and dbCuaccTrx otherwise. The first header row
     * supplies the dates, company name, tax id and source. Its s_report_code selects the item
     * rows, sorted by supplier code and then by save timestamp so that each supplier's rows are
     * contiguous. When there is no header, a no-data message is shown instead.
     */
    public void getReportFromDB(boolean isGetReportFromeOrg) {
        String sSource = sExecAdapterVal[iCurrentSelectionSource];
        String strRefCode = "s_get_buy_tx";
        dbCuaccTrx dbCuaccTrx = new dbCuaccTrx(this);
        dbOrgTrx dbOrgTrx = new dbOrgTrx(this);

        Cursor cReport = null;
        if (isGetReportFromeOrg) {
            cReport = dbOrgTrx.getReportHeadByCode(strRefCode,sMonthVal,sSource);
        } else {
            cReport = dbCuaccTrx.getReportHeadByCode(strRefCode,sMonthVal,sSource);
        }

        if (null != cReport) {
            if (cReport.getCount() > 0) {
                cReport.moveToFirst();

                String get_s_report_time_request, get_s_report_source, get_s_report_at_time,get_s_save_timestamp_upd_edit;

                // Rebuild the layout first so that findViewById below gets the fresh report views
                // and the table starts empty.
                loadLayout();

                TableLayout viewGroup = (TableLayout) findViewById(R.id.tbReport);
                LayoutInflater layoutInflater = getLayoutInflater();
                viewGroup.removeAllViews();

                get_s_save_timestamp_upd_edit   = cReport.getString(cReport.getColumnIndex("s_save_timestamp_upd_edit"));
                get_s_report_time_request = cReport.getString(cReport.getColumnIndex("s_report_time_request"));
                get_s_report_source = cReport.getString(cReport.getColumnIndex("s_report_source"));
                get_s_report_at_time = cReport.getString(cReport.getColumnIndex("s_report_at_time"));

                String get_header_bcode = cReport.getString(cReport.getColumnIndex("s_head_company_tax_id"));
                String get_header_company = cReport.getString(cReport.getColumnIndex("s_head_company_name"));
                String strFrom = get_s_save_timestamp_upd_edit;
                String strTo1 = get_s_report_time_request;

                // Both timestamps are converted with _Global first. If the raw value is long
                // enough, it is parsed again as an ISO timestamp below, and that result replaces
                // this one.
                strFrom = _Global.toInputDateFormat(strFrom,PosColumnNames.YMDHMS,null);
                strTo1 = _Global.toInputDateFormat(strTo1,PosColumnNames.YMDHMS,null);

                SimpleDateFormat toDateFormat = new SimpleDateFormat("dd-MM-yyy HH:mm:ss");
                // Only strings of at least 10 characters are tried; on a ParseException the
                // earlier _Global result stays.
                if (get_s_report_time_request.length() >= 10) {
                    SimpleDateFormat postFormater1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                    Date newDate = null;
                    try {
                        newDate = postFormater1.parse(get_s_report_time_request);
                        strTo1 = toDateFormat.format(new Date(newDate.getTime()));
                    } catch (ParseException e) {
                    }
                }
                if (get_s_save_timestamp_upd_edit.length() >= 10) {
                    SimpleDateFormat postFormater1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                    Date newDate = null;
                    try {
                        newDate = postFormater1.parse(get_s_save_timestamp_upd_edit);
                        strFrom = toDateFormat.format(new Date(newDate.getTime()));
                    } catch (ParseException e) {
                    }
                }

                TextView txtDate1 = (TextView) findViewById(R.id.txtReqDate);
                TextView txtDate2 = (TextView) findViewById(R.id.txtResDate);
                txtDate1.setText(strTo1);
                txtDate2.setText(strFrom);

                TextView txtComHeader = (TextView) findViewById(R.id.txtComHeader);
                TextView txtTaxID = (TextView) findViewById(R.id.txtTaxID);
                txtTaxID.setText(get_header_bcode);
                txtComHeader.setText(get_header_company);

                // The month label is the first seven characters of the converted s_report_at_time.
                strFrom = get_s_report_at_time;
                strFrom = _Global.toInputDateFormat(strFrom, PosColumnNames.YMDHMS, null);
                strFrom = strFrom.substring(0,7);
                TextView txtHeadDate = (TextView) findViewById(R.id.txtDateNow);
                txtHeadDate.setText(strFrom);

                TextView txtHeadSource = (TextView) findViewById(R.id.txtSource);
                txtHeadSource.setText(AppHelper.checkNameSource(get_s_report_source));

                String temp = cReport.getString(cReport.getColumnIndex("s_report_code"));

                // Item rows come sorted by supplier, so a change of s_head_gperson_code marks a
                // new group.
                Cursor cReportItem = null;
                if (isGetReportFromeOrg)
                    cReportItem = dbOrgTrx.getReportItemByCode(temp, "s_head_gperson_code ASC,s_save_timestamp_upd_edit ASC",
                            sSource);
                else
                    cReportItem = dbCuaccTrx.getReportItemByCode(temp, "s_head_gperson_code ASC,s_save_timestamp_upd_edit ASC",
                            sSource);
                String gpersonCode, gpersonName,headInumber="",id="";
                int count;
                if (null != cReportItem) {
                    count = cReportItem.getCount();
                    if (count > 0) {
                        // A fresh invoice map for this load, so PIM amounts from a previous load
                        // are not reused.
                        cvRI = new ContentValues();
                        cReportItem.moveToFirst();
                        // Code of the open group; null means no group has been started yet, so no
                        // footer is due.
                        String BeforegpersonCode=null;
                        boolean skip;
                        for (int iTemp = 0; iTemp < count; iTemp++) {
                            gpersonCode = cReportItem.getString(cReportItem.getColumnIndex("s_head_gperson_code"));
                            gpersonName = cReportItem.getString(cReportItem.getColumnIndex("s_head_gperson_name"));
                            headInumber = cReportItem.getString(cReportItem.getColumnIndex("s_head_inumber"));
                            String refType = cReportItem.getString(cReportItem.getColumnIndex("s_ref_type"));
                            String addChgDelCancel = cReportItem.getString(cReportItem.getColumnIndex("s_addchgdelcancel"));
                            if (null == addChgDelCancel)
                                addChgDelCancel = "";

                            // Cancelled rows, BRM rows, and SCN rows whose cash-or-credit value is
                            // "1" are left out entirely; they are not drawn and do not touch the
                            // sums.
                            if (addChgDelCancel.equalsIgnoreCase("cancel")) {
                                cReportItem.moveToNext();
                                continue;
                            }

                            if (refType.equalsIgnoreCase("BRM")) {
                                cReportItem.moveToNext();
                                continue;
                            }
                            if (refType.equalsIgnoreCase("SCN")) {
                                String csOrCr = cReportItem.getString(cReportItem.getColumnIndex("s_scn_head_cash_or_credit"));
                                if (null == csOrCr)
                                    csOrCr = "";
                                if (csOrCr.equalsIgnoreCase("1")) {
                                    cReportItem.moveToNext();
                                    continue;
                                }
                            }

                            // skip repeated rows of the same document number
                            skip = false;
                            // id holds the number of the last row that got past the filters, so
                            // only consecutive kept rows are compared; a number that reappears
                            // after another document is shown again.
                            if (headInumber.equalsIgnoreCase(id)) {
                                cReportItem.moveToNext();
                                skip = true;
                            }
                            id = headInumber;
                            if (skip)
                                continue;

                            // A null supplier code is treated as empty and starts a group like any
                            // other change of code.
                            if (null == gpersonCode)
                                gpersonCode = "";
                            // On a change of supplier, the previous group is first closed with a
                            // footer of its sums, and then the supplier-name row and the
                            // column-header row are added.
                            if (!gpersonCode.equalsIgnoreCase(BeforegpersonCode) ) {
                                //----
                                if (null != BeforegpersonCode) {
                                    TableRow tableRow = (TableRow) layoutInflater.inflate(R.layout.tablerow_report_dialy_eaccditor_card_customer_item_footer,
                                            viewGroup, false);

                                    TextView txtDocDate, txtDocNo, txtVal,txt00_30,txt31_60,txtOverdue,txtTotal;
                                    txtDocDate = (TextView) tableRow.findViewById(R.id.txtDocDate);
                                    txtDocNo = (TextView) tableRow.findViewById(R.id.txtDocNo);
                                    txtVal = (TextView) tableRow.findViewById(R.id.txtVal);
                                    txt00_30 = (TextView) tableRow.findViewById(R.id.txt00_30);
                                    txt31_60 = (TextView) tableRow.findViewById(R.id.txt31_60);
                                    txtOverdue = (TextView) tableRow.findViewById(R.id.txtOverdue);
                                    txtTotal = (TextView) tableRow.findViewById(R.id.txtTotal);

                                    // A column sum is printed only if some row put a value in that
                                    // column, so empty columns stay blank; the net total is always
                                    // printed.
                                    if (hasVal00_30) {
                                        txt00_30.setText(new CsgProviderHelper().Format(1, dSum00_30));
                                    }
                                    if (hasVal31_60) {
                                        txt31_60.setText(new CsgProviderHelper().Format(1, dSum31_60));
                                    }
                                    if (hasValOverdue) {
                                        txtOverdue.setText(new CsgProviderHelper().Format(1, dSumOverdue));
                                    }
                                    if (hasVal) {
                                        txtVal.setText(new CsgProviderHelper().Format(1, dSum));
                                    }
                                    txtTotal.setText(new CsgProviderHelper().Format(1, dTotal));
                                    viewGroup.addView(tableRow);

                                    // Zero the sums and flags so that the next supplier's footer
                                    // starts from nothing.
                                    dTotal = 0;
                                    dSum=0;
                                    dSum00_30=0;
                                    dSum31_60=0;
                                    dSumOverdue=0;
                                    hasVal=false;
                                    hasVal00_30=false;
                                    hasVal31_60=false;
                                    hasValOverdue=false;
                                }
                                //----
                                TableRow hearderRow = (TableRow) layoutInflater.inflate(R.layout.tablerow_report_dialy_eaccditor_card_customer_main_header,
                                        viewGroup, false);

                                TableRow groupRow = (TableRow) layoutInflater.inflate(R.layout.tablerow_report_dialy_eaccditor_card_supplier_main_group,
                                        viewGroup, false);
                                TextView txtCusName = (TextView) groupRow.findViewById(R.id.txtCusName);
                                txtCusName.setText(gpersonName);
                                viewGroup.addView(groupRow);

                                // The group row goes in before the header row, so each block
                                // reads: name, column headings, items, footer.
                                viewGroup.addView(hearderRow);

                                BeforegpersonCode = gpersonCode;
                            }
                            // Draws the row and adds its amount to the current group's sums.
                            setTableItem(String.valueOf(iTemp+1), cReportItem, viewGroup);
                            cReportItem.moveToNext();
                        }

                        // Inside the loop a footer is written only when a new group begins, so the
                        // last group is closed here. No footer appears if every row was filtered
                        // out.
                        if (null != BeforegpersonCode) {
                            TableRow tableRow = (TableRow) layoutInflater.inflate(R.layout.tablerow_report_dialy_eaccditor_card_customer_item_footer,
                                    viewGroup, false);

                            TextView txtDocDate, txtDocNo, txtVal,txt00_30,txt31_60,txtOverdue,txtTotal;
                            txtDocDate = (TextView) tableRow.findViewById(R.id.txtDocDate);
                            txtDocNo = (TextView) tableRow.findViewById(R.id.txtDocNo);
                            txtVal = (TextView) tableRow.findViewById(R.id.txtVal);
                            txt00_30 = (TextView) tableRow.findViewById(R.id.txt00_30);
                            txt31_60 = (TextView) tableRow.findViewById(R.id.txt31_60);
                            txtOverdue = (TextView) tableRow.findViewById(R.id.txtOverdue);
                            txtTotal = (TextView) tableRow.findViewById(R.id.txtTotal);

                            if (hasVal00_30) {
                                txt00_30.setText(new CsgProviderHelper().Format(1, dSum00_30));
                            }
                            if (hasVal31_60) {
                                txt31_60.setText(new CsgProviderHelper().Format(1, dSum31_60));
                            }
                            if (hasValOverdue) {
                                txtOverdue.setText(new CsgProviderHelper().Format(1, dSumOverdue));
                            }
                            if (hasVal) {
                                txtVal.setText(new CsgProviderHelper().Format(1, dSum));
                            }

                            txtTotal.setText(new CsgProviderHelper().Format(1, dTotal));
                            viewGroup.addView(tableRow);
                        }
                    }
                    cReportItem.close();
                }
            } else {
                loadLayout();
                TableLayout viewGroup = (TableLayout) findViewById(R.id.tbReport);
                viewGroup.removeAllViews();
                TextView txtHeader = (TextView) findViewById(R.id.txtReportHeader);
                txtHeader.setText("ไม่มีข้อมูล");
                TextView txtDate1 = (TextView) findViewById(R.id.txtDate1);
                TextView txtDate2 = (TextView) findViewById(R.id.txtDateFrom);
                txtDate1.setVisibility(View.GONE);
                txtDate2.setVisibility(View.GONE);
            }
            cReport.close();
        }
        dbCuaccTrx.close();
        dbOrgTrx.close();
    }

    /**
     * A PIM row records its amount under the invoice it references, lowers dSum and shows a
     * negative amount in the value column. A BIM row whose number was recorded earlier is netted;
     * if nothing remains, the full amount goes to the value column, otherwise only the remainder
     * is aged. Any other row is placed by document date in the today, 0–30, 31–60 or older column,
     * positive for BIM and negative for everything else.
     */
    private void setTableItem(String id, Cursor cursor, TableLayout viewGroup) {
        LayoutInflater layoutInflater = getLayoutInflater();

        String temp = cursor.getString(cursor.getColumnIndex("s_head_inumber"));
        String s_docdate = cursor.getString(cursor.getColumnIndex("s_docdate"));
        // This local dTotal shadows the field; the field is updated through this.dTotal at the
        // end.
        double dTotal = cursor.getDouble(cursor.getColumnIndex("s_head_total_paid_amt"));
        String refType = cursor.getString(cursor.getColumnIndex("s_ref_type"));

        TableRow tableRow = (TableRow) layoutInflater.inflate(R.layout.tablerow_report_dialy_eaccditor_card_customer_main_item,
                viewGroup, false);

        TextView txtNo = null, txtDocDate, txtDocNo, txtVal,txt00_30,txt31_60,txtOverdue;
        txtNo = tableRow.findViewById(R.id.txtNo);
        txtDocDate = tableRow.findViewById(R.id.txtDocDate);
        txtDocNo = tableRow.findViewById(R.id.txtDocNo);
        txtVal = tableRow.findViewById(R.id.txtVal);
        txt00_30 = tableRow.findViewById(R.id.txt00_30);
        txt31_60 = tableRow.findViewById(R.id.txt31_60);
        txtOverdue = tableRow.findViewById(R.id.txtOverdue);

        String invRefNum = cursor.getString(cursor.getColumnIndex("s_head_inv_ref_number"));
        if (null == invRefNum)
            invRefNum = "";

        // Aging needs a yyyy-MM-dd prefix. Shorter dates are shown as stored and go into no
        // column, but the net total still changes.
        if (s_docdate.length()>= 10) {
            s_docdate = s_docdate.substring(0, 10);
            SimpleDateFormat postFormater1 = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat postFormater2 = new SimpleDateFormat("dd/MM/yyyy");
            Date newDate = null;
            try {
                Calendar cal = Calendar.getInstance();
                Calendar cal30 = Calendar.getInstance();
                Calendar cal60 = Calendar.getInstance();
                // The cutoffs are today minus 30 days and today minus 60 days.
                cal30.add(Calendar.DATE, -30);
                cal60.add(Calendar.DATE, -60);

                Date date = cal.getTime();
                Date date30 = cal30.getTime();
                Date date60 = cal60.getTime();

                newDate = postFormater1.parse(s_docdate);

                String sDate30 = postFormater1.format(date30);
                sDate30 = sDate30.substring(0,10);
                String sDate60 = postFormater1.format(date60);
                sDate60 = sDate60.substring(0,10);

                // Formatting to yyyy-MM-dd and parsing back drops the time of day, so today and
                // the cutoffs become midnight values that compare exactly with the parsed document
                // date.
                String sDate = postFormater1.format(date);
                sDate = sDate.substring(0,10);

                date = postFormater1.parse(sDate);
                date30 = postFormater1.parse(sDate30);
                date60 = postFormater1.parse(sDate60);

                boolean hasVal0 = false;
                if (refType.equalsIgnoreCase("BIM")) {
                    // Netting depends on the cursor order: a PIM must come before its BIM in the
                    // supplier and timestamp order for this lookup to find it.
                    String sRI = cvRI.getAsString(temp);
                    if (null != sRI) {
                        // For example, BIM 1000 with a recorded PIM of 400 leaves 600, which is
                        // aged below. A recorded PIM of 1000 leaves 0, so 1000 is added to dSum
                        // and shown in the value column.
                        double dRemain = dTotal - cvRI.getAsDouble(temp);
                        if (dRemain <= 0) {
                            dSum += dTotal;
                            txtVal.setText(new CsgProviderHelper().Format(1, dTotal));
                            hasVal = true;
                            hasVal0 = true;
                        } else {
                            this.dTotal += cvRI.getAsDouble(temp);
                            dTotal = dRemain;
                        }
                    }
                } else if (refType.equalsIgnoreCase("PIM")) {
                    Double dPaidBefore = cvRI.getAsDouble(invRefNum);
                    cvRI.put(invRefNum, dPaidBefore == null ? dTotal : dPaidBefore + dTotal);
                    dSum -= dTotal;
                    txtVal.setText(new CsgProviderHelper().Format(1, dTotal * -1));
                    hasVal = true;
                    hasVal0 = true;
                }

                // hasVal0 means the amount has already been placed, so aging is skipped.
                if (!hasVal0) {
                    // Exactly today goes to the value column, 1 to 30 days back (and any later
                    // date) to 00_30, 31 to 60 days back to 31_60, and anything older to overdue.
                    // For example, a document 45 days old fails the first two tests and passes the
                    // 60-day one.
                    if ((newDate.getTime() == date.getTime())) {
                        if (refType.equalsIgnoreCase("BIM")) {
                            dSum += dTotal;
                            txtVal.setText(new CsgProviderHelper().Format(1, dTotal));
                        } else {
                            dSum -= dTotal;
                            txtVal.setText(new CsgProviderHelper().Format(1, dTotal * -1));
                        }
                        hasVal = true;
                    } else if ((newDate.getTime() >= date30.getTime())) {
                        if (refType.equalsIgnoreCase("BIM")) {
                            dSum00_30 += dTotal;
                            txt00_30.setText(new CsgProviderHelper().Format(1, dTotal));
                        } else {
                            dSum00_30 -= dTotal;
                            txt00_30.setText(new CsgProviderHelper().Format(1, dTotal * -1));
                        }
                        hasVal00_30 = true;
                    } else if ((newDate.getTime() >= date60.getTime())) {
                        if (refType.equalsIgnoreCase("BIM")) {
                            dSum31_60 += dTotal;
                            txt31_60.setText(new CsgProviderHelper().Format(1, dTotal));
                        } else {
                            dSum31_60 -= dTotal;
                            txt31_60.setText(new CsgProviderHelper().Format(1, dTotal * -1));
                        }
                        hasVal31_60 = true;
                    } else {
                        if (refType.equalsIgnoreCase("BIM")) {
                            dSumOverdue += dTotal;
                            txtOverdue.setText(new CsgProviderHelper().Format(1, dTotal));
                        } else {
                            dSumOverdue -= dTotal;
                            txtOverdue.setText(new CsgProviderHelper().Format(1, dTotal * -1));
                        }
                        hasValOverdue = true;
                    }
                }

                // The shown date is rewritten as dd/MM/yyyy only when parsing succeeded.
                newDate = new Date(newDate.getTime());
                s_docdate = postFormater2.format(newDate);

            } catch (ParseException e){
            }
        }

        txtNo.setText(id);
        txtDocDate.setText(s_docdate);
        txtDocNo.setText(temp);

        // Uses the possibly netted local amount; for a partly paid BIM the PIM amount, which its
        // own row already subtracted, was added back above.
        if (refType.equalsIgnoreCase("BIM"))
            this.dTotal += dTotal;
        else
            this.dTotal -= dTotal;

        viewGroup.addView(tableRow);
    }

    public void onClickGenFile(View view) {
        if (reportLoadLayout != null) {
            File file = AppHelper.saveBitMap(ReportDailyEaccditorCardSupplierActivity.this,reportLoadLayout);
            if (file != null) {
                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                File imageFile = file;
                Uri uri;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    uri = Uri.parse("file://" + imageFile.getAbsolutePath());
                } else {
                    uri = FileProvider.getUriForFile(this, "com.solverex.crystalpos.provider", imageFile);
                }
                intent.setDataAndType(uri, "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }
        }
    }

    /**
     * Moves the bar by 5 steps; setProgress keeps it within 0..iMax, and the bar's listener
     * resizes the report and saves the position.
     */
    public void onClickZoomIn(View view) {
        sbZoom.setProgress(sbZoom.getProgress()+5);
    }

    public void onClickZoomOut(View view) {
        sbZoom.setProgress(sbZoom.getProgress()-5);
    }

    /**
     * Chooses the source list for the package this build runs as, fills the source spinner and
     * selects the stored source. The first selection callback only clears isFistTime, because
     * onCreate loads the report right after this. Later selections store the key and reload both
     * the layout and the report.
     */
    private void setSpinner() {
        strPACKAGE_NAME = getApplicationContext().getPackageName();
        if (strPACKAGE_NAME.equalsIgnoreCase("com.solverex.eaccditor") ||
                strPACKAGE_NAME.equalsIgnoreCase("com.solverex.crystalpos")) {
            sExecAdapterVal = new String[]{"storage", "backenderp"};
            sExecAdapterNew = new String[]{"1.มาจาก Crystal Cloud ERP", "2.มาจาก Formula ที่บริษัท"};
            intImgRes = new int[]{R.drawable.server_storage1, R.drawable.server_storage1};
        } else if (strPACKAGE_NAME.equalsIgnoreCase("com.solverex.technopos2")) {
            // This package offers a single source, so the source row is hidden.
            LinearLayout llSource = (LinearLayout) findViewById(R.id.llSource);
            llSource.setVisibility(View.GONE);
            sExecAdapterVal = new String[]{"storage"};
            sExecAdapterNew = new String[]{"1.มาจาก Crystal Cloud ERP"};
            intImgRes = new int[]{R.drawable.server_storage1};
        }
        // load data on the adapter
        Spinner spSource = findViewById(R.id.spSource);
        final dbOptionCookie dbC = new dbOptionCookie(this);
        CustomAdapter customAdapter = new CustomAdapter(getApplicationContext(), intImgRes, sExecAdapterNew, sExecAdapterVal);
        spSource.setAdapter(customAdapter);
        // The index must be set before checkReport reads it; a stored key, when present, overrides
        // it below.
        iCurrentSelectionSource = spSource.getSelectedItemPosition();

        String sReport = dbC.getString("report_daily", "");
        final Bundle bundleSource = new Bundle();
        for (int iTemp = 0; iTemp < sExecAdapterVal.length; iTemp++) {
            bundleSource.putString(sExecAdapterVal[iTemp], sExecAdapterNew[iTemp]);
        }
        if (!sReport.isEmpty()) {
            // The stored value is a source key, and CustomAdapter's getPosition turns it into a
            // spinner index.
            int spinnerPosition = customAdapter.getPosition(sReport);
            spSource.setSelection(spinnerPosition);
            iCurrentSelectionSource = spinnerPosition;
        } else {
            spSource.setSelection(0);
            iCurrentSelectionSource = 0;
        }
        spSource.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                iCurrentSelectionSource = position;
                // The chosen key is stored under report_daily so that the next visit starts with
                // it.
                dbC.setString("report_daily", sExecAdapterVal[position]);

                if (!isFistTime) {
                    loadLayout();
                    checkReport();
                } else {
                    isFistTime = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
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
     * Refresh sends a new request and the image item exports the report. Home acts as back and
     * then falls through to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        } else if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.refresh) {
            // "อัพเดท"
            RequestReportBuy();
            return true;
        } else if (id == R.id.imgView) {
            // "ดูรูป"
            onClickGenFile(null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    boolean reqLitecall=false;
    /**
     * Writes a request with function s_get_buy_tx through dbRequest, replacing any earlier one,
     * then polls a content provider each second from a Runnable on the main looper. Polling ends
     * when data arrives (the data is kept, and after 3 s the report is reloaded with checkReport),
     * when the reply is missing or empty, when the timeout passes, or when Cancel clears
     * reqLitecall.
     */
    private void RequestReportBuy() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle("Request Report");
        mProgressDialog.setMessage("กรุณารอสักครู่...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                reqLitecall = false;
                mProgressDialog.dismiss();
            }
        });
        mProgressDialog.show();
        // reqLitecall is the loop's run flag; each poll returns at once when it is false, which is
        // how Cancel stops the loop.
        reqLitecall = true;

        long lStartTimeLoop;

        String strQuest = _Global.getGID("request");
        // Uses the source key currently chosen in the spinner.
        String sSource = sExecAdapterVal[iCurrentSelectionSource];

        ContentValues cvRequest = new ContentValues();
        JSONArray jaMonth = new JSONArray();
        // Only months whose bMonth entry is true are sent. With the single month checkReport sets,
        // jaMonth holds one object whose s_report_month is that year-month key.
        for(int iTemp=0; iTemp<sMonthVal.length; iTemp++) {
            if (bMonth[iTemp]) {
                JSONObject joItemMonth = new JSONObject();
                try {
                    joItemMonth.put("s_report_month", sMonthVal[iTemp]);
                    jaMonth.put(joItemMonth);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        cvRequest.put("s_report_source",sSource); // storage or backenderp
        cvRequest.put("s_report_months",jaMonth.toString());
        cvRequest.put("s_report_layout","1");
        cvRequest.put("s_function","s_get_buy_tx");
        cvRequest.put("s_cuacc",_Global.getUserEmail());
        cvRequest.put("s_orgcode",_Global.getOrgCode());
        String strRoleAccess = _gb.getAccessRoleComma(_gb.ACCESS_REPORT_DAILY_STOCK_BALANCE,true);
        cvRequest.put("s_role_access",strRoleAccess);
        dbRequest dbR = new dbRequest(ctx);
        // Removes earlier requests for the same function before adding this one.
        dbR.deleteByFunction("s_get_buy_tx");
        Bundle bundle = dbR.ReqData(strQuest,cvRequest);
        dbR.close();
        // A non-zero iResult means the request was not stored, so no polling starts.
        if (bundle.getInt("iResult") == 0) {
            final Handler handler = new Handler(Looper.getMainLooper());
            lStartTimeLoop = System.currentTimeMillis();
            final long finalLStartTimeLoop = lStartTimeLoop;
            handler.post(new Runnable() {
                public void run() {
                    if (!reqLitecall) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("s_quest_num", strQuest);
                    bundle.putString("s_cuacc", _Global.getUserEmail());
                    bundle.putString("s_orgcode", _Global.getOrgCode());
                    Uri uri = Uri.parse("content://" + "com.solverex.csgaccount.contentprovider" + "/" + "GET_DOWNLOADING_DATA");
                    ContentResolver resolver = ctx.getContentResolver();

                    // A synchronous provider call made on the main thread, keyed by the request
                    // number; a null reply ends the loop.
                    Bundle bundleRes = resolver.call(uri, "GET_DOWNLOADING_DATA", "", bundle);
                    if (null == bundleRes) {
                        mProgressDialog.dismiss();
                        reqLitecall = false;
                        return;
                    }
                    if (bundleRes.getInt("iResult") == 0) {
                        String sData = bundleRes.getString("ja_list_data");
                        if (null == sData) {
                            reqLitecall = false;
                            mProgressDialog.dismiss();
                            return;
                        } else if (sData.equalsIgnoreCase("[]")) {
                            reqLitecall = false;
                            mProgressDialog.dismiss();
                            return;
                        }
                        JSONArray jaListData;
                        try {
                            // Parsing only checks that the data is a JSON array with a first
                            // object; the raw string is what gets kept.
                            jaListData = new JSONArray(sData);
                            JSONObject jsonItem = jaListData.getJSONObject(0);
                            int iCount = jaListData.length();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        TextView txtData = (TextView)findViewById(R.id.txtData);
                        txtData.setTag(sData);
                        mProgressDialog.setMessage("เสร็จสิ้น...");
                        _Global.boolHasDownload = true;

                        // The delay lets the done message show before the dialog closes and the
                        // report reloads. reqLitecall is cleared right after posting, so no
                        // further poll runs.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                mProgressDialog.dismiss();
                                checkReport();
                            }
                        }, 3000);
                        reqLitecall = false;
                    } else {
                        _Global.boolSendCompleted = true;
                        if (bundleRes.getInt("iResult") != -3) {
                            String sResult = bundleRes.getString("sResult");
                            if (sResult != null) {
                                if (!sResult.isEmpty()) {
                                    sResult = sResult.replace("-1", "");
                                    sResult = sResult.replace("lost pw call fail", "");
                                    sResult.equalsIgnoreCase("Waiting");
                                }
                            }
                        }
                        // Still within _Global.intGCM_Timeout seconds: show the seconds left and
                        // poll again in 1 s. For example, if the timeout were 30 and 12 s had
                        // passed, the message would end in 18.
                        if ((System.currentTimeMillis() - finalLStartTimeLoop) < 1000 * _Global.intGCM_Timeout) {
                            int diffSec = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - finalLStartTimeLoop) / 1000));
                            String msg;
                            dbRequest dbR = new dbRequest(ctx);
                            // The wording depends on whether dbRequest reports the request as
                            // confirmed.
                            if (dbR.getDataConfirm(strQuest))
                                msg = "ร้องขอแล้วรอสักครู่...";
                            else
                                msg = "กำลังร้องขอรอสักครู่...";
                            mProgressDialog.setMessage(msg + String.valueOf(diffSec));
                            handler.postDelayed(this, 1000);
                        } else {
                            mProgressDialog.dismiss();
                            reqLitecall = false;
                        }
                    }
                }
            });
        } else {
            mProgressDialog.dismiss();
            reqLitecall = false;
            return;
        }
    }
    /**
     * Parses the string with _Global.ToDate1 and copies its year, zero-based month and day into
     * the picker fields.
     */
    private void setCalenda(String stringDate) {
        Date date = _Global.ToDate1(stringDate, null, null);
        calendar = Calendar.getInstance();
        calendar.setTime(date);

        iYear = calendar.get(Calendar.YEAR);
        iMonth = calendar.get(Calendar.MONTH);
        iDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    public void setDate(View view) {
        new DatePickerDialog(this, myDateListener, iYear, iMonth, iDay).show();
    }

    /**
     * The picked date is passed to showDate; the picker's zero-based month goes unchanged into
     * Calendar.set, which uses the same base.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
            Calendar choosedDate = Calendar.getInstance();
            choosedDate.set(year,month,dayOfMonth);
            showDate(choosedDate.getTime());
        }
    };

    /**
     * Puts the picked date into the start or end field, depending on textId. An end date is
     * accepted only if it is on or after the current start; otherwise a toast is shown. A start
     * date later than the current start also sets the end field to that date, while an earlier or
     * equal start is set alone.
     */
    private void showDate(Date date) {
        String stringDate = _Global.toInputDateFormat(date, null, null);

        TextView textStartDate = (TextView) findViewById(R.id.textStartDate);
        TextView textEndDate = (TextView) findViewById(R.id.textEndDate);
        Date dStartDate = _Global.ToDate1(textStartDate.getText().toString().trim(), null, null);
        Date dStartDateCheck = _Global.ToDate1(textStartDate.getText().toString().trim(), null, null);
        Date dEndDate = _Global.ToDate1(stringDate, null, null);

        if (textId == R.id.textEndDate) {
            if (dEndDate.after(dStartDate) || dEndDate.equals(dStartDate)) {
                textEndDate.setText(stringDate);

            } else {
                Toast.makeText(ctx, "ห้ามใส่วันที่น้อยกว่าวันที่เริ่มต้น", Toast.LENGTH_SHORT).show();
            }
        } else if (textId == R.id.textStartDate) {
            if (dEndDate.getTime() > dStartDateCheck.getTime()) {
                textStartDate.setText(stringDate);
                textEndDate.setText(stringDate);
            } else {
                textStartDate.setText(stringDate);
            }
        }
    }


    /**
     * Remembers which field was tapped, seeds the picker from its current text and opens it.
     */
    public void onClickDate(View view) {
        TextView textDate = (TextView) view;
        textId = textDate.getId();
        setCalenda(textDate.getText().toString().trim());
        setDate(view);
    }

    /**
     * Turns a month-year string of the form MM/yyyy into yyyy-MM-01 and sets calendar1 to the
     * first of that month. Input without a slash returns an empty string and leaves calendar1
     * unchanged.
     */
    private String genStartDayFromMY(String sMYSelect) {
        String sYear,sMonth,stringDate = "";
        String[]  sValues = sMYSelect.split("/");

        if (sValues.length > 1) {
            sYear = sValues[1];
            sMonth = sValues[0];
            setCalendaTemp("01"+"-"+sMonth + "-" + sYear);

            stringDate = sYear + "-" + sMonth + "-" + "01";

        }

        return stringDate;
    }

    /**
     * Keeps the parsed date in calendar1, separate from the picker's calendar.
     */
    private void setCalendaTemp(String stringDate) {
        Date date = _Global.ToDate1(stringDate, null, null);
        calendar1 = Calendar.getInstance();
        calendar1.setTime(date);
    }
}
