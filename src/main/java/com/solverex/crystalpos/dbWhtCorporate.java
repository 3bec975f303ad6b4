/*
 * Stores corporate withholding-tax heads in wht_head within their own database, each keyed by its
 * running number in s_code_inumber and s_wht_head_inumber. Schema changes copy rows to tb_backup1
 * through cutColumn, drop and recreate the table, then restore them through removeColNotUse in
 * onCreate. getXsactRunning supplies the next sequence number for a prefix and book, and
 * InsertData writes or overwrites the head stored under that number. The lookup methods map an
 * invoice number or invoice gid back to its head number.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class dbWhtCorporate extends dbKlass {

    private final String TB_BACKUP1 = "tb_backup1";
    private static final String DATABASE_NAME = "crytalpos_wht_corp";

    private static final int DATABASE_VERSION = 7;

    Context ctx;

    public dbWhtCorporate(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        ctx = context;

        // strFK is the column InsertData fills with the running number, alongside s_code_inumber.
        strTableName = "wht_head";
        strFK = "s_wht_head_inumber";
        strItemList = new String[]{};
        strCommonTableName = "withholding_tax5"; // หัก ณ ที่จ่าย ของนิติ
        strTableType = "xsact";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL(_Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName)
                + getAllColumnPosHead());

        // The backup table is present only after onUpgrade has run; rows restored here pass
        // through removeColNotUse before insert.
        if (_gb.isTableExists(db, TB_BACKUP1)) {
            Cursor c1 = db.query(TB_BACKUP1, null, null, null, null, null, null);
            if (c1.moveToFirst()) {
                //move through the records to get all the information
                do {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c1, cv);
                    ContentValues cv1 = removeColNotUse(cv);
                    db.insert(strTableName, null, cv1);
                } while (c1.moveToNext());
            }
            c1.close();
        }
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // copy existing rows into a backup table, then recreate the main table
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        // The backup is created with the same columns as wht_head, so each copied row fits both
        // tables.
        db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1, strTableType, strCommonTableName) + getAllColumnPosHead());
        if (_gb.isTableExists(db, strTableName)) {
            Cursor c2 = db.query(strTableName, null, null, null, null, null, null);
            if (c2.moveToFirst()) {
                do {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c2, cv);
                    cv = cutColumn(cv);
                    // Rows upgraded from any version below 10 get s_ref_type set to POM in the
                    // backup copy before they are restored.
                    if (oldVersion < 10) {
                        cv.put("s_ref_type", "POM");
                    }
                    db.insert(TB_BACKUP1, null, cv);
                } while (c2.moveToNext());
            }
            c2.close();
        }

        db.execSQL("DROP TABLE IF EXISTS " + strTableName);
        onCreate(db);

    }

    /**
     * Returns the column part and closing parenthesis of the CREATE statement; s_msg_from and
     * s_send_msg_to follow the shared tail columns, and _id must stay last.
     */
    private String getAllColumnPosHead() {
        //all column must the end with ","
        return ""
                + "s_wht_head_inumber TEXT , "
                + "wht_head_get_running TEXT , "
                + "s_wht_head_running TEXT , "
                + "s_wht_head_inv_number TEXT , "
                + "s_wht_head_inv_gid TEXT , "
                + "s_wht_head_amt TEXT , "
                + "s_wht_head_percent TEXT , "
                + "s_wht_head_total_earned_amt TEXT , "
                + "xsact_suffix TEXT , "
                + _Global.GenCreateDbTailColumn()
                + "s_msg_from TEXT , "
                + "s_send_msg_to TEXT , "
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT"

                + " )";
    }

    // next value of "wht_head_get_running" for the given prefix and book
    public int getXsactRunning(String prefixCode, String book, String xsact_suffix) {
        int RunNo = 1;
        // Books are stored with a leading "@", so book "A" is matched as "@A".
        String myBook = "@" + book;
        SQLiteDatabase db = this.getReadableDatabase();
        // Scoped to suffix, company, org, book and user, and to numbers starting with prefixCode;
        // sorting s_wht_head_inumber descending with limit 1 takes the highest number compared as
        // text.
        Cursor c = db.query(strTableName, null, "xsact_suffix =? AND s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? AND s_wht_head_inumber like ?",
                new String[]{xsact_suffix, _Global.getCompanyCode(), _Global.getOrgCode(), myBook, _Global.getUserEmail(), prefixCode + "%"},
                null, null, "s_wht_head_inumber DESC", "1");
        if (c.getCount() > 0) {
            c.moveToFirst();
            // E.g. if the latest row holds 41 in wht_head_get_running, 42 is returned; with no
            // matching row the result stays 1.
            RunNo = c.getInt(c.getColumnIndex("wht_head_get_running")) + 1;
        }
        c.close();
        db.close();

        return RunNo;
    }

    public String getRunningByInvNo(String inv_NO) {
        String running = "";
        SQLiteDatabase db = this.getReadableDatabase();
        // Returns the first head number found for this invoice number in the current org, or an
        // empty string when none exists.
        Cursor c = db.query(strTableName, null, "s_orgcode =? COLLATE NOCASE AND s_wht_head_inv_number =?",
                new String[]{_Global.getOrgCode(), inv_NO},
                null, null, null, "1");
        if (c.getCount() > 0) {
            c.moveToFirst();
            running = c.getString(c.getColumnIndex("s_wht_head_inumber"));
        }
        c.close();
        db.close();

        return running;
    }

    public String getRunningByInvGID(String inv_gid) {
        String running = "";
        SQLiteDatabase db = this.getReadableDatabase();
        // Matches on the invoice gid alone, with no org filter; returns an empty string when no
        // head refers to it.
        Cursor c = db.query(strTableName, null, "s_wht_head_inv_gid =? ",
                new String[]{inv_gid},
                null, null, null, "1");
        if (c.getCount() > 0) {
            c.moveToFirst();
            running = c.getString(c.getColumnIndex("s_wht_head_inumber"));
        }
        c.close();
        return running;
    }

    long InsertData(String running, ContentValues values) {

        String userEmail = _Global.getUserEmail();
        String orgCode = _Global.getOrgCode();

        // With an empty user email or org code nothing is written and 0 is returned, leaving
        // boolDbBusy unchanged.
        if (userEmail.isEmpty() || orgCode.isEmpty()) {
            return 0;
        }
        boolDbBusy = true;
        SQLiteDatabase db = getWritableDatabase();

        String[] params = new String[]{running, _Global.getOrgCode()};
        Cursor c1 = db.query(strTableName, null, "s_code_inumber = ? AND s_orgcode = ? COLLATE NOCASE "
                , params, null, null, null);

        // Any existing row with this number in the org turns the save into an update of every such
        // row.
        int int_cursor = c1.getCount();

        values.put("s_cuacc", userEmail);
        values.put("s_orgcode", orgCode);
        values.put("s_company", _Global.getCompanyCode());
        values.put("s_teamcode", _Global.getTeamCode());
        values.put("s_code_inumber", running);
        values.put(strFK, running);
        values.put("send_status", "20");
        values.put("mark", "C");
        // A new gid is generated on each call, so an update also replaces the stored s_gid.
        values.put("s_gid", _Global.getGID("xsact"));
        values.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));

        ContentValues cv = PleaseUploadToCloud(values);
        cv.put("s_save_milisec", System.currentTimeMillis());

        long rtval;
        // Returns the new row id (-1 on failure) for an insert, or the count of changed rows for
        // an update.
        if (int_cursor == 0) {
            rtval = db.insert(strTableName, null, cv);
        } else {
            rtval = db.update(strTableName, cv, "s_code_inumber = ? AND s_orgcode = ? COLLATE NOCASE "
                    , new String[]{running, _Global.getOrgCode()});
        }

        db.close();
        c1.close();
        // Runs after the database has closed; boolDbBusy is cleared only once it returns.
        AfterSaveTransaction();
        boolDbBusy = false;
        return rtval;
    }

}
