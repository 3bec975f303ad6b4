/*
 * Screen where a user asks for a new activation key by e-mail. onCreate picks a layout from the
 * saved language switch and fills its texts from the translation table. The confirm button sends a
 * LOST_PW request through the local account database. If that request is queued, a Runnable on the
 * main looper polls an account content provider once a second until a result, an error or a
 * timeout arrives. The reqSignUp flag is shared by the button, the poll and onDestroy: it blocks a
 * second request while one runs, and it stops the poll when cleared. A successful result shows a
 * dialog that closes the screen.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LostPasswordActivity extends AppCompatActivity {

    /**
     * Kept so the polling Runnable and its dialog listeners can build an AlertDialog, since inside
     * them this names the Runnable or listener instead of the Activity.
     */
    Context ctx;
    private EditText editEmail;
    /**
     * Shows validation, progress, server and timeout messages; both the button handler and the
     * polling Runnable write to it.
     */
    TextView txtErrorMsg;
    /**
     * Hidden whenever the poll reaches a final result, an error or the timeout.
     */
    ProgressBar pbWebConnect;
    /**
     * True while a request is in flight: set in onClickConfirm, cleared at each end of the poll
     * and in onDestroy, and checked at the start of every poll run.
     */
    boolean reqSignUp = false;

    private final int INT_SUCCES = 106;
    private final int REQ_LOST_PW = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CsgProviderHelper.getDefaultUser(this);

        setContentView(R.layout.activity_lost_password);
        // The layout is picked from the LanguageChange preferences. A switchLanguage of 0, which
        // is also the value when the key is missing, keeps the default layout; any other value
        // loads the _en layout and replaces the one set just above.
        SharedPreferences _sharedPref = this.getSharedPreferences("LanguageChange", MODE_PRIVATE);
        if(_sharedPref.getInt("switchLanguage",0)==0){
            setContentView(R.layout.activity_lost_password);
        }else{
            setContentView(R.layout.activity_lost_password_en);
        }

        final ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(true);
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        // Must come after setContentView, because the translated texts are applied to views found
        // in the window's decor view.
        getTranslateHead();

        ctx = this;
        editEmail = (EditText) findViewById(R.id.editEmail);
        txtErrorMsg = (TextView) findViewById(R.id.textErrorMsg);
        // Fades the error text in over 800 ms after a 300 ms offset, then plays back and forth
        // without end, so any message shown there blinks.
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(800); //You can manage the blinking time with this parameter
        anim.setStartOffset(300);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        txtErrorMsg.startAnimation(anim);
        pbWebConnect = (ProgressBar) findViewById(R.id.progressWebConnect);

        // Prefills the e-mail field from the s_cuacc extra; when the extra is absent the field
        // stays empty, since setText treats null as empty text.
        String s_cuacc = this.getIntent().getStringExtra("s_cuacc");
        editEmail.setText(s_cuacc);
    }

    /**
     * Default texts keyed by view resource name; getTranslateHead passes the entry matching each
     * translation row to genView.
     */
    ContentValues cvText;
    /**
     * Rebuilt on each call, so these four keys are present before any translation row is applied.
     */
    private void setCvTextDefault()
    {
        cvText = new ContentValues();
        cvText.put("txtWelcome", "ยินดีต้อนรับ ");
        cvText.put("btSend", "ส่งคำขอ ");

        cvText.put("txtSend", "ส่งคำขอ ");
        cvText.put("txtSendMail", "เมื่อกดส่งแล้ว ระบบจะส่ง email ไปให้ท่าน ");
    }
    // Applies the translated texts of this screen to its views
    private void getTranslateHead()
    {
        // Defaults must exist before the loops below look up cvText by row id; a key that is not
        // present yields null.
        setCvTextDefault();

        String s_language;
        dbUserProfile dbUserProf = new dbUserProfile(this);
        s_language = dbUserProf.getMyLanguage();

        int iCountItem;
        Cursor c;
        dbTranslate dtTranslate = new dbTranslate(this);
        // Rows for this screen in the user's language; each row holds a view resource name, a text
        // and a type.
        c = dtTranslate.getAllItemFromActivity("LOST_PASS_ACTIVITY", s_language);
        if (null != c) {
            c.moveToFirst();
            iCountItem = c.getCount();
            if (iCountItem > 0) {

                // Fewer than four rows counts as an incomplete set, so the texts are regenerated
                // and the cursor is reloaded. For example, 2 rows trigger a rebuild, while 4 or
                // more rows are applied as found.
                if(iCountItem<4){
                    dtTranslate.genTextLostPassword(null);
                    dtTranslate.genEmptyTextLostPassword(s_language);
                    c.close();
                    c = dtTranslate.getAllItemFromActivity("LOST_PASS_ACTIVITY", s_language);
                    c.moveToFirst();
                    iCountItem = c.getCount();
                }

                for (int i = 0; i < iCountItem; i++) {
                    String s_r_id = c.getString(c.getColumnIndex("s_translate_item_r_id"));
                    String s_text = c.getString(c.getColumnIndex("s_translate_item_text"));
                    String s_type = c.getString(c.getColumnIndex("s_translate_item_type"));

                    // Resolves the row's name to a view id; getIdentifier returns 0 for an unknown
                    // name, so such rows are skipped.
                    int id = getResources().getIdentifier(s_r_id, "id", getPackageName());
                    if (id > 0) {
                        dtTranslate.genView(this, this.getWindow().getDecorView(), id, s_text, s_type, s_r_id, s_language, "LOST_PASS_ACTIVITY", cvText.getAsString(s_r_id));
                    }
                    c.moveToNext();
                }
            } else {
                // No rows at all: generate the texts for this language, query again and apply the
                // fresh rows the same way as in the branch above.
                dtTranslate.genTextLostPassword(null);
                dtTranslate.genEmptyTextLostPassword(s_language);

                c.close();
                c = dtTranslate.getAllItemFromActivity("LOST_PASS_ACTIVITY", s_language);
                if (null != c) {
                    c.moveToFirst();
                    iCountItem = c.getCount();
                    for (int i = 0; i < iCountItem; i++) {
                        String s_r_id = c.getString(c.getColumnIndex("s_translate_item_r_id"));
                        String s_text = c.getString(c.getColumnIndex("s_translate_item_text"));
                        String s_type = c.getString(c.getColumnIndex("s_translate_item_type"));

                        int id = getResources().getIdentifier(s_r_id, "id", getPackageName());
                        if (id > 0) {
                            dtTranslate.genView(this, this.getWindow().getDecorView(), id, s_text, s_type, s_r_id, s_language, "LOST_PASS_ACTIVITY", cvText.getAsString(s_r_id));
                        }
                        c.moveToNext();
                    }
                }
            }
            // Closes whichever cursor is current, either the first one or the reloaded one.
            c.close();
        }
        dtTranslate.close();
    }

    /**
     * Click handler for the confirm button; an empty or whitespace-only e-mail stops here with a
     * prompt, before any request is made.
     */
    public void onClickConfirm(View v) {

        String str = editEmail.getText().toString().trim();
        if (str.isEmpty()) {
            txtErrorMsg.setText("กรุณากรอก Email");

            return;
        }

        new Bundle();
        _Global.getGID("request");
        // Ignores taps while a request is in flight; the flag is set before LostPassByDB, so a
        // second tap during the poll returns here.
        if(reqSignUp)return;
        reqSignUp = true;

        txtErrorMsg.setText("Please wait...");
        LostPassByDB();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        if (itemId == R.id.action_settings) {
            return true;
        }
        if (itemId == android.R.id.home) {
            // Resets the shared forced sign-in counter before leaving through the Up button.
            AppHelper.intForceSignInCount = 0;
            onBackPressed();
            return true;
        }
        if (itemId == R.id.action_info) {
            About();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void About() {
        Intent intent = new Intent(this, AboutActivity.class);
        this.startActivity(intent);
    }

    /**
     * Queues a LOST_PW request in the local account table. If queuing succeeds it polls for the
     * answer on the main thread; otherwise it maps the failure text to a message.
     */
    private void LostPassByDB() {

        String sEmail = editEmail.getText().toString().trim();

        // Request id sent with the queued row and reused as s_quest_num in every poll, which ties
        // each answer to this request.
        String strQuest = _Global.getGID("request");

        ContentValues cvUser = new ContentValues();
        cvUser.put("s_function", "LOST_PW");
        cvUser.put("s_cuacc", sEmail);
        cvUser.put("s_orgcode", "");

        dbCsgCuacc CsgCuaccDB = new dbCsgCuacc(this);
        CsgCuaccDB.deleteByFunction("LOST_PW");
        Bundle bundle = CsgCuaccDB.ReqData(strQuest, cvUser);
        CsgCuaccDB.close();
        // An iResult of 0 means the request was accepted; any other value goes to the else branch
        // below.
        if(bundle.getInt("iResult") == 0) {
            // Start of the poll window, compared with the clock on every retry.
            long lStartTimeLoop = System.currentTimeMillis();
            final Handler handler;
            // Bound to the main looper, so each run can update views and show a dialog.
            handler = new Handler(Looper.getMainLooper());
            final Runnable r = new Runnable() {
                public void run() {
                    // Stops the poll once the flag is cleared, for example by onDestroy after the
                    // screen closes.
                    if (!reqSignUp)
                        return;

                    Bundle requestParam = new Bundle();
                    requestParam.putString("s_quest_num", strQuest);
                    requestParam.putString("s_cuacc", sEmail);
                    requestParam.putString("s_orgcode", _Global.getOrgCode());
                    Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "GET_DOWNLOADING_DATA");
                    // Asks the account content provider for the downloaded answer to this request
                    // id.
                    Bundle response = getContentResolver().call(uri, "GET_DOWNLOADING_DATA", "", requestParam);
                    // A null Bundle ends the poll with the server-error text plus the (rn) suffix.
                    if (response == null) {
                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                        pbWebConnect.setVisibility(View.GONE);
                        reqSignUp = false;
                    } else if (response.getInt("iResult") == 0) {
                        // An iResult of 0 is final, so the flag and the progress bar are reset
                        // before the payload is checked.
                        reqSignUp = false;
                        pbWebConnect.setVisibility(View.GONE);
                        String str = response.getString("ja_list_data");
                        if (str == null) {
                            txtErrorMsg.setText("No data");
                            return;
                        }
                        // An empty array shows the literal [] and ends the poll.
                        if (str.equalsIgnoreCase("[]")) {
                            txtErrorMsg.setText("[]");
                            return;
                        }
                        JSONArray ja_list_data = null;
                        try {
                            ja_list_data = new JSONArray(str);
                            // Only the first object is read. A status of "1" means the key was
                            // sent, and any other status shows err_msg; a missing status or
                            // err_msg throws and lands in the catch below.
                            JSONObject jObj = ja_list_data.getJSONObject(0);
                            String status = jObj.getString("status");
                            String err_msg = jObj.getString("err_msg");
                            if (status.equalsIgnoreCase("1")) {
                                pbWebConnect.setVisibility(View.GONE);
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx);
                                alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                });
                                // Back closes the dialog and the screen; returning true consumes
                                // every key, so no other key press reaches the dialog.
                                alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                    @Override
                                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                        return true;
                                    }

                                });
                                alertDialog.setTitle(R.string.app_name);
                                alertDialog.setIcon(R.mipmap.ic_launcher);
                                alertDialog.setMessage("New activate key has been sent to your email. Please check your mail box....");
                                alertDialog.create().show();

                                txtErrorMsg.setText("New activate key has been sent to your email. Please check your mail box....");
                                reqSignUp = false;
                            } else {
                                txtErrorMsg.setText(err_msg);
                                pbWebConnect.setVisibility(View.GONE);
                                reqSignUp = false;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            txtErrorMsg.setText(getResources().getString(R.string.respond_servererror));
                        }
                    } else {
                        // A code of -3 keeps the current message. Other codes show sResult with
                        // "-1" and "lost pw call fail" removed, and Waiting replaced by a local
                        // wait message.
                        if (response.getInt("iResult") != -3) {
                            String str = response.getString("sResult");
                            if (str != null && !str.isEmpty()) {
                                str = str.replace("-1", "");
                                str = str.replace("lost pw call fail", "");
                                if (str.equalsIgnoreCase("Waiting")) {
                                    str = "กรุณารอสักครู่";
                                }
                                txtErrorMsg.setText(str);
                            }
                        }
                        // Retries every second until twice intGCM_Timeout seconds have passed; for
                        // example, with intGCM_Timeout at 30 the poll runs for about 60 seconds.
                        if (System.currentTimeMillis() - lStartTimeLoop < _Global.intGCM_Timeout * 2 * 1000)
                            handler.postDelayed(this, 1 * 1000);
                        else {
                            txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                            reqSignUp = false;
                            pbWebConnect.setVisibility(View.GONE);
                        }
                    }
                }
            };
            handler.post(r);
        }
        else{

            // Queuing failed: a null reason gets a fallback text, two known reasons get distinct
            // retry texts, and any other reason is shown as is.
            String str = bundle.getString("sResult");
            if(str == null)
                str = "กรุณาลองใหม่อีกครั้ง2";
            if (str.equalsIgnoreCase("Can not insert"))
                txtErrorMsg.setText("กรุณาลองใหม่อีกครั้ง");
            else if (str.equalsIgnoreCase("Can not post"))
                txtErrorMsg.setText("กรุณาลองใหม่อีกครั้ง1");
            else
                txtErrorMsg.setText(str);
            reqSignUp = false;
            pbWebConnect.setVisibility(View.GONE);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clearing the flag makes any posted poll return at its next run instead of touching this
        // destroyed screen.
        reqSignUp = false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so no items are added to the options menu.
        return true;
    }
}
