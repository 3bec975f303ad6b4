/*
 * Signs a user in to an organization. onCreate restores the last email and org code from
 * dbCookies, applies translated labels, and Setup builds the org-code spinner from the
 * "orgcode_list" intent extra. onClickSignIn checks the device time, then calls SignINDB. SignINDB
 * queues a SIGN_IN request through dbCsgCuacc and polls a content provider on the main looper once
 * a second until a result arrives or _Global.intGCM_Timeout seconds pass. On success it writes the
 * account, org code, roles and secure key into dbCookies, starts follow-up requests, and leaves
 * through onBackPressed, which sets CrystalPosConstants.intIndexPage from the stored sign-in
 * status.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * View references and flags are fields so that listeners, the spinner callback and the polling
 * Runnable in SignINDB can still reach them after onCreate returns.
 */
public class SigninOrgActivity extends AppCompatActivity {

    /**
     * Distance in pixels that smoothScrollBy moves the main scroll view down each time the
     * password field gains focus while enabled.
     */
    private int intScrollUp = 300;
    boolean boolCallingWs = false;
    /**
     * Set true in onResume and false in onPause, so it is true only while this screen is in the
     * foreground.
     */
    boolean boolMoreHandler = false;
    /**
     * Both ready flags are recomputed in onCreate from whether the email and org code fields hold
     * non-blank text.
     */
    boolean boolCUACCReady = true;
    boolean boolOrgCodeReady = true;
    int iSpnSelectedItem = 0;
    int iCurrentSelection = 0 ;
    /**
     * The stored cookie sets it without the "@" in onCreate, while Setup and the spinner listener
     * set it to an item that keeps its leading "@".
     */
    String sSelectOrgCode;
    TextView txtSignInLine1 ,txtErrorMsg;
    ProgressBar pbWebConnect;
    EditText edtOrgCode, edtEmail;
    Context mctx,ctx;
    boolean boolSignUpToOrg = true;
    /**
     * Every path in SignINDB that stops polling sets this back to false.
     */
    boolean reqSignup=false;
    TextView txtSignInStatus;
    // Translate
    ContentValues cvText;
    AppCompatActivity thisapp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CsgProviderHelper.getDefaultUser(this);

        setContentView(R.layout.activity_signin_org);

        mctx = this;
        thisapp = this;

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        setTitle("เข้าใช้งานกิจการ");

        // Translate
        setCvTextDefault();
        // Must run after setContentView and setCvTextDefault, because views are found through the
        // decor view and each one's default text is read from cvText.
        getTranslateFromDb();

        txtSignInLine1 = (TextView) findViewById(R.id.SignInLine1);
        edtEmail = (EditText) findViewById(R.id.editEmail);
        // get Cookies
        dbCookies dbCookie = new dbCookies(this);
        String sCUACC = dbCookie.getString("s_cuacc", "");
        String sOrgCode = dbCookie.getString("s_orgcode", "");
        String sSignInStatus = dbCookie.getString("cookie_signin_status", "");
        dbCookie.close();

        EditText edtOrgCodePrefix = (EditText) findViewById(R.id.editOrgCodePrefix);
        edtOrgCode = (EditText) findViewById(R.id.editOrgCode);
        // A stored value such as "@shop" becomes "shop", because the "@" lives in the separate
        // prefix field. A value containing a dot is cleared, which leaves sSelectOrgCode as ""
        // rather than null, so Setup then skips preselecting a spinner item.
        if(sOrgCode != null && !sOrgCode.isEmpty()) {
            sOrgCode = sOrgCode.replace("@", "");
            if(sOrgCode.indexOf(".") != -1) sOrgCode = "";
            edtOrgCode.setText(sOrgCode);
            sSelectOrgCode = sOrgCode;
        } else {
            edtOrgCode.setText("");
        }
        // The prefix is fixed and cannot take focus; SignINDB joins prefix and code, so typing
        // "shop" sends "@shop".
        edtOrgCodePrefix.setText("@");
        edtOrgCodePrefix.setFocusable(false);

        final EditText edtPassword  = (EditText) findViewById(R.id.Password1);
        CheckBox checkboxShowPassword = (CheckBox) findViewById(R.id.checkboxShowPw);
        // Applies the checkbox's initial state the same way onClickShowPw does on each later
        // click.
        if(checkboxShowPassword.isChecked()) {
            edtPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            edtPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // When the password field gains focus, the scroll view scrolls down by intScrollUp pixels
        // so the field and what follows it move into view.
        edtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && v.isEnabled()) {
                    ScrollView scrollView = (ScrollView) findViewById(R.id.scrollMain);
                    int curScroll = scrollView.getVerticalScrollbarPosition();
                    scrollView.setSmoothScrollingEnabled(true);
                    scrollView.smoothScrollBy(0, intScrollUp);
                }
            }
        });
        edtPassword.invalidate();
        // Changing the input type can move the cursor, so it is put back at the end of the
        // existing text.
        edtPassword.setSelection(edtPassword.getText().length());

        String sEmail = edtEmail.getText().toString().trim();

        edtOrgCode.addTextChangedListener(new TextWatcher_OrgCode(edtOrgCode,100 , false));

        // Both flags are read here, before the stored account is written into edtEmail further
        // down, so boolCUACCReady reflects only the field's text at this point.
        boolCUACCReady = sEmail.isEmpty() ? false : true;
        boolOrgCodeReady = edtOrgCode.getText().toString().trim().isEmpty() ? false : true;

        txtErrorMsg = (TextView) findViewById(R.id.textErrorMsg);
        // The error text pulses between half and full opacity: 800 ms per fade, 300 ms start
        // delay, reversing and repeating without end.
        Animation animation = new AlphaAnimation(0.5f, 1.0f);
        animation.setDuration(800); //You can manage the blinking time with this parameter
        animation.setStartOffset(300);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        txtErrorMsg.startAnimation(animation);

        pbWebConnect = (ProgressBar)findViewById(R.id.progressWebConnect);
        // Hidden at start; each ending branch of SignINDB hides it again.
        pbWebConnect.setVisibility(View.GONE);
        txtSignInStatus = (TextView) findViewById(R.id.textStatus);
        // Prefills the email from the last successful sign-in and shows the status label.
        if (!(sCUACC == null || sCUACC.isEmpty())) {
            edtEmail.setText(sCUACC);
            txtSignInStatus.setText("Signin");
        }

        // The result is ignored here; onClickSignIn uses the same check to block sign-in.
        ValidateAutomaticTime.checkAutomaticTime(SigninOrgActivity.this);

        //hide keyboard
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The flag is reset before the dialog is shown, so the alert appears only once per flagged
        // visit.
        if(_gb.sKick.equalsIgnoreCase("1")){
            _gb.sKick = "0";
            AlertKick();
        }

        // Runs last because Setup relies on sSelectOrgCode, which was restored from the cookie
        // above.
        Setup();
    }

    private void Setup () {

        Spinner spnOrgcode = (Spinner) findViewById(R.id.spnOrgcode);
        String sOrgcodeList = getIntent().getStringExtra("orgcode_list") != null ? getIntent().getStringExtra("orgcode_list") : "";
        List<String> listOrgcode = new ArrayList<String>(Arrays.asList(sOrgcodeList.split(",")));
        List<String> unique_list = new ArrayList<String>();
        int i = 0 ;
        String itemCheck;
        // keep only "@" entries, without case-insensitive duplicates
        while (i < listOrgcode.size() ) {
            boolean boolDup = true;
            itemCheck = listOrgcode.get(i);
            if (itemCheck.length() > 0) {
                if(!itemCheck.substring(0, 1).equalsIgnoreCase("@")) {
                    boolDup = true;
                } else {
                    boolDup = false;
                    for (String item : unique_list) {
                        if (item.equalsIgnoreCase(itemCheck)) {
                            boolDup = true;
                            break;
                        }
                    }
                }
                if (!boolDup) {
                    unique_list.add(itemCheck);
                }
            }
            i++;
        }

        ArrayAdapter<String> adapterOrgcode = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, unique_list);
        spnOrgcode.setAdapter(adapterOrgcode);
        // Records the starting position so the listener can ignore a callback for the position
        // that is already selected.
        iCurrentSelection = spnOrgcode.getSelectedItemPosition();

        // With no stored code, the first item is taken with its "@", or "" if the list is empty.
        // Otherwise the stored code is looked up as "@" plus code; the adapter matches with
        // equals, so case must match exactly or nothing is preselected.
        if(sSelectOrgCode == null) {
            sSelectOrgCode = unique_list.isEmpty() ? "" : spnOrgcode.getItemAtPosition(iCurrentSelection).toString();
        } else {
            if(!sSelectOrgCode.isEmpty()) {
                int iPos = adapterOrgcode.getPosition("@" + sSelectOrgCode);
                if (iPos >= 0) {
                    spnOrgcode.setSelection(iPos);
                }
            }
        }
        // sSelectOrgCode changes only when the position actually changes and is not 0. With
        // ["@a","@c"], picking "@c" stores "@c", but going back to "@a" leaves "@c" in place.
        // iCurrentSelection always follows the latest position.
        spnOrgcode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (iCurrentSelection != position) {
                    if (position != 0) {
                        sSelectOrgCode = parent.getItemAtPosition(position).toString();
                    }
                }

                iCurrentSelection = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }


        });


    }

    /**
     * Tells the user that the same email and organization signed in elsewhere and that this device
     * is signed out. The only exit is OK or the back key.
     */
    private void AlertKick() {
        AlertDialog.Builder theDialog = new AlertDialog.Builder(this);
        theDialog.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        dialog.dismiss();

                    }
                });
        theDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                // Returning true consumes every key, so only back dismisses the dialog and other
                // keys do nothing.
                return true;
            }
        });
        theDialog.setTitle(R.string.app_name);
        theDialog.setIcon(R.mipmap.ic_launcher);
        theDialog.setMessage("มีผู้อื่นใช้ E-mail และ Organization นี้ Singin  บน "+getString(R.string.app_name)+" เครื่องอื่น เครื่องนี้จะออกจากระบบโดยอัตโนมัติ");
        theDialog.create().show();

    }

    /**
     * Sign-in goes ahead only when ValidateAutomaticTime approves the device time setting.
     */
    public void onClickSignIn(View view) {

        if (!ValidateAutomaticTime.checkAutomaticTime(SigninOrgActivity.this)) {
            return;
        }

        SignINDB();
    }

    /**
     * Passes the trimmed email as "s_cuacc" so the next screen can start with it filled in.
     */
    public void onClickChangePass(View view) {
        String sCUACC = edtEmail.getText().toString().trim();
        Intent intent = new Intent(SigninOrgActivity.this, ChangPasswordActivity.class);
        intent.putExtra("s_cuacc", sCUACC);
        startActivity(intent);
    }

    /**
     * Passes the trimmed email as "s_cuacc", the same way as onClickChangePass.
     */
    public void onClickLostPw(View view) {
        String sCUACC = edtEmail.getText().toString().trim();
        Intent intent = new Intent(SigninOrgActivity.this, LostPasswordActivity.class);
        intent.putExtra("s_cuacc", sCUACC);
        startActivity(intent);
    }


    /**
     * Maps a server or status message to the text shown to the user, matching on the lowercase
     * form. "Response null" or "nullconnection" gives the connection message. A message containing
     * none of the listed words, such as "timeout", gives the generic retry message. "Invalid
     * email" comes back unchanged because it contains "email".
     */
    public String ConvertLng (String eMsg) {
        String Msg = eMsg;
        String tLower = eMsg.toLowerCase();
        if (!((tLower.indexOf("nullconnection") == -1) && (tLower.indexOf("response null") == -1))) {
            Msg = "กรูณาตรวจสอบสัญญาณ internet ของท่านแล้วลอง Signin ใหม่อีกครั้ง";
        }else if (!(tLower.indexOf("email and password don\\'t matched.") == -1)) {
            Msg = "Email หรือ password ไม่ถูกต้อง";
        }else if ((tLower.indexOf("signing in..") == -1) &&
                (tLower.indexOf("success") == -1) &&
                (tLower.indexOf("email") == -1) &&
                (tLower.indexOf("ไม่ถูกต้อง") == -1) &&
                (tLower.indexOf("รหัส")  == -1 )) {
            Msg = "การสื่อสารมีปัญหา กรุณากดอีกครั้ง";
        }
        return Msg;
    }


    /**
     * The sign-in menu is inflated unless _Global.getPackageName() matches one specific package
     * name; returning true shows the menu either way.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (!_Global.getPackageName().equalsIgnoreCase("com.solverex.localstorage")) {
            getMenuInflater().inflate(R.menu.menu_signin, menu);
        }

        return true;
    }

    /**
     * Home first resets the forced sign-in counter and sets the index page, then goes back;
     * onBackPressed runs checkNoSignin again.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }

        if (id == android.R.id.home) {
            AppHelper.intForceSignInCount = 0;
            checkNoSignin();
            onBackPressed();
            return true;
        }
        if (id == R.id.action_sign_up) {
            SignUp();
            return true;
        }

        if (id == R.id.action_sign_out) {
            SignOut();
            return true;
        }

        if (id == R.id.action_info) {
            About();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * If this screen was opened with an "iSigned" extra, it goes back instead of stacking another
     * sign-up screen. Otherwise it opens SignupSlideActivity with an empty "iSigned" extra.
     */
    private void SignUp() {
        String getExtra = getIntent().getStringExtra("iSigned");
        if(getExtra != null) {
            onBackPressed();
        } else {
            Intent addIntent = new Intent(this, SignupSlideActivity.class);
            addIntent.putExtra("iSigned", "");
            startActivity(addIntent);
        }
    }

    /**
     * Signs out through the provider helper, then opens MainActivity.
     */
    private void SignOut() {
        CsgProviderHelper csgProviderHelper = new CsgProviderHelper();
        csgProviderHelper.SignOut(this);

        startActivity(new Intent(this, MainActivity.class));
    }

    private void About() {
        Intent addIntent = new Intent(this, AboutActivity.class);
        startActivity(addIntent);
    }

    /**
     * The service flag stays off while this screen is showing, and onBackPressed turns it back on.
     */
    @Override
    protected void onResume() {
        super.onResume();
        boolMoreHandler = true;
        _Global.boolMyServiceEnable = false;
    }
    @Override
    protected void onPause(){
        super.onPause();
        boolMoreHandler = false;
    }
    /**
     * Also used by SignINDB to close the screen after a successful sign-in. By then the cookie
     * status is "1", so checkNoSignin chooses page 0.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        _Global.boolMyServiceEnable = true;
        checkNoSignin();
    }

    /**
     * Page 0 when the stored status is "1"; page 2 otherwise, including when no status has been
     * stored, since the default is "0".
     */
    private void checkNoSignin() {
        dbCookies dbCookie = new dbCookies(this);
        String sSignInStatus = dbCookie.getString("cookie_signin_status", "0");
        if (sSignInStatus.equalsIgnoreCase("1")) {
            CrystalPosConstants.intIndexPage = 0;
        } else {
            CrystalPosConstants.intIndexPage = 2;
        }
    }

    /**
     * Always refuses a change of mode with a long toast.
     */
    public void onClickOrgChart(View view) {
        Toast toast = Toast.makeText(this,"This application is not allow to change another mode.",Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Reads the checkbox again on each click and switches the password between visible and masked
     * text, keeping the cursor at the end.
     */
    public void onClickShowPw(View view) {
        boolean checked = ((CheckBox) findViewById(R.id.checkboxShowPw)).isChecked();
        EditText edtPassword  = (EditText) findViewById(R.id.Password1);
        if(checked) {
            edtPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            edtPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        edtPassword.invalidate();
        edtPassword.setSelection(edtPassword.getText().length());
    }


    /**
     * Tints the clicked label before running the same sign-up routing as the menu item.
     */
    public void onClickSignUp(View view) {
        TextView txtSignUp = (TextView)view;
        txtSignUp.setTextColor(0xffa1016c);
        SignUp();
    }

    public void onClickTest(View view) {}

    /**
     * Reads the form, queues the sign-in request, then polls for its result. The org code sent
     * comes from the prefix and text fields, not from the spinner.
     */
    public void SignINDB() {
        EditText edtPassword  = (EditText) findViewById(R.id.Password1);
        String sCUACC = edtEmail.getText().toString().trim();
        String sOrgCode = edtOrgCode.getText().toString().trim();
        EditText edtOrgCodePrefix = (EditText) findViewById(R.id.editOrgCodePrefix);
        String sOrgCodePrefix = edtOrgCodePrefix.getText().toString().trim();
        // Leading and trailing spaces are trimmed from the password, the same as from the other
        // fields.
        String sPassword = edtPassword.getText().toString().trim();
        // One request number both tags the queued request and is the key the polling loop asks
        // for.
        String sQuestNum = _Global.getGID("request");
        ContentValues cvParams = new ContentValues();
        cvParams.put("s_function","SIGN_IN");
        cvParams.put("s_cuacc",sCUACC);
        cvParams.put("s_pwd",sPassword);
        cvParams.put("s_orgcode",sOrgCodePrefix + sOrgCode);
        dbCsgCuacc dbCuacc = new dbCsgCuacc(this);

        // Earlier SIGN_IN entries are removed before ReqData queues the new one.
        dbCuacc.deleteByFunction("SIGN_IN");
        Bundle b = dbCuacc.ReqData(sQuestNum,cvParams);
        dbCuacc.close();
        final String sGid = sQuestNum;
        // iResult 0 means the request was queued and polling starts; any other value is shown at
        // once by the else branch.
        if (b.getInt("iResult") == 0) {
            final long lStartTimeLoop = System.currentTimeMillis();
            // The handler runs on the main looper, so run() can update views directly. Each poll
            // that is not finished reposts the same Runnable.
            final Handler handler = new Handler(Looper.getMainLooper());
            // poll the account provider once a second until a result arrives or the timeout passes
            handler.post(new Runnable() {
                @Override
                public void run() {

                    Bundle b = new Bundle();
                    String sFunction = "GET_SYS_DOWNLOADING_DATA";
                    b.putString("s_quest_num", sGid);
                    Uri ContentURI = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + sFunction);
                    // The provider is asked for data under the request number. A null reply ends
                    // polling with the server-error text.
                    Bundle result = mctx.getContentResolver().call(ContentURI, sFunction, "", b);

                    if (result == null) {
                        String sMsg = getResources().getString(R.string.respond_servererror) + "(rn)";
                        txtErrorMsg.setText(sMsg);
                        pbWebConnect.setVisibility(View.GONE);
                        reqSignup=false;

                    } else {
                        int iResult = result.getInt("iResult");

                        // 0 means a reply is ready. A null "ja_list_data" stops silently, and "[]"
                        // only hides the progress bar.
                        if (iResult == 0) {
                            String sJaListData = result.getString("ja_list_data");
                            if(sJaListData == null) {
                                reqSignup=false;
                                pbWebConnect.setVisibility(View.GONE);
                                return;
                            }

                            if(!sJaListData.equalsIgnoreCase("[]")) {
                                try {
                                    JSONArray jaData = new JSONArray(sJaListData);
                                    // Only the first element is read. A missing "secure_key",
                                    // "status" or "err_msg" throws and is caught below.
                                    JSONObject joPos = jaData.getJSONObject(0);
                                    String sSecurityKey = joPos.getString("secure_key");
                                    String sSignInStatus = joPos.getString("status");
                                    String sErrMsg = joPos.getString("err_msg");

                                    // A non-empty secure key means success. An empty key shows
                                    // err_msg as translated by ConvertLng.
                                    if (!sSecurityKey.isEmpty()) {
                                        txtErrorMsg.setText("Sign in success." );
                                        String sUserRole = null;
                                        // "role_list" is optional. When it is absent, the roles
                                        // are stored as "" and the role update time as 0.
                                        try {
                                            sUserRole = joPos.getString("role_list");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        long lTimeLastUpdateRole = 0;
                                        if (sUserRole == null) {
                                            sUserRole = "";
                                        } else {
                                            // Convert current DB date to milliseconds
                                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                                            try {
                                                Date date = format.parse(_Global.CurrentDbDate(0,0,0));
                                                Calendar calendar = Calendar.getInstance();
                                                calendar.setTime(date);
                                                lTimeLastUpdateRole = calendar.getTime().getTime();
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        // These cookies are what onCreate restores on the next
                                        // visit and what checkNoSignin reads; the two sync times
                                        // are cleared so role and org data sync afresh.
                                        dbCookies dbCookie = new dbCookies(mctx);
                                        dbCookie.setString("s_cuacc", sCUACC);
                                        dbCookie.setString("s_orgcode", sOrgCodePrefix + sOrgCode);
                                        dbCookie.setString("s_user_role_role", sUserRole);
                                        dbCookie.setNumber("role_last_time_update", lTimeLastUpdateRole);
                                        dbCookie.setString("cookie_signin_status", "1");
                                        dbCookie.setString("secure_key", sSecurityKey);
                                        dbCookie.setString("role_last_time_sync_role","");
                                        dbCookie.setString("role_last_time_sync_org","");
                                        dbCookie.close();
                                        // Document counters are reset to -1 and the download flag
                                        // is cleared so later work starts from the new sign-in.
                                        _gb.resetDocRuning(mctx, -1, false);
                                        PosColumnNames.DocPOSRuning = -1;
                                        PosColumnNames.DocBuyRuning = -1;
                                        PosColumnNames.isDownloadRunning = false;
                                        CsgProviderHelper csgProviderHelper = new CsgProviderHelper();
                                        csgProviderHelper.getCUACC(mctx);
                                        RequestLiteCallCompany requestCallCompany = new RequestLiteCallCompany();
                                        requestCallCompany.RequestCompany(mctx);
                                        requestCallCompany.RequestMyProd(mctx);

                                        pbWebConnect.setVisibility(View.GONE);
                                        AppHelper.intForceSignInCount = 0;
                                        // The flag is set before onBackPressed closes this screen.
                                        MainActivity.afterSignin = true;

                                        onBackPressed();

                                    } else {
                                        String sMsg = ConvertLng(sErrMsg);
                                        txtErrorMsg.setText(sMsg);
                                        pbWebConnect.setVisibility(View.GONE);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                pbWebConnect.setVisibility(View.GONE);
                            }
                            reqSignup=false;
                        } else {
                            // Any other code means the reply is not ready. For codes other than
                            // -3, sResult is shown after removing "-1" and "lost pw call fail";
                            // for example "Waiting-1" becomes "Waiting" and is replaced by the
                            // wait message.
                            String sValue = "";
                            if (iResult != -3) {
                                sValue = result.getString("sResult");
                                if (sValue != null) {
                                    if (!sValue.isEmpty()) {
                                        String sTmpRep = sValue.replace("-1", "");
                                        String sTmpRep2 = sTmpRep.replace("lost pw call fail", "");
                                        sValue = sTmpRep2;
                                        if (sValue.equalsIgnoreCase("Waiting")) {
                                            sValue = "กรุณารอสักครู่";
                                        }
                                        txtErrorMsg.setText(sValue);
                                    }
                                }
                            }

                            // Polling continues every second while the elapsed time stays under
                            // intGCM_Timeout seconds; a value of 30 allows about thirty polls
                            // before the timeout text is shown.
                            if ((System.currentTimeMillis() - lStartTimeLoop) < _Global.intGCM_Timeout * 1000) {
                                handler.postDelayed(this, 1000);
                            } else {
                                String sMsg = getResources().getString(R.string.respond_timeout);
                                txtErrorMsg.setText(sMsg);
                                reqSignup=false;
                                pbWebConnect.setVisibility(View.GONE);

                            }
                        }

                    }

                }
            });
        } else {
            // Queueing failed. "Can not insert" and "Can not post" map to distinct retry texts, a
            // null message gets its own retry text, and anything else is shown as is.
            String sMsg = b.getString("sResult");
            if (sMsg == null) sMsg = "กรุณาลองใหม่อีกครั้ง2";
            if (sMsg.equalsIgnoreCase("Can not insert")) {
                sMsg = "กรุณาลองใหม่อีกครั้ง";
            } else {
                if (sMsg.equalsIgnoreCase("Can not post")) {
                    sMsg = "กรุณาลองใหม่อีกครั้ง1";
                }
            }
            txtErrorMsg.setText(sMsg);
            reqSignup=false;
            pbWebConnect.setVisibility(View.GONE);
        }

    }
    //-----------------------------------------------
    // Translate
    //-----------------------------------------------
    private void setCvTextDefault() {
        // Only "txtHeader" has a default. cvText.getAsString returns null for any other resource
        // name passed to genView.
        cvText = new ContentValues();
        cvText.put("txtHeader", "เข้าระบบ");
    }

    /**
     * Loads this screen's translation rows for the user's language and applies each one to the
     * view whose resource name is in s_translate_item_r_id. When no rows exist, it generates them
     * and reads them again before applying.
     */
    private void getTranslateFromDb() {
        dbUserProfile dbUserProf = new dbUserProfile(this);
        String lngCode = dbUserProf.getMyLanguage();
        dbTranslate dbTrans = new dbTranslate(this);
        Cursor curTrans = dbTrans.getAllItemFromActivity("SIGNIN_ORG_ACTIVITY", lngCode);
        if (curTrans != null) {
            curTrans.moveToFirst();
            int iCount = curTrans.getCount();
            if (iCount > 0) {
                if (iCount < 1) {
                    // call gen function if no item is found.
                    dbTrans.genTextFromListSigninOrg(null);
                    dbTrans.genEmptyTextListSigninOrg(lngCode);

                    curTrans = dbTrans.getAllItemFromActivity("SIGNIN_ORG_ACTIVITY"
                            , lngCode);
                    curTrans.moveToFirst();
                    iCount = curTrans.getCount();
                }

                for (int i = 0; i < iCount; i++) {
                    String sRId = curTrans.getString(curTrans.getColumnIndex("s_translate_item_r_id"));
                    String sText = curTrans.getString(curTrans.getColumnIndex("s_translate_item_text"));
                    String sType = curTrans.getString(curTrans.getColumnIndex("s_translate_item_type"));
                    // getIdentifier returns 0 when no id has that name, so rows for absent views
                    // are skipped.
                    int iRId = getResources().getIdentifier(sRId, "id", this.getPackageName());
                    if (iRId > 0) {
                        View decorView = this.getWindow().getDecorView();
                        dbTrans.genView(this, decorView, iRId, sText, sType,sRId, lngCode, "SIGNIN_ORG_ACTIVITY",cvText.getAsString(sRId));
                    }
                    curTrans.moveToNext();
                }
            } else {
                // call gen function if no item is found.
                dbTrans.genTextFromListSigninOrg(null);
                dbTrans.genEmptyTextListSigninOrg(lngCode);

                // The empty first cursor is closed before it is replaced by the reread after
                // generation.
                curTrans.close();
                curTrans = dbTrans.getAllItemFromActivity("SIGNIN_ORG_ACTIVITY"
                        , lngCode);
                if (curTrans != null) {
                    curTrans.moveToFirst();
                    iCount = curTrans.getCount();
                    for (int i = 0; i < iCount; i++) {
                        String sRId = curTrans.getString(curTrans.getColumnIndex("s_translate_item_r_id"));
                        String sText = curTrans.getString(curTrans.getColumnIndex("s_translate_item_text"));
                        String sType = curTrans.getString(curTrans.getColumnIndex("s_translate_item_type"));
                        int iRId = getResources().getIdentifier(sRId, "id", this.getPackageName());
                        if (iRId > 0) {
                            View decorView = this.getWindow().getDecorView();
                            dbTrans.genView(this, decorView, iRId, sText, sType,sRId, lngCode, "SIGNIN_ORG_ACTIVITY",cvText.getAsString(sRId));
                        }
                        curTrans.moveToNext();
                    }
                }
            }
            // Closes whichever cursor is current, the first one or the reread one.
            curTrans.close();
        }
        // The translation database is closed whether or not a cursor was returned.
        dbTrans.close();
    }
}
