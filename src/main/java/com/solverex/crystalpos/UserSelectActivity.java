/*
 * Lets the user pick another member of the "team sale" role and hands the chosen account back to
 * the calling activity as the result. onCreate builds the list from the local role table through
 * loadDataFromDB, which also refills it after a refresh. The refresh menu item calls
 * RequestListCuacc, which asks an external content provider for the organisation's users and then
 * polls that provider once a second on the main thread. When the answer arrives, its records are
 * written to the local role table and the list is rebuilt from that table. The reqLitecall flag
 * blocks a second request while one is running, and strQuestForCuacc ties each poll to its
 * request.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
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

public class UserSelectActivity extends AppCompatActivity {
    Context ctx;
    /**
     * Backing list shared with mDataAdapter; both are replaced together after a successful
     * refresh.
     */
    ArrayList<modelUserNoRole> mXSactHeadList;
    iXSactAdapter mDataAdapter = null;
    ProgressBar gProdProgressBar;
    LinearLayout llRequestGProduct;
    ImageView imgRefreshGProduct;
    TextView txtErrorMsg;
    TextView txtCountDown;
    /**
     * True from the moment a provider request starts until a polling outcome (success, not found,
     * error or timeout) clears it.
     */
    boolean reqLitecall = false;
    /**
     * Request number created in RequestListCuacc and sent again with every poll so the provider
     * can match the reply.
     */
    String strQuestForCuacc;
    /**
     * Sets up the action bar and list, then fills the list synchronously from the local database;
     * no network request runs until the refresh item is chosen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CsgProviderHelper.getDefaultUser(this);

        setContentView(R.layout.activity_user_no_role);

        ActionBar bar = getSupportActionBar();
        bar.setDisplayShowTitleEnabled(true);
        bar.setHomeButtonEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);
        ctx = this;

        setTitle("เลือกพนักงาน");

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loadMoreView = inflater.inflate(R.layout.ll_load_more, null, false);

        ListView listView = (ListView) findViewById(R.id.listViewPos);
        listView.addFooterView(loadMoreView);
        loadMoreView.setVisibility(View.GONE);
        mXSactHeadList = new ArrayList<modelUserNoRole>();
        mDataAdapter = new iXSactAdapter(this, R.layout.lv_cuaccc_list, mXSactHeadList);
        listView.setAdapter(mDataAdapter);
        listView.setTextFilterEnabled(true);
        loadDataFromDB();
    }
    View loadMoreView;
    /**
     * Adds one row per account in the "team sale" role to mDataAdapter, appending to whatever the
     * adapter already holds. A null cursor leaves the list unchanged and still closes the database
     * helper.
     */
    private void loadDataFromDB() {
        dbUserRole dbDB = new dbUserRole(this);
        Cursor cursor = dbDB.getUserByRole("team sale");
        if(cursor == null) { dbDB.close(); return; }
        int rows = cursor.getCount();
        if(rows > 0) {
            cursor.moveToFirst();
            for(int i=0; i<rows; i++) {
                String strCuacc = cursor.getString(cursor.getColumnIndex("s_user_role_cuacc"));
                // Skips the signed-in user's own account, comparing case-insensitively, so a user
                // cannot pick themselves.
                if(!strCuacc.equalsIgnoreCase(_Global.getUserEmail())) {
                    modelUserNoRole mXS = new modelUserNoRole();
                    mXS.setsCuacc(strCuacc);
                    mDataAdapter.add(mXS);
                }
                cursor.moveToNext();
            }
        }
        // Runs even when no rows were read, so an empty result still redraws the list.
        mDataAdapter.notifyDataSetChanged();
        cursor.close();
        dbDB.close();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_report, menu);
        return true;
    }
    /**
     * The refresh item starts a provider request, and the Home/Up item behaves like the back
     * button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        } else if (id==android.R.id.home){
            super.onBackPressed(); return true;
        } else if (id==R.id.refresh){
            RequestListCuacc();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void RefreshMenu() {
        Intent intent = new Intent(this,PosItemsViewActivity.class);
        startActivity(intent);
    }

    /**
     * Starts an asynchronous lookup and returns at once. It returns false when no secure key is
     * available, a request is already running, or the first call throws. Otherwise it returns
     * true, even when the provider answered null and the error was shown at once. The result
     * arrives later through the polling runnable.
     */
    private boolean RequestListCuacc() {
        llRequestGProduct = (LinearLayout) findViewById(R.id.llRequestGProduct);
        gProdProgressBar = (ProgressBar) findViewById(R.id.progressWebConnect);
        imgRefreshGProduct = (ImageView) findViewById(R.id.imageRefreshGProduct);
        txtCountDown = (TextView) findViewById(R.id.textCountDown);
        txtErrorMsg = (TextView) findViewById(R.id.textErrorMsg);

        String secureKey = CsgProviderHelper.getSecureKey();
        // An empty key stops here, before any view is changed or the in-flight flag is set.
        if(secureKey.isEmpty()) {
            return false;
        }

        Bundle bundleSendCsgaccount = new Bundle();

        // Guards against overlapping requests; a repeated tap only shows a toast.
        if(reqLitecall) {
            Toast.makeText(this, "กำลัง Download", Toast.LENGTH_LONG).show();
            return false;
        }

        strQuestForCuacc = _Global.getGID("request");

        reqLitecall=true;
        gProdProgressBar.setVisibility(View.VISIBLE);
        // The countdown starts at the full timeout in seconds; the poll loop lowers it as time
        // passes.
        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
        txtErrorMsg.setVisibility(View.VISIBLE);
        txtErrorMsg.setText("Searching");
        imgRefreshGProduct.setVisibility(View.GONE);
        llRequestGProduct.setVisibility(View.VISIBLE);

        bundleSendCsgaccount.putString("package_name", _Global.getPackageName());
        bundleSendCsgaccount.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));

        bundleSendCsgaccount.putString("s_quest_num", strQuestForCuacc);
        bundleSendCsgaccount.putString("s_priority", "000");
        bundleSendCsgaccount.putString("s_cuacc", _Global.getUserEmail());
        bundleSendCsgaccount.putString("s_orgcode", _Global.getOrgCode());
        bundleSendCsgaccount.putString("s_function", "s_get_user_in_org");

        // The URI authority and the method name passed to call() both select the provider's
        // request operation.
        Uri uriReqLCall = Uri.parse("content://" + "com.solverex.csgaccount.contentprovider" + "/" + "REQ_LOOKUP_LITE_CALL");
        Bundle bundleReqLiteCall = null;
        try {
            bundleReqLiteCall = getContentResolver().call(uriReqLCall, "REQ_LOOKUP_LITE_CALL", secureKey, bundleSendCsgaccount);
            // A null reply means the request was not accepted, so the flag is cleared at once and
            // "(n)" marks this failure point in the message.
            if(bundleReqLiteCall==null) {
                gProdProgressBar.setVisibility(View.GONE);
                imgRefreshGProduct.setVisibility(View.VISIBLE);
                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(n)");
                reqLitecall = false;
            } else {
                final long lStartTimeLoop = System.currentTimeMillis();
                final Handler handlerLoop = new Handler(Looper.getMainLooper());
                // Poll the provider once a second until the result is ready or the timeout passes
                handlerLoop.post(new Runnable() {
                    public void run() {
                        int resultLoop = 0;
                        String mSecureKey = CsgProviderHelper.getSecureKey();
                        Bundle bundleSendLoop = new Bundle();
                        bundleSendLoop.putString("s_quest_num", strQuestForCuacc);
                        bundleSendLoop.putString("s_cuacc", _Global.getUserEmail());
                        bundleSendLoop.putString("s_orgcode", _Global.getOrgCode());
                        Uri Uri_Loop = Uri.parse("content://" + "com.solverex.csgaccount.contentprovider" + "/" + "GET_DOWNLOADING_DATA");
                        Bundle bundleResultLoop = null;
                        bundleResultLoop = getContentResolver().call(Uri_Loop, "GET_DOWNLOADING_DATA", mSecureKey, bundleSendLoop); //get respond
                        // "(rn)" marks a null reply during polling, as distinct from "(n)" on the
                        // first request.
                        if (bundleResultLoop == null) {
                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                            reqLitecall = false;
                            return;
                        }
                        resultLoop = bundleResultLoop.getInt("iResult");
                        // An iResult of 0 means the data is ready; any other value is treated as
                        // "not ready yet" until the timeout passes.
                        if (resultLoop == 0){
                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_ok));
                            String jsonData = bundleResultLoop.getString("ja_list_data");
                            // "(a)" marks a ready reply that carries no ja_list_data string.
                            if(jsonData == null) {
                                txtCountDown.setVisibility(View.GONE);
                                llRequestGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                                reqLitecall = false;
                                return;
                            } else if(jsonData.equals("[]")) {
                                gProdProgressBar.setVisibility(View.GONE);
                                llRequestGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                reqLitecall = false;
                                return;
                            } else {
                                // Stays 0 if parsing throws, the upload-field object has no key,
                                // or the array is empty; each of these ends in the not-found
                                // message below.
                                int countRecord = 0;
                                try {
                                    JSONArray msgjson = new JSONArray(jsonData);
                                    JSONObject mObject = null;
                                    mObject = msgjson.getJSONObject(0);
                                    if (msgjson.length() > 0) {
                                        // Expected shape: the first array element holds
                                        // "_plain_app_upload_field", an object whose first key
                                        // maps to an array of record strings. Any further keys are
                                        // ignored.
                                        JSONObject mChilddObject = (JSONObject) mObject.get("_plain_app_upload_field");
                                        Iterator<String> mKey = mChilddObject.keys();
                                        if (mKey.hasNext()) {
                                            String strKey = mKey.next();
                                            JSONArray mJsonArray = (JSONArray) mChilddObject.get(strKey); //Array
                                            countRecord = mJsonArray.length();
                                            dbUserRole dbDB = new dbUserRole(getApplicationContext());
                                            if (countRecord > 0) {
                                                // Each element is a JSON string turned into
                                                // ContentValues, and its s_cuacc, s_role and
                                                // s_status fields are renamed to the local
                                                // s_user_role_* columns. s_isteam and
                                                // s_access_signin keep their names.
                                                for (int i = 0; i < countRecord; i++) {
                                                    ContentValues values = new ContentValues();
                                                    values = new ContentValues();
                                                    final CsgProviderHelper mCsgPro = new CsgProviderHelper();
                                                    ContentValues valueItem = mCsgPro.toContentValues(mJsonArray.getString(i));
                                                    values.put("s_user_role_cuacc", valueItem.getAsString("s_cuacc"));
                                                    values.put("s_user_role_role", valueItem.getAsString("s_role"));
                                                    values.put("s_user_role_status", valueItem.getAsString("s_status"));
                                                    values.put("s_isteam", valueItem.getAsString("s_isteam"));
                                                    values.put("s_access_signin", valueItem.getAsString("s_access_signin"));
                                                    // Each record is passed to the database helper keyed
                                                    // by its s_cuacc value.
                                                    dbDB.UpdateRoleNotChange(valueItem.getAsString("s_cuacc"), values);
                                                }
                                            }
                                            dbDB.close();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                if(countRecord == 0) {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                    reqLitecall = false;
                                    return;
                                } else {
                                    // A new list and adapter replace the old ones before
                                    // reloading, because loadDataFromDB appends. Without this,
                                    // refreshed users would be added after the old rows.
                                    mXSactHeadList = new ArrayList<modelUserNoRole>();
                                    mDataAdapter = new iXSactAdapter(ctx, R.layout.lv_cuaccc_list, mXSactHeadList);
                                    ((ListView) findViewById(R.id.listViewPos)).setAdapter(mDataAdapter);
                                    loadDataFromDB();
                                    reqLitecall = false;
                                }
                            }
                        } else if (System.currentTimeMillis() - lStartTimeLoop < _Global.intGCM_Timeout * 1000) { //Request not ready or error
                            // Integer division drops partial seconds. For example, with a timeout
                            // of 30 and 12500 ms elapsed, 12500 / 1000 = 12 and the label shows 30
                            // - 12 = 18.
                            int intSeconds = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                            txtCountDown.setText(String.valueOf(intSeconds).trim());
                            txtCountDown.setVisibility(View.VISIBLE);
                            // Reposting this same runnable one second later keeps the loop on the
                            // main thread without blocking it.
                            handlerLoop.postDelayed(this, 1000);
                        } else {
                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                            // Each timeout lengthens the wait for the next request by intGCM_UP
                            // while the timeout is below intGCM_MaxTimeout. For example, 30 with a
                            // step of 10 becomes 40.
                            if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout)
                                _Global.intGCM_Timeout = _Global.intGCM_Timeout + _Global.intGCM_UP;
                            reqLitecall = false;
                            return;
                        }
                    }
                });
            }
        } catch (Exception ee) {
            AppHelper.errWaitCsgaccount(ctx, this,ee.getMessage());
            reqLitecall = false;
            return false;
        }
        return true;
    }

    /**
     * Shows each account in a row and, on tap, returns that account to the caller.
     */
    private class iXSactAdapter extends ArrayAdapter<modelUserNoRole> {
        Context ctx;
        int layoutResourceId;
        private ArrayList<modelUserNoRole> pXSactHeadList = null;

        public iXSactAdapter(Context context, int layoutResourceId, ArrayList<modelUserNoRole> pProdList) {
            super(context, layoutResourceId, pProdList);
            this.ctx = context;
            pXSactHeadList = pProdList;
            this.layoutResourceId = layoutResourceId;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View row = convertView;
            HeadViewHolder bHolder = null;
            Log.v("ConvertView", String.valueOf(position));
            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(layoutResourceId, parent, false);
                bHolder = new HeadViewHolder();
                bHolder.textCuacc = (TextView) row.findViewById(R.id.textCuacc);
                row.setTag(bHolder);
            } else {
                bHolder = (HeadViewHolder) row.getTag();
            }

            final modelUserNoRole mu = pXSactHeadList.get(position);
            bHolder.textCuacc.setText(mu.getsCuacc());

            // The listener is set again on every bind because a recycled row must return the
            // account now at this position, not the one it showed before.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("s_user_role_cuacc",mu.getsCuacc());
                    // The caller reads the chosen account from the "s_user_role_cuacc" extra, and
                    // finish() closes the picker right after the result is set.
                    setResult(RESULT_OK,returnIntent);
                    finish();
                }
            });

            return row;
        }

        /**
         * Caches the account label view for one inflated row.
         */
        private class HeadViewHolder {
            TextView textCuacc;
        }
    }
}
