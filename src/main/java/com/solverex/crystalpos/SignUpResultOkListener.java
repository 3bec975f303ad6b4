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
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1)
    {
        owner.activity.finish();

    }
}
