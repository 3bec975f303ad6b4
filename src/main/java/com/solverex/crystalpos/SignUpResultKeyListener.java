/*
 * Back-key handler for the result dialog. It dismisses the dialog and finishes the activity of
 * whichever poller created it. Each constructor sets one reference and leaves the other null.
 * onKey returns true for every key, so the dialog consumes all keys, not only back.
 */
package com.solverex.crystalpos;

import android.content.DialogInterface;
import android.view.KeyEvent;

class SignUpResultKeyListener implements DialogInterface.OnKeyListener
{
    private final SignUpResultPoller owner;

    SignUpResultKeyListener(SignUpResultPoller owner)
    {
        this.owner = owner;
        this.parent = null;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            dialog.dismiss();
            // Built by one of two pollers: finish the activity of the one that is set.
            if(parent != null)
                parent.activity.finish();
            else
                owner.activity.finish();
        }
        return true;
    }

	final RegisterProjectActivityResultPoller parent;

	SignUpResultKeyListener(RegisterProjectActivityResultPoller parent) {
		this.parent = parent;
		this.owner = null;
	}
}
