/*
 * Registers a new staff account for the current organization. The screen takes email, password, an
 * access flag, a status and a comma separated role list. Role choices come from a local user-role
 * table, which is refreshed from an external content provider when the screen opens and the last
 * sync is older than ten minutes, or when the refresh view is clicked. Each request is queued
 * through dbCsgCuacc.ReqData or a provider call. The reply is then polled once a second on the
 * main looper until it arrives or _Global.intGCM_Timeout seconds pass. The flags reqSignUp and
 * reqLitecall stop a second sign-up or role download from starting while one is running.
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
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignupStaffActivity extends AppCompatActivity {
    private EditText editEmail;
    private EditText editOrg;
    private EditText editPass;
    private EditText editCPass;
    /**
     * True from the moment onClickConfirm passes its checks until an outcome ends the sign-up.
     * onClickConfirm refuses new taps while it is set, and the SignupByDB polling runnable stops
     * as soon as it is cleared.
     */
    boolean reqSignUp=false;
    private TextView txtErrorMsg;
    private ProgressBar pbWebConnect;
    /**
     * Holds this activity so that anonymous listeners, dialogs and the inner adapter can reach a
     * Context.
     */
    Context ctx;
    /**
     * Fallback texts keyed by view id name. getTranslateHead passes the matching entry to
     * dbTranslate.genView; ids without an entry pass null.
     */
    ContentValues cvText;
    LinearLayout llRequestGProduct;
    ProgressBar gProdProgressBar;
    ImageView imgRefreshGProduct;
    TextView txtCountDown;
    ListView listView;
    Spinner spStatus;
    MyAdapter myAdapter;
    ArrayList<modelRoleBox> mXSactHeadList;
    /**
     * Request id of the latest RequestListCuacc call. Its polling runnable reads this field on
     * every poll instead of capturing a local copy.
     */
    String strQuestForCuacc;
    private final int INT_SUCCES = 106;
    private final int REQ_LOST_PW=2;
    /**
     * Set in onCreate to the same view as editEmail.
     */
    TextView txtCuacc;
    TextView txtRole;
    /**
     * Index into spStatusAdapter, used by SignupByDB to choose the status string. Only the spinner
     * listeners installed in AlertDialogChooseRole or reloadItem change it. Until one runs, it
     * stays 0, which picks "active".
     */
    int iCurrent=0;
    /**
     * Placeholder shown in txtRole when no role is chosen. Every reader of txtRole turns this text
     * into an empty role string before using it.
     */
    final String sRoleEmpty="ยังไม่ระบุตำแหน่ง";
    /**
     * Status values in spinner position order; position 0 is "active", 1 "inactive", 2 "pending".
     */
    String[] spStatusAdapter={"active","inactive","pending"};
    /**
     * Set true when a role list download succeeds, or when the sync is skipped because the last
     * one is recent.
     */
    boolean isOnline=false;
    /**
     * Guard for RequestListCuacc. It is set before the provider call and cleared on every end
     * state, so a second download is refused with a toast.
     */
    boolean reqLitecall=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The default user is loaded before the layout is inflated.
        super.onCreate(savedInstanceState);

        CsgProviderHelper.getDefaultUser(this);

        setContentView(R.layout.activity_signup_staff);

        final ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(true);
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        setTitle("เพิ่มพนักงาน");

        // Runs after setContentView, because translation rewrites views found through the window's
        // decor view by resource id.
        getTranslateHead();

        this.editEmail = (EditText) this.findViewById(R.id.editEmail);
        this.editOrg=(EditText) this.findViewById(R.id.editOrg);
        this.editPass = (EditText) this.findViewById(R.id.editPassword);
        this.editCPass = (EditText) this.findViewById(R.id.editCPass);
        this.txtErrorMsg = (TextView) this.findViewById(R.id.textErrorMsg);

        this.txtRole = (TextView) this.findViewById(R.id.txtRole);
        this.spStatus = (Spinner) this.findViewById(R.id.spStatus);

        // txtCuacc and editEmail refer to the same widget from here on.
        txtCuacc=this.editEmail;
        ctx=this;

        // Blinks the error message: alpha fades from 0 to 1 over 800 ms after a 300 ms delay, then
        // reverses, with no end.
        Animation numberAnim = new AlphaAnimation(0.0f, 1.0f);
        numberAnim.setDuration(800); // You can manage the blinking time with this parameter
        numberAnim.setStartOffset(300);
        numberAnim.setRepeatMode(Animation.REVERSE);
        numberAnim.setRepeatCount(Animation.INFINITE);
        this.txtErrorMsg.startAnimation(numberAnim);

        this.pbWebConnect = (ProgressBar) this.findViewById(R.id.progressWebConnect);

        Intent myIntent = getIntent();
        myIntent.getStringExtra("s_cuacc");
        // The organization field is prefilled from the global org code. SignupByDB sends whatever
        // the field holds at submit time as both s_orgcode and s_target_orgcode.
        String sCompanyName=_Global.getOrgCode();
        this.editOrg.setText(sCompanyName);

        // This may start a role list download and show the progress panel. It runs before txtRole
        // gets its placeholder.
        SyncRoleAutoCuacc();
        this.txtRole.setText(sRoleEmpty);
    }

    /**
     * Rebuilds cvText with the fallback texts on each call, so getTranslateHead always starts from
     * the same defaults.
     */
    private void setCvTextDefault(){
        this.cvText=new ContentValues();
        this.cvText.put("txtWelcome","ยินดีต้อนรับ ");
        this.cvText.put("btSend","ส่งคำขอ ");
        this.cvText.put("txtSend","ส่งคำขอ ");
        this.cvText.put("txtSendMail","เมื่อกดส่งแล้ว ระบบจะส่ง email ไปให้ท่าน ");
    }

    /**
     * Loads the translation rows stored under the activity key "CHANGE_PASS_ACTIVITY" for the
     * user's language. Each row is applied to the view whose resource id name equals
     * s_translate_item_r_id. If the table has no rows for that language, or fewer than four, the
     * texts are generated again and the query is repeated before the rows are applied.
     */
    private void getTranslateHead(){
        setCvTextDefault();
        dbUserProfile usp=new dbUserProfile(this);
        String s_target_lang=usp.getMyLanguage();
        dbTranslate dbtrans=new dbTranslate(this);
        Cursor cur=dbtrans.getAllItemFromActivity("CHANGE_PASS_ACTIVITY",s_target_lang);
        if(cur!=null){
            cur.moveToFirst();
            int rowCount=cur.getCount();
            if(rowCount>0){
                // Too few translated items: regenerate the texts and read them again
                if(rowCount<4){
                    dbtrans.genTextChangePassword(null);
                    dbtrans.genEmptyTextChangePassword(s_target_lang);
                    cur.close();
                    cur=dbtrans.getAllItemFromActivity("CHANGE_PASS_ACTIVITY",s_target_lang);
                    cur.moveToFirst();
                    rowCount=cur.getCount();
                }
                for(int i=0;i<rowCount;i++){
                    String r_id=cur.getString(cur.getColumnIndex("s_translate_item_r_id"));
                    String s_text=cur.getString(cur.getColumnIndex("s_translate_item_text"));
                    String s_type=cur.getString(cur.getColumnIndex("s_translate_item_type"));
                    // getIdentifier returns 0 for a name that is not an id in this package, so
                    // rows for views that do not exist are skipped.
                    int id=getResources().getIdentifier(r_id,"id", this.getPackageName());
                    if(id>0){
                        dbtrans.genView(this,this.getWindow().getDecorView(),id,s_text,s_type,r_id,s_target_lang,"CHANGE_PASS_ACTIVITY",this.cvText.getAsString(r_id));
                    }
                    cur.moveToNext();
                }
            }else{
                // The same regeneration runs when the language has no rows at all. This time the
                // new cursor is null-checked before it is read.
                dbtrans.genTextChangePassword(null);
                dbtrans.genEmptyTextChangePassword(s_target_lang);
                cur.close();
                cur=dbtrans.getAllItemFromActivity("CHANGE_PASS_ACTIVITY",s_target_lang);
                if(cur!=null){
                    cur.moveToFirst();
                    rowCount=cur.getCount();
                    for(int i=0;i<rowCount;i++){
                        String r_id=cur.getString(cur.getColumnIndex("s_translate_item_r_id"));
                        String s_text=cur.getString(cur.getColumnIndex("s_translate_item_text"));
                        String s_type=cur.getString(cur.getColumnIndex("s_translate_item_type"));
                        int id=getResources().getIdentifier(r_id,"id", this.getPackageName());
                        if(id>0){
                            dbtrans.genView(this,this.getWindow().getDecorView(),id,s_text,s_type,r_id,s_target_lang,"CHANGE_PASS_ACTIVITY",this.cvText.getAsString(r_id));
                        }
                        cur.moveToNext();
                    }
                }
            }
            // The cursor is closed only when the first query returned a cursor.
            cur.close();
        }
        dbtrans.close();
    }

    /**
     * Toggles both password fields between visible and masked text. The input type is reset on
     * each field, and the field is invalidated so it redraws at once.
     */
    public void onClickShowPw(View view){
        CheckBox box=((CheckBox)findViewById(R.id.checkboxShowPw));
        if(box.isChecked()){
            editPass.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            editCPass.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }else{
            editPass.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
            editCPass.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        editPass.invalidate();
        editCPass.invalidate();
    }

    /**
     * The checks run in a fixed order: email present, automatic time check, then the in-flight
     * guard. Validation messages therefore still appear while a request is pending. SignupByDB
     * clears reqSignUp on each early return, so a failed validation there does not lock the
     * button.
     */
    public void onClickConfirm(View view){
        if(editEmail.getText().toString().trim().isEmpty() ){
            txtErrorMsg.setText("Please specify Email.");
            return;
        }
        if(!ValidateAutomaticTime.checkAutomaticTime(this)){
            txtErrorMsg.setText("No internet...");
            return;
        }
        if(reqSignUp) return;
        reqSignUp=true;

        SignupByDB();
    }

    /**
     * Queues a VALIDATE_USER request with the typed email and password and an empty org code, then
     * polls the provider for its reply like the sign-up flow does. This flow clears reqSignUp and
     * hides pbWebConnect, not gProdProgressBar.
     */
    public void validateUserByDb(){
        String sEmail=this.editEmail.getText().toString().trim();
        String sPass=this.editPass.getText().toString().trim();
        String strQuest=_Global.getGID("request");
        ContentValues cv=new ContentValues();
        cv.put("s_function","VALIDATE_USER");
        cv.put("s_cuacc",sEmail);
        cv.put("s_pwd",sPass);
        cv.put("s_orgcode","");
        dbCsgCuacc ccc=new dbCsgCuacc(this.ctx);
        // Pending rows of the same function are deleted first, so only this request is waiting.
        ccc.deleteByFunction("VALIDATE_USER");
        Bundle b=ccc.ReqData(strQuest,cv);
        ccc.close();
        // An iResult of 0 from ReqData means the request was queued. Any other value is shown as
        // an error right away.
        if(b.getInt("iResult")==0){
            final String strQuestNum=strQuest;
            final long lStartTimeLoop=System.currentTimeMillis();
            final Handler handler;
            handler = new Handler(Looper.getMainLooper());
            // Poll the provider until the answer arrives or the timeout expires
            handler.post(new Runnable() {
                 @Override
                 public void run() {
                     Bundle bundle = new Bundle();
                     bundle.putString("s_quest_num", strQuestNum);
                     bundle.putString("s_cuacc", _Global.getUserEmail());
                     bundle.putString("s_orgcode", _Global.getOrgCode());

                     String contentUrl = "content://com.solverex.csgaccount.contentprovider/";
                     String response_code="GET_DOWNLOADING_DATA";
                     String method=contentUrl+response_code;
                     Uri uri=Uri.parse(method);
                     // Unlike SignupByDB, this poll passes an empty string as the call argument
                     // instead of a secure key.
                     Bundle b=ctx.getContentResolver().call(uri,response_code,"",bundle);
                     if(b==null){
                         txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(rn)");
                         pbWebConnect.setVisibility(View.GONE);
                         reqSignUp=false;
                         return;
                     }
                     // Only the first array element's status is read. A status other than "1" ends
                     // the wait. A JSON error is only printed, and polling does not resume.
                     if(b.getInt("iResult")==0){
                         final String js=b.getString("ja_list_data");
                         if(js==null){
                             reqSignUp=false;
                             pbWebConnect.setVisibility(View.GONE);
                             return;
                         }

                         if(js.equalsIgnoreCase("[]")){
                             reqSignUp=false;
                             pbWebConnect.setVisibility(View.GONE);
                             return;
                         }

                         JSONArray jsArray = null;
                         try {
                             jsArray = new JSONArray(js);
                             JSONObject obj=jsArray.getJSONObject(0);
                             String status=obj.getString("status");
                             obj.getString("err_msg");
                             if(!status.equalsIgnoreCase("1")) {
                                 pbWebConnect.setVisibility(View.GONE);
                                 reqSignUp=false;
                             }
                         } catch (JSONException e) {
                             e.printStackTrace();
                         }

                     }else if(b.getInt("iResult")==107){
                         String errMsg=b.getString("sResult");
                         if(errMsg!=null && !errMsg.isEmpty()) {
                             txtErrorMsg.setText(errMsg);
                         }
                         pbWebConnect.setVisibility(View.GONE);
                         reqSignUp=false;
                         _Global.getPackageName().equalsIgnoreCase("com.solverex.jaiboon");
                     }else {
                         // A result of -3 keeps the current message. Other pending results show
                         // their sResult text, with "-1" and the fixed failure phrase removed, and
                         // "Waiting" replaced by a local wait message. Polling continues in both
                         // cases.
                         if(b.getInt("iResult")!=-3){
                             String errMsg=b.getString("sResult");
                             if(errMsg!=null && !errMsg.isEmpty()) {
                                 errMsg=errMsg.replace("-1", "").replace("lost pw call fail", "");
                                 if(errMsg.equalsIgnoreCase("Waiting")){
                                     errMsg="กรุณารอสักครู่";
                                 }
                                 txtErrorMsg.setText(errMsg);
                             }
                         }
                         // Example: with intGCM_Timeout at 30, the runnable reposts itself every
                         // 1000 ms until 30000 ms have passed since the first poll, then shows the
                         // timeout text.
                         if (System.currentTimeMillis() - lStartTimeLoop < _Global.intGCM_Timeout * 1000) {
                             handler.postDelayed(this, 1000);
                         } else {
                             txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                             reqSignUp=false;
                             pbWebConnect.setVisibility(View.GONE);
                         }
                     }

                 }
             });

        }else{
            // A missing sResult, or one of the two known provider failure texts, is replaced with
            // a local retry message before it is shown.
            String sResult=b.getString("sResult");
            if(sResult==null){
                sResult="กรุณาลองใหม่อีกครั้ง2";
            }
            if(sResult.equalsIgnoreCase("Can not insert")){
                sResult="กรุณาลองใหม่อีกครั้ง";
            }else if(sResult.equalsIgnoreCase("Can not post")){
                sResult="กรุณาลองใหม่อีกครั้ง1";
            }
            txtErrorMsg.setText(sResult);
            reqSignUp=false;
            pbWebConnect.setVisibility(View.GONE);
        }

    }
    /**
     * Validates the form, builds a signup_staff request, queues it with dbCsgCuacc.ReqData and
     * polls GET_DOWNLOADING_DATA once a second. It is only called from onClickConfirm after
     * reqSignUp has been set. Each early return clears the flag again.
     */
    public void SignupByDB(){
        llRequestGProduct = (LinearLayout) findViewById(R.id.llRequestGProduct);
        gProdProgressBar = (ProgressBar) findViewById(R.id.progressWebConnect);
        imgRefreshGProduct = (ImageView) findViewById(R.id.imageRefreshGProduct);
        String sPass=this.editPass.getText().toString().trim();
        String sCpass=this.editCPass.getText().toString().trim();
        // The password rules apply only while the password field is visible. A hidden field sends
        // an empty password.
        if(this.editPass.getVisibility()== View.VISIBLE) {
            if (sPass.isEmpty()) {
                txtErrorMsg.setText("Please specify New password.");
                reqSignUp=false;
                return;
            }
            // Both values are trimmed and then compared ignoring case.
            if (!sPass.equalsIgnoreCase(sCpass)) {
                txtErrorMsg.setText("Password not match.");
                reqSignUp=false;
                return;
            }
            // Example: "abc12" has length 5 and is rejected with a toast. "abc123" passes. Leading
            // and trailing spaces do not count because the value is trimmed first.
            if (sPass.length() < 6) {
                Toast.makeText(this, "รหัสผ่านตั้งแต่ 6 ตัวขึ้นไป", Toast.LENGTH_LONG).show();
                reqSignUp=false;
                return;
            }
        }else{
            sPass="";
        }
        llRequestGProduct = (LinearLayout) findViewById(R.id.llRequestGProduct);
        llRequestGProduct.setVisibility(View.VISIBLE);
        CheckBox ckAccess=((CheckBox)findViewById(R.id.ckAccess));
        TextView tvRole=((TextView)findViewById(R.id.txtRole));
        // The access flag travels as the string "1" when checked and "0" otherwise.
        String sAccess=ckAccess.isChecked()?"1":"0";
        String sStatus=this.spStatusAdapter[this.iCurrent];
        String sRole=tvRole.getText().toString().trim();
        // The placeholder text is never sent; the role becomes an empty string instead.
        if(sRole.equalsIgnoreCase(this.sRoleEmpty)) sRole="";
        txtErrorMsg.setVisibility(View.VISIBLE);
        gProdProgressBar.setVisibility(View.VISIBLE);
        imgRefreshGProduct.setVisibility(View.GONE);
        String sOrgCode=this.editOrg.getText().toString().trim();
        String sEmail=this.editEmail.getText().toString().trim();
        String strQuest=_Global.getGID("request");
        ContentValues cv=new ContentValues();
        cv.put("s_function", "signup_staff");
        cv.put("s_cuacc",sEmail);
        cv.put("s_target_orgcode",sOrgCode);
        cv.put("s_orgcode",sOrgCode);
        cv.put("s_pwd",sPass);
        cv.put("s_access_signin",sAccess);
        cv.put("s_user_role_role",sRole);
        cv.put("s_user_role_status",sStatus);
        // The signup key is always sent empty from this screen.
        cv.put("s_signup_key","");

        dbCookies cook=new dbCookies(this);
        // The secure key is read once from the cookie store. The polling runnable captures it for
        // every poll.
        String sSecureKey=cook.getString("secure_key","");
        cook.close();
        dbCsgCuacc ccc=new dbCsgCuacc(this.ctx);
        // Earlier pending signup_staff rows are removed so the poll below reads only this
        // request's reply.
        ccc.deleteByFunction("signup_staff");
        Bundle b=ccc.ReqData(strQuest,cv);
        ccc.close();
        if(b.getInt("iResult")==0){
            final String strQuestNum=strQuest;
            final long lStartTimeLoop=System.currentTimeMillis();
            final Handler handler;
            handler = new Handler(Looper.getMainLooper());
            // Poll the provider until the answer arrives or the timeout expires
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Stops polling as soon as reqSignUp has been cleared by another path.
                    if(!reqSignUp) return;
                    Bundle bundle = new Bundle();
                    bundle.putString("s_quest_num", strQuestNum);
                    bundle.putString("s_cuacc", _Global.getUserEmail());
                    bundle.putString("s_orgcode", _Global.getOrgCode());

                    String contentUrl = "content://com.solverex.csgaccount.contentprovider/";
                    String response_code="GET_DOWNLOADING_DATA";
                    String method=contentUrl+response_code;
                    Uri uri=Uri.parse(method);
                    Bundle b=getContentResolver().call(uri,response_code,sSecureKey,bundle);
                    if(b==null){
                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(rn)");
                        gProdProgressBar.setVisibility(View.GONE);
                        reqSignUp=false;
                        return;
                    }
                    // Result 122 is handled like 0: a status of "1" in the first array element
                    // means success. The provider's sResult is shown first and then overwritten by
                    // the local success text.
                    if(b.getInt("iResult")==122){
                        String js=b.getString("ja_list_data");
                        if(js==null){
                            reqSignUp=false;
                            gProdProgressBar.setVisibility(View.GONE);
                            return;
                        }

                        if(js.equalsIgnoreCase("[]")){
                            reqSignUp=false;
                            gProdProgressBar.setVisibility(View.GONE);
                            return;
                        }

                        JSONArray jsArray = null;
                        try {
                            jsArray = new JSONArray(js);
                            JSONObject obj=jsArray.getJSONObject(0);
                            String status=obj.getString("status");
                            String errMsg=obj.getString("err_msg");
                            if(status.equalsIgnoreCase("1")) {
                                errMsg=b.getString("sResult");
                                if(errMsg!=null && !errMsg.isEmpty()) {
                                    txtErrorMsg.setText(errMsg);
                                }
                                gProdProgressBar.setVisibility(View.GONE);
                                txtErrorMsg.setText("ลงทะเบียนสำเร็จ");
                                // The success dialog finishes the activity only through its OK
                                // button.
                                AlertDialog.Builder bld = new AlertDialog.Builder(ctx)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                finish();
                                            }
                                        });
                                AlertDialog alertDialog = bld.create();
                                // Outside taps are ignored. Back only dismisses the dialog and
                                // leaves the activity open. Returning true consumes every key
                                // event while the dialog is shown.
                                alertDialog.setCanceledOnTouchOutside(false);
                                alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                    @Override
                                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                                        if (keyCode == KeyEvent.KEYCODE_BACK) {//Handling back key onKey() method
                                            dialogInterface.dismiss();
                                        }
                                        return true;
                                    }
                                });
                                alertDialog.setTitle(R.string.app_name);
                                alertDialog.setIcon(R.mipmap.ic_launcher);
                                alertDialog.setMessage("โปรดเข้า mailbox ของท่าน  เพื่อคลิก link 'ยืนยันการลงทะเบียน'\nแล้วกลับมาหน้าจอนี้อีกครั้ง แล้วทำการ Sign in เพื่อเข้าใช้งานโปรแกรม");
                                alertDialog.show();
                            }else{
                                // On any other status, the err_msg from the reply is shown both in
                                // a dialog and in the error line.
                                alertError(errMsg);
                                txtErrorMsg.setText(errMsg);
                                gProdProgressBar.setVisibility(View.GONE);
                                reqSignUp=false;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The flag is cleared whether the reply parsed or not, which also stops
                        // any repost.
                        reqSignUp=false;
                    }else if(b.getInt("iResult")==0){
                        String js=b.getString("ja_list_data");
                        if(js==null){
                            reqSignUp=false;
                            gProdProgressBar.setVisibility(View.GONE);
                            return;
                        }

                        if(js.equalsIgnoreCase("[]")){
                            reqSignUp=false;
                            gProdProgressBar.setVisibility(View.GONE);
                            return;
                        }

                        JSONArray jsArray = null;
                        try {
                            jsArray = new JSONArray(js);
                            JSONObject obj=jsArray.getJSONObject(0);
                            String status=obj.getString("status");
                            String errMsg=obj.getString("err_msg");
                            if(status.equalsIgnoreCase("1")) {
                                txtErrorMsg.setText("ลงทะเบียนสำเร็จ");
                                AlertDialog.Builder bld = new AlertDialog.Builder(ctx)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                finish();
                                            }
                                        });
                                AlertDialog alertDialog = bld.create();
                                alertDialog.setCanceledOnTouchOutside(false);
                                alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                    @Override
                                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                                        if (keyCode == KeyEvent.KEYCODE_BACK) {//Handling back key onKey() method
                                            dialogInterface.dismiss();
                                        }
                                        return true;
                                    }
                                });
                                alertDialog.setTitle(R.string.app_name);
                                alertDialog.setIcon(R.mipmap.ic_launcher);
                                alertDialog.setMessage("โปรดเข้า mailbox ของท่าน  เพื่อคลิก link 'ยืนยันการลงทะเบียน'\nแล้วกลับมาหน้าจอนี้อีกครั้ง แล้วทำการ Sign in เพื่อเข้าใช้งานโปรแกรม");
                                alertDialog.show();
                                reqSignUp=false;
                            }else{
                                alertError(errMsg);
                                txtErrorMsg.setText(errMsg);
                                gProdProgressBar.setVisibility(View.GONE);
                                reqSignUp=false;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            gProdProgressBar.setVisibility(View.GONE);
                            reqSignUp=false;
                        }
                    }else{
                        // Any other result means the reply is not ready yet. Polling goes on until
                        // intGCM_Timeout seconds have passed since the first poll, and after that
                        // an alert asks the user to tap again.
                        if(b.getInt("iResult")!=-3){
                            String errMsg=b.getString("sResult");
                            if(errMsg!=null && !errMsg.isEmpty()) {
                                errMsg=errMsg.replace("-1", "").replace("lost pw call fail", "");
                                if(errMsg.equalsIgnoreCase("Waiting")){
                                    errMsg="กรุณารอสักครู่";
                                }
                                txtErrorMsg.setText(errMsg);
                            }
                        }
                        if (System.currentTimeMillis() - lStartTimeLoop < _Global.intGCM_Timeout * 1000) {
                            handler.postDelayed(this, 1000);
                        } else {
                            alertError("การสื่อสารมีปัญหา กรุณากดอีกครั้ง");
                            txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                            reqSignUp=false;
                            gProdProgressBar.setVisibility(View.GONE);
                        }
                    }

                }
            });

        }else{
            // A queueing failure is mapped to a local retry message for the two known provider
            // texts and shown at once.
            String sResult=b.getString("sResult");
            if(sResult.equalsIgnoreCase("Can not insert")){
                sResult="กรุณาลองใหม่อีกครั้ง";
            }else if(sResult.equalsIgnoreCase("Can not post")){
                sResult="กรุณาลองใหม่อีกครั้ง1";
            }
            txtErrorMsg.setText(sResult);
            reqSignUp=false;
            gProdProgressBar.setVisibility(View.GONE);
        }

    }

    /**
     * Shows sMessage in a modal dialog with the app name and icon. OK or Back dismisses it, an
     * outside tap does not, and all key events are consumed.
     */
    private void alertError(String sMessage){
        AlertDialog.Builder bld = new AlertDialog.Builder(ctx)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = bld.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {//Handling back key onKey() method
                    dialogInterface.dismiss();
                }
                return true;
            }
        });
        alertDialog.setTitle(R.string.app_name);
        alertDialog.setIcon(R.mipmap.ic_launcher);
        alertDialog.setMessage(sMessage);
        alertDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }else if(id == android.R.id.home){
            // The global forced sign-in counter is reset before leaving through the Up button.
            AppHelper.intForceSignInCount=0;
            onBackPressed();
            return true;
        }else if (id == R.id.action_info) {
            About();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the about screen on top of this one.
     */
    private void About(){
        Intent intent=new Intent(ctx,AboutActivity.class);
        startActivity(intent);

    }

    /**
     * Builds the role list with each role held by at least one stored user enabled, and every
     * other role disabled. It writes into listView, which only AlertDialogChooseRole assigns, so
     * that dialog must have been built first.
     */
    private void reloadItem(boolean bHaveAdaptor) {

        final String[] roleTrans={"administrator","accountant","Sale manager","auditor","treasurer","Purchasing manager","Account receivable","Account payable","CEO","CFO","COO"
        ,"Factory manager","Warehouse manager","e-Tax controller"};
        final dbUserRole csgRole=new dbUserRole(this);
        Cursor allRow =csgRole.getAllUserList(null);
        int iRowCount=0;
        if(allRow!=null){
            allRow.moveToFirst();
            iRowCount=allRow.getCount();
        }
        if(iRowCount>0){
            ContentValues cvRoleResult=new ContentValues();
            for(int i=0;i<iRowCount;i++){
                String sCuacc=allRow.getString(allRow.getColumnIndex("s_user_role_cuacc"));
                String sRole=allRow.getString(allRow.getColumnIndex("s_user_role_role"));
                String sStatus=allRow.getString(allRow.getColumnIndex("s_user_role_status"));
                // Normalizes a user's role string before it is split. Example: "Normal,Accountant"
                // becomes "normal,accountant", then "operator,accountant", then "accountant" once
                // the "accounting firm" and "operator" entries are removed.
                sRole=sRole.toLowerCase().replace("normal","operator");
                String[] removeRoleCuacc={"accounting firm","operator"};
                for(int x=0;x<removeRoleCuacc.length;x++){
                    sRole=sRole.replace(removeRoleCuacc[x]+",","").replace(","+removeRoleCuacc[x],"").replace(removeRoleCuacc[x],"");
                }
                String[] newRole=sRole.split(",");
                for(int j=0;j<newRole.length;j++) {
                    // cvRoleResult serves as a set of role names. Repeated names collapse into one
                    // key, and the values are unused.
                    cvRoleResult.put(newRole[j], "");
                }
                allRow.moveToNext();
            }
            ArrayList<modelRoleBox> listRoles=new ArrayList<>();
            for(int j=0;j<roleTrans.length;j++) {
                String key=roleTrans[j];
                modelRoleBox mxSactHead = new modelRoleBox();
                mxSactHead.setTitle(key);
                // A role counts as held when its exact title appears as a key. The comparison is
                // case-sensitive because ContentValues keys are plain strings.
                if(cvRoleResult.getAsString(key)!=null){
                    mxSactHead.setDisable(false);
                }else{
                    mxSactHead.setDisable(true);
                }
                mxSactHead.setSelected(false);
                listRoles.add(mxSactHead);
            }
            myAdapter = new MyAdapter(this, 0, listRoles,0,"");
            listView.setAdapter(myAdapter);
            // The status spinner is reset to "active", and iCurrent then follows later selections.
            spStatus.setSelection(0);
            spStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                 @Override
                 public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    iCurrent=position;
                }
                 @Override
                public void onNothingSelected(AdapterView<?> parent) {
                 }
            });
            allRow.moveToNext();
            myAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Asks the provider for the organization's user list through REQ_LOOKUP_LITE_CALL, then polls
     * GET_DOWNLOADING_DATA. When rows arrive, it rebuilds the local user-role table from them. It
     * returns false when no secure key exists, when a download is already running, or when the
     * provider call throws. Otherwise it returns true, even when the first call returned null.
     */
    private boolean RequestListCuacc() {
        llRequestGProduct = (LinearLayout) findViewById(R.id.llRequestGProduct);
        gProdProgressBar = (ProgressBar) findViewById(R.id.progressWebConnect);
        imgRefreshGProduct = (ImageView) findViewById(R.id.imageRefreshGProduct);
        txtCountDown = (TextView) findViewById(R.id.textCountDown);

        String secure_key=CsgProviderHelper.getSecureKey();
        // With no secure key, nothing on screen changes and no request is sent.
        if(secure_key.isEmpty()) return false;

        Bundle bundle = new Bundle();
        String function="s_get_user_in_org";
        String s_quest_num=_Global.getGID("request");
        strQuestForCuacc=s_quest_num;

        if(reqLitecall){
            Toast.makeText(this,"กำลัง Download",Toast.LENGTH_LONG).show();
            return false;
        }
        reqLitecall=true;
        gProdProgressBar.setVisibility(View.VISIBLE);
        // The countdown starts at the full timeout in seconds and is lowered on each poll below.
        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
        txtErrorMsg.setVisibility(View.VISIBLE);
        txtErrorMsg.setText("Searching");
        imgRefreshGProduct.setVisibility(View.GONE);
        llRequestGProduct.setVisibility(View.VISIBLE);
        bundle.putString("package_name", _Global.getPackageName());
        bundle.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
        bundle.putString("s_quest_num", s_quest_num);
        // Sends the fixed priority "000" and a current timestamp with the lookup request.
        bundle.putString("s_priority", "000");
        bundle.putString("s_cuacc",_Global.getUserEmail());
        bundle.putString("s_orgcode",_Global.getOrgCode());
        bundle.putString("s_function",function);
        String contentUrl = "content://com.solverex.csgaccount.contentprovider/";
        String response_code="REQ_LOOKUP_LITE_CALL";
        String method=contentUrl+response_code;
        Uri uri=Uri.parse(method);
        try {
            Bundle b = getContentResolver().call(uri, response_code, secure_key, bundle);
            // A null reply from the first call shows the refresh icon, so the user can retry
            // through onClickRequesListCuacc.
            if (b == null) {
                gProdProgressBar.setVisibility(View.GONE);
                imgRefreshGProduct.setVisibility(View.VISIBLE);
                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                reqLitecall = false;
            } else {
                final long lStartTimeLoop = System.currentTimeMillis();
                final Handler handler;
                handler = new Handler(Looper.getMainLooper());
                // Poll the provider for the user list until it arrives or the timeout expires
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The secure key is read again on every poll rather than captured once.
                        String sKey = CsgProviderHelper.getSecureKey();
                        Bundle bundle = new Bundle();
                        bundle.putString("s_quest_num", strQuestForCuacc);
                        bundle.putString("s_cuacc", _Global.getUserEmail());
                        bundle.putString("s_orgcode", _Global.getOrgCode());

                        String contentUrl = "content://com.solverex.csgaccount.contentprovider/";
                        String response_code = "GET_DOWNLOADING_DATA";
                        String method = contentUrl + response_code;
                        Uri uri = Uri.parse(method);
                        Bundle b = getContentResolver().call(uri, response_code, sKey, bundle);
                        if (b == null) {
                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                            reqLitecall = false;
                        } else {
                            int iResult = b.getInt("iResult");
                            // Result 0 means the reply is ready. Any other value is treated as not
                            // yet ready and handled by the countdown branch.
                            if (iResult == 0) {
                                isOnline = true;
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                llRequestGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_ok));
                                String js = b.getString("ja_list_data");
                                if (js == null) {
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                                    reqLitecall = false;
                                    return;
                                }

                                if (js.equals("[]")) {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                    reqLitecall = false;
                                    return;
                                }

                                JSONArray jsArray = null;
                                int rowCount = 0;
                                try {
                                    jsArray = new JSONArray(js);
                                    JSONObject obj = jsArray.getJSONObject(0);
                                    if (jsArray.length() > 0) {
                                        // The user rows sit under "_plain_app_upload_field" in the
                                        // first array element. Only the array under that object's
                                        // first key is read.
                                        JSONObject jSonObject_op = (JSONObject) obj.get("_plain_app_upload_field");
                                        Iterator<String> keys = jSonObject_op.keys();
                                        if (keys.hasNext()) {
                                            JSONArray item = (JSONArray) jSonObject_op.get(keys.next());
                                            rowCount = item.length();
                                            dbUserRole dbURole=new dbUserRole(getApplicationContext());
                                            if (rowCount > 0) {
                                                // The table is cleared only when at least one row
                                                // arrived, so an empty list keeps the previous
                                                // roles.
                                                dbURole.resetTables();
                                                for (int i = 0; i < rowCount; i++) {
                                                    ContentValues cv = new ContentValues();
                                                    CsgProviderHelper csgPro = new CsgProviderHelper();
                                                    // Each array entry is a string that
                                                    // CsgProviderHelper turns into ContentValues. Its
                                                    // s_cuacc, s_role, s_status, s_isteam and
                                                    // s_access_signin values are then copied into the
                                                    // role columns keyed by that user.
                                                    ContentValues cvItem = csgPro.toContentValues(item.getString(i));
                                                    ContentValues cvRole = new ContentValues();
                                                    cvRole.put("s_user_role_cuacc", cvItem.getAsString("s_cuacc"));
                                                    cvRole.put("s_user_role_role", cvItem.getAsString("s_role"));
                                                    cvRole.put("s_user_role_status", cvItem.getAsString("s_status"));
                                                    cvRole.put("s_isteam", cvItem.getAsString("s_isteam"));
                                                    cvRole.put("s_access_signin", cvItem.getAsString("s_access_signin"));
                                                    dbURole.UpdateRole(cvItem.getAsString("s_cuacc"), cvRole);
                                                }
                                            }
                                            dbURole.close();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // rowCount also stays 0 when the JSON cannot be parsed, so that
                                // case shows the not-found message too.
                                if (rowCount == 0) {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                    reqLitecall = false;
                                    return;
                                } else {
                                    // A successful download hides the whole progress panel and the
                                    // error line.
                                    reqLitecall = false;
                                    llRequestGProduct.setVisibility(View.GONE);
                                    txtErrorMsg.setVisibility(View.GONE);
                                }

                            } else {
                                if (System.currentTimeMillis() - lStartTimeLoop < _Global.intGCM_Timeout * 1000) {
                                    // Example: with a 30 second timeout and 12400 ms elapsed, the
                                    // integer division gives 12 seconds, so the countdown shows
                                    // 18.
                                    int iSec = (int) ((_Global.intGCM_Timeout - (System.currentTimeMillis() - lStartTimeLoop) / 1000));
                                    txtCountDown.setText(String.valueOf(iSec).trim());
                                    txtCountDown.setVisibility(View.VISIBLE);
                                    handler.postDelayed(this, 1000);
                                } else {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));

                                    // Each timeout lengthens the shared timeout by intGCM_UP while
                                    // it is below intGCM_MaxTimeout. Later role downloads and
                                    // sign-up polls then wait longer. Example: at 28 with a
                                    // maximum of 30 and a step of 5, it becomes 33.
                                    if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                        _Global.intGCM_Timeout = _Global.intGCM_Timeout + _Global.intGCM_UP;
                                    }
                                    reqLitecall = false;
                                    return;
                                }
                            }

                        }
                    }
                });
            }
        }catch (Exception e) {
            // An exception from the first provider call is passed to AppHelper.errWaitCsgaccount
            // with its message, and the guard is released.
            AppHelper.errWaitCsgaccount(ctx,this,e.getMessage());
            reqLitecall = false;
            return false;
        }
        return true;
    }

    /**
     * Refreshes the role list automatically when the stored sync time is more than 600 seconds
     * older than the current database time. Example: a stored 0, the default before any sync,
     * always triggers a refresh.
     */
    public void SyncRoleAutoCuacc(){
        dbCookies co=new dbCookies(this);
        long lastSync=co.getNumber("role_last_time_sync_role",0);
        String cuurdate= _Global.CurrentDbDate(0,0,0);
        // The pattern must match the string from _Global.CurrentDbDate, including milliseconds and
        // zone offset. A parse failure is only printed, so neither branch runs.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        Date myDate=null;
        try {
            myDate = sdf.parse(cuurdate);
            final Calendar myCal=Calendar.getInstance();
            myCal.setTime(myDate);
            long curTime=myCal.getTime().getTime();
            myCal.add(Calendar.SECOND,-600);
            // Refresh the role list when the last sync is older than ten minutes
            if(lastSync<myCal.getTime().getTime()){
                RequestListCuacc();
                // The current time is stored whatever RequestListCuacc returns. A skipped or
                // failed download therefore still holds off the automatic refresh for the next ten
                // minutes.
                co.setNumber("role_last_time_sync_role",curTime);
            }else{
                isOnline=true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        co.close();
    }

    /**
     * Manual refresh that ignores the ten-minute window. reqLitecall still refuses a click while a
     * download runs.
     */
    public void onClickRequesListCuacc(View view){
        RequestListCuacc();
    }


    public void onClickDetails(View view){
        AlertDialogChooseRole();
    }

    /**
     * Shows a dialog listing roles that no stored user holds yet. Entries already in txtRole start
     * checked. Clicking a checkbox updates txtRole at once through MyAdapter, so the dialog's
     * button only closes it.
     */
    private void AlertDialogChooseRole(){
        LayoutInflater layoutInflater = getLayoutInflater();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        final View promptView = layoutInflater.inflate(R.layout.alert_dialog_choose_role, null);
        alertDialogBuilder.setView(promptView);
        alertDialogBuilder.setTitle("กรุณาเลือก Role");
        final String[] roleTrans={"administrator","accountant","Sale manager","auditor","treasurer","Purchasing manager","Account receivable","Account payable","CEO","CFO","COO"
                ,"Factory manager","Warehouse manager","e-Tax controller"};

        // listView is assigned here for the adapter, and reloadItem also depends on it.
        listView = (ListView) promptView.findViewById(R.id.llItem);
        final dbUserRole csgRole=new dbUserRole(this);
        Cursor allRow =csgRole.getAllUserList(null);
        int iRowCount=0;
        if(allRow!=null){
            allRow.moveToFirst();
            iRowCount=allRow.getCount();
        }
        // With no stored user rows, no adapter is attached and the dialog opens with an empty
        // list.
        if(iRowCount>0){
            ContentValues cvRoleResult=new ContentValues();
            for(int i=0;i<iRowCount;i++){
                String sCuacc=allRow.getString(allRow.getColumnIndex("s_user_role_cuacc"));
                String sRole=allRow.getString(allRow.getColumnIndex("s_user_role_role"));
                String sStatus=allRow.getString(allRow.getColumnIndex("s_user_role_status"));

                // Same normalization as reloadItem: lowercase, "normal" mapped to "operator", then
                // "accounting firm" and "operator" removed.
                sRole=sRole.toLowerCase().replace("normal","operator");
                String[] removeRoleCuacc={"accounting firm","operator"};
                for(int x=0;x<removeRoleCuacc.length;x++){
                    sRole=sRole.replace(removeRoleCuacc[x]+",","").replace(","+removeRoleCuacc[x],"").replace(removeRoleCuacc[x],"");
                }
                String[] newRole=sRole.split(",");
                for(int j=0;j<newRole.length;j++) {
                    cvRoleResult.put(newRole[j], "");
                }

                allRow.moveToNext();
            }
            String sRoles=this.txtRole.getText().toString().trim();
            if(sRoles.equalsIgnoreCase(this.sRoleEmpty)) sRoles="";
            // An empty role string splits into one empty entry, which matches no title, so nothing
            // starts checked.
            String [] sAlreadyRoles=sRoles.split(",");
            ArrayList<modelRoleBox> listRoles=new ArrayList<>();
            for(int j=0;j<roleTrans.length;j++) {
                String key=roleTrans[j];
                // For one specific package name, only the first title, administrator, is offered.
                if(_Global.getPackageName().equalsIgnoreCase("com.solverex.cbs_online") && j>0){
                    break;
                }
                modelRoleBox mxSactHead = new modelRoleBox();
                mxSactHead.setTitle(key);
                // Only roles not yet held by another user are offered
                if(cvRoleResult.getAsString(key)==null){
                    boolean bFound=false;
                    for(int i=0;i<sAlreadyRoles.length;i++){
                        if(sAlreadyRoles[i].equalsIgnoreCase(key)){
                            bFound=true;
                            break;
                        }
                    }
                    mxSactHead.setSelected(bFound);
                    listRoles.add(mxSactHead);
                }
            }
            // The adapter gets row 0 and an empty sCuacc. Any role found through checkRoleByName
            // is therefore blocked when clicked.
            myAdapter = new MyAdapter(this, 0, listRoles,0,"");
            listView.setAdapter(myAdapter);
            spStatus.setSelection(0);
            spStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    iCurrent=position;
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            allRow.moveToNext();
            myAdapter.notifyDataSetChanged();
        }
        // The positive button only closes the dialog, because selections are already written to
        // txtRole.
        alertDialogBuilder.setPositiveButton(android.R.string.yes,
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
        final AlertDialog alertD = alertDialogBuilder.create();
        alertD.setCanceledOnTouchOutside(false);
        alertD.show();
    }


    /**
     * Renders each modelRoleBox as a checkbox row. A click writes back both to the model's
     * selected flag and to the comma separated role list in the enclosing activity's txtRole.
     */
    public class MyAdapter extends ArrayAdapter< modelRoleBox > {

        private Context mContext;
        /**
         * This is the same list the adapter was built with, so setSelected calls here change the
         * caller's items too.
         */
        private ArrayList< modelRoleBox > listState;
        private MyAdapter myAdapter;
        private boolean isFromView = false;
        private int iRow=0;
        /**
         * The user whose own roles may be reselected. Empty means every role held by anyone is
         * blocked.
         */
        private String sCuacc="";

        public MyAdapter(Context context, int resource, List<  modelRoleBox  > objects,int i,String sCuaccNew) {
            super(context, resource, objects);
            this.mContext = context;
            // The list must be an ArrayList, or this cast throws.
            this.listState = (ArrayList<  modelRoleBox >) objects;
            this.myAdapter = this;
            iRow=i;
            sCuacc=sCuaccNew;
        }

        @Override
        public View getDropDownView(int position, View convertView,ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        /**
         * Reuses a recycled row through the ViewHolder stored in its tag. Checked state and title
         * are reset from the model on every bind, because recycled views keep the last row's
         * state.
         */
        public View getCustomView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;

            if (convertView == null) {
                LayoutInflater layoutInflator = LayoutInflater.from(mContext);
                convertView = layoutInflator.inflate(R.layout.spinner_row_item_box, null);
                holder = new ViewHolder();
                holder.mTextView = (TextView) convertView
                        .findViewById(R.id.text);
                holder.mCheckBox = (CheckBox) convertView
                        .findViewById(R.id.checkbox);
                convertView.setTag(holder);
            } else {
                // view already defined, retrieve view holder
                holder = (ViewHolder) convertView.getTag();

            }
            // The separate text view is hidden, and the checkbox shows the role title itself.
            holder.mTextView.setVisibility(View.GONE);
            holder.mCheckBox.setChecked(listState.get(position).isSelected());
            holder.mCheckBox.setVisibility(View.VISIBLE);
            // The row position is stored on the checkbox as its tag.
            holder.mCheckBox.setTag(position);
            holder.mCheckBox.setText(listState.get(position).getTitle());
            String sRole2="";
            // A cookie store is opened for every row bound and closed before the view is returned.
            dbCookies db=new dbCookies(ctx);
            String role=db.getString("s_user_role_role","");
            sRole2=txtRole.getText().toString().trim();
            if(sRole2.equalsIgnoreCase(sRoleEmpty)) sRole2="";
            // For one specific package name, clicking any role other than administrator is
            // blocked. This applies unless both the signed-in user's stored role and the roles
            // already chosen here pass the "Owner" check. The click then shows a warning and
            // unchecks the box.
            if(_Global.getPackageName().equalsIgnoreCase("com.solverex.cbs_online")
                    && !listState.get(position).getTitle().equalsIgnoreCase("administrator")
                    && (!db.IsThisPosition(role,"Owner") || !db.IsThisPosition(sRole2,"Owner"))){
                // In this app only administrator may be assigned
                holder.mCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        };
                        LayoutInflater layoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View promptView = layoutInflater.inflate(R.layout.alert_dialog_warning, null);
                        AlertWarningDialog alertWarningDialog = new AlertWarningDialog(ctx, "ALERT_HAS_COMPANY", promptView);
                        alertWarningDialog.setsDetail1("ไม่สามารถมอบหมายตำแหน่งในแอปนี้ได้นอกจาก administrator กรุณามอบหมายตำแหน่งด้วยแอปอื่น");
                        alertWarningDialog.setShowImage(false);
                        alertWarningDialog.setTextFromDb();
                        alertWarningDialog.setPositiveButton("Yes", dialogClickListener).show();
                        ((CheckBox) v).setChecked(false);
                    }
                });
            }else{
                // By the time onClick runs, the CheckBox has already toggled, so isChecked gives
                // the new state the user asked for.
                holder.mCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String sAlreadyRole=txtRole.getText().toString().trim();
                        if(sAlreadyRole.equalsIgnoreCase(sRoleEmpty)) sAlreadyRole="";
                        boolean bIsCheck=holder.mCheckBox.isChecked();
                        String sRole=getRoleString(sAlreadyRole);
                        String sRoleCurr=listState.get(position).getTitle();
                        boolean isSelected=false;
                        dbUserRole usreRole=new dbUserRole(ctx);
                        // checkRoleByName returns the account that already holds the role, or an
                        // empty string.
                        String sHasRole=usreRole.checkRoleByName(sRoleCurr);
                        // A role already held by another user cannot be selected
                        if(!sHasRole.isEmpty() && !sCuacc.equalsIgnoreCase(sHasRole)) {
                            isSelected = false;
                            holder.mCheckBox.setChecked(false);
                            if(!sCuacc.equalsIgnoreCase(sHasRole)){
                                Toast.makeText(ctx,"Role ถูกใช้งานแล้วโดย " + sHasRole,Toast.LENGTH_LONG).show();
                            }
                        }else{
                            isSelected = bIsCheck;
                            listState.get(position).setSelected(isSelected);
                            // Example: with "accountant" chosen, checking "auditor" gives
                            // "accountant,auditor".
                            if(isSelected){
                                if(sRole.trim().isEmpty()){
                                    sRole=sRoleCurr;
                                }else{
                                    sRole+=","+sRoleCurr;
                                }
                            }else{
                                // Remove the unchecked role and rebuild the comma separated list
                                String[] newRole=sRole.split(",");
                                String sNewRole="";
                                // Only the first matching entry is blanked. Example: unchecking
                                // "auditor" from "accountant,auditor" leaves "accountant".
                                if(newRole.length>1) {
                                    for (int i = 0; i < newRole.length; i++) {
                                        if(newRole[i].equalsIgnoreCase(sRoleCurr)){
                                            newRole[i]="";
                                            break;
                                        }
                                    }
                                }else if(newRole.length>0){
                                    newRole[0]="";
                                }
                                // The counter only marks whether an entry has been written yet, so
                                // commas go between entries and never at the front.
                                int íRoleCount=0;
                                for(int j=0;j<newRole.length;j++) {
                                    if(!newRole[j].isEmpty()){
                                        if(íRoleCount==0){
                                            sNewRole+=newRole[j];
                                            íRoleCount++;
                                        }else{
                                            sNewRole+=","+newRole[j];
                                        }
                                    }
                                }
                                sRole=sNewRole;
                            }
                            // txtRole gets the new list, or the placeholder when no role is left.
                            if(!sRole.equalsIgnoreCase(sAlreadyRole)) {
                                txtRole.setText(sRole);
                            }
                            if(sRole.isEmpty()){
                                txtRole.setText(sRoleEmpty);
                            }
                        }

                    }
                });
            }
            // Installs a listener that does nothing, replacing any listener a recycled checkbox
            // may carry.
            holder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener () {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean b) {

                }
            });
            db.close();
            return convertView;


        }

        /**
         * Caches the row's child views in the row tag so rebinding skips findViewById.
         */
        private class ViewHolder {
            private TextView mTextView;
            private CheckBox mCheckBox;
        }
        /**
         * Turns null into an empty string and returns any other value unchanged.
         */
        private String getRoleString(String st){
            if(st!=null) return st;
            return "";
        }
    }
}
