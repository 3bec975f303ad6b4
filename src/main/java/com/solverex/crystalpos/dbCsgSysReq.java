/*
 * Keeps a local SQLite table of request rows, each with a function name and app data plus shared
 * columns, and sends saved rows to a separate account app through a content provider call. ReqData
 * writes a row for a quest number, reads it back, runs the HK_ hooks and passes the stored row to
 * PostUploadSystem, which bundles it with a new case number and a secure key. onUpgrade and
 * onCreate work as a pair around tb_backup1: the upgrade copies every row into it and drops the
 * main table, then onCreate rebuilds the table, copies the rows back and drops the backup.
 */
package com.solverex.crystalpos;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;

public class dbCsgSysReq extends dbKlass {

    private static final String DATABASE_NAME = "csgsysreq";
    Context ctx;
    /**
     * Raising this value makes onUpgrade run on the next open, which rebuilds the table through
     * tb_backup1 with the current column list.
     */
    private static final int DATABASE_VERSION = 3;

    /**
     * This table exists only during an upgrade; onCreate drops it once its rows are copied back.
     */
    private final String TB_BACKUP1 = "tb_backup1";
    public dbCsgSysReq(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        ctx = context;

            strTableName = "csgsys_req";
            strFK = "s_quest_num";
            strItemList = new String[0];
            strCommonTableName = "csgsys_req";
            strTableType = "request";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String query = _Global.GenCreateDbCommonString(strTableName,strTableType,strCommonTableName);
        query += getAllColumnHead();
        db.execSQL(query);

        // On a fresh install no backup exists and the new table stays empty; after onUpgrade the
        // backup holds the old rows, which are copied in with removeColNotUse applied to each.
        boolean be = _gb.isTableExists(db, TB_BACKUP1);
        if (be) {
            // start map data before replace
            Cursor cursor1 = db.query(TB_BACKUP1, null, null, null, null, null, null);
            if (cursor1.moveToFirst()) {
                do {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor1, cv);
                    cv = removeColNotUse(cv);
                    db.insert(strTableName, null, cv);
                }
                while (cursor1.moveToNext());
            }
            cursor1.close();
        }

        // Dropping the backup here ends the upgrade cycle, so the next upgrade starts from an
        // empty backup.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A leftover backup is dropped first so it is rebuilt with the current column list before
        // rows are copied into it.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);

        String query = _Global.GenCreateDbCommonString(TB_BACKUP1, strTableType,strCommonTableName);
        query += getAllColumnHead();
        db.execSQL(query);

        // If the main table is missing, only the empty backup is made and onCreate then builds an
        // empty table from it.
        boolean tbTmpExists = _gb.isTableExists(db, strTableName);

        if (tbTmpExists) {
            // start map data before replace
            Cursor cursor = db.query(strTableName, null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, cv);
                    cv = removeColNotUse(cv);

                    db.insert(TB_BACKUP1, null, cv);
                }
                while (cursor.moveToNext());
            }
            cursor.close();
        }

        String dropTablexTmp = "DROP TABLE IF EXISTS " + strTableName;
        db.execSQL(dropTablexTmp);
        // onCreate has to run after the main table is dropped and the backup is filled, because it
        // recreates the table and restores rows from tb_backup1.
        onCreate(db);
    }

    /**
     * Completes the CREATE statement begun by _Global.GenCreateDbCommonString with the two own
     * columns, the shared tail columns, an autoincrement _id key and the closing parenthesis. The
     * same text builds both the main table and the backup, so their columns match.
     */
    private String getAllColumnHead() {
        String tmp = "";
        tmp += "s_function TEXT , ";
        tmp += "s_appdata TEXT , ";
        tmp += _Global.GenCreateDbTailColumn();
        tmp += "_id INTEGER PRIMARY KEY AUTOINCREMENT ";
        tmp += ")";
        return tmp;
    }

    public void resetTables() {
        SQLiteDatabase sqlDB = this.getWritableDatabase();
        sqlDB.delete(strTableName, null, null);
        sqlDB.close();
    }

    /**
     * Returns the first row for the current org code, matched without case, and this quest number,
     * or an empty ContentValues when none match.
     */
    public ContentValues getDataFromQuest(String questNum) {
        String orgcode = _Global.getOrgCode();
        ContentValues cv = new ContentValues();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(strTableName, null, "s_orgcode =? COLLATE NOCASE AND s_quest_num =?",
                new String[] {orgcode, questNum}, null, null, null, "1");
        if(cursor != null) {
            cursor.moveToFirst();
            if(cursor.getCount()>0) {
                DatabaseUtils.cursorRowToContentValues(cursor, cv);
            }
            cursor.close();
        }

        return cv;
    }

    // save
    public ContentValues ReqData(String questNum, ContentValues cv) {
        SQLiteDatabase db = this.getWritableDatabase();
        String questChk = questNum;
        // Rows are looked up by s_gid, which new rows get set to the quest number itself. With 0
        // matches a row is inserted; with 2 or more every match is deleted and one fresh row is
        // inserted; with exactly 1 nothing is written and null is returned.
        Cursor c = db.query(strTableName, null, "s_gid =?",
                new String[] {questChk}, null, null, null);
        int match = c.getCount();
        c.close();
        // The edit timestamp and PleaseUploadToCloud are applied before the count is checked, so
        // both write paths start from the same values.
        cv.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
        cv = PleaseUploadToCloud(cv);
        if(match>1) {
            db.delete(strTableName, "s_gid =?", new String[] {questChk});
            match = 0;
        }

        if(match==0) {
            cv.put("s_quest_num", questNum);
            cv.put("s_company", _Global.getCompanyCode());
            cv.put("s_teamcode", _Global.getTeamCode());
            cv.put("s_code_inumber", questNum);
            cv.put("s_gid", questChk);
            db.insert(strTableName, null, cv);
            // The row is read back by s_gid so the upload carries columns filled by the database,
            // such as _id, and not only the caller's values.
            Cursor select_cursor = db.query(strTableName, null, "s_gid =?",
                    new String[]{questChk}, null, null, null);
            select_cursor.moveToFirst();
            ContentValues select_cv = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(select_cursor, select_cv);
            select_cursor.close();

            // The hooks run after select_cv has been read, so the upload gets the row as it stood
            // right after the insert.
            HK_GenGID();
            HK_GenJDataAndComplete();
            PostUploadSystem(ctx, select_cv);

            AfterSaveTransaction();

            return select_cv;
        }

        return null;
    }

    public Bundle PostUploadSystem(Context context, ContentValues selectedCv) {
        String secure_key = CsgProviderHelper.getSecureKey();
        // Without a secure key no provider call is made and null is returned.
        if(secure_key.isEmpty()) {
            return null;
        }

        Bundle bl = CsgProviderHelper.toCSGSchemeBundle(selectedCv);
        // Each call takes a new case number, and the same number is used for the error lookup
        // before the retry.
        String requestNum = _Global.getGID("case");
        bl.putString("pv_case_number", requestNum);
        bl.putString("package_name", _Global.getPackageName());

        Uri resolver2 = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "UPLOAD_SYSTEM_MSG");
        Bundle blreturn = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            blreturn = contentResolver.call(resolver2, "UPLOAD_SYSTEM_MSG", secure_key, bl);
            // retry once when the call failed and the provider reports an error
            if ( (blreturn == null) &&
                    (CsgProviderHelper.getCallPvError("UPLOAD_SYSTEM_MSG", context, secure_key, requestNum) != null)
            ) {

                blreturn = contentResolver.call(resolver2, "UPLOAD_SYSTEM_MSG", secure_key, bl);
            }
        } catch (Exception e) {
            // Any exception from the provider call, such as an unknown provider authority, gives
            // null, the same result as a failed call.
            return null;
        }

        return blreturn;
    }
}
