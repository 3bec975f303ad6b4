/*
 * Shows an accounts payable report in two tables: a per-vendor summary of outstanding debt and an
 * aging table by overdue bucket, both read from the local report store for one chosen data source.
 * onCreate loads translated labels and sets up a seek bar that resizes both tables. setupSource
 * then picks the source key, and showData checks for data and fills the tables. Picking another
 * source in the spinner saves the key and redraws. The settings menu item inserts built-in sample
 * rows and restarts the activity. sSelectExec carries the current source key into every report
 * query.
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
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

public class ReportAccountPayableActivity extends AppCompatActivity {

    /**
     * Set in onCreate before any use; showData opens dbCloudReport with it.
     */
    Context ctx;
    /**
     * Both tables are resized together by the zoom listener; ReloadAllItems finds them again by
     * the same ids to fill them.
     */
    TableLayout tlReport,tlReport1;
    SeekBar sbZoom;
    /**
     * Fallback label texts keyed by view id name, passed to genView; names without an entry give
     * null. Rebuilt on each getTranslateHead call.
     */
    ContentValues cvText;

    /**
     * Id names of optional columns in the header and item rows; bView1 is the parallel visibility
     * flag for each. All flags are false, so every column found is hidden unless the intent
     * carries "showall".
     */
    String[] sView1 = {"llPurchYtd","llTurnover","llNumof","llPurchLy"};
    boolean[] bView1 = {false,false,false,false};

    /**
     * Width factor derived from the seek bar; 1 means the base table width of 700 dp.
     */
    double iZoom = 1;
    /**
     * Seek bar runs 0..200 and iHalf is its midpoint, where the zoom factor is exactly 1.
     */
    int iMax = 100 * 2;
    int iHalf = 100;

    /**
     * Current data source key, one of sExecAdapterVal or empty; setupSource fills it and
     * ReloadAllItems and showData query with it.
     */
    String sSelectExec = "";

    /**
     * Last known spinner position, so selection callbacks that do not change the position are
     * ignored.
     */
    int iCurrentSelection9 = 0;
    /**
     * Source keys at the same indexes as the labels in strDataSource and the images in intImgRes;
     * spinner position i selects key i.
     */
    String[] sExecAdapterVal = {"storage","accounting_firm","backenderp","accountant"};
    String[] strDataSource = {
            "1.มาจาก cloud storage",
            "2.มาจากสำนักงานบัญชี",
            "3.มาจาก Formula ที่บริษัท",
            "4.มาจากผู้ทำบัญชี (Outsource)"};
    /**
     * The same image is used for all four spinner entries.
     */
    int[] intImgRes = {
            R.drawable.server_storage1,
            R.drawable.server_storage1,
            R.drawable.server_storage1,
            R.drawable.server_storage1,
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the layout is set.
        CsgProviderHelper.getDefaultUser(this);

        setContentView(R.layout.activity_reportaccpayable);

        ctx = this;

        // Must follow setContentView, because translated labels are applied by searching the
        // window's decor view.
        getTranslateHead();

        setTitle("ยอดเจ้าหนี้คงค้างและช่วงอายุหนี้(Aging)");
        ((TextView)findViewById(R.id.txtDoc)).setText("ยอดเจ้าหนี้คงค้างและช่วงอายุหนี้(Aging)");

        tlReport = (TableLayout) findViewById(R.id.tboverallar);
        tlReport1 = (TableLayout) findViewById(R.id.tbaraging);

        // Screen density, used to turn the 700 dp base width into pixels.
        final float scale = ctx.getResources().getDisplayMetrics().density;

        sbZoom = (SeekBar) findViewById(R.id.sbZoom);
        sbZoom.setMax(iMax);
        // Set before the listener exists, so this call resizes nothing.
        sbZoom.setProgress(iMax / 2);

        sbZoom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Maps progress to a factor: 100 gives 1, 200 gives 1 + 100/140 ≈ 1.71, and 0
                // gives 1 − 100/140 ≈ 0.29.
                iZoom = 1 + (double)(progress - iHalf) / (double)(iHalf + 40);

                // Despite its name this is a pixel width: 700 dp times density times zoom.
                int iDpi = (int)(700 * scale * iZoom);

                // Replacing the layout params fixes the width while keeping the height wrapped to
                // the rows. The LinearLayout params type assumes the tables sit in a LinearLayout.
                tlReport.setLayoutParams(new LinearLayout.LayoutParams(iDpi, LinearLayout.LayoutParams.WRAP_CONTENT));
                tlReport1.setLayoutParams(new LinearLayout.LayoutParams(iDpi, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        });

        // This call does reach the listener: progress 25 gives zoom 1 − 75/140 ≈ 0.464, so each
        // table starts about 325 dp wide.
        sbZoom.setProgress((iMax / 8));

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // setupSource must run before showData, since it sets sSelectExec, which the data check
        // and the query both use.
        setupSource();
        showData();

    }

    /**
     * Each click moves progress by 5, about 0.036 of zoom; SeekBar clamps the result to 0..iMax.
     */
    public void onClickZoomIn(View v){
        sbZoom.setProgress(sbZoom.getProgress()+5);
    }

    public void onClickZoomOut(View v){
        sbZoom.setProgress(sbZoom.getProgress()-5);
    }

    /**
     * Looks up each optional column by id name at run time. Rows whose layout lacks that id get
     * null and are skipped.
     */
    private void setColunmVisable(View v){

        // With the "showall" extra present, columns keep the visibility set in their layouts.
        if(getIntent().getStringExtra("showall") != null) return;

        for(int i=0;i<sView1.length;i++){
            String _id = sView1[i];

            int resId = getResources().getIdentifier(_id, "id", getPackageName());
            LinearLayout item = (LinearLayout) v.findViewById(resId);

            if(item != null) {
                if(bView1[i]){
                    item.setVisibility(View.VISIBLE);
                }
                else{
                    item.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Only these two views get default text.
     */
    private void setCvTextDefault(){
        cvText = new ContentValues();
        cvText.put("txtComName","บริษัท: ");
        cvText.put("txtDateDoc","วันที่: ");
    }

    /**
     * Loads the translated texts stored for "REPORT_EXECUTIVE" in the user's language and applies
     * each to the view whose id name it carries. When fewer than two rows exist, the texts are
     * regenerated and queried again first.
     */
    private void getTranslateHead(){

        setCvTextDefault();

        dbUserProfile db = new dbUserProfile(this);
        String sLang = db.getMyLanguage();

        dbTranslate dbT = new dbTranslate(this);
        String sActivityName = "REPORT_EXECUTIVE";

        Cursor cursor = dbT.getAllItemFromActivity(sActivityName,sLang);

        if(cursor != null){
            // Positions on the first row; the loops then read iCnt rows, advancing once per row.
            cursor.moveToFirst();

            int iCnt = cursor.getCount();

            if(iCnt > 0) {
                String sViewName = "";
                String sViewName_Define = "";
                String sViewname_type = "";

                // A single stored row counts as incomplete, so regeneration happens then too; zero
                // rows are handled in the else branch.
                if(iCnt < 2) {
                    dbT.genTextFromExecutive(null);
                    dbT.genEmptyTextExecutive(sLang);

                    cursor.close();
                    cursor = dbT.getAllItemFromActivity(sActivityName,sLang);
                    cursor.moveToFirst();
                    iCnt = cursor.getCount();
                }

                for(int i=0;i<iCnt;i++){
                    sViewName = cursor.getString(cursor.getColumnIndex("s_translate_item_r_id"));
                    sViewName_Define = cursor.getString(cursor.getColumnIndex("s_translate_item_text"));
                    sViewname_type = cursor.getString(cursor.getColumnIndex("s_translate_item_type"));

                    int resId = 0;

                    // getIdentifier returns 0 for names not in this app, and those rows are
                    // skipped.
                    resId = getResources().getIdentifier(sViewName, "id", getPackageName());
                    if(resId > 0) {
                        // The decor view is passed so any view in the window can be matched; the
                        // last argument is the cvText fallback for that view name.
                        dbT.genView(this,getWindow().getDecorView(),resId, sViewName_Define,sViewname_type, sViewName, sLang, sActivityName,cvText.getAsString(sViewName));
                    }
                    cursor.moveToNext();
                }
            }
            else{
                // Zero rows: generate the texts, then re-query and apply them as above.
                dbT.genTextFromExecutive(null);
                dbT.genEmptyTextExecutive(sLang);

                cursor.close();
                cursor = dbT.getAllItemFromActivity(sActivityName,sLang);
                if(cursor != null){
                    cursor.moveToFirst();

                    iCnt = cursor.getCount();
                    String sViewName = "";
                    String sViewName_Define = "";
                    String sViewname_type = "";

                    int resId = 0;

                    for(int i=0;i<iCnt;i++){
                        sViewName = cursor.getString(cursor.getColumnIndex("s_translate_item_r_id"));
                        sViewName_Define = cursor.getString(cursor.getColumnIndex("s_translate_item_text"));
                        sViewname_type = cursor.getString(cursor.getColumnIndex("s_translate_item_type"));

                        resId = getResources().getIdentifier(sViewName, "id", getPackageName());

                        if(resId > 0) {
                            dbT.genView(this,getWindow().getDecorView(),resId, sViewName_Define, sViewname_type, sViewName, sLang, sActivityName, cvText.getAsString(sViewName));
                        }
                        cursor.moveToNext();
                    }
                }
            }

            // Only the last cursor assigned is closed here. Cursors that were replaced by a
            // re-query were closed just before it.
            cursor.close();
        }
        // The translation helper is closed after the cursor.
        dbT.close();
    }

    /**
     * Shows the company code with the company name when a company record exists, otherwise the
     * code alone; the org code is shown in both cases.
     */
    private void downloadCompany(){
        dbCompany dbComp = new dbCompany(this);

        Cursor cursor = dbComp.getCompany();
        int iCnt = (cursor != null ? cursor.getCount() : 0);

        TextView txtCompany = (TextView) findViewById(R.id.txtCompany);
        TextView txtOrgCode = (TextView) findViewById(R.id.txtOrgCode);

        if(iCnt > 0){
            String sCompany = cursor.getString(cursor.getColumnIndex("s_company_name"));

            txtCompany.setText(_Global.getCompanyCode() + " " + sCompany);
            txtOrgCode.setText(_Global.getOrgCode());
        }
        else{
            txtCompany.setText(_Global.getCompanyCode());
            txtOrgCode.setText(_Global.getOrgCode());
        }

        if(cursor != null){
            cursor.close();
        }
        dbComp.close();
    }

    /**
     * Nothing is reloaded here; data is drawn only in onCreate and on a spinner change.
     */
    @Override
    protected void onResume() {
        super.onResume();

    }
    /**
     * Rebuilds both tables from the accounts payable query for the current source. Every cursor
     * row produces a summary row and an aging row, but at most one of them is added.
     */
    private  void ReloadAllItems(){

        dbCloudReport dbRe = new dbCloudReport(this);
        Cursor cursor = dbRe.GetDataReportAccPayable("",sSelectExec);

        TableLayout table = (TableLayout) findViewById(R.id.tboverallar);
        final LayoutInflater inflater = getLayoutInflater();

        TableLayout table2 = (TableLayout) findViewById(R.id.tbaraging);
        final LayoutInflater inflater1 = getLayoutInflater();

        // Clearing first keeps repeated calls, such as after a spinner change, from adding
        // duplicate rows.
        table.removeAllViews();
        table2.removeAllViews();

        TableRow rowhead = (TableRow) inflater.inflate(R.layout.table_reportaccpay_head, table, false);
        // With attachToRoot false the inflated row only takes layout params from table; it is
        // attached to table2 below.
        TableRow rowhead2 = (TableRow) inflater1.inflate(R.layout.table_reportaccpay_aging_head, table, false);

        setColunmVisable(rowhead);
        setColunmVisable(rowhead2);

        table.addView(rowhead);
        table2.addView(rowhead2);

        // A query with no rows shows the no-data panel, even when showData's existence check
        // passed.
        if(cursor.getCount()>0) {

            ((TextView) findViewById(R.id.txtDocDate)).setText(_Global.toInputDateFormat(cursor.getString(cursor.getColumnIndex("LastUpdate")), PosColumnNames.YMDHMS, null));
            ((TextView) findViewById(R.id.txtNextDate)).setText(_Global.toInputDateFormat(cursor.getString(cursor.getColumnIndex("NextUpdate")), PosColumnNames.YMDHMS, null));
            ((TextView) findViewById(R.id.txtSource)).setText(AppHelper.checkNameSource(cursor.getString(cursor.getColumnIndex("s_report_source"))));

            // The s-prefixed doubles hold one row's values; the "1" variants hold the raw value
            // before rounding.
            String sNo = "1";
            String sVendor_name = "";
            double sCurrent_Debt1 = 0;
            double sCurrent_Debt = 0;
            double sPurchase_Volume_YTD1 = 0;
            double sPurchase_Volume_YTD = 0;
            double sTurnover1 = 0;
            double sTurnover = 0;
            double sNum_of_Overdue1 = 0;
            double sNum_of_Overdue = 0;
            double sTotal_Purchase_LY1 = 0;
            double sTotal_Purchase_LY = 0;
            double sBF1 = 0;
            double sBF2 = 0;
            double sBF3 = 0;
            double sOverdue = 0;
            double sTotal_AP = 0;
            // iCount numbers every cursor row; iCount2 and iCount3 give separate running numbers
            // for each table.
            int iCount = 0;
            int iCount2 = 0;
            int iCount3 = 0;
            for (int i = 0; i < cursor.getCount(); i++) {
                ContentValues cv = new ContentValues();

                iCount += 1;
                sNo = String.valueOf(iCount);

                final TableRow row = (TableRow) inflater.inflate(R.layout.table_reportaccpay_item, table, false);
                // The header is already a child, so the first item row gets tag "2".
                row.setTag(Integer.toString(table.getChildCount() + 1));

                setColunmVisable(row);

                TextView textNo1 = (TextView) row.findViewById(R.id.textNo1);
                textNo1.setText(sNo);
                textNo1.setTag(Integer.toString(table.getChildCount() + 1));

                sVendor_name = cursor.getString(cursor.getColumnIndex("Vendor_Name"));
                sCurrent_Debt1 = cursor.getDouble(cursor.getColumnIndex("Current_Debt"));
                // Rounded to two decimals with ToDecimalPlaces before formatting, for example
                // 40660.456 becomes 40660.46.
                sCurrent_Debt = ToDecimalPlaces(sCurrent_Debt1,2);
                sPurchase_Volume_YTD1 = cursor.getDouble(cursor.getColumnIndex("Purchase_Volume_YTD"));
                sPurchase_Volume_YTD = ToDecimalPlaces(sPurchase_Volume_YTD1,2);
                sTurnover1 = cursor.getDouble(cursor.getColumnIndex("Turnover"));
                sTurnover = ToDecimalPlaces(sTurnover1,2);
                sNum_of_Overdue1 = cursor.getDouble(cursor.getColumnIndex("Num_of_Overdue"));
                sNum_of_Overdue = ToDecimalPlaces(sNum_of_Overdue1,2);
                sTotal_Purchase_LY1 = cursor.getDouble(cursor.getColumnIndex("Total_Purchase_LY"));
                sTotal_Purchase_LY = ToDecimalPlaces(sTotal_Purchase_LY1,2);

                TextView textName1 = (TextView) row.findViewById(R.id.textName1);
                textName1.setText(sVendor_name);

                TextView textCurrent_Debt1 = (TextView) row.findViewById(R.id.textCurDebt1);
                textCurrent_Debt1.setText(CsgProviderHelper.Format(1, sCurrent_Debt));

                TextView textPurYTD = (TextView) row.findViewById(R.id.textPurYTD1);
                textPurYTD.setText(CsgProviderHelper.Format(1, sPurchase_Volume_YTD));

                TextView textTurnOver = (TextView) row.findViewById(R.id.textTurnOver1);
                textTurnOver.setText(CsgProviderHelper.Format(1, sTurnover));

                TextView textNumOfOverdue = (TextView) row.findViewById(R.id.textNumOfOverdue1);
                textNumOfOverdue.setText(CsgProviderHelper.Format(1, sNum_of_Overdue));

                TextView textTotalPurLy = (TextView) row.findViewById(R.id.textTotalPurLy1);
                textTotalPurLy.setText(CsgProviderHelper.Format(1, sTotal_Purchase_LY));

                // Aging bucket amounts and totals, rounded the same way.
                sBF1 = cursor.getDouble(cursor.getColumnIndex("BF1"));
                sBF1 = ToDecimalPlaces(sBF1,2);
                sBF2 = cursor.getDouble(cursor.getColumnIndex("BF2"));
                sBF2 = ToDecimalPlaces(sBF2,2);
                sBF3 = cursor.getDouble(cursor.getColumnIndex("BF3"));
                sBF3 = ToDecimalPlaces(sBF3,2);
                sOverdue = cursor.getDouble(cursor.getColumnIndex("Overdue"));
                sOverdue = ToDecimalPlaces(sOverdue,2);
                sTotal_AP = cursor.getDouble(cursor.getColumnIndex("Total_AP"));
                sTotal_AP = ToDecimalPlaces(sTotal_AP,2);

                final TableRow row2 = (TableRow) inflater1.inflate(R.layout.table_reportaccpay_aging, table, false);

                row.setTag(Integer.toString(table.getChildCount() + 1));

                TextView textNo = (TextView) row2.findViewById(R.id.textNo2_1);
                textNo.setText(sNo);
                textNo.setTag(Integer.toString(table.getChildCount() + 1));

                TextView textName2 = (TextView) row2.findViewById(R.id.textName2_1);
                textName2.setText(sVendor_name);

                TextView text1 = (TextView) row2.findViewById(R.id.text030_1);
                text1.setText(CsgProviderHelper.Format(1, sBF1));

                TextView text2 = (TextView) row2.findViewById(R.id.text3160_1);
                text2.setText(CsgProviderHelper.Format(1, sBF2));

                TextView text3 = (TextView) row2.findViewById(R.id.text61_1);
                text3.setText(CsgProviderHelper.Format(1, sBF3));

                TextView texOverdue = (TextView) row2.findViewById(R.id.textOverdue1);
                texOverdue.setText(CsgProviderHelper.Format(1, sOverdue));

                TextView textTotalAP = (TextView) row2.findViewById(R.id.textTotalAP1);
                textTotalAP.setText(CsgProviderHelper.Format(1, sTotal_AP));

                // Rows with a null vendor name are read but added to neither table.
                if(sVendor_name != null){
                    // An empty Total_AP marks a summary-only row, which goes to the first table.
                    // Any other value sends the aging row to the second table. Example: three
                    // summary rows followed by three aging rows are numbered 1–3 in each table,
                    // while iCount reaches 6.
                    if(cursor.getString(cursor.getColumnIndex("Total_AP")).isEmpty()){

                        iCount2 += 1;
                        sNo = String.valueOf(iCount2);

                        textNo1.setText(sNo);
                        table.addView(row);
                    }
                    else{

                        iCount3 += 1;
                        sNo = String.valueOf(iCount3);

                        textNo.setText(sNo);
                        table2.addView(row2);

                    }
                }

                // Advanced once per iteration, so the loop reads exactly getCount rows.
                cursor.moveToNext();

            }
        }else{
            LinearLayout showNoData =(LinearLayout) findViewById(R.id.llShow);
            LinearLayout NoData =(LinearLayout) findViewById(R.id.llNodata);

            showNoData.setVisibility(View.GONE);
            NoData.setVisibility(View.VISIBLE);
        }

        // The cursor and the report helper are closed after both tables are filled.
        cursor.close();
        dbRe.close();



    }

    /**
     * Rounds half up to the given number of decimals: scales by 10^decimal, rounds to a whole
     * number, then scales back. For 2 decimals, 1.005 is computed as 100.49999… and gives 1.0,
     * because of binary floating point. A negative decimal count throws.
     */
    private double ToDecimalPlaces(double iPlaces, int decimal)
    {
        if (decimal < 0)
        {
            throw new IllegalArgumentException();
        }

        long factor =(long)Math.pow(10, decimal);
        double number = iPlaces * factor;
        double tmp = Math.round(number);

        return tmp / factor;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_piechart1, menu);
        // Returning true makes the menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Inserts the sample report rows, then restarts this activity with the same intent so
        // onCreate reloads everything.
        if (id == R.id.action_settings) {
            InitialData();
            Intent intent = getIntent();
            finish();
            startActivity(intent);
            return true;
        }

        // Home acts as back and then still reaches the superclass handler.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Turns a JSON array of objects into one ContentValues per object, with every value stored as
     * its string form (40660.0 becomes "40660.0"). Parsing stops at the first empty object. A JSON
     * error is printed and the rows gathered so far are returned; invalid text gives an empty
     * list.
     */
    private ArrayList<ContentValues> toContentValues(String sContent) {
        ArrayList<ContentValues> arrContentValues = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(sContent);

            if (jsonArray.length() > 0) {
                for (int j = 0; j < jsonArray.length(); j++) {
                    ContentValues cv = new ContentValues();
                    JSONObject obj = (JSONObject) jsonArray.get(j);
                    Iterator<String> iterator = obj.keys();

                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        cv.put(key, obj.getString(key));
                    }
                    if(cv.size() > 0){
                        arrContentValues.add(cv);
                    }
                    else{
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return arrContentValues;
    }

    /**
     * Builds three sample JSON sets and stores each under a report type. Position 0 holds vendor
     * summary fields and is saved as "AP_AGING", the type showData checks for. Position 1 holds
     * bucket amounts with Total_AP and is saved as "ACCOUNT_PAYABLE_2". Position 2 holds bucket
     * labels and is saved as "ACCOUNT_PAYABLE_3".
     */
    private void InitialData() {
        String sStoreJson_AcPayable_01 = "[{\"Vendor_Name\":\"ร้านตะวันนาคอมพิวเตอร์\",\"Current_Debt\":40660.0,\"Purchase_Volume_YTD\":0.0,\"Turnover\":0.0,\"Num_of_Overdue\":1.0,\"Total_Purchase_LY\":0.0},{\"Vendor_Name\":\"บริษัท จัดส่งคอมพิวเตอร์ จำกัด\",\"Current_Debt\":153010.0,\"Purchase_Volume_YTD\":0.0,\"Turnover\":0.0,\"Num_of_Overdue\":1.0,\"Total_Purchase_LY\":0.0},{\"Vendor_Name\":\"บริษัท คอมพิวเตอร์ ไซเบอร์ จำกัด\",\"Current_Debt\":257870.0,\"Purchase_Volume_YTD\":0.0,\"Turnover\":0.0,\"Num_of_Overdue\":0.0,\"Total_Purchase_LY\":0.0}]";
        String sStoreJson_AcPayable_02 = "[{\"Vendor_Name\":\"บริษัท คอมพิวเตอร์ ไซเบอร์ จำกัด\",\"BF1\":235400.0,\"BF2\":0.0,\"BF3\":0.0,\"BF4\":0.0,\"BF5\":0.0,\"BF6\":0.0,\"Overdue\":0.0,\"Total_AP\":235400.0},{\"Vendor_Name\":\"บริษัท จัดส่งคอมพิวเตอร์ จำกัด\",\"BF1\":0.0,\"BF2\":0.0,\"BF3\":0.0,\"BF4\":0.0,\"BF5\":0.0,\"BF6\":0.0,\"Overdue\":51360.0,\"Total_AP\":51360.0},{\"Vendor_Name\":\"ร้านตะวันนาคอมพิวเตอร์\",\"BF1\":0.0,\"BF2\":0.0,\"BF3\":0.0,\"BF4\":0.0,\"BF5\":0.0,\"BF6\":0.0,\"Overdue\":27820.0,\"Total_AP\":27820.0}]";
        String sAP_AGING = "[{\"BF1\":\"0-30\",\"BF2\":\"31-60\",\"BF3\":\"61+\",\"BF4\":0,\"BF5\":0,\"BF6\":0}]";

        ArrayList<String> list = new ArrayList<>();

        list.add(0,sStoreJson_AcPayable_01);
        list.add(1,sStoreJson_AcPayable_02);
        list.add(2,sAP_AGING);

        // The switch ties each list index to its report type, so list order must match these
        // cases.
        for (int i = 0; i < list.size(); i++) {
            switch (i){
                case 0:
                    SaveDBReport("AP_AGING", toContentValues(list.get(i)));
                    break;
                case 1 :
                    SaveDBReport("ACCOUNT_PAYABLE_2",toContentValues(list.get(i)));
                    break;
                case 2 :
                    SaveDBReport("ACCOUNT_PAYABLE_3",toContentValues(list.get(i)));
                    break;
            }
        }
    }

    /**
     * Inserts each row under the given report type. A non-positive insert id shows a toast for
     * that row, and the remaining rows are still inserted.
     */
    private void SaveDBReport(String sType, ArrayList<ContentValues> listContent) {
        dbCloudReport dbRe = new dbCloudReport(this);
        ContentValues cv = null;
        for (int i = 0; i<listContent.size();i++){
            cv = listContent.get(i);

            long index = dbRe.insertDataReport(sType,cv);
            if(index <=0 ){
                Toast.makeText(this,"Not Complete",Toast.LENGTH_SHORT).show();
            }
        }
        dbRe.close();
    }

    /**
     * Decides the source key in this order: the "executive_source" cookie, then the company
     * record's s_exec_report_source, then a default chosen by package name. It then binds the
     * spinner and saves new choices.
     */
    private void setupSource() {

        final dbOptionCookie dbC = new dbOptionCookie(this);
        String sSelectExecTemp = dbC.getString("executive_source", "");
        if(sSelectExecTemp.isEmpty()){
            dbCompany dbComp = new dbCompany(this);
            Cursor cursorComp = dbComp.getCompany();
            int iCountComp = (cursorComp != null ? cursorComp.getCount() : 0);
            if (iCountComp > 0) {
                cursorComp.moveToFirst();
                sSelectExec = cursorComp.getString(cursorComp.getColumnIndex("s_exec_report_source"));
                if (sSelectExec == null) {
                    sSelectExec = "";
                }
            }
            if (cursorComp != null) {
                cursorComp.close();
            }
            dbComp.close();
        }
        else{
            sSelectExec = sSelectExecTemp;
        }

        Bundle data = new Bundle();
        if(_Global.getPackageName().equalsIgnoreCase("com.solverex.eaccditor") || _Global.getPackageName().equalsIgnoreCase("com.solverex.crystalpos")){
            data.putString("backenderp", "2.มาจาก Formula ที่บริษัท");
            data.putString("accountant", "3.มาจากผู้ทำบัญชี (Outsource)");
            data.putString("accounting_firm", "1.มาจากสำนักงานบัญชี");
        }
        else if (_Global.getPackageName().equalsIgnoreCase("com.solverex.technopos2")) {
            data.putString("storage", "1.มาจาก cloud storage");
        }
        else{
            data.putString("backenderp", "3.มาจาก Formula ที่บริษัท");
            data.putString("accountant", "4.มาจากผู้ทำบัญชี (Outsource)");
            data.putString("accounting_firm", "2.มาจากสำนักงานบัญชี");
            data.putString("storage", "1.มาจาก cloud storage");
        }

        Spinner spin = (Spinner) findViewById(R.id.spExecreport);
        // The adapter holds the labels, images and keys; getPosition turns a key back into a
        // spinner index.
        CustomAdapter customAdapter=new CustomAdapter(getApplicationContext(),intImgRes,strDataSource,sExecAdapterVal);
        spin.setAdapter(customAdapter);

        // Records the position right after the adapter is set, before any stored key is applied.
        iCurrentSelection9 = spin.getSelectedItemPosition();

        if(sSelectExec != null){
            if(!sSelectExec.isEmpty()){
                // The stored key is mapped to an adapter position through
                // customAdapter.getPosition. When no source has been chosen, a default key is
                // assigned by package and the spinner is moved to that key.
                spin.setSelection(customAdapter.getPosition(sSelectExec));
            }
            else{
                // With no stored or company key, one package defaults to "storage" and all others
                // to "backenderp".
                if(_Global.getPackageName().equalsIgnoreCase("com.solverex.technopos2")){
                    sSelectExec = "storage";
                }
                else{
                    sSelectExec = "backenderp";
                }
                spin.setSelection(customAdapter.getPosition(sSelectExec));
                // Updated to the default position so the first selection callback does not count
                // as a change.
                iCurrentSelection9 = spin.getSelectedItemPosition();
            }
        }

        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()   {
            public void onItemSelected(AdapterView<?> parent, View view, final int iItem, long id) {

                // A real change saves the new key to the cookie, so the next launch starts with
                // it, and redraws the report.
                if(iCurrentSelection9 != iItem){
                    sSelectExec = sExecAdapterVal[iItem];
                    dbC.setString("executive_source",sSelectExec);

                    showData();
                }

                iCurrentSelection9 = iItem;
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Reapplies translated labels, then shows the report only when "AP_AGING" data exists for the
     * current source. Otherwise the no-data panel is shown.
     */
    private void showData(){

        LinearLayout showData =(LinearLayout) findViewById(R.id.llShow);
        LinearLayout showNoData =(LinearLayout) findViewById(R.id.llNodata);
        getTranslateHead();
        dbCloudReport dbR = new dbCloudReport(ctx);
        if(dbR.checkDataTb("AP_AGING",sSelectExec)){
            showData.setVisibility(View.VISIBLE);
            showNoData.setVisibility(View.GONE);
            downloadCompany();
            ReloadAllItems();
        }
        else{
            showData.setVisibility(View.GONE);
            showNoData.setVisibility(View.VISIBLE);
        }
        dbR.close();
    }
}
