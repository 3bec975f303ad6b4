/*
 * Shows and edits one stored set of on-demand sync options, each a checkbox with a colored status
 * button, and fetches that set again on request. On create, setData copies the dbOndemand row into
 * the checkboxes and status colors. The done menu item calls savetransaction, which writes the
 * checkbox states back as "1"/"0" flags, moves each option's status between inactive, wait and
 * finish, and closes the screen when the insert succeeds. The refresh item calls requestData,
 * which queues an s_get_on_demand request through dbRequest and then polls a content provider once
 * a second until data arrives, an error ends it or the timeout passes. The reqLitecall flag is
 * shared by the poll loop and the dialog's Cancel button, and clearing it is what stops the loop.
 */
package com.solverex.crystalpos;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OndemandActivity extends AppCompatActivity {
    Context ctx;
    int iSpnSelectedItem = 0;
    /**
     * Overwritten by setData with the row's s_on_demand_fml_status string.
     */
    String sIsFml = "0";
    /**
     * Set to true by setData and again after a fetched result has been saved.
     */
    boolean isSync = false;
    /**
     * True only while requestData is polling; every poll tick returns at once when it is false, so
     * clearing it ends the loop.
     */
    boolean reqLitecall = false;
    boolean isOnline = false;
    /**
     * These three status words are compared case-insensitively against the stored status columns
     * and are also the values savetransaction writes.
     */
    String sDefaultReq = "inactive";
    String sWaitReq = "wait";
    String sFinishReq = "finish";

    /**
     * A new dialog is created by each requestData call; the Cancel button, the poll ticks and the
     * delayed dismiss all use whichever dialog is current.
     */
    ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_ondemand);
        setTitle("OnDemand");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // ctx must be set before setData runs, because setData uses it to open dbOndemand.
        ctx = OndemandActivity.this;
        setData();
    }



    //==== set data to db
    public void savetransaction(){
        // Turns the five checkboxes into "1"/"0" flags, adds status transitions for four of them
        // from the stored row, and inserts the result through dbOndemand.
        String sOpenBranch = "0",
                sOpenProductSet = "0",
                sOpenPricePOS = "0",
                sOpenPromotion = "0",
                sOpenRuningCode = "0";

        CheckBox chkOpenBranch = (CheckBox) findViewById(R.id.chkOpenBranch);
        CheckBox chkOpenProductSet = (CheckBox) findViewById(R.id.chkOpenProductSet);
        CheckBox chkOpenPOSPrice = (CheckBox) findViewById(R.id.chkOpenPOSPrice);
        CheckBox chkOpenPromotion = (CheckBox) findViewById(R.id.chkOpenPromotion);
        CheckBox chkOpenTestRuning = (CheckBox) findViewById(R.id.chkOpenTestRuning);
        boolean bOpenBranch = chkOpenBranch.isChecked();
        boolean bOpenProductSet = chkOpenProductSet.isChecked();
        boolean bOpenPOSPrice = chkOpenPOSPrice.isChecked();
        boolean bOpenPromotion = chkOpenPromotion.isChecked();
        boolean bOpenRuningCode = chkOpenTestRuning.isChecked();

        // Each checkbox maps to the string "1" when checked and "0" otherwise; setData later reads
        // these columns back with getInt.
        if (bOpenBranch)
            sOpenBranch = "1";
        else
            sOpenBranch = "0";

        if (bOpenProductSet)
            sOpenProductSet = "1";
        else
            sOpenProductSet = "0";

        if (bOpenPOSPrice)
            sOpenPricePOS = "1";
        else
            sOpenPricePOS = "0";

        if (bOpenPromotion)
            sOpenPromotion = "1";
        else
            sOpenPromotion = "0";

        if (bOpenRuningCode)
            sOpenRuningCode = "1";
        else
            sOpenRuningCode = "0";

        // The POS price flag is stored here but has no status column, so only branch, product set,
        // promotion and running code get status handling below.
        ContentValues cvStatement = new ContentValues();
        cvStatement.put("s_on_demand_open_branch", sOpenBranch);
        cvStatement.put("s_on_demand_open_product_set", sOpenProductSet);
        cvStatement.put("s_on_demand_open_pos_price", sOpenPricePOS);
        cvStatement.put("s_on_demand_open_promotion", sOpenPromotion);
        cvStatement.put("s_on_demand_open_running_code", sOpenRuningCode);


        // The existing row is read only to decide status transitions; with no row, just the five
        // open flags are written.
        dbOndemand db = new dbOndemand(ctx);
        Cursor cr = db.getDataOndemand();
        int iCount = 0;
        if (cr != null) {
            cr.moveToFirst();
            iCount = cr.getCount();
        }
        if (iCount > 0) {
            String sStatusbranch = "",
                    sStatusProductSet = "",
                    sSatatusPromotion = "",
                    sStatusRunning = "";

            // Worked cases: checked with stored "wait" or "inactive" becomes "wait"; checked with
            // stored "finish" puts no status value for that option; unchecked always becomes
            // "inactive".
            sStatusbranch = cr.getString(cr.getColumnIndex("s_on_demand_status_branch"));
            sStatusProductSet = cr.getString(cr.getColumnIndex("s_on_demand_status_product_set"));
            sSatatusPromotion = cr.getString(cr.getColumnIndex("s_on_demand_status_promotion"));
            sStatusRunning = cr.getString(cr.getColumnIndex("s_on_demand_status_running"));

            // a finished request keeps its status while the option stays on
            if(!sStatusbranch.equalsIgnoreCase(sFinishReq) && sOpenBranch.equalsIgnoreCase("1")){
                cvStatement.put("s_on_demand_status_branch", sWaitReq);
            }else if (sOpenBranch.equalsIgnoreCase("0")) {
                cvStatement.put("s_on_demand_status_branch", sDefaultReq );
            }
            if(!sStatusProductSet.equalsIgnoreCase(sFinishReq) && sOpenProductSet.equalsIgnoreCase("1")) {
                cvStatement.put("s_on_demand_status_product_set", sWaitReq );
            }else if (sOpenProductSet.equalsIgnoreCase("0")){
                cvStatement.put("s_on_demand_status_product_set", sDefaultReq );
            }
            if(!sSatatusPromotion.equalsIgnoreCase(sFinishReq) && sOpenPromotion.equalsIgnoreCase("1")) {
                cvStatement.put("s_on_demand_status_promotion", sWaitReq);
            }else if (sOpenPromotion.equalsIgnoreCase("0")){
                cvStatement.put("s_on_demand_status_promotion", sDefaultReq );
            }
            if(!sStatusRunning.equalsIgnoreCase(sFinishReq) && sOpenRuningCode.equalsIgnoreCase("1")) {
                cvStatement.put("s_on_demand_status_running", sWaitReq );
            }else if (sOpenRuningCode.equalsIgnoreCase("0")){
                cvStatement.put("s_on_demand_status_running", sDefaultReq );
            }
        }
        // The cursor is closed before the insert, after every status it supplies has been copied
        // into local strings.
        if (cr != null) {
            cr.close();
        }
        // Only a positive insert result closes the screen; otherwise the screen stays open and no
        // message is shown.
        long iResult = db.insertOndemand(cvStatement);
        db.close();
        if (iResult > 0) {
            finish();
        }
    }
    //==== end set data to db

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_company, menu);
        // The shared menu_company menu is reused: refresh and done are shown, clear is hidden.
        MenuItem mnRefresh = menu.findItem(R.id.refresh);
        MenuItem mnClear = menu.findItem(R.id.action_clear);
        MenuItem mnDone = menu.findItem(R.id.action_done);
        mnRefresh.setVisible(true);
        mnClear.setVisible(false);
        mnDone.setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            // The up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.refresh:
                requestData();
                return true;
            // Falls through to default, which also returns true; the screen closes only if
            // savetransaction's insert succeeded.
            case R.id.action_done:
                savetransaction();
            default:
                return true;
        }
    }


    /**
     * Queues a request and polls for its answer while a non-cancelable progress dialog is shown;
     * the dialog's own Cancel button is the only way out before the timeout.
     */
    public void requestData() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle("Request Ondemand");
        mProgressDialog.setMessage("กรุณารอสักครู่...");
        mProgressDialog.setCancelable(false);

        // if user cancel dialog then not send to db longer
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Clearing the flag makes the next scheduled tick return without calling the
                // provider or touching the dialog.
                reqLitecall = false;
                mProgressDialog.dismiss();
            }
        });

        // The flag is set before the first tick is posted, so that tick does not return at once.
        reqLitecall = true;
        mProgressDialog.show();

        // This request id is used both to queue the request and to ask the provider for its
        // result.
        final String strQuest = _Global.getGID("request");

        ContentValues ctRequest = new ContentValues();
        ctRequest.put("s_function", "s_get_on_demand");
        ctRequest.put("s_cuacc", _Global.getUserEmail());
        ctRequest.put("s_orgcode", _Global.getOrgCode());

        dbRequest dbReq = new dbRequest(ctx);
        // Earlier rows for the same function name are deleted before ReqData queues the new one.
        dbReq.deleteByFunction("s_get_on_demand");
        Bundle bndResult = dbReq.ReqData(strQuest, ctRequest);
        dbReq.close();

        // An iResult of 0 from ReqData starts polling; any other value closes the dialog at once
        // and nothing is fetched.
        if (bndResult.getInt("iResult") == 0) {
            final long lStartTimeLoop = System.currentTimeMillis();
            // The handler runs on the main looper, so every tick, including the provider call and
            // the database writes, runs on the UI thread.
            final Handler handler = new Handler(Looper.getMainLooper());
            // poll the provider once a second until data arrives or the timeout passes
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!reqLitecall) {
                        return;
                    }

                    Bundle inputBnd = new Bundle();
                    inputBnd.putString("s_quest_num", strQuest);
                    inputBnd.putString("s_cuacc", _Global.getUserEmail());
                    inputBnd.putString("s_orgcode", _Global.getOrgCode());

                    //---Large data---
                    Bundle resultBnd;
                    // Asks the external provider's GET_DOWNLOADING_DATA method for data tied to
                    // this request id, user email and org code.
                    Uri providerUri = Uri.parse("content://" + "com.solverex.csgaccount.contentprovider" + "/" + "GET_DOWNLOADING_DATA");
                    resultBnd = ctx.getContentResolver().call(providerUri, "GET_DOWNLOADING_DATA", "", inputBnd);
                    //---end: Large data---

                    if (resultBnd == null) {
                        // A null result from the provider ends polling without saving anything.
                        mProgressDialog.dismiss();
                        reqLitecall = false;
                    } else if (resultBnd.getInt("iResult") == 0) {
                        // A null or "[]" list also ends polling, without saving and without the
                        // finish message.
                        String ja_list_data = resultBnd.getString("ja_list_data");
                        if (ja_list_data == null) {
                            reqLitecall = false;
                            mProgressDialog.dismiss();
                            return;
                        }
                        if (ja_list_data.equalsIgnoreCase("[]")) {
                            reqLitecall = false;
                            mProgressDialog.dismiss();
                            return;
                        }

                        try {
                            // Only the first element's _plain_app_upload_field is used; it is
                            // parsed and written back into the bundle as JSON text before
                            // MyServiceSaveToDb stores it. setData then redraws the screen from
                            // the saved row.
                            JSONArray jArr = new JSONArray(ja_list_data);
                            JSONObject jObj = jArr.getJSONObject(0);
                            if (jArr.length() > 0) {
                                String data = jObj.get("_plain_app_upload_field").toString();
                                data = new JSONObject(data).toString();
                                resultBnd.putString("_plain_app_upload_field", data);

                                dbOndemand dbPro = new dbOndemand(ctx);
                                dbPro.MyServiceSaveToDb(resultBnd);
                                dbPro.close();
                                setData();
                                isSync = true;
                            }
                        } catch (JSONException e) {
                            // A parse failure skips the save, but the finish message and the
                            // delayed dismiss below still run.
                            e.printStackTrace();
                        }

                        // Polling stops at once because the flag is cleared, while the finish text
                        // stays visible for one second before a separate handler dismisses the
                        // dialog.
                        mProgressDialog.setMessage("เสร็จสิ้น...");
                        _Global.boolHasDownload = true;
                        // To dismiss the dialog
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {

                                mProgressDialog.dismiss();
                            }
                        }, 1000);
                        reqLitecall = false;
                    } else { // if request to lite call false
                        // check status Request before re-request again
                        String sDebugError = "";
                        // Any nonzero iResult sets both download globals before deciding whether
                        // to poll again.
                        _Global.boolHasDownload = true;
                        _Global.boolSendCompleted = true;
                        // For iResult -3 the sResult text is not read.
                        if(resultBnd.getInt("iResult") != -3) {
                            sDebugError = resultBnd.getString("sResult");
                            if (sDebugError != null && !sDebugError.isEmpty()) {
                                sDebugError = sDebugError.replace("-1", "").replace("lost pw call fail", "");
                                if (sDebugError.equalsIgnoreCase("Waiting")) {
                                }
                            }
                        }
                        // _Global.intGCM_Timeout is in seconds. Example: a timeout of 30 with
                        // 12400 ms elapsed gives 12 whole seconds by integer division, so the
                        // dialog shows the wait text followed by 18, and the same Runnable is
                        // posted again one second later.
                        if(System.currentTimeMillis() - lStartTimeLoop < _Global.intGCM_Timeout * 1000) {
                            long lEndTimeLoop = (System.currentTimeMillis() - lStartTimeLoop) / 1000;
                            long lTimespanLoop = _Global.intGCM_Timeout - lEndTimeLoop;
                            String sCheckStatusText = "กำลังร้องขอรอสักครู่...";
                            dbRequest dbReq = new dbRequest(ctx);
                            // When getDataConfirm is true for this request id, the countdown uses
                            // the second wait text instead of the first.
                            if(dbReq.getDataConfirm(strQuest)){
                                sCheckStatusText = "ร้องขอแล้วรอสักครู่...";
                            }

                            dbReq.close();
                            mProgressDialog.setMessage(sCheckStatusText + lTimespanLoop);
                            handler.postDelayed(this, 1000);
                        } else {
                            // Past the timeout the dialog closes and the flag is cleared, so no
                            // further tick is posted.
                            mProgressDialog.dismiss();
                            reqLitecall = false;
                        }
                    }
                }
            });
        } else {
            mProgressDialog.dismiss();
            reqLitecall = false;
        }
    }

    /**
     * Fills the checkboxes and status buttons from the first dbOndemand row, and is called both on
     * create and after a successful fetch.
     */
    private void setData(){
        isSync = true;
        int iOpenBranch = 0,
            iOpenProductSet = 0,
            iOpenPricePOS = 0,
            iOpenPromotion = 0,
            iOpenRuningCode = 0;
        String sResultStatus = "";

        CheckBox chkOpenBranch = (CheckBox) OndemandActivity.this.findViewById(R.id.chkOpenBranch);
        CheckBox chkOpenProductSet = (CheckBox) OndemandActivity.this.findViewById(R.id.chkOpenProductSet);
        CheckBox chkOpenPOSPrice = (CheckBox) OndemandActivity.this.findViewById(R.id.chkOpenPOSPrice);
        CheckBox chkOpenPromotion = (CheckBox) OndemandActivity.this.findViewById(R.id.chkOpenPromotion);
        CheckBox chkOpenTestRuning = (CheckBox) OndemandActivity.this.findViewById(R.id.chkOpenTestRuning);
        // These three checkboxes are disabled here and nothing in this class enables them again;
        // POS price and running code stay editable.
        chkOpenBranch.setEnabled(false);
        chkOpenPromotion.setEnabled(false);
        chkOpenProductSet.setEnabled(false);

        TextView txtStatus = (TextView)OndemandActivity.this.findViewById(R.id.txtReqStatus);
        Button btStatus = (Button)OndemandActivity.this.findViewById(R.id.btReqStatus);
        dbOndemand dbOnd = new dbOndemand(ctx);
        Cursor cr = dbOnd.getDataOndemand();
        int iCount = 0;
        if(cr != null){
            cr.moveToFirst();
            iCount = cr.getCount();
        };
        // With no row, the checkboxes keep their layout defaults and the status buttons are left
        // unchanged.
        if(iCount > 0){
            String sBranchStatus = "",
                   sProductSetStatus = "",
                   sPromotionStatus = "",
                   sRuningCodeStatus = "";

            iOpenBranch = cr.getInt(cr.getColumnIndex("s_on_demand_open_branch"));
            iOpenProductSet = cr.getInt(cr.getColumnIndex("s_on_demand_open_product_set"));
            sResultStatus = cr.getString(cr.getColumnIndex("s_on_demand_request_status"));
            cr.getInt(cr.getColumnIndex("s_on_demand_fml_status"));
            iOpenPricePOS = cr.getInt(cr.getColumnIndex("s_on_demand_open_pos_price"));
            iOpenPromotion = cr.getInt(cr.getColumnIndex("s_on_demand_open_promotion"));
            iOpenRuningCode = cr.getInt(cr.getColumnIndex("s_on_demand_open_running_code"));
            sIsFml = cr.getString(cr.getColumnIndex("s_on_demand_fml_status"));

            sBranchStatus = cr.getString(cr.getColumnIndex("s_on_demand_status_branch"));
            sProductSetStatus = cr.getString(cr.getColumnIndex("s_on_demand_status_product_set"));
            sPromotionStatus = cr.getString(cr.getColumnIndex("s_on_demand_status_promotion"));
            sRuningCodeStatus = cr.getString(cr.getColumnIndex("s_on_demand_status_running"));

            Button btnStatuBranch;

            btnStatuBranch = (Button)findViewById(R.id.btStatusBranch);
            // Each option's button is orange for "wait", green for "finish" and red for any other
            // value, including "inactive"; the same mapping repeats for product set, promotion and
            // running code.
            if (sBranchStatus.equalsIgnoreCase(sWaitReq))
                btnStatuBranch.setBackground(getResources().getDrawable(R.drawable.button_round_circle_orange_medium));
            else if(sBranchStatus.equalsIgnoreCase(sFinishReq))
                btnStatuBranch.setBackground(getResources().getDrawable(R.drawable.button_round_circle_green_medium));
            else
                btnStatuBranch.setBackground(getResources().getDrawable(R.drawable.button_round_circle_red_medium));

            Button btnStatusProductSet;
            btnStatusProductSet = (Button)findViewById(R.id.btStatusProdSet);
            if (sProductSetStatus.equalsIgnoreCase(sWaitReq))
                btnStatusProductSet.setBackground(getResources().getDrawable(R.drawable.button_round_circle_orange_medium));
            else if(sProductSetStatus.equalsIgnoreCase(sFinishReq))
                btnStatusProductSet.setBackground(getResources().getDrawable(R.drawable.button_round_circle_green_medium));
            else
                btnStatusProductSet.setBackground(getResources().getDrawable(R.drawable.button_round_circle_red_medium));

            Button btnStatusPromotion;
            btnStatusPromotion = (Button)findViewById(R.id.btStatusPromotion);
            if (sPromotionStatus.equalsIgnoreCase(sWaitReq))
                btnStatusPromotion.setBackground(getResources().getDrawable(R.drawable.button_round_circle_orange_medium));
            else if(sPromotionStatus.equalsIgnoreCase(sFinishReq))
                btnStatusPromotion.setBackground(getResources().getDrawable(R.drawable.button_round_circle_green_medium));
            else
                btnStatusPromotion.setBackground(getResources().getDrawable(R.drawable.button_round_circle_red_medium));

            Button btnStatusPrunningCode;
            btnStatusPrunningCode = (Button)findViewById(R.id.btStatusCode2);
            if (sRuningCodeStatus.equalsIgnoreCase(sWaitReq))
                btnStatusPrunningCode.setBackground(getResources().getDrawable(R.drawable.button_round_circle_orange_medium));
            else if(sRuningCodeStatus.equalsIgnoreCase(sFinishReq))
                btnStatusPrunningCode.setBackground(getResources().getDrawable(R.drawable.button_round_circle_green_medium));
            else
                btnStatusPrunningCode.setBackground(getResources().getDrawable(R.drawable.button_round_circle_red_medium));

            // Any nonzero stored flag shows as checked, so "1" from savetransaction reads back as
            // checked.
            if(iOpenBranch == 0) {
                chkOpenBranch.setChecked(false);
            }else{
                chkOpenBranch.setChecked(true);
            }
            if(iOpenProductSet == 0){
                chkOpenProductSet.setChecked(false);
            }else {
                chkOpenProductSet.setChecked(true);
            }
            //====
            if(sResultStatus.equalsIgnoreCase(sDefaultReq)) {
                chkOpenBranch.setEnabled(false);
                chkOpenPromotion.setEnabled(false);
                chkOpenProductSet.setEnabled(false);
                txtStatus.setText("ยังไม่ได้ Sync ข้อมูล");
                btStatus.setBackground(getResources().getDrawable(R.drawable.button_round_circle_red_medium));
            }else if(sResultStatus.equalsIgnoreCase(sWaitReq)){
                txtStatus.setText("รอ server ดำเนินการ");
                btStatus.setBackground(getResources().getDrawable(R.drawable.button_round_circle_orange_medium));
            }else if(sResultStatus.equalsIgnoreCase(sFinishReq)){
                txtStatus.setText("ดำเนินการเสร็จเรียบร้อย");
                btStatus.setBackground(getResources().getDrawable(R.drawable.button_round_circle_green_medium));
            }
            //==== pos price
            if(iOpenPricePOS == 0){
                chkOpenPOSPrice.setChecked(false);
            }else {
                chkOpenPOSPrice.setChecked(true);
            }
            //==== update promotion
            if(iOpenPromotion == 0){
                chkOpenPromotion.setChecked(false);
            }else {
                chkOpenPromotion.setChecked(true);
            }
            //====
            if(iOpenRuningCode == 0){
                chkOpenTestRuning.setChecked(false);
            }else {
                chkOpenTestRuning.setChecked(true);
            }
        }
        // Both the cursor and the database helper are released before returning.
        cr.close();
        dbOnd.close();
    }

    /**
     * These lifecycle overrides only call through to the superclass.
     */
    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop(){
        super.onStop();

    }

    @Override
    protected void onPause(){
        super.onPause();
    }

    @Override
    protected void onResume(){
        super.onResume();

    }
    @Override
    protected void onDestroy(){
        super.onDestroy();

    }

}
