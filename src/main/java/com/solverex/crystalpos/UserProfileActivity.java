/*
 * Runs the user-profile screen: it fills a form from the stored profile row of the signed-in
 * account, lets the user verify a contact ID, set a photo and a drawn signature, and saves
 * everything back to the local profile and image tables. Labels come from a translation table,
 * with built-in defaults when rows are missing. Contact-ID lookups and sign-up requests follow the
 * same pattern: one request goes to an external content provider, then a Runnable on the main
 * looper polls for the answer until a result or the timeout in _Global.intGCM_Timeout.
 * Verification links the lookup and the save check through isVerify, arrVerifyID and the
 * reqLitecall guard, while img, sPic and boolChangeImg decide which photo is saved. onCreate runs
 * getTranslateFromDb, then loadUserFromDB, then Setup, because Setup selects spinner items from
 * values that loadUserFromDB reads.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;

public class UserProfileActivity extends AppCompatActivity {

    int iSpnSelectedItem = 0;
    Handler handlerCompany = new Handler();
    /**
     * Organisation code read from the profile row and written back unchanged by SaveTransaction;
     * no control on this screen changes it.
     */
    String sSelectOrgCode;
    /**
     * Position text. loadUserFromDB loads it, the position spinner's listener updates it, and
     * SaveTransaction stores it.
     */
    String sSelectPosition;
    /**
     * Language entry such as "en-English". It is loaded from the profile row, changed by the
     * language spinner, and saved as the s_language column.
     */
    String sSelectLanguage;
    /**
     * Progress bar, refresh icon, countdown and message views that show the state of a contact-ID
     * lookup.
     */
    ProgressBar gProdProgressBar;
    ImageView imgRefreshContactID;
    LinearLayout llRequestContactID;
    TextView txtCountDown, txtErrorMsg;

    int iCurrentSelection;
    /**
     * Last position seen by the position spinner, so its listener can tell a real change from a
     * repeated callback.
     */
    int iCurrentSelection2;
    /**
     * Last position seen by the language spinner, used the same way as iCurrentSelection2.
     */
    int iCurrentSelection3;
    int iCurrentSelection4;
    int iCurrentSelection5;
    int iCurrentSelection6;
    int iCurrentSelection7;

    /**
     * Assigned only when the signature dialog is built, so it is null until paintZen has run once.
     */
    private PaintView paintView;

    /**
     * Signature as JPEG bytes. It is decoded from the base64 column user_line_zen on load,
     * replaced when the signature dialog is confirmed, and base64-encoded again on save.
     */
    byte[] imgZen = null;

    /**
     * True when a profile row exists for the account. The contact ID is then locked, and
     * CheckValidEditText keeps the stored verification.
     */
    boolean isEdit = false;
    /**
     * Result of the latest verification. It is cleared when a lookup starts and set by a
     * successful lookup or by loading an existing profile.
     */
    boolean isVerify = false;
    /**
     * Contact IDs verified during this screen, compared case-insensitively. An ID is added only
     * after a successful lookup that did not already find it in the list, so each ID appears once.
     */
    ArrayList<String> arrVerifyID = new ArrayList<>();
    /**
     * Trimmed contact ID of the current lookup. The response must echo the same ID, ignoring case,
     * before it is accepted.
     */
    String strContactIDForSearch;
    String strToday;
    /**
     * Request number of the current lookup. The refresh icon reuses it across retries, and
     * onClickVerify sets it to null so that RequestContactID makes a new one.
     */
    String strQuestForComContactID = null;
    /**
     * Guard that allows one contact-ID lookup at a time. It is set just before the provider call
     * and cleared when the lookup finishes, fails or times out.
     */
    boolean reqLitecall = false;
    boolean searchStatus = false;

    EditText edit_conID;
    ImageView UserImage;
    /**
     * New photo as JPEG bytes, taken from the image view after a capture, pick or remove.
     * SaveTransaction uses it only when boolChangeImg is true.
     */
    byte[] img = null;
    /**
     * Base64 text of the stored photo, fetched from the image table by its key. It is saved as is
     * while the photo is unchanged.
     */
    String sPic = null;
    /**
     * Stored photo decoded for display; when it is null the default person drawable is shown.
     */
    byte[] outImage = null;
    /**
     * Set once the user takes, picks or removes a photo, switching SaveTransaction from sPic to
     * img.
     */
    boolean boolChangeImg = false;
    /**
     * Remembers which action asked for storage permission, false for camera and true for gallery,
     * so onRequestPermissionsResult can resume the right one.
     */
    boolean boolCemareOrGallery = false;

    /**
     * Request codes for startActivityForResult; onActivityResult chooses its branch by them, so
     * they must stay distinct.
     */
    int CAMERA_CAPTURE = 0;
    int SELECT_FILE = 1;
    int CROPED_IMAGE_OK = 3;
    int REQ_CODE_PICK_IMAGE = 4;

    /**
     * Image-table key of the stored photo. SaveTransaction falls back to it when saving the image
     * returns no key and the photo was not changed.
     */
    String sMainImageEdit;
    Context ctx;

    /**
     * Name of the scratch file in the external storage root that getTempFile creates and the
     * thumbnail code reads.
     */
    private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";
    /**
     * Output URI for a gallery pick, and the URI of a camera capture. Being static, it is shared
     * by all instances and kept while the process lives.
     */
    private static Uri fileUri;
    /**
     * Default label per view-id name. getTranslateFromDb passes the matching entry to genView.
     */
    ContentValues cvText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // CsgProviderHelper.getDefaultUser runs before the layout is set, ahead of every other
        // setup step.
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_userprofile);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        ctx = this;

        // Translation must come after setContentView, because it looks views up by resource id in
        // the decor view.
        getTranslateFromDb();

        UserImage = (ImageView) findViewById(R.id.UserImage);
        // loadUserFromDB fills sSelectPosition and sSelectLanguage, which Setup reads next, so
        // this order must hold. It also finds the contact field itself, before edit_conID is
        // assigned below.
        loadUserFromDB();
        Setup();
        gProdProgressBar = (ProgressBar) findViewById(R.id.progressWebConnect);
        imgRefreshContactID = (ImageView) findViewById(R.id.imageRefreshContactID);
        llRequestContactID = (LinearLayout) findViewById(R.id.llRequestContactID);
        txtCountDown = (TextView) findViewById(R.id.textCountDown);
        txtErrorMsg = (TextView) findViewById(R.id.textErrorMsg);

        // The refresh icon retries a lookup with the request number already in
        // strQuestForComContactID. Unlike onClickVerify, it does not reset that number or check
        // for an empty ID.
        imgRefreshContactID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reqLitecall){
                    return;
                }
                strContactIDForSearch = edit_conID.getText().toString().trim();

                gProdProgressBar.setVisibility(View.VISIBLE);
                // The countdown starts at the full timeout in seconds; the polling loop in
                // RequestContactID counts it down.
                txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                txtCountDown.setVisibility(View.VISIBLE);
                txtErrorMsg.setVisibility(View.VISIBLE);
                txtErrorMsg.setText("Searching..."+strContactIDForSearch);
                imgRefreshContactID.setVisibility(View.GONE);

                RequestContactID();
            }
        });

        edit_conID = (EditText) findViewById(R.id.edit_contact);
        edit_conID.addTextChangedListener(new TextWatcher_Code(edit_conID, 128, false));
        setEditText();

        // The role text comes from the cookie store key s_user_role_role, with an empty default,
        // and the store is closed right after the read.
        TextView txtMyRole = (TextView) findViewById(R.id.txtMyRole);
        dbCookies cook = new dbCookies(this);
        txtMyRole.setText(cook.getString("s_user_role_role",""));
        cook.close();
    }

    /**
     * Keys must equal the s_translate_item_r_id values in the translation table, or
     * cvText.getAsString passes null to genView. The 18 entries here match the row count that
     * getTranslateFromDb expects.
     */
    private void setCvTextDefault(){
        cvText = new ContentValues();
        cvText.put("editInRegisterPosition","สถานที่ตั้งเครื่อง");
        cvText.put("editInRegisterSerail","หมายเลขเครื่องออกใบกำกับอย่างย่อ");
        cvText.put("editInPayPerMont","เป้ายอดขายต่อเดือน");
        cvText.put("editInMonPerMont","วงเงินค่าใช้จ่ายต่อเดือน");
        cvText.put("editInCusTaxId","เลขบัตรประชาชน");
        cvText.put("edit_IDcontact","รหัสผู้ติดต่อ");
        cvText.put("editInDisplayname","ชื่อ");
        cvText.put("editInPhone","เบอร์มือถือ");
        cvText.put("txtWorkAt","ทำงานที่");
        cvText.put("textMyRole","หน้าที่");
        cvText.put("txtPosition","ตำแหน่ง");
        cvText.put("txtLanguage","ภาษาที่ใช้");
        cvText.put("txtEncrypt","รหัสลับส่วนบุคคล");
        cvText.put("txtRegisterCompany","สมัครเข้าร่วมงาน");
        cvText.put("txtSignUpKeyCom","Signup key");
        cvText.put("txtRegisterOrg","เปิดกิจการใหม่");
        cvText.put("btVerify","Verify");
        cvText.put("btSign","ลายเซ็น");
    }
    /**
     * Loads this activity's translation rows in the user's language and applies each one to its
     * view through genView. When the table has no rows, or fewer than 18, the texts are generated
     * again and the rows reloaded before use. The defaults from setCvTextDefault travel with each
     * row as a fallback label.
     */
    private void getTranslateFromDb(){
        setCvTextDefault();
        dbUserProfile dbUserProfile = new dbUserProfile(this);
        String getMyLanguage = dbUserProfile.getMyLanguage();
        dbTranslate dbTranslate = new dbTranslate(this);
        Cursor cursor = dbTranslate.getAllItemFromActivity("USER_PROFILE_ACTIVITY",getMyLanguage);
        if (cursor != null){
            // The cursor must be on its first row before the loop reads columns; each pass then
            // moves it with moveToNext.
            cursor.moveToFirst();
            int countTran = cursor.getCount();
            if (countTran > 0){
                // 18 is the number of default labels. For example, 12 rows means some are missing,
                // so the rows are generated again and the count is read again from the new cursor.
                if (countTran < 18){
                    // fewer rows than expected: regenerate the texts and reload
                    dbTranslate.genTextUserProfile(null);
                    dbTranslate.genEmptyTextUserProfile(getMyLanguage);
                    cursor.close();
                    cursor = dbTranslate.getAllItemFromActivity("USER_PROFILE_ACTIVITY",getMyLanguage);
                    cursor.moveToFirst();
                    countTran = cursor.getCount();
                }
                for (int i=0; i < countTran ; i++){
                    String s_translate_item_r_id  = cursor.getString(cursor.getColumnIndex("s_translate_item_r_id"));
                    String s_translate_item_text  = cursor.getString(cursor.getColumnIndex("s_translate_item_text"));
                    String s_translate_item_type  = cursor.getString(cursor.getColumnIndex("s_translate_item_type"));
                    // getIdentifier returns 0 for a name with no matching id, so rows for views
                    // not in this layout are skipped.
                    int id = getResources().getIdentifier(s_translate_item_r_id, "id",getPackageName());
                    if (id > 0){
                        dbTranslate.genView(this,getWindow().getDecorView(),id,s_translate_item_text,s_translate_item_type,s_translate_item_r_id,getMyLanguage,"USER_PROFILE_ACTIVITY",cvText.getAsString(s_translate_item_r_id));
                    }
                    cursor.moveToNext();
                }
            }else {
                // No rows at all: generate the texts and the empty entries for the user's
                // language, then read them back.
                dbTranslate.genTextUserProfile(null);
                dbTranslate.genEmptyTextUserProfile(getMyLanguage);
                cursor.close();
                cursor = dbTranslate.getAllItemFromActivity("USER_PROFILE_ACTIVITY",getMyLanguage);
                if (cursor != null){
                    cursor.moveToFirst();
                    countTran = cursor.getCount();
                    for (int i=0; i < countTran ; i++){
                        String s_translate_item_r_id  = cursor.getString(cursor.getColumnIndex("s_translate_item_r_id"));
                        String s_translate_item_text  = cursor.getString(cursor.getColumnIndex("s_translate_item_text"));
                        String s_translate_item_type  = cursor.getString(cursor.getColumnIndex("s_translate_item_type"));
                        int id = getResources().getIdentifier(s_translate_item_r_id, "id",getPackageName());
                        if (id > 0){
                            dbTranslate.genView(this,getWindow().getDecorView(),id,s_translate_item_text,s_translate_item_type,s_translate_item_r_id,getMyLanguage,"USER_PROFILE_ACTIVITY",cvText.getAsString(s_translate_item_r_id));
                        }
                        cursor.moveToNext();
                    }
                }
            }
            // Closes whichever cursor is current, including the one made by a reload.
            cursor.close();
        }
        dbTranslate.close();
    }

    private void setEditText() {

        EditText edit_displayname = (EditText) findViewById(R.id.edit_displayname);
        edit_displayname.addTextChangedListener(new ValidateFirstChar(edit_displayname, 255));

    }

    /**
     * Layout click handler for the verify button. An empty ID does nothing. Otherwise the request
     * number is reset, so each tap submits a new request, and the lookup panel is shown before
     * RequestContactID starts.
     */
    public void onClickVerify(View view) {
        strContactIDForSearch = edit_conID.getText().toString().trim();
        if (!strContactIDForSearch.isEmpty()) {
            if (reqLitecall){
                return;
            }

            gProdProgressBar.setVisibility(View.VISIBLE);
            txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
            txtCountDown.setVisibility(View.VISIBLE);
            txtErrorMsg.setVisibility(View.VISIBLE);
            txtErrorMsg.setText("Searching..."+strContactIDForSearch);
            imgRefreshContactID.setVisibility(View.GONE);

            strQuestForComContactID = null;
            llRequestContactID.setVisibility(View.VISIBLE);
            RequestContactID();
        }
    }

    /**
     * Looks up strContactIDForSearch in two steps through content-provider calls.
     * REQ_LOOKUP_LITE_CALL submits the request with the secure key as the call argument. A
     * Runnable then polls REQ_LOOKUP_LITE_RESULT every 300 ms on the main looper until an answer
     * or the timeout. Returns false when no key exists, a lookup is already running, or the submit
     * call throws. Otherwise it returns true at once, before the answer arrives; success later
     * shows up as isVerify plus a new entry in arrVerifyID.
     */
    private boolean RequestContactID() {

        // searchStatus goes true before the key check and is cleared again when no key exists.
        searchStatus = true;

        // Get the secure key from CsgProviderHelper
        String sk = CsgProviderHelper.getSecureKey();

        if (sk.isEmpty()) {
            gProdProgressBar.setVisibility(View.GONE);
            imgRefreshContactID.setVisibility(View.VISIBLE);
            txtCountDown.setVisibility(View.GONE);
            txtErrorMsg.setText(getResources().getString(R.string.respond_servererror));
            searchStatus = false;
            return false;
        }

        // Request Data
        Bundle bdR = new Bundle();
        // The request number is made once and kept for retries until onClickVerify clears it.
        if (strQuestForComContactID == null) {
            strQuestForComContactID = _Global.getGID("request");
        }

        if (reqLitecall){
            return false;
        }
        reqLitecall = true;

        // Verification is cleared before submitting, so a failed or unfinished lookup leaves the
        // ID unverified.
        isVerify = false;

        bdR.putString("package_name", _Global.getPackageName());
        bdR.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
        bdR.putString("s_quest_num", strQuestForComContactID);
        bdR.putString("s_priority", "000");
        bdR.putString("s_common_tabname", "company_profile");
        bdR.putString("s_contact_id", strContactIDForSearch);
        bdR.putString("s_cuacc", _Global.getUserEmail());
        bdR.putString("s_orgcode", _Global.getOrgCode());
        bdR.putString("s_function", "s_contact_id");

        // The same contact ID is sent twice, as its own key and inside the s_jo_data JSON text.
        JSONObject jo = new JSONObject();
        try {
            jo.put("s_contact_id", strContactIDForSearch);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        bdR.putString("s_jo_data", jo.toString());

        // Request CSGAccount service แบบ synchronous
        String sTableName = "REQ_LOOKUP_LITE_CALL";

        String uriString = "content://com.solverex.csgaccount.contentprovider";
        Uri uri = Uri.parse(uriString + "/" + sTableName);

        try {
            // ContentResolver.call takes the method name, an argument string and extras; here the
            // argument is the secure key.
            Bundle bundle = getContentResolver().call(uri, sTableName, sk, bdR);
            // A null answer ends the lookup with a server-error message tagged "(n)" and frees the
            // guard.
            if (bundle == null) {
                gProdProgressBar.setVisibility(View.GONE);
                imgRefreshContactID.setVisibility(View.VISIBLE);
                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                searchStatus = false;
                reqLitecall = false;
            } else {
                // The start time is captured once, and each polling pass measures elapsed time
                // against it.
                final long lStartTimeLoop = System.currentTimeMillis();
                final android.os.Handler loopHandler = new android.os.Handler(Looper.getMainLooper());
                loopHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        // Get the secure key from CsgProviderHelper
                        String sk = CsgProviderHelper.getSecureKey();
                        // Request Data
                        Bundle bdR = new Bundle();

                        bdR.putString("s_quest_num", strQuestForComContactID);
                        bdR.putString("s_cuacc", _Global.getUserEmail());

                        // Request CSGAccount service แบบ synchronous
                        String sTableName = "REQ_LOOKUP_LITE_RESULT";

                        String uriString = "content://com.solverex.csgaccount.contentprovider";
                        Uri uri = Uri.parse(uriString + "/" + sTableName);

                        Bundle bundle = getContentResolver().call(uri, sTableName, sk, bdR);

                        if (bundle == null) {
                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshContactID.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                            reqLitecall = false;
                        } else {
                            // iResult drives the outcome: 8 means not found, 0 means an answer is
                            // ready, -3 means still pending, and any other value is shown as a
                            // timeout.
                            int iResult = bundle.getInt("iResult");
                            if (iResult == 8) {   // result not found
                                Toast.makeText(getApplicationContext(), "Lookup ContactID not found...", Toast.LENGTH_LONG).show();
                                gProdProgressBar.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                imgRefreshContactID.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));
                                reqLitecall = false;
                                searchStatus = false;

                            } else if (iResult == 0) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshContactID.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_ok));

                                String sQ = bundle.getString("s_quest_num");
                                String sCID = bundle.getString("s_contact_id");
                                String jaListData = bundle.getString("ja_list_data");
                                searchStatus = false;

                                String strErrMsg = bundle.getString("s_err_msg");

                                // An ID already verified earlier on this screen is accepted again
                                // without checking the returned data.
                                for(int i = 0 ; i < arrVerifyID.size();i++){
                                    if (strContactIDForSearch.equalsIgnoreCase(arrVerifyID.get(i))){
                                        isVerify = true;
                                        reqLitecall = false;
                                        return;
                                    }
                                }

                                // A server error message ends the lookup unverified; "duplicate"
                                // is replaced by a fixed Thai message before it is shown.
                                if (strErrMsg != null && !strErrMsg.isEmpty()) {
                                    // ถ้ามี error
                                    if ((strErrMsg.equalsIgnoreCase("duplicate"))) {
                                        strErrMsg = "มีผู้อื่นใช้แล้ว";
                                    }
                                    reqLitecall = false;
                                    txtErrorMsg.setText(strErrMsg);
                                    return;
                                }
                                // A missing list and a list for another contact ID are shown as
                                // server errors tagged "a" and "b".
                                if (jaListData == null) {
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(" + "a" + ")");
                                    reqLitecall = false;
                                    return;
                                }
                                if (!strContactIDForSearch.equalsIgnoreCase(sCID)) {
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(" + "b" + ")");
                                    reqLitecall = false;
                                    return;
                                }
                                // "[]" is an empty JSON array and means no match.
                                if (jaListData.equalsIgnoreCase("[]")) {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshContactID.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                    reqLitecall = false;
                                    return;
                                }

                                // A local cvText hides the field of the same name. Only the first
                                // array element is converted, and a parse failure leaves it empty,
                                // which is shown as not found.
                                ContentValues cvText = new ContentValues();
                                try {
                                    JSONArray jArrayData = new JSONArray(jaListData);
                                    if (jArrayData.length() > 0) {
                                        JSONObject obj = null;
                                        obj = (JSONObject) jArrayData.get(0);

                                        cvText = new CsgProviderHelper().toContentValues(obj);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                if (cvText.size() == 0) {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshContactID.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                    reqLitecall = false;
                                    return;
                                }
                                // Success: the ID is marked verified and remembered, so
                                // CheckValidEditText accepts it later.
                                isVerify = true;
                                arrVerifyID.add(strContactIDForSearch);

                                reqLitecall = false;
                            } else if (bundle.getInt("iResult") == -3) {
                                // Call again to get the result
                                long lEndTimeLoop = System.currentTimeMillis();
                                // Pending answers are polled again until the timeout. For example,
                                // with a 30 s timeout and 12,400 ms elapsed, 12,400 < 30,000, so
                                // polling continues and the countdown shows 30 − 12 = 18.
                                if (lEndTimeLoop - lStartTimeLoop < _Global.intGCM_Timeout * 1000) {
                                    int iSecRemain = (int) (_Global.intGCM_Timeout - ((lEndTimeLoop - lStartTimeLoop) / 1000));
                                    txtCountDown.setText(String.valueOf(iSecRemain).trim());
                                    txtCountDown.setVisibility(View.VISIBLE);

                                    // Posting this same Runnable again keeps the loop going, 300
                                    // ms apart, with no thread of its own.
                                    loopHandler.postDelayed(this, 300L);  // loop again after 0.3 sec
                                } else {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshContactID.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));

                                    // Adjust timeout now since timeout
                                    if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                        _Global.intGCM_Timeout += _Global.intGCM_UP;
                                    }
                                    searchStatus = false;
                                    reqLitecall = false;
                                    return;
                                }
                            } else {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshContactID.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                                searchStatus = false;
                                reqLitecall = false;
                            }
                        }
                    }
                });

            }
        } catch (Exception e) {
            // Any failure of the provider call, for example when the CSGAccount app is not
            // installed, is handed to AppHelper, and a new lookup may start.
            reqLitecall = false;
            AppHelper.errWaitCsgaccount(ctx,UserProfileActivity.this,e.getMessage());
            gProdProgressBar.setVisibility(View.GONE);
            imgRefreshContactID.setVisibility(View.VISIBLE);
            txtCountDown.setVisibility(View.GONE);
            searchStatus = false;
            return false;
        }

        return true;
    }

    /**
     * Shows the signature dialog. The canvas is as wide as the screen and 500 px tall, and any
     * saved signature is drawn onto it first. Clear resets it to a blank canvas of the same size.
     * OK compresses the bitmap to JPEG at quality 100 into imgZen. Cancel leaves imgZen as it was.
     */
    private void paintZen(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View alertLayout = getLayoutInflater().inflate(R.layout.alert_paint_zen, null);
        builder.setView(alertLayout);
        paintView = (PaintView) alertLayout.findViewById(R.id.paintView);
        Button button = (Button) alertLayout.findViewById(R.id.btClear);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // w is effectively final, so the Clear listener can reuse it when it starts the canvas
        // again.
        int w = metrics.widthPixels;
        paintView.init(w, 500);
        if (imgZen != null) {
            Bitmap decodedByte = BitmapFactory.decodeByteArray(imgZen, 0, imgZen.length);
            paintView.setBitmap(decodedByte);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paintView.clear();
                paintView.setBitmap(null);
                paintView.init(w, 500);
            }
        });

        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Bitmap bitmap = paintView.getBitmap();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                imgZen = stream.toByteArray();
            }
        }).setNegativeButton(android.R.string.no, null).show();

    }
    /**
     * Loads the profile row of the current account email into the form. When a row exists, the
     * screen switches to edit mode: the ID counts as verified, the contact field is locked and the
     * verify button is hidden. Null org, position and language values become empty strings. The
     * stored photo is fetched from the image table by key, and the signature is decoded from
     * base64. Without a row, only the account field is filled, with the user email.
     */
    private void loadUserFromDB() {
        dbUserProfile dbUserProfile = new dbUserProfile(this);
        Cursor cur = dbUserProfile.getUserByAccount(_Global.getUserEmail());
        if (cur.getCount() > 0) {
            isVerify = true;
            isEdit = true;

            final EditText editCUACC = (EditText) findViewById(R.id.editCUACC);
            final EditText editID = (EditText) findViewById(R.id.edit_contact);
            final EditText editDisplayname = (EditText) findViewById(R.id.edit_displayname);
            final EditText edit_phone = (EditText) findViewById(R.id.edit_phone);
            final EditText editEncrypt= (EditText) findViewById(R.id.editEncrypt);
            final EditText editRegisterSerail= (EditText) findViewById(R.id.editRegisterSerail);
            final EditText editRegisterPosition= (EditText) findViewById(R.id.editRegisterPosition);
            final EditText editCusTaxId = (EditText) findViewById(R.id.editCusTaxId);
            final ImageView im1 = (ImageView) findViewById(R.id.UserImage);
            final Button btVerify = (Button) findViewById(R.id.btVerify);

            // The contact ID cannot be changed once a profile exists, so the ID verified earlier
            // stays the one saved.
            editID.setEnabled(false);
            editID.setTextColor(getResources().getColor(R.color.TextCode));
            btVerify.setText("Refresh");
            btVerify.setVisibility(View.GONE);

            String s_user_tax_id = cur.getString(cur.getColumnIndex("s_user_tax_id"));
            String s_user_accout = cur.getString(cur.getColumnIndex("s_user_accout"));
            String contact_id = cur.getString(cur.getColumnIndex(dbUserProfile.CONTACT_ID));
            String s_user_name = cur.getString(cur.getColumnIndex("s_user_name"));
            String s_user_phone = cur.getString(cur.getColumnIndex("s_user_phone"));
            String user_encrypt = cur.getString(cur.getColumnIndex("user_encrypt"));
            String user_register_serial = cur.getString(cur.getColumnIndex("s_user_register_serial"));
            String user_register_position = cur.getString(cur.getColumnIndex("s_user_register_position"));
            sSelectOrgCode = cur.getString(cur.getColumnIndex("s_user_org"));
            sSelectPosition = cur.getString(cur.getColumnIndex("s_user_position"));
            sSelectLanguage = cur.getString(cur.getColumnIndex("s_language"));

            if (sSelectOrgCode == null) {
                sSelectOrgCode = "";
            }
            if (sSelectPosition == null) {
                sSelectPosition = "";
            }
            if (sSelectLanguage == null) {
                sSelectLanguage = "";
            }

            editCUACC.setText(s_user_accout);
            editID.setText(contact_id);
            editDisplayname.setText(s_user_name);
            edit_phone.setText(s_user_phone);
            editEncrypt.setText(user_encrypt);
            editRegisterSerail.setText(user_register_serial);
            editRegisterPosition.setText(user_register_position);
            String s_main_image = cur.getString(cur.getColumnIndex("s_main_image"));
            String s_file_attachments = cur.getString(cur.getColumnIndex("s_file_attachments"));
            // The raw key, which may be null, is kept for SaveTransaction's fallback before it is
            // made empty-safe.
            sMainImageEdit = s_main_image;

            String sMainImage = stringNullToEmpty(s_main_image);
            String sFileAttachments = stringNullToEmpty(s_file_attachments);
            String user_line_zen = stringNullToEmpty(cur.getString(cur.getColumnIndex("user_line_zen")));
            editCusTaxId.setText(s_user_tax_id);

            // sPic stays null when the image table returns nothing for the key, and the default
            // person picture is then shown.
            sPic = null;
            if (sMainImage != null) {
                dbImage adapterImage = new dbImage(this);
                sPic = adapterImage.getImage(sMainImage);
                adapterImage.close();
            }

            if (sPic != null) {
                // Decoding twice gives separate arrays: outImage for display and img for a later
                // save.
                outImage = Base64.decode(sPic, Base64.DEFAULT);
                img = Base64.decode(sPic, Base64.DEFAULT);
            }

            if (outImage == null) {
                im1.setImageResource(R.drawable.change_person);
            } else {
                ByteArrayInputStream inputStream = new ByteArrayInputStream(outImage);
                Bitmap myBitmap = BitmapFactory.decodeStream(inputStream);
                im1.setImageBitmap(myBitmap);
            }
            // An empty signature column leaves imgZen unchanged, so a signature is decoded only
            // when text is stored.
            if (!user_line_zen.isEmpty()) {
                imgZen = Base64.decode(user_line_zen, Base64.DEFAULT);
            }
        }else {
            EditText editCUACC = (EditText) findViewById(R.id.editCUACC);
            editCUACC.setText(_Global.getUserEmail());
        }
        cur.close();
        dbUserProfile.close();
    }

    /**
     * Sets up the position and language spinners, selects the stored values, and installs
     * listeners that copy each new choice into sSelectPosition and sSelectLanguage. It is also
     * called again after requestData reloads the profile.
     */
    private void Setup() {

        //ComboBox  Position
        Spinner spnPosition = (Spinner) findViewById(R.id.spnPosition);
        // Index 0 is a placeholder meaning not set. Choosing it never overwrites sSelectPosition,
        // so a position chosen earlier is kept.
        String[] PositionArrayList = new String[]{"<ยังไม่ระบุ>", "พนักงาน", "ผู้จัดการ", "ผู้บริหาร"};
        final ArrayAdapter<String> PositionAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, PositionArrayList);
        spnPosition.setAdapter(PositionAdapter);

        iCurrentSelection2 = spnPosition.getSelectedItemPosition();

        // The stored text is mapped back to its index. For example, the third entry selects index
        // 2.
        if (sSelectPosition != null && !sSelectPosition.isEmpty()) {
            int spinnerPosition = PositionAdapter.getPosition(sSelectPosition);
            spnPosition.setSelection(spinnerPosition);
        }

        spnPosition.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int positionSP, long id) {
                // A callback for the same position as before changes nothing; only a new position
                // other than 0 copies its text.
                if (iCurrentSelection2 != positionSP) {
                    if (positionSP != 0) {
                        String Postion = parent.getItemAtPosition(positionSP).toString();
                        sSelectPosition = Postion;
                    }
                }
                iCurrentSelection2 = positionSP;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //ComboBox Language
        Spinner spnLanguage = (Spinner) findViewById(R.id.spnLanguage);
        String[] LanguageArrayList = new String[]{"th-Thai", "en-English", "ja-Japanese", "cn-Chinese", "mm-Burmese", "la-Lao", "kh-Cambodian", "vi-Vietnamese"};
        final ArrayAdapter<String> LanguageAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, LanguageArrayList);
        spnLanguage.setAdapter(LanguageAdapter);
        iCurrentSelection3 = spnLanguage.getSelectedItemPosition();

        // Three cases: a stored language such as "ja-Japanese" selects index 2; an empty value
        // selects nothing and stays empty until the user picks; a null value, which only happens
        // when no profile row exists, takes the item at the current position.
        if (sSelectLanguage != null ) {
            if (!sSelectLanguage.isEmpty()) {
                int spinnerPosition = LanguageAdapter.getPosition(sSelectLanguage);
                spnLanguage.setSelection(spinnerPosition);
            }
        }else {
            sSelectLanguage = spnLanguage.getItemAtPosition(iCurrentSelection3).toString();
        }
        spnLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int positionSP, long id) {
                // Unlike the position spinner, every index counts here, including index 0.
                if (iCurrentSelection3 != positionSP) {
                    String Language = parent.getItemAtPosition(positionSP).toString();
                    sSelectLanguage = Language;
                }
                iCurrentSelection3 = positionSP;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_company, menu);
        // The menu is shared with the company screen. Here refresh is shown and the clear action
        // is hidden.
        MenuItem actionSave = menu.findItem(R.id.action_clear);
        MenuItem refresh = menu.findItem(R.id.refresh);
        refresh.setVisible(true);
        actionSave.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        // Done saves only after validation passes. The activity is finished and MainActivity is
        // brought back with FLAG_ACTIVITY_CLEAR_TOP. RequestLanguage runs last and reads the
        // language back through dbUserProfile.
        if (id == R.id.action_done) {
            if (CheckValidEditText()) {
                SaveTransaction();
                finish();
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                RequestLanguage(ctx);
                }
            return true;
        }

        if (id == R.id.action_clear) {
            return true;
        }

        if (id == R.id.refresh) {
            requestData();
            return true;
        }

        // The remaining items act on the signature canvas and need paintView, which exists only
        // after the signature dialog has been opened.
        switch (item.getItemId()) {
            case R.id.clear:
                paintView.clear();
                return true;
            case R.id.normal:
                paintView.normal();
                return true;
            case R.id.emboss:
                paintView.emboss();
                return true;
            case R.id.blur:
                paintView.blur();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Queues a request for the translations of the profile language through dbRequest. Any queued
     * request for the same function is deleted first, so only one stays pending.
     */
    public void RequestLanguage(final Context context) {
        dbUserProfile dbProfile = new dbUserProfile(this);
        // cuacc holds the language read from the profile, not an account, and is sent as
        // s_get_language.
        String cuacc = dbProfile.getMyLanguage();
        final String strQuest = _Global.getGID("request");

        ContentValues values = new ContentValues();
        values.put("s_function", "s_get_translate_by_language");
        values.put("s_cuacc", _Global.getUserEmail());
        values.put("s_orgcode", _Global.getOrgCode());
        values.put("s_get_language", cuacc);

        dbRequest req = new dbRequest(context);
        req.deleteByFunction("s_get_translate_by_language");
        Bundle bundle = req.ReqData(strQuest, values);
        req.close();

        int iResult = bundle.getInt("iResult");
        if (iResult == 0){
            long lStartTimeLoop = System.currentTimeMillis();
            final android.os.Handler loopHandler = new android.os.Handler(Looper.getMainLooper());

            final DialogInterface.OnClickListener cl = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            };
        }
    }

    /**
     * Checks the form before a save and shows a toast for the first failure. The order is:
     * verification against arrVerifyID, the automatic-time setting, a non-empty contact ID,
     * verification, a non-empty name, then the tax ID. The tax ID may be empty or at least 13
     * characters long: "12345" fails, while an empty field or 13 digits pass.
     */
    private boolean CheckValidEditText() {

        String strCCID = edit_conID.getText().toString();
        EditText edit_displayname = (EditText) findViewById(R.id.edit_displayname);
        EditText edit_phone = (EditText) findViewById(R.id.edit_phone);
        EditText editCusTaxId = (EditText) findViewById(R.id.editCusTaxId);
        String strStaffTaxId = editCusTaxId.getText().toString().trim();
        String strStaffName = edit_displayname.getText().toString();
        String strStaffPhone = edit_phone.getText().toString().trim();

        // For a new profile, only an ID verified earlier in this screen counts as verified, even
        // if isVerify was reset by a later lookup.
        if (!isEdit) {
            isVerify = false;
        }
        // A match in the verified list, ignoring case and surrounding spaces, marks the ID
        // verified. For example, " ab12 " matches a stored "AB12".
        for(int i = 0 ; i < arrVerifyID.size();i++){
            if (strCCID.trim().equalsIgnoreCase(arrVerifyID.get(i))){
                isVerify = true;
                break;
            }
        }

        // When ValidateAutomaticTime reports false, the save stops before any field is checked,
        // and no toast is shown here.
        if (!ValidateAutomaticTime.checkAutomaticTime(this)) {
            return false;
        }
        // The emptiness test uses the untrimmed text, while the name check has no trimming at all,
        // so a name of spaces passes.
        if (strCCID.isEmpty()) {
            Toast.makeText(this, "กรอก ContactID ด้วย", Toast.LENGTH_LONG).show();
            edit_conID.requestFocus();
            return false;
        }
        if(!isVerify) {
            Toast.makeText(this, "กรุณา Verify Contact ID ด้วย", Toast.LENGTH_LONG).show();
            return false;
        }
        if (strStaffName.isEmpty()) {
            Toast.makeText(this, "กรอก Username ด้วย", Toast.LENGTH_LONG).show();
            edit_displayname.requestFocus();
            return false;
        }
    if (strStaffTaxId.length()>0 && strStaffTaxId.length() < 13) {
        Toast.makeText(this, "กรอกเลขบัตรประชาชน 13 หลัก", Toast.LENGTH_LONG).show();
        editCusTaxId.requestFocus();
        return false;
    }
    return true;
}

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Downloads the user profile from the server through RequestLiteCallWaitSmallData, then polls
     * it every 300 ms on the main looper. Once it completes with a result whose "userprofile" is
     * not "{}", the result is written through MyServiceSaveToDb and the form is reloaded with
     * loadUserFromDB and Setup. A missing secure key returns silently, and an error stops polling
     * with no message.
     */
    public void requestData() {

        final String sk = CsgProviderHelper.getSecureKey();

        if (sk.isEmpty()) return;

        // Prepare the info to request data
        Bundle bdR = new Bundle();
        final String strQuest = _Global.getGID("request");
        bdR.putString("package_name", _Global.getPackageName());
        bdR.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
        bdR.putString("s_quest_num", strQuest);
        bdR.putString("s_priority", "000");
        bdR.putString("s_cuacc", _Global.getUserEmail());
        bdR.putString("s_orgcode", _Global.getOrgCode());
        bdR.putString("s_branch", _Global.getBranch());
        bdR.putString("s_company", _Global.getCompanyCode());
        bdR.putString("s_function", "s_get_user");
        bdR.putString("s_get_user", _Global.getCompanyCode());

        final RequestLiteCallWaitSmallData rr = new RequestLiteCallWaitSmallData();
        // "Sync User" and 30 are passed to the downloader together with the secure key and the
        // request number it must match.
        rr.Downloading(UserProfileActivity.this,sk, bdR, strQuest, "Sync User",30);

        final android.os.Handler loopHandler = new android.os.Handler(Looper.getMainLooper());
        loopHandler.post(new Runnable() {
            @Override
            public void run() {
                if (rr.isComplete) {
                    dbUserProfile dbUserProfile = new dbUserProfile(getApplicationContext());
                    if (rr.jResult != null) {
                        String userprofile = "";
                        try {
                            // A missing "userprofile" key leaves the empty string, which is not
                            // "{}", so that result still takes the save path.
                            userprofile = rr.jResult.getString("userprofile");
                        }catch (JSONException jsonException){jsonException.printStackTrace();
                        }

                        if (!userprofile.equalsIgnoreCase("{}")){
                            Bundle bd = rr.getBdR();
                            // The whole JSON result goes to MyServiceSaveToDb under
                            // _plain_app_upload_field, together with the downloader's request
                            // bundle.
                            bd.putString("_plain_app_upload_field", rr.jResult.toString());
                            dbUserProfile.MyServiceSaveToDb(bd);
                            dbUserProfile.close();
                            loadUserFromDB();
                            Setup();
                        }else {
                            Toast.makeText(getApplicationContext(),"ไม่มีข้อมูลผู้ใช้งาน", Toast.LENGTH_SHORT).show();
                        }
                    }

                } else {
                    if (!rr.isError()) {
                        loopHandler.postDelayed(this, 300L);
                    }
                }
            }
        });

    }

    /**
     * Asks for confirmation and calls onBackPressed on "yes"; "no" only closes the dialog.
     */
    private void backDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("ยกเลิกรายการนี้ใช่หรือไม่ ?")
                .setPositiveButton("ใช่", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UserProfileActivity.this.onBackPressed();
                    }
                });
        builder.setNegativeButton("ไม่", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Writes the form to the profile row of the account. The photo goes to the image table, and
     * the row stores the key returned from there. The signature drawn in this screen, or else the
     * one loaded with the profile, is written; null is put only when there is none.
     */
    private void SaveTransaction() {

        String s_contact_id, s_user_accout, s_user_name, s_user_org, s_user_phone, user_encrypt
                ,position, language, s_user_register_serial, s_user_register_position, s_user_tax_id;

        dbUserProfile dbUserProfile = new dbUserProfile(this);
        EditText editCUACC = (EditText) findViewById(R.id.editCUACC);
        EditText editID = (EditText) findViewById(R.id.edit_contact);
        EditText editDisplayname = (EditText) findViewById(R.id.edit_displayname);
        EditText edit_phone = (EditText) findViewById(R.id.edit_phone);
        EditText editEncrypt= (EditText) findViewById(R.id.editEncrypt);
        EditText editRegisterSerail = (EditText) findViewById(R.id.editRegisterSerail);
        EditText editRegisterPosition = (EditText) findViewById(R.id.editRegisterPosition);
        EditText editCusTaxId = (EditText) findViewById(R.id.editCusTaxId);

        position = sSelectPosition;
        language = sSelectLanguage;
        s_user_tax_id = editCusTaxId.getText().toString().trim();
        s_user_accout = editCUACC.getText().toString().trim();
        s_contact_id = editID.getText().toString();
        s_user_name = editDisplayname.getText().toString();
        s_user_phone = edit_phone.getText().toString().trim();
        user_encrypt = editEncrypt.getText().toString().trim();
        s_user_register_serial = editRegisterSerail.getText().toString().trim();
        s_user_register_position = editRegisterPosition.getText().toString().trim();

        s_user_org = sSelectOrgCode;

        String img64 = null;
        String zenImage64 = null;
        // An unchanged photo is saved as the base64 text from the image table, which may be null.
        // A changed photo is encoded again from img.
        if (!boolChangeImg) {
            img64 = sPic;
        } else {
            img64 = Base64.encodeToString(img,Base64.DEFAULT);
        }
        if (imgZen != null){
            zenImage64 = Base64.encodeToString(imgZen,Base64.DEFAULT);
        }

        //Save to dbImage
        String strImgKey = null;
        dbImage dbImage = new dbImage(this);
        // The image table returns the key stored in the profile row. When it gives null and the
        // photo was not changed, the key loaded with the profile is kept.
        strImgKey = dbImage.saveImage(img64);
        if (strImgKey == null && boolChangeImg!=true){
            strImgKey = sMainImageEdit;
        }

        //save to db user profile
        ContentValues cv = new ContentValues();
        cv.put(dbUserProfile.CONTACT_ID, s_contact_id);
        cv.put("s_user_accout", s_user_accout);
        cv.put("s_user_name", s_user_name);
        cv.put("s_user_org", s_user_org);
        cv.put("s_user_phone", s_user_phone);
        cv.put("s_user_position", position);

        cv.put("s_language", language);
        cv.put("user_line_zen", zenImage64);
        cv.put("user_encrypt", user_encrypt);
        cv.put("s_user_register_serial", s_user_register_serial);
        cv.put("s_user_register_position", s_user_register_position);
        cv.put("s_user_tax_id", s_user_tax_id);
        // The account text is passed as the row key, and the image key travels separately from the
        // other column values.
        dbUserProfile.InsertUserProfile(s_user_accout, cv, 0, new String[] {strImgKey});
        dbUserProfile.getEncrypt();

    }

    /**
     * Photo menu. Choices are matched by their label text, so a label and its comparison below
     * must change together. Camera and gallery lead to onActivityResult. Remove takes effect at
     * once.
     */
    public void onClickPhoto(View view) {

        final CharSequence[] items1 = {"Take photo", "Choose from gallery", "Remove", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(UserProfileActivity.this);
        builder.setItems(items1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                if (items1[item].toString().equalsIgnoreCase("Take photo")) {
                    // On API level 23 only, storage permission is checked first and asked for when
                    // missing; every other level starts the intent directly.
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                        if (getApplication().checkSelfPermission(READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            cameraIntent();
                        } else {
                            boolCemareOrGallery = false;
                            askForPermission(READ_EXTERNAL_STORAGE, 1);
                        }
                    } else {
                        cameraIntent();
                    }
                } else if (items1[item].toString().equalsIgnoreCase("Choose from gallery")) {
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                        if (getApplication().checkSelfPermission(READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            galleryIntent();
                        } else {
                            boolCemareOrGallery = true;
                            askForPermission(READ_EXTERNAL_STORAGE, 1);
                        }
                    } else {
                        galleryIntent();
                    }
                } else if (items1[item].toString().equalsIgnoreCase("Remove")) {
                    // Remove stores the default picture itself as img, compressed to JPEG, so a
                    // save writes that picture as the new photo. The cast needs the drawable to be
                    // a BitmapDrawable.
                    UserImage.setImageResource(R.drawable.change_person);

                    Bitmap previewBitmap = ((BitmapDrawable) UserImage.getDrawable()).getBitmap();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    previewBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    img = out.toByteArray();

                    boolChangeImg = true;
                } else if (items1[item].toString().equalsIgnoreCase("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Opens a picker for images with crop extras. The output goes to a new timestamped file whose
     * URI is also kept in fileUri, so onActivityResult can fall back to it when the result has no
     * data URI.
     */
    private void galleryIntent() {

        Intent gallIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        gallIntent.setType("image/*");
        gallIntent.putExtra("crop", "true");
        gallIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri = getOutputMediaFileUri());
        gallIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());


        // Create chooser
        Intent chooser = Intent.createChooser(gallIntent, "Pick a picture with");
        // Start the chooser
        startActivityForResult(chooser, REQ_CODE_PICK_IMAGE);

    }

    private void cameraIntent() {
        // The capture URI is read later from CameraAndGallery.fileUri1 when the CAMERA_CAPTURE
        // result arrives.
        CameraAndGallery.cameraIntent(UserProfileActivity.this, CAMERA_CAPTURE);
    }

    /**
     * Get a temporary URI.
     *
     * @return a URI.
     */
    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }

    /**
     * Get a temporary file.
     *
     * @return a file.
     */
    private File getTempFile() {
        // Returns null when external storage is not mounted. An existing file is kept, and
        // createNewFile's IOException is ignored, so a File is returned whenever storage is
        // mounted.
        if (isSDCARDMounted()) {
            File f = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE);
            try {
                f.createNewFile();
            } catch (IOException e) {

            }
            return f;
        } else {
            return null;
        }
    }

    /**
     * To know if device has SDcard.
     *
     * @return true if SDcard exists
     */
    private boolean isSDCARDMounted() {
        String status = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts, so read-only storage returns false.
        if (status.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * Handles results only when RESULT_OK; anything else leaves the photo state unchanged. A
     * camera capture goes to ImageBeforeCropActivity and comes back under CROPED_IMAGE_OK with a
     * URI string. A gallery pick is decoded straight from its URI. Each path that shows a picture
     * compresses the displayed bitmap to JPEG into img and sets boolChangeImg.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // A chosen file is handed to CropImage, and its result returns under CROPED_IMAGE_OK.
            if (requestCode == SELECT_FILE) {
                // Get the Image from data
                Uri selectedImage = data.getData();
                if (selectedImage != null) {
                    // Start cropping
                    Log.i("TAG", "Start Crop!!");
                    CropImage(selectedImage);
                }
            } else if (requestCode == REQ_CODE_PICK_IMAGE) {
                if (data != null) {
                    Uri plainUri = null;
                    plainUri = data.getData();
                    // When the picker returns no data URI, the URI prepared in galleryIntent is
                    // used.
                    if (plainUri == null){
                        plainUri = fileUri;
                    }

                    boolean boolPlain = false;
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    try {
                        // boolPlain is true only when querying the URI for its DATA column
                        // succeeds. A null cursor throws at moveToFirst, the exception is
                        // swallowed, and boolPlain stays false.
                        Cursor cursor = getContentResolver().query(plainUri, filePathColumn, null, null, null);
                        cursor.moveToFirst();
                        cursor.close();
                        boolPlain = true;
                    }catch (Exception e){}

                    // getTempFile makes sure the scratch file exists before its path is used for
                    // the thumbnail.
                    File f_out = getTempFile();
                    String imagePath = Environment.getExternalStorageDirectory()+"/"+TEMP_PHOTO_FILE;
                    System.out.println("path "+imagePath);
                    try {
                        CsgProviderHelper ctxCS = new CsgProviderHelper();
                        Bitmap decodeBitmapFinal = ctxCS.getThumbNailByPath(imagePath, 2);
                        if (boolPlain){
                            // A readable URI is shown after power-of-two sampling only, while
                            // other pictures are also brought near 200 px wide by resizePic and
                            // upsizePic.
                            UserImage.setImageBitmap(decodeUri(this, plainUri, 200));
                        }else {
                            if (plainUri != null) {
                                UserImage.setImageBitmap(upsizePic(resizePic(decodeUri(UserProfileActivity.this, plainUri, 200),200), 200));
                            } else if (decodeBitmapFinal != null) {
                                UserImage.setImageBitmap(upsizePic(resizePic(decodeBitmapFinal, 200), 200));
                            }
                        }

                        // The bitmap actually displayed is what gets saved, so the stored photo
                        // has the size it was shown at.
                        Bitmap previewBitmap = ((BitmapDrawable) UserImage.getDrawable()).getBitmap();
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        previewBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        img = out.toByteArray();

                        boolChangeImg = true;
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            } else if (requestCode == CROPED_IMAGE_OK) {
                // ImageBeforeCropActivity returns the picture URI as a string in the s_main_image
                // extra.
                String s = data.getStringExtra("s_main_image");
                Uri uriPic = Uri.parse(s);

                Log.i("TAG", "Start Crop!!");
                String imagePath = Environment.getExternalStorageDirectory()+"/"+TEMP_PHOTO_FILE;
                Bitmap decodeBitmapFinal = null;
                try {
                    CsgProviderHelper ctxCS = new CsgProviderHelper();
                    decodeBitmapFinal = ctxCS.getThumbNailByPath(imagePath, 2);
                    try {
                        // Sample, shrink, then grow. A 1000×1500 picture is sampled to 250×375,
                        // resizePic shrinks it once to 200×300, and upsizePic leaves it alone
                        // because the width is no longer below 200.
                        UserImage.setImageBitmap(upsizePic(resizePic(decodeUri(this,uriPic,200),200), 200));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                    Bitmap previewBitmap = ((BitmapDrawable) UserImage.getDrawable()).getBitmap();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    previewBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    img = out.toByteArray();

                    boolChangeImg = true;
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                //save filing
                File sd = Environment.getExternalStorageDirectory();
                File dest = new File(sd.getAbsolutePath() + "/CSG_DATA/PICS");
                dest.mkdirs();
                File Folder = new File(dest, "");
                File file = new File(Folder, _Global.getGID("s_gid"));
                _Global.strPicFileName = file.toString();

                FileOutputStream outStream = null;
                try {
                    outStream = new FileOutputStream(file);
                    if (decodeBitmapFinal != null)
                        decodeBitmapFinal.compress(Bitmap.CompressFormat.JPEG, 50, outStream);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (outStream != null){
                        try {
                            outStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if(requestCode == CAMERA_CAPTURE){
                // The camera URI is also copied into fileUri, then handed to the crop screen.
                Uri uri = fileUri = CameraAndGallery.fileUri1;
                if (uri != null){
                    Intent intent = new Intent(this,ImageBeforeCropActivity.class);
                    intent.putExtra("s_main_image",uri.toString());
                    startActivityForResult(intent,CROPED_IMAGE_OK);
                }
            }
        }

    }

    /**
     * Decodes a picture at a reduced size in two passes. The first reads only its bounds. The
     * second decodes with a power-of-two inSampleSize that keeps both sides at or above
     * requiredSize. For example, 1000×1500 with 200 halves to 500×750, then 250×375, and stops
     * because 125 < 200, giving scale 4. An unreadable picture reports width −1, so the loop stops
     * at once with scale 1. FileNotFoundException from opening the URI reaches the caller.
     */
    public static Bitmap decodeUri(Context c, Uri uri, final int requiredSize)
            throws FileNotFoundException {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        InputStream in1 = c.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in1, null, o);
        CameraAndGallery.closeStream(in1);
        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        int scale = 1;
        while (true) {
            if (width_tmp / 2 < requiredSize || height_tmp / 2 < requiredSize) {
                break;
            }
            width_tmp /= 2;
            height_tmp /= 2;
            scale *= 2;
        }
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        InputStream in2 = c.getContentResolver().openInputStream(uri);
        Bitmap decoded = BitmapFactory.decodeStream(in2, null, o2);
        CameraAndGallery.closeStream(in2);
        return decoded;
    }

    /**
     * Offers the picture to any app that handles the crop action, through a chooser; the result
     * returns under CROPED_IMAGE_OK.
     */
    private void CropImage(Uri uri) {
        //Create an instance of the Intent
        Intent intent = new Intent("com.android.camera.action.CROP");
        //Set the data and type. Data ==> filename Type ==> of the file
        intent.setDataAndType(uri, "image/*");
        // Create chooser
        Intent chooser = Intent.createChooser(intent, "Crop a picture with");
        // Start the chooser
        startActivityForResult(chooser, CROPED_IMAGE_OK);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 1:
                // An empty result array, as when the request is cancelled, counts as denied.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The flag set before the request decides whether the camera or the gallery is
                    // resumed after a grant.
                    if (!boolCemareOrGallery) {
                        cameraIntent();
                    } else {
                        galleryIntent();
                    }
                } else {
                    Toast.makeText(UserProfileActivity.this, "Permission denied to read your External storage", Toast.LENGTH_SHORT).show();
                }
                break;
        }


    }

    /**
     * Asks for the permission only when it is not granted yet, and always with request code 1 from
     * its callers. It returns false on every path; the answer arrives later in
     * onRequestPermissionsResult.
     */
    private boolean askForPermission(String permission, Integer requestCode) {

        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            //This is called if user has denied the permission before
            //In this case I am just asking the permission again
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);

            } else {
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * Grows the bitmap by 20% per step until its width reaches sizeTo, keeping the aspect ratio.
     * For example, a width of 150 becomes 180, then 216, and stops.
     */
    private Bitmap upsizePic(Bitmap photoBitmap, final int sizeTo) {
        int photoW = photoBitmap.getWidth();
        int photoH = photoBitmap.getHeight();
        while (photoW < sizeTo) {
            photoBitmap = Bitmap.createScaledBitmap(photoBitmap, (int) (photoW * 1.2), (int) (photoH * 1.2), true);
            photoW = photoBitmap.getWidth();
            photoH = photoBitmap.getHeight();
        }
        return photoBitmap;
    }

    /**
     * Shrinks the bitmap by 20% per step while both sides exceed sizeTo, so it stops once either
     * side is at or below sizeTo. For example, 250×375 becomes 200×300 and stops.
     */
    private Bitmap resizePic(Bitmap photoBitmap, final int sizeTo) {
        int photoW = photoBitmap.getWidth();
        int photoH = photoBitmap.getHeight();
        while (photoW > sizeTo && photoH > sizeTo) {
            photoBitmap = Bitmap.createScaledBitmap(photoBitmap, (int) (photoW * 0.8), (int) (photoH * 0.8), true);
            photoW = photoBitmap.getWidth();
            photoH = photoBitmap.getHeight();
        }
        return photoBitmap;
    }

    private static Uri getOutputMediaFileUri(){
        // The file comes from getOutputMediaFile, which returns null when the folder cannot be
        // made.
        return Uri.fromFile(getOutputMediaFile());
    }

    /** Create a File for saving an image or video */
    private static File getOutputMediaFile(){
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.

        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "MyCameraApp");
        // This location works best if you want the created images to be shared
        // between applications and persist after your app has been uninstalled.

        // Create the storage directory if it does not exist
        if (! mediaStorageDir.exists()){
            if (! mediaStorageDir.mkdirs()){
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile;
        mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                    "IMG_"+ timeStamp + ".jpg");

        return mediaFile;
    }

    /**
     * Layout click handler that opens the signature dialog.
     */
    public void onClickZen(View v) {
        paintZen();
    }

    //
    //RegisterToCom
    //

    TextView txtErrorMsg1;
    TextView txtErrorMsg2;
    /**
     * One in-progress flag per sign-up flow. Each blocks repeat taps and makes a pending poll stop
     * once it is cleared.
     */
    boolean reqSignup1 = false;
    boolean reqSignup2 = false;
    ProgressBar pbWebConnect1;
    ProgressBar pbWebConnect2;
    boolean isFinish = false;

    /**
     * Asks to join an existing organisation with a sign-up key. The request is queued through
     * dbCsgCuacc after any earlier register_to_org entry is removed. When queuing succeeds,
     * GET_DOWNLOADING_DATA is polled once a second until code 122 or 0 brings the answer, or the
     * timeout passes. A status of "1" shows a success dialog whose OK finishes the activity; any
     * other status shows err_msg in an error dialog and in txtErrorMsg1.
     */
    public void SignupByDBStaff(){
        if (reqSignup1){
            return;
        }
        reqSignup1 =true;
        txtErrorMsg1 = (TextView) findViewById(R.id.textErrorMsg1);

        pbWebConnect1 = (ProgressBar) findViewById(R.id.progressWebConnect1);
        pbWebConnect1.setVisibility(View.VISIBLE);

        EditText edScode = (EditText) findViewById(R.id.edtSignupKey);
        EditText edComCode = (EditText) findViewById(R.id.edtOrgCom);
        // The code is trimmed and prefixed with "@", so " shop1 " becomes "@shop1" and an empty
        // field becomes "@". The same text is sent as both target and org code.
        String comCode = "@"+edComCode.getText().toString().trim();
        String s_signup_key = edScode.getText().toString().trim();

        final String strQuest = _Global.getGID("request");

        ContentValues values = new ContentValues();
        values.put("s_function", "register_to_org");
        values.put("s_cuacc", _Global.getUserEmail());
        values.put("s_target_orgcode", comCode);
        values.put("s_orgcode", comCode);
        values.put("s_signup_key", s_signup_key);

        dbCsgCuacc d = new dbCsgCuacc(ctx);
        d.deleteByFunction("register_to_org");
        Bundle bundle = d.ReqData(strQuest, values);
        d.close();

        int iResult = bundle.getInt("iResult");
        if (iResult == 0) {
            long lStartTimeLoop = System.currentTimeMillis();
            final android.os.Handler loopHandler = new android.os.Handler(Looper.getMainLooper());
            loopHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Stops polling once the flag has been cleared elsewhere.
                    if (!reqSignup1){
                        return;
                    }
                    // Prepare the info to request data
                    Bundle bdR = new Bundle();
                    bdR.putString("s_quest_num", strQuest);
                    bdR.putString("s_cuacc", _Global.getUserEmail());
                    bdR.putString("s_orgcode", _Global.getOrgCode());

                    // Request CSGAccount service แบบ synchronous
                    Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/GET_DOWNLOADING_DATA");
                    // The polling call passes an empty argument instead of the secure key used by
                    // the contact lookup.
                    Bundle bundle = ctx.getContentResolver().call(uri, "GET_DOWNLOADING_DATA", "", bdR);

                    if (bundle == null) {
                        txtErrorMsg1.setText(getResources().getString(R.string.respond_servererror)+"(rn)");
                        pbWebConnect1.setVisibility(View.GONE);
                        reqSignup1 = false;
                    }else {
                        int iResult = bundle.getInt("iResult");
                        // Code 122 and code 0 both read status and err_msg from the first element
                        // of ja_list_data. They differ only in the text and the dialog message
                        // shown on success.
                        if (iResult == 122) {
                            // Get response status and err_msg
                            String jaListData = bundle.getString("ja_list_data");
                            // These early returns clear reqSignup1, so the signup button can be
                            // used again.
                            if (jaListData == null) {
                                txtErrorMsg1.setText(getResources().getString(R.string.respond_servererror));
                                pbWebConnect1.setVisibility(View.GONE);
                                reqSignup1 = false;
                                return;
                            }
                            if (jaListData.equalsIgnoreCase("[]")){
                                txtErrorMsg1.setText(getResources().getString(R.string.respond_notfound));
                                pbWebConnect1.setVisibility(View.GONE);
                                reqSignup1 = false;
                                return;
                            }
                            JSONObject obj = null;
                            String status = null;
                            String err_msg = null;

                            try {
                                JSONArray jArrayData = new JSONArray(jaListData);
                                obj = jArrayData.getJSONObject(0);
                                status = obj.getString("status");
                                err_msg = obj.getString("err_msg");

                                if (status.equalsIgnoreCase("1")) {
                                    String sResult = bundle.getString("sResult");
                                    if (sResult!=null && !sResult.isEmpty()){
                                        txtErrorMsg1.setText(sResult);
                                    }
                                    pbWebConnect1.setVisibility(View.GONE);
                                    isFinish = true;
                                    txtErrorMsg1.setText("ลงทะเบียนสำเร็จ");
                                    // The back key closes the dialog without finishing, and
                                    // touches outside it are ignored, so only OK finishes the
                                    // activity.
                                    AlertDialog.Builder adb = new AlertDialog.Builder(ctx);
                                    adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    });
                                    adb.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                        @Override
                                        public boolean onKey(android.content.DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
                                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                                dialog.dismiss();
                                            }
                                            return true;
                                        }
                                    });
                                    adb.setTitle(R.string.app_name);
                                    adb.setIcon(R.mipmap.ic_launcher);
                                    adb.setMessage("สมัครเข้าร่วมงานสำเร็จ");
                                    AlertDialog ad = adb.create();
                                    ad.setCanceledOnTouchOutside(false);
                                    ad.show();
                                } else {
                                    alertError(err_msg);
                                    txtErrorMsg1.setText(err_msg);
                                    pbWebConnect1.setVisibility(View.GONE);
                                    reqSignup1 = false;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // After 122 the flag is cleared whatever the outcome, including a JSON
                            // error, which is only logged.
                            reqSignup1 = false;

                        } else if (iResult == 0) {
                            // Get response status and err_msg
                            String jaListData = bundle.getString("ja_list_data");
                            // An empty answer under code 0 ends quietly: the progress bar is
                            // hidden and no message is shown.
                            if (jaListData == null) {
                                reqSignup1 = false;
                                pbWebConnect1.setVisibility(View.GONE);
                                return;
                            }
                            if (jaListData.equalsIgnoreCase("[]")){
                                reqSignup1 = false;
                                pbWebConnect1.setVisibility(View.GONE);
                                return;
                            }
                            JSONObject obj = null;
                            String status = null;
                            String err_msg = null;

                            try {
                                JSONArray jArrayData = new JSONArray(jaListData);
                                obj = jArrayData.getJSONObject(0);
                                status = obj.getString("status");
                                err_msg = obj.getString("err_msg");

                                if (status.equalsIgnoreCase("1")) {
                                    txtErrorMsg1.setText("ลงทะเบียนสำเร็จ");
                                    isFinish = true;
                                    AlertDialog.Builder adb = new AlertDialog.Builder(ctx);
                                    adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    });
                                    adb.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                        @Override
                                        public boolean onKey(android.content.DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
                                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                                dialog.dismiss();
                                            }
                                            return true;
                                        }
                                    });
                                    adb.setTitle(R.string.app_name);
                                    adb.setIcon(R.mipmap.ic_launcher);
                                    adb.setMessage("โปรดเข้า mailbox ของท่าน  เพื่อตรวจสอบการลงทะเบียน");
                                    AlertDialog ad = adb.create();
                                    ad.setCanceledOnTouchOutside(false);
                                    ad.show();
                                    reqSignup1 = false;
                                } else {
                                    alertError(err_msg);
                                    txtErrorMsg1.setText(err_msg);
                                    pbWebConnect1.setVisibility(View.GONE);
                                    reqSignup1 = false;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                pbWebConnect1.setVisibility(View.GONE);
                                reqSignup1 = false;
                            }
                        }else {
                            // Pending code -3 shows nothing. Other codes show sResult with "-1"
                            // and a fixed failure phrase removed; for example, "Waiting-1" becomes
                            // "Waiting" and is then replaced by a Thai wait message.
                            if (iResult != -3){
                                String sResult = bundle.getString("sResult");
                                if (sResult != null && !sResult.isEmpty()){
                                    sResult = sResult.replace("-1","").replace("lost pw call fail","");
                                    if (sResult.equalsIgnoreCase("Waiting")){
                                        sResult = "กรุณารอสักครู่";
                                    }
                                    txtErrorMsg1.setText(sResult);
                                }
                            }
                            long lEndTimeLoop = System.currentTimeMillis();
                            // Polls one second apart. With a 30 s timeout that is about 30 polls.
                            // Unlike the contact lookup, the timeout is not raised afterwards.
                            if (lEndTimeLoop - lStartTimeLoop < _Global.intGCM_Timeout *1000){
                                loopHandler.postDelayed(this, 1000);
                            }else {
                                alertError("การสื่อสารมีปัญหา กรุณากดอีกครั้ง");
                                txtErrorMsg1.setText(getResources().getString(R.string.respond_timeout));
                                reqSignup1 = false;
                                pbWebConnect1.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            });
        }else {
            // Queuing failed: "Can not insert" and "Can not post" map to two retry messages, and
            // any other sResult is shown as it is.
            String sResult = bundle.getString("sResult");

            if (sResult.equalsIgnoreCase("Can not insert")){
                txtErrorMsg1.setText("กรุณาลองใหม่อีกครั้ง");
            }else if (sResult.equalsIgnoreCase("Can not post")){
                txtErrorMsg1.setText("กรุณาลองใหม่อีกครั้ง1");
            }else {
                txtErrorMsg1.setText(sResult);
            }
            reqSignup1 = false;
            pbWebConnect1.setVisibility(View.GONE);
        }
    }

    /**
     * Opens a new organisation with the same queue-and-poll pattern as SignupByDBStaff, using
     * register_new_org, one code field and no sign-up key. It has its own flag, progress bar and
     * message view, so it does not block the staff sign-up.
     */
    public void SignupByDBNewOrg() {
        if (reqSignup2){
            return;
        }
        reqSignup2 =true;
        txtErrorMsg2 = (TextView) findViewById(R.id.textErrorMsg2);

        pbWebConnect2 = (ProgressBar) findViewById(R.id.progressWebConnect2);
        pbWebConnect2.setVisibility(View.VISIBLE);

        EditText edCode = (EditText) findViewById(R.id.edtOrg);
        // Same "@" prefix rule as SignupByDBStaff: " shop1 " becomes "@shop1".
        String ComCode = "@"+edCode.getText().toString().trim();

        final String strQuest = _Global.getGID("request");

        ContentValues values = new ContentValues();
        values.put("s_function", "register_new_org");
        values.put("s_cuacc", _Global.getUserEmail());
        values.put("s_target_orgcode", ComCode);
        values.put("s_orgcode", ComCode);

        dbCsgCuacc d = new dbCsgCuacc(ctx);
        d.deleteByFunction("register_new_org");
        Bundle bundle = d.ReqData(strQuest, values);
        d.close();

        int iResult = bundle.getInt("iResult");
        if (iResult == 0) {
            long lStartTimeLoop = System.currentTimeMillis();
            final android.os.Handler loopHandler = new android.os.Handler(Looper.getMainLooper());
            loopHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!reqSignup2){
                        return;
                    }
                    // Prepare the info to request data
                    Bundle bdR = new Bundle();
                    bdR.putString("s_quest_num", strQuest);
                    bdR.putString("s_cuacc", _Global.getUserEmail());
                    bdR.putString("s_orgcode", _Global.getOrgCode());

                    // Request CSGAccount service แบบ synchronous
                    Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/GET_DOWNLOADING_DATA");
                    // Each pass polls GET_DOWNLOADING_DATA with an empty argument, for the request
                    // number made above.
                    Bundle bundle = ctx.getContentResolver().call(uri, "GET_DOWNLOADING_DATA", "", bdR);

                    if (bundle == null) {
                        txtErrorMsg2.setText(getResources().getString(R.string.respond_servererror)+"(rn)");
                        pbWebConnect2.setVisibility(View.GONE);
                        reqSignup2 = false;
                    }else {
                        int iResult = bundle.getInt("iResult");
                        // As in SignupByDBStaff, 122 and 0 read the first element of ja_list_data,
                        // and a status of "1" means success.
                        if (iResult == 122) {
                            // Get response status and err_msg
                            String jaListData = bundle.getString("ja_list_data");
                            if (jaListData == null) {
                                pbWebConnect2.setVisibility(View.GONE);
                                return;
                            }
                            if (jaListData.equalsIgnoreCase("[]")){
                                pbWebConnect2.setVisibility(View.GONE);
                                return;
                            }
                            JSONObject obj = null;
                            String status = null;
                            String err_msg = null;

                            try {
                                JSONArray jArrayData = new JSONArray(jaListData);
                                obj = jArrayData.getJSONObject(0);
                                status = obj.getString("status");
                                err_msg = obj.getString("err_msg");

                                if (status.equalsIgnoreCase("1")) {
                                    String sResult = bundle.getString("sResult");
                                    if (sResult!=null && !sResult.isEmpty()){
                                        txtErrorMsg2.setText(sResult);
                                    }
                                    pbWebConnect2.setVisibility(View.GONE);
                                    isFinish = true;
                                    txtErrorMsg2.setText("ลงทะเบียนสำเร็จ");
                                    AlertDialog.Builder adb = new AlertDialog.Builder(ctx);
                                    adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    });
                                    adb.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                        @Override
                                        public boolean onKey(android.content.DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
                                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                                dialog.dismiss();
                                            }
                                            return true;
                                        }
                                    });
                                    adb.setTitle(R.string.app_name);
                                    adb.setIcon(R.mipmap.ic_launcher);
                                    adb.setMessage("โปรดเข้า mailbox ของท่าน  เพื่อตรวจสอบการลงทะเบียน");
                                    AlertDialog ad = adb.create();
                                    ad.setCanceledOnTouchOutside(false);
                                    ad.show();
                                } else {
                                    alertError(err_msg);
                                    txtErrorMsg2.setText(err_msg);
                                    pbWebConnect2.setVisibility(View.GONE);
                                    reqSignup2 = false;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            reqSignup2 = false;

                        } else if (iResult == 0) {
                            // Get response status and err_msg
                            String jaListData = bundle.getString("ja_list_data");
                            if (jaListData == null) {
                                reqSignup2 = false;
                                pbWebConnect2.setVisibility(View.GONE);
                                return;
                            }
                            if (jaListData.equalsIgnoreCase("[]")){
                                reqSignup2 = false;
                                pbWebConnect2.setVisibility(View.GONE);
                                return;
                            }
                            JSONObject obj = null;
                            String status = null;
                            String err_msg = null;

                            try {
                                JSONArray jArrayData = new JSONArray(jaListData);
                                obj = jArrayData.getJSONObject(0);
                                status = obj.getString("status");
                                err_msg = obj.getString("err_msg");

                                if (status.equalsIgnoreCase("1")) {
                                    txtErrorMsg2.setText("ลงทะเบียนสำเร็จ");
                                    isFinish = true;
                                    AlertDialog.Builder adb = new AlertDialog.Builder(ctx);
                                    adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    });
                                    adb.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                        @Override
                                        public boolean onKey(android.content.DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
                                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                                dialog.dismiss();
                                            }
                                            return true;
                                        }
                                    });
                                    adb.setTitle(R.string.app_name);
                                    adb.setIcon(R.mipmap.ic_launcher);
                                    adb.setMessage("เปิดกิจการใหม่สำเร็จ");
                                    AlertDialog ad = adb.create();
                                    ad.setCanceledOnTouchOutside(false);
                                    ad.show();
                                    reqSignup2 = false;
                                } else {
                                    alertError(err_msg);
                                    txtErrorMsg2.setText(err_msg);
                                    pbWebConnect2.setVisibility(View.GONE);
                                    reqSignup2 = false;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                pbWebConnect2.setVisibility(View.GONE);
                                reqSignup2 = false;
                            }
                        }else {
                            // Same message cleanup as the staff flow: -3 shows nothing, and other
                            // codes show sResult with "-1" and the fixed phrase removed.
                            if (iResult != -3){
                                String sResult = bundle.getString("sResult");
                                if (sResult != null && !sResult.isEmpty()){
                                    sResult = sResult.replace("-1","").replace("lost pw call fail","");
                                    if (sResult.equalsIgnoreCase("Waiting")){
                                        sResult = "กรุณารอสักครู่";
                                    }
                                    txtErrorMsg2.setText(sResult);
                                }
                            }
                            long lEndTimeLoop = System.currentTimeMillis();
                            // One-second polling until _Global.intGCM_Timeout seconds have passed
                            // since the first post.
                            if (lEndTimeLoop - lStartTimeLoop < _Global.intGCM_Timeout *1000){
                                loopHandler.postDelayed(this, 1000);
                            }else {
                                alertError("การสื่อสารมีปัญหา กรุณากดอีกครั้ง");
                                txtErrorMsg2.setText(getResources().getString(R.string.respond_timeout));
                                reqSignup2 = false;
                                pbWebConnect2.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            });
        }else {
            // Queuing failed: the two known sResult texts map to retry messages, and anything else
            // is shown as it is.
            String sResult = bundle.getString("sResult");

            if (sResult.equalsIgnoreCase("Can not insert")){
                txtErrorMsg2.setText("กรุณาลองใหม่อีกครั้ง");
            }else if (sResult.equalsIgnoreCase("Can not post")){
                txtErrorMsg2.setText("กรุณาลองใหม่อีกครั้ง1");
            }else {
                txtErrorMsg2.setText(sResult);
            }
            reqSignup2 = false;
            pbWebConnect2.setVisibility(View.GONE);
        }
    }

    /**
     * Layout click handlers that start the two sign-up flows.
     */
    public void onClickRegisterToCom(View v) {
        SignupByDBStaff();
    }
    public void onClickRegisterNewCom(View v) {
        SignupByDBNewOrg();
    }

    /**
     * Shows sMessage in a modal dialog that ignores touches outside it. The key listener returns
     * true for every key, so all keys are consumed, and back only closes the dialog.
     */
    private void alertError(String sMessage){

        AlertDialog.Builder adb = new AlertDialog.Builder(ctx);
        adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        adb.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(android.content.DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return true;
            }
        });
        adb.setTitle(R.string.app_name);
        adb.setIcon(R.mipmap.ic_launcher);
        adb.setMessage(sMessage);
        AlertDialog ad = adb.create();
        ad.setCanceledOnTouchOutside(false);
        ad.show();

    }
    /**
     * Turns null into "" so callers can call isEmpty and pass the value on without a null check.
     */
    private String stringNullToEmpty(String string) {
        if (string == null) {
            string = "";
        }
        return string;
    }

}
