/*
 * Stores gold price headers and per-price redemption rows in a private SQLite database, and looks
 * up a redemption rate for a given standard price and gold grade. Schema changes make a round trip
 * through backup tables. onUpgrade copies both live tables into tb_backup1 and tb_backup2, drops
 * the live tables and calls onCreate. onCreate rebuilds the tables, copies the backup rows back
 * and then drops the backups. On a fresh install the backups are absent, so onCreate only creates
 * empty tables, and getAllData and getHeader hand back open cursors that the caller must close.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class dbGoldRedemption extends dbKlass {

    Context ctx;
    private static final int DATABASE_VERSION = 5;
    private static final String DATABASE_NAME = "gold_redemtion_table";
    private final String TB_BACKUP1 = "tb_backup1";
    private final String TB_BACKUP2 = "tb_backup2";

    /**
     * These inherited fields name the tables this class works on; strItemList[0] is the item table
     * used by the item queries and the upgrade steps below.
     */
    public dbGoldRedemption(Context ctx){
        super(ctx, DATABASE_NAME , null ,  DATABASE_VERSION);
        this.ctx = ctx;

        strTableName = "gold_price";
        strFK = "s_orgcode";
        strItemList = new String[] {"gold_price_item"};
        strCommonTableName = "gold_price_tb";
        strTableType = "db";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //create main table
        String strSQL = _Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName) + getAllColumnHead();
        db.execSQL(strSQL);
        // Rows left in tb_backup1 by onUpgrade are copied back here, each passed through
        // removeColNotUse first; when no backup exists this is a plain create.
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

        //Create item table
        strSQL = "CREATE TABLE " + strItemList[0] + "(" + getAllColumnItem();
        // The item column list ends with the closing parenthesis, so the statement is complete
        // once it is appended after the opening one.
        db.execSQL(strSQL);
        if (_gb.isTableExists(db,TB_BACKUP2)) {
            Cursor cs = db.query(TB_BACKUP2, null, null, null, null, null, null);
            if (cs.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cs, values);
                    ContentValues vals = removeColNotUse(values);
                    db.insert(strItemList[0], null, vals);
                } while (cs.moveToNext());
            }
            cs.close();
        }
        // Both backups are dropped only after both tables have been refilled; DROP IF EXISTS makes
        // this harmless on a fresh install.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Backup tables are built from the current column lists, so any backup left from an
        // earlier run is discarded first.
        String strSQL = "DROP TABLE IF EXISTS " + TB_BACKUP1;
        db.execSQL(strSQL);
        strSQL = _Global.GenCreateDbCommonString(TB_BACKUP1, strTableType, strCommonTableName) + getAllColumnHead();
        db.execSQL(strSQL);

        if (_gb.isTableExists(db, strTableName)) {
            Cursor cs = db.query(strTableName, null, null, null, null, null, null);
            if (cs.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cs, values);
                    // Header rows pass through cutColumn before going into the backup, while item
                    // rows below are copied as they are.
                    ContentValues vals = cutColumn(values);
                    db.insert(TB_BACKUP1, null, vals);
                } while (cs.moveToNext());
            }
            cs.close();
        }
        strSQL = "DROP TABLE IF EXISTS " + TB_BACKUP2;
        db.execSQL(strSQL);
        strSQL = "CREATE TABLE " + TB_BACKUP2 + "(" + getAllColumnItem();
        db.execSQL(strSQL);

        if (_gb.isTableExists(db, strItemList[0])) {
            Cursor cs = db.query(strItemList[0], null, null, null, null, null, null);
            if (cs.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cs, values);
                    db.insert(TB_BACKUP2, null, values);
                } while (cs.moveToNext());
            }
            cs.close();
        }
        // The live tables are dropped only after their rows are safely in the backups; onCreate
        // then recreates them and restores the rows.
        strSQL = "DROP TABLE IF EXISTS " + strTableName;
        db.execSQL(strSQL);
        strSQL = "DROP TABLE IF EXISTS " + strItemList[0];
        db.execSQL(strSQL);
        onCreate(db);
    }


    private String getAllColumnHead()
    {
        return "s_gold_code TEXT , " +
                "s_name TEXT , " +
                _Global.GenCreateDbTailColumn() +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    private String getAllColumnItem() {
        // s_gid is UNIQUE, so inserting or restoring a row whose s_gid is already present fails
        // for that row alone; db.insert reports this by returning -1 rather than throwing.
        return "gold_price_item_gold_code TEXT , " +
                "gold_stab_9650_buy TEXT , " +
                "gold_stab_9650_sell TEXT , " +
                "gold_9650_gram TEXT , " +
                "gold_9650_baht TEXT , " +
                "gold_9000_gram TEXT , " +
                "gold_9000_baht TEXT , " +
                "gold_8000_gram TEXT , " +
                "gold_8000_baht TEXT , " +
                "gold_5000_gram TEXT , " +
                "gold_5000_baht TEXT , " +
                "gold_4000_gram TEXT , " +
                "gold_4000_baht TEXT , " +
                "gold_9999_gram TEXT , " +
                "gold_9999_baht TEXT , " +
                "s_orgcode TEXT , " +
                "s_cuacc TEXT , " +
                "s_company TEXT , " +
                "s_docdate TEXT , " +
                "s_gid TEXT UNIQUE," +
                _Global.GenCreateDbTailColumn() +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    /**
     * Finds an item row whose buy or sell standard price equals stabPrice and reads the per-gram
     * column for the grade code in goldType. Returns 0 when nothing matches or goldType is not one
     * of "1" to "6". Example: isSell true, stabPrice "30000" and goldType "3" query
     * gold_stab_9650_sell = '30000' and return gold_8000_gram of the first matching row.
     */
    public double getRedemptionByPriceAndType(String stabPrice, String goldType, boolean isSell) {
        double result = 0;
        SQLiteDatabase db = getReadableDatabase();
        // The price columns are TEXT and the argument is bound as a string, so the match is exact
        // text: "30000" does not match "30000.00".
        String selection = (isSell) ? "gold_stab_9650_sell =? " : "gold_stab_9650_buy =? ";
        // goldType selects the column below, so only the price is bound
        Cursor cur = db.query(strItemList[0], null, selection,
                new String[]{stabPrice}, null, null, null);

        if (cur != null) {
            if (cur.getCount() > 0){
                // With several matching rows only the first returned is used; the query gives no
                // ORDER BY.
                cur.moveToFirst();
                switch (goldType){
                    case "1"://9650
                        result = cur.getDouble(cur.getColumnIndex("gold_9650_gram"));
                        break;
                    case "2"://9000
                        result = cur.getDouble(cur.getColumnIndex("gold_9000_gram"));
                        break;
                    case "3"://8000
                        result = cur.getDouble(cur.getColumnIndex("gold_8000_gram"));
                        break;
                    case "4"://5000
                        result = cur.getDouble(cur.getColumnIndex("gold_5000_gram"));
                        break;
                    case "5"://4000
                        result = cur.getDouble(cur.getColumnIndex("gold_4000_gram"));
                        break;
                    case "6"://9999
                        result = cur.getDouble(cur.getColumnIndex("gold_9999_gram"));
                        break;
                }
            }
            cur.close();
        }
        return result;
    }

    @Override
    protected void deleteAllBeforeImport(){
        SQLiteDatabase db = this.getWritableDatabase(); //open db
        // Clears both tables but keeps their schema; the database is left open.
        db.delete("gold_price" , null , null);
        db.delete("gold_price_item" , null , null);
    }

    public Cursor getAllData() {
        SQLiteDatabase db = this.getWritableDatabase(); //open db
        // Sorted by the buy price as text, so "9000" comes after "10000".
        Cursor result = db.query("gold_price_item",null,null,null,null,null,"gold_stab_9650_buy");
        return  result;
    }

    public Cursor getHeader() {
        SQLiteDatabase db = this.getWritableDatabase(); //open db
        // Newest header only: sorted by s_save_milisec descending and limited to one row.
        Cursor result = db.query("gold_price",null,null,null,null,null,"s_save_milisec DESC","1");
        return  result;
    }

}
