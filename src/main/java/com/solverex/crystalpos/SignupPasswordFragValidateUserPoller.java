/*
 * Polls a content provider for the result of validating a user account, and reacts on the password
 * fragment's UI. Each run makes one call, keyed by strQuest and the email. Code 107 moves on to
 * signup or to the next pager page, depending on the package name, and a set of listed error codes
 * stop polling. Any other code reposts the runnable every second until intGCM_Timeout seconds have
 * passed since lStartTimeLoop. SignupSlideActivity.reqSignup1 is cleared whenever polling ends.
 */
package com.solverex.crystalpos;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

class SignupPasswordFragValidateUserPoller implements Runnable
{
    final SignupPasswordFrag frag;
    final String strQuest, sEmail;
    final long lStartTimeLoop;
    final Handler handler;

    SignupPasswordFragValidateUserPoller(SignupPasswordFrag frag, String strQuest, String sEmail, long lStartTimeLoop, Handler handler)
    {
        this.frag = frag;
        this.strQuest = strQuest;
        this.sEmail = sEmail;
        this.lStartTimeLoop = lStartTimeLoop;
        this.handler = handler;
    }

    public void run()
    {
        // The key from CsgProviderHelper is passed as the call's arg string, where the signup-key
        // poll passes an empty string.
        String sKeyPasscode = CsgProviderHelper.getSecureKey();

        Bundle iExtras = new Bundle();
        iExtras.putString("s_quest_num", strQuest);
        iExtras.putString("s_cuacc", sEmail);

        Uri iUri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "GET_VALIDATE_USER_RESULT");
        Bundle iResult = SignupSlideActivity.ctx.getContentResolver().call(iUri,
                "GET_VALIDATE_USER_RESULT", sKeyPasscode, iExtras);

        if (iResult == null) {
            SignupPasswordFrag.txtErrorMsg1.setText(frag.getResources().getString(R.string.respond_servererror) + "(rn)");
            frag.pbWebConnect1.setVisibility(View.GONE);
            SignupSlideActivity.reqSignup1 = false;
            return;
        } else if (iResult.getInt("iResult") == 8) //not found
        {
            // Code 8 shows the table-not-found message and ends polling.
            SignupPasswordFrag.txtErrorMsg1.setText(frag.getResources().getString(R.string.respond_tablenotfound));
            frag.pbWebConnect1.setVisibility(View.GONE);
            SignupSlideActivity.reqSignup1 = false;
        } else if (iResult.getInt("iResult") == 107) {
            String sMsg = iResult.getString("sResult");
            if (sMsg != null && !sMsg.isEmpty())
                SignupPasswordFrag.txtErrorMsg1.setText(sMsg);

            frag.pbWebConnect1.setVisibility(View.GONE);
            SignupSlideActivity.reqSignup1 = false;

            // In the com.solverex.jaiboon package signup runs directly; in any other package the
            // pager jumps to index 2.
            if( _Global.getPackageName().equalsIgnoreCase("com.solverex.jaiboon")) {
                frag.onSignup();
            }
            else
                SignupSlideActivity.mPager.setCurrentItem(2);

        } else {
            String sMsg = iResult.getString("sResult");
            if (sMsg != null && !sMsg.isEmpty()) {
                // replace strips every occurrence of these fragments, anywhere in the provider
                // text, before it is shown.
                sMsg = sMsg.replace("-1", "");
                sMsg = sMsg.replace("lost pw call fail", "");
                SignupPasswordFrag.txtErrorMsg1.setText(sMsg);
            }

            int i = iResult.getInt("iResult");

            // Codes 128, 109, 4, 118 and 117 all end polling the same way, leaving any message set
            // above on screen.
            if (i == 128 || i == 109) {
                SignupSlideActivity.reqSignup1 = false;
                frag.pbWebConnect1.setVisibility(View.GONE);
                return;
            } else if (i == 4) {
                SignupSlideActivity.reqSignup1 = false;
                frag.pbWebConnect1.setVisibility(View.GONE);
                return;
            } else if (i == 118) {
                SignupSlideActivity.reqSignup1 = false;
                frag.pbWebConnect1.setVisibility(View.GONE);
                return;
            } else if (i == 117) {
                SignupSlideActivity.reqSignup1 = false;
                frag.pbWebConnect1.setVisibility(View.GONE);
                return;
            }

            // Every other code, including unlisted ones, keeps polling once a second inside the
            // window. For example, with intGCM_Timeout 20 a pass at 19500 ms reposts, while one at
            // 20000 ms times out.
            if (System.currentTimeMillis() - lStartTimeLoop < ((_Global.intGCM_Timeout ) * 1000) ) // timeout
            {
                handler.postDelayed(this, 1000);

            } else {
                // Unlike the org-code poller, a timeout here does not raise intGCM_Timeout.
                SignupPasswordFrag.txtErrorMsg1.setText(frag.getResources().getString(R.string.respond_timeout));
                SignupSlideActivity.reqSignup1 = false;
                frag.pbWebConnect1.setVisibility(View.GONE);
            }
        }

    }
}
