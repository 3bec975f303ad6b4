/*
 * Stores service appointments for assets in local_appointment and answers date and asset lookups
 * scoped to the signed-in user and, in most queries, the org code. InsertAppointment upserts by
 * s_code_inumber. updateSkip marks one appointment as skipped and inserts a rescheduled copy.
 * InsertAsset upserts into the asset table kept by dbAsset. SavePosFromCloud writes a cloud row
 * keyed by s_gid. InsertAppointment and the skip update in updateSkip pass their values through
 * the inherited PleaseUploadToCloud, and saves end with AfterSaveTransaction. Upgrading drops the
 * table without keeping its rows.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

public class dbAppointment extends dbKlass {
    private static final String DATABASE_NAME = "crytalpos_appointment";
    private static final int DATABASE_VERSION = 24;

    Context ctx;
    public static final String SEARCH_BY_BARCODE = "Barcode";
    /**
     * strFK names s_service_number, the column updateSkip uses to find the appointment being
     * rescheduled.
     */
    public dbAppointment(Context context) {
        super(context , DATABASE_NAME , null , DATABASE_VERSION);
        this.ctx = context;
        strTableName = "local_appointment";
        strFK = "s_service_number";
        strItemList = new String[0];
        strCommonTableName = "appointment";
        strTableType = "db";
    }
    @Override
    public void onCreate(SQLiteDatabase db){
        db.execSQL(_Global.GenCreateDbCommonString(strTableName,strTableType,strCommonTableName) +
                "s_service_asset_sn TEXT , " +
                "s_service_contrator_email TEXT , " +
                "s_service_partner_code TEXT , " +
                "s_service_partner_name TEXT , " +
                "s_service_partner_organize TEXT , " +
                "s_service_product_barcode TEXT , " +
                "s_service_product_name TEXT , " +
                "s_service_number TEXT , " +
                "s_service_name TEXT , " +
                "s_service_date TEXT , " +
                "s_service_detail TEXT , " +
                "s_service_skip TEXT , " +
                _Global.GenCreateDbTailColumn() +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )");
    }
    @Override
    public void onUpgrade(SQLiteDatabase db , int oldVersion , int newVersion){
        // Upgrades discard every stored appointment, because the table is dropped and recreated
        // empty.
        db.execSQL("DROP TABLE IF EXISTS local_appointment");
        onCreate(db);
    }

    /**
     * The argument is compared with s_service_asset_sn, not with the row id. Rows are limited to
     * the current user email and org code, and the cursor is returned at its first row.
     */
    public Cursor getAppointmentView(String _id){
        SQLiteDatabase db = this.getReadableDatabase();

        String whereClause =   "s_service_asset_sn =? "
                + " AND s_cuacc =? "
                + " AND s_orgcode =? ";
        String[] whereArgs = new String[] { _id , _Global.getUserEmail() , _Global.getOrgCode() };
        Cursor mCursor = db.query("local_appointment", null, whereClause, whereArgs, null, null, null, null);
        mCursor.moveToFirst();
        db.close();
        return mCursor;
    }

    /**
     * Counts rows whose s_code_inumber equals _id and then writes exactly one. With 3 matches, all
     * are deleted and one is inserted. With 1 match, it is updated. With 0 matches, a row is
     * inserted. Each call generates new gids, so an update replaces the row's previous s_gid.
     */
    public void InsertAppointment(String _id , ContentValues cv){
        SQLiteDatabase db = this.getWritableDatabase();
        String[] selectionArgs = { _id };
        Cursor mCursor = db.query("local_appointment", new String[] { "s_code_inumber" }, "s_code_inumber = ? ", selectionArgs, null, null, null);
        int rowCount = mCursor.getCount();
        mCursor.close();
        cv.put("s_orgcode", _Global.getOrgCode());
        cv.put("s_company", _Global.getCompanyCode());
        cv.put("s_teamcode", _Global.getTeamCode());
        cv.put("s_service_skip", "0");
        cv.put("s_ref_number", _id);
        cv.put("s_code_inumber", _id);
        cv.put("send_status", "20");
        cv.put("mark", "C");
        // Two separate ids are generated: s_gid and s_source_gid share the first, and s_dest_gid
        // gets the second.
        String keyGId = _Global.getGID("db");
        String dest_keyGId = _Global.getGID("db");
        cv.put("s_gid" , keyGId); // Generate new id here.
        cv.put("s_dest_gid" , dest_keyGId); // dest_id
        cv.put("s_source_gid" , keyGId); // source id.
        cv.put("s_save_timestamp_upd_edit" , _Global.CurrentDbDate(0 , 0 , 0) );
        if (true) {
            // PleaseUploadToCloud returns the values that are written. s_cuacc is put afterward,
            // so the stored value is always the current user email.
            cv = PleaseUploadToCloud(cv);
            cv.put("s_cuacc", _Global.getUserEmail());
            if (rowCount > 1) {
                db.delete("local_appointment", "s_code_inumber = ? ", selectionArgs);
                db.insert( "local_appointment", null, cv);
            } else if (rowCount > 0) {
                db.update("local_appointment", cv, "s_code_inumber = ? ", selectionArgs);
            } else {
                db.insert("local_appointment", null, cv);
            }
            Toast.makeText(ctx, R.string.save_done, Toast.LENGTH_LONG).show();
            AfterSaveTransaction();
        }
        db.close();
    }

    /**
     * Finds the appointment with service number _id on date mLastDate for the current user and
     * org, and marks it skipped. It then inserts a copy dated mDate with skip reset to 0. At least
     * one such row must exist, because an empty cursor makes the _id read below throw.
     */
    public void updateSkip(String _id , String mDate , String mLastDate ){
        final SQLiteDatabase db = this.getWritableDatabase();

        /* ------------------------------- Old Service Schedule ------------------------------- */
        Map<String, String> serviceYearProjectionMap = new HashMap<>();
        serviceYearProjectionMap.put(BaseColumns._ID, BaseColumns._ID);
        serviceYearProjectionMap.put("s_service_asset_sn", "s_service_asset_sn");
        serviceYearProjectionMap.put("s_service_contrator_email", "s_service_contrator_email");
        serviceYearProjectionMap.put("s_service_partner_code", "s_service_partner_code");
        serviceYearProjectionMap.put("s_service_partner_name", "s_service_partner_name");
        serviceYearProjectionMap.put("s_service_partner_organize", "s_service_partner_organize");
        serviceYearProjectionMap.put("s_service_product_barcode", "s_service_product_barcode");
        serviceYearProjectionMap.put("s_service_product_name", "s_service_product_name");
        serviceYearProjectionMap.put("s_service_number", "s_service_number");
        serviceYearProjectionMap.put("s_service_name", "s_service_name");
        serviceYearProjectionMap.put("s_service_date", "s_service_date");
        serviceYearProjectionMap.put("s_service_detail", "s_service_detail");
        serviceYearProjectionMap.put("s_cuacc", "s_cuacc");
        serviceYearProjectionMap.put("s_orgcode", "s_orgcode");

        SQLiteQueryBuilder serviceYearQuery = new SQLiteQueryBuilder();
        serviceYearQuery.setTables("local_appointment");
        serviceYearQuery.setProjectionMap(serviceYearProjectionMap);
        // The question marks are bound, in order, to the four whereArgs passed as selection
        // arguments in the query below.
        serviceYearQuery.appendWhere("s_service_number = ? AND s_service_date = ? AND s_cuacc = ? AND s_orgcode = ?");
        String[] whereArgs = new String[] { String.valueOf(_id), String.valueOf(mLastDate), String.valueOf(_Global.getUserEmail()), String.valueOf(_Global.getOrgCode()) };
        // Sorting by _id means the earliest-inserted match is the one that is skipped and copied.
        Cursor cursor = serviceYearQuery.query(db, null, null, whereArgs, null, null, "_id", null);
        int count = cursor.getCount();
        cursor.moveToFirst();
        ContentValues skipcv = new ContentValues();
        skipcv.put("s_cuacc", _Global.getUserEmail());
        skipcv.put("s_orgcode", _Global.getOrgCode());
        skipcv.put("s_company", _Global.getCompanyCode());
        skipcv.put("s_teamcode", _Global.getTeamCode());
        skipcv.put("s_service_skip", "1");

        skipcv = PleaseUploadToCloud(skipcv);
        // Only the first matching row, picked by _id, is marked skipped.
        db.update("local_appointment", skipcv, "_id=?",
                new String[] { Integer.toString(cursor.getInt(cursor.getColumnIndex("_id"))) });
        Toast.makeText(ctx, "Update...", Toast.LENGTH_LONG).show();

        /* ------------------------------- Update Service Schedule ------------------------------- */
        ContentValues cv = new ContentValues();
        // Copies only the columns in the projection map, so the new row lacks the upload fields;
        // company, team and gids are set below.
        DatabaseUtils.cursorRowToContentValues(cursor, cv);
        cursor.close();
        // Removing _id lets AUTOINCREMENT assign the new row its own key, so the skipped row stays
        // as it is.
        cv.remove("_id");
        cv.put("s_service_skip", "0");
        cv.put("s_service_date", mDate);
        cv.put("s_company", _Global.getCompanyCode());
        cv.put("s_teamcode", _Global.getTeamCode());
        // The new row gets fresh ids, with s_gid and s_source_gid equal and s_dest_gid separate,
        // just as in InsertAppointment.
        String gid = _Global.getGID("db");
        cv.put("s_gid", gid);
        cv.put("s_dest_gid", _Global.getGID("db"));
        cv.put("s_source_gid", gid);

        db.insert("local_appointment", null, cv);
        Toast.makeText(ctx, R.string.save_done, Toast.LENGTH_LONG).show();
        AfterSaveTransaction();

        db.close();

    }

    /**
     * Updates the first asset row, by _id, that matches the serial and the current user and org,
     * or inserts cv when none matches. cv is written as given, so a later lookup finds it only if
     * cv carries s_asset_sn, s_cuacc and s_orgcode.
     */
    public void InsertAsset(String sasset_sn , ContentValues cv){
        // local_asset is made by dbAsset in its own database, not in this one.
        SQLiteDatabase db = new dbAsset(ctx).getWritableDatabase();

        Map<String, String> serviceYearProjectionMap = new HashMap<>();
        serviceYearProjectionMap.put(BaseColumns._ID, BaseColumns._ID);
        serviceYearProjectionMap.put("s_asset_sn", "s_asset_sn");
        serviceYearProjectionMap.put("s_cuacc", "s_cuacc");
        serviceYearProjectionMap.put("s_orgcode", "s_orgcode");

        SQLiteQueryBuilder serviceYearQuery = new SQLiteQueryBuilder();
        serviceYearQuery.setTables("local_asset");
        serviceYearQuery.setProjectionMap(serviceYearProjectionMap);
        serviceYearQuery.appendWhere("s_asset_sn = ? AND s_cuacc = ? AND s_orgcode = ?");
        String[] whereArgs = new String[] { String.valueOf(sasset_sn), String.valueOf(_Global.getUserEmail()), String.valueOf(_Global.getOrgCode()) };
        Cursor cursor = serviceYearQuery.query(db, null, null, whereArgs, null, null, "_id", null);
        int count = cursor.getCount();
        cursor.moveToFirst();
        if(count>=1) {
            db.update("local_asset", cv, "_id=?",
                    new String[] { Integer.toString(cursor.getInt(cursor.getColumnIndex("_id"))) });
            Toast.makeText(ctx, "Update...", Toast.LENGTH_LONG).show();
        }else if(count==0){
            db.insert("local_asset",null,cv);
            Toast.makeText(ctx, R.string.save_done, Toast.LENGTH_LONG).show();
        }
        cursor.close();


        db.close();
    }


    /**
     * Returns every appointment with no user or org filter, with the cursor at its first row and
     * the database left open for it.
     */
    public Cursor getAppointments(){
        SQLiteDatabase db = this.getWritableDatabase();
        String query1 = "SELECT * FROM local_appointment";
        Cursor mCursor = db.rawQuery(query1,null);
        mCursor.moveToFirst();
        return mCursor;
    }

        /**
         * Returns the current user's appointments on exactly service_date. The org code is not
         * checked here.
         */
        public Cursor getAppointments(String service_date){
        SQLiteDatabase db = this.getWritableDatabase();
        String opt1 = null;
        opt1 =" WHERE " + " s_cuacc = ? AND s_service_date = ? ORDER BY s_service_date DESC" ;
        String query1 = "SELECT * FROM local_appointment" + opt1;
            Cursor mCursor = db.rawQuery(query1, new String[] { String.valueOf(_Global.getUserEmail()), String.valueOf(service_date) });
            mCursor.moveToFirst();
        return mCursor;
    }

    /**
     * Like the dated getAppointments, but it also requires the current org code.
     */
    public Cursor getNotification(String service_date){
        SQLiteDatabase db = this.getWritableDatabase();
        String opt1 = null;
        opt1 =" WHERE " + " s_cuacc = ? AND s_orgcode = ? AND s_service_date = ?" ;
        String query1 = "SELECT * FROM local_appointment" + opt1;
        Cursor mCursor = db.rawQuery(query1, new String[] { String.valueOf(_Global.getUserEmail()), String.valueOf(_Global.getOrgCode()), String.valueOf(service_date) });
        mCursor.moveToFirst();
        return mCursor;
    }

    /**
     * Upserts a cloud row by s_gid and holds boolDbBusy while it runs. It returns 0 when the user
     * or org is empty, the update count when exactly one row matches, or the insert row id when
     * none does.
     */
    private int SavePosFromCloud( String uniqueId , ContentValues cvi ){
        int ret = 0;
        String sCuacc = _Global.getUserEmail();
        String sOrgcode = _Global.getOrgCode();
        if(sCuacc.isEmpty() || sOrgcode.isEmpty()){
            return ret; // empty
        }
        boolDbBusy = true;
        SQLiteDatabase db = this.getWritableDatabase();
        // Check if record with this s_gid already exists.
        Map<String, String> projectionMap = new HashMap<>();
        projectionMap.put("_id", "_id");
        projectionMap.put("s_gid", "s_gid");
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("local_appointment");
        queryBuilder.setProjectionMap(projectionMap);
        queryBuilder.appendWhere("s_gid = ?");
        Cursor cursor = queryBuilder.query(db, null, null, new String[] { String.valueOf(uniqueId) }, null, null, null, null);
        int count = cursor.getCount();
        // With two or more rows sharing the s_gid, neither branch runs and ret stays 0, so nothing
        // is written.
        if(count == 1){
            cursor.moveToFirst();
            ret = db.update("local_appointment", cvi, "_id=?",
                    new String[] { Integer.toString(cursor.getInt(cursor.getColumnIndex("_id"))) });
        }else if(count == 0){
            // case not found . insert new .
            ret = (int) db.insert("local_appointment", null, cvi);
        }
        db.close();
        cursor.close();
        boolDbBusy = false;
        return ret;
    }
}
