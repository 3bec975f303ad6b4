/*
 * Keeps request rows with the same table layout as dbRequest, but in a separate database,
 * "request_all_q", and without sending them anywhere. ReqData inserts a row keyed by the given id,
 * flags it auto_gen "1", reports iResult 0 "Success" and runs AfterSaveTransaction. It neither
 * builds the JSON upload field nor calls a provider. The column list lacks s_source,
 * s_report_cus_code and s_report_cus_name. Schema changes move rows through tb_backup1 in
 * onUpgrade and onCreate.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

public class dbRequestQ extends dbKlass {

    Context ctx;
    private static final String DATABASE_NAME = "request_all_q";
    /**
     * Raising this value makes onUpgrade rebuild the table with the current getAllColumnHead
     * columns.
     */
    private static final int DATABASE_VERSION = 26; //v26
    /**
     * Staging table that exists only during a rebuild: onUpgrade fills it, and onCreate copies its
     * rows back and drops it.
     */
    private final String TB_BACKUP1 = "tb_backup1";

    public dbRequestQ(Context context) {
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
        // The table is absent on a fresh install; after onUpgrade, each staged row goes through
        // removeColNotUse before it is inserted.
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
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //Clear Before
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        // The backup table uses the new column list, so cutColumn only has to trim each old row
        // before it is copied in.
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
        // The live table is dropped only after all its rows are staged in tb_backup1.
        db.execSQL("DROP TABLE IF EXISTS " + strTableName);
        //Create Again
        onCreate(db);
    }

    /**
     * Columns end with the shared tail columns, the autoincrement _id and the closing parenthesis
     * for the statement begun by GenCreateDbCommonString.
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
                + "s_get_language TEXT , "
                + "auto_gen TEXT , "
                + _Global.GenCreateDbTailColumn()
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT "
                + ")";
    }

    /**
     * Deletes every row and keeps the schema.
     */
    public void resetTables() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(strTableName, null, null);
        db.close();
    }

    /**
     * True only when the first row with this quest number has send_status "50", compared ignoring
     * case; false when no row matches.
     */
    public boolean getDataConfirm(String sQuestUUID) {
        boolean bRet = false;
        String str = "s_quest_num =?";
        String[] arr = new String[]{sQuestUUID};
        SQLiteDatabase db = this.getReadableDatabase();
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
     * Matches the current org code case-insensitively together with the quest number; returns an
     * empty ContentValues, not null, when nothing matches.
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
     * Removes every row for this s_function.
     */
    public void deleteByFunction(String sFunction) {
        String str = "s_function =?";
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(strTableName, str, new String[]{sFunction});
        db.close();
    }


    /**
     * The bundle starts as iResult -1 with "Can not insert". It becomes 0 "Success" only when a
     * new row is inserted, and stays -1 when exactly one row with this id already exists.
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
            cvCloud.put("auto_gen", "1");// store for mark each -gen auto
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
            // insert returns the new _id or -1, so only a real insert reports success and triggers
            // AfterSaveTransaction.
            if (lRet > 0) {
                iResult = 0;
                sResult = "Success";
                oBundleFunction.putInt("iResult", iResult);
                oBundleFunction.putString("sResult", sResult);
                //--- Very Important code!!!
                AfterSaveTransaction();
            } else {
                iResult = -1;
                oBundleFunction.putInt("iResult", iResult);
            }
        }
        return oBundleFunction;
    }
}
