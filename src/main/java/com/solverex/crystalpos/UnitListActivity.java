/*
 * Lists the unit codes stored in dbUnitM. When the screen is opened with the "addParam" extra, it
 * can act as a picker. LoadItemFromDB runs once from onCreate. It copies each code into a
 * modelUnit in mXSactHeadList, and UnitAdapter renders that list. Tapping a row in picker mode
 * returns the chosen code as "unitCode" with RESULT_OK and finishes.
 */
package com.solverex.crystalpos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class UnitListActivity extends AppCompatActivity {
    /**
     * Counts the rows read by LoadItemFromDB, so after onCreate it equals the number of stored
     * units.
     */
    int intStartOffset = 0;
    int intLimit = 4;
    ArrayList<modelUnit> mXSactHeadList;
    View loadMoreView;
    /**
     * Set true only when the local unit table returns no rows.
     */
    boolean boolGetDataFromCloud = false;
    boolean boolLoadingInProgress = false;
    boolean refreahPage = false;
    boolean delEvent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CsgProviderHelper.getDefaultUser(this);

        setContentView(R.layout.activity_unit_list);


        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);


        // Must run after setContentView, because it looks up the ListView in that layout.
        LoadItemFromDB();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //********************** LOAD HEAD FROM DB **************************************
    private void LoadItemFromDB(){



        mXSactHeadList = new ArrayList<modelUnit>();



        dbUnitM pXSdbUnit = new dbUnitM(this);
        Cursor pXScursor  = pXSdbUnit.getUmHead();
        int iItemCount = 0;
        if (pXScursor != null) {
            iItemCount = pXScursor.getCount();
            pXScursor.moveToFirst();
        }

        // An empty table skips the loop, and the adapter gets an empty list.
        if (iItemCount == 0 )
        {
            boolGetDataFromCloud = true;

        }else{

            for (int i = 0; i < iItemCount; i++) {

                intStartOffset++;

                String code = pXScursor.getString(pXScursor.getColumnIndex("s_unitm_code"));

                // The code fills both fields of modelUnit.
                modelUnit pXSitemX = new modelUnit(code,code);

                mXSactHeadList.add(pXSitemX);
                pXScursor.moveToNext();
            }
        }

        UnitAdapter adapter = new UnitAdapter(UnitListActivity.this,mXSactHeadList);

        ListView listView = (ListView) findViewById(R.id.listViewService);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                String Code = mXSactHeadList.get(position).getUnitCode();
                String Name = mXSactHeadList.get(position).getUnitCode();



                // Without "addParam" set to true, a tap does nothing. With it, the tapped code
                // goes back to the caller.
                if (getIntent().getBooleanExtra("addParam", false) == true) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("unitCode", Code);

                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                }
            }
        });






    // Closed once every code has been copied into the list; the adapter reads only mXSactHeadList.
    pXScursor.close();
    pXSdbUnit.close();

    }

    public  class  UnitAdapter extends BaseAdapter{
        Context context;
        List<modelUnit> modelUnitM;

        public UnitAdapter(Context context, List<modelUnit> modelUnitM){
            this.context = context;
            this.modelUnitM = modelUnitM;

        }

        @Override
        public int getCount() {
            return modelUnitM.size();
        }

        @Override
        public Object getItem(int position) {
            return modelUnitM.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returns the index of the first element equal to this item, per List.indexOf. That is
            // the position itself unless an earlier element compares equal.
            return modelUnitM.indexOf(getItem(position));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

            if(convertView == null){
                // Rows are inflated only when there is no view to recycle. The holder is stored as
                // the tag so the lookups run once per view.
                convertView = mInflater.inflate(R.layout.lv_service_list,null);

                ViewHolder holder = new ViewHolder();

                holder.tCode = (TextView) convertView
                        .findViewById(R.id.textCode);
                holder.tDes = (TextView) convertView
                        .findViewById(R.id.textDescription);

                convertView.setTag(holder);
            }

            // A recycled row must show the unit of the current position
            ViewHolder holder = (ViewHolder) convertView.getTag();
            modelUnit pXs = modelUnitM.get(position);

            holder.tCode.setText(pXs.getUnitCode());
            // The description field is always blanked, so only the code is shown.
            holder.tDes.setText("");


            return convertView;
        }

    }

    private static class ViewHolder{
        private TextView tCode;
        private TextView tDes;

    }




}
