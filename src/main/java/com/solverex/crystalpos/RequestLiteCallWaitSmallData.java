/*
 * Runs one lookup round trip through the account app's content provider. Downloading first places
 * the request with REQ_LOOKUP_LITE_CALL, then a main-thread Runnable asks GET_DOWNLOADING_DATA for
 * the same quest number until the reply carries data, an error code, an error message, or the time
 * window runs out. Every outcome goes through clearStage, which stops the loop through
 * isDownloading and closes the dialog. The Cancel button takes the same path. The fields are the
 * only state the caller reads back, so they mean something only after polling has stopped.
 */
package com.solverex.crystalpos;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Re-downloads a small set of the org's own data (s_get_company, s_get_user, s_get_config_etax):
 * sends the request with REQ_LOOKUP_LITE_CALL, then polls GET_DOWNLOADING_DATA every 300 ms, like
 * RequestLiteCallWaitLiteResult. On success jResult holds the first record's
 * _plain_app_upload_field and getBdR() the reply bundle, ready for a dbXxx.MyServiceSaveToDb.
 * Callers poll isComplete, then isError.
 */
public class RequestLiteCallWaitSmallData {
    ProgressDialog mProgressDialog;
    boolean isComplete = false;
    boolean isError = false;
    boolean isDownloading = false;
    Context thiCtx;
    JSONObject jResult;
    Bundle bdR;
    /**
     * Polling window in seconds; Downloading overwrites the default of 15 with its timeout
     * argument.
     */
    int timeoutLC = 15;

    public Bundle getBdR() {
        return bdR;
    }

    public boolean isError() {
        return isError;
    }

    /**
     * Returns true when the request was queued and polling started; the outcome comes later
     * through isComplete / isError. timeout is the polling window in seconds.
     */
    public boolean Downloading(final Context ctx, final String sKey, Bundle bd, final String __s_quest_num, String title, int timeout) {
        // Set before anything else so that the Runnable's first check passes; clearStage clears it
        // and so stops the loop.
        isDownloading = true;
        thiCtx = ctx;
        timeoutLC = timeout;

        mProgressDialog = new ProgressDialog(ctx);
        mProgressDialog.setTitle(title);
        mProgressDialog.setMessage("กรุณารอสักครู่...");
        mProgressDialog.setCancelable(false);
        // Cancel passes an empty message, so clearStage shows no toast, but it still clears
        // isDownloading so the next scheduled poll returns without asking again.
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clearStage("");
            }
        });
        mProgressDialog.show();

        Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
        try {
            // Only a null reply or an exception counts as failure here; the content of a non-null
            // reply is not checked, and the data is fetched by the polling below.
            Bundle bundle = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_CALL", sKey, bd);
            if (bundle == null) {
                // The "(n)" suffix marks a failure while placing the request; "(rn)" marks a
                // failure while polling.
                clearStage(thiCtx.getResources().getString(R.string.respond_servererror) + "(n)");
                return false;
            }
        } catch (Exception e) {
            clearStage(thiCtx.getResources().getString(R.string.respond_servererror) + "(n)");
            return false;
        }

        // The time window starts only after the request has been accepted.
        final long lStartTimeLoop = System.currentTimeMillis();
        // The Runnable runs on the main looper, so it may update the dialog. The first post runs
        // as soon as possible; later runs are posted by postDelayed.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isDownloading) {
                    return;
                }
                Bundle bundle = new Bundle();
                // Each poll names the request by the quest number the caller passed, together with
                // the current user and organization.
                bundle.putString("s_quest_num", __s_quest_num);
                bundle.putString("s_cuacc", _Global.getUserEmail());
                bundle.putString("s_orgcode", _Global.getOrgCode());
                Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "GET_DOWNLOADING_DATA");
                Bundle bundle_result = thiCtx.getContentResolver().call(uri, "GET_DOWNLOADING_DATA", sKey, bundle);
                if (bundle_result == null) {
                    clearStage(thiCtx.getResources().getString(R.string.respond_servererror) + "(rn)");
                    return;
                }
                String sErr = bundle_result.getString("s_err_msg");
                if (sErr != null && !sErr.isEmpty()) {
                    clearStage(sErr);
                    return;
                }
                // 8 ends with "table not found" and 0 means data is ready; any other code counts
                // as still waiting and is polled again until the window ends.
                int iResult = bundle_result.getInt("iResult");
                if (iResult == 8) {
                    clearStage(thiCtx.getResources().getString(R.string.respond_tablenotfound));
                } else if (iResult == 0) {
                    String sList = bundle_result.getString("ja_list_data");
                    // A missing list and an empty JSON array "[]" both end as "not found".
                    if (sList == null || sList.equalsIgnoreCase("[]")) {
                        clearStage(thiCtx.getResources().getString(R.string.respond_notfound));
                        return;
                    }
                    try {
                        JSONArray jArray = new JSONArray(sList);
                        // Only the first record is used. Its field may hold a nested JSON object
                        // or a JSON text, and both become a JSONObject.
                        Object oData = jArray.getJSONObject(0).get("_plain_app_upload_field");
                        jResult = oData instanceof JSONObject ? (JSONObject) oData : new JSONObject(oData.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // If parsing threw, jResult has not been assigned in this pass and is reported
                    // as "not found".
                    if (jResult == null) {
                        clearStage(thiCtx.getResources().getString(R.string.respond_notfound));
                    } else {
                        // bdR and isComplete are set before clearStage, so the success toast is
                        // suppressed (clearStage shows messages only when not complete) and
                        // callers see isComplete when isError turns true.
                        bdR = bundle_result;
                        isComplete = true;
                        clearStage(thiCtx.getResources().getString(R.string.respond_ok));
                    }
                } else if (System.currentTimeMillis() - lStartTimeLoop < timeoutLC * 1000L) {
                    // Seconds left, shown after the wait text; for example, with a 15 s window and
                    // 4.6 s elapsed, 4 whole seconds are subtracted and 11 is shown.
                    int iCountDown = timeoutLC - (int) ((System.currentTimeMillis() - lStartTimeLoop) / 1000);
                    mProgressDialog.setMessage("กรุณารอสักครู่..." + iCountDown);
                    handler.postDelayed(this, 300);
                } else {
                    clearStage(thiCtx.getResources().getString(R.string.respond_timeout));
                }
            }
        });
        // True only means polling has started; the result is known once isComplete or isError is
        // set.
        return true;
    }

    /**
     * Ends polling and closes the dialog; isError is set on every end, so callers check
     * isComplete first. The message is shown only when the request did not complete.
     */
    private void clearStage(String message) {
        isError = true;
        isDownloading = false;
        if (!isComplete && !message.isEmpty()) {
            Toast.makeText(thiCtx, message, Toast.LENGTH_LONG).show();
        }
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
}
