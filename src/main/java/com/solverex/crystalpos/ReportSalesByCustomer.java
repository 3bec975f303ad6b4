/*
 * Shows a customer sales report as a zoomable table of per-customer figures and three pie charts
 * of sales by customer group for the current year and the two years before it. onCreate wires the
 * zoom seek bar, then setupSource resolves the report source key into sSelectExec, then showData
 * loads everything. Every report query reads sSelectExec, so setupSource must run before the first
 * showData. showData fills the header, table and charts when checkData1 finds data for the source,
 * and otherwise shows the no-data panel. Picking another source in the spinner saves the key and
 * calls showData again.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the chart selection listener so that each of the three pie charts can register this
 * activity in its init method.
 */
public class ReportSalesByCustomer extends AppCompatActivity  implements OnChartValueSelectedListener {

    Context ctx;

    String DbDateStart=_Global.getFirstDayOfYear();
    String DbDateCurrent=_Global.CurrentInputDate(0);
    String DbDateEnd=_Global.getDateEnd().substring(0,10);

    // Define scale factor min and max
    private static float MIN_ZOOM = 1.0f;
    private static float MAX_ZOOM = 5.0f;
    private ScaleGestureDetector detector;
    RelativeLayout graph_container;

    SeekBar sbZoom;
    TableLayout tlReport;
    ZoomTable zoomTb;
    private Zoom zoomView;

    /**
     * Parallel arrays: the layout id name at index i is shown when bViewVisible[i] is true. Since
     * every flag is false, these four columns are hidden in the header and in each row unless the
     * intent carries "showall".
     */
    String[] sViewVisible = {"llYtdLy","llDiff","llTotalLy","llCurDebt"};
    boolean[] bViewVisible = {false,false,false,false};

    private float scaleFactor=1.0f;
    ContentValues cvText;

    /**
     * iZoom is the table width multiplier derived from the seek bar position. iMax is the seek bar
     * range and iHalf is its midpoint, 100, which maps to a multiplier of exactly 1.0.
     */
    double iZoom= 1.0;
    int iMax=200;
    int iHalf=iMax/2;

    /**
     * Source key passed to every report query and to checkData1. It stays empty until setupSource
     * resolves it, and it is replaced when the spinner selection changes.
     */
    String sSelectExec="";

    // Spinner Executive
    int iCurrentSelection9 = 0;

    /**
     * Parallel spinner arrays: position p shows strDataSource[p] with icon intImgRes[p], and the
     * listener maps p back to the key sExecAdapterVal[p]. All three arrays must keep the same
     * length and order.
     */
    String sExecAdapterVal[] = { "storage", "accounting_firm", "backenderp", "accountant"};
    String strDataSource[] = {"1.มาจาก cloud storage",
            "2.มาจากสำนักงานบัญชี",
            "3.มาจาก Formula ที่บริษัท",
            "4.มาจากผู้ทำบัญชี (Outsource)"};

    int intImgRes[] = { R.drawable.server_storage1,
            R.drawable.server_storage1,
            R.drawable.server_storage1,
            R.drawable.server_storage1};



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);

        setContentView(R.layout.activity_reportsalesbycus);
        setTitle("ยอดขายลูกค้าสูงสุด 10 อันดับแรก");
        TextView txtDoc = (TextView)findViewById(R.id.txtDoc);
        txtDoc.setText("ยอดขายลูกค้าสูงสุด 10 อันดับแรก");

        //interface
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(true);
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);

        tlReport = (TableLayout)findViewById(R.id.tlReport);

        // Captured by the seek bar listener to turn the dp width into pixels.
        final float scale = getResources().getDisplayMetrics().density;

        /* set up seekbar*/
        sbZoom = (SeekBar)findViewById(R.id.sbZoom);
        // The listener is attached after these two calls, so setting the midpoint here does not
        // resize the table.
        sbZoom.setMax(iMax);
        sbZoom.setProgress(iMax/2);

        sbZoom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                // (i - iHalf) is an int, but dividing by the double 140.0 (200 minus 30% of 200)
                // gives real division. Progress 0 gives about 0.286, progress 100 gives 1.0 and
                // progress 200 gives about 1.714.
                iZoom = 1 + (i - (iHalf)) / (iMax - ((double)iMax*0.3));

                // The table's width is 700 dp scaled by iZoom. At density 2.0 and progress 100
                // this is 1400 px.
                int iW = (int) (700*scale*iZoom);

                // New RelativeLayout params replace the table's current ones: only the width
                // follows the zoom, and the height wraps the rows.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(iW,RelativeLayout.LayoutParams.WRAP_CONTENT);
                tlReport.setLayoutParams(lp);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // This call runs with the listener attached, so it sets the starting width. Progress 25
        // gives iZoom = 1 + (25 - 100) / 140 ≈ 0.464, about 325 dp, or 650 px at density 2.0.
        sbZoom.setProgress(iHalf/4);

        ctx=this;

        // Must run before showData, because showData and every query it triggers read the
        // sSelectExec value that setupSource sets.
        setupSource();
        /* load data*/
        showData();
    }

    /**
     * Each tap moves the bar by 5 steps, raising iZoom by 5/140 ≈ 0.036. The SeekBar clamps the
     * value to 0..iMax and fires the listener to resize the table.
     */
    public void onClickZoomIn(View v){
        sbZoom.setProgress( sbZoom.getProgress() + 5);
    }

    /**
     * The mirror of zoom-in: 5 steps down, and the SeekBar will not go below 0.
     */
    public void onClickZoomOut(View v){
        sbZoom.setProgress( sbZoom.getProgress() - 5);
    }

  /**
   * Any non-null "showall" extra returns at once and leaves every column as the layout defines it.
   * Otherwise each name in sViewVisible is resolved to an id and looked up inside v, and a name
   * with no matching LinearLayout in v is skipped.
   */
  private void setColunmVisable(View v){

      Intent intent = getIntent();
      String pShowAll = intent.getStringExtra("showall");

      if (pShowAll != null ){
          //showAll
          return;
      }

      String strColView;
      for(int iCol=0;iCol < sViewVisible.length; iCol++) {
          strColView = sViewVisible[iCol];
          LinearLayout v1 = (LinearLayout) v.findViewById( getResources().getIdentifier( strColView, "id", getPackageName()) );
          if (v1 !=null) {

              if (bViewVisible[iCol]) {
                  v1.setVisibility(View.VISIBLE);
              } else {
                   v1.setVisibility(View.GONE);
              }
          }
      }

  }

    /**
     * Default label texts keyed by view id name. getTranslateHead passes the entry for each
     * translated view, or null when no default exists, as the last argument of genView.
     */
    private void setCvTextDefault()
    {
        cvText = new ContentValues();
        cvText.put("txtComName","บริษัท: ");
        cvText.put("txtDateDoc","วันที่: ");
    }

    /**
     * Loads the "REPORT_EXECUTIVE" translation rows for the user's language. Fewer than two rows,
     * zero included, makes it regenerate the rows with genTextFromExecutive and
     * genEmptyTextExecutive and query again. Each row then names a view id and supplies the text
     * and type that genView applies to it.
     */
    private void getTranslateHead(){

        setCvTextDefault();

        dbUserProfile obj_user = new dbUserProfile(this);
        String myApp_language = obj_user.getMyLanguage();

        dbTranslate obj_translate = new dbTranslate(this);
        Cursor cur_translate = obj_translate.getAllItemFromActivity("REPORT_EXECUTIVE",myApp_language);

        int rowId = 0;
        int iViewId=0;

        if (cur_translate != null) {
            cur_translate.moveToFirst();
            rowId = cur_translate.getCount();

            if(rowId>0)
            {
                // A single row is treated like an empty set: the rows are regenerated and the
                // cursor is replaced, so rowId is recounted from the new query.
                if( rowId < 2)
                {
                    obj_translate.genTextFromExecutive(null);
                    obj_translate.genEmptyTextExecutive(myApp_language);

                    cur_translate.close();
                    cur_translate = obj_translate.getAllItemFromActivity("REPORT_EXECUTIVE",myApp_language);
                    cur_translate.moveToFirst();
                    rowId = cur_translate.getCount();

                }

                for(int iCount=0; iCount<rowId; iCount++)
                {
                    String rIdItem = cur_translate.getString( cur_translate.getColumnIndex("s_translate_item_r_id")) ;
                    String textItem = cur_translate.getString( cur_translate.getColumnIndex("s_translate_item_text")) ;
                    String typeItem = cur_translate.getString( cur_translate.getColumnIndex("s_translate_item_type")) ;

                    // getIdentifier returns 0 when no id resource has this name, so the check
                    // below skips rows whose name has no view.
                    iViewId = getResources().getIdentifier(rIdItem, "id", getPackageName());
                    if(iViewId>0)
                    {
                        obj_translate.genView(this,getWindow().getDecorView(),iViewId, textItem,typeItem,rIdItem,myApp_language,"REPORT_EXECUTIVE",cvText.getAsString(rIdItem));
                    }
                    cur_translate.moveToNext();
                }
            }else{

                // Same regeneration as the one-row case, but here the loop runs in this branch,
                // and only when the new query returns a cursor.
                obj_translate.genTextFromExecutive(null);
                obj_translate.genEmptyTextExecutive(myApp_language);
                cur_translate.close();
                cur_translate = obj_translate.getAllItemFromActivity("REPORT_EXECUTIVE",myApp_language);
                if (cur_translate != null) {
                    cur_translate.moveToFirst();
                    rowId = cur_translate.getCount();

                    for(int iCount=0; iCount<rowId; iCount++)
                    {
                        String rIdItem = cur_translate.getString( cur_translate.getColumnIndex("s_translate_item_r_id")) ;
                        String textItem = cur_translate.getString( cur_translate.getColumnIndex("s_translate_item_text")) ;
                        String typeItem = cur_translate.getString( cur_translate.getColumnIndex("s_translate_item_type")) ;

                        iViewId = getResources().getIdentifier(rIdItem, "id", getPackageName());
                        if(iViewId>0)
                        {
                            obj_translate.genView(this,getWindow().getDecorView(),iViewId, textItem,typeItem,rIdItem,myApp_language,"REPORT_EXECUTIVE",cvText.getAsString(rIdItem));
                        }
                        cur_translate.moveToNext();
                    }
                }
            }
            // Closes whichever cursor is current at this point, which after a regeneration is the
            // second query's cursor.
            cur_translate.close();
        }
        obj_translate.close();

    }

    /**
     * Fills the company header. Company code and org code always come from _Global. The company
     * name is prefixed only when getCompany returns at least one row, so with no rows txtCompany
     * shows just the code.
     */
    private void downloadCompany()
    {
        dbCompany comObj = new dbCompany(this);
        Cursor cur_com = comObj.getCompany();

        int rowId =0;
        if(cur_com != null)
            rowId = cur_com.getCount();

        TextView txtCompany = (TextView)findViewById(R.id.txtCompany);
        TextView txtOrgCode = (TextView)findViewById(R.id.txtOrgCode);

        String pCompanyCode = "";
        String pOrgCode="";
        String pCompanyName="";

        if(rowId>0)
        {
            pCompanyName = cur_com.getString(cur_com.getColumnIndex("s_company_name"));
            pCompanyCode = _Global.getCompanyCode();
            pOrgCode = _Global.getOrgCode();
            txtCompany.setText(pCompanyCode+" "+pCompanyName);
            txtOrgCode.setText(pOrgCode);

        }else{
            pCompanyCode = _Global.getCompanyCode();
            pOrgCode = _Global.getOrgCode();
            txtCompany.setText(pCompanyCode);
            txtOrgCode.setText(pOrgCode);
        }
        if (cur_com != null) {
            cur_com.close();
        }
        comObj.close();
    }

    /**
     * Does no reload: data loads once from onCreate and again only when the spinner source
     * changes.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Draws the current-year pie (graph_container2) from report query "4" for the selected source.
     * The description year is the first four characters of _Global's first day of year. Unlike the
     * two older-year charts, this one is never hidden, so with no rows it stays visible with no
     * data set.
     */
    private void initData(){

        PieChart mChart = (PieChart) findViewById(R.id.graph_container2);
        mChart.removeAllViews();

        String YearMasterBegin = _Global.getFirstDayOfYear();

        String strCurYearDesc="";

            String StartYear=YearMasterBegin.substring(0,4);
            strCurYearDesc="Year "+StartYear;

            // Slices show each value as a percentage of the total. With groups A=500 and B=300,
            // for example, the labels read 62.5% and 37.5%.
            mChart.setUsePercentValues(true);
            mChart.setDescription(strCurYearDesc);
            mChart.setDescriptionTextSize(18f);

            mChart.setExtraOffsets(5, 10, 5, 5);
            mChart.setOnChartValueSelectedListener(this);

            dbCloudReport curProduct = new dbCloudReport(this);
            Cursor curReport1 = curProduct.GetDataReportGraph("4",sSelectExec);

            ArrayList<PieDataSet> dataSets = new ArrayList<>();
            ArrayList<String> xVals = new ArrayList<String>();
            ArrayList<Entry> yVals1 = new ArrayList<Entry>();

            int rowId = 0;
            if(curReport1 != null) {
                rowId = curReport1.getCount();
                curReport1.moveToFirst();
            }

            if( rowId>0  )
            {

                // Rows with a null group name are skipped. The entry's x-index is its label's
                // place in xVals, so a skipped row takes no label and no index.
                for (int i = 0; i < rowId; i++)
                {
                    String categoryName = curReport1.getString(curReport1.getColumnIndex("CustomerGrp"));

                    if(categoryName!=null) {
                        xVals.add(categoryName);   //CategoryName
                        yVals1.add(new Entry( (float)curReport1.getDouble(curReport1.getColumnIndex("Summary")), xVals.size()-1));
                    }
                    curReport1.moveToNext();
                }

                // The data set label is the year string, which is what the chart legend shows.
                PieDataSet set1 = new PieDataSet(yVals1, StartYear);
                set1.setColors(ColorTemplate.LIBERTY_COLORS);
                set1.setValueTextSize(14f);
                set1.setValueTextColor(Color.BLACK);

                dataSets.add(set1);

                // pie when select
                set1.setSliceSpace(3f);
                set1.setSelectionShift(5f);

                // This PieData constructor pairs xVals with the entries by index, which is why
                // each entry's x-index must be its label's position.
                PieData data = new PieData(xVals, set1);
                mChart.animateY(3000);

                mChart.setData(data);
            }

        // Both are closed whether or not any rows were read.
        curProduct.close();
        curReport1.close();

    }

    /**
     * Same build as initData, for graph_container3 with query "3" and the year taken from
     * _Global.getDayFromPast. The chart starts hidden and becomes visible only once a row with a
     * non-null group name has been added.
     */
    public void initDataLastYear(){
        PieChart mChart = (PieChart) findViewById(R.id.graph_container3);
        mChart.setVisibility(View.GONE);
        mChart.removeAllViews();

        String CurYear = _Global.getDayFromPast();
        String CurYearPad = CurYear.substring(0,4);

        mChart.setUsePercentValues(true);
        mChart.setDescription("Year "+CurYearPad);
        mChart.setDescriptionTextSize(18f);

        mChart.setExtraOffsets(5, 10, 5, 5);
        mChart.setOnChartValueSelectedListener(this);

        dbCloudReport curProduct = new dbCloudReport(this);
        Cursor curReport1 = curProduct.GetDataReportGraph("3",sSelectExec);

        ArrayList<PieDataSet> dataSets = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();

        int rowId = 0;
        if(curReport1 != null) {
            rowId = curReport1.getCount();
            curReport1.moveToFirst();
        }

        if( rowId>0  )
        {

            for (int i = 0; i < rowId; i++)
            {
                String categoryName = curReport1.getString(curReport1.getColumnIndex("CustomerGrp"));

                if(categoryName!=null) {
                    xVals.add(categoryName);   //CategoryName
                    yVals1.add(new Entry( (float)curReport1.getDouble(curReport1.getColumnIndex("Summary")), xVals.size()-1));
                    // Runs for each added row. Repeating it is harmless, and it only matters that
                    // it runs at least once.
                    mChart.setVisibility(View.VISIBLE);
                }
                curReport1.moveToNext();
            }

            // Pie Data Set
            PieDataSet set1 = new PieDataSet(yVals1, CurYearPad);
            set1.setColors(ColorTemplate.COLORFUL_COLORS);
            set1.setValueTextSize(14f);
            set1.setValueTextColor(Color.BLACK);

            dataSets.add(set1);

            // pie when select
            set1.setSliceSpace(3f);
            set1.setSelectionShift(5f);

            PieData data = new PieData(xVals, set1);
            // Applies to every data set in data and comes after set1.setValueTextSize(14f), so the
            // values here are drawn at 12.
            data.setValueTextSize(12f);
            mChart.animateY(3000);

            mChart.setData(data);
        }

        curProduct.close();
        curReport1.close();
    }

    /**
     * Same build again, for graph_container4 with query "2" and the year from
     * _Global.getPast2YearAgo. It is hidden until a row with a non-null group name is found.
     */
    private void initData1() {

        PieChart mChart = (PieChart) findViewById(R.id.graph_container4);
        mChart.setVisibility(View.GONE);
        mChart.removeAllViews();

        String CurYear = _Global.getPast2YearAgo();
        String CurYearPad = CurYear.substring(0,4);

        mChart.setUsePercentValues(true);
        mChart.setDescription("Year "+CurYearPad);
        mChart.setDescriptionTextSize(18f);

        mChart.setExtraOffsets(5, 10, 5, 5);
        mChart.setOnChartValueSelectedListener(this);

    dbCloudReport curProduct = new dbCloudReport(this);
        Cursor curReport1 = curProduct.GetDataReportGraph("2",sSelectExec);

        ArrayList<PieDataSet> dataSets = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();

        int rowId = 0;
        if(curReport1 != null) {
            rowId = curReport1.getCount();
            curReport1.moveToFirst();
        }

        if( rowId>0  )
        {

            for (int i = 0; i < rowId; i++)
            {
                String categoryName = curReport1.getString(curReport1.getColumnIndex("CustomerGrp"));

                if(categoryName!=null) {
                    xVals.add(categoryName);   //CategoryName
                    yVals1.add(new Entry( (float)curReport1.getDouble(curReport1.getColumnIndex("Summary")), xVals.size()-1));
                    mChart.setVisibility(View.VISIBLE);
                }
                curReport1.moveToNext();
            }

            PieDataSet set1 = new PieDataSet(yVals1, CurYearPad);
            set1.setColors(ColorTemplate.LIBERTY_COLORS);
            set1.setValueTextSize(14f);
            set1.setValueTextColor(Color.BLACK);

            dataSets.add(set1);

            // pie when select
            set1.setSliceSpace(3f);
            set1.setSelectionShift(5f);

            PieData data = new PieData(xVals, set1);
            mChart.animateY(3000);

            mChart.setData(data);
        }
        curProduct.close();
        curReport1.close();

    }

    /**
     * Rebuilds the customer table. The first report row also supplies the last-update date, the
     * next-update date and the source name shown above the table. Each cursor row is inflated into
     * a TableRow, but a row is added only when CustCode is non-null.
     */
    private void LoadDataFromYear()
    {
        dbCloudReport obj_report = new dbCloudReport(this);
        Cursor cur_report = obj_report.GetDataReport2(sSelectExec);

        int rowId = 0;
        if(cur_report != null)
        {
            rowId = cur_report.getCount();
            cur_report.moveToFirst();

            if(cur_report.getCount() > 0){

            String hthDoc = cur_report.getString( cur_report.getColumnIndex("LastUpdate"));
            String hthNext = cur_report.getString( cur_report.getColumnIndex("NextUpdate"));

            // Both timestamps are reformatted with the YMDHMS pattern into the app's display date
            // format.
            String strHthDate1= _Global.toInputDateFormat(hthDoc , PosColumnNames.YMDHMS, null);
            String strHthDate2= _Global.toInputDateFormat(hthNext , PosColumnNames.YMDHMS, null);

            ((TextView)findViewById(R.id.txtDocDate)).setText(strHthDate1);
            ((TextView)findViewById(R.id.txtNextDate)).setText(strHthDate2);

            String sSource = cur_report.getString( cur_report.getColumnIndex("s_report_source"));
            String sSource1 =AppHelper.checkNameSource(sSource);
            ((TextView)findViewById(R.id.txtSource)).setText(sSource1);
            }
        }

        // tlReport, the same table that the zoom listener resizes.
        TableLayout tl = (TableLayout) findViewById (R.id.tlReport);
        // keep the header row, drop the data rows
        while (tl.getChildCount() >1 )
            tl.removeViewAt(1);

        LayoutInflater inflater = getLayoutInflater();

        // Applies the column visibility to the header row's cells. Each data row gets the same
        // treatment below, so header and data columns stay aligned.
        setColunmVisable(tl);

        if(rowId>0)
        {
            for(int iCount = 0; iCount < rowId; iCount++)
            {
                // ------------------------------------------
                TableRow tabData = (TableRow) inflater.inflate(R.layout.tablerow_sale_by_cus2, tl, false);
                // The tag is the child count plus one at inflate time. With only the header
                // present the first row gets "2", and a row skipped for a null code adds nothing,
                // so the next row gets the same tag.
                tabData.setTag( Integer.toString(tl.getChildCount()+1) );

                setColunmVisable(tabData);

                String sCode = cur_report.getString( cur_report.getColumnIndex("CustCode")) ;
                String sName = cur_report.getString( cur_report.getColumnIndex("CustName")) ;
                double dVolYTD = cur_report.getDouble( cur_report.getColumnIndex("ValumnYTD")) ;
                double dYTDly = cur_report.getDouble( cur_report.getColumnIndex("YTD_LY")) ;
                double dDiff = cur_report.getDouble( cur_report.getColumnIndex("Diff")) ;
                double dTotalLy = cur_report.getDouble( cur_report.getColumnIndex("Total_LY")) ;
                String strCurDebt = cur_report.getString( cur_report.getColumnIndex("Current_Debt")) ;


                // The debt stays a string so that it can be parsed with the device locale below,
                // while the other amounts are read as doubles.
                strCurDebt = convertNull(strCurDebt);
                sName =  convertNull(sName);

                // Rounds each amount to 2 decimals before formatting, so 10.126 becomes 10.13.
                dVolYTD = ToDecimalPlaces(dVolYTD,2);
                dYTDly = ToDecimalPlaces(dYTDly,2);
                dDiff = ToDecimalPlaces(dDiff,2);
                dTotalLy = ToDecimalPlaces(dTotalLy,2);

                TextView textCode = (TextView) tabData.findViewById(R.id.textCode1);
                textCode.setTag( Integer.toString(tl.getChildCount()+1) );
                textCode.setText(sCode);

                TextView textName = (TextView) tabData.findViewById(R.id.textName1);
                textName.setTag( Integer.toString(tl.getChildCount()+1) );
                textName.setText(sName);

                TextView textV = (TextView) tabData.findViewById(R.id.textVolYTD1);
                textV.setTag( Integer.toString(tl.getChildCount()+1) );
                textV.setText(CsgProviderHelper.Format(1, dVolYTD ));

                TextView textPYtd = (TextView) tabData.findViewById(R.id.textYtdLy1);
                textPYtd.setTag( Integer.toString(tl.getChildCount()+1) );
                textPYtd.setText(CsgProviderHelper.Format(1, dYTDly ));

                TextView textDiff = (TextView) tabData.findViewById(R.id.textDiff1);
                textDiff.setTag( Integer.toString(tl.getChildCount()+1) );
                textDiff.setText(CsgProviderHelper.Format(1, dDiff ));

                TextView textTotalLy = (TextView) tabData.findViewById(R.id.textTotalLy1);
                textTotalLy.setTag( Integer.toString(tl.getChildCount()+1) );
                textTotalLy.setText(CsgProviderHelper.Format(1, dTotalLy ));

                TextView textCurDebt = (TextView) tabData.findViewById(R.id.textCurDebt1);
                textCurDebt.setTag( Integer.toString(tl.getChildCount()+1) );

                // An empty debt string, which includes one that was null or the text "null",
                // leaves the cell's layout text unchanged.
                if(! strCurDebt.isEmpty() ) {

                    Log.d("exec",strCurDebt);

                    Locale locale        = Locale.getDefault();

                    double dNum=0.0;
                    try {
                        // The default-locale NumberFormat accepts that locale's grouping
                        // separators, so in a locale using commas "1,234.50" parses to 1234.5. A
                        // ParseException leaves dNum at 0.0, and the cell then shows a formatted
                        // zero.
                        dNum =  Double.parseDouble(NumberFormat.getNumberInstance(locale).parse(strCurDebt).toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Log.d("exec",String.valueOf(dNum));

                    textCurDebt.setText(CsgProviderHelper.Format(1, dNum));
                }

                // A row with a null code is built but never attached. The cursor still advances,
                // so the next row is read normally.
                if(sCode!=null) {
                    // add row view
                    tl.addView(tabData);
                }

                cur_report.moveToNext();

            }
        }

        obj_report.close();
        cur_report.close();
    }

    /**
     * Maps both null and the literal text "null", in any letter case such as "NULL", to an empty
     * string. Any other value is returned unchanged.
     */
    private String convertNull(String strName)
    {
        if(strName == null)
        {
            strName="";
        }else{
            if (strName.equalsIgnoreCase ("null"))
                strName="";
        }
        return strName;
    }

    /**
     * Scales by 10^decimalPlaces, rounds to the nearest whole number with Math.round (halves go
     * up, so -2.5 becomes -2) and scales back down. A negative place count throws
     * IllegalArgumentException.
     */
    private double ToDecimalPlaces(double value, int decimalPlaces)
    {
        if (decimalPlaces < 0) throw new IllegalArgumentException();

        long factor = (long) Math.pow(10, decimalPlaces);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }



    /**
     * Slice selection on any of the three charts is received here but has no effect.
     */
    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
    }

    @Override
    public void onNothingSelected() {
    }


    /**
     * Returning true makes the menu_piechart1 items appear in the action bar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_piechart1, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no action.
            return true;
        }
        if (id == android.R.id.home) {
            // Up navigation behaves like Back. The call then falls through to the superclass
            // handler.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

/**
 * Turns a JSON array of objects into one ContentValues per object, with every value stored as a
 * string via getString. Parsing stops at the first empty object, so [{"a":1},{},{"b":2}] yields
 * one entry. A JSONException is logged, and the entries collected so far are returned, possibly
 * none.
 */
private ArrayList<ContentValues> toContentValues(String strArray){

    ArrayList<ContentValues> ar_cv = new ArrayList<ContentValues>();
    try {
        JSONArray json_arr = new JSONArray(strArray);
        if(json_arr.length()>0) {

            for (int iIndex = 0; iIndex < json_arr.length(); iIndex++) {
                ContentValues cv = new ContentValues();
                JSONObject jsonObject = (JSONObject) json_arr.get(iIndex);
                Iterator<String> att_itr = jsonObject.keys();

                while (att_itr.hasNext()) {
                    String key = att_itr.next();
                    String value = jsonObject.getString(key);
                    cv.put(key, value);
                }
                if (cv.size() > 0) {
                    ar_cv.add(cv);
                }else
                {
                    break;
                }
            }
        }
     }catch (JSONException e) {
        e.printStackTrace();
    }
    return ar_cv;
}

/*custom spinner*/
    private void setupSource(){

        // The source key is resolved in this order: the saved "executive_source" option first,
        // then the company's s_exec_report_source, with null treated as empty. If both are empty,
        // a package default is used further down.
        dbOptionCookie dbC = new dbOptionCookie(ReportSalesByCustomer.this);
        String spSaveExecSource = dbC.getString("executive_source","");

        if ( spSaveExecSource.isEmpty()) {
            dbCompany obj_company = new dbCompany(this);
            Cursor cur_company = obj_company.getCompany();
            if (cur_company != null) {

                if (cur_company.getCount() > 0) {
                    cur_company.moveToFirst();
                    sSelectExec = cur_company.getString(cur_company.getColumnIndex("s_exec_report_source"));

                    if (sSelectExec == null) {
                        sSelectExec = "";
                    }
                }
                cur_company.close();
            }
            obj_company.close();
        }else{
            sSelectExec = spSaveExecSource;
        }

        Bundle sourceBundle = new Bundle();

        if( (_Global.getPackageName().equalsIgnoreCase("com.solverex.eaccditor")) || (_Global.getPackageName().equalsIgnoreCase("com.solverex.crystalpos")) )
        {
            sourceBundle.putString("backenderp", "2.มาจาก Formula ที่บริษัท");
            sourceBundle.putString("accountant", "3.มาจากผู้ทำบัญชี (Outsource)");
            sourceBundle.putString("accounting_firm", "1.มาจากสำนักงานบัญชี");
        }
        else if( _Global.getPackageName().equalsIgnoreCase("com.solverex.technopos2") )
        {
            sourceBundle.putString("storage", "1.มาจาก cloud storage");
        }else{
            sourceBundle.putString("backenderp", "3.มาจาก Formula ที่บริษัท");
            sourceBundle.putString("accountant", "4.มาจากผู้ทำบัญชี (Outsource)");
            sourceBundle.putString("accounting_firm", "2.มาจากสำนักงานบัญชี");
            sourceBundle.putString("storage", "1.มาจาก cloud storage");
        }


        // Spinner
        final Spinner spExec = (Spinner) findViewById(R.id.spExecreport);
        // The adapter is built from the three parallel arrays, and the saved key is turned back
        // into a spinner position with customAdapter.getPosition.
        final CustomAdapter customAdapter = new CustomAdapter(getApplicationContext(), intImgRes, strDataSource,sExecAdapterVal);
        spExec.setAdapter(customAdapter);

        // Records the starting position. The listener below reloads only when a reported position
        // differs from the last one recorded here.
        iCurrentSelection9 = spExec.getSelectedItemPosition();

        if(sSelectExec != null) {
            if (!sSelectExec.isEmpty()) {
                spExec.setSelection(customAdapter.getPosition(sSelectExec));

            }else{
                // When no source was saved or configured, a default key is chosen by package. The
                // spinner is moved to it.
                if( _Global.getPackageName().equalsIgnoreCase("com.solverex.technopos2"))
                {
                    sSelectExec =  "storage";
                }else{
                    sSelectExec =  "backenderp";
                }
                // After the default key is selected, the recorded position is refreshed so that
                // the spinner's first callback for this position does not trigger a second load.
                spExec.setSelection(customAdapter.getPosition(sSelectExec));
                iCurrentSelection9 = spExec.getSelectedItemPosition();

            }
        }

        spExec.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {

      // A repeated report of the same position does nothing. A new position is mapped to its key
      // by index, and the key is saved so that the next setupSource starts from it. showData then
      // rebuilds the whole report for that source.
      if(iCurrentSelection9 != position){

       sSelectExec = sExecAdapterVal[position];
       dbC.setString("executive_source",sSelectExec);
        showData();
        }
        iCurrentSelection9 = position;

        }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
        });
}

    /**
     * Translations are applied on every call, and checkData1 then decides which panel is shown.
     * With data present, the company header, the table and the three charts are rebuilt in that
     * order. Without data only the no-data panel shows, and the old table and charts stay in the
     * hidden panel.
     */
    private void showData(){

        LinearLayout llShow = (LinearLayout)findViewById(R.id.llShow);
        LinearLayout llNodata = (LinearLayout)findViewById(R.id.llNodata);

        getTranslateHead();

        dbCloudReport obj_rep = new dbCloudReport(this);
        boolean bAnySaleData = obj_rep.checkData1(sSelectExec);

        if(bAnySaleData)
        {
            llShow.setVisibility(View.VISIBLE);
            llNodata.setVisibility(View.GONE);

            /* download company info*/
            downloadCompany();

            /* load data*/
            LoadDataFromYear();

            initData();
            initDataLastYear();
            initData1();

        }else{
            llShow.setVisibility(View.GONE);
            llNodata.setVisibility(View.VISIBLE);
        }
        obj_rep.close();

}
}
