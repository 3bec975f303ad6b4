/*
 * Shows the business projects the signed-in user can register for. It fetches them through another
 * app's content provider and merges them into one in-memory list that an inner adapter displays.
 * Each resume clears the list and starts a lookup: a REQ_LOOKUP_LITE_CALL request carrying a fresh
 * quest number, then a main-thread poll of REQ_LOOKUP_LITE_RESULT about once a second until a
 * final code arrives or the timeout held in _Global passes. The reqLitecall flag is shared by the
 * request method, the poll runnable and onDestroy; it keeps one lookup running at a time and stops
 * the poll once cleared. Tapping a row or its button opens RegisterProjectActivity with that row's
 * org code and names.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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
import android.widget.EditText;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the list state, the busy flag and the request views that the lookup method, the poll
 * runnable and the adapter all read and write.
 */
public class RegisterCuaccListActivity extends AppCompatActivity {
    Context ctx;
    /**
     * Quest number of the latest accepted request. The poll runnable reads this field on each run
     * rather than a captured copy, so it always asks for the most recent request's result.
     */
    String strQuestForCuacc;
    /*Progress Dialog*/
    boolean reqLitecall = false;
    /**
     * These request-panel views are looked up at the start of every LoadItemFromCloud call, not in
     * onCreate, and are then used by the poll runnable.
     */
    ProgressBar gProdProgressBar;
    TextView txtCountDown, txtErrorMsg, txtOrgcode;
    ImageView imgRefreshGProduct;
    EditText editSignupkey;
    LinearLayout llRequestGProduct;

    /**
     * This same list instance is handed to MyAdapter, so edits made here show in the ListView
     * after notifyDataSetChanged. The item click listener also indexes it by position.
     */
    ArrayList<modelRegister> lvRegister;
    MyAdapter myAdapter;
    /**
     * Parallel arrays: arrOrgName[i] becomes the nameTh of the fixed row for arrOrgCode[i]. The
     * merge loop reads both at the same index, so they must have equal length.
     */
    String[] arrOrgCode = new String[0];
    String [] arrOrgName = new String[0];
    /**
     * Rows with either of these codes show txtErr, and their button only shows a toast. getView
     * reads indexes 0 and 1 directly, so the array needs at least two entries.
     */
    String [] arrVipOrgCode = new String[]{"dbd_pcr_company","supply_chain"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ctx, the org arrays, lvRegister and myAdapter are all set here, and LoadItemFromCloud
        // relies on them when onResume runs after this.
        super.onCreate(savedInstanceState);

        /*** Check SignIn ***/
        CsgProviderHelper.getDefaultUser(this);
        // The layout must hold every view id that LoadItemFromCloud and the item click setup look
        // up, including listViewRegiater.
        setContentView(R.layout.activity_register_list_cuacc);
        setTitle("SMEs ลงทะเบียนเข้าโครงการ");

        ctx = this;
        // Runs before any lookup, so the merge step sees the arrays chosen for this package.
        setDefaulProject();
        ActionBar actionBar = getSupportActionBar();
        // With home enabled, the up arrow arrives in onOptionsItemSelected as android.R.id.home.
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        ListView listView = (ListView) findViewById(R.id.listViewRegiater);
        lvRegister = new ArrayList<modelRegister>();
        // The adapter gets lvRegister itself, so clearing or adding to that list changes what the
        // adapter reports.
        myAdapter = new MyAdapter(this,lvRegister);
        listView.setAdapter(myAdapter);
    }

    /**
     * Picks the fixed org arrays by the package name, compared ignoring case. Each of the three
     * known packages gets empty arrays, and any other package keeps the empty field initializers,
     * so the merge step appends no fixed rows.
     */
    private void setDefaulProject(){
        if (_Global.getPackageName().equalsIgnoreCase("com.solverex.crystalpos")) {
            arrOrgCode = new String[]{};
            arrOrgName = new String[]{};
        } else if (_Global.getPackageName().equalsIgnoreCase("com.solverex.cbs_online")) {
            arrOrgCode = new String[]{};
            arrOrgName = new String[]{};
        } else if (_Global.getPackageName().equalsIgnoreCase("com.solverex.eaccditor")) {
            arrOrgCode = new String[]{};
            arrOrgName = new String[]{};
        }
   }

    @Override
    protected void onResume() {
        super.onResume();
        // Emptying the list and notifying before the lookup blanks the screen at once, and each
        // resume's merge starts from an empty list. If a lookup is still running, the new call is
        // refused, but the running poll still fills this list.
        lvRegister.clear();
        myAdapter.notifyDataSetChanged();
        /*Load new From Cloud*/
        LoadItemFromCloud();
    }

    /**
     * Rebuilds the list from the local table. Each cursor row gives the org code and name from the
     * target_org_code and target_name columns, with an empty nameTh and a not-registered status.
     * On a null cursor the list is left cleared and the adapter is not notified.
     */
    private void setCuaccRegister(){
        lvRegister.clear();
        dbCuaccRegister dbCuaccRegister = new dbCuaccRegister(this);
        Cursor cursor = dbCuaccRegister.getItemByOrg();
        if (cursor != null) {
            int iRec = cursor.getCount();
            // The loop runs getCount times from the first row, so an empty cursor adds nothing.
            cursor.moveToFirst();
            for (int i = 0; i < iRec; i++) {
                modelRegister modelRegister = new modelRegister();
                String s_target_orgcode = cursor.getString(cursor.getColumnIndex("target_org_code"));
                String s_target_name = cursor.getString(cursor.getColumnIndex("target_name"));
                modelRegister.setsTargetOrg(s_target_orgcode);
                modelRegister.setsName(s_target_name);
                modelRegister.setsNameTh("");
                modelRegister.setRegister(false);
                lvRegister.add(modelRegister);
                cursor.moveToNext();
            }
            myAdapter.notifyDataSetChanged();
            cursor.close();
        }

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the up arrow is handled here, mapped to back navigation; every other item goes to
        // the superclass.
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void onClickRegister(View view) {
        startActivity(new Intent(getApplicationContext(), ProjectCompListActivity.class));
    }
    /**
     * Reruns the lookup without clearing lvRegister. The merge then matches rows by org code, so
     * existing rows are updated instead of duplicated.
     */
    public void onClickRequesListCuacc(View view){LoadItemFromCloud();}

    /**
     * Returns false on an empty secure key, a failed automatic-time check, a lookup already
     * running, or an exception from the request call. Otherwise it returns true, including when
     * the call gave a null bundle. A true result means the poll may have started; the outcome
     * arrives later on the main thread.
     */
    private boolean LoadItemFromCloud() {
        llRequestGProduct = (LinearLayout)findViewById(R.id.llRequestGProduct);
        gProdProgressBar = (ProgressBar)findViewById(R.id.progressWebConnect);
        imgRefreshGProduct = (ImageView)findViewById(R.id.imageRefreshGProduct);
        txtCountDown = (TextView)findViewById(R.id.textCountDown);
        txtErrorMsg = (TextView)findViewById(R.id.textErrorMsg);

        String uniqueKey = CsgProviderHelper.getSecureKey();
        // Returns before the busy flag is set, so there is no state to reset on this path.
        if (uniqueKey.isEmpty())
            return false;
        final Bundle bundle = new Bundle();

        // Also returns before the flag is set, so a later attempt is not blocked.
        if (!ValidateAutomaticTime.checkAutomaticTime(this)) {

            return false;
        }
        /*Already Request*/
        if(reqLitecall){
            Toast.makeText(this, "กำลัง Download",Toast.LENGTH_LONG).show();
            return false;
        }else{
            // The flag is set only after all early checks pass. From here on, each exit path must
            // clear it, or later requests are refused.
            reqLitecall = true;
        }
        // A new quest number is made for each request that passes the busy check, and the poll
        // below reads results for this number.
        strQuestForCuacc = _Global.getGID("request");

        /*progressDialog init*/
        gProdProgressBar.setVisibility(View.VISIBLE);
        // The countdown starts at the full timeout in seconds; for a timeout of 30 it shows "30"
        // until the first pending reply updates it.
        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
        txtErrorMsg.setVisibility(View.VISIBLE);
        txtErrorMsg.setText("Searching...");
        imgRefreshGProduct.setVisibility(View.GONE);
        llRequestGProduct.setVisibility(View.VISIBLE);
        //Call  REQ_LOOKUP_LITE_CALL
        bundle.putString("package_name", _Global.getPackageName());
        bundle.putString("s_save_timestamp_upd_edit",_Global.CurrentDbDate(0,0,0));
        // The same quest number is sent by the poll, which is how the result call is tied to this
        // request.
        bundle.putString("s_quest_num",strQuestForCuacc);
        bundle.putString("s_priority","000");
        bundle.putString("s_cuacc", _Global.getUserEmail());
        bundle.putString("s_orgcode", _Global.getOrgCode());
        bundle.putString("s_function", "s_get_business_project");

        // The provider is a separate app's authority; the method name is used as both the URI path
        // and the call method. The secure key travels as the call's arg.
        Uri CUACC_CALL = Uri.parse("content://com.solverex.csgaccount.contentprovider/"+ "REQ_LOOKUP_LITE_CALL");
        try {
            Bundle lRecData = getContentResolver().call(CUACC_CALL, "REQ_LOOKUP_LITE_CALL", uniqueKey, bundle);
            // A null bundle means the provider gave no answer. The error is marked "(n)" and the
            // flag is cleared, but no poll is posted.
            if (lRecData == null) {
                gProdProgressBar.setVisibility(View.GONE);
                imgRefreshGProduct.setVisibility(View.VISIBLE);
                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                reqLitecall = false;
            } else {
                /*Loop Request*/
                final long lStartTimeLoop = System.currentTimeMillis();
                // A main-looper handler lets the poll update views directly. Each provider call
                // inside it runs synchronously on the UI thread.
                final Handler handler = new Handler(Looper.getMainLooper());
                // post runs the first poll as soon as the looper is free. Later polls are spaced
                // by postDelayed(this, 1000) in the pending branch.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // This check is the only thing that stops a queued poll; the runnable is
                        // never removed from the handler.
                        if (reqLitecall == false)
                            return;
                        // The secure key is fetched again on each poll rather than reusing the one
                        // from the request.
                        final String uniqueKey = CsgProviderHelper.getSecureKey();
                        final Bundle bundle = new Bundle();
                        bundle.putString("s_quest_num", strQuestForCuacc);
                        bundle.putString("s_cuacc", _Global.getUserEmail());

                        Uri CUACC_RESULT = Uri.parse("content://com.solverex.csgaccount.contentprovider/"+ "REQ_LOOKUP_LITE_RESULT");
                        Bundle lRecData;
                        try {
                            // Any exception from the result call is folded into the null case
                            // below and reported as "(rn)".
                            lRecData = getContentResolver().call(CUACC_RESULT, "REQ_LOOKUP_LITE_RESULT", uniqueKey, bundle);
                        } catch (Exception e) {
                            lRecData = null;
                        }
                        if (lRecData == null) {
                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                            reqLitecall = false;
                        } else {
                            // iResult 8: the lookup target was not found. 0: the result is ready.
                            // -3: the result is still pending. Any other code ends the loop
                            // and clears reqLitecall, so later taps can request again.
                            if (lRecData.getInt("iResult") == 8) {

                                // Code 8 ends the lookup with a not-found toast and message, and
                                // the refresh icon is shown again.
                                Toast.makeText(getApplicationContext(), "Lookup GProduct not found...", Toast.LENGTH_LONG).show();
                                gProdProgressBar.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                llRequestGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));
                                reqLitecall = false;

                            } else if (lRecData.getInt("iResult") == 0) {  //อ่าน Body เจอ
                                // Code 0: the reply is final, so the progress UI is closed before
                                // the body is read.
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                llRequestGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_ok));
                                boolean isFound = false;
                                // ja_list_data carries JSON text; a missing key ends the lookup
                                // with error "(a)".
                                String sUploadData = lRecData.getString("ja_list_data");
                                if (sUploadData == null) {
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                                    reqLitecall = false;
                                    return;
                                }
                                // Only the exact text "[]" takes this branch; any other empty form
                                // goes through the parser.
                                if (sUploadData.equalsIgnoreCase("[]")) {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                    reqLitecall = false;
                                    return;
                                } else {
                                    JSONArray jaData;
                                    ContentValues cdata = new ContentValues();
                                    try {
                                        // Expected shape: an array whose first object holds
                                        // "_plain_app_upload_field", an object whose first key's
                                        // value is the JSON text of an item array, for example
                                        // {"_plain_app_upload_field":{"k":"[\"{...}\"]"}}. Each
                                        // item is itself a string turned into ContentValues.
                                        JSONArray itemList = new JSONArray(sUploadData);
                                        // This runs before the length check, so an empty array
                                        // throws JSONException here, and the code below reports
                                        // not found.
                                        JSONObject jsonData = itemList.getJSONObject(0);
                                        JSONObject jsonPlainData;
                                        if (itemList.length() > 0) {
                                            jsonPlainData = (JSONObject) jsonData.get("_plain_app_upload_field");
                                            Iterator<String> iterKeys = jsonPlainData.keys();
                                            // Only the first key is read. An object with no keys
                                            // leaves isFound false, which leads to the not-found
                                            // message.
                                            if (iterKeys.hasNext()) {
                                                String sKey = iterKeys.next();
                                                jaData = new JSONArray();
                                                try {
                                                    String sValData = jsonPlainData.get(sKey).toString();
                                                    // If the value does not parse, jaData stays the
                                                    // empty array made above, iDataCount is 0 and the
                                                    // result counts as not found.
                                                    jaData = new JSONArray(sValData);
                                                } catch (JSONException e) {
                                                }
                                                int iDataCount = jaData.length();
                                                /*Nothing counts as found unless the response holds items*/
                                                isFound = iDataCount > 0;
                                                /*Add Item to local List*/

                                                for (int i = 0; i < iDataCount; i++) {
                                                    cdata = new ContentValues();
                                                    cdata = new ContentValues();
                                                    // toContentValues replaces the two fresh
                                                    // ContentValues made just above, so only its result
                                                    // is used.
                                                    cdata = new CsgProviderHelper().toContentValues(jaData.getString(i));
                                                    String items_name = cdata.getAsString("s_project_name");
                                                    /*Set new Item*/
                                                    String target_orgcode = cdata.getAsString("target_orgcode");
                                                    String s_project_name_th = cdata.getAsString("s_project_name_th");
                                                    // Items with s_show "0" are skipped before the org
                                                    // merge, so they never add or update a row. A
                                                    // missing s_show key would throw here; a missing
                                                    // s_status reads as not registered.
                                                    if (cdata.getAsString("s_show").equalsIgnoreCase("0")) continue;
                                                    String s_status = cdata.getAsString("s_status");
                                                    // Registration status is set only on newly added
                                                    // rows; a row that already exists keeps its earlier
                                                    // status.
                                                    boolean isRegistered = "registered".equalsIgnoreCase(s_status);
                                                    boolean isFoundOrg = false;
                                                    /*Set Register Org*/
                                                    for (int index = 0; index < lvRegister.size(); index++) {
                                                        // Rows match by org code ignoring case, and only the
                                                        // first match is used. A matching row gains this
                                                        // item's Thai name only if its own is null or empty.
                                                        // Example: row "ABC" with nameTh "" and item "abc"
                                                        // takes the item's name; a later "ABC" item leaves
                                                        // that name alone.
                                                        if (lvRegister.get(index).getsTargetOrg().equalsIgnoreCase(target_orgcode)) {
                                                            isFoundOrg = true;
                                                            String nameTh = lvRegister.get(index).getsNameTh();
                                                            modelRegister item = lvRegister.get(index);
                                                            if (nameTh == null) {
                                                                item.setsNameTh(s_project_name_th);
                                                                lvRegister.set(index, item);
                                                            } else if (nameTh.isEmpty()) {
                                                                item.setsNameTh(s_project_name_th);
                                                                lvRegister.set(index, item);
                                                            }
                                                            break;
                                                        }
                                                    }
                                                    // New rows take s_project_name as their name and are
                                                    // marked as not org rows.
                                                    if (!isFoundOrg) {
                                                        modelRegister modelRegister = new modelRegister();
                                                        modelRegister.setsTargetOrg(target_orgcode);
                                                        modelRegister.setsName(items_name);
                                                        modelRegister.setsNameTh(s_project_name_th);
                                                        modelRegister.setOrg(false);
                                                        modelRegister.setRegister(isRegistered);
                                                        lvRegister.add(modelRegister);

                                                    }
                                                }
                                                //Add List From Set paramiter
                                                for (int i = 0; i < arrOrgCode.length; i++) {
                                                    boolean isFoundCode = false;
                                                    int iSize = lvRegister.size();
                                                    for (int ii = 0; ii < iSize; ii++) {
                                                        if (arrOrgCode[i].equalsIgnoreCase(lvRegister.get(ii).getsTargetOrg())) {
                                                            isFoundCode = true;
                                                            break;
                                                        }
                                                    }
                                                    if (!isFoundCode) {
                                                        modelRegister modelRegister = new modelRegister();
                                                        modelRegister.setsTargetOrg(arrOrgCode[i]);
                                                        modelRegister.setsName(arrOrgCode[i]);
                                                        modelRegister.setsNameTh(arrOrgName[i]);
                                                        modelRegister.setOrg(false);
                                                        modelRegister.setRegister(true);
                                                        lvRegister.add(modelRegister);
                                                    }
                                                }
                                                /*Set  Click Action*/
                                                ListView listView = (ListView) findViewById(R.id.listViewRegiater);
                                                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                    @Override
                                                    public void onItemClick(AdapterView<?> parent, View view,
                                                                            final int position, long id) {
                                                        // The position indexes lvRegister directly, which
                                                        // matches because the adapter shows this same list.
                                                        String targetCode = lvRegister.get(position).getsTargetOrg();
                                                        String name = lvRegister.get(position).getsName();
                                                        String nameTH = lvRegister.get(position).getsNameTh();
                                                        Intent intent = new Intent(ctx, RegisterProjectActivity.class);
                                                        intent.putExtra("target_orgcode", targetCode);
                                                        intent.putExtra("s_project_name", name);
                                                        intent.putExtra("s_project_name_th", nameTH);
                                                        startActivity(intent);
                                                    }
                                                });
                                                myAdapter.notifyDataSetChanged();
                                            }

                                        }
                                        // Reached after a parse without JSONException, whether or
                                        // not any items were found. It hides the request panel and
                                        // ends the lookup.
                                        llRequestGProduct.setVisibility(View.GONE);
                                        reqLitecall = false;
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Also reached after a caught JSONException, so parse errors,
                                    // a keyless field and an empty item array all end with the
                                    // not-found message.
                                    if (!isFound) {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                        reqLitecall = false;
                                        return;
                                    }
                                }
                            } else if (lRecData.getInt("iResult") == -3) {
                                //Loop Request
                                if ((System.currentTimeMillis() - lStartTimeLoop) < (_Global.intGCM_Timeout * 1000)) {
                                    // Remaining whole seconds, for example a 30 s timeout after
                                    // 12,400 ms gives 30 - 12 = 18.
                                    final int timeLeft = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                                    txtCountDown.setText(String.valueOf(timeLeft).trim());
                                    txtCountDown.setVisibility(View.VISIBLE);
                                    // Reposts this runnable so the next poll runs one second later
                                    // with the same start time.
                                    handler.postDelayed(this, 1000);
                                } else {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    // The lookup has run past the timeout; the flag is cleared
                                    // after the timeout is adjusted below.
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                                    // The timeout is a static value in _Global and grows by
                                    // intGCM_UP while below intGCM_MaxTimeout, so each later
                                    // request in the process waits longer.
                                    if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                        _Global.intGCM_Timeout += _Global.intGCM_UP;
                                    }
                                    reqLitecall = false;
                                }
                            } else {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                llRequestGProduct.setVisibility(View.VISIBLE);
                                // Any other code ends the lookup and shows the code in
                                // parentheses, for example "(5)".
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(" + lRecData.getInt("iResult") + ")");
                                reqLitecall = false;
                            }
                        }
                    }
                });
            }
        } catch (Exception  e) {
            // Any exception from the request call, such as the account provider being missing, is
            // passed to errWaitCsgaccount. reqLitecall is cleared here so a later refresh can
            // request again.
            gProdProgressBar.setVisibility(View.GONE);
            imgRefreshGProduct.setVisibility(View.VISIBLE);
            reqLitecall = false;
            // errWaitCsgaccount receives both the context and this activity, plus the exception
            // message.
            AppHelper.errWaitCsgaccount(ctx, this, e.getMessage());
            return false;
        }

        // Reached both when a poll has been posted and when the request call returned null.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag makes any queued poll return at its next run instead of updating views
        // of a destroyed activity.
        reqLitecall = false;
    }


    /**
     * Declared as an inner class so its click handlers can use the activity's ctx, arrVipOrgCode
     * and startActivity.
     */
    public class MyAdapter extends BaseAdapter{
        private Context context;
        private ArrayList<modelRegister> items;

        public MyAdapter(Context context,  ArrayList<modelRegister> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            // Counts the shared list directly, so the count follows lvRegister once the adapter is
            // notified.
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, since rows have no stable id of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            /*initial*/
            if(convertView == null){
                // A view is inflated only when no recycled one is given; recycled rows are rebound
                // in full below.
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.lv_register_list,null);
            }
            TextView txtTarget = (TextView) convertView.findViewById(R.id.txtTarget);
            TextView txtName = (TextView) convertView.findViewById(R.id.txtName);
            TextView txtNameTH = (TextView) convertView.findViewById(R.id.txtNameTH);
            TextView btUnRegister = (TextView) convertView.findViewById(R.id.btUnRegister);
            TextView txtStatus = (TextView) convertView.findViewById(R.id.txtStatus);
            TextView txtErr = (TextView) convertView.findViewById(R.id.txtErr);
            /*bind data*/
            final modelRegister modelRegister = items.get(position);
            final String sTargetCode = modelRegister.getsTargetOrg();
            final String sName = modelRegister.getsName();
            final String sNameTH =modelRegister.getsNameTh();
            final boolean isOrg =modelRegister.isOrg();
            txtTarget.setText(sTargetCode);
            txtName.setText(sName);
            txtNameTH.setText(sNameTH);
            // The button label and status text both follow isRegister, so a recycled row always
            // shows its new row's state.
            if(!modelRegister.isRegister()){
                btUnRegister.setText("ลงทะเบียน");
                txtStatus.setText("ยังไม่ลงทะเบียน");
            }else{
                btUnRegister.setText("ยกเลิกลงทะเบียน");
                txtStatus.setText("ลงทะเบียนแล้ว");
            }
            // The visibility is set in both branches so a recycled row never keeps txtErr from a
            // special row it showed before.
            if(arrVipOrgCode[0].equalsIgnoreCase(sTargetCode) || arrVipOrgCode[1].equalsIgnoreCase(sTargetCode)) {
                txtErr.setVisibility(View.VISIBLE);
            }else{
                txtErr.setVisibility(View.GONE);
            }

            // A new listener is set on each bind and replaces the recycled view's old one.
            btUnRegister.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Special codes stop here with a toast, before any activity opens.
                    if(arrVipOrgCode[0].equalsIgnoreCase(sTargetCode) || arrVipOrgCode[1].equalsIgnoreCase(sTargetCode)){
                        Toast.makeText(context, "ยังไม่เปิดใช้งาน", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Org rows pass the name under "target_orgcode_name"; other rows pass it under
                    // "s_project_name", like the list item click.
                    if(isOrg){
                        Intent intent = new Intent(ctx, RegisterProjectActivity.class);
                        intent.putExtra("target_orgcode",sTargetCode);
                        intent.putExtra("target_orgcode_name",sName);
                        intent.putExtra("s_project_name_th",sNameTH);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(ctx, RegisterProjectActivity.class);
                        intent.putExtra("target_orgcode", sTargetCode);
                        intent.putExtra("s_project_name", sName);
                        intent.putExtra("s_project_name_th", sNameTH);
                        startActivity(intent);
                    }
                }
            });

            return convertView;
        }
    }
}
