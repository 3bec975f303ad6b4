/*
 * Shows stored notifications a page at a time from dbNotify and lets the user accept or reject
 * registration requests. onCreate connects a ListView to MyAdapter, which holds the same ArrayList
 * as lvNotify. getNotifyFromDB appends rows to that list on start and again each time the list is
 * scrolled to its end. Only rows whose function is "request_register" are kept, and they offer
 * Accept and Reject buttons while their status is "request". A button press sends the answer
 * through dbCsgCuacc, writes it back to the stored notification and binds the row again.
 */
package com.solverex.crystalpos;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * Holds the paging state (offset, page size and loading flag) that getNotifyFromDB and the scroll
 * listener share.
 */
public class NotifyListActivity extends AppCompatActivity {
    MyAdapter myAdapter;
    /**
     * Same list object the adapter keeps as items, so rows added through myAdapter.items also
     * appear here.
     */
    ArrayList<modelNotify> lvNotify;
    /**
     * Number of stored rows already read, skipped rows included; it is the offset of the next
     * page.
     */
    int intStartOffset = 0;
    /**
     * Page size: each getNotifyFromDB call asks for at most 10 rows.
     */
    int intLimit = 10;
    Context ctx;
    /**
     * While true, the scroll listener loads nothing more.
     */
    boolean boolGetDataFromCloud = false;
    /**
     * Set at the start of each load so that onScroll, which fires many times while scrolling, does
     * not start another load on top of it.
     */
    boolean boolLoadingInProgress = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(NotifyListActivity.this);

        setContentView(R.layout.activity_notify_list);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        setTitle("Notification");
        // Kept for confirmRegister, which opens database helpers from inside the adapter.
        ctx = this;

        ListView lv = (ListView) findViewById(R.id.lvNotify);
        lvNotify = new ArrayList<>();
        myAdapter = new MyAdapter(this, lvNotify);
        lv.setAdapter(myAdapter);

        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The end of the list is visible when the first visible index plus the visible
                // count equals the total. For example, rows 0 to 9 on screen out of 10 items gives
                // 0 + 10 == 10, which loads the next page.
                if (firstVisibleItem + visibleItemCount == totalItemCount && !boolLoadingInProgress) {
                    if (!boolGetDataFromCloud) {
                        getNotifyFromDB();
                    }
                }
            }
        });


        // First page; later pages come from the scroll listener.
        getNotifyFromDB();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_company, menu);
        MenuItem miClear = menu.findItem(R.id.action_clear);
        MenuItem miRefresh = menu.findItem(R.id.refresh);
        MenuItem miDone = menu.findItem(R.id.action_done);

        // All three action items are hidden, so the action bar offers only Up/Home.
        miRefresh.setVisible(false);
        miClear.setVisible(false);
        miDone.setVisible(false);


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Respond to the action bar's Up/Home button
            onBackPressed();
            return true;
        }
        // Inserts a fixed registration request into the local notification store through
        // insertNotifyConfirm, then still falls through to the superclass handler.
        if (id == R.id.refresh) {
            dbNotify notify = new dbNotify(this);

            ContentValues oParam = new ContentValues();
            oParam.put("s_target_cuacc", "user@mail.example");
            oParam.put("target_org_code", ".eShop");
            oParam.put("s_notify_status_client", "request");
            oParam.put("s_function", "request_register");
            oParam.put("s_notify_alert", "1");
            oParam.put("s_notify_alam", "1");
            oParam.put("s_activity_name", "NotifyListActivity");
            oParam.put("s_notify_text", "มีคนสมัครบัตรของท่าน");
            notify.insertNotifyConfirm("0001", oParam);
            Toast.makeText(this, "Notification...", Toast.LENGTH_LONG).show();
        }


        return super.onOptionsItemSelected(item);
    }


    /**
     * Reads at most intLimit rows starting at intStartOffset and appends the registration requests
     * to the adapter. For example, offset 0 and limit 10 read rows 0 to 9 and leave the offset at
     * 10, so the next call starts at row 10.
     */
    public void getNotifyFromDB() {
        boolLoadingInProgress = true;
        dbNotify notify = new dbNotify(this);
        Cursor cur = notify.getAllNotify(intLimit, intStartOffset);
        if (cur != null) {
            int intRecordCnt = cur.getCount();
            if (intRecordCnt > 0) {
                String s_gid, sStatusAnswer, sTargetCuacc, sFunction, sProject;
                cur.moveToFirst();
                for (int i = 0; i < intRecordCnt; i++) {
                    // Counted for every row read, including rows that are not shown, so the next
                    // page does not repeat a row.
                    intStartOffset++;
                    sFunction = cur.getString(cur.getColumnIndex("s_function"));
                    // Only registration requests become list items; "daily_report" rows and rows
                    // with any other function are read and skipped.
                    if (sFunction.equalsIgnoreCase("request_register")) {
                        sProject = cur.getString(cur.getColumnIndex("target_org_code"));
                        sTargetCuacc = cur.getString(cur.getColumnIndex("s_target_cuacc"));
                        sStatusAnswer = cur.getString(cur.getColumnIndex("s_notify_status_client"));
                        // "_id" is the local row key, later passed to updateByID. "s_gid" is the
                        // notification's own id, which is sent as s_target_gid.
                        s_gid = cur.getString(cur.getColumnIndex("_id"));
                        String s_noti_gid = cur.getString(cur.getColumnIndex("s_gid"));

                        modelNotify notifyModel = new modelNotify();
                        notifyModel.setsCuacc(sTargetCuacc);
                        notifyModel.setsFunction(sFunction);
                        notifyModel.setsProject(sProject);
                        notifyModel.setsStatus(sStatusAnswer);
                        notifyModel.setsBaseID(s_gid);
                        notifyModel.setsNotiGID(s_noti_gid);
                        myAdapter.items.add(notifyModel);
                    } else if (sFunction.equalsIgnoreCase("daily_report")) {


                    }

                    cur.moveToNext();
                }
                // Cleared only when the page had rows. After an empty page or a null cursor it
                // stays set, and onScroll asks for nothing more.
                boolLoadingInProgress = false;
            }

            // Runs even when no row was added, as long as the cursor was not null.
            myAdapter.notifyDataSetChanged();
            cur.close();
        }
    }

    /**
     * Adapter over the shared list with two row layouts: a confirm row with buttons for
     * registration requests and a plain row for any other function.
     */
    public class MyAdapter extends BaseAdapter {
        private Context context_;
        private ArrayList<modelNotify> items;
        /**
         * Result of the last confirmRegister call, read by the button handlers right after that
         * call returns.
         */
        private boolean boolSendOk = false;

        public MyAdapter(Context context_, ArrayList<modelNotify> items) {
            this.context_ = context_;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int i) {
            // ListView recycles a view only for rows of the same type, so a registration row never
            // gets a plain row's view, and the lookups in setNotiConfirm find their widgets.
            return items.get(i).getsFunction().equalsIgnoreCase("request_register") ? 0 : 1;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            modelNotify m = items.get(i);
            int pos = i;
            String function = m.getsFunction();

            // Rows are built only when no recycled view is passed in. Every row is bound each time.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                if (function.equalsIgnoreCase("request_register")) {
                    view = inflater.inflate(R.layout.lv_notify_confirm, null);
                } else {
                    view = inflater.inflate(R.layout.lv_notify_normal, null);
                }
            }
            if (function.equalsIgnoreCase("request_register")) {
                setNotiConfirm(view, m, pos);
            } else {
                // Plain rows only show the function name.
                TextView tv = (TextView) view.findViewById(R.id.txtUnSupport);
                tv.setText(function);
            }

            return view;
        }

        private void setNotiNomal(View view, modelNotify m, int position) {
            final String orgCode, cuacc, status, baseID, notiGID;
            orgCode = m.getsProject();
            cuacc = m.getsCuacc();
            status = m.getsStatus();
            baseID = m.getsBaseID();
            notiGID = m.getsNotiGID();


            TextView tvCuacc = (TextView) view.findViewById(R.id.txtCuacc);
            TextView tvOrgCode = (TextView) view.findViewById(R.id.txtProject);
            TextView tvStatus = (TextView) view.findViewById(R.id.txtStatus);

            tvCuacc.setText(cuacc);
            tvOrgCode.setText(orgCode);
            tvStatus.setText(status);
        }

        /**
         * Binds one registration row on each getView, and again after an answer is sent. The
         * listeners are set on every bind, so a recycled view always answers for the item it
         * currently shows.
         */
        private void setNotiConfirm(View convertView, modelNotify m, int position) {
            final String orgCode, cuacc, status, baseID, notiGID;
            orgCode = m.getsProject();
            cuacc = m.getsCuacc();
            status = m.getsStatus();
            baseID = m.getsBaseID();
            notiGID = m.getsNotiGID();


            TextView tvCuacc = (TextView) convertView.findViewById(R.id.txtCuacc);
            TextView tvOrgCode = (TextView) convertView.findViewById(R.id.txtProject);
            TextView tvStatus = (TextView) convertView.findViewById(R.id.txtStatus);

            tvCuacc.setText(cuacc);
            tvOrgCode.setText(orgCode);
            tvStatus.setText(status);


            Button btAccept = (Button) convertView.findViewById(R.id.btAccept);
            Button btReject = (Button) convertView.findViewById(R.id.btReject);
            // The check ignores case. Any other status, such as "accept" or "reject", hides both
            // buttons.
            if (status.equalsIgnoreCase("request")) {
                btAccept.setVisibility(View.VISIBLE);
                btReject.setVisibility(View.VISIBLE);
                btAccept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // confirmRegister finishes on this thread before boolSendOk is read, so
                        // the flag reflects this press.
                        confirmRegister(cuacc, orgCode, baseID, true, notiGID);
                        // Once sent, the status changes in memory before the row is bound again. The
                        // re-bind then finds a status other than "request" and hides the buttons.
                        if (boolSendOk) {
                            m.setsStatus("accept");
                            setNotiConfirm(convertView, m, position);
                        }
                    }
                });

                btReject.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same steps as Accept, but sends reject_register and marks the row
                        // "reject".
                        confirmRegister(cuacc, orgCode, baseID, false, notiGID);
                        if (boolSendOk) {
                            m.setsStatus("reject");
                            setNotiConfirm(convertView, m, position);
                        }
                    }
                });
            } else {
                btAccept.setVisibility(View.GONE);
                btReject.setVisibility(View.GONE);
            }
        }

        /**
         * Sends the answer for one request and records it in the local store. The dialog ends on
         * one of three messages and closes one second later.
         */
        private void confirmRegister(String cuacc, String orgCode, String baseID, boolean confirm, String notiGID) {
            final ProgressDialog dialog = new ProgressDialog(NotifyListActivity.this);
            dialog.setMessage("Please wait...");
            dialog.show();

            String s_gid = _Global.getGID("request");
            String sMessageResult = "";

            ContentValues oParam = new ContentValues();
            oParam.put("s_target_orgcode", orgCode);
            oParam.put("s_target_gid", notiGID);
            oParam.put("s_target_cuacc", cuacc);
            // The request carries the target user, org and notification id from the row, and the
            // current user's own email and org code from _Global.
            oParam.put("s_cuacc", _Global.getUserEmail());
            oParam.put("s_orgcode", _Global.getOrgCode());
            if (confirm) {
                oParam.put("s_function", "confirm_register");
            } else {
                oParam.put("s_function", "reject_register");
            }

            dbCsgCuacc xData = new dbCsgCuacc(ctx);
            Bundle oBundle = xData.ReqData(s_gid, oParam);
            xData.close();
            // Set only from the send result, so a failed local update below still lets the caller
            // change the row's status in memory.
            boolSendOk = oBundle.getInt("iResult") == 0;

            if (oBundle.getInt("iResult") == 0) {
                dbNotify notify = new dbNotify(ctx);
                ContentValues cv = new ContentValues();
                if (confirm) {
                    // Both status columns get the same answer. The list reads
                    // s_notify_status_client, so after a reload the row shows no buttons.
                    cv.put("s_notify_status_answer", "accept");
                    cv.put("s_notify_status_client", "accept");
                } else {
                    cv.put("s_notify_status_answer", "reject");
                    cv.put("s_notify_status_client", "reject");
                }
                // baseID is the local "_id" read in getNotifyFromDB.
                boolean b = notify.updateByID(baseID, cv);
                if (b) {
                    sMessageResult = "Success...";
                } else {
                    sMessageResult = "Update fail...";
                }
            } else {
                sMessageResult = "ไม่สามารถส่งข้อมูลได้...";
            }
            dialog.setMessage(sMessageResult);
            // A Handler made with no arguments uses the calling thread's looper. The click
            // handlers run on the main thread, so the dialog is dismissed there after 1000 ms.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            }, 1000);
        }
    }

}
