package com.solverex.crystalpos;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

import java.util.HashSet;

/**
 * Sales credit-note list (dbSCN, written by SaleCreditNoteActivity). POS1Activity, POSCreditActivity,
 * POSBillActivity and ReceiptSaleActivity pass their document's reference list as
 * "s_pos_lay_head_scn_ref" ("num,gid,num,gid"); then only the credit notes named there are listed.
 * A tapped credit note opens read-only in SaleCreditNoteActivity.
 */
public class SaleCreditNoteListActivity extends XSactListActivity {

    HashSet<String> setRefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        String sRefs = getIntent().getStringExtra("s_pos_lay_head_scn_ref");
        setRefs = sRefs == null ? null : getRefNumbers(sRefs);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.scr_title_scn_list));
    }

    @Override
    String getDocCode() {
        return "scn";
    }

    @Override
    SQLiteOpenHelper openMainDb() {
        return new dbSCN(this);
    }

    @Override
    Cursor getPage(int limit, int offset) {
        if (mPageDb == null) mPageDb = new dbSCN(this);
        return ((dbSCN) mPageDb).getPosHead(limit, offset, null);
    }

    @Override
    boolean acceptRow(Cursor c) {
        return setRefs == null || setRefs.contains(getStr(c, "s_code_inumber")) || setRefs.contains(getStr(c, "s_scn_head_inumber"));
    }

    @Override
    SQLiteOpenHelper openViewDb() {
        return new dbSCNTemp(this);
    }

    @Override
    Class<?> getDocActivity() {
        return SaleCreditNoteActivity.class;
    }

    @Override
    void cancelDoc(String sInumber, boolean boolClose) {
        dbSCN db = new dbSCN(this);
        if (boolClose) db.ClosePos(sInumber);
        else db.CancelPos(sInumber);
        db.close();
    }
}
