/*
 * Shows a table of vendors with their purchase totals for the current and previous year, read from
 * dbPartner each time the screen resumes. onCreate sets the layout and turns on the action bar's
 * up arrow, which onOptionsItemSelected treats as a back press. LoadData walks the vendor cursor
 * in step with a loop, inflating one table row per vendor, filling its cells and appending it in
 * cursor order.
 */
package com.solverex.crystalpos;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class AccountPayableActivity extends AppCompatActivity {
    Context ctx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(AccountPayableActivity.this);
        setContentView(R.layout.activity_ap);
        ctx = this;

        // getSupportActionBar returns null when the theme has no action bar, so these calls need a
        // theme that provides one.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onResume(){
        // LoadData runs on every resume, not only after first creation.
        super.onResume();
        LoadData();
    }

    private void LoadData(){
        dbPartner db = new dbPartner(this);
        Cursor c = db.getVendorDetail();

        int row_count = 0;
        // A null cursor leaves row_count at 0, so no rows are built; otherwise the cursor starts
        // on its first row and the loop moves it forward once per table row.
        if (c != null) {
            row_count = c.getCount();
            c.moveToFirst();
        }

        TableLayout tblOverallAP = (TableLayout) findViewById(R.id.tboverallap);
        tblOverallAP.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();

        String apname;
        double getBal;
        double getYTD;
        double getPurLY;
        if(row_count > 0){
            for (int i = 0; i < row_count; i++)
            {
                String row_number = String.valueOf(i+1);
                TableRow row = (TableRow) inflater.inflate(R.layout.tablerow_ap,tblOverallAP,false);
                // Tags use the table's child count plus one, taken before this row is added, so
                // the first row and its cells get "1" and the second "2", matching row_number when
                // the table starts empty.
                row.setTag(Integer.toString(tblOverallAP.getChildCount()+1));

                TextView seq_ap0 = (TextView) row.findViewById(R.id.textseq);
                TextView name_ap0 = (TextView) row.findViewById(R.id.textAPName);
                TextView bal_ap0 = (TextView) row.findViewById(R.id.textcurdebt);
                TextView purvtd_ap0 = (TextView) row.findViewById(R.id.txtYTD);
                TextView turnover_ap0 = (TextView) row.findViewById(R.id.textturnover);
                TextView overdue_ap0 = (TextView) row.findViewById(R.id.textnumoverdue);
                TextView purLY_ap = (TextView) row.findViewById(R.id.textTotalLY);

                seq_ap0.setTag(Integer.toString(tblOverallAP.getChildCount()+1));
                seq_ap0.setText(row_number);

                // Each cursor row must carry s_partner_name, PurYTD and PurLY; getColumnIndex
                // returns -1 for a missing column, and the read then fails.
                apname = c.getString(c.getColumnIndex("s_partner_name"));
                name_ap0.setTag(Integer.toString(tblOverallAP.getChildCount()+1));
                name_ap0.setText(apname);

                // The balance, turnover and overdue cells always show a zero amount; only the name
                // and the two purchase totals come from the cursor.
                getBal = 0.00;
                bal_ap0.setTag(Integer.toString(tblOverallAP.getChildCount()+1));
                bal_ap0.setText(CsgProviderHelper.Format(1,getBal));

                turnover_ap0.setTag(Integer.toString(tblOverallAP.getChildCount()+1));
                turnover_ap0.setText(CsgProviderHelper.Format(1,0.00));

                overdue_ap0.setTag(Integer.toString(tblOverallAP.getChildCount()+1));
                overdue_ap0.setText(CsgProviderHelper.Format(1,0.00));

                getYTD = c.getDouble(c.getColumnIndex("PurYTD"));
                purvtd_ap0.setTag(Integer.toString(tblOverallAP.getChildCount()+1));
                purvtd_ap0.setText(CsgProviderHelper.Format(1,getYTD));

                getPurLY = c.getDouble(c.getColumnIndex("PurLY"));
                purLY_ap.setTag(Integer.toString(tblOverallAP.getChildCount()+1));
                purLY_ap.setText(CsgProviderHelper.Format(1,getPurLY));

                // Moves to the next vendor only after this row's cells are filled, so each table
                // row holds the values of one cursor row.
                c.moveToNext();
                tblOverallAP.addView(row);
            }
        }
        if (c != null) {
            c.close();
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
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }
        // The up arrow enabled in onCreate arrives as android.R.id.home and acts as a back press;
        // action_settings is consumed with no action.
        if (id == android.R.id.home) {
            super.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
