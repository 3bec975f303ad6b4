/*
 * Shows a paged history of import log records read from a local database. onCreate builds a list
 * with a hidden footer view and an adapter, then loads the first page. A scroll listener asks for
 * the next page whenever the list end comes into view. GetDataFromLocalStorage reads one page at
 * the current offset, turns each row into a modelLogImport of ready-to-show strings, and appends
 * it through the adapter. It advances the offset by each row read, and it sets a flag on an empty
 * page that stops all later loads. The inner adapter copies each model's strings into a recycled
 * row layout.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ImportXlsHistoryListActivity extends AppCompatActivity {

    private final int REQ_PRODUCT = 1;

    private final int REQ_CUSTOMER = 2;
    private boolean boolBounded = false;
    ContentValues cvText;
    static int iLastPosition = -1;
    private Bundle bundleSearchProduct = null;
    Handler handlerProduct = new Handler();
    View loadMoreView;
    private CallBackService callBackService;
    ArrayList<modelLogImport> mXSactHeadList;

    iXSactAdapter mDataAdapter = null;

    /**
     * intLimit is the page size of 4 rows. intStartOffset counts rows already appended, so it is
     * the offset of the next page; after two full pages it is 8.
     */
    int intStartOffset = 0, intLimit = 4;
    /**
     * Set to true only when a page comes back empty, after which the scroll listener never loads
     * again.
     */
    boolean boolGetDataFromCloud = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        // Inflate the layout
        setContentView(R.layout.activity_import_history);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        this.setTitle("\u0e1b\u0e23\u0e30\u0e27\u0e31\u0e15\u0e34\u0e01\u0e32\u0e23 Import");

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The footer is added before setAdapter, the order older platform releases require for
        // ListView footers, and it stays GONE because nothing here makes it visible.
        loadMoreView = inflater.inflate(R.layout.ll_load_more, null, false);
        ListView lv = (ListView) findViewById(R.id.listViewPos);
        lv.addFooterView(loadMoreView);
        loadMoreView.setVisibility(View.GONE);

        this.mXSactHeadList = new ArrayList<modelLogImport>();
        // The adapter wraps the same list held in mXSactHeadList, so mDataAdapter.add appends to
        // that list too.
        this.mDataAdapter = new iXSactAdapter(ImportXlsHistoryListActivity.this, R.layout.lv_import_list, this.mXSactHeadList);
        lv.setAdapter(mDataAdapter);
        lv.setTextFilterEnabled(true);

        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // totalItemCount includes the footer, so with 4 rows loaded the total is 5, and
                // the check fires once first plus visible reaches 5, meaning the end of the list
                // is on screen.
                if ((firstVisibleItem + visibleItemCount) == totalItemCount && !boolLoadingInProgress && !boolGetDataFromCloud) {


                    GetDataFromLocalStorage();

                }
            }
        });

        // The first page is loaded directly, since the scroll listener only reacts to scrolling.
        GetDataFromLocalStorage();
    }

    /**
     * True only while a page is being read, so a scroll event arriving during a load does not
     * start a second read at the same offset.
     */
    boolean boolLoadingInProgress = false;

    private void GetDataFromLocalStorage() {

        // Groups thousands without decimals, for example 12345 becomes "12,345".
        DecimalFormat formatter = new DecimalFormat("#,###,###");
        boolLoadingInProgress = true;

        dbLogImport dbLog = new dbLogImport(ImportXlsHistoryListActivity.this);

        // The page size and the running offset select the next slice of log rows.
        Cursor c = dbLog.getAllLog(intLimit, intStartOffset);
        int intRowCount = 0;

        if (c != null) {
            intRowCount = c.getCount();
            // The loop below walks the cursor by count from the first row rather than testing for
            // the end.
            c.moveToFirst();
        }

        // An empty or null result means no rows remain, so paging is switched off for the life of
        // the activity.
        if (intRowCount == 0) {
            boolGetDataFromCloud = true;
            if (c != null) {
                c.close();
            }
        } else {
            for (int z = 0; z < intRowCount; z++) {
                // The offset grows once per row read, so a short last page of 3 rows moves it by
                // 3, not by the page size.
                intStartOffset++;

                String sDocName = c.getString(c.getColumnIndex("import_doc_name"));
                String sTime = c.getString(c.getColumnIndex("import_doc_time"));
                String sStatus = c.getString(c.getColumnIndex("import_doc_status"));

                String sStartTime = c.getString(c.getColumnIndex("import_start_time"));
                String sEndTime = c.getString(c.getColumnIndex("import_end_time"));

                String sStartDoc = c.getString(c.getColumnIndex("import_start_doc"));
                String sEndDoc = c.getString(c.getColumnIndex("import_end_doc"));

                double dbAmt = c.getDouble(c.getColumnIndex("import_total_price"));
                double dbExpense = c.getDouble(c.getColumnIndex("import_total_expense"));

                int iDocNum = c.getInt(c.getColumnIndex("import_doc_number"));

                int iLastRow = c.getInt(c.getColumnIndex("import_doc_last_row"));
                int iTotalRow = c.getInt(c.getColumnIndex("import_doc_total_row"));

                // Start and end times are reformatted by the shared date helper before they reach
                // the model. Only the start time is shown in the list.
                sStartTime = _Global.toInputDateFormat(sStartTime, 6, null);
                sEndTime = _Global.toInputDateFormat(sEndTime, 6, null);


                modelLogImport model = new modelLogImport();

                model.setsDocName(sDocName);
                model.setsDocTime(sTime);
                model.setsDocStatus(sStatus);

                model.setsLastRow(formatter.format(iLastRow));
                model.setsTotalRow(formatter.format(iTotalRow));

                model.setsDocNum(formatter.format(iDocNum));
                model.setsStartTime(sStartTime);
                model.setsEndTime(sEndTime);

                // The document range is the two values joined by a dash, for example "A1" and "A9"
                // give "A1-A9".
                model.setsDocTo(sStartDoc + "-" + sEndDoc);

                // Each money value is formatted by CsgProviderHelper.Format with the same fixed
                // suffix. The net figure is amount minus expense, so 1000 and 250 give the
                // formatted form of 750.
                model.setsTotalAmt(CsgProviderHelper.Format(1, dbAmt) + " \u0e1a\u0e32\u0e17");
                model.setsTotalExpense(CsgProviderHelper.Format(1, dbExpense) + " \u0e1a\u0e32\u0e17");
                model.setsTotalAll(CsgProviderHelper.Format(1, dbAmt - dbExpense) + " \u0e1a\u0e32\u0e17");

                // Appending through the adapter also grows mXSactHeadList, which getView reads by
                // position.
                mDataAdapter.add(model);
                c.moveToNext();
            }

            // The cursor of a non-empty page is closed here. An empty page closes it above.
            c.close();
            mDataAdapter.notifyDataSetChanged();
        }

        // allow the next page to load when the list is scrolled to the end
        boolLoadingInProgress = false;
    }

    /**
     * onCreateOptionsMenu adds no items, so the action-bar home button is the only item this
     * activity itself shows. Home goes back. The report ids open their activities, and the
     * remaining known ids are consumed without doing anything.
     */
    @Override

    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_settings) {

            return true;
        }

        if (id == android.R.id.home) {

            super.onBackPressed();
            return true;

        }

        if (id == R.id.action_about) {


            return true;
        }

        if (id == R.id.action_report) {
            startActivity(new Intent(this, PosPaperViewActivity.class));

            return true;
        }

        if (id == R.id.action_report1) {
            startActivity(new Intent(this, PosPaperViewActivity2.class));

            return true;
        }

        if (id == R.id.action_report2) {
            startActivity(new Intent(this, PosItemsViewActivity.class));

            return true;
        }

        if (id == R.id.action_print) {
            return true;
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    /**
     * Binds modelLogImport entries to rows of the layout given at construction, using the context
     * to get an inflater.
     */
    private class iXSactAdapter extends ArrayAdapter<modelLogImport> {
        private ArrayList<modelLogImport> arrLog = null;
        Context ctx;
        int layoutResourceId;

        public iXSactAdapter(Context context, int resource, ArrayList<modelLogImport> objects) {
            super(context, resource, objects);
            this.ctx = context;
            this.arrLog = objects;
            this.layoutResourceId = resource;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            Log.v("ConvertView", String.valueOf(position));
            final ImportXlsHistoryListActivity.iXSactAdapter.HeadViewHolder holder;

            // A new row is inflated only when there is no recycled view. Its child views are found
            // once and cached in a holder stored as the row's tag.
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = vi.inflate(layoutResourceId, parent, false);
                holder = new ImportXlsHistoryListActivity.iXSactAdapter.HeadViewHolder();

                holder.txtDate = (TextView) row.findViewById(R.id.textDate);
                holder.textFail = (TextView) row.findViewById(R.id.textFail);
                holder.textSuccess = (TextView) row.findViewById(R.id.textSuccess);

                holder.txtTotalDoc = (TextView) row.findViewById(R.id.txtTotalDoc);
                holder.txtTotalRow = (TextView) row.findViewById(R.id.txtTotalRow);
                holder.txtLastRow = (TextView) row.findViewById(R.id.txtLastRow);

                holder.textTransNumber1 = (TextView) row.findViewById(R.id.textTransNumber1);
                holder.textDocTo = (TextView) row.findViewById(R.id.textDocTo);

                holder.txtSumAmt = (TextView) row.findViewById(R.id.txtSumAmt);
                holder.txtSumExpense = (TextView) row.findViewById(R.id.txtSumExpense);
                holder.txtSumAll = (TextView) row.findViewById(R.id.txtSumAll);

                row.setTag(holder);

            } else {
                // A recycled row reuses its cached holder, so findViewById runs once per inflated
                // row rather than once per bind.
                holder = (ImportXlsHistoryListActivity.iXSactAdapter.HeadViewHolder) row.getTag();
            }

            modelLogImport model = arrLog.get(position);

            holder.txtDate.setText(model.getsStartTime());

            // The status is compared to "success" ignoring case, and any other value shows the
            // failure view. Both views are set on every bind because a recycled row may still show
            // the previous entry's state.
            if (model.getsDocStatus().equalsIgnoreCase("success")) {
                holder.textFail.setVisibility(View.GONE);
                holder.textSuccess.setVisibility(View.VISIBLE);
            } else {
                holder.textFail.setVisibility(View.VISIBLE);
                holder.textSuccess.setVisibility(View.GONE);
            }

            holder.txtTotalDoc.setText(model.getsDocNum());
            holder.txtTotalRow.setText(model.getsTotalRow());
            holder.txtLastRow.setText(model.getsLastRow());

            holder.textTransNumber1.setText(model.getsDocName());
            holder.textDocTo.setText(model.getsDocTo());

            holder.txtSumAmt.setText(model.getsTotalAmt());
            holder.txtSumExpense.setText(model.getsTotalExpense());
            holder.txtSumAll.setText(model.getsTotalAll());

            return row;
        }

        /**
         * Caches a row's TextViews so rebinding a recycled row needs no lookups.
         */
        private class HeadViewHolder {
            TextView txtDate, textFail, textSuccess, txtTotalDoc, txtTotalRow, txtLastRow, textTransNumber1, textDocTo, txtSumAmt, txtSumExpense, txtSumAll;
        }
    }

    final int RESULT_STATUS = 5;

}
