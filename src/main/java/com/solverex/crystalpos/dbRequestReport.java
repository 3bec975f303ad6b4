/*
 * Stores report requests in a local SQLite table named request and pushes each new request
 * upstream. RequestFunction adds the caller's function, user email and org code to the values,
 * deletes earlier rows for that function, then hands off to ReqData. ReqData inserts one row keyed
 * by a fresh GID and runs HK_GenGID and HK_GenJDataAndComplete. The second of these builds the
 * JSON upload field for each qualifying row and moves its send_status from 20 to 30. ReqData then
 * re-reads the row and passes it to PostUploadSystem2. Schema changes go through tb_backup1:
 * onUpgrade copies rows out, drops the main table and calls onCreate, which recreates the table
 * and copies the rows back.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.provider.BaseColumns;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class dbRequestReport extends dbKlass {
    private static final String DATABASE_NAME  = "request_report";
    /**
     * Raising this number makes Android call onUpgrade, which rebuilds the table and carries
     * existing rows across through tb_backup1.
     */
    private static final int    DATABASE_VERSION = 30;

    /** Temp Table Name **/
    private final String TB_BACKUP1 = "tb_backup1";

    /**
     * Kept so ReqData can record the caller's class name and RequestFunction can open a second
     * instance on the same context.
     */
    Context ctx;

    /**
     * The name, key and type fields set here are passed to GenCreateDbCommonString in onCreate and
     * onUpgrade, and strTableName is also used by HK_GenJDataAndComplete. The item list is empty
     * and all three table names are "request".
     */
    public dbRequestReport(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        ctx = context;
        strTableName = "request";
        strFK = "s_quest_num";
        strItemList  = new String[]{};
        strCommonTableName = "request";
        strTableType = "request";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The main table is built from the common prefix plus getAllColumnHead, the same pair
        // onUpgrade uses for the backup table, so copied rows line up with the new columns.
        db.execSQL(_Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName)
                + getAllColumnHead());
        // The backup table exists here only right after onUpgrade has moved the old rows aside; on
        // a fresh install it is absent and the copy is skipped. Each saved row goes through
        // removeColNotUse before it is reinserted.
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

        // Dropped every time so a later upgrade starts from an empty backup; IF EXISTS makes this
        // harmless when the table was never created.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Clears anything left from an earlier interrupted upgrade before the backup is created
        // again with the current column list.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1, strTableType, strCommonTableName)
                + getAllColumnHead());
        if (_gb.isTableExists(db, strTableName)) {
            Cursor cursor = db.query(strTableName,null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, values);
                    // cutColumn is applied to every row before it is stored in the backup.
                    values = cutColumn(values);
                    db.insert(TB_BACKUP1, null, values);
                } while(cursor.moveToNext());
            }
            cursor.close();
        }

        // The main table must be gone before onCreate runs, because onCreate creates it and then
        // restores rows from the backup.
        db.execSQL("DROP TABLE IF EXISTS " + strTableName);
        onCreate(db);
    }

    private String getAllColumnHead(){
        String strSQL;

        // Every column is TEXT. The string ends with the shared tail columns, the autoincrement
        // _id and the closing parenthesis of the CREATE statement.
        strSQL = "s_function TEXT , " +
                "s_contact_id TEXT , " +
                "s_package_name TEXT , " +
                "s_modelpageprofile_product_barcode TEXT , " +
                "s_modelpageprofile_product_name TEXT , " +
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
                "s_prod_code TEXT , " +
                "s_g_product_barcode TEXT , " +
                "auto_gen TEXT , " +
                "s_get_language TEXT , " +
                "s_source TEXT , " +
                "s_report_cus_code TEXT , " +
                "s_report_cus_name TEXT , " +
                _Global.GenCreateDbTailColumn() +
                BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT )";
        return strSQL;
    }

    /**
     * Deletes every row but keeps the table, then closes the handle.
     */
    public void resetTables(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("request", null, null);
        db.close();
    }

    /**
     * Returns the first row whose s_orgcode matches the current org (ignoring case) and whose
     * s_quest_num equals pQuestNum. The query is limited to one row, and an empty ContentValues is
     * returned when nothing matches.
     */
    public ContentValues getDataFromQuest(String pQuestNum){

        ContentValues contentValues = new ContentValues();

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor ctmp = db.query("request", null, "s_orgcode =? COLLATE NOCASE AND " +
                "s_quest_num =?",
                new String[] {_Global.getOrgCode(), pQuestNum }, null, null, null, "1");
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
     * Removes every row with this function name, so once RequestFunction inserts its replacement
     * only the newest request for that function remains.
     */
    public void deleteByFunction(String pFunction){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("request", "s_function =?", new String[]{pFunction});
        db.close();
    }

    /**
     * With exactly one existing row for pGID nothing is written and the default -1 "Can not
     * insert" is returned; a failed insert also gives -1. Otherwise the result is whatever
     * PostUploadSystem2 returns, or -5 if that is null. Example: two stale rows with GID g are
     * both deleted and the count is reset to 0, so a fresh row for g is inserted.
     */
    public Bundle ReqData(String pGID, ContentValues pData){

        Bundle resultBundle = new Bundle();

        resultBundle.putInt("iResult", -1);
        resultBundle.putString("sResult", "Can not insert");

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cur = db.query("request", null, "s_gid =?" ,
                new String[] {  pGID }, null, null, null);
        int tmpCount = cur.getCount();
        cur.close();

        // The edit timestamp is set before PleaseUploadToCloud, whose returned values replace
        // pData for the rest of the method.
        pData.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
        pData = PleaseUploadToCloud(pData);

        if (tmpCount > 1){
            db.delete("request", "s_gid =?", new String[] { pGID });
            tmpCount = 0;
        }
        if (tmpCount == 0) {
            // On insert the GID also fills s_quest_num and s_code_inumber, and s_system_msg copies
            // s_function.
            pData.put("s_activity_name", ctx.getClass().getSimpleName());
            pData.put("s_shop", "");
            pData.put("s_quest_num", pGID);
            pData.put("s_company", _Global.getCompanyCode());
            pData.put("s_teamcode", _Global.getTeamCode());
            pData.put("s_code_inumber", pGID);
            pData.put("s_gid", pGID);
            pData.put("s_package_name", _Global.getPackageName());
            pData.put("s_system_msg", pData.getAsString("s_function"));
            long lCode = db.insert("request", null, pData);

            // insert returns the new row id, or -1 on failure, so any positive value means the row
            // was written.
            if ( lCode > 0){
                resultBundle.putInt("iResult", -1);
                resultBundle.putString("sResult", "Can not post");

                // Both hooks run before the row is re-read, so the posted values include what they
                // write. HK_GenJDataAndComplete closes its handle, which is why a fresh readable
                // database is opened next.
                HK_GenGID();
                HK_GenJDataAndComplete();
                cur = this.getReadableDatabase().query("request", null, "s_gid =?" ,
                        new String[] {  pGID }, null, null, null);
                // Relies on the row just inserted still being present under pGID.
                cur.moveToFirst();
                ContentValues contentValues = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cur, contentValues);
                cur.close();
                resultBundle = PostUploadSystem2(ctx, contentValues);
                if (resultBundle == null){
                    resultBundle = new Bundle();
                    resultBundle.putInt("iResult", -5);
                    resultBundle.putString("sResult", "Can not post result [{}]");
                }
            }else {
                resultBundle.putInt("iResult", -1);
            }
        }
        return resultBundle;
    }

    @Override
    int HK_GenJDataAndComplete(){
        int iCount = 0;
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.query(strTableName, null, "_s_jdata =? AND send_status =? AND mark =? " ,
                new String[] {  "", "20", "C" }, null, null, null, null);

        if (cursor != null){
            if (cursor.moveToFirst()){
                do {
                    boolean blProceed = true;

                    JSONArray JA_Storehouse = new JSONArray();
                    JSONArray JA_Items = new JSONArray();
                    JSONObject JO_Quest = new JSONObject();
                    JSONObject JO_Main = new JSONObject();
                    JSONObject JO_Options = new JSONObject();
                    JSONObject JO_General = new JSONObject();

                    String strCodeInumber = cursor.getString(cursor.getColumnIndex("s_code_inumber"));
                    String strGID = cursor.getString(cursor.getColumnIndex("s_gid"));
                    String strCuacc = cursor.getString(cursor.getColumnIndex("s_cuacc"));
                    String strOrgCode = cursor.getString(cursor.getColumnIndex("s_orgcode"));

                    if (strCodeInumber != null && !strCodeInumber.isEmpty()){
                        if (strGID != null && !strGID.isEmpty()){
                            // Serializes the row the cursor is on, so the cursor must not move
                            // before this call.
                            JO_Quest = CsgProviderHelper.toJsonCSGSchemePlainJSON(cursor);
                            blProceed = true;

                            /** MAIN **/
                            try {
                                JO_Main.put(strTableName, JO_Quest);
                                JO_Main.put("items", JO_General);
                            }catch (JSONException e){
                                e.printStackTrace();
                                // A failed JSON build leaves the row at send_status 20, so a later
                                // run selects it again.
                                blProceed = false;
                            }

                            if (blProceed){
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("_plain_app_upload_field", JO_Main.toString());
                                contentValues.put("send_status", "30");
                                // the row counts as done whether or not the update changed it
                                db.update(strTableName, contentValues, "s_gid =? ",
                                        new String[]{strGID});
                            }

                            if (blProceed) {
                                iCount += 1;
                            }
                        }
                    }
                }while (cursor.moveToNext());
            }
            cursor.close();
        }
        db.close();
        return iCount;
    }

    /**
     * Creates a new SendDataToFCM on each call and returns its sendUpstream result as it is, which
     * may be null; ReqData turns null into -5.
     */
    public Bundle PostUploadSystem2(Context pCtx, ContentValues pData){
        SendDataToFCM sendDataToFCM = new SendDataToFCM(pCtx);
        return sendDataToFCM.sendUpstream(pData);
    }

    /**
     * True only when the first row with this quest number has send_status "50" (ignoring case);
     * false when no row matches.
     */
    public boolean getDataConfirm(String pQuestNum){

        boolean blReturn = false;

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor ctmp = db.query("request", null, "s_quest_num =?" ,
                new String[] {  pQuestNum }, null, null, null, "1");
        if( ctmp != null ) {
            ctmp.moveToFirst();
            if (ctmp.getCount() > 0){
                if (ctmp.getString(ctmp.getColumnIndex("send_status"))
                        .equalsIgnoreCase("50")){
                    blReturn = true;
                }
            }
            ctmp.close();
        }
        db.close();
        return blReturn;
    }

    /**
     * Adds the function, user email and org code to the caller's ContentValues in place, so the
     * caller sees those keys afterwards. The GID from getGID("request") becomes the new row's
     * s_gid and s_quest_num. A separate instance does the delete and the insert and is closed
     * before the result is returned.
     */
    public Bundle RequestFunction(String pFunction, ContentValues contentValues){

        String strGID = _Global.getGID("request");
        ContentValues contentValues1 = new ContentValues();
        contentValues.put("s_function", pFunction);
        contentValues.put("s_cuacc", _Global.getUserEmail());
        contentValues.put("s_orgcode", _Global.getOrgCode());
        dbRequestReport dbProduct1 = new dbRequestReport(ctx);
        dbProduct1.deleteByFunction(pFunction);
        Bundle resultBundle = dbProduct1.ReqData(strGID, contentValues);
        dbProduct1.close();

        return resultBundle;
    }

}
