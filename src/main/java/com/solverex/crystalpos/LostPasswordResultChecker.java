/*
 * Runnable that polls the account content provider with GET_LOST_PW_RESULT for one e-mail and
 * writes the outcome into LostPasswordActivity's package-private fields txtErrorMsg, pbWebConnect
 * and reqSignUp. Each run either ends the poll on a final code or reposts itself on the given
 * handler one second later, until 10 seconds have passed since lStartTimeLoop. The handler must
 * run on the main thread, because run updates views and shows a dialog.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

class LostPasswordResultChecker implements Runnable {

    private final LostPasswordActivity activity;

    private final String sEmail;
    /**
     * The caller's clock reading at the start of polling; the 10-second limit is measured from it.
     */
    private final long lStartTimeLoop;
    private final Handler handler;

    LostPasswordResultChecker(LostPasswordActivity activity,String sEmail, long lStartTimeLoop, Handler handler) {
        this.activity=activity;
        this.sEmail=sEmail;
        this.lStartTimeLoop = lStartTimeLoop;
        this.handler = handler;
    }

    @Override
    public void run() {
        // Passed as the call's arg string next to the request bundle.
        String secureKey = CsgProviderHelper.getSecureKey();

        Bundle requestParam = new Bundle();
        requestParam.putString("s_orgcode", "default");
        requestParam.putString("s_cuacc", sEmail);

        Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "GET_LOST_PW_RESULT");

        Bundle response = activity.getContentResolver().call(uri, "GET_LOST_PW_RESULT", secureKey, requestParam);

        if (response != null) {
            String str = response.getString("sResult");
            // Any non-empty sResult is shown first, before the code is examined, so later branches
            // may overwrite it.
            if (str != null && !str.isEmpty())
                activity.txtErrorMsg.setText(str);

            int iResult = response.getInt("iResult");
            //######## error cuacc still not register ###############
            if (iResult == 108 || iResult == 128) {
                // Codes 108 and 128 are final. Null text becomes empty so that indexOf cannot
                // fail, and text containing "sign up" is swapped for a local message.
                if(str == null) str = "";
                if(str.indexOf("sign up") != -1)
                    activity.txtErrorMsg.setText("E-mail นี้ไม่เคยสมัครเข้าใข้งาน");
                activity.pbWebConnect.setVisibility(View.GONE);
                activity.reqSignUp = false;
                return;
            }
        }

        if (response == null) {
            activity.txtErrorMsg.setText(activity.getResources().getString(R.string.respond_servererror) + "(rn)");
            activity.pbWebConnect.setVisibility(View.GONE);
            activity.reqSignUp = false;
        } else if (response.getInt("iResult") == 8 ) {
            activity.txtErrorMsg.setText(activity.getResources().getString(R.string.respond_tablenotfound));
            activity.pbWebConnect.setVisibility(View.GONE);
            activity.reqSignUp = false;
        } else if (response.getInt("iResult") == 106) {
            activity.pbWebConnect.setVisibility(View.GONE);
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
            alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    activity.finish();
                }
            });
            alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        activity.finish();
                    }
                    return true;
                }
            });
            alertDialog.setTitle(R.string.app_name);
            alertDialog.setIcon(R.mipmap.ic_launcher);
            alertDialog.setMessage("New activate key has been sent to your email. Please check your mail box....");

            alertDialog.create().show();
            activity.reqSignUp = false;
        } else {
            // Code 129 shows its sResult, and the poll then continues like any other non-final
            // code.
            if (response.getInt("iResult") == 129) {
                String str = response.getString("sResult");
                if (str != null && !str.isEmpty())
                    activity.txtErrorMsg.setText(str);
            }
            // This loop does not read reqSignUp, so it runs until a final code arrives or the 10
            // seconds pass, then shows the timeout text.
            if (System.currentTimeMillis() - lStartTimeLoop < 10 * 1000)
                handler.postDelayed(this, 1 * 1000);
            else {
                activity.txtErrorMsg.setText(activity.getResources().getString(R.string.respond_timeout));
                activity.pbWebConnect.setVisibility(View.GONE);
                activity.reqSignUp = false;
            }
        }
    }
}
