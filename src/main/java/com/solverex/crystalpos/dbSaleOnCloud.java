/*
 * Holds products offered for sale on the cloud in a local prosale table. InsertData keeps one row
 * per org code and barcode: it updates the current org's row for a barcode, or inserts one stamped
 * with the user, org, company, team, send_status 20 and mark C. On the way it merges image file
 * names into a JSON attachment list. The lookup methods return open cursors already moved to the
 * first row, filtered by the current org, a source org or a destination org. onUpgrade rebuilds
 * the table through tb_backup1 and onCreate restores the rows.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.widget.Toast;

import java.text.DecimalFormat;

import org.json.JSONArray;

public class dbSaleOnCloud extends dbKlass{
    private static final String DATABASE_NAME  = "cloudSaleOnCloud";
    /**
     * Raising this number triggers onUpgrade, which carries rows through tb_backup1.
     */
    private static final int DATABASE_VERSION = 12;

    /** Temp Table Name **/
    private final String TB_BACKUP1 = "tb_backup1";

    Context ctx;

    public dbSaleOnCloud(Context context) {
        super("prosale",null ,null , context, DATABASE_NAME, DATABASE_VERSION);

        ctx = context;
        strTableName = "prosale";
        // Barcode is the key field here, matching the barcode-based lookups below.
        strFK = "s_gprod_barcode";
        strItemList  = new String[]{};
        strCommonTableName = "prosale";
        strTableType = "db";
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
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1, strTableType, strCommonTableName)
                + getAllColumnHead());

        // Each existing row is trimmed by cutColumn and saved in the backup before the table is
        // dropped.
        Cursor ctmp = db.query(strTableName,null, null, null, null, null, null);
        if( ctmp.moveToFirst() ){
            do {
                ContentValues values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(ctmp, values);
                values = cutColumn(values);
                db.insert(TB_BACKUP1, null, values);
            }while (ctmp.moveToNext());
        }
        ctmp.close();

        // The literal name equals strTableName, so onCreate can recreate and refill the same
        // table.
        db.execSQL("DROP TABLE IF EXISTS prosale");
        onCreate(db);
    }

    private String getAllColumnHead() {
        String strSQL;
        strSQL = "s_sale_cloud_barcode TEXT , " +
                "s_sale_cloud_name TEXT , " +
                "s_sale_cloud_price TEXT , " +
                "s_sale_cloud_price_total TEXT , " +
                "s_sale_cloud_amt1 TEXT , " +
                "s_sale_cloud_expire_date TEXT , " +
                "s_sale_cloud_unit TEXT , " +
                "s_sale_deli_other TEXT , " +
                "s_sale_deli_free TEXT , " +
                "s_sale_deli_free_area TEXT , " +
                "s_sale_deli_far TEXT , " +
                "s_sale_deli_get_myself TEXT , " +
                "s_sale_deli_post TEXT , " +
                "s_sale_cloud_com_name TEXT , " +
                "s_sale_cloud_com_phone TEXT , " +
                "s_sale_deli_staff TEXT , " +
                "s_sale_deli_keep_dest TEXT , " +
                _Global.GenCreateDbTailColumn() +
                BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT )";
        return strSQL;
    }

    /**
     * Matches the barcode exactly and the org code ignoring case. The returned cursor is already
     * on the first row, or past the end when nothing matches, and the caller must close it.
     */
    public Cursor getProductFromBarcode(String pBarcode){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor;
        cursor = db.query("prosale", null, "s_orgcode =? COLLATE NOCASE AND " +
                "s_sale_cloud_barcode =?",
                new String[] { _Global.getOrgCode() , pBarcode}, null, null, null, null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Filters on s_source_orgcode with an exact comparison, unlike the NOCASE org match in the
     * overload above.
     */
    public Cursor getProductFromBarcode(String pBarcode, String pSOrgcode){

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor;
        cursor = db.query("prosale", null, "s_source_orgcode =? AND " +
                        "s_sale_cloud_barcode =?",
                new String[] { pSOrgcode , pBarcode }, null, null, null, null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Returns every product of the current org, compared ignoring case.
     */
    public Cursor getProductFromOrgcode(){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor;
        cursor = db.query("prosale", null, "s_orgcode =? COLLATE NOCASE ",
                new String[] { _Global.getOrgCode() }, null, null, null, null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Returns products whose source org equals pOrgcode exactly.
     */
    public Cursor getProductFromOrgcode(String pOrgcode){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor;
        cursor = db.query("prosale", null,
                "s_source_orgcode =? ",
                new String[] { pOrgcode }, null, null, null, null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * The first argument asks for DISTINCT, so each source org with its company name and phone
     * appears once among products whose destination is the current org. Example: three products
     * from one source with the same name and phone give one row.
     */
    public Cursor getProductFromNotOrgcode(){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor;
        cursor = db.query(true, "prosale", new String[] {
                        "s_source_orgcode",
                        "s_sale_cloud_com_name",
                        "s_sale_cloud_com_phone" }
                , "s_dest_orgcode =? ",
                new String[] { _Global.getOrgCode() }, null, null, null, null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    public Cursor getProductAll(){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor;
        cursor = db.query("prosale", null,
                null,
                null, null, null, null, null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Returns the update's affected-row count, or the new row id (-1 if the insert fails), cast to
     * int. When more than one row matches, neither branch runs and -1 is returned. A non-null
     * pFileAttachments needs at least one element, because index 0 becomes s_main_image.
     */
    public int InsertData(String pGprodBarcode, ContentValues args, String[] pFileAttachments){
        long iResult = -1;
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor tmpCusor = db.query("prosale",
                null,
                "s_orgcode =? COLLATE NOCASE AND " +
                        "s_sale_cloud_barcode =? ",
                new String[] {_Global.getOrgCode(), pGprodBarcode }, null, null, null);
        int iTmpCount = tmpCusor.getCount();
        tmpCusor.moveToFirst();

        if (pFileAttachments != null){
            CsgProviderHelper csgProviderHelper = new CsgProviderHelper();
            JSONArray jsonArray = null;
            // The pad escape fills with zeros to the four-character pattern width, so 0 formats as
            // 0000 and 2 as 0002.
            DecimalFormat myFormatter = new DecimalFormat("*0###0");
            // Stays 0, so each attachment name depends only on its array position t.
            int iTmpAttNum = 0;

            // Existing attachments are merged only when exactly one row matched.
            if (iTmpCount == 1){
                String strTmp = tmpCusor.getString(tmpCusor.getColumnIndex("s_file_attachments"));
                if (strTmp != null && !strTmp.isEmpty()){
                    jsonArray = csgProviderHelper.genAttachments(strTmp);
                }
            }

            if (jsonArray == null){
                jsonArray = new JSONArray();
            }

            args.put("s_main_image", pFileAttachments[0]);
            // Entry t maps to image slot t-1: a null or empty entry removes that slot from the
            // list, and any other value adds it as a dbImage. Example: {"main.jpg", "a.jpg", ""}
            // sets s_main_image to main.jpg, adds s_Prod_Image0000 = a.jpg and removes
            // s_Prod_Image0001.
            for (int t = 1; t < pFileAttachments.length; t++){
                String strNamePattern = "s_Prod_Image" +
                        myFormatter.format(iTmpAttNum + t - 1);
                String strValue = pFileAttachments[t];
                if (strValue == null || strValue.isEmpty()){
                    csgProviderHelper.removeFromAttachments(
                            strNamePattern,
                            "dbImage",
                            jsonArray);
                }else {
                    csgProviderHelper.addToAttachments(
                            strNamePattern,
                            "dbImage",
                            strValue,
                            jsonArray);
                }
            }

            args.put("s_file_attachments", jsonArray.toString());
        }

        // Applies to both the update and the insert path; the insert adds its org and status
        // fields afterwards.
        args = PleaseUploadToCloud(args);
        if (iTmpCount == 1) {
            //Update
            iResult = db.update("prosale", args, "s_orgcode =? COLLATE NOCASE AND " +
                            "s_sale_cloud_barcode =? ",
                    new String[] { _Global.getOrgCode(), pGprodBarcode });
            // Toast needs a thread with a Looper, so InsertData must be called from one, such as
            // the UI thread.
            Toast.makeText(ctx, "Update...", Toast.LENGTH_LONG).show();
        }else if (iTmpCount == 0){
            //Insert
            args.put("s_cuacc", _Global.getUserEmail());
            args.put("s_orgcode", _Global.getOrgCode());
            args.put("s_company", _Global.getCompanyCode());
            args.put("s_teamcode", _Global.getTeamCode());
            args.put("s_code_inumber", pGprodBarcode);
            // send_status 20 with mark C is the same pair that
            // dbRequestReport.HK_GenJDataAndComplete selects on in its own table.
            args.put("send_status", "20");
            args.put("mark", "C");
            args.put("s_gid", genTableGID(args));
            args.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
            iResult = db.insert("prosale", null, args);
            Toast.makeText(ctx, "Saving..", Toast.LENGTH_LONG).show();
        }

        db.close();
        tmpCusor.close();

        // Runs after the handle is closed, whether or not anything was written.
        AfterSaveTransaction();
        return (int)iResult;
    }

    /**
     * True when at least one row of the current org has this barcode, with both compared ignoring
     * case; InsertData's lookup compares the barcode exactly.
     */
    public boolean CheckBarcode(String pBarcode){
        boolean blResult;
        int iCount = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        String strSQL = "s_sale_cloud_barcode =? COLLATE NOCASE  AND s_orgcode =? COLLATE NOCASE ";
        Cursor cursor = db.query("prosale", null, strSQL, new String[] {pBarcode, _Global.getOrgCode()}, null, null, null, null);
        cursor.moveToFirst();
        iCount = cursor.getCount();
        cursor.close();
        db.close();
        if (iCount > 0){
            blResult = true;
        }else{
            blResult = false;
        }
        return blResult;
    }

    /**
     * The same existence check, applied to the product name.
     */
    public boolean CheckName(String pName){
        boolean blResult;
        int iCount = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        String strSQL = "s_sale_cloud_name =? COLLATE NOCASE  AND s_orgcode =? COLLATE NOCASE ";
        Cursor cursor = db.query("prosale", null, strSQL, new String[] {pName, _Global.getOrgCode()}, null, null, null, null);
        cursor.moveToFirst();
        iCount = cursor.getCount();
        cursor.close();
        db.close();
        if (iCount > 0){
            blResult = true;
        }else{
            blResult = false;
        }
        return blResult;
    }
}
