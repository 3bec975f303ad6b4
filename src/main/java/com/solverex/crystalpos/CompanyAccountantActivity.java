/*
 * Looks up a target organisation's company details through another app's content provider and lets
 * the user send a request record to that organisation. On create it fills the user's own company
 * fields from the local company table and the contact fields from intent extras, then starts the
 * lookup. The lookup is two steps: REQ_LOOKUP_LITE_CALL submits a request under a fresh request
 * id, then a main-looper Handler calls GET_DOWNLOADING_DATA with that same id once a second until
 * it reports completion or the countdown runs out. A completed result fills the company form and
 * shows the confirm button, and confirming stores a recruit row keyed by the target organisation.
 * The reqLitecall flag keeps a second lookup from starting while one is in progress, and onDestroy
 * drops any poll still queued.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields carry state between onCreate, the lookup, its poll runnable and the confirm handler,
 * all of which run on the main thread.
 */
public class CompanyAccountantActivity extends AppCompatActivity {

    /**
     * Request id shared by the submit call and every poll of the same lookup.
     */
    String strQuestForCorp;
    ProgressBar gProdProgressBar ;
    ImageView imgRefreshGProduct;
    TextView txtCountDown ,txtErrorMsg ;
    LinearLayout llRequestGProduct;
    /**
     * Busy flag: set when a lookup starts and cleared on its error, not-found, timeout and success
     * paths, so the refresh button cannot start overlapping requests.
     */
    boolean reqLitecall = false;
    /**
     * Target organisation code, sent with the lookup and used as the key for the inserted recruit
     * row.
     */
    String sTargetOrg = "";
    /**
     * The contact fields default to empty so the views and the recruit row get "" rather than null
     * when the intent lacks these extras.
     */
    String sContactName = "";
    String sContactTel = "";
    Context ctx;
    /**
     * Kept so onDestroy can cancel the pending poll.
     */
    private Handler pollHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_accountant_profile);
        ctx = this;

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // getStringExtra returns null when the extra is missing, which replaces the "" default.
        sTargetOrg = getIntent().getStringExtra("target_orgcode");


        dbCompany mCompany = new dbCompany(this);
        Cursor c = mCompany.getCompany();

        EditText edtMyCompanyName,edtMyCompanyName2,edtMyCompanyPhone;
        edtMyCompanyName = (EditText) findViewById(R.id.editMycompanyname);
        edtMyCompanyName2 = (EditText) findViewById(R.id.editMycompanyname2);
        edtMyCompanyPhone = (EditText) findViewById(R.id.editMyPhone);
        // A null or empty cursor leaves the own-company fields blank, and a non-null cursor is
        // closed whether or not it had a row.
        if (c != null) {
            if (c.getCount() > 0) {
                edtMyCompanyName.setText(c.getString(c.getColumnIndex("s_company_name")));
                edtMyCompanyName2.setText(c.getString(c.getColumnIndex("s_company_name2")));
                edtMyCompanyPhone.setText(c.getString(c.getColumnIndex("s_company_tel")));
            }
            c.close();
        }
        //Contact
        EditText edtContactName,edtContactTel;
        // Each extra replaces its default only when present.
        if(getIntent().getStringExtra("target_company_contact")!= null ){
            sContactName = getIntent().getStringExtra("target_company_contact");
        }
        if(getIntent().getStringExtra("target_company_tel")!= null ){
            sContactTel = getIntent().getStringExtra("target_company_tel");
        }
        edtContactName = (EditText) findViewById(R.id.editComContact);
        edtContactTel = (EditText) findViewById(R.id.editContactTel);
        edtContactName.setText(sContactName);
        edtContactTel.setText(sContactTel);
        // The lookup starts at once, without waiting for the user to press refresh.
        LoadItemFromCloud();
    }


    /**
     * Starts one cloud lookup and returns false when it is skipped (no secure key, automatic-time
     * check failed, lookup already running) or when the submit call throws. It returns true once
     * the submit call returns, including when that call gave null and an error is already shown.
     * The views are looked up again on each call, so a retry from onClickReqCompany uses the same
     * widgets.
     */
    private boolean LoadItemFromCloud() {
        llRequestGProduct = (LinearLayout) findViewById(R.id.llRequestGProduct);
        gProdProgressBar = (ProgressBar) findViewById(R.id.progressWebConnect);

        imgRefreshGProduct = (ImageView) findViewById(R.id.imageRefreshGProduct);
        txtCountDown = (TextView) findViewById(R.id.textCountDown);
        txtErrorMsg = (TextView) findViewById(R.id.textErrorMsg);
        final String secureKey = CsgProviderHelper.getSecureKey();
        // Returning here happens before the busy flag or any view changes, so the screen stays as
        // it was.
        if (secureKey.isEmpty()) {
            return false;
        }

        Bundle callBundle = new Bundle();

        //CheckTime
        if (!ValidateAutomaticTime.checkAutomaticTime(ctx)){
            return false;
        }

        // Only one lookup at a time: a second tap just shows a toast.
        if (reqLitecall) {
            Toast.makeText(this, "กำลัง Download", Toast.LENGTH_LONG).show();
            return false;
        } else {
            reqLitecall = true;
            // A new request id once the busy check passes. The poll below sends this same id to
            // fetch the matching result, so it must not change while a poll is running.
            strQuestForCorp = _Global.getGID("request");
            gProdProgressBar.setVisibility(View.VISIBLE);
            // The countdown starts at the current timeout in seconds and the poll lowers it.
            txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
            txtErrorMsg.setVisibility(View.VISIBLE);
            txtErrorMsg.setText("Searching...");
            imgRefreshGProduct.setVisibility(View.GONE);
            llRequestGProduct.setVisibility(View.VISIBLE);
        }
        //Send Lite call ครั้งแรก
        callBundle.putString("package_name", _Global.getPackageName());
        callBundle.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
        callBundle.putString("s_quest_num", strQuestForCorp);
        callBundle.putString("s_priority", "000");
        callBundle.putString("target_org_code", sTargetOrg);

        //Send required data home
        callBundle.putString("s_cuacc", _Global.getUserEmail());
        callBundle.putString("s_orgcode", _Global.getOrgCode());
        callBundle.putString("s_function", "s_get_company_acc");

        Uri contenturi = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
        Bundle bundle;

        try {
            // The secure key travels as the call's string argument, with the request fields in the
            // extras bundle.
            bundle = this.getContentResolver().call(contenturi, "REQ_LOOKUP_LITE_CALL", secureKey, callBundle);
            // A null reply ends the lookup at once with the "(n)" suffix, which tells it apart
            // from "(rn)" (null poll reply) and "(a)" (completed without data).
            if (bundle == null) {
                gProdProgressBar.setVisibility(View.GONE);
                imgRefreshGProduct.setVisibility(View.VISIBLE);
                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                reqLitecall = false;
            } else {
                // Start time for the timeout and the countdown shown to the user.
                final long lStartTimeLoop = System.currentTimeMillis();
                //Loop เช็คอัพ
                final Handler handler = new Handler(Looper.getMainLooper());
                pollHandler = handler;
                // post runs the first poll right away, and each later poll is queued 1000 ms after
                // the previous one by postDelayed.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Uri contenturi;
                        Bundle bundle;
                        // The secure key is read again on every poll rather than reusing the one
                        // from the submit call.
                        String secureKey = CsgProviderHelper.getSecureKey();
                        Bundle callBundle = new Bundle();
                        // The poll sends only the request id and the account and organisation
                        // codes.
                        callBundle.putString("s_quest_num", strQuestForCorp);
                        callBundle.putString("s_cuacc", _Global.getUserEmail());
                        callBundle.putString("s_orgcode", _Global.getOrgCode());
                        contenturi = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "GET_DOWNLOADING_DATA");
                        bundle = getContentResolver().call(contenturi, "GET_DOWNLOADING_DATA", secureKey, callBundle);

                        // A null poll reply stops polling, since nothing is rescheduled on this
                        // path.
                        if (bundle == null) {
                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                            reqLitecall = false;

                        } else {
                            // iResult 0 means the server finished; any other value means still
                            // pending and leads to another poll until the timeout.
                            if (bundle.getInt("iResult") == 0) { //Completed

                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                llRequestGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_ok));
                                // The result arrives as a JSON array serialised to a string.
                                String sSelectArr = bundle.getString("ja_list_data");
                                if (sSelectArr == null) {
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                                    reqLitecall = false;
                                    return;
                                }


                                // Only the exact text "[]" is caught here; "[ ]" fails at
                                // getJSONObject(0), is caught below, and still ends as not found
                                // because iMain stays 0.
                                if (sSelectArr.equalsIgnoreCase("[]")) {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                    reqLitecall = false;
                                    return;
                                }

                                // Number of companies found; stays 0 when nothing could be read
                                int iMain = 0;
                                try {
                                    JSONArray mainArray = new JSONArray(sSelectArr);
                                    // Only the first row of the result is read.
                                    JSONObject jsrow = mainArray.getJSONObject(0);
                                    if (mainArray.length() > 0) {

                                        // That row's _plain_app_upload_field object holds the
                                        // company list under its first key.
                                        JSONObject jobres = (JSONObject) jsrow.get("_plain_app_upload_field");

                                        Iterator<String> keys = jobres.keys();

                                        // Only the first key of the object is read; any others are
                                        // ignored.
                                        if (keys.hasNext()) {
                                            String key = keys.next();
                                            JSONArray jsMain;
                                            try {
                                                // If the first key's value is not an array, the
                                                // activity is left with a "no company details"
                                                // toast.
                                                if (jobres.get(key) instanceof JSONArray) {
                                                    jsMain = (JSONArray) jobres.get(key);
                                                    iMain = jsMain.length();
                                                    //Loop ตามจำนวนบริษัท
                                                    for (int i = 0; i < iMain; i++) {
                                                        ContentValues cv = new ContentValues();
                                                        String sSubDetail = new CsgProviderHelper().toContentValues(jsMain.getString(i)).getAsString("local_company");
                                                        cv = new CsgProviderHelper().toContentValues(sSubDetail);
                                                        EditText edtMyCompanyName ;
                                                        EditText edtMyCompanyName2;
                                                        EditText edtMyHolder;
                                                        EditText edtMyTaxId;
                                                        EditText edtMyCompanyPhone;

                                                        EditText edtMyAddressNo;
                                                        EditText edtMyFloor ;
                                                        EditText edtMyRoom ;
                                                        EditText edtMyBuilding ;
                                                        EditText edtMyVillageNo;
                                                        EditText edtMyLane ;
                                                        EditText edtMyRoad;
                                                        EditText edtMySubDistrict ;
                                                        EditText edtMyDistrict;
                                                        EditText edtMyProvince ;
                                                        EditText edtMyZipcode;
                                                        EditText edtMyFax;
                                                        edtMyCompanyName = (EditText) findViewById(R.id.edit_companyname);
                                                        edtMyCompanyName2 = (EditText) findViewById(R.id.edit_companyname2);
                                                        edtMyHolder = (EditText) findViewById(R.id.HOLDER);
                                                        edtMyTaxId = (EditText) findViewById(R.id.editTaxid);
                                                        edtMyCompanyPhone = (EditText) findViewById(R.id.editCompanyPhone);

                                                        edtMyAddressNo = (EditText) findViewById(R.id.editAddressNo);
                                                        edtMyFloor = (EditText) findViewById(R.id.editFloor);
                                                        edtMyRoom = (EditText) findViewById(R.id.editRoom);
                                                        edtMyBuilding = (EditText) findViewById(R.id.editBuilding);
                                                        edtMyVillageNo = (EditText) findViewById(R.id.editVillageNo);
                                                        edtMyLane = (EditText) findViewById(R.id.editLane);
                                                        edtMyRoad = (EditText) findViewById(R.id.editRoad);
                                                        edtMySubDistrict = (EditText) findViewById(R.id.editSubDistrict);
                                                        edtMyDistrict = (EditText) findViewById(R.id.editDistrict);
                                                        edtMyProvince = (EditText) findViewById(R.id.editProvince);
                                                        edtMyZipcode = (EditText) findViewById(R.id.editCusZipcode);
                                                        edtMyFax = (EditText) findViewById(R.id.editCompanyFAX);

                                                        // Dashes are removed before the tax id is shown, so
                                                        // "1-23-45" becomes "12345"; a missing tax id stays
                                                        // null.
                                                        String sTaxId = cv.getAsString("s_company_tax_id");
                                                        if (sTaxId!= null){
                                                            sTaxId = sTaxId.replace("-","");
                                                        }
                                                        edtMyCompanyName.setText(cv.getAsString("s_company_name"));
                                                        edtMyCompanyName2.setText(cv.getAsString("s_company_name2"));
                                                        edtMyHolder.setText(cv.getAsString("s_company_holder"));
                                                        edtMyTaxId.setText(sTaxId);
                                                        edtMyCompanyPhone.setText(cv.getAsString("s_company_tel"));
                                                        edtMyFax.setText(cv.getAsString("s_company_fax"));

                                                        edtMyAddressNo.setText(cv.getAsString("s_company_address_number"));
                                                        edtMyFloor.setText(cv.getAsString("s_company_floor"));
                                                        edtMyRoom.setText(cv.getAsString("s_company_room"));
                                                        edtMyBuilding.setText(cv.getAsString("s_company_building"));
                                                        edtMyVillageNo.setText(cv.getAsString("s_company_village_no"));
                                                        edtMyLane.setText(cv.getAsString("s_company_lane"));
                                                        edtMyRoad.setText(cv.getAsString("s_company_road"));
                                                        edtMySubDistrict.setText(cv.getAsString("s_company_sub_district"));
                                                        edtMyDistrict.setText(cv.getAsString("s_company_district"));
                                                        edtMyProvince.setText(cv.getAsString("s_company_province"));
                                                        edtMyZipcode.setText(cv.getAsString("s_company_zip_code"));
                                                        // The confirm button is shown only after at least
                                                        // one company has filled the form.
                                                        Button btConfirm =(Button) findViewById(R.id.btConfirm);
                                                        btConfirm.setVisibility(View.VISIBLE);
                                                    }
                                                } else
                                                {
                                                    // The toast uses ctx, which still works while the
                                                    // activity is being closed by onBackPressed.
                                                    onBackPressed();
                                                    Toast.makeText(ctx, "ไม่มีรายละเอียดบริษัท", Toast.LENGTH_LONG).show();
                                                }
                                            } catch (JSONException e) {
                                                // A failure while reading the list also leaves the
                                                // screen, with the same toast as the non-array case.
                                                e.printStackTrace();
                                                onBackPressed();
                                                Toast.makeText(ctx, "ไม่มีรายละเอียดบริษัท", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                    // Hides the request panel and ends the lookup once the list
                                    // was read, even if reading stopped partway.
                                    llRequestGProduct.setVisibility(View.GONE);
                                    reqLitecall = false;
                                } catch (JSONException e) {

                                    // A failure before iMain is set falls through to the not-found
                                    // block below, which clears the busy flag.
                                    e.printStackTrace();
                                }
                                // No company read (an empty array or a parse failure) ends as not
                                // found and shows the request panel again for a retry.
                                if (iMain == 0) {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                    reqLitecall = false;
                                }
                            } else if (bundle.getInt("iResult") != 0) {
                                // Worked example: timeout 30 and 12400 ms elapsed gives 12400 /
                                // 1000 = 12 by integer division, so the countdown shows 30 - 12 =
                                // 18 and another poll is queued.
                                if (System.currentTimeMillis() - lStartTimeLoop < (_Global.intGCM_Timeout * 1000)) {
                                    int countDown = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                                    txtCountDown.setText(String.valueOf(countDown).trim());
                                    txtCountDown.setVisibility(View.VISIBLE);
                                    handler.postDelayed(this, 1000);
                                } else {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                                    // After a timeout the shared timeout grows by intGCM_UP for
                                    // the next lookup. The check comes before the add, so the
                                    // value can pass intGCM_MaxTimeout by up to one step, for
                                    // example 55 + 10 = 65 against a max of 60.
                                    if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                        _Global.intGCM_Timeout = _Global.intGCM_Timeout + _Global.intGCM_UP;
                                    }
                                    reqLitecall = false;
                                }
                            }
                        }
                    }
                });

            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            gProdProgressBar.setVisibility(View.GONE);
            imgRefreshGProduct.setVisibility(View.VISIBLE);
            txtErrorMsg.setText(getResources().getString(R.string.respond_servererror));
            reqLitecall = false;
            return false;
        }


    }

    /**
     * Stores a recruit request built from the form. Target-company fields come from the views the
     * lookup fills, plus a company code the lookup never sets. Own-company fields come from the
     * top views, and the contact name and tel come from the intent-derived fields rather than
     * their views. Both local and server status start as "request". A result above 0 closes the
     * activity; otherwise a failure toast appears and the form stays for another try.
     */
    public void onClickConfirm(View view) {

        EditText edtCompanyName ,edtCompanyName2,edtComCode ,edtTaxId ,edtCompanyPhone , edtMyCompanyName,edtMyCompanyName2,edtMyPhone ,edtContact;

        edtCompanyName = (EditText) findViewById(R.id.edit_companyname);
        edtCompanyName2 = (EditText) findViewById(R.id.edit_companyname2);
        edtTaxId = (EditText) findViewById(R.id.editTaxid);
        edtCompanyPhone = (EditText) findViewById(R.id.editCompanyPhone);

        edtComCode = (EditText) findViewById(R.id.edit_comcode);
        edtMyCompanyName = (EditText) findViewById(R.id.editMycompanyname);
        edtMyCompanyName2 = (EditText) findViewById(R.id.editMycompanyname2);
        edtMyPhone = (EditText) findViewById(R.id.editMyPhone);
        // editContact is a different view from editComContact, which onCreate filled with the
        // intent contact name.
        edtContact = (EditText) findViewById(R.id.editContact);

        dbRecruit mRecruit = new dbRecruit(this);

        ContentValues cv = new ContentValues();
        cv.put("s_recruit_msg", "");
        cv.put("s_recruit_status", "request");
        cv.put("s_recruit_status_server", "request");
        cv.put("s_recruit_company_code",  edtComCode.getText().toString().trim());
        cv.put("s_recruit_company_name_th", edtCompanyName.getText().toString().trim());
        cv.put("s_recruit_company_name_en",   edtCompanyName2.getText().toString().trim());
        cv.put("s_recruit_company_phone",   edtCompanyPhone.getText().toString().trim());
        cv.put("s_recruit_company_tax_id", edtTaxId.getText().toString().trim());
        cv.put("s_recruit_company_contact_name", sContactName);
        cv.put("s_recruit_company_contact_tel", sContactTel);


        cv.put("s_company_name_th",   edtMyCompanyName.getText().toString().trim());
        cv.put("s_company_name_en",  edtMyCompanyName2.getText().toString().trim());
        cv.put("s_company_phone",   edtMyPhone.getText().toString().trim());
        cv.put("s_company_contact",   edtContact.getText().toString().trim());

        long llResult = -1 ;
        // The target organisation code is passed as the key for this row.
        llResult = mRecruit.InsertRecruit(sTargetOrg, cv);
        if (llResult > 0){

            Toast.makeText(this, "Request Succes", Toast.LENGTH_LONG).show();

            finish();
        }else {
            Toast.makeText(this, "Request Fail", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Refresh button handler; the busy flag inside the lookup ignores taps while a lookup is
     * running.
     */
    public void onClickReqCompany(View view) {
        LoadItemFromCloud();
    }

    @Override
    protected void onDestroy() {
        // Removing every queued callback stops a pending poll from touching views after the
        // activity is gone.
        if (pollHandler != null) {
            pollHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {// click toolbar


        int id = item.getItemId();
        // The action-bar up arrow acts like the back button.
        if(id == android.R.id.home)
        {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
