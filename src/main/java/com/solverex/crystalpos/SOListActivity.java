package com.solverex.crystalpos;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

/**
 * Sales-order list (dbSO, written by SaleOrderActivity). With "pos_head" (POS1Activity,
 * ETAX1Activity) or "pos_credit_head" (POSCreditActivity) it is a picker of open orders: the
 * order's items and customer go to the caller's new document with its SO reference
 * (s_pos_head_so_ref_num/gid, s_etax_head_so_ref_num/gid, s_pos_credit_head_so_ref_num/gid) and
 * the caller's mHandlerInvList redraws it. POS1Activity and ETAX1Activity put the same extra; the
 * one whose handler is set serves, and the handler is cleared when this list closes. Without an
 * extra a tapped order opens read-only in SaleOrderActivity.
 */
public class SOListActivity extends XSactListActivity {

    boolean boolForEtax = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        boolForEtax = getIntent().getStringExtra("pos_head") != null
                && ETAX1Activity.mHandlerInvList != null && POS1Activity.mHandlerInvList == null;
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.scr_title_so_list));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (getIntent().getStringExtra("pos_head") != null) {
            if (boolForEtax) ETAX1Activity.mHandlerInvList = null;
            else POS1Activity.mHandlerInvList = null;
        }
    }

    @Override
    boolean isPicker() {
        return getIntent().getStringExtra("pos_head") != null || getIntent().getStringExtra("pos_credit_head") != null;
    }

    @Override
    String getDocCode() {
        return "so";
    }

    @Override
    SQLiteOpenHelper openMainDb() {
        return new dbSO(this);
    }

    @Override
    Cursor getPage(int limit, int offset) {
        if (mPageDb == null) mPageDb = new dbSO(this);
        return ((dbSO) mPageDb).getPosHead(limit, offset, null);
    }

    @Override
    boolean acceptRow(Cursor c) {
        return !isPicker() || isOpenDoc(c);
    }

    @Override
    SQLiteOpenHelper openViewDb() {
        return new dbSOTemp(this);
    }

    @Override
    Class<?> getDocActivity() {
        return SaleOrderActivity.class;
    }

    @Override
    void cancelDoc(String sInumber, boolean boolClose) {
        dbSO db = new dbSO(this);
        if (boolClose) db.ClosePos(sInumber);
        else db.CancelPos(sInumber);
        db.close();
    }

    @Override
    boolean pickRow(ContentValues cvHead) {
        if (getIntent().getStringExtra("pos_credit_head") != null) {
            copyToTarget(cvHead, new dbPOSCreditTemp(this), "pos_credit", "pos_credit_head", "pos_credit_item",
                    "s_pos_credit_head_so_ref_num", "s_pos_credit_head_so_ref_gid", false);
            notifyAndFinish(POSCreditActivity.mHandlerInvList);
            return true;
        } else if (getIntent().getStringExtra("pos_head") != null) {
            if (boolForEtax) {
                copyToTarget(cvHead, new dbEtaxTemp(this), "etax", "etax_head", "etax_item",
                        "s_etax_head_so_ref_num", "s_etax_head_so_ref_gid", false);
                notifyAndFinish(ETAX1Activity.mHandlerInvList);
            } else {
                copyToTarget(cvHead, new dbPOSTemp(this), "pos", "pos_head", "pos_item",
                        "s_pos_head_so_ref_num", "s_pos_head_so_ref_gid", false);
                notifyAndFinish(POS1Activity.mHandlerInvList);
            }
            return true;
        }
        return false;
    }
}
