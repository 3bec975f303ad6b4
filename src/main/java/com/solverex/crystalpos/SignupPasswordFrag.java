/*
 * Checks the sign-up password and then runs two server requests, each queued through a local
 * request store and answered through a content provider. Tapping next checks both fields, stores
 * the password in SignupSlideActivity.sPassword and calls checkEmailPassword. That method sets the
 * shared SignupSlideActivity.reqSignup1 guard and runs validateUserByDb, which queues a
 * VALIDATE_USER request and polls GET_DOWNLOADING_DATA once a second on the main looper until an
 * answer arrives or the timeout passes. Depending on the answer, the code either moves
 * SignupSlideActivity.mPager to page 2 or clears the guard and calls onSignup, which takes the
 * guard again before SignupByDB queues the sign-up and polls the same way. All status text goes
 * through the static txtErrorMsg1, so poll callbacks write into whichever view the latest
 * onCreateView bound.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no request state of its own: the email, password, org code, pager and busy flag all live
 * in static fields of SignupSlideActivity, which this fragment both reads and writes.
 */
public class SignupPasswordFrag extends Fragment {
    ViewGroup rootView;
    private EditText editNewPassword,editConfirmPassword;
    ProgressBar pbWebConnect1;
    /**
     * Static, so the poll runnables and any later instance of this fragment share one reference,
     * which is rebound on each onCreateView.
     */
    public static TextView txtErrorMsg1;
    /**
     * Set to true only when a sign-up poll reports success.
     */
    boolean isFinish = false;
    /**
     * Clears any text left in the shared status view by an earlier instance; before the first
     * onCreateView the field is still null, so the check skips the call.
     */
    public SignupPasswordFrag() {
        if (txtErrorMsg1 != null) {
            txtErrorMsg1.setText("");
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.frag_sigup_password, container, false);

        // The language choice is read from the LanguageChange preferences, so the layout follows
        // the setting stored by the language switch.
        SharedPreferences languageChange = getActivity().getSharedPreferences("LanguageChange", Context.MODE_PRIVATE);
        int switchLanguage = languageChange.getInt("switchLanguage",0);
        // A switchLanguage of 0 (also what getInt returns when the key is absent) selects
        // frag_sigup_password, and any other value, e.g. 1, selects frag_sigup_password_en. Both
        // layouts must have the same view ids, because the lookups below use one set of ids.
        if(switchLanguage == 0) {
            rootView = (ViewGroup) inflater.inflate(R.layout.frag_sigup_password, container, false);
        } else  {
            rootView = (ViewGroup) inflater.inflate(R.layout.frag_sigup_password_en, container, false);
        }

        TextView nextButton = rootView.findViewById(R.id.txtNext);
        editNewPassword = rootView.findViewById(R.id.editPassword);
        editConfirmPassword = rootView.findViewById(R.id.editConPassword);
        // Rebinds the static status view to this layout so the poll callbacks, which reach it
        // through the class, write into the screen now shown.
        txtErrorMsg1 = rootView.findViewById(R.id.textErrorMsg1);
        // Blinking error message: alpha goes from half visible to fully visible and back
        final Animation animation = new AlphaAnimation(0.5f, 1.0f);
        animation.setDuration(800);
        animation.setStartOffset(300); // Giving 300 as offset to start any time int the middle of blinking.
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        txtErrorMsg1.startAnimation(animation);

        // The progress bar starts hidden, and every path that ends a poll sets it to GONE again.
        pbWebConnect1 = (ProgressBar) rootView.findViewById(R.id.progressWebConnect1);
        pbWebConnect1.setVisibility(View.GONE);



        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both inputs are trimmed before they are compared, so "secret1 " and "secret1"
                // count as equal and the trimmed form is what gets stored.
                String strNewPw = editNewPassword.getText().toString().trim();
                String strConPw = editConfirmPassword.getText().toString().trim();
                if (strNewPw.equals(strConPw)) {
                    // At least six characters after trimming: "abc12" (5) shows the short-password
                    // toast and "abc123" (6) continues.
                    if (strNewPw.length() >= 6) {
                        SignupSlideActivity.sPassword = editNewPassword.getText().toString().trim();
                        // The boolean result is ignored; a tap while a request is already running
                        // is turned away inside checkEmailPassword by the reqSignup1 guard.
                        checkEmailPassword();



                    } else {
                        Toast.makeText(getContext(),"\u0e23\u0e2b\u0e31\u0e2a\u0e1c\u0e48\u0e32\u0e19\u0e15\u0e31\u0e49\u0e07\u0e41\u0e15\u0e48 6 \u0e15\u0e31\u0e27\u0e02\u0e36\u0e49\u0e19\u0e44\u0e1b" ,Toast.LENGTH_LONG).show();
                    }

                } else {
                    // Shown when the two trimmed entries differ, before any length check runs.
                    Toast.makeText(getContext(),"รหัสผ่านไม่ตรงกัน" ,Toast.LENGTH_LONG).show();
                }

            }
        });

        CheckBox showPw = rootView.findViewById(R.id.checkboxShowPw);
        showPw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches both fields together between visible text and masked password input, so
                // the two fields always show the same mode.
                boolean isCheck = ((CheckBox)v).isChecked();
                if(isCheck) {
                    editNewPassword.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

                    editConfirmPassword.setInputType(
                            InputType.TYPE_CLASS_TEXT |
                                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    editNewPassword.setInputType(
                            InputType.TYPE_CLASS_TEXT |
                                    InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    editConfirmPassword.setInputType(
                            InputType.TYPE_CLASS_TEXT |
                                    InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Forces a redraw so the new input type shows at once.
                editNewPassword.invalidate();
                editConfirmPassword.invalidate();
            }
        });



        TextView changePw = rootView.findViewById(R.id.change_pass);
        changePw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //forgot password
                Intent intent = new Intent(getContext(), LostPasswordActivity.class);
                // Passes the email already entered in the sign-up flow to the lost-password screen
                // under the "s_cuacc" extra.
                intent.putExtra("s_cuacc", SignupSlideActivity.sEmail);
                startActivity(intent);

            }
        });


        return rootView;
    }


    //region Valid user by DB
    public void validateUserByDb() {


        String email = SignupSlideActivity.sEmail;
        String password = SignupSlideActivity.sPassword;



        // The request id created here is sent with the queued request and again on each poll as
        // s_quest_num, which ties the answer to this request.
        String strQuest = _Global.getGID("request");

        ContentValues cv = new ContentValues();
        cv.put("s_function", "VALIDATE_USER");
        cv.put("s_cuacc", email);
        cv.put("s_pwd", password);
        cv.put("s_orgcode", "");


        dbCsgCuacc mCsgCuacc = new dbCsgCuacc(SignupSlideActivity.ctx);
        // Clears earlier VALIDATE_USER entries in the request store before the new one is queued,
        // and the store is closed right after ReqData returns.
        mCsgCuacc.deleteByFunction("VALIDATE_USER");
        //ตรวจสอบจากข้อมูลเดิม
        Bundle bundRec = mCsgCuacc.ReqData(strQuest, cv);
        mCsgCuacc.close();
        // An iResult of 0 means the request was queued and polling starts; any other value is
        // handled at once in the else branch from sResult.
        if (bundRec.getInt("iResult") == 0) {

            // Poll the content provider every second until a result arrives or the timeout passes
            final long lStartTimeLoop = System.currentTimeMillis();
            // A handler on the main looper runs the poll on the UI thread, so it can update the
            // views directly; the first run is posted at once and later runs one second apart.
            final Handler handler = new Handler(Looper.getMainLooper());
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {

                    Bundle mBundle = new Bundle();
                    mBundle.putString("s_quest_num", strQuest);
                    mBundle.putString("s_cuacc", email);

                    String uriString = "content://com.solverex.csgaccount.contentprovider/" + "GET_DOWNLOADING_DATA";
                    final Uri mUri = Uri.parse(uriString);
                    // Asks the account content provider for the answer to this request id and
                    // email; a null bundle means the provider gave no answer.
                    Bundle bundRec = SignupSlideActivity.ctx.getContentResolver().call(mUri, "GET_DOWNLOADING_DATA", "",  mBundle);
                    boolean found = false;

                    if (bundRec == null) {
                        // A null answer ends polling with the server-error string plus the "(rn)"
                        // suffix, and no further run is posted.
                        SignupPasswordFrag.txtErrorMsg1.setText((getResources().getString(R.string.respond_servererror) + "(rn)"));
                        SignupPasswordFrag.this.pbWebConnect1.setVisibility(View.GONE);
                        SignupSlideActivity.reqSignup1 = false;

                    } else {
                        // An iResult of 0 carries the answer in ja_list_data as a JSON array, of
                        // which only the first object's status and err_msg are read.
                        if (bundRec.getInt("iResult") == 0){

                            String sRes = bundRec.getString("ja_list_data");
                            // A missing list or an empty "[]" list ends polling quietly: the guard
                            // is cleared and the bar hidden, but no message is set.
                            if (sRes == null) {
                                SignupSlideActivity.reqSignup1 = false;
                                SignupPasswordFrag.this.pbWebConnect1.setVisibility(View.GONE);
                            }
                            else {
                                if (sRes.equalsIgnoreCase("[]")){

                                    SignupSlideActivity.reqSignup1 = false;
                                    SignupPasswordFrag.this.pbWebConnect1.setVisibility(View.GONE);
                                }else {
                                    //ไป check mail
                                    try {
                                        JSONArray mlArray = new JSONArray(sRes);
                                        JSONObject mlRoot = mlArray.getJSONObject(0);
                                        String status = mlRoot.getString("status");
                                        String err_msg = mlRoot.getString("err_msg");
                                        // A status of "1" (compared ignoring case) means the email
                                        // and password passed validation.
                                        if (status.equalsIgnoreCase("1")) {


                                            //app ที่อนุญาตให้ใช้ email ได้
                                            for (String email : _gb.listTestApp){
                                                // An email in _gb.listTestApp takes the org code
                                                // from the app's own package name instead of going
                                                // to page 2.
                                                if (SignupSlideActivity.sEmail.equalsIgnoreCase(email)){
                                                    String packageName = SignupPasswordFrag.this.getActivity().getPackageName();
                                                    String[] packArr = packageName.split("\\.");
                                                    if(packArr.length > 2)  {
                                                        // The third dot-separated segment of the package
                                                        // name becomes the org code with a leading dot, e.g.
                                                        // "x.y.shop" gives ".shop"; a name with two or fewer
                                                        // segments skips this.
                                                        SignupSlideActivity.sOrgCode = "." + packArr[2];
                                                        // The guard must be cleared before onSignup, which
                                                        // returns without doing anything while reqSignup1 is
                                                        // true.
                                                        SignupSlideActivity.reqSignup1 = false;
                                                        //ลงทะเบียน
                                                        onSignup();

                                                        found = true;
                                                    }

                                                    // The loop stops at the first matching email even
                                                    // when the package name was too short, in which case
                                                    // found stays false and the normal path below runs.
                                                    break;
                                                }
                                            }
                                            if(!found) {

                                                SignupSlideActivity.reqSignup1 = false;
                                                // Only the package name tested here signs up
                                                // straight away; every other app moves the pager to
                                                // page 2.
                                                if(_Global.getPackageName().equalsIgnoreCase("com.solverex.jaiboon")) {
                                                    //ลงทะเบียน
                                                    onSignup();
                                                } else
                                                    SignupSlideActivity.mPager.setCurrentItem(2);
                                            }
                                        }
                                        else {
                                            // Any other status shows err_msg both in a dialog and
                                            // in the status text, then ends polling.
                                            alertError(err_msg);
                                            SignupPasswordFrag.txtErrorMsg1.setText(err_msg);
                                            SignupPasswordFrag.this.pbWebConnect1.setVisibility(View.GONE);
                                            SignupSlideActivity.reqSignup1 = false;
                                        }

                                    } catch (JSONException e) {
                                        // A JSON error here does not repost the poll, so the
                                        // guard is released.
                                        e.printStackTrace();
                                        SignupSlideActivity.reqSignup1 = false;
                                    }


                                }

                            }


                        } else if (bundRec.getInt("iResult") == 107) {
                            // Result 107 shows any non-empty sResult and then continues exactly
                            // like a successful check for an email not on the test list.
                            final String reason = bundRec.getString("sResult");
                            if (reason != null) {
                                if (!reason.isEmpty())
                                    SignupPasswordFrag.txtErrorMsg1.setText((reason));
                            }
                            SignupPasswordFrag.this.pbWebConnect1.setVisibility(View.GONE);
                            SignupSlideActivity.reqSignup1 = false;
                            //ไปหน้า verify mail
                            if(_Global.getPackageName().equalsIgnoreCase("com.solverex.jaiboon")) {
                                //ลงทะเบียน
                                onSignup();
                            } else
                                SignupSlideActivity.mPager.setCurrentItem(2);

                        }
                        else if (bundRec.getInt("iResult") == -3) {

                            // Result -3 posts the poll again after one second until the elapsed
                            // time reaches _Global.intGCM_Timeout seconds; for example, with a
                            // timeout of 30 that gives about 30 more attempts before the timeout
                            // text is shown.
                            if ((System.currentTimeMillis() - lStartTimeLoop) < _Global.intGCM_Timeout * 1000) {
                                handler.postDelayed(this, 1000);
                            } else {
                                SignupPasswordFrag.txtErrorMsg1.setText((getResources().getString(R.string.respond_timeout)));
                                SignupSlideActivity.reqSignup1 = false;
                                SignupPasswordFrag.this.pbWebConnect1.setVisibility(View.GONE);
                            }
                        }//End -3
                        else {
                            //Waitting
                            String err_msg = bundRec.getString("sResult");
                            if (err_msg != null) {
                                if (!err_msg.isEmpty()) {
                                    err_msg = err_msg.replace("-1","");
                                    err_msg = err_msg.replace("lost pw call fail","");
                                    if(err_msg.equalsIgnoreCase("Waiting"))
                                        err_msg ="กรุณารอสักครู่";
                                    SignupPasswordFrag.txtErrorMsg1.setText((err_msg));
                                }
                            }

                            if ((System.currentTimeMillis() - lStartTimeLoop) < _Global.intGCM_Timeout * 1000) {
                                handler.postDelayed(this, 1000);
                            } else {
                                SignupPasswordFrag.txtErrorMsg1.setText((getResources().getString(R.string.respond_timeout)));
                                SignupSlideActivity.reqSignup1 = false;
                                SignupPasswordFrag.this.pbWebConnect1.setVisibility(View.GONE);
                            }
                        }//End Waitting

                    }//End else

                }
            };
            handler.post(runnable);
        } else
        {
            // A request that could not be queued ends here. A missing sResult falls back to a
            // retry message, and "Can not insert" and "Can not post" map to retry messages that
            // differ only by a trailing digit.
            String reason = bundRec.getString("sResult");
            if (reason == null) {
                reason = "กรุณาลองใหม่อีกครั้ง2";
            }
            if (reason.equalsIgnoreCase("Can not insert")) {
                SignupPasswordFrag.txtErrorMsg1.setText(("กรุณาลองใหม่อีกครั้ง"));
            } else if (reason.equalsIgnoreCase("Can not post")) {
                SignupPasswordFrag.txtErrorMsg1.setText(("กรุณาลองใหม่อีกครั้ง1"));
            } else {
                SignupPasswordFrag.txtErrorMsg1.setText(reason);
            }
            SignupSlideActivity.reqSignup1 = false;
            SignupPasswordFrag.this.pbWebConnect1.setVisibility(View.GONE);
        }
    }
    //endregion

    public boolean checkEmailPassword() {

        CsgProviderHelper.getSecureKey();
        new Bundle();
        _Global.getGID("request");
        // Returns straight away while a validation or sign-up is running, so repeated taps never
        // queue a second request.
        if (SignupSlideActivity.reqSignup1 == true) {
            return false;
        }
        SignupSlideActivity.reqSignup1 = true;
        // The guard is set before the status text changes and validateUserByDb runs; every ending
        // path of that method clears it again.
        SignupPasswordFrag.txtErrorMsg1.setText(("please wait..."));
        String email = SignupSlideActivity.sEmail;
        String passwrd = SignupSlideActivity.sPassword;

        // Check in database
        validateUserByDb();
        return false;
    }

    /**
     * Takes the shared guard and runs SignupByDB; callers must clear reqSignup1 first, or this
     * returns false and does nothing. It returns false in every case.
     */
    public boolean onSignup() {
        CsgProviderHelper.getSecureKey();
        new Bundle();
        _Global.getGID("request");
        if (SignupSlideActivity.reqSignup1 == true) {
            return false;
        }
        SignupSlideActivity.reqSignup1 = true;
        String sOrgCode = SignupSlideActivity.sOrgCode;
        String email = SignupSlideActivity.sEmail;
        String passwrd = SignupSlideActivity.sPassword;

        //Update to DB

        SignupByDB();
        return false;
    }


    //region Signup By DB
    public void SignupByDB() {


        String sOrgCode = SignupSlideActivity.sOrgCode;
        String email = SignupSlideActivity.sEmail;
        String password = SignupSlideActivity.sPassword;



        // Test accounts only sign up the customer account
        String signUpFunc = "SIGN_UP";
        // An email listed in _gb.listTestApp sends sign_up_cuacc_only instead of SIGN_UP; the
        // chosen function name is also the one cleared from the request store below.
        for(String mockEmail: _gb.listTestApp){
            if(SignupSlideActivity.sEmail.equalsIgnoreCase(mockEmail)) {
                signUpFunc = "sign_up_cuacc_only";

                break;
            }
        }


        String strQuest = _Global.getGID("request");
        ContentValues cv = new ContentValues();
        cv.put("s_function", signUpFunc);
        cv.put("s_cuacc", email);
        // The same org code, taken from SignupSlideActivity.sOrgCode, goes out both as the target
        // org code and as the sender's org code.
        cv.put("s_target_orgcode",sOrgCode);
        cv.put("s_orgcode", sOrgCode);
        cv.put("s_pwd", password);
        cv.put("s_signup_key","");

        dbCsgCuacc mCsgCuacc = new dbCsgCuacc(SignupSlideActivity.ctx);
        mCsgCuacc.deleteByFunction(signUpFunc);
        //ตรวจสอบจากข้อมูลเดิม
        Bundle bundRec = mCsgCuacc.ReqData(strQuest, cv);
        mCsgCuacc.close();
        if (bundRec.getInt("iResult") == 0) {
            // Poll the content provider every second until a result arrives or the timeout passes
            final long lStartTimeLoop = System.currentTimeMillis();
            final Handler handler = new Handler(Looper.getMainLooper());
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {

                    // Each run first checks the shared guard, so clearing reqSignup1 anywhere
                    // stops this poll at its next run without posting another.
                    if(!SignupSlideActivity.reqSignup1)
                        return;

                        Bundle mBundle = new Bundle();
                        mBundle.putString("s_quest_num", strQuest);
                        mBundle.putString("s_cuacc", email);
                        // Unlike the validation poll, this one also sends the org code from
                        // _Global.getOrgCode().
                        mBundle.putString("s_orgcode", _Global.getOrgCode());

                        String uriString = "content://com.solverex.csgaccount.contentprovider/" + "GET_DOWNLOADING_DATA";
                        final Uri mUri = Uri.parse(uriString);
                        Bundle bundRec = SignupSlideActivity.ctx.getContentResolver().call(mUri, "GET_DOWNLOADING_DATA", "",  mBundle);

                        if (bundRec == null) {
                            SignupPasswordFrag.txtErrorMsg1.setText((getResources().getString(R.string.respond_servererror) + "(rn)"));
                            SignupPasswordFrag.this.pbWebConnect1.setVisibility(View.GONE);
                            SignupSlideActivity.reqSignup1 = false;

                        } else {
                        // Result 122 is parsed from ja_list_data like result 0. On success it can
                        // show sResult, but that text is replaced a moment later by the success
                        // text.
                        if (bundRec.getInt("iResult") == 122) {
                            String sRes = bundRec.getString("ja_list_data");
                            if (sRes == null) {
                                SignupSlideActivity.reqSignup1 = false;
                                SignupPasswordFrag.this.pbWebConnect1.setVisibility(View.GONE);
                            }
                            else {
                                if (sRes.equalsIgnoreCase("[]")){
                                    SignupSlideActivity.reqSignup1 = false;
                                    SignupPasswordFrag.this.pbWebConnect1.setVisibility(View.GONE);
                                }else {
                                    //ไป check mail
                                    try {
                                        JSONArray mlArray = new JSONArray(sRes);
                                        JSONObject mlRoot = mlArray.getJSONObject(0);
                                        String status = mlRoot.getString("status");
                                        String err_msg = mlRoot.getString("err_msg");
                                        if (status.equalsIgnoreCase("1")) {
                                            String reason = bundRec.getString("sResult");
                                            if (reason != null) {
                                                if (!reason.isEmpty())
                                                    SignupPasswordFrag.txtErrorMsg1.setText((reason));
                                            }
                                            SignupPasswordFrag.this.pbWebConnect1.setVisibility(View.GONE);
                                            isFinish = true;
                                            SignupPasswordFrag.txtErrorMsg1.setText("ลงทะเบียนสำเร็จ") ;
                                            AlertDialog.Builder mBuilder = new AlertDialog.Builder(SignupSlideActivity.ctx);

                                            // OK finishes the host activity. The key listener
                                            // consumes every key and dismisses only on back, so
                                            // back closes the dialog while the activity stays
                                            // open.
                                            mBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    SignupPasswordFrag.this.getActivity().finish();
                                                }
                                            });
                                            mBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                                @Override
                                                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                                                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                                                        arg0.dismiss();
                                                    }
                                                    return true;
                                                }
                                            });

                                            mBuilder.setTitle(R.string.app_name);
                                            mBuilder.setIcon(R.mipmap.ic_launcher);
                                            mBuilder.setMessage("โปรดเข้า mailbox ของท่าน  เพื่อคลิก link 'ยืนยันการลงทะเบียน'\nแล้วกลับมาหน้าจอนี้อีกครั้ง แล้วทำการ Sign in เพื่อเข้าใช้งานโปรแกรม");
                                            AlertDialog alert = mBuilder.create();
                                            // Touching outside does not close the dialog, so only
                                            // OK or back can close it.
                                            alert.setCanceledOnTouchOutside(false);
                                            alert.show();
                                        }
                                        else {
                                            // In the 122 branch a failed status only updates the
                                            // status text; the 0 branch below also shows a dialog.
                                            SignupPasswordFrag.txtErrorMsg1.setText(err_msg);
                                            SignupPasswordFrag.this.pbWebConnect1.setVisibility(View.GONE);
                                            SignupSlideActivity.reqSignup1 = false;
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // This runs after both the success and failure branches and
                                    // after a JSON error, so the flag is always released for a
                                    // non-empty 122 result. A null or "[]" result above releases
                                    // it too.
                                    SignupSlideActivity.reqSignup1 = false;




                                }

                            }




                        } else if (bundRec.getInt("iResult") == 0) {

                            String sRes = bundRec.getString("ja_list_data");
                            if (sRes == null) {
                                SignupSlideActivity.reqSignup1 = false;
                                SignupPasswordFrag.this.pbWebConnect1.setVisibility(View.GONE);
                            }
                            else {
                                if (sRes.equalsIgnoreCase("[]")){
                                    SignupSlideActivity.reqSignup1 = false;
                                    SignupPasswordFrag.this.pbWebConnect1.setVisibility(View.GONE);
                                }else {
                                    //ไป check mail
                                    try {
                                        JSONArray mlArray = new JSONArray(sRes);
                                        JSONObject mlRoot = mlArray.getJSONObject(0);
                                        String status = mlRoot.getString("status");
                                        String err_msg = mlRoot.getString("err_msg");
                                        if (status.equalsIgnoreCase("1")) {
                                            SignupPasswordFrag.txtErrorMsg1.setText("ลงทะเบียนสำเร็จ") ;
                                            SignupPasswordFrag.this.pbWebConnect1.setVisibility(View.GONE);
                                            isFinish = true;
                                            AlertDialog.Builder mBuilder = new AlertDialog.Builder(SignupSlideActivity.ctx);
                                            mBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    SignupPasswordFrag.this.getActivity().finish();


                                                }
                                            });

                                            mBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                                @Override
                                                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                                                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                                                        arg0.dismiss();
                                                    }
                                                    return true;
                                                }
                                            });

                                            mBuilder.setTitle(R.string.app_name);
                                            mBuilder.setIcon(R.mipmap.ic_launcher);
                                            mBuilder.setMessage("โปรดเข้า mailbox ของท่าน  เพื่อคลิก link 'ยืนยันการลงทะเบียน'\nแล้วกลับมาหน้าจอนี้อีกครั้ง แล้วทำการ Sign in เพื่อเข้าใช้งานโปรแกรม");
                                            AlertDialog alert = mBuilder.create();
                                            alert.setCanceledOnTouchOutside(false);
                                            alert.show();
                                            // The guard is cleared after the dialog is shown;
                                            // dismissing the dialog with back leaves the fragment
                                            // ready for another attempt.
                                            SignupSlideActivity.reqSignup1 = false;
                                        }
                                        else {
                                            alertError(err_msg);
                                            SignupPasswordFrag.txtErrorMsg1.setText(err_msg);
                                            SignupPasswordFrag.this.pbWebConnect1.setVisibility(View.GONE);
                                            SignupSlideActivity.reqSignup1 = false;
                                        }

                                    } catch (JSONException e) {
                                        // Unlike the validate poll, a JSON error here also hides
                                        // the progress bar.
                                        e.printStackTrace();
                                        SignupPasswordFrag.this.pbWebConnect1.setVisibility(View.GONE);
                                        SignupSlideActivity.reqSignup1 = false;
                                    }


                                }



                            }
                        } else if (bundRec.getInt("iResult") == -3) {

                            // Uses the same one-second repost and _Global.intGCM_Timeout limit as
                            // the validation poll, but on timeout it also shows an alert dialog
                            // before setting the timeout text.
                            if ((System.currentTimeMillis() - lStartTimeLoop) < _Global.intGCM_Timeout * 1000) {
                                handler.postDelayed(this, 1000);
                            } else {
                                //alert
                                SignupPasswordFrag.this.alertError("\u0e01\u0e32\u0e23\u0e2a\u0e37\u0e48\u0e2d\u0e2a\u0e32\u0e23\u0e21\u0e35\u0e1b\u0e31\u0e0d\u0e2b\u0e32 \u0e01\u0e23\u0e38\u0e13\u0e32\u0e01\u0e14\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07");

                                SignupPasswordFrag.txtErrorMsg1.setText((getResources().getString(R.string.respond_timeout)));
                                SignupSlideActivity.reqSignup1 = false;
                                SignupPasswordFrag.this.pbWebConnect1.setVisibility(View.GONE);
                            }
                        }
                        else {
                            //Waitting
                            String err_msg = bundRec.getString("sResult");
                            if (err_msg != null) {
                                if (!err_msg.isEmpty()) {
                                    err_msg = err_msg.replace("-1","");
                                    err_msg = err_msg.replace("lost pw call fail","");
                                    SignupPasswordFrag.txtErrorMsg1.setText((err_msg));
                                }
                            }

                            if ((System.currentTimeMillis() - lStartTimeLoop) < _Global.intGCM_Timeout * 1000) {
                                handler.postDelayed(this, 1000);
                            } else {
                                //alert
                                SignupPasswordFrag.this.alertError("\u0e01\u0e32\u0e23\u0e2a\u0e37\u0e48\u0e2d\u0e2a\u0e32\u0e23\u0e21\u0e35\u0e1b\u0e31\u0e0d\u0e2b\u0e32 \u0e01\u0e23\u0e38\u0e13\u0e32\u0e01\u0e14\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07");

                                SignupPasswordFrag.txtErrorMsg1.setText((getResources().getString(R.string.respond_timeout)));
                                SignupSlideActivity.reqSignup1 = false;
                                SignupPasswordFrag.this.pbWebConnect1.setVisibility(View.GONE);
                            }
                        }//End Waitting

                    }//End else
                }
            };
            handler.post(runnable);
        } else {
            // A failure to queue maps sResult the same way as in validateUserByDb, then clears the
            // guard and hides the bar.
            String reason = bundRec.getString("sResult");
            if (reason.equalsIgnoreCase("Can not insert")) {
                SignupPasswordFrag.txtErrorMsg1.setText(("กรุณาลองใหม่อีกครั้ง"));
            } else if (reason.equalsIgnoreCase("Can not post")) {
                SignupPasswordFrag.txtErrorMsg1.setText(("กรุณาลองใหม่อีกครั้ง1"));
            } else {
                SignupPasswordFrag.txtErrorMsg1.setText(reason);
            }
            SignupSlideActivity.reqSignup1 = false;
            SignupPasswordFrag.this.pbWebConnect1.setVisibility(View.GONE);
        }
    }
    //endregion

    //region Alert Dialog
    private void alertError(String sMsg) {
        // Builds a one-button dialog on SignupSlideActivity.ctx; both OK and back dismiss it, and
        // all other keys are consumed.
        AlertDialog.Builder builder = new AlertDialog.Builder(SignupSlideActivity.ctx);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });

        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    arg0.dismiss();
                }
                return true;
            }
        });

        builder.setTitle(R.string.app_name);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setMessage(sMsg);
        AlertDialog alert = builder.create();
        // Touching outside does not dismiss the dialog, so the message stays until OK or back is
        // pressed.
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }
    //endregion
}
