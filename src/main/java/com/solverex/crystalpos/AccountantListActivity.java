/*
 * Lists accounting firms the user can contact. A content-provider request fetches them, and the
 * code polls for the result once a second until it arrives or a timeout passes. The decoded rows
 * go into one shared list: rows with a priority below 5 are placed first by bucket, and the rest
 * are sorted by name. That same list backs the adapter, the search filter and the row-click
 * handler. Each row reads its status from the local recruit table whenever it is drawn, and a
 * 3-second timer redraws the list; accept and cancel write a recruit row, update the role row when
 * the save succeeds, then close the screen. Screen texts come from a translation table, with
 * fallbacks from cvText.
 */
package com.solverex.crystalpos;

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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountantListActivity  extends AppCompatActivity {
    Context ctx;
    View loadMoreView;
    ContentValues cvText;
    /**
     * Rows shown in the list. The polling callback clears and refills it, the adapter and its
     * filter hold this same object, and the row-click handler reads it by position, so a clicked
     * position matches the visible, possibly filtered, order.
     */
    ArrayList<modelAccountant> mXSactHeadList;
    /**
     * Created by the polling callback after a successful lookup and null until then, which is why
     * the search listener and the refresh timer check it first.
     */
    ProjectAdapter mDataAdapter;
    int intStartOffset=0;
    int intLimit=4;
    boolean boolGetDataFromCloud=false;
    boolean boolLoadingInProgress=false;
    boolean refreahPage=false;
    boolean delEvent= false;
    /**
     * Set while a lookup is in flight so a second call is turned away with a toast; the result,
     * empty, error and timeout branches of the lookup set it back to false.
     */
    boolean reqLitecall=false;

    /* progress bar panel of the lookup */
    LinearLayout llRequestGProduct;
    ProgressBar gProdProgressBar;
    ImageView imgRefreshGProduct;

    /* Text view */
    TextView txtCountDown;
    TextView txtErrorMsg;
    /**
     * A new request id for each lookup, kept in a field so the polling callback sends the same id
     * with every poll.
     */
    String strQuestForCuacc;


    /**
     * Adapter over the caller's list without copying it, so later changes to that list show up
     * after notifyDataSetChanged. Such changes include the priority rows prepended after
     * construction and the filter's clear-and-refill.
     */
    public class ProjectAdapter extends BaseAdapter {
        Context context;
        List<modelAccountant> modelAccountantM;

        public ProjectAdapter(Context context, List<modelAccountant> modelAccountants) {
            this.context = context;
            modelAccountantM = modelAccountants;
        }

        @Override
        public int getCount() {
            return modelAccountantM.size();
        }

        @Override
        public Object getItem(int arg0) {
            return modelAccountantM.get(arg0);
        }

        /**
         * The id is the row's index found again with indexOf; if an equal entry appears earlier in
         * the list, that earlier index is returned.
         */
        @Override
        public long getItemId(int pos) {
            return modelAccountantM.indexOf(getItem(pos));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder = null;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final modelAccountant rowItem = (modelAccountant) getItem(position);
            if (view == null) {
                view = inflater.inflate(R.layout.lv_org_acc_list, null);
                holder = new ViewHolder();
                holder.tCode = (TextView) view.findViewById(R.id.textCode);
                holder.tDes = (TextView) view.findViewById(R.id.textName);
                holder.tStatus = (TextView) view.findViewById(R.id.txtMsg);
                holder.tContact = (TextView) view.findViewById(R.id.textContact);
                holder.tTel = (TextView) view.findViewById(R.id.textTel);
                holder.tAccept  = (TextView) view.findViewById(R.id.txtAceept);
                holder.tCancel = (TextView) view.findViewById(R.id.txtCancel);
            }
            if (holder == null) {
                view = inflater.inflate(R.layout.lv_org_acc_list, null);
                holder = new ViewHolder();
                holder.tCode = (TextView) view.findViewById(R.id.textCode);
                holder.tDes = (TextView) view.findViewById(R.id.textName);
                holder.tStatus = (TextView) view.findViewById(R.id.txtMsg);
                holder.tContact = (TextView) view.findViewById(R.id.textContact);
                holder.tTel = (TextView) view.findViewById(R.id.textTel);
                holder.tAccept  = (TextView) view.findViewById(R.id.txtAceept);
                holder.tCancel = (TextView) view.findViewById(R.id.txtCancel);
            }

            // Held in final locals so the click listeners created below can still use this row's
            // values after getView returns.
            final String  orgCode  = rowItem.getsOrgCode();
            final String orgName = rowItem.getsName();

            holder.tCode.setText(orgCode);
            holder.tDes.setText(rowItem.getsName());
            holder.tContact.setText(rowItem.getsContact());
            holder.tTel.setText(rowItem.getsTel());

            dbRecruit  dbRecruitX = new dbRecruit(getApplicationContext());
            String strStatusFromOrg =  dbRecruitX.getStatusFromOrg(orgCode);
            String strStatusClient =  dbRecruitX.getStatusClient(orgCode);

            // Records which status branch applied; only a non-empty value makes the cancel button
            // appear further down.
            String eventAction="";

            holder.tStatus.setText(strStatusFromOrg);
            // Both buttons are hidden first, so a row that matches no branch shows neither, even
            // when the row view is reused.
            holder.tAccept.setVisibility(View.GONE);
            holder.tCancel.setVisibility(View.GONE);


            if ((strStatusFromOrg!=null)){

                // Accept appears only when both sides report accept, ignoring case; for example,
                // organisation 'Accept' with client 'accept' matches.
                if ( (strStatusFromOrg.equalsIgnoreCase("accept") &&  strStatusClient.equalsIgnoreCase("accept")) ){
                    eventAction="accept";
                    holder.tAccept.setVisibility(View.VISIBLE);

                    holder.tAccept.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // start check permision
                            dbUserRole dbUserRolX = new dbUserRole(ctx);
                            // A non-empty result is the code of the firm already registered; in
                            // that case the accept is refused and a dialog shows that code.
                            String strRegisterOrgCode = dbUserRolX.checkAccountingFirm();

                            if (!strRegisterOrgCode.isEmpty()) {

                                AlertDialog.Builder adb = new AlertDialog.Builder(ctx);
                                adb.setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }

                                        });
                                // Returning true consumes every key sent to the dialog; only the
                                // back key also dismisses it.
                                adb.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                    @Override
                                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                                            dialog.dismiss();
                                        }
                                        return true;
                                    }
                                });
                                adb.setTitle(R.string.app_name);
                                adb.setIcon(R.mipmap.ic_launcher);
                                adb.setMessage("ท่านได้เลือกใช้บริการทำบัญชีจาก  " + strRegisterOrgCode + " นี้ไปแล้ว \n" +
                                        "หากต้องการเปลี่ยนผู้ให้บริการ โปรดยกเลิกบริการทำบัญชีจาก " + strRegisterOrgCode + " ก่อน");
                                adb.create().show();

                            }else {
                                // end check permision

                                /* save to dbRecruit and upload to cloud. */
                                dbRecruit dbRecruitX = new dbRecruit(getApplicationContext());
                                // The recruit row starts with an empty message.
                                // PleaseUploadToCloud returns the values to save, and the status
                                // is put on that returned object so InsertRecruit stores it.
                                ContentValues cvRecruitX = new ContentValues();
                                cvRecruitX.put("s_recruit_msg", "");

                                /* update s_org_role_org */
                                dbUserRole dbUserRoleX = new dbUserRole(ctx);
                                ContentValues cvUserRole = new ContentValues();
                                cvUserRole.put("s_orgcode", _Global.getOrgCode());
                                cvUserRole.put("s_cuacc", _Global.getUserEmail());
                                cvUserRole.put("s_org_role_org", orgCode);
                                cvUserRole.put("s_org_role_role", "accounting firm");
                                cvUserRole.put("s_org_role_status", "active");

                                cvRecruitX = dbRecruitX.PleaseUploadToCloud(cvRecruitX);
                                /* case admin return accept as the action */
                                cvRecruitX.put("s_recruit_status", "admin_accept");
                                // InsertRecruit returns the new row id. AfterSaveTransaction runs
                                // either way, but the role row is only switched to this firm as an
                                // active accounting firm when the id is positive.
                                long lid = dbRecruitX.InsertRecruit(orgCode, cvRecruitX);
                                dbRecruitX.AfterSaveTransaction();

                                if (lid > 0) {
                                    dbUserRoleX.UpdateOrgRole(orgCode, _Global.getOrgCode(), cvUserRole);
                                }

                                Toast.makeText(ctx, "admin accept success.", Toast.LENGTH_LONG).show();

                                // The screen closes after accepting, so the list is not redrawn
                                // with the new status.
                                finish();
                            }
                        }

                    });

                    // The raw organisation status set earlier is replaced by a label for each
                    // known client status; an unknown client status is shown as it is.
                    holder.tStatus.setText("ตอบรับ");

                }else if(strStatusClient.equalsIgnoreCase("request"))  {
                    eventAction="request";
                    holder.tStatus.setText("ร้องขอ");

                } else if(strStatusClient.equalsIgnoreCase("admin_accept"))  {
                    eventAction="admin_accept";
                    holder.tStatus.setText("ใช้บริการ");
                }else{
                    holder.tStatus.setText(strStatusClient);

                }


                // Only the accept, request and admin_accept branches set eventAction, so cancel is
                // offered only in those three states.
                if (!eventAction.isEmpty()) {
                    holder.tCancel.setVisibility(View.VISIBLE);
                    holder.tCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // start check permision
                            dbUserRole dbUserRoleX0 = new dbUserRole(ctx);
                            // The comparison below ignores case, so a registered code 'ab01' still
                            // allows cancelling the row 'AB01'.
                            String strRegisterOrgCode = dbUserRoleX0.checkAccountingFirm();

                            /* only the registered firm itself (or nobody) may be cancelled */
                            if (strRegisterOrgCode.isEmpty() || strRegisterOrgCode.equalsIgnoreCase(orgCode)) {

                                final AlertDialog.Builder adb = new AlertDialog.Builder(ctx);
                                adb.setPositiveButton("Yes",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                                /* save to dbRecruit and upload to cloud. */
                                                dbRecruit dbRecruitX = new dbRecruit(getApplicationContext());
                                                ContentValues cvRecruitX = new ContentValues();
                                                cvRecruitX.put("s_recruit_msg", "");
                                                /* update s_org_role_org */

                                                dbUserRole dbUserRoleX = new dbUserRole(ctx);
                                                ContentValues cvUserRole = new ContentValues();
                                                cvUserRole.put("s_orgcode", _Global.getOrgCode());
                                                cvUserRole.put("s_cuacc", _Global.getUserEmail());
                                                cvUserRole.put("s_org_role_org", orgCode);
                                                cvUserRole.put("s_org_role_role", "accounting firm");

                                                cvRecruitX = dbRecruitX.PleaseUploadToCloud(cvRecruitX);

                                                /* an active service becomes inactive, anything else is cancelled */
                                                String   eventAction="cancel";
                                                if(strStatusClient.equalsIgnoreCase("admin_accept")) {
                                                    eventAction="inactive";
                                                }

                                                // The same value goes to the recruit row and to the
                                                // role row. The role row is only written below when
                                                // the client status was admin_accept, which means it
                                                // is set to inactive.
                                                cvRecruitX.put("s_recruit_status", eventAction);
                                                cvUserRole.put("s_org_role_status", eventAction);
                                                long lid = dbRecruitX.InsertRecruit(orgCode, cvRecruitX);


                                                dbRecruitX.AfterSaveTransaction();

                                                if ( (lid > 0) &&  strStatusClient.equalsIgnoreCase("admin_accept")  ) {
                                                    dbUserRoleX.UpdateOrgRole(orgCode, _Global.getOrgCode(), cvUserRole);
                                                }

                                                Toast.makeText(ctx, "admin cancel.", Toast.LENGTH_LONG).show();
                                                dialog.dismiss();
                                                finish();

                                            }

                                        });

                                // No leaves both tables untouched and keeps the screen open.
                                adb.setNegativeButton("No",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                                dialog.dismiss();
                                            }

                                        });


                                adb.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                    @Override
                                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                                            dialog.dismiss();
                                        }
                                        return true;
                                    }
                                });
                                adb.setTitle(R.string.app_name);
                                adb.setIcon(R.mipmap.ic_launcher);

                                // The message follows the client status. These three cases cover
                                // every row where cancel is shown, because eventAction is only set
                                // when the client status is accept, request or admin_accept.
                                if ( strStatusClient.equalsIgnoreCase("admin_accept") ) {
                                    adb.setMessage("ท่านต้องการยกเลิกทำบัญชีจาก  " + orgName + " ใช่หรือไม่ ");
                                }else if ( strStatusClient.equalsIgnoreCase("request") ) {
                                    adb.setMessage("ท่านต้องการยกเลิกขอทำบัญชีจาก  " + orgName  + " ใช่หรือไม่ ");
                                }else if ( strStatusClient.equalsIgnoreCase("accept") ) {
                                    adb.setMessage("ท่านต้องการยกเลิกการยืนยันทำบัญชีจาก  " + orgName  + " ใช่หรือไม่ ");
                                }

                                adb.create().show();


                            } else {
                                // Reached when a different firm is registered, so the cancel is
                                // refused with an explanation.
                                AlertDialog.Builder adb = new AlertDialog.Builder(ctx);
                                adb.setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }

                                        });
                                adb.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                    @Override
                                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                                            dialog.dismiss();
                                        }
                                        return true;
                                    }
                                });
                                adb.setTitle(R.string.app_name);
                                adb.setIcon(R.mipmap.ic_launcher);
                                adb.setMessage("ท่านได้เลือกใช้บริการทำบัญชีจาก  " + orgName + " นี้ไปแล้ว \n" +
                                        "หากต้องการเปลี่ยนผู้ให้บริการ โปรดยกเลิกบริการทำบัญชีจาก " + orgName + " ก่อน");
                                adb.create().show();


                            }

                            // end if

                        }

                    });


                }




            }

            return view;
        }

        /**
         * The filter is built once per adapter, on first use, and snapshots the list at that
         * moment; each new lookup creates a new adapter and therefore a new filter.
         */
        public Filter getFilter() {
            if (userFilter == null)
                userFilter = new AccountantFilter(this, modelAccountantM);
            return userFilter;
        }

        AccountantFilter userFilter;


        /**
         * Filters against a copy taken when it was built. Clearing the adapter's list in
         * publishResults therefore loses no rows, and an empty query brings all of them back.
         */
        private class AccountantFilter extends Filter {
            private final ProjectAdapter adapter;
            private final List<modelAccountant> originalList;
            private final List<modelAccountant> filteredList;

            private AccountantFilter(ProjectAdapter adapter, List<modelAccountant> originalList) {
                this.adapter = adapter;
                this.originalList = new LinkedList<>(originalList);
                this.filteredList = new ArrayList<>();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                filteredList.clear();
                final FilterResults results = new FilterResults();
                // An empty query returns the whole snapshot, so clearing the search box restores
                // the full list in its original order.
                if (constraint.length() == 0) {
                    filteredList.addAll(originalList);
                } else {
                    // The query is lower-cased, trimmed and matched as a substring; for example, '
                    // Tax ' becomes 'tax' and matches a name such as 'City Tax Co'.
                    final String filterPattern = constraint.toString().toLowerCase().trim();
                    for (final modelAccountant userItem : originalList) {
                        // Rows whose code and name are both null are skipped. A single null field
                        // is treated as empty text so the other field can still match.
                        if ((userItem.getsOrgCode() != null) || (userItem.getsName() != null)) {

                            String  tempgetsOrgCode ="";
                            String tempgetsName ="";
                            if (userItem.getsOrgCode()!=null){
                                tempgetsOrgCode = userItem.getsOrgCode();
                            }
                            if (userItem.getsName()!=null){
                                tempgetsName = userItem.getsName();
                            }

                            // match on org code or name
                            if ((tempgetsOrgCode.toLowerCase().contains(filterPattern)) || (tempgetsName.toLowerCase().contains(filterPattern))) {
                                filteredList.add(userItem);
                            }

                        }
                    }
                }
                // filteredList is reused across runs and cleared at the start of each one.
                results.values = filteredList;
                results.count = filteredList.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Clears the adapter's list, which is also the activity's list, then copies the
                // results in; null results leave it empty.
                adapter.modelAccountantM.clear();
                if (results.values!=null) {

                    adapter.modelAccountantM.addAll((ArrayList<modelAccountant>) results.values);
                }
                adapter.notifyDataSetChanged();
            }
        }

        private class ViewHolder {
            TextView tCode;
            TextView tDes;
            TextView tContact;
            TextView tTel;
            TextView tStatus;
            TextView tAccept;
            TextView tCancel;
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_list_project);
        setTitle("SMEs สนใจติดต่อผู้ทำบัญชี");
        ctx = this;
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // setCvTextDefault must run before getTranslateFromDb because the translation step reads
        // its fallback texts from cvText.
        setCvTextDefault();
        getTranslateFromDb();

        // The list must exist before LoadItemFromCloud, because the polling callback clears and
        // fills it.
        mXSactHeadList = new ArrayList<modelAccountant>();
        /* Load items to view from cloud */
        LoadItemFromCloud();
        SearchView searchView = (SearchView) findViewById(R.id.searchView);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }
            @Override
            public boolean onQueryTextChange(String s) {
                // Each change to the query re-filters the list. Before the first lookup finishes
                // there is no adapter, so the text is ignored; returning false leaves the default
                // handling to SearchView.
                if (mDataAdapter != null) {
                    mDataAdapter.getFilter().filter(s);
                }
                return false;
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the periodic redraw each time the screen comes to the front; the first run
        // happens 3 seconds later.
        TimerRefresh();
    }

    private void TimerRefresh() {
        // isRefresh keeps the repeating refresh from being posted twice. onPause clears the flag
        // and removes the callback, and onResume posts it again.
        if (!isRefresh) {
            isRefresh = true;
            timerHandler.postDelayed(timerRunnable, 3000);
        }
    }

    final Handler timerHandler = new Handler();
    /**
     * Each run redraws the rows, which makes getView read the recruit statuses again, then posts
     * itself again 3 seconds later while isRefresh stays true. A run after onPause cleared the
     * flag ends the cycle.
     */
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            if (isRefresh) {
                if (mDataAdapter != null) {
                    mDataAdapter.notifyDataSetChanged();
                }
                timerHandler.postDelayed(this, 3000);
            }
        }
    };

    @Override
    public void  onPause(){
        super.onPause();
        isRefresh = false;
        timerHandler.removeCallbacks(timerRunnable);
    }


    /**
     * Request code for opening the firm detail screen from a row; onActivityResult matches it.
     */
    final int REGISTER_PROJECT = 2;
    boolean isRefresh = false;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String strResultPlayerId;
        switch (requestCode) {
            case REGISTER_PROJECT:
                // Only an OK result whose s_project_name extra equals 'success' (any case) also
                // closes this screen; other results leave the list open.
                if (resultCode == RESULT_OK) {
                    strResultPlayerId = data.getStringExtra("s_project_name");
                    if ((strResultPlayerId != null) && (strResultPlayerId.equalsIgnoreCase("success"))) {
                        finish();
                    }
                }

                break;

        }
    }

    /**
     * Public handler taking a View, used to retry the lookup; reqLitecall turns away a retry while
     * a lookup is running.
     */
    public void onClickRequesListCuacc(View v) {
        LoadItemFromCloud();
    }

    /**
     * Shows the progress panel, sends a lookup request through the content provider, then polls
     * for the result once a second on the main thread. Returns false when the key is missing, the
     * time check fails, a lookup is already running or the call throws. Returns true once the
     * request is sent, before any data arrives, and also when the first reply is null.
     */
    private boolean LoadItemFromCloud() {
        llRequestGProduct = (LinearLayout) findViewById(R.id.llRequestGProduct);
        gProdProgressBar = (ProgressBar) findViewById(R.id.progressWebConnect);
        imgRefreshGProduct = (ImageView) findViewById(R.id.imageRefreshGProduct);
        txtCountDown = (TextView) findViewById(R.id.textCountDown);
        txtErrorMsg = (TextView) findViewById(R.id.textErrorMsg);

        gProdProgressBar.setVisibility(View.VISIBLE);
        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
        txtErrorMsg.setVisibility(View.VISIBLE);
        txtErrorMsg.setText("Searching...");
        imgRefreshGProduct.setVisibility(View.GONE);
        llRequestGProduct.setVisibility(View.VISIBLE);

        String strSecureKey = CsgProviderHelper.getSecureKey();
        // With no secure key nothing is sent and reqLitecall is left unchanged.
        if (strSecureKey.isEmpty()) {
            return false;
        }
        Bundle args = new Bundle();

        // When this check fails, the refresh image is shown so the user can try again.
        if (!ValidateAutomaticTime.checkAutomaticTime(this)) {
            txtErrorMsg.setText("No internet...");
            imgRefreshGProduct.setVisibility(View.VISIBLE);
            return false;
        }

        if (reqLitecall) {
            Toast.makeText(this, "กำลัง Download", Toast.LENGTH_LONG).show();
            return false;
        }
        // Set only after the checks above, so their early returns never leave the guard set.
        reqLitecall = true;

        strQuestForCuacc = _Global.getGID("request"); // unique event id

        args.putString("package_name", _Global.getPackageName());
        args.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
        args.putString("s_quest_num", strQuestForCuacc);
        args.putString("s_priority", "000");
        args.putString("s_cuacc", _Global.getUserEmail());
        args.putString("s_orgcode", _Global.getOrgCode());
        args.putString("s_function", "s_get_orgmember_acc_list");
        Uri dunrmb;
        String database_name = "REQ_LOOKUP_LITE_CALL";
        // The request name goes both into the URI path and into the call's method, with the secure
        // key as the argument.
        dunrmb = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + database_name);

        try {

            Bundle response = null;
            response = getContentResolver().call(dunrmb, database_name, strSecureKey, args);

            // With a null reply no polling starts; the refresh image is shown and the guard is
            // released.
            if (response == null) {
                gProdProgressBar.setVisibility(View.GONE);
                imgRefreshGProduct.setVisibility(View.VISIBLE);
                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                reqLitecall = false;
                return true;
            }

            // poll for the result until the timeout runs out
            final long lStartTimeLoop = System.currentTimeMillis();
            // Posted to the main looper so the callback can update views directly. Each retry
            // reuses the same Runnable and the start time captured above.
            final Handler customHandler = new Handler(Looper.getMainLooper());
            customHandler.post(new Runnable() {
                @Override
                public void run() {
                    String strSecureKey = CsgProviderHelper.getSecureKey();
                    Uri dunrmb = null;
                    String database_name = "GET_DOWNLOADING_DATA";
                    dunrmb = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + database_name);

                    Bundle args = new Bundle();
                    args.putString("s_quest_num", strQuestForCuacc);
                    args.putString("s_cuacc", _Global.getUserEmail());
                    args.putString("s_orgcode", _Global.getOrgCode());

                    Bundle response;
                    try {
                        // Any exception from the poll is handled like a null reply: an error
                        // message is shown and polling stops.
                        response = getContentResolver().call(dunrmb, database_name, strSecureKey, args);
                    } catch (Exception e) {
                        response = null;
                    }
                    if (response == null) {
                        gProdProgressBar.setVisibility(View.GONE);
                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");

                        reqLitecall = false;

                    } else if (response.getInt("iResult") == 0) {
                        gProdProgressBar.setVisibility(View.GONE);
                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        llRequestGProduct.setVisibility(View.VISIBLE);
                        txtCountDown.setVisibility(View.GONE);
                        txtErrorMsg.setText(getResources().getString(R.string.respond_ok));

                        String jsonstrdat = response.getString("ja_list_data");
                        // the server may respond with a null value
                        if (jsonstrdat == null) {
                            txtCountDown.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                            reqLitecall = false;
                            return;
                        }


                        // An empty array string is treated as no results before any parsing.
                        if (jsonstrdat.equalsIgnoreCase("[]")) {
                            gProdProgressBar.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                            reqLitecall = false;
                            return;
                        }

                        int jobCount = 0;

                        try {

                            // Expected shape: an array whose first object holds
                            // _plain_app_upload_field, an object whose first key maps to an array
                            // of row strings. Only that first key is read.
                            JSONArray jArray = new JSONArray(jsonstrdat);
                            JSONObject jsonTempList = jArray.getJSONObject(0);
                            JSONObject table = null;
                            JSONArray appRows = null;

                            if (jArray.length() > 0) {

                                table = (JSONObject) jsonTempList.get("_plain_app_upload_field");
                                Iterator<?> tkeys = table.keys();
                                if (tkeys.hasNext()) {
                                    String tKey = (String) tkeys.next();  // first key only
                                    appRows = (JSONArray) table.get(tKey);

                                    jobCount = appRows.length();

                                }
                            }

                            // the list is only built when a data array was found
                            if (appRows != null) {
                                // a refresh replaces the rows of the last lookup
                                mXSactHeadList.clear();
                                /* buckets for priorities 0..4, everything else goes to the name-sorted list */
                                ArrayList<ArrayList<modelAccountant>> aXmsgcontvacAu = new ArrayList<ArrayList<modelAccountant>>();
                                for (int msg = 0; msg < 5; msg++) {
                                    aXmsgcontvacAu.add(msg, new ArrayList<modelAccountant>());
                                }

                                String orgmember, orgcode, orgcodename;

                                // Each row is decoded twice. The row string yields an orgmember
                                // value, which is itself decoded to get the target fields and the
                                // priority; rows without orgmember are skipped.
                                for (int i = 0; i < jobCount; i++) {

                                    ContentValues cvItem = new ContentValues();
                                    orgmember = appRows.getString(i);
                                    cvItem = new CsgProviderHelper().toContentValues(orgmember);  //decode json string of the row

                                    orgmember = cvItem.getAsString("orgmember");
                                    if (orgmember == null) {
                                        orgmember = "";
                                    }

                                    if (!(orgmember.isEmpty())) {
                                        cvItem = new CsgProviderHelper().toContentValues(orgmember);
                                        orgcode = cvItem.getAsString("target_orgcode");
                                        orgcodename = cvItem.getAsString("target_company_name");
                                        String contacts = cvItem.getAsString("target_company_contact");
                                        String tels = cvItem.getAsString("target_company_tel");
                                        String company_fax = cvItem.getAsString("target_company_fax");
                                        // Priority is parsed from text. Values below 5 go to their
                                        // bucket and others go to the main list; for example,
                                        // priority 2 lands in bucket 2 and priority 7 in the
                                        // name-sorted list.
                                        int prior = Integer.valueOf(cvItem.getAsString("priority"));
                                        modelAccountant testList = new modelAccountant(orgcode, orgcodename, contacts, tels, company_fax);
                                        if (prior < 5) {

                                            aXmsgcontvacAu.get(prior).add(testList);
                                        } else {

                                            mXSactHeadList.add(testList);
                                        }

                                    }
                                }

                                // Only the non-bucket rows are sorted by name, before the bucket
                                // rows are added in front of them.
                                Collections.sort(mXSactHeadList, (modelAccountant f1, modelAccountant f2)
                                        -> f1.getsName().compareTo(f2.getsName()));

                                // The adapter is built on the list before the bucket rows are
                                // inserted; because it shares the list object, the inserted rows
                                // still appear.
                                mDataAdapter = new ProjectAdapter(ctx, mXSactHeadList);

                                // put the priority buckets in front of the list, lowest priority number first
                                for (int j = 4; j >= 0; j--) {

                                    // Each bucket is inserted at index 0 from its last item down,
                                    // and buckets go from 4 down to 0, which leaves bucket 0 first
                                    // in its sorted order. Example: bucket 0 = [A, B], bucket 1 =
                                    // [C], rest = [X]; bucket 1 gives [C, X], then B and A give
                                    // [A, B, C, X].
                                    Collections.sort(aXmsgcontvacAu.get(j), (modelAccountant f1, modelAccountant f2)
                                            -> f1.getsPriority().compareTo(f2.getsPriority()));
                                    int len = (aXmsgcontvacAu.get(j).size()) - 1;
                                    for (int p = len; p >= 0; p--) {
                                        mXSactHeadList.add(0, aXmsgcontvacAu.get(j).get(p));

                                    }
                                }

                                ListView lView = (findViewById(R.id.listViewProject));
                                lView.setAdapter(mDataAdapter);
                                // Positions index mXSactHeadList directly, which is the list the
                                // adapter shows, so they still point at the right row after
                                // filtering.
                                lView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {

                                        String strInviteCode;

                                        dbUserRole dbUserRoleX0 = new dbUserRole(ctx);


                                        // start check permision

                                        String strRegisterOrgCode = dbUserRoleX0.checkAccountingFirm();

                                        // With no firm registered, the row's code, name, contact
                                        // and phone go to the detail screen, opened for a result
                                        // with REGISTER_PROJECT. Otherwise a dialog names the firm
                                        // already registered.
                                        if (strRegisterOrgCode.isEmpty()) {
                                            strInviteCode = mXSactHeadList.get(position).getsOrgCode();
                                            String strTarget_orgcode_name = mXSactHeadList.get(position).getsName();
                                            String strTarget_company_tel =  mXSactHeadList.get(position).getsTel();
                                            Intent intent = new Intent(ctx, CompanyAccountantActivity.class);
                                            intent.putExtra("target_orgcode", strInviteCode);
                                            intent.putExtra("target_orgcode_name", strTarget_orgcode_name);
                                            intent.putExtra("target_company_contact", mXSactHeadList.get(position).getsContact());
                                            intent.putExtra("target_company_tel", strTarget_company_tel);
                                            startActivityForResult(intent, REGISTER_PROJECT);

                                        } else {
                                            AlertDialog.Builder adb = new AlertDialog.Builder(ctx);
                                            adb.setPositiveButton("OK",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }

                                                    });
                                            adb.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                                @Override
                                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                                                        dialog.dismiss();
                                                    }
                                                    return true;
                                                }
                                            });
                                            adb.setTitle(R.string.app_name);
                                            adb.setIcon(R.mipmap.ic_launcher);

                                            adb.setMessage("ท่านได้เลือกใช้บริการทำบัญชีจาก  " + strRegisterOrgCode + " นี้ไปแล้ว \n" +
                                                    "หากต้องการเปลี่ยนผู้ให้บริการ โปรดยกเลิกบริการทำบัญชีจาก " + strRegisterOrgCode + " ก่อน");
                                            adb.create().show();

                                        }


                                        // end check permision


                                    }
                                });
                            }

                            // The panel is hidden after parsing. Malformed JSON throws before this
                            // line, so the panel then stays visible.
                            llRequestGProduct.setVisibility(View.GONE);

                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Cleared on both the parsed and the failed-parse paths, so the next
                        // refresh is allowed.
                        reqLitecall = false;


                        // A data array with no rows, or no data array at all, shows the not-found
                        // message. If rows existed but none had an orgmember, jobCount is still
                        // above 0 and this branch is skipped.
                        if (jobCount == 0) {

                            gProdProgressBar.setVisibility(View.GONE);
                            txtCountDown.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                            reqLitecall = false;
                            return;
                        }
                    } else {

                        // keep waiting while the result is not ready yet
                        if (response.getInt("iResult") != 0) {

                            // A non-empty s_err_msg is shown while waiting, but polling continues
                            // until the timeout.
                            if (response.getString("s_err_msg") != null && !response.getString("s_err_msg").isEmpty()) {
                                String strErrMsg = response.getString("s_err_msg");
                                Log.d("error_msg", response.getString("s_err_msg"));
                                txtErrorMsg.setText(strErrMsg);
                            }
                        }
                        // The remaining seconds come from the start time. For example, with a
                        // timeout of 30 and 12.4 s elapsed, 12400 / 1000 = 12, so 18 is shown, and
                        // the next poll runs a second later.
                        if (System.currentTimeMillis() - lStartTimeLoop < (_Global.intGCM_Timeout * 1000)) {
                            int curElapState = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                            txtCountDown.setText(String.valueOf(curElapState).trim());
                            txtCountDown.setVisibility(View.VISIBLE);
                            customHandler.postDelayed(this, 1000); // rerun
                        } else {
                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                            // After a timeout, the wait for the next lookup grows by intGCM_UP
                            // whenever it is below intGCM_MaxTimeout. It can therefore end up to
                            // one step above that limit; for example, 55 plus 10 with a limit of
                            // 60 gives 65.
                            if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout)
                                _Global.intGCM_Timeout += _Global.intGCM_UP;

                            reqLitecall = false;
                        }
                    }
                }
            }); // end function
        } catch (IllegalArgumentException e) {
            gProdProgressBar.setVisibility(View.GONE);
            imgRefreshGProduct.setVisibility(View.VISIBLE);
            txtErrorMsg.setText(getResources().getString(R.string.respond_servererror));
            reqLitecall = false;
            return false;
        } catch (Exception e) {
            gProdProgressBar.setVisibility(View.GONE);
            imgRefreshGProduct.setVisibility(View.VISIBLE);
            txtErrorMsg.setText(getResources().getString(R.string.respond_servererror));
            reqLitecall = false;
            return false;
        }

        // True means the request went out; the data arrives later through the callback.
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's Up button behaves like back.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Default texts keyed by view id name; getTranslateFromDb passes the matching entry to genView
     * as the fallback.
     */
    private void setCvTextDefault() {

        cvText = new ContentValues();
        cvText.put("txtRegister", "รายการผู้รับทำบัญชี");
    }

    /**
     * Reads this screen's translated texts in the user's language and applies each one to the view
     * whose id name matches. With no rows, or fewer than six, it generates them and reads again
     * before applying.
     */
    private void getTranslateFromDb() {
        dbUserProfile dbUserProfileX = new dbUserProfile(this);
        String s_lang = dbUserProfileX.getMyLanguage();

        dbTranslate dbTranslateX = new dbTranslate(this);
        Cursor cursor = dbTranslateX.getAllItemFromActivity("REG_ORG_LIST_ACTIVITY", s_lang);

        // With no cursor nothing is applied and the screen keeps the texts from its layout.
        if (cursor == null) {
            dbTranslateX.close();
            return;
        }
        cursor.moveToFirst();
        int recCount = cursor.getCount();
        if (recCount > 0) {
            if (recCount < 6) {  // too few text items, regenerate them
                dbTranslateX.genTextFromListRegOrgList(null);
                dbTranslateX.genEmptyTextListRegOrgList(s_lang);

                /* read the items again */
                cursor.close();
                cursor = dbTranslateX.getAllItemFromActivity("REG_ORG_LIST_ACTIVITY", s_lang);
                cursor.moveToFirst();
                recCount = cursor.getCount();

            }
            for (int i = 0; i < recCount; i++) {
                String s_translate_item_r_id = cursor.getString(cursor.getColumnIndex("s_translate_item_r_id"));
                String s_translate_item_text = cursor.getString(cursor.getColumnIndex("s_translate_item_text"));
                String s_translate_item_type = cursor.getString(cursor.getColumnIndex("s_translate_item_type"));

                // getIdentifier returns 0 for an unknown name, so rows that name no view id in
                // this package are skipped.
                int resID = getResources().getIdentifier(s_translate_item_r_id, "id", getPackageName());
                if (resID > 0) {
                    View b = getWindow().getDecorView();
                    dbTranslateX.genView(this, b, resID, s_translate_item_text, s_translate_item_type, s_translate_item_r_id, s_lang, "REG_ORG_LIST_ACTIVITY", cvText.getAsString(s_translate_item_r_id));
                }
                cursor.moveToNext();
            }

        } else {

            dbTranslateX.genTextFromListRegOrgList(null);
            dbTranslateX.genEmptyTextListRegOrgList(s_lang);
            /* read the items again */
            cursor.close();
            cursor = dbTranslateX.getAllItemFromActivity("REG_ORG_LIST_ACTIVITY", s_lang);
            if (cursor != null) {
                cursor.moveToFirst();
                recCount = cursor.getCount();

                for (int i = 0; i < recCount; i++) {
                    String s_translate_item_r_id = cursor.getString(cursor.getColumnIndex("s_translate_item_r_id"));
                    String s_translate_item_text = cursor.getString(cursor.getColumnIndex("s_translate_item_text"));
                    String s_translate_item_type = cursor.getString(cursor.getColumnIndex("s_translate_item_type"));

                    int resID = getResources().getIdentifier(s_translate_item_r_id, "id", getPackageName());
                    if (resID > 0) {
                        View b = getWindow().getDecorView();
                        dbTranslateX.genView(this, b, resID, s_translate_item_text, s_translate_item_type, s_translate_item_r_id, s_lang, "REG_ORG_LIST_ACTIVITY", cvText.getAsString(s_translate_item_r_id));
                    }
                    cursor.moveToNext();
                }
            }
        }

        cursor.close();
        dbTranslateX.close();
    }

}
