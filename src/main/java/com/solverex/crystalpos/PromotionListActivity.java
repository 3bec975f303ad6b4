/*
 * Shows promotion header rows from a local database in a paged list and lets the user add, edit or
 * re-download promotions. GetDataFromLocalStorage reads one page at intStartOffset, reformats the
 * three date columns and appends the rows to the adapter. The scroll listener calls it again when
 * the list end comes into view, until an empty page sets boolGetDataFromCloud. Returning from the
 * setting screen, or a successful cloud download, resets paging, swaps in a fresh list and adapter
 * and reloads from the first row. requestFromCloud stores a request record, then polls a content
 * provider once a second on the main looper while reqLitecall stays true.
 */
package com.solverex.crystalpos;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionListActivity extends AppCompatActivity {
    /**
     * Backing list of mDataAdapter; ArrayAdapter.add appends to it, so a reload replaces the list
     * and the adapter together rather than reusing either.
     */
    ArrayList<modelPromotion> mXSactHeadList;
    iXSactAdapter mDataAdapter=null;
    Context ctx;
    ContentValues cvText;
    /**
     * intStartOffset counts rows already loaded and is the next query's offset; intLimit is the
     * page size. For example, after two full pages the offset is 8, so the third query asks for 4
     * rows starting at row 8.
     */
    int intStartOffset =0,intLimit =4;
    static int iLastPosition = -1;
    /**
     * boolGetDataFromCloud marks that the last page came back empty; boolLoadingInProgress guards
     * GetDataFromLocalStorage against being re-entered from the scroll listener.
     */
    boolean boolGetDataFromCloud=false, boolLoadingInProgress=false;
    final int RESULT_STATUS=5;
    String sBID="";
    View loadMoreView;
    /**
     * Request codes for PromotionSettingActivity; onActivityResult matches them and both lead to
     * the same full reload.
     */
    final int ADD_ITEM = 10, EDIT_ITEM=11;
    int iEdit = 0;
    ProgressDialog mProgressDialog;
    Handler handlerProduct = new Handler();
    /**
     * True while a cloud request is being polled; the close button, onDestroy and every terminal
     * outcome clear it, and the polling runnable stops rescheduling once it sees false.
     */
    boolean reqLitecall=false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_prod_free_list);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        setTitle("โปรโมชั่น");

        ctx = this;
        sBID = getIntent().getStringExtra("_id");
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        loadMoreView=mInflater.inflate(R.layout.ll_load_more,null,false);

        final ListView PosListSales = (ListView) findViewById(R.id.listViewPos);

        // The footer is added before setAdapter and counts as a row in totalItemCount, so the end
        // check in onScroll fires when the footer position becomes visible even though the view is
        // GONE.
        PosListSales.addFooterView(loadMoreView);
        loadMoreView.setVisibility(View.GONE);

        mXSactHeadList=new ArrayList<modelPromotion>();
        mDataAdapter=new iXSactAdapter(this,R.layout.lv_promotion_list,mXSactHeadList);
        PosListSales.setAdapter(mDataAdapter);
        PosListSales.setTextFilterEnabled(true);

        PosListSales.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //ใส่เพื่อไว้ไม่ให้ Compile Error

            }
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads the next page when the footer row comes into view. boolGetDataFromCloud
                // turns true after an empty page and is not reset here, so paging stops until the
                // list is reloaded from the first row.
                if(firstVisibleItem+visibleItemCount==totalItemCount&&!boolLoadingInProgress&&!boolGetDataFromCloud) {
                    // ListView also reports onScroll after layout, so when a page fits on screen
                    // the next page loads without the user scrolling.
                    GetDataFromLocalStorage();
                }
            }
        });

        // The first page loads synchronously on the main thread before the activity is shown.
        GetDataFromLocalStorage();

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        final ListView PosListSales = (ListView) findViewById(R.id.listViewPos);
        // resultCode is not checked, so the list reloads whether the setting screen saved or was
        // backed out of.
        if(requestCode==ADD_ITEM){
            // Resetting the offset to 0 and clearing boolGetDataFromCloud re-enables paging; a new
            // list is needed because the old adapter still holds the old rows.
            mXSactHeadList=new ArrayList<modelPromotion>();
            intStartOffset=0;intLimit=4;boolGetDataFromCloud=false;
            mDataAdapter=new iXSactAdapter(this,R.layout.lv_promotion_list,mXSactHeadList);
            PosListSales.setAdapter(mDataAdapter);

            GetDataFromLocalStorage();

        }else if(requestCode==EDIT_ITEM){
            intStartOffset=0;intLimit=4;boolGetDataFromCloud=false;

            mXSactHeadList=new ArrayList<modelPromotion>();

            mDataAdapter=new iXSactAdapter(this,R.layout.lv_promotion_list,mXSactHeadList);
            PosListSales.setAdapter(mDataAdapter);

            GetDataFromLocalStorage();
        }
    }

    private void setCvTextDefault(){
        cvText = new ContentValues();
        cvText.put("txtHeader","รายการรับเงิน");
    }
    private void GetDataFromLocalStorage() {
        // Because loading runs synchronously, this flag is cleared again before the method
        // returns; it only blocks nested calls from the scroll listener.
        boolLoadingInProgress =true;

        dbPromotion mcnc = new dbPromotion(this);
        // Passes the page size and current offset, so each call continues where the previous one
        // stopped.
        Cursor cur = mcnc.getHead(
                intLimit,
                intStartOffset,
                null
        );

        int iCount=0;
        if(cur!=null){
            iCount = cur.getCount();
            cur.moveToFirst();
        }

        // A null cursor counts as zero rows; an empty page stops scroll-triggered loading until a
        // reset clears the flag.
        if (iCount == 0) {
            boolGetDataFromCloud = true;
            if (cur != null) cur.close();
        } else {
            for (int i = 0; i < iCount; i++) {
                // The offset advances once per row read, so a page that returns 3 rows moves it
                // from 4 to 7.
                intStartOffset++;
                String sDocdate = cur.getString(cur.getColumnIndex("s_docdate"));
                String sStartDate = cur.getString(cur.getColumnIndex("s_promotion_head_start_date"));
                String sEndDate = cur.getString(cur.getColumnIndex("s_promotion_head_end_date"));
                String sIsLaunch = cur.getString(cur.getColumnIndex("s_promotion_head_is_luanch"));
                String sCode = cur.getString(cur.getColumnIndex("s_promotion_head_code"));
                cur.getString(cur.getColumnIndex("_id"));
                String sGid = cur.getString(cur.getColumnIndex("s_gid"));
                String format="yyyy-MM-dd";
                // Values of ten or more characters keep only their first ten, are parsed as
                // yyyy-MM-dd and reformatted by _Global.toInputDateFormat; on ParseException the
                // truncated text is kept, and shorter values pass through unchanged.
                if(sDocdate.length()>=10){
                    sDocdate = sDocdate.substring(0,10);
                    SimpleDateFormat sdf = new SimpleDateFormat(format);
                    try{
                        Date date = sdf.parse(sDocdate);
                        sDocdate = _Global.toInputDateFormat(new Date(date.getTime()),null,null);
                    }catch(ParseException e){

                    }
                }
                if(sStartDate.length()>=10){
                    sStartDate = sStartDate.substring(0,10);
                    SimpleDateFormat sdf = new SimpleDateFormat(format);
                    try{
                        Date date = sdf.parse(sStartDate);
                        sStartDate = _Global.toInputDateFormat(new Date(date.getTime()),null,null);
                    }catch(ParseException e){

                    }
                }
                if(sEndDate.length()>=10){
                    sEndDate = sEndDate.substring(0,10);
                    SimpleDateFormat sdf = new SimpleDateFormat(format);
                    try{
                        Date date = sdf.parse(sEndDate);
                        sEndDate = _Global.toInputDateFormat(new Date(date.getTime()),null,null);
                    }catch(ParseException e){

                    }
                }

                modelPromotion mXSactHead = new modelPromotion();

                mXSactHead.setsDocDate(sDocdate);
                mXSactHead.setsStartDate(sStartDate);
                mXSactHead.setsEndDate(sEndDate);
                mXSactHead.setsID(sGid);
                mXSactHead.setsLaunch(sIsLaunch);
                mXSactHead.setsCode(sCode);

                // add appends to mXSactHeadList; notifyDataSetChanged after the loop refreshes the
                // list once for the whole page.
                mDataAdapter.add(mXSactHead);
                cur.moveToNext();
            }//end for
            // The cursor is closed here when it returned rows, and in the branch above when empty.
            cur.close();
            mDataAdapter.notifyDataSetChanged();
        }//end if (iCount != 0)
        boolLoadingInProgress =false;
    }//end method
    /**
     * Binds each modelPromotion to the row layout through a view holder, and makes each row open
     * the setting screen for that promotion's gid.
     */
    private class iXSactAdapter extends ArrayAdapter<modelPromotion> {
        Context ctx;
        int layoutResourceId;
        private ArrayList<modelPromotion> pXSactHeadList=null;
        /**
         * Caches the row's TextViews in the row tag so recycled rows skip findViewById.
         */
        private class HeadViewHolder {
            TextView txtDocdate;
            TextView txtStartDate;
            TextView txtEndDate;
            TextView txtLaunch;
            TextView txtPromotion;
        }

        public iXSactAdapter(Context context, int textViewResourceId, ArrayList<modelPromotion> objects) {
            super(context, textViewResourceId, objects);
            ctx = context;
            layoutResourceId = textViewResourceId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HeadViewHolder holder = null;
            View row = null;

            Log.v("ConvertView", String.valueOf(position));

            // A null convertView means a new row must be inflated and its holder stored; otherwise
            // the recycled row and its cached holder are reused.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(layoutResourceId, parent, false);

                holder = new HeadViewHolder();
                holder.txtDocdate = (TextView) row.findViewById(R.id.txtDocdate);
                holder.txtStartDate = (TextView) row.findViewById(R.id.txtStartDate);
                holder.txtEndDate = (TextView) row.findViewById(R.id.txtEndDate);
                holder.txtLaunch = (TextView) row.findViewById(R.id.txtLaunch);
                holder.txtPromotion = (TextView) row.findViewById(R.id.txtPromotion);
                row.setTag(holder);
            } else {
                row = convertView;
                holder = (HeadViewHolder) row.getTag();
            }
            // The item is looked up through the activity's current mDataAdapter field rather than
            // through this adapter instance.
            modelPromotion mXSactHead = mDataAdapter.getItem(position);

            String sDocdate = mXSactHead.getsDocDate();
            String sStartDate = mXSactHead.getsStartDate();
            String sEndDate = mXSactHead.getsEndDate();
            String sIsLaunch = mXSactHead.getsLaunch();
            String sPromotion = mXSactHead.getsCode();
            final String sID = mXSactHead.getsID();

            holder.txtDocdate.setText(sDocdate);
            holder.txtStartDate.setText(sStartDate);
            holder.txtEndDate.setText(sEndDate);
            holder.txtPromotion.setText(sPromotion);

                // The launch label shows only when the value equals "1" ignoring case; both
                // branches set visibility because a recycled row keeps its previous state.
                if (sIsLaunch.equalsIgnoreCase("1")) {
                    holder.txtLaunch.setVisibility(View.VISIBLE);
                } else {
                    holder.txtLaunch.setVisibility(View.GONE);
                }

            // The listener is reassigned on every bind so a recycled row opens the gid of the item
            // it now shows; the result returns as EDIT_ITEM.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(ctx, PromotionSettingActivity.class);
                    in.putExtra("s_gid",sID);
                    startActivityForResult(in,EDIT_ITEM);
                }
            });

            return row;
        }//end getView

    }//end Class

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_product_metro, menu);
        // The refresh item is forced visible; selecting it starts requestFromCloud.
        menu.findItem(R.id.refresh).setVisible(true);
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
            // The settings item is consumed without any action.
            return true;
        }else if (id == R.id.refresh) {
            requestFromCloud();

            return true;
        }else if (id == android.R.id.home){
            // Up in the action bar behaves like the back key.
            super.onBackPressed();
            return true;
        }else if(id == R.id.action_about){
            About();
            return true;
        }else if(id == R.id.action_add){
            // No gid extra is passed, which distinguishes adding from editing; the result returns
            // as ADD_ITEM.
            Intent in = new Intent(this, PromotionSettingActivity.class);
            startActivityForResult(in, ADD_ITEM);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    private void About() {
        Intent i = new Intent(this, AboutActivity.class);
        startActivity(i);
    }
    private void requestFromCloud(){

        // A new dialog is built on each request; it is not cancelable, so only the close button or
        // the polling outcome dismisses it.
        mProgressDialog = new ProgressDialog(this);
        // Set progress dialog title
        mProgressDialog.setTitle("Downloading");
        // Set progress dialog message
        mProgressDialog.setMessage("กรุณารอสักครู่...");
        mProgressDialog.setCancelable(false);

        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "ปิด", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clearing the flag makes the next scheduled poll dismiss the dialog and stop
                // instead of querying again.
                reqLitecall=false;
                mProgressDialog.dismiss();

            }
        });

        // Show progress dialog
        mProgressDialog.show();

        reqLitecall = true;
        // The generated request id ties the stored request record to the provider query made by
        // each poll.
        final String strQuest = _Global.getGID("request");
        final ContentValues cvReqData = new ContentValues();
        cvReqData.put("s_function", "s_get_promotion");
        cvReqData.put("s_cuacc", _Global.getUserEmail());
        cvReqData.put("s_orgcode",_Global.getOrgCode());

        final dbRequest db = new dbRequest(ctx);
        // Earlier request rows for this function are removed before the new one is written.
        db.deleteByFunction("s_get_promotion");
        Bundle b = db.ReqData(strQuest, cvReqData);
        db.close();


        // An iResult of 0 from ReqData starts polling; any other value closes the dialog at once.
        if(b.getInt("iResult")==0) {
            // Start time used to measure the polling timeout.
            final long lStartTimeLoop = System.currentTimeMillis();

            final Handler handlerLoop;
            // Posting on the main looper runs each poll on the UI thread, so it can update the
            // dialog and list directly; each run of this Runnable is one poll.
            handlerLoop = new Handler(Looper.getMainLooper());
            handlerLoop.post(new Runnable() {
                @Override
                public void run() {

                    if(!reqLitecall) {
                        mProgressDialog.dismiss();
                    }else {
                        Bundle cvFilter = new Bundle();
                        cvFilter.putString("s_quest_num", strQuest);
                        cvFilter.putString("s_cuacc", _Global.getUserEmail());
                        cvFilter.putString("s_orgcode", _Global.getOrgCode());

                        String url = "content://com.solverex.csgaccount.contentprovider/" +
                                "GET_DOWNLOADING_DATA";
                        Uri imgUri = Uri.parse(url);

                        // A null bundle from the provider ends polling immediately.
                        Bundle b = ctx.getContentResolver().call(
                                imgUri,
                                "GET_DOWNLOADING_DATA",
                                "",
                                cvFilter
                        );

                        if (b == null) {
                            mProgressDialog.dismiss();
                            reqLitecall = false;
                            return;
                        }
                        // Only iResult 0 carries data; a null or "[]" list ends polling without
                        // touching the local store.
                        if (b.getInt("iResult") == 0) {
                            String result = b.getString("ja_list_data");
                            if(result == null){
                                reqLitecall = false;
                                mProgressDialog.dismiss();
                                return;
                            }else if (result.equalsIgnoreCase("[]")) { //Waiting Plain Data
                                reqLitecall = false;
                                mProgressDialog.dismiss();
                                return;
                            }

                            try {
                                // Only the first element's _plain_app_upload_field object is read,
                                // re-serialized and put back into the result bundle before
                                // dbConfigShop saves it.
                                JSONArray mJsonArray = new JSONArray(result);
                                JSONObject mJsonObject = mJsonArray.getJSONObject(0);
                                if (mJsonArray.length() > 0) {
                                    String sJabArr = new JSONObject(mJsonObject.get("_plain_app_upload_field").toString()).toString();
                                    b.putString("_plain_app_upload_field", sJabArr);

                                    dbConfigShop config = new dbConfigShop(ctx);
                                    config.MyServiceSaveToDb(b);
                                    config.close();

                                    // Same reset as in onActivityResult, so the list shows the
                                    // newly saved data from the first row.
                                    mXSactHeadList = new ArrayList<modelPromotion>();
                                    intStartOffset = 0;
                                    intLimit = 4;
                                    boolGetDataFromCloud = false;

                                    ListView posListSales = (ListView) findViewById(R.id.listViewPos);
                                    mDataAdapter = new iXSactAdapter(ctx, R.layout.lv_promotion_list, mXSactHeadList);
                                    posListSales.setAdapter(mDataAdapter);

                                    GetDataFromLocalStorage();
                                }
                            } catch (JSONException e) {
                                // A JSON error is only logged; the dialog is still dismissed and
                                // polling ends below.
                                e.printStackTrace();
                            }

                                mProgressDialog.dismiss();
                                reqLitecall=false;

                        } else {
                            // Any non-zero result sets both global flags before the timeout check.
                            _Global.boolHasDownload = true;
                            _Global.boolSendCompleted = true;

                            if(b.getInt("iResult") != -3){ //ERROR
                                String sError = b.getString("sResult");
                                if(sError != null && !sError.isEmpty()){
                                    sError = sError.replace("-1","");
                                    sError = sError.replace("lost pw call fail","");
                                    if(sError.equalsIgnoreCase("Waiting")){
                                    }else{
                                    }

                                }
                            }

                            //check time
                            long lInterval = System.currentTimeMillis() -  lStartTimeLoop;
                            // Polling continues while elapsed time is under intGCM_Timeout
                            // seconds. For example, with a timeout of 30 and 12,400 ms elapsed,
                            // iTimeLeft is 30 - 12 = 18 and the message shows 18.
                            if(lInterval < (_Global.intGCM_Timeout * 1000)){
                                int iTimeLeft = (int)(_Global.intGCM_Timeout - (lInterval / 1000));
                                dbRequest mdb = new dbRequest(ctx);
                                // The message prefix depends on whether getDataConfirm reports the
                                // request as sent.
                                boolean boolHasSend = mdb.getDataConfirm(strQuest);
                                String sMessage = "";
                                if(boolHasSend){
                                    sMessage = "ร้องขอแล้ว...";
                                }else{
                                    sMessage = "กำลังร้องขอ...";
                                }

                                mProgressDialog.setMessage(sMessage + String.valueOf(iTimeLeft));

                                // Reposts this same Runnable one second later; polling therefore
                                // stays serial, one query at a time.
                                handlerLoop.postDelayed(this,1000);
                            }else{
                                // Timeout reached: polling stops with no data saved.
                                mProgressDialog.dismiss();
                                reqLitecall=false;
                            }
                        }
                    }//end else reqLitecall = true
                }//end run

            });
        }else{
            mProgressDialog.dismiss();
                reqLitecall=false;
        }
    }

    /**
     * Takes a View so it can serve as an onClick handler named in a layout; it starts a new
     * request just like the refresh item.
     */
    public void onClickReqAgain(View v){
        requestFromCloud();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag stops any pending poll, and dismissing a still-showing dialog avoids
        // leaking its window after the activity ends.
        reqLitecall = false;
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
