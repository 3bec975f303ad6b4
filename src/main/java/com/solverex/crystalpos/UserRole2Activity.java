/*
 * Edits one account's role record: the account id arrives as an intent extra, its row is read from
 * dbUserRole, and the screen shows the role as a checkbox list, a status spinner and the OTP and
 * nickname fields. Checkbox clicks in MyAdapter rewrite the comma-joined role string held in
 * txtRole, and the done action writes the views back and finishes. For Owner or administrator
 * roles the screen also fetches the signup key through a content provider call and lets it be
 * changed through a queued dbCsgCuacc request. Both of those flows poll for their result on a
 * main-thread Handler and share the reqLitecall flag, so only one request runs at a time.
 */
package com.solverex.crystalpos;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserRole2Activity extends AppCompatActivity {

    ArrayList<modelRoleBox> mXSactHeadList;
    Spinner spStatus;
    MyAdapter myAdapter;
    /**
     * txtRole holds the role list as comma-separated text. It is the value saved by
     * SaveTransaction and the value MyAdapter reads and rewrites on every checkbox click.
     */
    TextView txtRole,txtCuacc;
    ListView listView;
    Context ctx;
    EditText editSignupkey;
    EditText txtOTP, txtNickName;

    /**
     * Set true by both polling loops when the provider answers with a usable result.
     */
    boolean isOnline = false;
    /**
     * MyAdapter attaches its checkbox click listeners only while this is false. The boolean
     * parameter of reloadItem shadows this field and does not change it.
     */
    boolean isOrg = false;

    ArrayList<ContentValues> lvCv = new ArrayList<>();
    ArrayList<ContentValues> lvCvOrg = new ArrayList<>();
    /**
     * Index into spStatusAdapter. reloadItem seeds it from the stored status, the spinner listener
     * updates it, and SaveTransaction reads it.
     */
    int iCurrent = 0;
    /**
     * Spinner positions map one-to-one onto this array, so its order decides which status string a
     * selected position saves.
     */
    String[] spStatusAdapter = {"active","inactive","pending"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_user_role2);
        // Locks the screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        ctx= this;
        txtRole = (TextView) findViewById(R.id.txtRole);


        listView = (ListView) findViewById(R.id.lvItems);
        spStatus = (Spinner) findViewById(R.id.spStatus);
        txtCuacc = (TextView) findViewById(R.id.txtCuacc);

        editSignupkey = (EditText) findViewById(R.id.editSignupKey);

        txtNickName = (EditText) findViewById(R.id.txtNickName);
        // Pressing the keyboard's Done key runs the same path as the confirm button. Returning
        // false leaves the event unconsumed, so the editor's default handling for that action
        // still runs.
        editSignupkey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int id, KeyEvent keyEvent) {
                switch (id) {
                    case EditorInfo.IME_ACTION_DONE:
                        onClickUpdate(null);
                        break;
                }
                return false;
            }
        });
        txtOTP = (EditText) findViewById(R.id.txtOTP);
        // This must run after every findViewById above, because reloadItem writes into all of
        // those views.
        reloadItem(false);
    }
    /**
     * Clears the table and inflates a single header row into it. Passing false to inflate lets the
     * row take the table's layout params without being attached twice.
     */
    private void reloadHeader() {

        TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
        LayoutInflater inflater = getLayoutInflater();

        tl.removeAllViews();
        TableRow trh = (TableRow) inflater.inflate(R.layout.tablerow_edit_user_role_header, tl, false);
        tl.addView(trh);
    }
    /**
     * Queries dbUserRole for the account id from the intent and fills the views from each returned
     * row. If there are several rows, the last one overwrites the views and also supplies the
     * adapter that stays attached. A null cursor returns right after the spinner adapter is set,
     * leaving the other views empty.
     */
    private void reloadItem(boolean isOrg){
        dbUserRole db = new dbUserRole(this);
        String sCuacc = getIntent().getStringExtra("s_user_role_cuacc");
        Cursor cs = db.getProd(sCuacc);
        String OTP = "";
        String NICK_NAME = "";
        String cuacc = "";
        String srole = "";
        String sstatus = "";
        // The fixed list of roles that can be assigned; each entry becomes one checkbox row.
        // Stored roles are lowercased below but matched ignoring case, so a stored "sale manager"
        // still ticks "Sale manager".
        String[] items = {"administrator","accountant","Accounting manager","Sale manager","auditor","treasurer","Purchasing manager","Account receivable","Account payable",
                "CEO","CFO","COO","Factory manager","Warehouse manager","e-Tax controller","Logistic"};
        // getPosition on this adapter later turns the stored status into a spinner index. It is an
        // exact, case-sensitive match against the three entries, and any other value gives -1.
        ArrayAdapter adapter = new ArrayAdapter(this,R.layout.simple_dropdown_item_small,spStatusAdapter);
        spStatus.setAdapter(adapter);
        int iPosition = 0;
        int count = 0;
        if(cs != null) {
            cs.moveToFirst();
            count = cs.getCount();
        }else{
            db.close();
            return;
        }
        if(count > 0) {
            for(int i=0;i<count;i++) {
                OTP = cs.getString(cs.getColumnIndex("s_otp_provider"));
                NICK_NAME = cs.getString(cs.getColumnIndex("s_user_nickname"));
                iPosition = 0;
                cuacc = cs.getString(cs.getColumnIndex("s_user_role_cuacc"));
                srole = cs.getString(cs.getColumnIndex("s_user_role_role"));
                sstatus = cs.getString(cs.getColumnIndex("s_user_role_status"));
                // The whole string is lowercased and "normal" is renamed to "operator", so that
                // the loop below strips both forms.
                srole = srole.toLowerCase().replace("normal","operator");
                String[] NoItem = {"accounting firm","operator"};

                // Removes each hidden entry whether it has a comma before it, after it, or none.
                // For example, "administrator,operator,accountant" loses "operator," and becomes
                // "administrator,accountant"; a string holding only "accounting firm" becomes
                // empty.
                for(int iNo = 0;iNo<NoItem.length;iNo++) {
                    srole = srole.replace(NoItem[iNo]+",", "").replace(","+NoItem[iNo],"").replace(NoItem[iNo],"");
                }
                txtRole.setText(srole);
                txtCuacc.setText(cuacc);
                txtOTP.setText(OTP);
                txtNickName.setText(NICK_NAME);
                iPosition = adapter.getPosition(sstatus);
                // Splits the cleaned string into tokens, e.g. "administrator,accountant" gives two
                // tokens. A role is ticked when any token equals its title, ignoring case.
                String[] nRole = srole.split(",");
                ArrayList listAc = new ArrayList();
                for(int x = 0; x<items.length;x++){

                    modelRoleBox model = new modelRoleBox();
                    model.setTitle(items[x]);
                        boolean isSelected = false;
                        for(String y:nRole){
                            if(y.equalsIgnoreCase(items[x])){
                                isSelected = true;
                                break;
                            }else{
                                isSelected = false;
                            }
                        }

                    model.setSelected(isSelected);
                    listAc.add(model);
                }
                // Builds a new adapter per row and passes it that row's account id, which
                // MyAdapter uses to decide whether checkboxes on one's own account can be edited.
                myAdapter = new MyAdapter(this,0,listAc,0, cuacc);
                listView.setAdapter(myAdapter);
                // iCurrent is seeded before the listener is attached, so saving without touching
                // the spinner keeps the loaded status.
                iCurrent = iPosition;
                spStatus.setSelection(iPosition);

                spStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        iCurrent = i;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                dbCookies dbcookies = new dbCookies(this);


                RelativeLayout rlEdit = (RelativeLayout) findViewById(R.id.rlEdit);
                // Owner and administrator both show the edit panel and fetch the current signup
                // key, and only Owner also locks the status spinner. Every other role hides the
                // panel and the key field.
                if(dbcookies.IsThisPosition(srole,"Owner")){

                    RequestSignupKey();
                    spStatus.setEnabled(false);
                    rlEdit.setVisibility(View.VISIBLE);

                }else if(dbcookies.IsThisPosition(srole,"administrator")){
                    RequestSignupKey();
                    rlEdit.setVisibility(View.VISIBLE);
                }else{
                    rlEdit.setVisibility(View.GONE);
                    editSignupkey.setVisibility(View.GONE);
                    editSignupkey.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
                    // The field gets a fixed Thai placeholder message in place of a key, capped at
                    // 100 characters by the filter set on the line above.
                    editSignupkey.setText("ค่านี้จะห็นเฉพาะ Administrator");
                }

                // Advances the cursor; the loop runs getCount times from the first row.
                cs.moveToNext();
            }
            // Refreshes the adapter built for the last row. Because count is above zero here,
            // myAdapter has been assigned.
            myAdapter.notifyDataSetChanged();
        }
        cs.close();
    }
    /**
     * Returns true when a is null or differs from b ignoring case. For example,
     * ("Active","active") gives false and (null,"x") gives true.
     */
    private boolean cmpStringNull(String a,String b){
        if (a == null || !a.equalsIgnoreCase(b)) {
            return true;
        }
        return false;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_product_metro3, menu);
        // Only the done action is shown; the shared menu's refresh, add and settings items are
        // hidden.
        menu.findItem(R.id.action_done).setVisible(true);
        menu.findItem(R.id.refresh).setVisible(false);
        menu.findItem(R.id.action_add).setVisible(false);
        menu.findItem(R.id.action_settings).setVisible(false);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home){
            onBackPressed();
            return true;
        }else if(id == R.id.action_done){
            // Saving happens only when the launching intent set CheckService true. Otherwise the
            // done tap is consumed and nothing happens.
            if(getIntent().getBooleanExtra("CheckService",false)){


                String cuacc = getIntent().getStringExtra("s_user_role_cuacc");
                String role = txtRole.getText().toString().trim();
                dbCookies dbcookies = new dbCookies(this);

                // An account cannot save its own record unless the role text now on screen reports
                // Owner. In that case a Thai toast is shown and the screen stays open.
                if(cuacc.equalsIgnoreCase(_Global.getUserEmail()) && !dbcookies.IsThisPosition(role,"Owner")){
                    Toast.makeText(this,"ไม่สามารถตั้งค่า cuacc ตัวเองได้",Toast.LENGTH_LONG).show();
                }else {
                    SaveTransaction();
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(item);

    }
    /**
     * Each key takes the view named here: s_user_role_cuacc from txtCuacc, s_user_role_role from
     * txtRole, s_otp_provider from txtOTP, and s_user_nickname from txtNickName. The status comes
     * from spStatusAdapter at iCurrent.
     */
    private void SaveTransaction() {
        String OTP = txtOTP.getText().toString();
        String cuacc = txtCuacc.getText().toString();
        String role = txtRole.getText().toString();
        String NICK_NAME = txtNickName.getText().toString();

        String status = spStatusAdapter[iCurrent];
        ContentValues cv =  new ContentValues();
        dbUserRole db = new dbUserRole(this);
        cv.put("s_user_role_cuacc",cuacc);
        cv.put("s_user_role_role",role);
        cv.put("s_user_role_status",status);
        cv.put("s_otp_provider",OTP);
        cv.put("s_user_nickname", NICK_NAME);
        // The values returned by PleaseUploadToCloud are the ones written. The order is update by
        // account id, then AfterSaveTransaction, then close, and finish runs last.
        cv = db.PleaseUploadToCloud(cv);
        db.UpdateRole(cuacc,cv);
        db.AfterSaveTransaction();
        db.close();
        finish();
    }
    public void onClickSignupKey(View v){
        RequestSignupKey();
    }

    /**
     * Two sets of progress widgets: the unsuffixed ones belong to fetching the signup key, and the
     * ones ending in 1 belong to changing it.
     */
    LinearLayout llRequestGProduct,llRequestGProduct1;
    ProgressBar gProdProgressBar,gProdProgressBar1;
    ImageView imgRefreshGProduct,imgRefreshGProduct1;
    TextView txtCountDown,txtCountDown1;
    TextView txtErrorMsg,txtErrorMsg1;

    String strQuestForCuacc;
    /**
     * Shared in-flight flag for both signup-key flows. Each request sets it, every terminal branch
     * clears it, onClickUpdate and onclickEditSignup do nothing while it is set, and the polling
     * runnables stop when they find it false.
     */
    boolean reqLitecall = false;
    /**
     * Sends the lookup request, then polls for its result every second until a final answer or the
     * timeout. Returns false when there is no secure key, a request is already running, or the
     * call throws. Returns true once the call has been made, even if the provider returned null.
     */
    private boolean RequestSignupKey() {
        llRequestGProduct = (LinearLayout) findViewById(R.id.llRequestGProduct);
        gProdProgressBar = (ProgressBar) findViewById(R.id.progressWebConnect);
        imgRefreshGProduct = (ImageView) findViewById(R.id.imageRefreshGProduct);
        txtCountDown = (TextView) findViewById(R.id.textCountDown);
        txtErrorMsg = (TextView) findViewById(R.id.textErrorMsg);
        String s_Key = CsgProviderHelper.getSecureKey();
        // An empty secure key returns before the flag or any widget state changes.
        if(s_Key.isEmpty()){
            return false;
        }
        Bundle parameters = new Bundle();
        strQuestForCuacc = _Global.getGID("request");
        if (reqLitecall) {
            Toast.makeText(this,"กำลัง Download",Toast.LENGTH_LONG).show();
            return false;
        }
        // The flag is set before the UI changes, so a second tap in the meantime hits the toast
        // above.
        reqLitecall = true;
        gProdProgressBar.setVisibility(View.VISIBLE);
        // The countdown starts at the current global timeout in seconds.
        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
        txtErrorMsg.setVisibility(View.VISIBLE);
        txtErrorMsg.setText("Searching...");
        imgRefreshGProduct.setVisibility(View.GONE);
        llRequestGProduct.setVisibility(View.VISIBLE);
        // The same request id goes into the call and into every poll, so the result can be matched
        // to this request.
        final String request = _Global.getGID("request");
        parameters.putString("package_name", _Global.getPackageName());
        parameters.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
        parameters.putString("s_quest_num", request);
        parameters.putString("s_priority", "000");
        parameters.putString("s_cuacc", _Global.getUserEmail());
        parameters.putString("s_orgcode", _Global.getOrgCode());
        parameters.putString("s_function", "s_get_signup_key");

        Uri transaUri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
        try {
            // ContentResolver.call receives the method name, the secure key as its string
            // argument, and the parameters bundle as extras.
            Bundle bundle = getContentResolver().call(transaUri, "REQ_LOOKUP_LITE_CALL", s_Key, parameters);
            if (null == bundle) {
                gProdProgressBar.setVisibility(View.GONE);
                imgRefreshGProduct.setVisibility(View.VISIBLE);
                // The "(n)" suffix marks a null reply to the initial call. "(rn)" marks a null
                // poll reply and "(a)" marks missing list data.
                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                reqLitecall = false;
            } else {
                final long lStartTimeLoop = System.currentTimeMillis();
                // The handler runs on the main looper, so the runnable can update views directly.
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    public void run() {
                        // Stops the loop once the flag is cleared, whether by a terminal branch
                        // here or by onDestroy.
                        if (!reqLitecall) {
                            return;
                        }
                        String s_Key = CsgProviderHelper.getSecureKey();
                        Bundle parameters = new Bundle();
                        parameters.putString("s_quest_num", request);
                        parameters.putString("s_cuacc", _Global.getUserEmail());
                        Uri resultUri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
                        Bundle bdl = getContentResolver().call(resultUri, "REQ_LOOKUP_LITE_RESULT", s_Key, parameters);
                        if (null == bdl) {
                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                            reqLitecall = false;
                        } else if (bdl.getInt("iResult") == 8) {
                            Toast.makeText(getApplicationContext(), "Lookup Signup not found...", Toast.LENGTH_LONG).show();
                            gProdProgressBar.setVisibility(View.GONE);
                            txtCountDown.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));

                            reqLitecall = false;
                        } else if (bdl.getInt("iResult") == 0) {
                            isOnline = true;
                            reqLitecall = false;
                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_ok));
                            String jaListData = bdl.getString("ja_list_data");
                            if (jaListData == null) {
                                txtCountDown.setVisibility(View.GONE);
                                llRequestGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                                reqLitecall = false;
                                return;
                            } else if (jaListData.equalsIgnoreCase("[]")) {
                                gProdProgressBar.setVisibility(View.GONE);
                                llRequestGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                reqLitecall = false;
                                return;
                            }

                            ContentValues cv = new ContentValues();
                            JSONObject PlainUploadFieldObj = null;
                            try {
                                JSONArray jaJsonData = new JSONArray(jaListData);
                                // Only the first array element is read; its
                                // _plain_app_upload_field object is turned into ContentValues. The
                                // "[]" check above guarantees that element exists.
                                JSONObject joJsonData = jaJsonData.getJSONObject(0);

                                if (jaJsonData.length() > 0) {
                                    PlainUploadFieldObj = (JSONObject) joJsonData.get("_plain_app_upload_field");
                                    CsgProviderHelper gsonHelper = new CsgProviderHelper();
                                    cv = gsonHelper.toContentValues(PlainUploadFieldObj);
                                    String signup_key = cv.getAsString("s_signup_key");
                                    editSignupkey.setText(signup_key);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // If parsing failed, cv is still empty, so nothing is stored and the
                            // panel keeps showing the OK message.
                            if (cv.size() == 0) {
                                return;
                            }
                            String signup_key = cv.getAsString("s_signup_key");


                            dbCookies dbcookies = new dbCookies(getApplicationContext());
                            // The fetched key is kept in dbCookies under s_signup_key, and the
                            // panel is hidden only after it is stored.
                            dbcookies.setString("s_signup_key", signup_key);


                            dbcookies.close();
                            llRequestGProduct.setVisibility(View.GONE);

                        } else if (bdl.getInt("iResult") == -3) {
                            // Result -3 polls again one second later while the elapsed time is
                            // under the timeout. For example, with a 30 s timeout and 12,400 ms
                            // elapsed, the integer division gives 12 and the countdown shows 18.
                            if ((System.currentTimeMillis() - lStartTimeLoop) < (_Global.intGCM_Timeout * 1000)) {
                                int iSnd = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                                txtCountDown.setText(String.valueOf(iSnd).trim());
                                txtCountDown.setVisibility(View.VISIBLE);
                                handler.postDelayed(this, 1000);
                            } else {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                llRequestGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                                // After a timeout the global timeout grows by intGCM_UP while it
                                // is below intGCM_MaxTimeout, so the next attempt waits longer.
                                // The single step can go past the maximum, e.g. 55 + 10 = 65
                                // against a maximum of 60.
                                if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                    _Global.intGCM_Timeout += _Global.intGCM_UP;
                                }
                                reqLitecall = false;
                            }
                        } else {
                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            reqLitecall = false;
                        }
                    }
                });
            }

        } catch (Exception e) {
            // Any exception from the call goes to AppHelper.errWaitCsgaccount, and the method
            // reports failure.
            AppHelper.errWaitCsgaccount(ctx,this,e.getMessage());
            reqLitecall = false;
            return false;
        }
        return true;
    }

    public void onClickChange(View v){
        RequestChangeSignupKey();
    }
    /**
     * Confirms an edited key: shows the edit icon again, locks the field, and sends the change. It
     * is ignored while any request is running.
     */
    public void onClickUpdate(View v){
        if (!reqLitecall) {
            ImageView imgOK = (ImageView) findViewById(R.id.imgOK);
            ImageView imgEditText = (ImageView) findViewById(R.id.imgEditText);

            imgOK.setVisibility(View.GONE);
            imgEditText.setVisibility(View.VISIBLE);
            EditText editSignupKey = (EditText) findViewById(R.id.editSignupKey);
            editSignupKey.setEnabled(false);
            editSignupKey.clearFocus();
            RequestChangeSignupKey();
        }

    }
    /**
     * The opposite of onClickUpdate: shows the confirm icon and unlocks the field for typing. It
     * is also ignored while a request is running.
     */
    public void onclickEditSignup(View v){
        if (!reqLitecall) {
            ImageView imgOK = (ImageView) findViewById(R.id.imgOK);
            ImageView imgEditText = (ImageView) findViewById(R.id.imgEditText);

            imgOK.setVisibility(View.VISIBLE);
            imgEditText.setVisibility(View.GONE);
            EditText editSignupKey = (EditText) findViewById(R.id.editSignupKey);
            editSignupKey.setEnabled(true);
            editSignupKey.requestFocus();
        }
    }
    /**
     * Binds the change widgets, runs the same key and busy checks as RequestSignupKey, shows
     * progress, and hands off to ChangeSignupKeyByDB. It returns false on every path, including a
     * dispatched request.
     */
    private boolean RequestChangeSignupKey() {
        llRequestGProduct1 = (LinearLayout) findViewById(R.id.llRequestGProduct1);
        gProdProgressBar1 = (ProgressBar) findViewById(R.id.progressWebConnect1);
        imgRefreshGProduct1 = (ImageView) findViewById(R.id.imageRefreshGProduct1);
        txtCountDown1 = (TextView) findViewById(R.id.textCountDown1);
        txtErrorMsg1 = (TextView) findViewById(R.id.textErrorMsg1);
        String s_Key = CsgProviderHelper.getSecureKey();
        if(s_Key.isEmpty()){
            return false;
        }
        Bundle parameters = new Bundle();
        strQuestForCuacc = _Global.getGID("request");
        if (reqLitecall) {
            Toast.makeText(this,"กำลัง Download",Toast.LENGTH_LONG).show();
            return false;
        }
        reqLitecall = true;

        // The key is trimmed before it goes into the JSON object.
        final String sSignupKey = editSignupkey.getText().toString().trim();
        JSONObject jProfilePar = null;
        jProfilePar = new JSONObject();
        try {

            jProfilePar.put("s_signup_key", sSignupKey);
        } catch (JSONException e) {
            return false;
        }
        final String profilePar = jProfilePar.toString();

        gProdProgressBar1.setVisibility(View.VISIBLE);
        txtCountDown1.setText(String.valueOf(_Global.intGCM_Timeout).trim());
        txtErrorMsg1.setVisibility(View.VISIBLE);
        txtErrorMsg1.setText("Change...");
        imgRefreshGProduct1.setVisibility(View.GONE);
        llRequestGProduct1.setVisibility(View.VISIBLE);
        String s_cuacc = _Global.getUserEmail();
        ChangeSignupKeyByDB();
        return false;
    }
    /**
     * Queues a CHANGE_SIGN_UP_KEY request through dbCsgCuacc with a new request id, then polls
     * GET_DOWNLOADING_DATA with that id. Existing entries for this function are deleted first, so
     * only one is queued at a time.
     */
    private void ChangeSignupKeyByDB(){
        final String strQuest = _Global.getGID("request");
        final String sSignupKey = editSignupkey.getText().toString().trim();
        final ContentValues cv = new ContentValues();
        cv.put("s_function","CHANGE_SIGN_UP_KEY");
        cv.put("s_cuacc",_Global.getUserEmail());
        cv.put("s_orgcode",_Global.getOrgCode());
        cv.put("s_signup_key",sSignupKey);

        dbCsgCuacc db = new dbCsgCuacc(this);
        db.deleteByFunction("CHANGE_SIGN_UP_KEY");
        Bundle bd = db.ReqData(strQuest,cv);
        db.close();
        // A non-zero iResult from ReqData ends the flow at once. The two known sResult texts map
        // to Thai retry messages with different suffixes, a null sResult gets another, and any
        // other text is shown as-is.
        if(bd.getInt("iResult") != 0){
            String error = bd.getString("sResult");
            if(error == null){
                error = "กรุณาลองใหม่อีกครั้ง2";
            }
            if(error.equalsIgnoreCase("Can not insert")){
                txtErrorMsg1.setText("กรุณาลองใหม่อีกครั้ง");
            }else if(error.equalsIgnoreCase("Can not post")){
                txtErrorMsg1.setText("กรุณาลองใหม่อีกครั้ง1");
            }else{
                txtErrorMsg1.setText(error);
            }
            reqLitecall = false;
            txtCountDown1.setVisibility(View.GONE);
            gProdProgressBar1.setVisibility(View.GONE);
        }else {
            // The poll starts immediately and repeats every second on the main thread until a
            // final answer or the timeout.
            final long lStartTimeLoop = System.currentTimeMillis();
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    if (!reqLitecall) {
                        return;
                    }
                    String s_Key = CsgProviderHelper.getSecureKey();
                    Bundle parameters = new Bundle();
                    parameters.putString("s_quest_num", strQuest);
                    parameters.putString("s_cuacc", _Global.getUserEmail());
                    parameters.putString("s_orgcode", _Global.getOrgCode());
                    Uri resultUri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "GET_DOWNLOADING_DATA");
                    Bundle bdl = getContentResolver().call(resultUri, "GET_DOWNLOADING_DATA", s_Key, parameters);
                    if (null == bdl) {
                        txtErrorMsg1.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                        gProdProgressBar1.setVisibility(View.GONE);
                        reqLitecall = false;
                    } else if (bdl.getInt("iResult") == 0) { // ok
                        reqLitecall = false;
                        gProdProgressBar1.setVisibility(View.GONE);
                        String jaListData = bdl.getString("ja_list_data");
                        if (jaListData == null) {
                            txtErrorMsg1.setText("No data");
                            return;
                        } else if (jaListData.equalsIgnoreCase("[]")) {
                            txtErrorMsg1.setText("[]");
                            return;
                        }
                        try {
                            JSONArray jaJsonData = new JSONArray(jaListData);
                            JSONObject joJsonData = jaJsonData.getJSONObject(0);
                            // A missing status or err_msg field throws into the catch below. The
                            // flag is already clear and progress is hidden by then.
                            String responseStatus = joJsonData.getString("status");
                            String message = joJsonData.getString("err_msg");

                            // Status "1" stores the new key in dbCookies and reports success. Any
                            // other status shows the server's err_msg.
                            if (responseStatus.equalsIgnoreCase("1")) {
                                isOnline = true;
                                reqLitecall = false;
                                gProdProgressBar1.setVisibility(View.GONE);
                                imgRefreshGProduct1.setVisibility(View.GONE);
                                llRequestGProduct1.setVisibility(View.VISIBLE);
                                txtCountDown1.setVisibility(View.GONE);

                                dbCookies dbcookies = new dbCookies(getApplicationContext());
                                dbcookies.setString("s_signup_key", sSignupKey);
                                dbcookies.close();

                                txtErrorMsg1.setText("Change OK");
                                reqLitecall = false;
                            } else {
                                txtErrorMsg1.setText(message);
                                gProdProgressBar1.setVisibility(View.GONE);
                                reqLitecall = false;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        int iResult = bdl.getInt("iResult");
                        // Codes 128, 4, 118 and 117 end the loop quietly: the flag is cleared and
                        // progress hidden, but the message is not changed.
                        if (iResult == 128) {
                            reqLitecall = false;
                            gProdProgressBar1.setVisibility(View.GONE);
                        } else if (iResult == 4) {
                            reqLitecall = false;
                            gProdProgressBar1.setVisibility(View.GONE);
                        } else if (iResult == 118) {
                            reqLitecall = false;
                            gProdProgressBar1.setVisibility(View.GONE);
                        } else if (iResult == 117) {
                            reqLitecall = false;
                            gProdProgressBar1.setVisibility(View.GONE);
                        } else if ((System.currentTimeMillis() - lStartTimeLoop) < (_Global.intGCM_Timeout * 1000)) {
                            int iSnd = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                            txtCountDown1.setText(String.valueOf(iSnd).trim());
                            txtCountDown1.setVisibility(View.VISIBLE);
                            handler.postDelayed(this, 1000);
                        } else {
                            txtErrorMsg1.setText(getResources().getString(R.string.respond_timeout));
                            reqLitecall = false;
                            gProdProgressBar1.setVisibility(View.GONE);
                            imgRefreshGProduct1.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag makes any queued polling runnable return on its next run, which ends
        // the loop.
        reqLitecall = false;
    }

    /**
     * An inner class, so each row reads the activity's txtRole, ctx and isOrg. It draws one
     * checkbox per modelRoleBox and chooses a click behaviour per row.
     */
    public class MyAdapter extends ArrayAdapter<modelRoleBox> {
        private class ViewHolder {
            private TextView mTextView;
            private CheckBox mCheckBox;
        }
        private Context mContext;
        private ArrayList<modelRoleBox> listState;
        private MyAdapter myAdapter;
        private boolean isFromView = false;
        private int iRow = 0;
        private String sCuacc = "";
        /**
         * listState is the same list handed to the superclass, so setSelected changes are seen
         * when rows are redrawn. The cast needs the caller to pass an ArrayList, as reloadItem
         * does.
         */
        public MyAdapter(Context context, int textViewResourceId,
                         List<modelRoleBox> objects, int iRow,String cuacc) {
            super(context, textViewResourceId, objects);
            this.mContext = context;
            this.listState = (ArrayList<modelRoleBox>) objects;
            this.myAdapter = this;
            this.iRow = iRow;
            this.sCuacc = cuacc;
        }

        /**
         * Drop-down rows and list rows share one renderer.
         */
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        /**
         * A recycled row keeps its ViewHolder in the view tag, so the child views are looked up
         * only when a row is first inflated.
         */
        public View getCustomView(final int position, View convertView, ViewGroup parent) {

            View view = convertView;
            final ViewHolder holder;
            if (convertView == null) {

                LayoutInflater layoutInflator = LayoutInflater.from(mContext);
                view = layoutInflator.inflate(R.layout.spinner_row_item_box, null);

                holder = new ViewHolder();
                holder.mTextView = (TextView) view.findViewById(R.id.text);
                holder.mCheckBox = (CheckBox) view.findViewById(R.id.checkbox);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.mTextView.setText(listState.get(position).getTitle());
            // The checked state comes from the model on every bind, so a recycled row never shows
            // the previous item's state.
            holder.mCheckBox.setChecked(listState.get(position).isSelected());
            holder.mCheckBox.setVisibility(View.VISIBLE);
            holder.mCheckBox.setTag(position);

            dbCookies dbcookies = new dbCookies(ctx);
            String role = dbcookies.getString("s_user_role_role", "");
            // Enabled state is set only when the row's account is the logged-in user: there the
            // boxes are enabled only if the stored own role is Owner.
            if(sCuacc.equalsIgnoreCase(_Global.getUserEmail())) {
                if (dbcookies.IsThisPosition(role,"Owner") ) {
                    holder.mCheckBox.setEnabled(true);
                } else {
                    holder.mCheckBox.setEnabled(false);
                }
            }
            String role2 = txtRole.getText().toString().trim();
            if(!isOrg) {
                // For the one package name compared here, every non-administrator role is blocked
                // unless both the stored own role and the edited role report Owner. Clicking it
                // shows a Thai warning dialog and unticks the box.
                if(_Global.getPackageName().equalsIgnoreCase("com.solverex.cbs_online") && !listState.get(position).getTitle().equalsIgnoreCase("administrator") && (!dbcookies.IsThisPosition(role, "Owner") || !dbcookies.IsThisPosition(role2, "Owner"))) {

                    holder.mCheckBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The positive button's listener does nothing itself.
                            DialogInterface.OnClickListener dListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                }
                            };
                            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            String removeMsg = "ไม่สามารถมอบหมายตำแหน่งในแอปนี้ได้นอกจาก administrator กรุณามอบหมายตำแหน่งด้วยแอปอื่น";
                            View alertView = inflater.inflate(R.layout.alert_dialog_warning, null);
                            AlertWarningDialog alertDetail1Msg_dlg = new AlertWarningDialog(ctx, "ALERT_HAS_COMPANY",alertView);
                            alertDetail1Msg_dlg.setsDetail1(removeMsg);
                            alertDetail1Msg_dlg.setShowImage(false);
                            alertDetail1Msg_dlg.setTextFromDb();

                            // A CheckBox has already toggled when onClick runs, so
                            // setChecked(false) undoes the tick the user just made.
                            alertDetail1Msg_dlg.setPositiveButton("Yes", dListener).show();
                            ((CheckBox)view).setChecked(false);
                        }
                    });
                }else{
                    holder.mCheckBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CheckBox box = (CheckBox) view;
                            // This is the state after the user's tap.
                            boolean isChecked = box.isChecked();
                            String prefixRole = getRoleString(txtRole.getText().toString().trim());
                            String title = listState.get(position).getTitle();
                            dbUserRole db_role = new dbUserRole(ctx);
                            // A non-empty result that differs from this row's account means
                            // another account already holds the role, so the tick is reverted and
                            // a toast names that account.
                            String ownerOfPreRole = db_role.checkRoleByName(title);
                            db_role.close();
                            if (!ownerOfPreRole.isEmpty() && !sCuacc.equalsIgnoreCase(ownerOfPreRole)) {
                                box.setChecked(false);
                                if(!sCuacc.equalsIgnoreCase(ownerOfPreRole)) {
                                    Toast.makeText(ctx, "Role ถูกใช้งานแล้วโดย " + ownerOfPreRole, Toast.LENGTH_LONG).show();
                                }
                            } else {
                                listState.get(position).setSelected(isChecked);
                                // Ticking appends the title, e.g. "accountant" plus "auditor"
                                // gives "accountant,auditor". With an empty prefix the title alone
                                // is used.
                                if (isChecked) {
                                    if (!prefixRole.trim().isEmpty()) {
                                        title = prefixRole + "," + title;

                                    }
                                } else {
                                    // Unticking blanks the first token equal to the title, or
                                    // blanks a lone token whatever it is, then rejoins the
                                    // non-empty tokens. For example, "accountant,auditor,CEO"
                                    // without "auditor" becomes "accountant,CEO".
                                    String[] arrayRole = prefixRole.split(",");
                                    if (arrayRole.length > 1) {
                                        for (int i = 0; i < arrayRole.length; i++) {
                                            if (arrayRole[i].equalsIgnoreCase(title)) {
                                                arrayRole[i] = "";
                                                break;
                                            }
                                        }
                                    } else if (arrayRole.length > 0) {
                                        arrayRole[0] = "";
                                    }
                                    int tmp = 0;
                                    title = "";
                                    for (int i = 0; i < arrayRole.length; i++) {
                                        if (!arrayRole[i].isEmpty()) {
                                            if (tmp == 0) {
                                                title += arrayRole[i];
                                                tmp++;
                                            } else {
                                                title += "," + arrayRole[i];
                                            }
                                        }
                                    }

                                }
                                // The comparison ignores case, so txtRole is rewritten only when
                                // the list really changed.
                                if (!title.equalsIgnoreCase(prefixRole)) {
                                    txtRole.setText(title);
                                }
                            }
                        }
                    });
                }
            }

            // A no-op listener replaces any listener left on a recycled row.
            holder.mCheckBox
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                        }
                    });
            // Each row opens its own dbCookies and closes it before returning.
            dbcookies.close();
            return view;
        }
    }
    /**
     * Turns null into an empty string so the split and isEmpty calls above cannot fail on null.
     */
    private String getRoleString(String str){
        return str != null ? str : "";
    }
    /**
     * Writes changed rows from two lists off the main thread and finishes the activity when done.
     * arrayLists[0] holds user-role values and arrayLists[1] holds org-role values, so execute
     * must receive two arguments; the second may be null.
     */
    private class SaveTask extends AsyncTask<ArrayList<ContentValues>,Integer,String>{
        /**
         * The dialog is tied to this activity and is shown in onPreExecute, which runs on the main
         * thread.
         */
        private final ProgressDialog dialog = new ProgressDialog(UserRole2Activity.this);
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Saving...");
            dialog.show();
        }

        @Override
        protected String doInBackground(ArrayList<ContentValues>... arrayLists) {
            ArrayList<ContentValues> list = arrayLists[0];
            ContentValues cvRole;
            int isize = list.size();
            boolean boolKnownStatus;
            dbUserRole db = new dbUserRole(getApplicationContext());
            for(int i=0;i<isize;i++){
                cvRole = list.get(i);
                // Each entry must carry user_role_change. Only entries with "1" are written, using
                // the same upload, update and after-save order as SaveTransaction.
                String chg = cvRole.getAsString("user_role_change");
                if(chg.equalsIgnoreCase("1")){
                    cvRole = db.PleaseUploadToCloud(cvRole);
                    db.UpdateRole(cvRole.getAsString("s_user_role_cuacc"),cvRole);

                    db.AfterSaveTransaction();
                    Log.d("user_role","insert");
                    // Sleeps half a second after each written row, so four changed rows add about
                    // two seconds.
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            db.close();
            list = arrayLists[1];
            // A null org-role list skips the whole second pass.
            if(list != null){
                isize = list.size();
                dbRecruit db2 = new dbRecruit(getApplicationContext());
                for(int i=0;i<isize;i++){
                    cvRole = list.get(i);
                    String chg = cvRole.getAsString("org_role_change");
                    if(chg.equalsIgnoreCase("1")){
                        String orgCode = cvRole.getAsString("s_org_role_org");
                        String sStatus = cvRole.getAsString("s_org_role_status");
                        ContentValues cv = new ContentValues();

                        cv.put("s_recruit_msg","");
                        // only a recognised status is uploaded
                        boolKnownStatus = false;
                        // A status outside the five listed values leaves boolKnownStatus false, so
                        // nothing is written for that row. The half-second pause below still runs,
                        // because it sits outside the boolKnownStatus check.
                        if(sStatus.equalsIgnoreCase("reject")) {
                            cv.put("s_recruit_status","reject");
                            boolKnownStatus = true;
                        }else if(sStatus.equalsIgnoreCase("active")){
                            cv.put("s_recruit_status","active");
                            boolKnownStatus = true;
                        }else if(sStatus.equalsIgnoreCase("inactive")){
                            cv.put("s_recruit_status","inactive");
                            boolKnownStatus = true;
                        }else if(sStatus.equalsIgnoreCase("hold")){
                            cv.put("s_recruit_status","hold");
                            boolKnownStatus = true;
                        }else if(sStatus.equalsIgnoreCase("block")){
                            cv.put("s_recruit_status","block");
                            boolKnownStatus = true;
                        }
                        if(boolKnownStatus) {
                            // Order here: the recruit values pass through PleaseUploadToCloud,
                            // then the org role is updated from cvRole, then the recruit row is
                            // inserted, then AfterSaveTransaction runs.
                            cv = db2.PleaseUploadToCloud(cv);
                            db.UpdateOrgRole(orgCode,_Global.getOrgCode(),cvRole);
                            db2.InsertRecruit(orgCode, cv);
                            db2.AfterSaveTransaction();
                        }
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }


                db.close();
            }
            // onPostExecute ignores this value.
            String result = "result";
            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(String s) {
            // The dialog is dismissed before finish so it is not left attached to a closing
            // activity.
            dialog.dismiss();
            finish();
        }
    }

}
