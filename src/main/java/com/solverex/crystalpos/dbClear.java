/*
 * Records delete requests in a local clear_data table and forwards each one to the account content
 * provider. ReqData replaces any row with the same gid, stamps and inserts the request, runs the
 * base-class hooks and reads the stored row back. It then hands the row to PostUploadSystem, which
 * calls the provider and marks the row when it answers. getAllItem lists the org's requests.
 * Schema changes go through tb_backup1: onUpgrade copies rows out, drops clear_data and calls
 * onCreate, which rebuilds it and copies them back.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;

/**
 * History of the delete requests of DeleteDataActivity ("delete_xsact"): each request is kept in
 * clear_data and sent to the account provider the way dbRequest sends its rows.
 */
public class dbClear extends dbKlass {

    private static final String DATABASE_NAME = "csgsysclear";
    private static final int DATABASE_VERSION = 1;
    private final String TB_BACKUP1 = "tb_backup1";

    Context ctx;

    public dbClear(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        ctx = context;
        strTableName = "clear_data";
        // ReqData writes the request gid into this column, so the key and the gid hold the same
        // value.
        strFK = "s_quest_num";
        strItemList = new String[]{};
        strCommonTableName = "request";
        strTableType = "request";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(_Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName) + getAllColumnHead());
        if (_gb.isTableExists(db, TB_BACKUP1)) {
            Cursor c = db.query(TB_BACKUP1, null, null, null, null, null, null);
            if (c.moveToFirst()) {
                do {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c, cv);
                    db.insert(strTableName, null, removeColNotUse(cv));
                } while (c.moveToNext());
            }
            c.close();
        }
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1, strTableType, strCommonTableName) + getAllColumnHead());
        if (_gb.isTableExists(db, strTableName)) {
            Cursor c = db.query(strTableName, null, null, null, null, null, null);
            if (c.moveToFirst()) {
                do {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c, cv);
                    db.insert(TB_BACKUP1, null, cutColumn(cv));
                } while (c.moveToNext());
            }
            c.close();
        }
        db.execSQL("DROP TABLE IF EXISTS " + strTableName);
        onCreate(db);
    }

    private String getAllColumnHead() {
        return "s_function TEXT , "
                + "s_delete_all_app TEXT , "
                + "s_delete_time_stamp TEXT , "
                + "s_delete_time_millisec TEXT , "
                + _Global.GenCreateDbTailColumn()
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    /**
     * Saves the request under sGID (also its quest number and code) and posts it. The bundle
     * carries iResult -1 when the row could not be saved, -5 when the provider did not answer,
     * otherwise the provider's reply.
     */
    public Bundle ReqData(String sGID, ContentValues contentValues) {
        Bundle bundle = new Bundle();
        // This stays the answer when the insert fails; only a successful insert replaces this
        // bundle.
        bundle.putInt("iResult", -1);
        bundle.putString("sResult", "Can not insert");

        SQLiteDatabase db = this.getWritableDatabase();
        // Removing the earlier row with this gid lets a repeated request replace it instead of
        // leaving two rows.
        db.delete(strTableName, "s_gid =?", new String[]{sGID});

        contentValues.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
        // The fields below are put on the values PleaseUploadToCloud returns, so they reach the
        // insert after its changes.
        ContentValues cvCloud = PleaseUploadToCloud(contentValues);
        cvCloud.put("s_quest_num", sGID);
        cvCloud.put("s_company", _Global.getCompanyCode());
        cvCloud.put("s_teamcode", _Global.getTeamCode());
        cvCloud.put("s_code_inumber", sGID);
        cvCloud.put("s_gid", sGID);

        long lID = db.insert(strTableName, null, cvCloud);
        if (lID > 0) {
            // These run after the insert and before the row is read back, so what is sent is the
            // row as stored after them.
            HK_GenGID();
            HK_GenJDataAndComplete();

            // Reading the row back by gid sends its stored columns, including the generated _id
            // and anything the calls above wrote, rather than cvCloud.
            Cursor c = getReadableDatabase().query(strTableName, null, "s_gid =?", new String[]{sGID}, null, null, null);
            c.moveToFirst();
            ContentValues cvSend = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(c, cvSend);
            c.close();

            // The new row id goes along so that PostUploadSystem can mark this row once the
            // provider answers.
            bundle = PostUploadSystem(cvSend, (int) lID);
            AfterSaveTransaction();
            if (bundle == null) {
                bundle = new Bundle();
                bundle.putInt("iResult", -5);
                bundle.putString("sResult", "Can not post result [{}]");
            }
        }
        return bundle;
    }

    /**
     * Sends the row to REQ_DATA_FROM_CLOUD of the account provider; a reply marks it "40".
     */
    private Bundle PostUploadSystem(ContentValues cvSend, int id) {
        String sSecureKey = CsgProviderHelper.getSecureKey();
        Bundle bundlePut = CsgProviderHelper.toCSGSchemeBundle(cvSend);
        // The same case number is sent with the request and used to look up the provider's error
        // before a retry.
        String sCaseNum = _Global.getGID("case");
        bundlePut.putString("pv_case_number", sCaseNum);
        bundlePut.putString("package_name", _Global.getPackageName());
        Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_DATA_FROM_CLOUD");
        Bundle bundle;
        try {
            bundle = ctx.getContentResolver().call(uri, "REQ_DATA_FROM_CLOUD", sSecureKey, bundlePut);
            if (bundle == null) {
                // A null reply is retried once, and only when getCallPvError returns something for
                // this call.
                if (CsgProviderHelper.getCallPvError("REQ_DATA_FROM_CLOUD", ctx, sSecureKey, sCaseNum) != null)
                    bundle = ctx.getContentResolver().call(uri, "REQ_DATA_FROM_CLOUD", sSecureKey, bundlePut);
            }
            if (bundle != null) {
                // Status 40 is written only when a reply came back; with no reply the row keeps
                // what the insert gave it.
                MyServiceMarkStatus2(true, id, "40", bundle.getString("need_confirm_sending"), null);
                _Global.boolSendCompleted = true;
            }
        } catch (Exception e) {
            bundle = null;
        }
        return bundle;
    }

    /**
     * Every request of the current org, newest first.
     */
    public Cursor getAllItem() {
        SQLiteDatabase db = this.getReadableDatabase();
        return db.query(strTableName, null, "s_orgcode =? COLLATE NOCASE", new String[]{_Global.getOrgCode()},
                null, null, "CAST(s_delete_time_millisec AS INTEGER) DESC", null);
    }
}
