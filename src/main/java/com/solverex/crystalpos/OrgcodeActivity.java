/*
 * Lets the user view the organization code and look up or change the organization's signup key,
 * and checks for a recruiting organization before opening one of two list screens. Each request
 * flow uses an external account content provider in two steps. First, a ContentResolver.call
 * submits the request under a fresh request id. Then a Runnable on the main looper polls a result
 * method about once a second until a final code arrives or a time limit passes. All flows share
 * the reqLitecall busy flag, which blocks overlapping requests and stops a pending poll once
 * cleared. A successful key lookup or change writes the key to the local cookie store, and
 * onResume requires a company profile before the screen is usable.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the request flows and keeps references to two sets of status views. The unsuffixed set
 * serves the lookup and recruit flows. The set ending in 1 serves the key-change flows. Each set
 * is looked up at the start of its request method.
 */
public class OrgcodeActivity extends AppCompatActivity {

    /**
     * Holds the signup key being edited. The change flows read its trimmed text as the new key,
     * and a successful lookup writes the server's key into it.
     */
    EditText editSignupkey;
    Context ctx;
    TextView txtOrgcode;

    /**
     * Status views for the change flows, filled in by RequestChangeSignupKey. ChangeSignupKeyByDB
     * only runs after that method, so it relies on them already being set.
     */
    LinearLayout llRequestGProduct1;
    ProgressBar gProdProgressBar1;

    /**
     * Status views for the lookup and recruit flows, filled in by RequestSignupKey and
     * RequestValidRecruit each time either one runs.
     */
    LinearLayout llRequestGProduct;
    ProgressBar gProdProgressBar;

    ImageView imgRefreshGProduct;
    ImageView imgRefreshGProduct1;

    /**
     * The countdown views show the seconds left before a poll gives up. The error-message views
     * show progress text, server messages or the final outcome.
     */
    TextView txtCountDown, txtCountDown1;
    TextView txtErrorMsg, txtErrorMsg1;

    /**
     * Single busy flag shared by every flow. It is set true when a request is submitted and set
     * false on each outcome that clears it, as well as in onDestroy. Every polling Runnable
     * returns at once when it finds the flag false, so clearing the flag ends polling at the next
     * tick.
     */
    boolean reqLitecall = false;
    String strQuestForCuacc;
    /**
     * Set true when a lookup, change or recruit check succeeds; nothing in this class sets it back
     * to false.
     */
    boolean isOnline = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout is set and before the _Global values below are read for display.
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_orgcode);
        ctx = this;

        ActionBar actionBar = getSupportActionBar();
        // These calls assume the theme supplies an action bar, because getSupportActionBar's
        // result is used without a null check.
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        editSignupkey = (EditText) findViewById(R.id.editSignupKey);
        txtOrgcode = (TextView) findViewById(R.id.txtOrgcode);
        // The organization code is only displayed here; the requests below read it again from
        // _Global each time.
        txtOrgcode.setText(_Global.getOrgCode());

        //Set Title
        setTitle("ตั้งค่าองค์กร");
        //Check Focus Out
        editSignupkey.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    RequestChangeSignupKey();
                }
            }
        });

        //Set Event Key Board
        editSignupkey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action submits; other editor actions are ignored.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    RequestChangeSignupKey();
                }
                // Returning false leaves the action unconsumed, so the editor still does its
                // default Done handling after the request is started.
                return false;
            }
        });

        setDefault();

        RelativeLayout rlYoung = (RelativeLayout) findViewById(R.id.rlYoung);

        // The recruit row is hidden when the running application's package name matches either of
        // the two listed names, compared case-insensitively.
        String name = getApplicationContext().getPackageName();
        if (name.equalsIgnoreCase("com.solverex.eaccditor") || (name.equalsIgnoreCase("com.solverex.crystalpos"))) {
            rlYoung.setVisibility(View.GONE);
        }
        // Keeps the keyboard hidden when the screen opens, so the key field does not pop it up on
        // entry.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


    }

    public void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_IMPLICIT_ONLY hides the keyboard only if it was shown implicitly; a keyboard the
        // user opened explicitly stays up.
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public void showSoftKeyboard(View view) {
        // Switches the window to always-visible input, then asks for the keyboard only if the view
        // actually takes focus, because showSoftInput acts on the focused view.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so after the user returns from the company screen the check
        // repeats and the dialog reappears while no company row exists.
        checkCompanyProfile();
    }

    /**
     * Counts company rows and treats a null cursor as zero. The cursor and the database are closed
     * before any dialog is built, so nothing stays open while the dialog is showing.
     */
    private void checkCompanyProfile() {
        dbCompany dbcompany = new dbCompany(this);
        Cursor cursor = dbcompany.getCompany();
        int iCount = cursor != null ? cursor.getCount() : 0;
        if (cursor != null) cursor.close();
        dbcompany.close();
        if (iCount <= 0) {
            DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Yes opens the company profile screen and leaves this activity running. No
                    // finishes this activity, because the screen cannot be used without a profile.
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            Intent in = new Intent(getApplicationContext(), Company2Activity.class);
                            startActivity(in);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            finish();
                            break;
                    }
                }
            };
            //alert dialog
            View v = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
            AlertWarningDialog alert = new AlertWarningDialog(this, "ALERT_HAS_COMPANY", v);
            alert.setsDetail1("กรุณา Download หรือ กรอกข้อมูล Company profile");
            alert.setShowImage(false);
            alert.setTextFromDb();
            alert.setPositiveButton("Yes", onClick)
                    .setNegativeButton("No", onClick)
                    .show();
        }

    }

    public void onClickSignupKey(View view) {
        // The boolean result of the request is not used by this button handler.
        RequestSignupKey();
    }

    /**
     * Looks up the organization's signup key. It returns false when there is no secure key, when
     * another request is in progress, or when submitting throws. It returns true once the request
     * is submitted, including when the first reply is null. A successful result fills the key
     * field and saves the key to the cookie store.
     */
    private boolean RequestSignupKey() {
        //set Layout Components by id
        llRequestGProduct = findViewById(R.id.llRequestGProduct);
        gProdProgressBar = findViewById(R.id.progressWebConnect);
        imgRefreshGProduct = findViewById(R.id.imageRefreshGProduct);
        txtCountDown = findViewById(R.id.textCountDown);
        txtErrorMsg = (TextView) findViewById(R.id.textErrorMsg);

        String key = CsgProviderHelper.getSecureKey();
        //Check Secure Key
        if (key.isEmpty()) return false;

        Bundle bun = new Bundle();
        strQuestForCuacc = _Global.getGID("request");
        // The busy check comes after the view lookups but before any status view changes, so a
        // rejected second request only shows the toast.
        if (reqLitecall) {
            Toast.makeText(this, "กำลัง Download", Toast.LENGTH_LONG).show();
            return false;
        }
        reqLitecall = true;

        gProdProgressBar.setVisibility(View.VISIBLE);
        // The countdown starts at the current shared timeout in seconds. That value may have grown
        // after earlier timeouts.
        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
        txtErrorMsg.setVisibility(View.VISIBLE);
        txtErrorMsg.setText("Searching...");
        imgRefreshGProduct.setVisibility(View.GONE);
        llRequestGProduct.setVisibility(View.VISIBLE);

        // This request id is sent with the submit call and again with every poll, which is how the
        // result is matched to this request.
        final String strQuest = _Global.getGID("request");
        bun.putString("package_name", _Global.getPackageName());
        bun.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
        bun.putString("s_quest_num", strQuest);
        bun.putString("s_priority", "000");
        bun.putString("s_cuacc", _Global.getUserEmail());
        bun.putString("s_orgcode", _Global.getOrgCode());

        // Chooses the signup-key lookup among the server functions handled by the generic lookup
        // call.
        bun.putString("s_function", "s_get_signup_key");


        Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
        try {
            // The secure key goes in the call's string argument, and the request fields go in the
            // extras bundle.
            Bundle bundle = getContentResolver().call(uri, "REQ_LOOKUP_LITE_CALL", key, bun);
            // A null reply to the submit call is marked with the suffix (n). The suffix (rn) marks
            // a null poll reply, and (a) marks missing list data, so the three failures can be
            // told apart on screen.
            if (bundle == null) {
                gProdProgressBar.setVisibility(View.GONE);
                imgRefreshGProduct.setVisibility(View.VISIBLE);
                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                reqLitecall = false;
                return true;
            }
            // The timeout is measured from here. It covers the whole polling period, not each
            // individual poll.
            final long lStartTimeLoop = System.currentTimeMillis();
            final Handler handler;
            handler = new Handler(Looper.getMainLooper());
            // The first poll runs on the next turn of the main loop. Every poll calls the provider
            // synchronously on the main thread, and later polls are rescheduled one second apart.
            handler.post(new Runnable() {
                             @Override
                             public void run() {
                                 if (!reqLitecall) return;
                                 String secure_key = CsgProviderHelper.getSecureKey();
                                 Bundle bundle_key = new Bundle();
                                 bundle_key.putString("s_quest_num", strQuest);
                                 bundle_key.putString("s_cuacc", _Global.getUserEmail());
                                 //Get Contract Url
                                 Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
                                 //set Contract Bundle
                                 Bundle bundle = getContentResolver().call(uri, "REQ_LOOKUP_LITE_RESULT", secure_key, bundle_key);
                                 if (bundle == null) {
                                     gProdProgressBar.setVisibility(View.GONE);
                                     imgRefreshGProduct.setVisibility(View.VISIBLE);
                                     txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                                     reqLitecall = false;
                                     return;
                                 } else {
                                     // Code 8 ends the poll with a table-not-found message and
                                     // leaves the panel and the refresh icon visible.
                                     if (bundle.getInt("iResult") == 8) {
                                         Toast.makeText(getApplicationContext(), "Lookup Signup not found...", Toast.LENGTH_LONG).show();
                                         gProdProgressBar.setVisibility(View.GONE);
                                         txtCountDown.setVisibility(View.GONE);
                                         imgRefreshGProduct.setVisibility(View.VISIBLE);
                                         llRequestGProduct.setVisibility(View.VISIBLE);
                                         txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));
                                         reqLitecall = false;

                                     } else if (bundle.getInt("iResult") == 0) {
                                         isOnline = true;
                                         reqLitecall = false;
                                         gProdProgressBar.setVisibility(View.GONE);
                                         imgRefreshGProduct.setVisibility(View.VISIBLE);
                                         llRequestGProduct.setVisibility(View.VISIBLE);
                                         txtCountDown.setVisibility(View.GONE);
                                         txtErrorMsg.setText(getResources().getString(R.string.respond_ok));

                                         // The data is a JSON array serialized as a string. Null
                                         // leads to the (a) server error. The exact text [] is
                                         // reported as not found, and both cases end the request.
                                         String sJAData = bundle.getString("ja_list_data");
                                         if (sJAData == null) {
                                             txtCountDown.setVisibility(View.GONE);
                                             llRequestGProduct.setVisibility(View.VISIBLE);
                                             txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                                             reqLitecall = false;
                                             return;
                                         }
                                         if (sJAData.equalsIgnoreCase("[]")) {
                                             gProdProgressBar.setVisibility(View.GONE);
                                             llRequestGProduct.setVisibility(View.VISIBLE);
                                             txtCountDown.setVisibility(View.GONE);
                                             txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                             reqLitecall = false;
                                             return;
                                         }
                                         ContentValues contentValues = new ContentValues();
                                         try {
                                             // Takes the first element's _plain_app_upload_field
                                             // object, converts it to ContentValues and shows its
                                             // s_signup_key in the key field. On a JSONException
                                             // the ContentValues stay empty.
                                             JSONArray jsonArray = new JSONArray(sJAData);
                                             JSONObject jsonObjectData = jsonArray.getJSONObject(0);
                                             if (jsonArray.length() > 0) {
                                                 JSONObject jsonObject = (JSONObject) jsonObjectData.get("_plain_app_upload_field");
                                                 contentValues = new CsgProviderHelper().toContentValues(jsonObject);
                                                 //  get Signup from Server Database
                                                 String sSignupKey = contentValues.getAsString("s_signup_key");
                                                 editSignupkey.setText(sSignupKey);
                                             }
                                         } catch (JSONException e) {
                                             e.printStackTrace();
                                         }
                                         // With nothing parsed, the method returns before the
                                         // cookie write. The panel stays visible showing the OK
                                         // text set above.
                                         if (contentValues.size() == 0) return;


                                         //Update Signup Key to dbCookies
                                         String sSignup_Key = contentValues.getAsString("s_signup_key");

                                         dbCookies cookies = new dbCookies(getApplicationContext());
                                         // Saves the server's key locally. The panel is hidden
                                         // only after this write succeeds.
                                         cookies.setString("s_signup_key", sSignup_Key);
                                         cookies.close();
                                         llRequestGProduct.setVisibility(View.GONE);
                                     } else if (bundle.getInt("iResult") == -3) {
                                         if (System.currentTimeMillis() - lStartTimeLoop < (_Global.intGCM_Timeout * 1000)) {
                                             handler.postDelayed(this, 1000);
                                             int iCountDown = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));

                                             txtCountDown.setText(String.valueOf(iCountDown).trim());
                                             txtCountDown.setVisibility(View.VISIBLE);
                                             return;
                                         } else {
                                             gProdProgressBar.setVisibility(View.GONE);
                                             imgRefreshGProduct.setVisibility(View.VISIBLE);
                                             txtCountDown.setVisibility(View.GONE);
                                             llRequestGProduct.setVisibility(View.VISIBLE);
                                             txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                                             // Each timeout raises the shared timeout by one step
                                             // for every later request in the process. For
                                             // example, with 30 and a step of 10 the next request
                                             // waits 40. The check runs before the add, so the
                                             // value can end up past the maximum by less than one
                                             // step.
                                             if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                                 _Global.intGCM_Timeout += _Global.intGCM_UP;
                                             }
                                             reqLitecall = false;
                                         }
                                     }
                                 }
                             }
                         }
            );
            return true;
        } catch (Exception ex) {
            AppHelper.errWaitCsgaccount(ctx, this, ex.getMessage());
            reqLitecall = false;
            return false;
        }
    }

    public void onClickChange(View view) {
        RequestChangeSignupKey();
    }

    /**
     * Submits the edited signup key as the organization's new key. Three specific accounts are
     * routed to ChangeSignupKeyByDB instead. The return values follow RequestSignupKey, except
     * that the routed path returns false after its local request has already started.
     */
    private boolean RequestChangeSignupKey() {
        //set Layout Components by id
        llRequestGProduct1 = findViewById(R.id.llRequestGProduct1);
        gProdProgressBar1 = findViewById(R.id.progressWebConnect1);
        imgRefreshGProduct1 = findViewById(R.id.imageRefreshGProduct1);
        txtCountDown1 = findViewById(R.id.textCountDown1);
        txtErrorMsg1 = findViewById(R.id.textErrorMsg1);

        String key = CsgProviderHelper.getSecureKey();
        //Check Secure Key
        if (key.isEmpty()) return false;

        Bundle bun = new Bundle();
        strQuestForCuacc = _Global.getGID("request");
        if (reqLitecall) {
            Toast.makeText(this, "กำลัง Download", Toast.LENGTH_LONG).show();
            return false;
        }
        reqLitecall = true;
        // Trimmed, so surrounding spaces are never sent; an empty field is still sent as an empty
        // key.
        final String sSignupKey = editSignupkey.getText().toString().trim();

        //Set request Json
        JSONObject reqJson = new JSONObject();
        // Wraps the key as a JSON object. For example, ABC becomes {"s_signup_key":"ABC"}. A
        // JSONException returns while the busy flag is already set.
        try {
            reqJson.put("s_signup_key", sSignupKey);
        } catch (JSONException e) {
            return false;
        }
        final String signup_s_orgcode = reqJson.toString();

        gProdProgressBar1.setVisibility(View.VISIBLE);
        txtCountDown1.setText(String.valueOf(_Global.intGCM_Timeout).trim());
        txtErrorMsg1.setVisibility(View.VISIBLE);
        txtErrorMsg1.setText("Change...");
        imgRefreshGProduct1.setVisibility(View.GONE);
        llRequestGProduct1.setVisibility(View.VISIBLE);

        final String email = _Global.getUserEmail();
        // These accounts skip the provider call. The busy flag and the status panel are already
        // set up, and ChangeSignupKeyByDB relies on both.
        if (email.equalsIgnoreCase("first.user@mail.example") || email.equalsIgnoreCase("second.user@mail.example")
                || email.equalsIgnoreCase("trial.account@mail.example")
        ) {
            ChangeSignupKeyByDB();
            return false;
        }

        final String strQuest = _Global.getGID("request");
        // The key is sent twice: once inside the JSON upload field and once as a plain
        // s_signup_key field.
        bun.putString("_plain_app_upload_field", signup_s_orgcode);
        bun.putString("package_name", _Global.getPackageName());
        bun.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
        bun.putString("s_quest_num", strQuest);
        bun.putString("s_priority", "000");
        bun.putString("s_cuacc", _Global.getUserEmail());
        bun.putString("s_orgcode", _Global.getOrgCode());
        bun.putString("s_signup_key", sSignupKey);

        Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "CHANGE_SIGN_UP_KEY");
        try {
            Bundle bundle = getContentResolver().call(uri, "CHANGE_SIGN_UP_KEY", key, bun);
            if (bundle == null) {
                gProdProgressBar1.setVisibility(View.GONE);
                imgRefreshGProduct1.setVisibility(View.VISIBLE);
                txtErrorMsg1.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                reqLitecall = false;
                return true;
            }
            final long lStartTimeLoop = System.currentTimeMillis();
            final Handler handler;

            handler = new Handler(Looper.getMainLooper());
            // The change result is polled with only the request id. The lookup polls also send the
            // user email.
            handler.post(new Runnable() {
                             @Override
                             public void run() {
                                 if (!reqLitecall) return;
                                 String secure_key = CsgProviderHelper.getSecureKey();
                                 Bundle bundle_key = new Bundle();
                                 bundle_key.putString("s_quest_num", strQuest);
                                 //Get Contract Url
                                 Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "GET_CHANGE_SIGN_UP_KEY_RESULT");
                                 //set Contract Bundle
                                 Bundle bundle = getContentResolver().call(uri, "GET_CHANGE_SIGN_UP_KEY_RESULT", secure_key, bundle_key);
                                 // Any server message in sResult is shown before the codes are
                                 // checked. Codes 127 and 126 and pending polls leave that message
                                 // in place; code 8 and the timeout replace it. TextView shows a
                                 // null sResult as empty text.
                                 if (bundle != null) {
                                     String sResult = bundle.getString("sResult");
                                     if (sResult != null) {
                                         if (!sResult.isEmpty())
                                             txtErrorMsg1.setText(sResult);
                                     }
                                     txtErrorMsg1.setText(sResult);
                                 }
                                 if (bundle == null) {
                                     gProdProgressBar1.setVisibility(View.GONE);
                                     imgRefreshGProduct1.setVisibility(View.VISIBLE);
                                     txtErrorMsg1.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                                     reqLitecall = false;
                                     return;
                                 } else {
                                     if (bundle.getInt("iResult") == 8) {
                                         Toast.makeText(getApplicationContext(), "Lookup Change Signup not found...", Toast.LENGTH_LONG).show();
                                         gProdProgressBar1.setVisibility(View.GONE);
                                         txtCountDown1.setVisibility(View.GONE);
                                         imgRefreshGProduct1.setVisibility(View.VISIBLE);
                                         llRequestGProduct1.setVisibility(View.VISIBLE);
                                         txtErrorMsg1.setText(getResources().getString(R.string.respond_tablenotfound));
                                         reqLitecall = false;
                                     } else if (bundle.getInt("iResult") == 127) {
                                         gProdProgressBar1.setVisibility(View.GONE);
                                         txtCountDown1.setVisibility(View.GONE);
                                         imgRefreshGProduct1.setVisibility(View.VISIBLE);
                                         llRequestGProduct1.setVisibility(View.VISIBLE);
                                         reqLitecall = false;
                                         return;
                                     } else if (bundle.getInt("iResult") == 126) {
                                         isOnline = true;
                                         reqLitecall = false;
                                         gProdProgressBar1.setVisibility(View.GONE);
                                         imgRefreshGProduct1.setVisibility(View.GONE);
                                         llRequestGProduct1.setVisibility(View.VISIBLE);
                                         txtCountDown1.setVisibility(View.GONE);

                                         //Update Signup Key to dbCookies
                                         dbCookies cookies = new dbCookies(getApplicationContext());
                                         cookies.setString("s_signup_key", sSignupKey);
                                         cookies.close();

                                         return;
                                     } else if (System.currentTimeMillis() - lStartTimeLoop < 15000) {
                                         handler.postDelayed(this, 1000);
                                         int iCountDown = (int) (15 - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));

                                         txtCountDown1.setText(String.valueOf(iCountDown).trim());
                                         txtCountDown1.setVisibility(View.VISIBLE);
                                         return;
                                     } else {
                                         gProdProgressBar1.setVisibility(View.GONE);
                                         imgRefreshGProduct1.setVisibility(View.VISIBLE);
                                         txtCountDown1.setVisibility(View.GONE);
                                         llRequestGProduct1.setVisibility(View.VISIBLE);
                                         txtErrorMsg1.setText(getResources().getString(R.string.respond_timeout));
                                         // A timeout here still raises the shared timeout, even
                                         // though this poll uses the fixed 15 seconds; the raise
                                         // affects the flows that read the shared value.
                                         if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                             _Global.intGCM_Timeout += _Global.intGCM_UP;
                                         }
                                         reqLitecall = false;
                                     }
                                 }
                             }
                         }
            );

            return true;
        } catch (Exception ex) {
            AppHelper.errWaitCsgaccount(ctx, this, ex.getMessage());
            reqLitecall = false;
            return false;
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menu) {
        switch (menu.getItemId()) {
            // The up arrow in the action bar behaves like the back button.
            case android.R.id.home:

                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(menu);
        }
    }

    public void onClickUpdate(View view) {
        // The Update button runs the same change request as the Change button and the focus-loss
        // trigger.
        RequestChangeSignupKey();
    }


    public void onClickRegister(View view) {
        Intent intent = new Intent(getApplicationContext(), ProjectCompListActivity.class);
        startActivity(intent);
    }

    public void onClickBackup(View view) {
        Intent intent = new Intent(getApplicationContext(), ExportXls.class);
        startActivity(intent);
    }

    public void onClickRegOrg(View view) {
        Intent intent = new Intent(getApplicationContext(), OrgListActivity.class);
        startActivity(intent);
    }

    public void onClickRecruit(View view) {
        // Argument 1 opens the accountant list once the recruit check succeeds, and 2 opens the
        // young-register list.
        RequestValidRecruit(1);

    }

    public void onClickRegisterCuacc(View view) {
        Intent intent = new Intent(getApplicationContext(), RegisterCuaccListActivity.class);
        startActivity(intent);
    }

    public void onClickRegisterOrg(View view) {
        Intent intent = new Intent(getApplicationContext(), RegisterOrgListActivity.class);
        startActivity(intent);
    }

    public void onclickEditSignup(View view) {
        // Enables the key field and moves focus into it. Leaving the field afterwards triggers a
        // change request.
        EditText editOrgcode = (EditText) findViewById(R.id.editSignupKey);
        editOrgcode.setEnabled(true);
        editOrgcode.requestFocus();
    }

    public void onClickYungSmart(View view) {
        RequestValidRecruit(2);
    }


    //Set Default
    private void setDefault() {
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * Runs the generic lookup with the recruit-check function. On success it reads target_orgcode
     * and opens the list screen chosen by iRecruit. When a target organization exists, it first
     * records an accepted recruit and an organization role locally. Return values follow
     * RequestSignupKey.
     */
    private boolean RequestValidRecruit(final int iRecruit) {
        //set Layout Components by id
        llRequestGProduct = findViewById(R.id.llRequestGProduct);
        gProdProgressBar = findViewById(R.id.progressWebConnect);
        imgRefreshGProduct = findViewById(R.id.imageRefreshGProduct);
        txtCountDown = findViewById(R.id.textCountDown);
        txtErrorMsg = (TextView) findViewById(R.id.textErrorMsg);

        String key = CsgProviderHelper.getSecureKey();
        //Check Secure Key
        if (key.isEmpty()) return false;

        Bundle bun = new Bundle();
        strQuestForCuacc = _Global.getGID("request");
        if (reqLitecall) {
            Toast.makeText(this, "กำลัง Download", Toast.LENGTH_LONG).show();
            return false;
        }
        reqLitecall = true;

        // Uses the same status panel as the lookup flow, so the two flows cannot show separate
        // progress at once, and the busy flag allows only one to run.
        gProdProgressBar.setVisibility(View.VISIBLE);
        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
        txtErrorMsg.setVisibility(View.VISIBLE);
        txtErrorMsg.setText("Please wait...");
        imgRefreshGProduct.setVisibility(View.GONE);
        llRequestGProduct.setVisibility(View.VISIBLE);

        final String strQuest = _Global.getGID("request");
        bun.putString("package_name", _Global.getPackageName());
        bun.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
        bun.putString("s_quest_num", strQuest);
        bun.putString("s_priority", "000");
        bun.putString("s_cuacc", _Global.getUserEmail());
        bun.putString("s_orgcode", _Global.getOrgCode());

        bun.putString("s_function", "s_check_has_recruit");


        Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
        try {
            Bundle bundle = getContentResolver().call(uri, "REQ_LOOKUP_LITE_CALL", key, bun);
            if (bundle == null) {
                gProdProgressBar.setVisibility(View.GONE);
                imgRefreshGProduct.setVisibility(View.VISIBLE);
                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                reqLitecall = false;
                return true;
            }
            final long lStartTimeLoop = System.currentTimeMillis();
            final Handler handler;
            handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                             @Override
                             public void run() {
                                 if (!reqLitecall) return;
                                 String secure_key = CsgProviderHelper.getSecureKey();
                                 Bundle bundle_key = new Bundle();
                                 bundle_key.putString("s_quest_num", strQuest);
                                 bundle_key.putString("s_cuacc", _Global.getUserEmail());
                                 //Get Contract Url
                                 Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
                                 //set Contract Bundle
                                 Bundle bundle = getContentResolver().call(uri, "REQ_LOOKUP_LITE_RESULT", secure_key, bundle_key);
                                 if (bundle == null) {
                                     gProdProgressBar.setVisibility(View.GONE);
                                     imgRefreshGProduct.setVisibility(View.VISIBLE);
                                     txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                                     reqLitecall = false;
                                     return;
                                 } else {
                                     // The codes 8, 0 and -3 are handled the same way as in the
                                     // signup-key lookup; only the handling of the parsed data
                                     // differs.
                                     if (bundle.getInt("iResult") == 8) {
                                         Toast.makeText(getApplicationContext(), "Lookup Signup not found...", Toast.LENGTH_LONG).show();
                                         gProdProgressBar.setVisibility(View.GONE);
                                         txtCountDown.setVisibility(View.GONE);
                                         imgRefreshGProduct.setVisibility(View.VISIBLE);
                                         llRequestGProduct.setVisibility(View.VISIBLE);
                                         txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));
                                         reqLitecall = false;

                                     } else if (bundle.getInt("iResult") == 0) {
                                         isOnline = true;
                                         reqLitecall = false;
                                         gProdProgressBar.setVisibility(View.GONE);
                                         imgRefreshGProduct.setVisibility(View.VISIBLE);
                                         llRequestGProduct.setVisibility(View.VISIBLE);
                                         txtCountDown.setVisibility(View.GONE);
                                         txtErrorMsg.setText(getResources().getString(R.string.respond_ok));

                                         String sJAData = bundle.getString("ja_list_data");
                                         if (sJAData == null) {
                                             txtCountDown.setVisibility(View.GONE);
                                             llRequestGProduct.setVisibility(View.VISIBLE);
                                             txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                                             reqLitecall = false;
                                             return;
                                         }
                                         if (sJAData.equalsIgnoreCase("[]")) {
                                             gProdProgressBar.setVisibility(View.GONE);
                                             llRequestGProduct.setVisibility(View.VISIBLE);
                                             txtCountDown.setVisibility(View.GONE);
                                             txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                             reqLitecall = false;
                                             return;
                                         }
                                         ContentValues contentValues = new ContentValues();
                                         try {
                                             JSONArray jsonArray = new JSONArray(sJAData);
                                             JSONObject jsonObjectData = jsonArray.getJSONObject(0);
                                             if (jsonArray.length() > 0) {
                                                 JSONObject jsonObject = (JSONObject) jsonObjectData.get("_plain_app_upload_field");
                                                 contentValues = new CsgProviderHelper().toContentValues(jsonObject);
                                                 // Recruiting organization from the server; empty when none
                                                 String s_orgcode = contentValues.getAsString("target_orgcode");
                                                 // An empty target_orgcode means no recruiting
                                                 // organization, so the list screen opens directly. A
                                                 // missing key makes getAsString return null, which
                                                 // is treated the same way.
                                                 if (s_orgcode == null || s_orgcode.isEmpty()) {
                                                     if (iRecruit == 1) {
                                                         Intent intent = new Intent(getApplicationContext(), AccountantListActivity.class);
                                                         startActivity(intent);
                                                     } else if (iRecruit == 2) {
                                                         Intent intent = new Intent(getApplicationContext(), RegisterYoungListActivity.class);
                                                         startActivity(intent);
                                                     }
                                                 } else {
                                                     dbRecruit dbRec = new dbRecruit(getApplicationContext());
                                                     // The recruit row is stored with an empty message
                                                     // and accepted statuses. The role row links the
                                                     // current organization and user to the target
                                                     // organization as an active accounting firm.
                                                     ContentValues c_v = new ContentValues();
                                                     c_v.put("s_recruit_msg", "");
                                                     dbUserRole dbrole = new dbUserRole(ctx);
                                                     ContentValues mValues = new ContentValues();
                                                     mValues.put("s_orgcode", _Global.getOrgCode());
                                                     mValues.put("s_cuacc", _Global.getUserEmail());
                                                     mValues.put("s_org_role_org", s_orgcode);
                                                     mValues.put("s_org_role_role", "accounting firm");
                                                     mValues.put("s_org_role_status", "active");
                                                     c_v.put("s_recruit_status", "admin_accept");
                                                     c_v.put("s_recruit_status_server", "accept");
                                                     // The recruit is stored without upload. The role is
                                                     // updated only when the insert returns a positive
                                                     // row id, but the list screen opens either way.
                                                     long lResult = dbRec.InsertRecruitNoUpload(s_orgcode, c_v);
                                                     if (lResult > 0) {
                                                         //Add User Role
                                                         dbrole.UpdateOrgRole(s_orgcode, _Global.getOrgCode(), mValues);
                                                     }
                                                     if (iRecruit == 1) {
                                                         Intent intent = new Intent(getApplicationContext(), AccountantListActivity.class);
                                                         startActivity(intent);
                                                     } else if (iRecruit == 2) {
                                                         Intent intent = new Intent(getApplicationContext(), RegisterYoungListActivity.class);
                                                         startActivity(intent);
                                                     }
                                                 }
                                             }
                                         } catch (JSONException e) {
                                             e.printStackTrace();
                                         }
                                         // By this point the list screen has already been started
                                         // on success. On a parse failure the method returns with
                                         // the panel still showing the OK text.
                                         if (contentValues.size() == 0) return;

                                         llRequestGProduct.setVisibility(View.GONE);
                                     } else if (bundle.getInt("iResult") == -3) {
                                         if (System.currentTimeMillis() - lStartTimeLoop < (_Global.intGCM_Timeout * 1000)) {
                                             handler.postDelayed(this, 1000);
                                             int iCountDown = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));

                                             txtCountDown.setText(String.valueOf(iCountDown).trim());
                                             txtCountDown.setVisibility(View.VISIBLE);
                                             return;
                                         } else {
                                             gProdProgressBar.setVisibility(View.GONE);
                                             imgRefreshGProduct.setVisibility(View.VISIBLE);
                                             txtCountDown.setVisibility(View.GONE);
                                             llRequestGProduct.setVisibility(View.VISIBLE);
                                             txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                                             if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                                 _Global.intGCM_Timeout += _Global.intGCM_UP;
                                             }
                                             reqLitecall = false;
                                         }
                                     }
                                 }
                             }
                         }
            );
            return true;
        } catch (Exception ex) {
            AppHelper.errWaitCsgaccount(ctx, this, ex.getMessage());
            reqLitecall = false;
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag makes any poll still queued on the main looper return on its next run,
        // instead of touching this activity's views again.
        reqLitecall = false;
    }

    /**
     * Queues the key change in a local request table instead of calling the change method
     * directly. It then polls the downloading-data result for the same request id. Call it only
     * from RequestChangeSignupKey, which has already set the busy flag and looked up the change
     * status views.
     */
    private void ChangeSignupKeyByDB() {
        final String strQuest = _Global.getGID("request");
        // Reads the key field again with the same trimming, so it matches the key the caller
        // validated.
        final String sSignupKey = editSignupkey.getText().toString().trim();
        ContentValues contentValues = new ContentValues();
        contentValues.put("s_function", "CHANGE_SIGN_UP_KEY");
        contentValues.put("s_cuacc", _Global.getUserEmail());
        contentValues.put("s_orgcode", _Global.getOrgCode());
        contentValues.put("s_signup_key", sSignupKey);

        //Insert dbCsgCuacc and to upload
        dbCsgCuacc dbCsg = new dbCsgCuacc(this);
        //Delete last CHANGE_SIGN_UP_KEY request
        dbCsg.deleteByFunction("CHANGE_SIGN_UP_KEY");
        Bundle insertret = dbCsg.ReqData(strQuest, contentValues);
        dbCsg.close();
        // A non-zero insert result ends the request. Two known messages are replaced by retry
        // texts, another non-null message is shown as is, and a null message gets its own fallback
        // text.
        if (insertret.getInt("iResult") != 0) {
            String sResult = insertret.getString("sResult");
            if (sResult == null)
                sResult = "กรุณาลองใหม่อีกครั้ง2";
            if (sResult.equalsIgnoreCase("Can not insert")) {
                txtErrorMsg1.setText("กรุณาลองใหม่อีกครั้ง");
            } else if (sResult.equalsIgnoreCase("Can not post")) {
                txtErrorMsg1.setText("กรุณาลองใหม่อีกครั้ง1");
            } else {
                txtErrorMsg1.setText(sResult);
            }
            reqLitecall = false;
            txtCountDown1.setVisibility(View.GONE);
            gProdProgressBar1.setVisibility(View.GONE);
        } else {
            final long lStartTimeLoop = System.currentTimeMillis();
            final Handler handler;

            handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                             @Override
                             public void run() {
                                 if (!reqLitecall) return;
                                 String secure_key = CsgProviderHelper.getSecureKey();
                                 Bundle bundle_key = new Bundle();
                                 bundle_key.putString("s_quest_num", strQuest);
                                 bundle_key.putString("s_cuacc", _Global.getUserEmail());
                                 // This poll also sends the organization code, because the
                                 // downloading-data method is asked about this organization's
                                 // request.
                                 bundle_key.putString("s_orgcode", _Global.getOrgCode());
                                 //Get Contract Url
                                 Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "GET_DOWNLOADING_DATA");
                                 //set Contract Bundle
                                 Bundle bundle = getContentResolver().call(uri, "GET_DOWNLOADING_DATA", secure_key, bundle_key);

                                 if (bundle == null) {
                                     txtErrorMsg1.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                                     gProdProgressBar1.setVisibility(View.GONE);
                                     reqLitecall = false;
                                     return;
                                 } else {
                                     // On code 0 the busy flag is cleared first. A missing or
                                     // empty data string, or a parse failure, therefore ends the
                                     // request without starting a new poll.
                                     if (bundle.getInt("iResult") == 0) {
                                         reqLitecall = false;
                                         gProdProgressBar1.setVisibility(View.GONE);
                                         String sJAData = bundle.getString("ja_list_data");

                                         if (sJAData == null) {
                                             txtErrorMsg1.setText("No data");
                                             return;
                                         } else if (sJAData.equalsIgnoreCase("[]")) {
                                             txtErrorMsg1.setText("[]");
                                             return;
                                         }

                                         try {
                                             JSONArray jsonArrayData = new JSONArray(sJAData);

                                             JSONObject jsonObject = jsonArrayData.getJSONObject(0);
                                             // getString throws when status or err_msg is missing.
                                             // That lands in the catch, which leaves the status
                                             // text unchanged.
                                             String status = jsonObject.getString("status");
                                             String errmsg = jsonObject.getString("err_msg");
                                             // Status 1 means the change took effect. The typed
                                             // key is saved to the cookie store and "Change OK" is
                                             // shown; any other status shows the server's err_msg.
                                             if (status.equalsIgnoreCase("1")) {
                                                 isOnline = true;
                                                 reqLitecall = false;
                                                 gProdProgressBar1.setVisibility(View.GONE);
                                                 imgRefreshGProduct1.setVisibility(View.GONE);
                                                 llRequestGProduct1.setVisibility(View.VISIBLE);
                                                 txtCountDown1.setVisibility(View.GONE);

                                                 //Update Signup Key to dbCookies
                                                 dbCookies cookies = new dbCookies(getApplicationContext());
                                                 cookies.setString("s_signup_key", sSignupKey);
                                                 cookies.close();
                                                 txtErrorMsg1.setText("Change OK");
                                                 reqLitecall = false;
                                             } else {
                                                 txtErrorMsg1.setText(errmsg);
                                                 gProdProgressBar1.setVisibility(View.GONE);
                                                 reqLitecall = false;
                                             }

                                         } catch (JSONException e) {
                                             e.printStackTrace();
                                         }
                                     } else {
                                         int res = bundle.getInt("iResult");
                                         // Codes 128, 4, 118 and 117 end the request silently,
                                         // with the spinner hidden and the status text unchanged.
                                         if (res == 128) {
                                             reqLitecall = false;
                                             gProdProgressBar1.setVisibility(View.GONE);
                                         } else if (res == 4) {
                                             reqLitecall = false;
                                             gProdProgressBar1.setVisibility(View.GONE);
                                         } else if (res == 118) {
                                             reqLitecall = false;
                                             gProdProgressBar1.setVisibility(View.GONE);
                                         } else if (res == 117) {
                                             reqLitecall = false;
                                             gProdProgressBar1.setVisibility(View.GONE);
                                         } else if (System.currentTimeMillis() - lStartTimeLoop < (_Global.intGCM_Timeout * 1000)) {
                                             handler.postDelayed(this, 1000);
                                             int iCountDown = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));

                                             txtCountDown1.setText(String.valueOf(iCountDown).trim());
                                             txtCountDown1.setVisibility(View.VISIBLE);
                                             return;
                                         } else {
                                             txtErrorMsg1.setText(getResources().getString(R.string.respond_timeout));
                                             reqLitecall = false;
                                             gProdProgressBar1.setVisibility(View.GONE);
                                         }
                                     }
                                 }
                             }
                         }
            );
        }
    }

    /**
     * Adapter that binds a list of registration entries to list rows. Each row's button opens
     * either the organization or the project registration screen for that entry.
     */
    public class MyAdapter extends BaseAdapter {
        private Context context_;


        private ArrayList<modelRegister> items;

        public MyAdapter(Context context_,
                         ArrayList<modelRegister> items) {
            this.context_ = context_;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the row id, so ids are stable only while the list order
            // stays the same.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewgroup) {
            // Recycled rows are reused as they are. The child views are looked up again on every
            // bind, so each bind reads the current row's views.
            if (view == null) // if it's not recycled, initialize some
            {
                LayoutInflater inflater = ((LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
                view = inflater.inflate(R.layout.lv_register_list, null);

            }


            TextView txtTarget = (TextView) view.findViewById(R.id.txtTarget);
            TextView txtName = (TextView) view.findViewById(R.id.txtName);
            Button btUnRegister = (Button) view.findViewById(R.id.btUnRegister);


            final modelRegister item = items.get(i); // get current position in list
            final String sTargetCode = item.getsTargetOrg();
            final String sName = item.getsName();
            final boolean isOrg = item.isOrg();
            txtTarget.setText(sTargetCode);
            txtName.setText(sName);
            // A new listener is attached on every bind and captures this row's values, so a
            // recycled row opens the entry it currently shows.
            btUnRegister.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Organization entries pass the name as target_orgcode_name. Project entries
                    // pass it as s_project_name, and both pass the target code.
                    if (isOrg) {
                        Intent mIntent = new Intent(ctx, RegisterOrgActivity.class);
                        mIntent.putExtra("target_orgcode", sTargetCode);
                        mIntent.putExtra("target_orgcode_name", sName);
                        startActivity(mIntent);
                    } else {
                        Intent mIntent = new Intent(ctx, RegisterProjectActivity.class);
                        mIntent.putExtra("target_orgcode", sTargetCode);
                        mIntent.putExtra("s_project_name", sName);
                        startActivity(mIntent);
                    }
                }
            });

            return view;

        }
    }

}
