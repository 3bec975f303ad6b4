/*
 * Lists stock transfer notes read through dbTransferStock and shows only those whose reference
 * type is TRM. The shared list base pages the heads, and on a tap copies the note into the
 * transfer temp tables before opening TransferStockActivity. Cancelling or closing a note looks up
 * its gid from the internal number and marks it in the database.
 */
package com.solverex.crystalpos;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Stock-transfer-note list (dbTransferStock, the TRM notes TransferStockActivity writes). A tapped
 * note is copied into the view rows of transfer_head_temp / transfer_item_temp and opens read-only
 * in TransferStockActivity, whose print action makes its slip (PrintSlipTranStockActivity).
 */
public class TransferStockListActivity extends XSactListActivity {

    @Override
    String getDocCode() {
        return "transfer";
    }

    @Override
    SQLiteOpenHelper openMainDb() {
        return new dbTransferStock(this);
    }

    @Override
    Cursor getPage(int limit, int offset) {
        // Made on the first page only and reused for later pages; the base closes it when the
        // screen is destroyed.
        if (mPageDb == null) mPageDb = new dbTransferStock(this);
        return ((dbTransferStock) mPageDb).getPosHead(limit, offset, null);
    }

    @Override
    boolean acceptRow(Cursor c) {
        // Rows refused here still move the base's paging offset, so pages can show fewer than ten
        // rows.
        return "TRM".equals(getStr(c, "s_ref_type"));
    }

    @Override
    SQLiteOpenHelper openViewDb() {
        return new dbTransferStock(this);
    }

    @Override
    String getViewHeadTable() {
        return "transfer_head_temp";
    }

    @Override
    String getViewItemTable() {
        return "transfer_item_temp";
    }

    @Override
    Class<?> getDocActivity() {
        return TransferStockActivity.class;
    }

    @Override
    void cancelDoc(String sInumber, boolean boolClose) {
        dbTransferStock db = new dbTransferStock(this);
        Cursor c = db.getReadableDatabase().query("transfer_head", new String[]{"s_gid"},
                "s_transfer_head_inumber =?", new String[]{sInumber}, null, null, null);
        // When no head matches the number, nothing is changed.
        if (c.moveToFirst()) {
            // boolClose chooses closing over cancelling.
            if (boolClose) db.ClosePosGID(c.getString(0));
            else db.CancelPosGID(c.getString(0));
        }
        c.close();
        db.close();
    }
}
