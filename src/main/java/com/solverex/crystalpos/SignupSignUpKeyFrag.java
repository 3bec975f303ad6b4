/*
 * Runs the final signup step: the user enters a signup key, which is checked against the key held
 * in SignupSlideActivity. On a match, a SIGN_UP request is queued through dbCsgCuacc and its
 * outcome is polled from an account content provider. State is shared through
 * SignupSlideActivity's static fields: sOrgCode, sEmail and sPassword feed the request, ctx
 * supplies the context for the provider and dialogs, and reqSignup3 acts as a busy flag that
 * blocks a second submission until a poll ends. Progress and errors show in the blinking
 * txtErrorMsg1 label and in dialogs. After success, isFinish turns the Next button into a close
 * button.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignupSignUpKeyFrag extends Fragment {
    ViewGroup rootView;
    EditText editSignupKey;
    /**
     * Static, so it refers to the label of the most recently created view of this fragment; the
     * polling callback writes to it after the request is sent.
     */
    public static TextView txtErrorMsg1;
    TextView txtErrorMsg;
    ProgressBar pbWebConnect,pbWebConnect1;
    /**
     * Set only after the provider reports status "1"; from then on the Next button finishes the
     * activity instead of submitting again.
     */
    boolean isFinish=false;
    String sSignupKey = "";

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = (ViewGroup) inflater.inflate(R.layout.frag_sigup_key, container, false);
        SharedPreferences prefLang = getActivity().getSharedPreferences("LanguageChange", Context.MODE_PRIVATE);
        // The view kept is the one inflated here: a stored switchLanguage of 0 (also the default
        // when unset) picks frag_sigup_key, and any other value picks the _en layout.
        if(prefLang.getInt("switchLanguage", 0)==0){
            rootView = (ViewGroup) inflater.inflate(R.layout.frag_sigup_key, container, false);
        }else{
            rootView = (ViewGroup) inflater.inflate(R.layout.frag_sigup_key_en, container, false);
        }
        editSignupKey = (EditText)rootView.findViewById(R.id.editSignupKey);
        txtErrorMsg1 = (TextView)rootView.findViewById(R.id.textErrorMsg1);

        // Fades the status label between half and full opacity, 800 ms per fade after a 300 ms
        // start delay, reversing forever.
        Animation anim = new AlphaAnimation(0.5f, 1.0f);
        anim.setDuration(800); //You can manage the blinking time with this parameter
        anim.setStartOffset(300);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        txtErrorMsg1.startAnimation(anim);

        pbWebConnect1 = (ProgressBar)rootView.findViewById(R.id.progressWebConnect1);
        pbWebConnect1.setVisibility(View.GONE);

        TextView txtNext = (TextView)rootView.findViewById(R.id.txtNext);
        txtNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap after a successful signup closes the screen; before that, every tap
                // re-runs the key check and submission.
                if (isFinish) {
                    getActivity().finish();
                }
                else {
                    onSignup();
                }
            }
        });

        return rootView;
    }

    /**
     * Validates the key and starts the request. It returns false on every path, so callers cannot
     * use the result to tell success from failure.
     */
    public boolean onSignup(){
        String txtsignupKey = editSignupKey.getText().toString().trim();
        String tmp_sSignupKey = SignupSlideActivity.sSignupKey;
        Bundle bd = new Bundle();
        String strQuest = _Global.getGID("request");

        // The match is made after trimming and ignores case, so " abc12 " matches a stored
        // "ABC12".
        if (!txtsignupKey.equalsIgnoreCase(tmp_sSignupKey)){
            alertError("Signup Key ไม่ถูกต้อง");
            txtErrorMsg1.setText("Signup Key ไม่ถูกต้อง");

            return false;
        }else if (SignupSlideActivity.reqSignup3){
        }else{
            // The flag is raised before the request goes out. Every ending path in SignupByDB
            // lowers it again; while it is up, further taps fall into the empty branch above and
            // do nothing.
            SignupSlideActivity.reqSignup3 = true;
            txtErrorMsg1.setText("please wait...");
            String sOrgFull = SignupSlideActivity.sOrgCode;
            String sEmailFull = SignupSlideActivity.sEmail;
            String sPassword = SignupSlideActivity.sPassword;
            SignupByDB();
        }

        return false;
    }

    /**
     * Queues a SIGN_UP row through dbCsgCuacc. When ReqData reports iResult 0, it polls the
     * account provider for the answer; otherwise it shows the queueing error.
     */
    public void SignupByDB(){
        String txtsignupKey = editSignupKey.getText().toString().trim();
        String sOrgFull = SignupSlideActivity.sOrgCode;
        String sEmailFull = SignupSlideActivity.sEmail;
        String sPassword = SignupSlideActivity.sPassword;
        String strQuest = _Global.getGID("request");


        ContentValues values = new ContentValues();

        values.put("s_function", "SIGN_UP");
        values.put("s_cuacc", sEmailFull);
        values.put("s_target_orgcode", sOrgFull);
        values.put("s_orgcode", sOrgFull);
        values.put("s_pwd", sPassword);
        // Sent as "0", so the account is registered as a non-owner; the same org code fills both
        // the target and the own org fields.
        values.put("s_is_owner","0");
        values.put("s_signup_key",txtsignupKey);

        dbCsgCuacc db = new dbCsgCuacc(SignupSlideActivity.ctx);
        // Clearing earlier SIGN_UP rows first leaves a single pending request of this kind for the
        // provider to pick up.
        db.deleteByFunction("SIGN_UP");    // ลบ record ของ function เดียวกันก่อน
        final Bundle data = db.ReqData(strQuest, values);  //request record ใน table ของ user
        db.close();

        // Only iResult 0 from ReqData counts as queued; any other value goes to the error branch
        // at the end.
        if (data.getInt("iResult") == 0) {


            final long lStartTimeLoop = System.currentTimeMillis();
            // Bound to the main looper so every run can touch views directly; post runs the first
            // poll at once, and postDelayed schedules the later ones.
            final Handler handler = new Handler(Looper.getMainLooper());
            // poll the account provider once a second until a result arrives or the timeout passes
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Bundle bd = new Bundle();
                    String uriStr = "content://com.solverex.csgaccount.contentprovider/" + "GET_DOWNLOADING_DATA";
                    Uri uri = Uri.parse(uriStr);

                    bd.putString("s_quest_num",strQuest);
                    // The lookup uses the user and org code held in _Global together with the
                    // request id made above, not the signup form's values.
                    bd.putString("s_cuacc",_Global.getUserEmail());
                    bd.putString("s_orgcode",_Global.getOrgCode());
                    final Bundle data = SignupSlideActivity.ctx.getContentResolver().call(
                            uri,
                            "GET_DOWNLOADING_DATA",
                            "",
                            bd);
                    // A null answer from the provider call ends polling with the server-error text
                    // followed by "(rn)".
                    if (data == null) {
                        txtErrorMsg1.setText(getResources().getString(R.string.respond_servererror)+"(rn)");
                        pbWebConnect1.setVisibility(View.GONE);
                        SignupSlideActivity.reqSignup3 = false;
                        return;
                    }
                    // Code 122 and code 0 both carry the final answer as a JSON array in
                    // ja_list_data; only its first object is read, for status and err_msg.
                    if (data.getInt("iResult") == 122) {
                        String jsonStr = data.getString("ja_list_data");
                        // A missing or empty list ends polling and frees the busy flag.
                        if(jsonStr==null){
                            SignupSlideActivity.reqSignup3 = false;
                            pbWebConnect1.setVisibility(View.GONE);
                            return;
                        }
                        else if(jsonStr.equalsIgnoreCase("[]")){
                            SignupSlideActivity.reqSignup3 = false;
                            pbWebConnect1.setVisibility(View.GONE);
                            return;
                        }
                        try{
                            JSONArray jsonArray = new JSONArray(jsonStr);
                            JSONObject obj = jsonArray.getJSONObject(0);
                            String status = obj.getString("status");
                            String err_msg = obj.getString("err_msg");
                            // Status "1" means the signup was accepted. The label then shows the
                            // success text, replacing any sResult written just before it, and a
                            // dialog tells the user to confirm by the mailbox link and then sign
                            // in.
                            if (status.equalsIgnoreCase("1")){
                                String sResult = data.getString("sResult");
                                if (sResult != null && !sResult.isEmpty()) {
                                    txtErrorMsg1.setText(sResult);
                                }
                                pbWebConnect1.setVisibility(View.GONE);
                                isFinish=true;
                                txtErrorMsg1.setText("ลงทะเบียนสำเร็จ");
                                AlertDialog.Builder builder = new AlertDialog.Builder(SignupSlideActivity.ctx);
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        getActivity().finish();
                                    }
                                });

                                // Back dismisses the dialog without finishing the activity.
                                // Returning true consumes every key, and touches outside are
                                // ignored, so only OK or Back closes it.
                                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                    @Override
                                    public boolean onKey(DialogInterface dialog,int keyCode, KeyEvent event) {
                                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                                            dialog.dismiss();
                                        }
                                        return true;
                                    }
                                });
                                builder.setTitle(R.string.app_name);
                                builder.setIcon(R.mipmap.ic_launcher);
                                builder.setMessage("โปรดเข้า mailbox ของท่าน  เพื่อคลิก link 'ยืนยันการลงทะเบียน'\nแล้วกลับมาหน้าจอนี้อีกครั้ง แล้วทำการ Sign in เพื่อเข้าใช้งานโปรแกรม");
                                final AlertDialog dialog = builder.create();
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.show();
                            }
                            else{
                                alertError(err_msg);
                                txtErrorMsg1.setText(err_msg);
                                pbWebConnect1.setVisibility(View.GONE);
                                SignupSlideActivity.reqSignup3 = false;
                            }

                        }catch(JSONException e){
                            e.printStackTrace();
                        }
                        // This branch never re-posts the runnable, so a 122 answer always ends
                        // polling, with the flag cleared even after a JSON parse failure.
                        SignupSlideActivity.reqSignup3 = false;
                    } else if (data.getInt("iResult") == 0) {
                        // Like 122, this ends polling on every path, since nothing below re-posts
                        // the runnable.
                        SignupSlideActivity.reqSignup3 = false;
                        String jsonStr = data.getString("ja_list_data");
                        if(jsonStr==null){
                            SignupSlideActivity.reqSignup3 = false;
                            pbWebConnect1.setVisibility(View.GONE);
                            return;
                        }
                        else if(jsonStr.equalsIgnoreCase("[]")){
                            SignupSlideActivity.reqSignup3 = false;
                            pbWebConnect1.setVisibility(View.GONE);
                            return;
                        }
                        try{
                            JSONArray jsonArray = new JSONArray(jsonStr);
                            JSONObject obj = jsonArray.getJSONObject(0);
                            String status = obj.getString("status");
                            String err_msg = obj.getString("err_msg");
                            if (status.equalsIgnoreCase("1")){
                                pbWebConnect1.setVisibility(View.GONE);
                                isFinish=true;
                                txtErrorMsg1.setText("ลงทะเบียนสำเร็จ");

                                AlertDialog.Builder builder = new AlertDialog.Builder(SignupSlideActivity.ctx);
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        getActivity().finish();
                                    }
                                });

                                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                    @Override
                                    public boolean onKey(DialogInterface dialog,int keyCode, KeyEvent event) {
                                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                                            dialog.dismiss();
                                        }
                                        return true;
                                    }
                                });
                                builder.setTitle(R.string.app_name);
                                builder.setIcon(R.mipmap.ic_launcher);
                                builder.setMessage("โปรดเข้า mailbox ของท่าน  เพื่อคลิก link 'ยืนยันการลงทะเบียน'\nแล้วกลับมาหน้าจอนี้อีกครั้ง แล้วทำการ Sign in เพื่อเข้าใช้งานโปรแกรม");
                                final AlertDialog dialog = builder.create();
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.show();
                            }
                            else{
                                alertError(err_msg);
                                txtErrorMsg1.setText(err_msg);
                                pbWebConnect1.setVisibility(View.GONE);
                                SignupSlideActivity.reqSignup3 = false;
                            }

                        }catch(JSONException e){
                            e.printStackTrace();
                        }
                    } else {
                        // Code -3 keeps polling without changing the label; every other code shows
                        // a cleaned sResult and then polls again.
                        if (data.getInt("iResult") == -3){
                        }
                        else {

                            String sResult = data.getString("sResult");

                            if (sResult != null && !sResult.isEmpty()) {
                                // Strips "-1" and "lost pw call fail" from the text, and swaps a
                                // plain "Waiting" for the local please-wait message.
                                sResult = sResult.replace("-1", "");
                                sResult = sResult.replace("lost pw call fail", "");
                                if(sResult.equalsIgnoreCase("Waiting")){
                                    sResult = "กรุณารอสักครู่";
                                }
                                txtErrorMsg1.setText(sResult);

                            }
                        }

                        // intGCM_Timeout is in seconds: with a value of 30, polls repeat about
                        // once a second until 30000 ms have passed since the first one, and then
                        // the timeout alert and label are shown.
                        if (System.currentTimeMillis() - lStartTimeLoop < _Global.intGCM_Timeout * 1000) {
                            handler.postDelayed(this, 1000);
                        } else {
                            alertError("การสื่อสารมีปัญหา กรุณากดอีกครั้ง");
                            txtErrorMsg1.setText(getResources().getString(R.string.respond_timeout));
                            SignupSlideActivity.reqSignup3 = false;
                            pbWebConnect1.setVisibility(View.GONE);
                        }
                    }
                }
            });
        } else {

            // The two known failure texts map to local retry messages; any other text is shown as
            // is.
            String sResult = data.getString("sResult");
                if (sResult.equalsIgnoreCase("Can not insert")) {
                    txtErrorMsg1.setText("กรุณาลองใหม่อีกครั้ง");
                }else if (sResult.equalsIgnoreCase("Can not post")){
                    txtErrorMsg1.setText("กรุณาลองใหม่อีกครั้ง1");
                }else
                    txtErrorMsg1.setText(sResult);
        // Clears the busy flag when ReqData did not queue the request, so the user can tap Next
        // again.
        SignupSlideActivity.reqSignup3 = false;
        pbWebConnect1.setVisibility(View.GONE);

        }
    }

    /**
     * Shows msg in a modal dialog built on SignupSlideActivity.ctx; OK and Back only dismiss it
     * and leave the screen as it was.
     */
    private void alertError(String msg) {

        AlertDialog.Builder builder = new AlertDialog.Builder(SignupSlideActivity.ctx);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });

        // Returning true consumes every key while the dialog is open; only Back acts, by
        // dismissing it.
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog,int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK ) {
                    dialog.dismiss();
                }
                return true;
            }
        });
        builder.setTitle(R.string.app_name);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setMessage(msg);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }
}
