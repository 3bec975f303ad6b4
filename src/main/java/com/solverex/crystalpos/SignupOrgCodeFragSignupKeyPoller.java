/*
 * Polls a content provider for a signup key for the entered organization code, and turns the
 * returned result code into updates on the fragment's UI. run is meant to run on a Handler: while
 * the provider answers -3 it reposts itself every second, until intGCM_Timeout seconds have passed
 * since lStartTimeLoop. Static state in SignupSlideActivity links the pieces: a pass does nothing
 * unless reqSignup2 is true, and every ending branch clears it. On success, the target code and
 * the owner choice select one of several outcomes: request a token, call onSignup, show an error,
 * or store the key and advance the pager.
 */
package com.solverex.crystalpos;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

class SignupOrgCodeFragSignupKeyPoller implements Runnable
{
    final SignupOrgCodeFrag frag;
    final String sOrgFull, strQuest;
    final long lStartTimeLoop;
    final Handler handler;

    SignupOrgCodeFragSignupKeyPoller(SignupOrgCodeFrag frag, String sOrgFull, String strQuest, long lStartTimeLoop, Handler handler)
    {
        this.frag = frag;
        this.sOrgFull = sOrgFull;
        this.strQuest = strQuest;
        this.lStartTimeLoop = lStartTimeLoop;
        this.handler = handler;
    }

    public void run()
    {
        // Once reqSignup2 is cleared, a pass already queued on the handler returns here without
        // calling the provider.
        if( !SignupSlideActivity.reqSignup2)
            return;

        Bundle iExtras = new Bundle();
        iExtras.putString("s_orgcode", sOrgFull);
        // The same organization code is sent under both keys.
        iExtras.putString("target_orgcode", sOrgFull);
        iExtras.putString("s_quest_num", strQuest);

        Uri iUri1 = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "GET_SIGNUP_KEY");
        // The arg string is empty here; the returned Bundle carries an int iResult code and the
        // fields read below.
        Bundle iResult1 = SignupSlideActivity.ctx.getContentResolver().call(iUri1,
                "GET_SIGNUP_KEY", "", iExtras);

        if( iResult1 == null)
        {
            // A null Bundle is shown as a server error, with '(rn)' appended to the message.
            SignupOrgCodeFrag.txtErrorMsg1.setText(frag.getResources().getString(R.string.respond_servererror) + "(rn)");
            frag.pbWebConnect1.setVisibility(View.GONE);
            SignupSlideActivity.reqSignup2 = false;
        }
        else if(iResult1.getInt("iResult") == 8)
        {
            // Code 8 ends polling quietly: the progress bar hides, but no message is set.
            frag.pbWebConnect1.setVisibility(View.GONE);
            SignupSlideActivity.reqSignup2 = false;
        }
        else if(iResult1.getInt("iResult") == 4)
        {
            String sMsg = iResult1.getString("sResult");
            // The provider's message replaces the error text only when it is non-empty; otherwise
            // the previous text stays.
            if( sMsg != null && !sMsg.isEmpty() )
                SignupOrgCodeFrag.txtErrorMsg1.setText(sMsg);
            frag.pbWebConnect1.setVisibility(View.GONE);
            SignupSlideActivity.reqSignup2 = false;
        }
        else if(iResult1.getInt("iResult") == 0)
        {
            // Code 0 is success; the owner radio button decides which of the paths below is
            // allowed.
            boolean bIsOwner = frag.rdOwner.isChecked();

            frag.pbWebConnect1.setVisibility(View.GONE);
            frag.sSignupKey = iResult1.getString("s_signup_key");
            boolean bInstall = false, bIsSeverCode = false;
            String sTargetOrg = iResult1.getString("target_orgcode");

            // With a null target_orgcode both flags stay false, so the flow takes the non-install
            // path as a non-server code.
            if (sTargetOrg != null) {
                // a target without ":ser" still needs a token
                bInstall = sTargetOrg.indexOf(":ser") == -1;

                // Success is still bound by the timeout. For example, with intGCM_Timeout 30, a
                // success arriving 31000 ms after lStartTimeLoop shows the timeout error instead
                // of requesting a token.
                if (bInstall && System.currentTimeMillis() - lStartTimeLoop >= ((_Global.intGCM_Timeout) * 1000) ) // timeout
                {
                    frag.alertError("\u0e01\u0e32\u0e23\u0e2a\u0e37\u0e48\u0e2d\u0e2a\u0e32\u0e23\u0e21\u0e35\u0e1b\u0e31\u0e0d\u0e2b\u0e32 \u0e01\u0e23\u0e38\u0e13\u0e32\u0e01\u0e14\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07");
                    SignupOrgCodeFrag.txtErrorMsg1.setText(frag.getResources().getString(R.string.respond_timeout));
                    SignupSlideActivity.reqSignup2 = false;
                    return;
                }

                // Only a target exactly equal to ':ser', in any letter case, counts as a server
                // code; a target that merely contains ':ser' does not.
                if( sTargetOrg.length() > 3 ) {
                    bIsSeverCode = sTargetOrg.equalsIgnoreCase(":ser");
                }
            }

            if (!bInstall) {
                if (bIsSeverCode)
                {
                    // For an exact ':ser' target, only an owner proceeds to onSignup; anyone else
                    // gets an error message.
                    if( bIsOwner)
                        frag.onSignup();
                    else
                        SignupOrgCodeFrag.txtErrorMsg1.setText("\u0e44\u0e21\u0e48\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e2a\u0e21\u0e31\u0e04\u0e23\u0e40\u0e1b\u0e47\u0e19\u0e1e\u0e19\u0e31\u0e01\u0e07\u0e32\u0e19\u0e44\u0e14\u0e49\u0e40\u0e19\u0e37\u0e48\u0e2d\u0e07\u0e08\u0e32\u0e01\u0e22\u0e31\u0e07\u0e44\u0e21\u0e48\u0e21\u0e35 Org Code \u0e19\u0e35\u0e49\u0e43\u0e19\u0e23\u0e30\u0e1a\u0e1a \u0e17\u0e48\u0e32\u0e19\u0e15\u0e49\u0e2d\u0e07\u0e2a\u0e21\u0e31\u0e04\u0e23\u0e40\u0e1b\u0e47\u0e19\u0e40\u0e08\u0e49\u0e32\u0e02\u0e2d\u0e07\u0e01\u0e34\u0e08\u0e01\u0e32\u0e23\u0e01\u0e48\u0e2d\u0e19");
                }
                else {
                    // Other targets containing ':ser': owners get an error. Non-owners go to
                    // onSignup when the key is empty; otherwise the key is stored and the pager
                    // moves on.
                    if (bIsOwner) {
                        SignupOrgCodeFrag.txtErrorMsg1.setText("Oranization code \u0e19\u0e35\u0e49\u0e21\u0e35\u0e1c\u0e39\u0e49\u0e2d\u0e37\u0e48\u0e19\u0e43\u0e0a\u0e49\u0e41\u0e25\u0e49\u0e27");
                    }
                    else {
                        if( frag.sSignupKey.isEmpty())
                            frag.onSignup();
                        else
                        {
                            SignupSlideActivity.sSignupKey = frag.sSignupKey;
                            // Advances the shared pager one page from its current position.
                            SignupSlideActivity.mPager.setCurrentItem(SignupSlideActivity.mPager.getCurrentItem() + 1);
                        }
                    }
                }

                SignupSlideActivity.reqSignup2 = false;
            }
            else
            {
                // The flag is cleared before RequestToken runs, so this poller is finished once
                // the token request starts.
                SignupSlideActivity.reqSignup2 = false;
                frag.RequestToken();
            }
        }
        else if(iResult1.getInt("iResult") == -3)
        {
            // Code -3 keeps polling: the same runnable is reposted after 1000 ms while still
            // inside the window. For example, intGCM_Timeout 30 allows about 30 polls.
            if( System.currentTimeMillis() -  lStartTimeLoop < ((_Global.intGCM_Timeout ) * 1000) ) // timeout
            {
                handler.postDelayed(this, 1000);
            }
            else
            {
                frag.alertError("\u0e01\u0e32\u0e23\u0e2a\u0e37\u0e48\u0e2d\u0e2a\u0e32\u0e23\u0e21\u0e35\u0e1b\u0e31\u0e0d\u0e2b\u0e32 \u0e01\u0e23\u0e38\u0e13\u0e32\u0e01\u0e14\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07");
                SignupOrgCodeFrag.txtErrorMsg1.setText(frag.getResources().getString(R.string.respond_timeout));

                // Each timeout raises the shared timeout by intGCM_UP for later attempts, until it
                // reaches intGCM_MaxTimeout. For example, 30 with step 10 and max 60 goes to 40,
                // 50, then 60, and stays there.
                if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                    _Global.intGCM_Timeout = _Global.intGCM_Timeout + _Global.intGCM_UP;
                }

                frag.pbWebConnect1.setVisibility(View.GONE);
                SignupSlideActivity.reqSignup2 = false;
            }
        }
    }
}
