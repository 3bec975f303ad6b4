/*
 * Keeps account requests in table csgsys_cuacc of a separate database, csgsyscuacc_erp, with the
 * same backup-and-rebuild upgrade path as dbCsgCuacc but a shorter column list. ReqData upserts
 * the row keyed by s_gid; after a fresh insert it runs HK_GenJDataAndComplete2 to build the upload
 * JSON, rereads the row and sends it with PostUploadSystem2 through SendDataToFCM.sendUpstream.
 * The returned Bundle carries iResult and sResult.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class dbCsgCuaccErp extends dbKlass {

    private static final String DATABASE_NAME = "csgsyscuacc_erp";
    /**
     * Raising this value triggers onUpgrade on the next open; it is versioned apart from the
     * csgsyscuacc database.
     */
    private static final int DATABASE_VERSION = 18;
    /**
     * Temporary holding table for rows during a rebuild, filled in onUpgrade and emptied and
     * dropped in onCreate.
     */
    private final String TB_BACKUP1 = "tb_backup1";
    /**
     * Context handed to PostUploadSystem2 from ReqData.
     */
    Context ctx;

    public dbCsgCuaccErp(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.ctx = context;

        this.strTableName = "csgsys_cuacc";
        this.strFK = "s_quest_num";
        this.strItemList = new String[]{};
        this.strCommonTableName = "csgsys_cuacc";
        this.strTableType = "request";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The CREATE statement is the common prefix from GenCreateDbCommonString completed by
        // getAllColumnHead.
        db.execSQL(_Global.GenCreateDbCommonString(this.strTableName, this.strTableType,this.strCommonTableName) + this.getAllColumnHead());
        //add data to table
        if (_gb.isTableExists(db, this.TB_BACKUP1)) {
            Cursor c = db.query(this.TB_BACKUP1,null,null,null,null,null,null);
            boolean eof = c.moveToFirst();
            while (eof) {
                ContentValues cv_from = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(c, cv_from);

                // removeColNotUse filters each backup row before the insert.
                ContentValues cv = removeColNotUse(cv_from);

                db.insert(this.strTableName, null, cv);

                eof = c.moveToNext();
            }
            c.close();
        }
        // Dropped after the copy; IF EXISTS covers the case where no backup was made.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Starting from an empty backup keeps rows from an earlier run out of the restore.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1, this.strTableType,this.strCommonTableName) + getAllColumnHead());
        // Copying must finish before the main table is dropped, because from then on tb_backup1
        // holds the sole copy; onCreate restores it.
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

        str = str + "" +
        "s_function TEXT , target_orgcode TEXT , pw TEXT , s_target_orgcode TEXT , s_pwd TEXT , s_appdata TEXT , s_signup_key TEXT , s_system_msg TEXT , s_new_pwd TEXT , s_register_type TEXT , s_company_name TEXT , s_company_contact TEXT , s_company_tel TEXT , s_company_fax TEXT , s_package_name TEXT , s_is_owner TEXT , s_user_role_role TEXT , s_user_role_status TEXT , s_isteam TEXT , s_access_signin TEXT " +
        "" +
            ", "  + _Global.GenCreateDbTailColumn() +  "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
        return str;
    }

    public void resetTables(){
        SQLiteDatabase db = this.getWritableDatabase();
        // Empties the table without dropping it.
        db.delete("csgsys_cuacc", null, null);
        db.close();
    }

    public ContentValues getDataFromQuest(String questnum){
        ContentValues cv = new ContentValues();

        SQLiteDatabase db = this.getReadableDatabase();
        // Returns one row at most, matched on the current org code ignoring case and on questnum;
        // no match yields an empty ContentValues.
        Cursor c = db.query("csgsys_cuacc",null,"s_orgcode =? COLLATE NOCASE AND s_quest_num =?",new String[]{_Global.getOrgCode(),questnum},null,null,null,"1");
        if (c != null) {
            // Positions the cursor so the row copy reads the first match.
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
        // Deletes all rows whose s_function equals pFunc.
        db.delete("csgsys_cuacc", "s_function =?", new String[]{pFunc});
        db.close();
    }

    /**
     * Decides by the count of rows with s_gid = pKey. A count of 1 updates in place and returns
     * iResult -1 with "Can not insert", unposted. A count of 0 inserts. More than 1, say 3,
     * deletes all three and inserts one. Only the insert path posts, returning the SendDataToFCM
     * result, or -5 when that is null.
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
        pCv.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
        // The timestamp is set first, then PleaseUploadToCloud runs, so both branches store the
        // same values.
        pCv = PleaseUploadToCloud(pCv);

        if (intNum > 1) {
            db.delete("csgsys_cuacc", "s_gid =?", new String[]{pKey});
            intNum = 0;
        }else if (intNum == 1) {
            db.update("csgsys_cuacc", pCv, "s_gid =?", new String[]{pKey});
        }

        if (intNum == 0){
            // A new row takes pKey as its quest number, code number and gid, and mirrors
            // s_function into s_system_msg.
            pCv.put("s_quest_num",pKey);
            pCv.put("s_company", _Global.getCompanyCode());
            pCv.put("s_teamcode", _Global.getTeamCode());
            pCv.put("s_code_inumber",pKey);
            pCv.put("s_gid",pKey);
            pCv.put("s_package_name", _Global.getPackageName());
            pCv.put("s_system_msg",pCv.getAsString("s_function"));

            iResult = db.insert("csgsys_cuacc", null, pCv);
            // A row id of -1 means the insert failed, and iResult stays -1.
            if (iResult > 0) {
                bResult.putInt("iResult", -1);
                bResult.putString("sResult", "Can not post");

                // Builds the upload JSON before the reread so the posted values include it.
                this.HK_GenJDataAndComplete2();
                c = this.getReadableDatabase().query("csgsys_cuacc", null, "s_gid =?", new String[]{pKey}, null, null, null);
                c.moveToFirst();

                ContentValues cv_dbNowPlus = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(c, cv_dbNowPlus);
                c.close();

                bResult = this.PostUploadSystem2(this.ctx, cv_dbNowPlus);

                // Called regardless of the send outcome.
                this.AfterSaveTransaction();
                if (bResult == null) {
                    bResult = new Bundle();
                    bResult.putInt("iResult", -5);
                    bResult.putString("sResult", "Can not post result [{}]");
                }
            } else {
                bResult.putInt("iResult", -1);
            }
        }

        return bResult;
    }

    /**
     * Picks rows with empty _s_jdata, send_status 20 and mark C. Each with non-empty
     * s_code_inumber and s_gid gets its row JSON wrapped with an empty items object and stored in
     * _plain_app_upload_field, and its send_status moves to 30 so it is not picked again. Returns
     * how many rows had their JSON built; with two matches, both keyed, it returns 2.
     */
    int HK_GenJDataAndComplete2(){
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
     * Sends the row as a schema bundle, with a new case number and the package name, to the
     * provider method UPLOAD_SYSTEM_REQ. It retries once when the first reply is null and
     * getCallPvError returns a bundle. Any exception yields null with no message shown.
     */
    public Bundle PostUploadSystem(Context context, ContentValues cv){
        Bundle bResult;

        Bundle big = CsgProviderHelper.toCSGSchemeBundle(cv);// To Schema
        String case_no = _Global.getGID("case");
        big.putString("pv_case_number", case_no);
        big.putString("package_name", _Global.getPackageName());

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
            bResult = null;
        }

        return bResult;
    }

    /**
     * Hands the row values to SendDataToFCM.sendUpstream and returns its Bundle unchanged; ReqData
     * turns a null into iResult -5.
     */
    public Bundle PostUploadSystem2(Context context, ContentValues cv){
        Bundle bResult;

        bResult = new SendDataToFCM(context).sendUpstream(cv);

        return bResult;
    }

}
