/*
 * Builds a screen that compares twelve monthly figures for three years, both as three table rows
 * with a total each and as a grouped bar chart. onCreate applies translated labels first, then
 * setupSource picks the report source key held in sSelectExec and binds it to a spinner, and
 * finally showData draws the report. showData checks that data exists for that source, then runs
 * LoadDataYear1, LoadDataYear2 and LoadDataYear3 in turn; each fills its own row and appends
 * twelve bar entries to its own list. The chart is built only after all three loads, because
 * getDataSet reads those lists and the year labels the loads set. Picking another source in the
 * spinner saves it and repeats showData.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State lives in fields shared by the load methods, the chart builder and the spinner listener;
 * all of them are called from lifecycle callbacks or the listener on the main thread, in the order
 * onCreate and the listener set.
 */
public class ReportOverallActivity3 extends AppCompatActivity {
    Context ctx;
    /**
     * Default label prefixes keyed by view id name; getTranslateHead passes the entry for each
     * translated view to genView, so a view without a key here gets null as its default.
     */
    ContentValues cvText;
    /**
     * Year strings: showData first sets them from _Global.getYear, then each LoadDataYear method
     * overwrites its own with the year plus 543; getDataSet uses these final values as the legend
     * labels of the bar sets.
     */
    String Year1,Year2,Year3;

    /**
     * Bar entries per year with x index 0 to 11 for Jan to Dec; showData replaces them with new
     * lists before loading, so a reload never adds to the bars of the previous one.
     */
    ArrayList<BarEntry> ALYear1,ALYear2,ALYear3;
    /**
     * Report source key passed to every dbCloudReport query; set by setupSource and by the spinner
     * listener.
     */
    String sSelectExec;
    /**
     * Spinner position last seen by the listener; a selection equal to it is ignored so the report
     * is not redrawn.
     */
    int iCurrentSelection9;
    /**
     * Parallel arrays for the spinner: index i of sExecAdapterVal is the key stored and queried
     * when label i of strDataSource is picked, so their orders must stay in step.
     */
    String[] sExecAdapterVal, strDataSource;
    /**
     * One image per spinner row; all four entries use the same drawable.
     */
    int[] intImgRes;
    /**
     * Gives every field a non-null starting value before onCreate runs, so the lists and year
     * strings exist even if no data is ever loaded.
     */
    public ReportOverallActivity3() {

        Year1 =   "";
        Year2 = "";
        Year3 = "";

        ALYear1 = new ArrayList<BarEntry>();
        ALYear2 = new ArrayList<BarEntry>();
       ALYear3 = new ArrayList<BarEntry>();
        sSelectExec = "";
        iCurrentSelection9 = 0;
        sExecAdapterVal = new String[]{"storage", "accounting_firm", "backenderp", "accountant"};
        strDataSource = new String[]{"1.มาจาก cloud storage",
                "2.มาจากสำนักงานบัญชี",
                "3.มาจาก Formula ที่บริษัท",
                "4.มาจากผู้ทำบัญชี (Outsource)"};
        intImgRes = new int[]{R.drawable.server_storage1, R.drawable.server_storage1, R.drawable.server_storage1, R.drawable.server_storage1};

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_reportoverall2);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        setTitle("กราฟสรุปยอดขายเปรียบเทียบ 12 เดือน");

        ctx = this;
        // Order matters: setupSource must run before showData, because showData queries with
        // sSelectExec, which is empty until setupSource fills it.
        getTranslateHead();
        setupSource();
        showData();
    }
    /**
     * Hides the second and third year rows; nothing in this class makes them visible again, so
     * once hidden they stay hidden for the life of the screen.
     */
    private void setupVisible(){
        TableRow trY2 = (TableRow)findViewById(R.id.tblyear2);
        TableRow trY3 = (TableRow)findViewById(R.id.tblyear3);
        trY2.setVisibility(View.GONE);
        trY3.setVisibility(View.GONE);
    }
    /**
     * Builds a fresh map on each call; keys are view id names as they appear in
     * s_translate_item_r_id, and each value becomes that view's default text in genView.
     */
    private void setCvTextDefault(){
        cvText = new ContentValues();
        cvText.put("txtComName","บริษัท: ");
        cvText.put("txtDateDoc","วันที่: ");

    }
    /**
     * Reads the translation rows for the REPORT_EXECUTIVE screen in the user's language and
     * applies each to the view whose id name it carries. With fewer than two rows, the rows are
     * regenerated with genTextFromExecutive and genEmptyTextExecutive and the query is run again,
     * so labels are applied from the regenerated set.
     */
    private void getTranslateHead(){
        setCvTextDefault();
        dbUserProfile dbper = new dbUserProfile(this);
        String trans_code = dbper.getMyLanguage();
        dbTranslate dbtrans = new dbTranslate(this);
        Cursor cur = dbtrans.getAllItemFromActivity("REPORT_EXECUTIVE",trans_code);
        if(cur!=null){
            cur.moveToFirst();
            int cnt = cur.getCount();
            if(cnt>0){
                // Exactly one row is treated like too few: regenerate, re-query, and use the new
                // count for the loop below.
                if (cnt<2) {
                    dbtrans.genTextFromExecutive(null);
                    dbtrans.genEmptyTextExecutive(trans_code);
                    cur.close();
                    cur = dbtrans.getAllItemFromActivity("REPORT_EXECUTIVE",trans_code);
                    cur.moveToFirst();
                    cnt = cur.getCount();
                }
                // The cursor sits on its first row from the move above; each pass reads the
                // current row and then advances, so the loop visits cnt rows in order.
                for (int i = 0; i < cnt; i++) {
                    String r_id = cur.getString(cur.getColumnIndex("s_translate_item_r_id"));
                    String text = cur.getString(cur.getColumnIndex("s_translate_item_text"));
                    String type = cur.getString(cur.getColumnIndex("s_translate_item_type"));
                    // getIdentifier returns 0 when no id resource of that name exists in this
                    // package, so rows whose name matches no id are skipped.
                    int id_r = this.getResources().getIdentifier(r_id, "id", this.getPackageName());
                    if(id_r>0) {
                        dbtrans.genView(this, this.getWindow().getDecorView(), id_r, text, type, r_id,trans_code,"REPORT_EXECUTIVE",cvText.getAsString(r_id));
                    }
                    cur.moveToNext();
                }
            }
            else{
                // No rows at all: the same regeneration as the single-row case, but here the new
                // cursor is null-checked before use.
                dbtrans.genTextFromExecutive(null);
                dbtrans.genEmptyTextExecutive(trans_code);
                cur.close();
                cur = dbtrans.getAllItemFromActivity("REPORT_EXECUTIVE",trans_code);
                if(cur!=null) {
                    cur.moveToFirst();
                    cnt = cur.getCount();
                    for (int i = 0; i < cnt; i++) {
                        String r_id = cur.getString(cur.getColumnIndex("s_translate_item_r_id"));
                        String text = cur.getString(cur.getColumnIndex("s_translate_item_text"));
                        String type = cur.getString(cur.getColumnIndex("s_translate_item_type"));
                        int id_r = this.getResources().getIdentifier(r_id, "id", this.getPackageName());
                        if(id_r>0) {
                            dbtrans.genView(this, this.getWindow().getDecorView(), id_r, text, type, r_id,trans_code,"REPORT_EXECUTIVE",cvText.getAsString(r_id));
                        }
                        cur.moveToNext();
                    }
                }

            }
            // This closes the cursor from the latest query; the first cursor is closed before it
            // is replaced.
            cur.close();
        }
        dbtrans.close();
    }

    /**
     * Fills the company and org code header from the first company record and _Global.
     */
    private void downloadCompany(){
        dbCompany db = new dbCompany(this);
        Cursor cur = db.getCompany();
        int cnt = 0;
        if(cur!=null){
            cnt = cur.getCount();
        }
        TextView txtComName = (TextView) findViewById(R.id.txtCompany);
        TextView txtOrgCode = (TextView) findViewById(R.id.txtOrgCode);
        // When the company exists, the name comes from the cursor's current row; the cursor is not
        // moved to the first row here and is closed at the end.
        if(cnt>0){
            String sComName = cur.getString(cur.getColumnIndex("s_company_name"));
            // With a company row the name follows the code after one space, so code C and name N
            // show as "C N"; without one only the code is shown.
            txtComName.setText(_Global.getCompanyCode()+" "+sComName);
            txtOrgCode.setText(_Global.getOrgCode());
        }
        else{
            txtComName.setText(_Global.getCompanyCode());
            txtOrgCode.setText(_Global.getOrgCode());
        }
        if(cur!=null){
            cur.close();
        }
        db.close();

    }

    /**
     * Wraps the three entry lists in labeled, colored bar sets, one color per year position.
     */
    private ArrayList<BarDataSet> getDataSet(ArrayList<BarEntry> y1,ArrayList<BarEntry> y2,ArrayList<BarEntry> y3) {
        BarDataSet barDataSet1 = new BarDataSet(y1, Year1);
        barDataSet1.setColor(Color.rgb(3, 43, 130));
        BarDataSet barDataSet2 = new BarDataSet(y2, Year2);
        barDataSet2.setColor(Color.rgb(99, 9, 158));
        BarDataSet barDataSet3 = new BarDataSet(y3, Year3);
        barDataSet3.setColor(Color.rgb(3, 130, 13));

        ArrayList<BarDataSet> dataSets = new ArrayList<>();
        // Added third, second, first, so within each month group the bars run from the third year
        // to the first; the legend follows the same order.
        dataSets.add(barDataSet3);
        dataSets.add(barDataSet2);
        dataSets.add(barDataSet1);
        return dataSets;
    }

    /**
     * Twelve labels whose positions 0 to 11 match the x indexes given to every BarEntry in the
     * LoadDataYear methods; reordering them here would mislabel the bars.
     */
    private ArrayList<String> getXAxisValues() {
        ArrayList<String> xAxis = new ArrayList<>();
        xAxis.add("Jan");
        xAxis.add("Feb");
        xAxis.add("Mar");
        xAxis.add("Apr");
        xAxis.add("May");
        xAxis.add("Jun");
        xAxis.add("Jul");
        xAxis.add("Aug");
        xAxis.add("Sep");
        xAxis.add("Oct");
        xAxis.add("Nov");
        xAxis.add("Dec");
        return xAxis;
    }

    /**
     * Nothing is reloaded on resume; the report is drawn only from onCreate and from a spinner
     * change.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

        /**
         * Queries the report for the given year and source, writes the year label, the LastUpdate
         * and NextUpdate values, the source name and twelve month cells from the first row, and
         * appends the month values to ALYear1. With no rows only the year label changes: the cells
         * keep their earlier text and ALYear1 stays empty, so that year draws no bars.
         */
        private void LoadDataYear1(String year) {
            dbCloudReport db = new dbCloudReport(this);
            Cursor cur1 = db.GetDataReport1(year,sSelectExec);
            // year must be a numeric string or parseInt throws; the label is the query year plus
            // 543, and it also replaces the Year1 legend label set in showData.
            Year1 = String.valueOf(Integer.parseInt(year) + 543);
            TextView txtyear = (TextView) findViewById(R.id.textyear);
            txtyear.setText(Year1);

            if (cur1.getCount() > 0) {
                cur1.moveToFirst();

                // Only the first row is read. These header views are shared by all three loads, so
                // the last load that finds a row decides what they show; with showData's order
                // that is the third year when it has data.
                String sLastUpdate = cur1.getString(cur1.getColumnIndex("LastUpdate"));
                sLastUpdate = _Global.toInputDateFormat(sLastUpdate,PosColumnNames.YMDHMS,null);
                TextView txtDocDate = (TextView) findViewById(R.id.txtDocDate);
                txtDocDate.setText(sLastUpdate);
                String sNextUpdate = cur1.getString(cur1.getColumnIndex("NextUpdate"));
                sNextUpdate = _Global.toInputDateFormat(sNextUpdate,PosColumnNames.YMDHMS,null);
                TextView txtNextDate = (TextView) findViewById(R.id.txtNextDate);
                txtNextDate.setText(sNextUpdate);

                TextView txtSource = (TextView) findViewById(R.id.txtSource);
                String sSource = cur1.getString(cur1.getColumnIndex("s_report_source"));
                txtSource.setText(AppHelper.checkNameSource(sSource));

                // Each month is rounded to two places before it is shown, summed and charted, so
                // the total below is the sum of the shown values.
                double jan = cur1.getDouble(cur1.getColumnIndex("Jan"));
                jan = ToDecimalPlaces(jan, 2);
                double feb = cur1.getDouble(cur1.getColumnIndex("Feb"));
                feb = ToDecimalPlaces(feb, 2);
                double mar = cur1.getDouble(cur1.getColumnIndex("Mar"));
                mar = ToDecimalPlaces(mar, 2);
                double apr = cur1.getDouble(cur1.getColumnIndex("Apr"));
                apr = ToDecimalPlaces(apr, 2);
                double may = cur1.getDouble(cur1.getColumnIndex("May"));
                may = ToDecimalPlaces(may, 2);
                double jun = cur1.getDouble(cur1.getColumnIndex("Jun"));
                jun = ToDecimalPlaces(jun, 2);
                double jul = cur1.getDouble(cur1.getColumnIndex("Jul"));
                jul = ToDecimalPlaces(jul, 2);
                double aug = cur1.getDouble(cur1.getColumnIndex("Aug"));
                aug = ToDecimalPlaces(aug, 2);
                double sep = cur1.getDouble(cur1.getColumnIndex("Sep"));
                sep = ToDecimalPlaces(sep, 2);
                double oct = cur1.getDouble(cur1.getColumnIndex("Oct"));
                oct = ToDecimalPlaces(oct, 2);
                double nov = cur1.getDouble(cur1.getColumnIndex("Nov"));
                nov = ToDecimalPlaces(nov, 2);
                double dec = cur1.getDouble(cur1.getColumnIndex("Dec"));
                dec = ToDecimalPlaces(dec, 2);
                TextView txtmonth1 = (TextView) findViewById(R.id.textmonth1);
                txtmonth1.setText(CsgProviderHelper.Format(1, jan));

                TextView txtmonth2 = (TextView) findViewById(R.id.textmonth2);
                txtmonth2.setText(CsgProviderHelper.Format(1, feb));
                TextView txtmonth3 = (TextView) findViewById(R.id.textmonth3);
                txtmonth3.setText(CsgProviderHelper.Format(1, mar));
                TextView txtmonth4 = (TextView) findViewById(R.id.textmonth4);
                txtmonth4.setText(CsgProviderHelper.Format(1, apr));
                TextView txtmonth5 = (TextView) findViewById(R.id.textmonth5);
                txtmonth5.setText(CsgProviderHelper.Format(1, may));
                TextView txtmonth6 = (TextView) findViewById(R.id.textmonth6);
                txtmonth6.setText(CsgProviderHelper.Format(1, jun));
                TextView txtmonth7 = (TextView) findViewById(R.id.textmonth7);
                txtmonth7.setText(CsgProviderHelper.Format(1, jul));
                TextView txtmonth8 = (TextView) findViewById(R.id.textmonth8);
                txtmonth8.setText(CsgProviderHelper.Format(1, aug));
                TextView txtmonth9 = (TextView) findViewById(R.id.textmonth9);
                txtmonth9.setText(CsgProviderHelper.Format(1, sep));
                TextView txtmonth10 = (TextView) findViewById(R.id.textmonth10);
                txtmonth10.setText(CsgProviderHelper.Format(1, oct));
                TextView txtmonth11 = (TextView) findViewById(R.id.textmonth11);
                txtmonth11.setText(CsgProviderHelper.Format(1, nov));
                TextView txtmonth12 = (TextView) findViewById(R.id.textmonth12);
                txtmonth12.setText(CsgProviderHelper.Format(1, dec));
                // Example: 0.10 in Jan, 0.20 in Feb and zero elsewhere sum to 0.30000000000000004
                // in double arithmetic, which the rounding below turns into 0.3.
                double total = jan + feb + mar + apr + may + jun + jul + aug + sep + oct + nov + dec;
                total = ToDecimalPlaces(total, 2);


                TextView txttotal = (TextView) findViewById(R.id.textTotalSummary);
                txttotal.setText(CsgProviderHelper.Format(1, total));
                // BarEntry takes the value first and the x index second; the chart gets a float
                // copy of the rounded double, while the text cells use the double itself.
                BarEntry v1e1 = new BarEntry((float) jan, 0); // Jan
                ALYear1.add(v1e1);
                BarEntry v1e2 = new BarEntry((float) feb, 1); // Feb
                ALYear1.add(v1e2);
                BarEntry v1e3 = new BarEntry((float) mar, 2); // Mar
                ALYear1.add(v1e3);
                BarEntry v1e4 = new BarEntry((float) apr, 3); // Apr
                ALYear1.add(v1e4);
                BarEntry v1e5 = new BarEntry((float) may, 4); // May
                ALYear1.add(v1e5);
                BarEntry v1e6 = new BarEntry((float) jun, 5); // Jun
                ALYear1.add(v1e6);
                BarEntry v1e7 = new BarEntry((float) jul, 6); // Jul
                ALYear1.add(v1e7);
                BarEntry v1e8 = new BarEntry((float) aug, 7); // Aug
                ALYear1.add(v1e8);
                BarEntry v1e9 = new BarEntry((float) sep, 8); // Sep
                ALYear1.add(v1e9);
                BarEntry v1e10 = new BarEntry((float) oct, 9); // Oct
                ALYear1.add(v1e10);
                BarEntry v1e11 = new BarEntry((float) nov, 10); // Nov
                ALYear1.add(v1e11);
                BarEntry v1e12 = new BarEntry((float) dec, 11); // Dec
                ALYear1.add(v1e12);

            }
            db.close();
            cur1.close();
        }

    /**
     * Same steps as LoadDataYear1 for the second year, writing to the r2 cells and ALYear2 and
     * overwriting the shared header views when it finds a row.
     */
    private void LoadDataYear2(String year) {
        dbCloudReport db = new dbCloudReport(this);
        Cursor cur2 = db.GetDataReport1(year,sSelectExec);
        // Also replaces the Year2 legend label with the query year plus 543.
        Year2 = String.valueOf(Integer.parseInt(year)+543);
        TextView txtyear2 = (TextView) findViewById(R.id.textyearr2);
        txtyear2.setText(Year2);
        if(cur2.getCount()>0) {
            cur2.moveToFirst();
            String sLastUpdate = cur2.getString(cur2.getColumnIndex("LastUpdate"));
            sLastUpdate = _Global.toInputDateFormat(sLastUpdate,PosColumnNames.YMDHMS,null);
            TextView txtDocDate = (TextView) findViewById(R.id.txtDocDate);
            txtDocDate.setText(sLastUpdate);
            String sNextUpdate = cur2.getString(cur2.getColumnIndex("NextUpdate"));
            sNextUpdate = _Global.toInputDateFormat(sNextUpdate,PosColumnNames.YMDHMS,null);
            TextView txtNextDate = (TextView) findViewById(R.id.txtNextDate);
            txtNextDate.setText(sNextUpdate);
            TextView txtSource = (TextView) findViewById(R.id.txtSource);
            String sSource = cur2.getString(cur2.getColumnIndex("s_report_source"));
            txtSource.setText(AppHelper.checkNameSource(sSource));

            double jan = cur2.getDouble(cur2.getColumnIndex("Jan"));
                    jan = ToDecimalPlaces(jan,2);
            double feb = cur2.getDouble(cur2.getColumnIndex("Feb"));
                    feb = ToDecimalPlaces(feb,2);
            double mar = cur2.getDouble(cur2.getColumnIndex("Mar"));
                    mar = ToDecimalPlaces(mar,2);
            double apr = cur2.getDouble(cur2.getColumnIndex("Apr"));
                    apr = ToDecimalPlaces(apr,2);
            double may = cur2.getDouble(cur2.getColumnIndex("May"));
                    may = ToDecimalPlaces(may,2);
            double jun = cur2.getDouble(cur2.getColumnIndex("Jun"));
                    jun = ToDecimalPlaces(jun,2);
            double jul = cur2.getDouble(cur2.getColumnIndex("Jul"));
                    jul = ToDecimalPlaces(jul,2);
            double aug = cur2.getDouble(cur2.getColumnIndex("Aug"));
                    aug = ToDecimalPlaces(aug,2);
            double sep = cur2.getDouble(cur2.getColumnIndex("Sep"));
                    sep = ToDecimalPlaces(sep,2);
            double oct = cur2.getDouble(cur2.getColumnIndex("Oct"));
                    oct = ToDecimalPlaces(oct,2);
            double nov = cur2.getDouble(cur2.getColumnIndex("Nov"));
                    nov = ToDecimalPlaces(nov,2);
            double dec = cur2.getDouble(cur2.getColumnIndex("Dec"));
                    dec = ToDecimalPlaces(dec,2);


            TextView txtmonth1 = (TextView) findViewById(R.id.textmonth1r2);
            txtmonth1.setText(CsgProviderHelper.Format(1, jan));
            TextView txtmonth2 = (TextView) findViewById(R.id.textmonth2r2);
            txtmonth2.setText(CsgProviderHelper.Format(1, feb));
            TextView txtmonth3 = (TextView) findViewById(R.id.textmonth3r2);
            txtmonth3.setText(CsgProviderHelper.Format(1, mar));
            TextView txtmonth4 = (TextView) findViewById(R.id.textmonth4r2);
            txtmonth4.setText(CsgProviderHelper.Format(1, apr));

            TextView txtmonth5 = (TextView) findViewById(R.id.textmonth5r2);
            txtmonth5.setText(CsgProviderHelper.Format(1, may));
            TextView txtmonth6 = (TextView) findViewById(R.id.textmonth6r2);
            txtmonth6.setText(CsgProviderHelper.Format(1, jun));
            TextView txtmonth7 = (TextView) findViewById(R.id.textmonth7r2);
            txtmonth7.setText(CsgProviderHelper.Format(1, jul));
            TextView txtmonth8 = (TextView) findViewById(R.id.textmonth8r2);
            txtmonth8.setText(CsgProviderHelper.Format(1, aug));
            TextView txtmonth9 = (TextView) findViewById(R.id.textmonth9r2);
            txtmonth9.setText(CsgProviderHelper.Format(1, sep));
            TextView txtmonth10 = (TextView) findViewById(R.id.textmonth10r2);
            txtmonth10.setText(CsgProviderHelper.Format(1, oct));
            TextView txtmonth11 = (TextView) findViewById(R.id.textmonth11r2);
            txtmonth11.setText(CsgProviderHelper.Format(1, nov));
            TextView txtmonth12 = (TextView) findViewById(R.id.textmonth12r2);
            txtmonth12.setText(CsgProviderHelper.Format(1, dec));
            double total = jan + feb + mar + apr + may + jun + jul + aug + sep + oct + nov + dec;
            total = ToDecimalPlaces(total, 2);

            TextView txttotal = (TextView) findViewById(R.id.textTotalSummaryr2);
            txttotal.setText(CsgProviderHelper.Format(1,total));

            BarEntry v1e1 = new BarEntry((float) jan, 0); // Jan
            ALYear2.add(v1e1);
            BarEntry v1e2 = new BarEntry((float) feb, 1); // Feb
            ALYear2.add(v1e2);
            BarEntry v1e3 = new BarEntry((float) mar, 2); // Mar
            ALYear2.add(v1e3);
            BarEntry v1e4 = new BarEntry((float) apr, 3); // Apr
            ALYear2.add(v1e4);
            BarEntry v1e5 = new BarEntry((float) may, 4); // May
            ALYear2.add(v1e5);
            BarEntry v1e6 = new BarEntry((float) jun, 5); // Jun
            ALYear2.add(v1e6);
            BarEntry v1e7 = new BarEntry((float) jul, 6); // Jul
            ALYear2.add(v1e7);
            BarEntry v1e8 = new BarEntry((float) aug, 7); // Aug
            ALYear2.add(v1e8);
            BarEntry v1e9 = new BarEntry((float) sep, 8); // Sep
            ALYear2.add(v1e9);
            BarEntry v1e10 = new BarEntry((float) oct, 9); // Oct
            ALYear2.add(v1e10);
            BarEntry v1e11 = new BarEntry((float) nov, 10); // Nov
            ALYear2.add(v1e11);
            BarEntry v1e12 = new BarEntry((float) dec, 11); // Dec
            ALYear2.add(v1e12);

        }
        db.close();
        cur2.close();
    }

    /**
     * Same steps for the third year into the r3 cells and ALYear3; as the last load in showData,
     * its row, when present, sets the header dates and source left on screen.
     */
    private void LoadDataYear3(String year) {
        dbCloudReport db = new dbCloudReport(this);
        Cursor cur3 = db.GetDataReport1(year,sSelectExec);
        // Also replaces the Year3 legend label with the query year plus 543.
        Year3 = String.valueOf(Integer.parseInt(year)+543);
        TextView txtyear3 = (TextView) findViewById(R.id.textyearr3);
        txtyear3.setText(Year3);
        if(cur3.getCount()>0) {
            cur3.moveToFirst();
            String sLastUpdate = cur3.getString(cur3.getColumnIndex("LastUpdate"));
            sLastUpdate = _Global.toInputDateFormat(sLastUpdate, PosColumnNames.YMDHMS, null);
            TextView txtDocDate = (TextView) findViewById(R.id.txtDocDate);
            txtDocDate.setText(sLastUpdate);
            String sNextUpdate = cur3.getString(cur3.getColumnIndex("NextUpdate"));
            sNextUpdate = _Global.toInputDateFormat(sNextUpdate, PosColumnNames.YMDHMS, null);
            TextView txtNextDate = (TextView) findViewById(R.id.txtNextDate);
            txtNextDate.setText(sNextUpdate);
            TextView txtSource = (TextView) findViewById(R.id.txtSource);
            String sSource = cur3.getString(cur3.getColumnIndex("s_report_source"));
            txtSource.setText(AppHelper.checkNameSource(sSource));

            double jan = cur3.getDouble(cur3.getColumnIndex("Jan"));
            jan = ToDecimalPlaces(jan, 2);
            double feb = cur3.getDouble(cur3.getColumnIndex("Feb"));
            feb = ToDecimalPlaces(feb, 2);
            double mar = cur3.getDouble(cur3.getColumnIndex("Mar"));
            mar = ToDecimalPlaces(mar, 2);
            double apr = cur3.getDouble(cur3.getColumnIndex("Apr"));
            apr = ToDecimalPlaces(apr, 2);
            double may = cur3.getDouble(cur3.getColumnIndex("May"));
            may = ToDecimalPlaces(may, 2);
            double jun = cur3.getDouble(cur3.getColumnIndex("Jun"));
            jun = ToDecimalPlaces(jun, 2);
            double jul = cur3.getDouble(cur3.getColumnIndex("Jul"));
            jul = ToDecimalPlaces(jul, 2);
            double aug = cur3.getDouble(cur3.getColumnIndex("Aug"));
            aug = ToDecimalPlaces(aug, 2);
            double sep = cur3.getDouble(cur3.getColumnIndex("Sep"));
            sep = ToDecimalPlaces(sep, 2);
            double oct = cur3.getDouble(cur3.getColumnIndex("Oct"));
            oct = ToDecimalPlaces(oct, 2);
            double nov = cur3.getDouble(cur3.getColumnIndex("Nov"));
            nov = ToDecimalPlaces(nov, 2);
            double dec = cur3.getDouble(cur3.getColumnIndex("Dec"));
            dec = ToDecimalPlaces(dec, 2);


            TextView txtmonth1 = (TextView) findViewById(R.id.textmonth1r3);
            txtmonth1.setText(CsgProviderHelper.Format(1, jan));
            TextView txtmonth2 = (TextView) findViewById(R.id.textmonth2r3);
            txtmonth2.setText(CsgProviderHelper.Format(1, feb));
            TextView txtmonth3 = (TextView) findViewById(R.id.textmonth3r3);
            txtmonth3.setText(CsgProviderHelper.Format(1, mar));
            TextView txtmonth4 = (TextView) findViewById(R.id.textmonth4r3);
            txtmonth4.setText(CsgProviderHelper.Format(1, apr));

            TextView txtmonth5 = (TextView) findViewById(R.id.textmonth5r3);
            txtmonth5.setText(CsgProviderHelper.Format(1, may));
            TextView txtmonth6 = (TextView) findViewById(R.id.textmonth6r3);
            txtmonth6.setText(CsgProviderHelper.Format(1, jun));
            TextView txtmonth7 = (TextView) findViewById(R.id.textmonth7r3);
            txtmonth7.setText(CsgProviderHelper.Format(1, jul));
            TextView txtmonth8 = (TextView) findViewById(R.id.textmonth8r3);
            txtmonth8.setText(CsgProviderHelper.Format(1, aug));
            TextView txtmonth9 = (TextView) findViewById(R.id.textmonth9r3);
            txtmonth9.setText(CsgProviderHelper.Format(1, sep));
            TextView txtmonth10 = (TextView) findViewById(R.id.textmonth10r3);
            txtmonth10.setText(CsgProviderHelper.Format(1, oct));
            TextView txtmonth11 = (TextView) findViewById(R.id.textmonth11r3);
            txtmonth11.setText(CsgProviderHelper.Format(1, nov));
            TextView txtmonth12 = (TextView) findViewById(R.id.textmonth12r3);
            txtmonth12.setText(CsgProviderHelper.Format(1, dec));

            double total = jan + feb + mar + apr + may + jun + jul + aug + sep + oct + nov + dec;
            total = ToDecimalPlaces(total, 2);

            TextView txttotal = (TextView) findViewById(R.id.textTotalSummaryr3);
            txttotal.setText(CsgProviderHelper.Format(1, total));

            BarEntry v1e1 = new BarEntry((float) jan, 0); // Jan
            ALYear3.add(v1e1);
            BarEntry v1e2 = new BarEntry((float) feb, 1); // Feb
            ALYear3.add(v1e2);
            BarEntry v1e3 = new BarEntry((float) mar, 2); // Mar
            ALYear3.add(v1e3);
            BarEntry v1e4 = new BarEntry((float) apr, 3); // Apr
            ALYear3.add(v1e4);
            BarEntry v1e5 = new BarEntry((float) may, 4); // May
            ALYear3.add(v1e5);
            BarEntry v1e6 = new BarEntry((float) jun, 5); // Jun
            ALYear3.add(v1e6);
            BarEntry v1e7 = new BarEntry((float) jul, 6); // Jul
            ALYear3.add(v1e7);
            BarEntry v1e8 = new BarEntry((float) aug, 7); // Aug
            ALYear3.add(v1e8);
            BarEntry v1e9 = new BarEntry((float) sep, 8); // Sep
            ALYear3.add(v1e9);
            BarEntry v1e10 = new BarEntry((float) oct, 9); // Oct
            ALYear3.add(v1e10);
            BarEntry v1e11 = new BarEntry((float) nov, 10); // Nov
            ALYear3.add(v1e11);
            BarEntry v1e12 = new BarEntry((float) dec, 11); // Dec
            ALYear3.add(v1e12);

        }
        db.close();
        cur3.close();
    }


    /**
     * Rounds to the given number of decimals by scaling up, rounding to a long and scaling back.
     * Example with digit 2: 1234.5678 times 100 is 123456.78, Math.round gives 123457, and
     * dividing by 100 gives 1234.57. With digit 0 the result is the nearest whole number.
     */
    private double ToDecimalPlaces(double p,int digit) {
        double r = 0;
        if(digit<0) throw new IllegalArgumentException(); //ถ้า digit ติดลบ ให้แสดง ความผิดพลาดออกไป
        // The power is cut to a long and stored back into the double, so the division on the next
        // line is done in floating point.
        r = (long)Math.pow(10,digit);
        // Math.round returns a long and halves go toward positive infinity, so with digit 2 the
        // value 0.125 becomes 0.13 and -0.125 becomes -0.12.
        r = Math.round(p * r) / r;
        return r;
    }

    /**
     * Cycles the chart buttons: pressing bar leaves only the line button visible, line leaves only
     * pie, and pie leaves only bar. The pie layout is shown only after pie is pressed and hidden
     * by the other two; a view with any other id falls through the switch and changes nothing.
     */
    public void onClickChartChange(View v){
        final LinearLayout llPiechart = (LinearLayout) findViewById(R.id.llPiechart);
        Button btnbar = (Button) findViewById(R.id.btnbar);
        Button btnline = (Button) findViewById(R.id.btnline);
        Button btnpie = (Button) findViewById(R.id.btnpie);
        switch (v.getId()){
            case R.id.btnline:
                btnpie.setVisibility(View.VISIBLE);
                btnbar.setVisibility(View.GONE);
                btnline.setVisibility(View.GONE);
                llPiechart.setVisibility(View.GONE);
                break;
            case R.id.btnbar:
                btnline.setVisibility(View.VISIBLE);
                btnbar.setVisibility(View.GONE);
                btnpie.setVisibility(View.GONE);
                llPiechart.setVisibility(View.GONE);
                break;

            case R.id.btnpie:
                btnbar.setVisibility(View.VISIBLE);
                btnline.setVisibility(View.GONE);
                btnpie.setVisibility(View.GONE);
                llPiechart.setVisibility(View.VISIBLE);
                break;
        }
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_piechart1, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        switch (id){
            // The settings item is consumed with no action.
            case R.id.action_settings:
                return true;
            // The up arrow enabled in onCreate behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Inserts fixed yearly rows into the OVERALL_SALES_SUMMARY table through toContentValues and
     * SaveDBReport.
     */
    private void InitialData(){
        ArrayList<String> strJson = new ArrayList<>();
        // Three objects, each with a Year key, twelve month keys and a Total key; toContentValues
        // turns each object into one row.
        String jsonChartSales_ordertotal =
                "[{\"Year\":2014,\"Jan\":2.0,\"Feb\":2.0,\"Mar\":5.0,\"Apr\":1.0,\"May\":3.0,\"Jun\":4.0,\"Jul\":3.0,\"Aug\":8.0,\"Sep\":2.0,\"Oct\":5.0,\"Nov\":6.0,\"Dec\":9.0,\"Total\":50.0},"+
                        "{\"Year\":2015,\"Jan\":10.0,\"Feb\":20.0,\"Mar\":5.0,\"Apr\":2.0,\"May\":6.0,\"Jun\":7.0,\"Jul\":9.0,\"Aug\":12.0,\"Sep\":3.0,\"Oct\":4.0,\"Nov\":5.0,\"Dec\":6.0,\"Total\":89.0},"+
                        "{\"Year\":2016,\"Jan\":12.0,\"Feb\":10.0,\"Mar\":20.0,\"Apr\":5.0,\"May\":6.0,\"Jun\":7.0,\"Jul\":8.0,\"Aug\":11.0,\"Sep\":12.0,\"Oct\":8.0,\"Nov\":0.0,\"Dec\":0.0,\"Total\":99.0}]";

        strJson.add(0,jsonChartSales_ordertotal);

        // The list holds a single string at index 0, so the loop runs once and saves that string.
        for(int i=0 ; i<strJson.size();i++){
            if(i==0){
                SaveDBReport("OVERALL_SALES_SUMMARY",toContentValues(strJson.get(i)));
            }

        }
    }

    /**
     * Inserts each row in order into the named table. A result of zero or less shows a toast for
     * that row and the loop carries on, so other rows are still inserted and several failures give
     * several toasts.
     */
    private void SaveDBReport(String TableName,ArrayList<ContentValues> rData){
        dbCloudReport db = new dbCloudReport(this);
        for(int i=0;i<rData.size();i++) {
            long result = db.insertDataReport(TableName, rData.get(i));
            if (result<=0){
                Toast.makeText(this, "Not Complete", Toast.LENGTH_SHORT).show();
            }
        }
        db.close();
    }

    /**
     * Turns a JSON array of objects into one ContentValues per object, keyed by the object's own
     * keys, with every value stored as the text that getString returns.
     */
    private ArrayList<ContentValues> toContentValues(String JsonArray){
        ArrayList<ContentValues> results = new ArrayList<>();
        try {
            JSONArray jsArray = new JSONArray(JsonArray);
            if(jsArray.length()>0){
                for(int i=0;i<jsArray.length();i++){
                    ContentValues cv = new ContentValues();
                    JSONObject jObj = (JSONObject) jsArray.get(i);
                    Iterator<String> jsKey = jObj.keys();
                    while(jsKey.hasNext()){
                        String key = jsKey.next();
                        String value = jObj.getString(key);
                        cv.put(key,value);
                    }
                    // An object with no keys ends the conversion and returns only the rows before
                    // it, so later objects are dropped.
                    if(cv.size()>0) {
                        results.add(cv);
                    }
                    else{
                        return results;
                    }

                }
            }

        } catch (JSONException e) {
            // A parse error is printed and the rows converted so far are returned; if the array
            // itself fails to parse the list is empty.
            e.printStackTrace();
        }
        return results;
    }
    /**
     * Chooses the report source and binds the source spinner. The saved "executive_source" option
     * wins; only when it is empty is the company record's s_exec_report_source used, with null
     * turned into an empty string.
     */
    private void setupSource(){
        final dbOptionCookie dbC = new dbOptionCookie(this);
        String s_exec_report_source = dbC.getString("executive_source","");
        if(s_exec_report_source.isEmpty()){
            dbCompany db = new dbCompany(this);
            Cursor cur = db.getCompany();
            if(cur!=null){
                if(cur.getCount()>0) {
                    cur.moveToFirst();
                    sSelectExec = cur.getString(cur.getColumnIndex("s_exec_report_source"));
                    sSelectExec = (sSelectExec == null) ? "" : sSelectExec;

                }
                cur.close();
            }
            db.close();
        }
        else{
            sSelectExec = s_exec_report_source;
        }
        Bundle b = new Bundle();
        if(!(_Global.getPackageName().equalsIgnoreCase("com.solverex.eaccditor") || _Global.getPackageName().equalsIgnoreCase("com.solverex.crystalpos") )) {
            if(_Global.getPackageName().equalsIgnoreCase("com.solverex.technopos2")){
                b.putString("storage", "1.มาจาก cloud storage");
            }
            else {
                b.putString("backenderp", "3.มาจาก Formula ที่บริษัท");
                b.putString("accountant", "4.มาจากผู้ทำบัญชี (Outsource)");
                b.putString("accounting_firm", "2.มาจากสำนักงานบัญชี");
                b.putString("storage", "1.มาจาก cloud storage");
            }
        }else{
            b.putString("backenderp", "2.มาจาก Formula ที่บริษัท");
            b.putString("accountant", "3.มาจากผู้ทำบัญชี (Outsource)");
            b.putString("accounting_firm", "1.มาจากสำนักงานบัญชี");
        }
        // The adapter is built from the image, label and key arrays; the listener below maps a
        // position back to its key through sExecAdapterVal.
        Spinner tvE = (Spinner) findViewById(R.id.spExecreport);
        final CustomAdapter adapterE = new CustomAdapter(getApplicationContext(),
                intImgRes,
                strDataSource,sExecAdapterVal);
        tvE.setAdapter(adapterE);
        // Read before any setSelection call, so in the non-empty branch it keeps the position the
        // spinner had before the saved source was applied.
        iCurrentSelection9 = tvE.getSelectedItemPosition();
        if(sSelectExec!=null){
            if(!sSelectExec.isEmpty()){
                tvE.setSelection(adapterE.getPosition(sSelectExec));
            }
            else{
                // An empty source falls back to "storage" for the technopos2 package and to
                // "backenderp" otherwise; the spinner is moved to it.
                if(_Global.getPackageName().equalsIgnoreCase("com.solverex.technopos2")){
                    sSelectExec = "storage";
                }
                else{
                    sSelectExec = "backenderp";
                }
                tvE.setSelection(adapterE.getPosition(sSelectExec));
                // Only this branch reads the position again after moving the spinner.
                iCurrentSelection9 = tvE.getSelectedItemPosition();
            }
        }
        // When the selected position differs from the last one seen, the key at that position
        // becomes sSelectExec, is saved as the "executive_source" option and the report is
        // redrawn. Because setupSource reads that option first, the choice overrides the company
        // value on later visits.
        tvE.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                if(iCurrentSelection9!=position){
                    sSelectExec =sExecAdapterVal[position];
                    dbC.setString("executive_source",sSelectExec);
                    showData();
                }
                // Updated on every call, repeats included, so the next comparison uses the latest
                // position.
                iCurrentSelection9 = position;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
    /**
     * Redraws the whole report for the current sSelectExec. New lists are made first so repeat
     * calls from the spinner do not add to bars from an earlier source, and the chart is cleared
     * before new data is set. When checkData finds nothing for the source, the main layout is
     * hidden and the no-data layout is shown.
     */
    private void showData(){
        LinearLayout llMain =(LinearLayout) findViewById(R.id.llShow);
        LinearLayout llNoData = (LinearLayout)findViewById(R.id.llNodata);
        ALYear1 = new ArrayList<BarEntry>();
        ALYear2 = new ArrayList<BarEntry>();
        ALYear3 = new ArrayList<BarEntry>();
        // The first four characters of each _Global.getYear result, with offsets 0, -1 and -2,
        // become the query years that LoadDataYear1 to 3 parse as integers.
        Year1 =  _Global.getYear(0).substring(0,4);
        Year2 = _Global.getYear(-1).substring(0,4);
        Year3 = _Global.getYear(-2).substring(0,4);
        BarChart chart = (BarChart) findViewById(R.id.chart);
        chart.clear();
        chart.clearAnimation();
        chart.clearAllJobs();
        dbCloudReport db = new dbCloudReport(this);
        if(db.checkData(sSelectExec)){
            llMain.setVisibility(View.VISIBLE);
            llNoData.setVisibility(View.GONE);
            // Any non-null "showall" extra, whatever its value, hides the second and third year
            // rows.
            String showall = getIntent().getStringExtra("showall");
            if(showall!=null){
                setupVisible();
            }
            downloadCompany();
            LoadDataYear1(Year1);
            LoadDataYear2(Year2);
            LoadDataYear3(Year3);

            // The twelve x labels pair with the entries' x indexes; getDataSet supplies the sets
            // in third, second, first year order, after the loads have set their labels.
            BarData data = new BarData(getXAxisValues(), getDataSet(ALYear1,ALYear2,ALYear3));
            chart.setData(data);
            chart.setHorizontalScrollBarEnabled(true);
            chart.setDescription("");
            // Space between month groups, set on the data after it is attached to the chart.
            float groupSpace = 20f;
            data.setGroupSpace(groupSpace);
            // Animates over 2000 ms along x and 3000 ms along y.
            chart.animateXY(2000, 3000);
            XAxis xAxis = chart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            // Tells the chart its data changed and forces a redraw after the data and axis
            // settings were changed.
            chart.notifyDataSetChanged();
            chart.invalidate();
        }
        else{
            llMain.setVisibility(View.GONE);
            llNoData.setVisibility(View.VISIBLE);
        }
        // Closed on both branches; each LoadDataYear call opens and closes its own helper.
        db.close();
    }
}
