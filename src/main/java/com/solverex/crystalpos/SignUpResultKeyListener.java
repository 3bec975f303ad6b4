package com.solverex.crystalpos;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Handles keys on the sign-up result dialog. Back dismisses it and closes the activity.
 */
class SignUpResultKeyListener implements DialogInterface.OnKeyListener
{
    private final SignUpResultPoller owner;

    SignUpResultKeyListener(SignUpResultPoller owner)
    {
        this.owner = owner;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            dialog.dismiss();
            owner.activity.finish();
        }
        // Returns true for every key, so no key reaches the dialog's default handling. Only Back
        // has any effect.
        return true;
    }
}
