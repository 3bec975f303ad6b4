/*
 * Keeps on-demand feature flags in one SQLite table, with rows looked up by the current
 * organisation code from _Global, matched case-insensitively. A schema upgrade copies every row
 * into a holding table, drops the main table and calls onCreate. onCreate rebuilds the table,
 * copies the rows back and drops the holding table. getDataOndemand seeds a default row the first
 * time an organisation is read, insertOndemand inserts or updates that organisation's row, and
 * isOpenPOSPrice reads one flag from it.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class dbOndemand extends dbKlass{
    private static final String DATABASE_NAME = "crystal_ondemand";
    private static final int DATABASE_VERSION = 7;
    Context ctx;
    /**
     * Holding table that exists only between onUpgrade saving the rows and onCreate restoring
     * them.
     */
    private final String TB_BACKUP1 = "tb_bachup1";


    /**
     * strItemList is empty because this database has no item tables besides strTableName.
     */
    public dbOndemand(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        ctx = context;

        strTableName = "local_on_demand";
        strFK = "s_orgcode";
        strItemList = new String[]{};
        strCommonTableName = "on_demand";
        strTableType = "db";
    }


    @Override
    public void onCreate(SQLiteDatabase db) {

        // getAllColumn supplies the column list and the closing parenthesis, so the two strings
        // form one complete statement.
        String CREATE_TABLE = _Global.GenCreateDbCommonString(strTableName , strTableType , strCommonTableName)+
                getAllColumn();

        db.execSQL(CREATE_TABLE);

        // On a first install the holding table is absent and only the empty table is created;
        // after onUpgrade it holds the saved rows.
        if (_gb.isTableExists(db,TB_BACKUP1)) {
            Cursor cursor = db.query(TB_BACKUP1,null,null,null,null,null,null);

            if (cursor.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, values);
                    // Dropping _id lets AUTOINCREMENT give each restored row a new key.
                    values.remove("_id");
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
        // Clears any leftover holding table, then recreates it with the current column list so the
        // saved rows fit the new schema.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1, strTableType , strCommonTableName)+
                getAllColumn());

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

        // The main table is dropped only after every row has been copied out. oldVersion and
        // newVersion are not consulted, so each upgrade takes this same path.
        db.execSQL("DROP TABLE IF EXISTS " + strTableName);
        onCreate(db);
    }

    /**
     * Each fragment ends with ", " so the shared tail columns and _id can follow; the flag columns
     * default to the text '0'.
     */
    private String getAllColumn(){
        String str = "";
        str += "s_on_demand_open_branch TEXT DEFAULT '0', ";
        str += "s_on_demand_open_product_set TEXT DEFAULT '0', ";
        str += "s_on_demand_request_status TEXT , ";
        str += "s_on_demand_fml_status TEXT DEFAULT '0', ";
        str += "s_on_demand_open_promotion TEXT DEFAULT '0', ";
        str += "s_on_demand_open_pos_price TEXT DEFAULT '0', ";
        str += "s_on_demand_payment_complete TEXT DEFAULT '0', ";
        str += "s_on_demand_open_running_code TEXT DEFAULT '0', ";

        str += "s_on_demand_status_branch TEXT DEFAULT '0', ";
        str += "s_on_demand_status_product_set TEXT DEFAULT '0', ";
        str += "s_on_demand_status_promotion TEXT DEFAULT '0', ";
        str += "s_on_demand_status_pos_price TEXT DEFAULT '0', ";
        str += "s_on_demand_status_running TEXT DEFAULT '0', ";

        str +=_Global.GenCreateDbTailColumn();

        str += "_id INTEGER PRIMARY KEY AUTOINCREMENT )";

        return str;
    }


    /**
     * Returns a cursor over the current organisation's rows, which the caller must close. When
     * none exist, a default row is inserted (request status "inactive", fml status 1) and the
     * query runs again, so the result normally has a row.
     */
    public Cursor getDataOndemand(){
        SQLiteDatabase db = this.getReadableDatabase();

        String Query = "s_orgcode =? COLLATE NOCASE";
        String[] SelectArgs = new String[]{_Global.getOrgCode()};

        Cursor cursor = db.query(strTableName, null, Query, SelectArgs, null, null, null,null);

        int totRec = 0;
        if (cursor != null) {
            // When a row already existed, the returned cursor points at it; the cursor from the
            // re-query is not moved, so callers should position it themselves.
            cursor.moveToFirst();
            totRec = cursor.getCount();
        }
        if (totRec == 0){
            ContentValues values = new ContentValues();
            values.put("s_orgcode",_Global.getOrgCode());
            values.put("s_cuacc",_Global.getUserEmail());
            values.put("s_on_demand_open_branch", 0);
            values.put("s_on_demand_open_product_set", 0);
            values.put("s_on_demand_request_status", "inactive");
            values.put("s_on_demand_fml_status", 1);

            Long rd = db.insert(strTableName, null, values);
            if (cursor != null) cursor.close();
            cursor = db.query(strTableName, null, Query, SelectArgs, null, null, null,null);
        }
        return cursor;
    }

    /**
     * Returns the new row id (cast to int) when the organisation has no row, otherwise the number
     * of rows updated; the update touches every row with that org code.
     */
    public int insertOndemand(ContentValues values){
        SQLiteDatabase db = this.getWritableDatabase();
        String Query = "s_orgcode =? COLLATE NOCASE";
        String[] SelectArgs = new String[]{_Global.getOrgCode()};

        values = PleaseUploadToCloud(values);

        // s_code_inumber is set to the org code and s_gid is regenerated on every save, whether
        // inserting or updating.
        values.put("s_code_inumber", _Global.getOrgCode());
        values.put("s_gid",genTableGID(null));

        Cursor cursor = db.query(strTableName,null,Query,SelectArgs,null,null,null,null);
        int totRec = 0;
        if (cursor != null) {
            cursor.moveToFirst();
            totRec = cursor.getCount();
            cursor.close();
        }

        int i = 0;
        if(totRec == 0){
            i = (int) db.insert(strTableName,null,values);
        }else{
            i = db.update(strTableName,values,Query,SelectArgs);
        }

        AfterSaveTransaction();
        db.close();
        return i;
    }

    /**
     * Returns true only when the first matching row's s_on_demand_open_pos_price equals "1"
     * ignoring case; a null column or no row gives false.
     */
    public boolean isOpenPOSPrice(){
        SQLiteDatabase db = this.getReadableDatabase();

        String[] SelectArgs = new String[]{_Global.getOrgCode()};
        String Query = "s_orgcode =? COLLATE NOCASE";

        Cursor cursor = db.query(strTableName, null, Query, SelectArgs, null, null, null, null);

        boolean posPrice = false;
        if (cursor!=null){
            cursor.moveToFirst();

            if(cursor.getCount() > 0) {
                cursor.moveToFirst();
                String CS_pospos=cursor.getString(cursor.getColumnIndex("s_on_demand_open_pos_price"));
                if(CS_pospos == null){
                    CS_pospos = "0";
                }

                posPrice = CS_pospos.equalsIgnoreCase("1") ? true : false;
            }

            cursor.close();
        }
        db.close();

        return posPrice;
    }

}
