package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Transfer requests to approve (dbApproveTransfer: the requests of the org that the account app
 * hands on to its managers as transfer_head), listed as the transfer notes are. ApproveTransferActivity
 * approves the document of its working rows, so a tapped request is copied into the new rows ("")
 * of transfer_head_temp / transfer_item_temp and opens for editing there.
 */
public class ApproveTransferListActivity extends TransferStockListActivity {

    @Override
    SQLiteOpenHelper openMainDb() {
        return new dbApproveTransfer(this);
    }

    @Override
    Cursor getPage(int limit, int offset) {
        if (mPageDb == null) mPageDb = new dbApproveTransfer(this);
        return ((dbApproveTransfer) mPageDb).getPosHead(limit, offset, null);
    }

    @Override
    boolean acceptRow(Cursor c) {
        return true;
    }

    @Override
    SQLiteOpenHelper openViewDb() {
        return new dbApproveTransfer(this);
    }

    @Override
    Class<?> getDocActivity() {
        return ApproveTransferActivity.class;
    }

    @Override
    void openDocument(int position, ContentValues cvHead) {
        SQLiteOpenHelper h = openViewDb();
        deleteRows(h, getViewHeadTable(), "");
        deleteRows(h, getViewItemTable(), "");
        for (ContentValues cv : getItemValues(getInumber(cvHead))) {
            insertRow(h, getViewItemTable(), cv, "");
        }
        insertRow(h, getViewHeadTable(), cvHead, "");
        h.close();
        iLastPosition = position;
        _Global.boolPageViewOnly = false;
        startActivityForResult(new Intent(ctx, getDocActivity()), RESULT_STATUS);
    }

    @Override
    void cancelDoc(String sInumber, boolean boolClose) {
        dbApproveTransfer db = new dbApproveTransfer(this);
        Cursor c = db.getReadableDatabase().query("transfer_head", new String[]{"s_gid"},
                "s_transfer_head_inumber =?", new String[]{sInumber}, null, null, null);
        if (c.moveToFirst()) {
            db.CancelPos(c.getString(0));
        }
        c.close();
        db.close();
    }
}
