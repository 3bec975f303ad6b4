/*
 * Shows sales per product group for four months: the current month, the previous month, and the
 * same two months one year earlier. On create it applies translated texts, builds the zoomable
 * report area and the data-source spinner, then runs checkReport. checkReport works out the month
 * keys, checks whether stored report headers exist in the per-account table, the organisation
 * table or both, and calls getReportFromDB for the one the user may see or picks. getReportFromDB
 * walks item rows sorted by group and item code, keeping one item's amounts in a ContentValues and
 * the group's totals in cvSum, and adds header, item and footer table rows as the item or group
 * changes. The refresh menu item stores a report request, polls an external content provider once
 * a second, and calls checkReport again when data arrives.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportDialyProdGroupActivity extends AppCompatActivity {
    ProgressDialog mProgressDialog;
    /**
     * Polling switch for RequestReportBuy. It is set true when a request starts and false on
     * Cancel, on an empty or null reply, on success and on timeout; the polling Runnable returns
     * without rescheduling once it reads false.
     */
    boolean reqLitecall;
    String strToday,strPACKAGE_NAME;
    /**
     * cvSum holds the running totals of the current group, keyed by "s_get_sale_tx_" plus a month
     * key; cvText maps a view id name to a local default text passed to genView.
     */
    ContentValues cvSum,cvText;
    Context ctx;
    /**
     * Data-source keys. The spinner position iCurrentSelectionSource indexes this array, and the
     * chosen key goes to every report query as the package name. setSpinner may replace these
     * three arrays, so they must keep equal lengths.
     */
    String[] sExecAdapterVal = {"storage", "backenderp"};
    String[] sExecAdapterNew = {"1.มาจาก Cloud Storage", "2.มาจาก Formula ที่บริษัท"};
    int[] intImgRes = {R.drawable.server_storage1,R.drawable.server_storage1};
    LinearLayout reportLoadLayout;
    SeekBar sbZoom;
    /**
     * Width multiplier for reportLoadLayout derived from the seek bar progress; it is exactly 1 at
     * progress iHalf.
     */
    double iZoom =1;
    /**
     * The seek bar runs from 0 to iMax, and loadLayout starts it at iMax/2. iHalf must equal
     * iMax/2 for that starting point to mean zoom 1.
     */
    int iMax=200,iHalf=100;
    /**
     * Last zoom progress. It is static, so every instance of this activity shares it, and -1 means
     * no zoom value was stored.
     */
    static int iProcess = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_report_daily_prod_group);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);

        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        setTitle("รายงานยอดขายแยกตามกลุ่มสินค้า");
        ctx = this;
        sbZoom = findViewById(R.id.sbZoom);

        // Sets the digit settings that the later CsgProviderHelper.Format calls use, so it must
        // run before any report row is formatted.
        CsgProviderHelper.setDecimalDigit(2,2,0);

        // cvText must exist before getTranslateFromDb reads it for each translated view.
        setCvTextDefault();
        getTranslateFromDb();
        // The order matters: loadLayout builds the report area first, and setSpinner must run
        // before checkReport because checkReport reads iCurrentSelectionSource to choose the
        // source key.
        loadLayout();
        setSpinner();
        checkReport();
    }

    private void setCvTextDefault() {
        cvText= new ContentValues();
        cvText.put("txtHeader","แหล่งที่มา");
    }

    /**
     * Reads the translation rows stored for REPORTALL_DETAILS_ACTIVITY in the user's language.
     * Each row's s_translate_item_r_id is resolved to a view id by resource name, and names with
     * no matching id resolve to 0 and are skipped.
     */
    private void getTranslateFromDb(){
        dbUserProfile dbUp = new dbUserProfile(this);
        String sSelectedLanguageName = dbUp.getMyLanguage();
        dbTranslate dbM = new dbTranslate(this);
        Cursor cursor = dbM.getAllItemFromActivity("REPORTALL_DETAILS_ACTIVITY", sSelectedLanguageName);
        if (null != cursor) {
            cursor.moveToFirst();
            int iRowControl = cursor.getCount();
            if(iRowControl > 0) {
                // A set with fewer than 8 rows counts as incomplete. Default texts are regenerated
                // and the cursor is reopened before the loop, so the loop uses the refreshed row
                // count.
                if(iRowControl<8){
                    dbM.genTextFromreportalldetail(null);
                    dbM.genEmptyTextreportalldetail(sSelectedLanguageName);
                    cursor.close();
                    cursor = dbM.getAllItemFromActivity("REPORTALL_DETAILS_ACTIVITY", sSelectedLanguageName);
                    cursor.moveToFirst();
                    iRowControl = cursor.getCount();
                }
                for (int iRow = 0; iRow < iRowControl; iRow++) {
                    String sCompareId = cursor.getString(cursor.getColumnIndex("s_translate_item_r_id"));
                    String sDefaultText = cursor.getString(cursor.getColumnIndex("s_translate_item_text"));
                    String sType = cursor.getString(cursor.getColumnIndex("s_translate_item_type"));
                    /*set Text ให้ View*/
                    int iViewID = getResources().getIdentifier(sCompareId, "id", getPackageName());
                    if (iViewID > 0) {
                        // cvText.getAsString returns null for every id except txtHeader, so only
                        // that view receives a local default text.
                        dbM.genView(this, getWindow().getDecorView(), iViewID, sDefaultText, sType, sCompareId, sSelectedLanguageName, "REPORTALL_DETAILS_ACTIVITY",cvText.getAsString(sCompareId));
                    }
                    cursor.moveToNext();
                }
            }else {
                // When there are no rows at all, the same regeneration runs and the new cursor is
                // walked. If the requery returns null, nothing is applied.
                dbM.genTextFromreportalldetail(null);
                dbM.genEmptyTextreportalldetail(sSelectedLanguageName);
                cursor.close();
                cursor = dbM.getAllItemFromActivity("REPORTALL_DETAILS_ACTIVITY", sSelectedLanguageName);

                if (null != cursor) {
                    cursor.moveToFirst();
                    iRowControl = cursor.getCount();
                    for (int iRow = 0; iRow < iRowControl; iRow++) {
                        String sCompareId = cursor.getString(cursor.getColumnIndex("s_translate_item_r_id"));
                        String sDefaultText = cursor.getString(cursor.getColumnIndex("s_translate_item_text"));
                        String sType = cursor.getString(cursor.getColumnIndex("s_translate_item_type"));
                        //set Text ให้ View
                        int iViewID = getResources().getIdentifier(sCompareId, "id", getPackageName());
                        if (iViewID > 0) {
                            dbM.genView(this, getWindow().getDecorView(), iViewID, sDefaultText, sType, sCompareId, sSelectedLanguageName, "REPORTALL_DETAILS_ACTIVITY",cvText.getAsString(sCompareId));
                        }
                        cursor.moveToNext();
                    }
                }
            }
            // Closes whichever cursor is current, which is the requeried one when the texts were
            // regenerated.
            cursor.close();
        }
        dbM.close();
    }

    String[] sMonthVal={};
    boolean[] bMonth={};
    boolean hasOrgReport = false;
    boolean hasCuaccReport = false;
    /**
     * Builds the four month keys, then decides which stored report to show. Its result is
     * sMonthVal, which getReportFromDB and RequestReportBuy both read, plus the two flags.
     */
    private void checkReport() {
        strToday = _Global.CurrentInputDate(0);

        // The date is read at fixed positions: the year from characters 6 to 9 and the month from
        // 3 to 4. The string must therefore be a two-digit day, a separator, a two-digit month, a
        // separator and a four-digit year.
        int iYear = Integer.valueOf(strToday.substring(6, 10));
        int iMonth = Integer.valueOf(strToday.substring(3, 5));
        String sMonth0 = iYear + "-" + String.format("%02d", iMonth);
        String sMonth1 = iYear + "-" + String.format("%02d", iMonth - 1);
        // In month 1, iMonth - 1 is 0 and would give "Y-00", so the previous month becomes
        // December of the year before. Example: January of year Y gives Y-01, (Y-1)-12, (Y-1)-01
        // and (Y-2)-12.
        if (iMonth == 1) {
            sMonth1 = (iYear - 1) + "-12";
        }

        String sMonth2 = (iYear - 1) + "-" + String.format("%02d", iMonth);
        String sMonth3 = (iYear - 1) + "-" + String.format("%02d", iMonth - 1);
        if (iMonth == 1) {
            sMonth3 = (iYear - 2) + "-12";
        }

        // Positions are fixed: 0 is the current month, 1 the previous month, 2 the same month last
        // year and 3 the month before that one. The header, the totals and the percentage code all
        // rely on this order.
        sMonthVal = new String[]{sMonth0, sMonth1, sMonth2, sMonth3};
        // bMonth marks which months RequestReportBuy asks for; all four are flagged here.
        bMonth = new boolean[]{true, true, true, true};

        //check reportcuacc
        dbCuaccTrx dbC = new dbCuaccTrx(this);
        dbOrgTrx dbO = new dbOrgTrx(this);
        String sFuncName = "s_get_sale_tx";
        String sPackageName = sExecAdapterVal[iCurrentSelectionSource];
        Cursor cCuacc,cOrg;
        // A report counts as present when its header query returns at least one row. A null cursor
        // leaves the flag unchanged, and since the flags are fields, they keep their value from an
        // earlier call.
        cCuacc = dbC.getReportHeadByCode(sFuncName, sMonthVal,sPackageName);
        if(cCuacc!=null){
            if(cCuacc.getCount()>0){
                hasCuaccReport = true;
            }else {
                hasCuaccReport = false;
            }
            cCuacc.close();
        }

        cOrg = dbO.getReportHeadByCode(sFuncName, sMonthVal,sPackageName);
        if(cOrg!=null){
            if(cOrg.getCount()>0){
                hasOrgReport = true;
            }else {
                hasOrgReport = false;
            }
            cOrg.close();
        }
        dbCookies db = new dbCookies(this);
        String sRole = db.getString("s_user_role_role", "");
        // Only the administrator and Owner roles may see the organisation-wide report. For every
        // other role hasOrgReport is forced false, so only the per-account report can load.
        if(!db.IsThisPosition(sRole,"administrator") && !db.IsThisPosition(sRole,"Owner")) {
            hasOrgReport = false;
            db.close();
        }
        // When both reports exist, the user chooses: the positive button loads only this sales
        // point's stock (per-account), and the negative button loads the whole business
        // (organisation). When only one exists, it loads directly. When neither exists, nothing is
        // loaded and the report area stays as it was.
        if(hasOrgReport && hasCuaccReport){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("เลือกดูรายงาน");
            builder.setMessage("ดูรวมทั้งกิจการ หรือดูเฉพาะสต๊อกของจุดขายนี้");
            builder.setPositiveButton("ดูเฉพาะสต๊อกของจุดขายนี้", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    getReportFromDB(false);
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("ดูรวมทั้งกิจการ", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    getReportFromDB(true);
                    dialog.dismiss();
                }
            });
            builder.show();
        }else if(hasCuaccReport){
            getReportFromDB(false);
        }else if(hasOrgReport){
            getReportFromDB(true);
        }
        dbC.close();
        dbO.close();

    }

    /**
     * Replaces the report area with a fresh copy of the main report layout at the same index in
     * its parent, which drops every table row and text from the previous load. The inflated layout
     * must contain a view with id reportLoadLayout, because the next call finds the container
     * through that view.
     */
    private void loadLayout() {
        View oldContent = findViewById(R.id.reportLoadLayout);
        ViewGroup container = ((ViewGroup) oldContent.getParent());
        int index = container.indexOfChild(oldContent);
        container.removeView(oldContent);

        container.addView(getLayoutInflater().inflate(R.layout.activity_report_daily_prod_group_main, container, false), index);
        reportLoadLayout = (LinearLayout) findViewById(R.id.reportLoadLayout);

        // Screen density converts the dp base widths below into pixels.
        final float scale = getResources().getDisplayMetrics().density;
        sbZoom = (SeekBar) findViewById(R.id.sbZoom);
        sbZoom.setMax(iMax);
        dbOptionCookie dbC = new dbOptionCookie(ctx);
        iProcess = (int)dbC.getNumber("report_stock_balance_zoom",-1);
        dbC.close();
        // The saved or middle progress is set before the listener is attached, so this step neither
        // stores a value nor resizes the layout.
        sbZoom.setProgress(iProcess != -1 ? iProcess : iMax/2);
        sbZoom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                // Every change, from a drag or a zoom button, is stored under
                // report_stock_balance_zoom so that the next loadLayout restores the width.
                iProcess = i;
                dbOptionCookie dbO = new dbOptionCookie(ctx);
                dbO.setNumber("report_stock_balance_zoom",i);
                dbO.close();
                // i => progress value
                iZoom = ((double) (i - iHalf) / 140) + 1;
                int idpcalc = (int)(500 * scale*iZoom);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(idpcalc, LinearLayout.LayoutParams.WRAP_CONTENT);
                reportLoadLayout.setLayoutParams(layoutParams);


            }
            @Override
            public void onStartTrackingTouch(SeekBar SeekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar SeekBar) {
            }
        });
        // A stored zoom resizes the layout from a 500 dp base.
        // Example: a stored value of 150 gives zoom 1.357, which is 1357 px at density 2.
        if(iProcess!=-1) {
            iZoom = ((double) (iProcess - iHalf) / 140) + 1;
            int idpcalc = (int)(500 * scale*iZoom);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(idpcalc, LinearLayout.LayoutParams.WRAP_CONTENT);
            reportLoadLayout.setLayoutParams(layoutParams);
        }else {
            iZoom = (1);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)(500 * scale*1), LinearLayout.LayoutParams.WRAP_CONTENT);
            reportLoadLayout.setLayoutParams(layoutParams);
        }
        // Shows the company header name above the report.
        String cF = new dbCompany(this).getCompanyHeaderName();
        TextView txtHead = findViewById(R.id.txtComHeaderOrg);
        txtHead.setText(cF);
    }

    /**
     * Loads the stored report for the chosen source and the months in sMonthVal. It reads the
     * organisation table when isOrg is true and the per-account table otherwise. It fills the
     * header texts, then builds the table: a group header row when the group changes, one row per
     * item code, and a footer row with the group's totals. sMonthVal must already have been filled
     * by checkReport.
     */
    public void getReportFromDB(boolean isOrg) {
        String packageName = sExecAdapterVal[iCurrentSelectionSource];
        dbCuaccTrx dbC = new dbCuaccTrx(this);
        dbOrgTrx dbO = new dbOrgTrx(this);

        String sFuncName = "s_get_sale_tx";

        Cursor cReportHead;
        if(isOrg) {
            cReportHead = dbO.getReportHeadByCode(sFuncName, sMonthVal,packageName);
        }else {
            cReportHead = dbC.getReportHeadByCode(sFuncName, sMonthVal,packageName);
        }

        Cursor cReportBalance = null;

        if (null != cReportHead) {
            int iH = cReportHead.getCount();
            if ( iH > 0) {
                cReportHead.moveToFirst();

                // Every load starts from a fresh report area, and the table is also cleared before
                // the header row is added.
                loadLayout();

                TableLayout table = (TableLayout) findViewById(R.id.tbReport);
                LayoutInflater inflater = getLayoutInflater();
                table.removeAllViews();
                //check head
                TableRow headerrow = (TableRow) inflater.inflate(R.layout.tablerow_report_dialy_techno_prod_group_head, table, false);
                TextView txtMy1,txtMy2,txtMy3,txtMy4;
                txtMy1 = headerrow.findViewById(R.id.txtMonthYear1);
                txtMy2 = headerrow.findViewById(R.id.txtMonthYear2);
                txtMy3 = headerrow.findViewById(R.id.txtMonthYear3);
                txtMy4 = headerrow.findViewById(R.id.txtMonthYear4);

                // Header columns pair each year, previous month first and then the current month,
                // followed by the same pair one year earlier. Item and footer rows use the same
                // column order.
                txtMy1.setText(sMonthVal[1]);
                txtMy2.setText(sMonthVal[0]);
                txtMy3.setText(sMonthVal[3]);
                txtMy4.setText(sMonthVal[2]);

                table.addView(headerrow);

                TextView txtDetail = findViewById(R.id.txtHeadDetail);
                // sMonthVal[0] has the form yyyy-MM, so characters 0 to 3 are the year and 5 to 6
                // the month. The month name comes from DateFormatSymbols for the default locale,
                // at index month - 1.
                String sYear = sMonthVal[0].substring(0,4),sMonth = sMonthVal[0].substring(5,7);
                int iMonth = Integer.valueOf(sMonth);
                String sDetail = "ปี " + sYear + " เดือน " + new DateFormatSymbols().getMonths()[iMonth-1];

                txtDetail.setText(sDetail);
                String sPrintDateRaw = cReportHead.getString(cReportHead.getColumnIndex("s_report_at_time"));
                String sPrintDate = _Global.toInputDateFormat(sPrintDateRaw, PosColumnNames.YMDHMS, null);

                TextView txtPrintDate = findViewById(R.id.txtPrintDate);

                String sReqDateRaw = cReportHead.getString(cReportHead.getColumnIndex("s_report_time_request"));
                String sResDateRaw = cReportHead.getString(cReportHead.getColumnIndex("s_save_timestamp_upd_edit"));
                String sReqDate = _Global.toInputDateFormat(sReqDateRaw, PosColumnNames.YMDHMS, null);
                String sResDate = _Global.toInputDateFormat(sResDateRaw, PosColumnNames.YMDHMS, null);
                // Each timestamp first gets the _Global conversion as a fallback. A raw value of
                // at least 10 characters that parses as a timestamp with milliseconds and a zone
                // offset is then reformatted as dd-MM-yyy HH:mm:ss in the device time zone, and
                // SimpleDateFormat prints the full year for yyy. On a parse failure the fallback
                // text stays.
                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                SimpleDateFormat myFormat = new SimpleDateFormat("dd-MM-yyy HH:mm:ss");

                if(sPrintDateRaw.length() >=10) {
                    try {
                        Date date = inputFormat.parse(sPrintDateRaw);
                        date = new Date(date.getTime());
                        sPrintDate= myFormat.format(date);
                    } catch (ParseException pe){

                    }
                }

                txtPrintDate.setText(sPrintDate);
                if(sReqDateRaw.length() >=10) {
                    try {
                        Date date = inputFormat.parse(sReqDateRaw);
                        date = new Date(date.getTime());
                        sReqDate= myFormat.format(date);
                    } catch (ParseException pe){

                    }
                }


                if(sResDateRaw.length() >=10) {
                    try {
                        Date date = inputFormat.parse(sResDateRaw);
                        date = new Date(date.getTime());
                        sResDate= myFormat.format(date);
                    } catch (ParseException pe){

                    }
                }

                TextView txtReqDate = findViewById(R.id.txtReqDate);
                TextView txtResDate = findViewById(R.id.txtResDate);
                txtReqDate.setText(sReqDate);
                txtResDate.setText(sResDate);

                String sSource = cReportHead.getString(cReportHead.getColumnIndex("s_report_source"));
                // The stored source value is mapped through AppHelper.checkNameSource before it is
                // displayed.
                sSource = AppHelper.checkNameSource(sSource);
                TextView txtSource = findViewById(R.id.txtSource);
                txtSource.setText(sSource);

                if(isOrg) {
                    // Item rows are sorted by group hashtag and then by item code. The grouping
                    // loop relies on this, so that all rows of a group, and of an item within it,
                    // arrive one after another.
                    cReportBalance = dbO.getReportItemByCode(sFuncName, sMonthVal, "s_gprod_group_hashtag ASC,s_item_code ASC",packageName);
                }else {
                    cReportBalance = dbC.getReportItemByCode(sFuncName, sMonthVal, "s_gprod_group_hashtag ASC,s_item_code ASC",packageName);
                }
            } else {
                // With no header rows, the report shows a fresh empty table and the no-data header
                // text, and it hides the date-from views.
                loadLayout();
                ((TableLayout) findViewById(R.id.tbReport)).removeAllViews();
                TextView txtReportHeader = findViewById(R.id.txtReportHeader);
                txtReportHeader.setText("ไม่มีข้อมูล");
                TextView txtDateFrom = findViewById(R.id.txtDateFrom);
                TextView txtDate1 = findViewById(R.id.txtDate1);
                txtDate1.setVisibility(View.GONE);
                txtDateFrom.setVisibility(View.GONE);
            }
            cReportHead.close();
        }

        // cReportBalance is non-null only when a header row was found above.
        if (null != cReportBalance) {

            TableLayout table = (TableLayout) findViewById(R.id.tbReport);
            LayoutInflater inflater = getLayoutInflater();
            TextView txtDetail = findViewById(R.id.txtHeadDetail);

            int iRow = cReportBalance.getCount();
            if (iRow > 0) {
                cReportBalance.moveToFirst();
                String sItemCode,sGroup=null,sGroupNew,sItemName,sMonthCol;
                // cvSum and the per-item cPrev share keys of sFuncName + "_" + month, such as
                // "s_get_sale_tx_" followed by sMonthVal[0]. All four keys start at 0.0 so that
                // later additions never read a missing value.
                cvSum = new ContentValues();
                cvSum.put(sFuncName+"_"+sMonthVal[0],0.0);
                cvSum.put(sFuncName+"_"+sMonthVal[1],0.0);
                cvSum.put(sFuncName+"_"+sMonthVal[2],0.0);
                cvSum.put(sFuncName+"_"+sMonthVal[3],0.0);

                ContentValues cPrev = new ContentValues();
                // iDay counts the item rows emitted for the current group; the footer shows it as
                // the number of items.
                int iDay = 0;
                List<String> listItemCode = new ArrayList<String>();
                for (int iRowLoop = 0; iRowLoop < iRow; iRowLoop++) {
                    sGroupNew = cReportBalance.getString(cReportBalance.getColumnIndex("s_gprod_group_hashtag"));
                    sItemCode = cReportBalance.getString(cReportBalance.getColumnIndex("s_item_code"));
                    sItemName = cReportBalance.getString(cReportBalance.getColumnIndex("s_item_name"));
                    // s_report_code is used directly as a key into cPrev and cvSum, so it must
                    // equal one of the four keys. For any other value, getAsDouble returns null
                    // and unboxing it throws.
                    sMonthCol = cReportBalance.getString(cReportBalance.getColumnIndex("s_report_code"));
                    double dbItemPrice = cReportBalance.getDouble(cReportBalance.getColumnIndex("s_item_price")),dbQty = cReportBalance.getDouble(cReportBalance.getColumnIndex("s_item_qty"));
                    String sRefType = cReportBalance.getString(cReportBalance.getColumnIndex("s_ref_type"));
                    DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
                    // The amount is quantity × price, rounded to two places by formatting with
                    // #.00 and parsing back, with DecimalFormat's default half-even rounding.
                    // Example: quantity 3 at price 12.5 gives 37.5; an amount of 0.125 formats as
                    // .12 and parses to 0.12.
                    double dbAmount = Double.valueOf(df.format(dbQty*dbItemPrice));
                    String sItemCodePrev = cPrev.getAsString("s_item_code");
                    // Null codes become empty strings so that the equality and isEmpty tests below
                    // cannot throw.
                    if(sItemCodePrev ==null)sItemCodePrev = "";
                    if(sItemCode ==null)sItemCode = "";

                    String sAddChgDelCancel = cReportBalance.getString(cReportBalance.getColumnIndex("s_addchgdelcancel"));
                    if(sAddChgDelCancel == null){
                        sAddChgDelCancel = "";
                    }
                    // Cancelled rows are skipped entirely: only the cursor moves, and no total
                    // changes.
                    if(sAddChgDelCancel.equalsIgnoreCase("cancel")){
                        cReportBalance.moveToNext();
                    }else {
                        // A missing group, or the literal text null, is shown as the group None.
                        if (sGroupNew == null || sGroupNew.equalsIgnoreCase("null")) {
                            sGroupNew = "";
                        }
                        if (sGroupNew.isEmpty()) {
                            sGroupNew = "None";
                        }
                        // The first accepted row that has an item code opens the first group
                        // header. Earlier rows with an empty item code open no group.
                        if (sGroup == null) {
                            if (!sItemCode.isEmpty()) {
                                sGroup = sGroupNew;
                                TableRow bodyrow = (TableRow) inflater.inflate(R.layout.tablerow_report_dialy_techno_prod_group_item_head, table, false);
                                TextView txtSum = bodyrow.findViewById(R.id.txtGroupCode);

                                txtSum.setText(sGroup);
                                table.addView(bodyrow);
                            }

                        } else if (!sGroup.equalsIgnoreCase(sGroupNew)) {
                            // last item of the previous group
                            if(!sItemCodePrev.isEmpty()){
                                iDay++;
                                setTableItem(String.valueOf(iRowLoop + 1), cPrev, table, sFuncName);
                                cPrev.put(sFuncName+"_"+sMonthVal[0],0.0);
                                cPrev.put(sFuncName+"_"+sMonthVal[1],0.0);
                                cPrev.put(sFuncName+"_"+sMonthVal[2],0.0);
                                cPrev.put(sFuncName+"_"+sMonthVal[3],0.0);
                                cPrev.put(sMonthCol, dbAmount);
                                cPrev.put("s_item_code", sItemCode);
                                cPrev.put("s_item_name", sItemName);
                                listItemCode.add(sItemCode);
                                // Clearing sItemCode makes the item block below skip this row,
                                // because its amount is already stored in cPrev.
                                sItemCode = "";
                            }

                            //item footer
                            double dbSumM0 = cvSum.getAsDouble(sFuncName+"_"+sMonthVal[0]);
                            double dbSumM1 = cvSum.getAsDouble(sFuncName+"_"+sMonthVal[1]);
                            double dbSumM2 = cvSum.getAsDouble(sFuncName+"_"+sMonthVal[2]);
                            double dbSumM3 = cvSum.getAsDouble(sFuncName+"_"+sMonthVal[3]);

                            // The footer appears only when at least one month total is nonzero. If
                            // all four are zero, no footer is added, iDay is not reset and cvSum
                            // is left untouched.
                            if(dbSumM0!=0 || dbSumM1!=0 || dbSumM2!=0 || dbSumM3!=0) {
                                TableRow bodyrow = (TableRow) inflater.inflate(R.layout.tablerow_report_dialy_techno_prod_group_item_footer, table, false);
                                TextView txtDocSum,txtMY1,txtMY2,txtMY3,txtMY4;
                                txtDocSum = bodyrow.findViewById(R.id.txtDocSumQty);
                                txtMY1 = bodyrow.findViewById(R.id.txtMonthYear1);
                                txtMY2 = bodyrow.findViewById(R.id.txtMonthYear2);
                                txtMY3 = bodyrow.findViewById(R.id.txtMonthYear3);
                                txtMY4 = bodyrow.findViewById(R.id.txtMonthYear4);

                                txtDocSum.setText(String.valueOf(iDay));
                                txtMY1.setText(CsgProviderHelper.Format(1,dbSumM1));
                                txtMY2.setText(CsgProviderHelper.Format(1,dbSumM0));
                                txtMY3.setText(CsgProviderHelper.Format(1,dbSumM3));
                                txtMY4.setText(CsgProviderHelper.Format(1,dbSumM2));

                                // Each change is the later month minus the earlier one in its
                                // pair. Its percentage defaults to 100 for a nonzero change and
                                // becomes change / earlier month × 100 whenever the earlier month
                                // is nonzero. Example: 200 then 250 gives a change of 50 and 25%,
                                // and 0 then 80 gives 100%.
                                double dbUpDown1=dbSumM0-dbSumM1,dbUpDown2=dbSumM2-dbSumM3,dbUpDownPer1=0,dbUpDownPer2=0;
                                if(dbUpDown1==0){
                                    dbUpDownPer1 = 0;
                                }else {
                                    dbUpDownPer1 = 100;
                                }

                                if(dbUpDown2==0){
                                    dbUpDownPer2 = 0;
                                }else {
                                    dbUpDownPer2 = 100;
                                }

                                if(dbSumM1!=0){
                                    dbUpDownPer1 = (dbUpDown1 /dbSumM1)*100;
                                }

                                if(dbSumM3!=0){
                                    dbUpDownPer2 = (dbUpDown2 /dbSumM3)*100;
                                }

                                TextView txtUpDown1,txtUpDown2,txtUpDownPer1,txtUpDownPer2;
                                txtUpDown1 = bodyrow.findViewById(R.id.txtUpDownAmt1);
                                txtUpDownPer1 = bodyrow.findViewById(R.id.txtUpDownPer1);
                                txtUpDown2 = bodyrow.findViewById(R.id.txtUpDownAmt2);
                                txtUpDownPer2 = bodyrow.findViewById(R.id.txtUpDownPer2);
                                txtUpDown1.setText(CsgProviderHelper.Format(1,dbUpDown1));
                                txtUpDown2.setText(CsgProviderHelper.Format(1,dbUpDown2));
                                txtUpDownPer1.setText(CsgProviderHelper.Format(1,dbUpDownPer1));
                                txtUpDownPer2.setText(CsgProviderHelper.Format(1,dbUpDownPer2));
                                cvSum.put(sFuncName+"_"+sMonthVal[0],0.0);
                                cvSum.put(sFuncName+"_"+sMonthVal[1],0.0);
                                cvSum.put(sFuncName+"_"+sMonthVal[2],0.0);
                                cvSum.put(sFuncName+"_"+sMonthVal[3],0.0);
                                table.addView(bodyrow);
                                iDay = 0;
                            }
                            // This row's amount starts the new group's totals.
                            cvSum.put(sMonthCol,cvSum.getAsDouble(sMonthCol)+dbAmount);

                            sGroup = sGroupNew;
                            TableRow bodyrow = (TableRow) inflater.inflate(R.layout.tablerow_report_dialy_techno_prod_group_item_head, table, false);
                            TextView txtSum = bodyrow.findViewById(R.id.txtGroupCode);

                            txtSum.setText(sGroup);
                            table.addView(bodyrow);
                        }
                        // An item code that differs from the pending one emits the pending item
                        // row and restarts cPrev with this row. The same code adds this row's
                        // amount to the pending item.
                        if (!sItemCode.isEmpty()) {
                            if (!sItemCodePrev.equalsIgnoreCase(sItemCode)) {
                                if (!sItemCodePrev.isEmpty()) {
                                    iDay++;
                                    setTableItem(String.valueOf(iRowLoop + 1), cPrev, table, sFuncName);

                                }
                                cPrev.put(sFuncName+"_"+sMonthVal[0],0.0);
                                cPrev.put(sFuncName+"_"+sMonthVal[1],0.0);
                                cPrev.put(sFuncName+"_"+sMonthVal[2],0.0);
                                cPrev.put(sFuncName+"_"+sMonthVal[3],0.0);
                                // The first row of each item is stored as a positive amount
                                // whatever its s_ref_type; only the later rows of the same item
                                // are tested for SCN.
                                cPrev.put(sMonthCol, dbAmount);
                                cvSum.put(sMonthCol,cvSum.getAsDouble(sMonthCol)+dbAmount);
                                cPrev.put("s_item_code", sItemCode);

                                cPrev.put("s_item_name", sItemName);
                                listItemCode.add(sItemCode);
                            } else {
                                // Later rows of the same item with s_ref_type SCN lower both the
                                // item's and the group's month total, and all others raise them.
                                // Example: rows of 100 and then SCN 30 leave 70 in that month.
                                if(sRefType.equalsIgnoreCase("SCN")){
                                    cvSum.put(sMonthCol,cvSum.getAsDouble(sMonthCol)-dbAmount);
                                    cPrev.put(sMonthCol, cPrev.getAsDouble(sMonthCol)-dbAmount);
                                }else {
                                    cvSum.put(sMonthCol,cvSum.getAsDouble(sMonthCol)+dbAmount);
                                    cPrev.put(sMonthCol, cPrev.getAsDouble(sMonthCol)+dbAmount);
                                }

                            }
                        }
                        // The cursor advances exactly once per iteration on both branches, so iRow
                        // iterations visit every row.
                        cReportBalance.moveToNext();
                    }

                }

                //item footer
                if(!cPrev.getAsString("s_item_code").isEmpty()){
                    iDay++;
                    setTableItem(String.valueOf(1), cPrev, table, sFuncName);
                }
                double dbSumM0 = cvSum.getAsDouble(sFuncName+"_"+sMonthVal[0]);
                double dbSumM1 = cvSum.getAsDouble(sFuncName+"_"+sMonthVal[1]);
                double dbSumM2 = cvSum.getAsDouble(sFuncName+"_"+sMonthVal[2]);
                double dbSumM3 = cvSum.getAsDouble(sFuncName+"_"+sMonthVal[3]);

                if(dbSumM0!=0 || dbSumM1!=0 || dbSumM2!=0 || dbSumM3!=0) {
                    TableRow bodyrow = (TableRow) inflater.inflate(R.layout.tablerow_report_dialy_techno_prod_group_item_footer, table, false);
                    TextView txtDocSum, txtMY1, txtMY2, txtMY3, txtMY4;
                    txtDocSum = bodyrow.findViewById(R.id.txtDocSumQty);
                    txtMY1 = bodyrow.findViewById(R.id.txtMonthYear1);
                    txtMY2 = bodyrow.findViewById(R.id.txtMonthYear2);
                    txtMY3 = bodyrow.findViewById(R.id.txtMonthYear3);
                    txtMY4 = bodyrow.findViewById(R.id.txtMonthYear4);

                    txtDocSum.setText(String.valueOf(iDay));
                    txtMY1.setText(CsgProviderHelper.Format(1, dbSumM1));
                    txtMY2.setText(CsgProviderHelper.Format(1, dbSumM0));
                    txtMY3.setText(CsgProviderHelper.Format(1, dbSumM3));
                    txtMY4.setText(CsgProviderHelper.Format(1, dbSumM2));

                    double dbUpDown1 = dbSumM0 - dbSumM1, dbUpDown2 = dbSumM2 - dbSumM3, dbUpDownPer1 = 0, dbUpDownPer2 = 0;
                    if (dbUpDown1 == 0) {
                        dbUpDownPer1 = 0;
                    } else {
                        dbUpDownPer1 = 100;
                    }

                    if (dbUpDown2 == 0) {
                        dbUpDownPer2 = 0;
                    } else {
                        dbUpDownPer2 = 100;
                    }

                    if (dbSumM1 != 0) {
                        dbUpDownPer1 = (dbUpDown1 / dbSumM1) * 100;
                    }

                    if (dbSumM3 != 0) {
                        dbUpDownPer2 = (dbUpDown2 / dbSumM3) * 100;
                    }

                    TextView txtUpDown1, txtUpDown2, txtUpDownPer1, txtUpDownPer2;
                    txtUpDown1 = bodyrow.findViewById(R.id.txtUpDownAmt1);
                    txtUpDownPer1 = bodyrow.findViewById(R.id.txtUpDownPer1);
                    txtUpDown2 = bodyrow.findViewById(R.id.txtUpDownAmt2);
                    txtUpDownPer2 = bodyrow.findViewById(R.id.txtUpDownPer2);
                    txtUpDown1.setText(CsgProviderHelper.Format(1, dbUpDown1));
                    txtUpDown2.setText(CsgProviderHelper.Format(1, dbUpDown2));
                    txtUpDownPer1.setText(CsgProviderHelper.Format(1, dbUpDownPer1));
                    txtUpDownPer2.setText(CsgProviderHelper.Format(1, dbUpDownPer2));


                    table.addView(bodyrow);

                    // Item codes are sorted as strings, so the first and last give the code range
                    // appended to the detail text; string order puts A10 before A9. The range is
                    // added only when the final footer is shown.
                    Collections.sort(listItemCode);
                    int isize = listItemCode.size();
                    String sFItemCode = "",sLItemCode = "";
                    if(isize>0){
                        sFItemCode = listItemCode.get(0);
                        sLItemCode = listItemCode.get(isize-1);
                        String sDate = txtDetail.getText().toString();
                        sDate = sDate +" จากสินค้า "+sFItemCode+" ถึง "+sLItemCode;
                        txtDetail.setText(sDate);
                    }
                }
            }
            cReportBalance.close();
        }
        dbC.close();
        dbO.close();
    }

    /**
     * Adds one item row from cPrev's code, name and four month amounts. It uses the header's
     * column order and the same change and percentage rules as the footers.
     */
    private void setTableItem(String iRow,ContentValues cPrev,TableLayout table, String sFuncName){
        LayoutInflater inflater = getLayoutInflater();
        TableRow row = (TableRow) inflater.inflate(R.layout.tablerow_report_dialy_techno_prod_group_item, table, false);

        TextView txtProdCode,txtProdName,txtUpdown1,txtUpdownPer1,txtUpdown2,txtUpdownPer2,txtMY1,txtMY2,txtMY3,txtMY4;

        txtProdCode = (TextView) row.findViewById(R.id.txtProdCode);
        txtProdName = (TextView) row.findViewById(R.id.txtProdName);


        txtUpdown1 = (TextView) row.findViewById(R.id.txtUpDownAmt1);
        txtUpdownPer1 = (TextView) row.findViewById(R.id.txtUpDownPer1);
        txtUpdown2 = (TextView) row.findViewById(R.id.txtUpDownAmt2);
        txtUpdownPer2 = (TextView) row.findViewById(R.id.txtUpDownPer2);
        txtMY1 = (TextView) row.findViewById(R.id.txtMonthYear1);
        txtMY2 = (TextView) row.findViewById(R.id.txtMonthYear2);
        txtMY3 = (TextView) row.findViewById(R.id.txtMonthYear3);
        txtMY4 = (TextView) row.findViewById(R.id.txtMonthYear4);

        txtProdName.setText(cPrev.getAsString("s_item_name"));
        txtProdCode.setText(cPrev.getAsString("s_item_code"));

        double dbSumM0 = cPrev.getAsDouble(sFuncName+"_"+sMonthVal[0]);
        double dbSumM1 = cPrev.getAsDouble(sFuncName+"_"+sMonthVal[1]);
        double dbSumM2 = cPrev.getAsDouble(sFuncName+"_"+sMonthVal[2]);
        double dbSumM3 = cPrev.getAsDouble(sFuncName+"_"+sMonthVal[3]);

        double dbUpDown1=dbSumM0-dbSumM1,dbUpDown2=dbSumM2-dbSumM3,dbUpDownPer1=0,dbUpDownPer2=0;
        // First pair: 0% when nothing changed, change / previous month × 100 when the previous
        // month is nonzero, and otherwise 100. Example: 0 then 40 gives 100, and 50 then 40 gives
        // -20.
        if(dbUpDown1==0){
            dbUpDownPer1 = 0;
        }else if(dbSumM1!=0){
            dbUpDownPer1 = (dbUpDown1 /dbSumM1)*100;
        }else {
            dbUpDownPer1 = 100;
        }

        // The second pair reaches the same result in two steps: the default is set first and is
        // then replaced when the earlier month is nonzero.
        if(dbUpDown2==0){
            dbUpDownPer2 = 0;
        }else {
            dbUpDownPer2 = 100;
        }

        if(dbSumM3!=0){
            dbUpDownPer2 = (dbUpDown2 /dbSumM3)*100;

        }

        txtMY1.setText(CsgProviderHelper.Format(1,dbSumM1));
        txtMY2.setText(CsgProviderHelper.Format(1,dbSumM0));
        txtMY3.setText(CsgProviderHelper.Format(1,dbSumM3));
        txtMY4.setText(CsgProviderHelper.Format(1,dbSumM2));
        txtUpdown1.setText(CsgProviderHelper.Format(1,dbUpDown1));
        txtUpdown2.setText(CsgProviderHelper.Format(1,dbUpDown2));
        txtUpdownPer1.setText(CsgProviderHelper.Format(1,dbUpDownPer1));
        txtUpdownPer2.setText(CsgProviderHelper.Format(1,dbUpDownPer2));


        table.addView(row);
    }

    /**
     * Renders the report area to an image file with AppHelper.saveBitMap and opens that file in an
     * image viewer. Nothing happens if the layout has not been built or no file comes back.
     */
    public void onClickGenFile(View view) {
        if(reportLoadLayout!=null) {
            File file = AppHelper.saveBitMap(this, reportLoadLayout);
            if (file != null) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    uri = Uri.parse("file://" + file.getAbsolutePath());
                } else {
                    uri = FileProvider.getUriForFile(ctx, "com.solverex.crystalpos.provider", file);
                }
                intent.setDataAndType(uri, "image/*");
                // The read grant lets the receiving viewer open the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }
        }
    }

    /**
     * Makes the spinner listener ignore its first callback, which fires for the initial selection,
     * so the checkReport already run by onCreate is not repeated.
     */
    boolean isFistTime = true;
    public void onClickZoomIn(View view) {
        // Zoom moves in steps of 5. SeekBar keeps the progress within 0 to max, and its change
        // listener stores and applies the new width.
        sbZoom.setProgress(sbZoom.getProgress()+5);
    }

    public void onClickZoomOut(View view) {
        sbZoom.setProgress(sbZoom.getProgress()-5);
    }

    int iCurrentSelectionSource = 0;
    /**
     * Chooses the source lists by the running application's package name. Three package names get
     * two sources, one gets only the storage source with its selector row hidden, and every other
     * package keeps the field defaults. The last chosen source is restored from the option cookie
     * report_daily.
     */
    private void setSpinner() {
        strPACKAGE_NAME = getApplicationContext().getPackageName();
        if(strPACKAGE_NAME.equalsIgnoreCase("com.solverex.eaccditor")
                ||strPACKAGE_NAME.equalsIgnoreCase("com.solverex.crystalpos")
                ||strPACKAGE_NAME.equalsIgnoreCase("com.solverex.cbs_online")){
            sExecAdapterVal = new String[]{"storage", "backenderp"};
            sExecAdapterNew = new String[]{"1.มาจาก Crystal Cloud ERP", "2.มาจาก Formula ที่บริษัท"};
            intImgRes = new int[]{R.drawable.server_storage1,R.drawable.server_storage1};
        }else if(strPACKAGE_NAME.equalsIgnoreCase("com.solverex.technopos2")){
            LinearLayout llSource = (LinearLayout)findViewById(R.id.llSource);
            llSource.setVisibility(View.GONE);
            sExecAdapterVal = new String[]{"storage"};
            sExecAdapterNew = new String[]{"1.มาจาก Crystal Cloud ERP"};
            intImgRes = new int[]{R.drawable.server_storage1};
        }

        Spinner spin = (Spinner) findViewById(R.id.spSource);

        final dbOptionCookie dbC = new dbOptionCookie(this);

        CustomAdapter customAdapter = new CustomAdapter(getApplicationContext(), intImgRes,
                sExecAdapterNew,
                sExecAdapterVal);
        spin.setAdapter(customAdapter);
        iCurrentSelectionSource = spin.getSelectedItemPosition();

        String sTypePos = dbC.getString("report_daily", "");
        Bundle bValue = new Bundle();
        for (int i = 0; i < sExecAdapterVal.length; i++) {
            bValue.putString(sExecAdapterVal[i], sExecAdapterNew[i]);
        }
        // The stored key is turned back into an adapter position. An empty stored value falls back
        // to the first source.
        if (!sTypePos.isEmpty()) {
            int iPos = customAdapter.getPosition(sTypePos);
            spin.setSelection(iPos);
            iCurrentSelectionSource = iPos;
        }else {
            spin.setSelection(0);
            iCurrentSelectionSource = 0;
        }

        AdapterView.OnItemSelectedListener selectListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(
                    AdapterView<?> parent, View view, int pos, long id) {
                // Every pick is stored so that the report reopens on the same source. Picks after
                // the first callback rebuild the layout and reload the report for the new source.
                iCurrentSelectionSource = pos;
                dbC.setString("report_daily", sExecAdapterVal[pos]);
                if(!isFistTime) {
                    loadLayout();
                    checkReport();
                }else {
                    isFistTime = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {


            }
        };

        spin.setOnItemSelectedListener(selectListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_daily, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without any action.
            return true;
        }else if (id == android.R.id.home) {
            // Home navigates back and then falls through to the superclass call.
            onBackPressed();

        }
        else if (id == R.id.refresh) {
            // Refresh requests new report data from the server side.
            RequestReportBuy();
            return true;
        }else if (id == R.id.imgView) {
            onClickGenFile(null);
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a progress dialog that cannot be dismissed by touch and stores a request for the
     * flagged months through dbRequest. If storing succeeds, it polls every second on the main
     * thread for downloaded data. Polling stops on Cancel, a null reply, an empty list, success or
     * timeout, and success reloads the report three seconds later.
     */
    private void RequestReportBuy() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle("Request Report");
        mProgressDialog.setMessage("กรุณารอสักครู่...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only clears reqLitecall. The next poll sees the cleared flag and stops
                // without rescheduling.
                reqLitecall = false;
                mProgressDialog.dismiss();
            }
        });
        mProgressDialog.show();
        reqLitecall = true;
        String sQuestNum = _Global.getGID("request");
        int iMonthLoop = sMonthVal.length;

        // The request uses the source key chosen in the spinner.
        String sSource = sExecAdapterVal[iCurrentSelectionSource];

        ContentValues cMCP = new ContentValues();
        JSONObject data = null;
        JSONArray ja = new JSONArray();
        // Builds one JSON object per flagged month, such as {"s_report_month": sMonthVal[0]},
        // collected into an array stored as s_report_months.
        for (int j = 0; j < iMonthLoop; j++) {
            if (bMonth[j]) {
                data = new JSONObject();
                try {
                    data.put("s_report_month", sMonthVal[j]);
                    ja.put(data);
                } catch (JSONException ex) {

                    ex.printStackTrace();
                }
            }
        }
        cMCP.put("s_report_source", sSource);
        cMCP.put("s_report_months", ja.toString());
        cMCP.put("s_report_layout", "1");
        cMCP.put("s_function", "s_get_sale_tx");
        cMCP.put("s_cuacc", _Global.getUserEmail());
        cMCP.put("s_orgcode", _Global.getOrgCode());
        cMCP.put("s_role_access", _gb.getAccessRoleComma(_gb.ACCESS_REPORT_DAILY_STOCK_BALANCE, true));

        dbRequest dbR = new dbRequest(ctx);
        dbR.deleteByFunction("s_get_sale_tx");
        final Bundle bReturn = dbR.ReqData(sQuestNum, cMCP);
        dbR.close();

        // An iResult of 0 means the request was stored. Any other value closes the dialog without
        // polling.
        if (bReturn.getInt("iResult") == 0) {
            final long lStartTimeLoop = System.currentTimeMillis();
            final String sQuestLoop = sQuestNum;

            final String strQuest = sQuestLoop;

            final Handler handler = new Handler(Looper.getMainLooper());
            // The Runnable reschedules itself on the same main-looper handler, so every poll runs
            // on the UI thread and can update the dialog directly.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!reqLitecall){
                        return;
                    }
                    Bundle bSend = new Bundle();
                    String sAppFunc;
                    bSend.putString("s_quest_num", strQuest);
                    bSend.putString("s_cuacc", _Global.getUserEmail());
                    bSend.putString("s_orgcode", _Global.getOrgCode());

                    Uri myUri = null;
                    Bundle bReturn = null;
                    sAppFunc = "GET_DOWNLOADING_DATA";
                    myUri = Uri.parse("content://" +
                            "com.solverex.csgaccount" +
                            ".contentprovider/" +
                            sAppFunc);
                    // Each poll asks the external content provider for the downloaded data
                    // matching this request number, the user's email and the organisation code.
                    bReturn = ctx.getContentResolver().call(myUri, sAppFunc, "", bSend);

                    if (bReturn == null) {
                        mProgressDialog.dismiss();
                        reqLitecall = false;
                        return;
                    }
                    int iResultresp = -1;
                    if (null != bReturn) {
                        iResultresp = bReturn.getInt("iResult");
                    }
                    // An iResult of 0 with a non-empty list means the data has arrived. The raw
                    // JSON is kept as the tag of txtData, the global download flag is set, and the
                    // report reloads three seconds later after the finished message is shown.
                    if (iResultresp == 0) {

                        String sListData = bReturn.getString("ja_list_data");
                        if (sListData == null) {
                            reqLitecall = false;
                            mProgressDialog.dismiss();
                            return;
                        }
                        if (sListData.equalsIgnoreCase("[]")) {
                            reqLitecall = false;
                            mProgressDialog.dismiss();
                            return;
                        }

                        JSONObject data = null;
                        JSONArray ja = null;
                        int iAction = 0;

                        try {

                            ja = new JSONArray(sListData);
                            iAction = ja.length();
                            data = ja.getJSONObject(0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            data = null;
                        }
                        TextView txtData = findViewById(R.id.txtData);
                        txtData.setTag(sListData);
                        mProgressDialog.setMessage("เสร็จสิ้น...");
                        _Global.boolHasDownload = true;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mProgressDialog.dismiss();
                                checkReport();
                            }
                        }, 3000);
                        // The flag is cleared at once, so no further poll is scheduled.
                        reqLitecall = false;
                        return;
                    } else {
                        _Global.boolSendCompleted = true;
                        if (bReturn.getInt("iResult") != -3) {
                            String sResult = bReturn.getString("sResult");

                            if (sResult != null) {
                                if (!sResult.isEmpty()) {
                                    sResult = sResult.replace("-1", "");
                                    sResult = sResult.replace("lost pw call fail", "");
                                    if (sResult.equalsIgnoreCase("Waiting")) {

                                    } else {

                                    }
                                }
                            }
                        }

                        // Otherwise polling continues until _Global.intGCM_Timeout seconds have
                        // passed since the request, and the remaining seconds are shown. Example:
                        // with a timeout of 60 and 12.5 s elapsed, the elapsed time truncates to
                        // 12 and the dialog shows 48.
                        if (System.currentTimeMillis() - lStartTimeLoop < 1000 * _Global.intGCM_Timeout) {
                            int iSecond = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                            String sConf = "";
                            dbRequest dbR = new dbRequest(ctx);
                            // The message text depends on whether dbRequest reports the request as
                            // confirmed.
                            boolean bConfirm = dbR.getDataConfirm(strQuest);

                            if (bConfirm) {
                                sConf = "ร้องขอแล้วรอสักครู่...";
                            } else {
                                sConf = "กำลังร้องขอรอสักครู่...";
                            }
                            mProgressDialog.setMessage(sConf + String.valueOf(iSecond));
                            handler.postDelayed(this, 1000);
                        } else {

                            mProgressDialog.dismiss();
                            reqLitecall = false;

                        }
                        return;

                    }

                }
            });
        } else {
            mProgressDialog.dismiss();
            reqLitecall = false;
        }
    }

    /**
     * Builds a Calendar for the picked day and passes it to showDate.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new
            DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker picker,
                                      int year, int month, int dayOfMonth) {

                    Calendar cNow = Calendar.getInstance();
                    // DatePicker months are zero-based, just like Calendar's, so the value is
                    // passed unchanged.
                    cNow.set(year, month, dayOfMonth);
                    showDate(cNow.getTime());
                }
            };

    private Calendar calendar;
    private Calendar calendar1;
    private int iYear, iMonth, iDay;

    /**
     * Parses the date view's text into calendar and copies the year, zero-based month and day that
     * setDate uses as the picker's starting date.
     */
    private void setCalenda(String sNow) {
        Date dEnd = _Global.ToDate1(sNow, null, null);
        calendar = Calendar.getInstance();
        calendar.setTime(dEnd);

        iYear = calendar.get(Calendar.YEAR);
        iMonth = calendar.get(Calendar.MONTH);
        iDay = calendar.get(Calendar.DAY_OF_MONTH);

    }

    public void setDate(View view) {
        new DatePickerDialog(this, myDateListener, iYear, iMonth, iDay).show();
    }

    /**
     * Writes the picked date into whichever date view opened the picker, as recorded in textId.
     * dEnd and dStart are both parsed from the start-date view, so both cases compare against the
     * current start date. An end date earlier than the start is rejected with a toast, and a start
     * date later than the old start also moves the end date to that day.
     */
    private void showDate(Date selectDate) {
        String sSelDate = _Global.toInputDateFormat(selectDate, null, null);
        TextView textStartDate = (TextView) findViewById(R.id.textStartDate), textEndDate = (TextView) findViewById(R.id.textEndDate);
        Date dEnd = _Global.ToDate1(textStartDate.getText().toString().trim(), null, null),
                dStart = _Global.ToDate1(textStartDate.getText().toString().trim(), null, null),
                dd = _Global.ToDate1(sSelDate, null, null);

        Date dateFrom = dEnd, selectedDate = dd;

        switch (textId) {
            case R.id.textEndDate:
                if (selectedDate.after(dateFrom) || selectedDate.equals(dateFrom)) {
                    textEndDate.setText(sSelDate);
                } else {
                    Toast.makeText(ctx, "ห้ามใส่วันที่น้อยกว่าวันที่เริ่มต้น", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.textStartDate:
                if (selectedDate.getTime() > dStart.getTime()) {
                    textStartDate.setText(sSelDate);
                    textEndDate.setText(sSelDate);
                } else {
                    textStartDate.setText(sSelDate);
                }
                break;
        }
    }

    /**
     * Id of the view that opened the picker. onClickDate sets it before the dialog appears, and
     * showDate reads it.
     */
    private int textId;

    /**
     * Remembers the tapped date view, starts the picker at the date that view shows, and opens the
     * picker.
     */
    public void onClickDate(View view) {
        TextView myTextView = (TextView) view;
        textId = myTextView.getId();
        String sNow = myTextView.getText().toString().trim();
        setCalenda(sNow);
        setDate(view);
    }

    /**
     * Turns MM/yyyy into yyyy-MM-01 and sets calendar1 to the first day of that month. Input
     * without a slash returns an empty string and leaves calendar1 unchanged. Example: 07/Y gives
     * Y-07-01.
     */
    private String genStartDayFromMY(String strYEARMONTH) {
        String sReturn = "";
        String[] date_MY = strYEARMONTH.split("/");
        if (date_MY.length > 1) {
            sReturn = date_MY[1] + "-" + date_MY[0] + "-01";
            setCalendaTemp("01-" + date_MY[0] + "-" + date_MY[1]);
        }
        return sReturn;

    }

    private void setCalendaTemp(String sNow) {
        Date dEnd = _Global.ToDate1(sNow, null, null);
        calendar1 = Calendar.getInstance();
        calendar1.setTime(dEnd);
    }
}
