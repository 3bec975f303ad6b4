/*
 * Stores download requests in one table, with one row per target_dc_url_address, looked up by
 * s_quest_num or by that address. insertForDownload updates the matching row or inserts a new one
 * flagged as not yet downloaded. getReqAllLimit hands out up to ten of those pending rows, and
 * resetTables deletes rows by _id or all at once. Schema upgrades save rows to a holding table and
 * drop the main table; onCreate then recreates it and copies the rows back.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class dbOneTimeLink extends dbKlass {

    private static final String DATABASE_NAME = "csgsys_one_time";
    private static final int DATABASE_VERSION = 3;

    Context ctx;
    private final String TB_BACKUP1 = "tb_backup1";

    public dbOneTimeLink(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        ctx = context;

        strTableName = "one_time_link";
        strFK = "s_quest_num";
        strItemList = new String[]{};
        strCommonTableName = "one_time_link";
        strTableType = "request";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        String CREATE_HEAD = _Global.GenCreateDbCommonString(strTableName , strTableType , strCommonTableName)+getAllColumnHead();

        db.execSQL(CREATE_HEAD);

        if (_gb.isTableExists(db,TB_BACKUP1)) {
            Cursor cursor = db.query(TB_BACKUP1,null,null,null,null,null,null);

            if (cursor.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, values);
                    // Restored rows keep their _id, since only removeColNotUse is applied before
                    // inserting.
                    values = removeColNotUse(values);
                    db.insert(strTableName,null,values);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);

        db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1 , strTableType , strCommonTableName)+getAllColumnHead());

        if (_gb.isTableExists(db,strTableName)) {
            Cursor cursor = db.query(strTableName,null,null,null,null,null,null);

            if (cursor.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, values);
                    values = cutColumn(values);
                    db.insert(TB_BACKUP1,null,values);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        // The drop happens only after every row has been copied to the holding table; onCreate
        // then restores them.
        db.execSQL("DROP TABLE IF EXISTS " + strTableName);
        onCreate(db);
    }

    private String getAllColumnHead(){
        String ALL_COL = "";

        ALL_COL += "s_function TEXT , ";
        ALL_COL += "target_url_address TEXT , ";
        ALL_COL += "target_ws_download_folder TEXT , ";
        ALL_COL += "target_ws_download_params TEXT , ";
        ALL_COL += "target_dc_url_address TEXT , ";
        ALL_COL += "target_dc_hostname TEXT , ";
        // Rows inserted without this column count as complete ('1'); insertForDownload writes "0"
        // on new rows so getReqAllLimit picks them up.
        ALL_COL += "target_download_complete TEXT DEFAULT '1',";
        ALL_COL += "tx_id TEXT , ";

        ALL_COL +=_Global.GenCreateDbTailColumn();
        ALL_COL += "_id INTEGER PRIMARY KEY AUTOINCREMENT )";

        return ALL_COL;
    }

    /**
     * Returns the first matching row as ContentValues, or an empty ContentValues when questID
     * matches nothing.
     */
    public ContentValues getDataFromQuest(String questID){
        ContentValues cv = new ContentValues();

        String Query = "s_quest_num =?";
        String [] SelectArgs = new String[]{questID};

        // The eighth query argument is the LIMIT, so this caps the result at one row rather than
        // ordering it.
        String Order = "1";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(strTableName, null, Query, SelectArgs, null, null, null, Order);

        if (cursor!=null){
            cursor.moveToFirst();
            if(cursor.getCount() > 0) {
                DatabaseUtils.cursorRowToContentValues(cursor,cv);
            }
            cursor.close();
        }
        return cv;
    }

    /**
     * type is matched against target_dc_url_address. Returns the number of rows updated when a
     * match exists, otherwise the new row id (-1 if the insert fails); the database is left open.
     */
    public long insertForDownload(String type, ContentValues values){
        SQLiteDatabase db = this.getWritableDatabase();

        String Query = "target_dc_url_address =? ";
        String[] SelectArgs = new String[]{type};

        Cursor cursor = db.query(strTableName,null,Query,SelectArgs,null,null,null);

        int c = cursor.getCount();
        cursor.close();

        values.put("s_save_timestamp_upd_edit" , _Global.CurrentDbDate(0, 0 , 0) );

        long i = 0;
        if(c>0) {
            i = db.update(strTableName, values, Query, SelectArgs);
        }else{
            // Only new rows get the pending flag and owner fields; an update keeps the existing
            // row's value for any key not in values.
            values.put("target_download_complete" , "0");
            values.put("s_company", _Global.getCompanyCode());
            values.put("s_teamcode", _Global.getTeamCode());
            values.put("s_code_inumber", type);
            values.put("s_gid",_Global.getGID("db"));
            i = db.insert(strTableName,null,values);
        }
        return i;
    }

    public Cursor getReqAllLimit(){
        SQLiteDatabase db = this.getReadableDatabase();

        String Query = "target_download_complete =? ";
        String[] SelectArgs = new String[]{"0"};

        // At most ten pending rows are returned; the caller must close the cursor.
        Cursor cursor = db.query(strTableName, null, Query, SelectArgs, null, null, null,"10");
        return cursor;
    }

    /**
     * Deletes the single row whose primary key is id, then closes the database.
     */
    void resetTables(String id){
        String [] args = new String[]{id};
        String whereClause = "_id" + " =? ";

        SQLiteDatabase dbw = this.getWritableDatabase();
        dbw.delete(strTableName,whereClause, args);
        dbw.close();
    }

    void resetTablesAll() {
        SQLiteDatabase dbw = this.getWritableDatabase();
        dbw.delete(strTableName,null, null);
        dbw.close();
    }

}
