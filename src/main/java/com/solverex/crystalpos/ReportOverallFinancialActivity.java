/*
 * Shows an overall financial summary built from locally stored cloud report tables: cash,
 * receivable, payable and total amounts, per bank-book balances, and four aging rows of
 * receivables and payables. onCreate binds the layout, applies translated labels and the company
 * header, then runs the LoadData loaders in a fixed order; each queries dbCloudReport, reads the
 * last matching row, rounds with ToDecimalPlaces and formats through CsgProviderHelper.Format. A
 * loader that finds no rows swaps in the no-data layout, and the bNoData flag makes onCreate stop
 * early. The settings menu item writes a fixed sample data set into four report tables and
 * restarts the activity so the loaders read it.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportOverallFinancialActivity extends AppCompatActivity {
    /**
     * Bound in onCreate to the book total view just before the book loaders run; LoadData2_3
     * writes to it, so it must be assigned before that call.
     */
    TextView txAmt;
    Context ctx;
    /**
     * The first digit after Overdue is the aging bucket and the last digit is the row: 0 receive
     * amount, 1 pay amount, 2 receive number, 3 pay number. The layout ids count rows from 1, so
     * textBFDue0 is bound to R.id.textBFDue1.
     */
    TextView textBFDue0,textBFDue1,textBFDue2,textBFDue3,
            textDue0,textDue1,textDue2,textDue3,
            textOverdue10,textOverdue11,textOverdue12,textOverdue13,
            textOverdue20,textOverdue21,textOverdue22,textOverdue23,
            textOverdue30,textOverdue31,textOverdue32,textOverdue33,
            textTotal0,textTotal1,textTotal2,textTotal3;

    /**
     * Default label text keyed by view id name; getTranslateHead rebuilds it and passes the entry
     * for each translated id as the last argument to genView, so ids without an entry pass null.
     */
    ContentValues cvText;
    /**
     * Aging column headers taken from the header row of the book query in onCreate; they stay null
     * when no such row exists, and LoadData3_1 then leaves the header views unchanged.
     */
    String sOverdue1,sOverdue2,sOverdue3;
    /** Set once a source loader has switched to the no-data layout. */
    boolean bNoData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CsgProviderHelper.getDefaultUser(ReportOverallFinancialActivity.this);

        // The layout must be set before getTranslateHead and every findViewById below, since both
        // resolve views from this content.
        setContentView(R.layout.activity_reportoverallfinancial);
        setTitle("Overall Financial Summary");


        ctx =this;

        // Runs after setContentView because it looks up view ids in the window's decor view and
        // passes that view to genView.
        getTranslateHead();

        // The Up button enabled here is handled by the android.R.id.home branch in
        // onOptionsItemSelected.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);


        // Each group of six binds one aging row: receive amount, pay amount, receive number, pay
        // number, in that order.
        textBFDue0 = findViewById(R.id.textBFDue1);
        textDue0 = findViewById(R.id.textDue1);
        textOverdue10 = findViewById(R.id.textReceiveA130);
        textOverdue20 = findViewById(R.id.textReceiveA3160);
        textOverdue30 = findViewById(R.id.textReceiveA60);
        textTotal0 = findViewById(R.id.textTotalReceiveA);

        textBFDue1 = findViewById(R.id.textBFDue2);
        textDue1 = findViewById(R.id.textDue2);
        textOverdue11 = findViewById(R.id.textPayA130);
        textOverdue21 = findViewById(R.id.textPayA3160);
        textTotal1 = findViewById(R.id.textPayATotal);
        textOverdue31 = findViewById(R.id.textPayA60);

        textBFDue2 = findViewById(R.id.textBFDue3);
        textDue2 = findViewById(R.id.textDue3);
        textOverdue12 = findViewById(R.id.textReceiveN130);
        textOverdue22 = findViewById(R.id.textReceiveN3160);
        textOverdue32 = findViewById(R.id.textReceiveN60);
        textTotal2 = findViewById(R.id.textReceiveNTotal);

        textBFDue3 = findViewById(R.id.textBFDue4);
        textDue3 = findViewById(R.id.textDue4);
        textOverdue13 = findViewById(R.id.textPayN130);
        textOverdue23 = findViewById(R.id.textPayN3160);
        textOverdue33 = findViewById(R.id.textPayN60);
        textTotal3 = findViewById(R.id.textPayNTotal);

        // LoadData1_2 through LoadData3_4 may call setContentView(activity_nodata) when their
        // query is empty, which replaces the layout that the fields above were bound to; once a
        // source loader has done so, the later steps are skipped.
        downloadCompany();
        // LoadData1_1 with no rows only hides llShow and shows llNodata inside the current layout
        // and does not set bNoData, so the steps after it still run.
        LoadData1_1("Cash in Bank");
        LoadData1_2("Account Receivable");
        if (!bNoData) LoadData1_3("Account Payable");
        if (!bNoData) LoadData1_4("Total");
        if (bNoData) return;

        // Called without an argument, the book query is walked once to collect book names and to
        // pick up the aging column headers before any aging loader runs.
        Cursor cr1 = new dbCloudReport(this).GetDataReportOverAllFinancialBook();
        txAmt = findViewById(R.id.textBookTotalAmt);
        ArrayList<String> arrData = new ArrayList<String>();
        // The loop is bounded by getCount and advances with moveToNext at the end of each pass.
        for (int i = 0; i < cr1.getCount(); i++) {
            String Source = cr1.getString(cr1.getColumnIndex("Source"));
            String Book_Bank = cr1.getString(cr1.getColumnIndex("Book_Bank"));
            String Amount = cr1.getString(cr1.getColumnIndex("Amount"));
            String Desccription = cr1.getString(cr1.getColumnIndex("Description"));
            String BFDue = cr1.getString(cr1.getColumnIndex("BFDue"));
            String Due = cr1.getString(cr1.getColumnIndex("Due"));
            String Overdue1 = cr1.getString(cr1.getColumnIndex("Overdue1"));
            String Overdue2 = cr1.getString(cr1.getColumnIndex("Overdue2"));
            String Overdue3 = cr1.getString(cr1.getColumnIndex("Overdue3"));
            String Total = cr1.getString(cr1.getColumnIndex("Total"));


            // a row without source, book or description carries the overdue column headers
            if (Source == null && Book_Bank == null && Desccription == null){
                sOverdue1 = cr1.getString(cr1.getColumnIndex("Overdue1"));
                sOverdue2 = cr1.getString(cr1.getColumnIndex("Overdue2"));
                sOverdue3 = cr1.getString(cr1.getColumnIndex("Overdue3"));
            }
            // Every named book row is kept, including one named "Total"; with the sample data
            // arrData becomes the two book names followed by "Total".
            if (!(Book_Bank == null)) {
                arrData.add(Book_Bank);
            }
            cr1.moveToNext();
        }
        cr1.close();
        // Needs more than two names: with the sample data the size is 3, so the first two names
        // fill the two book rows and LoadData2_3 fetches the "Total" row by name. With two or
        // fewer names the book section keeps its layout text.
        if (arrData.size() > 2){
            LoadData2_1(arrData.get(0));
            LoadData2_2(arrData.get(1));
            LoadData2_3("Total");
        }
        // LoadData3_1 also writes the aging headers, so the loop above must have set sOverdue1 to
        // sOverdue3 first.
        LoadData3_1("Receive (Amount)");
        LoadData3_2("Pay (Amount)");
        LoadData3_3("Receive (Number)");
        LoadData3_4("Pay (Number)");
    }
    /**
     * Replaces cvText with a fresh map holding default labels for the company and date views, so
     * each getTranslateHead call starts from the same defaults.
     */
    private void setCvTextDefault() {
        cvText = new ContentValues();
        cvText.put("txtComName","บริษัท: ");
        cvText.put("txtDateDoc","วันที่: ");


    }
    /**
     * Reads the user's language from dbUserProfile and loads translation items for the
     * "REPORT_EXECUTIVE" activity. When fewer than two items exist, zero included, it asks
     * dbTranslate to generate the texts and queries again; each item whose id names a view id in
     * this package is then applied through genView.
     */
    private void getTranslateHead() {
        setCvTextDefault();
        dbUserProfile dbProfile = new dbUserProfile(this);
        String sLang = dbProfile.getMyLanguage();

        dbTranslate dbTrn = new dbTranslate(this);
        Cursor cursor = dbTrn.getAllItemFromActivity("REPORT_EXECUTIVE",sLang);
        int i,rows;
        String id,sText,sType;

        if(cursor != null){

            cursor.moveToFirst();
            rows = cursor.getCount();

            if(rows > 0){
                // A single stored item is treated like an empty table: texts are regenerated and
                // the cursor is replaced before the loop reads it.
                if(rows < 2) {
                    dbTrn.genTextFromExecutive(null);
                    dbTrn.genEmptyTextExecutive(sLang);
                    cursor.close();
                    cursor = dbTrn.getAllItemFromActivity("REPORT_EXECUTIVE", sLang);
                    cursor.moveToFirst();
                    rows = cursor.getCount();
                }
                for (i = 0; i < rows; i++) {
                    id = cursor.getString(cursor.getColumnIndex("s_translate_item_r_id"));
                    sText = cursor.getString(cursor.getColumnIndex("s_translate_item_text"));
                    sType = cursor.getString(cursor.getColumnIndex("s_translate_item_type"));

                    // getIdentifier returns 0 for a name with no matching id resource, so such
                    // items are skipped.
                    int nId = getResources().getIdentifier(id, "id", getPackageName());
                    if (nId > 0) {
                        dbTrn.genView(this, this.getWindow().getDecorView(), nId, sText, sType, id, sLang, "REPORT_EXECUTIVE", cvText.getAsString(id));
                    }
                    cursor.moveToNext();
                }
            }
            else{
                dbTrn.genTextFromExecutive(null);
                dbTrn.genEmptyTextExecutive(sLang);
                cursor.close();
                cursor = dbTrn.getAllItemFromActivity("REPORT_EXECUTIVE", sLang);
                // The re-query result is checked for null again before it is walked.
                if (cursor != null) {
                    cursor.moveToFirst();
                    rows = cursor.getCount();
                    for (i = 0; i < rows; i++) {
                        id = cursor.getString(cursor.getColumnIndex("s_translate_item_r_id"));
                        sText = cursor.getString(cursor.getColumnIndex("s_translate_item_text"));
                        sType = cursor.getString(cursor.getColumnIndex("s_translate_item_type"));
                        int nId = getResources().getIdentifier(id, "id", getPackageName());
                        if (nId > 0) {
                            dbTrn.genView(this, this.getWindow().getDecorView(), nId, sText, sType, id, sLang, "REPORT_EXECUTIVE", cvText.getAsString(id));
                        }
                        cursor.moveToNext();
                    }
                }
            }
            // Closes whichever cursor is current at this point, the original one or the re-queried
            // one.
            cursor.close();
            dbTrn.close();
        }
    }
    /**
     * Fills the header with the company code and org code from _Global; when the company table
     * returns rows, the company name read from the cursor follows the code after a space.
     */
    private void downloadCompany() {
        dbCompany db = new dbCompany(this);
        Cursor c = db.getCompany();
        int rows =0;
        if(c != null) {
            rows= c.getCount();
        }


        TextView txtComName = findViewById(R.id.txtCompany);
        TextView txtOrgCode = findViewById(R.id.txtOrgCode);

        String comName = "";

        if(rows > 0) {

            comName = c.getString(c.getColumnIndex("s_company_name"));
            txtComName.setText(_Global.getCompanyCode() + " " + comName);
            txtOrgCode.setText(_Global.getOrgCode());

        } else {
            txtComName.setText(_Global.getCompanyCode());
            txtOrgCode.setText(_Global.getOrgCode());


        }
        // The cursor may be null when the query failed, so it is closed only when present.
        if (c != null) c.close();
        db.close();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * Reads the last row for the given source and fills the last-update and next-update dates,
     * parsed with the PosColumnNames.YMDHMS pattern, the source label mapped by
     * AppHelper.checkNameSource, and the cash amount.
     */
    private void LoadData1_1(String Source) {
        Cursor cr2 = new dbCloudReport(this).GetDataReportOverAllFinancial(Source);
        if (cr2.getCount() > 0) {
            cr2.moveToLast();
            String LastUpdate =  cr2.getString(cr2.getColumnIndex("LastUpdate"));
            String NextUpdate = cr2.getString(cr2.getColumnIndex("NextUpdate"));
            String sSource = cr2.getString(cr2.getColumnIndex("s_report_source"));

            TextView txDate;
            txDate = findViewById(R.id.txtDocDate);
            txDate.setText(_Global.toInputDateFormat(LastUpdate, PosColumnNames.YMDHMS, null));

            txDate = findViewById(R.id.txtNextDate);
            txDate.setText(_Global.toInputDateFormat(NextUpdate, PosColumnNames.YMDHMS, null));

            txDate = findViewById(R.id.txtSource);
            txDate.setText(AppHelper.checkNameSource(sSource));

            // The amount is rounded to two places before formatting, so 10000.0 from the sample
            // data shows as 10000.0 passed to Format.
            double dbDue = cr2.getDouble(cr2.getColumnIndex("Amount"));

            dbDue = ToDecimalPlaces(dbDue, 2);
            TextView tx = findViewById(R.id.textClash);
            tx.setText(CsgProviderHelper.Format(1, dbDue));
        } else {
            LinearLayout llShow = findViewById(R.id.llShow);
            LinearLayout llNodata = findViewById(R.id.llNodata);

            llShow.setVisibility(View.GONE);
            llNodata.setVisibility(View.VISIBLE);
        }
        cr2.close();
    }
    /**
     * Reads the last receivable row; with no rows it locks portrait, swaps to the no-data layout
     * and sets bNoData so onCreate skips the remaining loaders.
     */
    private void LoadData1_2(String Source) {
        Cursor cr2 = new dbCloudReport(this).GetDataReportOverAllFinancial(Source);
        if (cr2.getCount() > 0) {
            cr2.moveToLast();
            double dbDue = cr2.getDouble(cr2.getColumnIndex("Amount"));
            dbDue = ToDecimalPlaces(dbDue, 2);
            TextView tx = findViewById(R.id.textAccRecei);
            tx.setText(CsgProviderHelper.Format(1, dbDue));
        } else {
            // Orientation is fixed to portrait before the no-data layout is set, the same in every
            // loader that takes this branch.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.activity_nodata);
            bNoData = true;
        }
        cr2.close();
    }
    /**
     * Same pattern as LoadData1_2 for the payable amount, writing to textAccPay.
     */
    private void LoadData1_3(String Source) {
        Cursor cr2 = new dbCloudReport(this).GetDataReportOverAllFinancial(Source);
        if (cr2.getCount() > 0) {
            cr2.moveToLast();
            double dbDue = cr2.getDouble(cr2.getColumnIndex("Amount"));
            dbDue = ToDecimalPlaces(dbDue, 2);
            TextView tx = findViewById(R.id.textAccPay);
            tx.setText(CsgProviderHelper.Format(1, dbDue));
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.activity_nodata);
            bNoData = true;
        }
        cr2.close();
    }
    /**
     * Same pattern for the summary total; with the sample data the stored total is 500916.0, the
     * sum of 10000.0, 39376.0 and 451540.0.
     */
    private void LoadData1_4(String Source) {
        Cursor cr2 = new dbCloudReport(this).GetDataReportOverAllFinancial(Source);
        if (cr2.getCount() > 0) {
            cr2.moveToLast();
            double dbDue = cr2.getDouble(cr2.getColumnIndex("Amount"));
            dbDue = ToDecimalPlaces(dbDue, 2);
            TextView tx = findViewById(R.id.textTotalSource);
            tx.setText(CsgProviderHelper.Format(1, dbDue));
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.activity_nodata);
            bNoData = true;
        }
        cr2.close();
    }
    /**
     * Looks up one bank book by name and shows its name and rounded amount in the first book row;
     * with no rows both views keep their layout text.
     */
    private void LoadData2_1(String Book_Bank) {
        Cursor cr2 = new dbCloudReport(this).GetDataReportOverAllFinancialBook(Book_Bank);
        if (cr2.getCount() > 0) {
            cr2.moveToLast();
            String Book = cr2.getString(cr2.getColumnIndex("Book_Bank"));
            double dbDue = cr2.getDouble(cr2.getColumnIndex("Amount"));
            dbDue = ToDecimalPlaces(dbDue, 2);
            TextView tx = findViewById(R.id.textBook1);
            tx.setText(Book);
            TextView txx = findViewById(R.id.textBook1Amt);
            txx.setText(CsgProviderHelper.Format(1, dbDue));


        }
        cr2.close();
    }
    /**
     * Same as LoadData2_1 for the second book row.
     */
    private void LoadData2_2(String Book_Bank) {
        Cursor cr2 = new dbCloudReport(this).GetDataReportOverAllFinancialBook(Book_Bank);
        if (cr2.getCount() > 0) {
            cr2.moveToLast();
            String Book = cr2.getString(cr2.getColumnIndex("Book_Bank"));
            double dbDue = cr2.getDouble(cr2.getColumnIndex("Amount"));
            dbDue = ToDecimalPlaces(dbDue, 2);
            TextView tx = findViewById(R.id.textBook2);
            tx.setText(Book);
            TextView txx = findViewById(R.id.textBook2Amt);
            txx.setText(CsgProviderHelper.Format(1, dbDue));


        }
        cr2.close();
    }

    /**
     * Fetches the book row by the given name, "Total" from onCreate, and writes only its rounded
     * amount to txAmt.
     */
    private void LoadData2_3(String Book_Bank) {
        Cursor cr2 = new dbCloudReport(this).GetDataReportOverAllFinancialBook(Book_Bank);
        if (cr2.getCount() > 0) {
            cr2.moveToLast();
            String Book = cr2.getString(cr2.getColumnIndex("Book_Bank"));
            double dbDue = cr2.getDouble(cr2.getColumnIndex("Amount"));
            dbDue = ToDecimalPlaces(dbDue, 2);
            txAmt.setText(CsgProviderHelper.Format(1, dbDue));
        }
        cr2.close();
    }
    /**
     * Fills aging row 0, receive amount, from the last matching row; with the sample data Overdue3
     * and Total are both 39376.0 and the other columns are 0.0.
     */
    private void LoadData3_1(String Description) {
        Cursor cr2 = new dbCloudReport(this).GetDataReportOverAllFinancialDes(Description);
        if (cr2.getCount() > 0) {
            cr2.moveToLast();
            double dBFDue = cr2.getDouble(cr2.getColumnIndex("BFDue"));
            double dDue = cr2.getDouble(cr2.getColumnIndex("Due"));
            double dOverdue1 = cr2.getDouble(cr2.getColumnIndex("Overdue1"));
            double dOverdue2 = cr2.getDouble(cr2.getColumnIndex("Overdue2"));
            double dOverdue3 = cr2.getDouble(cr2.getColumnIndex("Overdue3"));
            double dTotal = cr2.getDouble(cr2.getColumnIndex("Total"));

            dBFDue = ToDecimalPlaces(dBFDue, 2);
            dDue = ToDecimalPlaces(dDue, 2);
            dOverdue1 = ToDecimalPlaces(dOverdue1, 2);
            dOverdue2 = ToDecimalPlaces(dOverdue2, 2);
            dOverdue3 = ToDecimalPlaces(dOverdue3, 2);
            dTotal = ToDecimalPlaces(dTotal, 2);

            textBFDue0.setText(CsgProviderHelper.Format(1, dBFDue));
            textDue0.setText(CsgProviderHelper.Format(1, dDue));
            textOverdue10.setText(CsgProviderHelper.Format(1, dOverdue1));
            textOverdue20.setText(CsgProviderHelper.Format(1, dOverdue2));
            textOverdue30.setText(CsgProviderHelper.Format(1, dOverdue3));
            textTotal0.setText(CsgProviderHelper.Format(1, dTotal));
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.activity_nodata);
        }
        // Runs only when the query returned rows, so the headers are looked up on the report
        // layout.
        if (cr2.getCount() > 0 && sOverdue1 != null && sOverdue2 != null && sOverdue3 != null){
            TextView tx = findViewById(R.id.textHOverdue1);
            tx.setText(sOverdue1);
            TextView txx = findViewById(R.id.textHOverdue2);
            txx.setText(sOverdue2);
            TextView txxx = findViewById(R.id.textHOverdue3);
            txxx.setText(sOverdue3);
        }
        cr2.close();

    }
    /**
     * Fills aging row 1, pay amount; with the sample data Due 235400.0 plus Overdue3 79180.0 gives
     * the stored Total 314580.0.
     */
    private void LoadData3_2(String Description) {
        Cursor cr2 = new dbCloudReport(this).GetDataReportOverAllFinancialDes(Description);
        if (cr2.getCount() > 0) {
            cr2.moveToLast();
            double dBFDue = cr2.getDouble(cr2.getColumnIndex("BFDue"));
            double dDue = cr2.getDouble(cr2.getColumnIndex("Due"));
            double dOverdue1 = cr2.getDouble(cr2.getColumnIndex("Overdue1"));
            double dOverdue2 = cr2.getDouble(cr2.getColumnIndex("Overdue2"));
            double dOverdue3 = cr2.getDouble(cr2.getColumnIndex("Overdue3"));
            double dTotal = cr2.getDouble(cr2.getColumnIndex("Total"));

            dBFDue = ToDecimalPlaces(dBFDue, 2);
            dDue = ToDecimalPlaces(dDue, 2);
            dOverdue1 = ToDecimalPlaces(dOverdue1, 2);
            dOverdue2 = ToDecimalPlaces(dOverdue2, 2);
            dOverdue3 = ToDecimalPlaces(dOverdue3, 2);
            dTotal = ToDecimalPlaces(dTotal, 2);

            textBFDue1.setText(CsgProviderHelper.Format(1, dBFDue));
            textDue1.setText(CsgProviderHelper.Format(1, dDue));
            textOverdue11.setText(CsgProviderHelper.Format(1, dOverdue1));
            textOverdue21.setText(CsgProviderHelper.Format(1, dOverdue2));
            textOverdue31.setText(CsgProviderHelper.Format(1, dOverdue3));
            textTotal1.setText(CsgProviderHelper.Format(1, dTotal));
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.activity_nodata);
        }
        cr2.close();
    }
    /**
     * Fills aging row 2, receive number; the sample data has 4.0 in Overdue3 and Total.
     */
    private void LoadData3_3(String Description) {
        Cursor cr2 = new dbCloudReport(this).GetDataReportOverAllFinancialDes(Description);
        if (cr2.getCount() > 0) {
            cr2.moveToLast();
            double dBFDue = cr2.getDouble(cr2.getColumnIndex("BFDue"));
            double dDue = cr2.getDouble(cr2.getColumnIndex("Due"));
            double dOverdue1 = cr2.getDouble(cr2.getColumnIndex("Overdue1"));
            double dOverdue2 = cr2.getDouble(cr2.getColumnIndex("Overdue2"));
            double dOverdue3 = cr2.getDouble(cr2.getColumnIndex("Overdue3"));
            double dTotal = cr2.getDouble(cr2.getColumnIndex("Total"));

            dBFDue = ToDecimalPlaces(dBFDue, 2);
            dDue = ToDecimalPlaces(dDue, 2);
            dOverdue1 = ToDecimalPlaces(dOverdue1, 2);
            dOverdue2 = ToDecimalPlaces(dOverdue2, 2);
            dOverdue3 = ToDecimalPlaces(dOverdue3, 2);
            dTotal = ToDecimalPlaces(dTotal, 2);

            textBFDue2.setText(CsgProviderHelper.Format(1, dBFDue));
            textDue2.setText(CsgProviderHelper.Format(1, dDue));
            textOverdue12.setText(CsgProviderHelper.Format(1, dOverdue1));
            textOverdue22.setText(CsgProviderHelper.Format(1, dOverdue2));
            textOverdue32.setText(CsgProviderHelper.Format(1, dOverdue3));
            textTotal2.setText(CsgProviderHelper.Format(1, dTotal));
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.activity_nodata);
        }
        cr2.close();
    }
    /**
     * Fills aging row 3, pay number; the sample data has Due 1.0 and Overdue3 2.0, matching the
     * stored Total 3.0.
     */
    private void LoadData3_4(String Description) {
        Cursor cr2 = new dbCloudReport(this).GetDataReportOverAllFinancialDes(Description);
        if (cr2.getCount() > 0) {
            cr2.moveToLast();
            double dBFDue = cr2.getDouble(cr2.getColumnIndex("BFDue"));
            double dDue = cr2.getDouble(cr2.getColumnIndex("Due"));
            double dOverdue1 = cr2.getDouble(cr2.getColumnIndex("Overdue1"));
            double dOverdue2 = cr2.getDouble(cr2.getColumnIndex("Overdue2"));
            double dOverdue3 = cr2.getDouble(cr2.getColumnIndex("Overdue3"));
            double dTotal = cr2.getDouble(cr2.getColumnIndex("Total"));

            dBFDue = ToDecimalPlaces(dBFDue, 2);
            dDue = ToDecimalPlaces(dDue, 2);
            dOverdue1 = ToDecimalPlaces(dOverdue1, 2);
            dOverdue2 = ToDecimalPlaces(dOverdue2, 2);
            dOverdue3 = ToDecimalPlaces(dOverdue3, 2);
            dTotal = ToDecimalPlaces(dTotal, 2);

            textBFDue3.setText(CsgProviderHelper.Format(1, dBFDue));
            textDue3.setText(CsgProviderHelper.Format(1, dDue));
            textOverdue13.setText(CsgProviderHelper.Format(1, dOverdue1));
            textOverdue23.setText(CsgProviderHelper.Format(1, dOverdue2));
            textOverdue33.setText(CsgProviderHelper.Format(1, dOverdue3));
            textTotal3.setText(CsgProviderHelper.Format(1, dTotal));
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.activity_nodata);
        }
        cr2.close();
    }
    /**
     * Scales by 10 to the given power, rounds half up with Math.round and scales back. Example:
     * 1234.5678 with 2 digits gives power 100, 123456.78 rounds to 123457, result 1234.57.
     * Negative digits throw, and a scaled value beyond the long range is clamped by Math.round.
     */
    private double ToDecimalPlaces(double num, int digits) {
        if (digits < 0) throw new IllegalArgumentException();
        long power = (long) (Math.pow(10, digits));
        return (double) Math.round(num * power) / power;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_piechart1, which supplies the action_settings item handled below.
        getMenuInflater().inflate(R.menu.menu_piechart1, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Writes the sample data, then finishes and restarts with the same intent so a new
        // onCreate reads the freshly inserted rows.
        if (id == R.id.action_settings) {
            InitialData();
             Intent intent = getIntent();
             finish();
             startActivity(intent);
            return true;

        }
        // After onBackPressed the call still falls through to the superclass handler.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Turns a JSON array of objects into one ContentValues per object, storing every value as a
     * string from getString, so 10000.0 is stored as the text "10000.0". An object with no keys
     * ends parsing and returns the rows gathered so far; a JSONException is printed and the rows
     * added before it are returned.
     */
    private ArrayList<ContentValues> toContentValues(String json) {

        ArrayList<ContentValues> bulk = new ArrayList<>();
        try {
            JSONArray arr = new JSONArray(json);

            if (arr.length() > 0) {
                for (int i = 0; i < arr.length(); i++) {
                    ContentValues row = new ContentValues();
                    JSONObject jo = (JSONObject) arr.get(i);
                    Iterator<String> iterator = jo.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        String value = jo.getString(key);

                        row.put(key, value);

                    }

                    if (row.size() > 0) {
                        bulk.add(row);
                    } else {
                        return bulk;
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return bulk;
    }
    /**
     * Builds four fixed JSON strings whose list index picks the target table: 0 source amounts, 1
     * bank books with a "Total" row, 2 the four aging rows, 3 the aging header labels.
     */
    private void InitialData() {
        ArrayList<String> arrCon = new ArrayList<String>();
        arrCon.add(0, "[{" +"\"Source\":"+"\"Cash in Bank\""+","+"\"Amount\":"+"10000.0"+"},"+"{" + "\"Source\":" + "\"Account Receivable\"" + "," + "\"Amount\":" + "39376.0" + "}," + "{" + "\"Source\":" + "\"Account Payable\"" + "," + "\"Amount\":" + "451540.0" + "}," + "{" + "\"Source\":" + "\"Total\"" + "," + "\"Amount\":" + "500916.0" + "}]");
        arrCon.add(1, "[{" +"\"Book_Bank\":"+"\"บริษัท ตัวอย่าง จำกัด\""+","+"\"Amount\":"+"0.0"+"},"+"{" + "\"Book_Bank\":" + "\"บริษัท ตัวอย่าง2 จำกัด\"" + "," + "\"Amount\":" +"10000.0"+ "}," + "{" + "\"Book_Bank\":" + "\"Total\"" + "," + "\"Amount\":" + "10000.0" + "}]");
        arrCon.add(2, "[{" +"\"Description\":"+"\"Receive (Amount)\""+","+"\"BFDue\":"+"0.0"+","+"\"Due\":"+"0.0"+","+"\"Overdue1\":"+"0.0" +","+"\"Overdue2\":"+"0.0" + "," + "\"Overdue3\":" + "39376.0" + "," + "\"Total\":" + "39376.0" + "}," + "{" +  "\"Description\":" + "\"Pay (Amount)\"" +","+"\"BFDue\":"+"0.0" +","+"\"Due\":"+"235400.0" + "," + "\"Overdue1\":" + "0.0" + "," + "\"Overdue2\":" + "0.0" + "," + "\"Overdue3\":" + "79180.0" + "," + "\"Total\":" + "314580.0" + "}," + "{" + "\"Description\":" + "\"Receive (Number)\"" + "," + "\"BFDue\":" + "0.0" + "," + "\"Due\":" + "0.0" + "," + "\"Overdue1\":" + "0.0" + "," + "\"Overdue2\":" + "0.0" + "," + "\"Overdue3\":" + "4.0" + "," + "\"Total\":" + "4.0" + "}," + "{" + "\"Description\":" + "\"Pay (Number)\"" + "," + "\"BFDue\":" + "0.0" + "," + "\"Due\":" + "1.0" + "," + "\"Overdue1\":" + "0.0" + "," + "\"Overdue2\":" + "0.0" + "," + "\"Overdue3\":" + "2.0" + "," + "\"Total\":" + "3.0" + "}]");
        // The header row carries only overdue keys, matching the onCreate check for rows that lack
        // source, book and description.
        arrCon.add(3, "[{" +"\"Overdue1\":"+"\"1-30\""+","+"\"Overdue2\":"+"\"31-60\""+","+"\"Overdue3\":"+"\"61+\""+"}]");


        int i;
        // The switch maps each index to its table name; the strings are parsed by toContentValues
        // before saving.
        for (i = 0; i < arrCon.size(); i++) {
            switch (i) {
                case 0:
                    SaveDBReport("OVERALL_FINANCIAL_SUMMARY", toContentValues(arrCon.get(i)));
                    break;
                case 1:
                    SaveDBReport("OVERALL_FINANCIAL_SUMMARY_2", toContentValues(arrCon.get(i)));
                    break;
                case 2:
                    SaveDBReport("OVERALL_FINANCIAL_SUMMARY_3", toContentValues(arrCon.get(i)));
                    break;
                case 3:
                    SaveDBReport("OVERALL_FINANCIAL_SUMMARY_4", toContentValues(arrCon.get(i)));
                    break;
            }
        }
    }
    /**
     * Inserts each row into the named table through one dbCloudReport instance; a result of zero
     * or less shows a short "Not Complete" toast for that row and the loop continues. An empty
     * list inserts nothing, and the database is closed after the loop.
     */
    private void SaveDBReport(String table, ArrayList<ContentValues> data) {
        dbCloudReport db = new dbCloudReport(this);
        long l;
        int i;
        for (i = 0; i < data.size(); i++) {
            l = db.insertDataReport(table, data.get(i));
            if (l <= 0) {
                Toast.makeText(this, "Not Complete", Toast.LENGTH_SHORT).show();
            }
        }
        db.close();
    }
}
