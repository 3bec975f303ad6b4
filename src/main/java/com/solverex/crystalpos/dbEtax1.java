/*
 * Keeps a SQLite store of etax_ header, line, payment and report rows, and runs queries and writes
 * over sale header, line and payment tables. onCreate builds five etax tables and refills each one
 * from tb_backup1 to tb_backup5 when those exist. onUpgrade copies the live tables into those
 * backups, drops them and calls onCreate, so each upgrade is a copy-out, rebuild, copy-back cycle.
 * Most other methods open the database, run one statement, close it and return a cursor already on
 * its first row, a row id or a count. Many of them poll the inherited boolDbBusy flag once a
 * second, set it while working and clear it afterwards. Rows are scoped by the org code, company
 * code and user email that _Global returns.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Adds the etax schema and its upgrade cycle to dbKlass. The constructor sets inherited fields,
 * and onCreate and onUpgrade then read strTableName, strTableType and strCommonTableName from
 * them.
 */
public class dbEtax1 extends dbKlass {

    /**
     * Five scratch tables used only during an upgrade: tb_backup1 holds etax_head rows, 2 holds
     * etax_item, 3 holds etax_item_report, 4 holds etax_cus_sort and 5 holds etax_item_payment.
     * Each backup is created from the same column list as its live table, so the copy-back in
     * onCreate lines up column for column.
     */
    private final String TB_BACKUP1 = "tb_backup1";
    private final String TB_BACKUP2 = "tb_backup2";
    private final String TB_BACKUP3 = "tb_backup3";
    private final String TB_BACKUP4 = "tb_backup4";
    private final String TB_BACKUP5 = "tb_backup5";
    /**
     * Name and schema version handed to the superclass constructor. onUpgrade runs the full
     * backup-and-rebuild cycle whenever it is called, whatever the two version numbers are.
     */
    private static final String DATABASE_NAME = "etax_list";
    private static final int DATABASE_VERSION = 1;
    /**
     * Context given to the constructor, kept here as well as being passed to dbKlass.
     */
    Context ctx;

    public dbEtax1(Context ctx) {
        super(ctx, dbEtax1.DATABASE_NAME, null, DATABASE_VERSION);
        // Parallel arrays: etax_item is paired with s_etax_item_seq and etax_item_payment with
        // _id. The two arrays must stay the same length and in the same order.
        this.setRelation(new String[]{"etax_item", "etax_item_payment"}, new String[]{"s_etax_item_seq", "_id"});
        this.ctx = ctx;
        // Head table name. onCreate creates this table and onUpgrade backs it up under this value,
        // but onUpgrade drops the literal 'etax_head', so the two names must stay equal.
        strTableName = "etax_head";
        // Column in both child tables that carries the head's internal number; etax_item and
        // etax_item_payment each define s_etax_item_head_internal_number.
        strFK = "s_etax_item_head_internal_number";
        strItemList = new String[]{"etax_item", "etax_item_payment"};
        // strCommonTableName and strTableType go to _Global.GenCreateDbCommonString together with
        // a table name, to open the head CREATE statement for both etax_head and tb_backup1.
        strCommonTableName = "s_get_sale_receipt";
        strTableType = "xsact";

    }
    /**
     * Builds each table and, straight after, refills it from its backup when one exists. On a
     * fresh install no backups exist, so every table starts empty and the trailing drops do
     * nothing. onUpgrade also calls this directly, after it has dropped the live tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // The prefix comes from _Global, and the head column list supplies the closing
        // parenthesis, as it does for the other tables with their own 'CREATE TABLE name(' prefix.
        String newTable = _Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName);
        db.execSQL(newTable + getAllColumnPosHead());

        if (_gb.isTableExists(db, this.TB_BACKUP1)) {
            // Restore -------- Master Table
            Cursor c = db.query(TB_BACKUP1, null, null, null, null, null, null);
            // Copies every backup row. moveToFirst returns false for an empty backup, so an empty
            // tb_backup1 inserts nothing.
            if (c.moveToFirst()) {
                do {
                    ContentValues vHead = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c, vHead);
                    // Head rows drop their old _id so that etax_head assigns fresh AUTOINCREMENT
                    // ids. The report and sort restores keep _id, so their row ids carry over.
                    vHead.remove("_id");

                    // Only the values returned by removeColNotUse are inserted, so any column it
                    // leaves out is lost from the restored head row.
                    ContentValues cv = removeColNotUse(vHead);

                    // The insert result is not checked. SQLiteDatabase.insert returns -1 for a row
                    // it cannot write, such as one naming a column the new table lacks, and the
                    // loop then moves on, so that row is not carried over.
                    db.insert(strTableName, null, cv);
                } while (c.moveToNext());
            }
            c.close();
        }

        // Created only after etax_head has been refilled, which is the create-then-restore order
        // every table follows. s_gid is UNIQUE here, so of two backup rows with the same gid only
        // the first is kept.
        db.execSQL("CREATE TABLE " + "etax_item" + "(" + getAllColumnPosItem());
        // Restore -------- Item Table
        if (_gb.isTableExists(db, this.TB_BACKUP2)) {
            Cursor c = db.query(TB_BACKUP2, null, null, null, null, null, null);
            if (c.moveToFirst()) {
                do {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c, cv);
                    // Item rows pass through removeColNotUse like head rows, but they do not drop
                    // _id first.
                    cv = removeColNotUse(cv);
                    db.insert("etax_item", null, cv);
                } while (c.moveToNext());
            }
            c.close();
        }

        // Report rows are copied as they are, with no column filtering, because tb_backup3 is
        // built from the same getAllColumnPosReport list.
        db.execSQL("CREATE TABLE " + "etax_item_report" + "(" + getAllColumnPosReport());
        // Restore -------- Item Report Table
        if (_gb.isTableExists(db, this.TB_BACKUP3)) {
            Cursor c = db.query(TB_BACKUP3, null, null, null, null, null, null);
            if (c.moveToFirst()) {
                do {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c, cv);
                    db.insert("etax_item_report", null, cv);
                } while (c.moveToNext());
            }
            c.close();
        }



        // Customer sort table. Its rows are copied back unfiltered for the same reason as the
        // report rows.
        db.execSQL("CREATE TABLE " + "etax_cus_sort" + "(" + getAllColumnPosCusSort());
        // Restore -------- Customer Sort Table
        if (_gb.isTableExists(db, this.TB_BACKUP4)) {
            Cursor c = db.query(TB_BACKUP4, null, null, null, null, null, null);
            if (c.moveToFirst()) {
                do {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c, cv);
                    db.insert("etax_cus_sort", null, cv);
                } while (c.moveToNext());
            }
            c.close();
        }

        // Payment table, created last. Its rows pass through removeColNotUse, and s_gid UNIQUE
        // rejects a repeated gid as it does in etax_item.
        db.execSQL("CREATE TABLE " + "etax_item_payment" + "(" + getAllColumnPosPayment());
        // Restore -------- Payment Table
        if (_gb.isTableExists(db, this.TB_BACKUP5)) {
            Cursor c = db.query(TB_BACKUP5, null, null, null, null, null, null);
            if (c.moveToFirst()) {
                do {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c, cv);
                    cv = removeColNotUse(cv);
                    db.insert("etax_item_payment", null, cv);
                } while (c.moveToNext());
            }
            c.close();
        }
        // Remove backup tables
        db.execSQL("DROP TABLE IF EXISTS " + this.TB_BACKUP1);
        // The backups are dropped only after every restore has read from them; IF EXISTS makes
        // these drops harmless on a fresh install.
        db.execSQL("DROP TABLE IF EXISTS " + this.TB_BACKUP2);
        db.execSQL("DROP TABLE IF EXISTS " + this.TB_BACKUP3);
        db.execSQL("DROP TABLE IF EXISTS " + this.TB_BACKUP4);
        db.execSQL("DROP TABLE IF EXISTS " + this.TB_BACKUP5);
    }

    /**
     * Ignores oldVersion and newVersion. Any call copies each live table into a freshly recreated
     * backup, drops all five live tables and calls onCreate, which rebuilds them from the current
     * column lists, copies the backups back and drops them. A column removed from a list therefore
     * disappears at the next upgrade, and a new column appears in old rows with its default or
     * NULL.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A backup left over from an earlier run is dropped first, so the new backup gets the
        // current head column list and holds only rows copied now.
        db.execSQL("DROP TABLE IF EXISTS " + this.TB_BACKUP1);
        db.execSQL(_Global.GenCreateDbCommonString(this.TB_BACKUP1, strTableType, strCommonTableName) + getAllColumnPosHead());
        // Back up -----
        Cursor c = db.query(strTableName, null, null, null, null, null, null);
        if (c.moveToFirst()) {
            do {
                ContentValues cv = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(c, cv);
                // Head rows pass through cutColumn before going into the backup; the other four
                // tables are copied without it.
                cv = cutColumn(cv);
                db.insert(TB_BACKUP1, null, cv);
            } while (c.moveToNext());
        }
        c.close();

        // etax_item is backed up under the current item column list, and its rows go across
        // unfiltered.
        db.execSQL("DROP TABLE IF EXISTS " + this.TB_BACKUP2);
        db.execSQL("CREATE TABLE " + this.TB_BACKUP2 + "(" + getAllColumnPosItem());
        // Back up -----
        Cursor c1 = db.query("etax_item", null, null, null, null, null, null);
        if (c1.moveToFirst()) {
            do {
                ContentValues cv = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(c1, cv);
                db.insert(TB_BACKUP2, null, cv);
            } while (c1.moveToNext());
        }
        c1.close();

        // Report rows are backed up unfiltered.
        db.execSQL("DROP TABLE IF EXISTS " + this.TB_BACKUP3);
        db.execSQL("CREATE TABLE " + this.TB_BACKUP3 + "(" + getAllColumnPosReport());
        // Back up -----
        Cursor c3 = db.query("etax_item_report", null, null, null, null, null, null);
        if (c3.moveToFirst()) {
            do {
                ContentValues cv = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(c3, cv);
                db.insert(TB_BACKUP3, null, cv);
            } while (c3.moveToNext());
        }
        c3.close();

        // Customer sort rows are backed up unfiltered.
        db.execSQL("DROP TABLE IF EXISTS " + this.TB_BACKUP4);
        db.execSQL("CREATE TABLE " + this.TB_BACKUP4 + "(" + getAllColumnPosCusSort());
        // Back up -----
        Cursor c4 = db.query("etax_cus_sort", null, null, null, null, null, null);
        if (c4.moveToFirst()) {
            do {
                ContentValues cv = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(c4, cv);
                db.insert(TB_BACKUP4, null, cv);
            } while (c4.moveToNext());
        }
        c4.close();
        // tb_backup5 is created even when etax_item_payment is absent. onCreate then finds it and
        // restores zero rows.
        db.execSQL("DROP TABLE IF EXISTS " + this.TB_BACKUP5);
        db.execSQL("CREATE TABLE " + this.TB_BACKUP5 + "(" + getAllColumnPosPayment());
        // Back up -----
        if (_gb.isTableExists(db, "etax_item_payment")) {
            // Unlike the other four backups, this read is guarded by a table-existence check, so a
            // database that never had etax_item_payment still upgrades. The other four tables are
            // assumed to be present, and a missing one makes db.query throw.
            Cursor c5 = db.query("etax_item_payment", null, null, null, null, null, null);
            if (c5.moveToFirst()) {
                do {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c5, cv);
                    db.insert(TB_BACKUP5, null, cv);
                } while (c5.moveToNext());
            }
            c5.close();
        }

        // Drop the old tables and recreate them from the backups
        db.execSQL("DROP TABLE IF EXISTS " + "etax_item");
        // The live tables are dropped only after every backup has been written, so the data stays
        // in tb_backup1 to tb_backup5 while onCreate rebuilds the schema.
        db.execSQL("DROP TABLE IF EXISTS " + "etax_head");
        db.execSQL("DROP TABLE IF EXISTS " + "etax_item_report");
        db.execSQL("DROP TABLE IF EXISTS " + "etax_cus_sort");
        db.execSQL("DROP TABLE IF EXISTS " + "etax_item_payment");
        // onCreate performs the restore and also drops the backups, so nothing else is needed
        // after this call.
        onCreate(db);
    }

    /**
     * Returns the head column list, used for etax_head and tb_backup1 alike, and closes the CREATE
     * statement with ')'. Adding a column here adds it to both tables at the next create. The
     * _Global tail columns are spliced in mid-list, so that string must end with a comma for the
     * statement to parse. _id stays last as the AUTOINCREMENT key, which the head restore relies
     * on when it drops _id.
     */
    private String getAllColumnPosHead() {

        return "s_etax_head_inumber TEXT , " +
                "s_etax_head_ref_gid TEXT , " +
                "s_etax_head_ref_common_tabname TEXT , " +
                "s_etax_head_ref_code_inum TEXT , " +
                "s_etax_head_member_barcode TEXT , " +
                "s_etax_head_gperson_code TEXT , " +
                "s_etax_head_gperson_name TEXT , " +
                "s_etax_head_gperson_branch TEXT , " +
                "s_etax_head_gperson_branch_name TEXT , " +
                "s_etax_head_gperson_taxid TEXT , " +
                "s_contact_id TEXT , " +
                "etax_head_tid TEXT , " +
                "s_etax_head_running INTEGER DEFAULT 0," +
                "s_etax_head_vat_rate TEXT DEFAULT ''," +
                "s_etax_head_vat_type TEXT , " +

                "s_etax_head_currency TEXT , " +
                "s_etax_head_vat_included TEXT , " +
                "s_etax_head_vat_amt TEXT DEFAULT ''," +
                "s_etax_head_total_earned_amt TEXT , " +
                "s_etax_head_total_paid_amt TEXT DEFAULT ''," +
                "s_etax_head_disc_amt TEXT DEFAULT ''," +
                "etax_head_month TEXT , " +
                "etax_head_year TEXT , " +
                "etax_head_date_report TEXT , " +
                "s_etax_head_payment_type TEXT , " +
                "s_etax_head_payment_cash TEXT DEFAULT ''," +
                "s_etax_head_payment_credit TEXT DEFAULT ''," +
                "s_etax_head_payment_promptpay TEXT DEFAULT ''," +
                "s_etax_head_change_amt TEXT DEFAULT ''," +
                "s_payment_new_or_view TEXT , " +
                "etax_head_get_running INTEGER DEFAULT 0," +
                "s_hasret TEXT , " +
                "etax_head_credit_card TEXT , " +
                "s_etax_head_id_card TEXT , " +
                "s_etax_head_otp_promptpay TEXT , " +
                "s_etax_head_deposit_doc TEXT , " +
                "s_etax_head_deposit_total_paid_amt TEXT , " +
                "s_etax_head_deposit_balance TEXT , " +
                "s_etax_head_deposit_vat_rate TEXT , " +
                "s_etax_head_customer_image TEXT , " +
                "s_etax_head_transfer_image TEXT , " +
                "s_etax_head_deposit_gid TEXT , " +
                "s_etax_head_gperson_qrcode TEXT , " +
                "s_etax_receive_by TEXT , " +
                "s_etax_head_so_ref_num TEXT , " +
                "s_etax_head_so_ref_gid TEXT , " +

                _Global.GenCreateDbTailColumn()  +
                "s_msg_from TEXT , " +
                "s_send_msg_to TEXT , " +
                "s_wht_rate TEXT , " +
                "s_wht_amt TEXT , " +
                "s_wht_tax_id TEXT , " +
                "s_wht_doc TEXT , " +
                "s_member_contact_id TEXT , " +
                "s_member_name TEXT , " +
                "s_etax_head_qs_ref_num TEXT , " +
                "s_etax_head_qs_ref_gid TEXT , " +
                "s_contact_branch TEXT , " +
                "s_contact_remark TEXT , " +
                "s_member_card TEXT , " +
                "s_more_desc1 TEXT , " +
                "s_member_discount_code TEXT , " +
                "s_etax_head_off_shift TEXT , " +
                "s_etax_head_off_shift_vat_amt TEXT , " +
                "s_etax_head_off_shift_paid_amt TEXT , " +
                "s_etax_head_off_shift_earned_amt TEXT , " +
                "s_etax_head_off_shift_vat_rate TEXT , " +
                "s_etax_head_open_shift TEXT , " +
                "s_etax_head_open_shift_vat_amt TEXT , " +
                "s_etax_head_open_shift_paid_amt TEXT , " +
                "s_etax_head_open_shift_earned_amt TEXT , " +
                "s_etax_head_open_shift_vat_rate TEXT , " +
                "s_etax_head_discount_number TEXT DEFAULT ''," +
                "s_etax_head_discount_percent TEXT DEFAULT ''," +
                "s_etax_head_gperson_description TEXT , " +
                "import_doc_name TEXT , " +
                "import_doc_time TEXT , " +
                "import_doc_number TEXT , " +
                "s_etax_head_service_total_paid_amt TEXT DEFAULT ''," +
                "s_etax_head_total_net_amt TEXT DEFAULT ''," +
                "s_etax_head_service_rate TEXT DEFAULT ''," +
                "s_etax_head_status_approve TEXT DEFAULT '0', " +
                "xsact_suffix TEXT , " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";


    }

    /**
     * Item column list shared by etax_item and tb_backup2. s_etax_item_head_internal_number links
     * a line to its head and s_etax_item_seq gives its position. s_gid is UNIQUE, so a second line
     * with an existing gid fails to insert. s_gprod_type defaults to '1' when an insert omits it.
     */
    private String getAllColumnPosItem() {
        return "s_etax_item_barcode TEXT , " +
                "s_etax_item_head_internal_number TEXT , " +
                "s_etax_item_code TEXT , " +
                "s_etax_item_name TEXT , " +
                "s_etax_item_currency TEXT , " +
                "s_etax_item_xsact_type TEXT , " +
                "s_etax_item_seq INTEGER DEFAULT 0," +
                "s_etax_item_qty TEXT DEFAULT ''," +
                "s_etax_item_amt TEXT DEFAULT ''," +
                "s_etax_item_price TEXT DEFAULT ''," +
                "etax_item_date_report TEXT , " +
                "s_gprod_type TEXT DEFAULT '1', " +
                "s_unitm_code TEXT DEFAULT ''," +
                "s_unitm_name TEXT DEFAULT ''," +
                "s_payment_new_or_view TEXT , " +
                "s_etax_item_vat_included TEXT , " +
                "s_etax_item_vat_amt TEXT , " +
                "s_etax_item_vat_rate TEXT , " +
                "s_etax_item_queue_type TEXT , " +
                "s_etax_item_order_type_only TEXT , " +
                "s_promotion_item_sum_discount TEXT , " +
                "s_promotion_item_sum_discount_number TEXT , " +
                "s_promotion_item_sum_discount_percent TEXT , " +
                "s_promotion_item_head_code TEXT , " +
                "s_promotion_item_m_prod_sale_code TEXT , " +
                "s_promotion_item_m_prod_free_code TEXT , " +
                "s_promotion_item_sum_step TEXT , " +
                "s_more_desc1 TEXT , " +
                "s_addchgdelcancel TEXT , " +
                "s_orgcode TEXT , " +
                "s_cuacc TEXT , " +
                "s_company TEXT , " +
                "s_msg_from TEXT , " +
                "s_send_msg_to TEXT , " +
                "s_docdate TEXT , " +
                "s_gid TEXT UNIQUE," +
                "import_doc_name TEXT , " +
                "import_doc_time TEXT , " +
                "import_doc_number TEXT , " +
                _Global.GenCreateDbTailColumn() +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    /**
     * Payment column list shared by etax_item_payment and tb_backup5. Rows link to their head
     * through s_etax_item_head_internal_number, and, as with items, a repeated s_gid is rejected.
     */
    private String getAllColumnPosPayment() {
        return "s_etax_item_head_internal_number TEXT , " +
                "s_payment_new_or_view TEXT , " +
                "s_etax_payment_amt TEXT , " +
                "s_etax_payment_card_number TEXT , " +
                "s_etax_payment_type TEXT , " +
                "s_etax_payment_card TEXT , " +

                "s_addchgdelcancel TEXT , " +
                "s_orgcode TEXT , " +
                "s_cuacc TEXT , " +
                "s_company TEXT , " +
                "s_msg_from TEXT , " +
                "s_send_msg_to TEXT , " +

                "s_gid TEXT UNIQUE," +
                _Global.GenCreateDbTailColumn() +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    /**
     * Customer sort column list for etax_cus_sort and tb_backup4: customer name, report date, and
     * year-to-date, last-year and difference figures stored as TEXT. It has no org, user or tail
     * columns, so its rows are not scoped to an organisation.
     */
    private String getAllColumnPosCusSort() {
        return "s_etax_head_gperson_name TEXT , " +
                "etax_head_date_report TEXT , " +
                "etax_ytd_amt TEXT DEFAULT ''," +
                "etax_ly_ltd TEXT DEFAULT ''," +
                "etax_total_ly TEXT DEFAULT ''," +
                "etax_diff TEXT DEFAULT ''," +
                "s_docdate TEXT , " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    /**
     * Item report column list for etax_item_report and tb_backup3: barcode, name and four figures
     * stored as TEXT with a default of '', and no org scoping.
     */
    private String getAllColumnPosReport() {
        return "s_etax_item_barcode TEXT , " +
                "s_etax_item_name TEXT , " +
                "etax_item_ytd_amt TEXT DEFAULT ''," +
                "etax_item_ly_ytd TEXT DEFAULT ''," +
                "etax_item_total_ly TEXT DEFAULT ''," +
                "etax_item_diff TEXT DEFAULT ''," +

                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }
    /**
     * Adds s_main_image and s_file_attachments to pos_head when the stored version is 117 or lower
     * and the column is missing. The column names are read and joined only once, before either
     * alterColumn call, so both checks see the list as it was at the start.
     */
    @SuppressWarnings("unused")
    private void migrateData(SQLiteDatabase db, int oldVersion, int newVersion) {
        List<String> pos_head_columns = GetColumns(db, "pos_head");
        String sColumns = join(pos_head_columns, ",");

        if (oldVersion <= 117) {
            alterColumn(db, "pos_head", "s_main_image", " TEXT ", sColumns);
            alterColumn(db, "pos_head", "s_file_attachments", " TEXT ", sColumns);
        }


    }

    private void alterColumn(SQLiteDatabase db, String tableName, String columnName, String setting, String sColumns) {
        // Presence is a plain substring test on the joined names: with sColumns
        // 's_main_image_old,x', asking for s_main_image finds a match and adds nothing. When
        // nothing matches, the setting is appended verbatim, giving for example 'ALTER TABLE
        // pos_head ADD COLUMN s_main_image TEXT '.
        if (sColumns.indexOf(columnName) == -1) {
            String altercmd = "ALTER TABLE " + tableName + " ADD COLUMN " + columnName + setting;
            db.execSQL(altercmd);
        }
    }

    /**
     * Reads column names by running a one-row select. The cursor's names come from the statement,
     * so an empty table still yields its full list. Any exception, such as a missing table, is
     * printed and null is returned, and the cursor is closed in finally on every path.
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
     * Puts the delimiter between elements only: ['a','b','c'] with ',' gives 'a,b,c', a
     * one-element list gives just that element, and an empty list gives ''.
     */
    public static String join(List<String> r, String delimiter) {
        StringBuilder sb = new StringBuilder();
        // delimiter goes between elements only
        for (int i = 0; i < r.size(); i++) {
            if (i != 0) {
                sb.append(delimiter);
            }


            sb.append(r.get(i));
        }
        return sb.toString();
    }

    /**
     * Deletes every row of pos_item and pos_head with no org or user filter, lines first, then
     * closes the database.
     */
    public void resetTables() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("pos_item", null, null);
        db.delete("pos_head", null, null);
        db.close();
    }


    int getXsactRunning() {
        SQLiteDatabase db = this.getReadableDatabase();
        String strWhere = "s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? ";
        long int_header_running = 1;
        Cursor cursorHeader = db.query("pos_head", null, strWhere,
                new String[]{_Global.getCompanyCode(), _Global.getOrgCode(), "@02", _Global.getUserEmail()}, null, null, "s_pos_head_inumber DESC");
        int row = cursorHeader.getCount();
        // getCount is checked before moveToFirst, so an empty result keeps the default of 1.
        if (row > 0) {
            cursorHeader.moveToFirst();
            int_header_running = cursorHeader.getInt(cursorHeader.getColumnIndex("pos_head_get_running"))+1;
        }
        cursorHeader.close();
        db.close();
        return (int) int_header_running;
    }
    public int getXsactRunning(String strPrefix, String BookCode,String strSuffix) {
        BookCode = "@"+BookCode;
        SQLiteDatabase db = this.getReadableDatabase();
        String strWhere = "xsact_suffix =? AND s_pos_head_off_shift IS NULL AND s_pos_head_open_shift IS NULL AND s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? AND s_pos_head_inumber like ?";
        long int_header_running = 1;
        Cursor cursorHeader = db.query("pos_head", null, strWhere,
                new String[]{strSuffix,_Global.getCompanyCode(), _Global.getOrgCode(), BookCode, _Global.getUserEmail(), strPrefix + "%"}, null, null, "s_pos_head_inumber DESC", "1");

        int row = cursorHeader.getCount();
        if (row > 0) {
            cursorHeader.moveToFirst();
            int_header_running = cursorHeader.getInt(cursorHeader.getColumnIndex("pos_head_get_running"))+1;
        }
        cursorHeader.close();
        db.close();
        return (int) int_header_running;
    }


    String getLastPrefix() {
        SQLiteDatabase db = this.getReadableDatabase();
        String strWhere = "s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? ";
        Cursor cursorHeader = db.query("pos_head", null, strWhere,
                new String[]{_Global.getCompanyCode(), _Global.getOrgCode(), "@02", _Global.getUserEmail()}, null, null, "s_save_timestamp_upd_edit DESC ", "1");
        int row = cursorHeader.getCount();
        String prefix = "";
        if (row > 0) {
            cursorHeader.moveToLast();
            prefix = cursorHeader.getString(cursorHeader.getColumnIndex("s_pos_head_inumber"));
            // With 'S/INV-0005', indexOf('/')+1 is 2 and indexOf('-') is 5, giving 'INV'; with no
            // '-' it runs to the end. A number whose first '-' comes before its first '/' makes
            // substring throw.
            if(prefix == null)
                prefix ="";
            int dash = prefix.indexOf("-");
            prefix = prefix.substring(prefix.indexOf("/")+1, dash == -1 ? prefix.length() : dash);
        }
        cursorHeader.close();
        db.close();
        return prefix;
    }

    /**
     * Pages through etax_head for the current org and user, newest docdate first, then highest
     * s_etax_head_inumber. The returned cursor is already on its first row, and the caller closes
     * it.
     */
    public Cursor getPosHead(int Max, int from, String strFilter) {
        // Waits while another method holds the shared boolDbBusy flag, checking once a second. An
        // interrupt is printed and the wait goes on. The flag is set below and cleared just before
        // the method returns.
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        boolDbBusy = true;
        if (Max > 0) {
            String strMax = "'" + Integer.valueOf(Max).toString().trim() + "'";
        }
        if (from > 0) {
            String strFrom = "'" + Integer.valueOf(from).toString().trim() + "'";
        }
        SQLiteDatabase db = this.getReadableDatabase();
        String strWhere = "s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ";

        String strSort = "s_docdate DESC , s_etax_head_inumber DESC ";

        // SQLite reads 'LIMIT a , b' as offset a, count b. from 20 and Max 10 give '20 , 10',
        // which returns rows 21 to 30; Max 0 returns no rows.
        String strLimit = Integer.valueOf(from).toString().trim() + " , " + Integer.valueOf(Max).toString().trim();

        Cursor PosHeadCursor = db.query("etax_head", null, strWhere, new String[]{_Global.getOrgCode(), _Global.getUserEmail()}, null, null, strSort, strLimit);
        PosHeadCursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return PosHeadCursor;
    }

    /**
     * Pages pos_head for the current org and user, newest docdate first and then highest
     * s_pos_head_running, optionally limited to one customer code.
     */
    public Cursor getPosHead(int Max, int from, String strFilter,String mucode) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        boolDbBusy = true;
        if (Max > 0) {
            String strMax = "'" + Integer.valueOf(Max).toString().trim() + "'";
        }
        if (from > 0) {
            String strFrom = "'" + Integer.valueOf(from).toString().trim() + "'";
        }
        SQLiteDatabase db = this.getReadableDatabase();
        String strWhere = "s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ";
        String[] arrayList = new String[]{_Global.getOrgCode(), _Global.getUserEmail()};
        // The 13-zero code means all customers. Any other mucode appends a gperson filter, and the
        // argument array is rebuilt with a third entry that lines up with the added '?'. mucode
        // must not be null.
        if(!mucode.equalsIgnoreCase("0000000000000")) {
            strWhere += "AND s_pos_head_gperson_code =? ";
            arrayList = new String[]{_Global.getOrgCode(), _Global.getUserEmail(), mucode};
        }

        String strSort = "s_docdate DESC , s_pos_head_running DESC ";

        String strLimit = Integer.valueOf(from).toString().trim() + " , " + Integer.valueOf(Max).toString().trim();

        Cursor PosHeadCursor = db.query("pos_head", null, strWhere, arrayList, null, null, strSort, strLimit);
        PosHeadCursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return PosHeadCursor;
    }
    /**
     * Same paging and customer filter as the four-argument getPosHead, but rows where either
     * s_pos_head_off_shift or s_pos_head_open_shift is set are left out.
     */
    public Cursor getPosHeadNoClose(int Max, int from, String strFilter,String mucode) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        boolDbBusy = true;
        if (Max > 0) {
            String strMax = "'" + Integer.valueOf(Max).toString().trim() + "'";
        }
        if (from > 0) {
            String strFrom = "'" + Integer.valueOf(from).toString().trim() + "'";
        }
        SQLiteDatabase db = this.getReadableDatabase();
        String strWhere = "s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE AND s_pos_head_off_shift IS NULL AND s_pos_head_open_shift IS NULL ";
        String[] arrayList = new String[]{_Global.getOrgCode(), _Global.getUserEmail()};
        if(!mucode.equalsIgnoreCase("0000000000000")) {
            strWhere += "AND s_pos_head_gperson_code =? ";
            arrayList = new String[]{_Global.getOrgCode(), _Global.getUserEmail(), mucode};
        }

        String strSort = "s_docdate DESC , s_pos_head_running DESC ";

        String strLimit = Integer.valueOf(from).toString().trim() + " , " + Integer.valueOf(Max).toString().trim();

        Cursor PosHeadCursor = db.query("pos_head", null, strWhere, arrayList, null, null, strSort, strLimit);
        PosHeadCursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return PosHeadCursor;
    }
    /**
     * Fetches one pos_head document by number for the current org and user, without waiting on
     * boolDbBusy. An unknown number yields an empty cursor.
     */
    public Cursor getPosHead(String head_inernal_number) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursorHead = db.query("pos_head", null, "s_orgcode =? COLLATE NOCASE AND s_pos_head_inumber =? AND s_cuacc =? COLLATE NOCASE ", new String[]{_Global.getOrgCode(), head_inernal_number, _Global.getUserEmail()}, null, null, null);
        cursorHead.moveToFirst();
        db.close();
        return cursorHead;
    }

    /**
     * Returns every etax_head row of the current org, newest docdate and doctime first, with no
     * user filter and no limit.
     */
    public Cursor getPosHead() {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        boolDbBusy = true;


        SQLiteDatabase db = this.getReadableDatabase();
        String strWhere = "s_orgcode =? COLLATE NOCASE ";

        String strSort = "s_docdate DESC , s_doctime DESC";


        Cursor PosHeadCursor = db.query("etax_head", null, strWhere, new String[]{_Global.getOrgCode()}, null, null, strSort);
        PosHeadCursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return PosHeadCursor;
    }

    /**
     * Runs the same query as getPosHead(): full etax_head rows for the org, newest first, with no
     * aggregation.
     */
    public Cursor getPosHeadSumOnly() {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        boolDbBusy = true;


        SQLiteDatabase db = this.getReadableDatabase();
        String strWhere = "s_orgcode =? COLLATE NOCASE ";

        String strSort = "s_docdate DESC , s_doctime DESC";


        Cursor PosHeadCursor = db.query("etax_head", null, strWhere, new String[]{_Global.getOrgCode()}, null, null, strSort);
        PosHeadCursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return PosHeadCursor;
    }

    /**
     * Binds the org code, startDate and endDate, in that order, to the three placeholders. The
     * pos_head rows are sorted by date and then by document number, both ascending.
     */
    Cursor getPosReport(String startDate, String endDate) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        boolDbBusy = true;

        SQLiteDatabase db = this.getReadableDatabase();
        String strWhere = "s_orgcode =? COLLATE NOCASE AND s_docdate BETWEEN ? AND ? ";

        String strSort = "s_docdate ASC , s_pos_head_inumber ASC";


        Cursor PosHeadCursor = db.query("pos_head", null, strWhere, new String[]{_Global.getOrgCode(), startDate, endDate}, null, null, strSort);
        PosHeadCursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return PosHeadCursor;
    }

    /**
     * One-row day summary over pos_head for sDate: document count, earned total, cash total, and
     * credit-plus-promptpay total. Only rows whose s_addchgdelcancel is exactly '' are counted, so
     * rows with a NULL status are left out. The org code is written into the SQL text and only the
     * date is bound.
     */
    Cursor getPosReportTotal(String sDate) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        boolDbBusy = true;
        // TotalPayOther adds credit and promptpay per row before summing. Values 100 and '' give
        // 100, since SQLite reads '' as 0 in arithmetic, while 100 and NULL give NULL, which SUM
        // skips.
        String sql = "SELECT COUNT(s_pos_head_inumber) AS CountTotal, SUM(s_pos_head_total_earned_amt) AS Total, SUM(s_pos_head_payment_cash) AS TotalPayCash, SUM(s_pos_head_payment_credit+s_pos_head_payment_promptpay) AS TotalPayOther FROM pos_head WHERE s_addchgdelcancel = \"\" AND s_orgcode = \""+_Global.getOrgCode()+"\" COLLATE NOCASE "+" AND s_docdate = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursorSumPos = db.rawQuery(sql, new String[]{String.valueOf(sDate)});
        cursorSumPos.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursorSumPos;
    }
    /**
     * Same day summary limited to rows whose s_addchgdelcancel is 'C', with the count and totals
     * aliased as void figures.
     */
    Cursor getPosReportTotalVoid(String sDate) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        boolDbBusy = true;
        String sql = "SELECT COUNT(s_pos_head_inumber) AS CountTotalVoid, SUM(s_pos_head_total_earned_amt) AS TotalVoid,  SUM(s_pos_head_payment_cash) AS TotalPayCash, SUM(s_pos_head_payment_credit+s_pos_head_payment_promptpay) AS TotalPayOther FROM pos_head WHERE s_addchgdelcancel = \"C\" AND s_orgcode = \""+_Global.getOrgCode()+"\" COLLATE NOCASE "+" AND s_docdate = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursorSumPos = db.rawQuery(sql, new String[]{String.valueOf(sDate)});
        cursorSumPos.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursorSumPos;
    }

    /**
     * Void summary over all dates for status 'C' in the current org: count, earned total, and
     * credit-plus-promptpay total. No cash total is returned.
     */
    Cursor getPosReportGrandTotalVoid() {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        boolDbBusy = true;
        String sql = "SELECT COUNT(s_pos_head_inumber) AS CountTotalVoid, SUM(s_pos_head_total_earned_amt) AS TotalVoid,  SUM(s_pos_head_payment_credit+s_pos_head_payment_promptpay) AS TotalPayOther FROM pos_head WHERE s_addchgdelcancel = \"C\" AND s_orgcode = \""+_Global.getOrgCode()+"\" COLLATE NOCASE ";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursorSumPos = db.rawQuery(sql, null);
        cursorSumPos.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursorSumPos;
    }
    /**
     * All-date summary for rows with an empty status in the current org. Here the cash total comes
     * back as TotalPay, whereas the daily query calls it TotalPayCash.
     */
    Cursor getPosReportGrandTotal() {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        boolDbBusy = true;
        String sql = "SELECT COUNT(s_pos_head_inumber) AS CountTotal, SUM(s_pos_head_total_earned_amt) AS Total,  SUM(s_pos_head_payment_cash) AS TotalPay, SUM(s_pos_head_payment_credit+s_pos_head_payment_promptpay) AS TotalPayOther FROM pos_head WHERE s_addchgdelcancel = \"\" AND s_orgcode = \""+_Global.getOrgCode()+"\" COLLATE NOCASE ";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursorSumPos = db.rawQuery(sql, null);
        cursorSumPos.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursorSumPos;
    }
    /**
     * One row per barcode for pos_item lines with an empty status in the org, dated between the
     * two dates inclusive. TotalPriceItem sums qty times price per line, so lines of 2 x 10 and 1
     * x 15 give 35, with TotalQtyItem 3. The other columns from SELECT * come from one line of
     * each group, as SQLite does for bare columns.
     */
    Cursor getPosReportItems(String startDate, String endDate) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        boolDbBusy = true;
        String sql = "SELECT *,SUM(s_pos_item_qty*s_pos_item_price) AS TotalPriceItem, SUM(s_pos_item_qty) AS TotalQtyItem FROM pos_item WHERE s_addchgdelcancel = \"\" AND s_orgcode = \""+_Global.getOrgCode()+"\" COLLATE NOCASE "+" AND s_docdate BETWEEN ? AND ? GROUP BY s_pos_item_barcode ORDER BY s_pos_item_barcode ASC";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursorSumPos = db.rawQuery(sql, new String[]{String.valueOf(startDate), String.valueOf(endDate)});
        cursorSumPos.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursorSumPos;
    }
    /**
     * Per item name, Total sums qty times price for pos_item lines dated from
     * _Global.getFirstDayOfYear() through sDateYear, across all orgs and statuses.
     */
    Cursor getPosReportItems(String sDateYear) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        boolDbBusy = true;
        String sql = "SELECT *, SUM (s_pos_item_qty*s_pos_item_price)AS Total FROM pos_item WHERE s_docdate BETWEEN \""+_Global.getFirstDayOfYear()+"\" AND ? GROUP BY s_pos_item_name";


        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursorSumPos = db.rawQuery(sql, new String[]{String.valueOf(sDateYear)});
        cursorSumPos.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursorSumPos;
    }

    /**
     * Per item name, LYTotal sums qty times price over lines dated from _Global.getDayFromPast()
     * to _Global.getFirstDayToLastDayFromPreviousYear(). Both bounds are written into the SQL
     * text, so nothing is bound.
     */
    Cursor getLY_YTD() {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        boolDbBusy = true;
        String sql = "SELECT *, SUM (s_pos_item_qty*s_pos_item_price)AS LYTotal FROM pos_item WHERE s_docdate BETWEEN \""+_Global.getDayFromPast()+"\" AND \""+_Global.getFirstDayToLastDayFromPreviousYear()+"\" GROUP BY s_pos_item_name";


        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursorSumPos = db.rawQuery(sql, null);
        cursorSumPos.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursorSumPos;
    }
    /**
     * Groups pos_item lines by name over the same range as getPosReportItems(String), from year
     * start to sDateYear, and returns TotalQTY for each group.
     */
    public Cursor getPosReportQTYItems(String sDateYear) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        boolDbBusy = true;
        String sql = "SELECT *, SUM (s_pos_item_qty)AS TotalQTY FROM pos_item WHERE s_docdate BETWEEN \""+_Global.getFirstDayOfYear()+"\" AND ? GROUP BY s_pos_item_name";


        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursorSumPos = db.rawQuery(sql, new String[]{String.valueOf(sDateYear)});
        cursorSumPos.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursorSumPos;
    }
    /**
     * Quantity counterpart of getLY_YTD, over the same last-year range, returned as LYTotalQTY.
     */
    public Cursor getQTYLY_YTD() {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        boolDbBusy = true;
        String sql = "SELECT *, SUM (s_pos_item_qty)AS LYTotalQTY FROM pos_item WHERE s_docdate BETWEEN \""+_Global.getDayFromPast()+"\" AND \""+_Global.getFirstDayToLastDayFromPreviousYear()+"\" GROUP BY s_pos_item_name";


        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursorSumPos = db.rawQuery(sql, null);
        cursorSumPos.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursorSumPos;
    }
    /**
     * Per customer name, Total_YTD sums the earned amounts of pos_head rows dated from the year's
     * first day to sDate, with no org or status filter. Groups are ordered by the docdate of each
     * group's row.
     */
    public Cursor getPosReport(String sDate) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        boolDbBusy = true;
        String sql = "SELECT *, SUM (s_pos_head_total_earned_amt)AS Total_YTD FROM pos_head WHERE s_docdate BETWEEN \""+_Global.getFirstDayOfYear()+"\" AND ? GROUP BY s_pos_head_gperson_name ORDER BY s_docdate";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursorSumPos = db.rawQuery(sql, new String[]{String.valueOf(sDate)});
        cursorSumPos.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursorSumPos;
    }
    /**
     * Per customer name, sums earned amounts between getDayFromPast() and getYearFromPast(). The
     * result column is still named Total_YTD.
     */
    public Cursor getLY_YTD_Muk() {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        boolDbBusy = true;
        String sql = "SELECT *, SUM (s_pos_head_total_earned_amt)AS Total_YTD FROM pos_head WHERE s_docdate BETWEEN \""+_Global.getDayFromPast()+"\" AND \""+_Global.getYearFromPast()+"\" GROUP BY s_pos_head_gperson_name ORDER BY s_docdate";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursorSumPos = db.rawQuery(sql, null);
        cursorSumPos.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursorSumPos;
    }

    /**
     * Per customer name, sums earned amounts from getDayFromPast() to
     * getFirstDayToLastDayFromPreviousYear(), for the current org and rows with an empty status
     * only.
     */
    public Cursor getLY() {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        boolDbBusy = true;
        String sql = "SELECT *, SUM (s_pos_head_total_earned_amt)AS Total_YTD FROM pos_head WHERE s_docdate BETWEEN \""+_Global.getDayFromPast()+"\" AND \""+_Global.getFirstDayToLastDayFromPreviousYear()+"\" AND s_addchgdelcancel = \"\" AND s_orgcode = \""+_Global.getOrgCode()+"\" COLLATE NOCASE " +" GROUP BY s_pos_head_gperson_name ORDER BY s_docdate";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursorSumPos = db.rawQuery(sql, null);
        cursorSumPos.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursorSumPos;
    }

    /**
     * Sums s_pos_head_total_earned_amt over every pos_head row with no filter. An aggregate
     * without GROUP BY always yields one row, so even for an empty table the cursor has a row,
     * with Total_Pos NULL.
     */
    public Cursor getClashPos() {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        boolDbBusy = true;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursorClash = db.rawQuery("SELECT SUM(s_pos_head_total_earned_amt) AS Total_Pos FROM pos_head",null);
        cursorClash.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursorClash;
    }

    /**
     * Returns one row with twelve monthly totals for the year sDate. Each column sums earned
     * amounts only where pos_head_month equals its two-digit code, so a '03' row of 500 adds 500
     * to Mar and 0 to every other month.
     */
    public Cursor getPosReportYear(String sDate) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        boolDbBusy = true;
        String sql = "SELECT SUM(CASE WHEN pos_head_month = '01' THEN s_pos_head_total_earned_amt ELSE 0 END) AS Jan, SUM(CASE WHEN pos_head_month = '02' THEN s_pos_head_total_earned_amt ELSE 0 END) AS Feb, SUM(CASE WHEN pos_head_month = '03' THEN s_pos_head_total_earned_amt ELSE 0 END) AS Mar, SUM(CASE WHEN pos_head_month = '04' THEN s_pos_head_total_earned_amt ELSE 0 END) AS Apr, SUM(CASE WHEN pos_head_month = '05' THEN s_pos_head_total_earned_amt ELSE 0 END) AS May, SUM(CASE WHEN pos_head_month = '06' THEN s_pos_head_total_earned_amt ELSE 0 END) AS Jun, SUM(CASE WHEN pos_head_month = '07' THEN s_pos_head_total_earned_amt ELSE 0 END) AS Jul, SUM(CASE WHEN pos_head_month = '08' THEN s_pos_head_total_earned_amt ELSE 0 END) AS Aug, SUM(CASE WHEN pos_head_month = '09' THEN s_pos_head_total_earned_amt ELSE 0 END) AS Sep, SUM(CASE WHEN pos_head_month = '10' THEN s_pos_head_total_earned_amt ELSE 0 END) AS Oct, SUM(CASE WHEN pos_head_month = '11' THEN s_pos_head_total_earned_amt ELSE 0 END) AS Nov, SUM(CASE WHEN pos_head_month = '12' THEN s_pos_head_total_earned_amt ELSE 0 END) AS Dec FROM pos_head WHERE pos_head_year = ? AND s_addchgdelcancel = \"\" AND s_orgcode = \""+_Global.getOrgCode()+"\" COLLATE NOCASE ";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursorSumPos = db.rawQuery(sql, new String[]{String.valueOf(sDate)});
        cursorSumPos.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursorSumPos;
    }
    /**
     * Day totals over pos_item for sDate in the current org with an empty status: line count,
     * total quantity, summed unit prices, and qty-times-price total.
     */
    public Cursor getPosReportTotalItems(String sDate) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        boolDbBusy = true;
        String sql = "SELECT COUNT(s_pos_item_barcode) AS CountTotal, SUM(s_pos_item_qty) AS TotalQty,  SUM(s_pos_item_price) AS TotalPrice, SUM(s_pos_item_qty*s_pos_item_price) AS Total FROM pos_item WHERE s_addchgdelcancel = \"\" AND s_orgcode = \""+_Global.getOrgCode()+"\" COLLATE NOCASE "+" AND s_docdate = ? AND s_pos_item_barcode IS NOT NULL";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursorSumPos = db.rawQuery(sql, new String[]{String.valueOf(sDate)});
        cursorSumPos.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursorSumPos;
    }

    /**
     * Same item totals across all dates as a single aggregate row. TotalPrice is the plain sum of
     * unit prices, while Total weights each price by its quantity.
     */
    public Cursor getPosReportGrandTotalItems() {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        boolDbBusy = true;
        String sql = "SELECT COUNT(s_pos_item_barcode) AS CountTotal, SUM(s_pos_item_qty) AS TotalQty,  SUM(s_pos_item_price) AS TotalPrice, SUM(s_pos_item_qty*s_pos_item_price) AS Total FROM pos_item WHERE s_addchgdelcancel = \"\" AND s_orgcode = \""+_Global.getOrgCode()+"\" COLLATE NOCASE "+" ORDER BY s_pos_item_barcode ASC";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursorSumPos = db.rawQuery(sql, null);
        cursorSumPos.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursorSumPos;
    }
    /**
     * Lines of one pos_head in s_pos_item_seq order. A null issend returns every line; otherwise
     * send_status must equal issend, and the argument array grows to match the extra placeholder.
     */
    public Cursor getPosItems(String headInsertNumber, int Max, int from, String issend) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        if (Max > 0) {
            String strMax = "'" + Integer.valueOf(Max).toString().trim() + "'";
        }
        if (from > 0) {
            String strFrom = "'" + Integer.valueOf(from).toString().trim() + "'";
        }
        String extraCnd = "";
        String[] strArgs = new String[]{String.valueOf(headInsertNumber)};
        if (issend != null) {
            extraCnd = " AND send_status = ?";
            strArgs = new String[]{String.valueOf(headInsertNumber), issend};
        }
        // The head number is bound as an argument, not concatenated into the SQL.
        String sql = "SELECT * FROM pos_item WHERE s_pos_item_head_internal_number = ?" + extraCnd + " ORDER BY s_pos_item_seq ";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursorLine = db.rawQuery(sql, strArgs);
        cursorLine.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursorLine;
    }




    /**
     * Inserts or updates one etax_head row keyed by s_code_inumber and org. It returns 0 without
     * touching the database if the user email or org code is empty, or if another method holds
     * boolDbBusy; it does not wait. The caller's ContentValues is filled in place with ownership
     * fields and the key, which is copied to s_ref_number, s_code_inumber and s_etax_head_inumber.
     * The result is the new row id on insert, or the number of rows updated.
     */
    long InsertPosHead(String strHeadKey, ContentValues cvInput) {
        String strCuacc = _Global.getUserEmail();

        String strOrgCode = _Global.getOrgCode();
        if (strCuacc.isEmpty() || strOrgCode.isEmpty()) {
            return 0;
        }

        if (boolDbBusy)
            return 0;
        boolDbBusy = true;
        SQLiteDatabase db = this.getWritableDatabase();
        String strWhere = "s_code_inumber = ? AND s_orgcode = ? COLLATE NOCASE ";
        String[] strWhereArgs = new String[]{strHeadKey, _Global.getOrgCode()};
        Cursor cursorHeader = db.query("etax_head", null, strWhere, strWhereArgs, null, null, null);
        long lngAffect = 0;
        int row = cursorHeader.getCount();

        cvInput.put("s_cuacc", strCuacc);
        cvInput.put("s_orgcode", strOrgCode);
        cvInput.put("s_company", _Global.getCompanyCode());
        cvInput.put("s_teamcode", _Global.getTeamCode());
        cvInput.put("s_ref_number", strHeadKey);
        cvInput.put("s_code_inumber", strHeadKey);
        cvInput.put("s_etax_head_inumber", strHeadKey);
        // Values pass through PleaseUploadToCloud, and only its result is written. The edit
        // timestamp and milliseconds are added afterwards, so both are present on insert and on
        // update.
        ContentValues cv = PleaseUploadToCloud(cvInput);
        cv.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
        cv.put("s_save_milisec", System.currentTimeMillis());

        // No existing row means an insert, with a generated s_gid when the caller gave none.
        // Otherwise every row matching the key and org is updated with the same values.
        if (row == 0) {
            if (cv.get("s_gid") == null)
                cv.put("s_gid", genTableGID(null));
            lngAffect = db.insert("etax_head", null, cv);
        } else {
            lngAffect = db.update("etax_head", cv, strWhere, strWhereArgs);
        }

        db.close();
        cursorHeader.close();
        // AfterSaveTransaction runs after the database is closed and before boolDbBusy is
        // released.
        AfterSaveTransaction();
        boolDbBusy = false;
        return lngAffect;

    }

    /**
     * Adds one etax_item line tied to headerNumber and stamped with the current milliseconds,
     * writing these into the caller's ContentValues. It returns the new row id narrowed to int, or
     * -1 if the insert fails, and leaves the database open.
     */
    int AddItemsInDb(String headerNumber, ContentValues cvInput) {
        SQLiteDatabase db = this.getWritableDatabase();
        cvInput.put("s_save_milisec", System.currentTimeMillis());
        cvInput.put("s_etax_item_head_internal_number", headerNumber);
        return (int) db.insert("etax_item", null, cvInput);
    }

    /**
     * Lines of one etax head for the current org on the given docdate; the date has to match
     * exactly.
     */
    Cursor getPosViewItems(String head_internal_number,String Date) {
        SQLiteDatabase db = this.getReadableDatabase();
        String strWhereLine = "s_etax_item_head_internal_number =? AND s_orgcode =? COLLATE NOCASE AND s_docdate =? ";
        Cursor cursorLine = db.query("etax_item", null, strWhereLine, new String[]{head_internal_number, _Global.getOrgCode(),Date}, null, null, null, null);
        cursorLine.moveToFirst();
        db.close();
        return cursorLine;
    }

    /**
     * Fetches an etax head by s_code_inumber, org and exact docdate.
     */
    Cursor getPosViewHead(String Inumber,String sDateRun) {
        SQLiteDatabase db = this.getReadableDatabase();
        String strWhereHead = "s_code_inumber =? AND s_orgcode =? COLLATE NOCASE AND s_docdate =? ";
        Cursor cursorHead = db.query("etax_head", null, strWhereHead, new String[]{Inumber, _Global.getOrgCode(),sDateRun}, null, null, null, null);
        cursorHead.moveToFirst();
        db.close();
        return cursorHead;

    }


    /**
     * Writes a pos_head row received from the cloud, matched on s_gid equal to strHeadKey. Exactly
     * one match goes to db.update and no match goes to db.insert. More than one match does nothing
     * and returns 0. boolDbBusy is set without waiting and cleared at the end.
     */
    private int SavePosFromCloud(String strHeadKey, ContentValues cvInputV) {
        String strCuacc = _Global.getUserEmail();

        String strOrgCode = _Global.getOrgCode();
        if (strCuacc.isEmpty() || strOrgCode.isEmpty()) {
            return 0;
        }

        boolDbBusy = true;
        SQLiteDatabase db = this.getWritableDatabase();

        HashMap<String, String> Map = new HashMap<String, String>();
        Map.put("s_gid", "s_gid");
        Map.put(BaseColumns._ID, BaseColumns._ID);

        SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("pos_head");
        sqlBuilder.setProjectionMap(Map);

        String strWhere = "s_gid = ?";

        Cursor cursorHeader = sqlBuilder.query(db, null, strWhere, new String[]{String.valueOf(strHeadKey)},
                null, null, null, null);
        int row = cursorHeader.getCount();
        int lngAffect = 0;

        if (row == 1) {//update
            cursorHeader.moveToFirst();

            lngAffect = db.update("pos_head", cvInputV, BaseColumns._ID + "=?",
                    new String[]{Integer.toString(cursorHeader.getInt(cursorHeader.getColumnIndex(BaseColumns._ID)))});
        } else if (row == 0) {
            lngAffect = (int) db.insert("pos_head", null, cvInputV);
        }

        //always close db
        db.close();
        cursorHeader.close();
        boolDbBusy = false;
        return lngAffect;
    }




    /**
     * Marks a pos_head document cancelled, within the current org, by writing s_req_cancel '1' and
     * status 'cancel' through PleaseUploadToCloud. Afterwards the reports that filter on an empty
     * status and the shift queries that test <> 'cancel' both skip it.
     */
    public void CancelPos(String head_internal_number) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("s_req_cancel", "1");
        cv.put("s_addchgdelcancel", "cancel");
        db.update(
                "pos_head"
                , PleaseUploadToCloud(cv)
                , "s_pos_head_inumber =? AND s_orgcode =? COLLATE NOCASE "
                , new String[]{head_internal_number, _Global.getOrgCode()});
        AfterSaveTransaction();
        db.close();
    }
    /**
     * Marks a document closed with s_req_closed '1' and status 'close'. Unlike CancelPos, these
     * values are written directly, without PleaseUploadToCloud.
     */
    public void ClosePos(String head_internal_number) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put("s_req_closed", "1");
        cv.put("s_addchgdelcancel", "close");
        db.update(
                "pos_head"
                , cv
                , "s_pos_head_inumber =? AND s_orgcode =? COLLATE NOCASE "
                , new String[]{head_internal_number, _Global.getOrgCode()});
        AfterSaveTransaction();
        db.close();
    }


    /**
     * Returns one row with two sums for one customer code. SaveYTD covers pos_head_date_report
     * from the year start to the YTD end, and SaveLY covers last year's first day to
     * getDateLYEnd(). BETWEEN includes both ends.
     */
    public Cursor getSalesYTDAndLY(String cuMMG) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        boolDbBusy = true;




        // substring(0, 10) keeps the first ten characters of each _Global date string. Those
        // strings must be at least ten characters long, or substring throws; the cut dates are
        // then written into the SQL text.
        String startDateOfYear = _Global.getDateFirstYear().substring(0, 10);
        String endDateOfYTD = _Global.getDateEndYTD().substring(0, 10);
        String startDateOfLY = _Global.getFirstDayYearFromPast().substring(0, 10);
        String endDateOfLY = _Global.getYearFromPast().substring(0, 10);

        String sql = "SELECT "
                + "SUM(CASE WHEN pos_head_date_report BETWEEN '" + startDateOfYear + "' AND '" + endDateOfYTD + "' THEN s_pos_head_total_earned_amt ELSE 0 END) AS SaveYTD, "
                + "SUM(CASE WHEN pos_head_date_report BETWEEN '" + startDateOfLY + "' AND '" + _Global.getDateLYEnd().substring(0, 10) + "' THEN s_pos_head_total_earned_amt ELSE 0 END) AS SaveLY "
                + "FROM pos_head WHERE s_pos_head_gperson_code = ?";


        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursorSumPos = db.rawQuery(sql, new String[]{String.valueOf(cuMMG)});
        cursorSumPos.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursorSumPos;
    }

    /**
     * Per barcode, three sums of qty times price by pos_item_date_report: this year to date, last
     * year to date, and all of last year. Both last-year sums start on the same day, so a line
     * from early last year counts in both.
     */
    public Cursor getDataReportItem() {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        boolDbBusy = true;

        String startDateOfYear = _Global.getDateFirstYear().substring(0, 10);
        String endDateOfYTD = _Global.getDateEndYTD().substring(0, 10);
        String startDateOfLY = _Global.getFirstDayYearFromPast().substring(0, 10);

        String sql = "SELECT *, "
                + "SUM(CASE WHEN pos_item_date_report BETWEEN '" + startDateOfYear + "' AND '" + endDateOfYTD + "' THEN s_pos_item_qty*s_pos_item_price ELSE 0 END) AS SaveYTD, "
                + "SUM(CASE WHEN pos_item_date_report BETWEEN '" + startDateOfLY + "' AND '" + _Global.getYearFromPast().substring(0, 10) + "' THEN s_pos_item_qty*s_pos_item_price ELSE 0 END) AS SaveLY_YTD, "
                + "SUM(CASE WHEN pos_item_date_report BETWEEN '" + startDateOfLY + "' AND '" + _Global.getDateLYEnd().substring(0, 10) + "' THEN s_pos_item_qty*s_pos_item_price ELSE 0 END) AS SaveTOTAL_LY FROM pos_item GROUP BY s_pos_item_barcode";


        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursorSumPos = db.rawQuery(sql, null);
        cursorSumPos.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursorSumPos;
    }

    /**
     * Same three date ranges as getDataReportItem, summing quantities instead of amounts.
     */
    public Cursor getDataReportQty(){
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        boolDbBusy = true;

        String startDateOfYear = _Global.getDateFirstYear().substring(0, 10);
        String endDateOfYTD = _Global.getDateEndYTD().substring(0, 10);
        String startDateOfLY = _Global.getFirstDayYearFromPast().substring(0, 10);

        String sql = "SELECT *, "
                + "SUM(CASE WHEN pos_item_date_report BETWEEN '" + startDateOfYear + "' AND '" + endDateOfYTD + "' THEN s_pos_item_qty ELSE 0 END) AS SaveYTD, "
                + "SUM(CASE WHEN pos_item_date_report BETWEEN '" + startDateOfLY + "' AND '" + _Global.getYearFromPast().substring(0, 10) + "' THEN s_pos_item_qty ELSE 0 END) AS SaveLY_YTD, "
                + "SUM(CASE WHEN pos_item_date_report BETWEEN '" + startDateOfLY + "' AND '" + _Global.getDateLYEnd().substring(0, 10) + "' THEN s_pos_item_qty ELSE 0 END) AS SaveTOTAL_LY FROM pos_item GROUP BY s_pos_item_barcode";


        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursorSumQty = db.rawQuery(sql, null);
        cursorSumQty.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursorSumQty;
    }

    /**
     * Upserts one pos_item_report row by barcode with the three given figures and a derived diff.
     * It returns the new row id or the number of rows updated; when several rows match, the table
     * is left alone and 0 is returned.
     */
    public long InsertReportItem(String strkeyItem, String name, double ytd_amt, double ly_ytd, double total_ly) {
        boolDbBusy=true;
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();

        double diff = 0.00;

        HashMap<String, String> Map = new HashMap<String, String>();
        Map.put("s_pos_item_barcode", "s_pos_item_barcode");
        Map.put("s_pos_item_name", "s_pos_item_name");
        Map.put("pos_item_ytd_amt", "pos_item_ytd_amt");
        Map.put("pos_item_ly_ytd", "pos_item_ly_ytd");
        Map.put("pos_item_total_ly", "pos_item_total_ly");
        Map.put("pos_item_diff", "pos_item_diff");

        SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("pos_item_report");
        sqlBuilder.setProjectionMap(Map);

        Cursor cursorHeader = sqlBuilder.query(db, null, "s_pos_item_barcode = ?", new String[]{String.valueOf(strkeyItem)},
                null, null, null, null);
        int row = cursorHeader.getCount();
        long lngAffect = 0;

        cv.put("s_pos_item_barcode", strkeyItem);
        cv.put("s_pos_item_name", name);
        cv.put("pos_item_ytd_amt", ytd_amt);
        cv.put("pos_item_ly_ytd", ly_ytd);
        cv.put("pos_item_total_ly", total_ly);

        if (ly_ytd == 0) {
            diff = 0.00;
        } else {
            // diff is the change against last year's YTD as a fraction: ytd 150 and ly 100 give
            // ((150-100)/100)*100 = 50, then 50/100 = 0.5. A zero ly_ytd gives 0 instead of
            // dividing by zero.
            diff = ((ytd_amt - ly_ytd)/ly_ytd) * 100;
            diff = diff/100;
        }

        cv.put("pos_item_diff", diff);


        // Only row counts of exactly 1 and 0 are handled.
        if (row == 1) {//update
            cursorHeader.moveToFirst();
            lngAffect = db.update("pos_item_report", cv, "s_pos_item_barcode=?", new String[]{strkeyItem});

        } else if (row == 0) {//insert
            lngAffect = (int) db.insert("pos_item_report", null, cv);
        }
        cursorHeader.close();
        db.close();
        boolDbBusy = false;
        return lngAffect;


    }

    /**
     * Per barcode from pos_item_report, sums the stored figures and orders the groups by the ytd,
     * last-year and diff values of each group's row, largest first.
     */
    public Cursor getItemVol() {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String sql = "SELECT *, "
                + "SUM(pos_item_ytd_amt) AS VolYTD, "
                + "SUM(pos_item_ly_ytd) AS YTD_LY, "
                + "SUM(pos_item_total_ly) AS TOTAL_LY, "
                + "SUM(pos_item_diff) AS DIFF FROM pos_item_report GROUP BY s_pos_item_barcode"+" ORDER BY pos_item_ytd_amt DESC, pos_item_ly_ytd DESC, pos_item_total_ly DESC, pos_item_diff DESC";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursorVol = db.rawQuery(sql, null);
        cursorVol.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursorVol;

    }

    /**
     * Per customer name, for the current org and rows with an empty status, three sums of earned
     * amounts: year start to today, last year's start to getYearFromPast(), and last year's start
     * to getFirstDayToLastDayFromPreviousYear(). Each date is cut to ten characters, and the two
     * last-year sums share their start day.
     */
    public Cursor getPosReport() {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        boolDbBusy = true;

        //this year
        String sDateTime = _Global.getToday();
        String months = sDateTime.substring(0, 10);
        String sFirstDayOfYear = _Global.getFirstDayOfYear().substring(0, 10);

        // Last Year
        String LYearStartDay = _Global.getDayFromPast().substring(0, 10);
        String LYearEndDay = _Global.getYearFromPast().substring(0, 10);

        // TOTAL Last year
        String TotalEndDay = _Global.getFirstDayToLastDayFromPreviousYear().substring(0, 10);


        String sql = "SELECT *, SUM(CASE WHEN pos_head_date_report BETWEEN '"
                + sFirstDayOfYear
                + "' AND '"
                + months
                + "' THEN s_pos_head_total_earned_amt ELSE 0 END) AS SaveYTD, SUM(CASE WHEN pos_head_date_report BETWEEN '"
                + LYearStartDay
                + "' AND '"
                + LYearEndDay
                + "' THEN s_pos_head_total_earned_amt ELSE 0 END) AS SaveLY_YTD, SUM(CASE WHEN pos_head_date_report BETWEEN '"
                + LYearStartDay
                + "' AND '"
                + TotalEndDay
                + "' THEN s_pos_head_total_earned_amt ELSE 0 END) AS SaveTOTAL_LY FROM pos_head WHERE s_addchgdelcancel = \"\" AND s_orgcode = \""
                +_Global.getOrgCode()
                +"\" COLLATE NOCASE  GROUP BY s_pos_head_gperson_name";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursorSumPos = db.rawQuery(sql, null);
        cursorSumPos.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursorSumPos;
    }

    /**
     * All pos_head rows of the current org with an empty status, oldest date and lowest number
     * first.
     */
    public Cursor getLastSPriceByProd() {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        boolDbBusy = true;


        String sql = "SELECT * FROM pos_head WHERE s_addchgdelcancel = \"\" AND s_orgcode = \""
                +_Global.getOrgCode()
                +"\" COLLATE NOCASE  ORDER BY s_docdate ASC , s_pos_head_inumber ASC";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursorSumPos = db.rawQuery(sql, null);
        cursorSumPos.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursorSumPos;
    }
    /**
     * Like getLY, but over the range getDayFromPast2() to getYearFromPast2().
     */
    public Cursor getLY2() {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        boolDbBusy = true;
        String sql = "SELECT *, SUM (s_pos_head_total_earned_amt)AS Total_YTD FROM pos_head WHERE s_docdate BETWEEN \""+_Global.getDayFromPast2()+"\" AND \""+_Global.getYearFromPast2()+"\" AND s_addchgdelcancel = \"\" AND s_orgcode = \""+_Global.getOrgCode()+"\" COLLATE NOCASE " +" GROUP BY s_pos_head_gperson_name ORDER BY s_docdate";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursorSumPos = db.rawQuery(sql, null);
        cursorSumPos.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursorSumPos;
    }

    /**
     * Returns every pos_cus_sort row ordered by field, descending when compare is true and
     * ascending otherwise.
     */
    public Cursor SaleByCusSort(String field , boolean compare) {
        String months = _Global.getDayFromPast().substring(0, 10);
        String LYearEndDay = _Global.getYearFromPast().substring(0, 10);

        String sWhere = "";
        // field is placed into the SQL text, so it has to be a column name of pos_cus_sort.
        if(compare){
            sWhere = "SELECT * FROM pos_cus_sort ORDER BY "+field+" DESC ";
        }else
            sWhere = "SELECT * FROM pos_cus_sort ORDER BY "+field+" ASC ";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursorSort = db.rawQuery(sWhere,null);
        cursorSort.moveToFirst();
        db.close();
        return cursorSort;
    }

    /**
     * Upserts one pos_cus_sort row keyed by customer name, storing the four figures exactly as
     * given; nothing is derived here. It returns the new row id or the number of rows updated, and
     * 0 when the name matches more than one row.
     */
    public long InsertPosReport(String head_name, double Amt, double lastM,double lm, double d) {

        boolDbBusy=true;

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();


        HashMap<String, String> Map = new HashMap<String, String>();
        Map.put("s_pos_head_gperson_name", "s_pos_head_gperson_name");
        Map.put("pos_ytd_amt", "pos_ytd_amt");
        Map.put("pos_ly_ltd", "pos_ly_ltd");
        Map.put("pos_total_ly", "pos_total_ly");
        Map.put("pos_diff", "pos_diff");

        SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("pos_cus_sort");
        sqlBuilder.setProjectionMap(Map);

        Cursor cursorHeader = sqlBuilder.query(db, null, "s_pos_head_gperson_name = ?", new String[]{String.valueOf(head_name)},
                null, null, null, null);
        int row = cursorHeader.getCount();
        long lngAffect = 0;

        cv.put("s_pos_head_gperson_name", head_name);
        cv.put("pos_ytd_amt", Amt);
        cv.put("pos_ly_ltd", lastM);
        cv.put("pos_total_ly", lm);
        cv.put("pos_diff", d);

        if (row == 1) {//update
            cursorHeader.moveToFirst();
            lngAffect = db.update("pos_cus_sort", cv, "s_pos_head_gperson_name=?", new String[]{head_name});

        } else if (row == 0) {//insert
            lngAffect = (int) db.insert("pos_cus_sort", null, cv);
        }
        cursorHeader.close();

        //always close db
        db.close();
        boolDbBusy=false;
        return lngAffect;


    }


    /**
     * Returns every pos_item line with this barcode, positioned on the last row. There is no ORDER
     * BY, so which line ends up last follows SQLite's scan order.
     */
    public Cursor getPosItem(String barcode) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy=true;

        String today = _Global.getToday().substring(0, 10);
        String days = _Global.getDayFromPast2().substring(0, 10);

        String sql = "SELECT * FROM pos_item WHERE s_pos_item_barcode = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursorItemList = db.rawQuery(sql, new String[]{String.valueOf(barcode)});
        cursorItemList.moveToLast();
        db.close();
        boolDbBusy=false;
        return cursorItemList;
    }

    /**
     * Deletes the lines of one head within the current org; the head row itself is kept.
     */
    public void resetItemTables(String headInsertNumber) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("etax_item", "s_orgcode =? COLLATE NOCASE AND s_etax_item_head_internal_number =? ", new String[]{_Global.getOrgCode(), headInsertNumber});
        db.close();
    }

    /**
     * Deletes the pos_head row with this s_code_inumber in the org. Its lines are removed
     * separately, for example by resetItemTables.
     */
    public void resetHeadTables(String inumber) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("pos_head", "s_orgcode =? COLLATE NOCASE  AND s_code_inumber =?", new String[]{_Global.getOrgCode(), inumber});
        db.close();
    }

    /**
     * Stores a new s_pos_head_running value for the document, written directly without
     * PleaseUploadToCloud.
     */
    public void updateHeadRunning(String head_inernal_number, String get_runing) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("s_pos_head_running", get_runing);
        db.update("pos_head", cv, "s_orgcode =? COLLATE NOCASE AND s_code_inumber =?", new String[]{_Global.getOrgCode(), head_inernal_number});
        //always close db
        db.close();
    }

    /**
     * Sets inv_print_status to '1' on the pos_head row with this gid, in any org.
     */
    public void updateDowload(String gid) {
        SQLiteDatabase db = this.getWritableDatabase();
        String strWhere = "s_gid =? ";
        String[] strWhereArgs = new String[]{gid};
        ContentValues cv = new ContentValues();
        cv.put("inv_print_status", "1");
        db.update("pos_head", cv, strWhere, strWhereArgs);
        //always close db
        db.close();
    }

    /**
     * Appends 'RefNumber,RefGiud' to s_ref_by_list on the first pos_head row that matches the
     * number and org, updating that row by _id. An empty or NULL list becomes 'R1,G1', and a
     * second call makes it 'R1,G1,R2,G2', so entries come in number-then-gid pairs.
     */
    public void UpdateDocRef(String pos_number, String RefGiud, String RefNumber) {
        SQLiteDatabase db = this.getWritableDatabase();

        String strWhereHeader = "s_pos_head_inumber =? AND s_orgcode =? ";
        String strWhereArgsH[] = new String[]{pos_number, _Global.getOrgCode()};
        ContentValues cvHeader = new ContentValues();

        Cursor cursorHeader = db.query("pos_head", null, strWhereHeader, strWhereArgsH, null, null, null, null);
        if (cursorHeader != null) {
            int i = cursorHeader.getCount();
            if (i > 0) {
                cursorHeader.moveToFirst();
                // A NULL list is treated as empty, so the first pair is written without a leading
                // comma.
                String List = cursorHeader.getString(cursorHeader.getColumnIndex("s_ref_by_list"));
                if (List == null) {
                    List = "";
                }
                if (List.isEmpty()) {
                    List += RefNumber + "," + RefGiud;
                } else {
                    List += "," + RefNumber + "," + RefGiud;
                }
                cvHeader.put("s_ref_by_list", List);
                String strPrimary[] = new String[]{cursorHeader.getString(cursorHeader.getColumnIndex("_id"))};
                db.update("pos_head", PleaseUploadToCloud(cvHeader), "_id=?", strPrimary);

                //always close db

                db.close();
            }
            cursorHeader.close();
        }
    }

    /**
     * Same pair append as UpdateDocRef, and in the same write marks the document closed with
     * status 'close' and s_req_closed '1'.
     */
    public void UpdateDocRefAndClose(String pos_number, String RefGiud, String RefNumber) {
        SQLiteDatabase db = this.getWritableDatabase();

        String strWhereHeader = "s_pos_head_inumber =? AND s_orgcode =? ";
        String strWhereArgsH[] = new String[]{pos_number, _Global.getOrgCode()};
        ContentValues cvHeader = new ContentValues();

        Cursor cursorHeader = db.query("pos_head", null, strWhereHeader, strWhereArgsH, null, null, null, null);
        if (cursorHeader != null) {
            int i = cursorHeader.getCount();
            if (i > 0) {
                cursorHeader.moveToFirst();
                String List = cursorHeader.getString(cursorHeader.getColumnIndex("s_ref_by_list"));
                if (List == null) {
                    List = "";
                }
                if (List.isEmpty()) {
                    List += RefNumber + "," + RefGiud;
                } else {
                    List += "," + RefNumber + "," + RefGiud;
                }

                cvHeader.put("s_addchgdelcancel", "close");
                cvHeader.put("s_req_closed", "1");
                cvHeader.put("s_ref_by_list", List);
                String strPrimary[] = new String[]{cursorHeader.getString(cursorHeader.getColumnIndex("_id"))};
                db.update("pos_head", PleaseUploadToCloud(cvHeader), "_id=?", strPrimary);

                //always close db

                db.close();
            }
            cursorHeader.close();
        }
    }

    /**
     * Returns send_status of the pos_head row with this _id: '' when no row exists, or null when
     * the column itself is NULL.
     */
    public String getPosByID(String id){
        String sendStatus = "";
        String strWhereHeader = "_id = ?";
        String strwhereArgs[] = new String[]{id};
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query("pos_head",null,strWhereHeader,strwhereArgs,null,null,null,null);
        c.moveToFirst();
        if (c != null) {
            int i = c.getCount();
            if (i > 0) {
                sendStatus = c.getString(c.getColumnIndex("send_status"));
            }

            c.close();
        }
        db.close();

        return sendStatus;
    }
    /**
     * Same lookup as getPosByID, keyed by s_gid.
     */
    public String getPosByGID(String gid){
        String sendStatus = "";
        String strWhereHeader = "s_gid = ?";
        String strwhereArgs[] = new String[]{gid};
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query("pos_head",null,strWhereHeader,strwhereArgs,null,null,null,null);
        c.moveToFirst();
        if (c != null) {
            int i = c.getCount();
            if (i > 0) {
                sendStatus = c.getString(c.getColumnIndex("send_status"));
            }

            c.close();
        }
        db.close();

        return sendStatus;
    }

    /**
     * Removes number-gid pairs from s_ref_by_list on the pos_head row with this gid. Each entry
     * equal, ignoring case, to one of the comma-separated values in RefGiud is blanked together
     * with the entry after it, and the rest are rejoined: 'R1,G1,R2,G2' with 'R2' gives 'R1,G1'.
     * It always returns ''.
     */
    public String clearINVRef(String gid, String RefGiud){
        SQLiteDatabase db = this.getWritableDatabase();
        String strWhereHeader = "s_gid = ?";
        String strwhereArgs[] = new String[]{gid};
        Cursor c = db.query("pos_head",null,strWhereHeader,strwhereArgs,null,null,null,null);
        if (c != null) {
            int i = c.getCount();
            if (i > 0) {
                c.moveToFirst();
                String refList = c.getString(c.getColumnIndex("s_ref_by_list"));
                if(refList==null)
                    refList = "";
                // String.split drops trailing empty strings, so a list ending in ',' yields fewer
                // entries than its commas suggest.
                String[] refArray = refList.split(",");
                String newList = "";
                int len1= refArray.length;
                if(len1>0){
                    String[] guidArray = RefGiud.split(",");
                    int len2=guidArray.length;
                    int i1=0,i2 = 0;

                    // blank out each matching entry together with the entry that follows it
                    for(i1=0;i1<len1;i1++) {
                        if(!refArray[i1].isEmpty()) {
                            for(i2=0;i2<len2;i2++){
                                if (refArray[i1].equalsIgnoreCase(guidArray[i2])) {
                                    refArray[i1]="";
                                    if(i1+1<len1)
                                        refArray[i1+1]="";
                                }
                            }
                        }
                    }
                    for(i1=0;i1<len1;i1++) {
                        if (!refArray[i1].isEmpty()) {
                            if(newList.isEmpty()){
                                newList = refArray[i1];
                            }else
                                newList += ","+refArray[i1];
                        }
                    }
                }
                ContentValues cvHead = new ContentValues();
                cvHead.put("s_ref_by_list", newList);
                // The edited list is written through PleaseUploadToCloud, and AfterSaveTransaction
                // runs while the database is still open.
                db.update("pos_head", PleaseUploadToCloud(cvHead), strWhereHeader, strwhereArgs);
                AfterSaveTransaction();
            }
            c.close();
        }
        db.close();
        return "";
    }

    /**
     * Adds one pos_item_payment row linked through s_pos_item_head_internal_number and stamped
     * with milliseconds. It returns the row id as int, or -1.
     */
    int AddPaymentsInDb(String headerNumber, ContentValues cvInput) {
        SQLiteDatabase db = this.getWritableDatabase();
        cvInput.put("s_save_milisec", System.currentTimeMillis());
        cvInput.put("s_pos_item_head_internal_number", headerNumber);
        return (int) db.insert("pos_item_payment", null, cvInput);
    }
    /**
     * Payments of one etax head in the current org, with the cursor on the first row.
     */
    Cursor getPosPayment(String head_internal_number) {
        SQLiteDatabase db = this.getReadableDatabase();
        String strWherePayment = "s_etax_item_head_internal_number =? AND s_orgcode =? COLLATE NOCASE ";
        Cursor c = db.query("etax_item_payment", null, strWherePayment, new String[]{head_internal_number, _Global.getOrgCode()}, null, null, null, null);
        c.moveToFirst();
        db.close();
        return c;
    }
    /**
     * Newest off-shift row (marker '1') of the current org and user, by _id. The status must
     * differ from 'cancel', and a NULL status also fails that test. Unlike most readers here, the
     * cursor is not moved and the database is left open, so the caller must call moveToFirst and
     * close the cursor.
     */
    public Cursor getlastOffShip() {
        SQLiteDatabase db = this.getReadableDatabase();
        return db.query("pos_head"
                , null
                , "s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE AND s_pos_head_off_shift=?  AND s_addchgdelcancel <> ?"
                , new String[]{_Global.getOrgCode(), _Global.getUserEmail(),"1","cancel"}
                , null
                , null
                , "_id DESC "
                , "1");
    }
    /**
     * Rows after a given point: the gid argument is bound to _id > ?, so it has to be a row id,
     * such as one read from getlastOffShip. Cancelled rows, rows with a NULL status and open-shift
     * rows are left out, newest number first.
     */
    public Cursor getAllOffShip(String gid) {
        SQLiteDatabase db = this.getReadableDatabase();
        return db.query("pos_head"
                , null
                , "s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE AND _id>? AND s_addchgdelcancel <> ? AND s_pos_head_open_shift IS NULL "
                , new String[]{_Global.getOrgCode(), _Global.getUserEmail(), gid,"cancel"}
                , null
                , null
                , "s_pos_head_inumber DESC ", null);
    }

    /**
     * Same as getAllOffShip, except that the gid argument is compared with s_save_milisec, so it
     * has to be a milliseconds value.
     */
    public Cursor getAllOffShip2(String gid) {
        SQLiteDatabase db = this.getReadableDatabase();
        return db.query("pos_head"
                , null
                , "s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE AND s_save_milisec>? AND s_addchgdelcancel <> ? AND s_pos_head_open_shift IS NULL "
                , new String[]{_Global.getOrgCode(), _Global.getUserEmail(), gid,"cancel"}
                , null
                , null
                ,  "s_pos_head_inumber DESC ", null);
    }
    /**
     * One pos_head row by s_gid, LIMIT 1, with the cursor not moved.
     */
    public Cursor getOffShipByGID(String GID) {
        SQLiteDatabase db = this.getReadableDatabase();
        return db.query("pos_head"
                , null
                , "s_gid =? "
                , new String[]{GID}
                , null
                , null
                , null
                ,  "1");
    }
    /**
     * Payments of one pos_head for the current org and user, in _id order. COLLATE NOCASE follows
     * only the s_cuacc comparison, not the org comparison.
     */
    public Cursor getPOSPayment2(String head_inernal_number) {
        SQLiteDatabase db = this.getReadableDatabase();
        String strWherePayment = "s_orgcode =?  AND s_cuacc =? COLLATE NOCASE AND s_pos_item_head_internal_number =?";
        Cursor c = db.query("pos_item_payment", null, strWherePayment, new String[]{_Global.getOrgCode(), _Global.getUserEmail(), head_inernal_number}, null, null, "_id", null);
        c.moveToFirst();
        db.close();
        return c;
    }

    /**
     * Sets printer_slip to '1' on the pos_head row with this gid.
     */
    public void updatePrintSlip(String gid) {
        SQLiteDatabase db = this.getWritableDatabase();
        String strWhere = "s_gid =? ";
        String[] strWhereArgs = new String[]{gid};
        ContentValues cv = new ContentValues();
        cv.put("printer_slip", "1");
        db.update("pos_head", cv, strWhere, strWhereArgs);
        //always close db
        db.close();
    }

    /**
     * First open-shift row (marker '1') of the current org and user whose _id is greater than the
     * argument and whose status is not 'cancel'.
     */
    public Cursor getOpenGa(String gid) {
        SQLiteDatabase db = this.getReadableDatabase();
        return db.query("pos_head"
                , null
                , "_id>? AND s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE AND s_pos_head_open_shift=?  AND s_addchgdelcancel <> ? "
                , new String[]{gid, _Global.getOrgCode(), _Global.getUserEmail(), "1" , "cancel"}
                , null
                , null
                , "_id ASC "
                , "1");
    }
    /**
     * Same search, but the argument is compared with s_save_milisec; the row with the lowest _id
     * is still the one returned.
     */
    public Cursor getOpenGaBySaveMillis(String gid) {
        SQLiteDatabase db = this.getReadableDatabase();
        return db.query("pos_head"
                , null
                , "s_save_milisec>? AND s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE AND s_pos_head_open_shift=?  AND s_addchgdelcancel <> ? "
                , new String[]{gid, _Global.getOrgCode(), _Global.getUserEmail(), "1" , "cancel"}
                , null
                , null
                , "_id ASC "
                , "1");
    }


    /**
     * First row of the org and user after the given _id that is not cancelled, taking the lowest
     * document number.
     */
    public Cursor getOffShiftBegin(String gid) {
        SQLiteDatabase db = this.getReadableDatabase();
        return db.query("pos_head"
                , null
                , "s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE AND _id>? AND s_addchgdelcancel <> ?"
                , new String[]{_Global.getOrgCode(), _Global.getUserEmail(), gid,"cancel"}
                , null
                , null
                ,  "s_pos_head_inumber ASC ", "1");
    }
    public int getXsactRunning(String strPrefix, String BookCode) {
        BookCode = "@"+BookCode;
        SQLiteDatabase db = this.getReadableDatabase();
        String strWhere = "s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? AND s_pos_head_inumber like ?";
        long int_header_running = 1;
        Cursor cursorHeader = db.query("pos_head", null, strWhere,
                new String[]{_Global.getCompanyCode(), _Global.getOrgCode(), BookCode, _Global.getUserEmail(), strPrefix + "%"}, null, null, "s_pos_head_inumber DESC");

        int row = cursorHeader.getCount();
        if (row > 0) {
            cursorHeader.moveToFirst();
            int_header_running = cursorHeader.getInt(cursorHeader.getColumnIndex("pos_head_get_running"))+1;
        }
        cursorHeader.close();
        db.close();
        return (int) int_header_running;
    }
    /**
     * Returns true when any pos_item line of this head in the current org has s_gprod_type '3'.
     * The database is opened for writing and is not closed here.
     */
    public boolean checkServiceByCode(String head_inernal_number) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        String strWhereLine = "s_pos_item_head_internal_number =? AND s_orgcode =?  COLLATE NOCASE AND s_gprod_type=?";

        Cursor cursorLine = db.query("pos_item", null, strWhereLine, new String[]{head_inernal_number, _Global.getOrgCode(), "3"}, null, null, null, null);
        if (cursorLine != null) {
            int i = cursorLine.getCount();
            boolean ischeck = false;
            if (i > 0) {
                cursorLine.moveToFirst();
                ischeck = true;
            }
            cursorLine.close();
            return ischeck;
        } else {
            return false;
        }
    }

    /**
     * One pos_head row by s_gid, read after waiting on boolDbBusy, with the cursor on its first
     * row.
     */
    public Cursor getPosHeadByGID(String gid) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        SQLiteDatabase db = this.getReadableDatabase();
        String strWhere = "s_gid =? ";
        Cursor cursorHead = db.query("pos_head", null, strWhere, new String[]{gid}, null, null, null);
        cursorHead.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursorHead;
    }

    /**
     * Upsert like InsertPosHead, but matched on s_pos_head_inumber and org and without the
     * boolDbBusy check at the start; it still sets boolDbBusy to false at the end.
     */
    long InsertPosHeadServic(String strHeadKey, ContentValues cvInput) {
        String strCuacc = _Global.getUserEmail();

        String strOrgCode = _Global.getOrgCode();
        if (strCuacc.isEmpty() || strOrgCode.isEmpty()) {
            return 0;
        }
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursorHeader = db.query("pos_head", null, "s_pos_head_inumber =? AND s_orgcode =? COLLATE NOCASE ", new String[]{strHeadKey, _Global.getOrgCode()}, null, null, null);

        long lngAffect = 0;
        int row = cursorHeader.getCount();

        cvInput.put("s_cuacc", strCuacc);
        cvInput.put("s_orgcode", strOrgCode);
        cvInput.put("s_company", _Global.getCompanyCode());
        cvInput.put("s_teamcode", _Global.getTeamCode());
        cvInput.put("s_ref_number", strHeadKey);
        cvInput.put("s_code_inumber", strHeadKey);
        cvInput.put("s_pos_head_inumber", strHeadKey);
        ContentValues cv = PleaseUploadToCloud(cvInput);
        cv.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
        cv.put("s_save_milisec", System.currentTimeMillis());

        if (row == 0) {
            if (cv.get("s_gid") == null)
                cv.put("s_gid", genTableGID(null));
            lngAffect = db.insert("pos_head", null, cv);
        } else {
            cursorHeader.moveToFirst();
            // s_gid is removed before the update so the stored gid is kept. Only the first
            // matching row is updated, by its _id.
            cv.remove("s_gid");
            lngAffect = db.update("pos_head", cv, BaseColumns._ID + "=?", new String[]{cursorHeader.getString(cursorHeader.getColumnIndex(BaseColumns._ID))});
        }

        db.close();
        cursorHeader.close();
        AfterSaveTransaction();
        boolDbBusy = false;

        return lngAffect;

    }


    /**
     * Deletes the lines of one imported head within the current org. It removes the same rows as
     * resetItemTables, with the arguments in the other order.
     */
    public void resetItemTablesImport(String headInsertNumber) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("pos_item", "s_pos_item_head_internal_number =? AND s_orgcode =? COLLATE NOCASE ", new String[]{headInsertNumber, _Global.getOrgCode()});
        db.close();
    }

    /**
     * Returns the document number of a pos_head row in the current org that already carries this
     * import name, time and number, or '' when there is none, so a caller can spot a repeated
     * import.
     */
    public String checkDuplicateDoc(String pos_external_doc, String pos_external_time, String pos_external_number) {
        SQLiteDatabase db = this.getWritableDatabase();
        String strWhere = "import_doc_name = ? AND import_doc_time = ? AND import_doc_number = ?  AND s_orgcode = ? COLLATE NOCASE ";
        String whereArgs[] = new String[]{pos_external_doc, pos_external_time, pos_external_number, _Global.getOrgCode()};
        Cursor c = db.query("pos_head",null,strWhere,whereArgs,null,null,null);
        String ret="";
        if(c!=null && c.getCount()>0){
            c.moveToFirst();
            ret = c.getString(c.getColumnIndex("s_pos_head_inumber"));
        }
        if(c!=null)
            c.close();
        db.close();
        return ret;
    }



    /**
     * Pages imported pos_head rows (those with import_doc_name set) for the org and user, newest
     * first. 'from , Max' means offset then count.
     */
    public Cursor getPosHeadImport(int Max, int from) {
        SQLiteDatabase db = this.getReadableDatabase();
        String strWhere = "s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE AND import_doc_name IS NOT NULL";

        String strSort = "s_docdate DESC , s_pos_head_inumber DESC ";

        String strLimit = Integer.valueOf(from).toString().trim() + " , " + Integer.valueOf(Max).toString().trim();

        Cursor PosHeadCursor = db.query("pos_head", null, strWhere, new String[]{_Global.getOrgCode(), _Global.getUserEmail()}, null, null, strSort, strLimit);
        PosHeadCursor.moveToFirst();
        db.close();
        return PosHeadCursor;
    }
    /**
     * Etax heads of the org with s_etax_head_status_approve '0', newest first. That column
     * defaults to '0', so a head inserted without a value for it is included.
     */
    public Cursor getPosHeadInApprove() {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        boolDbBusy = true;


        SQLiteDatabase db = this.getReadableDatabase();
        String strWhere = "s_orgcode =? COLLATE NOCASE AND s_etax_head_status_approve =? ";

        String strSort = "s_docdate DESC , s_doctime DESC";


        Cursor PosHeadCursor = db.query("etax_head", null, strWhere, new String[]{_Global.getOrgCode(),"0"}, null, null, strSort);
        PosHeadCursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return PosHeadCursor;
    }

    /**
     * Updates every etax_head row with this s_code_inumber, in any org, after checking that one
     * exists. It returns the number of rows updated, or 0 when none matches.
     */
    public int updateHeader(String inumber, ContentValues cv) {
        long updateRec = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        String strwhereArgsHeaderEtax[] = new String[]{inumber};
        String strWhereHeaderEtax = "s_code_inumber =? ";
        Cursor cursorUpdate = db.query("etax_head",null,strWhereHeaderEtax,strwhereArgsHeaderEtax,null,null,null);
        if(cursorUpdate!=null){

            if(cursorUpdate.getCount()>0){
                cursorUpdate.moveToFirst();
                updateRec = db.update("etax_head", cv, strWhereHeaderEtax, strwhereArgsHeaderEtax);
            }
            cursorUpdate.close();
        }

        db.close();
        return (int) updateRec;
    }
    /**
     * Returns true when at least one etax_head row has s_etax_head_ref_gid equal to gidList, and
     * false when none does. The whole string is compared as one value, so a comma-separated list
     * only matches a row holding exactly that text.
     */
    public boolean SendEtax(String gidList){
        boolean sendLine = true;
        SQLiteDatabase db = this.getReadableDatabase();
        String strwhereArgsLineEtax[] = new String[]{gidList};
        String strWhereLineEtax = "s_etax_head_ref_gid =? ";
        Cursor g = db.query("etax_head",null,strWhereLineEtax,strwhereArgsLineEtax,null,null,null,"1");
        if(g!=null){
            if(g.getCount()>0){
                sendLine = true;
            }else {
                sendLine = false;
            }
            g.close();
        }
        db.close();
        return sendLine;
    }
}
