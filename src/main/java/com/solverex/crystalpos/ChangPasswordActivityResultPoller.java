/*
 * Runs one poll of the account app's content provider. It calls GET_CHANGE_PW_RESULT with the
 * secure key and a bundle of email and quest number, then sets the activity's error text, progress
 * bar and reqSignUp from the returned iResult. Each run either ends polling, by hiding
 * pbWebConnect and clearing reqSignUp, or posts the same instance again 300 ms later. Because
 * lStartTimeLoop is final, a re-posted instance measures time from the first run. A new request
 * therefore needs a new instance. It touches views, so the handler must post to the UI thread.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

/**
 * Polling step for the change-password result; it re-posts itself on the handler every 300 ms
 * until the result ends or 10 seconds pass.
 */
class ChangPasswordActivityResultPoller implements Runnable {

	/**
	 * The activity's package-visible fields are read and written directly, so they must exist
	 * before the first run.
	 */
	final ChangPasswordActivity activity;
	final String email, strQuest;
	/**
	 * Value of System.currentTimeMillis() when polling began; every run compares against it.
	 */
	final long lStartTimeLoop;
	final Handler handler;

	ChangPasswordActivityResultPoller(ChangPasswordActivity activity, String email, String strQuest, long lStartTimeLoop, Handler handler) {
		this.activity = activity;
		this.email = email;
		this.strQuest = strQuest;
		this.lStartTimeLoop = lStartTimeLoop;
		this.handler = handler;
	}

	@Override
	public void run() {
		String secure_key = CsgProviderHelper.getSecureKey();
		
		Bundle bnd = new Bundle();
		bnd.putString("s_cuacc", email);
		bnd.putString("s_quest_num", strQuest);
		// Org code is sent as the literal "default", unlike the activity's poll.
		bnd.putString("s_orgcode", "default");

		Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/"+"GET_CHANGE_PW_RESULT");
		Bundle bndconnectRp = activity.getContentResolver().call(uri, "GET_CHANGE_PW_RESULT", secure_key, bnd);
		// A null bundle means the provider gave nothing back. Polling stops and no message is
		// shown.
		if(bndconnectRp == null)
		{
			activity.pbWebConnect.setVisibility(View.GONE);
			activity.reqSignUp = false;
		}else{
			// Code 8 shows table-not-found, clears the flag, hides the progress bar
			// and stops polling.
			if(bndconnectRp.getInt("iResult")==8)
			{
				activity.txtErrorMsg.setText(activity.getResources().getString(R.string.respond_tablenotfound));
				activity.pbWebConnect.setVisibility(View.GONE);
				activity.reqSignUp = false;
			}else if(bndconnectRp.getInt("iResult")==120)
			{
				String strCall = bndconnectRp.getString("sResult");
				if(strCall != null) { if(!strCall.isEmpty())activity.txtErrorMsg.setText(strCall); }
				activity.pbWebConnect.setVisibility(View.GONE);

				AlertDialog.Builder builder = new AlertDialog.Builder(activity.ctx);
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				});

				// The listener returns true for every key, so all keys are consumed while the
				// dialog is up and only Back does anything.
				builder.setOnKeyListener(new DialogInterface.OnKeyListener(){
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK)
						{
							dialog.dismiss();
							activity.finish();
						}
						return true;
					}
				});
				builder.setTitle(R.string.app_name);
				builder.setIcon(R.mipmap.ic_launcher);
				builder.setMessage("New activate key has been sent to your email. Please check your mail box....");
				AlertDialog alert = builder.create();
				alert.show();

				activity.reqSignUp = false;
			}else {
				// Timeout is fixed at 10 seconds here, not intGCM_Timeout. Codes 128 and 125 stop
				// early.
				if ((System.currentTimeMillis() - lStartTimeLoop) < 10 * 1000) {
					String strCall = bndconnectRp.getString("sResult");
					if (strCall != null) {
						if (!strCall.isEmpty())activity.txtErrorMsg.setText(strCall);
					}
					int iRecall = bndconnectRp.getInt("iResult");

					if((iRecall == 128) || (iRecall == 125)) {
						activity.pbWebConnect.setVisibility(View.GONE);
						activity.reqSignUp = false;
						activity.pbWebConnect.setVisibility(View.GONE);
						return ;
					} else {
						// Any other code keeps polling and shows its sResult text if that is
						// non-empty.
						handler.postDelayed(this, 300);
					}
				} else {
					activity.txtErrorMsg.setText(activity.getResources().getString(R.string.respond_timeout));
					activity.reqSignUp = false;
					activity.pbWebConnect.setVisibility(View.GONE);
				}
			}
		}
	}
}
