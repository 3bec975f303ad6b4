/*
 * Lists warehouse records and keeps the list in step with the local table. onCreate applies
 * translated labels, binds iXSactAdapter2 to mXSactHeadList and loads every row through
 * GetDataFromLocalStorage. The add action and row taps open WarehouseActivity with GET_NEW_LIST;
 * onActivityResult re-reads the returned row and either appends it or replaces the entry at the
 * static iLastPosition. A Handler timer checks the table every 5 seconds while the screen is not
 * paused and rebuilds the list when the table holds more rows than the list. The refresh action
 * queues a download request through dbRequest, at most once per 10 seconds after a successful
 * request.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class WarehouseListActivity extends AppCompatActivity {

    /**
     * Request code for WarehouseActivity; onActivityResult only acts on results carrying it.
     */
    int GET_NEW_LIST                                = 5;
    /**
     * Shared by all instances because it is static; -1 means a returned record is appended, while
     * a row tap stores its position so the result replaces that entry, and onActivityResult resets
     * it to -1.
     */
    static int iLastPosition                        = -1;

    Context ctx;
    /**
     * Wraps mXSactHeadList; the timer replaces both the list and this adapter together.
     */
    iXSactAdapter2 mDataAdapter                     = null;
    /**
     * Incremented once for each row GetDataFromLocalStorage adds.
     */
    int intStartOffset                              = 0;
    int intLimit                                    = 4;
    /**
     * Set to true when the local table is found empty.
     */
    boolean boolGetDataFromCloud                    = false;
    /**
     * True while GetDataFromLocalStorage runs; the scroll listener only reacts while it is false.
     */
    boolean boolLoadingInProgress                   = false;
    View    loadMoreView;
    ArrayList<modelWarehouse> mXSactHeadList;
    /**
     * Time of the last successful download request; starting at 0 lets the first refresh pass the
     * 10 second check.
     */
    long lStartTimeReqStock                         = 0;
    final int RESULT_STATUS                         = 5;
    /**
     * isRefresh records that the timer has been posted; isPause makes the timer skip its work
     * while the activity is paused.
     */
    boolean isRefresh                               = false;
    boolean isPause                                 = false;
    /**
     * Maps view resource names to the action text handed to dbTranslate.genView.
     */
    ContentValues cvText;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_warehouse_list);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Generate view all text button
        setCvTextDefault();
        // cvText must already be filled, since each translated view looks up its action text
        // there.
        getTranslateFromDb();

        setTitle("คลังสินค้า");

        ctx = this;

        LayoutInflater li =
                (LayoutInflater) getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE
                );
        // The load-more footer is inflated with no parent and hidden at once after being attached.
        loadMoreView = li.inflate(R.layout.ll_load_more, null, false);

        ListView listViewPos = (ListView) findViewById(R.id.listViewPos);
        // The footer is added before setAdapter, which older platform versions require.
        listViewPos.addFooterView(loadMoreView);
        loadMoreView.setVisibility(View.GONE);

        mXSactHeadList = new ArrayList<modelWarehouse>();
        // The adapter holds this same list object, so adding to mXSactHeadList and notifying the
        // adapter updates the view.
        mDataAdapter = new iXSactAdapter2(this, R.layout.lv_warehouse_list, mXSactHeadList);
        listViewPos.setAdapter(mDataAdapter);
        listViewPos.setTextFilterEnabled(true);
        // Row taps are handled by the click listener each row gets in getView.
        listViewPos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Get the Item from ListView
                modelWarehouse mXSactHead = (modelWarehouse) parent.getItemAtPosition(position);
            }
        });

        // Triggered when the listView was scrolled to the buttom
        listViewPos.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last item is on screen, e.g. firstVisibleItem 0, visibleItemCount
                // 5 and totalItemCount 5.
                if ((firstVisibleItem + visibleItemCount) == totalItemCount && boolLoadingInProgress == false) {
                    if (boolGetDataFromCloud) {
                    }
                }
            }
        });

        //=======================================
        // Load the Data
        //=======================================
        GetDataFromLocalStorage();

    }

    private void setCvTextDefault() {
        // Keys are view resource names, here "txtHeader".
        cvText = new ContentValues();
        //================================================================================
        //-------- Header -------
        cvText.put("txtHeader", "รายการจ่ายเงิน");
    }

    /**
     * Loads the translation rows for context "LIST_DO_ACTIVITY" in the user's language and applies
     * each one whose resource name resolves to a view id in this package, passing its text, type
     * and the cvText action to genView.
     */
    private void getTranslateFromDb(){
        dbUserProfile dbu = new dbUserProfile(this);
        String strLangContext = dbu.getMyLanguage();
        String strContext = "LIST_DO_ACTIVITY";
        dbTranslate dbt = new dbTranslate(this);
        //:: Retrive data from db
        Cursor cList  = dbt.getAllItemFromActivity(strContext, strLangContext);
        if (cList != null) {
            cList.moveToFirst();
            int iNumRows =  cList.getCount();
            if (iNumRows > 0) {
                if (iNumRows < 1) {
                    dbt.genTextFromListDO(null);
                    dbt.genEmptyTextListDO(strLangContext);
                    cList = dbt.getAllItemFromActivity(strContext, strLangContext);
                    cList.moveToFirst();
                    iNumRows = cList.getCount();
                }
                for (int i = 0; i < iNumRows; i++) {
                    // Get _R Name
                    String sView_r_ID = cList.getString(cList.getColumnIndex("s_translate_item_r_id"));
                    String sView_Text = cList.getString(cList.getColumnIndex("s_translate_item_text"));
                    String sView_Type = cList.getString(cList.getColumnIndex("s_translate_item_type"));
                    // getIdentifier returns 0 when no id resource has that name, so such rows are
                    // skipped.
                    int _rID = getResources().getIdentifier(sView_r_ID, "id", getPackageName());
                    if (_rID > 0) {
                        // Action Button from PosColumnNames
                        String sActionCtrlFromDb = cvText.getAsString(sView_r_ID);
                        dbt.genView(this, getWindow().getDecorView(), _rID, sView_Text, sView_Type, sView_r_ID, strLangContext, strContext, sActionCtrlFromDb);
                    }
                    cList.moveToNext();
                }
            } else {
                // No Data in table table_translate_item. Generate
                dbt.genTextFromListDO(null);
                // When no rows exist, defaults are generated, the empty cursor is closed and the
                // query is run again, so the new rows are applied in the same pass.
                dbt.genEmptyTextListDO(strLangContext);
                cList.close();
                cList = dbt.getAllItemFromActivity(strContext, strLangContext);
                if (cList != null) {
                    cList.moveToFirst();
                    iNumRows =  cList.getCount();
                    for (int i = 0; i < iNumRows; i++) {
                        // Get _R Name
                        String sView_r_ID = cList.getString(cList.getColumnIndex("s_translate_item_r_id"));
                        String sView_Text = cList.getString(cList.getColumnIndex("s_translate_item_text"));
                        String sView_Type = cList.getString(cList.getColumnIndex("s_translate_item_type"));

                        int _rID = getResources().getIdentifier(sView_r_ID, "id", getPackageName());

                        if (_rID > 0) {
                            // Action Button from PosColumnNames
                            String sActionCtrlFromDb = cvText.getAsString(sView_r_ID);
                            dbt.genView(this, getWindow().getDecorView(), _rID, sView_Text, sView_Type, sView_r_ID, strLangContext, strContext, sActionCtrlFromDb);
                        }

                        cList.moveToNext();
                    }
                }
            }
            // Closes whichever cursor is current at this point.
            cList.close();
        }
        dbt.close();
    }


    /**
     * Reads every row from getAllData, builds a modelWarehouse for each one and appends it through
     * the adapter, then notifies the adapter once; an empty table only sets the cloud flag.
     */
    private void GetDataFromLocalStorage() {
        boolLoadingInProgress = true;

        //:: Retrive Data from DB
        dbWarehouse dbw = new dbWarehouse(this);
        Cursor cWare  = dbw.getAllData();
        int iNumRows  =  0;
        if (cWare != null) {
            iNumRows =  cWare.getCount();
            cWare.moveToFirst();
        }

        // An empty table only sets the cloud flag and closes the cursor.
        if (iNumRows == 0) {
            boolGetDataFromCloud = true;
            if (cWare != null) cWare.close();
        } else {
            for (int i = 0; i < iNumRows; i++) {

                intStartOffset++;
                //==============================================================================
                //  Retrieve Data from cursor
                //==============================================================================
                double dTotalAmt        = cWare.getDouble(cWare.getColumnIndex("s_warehouse_branch_total_amt"));
                String sCode            = cWare.getString(cWare.getColumnIndex("s_warehouse_branch_code"));
                String sName            = cWare.getString(cWare.getColumnIndex("s_warehouse_branch_name"));
                String sCity            = cWare.getString(cWare.getColumnIndex("s_warehouse_branch_city"));
                String sDistrict        = cWare.getString(cWare.getColumnIndex("s_warehouse_branch_district"));
                String sAddress         = cWare.getString(cWare.getColumnIndex("s_warehouse_branch_address"));
                String sLastUpdate      = cWare.getString(cWare.getColumnIndex("s_warehouse_branch_last_up_date"));

                String sNeedConfirm     = cWare.getString(cWare.getColumnIndex("need_confirm_sending"));
                String sTimeUpload      = cWare.getString(cWare.getColumnIndex("s_save_timestamp_upd_edit"));
                String sSendStatus      = cWare.getString(cWare.getColumnIndex("send_status"));

                int iRowID              = cWare.getInt(cWare.getColumnIndex("_id"));

                modelWarehouse mXSactHead = new modelWarehouse();
                mXSactHead.setsCode(sCode);
                mXSactHead.setsName(sName);
                // The amount is read as a double and stored on the model as formatted text from
                // CsgProviderHelper.Format.
                mXSactHead.setsToalPrice(CsgProviderHelper.Format(1, dTotalAmt));
                mXSactHead.setsLastUpdate(sLastUpdate);
                mXSactHead.setiRowID(iRowID);

                mXSactHead.setStrNeedConf(sNeedConfirm);
                mXSactHead.setStrSendStatus(sSendStatus);
                mXSactHead.setsTimeUpload(sTimeUpload);

                // The overridden add only appends to the backing list without notifying, so the
                // notify after the loop is needed.
                mDataAdapter.add(mXSactHead);

                cWare.moveToNext();
            }
            cWare.close();
            mDataAdapter.notifyDataSetChanged();
        }
        boolLoadingInProgress = false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_product_metro, menu);

        MenuItem miRefresh = menu.findItem(R.id.refresh);
        // The refresh action is shown on this screen so it can trigger loadDataFromCloud.
        miRefresh.setVisible(true);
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

        if (id == R.id.action_add) {
            //goWarehouse
            Intent intent = new Intent(this, WarehouseActivity.class);
            // No "_id" extra is sent, so WarehouseActivity opens a blank form, and iLastPosition
            // is set to -1 so the saved record is appended.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, GET_NEW_LIST);
            iLastPosition = -1;
            return true;
        }

        if (id == R.id.refresh) {
            // Allows a new request only 10000 ms after the last successful one; e.g. 4300 ms after
            // it, 4300/1000 is 4 in integer division, and the toast reads "Wait for request 6
            // sec".
            if (System.currentTimeMillis() - lStartTimeReqStock > 10000) {
                loadDataFromCloud();
            } else {
                Toast.makeText(this, "Wait for request " + String.valueOf((int) (10 - (System.currentTimeMillis() - lStartTimeReqStock) / 1000)) + " sec", Toast.LENGTH_LONG).show();
            }
            return true;
        }

        if (id == android.R.id.home) {
            // Up acts as Back.
            super.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Acts only on RESULT_OK for GET_NEW_LIST: reads the row named by the returned "_id", builds a
     * model the same way GetDataFromLocalStorage does, and appends it or replaces the entry at
     * iLastPosition.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if ((resultCode == RESULT_OK) && (requestCode == GET_NEW_LIST)) {

            //:: Retrieve _id from cursor.
            String sValue = data.getStringExtra("_id");
            dbWarehouse dbw = new dbWarehouse(this);
            Cursor cWare  = dbw.getByID(sValue);
            if (cWare != null) {
                if (cWare.getCount() > 0) {
                    cWare.moveToFirst();

                    //==============================================================================
                    //  Retrieve Data from cursor
                    //==============================================================================
                    double dTotalAmt        = cWare.getDouble(cWare.getColumnIndex("s_warehouse_branch_total_amt"));
                    String sCode            = cWare.getString(cWare.getColumnIndex("s_warehouse_branch_code"));
                    String sName            = cWare.getString(cWare.getColumnIndex("s_warehouse_branch_name"));
                    String sCity            = cWare.getString(cWare.getColumnIndex("s_warehouse_branch_city"));
                    String sDistrict        = cWare.getString(cWare.getColumnIndex("s_warehouse_branch_district"));
                    String sAddress         = cWare.getString(cWare.getColumnIndex("s_warehouse_branch_address"));
                    String sLastUpdate      = cWare.getString(cWare.getColumnIndex("s_warehouse_branch_last_up_date"));

                    String sNeedConfirm     = cWare.getString(cWare.getColumnIndex("need_confirm_sending"));
                    String sTimeUpload      = cWare.getString(cWare.getColumnIndex("s_save_timestamp_upd_edit"));
                    String sSendStatus      = cWare.getString(cWare.getColumnIndex("send_status"));

                    int iRowID              = cWare.getInt(cWare.getColumnIndex("_id"));

                    modelWarehouse mXSactHead = new modelWarehouse();
                    mXSactHead.setsCode(sCode);
                    mXSactHead.setsName(sName);
                    mXSactHead.setsToalPrice(CsgProviderHelper.Format(1, dTotalAmt));
                    mXSactHead.setsLastUpdate(sLastUpdate);
                    mXSactHead.setiRowID(iRowID);

                    mXSactHead.setStrNeedConf(sNeedConfirm);
                    mXSactHead.setStrSendStatus(sSendStatus);
                    mXSactHead.setsTimeUpload(sTimeUpload);
                    //:: If iLastPosition no change, so append the record to the list
                    if (iLastPosition == -1)
                        mXSactHeadList.add(mXSactHead);
                    else
                        mXSactHeadList.set(iLastPosition, mXSactHead);

                    // The list was changed directly rather than through the adapter, so the
                    // adapter must be told.
                    mDataAdapter.notifyDataSetChanged();

                }
                cWare.close();
            }
            dbw.close();
        }
        // Reset even on a cancelled result, so a later add does not overwrite the row tapped
        // earlier.
        iLastPosition = -1;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start; the isRefresh guard in TimerRefresh keeps the callback from being
        // posted twice.
        TimerRefresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The timer keeps running while paused but skips its database check.
        isPause = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isRefresh = false;
        // Stops the repeating callback so it no longer runs after the activity is gone.
        timerHandler.removeCallbacks(timerRunnable);
    }

    // Starts the periodic list refresh once
    private void TimerRefresh() {
        // Posts the first run 5000 ms after the first start; later runs repost themselves.
        if (!isRefresh) {
            isRefresh = true;
            timerHandler.postDelayed(timerRunnable, 5000);
        }
    }

    /**
     * Created with the thread's looper during activity construction, so callbacks run on the UI
     * thread.
     */
    final Handler timerHandler = new Handler();
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // Rebuilds only when the table holds more rows than the list, e.g. after downloaded
            // rows arrive; edits that keep the count the same are not picked up here.
            if (isRefresh && !isPause) {
                dbWarehouse dbw = new dbWarehouse(ctx);
                Cursor cList = dbw.getAllData();
                if (cList != null) {
                    if (cList.getCount() > mXSactHeadList.size()) {
                        // A fresh list and adapter are made because GetDataFromLocalStorage only
                        // appends, and reusing the old list would duplicate every entry.
                        mXSactHeadList = new ArrayList<modelWarehouse>();
                        mDataAdapter = new iXSactAdapter2(ctx, R.layout.lv_warehouse_list, mXSactHeadList);
                        ((ListView) findViewById(R.id.listViewPos)).setAdapter(mDataAdapter);
                        GetDataFromLocalStorage();
                    }
                    cList.close();
                }
                dbw.close();
            }
            // Reposts whether or not work was done, so checks continue every 5 seconds until
            // onDestroy removes the callback.
            timerHandler.postDelayed(this, 5000);
        }
    };

    /**
     * Builds a request naming the function, user email and org code, and first deletes any queued
     * request with the same function so only one is pending. An sResult of 0 records the time used
     * by the refresh throttle; a failure leaves that time unchanged so the user can retry at once.
     * Always returns true.
     */
    private boolean loadDataFromCloud() {

        String strGID = _Global.getGID("request");
        ContentValues cv = new ContentValues();
        cv.put("s_function", "s_get_warehouse_branch");
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_orgcode", _Global.getOrgCode());
        dbRequest dbReq = new dbRequest(ctx);
        dbReq.deleteByFunction("s_get_warehouse_branch");
        Bundle iResultBundle = dbReq.ReqData(strGID, cv);
        dbReq.close();
        _gb.afterSignin = false;
        if (iResultBundle.getInt("sResult") == 0) {
            Log.d("table download", "Request Warehouse OK");
            Toast.makeText(ctx, "Request Warehouse ", Toast.LENGTH_SHORT).show();
            lStartTimeReqStock = System.currentTimeMillis();
        } else {
            Log.d("table download", "Request Warehouse fail");
        }
        return true;
    }


/**
 * Inner, non-static adapter over the activity's list; being inner lets row clicks set
 * iLastPosition and call startActivityForResult directly.
 */
private class iXSactAdapter2 extends ArrayAdapter<modelWarehouse> {
    Context ctx;
    int layoutResourceId;
    private ArrayList<modelWarehouse> pXSactHeadList = null;

    public iXSactAdapter2(Context context, int layoutResourceId, ArrayList<modelWarehouse> arrProductTypeList) {
        super(context, layoutResourceId, arrProductTypeList);
        this.ctx = context;
        // Keeps the caller's list object, so getView reads exactly what the activity added.
        this.pXSactHeadList = arrProductTypeList;
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public void add(modelWarehouse pos) {
        pXSactHeadList.add(pos);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        HeadViewHolder holder  = null;
        Log.v("ConvertView", String.valueOf(position));

        // Inflates a row only when there is no recycled view; the holder in the view's tag avoids
        // repeated findViewById calls.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(layoutResourceId, parent, false);
            holder = new WarehouseListActivity.iXSactAdapter2.HeadViewHolder();
            holder.txtCode = (TextView)view.findViewById(R.id.txtCode);
            holder.txtName = (TextView)view.findViewById(R.id.txtName);
            holder.txtPrice = (TextView)view.findViewById(R.id.txtPrice);
            holder.txtMoveMent = (TextView)view.findViewById(R.id.txtMoveMent);
            holder.imgResend = (ImageView)view.findViewById(R.id.imgResend);
            view.setTag(holder);
        } else {
            holder = (WarehouseListActivity.iXSactAdapter2.HeadViewHolder)view.getTag();
        }

        final modelWarehouse md = pXSactHeadList.get(position);
        holder.txtCode.setText(md.getsCode());
        holder.txtName.setText(md.getsName());
        holder.txtPrice.setText(md.getsToalPrice());
        holder.txtMoveMent.setText(md.getsLastUpdate());

        if (holder.imgResend != null) {
            // Hidden on every bind because a recycled view may still show the button from an
            // earlier row.
            holder.imgResend.setVisibility(View.GONE);
            final int iRowID = md.getiRowID();
            final String sNeedConfirmSending = md.getStrNeedConf();
            String sToBeSend = md.getsTimeUpload();
            // The button is shown only when the upload timestamp is older than 30 seconds before
            // now and the send status is "40" or "30"; e.g. now 12:00:40 gives a cutoff of
            // 12:00:10, so a timestamp of 12:00:05 qualifies.
            if (sToBeSend != null) {
                String strCurrentDate = _Global.CurrentDbDate(0, 0, 0);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

                try {
                    Date sThen = sdf.parse(sToBeSend);
                    Date sNow = sdf.parse(strCurrentDate);
                    Calendar cThen = Calendar.getInstance();
                    cThen.setTime(sNow);
                    cThen.add(Calendar.SECOND, -30);
                    if (sThen.getTime() < cThen.getTime().getTime()) {
                        if (md.getStrSendStatus().equalsIgnoreCase("40") || md.getStrSendStatus().equalsIgnoreCase("30")) {
                            holder.imgResend.setVisibility(View.VISIBLE);
                            holder.imgResend.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Marks the row with status "30", sets the global new-data
                                    // flag and hides the button.
                                    dbDeliveryOrderM dbDO = new dbDeliveryOrderM(getApplicationContext());
                                    dbDO.MyServiceMarkStatus2(false, iRowID, "30", sNeedConfirmSending, "");
                                    dbDO.close();
                                    _Global.boolHasNewDataToBePost = true;
                                    v.setVisibility(View.GONE);
                                }
                            });
                        } else {
                            holder.imgResend.setVisibility(View.GONE);

                        }
                    }
                } catch (ParseException e) {
                    // A timestamp that does not match the pattern leaves the button hidden.
                    e.printStackTrace();
                }
            }
        }
        // Set on every bind so the listener holds the current position and model; it stores the
        // position so the returned record replaces this entry.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iLastPosition = position;
                int _id = md.getiRowID();

                Intent intentUser = new Intent(iXSactAdapter2.this.ctx, WarehouseActivity.class);
                intentUser.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Sent as a string because WarehouseActivity reads it with getStringExtra.
                intentUser.putExtra("_id", String.valueOf(_id));
                startActivityForResult(intentUser, GET_NEW_LIST);
            }
        });
        return view;
    }

    /**
     * Holds a row's views in the view's tag so a recycled row can be rebound without new lookups.
     */
    private class HeadViewHolder {
        TextView txtCode;
        TextView txtName;
        TextView txtPerUnit;
        TextView txtPrice;
        TextView txtMoveMent;
        ImageView imgResend;
    }
}

}
