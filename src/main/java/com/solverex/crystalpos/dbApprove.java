/*
 * Keeps approval requests in the approve_data table of the csgsysapprove database and uploads them
 * through a content provider. ReqData stores one row per s_gid, runs HK_GenJDataAndComplete to
 * pack rows with empty _s_jdata, status "20" and mark "C" into a JSON field and move them to
 * status "30", then re-reads the row and passes it to PostUploadSystem. On a version change,
 * onUpgrade copies the table into tb_backup1, drops and recreates approve_data, and onCreate
 * copies the backup rows back before dropping the backup. The inherited boolDbBusy flag stops
 * HK_GenJDataAndComplete from running while another save holds the database.
 */
package com.solverex.crystalpos;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class dbApprove extends dbKlass {


    /**
     * Exists only during an upgrade: onUpgrade fills it and onCreate empties it back into
     * approve_data and drops it.
     */
    private final String TB_BACKUP1 = "tb_backup1";

    private static final String DATABASE_NAME = "csgsysapprove";
    /**
     * Raising this version runs the backup-and-restore path in onUpgrade instead of losing rows.
     */
    private static final int DATABASE_VERSION = 1;


    Context ctx;

    public dbApprove(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        ctx = context;


        // These inherited fields must be set before any database is opened, because onCreate,
        // onUpgrade and HK_GenJDataAndComplete build their table names and statements from them.
        strTableName = "approve_data";
        strFK = "s_quest_num";

        strItemList = new String[]{};

        strCommonTableName = "approve_data";
        strTableType = "request";

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL(_Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName)
                + getAllColumnHead()
        );


        // On a fresh install there is no backup table, so only the CREATE runs; after onUpgrade,
        // each backed-up row is filtered through removeColNotUse and reinserted.
        if (_gb.isTableExists(db, TB_BACKUP1)) {

            Cursor backupCursor = db.query(TB_BACKUP1, null, null, null, null, null, null);

            if (backupCursor.moveToFirst()) {

                do {

                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(backupCursor, values);
                    ContentValues cvUse = removeColNotUse(values);

                    db.insert(strTableName, null, cvUse);


                } while (backupCursor.moveToNext());
            }
            // The cursor is closed whether or not it had rows.
            backupCursor.close();

        }


        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Dropping any leftover backup first makes the backup start empty before the current rows
        // are copied in.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        // make backup table
        db.execSQL(
                _Global.GenCreateDbCommonString(TB_BACKUP1, strTableType, strCommonTableName)
                        + getAllColumnHead()
        );

        // The copy must finish before approve_data is dropped below; each row passes through
        // cutColumn on the way into the backup.
        if (_gb.isTableExists(db, strTableName)) {
            Cursor cursor = db.query(strTableName, null, null, null, null, null, null);

            if (cursor.moveToFirst()) {

                do {

                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, values);
                    ContentValues cutColumn = cutColumn(values);

                    db.insert(TB_BACKUP1, null, cutColumn);


                } while (cursor.moveToNext());
            }
            cursor.close();
        }


        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + strTableName);

        // Create tables again
        onCreate(db);

    }

    /**
     * Shared by the real table and the backup so both have the same column layout, which is what
     * lets rows move between them; the trailing parenthesis closes the CREATE TABLE.
     */
    private String getAllColumnHead() {
        return "s_function TEXT , "
                + "s_approve_time_stamp TEXT , "
                + "s_approve_time_millisec TEXT , "
                + "s_approve_list_inapprove TEXT , "

                + _Global.GenCreateDbTailColumn() + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT"
                + " )";
    }


    // ======================================================

    public void resetTables() {
        // Deletes every row for every org but keeps the table itself.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("approve_data", null, null);

        db.close();

    }

    // READ ----------------------------------------------------------

    // ไว้สำหรับอ้างอิง กรณีที่มีการนำข้อมูลมาเรียนใช้
    public ContentValues getDataFromQuest(String quest_num) {

        // Matches the org case-insensitively and the quest number exactly, and takes at most one
        // row; when nothing matches, the returned ContentValues is empty, which is how callers can
        // detect a miss.
        ContentValues contentValues = new ContentValues();

        SQLiteDatabase db = this.getReadableDatabase();

        String sWhere = "s_orgcode" + " =? COLLATE NOCASE"
                + " AND " + "s_quest_num" + " =?";
        String arrParameter[] = new String[]{_Global.getOrgCode(), quest_num};

        Cursor cursor = db.query("approve_data", null, sWhere, arrParameter, null, null, null, "1");


        if (cursor != null) {
            cursor.moveToFirst();

            if (cursor.getCount() > 0)
                DatabaseUtils.cursorRowToContentValues(cursor, contentValues);

            cursor.close();
        }


        return contentValues;
    }
    // --------------------------------------------------------------

    public Bundle ReqData(String sGID, ContentValues contentValues) {

        // These defaults are what the caller gets when exactly one row already has this gid
        // (neither branch below runs) or when the insert fails.
        Bundle bundle = new Bundle();

        bundle.putInt("iResult", -1);
        bundle.putString("sResult", "Can not insert");


        SQLiteDatabase db = this.getWritableDatabase();

        long lID = 0;

        String whereClause = "s_gid" + " =?";

        String whereArgs[] = new String[]{sGID};

        Cursor cursor = db.query("approve_data", //Table to query
                null, //columns to return null= all
                whereClause, //columns for the WHERE clause
                whereArgs, //values for the WHERE clause
                null, null, null);

        int iRowCount = cursor.getCount();
        cursor.close();

        // The timestamp is added to the caller's values before they are handed to
        // PleaseUploadToCloud.
        contentValues.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));

        // --------------------------------------------------------------
        ContentValues contentValuesCloudDB = PleaseUploadToCloud(contentValues);
        // --------------------------------------------------------------

        if (iRowCount > 1) { // duplicates: delete them and insert again
            // For example, three rows sharing the gid are all deleted, and the reset count sends
            // the code into the single insert below.
            db.delete("approve_data", whereClause, whereArgs);
            iRowCount = 0;
        }

        if (iRowCount == 0) {

            // Stored in s_approve_time_millisec, the column getAllItem sorts on to list the newest
            // approvals first.
            long time = System.currentTimeMillis();

            // The gid also serves as the quest number and code number, so getDataFromQuest(sGID)
            // finds the row, and HK_GenJDataAndComplete sees a non-empty s_code_inumber and s_gid.
            contentValuesCloudDB.put("s_quest_num", sGID);
            contentValuesCloudDB.put("s_company", _Global.getCompanyCode());
            contentValuesCloudDB.put("s_teamcode", _Global.getTeamCode());

            contentValuesCloudDB.put("s_code_inumber", sGID);
            contentValuesCloudDB.put("s_gid", sGID);

            contentValuesCloudDB.put("s_approve_time_stamp", _Global.CurrentDbDate(0, 0, 0));
            contentValuesCloudDB.put("s_approve_time_millisec", time);


            lID = db.insert("approve_data", null, contentValuesCloudDB);

            if (lID > 0) {

                bundle.putInt("iResult", -1);
                bundle.putString("sResult", "Can not post");

                // These run before the re-read below so that, when the row qualifies, cv_send
                // already carries the packed upload field and status "30".
                HK_GenGID();
                HK_GenJDataAndComplete();

                // ---------------------------------------------------------------------
                String whereClause2 = "s_gid" + " =?";

                String whereArgs2[] = new String[]{sGID};

                // Re-reads the row by gid; the first row's _id is what PostUploadSystem marks as
                // sent.
                Cursor cursor2 = getReadableDatabase().query("approve_data", //Table to query
                        null, //columns to return null= all
                        whereClause2, //columns for the WHERE clause
                        whereArgs2, //values for the WHERE clause
                        null, null, null);

                cursor2.moveToFirst();

                ContentValues cv_send = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor2, cv_send);
                cursor2.close();

                bundle = PostUploadSystem(ctx, cv_send, cv_send.getAsInteger("_id"));

                AfterSaveTransaction();
                // ---------------------------------------------------------------------

                if (bundle == null) {
                    // A null reply from PostUploadSystem, whether from no answer or from an
                    // exception, is reported as -5.
                    bundle = new Bundle();
                    bundle.putInt("iResult", -5);
                    bundle.putString("sResult", "Can not post result [{}]");
                }

                // This Toast is shown whether or not the upload got a reply.
                Toast.makeText(ctx, "approve success", Toast.LENGTH_LONG).show();


            } else // if (lID > 0)
                bundle.putInt("iResult", -1);
        }

        return bundle;

    } // ReqData()


    /**
     * Returns 0 at once when boolDbBusy is set; otherwise it counts each selected row that has a
     * non-empty code number and gid and whose JSON was built. For example, three selected rows,
     * one with an empty s_gid, give 2.
     */
    @Override
    int HK_GenJDataAndComplete() {
        int iResult = 0;

        if (!boolDbBusy) {

            boolDbBusy = true;

            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values;

            String sWhere = "_s_jdata =?"
                    + " AND " + "send_status =?"
                    + " AND " + "mark =? "
            ;

            // Selects rows whose _s_jdata equals the empty string, with status "20" and mark "C";
            // a NULL _s_jdata does not equal '' in SQL, so such rows are not selected.
            String arID[] = new String[]{ "", "20" ,  "C"};

            Cursor cursor = db.query(strTableName, null, sWhere, arID, null, null, null, null);

            if (cursor != null) {

                if (cursor.moveToFirst()) {

                    do {

                        JSONArray jList = new JSONArray();
                        JSONArray jDataList = new JSONArray();

                        JSONObject jHead = new JSONObject();
                        JSONObject jParent = new JSONObject();
                        JSONObject jPlain_cols_alter = new JSONObject();
                        JSONObject jSub = new JSONObject();

                        boolean stop = false;

                        String sCode_inumber = cursor.getString(cursor.getColumnIndex("s_code_inumber"));
                        String sGID = cursor.getString(cursor.getColumnIndex("s_gid"));

                        String local_cuacc = cursor.getString(cursor.getColumnIndex("s_cuacc"));
                        String local_orgcode = cursor.getString(cursor.getColumnIndex("s_orgcode"));

                        if (sCode_inumber == null || sCode_inumber.isEmpty() || sGID == null || sGID.isEmpty())
                            stop = true;


                        if (!stop) {

                            // The payload takes the form {"approve_data": {row columns}, "items":
                            // {}}, with items always an empty object here.
                            JSONObject jPlain_cols = CsgProviderHelper.toJsonCSGSchemePlainJSON(cursor);

                            try {

                                jParent.put(strTableName, jPlain_cols);
                                jParent.put("items", jSub);

                            } catch (JSONException e) {

                                e.printStackTrace();
                                stop = true;
                            }

                            if (!stop) {

                                values = new ContentValues();
                                values.put("_plain_app_upload_field", jParent.toString());
                                // Moving to status "30" takes the row out of this method's own
                                // "20" selection, so it is not packed twice.
                                values.put("send_status", "30");


                                String arID2[] = new String[]{sGID};

                                // The update is by gid, so every row sharing that gid gets the
                                // same payload and status.
                                int iAffectedRow = db.update(strTableName, values, "s_gid" + " =? ", arID2);

                                if (iAffectedRow > 0)
                                    stop = false;

                            }

                            if (!stop)
                                iResult++;

                        } //if (!stop)


                    } while (cursor.moveToNext());
                }

                cursor.close();
            }

            db.close();

            boolDbBusy = false;


        } //if (!boolDbBusy)


        return iResult;

    } //HK_GenJDataAndComplete()



    // Sends the row to the csgaccount content provider; on a reply the row is marked with status "40".
    public Bundle PostUploadSystem(Context context,
                                   ContentValues cv_send, int id) {

        // The key from getSecureKey goes to the provider as the call's string argument, both on
        // the first call and on the retry.
        String pid = CsgProviderHelper.getSecureKey();

        Bundle bundle_parameter = CsgProviderHelper.toCSGSchemeBundle(cv_send);

        // A fresh case number is generated for every upload and also passed to getCallPvError on
        // the retry path.
        String sPV = _Global.getGID("case");

        bundle_parameter.putString("pv_case_number", sPV);
        bundle_parameter.putString("package_name", _Global.getPackageName());

        Uri uri = Uri.parse(
                "content://com.solverex.csgaccount.contentprovider/" + "REQ_DATA_FROM_CLOUD"
        );

        Bundle bundle;

        try {

            ContentResolver cr = context.getContentResolver();

            // Any exception thrown here or during marking lands in the catch block, which shows
            // the wait message and returns null.
            bundle = cr.call(uri, "REQ_DATA_FROM_CLOUD", pid, bundle_parameter);

            if (bundle == null) {

                // retry once when the provider reports an error message
                Bundle sMessage = CsgProviderHelper.getCallPvError("UPLOAD_DATA", context, pid, sPV);
                if (sMessage != null)
                    bundle = cr.call(uri, "REQ_DATA_FROM_CLOUD", pid, bundle_parameter);

            }

            if (bundle != null) {

                // A non-null reply, including one obtained on the retry, marks the row "40".
                MyServiceMarkStatus2(true, id, "40", bundle.getString("need_confirm_sending"), null);
                // The global send-completed flag is set only when the provider returns a reply.
                _Global.boolSendCompleted = true;
            }

        } catch (Exception e) {

            // The error is shown through SignupSlideActivity's static context and activity, not
            // through the context passed in.
            AppHelper.errWaitCsgaccount(SignupSlideActivity.ctx, SignupSlideActivity.thisapp, e.getMessage());

            bundle = null;
        }

        return bundle;

    }

    public void testApp(Context context) {
        // The cast requires the context to be an AppCompatActivity, or a ClassCastException is
        // thrown.
        AppHelper.errWaitCsgaccount(context, (AppCompatActivity) context, "sss");
    }
    // CLOUD **********************************************************************************



    // getAllItem ====================================================================================

    public Cursor getAllItem() {

        // Returns every approval of the current org, matched case-insensitively, newest first by
        // the millisecond column; the caller owns the returned cursor and must close it.
        SQLiteDatabase db = this.getReadableDatabase();

        String str = "s_orgcode" + " =? COLLATE NOCASE "
                ;
        String[] args = new String[] { _Global.getOrgCode() };
        Cursor c = db.query("approve_data", null, str, args, null, null, "s_approve_time_millisec DESC", null);
        return c;
    }



}
