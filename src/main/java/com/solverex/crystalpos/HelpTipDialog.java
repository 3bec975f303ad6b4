package com.solverex.crystalpos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Help tip shown before an action while tips are on: title CLICKED_ON, text EXPLAINATION and a
 * CONFIRMATION button. The answer goes to the screen's handler as a Message whose obj is a Bundle
 * with CLICK (0 = run the action, 2 = run it and switch tips off, 1 = cancelled) and ACTION_CODE.
 * Switching tips off is stored for the user through dbCookie.setHelpTip.
 */
public class HelpTipDialog extends DialogFragment {

    private Activity activity;
    private Handler handler;
    private Bundle bundleTip;

    static HelpTipDialog newInstance(Activity activity, Handler handler, int iStyle, int iTheme, Bundle bundle) {
        HelpTipDialog dialog = new HelpTipDialog();
        dialog.activity = activity;
        dialog.handler = handler;
        dialog.bundleTip = bundle;
        dialog.setArguments(bundle);
        dialog.setStyle(iStyle, iTheme);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        activity = getActivity();
        if (bundleTip == null) bundleTip = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(bundleTip.getString("CLICKED_ON"));
        builder.setMessage(bundleTip.getString("EXPLAINATION"));
        builder.setPositiveButton(bundleTip.getString("CONFIRMATION"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendClick(0);
            }
        });
        builder.setNeutralButton(R.string.helptips_off, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new dbCookie(activity).setHelpTip(_Global.getUserEmail(), 1);
                sendClick(2);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendClick(1);
            }
        });
        return builder.create();
    }

    private void sendClick(int iClick) {
        Bundle bundle = new Bundle();
        bundle.putInt("CLICK", iClick);
        bundle.putString("ACTION_CODE", bundleTip.getString("ACTION_CODE"));
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.obj = bundle;
            handler.sendMessage(msg);
        }
        dismiss();
    }
}
