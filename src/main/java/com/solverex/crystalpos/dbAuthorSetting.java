/*
 * Keeps stock_prod rows, one per sale point code, in the cloud_stock SQLite database. onUpgrade
 * copies the current rows into tb_backup1, which is built with the current column list, then drops
 * stock_prod and calls onCreate. onCreate recreates the table, copies the backup rows back through
 * removeColNotUse and drops the backup. getStockProd lists the rows for the current org code.
 * InsertData updates the row for a given sale point or inserts a new one stamped with the current
 * user, org, company and team.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

public class dbAuthorSetting extends dbKlass {
    private static final String DATABASE_NAME = "cloud_stock";
    private static final int DATABASE_VERSION = 5;
    private final String TB_BACKUP1 = "tb_backup1";

    Context ctx;

    public dbAuthorSetting(Context c) {
        super("local_product", null, null,c, DATABASE_NAME, DATABASE_VERSION);
        ctx = c;
        strTableName = "stock_prod";
        strFK = "s_stock_sale_point";
        strItemList = new String[]{};
        strCommonTableName = "stock_prod";
        strTableType = "db";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //create ปกติ
        String sql = _Global.GenCreateDbCommonString(strTableName,strTableType, strCommonTableName);
        sql += getAllColumn();
        db.execSQL(sql);

        //ถ้ามี tb_backup1 ให้ insert ข้อมูลเก่าจากก่อน alter tb
        if(_gb.isTableExists(db,TB_BACKUP1)) {
            String sql1 = "tb_backup1";
            Cursor cursor1 = db.query(sql1, null, null, null, null, null, null);
            if (cursor1.moveToFirst()) {
                do {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor1, cv);
                    cv = removeColNotUse(cv);
                    db.insert(strTableName, null, cv);
                } while (cursor1.moveToNext());
            }
            cursor1.close();
        }

        // The backup is dropped after the restore so the next upgrade starts from a clean copy.
        db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP1);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //เปลี่ยน column
        //ลบ table backup เก่าออก
        db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP1);

        //create table backup
        db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1,strTableType, strCommonTableName)+ getAllColumn());

        //copy ข้อมูลของ table เดิมมาเก็บไว้ใน TB_BACKUP1
        String sql1 = strTableName;
        // The rows must be copied before stock_prod is dropped below, or they are lost.
        copyRows(db, sql1, TB_BACKUP1);

        //ลบ original table
        db.execSQL("DROP TABLE IF EXISTS "+strTableName);
        onCreate(db);
    }

    private String getAllColumn(){
        //scope สูตรสำเร็จ
        String sql = "";
        // s_stock_sale_point is the column InsertData matches on to choose between update and
        // insert.
        sql += "s_stock_sale_point TEXT , ";
        sql += "s_stock_prod_for_buy TEXT , ";
        sql += "s_stock_prod_for_sale TEXT , ";
        sql += _Global.GenCreateDbTailColumn();

        sql += "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
        return sql;
    }
    //**********************************************************************
    // ่@@@@@ FUNCTION @@@@@@  *********************************************
    //**********************************************************************
    public Cursor getStockProd() {
        SQLiteDatabase db = getReadableDatabase();

        String strWhere;
        String[] valWhere;

        strWhere = "s_orgcode =? COLLATE NOCASE";
        valWhere = new String[]{_Global.getOrgCode()};


        Cursor c = db.query(
                strTableName,  // The table to query
                null,           // The columns to return
                strWhere,                // The columns for the WHERE clause
                valWhere,            // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                null               // The sort order
        );
        // The cursor is returned unsorted and still open; the caller must close it.
        return c;
    }

    public int InsertData(String s_stock_sale_point,ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        // The lookup matches the sale point ignoring case, with no org or user filter.
        String[] arrWhere = {s_stock_sale_point};
        //ค้นข้อมูลก่อน
        Cursor c = db.query(
                strTableName,  // The table to query
                null,           // The columns to return
                "s_stock_sale_point" + " =? COLLATE NOCASE",                // The columns for the WHERE clause
                arrWhere,            // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                null               // The sort order
        );

        int count = c.getCount();
        int lastID=-1;
        c.moveToFirst();

        // PleaseUploadToCloud is applied before the branch, so both the update and the insert
        // write its result.
        values = PleaseUploadToCloud(values);

        // With exactly one match, lastID becomes the number of rows updated, which is 1.
        if (count == 1) {
            lastID = db.update(strTableName, values, "s_stock_sale_point" + " =? COLLATE NOCASE", arrWhere);
            Toast.makeText(ctx, "Update...", Toast.LENGTH_LONG).show();
        } else {
            // With two or more matches nothing is written and -1 is returned; for example,
            // duplicates "A1" and "a1" give a count of 2.
            if (count == 0) {
                // genTableGID runs before the owner fields are added, so it sees only the caller's
                // values and the PleaseUploadToCloud result.
                String gid = genTableGID(values);
                values.put("s_cuacc", _Global.getUserEmail());
                values.put("s_orgcode",_Global.getOrgCode());
                values.put("s_company", _Global.getCompanyCode());
                values.put("s_teamcode", _Global.getTeamCode());

                values.put("s_code_inumber", s_stock_sale_point);
                values.put("s_gid", gid);

                // insert returns the new row id, or -1 on failure, cast to int.
                lastID = (int) db.insert(strTableName, null, values);
                Toast.makeText(ctx, "Saving..", Toast.LENGTH_LONG).show();
            }
        }
        db.close();
        c.close();
        // AfterSaveTransaction runs on both branches and on the no-op case, after the database and
        // cursor are closed.
        AfterSaveTransaction();
        return lastID;
    }

}
