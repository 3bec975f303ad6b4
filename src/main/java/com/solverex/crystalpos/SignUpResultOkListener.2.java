package com.solverex.crystalpos;

import android.content.DialogInterface;

/**
 * Ends the activity when the sign-up result dialog is confirmed.
 */
final class SignUpResultOkListener implements DialogInterface.OnClickListener{
	final RegisterProjectActivityClosure3 parent;

	SignUpResultOkListener(RegisterProjectActivityClosure3 parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		parent.activity.finish();
	}
}
