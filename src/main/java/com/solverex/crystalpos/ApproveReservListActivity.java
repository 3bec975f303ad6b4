package com.solverex.crystalpos;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Reservations to approve (dbApproveReserv: the reservations of the org that the account app hands
 * on to its managers as apprv_reserv). As in the reservation list, a tapped reservation is copied
 * into the view rows of reserv_head_temp / reserv_item_temp, here of dbApproveReserv, and opens
 * read-only in ApproveReservActivity, where the approved quantities are saved.
 */
public class ApproveReservListActivity extends ReservListActivity {

    @Override
    SQLiteOpenHelper openMainDb() {
        return new dbApproveReserv(this);
    }

    @Override
    Cursor getPage(int limit, int offset) {
        if (mPageDb == null) mPageDb = new dbApproveReserv(this);
        return ((dbApproveReserv) mPageDb).getPosHead(limit, offset, null);
    }

    @Override
    SQLiteOpenHelper openViewDb() {
        return new dbApproveReserv(this);
    }

    @Override
    Class<?> getDocActivity() {
        return ApproveReservActivity.class;
    }

    @Override
    void cancelDoc(String sInumber, boolean boolClose) {
        dbApproveReserv db = new dbApproveReserv(this);
        if (boolClose) db.ClosePos(sInumber);
        else db.CancelPos(sInumber);
        db.close();
    }
}
