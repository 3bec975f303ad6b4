package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

/**
 * Quotation list (dbQS, written by QSActivity). Three entries:
 * - "pos_head" extra (POS1Activity.onClickInvList): picks an unreferenced quotation; its items and
 *   customer go to the new sale in dbPOSTemp with s_pos_head_qs_ref_num/gid, then
 *   POS1Activity.mHandlerInvList redraws the sale.
 * - "QS" extra (OtherMenuActivity.onClickSO): a tapped quotation starts a sales order in dbSOTemp
 *   (s_so_head_inv_ref/gid, as MainSOActivity does) and SaleOrderActivity opens.
 * - no extra: a tapped quotation opens read-only in QSActivity.
 * QSActivity sets isRevise after saving a revision that cancels its source; the list then reloads.
 */
public class QSListActivity extends XSactListActivity {

    public static boolean isRevise = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.scr_title_qs_list));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isRevise) {
            isRevise = false;
            reloadList();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (getIntent().getStringExtra("pos_head") != null) {
            // The POS handler served this list only; SOListActivity tells POS1 and ETAX1 apart by it.
            POS1Activity.mHandlerInvList = null;
        }
    }

    @Override
    boolean isPicker() {
        return getIntent().getStringExtra("pos_head") != null || getIntent().getStringExtra("QS") != null;
    }

    @Override
    String getDocCode() {
        return "qs";
    }

    @Override
    SQLiteOpenHelper openMainDb() {
        return new dbQS(this);
    }

    @Override
    Cursor getPage(int limit, int offset) {
        if (mPageDb == null) mPageDb = new dbQS(this);
        if (getIntent().getStringExtra("pos_head") != null) {
            return ((dbQS) mPageDb).getPosHeadForRef(limit, offset, null);
        } else if (getIntent().getStringExtra("QS") != null) {
            return ((dbQS) mPageDb).getPosHeadForSO(limit, offset, null);
        }
        return ((dbQS) mPageDb).getPosHead(limit, offset, null);
    }

    @Override
    boolean acceptRow(Cursor c) {
        return getIntent().getStringExtra("pos_head") == null || isOpenDoc(c);
    }

    @Override
    SQLiteOpenHelper openViewDb() {
        return new dbQSTemp(this);
    }

    @Override
    Class<?> getDocActivity() {
        return QSActivity.class;
    }

    @Override
    void cancelDoc(String sInumber, boolean boolClose) {
        dbQS db = new dbQS(this);
        if (boolClose) db.ClosePos(sInumber);
        else db.CancelPos(sInumber);
        db.close();
    }

    @Override
    boolean pickRow(ContentValues cvHead) {
        if (getIntent().getStringExtra("pos_head") != null) {
            copyToTarget(cvHead, new dbPOSTemp(this), "pos", "pos_head", "pos_item",
                    "s_pos_head_qs_ref_num", "s_pos_head_qs_ref_gid", false);
            notifyAndFinish(POS1Activity.mHandlerInvList);
            return true;
        } else if (getIntent().getStringExtra("QS") != null) {
            copyToTarget(cvHead, new dbSOTemp(this), "so", "so_head", "so_item",
                    "s_so_head_inv_ref", "s_so_head_inv_gid", false, "_head_delivery");
            startActivity(new Intent(this, SaleOrderActivity.class));
            finish();
            return true;
        }
        return false;
    }
}
