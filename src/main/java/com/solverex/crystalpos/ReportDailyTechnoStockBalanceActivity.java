/*
 * Shows a stock ending-balance report read from one of two local report stores, filtered by the
 * data source picked in a spinner. onCreate builds the source spinner first, then checkReport
 * looks for a report head in the daily store and in the organization store. The organization
 * report is kept only for administrator or Owner roles. checkReport then either asks the user
 * which report to show or loads the only one available through getReportFromDB. That method swaps
 * in a fresh report layout, fills the header fields and adds item rows to the table in timed
 * batches on the main thread. The refresh menu item files a new request, polls for its result once
 * a second until data arrives or the timeout passes, and then reruns checkReport. Zoom is a seek
 * bar whose progress is saved in option cookies and mapped to the report width. The drawn report
 * can be saved as an image and opened in a viewer.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

public class ReportDailyTechnoStockBalanceActivity extends AppCompatActivity {

    String strPACKAGE_NAME;
    LinearLayout reportLoadLayout;
    Context ctx;
    SeekBar sbZoom;
    /**
     * Zoom seek bar progress, where -1 means no progress has been stored yet. Because the field is
     * static, every instance of this activity shares it.
     */
    static int iProcess = -1;
    /**
     * Source keys passed to every report lookup, indexed by iCurrentSelectionSource. The array
     * runs parallel to the spinner labels in sExecAdapterNew, and setSpinner may replace both
     * arrays.
     */
    String[] sExecAdapterVal = new String[]{"storage", "backenderp"};
    String[] sExecAdapterNew = new String[]{"1.มาจาก Cloud Storage", "2.มาจาก Formula ที่บริษัท"};

    /**
     * Width factor derived from zoom progress; it is 1.0 when progress sits at iHalf.
     */
    double iZoom = 1.0;
    /**
     * Seek bar range is 0 to iMax, and iHalf is the progress value that maps to an unscaled width.
     */
    int iMax = 200;
    int iHalf = 100;
    /**
     * Lets the spinner listener ignore its first callback, which arrives after setup. onCreate
     * already calls checkReport itself, so that first callback needs no reload.
     */
    boolean isFistTime = true;
    int[] intImgRes = {
            R.drawable.server_storage1,
            R.drawable.server_storage1
    };
    /**
     * Set by checkReport to record whether a report head exists in the organization store and in
     * the daily store for the current source.
     */
    boolean hasOrgReport = false;
    boolean hasCuaccReport = false;
    /**
     * Stops the row-batch runnable in getReportFromDB. It is set when the item cursor runs out, or
     * when the user leaves through the home button or back.
     */
    boolean boolTerminated = false;
    int iLoadId = 0;
    /**
     * Count of rows added so far, used to build the 1-based row number shown in each row.
     */
    int iRowItem = 0;
    /**
     * Index of the chosen source within sExecAdapterVal and sExecAdapterNew.
     */
    int iCurrentSelectionSource = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CsgProviderHelper.getDefaultUser(this);

        setContentView(R.layout.activity_report_daily_stock_balance);

        ActionBar bar = getSupportActionBar();
        bar.setDisplayShowTitleEnabled(true);
        bar.setHomeButtonEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);

        setTitle("สต๊อคคงเหลือ");

        sbZoom = (SeekBar) findViewById(R.id.sbZoom);

        ctx = this;
        CsgProviderHelper.setDecimalDigit(2, 2, 0);

        // setSpinner must run before checkReport. It restores the saved source index and may
        // shrink the source arrays, and both lookups in checkReport read them.
        setSpinner();
        checkReport();
        // cvText must exist before getTranslateFromDb, which reads it for every translated view.
        setCvTextDefault();
        getTranslateFromDb();
    }

    /**
     * Decides which report to show for the current source, based on which stores hold a head row
     * and on the user's role.
     */
    private void checkReport() {
        String sourcevalue = sExecAdapterVal[iCurrentSelectionSource];

        Cursor csCuaccHead = null;
        Cursor csOrgHead = null;

        dbDailyReport dbDaily = new dbDailyReport(this);
        dbStockOnHand dbOrg = new dbStockOnHand(this);

        csCuaccHead = dbDaily.getReportHeadByCode("s_get_report_stock_ending_balance",sourcevalue);
        // A null cursor leaves the flag at whatever value an earlier call set.
        if(csCuaccHead != null){
            if(csCuaccHead.getCount() > 0){
                hasCuaccReport = true;
            }else{
                hasCuaccReport = false;
            }
            csCuaccHead.close();
        }

        csOrgHead = dbOrg.getReportHeadByCode("s_get_report_stock_ending_balance", sourcevalue);
        if(csOrgHead != null) {
            if (csOrgHead.getCount() > 0) {
                hasOrgReport = true;
            } else {
                hasOrgReport = false;
            }
            csOrgHead.close();
        }

        dbCookies db = new dbCookies(this);
        String role = db.getString("s_user_role_role","");

        // For any role other than administrator or Owner, the organization report is hidden even
        // if it exists.
        if(!(db.IsThisPosition(role, "administrator") || db.IsThisPosition(role, "Owner"))){ //ไม่ใช่ผู้จัดการ ,เจ้าของ
            hasOrgReport = false;
            db.close();
        }

        // When both reports exist the user chooses. The positive button shows only this point of
        // sale's stock from the daily store (false). The negative button shows the whole business
        // from the organization store (true). If neither report exists, nothing is loaded.
        if(hasOrgReport && hasCuaccReport){
            AlertDialog.Builder adb = new AlertDialog.Builder(ReportDailyTechnoStockBalanceActivity.this);
            adb.setTitle("เลือกดูรายงาน");
            adb.setMessage("ดูรวมทั้งกิจการ หรือดูเฉพาะสต๊อกของจุดขายนี้");
            adb.setPositiveButton("ดูเฉพาะสต๊อกของจุดขายนี้", (dialog, which) -> {
                getReportFromDB(false);

                dialog.dismiss();
            });
            adb.setNegativeButton("ดูรวมทั้งกิจการ", (dialog, which) -> {
                getReportFromDB(true);

                dialog.dismiss();
            });

            adb.show();
        }else if(hasCuaccReport){
            getReportFromDB(false);
        }else if(hasOrgReport){
            getReportFromDB(true);
        }
        dbDaily.close();
        dbOrg.close();
    }

    /**
     * Replaces the report container with a freshly inflated main layout at the same child index,
     * so each load starts from an empty report. It also re-links the zoom bar and reapplies the
     * stored zoom.
     */
    private void loadLayout() {
        View viewComplete = findViewById(R.id.reportLoadLayout);
        ViewGroup parent = (ViewGroup) viewComplete.getParent();
        int idx = parent.indexOfChild(viewComplete);
        parent.removeView(viewComplete);

        viewComplete = getLayoutInflater().inflate(R.layout.activity_report_daily_stock_balance_main, parent, false);
        parent.addView(viewComplete, idx);
        // This lookup runs after addView, so it finds the newly inflated container rather than the
        // removed one.
        reportLoadLayout = (LinearLayout) findViewById(R.id.reportLoadLayout);

        // Screen density converts the base width from dp to pixels.
        final float scale = this.getResources().getDisplayMetrics().density;
        sbZoom = (SeekBar) findViewById(R.id.sbZoom);
        sbZoom.setMax(iMax);
        dbOptionCookie dbOpCookie = new dbOptionCookie(ctx);
        // A stored value of -1 is read back as "never saved".
        iProcess = (int) dbOpCookie.getNumber("report_stock_balance_zoom",-1L);
        dbOpCookie.close();
        // The saved or midpoint progress is set before the listener is attached, so it fires no
        // callback and is not saved again.
        sbZoom.setProgress(iProcess != -1 ? iProcess : iMax / 2);
        sbZoom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                iProcess = progress;

                dbOptionCookie dbOpCookie = new dbOptionCookie(ctx);
                // Every change is saved, so the next loadLayout restores the same zoom.
                dbOpCookie.setNumber("report_stock_balance_zoom",iProcess);
                dbOpCookie.close();
                // Maps progress to a factor of 1 + (progress - 100) / 140. Progress 100 gives 1.0,
                // progress 200 gives about 1.714 and progress 0 gives about 0.286. At density 2
                // and progress 200, the width is 500 × 2 × 1.714, or about 1714 px.
                iZoom = (double) (iProcess - iHalf) / 140;
                iZoom = iZoom + 1;

                int newWidth = (int) (500 * scale * iZoom);
                reportLoadLayout.setLayoutParams(new LinearLayout.LayoutParams(newWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        if(iProcess != -1) {
            iZoom = (double) (iProcess - iHalf) / 140;
            iZoom = iZoom + 1;
            // A restored value uses a 500 dp base. For example, progress 170 gives a factor of 1 +
            // 70/140 = 1.5, so the width is 750 dp in pixels.
            int newWidth = (int) (500 * scale * iZoom);
            reportLoadLayout.setLayoutParams(new LinearLayout.LayoutParams(newWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        }else{
            iZoom = 1.0;
            reportLoadLayout.setLayoutParams(new LinearLayout.LayoutParams((int) (500 * scale) * (int)iZoom, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        dbCompany dbCom = new dbCompany(this);
        String etCompanyName = dbCom.getCompanyHeaderName();

        TextView txtComHeader = (TextView) findViewById(R.id.txtComHeader);
        txtComHeader.setText(etCompanyName);
    }

    /**
     * fromorg selects the organization store (true) or the daily store (false). Only the first
     * head row is used.
     */
    public void getReportFromDB(boolean fromorg) {
        String sourcevalue = sExecAdapterVal[iCurrentSelectionSource];
        Cursor cs = null;
        dbDailyReport dbDaily = new dbDailyReport(this);
        dbStockOnHand dbOrg = new dbStockOnHand(this);

        if(fromorg) {
            cs = dbOrg.getReportHeadByCode("s_get_report_stock_ending_balance", sourcevalue);
        }else{
            cs = dbDaily.getReportHeadByCode("s_get_report_stock_ending_balance", sourcevalue);
        }
        Cursor csItem;
        if (cs != null) {
            if(cs.getCount() > 0) {
                cs.moveToFirst();
                // loadLayout replaces the report views, so every findViewById below must come
                // after this call.
                loadLayout();
                TextView txtDateFrom = (TextView) findViewById(R.id.txtDateFrom);
                TextView txtReportHeader = (TextView) findViewById(R.id.txtReportHeader);
                final TableLayout tablayout = (TableLayout) findViewById(R.id.tbReport);

                LayoutInflater inflater = getLayoutInflater();
                tablayout.removeAllViews();

                // The header row goes first, and item rows are appended after it.
                TableRow tHead = (TableRow) inflater.inflate(R.layout.tablerow_report_dialy_techno_stock_balance_main_header, tablayout, false);
                tablayout.addView(tHead);

                String s_report_at_time = cs.getString(cs.getColumnIndex("s_report_at_time"));
                String s_report_name = cs.getString(cs.getColumnIndex("s_report_name"));

                s_report_at_time = _Global.toInputDateFormat(s_report_at_time, PosColumnNames.YMDHMS, null);

                txtDateFrom.setText(s_report_at_time);
                txtReportHeader.setText(s_report_name);


                TextView txtReqDate = (TextView) findViewById(R.id.txtReqDate);
                TextView txtResDate = (TextView) findViewById(R.id.txtResDate);
                TextView txtResource = (TextView) findViewById(R.id.txtSource);

                String req_time = cs.getString(cs.getColumnIndex("s_report_time_request"));
                String timestamp_upd_edit = cs.getString(cs.getColumnIndex("s_save_timestamp_upd_edit"));

                String reqDateText = _Global.toInputDateFormat(req_time, PosColumnNames.YMDHMS, null);
                String resDateText = _Global.toInputDateFormat(timestamp_upd_edit, PosColumnNames.YMDHMS, null);

                SimpleDateFormat sdfUTC = null;
                // the raw values are parsed as ISO timestamps; on failure the formatted text stays
                if (req_time.length() >= 10) {
                    // When the raw value parses with this pattern, it is reformatted day-first. A
                    // parse failure is ignored and the text formatted above is shown. Values
                    // shorter than 10 characters skip this step.
                    sdfUTC = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                    try {
                        Date date = sdfUTC.parse(req_time);
                        sdfUTC = new SimpleDateFormat("dd-MM-yyy HH:mm:ss");
                        reqDateText = sdfUTC.format(new Date(date.getTime()));
                    } catch (ParseException e ) {
                    }
                }
                if (timestamp_upd_edit.length() >= 10) {
                    sdfUTC = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                    try {
                        Date date = sdfUTC.parse(timestamp_upd_edit);
                        sdfUTC = new SimpleDateFormat("dd-MM-yyy HH:mm:ss");
                        resDateText = sdfUTC.format(new Date(date.getTime()));
                    } catch (ParseException e) {

                    }
                }
                txtReqDate.setText(reqDateText);
                txtResDate.setText(resDateText);
                // The stored source key is turned into display text by AppHelper.checkNameSource.
                txtResource.setText(AppHelper.checkNameSource(cs.getString(cs.getColumnIndex("s_report_source"))));

                if(fromorg) {
                    csItem = dbOrg.getReportItemByCode("s_get_report_stock_ending_balance", sourcevalue);
                }else{
                    csItem = dbDaily.getReportItemByCode("s_get_report_stock_ending_balance", sourcevalue);
                }
                // A final copy is needed so the runnable below can use the cursor.
                final Cursor finalCsItem = csItem;
                if (finalCsItem != null) {
                    final Handler handler = new Handler(Looper.getMainLooper());
                    // Reset before a new run, so numbering restarts at 1 and the new runnable is
                    // not stopped by an earlier finish.
                    boolTerminated = false;
                    iRowItem = 0;
                    final int iThisLoad = ++iLoadId;
                    if (finalCsItem.moveToFirst()) {
                        // add the rows in batches of 10 so the UI stays responsive
                        handler.post(new Runnable() {
                            // Each pass adds up to 10 rows and then reposts itself 100 ms later.
                            // With 25 rows, pass one adds rows 1–10, pass two adds rows 11–20 and
                            // pass three adds rows 21–25. When the cursor runs out, pass three
                            // sets boolTerminated and closes the cursor, and the next pass returns
                            // at once.
                            @Override
                            public void run() {
                                // This check also ends the loop when the user left early or a newer
                                // load started, closing the cursor that the loop owns.
                                if((boolTerminated || iThisLoad != iLoadId) && (getApplicationContext() != null)){
                                    finalCsItem.close();
                                    return;
                                }

                                for (int i=0; i<10 ; i++) {
                                    // setTableItem reads the cursor's current row. The cursor is
                                    // advanced only below.
                                    setTableItem(String.valueOf(iRowItem + 1), finalCsItem, tablayout);
                                    iRowItem++;
                                    // moveToNext returns false past the last row, which ends the
                                    // batches for good.
                                    if(finalCsItem.moveToNext()){

                                    } else{
                                        boolTerminated = true;
                                        finalCsItem.close();
                                        break;
                                    }
                                }

                                handler.postDelayed(this,100);
                            }
                        });
                    }
                }
            }else{

                // If a head cursor exists but has no rows, a fresh layout is shown with a cleared
                // table, a "no data" header and hidden date fields.
                loadLayout();
                TableLayout tablayout = (TableLayout) findViewById(R.id.tbReport);
                tablayout.removeAllViews();
                TextView txtReportHeader = (TextView) findViewById(R.id.txtReportHeader);
                txtReportHeader.setText("ไม่มีข้อมูล");
                TextView txtDateFrom = (TextView) findViewById(R.id.txtDateFrom);
                TextView txtDate1 = (TextView) findViewById(R.id.txtDate1);
                txtDate1.setVisibility(View.GONE);
                txtDateFrom.setVisibility(View.GONE);
            }
            // Only the head cursor is closed here. The item cursor is closed by the runnable when
            // it finishes or is stopped.
            cs.close();
        }
    }

    /**
     * Builds one table row from the cursor's current position without moving the cursor. Quantity,
     * cost and price go through CsgProviderHelper.Format with mode 1.
     */
    private void setTableItem(String no, Cursor csItem,TableLayout tablayout) {
        LayoutInflater inflater = getLayoutInflater();
        String gprodcode = csItem.getString(csItem.getColumnIndex("s_gprod_code"));
        String gprodname = csItem.getString(csItem.getColumnIndex("s_gprod_name"));
        String unit = csItem.getString(csItem.getColumnIndex("s_gprod_unitm"));
        String prodtype = csItem.getString(csItem.getColumnIndex("s_gprod_type"));
        double qty = csItem.getDouble(csItem.getColumnIndex("s_qty"));
        double costamt = csItem.getDouble(csItem.getColumnIndex("s_cost_amt"));
        double saleprice = csItem.getDouble(csItem.getColumnIndex("s_sale_price"));

        TableRow tRow = (TableRow) inflater.inflate(R.layout.tablerow_report_dialy_stock_balance_main_item, tablayout, false);
        TextView txtNo = (TextView) tRow.findViewById(R.id.txtNo);
        TextView txtCode = (TextView) tRow.findViewById(R.id.txtCode);
        TextView txtName = (TextView) tRow.findViewById(R.id.txtName);
        TextView txtUnit = (TextView) tRow.findViewById(R.id.txtUnit);
        TextView txtQtyDaily = (TextView) tRow.findViewById(R.id.txtQtyDaily);
        TextView txtCost = (TextView) tRow.findViewById(R.id.txtCost);
        TextView txtPrice = (TextView) tRow.findViewById(R.id.txtPrice);
        TextView txtProdType = (TextView) tRow.findViewById(R.id.txtProdType);

        txtNo.setText(no);
        txtCode.setText(gprodcode);
        txtName.setText(gprodname);
        txtUnit.setText(unit);
        txtQtyDaily.setText(new CsgProviderHelper().Format(1, qty));
        txtCost.setText(new CsgProviderHelper().Format(1, costamt));
        txtPrice.setText(new CsgProviderHelper().Format(1, saleprice));

        String strProdType;
        // A null product type is treated as empty, so it gets the product label.
        prodtype = prodtype != null ? prodtype : "";

        // Type "3" shows the service label, and every other value shows the product label.
        if(prodtype.equalsIgnoreCase("3")){
            strProdType = "บริการ";
        }else{
            strProdType = "สินค้า";
        }
        txtProdType.setText(strProdType);

        tablayout.addView(tRow);
    }

    /**
     * reportLoadLayout stays null until loadLayout has run once, so nothing happens before a
     * report is shown.
     */
    public void onClickGenFile(View view) {
        if (reportLoadLayout != null) {
            File outFile = AppHelper.saveBitMap(this, reportLoadLayout);
            if (outFile != null) {

                Uri finalURI = null;
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    finalURI = FileProvider.getUriForFile(ctx, "com.solverex.crystalpos.provider", outFile);
                }
                else{
                    finalURI = Uri.parse("file://" + outFile.getAbsolutePath());
                }

                intent.setDataAndType(finalURI, "image/*");
                // Grants the receiving viewer read access to the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }
        }
    }

    public void onClickZoomIn(View view) {
        // Moves progress by 5. SeekBar clamps the value to 0..iMax, and a change fires the
        // listener, which saves the zoom and resizes the report.
        sbZoom.setProgress(sbZoom.getProgress() + 5);
    }

    public void onClickZoomOut(View view) {
        sbZoom.setProgress(sbZoom.getProgress() - 5);
    }

    /**
     * The app's package name picks the source list. Three packages keep both sources, another gets
     * a single source with the selector hidden, and any other package keeps the field defaults. It
     * then restores the last saved source.
     */
    private void setSpinner(){
        Spinner spinner = (Spinner) findViewById(R.id.spSource);
        strPACKAGE_NAME = getApplicationContext().getPackageName();
        if(strPACKAGE_NAME.equalsIgnoreCase("com.solverex.eaccditor") || strPACKAGE_NAME.equalsIgnoreCase("com.solverex.crystalpos") || strPACKAGE_NAME.equalsIgnoreCase("com.solverex.cbs_online")){

            sExecAdapterVal = new String[]{ "storage","backenderp"};
            sExecAdapterNew = new String[]{"1.มาจาก Example Server", "2.มาจาก Formula ที่บริษัท"};
            intImgRes = new int[]{
                    R.drawable.server_storage1,
                    R.drawable.server_storage1
            };
        }else if(strPACKAGE_NAME.equalsIgnoreCase("com.solverex.technopos2")){
            LinearLayout llSource = (LinearLayout) findViewById(R.id.llSource);
            llSource.setVisibility(View.GONE);
            sExecAdapterVal = new String[]{ "storage"};
            sExecAdapterNew = new String[]{"1.มาจาก Example Server"};
            intImgRes = new int[]{
                    R.drawable.server_storage1
            };
        }

        dbOptionCookie dbC = new dbOptionCookie(this);
        CustomAdapter customAdapter = new CustomAdapter(getApplicationContext(), intImgRes, sExecAdapterNew, sExecAdapterVal);
        spinner.setAdapter(customAdapter);
        // Set from the spinner as a start, then overwritten below by the saved choice or 0.
        iCurrentSelectionSource = spinner.getSelectedItemPosition();

        // Holds the source key chosen last time. An empty value means none was ever saved.
        String savedDocPrefix = dbC.getString("report_daily", "");

        Bundle bundle = new Bundle();
        for (int i =0;i<sExecAdapterVal.length;i++) {
            bundle.putString(sExecAdapterVal[i], sExecAdapterNew[i]);
        }

        if(!savedDocPrefix.isEmpty()){
            // The adapter maps the saved key back to its spinner position.
            int pos = customAdapter.getPosition(savedDocPrefix);
            spinner.setSelection(pos);
            iCurrentSelectionSource = pos;
        }else{
            spinner.setSelection(0);
            iCurrentSelectionSource = 0;
        }

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                iCurrentSelectionSource = position;

                // Saves the key, not the label, so the lookup at the next start can find it again.
                dbC.setString("report_daily",sExecAdapterVal[position]);

                // After the first callback, each selection reloads the layout and reruns
                // checkReport with the new source.
                if(!isFistTime){
                    loadLayout();
                    checkReport();
                }else{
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
        getMenuInflater().inflate(R.menu.menu_daily, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed without any action.
        if (id == R.id.action_settings) {
            return true;
        } else if(item.getItemId()==android.R.id.home){
            // Stops any running row batches before leaving the screen.
            boolTerminated = true;
            this.onBackPressed();
        } else if(id == R.id.refresh){
            RequestReportBuy();
            return true;
        } else if(id == R.id.imgView){
            onClickGenFile(null);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        boolTerminated = true;
    }

    /**
     * reqLitecall is true while a request's polling runs. The Cancel button and every end path
     * clear it, which makes the next poll return at once.
     */
    ProgressDialog mProgressDialog;
    boolean reqLitecall = false;

    /**
     * Files a report request for the source key chosen in the spinner. It then polls
     * for the result and reruns checkReport once data arrives.
     */
    private void RequestReportBuy() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle("Request Report");
        mProgressDialog.setMessage("กรุณารอสักครู่...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel", (dialog, which) -> {
            reqLitecall = false;
            mProgressDialog.dismiss();
        });

        mProgressDialog.show();
        reqLitecall = true;

        // This request id ties the stored request to the polling calls below.
        String strQuest = _Global.getGID("request");
        String strFunction = "s_get_report_stock_ending_balance";
        String sourcevalue = sExecAdapterVal[iCurrentSelectionSource];
        ContentValues cv = new ContentValues();
        cv.put("s_report_source", sourcevalue);
        cv.put("s_report_layout", "1");
        cv.put("s_function", strFunction);
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_orgcode", _Global.getOrgCode());
        cv.put("s_role_access", _gb.getAccessRoleComma(_gb.ACCESS_REPORT_DAILY_STOCK_BALANCE, true));

        dbRequest dbReq = new dbRequest(ctx);
        // Earlier requests for the same function are removed before the new one is filed.
        dbReq.deleteByFunction(strFunction);
        Bundle bundle = dbReq.ReqData(strQuest, cv);
        dbReq.close();

        int result = bundle.getInt("iResult");
        // Polling starts only when the request was stored with result 0. Any other result closes
        // the dialog at once.
        if (result == 0) {

            final long lStartTimeLoop = System.currentTimeMillis();
            final Handler handler = new Handler(Looper.getMainLooper());
            // poll the content provider every second until the data arrives or the timeout passes
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Stops quietly once the request was cancelled or has already finished.
                    if(!reqLitecall) {
                        return;
                    }

                    Bundle extras = new Bundle();
                    extras.putString("s_quest_num", strQuest);
                    extras.putString("s_cuacc", _Global.getUserEmail());
                    extras.putString("s_orgcode", _Global.getOrgCode());

                    Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/GET_DOWNLOADING_DATA");
                    Bundle bundle = ctx.getContentResolver().call(uri, "GET_DOWNLOADING_DATA", "", extras);
                    // A null reply from the provider ends the request without reloading.
                    if(bundle == null){
                        mProgressDialog.dismiss();
                        reqLitecall = false;
                        return;
                    }

                    if (bundle.getInt("iResult") == 0) {
                        String s_list_data = bundle.getString("ja_list_data");
                        // A missing list or an empty JSON array ends the request without reloading
                        // the report.
                        if(s_list_data == null) {
                            reqLitecall = false;
                            mProgressDialog.dismiss();
                            return;
                        }else if(s_list_data.equalsIgnoreCase("[]")){
                            reqLitecall = false;
                            mProgressDialog.dismiss();
                            return;
                        }

                        try {
                            JSONArray jaList = new JSONArray(s_list_data);
                            jaList.getJSONObject(0);
                            jaList.length();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        TextView txtData = (TextView) findViewById(R.id.txtData);
                        // The raw JSON list is kept in the tag of txtData.
                        txtData.setTag(s_list_data);

                        mProgressDialog.setMessage("เสร็จสิ้น...");
                        _Global.boolHasDownload = true;

                        // The dialog shows its finished message for 3 seconds, then closes and
                        // reloads through checkReport. reqLitecall is cleared right away, so no
                        // further polls run.
                        Handler h = new Handler();
                        h.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mProgressDialog.dismiss();
                                checkReport();
                            }
                        }, 3000);

                        reqLitecall = false;
                    } else {
                        _Global.boolSendCompleted = true;
                        String strStatus = "";
                        if (bundle.getInt("iResult") != -3) {
                            String sResult = bundle.getString("sResult");
                            if (sResult != null) {
                                if (!sResult.isEmpty()) {
                                    strStatus = sResult;
                                    strStatus = strStatus.replace("-1", "");
                                    strStatus = strStatus.replace("lost pw call fail", "");
                                    if (strStatus.equalsIgnoreCase("Waiting")) {
                                        strStatus = "";
                                    }
                                }
                            }
                        }

                        // Polling continues while the elapsed time is under the timeout, in
                        // seconds. With a timeout of 60 and 12.5 s elapsed, the seconds shown are
                        // 60 − 12 = 48, because the elapsed time is divided as integers.
                        if (System.currentTimeMillis() - lStartTimeLoop < _Global.intGCM_Timeout * 1000) {
                            int iTimout = (int) ((long) _Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));

                            dbRequest dbReq = new dbRequest(ctx);
                            //Check ว่ามีข้อมูล Confirm รึยัง
                            boolean boolHasConfirm = dbReq.getDataConfirm(strQuest);
                            if (boolHasConfirm == true) {
                                // The message changes once a confirmation for this request id has
                                // been stored, and the remaining seconds are appended to it.
                                strStatus = "ร้องขอแล้วรอสักครู่...";
                            } else {
                                strStatus = "กำลังร้องขอรอสักครู่...";
                            }
                            String strSec = String.valueOf(iTimout);
                            strStatus = strStatus + strSec;
                            mProgressDialog.setMessage(strStatus);
                            // Polls again one second later.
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
        }
    }

    /**
     * Default texts keyed by view id name. They are passed to genView, and ids without an entry
     * get null.
     */
    ContentValues cvText;

    private void setCvTextDefault() {

        cvText = new ContentValues();
        cvText.put("txtHeader","แหล่งที่มา");
    }
    /**
     * Loads the translation rows for REPORTALL_DETAILS_ACTIVITY in the user's language and applies
     * each one to the view whose resource id name matches. If too few rows exist, they are
     * generated first.
     */
    private void getTranslateFromDb() {
        dbUserProfile dbUP = new dbUserProfile(this);
        String strLang = dbUP.getMyLanguage();

        dbTranslate dbT = new dbTranslate(this);
        Cursor csT = dbT.getAllItemFromActivity("REPORTALL_DETAILS_ACTIVITY", strLang);
        if(csT == null) {
            dbT.close();
            return;
        }

        csT.moveToFirst();
        int itemCount = csT.getCount();

        if (itemCount > 0) {    //มี gen view ไว้แล้ว

            // Fewer than 8 rows is treated as incomplete. The rows are regenerated and queried
            // again before they are applied.
            if (itemCount < 8) {    //ของเดิมใน view ไม่ครบ gen ใหม่
                dbT.genTextFromreportalldetail(null);
                dbT.genEmptyTextreportalldetail(strLang);

                csT.close();
                csT = dbT.getAllItemFromActivity("REPORTALL_DETAILS_ACTIVITY", strLang);
                csT.moveToFirst();
                itemCount = csT.getCount();
            }

            for (int a = 0; a < itemCount; a++) {
                //Get r_id and text
                String id = csT.getString(csT.getColumnIndex("s_translate_item_r_id"));
                String text = csT.getString(csT.getColumnIndex("s_translate_item_text"));
                String type = csT.getString(csT.getColumnIndex("s_translate_item_type"));

                // getIdentifier returns 0 for an unknown id name, so rows with no matching view
                // are skipped.
                int resID = this.getResources().getIdentifier(id, "id", this.getPackageName());
                if (resID > 0) {
                    dbT.genView(this, this.getWindow().getDecorView(), resID, text, type, id, strLang, "REPORTALL_DETAILS_ACTIVITY", cvText.getAsString(id));
                }
                csT.moveToNext();
            }
        } else {
            // With no rows at all, they are generated first and then queried.
            dbT.genTextFromreportalldetail(null);
            dbT.genEmptyTextreportalldetail(strLang);

            csT.close();
            csT = dbT.getAllItemFromActivity("REPORTALL_DETAILS_ACTIVITY", strLang);

            if (csT != null) {
                csT.moveToFirst();
                itemCount = csT.getCount();
                for (int a = 0; a < itemCount; a++) {
                    //Get r_id and text
                    String id = csT.getString(csT.getColumnIndex("s_translate_item_r_id"));
                    String text = csT.getString(csT.getColumnIndex("s_translate_item_text"));
                    String type = csT.getString(csT.getColumnIndex("s_translate_item_type"));

                    int resID = this.getResources().getIdentifier(id, "id", this.getPackageName());
                    if (resID > 0) {
                        dbT.genView(this, this.getWindow().getDecorView(), resID, text, type, id, strLang, "REPORTALL_DETAILS_ACTIVITY", cvText.getAsString(id));
                    }
                    csT.moveToNext();
                }
            }
        }
        // Closes whichever translation cursor was queried last.
        csT.close();
        dbT.close();
    }
}
