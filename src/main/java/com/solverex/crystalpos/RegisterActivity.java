/*
 * Lets the user enter an organization code and obtain a sign-up key for it through a content
 * provider, and shows server results on a blinking status line. Pressing the done menu item runs
 * RequestToken, which sends a REQ_SIGNUP_TOKEN call and then polls GET_SIGNUP_KEY on the main
 * thread until the provider answers or the timeout passes. The reqSignUp flag is raised for the
 * whole request and polling cycle; it blocks a second request and makes the organization spinner
 * snap back to its previous choice. When CallBackService is bound, it reports results through
 * CallbackResult, which hides the progress bar and, for the sign-up task, may show a dialog that
 * closes the screen.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.KeyEvent;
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
import java.util.List;

/**
 * Implements IServiceListener so the bound CallBackService can deliver results to CallbackResult
 * once serviceConnection registers this activity.
 */
public class RegisterActivity extends AppCompatActivity implements IServiceListener{
    Context ctx;
    TextView txtErrorMsg;
    ProgressBar pbWebConnect;
    private CallBackService callBackService;
    private Intent intentService = null;
    /**
     * Task id that CallbackResult matches; SignUpRunnable2 passes the same value 3 to
     * CallProvider.
     */
    private final int REQ_SIGN_UP = 3;
    private boolean boolBounded = false;
    /**
     * Bundle handed to CallProvider by SignUpRunnable2; it stays null unless assigned elsewhere.
     */
    private Bundle bundleSignUpData = null;
    boolean boolCallingWs=false;
    Handler mHandler1 = new Handler();
    int iCurrentSelection;
    String sSignupKey = "",sSelectOrgCode;
    /**
     * reqSignUp is true from the moment RequestToken starts a request until any end branch of the
     * key polling, or the catch block, clears it.
     */
    boolean isVerify = false,reqSignUp = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_register);

        // Show the Up button in the action bar.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        ctx = this;
        txtErrorMsg = (TextView) findViewById(R.id.textErrorMsg);
        // Fades the error text from invisible to opaque over 800 ms after a 300 ms offset, then
        // reverses forever, so every status message blinks.
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(800); //You can manage the time of the blink with this parameter
        anim.setStartOffset(300);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        txtErrorMsg.startAnimation(anim);
        pbWebConnect = (ProgressBar) findViewById(R.id.progressWebConnect);
        pbWebConnect.setVisibility(View.GONE);

        // Setup runs after setContentView because it looks up the spinner in the inflated layout.
        Setup();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_product_metro2, menu);
        // Of the shared menu's items, only the done action stays visible, so refresh cannot be
        // reached from the menu here.
        menu.findItem(R.id.action_done).setVisible(true);
        menu.findItem(R.id.refresh).setVisible(false);
        menu.findItem(R.id.action_add).setVisible(false);
        menu.findItem(R.id.action_settings).setVisible(false);
        return true;
    }

    /**
     * Despite its name, this checks no text field; it only asks ValidateAutomaticTime whether the
     * device uses automatic time. RequestToken repeats the same check.
     */
    private boolean CheckValidEditText(){
        if ( !ValidateAutomaticTime.checkAutomaticTime(this)){
            return false;
        }
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (id == R.id.action_done) {
            // RequestToken runs only when the time check passes; its boolean result is not used
            // here.
            if ( CheckValidEditText() ) {
                RequestToken();
            }
            return true;
        }
        if (id == R.id.refresh) {
            RequestListCuacc();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    private void Setup() {
        Spinner spnOrgcode = (Spinner) findViewById(R.id.spnOrgcode);
        // Only entries whose first character is "@" reach the spinner; every other org code from
        // _Global is dropped.
        List<String> listOrgcode = _Global.getOrgCodeList();

        if ( listOrgcode != null ) {
            String s;
            List<String> listOrgcodenew = new ArrayList<String>();
            for (int i = 0; i < listOrgcode.size(); i++) {
                s = listOrgcode.get(i);
                if ( s.substring(0, 1).equalsIgnoreCase("@")) {
                    listOrgcodenew.add(s);
                }
            }

            ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, listOrgcodenew);
            spnOrgcode.setAdapter(adapter);
            // Records the position the spinner reports right after the adapter is set, so the
            // listener below can tell a real change from a repeat.
            iCurrentSelection = spnOrgcode.getSelectedItemPosition();

            // sSelectOrgCode starts as null, so the first Setup stores the item currently shown. A
            // later non-empty value restores that choice by its position in the adapter.
            if ( sSelectOrgCode != null ) {
                if ( !sSelectOrgCode.isEmpty() ) {
                    spnOrgcode.setSelection(adapter.getPosition(sSelectOrgCode));
                }
            }else{
                sSelectOrgCode = spnOrgcode.getItemAtPosition(iCurrentSelection).toString();
            }

            spnOrgcode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View arg1,
                                           int selection, long id) {


                    // Calling setSelection(iCurrentSelection) in the revert branch fires this
                    // listener again with the same position, and this check makes that second call
                    // do nothing, so the revert does not loop.
                    if (iCurrentSelection != selection) {

                        // While a sign-up request is running, revert to the previous selection
                        if ( reqSignUp ) {
                            sSelectOrgCode = parent.getItemAtPosition(iCurrentSelection).toString();
                            spnOrgcode.setSelection(iCurrentSelection);
                        }else{
                            iCurrentSelection = selection;
                            sSelectOrgCode = parent.getItemAtPosition(iCurrentSelection).toString();
                        }
                    }


                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

        }

    }

    private void SaveTransaction(){
    }
    protected ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName arg0, IBinder binder) {
            // Cast the IBinder and get the CallBackService instance
            CallBackService.LocalBinder csBinder = (CallBackService.LocalBinder) binder;
            // Keeps the service instance for CallbackResult, which calls CancelCallingMethod on
            // it, and registers this activity as its callback target.
            callBackService = csBinder.getService();
            boolBounded = true;
            callBackService.setCallBacks(RegisterActivity.this); // register
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            boolBounded = false;
        }

    };
    // Retries the sign-up call every 2 seconds until the provider accepts it
    private Runnable SignUpRunnable2 = new Runnable() {
        @Override
        public void run() {
            // Any non-null return ends the loop. Each null return queues one more attempt on
            // mHandler1, the handler created when the activity object was constructed.
            if (callBackService.CallProvider(getApplicationContext(), "", 3, "SIGN_UP", bundleSignUpData, "SIGN_UP_RESULT") == null) {
                mHandler1.postDelayed(RegisterActivity.this.SignUpRunnable2, 2000L);
            }
        }
    };
    private boolean RequestToken(){
        EditText txtOrg = (EditText) findViewById(R.id.editOrg);

        // The trimmed text is sent as both s_orgcode and target_orgcode in the token request, so
        // leading or trailing spaces never reach the provider.
        String sOrgFull = txtOrg.getText().toString().trim(), strcuacc;
        if  (  sOrgFull.isEmpty() ) {
            Toast toast = Toast.makeText(RegisterActivity.this, "Organize empty", Toast.LENGTH_LONG);
            toast.show();
            txtOrg.requestFocus();
            return false;
        }


        // The status text and progress bar change before the time and busy checks below. If either
        // check returns early, they stay as set here.
        txtErrorMsg.setText("Verify key...");
        pbWebConnect.setVisibility(View.VISIBLE);
        strcuacc = _Global.getUserEmail();
        final Bundle bundleToken = new Bundle();
        // The same request id goes into both the token request and every key poll, so the provider
        // can match the poll to this request.
        final String strQuest = _Global.getGID("request");

        if ( !ValidateAutomaticTime.checkAutomaticTime(this)) {
            return false;
        }

        // A second tap on done while a request or poll is pending returns here without calling the
        // provider.
        if ( reqSignUp ) {
            return false;
        }
        reqSignUp = true;
        // The polling bundle sends this device's own org code as s_orgcode, unlike the token
        // request, which sends the entered code in that slot.
        final String sMyOrgCode = _Global.getOrgCode();


        bundleToken.putString("s_cuacc", strcuacc);
        bundleToken.putString("s_orgcode", sOrgFull);
        bundleToken.putString("target_orgcode", sOrgFull);
        bundleToken.putString("package_name", _Global.getPackageName());
        bundleToken.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
        bundleToken.putString("s_quest_num", strQuest);
        bundleToken.putString("s_priority", "000");

        String method = "REQ_SIGNUP_TOKEN";
        String authority = "com.solverex.csgaccount.contentprovider";
        final Uri uri = Uri.parse("content://" + authority + "/" + method);

        try {

            // The token call is synchronous. A null bundle means no answer and ends the attempt at
            // once. A non-null bundle starts the polling below, whatever it contains.
            Bundle result = getContentResolver().call(uri,method ,"", bundleToken);
            if (result == null) {
                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                reqSignUp = false;
            }else {
                // The poll loop measures its timeout from this moment, not from the first poll.
                final long lStartTimeLoop = System.currentTimeMillis();
                final Handler handler = new Handler(Looper.getMainLooper());
                // Poll the provider for the sign-up key until it answers or the timeout passes
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        String _s_pin;
                        // The secure key travels as the arg string of ContentResolver.call instead
                        // of inside the bundle.
                        _s_pin = CsgProviderHelper.getSecureKey();
                        final Bundle bundleSignupKey= new Bundle();

                        bundleSignupKey.putString("s_orgcode", sMyOrgCode);
                        bundleSignupKey.putString("target_orgcode", sOrgFull);
                        bundleSignupKey.putString("s_quest_num", strQuest);

                        String method = "GET_SIGNUP_KEY";
                        String authority = "com.solverex.csgaccount.contentprovider";
                        final Uri uri = Uri.parse("content://" + authority + "/" + method);

                        Bundle result = getContentResolver().call(uri, method, _s_pin, bundleSignupKey);
                        if (result == null) {
                            txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                            pbWebConnect.setVisibility(View.GONE);
                            reqSignUp = false;
                        } else if ( result.getInt("iResult") == 8 ) {//TABLE_NOT_FOUND
                            txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));
                            pbWebConnect.setVisibility(View.GONE);
                            reqSignUp = false;
                        } else if ( result.getInt("iResult") == 0 ) { //OK
                            txtErrorMsg.setText(getResources().getString(R.string.respond_ok));
                            sSignupKey = result.getString("s_signup_key");
                            sSignupKey.isEmpty();

                            pbWebConnect.setVisibility(View.GONE);
                            reqSignUp = false;
                        } else if ( result.getInt("iResult") == -3 ) {
                            if (System.currentTimeMillis() - lStartTimeLoop < _Global.intGCM_Timeout * 1000) {
                                handler.postDelayed(this, 1000);
                            } else {
                                txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                                // After each timeout, the shared timeout grows by intGCM_UP until
                                // it reaches intGCM_MaxTimeout, so later requests wait longer. The
                                // growth can pass the maximum by up to one step.
                                if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                    _Global.intGCM_Timeout = _Global.intGCM_Timeout + _Global.intGCM_UP;
                                }
                                pbWebConnect.setVisibility(View.GONE);
                                reqSignUp = false;
                            }
                        } else {
                            pbWebConnect.setVisibility(View.GONE);
                            reqSignUp = false;
                        }
                    }
                });
            }

        }catch (Exception e){
            pbWebConnect.setVisibility(View.GONE);
            reqSignUp = false;
            return false;
        }
        // True means the token request was accepted and polling started, not that a key was
        // received.
        return true;
    }
    @Override
    public void CallbackResult(int task_id, Bundle results) {
        int iResult;

        iResult = results.getInt("iResult");
        String sResult = results.getString("sResult");
        // A non-empty sResult replaces the status line before the result code is examined, for
        // every task.
        if ( sResult != null) {
            if (!sResult.isEmpty()) {
                txtErrorMsg.setText(sResult);
            }
        }

        // These codes end any service call for every task id. The progress bar is hidden and
        // nothing further is checked.
        if ( iResult == -9 || iResult == -8 || iResult == -7
                || iResult == -1
                || iResult == 4
                ||  iResult == 8//*** table not yet create
                ){
            callBackService.CancelCallingMethod();
            pbWebConnect.setVisibility(View.GONE);
            return;
        }

        if ( task_id == REQ_SIGN_UP  ) {
            // For the sign-up task, 108 stops the service call and hides the progress bar but
            // leaves the screen open.
            if ( iResult == 108 ) {
                callBackService.CancelCallingMethod();
                pbWebConnect.setVisibility(View.GONE);
            }
            else if ( iResult == 106 ) {
                boolCallingWs = false;
                callBackService.CancelCallingMethod();
                pbWebConnect.setVisibility(View.GONE);
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        finish();
                    }
                });
                // The key listener returns true for every key, so the dialog cannot be dismissed
                // any other way. Back and OK both close the activity.
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss();
                            finish();
                        }
                        return true;
                    }
                });
                builder.setTitle(R.string.app_name);
                builder.setIcon(R.mipmap.ic_launcher);
                builder.setMessage("New activate key has been sent to your email. Please check your mail box....");
                AlertDialog dlg = builder.create();
                dlg.show();
             }
        }
    }

    public void onClickSignUp(View v){
    }

    private void RequestListCuacc() {
    }


}
