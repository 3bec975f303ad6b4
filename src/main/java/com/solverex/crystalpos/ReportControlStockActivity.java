/*
 * Builds a stock-control report for one chosen customer, using ReportRequestActivity's date range
 * and request loop. The customer code and name picked in CustomerMetro are kept in sCusCode and
 * sCusName. A request first writes a default head row into dbReportControlStock, then asks the
 * server, and when the wait ends the stored head is shown again. showReport draws a head text,
 * then one line per product balance and one per delivery document, all found by the head's report
 * code.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Stock-control report of one customer (ReportAdvancedList.onClickControlStock): the customer is
 * picked in CustomerMetro ("report_control_stock" extra, s_gperson_code / s_partner_name back),
 * the report "s_get_report_stock_cuacc_prohero" is requested for the dates, and the head, the
 * product lines (s_report_bottom: begin, delivered, transfer in/out, balance) and the delivery
 * documents (s_report_data: code, quantity, amount) stored in dbReportControlStock are shown.
 * ReportControlStockHistory picks an earlier report ("_id" back).
 */
public class ReportControlStockActivity extends ReportRequestActivity {

    /**
     * These request codes tell the customer pick apart from the history pick in onActivityResult.
     */
    final int REQ_CUSTOMER = 1, REQ_HISTORY = 2;
    /**
     * Both stay empty until a customer is picked; an empty code makes onClickRequest open the
     * picker instead of sending a request.
     */
    String sCusCode = "", sCusName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.scr_title_control_stock));
        findViewById(R.id.txtReportParty).setVisibility(View.VISIBLE);
        // On opening, shows whatever head dbReportControlStock returns when no code is given, or
        // the no-data text.
        dbReportControlStock db = new dbReportControlStock(this);
        showReport(db.getReportHeadByCode());
        db.close();
    }

    public void onClickParty(View v) {
        Intent intent = new Intent(this, CustomerMetro.class);
        intent.putExtra("report_control_stock", "");
        startActivityForResult(intent, REQ_CUSTOMER);
    }

    @Override
    public void onClickRequest(View v) {
        if (sCusCode.isEmpty()) {
            onClickParty(v);
            return;
        }
        // The same gid names the local head row and the server request that fills it.
        final String strQuest = _Global.getGID("request");
        String sNow = _Global.CurrentDbDate(0, 0, 0);
        dbReportControlStock db = new dbReportControlStock(this);
        // The current time fills two timestamp arguments, and the range dates are cut to
        // yyyy-MM-dd by getDbDate.
        db.InsertHeadDefault(strQuest, getTitle().toString(), sNow, sNow, "storage", sCusCode, sCusName,
                getDbDate(textStartDate), getDbDate(textEndDate));
        db.close();
        ContentValues cv = new ContentValues();
        cv.put("s_report_begdate", getDbDate(textStartDate));
        cv.put("s_report_enddate", getDbDate(textEndDate));
        cv.put("s_report_source", "storage");
        cv.put("s_report_cus_code", sCusCode);
        // s_role_access carries the caller's access roles for this report as a comma-separated
        // text.
        cv.put("s_role_access", _gb.getAccessRoleComma(_gb.ACCESS_REPORT_CONTROL_STOCK, true));
        requestReport(strQuest, CrystalPosConstants.lite_call.GET_CONTROL_STOCK, cv, new Runnable() {
            @Override
            public void run() {
                dbReportControlStock db = new dbReportControlStock(ReportControlStockActivity.this);
                showReport(db.getReportHeadByCode());
                db.close();
            }
        });
    }

    @Override
    public void onClickHistory(View v) {
        startActivityForResult(new Intent(this, ReportControlStockHistory.class), REQ_HISTORY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing intent leaves the current customer and the shown report as
        // they are.
        if (resultCode != RESULT_OK || data == null) return;
        if (requestCode == REQ_CUSTOMER) {
            String sCode = data.getStringExtra("s_gperson_code");
            // Missing extras become empty strings, so the isEmpty check in onClickRequest still
            // applies.
            sCusCode = sCode == null ? "" : sCode;
            String sName = data.getStringExtra("s_partner_name");
            sCusName = sName == null ? "" : sName;
            ((TextView) findViewById(R.id.txtReportParty)).setText(sCusName);
        } else if (requestCode == REQ_HISTORY && data.getStringExtra("_id") != null) {
            dbReportControlStock db = new dbReportControlStock(this);
            showReport(db.getReportHeadByCode(data.getStringExtra("_id")));
            db.close();
        }
    }

    void showReport(Cursor cHead) {
        // A null or empty head cursor shows the no-data text and draws no lines.
        if (cHead == null || !cHead.moveToFirst()) {
            clearReport(getString(R.string.scr_no_data));
            if (cHead != null) cHead.close();
            return;
        }
        // The report code is read before the head cursor closes, because it keys both the product
        // lines and the delivery documents.
        String sCode = XSactListActivity.getStr(cHead, "s_report_code");
        clearReport(XSactListActivity.getStr(cHead, "s_gperson_name") + "\n"
                + XSactListActivity.getStr(cHead, "s_report_begdate") + " - " + XSactListActivity.getStr(cHead, "s_report_enddate"));
        cHead.close();
        dbReportControlStock db = new dbReportControlStock(this);
        Cursor c = db.getReportBottomByCode(sCode);
        while (c.moveToNext()) {
            addLine(XSactListActivity.getStr(c, "s_gprod_code") + "  " + XSactListActivity.getStr(c, "s_partner_pdmap_name")
                    + "\n" + getString(R.string.scr_report_stock_line,
                    XSactListActivity.getStr(c, "s_begin_balance"), XSactListActivity.getStr(c, "s_delivery_balance"),
                    XSactListActivity.getStr(c, "s_transfer_in"), XSactListActivity.getStr(c, "s_transfer_out"),
                    XSactListActivity.getStr(c, "s_balance")));
        }
        c.close();
        // Delivery documents follow the product lines, ordered by s_docdate; amounts pass through
        // fmt while quantities are shown unformatted.
        c = db.getReportItemByCode(sCode, "s_docdate");
        while (c.moveToNext()) {
            addLine(XSactListActivity.getStr(c, "s_code") + "  " + XSactListActivity.getStr(c, "s_total_qty")
                    + "  " + fmt(XSactListActivity.getStr(c, "s_total_amt")));
        }
        c.close();
        db.close();
    }
}
