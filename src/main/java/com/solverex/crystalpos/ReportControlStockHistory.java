/*
 * Shows saved stock-control report entries from dbReportControlStock in a ListView, four rows per
 * query, and hands the chosen entry's row ID back to the caller. onCreate builds the adapter over
 * mXSactHeadList and loads the first page. After that, the scroll listener calls
 * GetDataFromLocalStorage when the bottom of the list is reached. intStartOffset,
 * boolLoadingInProgress and boolGetDataFromCloud are the shared paging state: the offset counts
 * rows already read, the first flag blocks overlapping loads, and the second stops paging once a
 * query comes back empty. Deleting a row in the adapter removes it from the database and from the
 * list, and moves the offset back.
 */
package com.solverex.crystalpos;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class ReportControlStockHistory extends AppCompatActivity
{
    /**
     * Backing list given to the adapter; the adapter's add calls and the delete handler's remove
     * both change this same list object.
     */
    ArrayList<modelStockReport> mXSactHeadList;
    iXSactAdapter mDataAdapter = null;

    /**
     * Paging window for getAllLog: up to intLimit rows starting at intStartOffset, which grows by
     * one per row read. Full pages of 4 start at offsets 0, 4 and 8; if the third query returns 2
     * rows, the offset becomes 10 and the next query returns none.
     */
    int intStartOffset = 0,
            intLimit = 4;

    View loadMoreView;

    /**
     * boolGetDataFromCloud becomes true once a page comes back empty and nothing here resets it,
     * so it ends scroll paging for the life of the activity; boolLoadingInProgress is true only
     * while GetDataFromLocalStorage runs.
     */
    boolean boolGetDataFromCloud = false,
                boolLoadingInProgress = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        CsgProviderHelper.getDefaultUser(this);

        setContentView(R.layout.activity_import_history);

        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayShowTitleEnabled(true);

        actionBar.setHomeButtonEnabled(true);

        actionBar.setDisplayHomeAsUpEnabled(true);

        setTitle("ประวัติรายงาน");

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Footer row inflated with no parent, added below the list and kept hidden; the ListView
        // still counts it in totalItemCount, which the bottom test in onScroll compares against.
        loadMoreView = inflater.inflate(R.layout.ll_load_more,null,false);

        ListView lvPos = (ListView)findViewById(R.id.listViewPos);

        lvPos.addFooterView(loadMoreView);

        loadMoreView.setVisibility(View.GONE);

        //สร้าง ARRAYLIST สำหรับใส่ข้อมูล
        mXSactHeadList = new ArrayList<modelStockReport>();

        //ให้นำข้อมูลจาก ARRAYLIST แสดงผลไปที่ LISTVIEW
        this.mDataAdapter = new iXSactAdapter(this, R.layout.lv_history_control_stock, mXSactHeadList);

        lvPos.setAdapter(this.mDataAdapter);

        lvPos.setTextFilterEnabled(true);

        lvPos.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                if (firstVisibleItem + visibleItemCount == totalItemCount)
                {
                    //We reached the bottom of our ListView. Load the next page from local storage,
                    //but only when no load is running and there is still data left.
                    if (!boolLoadingInProgress && !boolGetDataFromCloud)
                    {
                        GetDataFromLocalStorage();
                    }
                }
            }
        });

        // Loads the first page at once so the list has rows when the screen opens; every later
        // page comes from the scroll listener.
        GetDataFromLocalStorage();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returns true without adding any items, so this activity puts nothing of its own in the
        // options menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings)
        {
            return true;
        }

        // The Up arrow behaves like the back button and closes the screen without calling
        // setResult.
        if (id == android.R.id.home)
        {
            super.onBackPressed();

            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads one page of at most intLimit rows at intStartOffset. Each row's customer name, begin
     * date, end date and _id columns become a modelStockReport, which is appended through the
     * adapter while the offset advances by one. A null or empty cursor sets boolGetDataFromCloud
     * instead, which stops scroll paging.
     */
    private void GetDataFromLocalStorage()
    {
        boolLoadingInProgress = true;

        dbReportControlStock dbty = new  dbReportControlStock(this);

        Cursor cursorReportS = dbty.getAllLog( intLimit, intStartOffset);

        int intHeadCount = 0;

        if (cursorReportS != null)
        {
            intHeadCount = cursorReportS.getCount();

            // Starts at the first row so the loop can read a row and then step with moveToNext,
            // exactly getCount times.
            cursorReportS.moveToFirst();
        }

        if (intHeadCount == 0)
        {
            boolGetDataFromCloud = true;
            if (cursorReportS != null) cursorReportS.close();
        }
        else
        {
            for (int i=0; i < intHeadCount; i++)
            {
                // The offset counts rows actually consumed, so a short last page, for example 3
                // rows, leaves it at the true row count rather than at a multiple of intLimit.
                intStartOffset = intStartOffset +1;

                String sCusName, sStartDate, sEndDate;

                String sRowID;

                sCusName = cursorReportS.getString(cursorReportS.getColumnIndex("s_report_cus_name"));
                sStartDate = cursorReportS.getString(cursorReportS.getColumnIndex("s_report_begdate"));
                sEndDate = cursorReportS.getString(cursorReportS.getColumnIndex("s_report_enddate"));
                sRowID = cursorReportS.getString(cursorReportS.getColumnIndex("_id"));

                modelStockReport sr = new modelStockReport();

                sr.setsCusName(sCusName);
                sr.setsStartDate(sStartDate);
                sr.setsEndDate(sEndDate);
                sr.setsRowID(sRowID);


                mDataAdapter.add(sr);

                cursorReportS.moveToNext();
            }

            // The cursor is closed here when it had rows, and in the branch above when empty.
            cursorReportS.close();

            mDataAdapter.notifyDataSetChanged();

        }

        boolLoadingInProgress = false;
    }

    /**
     * Adapter that draws each modelStockReport as customer name, start date and end date, and
     * wires two clicks per row: the delete icon and the row itself. Child views are found once and
     * kept in a HeadViewHolder stored as the row's tag.
     */
    private class iXSactAdapter extends ArrayAdapter<modelStockReport>
    {
        Context ctx;
        int layoutResourceId;

        private ArrayList<modelStockReport> arrLog = null;

        public iXSactAdapter(Context context, int resource, ArrayList<modelStockReport> objects)
        {
            super(context, resource, objects);

            ctx = context;

            // arrLog is the same list the activity passed in, so a removal here changes what the
            // adapter shows.
            arrLog = objects;
            layoutResourceId = resource;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View row = convertView;

            Log.v("ConvertView", String.valueOf(position));

            final HeadViewHolder holder;

            // A new row is inflated and its four child views are looked up once; a recycled row
            // gets them back from its tag.
            if (row == null)
            {
                LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                row = inflater.inflate(layoutResourceId, parent, false);

                holder = new HeadViewHolder();

                holder.txtCusName = (TextView)row.findViewById(R.id.textCustomer);
                holder.txtStartDate=(TextView)row.findViewById(R.id.txtStartDate);
                holder.txtEndDate=(TextView)row.findViewById(R.id.txtEndDate);
                holder.imgDelete = (ImageView) row.findViewById(R.id.imgDelete);


                row.setTag(holder);
            }
            else
            {
                holder = (HeadViewHolder)row.getTag();
            }

            final modelStockReport str = arrLog.get(position);
            holder.txtCusName.setText(str.getsCusName() );
            holder.txtStartDate.setText(str.getsStartDate());
            holder.txtEndDate.setText(str.getsEndDate());

            // Listeners are set again on every bind, so a recycled row always acts on the entry at
            // its current position.
            holder.imgDelete.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    String rowID,gid;
                    gid = str.getsGID();
                    rowID =str.getsRowID();
                    dbReportControlStock dbrcs = new dbReportControlStock(ctx);
                    // Deletes the database row by its _id string before the in-memory entry is
                    // removed.
                    dbrcs.deleteByRowID(rowID);
                    // This removes the entry from the shared list and moves intStartOffset back
                    // by one, so the next page starts at the same table row as before the delete.
                    arrLog.remove(position);
                    intStartOffset = intStartOffset - 1;
                    mDataAdapter.notifyDataSetChanged();

                }
            });

            row.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    String sRowID = str.getsRowID();
                    // Adds the row ID to the Intent that started this activity and returns that
                    // same Intent, so the caller gets back its own extras plus "_id".
                    getIntent().putExtra("_id", sRowID);


                    setResult(RESULT_OK,  getIntent() );
                    finish();
                }
            });



            return row;
        }

        private class HeadViewHolder
        {
            TextView txtCusName,txtStartDate,txtEndDate;
            ImageView imgDelete;
        }
    }

}
