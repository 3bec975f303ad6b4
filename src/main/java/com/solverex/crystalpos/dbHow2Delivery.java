/*
 * Keeps delivery methods (code, name, price, per-unit price and sale and buy flags) in a private
 * SQLite database and offers listing, lookup by row id, save and duplicate-code checks. Upgrades
 * copy the live table into tb_backup1 through cutColumn, drop it and call onCreate. onCreate
 * recreates the table, restores the rows through removeColNotUse and drops the backup. insertData
 * chooses insert or update by whether a row id is given. checkDupCode excludes the given row id,
 * so a record being edited is not counted against itself.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class dbHow2Delivery extends dbKlass {

    Context ctx;
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "csgsys_how2delivery";
    private final String TB_BACKUP1 = "tb_backup1";

    public dbHow2Delivery(Context ctx){
        super(ctx, DATABASE_NAME , null ,  DATABASE_VERSION);
        this.ctx = ctx;

        strTableName = "how2delivery";
        strFK = "s_how2delivery_code";
        strItemList = new String[] {};
        strCommonTableName = "how2delivery";
        strTableType = "db";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //create main table
        String strSQL = _Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName) + getAllColumnHead();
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
        strSQL = _Global.GenCreateDbCommonString(TB_BACKUP1, strTableType, strCommonTableName) + getAllColumnHead();
        db.execSQL(strSQL);

        if (_gb.isTableExists(db, strTableName)) {
            Cursor cs = db.query(strTableName, null, null, null, null, null, null);
            if (cs.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cs, values);
                    ContentValues vals = cutColumn(values);
                    db.insert(TB_BACKUP1, null, vals);
                } while (cs.moveToNext());
            }
            cs.close();
        }

        strSQL = "DROP TABLE IF EXISTS " + strTableName;
        db.execSQL(strSQL);
        onCreate(db);
    }


    private String getAllColumnHead() {
        return "s_how2delivery_code TEXT , " +
                "s_how2delivery_name TEXT , " +
                "s_how2delivery_price TEXT , " +
                "s_how2delivery_price_per_unit TEXT , " +
                "s_how2delivery_for_sale TEXT DEFAULT '1', " +
                "s_how2delivery_for_buy TEXT DEFAULT '1', " +
                _Global.GenCreateDbTailColumn() +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    public void resetTables(){
        SQLiteDatabase db = this.getWritableDatabase(); //open db
        // Deletes every delivery row regardless of org.
        db.delete("how2delivery",null,null);
        db.close();
    }

    public Cursor getAllData(){
        SQLiteDatabase db = this.getReadableDatabase(); //open db
        String orgCode = _Global.getOrgCode();
        String where = "s_orgcode =? COLLATE NOCASE";
        // Limited to the current org and sorted by name; the cursor is returned on its first row.
        Cursor result = db.query("how2delivery",null,where,new String[]{orgCode},null,null,"s_how2delivery_name",null);
        result.moveToFirst();
        db.close();
        return result;
    }

    public Cursor getByID(String rowID){
        SQLiteDatabase db = this.getReadableDatabase(); //open db
        // Looks up by primary key alone, with no org filter, and returns at most one row.
        Cursor result = db.query("how2delivery",null,"_id =? ",new String[]{rowID},null,null,null,"1");
        result.moveToFirst();
        db.close();
        return result;
    }

    /**
     * Saves one delivery method. With rowID null it inserts, also stamps company, team and a new
     * s_gid, and returns the new row id. Otherwise it updates the row with that _id, leaves those
     * three columns as they were, and returns the count of rows changed, which is 0 if that id is
     * gone.
     */
    public long insertData(String rowID, String CodeInModel, ContentValues cv){
        long returnID;
        SQLiteDatabase db = this.getWritableDatabase();
        // These puts change the caller's ContentValues.
        cv.put("s_cuacc",_Global.getUserEmail());
        cv.put("s_orgcode", _Global.getOrgCode());
        cv.put("s_code_inumber" , CodeInModel);

        ContentValues cgcontent = PleaseUploadToCloud(cv);
        // The save time goes onto the values returned by PleaseUploadToCloud, after that call.
        cgcontent.put("s_save_milisec" , System.currentTimeMillis());

        if (rowID == null) {
            cgcontent.put("s_company", _Global.getCompanyCode());
            cgcontent.put("s_teamcode",_Global.getTeamCode());
            cgcontent.put("s_gid",_Global.getGID("db"));
            returnID = db.insert("how2delivery", null, cgcontent);
        } else {
            returnID = db.update("how2delivery" , cgcontent , "_id =? " , new String[]{rowID});
        }
        db.close();
        AfterSaveTransaction();
        return returnID;
    }

    /**
     * True when another row in any org already uses this code, ignoring case. rowID is bound as a
     * query argument, so it must not be null. Example: editing row 5 with its own code "EMS"
     * returns false, while a new record checked with rowID "-1" returns true if row 5 holds "ems".
     */
    public boolean checkDupCode(String rowID, String code){
        SQLiteDatabase db = this.getReadableDatabase(); //open db
        String where = "_id <>? AND s_how2delivery_code =? COLLATE NOCASE";
        Cursor cur = db.query("how2delivery",null,where,new String[]{rowID,code},null,null,null,"1");
        boolean result = (cur.getCount() > 0);
        cur.close();
        db.close();
        return result;
    }

}
