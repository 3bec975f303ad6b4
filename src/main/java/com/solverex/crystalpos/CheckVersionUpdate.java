/*
 * Shows an update prompt when a version string that reaches onPostExecute as the task's result is
 * higher than the installed version code given to the constructor. The dialog's OK button opens
 * the store details page for this app's package, and Back dismisses the dialog. No dialog is built
 * when the result is null or empty.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.KeyEvent;

public class CheckVersionUpdate extends AsyncTask<Void, String, String> {
    int currentVersion = 0;
    Context ctx = null;
    String sPacketName = "";

    @Override
    protected String doInBackground(Void... params) {
        return null;
    }

    public CheckVersionUpdate(Context context, int versionCode) {
        currentVersion = versionCode;
        ctx = context;
        sPacketName = ctx.getApplicationContext().getPackageName();
    }

    @Override
    protected void onPostExecute(String currentVersionOnMarket) {
        super.onPostExecute(currentVersionOnMarket);
        if (currentVersionOnMarket != null && !currentVersionOnMarket.isEmpty()) {
            // Both sides are turned into Float, so a result of "12.5" against installed code 12
            // shows the dialog, while "12" against 12 does not. A result that is not a number
            // throws NumberFormatException here.
            if (Float.valueOf(currentVersion) < Float.valueOf(currentVersionOnMarket)) {
                AlertDialog.Builder build = new AlertDialog.Builder(ctx);
                DialogInterface.OnClickListener listenerClick = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + sPacketName));
                        ctx.startActivity(intent);
                    }
                };
                build.setPositiveButton("OK", listenerClick);
                DialogInterface.OnKeyListener listener = new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss();
                        }
                        return true;
                    }
                };
                build.setOnKeyListener(listener);
                build.setTitle(R.string.app_name);
                build.setIcon(R.mipmap.csgaccount);
                build.setMessage("Please Update Version ");
                build.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
                build.create().show();
            }
        }
    }
}
