/*
 * Lists business projects fetched through an external content provider and opens a registration
 * screen for the one the user picks. onCreate starts LoadItemFromCloud, which sends a lookup
 * request and then polls a second provider function on the main looper once a second until data
 * arrives or the shared timeout in _Global runs out. Parsed JSON rows are appended to
 * mXSactHeadList, which ProjectAdapter renders, and tapping a row starts RegisterProjectActivity
 * for a result. The reqLitecall flag keeps a new request from starting while one is still active,
 * and onClickRequesListCuacc reruns the whole cycle.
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

public class ProjectCompListActivity extends AppCompatActivity {

    Context ctx;
    /**
     * Projects shown by the list, in adapter order. Each cloud load appends to this list rather
     * than replacing it, and LoadItemFromDB replaces it with a new list.
     */
    ArrayList<modelProject> mXSactHeadList;
    View loadMoreView;
    /**
     * Incremented once for every cursor row read by LoadItemFromDB.
     */
    int intStartOffset = 0;
    int intLimit = 4;
    /**
     * Set to true by LoadItemFromDB when the cursor has no rows.
     */
    boolean boolGetDataFromCloud = false;
    boolean boolLoadingInProgress = false;
    boolean refreahPage = false;
    boolean delEvent  = false;


    /**
     * Request number generated in LoadItemFromCloud and sent with both the lookup and every poll,
     * so the polls ask for the data of that request.
     */
    String strQuestForCuacc;
    /**
     * Guard for an active request. It is set when a request is sent and cleared only when a load
     * errors, finds nothing or times out; while it is true, LoadItemFromCloud refuses to start
     * another request.
     */
    boolean reqLitecall = false;

    // Progress / request status views
    LinearLayout llRequestGProduct;
    ProgressBar gProdProgressBar;
    ImageView imgRefreshGProduct;
    TextView txtCountDown;
    TextView txtErrorMsg;

    // Request code for RegisterProjectActivity
    final int REGISTER_PROJECT =   2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_list_project);
        ctx = this;
        ActionBar actionBar = getSupportActionBar();
        // The home/up button is enabled here, and onOptionsItemSelected turns its press into a
        // back press.
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // The list must exist before the first load, because the polling runnable appends to it.
        mXSactHeadList = new ArrayList<modelProject>();
        LoadItemFromCloud();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer to the REGISTER_PROJECT request is considered. The registration
        // screen reports its outcome through the s_project_name extra, and only the text
        // "success", in any case, closes this list.
        if (requestCode == REGISTER_PROJECT && resultCode == RESULT_OK) {
            // close this list when the project registration succeeded
            String msg = data.getStringExtra("s_project_name");
            if(msg!=null) {
                if(msg.equalsIgnoreCase("success")){
                    finish();
                }
            }
        }
    }

    /**
     * Handler for the retry view in the layout. It goes through the same guard, so taps made while
     * the guard is set only show a toast.
     */
    public void onClickRequesListCuacc(View view) {
        LoadItemFromCloud();
    }

    private boolean LoadItemFromCloud(){
        // The status views are looked up on every call, so these fields are set before the polling
        // runnable touches them.
        llRequestGProduct = (LinearLayout) findViewById(R.id.llRequestGProduct);
        gProdProgressBar = (ProgressBar) findViewById(R.id.progressWebConnect);
        imgRefreshGProduct = (ImageView) findViewById(R.id.imageRefreshGProduct);
        txtCountDown = (TextView) findViewById(R.id.textCountDown);
        txtErrorMsg = (TextView) findViewById(R.id.textErrorMsg);

        String CPprivateName = CsgProviderHelper.getSecureKey();
        // Without a secure key no request is sent, the screen is left unchanged and false is
        // returned.
        if (CPprivateName.isEmpty()) {
            return false;
        }
        final String funName = "REQ_LOOKUP_LITE_CALL";
        String queryCmd = "s_get_business_project";


        Bundle extras = new Bundle();

        // When the guard is set, a toast is shown and false is returned without changing the
        // status views.
        if(reqLitecall){
            Toast.makeText(this, "กำลัง Download", Toast.LENGTH_LONG).show();
            return false;
        }
        reqLitecall = true;
        strQuestForCuacc = _Global.getGID("request");
        gProdProgressBar.setVisibility(View.VISIBLE);
        // The countdown starts at the current timeout in seconds, and each pending poll lowers it.
        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
        txtErrorMsg.setVisibility(View.VISIBLE);
        txtErrorMsg.setText("Searching...");
        imgRefreshGProduct.setVisibility(View.GONE);
        llRequestGProduct.setVisibility(View.VISIBLE);

        String strPackage = _Global.getPackageName();
        String strSaveTimestamp = _Global.CurrentDbDate(0, 0, 0);

        // Lookup request fields: caller package, timestamp, request number, a fixed priority, user
        // email, organisation code and the provider-side function name held in queryCmd.
        extras.putString("package_name", strPackage);
        extras.putString("s_save_timestamp_upd_edit", strSaveTimestamp);
        extras.putString("s_quest_num", strQuestForCuacc);
        extras.putString("s_priority", "000");
        extras.putString("s_cuacc",_Global.getUserEmail());
        extras.putString("s_orgcode",_Global.getOrgCode());
        extras.putString("s_function", queryCmd);


        Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + funName);

        try {
            // ContentResolver.call receives funName as the method, the secure key as the string
            // argument and the extras. A null bundle means the lookup was not accepted.
            Bundle response = this.getContentResolver().call(
                    uri,
                    funName,
                    CPprivateName,
                    extras
            );

            // On a null response the spinner is hidden, the refresh icon is shown, the server
            // error text gets the suffix (n), and the guard is cleared so a retry can start.
            if (response == null) {
                gProdProgressBar.setVisibility(View.GONE);
                imgRefreshGProduct.setVisibility(View.VISIBLE);
                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                reqLitecall = false;
            } else {
                // The start time is captured once, outside the runnable, so every repeated poll
                // measures elapsed time from the original request.
                long lStartTimeLoop = System.currentTimeMillis();
                // A main-looper handler makes each poll and its view updates run on the UI thread.
                // The first poll runs once the current message finishes.
                final Handler handler = new Handler(Looper.getMainLooper());
                // Poll the provider for the downloaded data until it arrives or the timeout passes
                handler.post(new Runnable() {
                    public void run() {
                        // Each poll rereads the key and sends the same request number, user and
                        // organisation to GET_DOWNLOADING_DATA.
                        final String CPprivateName = CsgProviderHelper.getSecureKey();

                        Bundle extras = new Bundle();
                        extras.putString("s_quest_num", strQuestForCuacc);
                        extras.putString("s_cuacc", _Global.getUserEmail());
                        extras.putString("s_orgcode",_Global.getOrgCode());
                        final String funName = "GET_DOWNLOADING_DATA";
                        Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + funName);
                        Bundle iResult;
                        try {
                            iResult = getContentResolver().call(
                                    uri,
                                    funName,
                                    CPprivateName,
                                    extras
                            );
                        } catch (Exception e) {
                            iResult = null;
                        }
                        // A null poll result ends polling with the error suffix (rn); nothing is
                        // posted again.
                        if (iResult == null) {
                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+ "(rn)");
                            reqLitecall = false;
                        } else {
                            // An iResult of 0 means the data is ready. Any other value means the
                            // request is still pending and leads to the countdown branch.
                            if (iResult.getInt("iResult") == 0) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);

                                llRequestGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_ok));

                                String ja_list_data = iResult.getString("ja_list_data");
                                // A ready result without ja_list_data shows error (a), clears the
                                // guard and stops.
                                if(ja_list_data ==null){
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+ "(a)");
                                    reqLitecall = false;
                                    return;
                                }
                                // CHECK RESPONSE DATA
                                if (ja_list_data.equalsIgnoreCase("[]")) {
                                    // A literal empty JSON array means the lookup found nothing,
                                    // so the not-found message is shown and polling stops.
                                    gProdProgressBar.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                    reqLitecall = false;
                                    return;
                                }

                                // Number of projects parsed. It stays 0 when parsing throws, which
                                // routes to the not-found branch below.
                                int counter = 0;
                                try {
                                    // The expected shape is an array whose first object holds a
                                    // _plain_app_upload_field object, and only the array under
                                    // that object's first key is read. For example,
                                    // {"_plain_app_upload_field":{"k":["p1","p2"]}} as the first
                                    // element yields two rows.
                                    JSONArray ja_dataList= new JSONArray(ja_list_data);
                                    JSONObject jsonObject = ja_dataList.getJSONObject(0);
                                    if(ja_dataList.length() > 0){
                                        JSONObject obj_data =jsonObject.get("_plain_app_upload_field")!=null ?
                                                (JSONObject)jsonObject.get("_plain_app_upload_field"):null;

                                        Iterator iter = obj_data.keys();

                                        // Getting JSONArray stored under the first key
                                        if (iter.hasNext()) {
                                            String key = (String)iter.next();
                                            JSONArray jsonArraySet = (JSONArray) obj_data.get(key);
                                            counter = jsonArraySet.length()>0?jsonArraySet.length():0;
                                            mXSactHeadList.clear();
                                            for (int i = 0; i < counter; i++){
                                                ContentValues cv_Project = new ContentValues();
                                                ContentValues cv_Licen = new ContentValues();
                                                CsgProviderHelper cph = new CsgProviderHelper();
                                                // Each element is a string that the helper turns
                                                // into ContentValues. Only s_project_name and
                                                // target_orgcode are taken from it.
                                                cv_Project = cph.toContentValues(jsonArraySet.getString(i));


                                                String 	sProjName = cv_Project.getAsString("s_project_name"),
                                                        sOrgCode = cv_Project.getAsString("target_orgcode");

                                                // modelProject takes the org code first and the name
                                                // second. The adapter and the click listener read
                                                // them back through getsOrgCode and getsName.
                                                modelProject mXsactHead = new modelProject(sOrgCode, sProjName);
                                                mXSactHeadList.add(mXsactHead);
                                            }

                                            //for view
                                            ProjectAdapter projectAdapter = new ProjectAdapter(ctx ,mXSactHeadList );
                                            // The adapter and click listener are set again after
                                            // every successful parse, over the same list object.
                                            ListView lv = (ListView)findViewById(R.id.listViewProject);
                                            lv.setAdapter(projectAdapter);

                                            // Handler click  item ListView
                                            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                                @Override
                                                public void onItemClick(AdapterView<?> parent, View parentView, int position, long id) {
                                                    // The clicked position indexes mXSactHeadList
                                                    // directly, which matches the adapter order because
                                                    // both use the same list.
                                                    String unitCode = mXSactHeadList.get(position).getsOrgCode();
                                                    String productName = mXSactHeadList.get(position).getsName();

                                                    Intent intent = new Intent(ctx, RegisterProjectActivity.class);
                                                    intent.putExtra("target_orgcode", unitCode);
                                                    intent.putExtra("s_project_name", productName);
                                                    // The outcome comes back in onActivityResult under
                                                    // REGISTER_PROJECT.
                                                    startActivityForResult(intent,REGISTER_PROJECT);
                                                }
                                            });
                                        }//iter.hasNext()
                                    }
                                    // The request panel is hidden after any parse attempt,
                                    // including one that threw. The counter check below shows it
                                    // again when nothing was added.
                                    llRequestGProduct.setVisibility(View.GONE);

                                }catch (JSONException e) {

                                    e.printStackTrace();
                                }
                                reqLitecall = false;

                                // This branch covers an empty first-key array, an object without
                                // keys and a JSON error. All of them show not-found and clear the
                                // guard.
                                if (counter == 0) {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                    reqLitecall = false;
                                }

                            } else {
                                //Count Down and recheck
                                if (System.currentTimeMillis() - lStartTimeLoop <  (_Global.intGCM_Timeout)*1000 ) {
                                    // Remaining seconds are the timeout minus the whole seconds
                                    // elapsed. For example, a timeout of 30 with 7400 ms elapsed
                                    // gives 7400/1000 = 7, so 23 is shown. The runnable then
                                    // reposts itself for one second later.
                                    int countDown = (int) (_Global.intGCM_Timeout - ( (System.currentTimeMillis() - lStartTimeLoop)/1000 ));
                                    txtCountDown.setText(String.valueOf(countDown).trim());
                                    txtCountDown.setVisibility(View.VISIBLE);
                                    handler.postDelayed(this, 1000);
                                }else{
                                    // The timeout has passed, so polling ends with the refresh
                                    // icon and the timeout message.
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                                    // Each timeout raises the shared timeout by intGCM_UP while it
                                    // is below intGCM_MaxTimeout, so later requests wait longer.
                                    // With a timeout of 30, a step of 10 and a maximum of 60, the
                                    // timeout becomes 40, then 50, then 60, and then stays at 60.
                                    if(_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout){
                                        _Global.intGCM_Timeout = _Global.intGCM_Timeout+ _Global.intGCM_UP;
                                    }
                                    reqLitecall = false;
                                }//End Count Down and recheck
                            }
                        }

                    }
                });
            }//End if response != null
            // True means the lookup call returned, even with a null bundle. The outcome is
            // reported on screen, not through this return value.
            return true;
        } catch (Exception e) {
            // Exceptions from the lookup call are passed to AppHelper.errWaitCsgaccount with their
            // message. The polling runnable runs later, outside this try block.
            reqLitecall = false;
            AppHelper.errWaitCsgaccount(ctx,this,e.getMessage());
            return false;
        }
    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int intId = item.getItemId();
        // The up button behaves like the back button.
        if ( intId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Adapter over the list reference it is given, so it reads the caller's current list. Each row
     * shows the org code and the project name.
     */
    public class ProjectAdapter extends BaseAdapter{

        Context context;
        List<modelProject> modelProjectM;
        public ProjectAdapter(Context context, List<modelProject> modelProjectM) {
            this.context = context;
            this.modelProjectM = modelProjectM;
        }
        @Override
        public int getCount() {
            return modelProjectM.size();
        }

        @Override
        public Object getItem(int position) {
            return modelProjectM.get(position);
        }

        @Override
        public long getItemId(int position) {
            return modelProjectM.indexOf(getItem(position));
        }

        private class ViewHolder{
            TextView tCode,tDes;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            modelProject mProject = modelProjectM.get(position);
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.lv_project_list, null);
                holder = new ViewHolder();
                holder.tCode = (TextView) convertView.findViewById(R.id.textCode);
                holder.tDes = (TextView) convertView.findViewById(R.id.textDescription);
            }
            if (holder == null) {
                convertView = mInflater.inflate(R.layout.lv_project_list, null);
                holder = new ViewHolder();
                holder.tCode = (TextView) convertView.findViewById(R.id.textCode);
                holder.tDes = (TextView) convertView.findViewById(R.id.textDescription);

            }

            // The first text view shows the org code and the second shows the project name.
            holder.tCode.setText(mProject.getsOrgCode());
            holder.tDes.setText(mProject.getsName());
            return convertView;
        }
    }


    /**
     * Replaces mXSactHeadList with one entry per row returned by getUmHead and binds it to
     * listViewService. A tap returns the unit code as the result only when the starting intent
     * carries addParam set to true.
     */
    private void LoadItemFromDB(){

        mXSactHeadList = new ArrayList<modelProject>();

        dbUnitM unitMDB = new dbUnitM(this);
        Cursor cursors = unitMDB.getUmHead();
        // show ListView

        int counter = 0;
        if(cursors != null) {
            counter = cursors.getCount();
            cursors.moveToFirst();
        }
        // An empty cursor sets boolGetDataFromCloud and leaves the list empty.
        if( counter == 0) {
            boolGetDataFromCloud = true;
        }else{
            int i = 0;
            // Reads counter rows starting from the first one. s_unitm_code is used as both the
            // code and the name of each entry.
            while(counter > i){
                intStartOffset = intStartOffset+1;
                String sUnitCode = cursors.getString( cursors.getColumnIndex("s_unitm_code") );
                modelProject mXsactHead = new modelProject(sUnitCode,sUnitCode);
                mXSactHeadList.add(mXsactHead);

                cursors.moveToNext();
                i++;
            }
        }
        //for view
        ProjectAdapter productMAdapter = new ProjectAdapter(this,mXSactHeadList );
        ListView lv = (ListView)findViewById(R.id.listViewService);
        lv.setAdapter(productMAdapter);
        // Handler click  item ListView
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View parentView, int position, long id) {
                String unitCode = mXSactHeadList.get(position).getsOrgCode();
                String productName = mXSactHeadList.get(position).getsName();

                Intent intent = getIntent();
                boolean bAddParam = intent.getBooleanExtra("addParam", false);

                // Without addParam a tap changes nothing.
                if (bAddParam) {
                    Intent data = new Intent();
                    data.putExtra("unitCode",unitCode);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });

        // The cursor and database helper are closed after binding. The adapter and click listener
        // only read the in-memory list.
        cursors.close();
        unitMDB.close();
    }
}
