/*
 * Stores product groups (code and name) in a private SQLite database. Upgrades copy the live table
 * unchanged into tb_backup1, drop it and call onCreate. onCreate recreates the table, restores the
 * rows through removeColNotUse and drops the backup. InsertGroupProd adds a group only when the
 * current org has no row, or more than one row, with that code. getGroupProduct lists the org's
 * groups, resetTables empties the table, and a static join helper builds delimited strings.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public class dbGroupProd extends dbKlass {

    Context ctx;
    private static final int DATABASE_VERSION = 5;
    private static final String DATABASE_NAME = "dbGroupProd";
    private final String TB_BACKUP1 = "tb_backup1";
    static final String SEARCH_BY_BARCODE = "Barcode";

    public dbGroupProd(Context ctx){
        super("group_product",null, null, ctx, DATABASE_NAME, DATABASE_VERSION);
        this.ctx = ctx;
        strTableName = "group_product";
        strFK = "s_group_produt_code";
        strItemList = new String[]{};
        strCommonTableName = "group_product";
        strTableType = "db";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String strSQL = _Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName) + getAllColumn();
        db.execSQL(strSQL);
        if (_gb.isTableExists(db,TB_BACKUP1)) {
            Cursor cs = db.query(TB_BACKUP1, null, null, null, null, null, null);
            if (cs.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cs, values);
                    ContentValues vals = removeColNotUse(values);
                    db.insert(strTableName, null, vals);
                } while (cs.moveToNext());
            }
            cs.close();
        }
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String strSQL = "DROP TABLE IF EXISTS " + TB_BACKUP1;
        db.execSQL(strSQL);
        strSQL = _Global.GenCreateDbCommonString(TB_BACKUP1, strTableType, strCommonTableName) + getAllColumn();
        db.execSQL(strSQL);

        if (_gb.isTableExists(db, strTableName)) {
            Cursor cs = db.query(strTableName, null, null, null, null, null, null);
            if (cs.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cs, values);
                    // Rows go into the backup unchanged here, with no cutColumn step.
                    db.insert(TB_BACKUP1, null, values);
                } while (cs.moveToNext());
            }
            cs.close();
        }
        strSQL = "DROP TABLE IF EXISTS " + strTableName;
        db.execSQL(strSQL);
        onCreate(db);
    }


    private String getAllColumn() {
        return "s_group_produt_code TEXT , " +
                "s_group_produt_name TEXT , " +
                _Global.GenCreateDbTailColumn() +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    /**
     * Puts the delimiter between items but not at either end: ["A","B","C"] with ", " gives "A, B,
     * C", and an empty list gives an empty string.
     */
    public static String join(List<String> personNames, String delimiter) {
        StringBuilder builder = new StringBuilder();
        int iMax = personNames.size();
        for (int i = 0; i < iMax; i++) {
            if (i != 0) builder.append(delimiter);
            builder.append(personNames.get(i));
        }
        return builder.toString();
    }

    public void resetTables(){
        SQLiteDatabase db = this.getWritableDatabase(); //open db
        // Deletes every group row for all orgs; the table itself stays.
        db.delete("group_product",null,null);
        db.close();
    }

    Cursor getGroupProduct(){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor mCursor = db.query("group_product",null,"s_orgcode =? COLLATE NOCASE "
                ,new String[] {_Global.getOrgCode()},null,null,null,null);
        // The cursor is returned already on its first row and the caller must close it.
        mCursor.moveToFirst();
        db.close();
        return mCursor;
    }

    /**
     * Returns the new row id cast to int, or 0 when nothing was inserted.
     */
    int InsertGroupProd(String GroupCode, ContentValues content) {
        int int_Result = 0;
        int cur_count = 0;
        SQLiteDatabase db = this.getWritableDatabase(); //open db
        String WHERE = "s_orgcode =? COLLATE NOCASE  AND s_group_produt_code=?";
        String[] selectionArgs = {_Global.getOrgCode(),GroupCode};
        Cursor cur = db.query("group_product", null, WHERE, selectionArgs, null, null, null, null);

        // Works on a copy, so the caller's ContentValues is left unchanged.
        ContentValues cgcontent = new ContentValues(content);
        cgcontent.put("s_cuacc", _Global.getUserEmail());
        cgcontent.put("s_orgcode", _Global.getOrgCode());
        cgcontent.put("s_company", _Global.getCompanyCode());
        cgcontent.put("s_jdata_version", "1.0.0");
        cgcontent.put("s_teamcode",_Global.getTeamCode());
        // genTableGID runs after the account, org, company, version and team fields are put, so
        // those values are already in cgcontent when it is called.
        cgcontent.put("s_gid",genTableGID(cgcontent));
        cgcontent.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
        cur_count = cur.getCount();
        cur.close();
        // With two or more rows for this org and code, all are deleted and one fresh row is
        // inserted. With exactly one, nothing is written and 0 is returned.
        if (cur_count > 1){
            db.delete("group_product", WHERE, selectionArgs);
            cur_count = 0;
        }
        if (cur_count == 0) {
            int_Result = (int)db.insert("group_product", null, cgcontent);
        }
        db.close();
        return int_Result;
    }

}
