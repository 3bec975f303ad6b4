/*
 * Shows a searchable list of accountant organisations fetched through an external content
 * provider, and records accept or cancel decisions about each one in local tables. onCreate first
 * applies translated labels. LoadItemFromCloud then sends a lookup request and polls the provider
 * once a second on the main looper until data, an error or the timeout arrives. Parsed rows go
 * into mXSactHeadList, which ProjectAdapter holds by reference and AccountantFilter rewrites in
 * place. Row status is reread from dbRecruit on each draw, and a 3-second timer started in
 * onResume and stopped in onPause redraws the list so status changes appear.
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

public class RegisterYoungListActivity extends AppCompatActivity {

    LinearLayout llRequestGProduct;
    ProgressBar     gProdProgressBar;
    View loadMoreView;
    TextView txtErrorMsg, txtCountDown;
    ImageView imgRefreshGProduct;
    /**
     * Recreated on each successful load and null until the first list arrives, which is why the
     * search listener and the timer check it before use.
     */
    ProjectAdapter mDataAdapter;
    /**
     * Holds the rows shown. The adapter keeps this same list object, so the priority rows inserted
     * after the adapter is built and the in-place filtering both show through it, and click
     * positions index straight into it.
     */
    ArrayList<modelAccountant> mXSactHeadList ;
    /**
     * Default texts keyed by view id name, read by getTranslateFromDb; setCvTextDefault fills it.
     */
    ContentValues cvText;
    Context ctx;
    int intStartOffset = 0, intLimit = 4;
    boolean     boolGetDataFromCloud = false, boolLoadingInProgress = false;
    /**
     * reqLitecall is true while a lookup and its polling run; LoadItemFromCloud refuses to start
     * another until one of the ending branches clears it.
     */
    boolean refreahPage = false, delEvent = false, reqLitecall = false;
    /**
     * Quest number of the current lookup; the polling runnable reads this field on every poll, so
     * polls always use the number of the latest request.
     */
    String strQuestForCuacc;

    /**
     * Request code for startActivityForResult when a row is picked, matched again in
     * onActivityResult.
     */
    final int REGISTER_PROJECT = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_list_project);
        this.setTitle("SMEs สนใจติดต่อผู้ทำบัญชี Young & Smart");
        ctx = this;

        ActionBar abActionBar;
        abActionBar = getSupportActionBar();
        abActionBar.setDisplayShowTitleEnabled(true);
        abActionBar.setHomeButtonEnabled(true);
        abActionBar.setDisplayHomeAsUpEnabled(true);

        setCvTextDefault();
        getTranslateFromDb();

        mXSactHeadList = new ArrayList<>();

        // Only starts the request and posts the first poll; the list is filled later on the main
        // looper.
        LoadItemFromCloud();

        SearchView searchView1 = findViewById(R.id.searchView);

        searchView1.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Text typed before the first list is loaded is not applied, since no adapter
                // exists yet; after that each change runs the adapter's filter.
                if (mDataAdapter != null) {
                    mDataAdapter.getFilter().filter(s);
                }
                return false;
            }
        });


    }

    @Override
    protected void onResume(){
        super.onResume();
        // Starts the redraw timer; onPause stops it, so it runs only while the screen is in the
        // foreground.
        TimerRefresh();
    }

    boolean isRefresh = false;

    /**
     * Built with no Looper argument, so it uses the looper of the thread that creates the
     * activity, the main thread, where the runnable may touch views.
     */
    final Handler timerHandler = new Handler();
    Runnable timerRunnable = new Runnable() {

        @Override
        public void run() {
            // Each run reschedules itself 3000 ms later only while isRefresh is true. A redraw
            // calls getView again, which reloads every visible row's status from dbRecruit.
            if (isRefresh) {
                if (mDataAdapter != null) {
                    mDataAdapter.notifyDataSetChanged();
                }
                timerHandler.postDelayed(this, 3000);
            }

        }
    };


    /**
     * The isRefresh guard keeps a second onResume from scheduling a parallel loop.
     */
    private void TimerRefresh(){
        if (!isRefresh) {
            isRefresh = true;
            timerHandler.postDelayed(timerRunnable, 3000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Both steps are needed: removeCallbacks drops a queued run, and the cleared flag stops a
        // run already executing from rescheduling itself.
        isRefresh = false;
        timerHandler.removeCallbacks(timerRunnable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case (REGISTER_PROJECT):
                if (resultCode == RESULT_OK) {
                    String strPrjName = data.getStringExtra("s_project_name");
                    if(strPrjName != null){
                        if(strPrjName.equalsIgnoreCase("success")){
                            finish();
                        }

                    }
                }
                break;
        }

    }

    /**
     * Retries the lookup. The boolean result is ignored, and the reqLitecall guard keeps a second
     * press from overlapping a running lookup.
     */
    public void onClickRequesListCuacc(View v){

        LoadItemFromCloud();

    }
    /**
     * Sends a lookup request through the content provider and starts polling for its result.
     * Returns false when the secure key is empty, the automatic-time check fails, a lookup is
     * already running or the first provider call throws; true means polling started or the first
     * reply was null. The list itself is filled later by the posted runnable.
     */
    private boolean LoadItemFromCloud(){

        llRequestGProduct = findViewById(R.id.llRequestGProduct);
        gProdProgressBar = findViewById(R.id.progressWebConnect);
        imgRefreshGProduct = findViewById(R.id.imageRefreshGProduct);
        txtCountDown = findViewById(R.id.textCountDown);
        txtErrorMsg = findViewById(R.id.textErrorMsg);
        gProdProgressBar.setVisibility(View.VISIBLE);
        // The countdown starts at the current shared timeout in seconds, which may have grown
        // after earlier timeouts.
        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
        txtErrorMsg.setVisibility(View.VISIBLE);
        txtErrorMsg.setText("Searching...");
        imgRefreshGProduct.setVisibility(View.GONE);
        llRequestGProduct.setVisibility(View.VISIBLE);

        final String secureKey = CsgProviderHelper.getSecureKey();

        // An empty secure key ends the load before any request, and the searching state set above
        // stays on screen.
        if(secureKey.isEmpty()){
            return false;

        }

        String method = "REQ_LOOKUP_LITE_CALL";

        Bundle params = new Bundle();

        // When the automatic-time check fails, the screen reports no internet, shows the refresh
        // icon and sends nothing.
        if (!ValidateAutomaticTime.checkAutomaticTime(ctx)) {

            txtErrorMsg.setText("No internet...");
            imgRefreshGProduct.setVisibility(View.VISIBLE);

            return false;
        }

        if(reqLitecall){
            Toast.makeText(this, "กำลัง Download", Toast.LENGTH_LONG).show();
            return false;

        }
        reqLitecall = true;
        // A new quest number ties this request to the polls that follow; both the request and each
        // poll send it as s_quest_num along with the user email and org code.
        strQuestForCuacc = _Global.getGID("request");

        params.putString("package_name", _Global.getPackageName());
        params.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
        params.putString("s_quest_num", strQuestForCuacc);
        params.putString("s_priority", "000");
        params.putString("s_cuacc", _Global.getUserEmail());
        params.putString("s_orgcode", _Global.getOrgCode());
        params.putString("s_function", "s_get_orgmember_youngsmart_list");

        String URL = "content://com.solverex.csgaccount.contentprovider/";
        // The method name is appended to the provider URI and also passed as the call method;
        // secureKey goes as the string argument and params as extras.
        Uri uriCSG = Uri.parse(URL + method);

        try {
            // Any exception from the provider call, such as the provider app being absent, ends in
            // the catch below, which resets reqLitecall.
            final Bundle bundle = getContentResolver().call(uriCSG, method, secureKey, params);

            // A null reply means the request was not taken; the (n) suffix tells this case apart
            // from the (rn) and (a) failures during polling.
            if(bundle == null){
                gProdProgressBar.setVisibility(View.GONE);
                imgRefreshGProduct.setVisibility(View.VISIBLE);
                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");

                reqLitecall = false;

            }else{

                // Start time of polling, used for both the countdown and the timeout check.
                final long lStartTimeLoop = System.currentTimeMillis();
                // Polling runs on the main looper, so each provider call below runs on the UI
                // thread. The first poll runs as soon as the looper is free, and later polls run
                // one second apart.
                final Handler handler = new Handler(Looper.getMainLooper());
                // poll the provider until the requested data arrives or the timeout passes
                handler.post(new Runnable()
                {
                    public void run()
                    {

                        String URL = "content://com.solverex.csgaccount.contentprovider/";
                        // The key is read again on every poll rather than taken from the outer
                        // call.
                        final String secureKey = CsgProviderHelper.getSecureKey();
                        String method = "GET_DOWNLOADING_DATA";

                        Bundle params = new Bundle();
                        Uri uriCSG;
                        params.putString("s_quest_num", strQuestForCuacc);
                        params.putString("s_cuacc", _Global.getUserEmail());
                        params.putString("s_orgcode", _Global.getOrgCode());

                        uriCSG = Uri.parse(URL + method);
                        Bundle bundle;
                        try {
                            // Exceptions here become a null bundle, so a failing poll ends the
                            // loop with the (rn) message; the outer catch has already returned by
                            // the time this runs.
                            bundle = getContentResolver().call(uriCSG, method, secureKey, params);
                        } catch (Exception e) {
                            bundle = null;
                        }
                        if(bundle == null){
                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                            reqLitecall = false;
                        }else{
                            // Bundle.getInt returns 0 for a missing key, so a reply without
                            // iResult counts as success. Any other value means the data is not
                            // ready yet or the provider reported an error.
                            if(bundle.getInt("iResult") == 0){
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                llRequestGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_ok));

                                int iTotalNumArray = 0;
                                String strOrgName, strOrgCode, strTel, strContact, strFax, strPriority;

                                // ja_list_data is a JSON array string. Null and the literal []
                                // each end the load with its own message before parsing.
                                String strResponseListData = bundle.getString("ja_list_data");

                                if (strResponseListData == null) {
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                                    reqLitecall = false;
                                    return;
                                } else {
                                    if (strResponseListData.equalsIgnoreCase("[]")) {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        llRequestGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                        reqLitecall = false;
                                        return;
                                    }
                                }
                                try {
                                    JSONArray jArray = new JSONArray(strResponseListData);
                                    // Only the first element is used; the literal [] case was
                                    // handled above.
                                    JSONObject sys = jArray.getJSONObject(0);


                                    if (jArray.length() > 0) {

                                        // Inside _plain_app_upload_field only the first key in
                                        // iteration order is read, and its value is taken as the
                                        // array of rows.
                                        JSONObject jsonObject1 = (JSONObject) sys.get("_plain_app_upload_field");
                                        JSONArray jsonArray1 = null;

                                        iTotalNumArray = 0;

                                        Iterator jsonObjectKeys = jsonObject1.keys();
                                        if (jsonObjectKeys.hasNext()) {
                                            String nextJSONObjectKey = (String) jsonObjectKeys.next();
                                            JSONArray tmp = (JSONArray) jsonObject1.get(nextJSONObjectKey);
                                            iTotalNumArray = tmp.length();
                                            jsonArray1 = tmp;
                                            // Old rows are dropped only once a key is found, so a
                                            // reply whose object has no keys keeps the previous
                                            // list and shows not found.
                                            mXSactHeadList.clear();

                                            // Five buckets, one for each priority value from 0 to
                                            // 4; rows with priority 5 or more go straight into the
                                            // main list.
                                            ArrayList<ArrayList<modelAccountant>> lv = new ArrayList<>();
                                            for (int index = 0; index < 5; index++) {
                                                lv.add(index, new ArrayList<modelAccountant>());
                                            }

                                            for (int index = 0; index < iTotalNumArray; index++) {

                                                ContentValues cvJsonData = new ContentValues();
                                                CsgProviderHelper csgHelper = new CsgProviderHelper();

                                                // Each element is a JSON string whose orgmember
                                                // field holds another JSON object. toContentValues
                                                // therefore runs twice, first on the element and
                                                // then on orgmember, and the target_* fields and
                                                // priority are read from the inner values.
                                                String strReceiveArray = jsonArray1.getString(index);
                                                cvJsonData = csgHelper.toContentValues(strReceiveArray);
                                                strReceiveArray = cvJsonData.getAsString("orgmember");
                                                cvJsonData = csgHelper.toContentValues(strReceiveArray);

                                                strOrgName = cvJsonData.getAsString("target_company_name");
                                                strOrgCode = cvJsonData.getAsString("target_orgcode");
                                                strTel = cvJsonData.getAsString("target_company_tel");
                                                strContact = cvJsonData.getAsString("target_company_contact");
                                                strFax = cvJsonData.getAsString("target_company_fax");
                                                strPriority = cvJsonData.getAsString("priority");
                                                // priority must hold an integer string; its value
                                                // picks the bucket below.
                                                int intPriority = Integer.valueOf(strPriority);

                                                modelAccountant modelAccountant = new modelAccountant(strOrgCode, strOrgName, strContact, strTel, strFax);
                                                if(intPriority < 5){
                                                    lv.get(intPriority).add(modelAccountant);

                                                }else{
                                                    mXSactHeadList.add(modelAccountant);

                                                }


                                            }
                                            // sort A-Z
                                            Collections.sort(mXSactHeadList, (acc1, acc2) -> acc1.getsName().compareTo(acc2.getsName()));
                                            // The adapter gets mXSactHeadList itself before the
                                            // priority rows are added; because it holds the same
                                            // object, the insertions below still appear in the
                                            // list.
                                            mDataAdapter = new ProjectAdapter(ctx, mXSactHeadList);
                                            // put priority items on top of the list
                                            for (int i = 4; i >= 0; i--){
                                                // Buckets are walked from 4 down to 0, and each is
                                                // inserted at the front in reverse, so bucket 0 ends
                                                // first and every bucket keeps its sorted order.
                                                // Example: bucket 0 = [A], bucket 2 = [B, C], sorted
                                                // rest = [X]; i=2 gives [B, C, X], and i=0 gives [A,
                                                // B, C, X].
                                                ArrayList<modelAccountant> item = lv.get(i);
                                                // Within a bucket, rows are ordered by comparing
                                                // their getsPriority() values.
                                                Collections.sort(item, (acc1, acc2) -> acc1.getsPriority().compareTo(acc2.getsPriority()));

                                                for (int j = item.size() - 1; j >= 0; j--) {
                                                    mXSactHeadList.add(0, item.get(j));
                                                }
                                            }

                                            ListView gListProductView = findViewById(R.id.listViewProject);
                                            // Each successful load attaches a new adapter and a
                                            // new click listener, replacing the previous ones.
                                            gListProductView.setAdapter(mDataAdapter);

                                            gListProductView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                                                    // An empty result from checkAccountingFirm means no
                                                    // accounting firm is set, so the registration screen
                                                    // may open; otherwise a dialog names the current
                                                    // firm and nothing opens.
                                                    dbUserRole mRole = new dbUserRole(ctx);
                                                    String sSub_name = mRole.checkAccountingFirm();
                                                    if(sSub_name.isEmpty()){

                                                        // position indexes mXSactHeadList directly, which
                                                        // matches the visible row because filtering rewrites
                                                        // that same list.
                                                        final String target_orgcode = mXSactHeadList.get(position).getsOrgCode();
                                                        String target_orgcode_name = mXSactHeadList.get(position).getsName();
                                                        String target_tel = mXSactHeadList.get(position).getsTel();
                                                        String target_contact = mXSactHeadList.get(position).getsContact();

                                                        Intent regYoungSmart = new Intent(ctx, CompanyAccountantActivity.class);
                                                        regYoungSmart.putExtra("target_orgcode", target_orgcode);
                                                        regYoungSmart.putExtra("target_orgcode_name", target_orgcode_name);
                                                        regYoungSmart.putExtra("target_company_contact", target_contact);
                                                        regYoungSmart.putExtra("target_company_tel", target_tel);
                                                        // The reply arrives in onActivityResult under
                                                        // REGISTER_PROJECT.
                                                        startActivityForResult(regYoungSmart, REGISTER_PROJECT);

                                                    }else{
                                                        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                                                        builder.setPositiveButton("OK",
                                                                new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        dialog.dismiss();

                                                                    }
                                                                });
                                                        // The key listener returns true for every key, so
                                                        // all keys are consumed while the dialog is open,
                                                        // and Back dismisses it; the other dialogs in this
                                                        // class use the same pattern.
                                                        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                                            @Override
                                                            public boolean onKey(DialogInterface dialog, int keyCode,
                                                                                 KeyEvent event) {
                                                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                                                    dialog.dismiss();
                                                                }
                                                                return true;

                                                            }
                                                        });
                                                        builder.setTitle(R.string.app_name);
                                                        builder.setIcon(R.mipmap.ic_launcher);
                                                        builder.setMessage("ท่านได้เลือกใช้บริการทำบัญชีจาก  " + sSub_name + " นี้ไปแล้ว \nหากต้องการเปลี่ยนผู้ให้บริการ โปรดยกเลิกบริการทำบัญชีจาก "+sSub_name+" ก่อน");
                                                        builder.show();

                                                        return;
                                                    }

                                                }
                                            });

                                        }

                                    }

                                    // Reached after parsing without an exception, even if no rows
                                    // were found; the zero-count check below shows the panel again
                                    // in that case.
                                    llRequestGProduct.setVisibility(View.GONE);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Cleared whether parsing succeeded or threw, so a bad reply does
                                // not block the next lookup.
                                reqLitecall = false;

                                // iTotalNumArray stays 0 when the object has no key, its array is
                                // empty, or parsing threw before the count was set.
                                if ((iTotalNumArray == 0)) {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                    reqLitecall = false;
                                    return;
                                }


                            }else{
                                // Not ready yet: a non-empty s_err_msg is logged and shown while
                                // polling continues.
                                if (bundle.getInt("iResult") != 0) {
                                    if(bundle.getString("s_err_msg") != null) {
                                        if(!bundle.getString("s_err_msg").isEmpty()) {
                                            String mError = bundle.getString("s_err_msg");
                                            Log.d("error_msg", bundle.getString("s_err_msg"));
                                            txtErrorMsg.setText(mError);
                                        }
                                    }

                                    // Polling continues while elapsed time is below the timeout.
                                    // Example: with a 30 s timeout and 12.4 s elapsed, the
                                    // countdown shows 30 - 12 = 18, and the next poll is posted
                                    // 1000 ms later.
                                    if((System.currentTimeMillis() - lStartTimeLoop) <  (_Global.intGCM_Timeout * 1000))
                                    {

                                        int intCDT = _Global.intGCM_Timeout - (int)((System.currentTimeMillis() - lStartTimeLoop) / 1000);
                                        txtCountDown.setText(String.valueOf(intCDT).trim());
                                        txtCountDown.setVisibility(View.VISIBLE);
                                        // Reposting this same runnable keeps lStartTimeLoop, so
                                        // the timeout counts from the first poll.
                                        handler.postDelayed(this, 1000);

                                    }else{
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        llRequestGProduct.setVisibility(View.VISIBLE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));

                                        // On timeout the shared _Global.intGCM_Timeout grows by
                                        // intGCM_UP while below intGCM_MaxTimeout, so the next
                                        // lookup in this process waits longer; nothing here lowers
                                        // it.
                                        if(_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout){
                                            _Global.intGCM_Timeout = _Global.intGCM_Timeout + _Global.intGCM_UP;

                                        }

                                        reqLitecall = false;

                                    }

                                }
                            }

                        }

                        }
                });

            }


        }
        catch (Exception e) {

            // reqLitecall is reset on this path.
            reqLitecall = false;
            // The exception message is handed to AppHelper.errWaitCsgaccount together with the
            // context.
            AppHelper.errWaitCsgaccount(ctx, this, e.getMessage());
            return false;
        }

        return true;

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives as android.R.id.home and acts like Back.
        if (item.getItemId() == android.R.id.home){
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Fallback texts keyed by the view id name that getTranslateFromDb passes to genView; only
     * txtRegister has an entry.
     */
    private void setCvTextDefault(){
        cvText = new ContentValues();
        cvText.put("txtRegister", "รายการผู้รับทำบัญชี");

    }
    /**
     * Applies translated text to this screen's views in the user's language. Rows for page
     * REG_ORG_LIST_ACTIVITY are read; if there are none, or fewer than 6, the defaults are
     * regenerated and the query rerun first. Each row's s_translate_item_r_id is resolved as a
     * view id name in this package, and rows naming no existing id are skipped.
     */
    private void getTranslateFromDb(){
        dbUserProfile mUser = new dbUserProfile(this);
        String sLanguage = mUser.getMyLanguage();

        dbTranslate dbHelper = new dbTranslate(this);
        String sPage = "REG_ORG_LIST_ACTIVITY";
        Cursor mCur = dbHelper.getAllItemFromActivity(sPage, sLanguage);
        if(mCur != null ){
            mCur.moveToFirst();
            int iCount = mCur.getCount();
            if(iCount > 0){
                // Fewer than 6 rows counts as an incomplete set, so the text lists are regenerated
                // and the cursor is reopened before the loop.
                if(iCount < 6){
                    dbHelper.genTextFromListRegOrgList(null);
                    dbHelper.genEmptyTextListRegOrgList(sLanguage);
                    mCur.close();
                    mCur = dbHelper.getAllItemFromActivity(sPage, sLanguage);
                    mCur.moveToFirst();
                    iCount = mCur.getCount();

                }

                for (int i = 0; i < iCount; i++) {
                    String sRid = mCur.getString(mCur.getColumnIndex("s_translate_item_r_id"));
                    String sText = mCur.getString(mCur.getColumnIndex("s_translate_item_text"));
                    String sSetText = sText;
                    String sType = mCur.getString(mCur.getColumnIndex("s_translate_item_type"));
                    // getIdentifier returns 0 when no id of that name exists, hence the > 0 test.
                    int resID = this.getResources().getIdentifier(sRid, "id", this.getPackageName());
                    if(resID > 0){
                        // sSetText is replaced by the cvText value for the same id, which
                        // ContentValues.getAsString returns as null for any id not in cvText.
                        sSetText = cvText.getAsString(sRid);
                        dbHelper.genView(this, getWindow().getDecorView(), resID, sText, sType, sRid, sLanguage, sPage, sSetText);
                    }

                    mCur.moveToNext();

                }

            }else{
                // No rows at all: the same regeneration runs, then the fresh cursor is walked with
                // the same per-row logic.
                dbHelper.genTextFromListRegOrgList(null);
                dbHelper.genEmptyTextListRegOrgList(sLanguage);
                mCur.close();
                mCur = dbHelper.getAllItemFromActivity(sPage, sLanguage);
                if(mCur != null ){
                    mCur.moveToFirst();
                    iCount = mCur.getCount();
                    for (int i = 0; i < iCount; i++) {
                        String sRid = mCur.getString(mCur.getColumnIndex("s_translate_item_r_id"));
                        String sText = mCur.getString(mCur.getColumnIndex("s_translate_item_text"));
                        String sSetText = sText;
                        String sType = mCur.getString(mCur.getColumnIndex("s_translate_item_type"));
                        int resID = this.getResources().getIdentifier(sRid, "id", this.getPackageName());

                        if(resID > 0) {
                            sSetText = cvText.getAsString(sRid);
                            dbHelper.genView(this, getWindow().getDecorView(), resID, sText, sType, sRid, sLanguage, sPage, sSetText);
                        }

                        mCur.moveToNext();

                    }

                }
            }
            // The cursor is closed only when the first query returned a cursor.
            mCur.close();

        }
        // The helper is closed whether or not a cursor came back.
        dbHelper.close();

    }

    /**
     * Binds modelAccountant rows to lv_org_acc_list views and provides an AccountantFilter. The
     * list passed in is kept, not copied, so changes to it by the activity or the filter show
     * after notifyDataSetChanged.
     */
    public class ProjectAdapter extends BaseAdapter{

        List<modelAccountant> modelAccountantM;
        Context context;
        AccountantFilter userFilter;

        public ProjectAdapter(Context context, List<modelAccountant> modelAccountantM) {
            this.context = context;
            this.modelAccountantM = modelAccountantM;
        }


        @Override
        public int getCount() {
            return modelAccountantM.size();
        }

        @Override
        public Object getItem(int position) {
            return modelAccountantM.get(position);
        }

        @Override
        public long getItemId(int position) {
            // indexOf returns the first position holding an equal element, so this matches
            // position unless an equal element appears earlier.
            return modelAccountantM.indexOf(getItem(position));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolder holder = null;

            final modelAccountant XSactHead = modelAccountantM.get(position);

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lv_org_acc_list, null);
                holder = new ViewHolder();
                holder.tCode = convertView.findViewById(R.id.textCode);
                holder.tDes = convertView.findViewById(R.id.textName);
                holder.tStatus = convertView.findViewById(R.id.txtMsg);
                holder.tContact = convertView.findViewById(R.id.textContact);
                holder.tTel = convertView.findViewById(R.id.textTel);
                holder.tAccept = convertView.findViewById(R.id.txtAceept);
                holder.tCancel = convertView.findViewById(R.id.txtCancel);
            }

            if (holder == null) {
                convertView = inflater.inflate(R.layout.lv_org_acc_list, null);
                holder = new ViewHolder();
                holder.tCode = convertView.findViewById(R.id.textCode);
                holder.tDes = convertView.findViewById(R.id.textName);
                holder.tStatus = convertView.findViewById(R.id.txtMsg);
                holder.tContact = convertView.findViewById(R.id.textContact);
                holder.tTel = convertView.findViewById(R.id.textTel);
                holder.tAccept = convertView.findViewById(R.id.txtAceept);
                holder.tCancel = convertView.findViewById(R.id.txtCancel);

            }

            String sOrgAccCode = XSactHead.getsOrgCode();
            holder.tCode.setText(sOrgAccCode);
            holder.tDes.setText(XSactHead.getsName());
            holder.tContact.setText(XSactHead.getsContact());
            holder.tTel.setText(XSactHead.getsTel());
            
            // Status is read from dbRecruit on every bind, which is how the 3-second redraw picks
            // up changes: sStatus comes from getStatusFromOrg and sEvent from getStatusClient for
            // this row's org code.
            dbRecruit mRecruit;
            mRecruit= new dbRecruit(getApplicationContext());
            String sStatus = mRecruit.getStatusFromOrg(sOrgAccCode);
            String sEvent = "";
            sEvent = mRecruit.getStatusClient(sOrgAccCode);
            holder.tStatus.setText(sStatus);
            // Both buttons start hidden and are shown only by the branches below; when sStatus is
            // null the row shows neither.
            holder.tAccept.setVisibility(View.GONE);
            holder.tCancel.setVisibility(View.GONE);

            if(sStatus != null) {
                // The accept button appears only when both values equal accept. Otherwise sEvent
                // alone sets the label for request and admin_accept, and any other value clears
                // sEvent so no cancel button appears.
                if (sStatus.equalsIgnoreCase("accept") && sEvent.equalsIgnoreCase("accept")) {
                    holder.tAccept.setVisibility(View.VISIBLE);
                    sEvent = "accept";

                    holder.tAccept.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //check accountingFirm
                            dbUserRole mRole = new dbUserRole(ctx);
                            String sSub_name = mRole.checkAccountingFirm();
                            // Accepting needs no accounting firm to be set. The recruit row is
                            // written with status admin_accept, and the role row (accounting firm,
                            // active) is updated only when InsertRecruit returns a positive id;
                            // the toast and finish follow either way.
                            if(sSub_name.isEmpty()){

                                dbRecruit mRecruit = new dbRecruit(getApplicationContext());
                                ContentValues updRecruit = new ContentValues();
                                updRecruit.put("s_recruit_msg", "");

                                dbUserRole dbuserRole = new dbUserRole(ctx);
                                ContentValues mRole_cv = new ContentValues();
                                mRole_cv.put("s_orgcode", _Global.getOrgCode());
                                mRole_cv.put("s_cuacc", _Global.getUserEmail());
                                mRole_cv.put("s_org_role_org", sOrgAccCode);
                                mRole_cv.put("s_org_role_role", "accounting firm");
                                mRole_cv.put("s_org_role_status", "active");

                                // The values returned by PleaseUploadToCloud for updRecruit get
                                // the status added and are then inserted for this row's org code.
                                ContentValues cv = mRecruit.PleaseUploadToCloud(updRecruit);
                                cv.put("s_recruit_status", "admin_accept");
                                long lInsert = mRecruit.InsertRecruit(sOrgAccCode, cv);
                                mRecruit.AfterSaveTransaction();

                                if(lInsert > 0){
                                    dbuserRole.UpdateOrgRole(sOrgAccCode, _Global.getOrgCode(), mRole_cv);
                                }


                                Toast.makeText(ctx, "admin accept success.", Toast.LENGTH_LONG).show();
                                finish();

                            }else{

                                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                                builder.setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();

                                            }
                                        });
                                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                    @Override
                                    public boolean onKey(DialogInterface dialog, int keyCode,
                                                         KeyEvent event) {
                                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                                            dialog.dismiss();
                                        }
                                        return true;

                                    }
                                });
                                builder.setTitle(R.string.app_name);
                                builder.setIcon(R.mipmap.ic_launcher);
                                builder.setMessage("ท่านได้เลือกใช้บริการทำบัญชีจาก  " + sSub_name + " นี้ไปแล้ว \nหากต้องการเปลี่ยนผู้ให้บริการ โปรดยกเลิกบริการทำบัญชีจาก "+sSub_name+" ก่อน");
                                builder.show();
                            }

                            return;
                        }
                    });

                    holder.tStatus.setText("ตอบรับ");

                } else if (sEvent.equalsIgnoreCase("request")) {
                    sEvent = "request";
                    holder.tStatus.setText("ร้องขอ");

                }else if (sEvent.equalsIgnoreCase("admin_accept")) {
                    sEvent = "admin_accept";
                    holder.tStatus.setText("ใช้บริการ");

                }else{
                    sEvent = "";
                }

                //set listener for cancel
                if(!sEvent.isEmpty()) {
                    holder.tCancel.setVisibility(View.VISIBLE);

                    // The branch's sEvent is copied into a final variable for the listener,
                    // because sEvent itself is reassigned above.
                    final String sStatus_Cancel = sEvent;
                    holder.tCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            dbUserRole mRole = new dbUserRole(ctx);
                            String sSub_name = mRole.checkAccountingFirm();
                            // Cancelling is blocked only when a firm is set and it is a different
                            // org; with no firm, or with this row's org as the firm, the confirm
                            // dialog follows.
                            if(!sSub_name.isEmpty() && !sSub_name.equalsIgnoreCase(sOrgAccCode)){

                                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                                builder.setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();

                                            }
                                        });
                                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                    @Override
                                    public boolean onKey(DialogInterface dialog, int keyCode,
                                                         KeyEvent event) {
                                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                                            dialog.dismiss();
                                        }
                                        return true;

                                    }
                                });
                                builder.setTitle(R.string.app_name);
                                builder.setIcon(R.mipmap.ic_launcher);
                                builder.setMessage("ท่านได้เลือกใช้บริการทำบัญชีจาก  " + sSub_name + " นี้ไปแล้ว \nหากต้องการเปลี่ยนผู้ให้บริการ โปรดยกเลิกบริการทำบัญชีจาก "+sSub_name+" ก่อน");
                                builder.show();

                                return;

                            }

                            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

                            builder.setPositiveButton("Yes",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            dbRecruit mRecruit = new dbRecruit(getApplicationContext());
                                            ContentValues updRecruit = new ContentValues();
                                            updRecruit.put("s_recruit_msg", "");

                                            dbUserRole dbuserRole = new dbUserRole(ctx);
                                            ContentValues mRole_cv = new ContentValues();
                                            mRole_cv.put("s_orgcode", _Global.getOrgCode());
                                            mRole_cv.put("s_cuacc", _Global.getUserEmail());
                                            mRole_cv.put("s_org_role_org", sOrgAccCode);
                                            mRole_cv.put("s_org_role_role", "accounting firm");

                                            ContentValues cv = mRecruit.PleaseUploadToCloud(updRecruit);
                                            // Cancelling an admin_accept row writes inactive to
                                            // both the recruit status and the role status. Other
                                            // states write cancel to the recruit row only, because
                                            // the role update below runs just for admin_accept
                                            // with a positive insert id.
                                            String sStatusField = "cancel";
                                            if(sStatus_Cancel.equalsIgnoreCase("admin_accept")){
                                                sStatusField = "inactive";
                                            }
                                            cv.put("s_recruit_status", sStatusField);
                                            mRole_cv.put("s_org_role_status", sStatusField);

                                            long lInsert = mRecruit.InsertRecruit(sOrgAccCode, cv);
                                            // AfterSaveTransaction runs after the insert and
                                            // before the role update.
                                            mRecruit.AfterSaveTransaction();

                                            if(sStatus_Cancel.equalsIgnoreCase("admin_accept")) {
                                                if (lInsert > 0) {
                                                    dbuserRole.UpdateOrgRole(sOrgAccCode, _Global.getOrgCode(), mRole_cv);
                                                }
                                            }

                                            Toast.makeText(ctx, "admin cancel.", Toast.LENGTH_LONG).show();
                                            dialog.dismiss();
                                            finish();

                                        }
                                    });
                            builder.setNegativeButton("No",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode,
                                                     KeyEvent event) {
                                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                                        dialog.dismiss();
                                    }
                                    return true;

                                }
                            });
                            builder.setTitle(R.string.app_name);
                            builder.setIcon(R.mipmap.ic_launcher);
                            // The prompt depends on the captured state; sStatus_Cancel is one of
                            // these three values here, because an empty sEvent skipped this block.
                            if (sStatus_Cancel.equalsIgnoreCase("admin_accept")) {
                                builder.setMessage("ท่านต้องการยกเลิกทำบัญชีจาก  " + sSub_name + " ใช่หรือไม่ ");

                            } else if (sStatus_Cancel.equalsIgnoreCase("request")) {

                                builder.setMessage("ท่านต้องการยกเลิกขอทำบัญชีจาก  " + sSub_name + " ใช่หรือไม่ ");

                            } else if (sStatus_Cancel.equalsIgnoreCase("accept")) {

                                builder.setMessage("ท่านต้องการยกเลิกการยืนยันทำบัญชีจาก  " + sSub_name + " ใช่หรือไม่ ");

                            }
                            builder.show();
                            return;

                        }
                    });
                }

            }

            return convertView;
        }

        /**
         * Created once per adapter on first use, and its snapshot of the rows is taken at that
         * moment; each reload builds a new adapter and therefore a new filter.
         */
        public Filter getFilter() {
            if (userFilter == null) {
                userFilter = new AccountantFilter(this, modelAccountantM);
            }
            return userFilter;
        }
        //User Filter Class
        private class AccountantFilter extends Filter {
            private final ProjectAdapter adapter;
            private final List<modelAccountant> originalList;
            private final List<modelAccountant> filteredList;

            private AccountantFilter(ProjectAdapter adapter, List<modelAccountant> originalList) {
                super();
                this.adapter = adapter;
                // A LinkedList copy taken at creation serves as the source for every later search;
                // it does not change when publishResults rewrites the adapter's list.
                this.originalList = new LinkedList<>(originalList);
                this.filteredList = new ArrayList<>();
            }

            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {
                // filteredList is reused between runs and cleared first. Filter runs
                // performFiltering on a worker thread and publishResults on the main thread.
                filteredList.clear();
                final Filter.FilterResults results = new Filter.FilterResults();

                // Length is checked before trimming. An empty query restores the full snapshot,
                // while a query of only spaces trims to an empty pattern that every string
                // contains, so it keeps every row with a code or name.
                if (constraint.length() == 0) {
                    filteredList.addAll(originalList);
                } else {
                    final String filterPattern = constraint.toString().toLowerCase().trim();
                    for (final modelAccountant xu : originalList) {
                        // Rows with both code and name null never match, and a single null field
                        // is treated as empty. Example: query "Ab " becomes "ab" and matches the
                        // name "Cabin Co" through its lowercase form.
                        if( xu.getsOrgCode() != null || xu.getsName() != null){

                            String sCode = xu.getsOrgCode();
                            String sDes = xu.getsName();
                            if(sCode == null){
                                sCode = "";
                            }
                            if(sDes == null){
                                sDes = "";
                            }
                            String compareValue1 = sCode.toLowerCase();
                            String compareValue2 = sDes.toLowerCase();
                            if (compareValue1.contains(filterPattern)
                                    || compareValue2.contains(filterPattern)) {
                                filteredList.add(xu);
                            }

                        }
                    }
                }
                results.values = filteredList;
                results.count = filteredList.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
                // Clearing adapter.modelAccountantM empties the activity's mXSactHeadList itself,
                // so item clicks then index the filtered rows.
                adapter.modelAccountantM.clear();
                if (results.values != null) {
                    adapter.modelAccountantM.addAll((ArrayList<modelAccountant>) results.values);
                }
                adapter.notifyDataSetChanged();
            }
        }


        /**
         * Holds one row's text views; getView hides tAccept and tCancel by default and shows them
         * according to status.
         */
        private class ViewHolder {
            TextView  tCode,tDes, tStatus, tContact, tTel, tAccept, tCancel;

        }
    }
}
