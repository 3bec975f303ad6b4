/*
 * Stores warehouse branch rows in their own SQLite database and keeps them across schema changes.
 * onUpgrade copies every row into tb_backup1 through cutColumn, drops the main table and calls
 * onCreate. onCreate rebuilds the table, moves the saved rows back through removeColNotUse and
 * then drops the backup. The read methods return cursors already positioned on the first row.
 * insertData both creates and edits branches, stamping user, org and sync fields before each
 * write.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class dbWarehouse extends dbKlass {

    /**
     * Temporary table that exists only between onUpgrade and the end of onCreate; on a fresh
     * install it is absent, so onCreate only creates the main table.
     */
    private final String TB_BACKUP1 = "tb_backup1";
    private static final String DATABASE_NAME = "csgsys_warehouse_list";

    private static final int DATABASE_VERSION = 2;
    Context ctx;

    public dbWarehouse(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.ctx = context;

        // strTableName names the main table that every query below uses; strTableType and
        // strCommonTableName feed GenCreateDbCommonString when building both the main and the
        // backup tables.
        strTableName = "warehouse_branch"; //table ของข้อมูลหลัก
        strFK = "s_warehouse_branch_code";
        strItemList = new String[]{};
        strCommonTableName = "warehouse_branch";
        strTableType = "db";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(_Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName) + getAllColumnHead());

        // restore rows saved by onUpgrade
        if (_gb.isTableExists(db, TB_BACKUP1)) {
            Cursor c1 = db.query(TB_BACKUP1, null, null, null, null, null, null);
            // moveToFirst returns false on an empty backup, so the do-while body never runs
            // against a missing row.
            if (c1.moveToFirst()) {
                do {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c1, cv);
                    ContentValues cv1 = removeColNotUse(cv);
                    db.insert(strTableName, null, cv1);
                } while (c1.moveToNext());
            }
            c1.close();
        }
        // Dropped after restoring so that a later upgrade starts from an empty backup; IF EXISTS
        // keeps this harmless on first install.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // copy existing rows into a backup table, then recreate the main table
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        // The backup uses the same column list as the main table, so rows copied in here can be
        // read straight back by onCreate.
        db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1, strTableType, strCommonTableName) + getAllColumnHead());
        if (_gb.isTableExists(db, strTableName)) {
            Cursor c2 = db.query(strTableName, null, null, null, null, null, null);
            if (c2.moveToFirst()) {
                do {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c2, cv);
                    cv = cutColumn(cv);
                    db.insert(TB_BACKUP1, null, cv);
                } while (c2.moveToNext());
            }
            c2.close();
        }

        // Order matters: rows must already be in the backup before this drop, and onCreate must
        // run after it or its CREATE would hit the existing table.
        db.execSQL("DROP TABLE IF EXISTS " + strTableName);
        onCreate(db);

    }

    private String getAllColumnHead() {
        // Returns only the column part of the CREATE statement, including the closing parenthesis,
        // so it is appended after the prefix from GenCreateDbCommonString; _id must stay last with
        // no trailing comma.
        return ""
                + "s_warehouse_branch_code TEXT , "
                + "s_warehouse_branch_name TEXT , "
                + "s_warehouse_branch_city TEXT , "
                + "s_warehouse_branch_district TEXT , "
                + "s_warehouse_branch_address TEXT , "
                + "s_warehouse_branch_type TEXT , "
                + "s_warehouse_branch_last_up_date TEXT , "
                + "s_warehouse_branch_total_amt TEXT , "
                + _Global.GenCreateDbTailColumn()
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT"
                + " )";
    }

    public void resetTables() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(strTableName, null, null);
        db.close();
    }

    public Cursor getAllData() {
        SQLiteDatabase db = getReadableDatabase();
        // Returns only rows of the current org, matched case-insensitively and sorted by branch
        // name.
        Cursor c1 = db.query(strTableName, null, "s_orgcode =? COLLATE NOCASE", new String[]{_Global.getOrgCode()}, null, null, "s_warehouse_branch_name", null);
        c1.moveToFirst();
        db.close();

        return c1;
    }
    public Cursor getByID(String id) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c1 = db.query(strTableName, null, "_id =? ", new String[]{id}, null, null, null, "1");
        c1.moveToFirst();
        db.close();

        return c1;
    }

    public boolean checkDupCode(String orgGID, String inumber) {
        boolean retval;

        SQLiteDatabase db = getReadableDatabase();
        // True when a row with a different _id already uses this code, ignoring case; e.g. editing
        // row 5 with code "wh01" while row 8 holds "WH01" returns true, while row 5 matching only
        // itself returns false.
        Cursor c1 = db.query(strTableName, null, "_id <>? AND s_warehouse_branch_code =? COLLATE NOCASE", new String[]{orgGID, inumber}, null, null, null, "1");
        retval = c1.getCount() > 0;
        c1.close();
        db.close();

        return retval;
    }

    // insert a new warehouse branch, or update the row with _id = gid
    public long insertData(String gid, String inumber, ContentValues values) {

        SQLiteDatabase db = getWritableDatabase();
        values.put("s_cuacc", _Global.getUserEmail());
        values.put("s_orgcode", _Global.getOrgCode());
        values.put("s_code_inumber", inumber);

        ContentValues cv = PleaseUploadToCloud(values);
        cv.put("s_save_milisec", System.currentTimeMillis());

        long retval;
        // A null gid means a new branch: company, team and a fresh gid are set only on insert, so
        // an update keeps the stored ones. The result is the new row id (-1 on failure) for an
        // insert, or the count of changed rows for an update.
        if (gid == null) {
            cv.put("s_company", _Global.getCompanyCode());
            cv.put("s_teamcode", _Global.getTeamCode());
            cv.put("s_gid", _Global.getGID("db"));
            retval = db.insert(strTableName, null, cv);
        } else { // update
            retval = db.update(strTableName, cv, "_id =? ", new String[]{gid});
        }

        db.close();

        // Runs once per save, after the database has been closed.
        AfterSaveTransaction();
        return retval;
    }

}
