/*
 * Runnable that asks the content provider's SIGN_UP_RESULT method about one sign-up request and
 * writes the outcome straight into RegisterOrgActivity fields. It reposts itself every 300 ms for
 * up to 10 seconds from lStartTimeLoop. Result 122 means done: it then stores or deletes the local
 * registration in a table chosen by isOrg and opens a dialog whose listeners finish the activity.
 * Every path that stops polling hides pbWebConnect1 and clears reqSignUp.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

class SignUpResultPoller implements Runnable
{
    /**
     * Package-visible because SignUpResultOkListener and SignUpResultKeyListener read it to finish
     * the activity.
     */
    final RegisterOrgActivity activity;
    private final String sOrgFull;
    private final String strQuest;
    private final long lStartTimeLoop;
    private final Handler handler;

    SignUpResultPoller(RegisterOrgActivity activity, String sOrgFull, String strQuest, long lStartTimeLoop, Handler handler)
    {
        this.activity = activity;
        this.sOrgFull = sOrgFull;
        this.strQuest = strQuest;
        this.lStartTimeLoop = lStartTimeLoop;
        this.handler = handler;
    }

    @Override
    public void run()
    {
        // check sign up status
        String secureKey = CsgProviderHelper.getSecureKey();
        Bundle data = new Bundle();
        data.putString("s_orgcode", sOrgFull);
        data.putString("target_orgcode", activity.sTargetOrg);
        data.putString("s_quest_num", strQuest);
        Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "SIGN_UP_RESULT");
        Bundle bundle = activity.getContentResolver().call(uri, "SIGN_UP_RESULT", secureKey, data);

        if(bundle == null)
        {
            activity.txtErrorMsg1.setText(activity.getResources().getString(R.string.respond_servererror) + "(rn)");
            activity.pbWebConnect1.setVisibility(View.GONE);
            activity.reqSignUp = false;
            return;
        }

        if(bundle.getInt("iResult") == 8)
        {
            activity.txtErrorMsg1.setText(activity.getResources().getString(R.string.respond_tablenotfound));
            activity.pbWebConnect1.setVisibility(View.GONE);
            activity.reqSignUp = false;
            return;
        }

        if(bundle.getInt("iResult") == 122)
        {
            String mMost = bundle.getString("sResult");
            if(mMost != null)
                if(!mMost.isEmpty())
                    activity.txtErrorMsg1.setText(mMost);
            activity.pbWebConnect1.setVisibility(View.GONE);

            // isOrg picks the org table or the account table, and isUninstall picks between
            // deleting the target's record and inserting it with sName.
            if(activity.isOrg)
            {
                dbOrgRegister obj = new dbOrgRegister(activity.getApplicationContext());
                if(activity.isUninstall) obj.deleteFrom(activity.sTargetOrg);
                else obj.InsertOrgRegister(activity.sTargetOrg, activity.sName);
            }
            else
            {
                dbCuaccRegister obj = new dbCuaccRegister(activity.getApplicationContext());
                if(activity.isUninstall) obj.deleteFrom(activity.sTargetOrg);
                else obj.InsertOrgRegister(activity.sTargetOrg, activity.sName, "");
            }

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity.ctx);
            // Both listeners receive this poller, so the OK button and the back key each finish
            // the activity.
            alertDialog.setPositiveButton("OK", new SignUpResultOkListener(this));
            alertDialog.setOnKeyListener(new SignUpResultKeyListener(this));
            alertDialog.setTitle(R.string.app_name);
            alertDialog.setIcon(R.mipmap.ic_launcher);
            if(activity.isUninstall) alertDialog.setMessage("ยกเลิกการเป็นผู้รับทำบัญชีสำเร็จ");
            else alertDialog.setMessage("สมัครเป็นผู้รับทำบัญชีสำเร็จ");
            AlertDialog alert = alertDialog.create();
            alert.show();

            // Cleared only after the dialog is shown, so the activity allows new requests while
            // the dialog is open.
            activity.reqSignUp = false;
            return;
        }

        // Uses a fixed 10-second limit, not intGCM_Timeout. When the limit is reached it stops
        // without a timeout message.
        if (System.currentTimeMillis() - lStartTimeLoop < 10 * 1000)
        {
            // Interim messages from the provider are shown while polling goes on.
            String mMost = bundle.getString("sResult");
            if(mMost != null)
                if(!mMost.isEmpty())
                    activity.txtErrorMsg1.setText(mMost);
            int iResult = bundle.getInt("iResult");
            // Codes 128 and 130 end polling early, leaving any message set just above on screen.
            if(iResult == 128 || iResult == 130)
            {
                activity.reqSignUp = false;
                activity.pbWebConnect1.setVisibility(View.GONE);
                return;
            }
            // A 300 ms interval over 10 seconds gives at most about 34 polls, and fewer when the
            // provider calls are slow.
            handler.postDelayed(this, 300);
        }
        else
        {
            activity.pbWebConnect1.setVisibility(View.GONE);
            activity.reqSignUp = false;
        }
    }
}
