/*
 * Asks the same content provider for the sign-up key the target organisation requires, and moves
 * the RegisterProjectActivity to its next step. Code 0 with an empty key skips key entry and calls
 * RequestRegister directly. A non-empty key reveals the key-entry layout and focuses it. Code -3
 * is the only code that is retried, once per second for ten seconds; at timeout it raises the
 * shared GCM timeout. Every other outcome ends the request with an error message and clears
 * reqSignUp.
 */
package com.solverex.crystalpos;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

final class RegisterProjectActivitySignupKeyPoller implements Runnable {
	final RegisterProjectActivity activity;
	final String orgCode;
	final String questNum;
	final long startTime;
	final Handler handler;

	RegisterProjectActivitySignupKeyPoller(RegisterProjectActivity activity, String orgCode, String questNum, long startTime, Handler handler) {
		this.activity = activity;
		this.orgCode = orgCode;
		this.questNum = questNum;
		this.startTime = startTime;
		this.handler = handler;
	}

	@Override
	public void run() {
		String sSKey = CsgProviderHelper.getSecureKey();
		Bundle bndRequest = new Bundle();
		bndRequest.putString("s_orgcode", orgCode);
		bndRequest.putString("target_org_code", activity.sTargetOrg);
		bndRequest.putString("s_quest_num", questNum);
		Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" +
				"GET_SIGNUP_KEY");
		Bundle bundle;
		bundle = activity.getContentResolver().call(uri,
				"GET_SIGNUP_KEY", sSKey, bndRequest);
		// A null reply stops without retrying; the "(rn)" suffix marks this case on screen.
		if (bundle == null) {
			activity.txtErrorMsg1.setText(activity.getResources().getString(R.string.respond_servererror) +
                    "(rn)");
			activity.reqSignUp = false;
			activity.pbWebConnect1.setVisibility(View.GONE);
		} else if (bundle.getInt("iResult") == 8) {
			activity.txtErrorMsg1.setText(activity.getResources().getString(R.string.respond_tablenotfound));
			activity.reqSignUp = false;
		} else if (bundle.getInt("iResult") == 0) {
			activity.txtErrorMsg1.setText(activity.getResources().getString(R.string.respond_ok));
			activity.reqSignUp = false;
			activity.pbWebConnect1.setVisibility(View.GONE);

			// A null key leaves the screen as is. An empty key clears and hides key entry before
			// registering, and a non-empty key makes the user enter one.
			activity.sSignupKey = bundle.getString("s_signup_key");
			if(activity.sSignupKey != null) {
				if(activity.sSignupKey.isEmpty()) {
					activity.editSignupkey.setText("");
					activity.llSigup.setVisibility(View.GONE);
					activity.RequestRegister();
				} else {
					activity.llSigup.setVisibility(View.VISIBLE);
					activity.llSigup.setEnabled(true);
					activity.editSignupkey.requestFocus();
				}
			}
		} else if (bundle.getInt("iResult") == -3) {
			long et = System.currentTimeMillis() - startTime;
			// keep polling for up to 10 seconds
			if (et < 10000L) {
				handler.postDelayed(this, 1000);
			} else {
				activity.txtErrorMsg1.setText(activity.getResources().getString(R.string.respond_timeout));
				// The global timeout grows by intGCM_UP only while below intGCM_MaxTimeout, so it
				// can overshoot by one step. For example, 8 with a step of 2 and a maximum of 9
				// becomes 10.
				if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
					_Global.intGCM_Timeout += _Global.intGCM_UP;
				}
				activity.pbWebConnect1.setVisibility(View.GONE);
				activity.reqSignUp = false;
			}
		} else {
			// Any code not handled above ends the request with the generic server-error text and
			// no "(rn)" suffix.
			activity.txtErrorMsg1.setText(activity.getResources().getString(R.string.respond_servererror));
			activity.reqSignUp = false;
			activity.pbWebConnect1.setVisibility(View.GONE);
		}
	}
}
