/*
 * Gates actions on three conditions: the device taking its date and time zone from the network,
 * having a connection, and the signed-in role not being the backup role. The three public checks
 * differ in strictness: checkAutomaticTime needs both settings on, a connection and a non-backup
 * role; checkAutomaticSyncTime drops the connection test; checkAutomaticTimeOnly accepts either
 * setting alone. Each failure shows a toast and returns false. When the settings are off, the
 * system date settings screen is also opened, except that checkAutomaticTimeOnly stops at the
 * toast for the backup role.
 */
package com.solverex.crystalpos;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.Toast;

public class ValidateAutomaticTime {
    public static boolean checkAutomaticTime(Context ctx){
        // A default of 0 makes an absent setting count as off, so both must be explicitly 1 to
        // pass.
        if(android.provider.Settings.Global.getInt(ctx.getContentResolver(), android.provider.Settings.Global.AUTO_TIME, 0)==1&&
                android.provider.Settings.Global.getInt(ctx.getContentResolver(), android.provider.Settings.Global.AUTO_TIME_ZONE, 0)==1){

            if(hasConnection(ctx)){
                if(!checkRoleBackup(ctx)){
                    return true;
                }else{
                    Toast.makeText(ctx, "Role backup can't edit", Toast.LENGTH_LONG).show();
                    return false;
                }

            }else{
                Toast.makeText(ctx, "Not connected to internet", Toast.LENGTH_LONG).show();
                return false;
            }



        }else{

            // Sends the user to the system date screen so they can switch automatic time on before
            // retrying.
            ctx.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
            Toast.makeText(ctx, "กรุณาเปิดการตั้งค่าวันที่และเวลาอัตโนมัติ", Toast.LENGTH_LONG).show();
            return false;

        }
    }

    public static boolean checkAutomaticTimeOnly(Context ctx){
        // Uses OR, so either automatic time or automatic zone alone is enough here, unlike the
        // other two checks.
        if(android.provider.Settings.Global.getInt(ctx.getContentResolver(), android.provider.Settings.Global.AUTO_TIME, 0)==1||
                android.provider.Settings.Global.getInt(ctx.getContentResolver(), android.provider.Settings.Global.AUTO_TIME_ZONE, 0)==1){
            return true;
        }else{
            // Reached only when both settings are off; a backup-role user gets a toast instead of
            // the settings screen.
            if(checkRoleBackup(ctx)){
                Toast.makeText(ctx, "Role backup can't edit", Toast.LENGTH_LONG).show();
                return false;
            }
            ctx.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
            Toast.makeText(ctx, "กรุณาเปิดการตั้งค่าวันที่และเวลาอัตโนมัติ", Toast.LENGTH_LONG).show();
            return false;

        }
    }

    /**
     * Reads the role stored under "s_user_role_role" (empty string if absent) and lets
     * dbCookies.IsThisPosition decide whether it is "backup data".
     */
    public static boolean checkRoleBackup(Context ctx){
        dbCookies db=new dbCookies(ctx);
        if(db.IsThisPosition(db.getString("s_user_role_role",""), "backup data")){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Tries Wi-Fi, then mobile, then whatever network is active, returning true at the first one
     * reporting connected.
     */
    public static boolean hasConnection(Context ctx) {

        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetwork != null && wifiNetwork.isConnected()) {
            return true;
        }

        NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileNetwork != null && mobileNetwork.isConnected()) {
            return true;
        }

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        }

        return false;
    }

    /**
     * Same as checkAutomaticTime but without the connectivity requirement.
     */
    public static boolean checkAutomaticSyncTime(Context ctx){
        if(android.provider.Settings.Global.getInt(ctx.getContentResolver(), android.provider.Settings.Global.AUTO_TIME, 0)==1&&
                android.provider.Settings.Global.getInt(ctx.getContentResolver(), android.provider.Settings.Global.AUTO_TIME_ZONE, 0)==1){


            if(!checkRoleBackup(ctx)){
                return true;
            }else{
                Toast.makeText(ctx, "Role backup can't edit", Toast.LENGTH_LONG).show();
                return false;
            }



        }else{

            ctx.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
            Toast.makeText(ctx, "กรุณาเปิดการตั้งค่าวันที่และเวลาอัตโนมัติ", Toast.LENGTH_LONG).show();
            return false;

        }
    }
}
