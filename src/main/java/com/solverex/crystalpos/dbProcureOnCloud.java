/*
 * Stores procurement entries in a local SQLite table named procure and provides lookups plus an
 * insert-or-update save. Most rows are keyed by the current organisation code from _Global plus a
 * barcode. On a schema change, onUpgrade copies every row into tb_backup1, drops the main table
 * and calls onCreate. onCreate rebuilds the table, copies the backup rows back and drops the
 * backup. Lookups by the current organisation compare its code case-insensitively, while lookups
 * by source organisation compare exactly. InsertData passes its values through PleaseUploadToCloud
 * before writing and calls AfterSaveTransaction afterwards.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import java.text.DecimalFormat;

import org.json.JSONArray;

public class dbProcureOnCloud extends dbKlass {

    private static final String DATABASE_NAME = "cloudProcure";
    /**
     * Raising this number makes the open helper run onUpgrade on existing installs, which rebuilds
     * the table through the backup copy.
     */
    private static final int DATABASE_VERSION = 15;
    /**
     * Exists only during an upgrade: onUpgrade creates it and onCreate drops it once its rows are
     * restored.
     */
    private final String TB_BACKUP1 = "tb_backup1";



    Context ctx;

    /**
     * The inherited table settings are assigned after super, and onCreate and onUpgrade read
     * strTableName, strTableType and strCommonTableName to build their CREATE statements.
     */
    public dbProcureOnCloud(Context context) {
        super("procure", null, null, context, DATABASE_NAME, DATABASE_VERSION);
        this.ctx = context;
        strTableName= "procure";
        strFK ="s_gprod_barcode";
        strItemList = new String[]{};
        strCommonTableName = "look_for_prod";
        strTableType = "db";
    }



    @Override
    public void onCreate(SQLiteDatabase db) {
        // The CREATE statement is the shared header from _Global followed by this class's column
        // list, which closes the parenthesis.
        db.execSQL(_Global.GenCreateDbCommonString(strTableName,strTableType,strCommonTableName) +
                getAllColumnHead());
        // Restore rows saved by onUpgrade, if any
        if (_gb.isTableExists(db,TB_BACKUP1)){
            // On a fresh install the backup table is absent and this block is skipped. After an
            // upgrade, each backup row is passed through removeColNotUse and the result is
            // inserted into the new table.
            Cursor cursor = db.query(TB_BACKUP1, null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    ContentValues contentValues = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, contentValues);
                    ContentValues values = removeColNotUse(contentValues);
                    db.insert(strTableName,null,values);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        // Because this drop runs after the restore, the backup disappears only once its rows are
        // copied, and on a fresh install it is a no-op.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping any leftover backup first means this upgrade starts from an empty backup table.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1,strTableType,strCommonTableName) +
                getAllColumnHead());

        // Copy current rows into the backup table before recreating
        Cursor cursor = db.query(strTableName, null, null, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                ContentValues contentValues = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, contentValues);

                // Each row goes through cutColumn before it is stored in the backup.
                ContentValues values = cutColumn(contentValues);
                db.insert(TB_BACKUP1,null,values);
            } while (cursor.moveToNext());
        }
        cursor.close();
         // The drop must come after the copy loop, otherwise the rows would be lost; onCreate then
         // recreates the table and restores them.
         db.execSQL("DROP TABLE IF EXISTS "+ strTableName);
        onCreate(db);

    }

    /**
     * Every procure column is TEXT; the shared tail columns follow, and _id comes last and closes
     * the column list.
     */
    private String getAllColumnHead(){
        return "s_procure_barcode TEXT , " +
                "s_procure_name TEXT , " +
                "s_procure_price_low TEXT , " +
                "s_procure_price_hight TEXT , " +
                "s_procure_amt1 TEXT , " +
                "s_procure_deli TEXT , " +
                "s_procure_deli_area TEXT , " +
                "s_procure_expire_date TEXT , " +
                "s_procure_deli_other TEXT , " +
                "s_procure_deli_free TEXT , " +
                "s_procure_deli_free_area TEXT , " +
                "s_procure_unit TEXT , " +
                "s_procure_deli_far TEXT , " +
                "s_procure_deli_get_myself TEXT , " +
                "s_procure_deli_post TEXT , " +
                "s_procure_com_name TEXT , " +
                "s_procure_com_phone TEXT , " +
                "s_procure_deli_staff TEXT , " +
                "s_procure_deli_keep_dest TEXT , " +
                _Global.GenCreateDbTailColumn() +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    public Cursor getProductFromBarcode(String barcode) {

        SQLiteDatabase db1 = this.getReadableDatabase();
        // The organisation code matches case-insensitively and the barcode exactly. The cursor is
        // already moved to its first row, so callers should check getCount before reading, because
        // an empty result has no current row.
        Cursor cursor = db1.query(strTableName, null, "s_orgcode =? COLLATE NOCASE AND s_procure_barcode =?", new String[]{_Global.getOrgCode(),barcode}, null, null, null, null);

        cursor.moveToFirst();
        db1.close();

        return cursor;
    }
    public Cursor getProductFromBarcode(String barcode,String source_orgcode) {

        SQLiteDatabase db1 = this.getReadableDatabase();
        // Both values match exactly here, with no NOCASE collation.
        Cursor cursor = db1.query(strTableName, null, "s_source_orgcode =? AND s_procure_barcode =?", new String[]{source_orgcode,barcode}, null, null, null, null);

        cursor.moveToFirst();
        db1.close();

        return cursor;
    }
    public boolean hasRow(String barcode) {

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(strTableName, null, "s_orgcode =? COLLATE NOCASE AND s_procure_barcode =?", new String[]{_Global.getOrgCode(), barcode}, null, null, null, null);
        // A null or empty result counts as absent, and the cursor is closed on both paths.
        if (cursor == null || cursor.getCount() <=0) {
            if (cursor != null) cursor.close();
            return false;
        }

        cursor.close();
        return true;
    }

    public Cursor getProductFromOrgcode() {

        SQLiteDatabase db1 = this.getReadableDatabase();
        Cursor cursor = db1.query(strTableName, null, "s_orgcode =? COLLATE NOCASE", new String[]{_Global.getOrgCode()}, null, null, null, null);
        cursor.moveToFirst();
        db1.close();

        return cursor;
    }
    public Cursor getProductFromOrgcode(String source_orgcode) {

        SQLiteDatabase db1 = this.getReadableDatabase();
        Cursor cursor = db1.query(strTableName, null, "s_source_orgcode =? ", new String[]{source_orgcode}, null, null, null, null);
        cursor.moveToFirst();
        db1.close();

        return cursor;
    }
    public Cursor getProductFromNotOrgcode() {

        SQLiteDatabase db1 = this.getReadableDatabase();
        // The leading true makes the query DISTINCT, so it returns one row per source
        // organisation, company name and phone triple among the rows addressed to the current
        // organisation.
        Cursor cursor = db1.query(true,strTableName, new String[]{"s_source_orgcode","s_procure_com_name","s_procure_com_phone"}, "s_dest_orgcode =? ", new String[]{_Global.getOrgCode()}, null, null, null, null);
        cursor.moveToFirst();
        db1.close();

        return cursor;
    }
    public Cursor getProductALL() {

        SQLiteDatabase db1 = this.getReadableDatabase();
        Cursor cursor = db1.query(strTableName, null, null, null, null, null, null, null);
        cursor.moveToFirst();
        db1.close();

        return cursor;
    }

    /**
     * Finds the row for the current organisation and this barcode, then updates it if exactly one
     * row matches or inserts a new one if none do. Returns the update count, the new row id, or -1
     * when more than one row matches or the insert fails.
     */
    public int InsertData(String barcode, ContentValues cv,String [] strImagePath) {
        int nStatus = -1;
        SQLiteDatabase
            db1 = this.getWritableDatabase();
        String[] whereArgs = new String[]{_Global.getOrgCode(), barcode};
        Cursor cursor = db1.query(strTableName, null, "s_orgcode =? COLLATE NOCASE AND s_procure_barcode =?", whereArgs, null, null, null);
        int count = cursor.getCount();
        cursor.moveToFirst();
        if(strImagePath!=null){
            CsgProviderHelper csgProviderHelper = new CsgProviderHelper();

            // The "*0" prefix makes '0' the pad character, so the image index is left-padded to
            // the pattern width.
            DecimalFormat df = new DecimalFormat("*0###0");
            JSONArray attachments = null;
            // Existing attachments are loaded only when exactly one row matches, so the new image
            // entries merge into that row's list rather than replacing it.
            if (count ==1) {
                String strAttatches = cursor.getString(cursor.getColumnIndex("s_file_attachments"));
                if (strAttatches!=null && !strAttatches.isEmpty()) {
                    attachments = csgProviderHelper.genAttachments(strAttatches);
                }
            }
            if (attachments == null)
                attachments = new JSONArray();
            int maxid = 0;
            // The first path is always the main image, so a non-null empty array throws here.
            cv.put("s_main_image", strImagePath[0]);
            // Remaining paths become numbered image attachments; empty ones are removed
            for (int i = 1; i < strImagePath.length; i++) {
                // maxid stays 0, so the path at index 1 gets image index 0 and the path at index 2
                // gets index 1. A null or empty path removes that index's existing attachment
                // instead.
                String strReferID = "s_Prod_Image" + df.format(maxid + i - 1);
                if (strImagePath[i] != null && !strImagePath[i].isEmpty())
                    csgProviderHelper.addToAttachments(strReferID, "dbImage", strImagePath[i], attachments);
                else
                    csgProviderHelper.removeFromAttachments(strReferID, "dbImage", attachments);
            }

            cv.put("s_file_attachments", attachments.toString());
        }

        // The returned values replace cv, and these are the values that are written.
        cv = PleaseUploadToCloud(cv);

        // When more than one row matches, neither branch runs and nStatus stays -1.
        if (count == 1) {
            nStatus = db1.update(strTableName, cv, "s_orgcode =? COLLATE NOCASE AND s_procure_barcode =?",
                    whereArgs);
            Toast.makeText(ctx,"Update...",Toast.LENGTH_LONG).show();
        } else if (count == 0) {

            // Only new rows receive the ownership fields from _Global; an update leaves the stored
            // ones unchanged.
            cv.put("s_cuacc", _Global.getUserEmail());
            cv.put("s_orgcode", _Global.getOrgCode());
            cv.put("s_company", _Global.getCompanyCode());
            cv.put("s_teamcode", _Global.getTeamCode());
            cv.put("s_code_inumber", barcode);

            cv.put("send_status", "20");
            cv.put("mark", "C");
            // The GID is generated after the other fields are set, so genTableGID receives the
            // complete values.
            cv.put("s_gid", genTableGID(cv));
            cv.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            long lStatus = 0;
            lStatus = db1.insert(strTableName, null, cv);
            Toast.makeText(ctx,"Saving..",Toast.LENGTH_LONG).show();
            // insert returns the new row id, or -1 on failure, and that value is narrowed to int.
            nStatus = (int) lStatus;

        }
        db1.close();
        cursor.close();
        AfterSaveTransaction();
        return nStatus;
    }

    public boolean CheckBarcode(String barcode) {
        SQLiteDatabase
                db1 = this.getReadableDatabase();
        // Unlike hasRow, the barcode also matches case-insensitively here, so "ab1" and "AB1"
        // count as the same barcode.
        Cursor cursor = db1.query(strTableName, null, "s_procure_barcode =? COLLATE NOCASE  AND s_orgcode =? COLLATE NOCASE ",new String[]{barcode, _Global.getOrgCode() }, null, null, null, null);
        cursor.moveToFirst();
        int count = cursor.getCount();
        cursor.close();
        db1.close();
        return (count>0)?true:false;

    }
    public boolean CheckName(String name) {
        SQLiteDatabase
                db1 = this.getReadableDatabase();
        // The name matches case-insensitively within the current organisation, so any such row
        // makes this return true.
        Cursor cursor = db1.query(strTableName, null, "s_procure_name =? COLLATE NOCASE  AND s_orgcode =? COLLATE NOCASE",new String[]{name, _Global.getOrgCode()}, null, null, null, null);
        cursor.moveToFirst();
        int count = cursor.getCount();
        cursor.close();
        db1.close();
        return (count>0)?true:false;
    }

}
