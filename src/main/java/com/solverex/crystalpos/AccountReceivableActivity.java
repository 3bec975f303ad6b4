/*
 * Shows a receivables table with one row per customer, read from the local partner database.
 * onCreate sets up the layout and an up-navigation action bar, and onResume calls LoadData, so the
 * table is rebuilt from the database each time the screen returns to the foreground. LoadData
 * walks the customer cursor in step with the loop and closes it at the end. The options menu's
 * home item goes back, and its settings item is consumed without any action.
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

public class AccountReceivableActivity extends AppCompatActivity {

   Context ctx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout is inflated, so it can't rely on any view of this screen.
        CsgProviderHelper.getDefaultUser(this);

        setContentView(R.layout.activity_ar);
        ctx = this;

        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

    }
    @Override
    protected void onResume() {
        super.onResume();
        LoadData();
    }
    /**
     * Builds one inflated table row per cursor row. A null cursor leaves the row count at 0, so
     * the table is just cleared.
     */
    private void LoadData(){
        dbPartner localdb = new dbPartner(this);
        Cursor cursorCustomer = localdb.getCustomerDetail();
        int mrowcount = 0;
        if(cursorCustomer != null) {
            mrowcount = cursorCustomer.getCount();
            cursorCustomer.moveToFirst();
        }

        //get table layout
        TableLayout mtbproductinternal = (TableLayout) this.findViewById(R.id.tboverallar);
        // Clearing first is needed because onResume calls this again on every return, and rows
        // would otherwise pile up.
        mtbproductinternal.removeAllViews();

        TextView textARname, textcurdebt, textturnover, textnumoverdue, textTotalLY, textseq, txtYTD;
        TableRow tableRow2;
        LayoutInflater mInflater = getLayoutInflater();
        if (mrowcount > 0) {
            for (int i = 0; i < mrowcount; i++) {
                // The shown sequence number is always 1-based on the loop index.
                String mstr = String.valueOf(i + 1);
                tableRow2 = (TableRow) mInflater.inflate(R.layout.tablerow_ar, mtbproductinternal, false);
                // getChildCount()+1 is read before addView, so the tag is the row's 1-based
                // position; for example, the third row gets "3", the same as its shown sequence
                // number.
                tableRow2.setTag(Integer.toString(mtbproductinternal.getChildCount() + 1));

                textseq = (TextView) tableRow2.findViewById(R.id.textseq); // Row Number

                textARname = (TextView) tableRow2.findViewById(R.id.textARName);

                textcurdebt = (TextView) tableRow2.findViewById(R.id.textcurdebt); // current debt

                txtYTD = (TextView) tableRow2.findViewById(R.id.txtYTD); // total year to date

                textturnover = (TextView) tableRow2.findViewById(R.id.textturnover); // turn over

                textnumoverdue = (TextView) tableRow2.findViewById(R.id.textnumoverdue); // number overdue

                textTotalLY = (TextView) tableRow2.findViewById(R.id.textTotalLY); // Total Last Year

                //Set Value
                textseq.setTag(Integer.toString(mtbproductinternal.getChildCount() + 1));
                textseq.setText(mstr);

                // Reads from the cursor's current position, which moveToFirst set before the loop
                // and moveToNext advances at the end of each pass.
                String  mstrpartnername = cursorCustomer.getString(cursorCustomer.getColumnIndex("s_partner_name"));
                textARname.setTag(Integer.toString(mtbproductinternal.getChildCount() + 1));
                textARname.setText(mstrpartnername);

                textcurdebt.setTag(Integer.toString(mtbproductinternal.getChildCount() + 1));
                // Current debt, turnover and number overdue are always formatted from the constant
                // 0.00, not from cursor data.
                textcurdebt.setText(CsgProviderHelper.Format(1, 0.00));

                textturnover.setTag(Integer.toString(mtbproductinternal.getChildCount() + 1));
                textturnover.setText(CsgProviderHelper.Format(1, 0.00));

                textnumoverdue.setTag(Integer.toString(mtbproductinternal.getChildCount() + 1));
                textnumoverdue.setText(CsgProviderHelper.Format(1, 0.00));

                double mdblYTD = 0;
                // getDouble returns the sales total for the current customer row.
                mdblYTD = cursorCustomer.getDouble(cursorCustomer.getColumnIndex("SaleYTD"));
                txtYTD.setTag(Integer.toString(mtbproductinternal.getChildCount() + 1));
                txtYTD.setText(CsgProviderHelper.Format(1, mdblYTD));

                double mdblTotalLY = 0;
                mdblTotalLY = cursorCustomer.getDouble(cursorCustomer.getColumnIndex("SaleLY"));
                textTotalLY.setTag(Integer.toString(mtbproductinternal.getChildCount() + 1));
                textTotalLY.setText(CsgProviderHelper.Format(1, mdblTotalLY));


                // Advancing after all reads keeps each row's fields from a single customer. The
                // last pass moves past the end, but nothing is read afterwards.
                cursorCustomer.moveToNext();
                mtbproductinternal.addView(tableRow2);
            }
        }
        // The close sits outside the row check, so a cursor with zero rows is still released.
        if (cursorCustomer != null) {
            cursorCustomer.close();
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
            // Settings is consumed here with no action.
            return true;
        }
        if(id==android.R.id.home){
            // The up arrow acts like the back button, so it returns to whichever screen opened
            // this one.
            super.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


}
