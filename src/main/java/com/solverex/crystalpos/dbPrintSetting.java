/*
 * Stores printer settings in an SQLite database with three tables: printer_setting keyed by
 * printer_no, printer_activity with the same columns plus rows per s_activity_name, and
 * printer_alert_activity holding alert, print and function flags per activity. onUpgrade copies
 * each table into tb_backup1, tb_backup2 and tb_backup3, drops the originals and calls onCreate.
 * onCreate recreates the tables, copies the saved rows back and drops the backups. The insert
 * methods look up rows by key, then either update the matches or fill in the s_* account columns
 * and insert.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class dbPrintSetting extends dbKlass{
    Context ctx;
    private static final String DATABASE_NAME = "crytal_printer";
    private static final int DATABASE_VERSION = 10;
    private final String TB_BACKUP1 ="tb_backup1";
    private final String TB_BACKUP2 ="tb_backup2";
    private final String TB_BACKUP3 ="tb_backup3";
    public dbPrintSetting(Context context){
        super(context,  DATABASE_NAME, null , DATABASE_VERSION);
        this.ctx = context;
        strTableName ="printer_setting";
        strFK = "s_gid";
        strItemList = new String[] {};
        strCommonTableName= "printer_setting";
        strTableType="db";
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // printer_setting is created first because the restore loop just below inserts into it.
        db.execSQL(_Global.GenCreateDbCommonString(strTableName,strTableType,strCommonTableName) + getAllColumnHead());
        // Restore rows saved by onUpgrade
        if(_gb.isTableExists(db,TB_BACKUP1)) {
            Cursor c = db.query(TB_BACKUP1, null, null, null, null, null, null);
            if (c.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c, values);
                    values = removeColNotUse(values);
                    // Every restored setting row gets printer_width "500", overwriting whatever
                    // width the backup held.
                    values.put("printer_width", "500");
                    db.insert(strTableName, null, values);
                } while (c.moveToNext());
            }
            c.close();
        }
        // printer_activity reuses getAllColumnHead, so it has the same columns as printer_setting;
        // onUpgrade builds tb_backup2 from the same list.
        db.execSQL(_Global.GenCreateDbCommonString("printer_activity",strTableType,strCommonTableName) + getAllColumnHead());
        if(_gb.isTableExists(db,TB_BACKUP2)) {
            Cursor c = db.query(TB_BACKUP2, null, null, null, null, null, null);
            if (c.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c, values);
                    values.put("printer_width", "500");
                    db.insert("printer_activity", null, removeColNotUse(values));
                } while (c.moveToNext());
            }
            c.close();
        }
        db.execSQL(_Global.GenCreateDbCommonString("printer_alert_activity",strTableType,strCommonTableName) + getAllColumnHeadAlert());
        if(_gb.isTableExists(db,TB_BACKUP3)) {
            Cursor c = db.query(TB_BACKUP3, null, null, null, null, null, null);
            if (c.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c, values);
                    // Alert rows are copied without a width override, since the alert column list
                    // has no printer_width.
                    db.insert("printer_alert_activity", null, removeColNotUse(values));
                } while (c.moveToNext());
            }
            c.close();
        }
        // The backups are dropped only after all three restore loops have read them.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP3);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop the backup table if it exists
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        // Back up the printer table
        db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1,strTableType,strCommonTableName) + getAllColumnHead());
        // Unlike the two later tables, printer_setting is queried without an existence check, so
        // it must exist when onUpgrade runs.
        Cursor c = db.query(strTableName, null, null, null, null, null, null);
        if (c.moveToFirst()) {
            do {
                ContentValues values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(c, values);
                db.insert(TB_BACKUP1, null, values);
            } while (c.moveToNext());
        }
        c.close();
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
        // tb_backup2 is created even when printer_activity is absent; onCreate then finds it
        // empty, restores nothing and drops it.
        db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP2,strTableType,strCommonTableName) + getAllColumnHead());
        if(_gb.isTableExists(db,"printer_activity")) {
            c = db.query("printer_activity", null, null, null, null, null, null);
            if (c.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c, values);
                    db.insert(TB_BACKUP2, null, values);
                } while (c.moveToNext());
            }
            c.close();
        }
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP3);
        db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP3,strTableType,strCommonTableName) + getAllColumnHeadAlert());
        if(_gb.isTableExists(db,"printer_alert_activity")) {
            c = db.query("printer_alert_activity", null, null, null, null, null, null);
            if (c.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c, values);
                    db.insert(TB_BACKUP3, null, values);
                } while (c.moveToNext());
            }
            c.close();
        }
        // The originals are dropped only after all three copies are done, so onCreate starts from
        // fresh tables and full backups.
        db.execSQL("DROP TABLE IF EXISTS " + strTableName);
        db.execSQL("DROP TABLE IF EXISTS printer_activity");
        db.execSQL("DROP TABLE IF EXISTS printer_alert_activity");
        // Then create table
        onCreate(db);
    }

    private String getAllColumnHead() {
        return "printer_no TEXT , "
                + "printer_allis TEXT , "
                + "printer_name TEXT , "
                + "printer_value TEXT , "
                + "printer_type TEXT , "
                + "printer_choose TEXT DEFAULT '1', "
                + "printer_width TEXT , "
                + "printer_function TEXT , "
                + _Global.GenCreateDbTailColumn()
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }
    private String getAllColumnHeadAlert() {
        return "printer_alert TEXT DEFAULT '1', "
                + "printer_print TEXT DEFAULT '1', "
                + "printer_function TEXT DEFAULT 'print_slip', "
                + _Global.GenCreateDbTailColumn()
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }
    public void resetTables() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Only rows are deleted; the tables and their columns remain. The handle is closed at the
        // end.
        db.delete("printer_setting",null,null);
        db.delete("printer_alert_activity",null,null);
        db.delete("printer_activity",null,null);
        db.close();
    }
    public void resetPrinterActivity(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("printer_activity",null,null);
        db.close();
    }
    public void resetTablesAlert() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("printer_alert_activity",null,null);
        db.close();
    }
    /**
     * Upserts one printer by printer_no. It returns the number of updated rows when a match
     * exists; otherwise it returns the new row id from insert, which is -1 if the insert fails. In
     * the insert branch the caller's ContentValues is modified.
     */
    public  int insertData(String no, ContentValues values){
        SQLiteDatabase db = this.getWritableDatabase();
        String[] where={no};
        int row=0;
        Cursor c = db.query("printer_setting", null, "printer_no" +" =? ", where, null
                ,null,null);
        if(c!=null){
            if(c.getCount()>0){
                c.moveToFirst();
                // Every row with this printer_no is updated; moveToFirst does not narrow the
                // update to one row.
                row=db.update("printer_setting", values, "printer_no" +" =? ", where);
            }
            else{
                // printer_no is taken from the argument, so the caller's values need not hold it.
                values.put("printer_no",no);
                values.put("s_cuacc",_Global.getUserEmail());
                values.put("s_orgcode",_Global.getOrgCode());
                values.put("s_company",_Global.getCompanyCode());
                values.put("s_jdata_version","1.0.0");
                values.put("s_teamcode",_Global.getTeamCode());
                // s_gid is generated after the other columns are put, so genTableGID receives them
                // in values; moving this line earlier changes what it is given.
                values.put("s_gid",genTableGID(values));
                values.put("s_save_timestamp_upd_edit",_Global.CurrentDbDate(0,0,0));
                row=(int)db.insert("printer_setting", null, values);
            }
            c.close();
        }
        return row;
    }
    public Cursor getAll(){
        SQLiteDatabase db = this.getWritableDatabase();
        // Casting sorts printer numbers numerically: "1", "2", "10" come out in that order, while
        // a text sort would give "1", "10", "2".
        Cursor cPrinter = db.query("printer_setting",null,null,null,null,null,"CAST(" + "printer_no" +" AS INTEGER" +")");
        return cPrinter;
    }

    public Cursor getItemHasVal(String activityName){
        SQLiteDatabase db = this.getWritableDatabase();
        String Where = "s_activity_name =? ";
        // The cursor is returned unmoved and open; the caller positions and closes it.
        Cursor cPrinter = db.query("printer_activity",null,Where,new String[] {activityName},null,null,"CAST(" + "printer_no" +" AS INTEGER" +")");
        return cPrinter;
    }

    /**
     * Upserts one row keyed by the pair of printer_no and s_activity_name. It returns the update
     * count or the new row id, as insertData does.
     */
    public int insertActivity(String activityName,String no, ContentValues values){
        SQLiteDatabase db = this.getWritableDatabase();
        String[] where={no, activityName};
        int row=0;
        Cursor c = db.query("printer_activity", null, "printer_no" +" =? AND s_activity_name = ?", where, null
                ,null,null);
        if(c!=null){
            row=c.getCount();
            // Duplicates are removed and the row is inserted again
            if(row>1){
                // All matching rows are deleted, not all but one. Setting row to 0 then sends
                // control to the insert branch, so three copies become one fresh row.
                db.delete("printer_activity", "printer_no" +" =? AND s_activity_name = ?", where);
                row=0;
            }
            if(row>0){
                c.moveToFirst();
                row=db.update("printer_activity", values, "printer_no" +" =? AND s_activity_name = ?", where);
            }
            else{
                // This branch adds neither printer_no nor s_activity_name, so values must already
                // hold both; otherwise the new row will not match this lookup next time.
                values.put("s_cuacc",_Global.getUserEmail());
                values.put("s_orgcode",_Global.getOrgCode());
                values.put("s_company",_Global.getCompanyCode());
                values.put("s_jdata_version","1.0.0");
                values.put("s_teamcode",_Global.getTeamCode());
                values.put("s_gid",genTableGID(values));
                values.put("s_save_timestamp_upd_edit",_Global.CurrentDbDate(0,0,0));
                row=(int)db.insert("printer_activity", null, values);
            }
            c.close();
        }
        return row;
    }
    /**
     * Keyed by s_activity_name alone, it builds its own values. printer_function is not written,
     * so a newly inserted row gets the column default 'print_slip' and an update keeps the stored
     * function.
     */
    public int insertAlert(String activityName, String alert, String print
    ){
        SQLiteDatabase db = this.getWritableDatabase();
        String[] where={activityName};
        int row=0;
        Cursor c = db.query("printer_alert_activity", null, "s_activity_name = ?", where, null
                ,null,null);
        if(c!=null){
            row=c.getCount();
            ContentValues values = new ContentValues();
            values.put("s_activity_name", activityName);
            values.put("printer_print", print);
            values.put("printer_alert", alert);
            if(row>1){
                // The delete count is discarded; row is reset to 0 so that the single replacement
                // row is inserted.
                row=db.delete("printer_alert_activity", "s_activity_name = ?", where);
                row=0;
            }
            if(row>0){
                c.moveToFirst();
                row=db.update("printer_alert_activity", values, "s_activity_name = ?", where);
            }
            else{
                values.put("s_cuacc",_Global.getUserEmail());
                values.put("s_orgcode",_Global.getOrgCode());
                values.put("s_company",_Global.getCompanyCode());
                values.put("s_jdata_version","1.0.0");
                values.put("s_teamcode",_Global.getTeamCode());
                values.put("s_gid",genTableGID(values));
                values.put("s_save_timestamp_upd_edit",_Global.CurrentDbDate(0,0,0));
                row=(int)db.insert("printer_alert_activity", null, values);
            }
            c.close();
        }
        return row;
    }

    public Cursor getAlertFromActivity(String activityName) {
        SQLiteDatabase db = this.getWritableDatabase();
        // No limit is set, so duplicate alert rows for one activity would all appear. The cursor
        // is returned unmoved and open.
        Cursor c = db.query("printer_alert_activity",null, "s_activity_name =? ", new String[] {activityName},null,null,null);
        return c;
    }

    /**
     * Unlike insertActivity, duplicates (rows of the same printer and activity) are deleted here,
     * keeping the first, and no insert follows. Every remaining row of the printer, one per
     * activity, is then updated. With no match it returns 0 and nothing is written.
     */
    public int updateActivity(String no, ContentValues c) {
        SQLiteDatabase db = this.getWritableDatabase();
        String[] where={no};
        int row=0;
        Cursor cInt = db.query("printer_activity", null, "printer_no" +" =? ", where, null
                ,null,null);
        if(cInt!=null){
            // row holds the count before the duplicates are removed and is used only to choose the
            // branches. The value returned is the update count.
            row=cInt.getCount();
            if(row>1){
                // The subquery keeps the lowest _id for each activity name of this printer. For
                // printer "2" with _id 5 (sale), 7 (sale) and 9 (refund), only row 7 is deleted.
                db.delete("printer_activity", "printer_no" +" =? AND _id NOT IN (SELECT MIN(_id) FROM printer_activity WHERE printer_no =? GROUP BY s_activity_name)", new String[]{no, no});
            }
            if(row>0){
                cInt.moveToFirst();
                // Continuing that example, rows 5 and 9 are updated and 2 is returned.
                row=db.update("printer_activity", c, "printer_no" +" =? ", where);
            }
            cInt.close();
        }
        return row;
    }
    /**
     * Same flow as the three-argument insertAlert, but it also writes printer_function, so an
     * update overwrites the stored function as well.
     */
    public int insertAlert(String activityName, String alert, String print, String function){
        SQLiteDatabase db = this.getWritableDatabase();
        String[] where={activityName};
        int row=0;
        Cursor c = db.query("printer_alert_activity", null, "s_activity_name = ?", where, null
                ,null,null);
        if(c!=null){
            row=c.getCount();
            ContentValues values = new ContentValues();
            values.put("s_activity_name", activityName);
            values.put("printer_print", print);
            values.put("printer_alert", alert);
            values.put("printer_function", function);
            if(row>1){
                row=db.delete("printer_alert_activity", "s_activity_name = ?", where);
                row=0;
            }
            if(row>0){
                c.moveToFirst();
                row=db.update("printer_alert_activity", values, "s_activity_name = ?", where);
            }
            else{
                values.put("s_cuacc",_Global.getUserEmail());
                values.put("s_orgcode",_Global.getOrgCode());
                values.put("s_company",_Global.getCompanyCode());
                values.put("s_jdata_version","1.0.0");
                values.put("s_teamcode",_Global.getTeamCode());
                values.put("s_gid",genTableGID(values));
                values.put("s_save_timestamp_upd_edit",_Global.CurrentDbDate(0,0,0));
                row=(int)db.insert("printer_alert_activity", null, values);
            }
            c.close();
        }
        return row;
    }
}
