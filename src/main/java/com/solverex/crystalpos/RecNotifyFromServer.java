/*
 * Handles command broadcasts meant for this package and turns each command into _Global flags or
 * actions. "get_download", "send_completed" and "csgacc_echo" only set flags, and "test_echo"
 * clears boolCsgAccRunning and calls CallCsgAcc. "forced_sign_out" signs out a signed-in user: it
 * clears the stored session values, signs out through CsgProviderHelper and opens MainActivity.
 */
package com.solverex.crystalpos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RecNotifyFromServer extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        String sPackageName = intent.getStringExtra("package_name");
        // equalsIgnoreCase returns false for a null argument, so a broadcast without package_name
        // is ignored.
        if (_Global.getPackageName().equalsIgnoreCase(sPackageName)) {

            String command = intent.getStringExtra("command");

            // Unknown commands match no case and do nothing.
            switch (command) {
                case "get_download":
                    _Global.boolHasDownload = true;

                    break;

                case "send_completed":
                    _Global.boolSendCompleted = true;

                    break;

                case "csgacc_echo":
                    _Global.boolCsgAccRunning = true;
                    _Global.boolHasDownload = true;

                    break;

                case "test_echo":
                    _Global.boolCsgAccRunning = false;
                    _Global.CallCsgAcc(context);
                    break;

                case "forced_sign_out":     //強制ログアウト

                    dbCookies dbC = new dbCookies(context);

                    //check monitoring sign in status
                    String sCookieSignInStatus = dbC.getString("cookie_signin_status", "0");

                    //未ログイン
                    if (sCookieSignInStatus.equalsIgnoreCase("0")){
                        return;
                    }

                    //ログイン済み：ログアウトする

                    CrystalPosConstants.intIndexPage = 0;

                    // Clears the status and session values before SignOut runs, so they are gone
                    // even if sign-out stops partway.
                    dbC.setString("cookie_signin_status", "0");
                    dbC.setString("secure_key", "");
                    dbC.setString("s_orgcode", "");
                    dbC.setString("s_cuacc", "");
                    dbC.close();

                    //反復ログインの強制設定
                    AppHelper.intForceSignInCount = 0;

                    _gb.sKick = "1";

                    //ログアウト
                    CsgProviderHelper ch = new CsgProviderHelper();
                    ch.SignOut(context);

                    //サインイン画面に戻る
                    Intent intent2 = new Intent(context, MainActivity.class);
                    // NEW_TASK is required when a receiver's context, not an Activity, starts an
                    // Activity.
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent2);

                    break;
            }

        }

    }
}
