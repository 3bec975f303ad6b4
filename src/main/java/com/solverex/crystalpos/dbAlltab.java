/*
 * Keeps a local table of records downloaded from the cloud and merges each incoming payload into
 * it, with one row per s_gid. MyServiceSaveToDb reads a Bundle whose plain field holds JSON keyed
 * by a table name. It takes the first key's value as an array of row objects, or else as one body
 * object, and pulls selected fields out through CsgProviderHelper. Each resulting row goes to
 * insertAltabFromCloud, which updates the stored row only when the cloud timestamp is newer and
 * otherwise inserts. Schema upgrades copy rows into a backup table, rebuild the main table, and
 * onCreate restores the rows from the backup. getAllData returns one page of rows, newest download
 * first, and waits on the shared boolDbBusy flag.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class dbAlltab extends dbKlass {
    private static final String DATABASE_NAME = "crytalaltab";
    private static final int DATABASE_VERSION = 6;
    /**
     * Name of a staging table that holds the old rows during a schema upgrade. onUpgrade fills it
     * and onCreate empties and drops it, so it only exists between those two steps.
     */
    private final String TB_BACKUP1 = "tb_backup1";

    Context ctx;
    /**
     * Fills the table description fields inherited from dbKlass. strFK names s_gid, the same
     * column insertAltabFromCloud uses to decide between update and insert. The item list is left
     * empty.
     */
    public dbAlltab(Context context) {
        super(context , DATABASE_NAME , null , DATABASE_VERSION);
        this.ctx = context;
        strTableName = "alltab";
        strFK = "s_gid";
        strItemList = new String[0];
        strCommonTableName = "alltab";
        strTableType = "xsact";
    }
    @Override
    public void onCreate(SQLiteDatabase db){
        // Builds the CREATE statement from the common prefix made by _Global, followed by this
        // table's own columns. getAllColumnHead closes the statement, so it must come last.
        db.execSQL(_Global.GenCreateDbCommonString(strTableName,strTableType,strCommonTableName) + getAllColumnHead());
        // On a fresh install the backup table does not exist and nothing is restored. When
        // onCreate is called from onUpgrade, the backup holds every old row.
        boolean tableExists = _gb.isTableExists(db,TB_BACKUP1);
        if(tableExists){
            Cursor cursor = db.query(TB_BACKUP1, null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, values);
                    // Each copied row passes through the inherited removeColNotUse before the
                    // insert, so only columns the rebuilt table has are written.
                    ContentValues clone_cv = removeColNotUse(values);
                    db.insert(strTableName,null,clone_cv);
                } while (cursor.moveToNext());
            }
            cursor.close();

        }
        // The backup is dropped once its rows are restored. On a fresh install, IF EXISTS makes
        // this a no-op.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);

    }
    @Override
    public void onUpgrade(SQLiteDatabase db , int oldVersion , int newVersion){
        // Drops any earlier backup so that the one built below starts empty and holds only the
        // rows copied here.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        // The backup is built with the current column list, so columns it no longer has are
        // removed from each row before the copy.
        db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1,strTableType,strCommonTableName) + getAllColumnHead());
        // Copy strTableName to TB_BACKUP1
        Cursor cursor = db.query(strTableName, null, null, null, null, null, null);
        // moveToFirst returns false on an empty table, so an empty alltab copies nothing and the
        // loop body never runs.
        if (cursor.moveToFirst()) {
            do {
                ContentValues values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, values);
                db.insert(TB_BACKUP1,null,removeColNotUse(values));
            } while (cursor.moveToNext());
        }
        cursor.close();
        // The main table is dropped only after all its rows are in the backup. onCreate then
        // rebuilds it with the current columns and copies the rows back.
        db.execSQL("DROP TABLE IF EXISTS " + strTableName);
        onCreate(db);
    }
    /**
     * Returns the column definitions that follow the common prefix, ending with the _id primary
     * key and the closing parenthesis. onCreate and onUpgrade both use it, so the backup and main
     * tables get the same columns.
     */
    private String getAllColumnHead() {
        String head = "" +
                "s_real_role TEXT , " +
                "s_real_cuacc TEXT , " +
                "s_real_gid TEXT , " +
                "s_real_orgcode TEXT , " +
                "s_real_package_name TEXT , " +
                "altab_time_milli TEXT , " +
                "altab_comtab TEXT , " +
                _Global.GenCreateDbTailColumn() +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
        return head;
    }
    /**
     * Deletes every row but keeps the table and its schema, then closes the connection.
     */
    public void resetTables(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("alltab",null,null);
        db.close();
    }
    @Override
    protected int MyServiceSaveToDb(Bundle bundle) {
        int ret = 1;
        String sPlainAppuploadField = bundle.getString("_plain_app_upload_field");
        String sTableName = bundle.getString("s_common_tabname");
        String sAppuploadField = bundle.getString("_s_jdata");
        JSONObject JA = null;
        // Stops only when both the plain JSON field and the encoded field are empty, as judged by
        // the inherited isNullString.
        if(isNullString(sPlainAppuploadField) && isNullString(sAppuploadField)){
            return ret;
        }
        // insert data to each table
        ContentValues cvi = new ContentValues();
        // One timestamp is shared by every row saved from this payload, so they sort together in
        // getAllData.
        long tss = System.currentTimeMillis();
        String tmp_altab_comtab = "";
        // get JSON Objects
        try {
            JA = new JSONObject(sPlainAppuploadField);
            Log.d("table download",sPlainAppuploadField);
            Iterator<String> iter = JA.keys();
            if (!iter.hasNext()) {
                return ret;
            }
            // only the first table of the payload is processed
            String tmp_table_name = iter.next();
            tmp_altab_comtab = tmp_table_name;
            try {
                Object singleTableObject = JA.get(tmp_table_name); // single table Object
                String ss = singleTableObject.toString();
                if(!isNullString(ss) && !ss.isEmpty()) {
                    // If the value is an object rather than an array, this constructor throws
                    // JSONException. The catch at the end of this block then sends control to the
                    // single-object path below.
                    JSONArray jaArray = new JSONArray(ss);
                    if (jaArray.length() > 0) {
                        Log.d("table download count:" , String.valueOf(jaArray.length()));
                        ret = 1;
                        JSONObject jo_inside;
                        // Each array element is an object. Every key other than items maps to a
                        // body object, and each such key produces its own upsert, so an element
                        // with two body keys writes twice.
                        for (int i = 0; i < jaArray.length(); i++) {
                            // Fresh values for each array element. Within one element, later body
                            // keys overwrite the columns put by earlier ones.
                            cvi = new ContentValues();
                            try {
                                jo_inside = jaArray.getJSONObject(i);
                                // Get Items List
                                Iterator<String> keyJA = jo_inside.keys();
                                for( ;keyJA.hasNext(); ) {
                                    String key = keyJA.next();
                                    if(key.equalsIgnoreCase("items")){
                                        continue;
                                    }else{
                                        JSONObject JA2 = (JSONObject)jo_inside.get(key); // single Object for body
                                        CsgProviderHelper csgProviderHelper = new CsgProviderHelper();
                                        ContentValues contentValues = csgProviderHelper.toContentValues(JA2);
                                        // converted to content values.
                                        // get columns data....
                                        String s_real_role = contentValues.getAsString("s_real_role");
                                        String s_real_cuacc = contentValues.getAsString("s_real_cuacc");
                                        String s_real_gid = contentValues.getAsString("s_real_gid");
                                        String s_real_orgcode = contentValues.getAsString("s_real_orgcode");
                                        String s_real_package_name = contentValues.getAsString("s_real_package_name");
                                        // other columns
                                        String s_cuacc = contentValues.getAsString("s_cuacc");
                                        String s_orgcode = contentValues.getAsString("s_orgcode");
                                        String updated_timestamp = contentValues.getAsString("s_save_timestamp_upd_edit");
                                        String s_code_inumber = contentValues.getAsString("s_code_inumber");
                                        // insert columns to db
                                        cvi.put("_plain_app_upload_field",sPlainAppuploadField);
                                        cvi.put("s_common_tabname", sTableName);
                                        cvi.put("s_real_role", s_real_role);
                                        cvi.put("s_real_cuacc", s_real_cuacc);
                                        cvi.put("s_real_gid", s_real_gid);
                                        cvi.put("s_real_orgcode", s_real_orgcode);
                                        cvi.put("s_real_package_name", s_real_package_name);
                                        cvi.put("_s_jdata", sAppuploadField);
                                        cvi.put("s_cuacc", s_cuacc);
                                        cvi.put("s_orgcode", s_orgcode);
                                        // s_gid is copied from s_real_gid, and
                                        // insertAltabFromCloud uses that value to find an existing
                                        // row.
                                        cvi.put("s_gid",s_real_gid);
                                        cvi.put("s_save_timestamp_upd_edit", updated_timestamp);
                                        cvi.put("altab_time_milli", tss);
                                        cvi.put("altab_comtab", tmp_altab_comtab);
                                        cvi.put("s_code_inumber",s_code_inumber);
                                        // ret is overwritten on each call, so only the last
                                        // upsert's result reaches the caller.
                                        ret = insertAltabFromCloud(cvi,s_real_gid);
                                    }
                                }
                            } catch (JSONException e2) {
                                // skip this row and continue with the next one
                            }
                        }
                    }
                    // Also reached when the array is empty, in which case ret is still 1.
                    return ret;
                }else{
                    // Array empty or invalid
                    _Global.setStrToastMsg("dbKlass  No " + sTableName + "'s data in JSON PlainData");
                    return ret;
                }
            }catch (JSONException e1){
                // process 2 . dataValue is JSON and only one.
            }
        } catch (JSONException jKsonException) {
            // payload is not valid JSON
        }
        // process 2
        if(JA == null){
            ret = 1;
            return ret;
        }
        JSONObject singleJson = null;
        try {
            Iterator<String> iter = JA.keys();
            if (iter.hasNext()) {
                // Single-object path. For a payload like {"name": {...}}, the array parse above
                // fails, and the body object under the first key is parsed here as the one row.
                singleJson = new JSONObject(JA.get(iter.next()).toString()); // single Object for body
            }
        } catch (JSONException jKsonException) {
            jKsonException.printStackTrace();
        }
        if(singleJson != null){
            // sinle table json
            cvi = new ContentValues();
            CsgProviderHelper csgProviderHelper = new CsgProviderHelper();
            ContentValues contentValues = csgProviderHelper.toContentValues(singleJson);
            // converted to content values.
            // get columns data....
            String s_real_role = contentValues.getAsString("s_real_role");
            String s_real_cuacc = contentValues.getAsString("s_real_cuacc");
            String s_real_gid = contentValues.getAsString("s_real_gid");
            String s_real_orgcode = contentValues.getAsString("s_real_orgcode");
            String s_real_package_name = contentValues.getAsString("s_real_package_name");
            // other columns
            String s_cuacc = contentValues.getAsString("s_cuacc");
            String s_orgcode = contentValues.getAsString("s_orgcode");
            String updated_timestamp = contentValues.getAsString("s_save_timestamp_upd_edit");
            String s_code_inumber = contentValues.getAsString("s_code_inumber");
            // insert columns to db
            cvi.put("_plain_app_upload_field",sPlainAppuploadField);
            cvi.put("s_common_tabname", sTableName);
            cvi.put("s_real_role", s_real_role);
            cvi.put("s_real_cuacc", s_real_cuacc);
            cvi.put("s_real_gid", s_real_gid);
            cvi.put("s_real_orgcode", s_real_orgcode);
            cvi.put("s_real_package_name", s_real_package_name);
            cvi.put("_s_jdata", sAppuploadField);
            cvi.put("s_cuacc", s_cuacc);
            cvi.put("s_orgcode", s_orgcode);
            cvi.put("s_gid",s_real_gid);
            cvi.put("s_save_timestamp_upd_edit", updated_timestamp);
            cvi.put("altab_time_milli", tss);
            // tmp_altab_comtab still holds the first key read before the array parse failed, which
            // is the same key re-read here.
            cvi.put("altab_comtab", tmp_altab_comtab);
            cvi.put("s_code_inumber",s_code_inumber);
            ret = insertAltabFromCloud(cvi,s_real_gid);
        }else{
            _Global.setStrToastMsg("dbKlass  JA invalid and JSON also . ");
        }

        return ret;
    }
    /**
     * Upserts one row keyed by s_gid. It updates only when the cloud row is judged newer, and
     * inserts when no row matches. It returns the update count, the insert row id cast to int (-1
     * if the insert failed), or 1 when the local row is kept.
     */
    private int insertAltabFromCloud(ContentValues cvi, String s_real_gid){
        int ret = 1;
        SQLiteDatabase db = this.getWritableDatabase();
        // Update Or Insert depending on whether record is already present.
        Cursor mCursor = db.query("alltab", null, "s_gid =? ", new String[]{s_real_gid}, null, null, null);
        if (mCursor != null) {
            if (mCursor.getCount() > 0) {
                // found
                mCursor.moveToFirst();
                // check don't overwrite to new data if it is .
                // case cloud data is newer than . overwrite local data .
                // case cloud data is older . don't overwrite local data .
                boolean s_cloud_newer = false;
                String s_cloud_timestamp = "";
                String s_local_timestamp = "";
                s_cloud_timestamp = cvi.getAsString("s_save_timestamp_upd_edit");
                // Reads the local timestamp from the first matching row only.
                s_local_timestamp = mCursor.getString(mCursor.getColumnIndex("s_save_timestamp_upd_edit"));
                if(s_cloud_timestamp != null){
                    if(s_local_timestamp != null) {
                        // Both timestamps must match this pattern, including a numeric zone offset
                        // such as +0000 for Z. If either fails to parse, ParseException leaves
                        // s_cloud_newer false and the local row is kept.
                        String dateTimeFormat = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
                        SimpleDateFormat simpleDateFormatter = new SimpleDateFormat(dateTimeFormat);
                        try {
                            Date cloudDate = simpleDateFormatter.parse(s_cloud_timestamp);
                            Date localDate = simpleDateFormatter.parse(s_local_timestamp);
                            if ( cloudDate.getTime() > localDate.getTime() ) {
                                s_cloud_newer = true;
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }else{
                        // The cloud row has a timestamp but the local one does not. The cloud row
                        // wins, but its timestamp is replaced with the current date from _Global.
                        cvi.put("s_save_timestamp_upd_edit" ,  _Global.CurrentDbDate(0,0,0) );
                        s_cloud_newer = true;
                    }
                }else{
                    // The cloud row has no timestamp, so it is stamped with the current date and
                    // always overwrites the local row.
                    cvi.put("s_save_timestamp_upd_edit" ,  _Global.CurrentDbDate(0,0,0) );
                    s_cloud_newer = true;
                }
                // overwrite to local if cloud newer
                if(s_cloud_newer == true){
                    // The update uses the same s_gid condition as the lookup, so every row sharing
                    // that s_gid is overwritten.
                    ret = db.update("alltab", cvi, "s_gid =? ", new String[]{s_real_gid});
                }
            } else {
                // not found insert new
                long rowIndex = db.insert("alltab", null, cvi);
                ret = (int) rowIndex;
            }
            mCursor.close();
        } else {
            // make new .
            long rowIndex = db.insert("alltab", null, cvi);
            ret = (int) rowIndex;
        }
        return ret;
    }

    /**
     * Waits in one-second steps while boolDbBusy is set, then holds the flag during the query so
     * other callers of this wait also pause.
     */
    public Cursor getAllData(int limiRowCount, int offSet , String sWhere){
        while (boolDbBusy){
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        // Select All Query
        SQLiteDatabase db = this.getReadableDatabase();
        // SQLite reads "LIMIT a , b" as skip a rows, then take b. For example, offSet 20 and
        // limiRowCount 10 give "20 , 10", which returns rows 21 to 30 in newest-first order.
        Cursor mCursor = db.query("alltab", null, null, null, null, null, "altab_time_milli DESC ",  Integer.valueOf(offSet).toString().trim() + " , " + Integer.valueOf(limiRowCount).toString().trim());
        // Leaves the returned cursor at its first row. moveToFirst returns false when the page is
        // empty.
        mCursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return mCursor;
    }

}
