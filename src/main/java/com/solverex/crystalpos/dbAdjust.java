/*
 * Stores stock-adjustment headers and their item lines in a local SQLite database, and keeps
 * existing rows when the schema version changes. onUpgrade copies every row of the live tables
 * into two backup tables, drops the live tables and calls onCreate. onCreate rebuilds the live
 * tables, copies any backup rows back, then drops the backups, so rows survive only when this
 * order is kept. Reads and writes are limited to the org code from _Global, compared without
 * regard to case. Header saves update an existing row with the same document number or insert a
 * new one; item saves do the same, keyed by barcode or item code.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class dbAdjust extends dbKlass
{
    /**
     * Holds header rows between the drop of adj_head in onUpgrade and their restore in onCreate.
     */
    private final String TB_BACKUP1 = "tb_backup1";
    /**
     * Holds adj_item rows across an upgrade in the same way.
     */
    private final String TB_BACKUP2 = "tb_backup2";
    private static final String DATABASE_NAME = "crytaladjust";
    private static final int DATABASE_VERSION = 19;
    Context ctx;

    public dbAdjust(Context ct)
    {
        super(ct,DATABASE_NAME,null, DATABASE_VERSION);
        ctx=ct;
        // These inherited fields name the head table, its key column, its item tables and its
        // type; onCreate and onUpgrade build table SQL from them.
        strTableName="adj_head";
        strFK="s_adj_head_docdate";
        strItemList=new String[]{"adj_item"};
        strCommonTableName="adjust";
        strTableType="xsact";
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // The common prefix opens the CREATE statement and getAllColumnHead closes it, so the two
        // must always be joined in this order.
        db.execSQL(_Global.GenCreateDbCommonString(strTableName,strTableType,strCommonTableName)+getAllColumnHead());
        // On a fresh install no backup exists and this restore is skipped; after onUpgrade the
        // backup holds every earlier header row.
        if(_gb.isTableExists(db,TB_BACKUP1)) {
            Cursor cursor = db.query(TB_BACKUP1, null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, values);
                    values = removeColNotUse(values);
                    db.insert(strTableName, null, values);
                } while (cursor.moveToNext());
            }
            // The cursor is closed whether or not the backup table had rows.
            cursor.close();
        }
        // getAllColumnItem supplies the closing parenthesis. Because s_gid is UNIQUE, a restored
        // row whose s_gid is already present fails to insert, and db.insert returns -1 for it.
        db.execSQL("CREATE TABLE adj_item("+getAllColumnItem());
        if(_gb.isTableExists(db,TB_BACKUP2)) {
            Cursor cursor = db.query(TB_BACKUP2, null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, values);
                    values=removeColNotUse(values);
                    db.insert("adj_item", null, values);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        // The backups are dropped only after both restores have run; on a fresh install these
        // statements do nothing.
        db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP1);
        db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP2);
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        //Table1- Head
        db.execSQL("DROP TABLE IF EXISTS "+ TB_BACKUP1);
        // The backup is created with the current head schema, so the restore in onCreate copies
        // between tables with matching columns.
        db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1,strTableType,strCommonTableName)+getAllColumnHead());
        // Every header row is read, whatever its org, so all orgs' data is backed up.
        Cursor cursor = db.query(strTableName, null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                ContentValues values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, values);
                values = cutColumn(values);
                db.insert(TB_BACKUP1, null, values);
            } while (cursor.moveToNext());
        }
        cursor.close();

        //Table2-Item
        db.execSQL("DROP TABLE IF EXISTS "+ TB_BACKUP2);
        db.execSQL("CREATE TABLE tb_backup2("+getAllColumnItem());
        Cursor cursor2 = db.query("adj_item", null, null, null, null, null, null);
        if (cursor2.moveToFirst()) {
            do {
                ContentValues values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor2, values);
                // The backup table uses the column list from getAllColumnItem, which does not name
                // this column, so it is removed before the insert.
                values.remove("s_adj_item_is_check");
                db.insert(TB_BACKUP2, null, values);
            } while (cursor2.moveToNext());
        }
        cursor2.close();

        //Upgrade
        db.execSQL("DROP TABLE IF EXISTS "+ strTableName);
        // The live item table is dropped only after its rows are in tb_backup2; onCreate then
        // recreates it and restores those rows.
        db.execSQL("DROP TABLE IF EXISTS adj_item");
        onCreate(db);
    }
    private String getAllColumnHead()
    {
        // Returns only the column list and the closing parenthesis, ending with an autoincrement
        // _id; the caller must supply the opening of the statement.
        return "s_adj_head_docdate TEXT , " +
                "s_remark TEXT , " +
                "s_iotype TEXT , " +
                "xsact_suffix TEXT , " +
                _Global.GenCreateDbTailColumn()+
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }
    private String getAllColumnItem() {
        return "s_adj_head_docdate TEXT , " +
                "s_adj_item_barcode TEXT , " +
                "s_adj_item_name TEXT , " +
                "s_adj_item_price TEXT , " +
                "s_adj_item_qty TEXT , " +
                "s_unitm_code TEXT , " +
                "s_unitm_name TEXT , " +
                "s_adj_item_code TEXT , " +
                "s_orgcode TEXT , " +
                "s_cuacc TEXT , " +
                "s_company TEXT , " +
                "s_docdate TEXT , " +
                "s_gid TEXT UNIQUE," +
                _Global.GenCreateDbTailColumn() +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }
    /**
     * Deletes every row in both tables for all orgs, not only the current one.
     */
    public void resetTables()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("adj_head", null, null);
        db.delete("adj_item", null, null);
        db.close();
    }
    /**
     * The returned cursor is open and the caller must close it.
     */
    public Cursor getItem()
    {
        SQLiteDatabase db = this.getReadableDatabase();
        return db.query("adj_item",null,"s_orgcode =? COLLATE NOCASE ",new String[]{_Global.getOrgCode()},null,null,null);
    }
    public Cursor getHead()
    {
        SQLiteDatabase db = this.getReadableDatabase();
        // Sorts the newest document first, by date and then by time within a date.
        return db.query("adj_head", null, "s_orgcode =? COLLATE NOCASE ", new String[]{_Global.getOrgCode()}, null, null,"s_docdate DESC , s_doctime DESC");
    }
    /**
     * Returns the new row id (or -1 if the insert fails) for a new document number, the number of
     * rows updated for an existing one, and 0 when no user email or org code is set. For example,
     * if "A1" already has one row for this org, the result is 1.
     */
    public long InsertAdjustHead(String adjCode,ContentValues values)
    {
        long Total = 0;
        String strEmail = _Global.getUserEmail();
        String strOrg=_Global.getOrgCode();
        if(!strEmail.isEmpty() && !strOrg.isEmpty()) {
            SQLiteDatabase db = this.getWritableDatabase();

            String selection = "s_code_inumber = ? AND s_orgcode =? COLLATE NOCASE ";
            String[] selectionArgs = {adjCode,strOrg};

            Cursor oldTran = db.query("adj_head", null, selection, selectionArgs, null, null, null);
            int iQty = oldTran.getCount();

            values.put("s_cuacc", strEmail);
            values.put("s_orgcode",strOrg);
            values.put("s_company",_Global.getCompanyCode());
            values.put("s_teamcode", _Global.getTeamCode());
            values.put("s_ref_number", adjCode);
            values.put("s_code_inumber", adjCode);
            // The timestamp is put after PleaseUploadToCloud, so the value returned by that call
            // cannot replace it.
            values=PleaseUploadToCloud(values);
            values.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            if (iQty == 0)
            {
                // A GID is generated only on insert; an update keeps the stored s_gid unless the
                // caller's values carry one.
                values.put("s_gid",genTableGID(values));
                Total = db.insert("adj_head", null, values);
            }
            else
                Total = db.update("adj_head", values, selection, selectionArgs);
            db.close();
            oldTran.close();
            AfterSaveTransaction();
        }
        return Total;
    }
    /**
     * Matches on barcode, or on item code when the barcode is empty. Returns the insert row id
     * cast to int, or the number of rows updated, or 0 when no user email or org code is set.
     */
    public int AddItemsInDb(String Barcode,ContentValues values,String code) {
        String strEmail = _Global.getUserEmail();
        String strOrg=_Global.getOrgCode();

        if (!strEmail.isEmpty() && !strOrg.isEmpty()) {
            String column;
            String itemData;

            if (Barcode.isEmpty()) {
                column = "s_adj_item_code";
                itemData = code;
            } else {
                column = "s_adj_item_barcode";
                itemData = Barcode;
            }
            SQLiteDatabase db = this.getWritableDatabase();

            String selection = column + " = ? AND s_orgcode =? COLLATE NOCASE ";
            String[] selectionArgs = {itemData,strOrg};

            Cursor oldTran = db.query("adj_item", null, selection, selectionArgs, null, null, null);
            int iQty = oldTran.getCount();
            oldTran.close();

            values.put("s_orgcode",  _Global.getOrgCode());
            values.put("s_company", _Global.getCompanyCode());
            values.put("s_cuacc", _Global.getUserEmail());
            // Every save, whether insert or update, records the current epoch time in
            // milliseconds.
            values.put("s_save_milisec",System.currentTimeMillis());
            if (iQty == 0) {
                return (int) db.insert("adj_item", null, values);
            } else
                return  db.update("adj_item", values, selection, selectionArgs);
        }
        else
            return 0;
    }
    /**
     * Deletes only the current org's items and returns how many rows were removed.
     */
    public int deleteAllItem()
    {
        SQLiteDatabase db=this.getWritableDatabase();
        return db.delete("adj_item","s_orgcode =? COLLATE NOCASE ",new String[]{_Global.getOrgCode()});
    }
}
