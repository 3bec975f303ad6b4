/*
 * Stores outgoing request rows in the SQLite database "request_all" and forwards each new row to
 * an external content provider. RequestFunction is the entry point: it stamps the function name,
 * user email and org code onto the values, deletes older rows for that function, then calls
 * ReqData. ReqData inserts one row keyed by a generated id and runs the inherited hooks HK_GenGID
 * and HK_GenJDataAndComplete, which builds the JSON upload field. It then re-reads the row and
 * passes it to PostUploadSystem, which calls the provider and marks the row's status. onUpgrade
 * and onCreate carry existing rows across a schema change through the staging table tb_backup1.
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

/**
 * The fields set in the constructor (table "request", key column s_quest_num, an empty item list)
 * are not declared here, so they come from dbKlass; every query below uses strTableName.
 */
public class dbRequest extends dbKlass {

    Context ctx;
    private static final String DATABASE_NAME = "request_all";
    /**
     * Raising this value makes onUpgrade run on installed databases, which is how column changes
     * in getAllColumnHead reach existing tables.
     */
    private static final int DATABASE_VERSION = 28;
    /**
     * Staging table used only while the schema is rebuilt: onUpgrade fills it, and onCreate copies
     * it back and drops it.
     */
    private final String TB_BACKUP1 = "tb_backup1";

    public dbRequest(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        ctx = context;
        strTableName = "request";
        strFK = "s_quest_num";
        strItemList = new String[]{};
        strCommonTableName = "request";
        strTableType = "request";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(_Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName) + getAllColumnHead());
        // On a fresh install tb_backup1 does not exist, so only the empty table is created; when
        // reached from onUpgrade, each staged row passes through removeColNotUse and is inserted
        // into the new table.
        if (_gb.isTableExists(db, TB_BACKUP1)) {
            Cursor c = db.query(TB_BACKUP1, null, null, null, null, null, null);
            if (c.moveToFirst()) {
                do {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c, cv);
                    //Remove cv which be add more and not use
                    cv = removeColNotUse(cv);
                    db.insert(strTableName, null, cv);
                } while (c.moveToNext());
            }
            //Close
            c.close();
        }
        // Dropping the staging table here and again at the start of onUpgrade means no backup rows
        // outlive a single rebuild.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //Clear Before
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        // The backup table gets the new column list, so old rows only need cutColumn applied
        // before they are copied in.
        db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1, strTableType, strCommonTableName) + getAllColumnHead());
        if (_gb.isTableExists(db, strTableName)) {
            Cursor c = db.query(strTableName, null, null, null, null, null, null);
            if (c.moveToFirst()) {
                do {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c, cv);
                    //Cut
                    cv = cutColumn(cv);
                    long lRet = db.insert(TB_BACKUP1, null, cv);
                } while (c.moveToNext());
            }
            //Close
            c.close();
        }
        // The old table is dropped only after all its rows are staged; onCreate then recreates it
        // and pulls the rows back from tb_backup1.
        db.execSQL("DROP TABLE IF EXISTS " + strTableName);
        //Create Again
        onCreate(db);
    }

    /**
     * Returns the tail of the CREATE TABLE statement: these TEXT columns, then the shared columns
     * from GenCreateDbTailColumn, then the autoincrement _id key and the closing parenthesis that
     * ends the column list begun by GenCreateDbCommonString.
     */
    private String getAllColumnHead() {
        return "s_function TEXT , "
                + "s_contact_id TEXT , "
                + "s_package_name TEXT , "
                + "s_modelpageprofile_product_barcode TEXT , "
                + "s_modelpageprofile_product_name TEXT , "
                + "s_modelpageprofile_product_catalog TEXT , "
                + "s_system_msg TEXT , "
                + "s_report_source TEXT , "
                + "s_report_layout TEXT , "
                + "s_report_time_request TEXT , "
                + "s_role_access TEXT , "
                + "s_report_begdate TEXT , "
                + "s_report_enddate TEXT , "
                + "s_report_type_bil TEXT , "
                + "s_report_months TEXT , "
                + "s_template_code TEXT , "
                + "s_send_via TEXT , "
                + "s_mobile TEXT , "
                + "s_email TEXT , "
                + "s_template TEXT , "
                + "s_scn_head_inv_ref TEXT , "
                + "s_gprod_code TEXT , "
                + "s_gprod_barcode TEXT , "
                + "s_get_limit TEXT , "
                + "s_get_period TEXT , "
                + "s_ja_prod_list TEXT , "
                + "s_doc_common_tabname TEXT , "
                + "s_doc_code_inumber TEXT , "
                + "s_doc_gid TEXT , "
                + "s_doc_save_timestamp_upd_edit TEXT , "
                + "s_prod_code TEXT , "
                + "s_g_product_barcode TEXT , "
                + "auto_gen TEXT , "
                + "s_get_language TEXT , "
                + "s_source TEXT , "
                + "s_report_cus_code TEXT , "
                + "s_report_cus_name TEXT , "
                + _Global.GenCreateDbTailColumn()
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT "
                + ")";
    }

    /**
     * Empties the table but keeps its schema.
     */
    public void resetTables() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(strTableName, null, null);
        db.close();
    }

    /**
     * Returns true only when the first row with this s_quest_num has send_status "50", compared
     * ignoring case; no matching row gives false.
     */
    public boolean getDataConfirm(String sQuestUUID) {
        boolean bRet = false;
        String str = "s_quest_num =?";
        String[] arr = new String[]{sQuestUUID};
        SQLiteDatabase db = this.getReadableDatabase();
        // The limit "1" means only one row is read even if several share the quest number.
        Cursor c = db.query(strTableName, null, str, arr, null, null, null, "1");
        if (c != null) {
            c.moveToFirst();
            if (c.getCount() > 0) {
                //Check on send_status
                String sConfirm = c.getString(c.getColumnIndex("send_status"));
                if (sConfirm.equalsIgnoreCase("50"))
                    bRet = true;
            }
            c.close();
        }
        db.close();
        return bRet;
    }

    /**
     * Copies the first row that matches both the current org code (compared case-insensitively by
     * COLLATE NOCASE) and the quest number; with no match the returned ContentValues is empty
     * rather than null.
     */
    public ContentValues getDataFromQuest(String sQuestUUID) {
        ContentValues cv = new ContentValues();
        String str = "s_orgcode =? COLLATE NOCASE AND s_quest_num =?";
        String[] arr = new String[]{_Global.getOrgCode(), sQuestUUID};
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(strTableName, null, str, arr, null, null, null, "1");
        if (c != null) {
            c.moveToFirst();
            if (c.getCount() > 0) {
                DatabaseUtils.cursorRowToContentValues(c, cv);
            }
            c.close();
        }
        return cv;
    }

    /**
     * RequestFunction calls this before each insert, so only the newest request for a given
     * s_function stays in the table.
     */
    public void deleteByFunction(String sFunction) {
        String str = "s_function =?";
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(strTableName, str, new String[]{sFunction});
        db.close();
    }


    /**
     * The returned bundle starts as iResult -1 with "Can not insert". If exactly one row already
     * has this id, nothing is inserted and that bundle is returned. After a successful insert it
     * is replaced by the provider reply from PostUploadSystem, or by iResult -5 when the reply is
     * null.
     */
    public Bundle ReqData(String sCodeInumber, ContentValues cv) {
        Bundle oBundleFunction = new Bundle();
        String strFilter = "s_gid =?";
        int iResult = -1;
        String sResult = "Can not insert";
        oBundleFunction.putInt("iResult", iResult);
        oBundleFunction.putString("sResult", sResult);
        //Check Before Action
        SQLiteDatabase db = this.getWritableDatabase();
        int iCount = 0;
        // This cursor is closed once the count is read.
        Cursor c = db.query(strTableName, null, strFilter, new String[]{sCodeInumber}, null, null, null);
        if (c != null) {
            iCount = c.getCount();
            c.close();
        }
        //Post Data Event
        cv.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
        ContentValues cvCloud = PleaseUploadToCloud(cv);
        //Check iCount If more than one
        if (iCount > 1) {
            db.delete(strTableName, strFilter, new String[]{sCodeInumber});
            iCount = 0;
        }
        //Check Cont
        if (iCount == 0) {
            //Pass Before Save
            cvCloud.put("s_activity_name", ctx.getClass().getSimpleName());
            cvCloud.put("s_shop", "");
            cvCloud.put("s_quest_num", sCodeInumber);
            cvCloud.put("s_company", _Global.getCompanyCode());
            cvCloud.put("s_teamcode", _Global.getTeamCode());
            cvCloud.put("s_code_inumber", sCodeInumber);
            cvCloud.put("s_gid", sCodeInumber);
            //
            cvCloud.put("s_package_name", _Global.getPackageName());
            cvCloud.put("s_system_msg", cvCloud.getAsString("s_function"));
            long lRet = db.insert(strTableName, null, cvCloud);
            // insert returns the new _id or -1; that id is later passed to PostUploadSystem as the
            // row whose status is marked.
            if (lRet > 0) {
                iResult = -1;
                sResult = "Can not post";
                oBundleFunction.putInt("iResult", iResult);
                oBundleFunction.putString("sResult", sResult);
                // HK_GenJDataAndComplete scans every row whose send_status is "20" and mark is
                // "C", not only this one, and closes its database handle before returning.
                HK_GenGID();
                HK_GenJDataAndComplete();
                //Call Service
                c = getReadableDatabase().query(strTableName, null, strFilter, new String[]{sCodeInumber}, null, null, null);
                c.moveToFirst();
                cv = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(c, cv);
                c.close();
                //Post Upload
                oBundleFunction = PostUploadSystem(ctx, cv, (int) lRet);
                //--- Very Important code!!!
                AfterSaveTransaction();
                if (oBundleFunction == null) {
                    iResult = -5;
                    sResult = "Can not post result [{}]";
                    oBundleFunction = new Bundle();
                    oBundleFunction.putInt("iResult", iResult);
                    oBundleFunction.putString("sResult", sResult);
                }
            } else {
                iResult = -1;
                oBundleFunction.putInt("iResult", iResult);
            }
        }
        return oBundleFunction;
    }

    @Override
    int HK_GenJDataAndComplete() {
        int iUpload = 0;
        ContentValues cv;
        SQLiteDatabase db = getWritableDatabase();
        String sCheckColumnEmpty = "";
        String strFilter = "_s_jdata =? AND send_status =? AND mark =? ";
        String sCheckSendStatus = "20";
        String sCheckMark = "C";
        Cursor c = db.query(strTableName, null, strFilter, new String[]{sCheckColumnEmpty, sCheckSendStatus, sCheckMark}, null, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    JSONArray jArr = new JSONArray();
                    JSONArray jArrNoItemApp = new JSONArray();
                    JSONObject jChildInArr = new JSONObject();
                    JSONObject jRet = new JSONObject();
                    JSONObject jSchemeApp = new JSONObject();
                    JSONObject jItemApp = new JSONObject();
                    String sCodeInumber = c.getString(c.getColumnIndex("s_code_inumber"));
                    String sGID = c.getString(c.getColumnIndex("s_gid"));
                    String sUserEmail = c.getString(c.getColumnIndex("s_cuacc"));
                    String sOrgCode = c.getString(c.getColumnIndex("s_orgcode"));
                    //Check on s_code_inumber
                    if (sCodeInumber == null || sCodeInumber.isEmpty()) continue;
                    if (sGID == null || sGID.isEmpty()) continue;
                    //Check pass
                    JSONObject jData = CsgProviderHelper.toJsonCSGSchemePlainJSON(c);
                    //
                    boolean bCheckJApp = true;
                    try {
                        jRet.put(strTableName, jData);
                        jRet.put("items", jItemApp);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        bCheckJApp = false;
                    }
                    //--- ok. let is save to database
                    if (bCheckJApp) {
                        cv = new ContentValues();
                        cv.put("_plain_app_upload_field", jRet.toString());
                        cv.put("send_status", "30");
                        //Update
                        db.update(strTableName, cv, "s_gid =? ", new String[]{sGID});
                    }
                    //--- for return back
                    if (!bCheckJApp) continue;
                    //---
                    iUpload = iUpload + 1;
                } while (c.moveToNext());
            }
            c.close();
        }
        db.close();
        return iUpload;
    }

    /**
     * The caller's cv is changed in place. A second dbRequest instance does the delete and insert
     * and is closed afterwards. The new id from _Global.getGID("request") becomes the row key.
     */
    public Bundle RequestFunction(String sFunction,ContentValues cv) {
        ////// Data ///////
        String sCodeInumber3 = _Global.getGID("request");
        cv.put("s_function", sFunction);
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_orgcode", _Global.getOrgCode());
        dbRequest dbRequest = new dbRequest(ctx);
        dbRequest.deleteByFunction(sFunction); //Step for reset old request data
        Bundle oBundleReturnTmp = dbRequest.ReqData(sCodeInumber3, cv);
        dbRequest.close();
        return oBundleReturnTmp;
    }

    ///////////////////////
    //Send the request to the CSG account content provider
    public Bundle PostUploadSystem(Context ctx, ContentValues mContentValue, int iInsertID) {
        // Calls the provider method REQ_DATA_FROM_CLOUD, passing the stored secure_key as the
        // argument string. The extras are the row as converted by toCSGSchemeBundle, plus a new
        // case number and the package name.
        String sCallMethod = "REQ_DATA_FROM_CLOUD";
        dbCookies dbCookies = new dbCookies(ctx);
        String sSecureKey = dbCookies.getString("secure_key", "");
        dbCookies.close();
        Bundle oBundle = null;
        Bundle oBundlePut = CsgProviderHelper.toCSGSchemeBundle(mContentValue);
        //---
        String sCaseNum = _Global.getGID("case");
        oBundlePut.putString("pv_case_number", sCaseNum);
        oBundlePut.putString("package_name", _Global.getPackageName());
        Uri oURI = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + sCallMethod);
        try {
            oBundle = ctx.getContentResolver().call(oURI, sCallMethod, sSecureKey, oBundlePut);
            // The call is repeated once, and only when getCallPvError returns non-null for this
            // method and case number.
            if (oBundle == null) {
                //Log the error, then retry once
                if (CsgProviderHelper.getCallPvError(sCallMethod, ctx, sSecureKey, sCaseNum) != null) {
                    oBundle = ctx.getContentResolver().call(oURI, sCallMethod, sSecureKey, oBundlePut);
                }
            }
            if (oBundle != null) {
                String sMsgReport = oBundle.getString("need_confirm_sending");//Notify from CSGAccount
                // Status "40" is written when the provider returned a bundle, on the retry too.
                MyServiceMarkStatus2(true, iInsertID, "40", sMsgReport, null);
                _Global.boolSendCompleted = true;
            }
        } catch (Exception e) {
            // Any exception from the call or retry goes to AppHelper.errWaitCsgaccount with its
            // message, and null is returned, which ReqData turns into iResult -5.
            String sMessage = e.getMessage();
            ////-- Wait To Retry Method
            AppHelper.errWaitCsgaccount(SignupSlideActivity.ctx, SignupSlideActivity.thisapp, sMessage);
            oBundle = null;
        }
        return oBundle;
    }
}
