/*
 * Stores account requests in the SQLite table csgsys_cuacc of the database csgsyscuacc and hands
 * each newly inserted request to an external content provider. ReqData is the entry point: it
 * upserts the row keyed by s_gid and, for a fresh insert, runs HK_GenGID and
 * HK_GenJDataAndComplete, rereads the row and sends it through PostUploadSystem, returning a
 * Bundle with iResult and sResult. Schema changes go through onUpgrade, which copies rows into
 * tb_backup1, drops the table and calls onCreate, which rebuilds it and copies the backup back
 * before dropping it.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class dbCsgCuacc extends dbKlass {

    private static final String DATABASE_NAME = "csgsyscuacc";
    /**
     * Raising this value makes onUpgrade run on the next open, rebuilding the table around the
     * column list in getAllColumnHead while keeping existing rows.
     */
    private static final int DATABASE_VERSION = 15;
    /**
     * Holds rows only while a rebuild is in progress: onUpgrade fills it and onCreate empties it
     * back into the main table and drops it.
     */
    private final String TB_BACKUP1 = "tb_backup1";
    /**
     * Kept so ReqData can pass a Context to PostUploadSystem.
     */
    Context ctx;

    public dbCsgCuacc(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.ctx = context;

        // strTableName is the table used by onCreate, onUpgrade and HK_GenJDataAndComplete;
        // strTableType and strCommonTableName are passed to _Global.GenCreateDbCommonString.
        this.strTableName = "csgsys_cuacc";
        this.strFK = "s_quest_num";
        this.strItemList = new String[]{};
        this.strCommonTableName = "csgsys_cuacc";
        this.strTableType = "request";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // GenCreateDbCommonString supplies the start of the CREATE statement and getAllColumnHead
        // supplies the rest, including the closing parenthesis.
        db.execSQL(_Global.GenCreateDbCommonString(this.strTableName, this.strTableType,this.strCommonTableName) + this.getAllColumnHead());
        //add data to table
        if (_gb.isTableExists(db, this.TB_BACKUP1)) {
            Cursor c = db.query(this.TB_BACKUP1,null,null,null,null,null,null);
            boolean eof = c.moveToFirst();
            while (eof) {
                ContentValues cv_from = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(c, cv_from);

                // Each backup row goes through removeColNotUse before it is inserted into the
                // rebuilt table.
                ContentValues cv = removeColNotUse(cv_from);

                db.insert(this.strTableName, null, cv);

                eof = c.moveToNext();
            }
            c.close();
        }
        // IF EXISTS lets this run on a first install, when no backup was made.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Clearing any earlier backup first means it holds just the rows copied below.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1, this.strTableType,this.strCommonTableName) + getAllColumnHead());
        // Every row must be copied before the drop below, since after it the backup is the sole
        // copy; onCreate then moves the rows back.
        if (_gb.isTableExists(db, this.strTableName)) {
            Cursor c = db.query(this.strTableName,null,null,null,null,null,null);
            boolean eof = c.moveToFirst();
            while (eof) {
                ContentValues cv_from = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(c, cv_from);

                db.insert(TB_BACKUP1, null, cutColumn(cv_from));

                eof = c.moveToNext();
            }
            c.close();
        }
        db.execSQL("DROP TABLE IF EXISTS " + this.strTableName);
        this.onCreate(db);

    }

    private String getAllColumnHead(){
        String str = "";

        // Column list for both the main and the backup table; _Global.GenCreateDbTailColumn adds
        // shared columns before the autoincrement _id, and the final parenthesis closes the CREATE
        // statement. Changing it needs a higher DATABASE_VERSION so existing databases are
        // rebuilt.
        str = str + "" +
        "s_function TEXT , target_orgcode TEXT , pw TEXT , s_target_orgcode TEXT , s_pwd TEXT , s_appdata TEXT , s_signup_key TEXT , s_system_msg TEXT , s_new_pwd TEXT , s_register_type TEXT , s_company_name TEXT , s_company_contact TEXT , s_company_tel TEXT , s_company_fax TEXT , s_package_name TEXT , s_is_owner TEXT , s_user_role_role TEXT , s_user_role_status TEXT , s_isteam TEXT , s_access_signin TEXT , s_target_cuacc TEXT , s_target_gid TEXT " +
        "" +
            ", "  + _Global.GenCreateDbTailColumn() +  "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
        return str;
    }

    public void resetTables(){
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes all rows but keeps the table and its schema.
        db.delete("csgsys_cuacc", null, null);
        db.close();
    }

    public ContentValues getDataFromQuest(String questnum){
        ContentValues cv = new ContentValues();

        SQLiteDatabase db = this.getReadableDatabase();
        // Matches the current org code case-insensitively plus the quest number, limited to one
        // row. When nothing matches, the returned ContentValues is empty; for example, an unknown
        // questnum gives size 0.
        Cursor c = db.query("csgsys_cuacc",null,"s_orgcode =? COLLATE NOCASE AND s_quest_num =?",new String[]{_Global.getOrgCode(),questnum},null,null,null,"1");
        if (c != null) {
            // The cursor must sit on a row before cursorRowToContentValues reads it; the count
            // check guards the empty case.
            c.moveToFirst();
            int intNum = c.getCount();
            if (intNum > 0) {
                DatabaseUtils.cursorRowToContentValues(c, cv);
            }
            c.close();
        }

        return  cv;
    }

    public void deleteByFunction(String pFunc){
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every row whose s_function equals pFunc.
        db.delete("csgsys_cuacc", "s_function =?", new String[]{pFunc});
        db.close();
    }

    /**
     * Upserts by s_gid = pKey. One existing row is updated, and the default bundle (iResult -1,
     * "Can not insert") is returned without posting. Zero rows, or duplicates, lead to an insert:
     * with two rows for gid A, both are deleted, intNum becomes 0, and a single fresh row is
     * inserted and posted. After a successful insert, iResult comes from PostUploadSystem, or is
     * -5 when that returns null.
     */
    public Bundle ReqData(String pKey, ContentValues pCv){
        Bundle bResult = new Bundle();
        bResult.putInt("iResult",-1);
        bResult.putString("sResult", "Can not insert");
        long iResult = 0;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.query("csgsys_cuacc",null,"s_gid =?",new String[]{pKey},null,null,null);
        int intNum = c.getCount();
        c.close();
        // The edit timestamp is set before PleaseUploadToCloud so the update and insert paths both
        // carry it.
        pCv.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
        pCv = PleaseUploadToCloud(pCv);

        if (intNum > 1) {
            db.delete("csgsys_cuacc", "s_gid =?", new String[]{pKey});
            intNum = 0;
        }else if (intNum == 1) {
            db.update("csgsys_cuacc", pCv, "s_gid =?", new String[]{pKey});
        }

        if (intNum == 0){
            // pKey fills s_quest_num, s_code_inumber and s_gid alike, and s_system_msg copies
            // s_function from the caller's values.
            pCv.put("s_quest_num",pKey);
            pCv.put("s_company", _Global.getCompanyCode());
            pCv.put("s_teamcode", _Global.getTeamCode());
            pCv.put("s_code_inumber",pKey);
            pCv.put("s_gid",pKey);
            pCv.put("s_package_name", _Global.getPackageName());
            pCv.put("s_system_msg",pCv.getAsString("s_function"));
            iResult = db.insert("csgsys_cuacc", null, pCv);
            // insert returns the new row id, or -1 on failure, which leaves iResult at -1.
            if (iResult > 0) {
                bResult.putInt("iResult",-1);
                bResult.putString("sResult", "Can not post");
                // These run before the row is reread, so whatever they write to it is included in
                // the values that are posted.
                this.HK_GenGID();
                this.HK_GenJDataAndComplete();
                c = this.getReadableDatabase().query("csgsys_cuacc",null,"s_gid =?",new String[]{pKey},null,null,null);
                c.moveToFirst();

                ContentValues cv_dbNowPlus = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(c, cv_dbNowPlus);
                c.close();

                bResult = this.PostUploadSystem(this.ctx, cv_dbNowPlus);

                // Runs whether or not the post produced a result.
                this.AfterSaveTransaction();
                if (bResult == null) {
                    bResult = new Bundle();
                    bResult.putInt("iResult",-5);
                    bResult.putString("sResult", "Can not post result [{}]");
                }
            }else{
                bResult.putInt("iResult",-1);
            }
        }

        return bResult;
    }

    @Override
    int HK_GenJDataAndComplete(){
        int intResult = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();

        Cursor c = db.query(this.strTableName, null, "_s_jdata =? AND send_status =? AND mark =? ", new String[]{"","20","C"}, null, null, null, null);
        if (c != null) {
            boolean eof = c.moveToFirst();
            while (eof) {
                boolean isComplete = true;

                JSONArray _json_array = new JSONArray();
                JSONArray _jsonarray = new JSONArray();
                JSONObject jsonObjTop = new JSONObject();
                JSONObject jsonObjOne = new JSONObject();
                JSONObject jsonObjItem = new JSONObject();
                boolean isErr = false;
                String sGid;

                String sw_code_inumber = c.getString(c.getColumnIndex("s_code_inumber"));
                sGid = c.getString(c.getColumnIndex("s_gid"));
                String orgcode = c.getString(c.getColumnIndex("s_cuacc"));
                orgcode = c.getString(c.getColumnIndex("s_orgcode"));

                if ((sw_code_inumber != null && !sw_code_inumber.isEmpty()) && (sGid != null && !sGid.isEmpty())) {
                    jsonObjOne = CsgProviderHelper.toJsonCSGSchemePlainJSON(c);//CSG-Scheme
                    try {
                        jsonObjTop.put(this.strTableName, jsonObjOne);
                        jsonObjTop.put("items", jsonObjItem);
                    } catch (JSONException e) {
                        isErr = true;
                        e.printStackTrace();
                    }
                    if (isErr) {
                        isComplete = false;
                    }

                    if (isComplete) {
                        cv.clear();
                        cv.put("_plain_app_upload_field", jsonObjTop.toString());
                        cv.put("send_status","30");
                        if (db.update(this.strTableName, cv, "s_gid =? ", new String[]{sGid}) <= 0) {
                            isErr = true;
                        }
                    }
                    if (isComplete) {
                        intResult = intResult + 1;
                    }
                }
                eof = c.moveToNext();
            }

            c.close();
        }
        db.close();

        return intResult;
    }

    /**
     * Converts the row to a schema bundle, adds a fresh case number from _Global.getGID and the
     * package name, and calls the provider method UPLOAD_SYSTEM_REQ. A null reply makes it ask
     * getCallPvError and, if that returns a bundle, call once more. On any exception it reports
     * through AppHelper.errWaitCsgaccount and returns null.
     */
    public Bundle PostUploadSystem(Context context, ContentValues cv){
        Bundle big = CsgProviderHelper.toCSGSchemeBundle(cv);// To Schema
        String case_no = _Global.getGID("case");
        big.putString("pv_case_number", case_no);
        big.putString("package_name", _Global.getPackageName());

        Bundle bResult;
        Uri uriPV =Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "UPLOAD_SYSTEM_REQ");
        try {

            bResult = context.getContentResolver().call(uriPV, "UPLOAD_SYSTEM_REQ", "", big);
            if (bResult == null) {
                bResult = CsgProviderHelper.getCallPvError("UPLOAD_SYSTEM_REQ", context, "", case_no);
                if (bResult != null) {
                    bResult = context.getContentResolver().call(uriPV, "UPLOAD_SYSTEM_REQ", "", big);
                }
            }
        } catch (Exception e) {
            // SignupSlideActivity's activity is preferred when set; otherwise context is cast to
            // AppCompatActivity, which throws if it is not one.
            if (SignupSlideActivity.ctx != null) {//exists
                AppHelper.errWaitCsgaccount(SignupSlideActivity.ctx, SignupSlideActivity.thisapp, e.getMessage());
            }else {
                AppHelper.errWaitCsgaccount(context, ((AppCompatActivity)context), e.getMessage());
            }
            bResult = null;
        }
        return bResult;
    }

    /**
     * Shows the same error helper with a fixed message; context must be an AppCompatActivity.
     */
    public void testApp(Context context){
        AppHelper.errWaitCsgaccount(context, ((AppCompatActivity)context), "sss");
    }
}
