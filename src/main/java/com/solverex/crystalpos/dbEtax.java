/*
 * Keeps the local SQLite store of point-of-sale documents: a header table (pos_head), its item and
 * payment child rows linked by the header's internal number, and two summary tables that feed
 * year-over-year reports. onUpgrade copies every table into tb_backup1 to tb_backup5, drops the
 * live tables and calls onCreate, which rebuilds the schema, copies the backup rows back and drops
 * the backups. Writers stamp organisation, user and company values from _Global and pass rows
 * through PleaseUploadToCloud and AfterSaveTransaction. Most readers filter on the same
 * organisation and user. Many methods share the inherited boolDbBusy flag: they wait in one-second
 * sleeps until it clears, set it around their query, and clear it before returning a cursor
 * already moved to its first row.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Subclass of dbKlass whose constructor fills the inherited fields, naming pos_head as the main
 * table and pos_item and pos_item_payment as its children.
 */
public class dbEtax extends dbKlass {

    /**
     * Context handed to the constructor, kept here as well as being passed on to dbKlass.
     */
    Context ctx;
    private static final String DATABASE_NAME = "crytal_etax";
    /**
     * Raising this number makes the helper call onUpgrade on existing installs, which rebuilds all
     * five tables through the backups; columns added to the column lists below reach existing
     * databases only through that rebuild.
     */
    private static final int DATABASE_VERSION = 6;

    /**
     * Staging tables that exist only from onUpgrade to the end of the following onCreate: 1 holds
     * pos_head, 2 pos_item, 3 pos_item_report, 4 pos_cus_sort and 5 pos_item_payment.
     */
    private final String TB_BACKUP1 = "tb_backup1";
    private final String TB_BACKUP2 = "tb_backup2";
    private final String TB_BACKUP3 = "tb_backup3";
    private final String TB_BACKUP4 = "tb_backup4";
    private final String TB_BACKUP5 = "tb_backup5";

   /**
    * Passes the fixed name and version to dbKlass. It registers pos_item and pos_item_payment with
    * their key columns, s_pos_item_seq and _id, through setRelation. It then sets the inherited
    * table, link-column, item-list, common-table and type fields that dbKlass code reads.
    */
   public dbEtax(Context context){
        super(context,DATABASE_NAME,null,DATABASE_VERSION);
        String tbName[] = {"pos_item","pos_item_payment"};
        String tbPK[] = {"s_pos_item_seq","_id"};
        this.setRelation(tbName,tbPK);
       this.ctx = context;
       this.strTableName = "pos_head";
       this.strFK = "s_pos_item_head_internal_number";
       this.strItemList = new String[] {"pos_item","pos_item_payment"};
       this.strCommonTableName = "point_of_sale0001";
       this.strTableType = "xsact";
    }

    /**
     * Runs on a fresh database and again at the end of onUpgrade. Each table is created first and
     * then refilled from its tb_backup twin when one exists, so on a fresh install only the CREATE
     * statements take effect.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The CREATE prefix for the head table comes from GenCreateDbCommonString; the column list
        // appended here supplies the closing parenthesis.
        String sql = _Global.GenCreateDbCommonString(this.strTableName,this.strTableType,this.strCommonTableName)+
                this.getAllColumnPosHead();
        db.execSQL(sql);

        if (_gb.isTableExists(db,TB_BACKUP1)) {
            Cursor cursor1 = db.query(TB_BACKUP1, null, null, null, null, null, null);
            if (cursor1.moveToFirst()) {
                do {
                    ContentValues c = new ContentValues();
                    android.database.DatabaseUtils.cursorRowToContentValues(cursor1, c);
                    // Removing _id lets AUTOINCREMENT give restored header rows fresh keys; the
                    // item and payment restores below keep their stored _id values.
                    c.remove("_id");
                    // Restored header, item and payment rows pass through removeColNotUse before
                    // insert, while pos_item_report and pos_cus_sort rows are copied back as read.
                    ContentValues cv = removeColNotUse(c);
                    db.insert(this.strTableName, null, cv);
                } while (cursor1.moveToNext());
            }
            cursor1.close();
        }

        // pos_item is recreated with s_gid UNIQUE, so a backup row whose gid repeats an earlier
        // one fails to insert; SQLiteDatabase.insert reports this by returning -1 rather than
        // throwing, and the copy loop carries on.
        db.execSQL("CREATE TABLE pos_item("+
                getAllColumnPosItem());
        if (_gb.isTableExists(db,TB_BACKUP2)) {
            Cursor cursor2 = db.query(TB_BACKUP2, null, null, null, null, null, null);
            if (cursor2.moveToFirst()) {
                do {
                    ContentValues c = new ContentValues();
                    android.database.DatabaseUtils.cursorRowToContentValues(cursor2, c);
                    ContentValues cv = removeColNotUse(c);
                    db.insert("pos_item", null, cv);
                } while (cursor2.moveToNext());
            }
            cursor2.close();
        }

        db.execSQL("CREATE TABLE pos_item_report("+
                this.getAllColumnPosReport());
        if (_gb.isTableExists(db,TB_BACKUP3)) {
            Cursor cursor3 = db.query(TB_BACKUP3, null, null, null, null, null, null);
            if (cursor3.moveToFirst()) {
                do {
                    ContentValues c = new ContentValues();
                    android.database.DatabaseUtils.cursorRowToContentValues(cursor3, c);
                    db.insert("pos_item_report", null, c);
                } while (cursor3.moveToNext());
            }
            cursor3.close();
        }

        db.execSQL("CREATE TABLE pos_cus_sort("+
                this.getAllColumnPosCusSort());
        if (_gb.isTableExists(db,TB_BACKUP4)) {
            Cursor cursor4 = db.query(TB_BACKUP4, null, null, null, null, null, null);
            if (cursor4.moveToFirst()) {
                do {
                    ContentValues c = new ContentValues();
                    android.database.DatabaseUtils.cursorRowToContentValues(cursor4, c);
                    db.insert("pos_cus_sort", null, c);
                } while (cursor4.moveToNext());
            }
            cursor4.close();
        }
        db.execSQL("CREATE TABLE pos_item_payment("+
                this.getAllColumnPosPayment());
        if (_gb.isTableExists(db,TB_BACKUP5)) {
            Cursor cursor5 = db.query(TB_BACKUP5, null, null, null, null, null, null);
            if (cursor5.moveToFirst()) {
                do {
                    ContentValues c = new ContentValues();
                    android.database.DatabaseUtils.cursorRowToContentValues(cursor5, c);
                    ContentValues cv = removeColNotUse(c);
                    db.insert("pos_item_payment", null, cv);
                } while (cursor5.moveToNext());
            }
            cursor5.close();
        }

        // The backups are dropped only after every table has been refilled, because each restore
        // above reads from its twin.
        db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP1);
        db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP2);
        db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP3);
        db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP4);
        db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP5);
    }

    /**
     * Ignores both version numbers and always runs the full copy, drop and recreate cycle. The
     * live tables are dropped only after all five backups hold their rows, and onCreate at the end
     * restores from them, so the steps must stay in this order.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        // Any existing tb_backup1 is dropped first because the CREATE that follows has no IF NOT
        // EXISTS and would fail on an existing table.
        db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP1);
        // The backup table is built from the current column list, not from the old schema, and
        // every header row passes through cutColumn before it is inserted there.
        db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1,this.strTableType,this.strCommonTableName)+
                this.getAllColumnPosHead());
        Cursor cursor1 = db.query(this.strTableName,null,null,null,null,null,null);
        if (cursor1.moveToFirst()){
            do{
                ContentValues cv = new ContentValues();
                android.database.DatabaseUtils.cursorRowToContentValues(cursor1,cv);
                ContentValues c = cutColumn(cv);
                db.insert(TB_BACKUP1, null, c);
            }while(cursor1.moveToNext());
        }
        cursor1.close();

        db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP2);
        db.execSQL("CREATE TABLE "+TB_BACKUP2+"("+
                this.getAllColumnPosItem());
        // pos_item, pos_item_report and pos_cus_sort are queried without an existence check, so
        // each of them must already exist when an upgrade runs.
        Cursor cursor2 = db.query("pos_item",null,null,null,null,null,null);
        if (cursor2.moveToFirst()){
            do{
                ContentValues c = new ContentValues();
                android.database.DatabaseUtils.cursorRowToContentValues(cursor2,c);
                db.insert(TB_BACKUP2, null, c);
            }while(cursor2.moveToNext());
        }
        cursor2.close();

        db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP3);
        db.execSQL("CREATE TABLE "+TB_BACKUP3+"("+
                this.getAllColumnPosReport());
        Cursor cursor3 = db.query("pos_item_report",null,null,null,null,null,null);
        if (cursor3.moveToFirst()){
            do{
                ContentValues c = new ContentValues();
                android.database.DatabaseUtils.cursorRowToContentValues(cursor3,c);
                db.insert(TB_BACKUP3, null, c);
            }while(cursor3.moveToNext());
        }
        cursor3.close();

        db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP4);
        db.execSQL("CREATE TABLE "+TB_BACKUP4+"("+
                this.getAllColumnPosCusSort());
        Cursor cursor4 = db.query("pos_cus_sort",null,null,null,null,null,null);
        if (cursor4.moveToFirst()){
            do{
                ContentValues c = new ContentValues();
                android.database.DatabaseUtils.cursorRowToContentValues(cursor4,c);
                db.insert(TB_BACKUP4, null, c);
            }while(cursor4.moveToNext());
        }
        cursor4.close();

        db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP5);
        db.execSQL("CREATE TABLE "+TB_BACKUP5+"("+
                this.getAllColumnPosPayment());
        // Only pos_item_payment is checked with isTableExists; when it is absent, tb_backup5 stays
        // empty and onCreate restores no payments.
        if (_gb.isTableExists(db,"pos_item_payment")) {
            Cursor cursor5 = db.query("pos_item_payment", null, null, null, null, null, null);
            if (cursor5.moveToFirst()) {
                do {
                    ContentValues c = new ContentValues();
                    android.database.DatabaseUtils.cursorRowToContentValues(cursor5, c);
                    db.insert(TB_BACKUP5, null, c);
                } while (cursor5.moveToNext());
            }
            cursor5.close();
        }

        // All five live tables go only after their backups are filled; onCreate then recreates
        // them from the current column lists.
        db.execSQL("DROP TABLE IF EXISTS pos_item");
        db.execSQL("DROP TABLE IF EXISTS pos_head");
        db.execSQL("DROP TABLE IF EXISTS pos_item_report");
        db.execSQL("DROP TABLE IF EXISTS pos_cus_sort");
        db.execSQL("DROP TABLE IF EXISTS pos_item_payment");

        // onCreate both rebuilds and restores, then removes the five backup tables.
        onCreate(db);
    }

    /**
     * Returns the pos_head column list, ending with the closing parenthesis, for use after the
     * GenCreateDbCommonString prefix (for pos_head or tb_backup1). The GenCreateDbTailColumn
     * fragment is spliced between a trailing ", " and the next column, so it must be empty or end
     * with its own separator for the statement to parse. Amount and rate columns are TEXT, several
     * defaulting to '', which SQLite reads as 0 in arithmetic and in SUM.
     */
    private String getAllColumnPosHead(){
        return   "s_pos_head_inumber TEXT "+
                ", s_pos_head_status_approve TEXT "+
                ", s_pos_head_member_barcode TEXT "+
                ", s_pos_head_gperson_code TEXT "+
                ", s_pos_head_gperson_name TEXT "+
                ", s_pos_head_gperson_branch TEXT "+
                ", s_pos_head_gperson_branch_name TEXT "+
                ", s_pos_head_gperson_taxid TEXT "+
                ", s_contact_id TEXT "+
                ", pos_head_tid TEXT "+
                ", s_pos_head_running INTEGER DEFAULT 0"+
                ",s_pos_head_vat_rate TEXT DEFAULT ''"+
                ",s_pos_head_vat_type TEXT "+
                ", s_pos_head_currency TEXT "+
                ", s_pos_head_vat_included TEXT "+
                ", s_pos_head_vat_amt TEXT DEFAULT ''"+
                ",s_pos_head_total_earned_amt TEXT "+
                ", s_pos_head_total_paid_amt TEXT DEFAULT ''"+
                ",s_pos_head_disc_amt TEXT DEFAULT ''"+
                ",pos_head_month TEXT "+
                ", pos_head_year TEXT "+
                ", pos_head_date_report TEXT "+
                ", s_pos_head_payment_type TEXT "+
                ", s_pos_head_payment_cash TEXT DEFAULT ''"+
                ",s_pos_head_payment_credit TEXT DEFAULT ''"+
                ",s_pos_head_payment_promptpay TEXT DEFAULT ''"+
                ",s_pos_head_change_amt TEXT DEFAULT ''"+
                ",my_pos_new_or_view TEXT "+
                ", pos_head_get_running INTEGER DEFAULT 0"+
                ",s_hasret TEXT "+
                ", s_pos_head_credit_card TEXT "+
                ", s_pos_head_id_card TEXT "+
                ", s_pos_head_otp_promptpay TEXT "+
                ", s_pos_head_deposit_doc TEXT "+
                ", s_pos_head_deposit_total_paid_amt TEXT "+
                ", s_pos_head_deposit_balance TEXT "+
                ", s_pos_head_deposit_vat_rate TEXT "+
                ", s_pos_head_customer_image TEXT "+
                ", s_pos_head_transfer_image TEXT "+
                ", s_pos_head_deposit_gid TEXT "+
                ", s_pos_head_gperson_qrcode TEXT "+
                ", s_receive_by TEXT "+
                ", s_pos_head_so_ref_num TEXT "+
                ", s_pos_head_so_ref_gid TEXT , "+
                _Global.GenCreateDbTailColumn()+
                "s_msg_from TEXT "+
                ", s_send_msg_to TEXT "+
                ", s_wht_rate TEXT "+
                ", s_wht_amt TEXT "+
                ", s_wht_tax_id TEXT "+
                ", s_wht_doc TEXT "+
                ", s_member_contact_id TEXT "+
                ", s_member_name TEXT "+
                ", s_pos_head_qs_ref_num TEXT "+
                ", s_pos_head_qs_ref_gid TEXT "+
                ", s_contact_branch TEXT "+
                ", s_contact_remark TEXT "+
                ", s_member_card TEXT "+
                ", s_more_desc1 TEXT "+
                ", s_member_discount_code TEXT "+
                ", s_pos_head_off_shift TEXT "+
                ", s_pos_head_off_shift_vat_amt TEXT "+
                ", s_pos_head_off_shift_paid_amt TEXT "+
                ", s_pos_head_off_shift_earned_amt TEXT "+
                ", s_pos_head_off_shift_vat_rate TEXT "+
                ", s_pos_head_open_shift TEXT "+
                ", s_pos_head_open_shift_vat_amt TEXT "+
                ", s_pos_head_open_shift_paid_amt TEXT "+
                ", s_pos_head_open_shift_earned_amt TEXT "+
                ", s_pos_head_open_shift_vat_rate TEXT "+
                ", s_pos_head_discount_number TEXT DEFAULT ''" +
                ",s_pos_head_discount_percent TEXT DEFAULT ''" +
                ",s_pos_head_gperson_description TEXT "+
                ", import_doc_name TEXT "+
                ", import_doc_time TEXT "+
                ", import_doc_number TEXT "+
                ", s_pos_head_service_total_paid_amt TEXT DEFAULT ''"+
                ",s_pos_head_total_net_amt TEXT DEFAULT ''"+
                ",s_pos_head_service_rate TEXT DEFAULT ''"+
                ",xsact_suffix TEXT "+
                ", _id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    /**
     * Column list for pos_item and tb_backup2, ending with the closing parenthesis. s_gid is
     * UNIQUE, so two items cannot share a gid, and s_gprod_type defaults to '1' for rows that
     * never set it.
     */
    private String getAllColumnPosItem(){
        return    "s_pos_item_barcode TEXT "+
                ", s_pos_item_head_internal_number TEXT "+
                ", s_pos_item_code TEXT "+
                ", s_pos_item_name TEXT "+
                ", s_pos_item_currency TEXT "+
                ", s_pos_item_xsact_type TEXT "+
                ", s_pos_item_seq INTEGER DEFAULT 0"+
                ",s_pos_item_qty TEXT DEFAULT ''"+
                ",s_pos_item_amt TEXT DEFAULT ''"+
                ",s_pos_item_price TEXT DEFAULT ''"+
                ",pos_item_date_report TEXT "+
                ", s_gprod_type TEXT DEFAULT '1'"+
                ", s_unitm_code TEXT DEFAULT ''"+
                ",s_unitm_name TEXT DEFAULT ''"+
                ",my_pos_new_or_view TEXT "+
                ", s_pos_item_vat_included TEXT "+
                ", s_pos_item_vat_amt TEXT "+
                ", s_pos_item_vat_rate TEXT "+
                ", s_pos_item_queue_type TEXT "+
                ", s_pos_item_order_type_only TEXT "+
                ", s_promotion_item_sum_discount TEXT "+
                ", s_promotion_item_sum_discount_number TEXT "+
                ", s_promotion_item_sum_discount_percent TEXT "+
                ", s_promotion_item_head_code TEXT "+
                ", s_promotion_item_m_prod_sale_code TEXT "+
                ", s_promotion_item_m_prod_free_code TEXT "+
                ", s_promotion_item_sum_step TEXT "+
                ", s_more_desc1 TEXT "+
                ", s_addchgdelcancel TEXT "+
                ", s_orgcode TEXT "+
                ", s_cuacc TEXT "+
                ", s_company TEXT "+
                ", s_msg_from TEXT "+
                ", s_send_msg_to TEXT "+
                ", s_docdate TEXT "+
                ", s_gid TEXT UNIQUE"+
                ",import_doc_name TEXT "+
                ", import_doc_time TEXT "+
                ", import_doc_number TEXT , "+
                _Global.GenCreateDbTailColumn()+
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    /**
     * Column list for pos_item_payment and tb_backup5. Rows link to their header through
     * s_pos_item_head_internal_number, and s_gid is UNIQUE as in pos_item.
     */
    private String getAllColumnPosPayment(){
        return    "s_pos_item_head_internal_number TEXT "+
                ", my_pos_new_or_view TEXT "+
                ", s_pos_payment_amt TEXT "+
                ", s_pos_payment_card_number TEXT "+
                ", s_pos_payment_type TEXT "+
                ", s_pos_payment_card TEXT "+
                ", s_addchgdelcancel TEXT "+
                ", s_orgcode TEXT "+
                ", s_cuacc TEXT "+
                ", s_company TEXT "+
                ", s_msg_from TEXT "+
                ", s_send_msg_to TEXT "+
                ", s_gid TEXT UNIQUE,"+
                _Global.GenCreateDbTailColumn()+
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    /**
     * Adds s_main_image and s_file_attachments to pos_head when the given old version is 117 or
     * lower. Each column is skipped when its name already appears in the comma-joined list of
     * current columns.
     */
    private void migrateData(SQLiteDatabase db, int oldVersion, int newVersion){
         List<String> columns = GetColumns(db, "pos_head");
         String allColumn = join(columns,",");
         if (oldVersion <= 117)
         {
             alterColumn(db,"pos_head", "s_main_image", " TEXT ", allColumn);
             alterColumn(db,"pos_head", "s_file_attachments", " TEXT ", allColumn);
         }
    }

    /**
     * Runs ALTER TABLE ... ADD COLUMN with the given type text; SQLite fills the new column with
     * NULL in existing rows because no default is given.
     */
    private void alterColumn(SQLiteDatabase db, String tableName, String columnName, String type,String allColumn){
         if (allColumn.indexOf(columnName) == -1)
            db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + columnName + type);
    }

    /**
     * Reads column names from a one-row query. The names come from the prepared statement, so an
     * empty table still yields them. Any exception is printed and null is returned, and the cursor
     * is closed in every case.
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
     * Puts the delimiter only between elements: ["a","b","c"] with "," gives "a,b,c", and an empty
     * list gives "".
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
     * Deletes every row of pos_item and pos_head for all organisations and users; payments and
     * both report tables are left as they are.
     */
    public void resetTables()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("pos_item",null,null);
        db.delete("pos_head",null,null);
        db.close();
    }

    /**
     * Next running number for the current company, org and user within the fixed book literal. It
     * takes the header whose s_pos_head_inumber sorts highest as text and returns its
     * pos_head_get_running plus one, or 1 when no header matches. Example: the top row holds 41,
     * so the result is 42.
     */
    int getXsactRunning()
    {
        int running = 1;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("pos_head",null,
                "s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? ",
                new String[]{ _Global.getCompanyCode(),_Global.getOrgCode(),"@02",_Global.getUserEmail()},null,null,
                "s_pos_head_inumber DESC");
        if (cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            running = cursor.getInt(cursor.getColumnIndex("pos_head_get_running"));
            ++running;
        }
        cursor.close();
        db.close();
        return running;
    }
    /**
     * Works like the no-argument version, but uses the caller's book prefixed with '@', a matching
     * xsact_suffix, and an inumber that starts with companyCode. Shift-marker rows are excluded
     * because both shift columns must be NULL, and LIMIT 1 keeps only the highest-sorting row.
     * Example: companyCode "AB" with a top running value of 7 returns 8. A % or _ inside
     * companyCode acts as a LIKE wildcard.
     */
    public int getXsactRunning(String companyCode,String book, String suffix)
    {
        int running = 1;
        String check_book = "@"+book;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("pos_head",null,
                "xsact_suffix =? AND s_pos_head_off_shift IS NULL AND s_pos_head_open_shift IS NULL AND s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? AND s_pos_head_inumber like ?",
                new String[]{suffix, _Global.getCompanyCode(),_Global.getOrgCode(),check_book,_Global.getUserEmail(), companyCode+"%"},null,null,
                "s_pos_head_inumber DESC",
                "1");
        if (cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            running = cursor.getInt(cursor.getColumnIndex("pos_head_get_running"));
            ++running;
        }
        cursor.close();
        db.close();
        return running;
    }

    /**
     * Takes the most recently edited header for the fixed book, ordered by
     * s_save_timestamp_upd_edit as text. It returns the part of that header's s_pos_head_inumber
     * between the first '/' and the first '-': "X/AB12-0003" yields "AB12"; with no '-' it runs to
     * the end. When no header matches, or its number is null, the result is "".
     */
    String getLastPrefix()
    {
        String result = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("pos_head",null,
                "s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? ",
                new String[]{ _Global.getCompanyCode(),_Global.getOrgCode(),"@02",_Global.getUserEmail()},null,null,
                "s_save_timestamp_upd_edit DESC ","1");
        if (cursor.getCount() > 0)
        {
            cursor.moveToLast();
            String code = cursor.getString(cursor.getColumnIndex("s_pos_head_inumber"));
            if (code == null) code = "";
            int dash = code.indexOf("-");
            result = code.substring(code.indexOf("/")+1, dash == -1 ? code.length() : dash);
        }
        cursor.close();
        db.close();
        return result;
    }

    /**
     * Returns one page of the user's headers in the current org, newest s_docdate first with
     * s_pos_head_inumber breaking ties. The limit text "offset , limit" is SQLite's
     * skip-then-count form: offset 20 and limit 10 give "20 , 10", which is rows 21 to 30. A limit
     * of 0 returns no rows.
     */
    public Cursor getPosHead(int limit, int offset, String search) {
        // Polls the shared boolDbBusy flag every second until another method clears it, then sets
        // the flag for the length of this query; an InterruptedException is only printed, and the
        // loop keeps waiting.
        while (boolDbBusy) try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        boolDbBusy = true;

        String count = "";
        if (limit > 0) {
            count = Integer.valueOf(limit).toString().trim();
        }

        String where = "";
        if (offset > 0) {
            where = Integer.valueOf(offset).toString().trim();
        }

        SQLiteDatabase db = getReadableDatabase();
        Cursor c_select_all_pos_head = db.query("pos_head", null,
                "s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ", new String[]{_Global.getOrgCode(), _Global.getUserEmail()}, null, null, "s_docdate DESC , s_pos_head_inumber DESC ", Integer.valueOf(offset).toString().trim() + " , " + Integer.valueOf(limit).toString().trim());
        // The cursor is moved to its first row before return so callers can read it straight away;
        // on an empty result moveToFirst returns false, so callers must check getCount.
        c_select_all_pos_head.moveToFirst();
        db.close();

        boolDbBusy = false;

        return c_select_all_pos_head;
    }

    /**
     * Same paging, ordered by s_docdate and then s_pos_head_running, both descending. Any code
     * other than the fixed literal limits rows to that s_pos_head_gperson_code, and the literal
     * itself (compared ignoring case) lists all of the user's headers. code must not be null,
     * because equalsIgnoreCase is called on it.
     */
    public Cursor getPosHead(int limit, int offset, String search,String code) {
        while (boolDbBusy) try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        boolDbBusy = true;

        String count = "";
        if (limit > 0) {
            count = Integer.valueOf(limit).toString().trim();
        }

        String where = "";
        if (offset > 0) {
            where = Integer.valueOf(offset).toString().trim();
        }

        SQLiteDatabase db = getReadableDatabase();
        Cursor c_select_all_pos_head;
        if(!code.equalsIgnoreCase("0000000000000")){
            c_select_all_pos_head = db.query("pos_head", null,
                    "s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE "+"AND s_pos_head_gperson_code =? ", new String[]{_Global.getOrgCode(), _Global.getUserEmail(),code}, null, null, "s_docdate DESC , s_pos_head_running DESC ", Integer.valueOf(offset).toString().trim() + " , " + Integer.valueOf(limit).toString().trim());
        }else {
            c_select_all_pos_head = db.query("pos_head", null,
                    "s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ", new String[]{_Global.getOrgCode(), _Global.getUserEmail()}, null, null, "s_docdate DESC , s_pos_head_running DESC ", Integer.valueOf(offset).toString().trim() + " , " + Integer.valueOf(limit).toString().trim());
        }
        c_select_all_pos_head.moveToFirst();
        db.close();

        boolDbBusy = false;

        return c_select_all_pos_head;
    }

    /**
     * Variant of the coded page that also drops shift-marker rows, keeping only headers whose
     * s_pos_head_off_shift and s_pos_head_open_shift are both NULL.
     */
    public Cursor getPosHeadNoClose(int limit, int offset, String search,String code) {
        while (boolDbBusy) try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        boolDbBusy = true;

        String count = "";
        if (limit > 0) {
            count = Integer.valueOf(limit).toString().trim();
        }

        String where = "";
        if (offset > 0) {
            where = Integer.valueOf(offset).toString().trim();
        }

        SQLiteDatabase db = getReadableDatabase();
        Cursor c_select_all_pos_head;
        if(!code.equalsIgnoreCase("0000000000000")){
            c_select_all_pos_head = db.query("pos_head", null,
                    "s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE AND s_pos_head_off_shift IS NULL AND s_pos_head_open_shift IS NULL "+"AND s_pos_head_gperson_code =? ", new String[]{_Global.getOrgCode(), _Global.getUserEmail(),code}, null, null, "s_docdate DESC , s_pos_head_running DESC ", Integer.valueOf(offset).toString().trim() + " , " + Integer.valueOf(limit).toString().trim());
        }else {
            c_select_all_pos_head = db.query("pos_head", null,
                    "s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE AND s_pos_head_off_shift IS NULL AND s_pos_head_open_shift IS NULL ", new String[]{_Global.getOrgCode(), _Global.getUserEmail()}, null, null, "s_docdate DESC , s_pos_head_running DESC ", Integer.valueOf(offset).toString().trim() + " , " + Integer.valueOf(limit).toString().trim());
        }
        c_select_all_pos_head.moveToFirst();
        db.close();

        boolDbBusy = false;

        return c_select_all_pos_head;
    }

    //#02 เอาค่า internal number ไปค้นหาว่ามี ก้อนนั้นยังไหมใน complete db ถ้ามีให้  data
    public Cursor getPosHead(String internalNumber) {
        // Unlike the paged readers, this lookup neither waits on nor sets boolDbBusy; it matches
        // the exact inumber within the user's org.
        SQLiteDatabase db = getReadableDatabase();
        Cursor c_select_all_pos_head = db.query("pos_head", null,
                "s_orgcode =? COLLATE NOCASE AND s_pos_head_inumber =? AND s_cuacc =? COLLATE NOCASE ", new String[]{_Global.getOrgCode(), internalNumber,_Global.getUserEmail()}, null, null, null);
        c_select_all_pos_head.moveToFirst();
        db.close();
        return c_select_all_pos_head;
    }

    /**
     * Returns every header of the current org for all users, newest date and time first, with no
     * paging, so the cursor holds all of the org's rows.
     */
    public Cursor getPosHead() {
        while (boolDbBusy) try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        boolDbBusy = true;

        SQLiteDatabase db = getReadableDatabase();
        Cursor c_select_all_pos_head = db.query("pos_head", null,
                "s_orgcode =? COLLATE NOCASE ", new String[]{_Global.getOrgCode()}, null, null, "s_docdate DESC , s_doctime DESC");

        c_select_all_pos_head.moveToFirst();
        db.close();

        boolDbBusy = false;

        return c_select_all_pos_head;
    }

    /**
     * Headers of the org whose s_docdate lies between startDate and endDate inclusive, compared as
     * text, oldest first. Cancel and close flags are not filtered here.
     */
    Cursor getPosReport(String startDate, String endDate){

        while (boolDbBusy) try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        boolDbBusy = true;

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("pos_head",null,
                "s_orgcode =? COLLATE NOCASE "+"AND "
                        +"s_docdate BETWEEN ? AND ? ",
                new String[]{ _Global.getOrgCode(),startDate,endDate},null,null,
                "s_docdate ASC , s_pos_head_inumber ASC");
        cursor.moveToFirst();
        db.close();

        boolDbBusy = false;
        return cursor;
    }

    /**
     * One-row daily summary of headers whose s_addchgdelcancel is the empty string; in SQLite the
     * "" is read as an empty string literal because no column has that name, and rows with a NULL
     * flag fail the equality. TotalPayOther adds credit and promptpay for each row: cash "100",
     * credit "50" and promptpay "" add 100 to TotalPayCash and 50 to TotalPayOther.
     */
    Cursor getPosReportTotal(String date){

        while (boolDbBusy) try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        boolDbBusy = true;

        String query = "SELECT COUNT(s_pos_head_inumber) AS CountTotal, SUM(s_pos_head_total_earned_amt) AS Total, SUM(s_pos_head_payment_cash) AS TotalPayCash, SUM(s_pos_head_payment_credit+s_pos_head_payment_promptpay) AS TotalPayOther FROM pos_head WHERE s_addchgdelcancel = \"\" AND s_orgcode = ? COLLATE NOCASE  AND s_docdate = ?";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(query,new String[]{_Global.getOrgCode(), date});
        cursor.moveToFirst();
        db.close();

        boolDbBusy = false;
        return cursor;
    }

    /**
     * Same daily count and sums, restricted to headers flagged with the literal "C" in
     * s_addchgdelcancel.
     */
    Cursor getPosReportTotalVoid(String date){

        while (boolDbBusy) try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        boolDbBusy = true;

        String query = "SELECT COUNT(s_pos_head_inumber) AS CountTotalVoid, SUM(s_pos_head_total_earned_amt) AS TotalVoid,  SUM(s_pos_head_payment_cash) AS TotalPayCash, SUM(s_pos_head_payment_credit+s_pos_head_payment_promptpay) AS TotalPayOther FROM pos_head WHERE s_addchgdelcancel = \"C\" AND s_orgcode = ? COLLATE NOCASE  AND s_docdate = ?";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(query,new String[]{_Global.getOrgCode(), date});
        cursor.moveToFirst();
        db.close();

        boolDbBusy = false;
        return cursor;
    }

    /**
     * All-date count and sums for the org's "C"-flagged headers; this query has no cash column.
     */
    Cursor getPosReportGrandTotalVoid(){

        while (boolDbBusy) try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        boolDbBusy = true;

        String query = "SELECT COUNT(s_pos_head_inumber) AS CountTotalVoid, SUM(s_pos_head_total_earned_amt) AS TotalVoid,  SUM(s_pos_head_payment_credit+s_pos_head_payment_promptpay) AS TotalPayOther FROM pos_head WHERE s_addchgdelcancel = \"C\" AND s_orgcode = ? COLLATE NOCASE ";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(query,new String[]{_Global.getOrgCode()});
        cursor.moveToFirst();
        db.close();

        boolDbBusy = false;
        return cursor;
    }

    /**
     * All-date totals for unflagged headers. Cash is aliased TotalPay here, not TotalPayCash as in
     * the daily query, so readers must use the matching column name.
     */
    Cursor getPosReportGrandTotal(){

        while (boolDbBusy) try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        boolDbBusy = true;

        String query = "SELECT COUNT(s_pos_head_inumber) AS CountTotal, SUM(s_pos_head_total_earned_amt) AS Total,  SUM(s_pos_head_payment_cash) AS TotalPay, SUM(s_pos_head_payment_credit+s_pos_head_payment_promptpay) AS TotalPayOther FROM pos_head WHERE s_addchgdelcancel = \"\" AND s_orgcode = ? COLLATE NOCASE ";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(query,new String[]{_Global.getOrgCode()});
        cursor.moveToFirst();
        db.close();

        boolDbBusy = false;
        return cursor;
    }

    /**
     * Per-barcode totals for the org's unflagged items in the date range. TotalPriceItem sums qty
     * times price, so rows (2 × 30) and (1 × 30) give 90 with TotalQtyItem 3. With SELECT * and
     * GROUP BY, SQLite fills the other columns from one row of each group.
     */
    Cursor getPosReportItems(String startDate, String endDate){

        while (boolDbBusy) try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        boolDbBusy = true;

        String query = "SELECT *,SUM(s_pos_item_qty*s_pos_item_price) AS TotalPriceItem, SUM(s_pos_item_qty) AS TotalQtyItem FROM pos_item WHERE s_addchgdelcancel = \"\" AND s_orgcode = ? COLLATE NOCASE  AND s_docdate BETWEEN ? AND ?"+" GROUP BY s_pos_item_barcode ORDER BY s_pos_item_barcode ASC";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(query,new String[]{_Global.getOrgCode(), startDate, endDate});
        cursor.moveToFirst();
        db.close();

        boolDbBusy = false;
        return cursor;
    }

    /**
     * Per-item-name sums of qty times price from _Global.getFirstDayOfYear() up to startDate,
     * across every org and status. The lower bound is written into the SQL as a quoted string, and
     * only startDate is bound.
     */
    Cursor getPosReportItems(String startDate){

        while (boolDbBusy) try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        boolDbBusy = true;

        String query = "SELECT *, SUM (s_pos_item_qty*s_pos_item_price)AS Total FROM pos_item WHERE s_docdate BETWEEN \""+_Global.getFirstDayOfYear()+"\" AND ?"+" GROUP BY s_pos_item_name";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(query,new String[]{startDate});
        cursor.moveToFirst();
        db.close();

        boolDbBusy = false;
        return cursor;
    }

    /**
     * Same per-name amount between the past-date helpers getDayFromPast and
     * getFirstDayToLastDayFromPreviousYear, with both bounds written into the SQL and no bound
     * arguments.
     */
    Cursor getLY_YTD(){
        while (boolDbBusy) try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        boolDbBusy = true;

        String query = "SELECT *, SUM (s_pos_item_qty*s_pos_item_price)AS LYTotal FROM pos_item WHERE s_docdate BETWEEN \""+_Global.getDayFromPast()+"\" AND \""+_Global.getFirstDayToLastDayFromPreviousYear()+"\""+" GROUP BY s_pos_item_name";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(query,null);
        cursor.moveToFirst();
        db.close();

        boolDbBusy = false;
        return cursor;
    }

    /**
     * Per-item-name rows from getFirstDayOfYear up to startDate, with the aggregate aliased
     * TotalQTY; no org or status filter applies.
     */
    public Cursor getPosReportQTYItems(String startDate){

        while (boolDbBusy) try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        boolDbBusy = true;

        String query = "SELECT *, SUM (s_pos_item_qty)AS TotalQTY FROM pos_item WHERE s_docdate BETWEEN \""+_Global.getFirstDayOfYear()+"\" AND ?"+" GROUP BY s_pos_item_name";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(query,new String[]{startDate});
        cursor.moveToFirst();
        db.close();

        boolDbBusy = false;
        return cursor;
    }

    /**
     * Per-item-name rows over the getDayFromPast to getFirstDayToLastDayFromPreviousYear window,
     * with the aggregate aliased LYTotalQTY.
     */
    public Cursor getQTYLY_YTD(){
        while (boolDbBusy) try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        boolDbBusy = true;

        String query = "SELECT *, SUM (s_pos_item_qty)AS LYTotalQTY FROM pos_item WHERE s_docdate BETWEEN \""+_Global.getDayFromPast()+"\" AND \""+_Global.getFirstDayToLastDayFromPreviousYear()+"\""+" GROUP BY s_pos_item_name";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(query,null);
        cursor.moveToFirst();
        db.close();

        boolDbBusy = false;
        return cursor;
    }

    /**
     * Earned amount per customer name (s_pos_head_gperson_name) from getFirstDayOfYear up to
     * startDate, across all orgs and statuses, ordered by s_docdate.
     */
    public Cursor getPosReport(String startDate){

        while (boolDbBusy) try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        boolDbBusy = true;

        String query = "SELECT *, SUM (s_pos_head_total_earned_amt)AS Total_YTD FROM pos_head WHERE s_docdate BETWEEN \""+_Global.getFirstDayOfYear()+"\" AND ?"+" GROUP BY s_pos_head_gperson_name ORDER BY s_docdate";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(query,new String[]{startDate});
        cursor.moveToFirst();
        db.close();

        boolDbBusy = false;
        return cursor;
    }

    /**
     * Per-customer earned amount between getDayFromPast and getYearFromPast, with no org or status
     * filter; the alias Total_YTD is the same one the current-year query uses.
     */
    public Cursor getLY_YTD_Muk(){
        while (boolDbBusy) try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        boolDbBusy = true;

        String query = "SELECT *, SUM (s_pos_head_total_earned_amt)AS Total_YTD FROM pos_head WHERE s_docdate BETWEEN \""+_Global.getDayFromPast()+"\" AND \""+_Global.getYearFromPast()+"\""+" GROUP BY s_pos_head_gperson_name ORDER BY s_docdate";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(query,null);
        cursor.moveToFirst();
        db.close();

        boolDbBusy = false;
        return cursor;
    }

    /**
     * Per-customer earned amount over the getDayFromPast to getFirstDayToLastDayFromPreviousYear
     * window, limited to the unflagged headers of the current org; only the org is bound.
     */
    public Cursor getLY(){
        while (boolDbBusy) try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        boolDbBusy = true;

        String query = "SELECT *, SUM (s_pos_head_total_earned_amt)AS Total_YTD FROM pos_head WHERE s_docdate BETWEEN \""+_Global.getDayFromPast()+"\" AND \""+_Global.getFirstDayToLastDayFromPreviousYear()+"\""+" AND s_addchgdelcancel = \"\" AND s_orgcode = ? COLLATE NOCASE "+" GROUP BY s_pos_head_gperson_name ORDER BY s_docdate";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(query,new String[]{_Global.getOrgCode()});
        cursor.moveToFirst();
        db.close();

        boolDbBusy = false;
        return cursor;
    }

    /**
     * Sum of s_pos_head_total_earned_amt over the whole table, with no org, user, date or status
     * filter; on an empty table SUM yields NULL.
     */
    public Cursor getClashPos(){
        while (boolDbBusy) try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        boolDbBusy = true;

        String query = "SELECT SUM(s_pos_head_total_earned_amt) AS Total_Pos FROM pos_head";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(query,null);
        cursor.moveToFirst();
        db.close();

        boolDbBusy = false;
        return cursor;
    }

    /**
     * Pivots one year into twelve columns, Jan to Dec, by matching pos_head_month as two-digit
     * text. Example: unflagged org headers in month '03' earning 200 and 150 give Mar 350, and
     * months without sales give 0. If no header matches the year at all, every column is NULL.
     */
    public Cursor getPosReportYear(String year){
        while (boolDbBusy) try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        boolDbBusy = true;

        String query = "SELECT " +
                "SUM(CASE WHEN pos_head_month = '01' THEN s_pos_head_total_earned_amt ELSE 0 END) AS Jan, " +
                "SUM(CASE WHEN pos_head_month = '02' THEN s_pos_head_total_earned_amt ELSE 0 END) AS Feb, " +
                "SUM(CASE WHEN pos_head_month = '03' THEN s_pos_head_total_earned_amt ELSE 0 END) AS Mar, " +
                "SUM(CASE WHEN pos_head_month = '04' THEN s_pos_head_total_earned_amt ELSE 0 END) AS Apr, " +
                "SUM(CASE WHEN pos_head_month = '05' THEN s_pos_head_total_earned_amt ELSE 0 END) AS May, " +
                "SUM(CASE WHEN pos_head_month = '06' THEN s_pos_head_total_earned_amt ELSE 0 END) AS Jun, " +
                "SUM(CASE WHEN pos_head_month = '07' THEN s_pos_head_total_earned_amt ELSE 0 END) AS Jul, " +
                "SUM(CASE WHEN pos_head_month = '08' THEN s_pos_head_total_earned_amt ELSE 0 END) AS Aug, " +
                "SUM(CASE WHEN pos_head_month = '09' THEN s_pos_head_total_earned_amt ELSE 0 END) AS Sep, " +
                "SUM(CASE WHEN pos_head_month = '10' THEN s_pos_head_total_earned_amt ELSE 0 END) AS Oct, " +
                "SUM(CASE WHEN pos_head_month = '11' THEN s_pos_head_total_earned_amt ELSE 0 END) AS Nov, " +
                "SUM(CASE WHEN pos_head_month = '12' THEN s_pos_head_total_earned_amt ELSE 0 END) AS Dec " +
                "FROM pos_head WHERE pos_head_year = ?"+" AND s_addchgdelcancel = \"\" AND s_orgcode = ? COLLATE NOCASE ";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(query,new String[]{year, _Global.getOrgCode()});
        cursor.moveToFirst();
        db.close();

        boolDbBusy = false;
        return cursor;
    }

    /**
     * One row with the item count and the quantity, price and amount sums for the org's unflagged
     * items whose s_docdate equals the argument.
     */
    public Cursor getPosReportTotalItems(String year){

        while (boolDbBusy) try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        boolDbBusy = true;

        String query = "SELECT COUNT(s_pos_item_barcode) AS CountTotal, SUM(s_pos_item_qty) AS TotalQty,  SUM(s_pos_item_price) AS TotalPrice, SUM(s_pos_item_qty*s_pos_item_price) AS Total FROM pos_item WHERE s_addchgdelcancel = \"\" AND s_orgcode = ? COLLATE NOCASE  AND s_docdate = ? AND s_pos_item_barcode IS NOT NULL";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(query,new String[]{_Global.getOrgCode(), year});
        cursor.moveToFirst();
        db.close();

        boolDbBusy = false;
        return cursor;
    }

    /**
     * All-date item count and quantity, price and amount sums for the org's unflagged items; the
     * result is a single aggregate row, so its ORDER BY has no effect.
     */
    public Cursor getPosReportGrandTotalItems(){

        while (boolDbBusy) try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        boolDbBusy = true;

        String query = "SELECT COUNT(s_pos_item_barcode) AS CountTotal, SUM(s_pos_item_qty) AS TotalQty,  SUM(s_pos_item_price) AS TotalPrice, SUM(s_pos_item_qty*s_pos_item_price) AS Total FROM pos_item WHERE s_addchgdelcancel = \"\" AND s_orgcode = ? COLLATE NOCASE " + " ORDER BY s_pos_item_barcode ASC";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(query,new String[]{_Global.getOrgCode()});
        cursor.moveToFirst();
        db.close();

        boolDbBusy = false;
        return cursor;
    }

    /**
     * Items of one header ordered by s_pos_item_seq. A non-null sendStatus adds a send_status
     * filter, and the argument array grows to match the two placeholders; otherwise only the
     * internal number is bound.
     */
    public Cursor getPosItems(String internalNumber, int limit, int offset, String sendStatus) {
        while (boolDbBusy) try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        boolDbBusy = true;

        String count = "";
        if (limit > 0) {
            count = Integer.valueOf(limit).toString().trim();
        }

        String where = "";
        if (offset > 0) {
            where = Integer.valueOf(offset).toString().trim();
        }

        String status = sendStatus != null ? " AND send_status = ?" : "";
        String query = "SELECT * FROM pos_item WHERE s_pos_item_head_internal_number = ?"+status+" ORDER BY s_pos_item_seq ";
        String[] args = sendStatus != null
                ? new String[]{String.valueOf(internalNumber), sendStatus}
                : new String[]{String.valueOf(internalNumber)};
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(query,args);

        cursor.moveToFirst();
        db.close();

        boolDbBusy = false;

        return cursor;

    }
    /**
     * Inserts or updates a header keyed by s_code_inumber within the org, changing values in
     * place. It returns 0 without writing when the user or org is empty or when boolDbBusy is
     * already set, so a 0 does not tell those cases apart. Otherwise it returns the new row id
     * from insert or the number of rows changed by update.
     */
    long InsertPosHead(String header, ContentValues values){
        String cu_acc = _Global.getUserEmail();
        String org = _Global.getOrgCode();
        if (cu_acc.length() > 0 && org.length() > 0)
        {
            //check lock
            if (boolDbBusy)
            {
                return 0;
            }
            else
                boolDbBusy = true;

            SQLiteDatabase db = getWritableDatabase();
            String where = "s_code_inumber = ? AND s_orgcode = ? COLLATE NOCASE ";
            String[] args = {header,_Global.getOrgCode()};
            Cursor c_select = db.query("pos_head",null,where,args,null,null,null);
            int count = c_select.getCount();
            // Identity columns are stamped from _Global, and header is written to the reference,
            // code and head inumber columns, so resetHeadTables and updateHeadRunning, which key
            // on s_code_inumber, find this row by the same string.
            values.put("s_cuacc",cu_acc);
            values.put("s_orgcode",org);
            values.put("s_company",_Global.getCompanyCode());
            values.put("s_teamcode",_Global.getTeamCode());
            values.put("s_ref_number",header);
            values.put("s_code_inumber",header);
            values.put("s_pos_head_inumber",header);

            // The two timestamps are put after PleaseUploadToCloud, so they replace any value it
            // set for those keys.
            values = PleaseUploadToCloud(values);
            values.put("s_save_timestamp_upd_edit",_Global.CurrentDbDate(0,0,0));
            values.put("s_save_milisec",System.currentTimeMillis());

            long result = 0;
            if (count == 0)
            {
                // A new header gets a generated gid only when the caller supplied none; the update
                // branch writes whatever gid values carries.
                if (values.get("s_gid") == null)
                {
                    values.put("s_gid", genTableGID(null));
                }
                result = db.insert("pos_head", null, values);
            }else {
                result = db.update("pos_head",values,where,args);
            }
            db.close();
            c_select.close();

            // AfterSaveTransaction runs after the database is closed and before the busy flag is
            // cleared.
            AfterSaveTransaction();

            boolDbBusy = false;
            return result;
        }
        return 0;
    }

    /**
     * Inserts one item linked to its header through s_pos_item_head_internal_number, which is set
     * from the table argument, with a save stamp in milliseconds. It returns the row id cast to
     * int, or -1 when insert fails, for example on a repeated s_gid. boolDbBusy is not involved.
     */
    int AddItemsInDb(String table, ContentValues values){
        SQLiteDatabase db = this.getWritableDatabase();
        long date = System.currentTimeMillis();
        values.put("s_save_milisec",date);
        values.put("s_pos_item_head_internal_number",table);
        return (int) db.insert("pos_item",null,values);
    }

    /**
     * Returns all items of a header in the current org, unordered, without touching the busy flag.
     */
    Cursor getPosViewItems(String item_head_inumber){
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("pos_item",null,
                "s_pos_item_head_internal_number =? AND s_orgcode =? COLLATE NOCASE ",
                new String[]{item_head_inumber,_Global.getOrgCode()},null,null,null,null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Returns the header rows for an inumber in the current org, with no user filter and no
     * busy-flag handling.
     */
    Cursor getPosViewHead(String sending_header){
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("pos_head",null,
                "s_pos_head_inumber =? AND s_orgcode =? COLLATE NOCASE ",
                new String[]{sending_header,_Global.getOrgCode()},null,null,null,null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }
    //---------------------------------------------------------------------------------------- SAVE FROM CLOUD
    private int SavePosFromCloud(String table, ContentValues values){
        // Writes a header received from the cloud, looked up by the gid passed as table, which
        // appendWhereEscapeString quotes. One match is updated and the result is the update count;
        // no match inserts and returns the new row id; two or more matches change nothing and
        // return 0. An empty user or org also returns 0.
        String cu_acc = _Global.getUserEmail();
        String org = _Global.getOrgCode();
        if (cu_acc.length() > 0 && org.length() > 0)
        {
            // Sets boolDbBusy without first waiting for it, and clears it before returning.
            boolDbBusy = true;

            SQLiteDatabase db = this.getWritableDatabase();
            HashMap<String, String> sProjectionMap = new HashMap<String, String>();
            sProjectionMap.put("s_gid", "s_gid");
            sProjectionMap.put("_id", "_id");
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables("pos_head");
            qb.setProjectionMap(sProjectionMap);
            qb.appendWhere("s_gid = ");
            qb.appendWhereEscapeString(String.valueOf(table));
            Cursor c = qb.query(db, null,null,null,null,null,null,null);

            int count = c.getCount();
            int id = 0;
            if (count == 1 )
            {
                c.moveToFirst();
                id = c.getInt(c.getColumnIndex("_id"));
                id = db.update("pos_head", values, "_id=?", new String[] { Integer.toString(id)});
            }
            else if (count == 0)
            {
                id = (int) db.insert("pos_head", null, values);
            }
            db.close();
            c.close();
            boolDbBusy = false;
            return id;
        }
        return 0;
    }

    /**
     * Flags a header as cancelled by inumber and org, passing the change through
     * PleaseUploadToCloud; the shift queries further down skip rows whose flag is 'cancel'.
     */
    public void CancelPos(String xsact_inuumber){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues c = new ContentValues();
        c.put("s_req_cancel","1");
        c.put("s_addchgdelcancel","cancel");
        c = PleaseUploadToCloud(c);
        db.update("pos_head",c,"s_pos_head_inumber =? AND s_orgcode =? COLLATE NOCASE ",new String[]{xsact_inuumber,_Global.getOrgCode()});
        AfterSaveTransaction();
        db.close();
    }
    /**
     * Sets the closed request and the 'close' flag; unlike CancelPos, these values are not passed
     * through PleaseUploadToCloud before the update.
     */
    public void ClosePos(String xsact_inuumber){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues c = new ContentValues();
        c.put("s_req_closed","1");
        c.put("s_addchgdelcancel","close");
        db.update("pos_head",c,"s_pos_head_inumber =? AND s_orgcode =? COLLATE NOCASE ",new String[]{xsact_inuumber,_Global.getOrgCode()});
        AfterSaveTransaction();
        db.close();
    }

    /**
     * Two sums for one customer code, compared against pos_head_date_report as text. SaveYTD
     * covers getDateFirstYear to getDateEndYTD, and SaveLY covers getFirstDayYearFromPast to
     * getDateLYEnd. No org or status filter applies.
     */
    public Cursor getSalesYTDAndLY(String code){

        while (boolDbBusy) try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        boolDbBusy = true;

        // Each bound keeps only its first ten characters, so the stored report dates must share
        // that layout for BETWEEN to match; a helper that returns a shorter string makes substring
        // throw StringIndexOutOfBoundsException.
        String dateFirstYear=_Global.getDateFirstYear().substring(0,10);
        String dateNow=_Global.getDateEndYTD().substring(0,10);
        String dateLyStart = _Global.getFirstDayYearFromPast().substring(0,10);
        String dateLY = _Global.getYearFromPast().substring(0,10);
        String dateLyEnd = _Global.getDateLYEnd().substring(0,10);

        String query = "SELECT " +
                "SUM(CASE WHEN pos_head_date_report BETWEEN '"+dateFirstYear+"' AND '"+dateNow+"' THEN s_pos_head_total_earned_amt ELSE 0 END) AS SaveYTD, " +
                "SUM(CASE WHEN pos_head_date_report BETWEEN '"+dateLyStart+"' AND '"+dateLyEnd+"' THEN s_pos_head_total_earned_amt ELSE 0 END) AS SaveLY " +
                "FROM pos_head WHERE s_pos_head_gperson_code = ?";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(query,new String[]{String.valueOf(code)});
        cursor.moveToFirst();
        db.close();

        boolDbBusy = false;
        return cursor;
    }
    /**
     * Per-barcode sums of qty times price in three windows over pos_item_date_report, and rows
     * outside a window add 0 to it. SaveYTD spans getDateFirstYear to getDateEndYTD, SaveLY_YTD
     * spans getFirstDayYearFromPast to getYearFromPast, and SaveTOTAL_LY spans
     * getFirstDayYearFromPast to getDateLYEnd. All orgs and statuses are included.
     */
    public Cursor getDataReportItem(){

        while (boolDbBusy) try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        boolDbBusy = true;

        String dateFirstYear=_Global.getDateFirstYear().substring(0,10);
        String dateNow=_Global.getDateEndYTD().substring(0,10);
        String dateLyStart = _Global.getFirstDayYearFromPast().substring(0,10);
        String dateLY = _Global.getYearFromPast().substring(0,10);
        String dateLyEnd = _Global.getDateLYEnd().substring(0,10);

        String query = "SELECT *, SUM(CASE WHEN pos_item_date_report BETWEEN '"+dateFirstYear+"' AND '"+dateNow+"' THEN s_pos_item_qty*s_pos_item_price ELSE 0 END) " +
                "AS SaveYTD, SUM(CASE WHEN pos_item_date_report BETWEEN '"+dateLyStart+"' AND '"+dateLY+"' THEN s_pos_item_qty*s_pos_item_price ELSE 0 END) " +
                "AS SaveLY_YTD, SUM(CASE WHEN pos_item_date_report BETWEEN '"+dateLyStart+"' AND '"+dateLyEnd+"' THEN s_pos_item_qty*s_pos_item_price ELSE 0 END) " +
                "AS SaveTOTAL_LY FROM pos_item GROUP BY s_pos_item_barcode";

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(query,null);
        cursor.moveToFirst();
        db.close();

        boolDbBusy = false;
        return cursor;
    }
    /**
     * Same three windows as getDataReportItem, but the sums add quantities only.
     */
    public Cursor getDataReportQty() {

        while (boolDbBusy) try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        boolDbBusy = true;

        String dateFirstYear = _Global.getDateFirstYear().substring(0, 10);
        String dateNow = _Global.getDateEndYTD().substring(0, 10);
        String dateLyStart = _Global.getFirstDayYearFromPast().substring(0, 10);
        String dateLY = _Global.getYearFromPast().substring(0, 10);
        String dateLyEnd = _Global.getDateLYEnd().substring(0, 10);

        String query = "SELECT *, SUM(CASE WHEN pos_item_date_report BETWEEN '" + dateFirstYear + "' AND '" + dateNow + "' THEN s_pos_item_qty ELSE 0 END) " +
                "AS SaveYTD, SUM(CASE WHEN pos_item_date_report BETWEEN '" + dateLyStart + "' AND '" + dateLY + "' THEN s_pos_item_qty ELSE 0 END) " +
                "AS SaveLY_YTD, SUM(CASE WHEN pos_item_date_report BETWEEN '" + dateLyStart + "' AND '" + dateLyEnd + "' THEN s_pos_item_qty ELSE 0 END) " +
                "AS SaveTOTAL_LY FROM pos_item GROUP BY s_pos_item_barcode";

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        db.close();

        boolDbBusy = false;
        return cursor;
    }
    /**
     * Inserts or updates one pos_item_report row keyed by barcode, holding the three amounts and a
     * difference value. Exactly one match is updated, none inserts, and more than one leaves the
     * table unchanged and returns 0. Sets boolDbBusy without waiting and clears it at the end.
     */
    public long InsertReportItem(String barCode, String barName, double ztd_amt ,double ly_ytd, double total_ly) {
        boolDbBusy = true;
        SQLiteDatabase db = getWritableDatabase();

        ContentValues c = new ContentValues();

        HashMap<String, String> sProjectionMap = new HashMap<String, String>();
        sProjectionMap.put("s_pos_item_barcode", "s_pos_item_barcode");
        sProjectionMap.put("s_pos_item_name", "s_pos_item_name");
        sProjectionMap.put("pos_item_ytd_amt", "pos_item_ytd_amt");
        sProjectionMap.put("pos_item_ly_ytd", "pos_item_ly_ytd");
        sProjectionMap.put("pos_item_total_ly", "pos_item_total_ly");
        sProjectionMap.put("pos_item_diff", "pos_item_diff");

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("pos_item_report");
        qb.setProjectionMap(sProjectionMap);
        qb.appendWhere("s_pos_item_barcode = ");
        qb.appendWhereEscapeString(String.valueOf(barCode));
        Cursor c_select = qb.query(db, null,null,null,null,null,null,null);
        c.put("s_pos_item_barcode",barCode);
        c.put("s_pos_item_name",barName);
        c.put("pos_item_ytd_amt",ztd_amt);
        c.put("pos_item_ly_ytd",ly_ytd);
        c.put("pos_item_total_ly",total_ly);

        double  caw_diff = 0.0;

        // The difference stays 0.0 when ly_ytd is 0, so the division never runs with a zero
        // divisor.
        if (ly_ytd != 0.0) {
            caw_diff = (ztd_amt - ly_ytd) / ly_ytd * 100 / 100;
        }
        c.put("pos_item_diff",caw_diff);

        int count = c_select.getCount();
        long result = 0;
        if (count == 1 )
        {
            c_select.moveToFirst();
            result = db.update("pos_item_report", c, "s_pos_item_barcode=?", new String[] { barCode});
        }
        else if (count == 0)
        {
            result = (int) db.insert("pos_item_report", null, c);
        }

        c_select.close();
        db.close();
        boolDbBusy = false;
        return result;
    }
    /**
     * Reads pos_item_report grouped by barcode with summed amounts and differences, sorted by the
     * stored amount and difference columns, all descending.
     */
    public Cursor getItemVol(){
        while (boolDbBusy) try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        boolDbBusy = true;

        String query = "SELECT *, "+"SUM(pos_item_ytd_amt)"+" AS VolYTD, "
                +"SUM(pos_item_ly_ytd)"+" AS YTD_LY, "
                +"SUM(pos_item_total_ly)"+" AS TOTAL_LY, "
                +"SUM(pos_item_diff)"+" AS DIFF FROM pos_item_report"
                +" GROUP BY s_pos_item_barcode"+" ORDER BY "
                +"pos_item_ytd_amt" + " DESC, "
                +"pos_item_ly_ytd" + " DESC, "
                +"pos_item_total_ly" + " DESC, "
                +"pos_item_diff"+ " DESC";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(query,null);
        cursor.moveToFirst();
        db.close();

        boolDbBusy = false;
        return cursor;
    }
    /**
     * Per-customer SaveYTD, SaveLY_YTD and SaveTOTAL_LY over pos_head_date_report for the org's
     * unflagged headers. The bounds come from getToday, getFirstDayOfYear, getDayFromPast,
     * getYearFromPast and getFirstDayToLastDayFromPreviousYear, each cut to ten characters.
     */
    public Cursor getPosReport(){
        while (boolDbBusy) try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        boolDbBusy = true;

        String dateNow=_Global.getToday().substring(0,10);
        String dateFirstYear = _Global.getFirstDayOfYear().substring(0,10);
        String dateLyStart = _Global.getDayFromPast().substring(0,10);
        String dateLY = _Global.getYearFromPast().substring(0,10);
        String dateLyEnd = _Global.getFirstDayToLastDayFromPreviousYear().substring(0,10);

        String query = "SELECT *, SUM(CASE WHEN pos_head_date_report BETWEEN '"+dateFirstYear+"' AND '"+dateNow+"' THEN s_pos_head_total_earned_amt ELSE 0 END) " +
                "AS SaveYTD, SUM(CASE WHEN pos_head_date_report BETWEEN '"+dateLyStart+"' AND '"+dateLY+"' THEN s_pos_head_total_earned_amt ELSE 0 END) " +
                "AS SaveLY_YTD, SUM(CASE WHEN pos_head_date_report BETWEEN '"+dateLyStart+"' AND '"+dateLyEnd+"' THEN s_pos_head_total_earned_amt ELSE 0 END) " +
                "AS SaveTOTAL_LY FROM pos_head WHERE s_addchgdelcancel = \"\" AND s_orgcode = ? COLLATE NOCASE "+" GROUP BY s_pos_head_gperson_name";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(query,new String[]{_Global.getOrgCode()});
        cursor.moveToFirst();
        db.close();

        boolDbBusy = false;
        return cursor;
    }

    /**
     * Every unflagged header of the org, oldest s_docdate first, with inumber breaking ties.
     */
    public Cursor getLastSPriceByProd(){
        while (boolDbBusy) try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        boolDbBusy = true;

        String query = "SELECT * FROM pos_head WHERE s_addchgdelcancel = \"\" AND s_orgcode = ? COLLATE NOCASE " + " ORDER BY s_docdate ASC , s_pos_head_inumber ASC";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(query,new String[]{_Global.getOrgCode()});
        cursor.moveToFirst();
        db.close();

        boolDbBusy = false;
        return cursor;
    }

    /**
     * Per-customer earned amount between getDayFromPast2 and getYearFromPast2 for the org's
     * unflagged headers.
     */
    public Cursor getLY2(){
        while (boolDbBusy) try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        boolDbBusy = true;

        String query = "SELECT *, SUM (s_pos_head_total_earned_amt)AS Total_YTD FROM pos_head WHERE s_docdate BETWEEN \""+_Global.getDayFromPast2()+"\" AND \""+_Global.getYearFromPast2()+"\""+" AND s_addchgdelcancel = \"\" AND s_orgcode = ? COLLATE NOCASE "+" GROUP BY s_pos_head_gperson_name ORDER BY s_docdate";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(query,new String[]{_Global.getOrgCode()});
        cursor.moveToFirst();
        db.close();

        boolDbBusy = false;
        return cursor;
    }

    /**
     * Reads pos_cus_sort ordered by a column the caller names, descending when type is true and
     * ascending otherwise.
     */
    public Cursor SaleByCusSort(String sort,boolean type){

        String dateFirstYear = _Global.getDayFromPast().substring(0,10);
        String dateNow = _Global.getYearFromPast().substring(0,10);
        // The name is wrapped in double quotes with each inner quote doubled, so the whole
        // argument reads as one identifier: pos_diff becomes "pos_diff". If it names no column,
        // SQLite treats the quoted text as a string literal and the ORDER BY sorts by a constant.
        String sortColumn = "\"" + sort.replace("\"", "\"\"") + "\"";
        String query = "SELECT * FROM pos_cus_sort"+ (type ? " ORDER BY "+sortColumn+" DESC " : " ORDER BY "+sortColumn+" ASC ");
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(query,null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }
    /**
     * Inserts or updates a pos_cus_sort row keyed by s_pos_head_gperson_name, which is set from
     * the barCode argument, with the given amounts and diff. One match updates, none inserts, and
     * several return 0 with nothing changed.
     */
    public long InsertPosReport(String barCode, double ytd_amt ,double ly_ltd, double total_ly, double diff) {
        boolDbBusy = true;
        SQLiteDatabase db = getWritableDatabase();
        ContentValues c = new ContentValues();

        HashMap<String, String> sProjectionMap = new HashMap<String, String>();
        sProjectionMap.put("s_pos_head_gperson_name", "s_pos_head_gperson_name");
        sProjectionMap.put("pos_ytd_amt", "pos_ytd_amt");
        sProjectionMap.put("pos_ly_ltd", "pos_ly_ltd");
        sProjectionMap.put("pos_total_ly", "pos_total_ly");
        sProjectionMap.put("pos_diff", "pos_diff");
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("pos_cus_sort");
        qb.setProjectionMap(sProjectionMap);
        qb.appendWhere("s_pos_head_gperson_name = ");
        qb.appendWhereEscapeString(String.valueOf(barCode));
        Cursor c_select = qb.query(db, null,null,null,null,null,null,null);

        c.put("s_pos_head_gperson_name",barCode);
        c.put("pos_ytd_amt",ytd_amt);
        c.put("pos_ly_ltd",ly_ltd);
        c.put("pos_total_ly",total_ly);
        c.put("pos_diff",diff);

        int count = c_select.getCount();
        long result = 0;
        if (count == 1 )
        {
            c_select.moveToFirst();
            result = db.update("pos_cus_sort", c, "s_pos_head_gperson_name=?", new String[] { barCode});
        }
        else if (count == 0)
        {
            result = (int) db.insert("pos_cus_sort", null, c);
        }

        c_select.close();
        db.close();

        boolDbBusy = false;

        return result;
    }

    /**
     * Returns all item lines with this barcode. The cursor is left on the final row of the result,
     * and with no ORDER BY that row follows SQLite's scan order.
     */
    public Cursor getPosItem(String barCode){
        while (boolDbBusy) try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        boolDbBusy = true;

        String dateNow=_Global.getToday().substring(0,10);
        String dateFirstYear = _Global.getDayFromPast2().substring(0,10);

        String query = "SELECT * FROM pos_item WHERE s_pos_item_barcode = ?";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(query,new String[]{String.valueOf(barCode)});
        cursor.moveToLast();
        db.close();

        boolDbBusy = false;
        return cursor;
    }
    /**
     * Deletes the item lines of one header in the current org.
     */
    public void resetItemTables(String internal){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("pos_item","s_orgcode =? COLLATE NOCASE AND s_pos_item_head_internal_number =? ", new String[]{_Global.getOrgCode(),internal});
        db.close();
    }

    /**
     * Deletes the header whose s_code_inumber equals internal; InsertPosHead writes that column
     * with the same header string.
     */
    public void resetHeadTables(String internal){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("pos_head","s_orgcode =? COLLATE NOCASE  AND s_code_inumber =?", new String[]{_Global.getOrgCode(),internal});
        db.close();
    }


    /**
     * Writes s_pos_head_running, the column the coded paging queries sort by; the getXsactRunning
     * methods read pos_head_get_running instead.
     */
    public void updateHeadRunning(String internal, String running){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues c = new ContentValues();
        c.put("s_pos_head_running",running);
        db.update("pos_head",c,"s_orgcode =? COLLATE NOCASE AND s_code_inumber =?", new String[]{_Global.getOrgCode(),internal});
        db.close();
    }

    /**
     * Sets inv_print_status to '1' on every header with this gid, in any org.
     */
    public void updateDowload(String gid){
        SQLiteDatabase db = this.getWritableDatabase();
        String[] args = {gid};
        ContentValues c = new ContentValues();
        c.put("inv_print_status","1");
        db.update("pos_head",c,"s_gid =? ",args);
        db.close();
    }

    /**
     * Appends a type and ref pair to the header's comma-separated s_ref_by_list. "A,A/1" plus type
     * "B" and ref "B/1" becomes "A,A/1,B,B/1", and an empty or NULL list becomes "B,B/1". The
     * first matching row is updated by _id. The org match here is case-sensitive, unlike the
     * NOCASE filters elsewhere.
     */
    public void UpdateDocRef(String xsact_inuumber, String ref_number,String type){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues c = new ContentValues();
        Cursor cursor = db.query("pos_head",null,
                "s_pos_head_inumber =? AND s_orgcode =? ",
                new String[]{xsact_inuumber,_Global.getOrgCode()},null,null,null,null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                String list = cursor.getString(cursor.getColumnIndex("s_ref_by_list"));
                if (list == null) list = "";
                if (list.isEmpty()) {
                    list += type + "," + ref_number;
                } else {
                    list += "," + type + "," + ref_number;
                }
                c.put("s_ref_by_list", list);
                String[] where = {cursor.getString(cursor.getColumnIndex("_id"))};
                db.update("pos_head", PleaseUploadToCloud(c), "_id=?", where);
                db.close();
            }
            cursor.close();
        }
    }
    /**
     * Same append as UpdateDocRef, and the same update also sets the closed request and the
     * 'close' flag.
     */
    public void UpdateDocRefAndClose(String xsact_inuumber, String ref_number,String type){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues c = new ContentValues();
        Cursor cursor = db.query("pos_head",null,
                "s_pos_head_inumber =? AND s_orgcode =? ",
                new String[]{xsact_inuumber,_Global.getOrgCode()},null,null,null,null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                String list = cursor.getString(cursor.getColumnIndex("s_ref_by_list"));
                if (list == null) list = "";
                if (list.isEmpty()) {
                    list += type + "," + ref_number;
                } else {
                    list += "," + type + "," + ref_number;
                }
                c.put("s_req_closed","1");
                c.put("s_addchgdelcancel","close");
                c.put("s_ref_by_list", list);
                String[] where = {cursor.getString(cursor.getColumnIndex("_id"))};
                db.update("pos_head", PleaseUploadToCloud(c), "_id=?", where);
                db.close();
            }
            cursor.close();
        }
    }


    /**
     * Returns send_status of the header with this _id, or "" when no row matches.
     */
    public String getPosByID(String id){
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("pos_head",null,"_id = ?",new String[]{ id },null,null,null,null);
        cursor.moveToFirst();
        String st_send = "";
        if (cursor != null) {
            if (cursor.getCount() > 0)
            {
                st_send = cursor.getString(cursor.getColumnIndex("send_status"));
            }
            cursor.close();
        }
        db.close();
        return st_send;
    }
    /**
     * Returns send_status of the header with this gid, or "" when no row matches.
     */
    public String getPosByGID(String gid){
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("pos_head",null,"s_gid = ?",new String[]{ gid },null,null,null,null);
        cursor.moveToFirst();
        String st_send = "";
        if (cursor != null) {
            if (cursor.getCount() > 0)
            {
                st_send = cursor.getString(cursor.getColumnIndex("send_status"));
            }
            cursor.close();
        }
        db.close();
        return st_send;
    }


    /**
     * Removes entries from the header's s_ref_by_list. Every element equal, ignoring case, to one
     * of the comma-separated values in ref_number is blanked together with the element after it,
     * and the remaining elements are joined again. Example: list "A,A/1,B,B/1" and ref_number "B"
     * leave "A,A/1". The new list is saved through PleaseUploadToCloud, and the method always
     * returns "".
     */
    public String clearINVRef(String xsact_gid, String ref_number){

        String result = "";
        SQLiteDatabase db = getWritableDatabase();

        String[] where = {xsact_gid};
        Cursor cursor = db.query("pos_head",null,"s_gid = ?",where,null,null,null,null);
        if (cursor != null) {
            if (cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                String list = cursor.getString(cursor.getColumnIndex("s_ref_by_list"));
                if (list == null) list = "";
                //แปลง str to array
                String[] array_refs = list.split(",");
//                INV,INV/12345678-0001,CXN,CXN/12345678-0001,GRE,GRE/12345678-0001
                int max_length = array_refs.length;
                if (max_length > 0 )
                {
                    String[] array_remove = ref_number.split(",");
                    int max_length_remove = array_remove.length;
                    for (int i = 0; i < max_length; i++) {
                        if (!array_refs[i].isEmpty()) {
                            for (int j = 0; j < max_length_remove; j++) {
                                if (array_refs[i].equalsIgnoreCase(array_remove[j])) {
                                    array_refs[i] = "";
                                    if (i + 1 < max_length) {
                                        array_refs[i + 1] = "";
                                    }
                                }
                            }
                        }
                    }
                    //delete all_remove to all_refs and gen s_ref_by_list
                    for (int i = 0; i < max_length; i++) {
                        if (!array_refs[i].isEmpty()) {
                            if (result.isEmpty()) {
                                result = array_refs[i];
                            } else {
                                result += "," + array_refs[i];
                            }
                        }
                    }
                }
                ContentValues c = new ContentValues();
                c.put("s_ref_by_list", result);
                db.update("pos_head", PleaseUploadToCloud(c), "s_gid = ?", where);
                AfterSaveTransaction();
            }
            cursor.close();
        }
        db.close();

        return "";
    }

    /////////// paymnet

    int AddPaymentsInDb(String table, ContentValues values){
        // Inserts a payment linked to its header through s_pos_item_head_internal_number, set from
        // the table argument, with a millisecond save stamp. It returns the row id as int, or -1
        // on failure such as a repeated s_gid.
        SQLiteDatabase db = this.getWritableDatabase();
        long date = System.currentTimeMillis();
        values.put("s_save_milisec",date);
        values.put("s_pos_item_head_internal_number", table);
        return (int) db.insert("pos_item_payment",null,values);
    }
    /**
     * Returns the payments of one header in the current org.
     */
    Cursor getPosPayment(String sending_header){
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("pos_item_payment",null,
                "s_pos_item_head_internal_number =? AND s_orgcode =? COLLATE NOCASE ",
                new String[]{sending_header,_Global.getOrgCode()},null,null,null,null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    //////////OFF SHIP And OpenShip
    public Cursor getlastOffShip(){
        // Latest (highest _id) uncancelled header of this user and org whose s_pos_head_off_shift
        // is '1'. The database is left open here and in the shift queries below, and the caller
        // must close the returned cursor. A NULL s_addchgdelcancel makes the <> test NULL, so
        // those rows are left out as well.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("pos_head", null,
                "s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE AND s_pos_head_off_shift=?  AND s_addchgdelcancel <> ?",
                new String[]{ _Global.getOrgCode(), _Global.getUserEmail(),"1","cancel"},null,null,"_id DESC ","1");

        return cursor;

    }

    /**
     * Uncancelled rows after the header with the given _id that carry no open-shift marker,
     * highest inumber first; SQLite applies the integer affinity of _id to the bound text before
     * comparing.
     */
    public Cursor getAllOffShip(String id){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("pos_head", null,
                "s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE AND _id>? AND s_addchgdelcancel <> ? AND s_pos_head_open_shift IS NULL ",
                new String[]{ _Global.getOrgCode(), _Global.getUserEmail(),id,"cancel"},null,null,"s_pos_head_inumber DESC ",null);

        return cursor;

    }
    /**
     * Same selection as getAllOffShip, but it keeps rows whose s_save_milisec is greater than the
     * given value instead of comparing _id.
     */
    public Cursor getAllOffShip2(String s_SAVE_TIMESTAMP){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("pos_head", null,
                "s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE AND s_save_milisec>? AND s_addchgdelcancel <> ? AND s_pos_head_open_shift IS NULL ",
                new String[]{ _Global.getOrgCode(), _Global.getUserEmail(),s_SAVE_TIMESTAMP,"cancel"},null,null,"s_pos_head_inumber DESC ",null);

        return cursor;

    }

    /**
     * At most one header with this gid, in any org; the caller closes the cursor.
     */
    public Cursor getOffShipByGID(String gid){
        SQLiteDatabase db = this.getReadableDatabase();
        return   db.query("pos_head", null,
            "s_gid =? ",new String[]{ gid },null,null,null,"1");
    }

    /**
     * Payments of one header for this user and org, in _id order; the org match here is
     * case-sensitive.
     */
    public Cursor getPOSPayment2(String id){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("pos_item_payment",null,
                "s_orgcode =?  AND s_cuacc =? COLLATE NOCASE AND s_pos_item_head_internal_number =?",
                new String[]{ _Global.getOrgCode(), _Global.getUserEmail(),id},null,null,"_id",null);
        cursor.moveToFirst();
        db.close();

        return cursor;
    }

    /**
     * Sets printer_slip to '1' on headers with this gid.
     */
    public void updatePrintSlip(String gid){
        SQLiteDatabase db = this.getWritableDatabase();
        String[] where = {gid};
        ContentValues c = new ContentValues();
        c.put("printer_slip","1");
        db.update("pos_head",c,"s_gid =? ",where);
        db.close();

    }

    /**
     * The first uncancelled header after the given _id whose s_pos_head_open_shift is '1', lowest
     * _id first.
     */
    public Cursor getOpenGa(String id){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("pos_head",null,
                "_id>? AND s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE AND s_pos_head_open_shift=?  AND s_addchgdelcancel <> ? ",
                new String[]{ id, _Global.getOrgCode(), _Global.getUserEmail(),"1","cancel"},null,null,"_id ASC ","1");
        return cursor;
    }

    /**
     * Same as getOpenGa, but it starts after a s_save_milisec value instead of an _id.
     */
    public Cursor getOpenGaBySaveMillis(String SAVE_TIMESTAMP){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("pos_head",null,
                "s_save_milisec>? AND s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE AND s_pos_head_open_shift=?  AND s_addchgdelcancel <> ? ",
                new String[]{ SAVE_TIMESTAMP, _Global.getOrgCode(), _Global.getUserEmail(),"1","cancel"},null,null,"_id ASC ","1");
        return cursor;
    }

    /**
     * First uncancelled header after the given _id by ascending inumber, whatever its shift
     * markers.
     */
    public Cursor getOffShiftBegin(String id){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("pos_head",null,
                "s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE AND _id>? AND s_addchgdelcancel <> ?",
                new String[]{ _Global.getOrgCode(), _Global.getUserEmail(),id,"cancel"},null,null,"s_pos_head_inumber ASC ","1");

        return cursor;
    }

    /**
     * Next running number for book '@'+book among headers whose inumber starts with prefix,
     * without the shift or suffix filters. It returns 1 when none match; otherwise it returns the
     * pos_head_get_running of the highest inumber by text order, plus one.
     */
    public int getXsactRunning(String prefix,String book)
    {
        int running = 1;
        String check_book = "@"+book;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("pos_head",null,
                "s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? AND s_pos_head_inumber like ?",
                new String[]{_Global.getCompanyCode(),_Global.getOrgCode(),check_book,_Global.getUserEmail(),prefix+"%"},null,null,
                "s_pos_head_inumber DESC");
        if (cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            running = cursor.getInt(cursor.getColumnIndex("pos_head_get_running"));
            ++running;
        }
        cursor.close();
        db.close();
        return running;
    }


    /**
     * True when the header with internal number code has at least one org item whose s_gprod_type
     * is '3'; items that never set a type hold the default '1' and do not count.
     */
    public boolean checkServiceByCode(String code){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues c = new ContentValues();
        String where = "s_pos_item_head_internal_number =? AND s_orgcode =?  COLLATE NOCASE AND s_gprod_type=?";
        String[] args = { code, _Global.getOrgCode(),"3"};
        Cursor c_select = db.query("pos_item",null,where,args,null,null,null,null);
        boolean result = false;
        if (c_select != null) {
            if (c_select.getCount() > 0)
            {
                c_select.moveToFirst();
                result = true;
            }
            c_select.close();

        }
        return result;
    }

    /**
     * Every header with this gid, in any org, read after waiting on the busy flag.
     */
    public Cursor getPosHeadByGID(String gid)
    {
        while (boolDbBusy) try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        boolDbBusy = true;


        SQLiteDatabase db = getReadableDatabase();
        Cursor c_select = db.query("pos_head", null,
                "s_gid =? ",
                new String[]{gid},null,null,null);
        c_select.moveToFirst();
        db.close();

        boolDbBusy = false;
        return c_select;
    }

    /**
     * Inserts or updates a header like InsertPosHead, but is keyed by s_pos_head_inumber and
     * neither checks nor sets boolDbBusy first. On update only the first match is changed, by _id,
     * and s_gid is removed from values so the stored gid is kept. On insert a gid is generated
     * when none was supplied.
     */
    long InsertPosHeadServic(String header, ContentValues values){
        String cu_acc = _Global.getUserEmail();
        String org = _Global.getOrgCode();
        if (cu_acc.length() > 0 && org.length() > 0)
        {
            SQLiteDatabase db = getWritableDatabase();
            String where = "s_pos_head_inumber =? AND s_orgcode =? COLLATE NOCASE ";
            String[] args = {header,_Global.getOrgCode()};
            Cursor c_select = db.query("pos_head",null,where,args,null,null,null);
            int count = c_select.getCount();
            values.put("s_cuacc",cu_acc);
            values.put("s_orgcode",org);
            values.put("s_company",_Global.getCompanyCode());
            values.put("s_teamcode",_Global.getTeamCode());
            values.put("s_ref_number",header);
            values.put("s_code_inumber",header);
            values.put("s_pos_head_inumber",header);

            values = PleaseUploadToCloud(values);
            values.put("s_save_timestamp_upd_edit",_Global.CurrentDbDate(0,0,0));
            values.put("s_save_milisec",System.currentTimeMillis());

            long result = 0;
            if (count == 0)
            {
                if (values.get("s_gid") == null)
                {
                    values.put("s_gid", genTableGID(null));
                }
                result = db.insert("pos_head", null, values);
            }else {
                c_select.moveToFirst();
                values.remove("s_gid");
                result = db.update("pos_head",values,"_id=?", new String[]{c_select.getString(c_select.getColumnIndex("_id"))});
            }
            db.close();
            c_select.close();

            AfterSaveTransaction();

            boolDbBusy = false;
            return result;
        }
        return 0;
    }


    /**
     * Deletes a header's item lines in the org; it has the same effect as resetItemTables, with
     * the arguments bound in the other order.
     */
    public void resetItemTablesImport(String internal){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("pos_item","s_pos_item_head_internal_number =? AND s_orgcode =? COLLATE NOCASE ", new String[]{internal,_Global.getOrgCode()});
        db.close();
    }

    /**
     * Returns the inumber of a header in the org already imported with the same document name,
     * time and number, or "" when there is none.
     */
    public String checkDuplicateDoc(String doc_name, String doc_time, String doc_number){
        SQLiteDatabase db = getWritableDatabase();

        Cursor c_select = db.query("pos_head",null,"import_doc_name = ? AND import_doc_time = ? AND import_doc_number = ?  AND s_orgcode = ? COLLATE NOCASE ",
                new String[]{doc_name,doc_time,doc_number,_Global.getOrgCode()},null,null,null);
        String docRef = "";
        if (c_select != null && c_select.getCount() > 0 )
        {
            c_select.moveToFirst();
            docRef = c_select.getString(c_select.getColumnIndex("s_pos_head_inumber"));
        }
        c_select.close();
        db.close();

        return docRef;
    }

    /**
     * Paged list of the user's imported headers (import_doc_name set), using the same "offset ,
     * limit" clause as getPosHead and without busy-flag handling.
     */
    public Cursor getPosHeadImport(int limit, int offset) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c_select_all_pos_head = db.query("pos_head", null,
                "s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE AND import_doc_name IS NOT NULL", new String[]{_Global.getOrgCode(), _Global.getUserEmail()}, null, null, "s_docdate DESC , s_pos_head_inumber DESC ", Integer.valueOf(offset).toString().trim() + " , " + Integer.valueOf(limit).toString().trim());
        c_select_all_pos_head.moveToFirst();
        db.close();

        return c_select_all_pos_head;
    }

    /**
     * Column list for pos_cus_sort and tb_backup4; the numeric report values are held in TEXT
     * columns defaulting to ''.
     */
    private String getAllColumnPosCusSort()
    {
        return "s_pos_head_gperson_name TEXT "+
                ", pos_head_date_report TEXT "+
                ", pos_ytd_amt TEXT DEFAULT ''"+
                ",pos_ly_ltd TEXT DEFAULT ''"+
                ",pos_total_ly TEXT DEFAULT ''"+
                ",pos_diff TEXT DEFAULT ''"+
                ",s_docdate TEXT "+
                ", _id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    /**
     * Column list for pos_item_report and tb_backup3; InsertReportItem looks rows up by
     * s_pos_item_barcode, although the table has no unique constraint on that column.
     */
    private String getAllColumnPosReport()
    {
        return "s_pos_item_barcode TEXT "+
                ", s_pos_item_name TEXT "+
                ", pos_item_ytd_amt TEXT DEFAULT ''"+
                ",pos_item_ly_ytd TEXT DEFAULT ''"+
                ",pos_item_total_ly TEXT DEFAULT ''"+
                ",pos_item_diff TEXT DEFAULT ''"+
                ",_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }
}
