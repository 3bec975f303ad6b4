/*
 * Shows the delivery methods stored in the local dbHow2Delivery table as a list, and lets the user
 * open, add or pick one. onCreate applies translated texts, then GetDataFromLocalStorage fills
 * mXSactHeadList, which is the same list object the inner adapter renders. A 5 s timer started in
 * onStart rebuilds that list whenever the table holds more rows than the list. Adding and editing
 * go through How2DeliveryActivity, and onActivityResult either appends the returned row or writes
 * it at iLastPosition. The refresh menu item queues a cloud download request through dbRequest,
 * throttled to one accepted request per 10 s.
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
import android.view.MenuInflater;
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

public class How2DeliveryListActivity extends AppCompatActivity {

    Context ctx;
    /**
     * Backing list for mDataAdapter; the adapter holds this same object, so adding or setting here
     * changes what the ListView shows once notifyDataSetChanged is called.
     */
    ArrayList<modelDelivery> mXSactHeadList;
    iXSactAdapter2 mDataAdapter = null;
    /**
     * Incremented once for every row GetDataFromLocalStorage appends, across all loads made by
     * this activity.
     */
    int intStartOffset = 0;
    int intLimit = 4;
    /**
     * Set to true when a load finds the local table empty.
     */
    boolean boolGetDataFromCloud = false;
    /**
     * True while GetDataFromLocalStorage runs; the scroll listener checks it before acting.
     */
    boolean boolLoadingInProgress = false;
    View loadMoreView;
    /**
     * Request code for launching How2DeliveryActivity; it has the same value, 5, as RESULT_STATUS,
     * which onActivityResult checks.
     */
    int GET_NEW_LIST = 5;
    /**
     * Fallback texts keyed by view id name, handed to translate.genView; setCvTextDefault fills it
     * before getTranslateFromDb reads it.
     */
    ContentValues cvText;
    /**
     * Static, so shared by every instance of this activity: -1 means the next returned row is
     * appended, any other value is the list position that the returned row replaces.
     */
    static int iLastPosition = -1;
    final int RESULT_STATUS = 5;
    /**
     * isRefresh keeps the timer from being posted twice; isPause skips the table check while the
     * activity is paused.
     */
    boolean isRefresh = false;
    boolean isPause = false;
    final Handler timerHandler = new Handler();
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // While paused the check is skipped, but the runnable still reposts itself at the end,
            // so polling resumes after onResume without being restarted.
            if (isRefresh & !isPause) {
                dbHow2Delivery mydb = new dbHow2Delivery(ctx);
                Cursor crs = mydb.getAllData();
                if (crs != null) {
                    int myCrsCount = crs.getCount();
                    int listSize = mXSactHeadList.size();
                    // Only growth in the row count triggers a reload: with 3 rows shown and 4 in
                    // the table the list is rebuilt, while deletions or edits that keep the count
                    // at or below the list size leave it unchanged.
                    if (myCrsCount > listSize) {
                        // A fresh list and adapter are created rather than reusing the old ones,
                        // because GetDataFromLocalStorage appends to whatever list mDataAdapter
                        // holds; reusing the old list would duplicate every row.
                        mXSactHeadList = new ArrayList<>();
                        mDataAdapter = new iXSactAdapter2(ctx, R.layout.lv_how2delivery_list, mXSactHeadList);
                        ((ListView) findViewById(R.id.listViewPos)).setAdapter(mDataAdapter);
                        GetDataFromLocalStorage();
                    }
                    crs.close();
                }
                mydb.close();
            }
            // Reschedules itself every 5 s in every case; only removeCallbacks in onDestroy ends
            // the loop.
            timerHandler.postDelayed(this, 5000);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_how2delivery_list);

        // The up arrow enabled here arrives in onOptionsItemSelected as android.R.id.home, which
        // goes back.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // setCvTextDefault must run first, because getTranslateFromDb looks up fallback texts in
        // cvText.
        setCvTextDefault();
        getTranslateFromDb();
        setTitle("ช่องทางส่งของ");

        // ctx is used by the timer runnable, the adapter built on the timer path and
        // loadDataFromCloud, so it has to be set before any of them run.
        ctx = this;

        LayoutInflater inflater = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        loadMoreView = inflater.inflate(R.layout.ll_load_more, null, false);

        ListView lManageProduct = (ListView) findViewById(R.id.listViewPos);
        // The footer is added before setAdapter, as older Android versions require for list
        // footers, and is then hidden.
        lManageProduct.addFooterView(loadMoreView);
        loadMoreView.setVisibility(View.GONE);

        // The adapter gets this same list object, so later adds to mXSactHeadList show up in the
        // ListView after a notify.
        mXSactHeadList = new ArrayList<>();
        mDataAdapter = new iXSactAdapter2(this, R.layout.lv_how2delivery_list, mXSactHeadList);
        lManageProduct.setAdapter(mDataAdapter);

        lManageProduct.setTextFilterEnabled(true);
        lManageProduct.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(
                            AdapterView<?> parent, View view, int position, long id) {
                        modelDelivery record = (modelDelivery) parent.getItemAtPosition(
                                position);
                    }
                });
        lManageProduct.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // True when the last item, counting the footer, is on screen and no load is
                // running.
                if (((firstVisibleItem + visibleItemCount) == totalItemCount)
                        && !boolLoadingInProgress) {

                    boolean getFromCloud = boolGetDataFromCloud;
                }
            }
        });
        // Initial fill from the local table; later growth is picked up by the timer.
        GetDataFromLocalStorage();
    }

    /**
     * Default texts keyed by view id name; txtHeader is the only key given one.
     */
    private void setCvTextDefault() {
        cvText = new ContentValues();
        cvText.put("txtHeader", "รายการจ่ายเงิน");
    }

    /**
     * Applies the translation rows stored for activity code LIST_DO_ACTIVITY in the user's
     * language to this activity's views. Each row names a view id by its resource name; rows whose
     * name resolves to no id in this package are skipped. When no rows exist yet, default rows are
     * generated for the language and queried again before the same loop runs.
     */
    private void getTranslateFromDb() {
        dbUserProfile dbProfile = new dbUserProfile(this);
        String sActivityCode = "LIST_DO_ACTIVITY";
        String myLang = dbProfile.getMyLanguage();
        dbTranslate translate = new dbTranslate(this);
        Cursor crsTransItem = translate.getAllItemFromActivity(sActivityCode, myLang);
        if (crsTransItem != null) {
            // The cursor is positioned on its first row before the count is checked and the rows
            // are read in order.
            crsTransItem.moveToFirst();
            int myCount = crsTransItem.getCount();
            if (myCount > 0) {
                if (myCount < 1) {
                    translate.genTextFromListDO(null);
                    translate.genEmptyTextListDO(myLang);
                    crsTransItem = translate.getAllItemFromActivity(sActivityCode, myLang);
                    crsTransItem.moveToFirst();
                    myCount = crsTransItem.getCount();
                }
                for (int i = 0; i < myCount; i++) {
                    String sIdName = crsTransItem.getString(crsTransItem.getColumnIndex("s_translate_item_r_id"));
                    String sText = crsTransItem.getString(crsTransItem.getColumnIndex("s_translate_item_text"));
                    String sTextType = crsTransItem.getString(crsTransItem.getColumnIndex("s_translate_item_type"));
                    // Resolves the stored id name at run time; a result of 0 means the package has
                    // no view id with that name.
                    int resourceId = getResources().getIdentifier(sIdName, "id", getPackageName());
                    if (resourceId > 0) {
                        // Passes the row's text and type together with the cvText fallback for the
                        // same id name, which is null for any id other than txtHeader.
                        translate.genView(
                                this, this.getWindow().getDecorView(), resourceId,
                                sText, sTextType, sIdName, myLang, sActivityCode, cvText.getAsString(sIdName));
                    }
                    crsTransItem.moveToNext();
                }
            } else {
                // With no rows, the empty cursor is closed, default translation rows are generated
                // for this language and the query is repeated.
                crsTransItem.close();
                translate.genTextFromListDO(null);
                translate.genEmptyTextListDO(myLang);
                crsTransItem = translate.getAllItemFromActivity(sActivityCode, myLang);
                if (crsTransItem != null) {
                    crsTransItem.moveToFirst();
                    myCount = crsTransItem.getCount();
                    for (int i = 0; i < myCount; i++) {
                        String sIdName = crsTransItem.getString(crsTransItem.getColumnIndex("s_translate_item_r_id"));
                        String sText = crsTransItem.getString(crsTransItem.getColumnIndex("s_translate_item_text"));
                        String sTextType = crsTransItem.getString(crsTransItem.getColumnIndex("s_translate_item_type"));
                        int resourceId = getResources().getIdentifier(sIdName, "id", getPackageName());
                        if (resourceId > 0) {
                            translate.genView(
                                    this, this.getWindow().getDecorView(), resourceId,
                                    sText, sTextType, sIdName, myLang, sActivityCode, cvText.getAsString(sIdName));
                        }
                        crsTransItem.moveToNext();
                    }
                }
            }
            crsTransItem.close();
        }
        translate.close();
    }

    /**
     * Reads every row of the local delivery table and appends one modelDelivery per row to the
     * adapter's list, in cursor order. It does not clear the list first, so a caller that reloads
     * must supply a fresh adapter, as the timer does. Both prices are turned into text with
     * CsgProviderHelper.Format before they are stored on the record.
     */
    private void GetDataFromLocalStorage() {
        boolLoadingInProgress = true;
        dbHow2Delivery localdb = new dbHow2Delivery(this);
        int myCount = 0;
        Cursor crsDataFromCloud = localdb.getAllData();
        if (crsDataFromCloud !=null) {
            myCount = crsDataFromCloud.getCount();
            crsDataFromCloud.moveToFirst();
        }
        // A missing or empty cursor adds nothing and sets boolGetDataFromCloud instead.
        if (myCount==0) {
            if (crsDataFromCloud != null) {
                crsDataFromCloud.close();
            }
            boolGetDataFromCloud = true;
        } else {
            for (int i = 0; i < myCount; i++) {
                intStartOffset ++;

                double dbHow2Delivery_price = crsDataFromCloud.getDouble(crsDataFromCloud.getColumnIndex("s_how2delivery_price"));
                double dbHow2Delivery_price_per_unit = crsDataFromCloud.getDouble(crsDataFromCloud.getColumnIndex("s_how2delivery_price_per_unit"));
                String sCode = crsDataFromCloud.getString(crsDataFromCloud.getColumnIndex("s_how2delivery_code"));
                String sName = crsDataFromCloud.getString(crsDataFromCloud.getColumnIndex("s_how2delivery_name"));
                String sstatus = crsDataFromCloud.getString(crsDataFromCloud.getColumnIndex("need_confirm_sending"));
                String strTimeUpload = crsDataFromCloud.getString(crsDataFromCloud.getColumnIndex("s_save_timestamp_upd_edit"));
                String strSendStatus = crsDataFromCloud.getString(crsDataFromCloud.getColumnIndex("send_status"));
                // The SQLite _id is kept on the record so that row clicks and the resend button
                // can address this row later.
                int iRowID = crsDataFromCloud.getInt(crsDataFromCloud.getColumnIndex("_id"));

                modelDelivery record = new modelDelivery();
                record.setsCode(sCode);
                record.setsName(sName);
                record.setsPrice(CsgProviderHelper.Format(1, dbHow2Delivery_price));
                record.setsPricePerUnit(CsgProviderHelper.Format(1, dbHow2Delivery_price_per_unit));
                record.setiRowID(iRowID);
                record.setStrNeedConf(sstatus);
                record.setStrSendStatus(strSendStatus);
                record.setsTimeUpload(strTimeUpload);
                // The overridden add only appends to the backing list and sends no change notice,
                // so notifyDataSetChanged runs once after the loop.
                mDataAdapter.add(record);
                crsDataFromCloud.moveToNext();
            }
            crsDataFromCloud.close();
            mDataAdapter.notifyDataSetChanged();
        }
        localdb.close();

        boolLoadingInProgress = false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // The menu comes from menu_product_metro, and its refresh item is forced visible here.
        menuInflater.inflate(R.menu.menu_product_metro, menu);
        MenuItem mRefresh = menu.findItem(R.id.refresh);
        mRefresh.setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        } else if (id == R.id.action_add) {
            Intent intent = new Intent(this, How2DeliveryActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, GET_NEW_LIST);
            // Resetting to -1 makes onActivityResult append the new row rather than replace an
            // existing one.
            iLastPosition = -1; // New list
            return true;
        } else  if (item.getItemId() == R.id.refresh) {
            // ไม่ให้ ดึงข้อมูลมาซ้ำ
            if ((System.currentTimeMillis() - lStartTimeReqStock) > 10000) {
                loadDataFromCloud();
            } else {
                Toast.makeText(this, "Wait for request " + (int)(10 - (System.currentTimeMillis() - lStartTimeReqStock) / 1000) + " sec", Toast.LENGTH_LONG).show();
            }
            return true;
        } else  if (item.getItemId() == android.R.id.home){
            // The up arrow acts like the back button.
            super.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_STATUS equals GET_NEW_LIST (both 5), so results from both the add launch and the
        // row-click launch arrive here; cancelled results are ignored.
        if (resultCode == RESULT_OK && requestCode == RESULT_STATUS) {
            // The extra holds the row's _id as a string, which getByID uses to read the saved row
            // back from the table.
            String strId = data.getStringExtra("_id");

            dbHow2Delivery dbPackage = new dbHow2Delivery(this);
            Cursor crsDataFromCloud = dbPackage.getByID(strId);
            if (crsDataFromCloud       != null) {
                int myCount = crsDataFromCloud.getCount();
                if (myCount > 0) {
                    crsDataFromCloud.moveToFirst();
                    double dbHow2Delivery_price = crsDataFromCloud.getDouble(crsDataFromCloud.getColumnIndex("s_how2delivery_price"));
                    double dbHow2Delivery_price_per_unit = crsDataFromCloud.getDouble(crsDataFromCloud.getColumnIndex("s_how2delivery_price_per_unit"));
                    String sCode = crsDataFromCloud.getString(crsDataFromCloud.getColumnIndex("s_how2delivery_code"));
                    String sName = crsDataFromCloud.getString(crsDataFromCloud.getColumnIndex("s_how2delivery_name"));
                    String sstatus = crsDataFromCloud.getString(crsDataFromCloud.getColumnIndex("need_confirm_sending"));
                    String strTimeUpload = crsDataFromCloud.getString(crsDataFromCloud.getColumnIndex("s_save_timestamp_upd_edit"));
                    String strSendStatus = crsDataFromCloud.getString(crsDataFromCloud.getColumnIndex("send_status"));
                    int iRowID = crsDataFromCloud.getInt(crsDataFromCloud.getColumnIndex("_id"));

                    modelDelivery record = new modelDelivery();
                    record.setsCode(sCode);
                    record.setsName(sName);
                    record.setsPrice(CsgProviderHelper.Format(1, dbHow2Delivery_price));
                    record.setsPricePerUnit(CsgProviderHelper.Format(1,dbHow2Delivery_price_per_unit));
                    record.setiRowID(iRowID);
                    record.setStrNeedConf(sstatus);
                    record.setStrSendStatus(strSendStatus);
                    record.setsTimeUpload(strTimeUpload);

                    // An add launch leaves iLastPosition at -1 and the row is appended; a row
                    // click stored its position, so the edited row replaces the old entry in
                    // place.
                    if (iLastPosition == -1) {
                        mXSactHeadList.add(record);
                    } else {
                        mXSactHeadList.set(iLastPosition, record);
                    }
                    mDataAdapter.notifyDataSetChanged();
                }
                crsDataFromCloud.close();
            }
            dbPackage.close();
        }
        // Cleared after every result, including cancelled ones, so a later add cannot overwrite a
        // position left over from an earlier click.
        iLastPosition = -1;
    }


    @Override
    protected void onStart()
    {
        super.onStart();
        // Starts the polling timer; TimerRefresh ignores repeat calls, so coming back from another
        // activity does not start a second loop.
        TimerRefresh();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // This only skips the table check; the runnable keeps rescheduling itself.
        isPause = true;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        isPause = false;
    }



    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Clears the flag and drops the pending callback so that no timer tick runs after the
        // activity is gone.
        isRefresh = false;
        timerHandler.removeCallbacks(timerRunnable);
    }

    /**
     * Posts the first tick 5 s out, once per activity instance; isRefresh then stays true until
     * onDestroy.
     */
    private void TimerRefresh() {
        if (!isRefresh) {
            isRefresh = true;
            timerHandler.postDelayed(timerRunnable, 5000);
        }
    }

    /**
     * Time in ms of the last request accepted by loadDataFromCloud; it stays 0 until one is
     * accepted.
     */
    long lStartTimeReqStock = 0;
    /**
     * Queues a download request for the delivery list in dbRequest rather than fetching anything
     * here. The request carries the function name, the user's email and the org code, and any
     * queued request for the same function is deleted first, so only one stays pending. Only an
     * sResult of 0 counts as accepted and starts the 10 s throttle; the method returns true
     * whatever the outcome.
     */
    private boolean loadDataFromCloud() {

        // A new request id is generated on each call.
        String sRequestID = _Global.getGID("request");

        ContentValues cv = new ContentValues();
        cv.put("s_function", "s_get_how2delivery");
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_orgcode", _Global.getOrgCode());

        dbRequest db0 = new dbRequest(ctx);
        db0.deleteByFunction("s_get_how2delivery");
        Bundle bdReq0 = db0.ReqData(sRequestID, cv);
        _gb.afterSignin = false;
        int STATUS = bdReq0.getInt("sResult");
        if (STATUS == 0) {
            Log.d("table download", "Request Delivery OK");
            Toast.makeText(ctx, "Request Delivery ", Toast.LENGTH_SHORT).show();
            lStartTimeReqStock = System.currentTimeMillis();
        } else {
            Log.d("table download", "Request Delivery fail");
        }
        return true;
    }

    /**
     * Renders the rows of mXSactHeadList, keeping its own reference to that same list and reading
     * positions from it directly.
     */
    private class iXSactAdapter2 extends ArrayAdapter<modelDelivery> {
        Context ctx;
        private ArrayList<modelDelivery> pXSactHeadList = null;
        int layoutResourceId;

        public iXSactAdapter2(Context ctx, int layoutResourceId, ArrayList<modelDelivery> pXSactHeadList) {
            super(ctx, layoutResourceId, pXSactHeadList);
            this.ctx = ctx;
            this.pXSactHeadList = pXSactHeadList;
            this.layoutResourceId = layoutResourceId;
        }

        @Override
        public void add(modelDelivery object) {
            pXSactHeadList.add(object);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Log.v("ConvertView", String.valueOf(position));

            final HeadViewHolder holder;
            final modelDelivery modelDelivery;

            // A row view is inflated only when there is none to reuse; its child views are looked
            // up once and cached in the view's tag.
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(layoutResourceId, parent, false);

                holder = new HeadViewHolder();

                holder.txtName = convertView.findViewById(R.id.txtName);
                holder.txtPrice = convertView.findViewById(R.id.txtPrice);
                holder.txtPerUnit = convertView.findViewById(R.id.txtPricePerUnit);
                holder.imgResend = convertView.findViewById(R.id.imgResend);
                convertView.setTag(holder);
            } else {
                holder = (HeadViewHolder) convertView.getTag();
            }

            modelDelivery = pXSactHeadList.get(position);
            holder.txtName.setText(modelDelivery.getsName());
            holder.txtPrice.setText(modelDelivery.getsPrice());
            holder.txtPerUnit.setText(modelDelivery.getsPricePerUnit());
            if (holder.imgResend != null) {
                // The icon is hidden and its listener cleared first, because a recycled row may
                // still carry the icon and handler of the row it showed before.
                holder.imgResend.setVisibility(View.GONE);
                holder.imgResend.setOnClickListener(null);
                int iRowID = modelDelivery.getiRowID();
                String sNeedConfirmSending = modelDelivery.getStrNeedConf();
                String STime1 = modelDelivery.getsTimeUpload();
                if (STime1 != null) {
                    // The current time in the database timestamp format, parsed with the same
                    // pattern as the stored save time.
                    String tNow = _Global.CurrentDbDate(0, 0, 0);
                    // The pattern must match both the stored timestamp and _Global.CurrentDbDate.
                    // A mismatch throws ParseException, and the resend button stays hidden.
                    SimpleDateFormat sdfNoSpace = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                    try {
                        //Parsing the date
                        Date date1 = sdfNoSpace.parse(STime1);
                        Date date2 = sdfNoSpace.parse(tNow);
                        // The cutoff is now minus 30 s. Example: a row saved at 10:00:00, viewed
                        // at 10:00:45, has a cutoff of 10:00:15, so it may show the icon; a row
                        // saved at 10:00:30 falls after the cutoff and stays hidden.
                        Calendar cal = Calendar.getInstance(); // creates calendar
                        cal.setTime(date2); // sets calendar time/date
                        cal.add(Calendar.SECOND, -30); // (+) Add , (-) Minus
                        Date dt1 = cal.getTime();
                        long millis = date1.getTime();
                        // The resend button shows only for rows last saved more than 30 s ago
                        // whose send status is 30 or 40. Newer rows keep it hidden.
                        if (millis < dt1.getTime()) {
                            if ((modelDelivery.getStrSendStatus().equalsIgnoreCase("40")) || (modelDelivery.getStrSendStatus().equalsIgnoreCase("30"))) {
                                holder.imgResend.setVisibility(View.VISIBLE);
                                holder.imgResend.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        dbHow2Delivery mydbItem = new dbHow2Delivery(getApplicationContext());
                                        // Sets the row's send status back to 30, passing along its
                                        // stored need-confirm value, raises the global
                                        // boolHasNewDataToBePost flag and hides the icon until the
                                        // row is bound again.
                                        mydbItem.MyServiceMarkStatus2(false, iRowID, "30", sNeedConfirmSending, "");
                                        mydbItem.close();
                                        _Global.boolHasNewDataToBePost = true;
                                        v.setVisibility(View.GONE);
                                    }
                                });
                            } else {
                                holder.imgResend.setVisibility(View.GONE);
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }


            // The click listener is replaced on every bind, so it always refers to the record and
            // position this view now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stored before any launch so that onActivityResult replaces this entry
                    // instead of appending.
                    iLastPosition = position;
                    int iRowID = modelDelivery.getiRowID();

                    // When the activity was started with a select extra it works as a picker: the
                    // row's _id is put on the launching intent and returned as the result.
                    if (getIntent().getStringExtra("select") != null) {
                        getIntent().putExtra("_id", String.valueOf(iRowID));
                        setResult(RESULT_OK, getIntent());
                        finish();
                    } else {
                        // Otherwise the row opens in How2DeliveryActivity, and its result comes
                        // back through onActivityResult.
                        Intent intent = new Intent(ctx, How2DeliveryActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("_id", String.valueOf(iRowID));
                        startActivityForResult(intent, GET_NEW_LIST);
                    }
                }
            });
            return convertView;
        }

        /**
         * The child views of one row, cached as the row view's tag.
         */
        private class HeadViewHolder {
            TextView txtName;
            TextView txtPrice;
            TextView txtPerUnit;
            ImageView imgResend;
        }
    }
}
