/*
 * Shows a daily sales-close report read from two local report tables, lets the user pick a data
 * source, zoom the rendered report, export it as an image, and request fresh data. onCreate
 * applies stored translations, fills the date fields, builds the source spinner and then calls
 * checkReport. checkReport decides which table has a header row for the selected source and passes
 * the choice to getReportFromDB. getReportFromDB swaps in a fresh report layout through loadLayout
 * and fills the header fields and one table row per item. The refresh menu item stores a request,
 * then polls a content provider once per second until data arrives, the call fails or the timeout
 * passes, and after success reruns checkReport.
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

public class ReportDailyPOSCloseActivity extends AppCompatActivity {
    /**
     * strPACKAGE_NAME is filled in setSpinner and picks the source lists; strToday holds the date
     * from _Global.CurrentInputDate(0) and seeds both date fields and the picker.
     */
    String strPACKAGE_NAME , strToday ;
    Context ctx;
    /**
     * Fallback texts keyed by view resource name; getTranslateFromDb passes
     * cvText.getAsString(name) to genView for every translated view.
     */
    ContentValues cvText;
    /**
     * calendar is rebuilt by setCalenda each time a date field is tapped; calendar1 is set only by
     * setCalendaTemp.
     */
    private Calendar calendar,calendar1;
    /**
     * Seeds for DatePickerDialog, copied from calendar, so iMonth is zero-based like
     * Calendar.MONTH.
     */
    private int iYear, iMonth, iDay;
    /**
     * Id of the date TextView tapped last; showDate uses it to decide whether the picked date goes
     * to the start field or the end field.
     */
    private int textId;
    LinearLayout reportLoadLayout;
    SeekBar sbZoom;
    /**
     * Source codes passed to the report queries and stored in the "report_daily" cookie; index i
     * matches sExecAdapterNew[i] and intImgRes[i], and setSpinner may replace all three arrays
     * together.
     */
    String[] sExecAdapterVal = { "storage" , "backenderp"};
    String[] sExecAdapterNew = { "1.มาจาก Cloud Storage" , "2.มาจาก Formula ที่บริษัท"};
    int[] intImgRes = { R.drawable.server_storage1,R.drawable.server_storage1
            };
    ProgressDialog mProgressDialog;
    /**
     * Last seek bar progress, static so it is shared by every instance of this activity; -1 means
     * no stored zoom was found.
     */
    static int iProcess = -1;
    /**
     * Width multiplier for the report layout; 1 gives the base width of 500 dp.
     */
    double iZoom = 1 ;
    int iMax = 200;
    /**
     * Midpoint progress (100 with iMax 200), which maps to iZoom 1 in the zoom formula.
     */
    int iHalf = iMax / 2;
    /**
     * Lets the first spinner callback pass without reloading, because onCreate already calls
     * checkReport after the spinner is set up.
     */
    boolean isFistTime = true;
    /**
     * hasOrgReport is true when dbDailyOffShift has a header row; hasCuaccReport is true when
     * dbDailyReport has one. checkReport sets both before choosing what to show.
     */
    boolean hasOrgReport = false;
    boolean hasCuaccReport = false;
    /**
     * Index into sExecAdapterVal for the source currently selected in the spinner.
     */
    int iCurrentSelectionSource=0;
    /**
     * True while the refresh request is being polled; cancel, success, failure and timeout all
     * clear it, and the polling runnable returns at once when it is false.
     */
    boolean reqLitecall = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters below: cvText must exist before getTranslateFromDb reads it, and
        // setSpinner must set iCurrentSelectionSource from the saved cookie before checkReport
        // uses it.
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_report_daily_pos_close);

        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        setTitle("พิมพ์สรุปปิดการขาย");

        sbZoom = findViewById(R.id.sbZoom);

        ctx = this;
        // Set before any report amount is formatted with CsgProviderHelper.Format.
        CsgProviderHelper.setDecimalDigit(2,2,0);
        setCvTextDefault();
        getTranslateFromDb( );

        strToday = _Global.CurrentInputDate(0);
        // Keeps everything after the first two characters of today's date and puts "01" in front,
        // so this relies on the day being the first two characters of the string.
        String strStartOfMonth = "01" + strToday.substring(2);
        TextView textViewStart = (TextView) findViewById(R.id.textStartDate);
        TextView textViewEnd = (TextView) findViewById(R.id.textEndDate);
        textViewEnd.setText(strToday);
        textViewStart.setText(strStartOfMonth);
        // Seeds the picker fields so the first date dialog opens on today.
        this.setCalenda(strToday);

        setSpinner();

        checkReport();
    }

    /**
     * Only txtHeader gets a fallback text; every other view name gives null from getAsString.
     */
    private void setCvTextDefault() {
        cvText = new ContentValues();

        cvText.put("txtHeader", "แหล่งที่มา");
    }

    /**
     * Reads the translation rows for the user's language and the REPORTALL_DETAILS_ACTIVITY key.
     * It regenerates the rows when there are none or fewer than 8, then applies each row to the
     * view whose resource id name matches s_translate_item_r_id.
     */
    private void getTranslateFromDb( ) {
        dbUserProfile UserProfile = new dbUserProfile(this);
        String cv_tLang = UserProfile.getMyLanguage();

        dbTranslate Translate = new dbTranslate(this);

        Cursor cursor = Translate.getAllItemFromActivity("REPORTALL_DETAILS_ACTIVITY",cv_tLang);

        if (cursor != null) {
            cursor.moveToFirst();
            int count = cursor.getCount();
            if(count>0){
                // Fewer than 8 rows is treated as an incomplete set: the rows are regenerated and
                // the query is run again before the loop.
                if(count< 8){
                    Translate.genTextFromreportalldetail(null);
                    Translate.genEmptyTextreportalldetail(cv_tLang);
                    cursor.close();
                    cursor  = Translate.getAllItemFromActivity("REPORTALL_DETAILS_ACTIVITY",cv_tLang);
                    cursor.moveToFirst();
                    count   = cursor.getCount();
                }
                for(int i=0;i<count;i++){
                    String strItem_r_id = cursor.getString( cursor.getColumnIndex("s_translate_item_r_id"));
                    String strItem_cv_tLang = cursor.getString( cursor.getColumnIndex("s_translate_item_text"));
                    String strItem_type = cursor.getString( cursor.getColumnIndex("s_translate_item_type"));
                    // getIdentifier returns 0 when this package has no view id with that name, so
                    // such rows are skipped rather than passed to genView.
                    int item_id = getResources().getIdentifier(strItem_r_id, "id", getPackageName());

                    if(item_id>0)
                    Translate.genView(
                            this, //  Context
                            getWindow().getDecorView(), //  View v ,
                            item_id,
                            strItem_cv_tLang,
                            strItem_type,
                            strItem_r_id,
                            cv_tLang,
                            "REPORTALL_DETAILS_ACTIVITY",
                            cvText.getAsString(strItem_r_id)
                    );
                    cursor.moveToNext();
                }
            }else{

                Translate.genTextFromreportalldetail(null);
                Translate.genEmptyTextreportalldetail(cv_tLang);
                cursor.close();
                cursor = Translate.getAllItemFromActivity("REPORTALL_DETAILS_ACTIVITY",cv_tLang);
                if (cursor != null) {
                    cursor.moveToFirst();
                    int count_new = cursor.getCount();
                    for(int i=0;i<count_new;i++) {
                        String strItem_r_id = cursor.getString(cursor.getColumnIndex("s_translate_item_r_id"));
                        String strItem_cv_tLang = cursor.getString(cursor.getColumnIndex("s_translate_item_text"));
                        String strItem_type = cursor.getString(cursor.getColumnIndex("s_translate_item_type"));
                        int item_id = getResources().getIdentifier(strItem_r_id, "id", getPackageName());

                        if (item_id > 0)
                        Translate.genView(
                                this, //  Context
                                getWindow().getDecorView(), //  View v ,
                                item_id,
                                strItem_cv_tLang,
                                strItem_type,
                                strItem_r_id,
                                cv_tLang,
                                "REPORTALL_DETAILS_ACTIVITY",
                                cvText.getAsString(strItem_r_id)
                        );

                        cursor.moveToNext();

                    }
                }
            }
            cursor.close();
        }
        Translate.close();

    }

    /**
     * Checks both report tables for a header row of the selected source and drops the
     * organization-wide table for roles other than administrator and Owner. Then it either asks
     * the user, loads the one table that has data, or loads nothing and leaves the current layout
     * as it is.
     */
    private void checkReport(){
        String strReportType_Code = "s_get_report_sale_off_shift";
        String s_report_source = sExecAdapterVal[iCurrentSelectionSource];
        dbDailyReport db = new dbDailyReport(this );
        dbDailyOffShift dbShift = new dbDailyOffShift(this );

        Cursor cursor_reportHead = db.getReportHeadByCode(strReportType_Code,s_report_source);

        if(cursor_reportHead != null) {
            if (cursor_reportHead.getCount() > 0) {
                hasCuaccReport = true;
            } else {
                hasCuaccReport = false;
            }
            cursor_reportHead.close();
        }
        Cursor cursor_reportHead_org = dbShift.getReportHeadByCode(strReportType_Code,s_report_source);
        if(cursor_reportHead_org != null) {
            if (cursor_reportHead_org.getCount() > 0) {
                hasOrgReport = true;
            }else{
                hasOrgReport = false;
            }
            cursor_reportHead_org.close();
        }
        dbCookies cv = new dbCookies(this);
        // The role comes from the cookie store, with "" as the default, and IsThisPosition decides
        // whether the user keeps access to the dbDailyOffShift report.
        String userRole =   cv.getString("s_user_role_role","");
        if(cv.IsThisPosition(userRole,"administrator") || cv.IsThisPosition(userRole,"Owner")){
        }else{
            hasOrgReport = false;
            cv.close();
        }

        // The dialog is asynchronous, so db and dbShift are closed below before the user chooses;
        // getReportFromDB opens its own helpers. The positive button reads dbDailyReport (false)
        // and the negative button reads dbDailyOffShift (true).
        if(hasOrgReport && hasCuaccReport){

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle("เลือกดูรายงาน");

            builder.setMessage("ดูรวมทั้งกิจการ หรือดูเฉพาะสต๊อกของจุดขายนี้");

            builder.setPositiveButton("ดูเฉพาะสต๊อกของจุดขายนี้", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    getReportFromDB(false);
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("ดูรวมทั้งกิจการ", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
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
        db.close();
        dbShift.close();
    }

    /**
     * Replaces the view with id reportLoadLayout by a newly inflated report layout at the same
     * index in its parent, which clears any earlier report. The inflated layout must itself
     * contain a reportLoadLayout view, or the next call fails at getParent. Afterwards it rebinds
     * the zoom bar and applies the saved zoom.
     */
    public void loadLayout(){
        View oldLayout = findViewById(R.id.reportLoadLayout);
        ViewGroup parent = (ViewGroup) oldLayout.getParent();
        int index = parent.indexOfChild(oldLayout);
        parent.removeView(oldLayout);
        View newLayout = getLayoutInflater().inflate(R.layout.activity_report_daily_off_shift_main, parent, false);
        parent.addView(newLayout, index);

        // Looked up again after the swap, so the zoom listener and onClickGenFile work on the view
        // now in the hierarchy.
        reportLoadLayout = findViewById(R.id.reportLoadLayout);
        final float scale = getResources().getDisplayMetrics().density;

        sbZoom = findViewById(R.id.sbZoom);
        sbZoom.setMax(iMax);

        dbOptionCookie dbC = new dbOptionCookie(ctx);
        // Reads the stored progress and falls back to -1 when none was saved, which selects the
        // default width of 500 dp.
        iProcess = (int) dbC.getNumber("report_off_shift_zoom",-1);
        dbC.close();
        // The saved or midpoint progress is set before the listener is attached, so this initial
        // value is not written back to the stored zoom.
        sbZoom.setProgress(iProcess != -1 ? iProcess : iMax / 2);
        sbZoom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                iProcess = i;


                dbOptionCookie dbC = new dbOptionCookie(ctx);
                // Every change is saved, including the ±5 steps from the zoom buttons, so the next
                // loadLayout restores the same width.
                dbC.setNumber("report_off_shift_zoom",i);
                dbC.close();

                // Worked values: progress 100 gives 1, progress 200 gives 100/140+1 ≈ 1.714,
                // progress 0 gives ≈ 0.286. With density 2 and progress 200 the width is
                // (int)(2*500*1.714) = 1714 px.
                iZoom = ((double)i - (double)iHalf) / 140 + 1;

                int pixels = (int) (scale * 500 * iZoom);

                reportLoadLayout.setLayoutParams(new LinearLayout.LayoutParams(pixels, LinearLayout.LayoutParams.WRAP_CONTENT));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

        });

        if(iProcess !=-1) {
            iZoom = ((double) iProcess - (double) iHalf) / 140 + 1;
            int pixels = (int) (scale * 500 * iZoom);
            reportLoadLayout.setLayoutParams(new LinearLayout.LayoutParams(pixels, LinearLayout.LayoutParams.WRAP_CONTENT));
        }else{
            iZoom = 1 ;
            int pixels = (int) (scale * 500 * iZoom);
            reportLoadLayout.setLayoutParams(new LinearLayout.LayoutParams(pixels, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        // Fills txtComHeader in the newly inflated layout with the company header name.
        dbCompany dbc_PrtStartPrint = new dbCompany(this);
        String strHeader = dbc_PrtStartPrint.getCompanyHeaderName();
        TextView tv = findViewById(R.id.txtComHeader);
        tv.setText(strHeader);

    }


    /**
     * hasOrg true reads dbDailyOffShift and false reads dbDailyReport; the header and the items
     * always come from the same table. The first header row fills the summary fields, and each
     * item row becomes one numbered table row.
     */
    public void getReportFromDB(boolean hasOrg){
        String strReportType_Code = "s_get_report_sale_off_shift";
        String s_report_source = sExecAdapterVal[iCurrentSelectionSource];
        dbDailyReport db = new dbDailyReport(this );
        dbDailyOffShift dbShift = new dbDailyOffShift(this );
        Cursor cursor_reportHead;
        if(hasOrg){
            cursor_reportHead = dbShift.getReportHeadByCode(strReportType_Code,s_report_source);
        }else{
            cursor_reportHead = db.getReportHeadByCode(strReportType_Code,s_report_source);
        }

        if(cursor_reportHead != null) {
            if (cursor_reportHead.getCount() > 0) {
                // loadLayout must run first so the findViewById calls below return views from the
                // fresh layout, not from an earlier report.
                loadLayout();
                TableLayout table_report = findViewById(R.id.tbReport);
                table_report.removeAllViews();

                // Only the first header row is shown, even if the query returns more.
                cursor_reportHead.moveToFirst();
                String s_report_docdate     = cursor_reportHead.getString(cursor_reportHead.getColumnIndex("s_report_docdate"));
                String s_report_doctime     = cursor_reportHead.getString(cursor_reportHead.getColumnIndex("s_report_doctime"));
                String s_report_doccode_beg     = cursor_reportHead.getString(cursor_reportHead.getColumnIndex("s_report_doccode_beg"));
                String s_report_doccode_end     = cursor_reportHead.getString(cursor_reportHead.getColumnIndex("s_report_doccode_end"));
                String s_cuacc                  = cursor_reportHead.getString(cursor_reportHead.getColumnIndex("s_cuacc"));
                String Date1 = _Global.toInputDateFormat(s_report_docdate, PosColumnNames.YMDHMS, null);
                double s_report_netamt              = cursor_reportHead.getDouble(cursor_reportHead.getColumnIndex("s_report_netamt"));
                double s_payment_cash               = cursor_reportHead.getDouble(cursor_reportHead.getColumnIndex("s_pos_head_payment_cash"));
                double s_payment_credit             = cursor_reportHead.getDouble(cursor_reportHead.getColumnIndex("s_pos_head_payment_credit"));
                double s_deposit_total_paid_amt     = cursor_reportHead.getDouble(cursor_reportHead.getColumnIndex("s_pos_head_deposit_total_paid_amt"));
                double s_refund_amt                 = cursor_reportHead.getDouble(cursor_reportHead.getColumnIndex("s_refund_amt"));
                double s_discount_number             = cursor_reportHead.getDouble(cursor_reportHead.getColumnIndex("s_pos_head_discount_number"));
                double s_cash_in_draw             = cursor_reportHead.getDouble(cursor_reportHead.getColumnIndex("s_cash_in_drawer"));


                TextView txtDateFrom = findViewById(R.id.txtDateFrom);
                TextView txtTime = findViewById(R.id.txtTime);
                TextView txtUserAccount = findViewById(R.id.txtUserAccount);

                TextView txtNoFrom = findViewById(R.id.txtNoFrom);
                TextView txtNoTo = findViewById(R.id.txtNoTo);

                TextView txtNet = findViewById(R.id.txtNet);
                TextView txtCash = findViewById(R.id.txtCash);
                TextView txtCredit = findViewById(R.id.txtCredit);
                TextView txtDeposit = findViewById(R.id.txtDeposit);
                TextView txtChangeAmt = findViewById(R.id.txtChangeAmt);
                TextView txtDiscountNumber = findViewById(R.id.txtDiscountNumber);
                TextView txtCuaccSc = findViewById(R.id.txtCuaccSc);
                TextView txtCashInDraw = findViewById(R.id.txtCashInDraw);
                // Keeps the first 10 characters of the converted date, parses them as yyyy-MM-dd
                // and formats them again for display; on a parse failure txtDateFrom keeps its
                // layout text.
                if(Date1!=null){
                    if(Date1.length()>=10) {
                        String date2 = Date1.substring(0, 10);
                        SimpleDateFormat writeFormatSource = new SimpleDateFormat("yyyy-MM-dd");
                        try {

                            Date parsedDate   = writeFormatSource.parse(date2);

                            String formatedDate = _Global.toInputDateFormat(new Date(parsedDate.getTime()), null, null);
                            txtDateFrom.setText(formatedDate);
                        } catch (ParseException e) {
                        }


                    }
                }
                txtTime.setText(s_report_doctime);
                txtUserAccount.setText(s_cuacc);

                String Date2 = "";
                String Date3 = "";
                // Request and response timestamps. Both are first converted with
                // toInputDateFormat; when a value is at least 10 characters the parse below
                // replaces it, and on a parse failure the converted value stays. Both columns must
                // be non-null because length() is called on them.
                String s_time_form  = cursor_reportHead.getString(cursor_reportHead.getColumnIndex("s_report_time_request"));
                String s_time_to    = cursor_reportHead.getString(cursor_reportHead.getColumnIndex("s_save_timestamp_upd_edit"));
                Date2 =_Global.toInputDateFormat(s_time_form, PosColumnNames.YMDHMS, null);
                Date3 =_Global.toInputDateFormat(s_time_to, PosColumnNames.YMDHMS, null);

                SimpleDateFormat writeFormatSource = new SimpleDateFormat("dd-MM-yyy HH:mm:ss");


                Date parsedDate;

                if(s_time_form.length()>=10) {
                    // The pattern expects milliseconds and a numeric zone offset such as +0700
                    // after the seconds; anything else falls back to the toInputDateFormat result.
                    SimpleDateFormat simpleDateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                    try {

                        parsedDate = simpleDateFormatter.parse(s_time_form);

                        String formatedDate = writeFormatSource.format( new Date(parsedDate.getTime()) );
                        Date2 = formatedDate;
                    } catch (ParseException e) {
                    }
                }
                if(s_time_to.length()>=10) {
                    SimpleDateFormat simpleDateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                    try {

                        parsedDate = simpleDateFormatter.parse(s_time_to);

                        String formatedDate = writeFormatSource.format( new Date(parsedDate.getTime()) );
                        Date3 = formatedDate;
                    } catch (ParseException e) {
                    }
                }


                TextView txtReqDate = findViewById(R.id.txtReqDate);
                TextView txtResDate =  findViewById(R.id.txtResDate);
                txtReqDate.setText(Date2);
                txtResDate.setText(Date3);

                txtNoFrom.setText(s_report_doccode_beg);
                txtNoTo.setText(s_report_doccode_end);


                // All money fields use the same CsgProviderHelper.Format(1, value) call, so they
                // follow the digit settings made in onCreate.
                txtNet.setText(CsgProviderHelper.Format(1,s_report_netamt));
                txtCash.setText(CsgProviderHelper.Format(1,s_payment_cash));
                txtCredit.setText(CsgProviderHelper.Format(1,s_payment_credit));
                txtDeposit.setText(CsgProviderHelper.Format(1,s_deposit_total_paid_amt));
                txtChangeAmt.setText(CsgProviderHelper.Format(1,s_refund_amt));
                txtDiscountNumber.setText(CsgProviderHelper.Format(1,s_discount_number));
                txtCuaccSc.setText(s_cuacc);
                txtCashInDraw.setText(CsgProviderHelper.Format(1,s_cash_in_draw));



                TextView txtSource = findViewById(R.id.txtSource);
                // The source label shown comes from the header row's own s_report_source column,
                // passed through AppHelper.checkNameSource.
                txtSource.setText(AppHelper.checkNameSource(cursor_reportHead.getString(cursor_reportHead.getColumnIndex("s_report_source"))));

                Cursor cursor_reportItem ;
                if(hasOrg){
                    cursor_reportItem = dbShift.getReportItemByCode(strReportType_Code,s_report_source);
                }else{
                    cursor_reportItem = db.getReportItemByCode(strReportType_Code,s_report_source);
                }

                if(cursor_reportItem != null) {
                    int count_item = cursor_reportItem.getCount();
                    if (count_item > 0) {
                        cursor_reportItem.moveToFirst();

                        for(int i = 0 ; i< count_item ; i++){
                            // Row numbers start at 1; setTableItem reads the cursor's current row,
                            // and the loop advances it after each call.
                            setTableItem(String.valueOf(i+1),cursor_reportItem,table_report);

                            cursor_reportItem.moveToNext();
                        }
                    }
                    cursor_reportItem.close();
                }
            } else {
                // With no header row the fresh layout still replaces the old report, but it only
                // shows the header text and hides the llDes section.
                loadLayout();
                TextView txtReportHeader = findViewById(R.id.txtReportHeader);
                txtReportHeader.setText("ไม่มีข้อมูล");

                LinearLayout llDes = findViewById(R.id.llDes);
                llDes.setVisibility(View.GONE);
            }
            cursor_reportHead.close();

        }
        db.close();
        dbShift.close();
    }

    /**
     * Inflates one item row from the cursor's current position and appends it to the table; the
     * caller positions and advances the cursor.
     */
    private void setTableItem(String s_no, Cursor cursor , TableLayout table){
        LayoutInflater mInflater = getLayoutInflater();

        String strGpedIS_gprodCode = cursor.getString(cursor.getColumnIndex("s_gprod_code"));
        String strGprodName = cursor.getString(cursor.getColumnIndex("s_gprod_name"));
        double iSum_net_amt = cursor.getDouble(cursor.getColumnIndex("s_item_sum_net_amt"));
        TableRow tableRow = (TableRow) mInflater.inflate(R.layout.tablerow_report_dialy_off_shift_item, table,false);

        TextView txtNo = tableRow.findViewById(R.id.txtNo);
        TextView txtName = tableRow.findViewById(R.id.txtName);
        TextView txtAmt = tableRow.findViewById(R.id.txtAmt);

        txtNo.setText(s_no);
        txtName.setText(strGprodName);
        new CsgProviderHelper();
        txtAmt.setText(CsgProviderHelper.Format(1,iSum_net_amt));

        table.addView(tableRow);
    }

    /**
     * Does nothing until loadLayout has bound reportLoadLayout, or when AppHelper.saveBitMap
     * returns null. Otherwise it opens the saved image in a viewer app.
     */
    public void onClickGenFile(View v){
        if(reportLoadLayout !=null){

            File fileSave = AppHelper.saveBitMap(this,reportLoadLayout);

            if(fileSave !=null){
                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                Uri uri;
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
                    uri = Uri.parse( "file://" + fileSave.getAbsolutePath() );
                }else{
                    uri = FileProvider.getUriForFile( ctx,"com.solverex.crystalpos.provider", fileSave);
                }

                intent.setDataAndType( uri, "image/*" );
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }
        }
    }
    /**
     * Moves progress by 5; SeekBar clamps it to 0..iMax and fires onProgressChanged, which saves
     * the value and resizes the layout.
     */
    public void onClickZoomIn(View view) {
        sbZoom.setProgress(sbZoom.getProgress() + 5);
    }
    public void onClickZoomOut(View view) {
        sbZoom.setProgress(sbZoom.getProgress() - 5);
    }

    /**
     * Chooses the source codes, labels and icons from the application package. One package hides
     * the source selector and keeps only "storage"; packages not matched keep the field defaults.
     * It then restores the saved source and attaches the selection listener.
     */
    private void setSpinner(){
        strPACKAGE_NAME = getApplicationContext().getPackageName();
        if(strPACKAGE_NAME.equalsIgnoreCase("com.solverex.eaccditor")||
                strPACKAGE_NAME.equalsIgnoreCase("com.solverex.crystalpos")) {
            sExecAdapterVal = new String[]{ "storage" , "backenderp"};
            sExecAdapterNew = new String[]{ "1.มาจาก Example Cloud ERP" , "2.มาจาก Formula ที่บริษัท"};
            intImgRes = new int[]{R.drawable.server_storage1,R.drawable.server_storage1
            };
        }else if(strPACKAGE_NAME.equalsIgnoreCase("com.solverex.technopos2")){
            LinearLayout llSource =findViewById( R.id.llSource);
            llSource.setVisibility(View.GONE);
            sExecAdapterVal = new String[]{ "storage"};
            sExecAdapterNew = new String[]{ "1.มาจาก Example Cloud ERP"};
            intImgRes = new int[]{R.drawable.server_storage1}
            ;
        }
        Spinner spinner = (Spinner) findViewById(R.id.spSource);
        final dbOptionCookie dbC = new dbOptionCookie(this);
        /* Adapter listing the report sources */
        CustomAdapter adapter = new CustomAdapter(getApplicationContext(), intImgRes,
                sExecAdapterNew,
                sExecAdapterVal);


        spinner.setAdapter(adapter);
        // Only an initial value; it is replaced below by the saved source or by 0.
        iCurrentSelectionSource = spinner.getSelectedItemPosition();
        // The cookie stores a source code from sExecAdapterVal, which is turned back into a
        // position with adapter.getPosition.
        String selectedPrinter = dbC.getString("report_daily", "");
        Bundle OrderData = new Bundle();
        for (int i = 0; i < sExecAdapterVal.length; i++) {
            OrderData.putString(sExecAdapterVal[i],sExecAdapterNew[i]);
        }
        if (!selectedPrinter.isEmpty()) {
            int iSelect = adapter.getPosition(selectedPrinter);
            spinner.setSelection(iSelect);
            iCurrentSelectionSource = iSelect;
        }else{
            spinner.setSelection(0);
            iCurrentSelectionSource = 0;
        }

        // The first callback only clears isFistTime. Each later selection saves the code, rebuilds
        // the layout and reruns checkReport with the new index.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {

                // Updated before checkReport runs, since checkReport and getReportFromDB both read
                // the source through this index.
                iCurrentSelectionSource = arg2;

                dbC.setString("report_daily",sExecAdapterVal[arg2]);
                if(!isFistTime){
                    loadLayout();
                    checkReport();
                }else{
                    isFistTime = false;
                }

            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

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
     * Home calls onBackPressed and then falls through to super; refresh starts a new request;
     * imgView exports the report image.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_settings:
                return true;
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.refresh:
                RequestReportBuy();
                return true;
            case R.id.imgView:
                onClickGenFile(null);
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Shows a modal progress dialog, stores a report request for the end date, then polls a
     * content provider on the main looper. The request uses the source chosen in the spinner.
     * Success reloads the report after 3 seconds; a null reply, an empty
     * list, cancel or the timeout only close the dialog.
     */
    private void RequestReportBuy() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle("Request Report");
        mProgressDialog.setMessage("กรุณารอสักครู่...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(android.app.AlertDialog.BUTTON_NEGATIVE, "Cancel",
                new DialogInterface.OnClickListener() {
                    /* Stop polling and dismiss the dialog */
                    public void onClick(DialogInterface dialog, int which){
                        reqLitecall = false;
                        mProgressDialog.dismiss();
                    }
                });
        mProgressDialog.show();
        reqLitecall = true;
        final String strQuest    		    = _Global.getGID("request");
        String s_function = "s_get_report_sale_off_shift";
        String s_report_source = sExecAdapterVal[iCurrentSelectionSource];
        ContentValues cv = new ContentValues();

        TextView txtEndDate = findViewById(R.id.textEndDate) ;
        String strEndDate = _Global.toDbDateFormat(txtEndDate.getText().toString().trim(),null,null);
        String Date1 = "";
        // Uses the first 10 characters of the converted end date as both the begin date and the
        // end date, so a single day is requested; a shorter value sends both dates empty.
        if(strEndDate.length()>=10) {
            Date1 = strEndDate.substring(0, 10);
        }
        cv.put("s_report_begdate", Date1);
        cv.put("s_report_enddate",Date1);
        cv.put("s_report_source",s_report_source);
        cv.put("s_report_layout","1");
        cv.put("s_function",s_function);
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_orgcode", _Global.getOrgCode());
        cv.put("s_role_access", _gb.getAccessRoleComma(_gb.ACCESS_REPORT_DAILY_SALE, true));

        dbRequest db = new dbRequest( ctx );
        // Removes earlier requests for the same function before the new one is stored.
        db.deleteByFunction(s_function);

        Bundle bundle = db.ReqData(strQuest,cv);
        // iResult 0 means the request was stored and polling starts; any other value closes the
        // dialog at once.
        int iResult = bundle.getInt("iResult") ;
        db.close();
        if(iResult==0){
            final Long lStartTimeLoop = System.currentTimeMillis();
            final Handler mHandler = new Handler(Looper.getMainLooper());
            // Poll the account provider until the report data arrives or the request times out
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(!reqLitecall){
                        return;
                    }
                    String strAction = "GET_DOWNLOADING_DATA";
                    Bundle mBundle = new Bundle();
                    mBundle.putString("s_quest_num", strQuest);
                    mBundle.putString("s_cuacc", _Global.getUserEmail());
                    mBundle.putString("s_orgcode", _Global.getUserEmail());

                    ContentResolver resolver = ctx.getContentResolver();
                    Uri remoteUri = Uri.parse(
                            ContentResolver.SCHEME_CONTENT +
                                    "://com.solverex." +
                                    "csgaccount.contentprovider/" +
                                    strAction );

                    Bundle bBundle = resolver.call(
                            remoteUri,
                            strAction,
                            "",
                            mBundle );
                    // A null reply from the provider ends the poll and closes the dialog.
                    if(bBundle == null){
                        mProgressDialog.dismiss();
                        reqLitecall = false;
                        return;
                    }
                    int iResponse = bBundle.getInt("iResult") ;
                    // iResult 0 means data is ready: a null or "[]" list ends the poll without
                    // reloading, and anything else is kept.
                    if(iResponse==0){
                        String result1 =bBundle.getString("ja_list_data");
                        if(result1== null){
                            reqLitecall = false;
                            mProgressDialog.dismiss();
                            return;
                        }else if(result1.equalsIgnoreCase("[]")){
                            reqLitecall = false;
                            mProgressDialog.dismiss();
                            return;
                        }
                        // Parsed only as a check; a JSONException is printed and the flow goes on
                        // to store the raw string.
                        try {
                            JSONArray jsonarray = new JSONArray(result1);
                            jsonarray.getJSONObject(0);
                            jsonarray.length();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The raw JSON string is kept as the tag of txtData.
                        TextView txtNoteOnPay =((TextView)findViewById(R.id.txtData));
                        txtNoteOnPay.setTag(result1);
                        mProgressDialog.setMessage("เสร็จสิ้น...");
                        _Global.boolHasDownload = true;

                        // The poll ends at once because reqLitecall is cleared below; after 3000
                        // ms the dialog closes and checkReport rereads the local tables.
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mProgressDialog.dismiss();
                                checkReport();
                            }
                        }, 3000); // 3000 is the delayed time in milliseconds.
                        reqLitecall = false;
                    }else{

                        _Global.boolHasDownload = true;
                        _Global.boolSendCompleted = true;

                        if(bBundle.getInt("iResult") != -3){
                            String result1  =   bBundle.getString("sResult");
                            if(result1 != null && !result1.isEmpty()){
                                result1 = result1.replace("-1","")
                                        .replace("lost pw call fail","");
                                if(result1.equalsIgnoreCase("Waiting")){

                                }
                            }
                        }

                        // _Global.intGCM_Timeout is in seconds. Example: timeout 60 and 12500 ms
                        // elapsed gives 60 - 12 = 48, shown after the message, since the integer
                        // division drops the fractional second.
                        if (System.currentTimeMillis() - lStartTimeLoop < _Global.intGCM_Timeout * 1000) {

                            int itimeout = (int) (_Global.intGCM_Timeout - (System.currentTimeMillis() - lStartTimeLoop) / 1000);
                            boolean hasConfirm = new dbRequest( ctx ).getDataConfirm(strQuest);
                            mProgressDialog.setMessage((hasConfirm?
                                    "ร้องขอแล้วรอสักครู่..."
                                    :"กำลังร้องขอรอสักครู่...")+ String.valueOf(itimeout));
                            mHandler.postDelayed(this, 1000);
                        } else {

                            mProgressDialog.dismiss();
                            reqLitecall = false;

                        }
                    }
                }
            });
        }else{
            mProgressDialog.dismiss();
            reqLitecall = false;
        }
    }

    /**
     * Parses strDate with _Global.ToDate1 and copies its year, zero-based month and day into the
     * picker seeds.
     */
    private void setCalenda(String strDate){
        Date date =  _Global.ToDate1(strDate,null,null);
        calendar = Calendar.getInstance();
        calendar.setTime(date);
        iYear   = calendar.get(Calendar.YEAR);
        iMonth  = calendar.get(Calendar.MONTH);
        iDay    = calendar.get(Calendar.DAY_OF_MONTH);
    }

    public void setDate(View view) {
        DatePickerDialog dpDialog=new DatePickerDialog(this, myDateListener, iYear, iMonth, iDay);
        dpDialog.show();
    }

    /**
     * cal.set changes only the date, so the time of day stays at the current clock time before
     * showDate formats it.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker arg0, int year,int month, int dayOfMonth) {
            Calendar cal = Calendar.getInstance();
            cal.set(year,month,dayOfMonth);
            showDate(cal.getTime());
        }
    };

    /**
     * Places the picked date in the field named by textId. A start date later than the end date
     * moves both fields, for example picking day 25 as start while the end is day 20 sets both to
     * 25. An end date before the start date is rejected with a toast, and an equal date is
     * accepted.
     */
    private void showDate(Date date) {
        String strDate = _Global.toInputDateFormat(date,null,null);

        TextView txtStart = findViewById(R.id.textStartDate) ;
        TextView txtEnd = findViewById(R.id.textEndDate) ;

        Date date1 = _Global.ToDate1( txtStart.getText().toString().trim(),null,null );
        Date date2 = _Global.ToDate1( txtEnd.getText().toString().trim(),null,null );
        Date date3 = _Global.ToDate1( strDate,null,null );
        switch (textId){
            case R.id.textStartDate:
                if(date3.getTime() > date2.getTime()){
                    txtStart.setText(strDate);
                    txtEnd.setText(strDate);
                }else{
                    txtStart.setText(strDate);
                }
                break;
            case R.id.textEndDate:
                if(date3.after(date1) || date3.equals(date1)){
                    txtEnd.setText(strDate);
                }else{
                    Toast.makeText(ctx, "ห้ามใส่วันที่น้อยกว่าวันที่เริ่มต้น", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Records which field was tapped, seeds the picker with that field's current date and opens
     * it.
     */
    public void onClickDate(View view){
        TextView txtView = (TextView) view;
        textId = txtView.getId();
        String date1 = txtView.getText().toString().trim();
        setCalenda(date1);
        setDate(view);
    }

    /**
     * Turns "MM/yyyy" into "yyyy-MM-01" and also sets calendar1 to that day; input without a "/"
     * gives "" and leaves calendar1 unchanged.
     */
    private String genStartDayFromMY(String strMonth){
        String[] ss = strMonth.split("/");

        String my ="";
        if(ss.length > 1){
            String year = ss[1];
            String month = ss[0];
            String day = "01";
            String strDate =  day + "-" + month + "-" + year;
            setCalendaTemp(strDate);
            my = year + "-" + month + "-" + day;
        }
        return my;
    }

    /**
     * Parses a day-month-year string with _Global.ToDate1 into calendar1, leaving calendar and the
     * picker seeds untouched.
     */
    private void setCalendaTemp(String strDate){
        Date date =  _Global.ToDate1(strDate,null,null);
        calendar1 = Calendar.getInstance();
        calendar1.setTime(date);
    }

}
