/*
 * Keeps gold type records (code, name, VAT rate and type, description) in a private SQLite
 * database and provides lookup, save and code-check methods. Every lookup and save filters on the
 * org code from _Global. onUpgrade copies the live table into tb_backup1 through cutColumn, drops
 * it and calls onCreate. onCreate recreates the table, restores the backup rows through
 * removeColNotUse and drops the backup. getAll, getByCode and insertData set the shared boolDbBusy
 * flag while they work, and the two readers first poll it once a second until it is clear.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class dbGoldType extends dbKlass {

    Context ctx;
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "cloud_gold_type";
    private final String TB_BACKUP1 = "tb_backup1";

    public dbGoldType(Context ctx) {
        super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
        this.ctx = ctx;
        strTableName = "gold_type";
        strFK = "s_gold_type_code";
        // No item tables belong to this record type.
        strItemList = new String[0];
        strCommonTableName = "gold_type";
        strTableType = "db";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String strSQL = _Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName) + getAllColumn();
        db.execSQL(strSQL);
        // The backup exists only during an upgrade; on a fresh install this step is skipped and
        // the table starts empty.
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
        strSQL = _Global.GenCreateDbCommonString(TB_BACKUP1, strTableType, strCommonTableName) + getAllColumn();
        db.execSQL(strSQL);
        // Each live row is trimmed by cutColumn and copied into the backup before the live table
        // is dropped below.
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
        strSQL = "DROP TABLE IF EXISTS " + strTableName;
        db.execSQL(strSQL);
        onCreate(db);
    }


    private String getAllColumn() {
        return "s_gold_type_code TEXT , " +
                "s_gold_type_name TEXT , " +
                "s_gold_type_vat_rate TEXT , " +
                "s_gold_type_vat_type TEXT , " +
                "s_gold_type_description TEXT , " +
                _Global.GenCreateDbTailColumn() +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    public Cursor getAll() {
        Cursor result = null;
        // Waits for another caller to clear the flag, checking once a second; an interrupt is
        // printed and the wait goes on.
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        SQLiteDatabase db = this.getReadableDatabase();
        String selection = "s_orgcode =? COLLATE NOCASE ";
        result = db.query(strTableName, null, selection, new String[]{_Global.getOrgCode()}, null, null, null);

        // The cursor comes back already on its first row; with no rows for the org it is simply
        // empty.
        result.moveToFirst();
        db.close();
        boolDbBusy = false;
        return result;
    }

    public Cursor getByCode(String code) {
        Cursor result = null;
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        SQLiteDatabase db = this.getReadableDatabase();
        // The code is matched exactly; only the org comparison ignores case.
        String selection = "s_orgcode =? COLLATE NOCASE AND s_gold_type_code=?";
        result = db.query(strTableName, null, selection, new String[]{_Global.getOrgCode(), code}, null, null, null);

        result.moveToFirst();
        db.close();
        boolDbBusy = false;
        return result;
    }

    /**
     * Saves one gold type for the current org, using dataGID as the type code. It inserts when no
     * row has that code and otherwise updates every matching row. Returns the new row id or the
     * number of rows updated, or 0L with no database access when the user email or org code is
     * empty.
     */
    public long insertData(String dataGID, ContentValues content) {
        long result;
        String cuacc = _Global.getUserEmail();
        String orgcode = _Global.getOrgCode();

        if (cuacc.isEmpty() || orgcode.isEmpty()) return 0L;
        boolDbBusy = true;
        SQLiteDatabase db = this.getWritableDatabase(); //open db
        // COLLATE NOCASE here applies only to s_orgcode, so the code is compared case-sensitively,
        // unlike in CheckCode.
        String selection = "s_gold_type_code = ? AND s_orgcode = ? COLLATE NOCASE ";
        String[] selectionArgs = new String[]{dataGID, _Global.getOrgCode()};
        Cursor cur = db.query(strTableName, null, selection, selectionArgs, null, null, null);
        int cur_count = cur.getCount();

        // These puts write into the caller's ContentValues, so it carries the stamped fields after
        // the call.
        content.put("s_cuacc", cuacc);
        content.put("s_orgcode", orgcode);
        content.put("s_company", _Global.getCompanyCode());
        content.put("s_teamcode", _Global.getTeamCode());
        content.put("s_code_inumber", dataGID);
        content.put("send_status", "20");
        content.put("mark", "C");
        content.put("s_gid", _Global.getGID("db"));
        content.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
        ContentValues cgcontent = PleaseUploadToCloud(content);
        // The millisecond save time is added after PleaseUploadToCloud, to the values it returns.
        cgcontent.put("s_save_milisec", System.currentTimeMillis());
        if (cur_count == 0) {
            result = db.insert(strTableName, null, cgcontent);
        } else {
            result = db.update(strTableName, cgcontent, "s_gold_type_code = ? AND s_orgcode = ? COLLATE NOCASE ", selectionArgs);
        }
        db.close();
        cur.close();
        AfterSaveTransaction();
        boolDbBusy = false;
        return result;
    }

    /**
     * True when the current org already has a type with this code, ignoring case in both the code
     * and the org.
     */
    public boolean CheckCode(String code) {
        SQLiteDatabase db = this.getReadableDatabase();
        boolean boolResult = false;
        Cursor cur = db.query(strTableName, null,
                "s_gold_type_code =? COLLATE NOCASE AND s_orgcode =? COLLATE NOCASE ",
                new String[]{code, _Global.getOrgCode()}, null, null,
                null, null);
        cur.moveToFirst();
        if (cur.getCount() > 0) {
            boolResult = true;
        }
        cur.close();
        db.close();
        return boolResult;
    }

}
