/*
 * Dialog button handler that finishes the activity hosting the password poller's fragment; the
 * button index is ignored, so any button closes it.
 */
package com.solverex.crystalpos;

import android.content.DialogInterface;

class PasswordOkClickListener implements DialogInterface.OnClickListener
{
    final SignupPasswordFragResultPoller parent;

    PasswordOkClickListener(SignupPasswordFragResultPoller parent)
    {
        this.parent = parent;
    }

    public void onClick(DialogInterface dialog, int whichButton)
    {
        parent.frag.getActivity().finish();
    }
}
