/*
 * Shows a table of vendors that purchases were made from, read from a local report table for one
 * chosen data source, with zoom, per-column sorting and translated labels. onCreate applies
 * translations, wires the zoom seek bar, picks the data source in setupSource and then calls
 * showData. showData checks that report rows exist for that source and, if so, fills the header
 * through downloadCompany and the rows through LoadData. Header clicks rebuild the rows through
 * SortData, and choosing a new source in the spinner stores it and calls showData again. The field
 * sSelectExec holds the current source key and must be set before any query runs, because every
 * report query is filtered by it.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseByVendorActivity2 extends AppCompatActivity {

    /**
     * Set to this activity in onCreate; nothing else in this class reads it.
     */
    Context ctx;
    public RelativeLayout mChartsLayout;
    SeekBar sbZoom;
    TableLayout tlReport;

    /**
     * Layout id names of columns that can be hidden, paired by index with bView1; setColunmVisable
     * looks each one up by name in a row.
     */
    String[] sView1 = new String[]{"llYtdLy","llDiff","llLy","llDept"};
    /**
     * Visibility flag for each name in sView1 at the same index; with every entry false, all four
     * columns are hidden unless the intent carries a "showall" extra.
     */
    boolean[] bView1 = new boolean[]{false, false, false, false};

    ContentValues cvText;

     /**
      * Current zoom factor worked out from the seek bar; 1.0 means the table's base width of 700
      * dp.
      */
     double iZoom=1.00;
    /**
     * Seek bar maximum; iHalf (100) is the progress that gives a zoom of exactly 1.0.
     */
    int iMax=200;
    int iHalf=iMax / 2;

    /**
     * Key of the selected report source (one of sExecAdapterVal); every report query in this class
     * is filtered by it.
     */
    String sSelectExec="";
    /**
     * Last spinner position seen, so the selection listener can tell a real change from a repeated
     * callback at the same position.
     */
    int iCurrentSelection9 = 0;
    /**
     * Source keys indexed by spinner position, parallel to strDataSource and intImgRes: position 0
     * is "storage" and position 2 is "backenderp".
     */
    String[] sExecAdapterVal = new String[]{
            "storage","accounting_firm","backenderp","accountant",};
    /**
     * Display labels for the spinner, in the same order as sExecAdapterVal.
     */
    String[] strDataSource = new String[]{ //data spinner
            "1.มาจาก cloud storage",
            "2.มาจากสำนักงานบัญชี",
            "3.มาจาก Formula ที่บริษัท",
            "4.มาจากผู้ทำบัญชี (Outsource)",};
    /**
     * One icon per spinner entry; all four entries use the same drawable.
     */
    int[] intImgRes = new int[]{
            R.drawable.server_storage1,
            R.drawable.server_storage1,
            R.drawable.server_storage1,
            R.drawable.server_storage1,
    };

    /**
     * One toggle per sortable column. Each flips on every click of its own header and is not reset
     * when another column is sorted, so a column keeps its last direction.
     */
    boolean boolSortName=false;
    boolean boolSortVolYTD = false;
    boolean boolSortYTDLY = false;
    boolean boolSortDiff=false;
    boolean boolSortTotalLY=false;
    boolean boolSortCurdebt= false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loads the default user before the layout and the database helpers below are used.
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_purchase_by_vendor);
        setTitle("ซื้อสินค้าจากใครสูงสุด 10 อันดับแรก");
        TextView txtDoc = findViewById(R.id.txtDoc);
        txtDoc.setText("ซื้อสินค้าจากใครสูงสุด 10 อันดับแรก");
        //action bar
        ActionBar actionBar = getSupportActionBar();
        // showing the back button in action bar
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        ctx=this;

        // Applies translated labels to the views of the layout inflated just above, so it has to
        // run after setContentView.
        getTranslateHead();
        tlReport = (TableLayout) findViewById(R.id.tbReport);

        /*seekbar*/
        final float scale = getResources().getDisplayMetrics().density;
        // The progress is set to 100 before the listener is attached, so that call fires no
        // callback; the later setProgress(25) does fire it.
        sbZoom = findViewById(R.id.sbZoom);
        sbZoom.setMax(iMax);
        sbZoom.setProgress(iMax / 2);
        sbZoom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Maps progress 0..200 to a zoom of about 0.286..1.714. For example, the start
                // value 25 gives (25-100)/140+1 ≈ 0.464, and 100 gives 1.0.
                iZoom = (double)(progress-iHalf)/140 + 1;
                // Width in pixels is 700 dp times the zoom times the screen density; at progress
                // 25 and density 2.0 this is (int)(700*0.464*2) = 650 px.
                int iWidth = (int)((float)700.0*iZoom*scale);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(iWidth , ViewGroup.LayoutParams.WRAP_CONTENT);
                tlReport.setLayoutParams(lp);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Sets the starting zoom; this is the first call that goes through the listener, so the
        // table width is set here.
        sbZoom.setProgress(25);

        // setupSource must run before showData, because it fills sSelectExec, which the report
        // queries filter on.
        setupSource();
        showData(); //show data
    }

    /**
     * Moves the zoom by 5 progress steps, about 0.036 of zoom each; SeekBar clamps the progress to
     * 0..iMax, so repeated taps stop at the ends.
     */
    public void onClickZoomIn(View v){
        sbZoom.setProgress(sbZoom.getProgress()+ 5);
    }
    public void onClickZoomOut(View v){
        sbZoom.setProgress(sbZoom.getProgress()- 5);
    }

    /**
     * Hides or shows the optional columns inside one inflated row, using sView1/bView1, so the
     * header and data rows stay aligned.
     */
    private void setColunmVisable(View child){
        // Any non-null "showall" extra, even an empty string, leaves every column as inflated.
        String exShowAll = getIntent().getStringExtra("showall");
        if( exShowAll!= null) return;

        for (int i = 0; i < sView1.length; i += 1) {

            String sName = sView1[i];
            // Resolves the id by its name at run time; a row that lacks that id returns null and
            // is skipped.
            LinearLayout layer = (LinearLayout) child.findViewById(getResources().getIdentifier(sName, "id", getPackageName()));
            if(layer != null){
                if(bView1[i])  layer.setVisibility(View.VISIBLE);
                else layer.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Default texts passed to genView for labels, keyed by view id name; ids with no entry get
     * null from getAsString.
     */
    private void setCvTextDefault(){
        cvText = new ContentValues();
        cvText.put("txtComName","บริษัท: ");
        cvText.put("txtDateDoc","วันที่: ");
    }

    /**
     * Loads translation rows for "REPORT_EXECUTIVE" in the user's language and applies each one to
     * the matching view in the window.
     */
    private void getTranslateHead(){
        setCvTextDefault();

        dbUserProfile dbUser = new dbUserProfile(this);
        String sCountLanguage = dbUser.getMyLanguage();

        dbTranslate dbTrans = new dbTranslate(this);
        // The row count decides the path: 0 rows or 1 row make the texts get generated and queried
        // again; 2 or more are used as they are.
        Cursor cur = dbTrans.getAllItemFromActivity("REPORT_EXECUTIVE",sCountLanguage);
        if(cur != null){
            cur.moveToFirst();
            int count = cur.getCount();
            if(count > 0){
                // A single row is treated as an incomplete set, so the texts are generated again
                // before the loop runs.
                if(count < 2){
                    dbTrans.genTextFromExecutive(null);
                    dbTrans.genEmptyTextExecutive(sCountLanguage);
                    // The first cursor is closed before it is replaced.
                    cur.close();
                    cur = dbTrans.getAllItemFromActivity("REPORT_EXECUTIVE",sCountLanguage);
                    cur.moveToFirst();
                    count = cur.getCount();
                }
                // Each row names a view id as a string together with its text and type; the cursor
                // moves one row per pass.
                for(int i = 0;i < count; i++){
                    String rId = cur.getString(cur.getColumnIndex("s_translate_item_r_id"));
                    String sValue = cur.getString(cur.getColumnIndex("s_translate_item_text"));
                    String sType = cur.getString(cur.getColumnIndex("s_translate_item_type"));

                    // getIdentifier returns 0 when no id of that name exists, so the check on the
                    // next line skips rows for views that are not in this layout.
                    int id_ = getResources().getIdentifier(rId, "id", getPackageName());
                    if(id_ > 0){
                        dbTrans.genView(this, getWindow().getDecorView(), id_, sValue, sType, rId, sCountLanguage,"REPORT_EXECUTIVE",cvText.getAsString(rId));
                    }
                    cur.moveToNext();
                }
            }else{

                // No rows at all: the same generation as the count-of-one path runs, and the loop
                // below then uses the new cursor.
                dbTrans.genTextFromExecutive(null);
                dbTrans.genEmptyTextExecutive(sCountLanguage);
                cur.close();
                cur = dbTrans.getAllItemFromActivity("REPORT_EXECUTIVE",sCountLanguage);
                if(cur != null){
                    cur.moveToFirst();
                    count = cur.getCount();
                    for(int i = 0; i < count; i++){
                        String rId = cur.getString(cur.getColumnIndex("s_translate_item_r_id"));
                        String sValue = cur.getString(cur.getColumnIndex("s_translate_item_text"));
                        String sType = cur.getString(cur.getColumnIndex("s_translate_item_type"));

                        int id_ = getResources().getIdentifier(rId, "id", getPackageName());
                        if(id_ > 0){
                            dbTrans.genView(this, getWindow().getDecorView(), id_, sValue, sType, rId, sCountLanguage,"REPORT_EXECUTIVE",cvText.getAsString(rId));
                        }
                        cur.moveToNext();
                    }
                }
            }
            // The cursor is closed only when the first query returned non-null.
            cur.close();
        }
        dbTrans.close();

    }

    /**
     * Fills the company and organisation header texts; with no company row, only the global
     * company code is shown next to the org code.
     */
    private void downloadCompany(){
        dbCompany dbCom=new dbCompany(this);
        Cursor cur = dbCom.getCompany();
        int count = 0;
        if(cur!=null){
            count = cur.getCount();
        }
        TextView txtCompany = (TextView)findViewById(R.id.txtCompany);
        TextView txtOrgCode = (TextView)findViewById(R.id.txtOrgCode);
        String companyName = "";
        // The name comes from the company row read from the cursor; the text shown is the company
        // code, a space, and the name.
        if(count>0){
            companyName = cur.getString(cur.getColumnIndex("s_company_name"));
            txtCompany.setText(_Global.getCompanyCode() + " " + companyName);
            txtOrgCode.setText(_Global.getOrgCode());

        }else{
            txtCompany.setText(_Global.getCompanyCode());
            txtOrgCode.setText(_Global.getOrgCode());
        }
        if(cur!=null) cur.close();
        dbCom.close();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Rebuilds the whole report table from the stored rows for sSelectExec: header row first, then
     * one data row per cursor row, in the order the query returns.
     */
    private void LoadData(){
        //read from local db
        dbCloudReport dbCreport = new dbCloudReport(this);
        // Rows come from the local report table only; nothing is fetched over the network here.
        Cursor cur = dbCreport.getReportPurByVendor(sSelectExec);
        int count = 0;
        if(cur != null){
            count = cur.getCount();
            cur.moveToFirst();
            // The update dates and the source name are read from the first row only, since every
            // row is expected to carry the same values.
            if(cur.getCount() > 0){
                String sLastUpdate = cur.getString(cur.getColumnIndex("LastUpdate"));
                String sNextUpdate = cur.getString(cur.getColumnIndex("NextUpdate"));
                String sSource = cur.getString(cur.getColumnIndex("s_report_source"));
                TextView txtDocDate = (TextView)findViewById(R.id.txtDocDate);
                TextView txtNextDate = (TextView)findViewById(R.id.txtNextDate);
                TextView txtSource = (TextView)findViewById(R.id.txtSource);
                txtDocDate.setText(_Global.toInputDateFormat(sLastUpdate,PosColumnNames.YMDHMS,null));
                txtNextDate.setText(_Global.toInputDateFormat(sNextUpdate,PosColumnNames.YMDHMS,null));
                txtSource.setText(AppHelper.checkNameSource(sSource));
            }
        }
        TableLayout lstData = (TableLayout) findViewById(R.id.tbReport);
        LayoutInflater inflater = getLayoutInflater();
        // Removes the header too, so calling this again never stacks a second header.
        lstData.removeAllViews();
        TableRow trH = (TableRow) inflater.inflate(R.layout.tablerow_purchase_by_vender_head, lstData, false);
        setColunmVisable(trH);
        lstData.addView(trH);

        // With no rows the content panel is hidden and the no-data panel shown, the same outcome
        // as in showData when the check fails.
        if(count > 0){
            for(int i = 0; i < count; i++){
                // The shown rank is the 1-based cursor position, so it follows the query order.
                String m = String.valueOf(i + 1);
                TableRow tr = (TableRow) inflater.inflate(R.layout.tablerow_purchase_by_vendor, lstData, false);
                // Tags are the row's future index plus one: with only the header present, the
                // first data row gets tag "2", the next "3".
                tr.setTag(Integer.toString(lstData.getChildCount() + 1));
                setColunmVisable(tr);
                TextView textseq = (TextView) tr.findViewById(R.id.textseq);
                TextView textVname = (TextView) tr.findViewById(R.id.textVName);
                TextView textVolYTD = (TextView) tr.findViewById(R.id.textVolYTD);
                TextView textYTDLY = (TextView)tr.findViewById(R.id.txtYTDLY);
                TextView textDiff = (TextView)tr.findViewById(R.id.textDiff);
                TextView textTotalLY = (TextView)tr.findViewById(R.id.textTotalLY);
                TextView textCurrentDebt = (TextView)tr.findViewById(R.id.textCurrentDebt);

                textseq.setTag(Integer.toString(lstData.getChildCount() + 1));
                textseq.setText(m);

                // Column names must match the report table; getColumnIndex gives -1 for a missing
                // name.
                String sVName = cur.getString(cur.getColumnIndex("Vendor_Name"));
                textVname.setTag(Integer.toString(lstData.getChildCount() + 1));
                textVname.setText(sVName);

                double dVolYTD = cur.getDouble(cur.getColumnIndex("Volumn_YTD"));
                textVolYTD.setTag(Integer.toString(lstData.getChildCount() + 1));
                // Each amount is formatted through CsgProviderHelper.Format with mode 1.
                textVolYTD.setText(CsgProviderHelper.Format(1,dVolYTD));

                double dYTDLY = cur.getDouble(cur.getColumnIndex("YTD_LY"));
                textYTDLY.setTag(Integer.toString(lstData.getChildCount() + 1));
                textYTDLY.setText(CsgProviderHelper.Format(1,dYTDLY));

                double dDiff = cur.getDouble(cur.getColumnIndex("Diff"));
                textDiff.setTag(Integer.toString(lstData.getChildCount() + 1));
                textDiff.setText(CsgProviderHelper.Format(1,dDiff));

                double dTotalLY = cur.getDouble(cur.getColumnIndex("Total_LY"));
                textTotalLY.setTag(Integer.toString(lstData.getChildCount() + 1));
                textTotalLY.setText(CsgProviderHelper.Format(1,dTotalLY));

                double dCurrentDebt = cur.getDouble(cur.getColumnIndex("Current_Debt"));
                textCurrentDebt.setTag(Integer.toString(lstData.getChildCount() + 1));
                textCurrentDebt.setText(CsgProviderHelper.Format(1,dCurrentDebt));

                cur.moveToNext();
                lstData.addView(tr);
            }
        }else{
            LinearLayout llShow = (LinearLayout)findViewById(R.id.llShow);
            LinearLayout llNo = (LinearLayout)findViewById(R.id.llNodata);
            llShow.setVisibility(View.GONE);
            llNo.setVisibility(View.VISIBLE);
        }
        if(cur != null) cur.close();
        dbCreport.close();
    }

    /**
     * Replaces only the data rows with rows re-queried in the order given by sortColumn and the
     * sort flag; the header and its sort icons stay as they are.
     */
    private void SortData(String sortColumn,boolean sort){
        TableLayout lstData=(TableLayout) findViewById(R.id.tbReport);
        // Read before removal, since removing views changes the child count while the loop runs.
        int count1 = lstData.getChildCount();
        // The loop stops at 1 so the header row at index 0 is kept. The old data rows are
        // removed, and the sorted rows are added after the header.
        for (int i = count1 - 1; i >= 1; i--) {
            View child = lstData.getChildAt(i);
            if (child instanceof TableRow) lstData.removeViewAt(i);
        }
        dbCloudReport dbC = new dbCloudReport(this);
        // The sort flag is passed through unchanged; which order true or false gives is decided by
        // ReportPurchaseSort.
        Cursor cur = dbC.ReportPurchaseSort(sortColumn,sort,sSelectExec);
        int count = 0;
        if(cur != null){
            count = cur.getCount();
            cur.moveToFirst();
        }
        LayoutInflater inflater = getLayoutInflater();
        // An empty result leaves just the header; unlike LoadData, the no-data panel is not shown
        // here.
        if(count > 0){
            for(int i = 0; i< count; i++){
                String m = String.valueOf(i + 1);
                TableRow tr = (TableRow) inflater.inflate(R.layout.tablerow_purchase_by_vendor, lstData, false);
                tr.setTag(Integer.toString(lstData.getChildCount() + 1));
                setColunmVisable(tr);
                TextView textseq = (TextView) tr.findViewById(R.id.textseq);
                TextView textVname = (TextView) tr.findViewById(R.id.textVName);
                TextView textVolYTD = (TextView) tr.findViewById(R.id.textVolYTD);
                TextView textYTDLY = (TextView)tr.findViewById(R.id.txtYTDLY);
                TextView textDiff = (TextView)tr.findViewById(R.id.textDiff);
                TextView textTotalLY = (TextView)tr.findViewById(R.id.textTotalLY);
                TextView textCurrentDebt = (TextView)tr.findViewById(R.id.textCurrentDebt);

                textseq.setTag(Integer.toString(lstData.getChildCount() + 1));
                textseq.setText(m);

                String sVName = cur.getString(cur.getColumnIndex("Vendor_Name"));
                textVname.setTag(Integer.toString(lstData.getChildCount() + 1));
                textVname.setText(sVName);

                double dVolYTD = cur.getDouble(cur.getColumnIndex("Volumn_YTD"));
                textVolYTD.setTag(Integer.toString(lstData.getChildCount() + 1));
                textVolYTD.setText(CsgProviderHelper.Format(1,dVolYTD));

                double dYTDLY = cur.getDouble(cur.getColumnIndex("YTD_LY"));
                textYTDLY.setTag(Integer.toString(lstData.getChildCount() + 1));
                textYTDLY.setText(CsgProviderHelper.Format(1,dYTDLY));

                double dDiff = cur.getDouble(cur.getColumnIndex("Diff"));
                textDiff.setTag(Integer.toString(lstData.getChildCount() + 1));
                textDiff.setText(CsgProviderHelper.Format(1,dDiff));

                double dTotalLY = cur.getDouble(cur.getColumnIndex("Total_LY"));
                textTotalLY.setTag(Integer.toString(lstData.getChildCount() + 1));
                textTotalLY.setText(CsgProviderHelper.Format(1,dTotalLY));

                double dCurrentDebt = cur.getDouble(cur.getColumnIndex("Current_Debt"));
                textCurrentDebt.setTag(Integer.toString(lstData.getChildCount() + 1));
                textCurrentDebt.setText(CsgProviderHelper.Format(1,dCurrentDebt));

                cur.moveToNext();
                lstData.addView(tr);
            }
        }
        if(cur != null) cur.close();
        dbC.close();
    }

    /**
     * Handles clicks on the six header cells: it hides the sort icons of the other five columns,
     * shows the clicked one, flips that column's flag and re-sorts.
     */
    public void onClickSortPurchase(View view){
        ImageView imgSortName = (ImageView)findViewById(R.id.imgsortPurName);
        ImageView imgSortVolYTD = (ImageView)findViewById(R.id.imgsortPurYTD);
        ImageView imgSortYTDLY = (ImageView)findViewById(R.id.imgsortPurYTDLY);
        ImageView imgSortDiff = (ImageView)findViewById(R.id.imgsortPurDIFF);
        ImageView imgSortTotalLY = (ImageView)findViewById(R.id.imgsortPurTotalLY);
        ImageView imgSortCurDebt = (ImageView)findViewById(R.id.imgsortPurCurDebt);

        // Views with any other id fall through the switch and do nothing.
        switch (view.getId()){
            // The first click on the name header finds the flag false, so it takes the else
            // branch: the flag becomes true, the "reduce" icon shows and SortData gets false. The
            // second click gives "expand" and true.
            case R.id.textheadPurName:
                if(boolSortName){
                    boolSortName = false;
                    imgSortVolYTD.setVisibility(View.GONE);
                    imgSortYTDLY.setVisibility(View.GONE);
                    imgSortDiff.setVisibility(View.GONE);
                    imgSortTotalLY.setVisibility(View.GONE);
                    imgSortCurDebt.setVisibility(View.GONE);
                    imgSortName.setVisibility(View.VISIBLE);
                    imgSortName.setImageResource(R.drawable.expand);
                    SortData("Vendor_Name",true);
                }else{
                    boolSortName = true;
                    imgSortVolYTD.setVisibility(View.GONE);
                    imgSortYTDLY.setVisibility(View.GONE);
                    imgSortDiff.setVisibility(View.GONE);
                    imgSortTotalLY.setVisibility(View.GONE);
                    imgSortCurDebt.setVisibility(View.GONE);
                    imgSortName.setVisibility(View.VISIBLE);
                    imgSortName.setImageResource(R.drawable.reduce);
                    SortData("Vendor_Name",false);
                }
                break;
            case R.id.textheadVolYTD:
                if (boolSortVolYTD){
                    boolSortVolYTD = false;
                    imgSortName.setVisibility(View.GONE);
                    imgSortYTDLY.setVisibility(View.GONE);
                    imgSortDiff.setVisibility(View.GONE);
                    imgSortTotalLY.setVisibility(View.GONE);
                    imgSortCurDebt.setVisibility(View.GONE);
                    imgSortVolYTD.setVisibility(View.VISIBLE);
                    imgSortVolYTD.setImageResource(R.drawable.expand);
                    SortData("Volumn_YTD",true);
                }else{
                    boolSortVolYTD = true;
                    imgSortName.setVisibility(View.GONE);
                    imgSortYTDLY.setVisibility(View.GONE);
                    imgSortDiff.setVisibility(View.GONE);
                    imgSortTotalLY.setVisibility(View.GONE);
                    imgSortCurDebt.setVisibility(View.GONE);
                    imgSortVolYTD.setVisibility(View.VISIBLE);
                    imgSortVolYTD.setImageResource(R.drawable.reduce);
                    SortData("Volumn_YTD",false);
                }
                break;
            case R.id.textheadYTDLY:
                if (boolSortYTDLY){
                    boolSortYTDLY = false;
                    imgSortVolYTD.setVisibility(View.GONE);
                    imgSortName.setVisibility(View.GONE);
                    imgSortDiff.setVisibility(View.GONE);
                    imgSortTotalLY.setVisibility(View.GONE);
                    imgSortCurDebt.setVisibility(View.GONE);
                    imgSortYTDLY.setVisibility(View.VISIBLE);
                    imgSortYTDLY.setImageResource(R.drawable.expand);
                    SortData("YTD_LY",true);
                }else{
                    boolSortYTDLY = true;
                    imgSortVolYTD.setVisibility(View.GONE);
                    imgSortName.setVisibility(View.GONE);
                    imgSortDiff.setVisibility(View.GONE);
                    imgSortTotalLY.setVisibility(View.GONE);
                    imgSortCurDebt.setVisibility(View.GONE);
                    imgSortYTDLY.setVisibility(View.VISIBLE);
                    imgSortYTDLY.setImageResource(R.drawable.reduce);
                    SortData("YTD_LY",false);
                }
                break;
            case R.id.textheadPurDiff:
                if(boolSortDiff){
                    boolSortDiff= false;
                    imgSortVolYTD.setVisibility(View.GONE);
                    imgSortYTDLY.setVisibility(View.GONE);
                    imgSortName.setVisibility(View.GONE);
                    imgSortTotalLY.setVisibility(View.GONE);
                    imgSortCurDebt.setVisibility(View.GONE);
                    imgSortDiff.setVisibility(View.VISIBLE);
                    imgSortDiff.setImageResource(R.drawable.expand);
                    SortData("Diff",true);
                }else{
                    boolSortDiff = true;
                    imgSortVolYTD.setVisibility(View.GONE);
                    imgSortYTDLY.setVisibility(View.GONE);
                    imgSortName.setVisibility(View.GONE);
                    imgSortTotalLY.setVisibility(View.GONE);
                    imgSortCurDebt.setVisibility(View.GONE);
                    imgSortDiff.setVisibility(View.VISIBLE);
                    imgSortDiff.setImageResource(R.drawable.reduce);
                    SortData("Diff",false);
                }
                break;
            case R.id.textheadTotalLY:
                if(boolSortTotalLY){
                    boolSortTotalLY = false;
                    imgSortVolYTD.setVisibility(View.GONE);
                    imgSortYTDLY.setVisibility(View.GONE);
                    imgSortDiff.setVisibility(View.GONE);
                    imgSortName.setVisibility(View.GONE);
                    imgSortCurDebt.setVisibility(View.GONE);
                    imgSortTotalLY.setVisibility(View.VISIBLE);
                    imgSortTotalLY.setImageResource(R.drawable.expand);
                    SortData("Total_LY",true);

                }else{
                    boolSortTotalLY = true;
                    imgSortVolYTD.setVisibility(View.GONE);
                    imgSortYTDLY.setVisibility(View.GONE);
                    imgSortDiff.setVisibility(View.GONE);
                    imgSortName.setVisibility(View.GONE);
                    imgSortCurDebt.setVisibility(View.GONE);
                    imgSortTotalLY.setVisibility(View.VISIBLE);
                    imgSortTotalLY.setImageResource(R.drawable.reduce);
                    SortData("Total_LY",false);
                }
                break;
            case R.id.textheadPurDebt:
                if(boolSortCurdebt){
                    boolSortCurdebt = false;
                    imgSortVolYTD.setVisibility(View.GONE);
                    imgSortYTDLY.setVisibility(View.GONE);
                    imgSortDiff.setVisibility(View.GONE);
                    imgSortTotalLY.setVisibility(View.GONE);
                    imgSortName.setVisibility(View.GONE);
                    imgSortCurDebt.setVisibility(View.VISIBLE);
                    imgSortCurDebt.setImageResource(R.drawable.expand);
                    SortData("Current_Debt",true);
                }else{
                    boolSortCurdebt = true;
                    imgSortVolYTD.setVisibility(View.GONE);
                    imgSortYTDLY.setVisibility(View.GONE);
                    imgSortDiff.setVisibility(View.GONE);
                    imgSortTotalLY.setVisibility(View.GONE);
                    imgSortName.setVisibility(View.GONE);
                    imgSortCurDebt.setVisibility(View.VISIBLE);
                    imgSortCurDebt.setImageResource(R.drawable.reduce);
                    SortData("Current_Debt",false);
                }
                break;
        }
    }

    /**
     * Uses the shared piechart menu resource, which has the settings item handled below.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_piechart1, menu);
        return true;
    }

    /**
     * The settings item loads the built-in sample rows and restarts this screen; the home item
     * goes back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Inserts the sample rows into the report table before the restart, so the new
            // instance finds data in showData.
            InitialData();
            // Relaunching with the same intent keeps extras such as "showall".
            Intent intent = getIntent();
            finish();
            startActivity(intent);
            return true;
        }
        // After onBackPressed this falls through to the superclass call below rather than
        // returning true.
        if (id == android.R.id.home) {
            // this takes the user 'back', as if they pressed the left-facing triangle icon on the main android toolbar.
            this.onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Turns a JSON array of objects into one ContentValues per object, storing each value as text
     * through getString, so 0.0 is stored as "0.0".
     */
    private ArrayList<ContentValues> toContentValues(String jsondata){
        ArrayList<ContentValues> records = new ArrayList<ContentValues>();
        try{
            // A JSONException, either here or while reading items, ends parsing and returns the
            // records collected so far; malformed input gives an empty list.
            JSONArray jsArr = new JSONArray(jsondata);
            if(jsArr.length() > 0 ){
                for(int index = 0 ; index < jsArr.length(); index ++){
                    ContentValues cv = new ContentValues();
                    JSONObject jsItem = (JSONObject) jsArr.get(index);
                    Iterator<String> keys = jsItem.keys();
                    while (keys.hasNext()){
                        String key = keys.next();
                        // Keys are copied as they appear; a duplicate key cannot occur, since a
                        // JSONObject holds one value per key.
                        String val = jsItem.getString(key);
                        cv.put(key,val);
                    }
                    // An object with no keys stops the whole parse early, and later objects are
                    // dropped.
                    if(cv.size()>0){
                        records.add(cv);
                    }else{
                        return records;
                    }
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return records;
    }

    /**
     * Saves sample vendor rows under the "PURCHASE_BY_VENDOR" report name, used by the settings
     * menu item.
     */
    private void InitialData(){

        // Three vendor rows with all volumes 0.0 and only Current_Debt set.
        String strTables1 = "[{\"Vendor_Name\":\"ร้านตะวันนาคอมพิวเตอร์\",\"Volumn_YTD\":0.0,\"YTD_LY\":0.0,\"Diff\":0.0,\"Total_LY\":0.0,\"Current_Debt\":40660.0},{\"Vendor_Name\":\"บริษัท จัดส่งคอมพิวเตอร์ จำกัด\",\"Volumn_YTD\":0.0,\"YTD_LY\":0.0,\"Diff\":0.0,\"Total_LY\":0.0,\"Current_Debt\":153010.0},{\"Vendor_Name\":\"บริษัท คอมพิวเตอร์ ไซเบอร์ จำกัด\",\"Volumn_YTD\":0.0,\"YTD_LY\":0.0,\"Diff\":0.0,\"Total_LY\":0.0,\"Current_Debt\":257870.0}]";
        ArrayList<String> vals = new ArrayList<String>();
        vals.add(0,strTables1);
        // Each list index maps to a report name; indexes without a name are skipped, and only
        // index 0 has one here.
        for(int index = 0 ; index < vals.size(); index++ ){
            String reportName = "";
            if(index == 0) reportName = "PURCHASE_BY_VENDOR";
            if(reportName.isEmpty()) continue;
            SaveDBReport(reportName, toContentValues(vals.get(index)));
        }
    }

    /**
     * Inserts each row through insertDataReport; every insert that returns 0 or less shows its own
     * short toast, and the remaining rows are still tried.
     */
    private void SaveDBReport(String reportName, ArrayList<ContentValues> cvReport){
        dbCloudReport dbCreport = new dbCloudReport(this);
        for(int index = 0; index < cvReport.size(); index++){
            if( dbCreport.insertDataReport(reportName, cvReport.get(index)) <= 0){
                Toast.makeText(this,"Not Complete",Toast.LENGTH_SHORT).show();
            }
        }
        dbCreport.close();
    }

    /**
     * Decides the report source and wires the source spinner. The order of precedence is the value
     * saved under "executive_source", then the company's s_exec_report_source, then a default that
     * depends on the package.
     */
    private void setupSource(){

        // Kept for the selection listener, which saves the new choice through it.
        dbOptionCookie dbC = new dbOptionCookie(this);
        String sOld = dbC.getString("executive_source","");


        // An empty stored value means no choice has been saved yet, so the company record supplies
        // the source.
        if(sOld.isEmpty()) {
            //no save last spinner position
            dbCompany dbCom = new dbCompany(this);
            Cursor curCom = dbCom.getCompany();
            // A null column value is turned into "", so the checks below see an empty source
            // instead of null.
            if (curCom != null && curCom.getCount() > 0) {
                curCom.moveToFirst();
                sSelectExec = curCom.getString(curCom.getColumnIndex("s_exec_report_source"));
                if (sSelectExec == null) sSelectExec = "";
            }
            if (curCom != null) curCom.close();
            dbCom.close();
        }else{
            // A saved choice overrides the company setting.
            sSelectExec = sOld;
        }

        /////////group source spinner/////////
        Bundle bundle = new Bundle();
        if(_Global.getPackageName().equalsIgnoreCase("com.solverex.eaccditor") ||
                _Global.getPackageName().equalsIgnoreCase("com.solverex.crystalpos")){ //hide 1
            bundle.putString("backenderp","2.มาจาก Formula ที่บริษัท");
            bundle.putString("accountant","3.มาจากผู้ทำบัญชี (Outsource)");
            bundle.putString("accounting_firm","1.มาจากสำนักงานบัญชี");
        }else if(_Global.getPackageName().equalsIgnoreCase("com.solverex.technopos2")){
            bundle.putString("storage","1.มาจาก cloud storage");
        }else{
            bundle.putString("backenderp","3.มาจาก Formula ที่บริษัท");
            bundle.putString("accountant","4.มาจากผู้ทำบัญชี (Outsource)");
            bundle.putString("accounting_firm","2.มาจากสำนักงานบัญชี");
            bundle.putString("storage","1.มาจาก cloud storage");
        }

        // The spinner entries come from the four parallel arrays in fixed order.
        final Spinner spExecreport = (Spinner)findViewById(R.id.spExecreport);
        CustomAdapter adapter = new CustomAdapter(getApplicationContext(), intImgRes, strDataSource,sExecAdapterVal);
        spExecreport.setAdapter(adapter);
        // Records the adapter's starting position before any setSelection, so the listener
        // compares later callbacks against it.
        iCurrentSelection9 = spExecreport.getSelectedItemPosition();
        if(sSelectExec == null){

        }else if(!sSelectExec.isEmpty()) {
            // Moves the spinner to the entry for the chosen source key; the position is looked up
            // by CustomAdapter.getPosition.
            spExecreport.setSelection(adapter.getPosition(sSelectExec));
        }else{
            // When no source is stored, the default depends on the package, and the spinner is
            // moved to match it.
            if(_Global.getPackageName().equalsIgnoreCase("com.solverex.technopos2"))
                sSelectExec = "storage";
            else
                sSelectExec = "backenderp";
            spExecreport.setSelection(adapter.getPosition(sSelectExec));
            iCurrentSelection9 = spExecreport.getSelectedItemPosition();
        }
        // A position that differs from the last one seen maps to a source key, saves it and
        // reloads the report; a repeat of the same position only updates iCurrentSelection9.
        spExecreport.setOnItemSelectedListener(new  AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if(iCurrentSelection9!= position){
                    // The position is used as the index into sExecAdapterVal, so the adapter order
                    // must match that array.
                    sSelectExec=sExecAdapterVal[position];
                    // Saving here makes the next launch start from this source through the sOld
                    // branch above.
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
     * Refreshes labels and then shows either the report panel or the no-data panel, depending on
     * whether rows for "PURCHASE_BY_VENDOR" and the current source exist.
     */
    private void showData(){
        LinearLayout llShow = (LinearLayout)findViewById(R.id.llShow);
        LinearLayout llNo = (LinearLayout)findViewById(R.id.llNodata);

        // Runs again on every reload, so the translation pass also follows source changes made in
        // the spinner.
        getTranslateHead();

        dbCloudReport dbCreport = new dbCloudReport(this);

        // The existence check comes before any loading, so downloadCompany and LoadData run only
        // when data is present.
        if(dbCreport.checkDataTb("PURCHASE_BY_VENDOR",sSelectExec)){
            llShow.setVisibility(View.VISIBLE);
            llNo.setVisibility(View.GONE);

            // Company header texts are filled before the rows; LoadData then sets the date and
            // source texts from the first report row.
            downloadCompany();
            LoadData();
        }else{
            llShow.setVisibility(View.GONE);
            llNo.setVisibility(View.VISIBLE);
        }
        dbCreport.close();
    }


}
