/*
 * Dialog key handler for the password signup poller: pressing back dismisses the dialog.
 */
package com.solverex.crystalpos;

import android.content.DialogInterface;
import android.view.KeyEvent;

class PasswordKeyListener implements DialogInterface.OnKeyListener
{
    final SignupPasswordFragResultPoller parent;

    PasswordKeyListener(SignupPasswordFragResultPoller parent)
    {
        this.parent = parent;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
        }
        // Returning true consumes every key, so keys other than back do nothing at all.
        return true;
    }

}
