/*
 * Keeps a local SQLite table, org_register, of target organizations registered under the current
 * org code. Upgrades back up the rows into a backup table, drop and recreate the table, then copy
 * the rows back. Reads, deletes and upserts are all scoped to the org code from _Global. Writes
 * are skipped when the user email or the org code is empty. InsertOrgRegister inserts a row with a
 * new gid the first time a target code is seen and updates the existing rows after that.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/**
 * Database helper for the org_register table, with upsert and delete helpers keyed on
 * target_org_code.
 */
public class dbOrgRegister extends dbKlass {

    private static final String DATABASE_NAME = "crytalOrgRegister";
    /**
     * Raising this number runs onUpgrade, which rebuilds org_register through TB_BACKUP1.
     */
    private static final int DATABASE_VERSION = 5;

    /**
     * Same table name as in dbOrgProfile, but it lives in this helper's own database file, so the
     * two do not collide.
     */
    private final String TB_BACKUP1 = "tb_backup1";

    Context ctx;

    /**
     * strItemList is empty because this database has no item table, only the head table.
     */
    public dbOrgRegister (Context context){
        super(context,DATABASE_NAME,null,DATABASE_VERSION);
        ctx = context;
        strTableName = "org_register";
        strFK = "target_org_code";
        strItemList = new String[]{};
        strCommonTableName = "org_register";
        strTableType = "db";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(_Global.GenCreateDbCommonString(strTableName,strTableType,strCommonTableName) + getAllColumnHead());

        // Restores rows saved by onUpgrade after removeColNotUse. On a fresh install there is no
        // backup table and this is skipped.
        if (_gb.isTableExists(db, TB_BACKUP1)) {
            Cursor cursor = db.query(TB_BACKUP1, null, null, null, null, null, null );
            // looping through all rows and adding to table
            if (cursor.moveToFirst()) {
                do {
                    ContentValues contentValues = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, contentValues);
                    contentValues = removeColNotUse(contentValues);
                    db.insert(strTableName, null, contentValues);
                } while (cursor.moveToNext());
            }
            // closing cursor
            cursor.close();
        }

        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every upgrade runs the same cycle whatever the versions. The backup table uses the same
        // column set as the live table.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1, strTableType, strCommonTableName) + getAllColumnHead());

        Cursor cursor = db.query(strTableName, null, null, null, null, null, null );
        // looping through all rows and adding to backup table
        if (cursor.moveToFirst()) {
            do {
                ContentValues contentValues = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, contentValues);
                contentValues = cutColumn(contentValues);
                db.insert(TB_BACKUP1, null, contentValues);
            } while (cursor.moveToNext());
        }
        // closing cursor
        cursor.close();

        // The live table must be dropped before onCreate recreates it.
        db.execSQL("DROP TABLE IF EXISTS " + strTableName);

        onCreate(db);
    }

    /**
     * Columns written below, such as s_orgcode, s_cuacc and s_gid, are not listed here. They rely
     * on the _Global prefix and tail parts.
     */
    private String getAllColumnHead(){
        return "target_org_code TEXT "
                + ", " + "target_name TEXT "
                + ", " + "s_signup_key TEXT "

                + ", " + "s_company_name TEXT " //shop name
                + ", " + "s_company_contact TEXT " //his/her name
                + ", " + "s_company_tel TEXT " //tell no.
                + ", " + "s_company_fax TEXT "
                + ", " + _Global.GenCreateDbTailColumn() + "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    /**
     * Returns an open, unpositioned cursor that the caller must close.
     */
    public Cursor getItemByOrg(){
        SQLiteDatabase db = getReadableDatabase();
        String whereClause = "s_orgcode =? COLLATE NOCASE ";
        String[] whereArgs = new String[]{_Global.getOrgCode()};
        Cursor cursor = db.query("org_register",null,whereClause,whereArgs,null,null,null);
        return cursor;
    }

    public Cursor getItemByTarget(String targetCode){
        SQLiteDatabase db = getReadableDatabase();
        // Only s_orgcode ignores case, so the target code must match exactly.
        String whereClause = "s_orgcode =? COLLATE NOCASE And target_org_code = ?";
        String[] whereArgs = new String[]{_Global.getOrgCode(), targetCode};
        Cursor cursor = db.query("org_register",null,whereClause,whereArgs,null,null,null);
        return cursor;
    }

    /**
     * True when at least one row links the target to the current org. The cursor is closed on both
     * paths.
     */
    public boolean checkHasItem(String targetCode){
        SQLiteDatabase db = getReadableDatabase();
        String whereClause = "target_org_code = ? AND s_orgcode =? COLLATE NOCASE ";
        String[] whereArgs = new String[]{ targetCode,_Global.getOrgCode()};
        Cursor cursor = db.query("org_register",null,whereClause,whereArgs,null,null,null);
        if (cursor != null){
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }

    /**
     * Deletes rows of the current org that have no target code and returns how many were removed.
     * It returns 0 when the user email or org code is empty.
     */
    public int deleteFromNull(){
        String strCuacc = _Global.getUserEmail();
        String strOrgCode = _Global.getOrgCode();

        String whereClause = "target_org_code IS NULL AND s_orgcode =? COLLATE NOCASE ";
        String[] whereArgs = new String[]{strOrgCode};
        if (!strCuacc.isEmpty() && !strOrgCode.isEmpty()){
            SQLiteDatabase db = getWritableDatabase();
            int iResult = db.delete("org_register",whereClause,whereArgs);
            return iResult;
        } else return 0;
    }

    /**
     * Returns the number of rows removed for that target, or 0 without a user or org.
     */
    public int deleteFrom(String targetCode){
        String strCuacc = _Global.getUserEmail();
        String strOrgCode = _Global.getOrgCode();

        String whereClause = "target_org_code = ? AND s_orgcode =? COLLATE NOCASE ";
        String[] whereArgs = new String[]{targetCode, strOrgCode};
        if (!strCuacc.isEmpty() && !strOrgCode.isEmpty()){
            SQLiteDatabase db = getWritableDatabase();
            int iResult = db.delete("org_register",whereClause,whereArgs);
            return iResult;
        } else return 0;
    }

    /**
     * Upserts on target code plus org. With no match it inserts and returns the new row id, or -1
     * on failure. With matches it updates every one of them and returns the count, so one existing
     * row returns 1. s_gid is generated only on insert, after the other fields are set, so an
     * update keeps the stored gid.
     */
    public long InsertOrgRegister(String targetOrgCode, String targetName){
        String strCuacc = _Global.getUserEmail();
        String strOrgCode = _Global.getOrgCode();

        String whereClause = "target_org_code = ? AND s_orgcode =? COLLATE NOCASE ";
        String[] whereArgs = new String[]{ targetOrgCode,strOrgCode};
        if (!strCuacc.isEmpty() && !strOrgCode.isEmpty()){
            SQLiteDatabase db = getWritableDatabase();
            Cursor cursor = db.query("org_register",null,whereClause,whereArgs,null,null,null);
            int iCount = cursor.getCount();

            ContentValues cv = new ContentValues();
            cv.put("s_cuacc", strCuacc);
            cv.put("s_orgcode", strOrgCode);
            cv.put("s_company", _Global.getCompanyCode());
            cv.put("s_teamcode", _Global.getTeamCode());

            cv.put("target_name", targetName);
            // The target code is stored in s_ref_number, s_code_inumber and target_org_code alike.
            cv.put("s_ref_number", targetOrgCode);
            cv.put("s_code_inumber", targetOrgCode);
            cv.put("target_org_code", targetOrgCode);
            cv.put("s_save_timestamp_upd_edit",_Global.CurrentDbDate(0, 0, 0));
            long lResult;
            if (iCount == 0){
                cv.put("s_gid", genTableGID(cv));
                lResult = db.insert("org_register", null, cv);
            } else {
                lResult = db.update("org_register",cv,whereClause,whereArgs);
            }
            db.close();
            cursor.close();

            return lResult;
        } else return 0;
    }

    /**
     * Same upsert flow as the two-argument overload, and it also writes the company name, contact,
     * phone and fax.
     */
    public long InsertOrgRegister(String targetOrgCode, String targetName,
                                  String strCompanyName, String strCompanyContact, String strCompanyTel, String strCompanyFax){
        String strCuacc = _Global.getUserEmail();
        String strOrgCode = _Global.getOrgCode();

        String whereClause = "target_org_code = ? AND s_orgcode =? COLLATE NOCASE ";
        String[] whereArgs = new String[]{ targetOrgCode,strOrgCode};
        if (!strCuacc.isEmpty() && !strOrgCode.isEmpty()){
            SQLiteDatabase db = getWritableDatabase();
            Cursor cursor = db.query("org_register",null,whereClause,whereArgs,null,null,null);
            int iCount = cursor.getCount();

            ContentValues cv = new ContentValues();

            cv.put("s_company_name", strCompanyName);
            cv.put("s_company_contact", strCompanyContact);
            cv.put("s_company_tel", strCompanyTel);
            cv.put("s_company_fax", strCompanyFax);

            cv.put("s_cuacc", strCuacc);
            cv.put("s_orgcode", strOrgCode);
            cv.put("s_company", _Global.getCompanyCode());
            cv.put("s_teamcode", _Global.getTeamCode());

            cv.put("target_name", targetName);
            cv.put("s_ref_number", targetOrgCode);
            cv.put("s_code_inumber", targetOrgCode);
            cv.put("target_org_code", targetOrgCode);
            cv.put("s_save_timestamp_upd_edit",_Global.CurrentDbDate(0, 0, 0));
            long lResult;
            if (iCount == 0){
                cv.put("s_gid", genTableGID(cv));
                lResult = db.insert("org_register", null, cv);
            } else {
                lResult = db.update("org_register",cv,whereClause,whereArgs);
            }
            db.close();
            cursor.close();

            return lResult;
        } else return 0;
    }
}
