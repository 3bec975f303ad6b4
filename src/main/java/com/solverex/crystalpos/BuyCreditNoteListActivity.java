package com.solverex.crystalpos;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

/**
 * Purchase credit-note list (dbBCN, written by BuyCreditNoteActivity), the buy-side twin of
 * SaleCreditNoteListActivity: a tapped credit note opens read-only in BuyCreditNoteActivity,
 * where it is printed or cancelled.
 */
public class BuyCreditNoteListActivity extends XSactListActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.scr_title_bcn_list));
    }

    @Override
    String getDocCode() {
        return "bcn";
    }

    @Override
    SQLiteOpenHelper openMainDb() {
        return new dbBCN(this);
    }

    @Override
    Cursor getPage(int limit, int offset) {
        if (mPageDb == null) mPageDb = new dbBCN(this);
        return ((dbBCN) mPageDb).getPosHead(limit, offset, null);
    }

    @Override
    SQLiteOpenHelper openViewDb() {
        return new dbBCNTemp(this);
    }

    @Override
    Class<?> getDocActivity() {
        return BuyCreditNoteActivity.class;
    }

    @Override
    void cancelDoc(String sInumber, boolean boolClose) {
        dbBCN db = new dbBCN(this);
        if (boolClose) db.ClosePos(sInumber);
        else db.CancelPos(sInumber);
        db.close();
    }
}
