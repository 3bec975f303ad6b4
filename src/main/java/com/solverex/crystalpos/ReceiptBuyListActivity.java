/*
 * Supplies XSactListActivity with the purchase-receipt specifics: the "pi" document code, dbPI as
 * the source of pages and of close or cancel changes, dbPITemp as the view database and
 * ReceiptBuyActivity as the document screen.
 */
package com.solverex.crystalpos;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

/**
 * Purchase-receipt list (dbPI, written by ReceiptBuyActivity), the buy-side twin of
 * ReceiptSaleListActivity: a tapped payment opens read-only in ReceiptBuyActivity.
 */
public class ReceiptBuyListActivity extends XSactListActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.scr_title_pi_list));
    }

    @Override
    String getDocCode() {
        return "pi";
    }

    @Override
    SQLiteOpenHelper openMainDb() {
        return new dbPI(this);
    }

    @Override
    Cursor getPage(int limit, int offset) {
        // The page database is opened on the first page request and kept in mPageDb for the later
        // pages.
        if (mPageDb == null) mPageDb = new dbPI(this);
        return ((dbPI) mPageDb).getPosHead(limit, offset, null);
    }

    @Override
    SQLiteOpenHelper openViewDb() {
        return new dbPITemp(this);
    }

    @Override
    Class<?> getDocActivity() {
        return ReceiptBuyActivity.class;
    }

    @Override
    void cancelDoc(String sInumber, boolean boolClose) {
        // boolClose chooses between closing and cancelling the document; each call opens and
        // closes its own dbPI.
        dbPI db = new dbPI(this);
        if (boolClose) db.ClosePos(sInumber);
        else db.CancelPos(sInumber);
        db.close();
    }
}
