/*
 * Key handler for a dialog: the back key dismisses it.
 */
package com.solverex.crystalpos;

import android.content.DialogInterface;
import android.view.KeyEvent;

class OrgKeyListener implements DialogInterface.OnKeyListener
{
    final SignupOrgCodeFragResultPoller parent;

    OrgKeyListener(SignupOrgCodeFragResultPoller parent)
    {
        this.parent = parent;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
        }
        // Returning true consumes every key, including keys other than back, so none reach default
        // handling.
        return true;
    }

}
