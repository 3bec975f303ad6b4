/*
 * Stores customer-service problem reports in a local customer_service table and saves them with
 * attached image references. InsertCustomerProblem finds rows by the report's time-date key within
 * the current org and merges image URIs into a JSON attachment list. It then updates a single
 * match, or inserts after clearing any duplicates. Upgrades copy all rows into tb_backup1 with the
 * same columns, drop the table and call onCreate, which recreates it, copies the rows back and
 * drops the backup.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONArray;

public class dbcustomerservice extends dbKlass {
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "db_customerservice" ;
    private final String TB_BACKUP1= "tb_backup1";
    Context ctx;

    public dbcustomerservice(Context context) {
        // The base constructor here receives the table name and two nulls ahead of the context,
        // database name and version.
        super( "customer_service", null,null, context, DATABASE_NAME, DATABASE_VERSION);
        this.ctx = context;

        strTableName = "customer_service";
        strFK = "s_orgcode";
        strItemList = new String[]{};
        strCommonTableName =  "customer_service";
        strTableType = "db";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(_Global.GenCreateDbCommonString(strTableName,strTableType,strCommonTableName) + getAllColumn());
        // Backup rows are restored unchanged, with no column filtering, so each backup column must
        // still exist in the recreated table.
        if (_gb.isTableExists( db, TB_BACKUP1)){
            Cursor c = db.query(TB_BACKUP1, null, null, null, null, null, null);
            if (c.moveToFirst()) {
                do {
                    ContentValues oCntVal = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c,oCntVal);
                    // up to table
                    db.insert(strTableName, null, oCntVal);

                } while (c.moveToNext());
            }
            c.close();
        }
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        db.execSQL(_Global.GenCreateDbCommonString("tb_backup1",strTableType,strCommonTableName) + getAllColumn());
        // The main table is read without an existence check, so it must already exist when an
        // upgrade runs.
        Cursor c = db.query(strTableName, null, null, null, null, null, null);
        if (c.moveToFirst()){
            do {
                ContentValues oCntVal = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(c,oCntVal);
                db.insert(TB_BACKUP1,null,oCntVal);
            }while (c.moveToNext());

        }
        c.close();

        db.execSQL("DROP TABLE IF EXISTS " + strTableName);

        // Create tables again
        onCreate(db);
    }

    private String getAllColumn(){
        return "s_customer_service_head_no TEXT , s_customer_service_head_images TEXT , s_customer_service_head_message TEXT , s_customer_service_head_time_date TEXT , s_customer_service_new_or_view TEXT , s_customer_service_head_topic_message TEXT , "+
                _Global.GenCreateDbTailColumn()+
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    /**
     * Puts delim between neighbours and never at either end: [a, b, c] with ", " gives "a, b, c",
     * a single item comes back alone and an empty list gives an empty string.
     */
    public static String join(List<String> list, String delim) {
        StringBuilder sb = new StringBuilder();

        int loopCount = list.size();
        for (int i=0; i<loopCount; i++){
            if (i!=0) sb.append(delim);
            sb.append(list.get(i));
        }

        return sb.toString();
    }

    /**
     * Saves one report keyed by sTimeDate_code_inumber in the current org. With exactly one
     * matching row it updates it. With none it inserts and shows a toast. With more than one it
     * deletes every match and then inserts.
     */
    void InsertCustomerProblem(String sTimeDate_code_inumber, ContentValues updateValues ,String[] aURI){

        SQLiteDatabase db = this.getWritableDatabase();
        String sCondition = "s_customer_service_head_time_date =? AND s_orgcode =? COLLATE NOCASE ";
        String[] strWhereArgs = new String[]{sTimeDate_code_inumber, _Global.getOrgCode()};

        Cursor cursor = db.query("customer_service", null, sCondition, strWhereArgs, null, null, null);
        // check duplicate
        long rows = 0 ;
        rows = cursor.getCount();
        cursor.moveToFirst();
        ////////////////////////////////////////////////////////////////////////////////////////////
        if(aURI!=null) {
            CsgProviderHelper helperUpdateAttachments = new CsgProviderHelper();
            JSONArray jsonArray = null;
            // is Duplicate
            if ((int)rows == 1){
                String strAttachment = cursor.getString(cursor.getColumnIndex("s_file_attachments"));
                if (strAttachment!=null){
                    if(!strAttachment.isEmpty()){
                        jsonArray = helperUpdateAttachments.genAttachments(strAttachment);
                    }
                }
            }
            if(jsonArray == null){
                jsonArray = new JSONArray();
            }
            updateValues.put("s_main_image", aURI[0]);
            updateValues.put("s_customer_service_head_images", aURI[0]);
            // Starts at index 1, since aURI[0] has already gone into the main image columns.
            for(int i = 1 ; i <= (aURI.length - 1 ); i++ ){
                String sPrefix = "s_Prod_Image";
                String sPostFixImageName = "";
                // iImageNumber is i minus one, so aURI[1] gets key number 0, aURI[2] number 1, and so on; df
                // formats that number into the key suffix.
                int iImageNumber = i + 0 - 1;
                DecimalFormat df = new DecimalFormat("*0###0");
                sPostFixImageName = df.format(iImageNumber);
                String sAttachImage = sPrefix+ sPostFixImageName ;
                // A null or empty URI removes its key from the list instead of adding it, so
                // clearing a slot deletes the earlier attachment.
                if(aURI[i] != null){
                    if(!aURI[i].isEmpty()){
                        /////// have image
                        helperUpdateAttachments.addToAttachments(sAttachImage ,"dbImage", aURI[i], jsonArray);
                    }else{
                        /////// dont have any image
                        helperUpdateAttachments.removeFromAttachments(sAttachImage ,"dbImage", jsonArray);
                    }
                }else{
                    /////// dont have any image
                    helperUpdateAttachments.removeFromAttachments(sAttachImage ,"dbImage", jsonArray);
                }

            }
            // The merged list is written back only when aURI was given; with a null aURI an update
            // leaves the stored s_file_attachments untouched.
            updateValues.put("s_file_attachments", jsonArray.toString());
        }
        ////////////////////////////////////////////////////////////////////////////////////////////
        // is Duplicate
        if ((int)rows > 1){
            /// do remove for sure
            db.delete("customer_service", sCondition, strWhereArgs);
            // After all duplicates are deleted, resetting rows to 0 sends the save down the insert
            // branch.
            rows = 0 ;
        }

        updateValues.put("s_cuacc", _Global.getUserEmail());
        updateValues.put("s_orgcode", _Global.getOrgCode());
        updateValues.put("s_company", _Global.getCompanyCode());
        updateValues.put("s_teamcode", _Global.getTeamCode());
        updateValues.put("s_code_inumber", sTimeDate_code_inumber);
        // On insert this placeholder GID is replaced by one generated from the filled values.
        updateValues.put("s_gid", genTableGID(null));
        updateValues.put("s_save_milisec", System.currentTimeMillis());

        ContentValues updateValues2 = PleaseUploadToCloud(updateValues);
        // is update
        if ((int)rows == 1){
            updateValues2.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
            db.update("customer_service" , updateValues2, sCondition, strWhereArgs);
        }
        // is insert
        else if ((int)rows == 0){
            updateValues2.put("s_gid", genTableGID(updateValues2));
            updateValues2.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
            db.insert("customer_service", null, updateValues2);
            // Only inserts show this toast, and it needs the ctx kept by the constructor.
            Toast.makeText(ctx, "ส่งปัญหาแล้ว", Toast.LENGTH_SHORT).show();
        }

        AfterSaveTransaction();
        cursor.close();
        db.close();
    }


}
