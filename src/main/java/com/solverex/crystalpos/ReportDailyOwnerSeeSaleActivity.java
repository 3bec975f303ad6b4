/*
 * Shows a per-account daily sales report that is stored in a local database, and lets the user ask
 * for a fresh copy of it and view it as an image. onCreate applies translations, fills the date
 * range and the source spinner, and then draws whatever report rows are already stored. Each
 * redraw inflates the report layout again and fills it with one table row per item. Refresh sends
 * a request, polls a content provider once a second until data arrives or time runs out, and then
 * redraws from the database. The zoom seek bar scales the report width and stores the setting, and
 * the date fields use a picker that keeps the start date on or before the end date.
 */
package com.solverex.crystalpos;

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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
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

public class ReportDailyOwnerSeeSaleActivity extends AppCompatActivity {

    /**
     * intImgRes, sExecAdapterVal and sExecAdapterNew are parallel arrays read by the same index
     * (icon, stored key, label), so they must keep equal lengths; setSpinner replaces all three
     * together for some package names.
     */
    int[] intImgRes = {
            R.drawable.server_storage1,
            R.drawable.server_storage1
    };
    String[] sExecAdapterVal = {"storage", "backenderp"};
    String[] sExecAdapterNew = {
            "1.มาจาก Cloud Storage",
            "2.มาจาก Formula ที่บริษัท"
    };

    String strToday;
    Context ctx;
    LinearLayout reportLoadLayout;

    /**
     * Static, so one value is shared by every instance of this activity. It holds the last zoom
     * progress, and -1 means no zoom has been stored yet.
     */
    static int iProcess = -1;
    /**
     * Width multiplier applied to the report layout, derived from the seek bar progress in
     * loadLayout.
     */
    double iZoom = 1;
    SeekBar sbZoom;
    /**
     * Seek bar range is 0..iMax with iHalf as the neutral point where the zoom is exactly 1.
     */
    int iMax = 200;
    int iHalf = 100;
    /**
     * Makes the spinner ignore the first onItemSelected callback, which fires when the spinner is
     * first laid out, so the report is not reloaded twice during startup.
     */
    boolean isFistTime = true;
    boolean hasOrgReport =false;
    boolean hasCuaccReport =false;
    /**
     * Default texts keyed by resource name, handed to the translation step as a fallback; only
     * "txtHeader" has a value here.
     */
    ContentValues cvText;
    String strPACKAGE_NAME;
    /**
     * Index into sExecAdapterVal of the selected report source, used by getReportFromDB to choose
     * which stored rows to read.
     */
    int iCurrentSelectionSource = 0;
    /**
     * True while a refresh request is polling; clearing it makes the next poll tick return without
     * doing anything.
     */
    boolean reqLitecall = false;

    ProgressDialog mProgressDialog;

    private int iYear;
    private int iMonth;
    private int iDay;
    private Calendar calendar;
    private Calendar calendar1;
    /**
     * Id of the date TextView the picker was opened for, set in onClickDate and read by showDate
     * to decide which field to update.
     */
    private int textId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the default user is loaded before any view or database
        // helper below needs it.
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_report_daily_owner);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        setTitle("รายงานยอดขายของแต่ละคน");

        sbZoom = (SeekBar) findViewById(R.id.sbZoom);

        ctx = this;
        // Sets the decimal settings that CsgProviderHelper.Format uses later when setTableItem
        // formats amounts, so it must run before any report is drawn.
        CsgProviderHelper.setDecimalDigit(2, 2, 0);

        //setting text
        setCvTextDefault();

        //get translate
        getTranslateFromDb();

        strToday = _Global.CurrentInputDate(0);

        // Replaces the first two characters of today's input date with "01"; with a day-first
        // input format this gives the first day of the current month as the default start.
        String strFrom = "01" + strToday.substring(2);
        TextView textStart = (TextView) findViewById(R.id.textStartDate);
        TextView textEnd = (TextView) findViewById(R.id.textEndDate);
        textEnd.setText(strToday);
        textStart.setText(strFrom);
        // Seeds the picker fields iYear, iMonth and iDay from today, so the picker opens on
        // today's date if no field has been tapped yet.
        setCalenda(strToday);
        // Must run before checkReport, because it restores iCurrentSelectionSource from the stored
        // source and getReportFromDB reads that index.
        setSpinner();

        checkReport();
    }

    /**
     * Builds the fallback text map; it has to be created before getTranslateFromDb, which reads it
     * for every translated view.
     */
    private void setCvTextDefault() {
        cvText = new ContentValues();
        cvText.put("txtHeader","แหล่งที่มา");
    }

    //get translate
    private void getTranslateFromDb() {
        // Applies translated texts for the "REPORTALL_DETAILS_ACTIVITY" keys in the user's
        // language to the matching views on screen. If the first query returns null, nothing is
        // translated.
        dbUserProfile suser = new dbUserProfile(this);
        String myLanguage = suser.getMyLanguage();

        dbTranslate mTrans = new dbTranslate(this);
        Cursor curTrans = mTrans.getAllItemFromActivity("REPORTALL_DETAILS_ACTIVITY",myLanguage);

        if (curTrans != null) {
            curTrans.moveToFirst();
            int records_num_trans = curTrans.getCount();

            if (records_num_trans > 0) {
                // Fewer than 8 rows counts as an incomplete set: default and empty translation
                // rows are generated and the query runs again, so the loop below works on the
                // refreshed cursor.
                if (records_num_trans < 8) {
                    mTrans.genTextFromreportalldetail(null);
                    mTrans.genEmptyTextreportalldetail(myLanguage);

                    curTrans.close();
                    curTrans = mTrans.getAllItemFromActivity("REPORTALL_DETAILS_ACTIVITY",myLanguage);
                    curTrans.moveToFirst();
                    records_num_trans = curTrans.getCount();
                }

                //set translate
                for (int iLoop = 0; iLoop < records_num_trans; iLoop++) {
                    String res_name = curTrans.getString(curTrans.getColumnIndex("s_translate_item_r_id"));
                    String txt_trans = curTrans.getString(curTrans.getColumnIndex("s_translate_item_text"));
                    String txt_type = curTrans.getString(curTrans.getColumnIndex("s_translate_item_type"));

                    // Resolves the stored resource name to a view id in this package; a name with
                    // no matching id gives 0 and is skipped.
                    int identifier = getResources().getIdentifier(res_name, "id", getPackageName());

                    // The last argument is the fallback from cvText, which is null for every name
                    // except "txtHeader".
                    if (identifier > 0) {
                        //set new text
                        mTrans.genView(this, getWindow().getDecorView(), identifier, txt_trans, txt_type, res_name, myLanguage, "REPORTALL_DETAILS_ACTIVITY",cvText.getAsString(res_name));
                    }

                    curTrans.moveToNext();
                }
            } else {
                //empty ROW
                mTrans.genTextFromreportalldetail(null);
                // No rows at all: the same regeneration runs, but here the re-queried cursor is
                // null-checked before it is used.
                mTrans.genEmptyTextreportalldetail(myLanguage);

                curTrans.close();
                curTrans = mTrans.getAllItemFromActivity("REPORTALL_DETAILS_ACTIVITY",myLanguage);
                if (curTrans != null) {
                    curTrans.moveToFirst();
                    records_num_trans = curTrans.getCount();

                    //set translate
                    for (int iLoop = 0; iLoop < records_num_trans; iLoop++) {
                        String res_name = curTrans.getString(curTrans.getColumnIndex("s_translate_item_r_id"));
                        String txt_trans = curTrans.getString(curTrans.getColumnIndex("s_translate_item_text"));
                        String txt_type = curTrans.getString(curTrans.getColumnIndex("s_translate_item_type"));

                        int identifier = getResources().getIdentifier(res_name, "id", getPackageName());

                        if (identifier > 0) {
                            //set new text
                            mTrans.genView(this, getWindow().getDecorView(), identifier, txt_trans, txt_type, res_name, myLanguage, "REPORTALL_DETAILS_ACTIVITY",cvText.getAsString(res_name));
                        }

                        curTrans.moveToNext();
                    }
                }
            }

            // Closes whichever cursor the branches above left in curTrans.
            curTrans.close();

        }
        mTrans.close();
    }

    /**
     * Replaces the view with id reportLoadLayout with a new inflation of the report layout at the
     * same child index, which drops any rows drawn before. Then it rebinds the zoom bar, applies
     * the stored zoom and sets the company header. The new layout must also contain
     * reportLoadLayout, sbZoom and txtComHeader, because they are looked up again afterwards.
     */
    public void loadLayout(){
        View frame = findViewById(R.id.reportLoadLayout);
        ViewGroup parent = (ViewGroup) frame.getParent();// the parent of your frame
        int index = parent.indexOfChild(frame);
        parent.removeView(frame);
        // attachToRoot is false so the new view can be added with addView at the old index, which
        // keeps its place among its siblings.
        frame = getLayoutInflater().inflate(R.layout.activity_report_daily_total_sale_owner_main, parent,false);
        parent.addView(frame, index);

        reportLoadLayout = (LinearLayout) findViewById(R.id.reportLoadLayout);
        // Screen density converts the 500 dp base width to pixels.
        final float scale = getResources().getDisplayMetrics().density;

        sbZoom = (SeekBar) findViewById(R.id.sbZoom);
        // Restores the stored zoom for the newly inflated layout; -1L is returned when nothing has
        // been stored yet.
        dbOptionCookie dbC = new dbOptionCookie(ctx);
        iProcess = (int)dbC.getNumber("report_off_shift_zoom", -1L);
        dbC.close();
        // The saved or midpoint progress is set before the listener is attached, so this initial
        // value does not write to the stored zoom.
        sbZoom.setMax(iMax);
        sbZoom.setProgress(iProcess != -1 ? iProcess : iHalf);
        sbZoom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Called for user drags and for setProgress calls from the zoom buttons alike, so
                // every change is stored under "report_off_shift_zoom" and resized at once.
                iProcess = progress;

                dbOptionCookie dbC = new dbOptionCookie(ctx);
                dbC.setNumber("report_off_shift_zoom",progress);
                dbC.close();

                // Progress 100 gives a zoom of 1.0. Progress 200 gives 1 + 100/140 ≈ 1.714, and
                // progress 0 gives ≈ 0.286. The division by 140.0 keeps it in floating point.
                iZoom = 1+ (iProcess-iHalf)/140.0;
                // For example, at density 2.0 and progress 0 the width is 2 × 500 × 0.2857 =
                // 285.7, which the int cast truncates to 285 px; the height always wraps the
                // content.
                int w_pixels = (int) (scale * 500.0F * iZoom);

                final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        w_pixels,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );

                reportLoadLayout.setLayoutParams(layoutParams);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // A stored value sets the layout width.
        if(iProcess != -1) {
            iZoom = 1 + (iProcess - iHalf) / 140.0;

            int w_pixels = (int) (scale * 500.0F * iZoom);

            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    w_pixels,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );

            reportLoadLayout.setLayoutParams(layoutParams);
        }else{
            // No stored zoom: the base width of 500 dp times density is used.
            iZoom = 1;

            int w_pixels = (int) (scale * 500.0F * iZoom);

            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    w_pixels,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );

            reportLoadLayout.setLayoutParams(layoutParams);
        }

        // Header text comes from the company table each time the layout is rebuilt.
        dbCompany dbCom = new dbCompany(this);
        String strHeader = dbCom.getCompanyHeaderName();

        TextView tvComHeader = (TextView) findViewById(R.id.txtComHeader);
        tvComHeader.setText(strHeader);
    }

    /**
     * Every redraw goes through here with false; getReportFromDB does not read its argument.
     */
    private void checkReport(){
        getReportFromDB(false);
    }

    /**
     * Reads the stored report head for the selected source and rebuilds the layout. When a head
     * row exists it fills the request and response times, the date range, the source name, and
     * then one table row per stored item. When the head query returns null, nothing is redrawn and
     * the previous content stays.
     */
    public void getReportFromDB(boolean cuacc){
        String s_source = "";

        // Index from the spinner; it must be within sExecAdapterVal, which has one or two entries
        // depending on the package branch in setSpinner.
        s_source = sExecAdapterVal[iCurrentSelectionSource];

        //get data
        dbDailySaleGroupCuacc dbOff = new dbDailySaleGroupCuacc(this);

        // Head rows are keyed by the function code that RequestReportBuy sends, plus the source
        // key.
        Cursor curHead = dbOff.getReportHeadByCode("s_get_report_sale_group_by_cuacc",s_source);
        if(curHead != null){
            int iR  = curHead.getCount();

            // Both branches call loadLayout, so each draw starts from an empty table.
            if(iR > 0){

                loadLayout();
                curHead.moveToFirst();
                String s_report_code = curHead.getString(curHead.getColumnIndex("s_report_code"));
                String s_report_time_req = curHead.getString(curHead.getColumnIndex("s_report_time_request"));
                String s_report_time_res = curHead.getString(curHead.getColumnIndex("s_save_timestamp_upd_edit"));
                String mDateReq = _Global.toInputDateFormat(s_report_time_req, PosColumnNames.YMDHMS,null);
                String mDateRes = _Global.toInputDateFormat(s_report_time_res, PosColumnNames.YMDHMS,null);

                // Output format for the request and response times; it replaces the _Global result
                // only when parsing the ISO-style value below succeeds.
                String pattern = "dd-MM-yyy HH:mm:ss";
                SimpleDateFormat InputDateFormat = new SimpleDateFormat(pattern);

                // Values of 10 or more characters are parsed as "yyyy-MM-dd'T'HH:mm:ss.SSSZ". If
                // parsing fails, the exception is swallowed and the _Global-formatted text from
                // above is shown.
                if(s_report_time_req.length() >= 10) {
                    pattern = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
                    SimpleDateFormat Sdf = new SimpleDateFormat(pattern);
                    try{
                        Date mReqDate = Sdf.parse(s_report_time_req);
                        mDateReq = InputDateFormat.format(new Date(mReqDate.getTime()));
                    }catch (ParseException ex){}
                }
                if(s_report_time_res.length() >= 10) {
                    pattern = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
                    SimpleDateFormat Sdf = new SimpleDateFormat(pattern);
                    try{
                        Date mReqDate = Sdf.parse(s_report_time_res);
                        mDateRes = InputDateFormat.format(new Date(mReqDate.getTime()));
                    }catch (ParseException ex){}
                }

                TextView tvReqDate= (TextView) findViewById(R.id.txtReqDate);
                TextView tvResDate= (TextView) findViewById(R.id.txtResDate);
                tvReqDate.setText(mDateReq);
                tvResDate.setText(mDateRes);

                TextView tvDateFrom = (TextView) findViewById(R.id.txtDateFrom);
                TextView tvDateTo = (TextView) findViewById(R.id.txtDateTo);
                //set ข้อมูล
                String s_report_begdate = curHead.getString(curHead.getColumnIndex("s_report_begdate"));
                String s_report_enddate = curHead.getString(curHead.getColumnIndex("s_report_enddate"));

                // Null dates become empty so the length checks below skip them, and the date
                // labels keep the text the layout inflated with.
                s_report_begdate = s_report_begdate == null? "" : s_report_begdate;
                s_report_enddate = s_report_enddate == null? "" : s_report_enddate;

                // Only the leading "yyyy-MM-dd" part is kept, so a value with a time suffix still
                // parses; it is then turned into the input display format.
                if(s_report_begdate.length() >= 10) {
                    s_report_begdate = s_report_begdate.substring(0, 10);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        Date mDate = simpleDateFormat.parse(s_report_begdate);
                        s_report_begdate = _Global.toInputDateFormat(new Date(mDate.getTime()),null,null);
                        tvDateFrom.setText(s_report_begdate);
                    } catch (ParseException ex) {
                    }
                }
                if(s_report_enddate.length() >= 10) {
                    s_report_enddate = s_report_enddate.substring(0, 10);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        Date mDate = simpleDateFormat.parse(s_report_enddate);
                        s_report_enddate = _Global.toInputDateFormat(new Date(mDate.getTime()),null,null);
                        tvDateTo.setText(s_report_enddate);
                    } catch (ParseException ex) {
                    }
                }

                // The stored source key is shown as a display name through
                // AppHelper.checkNameSource.
                String s_report_source = curHead.getString(curHead.getColumnIndex("s_report_source"));
                TextView tvSource = (TextView) findViewById(R.id.txtSource);
                tvSource.setText(AppHelper.checkNameSource(s_report_source));

                LinearLayout tbReport;
                getLayoutInflater();
                tbReport = (LinearLayout) findViewById(R.id.tbReport);
                //get data
                Cursor cur = dbOff.getReportItemByCode(s_report_code,s_source);
                // Items are linked to the head through s_report_code and filtered by the same
                // source.
                if(cur != null){
                    int iRows = cur.getCount();
                    int iRnum = 0;
                    if(iRows > 0){
                        cur.moveToFirst();
                        // Numbers the rows 1..iRows; setTableItem reads the current cursor row,
                        // and the loop advances the cursor after each one.
                        while (iRnum < iRows){
                            //row num add
                            iRnum = iRnum +1;
                            setTableItem(iRnum+"", cur, tbReport);

                            cur.moveToNext();
                        }
                    }
                    cur.close();
                }

            }else{
                //not found data
                loadLayout();
                // Empty head result: the header shows a no-data message and the llDes section is
                // hidden.
                TextView tvNorecord = (TextView) findViewById(R.id.txtReportHeader);
                tvNorecord.setText("ไม่มีข้อมูล");

                LinearLayout llDes = (LinearLayout) findViewById(R.id.llDes);
                llDes.setVisibility(View.GONE);
            }
            // Closed only inside the null check, because a null cursor has nothing to close.
            curHead.close();
        }
        dbOff.close();
    }

    /**
     * Inflates one table row, fills its twelve cells from the cursor's current position and
     * appends it to TableTop. The caller positions the cursor and this method never moves it. The
     * account is shown as stored, and the eleven amounts are formatted with
     * CsgProviderHelper.Format.
     */
    private void setTableItem(String s_row_num_real, Cursor cur,LinearLayout TableTop){
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // without adding it yet; addView at the end adds it.
        View view2 = getLayoutInflater().inflate(R.layout.tablerow_report_dialy_techno_total_group_sale_item, TableTop, false);
        //set value
        String s_cuacc = cur.getString(cur.getColumnIndex("s_cuacc"));
        double s_cash_amt = cur.getDouble(cur.getColumnIndex("s_cash_amt"));
        double s_credit_amt = cur.getDouble(cur.getColumnIndex("s_credit_amt"));
        double s_dep_amt = cur.getDouble(cur.getColumnIndex("s_dep_amt"));
        double s_total_sale_normal = cur.getDouble(cur.getColumnIndex("s_total_sale_normal"));
        double s_total_sale_cancel = cur.getDouble(cur.getColumnIndex("s_total_sale_cancel"));
        double s_total_sale_deposit = cur.getDouble(cur.getColumnIndex("s_total_sale_deposit"));
        double s_total_disc_amt = cur.getDouble(cur.getColumnIndex("s_total_disc_amt"));
        double s_total_sale_disc = cur.getDouble(cur.getColumnIndex("s_total_sale_disc"));
        double s_total_doc_sale_credit = cur.getDouble(cur.getColumnIndex("s_total_doc_sale_credit"));
        double s_sale_credit_amt = cur.getDouble(cur.getColumnIndex("s_sale_credit_amt"));
        double s_sale_credit_disc_amt = cur.getDouble(cur.getColumnIndex("s_sale_credit_disc_amt"));

        TextView tvCuAcc = (TextView) view2.findViewById(R.id.txtUserAccount);
        TextView tvCash  = (TextView) view2.findViewById(R.id.txtCash);
        TextView tvCredit  = (TextView) view2.findViewById(R.id.txtCredit);
        TextView tvDeposit  = (TextView) view2.findViewById(R.id.txtDeposit);
        TextView tvSaleNormal  = (TextView) view2.findViewById(R.id.txtBillSale);
        TextView tvSaleCancel  = (TextView) view2.findViewById(R.id.txtBillCancel);
        TextView tvSaleDeposit  = (TextView) view2.findViewById(R.id.txtBillDeposit);
        TextView tvDisc  = (TextView) view2.findViewById(R.id.txtDiscount);
        TextView tvSaleDisc  = (TextView) view2.findViewById(R.id.txtBillDiscount);
        TextView tvDocSaleCredit  = (TextView) view2.findViewById(R.id.txtCreditBill);
        TextView tvSaleCreditAmt  = (TextView) view2.findViewById(R.id.txtCreditTotal);
        TextView tvSaleCreditDiscAmt  = (TextView) view2.findViewById(R.id.txtCreditDiscount);

        //set value
        tvCuAcc.setText(s_cuacc);
        tvCash.setText(CsgProviderHelper.Format(1, s_cash_amt));
        tvCredit.setText(CsgProviderHelper.Format(1, s_credit_amt));
        tvDeposit.setText(CsgProviderHelper.Format(1, s_dep_amt));
        tvSaleNormal.setText(CsgProviderHelper.Format(1, s_total_sale_normal));
        tvSaleCancel.setText(CsgProviderHelper.Format(1, s_total_sale_cancel));
        tvSaleDeposit.setText(CsgProviderHelper.Format(1, s_total_sale_deposit));
        tvDisc.setText(CsgProviderHelper.Format(1, s_total_disc_amt));
        tvSaleDisc.setText(CsgProviderHelper.Format(1, s_total_sale_disc));
        tvDocSaleCredit.setText(CsgProviderHelper.Format(1, s_total_doc_sale_credit));
        tvSaleCreditAmt.setText(CsgProviderHelper.Format(1, s_sale_credit_amt));
        tvSaleCreditDiscAmt.setText(CsgProviderHelper.Format(1, s_sale_credit_disc_amt));

        // Rows are appended in cursor order, so the table order matches the order the database
        // query returns.
        TableTop.addView(view2);
    }

    /**
     * Saves reportLoadLayout as an image through AppHelper.saveBitMap and opens it with an
     * ACTION_VIEW intent. Nothing happens until a layout has been loaded or if no file is
     * returned.
     */
    public void onClickGenFile(View v){
        if(reportLoadLayout != null) {
            File file = AppHelper.saveBitMap(this, reportLoadLayout);
            if(file != null){
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri fileUri;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    fileUri = Uri.parse("file://" + file.getAbsolutePath());
                } else {
                    // The authority must match a provider declared in the manifest, or
                    // getUriForFile throws IllegalArgumentException.
                    fileUri = FileProvider.getUriForFile(ctx, "com.solverex.crystalpos.provider", file);
                }
                intent.setDataAndType(fileUri, "image/*");
                // Grants the receiving viewer temporary read access to the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }
        }
    }

    /**
     * Raises the zoom by 5 progress steps. The local iProcess hides the static field, and
     * setProgress clamps the value to 0..iMax and triggers the listener that stores and applies
     * the zoom.
     */
    public void onClickZoomIn(View v){
        int iProcess = sbZoom.getProgress();
        iProcess = iProcess+5;

        sbZoom.setProgress(iProcess);
    }

    /**
     * Lowers the zoom by 5 steps the same way; at progress 0 the clamp keeps it at 0.
     */
    public void onClickZoomOut(View v){
        int iProcess = sbZoom.getProgress();
        iProcess = iProcess-5;

        sbZoom.setProgress(iProcess);
    }

    /**
     * Picks the source options for the running package, binds them to the spinner and restores the
     * last chosen source stored under "report_daily". For the single-source branch the source row
     * is hidden and only "storage" is offered, so index 0 is the only valid selection.
     */
    private void setSpinner() {
        strPACKAGE_NAME = getApplicationContext().getPackageName();
        // Package names not matched by either branch keep the field defaults, which have the same
        // two keys but a different first label.
        if(strPACKAGE_NAME.equalsIgnoreCase("com.solverex.eaccditor")
                || strPACKAGE_NAME.equalsIgnoreCase("com.solverex.crystalpos")){
            sExecAdapterVal = new String[]{"storage", "backenderp"};
            sExecAdapterNew = new String[]{
                    "1.มาจาก Crystal Cloud ERP",
                    "2.มาจาก Formula ที่บริษัท"
            };

            intImgRes = new int[] {
                    R.drawable.server_storage1,
                    R.drawable.server_storage1
            };
        }else if (strPACKAGE_NAME.equalsIgnoreCase("com.solverex.technopos2")){
            LinearLayout llSource = (LinearLayout) findViewById(R.id.llSource);
            llSource.setVisibility(View.GONE);
            sExecAdapterVal = new String[] {
                    "storage"
            };
            sExecAdapterNew = new String[] {
                    "1.มาจาก Crystal Cloud ERP"
            };
            intImgRes = new int[] {
                    R.drawable.server_storage1
            };
        }

        Spinner sp = (Spinner) findViewById(R.id.spSource);
        final dbOptionCookie dbC = new dbOptionCookie(this);

        // The adapter receives the three arrays in parallel, so they must have the same length.
        CustomAdapter customAdapter=new CustomAdapter(getApplicationContext(),intImgRes,sExecAdapterNew,sExecAdapterVal);
        sp.setAdapter(customAdapter);
        iCurrentSelectionSource = sp.getSelectedItemPosition();
        // Stored value is a source key from sExecAdapterVal, not a position, so it is looked up
        // through the adapter.
        String s_source = dbC.getString("report_daily","");
        Bundle bSource = new Bundle();
        for(int iLoop = 0;iLoop < sExecAdapterVal.length;iLoop++){
            bSource.putString(sExecAdapterVal[iLoop],sExecAdapterNew[iLoop]);
        }

        // The position comes from customAdapter.getPosition and is used both for the spinner and
        // for iCurrentSelectionSource, which getReportFromDB uses as an array index.
        if(!s_source.isEmpty()){
            int iKeyValue = customAdapter.getPosition(s_source);

            sp.setSelection(iKeyValue);
            iCurrentSelectionSource = iKeyValue;
        }else{
            // With no stored choice, the first source is used.
            sp.setSelection(0);
            iCurrentSelectionSource =0;
        }
        // The listener is attached after setSelection; isFistTime makes it skip the first
        // callback, which the spinner still delivers once it is laid out.
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                iCurrentSelectionSource = i;
                dbC.setString("report_daily",sExecAdapterVal[i]);

                // Later selections store the new key and redraw from the database for that source;
                // checkReport calls loadLayout again itself.
                if(!isFistTime) {
                    loadLayout();

                    checkReport();
                }else{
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
     * Refresh starts a server request, the image item exports the report, and Home goes back but
     * then falls through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }else if(id == android.R.id.home){
            onBackPressed();
        }else if(id == R.id.refresh){
            RequestReportBuy();

            return true;
        }else if(id == R.id.imgView){
            onClickGenFile(null);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends a report request for the on-screen date range and polls for its result. A progress
     * dialog stays up until data arrives, the poll times out, the provider returns null, or the
     * user taps Cancel. On success the local report is redrawn after a 3-second delay.
     */
    private void RequestReportBuy(){
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle("Request Report");
        mProgressDialog.setMessage("กรุณารอสักครู่...");
        mProgressDialog.setCancelable(false);
        // The dialog can only be closed through this button; clearing reqLitecall makes the next
        // poll tick return at once.
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                "Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reqLitecall = false;
                        mProgressDialog.dismiss();
                    }
                });
        mProgressDialog.show();

        reqLitecall = true;
        // Request id used to store the request and later to match the provider's result and its
        // confirmation.
        final String strQuest = _Global.getGID("request");
        //ส่งไป server

        ContentValues cvReport = new ContentValues();

        //get begdate-enddate
        TextView tvDateFrom = (TextView) findViewById(R.id.textStartDate);
        TextView tvDateTo = (TextView) findViewById(R.id.textEndDate);

        String strDateFrom = tvDateFrom.getText().toString().trim();
        String strDateTo = tvDateTo.getText().toString().trim();
        // Converts the displayed start and end dates to the database format and keeps at most
        // their first 10 characters.
        strDateFrom = _Global.toDbDateFormat(strDateFrom,null,null);
        strDateFrom = strDateFrom.length() >= 10 ? strDateFrom.substring(0,10) : strDateFrom;
        strDateTo = _Global.toDbDateFormat(strDateTo,null,null);
        strDateTo = strDateTo.length() >= 10 ? strDateTo.substring(0,10) : strDateTo;

        String source =sExecAdapterVal[iCurrentSelectionSource];

        cvReport.put("s_report_begdate", strDateFrom);
        cvReport.put("s_report_enddate", strDateTo);
        cvReport.put("s_report_source", source);
        cvReport.put("s_report_layout", "1");

        // Same function code that getReportFromDB uses to find the head row, which links this
        // request to the redraw.
        cvReport.put("s_function","s_get_report_sale_group_by_cuacc");
        cvReport.put("s_cuacc", _Global.getUserEmail());
        cvReport.put("s_orgcode", _Global.getOrgCode());
        // Role list passed with the request, built by _gb for the daily sales report
        // access.
        String roleAccess = _gb.getAccessRoleComma(_gb.ACCESS_REPORT_DAILY_SALE,true);
        cvReport.put("s_role_access", roleAccess);

        dbRequest dbReq = new dbRequest(ctx);
        // Earlier requests for this function are removed before the new one is stored.
        dbReq.deleteByFunction("s_get_report_sale_group_by_cuacc");
        Bundle bRes = dbReq.ReqData(strQuest, cvReport);
        dbReq.close();
        // iResult 0 means the request was stored; any other value closes the dialog and ends the
        // request.
        if(bRes.getInt("iResult") == 0) {
            //request completed
            // get result
            final long lStartTimeLoop = System.currentTimeMillis();
            final Handler handler;
            handler = new Handler(Looper.getMainLooper());
            // The first poll runs as soon as the main looper handles it. Later ones are
            // rescheduled every 1000 ms from inside the runnable, so all polls run on the UI
            // thread.
            handler.post(new Runnable() {
                 public void run() {
                     // Stops polling once Cancel, success or a failure has cleared the flag.
                     if(!reqLitecall){
                         return;
                     }

                     Bundle bRes;
                     Bundle b = new Bundle();
                     b.putString("s_quest_num", strQuest);
                     b.putString("s_cuacc", _Global.getUserEmail());
                     b.putString("s_orgcode", _Global.getOrgCode());

                     String authority = "com.solverex.csgaccount.contentprovider";
                     // Asks the content provider at the fixed authority for downloaded data
                     // matching this request id, user and org code.
                     Uri providerPathUri = Uri.parse("content://" + authority + "/" + "GET_DOWNLOADING_DATA");
                     ContentResolver resolver = ctx.getContentResolver();
                     bRes = resolver.call(providerPathUri, "GET_DOWNLOADING_DATA", "", b);
                     // A null bundle means no answer from the provider; polling ends and the
                     // dialog closes.
                     if(bRes == null) {
                         mProgressDialog.dismiss();
                         reqLitecall = false;
                         return;
                     }

                     int iRes = bRes.getInt("iResult");

                     // iResult 0 is treated as finished: a null or "[]" payload ends the request
                     // without a redraw.
                     if(iRes == 0) {
                         String jaDataReport = bRes.getString("ja_list_data");

                         if(jaDataReport == null) {
                             reqLitecall = false;
                             mProgressDialog.dismiss();
                             return;
                         }else if(jaDataReport.equalsIgnoreCase("[]")) {
                             reqLitecall = false;
                             mProgressDialog.dismiss();
                             return;
                         }
                         JSONArray jaData = null;
                         try{
                             jaData = new JSONArray(jaDataReport);
                             int iC = 0;
                             JSONObject joData = jaData.getJSONObject(iC);
                             int jaNum = jaData.length();
                         }catch (JSONException ex) {
                             ex.printStackTrace();
                         }

                         // The raw JSON text is kept as the tag of txtData.
                         TextView tvData = (TextView) findViewById(R.id.txtData);
                         tvData.setTag(jaDataReport);
                         mProgressDialog.setMessage("เสร็จสิ้น...");
                         _Global.boolHasDownload = true;

                         // Waits 3000 ms with the finished message showing, then closes the dialog
                         // and redraws from the local database through checkReport.
                         new Handler().postDelayed(new Runnable() {
                             @Override
                             public void run() {
                                 mProgressDialog.dismiss();

                                 checkReport();
                             }
                         }, 3000);

                         // Cleared right away, so any poll already queued returns without acting.
                         reqLitecall = false;
                         return;
                     }else{
                         _Global.boolHasDownload = true;
                         _Global.boolSendCompleted = true;
                     }

                     if(iRes != -3) {
                         String strError = bRes.getString("sResult");
                         if(strError != null) {
                             if (!strError.isEmpty()) {
                                 strError = strError.replace("-1", "");
                                 strError = strError.replace("lost pw call fail", "");
                                 if( strError.equalsIgnoreCase("Waiting")){
                                 }
                             }
                         }
                     }

                     // Keeps polling until _Global.intGCM_Timeout seconds have passed since the
                     // first tick; after that the dialog closes.
                     if(System.currentTimeMillis() - lStartTimeLoop < _Global.intGCM_Timeout * 1000) {
                         // Seconds left, shown in the dialog. For example, with a timeout of 30
                         // and 12400 ms elapsed, integer division gives 12 and the count shows 18.
                         int iCountDownTime = (int)(_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop)/1000));

                         dbRequest dbDConfirm = new dbRequest(ctx);
                         // Chooses the waiting message by whether a local confirmation exists yet
                         // for this request id.
                         boolean boolHasLocal = dbDConfirm.getDataConfirm(strQuest);
                         String strWaiting ="";
                         if(!boolHasLocal) {
                             //ยังไม่มี
                             strWaiting = "กำลังร้องขอรอสักครู่...";
                         }else{
                             //รอจาก server
                             strWaiting = "ร้องขอแล้วรอสักครู่...";
                         }

                         mProgressDialog.setMessage(strWaiting+String.valueOf(iCountDownTime));
                         // Reschedules this same runnable, which is what drives the once-a-second
                         // polling.
                         handler.postDelayed(this, 1000);
                     }else{
                         mProgressDialog.dismiss();
                         reqLitecall = false;
                     }
                 }
            });

        }else{
            // The request could not be stored, so nothing is polled.
            mProgressDialog.dismiss();
            reqLitecall = false;
        }
    }

    /**
     * Parses a displayed date and copies its year, zero-based month and day into the fields the
     * date picker opens with.
     */
    @SuppressWarnings("deprecation")
    private void setCalenda(String strDate){
        Date mDate = _Global.ToDate1(strDate,null,null);
        calendar = Calendar.getInstance();
        calendar.setTime(mDate);
        iYear = calendar.get(Calendar.YEAR);
        iMonth = calendar.get(Calendar.MONTH);
        iDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Opens the picker on the fields from the last setCalenda call; the result goes to
     * myDateListener.
     */
    public void setDate(View v) {
        DatePickerDialog dialog = new DatePickerDialog(this, myDateListener, iYear, iMonth, iDay);
        dialog.show();
    }

    /**
     * The picker reports a zero-based month, which matches what Calendar.set expects, so no
     * adjustment is needed. The time of day keeps the current clock values from getInstance.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {
            // arg1 = year
            // arg2 = month
            // arg3 = day
            Calendar mCal = Calendar.getInstance();
            // Builds the chosen date and passes it to showDate, which decides which field it
            // updates.
            mCal.set(arg1, arg2, arg3);
            showDate(mCal.getTime());
        }
    };

    /**
     * Writes the picked date into the field recorded in textId while keeping start on or before
     * end.
     */
    @SuppressWarnings("deprecation")
    private void showDate(Date mDate){
        // The date is formatted first and then parsed back below, so it is compared in the same
        // form as the two field values.
        String strInput = _Global.toInputDateFormat(mDate,null,null);

        TextView tvDateFrom = (TextView) findViewById(R.id.textStartDate);
        TextView tvDateTo = (TextView) findViewById(R.id.textEndDate);
        Date dStart = _Global.ToDate1(tvDateFrom.getText().toString().trim(),null,null);
        Date dTo = _Global.ToDate1(tvDateTo.getText().toString().trim(),null,null);
        Date dCurrent = _Global.ToDate1(strInput,null,null);

        // textId must be one of the two date fields; any other id changes nothing.
        switch (textId){
            case R.id.textStartDate:
                //start: a start date after the end date moves the end date too
                if(dCurrent.getTime() > dTo.getTime()){
                    tvDateFrom.setText(strInput);
                    tvDateTo.setText(strInput);
                }else {
                    tvDateFrom.setText(strInput);
                }

                break;
            case R.id.textEndDate:
                // An end date equal to or after the start is accepted; an earlier one shows a
                // toast and the old end date stays.
                if (dCurrent.after(dStart) || dCurrent.equals(dStart)){
                    tvDateTo.setText(strInput);
                }else{
                    Toast.makeText(ctx,"ห้ามใส่วันที่น้อยกว่าวันที่เริ่มต้น",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * The view must be a TextView. Its id decides which field the picker result updates, and its
     * current text becomes the picker's starting date.
     */
    public void onClickDate(View view){
        TextView tv = (TextView) view;
        textId = tv.getId();

        String strInput = tv.getText().toString().trim();
        // Re-seeds the picker from the tapped field so each field opens on its own date.
        setCalenda(strInput);
        setDate(view);
    }

    //*** gen start day from month/year, e.g. 07/2019 -> 2019-07-01
    private String genStartDayFromMY(String strIn){
        // Input with no "/" returns an empty string and leaves calendar1 unchanged.
        String strRet = "";
        String arrInput[] = strIn.split("/");
        // Only the first two parts are used, so "01/07/2019" gives month "01" and year "07" and
        // returns "07-01-01".
        if(arrInput.length > 1){
            String strYear = arrInput[1];
            String strMonth = arrInput[0];
            // Also sets calendar1 to the first day of that month, parsed in day-month-year order.
            setCalendaTemp("01-"+strMonth+"-"+strYear);

            strRet = strYear+"-"+strMonth+"-01";
        }
        return strRet;
    }
    //*** calendar temp
    @SuppressWarnings("deprecation")
    private void setCalendaTemp(String strDate){
        // Like setCalenda, but it fills only calendar1 and leaves the picker's year, month and day
        // fields alone.
        Date mDate = _Global.ToDate1(strDate,null,null);
        calendar1 = Calendar.getInstance();
        calendar1.setTime(mDate);

    }
}
