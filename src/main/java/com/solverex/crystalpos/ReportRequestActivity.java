/*
 * Provides the common screen for server-requested reports: two date fields set to today, a head
 * text with a list of added lines, and requestReport, which stores the request and polls for its
 * answer. Subclasses implement onClickRequest and onClickHistory, build the request values and
 * call requestReport with a Runnable that redraws from local storage. Polling state lives in
 * reqLitecall and mProgressDialog; the Cancel button clears reqLitecall, and that stops the next
 * poll. A new call replaces mProgressDialog and reuses the same flag.
 */
package com.solverex.crystalpos;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;
import java.util.Date;

/**
 * Shared body of ReportControlStockActivity and ReportDailyOwnerPOSCloseActivity: a date range,
 * request and history buttons, and the report shown as a head text plus one line per item.
 * requestReport asks the server for a report and waits for it, the way
 * ReportDailyPOSCloseActivity.RequestReportBuy does: the request row goes into dbRequest (uploaded
 * by the background service), then the account provider is polled once a second
 * (GET_DOWNLOADING_DATA) until the data is reported downloaded or _Global.intGCM_Timeout seconds
 * pass. onDone runs 3 s after the data arrived, when the download service has stored it.
 */
public abstract class ReportRequestActivity extends AppCompatActivity {

    TextView textStartDate, textEndDate;

    public abstract void onClickRequest(View v);

    public abstract void onClickHistory(View v);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.scr_report_request);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        textStartDate = (TextView) findViewById(R.id.textStartDate);
        textEndDate = (TextView) findViewById(R.id.textEndDate);
        // Both fields start at today's date, so a request made without picking covers a single
        // day.
        textStartDate.setText(_Global.CurrentInputDate(0));
        textEndDate.setText(_Global.CurrentInputDate(0));
    }

    public void onClickStartDate(View v) {
        pickDate(textStartDate);
    }

    public void onClickEndDate(View v) {
        pickDate(textEndDate);
    }

    void pickDate(final TextView txt) {
        Calendar cal = Calendar.getInstance();
        // The dialog opens on the date currently shown; text that does not parse leaves it at
        // today.
        Date date = _Global.ToDate1(txt.getText().toString().trim(), null, null);
        if (date != null) cal.setTime(date);
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar c = Calendar.getInstance();
                // month is the zero-based value DatePicker reports, which is what Calendar.set
                // expects.
                c.set(year, month, dayOfMonth);
                txt.setText(_Global.toInputDateFormat(c.getTime(), null, null));
            }
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
    }

    /** A date field as the yyyy-MM-dd part of the database format. */
    String getDbDate(TextView txt) {
        String s = _Global.toDbDateFormat(txt.getText().toString().trim(), null, null);
        // Keeps the first ten characters of the database form; a null or shorter result gives an
        // empty string.
        return s != null && s.length() >= 10 ? s.substring(0, 10) : "";
    }

    void clearReport(String sHead) {
        ((TextView) findViewById(R.id.txtReportHead)).setText(sHead);
        ((LinearLayout) findViewById(R.id.llReportItems)).removeAllViews();
    }

    void addLine(String sLine) {
        TextView tv = new TextView(this);
        tv.setText(sLine);
        tv.setPadding(0, 6, 0, 6);
        ((LinearLayout) findViewById(R.id.llReportItems)).addView(tv);
    }

    /**
     * Formats a numeric string with CsgProviderHelper.Format; text that is not a number is shown
     * as it is, and null becomes an empty string.
     */
    static String fmt(String sNumber) {
        try {
            return CsgProviderHelper.Format(1, Double.parseDouble(sNumber));
        } catch (NumberFormatException | NullPointerException e) {
            return sNumber == null ? "" : sNumber;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * True while the poll loop may continue; it is cleared by Cancel, by an answer, by a failed
     * call or by the timeout.
     */
    boolean reqLitecall = false;
    ProgressDialog mProgressDialog;

    void requestReport(final String strQuest, String sFunction, ContentValues cv, final Runnable onDone) {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle("Request Report");
        mProgressDialog.setMessage("กรุณารอสักครู่...");
        // Back and outside taps cannot close the dialog; only Cancel or the poll loop dismisses
        // it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                reqLitecall = false;
                mProgressDialog.dismiss();
            }
        });
        mProgressDialog.show();
        reqLitecall = true;

        cv.put("s_function", sFunction);
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_orgcode", _Global.getOrgCode());
        dbRequest db = new dbRequest(this);
        // Any earlier stored request for the same function is removed before the new one is
        // written.
        db.deleteByFunction(sFunction);
        Bundle bundle = db.ReqData(strQuest, cv);
        db.close();
        // A non-zero iResult from ReqData means the request was not stored, so no polling starts.
        if (bundle.getInt("iResult") != 0) {
            mProgressDialog.dismiss();
            reqLitecall = false;
            return;
        }
        final long lStart = System.currentTimeMillis();
        // Polling runs on the main looper, so every provider call and dialog update happens on the
        // UI thread.
        final Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Stops quietly after Cancel, even when a delayed poll was already queued.
                if (!reqLitecall) return;
                String strAction = "GET_DOWNLOADING_DATA";
                Bundle mBundle = new Bundle();
                mBundle.putString("s_quest_num", strQuest);
                mBundle.putString("s_cuacc", _Global.getUserEmail());
                mBundle.putString("s_orgcode", _Global.getOrgCode());
                Uri remoteUri = Uri.parse(ContentResolver.SCHEME_CONTENT + "://com.solverex." + "csgaccount.contentprovider/" + strAction);
                Bundle bResult = null;
                try {
                    bResult = getContentResolver().call(remoteUri, strAction, "", mBundle);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                // A throwing or null provider call ends the wait without running onDone.
                if (bResult == null) {
                    reqLitecall = false;
                    mProgressDialog.dismiss();
                    return;
                }
                if (bResult.getInt("iResult") == 0) {
                    reqLitecall = false;
                    String sData = bResult.getString("ja_list_data");
                    // An empty answer ends the wait without running onDone, so the shown report
                    // stays as it was.
                    if (sData == null || sData.equalsIgnoreCase("[]")) {
                        mProgressDialog.dismiss();
                        return;
                    }
                    mProgressDialog.setMessage("เสร็จสิ้น...");
                    _Global.boolHasDownload = true;
                    // The 3 s delay gives the download service time to store the data before
                    // onDone reads it.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mProgressDialog.dismiss();
                            onDone.run();
                        }
                    }, 3000);
                } else if (System.currentTimeMillis() - lStart < _Global.intGCM_Timeout * 1000L) {
                    _Global.boolHasDownload = true;
                    // Seconds left, using whole elapsed seconds: with a timeout of 60 and 12500 ms
                    // elapsed, 12500 / 1000 = 12, so 48 is shown.
                    int iLeft = (int) (_Global.intGCM_Timeout - (System.currentTimeMillis() - lStart) / 1000);
                    mProgressDialog.setMessage("กำลังร้องขอรอสักครู่..." + iLeft);
                    // Re-posts this same Runnable after one second until an answer, Cancel or the
                    // timeout.
                    mHandler.postDelayed(this, 1000);
                } else {
                    reqLitecall = false;
                    mProgressDialog.dismiss();
                }
            }
        });
    }
}
