/*
 * Menu screen for special reports that loads the default user, shows an up arrow that goes back,
 * and opens the stock control report from its button.
 */
package com.solverex.crystalpos;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class ReportAdvancedList extends AppCompatActivity {
    Context ctx;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advanced_report_list);

        //DATA DEFAULT
        CsgProviderHelper.getDefaultUser(this);

        setTitle("รายงานพิเศษ");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        ctx = this;


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }
        if (id == android.R.id.home) {
            onBackPressed();
        }


        return super.onOptionsItemSelected(item);
    }




    /**
     * Opens ReportControlStockActivity; the role read from cookies just before does not affect
     * which screen starts.
     */
    public void onClickControlStock(View view) {
        dbCookies cookies = new dbCookies(this);
        cookies.getString("s_user_role_role","");



        Intent grdIntent = new Intent(this, ReportControlStockActivity.class);
        startActivity(grdIntent);
    }
}
