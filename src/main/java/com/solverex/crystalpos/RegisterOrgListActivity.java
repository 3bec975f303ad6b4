/*
 * Shows a list of target organisations fetched from an external content provider, each marked
 * registered or not, and opens a registration screen for the tapped row. onCreate sets up the
 * action bar and the translated labels. onResume rebuilds the list and adapter, then calls
 * LoadItemFromCloud. That method sends one lookup request through ContentResolver.call, then polls
 * a second provider method once a second on the main thread until a result, an error or the
 * timeout. Parsed rows are appended to lvOrgRegister, which the adapter, the parser and the item
 * click listener all share. reqLitecall allows only one load at a time, and strQuestForCuacc ties
 * each poll to its request.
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

public class RegisterOrgListActivity extends AppCompatActivity {

    /**
     * Holds the activity itself, set in onCreate; the adapter's button listener and the item click
     * listener build their intents from it.
     */
    Context ctx;
    ProgressBar gProdProgressBar;
    ImageView imgRefreshGProduct;
    LinearLayout llRequestGProduct;
    TextView txtCountDown, txtErrorMsg;

    /**
     * The one list behind myOrgAdapter. onResume replaces both together, and the parser and the
     * item click listener read the current list, so a click position indexes the same list the
     * adapter shows.
     */
    ArrayList<modelRegister> lvOrgRegister;
    MyAdapter myOrgAdapter;


    TextView txtOrgcode;
    EditText editSignupkey;

    /**
     * Default texts keyed by view resource name; getTranslateFromDb passes the value stored under
     * each translated view's name, or null when there is none.
     */
    ContentValues cvText;

    /**
     * Request number made for each load; the lookup and every poll send it so the provider can
     * match the polled result to the request. A new load overwrites it.
     */
    String strQuestForCuacc;

    boolean reqLitecall = false; // ป้องกัน Loop Litecall เมตอดนีถูกเ่รียกใเช ที่อืนอีก

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);

        setContentView(R.layout.activity_register_list_org);
        ctx = this;

        setTitle("ผู้ทำบัญชีลงทะเบียนเข้าโครงการ");

        ActionBar actionBar= getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // cvText must be filled before getTranslateFromDb runs, because that method reads its
        // defaults.
        setCvTextDefault();
        getTranslateFromDb();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilt on every resume, so coming back from a registration screen drops the old entries
        // and reloads them with their current state.
        ListView lvOrgR = (ListView) findViewById(R.id.listViewRegOrg);
        lvOrgRegister = new ArrayList<modelRegister>();
        myOrgAdapter = new MyAdapter(this, lvOrgRegister);
        lvOrgR.setAdapter(myOrgAdapter);

        // The return value is ignored here; every outcome is shown through the request panel views
        // instead.
        LoadItemFromCloud();
    }

    /**
     * Fills the list from the local dbOrgRegister table instead of the provider, calling
     * deleteFromNull before the query and marking each row as an organisation that is already
     * registered.
     */
    private void setOrgRegister(){
        lvOrgRegister.clear();

        dbOrgRegister dboOrg = new dbOrgRegister(this);
        dboOrg.deleteFromNull();
        Cursor cOrg = dboOrg.getItemByOrg();
        if (cOrg != null){
            int iRow = cOrg.getCount();
            // On an empty cursor the count is zero, so the loop never reads a row.
            cOrg.moveToFirst();

            for (int i= 0; i < iRow; i++){
                modelRegister mRegister = new modelRegister();
                String sTargetOrg = cOrg.getString(cOrg.getColumnIndex("target_org_code"));
                String sName = cOrg.getString(cOrg.getColumnIndex("target_name"));
                mRegister.setsTargetOrg(sTargetOrg);
                mRegister.setsName(sName);
                mRegister.setOrg(true);
                mRegister.setRegister(true);
                lvOrgRegister.add(mRegister);
                cOrg.moveToNext();
            }
            // The adapter is notified only when the cursor is non-null; with a null cursor the
            // cleared list stays unannounced.
            myOrgAdapter.notifyDataSetChanged();
            cOrg.close();
        }
    }

    /**
     * Keeps a reference to the list it is given, so entries added to lvOrgRegister appear after
     * notifyDataSetChanged without a new adapter.
     */
    public class MyAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<modelRegister> items;

        public MyAdapter(Context context, ArrayList<modelRegister> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id, so ids shift whenever entries are inserted
            // earlier in the list.
            return position;
        }

        @Override
        public View getView(int postion, View convertView, ViewGroup parent) {
            View v = convertView;

            // A row is inflated only when no recycled view is passed; every text and listener
            // below is set again each time, because a recycled row still holds the previous item's
            // values.
            if (v == null) {
                LayoutInflater vi;
                vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.lv_register_org_list, null);
            }

            TextView txtTarget = (TextView) v.findViewById(R.id.txtTarget);
            TextView txtName = (TextView) v.findViewById(R.id.txtName);
            TextView txtStatus = (TextView) v.findViewById(R.id.txtStatus);
            TextView btUnRegister =(TextView) v.findViewById(R.id.btUnRegister);

            // Declared final so the click listener can capture it; isRegister is read from it
            // again at click time.
            final modelRegister mItem = items.get(postion);

            final String sTargetCode = mItem.getsTargetOrg();
            final String sName = mItem.getsName();
            final String status = mItem.getsStatus();
            final boolean isOrg = mItem.isOrg();

            txtTarget.setText(sTargetCode);
            txtName.setText(sName);
            txtStatus.setText(status);

            // The label picked from isRegister replaces the status text set just above, so the row
            // shows one of two fixed labels.
            if (!mItem.isRegister()) {
                btUnRegister.setText("ลงทะเบียน");
                txtStatus.setText("ยังไม่ลงทะเบียน");
            }else{
                btUnRegister.setText("ยกเลิกลงทะเบียน");
                txtStatus.setText("ลงทะเบียนแล้ว");
            }

            // A new listener is set on each bind, replacing the one a recycled row carried, so the
            // button always acts on the item now at this position.
            btUnRegister.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view) {
                    // isOrg picks both the target activity and the extra key for the name:
                    // target_orgcode_name or s_project_name.
                    if (isOrg) {  //register org
                        Intent intent = new Intent(ctx, RegisterOrgActivity.class);
                        // Only registered rows get the uninstall extra. Its value is empty, so the
                        // receiving screen can tell the two cases apart only by whether the key is
                        // present.
                        if (mItem.isRegister()) {
                            intent.putExtra("uninstall", "");
                        }

                        intent.putExtra("target_orgcode", sTargetCode);
                        intent.putExtra("target_orgcode_name", sName);
                        startActivity(intent);
                    } else { //register project
                        Intent intent = new Intent(ctx, RegisterProjectActivity.class);
                        if (mItem.isRegister()) {
                            intent.putExtra("uninstall", "");
                        }

                        intent.putExtra("target_orgcode", sTargetCode);
                        intent.putExtra("s_project_name", sName);
                        startActivity(intent);
                    }
                }
            });

            return v;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The Up button in the action bar behaves exactly like Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onClickRegOrg(View view){
        startActivity(new Intent(getApplicationContext(), OrgListActivity.class));
    }

    /**
     * Reloads without clearing the list, so entries already shown are kept, with their earlier
     * status, and only new target codes are appended.
     */
    public void onClickRequesListCuacc (View view) {

        LoadItemFromCloud();
    }

    /**
     * Returns true once the lookup call returns without an exception, even when it returns null.
     * It returns false for an empty secure key, a failed time check, a load already running, or an
     * exception. The list itself fills later, in the polling runnable.
     */
    private boolean LoadItemFromCloud (){

        llRequestGProduct = (LinearLayout) findViewById(R.id.llRequestGProduct);
        gProdProgressBar = (ProgressBar) findViewById(R.id.progressWebConnect);
        imgRefreshGProduct = (ImageView) findViewById(R.id.imageRefreshGProduct);
        txtCountDown = (TextView) findViewById(R.id.textCountDown);
        txtErrorMsg = (TextView) findViewById(R.id.textErrorMsg);

        String sSecureKey = CsgProviderHelper.getSecureKey();
        // With no secure key the method returns before changing any view.
        if (sSecureKey.isEmpty()) return false;

        long lStartTimeLoop;

        Bundle extras;
        Bundle bundle = new Bundle();
        gProdProgressBar.setVisibility(View.VISIBLE);
        // The countdown starts at the current timeout in seconds; the polling runnable then counts
        // it down.
        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
        txtErrorMsg.setVisibility(View.VISIBLE);
        txtErrorMsg.setText("Searching...");
        imgRefreshGProduct.setVisibility(View.GONE);
        llRequestGProduct.setVisibility(View.VISIBLE);

        // When the check fails, the message and the refresh icon are shown, and the busy flag is
        // left unchanged.
        if (!ValidateAutomaticTime.checkAutomaticTime(ctx)) {
            txtErrorMsg.setText("No internet...");
            imgRefreshGProduct.setVisibility(View.VISIBLE);
            return false;
        }

        if (reqLitecall) {
            Toast.makeText(this, "กำลัง Download", Toast.LENGTH_LONG).show();
            return false;
        }
        // Every end state of the polling must reset this flag to false, or later refreshes are
        // refused with the "downloading" toast until the activity is destroyed. After a
        // JSONException the catch block resets it.
        reqLitecall = true;
        // Set after the guard, so a refused second call cannot replace the number the running poll
        // is using.
        strQuestForCuacc = _Global.getGID("request");


        bundle.putString("package_name", _Global.getPackageName());

        String dtPlus = _Global.CurrentDbDate(0, 0, 0);
        bundle.putString("s_save_timestamp_upd_edit", dtPlus);

        // The poll sends only the quest number, the user email and the org code, so the other keys
        // matter only to this first call.
        bundle.putString("s_quest_num", strQuestForCuacc);
        bundle.putString("s_priority", "000");
        bundle.putString("s_cuacc", _Global.getUserEmail());
        bundle.putString("s_orgcode", _Global.getOrgCode());

        bundle.putString("s_function", "s_get_org_acc_list");

        String sunique = "REQ_LOOKUP_LITE_CALL";
        // The same string names both the URI path and the provider method.
        Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + sunique);
        try {
            extras = getContentResolver().call(uri, sunique, sSecureKey, bundle);
            // A null bundle means the request was not taken; the suffixes (n), (rn) and (a) on the
            // server error text show which step failed.
            if (extras == null) {
                gProdProgressBar.setVisibility(View.GONE);
                imgRefreshGProduct.setVisibility(View.VISIBLE);
                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                reqLitecall = false;
            } else {

                // Captured once, so every countdown and timeout check measures from the first
                // request, not from the latest poll.
                lStartTimeLoop = System.currentTimeMillis();
                final long finalLStartTimeLoop = lStartTimeLoop;
                // The handler runs on the main looper, so the runnable can change views directly;
                // each provider poll also runs on the UI thread.
                final Handler handler = new Handler(Looper.getMainLooper());

                // Poll the provider once a second until the result arrives or the timeout expires
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // onDestroy and every end state clear the flag, so a runnable still queued
                        // stops here without polling.
                        if (!reqLitecall) return;

                        Bundle extras;
                        String sunique = "GET_DOWNLOADING_DATA";
                        Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + sunique);
                        Bundle bundle = new Bundle();

                        String sSecureKey = CsgProviderHelper.getSecureKey();

                        bundle.putString("s_quest_num", strQuestForCuacc);
                        bundle.putString("s_cuacc", _Global.getUserEmail());
                        bundle.putString("s_orgcode", _Global.getOrgCode());
                        try {
                            // An exception from the poll is handled exactly like a null result.
                            extras = getContentResolver().call(uri, sunique, sSecureKey, bundle);
                        } catch (Exception e) {
                            extras = null;
                        }
                        if (extras == null) {
                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                            reqLitecall = false;
                        } else if (extras.getInt("iResult") == 8) {
                            Toast.makeText(getApplicationContext(), "Lookup GProduct not found...", Toast.LENGTH_LONG).show();
                            gProdProgressBar.setVisibility(View.GONE);
                            txtCountDown.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));
                            reqLitecall = false;
                        } else if (extras.getInt("iResult") == 0) {
                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_ok));

                            String sjaListData = extras.getString("ja_list_data");
                            // A missing list ends the load with the (a) error; a literal "[]" ends
                            // it with not found, both before any parsing.
                            if (sjaListData == null) {
                                txtCountDown.setVisibility(View.GONE);
                                llRequestGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                                reqLitecall = false;
                                return;
                            } else if (sjaListData.equalsIgnoreCase("[]")) {
                                gProdProgressBar.setVisibility(View.GONE);
                                llRequestGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                reqLitecall = false;
                                return;
                            }

                            int iRow = 0;
                            try {
                                JSONArray jarr;
                                // Expects an array whose first element holds an object under
                                // _plain_app_upload_field. Only the first key that object's
                                // iterator yields is read, and its value must be the array of
                                // rows; other elements and keys are ignored.
                                JSONArray jsonArray = new JSONArray(sjaListData);
                                JSONObject mJsonObject = jsonArray.getJSONObject(0);
                                if (jsonArray.length() > 0) {
                                    JSONObject jObjData = (JSONObject) mJsonObject.get("_plain_app_upload_field");
                                    Iterator<String> keys = jObjData.keys();
                                    if (keys.hasNext()) {
                                        String key = keys.next();
                                        jarr = (JSONArray) jObjData.get(key);
                                        iRow = jarr.length();

                                        for (int i = 0; i < iRow; i++) {

                                            ContentValues cvRemoteList = new ContentValues();
                                            ContentValues cvTranListItem = new ContentValues();

                                            String sDataJsonTable = jarr.getString(i);

                                            //Json To Content Value
                                            CsgProviderHelper csgAll = new CsgProviderHelper();
                                            // Each row is JSON text turned into ContentValues, and
                                            // only the name, target code and status are read from
                                            // it.
                                            ContentValues cvSaveField = csgAll.toContentValues(sDataJsonTable);

                                            String target_name = cvSaveField.getAsString("s_project_name");
                                            String target_orgcode = cvSaveField.getAsString("target_orgcode");
                                            String status = cvSaveField.getAsString("s_status");

                                            boolean ch = false;
                                            boolean isSRegister = false;

                                            // If a row has no s_status, status is null and the
                                            // row is treated as not registered.
                                            if ("registered".equalsIgnoreCase(status)) {
                                                isSRegister = true;
                                            }

                                            // A linear, case-insensitive search for the target
                                            // code. For rows "A01" then "a01", the second is
                                            // dropped and the first entry wins.
                                            for (int l=0;l<lvOrgRegister.size();l++) {
                                                if (lvOrgRegister.get(l).getsTargetOrg().equalsIgnoreCase(target_orgcode)) {
                                                    ch = true;
                                                    break;
                                                }
                                            }

                                            if (!ch) {
                                                modelRegister mRegister = new modelRegister();
                                                mRegister.setsTargetOrg(target_orgcode);
                                                mRegister.setsName(target_name);
                                                mRegister.setOrg(true);
                                                mRegister.setsStatus(status);
                                                mRegister.setRegister(isSRegister);
                                                lvOrgRegister.add(mRegister);
                                            }
                                        }

                                        // The item click listener is installed again after each
                                        // parse. Unlike the row button, it always opens
                                        // RegisterOrgActivity, adding the uninstall extra only for
                                        // registered rows.
                                        ListView lvOrgR = (ListView) findViewById(R.id.listViewRegOrg);

                                        lvOrgR.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                                String target_orgcode = lvOrgRegister.get(position).getsTargetOrg();
                                                String target_orgcode_name = lvOrgRegister.get(position).getsName();
                                                boolean isRegister = lvOrgRegister.get(position).isRegister();

                                                Intent intent = new Intent(ctx, RegisterOrgActivity.class);
                                                if (isRegister) {
                                                    intent.putExtra("uninstall", "");
                                                }

                                                intent.putExtra("target_orgcode", target_orgcode);
                                                intent.putExtra("target_orgcode_name", target_orgcode_name);
                                                startActivity(intent);
                                            }
                                        });

                                        // The adapter is notified only when the upload object had
                                        // at least one key.
                                        myOrgAdapter.notifyDataSetChanged();
                                    }
                                }

                                // The panel is hidden here, but the iRow check below shows it
                                // again when no rows were read.
                                llRequestGProduct.setVisibility(View.GONE);
                                reqLitecall = false;
                            } catch (JSONException e) {
                                e.printStackTrace();
                                reqLitecall = false;
                            }

                            // iRow stays 0 when the upload object has no keys, its array is empty,
                            // or a JSONException occurs before the length is read. For example, an
                            // empty _plain_app_upload_field object shows not found.
                            if (iRow == 0) {
                                gProdProgressBar.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                llRequestGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                reqLitecall = false;
                                return;
                            }
                        } else if (extras.getInt("iResult") == -3) {
                            if (System.currentTimeMillis() - finalLStartTimeLoop < (_Global.intGCM_Timeout * 1000)) {
                                // Whole seconds elapsed are subtracted from the timeout. With a 30
                                // s timeout and 12,500 ms elapsed, 12,500 / 1000 = 12, so 18 is
                                // shown.
                                int timeout = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - finalLStartTimeLoop) / 1000));
                                txtCountDown.setText(String.valueOf(timeout).trim());
                                txtCountDown.setVisibility(View.VISIBLE);
                                // Reposts this same runnable one second later; the start time
                                // stays fixed, so the total wait is bounded by the timeout.
                                handler.postDelayed(this, 1000);
                            } else {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                llRequestGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                                // A timed-out load raises the timeout by intGCM_UP for the next
                                // load while it is below intGCM_MaxTimeout; the load just ended
                                // used the old value.
                                if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout)
                                    _Global.intGCM_Timeout = _Global.intGCM_Timeout + _Global.intGCM_UP;
                                reqLitecall = false;
                            }
                        } else {
                            if (System.currentTimeMillis() - finalLStartTimeLoop < (_Global.intGCM_Timeout * 1000)) {
                                int timeout = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - finalLStartTimeLoop) / 1000));
                                txtCountDown.setText(String.valueOf(timeout).trim());
                                txtCountDown.setVisibility(View.VISIBLE);
                                handler.postDelayed(this, 1000);
                            } else {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                llRequestGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                                if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout)
                                    _Global.intGCM_Timeout = _Global.intGCM_Timeout + _Global.intGCM_UP;
                                reqLitecall = false;
                            }
                        }
                    }
                });
            }

            return true;
        } catch (Exception ex) {
            gProdProgressBar.setVisibility(View.GONE);
            imgRefreshGProduct.setVisibility(View.VISIBLE);
            reqLitecall = false;
            AppHelper.errWaitCsgaccount(ctx, this, ex.getMessage());
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag makes any queued polling runnable return at its next run, since run()
        // checks the flag first.
        reqLitecall = false;
    }

    /**
     * The key matches a view resource name, so genView gets this text as the default for that
     * view.
     */
    private void setCvTextDefault(){
        cvText = new ContentValues();

        cvText.put("txtRegOrg", "รายชื่อโครงการรับทำบัญชี");
    }

    private void getTranslateFromDb(){

        // The user's language, together with the activity key, selects the translation rows.
        String language = new dbUserProfile(this).getMyLanguage();
        String sSource = "REG_ORG_LIST_ACTIVITY";

        dbTranslate dbTrans = new dbTranslate(this);
        Cursor cPos = dbTrans.getAllItemFromActivity(sSource,language);
        if (cPos != null) {
            cPos.moveToFirst();
            int iRow = cPos.getCount();
            if (iRow > 0){

                // Both regeneration paths call the same pair of methods and then query again, so
                // the loop reads the regenerated rows.
                if (iRow < 6){ // fewer than 6 texts: regenerate them
                    dbTrans.genTextFromListRegOrgList(null);
                    dbTrans.genEmptyTextListRegOrgList(language);
                    cPos.close();
                    cPos = dbTrans.getAllItemFromActivity(sSource, language);
                    cPos.moveToFirst();
                    iRow = cPos.getCount();
                }

                for (int i= 0; i < iRow; i++){
                    String itemRid = cPos.getString(cPos.getColumnIndex("s_translate_item_r_id"));
                    String itemText = cPos.getString(cPos.getColumnIndex("s_translate_item_text"));
                    String itemType = cPos.getString(cPos.getColumnIndex("s_translate_item_type"));

                    // The row names a view by resource name. getIdentifier returns 0 when no id
                    // has that name, so rows for views not in this layout are skipped.
                    int iId =  getResources().getIdentifier(itemRid, "id", getPackageName());
                    // cvText.getAsString returns null for names it does not hold, so only
                    // txtRegOrg gets a non-null default.
                    if (iId > 0) dbTrans.genView(this, getWindow().getDecorView(), iId, itemText, itemType, itemRid, language, sSource, cvText.getAsString(itemRid));
                    cPos.moveToNext();
                }
            }else{

                dbTrans.genTextFromListRegOrgList(null);
                dbTrans.genEmptyTextListRegOrgList(language);
                cPos.close();
                cPos = dbTrans.getAllItemFromActivity(sSource, language);
                if (cPos != null){
                    cPos.moveToFirst();
                    int iRow2 = cPos.getCount();
                    for (int i= 0; i < iRow2; i++){
                        String itemRid = cPos.getString(cPos.getColumnIndex("s_translate_item_r_id"));
                        String itemText = cPos.getString(cPos.getColumnIndex("s_translate_item_text"));
                        String itemType = cPos.getString(cPos.getColumnIndex("s_translate_item_type"));

                        int iId =  getResources().getIdentifier(itemRid, "id", getPackageName());
                        if (iId > 0) dbTrans.genView(this, getWindow().getDecorView(), iId, itemText, itemType, itemRid, language, sSource, cvText.getAsString(itemRid));
                        cPos.moveToNext();
                    }
                }
            }
            // The cursor is closed only on the branch where the first query was not null. A cursor
            // replaced during regeneration is closed just before it is replaced.
            cPos.close();
        }
        // Closed whether or not the first query returned a cursor.
        dbTrans.close();
    }

}
