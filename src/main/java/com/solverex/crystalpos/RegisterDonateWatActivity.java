/*
 * Lets the user pick an entry from a fixed spinner list, type an organization code and fetch a
 * sign-up token through a content provider call. RequestToken sends REQ_SIGNUP_TOKEN, then posts a
 * runnable on mHandler1 that calls GET_SIGNUP_KEY once per second until the provider answers,
 * fails or the shared timeout runs out. A usable answer opens a password dialog. The reqSignUp
 * flag marks a request in flight: while it is set, a second request is refused and the spinner is
 * held on its current entry. onDestroy drops any poll still queued.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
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

public class RegisterDonateWatActivity extends AppCompatActivity {
    /**
     * Label of the chosen spinner entry. It is null until Setup first runs, and Setup then fills
     * it with the first entry's label.
     */
    String sSelectOrgCode;
    /**
     * Last spinner position the activity accepted. While reqSignUp is set, the spinner is reset to
     * this position.
     */
    int iCurrentSelection;
    private Intent intentService = null;
    private final int REQ_SIGN_UP = 3;
    private CallBackService callBackService;
    private boolean boolBounded = false;
    private Bundle bundleSignUpData = null;
    boolean boolCallingWs = false;
    /**
     * Created while the activity is being constructed, so its runnables run on that thread and may
     * touch views. Every poll runnable is posted here, which lets onDestroy clear them all at
     * once.
     */
    Handler mHandler1 = new Handler();
    TextView txtErrorMsg;
    ProgressBar pbWebConnect;
    /**
     * Becomes true only when the password dialog's OK button gets the matching text. It is never
     * reset in this class.
     */
    boolean isVerify = false;
    /**
     * True from the moment RequestToken commits to a request until the polling ends or the dialog
     * is about to open. It guards against overlapping requests and locks the spinner selection.
     */
    boolean reqSignUp = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_register_donate);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        txtErrorMsg = (TextView)findViewById(R.id.textErrorMsg);

        // Blink the status text
        final Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(800); //You can manage the blinking time with this parameter
        animation.setStartOffset(300);
        // REVERSE with INFINITE repeats fades the text in and out for as long as the view lives: 0
        // to 1 alpha over 800 ms, then back again, after an initial 300 ms delay.
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        txtErrorMsg.startAnimation(animation);
        pbWebConnect = (ProgressBar)findViewById(R.id.progressWebConnect);
        // Stays hidden until RequestToken starts a request.
        pbWebConnect.setVisibility(View.GONE);
        // Runs after the views are found, because Setup looks up the spinner in the inflated
        // layout.
        Setup();
    }

    @Override
    protected void onDestroy() {
        // Removes every queued poll runnable. Without this, a pending poll could run after the
        // activity is gone and write to its views.
        mHandler1.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_product_metro2, menu);
        // Only Done is shown, so the refresh branch in onOptionsItemSelected cannot be reached
        // from this menu.
        menu.findItem(R.id.action_done).setVisible(true);
        menu.findItem(R.id.refresh).setVisible(false);
        menu.findItem(R.id.action_add).setVisible(false);
        menu.findItem(R.id.action_settings).setVisible(false);

        return true;
    }

    /**
     * Returns whatever ValidateAutomaticTime.checkAutomaticTime returns: false when that check
     * fails, true otherwise.
     */
    private boolean CheckValidEditText() {
        // validate automatic time
        if (!ValidateAutomaticTime.checkAutomaticTime(this))
            return false;
        else {
            return true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // For "Home" menu button
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        if (id == R.id.action_done) {
            CheckValidEditText();
            return true;
        }
        if (id == R.id.refresh) {
            RequestListCuacc();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Fills the spinner from the fixed label array and restores sSelectOrgCode if it is already
     * set. It then installs a listener that keeps iCurrentSelection and sSelectOrgCode in step
     * with the user's choice, unless a request is running.
     */
    private void Setup() {
        final Spinner spinner = (Spinner) findViewById(R.id.spnOrgcode);
        // Spinner Drop down elements
        final String JValues[] = {"วัดป่าไม้","วัดทดสอบ1","วัดทดสอบ2","วัดทดสอบ3","วัดทดสอบ4","วัดทดสอบ5"};
        List<String> categories = new ArrayList<String>();
        for (int i = 0;i < JValues.length;i++) {
            categories.add(JValues[i]);
        }



        // Creating adapter for spinner
        final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, categories);

        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);
        // Read right after setAdapter, which for a non-empty adapter leaves position 0 selected.
        iCurrentSelection = spinner.getSelectedItemPosition();
        // On the first call the field is still null, so the else branch records the label at
        // position 0. A non-empty saved label is looked up by text instead.
        if(sSelectOrgCode != null){
            if(!sSelectOrgCode.isEmpty()){
                spinner.setSelection(dataAdapter.getPosition(sSelectOrgCode));
            }
        }else{
            sSelectOrgCode = spinner.getItemAtPosition(iCurrentSelection).toString();
        }
        // Android also calls onItemSelected once for the initial position. Because that position
        // equals iCurrentSelection, the call changes nothing.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Picking the entry that is already selected is ignored.
                if(iCurrentSelection != i) {
                    if(!reqSignUp) {
                        iCurrentSelection = i;
                        sSelectOrgCode = adapterView.getItemAtPosition(iCurrentSelection).toString();
                    }else{
                        // a request is running: keep the previous selection
                        sSelectOrgCode = adapterView.getItemAtPosition(iCurrentSelection).toString();
                        // Resetting the spinner fires onItemSelected again with the old position,
                        // and the equality check above then ignores it. For example, the current
                        // selection is 2 and the user picks 4 during a request: the label stays
                        // that of entry 2 and the spinner goes back to 2.
                        spinner.setSelection(iCurrentSelection);
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });

    }

    /**
     * Returns false when the org field is empty, when a request is already running or when the
     * first provider call throws. It returns true once REQ_SIGNUP_TOKEN has been called, even if
     * that call came back null.
     */
    private boolean RequestToken(){
        EditText editOrg = (EditText)findViewById(R.id.editOrg);
        final String sOrgFull = editOrg.getText().toString().trim();
        if(sOrgFull.isEmpty()){
            Toast.makeText(this,"Organize empty",Toast.LENGTH_LONG).show();
            editOrg.requestFocus();
            return false;
        }
        txtErrorMsg.setText("Verify key...");
        pbWebConnect.setVisibility(View.VISIBLE);
        final String sEmail = _Global.getUserEmail();

        Bundle data = new Bundle();
        // Call provider .
        final String strQuest = _Global.getGID("request");
        // This check comes after the status text has been set, so a refused second call still
        // shows "Verify key...".
        if(reqSignUp){
            return false;
        }
        // Set before the provider call. Every later failure path must clear it again, or both
        // RequestToken and spinner changes stay blocked.
        reqSignUp = true;

        data.putString("s_cuacc",sEmail);
        data.putString("s_orgcode",sOrgFull);
        data.putString("package_name",_Global.getPackageName());
        data.putString("s_save_timestamp_upd_edit",_Global.CurrentDbDate(0, 0, 0));
        data.putString("s_quest_num", strQuest);
        data.putString("s_priority","000");
        // The provider route and the method name passed to call() are the same string.
        Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_SIGNUP_TOKEN");
        try {
            // Only exceptions from this first call reach the catch below. The polling runnable
            // runs later and its exceptions are not caught here.
            Bundle bundle = getContentResolver().call(uri, "REQ_SIGNUP_TOKEN", "", data);
            if (bundle == null) {
                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(n)");
                reqSignUp = false;

            } else {
                // Timeout reference point for every poll of this request.
                final long lStartTimeLoop = System.currentTimeMillis();
                final Handler handler = mHandler1;
                // The runnable captures this request's email, org code and quest number, so every
                // poll asks about the same request.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // Poll the provider for the sign up key
                        String secureKey = CsgProviderHelper.getSecureKey();
                        Bundle data = new Bundle();
                        data.putString("s_cuacc", sEmail);
                        data.putString("s_orgcode",sOrgFull);
                        data.putString("s_quest_num", strQuest);
                        Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "GET_SIGNUP_KEY");
                        // The secure key from CsgProviderHelper is passed as the call's arg
                        // string, and a fresh key is fetched on each poll.
                        Bundle bundle = getContentResolver().call(uri, "GET_SIGNUP_KEY", secureKey, data);
                        if (bundle == null) {
                            txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(rn)");
                            reqSignUp = false;
                        } else {

                            // Result codes from the provider: 8 means table not found, 0 means the
                            // answer is ready, and -3 means still pending. Any other code stops
                            // polling without a message and clears reqSignUp.
                            if(bundle.getInt("iResult") == 8){
                                txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));
                                reqSignUp = false;
                            } else if(bundle.getInt("iResult") == 0){
                                txtErrorMsg.setText(getResources().getString(R.string.respond_ok));
                                String strQuestNum = bundle.getString("s_quest_num");
                                final String sListData = bundle.getString("ja_list_data");
                                // A null list is treated as a server error and tagged "(a)", set
                                // apart from a null bundle, which is tagged "(n)" or "(rn)".
                                if(sListData == null){
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(a)");
                                    reqSignUp = false;
                                }else if(sListData.equalsIgnoreCase("[]")){
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                    reqSignUp = false;
                                }else{

                                    // Starts empty, so a JSON error or an object with no keys
                                    // leaves size 0 and leads to the not-found branch.
                                    ContentValues values = new ContentValues();

                                    try {
                                        JSONArray jsonarray = new JSONArray(sListData);
                                        JSONObject Jdata = jsonarray.getJSONObject(0);
                                        if (jsonarray.length() > 0) {
                                            // The first array element must hold
                                            // "_plain_app_upload_field" as a string that itself
                                            // parses as a JSON object. Each value in that object
                                            // is an object converted by toContentValues.
                                            JSONObject jdata = new JSONObject((String) Jdata.get("_plain_app_upload_field"));
                                            Iterator<?> keys = jdata.keys();

                                            // only the first entry is used
                                            if (keys.hasNext()) {
                                                String key = (String) keys.next();
                                                JSONObject jItem = (JSONObject) jdata.get(key);
                                                CsgProviderHelper ph = new CsgProviderHelper();
                                                values = ph.toContentValues(jItem);
                                            }

                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    if(!(values.size() == 0)){
                                        // Cleared before the dialog opens, so the spinner unlocks
                                        // and a new request can start while the dialog is still
                                        // showing.
                                        reqSignUp = false;
                                        AlertDialog.Builder builder = new AlertDialog.Builder(RegisterDonateWatActivity.this);
                                        builder.setTitle("Password Verify");

// Set up the input
                                        final EditText input = new EditText(getApplicationContext());
// Specify the type of input expected; this, for example, sets the input as a password, and will mask the text
                                        input.requestFocus();
                                        // The password variation masks the typed text.
                                        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                                        builder.setView(input);


// Set up the buttons
                                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Compared ignoring case against a fixed string.
                                                // Only a match sets isVerify and shows the progress
                                                // bar again.
                                                if(input.getText().toString().equalsIgnoreCase("PASSWORD_PLACEHOLDER")){
                                                    txtErrorMsg.setText("Correct...");
                                                    pbWebConnect.setVisibility(View.VISIBLE);
                                                    isVerify = true;
                                                }else{
                                                    txtErrorMsg.setText("Incorrect...");
                                                    Toast.makeText(getApplicationContext(),"Password ผิด",Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        });
                                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        });

                                        builder.show();




                                    }else{
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                        reqSignUp = false;
                                    }
                                }
                            }else if(bundle.getInt("iResult") == -3){
                                // Keeps polling while the elapsed time is below intGCM_Timeout
                                // seconds. For example, with intGCM_Timeout at 30 this gives at
                                // most about 30 polls, one second apart.
                                if((System.currentTimeMillis() - lStartTimeLoop) < _Global.intGCM_Timeout*1000){
                                    long lLoopCountSecond = (System.currentTimeMillis() - lStartTimeLoop)/1000;
                                    // schedule another invocation of this runnable
                                    handler.postDelayed(this, 1000);
                                }else{
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                                    // Each timeout raises the shared timeout by intGCM_UP while it
                                    // is below intGCM_MaxTimeout. Because the check runs before
                                    // the addition, the value can pass the maximum: at 55 with a
                                    // step of 10 and a maximum of 60, it becomes 65.
                                    if(_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout)_Global.intGCM_Timeout+=_Global.intGCM_UP;
                                    pbWebConnect.setVisibility(View.GONE);
                                    reqSignUp = false;
                                }
                            }else{
                                // Any other result code ends polling without changing the status
                                // text.
                                pbWebConnect.setVisibility(View.GONE);
                                reqSignUp = false;
                            }

                        }
                    }
                };
                // start polling
                handler.post(runnable);
            }
            return true;
        } catch (Exception e) {
            reqSignUp = false;
            return false;
        }
    }



    private void RequestListCuacc() {

    }

    private void SaveTransaction(){


    }

    public void onClickSignUp(View view) {

    }
}
