package com.solverex.crystalpos;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

/**
 * Purchase-order list (dbPO, written by POActivity). With "buy_head" (BUYActivity) or
 * "buy_credit_head" (BuyCreditActivity) it picks an open order: its items and supplier go to the
 * caller's new purchase with s_buy_head_po_ref_number/gid or s_buy_credit_head_po_ref_number/gid,
 * and the caller's mHandlerInvList redraws it. Otherwise a tapped order opens read-only in
 * POActivity (view rows in dbPO's po_head_temp / po_item_temp).
 */
public class POListActivity extends XSactListActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.scr_title_po_list));
    }

    @Override
    boolean isPicker() {
        return getIntent().getStringExtra("buy_head") != null || getIntent().getStringExtra("buy_credit_head") != null;
    }

    @Override
    String getDocCode() {
        return "po";
    }

    @Override
    String getViewHeadTable() {
        return "po_head_temp";
    }

    @Override
    String getViewItemTable() {
        return "po_item_temp";
    }

    @Override
    SQLiteOpenHelper openMainDb() {
        return new dbPO(this);
    }

    @Override
    Cursor getPage(int limit, int offset) {
        if (mPageDb == null) mPageDb = new dbPO(this);
        return ((dbPO) mPageDb).getPosHead(limit, offset, null);
    }

    @Override
    boolean acceptRow(Cursor c) {
        return !isPicker() || isOpenDoc(c);
    }

    @Override
    SQLiteOpenHelper openViewDb() {
        return new dbPO(this);
    }

    @Override
    Class<?> getDocActivity() {
        return POActivity.class;
    }

    @Override
    void cancelDoc(String sInumber, boolean boolClose) {
        dbPO db = new dbPO(this);
        if (boolClose) db.ClosePos(sInumber);
        else db.CancelPos(sInumber);
        db.close();
    }

    @Override
    boolean pickRow(ContentValues cvHead) {
        if (getIntent().getStringExtra("buy_head") != null) {
            copyToTarget(cvHead, new dbBUYTemp(this), "buy", "buy_head", "buy_item",
                    "s_buy_head_po_ref_number", "s_buy_head_po_ref_gid", false);
            notifyAndFinish(BUYActivity.mHandlerInvList);
            return true;
        } else if (getIntent().getStringExtra("buy_credit_head") != null) {
            copyToTarget(cvHead, new dbBuyCreditTemp(this), "buy_credit", "buy_credit_head", "buy_credit_item",
                    "s_buy_credit_head_po_ref_number", "s_buy_credit_head_po_ref_gid", false);
            notifyAndFinish(BuyCreditActivity.mHandlerInvList);
            return true;
        }
        return false;
    }
}
