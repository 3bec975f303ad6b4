/*
 * Sends two background requests to the account app's provider without any UI. RequestCompany
 * queues s_get_company through LiteCall, then polls GET_DOWNLOADING_DATA on the main looper every
 * 300 ms until an answer, an error or the timeout, and a usable company profile is saved through
 * dbCompany. RequestMyProd only queues s_get_my_product and sets the global download flag. Both
 * depend on the secure key, because LiteCall refuses to send anything when the key is empty.
 */
package com.solverex.crystalpos;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Re-downloads the company profile and the org's own products right after an org sign-in
 * (SigninOrgActivity), without a dialog. Both go out as REQ_LOOKUP_LITE_CALL with the same
 * extras as Company2Activity.requestData and ProductMetro's product refresh: the company answer is
 * polled from GET_DOWNLOADING_DATA and saved through dbCompany, the products come back through the
 * service's normal download.
 */
public class RequestLiteCallCompany {

    public void RequestCompany(Context context) {
        // The delayed polls hold only the application context, not the caller's activity.
        final Context ctx = context.getApplicationContext();
        final String sKey = CsgProviderHelper.getSecureKey();
        final String sQuest = _Global.getGID("request");
        // Nothing is polled when the request could not be queued.
        if (!LiteCall(ctx, sKey, sQuest, "s_get_company", _Global.getCompanyCode()))
            return;

        final long lStart = System.currentTimeMillis();
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Bundle bd = new Bundle();
                bd.putString("s_quest_num", sQuest);
                bd.putString("s_cuacc", _Global.getUserEmail());
                bd.putString("s_orgcode", _Global.getOrgCode());
                Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "GET_DOWNLOADING_DATA");
                Bundle bdResult;
                try {
                    // Any exception ends polling at once; no further attempt is posted.
                    bdResult = ctx.getContentResolver().call(uri, "GET_DOWNLOADING_DATA", sKey, bd);
                } catch (Exception e) {
                    return;
                }
                if (bdResult == null)
                    return;
                String sErr = bdResult.getString("s_err_msg");
                // A non-empty error message or an iResult of 8 stops polling without saving
                // anything.
                if ((sErr != null && !sErr.isEmpty()) || bdResult.getInt("iResult") == 8)
                    return;
                if (bdResult.getInt("iResult") == 0) {
                    String sList = bdResult.getString("ja_list_data");
                    if (sList == null || sList.equalsIgnoreCase("[]"))
                        return;
                    try {
                        // The first list entry carries the payload in _plain_app_upload_field,
                        // either as a JSON object or as text that is parsed into one.
                        Object oData = new JSONArray(sList).getJSONObject(0).get("_plain_app_upload_field");
                        JSONObject jResult = oData instanceof JSONObject ? (JSONObject) oData : new JSONObject(oData.toString());
                        // "{}" or no profile at all means the server holds none yet, so the local
                        // one is kept.
                        String sProfile = jResult.optString("company_profile");
                        if (!sProfile.isEmpty() && !sProfile.equalsIgnoreCase("{}")) {
                            dbCompany company = new dbCompany(ctx);
                            // resetTables runs before the save, and the parsed object is put back
                            // into the bundle as text for MyServiceSaveToDb.
                            company.resetTables();
                            bdResult.putString("_plain_app_upload_field", jResult.toString());
                            company.MyServiceSaveToDb(bdResult);
                            company.close();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (System.currentTimeMillis() - lStart < _Global.intGCM_Timeout * 1000L) {
                    // When there is no answer yet, polling repeats after 300 ms; once the timeout
                    // has passed the loop simply ends.
                    handler.postDelayed(this, 300);
                }
            }
        });
    }

    public void RequestMyProd(Context context) {
        Context ctx = context.getApplicationContext();
        // The product request's argument is a JSON text holding the user's account and org code.
        JSONObject elementData = new JSONObject();
        try {
            elementData.put("s_cuacc", _Global.getUserEmail());
            elementData.put("s_orgcode", _Global.getOrgCode());
        } catch (JSONException e) {
            return;
        }
        // boolHasDownload is set only when the provider took the request.
        if (LiteCall(ctx, CsgProviderHelper.getSecureKey(), _Global.getGID("request"), "s_get_my_product", elementData.toString()))
            _Global.boolHasDownload = true;
    }

    /**
     * Queues the function with its argument; true when the provider accepted it.
     */
    private boolean LiteCall(Context ctx, String sKey, String sQuest, String sFunction, String sValue) {
        // With an empty secure key no provider call is made.
        if (sKey.isEmpty())
            return false;
        Bundle bd = new Bundle();
        bd.putString("package_name", _Global.getPackageName());
        bd.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
        bd.putString("s_quest_num", sQuest);
        bd.putString("s_priority", "000");
        bd.putString("s_cuacc", _Global.getUserEmail());
        bd.putString("s_orgcode", _Global.getOrgCode());
        bd.putString("s_branch", _Global.getBranch());
        bd.putString("s_company", _Global.getCompanyCode());
        bd.putString("s_function", sFunction);
        // The argument is stored under the function's own name; for s_get_company that value is
        // the company code.
        bd.putString(sFunction, sValue);
        Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
        try {
            // Acceptance is judged only by a non-null returned bundle, and any exception gives
            // false.
            return ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_CALL", sKey, bd) != null;
        } catch (Exception e) {
            return false;
        }
    }
}
