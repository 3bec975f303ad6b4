/*
 * Keeps a local SQLite table of payment and QR code rows, each tied to an org code and quest
 * number, and sends saved rows to a separate account app through a content provider call.
 * InsertData and InsertCancelQR update or insert one row and return the database result without
 * sending it. InsertPayment and InsertPaymentCrystal always replace the row, run the HK_ hooks,
 * read the row back and pass it to PostUploadSystem, turning failures into iResult codes.
 * PostUploadSystem reads the secure key from cookies and, on success, marks the row by id.
 * onUpgrade fills tb_backup1 and onCreate restores from it.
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

public class dbCsgsysPayment extends dbKlass {
    private static final String DATABASE_NAME = "csgsys_payment";
    private final String TB_BACKUP1 = "tb_backup1";
    Context ctx;
    /**
     * Raising this value makes onUpgrade run on the next open. The backup table has the same name
     * as the one in the request database, but each lives in its own database file, so the two
     * never collide.
     */
    private static final int DATABASE_VERSION = 4;

    public dbCsgsysPayment(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        ctx = context;

		strTableName = "csgsys_payment";
        strFK = "s_quest_num";
        strItemList = new String[0];
        strCommonTableName = "csgsys_payment";
        strTableType =  "request";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String query = _Global.GenCreateDbCommonString(strTableName,strTableType,strCommonTableName);
        query += getAllColumnHead();
        db.execSQL(query);

        // A backup only exists after onUpgrade; its rows come back through removeColNotUse and the
        // backup is then dropped.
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

        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Unlike the request table, the main table is queried here without an existence check, and
        // each row goes through cutColumn before it enters the backup.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);

        String query = _Global.GenCreateDbCommonString(TB_BACKUP1, strTableType,strCommonTableName);
        query += getAllColumnHead();
        db.execSQL(query);

// start map data before replace
        Cursor cursor = db.query(strTableName, null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                ContentValues cv = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, cv);
                cv = cutColumn(cv);

                db.insert(TB_BACKUP1, null, cv);
            }
            while (cursor.moveToNext());
        }
        cursor.close();

        String dropTablexTmp = "DROP TABLE IF EXISTS " + strTableName;
        db.execSQL(dropTablexTmp);
        // onCreate recreates the dropped table and restores the backed-up rows, so it must come
        // last.
        onCreate(db);
    }

    /**
     * Same shape as the request table's head, with s_total_price and s_teminal_id added. The main
     * and backup tables are both built from this text, so a column added here reaches both.
     */
    private String getAllColumnHead() {
        String tmp = "";
        tmp += "s_function TEXT , ";
        tmp += "s_appdata TEXT , ";
        tmp += "s_total_price TEXT , ";
        tmp += "s_teminal_id TEXT , ";

        tmp += _Global.GenCreateDbTailColumn();
        tmp += "_id INTEGER PRIMARY KEY AUTOINCREMENT ";
        tmp += ")";
        return tmp;
    }

    /**
     * Empties the table but keeps its schema, then closes the database handle.
     */
    public void resetTables() {
        SQLiteDatabase sqlDB = this.getWritableDatabase();
        sqlDB.delete(strTableName, null, null);
        sqlDB.close();
    }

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

    /**
     * Returns 0 without touching the database when the user email or org code is empty. Otherwise
     * a match count of 1 updates that row and returns the number of rows changed. A count of 0
     * inserts and returns the new row id. A count of 2 or more deletes every match and then
     * inserts, so a count of 3 ends with one new row.
     */
    public long InsertData(String questNum, ContentValues cv) {
        long lastModify = 0;
        String cuac = _Global.getUserEmail();
        String orgCode = _Global.getOrgCode();
        if (!cuac.isEmpty() && !orgCode.isEmpty()) {

            SQLiteDatabase db = this.getWritableDatabase();
            String strWSQL = "s_orgcode =? COLLATE NOCASE AND s_quest_num =?";
            String[] strWArg = new String[]{orgCode, questNum};

            Cursor c = db.query(strTableName, null, strWSQL,
                    strWArg, null, null, null);
            int cc = c.getCount();
            c.close();
            cv.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
            cv = PleaseUploadToCloud(cv);
            if(cc>1) {
                db.delete(strTableName, strWSQL, strWArg);
                cc = 0;
            }

            if(cc>0) { // got some data
                // On update only the user and org columns are refreshed; s_gid, company, team and
                // s_function keep their stored values.
                cv.put("s_cuacc", cuac);
                cv.put("s_orgcode", orgCode);
                lastModify = db.update(strTableName, cv, strWSQL, strWArg);
            } else { // insert
                cv.put("s_quest_num", questNum);

                // genTableGID is handed cv with s_quest_num already set.
                String gid = genTableGID(cv);
                cv.put("s_function", "qrcode_request");
                cv.put("s_cuacc", cuac);
                cv.put("s_orgcode", orgCode);
                cv.put("s_company", _Global.getCompanyCode());
                cv.put("s_teamcode", _Global.getTeamCode());
                cv.put("s_code_inumber", questNum);
                cv.put("s_gid", gid);
                lastModify = db.insert(strTableName, null, cv);
            }

            // This runs after both update and insert; nothing is uploaded here.
            AfterSaveTransaction();
        }
        return lastModify;
    }

    /**
     * Any existing rows for this org and quest number are deleted, so a successful insert leaves
     * one fresh row. iResult -1 is returned when the user or org is empty or the insert fails,
     * since insert returns -1 on failure. iResult -5 is returned when the post gives null;
     * otherwise the provider's own bundle is returned.
     */
    public Bundle InsertPayment(String questNum, ContentValues cv) {
        Bundle bl = new Bundle();
        bl.putInt("iResult",-1);
        bl.putString("sResult","Can not insert");

        String cuac = _Global.getUserEmail();
        String orgCode = _Global.getOrgCode();
        if (!cuac.isEmpty() && !orgCode.isEmpty()) {

            SQLiteDatabase db = this.getWritableDatabase();
            String strWSQL = "s_orgcode =? COLLATE NOCASE AND s_quest_num =?";
            String[] strWArg = new String[]{orgCode, questNum};

            Cursor c = db.query(strTableName, null, strWSQL,
                    strWArg, null, null, null);
            int cc = c.getCount();
            c.close();

            cv.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            cv = PleaseUploadToCloud(cv);
            if (cc > 0) { // got some data, replace it
                db.delete(strTableName, strWSQL, strWArg);
            }

            cv.put("s_quest_num", questNum);

            String gid = genTableGID(cv);
            cv.put("s_function", "qrcode_request");
            cv.put("s_cuacc", cuac);
            cv.put("s_orgcode", orgCode);
            cv.put("s_company", _Global.getCompanyCode());
            cv.put("s_teamcode", _Global.getTeamCode());
            cv.put("s_code_inumber", questNum);
            cv.put("s_gid", gid);
            long lastModify = db.insert(strTableName, null, cv);
            // Ok data save
            if (lastModify > 0) {
                // The message changes to Can not post, but PostUploadSystem's result then replaces
                // this bundle.
                bl.putInt("iResult", -1);
                bl.putString("sResult", "Can not post");

                HK_GenGID();
                HK_GenJDataAndComplete();

                // The row is read back after the hooks, so the posted values are the ones stored
                // in the table.
                SQLiteDatabase db1 = this.getReadableDatabase();
                Cursor select_c1 = db1.query(strTableName, null, strWSQL,
                        strWArg, null, null, null);
                select_c1.moveToFirst();
                ContentValues select_cv = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(select_c1, select_cv);
                select_c1.close();
                // The insert's row id is narrowed to int and used to mark the row once the post
                // succeeds.
                bl = PostUploadSystem(ctx, select_cv, (int)lastModify);

                AfterSaveTransaction();

                if(bl == null) {
                    bl = new Bundle();
                    bl.putInt("iResult",-5);
                    bl.putString("sResult","Can not post result [{}]");
                }
            } else {
                bl.putInt("iResult", -1);
            }
        }
        return bl;
    }

    /**
     * Follows the same count rules as InsertData, but s_function becomes QRCODE_CANCEL on both
     * update and insert, so an existing payment row is turned into a cancel row in place. Returns
     * 0 for an empty user or org, otherwise the number of rows updated or the new row id.
     */
    public long InsertCancelQR(String questNum, ContentValues cv) {
        String cuac = _Global.getUserEmail();
        String orgCode = _Global.getOrgCode();
        if (!cuac.isEmpty() && !orgCode.isEmpty()) {

            SQLiteDatabase db = this.getWritableDatabase();
            String strWSQL = "s_orgcode =? COLLATE NOCASE AND s_quest_num =?";
            String[] strWArg = new String[]{orgCode, questNum};

            Cursor c = db.query(strTableName, null, strWSQL,
                    strWArg, null, null, null);
            int cc = c.getCount();
            c.close();
            long lastModify = 0;
            cv.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
            cv = PleaseUploadToCloud(cv);
            if(cc>1) {
                db.delete(strTableName, strWSQL, strWArg);
                cc = 0;
            }

            if(cc>0) { // got some data
                cv.put("s_cuacc", cuac);
                cv.put("s_orgcode", orgCode);
                cv.put("s_function", "QRCODE_CANCEL");
                lastModify = db.update(strTableName, cv, strWSQL, strWArg);
            } else { // insert
                cv.put("s_quest_num", questNum);

                String gid = genTableGID(cv);
                cv.put("s_function", "QRCODE_CANCEL");
                cv.put("s_cuacc", cuac);
                cv.put("s_orgcode", orgCode);
                cv.put("s_company", _Global.getCompanyCode());
                cv.put("s_teamcode", _Global.getTeamCode());
                cv.put("s_code_inumber", questNum);
                cv.put("s_gid", gid);
                lastModify = db.insert(strTableName, null, cv);
            }

            AfterSaveTransaction();
            return lastModify;
        }
        return 0;
    }

    /**
     * True only when the first matching row has send_status equal to 50, ignoring case. No row or
     * any other status gives false. The database handle is closed before returning.
     */
    public boolean getDataConfirm(String questNum) {
        SQLiteDatabase db = this.getReadableDatabase();
        boolean confirmed = false;
        Cursor cursor = db.query(strTableName, null, "s_orgcode =? COLLATE NOCASE AND s_quest_num =?"
                ,new String[] { _Global.getOrgCode(), questNum }, null, null, null, "1");
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                String status =  cursor.getString(cursor.getColumnIndex("send_status"));
                if(status.equalsIgnoreCase("50")) confirmed = true;
            }
            cursor.close();
        }
        db.close();
        return confirmed;
    }

    /**
     * Unlike the request table's version, the key comes from the cookie store and an empty key is
     * still sent. The provider method is REQ_DATA_FROM_CLOUD, while the error lookup before the
     * single retry uses UPLOAD_DATA.
     */
    public Bundle PostUploadSystem(Context context, ContentValues selectedCv, int id) {
        dbCookies dbCookie = new dbCookies(context);
        String secure_key = dbCookie.getString("secure_key", "");
        dbCookie.close();

        Bundle bl = CsgProviderHelper.toCSGSchemeBundle(selectedCv);
        // A new case number is taken for every post and is also used for the error lookup.
        String requestNum = _Global.getGID("case");
        bl.putString("pv_case_number", requestNum);
        bl.putString("package_name", _Global.getPackageName());

        Uri resolver2 = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_DATA_FROM_CLOUD");
        Bundle blreturn = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            blreturn = contentResolver.call(resolver2, "REQ_DATA_FROM_CLOUD", secure_key, bl);
            if (blreturn == null) {
                // retry once when the provider reports an error
                if (CsgProviderHelper.getCallPvError("UPLOAD_DATA", context, secure_key, requestNum) != null) {
                    blreturn = contentResolver.call(resolver2, "REQ_DATA_FROM_CLOUD", secure_key, bl);
                }
            }
            if (blreturn != null) { // ok got a result here update
                // On success the saved row is marked with status "40", on the retry too.
                MyServiceMarkStatus2(true, id, "40", blreturn.getString("need_confirm_sending"), null);
                // The global flag is set only when a bundle came back.
                _Global.boolSendCompleted = true;
            }
        } catch (Exception e) {
            // On an exception the error is reported through AppHelper with the signup screen's
            // context, and null is returned, which both insert methods turn into iResult -5.
            AppHelper.errWaitCsgaccount(SignupSlideActivity.ctx, SignupSlideActivity.thisapp, e.getMessage());
            return null;
        }

        return blreturn;
    }

    /**
     * Same flow as InsertPayment except that s_function is qrcode_service_payment. For example, a
     * second call with the same quest number deletes the first row, inserts a fresh one and posts
     * it again.
     */
    public Bundle InsertPaymentCrystal(String questNum, ContentValues cv) {
        Bundle bl = new Bundle();
        bl.putInt("iResult",-1);
        bl.putString("sResult","Can not insert");

        String cuac = _Global.getUserEmail();
        String orgCode = _Global.getOrgCode();
        if (!cuac.isEmpty() && !orgCode.isEmpty()) {

            SQLiteDatabase db = this.getWritableDatabase();
            String strWSQL = "s_orgcode =? COLLATE NOCASE AND s_quest_num =?";
            String[] strWArg = new String[]{orgCode, questNum};

            Cursor c = db.query(strTableName, null, strWSQL,
                    strWArg, null, null, null);
            int cc = c.getCount();
            c.close();

            cv.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            cv = PleaseUploadToCloud(cv);
            if (cc > 0) { // got some data, replace it
                db.delete(strTableName, strWSQL, strWArg);
            }

            cv.put("s_quest_num", questNum);

            String gid = genTableGID(cv);
            cv.put("s_function", "qrcode_service_payment");
            cv.put("s_cuacc", cuac);
            cv.put("s_orgcode", orgCode);
            cv.put("s_company", _Global.getCompanyCode());
            cv.put("s_teamcode", _Global.getTeamCode());
            cv.put("s_code_inumber", questNum);
            cv.put("s_gid", gid);
            long lastModify = db.insert(strTableName, null, cv);
            // Ok data save
            if (lastModify > 0) {
                bl.putInt("iResult", -1);
                bl.putString("sResult", "Can not post");

                HK_GenGID();
                HK_GenJDataAndComplete();

                SQLiteDatabase db1 = this.getReadableDatabase();
                Cursor select_c1 = db1.query(strTableName, null, strWSQL,
                        strWArg, null, null, null);
                select_c1.moveToFirst();
                ContentValues select_cv = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(select_c1, select_cv);
                select_c1.close();
                bl = PostUploadSystem(ctx, select_cv, (int)lastModify);

                AfterSaveTransaction();

                if(bl == null) {
                    bl = new Bundle();
                    bl.putInt("iResult",-5);
                    bl.putString("sResult","Can not post result [{}]");
                }
            } else {
                bl.putInt("iResult", -1);
            }
        }
        return bl;
    }
}
