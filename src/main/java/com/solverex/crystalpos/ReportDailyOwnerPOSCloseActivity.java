/*
 * Shows the owner's shift-close summary across cashiers, using ReportRequestActivity's date range
 * and server-request loop. onClickRequest sends the range with layout "1" and the cloud-report
 * roles, and when the wait ends it redraws the newest head. onActivityResult redraws a head chosen
 * in the history list by its gid. showReport reads one head and its cashier rows from
 * dbDailyOffShiftOrg and turns them into a head text plus one line per row.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

/**
 * Owner's shift-close report for every cashier (ExecutiveTechnoReportActivity.onClickOwnerPosClose,
 * gate ACCESS_CLOUD_REPORT): the owner counterpart of ReportDailyPOSCloseActivity. It requests
 * "s_get_report_sale_off_shift_owner" for the chosen dates, shows the newest head stored in
 * dbDailyOffShiftOrg with one line per cashier row, and offers earlier heads through
 * ReportDailyHistoryActivity ("s_report_code" in, "s_gid" back).
 */
public class ReportDailyOwnerPOSCloseActivity extends ReportRequestActivity {

    final int REQ_HISTORY = 1;
    /**
     * The same function code is sent with the request and passed to the history list, so both
     * refer to the same report.
     */
    final String sReportCode = CrystalPosConstants.lite_call.GET_DAILY_SALE_OFF_SHIFT_OWNER;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.scr_title_owner_pos_close));
        // An empty gid makes showReport show the newest stored head right away.
        showReport("");
    }

    @Override
    public void onClickRequest(View v) {
        ContentValues cv = new ContentValues();
        cv.put("s_report_begdate", getDbDate(textStartDate));
        cv.put("s_report_enddate", getDbDate(textEndDate));
        cv.put("s_report_source", "storage");
        cv.put("s_report_layout", "1");
        cv.put("s_role_access", _gb.getAccessRoleComma(_gb.ACCESS_CLOUD_REPORT, true));
        // A fresh gid is made for each request; unlike the stock report, no local head row is
        // written first.
        requestReport(_Global.getGID("request"), sReportCode, cv, new Runnable() {
            @Override
            public void run() {
                showReport("");
            }
        });
    }

    @Override
    public void onClickHistory(View v) {
        Intent intent = new Intent(this, ReportDailyHistoryActivity.class);
        intent.putExtra("s_report_code", sReportCode);
        startActivityForResult(intent, REQ_HISTORY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful history pick carrying a gid redraws; any other result keeps the shown
        // report.
        if (requestCode == REQ_HISTORY && resultCode == RESULT_OK && data != null && data.getStringExtra("s_gid") != null) {
            showReport(data.getStringExtra("s_gid"));
        }
    }

    /** An empty gid shows the newest head. */
    void showReport(String sHeadGid) {
        dbDailyOffShiftOrg db = new dbDailyOffShiftOrg(this);
        // getAllHead with limit 1 and offset 0 reads a single row, which stands for the newest
        // head; a non-empty gid reads that head instead.
        Cursor cHead = sHeadGid.isEmpty() ? db.getAllHead(1, 0, null) : db.getReportHeadByCode(sHeadGid, "");
        if (cHead == null || !cHead.moveToFirst()) {
            clearReport(getString(R.string.scr_no_data));
            if (cHead != null) cHead.close();
            db.close();
            return;
        }
        // The head's gid is saved before the cursor closes because it keys the cashier rows.
        String sGid = XSactListActivity.getStr(cHead, "s_gid");
        clearReport(XSactListActivity.getStr(cHead, "s_report_name") + "\n"
                + XSactListActivity.getStr(cHead, "s_report_begdate") + " - " + XSactListActivity.getStr(cHead, "s_report_enddate")
                + "\n" + getString(R.string.scr_report_cash) + " " + fmt(XSactListActivity.getStr(cHead, "s_pos_head_payment_cash"))
                + "  " + getString(R.string.scr_report_credit) + " " + fmt(XSactListActivity.getStr(cHead, "s_pos_head_payment_credit"))
                + "\n" + getString(R.string.scr_report_net) + " " + fmt(XSactListActivity.getStr(cHead, "s_sum_net_amount")));
        cHead.close();
        Cursor cItems = db.getReportItemByCode(sGid);
        while (cItems.moveToNext()) {
            // Each cashier line gives the account, the first and last document codes, and the
            // formatted cash, credit and net sums.
            addLine(XSactListActivity.getStr(cItems, "s_cuacc") + "  " + XSactListActivity.getStr(cItems, "s_doccode_beg")
                    + " - " + XSactListActivity.getStr(cItems, "s_doccode_end")
                    + "\n" + getString(R.string.scr_report_cash) + " " + fmt(XSactListActivity.getStr(cItems, "s_sum_cash_amount"))
                    + "  " + getString(R.string.scr_report_credit) + " " + fmt(XSactListActivity.getStr(cItems, "s_sum_credit_amount"))
                    + "  " + getString(R.string.scr_report_net) + " " + fmt(XSactListActivity.getStr(cItems, "s_netamt")));
        }
        cItems.close();
        db.close();
    }
}
