/*
 * Keeps a request table in its own database file. Rows are keyed by s_gid and are mostly created
 * as placeholders holding only the GID, the quest number and the save time in milliseconds.
 * insertByQuestNum adds such a row only when none exists for that GID; getDataFromQuest reads a
 * row back, and deleteByQuestNum and resetTables remove rows. Schema upgrades move rows through
 * tb_backup1 as the report table does: onUpgrade copies them out, drops the main table and calls
 * onCreate to rebuild it and restore them.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class dbRequestResult extends dbKlass {
    private static final String DATABASE_NAME  = "request_result";
    /**
     * At version 1 onUpgrade has not run yet; raising the number triggers the backup-and-rebuild
     * path below.
     */
    private static final int    DATABASE_VERSION = 1;

    /** Temp Table Name **/
    private final String TB_BACKUP1 = "tb_backup1";

    Context ctx;

    public dbRequestResult(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        ctx = context;
        // The table name is the same as in the report database, but the file is separate, so the
        // two tables share no rows.
        strTableName = "request";
        strFK = "s_quest_num";
        strItemList  = new String[]{};
        strCommonTableName = "request";
        strTableType = "request";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(_Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName)
                + getAllColumnHead());
        // The backup exists only during an upgrade; each saved row passes through removeColNotUse
        // before it is reinserted.
        if (_gb.isTableExists(db, TB_BACKUP1)) {
            Cursor cursor = db.query(TB_BACKUP1,null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, values);
                    values = removeColNotUse(values);
                    db.insert(strTableName, null, values);
                } while(cursor.moveToNext());
            }
            cursor.close();
        }

        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Leftovers from an earlier upgrade are dropped first.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1, strTableType, strCommonTableName)
                + getAllColumnHead());
        if (_gb.isTableExists(db, strTableName)) {
            Cursor cursor = db.query(strTableName,null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, values);
                    // cutColumn is applied to every row copied out.
                    values = cutColumn(values);
                    db.insert(TB_BACKUP1, null, values);
                } while(cursor.moveToNext());
            }
            cursor.close();
        }

        // The main table must be gone before onCreate creates it again and restores the backup.
        db.execSQL("DROP TABLE IF EXISTS " + strTableName);
        onCreate(db);
    }

    /**
     * Unlike the report table, this list has no s_contact_id, s_modelpageprofile_product_barcode,
     * s_modelpageprofile_product_name, s_prod_code or auto_gen columns.
     */
    private String getAllColumnHead(){
        String strSQL;

        strSQL = "s_function TEXT , " +
                "s_package_name TEXT , " +
                "s_modelpageprofile_product_catalog TEXT , " +
                "s_system_msg TEXT , " +
                "s_report_source TEXT , " +
                "s_report_layout TEXT , " +
                "s_report_time_request TEXT , " +
                "s_role_access TEXT , " +
                "s_report_begdate TEXT , " +
                "s_report_enddate TEXT , " +
                "s_report_type_bil TEXT , " +
                "s_report_months TEXT , " +
                "s_template_code TEXT , " +
                "s_send_via TEXT , " +
                "s_mobile TEXT , " +
                "s_email TEXT , " +
                "s_template TEXT , " +
                "s_scn_head_inv_ref TEXT , " +
                "s_gprod_code TEXT , " +
                "s_gprod_barcode TEXT , " +
                "s_get_limit TEXT , " +
                "s_get_period TEXT , " +
                "s_ja_prod_list TEXT , " +
                "s_doc_common_tabname TEXT , " +
                "s_doc_code_inumber TEXT , " +
                "s_doc_gid TEXT , " +
                "s_doc_save_timestamp_upd_edit TEXT , " +
                "s_g_product_barcode TEXT , " +
                "s_get_language TEXT , " +
                "s_source TEXT , " +
                "s_report_cus_code TEXT , " +
                "s_report_cus_name TEXT , " +
                _Global.GenCreateDbTailColumn() +
                BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT )";
        return strSQL;
    }

    public void resetTables(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("request", null, null);
        db.close();
    }

    /**
     * Despite the parameter name, the lookup is by s_gid with no org filter. Returns the first
     * match, or an empty ContentValues when there is none.
     */
    public ContentValues getDataFromQuest(String pGID){

        ContentValues contentValues = new ContentValues();
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor ctmp = db.query("request", null, "s_gid =?",
                new String[] { pGID }, null, null, null, "1");
        if( ctmp != null ) {
            ctmp.moveToFirst();
            if (ctmp.getCount() > 0){
                DatabaseUtils.cursorRowToContentValues(ctmp, contentValues);
            }
            ctmp.close();
        }
        return contentValues;
    }

    /**
     * Deletes by s_gid, so the argument must be the GID; insertByQuestNum stores the same value in
     * both columns.
     */
    public void deleteByQuestNum(String pQuestNum){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("request", "s_gid =?", new String[]{pQuestNum});
        db.close();
    }

    /**
     * Repeated calls do nothing more: a second call with the same value finds the existing row and
     * inserts nothing. Example: calling insertByQuestNum("g1") twice leaves one row with s_gid and
     * s_quest_num both "g1".
     */
    public void insertByQuestNum(String pQuestNum){
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor ctmp = db.query("request", null,
                "s_gid =?" ,
                new String[] {  pQuestNum }, null, null, null, "1");
        if( ctmp != null ) {
            ctmp.moveToFirst();
            if (ctmp.getCount() == 0){
                ContentValues values = new ContentValues();
                // The wall-clock time is saved as a decimal string.
                long millis = System.currentTimeMillis();
                values.put("s_gid", pQuestNum);
                values.put("s_save_milisec", String.valueOf(millis));
                values.put("s_quest_num", pQuestNum);
                db.insert("request", null, values);
            }
            ctmp.close();
        }

        db.close();
    }

}
