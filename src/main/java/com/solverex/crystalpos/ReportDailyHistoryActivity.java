/*
 * Lists saved off-shift owner sale report heads from dbDailyOffShiftOrg, four per query, reformats
 * each stored time for display, and returns the chosen entry's s_gid to the caller. onCreate
 * builds the adapter over mXSactHeadList and loads the first page. The scroll listener then calls
 * GetDataFromLocalStorage for more rows when the bottom is reached. Paging state is shared through
 * three fields: intStartOffset counts rows read, boolLoadingInProgress blocks overlapping loads,
 * and boolGetDataFromCloud ends paging after an empty page. The launching Intent's "s_report_code"
 * extra decides whether any query runs at all.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ReportDailyHistoryActivity extends AppCompatActivity
{
    static int iLastPosition = -1;
    Handler handlerProduct = new Handler();
    ArrayList<modelHistoryReport> mXSactHeadList;
    iXSactAdapter mDataAdapter = null;
    /**
     * Each query asks getAllHead for up to intLimit rows from intStartOffset; the offset rises by
     * one per row read, so full pages start at 0, 4 and 8.
     */
    int intStartOffset = 0,
            intLimit = 4;

    View loadMoreView;
    ContentValues cvText;


    /**
     * boolGetDataFromCloud turns true on the first empty page and nothing here clears it, so
     * paging stops for the rest of the activity; boolLoadingInProgress is held true only during a
     * load.
     */
    boolean boolGetDataFromCloud = false, boolLoadingInProgress = false;
    final int RESULT_STATUS=5;
    String sBID="";
    final int ADD_ITEM=10, EDIT_ITEM=11;
    int iEdit=0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        CsgProviderHelper.getDefaultUser(this);

        setContentView(R.layout.activity_prod_free_list);

        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayShowTitleEnabled(true);

        actionBar.setHomeButtonEnabled(true);

        actionBar.setDisplayHomeAsUpEnabled(true);

        setTitle("ประวัติรายงาน");

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loadMoreView = inflater.inflate(R.layout.ll_load_more,null,false);

        ListView lvPos = (ListView)findViewById(R.id.listViewPos);

        // The footer is counted in totalItemCount, which the bottom test in onScroll compares
        // against.
        lvPos.addFooterView(loadMoreView);

        loadMoreView.setVisibility(View.GONE);

        //สร้าง ARRAYLIST สำหรับใส่ข้อมูล
        mXSactHeadList = new ArrayList<modelHistoryReport>();

        //ให้นำข้อมูลจาก ARRAYLIST แสดงผลไปที่ LISTVIEW
        this.mDataAdapter = new iXSactAdapter(this, R.layout.lv_report_daily_history, mXSactHeadList);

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

        // Loads the first page at once; later pages come only from the scroll listener.
        GetDataFromLocalStorage();
    }

    private void setCvTextDefault()
    {
        cvText = new ContentValues();

        cvText.put("txtHeader", "รายการรับเงิน");
    }

    /**
     * Adapter showing one formatted time per entry; clicking a row closes the screen and returns
     * that entry's gid. Child views are cached in a HeadViewHolder kept as the row's tag.
     */
    private class iXSactAdapter extends ArrayAdapter<modelHistoryReport>
    {
        Context ctx;
        int layoutResourceId;

        private ArrayList<modelHistoryReport> pXSactHeadList = null;

        public iXSactAdapter(Context context, int resource, ArrayList<modelHistoryReport> objects)
        {
            super(context, resource, objects);

            ctx = context;

            layoutResourceId = resource;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View row = convertView;

            Log.v("ConvertView", String.valueOf(position));

            final HeadViewHolder holder;

            if (row == null)
            {
                LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                row = inflater.inflate(layoutResourceId, parent, false);

                holder = new HeadViewHolder();

                holder.txtDate = (TextView)row.findViewById(R.id.txtDate);

                row.setTag(holder);
            }
            else
            {
                holder = (HeadViewHolder)row.getTag();
            }


            // getItem reads the list given to the adapter's constructor, which
            // GetDataFromLocalStorage fills through add.
            modelHistoryReport sr = mDataAdapter.getItem(position);

            final String sDate = sr.getsDate();
            // Copied into final locals so the click listener, created anew on each bind, returns
            // the entry now shown in this possibly recycled row.
            final String gid = sr.getsGid();

            holder.txtDate.setText(sDate);
 
            row.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // A fresh Intent carries only "s_gid" back to the caller, with none of the
                    // launch Intent's extras.
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("s_gid", gid);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }
            });

            return row;
        }

        private class HeadViewHolder
        {
            TextView txtDate;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if (id == R.id.action_settings)
        {
            return true;
        }

        if (id == android.R.id.home)
        {
            // The Up arrow acts as the back button and closes the screen without a result.
            super.onBackPressed();



            return true;
        }

        if (id == R.id.action_about)
        {
            About();

            return true;
        }

        // Opens PromotionProdSaleActivity and expects a result under request code ADD_ITEM (10).
        if(id == R.id.action_add)
        {
            Intent i = new Intent(ReportDailyHistoryActivity.this, PromotionProdSaleActivity.class);
            startActivityForResult(i, ADD_ITEM);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void About()
    {
        // Started with plain startActivity, so no result comes back here.
        Intent intentAbout = new Intent(this,AboutActivity.class);

        startActivity(intentAbout);
    }

    /**
     * Loads one page of report heads, but only when the "s_report_code" extra matches the
     * off-shift owner code. Each row's s_report_at_time is reformatted and paired with its s_gid
     * in a modelHistoryReport, which is added through the adapter while the offset advances by one
     * per row.
     */
    private void GetDataFromLocalStorage()
    {
        boolLoadingInProgress = true;

        String sReportCode = this.getIntent().getStringExtra("s_report_code");

        // The case-insensitive match picks the query. For any other code the cursor stays null,
        // the branch below calls finish(), and the empty-count path then sets
        // boolGetDataFromCloud, so no further page is requested.
        boolean isBoolean = sReportCode.equalsIgnoreCase("s_get_report_sale_off_shift_owner");
        dbDailyOffShiftOrg dbaso = null;

        Cursor cursorHis = null;

        if(isBoolean)
        {
            dbaso = new dbDailyOffShiftOrg(this);
            cursorHis = dbaso.getAllHead(intLimit, intStartOffset, null);
        }

        int intHeadCount = 0;

        if (cursorHis != null)
        {
            intHeadCount = cursorHis.getCount();

            cursorHis.moveToFirst();
        }
        else
        {
            // finish() only schedules the close; the method carries on into the empty-page branch
            // below.
            finish();
        }

        if (intHeadCount == 0)
        {
            boolGetDataFromCloud = true;
            if (cursorHis != null) cursorHis.close();
        }
        else
        {
            for (int i=0; i < intHeadCount; i++)
            {
                intStartOffset = intStartOffset +1;
                
                String sDate = cursorHis.getString(cursorHis.getColumnIndex("s_report_at_time"));
                String sGid = cursorHis.getString(cursorHis.getColumnIndex("s_gid"));

                // Display pattern of day-month-year followed by 24-hour time; both formatters use
                // the device's default locale and time zone.
                SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyy HH:mm:ss");

                // Strings of 10 or more characters are tried against the server pattern. It needs
                // an ISO-style date and time with milliseconds and an RFC 822 offset such as
                // +0700. When parsing fails, the catch does nothing and the stored text is shown
                // as is. Shorter strings are never parsed and also pass through unchanged.
                if(sDate.length()>=10)
                {
                    SimpleDateFormat serverFormater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

                    try
                    {
                        Date myDate = serverFormater.parse(sDate);
                        long timeInMillis = myDate.getTime();
                        sDate = formatter.format(new Date(timeInMillis));
                    }
                    catch(ParseException e)
                    {

                    }
                }

                modelHistoryReport mh = new modelHistoryReport();
                mh.setsDate(sDate);
                mh.setsGid(sGid);

                mDataAdapter.add(mh);



                cursorHis.moveToNext();
            }

            // The cursor is closed here when it had rows, and in the branch above when empty.
            cursorHis.close();

            // Redraws the list once, after the whole page has been added.
            mDataAdapter.notifyDataSetChanged();
        }

        boolLoadingInProgress = false;
    }
}
