/*
 * One step of a polling loop for the password sign-up page: it calls the account content
 * provider's SIGN_UP_RESULT method with the current secure key as argument, then either ends with
 * an outcome or re-posts itself on the handler. Outcomes appear through the fragment's static
 * txtErrorMsg1 and its pbWebConnect1, and every ending clears SignupSlideActivity.reqSignup1,
 * which each run checks first. Code 122 marks the fragment finished and opens a dialog handled by
 * PasswordOkClickListener and PasswordKeyListener, both built with this poller.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

/**
 * Polls SIGN_UP_RESULT for the password page, using reqSignup1 as its cancel flag and the secure
 * key as the call argument.
 */
class SignupPasswordFragResultPoller implements Runnable
{
    final SignupPasswordFrag frag;
    /**
     * sOrgFull goes out under both organization keys; strQuest is the question number.
     */
    final String sOrgFull, strQuest;
    /**
     * Start time in milliseconds; unchanged across re-posts, so the timeout runs from the first
     * poll.
     */
    final long lStartTimeLoop;
    final Handler handler;

    /**
     * Stores its arguments only; the first run must be posted by the caller with reqSignup1
     * already set, or it returns at once.
     */
    SignupPasswordFragResultPoller(SignupPasswordFrag frag, String sOrgFull, String strQuest, long lStartTimeLoop, Handler handler)
    {
        this.frag = frag;
        this.sOrgFull = sOrgFull;
        this.strQuest = strQuest;
        this.lStartTimeLoop = lStartTimeLoop;
        this.handler = handler;
    }

    public void run()
    {
        // A queued run does nothing once reqSignup1 has been cleared, so clearing the flag stops
        // the loop.
        if( !SignupSlideActivity.reqSignup1)
            return;

        // The key is read again on every poll, so each call uses the value current at that moment.
        String sKeyPasscode = CsgProviderHelper.getSecureKey();

        Bundle iExtras = new Bundle();
        iExtras.putString("s_orgcode", sOrgFull);
        iExtras.putString("target_orgcode", sOrgFull);
        iExtras.putString("s_quest_num", strQuest);

        Uri iUri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "SIGN_UP_RESULT");
        // The provider call and view updates both run on the handler's thread, which must
        // therefore be the main thread.
        Bundle iResult = SignupSlideActivity.ctx.getContentResolver().call(iUri,
                "SIGN_UP_RESULT", sKeyPasscode, iExtras);

        if( iResult == null)
        {
            // A null reply shows the server-error text with a "(rn)" suffix and stops the loop.
            SignupPasswordFrag.txtErrorMsg1.setText(frag.getResources().getString(R.string.respond_servererror) + "(rn)");
            frag.pbWebConnect1.setVisibility(View.GONE);
            SignupSlideActivity.reqSignup1 = false;
            return;
        }
        else if(iResult.getInt("iResult") == 8) //not found
        {
            // Code 8 stops the loop too; it has no return, but nothing follows the chain for it.
            SignupPasswordFrag.txtErrorMsg1.setText(frag.getResources().getString(R.string.respond_tablenotfound));
            frag.pbWebConnect1.setVisibility(View.GONE);
            SignupSlideActivity.reqSignup1 = false;
        }
        else if(iResult.getInt("iResult") == 122)
        {
            String sMsg = iResult.getString("sResult");
            if( sMsg != null && !sMsg.isEmpty() )
                SignupPasswordFrag.txtErrorMsg1.setText(sMsg);

            frag.pbWebConnect1.setVisibility(View.GONE);
            frag.isFinish = true;
            // The fixed success text overwrites any message from sResult.
            SignupPasswordFrag.txtErrorMsg1.setText("\u0e25\u0e07\u0e17\u0e30\u0e40\u0e1a\u0e35\u0e22\u0e19\u0e2a\u0e33\u0e40\u0e23\u0e47\u0e08");

            AlertDialog.Builder builder = new AlertDialog.Builder(SignupSlideActivity.ctx);
            builder.setPositiveButton("OK", new PasswordOkClickListener(this));
            builder.setOnKeyListener(new PasswordKeyListener(this));
            builder.setTitle(R.string.app_name);
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setMessage("\u0e42\u0e1b\u0e23\u0e14\u0e40\u0e02\u0e49\u0e32 mailbox \u0e02\u0e2d\u0e07\u0e17\u0e48\u0e32\u0e19  \u0e40\u0e1e\u0e37\u0e48\u0e2d\u0e04\u0e25\u0e34\u0e01 link '\u0e22\u0e37\u0e19\u0e22\u0e31\u0e19\u0e01\u0e32\u0e23\u0e25\u0e07\u0e17\u0e30\u0e40\u0e1a\u0e35\u0e22\u0e19'\n\u0e41\u0e25\u0e49\u0e27\u0e01\u0e25\u0e31\u0e1a\u0e21\u0e32\u0e2b\u0e19\u0e49\u0e32\u0e08\u0e2d\u0e19\u0e35\u0e49\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07 \u0e41\u0e25\u0e49\u0e27\u0e17\u0e33\u0e01\u0e32\u0e23 Sign in \u0e40\u0e1e\u0e37\u0e48\u0e2d\u0e40\u0e02\u0e49\u0e32\u0e43\u0e0a\u0e49\u0e07\u0e32\u0e19\u0e42\u0e1b\u0e23\u0e41\u0e01\u0e23\u0e21");


            AlertDialog alert = builder.create();
            alert.setCanceledOnTouchOutside(false);
            alert.show();
            // The flag is cleared only after the dialog is shown; no later run is queued on this
            // path in any case.
            SignupSlideActivity.reqSignup1 = false;

        }
        else
        {
            // The message is refreshed before the code is checked, so even a pending reply updates
            // the text.
            String sMsg = iResult.getString("sResult");

            if( sMsg != null && !sMsg.isEmpty() ) {
                // Every "-1" is removed from the message text, wherever it appears.
                sMsg = sMsg.replace("-1", "");
                SignupPasswordFrag.txtErrorMsg1.setText(sMsg);
            }
            int i = iResult.getInt("iResult");

            // 128, 130, 4, 118 and 117 are final failures: stop polling and hide the progress bar.
            if(i == 128 || i == 130)
            {
                SignupSlideActivity.reqSignup1 = false;
                frag.pbWebConnect1.setVisibility(View.GONE);
                return;
            } else if(i == 4)
            {
                SignupSlideActivity.reqSignup1 = false;
                frag.pbWebConnect1.setVisibility(View.GONE);
                return;
            } else if(i == 118)
            {
                SignupSlideActivity.reqSignup1 = false;
                frag.pbWebConnect1.setVisibility(View.GONE);
                return;
            } else if(i == 117)
            {
                SignupSlideActivity.reqSignup1 = false;
                frag.pbWebConnect1.setVisibility(View.GONE);
                return;
            }

            // Any remaining code counts as pending: retry after 1000 ms until intGCM_Timeout
            // seconds have passed.
            if( System.currentTimeMillis() -  lStartTimeLoop < ((_Global.intGCM_Timeout ) * 1000) ) // timeout
            {
                // With intGCM_Timeout at 30, a pending reply 29000 ms after the start re-polls;
                // one at 30000 ms reaches the timeout branch.
                handler.postDelayed(this, 1000);

            } else {
                // The timeout text replaces any server message set above.
                SignupPasswordFrag.txtErrorMsg1.setText(frag.getResources().getString(R.string.respond_timeout));
                SignupSlideActivity.reqSignup1 = false;
                frag.pbWebConnect1.setVisibility(View.GONE);
            }
        }

    }
}
