/*
 * Keeps product lines, each a code and a name, in one table of their own SQLite database.
 * onUpgrade copies the current rows into tb_backup1, drops the table and calls onCreate. onCreate
 * recreates the table, restores the saved rows through removeColNotUse and then drops the backup.
 * getItem lists the current organisation's lines.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class dbMProductLine extends dbKlass {
    // All Static variables
    private static final String DATABASE_NAME = "crytal_product_line";
    /**
     * Still at its first version, so onUpgrade runs only after this number is raised.
     */
    private static final int DATABASE_VERSION = 1;
    private final String TB_BACKUP1 = "tb_backup1";
    private final String TB_BACKUP2 = "tb_backup2";
    Context ctx;

    public dbMProductLine(Context ctx) {
        super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
        this.ctx = ctx;

        this.strTableName = "m_product_line";
        this.strFK = "s_m_product_line_code";
        // No item tables belong to this head table.
        this.strItemList = new String[]{};
        this.strCommonTableName = "m_product_line";
        this.strTableType = "db";
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(_Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName) + getAllColumnHead());

        // Skipped on a fresh install. After an upgrade it restores each saved row before the
        // backup is dropped below.
        if (_gb.isTableExists(db, TB_BACKUP1)) {
            Cursor cur = db.query(TB_BACKUP1, null, null, null, null, null, null);
            if (cur.moveToFirst()) {
                do {
                    ContentValues map = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cur, map);
                    map = removeColNotUse(map);
                    db.insert(strTableName, null, map);
                } while (cur.moveToNext());
            }
            cur.close();
        }

        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1, strTableType, strCommonTableName) + getAllColumnHead());


        // Rows pass through cutColumn on their way into the backup, which is built with the
        // current column set.
        if (_gb.isTableExists(db, strTableName)) {
            Cursor cur = db.query(strTableName, null, null, null, null, null, null);
            if (cur.moveToFirst()) {
                do {
                    ContentValues map = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cur, map);
                    map = cutColumn(map);
                    db.insert(TB_BACKUP1, null, map);
                } while (cur.moveToNext());
            }
            cur.close();
        }

        // Drop table
        db.execSQL("DROP TABLE IF EXISTS " + "m_product_line");

        // Create tables again
        onCreate(db);
    }

    private String getAllColumnHead() {
        return "s_m_product_line_code TEXT ," +
                " s_m_product_line_name TEXT , " +
                _Global.GenCreateDbTailColumn() +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    public void resetTables() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("m_product_line", null, null);
        db.close();
    }

    /**
     * Returns every line of the current organisation, matching the organisation
     * case-insensitively. The cursor comes back unpositioned.
     */
    public Cursor getItem() {
        SQLiteDatabase db = this.getReadableDatabase();
        return db.query("m_product_line",
                null,
                "s_orgcode =? COLLATE NOCASE ",
                new String[]{_Global.getOrgCode()},
                null, null, null);
    }


}
