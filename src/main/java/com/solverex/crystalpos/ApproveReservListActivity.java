package com.solverex.crystalpos;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * Reservations to approve (dbApproveReserv: the reservations of the org that the account app hands
 * on to its managers as apprv_reserv). A tapped reservation is copied into the view rows of
 * reserv_head_temp / reserv_item_temp and opens read-only in ApproveReservActivity, where the
 * approved quantities are saved.
 */
public class ApproveReservListActivity extends XSactListActivity {

    @Override
    String getDocCode() {
        return "reserv";
    }

    @Override
    SQLiteOpenHelper openMainDb() {
        return new dbApproveReserv(this);
    }

    @Override
    Cursor getPage(int limit, int offset) {
        return new dbApproveReserv(this).getPosHead(limit, offset, null);
    }

    /** Each view line keeps the id of its saved line (reserv_item_base_id), by which ApproveReservActivity saves it. */
    @Override
    List<ContentValues> getItemValues(String sInumber) {
        List<ContentValues> lv = super.getItemValues(sInumber);
        for (ContentValues cv : lv) {
            cv.put("reserv_item_base_id", cv.getAsString("_id"));
        }
        return lv;
    }

    @Override
    SQLiteOpenHelper openViewDb() {
        return new dbApproveReserv(this);
    }

    @Override
    String getViewHeadTable() {
        return "reserv_head_temp";
    }

    @Override
    String getViewItemTable() {
        return "reserv_item_temp";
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
