/*
 * Polls a content provider once a second for the outcome of a sign-up key change request,
 * identified by questNum, and reflects each outcome on UserRole2Activity's progress bar,
 * countdown, refresh icon, request panel and error text. The caller posts it to a Handler with the
 * request start time; each run reposts itself with a 1000 ms delay until a final answer arrives or
 * 15 seconds have passed since startTime. The activity's reqLitecall flag is shared state: every
 * final outcome clears it, and a run that finds it false does nothing, which stops the loop.
 * Because run changes views directly, the Handler must deliver on the UI thread.
 */
package com.solverex.crystalpos;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

class UserRole2ActivityChangeSignupKeyPoller implements Runnable {
    final UserRole2Activity activity;
    final String questNum;
    final String signupKey;
    final long startTime;
    final Handler handler;

    UserRole2ActivityChangeSignupKeyPoller(UserRole2Activity activity, String questNum, String signupKey, long startTime, Handler handler) {
        this.activity = activity;
        this.questNum = questNum;
        this.signupKey = signupKey;
        this.startTime = startTime;
        this.handler = handler;
    }

    @Override
    public void run() {
        if (!activity.reqLitecall)
            return;

        // The secure key travels as the arg string of ContentResolver.call, with questNum in the
        // extras Bundle.
        String secure_Key = CsgProviderHelper.getSecureKey();
        ContentResolver returnURI = activity.getContentResolver();

        Bundle bundleSend = new Bundle();
        bundleSend.putString("s_quest_num", questNum);
        String URL = "content://com.solverex.csgaccount.contentprovider/" + "GET_CHANGE_SIGN_UP_KEY_RESULT";
        Uri lgLevel = Uri.parse(URL);
        Bundle bundle = returnURI.call(lgLevel, "GET_CHANGE_SIGN_UP_KEY_RESULT", secure_Key, bundleSend);
        // A non-empty sResult is shown first; the iResult branches below may then overwrite it.
        if (bundle != null) {
            String sResult = bundle.getString("sResult");
            if(sResult!=null && !sResult.isEmpty())
                activity.txtErrorMsg1.setText(sResult);
        }

        if (bundle == null) {
            activity.gProdProgressBar1.setVisibility(View.GONE);
            activity.imgRefreshGProduct1.setVisibility(View.VISIBLE);
            activity.txtErrorMsg1.setText(activity.getResources().getString(R.string.respond_servererror) + "(rn)");
            activity.reqLitecall = false;
        } else if (bundle.getInt("iResult") == 8) { //Table not found in lite server
            Toast.makeText(activity.getApplicationContext(), "Lookup Change Signup not found...", Toast.LENGTH_LONG).show();
            activity.gProdProgressBar1.setVisibility(View.GONE);
            activity.txtCountDown1.setVisibility(View.GONE);
            activity.imgRefreshGProduct1.setVisibility(View.VISIBLE);
            activity.llRequestGProduct1.setVisibility(View.VISIBLE);
            activity.txtErrorMsg1.setText(activity.getResources().getString(R.string.respond_tablenotfound));
            activity.reqLitecall = false;
        } else if (bundle.getInt("iResult") == 0x7f) {
            activity.gProdProgressBar1.setVisibility(View.GONE);
            activity.txtCountDown1.setVisibility(View.GONE);
            activity.imgRefreshGProduct1.setVisibility(View.VISIBLE);
            activity.llRequestGProduct1.setVisibility(View.VISIBLE);
            activity.reqLitecall = false;
        } else if (bundle.getInt("iResult") == 0x7e) {
            // Only on result 0x7e is the new signupKey stored in dbCookies as s_signup_key and the
            // activity marked online.
            activity.isOnline = true;
            activity.reqLitecall = false;
            activity.gProdProgressBar1.setVisibility(View.GONE);
            activity.imgRefreshGProduct1.setVisibility(View.GONE);
            activity.llRequestGProduct1.setVisibility(View.VISIBLE);
            activity.txtCountDown1.setVisibility(View.GONE);

            dbCookies db = new dbCookies(activity.getApplicationContext());
            db.setString("s_signup_key", signupKey);
            db.close();
        } else {
            // continue to check data from lite server.
            if (System.currentTimeMillis() - startTime < 15 * 1000) {
                // Seconds left, with the elapsed milliseconds divided by 1000 as whole seconds
                // before subtracting: 3400 ms elapsed gives 15 - 3 = 12, and 14999 ms gives 1.
                int nMillis = (int) (15 - (System.currentTimeMillis() - startTime) / 1000);
                String value = String.valueOf(nMillis);
                activity.txtCountDown1.setText(value.trim());
                activity.txtCountDown1.setVisibility(View.VISIBLE);
                handler.postDelayed(this, 1000);
            } else { // time out
                activity.gProdProgressBar1.setVisibility(View.GONE);
                activity.imgRefreshGProduct1.setVisibility(View.VISIBLE);
                activity.txtCountDown1.setVisibility(View.GONE);
                activity.llRequestGProduct1.setVisibility(View.VISIBLE);
                activity.txtErrorMsg1.setText(activity.getResources().getString(R.string.respond_timeout));

                // Each timeout lengthens _Global.intGCM_Timeout by intGCM_UP, but only while it is
                // still below intGCM_MaxTimeout, so it can end above the max by less than one
                // intGCM_UP.
                if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout)
                    _Global.intGCM_Timeout += _Global.intGCM_UP;
                activity.reqLitecall = false;
            }
        }
    }
}
