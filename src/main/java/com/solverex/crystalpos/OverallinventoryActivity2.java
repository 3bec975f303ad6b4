/*
 * Shows an inventory report table of product name, stock balance, sales-order backorder,
 * purchase-order backorder and net quantity, read from a local report store for one selected data
 * source. onCreate translates the labels, wires the zoom seek bar and calls setupSource, which
 * picks the source key from a stored option or the company record and binds the source spinner.
 * onResume calls showData, which checks that the report table has data for that key, fills the
 * company header and starts LoadData. LoadData rebuilds the table one row per main-thread message;
 * the boolTerminated flag and the iLoadId counter stop an old run. A click on a column header
 * rebuilds the rows in sorted order in one pass, and the settings menu item stores sample rows and
 * restarts the screen.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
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

public class OverallinventoryActivity2 extends AppCompatActivity {

    TableLayout tlReport;
    SeekBar sbZoom;

    /**
     * Default label prefixes keyed by translated view id; getTranslateHead passes the entry for
     * each id to genView, and ContentValues gives null for ids that have no entry.
     */
    ContentValues cvText;

    /**
     * Width factor for the report table; the seek bar listener sets it so that progress iHalf
     * gives 1.0 and each step of progress moves it by 1/140.
     */
    double iZoom = 1.0;
    int iMax = 200;
    /**
     * Middle of the 0..iMax seek bar range; iZoom is measured from this point, so it must stay
     * iMax / 2 if iMax changes.
     */
    int iHalf = 100;
    Context ctx;

    String sSelectExec = "";
    /**
     * Source keys by spinner position; the selected key is stored under the cookie
     * "executive_source" and passed to every report query. It must stay the same length and order
     * as strDataSource and intImgRes, which hold the label and image for each position.
     */
    String[] sExecAdapterVal = new String[]{"storage","accounting_firm", "backenderp", "accountant"};
    String[] strDataSource = new String[]{"1.มาจาก cloud storage",
            "2.มาจากสำนักงานบัญชี",
            "3.มาจาก Formula ที่บริษัท",
            "4.มาจากผู้ทำบัญชี (Outsource)"};
    int[] intImgRes = new int[]{R.drawable.server_storage1, R.drawable.server_storage1,R.drawable.server_storage1,R.drawable.server_storage1};



    boolean isFirstTime = true;
    /**
     * Set when the user leaves with Back or Home; the row loader in LoadData stops on its next
     * message, and onResume uses it to delay the next showData by one second.
     */
    boolean boolTerminated = false;
    /**
     * Counts rows added since the table was last invalidated; it is not reset per load, so the
     * count carries over between loads.
     */
    int iShow1 =0;
    /**
     * Row counter shared with the LoadData runnable; LoadData resets it to 0 and each added row
     * turns i + 1 into the sequence number shown.
     */
    int i=0;
    /**
     * Load generation; each LoadData call increments it, and a posted runnable that captured an
     * older value closes its cursor and stops.
     */
    int iLoadId = 0;

    /**
     * Sort direction per column, flipped on each click of that column's header; each column keeps
     * its own state, so switching columns does not reset the others.
     */
    boolean boolSortName = false;
    boolean boolSortQtyBalance = false;
    boolean boolSortSoBack= false;
    boolean boolSortPoBack = false;
    boolean boolSortNetQty= false;


    /**
     * Resource id names of optional columns, parallel to bView1; setColunmVisable shows a column
     * whose flag is true and hides it otherwise, and with these initial values all three are
     * hidden.
     */
    String[] sView1 = {"llSOBalance","llPOBalance","llNetQty"};
    boolean[] bView1 = {false,false,false};

    /**
     * Spinner position last seen by the selection listener; a selection event only counts as a
     * change when its position differs from this value.
     */
    int iCurrentSelection9 = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the default user before the layout and translations are built.
        CsgProviderHelper.getDefaultUser(OverallinventoryActivity2.this);
        setContentView(R.layout.activity_overall_inventory2);

        // Set Back Button on ActionBar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        setTitle("ภาพรวมสินค้าคงเหลือทั้งหมด");
        TextView txtDoc =  findViewById(R.id.txtDoc);

        txtDoc.setText("ภาพรวมสินค้าคงเหลือทั้งหมด");


        ctx = OverallinventoryActivity2.this;

        // Translates the header labels into the user's language; showData repeats this on every
        // refresh.
        getTranslateHead();



        tlReport =  findViewById(R.id.tbReport);

        // Screen density turns the 700 dp base width into pixels, so the zoom keeps the same
        // physical size across devices.
        final float scale = getResources().getDisplayMetrics().density;

        sbZoom = (SeekBar)findViewById(R.id.sbZoom);

        sbZoom.setMax(iMax);
        // Set before the listener exists, so this only moves the thumb to the middle and does not
        // resize the table.
        sbZoom.setProgress(iMax / 2);

        sbZoom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Scale the report table width around the middle of the seek bar
                iZoom = 1.00 + ((double) ((progress - iHalf)) / 140.00);

                // Worked example on a density 1 screen: progress 200 gives 1 + 100/140 ≈ 1.714 and
                // about 1200 px, progress 100 gives 700 px, and progress 0 gives about 0.286 and
                // 200 px.
                int newWidth = (int) (700 * scale * iZoom);

                // The table sits in a LinearLayout, so these params replace its width while its
                // height still wraps its rows.
                tlReport.setLayoutParams(
                        new LinearLayout.LayoutParams(newWidth, LinearLayout.LayoutParams.WRAP_CONTENT));

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // With the listener now attached, this applies the opening zoom: 1 + (25 − 100)/140 ≈
        // 0.464, about 325 dp wide.
        sbZoom.setProgress(25);
        // Must run before onResume's showData, because it sets sSelectExec, the source key every
        // report query uses.
        setupSource();
    }

    public void onClickZoomIn(View view) {
        // Five steps change iZoom by 5/140 ≈ 0.036, about 25 dp of width; SeekBar keeps the
        // progress within 0..iMax, so repeated taps stop at the ends.
        sbZoom.setProgress(sbZoom.getProgress() + 5);
    }

    public void onClickZoomOut(View view) {
        sbZoom.setProgress(sbZoom.getProgress() - 5);
    }


    /**
     * Applied to the header row and to every data row so that hidden columns line up; a "showall"
     * extra in the launching intent leaves all columns as the layout defines them.
     */
    private void  setColunmVisable(View view){

        if(getIntent().getStringExtra("showall")!=null){
            return;
        }

        for(int i=0;i<sView1.length;i++){
            String sId =  sView1[i];
            // Ids are looked up by name at run time; a name with no matching view gives a null
            // layout, which is skipped.
            LinearLayout ll = view.findViewById(getResources().getIdentifier(sId,"id",getPackageName()));
            if(ll!=null){
                if(bView1[i]){
                    ll.setVisibility(View.VISIBLE);

                }else{
                    ll.setVisibility(View.GONE);
                }
            }

        }
    }



    /**
     * Rebuilt on each translation pass, so genView always gets these two prefixes and nothing left
     * from an earlier pass.
     */
    private void setCvTextDefault() {

        cvText = new ContentValues();

        cvText.put("txtComName","บริษัท: ");
        cvText.put("txtDateDoc","วันที่: ");

    }

    /**
     * Loads the translation items for the REPORT_EXECUTIVE group in the user's language and hands
     * each one to genView, together with the window's root view and its default prefix.
     */
    private void getTranslateHead() {

        setCvTextDefault();

        dbUserProfile dbUP = new dbUserProfile(OverallinventoryActivity2.this);
        String sLang = dbUP.getMyLanguage();

        dbTranslate dbTrans = new dbTranslate(OverallinventoryActivity2.this);
        Cursor mCursor = dbTrans.getAllItemFromActivity("REPORT_EXECUTIVE", sLang);
        int iCount = 0;

        if (mCursor != null) {


            mCursor.moveToFirst();
            iCount = mCursor.getCount();

            if (iCount > 0) {
                iCount = mCursor.getCount();

                // Fewer than two items counts as incomplete; the items are generated for this
                // language and the cursor is queried again before the loop uses it.
                if (iCount < 2) {
                    // Too few translation items: generate them and reload
                    dbTrans.genTextFromExecutive(null);
                    dbTrans.genEmptyTextExecutive(sLang);
                    mCursor.close();
                    mCursor = dbTrans.getAllItemFromActivity("REPORT_EXECUTIVE", sLang);
                    //reset the indicator
                    mCursor.moveToFirst();
                    iCount = mCursor.getCount();
                }

                for (int i = 0; i < iCount; i++) {

                    String sTransId = mCursor.getString(mCursor.getColumnIndex("s_translate_item_r_id"));
                    String sText = mCursor.getString(mCursor.getColumnIndex("s_translate_item_text"));
                    String sType = mCursor.getString(mCursor.getColumnIndex("s_translate_item_type"));

                    // An item whose stored id does not name a view in this package resolves to 0
                    // and is skipped.
                    int iR_id = getResources().getIdentifier(sTransId, "id", getPackageName());
                    if (iR_id > 0) {
                        // Runs once per translation row; the loop advances the cursor itself, so
                        // iCount must match the row count of the cursor in use.
                        dbTrans.genView(OverallinventoryActivity2.this, getWindow().getDecorView(), iR_id, sText, sType, sTransId, sLang, "REPORT_EXECUTIVE", cvText.getAsString(sTransId));

                    }

                    mCursor.moveToNext();
                }

            } else {
                // No translation items yet: generate them and reload
                dbTrans.genTextFromExecutive(null);
                dbTrans.genEmptyTextExecutive(sLang);
                mCursor.close();
                mCursor = dbTrans.getAllItemFromActivity("REPORT_EXECUTIVE", sLang);

                if (mCursor != null) {
                    //reset the indicator
                    mCursor.moveToFirst();
                    iCount = mCursor.getCount();

                    for (int i2 = 0; i2 < iCount; i2++) {

                        String sTransId = mCursor.getString(mCursor.getColumnIndex("s_translate_item_r_id"));
                        String sText = mCursor.getString(mCursor.getColumnIndex("s_translate_item_text"));
                        String sType = mCursor.getString(mCursor.getColumnIndex("s_translate_item_type"));

                        int iR_id = getResources().getIdentifier(sTransId, "id", getPackageName());
                        if (iR_id > 0) {
                            dbTrans.genView(OverallinventoryActivity2.this, getWindow().getDecorView(), iR_id, sText, sType, sTransId, sLang, "REPORT_EXECUTIVE", cvText.getAsString(sTransId));

                        }

                        mCursor.moveToNext();
                    }
                }
            }
            // The cursor is closed only when the first query returned a cursor.
            mCursor.close();

        }
        dbTrans.close();
    }

    /**
     * Fills the company line with the global company code, followed by the company name when a
     * company row exists, and fills the organisation code line.
     */
    private void downloadCompany(){

        dbCompany dbCompany = new dbCompany(this);

        Cursor cursor = dbCompany.getCompany();
        int Count =0;
        if (cursor != null) {
            Count = cursor.getCount();
        }
        TextView txtmid= (TextView) findViewById(R.id.txtCompany);
        TextView txtorgCode= (TextView) findViewById(R.id.txtOrgCode);
        if(Count>0){

            String comName=cursor.getString(cursor.getColumnIndex("s_company_name"));

            txtmid.setText(_Global.getCompanyCode()+" "+comName);
            txtorgCode.setText(_Global.getOrgCode());
        }else{
            txtmid.setText(_Global.getCompanyCode());
            txtorgCode.setText(_Global.getOrgCode());
        }

        if (cursor != null) {
            cursor.close();
        }
        dbCompany.close();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On a normal resume the report reloads at once; after a Back or Home exit the flag is
        // cleared and the reload waits one second on the main looper.
        if (!boolTerminated) {
            showData();
        } else {
            boolTerminated = false;

            Handler handlerTimer = new Handler(Looper.getMainLooper());
            handlerTimer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showData();

                }
            }, 1000);

        }

    }


    /**
     * Reads the report for sSelectExec, fills the last and next update dates and the source name
     * from the first row, then rebuilds the table from the header down.
     */
    private void LoadData() {

        Cursor cursor=null;
        int Count=0;

        //Load data
        final dbCloudReport dbCloudReport = new dbCloudReport(OverallinventoryActivity2.this);
        // The query uses the current source key, so setupSource or a spinner change must have set
        // sSelectExec first.
        cursor = dbCloudReport.getReportOverAllInventory(sSelectExec);

        if (cursor != null) {
            Count = cursor.getCount();
            cursor.moveToFirst();

            TextView tvDocDate =  findViewById(R.id.txtDocDate);
            TextView tvNextDate =  findViewById(R.id.txtNextDate);
            TextView txtSource =  findViewById(R.id.txtSource);

            if (cursor.getCount() > 0) {
                String sLList = cursor.getString(cursor.getColumnIndex("LastUpdate"));
                String sNextLList = cursor.getString(cursor.getColumnIndex("NextUpdate"));


                // Both timestamps are stored in the YMDHMS pattern and are reformatted for display
                // before being shown.
                sLList = _Global.toInputDateFormat(sLList, PosColumnNames.YMDHMS, null);
                sNextLList = _Global.toInputDateFormat(sNextLList, PosColumnNames.YMDHMS, null);


                tvDocDate.setText(sLList);
                tvNextDate.setText(sNextLList);

                txtSource.setText(AppHelper.checkNameSource(cursor.getString(cursor.getColumnIndex("s_report_source"))));
            }
        }


        // Resetting the row counter and moving to a new generation makes any runnable still posted
        // from an earlier call stop at its next check.
        i = 0;
        iLoadId++;

        final TableLayout tablayout = (TableLayout) findViewById(R.id.tbReport);

        // Clearing also drops the header, so a fresh header is inflated and added as child 0
        // before any data row.
        tablayout.removeAllViews();//Remove All TableRow on TableLayout
        final LayoutInflater inflater = getLayoutInflater();
        TableRow rHead = (TableRow) inflater.inflate(R.layout.tablerow_overall_inventory2_head, tablayout, false);


        setColunmVisable(rHead);

        tablayout.addView(rHead);

        if (Count > 0) {

            // The cursor and the database helper stay open while rows are added; every exit path
            // of the runnable closes both.
            final Cursor finalCursor = cursor;
            final int iThisLoad = iLoadId;
            final Handler handler = new Handler(Looper.getMainLooper());
            // Add one row per message so the UI stays responsive
            handler.post(new Runnable() {
                @Override
                public void run() {

                    //Terminate process when user exit activity or a newer load has started
                    if (boolTerminated || iThisLoad != iLoadId) {
                        finalCursor.close();
                        dbCloudReport.close();
                        return;
                    }

                    String sSeq = String.valueOf(i + 1);
                    TableRow tr = null;

                    int icount = 0;
                    tr = (TableRow) inflater.inflate(R.layout.tablerow_overall_inventory2, tablayout, false);
                    // The child count is taken before the row is added; with the header at index
                    // 0, the first data row gets tag "2", the second "3", and so on.
                    icount = tablayout.getChildCount();
                    tr.setTag(Integer.toString(icount + 1));

                    setColunmVisable(tr);
                    TextView textseq = (TextView)  tr.findViewById(R.id.textseq);
                    TextView textquantity = (TextView)  tr.findViewById(R.id.textPName);
                    TextView txtqtystock = (TextView)  tr.findViewById(R.id.txtqtyB);
                    TextView textsob = (TextView)  tr.findViewById(R.id.textsob);
                    TextView textpob = (TextView)  tr.findViewById(R.id.textpob);
                    TextView textTotalQty=  tr.findViewById(R.id.textTotalQty);


                    textseq.setTag(Integer.toString(icount + 1));
                    textseq.setText(sSeq);

                    String sProduct = finalCursor.getString(finalCursor.getColumnIndex("Product_Name"));

                    textquantity.setTag(Integer.toString(icount + 1));
                    textquantity.setText(sProduct);

                    double sStockQty = finalCursor.getDouble(finalCursor.getColumnIndex("QTY_Stock_Balance"));

                    txtqtystock.setTag(Integer.toString(icount + 1));
                    // Quantities are passed to CsgProviderHelper.Format with 3 as the first
                    // argument; the sorted rows in SortData use the same call, so both views
                    // format numbers alike.
                    txtqtystock.setText(CsgProviderHelper.Format(3, sStockQty));

                    double sSO = finalCursor.getDouble(finalCursor.getColumnIndex("SO_Backorder"));

                    textsob.setTag(Integer.toString(icount + 1));
                    textsob.setText(CsgProviderHelper.Format(3, sSO));

                    double sPO = finalCursor.getDouble(finalCursor.getColumnIndex("PO_Backorder"));

                    textpob.setTag(Integer.toString(icount + 1));
                    textpob.setText(CsgProviderHelper.Format(3, sPO));

                    double sPNet = finalCursor.getDouble(finalCursor.getColumnIndex("Net_Qty"));

                    textTotalQty.setTag(Integer.toString(icount + 1));
                    textTotalQty.setText(CsgProviderHelper.Format(3, sPNet));

                    tablayout.addView(tr);

                    i++;
                    // Trace from 0: rows 1 to 15 raise the counter to 15, and row 16 invalidates
                    // the table and sets it back to 0, so a redraw is requested every 16 rows.
                    if (iShow1 >= 15) {
                        tablayout.invalidate();

                        iShow1 = 0;

                    } else {
                        iShow1++;
                    }

                    // Stopping here adds a marker row and closes the cursor. The cursor is closed
                    // on this path, on the end-of-data path and on the early return at the top.
                    if (boolTerminated) {

                        TableRow trTerminated = (TableRow) inflater.inflate(R.layout.tablerow_terminated, tablayout, false);
                        tablayout.addView(trTerminated);
                        tablayout.invalidate();
                        finalCursor.close();
                        dbCloudReport.close();
                        return;
                    }

                    // Each message posts itself again while rows remain, so other main-thread work
                    // can run between rows instead of waiting for the whole table.
                    if (finalCursor.moveToNext()) {
                        handler.post(this);

                    } else {
                        finalCursor.close();
                        dbCloudReport.close();
                        return;
                    }
                }
            });


        } else {
            // A null or empty cursor shows the no-data panel instead of the table, and the
            // resources are closed at once because no runnable was posted.
            LinearLayout llShow = (LinearLayout) findViewById(R.id.llShow);
            LinearLayout llNo = (LinearLayout) findViewById(R.id.llNodata);

            llShow.setVisibility(View.GONE);
            llNo.setVisibility(View.VISIBLE);
            if (cursor != null) {
                cursor.close();
            }
            dbCloudReport.close();
        }
    }

    /**
     * Rebuilds the data rows in one pass from a query sorted on sFld in the direction given by
     * IsExpand, for the current source key; the header row is kept.
     */
    private void SortData(String sFld,boolean IsExpand){

        TableLayout tablayout = (TableLayout) findViewById(R.id.tbReport);

        //Remove All , without header TableRow on TableLayout
        int iChildCount = tablayout.getChildCount();
        // Removal runs from the last child down to index 1, so removing a child never shifts the
        // index of one not yet visited, and the header at index 0 stays.
        for (int i = iChildCount - 1; i >= 1; i--) {
            View ChildView = tablayout.getChildAt(i);
            if (ChildView instanceof TableRow)
                tablayout.removeViewAt(i);
        }

        dbCloudReport dbCloudReport = new dbCloudReport(OverallinventoryActivity2.this);
        Cursor Dcursor = dbCloudReport.ReportOverAllInventorySort(sFld,IsExpand,sSelectExec);

        int iCount=0;

        if (Dcursor != null) {

            iCount = Dcursor.getCount();
            Dcursor.moveToFirst();

        }


        LayoutInflater inflater = getLayoutInflater();

        if (iCount > 0) {

            // Unlike LoadData this loop runs synchronously, so a large result blocks the main
            // thread until every row is added.
            for(int i=0;i<iCount;i++){


                String sSeq = String.valueOf(i+1);
                TableRow tr=null;
                int icount=0;

                tr = (TableRow) inflater.inflate(R.layout.tablerow_overall_inventory2, tablayout, false);

                setColunmVisable(tr);
                // The count is read after the old rows were removed, so it covers the header and
                // the sorted rows added so far.
                icount = tablayout.getChildCount();
                tr.setTag(Integer.toString(icount + 1));

                TextView textseq = (TextView)  tr.findViewById(R.id.textseq);
                TextView textquantity = (TextView)  tr.findViewById(R.id.textPName);
                TextView txtqtystock = (TextView)  tr.findViewById(R.id.txtqtyB);
                TextView textsob = (TextView)  tr.findViewById(R.id.textsob);
                TextView textpob = (TextView)  tr.findViewById(R.id.textpob);
                TextView textTotalQty=  tr.findViewById(R.id.textTotalQty);

                textseq.setTag(Integer.toString(icount + 1));
                textseq.setText(sSeq);

                textseq.setTag(Integer.toString(icount + 1));
                textseq.setText(sSeq);

                String sqtyproduct = Dcursor.getString(Dcursor.getColumnIndex("Product_Name"));
                textquantity.setTag(Integer.toString(icount+1));

                textquantity.setText(sqtyproduct);


                double sStockQty = Dcursor.getDouble(Dcursor.getColumnIndex("QTY_Stock_Balance"));

                txtqtystock.setTag(Integer.toString(icount + 1));
                txtqtystock.setText(CsgProviderHelper.Format(3, sStockQty));

                double sSO = Dcursor.getDouble(Dcursor.getColumnIndex("SO_Backorder"));

                textsob.setTag(Integer.toString(icount + 1));
                textsob.setText(CsgProviderHelper.Format(3, sSO));

                double sPO = Dcursor.getDouble(Dcursor.getColumnIndex("PO_Backorder"));

                textpob.setTag(Integer.toString(icount + 1));
                textpob.setText(CsgProviderHelper.Format(3, sPO));

                double sPNet = Dcursor.getDouble(Dcursor.getColumnIndex("Net_Qty"));

                textTotalQty.setTag(Integer.toString(icount + 1));
                textTotalQty.setText(CsgProviderHelper.Format(3, sPNet));


                // The cursor is moved before the view is added; the row's fields have already been
                // read, so this order does not change what is shown.
                Dcursor.moveToNext();
                tablayout.addView(tr);

            }

        }

        if (Dcursor != null) {
            Dcursor.close();
        }
        dbCloudReport.close();
    }




    /**
     * Header click handler: the clicked column's icon is shown and the other four are hidden, so
     * only one sort arrow is visible at a time.
     */
    public void onClickSortProduct(View v) {

        ImageView imgsortquantity = (ImageView)  findViewById(R.id.imgsortPdname);
        ImageView imgsortQty = (ImageView)  findViewById(R.id.imgsortQty);
        ImageView imgsortsob = (ImageView)  findViewById(R.id.imgsortSoBack);
        ImageView imgsortpob = (ImageView)  findViewById(R.id.imgsortPoBack);
        ImageView imgsortQTOT = (ImageView)  findViewById(R.id.imgsortNetQty);


        switch (v.getId()){

            case R.id.textheadQtyStock:
                // Trace for one column: on the first click the flag is false, so it becomes true
                // and the column sorts with false and the reduce icon; on the next click it sorts
                // with true and the expand icon.
                if(boolSortQtyBalance){
                    boolSortQtyBalance = false;
                    imgsortquantity.setVisibility(View.GONE);
                    imgsortsob.setVisibility(View.GONE);
                    imgsortpob.setVisibility(View.GONE);
                    imgsortQTOT.setVisibility(View.GONE);
                    imgsortQty.setVisibility(View.VISIBLE);
                    imgsortQty.setImageResource(R.drawable.expand);
                    String sFld = "QTY_Stock_Balance";
                    SortData(sFld,true);

                }else{
                    boolSortQtyBalance = true;
                    imgsortquantity.setVisibility(View.GONE);
                    imgsortsob.setVisibility(View.GONE);
                    imgsortpob.setVisibility(View.GONE);
                    imgsortQTOT.setVisibility(View.GONE);
                    imgsortQty.setVisibility(View.VISIBLE);
                    imgsortQty.setImageResource(R.drawable.reduce);
                    String sFld = "QTY_Stock_Balance";
                    SortData(sFld,false);


                }
                break;
            case R.id.textheadPDName:
                if(boolSortName){
                    boolSortName = false;
                    imgsortQty.setVisibility(View.GONE);
                    imgsortsob.setVisibility(View.GONE);
                    imgsortpob.setVisibility(View.GONE);
                    imgsortQTOT.setVisibility(View.GONE);
                    imgsortquantity.setVisibility(View.VISIBLE);
                    imgsortquantity.setImageResource(R.drawable.expand);
                    String sFld = "Product_Name";
                    SortData(sFld,true);

                }else{
                    boolSortName = true;
                    imgsortQty.setVisibility(View.GONE);
                    imgsortsob.setVisibility(View.GONE);
                    imgsortpob.setVisibility(View.GONE);
                    imgsortQTOT.setVisibility(View.GONE);
                    imgsortquantity.setVisibility(View.VISIBLE);
                    imgsortquantity.setImageResource(R.drawable.reduce);
                    String sFld = "Product_Name";
                    SortData(sFld,false);


                }
                break;
            case R.id.textheadSoBack:
                if(boolSortSoBack){
                    boolSortSoBack = false;
                    imgsortQty.setVisibility(View.GONE);
                    imgsortquantity.setVisibility(View.GONE);
                    imgsortpob.setVisibility(View.GONE);
                    imgsortQTOT.setVisibility(View.GONE);
                    imgsortsob.setVisibility(View.VISIBLE);
                    imgsortsob.setImageResource(R.drawable.expand);
                    String sFld = "SO_Backorder";
                    SortData(sFld,true);

                }else{
                    boolSortSoBack = true;
                    imgsortQty.setVisibility(View.GONE);
                    imgsortquantity.setVisibility(View.GONE);
                    imgsortpob.setVisibility(View.GONE);
                    imgsortQTOT.setVisibility(View.GONE);
                    imgsortsob.setVisibility(View.VISIBLE);
                    imgsortsob.setImageResource(R.drawable.reduce);
                    String sFld = "SO_Backorder";
                    SortData(sFld,false);


                }
                break;
            case R.id.textheadPoBack:
                if(boolSortPoBack){
                    boolSortPoBack = false;
                    imgsortQty.setVisibility(View.GONE);
                    imgsortsob.setVisibility(View.GONE);
                    imgsortquantity.setVisibility(View.GONE);
                    imgsortQTOT.setVisibility(View.GONE);
                    imgsortpob.setVisibility(View.VISIBLE);
                    imgsortpob.setImageResource(R.drawable.expand);
                    String sFld = "PO_Backorder";
                    SortData(sFld,true);

                }else{
                    boolSortPoBack = true;
                    imgsortQty.setVisibility(View.GONE);
                    imgsortsob.setVisibility(View.GONE);
                    imgsortquantity.setVisibility(View.GONE);
                    imgsortQTOT.setVisibility(View.GONE);
                    imgsortpob.setVisibility(View.VISIBLE);
                    imgsortpob.setImageResource(R.drawable.reduce);
                    String sFld = "PO_Backorder";
                    SortData(sFld,false);


                }
                break;
            case R.id.textheadNetQty:
                if(boolSortNetQty){
                    boolSortNetQty = false;
                    imgsortQty.setVisibility(View.GONE);
                    imgsortsob.setVisibility(View.GONE);
                    imgsortpob.setVisibility(View.GONE);
                    imgsortquantity.setVisibility(View.GONE);
                    imgsortQTOT.setVisibility(View.VISIBLE);
                    imgsortQTOT.setImageResource(R.drawable.expand);
                    String sFld = "Net_Qty";
                    SortData(sFld,true);

                }else{
                    boolSortNetQty = true;
                    imgsortQty.setVisibility(View.GONE);
                    imgsortsob.setVisibility(View.GONE);
                    imgsortpob.setVisibility(View.GONE);
                    imgsortquantity.setVisibility(View.GONE);
                    imgsortQTOT.setVisibility(View.VISIBLE);
                    imgsortQTOT.setImageResource(R.drawable.reduce);
                    String sFld = "Net_Qty";
                    SortData(sFld,false);

                }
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
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            InitialData();
            Intent intent = getIntent();
            finish();
            startActivity(intent);
            return true;
        }

        // The flag is set before leaving so that a row loader still posting rows stops at its next
        // message; the call then still falls through to the superclass.
        if (id == android.R.id.home) {
            boolTerminated = true;
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            // The Back key is consumed here after setting boolTerminated, so the default key
            // handling does not run a second time.
            case KeyEvent.KEYCODE_BACK:
                boolTerminated = true;
                onBackPressed();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Turns a JSON array of flat objects into one ContentValues per object; every value is read
     * with getString, so the number 0.0 is stored as the text "0.0".
     */
    private ArrayList<ContentValues> toContentValues(String sDoc) {

        ArrayList<ContentValues> Data = new ArrayList<>();

        try {
            JSONArray jsonArray = new JSONArray(sDoc);

            JSONObject jsnobject = null;

            if (jsonArray.length() > 0) {

                ContentValues cv = null;

                for (int i = 0; i < jsonArray.length(); i++) {
                    cv = new ContentValues();

                    jsnobject = (JSONObject) jsonArray.get(i);

                    Iterator<String> keys = jsnobject.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        cv.put(key, jsnobject.getString(key));
                    }

                    // An empty object ends parsing early and returns only the rows before it.
                    if(cv.size()>0){
                        Data.add(cv);
                    }else{
                        return Data;
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();

        }
        return Data;
    }
    /**
     * Stores sample rows in OVERALL_INVENTORY_SUMMARY; in each row the net quantity is stock minus
     * sales backorder plus purchase backorder, for example 0 − 10 + 2 = −8 and 100 − 16 + 0 = 84.
     */
    private void InitialData(){

        ArrayList<String> Data = new ArrayList<>();


        Data.add(0,"[{\"Product_Name\":\"CASE PC SLIM\",\"QTY_Stock_Balance\":0.0,\"SO_Backorder\":10.0,\"PO_Backorder\":2.0,\"Net_Qty\":-8.0},{\"Product_Name\":\"CASE PC Tower\",\"QTY_Stock_Balance\":0.0,\"SO_Backorder\":6.0,\"PO_Backorder\":1.0,\"Net_Qty\":-5.0},{\"Product_Name\":\"MAINBOARD AZUS\",\"QTY_Stock_Balance\":100.0,\"SO_Backorder\":16.0,\"PO_Backorder\":0.0,\"Net_Qty\":84.0},{\"Product_Name\":\"MAINBOARD GIGABYTE\",\"QTY_Stock_Balance\":0.0,\"SO_Backorder\":20.0,\"PO_Backorder\":0.0,\"Net_Qty\":-20.0},{\"Product_Name\":\"MOUSE OPTICAL\",\"QTY_Stock_Balance\":0.0,\"SO_Backorder\":0.0,\"PO_Backorder\":0.0,\"Net_Qty\":0.0},{\"Product_Name\":\"ค่าบริการ Onsite ถึงสถานที่\",\"QTY_Stock_Balance\":0.0,\"SO_Backorder\":0.0,\"PO_Backorder\":0.0,\"Net_Qty\":0.0},{\"Product_Name\":\"สาย LAN\",\"QTY_Stock_Balance\":0.0,\"SO_Backorder\":0.0,\"PO_Backorder\":0.0,\"Net_Qty\":0.0}]");






        // Only the string at index 0 is saved; any further string added to the list is skipped by
        // this loop.
        for (int i = 0; i < Data.size(); i++) {
            if (i == 0) {
                SaveDBReport("OVERALL_INVENTORY_SUMMARY",toContentValues(Data.get(i)));
            }
        }


    }

    /**
     * Inserts each row into sTable; an insert that returns zero or less shows a toast for that
     * row, and the remaining rows are still inserted.
     */
    private void SaveDBReport(String sTable ,ArrayList<ContentValues> Data) {

        dbCloudReport dbCloud = new dbCloudReport(this);
        int SC=0;

        for(int i=0;i<Data.size();i++){

            SC = dbCloud.insertDataReport(sTable,Data.get(i));

            if(SC<=0){
                Toast.makeText(this,"Not Complete",Toast.LENGTH_SHORT).show();
            }

        }
        dbCloud.close();
    }

    /**
     * Chooses the source key, preferring the stored cookie, then the company record's report
     * source and finally a default chosen by the package name, and binds the source spinner to it.
     */
    private void setupSource() {

        dbOptionCookie dbC = new dbOptionCookie(this);

        String executiveSource = dbC.getString("executive_source","");

        if(executiveSource.isEmpty()){
            dbCompany dbCompany = new dbCompany(OverallinventoryActivity2.this);
            Cursor cursor = dbCompany.getCompany();

            int Count = 0;

            if (cursor != null) {
                Count = cursor.getCount();
            }

            if (Count > 0) {
                cursor.moveToFirst();

                // A null value is turned into an empty string, so the later isEmpty check can pick
                // a default key.
                sSelectExec = cursor.getString(cursor.getColumnIndex("s_exec_report_source"));

                if(sSelectExec==null){
                    sSelectExec="";
                }
            }

            if (cursor != null) {
                cursor.close();
            }
            dbCompany.close();
        }else {
            sSelectExec = executiveSource;
        }

        Bundle extras = new Bundle();
        if(_Global.getPackageName().equalsIgnoreCase("com.solverex.eaccditor") ||
                _Global.getPackageName().equalsIgnoreCase("com.solverex.crystalpos")) {
            extras.putString("backenderp", "2.มาจาก Formula ที่บริษัท");
            extras.putString("accountant","3.มาจากผู้ทำบัญชี (Outsource)");
            extras.putString("accounting_firm", "1.มาจากสำนักงานบัญชี");
        }else if(_Global.getPackageName().equalsIgnoreCase("com.solverex.technopos2")){
            extras.putString("storage","1.มาจาก cloud storage");
        }else {
            extras.putString("backenderp", "3.มาจาก Formula ที่บริษัท");
            extras.putString("accountant", "4.มาจากผู้ทำบัญชี (Outsource)");
            extras.putString("accounting_firm", "2.มาจากสำนักงานบัญชี");
            extras.putString("storage","1.มาจาก cloud storage");
        }

        int selectedPosition = 0;
        Spinner spExecTimePeriod9 = findViewById(R.id.spExecreport);

        // The adapter gets three parallel arrays, one entry per source, and the position of a key
        // in sExecAdapterVal is also its spinner position.
        CustomAdapter customAdapter=new CustomAdapter(getApplicationContext(), intImgRes, strDataSource,sExecAdapterVal);
        spExecTimePeriod9.setAdapter(customAdapter);
        // Taken before any setSelection, so this is the initial position the listener compares
        // against.
        iCurrentSelection9 = spExecTimePeriod9.getSelectedItemPosition();

        if (sSelectExec != null) {

            if (!sSelectExec.isEmpty()) {
                CustomAdapter customAdapter2 = (CustomAdapter)spExecTimePeriod9.getAdapter();
                selectedPosition = customAdapter2.getPosition(sSelectExec);

                // Trace: when the stored key maps to position 0, the selection event matches
                // iCurrentSelection9 and is ignored, so the flag is cleared now to let the user's
                // first real change reload. When it maps to position 2, the first event differs
                // from 0 and clears the flag itself without reloading, since onResume already
                // shows the data.
                if (isFirstTime) {
                    if (selectedPosition  == 0) {
                        isFirstTime = false;
                    }
                }

                spExecTimePeriod9.setSelection(selectedPosition);
            }else {
                // With no stored source, the default key depends on the package. The spinner is
                // moved to it without counting as a change.
                if (_Global.getPackageName().equalsIgnoreCase("com.solverex.eaccditor") ||
                        _Global.getPackageName().equalsIgnoreCase("com.solverex.crystalpos")) {
                    sSelectExec = "backenderp";
                }else if(_Global.getPackageName().equalsIgnoreCase("com.solverex.technopos2")){
                    sSelectExec = "storage";
                }else {
                    sSelectExec = "backenderp";
                }
                spExecTimePeriod9.setSelection(customAdapter.getPosition(sSelectExec));
                iCurrentSelection9 = spExecTimePeriod9.getSelectedItemPosition();
                isFirstTime = false;
            }
        }

        // The key is stored as soon as the position changes, so the choice survives a restart; the
        // report reloads unless this is the first event after setupSource.
        spExecTimePeriod9.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

                if (iCurrentSelection9 != position) {

                    sSelectExec = sExecAdapterVal[position];

                    dbC.setString("executive_source",sSelectExec);

                    if (!isFirstTime) {
                        showData();
                    } else {
                        isFirstTime = false;
                    }
                }

                // Recorded on every event, so selecting the same position again does not save or
                // reload.
                iCurrentSelection9 = position;

            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }

    /**
     * Refreshes translations, then shows the table only when the report table has data for the
     * current source key; otherwise the no-data panel is shown and nothing is loaded.
     */
    private void showData() {
        LinearLayout llShow = (LinearLayout) findViewById(R.id.llShow);
        LinearLayout llNo = (LinearLayout) findViewById(R.id.llNodata);

        getTranslateHead();

        dbCloudReport dbCloudReport = new dbCloudReport(OverallinventoryActivity2.this);
        if (dbCloudReport.checkDataTb("OVERALL_INVENTORY_SUMMARY",sSelectExec)) {
            llShow.setVisibility(View.VISIBLE);
            llNo.setVisibility(View.GONE);

            downloadCompany();

            // Runs after downloadCompany so the header lines are filled before rows start to
            // arrive one message at a time.
            LoadData();
        } else {

            llShow.setVisibility(View.GONE);
            llNo.setVisibility(View.VISIBLE);
        }

        dbCloudReport.close();
    }

}
