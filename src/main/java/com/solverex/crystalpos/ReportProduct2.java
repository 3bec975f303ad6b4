/*
 * Shows a product sales report for one chosen data source as two tables: an amount table (product
 * name, YTD, last-year YTD, Diff, last-year total) and a quantity table that adds Bal_QTY.
 * onCreate translates the labels and sets up the zoom seek bar. setupSource then picks the source
 * key in sSelectExec, and showData checks for data before filling the company header and both
 * tables through LoadData and LoadDataTotal. Tapping a column header re-queries that table in
 * sorted order through SortData or SortData_QTY, with a per-column flag that flips the direction
 * on each tap. sSelectExec is shared state read by every query; choosing another spinner entry
 * saves it and runs showData again.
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
import android.view.ScaleGestureDetector;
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

/**
 * The public methods that take one View (onClickZoomIn, onClickZoomOut, onClickSortProduct,
 * onClickSortProductQTY) have the signature a layout onClick attribute needs; nothing in this
 * class calls them.
 */
public class ReportProduct2 extends AppCompatActivity {

    Context ctx;
    /**
     * Default texts keyed by view-id name and handed to dbTranslate.genView. setCvTextDefault
     * rebuilds this on every translation pass, so only txtComName and txtDateDoc have defaults;
     * any other id gets null from getAsString.
     */
    ContentValues cvText;

    double LYPrice , LYQTY;
    double dTotalEarnAmt = 0D, dTotalEarnAmtV = 0D;
    private ScaleGestureDetector mScaleGestureDetector;

    TableLayout tlReport, tlReport1;

    SeekBar sbZoom;

    String DbDateEnd = _Global.getDateEnd();
    /**
     * Parallel to bView1: the section ids inside amount-table rows that setColunmVisable shows or
     * hides. bView1[i] decides the visibility of sView1[i], so both arrays must keep the same
     * length and order.
     */
    String sView1[] = {"rlAmt", "rlAmtV", "rlNetAmt"};
    /**
     * Parallel to bView2 in the same way, for the quantity-table rows (number 2 in
     * setColunmVisable).
     */
    String sView2[] = {"llLyYTD", "llDiff", "llTotalLy", "llBQ"};
    /**
     * All false as initialised, so every listed section found in a row is set GONE unless the
     * showall extra is present.
     */
    boolean bView1[] = {false, false, false};
    boolean bView2[] = {false, false, false, false};
    double iZoom = 1;
    /**
     * iMax is the seek bar range 0..200. At iHalf (100) the zoom factor is exactly 1.
     */
    int iMax = 200, iHalf = (iMax / 2);

    /**
     * Key of the current data source, one of sExecAdapterVal. checkData2 and every report and sort
     * query receive it, and the spinner listener replaces it.
     */
    String sSelectExec = "";
    /**
     * Last spinner position handled. onItemSelected compares against it so that a callback
     * reporting the same position does not reload the report.
     */
    int iCurrentSelection9 = 0;
    /**
     * sExecAdapterVal, strDataSource and intImgRes are parallel. Position i gives the stored key,
     * the spinner label and the icon, and the listener indexes sExecAdapterVal with the spinner
     * position, so the order must stay aligned.
     */
    String sExecAdapterVal[] = {"storage", "accounting_firm", "backenderp", "accountant"};
    String strDataSource[] = {"1.มาจาก cloud storage"
            , "2.มาจากสำนักงานบัญชี"
            , "3.มาจาก Formula ที่บริษัท"
            , "4.มาจากผู้ทำบัญชี (Outsource)"};
    int intImgRes[] = {R.drawable.server_storage1
            , R.drawable.server_storage1
            , R.drawable.server_storage1
            , R.drawable.server_storage1
    };

    /**
     * One direction flag per sortable column, amount table first and then quantity table. Each
     * starts false and flips only when its own header is tapped, so switching columns does not
     * reset the others.
     */
    boolean boolSortName = false, boolSortYTD = false, boolSortLY_YTD = false,
    boolSortDiff = false, boolSortTOTAL_LY = false,

            boolSortName_QTY = false, boolSortYTD_QTY = false, boolSortLY_YTD_QTY = false,
            boolSortDiff_QTY = false, boolSortTOTAL_LY_QTY = false, boolSort_BQ = false;

    ///////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs first, ahead of the layout and the database reads that follow.
        CsgProviderHelper.getDefaultUser(this);

        setContentView(R.layout.activity_report_product);

        setTitle("สินค้าขายดี10 อันดับแรก");
        TextView txtHead = (TextView) findViewById(R.id.txtDoc);
        txtHead.setText("สินค้าขายดี10 อันดับแรก");

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Labels are translated here and again inside showData, so the translation pass runs twice
        // at startup.
        getTranslateHead();

        // Kept in fields so the zoom listener can give both tables the same width.
        tlReport = (TableLayout) findViewById(R.id.tlReport);
        tlReport1 = (TableLayout) findViewById(R.id.tlReportTotal);

        // Zoom
        final float scale = getResources().getDisplayMetrics().density;
        // Table width is 700 dp times the zoom factor, converted to pixels with the display
        // density held in scale.
        sbZoom = (SeekBar) findViewById(R.id.sbZoom);
        sbZoom.setMax(iMax);
        // This is set before the listener exists, so it resizes nothing; it only sets the starting
        // progress that the later setProgress changes.
        sbZoom.setProgress(iMax / 2);
        sbZoom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {

                // Maps progress 0..200 to a factor around 1 in steps of 1/140. Progress 0 gives 1
                // − 100/140 ≈ 0.286, progress 100 gives 1.0, and progress 200 gives ≈ 1.714.
                iZoom = 1 + (double) (arg1 - iHalf) / 140.0;

                // For example, at progress 25 the factor is ≈ 0.464, giving 325 dp; on a density-2
                // screen that is 650 px. Both tables get this width with wrap-content height.
                int i = (int) (700f * scale * iZoom);
                tlReport.setLayoutParams(new LinearLayout.LayoutParams(i, ViewGroup.LayoutParams.WRAP_CONTENT));
                tlReport1.setLayoutParams(new LinearLayout.LayoutParams(i, ViewGroup.LayoutParams.WRAP_CONTENT));

            }
        });
        // Moving the progress from 100 to 25 after the listener is attached fires
        // onProgressChanged once, so the tables open at about 0.46 zoom (325 dp) rather than at
        // full size.
        sbZoom.setProgress(iMax / 8);

        setupSource();
        showData();

    }

    public void onClickZoomIn(View view) {
        // Each tap moves progress by 5, a factor change of 5/140 ≈ 0.036, about 25 dp of width.
        // SeekBar clamps progress to 0..iMax, so repeated taps stop at the ends.
        sbZoom.setProgress(sbZoom.getProgress() + 5);
    }

    public void onClickZoomOut(View view) {
        sbZoom.setProgress(sbZoom.getProgress() - 5);
    }

    //////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    private void setColunmVisable(View view, int number) {

        String viewID = null;
        Intent intent = getIntent();
        // A non-null showall extra returns at once, leaving every row exactly as the layout
        // inflated it.
        String share = intent.getStringExtra("showall");

        if (share != null) {
            return;
        }

        // number picks the table: 1 uses sView1/bView1 for amount rows, 2 uses sView2/bView2 for
        // quantity rows, and any other value changes nothing.
        if (number == 1) {
            for (int i = 0; i < sView1.length; i++) {
                viewID = sView1[i];
                // Ids are resolved by name at run time. A name with no resource gives 0,
                // findViewById returns null, and that entry is skipped. A found view must be a
                // LinearLayout for this cast.
                LinearLayout rl = (LinearLayout) view.findViewById(getResources().getIdentifier(viewID, "id", getPackageName()));
                if (rl != null) {
                    if (bView1[i]) {
                        rl.setVisibility(View.VISIBLE);
                    } else {
                        rl.setVisibility(View.GONE);
                    }
                }
            }
        }
        if (number == 2) {
            for (int i = 0; i < sView2.length; i++) {
                viewID = sView2[i];
                LinearLayout ll = (LinearLayout) view.findViewById(getResources().getIdentifier(viewID, "id", getPackageName()));
                if (ll != null) {
                    if (bView2[i]) {
                        ll.setVisibility(View.VISIBLE);
                    } else {
                        ll.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////
    private void setCvTextDefault() { // call ก่อนทำ translate
        // Rebuilt from scratch on each call, so genView always sees the same two defaults.
        cvText = new ContentValues();
        cvText.put("txtComName", "บริษัท: ");
        cvText.put("txtDateDoc", "วันที่: ");
    }

    private void getTranslateHead() {
        // The defaults must exist before the loop below reads them through cvText.getAsString.
        setCvTextDefault();
        String sLang = new dbUserProfile(this).getMyLanguage();
        dbTranslate dbT = new dbTranslate(this);
        // Translation rows for the REPORT_EXECUTIVE screen in the user's language. Each row
        // supplies a view-id name, a text and a type.
        Cursor cursor = dbT.getAllItemFromActivity("REPORT_EXECUTIVE", sLang);
        if (cursor != null) {
            cursor.moveToFirst();
            int iCount = cursor.getCount();
            if (iCount > 0) {
                // A single row is treated as an incomplete set. Texts are regenerated, the old
                // cursor is closed and the query is repeated, and iCount is re-read so the loop
                // covers the new rows.
                if (iCount < 2) {

                    // Order matters: genTextFromExecutive, then genEmptyTextExecutive for this
                    // language, then the fresh query.
                    dbT.genTextFromExecutive(null);
                    dbT.genEmptyTextExecutive(sLang);

                    cursor.close();
                    cursor = dbT.getAllItemFromActivity("REPORT_EXECUTIVE", sLang);
                    cursor.moveToFirst();
                    iCount = cursor.getCount();
                }

                for (int i = 0; i < iCount; i++) {
                    String sRId = cursor.getString(cursor.getColumnIndex("s_translate_item_r_id"));
                    String sText = cursor.getString(cursor.getColumnIndex("s_translate_item_text"));
                    String sTranslate = cursor.getString(cursor.getColumnIndex("s_translate_item_type"));

                    // Rows whose id name has no resource in this package give 0 and are skipped.
                    int viewID = getResources().getIdentifier(sRId, "id", getPackageName());
                    if (viewID > 0) {
                        // genView gets the window's decor view, so the id is looked up across the
                        // whole screen, together with the cvText default for that id or null.
                        dbT.genView(this, getWindow().getDecorView(), viewID, sText, sTranslate
                                , sRId, sLang, "REPORT_EXECUTIVE", cvText.getAsString(sRId));
                    }
                    cursor.moveToNext();
                }
            } else {
                // Zero rows: the same regeneration and re-query as above, followed by the same
                // loop over the new cursor.
                dbT.genTextFromExecutive(null);
                dbT.genEmptyTextExecutive(sLang);

                cursor.close();
                cursor = dbT.getAllItemFromActivity("REPORT_EXECUTIVE", sLang);
                if (cursor != null) {
                    cursor.moveToFirst();
                    iCount = cursor.getCount();
                    for (int i = 0; i < iCount; i++) {
                        String sRId = cursor.getString(cursor.getColumnIndex("s_translate_item_r_id"));
                        String sText = cursor.getString(cursor.getColumnIndex("s_translate_item_text"));
                        String sTranslate = cursor.getString(cursor.getColumnIndex("s_translate_item_type"));

                        int viewID = getResources().getIdentifier(sRId, "id", getPackageName());
                        if (viewID > 0) {
                            dbT.genView(this, getWindow().getDecorView(), viewID, sText, sTranslate
                                    , sRId, sLang, "REPORT_EXECUTIVE", cvText.getAsString(sRId));
                        }
                        cursor.moveToNext();
                    }
                }
            }
            // Closes whichever cursor is current, either the first query or its replacement.
            cursor.close();
        }
        dbT.close();
    }

    //////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    private void downloadCompany() {
        // Header line: company code plus stored name when a company row exists, otherwise the code
        // alone. The org code comes from _Global in both cases.
        dbCompany dbCom = new dbCompany(this);

        Cursor cursor = null;
        int iCount = 0;
        cursor = dbCom.getCompany();
        if (cursor != null) {
            iCount = cursor.getCount();
        }
        // ##Company, Orgcode
        TextView txtCom = (TextView) findViewById(R.id.txtCompany);
        TextView txtOrg = (TextView) findViewById(R.id.txtOrgCode);
        if (iCount > 0) {
            String com_Name = cursor.getString(cursor.getColumnIndex("s_company_name"));
            String com_code = _Global.getCompanyCode();
            txtCom.setText(com_code + " " + com_Name);
            String orgCode = _Global.getOrgCode();
            txtOrg.setText(orgCode);
        } else {
            String com_code = _Global.getCompanyCode();
            txtCom.setText(com_code);
            String orgCode = _Global.getOrgCode();
            txtOrg.setText(orgCode);
        }
        // The cursor is closed only when one was returned; the database helper is closed in every
        // case.
        if (cursor != null) {
            cursor.close();
        }
        dbCom.close();
    }

    ////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////
    private void LoadData() {
        // Rebuilds the amount table from scratch: the update and source labels from the first
        // record, then a header row, then one row per record in the order the query returns.
        dbCloudReport dbReport = new dbCloudReport(this);
        int iChild = 0;

        // Get Source DB
        Cursor cursorH = dbReport.getReportProductData1(sSelectExec);
        if (cursorH != null) {
            iChild = cursorH.getCount();
            cursorH.moveToFirst();

            // Only the first record's LastUpdate, NextUpdate and s_report_source are shown.
            if (cursorH.getCount() > 0) {
                // Source
                String strDTNUpdate = cursorH.getString(cursorH.getColumnIndex("LastUpdate"));
                // The stored text is reformatted by _Global.toInputDateFormat using the YMDHMS
                // pattern before display.
                strDTNUpdate = _Global.toInputDateFormat(strDTNUpdate, PosColumnNames.YMDHMS, null);
                TextView txtLastDT = (TextView) findViewById(R.id.txtDocDate);
                txtLastDT.setText(strDTNUpdate);

                String strNxtUpdate = cursorH.getString(cursorH.getColumnIndex("NextUpdate"));
                strNxtUpdate = _Global.toInputDateFormat(strNxtUpdate, PosColumnNames.YMDHMS, null);
                TextView txtNextUP = (TextView) findViewById(R.id.txtNextDate);
                txtNextUP.setText(strNxtUpdate);

                String sSource = cursorH.getString(cursorH.getColumnIndex("s_report_source"));
                TextView txtSource = (TextView) findViewById(R.id.txtSource);
                // AppHelper.checkNameSource turns the stored source value into the text shown.
                sSource = AppHelper.checkNameSource(sSource);
                txtSource.setText(sSource);
            }
        }
        // Add Title
        LayoutInflater inflater = getLayoutInflater();
        TableLayout tlReport = (TableLayout) findViewById(R.id.tlReport);
        // Clearing first means a repeated call from showData replaces the table instead of
        // appending to it.
        tlReport.removeAllViews();
        TableRow thead = (TableRow) inflater.inflate(R.layout.tablerow_product_reporthead, tlReport, false);
        // The tag is the 1-based position the row will take, so the header in an empty table gets
        // "1".
        thead.setTag(Integer.toString(tlReport.getChildCount() + 1));
        setColunmVisable(thead, 1);
        tlReport.addView(thead);

        if (iChild > 0) {
            for (int i = 0; i < iChild; i++) {
                String seq = String.valueOf(i + 1);
                TableRow theader = (TableRow) inflater.inflate(R.layout.tablerow_product_report, tlReport, false);
                // Number 1 applies the amount-table section rules to this row before it is filled.
                setColunmVisable(theader, 1);
                TextView tvSeq = (TextView) theader.findViewById(R.id.textseq);
                TextView tvName = (TextView) theader.findViewById(R.id.textName);
                TextView tvYTD = (TextView) theader.findViewById(R.id.YTD);
                TextView tvLY_YTD = (TextView) theader.findViewById(R.id.LYYTD);
                TextView tvDiff = (TextView) theader.findViewById(R.id.textpv);
                TextView tvTotal_LY = (TextView) theader.findViewById(R.id.textNetAmt);

                // Sequence
                tvSeq.setTag(Integer.toString(tlReport.getChildCount() + 1));
                tvSeq.setText(seq);

                // ProdName
                String Name = cursorH.getString(cursorH.getColumnIndex("ProdName"));
                tvName.setTag(Integer.toString(tlReport.getChildCount() + 1));
                tvName.setText(Name);

                // Amount
                double sYTD = cursorH.getDouble(cursorH.getColumnIndex("YTD"));
                tvYTD.setTag(Integer.toString(tlReport.getChildCount() + 1));
                // Format(1, value) turns each double into display text; all four numeric columns
                // use the same mode 1.
                tvYTD.setText(CsgProviderHelper.Format(1, sYTD));

                // Amount
                double sLY_YTD = cursorH.getDouble(cursorH.getColumnIndex("YTD_LY"));
                tvLY_YTD.setTag(Integer.toString(tlReport.getChildCount() + 1));
                tvLY_YTD.setText(CsgProviderHelper.Format(1, sLY_YTD));

                // Amount
                double sDiff = cursorH.getDouble(cursorH.getColumnIndex("Diff"));
                tvDiff.setTag(Integer.toString(tlReport.getChildCount() + 1));
                tvDiff.setText(CsgProviderHelper.Format(1, sDiff));

                // Amount
                double sTotal_LY = cursorH.getDouble(cursorH.getColumnIndex("Total_LY"));
                tvTotal_LY.setTag(Integer.toString(tlReport.getChildCount() + 1));
                tvTotal_LY.setText(CsgProviderHelper.Format(1, sTotal_LY));

                // The cursor advances after all reads for this row, so the next pass reads the
                // following record.
                cursorH.moveToNext();
                tlReport.addView(theader);

            }

        } else {
            // Zero rows switch to the no-data panel even though showData has just made llShow
            // visible.
            LinearLayout llShow = (LinearLayout) findViewById(R.id.llShow);
            LinearLayout llNodata = (LinearLayout) findViewById(R.id.llNodata);
            llShow.setVisibility(View.GONE);
            llNodata.setVisibility(View.VISIBLE);
        }
        dbReport.close();
        cursorH.close();
    }

    /**
     * Re-queries the amount rows ordered by column, passes order through unchanged to
     * ReportProductData1Sort1, and appends the result to the amount table. The header at index 0
     * is not touched.
     */
    private void SortData(String column, boolean order) {
        dbCloudReport dbReport = new dbCloudReport(this);
        int iChild = 0;

        TableLayout tl = (TableLayout) findViewById(R.id.tlReport);

        int iRowCount = tl.getChildCount();
        // Starts at 1 so the header is kept. Each later row is emptied of its cells but stays in
        // the table, so the sorted rows are added after those empty rows, and every further sort
        // adds to them.
        for (int j = 1; j < iRowCount; j++) {
            View childView = tl.getChildAt(j);
            if (childView instanceof TableRow) {
                TableRow tr = (TableRow) childView;
                tr.removeAllViews();
            }
        }

        // Get Source DB
        Cursor c = dbReport.ReportProductData1Sort1(column, order, sSelectExec);
        if (c != null) {
            iChild = c.getCount();
            c.moveToFirst();
        }

        LayoutInflater inflater = getLayoutInflater();

        // There is no else branch here. An empty result leaves only the header and any emptied
        // rows, and the no-data panel is not shown.
        if (iChild > 0) {
            for (int i = 0; i < iChild; i++) {
                String seq = String.valueOf(i + 1);
                TableRow theader = (TableRow) inflater.inflate(R.layout.tablerow_product_report, tl, false);
                setColunmVisable(theader, 1);
                TextView tvSeq = (TextView) theader.findViewById(R.id.textseq);
                TextView tvName = (TextView) theader.findViewById(R.id.textName);
                TextView tvYTD = (TextView) theader.findViewById(R.id.YTD);
                TextView tvLY_YTD = (TextView) theader.findViewById(R.id.LYYTD);
                TextView tvDiff = (TextView) theader.findViewById(R.id.textpv);
                TextView tvTotal_LY = (TextView) theader.findViewById(R.id.textNetAmt);

                // Sequence
                tvSeq.setTag(Integer.toString(tl.getChildCount() + 1));
                tvSeq.setText(seq);

                // ProdName
                String Name = c.getString(c.getColumnIndex("ProdName"));
                tvName.setTag(Integer.toString(tl.getChildCount() + 1));
                tvName.setText(Name);

                // Amount
                double sYTD = c.getDouble(c.getColumnIndex("YTD"));
                tvYTD.setTag(Integer.toString(tl.getChildCount() + 1));
                tvYTD.setText(CsgProviderHelper.Format(1, sYTD));

                // Amount
                double sLY_YTD = c.getDouble(c.getColumnIndex("YTD_LY"));
                tvLY_YTD.setTag(Integer.toString(tl.getChildCount() + 1));
                tvLY_YTD.setText(CsgProviderHelper.Format(1, sLY_YTD));

                // Amount
                double sDiff = c.getDouble(c.getColumnIndex("Diff"));
                tvDiff.setTag(Integer.toString(tl.getChildCount() + 1));
                tvDiff.setText(CsgProviderHelper.Format(1, sDiff));

                // Amount
                double sTotal_LY = c.getDouble(c.getColumnIndex("Total_LY"));
                tvTotal_LY.setTag(Integer.toString(tl.getChildCount() + 1));
                tvTotal_LY.setText(CsgProviderHelper.Format(1, sTotal_LY));

                tl.addView(theader);
                c.moveToNext();
            }
        }
        dbReport.close();
        c.close();
    }

    /**
     * Maps a tapped amount header to a column, flips that column's flag, shows only that column's
     * arrow and re-sorts. On the first tap the flag is false, so it becomes true, the reduce icon
     * shows and false is passed; the next tap passes true with the expand icon.
     */
    public void onClickSortProduct(View view) {
        // img1..img5 are the arrows for the name, YTD, last-year YTD, Diff and Total_LY headers,
        // as the switch below pairs them.
        ImageView img1 = (ImageView) findViewById(R.id.imageExpand1);
        ImageView img2 = (ImageView) findViewById(R.id.imageExpand2);
        ImageView img3 = (ImageView) findViewById(R.id.imageExpand3);
        ImageView img4 = (ImageView) findViewById(R.id.imageExpand4);
        ImageView img5 = (ImageView) findViewById(R.id.imageExpand5);

        // A view id not listed here leaves flags, arrows and rows unchanged.
        switch (view.getId()) {

            case R.id.textName:
                if (boolSortName) {
                    boolSortName = false;
                    img2.setVisibility(View.GONE);
                    img3.setVisibility(View.GONE);
                    img4.setVisibility(View.GONE);
                    img5.setVisibility(View.GONE);

                    img1.setVisibility(View.VISIBLE);
                    img1.setImageResource(R.drawable.expand);
                    SortData("ProdName", true);
                } else {
                    boolSortName = true;
                    img2.setVisibility(View.GONE);
                    img3.setVisibility(View.GONE);
                    img4.setVisibility(View.GONE);
                    img5.setVisibility(View.GONE);

                    img1.setVisibility(View.VISIBLE);
                    img1.setImageResource(R.drawable.reduce);
                    SortData("ProdName", false);
                }

                break;
            case R.id.YTD:
                if (boolSortYTD) {
                    boolSortYTD = false;
                    img1.setVisibility(View.GONE);
                    img3.setVisibility(View.GONE);
                    img4.setVisibility(View.GONE);
                    img5.setVisibility(View.GONE);

                    img2.setVisibility(View.VISIBLE);
                    img2.setImageResource(R.drawable.expand);
                    SortData("YTD", true);
                } else {
                    boolSortYTD = true;
                    img1.setVisibility(View.GONE);
                    img3.setVisibility(View.GONE);
                    img4.setVisibility(View.GONE);
                    img5.setVisibility(View.GONE);

                    img2.setVisibility(View.VISIBLE);
                    img2.setImageResource(R.drawable.reduce);
                    SortData("YTD", false);
                }

                break;

            // View ids and column names differ: LYYTD sorts YTD_LY, textpv sorts Diff and
            // textNetAmt sorts Total_LY.
            case R.id.LYYTD:
                if (boolSortLY_YTD) {
                    boolSortLY_YTD = false;
                    img1.setVisibility(View.GONE);
                    img2.setVisibility(View.GONE);
                    img4.setVisibility(View.GONE);
                    img5.setVisibility(View.GONE);

                    img3.setVisibility(View.VISIBLE);
                    img3.setImageResource(R.drawable.expand);
                    SortData("YTD_LY", true);
                } else {
                    boolSortLY_YTD = true;
                    img1.setVisibility(View.GONE);
                    img2.setVisibility(View.GONE);
                    img4.setVisibility(View.GONE);
                    img5.setVisibility(View.GONE);

                    img3.setVisibility(View.VISIBLE);
                    img3.setImageResource(R.drawable.reduce);
                    SortData("YTD_LY", false);
                }
                break;

            case R.id.textpv:
                if (boolSortDiff) {
                    boolSortDiff = false;
                    img1.setVisibility(View.GONE);
                    img2.setVisibility(View.GONE);
                    img3.setVisibility(View.GONE);
                    img5.setVisibility(View.GONE);

                    img4.setVisibility(View.VISIBLE);
                    img4.setImageResource(R.drawable.expand);
                    SortData("Diff", true);
                } else {
                    boolSortDiff = true;
                    img1.setVisibility(View.GONE);
                    img2.setVisibility(View.GONE);
                    img3.setVisibility(View.GONE);
                    img5.setVisibility(View.GONE);

                    img4.setVisibility(View.VISIBLE);
                    img4.setImageResource(R.drawable.reduce);
                    SortData("Diff", false);
                }
                break;

            case R.id.textNetAmt:
                if (boolSortTOTAL_LY) {
                    boolSortTOTAL_LY = false;
                    img1.setVisibility(View.GONE);
                    img2.setVisibility(View.GONE);
                    img3.setVisibility(View.GONE);
                    img4.setVisibility(View.GONE);

                    img5.setVisibility(View.VISIBLE);
                    img5.setImageResource(R.drawable.expand);
                    SortData("Total_LY", true);
                } else {
                    boolSortTOTAL_LY = true;
                    img1.setVisibility(View.GONE);
                    img2.setVisibility(View.GONE);
                    img3.setVisibility(View.GONE);
                    img4.setVisibility(View.GONE);

                    img5.setVisibility(View.VISIBLE);
                    img5.setImageResource(R.drawable.reduce);
                    SortData("Total_LY", false);
                }
                break;
        }

    }

    ///////////////////// Create for Data_Total /////////////////////
    private void LoadDataTotal() {
        // Builds the quantity table the same way LoadData builds the amount table, from
        // getReportProductData2. It adds a Bal_QTY column and does not touch the update or source
        // labels.
        dbCloudReport dbReport = new dbCloudReport(this);
        int iChild1 = 0;

        // Get Source DB
        Cursor cursorQ = dbReport.getReportProductData2(sSelectExec);
        if (cursorQ != null) {
            iChild1 = cursorQ.getCount();
            cursorQ.moveToFirst();
        }
        // Add Title
        LayoutInflater inflater = getLayoutInflater();
        TableLayout tlReport1 = (TableLayout) findViewById(R.id.tlReportTotal);
        tlReport1.removeAllViews();
        TableRow thead = (TableRow) inflater.inflate(R.layout.tablerow_product_reporthead2, tlReport1, false);
        // Number 2 applies the quantity-table section ids (sView2/bView2).
        setColunmVisable(thead, 2);
        thead.setTag(Integer.toString(tlReport1.getChildCount() + 1));
        tlReport1.addView(thead);

        if (iChild1 > 0) {
            for (int i = 0; i < iChild1; i++) {
                String seq = String.valueOf(i + 1);
                TableRow tfhead = (TableRow) inflater.inflate(R.layout.tablerow_product_report2, tlReport1, false);
                setColunmVisable(tfhead, 2);
                TextView tvSeqQ = (TextView) tfhead.findViewById(R.id.textseqs);
                TextView tvNameQ = (TextView) tfhead.findViewById(R.id.textNames);
                TextView tvQTY = (TextView) tfhead.findViewById(R.id.textQTY);
                TextView tvLYQTY = (TextView) tfhead.findViewById(R.id.textLYQTY);
                TextView tvDiffQ = (TextView) tfhead.findViewById(R.id.textdiff);
                TextView tvTotalQTY = (TextView) tfhead.findViewById(R.id.textTotalLY);
                TextView tvBQ = (TextView) tfhead.findViewById(R.id.textBQ);

                // Sequence
                tvSeqQ.setTag(Integer.toString(tlReport1.getChildCount() + 1));
                tvSeqQ.setText(seq);

                // ProdName
                String NameQ = cursorQ.getString(cursorQ.getColumnIndex("ProdName"));
                tvNameQ.setTag(Integer.toString(tlReport1.getChildCount() + 1));
                tvNameQ.setText(NameQ);

                // YTD
                double sYTD = cursorQ.getDouble(cursorQ.getColumnIndex("YTD"));
                tvQTY.setTag(Integer.toString(tlReport1.getChildCount() + 1));
                tvQTY.setText(CsgProviderHelper.Format(1, sYTD));

                // YTD_LY
                double sLY_YTD = cursorQ.getDouble(cursorQ.getColumnIndex("YTD_LY"));
                tvLYQTY.setTag(Integer.toString(tlReport1.getChildCount() + 1));
                tvLYQTY.setText(CsgProviderHelper.Format(1, sLY_YTD));

                // Diff
                double sDiff = cursorQ.getDouble(cursorQ.getColumnIndex("Diff"));
                tvDiffQ.setTag(Integer.toString(tlReport1.getChildCount() + 1));
                tvDiffQ.setText(CsgProviderHelper.Format(1, sDiff));

                // Total_LY
                double sTotal_LY = cursorQ.getDouble(cursorQ.getColumnIndex("Total_LY"));
                tvTotalQTY.setTag(Integer.toString(tlReport1.getChildCount() + 1));
                tvTotalQTY.setText(CsgProviderHelper.Format(1, sTotal_LY));

                // Bal_QTY
                double sBQ = cursorQ.getDouble(cursorQ.getColumnIndex("Bal_QTY"));
                tvBQ.setTag(Integer.toString(tlReport1.getChildCount() + 1));
                tvBQ.setText(CsgProviderHelper.Format(1, sBQ));


                cursorQ.moveToNext();
                tlReport1.addView(tfhead);

            }
        } else {
            // The same llShow and llNodata as in LoadData are used, so an empty result in either
            // table is enough to hide the shared panel.
            LinearLayout llShow = (LinearLayout) findViewById(R.id.llShow);
            LinearLayout llNodata = (LinearLayout) findViewById(R.id.llNodata);
            llShow.setVisibility(View.GONE);
            llNodata.setVisibility(View.VISIBLE);
        }
        dbReport.close();
        cursorQ.close();

    }

    /**
     * Quantity-table version of SortData: ReportProductData1Sort2 supplies the ordered rows, and
     * the existing rows after the header are emptied but kept, as in SortData.
     */
    private void SortData_QTY(String Qcolumn, boolean Qorder) {
        TableLayout tlReport1 = (TableLayout) findViewById(R.id.tlReportTotal);
        int QRowCount = tlReport1.getChildCount();
        // Index 0 is the header and is kept; every later TableRow loses its cells but stays in the
        // table.
        for (int k = 1; k < QRowCount; k++) {
            View childView = tlReport1.getChildAt(k);
            if (childView instanceof TableRow) {
                TableRow tr = (TableRow) childView;
                tr.removeAllViews();
            }
        }

        dbCloudReport dbReport = new dbCloudReport(this);
        int iChild1 = 0;

        // Get Source DB
        Cursor cursor1 = dbReport.ReportProductData1Sort2(Qcolumn, Qorder, sSelectExec);
        if (cursor1 != null) {
            iChild1 = cursor1.getCount();
            cursor1.moveToFirst();
        }

        LayoutInflater inflater = getLayoutInflater();

        // An empty result adds nothing and leaves the no-data panel hidden.
        if (iChild1 > 0) {
            for (int i = 0; i < iChild1; i++) {
                String seq = String.valueOf(i + 1);
                TableRow tfhead = (TableRow) inflater.inflate(R.layout.tablerow_product_report2, tlReport1, false);
                setColunmVisable(tfhead, 2);
                TextView tvSeq = (TextView) tfhead.findViewById(R.id.textseqs);
                TextView tvName = (TextView) tfhead.findViewById(R.id.textNames);
                TextView tvQTY = (TextView) tfhead.findViewById(R.id.textQTY);
                TextView tvLYQTY = (TextView) tfhead.findViewById(R.id.textLYQTY);
                TextView tvDiff = (TextView) tfhead.findViewById(R.id.textdiff);
                TextView tvTotalQTY = (TextView) tfhead.findViewById(R.id.textTotalLY);
                TextView tvBQ = (TextView) tfhead.findViewById(R.id.textBQ);

                // Sequence
                tvSeq.setTag(Integer.toString(tlReport1.getChildCount() + 1));
                tvSeq.setText(seq);

                // ProdName
                String Name = cursor1.getString(cursor1.getColumnIndex("ProdName"));
                tvName.setTag(Integer.toString(tlReport1.getChildCount() + 1));
                tvName.setText(Name);

                // YTD
                double sYTD = cursor1.getDouble(cursor1.getColumnIndex("YTD"));
                tvQTY.setTag(Integer.toString(tlReport1.getChildCount() + 1));
                tvQTY.setText(CsgProviderHelper.Format(1, sYTD));

                // YTD_LY
                double sLY_YTD = cursor1.getDouble(cursor1.getColumnIndex("YTD_LY"));
                tvLYQTY.setTag(Integer.toString(tlReport1.getChildCount() + 1));
                tvLYQTY.setText(CsgProviderHelper.Format(1, sLY_YTD));

                // Diff
                double sDiff = cursor1.getDouble(cursor1.getColumnIndex("Diff"));
                tvDiff.setTag(Integer.toString(tlReport1.getChildCount() + 1));
                tvDiff.setText(CsgProviderHelper.Format(1, sDiff));

                // Total_LY
                double sTotal_LY = cursor1.getDouble(cursor1.getColumnIndex("Total_LY"));
                tvTotalQTY.setTag(Integer.toString(tlReport1.getChildCount() + 1));
                tvTotalQTY.setText(CsgProviderHelper.Format(1, sTotal_LY));

                // Bal_QTY
                double sBQ = cursor1.getDouble(cursor1.getColumnIndex("Bal_QTY"));
                tvBQ.setTag(Integer.toString(tlReport1.getChildCount() + 1));
                tvBQ.setText(CsgProviderHelper.Format(1, sBQ));

                cursor1.moveToNext();
                tlReport1.addView(tfhead);
            }
        }
        dbReport.close();
        cursor1.close();
    }

    /**
     * Same toggle scheme as onClickSortProduct, for six quantity headers. It uses the *_QTY flags
     * and the expand80/reduce80 icons, so its sort directions are independent of the amount
     * table's.
     */
    public void onClickSortProductQTY(View view) {
        // Qimg1..Qimg6 belong to the name, YTD, last-year YTD, Diff, Total_LY and Bal_QTY headers,
        // as the switch pairs them.
        ImageView Qimg1 = (ImageView) findViewById(R.id.imageExpand_QTY1);
        ImageView Qimg2 = (ImageView) findViewById(R.id.imageExpand_QTY2);
        ImageView Qimg3 = (ImageView) findViewById(R.id.imageExpand_QTY3);
        ImageView Qimg4 = (ImageView) findViewById(R.id.imageExpand_QTY4);
        ImageView Qimg5 = (ImageView) findViewById(R.id.imageExpand_QTY5);
        ImageView Qimg6 = (ImageView) findViewById(R.id.imageExpand_QTY6);

        switch (view.getId()) {
            // The name header id here is textNameNa, while data rows use textNames. The other
            // cases match the ids that the quantity row cells also carry.
            case R.id.textNameNa:
                if (boolSortName_QTY) {
                    boolSortName_QTY = false;
                    Qimg2.setVisibility(View.GONE);
                    Qimg3.setVisibility(View.GONE);
                    Qimg4.setVisibility(View.GONE);
                    Qimg5.setVisibility(View.GONE);
                    Qimg6.setVisibility(View.GONE);

                    Qimg1.setVisibility(View.VISIBLE);
                    Qimg1.setImageResource(R.drawable.expand80);
                    SortData_QTY("ProdName", true);
                } else {
                    boolSortName_QTY = true;
                    Qimg2.setVisibility(View.GONE);
                    Qimg3.setVisibility(View.GONE);
                    Qimg4.setVisibility(View.GONE);
                    Qimg5.setVisibility(View.GONE);
                    Qimg6.setVisibility(View.GONE);

                    Qimg1.setVisibility(View.VISIBLE);
                    Qimg1.setImageResource(R.drawable.reduce80);
                    SortData_QTY("ProdName", false);
                }
                break;

            case R.id.textQTY:
                if (boolSortYTD_QTY) {
                    boolSortYTD_QTY = false;
                    Qimg1.setVisibility(View.GONE);
                    Qimg3.setVisibility(View.GONE);
                    Qimg4.setVisibility(View.GONE);
                    Qimg5.setVisibility(View.GONE);
                    Qimg6.setVisibility(View.GONE);

                    Qimg2.setVisibility(View.VISIBLE);
                    Qimg2.setImageResource(R.drawable.expand80);
                    SortData_QTY("YTD", true);
                } else {
                    boolSortYTD_QTY = true;
                    Qimg1.setVisibility(View.GONE);
                    Qimg3.setVisibility(View.GONE);
                    Qimg4.setVisibility(View.GONE);
                    Qimg5.setVisibility(View.GONE);
                    Qimg6.setVisibility(View.GONE);


                    Qimg2.setVisibility(View.VISIBLE);
                    Qimg2.setImageResource(R.drawable.reduce80);
                    SortData_QTY("YTD", false);
                }
                break;

            case R.id.textLYQTY:
                if (boolSortLY_YTD_QTY) {
                    boolSortLY_YTD_QTY = false;
                    Qimg1.setVisibility(View.GONE);
                    Qimg2.setVisibility(View.GONE);
                    Qimg4.setVisibility(View.GONE);
                    Qimg5.setVisibility(View.GONE);
                    Qimg6.setVisibility(View.GONE);

                    Qimg3.setVisibility(View.VISIBLE);
                    Qimg3.setImageResource(R.drawable.expand80);
                    SortData_QTY("YTD_LY", true);
                } else {
                    boolSortLY_YTD_QTY = true;
                    Qimg1.setVisibility(View.GONE);
                    Qimg2.setVisibility(View.GONE);
                    Qimg4.setVisibility(View.GONE);
                    Qimg5.setVisibility(View.GONE);
                    Qimg6.setVisibility(View.GONE);

                    Qimg3.setVisibility(View.VISIBLE);
                    Qimg3.setImageResource(R.drawable.reduce80);
                    SortData_QTY("YTD_LY", false);
                }
                break;

            case R.id.textdiff:

                if (boolSortDiff_QTY) {
                    boolSortDiff_QTY = false;
                    Qimg1.setVisibility(View.GONE);
                    Qimg2.setVisibility(View.GONE);
                    Qimg3.setVisibility(View.GONE);
                    Qimg5.setVisibility(View.GONE);
                    Qimg6.setVisibility(View.GONE);

                    Qimg4.setVisibility(View.VISIBLE);
                    Qimg4.setImageResource(R.drawable.expand80);
                    SortData_QTY("Diff", true);
                } else {
                    boolSortDiff_QTY = true;
                    Qimg1.setVisibility(View.GONE);
                    Qimg2.setVisibility(View.GONE);
                    Qimg3.setVisibility(View.GONE);
                    Qimg5.setVisibility(View.GONE);
                    Qimg6.setVisibility(View.GONE);

                    Qimg4.setVisibility(View.VISIBLE);
                    Qimg4.setImageResource(R.drawable.reduce80);
                    SortData_QTY("Diff", false);
                }
                break;

            case R.id.textTotalLY:
                if (boolSortTOTAL_LY_QTY) {
                    boolSortTOTAL_LY_QTY = false;
                    Qimg1.setVisibility(View.GONE);
                    Qimg2.setVisibility(View.GONE);
                    Qimg3.setVisibility(View.GONE);
                    Qimg4.setVisibility(View.GONE);
                    Qimg6.setVisibility(View.GONE);

                    Qimg5.setVisibility(View.VISIBLE);
                    Qimg5.setImageResource(R.drawable.expand80);
                    SortData_QTY("Total_LY", true);
                } else {
                    boolSortTOTAL_LY_QTY = true;
                    Qimg1.setVisibility(View.GONE);
                    Qimg2.setVisibility(View.GONE);
                    Qimg3.setVisibility(View.GONE);
                    Qimg4.setVisibility(View.GONE);
                    Qimg6.setVisibility(View.GONE);

                    Qimg5.setVisibility(View.VISIBLE);
                    Qimg5.setImageResource(R.drawable.reduce80);
                    SortData_QTY("Total_LY", false);
                }
                break;

            // The balance column's flag is boolSort_BQ, and it sorts by Bal_QTY.
            case R.id.textBQ:
                if (boolSort_BQ) {
                    boolSort_BQ = false;
                    Qimg1.setVisibility(View.GONE);
                    Qimg2.setVisibility(View.GONE);
                    Qimg3.setVisibility(View.GONE);
                    Qimg4.setVisibility(View.GONE);
                    Qimg5.setVisibility(View.GONE);

                    Qimg6.setVisibility(View.VISIBLE);
                    Qimg6.setImageResource(R.drawable.expand80);
                    SortData_QTY("Bal_QTY", true);
                } else {
                    boolSort_BQ = true;
                    Qimg1.setVisibility(View.GONE);
                    Qimg2.setVisibility(View.GONE);
                    Qimg3.setVisibility(View.GONE);
                    Qimg4.setVisibility(View.GONE);
                    Qimg5.setVisibility(View.GONE);

                    Qimg6.setVisibility(View.VISIBLE);
                    Qimg6.setImageResource(R.drawable.reduce80);
                    SortData_QTY("Bal_QTY", false);
                }

                break;
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating anything leaves the options menu empty.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        // Home (the up arrow) acts as back; control then still falls through to super, whose
        // result is returned.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Turns a JSON array of flat objects into one ContentValues per object. Every value is stored
     * as text through getString, so 100.0 is kept as "100.0".
     */
    private ArrayList<ContentValues> toContentValues(String sText) {
        ArrayList<ContentValues> itemAdd = new ArrayList<ContentValues>();
        try {

            JSONArray items = new JSONArray(sText);
            if (items.length() > 0) {
                for (int i = 0; i < items.length(); i++) {
                    ContentValues cv = new ContentValues();
                    JSONObject jo = (JSONObject) items.get(i);
                    Iterator keys = jo.keys();
                    while (keys.hasNext()) {
                        String key = keys.next().toString();
                        cv.put(key, jo.getString(key));
                    }
                    // An object with no keys ends the conversion: objects after it are dropped and
                    // the list built so far is returned.
                    if (cv.size() > 0) {
                        itemAdd.add(cv);
                    } else {
                        return itemAdd;
                    }
                }
            }
        } catch (JSONException e) {
            // A parse error is logged and the rows built before it are returned; a string that
            // does not parse as an array gives an empty list.
            e.printStackTrace();
        }
        return itemAdd;
    }

    /**
     * Writes two fixed sample sets of five products each: the amount set, without Bal_QTY, and the
     * quantity set, with Bal_QTY.
     */
    private void InitialData() {
        ArrayList<String> list = new ArrayList<>();
        String sJson = "[{\"ProdName\":\"สาย LAN\",\"YTD\":0.0,\"YTD_LY\":100.0,\"Diff\":-100.0,\"Total_LY\":100.0},{\"ProdName\":\"MOUSE OPTICAL\",\"YTD\":0.0,\"YTD_LY\":4000.0,\"Diff\":-100.0,\"Total_LY\":4000.0},{\"ProdName\":\"MAINBOARD AZUS\",\"YTD\":0.0,\"YTD_LY\":3000.0,\"Diff\":-100.0,\"Total_LY\":3000.0},{\"ProdName\":\"CASE PC Tower\",\"YTD\":0.0,\"YTD_LY\":2200.0,\"Diff\":-100.0,\"Total_LY\":2200.0},{\"ProdName\":\"CASE PC SLIM\",\"YTD\":0.0,\"YTD_LY\":12500.0,\"Diff\":-100.0,\"Total_LY\":12500.0}]";
        String sJson_qty = "[{\"ProdName\":\"สาย LAN\",\"YTD\":0.0,\"YTD_LY\":10.0,\"Diff\":-100.0,\"Total_LY\":10.0,\"Bal_QTY\":0.0},{\"ProdName\":\"MOUSE OPTICAL\",\"YTD\":0.0,\"YTD_LY\":10.0,\"Diff\":-100.0,\"Total_LY\":10.0,\"Bal_QTY\":0.0},{\"ProdName\":\"MAINBOARD AZUS\",\"YTD\":0.0,\"YTD_LY\":1.0,\"Diff\":-100.0,\"Total_LY\":1.0,\"Bal_QTY\":100.0},{\"ProdName\":\"CASE PC Tower\",\"YTD\":0.0,\"YTD_LY\":1.0,\"Diff\":-100.0,\"Total_LY\":1.0,\"Bal_QTY\":0.0},{\"ProdName\":\"CASE PC SLIM\",\"YTD\":0.0,\"YTD_LY\":5.0,\"Diff\":-100.0,\"Total_LY\":5.0,\"Bal_QTY\":0.0}]";
        list.add(0, sJson);
        list.add(1, sJson_qty);

        // The index picks the table: 0 goes to SALES_BY_PRODUCT and 1 goes to
        // SALES_BY_PRODUCT_DATA2, so the list order must match the cases.
        for (int i = 0; i < list.size(); i++) {
            switch (i) {
                case 0:
                    SaveDBReport("SALES_BY_PRODUCT", toContentValues(list.get(i)));
                    break;
                case 1:
                    SaveDBReport("SALES_BY_PRODUCT_DATA2", toContentValues(list.get(i)));
                    break;
            }
        }
    }

    /**
     * Inserts each row on its own. A result of 0 or less shows one toast for that row and the loop
     * continues, so rows that did insert stay written.
     */
    private void SaveDBReport(String tableName, ArrayList<ContentValues> alCV) {
        dbCloudReport dbR = new dbCloudReport(this);
        for (int i = 0; i < alCV.size(); i++) {
            if (dbR.insertDataReport(tableName, alCV.get(i)) <= 0) {
                Toast.makeText(ReportProduct2.this, "Not Complete", Toast.LENGTH_SHORT).show();
            }
        }
        dbR.close();
    }

    /**
     * Chooses sSelectExec and binds the spinner. A non-empty saved executive_source wins;
     * otherwise the company row's s_exec_report_source is used, with null turned into an empty
     * string.
     */
    private void setupSource() {
        String sDefault = "";
        dbOptionCookie dbC = new dbOptionCookie(this);
        sDefault = dbC.getString("executive_source", "");

        if (sDefault.isEmpty()) {
            dbCompany dbCompany = new dbCompany(this);
            Cursor cursor = dbCompany.getCompany();
            int iCount = 0;
            if (cursor != null) {
                iCount = cursor.getCount();
                if (iCount > 0) {
                    cursor.moveToFirst();
                    sSelectExec = cursor.getString(cursor.getColumnIndex("s_exec_report_source"));
                    // A null column value becomes "" so the isEmpty checks below cannot fail on
                    // it.
                    if(sSelectExec == null)
                    {
                        sSelectExec = "";
                    }
                }
                cursor.close();
            }
            dbCompany.close();
        } else {
            sSelectExec = sDefault;
        }

        Bundle bb = new Bundle();
        if (_Global.getPackageName().equalsIgnoreCase("com.solverex.eaccditor")
                || _Global.getPackageName().equalsIgnoreCase("com.solverex.crystalpos")) {
            bb.putString("backenderp", "2.มาจาก Formula ที่บริษัท");
            bb.putString("accountant", "3.มาจากผู้ทำบัญชี (Outsource)");
            bb.putString("accounting_firm", "1.มาจากสำนักงานบัญชี");
        } else if (_Global.getPackageName().equalsIgnoreCase("com.solverex.technopos2")) {
            bb.putString("storage", "1.มาจาก cloud storage");
        } else {
            bb.putString("backenderp", "3.มาจาก Formula ที่บริษัท");
            bb.putString("accountant", "4.มาจากผู้ทำบัญชี (Outsource)");
            bb.putString("accounting_firm", "2.มาจากสำนักงานบัญชี");
            bb.putString("storage", "1.มาจาก cloud storage");
        }

        Spinner spinner9 = (Spinner) findViewById(R.id.spExecreport);
        // The adapter receives the three parallel arrays; getPosition below is given a stored key
        // such as backenderp.
        CustomAdapter adapter = new CustomAdapter(getApplicationContext(), intImgRes, strDataSource, sExecAdapterVal);
        spinner9.setAdapter(adapter);
        // This is read before the saved source is applied. Only the empty-source branch re-reads
        // it after moving the spinner.
        iCurrentSelection9 = spinner9.getSelectedItemPosition();

        if (sSelectExec != null) {
            if (!sSelectExec.isEmpty()) {
                // A non-empty key moves the spinner to that key's entry; the listener attached
                // below judges later callbacks against iCurrentSelection9.
                spinner9.setSelection(adapter.getPosition(sSelectExec));
            } else {
                // An empty source gets a package default here; the spinner is moved to it, the
                // choice is not saved.
                if (_Global.getPackageName().equalsIgnoreCase("com.solverex.technopos2")) {
                    sSelectExec = "storage";
                } else {
                    sSelectExec = "backenderp";
                }
                spinner9.setSelection(adapter.getPosition(sSelectExec));
                iCurrentSelection9 = spinner9.getSelectedItemPosition();
            }
        }
        spinner9.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent,
                                       View view, int position, long id) {
                // Only a position different from the last one handled changes the source, saves it
                // and reloads. The handled position is recorded in every case.
                if (iCurrentSelection9 != position) {
                    sSelectExec = sExecAdapterVal[position];
                    // Saved through dbOptionCookie, so the next setupSource starts from this
                    // choice instead of the company value.
                    dbC.setString("executive_source", sSelectExec);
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
     * Refreshes the labels, then lets checkData2 for the current source decide between filling the
     * report and showing the no-data panel.
     */
    private void showData() {
        LinearLayout llShow = (LinearLayout) findViewById(R.id.llShow);
        LinearLayout llNodata = (LinearLayout) findViewById(R.id.llNodata);

        getTranslateHead();

        dbCloudReport dbr = new dbCloudReport(this);
        boolean bData = dbr.checkData2(sSelectExec);
        if (bData) {
            llShow.setVisibility(View.VISIBLE);
            llNodata.setVisibility(View.GONE);
            // Order: company header, then the amount table, then the quantity table. Either loader
            // can still switch to the no-data panel when its own query returns no rows.
            downloadCompany();
            LoadData();
            LoadDataTotal();
        } else {
            llShow.setVisibility(View.GONE);
            llNodata.setVisibility(View.VISIBLE);
        }
        // Only the helper used for checkData2 is closed here; each loader opens and closes its own
        // dbCloudReport.
        dbr.close();
    }

}
