package com.solverex.crystalpos;

import android.content.DialogInterface;

/**
 * Positive button of the sign-up result dialog. It closes the owning activity.
 */
class SignUpResultOkListener implements DialogInterface.OnClickListener
{
    private final SignUpResultPoller owner;

    SignUpResultOkListener(SignUpResultPoller owner)
    {
        this.owner = owner;
        this.parent = null;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1)
    {
        // Built by one of two pollers: finish the activity of the one that is set.
        if(parent != null)
            parent.activity.finish();
        else
            owner.activity.finish();

    }

	/**
	 * Ends the activity when the sign-up result dialog is confirmed.
	 */
	final RegisterProjectActivityResultPoller parent;

	SignUpResultOkListener(RegisterProjectActivityResultPoller parent) {
		this.parent = parent;
		this.owner = null;
	}
}
