/*
 * Asks another app's content provider, through ContentResolver.call, which provider version it
 * runs, and reports whether that app must be updated to reach the version this code expects. The
 * request carries the stored account and organisation codes plus a secure key, all read from
 * dbCookies. A static flag remembers a successful check, so later calls skip the query.
 */
package com.solverex.crystalpos;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

public class CheckVersionCsgAccount {
    final static int csgVersionCode = 746;
    /**
     * Static, so once set to true it holds for every instance until the process ends, and
     * needUpdateCsgAccount returns false at once.
     */
    static boolean isUpdateSuccess = false;

    /**
     * Returns true only when the provider answers with a nonzero version below 746; for example
     * 740 gives true, while 746 or more gives false and sets the cached flag. A null response, a
     * missing or zero version, or any exception also gives false.
     */
    public boolean needUpdateCsgAccount(Context context) {
        if (isUpdateSuccess) {
            return false;
        }

        ContentResolver cr = context.getContentResolver();
        Bundle param = new Bundle();

        _Global.getGID("case");
        param.putString("provider_version_code", String.valueOf(csgVersionCode));
        param.putString("package_name", _Global.getPackageName());

        dbCookies cookies = new dbCookies(context);
        String cuacc = cookies.getString("s_cuacc", "");
        String orgCode = cookies.getString("s_orgcode", "");
        String secure_key = cookies.getString("secure_key", "");
        cookies.close();

        param.putString("s_cuacc", cuacc);
        param.putString("s_orgcode", orgCode);

        String SCHEME = "content://";
        String AUTHORITY = "com.solverex.csgaccount.contentprovider";
        String METHOD_NAME = "GET_PROVIDER_VERSION";
        Uri uri = Uri.parse(SCHEME + AUTHORITY + "/" + METHOD_NAME);
        Bundle response;
        try {
            // The secure key read from the cookies is sent as the call's string argument, next to
            // the parameter bundle.
            response = cr.call(uri, METHOD_NAME, secure_key, param);
            if (response == null) {
                return false;
            }

            int rsVersion = response.getInt("provider_version_code", 0);
            if (rsVersion == 0) {
                isUpdateSuccess = false;
                return false;
            }

            if (rsVersion < csgVersionCode) {
                isUpdateSuccess = false;
                return true;
            } else {
                isUpdateSuccess = true;
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }
}
