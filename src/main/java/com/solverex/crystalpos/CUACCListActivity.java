/*
 * Lists POS head records in pages. LoadData asks dbPOS.getPosHead for intLimit rows starting at
 * intStartOffset, wraps each row's person name, formatted total and currency in a modelSalesXSact,
 * and appends it through iXSactAdapter. A footer view sits at the end of the list. When a scroll
 * brings the last item into view, no load is running and the data is not exhausted, the next page
 * is fetched. An empty page sets boolNoMoreData, which stops further loading for the life of the
 * activity.
 */
package com.solverex.crystalpos;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class CUACCListActivity extends AppCompatActivity {

    /**
     * The adapter and mXSactHeadList share one ArrayList, so items added through the adapter land
     * in the list that findXSactByNumber searches.
     */
    iXSactAdapter mDataAdapter = null;
    ArrayList<modelSalesXSact> mXSactHeadList;

    ArrayList<modelSalesXSact> mXSactItemList;

    /**
     * Paging window: intStartOffset counts rows already loaded and is the offset of the next
     * query, and intLimit is the page size. With 23 rows available the queries run at offsets 0,
     * 10 and 20, then a fourth at 23 returns nothing and ends paging.
     */
    int intStartOffset = 0;
    int intLimit = 10;

    /**
     * Guards read by onScroll: boolLoadingInProgress blocks a second load while one runs, and
     * boolNoMoreData blocks all loads once a page came back empty.
     */
    boolean boolNoMoreData = false;
    boolean boolLoadingInProgress = false;
    View loadMoreView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_cuacc_list);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        ListView listView = (ListView) findViewById(R.id.listViewPos);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loadMoreView = inflater.inflate(R.layout.ll_load_more,null,false);
        // The footer counts in totalItemCount, so it is the last item onScroll compares against;
        // on an empty list it is the only item.
        listView.addFooterView(loadMoreView);
        //Create List of Head XSact
        mXSactHeadList = new ArrayList<modelSalesXSact>();

        mDataAdapter = new iXSactAdapter(this,R.layout.lv_pos_xsact_list, mXSactHeadList);
        listView.setAdapter(mDataAdapter);

        listView.setTextFilterEnabled(true);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                modelSalesXSact item = (modelSalesXSact) parent.getItemAtPosition(position);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // load the next page once the end of the list is visible
                int lastInScreen = firstVisibleItem + visibleItemCount;
                // Example: first visible 5, 6 visible and 11 items including the footer gives 11
                // == 11, so a load starts if both flags allow it.
                if((lastInScreen == totalItemCount) && (!(boolLoadingInProgress))&& (!(boolNoMoreData))) {
                    LoadData();
                }
            }
        });
        //get Process Head
        LoadData();
    }

    /**
     * Reads one page synchronously and appends it. Only a non-empty page clears
     * boolLoadingInProgress; after an empty page the flag stays set, and boolNoMoreData then also
     * stops onScroll.
     */
    private void LoadData() {
        //set the Progress flag to true
        boolLoadingInProgress = true;

        String sPosNumberfrom = null;

        //get Head Informations
        dbPOS pHead = new dbPOS(this);
        Cursor pH = pHead.getPosHead(intLimit,intStartOffset,sPosNumberfrom);

        int iRowCount = 0;
        if (pH != null) {
            iRowCount = pH.getCount();
            pH.moveToFirst();
        }

        if (iRowCount==0) {
            boolNoMoreData = true;
        }
        else {
            for (int i = 0; i < iRowCount; i++) {

                // The offset advances per row actually read rather than by intLimit, so a short
                // last page leaves it at the exact count loaded.
                intStartOffset++;
                double nTotal = pH.getDouble(pH.getColumnIndex("s_pos_head_total_earned_amt"));
                String strCustName = pH.getString(pH.getColumnIndex("s_pos_head_gperson_name"));
                String strTotal = CsgProviderHelper.Format(1,nTotal);
                String strCurrency = pH.getString(pH.getColumnIndex("s_pos_head_currency"));

                modelSalesXSact nXSact = new modelSalesXSact();

                nXSact.setCustName(strCustName);
                nXSact.setAmt(strTotal);
                nXSact.setCurrency(strCurrency);

                mDataAdapter.add(nXSact);
                pH.moveToNext();
            }
            // One notification follows the batch, because the overridden add does not notify on
            // its own.
            mDataAdapter.notifyDataSetChanged();
            boolLoadingInProgress =false;
        }
        if (pH != null) {
            pH.close();
        }
    }

    private class iXSactAdapter extends ArrayAdapter<modelSalesXSact> {

        Context ctx;
        int layoutResourceId;
        private ArrayList<modelSalesXSact> pXSactHeadList = null;

        public iXSactAdapter(Context context, int textViewResourceId, ArrayList<modelSalesXSact> objects) {
            super(context, textViewResourceId, objects);
            ctx = context;
            this.pXSactHeadList = objects;
            this.layoutResourceId = textViewResourceId;
        }

        /**
         * Appends straight to the shared list and skips ArrayAdapter's own add, so callers must
         * call notifyDataSetChanged afterwards for the list to redraw.
         */
        @Override
        public void add(modelSalesXSact object) {
            Log.v("AddView", object.getXSactNumber());
            pXSactHeadList.add(object);
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            HeadViewHolder holder = null;

            Log.v("ConvertView", String.valueOf(position));

            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(layoutResourceId, parent, false);

                holder = new HeadViewHolder();

                holder.txtDate = (TextView) row.findViewById(R.id.textDate);
                holder.txtTransNumber = (TextView) row.findViewById(R.id.textTransNumber);
                holder.txtCusName = (TextView) row.findViewById(R.id.textCusName);
                holder.txtAmt = (TextView) row.findViewById(R.id.textAmt);
                holder.txtCurrency = (TextView) row.findViewById(R.id.textCurrency);

                row.setTag(holder);
            } else {
                holder = (HeadViewHolder) row.getTag();
            }

            // The position indexes the shared list, which holds exactly the items the adapter
            // counts.
            modelSalesXSact pXSact = pXSactHeadList.get(position);

            holder.txtDate.setText(pXSact.getDate());
            holder.txtTransNumber.setText(pXSact.getXSactNumber());
            holder.txtCusName.setText(pXSact.getCustName());
            holder.txtAmt.setText(pXSact.getAmt());
            holder.txtCurrency.setText(pXSact.getCurrency());
            return row;
        }
        private class HeadViewHolder {
            TextView txtDate, txtTransNumber, txtCusName, txtAmt, txtCurrency;
            TableLayout tablayoutItem;
        }
    }
    /**
     * Case-insensitive linear search of the loaded heads; it returns the first match, or null when
     * nothing is loaded or no number matches.
     */
    modelSalesXSact findXSactByNumber(String xsactnumber)
    {
        if (mXSactHeadList.isEmpty()) { return null; }
        int index = 0;
        boolean found = false;
        for (int i = 0; i < mXSactHeadList.size(); i++) {
            if (mXSactHeadList.get(i).getXSactNumber().equalsIgnoreCase(xsactnumber)) {
                found = true;
                index = i;
                break;
            }
        }
        if (found) {
            return mXSactHeadList.get(index);
        }
        else {
            return null;
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Home acts as back and settings is consumed with no action; about, sign in, sign up and sign
     * out open other screens, and unknown items go to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }
        else if (id == android.R.id.home) {
            super.onBackPressed();
            return true;
        }

        if (id == R.id.action_about) {
            About();
            return true;
        }

        if (id == R.id.action_sign_in) {
            SignIn();
            return true;
        }

        if (id == R.id.action_sign_up) {
            SignUp();
            return true;
        }

        if (id == R.id.action_sign_out) {
            SignOut();
            return true;
        }

        if (id == R.id.action_refresh_menu) {
            RefreshMenu();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void SignIn() {
        startActivity(new Intent(CUACCListActivity.this, SignInActivity.class));
    }

    private void SignUp() {
        startActivity(new Intent(CUACCListActivity.this, SignUpActivity.class));
    }

    private void SignOut() {
        CsgProviderHelper csg = new CsgProviderHelper();
        csg.SignOut(CUACCListActivity.this);
        // switch to MainActivity.
        startActivity(new Intent(CUACCListActivity.this, MainActivity.class));
    }

    private void About() {
        startActivity(new Intent(CUACCListActivity.this, AboutActivity.class));
    }

    /**
     * The refresh menu item calls this empty method, so that item only consumes the event.
     */
    public void RefreshMenu() {
    }

}
