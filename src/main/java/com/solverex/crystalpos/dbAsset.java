package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.widget.Toast;

import java.util.HashMap;

/**
 * Local SQLite store for assets, keyed per user and organisation by s_asset_sn.
 */
class dbAsset extends dbKlass {
    private static final String DATABASE_NAME = "crystalpos_asset";
    private static final int DATABASE_VERSION = 7;
    public static final String SEARCH_BY_BARCODE = "Barcode";
    Context ctx;

    public dbAsset(Context c) {
        super(c, dbAsset.DATABASE_NAME, null, DATABASE_VERSION);
        ctx = c;
        strTableName = "local_asset";
        strFK = "s_asset_sn";
        strItemList = new String[]{};
        strCommonTableName = "asset";
        strTableType = "db";
    }

    /**
     * On a fresh install or after upgrade, creates local_asset; the common prefix opens the column
     * list and the tail closes it with _id.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql1 = _Global.GenCreateDbCommonString(strTableName,strTableType, strCommonTableName);
        sql1 += "s_asset_sn TEXT , ";
        sql1 += "s_asset_name TEXT , ";
        sql1 += "s_asset_owner TEXT , ";
        sql1 += "asset_image TEXT , ";
        sql1 += "s_asset_service TEXT , ";
        sql1 += _Global.GenCreateDbTailColumn();
        sql1 += "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
        db.execSQL(sql1);

    }

    /**
     * Upgrade drops local_asset and rebuilds it empty; every stored asset is lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        ///scope สูตรสำเร็จ
        db.execSQL("DROP TABLE IF EXISTS local_asset");
        onCreate(db);
    }

    //**********************************************************************
    // ่@@@@@ FUNCTION @@@@@@  *********************************************
    //**********************************************************************

    Cursor getAssetDetail(String code_inumber) {
        SQLiteDatabase db = getReadableDatabase();
        String strWhere =   "s_asset_sn =? " +
                " AND s_cuacc =? " +
                " AND s_orgcode =? COLLATE NOCASE ";
        String[] valWhere = {code_inumber,_Global.getUserEmail(), _Global.getOrgCode()};
        Cursor c = db.query(
                strTableName,  // The table to query
                null,           // The columns to return
                strWhere,                // The columns for the WHERE clause
                valWhere,            // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                null               // The sort order
        );
        c.moveToFirst();
        db.close();
        return c;
    }


    /**
     * Updates the first row matching all four keys by _id, or inserts values as given when none
     * match. Returns rows updated (0 or 1) or the new row id.
     */
    public int SwapAsset(String s_asset_sn, String s_cuacc, String s_orgcode, String s_gid, ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        //ค้นข้อมูลก่อน แบบง่าย ไม่ต้อง join
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(strTableName);

//ในที่นี้ ถือว่า 4 ค่านี้ unique กันอยู่แล้ว
        String strWhere = "s_asset_sn = ? AND s_cuacc = ? AND s_orgcode = ? COLLATE NOCASE  AND s_gid = ?";
        String[] valWhere = new String[]{String.valueOf(s_asset_sn), String.valueOf(s_cuacc),
                String.valueOf(s_orgcode), String.valueOf(s_gid)};
        Cursor c = queryBuilder.query(
                db,            /* The database to query*/
                null,        /* The columns to return*/
                strWhere,        /* The columns for the where clause */
                valWhere,        /* The values for the where clause*/
                null,         /* Don't group the rows */
                null,          /* Don't filter by row groups*/
                "_id",       /* The sort order*/
                null
        );
        int count = c.getCount();
        int lastID = 0;
        // Needed before reading _id; with no rows the update branch is not entered.
        c.moveToFirst();        //ไม่งั้น จะ getString ไม่ได้

        // With several matches only the lowest _id, first in sort order, is updated.
        if (count >= 1) {
            ///กำลัง หยอดเพิ่ม
            String where = "_id" + "=?";
            String[] args = new String[]{Integer.toString(c.getInt(c.getColumnIndex("_id")))};
            lastID = db.update(strTableName, values, where, args);
        } else if (count == 0) {
            lastID = (int) db.insert(strTableName, null, values);
        }
        c.close();
        AfterSaveTransaction();
        db.close();
        return lastID;
    }

    /**
     * Upserts an asset for the current user and organisation; both paths pass values through
     * PleaseUploadToCloud.
     */
    void InsertAsset(String s_asset_sn, ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        //ค้นข้อมูลก่อน
        //make projection map
        HashMap<String, String> projectionMap = new HashMap<String, String>();
        projectionMap.put("_id", "_id");
        projectionMap.put("s_asset_sn", "s_asset_sn");
        projectionMap.put("s_code_inumber", "s_code_inumber");
        projectionMap.put("s_cuacc", "s_cuacc");
        projectionMap.put("s_orgcode", "s_orgcode");


        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(strTableName);
        queryBuilder.setProjectionMap(projectionMap);

//ในที่นี้ ถือว่า 4 ค่านี้ unique กันอยู่แล้ว
        String strWhere = "s_asset_sn = ? AND s_cuacc = ? AND s_orgcode = ? COLLATE NOCASE ";
        String[] valWhere = new String[]{String.valueOf(s_asset_sn), String.valueOf(_Global.getUserEmail()),
                String.valueOf(_Global.getOrgCode())};
        Cursor c = queryBuilder.query(
                db,            // The database to query
                null,        // The columns to return
                strWhere,        // The columns for the where clause
                valWhere,        // The values for the where clause
                null,              // don't group the rows
                null,               // don't filter by row groups
                "_id",            // The sort order
                null
        );
        int count = c.getCount();
        c.moveToFirst();        //ไม่งั้น getString ไม่ได้

        if (count >= 1) {
            ///กำลัง หยอดเพิ่ม
            String where = "_id" + "=?";
            String[] args = new String[]{Integer.toString(c.getInt(c.getColumnIndex("_id")))};
            db.update(strTableName, PleaseUploadToCloud(values), where, args);
            Toast.makeText(ctx, "Update...", Toast.LENGTH_LONG).show();

        } else {
            if (count == 0) {
                values.put("s_cuacc", _Global.getUserEmail());
                values.put("s_orgcode", _Global.getOrgCode());
                values.put("s_company", _Global.getCompanyCode());
                values.put("s_teamcode", _Global.getTeamCode());
                values.put("s_ref_number", s_asset_sn);
                values.put("s_code_inumber", s_asset_sn);
                values.put("s_asset_sn", s_asset_sn);

                values.put("send_status", "20");
                values.put("mark", "C");
                // s_source_gid reuses the same gid as s_gid, while s_dest_gid gets a separate
                // getGID call.
                String gid = _Global.getGID("db");
                values.put("s_gid", gid);
                values.put("s_dest_gid", _Global.getGID("db") );
                values.put("s_source_gid", gid);
                values.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));

                db.insert(strTableName, null, PleaseUploadToCloud(values));
                Toast.makeText(ctx, "Saving..", Toast.LENGTH_LONG).show();

            }

        }

        c.close();
        AfterSaveTransaction();
        db.close();
    }

    /**
     * Returns every asset of the current user and organisation.
     */
    public Cursor getAsset() {
        //**เอาครบ total
        SQLiteDatabase db = getReadableDatabase();

        String strWhere;
        String[] valWhere;

        strWhere = "s_cuacc =? " +
                " AND s_orgcode =? COLLATE NOCASE ";
        // Both arguments become "" only when user and org are both null; if just one is null, that
        // null is passed as is.
        valWhere = new String[]{
                _Global.getUserEmail() == null && _Global.getOrgCode() == null? "": _Global.getUserEmail(),
                _Global.getUserEmail() == null && _Global.getOrgCode() == null? "": _Global.getOrgCode()
        };
        Cursor c = db.query(
                strTableName,  // The table to query
                null,           // The columns to return
                strWhere,                // The columns for the WHERE clause
                valWhere,            // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                null,               // The sort order
                null
        );
        c.moveToFirst();
        db.close();
        return c;
    }

    /**
     * Upserts a row by s_gid; returns 0 without touching the database when user or org is empty,
     * and also when s_gid matches more than one row.
     */
    private int SavePosFromCloud(String where_s_gid,ContentValues initialValues) {
        String s_cuacc,s_orgcode;
        s_cuacc = _Global.getUserEmail();
        s_orgcode = _Global.getOrgCode();
        if (s_cuacc.isEmpty()||s_orgcode.isEmpty()){
            return 0;
        }
        int lastId;
        // The flag is set here and cleared only at the end, so an exception in between leaves it
        // true.
        boolDbBusy = true;
        SQLiteDatabase db = getWritableDatabase();

        //ค้นข้อมูลก่อน
        //make projection map
        HashMap<String, String> projectionMap = new HashMap<String, String>();
        projectionMap.put("_id", "_id");
        projectionMap.put("s_gid", "s_gid");

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(strTableName);
        queryBuilder.setProjectionMap(projectionMap);

//ในที่นี้ ถือว่า s_gid unique
        String strWhere = "s_gid = ?";
        String[] valWhere = new String[]{String.valueOf(where_s_gid)};

        Cursor c = queryBuilder.query(
                db,            // The database to query
                null,        // The columns to return
                strWhere,        // The columns for the where clause
                valWhere,        // The values for the where clause
                null,              // don't group the rows
                null,               // don't filter by row groups
                null,            // The sort order
                null
        );

        int count = c.getCount();

        if (count == 1) {
            c.moveToFirst();        //ไม่งั้น getString ไม่ได้

            //กำลัง update ตาม _id
            String where = "_id"+"=?";
            String[] args = new String[]{Integer.toString(c.getInt(c.getColumnIndex("_id")))};
            lastId = db.update(strTableName, initialValues, where, args);
        } else if (count == 0){
            lastId = (int) db.insert(strTableName, null, initialValues);
        } else {
            //ไม่ควรจะเป็น error
            lastId = 0;
        }

        db.close();
        c.close();
        boolDbBusy = false;
        return lastId;
    }
}
