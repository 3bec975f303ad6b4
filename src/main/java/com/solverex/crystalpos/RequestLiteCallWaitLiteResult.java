/*
 * Runs a submit-then-poll exchange with an external content provider. A REQ_LOOKUP_LITE_CALL call
 * submits a request, then a Runnable on a main-thread Handler polls a result method every 300 ms
 * until it sees success, an error or the end of its time window. Downloading polls
 * REQ_LOOKUP_LITE_RESULT under a progress dialog and gives up on timeout. DownloadingContinue and
 * requestRuning poll GET_DOWNLOADING_DATA and resubmit with a fresh request number on timeout.
 * Each entry method returns once the first poll is posted, so callers read the outcome later from
 * the shared fields (isComplete, isError, isClose, isDownloading, jResult); the dialog-less path
 * writes document counters into the DocRuning preferences through setRunning.
 */
package com.solverex.crystalpos;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestLiteCallWaitLiteResult {
    /**
     * Created by Downloading and DownloadingContinue; requestRuning never creates one, which is
     * why clearStage checks it for null.
     */
    ProgressDialog mProgressDialog;
    /**
     * Set when a poll yields a usable result. In LitecallContinue it also makes the next scheduled
     * run finish with the OK message, and in LitecallContinueRunning it stops further polls.
     */
    boolean isComplete = false;
    /**
     * Set by every clearStage call, including the success paths, so it marks that a loop ended
     * rather than that it failed.
     */
    boolean isError = false;
    /**
     * Set only by the dialog's Cancel button.
     */
    boolean isClose = false;
    /**
     * While true, a success in LitecallContinue waits 2 s before reporting OK; a timeout restart
     * clears it.
     */
    boolean isFirst = false;
    /**
     * Seconds allowed per request window in the Continue paths; overwritten by the nTimeout
     * argument.
     */
    int timeoutLC = 15;
    Context thiCtx;
    JSONObject jResult;
    /**
     * Seconds left in the current window, recomputed on each pending poll; -1 after the submit
     * call returns null.
     */
    int iCountDown = 0;
    ContentValues cvResult;
    /**
     * Checked at the start of each dialog poll. clearStage clears it, which is how Cancel and
     * every terminal outcome stop that loop.
     */
    boolean isDownloading = false;

    public ContentValues getCvResult() {
        return cvResult;
    }

    public boolean isClose() {
        return isClose;
    }

    public boolean isComplete() {
        return isComplete;
    }

    public boolean isError() {
        return isError;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    /**
     * Shows a dialog, submits sKey and bd to REQ_LOOKUP_LITE_CALL, then polls
     * REQ_LOOKUP_LITE_RESULT under __s_quest_num. Returns true once polling is scheduled or the
     * submit returned null, and false only if the submit threw; the real outcome arrives later
     * through the fields and a toast.
     */
    public boolean Downloading(final Context ctx, String sKey, Bundle bd, String __s_quest_num, String title){
        isDownloading = true;

        mProgressDialog = new ProgressDialog(ctx);
        mProgressDialog.setTitle(title);
        mProgressDialog.setMessage("กรุณารอสักครู่...");
        // The Back key cannot close the dialog, so the Cancel button is the user's only way out.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The empty message makes clearStage skip the toast, and the isDownloading it
                // clears makes the next scheduled poll return at once.
                isClose = true;
                clearStage("");
                mProgressDialog.dismiss();
            }
        });
        mProgressDialog.show();
        thiCtx = ctx;

        Uri uri =  Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
        // The window starts from the shared _Global.intGCM_Timeout, which a timed-out poll raises
        // for later requests.
        iCountDown = _Global.intGCM_Timeout;

        try {

            Bundle bundle = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_CALL", sKey, bd);
            if (bundle == null) {
                clearStage(thiCtx.getResources().getString(R.string.respond_servererror) + "(n)");
                iCountDown = -1;
            } else {
                // Fixed once per submit; every poll measures elapsed time against it.
                final long lStartTimeLoop = System.currentTimeMillis();
                final Handler handler;
                // Bound to the main looper, so each poll, including its blocking provider call,
                // runs on the UI thread and may update the dialog.
                handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Without this check a postDelayed already queued would keep polling after
                        // Cancel or clearStage.
                        if (isDownloading == false) {
                            return;
                        }

                        String sKey = CsgProviderHelper.getSecureKey();
                        Bundle bundle = new Bundle();
                        bundle.putString("s_quest_num", __s_quest_num);
                        bundle.putString("s_cuacc", _Global.getUserEmail());
                        Uri uri =  Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");

                        Bundle bundle_result = thiCtx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_RESULT", sKey, bundle);
                        if (bundle_result == null) {
                            clearStage(thiCtx.getResources().getString(R.string.respond_servererror) + "(rn)");
                        } else {

                            // A non-empty s_err_msg ends the loop with that text as the toast; an
                            // empty one falls through to the iResult checks. Code 8 is tested here
                            // only when s_err_msg is absent.
                            if (bundle_result.getString("s_err_msg") != null) {

                                if (!bundle_result.getString("s_err_msg").isEmpty()) {
                                    Log.d("error_msg", String.valueOf(bundle_result.getString("s_err_msg")));
                                    clearStage(bundle_result.getString("s_err_msg"));
                                    return;
                                }
                            } else {
                                if (bundle_result.getInt("iResult") == 8) {
                                    clearStage(thiCtx.getResources().getString(R.string.respond_tablenotfound));
                                    return;
                                }
                            }

                            // Code 0 means ready: ja_list_data must be a non-empty JSON array
                            // string whose first element holds an _plain_app_upload_field object,
                            // which becomes jResult.
                            if (bundle_result.getInt("iResult") == 0) {

                                mProgressDialog.setMessage("Success...");
                                String sList = bundle_result.getString("ja_list_data");
                                if (sList == null) {
                                    clearStage(thiCtx.getResources().getString(R.string.respond_tablenotfound));
                                } else if (sList.equalsIgnoreCase("[]")) {
                                    clearStage(thiCtx.getResources().getString(R.string.respond_tablenotfound));
                                } else {
                                    ContentValues cv = new ContentValues();
                                    try {
                                        JSONArray jArray =new JSONArray(sList);

                                        JSONObject jData = jArray.getJSONObject(0);

                                        if (jArray.length() > 0) {
                                            JSONObject jobjData = (JSONObject) jData.get("_plain_app_upload_field");

                                            jResult = jobjData;
                                        }

                                    }   catch (JSONException e) {
                                        // A parse failure is only logged and leaves jResult as it
                                        // was, so the null check below decides the outcome.
                                        e.printStackTrace();
                                    }
                                    // jResult is not cleared before parsing, so a value kept from
                                    // an earlier success on the same instance also passes here.
                                    if (jResult == null) {
                                        clearStage(thiCtx.getResources().getString(R.string.respond_notfound));
                                    } else {
                                        // Set before clearStage so the OK message is not toasted,
                                        // since clearStage toasts only while the run is
                                        // incomplete.
                                        isComplete = true;
                                        clearStage(thiCtx.getResources().getString(R.string.respond_ok));
                                    }
                                }
                            } else if (bundle_result.getInt("iResult") == -3) {
                                // Code -3 means pending. Example: intGCM_Timeout 15 and 4,300 ms
                                // elapsed gives 4,300 < 15,000, so iCDN = 15 - 4 = 11; the dialog
                                // shows 11 and this Runnable runs again 300 ms later.
                                if (System.currentTimeMillis() - lStartTimeLoop < _Global.intGCM_Timeout * 1000) {
                                    final int iCDN = _Global.intGCM_Timeout - (int)((System.currentTimeMillis()-lStartTimeLoop)/1000);
                                    iCountDown = iCDN;
                                    mProgressDialog.setMessage("กรุณารอสักครู่..." + String.valueOf(iCountDown));
                                    handler.postDelayed(this, 300);
                                } else {
                                    //ต้องไม่เกิน max
                                    if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                        _Global.intGCM_Timeout += _Global.intGCM_UP;
                                    }

                                    clearStage(thiCtx.getResources().getString(R.string.respond_timeout));
                                }
                            } else {
                                // Any other code ends the loop as a server error.
                                clearStage(thiCtx.getResources().getString(R.string.respond_servererror));
                            }
                        }
                    }
                });
            }
            return true;

        } catch (Exception e) {
            // Reached when the submit call throws; thiCtx was set above, so the toast can be
            // built.
            clearStage(thiCtx.getResources().getString(R.string.respond_tablenotfound));
            return false;
        }
    }

    /**
     * Ends the current loop by setting isError and clearing isDownloading. It toasts the message
     * unless the run completed or the message is empty, then closes the dialog if one exists. The
     * message must not be null.
     */
    public void clearStage(String message) {
        isError = true;
        isDownloading = false;
        if (!isComplete) {
            if (!message.isEmpty()) {
                Toast.makeText(thiCtx, message, Toast.LENGTH_LONG).show();
            }
        }

        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Dialog version of the GET_DOWNLOADING_DATA loop, with nTimeout seconds per request window
     * and isFirst set so the first success is held 2 s. It returns true even when LitecallContinue
     * returns false.
     */
    public boolean DownloadingContinue(final Context ctx, Bundle bd, String title, int nTimeout){
        isDownloading = true;

        mProgressDialog = new ProgressDialog(ctx);
        mProgressDialog.setTitle(title);
        mProgressDialog.setMessage("กรุณารอสักครู่...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isClose = true;
                clearStage("");
                mProgressDialog.dismiss();
            }
        });
        mProgressDialog.show();
        thiCtx = ctx;

        isFirst = true;
        timeoutLC = nTimeout;
        LitecallContinue(ctx, bd);

        return true;
    }

    /**
     * Stamps bdParaIN with session fields and a fresh request number, submits it to
     * REQ_LOOKUP_LITE_CALL and polls GET_DOWNLOADING_DATA under that number. Each restart reuses
     * the same bdParaIN, so its keys are overwritten, not added.
     */
    public boolean LitecallContinue(final Context ctx, final Bundle bdParaIN){
        // A new number on each call means each restart polls a new request.
        final String __s_quest_num = _Global.getGID("request");
        Bundle bd = new Bundle();

        final String sKey = CsgProviderHelper.getSecureKey();
        // Returns before any call and without clearStage, leaving the dialog and isDownloading as
        // they are.
        if (sKey.isEmpty()) {
            return false;
        }

        bdParaIN.putString("package_name", _Global.getPackageName());
        bdParaIN.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
        bdParaIN.putString("s_priority", "000");
        bdParaIN.putString("s_cuacc", _Global.getUserEmail());
        bdParaIN.putString("s_orgcode", _Global.getOrgCode());
        bdParaIN.putString("s_branch", _Global.getBranch());
        bdParaIN.putString("s_company", _Global.getCompanyCode());
        bdParaIN.putString("s_quest_num", __s_quest_num);
        Uri uri =  Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
        // The countdown and window restart at timeoutLC on each submit.
        iCountDown = timeoutLC;

        try {

            Bundle bundle = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_CALL", sKey, bdParaIN);
            if (bundle == null) {
                clearStage(thiCtx.getResources().getString(R.string.respond_servererror) + "(n)");
                iCountDown = -1;
            } else {
                final long lStartTimeLoop = System.currentTimeMillis();
                final Handler handler;
                handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Reached by the run that a first success re-posts after 2 s. clearStage
                        // shows no toast here because isComplete is already true.
                        if (isComplete == true) {
                            clearStage(thiCtx.getResources().getString(R.string.respond_ok));
                            return;
                        }
                        if (isDownloading == false) {
                            return;
                        }

                        String sKey = CsgProviderHelper.getSecureKey();
                        Bundle bundle = new Bundle();
                        bundle.putString("s_quest_num", __s_quest_num);
                        bundle.putString("s_cuacc", _Global.getUserEmail());
                        bundle.putString("s_orgcode", _Global.getOrgCode());
                        bundle.putString("s_cuacc", _Global.getUserEmail());
                        bundle.putString("s_orgcode", _Global.getOrgCode());
                        Uri uri =  Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "GET_DOWNLOADING_DATA");

                        Bundle bundle_result = thiCtx.getContentResolver().call(uri, "GET_DOWNLOADING_DATA", sKey, bundle);
                        if (bundle_result == null) {
                            clearStage(thiCtx.getResources().getString(R.string.respond_servererror) + "(rn)");
                        } else {

                            if (bundle_result.getString("s_err_msg") != null) {

                                if (!bundle_result.getString("s_err_msg").isEmpty()) {
                                    Log.d("error_msg", String.valueOf(bundle_result.getString("s_err_msg")));
                                    clearStage(bundle_result.getString("s_err_msg"));
                                    return;
                                }
                            } else {
                                if (bundle_result.getInt("iResult") == 8) {
                                    clearStage(thiCtx.getResources().getString(R.string.respond_tablenotfound));
                                    return;
                                }
                            }

                            if (bundle_result.getInt("iResult") == 0) {

                                mProgressDialog.setMessage("Success...");
                                String sList = bundle_result.getString("ja_list_data");
                                // Set before the list is checked, so a null or empty list also
                                // ends with isComplete true and its clearStage shows no toast.
                                isComplete = true;
                                if (sList == null) {
                                    clearStage(thiCtx.getResources().getString(R.string.respond_tablenotfound));
                                } else if (sList.equalsIgnoreCase("[]")) {
                                    clearStage(thiCtx.getResources().getString(R.string.respond_tablenotfound));
                                } else {
                                    ContentValues cv = new ContentValues();
                                    try {
                                        JSONArray jArray =new JSONArray(sList);

                                        JSONObject jData = jArray.getJSONObject(0);

                                        if (jArray.length() > 0) {
                                            JSONObject jobjData = (JSONObject) jData.get("_plain_app_upload_field");

                                            jResult = jobjData;
                                        }

                                    }   catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    if (jResult == null) {
                                        clearStage(thiCtx.getResources().getString(R.string.respond_notfound));
                                    } else {

                                        // Only a first-window success waits 2 s for the check at
                                        // the top of run; after a restart the OK ending is
                                        // immediate.
                                        if (isFirst) {
                                            handler.postDelayed(this, 2000);
                                        } else {
                                            clearStage(thiCtx.getResources().getString(R.string.respond_ok));
                                        }
                                    }
                                }
                            } else if (bundle_result.getInt("iResult") == -3) {
                                // Example: timeoutLC 20 and 20,100 ms elapsed fails 20,100 <
                                // 20,000, so the else branch restarts with a new request.
                                if (System.currentTimeMillis() - lStartTimeLoop < timeoutLC * 1000) {
                                    final int iCDN = timeoutLC - (int)((System.currentTimeMillis()-lStartTimeLoop)/1000);
                                    iCountDown = iCDN;
                                    mProgressDialog.setMessage("กรุณารอสักครู่..." + String.valueOf(iCountDown));
                                    handler.postDelayed(this, 300);
                                } else {
                                    // LitecallContinue starts a fresh Runnable on a new Handler,
                                    // and this one returns without re-posting, so only one poll
                                    // chain stays active.
                                    isFirst = false;

                                    LitecallContinue(thiCtx, bdParaIN);
                                    return;
                                }
                            } else {
                                // Unlike Downloading, any other code counts as pending and keeps
                                // polling or restarting instead of ending the loop.
                                if (System.currentTimeMillis() - lStartTimeLoop < timeoutLC * 1000) {
                                    final int iCDN = timeoutLC - (int) ((System.currentTimeMillis() - lStartTimeLoop) / 1000);
                                    iCountDown = iCDN;
                                    mProgressDialog.setMessage("กรุณารอสักครู่..." + String.valueOf(iCountDown));
                                    handler.postDelayed(this, 300);
                                } else {
                                    isFirst = false;

                                    LitecallContinue(thiCtx, bdParaIN);
                                    return;
                                }
                            }
                        }
                    }
                });
            }
            return true;

        } catch (Exception e) {
            clearStage(thiCtx.getResources().getString(R.string.respond_tablenotfound));
            return false;
        }

    }

    /**
     * Runs the document-counter refresh without a dialog. The loop is governed by
     * PosColumnNames.isDownloadRunning rather than by isDownloading.
     */
    public boolean requestRuning(Context ctx, Bundle bd, int nTimeout){
        isDownloading = true;

        // Polls and clearStage read thiCtx, so it must be set before the loop starts.
        thiCtx = ctx;

        isFirst = true;
        timeoutLC = nTimeout;
        LitecallContinueRunning(ctx, bd);

        return true;
    }

    /**
     * Same submit-and-poll cycle as LitecallContinue but without a dialog, passing a successful
     * result to setRunning. It returns false for an empty key or a thrown submit, and the catch
     * shows no toast.
     */
    public boolean LitecallContinueRunning(final Context ctx, final Bundle bdParaIN){
        final String __s_quest_num = _Global.getGID("request");
        Bundle bd = new Bundle();

        final String sKey = CsgProviderHelper.getSecureKey();
        if (sKey.isEmpty()) {
            return false;
        }

        bdParaIN.putString("package_name", _Global.getPackageName());
        bdParaIN.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
        bdParaIN.putString("s_priority", "000");
        bdParaIN.putString("s_cuacc", _Global.getUserEmail());
        bdParaIN.putString("s_orgcode", _Global.getOrgCode());
        bdParaIN.putString("s_branch", _Global.getBranch());
        bdParaIN.putString("s_company", _Global.getCompanyCode());
        bdParaIN.putString("s_quest_num", __s_quest_num);
        Uri uri =  Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
        iCountDown = timeoutLC;

        try {

            Bundle bundle = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_CALL", sKey, bdParaIN);
            if (bundle == null) {
                clearStage(thiCtx.getResources().getString(R.string.respond_servererror) + "(n)");
                iCountDown = -1;
            } else {
                final long lStartTimeLoop = System.currentTimeMillis();
                final Handler handler;
                handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (PosColumnNames.isDownloadRunning == false) {
                            return;
                        }
                        // After a success sets isComplete, any run still queued ends here.
                        if (isComplete == true) {
                            return;
                        }

                        String sKey = CsgProviderHelper.getSecureKey();
                        Bundle bundle = new Bundle();
                        bundle.putString("s_quest_num", __s_quest_num);
                        bundle.putString("s_cuacc", _Global.getUserEmail());
                        bundle.putString("s_orgcode", _Global.getOrgCode());
                        Uri uri =  Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "GET_DOWNLOADING_DATA");

                        Bundle bundle_result = thiCtx.getContentResolver().call(uri, "GET_DOWNLOADING_DATA", sKey, bundle);
                        // A null poll result does not stop the loop: it resubmits at once with a
                        // new request number, and the restart does not reset the flags set here.
                        if (bundle_result == null) {
                            isError = true;
                            isDownloading = false;

                            LitecallContinueRunning(thiCtx, bdParaIN);
                        } else {

                            if (bundle_result.getString("s_err_msg") != null) {

                                // A non-empty error message ends the loop silently, leaving only a
                                // log line.
                                if (!bundle_result.getString("s_err_msg").isEmpty()) {
                                    Log.d("error_msg", String.valueOf(bundle_result.getString("s_err_msg")));
                                    return;
                                }
                            } else {
                                if (bundle_result.getInt("iResult") == 8) {
                                    clearStage(thiCtx.getResources().getString(R.string.respond_tablenotfound));
                                    return;
                                }
                            }

                            if (bundle_result.getInt("iResult") == 0) {

                                isDownloading = false;
                                String sList = bundle_result.getString("ja_list_data");
                                // Each name in _gb.sRunning is zeroed and committed before
                                // parsing, so a null, empty or unparsable list leaves every one of
                                // those counters at 0.
                                SharedPreferences pref = thiCtx.getSharedPreferences("DocRuning", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = pref.edit();
                                for(String s : _gb.sRunning) {
                                    editor.putInt(s, 0);
                                }
                                editor.commit();

                                isComplete = true;

                                if (sList == null) {
                                    return;
                                } else if (sList.equalsIgnoreCase("[]")) {
                                    return;
                                } else {
                                    ContentValues cv = new ContentValues();
                                    try {
                                        JSONArray jArray =new JSONArray(sList);

                                        JSONObject jData = jArray.getJSONObject(0);
                                        // The in-memory counters are reset as well once the first
                                        // element parses.
                                        PosColumnNames.DocBuyRuning = 0;
                                        PosColumnNames.DocPOSRuning = 0;

                                        if (jArray.length() > 0) {
                                            JSONObject jobjData = (JSONObject) jData.get("_plain_app_upload_field");

                                            // Uses the ctx passed to this call, not thiCtx.
                                            setRunning(jobjData, ctx);
                                        }

                                    }   catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            } else if (bundle_result.getInt("iResult") != 0) {
                                if (System.currentTimeMillis() - lStartTimeLoop < timeoutLC * 1000) {
                                    final int iCDN = timeoutLC - (int)((System.currentTimeMillis()-lStartTimeLoop)/1000);
                                    iCountDown = iCDN;
                                    handler.postDelayed(this, 300);
                                } else {
                                    isFirst = false;

                                    LitecallContinueRunning(thiCtx, bdParaIN);
                                    return;
                                }
                            } else {
                                if (System.currentTimeMillis() - lStartTimeLoop < timeoutLC * 1000) {
                                    final int iCDN = timeoutLC - (int) ((System.currentTimeMillis() - lStartTimeLoop) / 1000);
                                    iCountDown = iCDN;
                                    handler.postDelayed(this, 300);
                                } else {
                                    isFirst = false;

                                    LitecallContinueRunning(thiCtx, bdParaIN);
                                    return;
                                }
                            }
                        }
                    }
                });
            }
            return true;

        } catch (Exception e) {
            return false;
        }

    }


    /**
     * Rebuilds counters in the DocRuning preferences from data's s_get_last_doc_number_v2 field, a
     * JSON array string of entries with last_doc_number, s_common_tabname and package_name. Names
     * in _gb.sRunning are zeroed first, then each entry for this app's package sets its table's
     * counter. Nothing is committed when data is null.
     */
    public void setRunning(JSONObject data, Context ctx) {
        JSONArray jArray = null;
        SharedPreferences pref = ctx.getSharedPreferences("DocRuning", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        for(String str : _gb.sRunning){
            editor.putInt(str, 0);
        }

        if (data != null) {

            try {
                // A missing field jumps to the outer catch, yet the zeroed counters are still
                // committed below.
                String sListDoc = data.getString("s_get_last_doc_number_v2");
                try {
                    // An unparsable array leaves jArray null, so only the zeroing is committed.
                    jArray = new JSONArray(sListDoc);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jArray != null) {
                    for (int i=0;i< jArray.length();i++) {
                        // Each entry is parsed on its own, so a missing key, a first segment
                        // without a slash or a non-numeric part drops only that entry.
                        try {
                            JSONObject jo = (JSONObject)jArray.get(i);
                            String docRuning = jo.getString("last_doc_number");
                            String comtab = jo.getString("s_common_tabname");
                            String pkgname = jo.getString("package_name");
                            int iRuning = 0;
                            String[] lastDoc = docRuning.split("-");
                            if (lastDoc.length > 0) {
                                // Example "FIE14/10-001": the dash split gives "FIE14/10", the
                                // slash split gives "10", so iRuning is 10. The first dash segment
                                // must contain a "/", otherwise runing[1] throws and the handler
                                // below skips the entry.
                                String[] runing = lastDoc[0].split("/");//FIE14/10-001
                                String[] RuningNum = runing[1].split("-");
                                if (RuningNum.length > 0) {
                                    iRuning = Integer.parseInt(RuningNum[0]);
                                }
                            }

                            // Entries for other packages are not written.
                            if (pkgname.equalsIgnoreCase(_Global.getPackageName())) {
                                setRunningByComtab(editor, comtab, iRuning);
                            }
                        }
                        catch (JSONException | IndexOutOfBoundsException | NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            editor.commit();
        }
    }

    /**
     * Maps a table name, compared case-insensitively, to its preference key and stores the counter
     * there; a name not in the chain writes nothing. Example: comtab "BUY_0001" with runing 10
     * puts BuyRuning = 10. Only the editor changes, and the caller commits.
     */
    public void setRunningByComtab(SharedPreferences.Editor editor, String comtab, int runing) {
        if(comtab.equalsIgnoreCase("point_of_sale0001")){
            editor.putInt("POSRuning",runing);
        }else if(comtab.equalsIgnoreCase("buy_0001")){
            editor.putInt("BuyRuning",runing);
        }else if(comtab.equalsIgnoreCase("pos_credit_head")){
            editor.putInt("CreditRuning",runing);
        }else if(comtab.equalsIgnoreCase("pos_deposit_head")){
            editor.putInt("DepositRuning",runing);
        }else if(comtab.equalsIgnoreCase("sale_credit_note")){
            editor.putInt("SCNRuning",runing);
        }else if(comtab.equalsIgnoreCase("ri")){
            editor.putInt("RIRuning",runing);
        }else if(comtab.equalsIgnoreCase("pi")){
            editor.putInt("PIRuning",runing);
        }else if(comtab.equalsIgnoreCase("quotation")){
            editor.putInt("QSRuning",runing);
        }else if(comtab.equalsIgnoreCase("sale_order")){
            editor.putInt("SORuning",runing);
        }else if(comtab.equalsIgnoreCase("voucher")){
            editor.putInt("VOCRuning",runing);
        }else if(comtab.equalsIgnoreCase("buy_credit")){
            editor.putInt("BuyCreditRuning",runing);
        }else if(comtab.equalsIgnoreCase("materail_out")){
            editor.putInt("WRMRuning",runing);
        }else if(comtab.equalsIgnoreCase("semi")){
            editor.putInt("SEMRuning",runing);
        }else if(comtab.equalsIgnoreCase("finish")){
            editor.putInt("FRMRuning",runing);
        }else if(comtab.equalsIgnoreCase("broken")){
            editor.putInt("WSTRuning",runing);
        }else if(comtab.equalsIgnoreCase("bigstore_buy_0001")){
            editor.putInt("BigBuyRuning",runing);
        }else if(comtab.equalsIgnoreCase("bigstore_buy_credit")){
            editor.putInt("BigBuyCreditRuning",runing);
        }else if(comtab.equalsIgnoreCase("bigstore_voucher")){
            editor.putInt("BigVOCRuning",runing);
        }else if(comtab.equalsIgnoreCase("po_head")){
            editor.putInt("PORuning",runing);
        }else if(comtab.equalsIgnoreCase("pos_lay_head")){
            editor.putInt("SLRuning",runing);
        }else if(comtab.equalsIgnoreCase("withholding_tax3")){
            editor.putInt("XPMRuning",runing);
        }else if(comtab.equalsIgnoreCase("withholding_tax5")){
            editor.putInt("XLMRuning",runing);
        }else if(comtab.equalsIgnoreCase("withholding_tax4")){
            editor.putInt("WLMRuning",runing);
        }else if(comtab.equalsIgnoreCase("withholding_tax6")){
            editor.putInt("WPMRuning",runing);
        }else if(comtab.equalsIgnoreCase("delivery_order")){
            editor.putInt("DOARuning",runing);
        }else if(comtab.equalsIgnoreCase("good_received_note")){
            editor.putInt("GRNRuning",runing);
        }else if(comtab.equalsIgnoreCase("buy_credit_note")){
            editor.putInt("BCNRuning",runing);
        }else if(comtab.equalsIgnoreCase("translate")){
            editor.putInt("TraRuning",runing);
        }else if(comtab.equalsIgnoreCase("pr_head")){
            editor.putInt("PRRuning",runing);
        }else if(comtab.equalsIgnoreCase("reserv_head")){
            editor.putInt("ResRuning",runing);
        }else if(comtab.equalsIgnoreCase("transfer_stock")){
            editor.putInt("TRMRuning",runing);
        }else if(comtab.equalsIgnoreCase("transfer_tri")){
            editor.putInt("TRIRuning",runing);
        }else if(comtab.equalsIgnoreCase("transfer_trx")){
            editor.putInt("TRXRuning",runing);
        }

    }

}
