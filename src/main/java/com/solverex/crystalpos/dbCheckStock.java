/*
 * Keeps a device-side SQLite table of checked stock that the service fills from server answers and
 * that screens read back one product at a time. MyServiceSaveToDb parses the answer. For each
 * product it deletes the stored row of that product and org before inserting the new one, so one
 * row per product and org is kept. getHeadByCode reads that row. On a version change onUpgrade
 * copies every row into tb_backup1, drops the table and calls onCreate, which recreates it, copies
 * the backup rows back and drops the backup.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Local copy of the server's answer to s_get_check_stock_prod_list (TransferStockActivity): one
 * check_stock_head row per product code with its balance (s_bal_qty) and the end of its
 * reservation in milliseconds (s_prod_reserv_time_end). Same layout as dbStockLot's head table.
 */
public class dbCheckStock extends dbKlass {
    private static final String DATABASE_NAME = "dbcheck_stock";
    /**
     * Raising this number makes the open helper run onUpgrade, which rebuilds check_stock_head
     * from its backup.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Holds the old rows only between onUpgrade and the onCreate it calls; onCreate drops it at
     * the end.
     */
    private final String TB_BACKUP1 = "tb_backup1";

    Context ctx;

    public dbCheckStock(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.ctx = context;
        strTableName = "check_stock_head";
        strFK = "s_gprod_code";
        // An empty item list means this head table has no child tables.
        strItemList = new String[]{};
        strCommonTableName = "s_get_check_stock_prod_list";
        strTableType = "db";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(_Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName) + getAllColumnHead());
        // On a fresh install the backup table does not exist and the new table starts empty.
        if (_gb.isTableExists(db, TB_BACKUP1)) {
            Cursor c = db.query(TB_BACKUP1, null, null, null, null, null, null);
            if (c.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c, values);
                    db.insert(strTableName, null, removeColNotUse(values));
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
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c, values);
                    db.insert(TB_BACKUP1, null, cutColumn(values));
                } while (c.moveToNext());
            }
            c.close();
        }
        db.execSQL("DROP TABLE IF EXISTS " + strTableName);
        onCreate(db);
    }

    /**
     * The column list ends with ')', so it must be appended last, after the statement start from
     * GenCreateDbCommonString.
     */
    private String getAllColumnHead() {
        return "s_gprod_code TEXT , "
                + "s_gprod_barcode TEXT , "
                + "s_bal_qty TEXT , "
                + "s_prod_reserv_time_end TEXT , "
                + _Global.GenCreateDbTailColumn()
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    /**
     * The checked row of this product in the current org; the caller moves and closes the cursor.
     */
    public Cursor getHeadByCode(String code) {
        SQLiteDatabase db = this.getReadableDatabase();
        // COLLATE NOCASE applies only to the org comparison; the product code must match exactly.
        return db.query(strTableName, null, "s_gprod_code = ? AND s_orgcode =? COLLATE NOCASE",
                new String[]{code, _Global.getOrgCode()}, null, null, null);
    }

    /**
     * Saves each product of the answer, {"s_get_check_stock_prod_list":[{"s_get_check_stock_prod_list":
     * {s_gprod_code, s_bal_qty, ...}}, ...]}, in place of the product's earlier row. Returns the
     * number of products saved.
     */
    @Override
    public int MyServiceSaveToDb(Bundle bun) {
        int iSaved = 0;
        String strData = bun.getString("_plain_app_upload_field");
        try {
            JSONArray res_code = new JSONObject(strData).getJSONArray(strCommonTableName);
            for (int i = 0; i < res_code.length(); i++) {
                JSONObject mainObj = res_code.getJSONObject(i);
                // Each element holds the product again under the same key. getString yields its
                // text whether it is stored as an object or a string, and that text is parsed once
                // more.
                JSONObject innerObj = new JSONObject(mainObj.getString(strCommonTableName));
                ContentValues cv = new CsgProviderHelper().toContentValues(innerObj);
                // A product without s_gprod_code throws JSONException, which ends the loop:
                // products already saved stay, and their count is returned.
                String strHead = innerObj.getString("s_gprod_code");
                if (cv.getAsString("s_code_inumber") == null)
                    cv.put("s_code_inumber", strHead);
                if (cv.getAsString("s_orgcode") == null)
                    cv.put("s_orgcode", _Global.getOrgCode());
                SQLiteDatabase db = getWritableDatabase();
                // Deleting under the same product and org before inserting keeps one row per pair,
                // so a product repeated in one answer leaves only its last version.
                db.delete(strTableName, "s_gprod_code = ? AND s_orgcode =? COLLATE NOCASE",
                        new String[]{strHead, cv.getAsString("s_orgcode")});
                insertFromCloud(strTableName, strHead, cv);
                iSaved++;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return iSaved;
    }
}
