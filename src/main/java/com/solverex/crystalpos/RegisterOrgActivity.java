/*
 * Runs the screen that registers the current user's organisation with a target organisation code,
 * or deregisters it, through a request/poll exchange with an external account content provider. A
 * registration click first calls ReqSignupTokenByDb, which queues a REQ_SIGNUP_TOKEN request
 * through dbCsgCuacc and then polls the provider on the main looper for the reply. If the reply
 * carries a signup key, the key panel is shown and the user must type it before onClickConfirm. If
 * the key is empty, RequestRegister runs at once. RequestRegisterDB then queues REGISTER or
 * UNREGISTER with the company details, polls the same way, and on success records or deletes the
 * target in a local register table before showing a closing dialog. The shared reqSignUp flag
 * stops overlapping requests and ends any running poll loop.
 */
package com.solverex.crystalpos;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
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
import androidx.core.app.ActivityCompat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterOrgActivity extends AppCompatActivity {
    EditText editSignupkey;
    EditText editOrgCode, editName;
    LinearLayout llSigup;
    TextView txtErrorMsg1;
    ProgressBar pbWebConnect1;
    /**
     * Signup key from the server's token reply. It starts empty and is reset by RequestToken, and
     * RequestRegister compares the typed key against it.
     */
    String sSignupKey = "";
    String sName = "";
    /**
     * Target organisation code taken from the intent. It is sent as s_target_orgcode and is the
     * key used to insert into or delete from the local register tables.
     */
    String sTargetOrg = "";
    Context ctx;
    /**
     * Deregister mode. It makes the register button skip the token step, sends UNREGISTER instead
     * of REGISTER, and omits s_signup_key.
     */
    boolean isUninstall = false;
    /**
     * True when the intent has no s_project_name extra. On success it stores the result in
     * dbOrgRegister instead of dbCuaccRegister.
     */
    boolean isOrg = false;

    /**
     * Company details read from dbCompany by getCompanyDefault and used to prefill the form; the
     * request itself reads the edit fields.
     */
    String sCompanyName = "";
    String sCompanyContact = "";
    String sCompanyTel = "";
    String sCompanyFax = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_register_org);

        ctx = this;

        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayShowTitleEnabled(true);
        actionbar.setHomeButtonEnabled(true);
        actionbar.setDisplayHomeAsUpEnabled(true);

        editSignupkey = findViewById(R.id.editSignupKey);
        editOrgCode = findViewById(R.id.editOrgCode);
        editName = findViewById(R.id.editName);
        llSigup = findViewById(R.id.llSigup);
        Intent it = getIntent();

        // The two extras are alternatives. A missing project name switches to organisation mode
        // and takes the display name from target_orgcode_name instead.
        sName = it.getStringExtra("s_project_name");
        if (sName == null){
            isOrg = true;
            sName = it.getStringExtra("target_orgcode_name");
        }
        sTargetOrg = it.getStringExtra("target_orgcode");


        // Any value for the uninstall extra, even an empty string, turns on deregister mode: the
        // button is relabelled and the registration form section is hidden.
        if (it.getStringExtra("uninstall") != null){
            Button btRegister = findViewById(R.id.btRegister);

            btRegister.setText("DEREGISTER");
            isUninstall = true;
            LinearLayout llRegister = findViewById(R.id.llRegister);
            llRegister.setVisibility(View.GONE);
        }
        if (sTargetOrg == null){
            finish();
        }
        editName.setText(sName);
        editOrgCode.setText(sTargetOrg);

        llSigup.setVisibility(View.GONE);
        txtErrorMsg1 = findViewById(R.id.textErrorMsg1);
        // Fades the error text from invisible to fully visible over 800 ms after a 300 ms delay,
        // then reverses forever, so every message set on it blinks.
        Animation startAnimation = new AlphaAnimation( 0 , 1 );
        startAnimation.setDuration( 800 );
        startAnimation.setStartOffset( 300 );
        startAnimation.setRepeatMode( Animation.REVERSE );
        startAnimation.setRepeatCount( Animation.INFINITE);
        txtErrorMsg1.startAnimation( startAnimation );

        pbWebConnect1 = findViewById(R.id.progressWebConnect1);
        pbWebConnect1.setVisibility(View.GONE);

        // Keeps the soft keyboard closed when the screen opens, even though the form has edit
        // fields.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Runs last so the company fields are prefilled only after the layout has been set.
        getCompanyDefault();
    }
    /**
     * Prefills the company name and fax from the first dbCompany row. The phone field gets the
     * device's line number instead of the stored telephone number. Nothing is filled when the
     * cursor is null or has no rows.
     */
    private void getCompanyDefault(){
        dbCompany db = new dbCompany(RegisterOrgActivity.this);

            Cursor cursor = db.getCompany();
            if (cursor != null) {
                //最初の行が存在するかどうかチェック
                if (cursor.getCount() > 0) {
                    //リストカーソルの最初の行を読み取る
                    cursor.moveToFirst();
                    sCompanyName   = cursor.getString(cursor.getColumnIndex("s_company_name"));
                    sCompanyTel   = cursor.getString(cursor.getColumnIndex("s_company_tel"));
                    sCompanyFax   = cursor.getString(cursor.getColumnIndex("s_company_fax"));

                    EditText edit_companyname = (EditText) findViewById(R.id.edit_companyname);
                    EditText editContactName = (EditText) findViewById(R.id.editContactName);
                    EditText editCompanyPhone = (EditText) findViewById(R.id.editCompanyPhone);
                    EditText editCompanyFAX = (EditText) findViewById(R.id.editCompanyFAX);

                    edit_companyname.setText(sCompanyName);
                    editCompanyFAX.setText(sCompanyFax);
                    TelephonyManager tMgr =(TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
                    // Returns early only when both permissions are denied, so one granted
                    // permission is enough to read the line number. The cursor is closed on every
                    // return path that opened a row.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        cursor.close();
                        return;
                    }
                    // getLine1Number can give null or an empty string on some devices, and then
                    // the phone field is left empty.
                    String phNumber = tMgr.getLine1Number();
                    editCompanyPhone.setText(phNumber);
                    cursor.close();
                }else{
                    cursor.close();
                }
            }
    }

    /**
     * Switches the screen into deregister mode when the local register table already holds
     * sTargetOrg. This has the same effect as the uninstall extra in onCreate.
     */
    private void checkFromdb(){
        dbOrgRegister db = new dbOrgRegister(RegisterOrgActivity.this);
        boolean hasitem = db.checkHasItem(sTargetOrg);
        if (hasitem){
            isUninstall = true;
            Button btRegister = findViewById(R.id.btRegister);
            btRegister.setText("DEREGISTER");
            LinearLayout llRegister = findViewById(R.id.llRegister);
            llRegister.setVisibility(View.GONE);
        }
    }

    /**
     * Registration entry point. It clears any earlier key, then starts the token request unless
     * the automatic-time check fails or a request is already running. It returns false on every
     * path, so callers learn nothing from the value.
     */
    private boolean RequestToken(){
        sSignupKey = "";
        Bundle mSavedInstanceState = new Bundle();
        String defGCM = _Global.getGID("request");

        if (!ValidateAutomaticTime.checkAutomaticTime(this)){
            return false;
        }

        // Guard against double taps. While reqSignUp is true a second click does nothing, until a
        // poll branch, an error or onDestroy clears it.
        if (reqSignUp) {
            return false;
        }
        reqSignUp        = true;
        String sOrgCode = _Global.getOrgCode();
        String sEmail = _Global.getUserEmail();
        ReqSignupTokenByDb();
        return false;
    }

    /**
     * Shared busy flag. It is set by RequestToken and RequestRegister, checked first on each poll
     * tick, and cleared by every terminal branch and by onDestroy, which is what ends a running
     * poll loop.
     */
    boolean reqSignUp = false;
    /**
     * Queues a REQ_SIGNUP_TOKEN request for sTargetOrg under a new request id and, if queuing
     * succeeds, polls for the reply. The id comes from _Global.getGID and the user and
     * organisation from _Global.
     */
    public void ReqSignupTokenByDb() {

        String sOrgCode = _Global.getOrgCode();
        String sEmail = _Global.getUserEmail();

        String defGCM = _Global.getGID("request");

        ContentValues values = new ContentValues();
        values.put("s_function", "REQ_SIGNUP_TOKEN");   //customer
        values.put("s_cuacc", sEmail);
        values.put("s_target_orgcode", sTargetOrg);
        values.put("s_orgcode", sOrgCode);
        dbCsgCuacc db = new dbCsgCuacc(ctx);
        // Called with the same function name just before ReqData, so the delete happens before the
        // new request is written.
        db.deleteByFunction("REQ_SIGNUP_TOKEN");
        final Bundle tmpRetnData = db.ReqData(defGCM, values);
        db.close();
        // iResult 0 from ReqData means the request was queued; any other value is reported
        // straight from sResult without polling.
        if (tmpRetnData.getInt("iResult") == 0) {
            final long lStartTimeLoop = System.currentTimeMillis();
            final Handler handler = new Handler(Looper.getMainLooper());
            // Poll the account provider once a second until a result arrives or the timeout passes
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!reqSignUp) {
                        return;
                    }

                    Bundle b = new Bundle();
                    // The same defGCM id passed to ReqData, so the provider can match this poll to
                    // the queued request.
                    b.putString("s_quest_num", defGCM);
                    b.putString("s_cuacc", _Global.getUserEmail());
                    b.putString("s_orgcode", _Global.getOrgCode());
                    Uri _URI = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "GET_DOWNLOADING_DATA");
                    Bundle Result = ctx.getContentResolver().call(_URI, "GET_DOWNLOADING_DATA", "", b);
                    // A null Bundle means the provider call gave no answer. This shows the
                    // server-error text with an "(rn)" suffix and stops polling.
                    if (Result == null) {
                        txtErrorMsg1.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                        pbWebConnect1.setVisibility(View.GONE);
                        reqSignUp = false;

                    }else  if (Result.getInt("iResult") == 4) {

                        // iResult 4 ends the loop and shows the provider's message, if it has one.
                        String sResult = Result.getString("sResult");
                        if (sResult != null && !sResult.isEmpty()) {
                            txtErrorMsg1.setText(sResult);

                        }
                        pbWebConnect1.setVisibility(View.GONE);
                        reqSignUp = false;
                    }else if (Result.getInt("iResult") == 0) {

                        // Cleared before parsing because the empty-key path below calls
                        // RequestRegister from inside this tick, and that method returns early
                        // while reqSignUp is true.
                        reqSignUp = false;
                        pbWebConnect1.setVisibility(View.GONE);

                        String sResult = Result.getString("ja_list_data");
                        if (sResult == null) {
                            reqSignUp = false;
                            pbWebConnect1.setVisibility(View.GONE);
                            return;
                        }
                        // An empty JSON array is treated as a finished request with nothing to
                        // show, so the loop stops quietly.
                        if (sResult.equalsIgnoreCase("[]")) {
                            reqSignUp = false;
                            pbWebConnect1.setVisibility(View.GONE);
                            return;
                        }
                        JSONObject temp = null;
                        try {
                            JSONArray ja = new JSONArray(sResult);
                            temp = ja.getJSONObject(0);

                            String sStatus = temp.getString("status");
                            String sErrMys = temp.getString("err_msg");
                            sSignupKey = temp.getString("s_signup_key");
                            String s_target_orgcode = temp.getString("s_target_orgcode");
                            String s_target_orgcode_found = temp.getString("s_target_orgcode_found");

                            // Only the first array element is read. A status of "1" means the
                            // token step succeeded, and any other status shows err_msg.
                            if (sStatus.equalsIgnoreCase("1")) {
                                // No key is needed, so the key field is cleared to match the empty
                                // sSignupKey. RequestRegister's comparison of "" with "" then
                                // passes and registration goes ahead at once.
                                if (sSignupKey.isEmpty()) {
                                    editSignupkey.setText("");
                                    llSigup.setVisibility(View.GONE);
                                    RequestRegister();
                                } else {
                                    // A key is required. The panel is shown, and registration
                                    // waits for the user to type the key and press confirm
                                    // (onClickConfirm).
                                    llSigup.setVisibility(View.VISIBLE);
                                    llSigup.setEnabled(true);
                                    editSignupkey.requestFocus();
                                }
                            } else {
                                txtErrorMsg1.setText(sErrMys);
                                pbWebConnect1.setVisibility(View.GONE);
                                reqSignUp = false;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // iResult -3 keeps polling without touching the message. Other codes show
                        // a cleaned sResult and also keep polling until the timeout.
                        if (Result.getInt("iResult") != -3) {
                            String sResult = Result.getString("sResult");
                            if (sResult != null && !sResult.isEmpty()) {
                                // Removes the "-1" and "lost pw call fail" fragments from the
                                // provider text, and replaces an exact "Waiting" with a local
                                // message.
                                sResult = sResult.replace("-1", "");
                                sResult = sResult.replace("lost pw call fail", "");
                                if (sResult.equalsIgnoreCase("Waiting")){
                                    sResult = "กรุณารอสักครู่";
                                }
                                txtErrorMsg1.setText(sResult);
                            }
                        }
                        // _Global.intGCM_Timeout is in seconds. For example, with 10 the task
                        // reposts itself every 1000 ms while less than 10000 ms have passed since
                        // the first post, which is about ten polls.
                        if (System.currentTimeMillis() - lStartTimeLoop < _Global.intGCM_Timeout * 1000) {
                            int ii = _Global.intGCM_Timeout;
                            long tsLong = (System.currentTimeMillis() - lStartTimeLoop) / 1000;
                            handler.postDelayed(this, 1000);
                        } else {
                            txtErrorMsg1.setText(getResources().getString(R.string.respond_timeout));

                            // Each timeout raises the limit for later token requests by intGCM_UP
                            // while it is below intGCM_MaxTimeout. The last step can take it past
                            // the maximum: with 25, a step of 10 and a maximum of 30, it becomes
                            // 35.
                            if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                _Global.intGCM_Timeout = _Global.intGCM_Timeout + _Global.intGCM_UP;
                            }
                            pbWebConnect1.setVisibility(View.GONE);
                            reqSignUp = false;
                        }
                    }
                }
            });
        } else {

            // Queue failure. Two known sResult texts are replaced with local retry messages (the
            // second one ends in "1"), and any other text is shown as it is.
            String sResult = tmpRetnData.getString("sResult");

            if (sResult.equalsIgnoreCase("Can not insert")) {
                txtErrorMsg1.setText("กรุณาลองใหม่อีกครั้ง");
            } else if (sResult.equalsIgnoreCase("Can not post")) {
                txtErrorMsg1.setText("กรุณาลองใหม่อีกครั้ง1");
            } else {
                txtErrorMsg1.setText(sResult);
            }
            reqSignUp = false;
            pbWebConnect1.setVisibility(View.GONE);
        }
    }

    /**
     * Confirms the typed key and, if no request is running, sends the registration or
     * deregistration. Like RequestToken, it always returns false.
     */
    final boolean RequestRegister() {
        // This local variable shadows the field, so the comparison below is typed key against
        // this.sSignupKey, the key from the server.
        String sSignupKey = editSignupkey.getText().toString();

        EditText edit_companyname = (EditText) findViewById(R.id.edit_companyname);
        EditText editContactName = (EditText) findViewById(R.id.editContactName);
        EditText editCompanyPhone = (EditText) findViewById(R.id.editCompanyPhone);
        EditText editCompanyFAX = (EditText) findViewById(R.id.editCompanyFAX);

        String companyname = edit_companyname.getText().toString().trim();
        String contactname = editContactName.getText().toString().trim();
        String phone = editCompanyPhone.getText().toString().trim();
        String fax = editCompanyFAX.getText().toString().trim();

        CsgProviderHelper.getSecureKey();
        Bundle mSavedInstanceState = new Bundle();

        String defGCM = _Global.getGID("request");

        // The comparison ignores case, so a typed key that differs from the server's key only in
        // case is accepted.
        if (!sSignupKey.equalsIgnoreCase(this.sSignupKey)) {
            txtErrorMsg1.setText("Signup Key don't matched.");
            return false;
        }

        if (reqSignUp) {
            return false;
        }
        reqSignUp = true;
        String sOrgCode = _Global.getOrgCode();
        String sEmail = _Global.getUserEmail();

        RequestRegisterDB();

        return false;
    }

    /**
     * Sends the REGISTER or UNREGISTER request with the company form values, then polls the
     * provider the same way as the token request.
     */
    public void RequestRegisterDB() {
        String sSignupKey = editSignupkey.getText().toString();
        // Same key check as RequestRegister, made again here because this method is public.
        if (!sSignupKey.equalsIgnoreCase(this.sSignupKey)) {
            txtErrorMsg1.setText("Signup Key don't matched.");
            return;
        }

        ContentValues values = new ContentValues();
        String sOrgCode = _Global.getOrgCode();
        String sEmail = _Global.getUserEmail();
        // The function name is both the request type and the argument to deleteByFunction below,
        // so the two modes are handled under different names.
        String sFunction = "REGISTER";
        if (isUninstall) {
            sFunction = "UNREGISTER";
        }

        String defGCM = _Global.getGID("request");

        EditText edit_companyname = (EditText) findViewById(R.id.edit_companyname);
        EditText editContactName = (EditText) findViewById(R.id.editContactName);
        EditText editCompanyPhone = (EditText) findViewById(R.id.editCompanyPhone);
        EditText editCompanyFAX = (EditText) findViewById(R.id.editCompanyFAX);

        String companyname = edit_companyname.getText().toString().trim();
        String contactname = editContactName.getText().toString().trim();
        String phone = editCompanyPhone.getText().toString().trim();
        String fax = editCompanyFAX.getText().toString().trim();

        values.put("s_company_name", companyname);
        values.put("s_company_contact", contactname);
        values.put("s_company_tel", phone);
        values.put("s_company_fax", fax);

        values.put("s_function", sFunction);   //customer
        values.put("s_cuacc", sEmail);
        values.put("s_target_orgcode", sTargetOrg);
        values.put("s_orgcode", sOrgCode);
        values.put("s_pwd", "");
        // The signup key is only sent when registering; deregistration carries an empty s_pwd and
        // no key.
        if (!isUninstall) {
            values.put("s_signup_key", sSignupKey);
        }
        values.put("s_register_type", "register_orgcode");

        dbCsgCuacc db = new dbCsgCuacc(ctx);
        db.deleteByFunction(sFunction);
            final Bundle tmpRetnData = db.ReqData(defGCM, values);
        db.close();
            if (tmpRetnData.getInt("iResult") == 0) {
            final long lStartTimeLoop = System.currentTimeMillis();
            final Handler handler = new Handler(Looper.getMainLooper());
            // Poll the account provider once a second until a result arrives or the timeout passes
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!reqSignUp) {
                        return;
                    }

                    Bundle b = new Bundle();
                    b.putString("s_quest_num", defGCM);
                    b.putString("s_cuacc", _Global.getUserEmail());
                    b.putString("s_orgcode", _Global.getOrgCode());
                    Uri _URI = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "GET_DOWNLOADING_DATA");
                    Bundle Result = ctx.getContentResolver().call(_URI, "GET_DOWNLOADING_DATA", "", b);
                    if (Result == null) {
                        txtErrorMsg1.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                        pbWebConnect1.setVisibility(View.GONE);
                        reqSignUp = false;
                    } else if (Result.getInt("iResult") == 122) {
                        // iResult 122 is handled like a finished reply. Its JSON list is parsed
                        // like the 0 branch, and on success it also shows the provider's sResult
                        // text.
                        String sResult = Result.getString("ja_list_data");
                        // Like the 0 branch, these early returns clear reqSignUp, so a new
                        // request can be made afterwards.
                        if (sResult == null) {
                            reqSignUp = false;
                            pbWebConnect1.setVisibility(View.GONE);
                            return;
                        }
                        if (sResult.equalsIgnoreCase("[]")) {
                            reqSignUp = false;
                            pbWebConnect1.setVisibility(View.GONE);
                            return;
                        }
                        JSONObject temp = null;
                        try {
                            JSONArray ja = new JSONArray(sResult);
                            temp = ja.getJSONObject(0);

                            String sStatus = temp.getString("status");
                            String sErrMys = temp.getString("err_msg");

                            if (sStatus.equalsIgnoreCase("1")) {
                                // The provider's message is shown in the error line before the
                                // success dialog opens, and only if it is non-empty.
                                String sResult_sub = Result.getString("sResult");
                                if (sResult_sub != null) {
                                    if (!sResult_sub.isEmpty()) {
                                        txtErrorMsg1.setText(sResult_sub);

                                    }
                                }

                                pbWebConnect1.setVisibility(View.GONE);

                                // The local record is updated before the dialog opens, so it is
                                // already written when the user closes the dialog. Registration
                                // inserts sTargetOrg with sName, and deregistration deletes it, in
                                // the table chosen by isOrg.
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
                                        db.InsertOrgRegister(sTargetOrg, sName, "");
                                    }
                                }

                                // Both the OK button and the Back key finish the activity, so a
                                // successful request always leaves this screen.
                                AlertDialog.Builder build = new AlertDialog.Builder(ctx);
                                build.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        finish();
                                    }
                                });

                                // The dialog consumes every key. Only the Back key
                                // closes it, and it also finishes the activity, so the user cannot
                                // return to the form after success.
                                build.setOnKeyListener(new DialogInterface.OnKeyListener() {

                                    @Override
                                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                                        // If the key pressed is "back"

                                        if (keyCode == KeyEvent.KEYCODE_BACK) {

                                            // Dismiss the dialog

                                            dialog.dismiss();

                                            finish();

                                            return true;

                                        }

                                        return true;

                                    }

                                });

                                // The dialog message is chosen by isUninstall: one text for
                                // deregistration and one for registration.
                                build.setTitle(R.string.app_name);
                                build.setIcon(R.mipmap.ic_launcher);
                                if (isUninstall) {
                                    build.setMessage("ยกเลิกการเข้าโครงการสำเร็จ");
                                } else {
                                    build.setMessage("สมัครเข้าโครงการสำเร็จ");
                                }

                                build.create().show();

                                reqSignUp = false;

                            } else {
                                txtErrorMsg1.setText(sErrMys);
                                pbWebConnect1.setVisibility(View.GONE);

                                reqSignUp = false;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after the try block too, so a JSON parse error in this branch still
                        // ends the poll loop.
                        reqSignUp = false;
                    } else if (Result.getInt("iResult") == 0) {
                        // iResult 0 parses the same JSON as the 122 branch, but success shows only
                        // the dialog and not the provider's sResult.
                        String sResult = Result.getString("ja_list_data");
                        if (sResult == null) {
                            reqSignUp = false;
                            pbWebConnect1.setVisibility(View.GONE);
                            return;
                        }
                        if (sResult.equalsIgnoreCase("[]")) {
                            reqSignUp = false;
                            pbWebConnect1.setVisibility(View.GONE);
                            return;
                        }
                        JSONObject temp = null;
                        try {
                            JSONArray ja = new JSONArray(sResult);
                            temp = ja.getJSONObject(0);

                            String sStatus = temp.getString("status");
                            String sErrMys = temp.getString("err_msg");

                            if (sStatus.equalsIgnoreCase("1")) {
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
                                        db.InsertOrgRegister(sTargetOrg, sName, "");
                                    }
                                }

                                AlertDialog.Builder build = new AlertDialog.Builder(ctx);
                                build.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        finish();
                                    }
                                });

                                build.setOnKeyListener(new DialogInterface.OnKeyListener() {

                                    @Override
                                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                                        // If the key pressed is "back"

                                        if (keyCode == KeyEvent.KEYCODE_BACK) {

                                            // Dismiss the dialog

                                            dialog.dismiss();

                                            finish();

                                            return true;

                                        }

                                        return true;

                                    }

                                });

                                build.setTitle(R.string.app_name);
                                build.setIcon(R.mipmap.ic_launcher);
                                if (isUninstall) {
                                    build.setMessage("ยกเลิกการเข้าโครงการสำเร็จ");
                                } else {
                                    build.setMessage("สมัครเข้าโครงการสำเร็จ");
                                }

                                build.create().show();

                                reqSignUp = false;

                                reqSignUp = false;

                            } else {
                                txtErrorMsg1.setText(sErrMys);
                                pbWebConnect1.setVisibility(View.GONE);

                                reqSignUp = false;
                            }

                        } catch (JSONException e) {
                            // A malformed or incomplete first element hides the progress bar and
                            // frees reqSignUp, so the user can send the request again.
                            e.printStackTrace();
                            pbWebConnect1.setVisibility(View.GONE);

                            reqSignUp = false;
                        }
                    } else {
                        // Same rules for the -3 code and message cleanup as in the token loop.
                        if (Result.getInt("iResult") != -3) {
                            String sResult = Result.getString("sResult");
                            if (sResult != null && !sResult.isEmpty()) {
                                sResult = sResult.replace("-1", "");
                                sResult = sResult.replace("lost pw call fail", "");
                                if (sResult.equalsIgnoreCase("Waiting")){
                                    sResult = "กรุณารอสักครู่";
                                }
                                txtErrorMsg1.setText(sResult);
                            }
                        }
                        // Uses the current _Global.intGCM_Timeout but does not raise it on
                        // timeout; only the token loop does that.
                        if (System.currentTimeMillis() - lStartTimeLoop < _Global.intGCM_Timeout * 1000) {
                            handler.postDelayed(this, 1000);
                        } else {
                            txtErrorMsg1.setText(getResources().getString(R.string.respond_timeout));

                            reqSignUp = false;
                            pbWebConnect1.setVisibility(View.GONE);
                        }
                    }
                }
            });
        } else {
            // Same local replacement of the two known queue-failure texts as in
            // ReqSignupTokenByDb.
            String sResult = tmpRetnData.getString("sResult");
            if (sResult.equalsIgnoreCase("Can not insert")) {
                txtErrorMsg1.setText("กรุณาลองใหม่อีกครั้ง");
            } else if (sResult.equalsIgnoreCase("Can not post")) {
                txtErrorMsg1.setText("กรุณาลองใหม่อีกครั้ง1");
            } else {
                txtErrorMsg1.setText(sResult);
            }
            reqSignUp = false;
            pbWebConnect1.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the flag makes the next tick of a pending poll runnable return at once, so no
        // later tick touches this activity's views.
        reqSignUp = false;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The action bar's up arrow behaves like the Back key.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Deregistration skips the token step because no signup key is needed. Registration starts
     * with the token request.
     */
    public void onClickRegister(View v){
        if (isUninstall) {
            RequestRegister();
        }else{
            RequestToken();
        }
    }
    /**
     * Sends registration after the user has typed the key shown by the token reply.
     * RequestRegister checks the key and the busy flag.
     */
    public void onClickConfirm(View v){
        RequestRegister();
    }

}
