/*
 * Asks an external content provider for the organisations open to the current user, waits for the
 * answer by polling on the main thread, and shows the rows in a list. LoadItemFromCloud submits
 * the lookup under a fresh request id. A Runnable then queries the result method once a second
 * until data arrives, an error comes back, or the timeout passes. The reqLitecall flag blocks
 * overlapping requests. Tapping a row opens RegisterOrgActivity, and a "success" reply from it
 * closes this screen.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrgListActivity extends AppCompatActivity {
    /**
     * Holds this activity so the anonymous poll Runnable and click listener can build the adapter
     * and Intent, since inside them this refers to the inner object.
     */
    Context ctx;
    int intStartOffset = 0;
    int intLimit = 4;
    boolean boolGetDataFromCloud = false;
    View loadMoreView;
    boolean boolLoadingInProgress = false;
    boolean refreahPage=false;
    boolean delEvent=false;

    /**
     * These status widgets are looked up again on each LoadItemFromCloud call, before any poll
     * runs, so the Runnable can use them directly.
     */
    ProgressBar gProdProgressBar;
    ImageView imgRefreshGProduct;
    LinearLayout llRequestGProduct;
    TextView txtCountDown;
    TextView txtErrorMsg;

    /**
     * Identifies the pending lookup to the provider; it is sent with the submit call and again
     * with every result query.
     */
    String strQuestForCuacc;
    /**
     * True from the moment a request id is taken until the poll reaches a final state; while it is
     * true, a new LoadItemFromCloud only shows a toast.
     */
    boolean reqLitecall = false;
    /**
     * The main-looper Handler of the latest request, kept so onDestroy can drop a queued poll
     * before it touches views of a destroyed activity.
     */
    Handler pollHandler;
    /**
     * Rows shown in the list; the adapter and the click listener share this same list object, so
     * clearing and refilling it changes what both see.
     */
    ArrayList<modelProject> mXSactHeadList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);

        setContentView(R.layout.activity_list_project);

        ctx = this;

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        // Clicks on the up arrow arrive in onOptionsItemSelected as android.R.id.home, where they
        // act as Back.
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true); //for arrow

        // Created before the first lookup so the poll can clear and fill it.
        mXSactHeadList = new ArrayList<>();

        // The first lookup starts at once; later ones come only from onClickRequesListCuacc.
        LoadItemFromCloud();
    }


    /**
     * Request code that ties RegisterOrgActivity's reply back to onActivityResult.
     */
    final int REGISTER_PROJECT = 2;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with an s_project_name of "success", in any letter case, closes the list;
        // any other reply leaves it open for another choice.
        if (requestCode == REGISTER_PROJECT && resultCode == RESULT_OK) {
            String s = data.getStringExtra("s_project_name");
            if (s != null &&  s.equalsIgnoreCase("success")) {
                finish();
            }
        }
    }
    /**
     * Retry entry point; it runs a new lookup, which is refused with a toast while one is still in
     * flight.
     */
    public void onClickRequesListCuacc(View view) {
        LoadItemFromCloud();
    }

    /**
     * Returns false when there is no secure key, when a request is already running, or when the
     * submit call throws. It returns true otherwise, even after a null submit result. The list
     * itself is filled later by the poll, not by this return.
     */
    private boolean LoadItemFromCloud(){
        llRequestGProduct = (LinearLayout) findViewById(R.id.llRequestGProduct);
        gProdProgressBar = (ProgressBar) findViewById(R.id.progressWebConnect);
        imgRefreshGProduct = (ImageView) findViewById(R.id.imageRefreshGProduct);
        txtCountDown = (TextView) findViewById(R.id.textCountDown);
        txtErrorMsg    = (TextView)findViewById(R.id.textErrorMsg);
        String secureKey = CsgProviderHelper.getSecureKey();

        //------------------------------------ Secure Key
        if(secureKey.isEmpty()){return false;}
        // The empty-key check above returns before reqLitecall is set or any view changes, so a
        // later call can still try.
        Bundle reqParam = new Bundle();

        //-------------------------------------------reqLitecall
        if (reqLitecall) {
            // A second tap while waiting only shows this toast; it neither starts a new request
            // nor resets the countdown.
            Toast.makeText(this,"กำลัง Download", Toast.LENGTH_LONG).show();
            return false;
        }
        // Set before the provider call. Every final branch below, including the exception handler,
        // sets it back to false.
        reqLitecall = true;
        // A fresh request id is taken once the busy check passes. The polling loop reads this
        // field rather than a captured copy.
        strQuestForCuacc = _Global.getGID("request");

        gProdProgressBar.setVisibility(View.VISIBLE);
        // The countdown starts at the full timeout in seconds, for example 30 when intGCM_Timeout
        // is 30; the poll lowers it each second.
        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
        txtErrorMsg.setVisibility(View.VISIBLE);
        txtErrorMsg.setText("Searching..."); // "ค้นหา..."
        imgRefreshGProduct.setVisibility(View.GONE);
        llRequestGProduct.setVisibility(View.VISIBLE);

        reqParam.putString("package_name", _Global.getPackageName());
        reqParam.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
        reqParam.putString("s_quest_num", strQuestForCuacc);
        reqParam.putString("s_priority", "000");
        reqParam.putString("s_cuacc", _Global.getUserEmail());
        reqParam.putString("s_orgcode", _Global.getOrgCode());
        // s_function picks the organisation account list; s_quest_num is the id the poll later
        // uses to fetch the answer.
        reqParam.putString("s_function", "s_get_org_acc_list");
        //----------------------------------------call function / Lookup
        Uri uriFl = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
        try {
            // This call only submits the request. A non-null bundle counts as accepted and its
            // contents aren't read; the data comes from REQ_LOOKUP_LITE_RESULT.
            Bundle result = getContentResolver().call(uriFl, "REQ_LOOKUP_LITE_CALL", secureKey, reqParam);
            if (result == null) {
                gProdProgressBar.setVisibility(View.GONE);
                imgRefreshGProduct.setVisibility(View.VISIBLE);
                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");/*ตอบสนอง*/
                reqLitecall = false;
            } else {
                // Start time for the timeout; each poll compares the current time against it.
                final long lStartTimeLoop = System.currentTimeMillis();
                // Runs every poll on the UI thread, so each synchronous provider call blocks the
                // UI until the provider answers.
                final Handler handler = new Handler(Looper.getMainLooper());
                pollHandler = handler;
                // poll the provider for the result until it arrives or the timeout passes
                handler.post(new Runnable() {
                    public void run() {
                        Bundle res;
                        // Each poll reads the key again and builds a new bundle that carries only
                        // the request id and the user email.
                        String secureKey = CsgProviderHelper.getSecureKey();
                        Bundle reqParam = new Bundle();
                        reqParam.putString("s_quest_num", strQuestForCuacc);
                        reqParam.putString("s_cuacc", _Global.getUserEmail());
                        Uri uriFl = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
                        try {
                            // Any exception here becomes a null result, which ends polling with
                            // the same "(rn)" server-error state as an empty answer.
                            res = getContentResolver().call(uriFl, "REQ_LOOKUP_LITE_RESULT", secureKey, reqParam);
                        } catch (Exception e) {
                            res = null;
                        }

                        if (res == null) {
                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(rn)");/*ตอบสนอง*/
                            reqLitecall = false;
                            return ;
                        }
                        // iResult 8 ends polling as "table not found"; 0 carries data; -3 means
                        // not ready yet. Any other value ends the request as a server error.
                        if (res.getInt("iResult") == 8) {
                            Toast.makeText(getApplicationContext(), "Lookup GProduct not found...", Toast.LENGTH_LONG).show();
                            gProdProgressBar.setVisibility(View.GONE);
                            txtCountDown.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));/*ไม่พบฐานข้อมูล*/
                            reqLitecall = false;
                            return ;
                        }
                        if (res.getInt("iResult") == 0) {
                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_ok));/*ใช้ได้ */
                            // The payload is a JSON string, not a parsed structure.
                            String strProduct_json_list = res.getString("ja_list_data");

                            //-------------------some error
                            if (strProduct_json_list == null) {
                                txtCountDown.setVisibility(View.GONE);
                                llRequestGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");/*ตอบสนอง*/
                                reqLitecall = false;
                                return ;
                            }
                            // An exact empty JSON array means no organisations; the list already
                            // on screen is left as it was.
                            if (strProduct_json_list.equalsIgnoreCase("[]")) {
                                gProdProgressBar.setVisibility(View.GONE);
                                llRequestGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));/*ไม่พบ*/
                                reqLitecall = false;
                                return ;
                            }
                            int strLenght = 0;
                            try {
                                // Expected shape is an array whose first element holds an object
                                // under "_plain_app_upload_field". Only that object's first key is
                                // read, and its value is the array of rows. For example,
                                // [{"_plain_app_upload_field":{"rows":["{...}","{...}"]}}] yields
                                // two rows.
                                JSONArray json_array = new JSONArray(strProduct_json_list);
                                JSONObject c = json_array.getJSONObject(0);
                                if (json_array.length()<=0) {
                                }
                                else // load multiple
                                {
                                    c = (JSONObject) c.get("_plain_app_upload_field");
                                    Iterator keysToCopyIterator = c.keys();
                                    if(keysToCopyIterator.hasNext()){
                                        JSONArray jsonArray = (JSONArray) c.get((String) keysToCopyIterator.next());
                                        strLenght = jsonArray.length();
                                        // a refresh replaces the rows of the last lookup
                                        mXSactHeadList.clear();
                                        for (int i = 0; i < strLenght; i++) {
                                            ContentValues val = new ContentValues();
                                            ContentValues compVal = new ContentValues();
                                            // Each row is itself a JSON string, turned into
                                            // ContentValues so target_orgcode and
                                            // target_orgcode_name can be read.
                                            compVal = new CsgProviderHelper().toContentValues(jsonArray.getString(i));

                                            String strName = compVal.getAsString("target_orgcode_name");
                                            String strOrgcode = compVal.getAsString("target_orgcode");
                                            // Any org code containing ".dbdaccount" shows this
                                            // fixed display name in place of the name sent by the
                                            // provider.
                                            if(strOrgcode.indexOf(".dbdaccount")!=-1){strName = "\u0e2a\u0e33\u0e19\u0e31\u0e01\u0e07\u0e32\u0e19\u0e1a\u0e31\u0e0d\u0e0a\u0e35\u0e43\u0e19\u0e42\u0e04\u0e23\u0e07\u0e01\u0e32\u0e23\u0e01\u0e23\u0e21\u0e2f";}

                                            modelProject itemSact = new modelProject(strOrgcode, strName);
                                            mXSactHeadList.add(itemSact);
                                        }
                                        // Each successful load builds a new adapter and a new
                                        // click listener over the refilled list.
                                        ProjectAdapter categoryAdapter = new ProjectAdapter(ctx, mXSactHeadList);
                                        ListView listView = (ListView) findViewById(R.id.listViewProject);
                                        listView.setAdapter(categoryAdapter);

                                        final ArrayList<modelProject> finalModelProject = mXSactHeadList;
                                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                // The list position maps straight to the row index,
                                                // because the adapter shows the same list in the
                                                // same order.
                                                String sOrgCode = finalModelProject.get(position).getsOrgCode();
                                                String strName = finalModelProject.get(position).getsName();
                                                Intent registerProject = new Intent(ctx, RegisterOrgActivity.class);
                                                registerProject.putExtra("target_orgcode", sOrgCode);
                                                registerProject.putExtra("target_orgcode_name", strName);
                                                // Started for a result so onActivityResult can close
                                                // this screen when registration reports success.
                                                startActivityForResult(registerProject, REGISTER_PROJECT);
                                            }
                                        });
                                    }
                                }
                                // The request panel is hidden only when parsing finishes without a
                                // JSONException.
                                llRequestGProduct.setVisibility(View.GONE);
                            } catch (JSONException e) {
                                // The exception is only logged. If it comes before the row count
                                // is taken, strLenght stays 0 and the not-found state below is
                                // shown.
                                e.printStackTrace();
                            }
                            reqLitecall = false;
                            // Zero rows, or a field object with no keys, shows the not-found
                            // message.
                            if (strLenght == 0) {
                                gProdProgressBar.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                llRequestGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));/*ไม่พบ*/
                                reqLitecall = false;
                                return ;
                            }
                        }   //------------------------------iResult != 0
                        else {
                            //------------------------------timeOut
                            if (res.getInt("iResult") == -3) {
                                // Example: with a 30 s timeout and 12.4 s elapsed, the division
                                // truncates to 12 and the countdown shows 18.
                                if ((System.currentTimeMillis() - lStartTimeLoop) < (_Global.intGCM_Timeout * 1000)) {
                                    int countDown = (int) (_Global.intGCM_Timeout
                                            - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                                    txtCountDown.setText(String.valueOf(countDown).trim()); //All:err 3 Count Down
                                    txtCountDown.setVisibility(View.VISIBLE);

                                    // Posting the same Runnable again is the only path that
                                    // repeats the poll; every other outcome ends the loop.
                                    handler.postDelayed(this, 1000);
                                } else {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));/*หมดเวลา*/
                                    // After a timeout, the wait for the next lookup grows by
                                    // intGCM_UP, but only while the current value is below
                                    // intGCM_MaxTimeout. The next lookup's countdown starts from
                                    // the raised value.
                                    if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                        _Global.intGCM_Timeout += _Global.intGCM_UP;
                                    }
                                    reqLitecall = false;
                                    return ;
                                }
                            }
                            else {
                                // Any iResult other than 0, 8 or -3 ends the request with a
                                // generic server error and no suffix.
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                llRequestGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror));
                                reqLitecall = false;
                            }
                        }
                    }
                });
            }
        }
        catch (Exception iException) {
            // A failure of the submit call clears the flag so a retry is possible, and passes the
            // message to AppHelper.errWaitCsgaccount.
            reqLitecall = false;
            AppHelper.errWaitCsgaccount(ctx, this, iException.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Wraps the given list without copying it, so changes made to the list after construction show
     * up once the ListView redraws.
     */
    public class ProjectAdapter extends BaseAdapter {
        Context context;
        List<modelProject> modelProjectM;
        public ProjectAdapter(Context context, List<modelProject> modelProjectM) {
            this.context = context;
            this.modelProjectM = modelProjectM;
        }
        @Override public int            getCount()                  { return modelProjectM.size(); }
        @Override public Object         getItem(int position)       { return modelProjectM.get(position); }
        @Override public long           getItemId(int position)     { return modelProjectM.indexOf(getItem(position)); }

        private class ViewHolder {
            TextView tCode; TextView tDes;
        }
        /**
         * Inflates a row only when no recycled view is given. Both TextViews are looked up on
         * every call, then the row's org code and name are set.
         */
        @Override public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolder holder = null;
            modelProject childHolder = modelProjectM.get(position);

            if ( convertView == null ) {
                convertView = inflater.inflate(R.layout.lv_org_acc_list, null);
                holder    = new ViewHolder();
                holder.tCode    = (TextView) convertView.findViewById(R.id.textCode);
                holder.tDes     = (TextView) convertView.findViewById(R.id.textDescription);
            }
            if ( holder == null ) {
                holder = new ViewHolder();
                holder.tCode    = (TextView) convertView.findViewById(R.id.textCode);
                holder.tDes     = (TextView) convertView.findViewById(R.id.textDescription);
            }
            holder.tCode.setText(childHolder.getsOrgCode());
            holder.tDes.setText(childHolder.getsName());
            return convertView;
        }
    }
    @Override
    protected void onDestroy() {
        // Removes every queued callback and message of the latest request's Handler, which stops a
        // pending poll.
        if (pollHandler != null) {
            pollHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's up arrow behaves like the Back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
