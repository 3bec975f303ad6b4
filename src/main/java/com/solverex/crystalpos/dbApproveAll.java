/*
 * Keeps approval documents in a local SQLite database. The head table holds document headers, the
 * item table holds their lines linked by s_approve_head_doc_gid and s_approve_head_doc_no, and two
 * temp tables share the same column lists. On a version change, onUpgrade copies the head and item
 * rows into tb_backup1 and tb_backup2 and drops all four tables. It then calls onCreate, which
 * rebuilds them, copies the backed-up rows back and drops the backups. The read methods filter by
 * the current org code, and getPosHead also by user email, while the update methods change head
 * rows by s_gid or item rows by _id.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class dbApproveAll extends dbKlass {
    private static final String DATABASE_NAME = "csg_approve_all";
    private static final int DATABASE_VERSION = 2;
    private final String TB_BACKUP1 = "tb_backup1";
    private final String TB_BACKUP2 = "tb_backup2";

    Context ctx;

    /**
     * Sets the table names read by onCreate, onUpgrade and the query methods below; strTableName
     * and strCommonTableName both name the head table.
     */
    public dbApproveAll(Context c) {
        super(c, DATABASE_NAME, null, DATABASE_VERSION);
        ctx = c;

        strTableName = "std_approve_head";
        strFK = "s_approve_head_doc_gid";
        strItemList = new String[]{"std_approve_item"};
        strCommonTableName = "std_approve_head";
        strTableType = "request";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //create ปกติ
        String sql = _Global.GenCreateDbCommonString(strTableName,strTableType, strCommonTableName);
        // The column fragment ends with the _id key and the closing parenthesis, so it must follow
        // the statement start from GenCreateDbCommonString.
        sql += getAllColumnHead();
        db.execSQL(sql);

        //ถ้ามี tb_backup1 ให้ insert ข้อมูลเก่าจากก่อน alter tb
        if(_gb.isTableExists(db,TB_BACKUP1)) {
            String sql1 = "tb_backup1";
            Cursor cursor1 = db.query(sql1, null, null, null, null, null, null);
            if (cursor1.moveToFirst()) {
                do {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor1, cv);
                    // Head rows pass through removeColNotUse before insert, while item rows below
                    // go through cutColumn instead.
                    cv = removeColNotUse(cv);
                    db.insert(strTableName, null, cv);
                } while (cursor1.moveToNext());
            }
            cursor1.close();
        }

        //ของ item
        String tb_item_sql = "CREATE TABLE std_approve_item(" + getAllColumnItem();
        // The item statement opens its own parenthesis because getAllColumnItem supplies only the
        // columns and the closing one.
        db.execSQL(tb_item_sql);
        if (_gb.isTableExists(db, TB_BACKUP2)) {
            String sql2 = TB_BACKUP2;
            Cursor cursor2 = db.query(sql2, null, null, null, null, null, null);
            if (cursor2.moveToFirst()) {
                do {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor2, cv);
                    cv = cutColumn(cv);
                    //insert ตัดส่วนที่เกินมาออกแล้ว ด้วยคำสั่ง cutColumn
                    db.insert("std_approve_item", null, cv);
                } while (cursor2.moveToNext());
            }
            cursor2.close();
        }

        // The temp tables get the same columns as head and item, but onUpgrade drops them without
        // a backup, so their rows do not survive a version change.
        String tb_head_temp = _Global.GenCreateDbCommonString("std_approve_head_temp",strTableType, strCommonTableName)
                + getAllColumnHead();
        db.execSQL(tb_head_temp);

        String tb_item_temp = "CREATE TABLE std_approve_item_temp(" + getAllColumnItem();
        db.execSQL(tb_item_temp);

        // The backups are dropped only after both restores have read them; dropping earlier would
        // lose the copied rows.
        db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP1);
        db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP2);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //scope สูตรสำเร็จ
        db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP1);
        // tb_backup1 is built with the current head column list, and any leftover copy is dropped
        // first so this CREATE does not hit an existing table.
        db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1,strTableType, strCommonTableName)+ getAllColumnHead());

        //copy ข้อมูลของ strTableName เก่ามาเก็บไว้ใน TB_BACKUP1
        if (_gb.isTableExists(db,strTableName)) {
            String sql2 = strTableName;
            Cursor cursor2 = db.query(sql2, null, null, null, null, null, null);
            if (cursor2.moveToFirst()) {
                do {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor2, cv);
                    cv = cutColumn(cv);
                    db.insert(TB_BACKUP1, null, cv);
                } while (cursor2.moveToNext());
            }
            cursor2.close();
        }

        //copy ข้อมูลของ strItemList เก่ามาเก็บไว้ใน TB_BACKUP2
        db.execSQL("CREATE TABLE " + TB_BACKUP2 + "(" + getAllColumnItem());
        if (_gb.isTableExists(db, "std_approve_item")) {
            String sql2 = "std_approve_item";
            Cursor cursor2 = db.query(sql2, null, null, null, null, null, null);
            if (cursor2.moveToFirst()) {
                do {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor2, cv);
                    cv = cutColumn(cv);
                    db.insert(TB_BACKUP2, null, cv);
                } while (cursor2.moveToNext());
            }
            cursor2.close();
        }

        // These drops must come after both copies; onCreate then recreates the tables and refills
        // them from the backups.
        db.execSQL("DROP TABLE IF EXISTS std_approve_head");
        db.execSQL("DROP TABLE IF EXISTS std_approve_item");

        // Temp tables are dropped with no copy, so any pending temp rows are discarded here.
        db.execSQL("DROP TABLE IF EXISTS std_approve_head_temp");
        db.execSQL("DROP TABLE IF EXISTS std_approve_item_temp");

        onCreate(db);
    }

    private String getAllColumnHead() {
        //scope สูตรสำเร็จ
        String sql = "";
        // Every column, amounts and rates included, is declared TEXT.
        sql += "s_approve_head_doc_no TEXT , ";
        sql += "s_approve_head_doc_gid TEXT , ";
        sql += "s_approve_head_remark TEXT , ";
        sql += "s_approve_head_approve_status TEXT , ";
        sql += "s_approve_head_approve_time_stamp TEXT , ";
        sql += "s_approve_head_currency TEXT , ";
        sql += "s_approve_head_disc_amt TEXT , ";
        sql += "s_approve_head_gperson_branch TEXT , ";
        sql += "s_approve_head_gperson_branch_name TEXT , ";
        sql += "s_approve_head_gperson_code TEXT , ";
        sql += "s_approve_head_gperson_name TEXT , ";
        sql += "s_approve_head_gperson_taxid TEXT , ";
        sql += "s_approve_head_ref_doc_gid TEXT , ";
        sql += "s_approve_head_ref_doc_no TEXT , ";
        sql += "s_approve_head_total_earned_amt TEXT , ";
        sql += "s_approve_head_total_paid_amt TEXT , ";
        sql += "s_approve_head_vat_amt TEXT , ";
        sql += "s_approve_head_vat_included TEXT , ";
        sql += "s_approve_head_vat_rate TEXT , ";
        sql += "s_approve_head_vat_type TEXT , ";

        sql += "s_approve_head_layout_mode TEXT , ";

        // Each column line ends with ", ", so the shared tail columns follow directly and _id
        // closes the statement with ")".
        sql += _Global.GenCreateDbTailColumn();
        sql += "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
        return sql;
    }

    private String getAllColumnItem(){
        //scope สูตรสำเร็จ
        String sql = "";
        sql += "s_approve_item_barcode TEXT , ";
        sql += "s_approve_item_code TEXT , ";
        sql += "s_approve_item_name TEXT , ";
        sql += "s_approve_item_amt TEXT , ";
        sql += "s_approve_item_qty TEXT , ";
        sql += "s_approve_item_currency TEXT , ";
        sql += "s_approve_item_price TEXT , ";

        // The head doc number and gid stored on each item are the link back to its header row;
        // strFK names the gid column.
        sql += "s_gprod_type TEXT , ";
        sql += "s_approve_head_doc_no TEXT , ";
        sql += "s_approve_head_doc_gid TEXT , ";
        sql += "s_approve_item_edit_price TEXT , ";
        sql += "s_approve_item_edit_qty TEXT , ";
        sql += "s_approve_item_approve_price TEXT , ";
        sql += "s_approve_item_approve_qty TEXT , ";

        sql += _Global.GenCreateDbTailColumn();
        sql += "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
        return sql;
    }

    //**********************************************************************
    // ่@@@@@ FUNCTION @@@@@@  *********************************************
    //**********************************************************************
    public void resetTables() {
        SQLiteDatabase db = getWritableDatabase();
        // Deletes every head row for all orgs and users; the item and temp tables are left
        // unchanged.
        db.delete(strTableName, null, null);
        db.close();
    }

    public Cursor getAllItem(){
        SQLiteDatabase db = getReadableDatabase();
        // Despite the method name, this reads the head table, newest edit timestamp first; the
        // caller owns the returned cursor.
        String orderby  = "s_save_timestamp_upd_edit" + " DESC";
        String strWhere;
        String[] valWhere;

        // NOCASE makes the org code match regardless of letter case.
        strWhere ="s_orgcode =? COLLATE NOCASE ";
        valWhere =new String[]{_Global.getOrgCode()};

        Cursor c = db.query(
                strTableName,  // The table to query
                null,           // The columns to return
                strWhere,                // The columns for the WHERE clause
                valWhere,            // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                orderby               // The sort order
        );
        return c;
    }

    public Cursor getPosHead(int rowLoad,int offsetRow,String strSearch) {
        //สูตรสำเร็จ
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // The flag is set before opening the database and cleared after closing it, so concurrent
        // callers take turns.
        boolDbBusy = true;
        SQLiteDatabase db = getReadableDatabase();
        String orderBy = "s_docdate DESC";

        String strWhere;
        String[] valWhere;

        //แยก user
        strWhere = "s_orgcode =? COLLATE NOCASE  AND s_cuacc =? COLLATE NOCASE ";
        valWhere = new String[]{_Global.getOrgCode(),_Global.getUserEmail()};

        // SQLite reads "offset , count" here; with rowLoad 20 and offsetRow 40 the text is "40 ,
        // 20", skipping 40 rows and returning the next 20.
        String strLimi = Integer.valueOf(offsetRow).toString().trim() + " , " + Integer.valueOf(rowLoad).toString().trim();
        Cursor c = db.query(
                strTableName,  // The table to query
                null,           // The columns to return
                strWhere,                // The columns for the WHERE clause
                valWhere,            // The values for the WHERE clause
                null,             // don't group the rows
                null,            // don't filter by row groups
                orderBy,         // The sort order
                strLimi /////limit
        );
        // moveToFirst makes the cursor run its query while the database is still open; on an empty
        // result it returns false, which is ignored.
        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;
    }

    public Cursor getPOSItemsTemp() {
        SQLiteDatabase db = getReadableDatabase();
        String strWhere;
        String[] valWhere;
        // Unlike the head queries, this org match is case-sensitive.
        strWhere = "s_orgcode =? ";
        valWhere = new String[]{_Global.getOrgCode()};

        // Ordering by _id returns temp items in insertion order.
        Cursor c = db.query(
                "std_approve_item_temp",  // The table to query
                null,           // The columns to return
                strWhere,                // The columns for the WHERE clause
                valWhere,            // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                "_id"               // The sort order
        );
        c.moveToFirst();
        db.close();
        return c;
    }

    public Cursor getPOSHeadTemp() {
        SQLiteDatabase db = getReadableDatabase();
        String strWhere;
        String[] valWhere;
        strWhere = "s_orgcode =? ";
        valWhere = new String[]{_Global.getOrgCode()};

        Cursor c = db.query(
                "std_approve_head_temp",  // The table to query
                null,           // The columns to return
                strWhere,                // The columns for the WHERE clause
                valWhere,            // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                "_id"               // The sort order
        );
        c.moveToFirst();
        db.close();
        return c;
    }

    int updateItemByID(String _id,ContentValues values) {
        //update item
        SQLiteDatabase db = getWritableDatabase();
        String whereClause = "_id" + " =?";
        String[] whereArgs = {_id};
        // The timestamp is put into the caller's ContentValues object, so the caller sees
        // s_save_milisec afterwards.
        values.put("s_save_milisec",System.currentTimeMillis());
        // Returns the number of item rows changed, 0 when no row has that _id.
        return db.update("std_approve_item", values, whereClause, whereArgs);
    }

    long UpdatePosHeadByGid(String s_gid, ContentValues initialValues) {
        SQLiteDatabase db = getWritableDatabase();
        String where = "s_gid" + " = ? ";
        String[] whereArgs = new String[]{s_gid};
        // The values written are the ones returned by PleaseUploadToCloud, not the caller's
        // original set.
        initialValues = PleaseUploadToCloud(initialValues);
        long id = db.update(strTableName, initialValues, where, whereArgs);
        db.close();
        // AfterSaveTransaction runs after the database is closed, once the update is done.
        AfterSaveTransaction();
        // Despite its name, id holds the count of head rows updated for that s_gid.
        return id;
    }
}
