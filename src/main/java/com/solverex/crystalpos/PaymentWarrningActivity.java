/*
 * Shows a payment reminder screen: it reads subscription rows from the local org profile store,
 * works out how many monthly charges each account owes once past its due date, and lists them with
 * totals. genText builds the screen from a cursor, and when no row is overdue it shows a thank-you
 * dialog whose OK button closes the activity. The refresh menu item runs requestFromCloud, which
 * queues a request row and then polls another app's content provider once a second on the main
 * thread. Polling stops when data arrives, the user cancels or the global timeout passes, and new
 * data replaces the local profile tables before genText runs again. The reqLitecall flag and the
 * shared progress dialog connect the dialog's Cancel button to that polling loop.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentWarrningActivity extends AppCompatActivity {
    /**
     * Activity context kept so that anonymous listeners and the polling runnable can open
     * databases and the content resolver.
     */
    Context ctx;
    /**
     * Progress dialog for the refresh request; both the Cancel button and the polling runnable
     * dismiss it.
     */
    ProgressDialog mProgressDialog;
    /**
     * True while a refresh is polling; the Cancel button clears it, and the next tick of the
     * runnable sees false and stops.
     */
    boolean reqLitecall = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CsgProviderHelper.getDefaultUser(this);

        setContentView(R.layout.activity_payment_warrning);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        setTitle("แจ้งเตือน");

        ctx = this;

        // Builds the reminder text from the local data at startup; a refresh later calls this
        // again.
        genText();
    }

    public void genText() {
        // Rebuilds the list on each call: old rows are removed first, so calling it again after a
        // refresh does not duplicate entries.
        dbOrgProfile obj = new dbOrgProfile(PaymentWarrningActivity.this);

        LayoutInflater inflater = getLayoutInflater();

        LinearLayout llItem = (LinearLayout) findViewById(R.id.llItem);
        llItem.removeAllViews();

        dbCookies cookie = new dbCookies(ctx);
        String sRole = cookie.getString("s_user_role_role", "");

        boolean bollForm = true;

        SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy-MM-dd");
        Cursor cTmp;
        // Which cursor is read depends on the stored role: one branch queries by org code, the
        // other by user account, and both pass null.
        if (cookie.IsAccess(sRole, new String[0])) {
            cTmp = obj.getFromOrgCode(null);
        } else {
            cTmp = obj.getFromCuacc(null);
        }
        if (cTmp != null) {
            int intCount = cTmp.getCount();
            if (intCount > 0) {
                cTmp.moveToFirst();
                // Totals across all rows; only rows that are past their due date add to them.
                double dbTotal_expired = 0;
                double dbTotal_toPay = 0;
                for (int j = 0; j < intCount; j++) {
                    String sRole2 = cTmp.getString(cTmp.getColumnIndex("s_role"));
                    String sCuacc = cTmp.getString(cTmp.getColumnIndex("s_cuacc"));
                    String s_expired_date = cTmp.getString(cTmp.getColumnIndex("s_expired_date"));
                    String s_start_date = cTmp.getString(cTmp.getColumnIndex("s_start_date"));
                    String s_end_date = cTmp.getString(cTmp.getColumnIndex("s_end_date"));
                    double dbPrice = cTmp.getDouble(cTmp.getColumnIndex("s_price_per_month"));
                    // A zero or negative monthly price falls back to 300, so every overdue month
                    // is charged at a positive rate.
                    if (dbPrice <= 0) {
                        dbPrice = 300; // default
                    }

                    try {
                        // If either date string fails to parse, the catch below skips this row and
                        // the loop still moves to the next one.
                        Date dtExpiredDate = dateformat1.parse(s_expired_date);
                        Date dtSEnd_date = dateformat1.parse(s_end_date);

                        Date dtToday = new Date();

                        // Formatting and reparsing today drops the time of day, so the comparison
                        // is by whole days; a row whose due date is today is not yet overdue.
                        Date dtToday2 = dateformat1.parse(dateformat1.format(dtToday));
                        if (dtToday2.getTime() > dtExpiredDate.getTime()) { // past the due date
                            Calendar today = new GregorianCalendar();
                            Calendar todayEnd = new GregorianCalendar();
                            Calendar registered = new GregorianCalendar();

                            today.setTime(dtToday);
                            todayEnd.setTime(dtSEnd_date);
                            registered.setTime(dtExpiredDate);

                            // Calendar.MONTH counts from zero, but only differences are used, so
                            // the offset cancels out. Example: due on day 15 of month 3, today day
                            // 20 of month 5 in the same year gives ageMonth 2 and ageDays 5, which
                            // rounds up to 3 months; at 300 per month that is 900.
                            int ageMonth = today.get(Calendar.MONTH) - registered.get(Calendar.MONTH);
                            int ageDays = today.get(Calendar.DATE) - registered.get(Calendar.DATE);
                            int ageYears = today.get(Calendar.YEAR) - registered.get(Calendar.YEAR);
                            // The rounding up applies only when the raw month difference is not
                            // negative. Across a year end, due in month index 11 and paid in month
                            // index 1 of the next year gives ageMonth -10 and ageYears 1, so
                            // totalMonth is 12 - 10 = 2 with no day adjustment.
                            if (ageMonth >= 0) {
                                if (ageDays != 0) {
                                    ageMonth += 1;
                                }
                            }
                            // Same month count measured from the service end date instead, but a
                            // month is added only when today's day of month is later than the end
                            // day (ageDays2 > 0), not merely different.
                            int ageMonth2 = today.get(Calendar.MONTH) - todayEnd.get(Calendar.MONTH);
                            int ageDays2 = today.get(Calendar.DATE) - todayEnd.get(Calendar.DATE);
                            int ageYears2 = today.get(Calendar.YEAR) - todayEnd.get(Calendar.YEAR);
                            if (ageMonth2 >= 0) {
                                if (ageDays2 > 0) {
                                    ageMonth2 += 1;
                                }
                            }

                            int totalMonth = (ageYears * 12) + ageMonth;
                            int totalMonth2 = (ageYears2 * 12) + ageMonth2;

                            double dbExpired = ((double) totalMonth * dbPrice);
                            double dbTopay = ((double) totalMonth2 * dbPrice);

                            // An end date still in the future gives a negative month count;
                            // clamping to zero keeps it from lowering the totals.
                            if (dbExpired < 0) dbExpired = 0;
                            if (dbTopay < 0) dbTopay = 0;

                            dbTotal_expired += dbExpired;
                            dbTotal_toPay += dbTopay;

                            LinearLayout vg = (LinearLayout) inflater.inflate(R.layout.lv_text_black, llItem, false);
                            TextView txtMsg = (TextView) vg.findViewById(R.id.txtMsg);
                            txtMsg.setText("Cuacc " + sCuacc
                                    + " \nRole " + sRole2
                                    + " \n" + "ท่านได้ใช้บริการแล้วเป็นเงิน " + CsgProviderHelper.Format(1, dbTopay) + " บาท"
                                    + "\nนับตั้งแต่วันที่ " + s_start_date
                                    + " \nจนถึงวันที่ " + s_end_date
                                    + " \nยอดใช้ค่าบริการปัจจุบัน " + CsgProviderHelper.Format(1, dbExpired) + " บาท"
                                    + "\nรวมยอดที่ต้องชำระ " + CsgProviderHelper.Format(1, dbExpired) + " บาท"
                                    + "\nวันครบกำหนดชำระรอบปัจจุบัน \n" + s_expired_date);

                            llItem.addView(vg);

                            // Any overdue row turns off the thank-you dialog shown after the loop.
                            bollForm = false;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    cTmp.moveToNext();
                }

                TextView txtSTotal1 = (TextView) findViewById(R.id.textDetail1);
                TextView txtSTotal2 = (TextView) findViewById(R.id.textDetail2);
                TextView txtSTotal3 = (TextView) findViewById(R.id.textDetail3);

                String msg = "ขอบคุณที่ใช้บริการ App " + getResources().getString(R.string.app_name2)
                        + " \nท่านได้ใช้บริการแล้วเป็นเงิน " + CsgProviderHelper.Format(1, dbTotal_toPay) + " บาท"
                        + "\nยอดใช้ค่าบริการปัจจุบัน " + CsgProviderHelper.Format(1, dbTotal_expired) + " บาท"
                        + "\nยอดชำระไว้เกิน " + CsgProviderHelper.Format(1, 0.0) + " บาท"
                        + "\nรวมยอดที่ต้องชำระ " + CsgProviderHelper.Format(1, (dbTotal_expired - 0.0)) + " บาท\n";

                // Roles that pass IsAccess see the computed totals, with the overpaid amount fixed
                // at 0; all other roles see only a general overdue notice.
                txtSTotal1.setText(cookie.IsAccess(sRole, new String[0]) == false
                        ? "ขอบคุณที่ใช้บริการ App "
                        + getResources().getString(R.string.app_name2)
                        + " \n" + ("ท่านมียอดค้างชำระค่่าบริการ"
                        + " \nกรุณาชำระเงินค่าบริการตามกำหนด"
                ) : msg);

                txtSTotal2.setText("สะดวกชำระเงินได้ตลอด 24 ชม.");
                txtSTotal3.setText("เพื่อการใช้บริการอย่างต่อเนื่อง"
                        + "\nกรูณาชำระเงินภายในวันที่กำหนด"
                        + "\n\nขออภัยหากท่านได้ชำระแล้ว"
                );

                // Runs only when the cursor had rows and none was past its due date; an empty
                // cursor skips this whole block and shows no dialog.
                if (bollForm) {
                    // nothing overdue: show the thank-you dialog
                    DialogInterface.OnClickListener onButtonYesClick = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int buttonId) {
                            switch (buttonId) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    finish();
                                    break;
                            }
                        }
                    };
                    AlertDialog.Builder AskOption = new AlertDialog.Builder(this);
                    AskOption.setTitle("ขอบคุณที่ใช้บริการ");
                    AskOption.setMessage("ท่านได้ชำระเงินครบตามรอบบิลแล้ว ขอบคุณที่ใช้บริการ");
                    AskOption.setPositiveButton("ตกลง", onButtonYesClick);
                    AlertDialog d = AskOption.create();
                    // Touching outside the dialog does not dismiss it, which leaves the OK button
                    // as the way to close it and finish the activity.
                    d.setCanceledOnTouchOutside(false);
                    d.show();
                }
            }

            // The cursor is closed only when the query returned one; a null cursor leaves the list
            // and totals untouched.
            cTmp.close();
        }
    }

    /**
     * Opens a fixed web page in whatever app handles ACTION_VIEW for that link.
     */
    public void onClickUrl(View v) {
        String url = "https://www.service-provider.example";
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * Toggles the per-account list between visible and gone and swaps the label text to match, so
     * repeated taps alternate.
     */
    public void onClickMoreDetail(View v) {
        final LinearLayout llItem = (LinearLayout) findViewById(R.id.llItem);

        TextView txtSH = (TextView) findViewById(R.id.txtSH);

        if (llItem.getVisibility() == View.VISIBLE) {
            llItem.setVisibility(View.GONE);
            txtSH.setText("เพิ่มเติม");
        } else {
            llItem.setVisibility(View.VISIBLE);
            txtSH.setText("ย่อ");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_report, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Every menu item returns true, handled or not; only home and refresh do anything.
            return true;
        }

        if (id == android.R.id.home) {
            // The action bar's up button acts like the back key, so this screen returns to
            // whatever opened it.
            onBackPressed();
            return true;
        }

        if (id == R.id.refresh) {
            requestFromCloud();
        }

        return true;
    }

    /**
     * Queues a profile request and then polls for the reply. The progress dialog must exist before
     * polling starts, because every exit path of the runnable dismisses it.
     */
    private void requestFromCloud() {
        mProgressDialog = new ProgressDialog(ctx);
        mProgressDialog.setTitle("ตรวจสอบสถานะ");
        mProgressDialog.setMessage("กรุณารอสักครู่...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Clearing the flag does not remove the callback already posted; the next
                        // run sees false and exits.
                        reqLitecall = false;
                        mProgressDialog.dismiss();
                    }
                });
        mProgressDialog.show();

        reqLitecall = true;

        final String strQuest = _Global.getGID("request");

        ContentValues values = new ContentValues();
        values.put("s_function", "s_get_org_profile");
        values.put("s_cuacc", _Global.getUserEmail());
        values.put("s_orgcode", _Global.getOrgCode());

        final dbRequest requestDb = new dbRequest(ctx);
        // Earlier request rows for the same function are removed before this one is queued.
        requestDb.deleteByFunction("s_get_org_profile");

        final Bundle data = requestDb.ReqData(strQuest, values);
        requestDb.close();

        // A nonzero result means the request could not be queued, so the dialog closes at once and
        // no polling starts.
        int iResult = data.getInt("iResult");
        if (iResult == 0) {
            final long lStartTimeLoop = System.currentTimeMillis();
            // The handler is bound to the main looper, so each poll, including the content
            // provider call and the database writes, runs on the UI thread.
            final Handler handler = new Handler(Looper.getMainLooper());

            // Define the code block to be executed
            Runnable runnableCode = new Runnable() {
                @Override
                public void run() {
                    if (!reqLitecall) {
                        reqLitecall = false;
                        //stop litecall
                        mProgressDialog.dismiss();

                        return;
                    }

                    dbCookies cookies = new dbCookies(ctx);
                    String securekey = cookies.getString("secure_key", "");

                    requestDb.close();

                    String mCallCommand = "GET_DOWNLOADING_DATA";
                    int iResult = -1;

                    Bundle dataCall = new Bundle();
                    dataCall.putString("s_quest_num", strQuest);
                    dataCall.putString("s_cuacc", _Global.getUserEmail());
                    dataCall.putString("s_orgcode", _Global.getOrgCode());
                    // Asks a content provider under another package for downloaded data keyed by
                    // the request number, passing the stored secure key as the call argument.
                    Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + mCallCommand);

                    Bundle dataResult = ctx.getContentResolver().call(uri, mCallCommand, securekey, dataCall); // null if the account app does not respond

                    // A null result ends polling at once and is not retried.
                    if (dataResult == null) {
                        mProgressDialog.dismiss();
                        reqLitecall = false;
                        return;
                    }

                    iResult = dataResult.getInt("iResult");
                    if (iResult == 0) {
                        // on success save the returned data to the local database
                        String ja_list_data = dataResult.getString("ja_list_data");//for select org_profile
                        if (ja_list_data == null) {
                            reqLitecall = false;
                            mProgressDialog.dismiss();
                            return;
                        }
                        // An empty JSON array ends polling without touching the local tables, so
                        // the list on screen stays as it was.
                        if (ja_list_data.equalsIgnoreCase("[]")) {
                            reqLitecall = false;
                            mProgressDialog.dismiss();
                            return;
                        }

                        JSONArray ja_list_data_ = null;
                        try {
                            JSONObject jo_ja = null;
                            ja_list_data_ = new JSONArray(ja_list_data);
                            jo_ja = ja_list_data_.getJSONObject(0);

                            int iCount_ja_list_data = ja_list_data_.length();
                            if (iCount_ja_list_data > 0) {
                                // The first element's upload field is parsed as a JSON object and
                                // written back into the bundle as a string before the bundle is
                                // saved.
                                JSONObject _plain_app_upload_field = new JSONObject(jo_ja.get("_plain_app_upload_field").toString());

                                dataResult.putString("_plain_app_upload_field", _plain_app_upload_field.toString());
                                dbOrgProfile obj = new dbOrgProfile(ctx);
                                // The profile tables are cleared before saving, so the newly
                                // received rows replace the stored profile.
                                obj.resetTables();
                                obj.MyServiceSaveToDb(dataResult);
                                obj.close();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Runs even when JSON parsing failed, in which case it redraws from the
                        // tables as they were.
                        genText();
                        mProgressDialog.dismiss();
                        reqLitecall = false;

                        return;
                    } else {
                        //if response error
                        _Global.boolHasDownload = true;
                        _Global.boolSendCompleted = true;

                        if (iResult != -3) {
                            String sResult = dataResult.getString("sResult");
                            if (sResult != null && !sResult.isEmpty()) {
                                sResult = sResult.replace("-1", "");
                                sResult = sResult.replace("lost pw call fail", "");

                                sResult.equalsIgnoreCase("Waiting");
                            }
                        }

                        //waiting loop
                        if (((System.currentTimeMillis() - lStartTimeLoop) < (_Global.intGCM_Timeout * 1000))) {
                            // Seconds left for the countdown text: with a timeout of 60 and 12.4
                            // seconds elapsed, the division truncates to 12 and 48 is shown.
                            int checkSec = _Global.intGCM_Timeout - (int) ((System.currentTimeMillis() - lStartTimeLoop) / 1000);

                            dbRequest requestDb2 = new dbRequest(ctx);
                            // The status text depends on whether the request row is already
                            // confirmed, choosing between two waiting messages.
                            final String statusTxt = requestDb2.getDataConfirm(strQuest) ? "ร้องขอแล้วรอสักครู่..." : "กำลังร้องขอรอสักครู่...";

                            mProgressDialog.setMessage(statusTxt + String.valueOf(checkSec));

                            // Reposts this same runnable one second later; the loop ends only on
                            // success, on cancel, on a null result or at the timeout below.
                            handler.postDelayed(this, 1000);
                        } else {
                            mProgressDialog.dismiss();
                            reqLitecall = false;
                        }
                    }
                }
            };
            handler.post(runnableCode);
        } else {
            // Reached when queuing failed; the flag is reset so that a later refresh starts
            // cleanly.
            mProgressDialog.dismiss();
            reqLitecall = false;
        }
    }
}
