/*
 * Keeps one row of ticket values in SQLite. updateTicket copies four current values into their
 * *_old columns and writes the new values into the same row, or inserts the row when the table is
 * empty. getTicket returns that row. A version change drops the table and its values.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class dbTicket extends dbKlass {
    Context ctx;

    private static final String DATABASE_NAME = "user_ticket";
    private static final int DATABASE_VERSION = 2;

    public dbTicket(Context crx){
        super(crx, DATABASE_NAME, null, DATABASE_VERSION);

        ctx = crx;

        strTableName = "ticket";

        strFK = "s_gid";
        strItemList = new String[]{};

        strCommonTableName = "ticket";
        strTableType = "db";
    }
    
    @Override
    public void onCreate(SQLiteDatabase s) {
        s.execSQL(_Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName) + "s_ticket_upload_old TEXT DEFAULT ''" +
                                                                                                    ",s_ticket_upload TEXT DEFAULT ''" +
                                                                                                    ",s_ticket_download_old TEXT DEFAULT ''" +
                                                                                                    ",s_ticket_download TEXT DEFAULT ''" +
                                                                                                    ",s_ticket_req_old TEXT DEFAULT ''" +
                                                                                                    ",s_ticket_req TEXT DEFAULT ''" +
                                                                                                    ",s_ticket_user_dk_old TEXT DEFAULT ''" +
                                                                                                    ",s_ticket_user_dk TEXT DEFAULT ''" +
                                                                                                    ",s_msg_from TEXT " +
                                                                                                    ",s_send_msg_to TEXT " +
                                                                                                    "," + _Global.GenCreateDbTailColumn() + "_id INTEGER PRIMARY KEY AUTOINCREMENT )"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS ticket");
        onCreate(db);
    }

    /**
     * Adds the four *_old keys to the caller's v1, so the argument is changed by the call. With
     * stored s_ticket_req "A" and v1 holding "B", the row ends with req "B" and req_old "A". The
     * result is the number of updated rows, or the new row id on insert.
     */
    public long updateTicket(ContentValues v1){
        ContentValues v2 = new ContentValues();

        SQLiteDatabase db = this.getWritableDatabase();
        // Only the first row is read, but the update below has no where clause and so applies to
        // every row.
        Cursor c = db.query("ticket", null, null, null, null, null, null, "1");
        String sResult;
        long lResult = 0;

        if (c != null){
            c.moveToFirst();
            if (c.getCount() > 0) {
                sResult = c.getString(c.getColumnIndex("s_ticket_download"));
                // The *_old values are taken from the row even when v1 does not change that field,
                // so they always mirror the current value.
                v1.put("s_ticket_download_old", sResult);

                sResult = c.getString(c.getColumnIndex("s_ticket_upload"));
                v1.put("s_ticket_upload_old", sResult);

                sResult = c.getString(c.getColumnIndex("s_ticket_req"));
                v1.put("s_ticket_req_old", sResult);

                sResult = c.getString(c.getColumnIndex("s_ticket_user_dk"));
                v1.put("s_ticket_user_dk_old", sResult);

                lResult = db.update("ticket", v1, null, null);
            } else {
                lResult = db.insert("ticket", null, v1);
            }

            c.close();
        }

        return lResult;
    }

    /**
     * Returns an empty ContentValues when no ticket row exists yet.
     */
    public ContentValues getTicket(){
        ContentValues v = new ContentValues();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query("ticket", null, null, null, null, null, null, "1");

        if (c != null) {
            c.moveToFirst();

            if (c.getCount() > 0) {
                DatabaseUtils.cursorRowToContentValues(c, v);
            }

            c.close();
        }

        return v;
    }
}
