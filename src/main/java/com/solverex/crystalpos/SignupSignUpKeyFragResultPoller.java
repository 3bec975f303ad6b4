/*
 * Checks the outcome of one sign-up request by calling the SIGN_UP_RESULT method of a content
 * provider with the organization code and request number. It then either reports a final outcome
 * or reschedules itself on the given handler. Each run makes one provider call, and a non-final
 * code posts this same instance again one second later, so the codes and start time stay fixed
 * across attempts. Every final branch hides the fragment's progress bar and clears
 * SignupSlideActivity.reqSignup3. Code 122 shows a success text and a dialog whose OK button
 * finishes the host activity.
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
 * Polls SIGN_UP_RESULT for one request id. It reports through the fragment's static error view and
 * shared progress bar.
 */
class SignupSignUpKeyFragResultPoller implements Runnable {
    private final SignupSignUpKeyFrag frag;
    /**
     * Handler this instance reposts itself on. run updates views and shows a dialog, so this
     * handler must run on the thread that owns those views.
     */
    private final Handler handler;
    /**
     * Organization code, sent both as the caller's and as the target organization.
     */
    private final String sOrgFull;
    /**
     * Request number that picks which sign-up to check; it is sent as s_quest_num.
     */
    private final String strQuest;
    /**
     * Wall-clock start in milliseconds of the whole polling chain; the timeout is measured from
     * it, not from each attempt.
     */
    private final long lStartTimeLoop;

    /**
     * Only stores the values one poll chain needs; nothing is sent until run is first posted or
     * called.
     */
    SignupSignUpKeyFragResultPoller(SignupSignUpKeyFrag frag, String sOrgFull, String strQuest, long lStartTimeLoop, Handler handler) {
        this.frag = frag;
        this.sOrgFull = sOrgFull;
        this.strQuest = strQuest;
        this.lStartTimeLoop = lStartTimeLoop;
        this.handler = handler;
    }

    // polls the sign-up result once a second until it is final or the timeout passes
    @Override
    public void run() {
        Bundle bd = new Bundle();
        String uriStr = "content://com.solverex.csgaccount.contentprovider/" + "SIGN_UP_RESULT";
        Uri uri = Uri.parse(uriStr);

        bd.putString("s_orgcode", sOrgFull);
        bd.putString("target_orgcode", sOrgFull);
        bd.putString("s_quest_num", strQuest);

        // Blocking call made on the handler's thread. SignupSlideActivity.ctx must still be
        // non-null here, so a poll must not run after the wizard's onDestroy has cleared it.
        final Bundle data = SignupSlideActivity.ctx.getContentResolver().call(
                uri,
                "SIGN_UP_RESULT",
                "",
                bd);
        // A null reply from the provider ends polling and frees the busy flag.
        if (data == null) {
            SignupSignUpKeyFrag.txtErrorMsg1.setText(frag.getResources().getString(R.string.respond_servererror)+"(rn)");
            frag.pbWebConnect1.setVisibility(View.GONE);
            SignupSlideActivity.reqSignup3 = false;
            return;
        }
        // 8 is final and shows the table-not-found message. The progress bar is hidden.
        if (data.getInt("iResult") == 8) {
            SignupSignUpKeyFrag.txtErrorMsg1.setText(frag.getResources().getString(R.string.respond_tablenotfound));
            frag.pbWebConnect1.setVisibility(View.GONE);
            SignupSlideActivity.reqSignup3 = false;
        } else if (data.getInt("iResult") == 122) {

            String sResult = data.getString("sResult");
            if (sResult != null && !sResult.isEmpty()) {
                SignupSignUpKeyFrag.txtErrorMsg1.setText(sResult);
            }
            frag.pbWebConnect1.setVisibility(View.GONE);
            // This overwrites any sResult shown just above.
            SignupSignUpKeyFrag.txtErrorMsg1.setText("ลงทะเบียนสำเร็จ");

            // Marks the fragment finished before the dialog appears.
            frag.isFinish=true;
            AlertDialog.Builder builder = new AlertDialog.Builder(SignupSlideActivity.ctx);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // OK closes the whole hosting activity, not just the dialog.
                    frag.getActivity().finish();
                }
            });

            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog,int keyCode, KeyEvent event) {
                    // Back only dismisses the dialog and leaves the activity open; returning true
                    // consumes every key, Back included.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                    }
                    return true;
                }
            });
            builder.setTitle(R.string.app_name);
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setMessage("โปรดเข้า mailbox ของท่าน  เพื่อคลิก link 'ยืนยันการลงทะเบียน'\nแล้วกลับมาหน้าจอนี้อีกครั้ง แล้วทำการ Sign in เพื่อเข้าใช้งานโปรแกรม");
            final AlertDialog dialog = builder.create();
            // With outside touches ignored, OK and Back are the ways to close the dialog.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();


            SignupSlideActivity.reqSignup3 = false;

        } else {

            // Any code other than 8 and 122 lands here; its message, if present, is shown before
            // deciding whether to stop.
            String sResult = data.getString("sResult");
            if (sResult != null && !sResult.isEmpty()) {
                // Removes every occurrence of the text -1 from the message, e.g. "Error -1 found"
                // becomes "Error  found".
                sResult = sResult.replace("-1", "");
                SignupSignUpKeyFrag.txtErrorMsg1.setText(sResult);
            }

            int iResult = data.getInt("iResult");
            // 128, 130, 4, 118 and 117 are final: polling stops with the provider message already
            // shown.
            if (iResult == 128 || iResult == 130) {
                SignupSlideActivity.reqSignup3 = false;
                frag.pbWebConnect1.setVisibility(View.GONE);
                return;
            } else if (iResult == 4) {
                SignupSlideActivity.reqSignup3 = false;
                frag.pbWebConnect1.setVisibility(View.GONE);
                return;
            } else if (iResult == 118) {
                SignupSlideActivity.reqSignup3 = false;
                frag.pbWebConnect1.setVisibility(View.GONE);
                return;
            } else if (iResult == 117) {
                SignupSlideActivity.reqSignup3 = false;
                frag.pbWebConnect1.setVisibility(View.GONE);
                return;
            }

            // Any other code retries every second until intGCM_Timeout seconds after
            // lStartTimeLoop.
            if (System.currentTimeMillis() - lStartTimeLoop < _Global.intGCM_Timeout * 1000) {
                handler.postDelayed(this, 1000);
            } else {
                SignupSignUpKeyFrag.txtErrorMsg1.setText("timeout");
                SignupSlideActivity.reqSignup3 = false;
                frag.pbWebConnect1.setVisibility(View.GONE);
            }
        }

    }
}
