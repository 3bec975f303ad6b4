package com.solverex.crystalpos;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Consumes every key on the result dialog; Back also dismisses it and ends the activity.
 */
final class SignUpResultKeyListener implements DialogInterface.OnKeyListener {
	final RegisterProjectActivityClosure3 parent;

	SignUpResultKeyListener(RegisterProjectActivityClosure3 parent) {
		this.parent = parent;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			dialog.dismiss();
			parent.activity.finish();
		}
		// Returning true for all keys means nothing else reaches the default handling.
		return true;
	}
}
