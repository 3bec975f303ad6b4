/*
 * Shows a purchase-by-product report for a date range by reading a cached result from one of two
 * local stores, dbDailyReport or dbDailyBuy, and drawing it as rows of a TableLayout inside a
 * zoomable container. onCreate fills the date fields, restores the chosen data source through the
 * spinner and calls checkReport. checkReport decides which cached result to draw, or asks the
 * user, and hands off to getReportFromDB. The refresh action records a request through dbRequest
 * and then polls a content provider once a second on the main looper until data arrives, the user
 * cancels or the timeout passes; when data arrives, checkReport redraws. The zoom seek bar scales
 * the report width and stores its position, and the drawn layout can be saved as a bitmap and
 * opened in an image viewer.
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportDailyBuyTechnoActivity extends AppCompatActivity {

    Context ctx;

    /**
     * Source keys stored under report_daily, sent as s_report_source and paired with the function
     * code when looking up cached reports. iCurrentSelectionSource indexes this array. setSpinner
     * may replace it together with sExecAdapterNew and intImgRes, and the three must keep the same
     * length and order, since the spinner adapter and the Bundle loop index them by the same
     * position.
     */
    String[]    sExecAdapterVal = new String[] { "storage", "backenderp" };
    String[]    sExecAdapterNew = new String[] {"1.มาจาก Cloud Storage", "2.มาจาก Formula ที่บริษัท"};
    int []      intImgRes = new int[] { R.drawable.server_storage1, R.drawable.server_storage1 };

    LinearLayout    reportLoadLayout;
    SeekBar             sbZoom;
    /**
     * Width multiplier derived from the seek bar as (progress - iHalf) / 140 + 1, so the midpoint
     * gives 1.0. For example, progress 170 gives 1.5 and progress 0 gives about 0.29.
     */
    double              iZoom = 1.0;
    int                 iMax = 200;
    /**
     * Midpoint of the seek bar range, 100 for iMax 200. The bar starts here and it maps to a zoom
     * of 1.0.
     */
    int                 iHalf = (iMax / 2);
    /**
     * Last zoom progress read from or written to the option store under report_stock_balance_zoom;
     * -1 means nothing has been stored yet.
     */
    static int          iProcess = -1;
    String              strPACKAGE_NAME;
    ProgressDialog      mProgressDialog;

    ContentValues       cvText;
    /**
     * Cleared by the first spinner selection callback, which only marks the initial selection.
     * onCreate already calls checkReport itself, so that first callback does not redraw the
     * report.
     */
    boolean             isFistTime = true;

    // Variable for checking db report
    boolean                 hasOrgReport = false;
    /**
     * Set by checkReport when dbDailyReport holds header rows for the current source; hasOrgReport
     * plays the same role for dbDailyBuy.
     */
    boolean                 hasCuaccReport = false;
    int                     iCurrentSelectionSource = 0;

    String                  strToday;

    /**
     * True while a refresh request is outstanding. Cancel, completion, failure and timeout set it
     * false, and the polling runnable returns at its next tick without rescheduling once it is
     * false.
     */
    boolean         reqLitecall = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_report_daily_buy);

        // Show the Up button in the action bar.
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(true);
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);

        String strTitle = "รายงานการซื้อสินค้า";
        setTitle(strTitle);

        sbZoom = (SeekBar)findViewById(R.id.sbZoom);
        ctx = this;

        // This call runs before any rows are formatted through CsgProviderHelper.Format in
        // setTableItem.
        CsgProviderHelper.setDecimalDigit(2,2,0);

        // Must run before getTranslateFromDb, which passes the cvText defaults to genView as
        // fallback texts.
        setCvTextDefault();
        getTranslateFromDb();

        strToday = _Global.CurrentInputDate(0);
        // Replaces the first two characters of today's input-format date with 01. This gives the
        // first day of the month only when that format starts with a two-digit day.
        String strStartDate = "01" + strToday.substring(2);

        TextView textStartDate = (TextView)this.findViewById(R.id.textStartDate);
        TextView textEndDate = (TextView)this.findViewById(R.id.textEndDate);

        textEndDate.setText(strToday);
        textStartDate.setText(strStartDate);

        // Seeds iYear, iMonth and iDay so the date picker opens on today until a field is tapped.
        setCalenda(strToday);

        // setSpinner restores iCurrentSelectionSource from the stored preference, so it must run
        // before checkReport reads that index.
        setSpinner();
        checkReport();
    }

    /**
     * Picks which cached report to draw. Users whose role is neither administrator nor Owner never
     * get the dbDailyBuy result. If both stores hold a result, the user chooses; if only one does,
     * that one is drawn. If neither does, nothing is redrawn and the screen keeps its current
     * content.
     */
    private void checkReport() {
        String strSource = sExecAdapterVal[iCurrentSelectionSource];

        dbDailyReport dbReport = new dbDailyReport(this);
        dbDailyBuy dbBuy = new dbDailyBuy(this);

        // Cached reports are looked up by the function code together with the selected source key,
        // so switching the source can change which cached result is found.
        Cursor c = dbReport.getReportHeadByCode("s_get_report_purchasebyprodbetweendate",strSource);
        if (c != null) {
            if(c.getCount() > 0){
                hasCuaccReport = true;
            }else{
                hasCuaccReport = false;
            }
            c.close();
        }

        Cursor cBuy = dbBuy.getReportHeadByCode("s_get_report_purchasebyprodbetweendate",strSource);
        if (cBuy != null) {
            if(cBuy.getCount() > 0){
                hasOrgReport = true;
            }else{
                hasOrgReport = false;
            }
            cBuy.close();
        }

        dbCookies dbC = new dbCookies(this);
        String strUserRole = dbC.getString("s_user_role_role","");

        // A role matching neither position clears hasOrgReport, so the later branches fall back to
        // the dbDailyReport result only.
        if(dbC.IsThisPosition(strUserRole,"administrator") == false
                && dbC.IsThisPosition(strUserRole,"Owner") == false){
            hasOrgReport = false;
            dbC.close();
        }

        // The positive button draws the dbDailyReport result (false) and the negative button draws
        // the dbDailyBuy result (true). show() returns at once, so the helpers are closed below
        // before the user answers; getReportFromDB opens its own helpers for that reason.
        if(hasOrgReport && hasCuaccReport){
            AlertDialog.Builder myBuilder = new AlertDialog.Builder(this);
            myBuilder.setTitle("เลือกดูรายงาน");
            myBuilder.setMessage("ดูรวมทั้งกิจการ หรือดูเฉพาะสต๊อกของจุดขายนี้");
            myBuilder.setPositiveButton("ดูเฉพาะสต๊อกของจุดขายนี้", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getReportFromDB(false);
                    dialog.dismiss();
                }
            });
            myBuilder.setNegativeButton("ดูรวมทั้งกิจการ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getReportFromDB(true);
                    dialog.dismiss();
                }
            });
            myBuilder.show();
        }else{
            if(hasCuaccReport){
                getReportFromDB(false);
            }else{
                if(hasOrgReport){
                    getReportFromDB(true);
                }
            }
        }

        dbReport.close();
        dbBuy.close();
    }

    /**
     * Swaps the report container for a fresh copy of activity_report_daily_techno_buy_main, so
     * every draw starts from an empty template. It then wires the zoom bar and applies the stored
     * zoom. View references must be looked up again afterwards because the old ones point at the
     * removed view.
     */
    private void loadLayout() {
        View view = findViewById(R.id.reportLoadLayout);
        ViewGroup parentViewGroup = (ViewGroup) view.getParent();

        int index = parentViewGroup.indexOfChild(view);
        parentViewGroup.removeView(view);
        // Inflating without attaching and then adding at the saved index keeps the new container
        // in the same position among its siblings.
        view = getLayoutInflater().inflate(R.layout.activity_report_daily_techno_buy_main, parentViewGroup, false);
        parentViewGroup.addView(view, index);

        reportLoadLayout = (LinearLayout)findViewById(R.id.reportLoadLayout);

        // Density converts the dp widths below to pixels. For example, at density 2.0 with zoom
        // 1.0, the restored width is 500 * 2 = 1000 px.
        final float scale = getResources().getDisplayMetrics().density;

        sbZoom = (SeekBar)findViewById(R.id.sbZoom);
        sbZoom.setMax(iMax);
        dbOptionCookie dbO = new dbOptionCookie(ctx);
        // The default of -1 signals that no zoom was stored; the long value is narrowed to int.
        iProcess = (int)dbO.getNumber("report_stock_balance_zoom", -1L);
        dbO.close();
        // The saved zoom, or the midpoint when none is stored, is set before the listener is
        // attached, so this initial value does not write to the option store or resize the layout.
        sbZoom.setProgress(iProcess != -1 ? iProcess : iMax / 2);
        sbZoom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                iProcess = progress;

                dbOptionCookie dbO = new dbOptionCookie(ctx);
                dbO.setNumber("report_stock_balance_zoom", progress);
                dbO.close();

                // For example, progress 170 gives (170 - 100) / 140 + 1 = 1.5. At density 2.0 the
                // next line then gives 2.0 * 500 * 1.5 = 1500 px.
                iZoom = (double)(progress - iHalf) / 140.0 + 1;

                int iFinalWidth = (int)(scale * 500 * iZoom);

                reportLoadLayout.setLayoutParams(new LinearLayout.LayoutParams
                        (iFinalWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        if(iProcess != -1){

            // For example, a stored 30 gives (30 - 100) / 140 + 1 = 0.5, so the width becomes
            // scale * 250.
            iZoom = (double)(iProcess - iHalf) / 140.0 + 1;

            int iFinalWidth = (int)(scale * 500 * iZoom);

            reportLoadLayout.setLayoutParams(new LinearLayout.LayoutParams
                    (iFinalWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        else{
            iZoom = 1;
            reportLoadLayout.setLayoutParams(new LinearLayout.LayoutParams
                    ((int)(scale * 500 * iZoom), ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // Puts the company header name above the report in the freshly inflated template.
        dbCompany dbCom = new dbCompany(this);
        String strCompanyName = dbCom.getCompanyHeaderName();
        ((TextView)findViewById(R.id.txtComHeader)).setText(strCompanyName);
    }

    /**
     * Draws the first header row and all item rows from dbDailyBuy when bFromOrg is true,
     * otherwise from dbDailyReport. An empty header cursor still rebuilds the layout but shows a
     * no-data header and hides the date labels. A null header cursor leaves the screen unchanged.
     */
    public void getReportFromDB(boolean bFromOrg)  {
        String strSource = sExecAdapterVal[iCurrentSelectionSource];
        dbDailyReport dbReport = new dbDailyReport(this);
        dbDailyBuy dbBuy = new dbDailyBuy(this);

        Cursor cReportHead;
        if(bFromOrg){
            cReportHead = dbBuy.getReportHeadByCode("s_get_report_purchasebyprodbetweendate",strSource);
        }
        else{
            cReportHead = dbReport.getReportHeadByCode("s_get_report_purchasebyprodbetweendate",strSource);
        }
        if(cReportHead != null){
            if(cReportHead.getCount() > 0){
                cReportHead.moveToFirst();

                loadLayout();

                TableLayout tlReport = (TableLayout) findViewById(R.id.tbReport);

                final LayoutInflater inflater = getLayoutInflater();
                tlReport.removeAllViews();

                // The header row is added first so the item rows that setTableItem appends follow
                // it in order.
                TableRow row = (TableRow) inflater.inflate(R.layout.tablerow_report_dialy_techno_buy_main_header, tlReport, false);
                tlReport.addView(row);

                String s_report_begdate = cReportHead.getString(cReportHead.getColumnIndex("s_report_begdate"));
                String s_report_enddate = cReportHead.getString(cReportHead.getColumnIndex("s_report_enddate"));

                // Fallback texts for the date labels; the parsing blocks below replace them only
                // when parsing succeeds.
                String strDateDB1 = _Global.toInputDateFormat(s_report_begdate,PosColumnNames.YMDHMS,null);
                String strDateDB2 = _Global.toInputDateFormat(s_report_enddate,PosColumnNames.YMDHMS,null);

                TextView txtDateFrom = (TextView) findViewById(R.id.txtDateFrom);
                TextView txtDateTo = (TextView) findViewById(R.id.txtDateTo);

                String s_report_time_request = cReportHead.getString(cReportHead.getColumnIndex("s_report_time_request"));
                String s_report_response_time = cReportHead.getString(cReportHead.getColumnIndex("s_save_timestamp_upd_edit"));

                String strDateDBReq = _Global.toInputDateFormat(s_report_time_request,PosColumnNames.YMDHMS,null);
                String strDateDBRes = _Global.toInputDateFormat(s_report_response_time,PosColumnNames.YMDHMS,null);

                SimpleDateFormat dateFormatDetail = new SimpleDateFormat("dd-MM-yyy HH:mm:ss");
                TextView txtReqDate = (TextView) findViewById(R.id.txtReqDate);
                TextView txtResDate = (TextView) findViewById(R.id.txtResDate);

                SimpleDateFormat sdfs = null;
                // The first ten characters are read as year-month-day and re-rendered in the input
                // date format. A shorter value, or one that fails to parse, keeps the fallback
                // from toInputDateFormat.
                if(s_report_begdate.length() >= 10){
                    sdfs = new SimpleDateFormat("yyyy-MM-dd");
                    try{
                        String strBegDate = s_report_begdate.substring(0,10);
                        Date dt = sdfs.parse(strBegDate);
                        dt = new Date(dt.getTime());
                        strDateDB1 = _Global.toInputDateFormat(dt,null,null);
                    }catch(ParseException pe) {}
                }
                if(s_report_enddate.length() >= 10){
                    sdfs = new SimpleDateFormat("yyyy-MM-dd");
                    try{
                        String strEndDate = s_report_enddate.substring(0,10);
                        Date dt = sdfs.parse(strEndDate);
                        dt = new Date(dt.getTime());
                        strDateDB2 = _Global.toInputDateFormat(dt,null,null);
                    }catch(ParseException pe) {}
                }
                if(s_report_time_request.length() >= 10){
                    // Timestamps must carry milliseconds and a numeric zone offset to match this
                    // pattern. A match is printed through dateFormatDetail in the device time
                    // zone; a ParseException is swallowed, so the label keeps the
                    // toInputDateFormat fallback.
                    sdfs = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                    try{
                        Date dt = sdfs.parse(s_report_time_request);
                        dt = new Date(dt.getTime());
                        strDateDBReq = dateFormatDetail.format(dt);
                    }catch(ParseException pe) {}
                }
                if(s_report_response_time.length() >= 10){
                    sdfs = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                    try{
                        Date dt = sdfs.parse(s_report_response_time);
                        dt = new Date(dt.getTime());
                        strDateDBRes = dateFormatDetail.format(dt);
                    }catch(ParseException pe) {}
                }

                txtReqDate.setText(strDateDBReq);
                txtResDate.setText(strDateDBRes);

                txtDateFrom.setText(strDateDB1);
                txtDateTo.setText(strDateDB2);

                String s_report_name = cReportHead.getString(cReportHead.getColumnIndex("s_report_name"));
                TextView txtHeader = (TextView) findViewById(R.id.txtReportHeader);
                txtHeader.setText(s_report_name);

                String s_report_source = cReportHead.getString(cReportHead.getColumnIndex("s_report_source"));
                TextView txtSource = (TextView) findViewById(R.id.txtSource);
                // The raw source key is shown through AppHelper.checkNameSource rather than as
                // stored.
                txtSource.setText(AppHelper.checkNameSource(s_report_source));

                Cursor cReportItem;
                if(bFromOrg){
                    cReportItem = dbBuy.getReportItemByCode("s_get_report_purchasebyprodbetweendate",strSource);
                }
                else{
                    cReportItem = dbReport.getReportItemByCode("s_get_report_purchasebyprodbetweendate",strSource);
                }
                if(cReportItem != null){
                    int count = cReportItem.getCount();
                    if(count > 0){
                        cReportItem.moveToFirst();
                        // setTableItem reads the cursor's current position, so moveToFirst before
                        // the loop and moveToNext after each call keep row i paired with running
                        // number i + 1.
                        for(int i = 0; i < count; i++){
                            setTableItem(String.valueOf(i+1),cReportItem,tlReport);
                            cReportItem.moveToNext();
                        }
                    }
                    cReportItem.close();
                }
            }
            else{
                loadLayout();

                TableLayout tlReport = (TableLayout) findViewById(R.id.tbReport);
                tlReport.removeAllViews();

                String strValue = "ไม่มีข้อมูล";
                TextView txtHeader = (TextView) findViewById(R.id.txtReportHeader);
                txtHeader.setText(strValue);

                TextView txtDateFrom1 = (TextView) findViewById(R.id.txtDateFrom);
                TextView txtDateFrom2 = (TextView) findViewById(R.id.txtDate1);

                txtDateFrom2.setVisibility(View.GONE);
                txtDateFrom1.setVisibility(View.GONE);
            }
            cReportHead.close();
        }
        dbReport.close();
        dbBuy.close();
    }

    /**
     * Builds one table row from the cursor's current position and appends it to tlReport. The
     * cursor is neither moved nor closed here; the caller owns it.
     */
    private void setTableItem(String strRunNo, Cursor cReportHead, TableLayout tlReport) {
        final LayoutInflater inflater = getLayoutInflater();
        TableRow row = (TableRow) inflater.inflate(R.layout.tablerow_report_dialy_techno_buy_main_item, tlReport, false);

        String strProdCode = cReportHead.getString(cReportHead.getColumnIndex("s_gprod_code"));
        String strProdName = cReportHead.getString(cReportHead.getColumnIndex("s_gprod_name"));
        String strDocCode = cReportHead.getString(cReportHead.getColumnIndex("s_code"));
        double dProdPrice = cReportHead.getDouble(cReportHead.getColumnIndex("s_price"));
        String cusName = cReportHead.getString(cReportHead.getColumnIndex("s_buy_head_gperson_name"));
        String strMoreDesc1 = cReportHead.getString(cReportHead.getColumnIndex("s_more_desc1"));
        double dNetAmt = cReportHead.getDouble(cReportHead.getColumnIndex("s_netamt"));
        double dQty = cReportHead.getDouble(cReportHead.getColumnIndex("s_qty"));
        String strDocDate = cReportHead.getString(cReportHead.getColumnIndex("s_docdate"));

        TextView txtCusName = (TextView) row.findViewById(R.id.txtCusName);
        TextView txtProdCode = (TextView) row.findViewById(R.id.txtProdCode);
        TextView txtProdName = (TextView) row.findViewById(R.id.txtProdName);
        TextView txtDocNo = (TextView) row.findViewById(R.id.txtDocNo);
        TextView txtDocDate = (TextView) row.findViewById(R.id.txtDocDate);
        TextView txtProdQty = (TextView) row.findViewById(R.id.txtProdQty);
        TextView txtProdPrice = (TextView) row.findViewById(R.id.txtProdPrice);
        TextView txtAmt = (TextView) row.findViewById(R.id.txtAmt);
        TextView txtRemark= (TextView) row.findViewById(R.id.txtRemark);

        txtCusName.setText(cusName);
        txtProdCode.setText(strProdCode);
        txtProdName.setText(strProdName);
        txtDocNo.setText(strDocCode);

        String strDate = strDocDate;
        SimpleDateFormat sdfs = null;
        // The document date is set only when its first ten characters parse as year-month-day.
        // Otherwise txtDocDate keeps whatever text the row layout defines.
        if(strDocDate.length() >= 10){
            sdfs = new SimpleDateFormat("yyyy-MM-dd");
            try{
                String strSaleDate = strDate.substring(0,10);
                Date dt = sdfs.parse(strSaleDate);
                dt = new Date(dt.getTime());
                strDate = _Global.toInputDateFormat(dt,null,null);
                txtDocDate.setText(strDate);
            }catch(ParseException pe) {}
        }

        CsgProviderHelper dbQ = new CsgProviderHelper();
        // Quantity, price and net amount are all formatted through CsgProviderHelper.Format with
        // the same first argument, 1.
        txtProdQty.setText(CsgProviderHelper.Format(1, dQty));
        CsgProviderHelper dbA = new CsgProviderHelper();
        txtProdPrice.setText(CsgProviderHelper.Format(1, dProdPrice));
        CsgProviderHelper dbT = new CsgProviderHelper();
        txtAmt.setText(CsgProviderHelper.Format(1,dNetAmt));
        txtRemark.setText(strMoreDesc1);

        tlReport.addView(row);
    }

    /**
     * Does nothing until loadLayout has run, because reportLoadLayout is null before then. It
     * renders the report container to a file through AppHelper.saveBitMap and asks another app to
     * view it as an image.
     */
    public void onClickGenFile(View v){
        if(reportLoadLayout != null){
            File mFile = AppHelper.saveBitMap(this,reportLoadLayout);
            if(mFile != null){
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);

                Uri uriPath;
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
                    uriPath = Uri.parse("file://" + mFile.getAbsolutePath());
                }
                else{
                    uriPath = FileProvider.getUriForFile(ctx, "com.solverex.crystalpos.provider", mFile);
                }

                intent.setDataAndType(uriPath, "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }
        }
    }

    public void onClickZoomIn(View view){

        // Changing the progress fires onProgressChanged, which stores and applies the new zoom;
        // SeekBar clamps the value to 0..iMax. Five steps change the zoom by 5 / 140, about 0.036.
        sbZoom.setProgress(sbZoom.getProgress()+5);
    }
    public void onClickZoomOut(View view){

        sbZoom.setProgress(sbZoom.getProgress()-5);
    }

    /**
     * Chooses the source list by application package name. Two recognized packages get both source
     * keys. A third package gets only the first key and hides the source selector. Any other
     * package keeps the field defaults. The method then restores the stored selection and installs
     * the listener that persists and redraws on change.
     */
    private void setSpinner(){
        strPACKAGE_NAME = getApplicationContext().getPackageName();
        if(strPACKAGE_NAME.equalsIgnoreCase("com.solverex.eaccditor")
                || strPACKAGE_NAME.equalsIgnoreCase("com.solverex.crystalpos")){

            sExecAdapterVal = new String[] { "storage", "backenderp" };
            sExecAdapterNew = new String[] {"1.มาจาก Crystal Cloud ERP", "2.มาจาก Formula ที่บริษัท"};
            intImgRes = new int[] { R.drawable.server_storage1, R.drawable.server_storage1 };
        }
        else{
            if(strPACKAGE_NAME.equalsIgnoreCase("com.solverex.technopos2")) {
                LinearLayout llSource = (LinearLayout) findViewById(R.id.llSource);
                llSource.setVisibility(View.GONE);

                sExecAdapterVal = new String[] { "storage" };
                sExecAdapterNew = new String[] {"1.มาจาก Crystal Cloud ERP"};
                intImgRes = new int[] { R.drawable.server_storage1 };
            }
        }

        final Spinner spinner = (Spinner) findViewById(R.id.spSource);

        final dbOptionCookie dbC = new dbOptionCookie(this);
        CustomAdapter adapter = new CustomAdapter(getApplicationContext(),
                intImgRes, sExecAdapterNew, sExecAdapterVal);
        spinner.setAdapter(adapter);
        // This provisional value is overwritten below by the stored or default selection.
        iCurrentSelectionSource = spinner.getSelectedItemPosition();

        String strSource = dbC.getString("report_daily","");
        Bundle strFlat = new Bundle();

        for(int i=0;i<sExecAdapterVal.length;i++){
            strFlat.putString(sExecAdapterVal[i],sExecAdapterNew[i]);
        }

        // A stored key selects its adapter position. With no stored key, the first source is used.
        if(strSource.isEmpty() == false){
            int iPos = adapter.getPosition(strSource);
            spinner.setSelection(iPos);
            iCurrentSelectionSource = iPos;
        }
        else{
            spinner.setSelection(0);
            iCurrentSelectionSource = 0;
        }

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                // The new position is stored under report_daily before any redraw, so the choice
                // survives the next start of the activity.
                iCurrentSelectionSource = position;
                String strKey = sExecAdapterVal[position];
                dbC.setString("report_daily", strKey);
                if(isFistTime == false){
                    // loadLayout clears the previous report first, because checkReport draws
                    // nothing when the new source has no cached result, and the old table would
                    // otherwise stay on screen.
                    loadLayout();
                    checkReport();
                }
                else{
                    isFistTime = false;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_daily, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        else if(id == android.R.id.home) {
            // This branch does not return true, so after onBackPressed the call falls through to
            // super.onOptionsItemSelected.
            onBackPressed();
        }
        else if(id == R.id.refresh){
            RequestReportBuy();
            return true;
        }
        else if(id == R.id.imgView){
            onClickGenFile(null);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a non-cancelable progress dialog with a Cancel button and builds the request values
     * from the on-screen date range. It removes earlier requests for the same function, submits
     * this one through dbRequest.ReqData, and, if that returns iResult 0, starts polling. Any
     * other result closes the dialog immediately.
     */
    private void RequestReportBuy() {

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle("Request Report");
        mProgressDialog.setMessage("กรุณารอสักครู่...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                reqLitecall = false;
                mProgressDialog.dismiss();
            }
        });
        mProgressDialog.show();
        // Set only after the dialog is shown. The Cancel button clears it, which stops the polling
        // loop at its next tick.
        reqLitecall = true;

        // questNum links this request to the polling calls and to dbRequest.getDataConfirm.
        final String questNum = _Global.getGID("request");
        // The request uses the source key chosen in the spinner.
        String strSource = sExecAdapterVal[iCurrentSelectionSource];

        ContentValues bundle = new ContentValues();
        TextView bsTextStartDate = (TextView)findViewById(R.id.textStartDate);
        TextView bsTextEndDate = (TextView)findViewById(R.id.textEndDate);
        String strViewBegDate = bsTextStartDate.getText().toString().trim();
        String strViewEndDate = bsTextEndDate.getText().toString().trim();

        String strBegDate = _Global.toDbDateFormat(strViewBegDate,null,null);
        // Keeps only the first ten characters, so any time part returned by toDbDateFormat is
        // dropped.
        if(strBegDate.length() >= 10){
            strBegDate = strBegDate.substring(0,10);
        }

        String strEndDate = _Global.toDbDateFormat(strViewEndDate,null,null);
        if(strEndDate.length() >= 10){
            strEndDate = strEndDate.substring(0,10);
        }

        bundle.put("s_report_begdate", strBegDate);
        bundle.put("s_report_enddate", strEndDate);
        bundle.put("s_report_source", strSource);
        bundle.put("s_report_layout", "1");
        bundle.put("s_function", "s_get_report_purchasebyprodbetweendate");
        bundle.put("s_cuacc", _Global.getUserEmail());
        bundle.put("s_orgcode",_Global.getOrgCode());
        bundle.put("s_role_access",_gb.getAccessRoleComma(_gb.ACCESS_REPORT_DAILY_STOCK_BALANCE,true));

        dbRequest dbReq = new dbRequest(ctx);
        // Clearing earlier requests for this function before ReqData leaves only the new request
        // stored for it.
        dbReq.deleteByFunction("s_get_report_purchasebyprodbetweendate");
        Bundle rtnVal = dbReq.ReqData(questNum, bundle);

        dbReq.close();
        // ดูว่า request สำเร็จแค่ไหน
        if (rtnVal.getInt("iResult") == 0) {
            final long lStartTimeLoop = System.currentTimeMillis();

            // The handler runs on the main looper, so each tick can update the dialog and views
            // directly. The provider call below is therefore synchronous on the UI thread.
            final Handler hGCMHandler = new Handler(Looper.getMainLooper());
            hGCMHandler.post(new Runnable() {
                public void run() {

                    if (!reqLitecall) {
                        return;
                    }
                    String strEmail = _Global.getUserEmail();
                    String strOrgcode = _Global.getOrgCode();

                    Bundle vrequest = new Bundle();
                    vrequest.putString("s_quest_num", questNum);
                    vrequest.putString("s_cuacc", strEmail);
                    vrequest.putString("s_orgcode", strOrgcode);

                    Uri uriPath = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "GET_DOWNLOADING_DATA" );
                    Bundle strJson = ctx.getContentResolver().call(uriPath, "GET_DOWNLOADING_DATA", "", vrequest);
                    // A null Bundle from the provider ends polling and closes the dialog without
                    // redrawing.
                    if (strJson == null) {
                        mProgressDialog.dismiss();
                        reqLitecall = false;
                        return;
                    }
                    // iResult 0 with a non-empty list ends polling. The raw JSON string is kept as
                    // the tag of txtData, _Global.boolHasDownload is set, and three seconds later
                    // the dialog closes and checkReport redraws from the stored data. A null list
                    // or "[]" ends polling without a redraw.
                    if (strJson.getInt("iResult") == 0) {

                        String strResult = strJson.getString("ja_list_data");
                        if (strResult == null) {
                            reqLitecall = false;
                            mProgressDialog.dismiss();
                            return;
                        }
                        if (strResult.equalsIgnoreCase("[]")) {
                            reqLitecall = false;
                            mProgressDialog.dismiss();
                            return;
                        }

                        int iCount = 0;
                        JSONArray mResult;
                        JSONObject mRow;
                        try {
                            // A malformed array only prints the stack trace, and the steps after
                            // the catch still run.
                            mResult = new JSONArray(strResult);

                            mRow = mResult.getJSONObject(0);
                            iCount = mResult.length();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        TextView tvData = (TextView) findViewById(R.id.txtData);
                        tvData.setTag(strResult);
                        mProgressDialog.setMessage("เสร็จสิ้น...");
                        _Global.boolHasDownload = true;

                        // new Handler() binds to the current thread's looper, which is the main
                        // looper here because this code runs in a main-looper callback.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                mProgressDialog.dismiss();
                                checkReport();
                            }
                        }, 3000);

                        reqLitecall = false;
                        return;
                    }

                    _Global.boolSendCompleted = true;
                    if (strJson.getInt("iResult") != -3) {
                        String strError = strJson.getString("sResult");
                        if ((strError != null) && (strError.isEmpty() == false)) {
                            strError = strError.replace("-1", "");
                            strError = strError.replace("lost pw call fail", "");

                            strError.equalsIgnoreCase("Waiting");
                        }
                    }
                    // Keeps polling while elapsed time is below intGCM_Timeout seconds. The
                    // message shows the whole seconds left; for example, a timeout of 60 with 12.4
                    // s elapsed shows 48. The wording depends on whether dbRequest.getDataConfirm
                    // reports the request as confirmed.
                    if ((System.currentTimeMillis() - lStartTimeLoop) < _Global.intGCM_Timeout * 1000) {

                        int iSec = _Global.intGCM_Timeout - (int) ((System.currentTimeMillis() - lStartTimeLoop) / 1000);
                        dbRequest dbR = new dbRequest(ctx);
                        boolean bConfirm = dbR.getDataConfirm(questNum);
                        String strMsg;
                        if (bConfirm) {
                            strMsg = "ร้องขอแล้วรอสักครู่...";
                        } else {
                            strMsg = "กำลังร้องขอรอสักครู่...";
                        }
                        mProgressDialog.setMessage(strMsg + String.valueOf(iSec));

                        // Re-posts this same runnable after one second, which forms the polling
                        // loop.
                        hGCMHandler.postDelayed(this, 1000);
                    } else {
                        mProgressDialog.dismiss();
                        reqLitecall = false;
                    }

                }
            });

        } else {
            mProgressDialog.dismiss();
            reqLitecall = false;

            return;
        }
    }

    // Calenda
    private Calendar calendar;
    /**
     * iYear, iMonth and iDay seed the next DatePickerDialog. textId records which date field was
     * tapped, so showDate knows which one to update.
     */
    private Calendar calendar1;
    private int iYear, iMonth, iDay, textId;
    /**
     * DatePicker months are zero-based, matching Calendar.set. cal keeps the current time of day,
     * and showDate then formats only the date.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new
            DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker picker,
                                      int year, int month, int day) {
                    Calendar cal = Calendar.getInstance();
                    cal.set(year, month, day);
                    showDate(cal.getTime());
                }
            };
    /**
     * Parses an input-format date through _Global.ToDate1 and stores its parts. Calendar.MONTH is
     * zero-based, as DatePickerDialog expects.
     */
    private void setCalenda(String strDate){
        Date dbDateSQL = _Global.ToDate1(strDate,null,null);
        calendar = Calendar.getInstance();
        calendar.setTime(dbDateSQL);
        iYear = calendar.get(Calendar.YEAR);
        iMonth = calendar.get(Calendar.MONTH);
        iDay = calendar.get(Calendar.DAY_OF_MONTH);
    }
    public void setDate(View view) {
        new DatePickerDialog(this, myDateListener, iYear, iMonth,

                iDay).show();
    }
    /**
     * For example, with a start on the 10th and an end on the 20th of a month: picking the 25th as
     * the start moves both fields to the 25th, picking the 15th moves only the start, picking the
     * 5th as the end shows a toast and leaves the end unchanged, and picking the 10th as the end
     * is accepted.
     */
    private void showDate(Date sqlDate) {
        String strDate = _Global.toInputDateFormat(sqlDate,null,null);

        TextView textStartDate = (TextView)this.findViewById(R.id.textStartDate);
        TextView textEndDate = (TextView)this.findViewById(R.id.textEndDate);

        Date dtStartDate = _Global.ToDate1(textStartDate.getText().toString().trim(),null,null);
        Date dtViewEndDate = _Global.ToDate1(textEndDate.getText().toString().trim(),null,null);
        Date dtEndDate = _Global.ToDate1(strDate,null,null);

        // if change date on date to then use date from as min date
        // else if change date on date from then use date from as only date

        switch(textId){
            case R.id.textStartDate: {
                if(dtEndDate.getTime() > dtViewEndDate.getTime()){
                    textStartDate.setText(strDate);
                    textEndDate.setText(strDate);
                }else{
                    textStartDate.setText(strDate);
                }
                break;
            }
            case R.id.textEndDate:{
                if (dtEndDate.after(dtStartDate) || dtEndDate.equals(dtStartDate)) {
                    textEndDate.setText(strDate);
                }
                else{
                    Toast.makeText(ctx, "ห้ามใส่วันที่น้อยกว่าวันที่เริ่มต้น", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default:
                break;
        }
    }
    /**
     * textId must be set before the dialog opens, because the listener calls showDate later. The
     * picker opens on the tapped field's current date rather than today.
     */
    public void onClickDate(View view){

        TextView tv = (TextView)view;
        textId = tv.getId();

        String strViewDate = tv.getText().toString().trim();
        setCalenda(strViewDate);

        setDate(view);
    }
    /**
     * Turns text such as MM/YYYY into YYYY-MM-01 and also sets calendar1 to the first of that
     * month. Input without a slash returns an empty string and leaves calendar1 unchanged.
     */
    private String genStartDayFromMY(String strMonthYear){
        String[] strArrmonthYear = strMonthYear.split("/");

        if(strArrmonthYear.length > 1){
            // mm/yyyy --> yyyy-mm-dd
            String strStartDate = strArrmonthYear[1] + "-" + strArrmonthYear[0] + "-01";
            String strDateCal = "01" + "-" + strArrmonthYear[0] + "-" + strArrmonthYear[1];
            setCalendaTemp(strDateCal);
            return strStartDate;
        }
        else{
            return "";
        }
    }
    private void setCalendaTemp(String strDate){
        Date dbDateSQL = _Global.ToDate1(strDate,null,null);
        calendar1 = Calendar.getInstance();
        calendar1.setTime(dbDateSQL);
    }

    // Translater
    private void setCvTextDefault(){
        String strKey = "";
        String strDefVal = "";
        cvText = new ContentValues();

        strKey = "txtHeader";
        strDefVal = "แหล่งที่มา";
        cvText.put(strKey,strDefVal);
    }
    /**
     * Loads this screen's translation rows for the user's language and applies each row to the
     * view whose id name it carries. When no rows exist, or fewer than 8 exist, default rows are
     * generated and the query is repeated before applying them. A null first cursor skips
     * everything but closing dbT.
     */
    private void getTranslateFromDb(){
        String strLang = new dbUserProfile(this).getMyLanguage();
        dbTranslate dbT = new dbTranslate(this);
        Cursor c = dbT.getAllItemFromActivity("REPORTALL_DETAILS_ACTIVITY",strLang);
        if(c != null){
            c.moveToFirst();
            int count = c.getCount();
            if(count > 0){
                if(count < 8){
                    // add text
                    dbT.genTextFromreportalldetail(null);
                    dbT.genEmptyTextreportalldetail(strLang);
                    c.close();
                    c = dbT.getAllItemFromActivity("REPORTALL_DETAILS_ACTIVITY",strLang);
                    c.moveToFirst();
                    count = c.getCount();
                }
                for(int i=0;i<count;i++){
                    String strId = c.getString(c.getColumnIndex("s_translate_item_r_id"));
                    String strText = c.getString(c.getColumnIndex("s_translate_item_text"));
                    String strType = c.getString(c.getColumnIndex("s_translate_item_type"));

                    // getIdentifier returns 0 for a name with no matching id in this package, so
                    // rows naming missing views are skipped.
                    int iId = this.getResources().getIdentifier(strId, "id", this.getPackageName());
                    if(iId > 0){
                        dbT.genView(this,this.getWindow().getDecorView(),iId,strText,strType,strId, strLang, "REPORTALL_DETAILS_ACTIVITY", cvText.getAsString(strId));
                    }
                    c.moveToNext();
                }
            }else{
                // Add text
                dbT.genTextFromreportalldetail(null);
                dbT.genEmptyTextreportalldetail(strLang);
                c.close();
                c = dbT.getAllItemFromActivity("REPORTALL_DETAILS_ACTIVITY",strLang);

                if(c != null){
                    c.moveToFirst();
                    count = c.getCount();
                    for(int i=0;i<count;i++){
                        String strId = c.getString(c.getColumnIndex("s_translate_item_r_id"));
                        String strText = c.getString(c.getColumnIndex("s_translate_item_text"));
                        String strType = c.getString(c.getColumnIndex("s_translate_item_type"));

                        int iId = this.getResources().getIdentifier(strId, "id", this.getPackageName());
                        if(iId > 0){
                            dbT.genView(this,this.getWindow().getDecorView(),iId,strText,strType,strId, strLang, "REPORTALL_DETAILS_ACTIVITY", cvText.getAsString(strId));
                        }
                        c.moveToNext();
                    }
                }
            }
            c.close();
        }
        dbT.close();
    }
}
