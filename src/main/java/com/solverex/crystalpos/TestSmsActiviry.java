/*
 * Builds an order-notification message from the form fields and the stored company name, then
 * queues it as an s_req_send_msg request in the local request store. After that it polls a content
 * provider on the main thread about once a second, until the request is confirmed, the provider
 * reports an end state, or a timeout passes. The reqLitecall flag is shared by the dialog's close
 * button, onDestroy and the polling runnable. Clearing it makes the next tick dismiss the dialog
 * and stop rescheduling. requestFromCloud is reached from the done menu item and from
 * onClickReqAgain.
 */
package com.solverex.crystalpos;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestSmsActiviry extends AppCompatActivity {
    /**
     * Holds this activity so the anonymous runnable and the dbRequest helpers can use it after
     * requestFromCloud has returned.
     */
    Context ctx;
    ProgressDialog mProgressDialog;
    /**
     * True while a send is in progress. Each polling tick checks it first, and it is cleared by
     * the close button, by onDestroy and by every terminal outcome of the poll.
     */
    boolean reqLitecall = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CsgProviderHelper.getDefaultUser(this);

        setContentView(R.layout.activity_test_sms);

        ctx = this;

        setTitle("ทดสอบ sms");

        // Turns on the up arrow, which onOptionsItemSelected receives as android.R.id.home and
        // maps to onBackPressed.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_edit, menu);

        MenuItem mi_refresh = menu.findItem(R.id.action_refresh);
        MenuItem mi_done = menu.findItem(R.id.action_done);

        // The shared edit menu is trimmed so that only done shows, and done starts the send.
        mi_refresh.setVisible(false);
        mi_done.setVisible(true);
        return true;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings, clear and refresh items are consumed here without any action.
            return true;
        }

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        if( id == R.id.action_done) {
            requestFromCloud();
            return true;
        }

        if( id == R.id.action_clear) {
            return true;
        }

        if( id == R.id.action_refresh) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void requestFromCloud() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle("ส่งข้อมูล");
        mProgressDialog.setMessage("กรุณารอสักครู่...");
        // Back presses cannot close the dialog, so the Close button is the only manual exit. It
        // clears reqLitecall so the next scheduled tick stops.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "ปิด", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                reqLitecall = false;
                mProgressDialog.dismiss();
            }
        });

        mProgressDialog.show();

        reqLitecall = true;

        dbCompany company = new dbCompany(this);
        Cursor mCursor = company.getCompany();

        String sCompanyName = "";

        // Only the first company row is read. With no cursor or no rows the name stays empty, and
        // the message then shows an empty company name.
        if( mCursor != null ) {
            if (mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                sCompanyName = mCursor.getString(mCursor.getColumnIndex("s_company_name"));
                String sCompanyName2 = mCursor.getString(mCursor.getColumnIndex("s_company_name2"));
            }
            mCursor.close();
        }
        company.close();


        RadioButton rd_Sms = (RadioButton)findViewById(R.id.rdSms);
        RadioButton rd_email = (RadioButton)findViewById(R.id.rdEmail);

        RadioButton rd_process = (RadioButton) findViewById(R.id.rdProess);
        RadioButton rd_waiting_payment = (RadioButton) findViewById(R.id.rdPayment);
        RadioButton rd_send_product = (RadioButton) findViewById(R.id.rdSend);

        EditText  editPhoneNo = (EditText) findViewById(R.id.editTel);
        EditText  editEmail = (EditText) findViewById(R.id.editEmail);
        EditText  editOrder = (EditText) findViewById(R.id.editOrder);
        EditText  editTrack = (EditText) findViewById(R.id.editTrack);
        EditText  editAmount = (EditText) findViewById(R.id.editAmount);

        String FINAL_ORDER_NO = editOrder.getText().toString().trim();
        String TRACKING_NO = editTrack.getText().toString().trim();
        String ORDER_AMOUN = editAmount.getText().toString().trim();

        // Picks the send channel: Sms checked gives "sms", Email checked gives "email", and with
        // neither checked the result is "sms,email".
        String sendVia = (rd_Sms.isChecked()) ? "sms" : "sms,email";

        String FINAL_SMS = rd_email.isChecked() ? "email" : sendVia;

        String FINAL_TEMPLATE_CODE = "";
        String FINAL_STATUS = "";

        // Payment selects order_002 with an amount placeholder, shipping selects order_003 with a
        // tracking placeholder, and any other choice falls back to order_001 with a plain
        // in-progress status.
        if( rd_waiting_payment.isChecked()) {
            // order_002
            FINAL_TEMPLATE_CODE = "order_002";
            FINAL_STATUS = "แจ้งชำระเงินแล้ว มูลค่า #{amount}#";
        } else if( rd_send_product.isChecked()) {
            FINAL_TEMPLATE_CODE = "order_003";
            FINAL_STATUS = "กำลังจัดส่งสินค้า หมายเลขติดตาม #{tracking_number}#";
        } else {
            FINAL_STATUS = "กำลังดำเนินการ";

            FINAL_TEMPLATE_CODE = "order_001";
        }


        // String.replace returns the text unchanged when a placeholder is absent, so all four
        // replacements can run for every status. For example, company A, order 123 and amount 50
        // end in "… A คำสั่งชื้อ 123 แจ้งชำระเงินแล้ว มูลค่า 50".
        String template = "ขอบคุณที่สั่งซื้อสินค้าจาก #{company_name}# คำสั่งชื้อ #{order_number}# "+FINAL_STATUS;

        template = template.replace("#{company_name}#", sCompanyName);
        template = template.replace("#{order_number}#", FINAL_ORDER_NO);
        template = template.replace("#{amount}#", ORDER_AMOUN);
        template = template.replace("#{tracking_number}#", TRACKING_NO);

        JSONObject joData = new JSONObject();
        try {
            // The finished text is stored under the template code as its key, next to the raw
            // fields. Amount is added only for payment, and the tracking number only for shipping.
            joData.put(FINAL_TEMPLATE_CODE, template);
            joData.put("order_number", FINAL_ORDER_NO);
            joData.put("company_name", sCompanyName);

            if( rd_waiting_payment.isChecked()) {
                joData.put("amount", ORDER_AMOUN);
            } else if( rd_send_product.isChecked()) {
                joData.put("tracking_number", TRACKING_NO);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This one id is used both to store the request and later to ask the provider and the
        // local store about its progress.
        String questNum = _Global.getGID("request");

        ContentValues values = new ContentValues();
        values.put("s_function", "s_req_send_msg");
        values.put("s_cuacc", _Global.getUserEmail());
        values.put("s_orgcode", _Global.getOrgCode());
        values.put("s_template_code", FINAL_TEMPLATE_CODE);
        values.put("s_email", editEmail.getText().toString());
        values.put("s_mobile", editPhoneNo.getText().toString().trim());
        values.put("s_send_via", FINAL_SMS);
        values.put("s_template", joData.toString());

        dbRequest request = new dbRequest(ctx);
        // Removes earlier rows for s_req_send_msg before the new request is stored under questNum.
        request.deleteByFunction("s_req_send_msg");
        Bundle bundle = request.ReqData(questNum, values);
        request.close();

        // Zero means the request was stored and polling starts; any other value closes the dialog
        // at once.
        int iResult = bundle.getInt("iResult");

        if( iResult == 0) {
            final long lStartTimeLoop = System.currentTimeMillis();
            // The runnable reschedules itself with postDelayed on the main looper, so every tick
            // runs on the UI thread and may update the dialog.
            final Handler handler = new Handler(Looper.getMainLooper());
            // Poll the account provider once a second until the request is confirmed or times out
            handler.post(new Runnable() {
                @Override
                public void run() {

                    // This check comes before any work so that a cleared flag ends the loop and
                    // closes the dialog.
                    if( !reqLitecall ) {
                        mProgressDialog.dismiss();
                        return;
                    }

                    Bundle bundleX = new Bundle();
                    bundleX.putString("s_quest_num", questNum);
                    bundleX.putString("s_cuacc", _Global.getUserEmail());
                    bundleX.putString("s_orgcode", _Global.getOrgCode());

                    String CONTENT_URI = "content://com.solverex.csgaccount.contentprovider/" + "GET_DOWNLOADING_DATA";
                    Uri uri = Uri.parse(CONTENT_URI);
                    ContentResolver cr = ctx.getContentResolver();

                    Bundle bundleResult;
                    try {
                        // An IllegalArgumentException from the call is handled like a null result,
                        // and both stop polling.
                        bundleResult = cr.call(uri, "GET_DOWNLOADING_DATA", "", bundleX);
                    } catch (IllegalArgumentException e) {
                        bundleResult = null;
                    }

                    if (bundleResult == null) {
                        mProgressDialog.dismiss();
                        reqLitecall = false;
                        return;
                    }

                    int iResult = bundleResult.getInt("iResult");
                    // A provider result of zero ends polling in every branch: a null list, an
                    // empty "[]" list, or a list that is parsed. The parsed values are not used
                    // afterwards.
                    if( iResult == 0 ) {
                        String sListData = bundleResult.getString("ja_list_data");
                        if( sListData == null ) {
                            reqLitecall = false;
                            mProgressDialog.dismiss();
                            return;
                        } else if( sListData.equalsIgnoreCase("[]")) {
                            reqLitecall = false;
                            mProgressDialog.dismiss();
                            return;
                        }

                        try {
                            JSONArray jsa = new JSONArray(sListData);
                            JSONObject job = jsa.getJSONObject(0);

                            int ncount = jsa.length();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        mProgressDialog.dismiss();
                        reqLitecall = false;
                    } else {
                        // Any nonzero provider result sets the two global flags and keeps polling,
                        // within the timeout.
                        _Global.boolHasDownload = true;
                        _Global.boolSendCompleted = true;

                        if (iResult != -3) {
                            String sResult = bundleResult.getString("sResult");
                            if (sResult != null && !sResult.isEmpty()) {
                                sResult = sResult.replace("-1", "");
                                sResult = sResult.replace("lost pw call fail", "");

                                sResult.equalsIgnoreCase("Waiting");
                            }
                        }

                        // intGCM_Timeout is in seconds and is scaled to milliseconds here. For
                        // example, with a timeout of 60 and 15400 ms elapsed, 15400 is less than
                        // 60000, so polling continues and nRemainSec is 60 − 15 = 45 after integer
                        // division.
                        if (System.currentTimeMillis() - lStartTimeLoop < _Global.intGCM_Timeout * 1000) {
                            int nRemainSec = (int) (_Global.intGCM_Timeout - (System.currentTimeMillis() - lStartTimeLoop) / 1000);

                            dbRequest request = new dbRequest(ctx);
                            String SENDING = "กำลังส่ง "+FINAL_SMS+"...";
                            // Once the local store confirms questNum, the message switches to
                            // success and the flag is cleared. The tick still reschedules, and the
                            // next tick sees the flag and dismisses the dialog, so the success
                            // text shows for about a second.
                            if( request.getDataConfirm(questNum ) ) {
                                SENDING = "ส่ง "+FINAL_SMS+" สำเร็จ...";
                                reqLitecall = false;
                            }
                            mProgressDialog.setMessage(SENDING + String.valueOf(nRemainSec));
                            handler.postDelayed(this, 1000);
                        } else {
                            mProgressDialog.dismiss();
                            reqLitecall = false;
                        }

                    }
                }
            });

        } else {
            mProgressDialog.dismiss();
            reqLitecall = false;
        }

    }


    /**
     * Takes a View so it can serve as a click handler, and repeats the whole send, including
     * building a new dialog.
     */
    public void onClickReqAgain(View v) {
        requestFromCloud();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A tick that is already posted will see the cleared flag, dismiss the dialog and stop
        // rather than keep polling after destruction.
        reqLitecall = false;
    }
}
