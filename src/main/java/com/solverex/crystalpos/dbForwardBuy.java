/*
 * Stores forward-buy documents in a local SQLite database: a header table (buy_head), line items
 * (buy_item) and payments (buy_item_payment) linked to a header by its internal number or by
 * s_head_gid, plus two report tables. The schema comes from string builders that return column
 * lists; on a version change, onUpgrade copies every table into backup tables, drops the originals
 * and calls onCreate, which recreates and refills them. Writers stamp the current user, org and
 * company from _Global and pass values through PleaseUploadToCloud, then call
 * AfterSaveTransaction. Readers filter by org (and often user) and return cursors already moved to
 * the first row. Many methods poll the inherited boolDbBusy flag once a second before querying.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class dbForwardBuy extends dbKlass {
    private final static String DATABASE_NAME ="crytalfwbuy";
    /**
     * Raising this number makes Android call onUpgrade on an existing database, which rebuilds
     * every table through the backup-and-restore path below.
     */
    private final static int DATABASE_VERSION =1;

   /**
    * The five backup tables exist only between the copy in onUpgrade and the drops at the end of
    * onCreate: 1 holds buy_head, 2 buy_item, 3 pos_item_report, 4 pos_cus_sort and 5
    * buy_item_payment.
    */
   private final String TB_BACKUP1 = "tb_backup1";
   private final String TB_BACKUP2 = "tb_backup2";
   private final String TB_BACKUP3 = "tb_backup3";
   private final String TB_BACKUP4 = "tb_backup4";
   private final String TB_BACKUP5 = "tb_backup5";
    Context ctx;

    /**
     * Besides opening the helper, sets the inherited table descriptors: the header table name, the
     * foreign-key column that child rows carry, and the two child tables that belong to a header.
     */
    public dbForwardBuy(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        this.ctx =context;
        strTableName ="buy_head";
        strFK ="s_head_gid";
        strItemList =new String[]{"buy_item","buy_item_payment"};

        // These two values are passed, together with a table name, to
        // _Global.GenCreateDbCommonString, which produces the CREATE prefix for buy_head and its
        // backup, so both tables get the same leading columns.
        strCommonTableName = "forward_buy_0001";
        strTableType= "xsact";

    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // getAllColumnPosHead does not open a parenthesis, so the generated prefix must end where
        // the column list can start; the builder supplies the closing ")".
        db.execSQL(_Global.GenCreateDbCommonString(strTableName,strTableType,strCommonTableName) + getAllColumnPosHead() );
        // restore rows saved by onUpgrade
       if(_gb.isTableExists(db,TB_BACKUP1)){
            Cursor c_backup = db.query(TB_BACKUP1,null,null,null,null,null,null);
           // An empty backup table makes moveToFirst return false, so nothing is inserted and the
           // new table stays empty.
           if(c_backup.moveToFirst()){
                do{
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c_backup,cv);

                    // Header, item and payment rows pass through removeColNotUse before insert,
                    // while the two report tables are copied column for column, so their backup
                    // and live schemas must match exactly.
                    cv = removeColNotUse(cv);

                    db.insert(strTableName,null,cv);

                }
                while (c_backup.moveToNext());
            }
            c_backup.close();
        }
        // The item builder returns the column list and the closing parenthesis, so only the
        // opening "(" is written here.
        db.execSQL("CREATE TABLE buy_item("+ getAllColumnPosItem());
        if(_gb.isTableExists( db,TB_BACKUP2)){
             Cursor c_backup = db.query(TB_BACKUP2,null,null,null,null,null,null);
            if(c_backup.moveToFirst()){
                do{
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c_backup,cv);
                    cv =removeColNotUse(cv);
                    db.insert("buy_item",null,cv);

                }
                while (c_backup.moveToNext());
            }
            c_backup.close();
        }

        db.execSQL("CREATE TABLE pos_item_report("+ getAllColumnPosReport());
        if(_gb.isTableExists( db,TB_BACKUP3)){
             Cursor c_backup = db.query(TB_BACKUP3,null,null,null,null,null,null);
            if(c_backup.moveToFirst()){
                do{
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c_backup,cv);
                    db.insert("pos_item_report",null,cv);

                }
                while (c_backup.moveToNext());
            }
            c_backup.close();
        }
        db.execSQL("CREATE TABLE pos_cus_sort("+ getAllColumnPosCusSort());
        if(_gb.isTableExists( db,TB_BACKUP4)){
             Cursor c_backup = db.query(TB_BACKUP4,null,null,null,null,null,null);
            if(c_backup.moveToFirst()){
                do{
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c_backup,cv);
                    db.insert("pos_cus_sort",null,cv);

                }
                while (c_backup.moveToNext());
            }
            c_backup.close();
        }
        db.execSQL("CREATE TABLE buy_item_payment("+ getAllColumnPosPayment());
        if(_gb.isTableExists(db,TB_BACKUP5)){
             Cursor c_backup = db.query(TB_BACKUP5,null,null,null,null,null,null);
            if(c_backup.moveToFirst()){
                do{
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c_backup,cv);
                    cv=removeColNotUse(cv);
                    db.insert("buy_item_payment",null,cv);

                }
                while (c_backup.moveToNext());
            }
            c_backup.close();
        }
        // The backups are dropped only after all five tables are refilled; on a fresh install none
        // exist and IF EXISTS makes these statements no-ops.
        db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP1);
        db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP2);
        db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP3);
        db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP4);
        db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP5);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // copy every table into a backup table, drop the originals and let onCreate restore them
        db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP1);
        // The backup header is built with the same prefix and column list as the live table, so
        // after cutColumn reshapes each row, it can be inserted there and later restored
        // unchanged.
        db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1,strTableType,strCommonTableName) + getAllColumnPosHead());
        Cursor cur = db.query(strTableName,null,null,null,null,null,null);
        if(cur.moveToFirst()){
            do{
                ContentValues cv = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cur,cv);
                cv =  cutColumn(cv);
                db.insert(TB_BACKUP1,null,cv);
            }
            while(cur.moveToNext());
        }
        cur.close();
        // Each backup table is dropped before it is created so that a leftover from an earlier run
        // cannot make CREATE TABLE fail or mix old rows in.
        db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP2);
        db.execSQL("CREATE TABLE "+TB_BACKUP2+"("+ getAllColumnPosItem());
        Cursor cur2 = db.query("buy_item",null,null,null,null,null,null);
        if(cur2.moveToFirst()){
            do{
                ContentValues cv = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cur2,cv);
                db.insert(TB_BACKUP2,null,cv);

            }
            while (cur2.moveToNext());
        }
        cur2.close();

        db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP3);
        db.execSQL("CREATE TABLE "+TB_BACKUP3+"("+ getAllColumnPosReport());
        Cursor cur3 = db.query("pos_item_report",null,null,null,null,null,null);
        if(cur3.moveToFirst()){
            do{
                ContentValues cv = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cur3,cv);
                db.insert(TB_BACKUP3,null,cv);

            }
            while (cur3.moveToNext());
        }
        cur3.close();

        db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP4);

        db.execSQL("CREATE TABLE "+TB_BACKUP4+"("+ getAllColumnPosCusSort());
        Cursor cur4 = db.query("pos_cus_sort",null,null,null,null,null,null);
        if(cur4.moveToFirst()){
            do{
                ContentValues cv = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cur4,cv);
                db.insert(TB_BACKUP4,null,cv);

            }
            while (cur4.moveToNext());
        }
        cur4.close();

        db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP5);

        db.execSQL("CREATE TABLE "+TB_BACKUP5+"("+ getAllColumnPosPayment());
        // Only the payment table is checked for existence first, so a database that never had it
        // still upgrades, with an empty fifth backup.
        if(_gb.isTableExists( db,"buy_item_payment")){
            Cursor cur5 = db.query("buy_item_payment",null,null,null,null,null,null);
            if(cur5.moveToFirst()){
                do{
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cur5,cv);
                    db.insert(TB_BACKUP5,null,cv);

                }
                while (cur5.moveToNext());
            }
            cur5.close();
        }




        // The live tables are dropped only after all five copies are made; onCreate then recreates
        // them and restores the rows from the backups.
        db.execSQL("DROP TABLE IF EXISTS "+strTableName);
        db.execSQL("DROP TABLE IF EXISTS buy_item");
        db.execSQL("DROP TABLE IF EXISTS pos_item_report");
        db.execSQL("DROP TABLE IF EXISTS pos_cus_sort");
        db.execSQL("DROP TABLE IF EXISTS buy_item_payment");
         onCreate(db);

    }

    /**
     * Every entry ends with a comma and _id comes last without one, followed by ")"; a new column
     * must be added above _id with its trailing comma, or the CREATE statement breaks.
     */
    private String getAllColumnPosPayment(){
        String strAllColumnPosPayment = "";
        strAllColumnPosPayment += "s_buy_item_head_internal_number"+" "+"TEXT"+" , ";
        strAllColumnPosPayment += "buy_new_or_view"+" "+"TEXT"+" , ";
        strAllColumnPosPayment += "s_buy_payment_amt"+" "+"TEXT"+" , ";
        strAllColumnPosPayment += "s_buy_payment_card_number"+" "+"TEXT"+" , ";
        strAllColumnPosPayment += "s_buy_payment_type"+" "+"TEXT"+" , ";

        strAllColumnPosPayment += "s_head_gid"+" "+"TEXT"+" , ";
        strAllColumnPosPayment += "s_addchgdelcancel"+" "+"TEXT"+" , ";
        strAllColumnPosPayment += "s_orgcode"+" "+"TEXT"+" , ";
        strAllColumnPosPayment += "s_cuacc"+" "+"TEXT"+" , ";
        strAllColumnPosPayment += "s_company"+" "+"TEXT"+" , ";
        strAllColumnPosPayment += "s_msg_from"+" "+"TEXT"+" , ";
        strAllColumnPosPayment += "s_send_msg_to"+" "+"TEXT"+" , ";
        // Because s_gid is UNIQUE, inserting a second row with the same gid fails and
        // SQLiteDatabase.insert returns -1 instead of a row id.
        strAllColumnPosPayment += "s_gid"+" "+"TEXT"+" UNIQUE,";
        // The text from GenCreateDbTailColumn is spliced between two entries, so it must itself
        // end with a separator for the statement to parse.
        strAllColumnPosPayment += _Global.GenCreateDbTailColumn();
        strAllColumnPosPayment += "_id INTEGER PRIMARY KEY AUTOINCREMENT ";
        strAllColumnPosPayment += ")";
        return strAllColumnPosPayment;
    }

    private String getAllColumnPosHead(){
        String strAllColumnPosHead = "";
        strAllColumnPosHead += "s_buy_head_inumber"+" "+"TEXT"+" , ";
        strAllColumnPosHead += "s_buy_head_member_barcode"+" "+"TEXT"+" , ";
        strAllColumnPosHead += "s_buy_head_gperson_code"+" "+"TEXT"+" , ";
        strAllColumnPosHead += "s_buy_head_gperson_name"+" "+"TEXT"+" , ";
        strAllColumnPosHead += "s_buy_head_gperson_branch"+" "+"TEXT"+" , ";
        strAllColumnPosHead += "s_buy_head_gperson_branch_name"+" "+"TEXT"+" , ";
        strAllColumnPosHead += "s_buy_head_gperson_taxid"+" "+"TEXT"+" , ";
        strAllColumnPosHead += "buy_head_tid"+" "+"TEXT"+" , ";
        strAllColumnPosHead += "s_contact_id"+" "+"TEXT"+" , ";

        // Counters declared INTEGER DEFAULT 0 read back as 0 when a row is inserted without them;
        // buy_head_get_running below is the counter that getXsactRunning reads and increments.
        strAllColumnPosHead += "s_buy_head_running"+" "+"INTEGER DEFAULT 0"+",";
        strAllColumnPosHead += "s_buy_head_vat_rate"+" "+"TEXT DEFAULT ''"+",";
        strAllColumnPosHead += "s_buy_head_vat_type"+" "+"TEXT"+" , ";
        strAllColumnPosHead += "s_buy_head_currency"+" "+"TEXT"+" , ";
        strAllColumnPosHead += "s_buy_head_vat_included"+" "+"TEXT"+" , ";
        strAllColumnPosHead += "s_buy_head_vat_amt"+" "+"TEXT DEFAULT ''"+",";
        strAllColumnPosHead += "s_buy_head_total_earned_amt"+" "+"TEXT"+" , ";
        strAllColumnPosHead += "s_buy_head_total_paid_amt"+" "+"TEXT DEFAULT ''"+",";
        strAllColumnPosHead += "s_buy_head_disc_amt"+" "+"TEXT DEFAULT ''"+",";
        strAllColumnPosHead += "buy_head_month"+" "+"TEXT"+" , ";
        strAllColumnPosHead += "buy_head_year"+" "+"TEXT"+" , ";
        strAllColumnPosHead += "s_buy_head_date_report"+" "+"TEXT"+" , ";
        strAllColumnPosHead += "s_buy_head_payment_type"+" "+"TEXT"+" , ";
        strAllColumnPosHead += "s_buy_head_payment"+" "+"TEXT DEFAULT ''"+",";
        strAllColumnPosHead += "s_buy_head_payment_cash"+" "+"TEXT DEFAULT ''"+",";


        strAllColumnPosHead += "s_buy_head_payment_credit"+" "+"TEXT DEFAULT ''"+",";
        strAllColumnPosHead += "s_buy_head_payment_promptpay"+" "+"TEXT DEFAULT ''"+",";
        strAllColumnPosHead += "buy_new_or_view"+" "+"TEXT"+" , ";
        strAllColumnPosHead += "s_buy_head_change"+" "+"TEXT DEFAULT ''"+",";
        strAllColumnPosHead += "buy_head_get_running"+" "+"INTEGER DEFAULT 0"+",";

        strAllColumnPosHead += "s_hasret"+" "+"TEXT"+" , ";
        strAllColumnPosHead += "buy_head_credit_card"+" "+"TEXT"+" , ";
        strAllColumnPosHead += "s_buy_head_id_card"+" "+"TEXT"+" , ";
        strAllColumnPosHead += "s_buy_head_otp_promptpay"+" "+"TEXT"+" , ";
        strAllColumnPosHead += "s_buy_head_gperson_qrcode"+" "+"TEXT"+" , ";

        strAllColumnPosHead += "s_pos_head_customer_image"+" "+"TEXT"+" , ";
        strAllColumnPosHead += "s_pos_head_transfer_image"+" "+"TEXT"+" , ";
        strAllColumnPosHead += _Global.GenCreateDbTailColumn();
        strAllColumnPosHead += "s_msg_from"+" "+"TEXT"+" , ";
        strAllColumnPosHead += "s_send_msg_to"+" "+"TEXT"+" , ";

        strAllColumnPosHead += "s_wht_rate"+" "+"TEXT"+" , ";
        strAllColumnPosHead += "s_wht_amt"+" "+"TEXT"+" , ";
        strAllColumnPosHead += "s_wht_tax_id"+" "+"TEXT"+" , ";
        strAllColumnPosHead += "s_wht_doc"+" "+"TEXT"+" , ";

        strAllColumnPosHead += "s_buy_head_discount_number"+" "+"TEXT DEFAULT ''"+",";
        strAllColumnPosHead += "s_buy_head_discount_percent"+" "+"TEXT DEFAULT ''"+",";
        strAllColumnPosHead += "s_buy_head_po_ref_number"+" "+"TEXT"+" , ";
        strAllColumnPosHead += "s_buy_head_po_ref_gid"+" "+"TEXT"+" , ";
        strAllColumnPosHead += "s_deat_send_by_app"+" "+"TEXT"+" , ";
        strAllColumnPosHead += "s_deat_send_by_email"+" "+"TEXT"+" , ";
        strAllColumnPosHead += "buy_vat_is_out"+" "+"TEXT"+" , ";
        // xsact_suffix is the column the three-argument getXsactRunning matches, keeping a
        // separate running sequence per suffix.
        strAllColumnPosHead += "xsact_suffix"+" "+"TEXT"+" , ";
        strAllColumnPosHead += "_id INTEGER PRIMARY KEY AUTOINCREMENT ";
        strAllColumnPosHead += ")";
        return strAllColumnPosHead;
    }

    private String getAllColumnPosItem(){
        String strAllColumnPosItem = "";
        strAllColumnPosItem += "s_buy_item_barcode"+" "+"TEXT"+" , ";
        strAllColumnPosItem += "s_buy_item_head_internal_number"+" "+"TEXT"+" , ";
        strAllColumnPosItem += "s_buy_item_code"+" "+"TEXT"+" , ";
        strAllColumnPosItem += "s_buy_item_name"+" "+"TEXT"+" , ";
        strAllColumnPosItem += "s_buy_item_currency"+" "+"TEXT"+" , ";
        strAllColumnPosItem += "s_buy_item_xsact_type"+" "+"TEXT"+" , ";
        strAllColumnPosItem += "s_buy_item_seq"+" "+"INTEGER DEFAULT 0"+",";
        strAllColumnPosItem += "s_buy_item_qty"+" "+"TEXT DEFAULT ''"+",";
        strAllColumnPosItem += "s_buy_item_amt"+" "+"TEXT DEFAULT ''"+",";
        strAllColumnPosItem += "s_buy_item_price"+" "+"TEXT DEFAULT ''"+",";
        strAllColumnPosItem += "buy_item_date_report"+" "+"TEXT"+" , ";
        // Items inserted without a product type get '1'; checkServiceByCode looks for items whose
        // type is '3'.
        strAllColumnPosItem += "s_gprod_type"+" "+"TEXT DEFAULT "+"'"+"1', ";
        strAllColumnPosItem += "s_unitm_code"+" "+"TEXT DEFAULT ''"+",";
        strAllColumnPosItem += "s_unitm_name"+" "+"TEXT DEFAULT ''"+",";
        strAllColumnPosItem += "buy_new_or_view"+" "+"TEXT"+" , ";
        strAllColumnPosItem += "s_addchgdelcancel"+" "+"TEXT"+" , ";
        strAllColumnPosItem += "s_orgcode"+" "+"TEXT"+" , ";
        strAllColumnPosItem += "s_cuacc"+" "+"TEXT"+" , ";
        strAllColumnPosItem += "s_company"+" "+"TEXT"+" , ";
        strAllColumnPosItem += "s_msg_from"+" "+"TEXT"+" , ";
        strAllColumnPosItem += "s_send_msg_to"+" "+"TEXT"+" , ";
        strAllColumnPosItem += "s_docdate"+" "+"TEXT"+" , ";
        strAllColumnPosItem += "s_gid"+" "+"TEXT"+" UNIQUE,";
        strAllColumnPosItem += "s_head_gid"+" "+"TEXT"+" , ";
        strAllColumnPosItem += _Global.GenCreateDbTailColumn();
        strAllColumnPosItem += "_id INTEGER PRIMARY KEY AUTOINCREMENT ";
        strAllColumnPosItem += ")";
        return strAllColumnPosItem;
    }

    /**
     * The report tables carry no org, user or gid columns, so rows are restored without
     * removeColNotUse and queries on them cannot filter by owner.
     */
    private String getAllColumnPosReport(){
        String strAllColumnPosReport = "";
        strAllColumnPosReport += "s_pos_item_barcode"+" "+"TEXT"+" , ";
        strAllColumnPosReport += "s_pos_item_name"+" "+"TEXT"+" , ";
        strAllColumnPosReport += "pos_item_ytd_amt"+" "+"TEXT DEFAULT ''"+",";
        strAllColumnPosReport += "pos_item_ly_ytd"+" "+"TEXT DEFAULT ''"+",";
        strAllColumnPosReport += "pos_item_total_ly"+" "+"TEXT DEFAULT ''"+",";
        strAllColumnPosReport += "pos_item_diff"+" "+"TEXT DEFAULT ''"+",";
        strAllColumnPosReport += "_id INTEGER PRIMARY KEY AUTOINCREMENT ";


        strAllColumnPosReport += ")";
        return strAllColumnPosReport;
    }

    private String getAllColumnPosCusSort(){
        String strAllColumnPosCusSort = "";
        strAllColumnPosCusSort += "s_pos_head_gperson_name"+" "+"TEXT"+" , ";
        strAllColumnPosCusSort += "pos_head_date_report"+" "+"TEXT"+" , ";
        strAllColumnPosCusSort += "pos_ytd_amt"+" "+"TEXT DEFAULT ''"+",";
        strAllColumnPosCusSort += "pos_ly_ltd"+" "+"TEXT DEFAULT ''"+",";
        strAllColumnPosCusSort += "pos_total_ly"+" "+"TEXT DEFAULT ''"+",";
        strAllColumnPosCusSort += "pos_diff"+" "+"TEXT DEFAULT ''"+",";
        strAllColumnPosCusSort += "s_docdate"+" "+"TEXT"+" , ";
        strAllColumnPosCusSort += "_id INTEGER PRIMARY KEY AUTOINCREMENT ";

        strAllColumnPosCusSort += ")";
        return strAllColumnPosCusSort;
    }

    /**
     * For databases at version 115 or lower, adds the two header columns that the joined column
     * list does not already contain.
     */
    private void migrateData(SQLiteDatabase db, int oldVersion, int newVersion) {

        String columns = join(GetColumns(db, "buy_head"), ",");
        if (oldVersion <= 115)
        {
            alterColumn(db,"buy_head", "s_main_image", " TEXT ", columns);
            alterColumn(db,"buy_head", "s_file_attachments", " TEXT ", columns);

        }

    }

    /**
     * The presence check is a substring search on the comma-joined names, so any existing column
     * whose name contains strColumnName also counts as present and skips the ALTER.
     */
    private void alterColumn(SQLiteDatabase db,String strTable,String strColumnName,String strColumnType,String columns) {

        if (columns.indexOf(strColumnName) == -1) {
            db.execSQL("ALTER TABLE " + strTable + " ADD COLUMN " + strColumnName + strColumnType);
        }
    }

    /**
     * Selecting one row is enough, because the cursor reports column names even when the table is
     * empty; returns null if the query throws, for example when the table does not exist.
     */
    public static List<String> GetColumns(SQLiteDatabase db, String tableName) {
        List<String> ar = null;
        Cursor c = null;
        try {
            c = db.rawQuery("select * from " + tableName + " limit 1", null);
            if (c != null) {
                ar = new ArrayList<String>(Arrays.asList(c.getColumnNames()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null)
                c.close();
        }
        return ar;
    }
    /**
     * Joins with the delimiter between entries only, e.g. ["a","b","c"] with "," gives "a,b,c"; an
     * empty list gives "", and a null list (as GetColumns can return) throws.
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

    /**
     * Deletes every header and item row for all orgs and users; payment and report rows are left
     * in place.
     */
    public void resetTables(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("buy_item",null,null);
        db.delete("buy_head",null,null);
        db.close();
    }

    int getXsactRunning(){
        SQLiteDatabase sqLiteDatabase =this.getReadableDatabase();
        String[] args = {_Global.getCompanyCode(),_Global.getOrgCode(),"@02",_Global.getUserEmail()};
        int intRunNo =1;
        // COLLATE NOCASE binds to the comparison it follows, so only s_orgcode is compared
        // case-insensitively; company, book and user must match exactly.
        Cursor cur = sqLiteDatabase.query("buy_head",null,"s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? ",args,null,null,"s_buy_head_inumber DESC");
        if(cur.getCount() > 0){
            cur.moveToFirst();
            intRunNo = cur.getInt(cur.getColumnIndex("buy_head_get_running"));
            intRunNo +=1;

        }
        cur.close();
        return intRunNo;

    }

    public int getXsactRunning(String year, String code){
        code = "@" + code;
        SQLiteDatabase sqLiteDatabase =this.getReadableDatabase();
        String[] args = {_Global.getCompanyCode(),_Global.getOrgCode(),code,_Global.getUserEmail(),year+"%"};
        int intRunNo =1;
        // Unlike the other overloads, this one orders by the counter itself, so it returns the
        // highest buy_head_get_running plus one even if numbers sort differently as text.
        Cursor cur = sqLiteDatabase.query("buy_head",null,"s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? AND s_buy_head_inumber like ?",args,null,null,"buy_head_get_running DESC");
        if(cur.getCount() > 0){
            cur.moveToFirst();
            intRunNo = cur.getInt(cur.getColumnIndex("buy_head_get_running"));
            intRunNo +=1;

        }
        cur.close();
        return intRunNo;

    }

    /**
     * Same as the year overload, but it also requires xsact_suffix to match, so each suffix keeps
     * its own sequence, and it reads only the header with the highest s_buy_head_inumber (LIMIT
     * 1).
     */
    public int getXsactRunning(String year, String code, String suffix){
        code ="@"+code;
        SQLiteDatabase sqLiteDatabase =this.getReadableDatabase();
        String[] args = {suffix, _Global.getCompanyCode(),_Global.getOrgCode(),code,_Global.getUserEmail(),year+"%"};
        int intRunNo =1;
        Cursor cur = sqLiteDatabase.query("buy_head",null,
                "xsact_suffix =? AND s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? AND s_buy_head_inumber like ?",
                args,null,null,"s_buy_head_inumber DESC","1");
        if(cur.getCount() > 0){
            cur.moveToFirst();
            intRunNo = cur.getInt(cur.getColumnIndex("buy_head_get_running"));
            intRunNo +=1;

        }
        cur.close();
        sqLiteDatabase.close();
        return intRunNo;

    }

    /**
     * Waits in one-second steps while the inherited boolDbBusy flag is set, then sets it for the
     * length of the query; other methods that poll the flag wait until it is cleared again.
     */
    public Cursor getPosHead(int start,int limit,String str){

        // wait until no other query holds the database
        while (boolDbBusy){
            try{
                Thread.sleep(1000);

            }
            catch (InterruptedException e){
                e.printStackTrace();
            }

        }
        boolDbBusy = true;

        if(start >0){
            String.valueOf(start).trim();
        }
        if(limit >0){
            String.valueOf(limit).trim();

        }
        SQLiteDatabase sqLiteDatabase =this.getReadableDatabase();
        String[] args = {_Global.getOrgCode(),_Global.getUserEmail()};
        // The limit string is "limit , start", and SQLite reads "a , b" as skip a rows and return
        // b rows, so limit is the number of rows skipped and start the number returned; rows are
        // ordered newest s_docdate first, then by running number.
        Cursor cur = sqLiteDatabase.query("buy_head",null,"s_orgcode =? COLLATE NOCASE  AND s_cuacc =? COLLATE NOCASE ",args,null,null,"s_docdate DESC , s_buy_head_running DESC ",(String.valueOf(limit).trim() + " , "+ String.valueOf(start).trim()));

        cur.moveToFirst();
        sqLiteDatabase.close();
        boolDbBusy = false;
        return cur;
    }

    /**
     * Despite their names, start and limit are the two ends of an inclusive s_docdate range,
     * compared as text, so both must use the same format as the stored dates.
     */
    public Cursor getPosReport(String start,String limit){

        while (boolDbBusy){
            try{
                Thread.sleep(1000);

            }
            catch (InterruptedException e){
                e.printStackTrace();
            }

        }
        boolDbBusy = true;

        SQLiteDatabase sqLiteDatabase =this.getReadableDatabase();
        String[] args = {_Global.getOrgCode(),start,limit};
        Cursor cur = sqLiteDatabase.query("buy_head",null,"s_orgcode =? COLLATE NOCASE AND s_docdate BETWEEN ? AND ? ",args,null,null,"s_docdate ASC , s_buy_head_inumber ASC");
        cur.moveToFirst();
        sqLiteDatabase.close();
        boolDbBusy = false;
        return cur;

    }

    /**
     * Returns one row with the count and sums for headers of the current org on the given date
     * whose s_addchgdelcancel is empty; read the results by the aliases CountTotal, Total,
     * TotalPayCash and TotalPayOther.
     */
    public Cursor getPosReportTotal(String date){

        while (boolDbBusy){
            try{
                Thread.sleep(1000);

            }
            catch (InterruptedException e){
                e.printStackTrace();
            }

        }
        boolDbBusy = true;

        // SQLite converts numeric-looking TEXT for SUM; with no matching rows COUNT is 0 and each
        // SUM is NULL, so callers must handle null totals. The double-quoted values act as string
        // literals because no column has those names.
        String sql = "SELECT COUNT(s_buy_head_inumber) AS CountTotal, " +
                "SUM(s_buy_head_total_earned_amt) AS Total, " +
                "SUM(s_buy_head_payment) AS TotalPayCash, " +
                "SUM(s_buy_head_payment_credit+s_buy_head_payment_promptpay) AS TotalPayOther " +
                "FROM buy_head WHERE s_addchgdelcancel = \"\" AND s_orgcode = ? COLLATE NOCASE " +
                " AND s_docdate = ?";


        SQLiteDatabase sqLiteDatabase =this.getReadableDatabase();

        Cursor cur = sqLiteDatabase.rawQuery(sql,new String[]{String.valueOf(_Global.getOrgCode()),String.valueOf(date)});
        cur.moveToFirst();
        sqLiteDatabase.close();
        boolDbBusy = false;
        return cur;
    }

    /**
     * Same totals for one date, but only headers whose status column is "C", with the aliases
     * CountTotalVoid and TotalVoid.
     */
    public Cursor getPosReportTotalVoid(String date){

        while (boolDbBusy){
            try{
                Thread.sleep(1000);

            }
            catch (InterruptedException e){
                e.printStackTrace();
            }

        }
        boolDbBusy = true;

        String sql = "SELECT COUNT(s_buy_head_inumber) AS CountTotalVoid, " +
                "SUM(s_buy_head_total_earned_amt) AS TotalVoid," +
                "  SUM(s_buy_head_payment) AS TotalPayCash," +
                " SUM(s_buy_head_payment_credit+s_buy_head_payment_promptpay) AS TotalPayOther " +
                "FROM buy_head WHERE s_addchgdelcancel = \"C\" " +
                "AND s_orgcode = ? COLLATE NOCASE  AND s_docdate = ?";

        SQLiteDatabase sqLiteDatabase =this.getReadableDatabase();

        Cursor cur = sqLiteDatabase.rawQuery(sql,new String[]{String.valueOf(_Global.getOrgCode()),String.valueOf(date)});
        cur.moveToFirst();
        sqLiteDatabase.close();
        boolDbBusy = false;
        return cur;
    }

    /**
     * Covers all dates of the current org and returns no cash sum, only CountTotalVoid, TotalVoid
     * and TotalPayOther.
     */
    public Cursor getPosReportGrandTotalVoid(){

        while (boolDbBusy){
            try{
                Thread.sleep(1000);

            }
            catch (InterruptedException e){
                e.printStackTrace();
            }

        }
        boolDbBusy = true;

        String sql = "SELECT COUNT(s_buy_head_inumber) AS CountTotalVoid, " +
                "SUM(s_buy_head_total_earned_amt) AS TotalVoid," +
                "  SUM(s_buy_head_payment_credit+s_buy_head_payment_promptpay) AS TotalPayOther " +
                "FROM buy_head WHERE s_addchgdelcancel = \"C\" " +
                "AND s_orgcode = ? COLLATE NOCASE ";

        SQLiteDatabase sqLiteDatabase =this.getReadableDatabase();

        Cursor cur = sqLiteDatabase.rawQuery(sql,new String[]{String.valueOf(_Global.getOrgCode())});
        cur.moveToFirst();
        sqLiteDatabase.close();
        boolDbBusy = false;
        return cur;
    }

    /**
     * All-date totals for empty-status headers; the cash sum is aliased TotalPay here, not
     * TotalPayCash as in the per-date query.
     */
    public Cursor getPosReportGrandTotal(){

        while (boolDbBusy){
            try{
                Thread.sleep(1000);

            }
            catch (InterruptedException e){
                e.printStackTrace();
            }

        }
        boolDbBusy = true;

        String sql = "SELECT COUNT(s_buy_head_inumber) AS CountTotal, " +
                "SUM(s_buy_head_total_earned_amt) AS Total, " +
                " SUM(s_buy_head_payment) AS TotalPay," +
                " SUM(s_buy_head_payment_credit+s_buy_head_payment_promptpay) AS TotalPayOther " +
                "FROM buy_head WHERE s_addchgdelcancel = \"\" AND s_orgcode = ? COLLATE NOCASE ";

        SQLiteDatabase sqLiteDatabase =this.getReadableDatabase();

        Cursor cur = sqLiteDatabase.rawQuery(sql,new String[]{String.valueOf(_Global.getOrgCode())});
        cur.moveToFirst();
        sqLiteDatabase.close();
        boolDbBusy = false;
        return cur;
    }

    public Cursor getPosReportItems(String start,String end){

        while (boolDbBusy){
            try{
                Thread.sleep(1000);

            }
            catch (InterruptedException e){
                e.printStackTrace();
            }

        }
        boolDbBusy = true;

        // Rows are grouped per barcode, with the quantity times price and the quantity summed; the
        // other columns from SELECT * come from one row of each group as SQLite picks it.
        String sql = "SELECT *,SUM(s_buy_item_qty*s_buy_item_price) AS TotalPriceItem, " +
                "SUM(s_buy_item_qty) AS TotalQtyItem FROM buy_item " +
                "WHERE s_addchgdelcancel = \"\" AND s_orgcode = ? COLLATE NOCASE " +
                " AND s_docdate BETWEEN ? AND ? GROUP BY s_buy_item_barcode ORDER BY s_buy_item_barcode ASC";

        SQLiteDatabase sqLiteDatabase =this.getReadableDatabase();
        Cursor cur = sqLiteDatabase.rawQuery(sql,new String[]{String.valueOf(_Global.getOrgCode()),String.valueOf(start),String.valueOf(end)});
        cur.moveToFirst();
        sqLiteDatabase.close();
        boolDbBusy = false;
        return cur;

    }

    /**
     * The range runs from _Global.getFirstDayOfYear() to end, is grouped by item name instead of
     * barcode and has no org or status filter.
     */
    public Cursor getPosReportItems(String end){

        while (boolDbBusy){
            try{
                Thread.sleep(1000);

            }
            catch (InterruptedException e){
                e.printStackTrace();
            }

        }
        boolDbBusy = true;

        String sql = "SELECT *, SUM (s_buy_item_qty*s_buy_item_price)AS Total FROM buy_item WHERE s_docdate BETWEEN ? AND " +
                "? GROUP BY s_buy_item_name";

        SQLiteDatabase sqLiteDatabase =this.getReadableDatabase();
        Cursor cur = sqLiteDatabase.rawQuery(sql,new String[]{String.valueOf(_Global.getFirstDayOfYear()),String.valueOf(end)});
        cur.moveToFirst();
        sqLiteDatabase.close();
        boolDbBusy = false;
        return cur;

    }

    /**
     * Insert-or-update like InsertPosHead, but keyed on s_code_inumber and organisation only. It
     * has no empty email or organisation guard and never writes s_cuacc or s_orgcode, so any such
     * values must already be in cv.
     */
    long InsertFromPosHead(String pre_suff, ContentValues cv) {

        SQLiteDatabase db = this.getWritableDatabase();
        String whereClause = "s_code_inumber = ? AND s_orgcode = ? COLLATE NOCASE ";
        String[] whereArgs = { pre_suff, _Global.getOrgCode()};
        Cursor mCursor = db.query(strTableName, null, whereClause, whereArgs, null, null, null);
        int nn = mCursor.getCount();
        cv.put("s_company",_Global.getCompanyCode());
        cv.put("s_teamcode",_Global.getTeamCode());
        cv.put("s_code_inumber",pre_suff);
        cv.put("s_buy_head_inumber",pre_suff);
        cv.put("send_status","20");
        cv.put("mark","C");
        cv.put("s_save_timestamp_upd_edit",_Global.CurrentDbDate(0, 0, 0));

        ContentValues cv_clone = PleaseUploadToCloud(cv);

        cv_clone.put("s_save_milisec",System.currentTimeMillis());

        long x;
        if (nn == 0) {
            String s_gid = cv_clone.getAsString("s_gid");
            if (s_gid == null){
                cv_clone.put("s_gid",_Global.getGID("xsact"));
            }
            x = db.insert(strTableName, null, cv_clone);
        } else {
            x = db.update(strTableName, cv_clone, whereClause, whereArgs);
        }
        //close DB
        db.close();
        mCursor.close();

        boolDbBusy = false;

        return x;
    }

    /**
     * Returns 0 without writing when the user email or org code is empty; otherwise returns the
     * new row id when no header with this number exists in the org, or the count of updated rows
     * when one does.
     */
    long InsertPosHead(String inumber,ContentValues cv){
        String getEmail = _Global.getUserEmail();
        String getOrgCode =_Global.getOrgCode();
        boolean boolSave = false;
        if(!getEmail.isEmpty() && !getOrgCode.isEmpty()){
               boolSave = true;

        }
        else{
            return 0;
        }
        if(boolSave){
            boolDbBusy = true;
            SQLiteDatabase db = getWritableDatabase();
            long intReturnID=0;
            String[] args = {inumber,_Global.getOrgCode()};
            // The existing-row check uses s_code_inumber, which this method sets to the same value
            // as s_buy_head_inumber below.
            Cursor chkRow = db.query("buy_head",null,"s_code_inumber = ? AND s_orgcode = ? COLLATE NOCASE ",args,null,null,null);
            int intCount = chkRow.getCount();
            // Ownership, company and team come from _Global and override whatever the caller put
            // in cv; cv itself is changed.
            cv.put("s_cuacc",getEmail);
            cv.put("s_orgcode",getOrgCode);
            cv.put("s_company",_Global.getCompanyCode());
            cv.put("s_teamcode",_Global.getTeamCode());

            cv.put("s_code_inumber",inumber);
            cv.put("s_buy_head_inumber",inumber);
            // Every save resets send_status to "20" and mark to "C", including updates of an
            // existing header.
            cv.put("send_status","20");
            cv.put("mark","C");
            cv.put("s_save_timestamp_upd_edit",_Global.CurrentDbDate(0,0,0));

           ContentValues newCV = null;
           // The values returned by PleaseUploadToCloud are what is written, so the millisecond
           // stamp is added to that returned object rather than to cv.
           newCV = PleaseUploadToCloud(cv);
           newCV.put("s_save_milisec",System.currentTimeMillis());
           // A new gid is generated only for inserts where the caller supplied none; updates keep
           // the stored gid unless cv carries one.
           if(intCount == 0){            //if not exist - insert
                 if(newCV.getAsString("s_gid") == null){
                     newCV.put("s_gid",_Global.getGID("xsact"));

                 }
                intReturnID =db.insert("buy_head",null,newCV);

         }
         else{
                intReturnID =db.update("buy_head",newCV,"s_code_inumber = ? AND s_orgcode = ? COLLATE NOCASE ",args);
         }
            db.close();
            chkRow.close();

            // AfterSaveTransaction runs after the database is closed and before boolDbBusy is
            // cleared.
            AfterSaveTransaction();

            boolDbBusy = false;

            return intReturnID;
        }

        else{

            return 0;
        }
    }

    /**
     * Links the item to its header by the header's internal number and stamps the save time;
     * returns the new row id cast to int, or -1 when the insert fails, e.g. on a duplicate s_gid.
     */
    public int AddItemsInDb(String head_inumber,ContentValues cv){
        SQLiteDatabase db = this.getWritableDatabase();
        int intDbInsert =0;
        cv.put("s_save_milisec",System.currentTimeMillis());

        cv.put("s_buy_item_head_internal_number",head_inumber);
        intDbInsert = (int) db.insert("buy_item",null,cv);
        return intDbInsert;
    }

    /**
     * Returns the items of one header in the current org, already moved to the first row; the
     * cursor is empty when the header has none.
     */
    public Cursor getPosViewItems(String head_inumber){
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        String[] args = {head_inumber, _Global.getOrgCode()};

        Cursor cur=sqLiteDatabase.query("buy_item",null,"s_buy_item_head_internal_number =? AND s_orgcode =? COLLATE NOCASE ",args,null,null,null,null);
        cur.moveToFirst();
        sqLiteDatabase.close();
        return cur;
    }

    Cursor getPosViewHead(String head_inumber){
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        String[] args = {head_inumber, _Global.getOrgCode()};
        Cursor cur=sqLiteDatabase.query("buy_head",null,"s_buy_head_inumber =? AND s_orgcode =? COLLATE NOCASE ",args,null,null,null,null);
        cur.moveToFirst();
        sqLiteDatabase.close();
        return cur;
    }

    /**
     * These four hooks overwrite buy_new_or_view with "V" on every value set passed in and return
     * the same object; the gid argument is not used.
     */
    @Override
    protected ContentValues FilterData(ContentValues cv) {
        cv.put("buy_new_or_view","V");
        return cv;
    }

    @Override
    protected ContentValues FilterItem(ContentValues cv) {
        cv.put("buy_new_or_view","V");
        return cv;
    }

    @Override
    protected ContentValues FilterFwHead(ContentValues cv,String gid) {
        cv.put("buy_new_or_view","V");
        return cv;
    }

    @Override
    protected ContentValues FilterFwItem(ContentValues cv,String gid) {
        cv.put("buy_new_or_view","V");
        return cv;
    }

    /**
     * Looks up the header by gid and updates it when exactly one row matches or inserts cv when
     * none does; with more than one match nothing is written and 0 is returned, as it is when
     * email or org code is empty.
     */
    private int SavePosFromCloud(String gid,ContentValues cv){

        String getEmail = _Global.getUserEmail();
        String getOrgCode =_Global.getOrgCode();
        boolean boolSave = false;
        if(!getEmail.isEmpty() && !getOrgCode.isEmpty()){
               boolSave = true;

        }
        else{
            return 0;
        }
        int intReturnID = 0;
        if(boolSave){
            boolDbBusy = true;
            SQLiteDatabase db = getWritableDatabase();

            HashMap<String,String> map = new HashMap<>();
            map.put("s_gid","s_gid");
            map.put("_id","_id");
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables("buy_head");
            qb.setProjectionMap(map);
            Cursor cur =qb.query(db,null,"s_gid = ?",new String[]{ gid },null,null,null,null);
            int intCount =cur.getCount();

            // The update targets the single row by its _id, and the return value is the count of
            // updated rows, while the insert branch returns the new row id.
            if (intCount == 1) { // update
                cur.moveToFirst();
                intReturnID = db.update("buy_head",cv,"_id=?",new String[]{ Integer.toString(cur.getInt(cur.getColumnIndex("_id")))});

            } else if (intCount == 0 ) {

                    intReturnID = (int) db.insert("buy_head", null, cv);

             }

            db.close();
            cur.close();
            boolDbBusy = false;
        }
        return intReturnID;
    }

    /**
     * Deletes only the items of one header in the current org; the header and its payments remain.
     */
    public void resetItemTables(String mInumber){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("buy_item","s_orgcode =? COLLATE NOCASE AND s_buy_item_head_internal_number =?",new String[]{_Global.getOrgCode(),mInumber});

        db.close();
    }

    /**
     * Marks every header with this number in the current org with a cancel request, status
     * "cancel" and a time stamp, after PleaseUploadToCloud has processed the values.
     */
    public void CancelPos(String i_number){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("s_req_cancel","1");
        cv.put("s_addchgdelcancel","cancel");
        cv.put("s_cancel_time_stamp",_Global.CurrentDbDate(0,0,0));
        cv = PleaseUploadToCloud(cv);
        db.update("buy_head",cv,"s_buy_head_inumber =? AND s_orgcode =? COLLATE NOCASE ", new String[]{i_number,_Global.getOrgCode()});
        AfterSaveTransaction();

        db.close();
    }
    /**
     * Same steps as CancelPos but with the close request, status "close" and close time stamp.
     */
    public void ClosePos(String i_number){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("s_req_closed","1");
        cv.put("s_addchgdelcancel","close");
        cv.put("s_close_time_stamp",_Global.CurrentDbDate(0,0,0));
        cv = PleaseUploadToCloud(cv);
        db.update("buy_head",cv,"s_buy_head_inumber =? AND s_orgcode =? COLLATE NOCASE ", new String[]{i_number,_Global.getOrgCode()});
        AfterSaveTransaction();
        db.close();
    }
    /**
     * Returns the send_status of the header with this _id, or "" when no row matches.
     */
    public String getPosByID (String s_id){
        SQLiteDatabase db = getReadableDatabase();
        String Status = "";
        Cursor cur = db.query("buy_head",null,"_id = ?",new String[]{s_id},null,null,null,null);
        cur.moveToFirst();
        if (cur != null && cur.getCount() > 0){
            Status = cur.getString(cur.getColumnIndex("send_status"));
        }
        cur.close();
        db.close();
        return Status;
    }

    /**
     * Despite the name, this reads buy_item rows whose s_head_gid equals the given header gid,
     * with no org filter.
     */
    public Cursor getPosViewByGID(String gid){
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        Cursor cur=sqLiteDatabase.query("buy_item",null,"s_head_gid =? ",new String[]{gid},null,null,null,null);
        cur.moveToFirst();
        sqLiteDatabase.close();
        return cur;
    }

    /**
     * Payments are found by the header gid in s_head_gid, with no org filter, unlike getPosPayment
     * which uses the internal number and org.
     */
    Cursor getPosPaymentByGID(String gid){
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        Cursor cur=sqLiteDatabase.query("buy_item_payment",null,"s_head_gid =? ",new String[]{gid},null,null,null,null);
        cur.moveToFirst();
        sqLiteDatabase.close();
        return cur;
    }

    /**
     * Finds headers of the current org whose s_ref_number equals doc.
     */
    Cursor getByRefDoc(String doc){
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

        Cursor cur=sqLiteDatabase.query("buy_head",null,"s_ref_number =? AND s_orgcode = ? COLLATE NOCASE ", new String[]{doc,_Global.getOrgCode()},null,null,null,null);
        cur.moveToFirst();
        sqLiteDatabase.close();
        return cur;
    }

    /**
     * Same as getPosByID but looks the header up by its gid; "" when none matches.
     */
    public String getPosByGID (String gid){
        SQLiteDatabase db = getReadableDatabase();
        String Status = "";
        Cursor cur = db.query("buy_head",null,"s_gid = ?",new String[]{ gid },null,null,null,null);
        cur.moveToFirst();
        if (cur != null && cur.getCount() > 0){
            Status = cur.getString(cur.getColumnIndex("send_status"));
        }
        cur.close();
        db.close();
        return Status;
    }

    /**
     * Like AddItemsInDb but writes to buy_item_payment; returns the row id cast to int, or -1 on
     * failure.
     */
    int AddPaymentsInDb(String head_inumber,ContentValues cv){
        SQLiteDatabase db = this.getWritableDatabase();
        int intDbInsert =0;

        cv.put("s_save_milisec",System.currentTimeMillis());
        cv.put("s_buy_item_head_internal_number",head_inumber);
        intDbInsert = (int) db.insert("buy_item_payment",null,cv);
        return intDbInsert;
    }

    Cursor getPosPayment(String head_inumber){
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        String[] args = {head_inumber, _Global.getOrgCode()};


        Cursor cur=sqLiteDatabase.query("buy_item_payment",null,"s_buy_item_head_internal_number =? AND s_orgcode =? COLLATE NOCASE ",args,null,null,null,null);
        cur.moveToFirst();
        sqLiteDatabase.close();
        return cur;
    }

    public Cursor getPOSPayment2(String s_doc){
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

        // COLLATE NOCASE follows only the s_cuacc comparison, so s_orgcode and the document number
        // are matched case-sensitively; ordering by _id returns payments in insertion order.
        Cursor cur=sqLiteDatabase.query("buy_item_payment",null,"s_orgcode =?  AND s_cuacc =? COLLATE NOCASE AND s_buy_item_head_internal_number =?",
                new String[]{_Global.getOrgCode(),_Global.getUserEmail(),s_doc},null,null,"_id",null);
        cur.moveToFirst();
        sqLiteDatabase.close();
        return cur;
    }

    /**
     * Single-document lookup by number for the current org and user, unlike the paged getPosHead
     * overload.
     */
    public Cursor getPosHead(String s_doc){
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

        Cursor cur=sqLiteDatabase.query("buy_head",null,"s_orgcode =? COLLATE NOCASE AND s_buy_head_inumber =? AND s_cuacc =? COLLATE NOCASE ",new String[]{_Global.getOrgCode(),s_doc,_Global.getUserEmail()},null,null,null);
        cur.moveToFirst();
        sqLiteDatabase.close();
        return cur;
    }

    /**
     * Appends a "status,doc" pair to the header's reference list and closes the header in one
     * update; when no header matches, nothing is written.
     */
    public void UpdateDocRefAndClose(String head_inumber, String doc, String status){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();

        // The org code is compared case-sensitively here, unlike the NOCASE lookups elsewhere in
        // this class.
        Cursor cur =db.query("buy_head",null,"s_buy_head_inumber =? AND s_orgcode =? ",new String[]{head_inumber,_Global.getOrgCode()},null,null,null,null);
        if(cur !=null){
            if(cur.getCount() > 0){
                cur.moveToFirst();
                String ref_list =cur.getString(cur.getColumnIndex("s_ref_by_list"));
                if(ref_list == null){
                    ref_list = "";
                }
                // the list holds "status,doc" pairs
                if(ref_list.isEmpty()){
                    // Starting from an empty list, status "S" and doc "D1" give "S,D1"; a second
                    // call with "T" and "D2" gives "S,D1,T,D2".
                    ref_list += status+","+doc;
                }
                else{
                    ref_list += ","+status+","+doc;
                }

                cv.put("s_req_closed","1");
                cv.put("s_addchgdelcancel","close");
                cv.put("s_ref_by_list",ref_list);
                cv.put("s_close_time_stamp",_Global.CurrentDbDate(0,0,0));
                int intReturnID=0;
                String[] args = {cur.getString(cur.getColumnIndex("_id"))};
                cv  = PleaseUploadToCloud(cv);
                intReturnID = db.update("buy_head", cv ,"_id=?",args);
                db.close();
            }
            cur.close();
        }
    }

    /**
     * Appends the same "status,doc" pair as UpdateDocRefAndClose but leaves the header's close
     * fields untouched.
     */
    public void UpdateDocRef(String head_inumber, String doc, String status){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();

        Cursor cur =db.query("buy_head",null,"s_buy_head_inumber =? AND s_orgcode =? ",new String[]{head_inumber,_Global.getOrgCode()},null,null,null,null);
        if(cur !=null){
            if(cur.getCount() > 0){
                cur.moveToFirst();
                String ref_list =cur.getString(cur.getColumnIndex("s_ref_by_list"));
                if(ref_list == null){
                    ref_list = "";
                }
                if(ref_list.isEmpty()){
                    ref_list += status+","+doc;
                }
                else{
                    ref_list += ","+status+","+doc;
                }

                cv.put("s_ref_by_list",ref_list);
                int intReturnID=0;

                String[] args = {cur.getString(cur.getColumnIndex("_id"))};
                cv  = PleaseUploadToCloud(cv);
                intReturnID = db.update("buy_head", cv ,"_id=?",args);

                db.close();
            }
            cur.close();
        }
    }

    /**
     * Removes the given refs from the reference list of the header with gid SaleRef_gid, writes
     * the result back and always returns "".
     */
    public String clearINVRef(String SaleRef_gid, String No_new_ref_clear) {
        SQLiteDatabase db = this.getWritableDatabase();
        String NEW_ARR="";
        Cursor cur =db.query("buy_head",null,"s_gid = ?",new String[]{SaleRef_gid},null,null,null,null);
        if(cur !=null){
            if(cur.getCount() > 0){
                cur.moveToFirst();
                String ref_list =cur.getString(cur.getColumnIndex("s_ref_by_list"));

                if(ref_list == null){
                    ref_list = "";
                }
                String[] ARR = ref_list.split(",");
                int lnARR = ARR.length;
                // With fewer than two entries, the rebuild below is skipped and NEW_ARR stays "", so
                // the stored list is replaced by an empty one.
                if (lnARR>1) {

                        String[] TMP = No_new_ref_clear.split(",");
                        int lnTMP = TMP.length;

                        // blank every entry that matches one of the given refs, together with the entry after it
                        for (int i = 0; i < lnARR; i++) {
                            if (!(ARR[i].isEmpty())) {
                                for (int i2 = 0; i2 < lnTMP; i2++) {
                                        // Matching ignores case; for "S,D1,T,D2" and clear list
                                        // "D1", index 1 matches, so indexes 1 and 2 become empty
                                        // and the array is [S, "", "", D2].
                                        if (ARR[i].equalsIgnoreCase(TMP[i2])) {
                                            ARR[i] ="";
                                            if (i + 1 < lnARR) {
                                                ARR[i+1]="";
                                            }

                                        }
                                }
                            }
                        }
                        // Rebuilds the list from the entries that are still non-empty; the example
                        // above becomes "S,D2".
                        for (int i = 0; i < lnARR; i++) {
                            if (!(ARR[i].isEmpty())) {
                                if(NEW_ARR.isEmpty()){
                                    NEW_ARR =ARR[i];
                                }else {
                                    NEW_ARR =NEW_ARR+","+ ARR[i];
                                }
                            }
                        }
                }


                // PleaseUploadToCloud processes the change before the update, and
                // AfterSaveTransaction follows it, as with the other header writes.
                ContentValues cv = new ContentValues();
                cv.put("s_ref_by_list",NEW_ARR);

                String[] args = {SaleRef_gid};
                cv  = PleaseUploadToCloud(cv);

                db.update("buy_head", cv ,"s_gid = ?",args);
                AfterSaveTransaction();
        }
        cur.close();
        }

        db.close();
        return "";
    }

    /**
     * Paged header list for the current org and user, with the same busy-flag wait and "limit ,
     * start" limit string as getPosHead.
     */
    public Cursor getPosHeadNoClose(int start,int limit, String search, String gperson_code){
        while (boolDbBusy){
            try{
                Thread.sleep(1000);

            }
            catch (InterruptedException e){
                e.printStackTrace();
            }

        }
        boolDbBusy = true;

        if(start >0){
            String.valueOf(start).trim();
        }
        if(limit >0){
            String.valueOf(limit).trim();

        }
        SQLiteDatabase sqLiteDatabase =this.getReadableDatabase();
        String[] args = {_Global.getOrgCode(),_Global.getUserEmail()};
        String str_sql = "s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ";
        // When gperson_code equals the literal in this test, only org and user filter the rows;
        // any other value adds an exact match on s_buy_head_gperson_code and a third bound
        // argument.
        if(gperson_code.equalsIgnoreCase("0000000000000")){

        }
        else {
            str_sql += "AND s_buy_head_gperson_code =? ";
            args = new String[]{_Global.getOrgCode(), _Global.getUserEmail(),gperson_code};
        }

        Cursor cur = sqLiteDatabase.query("buy_head",null,
                str_sql,args,null,null,"s_docdate DESC , s_buy_head_running DESC ",(String.valueOf(limit).trim() + " , "+ String.valueOf(start).trim()));


        cur.moveToFirst();
        sqLiteDatabase.close();
        boolDbBusy = false;
        return cur;

    }

    /**
     * Returns true when at least one item of this header in the current org has s_gprod_type "3",
     * and false otherwise, including when the header has no items.
     */
    public boolean checkServiceByCode(String inumber){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        boolean booHaveService =false;
        String[] args = {inumber,_Global.getOrgCode(),"3"};
        Cursor cur =db.query("buy_item",null,"s_buy_item_head_internal_number =? AND s_orgcode =?  COLLATE NOCASE AND s_gprod_type=?",args,null,null,null,null);
        if(cur !=null){
            if(cur.getCount() > 0){
                cur.moveToFirst();
                booHaveService=true;
            }
            cur.close();
        }

        return booHaveService;
    }



}
