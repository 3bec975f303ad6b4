/*
 * Shows an accounts-receivable report as two tables filled from the local report store for one
 * chosen data source: per-customer balances and sales, and per-customer aging buckets. onCreate
 * loads translated headings and sets up the zoom bar. It then calls setupSource to settle the
 * source key in sSelectExec before showData, which either fills both tables or shows the no-data
 * panel. Picking another source in the spinner saves it and runs showData again. The settings menu
 * item writes sample rows into the report tables and restarts the activity, so everything is
 * rebuilt from the new data. The zoom bar resizes both tables together.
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

public class ReportAccountReceivableActivity extends AppCompatActivity {

    Context ctx;
    /**
     * Default texts keyed by view-id name, handed to genView as the fallback for that view;
     * rebuilt on every getTranslateHead call, and ids not listed here get null.
     */
    ContentValues cvText;

    /**
     * Both report tables are kept at the same width by the zoom listener.
     */
    TableLayout tlReport;
    TableLayout tlReport1;

    SeekBar sbZoom;
    /**
     * Parallel to bView1 by index: each entry names an optional column container, and the flag at
     * the same index decides whether it stays visible.
     */
    String[] sView1 = {"llSalesYTD", "llTurnover", "llNumof", "llSaleLy"};
    boolean[] bView1 = {false, false, false, false};
    /**
     * Width multiplier derived from the seek bar; 1 means the base width of 700 dp.
     */
    double iZoom = 1;
    /**
     * iHalf is the progress value that maps to a multiplier of exactly 1.
     */
    int iMax = 200, iHalf = 100;
    /**
     * Key of the selected data source; it filters the report query and is what gets saved to the
     * cookie.
     */
    String sSelectExec = "";
    /**
     * Spinner position last handled, so a callback for the same position does not reload the
     * report.
     */
    int iCurrentSelection9 = 0;
    /**
     * Index-aligned with strDataSource and intImgRes: spinner position p shows label p and image p
     * and selects key p.
     */
    String[] sExecAdapterVal = {"storage", "accounting_firm","backenderp", "accountant"};
    String[] strDataSource = {"1.มาจาก cloud storage", "2.มาจากสำนักงานบัญชี", "3.มาจาก Formula ที่บริษัท", "4.มาจากผู้ทำบัญชี (Outsource)"};
    int[] intImgRes = {R.drawable.server_storage1, R.drawable.server_storage1, R.drawable.server_storage1, R.drawable.server_storage1};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_reportaccrecievable);
        ctx = this;
        setTitle("ยอดลูกหนี้คงค้างและช่วงอายุหนี้(Aging)");

        ((TextView) findViewById(R.id.txtDoc)).setText("ยอดลูกหนี้คงค้างและช่วงอายุหนี้(Aging)");

        // Runs before the tables are looked up; showData runs it again, so headings are refreshed
        // on every reload.
        getTranslateHead();

        tlReport = (TableLayout) findViewById(R.id.tboverallar);
        tlReport1 = (TableLayout) findViewById(R.id.tbaraging);

        // Display density converts the 700 dp base width into pixels.
        final float scale = getResources().getDisplayMetrics().density;
        //seekbar
        sbZoom = (SeekBar) findViewById(R.id.sbZoom);
        sbZoom.setMax(iMax);
        // Set before the listener is attached, so this move fires no resize.
        sbZoom.setProgress(iMax / 2);
        sbZoom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar sb, int value, boolean ii) {
                // Worked example: progress 25 gives 1 + (25 - 100) / 140 ≈ 0.464, so a width of
                // about 325 dp; progress 200 gives about 1.714 (about 1200 dp); progress 0 gives
                // about 0.286 (200 dp).
                iZoom = 1 + (double) (value - iHalf) / 140;
                int iWidth = (int) (700 * scale * iZoom);
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(iWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                tlReport.setLayoutParams(p);
                tlReport1.setLayoutParams(new LinearLayout.LayoutParams(iWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // With the listener now attached, this sets the starting zoom and applies the first resize
        // to both tables.
        sbZoom.setProgress(25);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // setupSource must come first because showData reads sSelectExec to pick the data.
        setupSource();
        showData();
    }

    /**
     * Steps of 5; SeekBar clamps progress to 0..iMax, so repeated clicks stop at the ends.
     */
    public void onClickZoomIn(View v) {
        sbZoom.setProgress(sbZoom.getProgress() + 5);
    }

    public void onClickZoomOut(View v) {
        sbZoom.setProgress(sbZoom.getProgress() - 5);
    }

    /**
     * Hides the optional columns of one row. When the intent carries any "showall" extra, the row
     * keeps its layout as inflated. Otherwise each container named in sView1 is shown or hidden by
     * its bView1 flag; all flags are false here, so every one found is hidden.
     */
    private void setColunmVisable(View tr) {
        String s = getIntent().getStringExtra("showall");
        if (s != null) return;

        for (int i = 0; i < sView1.length; i++) {
            String sv = sView1[i];

            int resId = getResources().getIdentifier(sv, "id", getPackageName());
            LinearLayout ll = (LinearLayout) tr.findViewById(resId);
            // Rows whose layout lacks a given container yield null here and are left untouched.
            if (ll != null) {
                if (bView1[i]) ll.setVisibility(View.VISIBLE);
                else ll.setVisibility(View.GONE);
            }
        }
    }

    private void setCvTextDefault() {
        cvText = new ContentValues();
        cvText.put("txtComName", "บริษัท:");
        cvText.put("txtDateDoc", "วันที่:");
    }

    /**
     * Applies stored translations for the "REPORT_EXECUTIVE" screen in the user's language to
     * views in the current window. If the query returns fewer than two rows, the texts are
     * regenerated and re-queried before use. Each row's id name is resolved to a resource id, and
     * only ids that exist are passed to genView, together with the cvText default for that name.
     */
    private void getTranslateHead() {
        //init ContentValues cvText
        setCvTextDefault();
        dbUserProfile dUser = new dbUserProfile(this);
        String sLang = dUser.getMyLanguage();

        dbTranslate dTrans = new dbTranslate(this);
        Cursor cTran = dTrans.getAllItemFromActivity("REPORT_EXECUTIVE", sLang);
        if (cTran != null) {
            cTran.moveToFirst();
            int count = cTran.getCount();
            if (count > 0) {
                // A single row is treated as an incomplete set, so the texts are generated again
                // and the cursor is swapped for a fresh query.
                if (count < 2){
                    dTrans.genTextFromExecutive(null);
                    dTrans.genEmptyTextExecutive(sLang);
                    cTran.close();
                    cTran = dTrans.getAllItemFromActivity("REPORT_EXECUTIVE", sLang);
                    cTran.moveToFirst();
                    count = cTran.getCount();
                }

                for (int i = 0; i < count; i++) {
                    String temp_r_id = cTran.getString(cTran.getColumnIndex("s_translate_item_r_id"));
                    String temp_text = cTran.getString(cTran.getColumnIndex("s_translate_item_text"));
                    String temp_type = cTran.getString(cTran.getColumnIndex("s_translate_item_type"));

                    int resId = getResources().getIdentifier(temp_r_id, "id", getPackageName());
                    if (resId > 0) {
                        dTrans.genView(this, this.getWindow().getDecorView(), resId, temp_text, temp_type, temp_r_id, sLang, "REPORT_EXECUTIVE", cvText.getAsString(temp_r_id));
                    }
                    cTran.moveToNext();
                }
            } else {
                // No rows at all: the same generation is done, then the fresh result is walked in
                // the same way as above.
                dTrans.genTextFromExecutive(null);
                dTrans.genEmptyTextExecutive(sLang);
                cTran.close();
                cTran = dTrans.getAllItemFromActivity("REPORT_EXECUTIVE", sLang);
                if (cTran != null) {
                    cTran.moveToFirst();
                    count = cTran.getCount();
                    for (int i = 0; i < count; i++) {
                        String temp_r_id = cTran.getString(cTran.getColumnIndex("s_translate_item_r_id"));
                        String temp_text = cTran.getString(cTran.getColumnIndex("s_translate_item_text"));
                        String temp_type = cTran.getString(cTran.getColumnIndex("s_translate_item_type"));

                        int resId = getResources().getIdentifier(temp_r_id, "id", getPackageName());
                        if (resId > 0) {
                            dTrans.genView(this, this.getWindow().getDecorView(), resId, temp_text, temp_type, temp_r_id, sLang, "REPORT_EXECUTIVE", cvText.getAsString(temp_r_id));
                        }
                        cTran.moveToNext();
                    }
                }

            }
            // Only the last cursor assigned to cTran is closed here. The one replaced by the
            // re-query above was closed just before it.
            cTran.close();
        }
        dTrans.close();

    }

    /**
     * Fills the company line with the global company code, adding the stored company name when a
     * company row exists, plus the org code in both cases.
     */
    private void downloadCompany() {
        dbCompany dComp = new dbCompany(this);
        Cursor cursor = dComp.getCompany();
        TextView txtCompanyName = (TextView) findViewById(R.id.txtCompany);
        TextView txtOrg = (TextView) findViewById(R.id.txtOrgCode);
        int iCount = 0;
        if (cursor != null) {
            iCount = cursor.getCount();
        }
        if (iCount > 0) {
            String sCompName = cursor.getString(cursor.getColumnIndex("s_company_name"));
            txtCompanyName.setText(_Global.getCompanyCode() + " " + sCompName);
            txtOrg.setText(_Global.getOrgCode());
        } else {
            txtCompanyName.setText(_Global.getCompanyCode());
            txtOrg.setText(_Global.getOrgCode());

        }
        if (cursor != null) cursor.close();
        dComp.close();
    }

    /**
     * Rebuilds both tables from the report rows for sSelectExec. Each record yields a balance row
     * and an aging row. Each row is added only if its own amounts are not all zero and the
     * customer name is not null. Numbering runs separately per table and counts only the rows
     * added.
     */
    private void ReloadAllItems() {

        //query from ctx
        dbCloudReport dCloud = new dbCloudReport(ctx);
        Cursor c = dCloud.GetDataReportAccReceivable("",sSelectExec);

        TableLayout tlHeadItems = (TableLayout) findViewById(R.id.tboverallar);
        LayoutInflater inflater = getLayoutInflater();

        //headbill
        TableLayout tlHeadItems1 = (TableLayout) findViewById(R.id.tbaraging);

        // Clearing first keeps a reload after a source change from stacking rows under the old
        // ones.
        tlHeadItems.removeAllViews();
        tlHeadItems1.removeAllViews();

        TableRow trHead = (TableRow) inflater.inflate(R.layout.table_reportaccrec_head, tlHeadItems, false);
        TableRow trHead1 = (TableRow) inflater.inflate(R.layout.table_reportaccrec_aging_head, tlHeadItems, false);

        // Header rows get the same column hiding as item rows, so headings line up with data
        // cells.
        setColunmVisable(trHead);
        setColunmVisable(trHead1);

        tlHeadItems.addView(trHead);
        tlHeadItems1.addView(trHead1);

        // The update dates and the source name are read from the cursor's current row; an empty
        // result swaps the report panel for the no-data panel instead.
        if (c.getCount() > 0) {
             ((TextView) findViewById(R.id.txtDocDate)).setText(_Global.toInputDateFormat(c.getString(c.getColumnIndex("LastUpdate")), PosColumnNames.YMDHMS, null));
             ((TextView) findViewById(R.id.txtNextDate)).setText(_Global.toInputDateFormat(c.getString(c.getColumnIndex("NextUpdate")), PosColumnNames.YMDHMS, null));
             ((TextView) findViewById(R.id.txtSource)).setText(AppHelper.checkNameSource(c.getString(c.getColumnIndex("s_report_source"))));
            } else {
                    LinearLayout llShow = (LinearLayout) findViewById(R.id.llShow);
                    LinearLayout llNodata = (LinearLayout) findViewById(R.id.llNodata);
                    llShow.setVisibility(View.GONE);
                    llNodata.setVisibility(View.VISIBLE);
        }

           // Separate counters for the two tables. Example: if record 2 of 3 has zero turnover,
           // debt and sales, the balance table shows records 1 and 3 numbered 1 and 2.
           int order = 0;
           int order2 = 0;
           for (int i = 0; i < c.getCount(); i++) {
             String no = String.valueOf(i + 1);
             //items
             TableRow trItem = (TableRow) inflater.inflate(R.layout.table_reportaccrec_item, tlHeadItems, false);
             // Tag is the row's position if it were appended now (header counts as 1).
             trItem.setTag(Integer.toString(tlHeadItems.getChildCount() + 1));
             setColunmVisable(trItem);

             TextView textNo = (TextView) trItem.findViewById(R.id.textNo1);
             textNo.setText(no);
             textNo.setTag(Integer.toString(tlHeadItems.getChildCount() + 1));
             //data items
             String customer = c.getString(c.getColumnIndex("Customer_Name"));
             double Currentdebt = c.getDouble(c.getColumnIndex("Current_Debt"));
             double SaleYTD = c.getDouble(c.getColumnIndex("Sale_Volume_YTD"));
             double Turnover = c.getDouble(c.getColumnIndex("Turnover"));
             double Numof = c.getDouble(c.getColumnIndex("Num_of_Overdue"));
             double SaleLy = c.getDouble(c.getColumnIndex("Total_Sale_LY"));
             //items round by 2 decimal price
                Currentdebt = ToDecimalPlaces(Currentdebt, 2);
                SaleYTD = ToDecimalPlaces(SaleYTD, 2);
                Turnover = ToDecimalPlaces(Turnover, 2);
                Numof = ToDecimalPlaces(Numof, 2);
                SaleLy = ToDecimalPlaces(SaleLy, 2);

             TextView textCustomer = (TextView) trItem.findViewById(R.id.textName1);
             textCustomer.setText(customer);
             TextView textCurrentdebt = (TextView) trItem.findViewById(R.id.textCurDebt1);
             textCurrentdebt.setText(CsgProviderHelper.Format(1, Currentdebt));
             TextView textSaleYTD = (TextView) trItem.findViewById(R.id.textSalesYTD1);
             textSaleYTD.setText(CsgProviderHelper.Format(1, SaleYTD));
             TextView textTurnover = (TextView) trItem.findViewById(R.id.textTurnOver1);
             textTurnover.setText(CsgProviderHelper.Format(1, Turnover));
             TextView textNumofOver = (TextView) trItem.findViewById(R.id.textNumOfOverdue1);
             textNumofOver.setText(CsgProviderHelper.Format(1, Numof));
             TextView textSaleLY = (TextView) trItem.findViewById(R.id.textTotalSalesLy1);
             textSaleLY.setText(CsgProviderHelper.Format(1, SaleLy));


             //aging
             TableRow trItem1 = (TableRow) inflater.inflate(R.layout.table_reportaccrec_aging, tlHeadItems, false);
             trItem.setTag(Integer.toString(tlHeadItems.getChildCount() + 1));

             TextView textNo1 = (TextView) trItem1.findViewById(R.id.textNo2_1);
             textNo1.setText(no);
             textNo1.setTag(Integer.toString(tlHeadItems.getChildCount() + 1));
             //data items2
             String customername = c.getString(c.getColumnIndex("Customer_Name"));
             double bf1 = c.getDouble(c.getColumnIndex("BF1"));
             double bf2 = c.getDouble(c.getColumnIndex("BF2"));
             double bf3 = c.getDouble(c.getColumnIndex("BF3"));
             double overdue = c.getDouble(c.getColumnIndex("Overdue"));
             double total_ar = c.getDouble(c.getColumnIndex("Total_AR"));
             //items2 round by 2 decimal price
             bf1 = ToDecimalPlaces(bf1, 2);
             bf2 = ToDecimalPlaces(bf2, 2);
             bf3 = ToDecimalPlaces(bf3, 2);
             overdue = ToDecimalPlaces(overdue, 2);
             total_ar = ToDecimalPlaces(total_ar, 2);

             TextView text2Cus = (TextView) trItem1.findViewById(R.id.textName2_1);
             text2Cus.setText(customername);
             TextView text030 = (TextView) trItem1.findViewById(R.id.text030_1);
             text030.setText(CsgProviderHelper.Format(1, bf1));
             TextView text3185 = (TextView) trItem1.findViewById(R.id.text3160_1);
             text3185.setText(CsgProviderHelper.Format(1, bf2));
             TextView text6190 = (TextView) trItem1.findViewById(R.id.text61_1);
             text6190.setText(CsgProviderHelper.Format(1, bf3));
             TextView textOver = (TextView) trItem1.findViewById(R.id.textOverdue1);
             textOver.setText(CsgProviderHelper.Format(1, overdue));
             TextView textAR = (TextView) trItem1.findViewById(R.id.textTotalAR1);
             textAR.setText(CsgProviderHelper.Format(1, total_ar));

               // A null customer name drops both rows for this record, and neither counter
               // advances.
               if (customername != null) {

                 if (Turnover != 0 || Currentdebt != 0 || SaleYTD != 0) {// skip rows where turnover, debt and sales are all zero
                   order++;
                   textNo.setText(String.valueOf(order));
                   tlHeadItems.addView(trItem);//trItem add data
                 }

                 if (overdue != 0 || total_ar != 0 ) {// skip rows where overdue and total are both zero
                   order2++;
                   textNo1.setText(String.valueOf(order2));
                   tlHeadItems1.addView(trItem1);//trItem1 add data

                 }
              }
              c.moveToNext();
           }
           c.close();
           dCloud.close();
    }




    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Rounds to the given number of decimals: with digits 2, pow is 100 and 1234.567 becomes
     * Math.round(123456.7) / 100 = 1234.57. Negative digits throw.
     */
    private double ToDecimalPlaces(double value, int digits) {
        if (digits < 0) throw new IllegalArgumentException();

        long pow = 1;
        while (digits-- > 0) pow *= 10;
        return (double) Math.round(value * pow) / pow;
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
            // Writes the sample rows into the report tables before the restart so the reloaded
            // screen has data to show.
            InitialData();

            Intent intent = getIntent();
            // Finishing and then starting the same intent reruns onCreate, which re-reads the
            // source and all data.
            finish();
            startActivity(intent);

            return true;
        }else if (id == android.R.id.home) {
            // go back
           onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Turns a JSON array of flat objects into one ContentValues per object, with every value
     * stored as text. Empty input yields an empty list.
     */
    private ArrayList<ContentValues> toContentValues(String jsondata) {
        ArrayList<ContentValues> al = new ArrayList<ContentValues>();
        try {
            JSONArray ja = new JSONArray(jsondata);
            if (ja.length() > 0) {
                for (int i = 0; i < ja.length(); i++) {
                    ContentValues contentValue = new ContentValues();
                    JSONObject order = (JSONObject) ja.get(i);
                    Iterator<?> keys = order.keys();
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        contentValue.put(key, order.getString(key));
                    }
                    // An object with no keys ends the parse; any objects after it are dropped.
                    if (contentValue.size() > 0) al.add(contentValue);
                    else break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return al;
    }

    /**
     * Builds three sample JSON sets: balances, aging amounts and aging bucket labels. Each is
     * stored in its own report table.
     */
    private void InitialData() {
        String jData = "";
        //AccReceiavble
        ArrayList<String> JsonValue = new ArrayList<String>();;
        JsonValue.add(0,"[{\"Customer_Name\":\"Sample Customer A\",\"Current_Debt\":0.0,\"Sale_Volume_YTD\":0.0,\"Turnover\":0.0,\"Num_of_Overdue\":0.0,\"Total_Sale_LY\":0.0},{\"Customer_Name\":\"Sample Customer B\",\"Current_Debt\":14766.0,\"Sale_Volume_YTD\":0.0,\"Turnover\":0.0,\"Num_of_Overdue\":1.0,\"Total_Sale_LY\":0.0},{\"Customer_Name\":\"Sample Customer C\",\"Current_Debt\":18190.0,\"Sale_Volume_YTD\":0.0,\"Turnover\":0.0,\"Num_of_Overdue\":2.0,\"Total_Sale_LY\":0.0},{\"Customer_Name\":\"Sample Customer D\",\"Current_Debt\":6420.0,\"Sale_Volume_YTD\":0.0,\"Turnover\":0.0,\"Num_of_Overdue\":1.0,\"Total_Sale_LY\":0.0}]");

        JsonValue.add(1,"[{\"Customer_Name\":\"Sample Customer D\",\"BF1\":0.0,\"BF2\":0.0,\"BF3\":0.0,\"BF4\":0.0,\"BF5\":0.0,\"BF6\":0.0,\"Overdue\":6420.0,\"Total_AR\":6420.0},{\"Customer_Name\":\"Sample Customer C\",\"BF1\":0.0,\"BF2\":0.0,\"BF3\":0.0,\"BF4\":0.0,\"BF5\":0.0,\"BF6\":0.0,\"Overdue\":18190.0,\"Total_AR\":18190.0},{\"Customer_Name\":\"Sample Customer B\",\"BF1\":0.0,\"BF2\":0.0,\"BF3\":0.0,\"BF4\":0.0,\"BF5\":0.0,\"BF6\":0.0,\"Overdue\":14766.0,\"Total_AR\":14766.0}]");

        //config
        JsonValue.add(2,"[{\"BF1\":\"0-30\",\"BF2\":\"31-60\",\"BF3\":\"61+\",\"BF4\":0,\"BF5\":0,\"BF6\":0}]");

        // The index alone picks the target table: 0 goes to AR_AGING (the table showData checks),
        // 1 to ACCOUNT_RECEIVABLE_2, and 2 to ACCOUNT_RECEIVABLE_3.
        for (int a = 0; a < JsonValue.size(); a++) {
            jData = JsonValue.get(a);
            switch (a) {
                case 0:
                    this.SaveDBReport("AR_AGING", this.toContentValues(jData));
                    break;
                case 1:
                    this.SaveDBReport("ACCOUNT_RECEIVABLE_2", this.toContentValues(jData));
                    break;
                case 2:
                        this.SaveDBReport("ACCOUNT_RECEIVABLE_3", this.toContentValues(jData));
                    break;
            }
        }
    }

    /**
     * Inserts each row into the named table; an empty list does nothing.
     */
    private void SaveDBReport(String tbname,ArrayList<ContentValues> al){
        dbCloudReport dCloud = new dbCloudReport(this);
        for (int j = 0; j < al.size(); j++) {
                ContentValues cvValue = al.get(j);
            long iCount = dCloud.insertDataReport(tbname, cvValue);
            // A non-positive insert result shows a toast for that row, and the remaining rows are
            // still tried.
            if (!(iCount > 0)) {
                Toast.makeText(this, "Not Complete", Toast.LENGTH_SHORT).show();
            }
        }
        dCloud.close();
    }

    /**
     * Settles the source key and wires the source spinner.
     */
    private void setupSource() {
        dbOptionCookie dCookie = new dbOptionCookie(this);
        // The saved cookie wins. Without it, the company row's s_exec_report_source is used, and a
        // null there becomes an empty key.
        String sSource = dCookie.getString("executive_source", "");
        if (sSource.isEmpty()) {
            dbCompany dComp = new dbCompany(this);
            Cursor cursor = dComp.getCompany();

            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    sSelectExec = cursor.getString(cursor.getColumnIndex("s_exec_report_source"));
                    if (sSelectExec == null) sSelectExec = "";
                }
                cursor.close();
            }
            dComp.close();
        } else sSelectExec = sSource;

        Bundle bDs = new Bundle();
        if (_Global.getPackageName().equalsIgnoreCase("com.solverex.eaccditor") || _Global.getPackageName().equalsIgnoreCase("com.solverex.crystalpos")) {
            bDs.putString("backenderp", "2.มาจาก Formula ที่บริษัท");
            bDs.putString("accountant", "3.มาจากผู้ทำบัญชี (Outsource)");
            bDs.putString("accounting_firm", "1.มาจากสำนักงานบัญชี");
        } else if (_Global.getPackageName().equalsIgnoreCase("com.solverex.technopos2")) {
            bDs.putString("storage", "1.มาจาก cloud storage");
        } else {

                bDs.putString("backenderp", "3.มาจาก Formula ที่บริษัท");
                bDs.putString("accountant", "4.มาจากผู้ทำบัญชี (Outsource)");
                bDs.putString("accounting_firm", "2.มาจากสำนักงานบัญชี");
                bDs.putString("storage", "1.มาจาก cloud storage");
        }

        Spinner spExec = (Spinner) findViewById(R.id.spExecreport);
        CustomAdapter cAdapter = new CustomAdapter(getApplicationContext(), intImgRes, strDataSource, sExecAdapterVal);
        spExec.setAdapter(cAdapter);
        // Records the adapter's initial position before any selection is applied.
        iCurrentSelection9 = spExec.getSelectedItemPosition();
        if (sSelectExec != null) {
            if(!sSelectExec.isEmpty()){
                // The saved key is mapped back to its spinner position through the adapter.
                spExec.setSelection(cAdapter.getPosition(sSelectExec));
            }else{
                // With no source saved anywhere, this picks "storage" for that one package and
                // "backenderp" for all others. The spinner selection is moved to match without
                // counting as a change.
                sSelectExec = (_Global.getPackageName().equalsIgnoreCase("com.solverex.technopos2")) ? sExecAdapterVal[0] : sExecAdapterVal[2];
                iCurrentSelection9 = cAdapter.getPosition(sSelectExec);
                spExec.setSelection(iCurrentSelection9);
            }
        }
        // A user pick of a different position saves the new key, so the next setupSource reads it
        // from the cookie first, and then reloads the report.
        spExec.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentAdapter, View view, int position, long id) {
                // A callback for the position already recorded does nothing, so a repeated
                // selection does not reload the report.
                if (iCurrentSelection9 != position) {
                    sSelectExec = sExecAdapterVal[position];
                    dCookie.setString("executive_source", sSelectExec);
                    showData();
                }
                iCurrentSelection9 = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentAdapter) {
            }
        });
    }

    /**
     * Refreshes headings, then shows either the report or the no-data panel, depending on whether
     * AR_AGING holds data for sSelectExec.
     */
    private void showData() {
        LinearLayout llShow = (LinearLayout) findViewById(R.id.llShow);
        LinearLayout llNodata = (LinearLayout) findViewById(R.id.llNodata);
        getTranslateHead(); // translate headings
        dbCloudReport dCloud = new dbCloudReport(this);
        if (dCloud.checkDataTb("AR_AGING", sSelectExec)) {
            llShow.setVisibility(View.VISIBLE);
            llNodata.setVisibility(View.GONE);
            // Company info and tables are filled only when data exists; otherwise the tables keep
            // whatever they last showed, hidden.
            downloadCompany();
            ReloadAllItems();

        } else {

            llShow.setVisibility(View.GONE);
            llNodata.setVisibility(View.VISIBLE);
        }
        dCloud.close();
    }


}
