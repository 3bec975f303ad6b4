/*
 * Registers the signed-in account with a target org code taken from the launch intent, or
 * deregisters it. Each request is queued through dbCsgCuacc, and a content provider is then polled
 * once a second for the result. Registration has two steps: RequestToken asks for a signup key,
 * then either goes straight to RequestRegister when the key comes back empty or opens the key
 * panel for the user to type it and confirm. Deregistration is chosen by an intent extra or by an
 * existing local record, and it skips the token step. The reqSignUp flag is shared by both flows:
 * it blocks a second request while one is running and stops the polling runnables once cleared. A
 * successful result is written to dbOrgRegister or dbCuaccRegister and confirmed with a dialog
 * that closes the screen.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterProjectActivity extends AppCompatActivity {
    /**
     * Holds the signup key the user types; its text must equal sSignupKey, ignoring case, before
     * any register or deregister request is sent.
     */
    EditText editSignupkey;
    EditText editOrgCode;
    EditText editName;
    EditText editNameTH;


    Context ctx;
    /**
     * Signup key returned by the token request, empty until then; RequestToken resets it to empty
     * before each new request.
     */
    String sSignupKey = "";
    /**
     * Name stored with a new registration; comes from s_project_name, or from target_orgcode_name
     * when that extra is absent.
     */
    String sName="";
    String sNameTh="";
    /**
     * Org code every request targets; also the key used to look up, insert and delete local
     * registration records.
     */
    String sTargetOrg="";
    /**
     * True switches the screen to deregister mode. It is set by a non-null uninstall extra or by
     * checkFromdb finding a local record, and nothing here sets it back to false.
     */
    boolean isUninstall=false;
    /**
     * True when the intent has no s_project_name; successful results are then recorded in
     * dbOrgRegister instead of dbCuaccRegister.
     */
    boolean isOrg=false;
    /**
     * In-flight flag: set when a request starts, cleared on each final result, and checked at the
     * top of every poll, so clearing it, as onDestroy does, ends the loop.
     */
    boolean reqSignUp=false;
    TextView txtErrorMsg1;
    ProgressBar pbWebConnect1;
    /**
     * Panel holding the signup key field; hidden until a token response carries a non-empty key.
     */
    LinearLayout llSigup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_register_project);
        ctx=this;
        // Up navigation enabled here is handled in onOptionsItemSelected as a back press.
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowTitleEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
        mActionBar.setDisplayHomeAsUpEnabled(true);

        editSignupkey = findViewById(R.id.editSignupKey);
        editOrgCode   = findViewById(R.id.editOrgCode);
        editName = findViewById(R.id.editName);
        editNameTH = findViewById(R.id.editNameTH);
        llSigup =  findViewById(R.id.llSigup);

        sName=getIntent().getStringExtra("s_project_name");
        sNameTh=getIntent().getStringExtra("s_project_name_th");
        // A missing project name marks an org target: the org name extra is used instead and the
        // name field is hidden.
        if(sName==null){
           isOrg=true;
           sName=getIntent().getStringExtra("target_orgcode_name");
           editName.setVisibility(View.GONE);
        }
        sTargetOrg=getIntent().getStringExtra("target_orgcode");
        // Only the presence of the uninstall extra matters, not its value.
        if(getIntent().getStringExtra("uninstall")!=null){
            Button rgtBtn =  findViewById(R.id.btRegister);
            rgtBtn.setText("DEREGISTER");
            isUninstall=true;
        }

        // finish() does not return from onCreate, so the setup below still runs before the
        // activity closes.
        if(sTargetOrg==null) finish();

        editName.setText(sName);
        editNameTH.setText(sNameTh);
        editOrgCode.setText(sTargetOrg);
        // The key panel starts hidden; ReqSignupTokenByDb shows it only when the server returns a
        // non-empty key.
        llSigup.setVisibility(View.GONE);
        txtErrorMsg1=findViewById(R.id.textErrorMsg1);
        // Makes the error text blink: alpha fades from 0 to 1 over 800 ms after a 300 ms start
        // offset, then reverses, repeating without end.
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(800); //You can manage the time of the blink with this parameter
        anim.setStartOffset(300);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        txtErrorMsg1.startAnimation(anim);
        pbWebConnect1 = findViewById(R.id.progressWebConnect1);
        pbWebConnect1.setVisibility(View.GONE);

        // Runs after the intent checks, so an existing local record can also force deregister
        // mode.
        checkFromdb();
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
    /**
     * Looks up sTargetOrg in dbCuaccRegister, whatever isOrg is, and switches the button and mode
     * to deregister when a record exists; it never clears isUninstall.
     */
    private void checkFromdb(){
        dbCuaccRegister db=new dbCuaccRegister(this);
        boolean is=db.checkHasItem(sTargetOrg);
        if(is){
            isUninstall=true;
            Button rgtBtn =  findViewById(R.id.btRegister);
            rgtBtn.setText("DEREGISTER");
        }
    }
    /**
     * Starts step one of registration. It resets the stored key, stops when
     * ValidateAutomaticTime.checkAutomaticTime reports false, and refuses to start while another
     * request is running. It returns false on every path, so callers cannot tell a started request
     * from a refused one.
     */
    private boolean RequestToken()
    {
        sSignupKey="";
        new Bundle();
        _Global.getGID("request");
        if(ValidateAutomaticTime.checkAutomaticTime(this)==false) return false;

        if(reqSignUp) return false;
        // Set before the request, so a second tap during polling returns at the guard above;
        // ReqSignupTokenByDb's result handling clears it.
        reqSignUp=true;
        _Global.getOrgCode();
        _Global.getUserEmail();

        ReqSignupTokenByDb( );

        return false;
    }

    /**
     * Queues a REQ_SIGNUP_TOKEN request under a new request id from _Global.getGID, then polls
     * GET_DOWNLOADING_DATA with that id until a final status or a timeout. Expects reqSignUp
     * already set by RequestToken; otherwise the first poll returns at once.
     */
    public void ReqSignupTokenByDb(){
        String Orgcode =_Global.getOrgCode();
        String Email =_Global.getUserEmail();
        // strQuest links the queued request to the polled result; the runnable captures it for
        // every pass.
        String strQuest=_Global.getGID("request");

        ContentValues values = new ContentValues();
        values.put("s_function","REQ_SIGNUP_TOKEN");
        values.put("s_cuacc",Email);
        values.put("s_target_orgcode",sTargetOrg);
        values.put("s_orgcode",Orgcode);

        dbCsgCuacc db   =  new dbCsgCuacc(ctx);
        db.deleteByFunction("REQ_SIGNUP_TOKEN");
        // ReqData returns a Bundle whose iResult chooses the branch below and whose sResult
        // carries the failure text.
        Bundle bd = db.ReqData(strQuest,values);
        db.close();
        // iResult 0 means the request was queued; any other value is reported in the else branch
        // and ends the attempt.
        if(bd.getInt("iResult")==0){
            final long lStartTimeLoop = System.currentTimeMillis();
            // Polling runs on the main looper, so the runnable can update views directly; each
            // pass makes one provider call.
            final Handler handler1 = new Handler(Looper.getMainLooper());
            handler1.post(new Runnable() {
                public void run() {
                    // Returns when the flag has been cleared, for example by onDestroy, so views
                    // of a finished screen are not touched.
                    if(reqSignUp==false) return;
                    Bundle bundle = new Bundle();
                    bundle.putString("s_quest_num", strQuest);
                    bundle.putString("s_cuacc", _Global.getUserEmail());
                    bundle.putString("s_orgcode", _Global.getOrgCode());

                    String CONTENT_URL = "content://com.solverex.csgaccount.contentprovider/";
                    String JMETHOD = "GET_DOWNLOADING_DATA";

                    Uri contenturi = Uri.parse(CONTENT_URL + JMETHOD);
                    // The request id, email and org code in the Bundle select which result the
                    // provider returns; the arg string is empty.
                    Bundle response = ctx.getContentResolver().call(contenturi, JMETHOD, "", bundle);
                    // A null Bundle from the provider ends the attempt with the server error text
                    // plus an (rn) marker.
                    if (response == null) {
                        String errMsg = getResources().getString(R.string.respond_servererror) + "(rn)";
                        txtErrorMsg1.setText(errMsg);
                        pbWebConnect1.setVisibility(View.GONE);
                        reqSignUp = false;
                        return;
                    }

                    int sts = response.getInt("iResult");
                    // Status 4 is final: show the provider's sResult when it has text, then stop.
                    if (sts == 4) {
                        String errMsg = response.getString("sResult");
                        if (errMsg != null && !errMsg.isEmpty())
                            txtErrorMsg1.setText(errMsg);
                        pbWebConnect1.setVisibility(View.GONE);
                        reqSignUp = false;
                    } else if (sts == 0) {
                        reqSignUp = false;
                        pbWebConnect1.setVisibility(View.GONE);
                        String listData = response.getString("ja_list_data");
                        // A null list or an empty [] list ends the attempt without a message.
                        if (listData == null) {
                            reqSignUp = false;
                            pbWebConnect1.setVisibility(View.GONE);
                        } else {
                            if (listData.equalsIgnoreCase("[]") == true) {
                                reqSignUp = false;
                                pbWebConnect1.setVisibility(View.GONE);
                            } else {
                                try {
                                    JSONArray ja = new JSONArray(listData);
                                    // Only the first element of the list is read.
                                    JSONObject jo = ja.getJSONObject(0);
                                    String status = jo.getString("status");
                                    String sMsg = jo.getString("err_msg");
                                    // Stored for RequestRegister's comparison; a missing field
                                    // makes getString throw JSONException, which lands in the
                                    // catch with the flag already cleared.
                                    sSignupKey = jo.getString("s_signup_key");
                                    String s_target_orgcode = jo.getString("s_target_orgcode");
                                    String s_target_orgcode_found = jo.getString("s_target_orgcode_found");

                                    // Status 1 means a key was issued. Example: with s_signup_key
                                    // empty, the field is cleared and RequestRegister compares an
                                    // empty string with an empty key, which matches and registers
                                    // at once; a non-empty key instead opens the panel and waits
                                    // for onClickConfirm.
                                    if (status.equalsIgnoreCase("1")) {
                                        if (sSignupKey.isEmpty()) {
                                            editSignupkey.setText("");
                                            llSigup.setVisibility(View.GONE);
                                            RequestRegister();
                                        } else {
                                            llSigup.setVisibility(View.VISIBLE);
                                            llSigup.setEnabled(true);
                                            editSignupkey.requestFocus();
                                        }
                                    } else {
                                        txtErrorMsg1.setText(sMsg);
                                        pbWebConnect1.setVisibility(View.GONE);
                                        reqSignUp = false;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else if (sts == -3) {
                        String errMsg;
                        if (System.currentTimeMillis() - lStartTimeLoop >= _Global.intGCM_Timeout * 1000)
                        {
                            errMsg = getResources().getString(R.string.respond_timeout);
                            txtErrorMsg1.setText(errMsg);
                            if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout)
                                _Global.intGCM_Timeout += _Global.intGCM_UP;
                            pbWebConnect1.setVisibility(View.GONE);
                            reqSignUp = false;
                        } else {
                            int timesec = (_Global.intGCM_Timeout - (int) ((System.currentTimeMillis() - lStartTimeLoop) / 1000));

                            handler1.postDelayed(this, 1000);
                        }
                    }

                    else {
                        String errMsg = response.getString("sResult");
                        if(errMsg!=null && !errMsg.isEmpty()){
                            // Strips the -1 and lost pw call fail fragments. Example: Waiting-1
                            // becomes Waiting, which is replaced by Thai text meaning please wait
                            // a moment.
                            errMsg=errMsg.replace("-1","").replace("lost pw call fail","");
                            if(errMsg.equalsIgnoreCase("Waiting")){
                                errMsg="กรุณารอสักครู่";
                            }
                            txtErrorMsg1.setText(errMsg);
                        }
                        if (System.currentTimeMillis() - lStartTimeLoop >= _Global.intGCM_Timeout * 1000)
                        {
                            errMsg = getResources().getString(R.string.respond_timeout);
                            txtErrorMsg1.setText(errMsg);
                            if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout)
                                _Global.intGCM_Timeout += _Global.intGCM_UP;
                            pbWebConnect1.setVisibility(View.GONE);
                            reqSignUp = false;
                        } else {
                            int timesec = (_Global.intGCM_Timeout - (int) ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                            handler1.postDelayed(this, 1000);
                        }
                    }

                }
            });
        }else{
            // Queuing failed: the two known sResult values become Thai please-try-again messages,
            // the second ending in 1, and any other text is shown as it is.
            String errMsg= bd.getString("sResult");
            if(errMsg.equalsIgnoreCase("Can not insert")){
                errMsg="กรุณาลองใหม่อีกครั้ง";
                txtErrorMsg1.setText(errMsg);
            }else if(errMsg.equalsIgnoreCase("Can not post")){
                errMsg="กรุณาลองใหม่อีกครั้ง1";
                txtErrorMsg1.setText(errMsg);
            }else{
                txtErrorMsg1.setText(errMsg);
            }
            // Clears the flag, so the button can start a new request.
            reqSignUp=false;
            pbWebConnect1.setVisibility(View.GONE);


        }
    }


    /**
     * Step two of registration, and the whole deregister path from onClickRegister. In deregister
     * mode no token is requested, so sSignupKey keeps its empty value and only an empty key field
     * passes the comparison. Returns false on every path.
     */
    final boolean RequestRegister()
    {
        String senSignupKey=editSignupkey.getText().toString();
        String s_unregister_token= CsgProviderHelper.getSecureKey();
        new Bundle();
        _Global.getGID("request");

        if(senSignupKey.equalsIgnoreCase(sSignupKey)==false){
            txtErrorMsg1.setText("Signup Key don't matched.");
            return false;
        }
        // Checked after the key comparison, so a mismatched key reports its error even while a
        // request is running.
        if(reqSignUp) return false;
        reqSignUp=true;
        _Global.getOrgCode();
        _Global.getUserEmail();

        RequestRegisterDB( );
        return false;
    }
    /**
     * Queues a REGISTER or UNREGISTER request and polls for its result the same way
     * ReqSignupTokenByDb does. It repeats the key check from RequestRegister and expects reqSignUp
     * to be set already, or the first poll returns at once.
     */
    public void RequestRegisterDB(){
        String Email="";
        String Orgcode="";
        String senSignupKey=editSignupkey.getText().toString();

        if(senSignupKey.equalsIgnoreCase(sSignupKey)==false){
            txtErrorMsg1.setText("Signup Key don't matched.");
            return ;
        }
        ContentValues values = new ContentValues();
        Orgcode =_Global.getOrgCode();
        Email =_Global.getUserEmail();
        String sFun="REGISTER";
        if(isUninstall){
            sFun="UNREGISTER";

        }
        String strQuest=_Global.getGID("request");

        values.put("s_function",sFun);
        values.put("s_cuacc",Email);
        values.put("s_target_orgcode",sTargetOrg);
        values.put("s_orgcode",Orgcode);
        // Both modes send an empty s_pwd; only registration carries the typed signup key.
        if(isUninstall){
            values.put("s_pwd","");
        }else{
            values.put("s_pwd","");
            values.put("s_signup_key",senSignupKey);
        }
        values.put("s_register_type","register_cuacc");

        dbCsgCuacc db   =  new dbCsgCuacc(ctx);
        db.deleteByFunction(sFun);
        Bundle bd = db.ReqData(strQuest,values);
        db.close();
        // iResult 0 means the request was queued; other values are reported in the else branch
        // exactly as for the token request.
        if(bd.getInt("iResult")==0){
            final long   lStartTimeLoop = System.currentTimeMillis();
            final Handler handler1      = new Handler(Looper.getMainLooper());
            handler1.post(new Runnable() {
                public void run() {
                    if (reqSignUp == false) return;

                    Bundle   bundle = new Bundle();
                    bundle.putString("s_quest_num", strQuest);
                    bundle.putString("s_cuacc", _Global.getUserEmail());
                    bundle.putString("s_orgcode", _Global.getOrgCode());

                    String CONTENT_URL = "content://com.solverex.csgaccount.contentprovider/";
                    String JMETHOD = "GET_DOWNLOADING_DATA";

                    Uri contenturi = Uri.parse(CONTENT_URL + JMETHOD);
                    Bundle response = ctx.getContentResolver().call(contenturi, JMETHOD, "", bundle);
                    if (response == null) {
                        String errMsg = getResources().getString(R.string.respond_servererror) + "(rn)";
                        txtErrorMsg1.setText(errMsg);
                        pbWebConnect1.setVisibility(View.GONE);
                        reqSignUp = false;
                        return;
                    }

                    int sts = response.getInt("iResult");
                    String listData = "";
                    // Status 122 and status 0 are both final and handled alike, except that 122
                    // also shows the provider's sResult text before the dialog.
                    if (sts == 122) {
                        listData = response.getString("ja_list_data");
                        if (listData == null) {
                            reqSignUp = false;
                            pbWebConnect1.setVisibility(View.GONE);
                        } else {
                            if (listData.equalsIgnoreCase("[]") == true) {
                                reqSignUp = false;
                                pbWebConnect1.setVisibility(View.GONE);
                            } else {
                                try {
                                    JSONArray ja = new JSONArray(listData);
                                    JSONObject jo = ja.getJSONObject(0);
                                    String status = jo.getString("status");
                                    String sMsg = jo.getString("err_msg");
                                    if (status.equalsIgnoreCase("1")) {
                                        String errMsg = response.getString("sResult");
                                        if (errMsg != null && !errMsg.isEmpty())
                                            txtErrorMsg1.setText(errMsg);
                                        pbWebConnect1.setVisibility(View.GONE);

                                        // Records the server result locally. Org targets go to
                                        // dbOrgRegister with code and name, others to
                                        // dbCuaccRegister with both names; deregistering deletes
                                        // the record, and for non-org targets checkFromdb reads
                                        // that table on the next visit.
                                        if (isOrg) {
                                            dbOrgRegister db = new dbOrgRegister(getApplicationContext());
                                            if (isUninstall) {
                                                db.deleteFrom(sTargetOrg);
                                            } else {
                                                db.InsertOrgRegister(sTargetOrg, sName);
                                            }
                                        } else {
                                            dbCuaccRegister db = new dbCuaccRegister(getApplicationContext());
                                            if (isUninstall) {
                                                db.deleteFrom(sTargetOrg);
                                            } else {
                                                db.InsertOrgRegister(sTargetOrg, sName, sNameTh);
                                            }
                                        }
                                        // Success dialog: OK or the back key closes the activity.
                                        // The key listener returns true for every key, so other
                                        // keys are consumed without effect.
                                        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                                finish();
                                            }
                                        });
                                        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                            @Override
                                            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                                    arg0.dismiss();
                                                    finish();
                                                }
                                                return true;
                                            }
                                        });
                                        builder.setTitle(R.string.app_name);
                                        builder.setIcon(R.mipmap.ic_launcher);
                                        // The Thai messages mean left the project successfully and
                                        // joined the project successfully.
                                        if (isUninstall) {
                                            builder.setMessage("ยกเลิกการเข้าโครงการสำเร็จ");
                                        } else {
                                            builder.setMessage("สมัครเข้าโครงการสำเร็จ");
                                        }
                                        AlertDialog alert = builder.create();
                                        alert.show();
                                        reqSignUp = false;

                                    } else {
                                        txtErrorMsg1.setText(sMsg);
                                        pbWebConnect1.setVisibility(View.GONE);
                                        reqSignUp = false;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Cleared after the try as well, so a JSONException also ends the
                                // in-flight state.
                                reqSignUp = false;
                            }
                        }
                    } else if (sts == 0) {
                        listData = response.getString("ja_list_data");
                        if (listData == null) {
                            reqSignUp = false;
                            pbWebConnect1.setVisibility(View.GONE);
                        } else {
                            if (listData.equalsIgnoreCase("[]") == true) {
                                reqSignUp = false;
                                pbWebConnect1.setVisibility(View.GONE);
                            } else {
                                try {
                                    JSONArray ja = new JSONArray(listData);
                                    JSONObject jo = ja.getJSONObject(0);
                                    String status = jo.getString("status");
                                    String sMsg = jo.getString("err_msg");
                                    if (status.equalsIgnoreCase("1")) {
                                        if (isOrg) {
                                            dbOrgRegister db = new dbOrgRegister(getApplicationContext());
                                            if (isUninstall) {
                                                db.deleteFrom(sTargetOrg);
                                            } else {
                                                db.InsertOrgRegister(sTargetOrg, sName);
                                            }
                                        } else {
                                            dbCuaccRegister db = new dbCuaccRegister(getApplicationContext());
                                            if (isUninstall) {
                                                db.deleteFrom(sTargetOrg);
                                            } else {
                                                db.InsertOrgRegister(sTargetOrg, sName, sNameTh);
                                            }
                                        }
                                        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                                finish();
                                            }
                                        });
                                        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                            @Override
                                            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                                    arg0.dismiss();
                                                    finish();
                                                }
                                                return true;
                                            }
                                        });
                                        builder.setTitle(R.string.app_name);
                                        builder.setIcon(R.mipmap.ic_launcher);
                                        if (isUninstall) {
                                            builder.setMessage("ยกเลิกการเข้าโครงการสำเร็จ");
                                        } else {
                                            builder.setMessage("สมัครเข้าโครงการสำเร็จ");
                                        }
                                        AlertDialog alert = builder.create();
                                        alert.show();
                                        reqSignUp = false;
                                        reqSignUp = false;

                                    } else {
                                        txtErrorMsg1.setText(sMsg);
                                        pbWebConnect1.setVisibility(View.GONE);
                                        reqSignUp = false;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    pbWebConnect1.setVisibility(View.GONE);
                                    reqSignUp = false;
                                }
                            }
                        }
                    } else if (sts == -3) {
                        String errMsg;
                        if (System.currentTimeMillis() - lStartTimeLoop >= _Global.intGCM_Timeout * 1000)
                        {
                            errMsg = getResources().getString(R.string.respond_timeout);
                            txtErrorMsg1.setText(errMsg);
                            reqSignUp = false;
                            pbWebConnect1.setVisibility(View.GONE);
                        } else {
                            int timesec = (_Global.intGCM_Timeout - (int) ((System.currentTimeMillis() - lStartTimeLoop) / 1000));

                            handler1.postDelayed(this, 1000);
                        }
                    } else {
                        String errMsg = response.getString("sResult");
                        if (errMsg != null && !errMsg.isEmpty()) {
                            errMsg = errMsg.replace("-1", "").replace("lost pw call fail", "");
                            if (errMsg.equalsIgnoreCase("Waiting")) {
                                errMsg = "กรุณารอสักครู่";
                            }
                            txtErrorMsg1.setText(errMsg);
                        }
                        if (System.currentTimeMillis() - lStartTimeLoop >= _Global.intGCM_Timeout * 1000)
                        {
                            errMsg = getResources().getString(R.string.respond_timeout);
                            txtErrorMsg1.setText(errMsg);
                            reqSignUp = false;
                            pbWebConnect1.setVisibility(View.GONE);
                        } else {
                            int timesec = (_Global.intGCM_Timeout - (int) ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                            handler1.postDelayed(this, 1000);
                        }
                    }
                }
            });
        }else{
            // Queuing failed: same message mapping as the token request, then the flag is cleared.
            String errMsg= bd.getString("sResult");
            if(errMsg.equalsIgnoreCase("Can not insert")){
                errMsg="กรุณาลองใหม่อีกครั้ง";
                txtErrorMsg1.setText(errMsg);
            }else if(errMsg.equalsIgnoreCase("Can not post")){
                errMsg="กรุณาลองใหม่อีกครั้ง1";
                txtErrorMsg1.setText(errMsg);
            }else{
                txtErrorMsg1.setText(errMsg);
            }
            reqSignUp=false;
            pbWebConnect1.setVisibility(View.GONE);
        }
    }
    @Override
    protected void onDestroy() {
        // Clearing the flag first makes any queued poll return at its first check instead of
        // updating a destroyed activity's views.
        reqSignUp = false;
        super.onDestroy();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * In deregister mode this goes straight to RequestRegister; registration starts with the token
     * request.
     */
    public void onClickRegister(View view){
        if(this.isUninstall) RequestRegister();
        else  RequestToken();
    }
    /**
     * Confirms a typed signup key; RequestRegister compares it with the issued key before anything
     * is sent.
     */
    public void onClickConfirm(View view){
        RequestRegister();
    }
}
