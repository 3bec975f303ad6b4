package com.solverex.crystalpos;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

import java.util.HashSet;

/**
 * Sales-receipt list (dbRI, written by ReceiptSaleActivity). POSCreditActivity and
 * ReceiptSaleActivity pass their document's reference list as "ri" ("num,gid,num,gid"); then only
 * the receipts named there are listed. A tapped receipt opens read-only in ReceiptSaleActivity.
 */
public class ReceiptSaleListActivity extends XSactListActivity {

    HashSet<String> setRefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        String sRefs = getIntent().getStringExtra("ri");
        setRefs = sRefs == null ? null : getRefNumbers(sRefs);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.scr_title_ri_list));
    }

    @Override
    String getDocCode() {
        return "ri";
    }

    @Override
    SQLiteOpenHelper openMainDb() {
        return new dbRI(this);
    }

    @Override
    Cursor getPage(int limit, int offset) {
        if (mPageDb == null) mPageDb = new dbRI(this);
        // dbRI.getPosHead takes the page size first and the offset second.
        return ((dbRI) mPageDb).getPosHead(limit, offset, null);
    }

    @Override
    boolean acceptRow(Cursor c) {
        return setRefs == null || setRefs.contains(getStr(c, "s_code_inumber")) || setRefs.contains(getStr(c, "s_ri_head_inumber"));
    }

    @Override
    SQLiteOpenHelper openViewDb() {
        return new dbRITemp(this);
    }

    @Override
    Class<?> getDocActivity() {
        return ReceiptSaleActivity.class;
    }

    @Override
    void cancelDoc(String sInumber, boolean boolClose) {
        dbRI db = new dbRI(this);
        if (boolClose) db.ClosePos(sInumber);
        else db.CancelPos(sInumber);
        db.close();
    }
}
