package com.solverex.crystalpos;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

/**
 * Credit-purchase list (dbBuyCredit, written by BuyCreditActivity); the buy-side twin of
 * POSCreditListActivity, as BigBuyCreditListActivity is for the central store.
 * - "pi_head" (ReceiptBuyActivity.onClickInvList): picks an unpaid invoice; the payment temp
 *   (dbPITemp) is started again from its supplier, items, deposit and withholding values with
 *   s_pi_head_inv_ref_number/gid, then ReceiptBuyActivity.mHandlerInvList redraws it.
 * - "buy_lay_head" (BUYBillActivity.onClickInvList): the same into the billing-note temp tables of
 *   dbBUYBill (s_buy_lay_head_inv_ref_number/gid), then BUYBillActivity.mHandlerInvList.
 * - otherwise a tapped invoice opens read-only in BuyCreditActivity.
 */
public class BuyCreditListActivity extends XSactListActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.scr_title_buy_credit_list));
    }

    @Override
    boolean isPicker() {
        return getIntent().getStringExtra("pi_head") != null || getIntent().getStringExtra("buy_lay_head") != null;
    }

    @Override
    String getDocCode() {
        return "buy_credit";
    }

    @Override
    SQLiteOpenHelper openMainDb() {
        return new dbBuyCredit(this);
    }

    @Override
    Cursor getPage(int limit, int offset) {
        if (mPageDb == null) mPageDb = new dbBuyCredit(this);
        return ((dbBuyCredit) mPageDb).getPosHead(limit, offset, null);
    }

    /**
     * A picker offers only invoices that are not complete, cancelled, closed or referenced; the
     * payment picker also offers an invoice that only its supplier bill references.
     */
    @Override
    boolean acceptRow(Cursor c) {
        boolean boolBilled = getIntent().getStringExtra("pi_head") != null && getStr(c, "s_inv_process_status").equalsIgnoreCase("bill")
                && getStr(c, "s_addchgdelcancel").isEmpty() && !getStr(c, "s_req_cancel").equals("1") && !getStr(c, "s_req_closed").equals("1");
        return !isPicker() || ((boolBilled || isOpenDoc(c)) && !getStr(c, "s_inv_process_status").equalsIgnoreCase("complete"));
    }

    @Override
    SQLiteOpenHelper openViewDb() {
        return new dbBuyCreditTemp(this);
    }

    @Override
    Class<?> getDocActivity() {
        return BuyCreditActivity.class;
    }

    @Override
    void cancelDoc(String sInumber, boolean boolClose) {
        dbBuyCredit db = new dbBuyCredit(this);
        if (boolClose) db.ClosePos(sInumber);
        else db.CancelPos(sInumber);
        db.close();
    }

    @Override
    boolean pickRow(ContentValues cvHead) {
        if (getIntent().getStringExtra("pi_head") != null) {
            copyToTarget(cvHead, new dbPITemp(this), "pi", "pi_head", "pi_item",
                    "s_pi_head_inv_ref_number", "s_pi_head_inv_ref_gid", true, "_head_deposit_", "s_wht_");
            notifyAndFinish(ReceiptBuyActivity.mHandlerInvList);
            return true;
        } else if (getIntent().getStringExtra("buy_lay_head") != null) {
            copyToTarget(cvHead, new dbBUYBill(this), "buy_lay", "buy_lay_head_temp", "buy_lay_item_temp",
                    "s_buy_lay_head_inv_ref_number", "s_buy_lay_head_inv_ref_gid", true, "_head_deposit_", "s_wht_");
            notifyAndFinish(BUYBillActivity.mHandlerInvList);
            return true;
        }
        return false;
    }
}
