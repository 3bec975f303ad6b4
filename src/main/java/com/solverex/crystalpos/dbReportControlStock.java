/*
 * Stores stock-control report data in its own SQLite database across three tables. The header
 * table is report_head, detail rows live in s_report_data and summary rows in s_report_bottom, and
 * detail and summary rows are tied to a header through s_report_code. onUpgrade copies each live
 * table into a backup table, drops the live tables and calls onCreate. onCreate builds the tables,
 * refills them from any backups present, then drops the backups, so rows carry across a schema
 * change. Insert methods keep one row per key by updating, inserting, or deleting duplicates and
 * inserting, and most queries filter on the current org code without regard to case.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class dbReportControlStock extends dbKlass{
    private static final String DATABASE_NAME = "dbControlStock";
    /**
     * onUpgrade takes the data through the backup tables whenever this number moves past the
     * stored one.
     */
    private static final int DATABASE_VERSION = 14; // ใช้กำหนดเวอร์ชั่น ไว้ตรงนี้
    Context ctx;
    /**
     * Backup tables used only between onUpgrade and the following onCreate: 1 mirrors report_head,
     * 2 mirrors s_report_data and 5 mirrors s_report_bottom.
     */
    private final String TB_BACKUP1 = "tb_backup1";
    private final String TB_BACKUP2 = "tb_backup2";
    private final String TB_BACKUP5 = "tb_backup5";
    public dbReportControlStock(Context ctx) {
        super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
        this.ctx = ctx;
        // strFK is the column deleteItemByHeaderKey matches on, and strTableName is the header
        // table that onCreate and onUpgrade create, back up and drop.
        strTableName        = "report_head";
        strFK               = "s_report_code";
        strItemList         = new String[]{"s_report_data","s_report_bottom"};
        strCommonTableName  = "report_control_stock";
        strTableType        = "report";
    }

    /**
     * Runs on a fresh database and again at the end of onUpgrade; on a fresh database no backup
     * table exists, so only the CREATE statements take effect.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The shared prefix opens the CREATE TABLE statement and getAllColumn closes it with its
        // final parenthesis, so the two must be joined in this order.
        db.execSQL( _Global.GenCreateDbCommonString(strTableName,strTableType,strCommonTableName)  +
                    getAllColumn()
        );
        if(_gb.isTableExists(db,TB_BACKUP1)){ // ถ้ามี Table TB_BACKUP1 ให้ทำการ select ข้อมูลใส่ ContentValue add ค่าลง strTableName(ชื่อtable ที่ตั้งใหม่)
            // A query with all-null arguments reads every column of every backup row, so each row
            // is copied whole.
            Cursor cur = db.query(TB_BACKUP1,null,null, null,null, null, null);
            if (cur.moveToFirst()) {
                do {
                    // prepare value to insert
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cur, cv);
                    // Header rows pass through removeColNotUse before insert, while s_report_data
                    // rows below are inserted exactly as read.
                    cv = removeColNotUse(cv);
                    // insert reports failure by returning -1 instead of throwing, so a row that
                    // breaks a constraint is skipped and the loop goes on.
                    db.insert(strTableName, null,cv);
                } while(cur.moveToNext());
            } // end if moveToFirst
            cur.close();
        } // end if check TB_BACKUP1

        // getAllColumnItem ends with the closing parenthesis, which is why only the opening one is
        // written here.
        db.execSQL("CREATE TABLE s_report_data("+getAllColumnItem());
        if(_gb.isTableExists(db,TB_BACKUP2)){ // ถ้ามี Table TB_BACKUP2 ให้ทำการ select ข้อมูลใส่ ContentValue add ค่าลง s_report_data(ชื่อtable ที่ตั้งใหม่)
            Cursor cur = db.query(TB_BACKUP2,null,null, null,null, null, null);
            if (cur.moveToFirst()) {
                do {
                    // prepare value to insert
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cur, cv);
                    // s_gid is UNIQUE in this table, so a backup row repeating a non-null s_gid
                    // already copied is rejected; NULL s_gid values never clash under SQLite's
                    // UNIQUE rule.
                    db.insert("s_report_data", null,cv);
                } while(cur.moveToNext());
            } // end if moveToFirst
            cur.close();
        } // end if check TB_BACKUP2

        db.execSQL("CREATE TABLE s_report_bottom("+getAllColumnItemBottom());
        if(_gb.isTableExists(db,TB_BACKUP5)){ // ถ้ามี Table TB_BACKUP5 ให้ทำการ select ข้อมูลใส่ ContentValue add ค่าลง s_report_bottom(ชื่อtable ที่ตั้งใหม่)
            Cursor cur = db.query(TB_BACKUP5,null,null, null,null, null, null);
            if (cur.moveToFirst()) {
                do {
                    // prepare value to insert
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cur, cv);
                    cv = removeColNotUse(cv);
                    db.insert("s_report_bottom", null,cv);
                } while(cur.moveToNext());
            } // end if moveToFirst
            cur.close();
        } // end if check TB_BACKUP5

        // Backups are dropped only after all three restores have run, so every copy loop reads a
        // backup that still exists.
        db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP1);
        db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP2);
        db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP5);
    }

    /**
     * Each live table is copied into its backup before any live table is dropped, then onCreate
     * rebuilds the schema and copies the backups back. Dropping a live table before its copy loop
     * would lose its rows. Old backups are dropped and recreated first so they hold only this
     * upgrade's rows. oldVersion and newVersion are not read, so every upgrade takes the same
     * path.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop Backup Table 1
        db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP1);
        // Create Backup 1 Table
        db.execSQL( _Global.GenCreateDbCommonString(TB_BACKUP1,strTableType,strCommonTableName) + getAllColumn());
        // Header rows go through cutColumn on the way out and through removeColNotUse on the way
        // back in during onCreate.
        if(_gb.isTableExists(db,strTableName)){ // ถ้ามี Table strTableName ให้ทำการ select ข้อมูลใส่ ContentValue add ค่าลง TB_BACKUP1
            Cursor cur = db.query(strTableName,null,null, null,null, null, null);
            if (cur.moveToFirst()) {
                do {
                    // prepare value to insert
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cur, cv);
                    cv = cutColumn(cv);
                    db.insert(TB_BACKUP1, null,cv);
                } while(cur.moveToNext());
            } // end if moveToFirst
            cur.close();
        } // end if check strTableName

        db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP2);
        // The backup gets the new item layout, and rows are copied with all their columns, so a
        // row only fits where each of its columns exists in that layout; a row that does not fit
        // makes insert return -1 and is left out.
        db.execSQL("CREATE TABLE "+TB_BACKUP2+"("+getAllColumnItem());
        if(_gb.isTableExists(db,"s_report_data")){ // ถ้ามี Table s_report_data ให้ทำการ select ข้อมูลใส่ ContentValue add ค่าลง TB_BACKUP2
            Cursor cur = db.query("s_report_data",null,null, null,null, null, null);
            if (cur.moveToFirst()) {
                do {
                    // prepare value to insert
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cur, cv);
                    db.insert(TB_BACKUP2, null,cv);
                } while(cur.moveToNext());
            } // end if moveToFirst
            cur.close();
        } // end if check s_report_data

        db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP5);
        db.execSQL("CREATE TABLE "+TB_BACKUP5+"("+getAllColumnItemBottom());
        if(_gb.isTableExists(db,"s_report_bottom")){ // ถ้ามี Table s_report_bottom ให้ทำการ select ข้อมูลใส่ ContentValue add ค่าลง TB_BACKUP5
            Cursor cur = db.query("s_report_bottom",null,null, null,null, null, null);
            if (cur.moveToFirst()) {
                do {
                    // prepare value to insert
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cur, cv);
                    db.insert(TB_BACKUP5, null,cv);
                } while(cur.moveToNext());
            } // end if moveToFirst
            cur.close();
        } // end if check s_report_bottom

        // Drop Main Table
        db.execSQL("DROP TABLE IF EXISTS "+strTableName);
        db.execSQL("DROP TABLE IF EXISTS s_report_data");
        db.execSQL("DROP TABLE IF EXISTS s_report_bottom");
        // onCreate now recreates the three tables and restores them from the backups filled above.
        onCreate(db);
    }

    /**
     * All header values are TEXT, so times and dates compare and sort as strings. The shared tail
     * columns sit between these and _id, and the closing parenthesis finishes the CREATE TABLE the
     * caller opened.
     */
    private String getAllColumn(){
        return  "s_report_code TEXT , "+
                "s_report_name TEXT , "+
                "s_report_at_time TEXT , "+
                "s_report_time_request TEXT , "+
                "s_report_source TEXT , "+
                "s_gperson_code TEXT , "+
                "s_gperson_name TEXT , "+
                "s_report_begdate TEXT , "+
                "s_report_enddate TEXT , "+

                "s_report_cus_code TEXT , "+
                "s_report_cus_name TEXT , "+
                ""+ _Global.GenCreateDbTailColumn()+
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    /**
     * s_gid is UNIQUE, so a second insert with the same non-null s_gid fails. s_code is the
     * per-item key that InsertItemDefault matches together with s_report_code and s_orgcode.
     */
    private String getAllColumnItem(){
        return  "s_report_code TEXT , "+
                "s_gperson_branch TEXT , "+
                "s_gperson_branch_name TEXT , "+
                "s_code TEXT , "+
                "s_ja_prod TEXT , "+
                "s_total_qty TEXT , "+
                "s_total_price TEXT , "+
                "s_total_amt TEXT , "+
                "s_partner_pdmap_code TEXT , "+
                "s_orgcode TEXT , "+
                "s_cuacc TEXT , "+
                "s_company TEXT , "+
                "s_docdate TEXT , "+
                "s_gid TEXT UNIQUE," +

                "s_report_source TEXT , "+
                ""+ _Global.GenCreateDbTailColumn()+
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    /**
     * Balances and prices are stored as TEXT, so ordering on them is by string, for example "100"
     * before "20".
     */
    private String getAllColumnItemBottom(){
        return  "s_report_code TEXT , "+

                "s_gprod_code TEXT , "+
                "s_begin_balance TEXT , "+
                "s_delivery_balance TEXT , "+
                "s_transfer_in TEXT , "+
                "s_transfer_out TEXT , "+
                "s_balance TEXT , "+
                "s_gprod_price TEXT , "+

                "s_partner_pdmap_code TEXT , "+
                "s_price TEXT , "+
                "s_partner_pdmap_name TEXT , "+
                "s_orgcode TEXT , "+
                "s_cuacc TEXT , "+
                "s_company TEXT , "+
                "s_docdate TEXT , "+

                "s_gid TEXT UNIQUE," +
                "s_report_source TEXT , "+
                ""+ _Global.GenCreateDbTailColumn()+
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    /**
     * Returns one page of the current org's headers, newest s_report_at_time first. The limit
     * string is "offset , count": start=20 and row=10 gives "20 , 10", which skips 20 rows and
     * returns the next 10. The cursor is moved to its first row before it is returned.
     */
    public Cursor getAllLog(int row, int start) {
        SQLiteDatabase db = getReadableDatabase();
        String selections   = "s_orgcode =? COLLATE NOCASE ";
        String[] selectArgs = new String[]{_Global.getOrgCode()};
        String strLimit = Integer.valueOf(start).toString().trim() + " , " +  Integer.valueOf(row).toString().trim();
        Cursor cur = db.query("report_head", null, selections, selectArgs, null, null, "s_report_at_time DESC",strLimit);
        cur.moveToFirst();
        db.close();
        return cur;
    }

    /**
     * Matches code against the header's _id column and returns at most one row; the caller closes
     * the cursor.
     */
    public Cursor getReportHeadByCode(String code){
        SQLiteDatabase db   = getWritableDatabase();
        String whereStr     = "_id = ?";
        String limit        = "1";
        String [] args      = {code};
        return db.query("report_head", null, whereStr, args, null, null, null, limit);
    }

    /**
     * Returns the current org's newest header by s_report_at_time, at most one row; an empty
     * cursor means the org has none.
     */
    public Cursor getReportHeadByCode(){
        SQLiteDatabase db   = getWritableDatabase();
        String whereStr     = "s_orgcode =? COLLATE NOCASE ";
        String limit        = "1";
        String [] args      = {_Global.getOrgCode()};
        String sort         = "s_report_at_time DESC";
        return db.query("report_head", null, whereStr, args, null, null, sort, limit);
    }

    /**
     * COLLATE NOCASE binds only to the s_orgcode comparison, so s_report_code must match case
     * exactly while the org code need not. With no sort given, row order is whatever SQLite
     * returns.
     */
    public Cursor getReportItemByCode(String code){
        SQLiteDatabase db   = getWritableDatabase();
        String whereStr     = "s_report_code = ? AND s_orgcode =? COLLATE NOCASE ";
        String [] args      = {code,_Global.getOrgCode()};
        String sort         = null;
        String limit        = null;
        return db.query("s_report_data", null, whereStr, args, null, null, sort, limit);
    }

    /**
     * sort is passed straight in as the ORDER BY clause, for example "s_code ASC"; null leaves the
     * order unspecified.
     */
    public Cursor getReportItemByCode(String code, String sort){
        SQLiteDatabase db   = getWritableDatabase();
        String whereStr     = "s_report_code = ? AND s_orgcode =? COLLATE NOCASE ";
        String [] args      = {code,_Global.getOrgCode()};
        String limit        = null;
        return db.query("s_report_data", null, whereStr, args, null, null, sort, limit);
    }

    /**
     * Summary rows are matched on report code alone, with no org filter. The sort is textual
     * because the column is TEXT, so "10" comes before "9".
     */
    public Cursor getReportBottomByCode(String code){
        SQLiteDatabase db   = getWritableDatabase();
        String whereStr     = "s_report_code = ? ";
        String [] args      = {code};
        String sort         = "s_partner_pdmap_code ASC";
        String limit        = null;
        return db.query("s_report_bottom", null, whereStr, args, null, null, sort, limit);
    }

    /**
     * Keeps exactly one header per report code and org. One match is updated in place by its _id,
     * and no match gets a fresh insert with a new s_gid. More than one match are all deleted and
     * replaced by one insert; for example, three rows sharing code R1 are removed, count becomes 0
     * and one new row is written. The update path keeps the existing s_gid because values never
     * carries that key.
     */
    void InsertHeadDefault(     String code         ,String name,
                                String atTime       ,String timeRequest,
                                String source       ,String personcode,
                                String personName   ,String begDate,
                                String endDate         ) {
        SQLiteDatabase db = getWritableDatabase();

        String selection = "s_report_code =? AND s_orgcode =? COLLATE NOCASE ";
        String[] selectionArgs = new String[]{code, _Global.getOrgCode()};
        Cursor cursor = db.query("report_head", null, selection, selectionArgs, null, null, null);
        int count = cursor.getCount();

        ContentValues values = new ContentValues();
        values.put("s_code_inumber",code);
        values.put("s_report_code",code);
        values.put("s_report_name",name);
        values.put("s_report_at_time",atTime);
        values.put("s_report_time_request",timeRequest);
        values.put("s_report_source",source);
        values.put("s_gperson_code",personcode);
        values.put("s_gperson_name",personName);
        values.put("s_report_begdate",begDate);
        values.put("s_report_enddate",endDate);

        values.put("s_orgcode",_Global.getOrgCode());
        values.put("s_cuacc",_Global.getUserEmail());
        values.put("s_company",_Global.getCompanyCode());
        values.put("s_jdata_version", "1.0.0");
        values.put("s_save_timestamp_upd_edit",_Global.CurrentDbDate(0,0,0));

        cursor.moveToFirst();
        if (count > 1) {
            db.delete("report_head", selection, selectionArgs);
            // Resetting count sends this case into the insert branch below.
            count = 0;
        }
        if (count == 1) {
            cursor.moveToFirst();
            // The _id of the matched row targets that row alone, so no other row sharing the code
            // is touched.
            db.update("report_head", values, "_id=?", new String[]{Integer.toString(cursor.getInt(cursor.getColumnIndex("_id")))});
        } else if (count == 0){
            // genTableGID is given values only after every other column is filled, and only new
            // rows get an s_gid.
            String gid = genTableGID(values);
            values.put("s_gid", gid);
            db.insert("report_head", null, values);
        }
        cursor.close();
    }


    /**
     * Upserts one detail row keyed by report code, current org and s_code, with the same rule as
     * InsertHeadDefault: one match is updated, none is inserted, and several are deleted and
     * replaced. No s_gid is written here, so the UNIQUE s_gid constraint never blocks these
     * inserts.
     */
    void InsertItemDefault(     String code       ,String partner_branch,
                                String branch_name,String docdate,
                                String sv_code    ,String qty,
                                String price     ,String orgCode,
                                String cuacc         ) {
        SQLiteDatabase db = getWritableDatabase();
        String selection = "s_report_code =? AND s_orgcode =? COLLATE NOCASE AND s_code =? ";
        String[] selectionArgs = new String[]{code, _Global.getOrgCode(), sv_code};
        Cursor cursor = db.query("s_report_data", null, selection, selectionArgs, null, null, null);
        int count = cursor.getCount();

        ContentValues values = new ContentValues();
        values.put("s_report_code",code);
        values.put("s_gperson_branch",partner_branch);
        values.put("s_gperson_branch_name",branch_name);
        values.put("s_docdate",docdate);
        values.put("s_code",sv_code);
        values.put("s_total_qty",qty);
        values.put("s_total_price",price);
        values.put("s_orgcode",orgCode);
        values.put("s_cuacc",cuacc);
        values.put("s_orgcode",_Global.getOrgCode());
        values.put("s_cuacc",_Global.getUserEmail());
        // Records the wall-clock time of each write in milliseconds, on both update and insert.
        values.put("s_save_milisec", System.currentTimeMillis());

        cursor.moveToFirst();
        if (count > 1) {
            db.delete("s_report_data", selection, selectionArgs);
            count = 0;
        }
        if (count == 1) {
            cursor.moveToFirst();
            db.update("s_report_data", values, "_id=?", new String[]{Integer.toString(cursor.getInt(cursor.getColumnIndex("_id")))});
        } else if (count == 0) {
            db.insert("s_report_data", null, values);
        }
        cursor.close();
    }

    /**
     * Deletes one header by _id; its detail and summary rows, linked by s_report_code, remain
     * until deleteItemByHeaderKey is called for them.
     */
    public void deleteByRowID(String rowID) {
        SQLiteDatabase db = getWritableDatabase();
        String selections   = "_id=?";
        String[] selectArgs = new String[]{rowID};
        db.delete("report_head", selections, selectArgs);
        db.close();
    }

    /**
     * Deletes from the given table every row whose s_report_code equals rowID, so the value passed
     * must be a report code and not an _id.
     */
    @Override
    public void deleteItemByHeaderKey(String rowID,String table,String table_name) {
        SQLiteDatabase db = getWritableDatabase();
        String selections   = strFK+" =?";
        String[] selectArgs = new String[]{rowID};
        db.delete(table, selections, selectArgs);
        db.close();
    }

    /**
     * Empties all three tables but keeps their schema.
     */
    public void resetAllTables(){
        SQLiteDatabase db = getWritableDatabase();
        db.delete("report_head", null, null);
        db.delete("s_report_data", null, null);
        db.delete("s_report_bottom", null, null);
        db.close();
    }

}
