/*
 * Looks up a product by barcode through an external content provider. Downloading shows a progress
 * dialog, stores the context and timeout, and sends REQ_LOOKUP_LITE_CALL. getDownload must be
 * called after it with the same key and request number: it polls REQ_LOOKUP_LITE_RESULT every 300
 * ms on the main thread. Callers read the outcome through the getters: the flags plus cvResult,
 * built from the first record. Both clearStage forms end polling by clearing isDownloading and
 * dismissing the dialog.
 */
package com.solverex.crystalpos;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReqMyProduct {

    Context thiCtx;
    ProgressDialog mProgressDialog;
    ContentValues cvResult;
    Bundle bdR;
    boolean isComplete = false;
    boolean isEmpty = false;
    boolean isError = false;
    /**
     * Seconds left before timeout, shown in the dialog message.
     */
    int iCountDown = 0;
    /**
     * Timeout in seconds; Downloading replaces it with its timeout argument.
     */
    int timeoutLC = 15;
    boolean isDownloading = false;
    JSONObject jResult;

    public boolean isEmpty() {
        return isEmpty;
    }

    public void setEmpty(boolean empty) {
        isEmpty = empty;
    }

    public Bundle getBdR() {
        return bdR;
    }

    public ContentValues getCvResult() {
        return cvResult;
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
     * Returns the provider's reply Bundle, or null if the call throws. It sets thiCtx, timeoutLC
     * and mProgressDialog, which getDownload relies on. It also sets isDownloading, without which
     * the polling runnable returns at once.
     */
    public Bundle Downloading(Context ctx, String sMyStr, String sKey, String quest_num, int timeout){
        Bundle bResult = null;
        isDownloading = true;
        mProgressDialog = new ProgressDialog(ctx);
        mProgressDialog.setTitle("กำลังค้นหาสินค้า");
        mProgressDialog.setMessage("กรุณารอสักครู่...");
        mProgressDialog.setCancelable(false);

        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only dismisses the dialog. isDownloading stays true, so polling goes on
                // until a result or the timeout.
                mProgressDialog.dismiss();
            }
        });
        mProgressDialog.show();

        thiCtx = ctx;
        timeoutLC = timeout;

        Bundle bData = new Bundle();
        bData.putString("package_name", _Global.getPackageName());
        bData.putString("s_save_timestamp_upd_edit",_Global.CurrentDbDate(0, 0, 0));

        bData.putString("s_quest_num", quest_num);
        bData.putString("s_priority", "000");

        bData.putString("s_common_tabname", "gprod");
        bData.putString("s_g_product_barcode", sMyStr);
        bData.putString("s_function", "s_g_product_barcode");
        bData.putString("s_cuacc", _Global.getUserEmail());
        bData.putString("s_orgcode", _Global.getOrgCode());

        Uri u;
        u = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");

        iCountDown = timeoutLC;
        try{
            // Any exception from the provider call is swallowed and reported as a null result.
            bResult = ctx.getContentResolver().call(u, "REQ_LOOKUP_LITE_CALL", sKey, bData);
        }
        catch (Exception e){
            bResult = null;
        }
        return bResult;
    }
    public void getDownload(Context ctx, String sKey, String quest_num){
        final String sSecureKey = sKey;
        final String questNum = quest_num;
        final long lStartTimeLoop = System.currentTimeMillis();
        final Handler handler;
        handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {  //Check respond again

            @Override
            public void run() {
                // Polling stops as soon as clearStage has cleared isDownloading.
                if (!isDownloading) return;
                Bundle pBN;
                Bundle bdR = new Bundle();
                bdR.putString("s_quest_num", questNum);
                bdR.putString("s_cuacc", _Global.getUserEmail());
                Uri u;
                u = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
                try {
                    pBN = thiCtx.getContentResolver().call(u, "REQ_LOOKUP_LITE_RESULT", sSecureKey, bdR);
                }
                catch (Exception e) {
                    pBN = null;
                }
                // A null reply ends the lookup with an error toast and isError set.
                if(pBN == null) {
                    Toast.makeText(thiCtx,"Request Lookup Report RESULT error...", Toast.LENGTH_LONG).show();
                    clearStage();
                    return;
                }
                else {
                    // A non-empty provider error message ends polling; clearStage() then also
                    // shows its generic toast because isComplete is false.
                    if (pBN.getString("s_err_msg") != null) {
                        if (!pBN.getString("s_err_msg").isEmpty()) {
                            Log.d("error_msg", pBN.getString("s_err_msg"));
                            clearStage();
                            return;
                        }
                    }
                }
                if (pBN.getInt("iResult") == 0) {
                    dbDocument dbD = new dbDocument(ctx);
                    mProgressDialog.setMessage("Success...");

                    String tagIn = pBN.getString("ja_list_data");

                    // Both a missing list and "[]" mark the lookup empty. clearStage also sets
                    // isError, so callers see isEmpty and isError together.
                    if (tagIn == null) {
                        clearStage(thiCtx.getResources().getString(R.string.respond_notfound));
                        mProgressDialog.setMessage("New...");
                        isEmpty = true;
                        return;
                    } else {
                        if (tagIn.equalsIgnoreCase("[]")) {  //No Data... 'ไม่มีข้อมูล'
                            clearStage(thiCtx.getResources().getString(R.string.respond_notfound));

                            mProgressDialog.setMessage("New...");
                            isEmpty = true;
                            return;
                        }
                    }
                    ContentValues cvData = new ContentValues();
                    JSONObject xData;
                    JSONArray jArray;
                    JSONObject jsonObject = null;

                    int iCountArr = 0;
                    try {
                        jArray = new JSONArray(tagIn);
                        jsonObject = jArray.getJSONObject(0);
                        iCountArr = jArray.length();
                    } catch (JSONException e) {
                        jsonObject = null;
                        e.printStackTrace();
                    }

                    // Only the first array element is used. Its "_plain_app_upload_field" holds
                    // JSON text, and cvResult comes from the first value object. For
                    // {"k1":{"a":1},"k2":{...}} that is {"a":1}, in whatever order JSONObject
                    // iterates its keys.
                    if (iCountArr > 0) {
                        try {
                            xData = new JSONObject((String) jsonObject.get("_plain_app_upload_field"));
                            Iterator<String> keysI = xData.keys();
                            while (keysI.hasNext()) {
                                String keyI = keysI.next();
                                final JSONObject valueI = (JSONObject) xData.get(keyI);

                                cvResult = new CsgProviderHelper().toContentValues(valueI);
                                break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }

                    // An empty or absent cvResult is treated like a not-found answer.
                    if (cvResult == null || cvResult.size() == 0) {
                        mProgressDialog.setMessage("New...");
                        clearStage(thiCtx.getResources().getString(R.string.respond_notfound));
                        isEmpty = true;
                        return;
                    }
                    else{
                        // isComplete is set before clearStage, which sets isError on every exit.
                        // isComplete is therefore the flag that marks success.
                        isComplete = true;
                        clearStage(thiCtx.getResources().getString(R.string.respond_ok));
                    }
                    return;
                } else {
                    if (pBN.getInt("iResult") != 0) {
                        // Example: timeoutLC 15 and 4,700 ms elapsed gives a countdown of 15 -
                        // 4700/1000 = 15 - 4 = 11, and the check repeats after 300 ms.
                        if ((System.currentTimeMillis() - lStartTimeLoop) < (timeoutLC * 1000)) {
                            iCountDown = (int) (timeoutLC - (System.currentTimeMillis() - lStartTimeLoop) / 1000);
                            mProgressDialog.setMessage("กรุณารอสักครู่..." + String.valueOf(iCountDown));

                            handler.postDelayed(this, 300);
                        } else {
                            // On timeout the shared intGCM_Timeout grows by intGCM_UP while it is
                            // below intGCM_MaxTimeout. This lengthens later waits that read it,
                            // such as the report activity's polling.
                            if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout)
                                _Global.intGCM_Timeout += _Global.intGCM_UP;
                            clearStage();
                            return;
                        }
                    }
                }
                return;
            }
        });

    }

    /**
     * Shows the generic communication-problem toast unless the lookup already completed.
     */
    public void clearStage(){
        isError = true;
        isDownloading = false;
        if (!isComplete)
            Toast.makeText(thiCtx, "การสื่อสารมีปัญหากรุณาลองใหม่...", Toast.LENGTH_LONG).show();

        if (mProgressDialog !=  null){
            mProgressDialog.dismiss();
        }
    }
    /**
     * Shows s as a toast only when isComplete is false and s is non-empty; a null s throws.
     */
    public void clearStage(String s){
        isError = true;
        isDownloading = false;
        if (!isComplete)
            if (!s.isEmpty())
                Toast.makeText(thiCtx, s, Toast.LENGTH_LONG).show();
        if (mProgressDialog !=  null){
            mProgressDialog.dismiss();
        }
    }
}
