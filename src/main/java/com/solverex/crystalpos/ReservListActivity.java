package com.solverex.crystalpos;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * Reservation list (dbReserv, the SRV reservations SaleOrderReservActivity writes for an order's
 * warehouse lots and its quantities to buy or request). A tapped reservation is copied into the view
 * rows of reserv_head_temp / reserv_item_temp and opens read-only in ReservActivity, where an item
 * becomes a transfer request (TransferProdActivity).
 */
public class ReservListActivity extends XSactListActivity {

    @Override
    String getDocCode() {
        return "reserv";
    }

    @Override
    SQLiteOpenHelper openMainDb() {
        return new dbReserv(this);
    }

    @Override
    Cursor getPage(int limit, int offset) {
        if (mPageDb == null) mPageDb = new dbReserv(this);
        return ((dbReserv) mPageDb).getPosHead(limit, offset, null);
    }

    /** Each view line keeps the id of its saved line (reserv_item_base_id), by which ReservActivity reads it. */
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
        return new dbReserv(this);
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
        return ReservActivity.class;
    }

    @Override
    void cancelDoc(String sInumber, boolean boolClose) {
        dbReserv db = new dbReserv(this);
        if (boolClose) db.ClosePos(sInumber);
        else db.CancelPos(sInumber);
        db.close();
    }
}
