/*
 * Asks a remote service for the credit notes tied to an invoice number and shows the returned JSON
 * text. Refresh, done or the view click handler runs requestFromCloud. It stores a request through
 * dbRequest, then polls a content provider once a second on the main thread until data arrives, a
 * failure ends it, or the timeout passes. The reqLitecall flag is the shared stop signal: the
 * dialog's close button, onDestroy and the ending branches clear it, and the polling Runnable
 * checks it first on each tick.
 */
package com.solverex.crystalpos;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class DownloadScnActivity extends AppCompatActivity {

    ProgressDialog mProgressDialog;
    /**
     * True while a poll cycle is active; clearing it makes the next tick dismiss the dialog and
     * stop reposting.
     */
    boolean reqLitecall = false;
    Context ctx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_download_scn);
        ctx = this;
        setTitle("ทดสอบ ดึงใบลดหนี้");
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(true);
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        MenuItem miRefresh = menu.findItem(R.id.action_refresh);
        MenuItem miDone = menu.findItem(R.id.action_done);
        // Done is hidden in this menu, so here a request starts from refresh.
        miRefresh.setVisible(true);
        miDone.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        } else if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.action_done) {
            requestFromCloud();
            return true;
        } else if (id == R.id.action_clear) {

            return true;
        } else if (id == R.id.action_refresh) {
            requestFromCloud();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void requestFromCloud(){
        // A new dialog replaces the field on every call; the close button clears the flag, so the
        // pending poll stops at its next tick.
        mProgressDialog = new ProgressDialog(DownloadScnActivity.this);
        mProgressDialog.setTitle("Downloading");
        mProgressDialog.setMessage("กรุณารอสักครู่...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "ปิด",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reqLitecall = false;
                        mProgressDialog.dismiss();
                    }
                });
        mProgressDialog.show();

        reqLitecall = true;
        EditText editInv = (EditText) findViewById(R.id.editInv);
        final EditText editResult = (EditText) findViewById(R.id.editResult);

        // This id links the stored request to the later provider query through s_quest_num.
        final String strQuest = _Global.getGID("request");

        ContentValues cv = new ContentValues();
        cv.put("s_function", "s_get_sale_credit_note_by_inv");
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_orgcode", _Global.getOrgCode());
        cv.put("s_scn_head_inv_ref", editInv.getText().toString().trim());

        dbRequest dbReq = new dbRequest(ctx);
        // Removes earlier rows for the same function before the new request is stored.
        dbReq.deleteByFunction("s_get_sale_credit_note_by_inv");
        // Polling starts only when iResult is 0; any other value closes the dialog at once.
        Bundle bd = dbReq.ReqData(strQuest, cv);
        dbReq.close();

        if (bd.getInt("iResult") == 0){
            final long lStartTimeLoop = System.currentTimeMillis();
            final Handler handler = new Handler(Looper.getMainLooper());
            // post runs the first check right away; later checks come from postDelayed with this
            // same Runnable.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!reqLitecall){
                        mProgressDialog.dismiss();
                        return;
                    }

                    Bundle bd = new Bundle();
                    bd.putString("s_quest_num", strQuest);
                    bd.putString("s_cuacc", _Global.getUserEmail());
                    bd.putString("s_orgcode", _Global.getOrgCode());
                    Uri mContentUri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "GET_DOWNLOADING_DATA");
                    Bundle bdRet = null;
                    // ContentResolver.call throws IllegalArgumentException when the authority
                    // cannot be resolved; that is handled like a null reply, which ends the poll.
                    try {
                        bdRet = ctx.getContentResolver().call(mContentUri, "GET_DOWNLOADING_DATA", "", bd);
                    } catch (IllegalArgumentException e) {
                        bdRet = null;
                    }
                    if (bdRet == null){
                        mProgressDialog.dismiss();
                        reqLitecall = false;
                        return;
                    }
                    if (bdRet.getInt("iResult") == 0){
                        String sListProdSendMap = bdRet.getString("ja_list_data");
                        if (sListProdSendMap == null){
                            reqLitecall = false;
                            mProgressDialog.dismiss();
                            return;
                        }
                        // A null value or an empty JSON array ends the poll without touching the
                        // result field.
                        if (sListProdSendMap.equalsIgnoreCase("[]")) {
                            reqLitecall = false;
                            mProgressDialog.dismiss();
                            return;
                        }

                        editResult.setText(sListProdSendMap);

                        mProgressDialog.dismiss();

                        reqLitecall = false;

                    }else{

                        // Any non-zero iResult means the data is not ready, and these global flags
                        // are set on every such tick.
                        _Global.boolHasDownload = true;
                        _Global.boolSendCompleted = true;

                        String strErrMsg = "";
                        if (bdRet.getInt("iResult") != -3){
                            strErrMsg = bdRet.getString("sResult");
                            if (strErrMsg != null){
                                if (!strErrMsg.isEmpty()) {
                                    strErrMsg = strErrMsg.replace("-1", "");
                                    strErrMsg = strErrMsg.replace("lost pw call fail", "");
                                    if (strErrMsg.equalsIgnoreCase("Waiting")) {
                                    }
                                }
                            }

                        }
                        if (System.currentTimeMillis() - lStartTimeLoop < (_Global.intGCM_Timeout * 1000)){
                            // Whole seconds left, truncated: with a 30 second timeout and 12400 ms
                            // elapsed, this shows 18.
                            int timeleft = _Global.intGCM_Timeout - (int) ((System.currentTimeMillis() - lStartTimeLoop) / 1000);
                            String sTransactMsg = "กำลังร้องขอ...";
                            dbRequest dbReq = new dbRequest(ctx);
                            // The message changes once dbRequest reports a confirmation for this
                            // request id.
                            boolean boolHasConfirm = dbReq.getDataConfirm(strQuest);
                            dbReq.close();
                            if (boolHasConfirm) sTransactMsg = "ร้องขอแล้ว...";
                            mProgressDialog.setMessage(sTransactMsg + String.valueOf(timeleft));

                            handler.postDelayed(this, 1000);
                        }else{
                            mProgressDialog.dismiss();
                            reqLitecall = false;
                        }

                    }
                }
            });
        }else{
            mProgressDialog.dismiss();
            reqLitecall = false;
        }
    }

    public void onClickReqAgain(View v) {
        requestFromCloud();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag lets a poll that is still pending dismiss its dialog and stop, instead
        // of reposting after the activity is gone.
        reqLitecall = false;
    }

}
