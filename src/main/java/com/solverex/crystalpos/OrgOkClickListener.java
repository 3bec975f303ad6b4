/*
 * Click handler for a dialog button that finishes the activity hosting the poller's fragment,
 * whichever button was pressed.
 */
package com.solverex.crystalpos;

import android.content.DialogInterface;

class OrgOkClickListener implements DialogInterface.OnClickListener
{
    final SignupOrgCodeFragResultPoller parent;

    OrgOkClickListener(SignupOrgCodeFragResultPoller parent)
    {
        this.parent = parent;
    }

    public void onClick(DialogInterface dialog, int whichButton)
    {
        parent.frag.getActivity().finish();
    }
}
