/*
 * Keeps the product catalogue in a local SQLite table and mirrors it into an FTS4 search table
 * through triggers, with most lookups filtered by the organisation code from _Global. A schema
 * change runs onUpgrade, which copies rows into a backup table and drops both tables, then
 * onCreate, which rebuilds them and copies the rows back. Most write methods query by barcode, or
 * by code when the barcode is empty. When more than one row matches they delete all of them, then
 * update the single match by _id or insert a new row with a fresh s_gid. HK_GenJDataAndComplete
 * turns queued rows into upload JSON, and insertFromCloud merges incoming rows, keeping whichever
 * timestamp is newer.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class dbProduct extends dbKlass{
    /**
     * Backup table that lives only during a schema upgrade: onUpgrade creates and fills it, and
     * onCreate copies its rows back and drops it, so both methods must use this same name.
     */
    private final String TB_BACKUP1="tb_backup1";
    private static final String DATABASE_NAME = "cloudreportlocalprod";
    /**
     * Passed to the base constructor together with DATABASE_NAME; onUpgrade rebuilds both tables
     * from a backup copy, so raising it keeps existing rows while applying the columns from
     * getAllColumn.
     */
    private static final int DATABASE_VERSION = 181;
    /**
     * Name of the FTS4 search table created by createForSearch. It declares local_product as its
     * content table, and the triggers from creatTriggerFts keep its index in step with that table.
     */
    final String tb_fts="ProductSearch";
    /**
     * getProdDetail, getProdDetailSale and getProdDetailBuy compare their search type to this
     * value ignoring case; any other value makes them search s_gprod_code instead.
     */
    static final String SEARCH_BY_BARCODE = "Barcode";  //ค้นหาตาม Barcode ของสินค้า
    /**
     * Kept for the Toast messages shown by several methods and for opening dbUnitM in FilterData.
     */
    Context ctx;

    /**
     * Constructor
     */
    public dbProduct(Context cx) {
        // The base class receives the table name, context, database name and version, and the
        // fields below are then set for it to read.
        super("local_product" , null , null, cx , DATABASE_NAME , DATABASE_VERSION );
        ctx = cx;
        ////////////////
        strTableName = "local_product";
        strFK = "s_gprod_barcode";
        strItemList = new String[]{};
        strCommonTableName = "product";
        strTableType = "db";
        ////////////////
    }

    // Method to create the table
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The common prefix comes first and getAllColumn supplies the remaining columns and the
        // closing parenthesis, so the two strings only form valid SQL when they are joined in this
        // order.
        db.execSQL(_Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName)+getAllColumn()); //เอา common อันหนึ่งมาก่อนเพื่อใช้ครอบ
        // Runs after local_product exists, because the triggers it creates attach to that table.
        // It also runs before the restore loop, so the AFTER INSERT trigger puts each restored row
        // into the search index.
        createForSearch(db);
        // The backup table exists only when onUpgrade has just filled it. On a fresh install this
        // block is skipped and the new table starts empty.
        if(_gb.isTableExists(db,TB_BACKUP1)){
            Cursor c=db.query(TB_BACKUP1,null,null,null,null,null,null);
            if (c.moveToFirst()) {
                do {
                    ContentValues cv=new ContentValues();
                    // The whole backup row, including _id unless removeColNotUse drops it, becomes
                    // the insert values, so restored rows can keep their earlier ids.
                    DatabaseUtils.cursorRowToContentValues(c,cv);
                    cv=removeColNotUse(cv);
                    // The model-detail keys are stripped here so they are not carried into the
                    // rebuilt table; getAllColumn keeps only s_gprod_model_list, which holds
                    // models as JSON.
                    cv.remove("s_gprod_model_name");//อันนี้ไม่ต้องการเลยจะลบ
                    cv.remove("s_gprod_model_barcode");//อันนี้ไม่ต้องการเลยจะลบ
                    cv.remove("s_gprod_model_sub_model");
                    cv.remove("s_gprod_model_size");
                    cv.remove("s_gprod_model_color");
                    cv.remove("s_gprod_model_option_a");
                    cv.remove("s_gprod_model_option_b");
                    cv.remove("s_gprod_model_option_c");
                    // SQLiteDatabase.insert reports a failed row by returning -1 rather than
                    // throwing, so a row that cannot be inserted is skipped and the loop goes on.
                    db.insert(strTableName, null, cv);
                }while(c.moveToNext());
            }
            c.close();
        }
        // Dropped whether or not a restore happened; IF EXISTS makes this harmless on a fresh
        // install.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
    }

    // Method to define the table schema
    private String getAllColumn()
    {
        // Builds the column list that follows the common prefix. Prices and quantities are
        // declared TEXT, so sums and reads such as getDouble rely on SQLite converting the text,
        // and an empty-string default reads back as 0.0. The tail columns from _Global are placed
        // before _id, and _id closes the statement with the parenthesis that the prefix opened.
        String strCreateTable;
        strCreateTable	=
                "s_gprod_barcode TEXT , "+
                        "s_gprod_code TEXT , "+
                        "s_gprod_name TEXT , "+
                        "gprod_wait_send TEXT , "+
                        "gprod_last_send TEXT , "+
                        "s_gprod_price TEXT DEFAULT '',"+
                        "gprod_avail_qty TEXT DEFAULT '',"+
                        "gprod_sold_qty TEXT DEFAULT '',"+
                        "gprod_pur_qty TEXT DEFAULT '',"+
                        "gprod_balance_qty TEXT DEFAULT '',"+
                        "gprod_net_qty TEXT DEFAULT '',"+
                        "gprod_um_portion TEXT DEFAULT '',"+
                        "gprod_barcode_um TEXT , "+
                        "gprod_pic_path TEXT , "+
                        "gprod_std_um TEXT , "+
                        "s_unitm_code TEXT , "+
                        "s_gprod_unitm TEXT , "+ //หน่วย สำหรับ ขาย = s_gprod_umsold
                        "s_gprod_umpurch TEXT , "+ //หน่วย สำหรับ ซื้อ
                        "s_gprod_umsold TEXT , "+ //หน่วย สำหรับ ขาย
                        "s_gprod_cost_price TEXT DEFAULT '',"+
                        "s_objective TEXT , "+
                        "searchData TEXT , "+
                        "gprod_date_sold TEXT , "+
                        "gprod_date_pur TEXT , "+
                        "gprod_timestamp_created TEXT , "+
                        "s_prod_for_sale TEXT DEFAULT '1', "+ // สำหรับขาย
                        "s_prod_for_purch TEXT DEFAULT '1', "+ //สำหรับซื้อ ใส่ default =1
                        "s_prod_for_season TEXT , "+  //รายการสินค้าตามฤดูกาล
                        "last_access_time TEXT , "+
                        "s_msg_from TEXT , "+
                        "s_send_msg_to TEXT , "+
                        "s_gprod_service_code TEXT , "+  //สำหรับรายการ service ภาษี
                        "s_in_vat TEXT , "+  //ราคาสินค้ารวม vat
                        "s_vat_rate TEXT , "+  //VAT Rate
                        "a_qccorp TEXT , "+
                        "s_gprod_std_unit_barcode TEXT , "+  // in case Package ใส่ barcode ให้ unit ใหญ่
                        "s_gprod_std_unit_qty TEXT , "+      // in case Package ใส่ unit qty ให้ unit ใหญ่
                        "s_gprod_is_pack TEXT DEFAULT '',"+      // เป็น Pack ไหม
                        "s_gprod_std_unit TEXT DEFAULT '',"+      // unit ไหน เป็น หน่วยหลัก
                        "s_gprod_type TEXT DEFAULT '1', "+

                        "char_for_order_by TEXT , "+ // สำหรับ order by productitem
                        "s_gprod_group_hashtag TEXT , "+ // hash tag ของกลุ่มสินค้า

                        "s_more_desc1 TEXT , "+ // รายละเอียดเพิ่มเติม
                        "s_gprod_storage_qty TEXT , "+// สินค้า จำนวนในคลัง
                        "s_prod_for_rent TEXT DEFAULT '0', "+ //จัดเป็นสินค้าให้เช่า 0 = ไม่ 1 = ใช่
                        "s_prod_for_alert TEXT DEFAULT '0', "+ //แจ้งเตือน 0 = ไม่ 1 = ใช่
                        "s_prod_number_alert TEXT DEFAULT '',"+ //จำนวน ที่จะ อัลเทิรท์

                        "s_prod_gold_type TEXT , "+ //  ประเภทสินค้าทอง
                        "s_prod_gold_vat_rate TEXT , "+ // สินค้าทอง VatRate
                        "s_prod_gold_vat_type TEXT , "+ // สินค้าทอง Vat Type
                        "s_prod_gold_vat_code TEXT , "+ // สินค้าทอง Vat Code

                        "gprod_qty_by_org TEXT DEFAULT '',"+ // cached จาก cloudosc qty by org
                        "gprod_qty_by_shop TEXT DEFAULT '',"+ // cached จาก cloudosc qty by shop
                        "gprod_qty_by_cuacc TEXT DEFAULT '',"+ // cached จาก cloudosc qty by cuacc
                        "gprod_qty_org_status TEXT , "+
                        "gprod_qty_shop_status TEXT , "+
                        "gprod_qty_cuacc_status TEXT , "+
                        "gprod_qty_by_acc2go TEXT DEFAULT '',"+ // cached จาก cloudosc qty by acc2go
                        "gprod_qty_acc2go_status TEXT , "+

                        "s_gprod_src_product_list TEXT , "+
                        "s_gprod_model_list TEXT , "+ //  เก็บ List Model เป็น Json

                        "s_gprod_is_active TEXT DEFAULT '1', "+ // สถานะ ว่ายังเปิดใช้งานอยู่ไหม
                        "s_gprod_is_online TEXT , "+ // สถานะ  ยอม ให้ In online ได้ไหม
                        "s_gprod_online_date_end TEXT , "+ // วันหมดเขต ออนไลน์

                        _Global.GenCreateDbTailColumn()+
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
        return strCreateTable;
    }

    // Method to upgrade the table schema
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Initialize the table
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        // The backup table gets exactly the same definition as the live table, so each row can be
        // copied across column by column without renaming.
        db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1, strTableType, strCommonTableName)+ getAllColumn());

        // Reads every row of every organisation, because the whole table is dropped below and only
        // what reaches the backup survives.
        Cursor cost = db.query(strTableName, null, null, null, null, null, null);
        if (cost.moveToFirst()) {
            do {
                ContentValues cv=new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cost,cv);
                cv=cutColumn(cv);
                // The sort key is recomputed from the product name, so upgraded rows get a
                // char_for_order_by value for the ORDER BY clauses used throughout this class.
                cv.put("char_for_order_by",getFisrtChar(cv.getAsString("s_gprod_name")));
                db.insert(TB_BACKUP1, null, cv);
            } while (cost.moveToNext());
        }
        cost.close();
        // The order matters here. The rows are already in the backup, dropping local_product also
        // removes its triggers, and the search table is dropped so that onCreate can recreate it
        // cleanly before it restores the rows.
        db.execSQL("DROP TABLE IF EXISTS " + strTableName);
        db.execSQL("DROP TABLE IF EXISTS " +tb_fts);
        onCreate(db);
    }

    /**
     * Joins the items with delim only between neighbours, so ["a","b","c"] with "," gives "a,b,c",
     * a single item gives just that item, and an empty list gives "".
     */
    public static String join(List<String> list, String delim) {
        StringBuilder buf = new StringBuilder();
        int num = list.size();
        for (int i = 0; i < num; i++) {
            if (i != 0)
                buf.append(delim);
            buf.append(list.get(i));
        }
        return buf.toString();
    }
    Cursor getProductItem() {

        SQLiteDatabase db=this.getReadableDatabase();
        // The organisation code is written into the SQL inside double quotes. COLLATE NOCASE makes
        // that comparison ignore case, and rows come back alphabetically by their sort character.
        String searchQuery = "SELECT * FROM " + strTableName +" WHERE s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE ORDER BY char_for_order_by COLLATE NOCASE ASC";
        Cursor recordSet=db.rawQuery(searchQuery, null);
        // getCount makes the query run before the database handle is closed. The cursor is
        // returned open and positioned on its first row, and the caller must close it.
        recordSet.getCount();
        recordSet.moveToFirst();
        db.close();
        return recordSet;
    }
    public Cursor getProductItemProduct() {

        SQLiteDatabase db=this.getReadableDatabase();
        // Excludes rows of type "3", which are the rows getProductItemService returns, and caps
        // the result at 100 rows.
        String searchQuery = "SELECT * FROM " + strTableName +" WHERE s_orgcode = \""
                + _Global.getOrgCode() + "\" COLLATE NOCASE AND s_gprod_type <> \"3\" ORDER BY char_for_order_by COLLATE NOCASE ASC limit 100";
        Cursor recordSet=db.rawQuery(searchQuery, null);
        recordSet.getCount();
        recordSet.moveToFirst();
        db.close();
        return recordSet;
    }
    public Cursor getProductItemAll(String id) {

        SQLiteDatabase db=this.getReadableDatabase();
        // Returns up to 100 rows whose _id is greater than id, in any organisation-matching type.
        // id is joined into the SQL as text, so it must be a plain number.
        String searchQuery = "SELECT * FROM " + strTableName +" WHERE _id > " + id
                + " AND s_orgcode = \"" + _Global.getOrgCode()
                + "\" COLLATE NOCASE ORDER BY char_for_order_by COLLATE NOCASE ASC limit 100";
        Cursor recordSet=db.rawQuery(searchQuery, null);
        recordSet.getCount();
        recordSet.moveToFirst();
        db.close();
        return recordSet;
    }
    public Cursor getProductItemProduct(String id) {

        SQLiteDatabase db=this.getReadableDatabase();
        // Unlike the overload without an id, this one keeps only type "1", so rows of type "2" are
        // left out here but included there.
        String searchQuery = "SELECT * FROM " + strTableName +" WHERE _id > " + id
                + " AND s_orgcode = \"" + _Global.getOrgCode()
                + "\" COLLATE NOCASE AND s_gprod_type = \"1\" ORDER BY char_for_order_by COLLATE NOCASE ASC limit 100";
        Cursor recordSet=db.rawQuery(searchQuery, null);
        recordSet.getCount();
        recordSet.moveToFirst();
        db.close();
        return recordSet;
    }

    public Cursor getProductItemService() {

        SQLiteDatabase db=this.getReadableDatabase();
        // Selects only type "3" rows for the current organisation, with no row limit.
        String searchQuery = "SELECT * FROM " + strTableName +" WHERE s_orgcode = \"" + _Global.getOrgCode()
                + "\" COLLATE NOCASE " + "AND s_gprod_type = \"3\" ORDER BY char_for_order_by COLLATE NOCASE ASC";
        Cursor recordSet=db.rawQuery(searchQuery, null);
        recordSet.getCount();
        recordSet.moveToFirst();
        db.close();
        return recordSet;
    }

    public Cursor getProductItemService(String id) {

        SQLiteDatabase db=this.getReadableDatabase();
        // Same selection as the overload above, restricted to _id values greater than id and with
        // no row limit; id must be a numeric string because it is joined into the SQL.
        String searchQuery = "SELECT * FROM " + strTableName +" WHERE _id > " + id + " AND s_orgcode = \"" + _Global.getOrgCode()
                + "\" COLLATE NOCASE "+ "AND s_gprod_type = \"3\" ORDER BY char_for_order_by COLLATE NOCASE ASC";
        Cursor recordSet=db.rawQuery(searchQuery, null);
        recordSet.getCount();
        recordSet.moveToFirst();
        db.close();
        return recordSet;
    }
    Cursor SearchProduct(String s_gprod_barcode) {

        SQLiteDatabase db=this.getReadableDatabase();
        // The pattern is "%" plus the input, so this is a suffix match: "123" finds both "123" and
        // "00123". There is no organisation filter, LIKE ignores ASCII case, and "%" or "_" in the
        // input act as wildcards.
        String searchQuery = "SELECT  * FROM " + strTableName +" WHERE s_gprod_barcode LIKE ?";
        Cursor recordSet=db.rawQuery(searchQuery,new String[]{"%" + s_gprod_barcode});
        recordSet.moveToFirst();
        db.close();

        return recordSet;
    }
    Cursor getProduct(String s_gprod_barcode) {

        SQLiteDatabase db=this.getReadableDatabase();
        // COLLATE NOCASE binds to the organisation comparison only, so the barcode must match
        // exactly, case included. The cursor is returned on its first row for the caller to close.
        String selection = "s_gprod_barcode =? And s_orgcode =? COLLATE NOCASE";
        String[] selectionArgs = {s_gprod_barcode ,_Global.getOrgCode()};
        Cursor recordSet=db.query(strTableName,null ,selection ,selectionArgs  ,null,null,null,null);
        recordSet.moveToFirst();
        db.close();
        return recordSet;
    }
    /**
     * Returns 1 when the first matching row has s_gprod_is_pack "1". It returns -1 when no row
     * matches or the flag is NULL. It returns 0 for any other value, including the column default
     * "" and "0".
     */
    public int IsPack(String mbarcode){
        SQLiteDatabase db=this.getReadableDatabase();
        int res = 0;
        String selection = "s_gprod_barcode =? And s_orgcode =? COLLATE NOCASE";
        String[] selectionArgs = {mbarcode ,_Global.getOrgCode()};
        Cursor recordSet=db.query(strTableName,null ,selection ,selectionArgs  ,null,null,null,null);
        if (recordSet != null)
        {
            int numberOfRows = recordSet.getCount();
            recordSet.moveToFirst();
            if(numberOfRows > 0)
            {
                // Only the first matching row is read, so with duplicate barcodes the answer
                // depends on which row SQLite returns first.
                String str_is_pack = recordSet.getString(recordSet.getColumnIndex("s_gprod_is_pack"));
                if(str_is_pack!=null){
                    if (str_is_pack.equalsIgnoreCase("1"))
                    {
                        res=1;
                    }
                }
                else{
                    res= -1;
                }
            }
            else{
                res= -1;
            }
        }
        else{
            res= -1;
        }
        recordSet.close();
        db.close();
        return res;
    }
    /**
     * True only when the first matching row's flag is "0", ignoring case. A row still holding the
     * default "" gives false here and 0 from IsPack, so the two checks are not exact opposites.
     */
    boolean IsNoPack(String mbarcode){
        SQLiteDatabase db=this.getReadableDatabase();
        String selection = "s_gprod_barcode =? And s_orgcode =? COLLATE NOCASE";
        String[] selectionArgs = {mbarcode ,_Global.getOrgCode()};
        Cursor recordSet=db.query(strTableName,null ,selection ,selectionArgs  ,null,null,null,null);
        boolean res = false;
        if (recordSet != null)
        {
            int numberOfRows = recordSet.getCount();
            recordSet.moveToFirst();
            if(numberOfRows > 0)
            {
                String str_is_pack = recordSet.getString(recordSet.getColumnIndex("s_gprod_is_pack"));
                if(str_is_pack!=null){
                    if (str_is_pack.equalsIgnoreCase("0"))
                    {
                        res=true;

                    }
                }
            }
        }
        recordSet.close();
        db.close();

        return res;
    }

    /**
     * Writes only the pack flag for the barcode in the current organisation and returns the number
     * of rows changed, 0 when nothing matches. Sync fields and the edit timestamp are left as they
     * were.
     */
    public int upDatePack(String barcode,String is_pack) {  //เป็น pack ไหม
        SQLiteDatabase db = this.getWritableDatabase();

        String strFilter = "s_gprod_barcode =? AND s_orgcode =? COLLATE NOCASE";
        String[] args = new String[] {barcode ,_Global.getOrgCode()};

        ContentValues values = new ContentValues();

        values.put("s_gprod_is_pack", is_pack);
        return db.update(strTableName, values, strFilter, args);
    }
    int InsertProd( ContentValues cv) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Works on a copy, so the caller's ContentValues is not changed by the identity fields
        // added below.
        ContentValues cv_new = new ContentValues(cv);
        cv_new.put("s_cuacc", _Global.getUserEmail());
        cv_new.put("s_orgcode", _Global.getOrgCode());
        cv_new.put("s_company", _Global.getCompanyCode());
        cv_new.put("a_qccorp", _Global.getCompanyCode());
        cv_new.put("s_jdata_version","1.0.0");
        cv_new.put("s_teamcode",_Global.getTeamCode());
        // The identity fields are set before PleaseUploadToCloud runs, and s_gid is computed from
        // its result after that, so the id is generated from the finished set of values.
        ContentValues cv_true = PleaseUploadToCloud(cv_new);

        cv_true.put("s_gid", genTableGID(cv_true));
        cv_true.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0 , 0));
        // The row id from insert is narrowed to int; -1 means the insert failed.
        int recID = (int)db.insert(strTableName, null, cv_true);
        db.close();

        return recID;
    }

    /**
     * Adds or updates a product by barcode in the current organisation. With selectSaleType 1 the
     * sold quantity is added to the stored one, otherwise it replaces it: stored 5 and
     * gprod_sold_qty 2 gives 7 with type 1 and 2 with any other type. A null price leaves the
     * stored price alone on update and stores 0.0 on insert.
     */
    void AddProd(String gprod_barcode,String gprod_name,int selectSaleType,Double gprod_sold_qty, Double price) {
        SQLiteDatabase db = this.getWritableDatabase();

        String selection = "s_gprod_barcode =? AND s_orgcode =? COLLATE NOCASE";
        String[] selectionArgs = {gprod_barcode ,_Global.getOrgCode() };

        Cursor recordSet=db.query(strTableName,null ,selection ,selectionArgs  ,null,null,null);

        ContentValues values = new ContentValues();
        values.put("s_cuacc", _Global.getUserEmail());
        values.put("s_orgcode", _Global.getOrgCode());
        values.put("s_company", _Global.getCompanyCode());
        values.put("a_qccorp", _Global.getCompanyCode());
        values.put("s_jdata_version","1.0.0");
        values.put("s_teamcode",_Global.getTeamCode());
        ContentValues cvTrue = PleaseUploadToCloud(values);
        cvTrue.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0 , 0));
        Double s_sold_qty = 0.0;
        Double s_price = 0.0;
        if(gprod_sold_qty!=null){
            s_sold_qty = gprod_sold_qty;
        }
        // The count comes from the query made before any delete, so the branches below act on the
        // state of the table at the moment of the lookup.
        int numberOfRows = recordSet.getCount();

        // Several rows for one barcode are all deleted and a single fresh row is inserted in their
        // place, so their earlier quantities and prices are not carried over.
        if(numberOfRows >1){
            db.delete(strTableName, selection, selectionArgs);
            numberOfRows = 0;
        }
        if(numberOfRows == 1){
            recordSet.moveToFirst();
            String strFilter = "_id=?";
            String[] idList = {Integer.toString(recordSet.getInt(recordSet.getColumnIndex("_id")))};

            // The column is TEXT; an empty or NULL stored value reads as 0.0, so the first
            // accumulation starts from zero.
            Double old_sold_qty=recordSet.getDouble(recordSet.getColumnIndex("gprod_sold_qty"));
            cvTrue.put("gprod_sold_qty", ((selectSaleType==1)? old_sold_qty + s_sold_qty : s_sold_qty)); //เอาคืนไปแบบ ครบ
            if(price!=null){
                cvTrue.put("s_gprod_price", price); //เอาคืนไปแบบ ครบ
            }
            db.update(strTableName, cvTrue, strFilter, idList);
        } else if(numberOfRows == 0) {
            cvTrue.put("s_gprod_barcode", gprod_barcode);
            cvTrue.put("s_gprod_name", gprod_name);
            cvTrue.put("gprod_sold_qty", s_sold_qty);
            if(price!=null){
                cvTrue.put("s_gprod_price", price); //เอาคืนไปแบบ ครบ
            }else{
                cvTrue.put("s_gprod_price", s_price); //เอาคืนไปแบบ ครบ
            }
            cvTrue.put("s_gid", genTableGID(cvTrue));
            db.insert(strTableName, null, cvTrue);
        }
        db.close();
        recordSet.close();

        // Runs after the write and after the database and cursor are closed.
        AfterSaveTransaction();
    }
    /**
     * Sets sold quantity and price for one product, looked up by barcode when given or else by
     * code. The values replace the stored ones rather than adding to them. It returns the new row
     * id after an insert, the update count otherwise, and 0 with a Toast when both keys are empty.
     */
    int UpdateQtyAndPrice(String strBarcode, String strCode, double netPrice, double qtyToReturn) { //ค่า qtyToReturn ให้เป็น base เสมอ ไม่แปลงหน่วย
        String prodCode = strCode;

        if (strBarcode.isEmpty() && strCode.isEmpty()) {
            Toast.makeText(ctx.getApplicationContext(), R.string.no_prod_code,  Toast.LENGTH_LONG).show();
            return 0;
        }

        SQLiteDatabase db = this.getWritableDatabase();
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        // With no projection passed to query, SQLiteQueryBuilder selects the columns listed in
        // this map, so the cursor holds only these five columns.
        HashMap<String, String> projectionMap = new HashMap<String, String>();
        projectionMap.put("s_gprod_code", "s_gprod_code");
        projectionMap.put("s_gprod_barcode", "s_gprod_barcode");
        projectionMap.put("gprod_sold_qty", "gprod_sold_qty");
        projectionMap.put("s_gprod_price", "s_gprod_price");
        projectionMap.put("_id", "_id");
        queryBuilder.setTables(strTableName);

        queryBuilder.setProjectionMap(projectionMap);

        ContentValues values = new ContentValues();

        String[] whereArgs;
        if (strBarcode.isEmpty()) {
            queryBuilder.appendWhere("s_gprod_code = ? AND s_orgcode = ? COLLATE NOCASE");
            whereArgs = new String[] {strCode, _Global.getOrgCode()};
            // The code branch writes an empty barcode on insert, and the barcode branch below
            // clears prodCode so the insert writes an empty code.
            strBarcode = "";
        } else {
            queryBuilder.appendWhere("s_gprod_barcode = ? AND s_orgcode = ? COLLATE NOCASE");
            whereArgs = new String[] {strBarcode, _Global.getOrgCode()};
            prodCode = "";
        }

        Cursor cursor = queryBuilder.query(
                db,  // The database to query
                null, // The columns to return from the query
                null, // The columns for the where clause
                whereArgs, // The values for the where clause
                null, // don't group the rows
                null, // don't filter by row groups
                "_id",
                null
        );
        int numberOfRows = cursor.getCount();

        int intUpd = 0;
        // With no match, a row is inserted with the org but without user or sync fields, and the
        // insert's row id is returned.
        if ((numberOfRows) == 0) { //i don't have. repalce or insert
            values.put("s_orgcode", _Global.getOrgCode());
            values.put("s_code_inumber", prodCode);
            values.put("s_gprod_code", prodCode);
            values.put("s_gprod_barcode", strBarcode);
            values.put("gprod_sold_qty", qtyToReturn);
            values.put("s_gprod_price", netPrice);
            values.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));

            intUpd = (int) db.insert(strTableName, null, values);

        } else if (numberOfRows >= 1) {
            cursor.moveToFirst();
            if (strBarcode.isEmpty()) {
                strBarcode = cursor.getString(cursor.getColumnIndex("s_gprod_barcode"));
            }
            // On update, a missing key is taken from the stored row, so an existing code or
            // barcode is written back unchanged instead of being cleared.
            if (strCode == null || strCode.isEmpty()) {
                prodCode = cursor.getString(cursor.getColumnIndex("s_gprod_code"));
            } else {
                prodCode = strCode;
            }

            values.put("s_code_inumber", prodCode);
            values.put("s_gprod_code", prodCode);
            values.put("s_gprod_barcode", strBarcode);

            values.put("gprod_sold_qty", qtyToReturn);
            values.put("s_gprod_price", netPrice);

            String strFilter = "_id=?";
            String[] idList = {cursor.getString(cursor.getColumnIndex("_id"))};

            intUpd = db.update(strTableName, values, strFilter, idList);
        }
        db.close();
        cursor.close();

        return intUpd;
    }

    /**
     * Adds a product bought or sold by barcode or code. Several matches are deleted and replaced
     * by one new row. On insert, the net price is stored as both sale and cost price, and one unit
     * name fills the base, purchase and sale unit columns.
     */
    int UpdateQtyAndPrice1(String strBarcode, String strCode, String prodUnitMCode, String prodUnitM, String prodName, double netPrice, double qty) {
        int recID ;
        String prodCode = strCode;
        if (strBarcode.isEmpty() && strCode.isEmpty()) {
            Toast.makeText(ctx.getApplicationContext(), R.string.no_prod_code,  Toast.LENGTH_LONG).show();
            return 0;
        }

        SQLiteDatabase db = this.getWritableDatabase();
        String strFilter;
        String[] prodValue;
        int numberOfRows;
        ContentValues values = new ContentValues();
        Cursor cursor ;

        values.put("s_orgcode", _Global.getOrgCode());
        values.put("s_cuacc",_Global. getUserEmail());
        values.put("s_company",_Global. getCompanyCode());
        values.put("a_qccorp", _Global.getCompanyCode());
        values.put("s_jdata_version", "1.0.0");

        if (strBarcode.isEmpty()) {
            strFilter = "s_gprod_code =? AND s_orgcode =? COLLATE NOCASE";
            prodValue = new String[] {strCode, _Global.getOrgCode()};
            strBarcode = "";
        } else {
            strFilter = "s_gprod_barcode =? AND s_orgcode =? COLLATE NOCASE";
            prodValue = new String[] {strBarcode, _Global.getOrgCode()};
            prodCode = "";
        }
        cursor=db.query(strTableName,null ,strFilter ,prodValue  ,null,null,null);
        numberOfRows = cursor.getCount();

        // Milliseconds since the epoch as text; it goes into last_access_time on both the insert
        // and the update path.
        String strInsertTimeStamp = String.valueOf(System.currentTimeMillis()).trim();

        cursor.moveToFirst();

        if(numberOfRows >1){
            db.delete(strTableName,strFilter,prodValue);
            numberOfRows = 0;
        }
        if((numberOfRows) == 0){
            // s_code_inumber takes the barcode even in the code branch, where strBarcode has just
            // been set to "".
            values.put("s_code_inumber", strBarcode);
            values.put("s_gprod_code", strCode);
            values.put("s_gprod_barcode", strBarcode);
            values.put("s_gprod_name", prodName);
            values.put("s_gprod_unitm", prodUnitM);
            values.put("s_unitm_code", prodUnitMCode);

            values.put("gprod_sold_qty", qty);
            values.put("s_gprod_price", netPrice);

            values.put("s_gprod_umpurch", prodUnitM);
            values.put("s_gprod_umsold", prodUnitM);
            values.put("s_gprod_cost_price", netPrice);

            ContentValues cvTrue = PleaseUploadToCloud(values);
            cvTrue.put("s_gid", genTableGID(cvTrue));
            cvTrue.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0 , 0));
            cvTrue.put("last_access_time", strInsertTimeStamp);

            recID = (int)db.insert(strTableName, null, cvTrue);

        }
        else if(numberOfRows ==1){
            cursor.moveToFirst();
            if (strBarcode.isEmpty()) {
                strBarcode = cursor.getString(cursor.getColumnIndex("s_gprod_barcode"));
            }
            if (strCode == null || strCode.isEmpty()) {
                prodCode = cursor.getString(cursor.getColumnIndex("s_gprod_code"));
            } else {
                prodCode = strCode;
            }
            values.put("s_code_inumber", strBarcode);
            values.put("s_gprod_code", prodCode);
            values.put("s_gprod_barcode", strBarcode);
            values.put("s_gprod_unitm", prodUnitM);
            values.put("s_unitm_code", prodUnitMCode);
            values.put("s_gprod_name", prodName);

            // On update the quantity is added to the stored one, for example stored 3 and qty 2
            // gives 5. The price is not changed and the values do not pass through
            // PleaseUploadToCloud on this path.
            qty+=cursor.getDouble(cursor.getColumnIndex("gprod_sold_qty"));
            values.put("gprod_sold_qty", qty);
            values.put("last_access_time", strInsertTimeStamp);
            String strFilterId = "_id=?";
            String[] idList = new String[] {cursor.getString(cursor.getColumnIndex("_id"))};
            recID = db.update(strTableName, values, strFilterId, idList);
        }
        else {
            recID = 0;
        }
        db.close();
        cursor.close();

        AfterSaveTransaction();

        return recID;
    }
    /**
     * Creates a product from a sale only when no row exists for the barcode, or code when the
     * barcode is empty. A single existing row is left untouched and 0 is returned, while several
     * rows are deleted and replaced. The new row is marked for both sale and purchase and gets no
     * cost price.
     */
    int insertFromSale(String strBarcode, String strCode, String prodUnitMCode, String prodUnitM, String prodName, double netPrice, double qty) {
        int recID=0;
        if (strBarcode.isEmpty() && strCode.isEmpty()) {
            Toast.makeText(ctx.getApplicationContext(), R.string.no_prod_code,  Toast.LENGTH_LONG).show();
            return 0;
        }

        SQLiteDatabase db = this.getWritableDatabase();
        String strFilter;
        String[] prodValue;
        int numberOfRows;
        ContentValues values = new ContentValues();
        Cursor cursor ;

        values.put("s_orgcode", _Global.getOrgCode());
        values.put("s_cuacc",_Global. getUserEmail());
        values.put("s_company",_Global. getCompanyCode());
        values.put("a_qccorp", _Global.getCompanyCode());

        if (strBarcode.isEmpty()) {
            strFilter = "s_gprod_code =? AND s_orgcode =? COLLATE NOCASE";
            prodValue = new String[] {strCode, _Global.getOrgCode()};
            // The key column copies whichever value is used for the lookup, so a code-only product
            // still gets a non-empty s_code_inumber.
            values.put("s_code_inumber", strCode);
        } else {
            strFilter = "s_gprod_barcode =? AND s_orgcode =? COLLATE NOCASE";
            prodValue = new String[] {strBarcode, _Global.getOrgCode()};
            values.put("s_code_inumber", strBarcode);
        }
        cursor=db.query(strTableName,null ,strFilter ,prodValue  ,null,null,null);
        numberOfRows = cursor.getCount();

        String strInsertTimeStamp = String.valueOf(System.currentTimeMillis()).trim();

        cursor.moveToFirst();

        if(numberOfRows >1){
            db.delete(strTableName,strFilter,prodValue);
            numberOfRows = 0;
        }
        if((numberOfRows) == 0){ //insert new product
            values.put("s_gprod_code", strCode);
            values.put("s_gprod_barcode", strBarcode);
            values.put("s_gprod_name", prodName);
            values.put("s_gprod_unitm", prodUnitM);
            values.put("s_unitm_code", prodUnitMCode);

            values.put("gprod_sold_qty", qty);
            values.put("s_gprod_price", netPrice);

            values.put("s_gprod_umsold", prodUnitM);
            values.put("s_prod_for_sale","1");
            values.put("s_prod_for_purch","1");

            values.put("s_gprod_umpurch", prodUnitM);

            ContentValues cvTrue = PleaseUploadToCloud(values);
            cvTrue.put("s_gid", genTableGID(cvTrue));
            cvTrue.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0 , 0));
            cvTrue.put("last_access_time", strInsertTimeStamp);
            recID = (int)db.insert(strTableName, null, cvTrue);
        }
        db.close();
        cursor.close();

        AfterSaveTransaction();

        return recID;
    }
    /**
     * Purchase counterpart of insertFromSale. A new row gets the cost price instead of a sale
     * price. A single existing row has only its cost price changed, and the update count is
     * returned.
     */
    int insertFromBuy(String strBarcode, String strCode, String prodUnitMCode, String prodUnitM, String prodName, double costPrice, double qty) {
        int recID=0;
        if (strBarcode.isEmpty() && strCode.isEmpty()) {
            Toast.makeText(ctx.getApplicationContext(), R.string.no_prod_code,  Toast.LENGTH_LONG).show();
            return 0;
        }

        SQLiteDatabase db = this.getWritableDatabase();
        String strFilter;
        String[] prodValue;
        int numberOfRows;
        ContentValues values = new ContentValues();
        Cursor cursor ;

        values.put("s_orgcode", _Global.getOrgCode());
        values.put("s_cuacc",_Global. getUserEmail());
        values.put("s_company",_Global. getCompanyCode());
        values.put("a_qccorp", _Global.getCompanyCode());

        if (strBarcode.isEmpty()) {
            strFilter = "s_gprod_code =? AND s_orgcode =? COLLATE NOCASE";
            prodValue = new String[] {strCode, _Global.getOrgCode()};
            values.put("s_code_inumber", strCode);
        } else {
            strFilter = "s_gprod_barcode =? AND s_orgcode =? COLLATE NOCASE";
            prodValue = new String[] {strBarcode, _Global.getOrgCode()};
            values.put("s_code_inumber", strBarcode);
        }
        cursor=db.query(strTableName,null ,strFilter ,prodValue  ,null,null,null);
        numberOfRows = cursor.getCount();

        String strInsertTimeStamp = String.valueOf(System.currentTimeMillis()).trim();

        cursor.moveToFirst();

        if(numberOfRows >1){
            db.delete(strTableName,strFilter,prodValue);
            numberOfRows = 0;
        }
        if((numberOfRows) == 0){ //insert new product
            values.put("s_gprod_code", strCode);
            values.put("s_gprod_barcode", strBarcode);
            values.put("s_gprod_name", prodName);
            values.put("s_gprod_unitm", prodUnitM);
            values.put("s_unitm_code", prodUnitMCode);

            values.put("gprod_sold_qty", qty);
            values.put("s_gprod_cost_price", costPrice);

            values.put("s_gprod_umpurch", prodUnitM);
            values.put("s_prod_for_purch","1");
            values.put("s_prod_for_sale","1");

            values.put("s_gprod_umsold", prodUnitM);

            ContentValues cvTrue = PleaseUploadToCloud(values);
            cvTrue.put("s_gid", genTableGID(cvTrue));
            cvTrue.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0 , 0));
            cvTrue.put("last_access_time", strInsertTimeStamp);
            recID = (int)db.insert(strTableName, null, cvTrue);
        }
        else if((numberOfRows) == 1) {
            //update only cost price
            String strFilterId = "_id=?";
            // The cursor was already moved to its first row above, so the stored _id is read here
            // without another move.
            String[] prodValueId = new String[] {cursor.getString(cursor.getColumnIndex("_id"))};
            ContentValues cvTrue;
            // A fresh map replaces the identity values built earlier, so the update writes nothing
            // but the cost price and whatever PleaseUploadToCloud adds.
            values = new ContentValues();
            values.put("s_gprod_cost_price", costPrice);
            cvTrue = PleaseUploadToCloud(values);
            recID = db.update(strTableName, cvTrue, strFilterId, prodValueId);
        }
        db.close();
        cursor.close();

        AfterSaveTransaction();

        return recID;
    }
    /**
     * Inserts a product only when no row matches. Unlike insertFromSale, existing duplicates are
     * neither deleted nor updated, and the method returns 0 whenever any row is found.
     */
    int UpdateQtyAndPrice2(String strBarcode, String strCode, String prodUnitMCode, String prodUnitM, String prodName, double netPrice, double qty) {
        int recID = 0;
        if (strBarcode.isEmpty() && strCode.isEmpty()) {
            Toast.makeText(ctx.getApplicationContext(), R.string.no_prod_code,  Toast.LENGTH_LONG).show();
            return 0;
        }

        SQLiteDatabase db = this.getWritableDatabase();
        String strFilter;
        String[] prodValue;
        int numberOfRows;
        ContentValues values = new ContentValues();
        Cursor cursor ;

        values.put("s_orgcode", _Global.getOrgCode());
        values.put("s_cuacc",_Global. getUserEmail());
        values.put("s_company",_Global. getCompanyCode());
        values.put("a_qccorp", _Global.getCompanyCode());
        values.put("s_jdata_version", "1.0.0");

        if (strBarcode.isEmpty()) {
            strFilter = "s_gprod_code =? AND s_orgcode =? COLLATE NOCASE";
            prodValue = new String[] {strCode, _Global.getOrgCode()};
            strBarcode = "";
        } else {
            strFilter = "s_gprod_barcode =? AND s_orgcode =? COLLATE NOCASE";
            prodValue = new String[] {strBarcode, _Global.getOrgCode()};
        }
        cursor=db.query(strTableName,null ,strFilter ,prodValue  ,null,null,null);
        numberOfRows = cursor.getCount();

        String strInsertTimeStamp = String.valueOf(System.currentTimeMillis()).trim();

        cursor.moveToFirst();

        if((numberOfRows) == 0){
            // In the code branch strBarcode is "", so the new row's s_code_inumber and barcode are
            // both empty.
            values.put("s_code_inumber", strBarcode);
            values.put("s_gprod_code", strCode);
            values.put("s_gprod_barcode", strBarcode);
            values.put("s_gprod_name", prodName);
            values.put("s_gprod_unitm", prodUnitM);
            values.put("s_unitm_code", prodUnitMCode);

            values.put("gprod_sold_qty", qty);
            values.put("s_gprod_price", netPrice);

            values.put("s_gprod_umpurch", prodUnitM);
            values.put("s_gprod_umsold", prodUnitM);

            values.put("s_gprod_cost_price", netPrice);

            ContentValues cvTrue = PleaseUploadToCloud(values);
            cvTrue.put("s_gid", genTableGID(cvTrue));
            cvTrue.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0 , 0));
            cvTrue.put("last_access_time", strInsertTimeStamp);
            recID = (int)db.insert(strTableName, null, cvTrue);
        }
        db.close();
        cursor.close();

        AfterSaveTransaction();

        return recID;
    }
    /**
     * Accumulates sold and purchased quantities and derives the balance as purchased minus sold.
     * Stored sold 4 and purchased 10, called with saleValue 1 and custValue 0, gives sold 5,
     * purchased 10 and balance 5. Returns the insert row id, the update count, or 0 when more than
     * one row matches.
     */
    int UpdateQty(String strBarcode, String strCode, double saleValue, double custValue,String trDateSold,String trDatePurchase) { //ค่า qtyToReturn ให้เป็น base เสมอ ไม่แปลงหน่วย
        String prodCode = strCode;

        if (strBarcode.isEmpty() && strCode.isEmpty()) {
            Toast.makeText(ctx.getApplicationContext(), R.string.no_prod_code,  Toast.LENGTH_LONG).show();
            return 0;
        }

        SQLiteDatabase db = this.getWritableDatabase();
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        HashMap<String, String> projectionMap = new HashMap<String, String>();
        projectionMap.put("s_gprod_code", "s_gprod_code");
        projectionMap.put("s_gprod_barcode", "s_gprod_barcode");
        projectionMap.put("gprod_sold_qty", "gprod_sold_qty");
        projectionMap.put("gprod_pur_qty", "gprod_pur_qty");
        projectionMap.put("gprod_balance_qty", "gprod_balance_qty");
        projectionMap.put("gprod_net_qty", "gprod_net_qty");
        projectionMap.put("gprod_date_sold", "gprod_date_sold");
        projectionMap.put("gprod_date_pur", "gprod_date_pur");
        projectionMap.put("s_orgcode", "s_orgcode");
        projectionMap.put("s_cuacc", "s_cuacc");
        projectionMap.put("s_company", "s_company");
        projectionMap.put("s_code_inumber", "s_code_inumber");
        projectionMap.put("last_access_time", "last_access_time");
        projectionMap.put("_id", "_id");
        queryBuilder.setTables(strTableName);

        queryBuilder.setProjectionMap(projectionMap);

        ContentValues values = new ContentValues();

        values.put("s_orgcode", _Global.getOrgCode());
        values.put("s_cuacc",_Global. getUserEmail());
        values.put("s_company",_Global. getCompanyCode());
        values.put("a_qccorp", _Global.getCompanyCode());
        values.put("s_jdata_version","1.0.0");

        String[] whereArgs;
        if (strBarcode.isEmpty()) {
            queryBuilder.appendWhere("s_gprod_code = ? AND s_orgcode = ? COLLATE NOCASE");
            whereArgs = new String[] {strCode, _Global.getOrgCode()};
            strBarcode = "";
        } else {
            queryBuilder.appendWhere("s_gprod_barcode = ? AND s_orgcode = ? COLLATE NOCASE");
            whereArgs = new String[] {strBarcode, _Global.getOrgCode()};
            prodCode = "";
        }

        Cursor cursor = queryBuilder.query(
                db,  // The database to query
                null, // The columns to return from the query
                null, // The columns for the where clause
                whereArgs, // The values for the where clause
                null, // don't group the rows
                null, // don't filter by row groups
                "_id",
                null
        );
        int numberOfRows = cursor.getCount();
        cursor.moveToFirst();

        String strTimeStamp = String.valueOf(System.currentTimeMillis()).trim();

        int intUpd = 0;
        if ((numberOfRows) == 0) { //i don't have. repalce or insert
            // A new row is written straight from these values without PleaseUploadToCloud and
            // without s_gid. Its balance and net quantity both start as custValue minus saleValue.
            values.put("s_code_inumber", strBarcode);
            values.put("s_gprod_code", prodCode);
            values.put("s_gprod_barcode", strBarcode);
            values.put("gprod_sold_qty", saleValue);
            values.put("gprod_pur_qty", custValue);
            values.put("gprod_balance_qty",custValue - saleValue); //Balance Qty
            values.put("gprod_net_qty",custValue - saleValue); //Balance Qty
            values.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));

            values.put("gprod_date_sold", trDateSold); //set last
            values.put("gprod_date_pur", trDatePurchase); //set last
            values.put("last_access_time", strTimeStamp);
            intUpd = (int) db.insert(strTableName, null, values);
        } else if (numberOfRows == 1) {
            cursor.moveToFirst();
            if (strBarcode.isEmpty()) {
                strBarcode = cursor.getString(cursor.getColumnIndex("s_gprod_barcode"));
            }
            if (strCode == null || strCode.isEmpty()) {
                prodCode = cursor.getString(cursor.getColumnIndex("s_gprod_code"));
            } else {
                prodCode = strCode;
            }
            values.put("s_code_inumber", strBarcode);
            values.put("s_gprod_code", prodCode);
            values.put("s_gprod_barcode", strBarcode);

            double old_sale=cursor.getDouble(cursor.getColumnIndex("gprod_sold_qty"));
            saleValue=old_sale+saleValue;
            double old_pur=cursor.getDouble(cursor.getColumnIndex("gprod_pur_qty"));
            custValue=old_pur+custValue;
            values.put("gprod_sold_qty", saleValue);
            values.put("gprod_pur_qty", custValue);
            // custValue is reused to hold the new balance, which is written to both
            // gprod_balance_qty and gprod_net_qty.
            custValue=custValue-saleValue; //Balance Qty
            values.put("gprod_balance_qty", custValue);
            values.put("gprod_net_qty", custValue);
            values.put("last_access_time", strTimeStamp);

            // A null date keeps the stored date, so a sale-only call does not erase the last
            // purchase date and the other way round.
            if(trDateSold==null)
                values.put("gprod_date_sold", cursor.getString(cursor.getColumnIndex("gprod_date_sold")));
            else
                values.put("gprod_date_sold", trDateSold); //set last sold date
            if(trDatePurchase==null)
                values.put("gprod_date_pur", cursor.getString(cursor.getColumnIndex("gprod_date_pur")));
            else
                values.put("gprod_date_pur", trDatePurchase); //set last pur date

            String strFilter = "_id=?";
            String[] idList = {cursor.getString(cursor.getColumnIndex("_id"))};

            intUpd = db.update(strTableName, values, strFilter, idList);
        }
        db.close();
        cursor.close();

        return intUpd;
    }
    /**
     * Looks up one product by barcode or code in the current organisation. Unlike most lookups
     * here, the cursor is not moved to its first row, so the caller must move it before reading
     * and must close it.
     */
    Cursor getProdDetail(String value, String TYPE_SEARCH) {
        SQLiteDatabase db = this.getWritableDatabase();
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(strTableName);
        String[] whereArgs = {value, _Global.getOrgCode()};
        if(TYPE_SEARCH.equalsIgnoreCase(SEARCH_BY_BARCODE))
            queryBuilder.appendWhere("s_gprod_barcode = ? AND s_orgcode = ? COLLATE NOCASE");
        else
            queryBuilder.appendWhere("s_gprod_code = ? AND s_orgcode = ? COLLATE NOCASE");
        Cursor recordSet = queryBuilder.query(
                db,  // The database to query
                null, // The columns to return from the query
                null, // The columns for the where clause
                whereArgs, // The values for the where clause
                null, // don't group the rows
                null, // don't filter by row groups
                null
        );
        recordSet.getCount();
        db.close();
        return recordSet;
    }

    Cursor getProdDetailSale(String value, String TYPE_SEARCH) {
        SQLiteDatabase db = this.getWritableDatabase();
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(strTableName);
        String[] whereArgs = {value, _Global.getOrgCode()};
        // The "1" in double quotes is read by SQLite as a string literal because no column has
        // that name, so only rows flagged for sale match.
        if(TYPE_SEARCH.equalsIgnoreCase(SEARCH_BY_BARCODE))
            queryBuilder.appendWhere("s_gprod_barcode = ? AND s_prod_for_sale = \"1\" AND s_orgcode = ? COLLATE NOCASE");
        else
            queryBuilder.appendWhere("s_gprod_code = ? AND s_prod_for_sale = \"1\" AND s_orgcode = ? COLLATE NOCASE");
        Cursor recordSet = queryBuilder.query(
                db,  // The database to query
                null, // The columns to return from the query
                null, // The columns for the where clause
                whereArgs, // The values for the where clause
                null, // don't group the rows
                null, // don't filter by row groups
                null
        );
        // With no match, the cursor and database are closed and null is returned. Callers must
        // check for null before using the cursor.
        int numberOfRows = recordSet.getCount();

        if(numberOfRows == 0) {
            recordSet.close();
            db.close();
            return null;
        }
        else{
            recordSet.moveToFirst();
            db.close();
            return recordSet;
        }
    }
    /**
     * Same lookup restricted to rows flagged for purchase; it returns null and closes everything
     * when nothing matches.
     */
    Cursor getProdDetailBuy(String value, String TYPE_SEARCH) {
        SQLiteDatabase db = this.getWritableDatabase();
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(strTableName);
        String[] whereArgs = {value, _Global.getOrgCode()};
        if(TYPE_SEARCH.equalsIgnoreCase(SEARCH_BY_BARCODE))
            queryBuilder.appendWhere("s_gprod_barcode = ? AND s_prod_for_purch = \"1\" AND s_orgcode = ? COLLATE NOCASE");
        else
            queryBuilder.appendWhere("s_gprod_code = ? AND s_prod_for_purch = \"1\" AND s_orgcode = ? COLLATE NOCASE");
        Cursor recordSet = queryBuilder.query(
                db,  // The database to query
                null, // The columns to return from the query
                null, // The columns for the where clause
                whereArgs, // The values for the where clause
                null, // don't group the rows
                null, // don't filter by row groups
                null
        );
        int numberOfRows = recordSet.getCount();

        if(numberOfRows == 0) {
            recordSet.close();
            db.close();
            return null;
        }
        else{
            recordSet.moveToFirst();
            db.close();
            return recordSet;
        }
    }
    /**
     * type_search 1 searches the barcode, 2 the name, 3 the code, and any other value falls back
     * to the barcode. Returns null when nothing matches, otherwise a cursor on its first row.
     */
    Cursor getProd(String value, int type_search) {
        SQLiteDatabase db = this.getWritableDatabase();
        String term = "s_gprod_barcode=? ";
        switch(type_search){
            case 1:term = "s_gprod_barcode=? " ;break;
            case 2:term = "s_gprod_name=? " ;break;
            case 3:term = "s_gprod_code=? " ;break;
        }
        String selection = term + " AND s_orgcode=? COLLATE NOCASE";
        String[] selectionArgs = {value, _Global.getOrgCode()};
        Cursor recordSet = db.query(strTableName,null ,selection ,selectionArgs  ,null,null,null);

        int numberOfRows = recordSet.getCount();

        if(numberOfRows == 0) {
            recordSet.close();
            db.close();
            return null;
        }
        else{
            recordSet.moveToFirst();
            db.close();
            return recordSet;
        }
    }
    /**
     * Fetches by _id alone with no organisation filter; returns null when the id does not exist.
     */
    Cursor getProd(String value){
        SQLiteDatabase db = this.getWritableDatabase();
        String term = "_id=? ";
        Cursor recordSet = db.query(strTableName,null ,term ,new String[] {value}  ,null,null,null);

        int numberOfRows = recordSet.getCount();

        if(numberOfRows == 0) {
            recordSet.close();
            db.close();
            return null;
        }
        else{
            recordSet.moveToFirst();
            db.close();
            return recordSet;
        }
    }
    Cursor getQty(){
        SQLiteDatabase db = this.getReadableDatabase();
        // Groups all organisations' rows by barcode and sums the TEXT quantity columns, with empty
        // strings counted as 0. The other columns from * come from one row of each group, and the
        // sort uses that row's gprod_net_qty rather than the summed NET_QTY.
        String searchQuery = "SELECT *, SUM(gprod_balance_qty) AS QTY_BALANCE, SUM(gprod_net_qty) AS NET_QTY FROM " + strTableName + " GROUP BY s_gprod_barcode ORDER BY gprod_net_qty DESC";
        Cursor recordSet=db.rawQuery(searchQuery, null);
        recordSet.moveToFirst();
        db.close();
        // Resets the shared busy flag that HK_GenJDataAndComplete checks before starting.
        boolDbBusy = false;
        return recordSet;
    }
    Cursor ProductSort(String column, boolean order){
        _Global.getDateFirstYear();
        _Global.getDateEnd();
        // column is put into the SQL as text, so it must be a column name or one of the aliases
        // QTY_BALANCE or NET_QTY. order true sorts descending and false ascending.
        String searchQuery = "SELECT *, SUM(gprod_balance_qty) AS QTY_BALANCE, SUM(gprod_net_qty) AS NET_QTY FROM " + strTableName + " GROUP BY s_gprod_barcode" + ((order) ? " ORDER BY "+ column +" DESC " :" ORDER BY "+ column +" ASC ");
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor recordSet=db.rawQuery(searchQuery, null);
        recordSet.moveToFirst();
        db.close();
        boolDbBusy = false;
        return recordSet;
    }

    /**
     * Returns null, as does DeadStockSort below; callers must handle a null cursor.
     */
    Cursor InventorySort(String column, boolean order){
        return null;
    }
    Cursor DeadStockSort(String column, boolean order, String deadStockDays){
        return null;
    }
    void resetTables(){
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes every row for every organisation; the delete trigger removes the matching
        // search-index entries as it goes.
        db.delete(strTableName, null, null);
        db.close();
    }
    /**
     * Saves a product keyed by barcode in the current organisation. It updates a single match and
     * shows an "Update" Toast, or inserts and shows the saved message. searchData is barcode,
     * space and name, so "A1" and "Soap" give "A1 Soap". s_gid is generated only on insert, so an
     * updated row keeps its id.
     */
    void AddProdtoDB(String prodBarcode, String prodName, String prodUnitM, String prodUnitPurchase, String prodUnitSold, String costPrice, Double price, String gprod_std_um , String unit_code) {
        SQLiteDatabase db = this.getWritableDatabase();

        //check if product barcode is duplicated
        String selection = "s_gprod_barcode =? AND s_orgcode =? COLLATE NOCASE";
        String[] selectionArgs = {prodBarcode ,_Global.getOrgCode() };
        Cursor recordSet=db.query(strTableName,null ,selection ,selectionArgs  ,null,null,null);
        int numberOfRows = recordSet.getCount();
        ContentValues values = new ContentValues();
        String gprod_searchData = prodBarcode + " " + prodName;
        values.put("s_gprod_barcode", prodBarcode);
        values.put("s_gprod_name", prodName);
        values.put("s_gprod_unitm", prodUnitM);
        values.put("s_gprod_umpurch", prodUnitPurchase);
        values.put("s_gprod_umsold", prodUnitSold);
        values.put("s_gprod_cost_price", costPrice);
        values.put("s_gprod_price", price);
        values.put("searchData", gprod_searchData);
        values.put("s_unitm_code", unit_code);

        values.put("s_orgcode", _Global.getOrgCode());
        values.put("s_cuacc",_Global. getUserEmail());
        values.put("s_company",_Global. getCompanyCode());
        values.put("a_qccorp", _Global.getCompanyCode());
        values.put("s_jdata_version","1.0.0");

        ContentValues cvTrue = PleaseUploadToCloud(values);
        cvTrue.put("s_code_inumber", prodBarcode);
        cvTrue.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0 , 0));

        // Duplicate rows for the barcode are removed first so that exactly one row is inserted in
        // their place.
        if(numberOfRows >1){
            db.delete(strTableName,selection,selectionArgs);
            numberOfRows = 0;
        }

        if(numberOfRows == 1){
            recordSet.moveToFirst();
            String strFilter = "_id=?";
            String[] idList = {Integer.toString(recordSet.getInt(recordSet.getColumnIndex("_id")))};
            db.update(strTableName, cvTrue, strFilter, idList);
            Toast.makeText(ctx,"Update", Toast.LENGTH_LONG).show();
        }else if(numberOfRows == 0) {
            cvTrue.put("s_gid", genTableGID(cvTrue));
            db.insert(strTableName, null, cvTrue);
            Toast.makeText(ctx,R.string.save_done, Toast.LENGTH_LONG).show();
        }
        AfterSaveTransaction();

        db.close();
        recordSet.close();
    }
    /**
     * Full product save keyed by barcode, or by code when the barcode is empty. It also records
     * pack data when package_barcode is non-empty and merges image paths into the row's attachment
     * JSON. String.format without a locale uses the device default, so storage quantity 3 becomes
     * "3.00", or "3,00" in locales with a decimal comma.
     */
    void AddProdWithImageList2(String prodBarcode, String prodCode, String prodName, String prodUnitM, String prodUnitPurchase,
                         String prodUnitSold, Double costPrice, Double price, int imageStartIndex,String[] imageList , String unit_code, String is_purchase, String is_sale, String service_code ,
                         String package_barcode, double std_unit_qty , String prod_type, String group_hashtag, String moreDesc1, double prod_storage_qty,String prod_is_rent,String prod_for_alert,String number_for_alert) {
        SQLiteDatabase db = this.getWritableDatabase();

        String selection = "s_gprod_barcode =? AND s_orgcode =? COLLATE NOCASE";
        String[] selectionArgs = {prodBarcode ,_Global.getOrgCode() };

        ContentValues values = new ContentValues();
        String gprod_searchData = prodBarcode + " " + prodName;
        values.put("s_prod_for_alert", prod_for_alert);
        values.put("s_prod_number_alert", number_for_alert);
        values.put("s_prod_for_rent", prod_is_rent);
        values.put("s_gprod_barcode", prodBarcode);
        values.put("s_gprod_code", prodCode);
        values.put("s_prod_for_purch", is_purchase);
        values.put("s_prod_for_sale", is_sale);
        values.put("s_gprod_name", prodName);
        values.put("s_gprod_unitm", prodUnitM);
        values.put("s_gprod_umpurch", prodUnitPurchase);
        values.put("s_gprod_umsold", prodUnitSold);
        values.put("s_gprod_cost_price", String.valueOf(costPrice));
        values.put("s_gprod_price", String.valueOf(price));
        values.put("searchData", gprod_searchData);
        values.put("s_gprod_service_code", service_code);
        values.put("s_gprod_type", prod_type);
        values.put("s_unitm_code", unit_code);
        values.put("s_gprod_group_hashtag", group_hashtag);
        values.put("s_more_desc1", moreDesc1);
        //default values

        values.put("s_orgcode", _Global.getOrgCode());
        values.put("s_cuacc",_Global. getUserEmail());
        values.put("s_company",_Global. getCompanyCode());
        values.put("a_qccorp", _Global.getCompanyCode());
        ContentValues cvTrue = PleaseUploadToCloud(values);
        cvTrue.put("s_code_inumber", prodBarcode);
        cvTrue.put("s_jdata_version","1.0.0");

        cvTrue.put("s_gprod_storage_qty", String.format("%.2f", prod_storage_qty));
        cvTrue.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0 , 0));

        // The sort key is derived from the product name and feeds every ORDER BY char_for_order_by
        // in this class.
        cvTrue.put("char_for_order_by", getFisrtChar(cvTrue.getAsString("s_gprod_name")));

        // Switching to the code here changes both the lookup and s_code_inumber, so a barcode-less
        // product is identified by its code everywhere.
        if(prodBarcode.isEmpty()){
            selection = "s_gprod_code =? AND s_orgcode =? COLLATE NOCASE";
            selectionArgs = new String[] {prodCode ,_Global.getOrgCode() };
            cvTrue.put("s_code_inumber", prodCode);
        }

        Cursor recordSet=db.query(strTableName,null ,selection ,selectionArgs  ,null,null,null);
        int numberOfRows = recordSet.getCount();
        // A package barcode marks the row as a pack and stores the pack quantity as two-decimal
        // text; an empty one leaves these three columns untouched on update.
        if(!package_barcode.isEmpty()){ //มี package barcode ต้อง put ค่าให้ด้วย
            cvTrue.put("s_gprod_std_unit_barcode", package_barcode);
            cvTrue.put("s_gprod_is_pack", "1");
            cvTrue.put("s_gprod_std_unit_qty", String.format("%.2f", std_unit_qty));
        }

        recordSet.moveToFirst();

        if(numberOfRows >1){
            db.delete(strTableName,selection,selectionArgs);
            numberOfRows = 0;
        }

        // When imageStartIndex is not negative, imageList must hold at least one element: element
        // 0 becomes the main image, and each later element is named by its position. Empty or null
        // paths remove that name from the attachments, and names not visited keep their stored
        // entries.
        if(imageStartIndex >=0 && imageList != null) { //มีรูป ให้ save
            CsgProviderHelper cph=new CsgProviderHelper();
            // The pattern pads with '0' to the four-digit width of "###0", so index 1 formats as
            // "0001". With imageStartIndex 2 and three extra paths the names are s_Prod_Image0002,
            // s_Prod_Image0003 and s_Prod_Image0004.
            DecimalFormat pattern = new DecimalFormat("*0###0");
            JSONArray fileAttachments=null;
            if(numberOfRows == 1) {  //update
                // The stored attachment JSON is read only when updating one row; for a new or
                // replaced row the list starts empty.
                String old_attchement = recordSet.getString(recordSet.getColumnIndex("s_file_attachments"));
                if(old_attchement!=null && !old_attchement.isEmpty())
                    fileAttachments=cph.genAttachments(old_attchement);
            }
            if(fileAttachments==null) fileAttachments=new JSONArray();
            cvTrue.put("s_main_image",imageList[0]);
            for(int i=1;i<imageList.length;i++) {
                String imageName = "s_Prod_Image" + pattern.format(imageStartIndex+i-1);
                String bitmapPath = imageList[i];
                if(bitmapPath != null && !bitmapPath.isEmpty()) {
                    cph.addToAttachments(imageName, "dbImage", bitmapPath, fileAttachments);
                }else{
                    cph.removeFromAttachments(imageName, "dbImage", fileAttachments);
                }
            }
            cvTrue.put("s_file_attachments",fileAttachments.toString());
        }

        if (numberOfRows == 1) {
            recordSet.moveToFirst();
            String strFilter = "_id=?";
            String[] idList = {Integer.toString(recordSet.getInt(recordSet.getColumnIndex("_id")))};
            db.update(strTableName, cvTrue, strFilter, idList);
        } else if(numberOfRows == 0) {
            cvTrue.put("s_gid",genTableGID(cvTrue));
            db.insert(strTableName, null, cvTrue);
        }

        AfterSaveTransaction();

        db.close();
        recordSet.close();
    }

    /**
     * Saves a product identified by _id. A match is updated in place, and when no row has that id
     * a new row is inserted with a fresh autoincrement _id, because id itself is not written into
     * the values. The code becomes s_code_inumber when the barcode is empty.
     */
    void AddProdWithImageList(String prodBarcode, String prodCode, String prodName, String prodUnitM, String prodUnitPurchase,
                         String prodUnitSold, Double costPrice, Double price, int imageStartIndex,String[] imageList , String unit_code, String is_purchase, String is_sale, String service_code ,
                         String package_barcode, double std_unit_qty , String prod_type, String group_hashtag, String id) {
        SQLiteDatabase db = this.getWritableDatabase();

        String selection = "_id =? ";
        String[] selectionArgs = new String[] {id};

        ContentValues values = new ContentValues();
        String gprod_searchData = prodBarcode + " " + prodName;
        values.put("s_gprod_barcode", prodBarcode);
        values.put("s_gprod_code", prodCode);
        values.put("s_prod_for_purch", is_purchase);
        values.put("s_prod_for_sale", is_sale);
        values.put("s_gprod_name", prodName);
        values.put("s_gprod_unitm", prodUnitM);
        values.put("s_gprod_umpurch", prodUnitPurchase);
        values.put("s_gprod_umsold", prodUnitSold);
        values.put("s_gprod_cost_price", String.valueOf(costPrice));
        values.put("s_gprod_price", String.valueOf(price));
        values.put("searchData", gprod_searchData);
        values.put("s_gprod_service_code", service_code);
        values.put("s_gprod_type", prod_type);
        values.put("s_unitm_code", unit_code);
        values.put("s_gprod_group_hashtag", group_hashtag);
        //default values

        values.put("s_orgcode", _Global.getOrgCode());
        values.put("s_cuacc",_Global. getUserEmail());
        values.put("s_company",_Global. getCompanyCode());
        values.put("a_qccorp", _Global.getCompanyCode());
        ContentValues cvTrue = PleaseUploadToCloud(values);
        cvTrue.put("s_code_inumber", prodBarcode);
        cvTrue.put("s_jdata_version","1.0.0");

        cvTrue.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0 , 0));

        cvTrue.put("char_for_order_by", getFisrtChar(cvTrue.getAsString("s_gprod_name")));

        if(prodBarcode.isEmpty()){
            cvTrue.put("s_code_inumber", prodCode);
        }


        Cursor recordSet=db.query(strTableName,null ,selection ,selectionArgs  ,null,null,null);
        int numberOfRows = recordSet.getCount();
        if(!package_barcode.isEmpty()){ //มี package barcode ต้อง put ค่าให้ด้วย
            cvTrue.put("s_gprod_std_unit_barcode", package_barcode);
            cvTrue.put("s_gprod_is_pack", "1");
            cvTrue.put("s_gprod_std_unit_qty", String.format("%.2f", std_unit_qty));
        }
        recordSet.moveToFirst();

        if(numberOfRows >1){
            db.delete(strTableName,selection,selectionArgs);
            numberOfRows = 0;
        }
        if(imageStartIndex >=0 && imageList != null) { //มีรูป ให้ save
            CsgProviderHelper cph=new CsgProviderHelper();
            DecimalFormat pattern = new DecimalFormat("*0###0");
            JSONArray fileAttachments=null;
            if(numberOfRows == 1) {  //update
                String old_attchement = recordSet.getString(recordSet.getColumnIndex("s_file_attachments"));
                if(old_attchement!=null && !old_attchement.isEmpty())
                    fileAttachments=cph.genAttachments(old_attchement);
            }
            if(fileAttachments==null) fileAttachments=new JSONArray();
            cvTrue.put("s_main_image",imageList[0]);
            for(int i=1;i<imageList.length;i++) {
                String imageName = "s_Prod_Image" + pattern.format(imageStartIndex+i-1);
                String bitmapPath = imageList[i];
                if(bitmapPath != null && !bitmapPath.isEmpty()) {
                    cph.addToAttachments(imageName, "dbImage", bitmapPath, fileAttachments);
                }else{
                    cph.removeFromAttachments(imageName, "dbImage", fileAttachments);
                }
            }
            cvTrue.put("s_file_attachments",fileAttachments.toString());
        }
        if (numberOfRows == 1) {
            recordSet.moveToFirst();
            // The update filters on the id argument directly; the cursor has already supplied any
            // stored attachments above.
            db.update(strTableName, cvTrue, "_id=?", new String[] {id});
        } else if(numberOfRows == 0) {
            cvTrue.put("s_gid",genTableGID(cvTrue));
            db.insert(strTableName, null, cvTrue);
        }
        AfterSaveTransaction();

        db.close();
        recordSet.close();
    }
    /**
     * Same save by _id as the overload above, plus extra description, storage quantity, rent and
     * alert flags. It also records cuacc under "acc" in the s_objective JSON.
     */
    void AddProdWithImageList(String prodBarcode, String prodCode, String prodName, String prodUnitM, String prodUnitPurchase,
                         String prodUnitSold, Double costPrice, Double price, int imageStartIndex,String[] imageList , String unit_code,
                         String is_purchase, String is_sale, String service_code , String package_barcode, double std_unit_qty,
                         String prod_type, String group_hashtag, String id, String cuacc, String moreDesc1, double prod_storage_qty,String prod_is_rent,String prod_for_alert,String number_for_alert) {

        SQLiteDatabase db = this.getWritableDatabase();

        String selection = "_id =? ";
        String[] selectionArgs = new String[] {id};

        ContentValues values = new ContentValues();
        String gprod_searchData = prodBarcode + " " + prodName;
        values.put("s_prod_for_alert", prod_for_alert);
        values.put("s_prod_number_alert", number_for_alert);
        values.put("s_prod_for_rent", prod_is_rent);
        values.put("s_gprod_barcode", prodBarcode);
        values.put("s_gprod_code", prodCode);
        values.put("s_prod_for_purch", is_purchase);
        values.put("s_prod_for_sale", is_sale);
        values.put("s_gprod_name", prodName);
        values.put("s_gprod_unitm", prodUnitM);
        values.put("s_gprod_umpurch", prodUnitPurchase);
        values.put("s_gprod_umsold", prodUnitSold);
        values.put("s_gprod_cost_price", String.valueOf(costPrice));
        values.put("s_gprod_price", String.valueOf(price));
        values.put("searchData", gprod_searchData);
        values.put("s_gprod_service_code", service_code);
        values.put("s_gprod_type", prod_type);
        values.put("s_unitm_code", unit_code);
        values.put("s_gprod_group_hashtag", group_hashtag);
        //default values

        values.put("s_orgcode", _Global.getOrgCode());
        values.put("s_cuacc",_Global. getUserEmail());
        values.put("s_company",_Global. getCompanyCode());
        values.put("a_qccorp", _Global.getCompanyCode());
        ContentValues cvTrue = PleaseUploadToCloud(values);
        cvTrue.put("s_code_inumber", prodBarcode);
        cvTrue.put("s_jdata_version","1.0.0");

        cvTrue.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0 , 0));
        cvTrue.put("char_for_order_by", getFisrtChar(cvTrue.getAsString("s_gprod_name")));
        cvTrue.put("s_more_desc1", moreDesc1);
        cvTrue.put("s_gprod_storage_qty", String.format("%.2f", prod_storage_qty));

        if(prodBarcode.isEmpty()){
            cvTrue.put("s_code_inumber", prodCode);
        }


        Cursor recordSet=db.query(strTableName,null ,selection ,selectionArgs  ,null,null,null);
        int numberOfRows = recordSet.getCount();
        if(!package_barcode.isEmpty()){ //มี package barcode ต้อง put ค่าให้ด้วย
            cvTrue.put("s_gprod_std_unit_barcode", package_barcode);
            cvTrue.put("s_gprod_is_pack", "1");
            cvTrue.put("s_gprod_std_unit_qty", String.format("%.2f", std_unit_qty));
        }
        recordSet.moveToFirst();
        if(numberOfRows >1){
            db.delete(strTableName,selection,selectionArgs);
            numberOfRows = 0;
        }
        if(imageStartIndex >=0 && imageList != null) { //มีรูป ให้ save
            CsgProviderHelper cph=new CsgProviderHelper();
            DecimalFormat pattern = new DecimalFormat("*0###0");
            JSONArray fileAttachments=null;
            if(numberOfRows == 1) {  //update
                String old_attchement = recordSet.getString(recordSet.getColumnIndex("s_file_attachments"));
                if(old_attchement!=null && !old_attchement.isEmpty())
                    fileAttachments=cph.genAttachments(old_attchement);
            }
            if(fileAttachments==null) fileAttachments=new JSONArray();
            cvTrue.put("s_main_image",imageList[0]);
            for(int i=1;i<imageList.length;i++) {
                String imageName = "s_Prod_Image" + pattern.format(imageStartIndex+i-1);
                String bitmapPath = imageList[i];
                if(bitmapPath != null && !bitmapPath.isEmpty()) {
                    cph.addToAttachments(imageName, "dbImage", bitmapPath, fileAttachments);
                }else{
                    cph.removeFromAttachments(imageName, "dbImage", fileAttachments);
                }
            }
            cvTrue.put("s_file_attachments",fileAttachments.toString());
        }
        if (numberOfRows == 1) {
            recordSet.moveToFirst();
            // Merges into the stored JSON, so {"x":1} becomes {"x":1,"acc":cuacc}. If the stored
            // text is not valid JSON, the exception is caught and s_objective is left as it was.
            String strObj= recordSet.getString(recordSet.getColumnIndex("s_objective"));
            if(strObj == null) strObj = "";
            try {
                JSONObject jsonObj ;
                if(strObj.isEmpty()) {
                    jsonObj = new JSONObject();
                } else {
                    jsonObj = new JSONObject(strObj);
                }
                jsonObj.put("acc",cuacc);

                cvTrue.put("s_objective", String.valueOf(jsonObj));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            db.update(strTableName, cvTrue, "_id=?", new String[] {id});
        } else if(numberOfRows == 0) {
            try {
                // A new row starts with an s_objective holding only the "acc" entry.
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("acc",cuacc);
                cvTrue.put("s_objective", String.valueOf(jsonObj));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            cvTrue.put("s_gid",genTableGID(cvTrue));
            db.insert(strTableName, null, cvTrue);
        }
        AfterSaveTransaction();

        db.close();
        recordSet.close();
    }



    /**
     * Returns true and shows a warning Toast when any product of the current organisation uses
     * this unit name, false otherwise. The check is case-sensitive on the unit name.
     */
    boolean CheckDelete(String strUnitName){
        SQLiteDatabase db = this.getReadableDatabase();
        HashMap<String, String> projectionMap = new HashMap<String, String>();
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(strTableName);
        queryBuilder.setProjectionMap(projectionMap);
        queryBuilder.appendWhere("s_gprod_unitm = ? AND s_orgcode = ? COLLATE NOCASE" );
        Cursor cursor = queryBuilder.query(
                db,  // The database to query
                null, // The columns to return from the query
                null, // The columns for the where clause
                new String[] {strUnitName, _Global.getOrgCode()}, // The values for the where clause
                null, // don't group the rows
                null, // don't filter by row groups
                "_id",
                null
        );
        boolean inUse = cursor.getCount()>=1;
        cursor.close();
        db.close();
        if(inUse){
            Toast.makeText(ctx,"หน่วยนับนี้มีการใช้งานอยู่", Toast.LENGTH_LONG).show();
            return true;
        }else{
            return false;
        }
    }
    void DuplicateCode(String strProdCode) {

        SQLiteDatabase db = this.getWritableDatabase();
        HashMap<String, String> projectionMap = new HashMap<String, String>();
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(strTableName);
        queryBuilder.setProjectionMap(projectionMap);
        queryBuilder.appendWhere("s_gprod_barcode = ? AND s_orgcode = ? COLLATE NOCASE");
        Cursor cursor = queryBuilder.query(db,null,null,new String[] {strProdCode, _Global.getOrgCode()},null,null, "_id", null);
        cursor.getCount();
        db.close();
        cursor.close();
    }
    void DuplicateName(String strProdName) {

        SQLiteDatabase db = this.getWritableDatabase();

        String selection = "s_gprod_name =? AND s_orgcode =? COLLATE NOCASE";
        String[] selectionArgs = {strProdName, _Global.getOrgCode()};

        Cursor cursor=db.query(strTableName, null , selection , selectionArgs ,null,null,"1");
        cursor.getCount();
        db.close();
        cursor.close();

    }
    /**
     * Returns the unit name only when exactly one product has this barcode. Zero or several
     * matches give "", and a NULL stored value is returned as null.
     */
    String getUnitM(String BARCODE){
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor;
        String unit_name = "";
        HashMap<String, String> projectionMap = new HashMap<String, String>();
        projectionMap.put("s_gprod_barcode","s_gprod_barcode");
        projectionMap.put("s_gprod_unitm","s_gprod_unitm");
        projectionMap.put("_id","_id");
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(strTableName);
        queryBuilder.setProjectionMap(projectionMap);
        queryBuilder.appendWhere("s_gprod_barcode = ? AND s_orgcode = ? COLLATE NOCASE");
        cursor = queryBuilder.query(db,null,null,new String[] {BARCODE, _Global.getOrgCode()},null,null, "_id", null
        );
        if(cursor.getCount() == 1) {
            cursor.moveToFirst();
            unit_name=cursor.getString(cursor.getColumnIndex("s_gprod_unitm"));
        }
        db.close();
        cursor.close();
        return  unit_name;
    }
    /**
     * Same single-match rule as getUnitM, but returns the unit code column.
     */
    String getUnit(String BARCODE){
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor;
        String unit = "";
        HashMap<String, String> projectionMap = new HashMap<String, String>();
        projectionMap.put("s_gprod_barcode","s_gprod_barcode");
        projectionMap.put("s_unitm_code","s_unitm_code");
        projectionMap.put("s_gprod_unitm","s_gprod_unitm");
        projectionMap.put("_id","_id");
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(strTableName);
        queryBuilder.setProjectionMap(projectionMap);
        queryBuilder.appendWhere("s_gprod_barcode = ? AND s_orgcode = ? COLLATE NOCASE");
        cursor = queryBuilder.query(db,null,null,new String[] {BARCODE, _Global.getOrgCode()},null,null, "_id", null
        );
        if(cursor.getCount() == 1) {
            cursor.moveToFirst();
            unit=cursor.getString(cursor.getColumnIndex("s_unitm_code"));
        }
        db.close();
        cursor.close();
        return  unit;
    }
    /**
     * Returns the sale unit when exactly one row matches the barcode, otherwise "".
     */
    public String getUnitSale(String value) {
        SQLiteDatabase db = this.getReadableDatabase();
        String unit_sale = "";
        String term = "s_gprod_barcode =? ";
        String selection = term + " AND s_orgcode =? COLLATE NOCASE";
        String[] selectionArgs = {value, _Global.getOrgCode()};
        Cursor recordSet=db.query(strTableName,null ,selection ,selectionArgs  ,null,null,null,null);
        if(recordSet.getCount()==1){
            recordSet.moveToFirst();
            unit_sale = recordSet.getString(recordSet.getColumnIndex("s_gprod_umsold"));
        }
        db.close();
        recordSet.close();
        return unit_sale;
    }
    /**
     * type_search picks the column the same way as getProd: 1 barcode, 2 name, 3 code, anything
     * else barcode. A sale unit is returned only for a single match.
     */
    public String getUnitSale(String txt_search,int type_search) {
        SQLiteDatabase db = this.getReadableDatabase();
        String unit_sale="";
        String term = "s_gprod_barcode=? ";
        switch(type_search){
            case 1:term = "s_gprod_barcode=? " ;break;
            case 2:term = "s_gprod_name=? " ;break;
            case 3:term = "s_gprod_code=? " ;break;
        }

        Cursor recordSet=db.query(strTableName,null ,term + " AND s_orgcode=? COLLATE NOCASE " ,new String[]{txt_search, _Global.getOrgCode()},null,null,null,null);
        if(recordSet.getCount()==1){
            recordSet.moveToFirst();
            unit_sale = recordSet.getString(recordSet.getColumnIndex("s_gprod_umsold"));
        }
        db.close();
        recordSet.close();
        return unit_sale;
    }
    /**
     * Returns the purchase unit when exactly one row matches the barcode, otherwise "".
     */
    public String getUnitBuy(String value) {
        SQLiteDatabase db = this.getReadableDatabase();
        String unit_bye = "";
        String term = "s_gprod_barcode =? ";
        String selection = term + " AND s_orgcode =? COLLATE NOCASE";
        String[] selectionArgs = {value, _Global.getOrgCode()};
        Cursor recordSet=db.query(strTableName,null ,selection ,selectionArgs  ,null,null,null,null);

        if(recordSet.getCount()==1){
            recordSet.moveToFirst();
            unit_bye = recordSet.getString(recordSet.getColumnIndex("s_gprod_umpurch"));
        }
        db.close();
        recordSet.close();
        return unit_bye;
    }
    /**
     * Purchase-unit twin of the getUnitSale overload above, with the same column choice and
     * single-match rule.
     */
    public String getUnitBuy(String txt_search,int type_search) {
        SQLiteDatabase db = this.getReadableDatabase();
        String unit_buy="";
        String term = "s_gprod_barcode=? ";
        switch(type_search){
            case 1:term = "s_gprod_barcode=? " ;break;
            case 2:term = "s_gprod_name=? " ;break;
            case 3:term = "s_gprod_code=? " ;break;
        }

        Cursor recordSet=db.query(strTableName,null ,term + " AND s_orgcode=? COLLATE NOCASE " ,new String[]{txt_search, _Global.getOrgCode()},null,null,null,null);
        if(recordSet.getCount()==1){
            recordSet.moveToFirst();
            unit_buy = recordSet.getString(recordSet.getColumnIndex("s_gprod_umpurch"));
        }
        db.close();
        recordSet.close();
        return unit_buy;
    }
    /**
     * Parameterised lookup by exact barcode; the cursor is returned on its first row for the
     * caller to close.
     */
    Cursor getBarcode(String barcode) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + strTableName + " WHERE s_gprod_barcode = ? AND s_orgcode = ? COLLATE NOCASE";
        Cursor recordSet=db.rawQuery(selectQuery, new String[] {barcode, _Global.getOrgCode()});
        recordSet.moveToFirst();
        db.close();
        return recordSet;
    }

    /**
     * All products flagged for sale in the current organisation, alphabetical by sort character;
     * the active flag is not checked here.
     */
    Cursor getProductItemForSale() { //getProduct for Sale
        SQLiteDatabase db=this.getReadableDatabase();
        String selection = "s_prod_for_sale =? AND s_orgcode =? COLLATE NOCASE ";
        String[] selectionArgs = new String[] {"1" , _Global.getOrgCode()};
        Cursor recordSet=db.query(strTableName,null ,selection ,selectionArgs  ,null,null,"char_for_order_by COLLATE NOCASE ASC");
        recordSet.getCount();
        recordSet.moveToFirst();
        db.close();
        return recordSet;
    }
    public Cursor getProductItemForSaleGroup(String strParam) { //getProduct for Sale
        final String GROUP_NAME = "s_gprod_group_hashtag";
        SQLiteDatabase db=this.getReadableDatabase();
        String selection = "s_prod_for_sale =? AND s_orgcode =? COLLATE NOCASE ";
        String[] selectionArgs = new String[] {"1" , _Global.getOrgCode()};
        // Each space-separated word adds a condition requiring "#word" somewhere in the hashtag
        // column, all joined with AND. "drink cold" requires both "#drink" and "#cold". A double
        // space yields an empty word whose pattern "%#%" only requires some '#'.
        String[] subArray = strParam.split(" ");
        strParam = (strParam==null) ? "":strParam;

        // A blank parameter keeps the two base arguments and adds no hashtag condition; at most
        // 100 rows come back.
        if(!strParam.trim().isEmpty()) {
            selectionArgs = new String[subArray.length + 2];
            selectionArgs[0] = "1";
            selectionArgs[1] = _Global.getOrgCode();
            for (int i = 0; i < subArray.length; i++) {
                selection += " AND " + GROUP_NAME + " LIKE ? ";
                selectionArgs[i + 2] = "%" + "#" + subArray[i].trim() + "%";
            }
        }
        Cursor recordSet=db.query(strTableName,null ,selection ,selectionArgs  ,null,null,"char_for_order_by COLLATE NOCASE ASC","100");
        recordSet.getCount();
        recordSet.moveToFirst();
        db.close();

        return recordSet;
    }
    /**
     * Purchase version of the hashtag filter above, with the same word-by-word AND matching but no
     * row limit.
     */
    Cursor getProductItemForPurchaseGroup(String strParam) { //getProduct for Purchase
        final String GROUP_NAME = "s_gprod_group_hashtag";
        SQLiteDatabase db=this.getReadableDatabase();
        String selection = "s_prod_for_purch =? AND s_orgcode =? COLLATE NOCASE ";
        String[] selectionArgs = new String[] {"1" , _Global.getOrgCode()};
        String[] subArray = strParam.split(" ");
        strParam = (strParam==null)?"":strParam;

        if(!strParam.trim().isEmpty()) {
            selectionArgs = new String[subArray.length + 2];
            selectionArgs[0] = "1";
            selectionArgs[1] = _Global.getOrgCode();
            for (int i = 0; i < subArray.length; i++) {
                selection += " AND " + GROUP_NAME + " LIKE ? ";
                selectionArgs[i + 2] = "%" + "#" + subArray[i].trim() + "%";
            }
        }
        Cursor recordSet=db.query(strTableName,null ,selection ,selectionArgs  ,null,null,"char_for_order_by COLLATE NOCASE ASC");
        recordSet.getCount();
        recordSet.moveToFirst();
        db.close();
        return recordSet;
    }
    /**
     * All products flagged for purchase in the current organisation, alphabetical by sort
     * character.
     */
    Cursor getProductItemForPurchase() { //getProduct for Purchase
        SQLiteDatabase db=this.getReadableDatabase();
        String selection = "s_prod_for_purch =? AND s_orgcode =? COLLATE NOCASE ";
        String[] selectionArgs = new String[] {"1" , _Global.getOrgCode()};
        Cursor recordSet=db.query(strTableName,null ,selection ,selectionArgs  ,null,null,"char_for_order_by COLLATE NOCASE ASC");
        recordSet.getCount();
        recordSet.moveToFirst();
        db.close();
        return recordSet;
    }
    /**
     * Purchase-flagged rows excluding type "3"; the type comparison here ignores case.
     */
    Cursor getProductItemForPurchaseCheck() { //getProduct for Purchase, not service
        SQLiteDatabase db=this.getReadableDatabase();
        String selection = "s_prod_for_purch =? AND s_orgcode =? COLLATE NOCASE AND s_gprod_type <>? COLLATE NOCASE ";
        String[] selectionArgs = new String[] {"1" , _Global.getOrgCode(), "3"};
        Cursor recordSet=db.query(strTableName,null ,selection ,selectionArgs  ,null,null,"char_for_order_by COLLATE NOCASE ASC");
        recordSet.getCount();
        recordSet.moveToFirst();
        db.close();
        return recordSet;
    }
    /**
     * The newest edit timestamp in the organisation, found by sorting the text in descending
     * order. This matches time order only while all values share one format and offset. Rows whose
     * timestamp is NULL are excluded as well, because NULL != '' is not true. The cursor is not
     * moved.
     */
    public Cursor getMaxDate(){
        SQLiteDatabase db=this.getReadableDatabase();

        String selection = "s_orgcode =? COLLATE NOCASE AND s_save_timestamp_upd_edit != ''";
        String[] selectionArgs = new String[] {_Global.getOrgCode() };
        Cursor recordSet=db.query(strTableName,null ,selection ,selectionArgs  ,null,null,"s_save_timestamp_upd_edit DESC ","1");

        return recordSet;
    }
    /**
     * Earliest-edit counterpart of getMaxDate, with the same exclusions; the cursor is not moved.
     */
    public Cursor getMinDate(){
        SQLiteDatabase db=this.getReadableDatabase();
        String selection = "s_orgcode =? COLLATE NOCASE AND s_save_timestamp_upd_edit != '' ";
        String[] selectionArgs = new String[] {_Global.getOrgCode() };
        Cursor recordSet=db.query(strTableName,null ,selection ,selectionArgs  ,null,null,"s_save_timestamp_upd_edit ASC ","1");

        return recordSet;
    }

    /**
     * True when any row in the organisation has this barcode. Unlike getProduct, the barcode
     * comparison here ignores case.
     */
    public boolean CheckBarcode(String barcode) {
        SQLiteDatabase db = this.getReadableDatabase();

        String selection = "s_gprod_barcode =? COLLATE NOCASE AND s_orgcode =? COLLATE NOCASE ";
        String[] selectionArgs = {barcode ,_Global.getOrgCode() };
        Cursor recordSet=db.query(strTableName,null ,selection ,selectionArgs  ,null,null,null,null);
        recordSet.moveToFirst();
        int numberOfRows = recordSet.getCount();
        recordSet.close();
        db.close();
        if(numberOfRows>0) {
            return true;
        }
        else
            return false;
    }
    /**
     * True when any row in the organisation has this code, ignoring case.
     */
    public boolean CheckCode(String code){
        SQLiteDatabase db=this.getReadableDatabase();

        String selection = "s_gprod_code =? COLLATE NOCASE  AND s_orgcode =? COLLATE NOCASE ";
        String[] selectionArgs = {code ,_Global.getOrgCode() };
        Cursor recordSet=db.query(strTableName,null ,selection ,selectionArgs  ,null,null,null,null);
        recordSet.moveToFirst();
        int numberOfRows = recordSet.getCount();
        recordSet.close();
        db.close();
        if(numberOfRows>0) {
            return true;
        }
        else
            return false;
    }

    /**
     * Fills in the sort key from the name and, when a unit name is present, registers it through
     * dbUnitM. The map passed in is changed in place and returned.
     */
    @Override
    protected ContentValues FilterData(ContentValues cv) {
        String unitName=cv.getAsString("s_gprod_unitm");
        cv.put("char_for_order_by",getFisrtChar(cv.getAsString("s_gprod_name")));
        if(!isNullString(unitName)){
            dbUnitM dbum=new dbUnitM(ctx);
            dbum.insertUnit(unitName);
            dbum.close();
        }
        return cv;
    }
    /**
     * Returns 1 when some product in the organisation names mbarcode as its package barcode and 0
     * otherwise; the row count is reduced to that flag.
     */
    public int MainIsNoPack(String mbarcode){
        SQLiteDatabase db=this.getReadableDatabase();
        String selection = "s_gprod_std_unit_barcode =? And s_orgcode =? COLLATE NOCASE ";
        String[] selection_Auguments = {mbarcode, _Global.getOrgCode()};
        Cursor recordSet=db.query(strTableName,null ,selection ,selection_Auguments ,null,null,null,null);
        int gross=0;
        if (recordSet != null)
        {
            gross = recordSet.getCount();
            recordSet.moveToFirst();
            gross = (gross > 0)? 1:gross;
        }
        recordSet.close();
        db.close();
        return gross;
    }
    @Override
    int HK_GenJDataAndComplete() {
        // The shared flag keeps a second call from starting while a pass is running; a call made
        // during a pass returns 0 without touching the table.
        if(!boolDbBusy) {
            boolDbBusy = true;
            int gross = 0;
            SQLiteDatabase db = this.getWritableDatabase();
            // Picks rows whose _s_jdata is still empty with send_status "20" and mark "C"; each
            // processed row leaves with send_status "30".
            String[] selection_Auguments = {"", "20", "C"};
            Cursor c = db.query(strTableName, null, "_s_jdata =? AND send_status =? AND mark =? ", selection_Auguments, null, null, null, null);

            if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                do {
                    JSONObject DBData = null;
                    JSONObject DBDllJSON = new JSONObject();
                    JSONObject allJSON = new JSONObject();
                    JSONObject encItems = new JSONObject();
                    JSONObject plainItems = new JSONObject();

                    String s_code_inumber = c.getString(c.getColumnIndex("s_code_inumber"));
                    String s_gid = c.getString(c.getColumnIndex("s_gid"));
                    String s_cuacc = c.getString(c.getColumnIndex("s_cuacc"));
                    String s_orgcode = c.getString(c.getColumnIndex("s_orgcode"));

                    // Rows missing any of these four identity values are skipped and keep their
                    // status, so they are picked up again on every later pass.
                    if (s_code_inumber != null && !s_code_inumber.isEmpty() && s_gid != null && !s_gid.isEmpty() && s_cuacc != null && !s_cuacc.isEmpty() && s_orgcode != null && !s_orgcode.isEmpty()) {
                        // With the level set to "no_enc", only the plain JSON is built and
                        // written, and _s_jdata stays empty.
                        if (!"no_enc".equalsIgnoreCase(_Global.strEncUserDataLevel))
                            DBData = CsgProviderHelper.toJsonCSGSchemeJSON(c);
                        JSONObject JSONData = CsgProviderHelper.toJsonCSGSchemePlainJSON(c);
                        int boolFin;
                        try {
                            if (!"no_enc".equalsIgnoreCase(_Global.strEncUserDataLevel)) {
                                DBDllJSON.put(strTableName, DBData);
                                // Both payloads wrap the row under the table name next to an empty
                                // "items" object.
                                DBDllJSON.put("items", encItems);
                            }
                            allJSON.put(strTableName, JSONData);
                            allJSON.put("items", plainItems);
                            boolFin = 1;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            boolFin = 0;
                        }
                        if (boolFin != 0) {
                            ContentValues cv = new ContentValues();
                            if (!"no_enc".equalsIgnoreCase(_Global.strEncUserDataLevel))
                                cv.put("_s_jdata", DBDllJSON.toString());
                            cv.put("_plain_app_upload_field", allJSON.toString());
                            cv.put("send_status", "30");

                            String strFilter = "s_code_inumber =? AND s_orgcode = ? COLLATE NOCASE";
                            String[] args = new String[]{s_code_inumber, s_orgcode};

                            // The update is keyed by s_code_inumber and organisation rather than
                            // _id, so every row sharing that key receives this payload and status.
                            db.update(strTableName, cv, strFilter, args);
                        }

                        // counted once the JSON is built
                        if (boolFin != 0) {
                            gross++;
                        }
                    }
                } while (c.moveToNext());

            }
            else {
                gross = 0;
            }
            if (c != null)
                c.close();
            db.close();
            boolDbBusy = false;
            // Returns how many rows had their JSON built during this pass.
            return gross;
        }
        return 0;
    }

    @Override
    public long insertFromCloud(String tableName, String keyColumn, ContentValues cv) {
        SQLiteDatabase db=this.getWritableDatabase();
        List<String> listColName=GetColumnsName(db,tableName);
        ContentValues cvNew=new ContentValues();
        String s_cuacc="";
        String s_orgcode="";
        String packageName="";
        boolean hasSaveByColumns = false;
        if(listColName!=null){
            for(String colName:listColName){
                if(cv.getAsString(colName)!=null){
                    cvNew.put(colName,cv.getAsString(colName));
                    if(colName.equalsIgnoreCase("s_cuacc")){
                        s_cuacc = cv.getAsString(colName);
                    }
                    else if(colName.equalsIgnoreCase("s_orgcode")){
                        s_orgcode = cv.getAsString(colName);
                    }
                    else if(colName.equalsIgnoreCase("package_name")) {
                        packageName=cv.getAsString(colName);
                    }
                }
                // The s_save_by_* columns are filled only when the table has them, using the
                // incoming account, organisation and package name.
                if(colName.equalsIgnoreCase("s_save_by_cuacc")) {
                    hasSaveByColumns=true;
                }
                cv.remove(colName);
            }
        }
        else{
            // Without a column list the incoming map is used as is, and every one of its keys is
            // also copied into extra_tag below.
            cvNew=cv;
        }

        JSONObject extraJs = new JSONObject();
        for (String key : cv.keySet()) {
            try {
                extraJs.put(key, cv.getAsString(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        cvNew.put("extra_tag", extraJs.toString());  //Left over please add to extra of cvNew
        if(hasSaveByColumns)
        {
            cvNew.put("s_save_by_cuacc",s_cuacc);
            cvNew.put("s_save_by_orgcode",s_orgcode);
            cvNew.put("s_save_by_package_name",packageName);
        }

        new CsgProviderHelper();
        cvNew=CsgProviderHelper.removeNull(cvNew);
        // Rows missing the key, organisation or account are reported through sendError and
        // dropped; 1 is returned for each of these cases.
        if(isNullString(cvNew.getAsString("s_code_inumber"))) {
            sendError(" s_code_inumber Is null from commontabname:"+ tableName ,"","");
            return 1;
        }else if((cvNew.getAsString("s_code_inumber").isEmpty())) {
            sendError(" s_code_inumber Is empty from commontabname:"+ tableName ,"","");
            return 1; //always success
        }else if(isNullString(s_orgcode)) {
            sendError(" s_orgcode Is null from commontabname:"+ tableName ,"","");
            return 1;
        }else if(s_orgcode.isEmpty()){
            sendError(" s_orgcode Is empty from commontabname:"+ tableName ,"","");
            return 1; //always success
        }else if(isNullString(s_cuacc)) {
            sendError(" s_cuacc Is null from commontabname:"+ tableName ,"","");
            return 1;
        }else if(s_cuacc.isEmpty()){
            sendError(" s_cuacc Is empty from commontabname:"+ tableName ,"","");
            return 1; //always success
        }

        String s_cuacc_current = _Global.getUserEmail();
        String s_orgcode_current = _Global.getOrgCode();

        // With no signed-in account or organisation nothing is written and 0 is returned.
        if(!s_cuacc_current.isEmpty() && !s_orgcode_current.isEmpty())
        {
            String bcd = cvNew.getAsString("s_gprod_barcode");
            // Matches on barcode when the incoming row has one, otherwise on code. keyColumn is
            // the value compared, and the organisation comes from the incoming row rather than the
            // current one.
            String strFilter = ((bcd == null || bcd.isEmpty()) ? "s_gprod_code" : "s_gprod_barcode")
                    + " = ?  AND s_orgcode =? COLLATE NOCASE";
            String[] args = new String[] {keyColumn, s_orgcode};
            boolean doUpdate = true;
            long writeCloudSuc;
            Cursor c;
            try {
                cvNew.put("char_for_order_by", getFisrtChar(cvNew.getAsString("s_gprod_name")));
                ContentValues cvFiltered = FilterData(cvNew);
                c = db.query(tableName, null, strFilter, args, null, null, null);
                if (c.getCount() == 0) {  //d.n.e.
                    if (cvFiltered.getAsString("s_save_timestamp_upd_edit") == null) {
                        cvFiltered.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
                    }
                    writeCloudSuc = db.insert(tableName, null, cvFiltered);
                    // A failed insert returns -1 from SQLite and is reported as 1 here.
                    if(writeCloudSuc < 0) writeCloudSuc = 1;
                } else {
                    c.moveToFirst();
                    String chilTimeStamp = cvFiltered.getAsString("s_save_timestamp_upd_edit");
                    String mainTimeStamp = c.getString(c.getColumnIndex("s_save_timestamp_upd_edit"));
                    if (chilTimeStamp != null) {
                        if (mainTimeStamp != null) {
                            // update only when the cloud row is newer than the local one
                            SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                            try {
                                Date chilTime = iso.parse(chilTimeStamp);
                                Date mainTime = iso.parse(mainTimeStamp);
                                if (chilTime.getTime() <= mainTime.getTime())
                                    doUpdate = false;
                            } catch (ParseException e) {
                                e.printStackTrace();
                                doUpdate = false;
                            }
                        } else {
                            // When either side has no timestamp, the incoming values are stamped
                            // with the current time and the update goes ahead.
                            cvFiltered.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
                        }
                    } else {
                        cvFiltered.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
                    }
                    if (doUpdate) {
                        // The timestamp check used only the first matching row, but the update
                        // applies to every row the filter matches and returns how many changed.
                        writeCloudSuc = db.update(tableName, cvFiltered, strFilter, args);
                    } else {
                        writeCloudSuc = 0;
                    }
                }
            } catch (Exception e) {
                // Any failure during the merge closes the database and returns 1.
                e.printStackTrace();
                writeCloudSuc = 1;
                db.close();
                return writeCloudSuc;
            }
            try {
                c.close();
            } catch (Exception e) {
                // ignore
            }
            db.close();
            return writeCloudSuc;
        }
        return 0;
    }

    /**
     * Returns the highest _id in the current organisation, or 0 when it has no rows.
     */
    public int getLastRow()
    {
        int id = 0;

        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query(strTableName,null,"s_orgcode =? COLLATE NOCASE ",new String[]{ _Global.getOrgCode()},null,null,"_id DESC","1");
        if (cursor != null)
        {
            if (cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                id = cursor.getInt(cursor.getColumnIndex("_id"));
            }
            cursor.close();
        }
        db.close();

        return id;
    }

    /**
     * Same keyed save as AddProdWithImageList2, but the values are written directly without
     * PleaseUploadToCloud or AfterSaveTransaction, and s_code_inumber starts as the barcode.
     */
    void AddDefaultTest(String prodBarcode, String prodCode, String prodName, String prodUnitM, String prodUnitPurchase,
                         String prodUnitSold, Double costPrice, Double price, int imageStartIndex,String[] imageList , String unit_code, String is_purchase, String is_sale,
                        String service_code , String package_barcode, double std_unit_qty , String prod_type, String group_hashtag) {
        SQLiteDatabase db = this.getWritableDatabase();

        String selection = "s_gprod_barcode =? AND s_orgcode =? COLLATE NOCASE";
        String[] selectionArgs = {prodBarcode ,_Global.getOrgCode() };

        ContentValues values = new ContentValues();
        String gprod_searchData = prodBarcode + " " + prodName;
        values.put("s_gprod_barcode", prodBarcode);
        values.put("s_gprod_code", prodCode);
        values.put("s_prod_for_purch", is_purchase);
        values.put("s_prod_for_sale", is_sale);
        values.put("s_gprod_name", prodName);
        values.put("s_gprod_unitm", prodUnitM);
        values.put("s_gprod_umpurch", prodUnitPurchase);
        values.put("s_gprod_umsold", prodUnitSold);
        values.put("s_gprod_cost_price", String.valueOf(costPrice));
        values.put("s_gprod_price", String.valueOf(price));
        values.put("searchData", gprod_searchData);
        values.put("s_gprod_service_code", service_code);
        values.put("s_gprod_type", prod_type);
        values.put("s_unitm_code", unit_code);
        values.put("s_gprod_group_hashtag", group_hashtag);
        //default values

        values.put("s_orgcode", _Global.getOrgCode());
        values.put("s_cuacc",_Global. getUserEmail());
        values.put("s_company",_Global. getCompanyCode());
        values.put("a_qccorp", _Global.getCompanyCode());
        values.put("s_code_inumber", prodBarcode);
        values.put("s_jdata_version","1.0.0");

        values.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0 , 0));
        values.put("char_for_order_by", getFisrtChar(values.getAsString("s_gprod_name")));

        if(prodBarcode.isEmpty()){
            selection = "s_gprod_code =? AND s_orgcode =? COLLATE NOCASE";
            selectionArgs = new String[] {prodCode ,_Global.getOrgCode() };
            values.put("s_code_inumber", prodCode);
        }


        Cursor recordSet=db.query(strTableName,null ,selection ,selectionArgs  ,null,null,null);
        int numberOfRows = recordSet.getCount();
        if(!package_barcode.isEmpty()){ //มี package barcode ต้อง put ค่าให้ด้วย
            values.put("s_gprod_std_unit_barcode", package_barcode);
            values.put("s_gprod_is_pack", "1");
            values.put("s_gprod_std_unit_qty", String.format("%.2f", std_unit_qty));
        }

        recordSet.moveToFirst();

        if(numberOfRows >1){
            db.delete(strTableName,selection,selectionArgs);
            numberOfRows = 0;
        }
        if(imageStartIndex >=0 && imageList != null) { //มีรูป ให้ save
            CsgProviderHelper cph=new CsgProviderHelper();
            DecimalFormat pattern = new DecimalFormat("*0###0");
            JSONArray fileAttachments=null;
            if(numberOfRows == 1) {  //update
                String old_attchement = recordSet.getString(recordSet.getColumnIndex("s_file_attachments"));
                if(old_attchement!=null && !old_attchement.isEmpty())
                    fileAttachments=cph.genAttachments(old_attchement);
            }
            if(fileAttachments==null) fileAttachments=new JSONArray();
            values.put("s_main_image",imageList[0]);
            for(int i=1;i<imageList.length;i++) {
                String imageName = "s_Prod_Image" + pattern.format(imageStartIndex+i-1);
                String bitmapPath = imageList[i];
                if(bitmapPath != null && !bitmapPath.isEmpty()) {
                    cph.addToAttachments(imageName, "dbImage", bitmapPath, fileAttachments);
                }else{
                    cph.removeFromAttachments(imageName, "dbImage", fileAttachments);
                }
            }
            values.put("s_file_attachments",fileAttachments.toString());
        }

        if (numberOfRows == 1) {
            recordSet.moveToFirst();
            String strFilter = "_id=?";
            String[] idList = {Integer.toString(recordSet.getInt(recordSet.getColumnIndex("_id")))};
            db.update(strTableName, values, strFilter, idList);
        } else if(numberOfRows == 0) {
            values.put("s_gid", genTableGID(values));
            db.insert(strTableName, null, values);
        }

        db.close();
        recordSet.close();

    }

 ///////////////////////////////////////////
    public void createForSearch(SQLiteDatabase db){
        // Drops and recreates the search table and its triggers. The content option makes FTS4
        // keep only the index and read column values from local_product by rowid, so the column
        // names must exist in local_product.
        db.execSQL("DROP TABLE IF EXISTS " + tb_fts);// Drop Table ถ้ามีตารางฐานข้อมูลอยู่แล้ว
        db.execSQL("CREATE VIRTUAL TABLE "+tb_fts +" USING fts4(content=\"local_product\","+getAllColumnFTS());
        creatTriggerFts(db);
    }
    public Cursor getProductItem(String strItemSql,int saleType,String skip,String limit){
        // Words are split on single spaces and empty pieces dropped, so "red  cup" yields "red"
        // and "cup".
        String [] txtSeg = strItemSql.split(" ");
        ArrayList<String> listWord = new ArrayList<>();
        boolean isCodeFirst = false;
        for(int i=0;i<txtSeg.length;i++){
            if(!txtSeg[i].isEmpty())
                listWord.add(txtSeg[i]);
        }

        Cursor recordSet;
        String selection;
        String [] txtSegNull = new String[listWord.size()];
        for(int i=0;i<listWord.size();i++){
            txtSegNull[i] = listWord.get(i);
        }
        SQLiteDatabase db=this.getReadableDatabase();
        String selectQuery;

        String[] selection_Auguments_Select = new String[]{_Global.getOrgCode()};

        selection="s_orgcode =?";

        // saleType 1 restricts to active rows flagged for sale, 2 to active rows flagged for
        // purchase, and any other value applies only the organisation filter.
        if(saleType==1){
            selection = "s_prod_for_sale = ? AND s_orgcode =? COLLATE NOCASE AND s_gprod_is_active ='1' ";
            selection_Auguments_Select =  new String[]{"1", _Global.getOrgCode()};
        }else if(saleType==2){
            selection = "s_prod_for_purch = ? AND s_orgcode =? COLLATE NOCASE AND s_gprod_is_active ='1' ";
            selection_Auguments_Select =  new String[]{"1", _Global.getOrgCode()};
        }



        // With search text, each word must appear in the hashtag column, or each word in the name,
        // or each word in the barcode. "red cup" becomes (hashtag LIKE %red% AND hashtag LIKE
        // %cup%) OR (name …) OR (barcode …). The outer parentheses keep the organisation and flag
        // conditions applying to all three groups.
        if(!strItemSql.toString().trim().isEmpty()) {
            String term = "";
            if (saleType == 1){
                term = "s_gprod_is_active ='1' AND s_prod_for_sale ='1' AND ";
            }
            else if (saleType == 2){
                term = "s_gprod_is_active ='1' AND s_prod_for_purch ='1' AND ";
            }

            // The organisation code is written into the SQL text here, while the search words are
            // passed as bound arguments. LIKE on this table scans every row instead of using the
            // full-text index.
            selectQuery= "SELECT * FROM "+tb_fts+" WHERE s_orgcode='"+_Global.getOrgCode()+"'" +
                    " COLLATE NOCASE "+ " AND " + term;
            ArrayList<String> likeArgs = new ArrayList<>();
            String wordConner = "";
            int counterWord = 0;
            for(int i=0;i<txtSegNull.length;i++) {
                txtSegNull[i] = txtSegNull[i].trim();
                if(!txtSegNull[i].isEmpty()) {
                    if (counterWord == 0) {
                        wordConner = wordConner + "((s_gprod_group_hashtag LIKE ?";
                    } else {
                        wordConner = wordConner + " AND s_gprod_group_hashtag LIKE ?";
                    }
                    likeArgs.add("%" + txtSegNull[i] + "%");
                    counterWord++;
                }
            }
            wordConner=wordConner+")";
            counterWord = 0;

            for(int i=0;i<txtSegNull.length;i++) {
                txtSegNull[i] = txtSegNull[i].trim();
                if(!txtSegNull[i].isEmpty()) {
                    if (counterWord == 0) {
                        wordConner = wordConner + " OR (s_gprod_name LIKE ?";
                    } else {
                        wordConner = wordConner + " AND s_gprod_name LIKE ?";
                    }
                    likeArgs.add("%" + txtSegNull[i] + "%");
                    counterWord++;
                }
            }
            wordConner=wordConner+")";
            counterWord = 0;

            for(int i=0;i<txtSegNull.length;i++) {
                txtSegNull[i] = txtSegNull[i].trim();
                if(!txtSegNull[i].isEmpty()) {
                    if (counterWord == 0) {
                        wordConner = wordConner + " OR (s_gprod_barcode LIKE ?";
                    } else {
                        wordConner = wordConner + " AND s_gprod_barcode LIKE ?";
                    }
                    likeArgs.add("%" + txtSegNull[i] + "%");
                    counterWord++;
                }
            }
            wordConner=wordConner+"))";
            // Organisations in the keyboard list get results sorted by product code; the rest are
            // sorted by sort character, then name.
            for(String orgE:_UserTest.listOrgKeyboard){
                if(_Global.getOrgCode().equalsIgnoreCase(orgE)){
                    isCodeFirst=true;
                    break;
                }
            }
            // skip and limit are placed into the SQL as text, so both must be numeric strings; the
            // pair forms SQLite's "LIMIT offset, count".
            if(isCodeFirst)
                wordConner+=" ORDER BY s_gprod_code COLLATE NOCASE ASC limit "+skip+" , "+limit;
            else
                wordConner+=" ORDER BY char_for_order_by COLLATE NOCASE,s_gprod_name ASC limit "+skip+" , "+limit;
            selectQuery = selectQuery + wordConner;
            recordSet = db.rawQuery(selectQuery,likeArgs.toArray(new String[0]));
        }
        else{
            // Without search text the chosen flag selection pages through the search table in
            // sort-character order.
            recordSet=db.query(tb_fts,null ,selection ,selection_Auguments_Select  ,null,null,"char_for_order_by COLLATE NOCASE ASC",skip+" , "+limit);
        }

        recordSet.getCount();
        recordSet.moveToFirst();
        db.close();

        return recordSet;
    }
    /**
     * getItemType 0 picks every type except "3" when Invert is true, or only type "3" when false.
     * Type 1 applies the same "3" test to active rows flagged for sale. Type 2 tests against "1"
     * for active purchase rows, with Invert selecting equality instead.
     */
    public Cursor getProductItem(String strItemSql,int getItemType,String skip,String limit, boolean Invert ){

        String [] txtSeg = strItemSql.split(" ");
        ArrayList<String> listWord = new ArrayList<>();
        boolean isCodeFirst = false;
        for(int i=0;i<txtSeg.length;i++){
            if(!txtSeg[i].isEmpty())
                listWord.add(txtSeg[i]);
        }
        String selection;
        String [] txtSegNull = new String[listWord.size()];
        for(int i=0;i<listWord.size();i++){
            txtSegNull[i] = listWord.get(i);
        }
        SQLiteDatabase db=this.getReadableDatabase();
        String selectQuery;
        Cursor recordSet;
        String[] selection_Auguments = new String[]{_Global.getOrgCode()};
        selection="s_orgcode =?";
        if(getItemType ==0){ //all
            if(Invert) {
                selection_Auguments = new String[]{"3", _Global.getOrgCode()};
                selection = "s_gprod_type != ? AND s_orgcode =? COLLATE NOCASE ";
            }
            else {
                selection_Auguments = new String[]{"3", _Global.getOrgCode()};
                selection = "s_gprod_type = ? AND s_orgcode =? COLLATE NOCASE ";
            }
        }else if(getItemType ==1){  //for Sale
            if(Invert) {
                selection_Auguments = new String[]{"1","3", _Global.getOrgCode()};
                selection = "s_prod_for_sale = ? AND s_gprod_type != ? AND s_orgcode =? COLLATE NOCASE AND s_gprod_is_active ='1' ";
            }
            else {
                selection_Auguments = new String[]{"1","3", _Global.getOrgCode()};
                selection = "s_prod_for_sale = ? AND s_gprod_type = ? AND s_orgcode =? COLLATE NOCASE AND s_gprod_is_active ='1' ";
            }
        }else if(getItemType ==2){ //for Buy
            if(Invert) {
                selection_Auguments = new String[]{"1", "1", _Global.getOrgCode()};
                selection = "s_prod_for_purch = ? AND s_gprod_type = ? AND s_orgcode =? COLLATE NOCASE AND s_gprod_is_active ='1' ";
            }
            else {
                selection_Auguments = new String[]{"1", "1", _Global.getOrgCode()};
                selection = "s_prod_for_purch = ? AND s_gprod_type != ? AND s_orgcode =? COLLATE NOCASE AND s_gprod_is_active ='1' ";
            }
        }
        // With search text, only the "3" comparison from Invert and, for getItemType above 0, the
        // active flag are applied. The sale and purchase flags of the selections above are not
        // used on this path.
        if(!strItemSql.toString().trim().isEmpty()) {
            String term = "";
            if (Invert){
                term = "s_gprod_type != '3' AND ";
            }
            else {
                term = "s_gprod_type = '3' AND ";
            }

            if (getItemType > 0){
                term = "s_gprod_is_active ='1' AND " + term;
            }

            selectQuery= "SELECT * FROM "+tb_fts+" WHERE s_orgcode='"+_Global.getOrgCode()+"'" +
                    " COLLATE NOCASE "+ " AND " + term;
            ArrayList<String> likeArgs = new ArrayList<>();
            String wordConner = "";
            int counterWord = 0;
            for(int i=0;i<txtSegNull.length;i++) {
                txtSegNull[i] = txtSegNull[i].trim();
                if(!txtSegNull[i].isEmpty()) {
                    if (counterWord == 0) {
                        wordConner = wordConner + "((s_gprod_group_hashtag LIKE ?";
                    } else {
                        wordConner = wordConner + " AND s_gprod_group_hashtag LIKE ?";
                    }
                    likeArgs.add("%" + txtSegNull[i] + "%");
                    counterWord++;
                }
            }
            wordConner=wordConner+")";
            counterWord = 0;

            for(int i=0;i<txtSegNull.length;i++) {
                txtSegNull[i] = txtSegNull[i].trim();
                if(!txtSegNull[i].isEmpty()) {
                    if (counterWord == 0) {
                        wordConner = wordConner + " OR (s_gprod_name LIKE ?";
                    } else {
                        wordConner = wordConner + " AND s_gprod_name LIKE ?";
                    }
                    likeArgs.add("%" + txtSegNull[i] + "%");
                    counterWord++;
                }
            }
            wordConner=wordConner+")";
            counterWord = 0;

            for(int i=0;i<txtSegNull.length;i++) {
                txtSegNull[i] = txtSegNull[i].trim();
                if(!txtSegNull[i].isEmpty()) {
                    if (counterWord == 0) {
                        wordConner = wordConner + " OR (s_gprod_barcode LIKE ?";
                    } else {
                        wordConner = wordConner + " AND s_gprod_barcode LIKE ?";
                    }
                    likeArgs.add("%" + txtSegNull[i] + "%");
                    counterWord++;
                }
            }
            wordConner=wordConner+"))";
            for(String orgE:_UserTest.listOrgKeyboard){
                if(_Global.getOrgCode().equalsIgnoreCase(orgE)){
                    isCodeFirst=true;
                    break;
                }
            }
            if(isCodeFirst)
                wordConner+=" ORDER BY s_gprod_code COLLATE NOCASE ASC limit "+skip+" , "+limit;
            else
                wordConner+=" ORDER BY char_for_order_by COLLATE NOCASE,s_gprod_name ASC limit "+skip+" , "+limit;
            selectQuery = selectQuery + wordConner;
            recordSet = db.rawQuery(selectQuery,likeArgs.toArray(new String[0]));
        }
        else{
            recordSet=db.query(tb_fts,null ,selection ,selection_Auguments  ,null,null,"char_for_order_by COLLATE NOCASE ASC",skip+" , "+limit);
        }

        recordSet.getCount();
        recordSet.moveToFirst();
        db.close();

        return recordSet;
    }
    /**
     * Returns true when the search table exists and has a row. Otherwise it drops and recreates
     * the table and triggers through createForSearch and returns false.
     */
    public boolean checkHasItemFts(){
        SQLiteDatabase db = this.getReadableDatabase();

        boolean hasItem=false;
        //first check have table
        boolean haves= _gb.isTableExists(db,tb_fts);
        if(haves) {
            Cursor countc = db.query(tb_fts, null, null, null, null, null, null, "1");
            if (countc != null) {
                if (countc.getCount()>0) hasItem = true;
                countc.close();
            }
            if(!hasItem) createForSearch(db);
        }else{
            //create virtual table and trigger
            createForSearch(db);
        }
        db.close();
        return hasItem;
    }
    /**
     * Four triggers keep the index in step with local_product. Before an update or delete, the old
     * docid is removed while the content row still holds the old values FTS needs to find its
     * tokens. After an insert or update, the new values are added. The column lists must stay in
     * step with getAllColumnFTS.
     */
    public void creatTriggerFts(SQLiteDatabase db){
        db.execSQL("DROP TRIGGER IF EXISTS ftps_udp");
        db.execSQL("DROP TRIGGER IF EXISTS ftps_in");
        db.execSQL("DROP TRIGGER IF EXISTS ftps_au");
        db.execSQL("DROP TRIGGER IF EXISTS ftps_ai");
        db.execSQL(" CREATE TRIGGER ftps_udp BEFORE UPDATE ON local_product BEGIN   DELETE FROM "+tb_fts+" WHERE docid=old.'rowid';END; ");
        db.execSQL(" CREATE TRIGGER ftps_in BEFORE DELETE ON local_product BEGIN   DELETE FROM "+tb_fts+" WHERE docid=old.'rowid';END; ");
        db.execSQL(" CREATE TRIGGER ftps_au AFTER UPDATE ON local_product BEGIN   INSERT INTO "+tb_fts+"(docid,s_gprod_barcode,s_gprod_code,s_gprod_name,s_gprod_price,s_unitm_code,s_gprod_unitm,s_gprod_umpurch,s_gprod_umsold,s_prod_for_sale,s_prod_for_purch,s_prod_for_season,s_gprod_type,char_for_order_by,s_gprod_group_hashtag,s_gprod_cost_price,s_objective,s_more_desc1,send_status,need_confirm_sending,s_save_timestamp_upd_edit,s_orgcode,s_gprod_is_active,s_main_image) VALUES(new.'rowid', new.s_gprod_barcode, new.s_gprod_code, new.s_gprod_name, new.s_gprod_price, new.s_unitm_code, new.s_gprod_unitm, new.s_gprod_umpurch, new.s_gprod_umsold, new.s_prod_for_sale, new.s_prod_for_purch, new.s_prod_for_season, new.s_gprod_type, new.char_for_order_by, new.s_gprod_group_hashtag, new.s_gprod_cost_price, new.s_objective, new.s_more_desc1, new.send_status, new.need_confirm_sending, new.s_save_timestamp_upd_edit, new.s_orgcode, new.s_gprod_is_active, new.s_main_image);END; ");
        db.execSQL(" CREATE TRIGGER ftps_ai AFTER INSERT  ON local_product BEGIN   INSERT INTO "+tb_fts+"(docid,s_gprod_barcode,s_gprod_code,s_gprod_name,s_gprod_price,s_unitm_code,s_gprod_unitm,s_gprod_umpurch,s_gprod_umsold,s_prod_for_sale,s_prod_for_purch,s_prod_for_season,s_gprod_type,char_for_order_by,s_gprod_group_hashtag,s_gprod_cost_price,s_objective,s_more_desc1,send_status,need_confirm_sending,s_save_timestamp_upd_edit,s_orgcode,s_gprod_is_active,s_main_image) VALUES(new.'rowid', new.s_gprod_barcode, new.s_gprod_code, new.s_gprod_name, new.s_gprod_price, new.s_unitm_code, new.s_gprod_unitm, new.s_gprod_umpurch, new.s_gprod_umsold, new.s_prod_for_sale, new.s_prod_for_purch, new.s_prod_for_season, new.s_gprod_type, new.char_for_order_by, new.s_gprod_group_hashtag, new.s_gprod_cost_price, new.s_objective, new.s_more_desc1, new.send_status, new.need_confirm_sending, new.s_save_timestamp_upd_edit, new.s_orgcode, new.s_gprod_is_active, new.s_main_image);END; ");
    }

    /**
     * The query is limited to one row, so this returns 1 when the organisation has any product and
     * 0 otherwise, not the full count.
     */
    public int checkCount(){
        SQLiteDatabase db = this.getReadableDatabase();
        int count=0;
        String[] selectionArgs=new String[]{_Global.getOrgCode()};
        String selection="s_orgcode =? COLLATE NOCASE";
        Cursor countc = db.query(strTableName, null, selection, selectionArgs, null, null, null, "1");
        countc.moveToFirst();
        if (countc != null) {
            count = countc.getCount();
            countc.close();
        }
        db.close();

        return count;
    }
    /**
     * type_search 1 searches the barcode, 2 the code, and anything else falls back to the barcode;
     * null is returned when nothing matches.
     */
    Cursor getCustomer(String value, int type_search) {
        SQLiteDatabase db = this.getWritableDatabase();
        String term = "s_gprod_barcode=? "; //default type_search=1


        switch(type_search){
            case 1:term = "s_gprod_barcode=? " ;break;
            case 2:term = "s_gprod_code=? " ;break;
        }
        String selection = term + " AND s_orgcode=? COLLATE NOCASE ";
        String[] selectionArgs = {value, _Global.getOrgCode()};

        Cursor recordSet=db.query(strTableName,null ,selection  ,selectionArgs,null,null,null);

        int numberOfRows = recordSet.getCount();
        if(numberOfRows == 0) {
            recordSet.close();
            db.close();
            return null;
        }
        else{
            recordSet.moveToFirst();
            db.close();
            return recordSet;
        }

    }
    /**
     * Purchase-flagged, non-"3" rows like getProductItemForPurchaseCheck, except that the type
     * comparison here is case-sensitive.
     */
    Cursor getProductItemForPurchaseIsProd() { //getProduct for Purchase, not service
        SQLiteDatabase db=this.getReadableDatabase();
        String selection = "s_prod_for_purch =? AND s_orgcode =? COLLATE NOCASE AND s_gprod_type <>?";
        String[] selectionArgs = new String[] {"1" , _Global.getOrgCode(), "3"};
        Cursor recordSet=db.query(strTableName,null ,selection ,selectionArgs  ,null,null,"char_for_order_by COLLATE NOCASE ASC");
        recordSet.getCount();
        recordSet.moveToFirst();
        db.close();
        return recordSet;
    }
    /**
     * Same save by _id as the cuacc overload above, but it fills the caller's ContentValues in
     * place. Any extra keys the caller put there are saved too, and the caller sees the added
     * fields afterwards.
     */
    void AddProdWithImageList(String prodBarcode, String prodCode, String prodName, String prodUnitM, String prodUnitPurchase,
                         String prodUnitSold, Double costPrice, Double price, int imageStartIndex,String[] imageList , String unit_code,
                         String is_purchase, String is_sale, String service_code , String package_barcode, double std_unit_qty,
                         String prod_type, String group_hashtag, String id, String cuacc, String moreDesc1,double prod_storage_qty,String prod_is_rent,String prod_for_alert,String number_for_alert,
                         ContentValues values) {

        SQLiteDatabase db = this.getWritableDatabase();

        String selection = "_id =? ";
        String[] selectionArgs = new String[] {id};

        String gprod_searchData = prodBarcode + " " + prodName;
        values.put("s_prod_for_alert", prod_for_alert);
        values.put("s_prod_number_alert", number_for_alert);
        values.put("s_prod_for_rent", prod_is_rent);
        values.put("s_gprod_barcode", prodBarcode);
        values.put("s_gprod_code", prodCode);
        values.put("s_prod_for_purch", is_purchase);
        values.put("s_prod_for_sale", is_sale);
        values.put("s_gprod_name", prodName);
        values.put("s_gprod_unitm", prodUnitM);
        values.put("s_gprod_umpurch", prodUnitPurchase);
        values.put("s_gprod_umsold", prodUnitSold);
        values.put("s_gprod_cost_price", String.valueOf(costPrice));
        values.put("s_gprod_price", String.valueOf(price));
        values.put("searchData", gprod_searchData);
        values.put("s_gprod_service_code", service_code);
        values.put("s_gprod_type", prod_type);
        values.put("s_unitm_code", unit_code);
        values.put("s_gprod_group_hashtag", group_hashtag);
        //default values

        values.put("s_orgcode", _Global.getOrgCode());
        values.put("s_cuacc",_Global. getUserEmail());
        values.put("s_company",_Global. getCompanyCode());
        values.put("a_qccorp", _Global.getCompanyCode());
        ContentValues cvTrue = PleaseUploadToCloud(values);
        cvTrue.put("s_code_inumber", prodBarcode);
        cvTrue.put("s_jdata_version","1.0.0");

        cvTrue.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0 , 0));
        cvTrue.put("char_for_order_by", getFisrtChar(cvTrue.getAsString("s_gprod_name")));
        cvTrue.put("s_more_desc1", moreDesc1);
        cvTrue.put("s_gprod_storage_qty", String.format("%.2f", prod_storage_qty));

        if(prodBarcode.isEmpty()){
            cvTrue.put("s_code_inumber", prodCode);
        }


        Cursor recordSet=db.query(strTableName,null ,selection ,selectionArgs  ,null,null,null);
        int numberOfRows = recordSet.getCount();
        if(!package_barcode.isEmpty()){ //มี package barcode ต้อง put ค่าให้ด้วย
            cvTrue.put("s_gprod_std_unit_barcode", package_barcode);
            cvTrue.put("s_gprod_is_pack", "1");
            cvTrue.put("s_gprod_std_unit_qty", String.format("%.2f", std_unit_qty));
        }
        recordSet.moveToFirst();
        if(numberOfRows >1){
            db.delete(strTableName,selection,selectionArgs);
            numberOfRows = 0;
        }
        if(imageStartIndex >=0 && imageList != null) { //มีรูป ให้ save
            CsgProviderHelper cph=new CsgProviderHelper();
            DecimalFormat pattern = new DecimalFormat("*0###0");
            JSONArray fileAttachments=null;
            if(numberOfRows == 1) {  //update
                String old_attchement = recordSet.getString(recordSet.getColumnIndex("s_file_attachments"));
                if(old_attchement!=null && !old_attchement.isEmpty())
                    fileAttachments=cph.genAttachments(old_attchement);
            }
            if(fileAttachments==null) fileAttachments=new JSONArray();
            cvTrue.put("s_main_image",imageList[0]);
            for(int i=1;i<imageList.length;i++) {
                String imageName = "s_Prod_Image" + pattern.format(imageStartIndex+i-1);
                String bitmapPath = imageList[i];
                if(bitmapPath != null && !bitmapPath.isEmpty()) {
                    cph.addToAttachments(imageName, "dbImage", bitmapPath, fileAttachments);
                }else{
                    cph.removeFromAttachments(imageName, "dbImage", fileAttachments);
                }
            }
            cvTrue.put("s_file_attachments",fileAttachments.toString());
        }
        if (numberOfRows == 1) {
            recordSet.moveToFirst();
            String strObj= recordSet.getString(recordSet.getColumnIndex("s_objective"));
            if(strObj == null) strObj = "";
            try {
                JSONObject jsonObj ;
                if(strObj.isEmpty()) {
                    jsonObj = new JSONObject();
                } else {
                    jsonObj = new JSONObject(strObj);
                }
                jsonObj.put("acc",cuacc);

                cvTrue.put("s_objective", String.valueOf(jsonObj));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            db.update(strTableName, cvTrue, "_id=?", new String[] {id});
        } else if(numberOfRows == 0) {
            try {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("acc",cuacc);
                cvTrue.put("s_objective", String.valueOf(jsonObj));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            cvTrue.put("s_gid",genTableGID(cvTrue));
            db.insert(strTableName, null, cvTrue);
        }
        AfterSaveTransaction();

        db.close();
        recordSet.close();
    }

    /**
     * Barcode-or-code keyed save like the other AddProdWithImageList2, writing into the caller's
     * ContentValues so that its extra keys are stored with the row.
     */
    void AddProdWithImageList2(String prodBarcode, String prodCode, String prodName, String prodUnitM, String prodUnitPurchase,
                         String prodUnitSold, Double costPrice, Double price, int imageStartIndex,String[] imageList , String unit_code,
                         String is_purchase, String is_sale, String service_code , String package_barcode, double std_unit_qty,
                         String prod_type, String group_hashtag,String moreDesc1,double prod_storage_qty,String prod_is_rent,String prod_for_alert,String number_for_alert,
                         ContentValues values) {

        SQLiteDatabase db = this.getWritableDatabase();

        String selection = "s_gprod_barcode =? AND s_orgcode =? COLLATE NOCASE";
        String[] selectionArgs = {prodBarcode ,_Global.getOrgCode() };

        String gprod_searchData = prodBarcode + " " + prodName;
        values.put("s_prod_for_alert", prod_for_alert);
        values.put("s_prod_number_alert", number_for_alert);
        values.put("s_prod_for_rent", prod_is_rent);
        values.put("s_gprod_barcode", prodBarcode);
        values.put("s_gprod_code", prodCode);
        values.put("s_prod_for_purch", is_purchase);
        values.put("s_prod_for_sale", is_sale);
        values.put("s_gprod_name", prodName);
        values.put("s_gprod_unitm", prodUnitM);
        values.put("s_gprod_umpurch", prodUnitPurchase);
        values.put("s_gprod_umsold", prodUnitSold);
        values.put("s_gprod_cost_price", String.valueOf(costPrice));
        values.put("s_gprod_price", String.valueOf(price));
        values.put("searchData", gprod_searchData);
        values.put("s_gprod_service_code", service_code);
        values.put("s_gprod_type", prod_type);
        values.put("s_unitm_code", unit_code);
        values.put("s_gprod_group_hashtag", group_hashtag);
        values.put("s_more_desc1", moreDesc1);
        //default values

        values.put("s_orgcode", _Global.getOrgCode());
        values.put("s_cuacc",_Global. getUserEmail());
        values.put("s_company",_Global. getCompanyCode());
        values.put("a_qccorp", _Global.getCompanyCode());
        ContentValues cvTrue = PleaseUploadToCloud(values);
        cvTrue.put("s_code_inumber", prodBarcode);
        cvTrue.put("s_jdata_version","1.0.0");

        cvTrue.put("s_gprod_storage_qty", String.format("%.2f", prod_storage_qty));
        cvTrue.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0 , 0));

        cvTrue.put("char_for_order_by", getFisrtChar(cvTrue.getAsString("s_gprod_name")));

        if(prodBarcode.isEmpty()){
            selection = "s_gprod_code =? AND s_orgcode =? COLLATE NOCASE";
            selectionArgs = new String[] {prodCode ,_Global.getOrgCode() };
            cvTrue.put("s_code_inumber", prodCode);
        }


        Cursor recordSet=db.query(strTableName,null ,selection ,selectionArgs  ,null,null,null);
        int numberOfRows = recordSet.getCount();
        if(!package_barcode.isEmpty()){ //มี package barcode ต้อง put ค่าให้ด้วย
            cvTrue.put("s_gprod_std_unit_barcode", package_barcode);
            cvTrue.put("s_gprod_is_pack", "1");
            cvTrue.put("s_gprod_std_unit_qty", String.format("%.2f", std_unit_qty));
        }

        recordSet.moveToFirst();

        if(numberOfRows >1){
            db.delete(strTableName,selection,selectionArgs);
            numberOfRows = 0;
        }
        if(imageStartIndex >=0 && imageList != null) { //มีรูป ให้ save
            CsgProviderHelper cph=new CsgProviderHelper();
            DecimalFormat pattern = new DecimalFormat("*0###0");
            JSONArray fileAttachments=null;
            if(numberOfRows == 1) {  //update
                String old_attchement = recordSet.getString(recordSet.getColumnIndex("s_file_attachments"));
                if(old_attchement!=null && !old_attchement.isEmpty())
                    fileAttachments=cph.genAttachments(old_attchement);
            }
            if(fileAttachments==null) fileAttachments=new JSONArray();
            cvTrue.put("s_main_image",imageList[0]);
            for(int i=1;i<imageList.length;i++) {
                String imageName = "s_Prod_Image" + pattern.format(imageStartIndex+i-1);
                String bitmapPath = imageList[i];
                if(bitmapPath != null && !bitmapPath.isEmpty()) {
                    cph.addToAttachments(imageName, "dbImage", bitmapPath, fileAttachments);
                }else{
                    cph.removeFromAttachments(imageName, "dbImage", fileAttachments);
                }
            }
            cvTrue.put("s_file_attachments",fileAttachments.toString());
        }

        if (numberOfRows == 1) {
            recordSet.moveToFirst();
            String strFilter = "_id=?";
            String[] idList = {Integer.toString(recordSet.getInt(recordSet.getColumnIndex("_id")))};
            db.update(strTableName, cvTrue, strFilter, idList);
        } else if(numberOfRows == 0) {
            cvTrue.put("s_gid",genTableGID(cvTrue));
            db.insert(strTableName, null, cvTrue);
        }

        AfterSaveTransaction();

        db.close();
        recordSet.close();
    }

    /**
     * True when any product in the organisation has this name, ignoring case.
     */
    public boolean checkByName(String name) {
        SQLiteDatabase db = this.getReadableDatabase();

        String selection = "s_gprod_name =? COLLATE NOCASE  AND s_orgcode =? COLLATE NOCASE ";
        String[] selectionArgs = {name ,_Global.getOrgCode() };
        Cursor recordSet=db.query(strTableName,null ,selection ,selectionArgs  ,null,null,null,null);
        recordSet.moveToFirst();
        int numberOfRows = recordSet.getCount();
        recordSet.close();
        db.close();
        return numberOfRows > 0;
    }

    /**
     * Cursor of the products with this name, ignoring case, positioned on the first row; the
     * caller closes it.
     */
    public Cursor getBarcodeByProdName(String name) {
        String selection = "s_gprod_name =? COLLATE NOCASE  AND s_orgcode =? COLLATE NOCASE ";
        String[] selectionArgs = {name ,_Global.getOrgCode() };
        Cursor recordSet=this.getReadableDatabase().query(strTableName,null ,selection ,selectionArgs  ,null,null,null,null);
        recordSet.moveToFirst();
        return recordSet;
    }

    /**
     * Maps a stock type to its cached quantity and status columns and writes both for the product
     * code in the current organisation. An unknown type returns 0, otherwise the number of updated
     * rows is returned.
     */
    public int upDateQtyByOSCToLocal(String prodCode, String stockType, String qty, String status) {
        String qtyColumn;
        String statusColumn;
        switch (stockType) {
            case "stock_on_hand_org":
                qtyColumn = "gprod_qty_by_org";
                statusColumn = "gprod_qty_org_status";
                break;
            case "stock_on_hand_acc2go":
                qtyColumn = "gprod_qty_by_acc2go";
                statusColumn = "gprod_qty_acc2go_status";
                break;
            case "stock_on_hand_shop":
                qtyColumn = "gprod_qty_by_shop";
                statusColumn = "gprod_qty_shop_status";
                break;
            case "stock_on_hand_cuacc":
                qtyColumn = "gprod_qty_by_cuacc";
                statusColumn = "gprod_qty_cuacc_status";
                break;
            default:
                return 0;
        }
        if (qtyColumn.isEmpty()) {
            return 0;
        }
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(qtyColumn, qty);
        values.put(statusColumn, status);
        return db.update(strTableName, values, "s_orgcode =? COLLATE NOCASE AND s_gprod_code =?",
                new String[] {_Global.getOrgCode(), prodCode});
    }

    /**
     * Writes the same cached quantity columns into the search table. Only the org, shop and cuacc
     * types are mapped here; any other type, "stock_on_hand_acc2go" included, returns 0.
     */
    public int upDateQtyByOSCToProdSearch(String prodCode, String stockType, String qty, String status) {
        String qtyColumn = "";
        String statusColumn;
        switch (stockType) {
            case "stock_on_hand_org":
                qtyColumn = "gprod_qty_by_org";
                statusColumn = "gprod_qty_org_status";
                break;
            case "stock_on_hand_shop":
                qtyColumn = "gprod_qty_by_shop";
                statusColumn = "gprod_qty_shop_status";
                break;
            case "stock_on_hand_cuacc":
                qtyColumn = "gprod_qty_by_cuacc";
                statusColumn = "gprod_qty_cuacc_status";
                break;
            default:
                statusColumn = "";
                break;
        }
        if (qtyColumn.isEmpty()) {
            return 0;
        }
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(qtyColumn, qty);
        values.put(statusColumn, status);
        return db.update(tb_fts, values, "s_orgcode =? COLLATE NOCASE AND s_gprod_code =?",
                new String[] {_Global.getOrgCode(), prodCode});
    }

    /**
     * Creates a service product of type "3" with "sku" units, zero prices, no barcode, and both
     * flags "1", by passing fixed values to AddLazadaService.
     */
    public void genServiceLazada(String prodCode, String prodName) {
        Double zero = 0.0;
        AddLazadaService("", prodCode, prodName, "sku", "sku", "sku", zero, zero, 0, new String[] {null, null, null}, "sku", "1", "1", "",
                "", 0.0, "3", "", "", 0.0, "0", "0", "");
    }

    void AddLazadaService(String prodBarcode, String prodCode, String prodName, String prodUnitM, String prodUnitPurchase,
                         String prodUnitSold, Double costPrice, Double price, int imageStartIndex,String[] imageList , String unit_code,
                         String is_purchase, String is_sale, String service_code , String package_barcode, double std_unit_qty,
                         String prod_type, String group_hashtag,String moreDesc1,double prod_storage_qty,String prod_is_rent,String prod_for_alert,String number_for_alert) {
        SQLiteDatabase db = this.getWritableDatabase();

        // Service rows are matched by name within the organisation, not by barcode or code.
        String selection = "s_gprod_name =? AND s_orgcode =? COLLATE NOCASE";
        String[] selectionArgs = {prodName ,_Global.getOrgCode() };

        ContentValues values = new ContentValues();
        String gprod_searchData = prodBarcode + " " + prodName;
        values.put("s_prod_for_alert", prod_for_alert);
        values.put("s_prod_number_alert", number_for_alert);
        values.put("s_prod_for_rent", prod_is_rent);
        values.put("s_gprod_barcode", prodBarcode);
        values.put("s_gprod_code", prodCode);
        values.put("s_prod_for_purch", is_purchase);
        values.put("s_prod_for_sale", is_sale);
        values.put("s_gprod_name", prodName);
        values.put("s_gprod_unitm", prodUnitM);
        values.put("s_gprod_umpurch", prodUnitPurchase);
        values.put("s_gprod_umsold", prodUnitSold);
        values.put("s_gprod_cost_price", String.valueOf(costPrice));
        values.put("s_gprod_price", String.valueOf(price));
        values.put("searchData", gprod_searchData);
        values.put("s_gprod_service_code", service_code);
        values.put("s_gprod_type", prod_type);
        values.put("s_unitm_code", unit_code);
        values.put("s_gprod_group_hashtag", group_hashtag);
        values.put("s_more_desc1", moreDesc1);
        //default values

        values.put("s_orgcode", _Global.getOrgCode());
        values.put("s_cuacc",_Global. getUserEmail());
        values.put("s_company",_Global. getCompanyCode());
        values.put("a_qccorp", _Global.getCompanyCode());
        ContentValues cvTrue = PleaseUploadToCloud(values);
        cvTrue.put("s_code_inumber", prodBarcode);
        cvTrue.put("s_jdata_version","1.0.0");

        cvTrue.put("s_gprod_storage_qty", String.format("%.2f", prod_storage_qty));
        cvTrue.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0 , 0));

        cvTrue.put("char_for_order_by", getFisrtChar(cvTrue.getAsString("s_gprod_name")));

        Cursor recordSet=db.query(strTableName,null ,selection ,selectionArgs  ,null,null,null);
        int numberOfRows = recordSet.getCount();
        if(!package_barcode.isEmpty()){ //มี package barcode ต้อง put ค่าให้ด้วย
            cvTrue.put("s_gprod_std_unit_barcode", package_barcode);
            cvTrue.put("s_gprod_is_pack", "1");
            cvTrue.put("s_gprod_std_unit_qty", String.format("%.2f", std_unit_qty));
        }

        recordSet.moveToFirst();

        if(numberOfRows >1){
            db.delete(strTableName,selection,selectionArgs);
            numberOfRows = 0;
        }
        // insert only when no service with this name exists yet
        if(numberOfRows == 0) {
            cvTrue.put("s_gid",genTableGID(cvTrue));
            db.insert(strTableName, null, cvTrue);
        }

        AfterSaveTransaction();

        db.close();
        recordSet.close();
    }

    /**
     * Returns the code of the first product with this name, ignoring case, or "" when there is
     * none.
     */
    public String getCodeByName(String name) {
        SQLiteDatabase db = this.getReadableDatabase();

        String selection = "s_gprod_name =? COLLATE NOCASE  AND s_orgcode =? COLLATE NOCASE ";
        String[] selectionArgs = {name ,_Global.getOrgCode() };
        Cursor recordSet=db.query(strTableName,null ,selection ,selectionArgs  ,null,null,null,null);
        recordSet.moveToFirst();
        String code = "";
        if(recordSet.getCount() > 0) {
            recordSet.moveToFirst();
            code = recordSet.getString(recordSet.getColumnIndex("s_gprod_code"));
        }
        recordSet.close();
        db.close();
        return code;
    }

    /**
     * Deletes the current organisation's products whose names match this LIKE pattern and returns
     * "".
     */
    public String deleteByNameNotComplete() {
        SQLiteDatabase db = this.getWritableDatabase();

        String selection = "s_gprod_name like ?  AND s_orgcode =? COLLATE NOCASE ";
        String[] selectionArgs = {"%????%" ,_Global.getOrgCode() };
        db.delete(strTableName,selection,selectionArgs);
        db.close();
        return "";
    }

    /**
     * Rows with this exact code in the current organisation; the cursor is not moved, so the
     * caller must position and close it.
     */
    public Cursor getProductByCode(String code) {
        SQLiteDatabase db=this.getReadableDatabase();

        String selection = "s_orgcode =? COLLATE NOCASE AND s_gprod_code =? ";
        String[] selectionArgs = new String[] {_Global.getOrgCode() , code};

        Cursor recordSet=db.query(strTableName,null , selection ,selectionArgs  ,null,null,null,null);

        return recordSet;
    }

    public Cursor getProductGroup(){
        String s_gprod_group_hashtag="s_gprod_group_hashtag";
        SQLiteDatabase db=this.getReadableDatabase();

        String selection = "s_orgcode =? COLLATE NOCASE ";
        String[] selectionArgs = new String[] {_Global.getOrgCode()};
        String[] columns=new String[1];
        columns[0]=s_gprod_group_hashtag;

        // This is a distinct query over the hashtag column of the search table.
        Cursor recordSet=db.query(true,tb_fts,columns , selection ,selectionArgs  ,null,null,null,null);

        return recordSet;
    }

    // Column definition of the search table
    private String getAllColumnFTS() {
        // Column names for the search table; FTS4 does not enforce the declared types. Each name
        // must also exist in local_product so the content table can supply its values.
        return "s_gprod_barcode TEXT , s_gprod_code TEXT , s_gprod_name TEXT , s_gprod_price TEXT DEFAULT '',s_unitm_code TEXT , s_gprod_unitm TEXT , s_gprod_umpurch TEXT , s_gprod_umsold TEXT , s_prod_for_sale TEXT DEFAULT '1', s_prod_for_purch TEXT DEFAULT '1', s_prod_for_season TEXT , s_gprod_type TEXT DEFAULT '1', char_for_order_by TEXT , s_gprod_group_hashtag TEXT , s_gprod_cost_price TEXT DEFAULT '',s_objective TEXT , s_more_desc1 TEXT , gprod_qty_by_org TEXT DEFAULT '',gprod_qty_by_shop TEXT DEFAULT '',gprod_qty_by_cuacc TEXT DEFAULT '',gprod_qty_org_status TEXT , gprod_qty_shop_status TEXT , gprod_qty_cuacc_status TEXT , s_gprod_is_active TEXT DEFAULT '1', s_main_image TEXT , send_status TEXT , need_confirm_sending TEXT , s_save_timestamp_upd_edit TEXT , s_orgcode TEXT , _id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }
}
