/*
 * Polls a content provider for the outcome of a project sign-up or withdrawal and reports it
 * through the fields and views of the owning RegisterProjectActivity. Each run makes one provider
 * call and then acts on the returned iResult. Code 122 writes or deletes the local registration
 * row and shows a confirmation dialog. Codes 8, 128 and 130, a null reply or ten seconds elapsed
 * end the polling, and other codes make the poller repost itself on the handler after 300 ms.
 * Because run touches views directly, the handler must be bound to the UI thread.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

final class RegisterProjectActivityResultPoller implements Runnable {
	final RegisterProjectActivity activity;
	final String orgCode;
	final String questNum;
	/**
	 * Kept unchanged across reposts, so the ten-second window is measured from the first attempt,
	 * not from each poll.
	 */
	final long startTime;
	final Handler handler;

	RegisterProjectActivityResultPoller(RegisterProjectActivity activity, String orgCode, String questNum, long startTime, Handler handler) {
		this.activity = activity;
		this.orgCode = orgCode;
		this.questNum = questNum;
		this.startTime = startTime;
		this.handler = handler;
	}

	@Override
	public void run() {
		// The secure key goes in the call's arg parameter, while the codes identifying the request
		// go in the extras bundle.
		String sSKey = CsgProviderHelper.getSecureKey();
		Bundle bndRequest = new Bundle();
		bndRequest.putString("s_orgcode", orgCode);
		bndRequest.putString("target_orgcode", activity.sTargetOrg);
		bndRequest.putString("s_quest_num", questNum);
		Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" +
				"SIGN_UP_RESULT");
		Bundle bundle;
		bundle = activity.getContentResolver().call(uri,
				"SIGN_UP_RESULT", sSKey, bndRequest);
		// A null reply ends polling at once with no retry, and reqSignUp is cleared so a new
		// request can start.
		if (bundle == null) {
			activity.txtErrorMsg1.setText(activity.getResources().getString(R.string.respond_servererror) +
					"(rn)");
			activity.pbWebConnect1.setVisibility(View.GONE);
			activity.reqSignUp = false;
			return;
		}
		if (bundle.getInt("iResult") == 8) {
			activity.txtErrorMsg1.setText(activity.getResources().getString(R.string.respond_tablenotfound));
			activity.pbWebConnect1.setVisibility(View.GONE);
			activity.reqSignUp = false;
		} else if (bundle.getInt("iResult") == 122) {
			String sResult = bundle.getString("sResult");
			if (sResult != null) {
				if (!sResult.isEmpty()) {
					activity.txtErrorMsg1.setText(sResult);
				}
			}

			activity.pbWebConnect1.setVisibility(View.GONE);
			// isOrg picks which local table is touched, and isUninstall picks delete versus
			// insert, both keyed by sTargetOrg.
			if(activity.isOrg) {
				dbOrgRegister dborg = new dbOrgRegister(activity.getApplicationContext());
				if(activity.isUninstall) {
					dborg.deleteFrom(activity.sTargetOrg);
				} else {
					dborg.InsertOrgRegister(activity.sTargetOrg, activity.sName);
				}
			} else {
				dbCuaccRegister dbcuacc = new dbCuaccRegister(activity.getApplicationContext());
				if(activity.isUninstall) {
					dbcuacc.deleteFrom(activity.sTargetOrg);
				} else {
					dbcuacc.InsertOrgRegister(activity.sTargetOrg, activity.sName, activity.sNameTh);
				}
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(activity.ctx);
			builder.setPositiveButton("OK", new SignUpResultOkListener(this));
			builder.setOnKeyListener(new SignUpResultKeyListener(this));
			builder.setTitle(R.string.app_name);
			builder.setIcon(R.mipmap.ic_launcher);
			// The dialog text depends only on isUninstall, matching the delete or insert done
			// above.
			if(activity.isUninstall) {
				builder.setMessage("ยกเลิกการเข้าโครงการสำเร็จ");
			} else {
				builder.setMessage("สมัครเข้าโครงการสำเร็จ");
			}
			builder.create().show();
			activity.reqSignUp = false;
		} else {
			// Any other code retries every 300 ms while under 10,000 ms. For example, a poll at
			// 9,900 ms reposts, and the next one at about 10,200 ms stops with the spinner hidden
			// and no new message.
			long et = System.currentTimeMillis() - startTime;
			// keep polling for up to 10 seconds
			if (et < 10000L) {
				String sResult = bundle.getString("sResult");
				if (sResult != null) {
					if (!sResult.isEmpty()) {
						activity.txtErrorMsg1.setText(sResult);
					}
				}
				int ir = bundle.getInt("iResult");
				// Codes 128 and 130 stop polling at once and leave any provider text already shown
				// on screen.
				if (ir == 128 || ir == 130)
				{
					activity.reqSignUp = false;
					activity.pbWebConnect1.setVisibility(View.GONE);
				} else {
					handler.postDelayed(this, 300);
				}
			} else {
				// On timeout no message is set, so whatever text the last poll showed stays
				// visible.
				activity.pbWebConnect1.setVisibility(View.GONE);
				activity.reqSignUp = false;
			}
		}
	}
}
