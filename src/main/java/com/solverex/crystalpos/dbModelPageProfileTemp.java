/*
 * Keeps a per-organisation page profile (product identity, images, comments, rating scale, header
 * and footer text and colours) in one local SQLite table named "advertising", with each row tied
 * to the current organisation through s_orgcode taken from _Global.getOrgCode(). The writers count
 * the organisation's rows first, then update, insert, or delete and re-insert, so that in the
 * normal case one row per organisation remains. The readers run a query for the organisation, move
 * to the first row and hand the cursor back, so callers must check the count themselves. A version
 * change drops the table, so stored profiles do not survive an upgrade.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class dbModelPageProfileTemp extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade, which discards every stored row.
     */
    private static final int DATABASE_VERSION = 12;
    private static final String DATABASE_NAME = "ModelPageProfile_temp";
    /**
     * Used only to show Toast messages in updatePageImage.
     */
    Context ctx;

    public dbModelPageProfileTemp(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.ctx = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String TABLE_NAME = "advertising";
        String xsact = "xsact";
        String pre = "s_modelpageprofile";

        // The shared prefix from _Global is prepended to the profile columns, and the statement is
        // closed by the autoincrement _id key.
        String db_common = _Global.GenCreateDbCommonString(TABLE_NAME,xsact,TABLE_NAME);

        // Every column is TEXT, including colours, which are stored as separate A, R, G and B
        // parts for the tab and text, each in a header and a footer set. new_or_view holds "V" for
        // view rows or an empty string, as written by the methods below.
        String CREATE_TABLE_HEAD = db_common+pre+"_type TEXT , "+pre+"_product_barcode TEXT , "+pre+"_product_gid TEXT , "+pre+"_product_code TEXT , "+pre+"_product_name TEXT , "+pre+"_product_org_code TEXT , "+
                pre+"_image1 TEXT , "+pre+"_image2 TEXT , "+pre+"_image3 TEXT , "+pre+"_image4 TEXT , "+pre+"_image5 TEXT , "+
                pre+"_comments1 TEXT , "+pre+"_comments2 TEXT , "+pre+"_comments3 TEXT , "+pre+"_comments4 TEXT , "+pre+"_comments5 TEXT , "+pre+"_comments_json TEXT , "+pre+"_rating_scale TEXT , "+
                pre+"_text TEXT , "+pre+"_text_size_type TEXT , "+pre+"_text_colorA TEXT , "+pre+"_text_colorR TEXT , "+pre+"_text_colorG TEXT , "+pre+"_text_colorB TEXT , "+pre+"_text_Alignment TEXT , "+
                pre+"_tab_colorA TEXT , "+pre+"_tab_colorR TEXT , "+pre+"_tab_colorG TEXT , "+pre+"_tab_colorB TEXT , "+
                pre+"_text_footer TEXT , "+pre+"_text_size_type_footer TEXT , "+pre+"_text_colorA_footer TEXT , "+pre+"_text_colorR_footer TEXT , "+pre+"_text_colorG_footer TEXT , "+pre+"_text_colorB_footer TEXT , "+pre+"_text_Alignment_footer TEXT , "+
                pre+"_tab_colorA_footer TEXT , "+pre+"_tab_colorR_footer TEXT , "+pre+"_tab_colorG_footer TEXT , "+pre+"_tab_colorB_footer TEXT , "+
                pre+"_new_or_view TEXT , "+pre+"_product_catalog TEXT , "+
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";

        db.execSQL(CREATE_TABLE_HEAD);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // There is no migration here, so the table is dropped and rebuilt empty whatever
        // oldVersion was.
        db.execSQL("DROP TABLE IF EXISTS " + "advertising");
        onCreate(db);

    }

    private void migrateData(SQLiteDatabase db, int oldVersion, int newVersion) {
        String allCols = join(GetColumns(db, "advertising"),",");

       if(oldVersion<=115) {
            alterColumn(db, "advertising", "s_main_image", " TEXT ", allCols); //just do once
            alterColumn(db, "advertising", "s_file_attachments", " TEXT ", allCols); //just do once
        }

    }

    private void alterColumn(SQLiteDatabase db, String tableName, String exect_colname, String coltype, String allCols){
        // Presence is tested by substring search in the comma-joined names. Any existing column
        // whose name contains exect_colname therefore counts as present and suppresses the ALTER.
        if(allCols.indexOf(exect_colname)==-1){
            String sql_cmd="ALTER TABLE "+tableName+" ADD COLUMN "+exect_colname+ coltype;
            db.execSQL(sql_cmd);
        }
    }
    public static List<String> GetColumns(SQLiteDatabase db, String tableName) {
        List<String> ar = null;
        Cursor c = null;
        try {
            // LIMIT 1 avoids reading the data, since only the result's column names are needed;
            // these are available even when the table is empty.
            c = db.rawQuery("select * from " + tableName + " limit 1", null);
            if (c != null) {
                // The names are copied into an ArrayList, so the caller gets a list it can modify.
                ar = new ArrayList<String>(Arrays.asList(c.getColumnNames()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null)
                c.close();
        }
        // Returns null when the query throws, for example when the table does not exist.
        return ar;
    }

    public static String join(List<String> list, String delim) {

        StringBuilder buf = new StringBuilder();
        // An empty list yields an empty string; a single element is appended with no delimiter.
        int num = list.size();
        for (int i = 0; i < num; i++) {
            if (i != 0)
                buf.append(delim);
            buf.append(list.get(i));
        }
        return buf.toString();
    }

    public void updatePageImage(ContentValues cv_page){
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c=db.query("advertising",null,"s_orgcode =? ",new String[]{_Global.getOrgCode()},null,null,null);

        int num_row = c.getCount();
        c.moveToFirst();
        // With one or more rows, every row matching the org code is updated. With none, a row is
        // inserted.
        if(num_row >=1){
            db.update("advertising",cv_page,"s_orgcode =? ",new String[]{_Global.getOrgCode()});
            Toast.makeText(ctx,"Update...",Toast.LENGTH_LONG).show();
        }else if(num_row == 0){
            // The identity columns are put into the caller's ContentValues only on the insert
            // path, so the caller's object is changed as a side effect.
            cv_page.put("s_cuacc",_Global.getUserEmail());
            cv_page.put("s_orgcode",_Global.getOrgCode());
            cv_page.put("s_company",_Global.getCompanyCode());
            db.insert("advertising",null,cv_page);
            Toast.makeText(ctx,"Saving..",Toast.LENGTH_LONG).show();
        }
        c.close();
        db.close();
    }

    public void updatePosImage(ContentValues cv)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        cv.put("s_cuacc",_Global.getUserEmail());
        cv.put("s_orgcode",_Global.getOrgCode());
        // Clearing the marker keeps this row out of getPOSHead, getPOSItemsView and resetView,
        // which only match "V".
        cv.put("s_modelpageprofile_new_or_view","");

        String select_query = "SELECT * FROM advertising WHERE s_orgcode = ?";
        Cursor c1 = db.rawQuery(select_query,new String[]{_Global.getOrgCode()});

        int num_row = c1.getCount();
        // One row is updated by its _id. Otherwise any duplicates for the organisation are deleted
        // first and one row is inserted. For example, 3 rows become 0 and then 1, and 0 rows
        // become 1.
        if(num_row ==1){
            c1.moveToFirst();
            String _q = "_id=?";
            String[] _a = new String[]{c1.getString(c1.getColumnIndex("_id"))};
            db.update("advertising",cv,_q,_a);
        }else{
            if(num_row>1){
                String _q = "s_orgcode = ?";
                db.delete("advertising",_q,new String[]{_Global.getOrgCode()});
            }
            db.insert("advertising",null,cv);
        }
        db.close();
        c1.close();
    }

    /**
     * The cursor is already positioned on the first row if there is one. The caller must check
     * getCount before reading, and must close the cursor.
     */
    public  Cursor getProductFromOrgcode(){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query("advertising",null,"s_orgcode =? ",new String[]{_Global.getOrgCode()},null,null,null,null);
        c.moveToFirst();
        db.close();
        return c;
    }

    String getBarcodeFromOrgcode(){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query("advertising",null,"s_orgcode =? ",new String[]{_Global.getOrgCode()},null,null,null,null);
        c.moveToFirst();
        String barcode="";
        if(c!=null){
            if(c.getCount() >0){
                // Reads the first row only. An empty string is returned when the organisation has
                // no row or the column is NULL.
                barcode = c.getString(c.getColumnIndex("s_modelpageprofile_product_barcode"));
                if(barcode == null){
                    barcode = "";
                }
            }
            c.close();
        }
        db.close();
        return barcode;
    }

    String getCodeFromOrgcode(){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query("advertising",null,"s_orgcode =? ",new String[]{_Global.getOrgCode()},null,null,null,null);
        c.moveToFirst();
        String code="";
        if(c!=null){
            if(c.getCount() >0){
                // Same pattern as getBarcodeFromOrgcode, but reading the product code column.
                code = c.getString(c.getColumnIndex("s_modelpageprofile_product_code"));
                if(code == null){
                    code = "";
                }
            }
            c.close();
        }
        db.close();
        return code;
    }



    /**
     * Deletes every row of the current organisation, both view rows and others.
     */
    public  void resetTemp(){
        SQLiteDatabase db = this.getWritableDatabase();
        String _q = "s_orgcode = ?";
        db.delete("advertising",_q,new String[]{_Global.getOrgCode()});
        db.close();
    }

    /**
     * Writes only the four product fields plus s_cuacc and s_orgcode. On update, the other columns
     * keep their values; on insert, they stay NULL.
     */
    public void updateAdsHead(String barcode,String code, String name,String gid) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("s_modelpageprofile_product_barcode",barcode);
        cv.put("s_modelpageprofile_product_code",code);
        cv.put("s_modelpageprofile_product_gid",gid);
        cv.put("s_modelpageprofile_product_name",name);
        cv.put("s_cuacc",_Global.getUserEmail());
        cv.put("s_orgcode",_Global.getOrgCode());

        String select_query = "SELECT * FROM advertising WHERE s_orgcode = ?";
        Cursor c1 = db.rawQuery(select_query,new String[]{_Global.getOrgCode()});

        int num_row = c1.getCount();
        if(num_row ==1){
            c1.moveToFirst();
            String _q = "_id=?";
            // _id is read as an int and turned back into a string, because update takes string
            // selection arguments.
            String[] _a = new String[]{Integer.toString(c1.getInt(c1.getColumnIndex("_id")))};
            db.update("advertising",cv,_q,_a);
        }else{
            if(num_row>1){
                String _q = "s_orgcode = ?";
                db.delete("advertising",_q,new String[]{_Global.getOrgCode()});
            }
            db.insert("advertising",null,cv);
        }
        db.close();
        c1.close();

    }

    public void getViewHeadPos(ContentValues cv){
        SQLiteDatabase db = this.getWritableDatabase();
        // Inserts without checking existing rows, so each call adds another row for whatever org
        // code cv carries.
        db.insert("advertising",null,cv);
        db.close();
    }

    public Cursor getPOSHead(){
        // Only rows marked "V" are returned. Ordering by the autoincrement _id gives them in
        // insertion order.
        String select_query = "SELECT * FROM advertising WHERE s_modelpageprofile_new_or_view = \"V\" AND s_orgcode = ? ORDER BY _id";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c=db.rawQuery(select_query,new String[]{_Global.getOrgCode()});
        c.moveToFirst();
        db.close();

        return c;
    }

    public Cursor getPosHead(){
        String select_query = "SELECT * FROM advertising WHERE s_orgcode = ?";
        // A writable handle is needed because the method may insert the empty placeholder row.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c=db.rawQuery(select_query,new String[]{_Global.getOrgCode()});
        c.moveToFirst();

        // no row for this organisation yet: create an empty one and query again
        if(c.getCount()==0){
            ContentValues cv = new ContentValues();
            cv.put("s_modelpageprofile_product_barcode","");
            cv.put("s_modelpageprofile_new_or_view","");
            cv.put("s_modelpageprofile_product_code","");
            cv.put("s_modelpageprofile_product_name","");
            cv.put("s_modelpageprofile_product_gid","");
            cv.put("s_orgcode",_Global.getOrgCode());
            cv.put("s_cuacc",_Global.getUserEmail());
            Long uid = db.insert("advertising",null,cv);
            c.close();
            // The query is run again so the returned cursor includes the row just inserted.
            c=db.rawQuery(select_query,new String[]{_Global.getOrgCode()});
            c.moveToFirst();
        }

        db.close();
        return c;
    }

    public  Cursor getPOSItems(){
        SQLiteDatabase db = this.getReadableDatabase();
        // Same filter as getProductFromOrgcode, but with an explicit ascending _id order.
        Cursor c = db.query("advertising",null,"s_orgcode =? ",new String[]{_Global.getOrgCode()},null,null,"_id",null);
        c.moveToFirst();
        db.close();
        return c;
    }

    public  Cursor getPOSItemsView(){
        SQLiteDatabase db = this.getReadableDatabase();
        // Restricted to view rows; the marker is passed as a bound argument rather than inline
        // text.
        Cursor c = db.query("advertising",null,"s_orgcode =? AND s_modelpageprofile_new_or_view =?",new String[]{_Global.getOrgCode(),"V"},null,null,"_id",null);
        c.moveToFirst();
        db.close();
        return c;
    }

    public  void resetView(){
        SQLiteDatabase db = this.getWritableDatabase();
        // Only view rows of this organisation go. Rows whose marker is empty, such as those
        // written by updatePosImage or getPosHead, stay.
        String _q = "s_modelpageprofile_new_or_view=\"V\" AND s_orgcode = ?";
        db.delete("advertising", _q, new String[]{_Global.getOrgCode()});
        db.close();
    }

    public void UpdateHead(ContentValues cv){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query("advertising",null,"s_orgcode =? ",
                new String[]{_Global.getOrgCode()},null,null,"_id",null);
        c.moveToFirst();
        int num_row = c.getCount();
        // With no rows, cv is inserted as given; nothing here adds s_orgcode, so the new row is
        // found by the org-code queries only if cv already carries it. Otherwise every row of the
        // organisation is overwritten with cv.
        if(num_row==0){
            db.insert("advertising",null,cv);
        }else if(num_row>0){
            db.update("advertising",cv,"s_orgcode =? ",
                    new String[]{_Global.getOrgCode()});
        }
        c.close();
        db.close();
    }
}
