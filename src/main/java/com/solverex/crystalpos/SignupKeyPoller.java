/*
 * Runnable that polls the content provider's GET_SIGNUP_KEY method for one request of
 * RegisterOrgActivity and acts on the answer. It retries once per second while the result is -3
 * and stops after 10 seconds. On result 0 an empty key means registration starts at once, and a
 * non-empty key shows the key entry area. Every final path hides pbWebConnect1 and clears the
 * activity's reqSignUp.
 */
package com.solverex.crystalpos;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

class SignupKeyPoller implements Runnable
{
    private final RegisterOrgActivity activity;
    private final String sOrgFull;
    private final String strQuest;
    private final long lStartTimeLoop;
    private final Handler handler;

    SignupKeyPoller(RegisterOrgActivity activity, String sOrgFull, String strQuest, long lStartTimeLoop, Handler handler)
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
        // Poll the provider for the sign up key
        String secureKey = CsgProviderHelper.getSecureKey();
        Bundle data = new Bundle();
        data.putString("s_orgcode", sOrgFull);
        // The target key is named target_org_code here but target_orgcode in SignUpResultPoller.
        // Renaming either one changes what the provider receives.
        data.putString("target_org_code", activity.sTargetOrg);
        data.putString("s_quest_num", strQuest);
        Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "GET_SIGNUP_KEY");
        Bundle bundle = activity.getContentResolver().call(uri, "GET_SIGNUP_KEY", secureKey, data);
        // A null bundle ends polling and hides pbWebConnect1.
        if (bundle == null)
        {
            activity.txtErrorMsg1.setText(activity.getResources().getString(R.string.respond_servererror)+"(rn)");
            activity.reqSignUp = false;
            activity.pbWebConnect1.setVisibility(View.GONE);
        }
        else
        {
            // Results: 8 means table not found, 0 means the key is ready, and -3 means pending.
            // Other codes end polling and clear reqSignUp.
            if(bundle.getInt("iResult") == 8)
            {
                activity.txtErrorMsg1.setText(activity.getResources().getString(R.string.respond_tablenotfound));
                activity.reqSignUp = false;
                activity.pbWebConnect1.setVisibility(View.GONE);
            }
            else if(bundle.getInt("iResult") == 0)
            {
                activity.txtErrorMsg1.setText(activity.getResources().getString(R.string.respond_ok));
                // Cleared before RequestRegister runs, so that call sees no request in flight.
                activity.reqSignUp = false;
                activity.pbWebConnect1.setVisibility(View.GONE);

                activity.sSignupKey = bundle.getString("s_signup_key");
                // A null key only leaves the success text showing; nothing else happens.
                if(activity.sSignupKey != null)
                {
                    if(activity.sSignupKey.isEmpty())
                    {
                        // no key required: register directly
                        activity.editSignupkey.setText("");
                        activity.llSigup.setVisibility(View.GONE);
                    activity.RequestRegister();
                    }
                    else
                    {
                        activity.llSigup.setVisibility(View.VISIBLE);
                        activity.llSigup.setEnabled(true);
                        activity.editSignupkey.requestFocus();
                    }
                }
            }
            else if(bundle.getInt("iResult") == -3)
            {
                // A fixed 10-second window with 1-second spacing allows about ten polls.
                if((System.currentTimeMillis() - lStartTimeLoop) < 10 *1000)
                {
                    long lLoopCountSecond = (System.currentTimeMillis() - lStartTimeLoop) / 1000;

                    // schedule another invocation of this runnable
                    handler.postDelayed(this, 1000);
                }
                else
                {
                    activity.txtErrorMsg1.setText(activity.getResources().getString(R.string.respond_timeout));
                    // Raises the shared intGCM_Timeout even though this poller's own window stays
                    // at 10 seconds.
                    if(_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) _Global.intGCM_Timeout +=_Global.intGCM_UP;
                    activity.pbWebConnect1.setVisibility(View.GONE);
                    activity.reqSignUp = false;
                }
            }
            else
            {
                // Unlike the activity's own poller, unknown codes show the generic server error
                // text here.
                activity.txtErrorMsg1.setText(activity.getResources().getString(R.string.respond_servererror));
                activity.pbWebConnect1.setVisibility(View.GONE);
                activity.reqSignUp = false;
            }
        }
    }
}
