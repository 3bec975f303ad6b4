/*
 * Lets the user pick delivery services for a document. Every service from dbDelivery is shown as a
 * checkbox row, and services whose names appear in the incoming deli_list start checked. The check
 * state for each row lives in listsDelivery as a deli_check flag, which the checkbox listeners
 * keep in step. Done returns only the checked entries under deli_data with RESULT_OK. Add opens
 * DeliveryAddActivity, and on success the table is rebuilt from the database while the current
 * ticks are kept. The activity closes at once unless it was started with a delivery extra.
 */
package com.solverex.crystalpos;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class DeliveryActivity extends AppCompatActivity {

    private String FROM_ACTIVITY = "";
    String sBarcode = "";
    /**
     * Request code for DeliveryAddActivity, matched in onActivityResult.
     */
    private final int ADD_DELI = 10;
    /**
     * One entry per table row, in cursor order, holding that row's database columns plus a
     * deli_check boolean.
     */
    ArrayList<ContentValues> listsDelivery = new ArrayList<ContentValues>();
    /**
     * Services that should start checked, matched to rows by deli_name ignoring case. Filled from
     * the deli_list extra, and replaced with the current ticks after an add.
     */
    ArrayList<ContentValues> getListsDelivery = new ArrayList<ContentValues>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Get Default User
        CsgProviderHelper.getDefaultUser(DeliveryActivity.this);

        //set layout
        setContentView(R.layout.activity_delivery);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Without the delivery extra there is nothing to edit, so the activity finishes instead of
        // building the table.
        if (getIntent().getStringExtra("delivery") != null) {
            FROM_ACTIVITY ="delivery";
            if(getIntent().getStringExtra("s_gprod_barcode")!=null) {
                sBarcode = getIntent().getStringExtra("s_gprod_barcode");
            }
            if(getIntent().getSerializableExtra("deli_list")!=null) {
                getListsDelivery = (ArrayList<ContentValues>) getIntent().getSerializableExtra("deli_list");//จัดเก็บข้อมูลส่ง
            }

            getDefaultDelivery();
        }else{
            finish();
        }
    }

    /**
     * Appends every dbDelivery row to listsDelivery unchecked, then inflates a header row and one
     * checkbox row per entry into tlInvItems. It only appends, so a caller that rebuilds the
     * screen must clear both listsDelivery and the table first.
     */
    private void getDefaultDelivery(){
        dbDelivery db = new dbDelivery(this);
        Cursor deliCursors = db.getDeliAll();
        if(deliCursors!=null){
            deliCursors.moveToFirst();
            int cursorCount = deliCursors.getCount();
            int check = 0;
            for (int i = 0; i < cursorCount; i++) {
                ContentValues cv = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(deliCursors, cv);
                cv.put("deli_check", false);
                listsDelivery.add(check, cv);
                deliCursors.moveToNext();
                check = check + 1;
            }
            deliCursors.close();
        }

        TableLayout tbInv = (TableLayout) findViewById(R.id.tlInvItems);
        TableRow trItems;
        LayoutInflater mInflater = getLayoutInflater();
        trItems = (TableRow) mInflater.inflate(R.layout.tablerow_deli_head, tbInv, false);
        trItems.setTag(Integer.toString((tbInv.getChildCount()) + 1));

        tbInv.addView(trItems);

        //Loop Item
        int iLoop = listsDelivery.size();
        int iDataLoop = getListsDelivery.size();
        for(int i = 0 ;i < iLoop; i++){

            trItems = (TableRow) mInflater.inflate(R.layout.tablerow_deli_item, tbInv, false);
            trItems.setTag(Integer.toString((tbInv.getChildCount()) + 1));

            //get value From DB
            CheckBox chkDeli = (CheckBox) trItems.findViewById(R.id.checkDeli);
            TextView deli_name 		        = (TextView) trItems.findViewById(R.id.txtName);
            TextView deli_description 		= (TextView) trItems.findViewById(R.id.txtDescription);

            ContentValues cst = listsDelivery.get(i);
            chkDeli.setChecked( cst.getAsBoolean(	"deli_check"));
            deli_name.setText(  cst.getAsString(	"deli_name"));
            deli_description.setText(  cst.getAsString(	"deli_description"));

            // The captured index ties this checkbox to its listsDelivery entry.
            final int iData = i;
            chkDeli.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ContentValues cv = listsDelivery.get(iData);
                        cv.put("deli_check", isChecked);
                    listsDelivery.set(iData, cv);

                }
            });

            // The listener is attached before this pre-check, so setChecked(true) also fires it
            // and writes deli_check true into listsDelivery. A name that matches several deli_list
            // entries just sets true again.
            String sname = cst.getAsString("deli_name");
            for(int j = 0 ;j < iDataLoop; j++){
                ContentValues cvList = getListsDelivery.get(j);
                String cvList_name = cvList.getAsString("deli_name");
                if(sname.equalsIgnoreCase(cvList_name)){
                    chkDeli.setChecked(true);
                }
            }
            //action for Layout and attach
            tbInv.addView(trItems);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_delivery, menu);
        // The clear action from menu_delivery is hidden on this screen.
        MenuItem mi_clear = menu.findItem(R.id.action_clear);
        mi_clear.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }else if(id == R.id.action_done){
            // RESULT_OK is set on the launching intent, which also carries the result extras.
            setResult(RESULT_OK, getIntent());

            //Remove unchecked items
            for(int d = 0; d < listsDelivery.size(); d++){

                ContentValues cv_1 = listsDelivery.get(d);
                if((!cv_1.getAsBoolean("deli_check"))){
                    listsDelivery.remove(d);
                    // Steps back because remove shifts later entries left. With [A, B] both
                    // unchecked, removing A at 0 moves B to 0, and this lets the next pass test
                    // index 0 again.
                    d--;
                }
            }

            // Only checked entries remain, each still holding its database columns and its
            // deli_check flag.
            getIntent().putExtra("deli_data",listsDelivery);
            finish();
            return true;
        } else if (id == R.id.action_add) {
            Intent it = new Intent(getApplicationContext(), DeliveryAddActivity.class);
            // The add screen's result arrives in onActivityResult under ADD_DELI; this branch then
            // falls through to the superclass handler.
            startActivityForResult(it, ADD_DELI);
        }



        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent dataActivity) {

        super.onActivityResult(requestCode, resultCode, dataActivity);
        switch (requestCode) {
            case ADD_DELI:
                // A successful add means dbDelivery may hold a new row, so the table is rebuilt
                // from the database.
                if (resultCode == Activity.RESULT_OK) {
                    TableLayout tbInv = (TableLayout) findViewById(R.id.tlInvItems);
                    tbInv.removeAllViews();

                    // The current ticks become the pre-check set, so the rebuild restores them by
                    // name on the fresh rows.
                    ArrayList<ContentValues> ticked = new ArrayList<ContentValues>();
                    for (ContentValues cvTicked : listsDelivery) {
                        if (cvTicked.getAsBoolean("deli_check")) {
                            ticked.add(cvTicked);
                        }
                    }
                    getListsDelivery = ticked;

                    // Cleared because getDefaultDelivery appends to it. The views were removed
                    // above because getDefaultDelivery also adds a new header row.
                    listsDelivery.clear();
                    getDefaultDelivery();
                }
                break;
            default:
                break;
        }
    }

}
