package com.solverex.crystalpos;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

import java.util.HashSet;

/**
 * Purchase-requisition list (dbPR, written by PRActivity; tables pr_head / pr_item, view rows in
 * pr_head_temp / pr_item_temp as in its dbPO template).
 * - "po_head" extra (POActivity.onClickInvList): picks an open requisition; its items and supplier
 *   go to the new PO in dbPO's temp tables with s_po_head_pr_ref_number/gid, then
 *   POActivity.mHandlerInvList redraws it.
 * - "pr_head" extra (ReservActivity, ApproveReservActivity): only the requisitions named in that
 *   reference list ("num,gid,...") are listed.
 * A tapped requisition otherwise opens read-only in PRActivity.
 */
public class PRListActivity extends XSactListActivity {

    HashSet<String> setRefs;

    dbPR dbPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        String sRefs = getIntent().getStringExtra("pr_head");
        setRefs = sRefs == null ? null : getRefNumbers(sRefs);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.scr_title_pr_list));
    }

    @Override
    boolean isPicker() {
        return getIntent().getStringExtra("po_head") != null;
    }

    @Override
    String getDocCode() {
        return "pr";
    }

    @Override
    String getViewHeadTable() {
        return "pr_head_temp";
    }

    @Override
    String getViewItemTable() {
        return "pr_item_temp";
    }

    @Override
    SQLiteOpenHelper openMainDb() {
        return new dbPR(this);
    }

    @Override
    Cursor getPage(int limit, int offset) {
        try {
            if (dbPage == null) dbPage = new dbPR(this);
            return dbPage.getReadableDatabase().query("pr_head", null, "s_orgcode =? COLLATE NOCASE",
                    new String[]{_Global.getOrgCode()}, null, null, "s_docdate DESC , _id DESC", offset + " , " + limit);
        } catch (SQLiteException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dbPage != null) {
            dbPage.close();
            dbPage = null;
        }
    }

    @Override
    boolean acceptRow(Cursor c) {
        if (setRefs != null) {
            return setRefs.contains(getStr(c, "s_code_inumber")) || setRefs.contains(getStr(c, "s_pr_head_inumber"));
        }
        return getIntent().getStringExtra("po_head") == null || isOpenDoc(c);
    }

    @Override
    SQLiteOpenHelper openViewDb() {
        return new dbPR(this);
    }

    @Override
    Class<?> getDocActivity() {
        return PRActivity.class;
    }

    @Override
    void cancelDoc(String sInumber, boolean boolClose) {
        dbPR db = new dbPR(this);
        if (boolClose) db.ClosePos(sInumber);
        else db.CancelPos(sInumber);
        db.close();
    }

    @Override
    boolean pickRow(ContentValues cvHead) {
        if (getIntent().getStringExtra("po_head") != null) {
            copyToTarget(cvHead, new dbPO(this), "po", "po_head_temp", "po_item_temp",
                    "s_po_head_pr_ref_number", "s_po_head_pr_ref_gid", false);
            notifyAndFinish(POActivity.mHandlerInvList);
            return true;
        }
        return false;
    }
}
