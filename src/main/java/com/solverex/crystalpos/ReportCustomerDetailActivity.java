/*
 * Shows a customer report table read from the local report database for one chosen data source.
 * onCreate hooks up a zoom SeekBar that resizes the table, applies translated header texts and
 * sets up the source spinner, which must run before showData because showData and every query read
 * the static sSelectExec. showData checks that data exists, fills the company header and starts
 * LoadData, which adds rows one posted main-thread step at a time from a cursor that stays open
 * between steps; iLoadId and boolTerminated stop older or abandoned loads. A search box swaps the
 * data rows for matching rows, and tapping a code opens a dialog fragment that queries that
 * customer's details.
 */
package com.solverex.crystalpos;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.SearchView;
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

public class ReportCustomerDetailActivity extends AppCompatActivity
{
    Context ctx;
    /**
     * Static so that the nested dialog class, which has no reference to the activity, can read the
     * current source key. setupSource and the spinner listener set it, and it is passed to every
     * report query.
     */
    static String sSelectExec = "";
    /**
     * Default label texts keyed by view id name. getTranslateHead passes the entry for each item's
     * id name to genView, or null when there is no entry.
     */
    ContentValues cvText;

    TableLayout tlReport;
    /**
     * Parallel to bView1 by index: the id names of optional column layouts in each table row. The
     * matching flag says whether that column is shown; both are false, so both columns are hidden
     * unless the intent carries "showall".
     */
    String[] sView1 = {"llSaleYtd", "llDept"};
    boolean[] bView1 = {false, false};

    SeekBar sbZoom;
    /**
     * Zoom factor derived from the SeekBar progress. It is 1.0 at progress iHalf.
     */
    double iZoom = 1.00;
    /**
     * iMax is the SeekBar range and iHalf is the progress at which the zoom is exactly 1.
     */
    int iMax = 200, iHalf = 100;

    /**
     * Last spinner position seen. onItemSelected compares against it, so a report with the
     * already-selected position does not reload the data.
     */
    int iCurrentSelection9 = 0;
    /**
     * These three arrays are indexed by spinner position: the key saved in settings and passed to
     * queries, the label shown and the icon. Entry i of each must describe the same source.
     */
    String[] sExecAdapterVal = new String[] {"storage","accounting_firm","backenderp","accountant"};
    String[] strDataSource = new String[] {"1.มาจาก cloud storage", "2.มาจากสำนักงานบัญชี","3.มาจาก Formula ที่บริษัท","4.มาจากผู้ทำบัญชี (Outsource)"};
    int[] intImgRes = {R.drawable.server_storage1,R.drawable.server_storage1,R.drawable.server_storage1,R.drawable.server_storage1};

    /**
     * iRow counts rows added by the current load and gives each row's run number. iShow1 counts
     * rows since the last invalidate. Both are reset at the start of each load.
     */
    int iRow = 0, iShow1 = 0;
    /**
     * Bumped once per LoadData call. Each posted step compares it with the value captured at its
     * own start and stops when a newer load has begun.
     */
    int iLoadId = 0;
    /**
     * Set only by the Up button. Posted row steps read it to stop adding rows.
     */
    boolean boolTerminated = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CsgProviderHelper.getDefaultUser(this);

        setContentView(R.layout.activity_reportcus_detail);

        setTitle("รายชื่อลูกค้าทั้งหมด");
        TextView tvTitle = (TextView) findViewById(R.id.txtDoc);
        tvTitle.setText("รายชื่อลูกค้าทั้งหมด");

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        //set table width
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Base table width is twice the screen width in pixels. The listener then multiplies it by
        // the density and the zoom factor.
        final int width = displaymetrics.widthPixels * 2;

        ctx = this;
        tlReport = (TableLayout) findViewById(R.id.tbReport);
        final float scale = getResources().getDisplayMetrics().density;

        sbZoom = (SeekBar) findViewById(R.id.sbZoom);
        sbZoom.setMax(iMax);
        // Set before the listener is attached, so it triggers no resize. The later setProgress
        // call runs after the listener exists and does resize the table.
        sbZoom.setProgress(iMax / 2);
        sbZoom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Maps progress 0..200 linearly around 1.0. For example, progress 100 gives 1.0,
                // progress 200 gives 1 + 100/140 ≈ 1.714, progress 0 gives ≈ 0.286, and the start
                // value 25 gives 1 − 75/140 ≈ 0.464.
                iZoom = 1 + ((double) (progress - iHalf) / 140);
                // Example: a 1080-pixel screen gives width 2160; with density 2.0 and zoom 1.0
                // that is 4320 pixels. The height stays WRAP_CONTENT.
                int pixels = (int) (width * scale * iZoom);
                tlReport.setLayoutParams(new LinearLayout.LayoutParams(pixels, LinearLayout.LayoutParams.WRAP_CONTENT));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        getTranslateHead();
        // iMax / 8 = 25, so the screen opens at zoom ≈ 0.464, and the listener sizes the table
        // immediately. setupSource must come before showData because showData reads sSelectExec.
        sbZoom.setProgress(iMax / 8);
        setupSource();
        showData();
    }

    public void onClickZoomIn(View v) {
        // SeekBar keeps progress within 0..max, so a step past either end has no effect. Each
        // click changes the zoom by 5/140 ≈ 0.036.
        sbZoom.setProgress(sbZoom.getProgress() + 5);
    }
    public void onClickZoomOut(View v) {
        sbZoom.setProgress(sbZoom.getProgress() - 5);
    }

    /**
     * Shows or hides each optional column in the given row, whether header or data, from the
     * parallel flag arrays. A column layout not found in the row is skipped. With the "showall"
     * extra present, the row keeps its inflated visibility.
     */
    private void setColunmVisable(View view)
    {
        if (getIntent().getStringExtra("showall") != null) return;
        LinearLayout llColunm;
        for (int i = 0; i < sView1.length; i++)
        {
            String sViewName1 = sView1[i];
            int resID1 = getResources().getIdentifier(sViewName1, "id", getPackageName());
            llColunm = (LinearLayout) view.findViewById(resID1);
            if (llColunm != null)
            {
                if (bView1[i])
                    llColunm.setVisibility(View.VISIBLE);
                else
                    llColunm.setVisibility(View.GONE);
            }
        }
    }

    private void setCvTextDefault() {
        // A fresh map on every call, so repeated getTranslateHead calls start from the same
        // defaults.
        cvText = new ContentValues();
        cvText.put("txtComName", "บริษัท: ");
        cvText.put("txtDateDoc", "วันที่: ");
    }

    /**
     * Applies translated texts to this screen's views from translation rows for the
     * "REPORT_EXECUTIVE" key in the user's language. If the first query returns zero rows or only
     * one, the rows are regenerated and the query runs again before the texts are applied. If the
     * first query returns null, no text is applied.
     */
    private void getTranslateHead()
    {
        setCvTextDefault();
        dbUserProfile dbUp = new dbUserProfile(this);
        String sUserLanguage = dbUp.getMyLanguage();
        dbTranslate dbTr = new dbTranslate(this);
        Cursor cursor = dbTr.getAllItemFromActivity("REPORT_EXECUTIVE", sUserLanguage);
        if (cursor != null) {
            cursor.moveToFirst();
            int cntItemList = cursor.getCount();
            if (cntItemList > 0) {
                // A single row is treated like missing data: translations are rebuilt and read
                // again from the start.
                if (cntItemList < 2) {
                    dbTr.genTextFromExecutive(null);
                    dbTr.genEmptyTextExecutive(sUserLanguage);
                    cursor.close();
                    cursor = dbTr.getAllItemFromActivity("REPORT_EXECUTIVE", sUserLanguage);
                    cursor.moveToFirst();
                    cntItemList = cursor.getCount();
                }
                for (int i = 0; i < cntItemList; i++) {
                    String sItemResId = cursor.getString(cursor.getColumnIndex("s_translate_item_r_id"));
                    String sItemText = cursor.getString(cursor.getColumnIndex("s_translate_item_text"));
                    String sItemType = cursor.getString(cursor.getColumnIndex("s_translate_item_type"));
                    // Items whose id name has no matching resource resolve to 0 and are skipped,
                    // so stale translation rows do no harm.
                    int resID = getResources().getIdentifier(sItemResId, "id", getPackageName());
                    if (resID > 0) {
                        dbTr.genView(ReportCustomerDetailActivity.this, getWindow().getDecorView(), resID, sItemText, sItemType, sItemResId, sUserLanguage, "REPORT_EXECUTIVE", cvText.getAsString(sItemResId));
                    }
                    cursor.moveToNext();
                }
            } else {
                dbTr.genTextFromExecutive(null);
                dbTr.genEmptyTextExecutive(sUserLanguage);
                cursor.close();
                cursor = dbTr.getAllItemFromActivity("REPORT_EXECUTIVE", sUserLanguage);
                if (cursor != null) {
                    cursor.moveToFirst();
                    cntItemList = cursor.getCount();
                    for (int i = 0; i < cntItemList; i++) {
                        String sItemResId = cursor.getString(cursor.getColumnIndex("s_translate_item_r_id"));
                        String sItemText = cursor.getString(cursor.getColumnIndex("s_translate_item_text"));
                        String sItemType = cursor.getString(cursor.getColumnIndex("s_translate_item_type"));
                        int resID = getResources().getIdentifier(sItemResId, "id", getPackageName());
                        if (resID > 0) {
                            dbTr.genView(ReportCustomerDetailActivity.this, getWindow().getDecorView(), resID, sItemText, sItemType, sItemResId, sUserLanguage, "REPORT_EXECUTIVE", cvText.getAsString(sItemResId));
                        }
                        cursor.moveToNext();
                    }
                }
            }
            // Closes whichever cursor was read last. When the query is run again, the first cursor
            // is closed before it is replaced.
            cursor.close();
        }
        dbTr.close();
    }

    /**
     * Fills the company and organisation header. With a company row the name follows the company
     * code; without one only the code is shown. The organisation code is shown either way.
     */
    private void downloadCompany() {
        dbCompany dbCom = new dbCompany(this);
        Cursor cursor = dbCom.getCompany();
        int cntItemList = 0;
        if (cursor != null) cntItemList = cursor.getCount();

        TextView txtCompany = (TextView) findViewById(R.id.txtCompany);
        TextView txtOrgCode = (TextView) findViewById(R.id.txtOrgCode);
        if (cntItemList > 0) {
            String sCompanyName = cursor.getString(cursor.getColumnIndex("s_company_name"));
            txtCompany.setText(_Global.getCompanyCode() + " " + sCompanyName);
            txtOrgCode.setText(_Global.getOrgCode());
        } else {
            txtCompany.setText(_Global.getCompanyCode());
            txtOrgCode.setText(_Global.getOrgCode());
        }
        if (cursor != null) cursor.close();
        dbCom.close();
    }

    /**
     * Replaces the data rows with rows for customers matching the trimmed search text. Run numbers
     * restart at 1 for the results. This row builder does not fill the telephone cell, so it keeps
     * its inflated text.
     */
    private void SearchCustomer(String sSearch)
    {
        TableLayout tablayout = (TableLayout) findViewById(R.id.tbReport);

        int count = tablayout.getChildCount();
        // Stops at index 1 so the header row at index 0 is kept. Data rows are removed, so the
        // search results are the only rows after the header.
        for (int i = count - 1; i >= 1;i--){
            View child = tablayout.getChildAt(i);

            if (child instanceof TableRow)
                tablayout.removeViewAt(i);
        }

        dbCloudReport dbCloudRpt = new dbCloudReport(this);
        Cursor cursor = dbCloudRpt.SearchCustomerDetail(sSearch);
        int cntItemList = 0;
        if(cursor != null){
            cntItemList = cursor.getCount();
            cursor.moveToFirst();
        }

        LayoutInflater inflater = getLayoutInflater();
        if (cntItemList > 0) {
            int iRunNo = 0;
            while (iRunNo < cntItemList) {
                iRunNo++;
                String sRunNo = String.valueOf(iRunNo);
                TableRow tr = (TableRow) inflater.inflate(R.layout.tablerow_cus_detail, tablayout, false);
                // The tag is the child count plus one before the row is added. With only the
                // header present the count is 1, so the first result gets tag "2" and sits at
                // index 1.
                tr.setTag(Integer.toString(tablayout.getChildCount() + 1));
                setColunmVisable(tr);

                TextView textseq = (TextView) tr.findViewById(R.id.textseq);
                TextView textCuscode = (TextView) tr.findViewById(R.id.textCuscode);
                TextView textCusName = (TextView) tr.findViewById(R.id.textCusName);
                TextView textConPerson = (TextView) tr.findViewById(R.id.textConPerson);
                TextView textSalesYTD = (TextView) tr.findViewById(R.id.textSalesYTD);
                TextView textCurrentDeb = (TextView) tr.findViewById(R.id.textCurrentDeb);

                textseq.setTag(Integer.toString(tablayout.getChildCount() + 1));
                textseq.setText(sRunNo);
                String Customer_Code = cursor.getString(cursor.getColumnIndex("Customer_Code"));
                textCuscode.setTag(Integer.toString(tablayout.getChildCount() + 1));
                textCuscode.setText(Customer_Code);
                String Customer_Name = cursor.getString(cursor.getColumnIndex("Customer_Name"));
                textCusName.setTag(Integer.toString(tablayout.getChildCount() + 1));
                textCusName.setText(Customer_Name);
                String Contact_Person = cursor.getString(cursor.getColumnIndex("Contact_Person"));
                textConPerson.setTag(Integer.toString(tablayout.getChildCount() + 1));
                textConPerson.setText(Contact_Person);
                double dSales_volume_YTD = cursor.getDouble(cursor.getColumnIndex("Sales_volume_YTD"));
                textSalesYTD.setTag(Integer.toString(tablayout.getChildCount() + 1));
                textSalesYTD.setText(CsgProviderHelper.Format(1, dSales_volume_YTD));
                double dCurrent_Debt = cursor.getDouble(cursor.getColumnIndex("Current_Debt"));
                textCurrentDeb.setTag(Integer.toString(tablayout.getChildCount() + 1));
                textCurrentDeb.setText(CsgProviderHelper.Format(1, dCurrent_Debt));
                cursor.moveToNext();

                tablayout.addView(tr);
            }
        }
        dbCloudRpt.close();
        cursor.close();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void LoadData() {
        dbCloudReport dbCloudRpt = new dbCloudReport(this);
        int cntItemList = 0;
        // Declared final so the posted Runnable can keep reading it across steps. Its date and
        // source columns are read from the first row for the header.
        final Cursor cursor = dbCloudRpt.GetDataReportCusDetail(sSelectExec);
        if (cursor != null) {
            cntItemList = cursor.getCount();
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                TextView txtDocDate = (TextView) findViewById(R.id.txtDocDate);
                String sLastUpdate = cursor.getString(cursor.getColumnIndex("LastUpdate"));
                // Both dates are parsed from the PosColumnNames.YMDHMS form and reformatted for
                // display.
                txtDocDate.setText(_Global.toInputDateFormat(sLastUpdate, PosColumnNames.YMDHMS, null));

                TextView txtNextDate = (TextView) findViewById(R.id.txtNextDate);
                String sNextUpdate = cursor.getString(cursor.getColumnIndex("NextUpdate"));
                txtNextDate.setText(_Global.toInputDateFormat(sNextUpdate, PosColumnNames.YMDHMS, null));

                TextView txtSource = (TextView) findViewById(R.id.txtSource);
                String sSource = cursor.getString(cursor.getColumnIndex("s_report_source"));
                // The raw source value is turned into a display name by AppHelper.checkNameSource.
                txtSource.setText(AppHelper.checkNameSource(sSource));
            }
        }

        final TableLayout tablayout = (TableLayout) findViewById(R.id.tbReport);
        // Clears the header as well, so a reload never stacks a second header. The header is added
        // again just below.
        tablayout.removeAllViews();

        final LayoutInflater inflater = getLayoutInflater();
        TableRow trHeader = (TableRow) inflater.inflate(R.layout.tablerow_cus_detail_head, tablayout, false);
        // The header and the data rows pass through the same column filter, so hidden columns stay
        // aligned.
        setColunmVisable(trHeader);
        tablayout.addView(trHeader);

        // Each call gets its own id. Steps from an older load see a different iLoadId, close their
        // own cursor and stop.
        final int iThisLoad = ++iLoadId;
        if (cntItemList > 0) {
            final Handler handler = new Handler(Looper.getMainLooper());
            iRow = 0;
            iShow1 = 0;

            // add one row per post so the table fills in while the UI stays responsive
            handler.post(new Runnable()
            {
                public void run()
                {
                    // Checked again on every posted step, because the Up button can set the flag
                    // between posts; once set, or once a newer load has started, no more rows are
                    // added and the cursor is closed.
                    if (boolTerminated || iThisLoad != iLoadId) {
                        cursor.close();
                        return;
                    }

                    // The run number is one-based. For example, the third posted step has iRow 2
                    // and shows "3".
                    String sRunNo = String.valueOf(iRow + 1);
                    TableRow tr = (TableRow) inflater.inflate(R.layout.tablerow_cus_detail, tablayout, false);
                    tr.setTag(Integer.toString(tablayout.getChildCount() + 1));
                    setColunmVisable(tr);

                    TextView textseq = (TextView) tr.findViewById(R.id.textseq);
                    TextView textCuscode = (TextView) tr.findViewById(R.id.textCuscode);
                    TextView textCusName = (TextView) tr.findViewById(R.id.textCusName);
                    TextView textConPerson = (TextView) tr.findViewById(R.id.textConPerson);
                    TextView textPhone = (TextView) tr.findViewById(R.id.textPhone);
                    TextView textSalesYTD = (TextView) tr.findViewById(R.id.textSalesYTD);
                    TextView textCurrentDeb = (TextView) tr.findViewById(R.id.textCurrentDeb);

                    textseq.setTag(Integer.toString(tablayout.getChildCount() + 1));
                    textseq.setText(sRunNo);
                    String Customer_Code = cursor.getString(cursor.getColumnIndex("Customer_Code"));
                    textCuscode.setTag(Integer.toString(tablayout.getChildCount() + 1));
                    textCuscode.setText(Customer_Code);
                    String Customer_Name = cursor.getString(cursor.getColumnIndex("Customer_Name"));
                    textCusName.setTag(Integer.toString(tablayout.getChildCount() + 1));
                    textCusName.setText(Customer_Name);
                    String Contact_Person = cursor.getString(cursor.getColumnIndex("Contact_Person"));
                    textConPerson.setTag(Integer.toString(tablayout.getChildCount() + 1));
                    textConPerson.setText(Contact_Person);
                    String Telephone = cursor.getString(cursor.getColumnIndex("Telephone"));
                    textPhone.setTag(Integer.toString(tablayout.getChildCount() + 1));
                    textPhone.setText(Telephone);
                    double dSales_volume_YTD = cursor.getDouble(cursor.getColumnIndex("Sales_volume_YTD"));
                    textSalesYTD.setTag(Integer.toString(tablayout.getChildCount() + 1));
                    textSalesYTD.setText(CsgProviderHelper.Format(1, dSales_volume_YTD));
                    double dCurrent_Debt = cursor.getDouble(cursor.getColumnIndex("Current_Debt"));
                    textCurrentDeb.setTag(Integer.toString(tablayout.getChildCount() + 1));
                    textCurrentDeb.setText(CsgProviderHelper.Format(1, dCurrent_Debt));

                    tablayout.addView(tr);
                    iRow++;

                    // iShow1 counts 0, 1, … 15. The step that finds it at 15 invalidates and
                    // resets it, so the table is redrawn after every 16th row.
                    if (iShow1 >= 15)
                    {
                        tablayout.invalidate(); // show table
                        iShow1 = 0;
                    }
                    else
                    {
                        iShow1++;
                    }

                    // The flag is checked again after adding the row. If it is set, a
                    // terminated-marker row is appended, the cursor is closed and no further step
                    // is posted.
                    if (boolTerminated)
                    {
                        TableRow trTerminate = (TableRow) inflater.inflate(R.layout.tablerow_terminated, tablayout, false);
                        tablayout.addView(trTerminate);
                        tablayout.invalidate();
                        cursor.close();
                    }
                    else
                    {
                        // Each pass reads only the cursor's current row, then moves it one step
                        // and posts itself again. The cursor stays open across posts and is closed
                        // only when it runs out, the view is stopped or a newer load replaces it.
                        if (!cursor.moveToNext())
                        {
                            cursor.close();
                        }
                        else
                        {
                            handler.post(this); // do again if moveToNext()
                        }
                    }
                }
            });
        }
        else{
            // No rows for this source: the cursor is closed and the empty-data panel replaces the
            // table panel.
            if (cursor != null) cursor.close();
            LinearLayout llShow = (LinearLayout) findViewById(R.id.llShow);
            LinearLayout llNodata = (LinearLayout) findViewById(R.id.llNodata);
            llShow.setVisibility(View.GONE);
            llNodata.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rounds to the given number of decimal places. For example, 3.14159 with 2 gives factor 100,
     * Math.round(314.159) = 314, and the result is 3.14. A negative place count throws
     * IllegalArgumentException.
     */
    private double ToDecimalPlaces(double num, int demical) {
        if (demical < 0) throw new IllegalArgumentException();
        double factor = (long) Math.pow(10.0, demical);
        return Math.round(num * factor) / factor;
    }

    /**
     * Removes any fragment tagged "dialog" in the same transaction that shows the new one, so only
     * one detail dialog exists. Adding the transaction to the back stack lets Back undo it.
     */
    private void getVenderDetailsDialog(Bundle bd)
    {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Remove any existing dialog
        Fragment existing = getFragmentManager().findFragmentByTag("dialog");
        if (existing != null)
        {
            ft.remove(existing);
        }
        // Create and show the dialog
        ft.addToBackStack(null);
        // Style 0 with the Holo light dialog theme. newInstance stores these in static fields of
        // the superclass, so they apply to every instance.
        CustomDetialDialog dialog = CustomDetialDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, bd);
        dialog.show(ft, "dialog");
    }

    /**
     * v must be a TextView whose text is the customer code; any other view type makes the cast
     * throw. The code is handed to the dialog through its arguments bundle.
     */
    public void onClickDetails(View v)
    {
        TextView txtCode = (TextView) v;
        String sCode = txtCode.getText().toString();

        Bundle bd = new Bundle();
        bd.putString("sCode", sCode);
        getVenderDetailsDialog(bd);
    }

    /**
     * Fills the detail fields of the activity's own layout from the first row for this code and
     * the current source. If there is no match, the fields keep their previous text.
     */
    private void LoadCustomerDetails(String sCode) {
        dbCloudReport dbCloudRpt = new dbCloudReport(this);
        Cursor cursor = dbCloudRpt.GetDataReportCusDetail(sCode, sSelectExec);

        TextView textCode = (TextView) findViewById(R.id.textCode);
        TextView textName = (TextView) findViewById(R.id.textName);
        TextView textAddress = (TextView) findViewById(R.id.textAddress);
        TextView textTelePhone = (TextView) findViewById(R.id.textTelePhone);
        TextView textFax = (TextView) findViewById(R.id.textFax);
        TextView textMobile = (TextView) findViewById(R.id.textMobile);
        TextView textEmailD = (TextView) findViewById(R.id.textEmailD);
        TextView textCusGroup = (TextView) findViewById(R.id.textCusGroup);
        TextView textZone = (TextView) findViewById(R.id.textZone);

        int cntItemList = cursor.getCount();
        if (cntItemList > 0) {
            cursor.moveToFirst();
            String Customer_Code = cursor.getString(cursor.getColumnIndex("Customer_Code"));
            String Customer_Name = cursor.getString(cursor.getColumnIndex("Customer_Name"));
            String Address = cursor.getString(cursor.getColumnIndex("Address"));
            String Telephone = cursor.getString(cursor.getColumnIndex("Telephone"));
            String Fax = cursor.getString(cursor.getColumnIndex("Fax"));
            String Mobile = cursor.getString(cursor.getColumnIndex("Mobile"));
            String Email = cursor.getString(cursor.getColumnIndex("Email"));
            String Customer_Group = cursor.getString(cursor.getColumnIndex("Customer_Group"));
            String Zone = cursor.getString(cursor.getColumnIndex("Zone"));

            textCode.setText(Customer_Code);
            textName.setText(Customer_Name);
            textAddress.setText(Address);
            textTelePhone.setText(Telephone);
            textFax.setText(Fax);
            textMobile.setText(Mobile);
            textEmailD.setText(Email);
            textCusGroup.setText(Customer_Group);
            textZone.setText(Zone);
        }
        dbCloudRpt.close();
        cursor.close();
    }

    /**
     * A dialog showing one customer's details, keyed by the "sCode" argument and the static
     * sSelectExec. newInstance records the style and theme in static superclass fields and
     * attaches the bundle. onCreateView reads the code (an empty string when there are no
     * arguments), sizes the window to wrap content centred horizontally, turns off
     * cancel-on-outside-touch, and fills the fields from the first matching row. The cursor and
     * database are closed before the view is returned, and the No button dismisses the dialog.
     */
    public static class CustomDetialDialog extends myDialogFragment
    {
        String sCode;

        static CustomDetialDialog newInstance(int style, int theme, Bundle bd)
        {
            CustomDetialDialog f = new CustomDetialDialog();
            iStyle = style;
            iTheme = theme;
            f.setArguments(bd);
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            super.onCreateView(inflater, container, savedInstanceState);
            View vv = inflater.inflate(R.layout.frag_dialog_customdetail, container, false);
            final Bundle bd = getArguments();
            if (bd == null) sCode = "";
            else sCode = bd.getString("sCode");

            String sTitle = "Customer Details";
            getDialog().setTitle(sTitle);
            getDialog().setCanceledOnTouchOutside(false);
            final WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(params);

            dbCloudReport dbCloudRpt = new dbCloudReport(getActivity());
            Cursor cursor = dbCloudRpt.GetDataReportCusDetail(sCode, sSelectExec);

            TextView textCode = (TextView) vv.findViewById(R.id.textCode);
            TextView textName = (TextView) vv.findViewById(R.id.textName);
            TextView textAddress = (TextView) vv.findViewById(R.id.textAddress);
            TextView textTelePhone = (TextView) vv.findViewById(R.id.textTelePhone);
            TextView textFax = (TextView) vv.findViewById(R.id.textFax);
            TextView textMobile = (TextView) vv.findViewById(R.id.textMobile);
            TextView textEmailD = (TextView) vv.findViewById(R.id.textEmailD);
            TextView textCusGroup = (TextView) vv.findViewById(R.id.textCusGroup);
            TextView textZone = (TextView) vv.findViewById(R.id.textZone);
            TextView DialogButtonNo = (TextView) vv.findViewById(R.id.textDialogButtonNo);

            View.OnClickListener onCancel = new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    dismiss();
                }
            };
            DialogButtonNo.setOnClickListener(onCancel);

            int cntItemList = cursor.getCount();
            if (cntItemList > 0) {
                cursor.moveToFirst();
                String Customer_Code = cursor.getString(cursor.getColumnIndex("Customer_Code"));
                String Customer_Name = cursor.getString(cursor.getColumnIndex("Customer_Name"));
                String Address = cursor.getString(cursor.getColumnIndex("Address"));
                String Telephone = cursor.getString(cursor.getColumnIndex("Telephone"));
                String Fax = cursor.getString(cursor.getColumnIndex("Fax"));
                String Mobile = cursor.getString(cursor.getColumnIndex("Mobile"));
                String Email = cursor.getString(cursor.getColumnIndex("Email"));
                String Customer_Group = cursor.getString(cursor.getColumnIndex("Customer_Group"));
                String Zone = cursor.getString(cursor.getColumnIndex("Zone"));

                textCode.setText(Customer_Code);
                textName.setText(Customer_Name);
                textAddress.setText(Address);
                textTelePhone.setText(Telephone);
                textFax.setText(Fax);
                textMobile.setText(Mobile);
                textEmailD.setText(Email);
                textCusGroup.setText(Customer_Group);
                textZone.setText(Zone);
            }
            dbCloudRpt.close();
            cursor.close();
            return vv;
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

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        if (id == android.R.id.home) {
            boolTerminated = true;
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Turns a JSON array of objects into one ContentValues per object, with every value stored as
     * text, so numbers become their string form. An empty object ends parsing early and returns
     * the rows collected so far. A JSON parse error prints the stack trace and also returns what
     * was collected.
     */
    private ArrayList<ContentValues> toContentValues(String jsonString) {
        ArrayList<ContentValues> aList = new ArrayList<ContentValues>();
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    ContentValues cv = new ContentValues();
                    JSONObject jObject = (JSONObject) jsonArray.get(i);
                    for (Iterator iter = jObject.keys(); iter.hasNext(); ) {
                        String key = (String) iter.next();
                        String value = jObject.getString(key);
                        cv.put(key, value);
                    }
                    if (cv.size() > 0) {
                        aList.add(cv);
                    } else return aList;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return aList;
    }

    /**
     * Parses the built-in JSON array and inserts each object as a row of the "CUSTOMER_DETAIL"
     * report table. Only list index 0 is handled.
     */
    private void InitialData() {
        ArrayList<String> aList = new ArrayList<String>();
        aList.add(0, "[{\"Customer_Code\":\"ISAC-0001\",\"Customer_Name\":\"Sample Trading Co., Ltd.\",\"Contact_Person\":\"\",\"Address\":\"1 Example Road, Sample District\",\"Telephone\":\"0-0000-0001\",\"Fax\":\"0-0000-0011\",\"Mobile\":\"\",\"Email\":\"\",\"Customer_Group\":\"กลุ่มบริษัท\",\"Zone\":\"\",\"Sales_volume_YTD\":0.0,\"Current_Debt\":0.0},{\"Customer_Code\":\"ISAC-0002\",\"Customer_Name\":\"Demo Supply Co., Ltd.\",\"Contact_Person\":\"\",\"Address\":\"2 Example Road, Sample District\",\"Telephone\":\"0-0000-0002\",\"Fax\":\"\",\"Mobile\":\"\",\"Email\":\"\",\"Customer_Group\":\"กลุ่มบริษัท\",\"Zone\":\"\",\"Sales_volume_YTD\":0.0,\"Current_Debt\":0.0},{\"Customer_Code\":\"ISAC-0003\",\"Customer_Name\":\"Placeholder Electric Co., Ltd.\",\"Contact_Person\":\"\",\"Address\":\"3 Example Road, Sample District\",\"Telephone\":\"0-0000-0003\",\"Fax\":\"0-0000-0013\",\"Mobile\":\"\",\"Email\":\"\",\"Customer_Group\":\"กลุ่มบริษัท\",\"Zone\":\"\",\"Sales_volume_YTD\":0.0,\"Current_Debt\":0.0},{\"Customer_Code\":\"ISAC-0004\",\"Customer_Name\":\"Fictional Partners Ltd. Part.\",\"Contact_Person\":\"\",\"Address\":\"4 Example Road, Sample District\",\"Telephone\":\"0-0000-0004\",\"Fax\":\"0-0000-0014\",\"Mobile\":\"\",\"Email\":\"\",\"Customer_Group\":\"ห้างหุ้นส่วนจำกัด\",\"Zone\":\"\",\"Sales_volume_YTD\":0.0,\"Current_Debt\":0.0},{\"Customer_Code\":\"ISAC-0005\",\"Customer_Name\":\"Imaginary Metal Co., Ltd.\",\"Contact_Person\":\"\",\"Address\":\"5 Example Road, Sample District\",\"Telephone\":\"0-0000-0005\",\"Fax\":\"0-0000-0015\",\"Mobile\":\"\",\"Email\":\"\",\"Customer_Group\":\"กลุ่มบริษัท\",\"Zone\":\"\",\"Sales_volume_YTD\":0.0,\"Current_Debt\":0.0}]");
        for (int i = 0; i < aList.size(); i++)
        {
            switch (i) {
                case 0:
                    String sjson = aList.get(i);
                    ArrayList<ContentValues> jsonObj = toContentValues(sjson);
                    SaveDBReport("CUSTOMER_DETAIL", jsonObj);
                    break;
            }
        }
    }

    /**
     * Inserts each row separately. A result of 0 or less shows a toast for that row, and the loop
     * goes on with the remaining rows.
     */
    private void SaveDBReport(String tablename, ArrayList<ContentValues> cvInsert) {
        dbCloudReport dbCloudRpt = new dbCloudReport(this);
        for (int i = 0; i < cvInsert.size(); i++) {
            long iRet = dbCloudRpt.insertDataReport(tablename, cvInsert.get(i));
            if (iRet <= 0) {
                Toast.makeText(ReportCustomerDetailActivity.this, "Not Complete", Toast.LENGTH_SHORT).show();
            }
        }
        dbCloudRpt.close();
    }

    /**
     * Chooses the report source in this order: the "executive_source" setting, then the company
     * row's s_exec_report_source, then a default by package name. It then points the spinner at
     * that source and attaches the listener that saves a new choice and reloads.
     */
    private void setupSource()
    {
        final dbOptionCookie dbOC = new dbOptionCookie(this);
        String exec_source = dbOC.getString("executive_source", "");
        if (exec_source.isEmpty()) {
            dbCompany dbCom = new dbCompany(this);
            Cursor cur = dbCom.getCompany();
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                sSelectExec = cur.getString(cur.getColumnIndex("s_exec_report_source"));
                // A null column value is treated as empty, so the default-by-package branch below
                // picks a source.
                if (sSelectExec == null) sSelectExec = "";
            }
            if (cur != null) cur.close();
            dbCom.close();
        } else sSelectExec = exec_source;

        Bundle bd = new Bundle();
        if (_Global.getPackageName().equalsIgnoreCase("com.solverex.eaccditor")
                || _Global.getPackageName().equalsIgnoreCase("com.solverex.crystalpos")) {
            bd.putString("backenderp", "2.มาจาก Formula ที่บริษัท");
            bd.putString("accountant", "3.มาจากผู้ทำบัญชี (Outsource)");
            bd.putString("accounting_firm", "1.มาจากสำนักงานบัญชี");
        } else if (_Global.getPackageName().equalsIgnoreCase("com.solverex.technopos2")) {
            bd.putString("storage", "1.มาจาก cloud storage");
        } else {
            bd.putString("backenderp", "3.มาจาก Formula ที่บริษัท");
            bd.putString("accountant", "4.มาจากผู้ทำบัญชี (Outsource)");
            bd.putString("accounting_firm", "2.มาจากสำนักงานบัญชี");
            bd.putString("storage", "1.มาจาก cloud storage");
        }

        Spinner sp = (Spinner) findViewById(R.id.spExecreport);
        // The adapter gets the parallel image, label and key arrays. Positions are looked up from
        // the key string through getPosition.
        final CustomAdapter adapter = new CustomAdapter(getApplicationContext(), intImgRes, strDataSource, sExecAdapterVal);
        sp.setAdapter(adapter);

        if (sSelectExec != null)
        {
            // If there is still no source, a default is picked by package name. The spinner is moved
            // to it, but it is not saved to settings; it is only used for this load.
            if (!sSelectExec.isEmpty()) sp.setSelection(adapter.getPosition(sSelectExec));
            else
            {
                if (_Global.getPackageName().equalsIgnoreCase("com.solverex.technopos2")) sSelectExec = "storage";
                else sSelectExec = "backenderp";
                sp.setSelection(adapter.getPosition(sSelectExec));
            }
        }
        // Read after setSelection above, so the stored position matches the source in use.
        iCurrentSelection9 = sp.getSelectedItemPosition();

        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
            {
                // Only a real change of position saves the key to settings and reloads the data. A
                // call that reports the position already stored is ignored apart from updating the
                // stored position.
                if (iCurrentSelection9 != position)
                {
                    sSelectExec = sExecAdapterVal[position];
                    dbOC.setString("executive_source", sSelectExec);
                    showData();
                }
                iCurrentSelection9 = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });
    }

    /**
     * Re-applies translations, then asks the report database whether any data exists for the
     * current source. If so, it shows the table panel, fills the company header, starts a new
     * LoadData and attaches a new search listener; if not, it shows the empty-data panel.
     */
    private void showData()
    {
        LinearLayout llShow = (LinearLayout) findViewById(R.id.llShow);
        LinearLayout llNodata = (LinearLayout) findViewById(R.id.llNodata);
        getTranslateHead();
        dbCloudReport dbCloudRpt = new dbCloudReport(this);
        boolean boolAnyData = dbCloudRpt.checkData4(sSelectExec);
        if (boolAnyData) {
            llShow.setVisibility(View.VISIBLE);
            llNodata.setVisibility(View.GONE);
            downloadCompany();
            LoadData();
            SearchView serch = (SearchView) findViewById(R.id.searchCustomer);
            serch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                // Typing alone never filters; returning false leaves default handling to the
                // SearchView.
                public boolean onQueryTextChange(String searchText) {
                    return false;
                }

                public boolean onQueryTextSubmit(String query) {
                    // Only a submitted query runs a search, with surrounding spaces removed first.
                    SearchCustomer(query.trim());
                    return false;
                }
            });
        } else {
            llShow.setVisibility(View.GONE);
            llNodata.setVisibility(View.VISIBLE);
        }
        dbCloudRpt.close();
    }

    public void onClickSortCustomer(View v) {

    }
}
