/*
 * Lists the organisations the user can register with or deregister from, each with its code, name
 * and status. Every resume rebuilds the list from the local dbOrgRegister table; if the table is
 * empty, one unregistered default entry is shown instead. A button starts LoadItemFromCloud, which
 * sends a lookup through one content provider call and then polls a second call on the main thread
 * about once a second until a result, an error or a timeout. New organisations from the reply are
 * merged into the same list. The list lvOrgRegister, its adapter, the busy flag reqLitecall and
 * the request number strQuestForCuacc tie the local path and the cloud path together. Tapping a
 * row's button, or the row itself once a cloud reply has been parsed, opens RegisterOrgActivity
 * with the code and name, plus an "uninstall" extra for registered entries.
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

public class RegisterWatListActivity extends AppCompatActivity {
    Context ctx;
    /**
     * Backing list shared by the adapter, the local load and the cloud merge; onResume replaces
     * it, so rows merged from the cloud last only until the next resume.
     */
    ArrayList<modelRegister> lvOrgRegister;
    MyAdapter myOrgAdapter;
    /**
     * Request number sent with the lookup and sent again by every poll, so the provider can match
     * each result to its request.
     */
    String strQuestForCuacc ;
    TextView txtCountDown,txtErrorMsg, txtOrgcode;
    EditText editSignupkey;
    LinearLayout llRequestGProduct;
    ImageView imgRefreshGProduct;
    ProgressBar gProdProgressBar;
    /**
     * True while a cloud request or its polling is running; it blocks a second request, and
     * clearing it makes any queued poll stop.
     */
    boolean reqLitecall = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //DATA DEFAULT
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_register_list_wat);
        ctx = this;
        setTitle("ลงทะเบียนเข้าวัดไทย");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh list and adapter are built on every resume, so coming back from
        // RegisterOrgActivity reloads the registrations from the database and drops rows merged by
        // an earlier cloud load.
        ListView listViewOrg = (ListView)findViewById(R.id.listViewRegOrg);
        lvOrgRegister = new ArrayList<>();
        myOrgAdapter = new MyAdapter(this,lvOrgRegister);
        listViewOrg.setAdapter(myOrgAdapter);

        setOrgRegister();
    }


    /**
     * Fills lvOrgRegister from the local table: each row becomes a registered entry with status
     * "register". An empty table yields one unregistered default entry instead. A null cursor
     * returns early, leaving the list empty without notifying the adapter.
     */
    private void setOrgRegister(){
        lvOrgRegister.clear();

        dbOrgRegister orgdb = new dbOrgRegister(this);
        orgdb.deleteFromNull();
        Cursor instCursor = orgdb.getItemByOrg();
        if(instCursor == null){
            return;
        }
        int itemCountInstall;
        itemCountInstall =instCursor.getCount();
        // The loop runs exactly getCount times and advances once per pass after moveToFirst, so it
        // never reads past the last row.
        instCursor.moveToFirst();
        if(itemCountInstall>0){
            for (int i =0 ; i < itemCountInstall ; i++){
                modelRegister itemRegister = new modelRegister();

                String target_orgcode = instCursor.getString(instCursor.getColumnIndex("target_org_code"));
                String target_orgcode_name = instCursor.getString(instCursor.getColumnIndex("target_name"));


                itemRegister.setsTargetOrg(target_orgcode);
                itemRegister.setsName(target_orgcode_name);
                itemRegister.setsStatus("register");
                itemRegister.setOrg(true);
                itemRegister.setRegister(true);
                lvOrgRegister.add(itemRegister);
                instCursor.moveToNext();
            }
            // The cursor is closed in both branches; the empty branch closes it before building
            // the default entry.
            instCursor.close();
        }else{
            instCursor.close();
            // nothing registered yet: offer the default organisation
            modelRegister itemRegister = new modelRegister();
            itemRegister.setsTargetOrg(".watthai");
            itemRegister.setsName("วัดไทย");
            itemRegister.setOrg(true);
            itemRegister.setsStatus("unregister");
            itemRegister.setRegister(false);
            lvOrgRegister.add(itemRegister);
        }
        myOrgAdapter.notifyDataSetChanged();


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow acts like the back button and consumes the event.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onClickRegOrg(View view) {
        Intent orgListWatIntent = new Intent(getApplicationContext(), OrgListActivity.class);
        startActivity(orgListWatIntent);
    }

    /**
     * Starts the cloud lookup; the flag it returns is ignored here.
     */
    public void onClickRequesListCuacc(View view) {
        LoadItemFromCloud();
    }

    /**
     * Adapter over the shared list that uses positions as item ids. getView reuses convertView
     * when one is given and inflates lv_register_org_list only otherwise. It then sets every text,
     * the button label and the click listener on each call, so a recycled row shows nothing from
     * its previous item.
     */
    public class MyAdapter extends BaseAdapter {
        private ArrayList<modelRegister> items;
        private Context context;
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
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View vi=convertView;
            if(convertView==null)
                vi = ((LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.lv_register_org_list, null);
            TextView txtTarget = (TextView)vi.findViewById(R.id.txtTarget);
            TextView txtName = (TextView)vi.findViewById(R.id.txtName);
            TextView txtStatus = (TextView)vi.findViewById(R.id.txtStatus);

            TextView btUnRegister = (TextView)vi.findViewById(R.id.btUnRegister);

            modelRegister itemOrgBarcode = items.get(position);
            String target_orgcode= itemOrgBarcode.getsTargetOrg();
            String target_orgcode_name= itemOrgBarcode.getsName();
            String s_status= itemOrgBarcode.getsStatus();
            itemOrgBarcode.isOrg();

            txtTarget.setText(target_orgcode);
            txtName.setText(target_orgcode_name);
            txtStatus.setText(s_status);
            // The button reads "register" for unregistered entries and "deregister" for registered
            // ones.
            if(!itemOrgBarcode.isRegister()){
                btUnRegister.setText("register");
            }
            else{
                btUnRegister.setText("deregister");
            }

            // The listener captures this position's item, code and name, so a recycled row gets a
            // new listener bound to its new item. The "uninstall" extra has an empty value and is
            // added only for registered items, so its presence alone marks a deregistration.
            btUnRegister.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent loginIntent = new Intent(ctx, RegisterOrgActivity.class);
                    if(itemOrgBarcode.isRegister()) {
                        loginIntent.putExtra("uninstall", "");
                    }
                    loginIntent.putExtra("target_orgcode", target_orgcode);
                    loginIntent.putExtra("target_orgcode_name", target_orgcode_name);

                    startActivity(loginIntent);
                }
            });






            return vi;
        }}

    /**
     * Runs a two-step lookup whose outcome arrives later in the polling Runnable. It returns false
     * when there is no secure key, when a request is already running, or when the first provider
     * call throws. It returns true once that call has returned, even with a null bundle, which is
     * shown on screen as a server error.
     */
    private boolean LoadItemFromCloud() {
        // The status views are looked up on each call because only this method and its poller use
        // them.
        llRequestGProduct = (LinearLayout)findViewById(R.id.llRequestGProduct);
        gProdProgressBar = (ProgressBar) findViewById(R.id.progressWebConnect);
        imgRefreshGProduct = (ImageView) findViewById(R.id.imageRefreshGProduct);
        txtCountDown = (TextView)findViewById(R.id.textCountDown);
        txtErrorMsg = (TextView)findViewById(R.id.textErrorMsg);

        String securekey = CsgProviderHelper.getSecureKey();
        if (securekey.isEmpty()) {
            //return PROVIDER NONE
            return false;
        }

        Bundle data = new Bundle();

        // The busy check comes before any state changes, so a second tap only shows a toast and
        // leaves the running request untouched.
        if(reqLitecall){
            Toast.makeText(this,"กำลัง Download",Toast.LENGTH_LONG).show();
            return false;
        }

        reqLitecall = true;
        // A new request number is taken only once the busy check passes. The poller reads this
        // field, so it must not change while a request is running.
        strQuestForCuacc = _Global.getGID("request");
        gProdProgressBar.setVisibility(View.VISIBLE);
        // The countdown starts at the current timeout in seconds, which may have grown after
        // earlier timeouts.
        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
        txtErrorMsg.setVisibility(View.VISIBLE);
        txtErrorMsg.setText("Searching...");
        imgRefreshGProduct.setVisibility(View.GONE);
        llRequestGProduct.setVisibility(View.VISIBLE);
        data.putString("package_name",_Global.getPackageName());
        data.putString("s_save_timestamp_upd_edit",_Global.CurrentDbDate(0,0,0));
        data.putString("s_quest_num",strQuestForCuacc);
        data.putString("s_priority","000");
        data.putString("s_cuacc", _Global.getUserEmail());
        data.putString("s_orgcode",_Global.getOrgCode());
        data.putString("s_function","s_get_org_acc_list");

        //GET PROVIDER
        Uri uri=Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
        try{
            // The call runs on the main thread. A null reply means the request was not accepted,
            // so the progress bar hides, the refresh image shows and the busy flag clears.
            Bundle bundle = getContentResolver().call(uri,"REQ_LOOKUP_LITE_CALL", securekey, data);
            if (bundle == null) {
                gProdProgressBar.setVisibility(View.GONE);
                imgRefreshGProduct.setVisibility(View.VISIBLE);
                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                reqLitecall = false;
                return true;
            }

            // The start time is taken once, so each poll measures elapsed time from the original
            // request, and rescheduling never resets the timeout.
            long lStartTimeLoop = System.currentTimeMillis();
            final Handler handler = new Handler(Looper.getMainLooper());
            // poll the provider for the result of the request
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A cleared flag, for example after onDestroy, ends the polling chain without
                    // touching the views.
                    if(!reqLitecall){
                        return;
                    }
                    // The secure key is read again for each poll rather than reused from the
                    // request.
                    String instance = CsgProviderHelper.getSecureKey();
                    Bundle data = new Bundle();
                    data.putString("s_quest_num",strQuestForCuacc);
                    data.putString("s_cuacc", _Global.getUserEmail());
                    Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
                    Bundle bundle;
                    // Any exception from the result call is handled like a null reply.
                    try {
                        bundle = getContentResolver().call(uri,"REQ_LOOKUP_LITE_RESULT",instance,data);
                    } catch (Exception e) {
                        bundle = null;
                    }
                    // Each reply is dispatched on iResult: 8 means the lookup table was not found,
                    // 0 means done, -3 means still pending, and any other value is a server error.
                    // Every branch except "pending" clears the busy flag.
                    if(bundle==null){
                        gProdProgressBar.setVisibility(View.GONE);
                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+ "(rn)");
                        reqLitecall = false;
                    }

                    else
                    if(bundle.getInt("iResult")==8){
                        Toast.makeText(getApplicationContext(),"Lookup GProduct not found...",Toast.LENGTH_LONG).show();
                        gProdProgressBar.setVisibility(View.GONE);
                        txtCountDown.setVisibility(View.GONE);
                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        llRequestGProduct.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));
                        reqLitecall = false;
                    }

                    else
                    if(bundle.getInt("iResult")==0){
                        gProdProgressBar.setVisibility(View.GONE);
                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        llRequestGProduct.setVisibility(View.VISIBLE);
                        txtCountDown.setVisibility(View.GONE);
                        txtErrorMsg.setText(getResources().getString(R.string.respond_ok));

                        // ja_list_data holds the result as JSON text. A null value is shown as
                        // server error "(a)" and the text "[]" as not found; both end the request.
                        String s_list = bundle.getString("ja_list_data");

                        if(s_list==null){
                            txtCountDown.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                            reqLitecall = false;
                            return;
                        }

                        if(s_list.equalsIgnoreCase("[]")){
                            gProdProgressBar.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                            reqLitecall = false;
                            return;
                        }

                        int itemCount = 0;
                        try{
                            // The expected shape is an array whose first object holds
                            // "_plain_app_upload_field", an object. Only its first key is read,
                            // and that key's value is an array of strings, each turned into
                            // ContentValues. For example,
                            // [{"_plain_app_upload_field":{"k":["...","..."]}}] gives itemCount 2.
                            JSONArray jsonData = new JSONArray(s_list);
                            JSONObject jsonRoot = jsonData.getJSONObject(0);
                            if(jsonData.length()>0){
                                JSONObject jsondatakey = (JSONObject) jsonRoot.get("_plain_app_upload_field");

                                Iterator keys=jsondatakey.keys();
                                if(keys.hasNext()){
                                    String currentDynamicKey=(String)keys.next();
                                    JSONArray dynamicValue =(JSONArray) jsondatakey.get(currentDynamicKey);
                                    itemCount =dynamicValue.length();
                                    for (int i=0;i<dynamicValue.length();i++){
                                        ContentValues itemValueByRead =  new ContentValues();
                                        ContentValues itemValue1 =  new ContentValues();
                                        CsgProviderHelper csgProvider = new CsgProviderHelper();
                                        itemValueByRead=csgProvider.toContentValues(dynamicValue.getString(i));

                                        String target_orgcode_name = itemValueByRead.getAsString("target_orgcode_name");
                                        String target_orgcode = itemValueByRead.getAsString("target_orgcode");
                                        String s_status = itemValueByRead.getAsString("s_status");
                                        boolean is_register;
                                        is_register=false;
                                        // An entry with no s_status counts as unregistered.
                                        is_register="registered".equalsIgnoreCase(s_status);
                                        boolean isOrg = false;
                                        //check already org
                                        for(int checkOrg=0;checkOrg< lvOrgRegister.size() ; checkOrg++){
                                            if(lvOrgRegister.get(checkOrg).getsTargetOrg().equalsIgnoreCase(target_orgcode)){
                                                isOrg=true;
                                                break;
                                            }
                                        }

                                        if(!isOrg) {
                                            // Codes containing ".dbdaccount" get a fixed display
                                            // name in place of the name from the server.
                                            if(target_orgcode.indexOf(".dbdaccount")!=-1){
                                                target_orgcode_name ="สำนักงานบัญชีในโครงการกรมฯ";
                                            }
                                            modelRegister itemRegister = new modelRegister();
                                            itemRegister.setsTargetOrg(target_orgcode);
                                            itemRegister.setsName(target_orgcode_name);
                                            itemRegister.setOrg(true);
                                            itemRegister.setsStatus(s_status);
                                            itemRegister.setRegister(is_register);

                                            lvOrgRegister.add(itemRegister);
                                        }//end if is ORG


                                    }

                                    // The row click listener is set only after a reply has been
                                    // parsed, so until then only the row button opens
                                    // RegisterOrgActivity. It reads from the shared list by
                                    // position and sends the same extras as the button.
                                    ListView listViewOrg = (ListView)findViewById(R.id.listViewRegOrg);
                                    listViewOrg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            String target_orgcode = lvOrgRegister.get(position).getsTargetOrg();
                                            String target_orgcode_name = lvOrgRegister.get(position).getsName();
                                            Boolean isRegister = lvOrgRegister.get(position).isRegister();

                                            Intent loginIntent = new Intent(ctx, RegisterOrgActivity.class);
                                            if(isRegister) {
                                                loginIntent.putExtra("uninstall", "");
                                            }
                                            loginIntent.putExtra("target_orgcode", target_orgcode);
                                            loginIntent.putExtra("target_orgcode_name", target_orgcode_name);

                                            startActivity(loginIntent);
                                        }
                                    });

                                    myOrgAdapter.notifyDataSetChanged();
                                }




                            }

                            // These run only when parsing finishes without an exception; when a
                            // JSONException skips them, the itemCount check below decides the
                            // outcome.
                            llRequestGProduct.setVisibility(View.GONE);
                            reqLitecall = false;


                        }catch(JSONException jexx) {
                            jexx.printStackTrace();
                        }

                        // itemCount counts entries received, not rows added: if every entry was a
                        // duplicate, it stays above zero and no not-found message appears. It is
                        // zero when the inner array is empty or parsing failed before the count
                        // was set.
                        if(itemCount==0){

                            gProdProgressBar.setVisibility(View.GONE);
                            txtCountDown.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                            reqLitecall = false;
                            return;
                        }



                    }//END iResult==0

                    else
                    if(bundle.getInt("iResult")==-3){
                        // result still pending: poll again until the timeout

                        if((System.currentTimeMillis()-lStartTimeLoop) < (_Global.intGCM_Timeout*1000)){

                            // The remaining whole seconds are shown, for example a 30 second
                            // timeout with 12.4 seconds elapsed gives 30 - 12 = 18.
                            int iCntdown = _Global.intGCM_Timeout - (int)((System.currentTimeMillis()-lStartTimeLoop)/1000);
                            txtCountDown.setText(String.valueOf(iCntdown).trim());
                            txtCountDown.setVisibility(View.VISIBLE);
                            // Reposts this same Runnable, keeping the chain going while the reply
                            // is still pending.
                            handler.postDelayed(this,1000);
                        }
                        else{
                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                            // A timeout raises the shared timeout by intGCM_UP while it is below
                            // intGCM_MaxTimeout, so the next request waits longer; for example 30
                            // with a step of 10 and a maximum of 60 becomes 40.
                            if (_Global.intGCM_Timeout<_Global.intGCM_MaxTimeout) {
                                _Global.intGCM_Timeout += _Global.intGCM_UP;
                            }
                            reqLitecall = false;
                        }



                    }// iResult == -3

                    else{
                        gProdProgressBar.setVisibility(View.GONE);
                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        txtCountDown.setVisibility(View.GONE);
                        llRequestGProduct.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror));
                        reqLitecall = false;
                    }






                }
            });


        }catch (Exception ex) {
            // The first call threw, so the progress bar hides, the refresh image returns and the
            // busy flag clears, allowing a new request.
            gProdProgressBar.setVisibility(View.GONE);
            imgRefreshGProduct.setVisibility(View.VISIBLE);
            reqLitecall = false;
            return false;
        }

        return true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag makes a queued poll return at once, so polling ends once the activity
        // is gone.
        reqLitecall = false;
    }
}
