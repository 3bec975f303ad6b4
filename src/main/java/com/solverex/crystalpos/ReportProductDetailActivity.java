/*
 * Shows a product detail report from the local report database in two tables. Rows with a null
 * Min_Price_Vendor_Name go to tbReport and all other rows go to TbReportPHS. onCreate applies
 * translated headings, wires a zoom seek bar that resizes both tables and picks the report source
 * with setupSource. onResume then calls showData, which checks that data exists for that source,
 * fills the company header and starts LoadData1. LoadData1 adds one row per main-thread message,
 * and each message shares the open cursor and the counters iShow1, iShow2, iRow and iLoadGen. The
 * boolTerminated flag, set by back or up navigation, and a change of iLoadGen both stop a fill
 * that is still queued.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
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

public class ReportProductDetailActivity extends AppCompatActivity {

    boolean boolReload = true;
    /**
     * Set to true by the back key and by up navigation, reset by showData. onResume reads it to
     * choose between an immediate reload and a delayed one.
     */
    boolean boolTerminated = false;
    Context ctx;
    TableLayout tlReport, tlReport1;
    /**
     * Resource id names of column containers. setColunmVisable shows or hides each one from bView1
     * at the same index, so the two arrays must keep the same length and order.
     */
    String[] sView1 = {
            "llBalQty","llSalePrice","llPurchPrice","llProdGroup"};
    /**
     * Every entry is false, so each listed column is hidden unless the intent carries the
     * "showall" extra.
     */
    boolean[] bView1 = {false,false,false,false};
    /**
     * Default label texts keyed by view id name. getTranslateHead passes them to genView as the
     * fallback for each translated view.
     */
    ContentValues cvText;
    SeekBar sbZoom;
    /**
     * Width multiplier derived from the seek bar progress in onProgressChanged.
     */
    double iZoom = 1;
    int iMax = 200;
    /**
     * Progress value at which the zoom factor is exactly 1: 100 when iMax is 200.
     */
    int iHalf = iMax / 2;
    /**
     * Current report source key. It is passed to every report query and to checkDataTb, so
     * changing it changes which rows are loaded.
     */
    String sSelectExec="";
    //ตัวแปร Adapter
    int iCurrentSelection9 = 0;
    /**
     * Source keys indexed by spinner position. They line up with the labels in strDataSource and
     * the icons in intImgRes, so all three arrays must stay in the same order.
     */
    String[] sExecAdapterVal = { "storage", "accounting_firm", "backenderp","accountant"};//Item
    String[] strDataSource={"1.มาจาก cloud storage","2.มาจากสำนักงานบัญชี","3.มาจาก Formula ที่บริษัท","4.มาจากผู้ทำบัญชี (Outsource)"};
    int[] intImgRes={R.drawable.server_storage1,R.drawable.server_storage1,R.drawable.server_storage1,R.drawable.server_storage1};
    /**
     * Makes the first spinner change after setup only store the key, because onResume performs the
     * first load itself.
     */
    boolean isFirstTime=true;
    /**
     * Counts the rows added to the vendor table; LoadData1 and LoadData2 reset it to 0.
     */
    int iRow = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_reportproduct_detail);
        setTitle("รายการสินค้าที่ซื้อสูงสุด-ต่ำสุดในรอบปี");
        TextView tv = (TextView) findViewById(R.id.txtDoc);
        tv.setText("รายการสินค้าที่ซื้อสูงสุด-ต่ำสุดในรอบปี");
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        ctx=this;
        // Runs after setContentView because genView is given the window's decor view and looks up
        // the views by id inside it.
        getTranslateHead();
        tlReport = (TableLayout)findViewById(R.id.tbReport);
        tlReport1 = (TableLayout)findViewById(R.id.TbReportPHS);
        // Screen density converts the 700-unit base width of the tables into pixels.
        final float scale = getResources().getDisplayMetrics().density;
        sbZoom = (SeekBar)findViewById(R.id.sbZoom);
        sbZoom.setMax(iMax);
        // Progress is set to the midpoint before the listener is attached, so no resize happens at
        // this point.
        sbZoom.setProgress(iMax / 2);

        sbZoom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // The int difference is divided by a double, so the result keeps its fraction.
                // Progress 25 gives 1 + (25 - 100) / 140 ≈ 0.464, and progress 200 gives ≈ 1.714.
                iZoom =  1 + ((progress - iHalf) / (double) 140);
                // On a density of 2 at progress 25, the width is 700 × 2 × 0.464 ≈ 650 px.
                int width = (int) (700 * scale * iZoom);
                // Both tables get the same width, so the two reports zoom together.
                tlReport.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
                tlReport1.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

        });
        // Set after the listener is attached, so onProgressChanged fires and the tables start
        // zoomed out at about 0.46.
        sbZoom.setProgress(25);
        // Chooses sSelectExec here, so the source is known before showData runs from onResume.
        setupSource();
    }

    public void onClickZoomIn(View v) {
        // Each step moves progress by 5, which changes the zoom by 5/140 ≈ 0.036. The seek bar
        // keeps progress within 0..iMax.
        sbZoom.setProgress(sbZoom.getProgress() + 5);
    }

    public void onClickZoomOut(View v) {
        sbZoom.setProgress(sbZoom.getProgress() - 5);
    }

    public void onClickSortProductDetail(View v) {
    }

    /**
     * Looks up each name in sView1 as an id inside the given view and skips names that view does
     * not contain. This lets it work on a head row, a data row or a whole table. With the
     * "showall" extra it returns at once and leaves each column as laid out.
     */
    private void setColunmVisable(View v) {
        if (getIntent().getStringExtra("showall") != null) return;//แสดงตารางทั้งหมด
        LinearLayout ll;
        for (int i=0,max=sView1.length;i<max;i++) {
            ll = (LinearLayout)v.findViewById(getResources().getIdentifier(sView1[i], "id", getPackageName()));
            if (ll != null) {
                ll.setVisibility(bView1[i] ? View.VISIBLE : View.GONE);
            }
        }
    }

    private void setCvTextDefault(){
        // A new ContentValues on each call, so repeated loads start from the same defaults. Only
        // two keys have defaults; every other id name gives null from getAsString.
        cvText = new ContentValues();
        cvText.put("txtComName", "บริษัท: ");
        cvText.put("txtDateDoc", "วันที่: ");
    }

    /**
     * Reads the translated items for "REPORT_EXECUTIVE" in the user's language and applies each
     * one to the view whose id matches its stored r_id name. When the query returns fewer than two
     * rows, the items are generated, the query is run again and the new rows are applied.
     */
    private void getTranslateHead() {
        setCvTextDefault();
        dbUserProfile dbU = new dbUserProfile(this);
        String sLangDest = dbU.getMyLanguage();
        dbTranslate dbT = new dbTranslate(this);

        Cursor cur = dbT.getAllItemFromActivity("REPORT_EXECUTIVE",sLangDest);

        if (cur!= null){
            cur.moveToFirst();

            int iChild = cur.getCount();
            if (iChild > 0){
                // A single row is treated as an incomplete set, so the texts are generated and the
                // cursor is read again before any item is applied.
                if (iChild < 2){
                    dbT.genTextFromExecutive(null);
                    dbT.genEmptyTextExecutive(sLangDest);
                    cur.close();
                    cur=dbT.getAllItemFromActivity("REPORT_EXECUTIVE",sLangDest);
                    cur.moveToFirst();
                    iChild=cur.getCount();
                }
                String sRid,sText,sTag;
                int id;
                for (int i=0; i < iChild; i++) {
                    sRid = cur.getString(cur.getColumnIndex("s_translate_item_r_id"));
                    sText = cur.getString(cur.getColumnIndex("s_translate_item_text"));
                    sTag=cur.getString(cur.getColumnIndex("s_translate_item_type"));
                    // getIdentifier returns 0 for a name that is not an id in this package, so
                    // such rows are skipped by the next check.
                    id = this.getResources().getIdentifier(sRid, "id", this.getPackageName());
                    if(id>0) {
                        dbT.genView(this, getWindow().getDecorView(), id, sText, sTag,sRid,sLangDest,"REPORT_EXECUTIVE",cvText.getAsString(sRid));
                    }
                    cur.moveToNext();
                }

            }else{
                // Zero rows: the texts are generated first, then read back through a new cursor.
                dbT.genTextFromExecutive(null);
                dbT.genEmptyTextExecutive(sLangDest);
                cur.close();
                cur=dbT.getAllItemFromActivity("REPORT_EXECUTIVE",sLangDest);
                if (cur!=null){
                    cur.moveToFirst();
                    iChild=cur.getCount();
                    String sRid,sText,sTag;
                    int id;
                    for (int i = 0; i < iChild; i++) {
                        sRid=cur.getString(cur.getColumnIndex("s_translate_item_r_id"));
                        sText=cur.getString(cur.getColumnIndex("s_translate_item_text"));
                        sTag=cur.getString(cur.getColumnIndex("s_translate_item_type"));
                        id = this.getResources().getIdentifier(sRid, "id", this.getPackageName());
                        if(id>0) {
                            dbT.genView(this, getWindow().getDecorView(), id, sText, sTag,sRid,sLangDest,"REPORT_EXECUTIVE",cvText.getAsString(sRid));
                        }
                        cur.moveToNext();
                    }
                }
            }
            // The cursor is closed only when the first query returned a cursor.
            cur.close();
        }
        dbT.close();
    }

    /**
     * Fills the header with the company code plus the company name when a company row exists, or
     * with the code alone otherwise. The organisation code is shown in both cases.
     */
    private void downloadCompany() {
        dbCompany dbC = new dbCompany(this);
        Cursor curC = dbC.getCompany();
        int iChild = 0;
        if (curC != null)
            iChild = curC.getCount();
        TextView tv = (TextView)findViewById(R.id.txtCompany);
        TextView txtOrgCode = (TextView)findViewById(R.id.txtOrgCode);
        if (iChild > 0) {
            String sCompName = curC.getString(curC.getColumnIndex("s_company_name"));
            tv.setText( _Global.getCompanyCode() + " " + sCompName);
            txtOrgCode.setText(_Global.getOrgCode());
        } else {
            tv.setText( _Global.getCompanyCode());
            txtOrgCode.setText(_Global.getOrgCode());
        }
        if (curC != null) curC.close();
        dbC.close();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On a normal resume the report reloads at once.
        if (boolTerminated == false) {
            showData();
        } else {
            // If the activity was left through back or up navigation, the flag is cleared and the
            // reload is posted 1000 ms later on the main looper.
            boolTerminated = false;
            boolReload = false;
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run(){
                    showData();
                }
            }, 1000); // 1000ms
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Fills tbReport in a single pass with the detail row layout. It neither clears the table nor
     * adds a head row. A null or empty cursor switches the screen to the no-data panel instead.
     */
    private void LoadData10() {
        dbCloudReport dbR = new dbCloudReport(this);
        int iChild = 0;
        Cursor curC = dbR.GetDataReportProDetail(sSelectExec);
        if (curC != null) {
            iChild =curC.getCount();
            curC.moveToFirst();
        }

        TableLayout tlTemplate = (TableLayout)findViewById(R.id.tbReport);

        LayoutInflater inflater=getLayoutInflater();
        setColunmVisable(tlTemplate);
        if (iChild > 0) {
            TableRow tbRow;
            for (int i = 0; i < iChild; i++) {
                tbRow =(TableRow) inflater.inflate(R.layout.tablerow_productdetail2, tlTemplate, false);
                // The tag is computed before addView, so it equals the row's 1-based position once
                // added. In a table that already holds one row, the new row and all its cells are
                // tagged "2".
                tbRow.setTag(Integer.toString(tlTemplate.getChildCount()+1));
                setColunmVisable(tbRow);
                TextView txtCode = (TextView)tbRow.findViewById(R.id.textCode);
                TextView txtName = (TextView)tbRow.findViewById(R.id.textName);
                TextView txtBalQty = (TextView)tbRow.findViewById(R.id.textBalQty);
                TextView txtLastSaleP = (TextView)tbRow.findViewById(R.id.textLastSale);
                TextView txtLastPurchP = (TextView)tbRow.findViewById(R.id.textLastPurch);
                TextView txtStandardCost = (TextView)tbRow.findViewById(R.id.textStandCost);
                TextView txtProG = (TextView)tbRow.findViewById(R.id.textProGroup);
                
                String sCode = curC.getString(curC.getColumnIndex("Product_Code"));
                txtCode.setTag(Integer.toString(tlTemplate.getChildCount()+1));
                txtCode.setText(sCode);

                String sName = curC.getString(curC.getColumnIndex("Product_Name"));
                txtName.setTag(Integer.toString(tlTemplate.getChildCount()+1));
                txtName.setText(sName);

                double ild = curC.getDouble(curC.getColumnIndex("Balance_QTY"));
                txtBalQty.setTag(Integer.toString(tlTemplate.getChildCount()+1));
                String a = CsgProviderHelper.Format(1,ild);
                txtBalQty.setText(a);

                ild = curC.getDouble(curC.getColumnIndex("Last_Sales_Price"));
                txtLastSaleP.setTag(Integer.toString(tlTemplate.getChildCount()+1));
                txtLastSaleP.setText(CsgProviderHelper.Format(1,ild));

                ild = curC.getDouble(curC.getColumnIndex("Last_Purchase_Price"));
                txtLastPurchP.setTag(Integer.toString(tlTemplate.getChildCount()+1));
                txtLastPurchP.setText(CsgProviderHelper.Format(1,ild));
                
                sCode = curC.getString(curC.getColumnIndex("Standard_Cost"));
                txtStandardCost.setTag(Integer.toString(tlTemplate.getChildCount()+1));
                txtStandardCost.setText(sCode);

                sCode = curC.getString(curC.getColumnIndex("Product_Group"));
                txtProG.setTag(Integer.toString(tlTemplate.getChildCount()+1));
                txtProG.setText(sCode);
                
                // The cursor advances before the row is attached; each pass reads the next record.
                curC.moveToNext();
                tlTemplate.addView(tbRow);
            }
        } else {
            LinearLayout ll1 = (LinearLayout)findViewById(R.id.llShow);
            LinearLayout ll2 = (LinearLayout)findViewById(R.id.llNodata);
            ll1.setVisibility(View.GONE);
            ll2.setVisibility(View.VISIBLE);
        }
        if (curC != null) curC.close();
        dbR.close();
    }

    /**
     * Reads the update dates and the source label from the first row and clears both tables before
     * adding their head rows. It then posts a runnable that handles one cursor row per run and
     * reposts itself while rows remain.
     */
    private void LoadData1() {
        dbCloudReport dbR = new dbCloudReport(this);
        int iChild = 0;
        Cursor curC = dbR.GetDataReportProDetail(sSelectExec);
        if (curC != null) {
            iChild =curC.getCount();
            curC.moveToFirst();
            if (curC.getCount() > 0) {
                String strLU = curC.getString(curC.getColumnIndex("LastUpdate"));
                // Both dates go through _Global.toInputDateFormat with the YMDHMS pattern before
                // being shown.
                strLU = _Global.toInputDateFormat(strLU, PosColumnNames.YMDHMS, null);
                TextView txtDocDate = (TextView) findViewById(R.id.txtDocDate);
                txtDocDate.setText(strLU);
                strLU = curC.getString(curC.getColumnIndex("NextUpdate"));
                strLU = _Global.toInputDateFormat(strLU, PosColumnNames.YMDHMS, null);
                TextView txtNextDate = (TextView) findViewById(R.id.txtNextDate);
                txtNextDate.setText(strLU);
                strLU = curC.getString(curC.getColumnIndex("s_report_source"));
                TextView txtSource = (TextView) findViewById(R.id.txtSource);
                txtSource.setText(AppHelper.checkNameSource(strLU));
            }
        }

        TableLayout tlValue = (TableLayout)findViewById(R.id.tbReport);
        TableLayout tlValue1 = (TableLayout)findViewById(R.id.TbReportPHS);
        // Clearing both tables removes rows from an earlier load; the head rows are added back
        // right after.
        tlValue.removeAllViews();
        tlValue1.removeAllViews();
        final Handler handler = new Handler(Looper.getMainLooper());
        final LayoutInflater inflater=getLayoutInflater();

        // Each call takes a new generation number, and the runnable keeps its own copy. Example:
        // load 1 captures 1, then a spinner change starts load 2 and sets iLoadGen to 2. The next
        // run of load 1 sees 1 != 2, closes its cursor and returns.
        final int iGen = ++iLoadGen;
        TableRow tablerow = (TableRow)inflater.inflate(R.layout.tablerow_productdetail2_head, tlValue, false);
        TableRow tablerow2 = (TableRow)inflater.inflate(R.layout.tablerow_product_detail4_head, tlValue, false);
        setColunmVisable(tablerow);
        setColunmVisable(tablerow2);
        tlValue.addView(tablerow);
        tlValue1.addView(tablerow2);
        if (iChild > 0) {
            // Both counters restart for this load; iShow2 keeps its value from earlier loads.
            iRow = 0;
            iShow1=0;
            // Rows are added one per posted message so the UI stays responsive
            handler.post(new Runnable() {
                @Override
                public void run(){
                    // A back press or up navigation sets this flag, and a newer load changes the
                    // load counter. Any message still queued then stops without adding another row.
                    if (boolTerminated == true || iGen != iLoadGen) {
                        curC.close();
                        return;
                    }
                    // The vendor name chooses the table. Null sends the row to tbReport with the
                    // detail layout; any other value, an empty string included, sends it to
                    // TbReportPHS.
                    String sSupCode = curC.getString(curC.getColumnIndex("Min_Price_Vendor_Name"));
                    if (sSupCode == null) {
                        TableRow tablerow = (TableRow)inflater.inflate(R.layout.tablerow_productdetail2, tlValue, false);
                        tablerow.setTag(Integer.toString(tlValue.getChildCount()+1));
                        setColunmVisable(tablerow);
                        TextView tv2 = (TextView)tablerow.findViewById(R.id.textCode);
                        TextView tv3 = (TextView)tablerow.findViewById(R.id.textName);
                        TextView tv4 = (TextView)tablerow.findViewById(R.id.textBalQty);
                        TextView tv5 = (TextView)tablerow.findViewById(R.id.textLastSale);
                        TextView tv6 = (TextView)tablerow.findViewById(R.id.textLastPurch);
                        TextView tv7 = (TextView)tablerow.findViewById(R.id.textStandCost);
                        TextView tv8 = (TextView)tablerow.findViewById(R.id.textProGroup);
                        Double dBalQty,dSalePric,dPurchPric;
                        String sProCode = curC.getString(curC.getColumnIndex("Product_Code"));
                        tv2.setTag(Integer.toString(tlValue.getChildCount()+1));
                        tv2.setText(sProCode);

                        String sProName = curC.getString(curC.getColumnIndex("Product_Name"));
                        tv3.setTag(Integer.toString(tlValue.getChildCount()+1));
                        tv3.setText(sProName);

                        dBalQty = curC.getDouble(curC.getColumnIndex("Balance_QTY"));
                        tv4.setTag(Integer.toString(tlValue.getChildCount()+1));
                        String a = CsgProviderHelper.Format(1,dBalQty);
                        tv4.setText(a);

                        dSalePric = curC.getDouble(curC.getColumnIndex("Last_Sales_Price"));
                        tv5.setTag(Integer.toString(tlValue.getChildCount()+1));
                        tv5.setText(CsgProviderHelper.Format(1,dSalePric));

                        dPurchPric = curC.getDouble(curC.getColumnIndex("Last_Purchase_Price"));
                        tv6.setTag(Integer.toString(tlValue.getChildCount()+1));
                        tv6.setText(CsgProviderHelper.Format(1,dPurchPric));

                        sProName = curC.getString(curC.getColumnIndex("Standard_Cost"));
                        // Standard cost is read as a double, so it is formatted with
                        // CsgProviderHelper.Format like the other amounts.
                        Double dStandCost = curC.getDouble(curC.getColumnIndex("Standard_Cost"));
                        tv7.setTag(Integer.toString(tlValue.getChildCount()+1));
                        tv7.setText(CsgProviderHelper.Format(1,dStandCost));

                        sProName = curC.getString(curC.getColumnIndex("Product_Group"));
                        tv8.setTag(Integer.toString(tlValue.getChildCount()+1));
                        tv8.setText(sProName);

                        tlValue.addView(tablerow);
                        // iShow1 counts from 0 to 15, so every 16th row added to tbReport triggers
                        // an invalidate and resets the counter.
                        if(iShow1 >= 15){
                            tlValue.invalidate();
                            iShow1=0;
                        }else{
                            iShow1+=1;
                        }
                        // When the flag is set, a terminated marker row is appended and the cursor
                        // is closed instead of posting the next row.
                        if (boolTerminated) {
                            tablerow = (TableRow) inflater.inflate(R.layout.tablerow_terminated, tlValue, false);
                            tlValue.addView(tablerow);
                            tlValue.invalidate();
                            tlValue1.invalidate();
                            curC.close();
                        } else {
                            // moveToNext returns false after the last record; the cursor is then
                            // closed and the chain ends.
                            if (curC.moveToNext())
                                handler.post(this);
                            else {
                                curC.close();
                            }
                        }
                    } else {
                        // Vendor rows use their own layout and are tagged by their position in
                        // TbReportPHS, not in tbReport.
                        TableRow tablerow = (TableRow) inflater.inflate(R.layout.tablerow_product_detail4, tlValue1, false);
                        tablerow.setTag(Integer.toString(tlValue1.getChildCount() + 1));
                        TextView tv2 = (TextView) tablerow.findViewById(R.id.textCode);
                        TextView tv3 = (TextView) tablerow.findViewById(R.id.textName);
                        TextView tv4 = (TextView) tablerow.findViewById(R.id.textMaxPriceL2Y);
                        TextView tv5 = (TextView) tablerow.findViewById(R.id.textMinPriceL2Y);
                        TextView tv6 = (TextView) tablerow.findViewById(R.id.textNumOfVendor);
                        TextView tv7 = (TextView) tablerow.findViewById(R.id.textMinPVendorName);
                        TextView tv8 = (TextView) tablerow.findViewById(R.id.textProGroup);
                        Double dMaxPrice, dMinPrice, dVdr;
                        String sProCode = curC.getString(curC.getColumnIndex("Product_Code"));
                        tv2.setTag(Integer.toString(tlValue1.getChildCount() + 1));
                        tv2.setText(sProCode);

                        String sProName = curC.getString(curC.getColumnIndex("Product_Name"));
                        tv3.setTag(Integer.toString(tlValue1.getChildCount() + 1));
                        tv3.setText(sProName);

                        dMaxPrice = curC.getDouble(curC.getColumnIndex("Max_Price_L2Y"));
                        tv4.setTag(Integer.toString(tlValue1.getChildCount() + 1));
                        String a = CsgProviderHelper.Format(1,dMaxPrice);
                        tv4.setText(a);

                        dMinPrice = curC.getDouble(curC.getColumnIndex("Min_Price_L2Y"));
                        tv5.setTag(Integer.toString(tlValue1.getChildCount() + 1));
                        tv5.setText(CsgProviderHelper.Format(1,dMinPrice));

                        sProName = curC.getString(curC.getColumnIndex("Min_Price_Vendor_Name"));
                        tv7.setTag(Integer.toString(tlValue1.getChildCount() + 1));
                        tv7.setText(sProName);

                        dVdr = curC.getDouble(curC.getColumnIndex("Number_of_Vendor"));
                        tv6.setTag(Integer.toString(tlValue1.getChildCount() + 1));
                        tv6.setText(CsgProviderHelper.Format(1,dVdr));

                        sProName = curC.getString(curC.getColumnIndex("Product_Group"));
                        tv8.setTag(Integer.toString(tlValue1.getChildCount() + 1));
                        tv8.setText(sProName);

                        tlValue1.addView(tablerow);
                        // Same 16-row invalidate cycle as iShow1, but counted only for
                        // TbReportPHS.
                        if(iShow2 >= 15){
                            tlValue1.invalidate();
                            iShow2=0;
                        }else{
                            iShow2+=1;
                        }
                        // Incremented only for rows that go to the vendor table.
                        iRow += 1;
                        if (boolTerminated) {
                            tablerow = (TableRow) inflater.inflate(R.layout.tablerow_terminated, tlValue1, false);
                            tlValue1.addView(tablerow);
                            tlValue.invalidate();
                            tlValue1.invalidate();
                            curC.close();
                        } else {
                            if (curC.moveToNext())
                                handler.post(this);
                            else {
                                curC.close();
                            }
                        }
                    }
                }
            });
            // These calls run before the first posted row is built, so at this point the tables
            // hold only their head rows.
            tlValue.invalidate();
            tlValue1.invalidate();
        } else {
            // Reached for a null cursor or one with no rows. In both cases nothing is posted and
            // the no-data panel is shown.
            if (curC != null) curC.close();
            LinearLayout ll1 = (LinearLayout)findViewById(R.id.llShow);
            LinearLayout ll2 = (LinearLayout)findViewById(R.id.llNodata);
            ll1.setVisibility(View.GONE);
            ll2.setVisibility(View.VISIBLE);
        }
        dbR.close();
    }

    int iShow1 = 0;
    int iShow2 = 0;
    int iLoadGen = 0;

    /**
     * Fills only TbReportPHS with the vendor layout, one cursor row per posted run. It does not
     * clear the table, split rows by vendor name or compare iLoadGen.
     */
    private void LoadData2() {
        dbCloudReport dbR = new dbCloudReport(this);
        Cursor curC = dbR.GetDataReportProDetail(sSelectExec);
        int iChild = 0;

        if (curC != null) {
            iChild =curC.getCount();
            curC.moveToFirst();
        }
        final TableLayout tl_Value1 = (TableLayout)findViewById(R.id.TbReportPHS);
        final Handler handler = new Handler(Looper.getMainLooper());
        final LayoutInflater inflater=getLayoutInflater();

        if (iChild > 0) {
            iRow = 0;
            iShow2=0;
            handler.post(new Runnable() {
                @Override
                public void run(){
                        TableRow tablerow = (TableRow) inflater.inflate(R.layout.tablerow_product_detail4, tl_Value1, false);
                        tablerow.setTag(Integer.toString(tl_Value1.getChildCount() + 1));
                        TextView tv2 = (TextView) tablerow.findViewById(R.id.textCode);
                        TextView tv3 = (TextView) tablerow.findViewById(R.id.textName);
                        TextView tv4 = (TextView) tablerow.findViewById(R.id.textMaxPriceL2Y);
                        TextView tv5 = (TextView) tablerow.findViewById(R.id.textMinPriceL2Y);
                        TextView tv6 = (TextView) tablerow.findViewById(R.id.textNumOfVendor);
                        TextView tv7 = (TextView) tablerow.findViewById(R.id.textMinPVendorName);
                        TextView tv8 = (TextView) tablerow.findViewById(R.id.textProGroup);
                        Double dMaxPrice, dMinPrice, dVdr;
                        String sProCode = curC.getString(curC.getColumnIndex("Product_Code"));
                        tv2.setTag(Integer.toString(tl_Value1.getChildCount() + 1));
                        tv2.setText(sProCode);

                        String sProName = curC.getString(curC.getColumnIndex("Product_Name"));
                        tv3.setTag(Integer.toString(tl_Value1.getChildCount() + 1));
                        tv3.setText(sProName);

                        dMaxPrice = curC.getDouble(curC.getColumnIndex("Max_Price_L2Y"));
                        tv4.setTag(Integer.toString(tl_Value1.getChildCount() + 1));
                        String a = CsgProviderHelper.Format(1,dMaxPrice);
                        tv4.setText(a);

                        dMinPrice = curC.getDouble(curC.getColumnIndex("Min_Price_L2Y"));
                        tv5.setTag(Integer.toString(tl_Value1.getChildCount() + 1));
                        tv5.setText(CsgProviderHelper.Format(1,dMinPrice));

                        String sVendorName = curC.getString(curC.getColumnIndex("Min_Price_Vendor_Name"));
                        tv7.setTag(Integer.toString(tl_Value1.getChildCount() + 1));
                        tv7.setText(sVendorName);

                        dVdr = curC.getDouble(curC.getColumnIndex("Number_of_Vendor"));
                        tv6.setTag(Integer.toString(tl_Value1.getChildCount() + 1));
                        tv6.setText(CsgProviderHelper.Format(1,dVdr));

                        sProName = curC.getString(curC.getColumnIndex("Product_Group"));
                        tv8.setTag(Integer.toString(tl_Value1.getChildCount() + 1));
                        tv8.setText(sProName);

                        tl_Value1.addView(tablerow);
                        if(iShow2 >= 15){
                            tl_Value1.invalidate();
                            iShow2=0;
                        }else{
                            iShow2+=1;
                        }
                        iRow += 1;
                        if (boolTerminated) {
                            // When the flag is set, the marker row is added only if the current
                            // record has a vendor name; the cursor is closed either way.
                            if(sVendorName !=null) {
                                tablerow = (TableRow) inflater.inflate(R.layout.tablerow_terminated, tl_Value1, false);
                                tl_Value1.addView(tablerow);
                                tl_Value1.invalidate();
                            }
                            curC.close();
                        } else {
                            if (curC.moveToNext())
                                handler.post(this);
                            else {
                                curC.close();
                            }
                        }
                    }
            });
            tl_Value1.invalidate();
        } else {
            LinearLayout ll1 = (LinearLayout)findViewById(R.id.llShow);
            LinearLayout ll2 = (LinearLayout)findViewById(R.id.llNodata);
            ll1.setVisibility(View.GONE);
            ll2.setVisibility(View.VISIBLE);
        }
        dbR.close();
    }

    /**
     * Scales by 10 to the power iDecimalPlaces, rounds with Math.round and scales back. Example:
     * 1.2345 with 2 places gives 123.45, which rounds to 123, so the result is 1.23. Above 18
     * places the power exceeds the long range, and the cast saturates at Long.MAX_VALUE.
     */
    private double ToDecimalPlaces(double num, int iDecimalPlaces){
        if (iDecimalPlaces < 0) throw new IllegalArgumentException();
        long iDigit = (long)Math.pow(10, iDecimalPlaces);
        return (double)Math.round(num * iDigit) / iDigit;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_piechart1, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed with no action.
        if (id == R.id.action_settings) {
            return true;
        }
        if (id == android.R.id.home) {
            // The flag is set before going back, so any row runnable still queued stops on its
            // next run.
            boolTerminated = true;
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key is consumed here after setting the flag; every other key goes to the
            // default handling.
            case KeyEvent.KEYCODE_BACK:
                boolTerminated = true;
                onBackPressed();
                return true;
        };
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Parses a JSON array of objects into one ContentValues per object and stores every value as a
     * string through getString. An object with no keys stops the loop and returns the rows read so
     * far. A JSON error prints its stack trace and also returns whatever was collected before it.
     */
    private ArrayList<ContentValues> toContentValues(String sResult) {
        ArrayList<ContentValues> lst = new ArrayList();
        ContentValues cv;
        JSONObject js;
        try {
            JSONArray jArray = new JSONArray(sResult);
            if (jArray.length() > 0) {
                for (int i=0, max=jArray.length(); i<max; i++) {
                    cv = new ContentValues();
                    js = (JSONObject)jArray.get(i);
                    Iterator<?> iter = js.keys();
                    while (iter.hasNext()) {
                        String key = (String)iter.next();
                        String fvalue = js.getString(key);
                        cv.put(key, fvalue);
                    }
                    if (cv.size() <= 0) return lst;
                    lst.add(cv);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lst;
    }

    /**
     * Parses two embedded JSON arrays and saves each one into a report table chosen by its index
     * in the list.
     */
    private void InitialData() {
        ArrayList<String> lstData = new ArrayList();
        lstData.add(0, "[{\"Product_Code\":\"COM-1-001\",\"Product_Name\":\"CASE PC Tower\",\"Balance_QTY\":0.0,\"Last_Sales_Price\":2200.0,\"Last_Purchase_Price\":1500.0,\"Standard_Cost\":1500.0,\"Product_Group\":\"อปุกรณ์คอมพิวเตร์\"},{\"Product_Code\":\"COM-1-002\",\"Product_Name\":\"CASE PC SLIM\",\"Balance_QTY\":0.0,\"Last_Sales_Price\":2500.0,\"Last_Purchase_Price\":1600.0,\"Standard_Cost\":1600.0,\"Product_Group\":\"อปุกรณ์คอมพิวเตร์\"},{\"Product_Code\":\"COM-2-001\",\"Product_Name\":\"MAINBOARD AZUS\",\"Balance_QTY\":100.0,\"Last_Sales_Price\":3000.0,\"Last_Purchase_Price\":2200.0,\"Standard_Cost\":2200.0,\"Product_Group\":\"อปุกรณ์คอมพิวเตร์\"},{\"Product_Code\":\"COM-2-002\",\"Product_Name\":\"MAINBOARD GIGABYTE\",\"Balance_QTY\":0.0,\"Last_Sales_Price\":0.0,\"Last_Purchase_Price\":2300.0,\"Standard_Cost\":2300.0,\"Product_Group\":\"อปุกรณ์คอมพิวเตร์\"},{\"Product_Code\":\"COM-3-001\",\"Product_Name\":\"MOUSE OPTICAL\",\"Balance_QTY\":0.0,\"Last_Sales_Price\":400.0,\"Last_Purchase_Price\":250.0,\"Standard_Cost\":250.0,\"Product_Group\":\"อปุกรณ์คอมพิวเตร์\"},{\"Product_Code\":\"LAN-1-001\",\"Product_Name\":\"สาย LAN\",\"Balance_QTY\":0.0,\"Last_Sales_Price\":10.0,\"Last_Purchase_Price\":500.0,\"Standard_Cost\":5.0,\"Product_Group\":\"อุปกรณ์ระบบNetwork\"},{\"Product_Code\":\"LAN-1-002\",\"Product_Name\":\"ค่าบริการ Onsite ถึงสถานที่\",\"Balance_QTY\":0.0,\"Last_Sales_Price\":0.0,\"Last_Purchase_Price\":0.0,\"Standard_Cost\":0.0,\"Product_Group\":\"อปุกรณ์คอมพิวเตร์\"}]");
        lstData.add(1, "[{\"Product_Code\":\"COM-1-001\",\"Product_Name\":\"CASE PC Tower\",\"Max_Price_L2Y\":1500.0,\"Min_Price_L2Y\":1500.0,\"Min_Price_Vendor_Name\":\"บริษัท คอมพิวเตอร์ ไซเบอร์ จำกัด\",\"Number_of_Vendor\":1.0,\"Product_Group\":\"อปุกรณ์คอมพิวเตร์\"},{\"Product_Code\":\"COM-1-002\",\"Product_Name\":\"CASE PC SLIM\",\"Max_Price_L2Y\":1600.0,\"Min_Price_L2Y\":1600.0,\"Min_Price_Vendor_Name\":\"บริษัท จัดส่งคอมพิวเตอร์ จำกัด\",\"Number_of_Vendor\":1.0,\"Product_Group\":\"อปุกรณ์คอมพิวเตร์\"},{\"Product_Code\":\"COM-2-001\",\"Product_Name\":\"MAINBOARD AZUS\",\"Max_Price_L2Y\":2200.0,\"Min_Price_L2Y\":2200.0,\"Min_Price_Vendor_Name\":\"บริษัท คอมพิวเตอร์ ไซเบอร์ จำกัด\",\"Number_of_Vendor\":2.0,\"Product_Group\":\"อปุกรณ์คอมพิวเตร์\"},{\"Product_Code\":\"COM-2-002\",\"Product_Name\":\"MAINBOARD GIGABYTE\",\"Max_Price_L2Y\":2300.0,\"Min_Price_L2Y\":2300.0,\"Min_Price_Vendor_Name\":\"บริษัท คอมพิวเตอร์ ไซเบอร์ จำกัด\",\"Number_of_Vendor\":2.0,\"Product_Group\":\"อปุกรณ์คอมพิวเตร์\"},{\"Product_Code\":\"COM-3-001\",\"Product_Name\":\"MOUSE OPTICAL\",\"Max_Price_L2Y\":250.0,\"Min_Price_L2Y\":250.0,\"Min_Price_Vendor_Name\":\"บริษัท คอมพิวเตอร์ ไซเบอร์ จำกัด\",\"Number_of_Vendor\":1.0,\"Product_Group\":\"อปุกรณ์คอมพิวเตร์\"},{\"Product_Code\":\"LAN-1-001\",\"Product_Name\":\"สาย LAN\",\"Max_Price_L2Y\":500.0,\"Min_Price_L2Y\":500.0,\"Min_Price_Vendor_Name\":\"บริษัท จัดส่งคอมพิวเตอร์ จำกัด\",\"Number_of_Vendor\":1.0,\"Product_Group\":\"อุปกรณ์ระบบNetwork\"},{\"Product_Code\":\"LAN-1-002\",\"Product_Name\":\"ค่าบริการ Onsite ถึงสถานที่\",\"Max_Price_L2Y\":0.0,\"Min_Price_L2Y\":0.0,\"Min_Price_Vendor_Name\":\"\",\"Number_of_Vendor\":0.0,\"Product_Group\":\"อปุกรณ์คอมพิวเตร์\"}]");
        for (int i=0, max=lstData.size(); i<max; i++) {
            // The list index picks the table name: 0 is PRODUCT_DETAIL and 1 is PRODUCT_DETAIL_2.
            // Any further entry would match no case and be skipped.
            switch (i) {
                case 0:
                    SaveDBReport("PRODUCT_DETAIL", toContentValues(lstData.get(i)));
                    break;
                case 1:
                    SaveDBReport("PRODUCT_DETAIL_2", toContentValues(lstData.get(i)));
                    break;
            }
        }
    }

    /**
     * Inserts each row into the named report table. An insert result of zero or less shows a short
     * toast for that row, and the loop carries on with the rest.
     */
    private void SaveDBReport(String sTbName, ArrayList<ContentValues> ctv) {
        dbCloudReport dbT = new dbCloudReport(this);
        for (int i=0,imax=ctv.size();i<imax;i++) {
            if (dbT.insertDataReport(sTbName, ctv.get(i)) <= 0) {
                Toast.makeText(this, "Not Complete", Toast.LENGTH_SHORT).show();
            }
        }
        dbT.close();
    }


    /**
     * Chooses the report source and binds the source spinner. The key stored under
     * "executive_source" comes first, then the company's s_exec_report_source, then an empty
     * string, which is replaced by a default key. The spinner is moved to the chosen key, and its
     * listener stores later choices and reloads the report.
     */
    private  void setupSource(){
        final dbOptionCookie dbC = new dbOptionCookie(this);
        String sExec=dbC.getString("executive_source", "");
        if(sExec.isEmpty()) {
            dbCompany dbC2 = new dbCompany(this);
            Cursor curC = dbC2.getCompany();
            if (curC != null) {
                int iChild = curC.getCount();
                if (iChild > 0) {
                    curC.moveToFirst();
                    sSelectExec = curC.getString(curC.getColumnIndex("s_exec_report_source"));
                    // A null column value becomes an empty string, so the checks below reach the
                    // default-key branch.
                    if (sSelectExec == null)
                        sSelectExec = "";
                }
                curC.close();
            }
            dbC2.close();
        }else{
            sSelectExec=sExec;
        }
        Bundle bundle=new Bundle();
        if(!_Global.getPackageName().equalsIgnoreCase("com.solverex.eaccditor") && !_Global.getPackageName().equalsIgnoreCase("com.solverex.crystalpos")) {
            if(_Global.getPackageName().equalsIgnoreCase("com.solverex.technopos2")){
                bundle.putString(sExecAdapterVal[0],strDataSource[0]);

            }else{
                bundle.putString(sExecAdapterVal[2],strDataSource[2]);
                bundle.putString(sExecAdapterVal[3],strDataSource[3]);
                bundle.putString(sExecAdapterVal[1],strDataSource[1]);
                bundle.putString(sExecAdapterVal[0],strDataSource[0]);
            }
        }else{
            bundle.putString(sExecAdapterVal[2],"2.มาจาก Formula ที่บริษัท");
            bundle.putString(sExecAdapterVal[3],"3.มาจากผู้ทำบัญชี (Outsource)");
            bundle.putString(sExecAdapterVal[1],"1.มาจากสำนักงานบัญชี");
        }

        Spinner spChance;
        spChance=(Spinner)findViewById(R.id.spExecreport);
        CustomAdapter customAdapter=new CustomAdapter(getApplicationContext(),intImgRes,strDataSource,sExecAdapterVal);
        spChance.setAdapter(customAdapter);
        // Records the spinner's starting position, so the listener can tell a real change from the
        // first selection callback.
        iCurrentSelection9=spChance.getSelectedItemPosition();
        if(sSelectExec!=null){
            if(!sSelectExec.isEmpty()){
                int iPosition=customAdapter.getPosition(sSelectExec);
                // When the key sits at position 0, the spinner does not leave its starting
                // position, so no change event clears the first-time flag. It is cleared here so
                // that the user's first real change reloads the report.
                if(isFirstTime && iPosition==0){
                    isFirstTime=false;
                }
                spChance.setSelection(iPosition);
            }else{
                // An empty source defaults by package name to either the first or the third key in
                // sExecAdapterVal. The spinner is moved to it.
                if(_Global.getPackageName().equalsIgnoreCase("com.solverex.technopos2")) {
                    // With an empty source, the package name decides the default: the first key
                    // for one package and the third key for every other.
                    sSelectExec = sExecAdapterVal[0];
                }else{
                    sSelectExec = sExecAdapterVal[2];

                }
                spChance.setSelection(customAdapter.getPosition(sSelectExec));
                iCurrentSelection9=spChance.getSelectedItemPosition();
                isFirstTime=false;
            }
        }
        spChance.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Only a position different from the last one counts. Example: setup selects
                // position 2 while the recorded position is 0, so the key is stored and that
                // change only clears isFirstTime. A later pick of position 3 stores its key and
                // calls showData.
                if(iCurrentSelection9 !=i){
                    // The spinner position indexes sExecAdapterVal directly, so the adapter must
                    // list items in the same order as that array.
                    sSelectExec=sExecAdapterVal[i];
                    dbC.setString("executive_source",sSelectExec);
                    if(!isFirstTime)
                        showData();
                    else
                        isFirstTime=false;
                }
                iCurrentSelection9=i;
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Resets both flags, reapplies the translated headings and checks whether PRODUCT_DETAIL holds
     * data for the current source. Only then does it show the report panel, fill the company
     * header and start LoadData1; otherwise the no-data panel is shown.
     */
    private void showData(){
        boolReload = false;
        // Clearing the flag lets the new load's runnable proceed; a runnable from an earlier load
        // is still stopped by its outdated generation number.
        boolTerminated = false;

        LinearLayout ll1 = (LinearLayout)findViewById(R.id.llShow);
        LinearLayout ll2 = (LinearLayout)findViewById(R.id.llNodata);
        getTranslateHead();
        dbCloudReport dbR = new dbCloudReport(this);
        if (dbR.checkDataTb("PRODUCT_DETAIL",sSelectExec)) {
            ll1.setVisibility(View.VISIBLE);
            ll2.setVisibility(View.GONE);
            downloadCompany();
            LoadData1();
        } else {
            ll1.setVisibility(View.GONE);
            ll2.setVisibility(View.VISIBLE);
        }
        dbR.close();
    }

}
