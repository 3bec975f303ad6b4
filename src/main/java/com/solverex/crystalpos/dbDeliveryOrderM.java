/*
 * Stores delivery-order documents in a local SQLite database with three tables: heads, items and
 * payments. Items and payments point to their head through s_doa_item_head_internal_number and
 * s_head_gid. Most queries are scoped to the current org code and user email from _Global, and
 * most writes pass their values through the inherited PleaseUploadToCloud and then call
 * AfterSaveTransaction. MyServiceSaveToDb imports heads with their child lists from a JSON bundle.
 * When a head arrives with customer status "receive" and has not been imported yet, it also
 * numbers and writes a matching POS document through dbPOS and queues a notification. Several
 * readers serialize on the inherited boolDbBusy flag by polling it once a second, and schema
 * upgrades rebuild every table through backup tables.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Bundle;
import android.util.Log;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds the inherited dbKlass behaviour to the delivery-order tables. The constructor supplies the
 * table names that the inherited import and sync helpers work from.
 */
public class dbDeliveryOrderM extends dbKlass {

    /**
     * Database file name, passed unchanged to the helper constructor.
     */
    private static final String DATABASE_NAME="crytalpos_delivery_order";
    /**
     * Holding tables used only while the schema changes: 1 holds heads, 2 holds items and 5 holds
     * payments. onUpgrade fills them, and onCreate copies them back into the live tables and then
     * drops them.
     */
    private final String TB_BACKUP1 = "tb_backup1";
    private final String TB_BACKUP2 = "tb_backup2";
    private final String TB_BACKUP5 = "tb_backup5";

    /**
     * Any increase makes the helper call onUpgrade, which rebuilds all three tables regardless of
     * which version the database came from.
     */
    private static final int DATABASE_VERSION = 12;
    /**
     * Key under which each imported record carries an object with one JSON array per child table;
     * read in MyServiceSaveToDb.
     */
    private String sItems = "items";

    /**
     * Context kept so that dbPOS, dbCookie, dbNotify and the shared preferences can be opened
     * during an import.
     */
    Context ctx;
    /**
     * Document date of the POS document generated during an import. getPOSRunning sets it, and
     * genInvAndEtaxItem and insertPOSHead read it, so getPOSRunning must run first. insertPOSHead
     * takes its first ten characters, which throws while the field is still empty.
     */
    String DbXSactDate = "";
    /**
     * Reference type, suffix and book of the generated POS number. Each getPOSRunning call
     * refreshes them, and insertPOSHead reuses them for the xsact_suffix and s_book columns.
     */
    String strMobilePosRefType;
    String strXSactSuffix;
    String strXSactBook;
    DecimalFormat dfRunning;


    /**
     * Fills in the inherited names: the head table, the column that links children to a head, and
     * the child tables. The child tables are in a fixed order: index 0 is items and index 1 is
     * payments. onCreate, onUpgrade and the import loop all index them that way.
     */
    public dbDeliveryOrderM(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.ctx = context;
        strTableName        = "delivery_order_head";
        strFK               = "s_head_gid";
        strItemList         = new String[]{"delivery_order_item","delivery_order_item_payment"};
        strCommonTableName  = "delivery_order";
        strTableType        = "xsact";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The head column string closes the CREATE statement itself, so the shared prefix must end
        // right where the column list begins.
        db.execSQL(_Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName) + getAllColumnPosHead());

        // Restores heads saved by onUpgrade, passing each row through removeColNotUse before the
        // insert. On a fresh install the backup table is absent and nothing is copied.
        if (_gb.isTableExists(db, TB_BACKUP1)) {
            Cursor c = db.query(TB_BACKUP1, null, null, null, null, null, null);
            if (c.moveToFirst()) {
                do {
                    ContentValues contentValues = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c, contentValues);
                    db.insert(strTableName, null, removeColNotUse(contentValues));
                } while (c.moveToNext());
            }
            c.close();
        }

        // getAllColumnPosItem supplies everything after the opening parenthesis, including the
        // closing one.
        db.execSQL("CREATE TABLE " + strItemList[0] + "(" + getAllColumnPosItem());
        // Item rows saved during an upgrade are restored the same way as heads.
        if (_gb.isTableExists(db, TB_BACKUP2)) {
            Cursor c = db.query(TB_BACKUP2, null, null, null, null, null, null);
            if (c.moveToFirst()) {
                do {
                    ContentValues contentValues = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c, contentValues);
                    db.insert(strItemList[0], null, removeColNotUse(contentValues));
                } while (c.moveToNext());
            }
            c.close();
        }

        // Payment table, restored from TB_BACKUP5 when that table exists.
        db.execSQL("CREATE TABLE "+strItemList[1]+"("+getAllColumnPosPayment());
        if (_gb.isTableExists(db, TB_BACKUP5)) {
            Cursor c = db.query(TB_BACKUP5, null, null, null, null, null, null);
            if (c.moveToFirst()) {
                do {
                    ContentValues contentValues = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c, contentValues);
                    db.insert(strItemList[1], null, removeColNotUse(contentValues));
                } while (c.moveToNext());
            }
            c.close();
        }

        // The backups are dropped only after all three live tables have been created and refilled
        // from them.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP5);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Rebuilds every table on any version change, without looking at oldVersion or newVersion.
        // Each live table is copied into a freshly created backup, the live tables are dropped,
        // and onCreate recreates and refills them. Head rows pass through cutColumn on the way
        // out, while items and payments are copied as they are.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1, strTableType, strCommonTableName) + getAllColumnPosHead());
        // Reading the head table here assumes it exists; each row's columns are copied by name
        // into a ContentValues.
        Cursor c = db.query(strTableName, null, null, null, null, null, null);
        if (c.moveToFirst()) {
            do {
                ContentValues contentValues = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(c, contentValues);
                db.insert(TB_BACKUP1, null, cutColumn(contentValues));
            } while (c.moveToNext());
        }
        c.close();

        // The backup is recreated empty first so that rows left from an earlier interrupted
        // upgrade are not doubled.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
        db.execSQL("CREATE TABLE " + TB_BACKUP2 + "(" + getAllColumnPosItem());
        c = db.query(strItemList[0], null, null, null, null, null, null);
        if (c.moveToFirst()) {
            do {
                ContentValues contentValues = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(c, contentValues);
                db.insert(TB_BACKUP2, null, contentValues);
            } while (c.moveToNext());
        }
        c.close();

        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP5);
        db.execSQL("CREATE TABLE " + TB_BACKUP5 + "(" + getAllColumnPosPayment());
        // Payments are read from a table named pos_item_payment, and only when that table exists.
        // Otherwise TB_BACKUP5 stays empty and the rebuilt payment table starts empty.
        if (_gb.isTableExists(db, "pos_item_payment")) {
            c = db.query("pos_item_payment", null, null, null, null, null, null);
            if (c.moveToFirst()) {
                do {
                    ContentValues contentValues = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c, contentValues);
                    db.insert(TB_BACKUP5, null, contentValues);
                } while (c.moveToNext());
            }
            c.close();
        }

        // The live tables must be gone before onCreate runs, because it uses plain CREATE TABLE
        // without IF NOT EXISTS.
        db.execSQL("DROP TABLE IF EXISTS " + strTableName);
        db.execSQL("DROP TABLE IF EXISTS " + strItemList[0]);
        db.execSQL("DROP TABLE IF EXISTS " + strItemList[1]);
        onCreate(db);
    }

    /**
     * Payment column list, placed after the opening parenthesis of CREATE TABLE. s_gid is UNIQUE,
     * so a second payment with the same gid cannot be inserted. The GenCreateDbTailColumn text is
     * spliced between a comma and the _id column, so the statement only parses if that text ends
     * with a separator.
     */
    private String getAllColumnPosPayment()
    {
        return "s_doa_item_head_internal_number TEXT " +
                ", my_doa_new_or_view TEXT " +
                ", s_doa_payment_amt TEXT " +
                ", s_doa_payment_card_number TEXT " +
                ", s_doa_payment_type TEXT " +
                ", s_doa_payment_card TEXT " +
                ", s_head_gid TEXT " +

                ", s_addchgdelcancel TEXT " +
                ", s_orgcode TEXT " +
                ", s_cuacc TEXT " +
                ", s_company TEXT " +
                ", s_msg_from TEXT " +
                ", s_send_msg_to TEXT " +
                ", s_gid TEXT UNIQUE," +
                _Global.GenCreateDbTailColumn()
                +"_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    /**
     * Head column list. Most amounts are TEXT with an empty-string default. The two running
     * numbers are INTEGER with default 0, which is why getXsactRunning can read
     * doa_head_get_running as an int. The tail columns sit between s_more_desc1 and s_msg_from,
     * and _id with the closing parenthesis comes last.
     */
    private String getAllColumnPosHead() {
        return "s_doa_head_inumber TEXT " +
                ", s_doa_head_member_barcode TEXT " +
                ", s_doa_head_gperson_code TEXT " +
                ", s_doa_head_gperson_name TEXT " +
                ", s_doa_head_gperson_branch TEXT " +
                ", s_doa_head_gperson_branch_name TEXT " +
                ", s_doa_head_gperson_taxid TEXT " +
                ", doa_head_tid TEXT " +
                ", s_contact_id TEXT " +
                ", s_doa_head_running INTEGER DEFAULT 0" +
                ",s_doa_head_vat_rate TEXT DEFAULT ''" +
                ",s_doa_head_vat_type TEXT " +
                ", s_doa_head_currency TEXT " +
                ", s_doa_head_vat_included TEXT " +

                ", s_doa_head_vat_amt TEXT DEFAULT ''" +
                ",s_doa_head_total_earned_amt TEXT " +
                ", s_doa_head_total_paid_amt TEXT DEFAULT ''" +
                ",s_doa_head_disc_amt TEXT DEFAULT ''" +
                ",doa_head_month TEXT " +
                ", doa_head_year TEXT " +
                ", doa_head_date_report TEXT " +
                ", s_doa_head_payment_type TEXT " +
                ", s_doa_head_payment_cash TEXT DEFAULT ''" +
                ",s_doa_head_payment_credit TEXT DEFAULT ''" +
                ",s_doa_head_payment_promptpay TEXT DEFAULT ''" +
                ",my_doa_new_or_view TEXT " +
                ", s_doa_head_change_amt TEXT DEFAULT ''" +
                ",doa_head_get_running INTEGER DEFAULT 0" +
                ",s_hasret TEXT " +

                ", s_doa_head_credit_card TEXT " +
                ", s_doa_head_id_card TEXT " +
                ", s_doa_head_otp_promptpay TEXT " +
                ", s_doa_head_gperson_qrcode TEXT " +
                ", s_doa_head_doc_type TEXT " +
                ", xsact_suffix TEXT " +

                ", s_doa_head_gold_redemption_price TEXT DEFAULT ''" +
                ",s_doa_head_gold_tax_base TEXT DEFAULT ''" +
                ",s_doa_head_gold_old_or_new TEXT " +
                ", s_doa_head_gold_redemption_from_tb_bath TEXT DEFAULT ''" +
                ",s_doa_head_gold_redemption_from_tb_gram TEXT DEFAULT ''" +
                ",s_more_desc1 TEXT " +
                ", " +
                _Global.GenCreateDbTailColumn() +

                "s_msg_from TEXT " +
                ", s_send_msg_to TEXT " +
                ", s_doa_head_gperson_email TEXT " +
                ", s_doa_head_gperson_tel TEXT " +
                ", s_doa_head_gperson_is_fw_tel TEXT " +
                ", s_doa_head_gperson_is_fw_email TEXT " +
                ", s_doa_head_gperson_is_auto_gen_inv TEXT " +
                ", s_doa_head_gperson_status_from_sale TEXT " +
                ", s_doa_head_gperson_status_from_customer TEXT " +
                ", s_doa_head_gperson_has_tracking TEXT " +

                ", s_doa_head_gperson_track_company TEXT " +
                ", s_doa_head_gperson_track_no TEXT " +
                ", s_doa_head_gperson_track_url TEXT " +
                ", s_doa_head_ready_send TEXT " +
                ", s_doa_head_copy TEXT " +
                ", _id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    /**
     * Item column list. s_gprod_type defaults to '1', s_gid is UNIQUE and s_head_gid follows the
     * shared tail columns just before the _id primary key.
     */
    private String getAllColumnPosItem(){
        return "s_doa_item_barcode TEXT "+
                ", s_doa_item_head_internal_number TEXT "+
                ", s_doa_item_code TEXT "+
                ", s_doa_item_name TEXT "+
                ", s_doa_item_currency TEXT "+
                ", s_doa_item_xsact_type TEXT "+

                ", s_doa_item_seq INTEGER DEFAULT 0"+
                ",s_doa_item_qty TEXT DEFAULT ''"+
                ",s_doa_item_amt TEXT DEFAULT ''"+
                ",s_doa_item_price TEXT DEFAULT ''"+
                ",doa_item_date_report TEXT "+
                ", s_gprod_type TEXT DEFAULT '1'"+
                ", s_unitm_code TEXT DEFAULT ''"+
                ",s_unitm_name TEXT DEFAULT ''"+
                ",my_doa_new_or_view TEXT "+

                ", s_doa_item_gold_type_code TEXT "+
                ", s_doa_item_gold_price_g TEXT "+
                ", s_doa_item_gold_price_baht TEXT "+
                ", s_doa_item_unit_sku TEXT "+
                ", s_doa_item_gold_post_bath TEXT "+
                ", s_doa_item_gold_post_gram TEXT "+

                ", s_doa_item_vat_rate TEXT "+
                ", s_doa_item_vat_type TEXT "+
                ", s_more_desc1 TEXT "+

                ", s_addchgdelcancel TEXT "+
                ", s_orgcode TEXT "+
                ", s_cuacc TEXT "+
                ", s_company TEXT "+
                ", s_msg_from TEXT "+
                ", s_send_msg_to TEXT "+
                ", s_docdate TEXT "+
                ", s_gid TEXT UNIQUE,"+
                _Global.GenCreateDbTailColumn()+

                "s_head_gid TEXT "+
                ", _id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    /**
     * Adds s_main_image and s_file_attachments to the head table when coming from version 115 or
     * lower. The column names are fetched once and joined, so both alterColumn calls check the
     * same snapshot.
     */
    private void migrateData(SQLiteDatabase sqLiteDatabase,int oldVersion,int nextVersion){
        List<String> Columns = GetColumns(sqLiteDatabase,strTableName);
        String strAllColumns = join(Columns,",");

        if (oldVersion <= 115) {
            this.alterColumn(sqLiteDatabase, strTableName, "s_main_image", " TEXT ", strAllColumns);
            this.alterColumn(sqLiteDatabase, strTableName, "s_file_attachments", " TEXT ", strAllColumns);
        }
    }

    /**
     * Runs the ALTER only when the name does not occur in the joined list. The check is a
     * substring search: "s_main_image" counts as present if any column name contains it.
     */
    private void alterColumn(SQLiteDatabase sqLiteDatabase,String table, String SchemaColumn,String sType,String strAllColumns){
        if(strAllColumns.indexOf(SchemaColumn) == -1 ){
            sqLiteDatabase.execSQL("ALTER TABLE "+table+" ADD COLUMN "+SchemaColumn+sType);
        }
    }

    /**
     * Reads column names from a one-row query. getColumnNames works even when the table has no
     * rows. If the query throws, for example on a missing table, the stack trace is printed and
     * null is returned.
     */
    public static List<String> GetColumns(SQLiteDatabase db, String tableName) {
        Cursor ss = null;
        List<String> ar = null;
        try {
            ss = db.rawQuery("select * from " + tableName + " limit 1", null);
            if (ss != null) {
                ar = new ArrayList<>(Arrays.asList(ss.getColumnNames()));
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (ss != null) {
                ss.close();
            }
        }
        return ar;
    }

    /**
     * The delimiter goes only between items: ["a","b","c"] with "," gives "a,b,c", one item gives
     * that item, and an empty list gives "".
     */
    public static String join(List<String> list, String delim) {
        StringBuilder sb = new StringBuilder();
        int loopCount = 0;
        for (String item : list) {
            sb.append((loopCount++ == 0 ? "" : delim)).append(item);
        }
        return sb.toString();
    }

    /**
     * Deletes every row of all three tables, for every org and user, but keeps the tables.
     */
    public void resetTables(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(strItemList[0], null, null);
        db.delete(strTableName, null, null);
        db.delete(strItemList[1], null, null);
        db.close();
    }

    public int getXsactRunning(String in,String book,String xsact_suffix){
        book = "@"+book;
        int Running = 1;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(strTableName, null, "xsact_suffix =? AND s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? AND s_doa_head_inumber like ?",
                                                    new String[] { xsact_suffix,_Global.getCompanyCode(), _Global.getOrgCode(),book,_Global.getUserEmail(),in+"%" },
                                                   null, null, "s_doa_head_inumber DESC", "1");
        if(c.getCount()>0){
            c.moveToFirst();
            Running = c.getInt(c.getColumnIndex("doa_head_get_running")) + 1;
        }
        c.close();
        db.close();
        return Running;
    }

    int getXsactRunning(){
        SQLiteDatabase db = this.getReadableDatabase();
        int Running = 1;
        Cursor c = db.query(strTableName, null, "s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? ",
                            new String[] { _Global.getCompanyCode(), _Global.getOrgCode(),"@02",_Global.getUserEmail() },
                            null, null, "s_doa_head_inumber DESC");
        if(c.getCount()>0){
            c.moveToFirst();
            Running = c.getInt(c.getColumnIndex("doa_head_get_running")) + 1;
        }
        c.close();

        return Running;
    }

    /**
     * Same as the three-argument version without the suffix filter. It orders by the INTEGER
     * running column, so the numerically highest running decides even when document numbers would
     * sort differently as text.
     */
    public int getXsactRunning(String in,String book){
        book= "@"+book;
        int Running = 1;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(strTableName, null, "s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? AND s_doa_head_inumber like ?",
                                                        new String[] { _Global.getCompanyCode(), _Global.getOrgCode(),book,_Global.getUserEmail(),in+"%"},
                                                    null, null, "doa_head_get_running DESC");
        if(c.getCount()>0){
            c.moveToFirst();
            Running = c.getInt(c.getColumnIndex("doa_head_get_running")) + 1;
        }
        c.close();
        return Running;
    }

    /**
     * Waits, polling once a second, until no other guarded call holds boolDbBusy, then holds the
     * flag for the query. The LIMIT clause is built as "page , limit", which SQLite reads as
     * offset then count. So page is a row offset: page 20 with limit 10 returns rows 21 to 30,
     * newest document date and running first.
     */
    public Cursor getPosHead(int limit,int page,String str){
        while(boolDbBusy){
            try {
                Thread.sleep(1000);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy= true;
        if(limit>0){
            str = Integer.valueOf(limit).toString().trim();
        }
        if(page>0){
            str = Integer.valueOf(page).toString().trim();
        }

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(strTableName, null, "s_orgcode =? COLLATE NOCASE  AND s_cuacc =? COLLATE NOCASE ",
                                                  new String[] { _Global.getOrgCode(),_Global.getUserEmail()},
                                               null, null, "s_docdate DESC , s_doa_head_running DESC ", Integer.valueOf(page).toString().trim()+" , "+Integer.valueOf(limit).toString().trim());
        // The cursor comes back positioned on its first row, and the caller is the one who closes
        // it.
        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;
    }

    /**
     * Guarded report query for the current org. It binds the org code and the two dates in that
     * order and sorts by document date, then by document number.
     */
    public Cursor getPosReport(String date_from,String date_to){
        while(boolDbBusy){
            try {
                Thread.sleep(1000);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy= true;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(strTableName, null, "s_orgcode =? COLLATE NOCASE AND s_docdate BETWEEN ? AND ? ",
                                                          new String[] { _Global.getOrgCode(),date_from,date_to },
                                                       null, null, "s_docdate ASC , s_doa_head_inumber ASC");
        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;
    }

    /**
     * One-row summary of one document date in the current org, over heads whose s_addchgdelcancel
     * is empty. It returns the document count, the earned total, the cash total, and the credit
     * plus PromptPay total. SQLite converts the TEXT amounts for SUM and +, and an empty string
     * counts as 0, so credit '' with PromptPay '50' adds 50. With no matching rows, CountTotal is
     * 0 and the sums are null.
     */
    public Cursor getPosReportTotal(String date_check){
        while(boolDbBusy){
            try {
                Thread.sleep(1000);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy= true;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c;
        String selectQuery = "SELECT COUNT(s_doa_head_inumber) AS CountTotal, SUM(s_doa_head_total_earned_amt) AS Total, SUM(s_doa_head_payment_cash) AS TotalPayCash, SUM(s_doa_head_payment_credit+s_doa_head_payment_promptpay) AS TotalPayOther" +
                " FROM "+ strTableName +
                " WHERE s_addchgdelcancel = \"\"" +
                " AND s_orgcode = ? COLLATE NOCASE "+
                " AND s_docdate = ?";
        c = db.rawQuery(selectQuery, new String[] { String.valueOf(_Global.getOrgCode()), String.valueOf(date_check) });
        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;
    }

    /**
     * Same daily summary, limited to heads whose s_addchgdelcancel is exactly "C".
     */
    public Cursor getPosReportTotalVoid(String date_check){
        while(boolDbBusy){
            try {
                Thread.sleep(1000);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy= true;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c;
        String selectQuery = "SELECT COUNT(s_doa_head_inumber) AS CountTotalVoid, SUM(s_doa_head_total_earned_amt) AS TotalVoid," +
                "  SUM(s_doa_head_payment_cash) AS TotalPayCash, SUM(s_doa_head_payment_credit+s_doa_head_payment_promptpay) AS TotalPayOther" +
                " FROM "+ strTableName +
                " WHERE s_addchgdelcancel = \"C\"" +
                " AND s_orgcode = ? COLLATE NOCASE "+
                " AND s_docdate = ?";
        c = db.rawQuery(selectQuery, new String[] { String.valueOf(_Global.getOrgCode()), String.valueOf(date_check) });
        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;
    }

    /**
     * Void summary over all dates for the current org. Unlike the daily version it has no cash
     * column.
     */
    public Cursor getPosReportGrandTotalVoid(){
        while(boolDbBusy){
            try {
                Thread.sleep(1000);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy= true;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c;
        String selectQuery = "SELECT COUNT(s_doa_head_inumber) AS CountTotalVoid, SUM(s_doa_head_total_earned_amt) AS TotalVoid," +
                "  SUM(s_doa_head_payment_credit+s_doa_head_payment_promptpay) AS TotalPayOther" +
                " FROM "+ strTableName +
                " WHERE s_addchgdelcancel = \"C\"" +
                " AND s_orgcode = ? COLLATE NOCASE ";
        c = db.rawQuery(selectQuery, new String[] { String.valueOf(_Global.getOrgCode()) });
        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;
    }

    /**
     * All-date summary of heads with an empty status in the current org. Here the cash sum is
     * named TotalPay, not TotalPayCash.
     */
    public Cursor getPosReportGrandTotal(){
        while(boolDbBusy){
            try {
                Thread.sleep(1000);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy= true;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c;
        String selectQuery = "SELECT COUNT(s_doa_head_inumber) AS CountTotal, SUM(s_doa_head_total_earned_amt) AS Total," +
                "  SUM(s_doa_head_payment_cash) AS TotalPay, SUM(s_doa_head_payment_credit+s_doa_head_payment_promptpay) AS TotalPayOther" +
                " FROM "+ strTableName +
                " WHERE s_addchgdelcancel = \"\"" +
                " AND s_orgcode = ? COLLATE NOCASE ";
        c = db.rawQuery(selectQuery, new String[] { String.valueOf(_Global.getOrgCode()) });
        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;
    }

    /**
     * Per-barcode totals from the pos_item table for the current org and date range: the summed
     * quantity and the summed quantity times price. SELECT * adds the other columns taken from one
     * row of each group. Rows with a non-empty s_addchgdelcancel are left out.
     */
    public Cursor getPosReportItems(String date_from,String date_to) {
        while(boolDbBusy){
            try {
                Thread.sleep(1000);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy= true;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c;
        String selectQuery = "SELECT *,SUM(s_pos_item_qty*s_pos_item_price) AS TotalPriceItem, SUM(s_pos_item_qty) AS TotalQtyItem" +
                " FROM pos_item WHERE s_addchgdelcancel = \"\" AND s_orgcode = ? COLLATE NOCASE "+
                " AND s_docdate BETWEEN ? AND ?" +
                " GROUP BY s_pos_item_barcode ORDER BY s_pos_item_barcode ASC";
        c = db.rawQuery(selectQuery, new String[] { String.valueOf(_Global.getOrgCode()), String.valueOf(date_from), String.valueOf(date_to) });
        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;
    }

    /**
     * Per-name totals of quantity times price from pos_item, from the first day of the year up to
     * date_check. There is no org or status filter.
     */
    public Cursor getPosReportItems(String date_check){
        while(boolDbBusy){
            try {
                Thread.sleep(1000);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy= true;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c;
        String selectQuery = "SELECT *, SUM (s_pos_item_qty*s_pos_item_price)AS Total " +
                "FROM pos_item" +
                " WHERE s_docdate BETWEEN ? AND ?" +
                " GROUP BY s_pos_item_name";
        c = db.rawQuery(selectQuery, new String[] { String.valueOf(_Global.getFirstDayOfYear()), String.valueOf(date_check) });
        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;
    }

    /**
     * Inserts or updates a head keyed by s_code_inumber within the current org and user. It
     * returns 0 without opening the database when the user email or org code is empty. The number
     * goes into both s_code_inumber and s_doa_head_inumber, send_status becomes "20", mark becomes
     * "C" and the edit timestamp is refreshed. The result is the new row id for an insert, or the
     * count of changed rows for an update.
     */
    long InsertPosHead(String s_doa_head_inumber ,ContentValues values){
        String etext=_Global.getUserEmail();
        if(etext.isEmpty()) return 0;

        String sorgcode=_Global.getOrgCode();
        if(sorgcode.isEmpty()) return 0;
        // The flag is set without waiting for it, unlike the guarded readers, and is cleared only
        // after AfterSaveTransaction returns.
        boolDbBusy= true;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.query(strTableName, null, "s_code_inumber = ? AND s_orgcode = ? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ",
                new String[] { s_doa_head_inumber,_Global.getOrgCode(),_Global.getUserEmail() },
                null, null, null);
        // Counted before the values are stamped: zero means insert, and any other count means
        // every matching row is updated.
        int numRow = c.getCount();

        long result=0;
        values.put("s_cuacc",etext);
        values.put("s_orgcode",sorgcode);
        values.put("s_company",_Global.getCompanyCode());
        values.put("s_teamcode",_Global.getTeamCode());
        values.put("s_code_inumber",s_doa_head_inumber);
        values.put("s_doa_head_inumber",s_doa_head_inumber);
        values.put("send_status","20");
        values.put("mark","C");
        values.put("s_save_timestamp_upd_edit",_Global.CurrentDbDate(0,0,0));

        values = PleaseUploadToCloud(values);

        if(numRow==0) {
            // A gid supplied by the caller is kept; only a new row without one gets a generated
            // gid.
            if(values.get("s_gid")==null) {
                values.put("s_gid", genTableGID(null));
            }
            result = db.insert(strTableName, null, values);
        }
        else{
            String strID = s_doa_head_inumber;
            result = db.update(strTableName, values, "s_code_inumber = ? AND s_orgcode = ? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ",
                    new String[] { strID ,_Global.getOrgCode(),_Global.getUserEmail() });
        }
        db.close();
        c.close();
        AfterSaveTransaction();
        boolDbBusy = false;
        return result;
    }

    /**
     * Inserts one item row linked to its head by number; the caller's ContentValues is modified in
     * place. The insert result is narrowed to int, so -1 means the insert failed, for example on a
     * duplicate s_gid.
     */
    public int AddItemsInDb(String s_pos_item_head_inumber,ContentValues values){
        SQLiteDatabase db = this.getWritableDatabase();

        values.put("s_doa_item_head_internal_number",s_pos_item_head_inumber);
        int result =(int)db.insert(strItemList[0], null, values);

        return  result;
    }

    /**
     * Items of one head number, restricted to the current org and user, with the cursor on the
     * first row.
     */
    public Cursor getPosViewItems(String s_pos_item_head_inumber) {

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.query(strItemList[0], null,
                "s_doa_item_head_internal_number =? AND s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ",
                new String[] { s_pos_item_head_inumber, _Global.getOrgCode(),_Global.getUserEmail()}, null, null,null , null);
        c.moveToFirst();

        return c;
    }

    /**
     * Items whose s_head_gid matches, ignoring case, across every org and user.
     */
    public Cursor getPosViewItemsByGID(String s_head_gid) {

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.query(strItemList[0], null,
                "s_head_gid =? COLLATE NOCASE ",
                new String[] { s_head_gid }, null, null,null , null);
        c.moveToFirst();

        return c;
    }

    /**
     * Head with this number in the current org and user; the caller closes the cursor.
     */
    Cursor getPosViewHead(String s_doa_head_inumber){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(strTableName, null,
                "s_doa_head_inumber =? AND s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ",
                new String[] { s_doa_head_inumber,_Global.getOrgCode(),_Global.getUserEmail() }, null, null, null);
        c.moveToFirst();

        return c;
    }

    /**
     * Head with this exact gid, in any org or user.
     */
    Cursor getPosViewHeadByGID(String gid){
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.query(strTableName, null, "s_gid=?", new String[] {gid}, null, null, null, null);
        c.moveToFirst();

        db.close();
        return c;
    }


    /**
     * Upserts a head by s_gid. Exactly one match is updated through its _id, no match inserts a
     * new row, and two or more matches change nothing and return 0. appendWhereEscapeString adds
     * the gid to the WHERE clause as a quoted SQL literal. It returns 0 early when the user email
     * or org code is empty.
     */
    private int SavePosFromCloud(String gid , ContentValues values){

        String etext=_Global.getUserEmail();
        if(etext.isEmpty()) return 0;

        String sorgcode=_Global.getOrgCode();
        if(sorgcode.isEmpty()) return 0;

        boolDbBusy = true;
        SQLiteDatabase db = this.getWritableDatabase();
        HashMap<String, String> colGidMap = new HashMap<String, String>();
        colGidMap.put( "s_gid" , "s_gid");
        colGidMap.put( "_id" , "_id");

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(strTableName);
        qb.setProjectionMap (colGidMap);
        qb.appendWhere ("s_gid = ");
        qb.appendWhereEscapeString(String.valueOf(gid));
        Cursor qb_cursor = qb.query(db, null, null,null, null,null,null,null);

        int result=0;
        if( qb_cursor.getCount () == 1 ){
            qb_cursor.moveToFirst();
            result = db.update(strTableName, values,"_id=?", new String[]{Integer.toString(qb_cursor.getInt(qb_cursor.getColumnIndex("_id")))});
        }
        else if(qb_cursor.getCount()==0){
            result = (int)db.insert(strTableName, null, values);
        }
        db.close();
        qb_cursor.close();
        boolDbBusy = false;
        return result;
    }

    /**
     * Deletes the items of one head number in the current org and user, leaving payments and the
     * head in place.
     */
    public void resetItemTables(String s_doa_item_head_internal_number){
        SQLiteDatabase db = this.getWritableDatabase();
        // Deleting Items Table
        db.delete(strItemList[0], "s_orgcode =? COLLATE NOCASE AND s_doa_item_head_internal_number =? AND s_cuacc =? COLLATE NOCASE ", new String[] { _Global.getOrgCode(),s_doa_item_head_internal_number,_Global.getUserEmail()});
        db.close();
    }

    /**
     * Marks a head cancelled in the current org and user: s_req_cancel becomes "1",
     * s_addchgdelcancel becomes "cancel", and a cancel timestamp is set. The row stays in the
     * table, and an unmatched number changes nothing.
     */
    public void CancelPos(String s_doa_head_inumber){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("s_req_cancel","1");
        values.put("s_addchgdelcancel","cancel");
        values.put("s_cancel_time_stamp",_Global.CurrentDbDate(0,0,0));
        db.update(strTableName, PleaseUploadToCloud(values) ,"s_doa_head_inumber =? AND s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ",
                new String[] { s_doa_head_inumber, _Global.getOrgCode(),_Global.getUserEmail() });

        AfterSaveTransaction();
        db.close();
    }

    /**
     * Closes a head the same way CancelPos cancels one, using the s_req_closed flag, the "close"
     * status and a close timestamp.
     */
    public void ClosePos(String s_doa_head_inumber){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("s_req_closed","1");
        values.put("s_addchgdelcancel","close");
        values.put("s_close_time_stamp",_Global.CurrentDbDate(0,0,0));
        db.update(strTableName, PleaseUploadToCloud(values) ,"s_doa_head_inumber =? AND s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ",
                                                          new String[] { s_doa_head_inumber, _Global.getOrgCode(),_Global.getUserEmail() });
        AfterSaveTransaction();
        db.close();
    }

    /**
     * Returns the send_status of the head with this _id, or "" when no row matches.
     */
    public String getPosByID(String id){
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.query(strTableName, null, "_id = ?", new String[] { id },null, null, null, null);
        c.moveToFirst();
        String status = "";
        if (c != null) {
            if( c.getCount() > 0) {
                status = c.getString(c.getColumnIndex("send_status"));
            }
            c.close();
        }

        db.close();
        return status;
    }

    /**
     * Returns the send_status of the head with this gid, or "" when no row matches.
     */
    public String getPosByGID(String s_gid){
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.query(strTableName, null, "s_gid = ?", new String[] { s_gid },null, null, null, null);
        c.moveToFirst();
        String status = "";
        if (c != null) {
            if( c.getCount() > 0) {
                status = c.getString(c.getColumnIndex("send_status"));
            }
            c.close();
        }

        db.close();
        return status;
    }

    /**
     * Appends a gid,number pair to s_ref_by_list of the head with this number in the current org,
     * then closes it as ClosePos does. An empty list with gid G9 and number INV1 becomes
     * "G9,INV1", and appending G8 and INV2 then gives "G9,INV1,G8,INV2". Only the first matching
     * row is updated, by its _id. The lookup does not filter on user.
     */
    public void UpdateDOAcRefAndClose(String s_pos_head_inumber ,String s_code_inumber, String s_head_gid) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        Cursor c = db.query(strTableName, null, "s_doa_head_inumber =? AND s_orgcode =? ",
                new String[] { s_pos_head_inumber , _Global.getOrgCode() },
                null, null, null);
        if (c != null) {
            if( c.getCount() > 0) {
                c.moveToFirst();
                String old_refs = c.getString(c.getColumnIndex("s_ref_by_list"));
                // A null list is treated as empty, so the first pair is written without a leading
                // comma.
                if(old_refs==null) old_refs="";
                // Append the new reference as "gid,number"
                String new_refs;
                if(old_refs.isEmpty()){
                    new_refs = old_refs + s_head_gid + "," + s_code_inumber;
                }
                else{
                    new_refs = old_refs + "," + s_head_gid + "," + s_code_inumber;
                }
                values.put("s_req_closed","1");
                values.put("s_addchgdelcancel","close");
                values.put("s_ref_by_list",new_refs);
                values.put("s_close_time_stamp",_Global.CurrentDbDate(0,0,0));
                String _id = c.getString(c.getColumnIndex("_id"));
                values = PleaseUploadToCloud(values);
                db.update(strTableName, values, "_id=?", new String[]{_id});
            }
            c.close();
        }
    }

    /**
     * Same append as UpdateDOAcRefAndClose, without changing the close flags or status.
     */
    public void UpdateDOAcRef(String s_pos_head_inumber,String s_code_inumber, String s_head_gid) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        Cursor c = db.query(strTableName, null, "s_doa_head_inumber =? AND s_orgcode =? ",
                new String[] { s_pos_head_inumber, _Global.getOrgCode()},
                null, null, null);
        if (c != null) {
            if( c.getCount() > 0) {
                c.moveToFirst();
                String old_refs = c.getString(c.getColumnIndex("s_ref_by_list"));
                if(old_refs==null) old_refs="";
                // Append the new reference as "gid,number"
                String new_refs;
                if(old_refs.isEmpty()){
                    new_refs = old_refs + s_head_gid + "," + s_code_inumber;
                }
                else{
                    new_refs = old_refs + "," + s_head_gid + "," + s_code_inumber;
                }
                values.put("s_ref_by_list",new_refs);
                String _id = c.getString(c.getColumnIndex("_id"));
                values = PleaseUploadToCloud(values);
                db.update(strTableName, values, "_id=?", new String[]{_id});
                db.close();
            }
            c.close();
        }
    }

    /**
     * Removes references from s_ref_by_list of the head with this gid, then reopens the head by
     * clearing s_req_closed and s_addchgdelcancel. s_gid_list is comma-separated. Each stored
     * token equal to one of its entries, ignoring case, is blanked together with the next token,
     * its paired number. "G1,N1,G2,N2" with list "g2" becomes "G1,N1". The returned string is
     * always empty.
     */
    public String clearINVRef(String s_gid, String s_gid_list) {
        String result = "";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.query(strTableName, null, "s_gid = ?", new String[] { s_gid }, null, null, null, null);
        if (c != null) {
            if( c.getCount() > 0) {
                c.moveToFirst();
                String old_refs = c.getString(c.getColumnIndex("s_ref_by_list"));
                if(old_refs==null) old_refs = "";

                String new_refs = "";
                String[] arrREF = old_refs.split(",");

                int looptimes1 = arrREF.length;
                if(arrREF.length>0) {
                    String[] arrGID = s_gid_list.split(",");
                    int looptimes2 = arrGID.length;
                    for(int j=0; j<looptimes1; j++) {
                        if(!arrREF[j].isEmpty()){
                            for(int k=0; k<looptimes2; k++) {
                                if(arrREF[j].equalsIgnoreCase(arrGID[k]) ) {
                                    arrREF[j] = "";
                                    if(j+1<looptimes1)
                                        arrREF[j+1] = "";
                                }
                            }
                        }
                    }
                    // -- Rebuild the reference list from the remaining entries.
                    for(int j=0; j<looptimes1; j++) {
                        if(!arrREF[j].isEmpty()){
                            if(new_refs.isEmpty()){
                                new_refs += arrREF[j];
                            }
                            else {
                                new_refs += "," + arrREF[j];
                            }
                        }
                    }
                }
                ContentValues values = new ContentValues();
                values.put("s_ref_by_list",new_refs);
                values.put("s_req_closed","");
                values.put("s_addchgdelcancel","");


                values = PleaseUploadToCloud(values);
                db.update(strTableName, values ,"s_gid = ?", new String[] { s_gid });
                AfterSaveTransaction();
            }
            c.close();
        }
        db.close();
        return result;
    }

    /**
     * Guarded lookup of the head with this number in the current org and user.
     */
    public Cursor getPosHead(String str){
        while(boolDbBusy){
            try {
                Thread.sleep(1000);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy= true;
        String[] projection = null;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(strTableName, projection, "s_orgcode =? COLLATE NOCASE AND s_doa_head_inumber =? AND s_cuacc =? COLLATE NOCASE ",
                                                                                                                           new String[] { _Global.getOrgCode(), str,_Global.getUserEmail() },
                                                                                                                           null, null, null);
        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;
    }

    /**
     * Stamps the current time in milliseconds and the head number, then inserts one payment row;
     * -1 means the insert failed.
     */
    int AddPaymentsInDb(String s_pos_item_head_inumber,ContentValues values){
        SQLiteDatabase db = this.getWritableDatabase();
        values.put("s_save_milisec", System.currentTimeMillis());
        values.put("s_doa_item_head_internal_number",s_pos_item_head_inumber);
        int result=(int)db.insert(strItemList[1], null, values);

        return  result;
    }

    /**
     * Payments of one head number in the current org and user, with the cursor on the first row.
     */
    Cursor getPosPayment(String s_pos_item_head_inumber){
        String [] sProjection	= null;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(strItemList[1], sProjection, "s_doa_item_head_internal_number =? AND s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ",
                new String[] { s_pos_item_head_inumber , _Global.getOrgCode(),_Global.getUserEmail()  }, null, null, null);
        c.moveToFirst();
        db.close();

        return c;

    }

    /**
     * Payments whose s_head_gid matches exactly, across every org and user.
     */
    Cursor getPosPaymentByGid(String gid){
        String [] sProjection	= null;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(strItemList[1], sProjection, "s_head_gid =?",
                new String[] { gid }, null, null, null);
        c.moveToFirst();
        db.close();

        return c;

    }

    /**
     * Updates heads with this number in the current org, for any user, after PleaseUploadToCloud,
     * and returns the number of rows changed.
     */
    public int UpdateByNumber(String text, ContentValues values){
        SQLiteDatabase db = this.getWritableDatabase();
        values = PleaseUploadToCloud(values);
        return db.update(strTableName, values,"s_doa_head_inumber =? AND s_orgcode =? ", new String[] {text,_Global.getOrgCode()});
    }

    /**
     * Updates the head with this gid after PleaseUploadToCloud and returns the number of rows
     * changed.
     */
    public int UpdateByGID(String gid, ContentValues values){
        SQLiteDatabase db = this.getWritableDatabase();
        values = PleaseUploadToCloud(values);
        return db.update(strTableName, values,"s_gid =? ", new String[] {gid});
    }


    /**
     * Imports records from the JSON in _plain_app_upload_field. Under the common table name, the
     * root holds an array; each element carries its head under the head table name and its
     * children under "items". When the bundle names a source org and document number, the common
     * name is replaced through getSourceTable and imported rows get the source fields. It returns
     * the last result cast to int, or 0 when a field is missing or the outer JSON fails.
     */
    @Override
    protected int MyServiceSaveToDb(Bundle bundle) {
        String _plain_app_upload_field = bundle.getString("_plain_app_upload_field");
        String s_common_tabname = bundle.getString("s_common_tabname");
        String source_table_name = bundle.getString("s_common_tabname");
        String s_orgcode = bundle.getString("s_orgcode");
        String s_cuacc = bundle.getString("s_cuacc");
        String s_code_inumber = bundle.getString("s_code_inumber");
        String s_source_orgcode = bundle.getString("s_source_orgcode");
        String source_cuacc = bundle.getString("s_source_cuacc");
        String source_role = bundle.getString("s_source_role");
        String source_package_name = bundle.getString("s_source_package_name");
        String source_contact_id = bundle.getString("s_source_contact_id");
        String s_source_gid = bundle.getString("s_source_gid");
        String s_dest_orgcode = bundle.getString("s_dest_orgcode");

        if(s_common_tabname==null){
            _Global.setStrToastMsg("dbKlass"+"   No COMMON TABLE NAME. ");
            return 0;
        }

        Log.d("table download",s_common_tabname);
        if(_plain_app_upload_field==null ){
            _Global.setStrToastMsg("dbKlass"+"   No _PLAIN_APP_UPLOAD_FIELD. ");
            return 0;
        }

        // source_table_name keeps the name from the bundle, so the replacement is looked up from
        // the original value.
        if(s_source_orgcode!=null && s_code_inumber!=null) {
            s_common_tabname = getSourceTable(source_table_name);
        }

        // Runs before the JSON is examined, so it also runs for an import that then returns 0.
        deleteAllBeforeImport();

        String strHeadTable = strTableName;
        ArrayList<String> ImageGID = new ArrayList<String>();
        // Retrieve JSON strings and start processing ...
        if(!strTableName.isEmpty()){
            try{
                // One gid and one POS number are computed per call, so every received record in
                // this bundle that generates a POS document uses the same pair. getPOSRunning also
                // sets DbXSactDate, the book and the suffix used further down.
                String gid = _Global.getGID("xsact");
                String strInumber = getPOSRunning();
                // Convert string to JSON Object
                JSONObject root = new JSONObject(_plain_app_upload_field);
                Log.d("table download",_plain_app_upload_field);
                String my_json_string; // payload to work with
                // root.get throws JSONException when the key is missing, and the outer catch then
                // ends the whole import with 0.
                my_json_string = root.get(s_common_tabname).toString();
                if(isNullString(my_json_string) || my_json_string.isEmpty()){
                    _Global.setStrToastMsg("dbKlass"+" "+" No "+s_common_tabname+"'s data in JSON PlainData");
                    return 0;
                }

                // Process head table
                JSONArray jsonArr = new JSONArray(my_json_string);
                if(jsonArr.length()<= 0){
                    return 0;
                }
                Log.d("table download count:", String.valueOf(jsonArr.length()));
                // Result of the last insert, returned to the caller
                long lastID 	= 0;
                for(int i=0;i<jsonArr.length();i++) {
                    JSONObject myobject;
                    ContentValues contentValues = new ContentValues();
                    try {
                        // A record that fails to parse is skipped by the inner catch, and the loop
                        // goes on with the next one.
                        myobject = jsonArr.getJSONObject(i);
                        my_json_string = myobject.get(strHeadTable).toString();
                        JSONObject headobject = new JSONObject(my_json_string);

                        contentValues = (new CsgProviderHelper()).toContentValues(headobject);

                        String strCurrentHGID = contentValues.getAsString("s_gid");
                        String CustomerStatus = contentValues.getAsString("s_doa_head_gperson_status_from_customer");
                        if(CustomerStatus==null){
                            CustomerStatus="";
                        }

                        // Decides whether a POS document is generated. That happens only for
                        // customer status "receive", compared ignoring case, and only when dbPOS's
                        // checkHasImport returns false for this head gid.
                        boolean result = false;
                        if(CustomerStatus.equalsIgnoreCase("receive")){
                            result = !(new dbPOS(this.ctx)).checkHasImport(strCurrentHGID);
                        }

                        // Child tables are visited in strItemList order and looked up by name
                        // inside the items object. An empty object, a missing key or an empty
                        // array skips that table.
                        for(String strSubTableName: strItemList) {
                            my_json_string = myobject.get(sItems).toString();
                            JSONObject itemobject = new JSONObject(my_json_string);
                            if(itemobject.toString().equalsIgnoreCase("{}"))
                            {
                                continue;
                            }
                            String strList = "";
                            try {
                                strList = itemobject.getString(strSubTableName);
                            }
                            catch (JSONException e) {
                                continue;
                            }
                            if(strList.isEmpty()){
                                continue;
                            }
                            JSONArray jsonSubArr = new JSONArray(strList);
                            if(jsonSubArr.length()<= 0){
                                continue;
                            }
                            // The key used to clear old children is the first child's strFK value.
                            // If that field is missing, the head's own strFK is used, and if that
                            // is null, the head's s_gid. Existing children with that key are
                            // deleted before the new ones are inserted, so a re-import replaces
                            // them rather than doubling them.
                            String strSearch=strFK;

                            // If the items carry no head gid, fall back to the head's own gid.
                            JSONObject object;
                            try {
                                object = jsonSubArr.getJSONObject(0);
                                strSearch = object.getString(strSearch);
                            } catch (JSONException e) { strSearch = contentValues.getAsString(strFK);}
                            if(strSearch==null) strSearch=strCurrentHGID;
                            deleteItemByHeaderKey(strSearch,strSubTableName);

                            // Insert sub items
                            ContentValues newcontentValues;
                            for(int j=0;j<jsonSubArr.length();j++) {
                                object = jsonSubArr.getJSONObject(j);
                                newcontentValues = (new CsgProviderHelper()).toContentValues(object);
                                // The child's org code is replaced only when the child already
                                // carries one.
                                if(s_orgcode!=null && newcontentValues.getAsString("s_orgcode")!=null) {
                                    newcontentValues.put("s_orgcode", s_orgcode);
                                }
                                if(s_source_orgcode!=null && s_code_inumber!=null) {
                                    newcontentValues.put("s_cuacc", s_cuacc);
                                    newcontentValues = FilterFwItem(newcontentValues, s_code_inumber);
                                }

                                // Items become POS items and payments become POS payments, both
                                // under the shared POS number and gid. The delivery-order child
                                // row is inserted below in either case.
                                if(result)
                                {
                                    if(strSubTableName.equalsIgnoreCase(strItemList[0])) {
                                        genInvAndEtaxItem(newcontentValues, strInumber, gid);
                                    }
                                    else if(strSubTableName.equalsIgnoreCase(strItemList[1])) {
                                        // Payment
                                        genInvAndEtaxPayment(newcontentValues, strInumber, gid);
                                    }
                                }
                                lastID=insertItem(strSubTableName,newcontentValues);
                            }
                        }
                        // Collects image gids from s_main_image and from the pk of each
                        // s_file_attachments entry, skipping duplicates. An attachment list that
                        // fails to parse is skipped after its stack trace is printed.
                        String imageGID = contentValues.getAsString("s_main_image");
                        if(!isNullString(imageGID)&& !imageGID.isEmpty()&&!isDuplicateSGID(imageGID,ImageGID)) {
                            ImageGID.add(imageGID);
                        }
                        String s_file_attachment_content = contentValues.getAsString("s_file_attachments");
                        JSONArray sImagesGroupArray=null;
                        JSONObject sImagesGroupObject=null;
                        if(s_file_attachment_content != null) {
                            try {
                                sImagesGroupArray = new JSONArray(s_file_attachment_content);
                            }
                            catch (JSONException e){
                                e.printStackTrace();
                            }
                        }
                        if(sImagesGroupArray != null) {
                            for (int g = 0; g < sImagesGroupArray.length(); g++) {
                                try {
                                    sImagesGroupObject = (JSONObject) sImagesGroupArray.get(g);
                                    imageGID = sImagesGroupObject.getString("pk");
                                    if(!isDuplicateSGID(imageGID,ImageGID)) {
                                        ImageGID.add(imageGID);
                                    }
                                }
                                catch (JSONException e){
                                    e.printStackTrace();
                                }
                            }
                        }

                        // Unlike children, the head's org code is replaced whenever the bundle has
                        // one.
                        if(s_orgcode!=null) {
                            contentValues.put("s_orgcode", s_orgcode);
                        }
                        if(s_source_orgcode!=null && s_code_inumber!=null) {
                            contentValues = FilterFwHead(contentValues, s_code_inumber);
                            contentValues.put("s_source_role",source_role);
                            contentValues.put("s_source_orgcode",s_source_orgcode);
                            contentValues.put("s_source_cuacc",source_cuacc);
                            contentValues.put("s_source_contact_id",source_contact_id);
                            contentValues.put("s_source_package_name",source_package_name);
                            contentValues.put("s_source_gid",s_source_gid);
                            contentValues.put("s_cuacc",s_cuacc);
                        }
                        // Insert head
                        if(result) {
                            // insertPOSHead writes the POS head. A positive row id queues a
                            // notification for the current user and org whose text joins the
                            // customer name and the generated POS number.
                            lastID = insertPOSHead(contentValues, strInumber, gid);
                            if(lastID > 0) {
                                dbNotify dbObj = new dbNotify(this.ctx);
                                ContentValues noticValues = new ContentValues();
                                noticValues.put("s_target_cuacc", _Global.getUserEmail());
                                noticValues.put("target_org_code", _Global.getOrgCode());
                                noticValues.put("s_notify_status_client", "request");
                                noticValues.put("s_function", "noti_do");
                                noticValues.put("s_notify_alert", "1");
                                noticValues.put("s_notify_alam", "1");
                                noticValues.put("s_activity_name", "PosXSactListActivity");
                                String pr_customer_name = contentValues.getAsString("s_doa_head_gperson_name");
                                noticValues.put("s_notify_text", new StringBuilder().append("ลูกค้า ")
                                        .append(pr_customer_name).append("รับของแล้ว สร้างเอกสาร ").append(strInumber).append(" อัตโนมัติแล้ว").toString());
                                dbObj.insertNotifyConfirm(gid, noticValues);
                            }
                        }
                        // The delivery-order head is always stored, after its children, and its
                        // result replaces lastID, so the returned value comes from the last head
                        // written.
                        lastID=insertFromXsactCloud(strHeadTable,strCurrentHGID,contentValues);
                    }
                    catch (JSONException e) {
                        // Skip records that cannot be parsed.
                    }
                }
                return (int) lastID;

            }catch (JSONException e) { return 0; }

        }
        else{
            return 0;
        }
    }

    /**
     * Copies one delivery-order item into a dbPOS item under POS column names, linked to the
     * generated POS number and gid and marked "V". The document date is DbXSactDate from
     * getPOSRunning, not the item's own s_docdate. It returns whatever dbPOS.AddItemsInDb returns.
     */
    private long genInvAndEtaxItem(ContentValues _values,String my_pos_head_running,String s_gid){
        String s_barcode 		= _values.getAsString("s_doa_item_barcode");
        String s_name 			= _values.getAsString("s_doa_item_name");
        String s_quantity 		= _values.getAsString("s_doa_item_qty");
        String s_price			= _values.getAsString("s_doa_item_price");
        String s_currency		= _values.getAsString("s_doa_item_currency");
        String s_amount 			= _values.getAsString("s_doa_item_amt");
        String s_item_date		= _values.getAsString("s_docdate");
        String my_service_new_or_view = _values.getAsString("my_doa_new_or_view");

        String strUnitName	= _values.getAsString("s_unitm_name");
        String strDoaItemCode	= _values.getAsString("s_doa_item_code");
        String strGProdType 	= _values.getAsString("s_gprod_type");
        String s_cuacc			= _values.getAsString("s_cuacc");
        String s_orgcode    	= _values.getAsString("s_orgcode");

        dbPOS pos=new dbPOS(this.ctx);
        ContentValues values = new ContentValues();
        values.put("s_pos_item_head_internal_number",my_pos_head_running);
        values.put("s_pos_item_barcode", s_barcode );
        values.put("s_pos_item_name", s_name);
        values.put("s_pos_item_qty", s_quantity);
        values.put("s_pos_item_price",s_price);
        values.put("s_pos_item_currency", s_currency);
        values.put("s_pos_item_amt", s_amount);
        values.put("my_pos_new_or_view", "V");
        values.put("s_cuacc",s_cuacc);
        values.put("s_orgcode",s_orgcode);
        values.put("s_docdate",DbXSactDate);
        values.put("s_head_gid", s_gid); // POS's head gid
        values.put("s_unitm_name",strUnitName);
        values.put("s_pos_item_code", strDoaItemCode);
        values.put("s_gprod_type",strGProdType);
        long result = pos.AddItemsInDb(my_pos_head_running,values);
        return result;
    }

    /**
     * Copies only the type, amount, user and org of a payment, adds the company code and the POS
     * gid, and inserts the result through dbPOS.AddPaymentsInDb under the generated number.
     */
    private long genInvAndEtaxPayment(ContentValues _values,String my_pos_head_running,String s_gid){
        dbPOS pos=new dbPOS(this.ctx);
        ContentValues values = new ContentValues();
        values.put("my_pos_new_or_view", "V");
        values.put("s_pos_payment_type", _values.getAsString("s_doa_payment_type"));
        values.put("s_pos_payment_amt", _values.getAsString("s_doa_payment_amt"));
        values.put("s_head_gid",s_gid);
        values.put("s_cuacc",_values.getAsString("s_cuacc"));
        values.put("s_orgcode", _values.getAsString("s_orgcode"));
        values.put("s_company", _Global.getCompanyCode());

        long result = pos.AddPaymentsInDb(my_pos_head_running,values);
        return result;
    }

    /**
     * Builds the next POS document number and, as side effects, refreshes DbXSactDate, the suffix,
     * the reference type and the book. The running comes from dbPOS.getXsactRunning for the prefix
     * reference type plus book plus "/1". When the DocRuning preferences hold a POSRuning value
     * and UsePOSRuning is false, the running is raised to that value plus one unless it is already
     * higher.
     */
    private String getPOSRunning(){
        DecimalFormat dfRunning = new DecimalFormat("*0####0");
        String str="";

        dbCookie cookie = new dbCookie(ctx);
        DbXSactDate = _Global.toDbDateFormat(_Global.CurrentInputDate(0), null, null);
        strXSactSuffix	= _Global.getXSactSuffix();
        strMobilePosRefType = cookie.getMobileRefType("POS");
        strXSactBook = cookie.getXSactBook(strMobilePosRefType);

        int max_invoice_index;
        dbPOS pos=new dbPOS(this.ctx);
        String hwnumber=_Global.getHardwareNumber();
        // A hardware number of "--" is replaced by "1" before it is appended to the number.
        if(hwnumber.equalsIgnoreCase("--")) hwnumber = "1";
        max_invoice_index = pos.getXsactRunning(strMobilePosRefType+strXSactBook+"/1",strXSactBook,strXSactSuffix);

        SharedPreferences prefs = ctx.getSharedPreferences("DocRuning",Context.MODE_PRIVATE);
        int Check = prefs.getInt("POSRuning", -1);
        if( Check != -1){
            boolean RwUsePOSRuning = prefs.getBoolean("UsePOSRuning", false);
            if(!RwUsePOSRuning)
            {

                if( max_invoice_index <= (Check+1) ){
                    max_invoice_index = (Check+1);
                }
            }
        }
        // Any running from 0 up to 99999 becomes 100001, so with no earlier documents the first
        // running is 100001, not 1. A stored POSRuning of 100010 raises a running of 100005 to
        // 100011, which is kept.
        if(max_invoice_index>=0 && max_invoice_index<100000){    //100000 not set
            max_invoice_index=100001;
        }
        // Resulting shape: reference type, book, "/", the formatted running, "-", then suffix and
        // hardware number. insertPOSHead relies on a "/" before the running and a "-" after it,
        // with no other "/" in between.
        str = strMobilePosRefType+strXSactBook+"/" + dfRunning.format(max_invoice_index) + "-"+strXSactSuffix + hwnumber;
        return str;
    }

    /**
     * Maps a delivery-order head onto dbPOS head columns and inserts it under the given POS number
     * and gid. The reference type is "SRM", the payment type "Cash", the withholding amount and
     * rate "0.00", and the row is marked "V" with an empty status. Currency and VAT-included come
     * from the current book. Customer, VAT and amount fields come from the delivery order, whose
     * number and gid are kept as the payment reference.
     */
    public long insertPOSHead(ContentValues _values ,String my_pos_head_running,String s_gid) {

        long result=0;
        ContentValues values = new ContentValues();

        values.put("s_ref_number",my_pos_head_running);
        values.put("s_ref_type","SRM");
        values.put("s_hasret",_values.getAsString("s_hasret"));
        values.put("s_pos_head_gperson_code" , _values.getAsString("s_doa_head_gperson_code") );
        values.put("s_pos_head_gperson_name" , _values.getAsString("s_doa_head_gperson_name") );
        values.put("s_pos_head_gperson_taxid" , _values.getAsString("s_doa_head_gperson_taxid") );
        values.put("s_pos_head_gperson_branch" , _values.getAsString("s_doa_head_gperson_branch") );
        values.put("s_pos_head_gperson_branch_name" , _values.getAsString("s_doa_head_gperson_branch_name") );
        values.put("s_pos_head_gperson_qrcode" , _values.getAsString("s_doa_head_gperson_qrcode") );
        values.put("s_pos_head_gperson_description" , "");
        // Extracts the running: "RT01/100011-ABC1" gives "100011-ABC1" after the split and then
        // "100011", which is stored in both running columns. This throws without a "/" before the
        // running or a "-" after it.
        String str=my_pos_head_running.split("/")[1] ;
        String number=str.substring(0,str.indexOf("-"));
        //------------------------------------------
        values.put("xsact_suffix",strXSactSuffix);
        values.put("s_book",  "@"+strXSactBook);
        values.put("s_pos_head_running" , number);
        values.put("pos_head_get_running" , number);
        values.put("s_pos_head_vat_rate" , _values.getAsString("s_doa_head_vat_rate") );
        values.put("s_pos_head_vat_type" , _values.getAsString("s_doa_head_vat_type") );
        values.put("s_pos_head_currency" , _Global.getXSactBookCurrencyCode());
        values.put("s_pos_head_vat_included",_Global.getCompanyXSactBookVatIncluded());
        values.put("s_pos_head_total_earned_amt" , _values.getAsString("s_doa_head_total_earned_amt") );
        values.put("s_pos_head_vat_amt" , _values.getAsString("s_doa_head_vat_amt") );
        values.put("s_pos_head_total_paid_amt" , _values.getAsString("s_doa_head_total_paid_amt") );
        values.put("s_pos_head_payment_type" , "Cash");
        values.put("s_pos_head_payment_cash" ,_values.getAsString("s_doa_head_payment_cash") );
        values.put("s_pos_head_change_amt" ,_values.getAsString("s_doa_head_change_amt") );
        values.put("s_pos_head_product_playment_ref_num",_values.getAsString("s_doa_head_inumber"));
        values.put("s_pos_head_product_playment_ref_gid",_values.getAsString("s_gid"));

        values.put("s_pos_head_change_amt",_values.getAsString("s_doa_head_change_amt"));
        values.put("pos_head_month",_values.getAsString("doa_head_month"));
        values.put("pos_head_year",_values.getAsString("doa_head_year"));

        values.put("my_pos_new_or_view", "V");
        values.put("s_addchgdelcancel", "");
        values.put("s_pos_head_inumber", my_pos_head_running );
        values.put("s_code_inumber", my_pos_head_running );
        values.put("s_orgcode", _values.getAsString("s_orgcode"));
        values.put("s_company", _Global.getCompanyCode());
        values.put("s_cuacc", _values.getAsString("s_cuacc") );
        values.put("s_activity_name" , this.getClass().getSimpleName() );
        values.put("s_docdate" ,DbXSactDate );
        // Needs DbXSactDate to hold at least ten characters, which getPOSRunning provides.
        values.put("pos_head_date_report",DbXSactDate.substring(0,10));
        values.put("s_receive_by", _Global.getUserEmail() );
        values.put("s_pos_head_disc_amt",_values.getAsString("s_doa_head_disc_amt"));
        values.put("s_pos_head_discount_percent",_values.getAsString("s_doa_discount_percent"));
        values.put("s_pos_head_discount_number",_values.getAsString("s_doa_discount_number"));

        // Wht
        values.put("s_wht_amt",String.format("%.2f",0.00));
        values.put("s_wht_rate", String.format("%.2f",0.00));
        values.put("pos_head_year",_values.getAsString("doa_head_year"));

        values.put("pos_head_year",_values.getAsString("doa_head_year"));
        values.put("s_pos_head_gperson_email",_values.getAsString("s_doa_head_gperson_email"));
        values.put("s_pos_head_gperson_tel",_values.getAsString("s_doa_head_gperson_tel"));

        values.put("s_gid",s_gid);

        dbPOS pos=new dbPOS(this.ctx);
        // The row id is narrowed to int before being returned as long.
        result = (int) pos.InsertPosHeadServic(my_pos_head_running,values);

        return result;
    }

    /**
     * Flags the head with this gid as a copy by setting s_doa_head_copy to "1", for any org or
     * user. getPosHeadCopy lists such heads; the method returns the number of rows changed.
     */
    public int UpdateCopyByGID(String gid){
        SQLiteDatabase db = this.getWritableDatabase();
        int result=0;
        String[] whereArgs = new String[]
                {
                        gid
                };
        ContentValues values 	= new ContentValues();
        values.put("s_doa_head_copy","1");
        result= db.update(strTableName, values,"s_gid =? ",
                whereArgs);
        return result;
    }

    /**
     * Marks an incoming item as view-only with "V" and changes nothing else.
     */
    @Override
    protected ContentValues FilterItem(ContentValues contentValues) {
        contentValues.put("my_doa_new_or_view","V");
        return contentValues;
    }
    /**
     * Same "V" mark for a forwarded head; strParamCode is not used.
     */
    @Override
    protected ContentValues FilterFwHead(ContentValues contentValues,String strParamCode) {
        contentValues.put("my_doa_new_or_view","V");
        return contentValues;
    }

    /**
     * Same "V" mark for a forwarded item; strParamCode is not used.
     */
    @Override
    protected ContentValues FilterFwItem(ContentValues contentValues,String strParamCode) {
        contentValues.put("my_doa_new_or_view","V");
        return contentValues;
    }

    /**
     * Guarded, paged list of copy-flagged heads for the current org and user. As in getPosHead,
     * page is a row offset.
     */
    public Cursor getPosHeadCopy(int limit,int page,String str){
        while(boolDbBusy){
            try {
                Thread.sleep(1000);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy= true;
        String[] projection = null;

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.query(strTableName, projection, "s_orgcode =? COLLATE NOCASE  AND s_cuacc =? COLLATE NOCASE AND s_doa_head_copy=?",
                new String[] { _Global.getOrgCode(),_Global.getUserEmail() ,"1"},
                null, null, "s_docdate DESC , s_doa_head_running DESC ", Integer.valueOf(page).toString().trim()+" , "+Integer.valueOf(limit).toString().trim());
        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;
    }

    /**
     * Marks the row "V" and derives xsact_suffix and doa_head_get_running from the head number.
     * For "XY/100007-ABCD1", the part after "-" is "ABCD1", and its first four characters "ABCD"
     * become the suffix. The part before "-" splits on "/" to give the running "100007". A number
     * without "-" only gets the mark. A suffix part of three characters or fewer sets no suffix,
     * and a null number throws.
     */
    @Override
    protected ContentValues FilterData(ContentValues contentValues)
    {
        contentValues.put("my_doa_new_or_view","V");
        String s_doa_head_inumber =contentValues.getAsString("s_doa_head_inumber");
        String[] strUnit = s_doa_head_inumber.split("-");
        if(strUnit.length>1)
        {
            s_doa_head_inumber = strUnit[1];
            strUnit = strUnit[0].split("/");
            if(s_doa_head_inumber.length()>3){
                contentValues.put("xsact_suffix",s_doa_head_inumber.substring(0,4));
            }
            if(strUnit.length>1)
            {
                contentValues.put("doa_head_get_running",strUnit[1]);
            }
        }
        return contentValues;
    }

    /**
     * Paged search of the current org and user's heads whose number contains key, ignoring case.
     * page is a row offset, and unlike getPosHead this query does not wait on boolDbBusy.
     */
    public Cursor getPosHeadForSearch(int limit,int page,String key){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(strTableName, null, "s_orgcode =? COLLATE NOCASE  AND s_cuacc =? COLLATE NOCASE AND s_doa_head_inumber like ? COLLATE NOCASE ",
                new String[] { _Global.getOrgCode(),_Global.getUserEmail(),"%"+key+"%"},
                null, null, "s_docdate DESC , s_doa_head_running DESC ", Integer.valueOf(page).toString().trim()+" , "+Integer.valueOf(limit).toString().trim());
        c.moveToFirst();
        db.close();
        return c;
    }

}
