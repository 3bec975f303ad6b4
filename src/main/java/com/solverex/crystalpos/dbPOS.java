/*
 * Maintains the local SQLite store for point-of-sale documents: a header table pos_head, line
 * tables pos_item and pos_item_payment, and two derived report tables, pos_item_report and
 * pos_cus_sort. Creation builds every table and then restores rows from five tb_backup tables,
 * which onUpgrade fills just before it drops the live tables and calls onCreate, so an upgrade is
 * a copy-out, drop, recreate, copy-back cycle. Most readers wait on the inherited boolDbBusy flag,
 * set it, run one query scoped to the current org code and user email, and return a cursor already
 * moved to its first row. Writers stamp ownership and save times, pass values through
 * PleaseUploadToCloud, and many then call AfterSaveTransaction.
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

/**
 * Each instance sets the inherited table-name fields in its constructor; reads and writes below
 * share the inherited boolDbBusy flag, which is the only coordination between them in this class.
 */
public class dbPOS extends dbKlass {

    // Database Version
    private final static int DATABASE_VERSION = 191;
    // Database Name
    private static final String DATABASE_NAME = "crytalpos";

    /**
     * Staging tables for an upgrade: onUpgrade fills backups 1 to 5 from pos_head, pos_item,
     * pos_item_report, pos_cus_sort and pos_item_payment in that order, and onCreate copies each
     * one back into the same table and then drops all five.
     */
    private final String TB_BACKUP1 = "tb_backup1";
    private final String TB_BACKUP2 = "tb_backup2";
    private final String TB_BACKUP3 = "tb_backup3";
    private final String TB_BACKUP4 = "tb_backup4";
    private final String TB_BACKUP5 = "tb_backup5";
    Context ctx;

    /**
     * Only assigns fields and opens no database; the inherited fields set here are the ones
     * onCreate and onUpgrade read, so they have to be in place before either runs.
     */
    public dbPOS(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // The two arrays are positional: pos_item is paired with s_pos_item_seq and
        // pos_item_payment with _id, matching the order of strItemList below.
        setRelation(new String[]{"pos_item", "pos_item_payment"}, new String[]{"s_pos_item_seq", "_id"});
        ctx = context;
        // Table Name
        strTableName = "pos_head";
        // s_head_gid is the column both child tables carry in their schemas; getPosViewByGID and
        // getPosPaymentByGID select child rows by comparing it with a header's s_gid.
        strFK = "s_head_gid";
        // Item table names
        strItemList = new String[]{"pos_item", "pos_item_payment"};

        // Together with strTableType these feed GenCreateDbCommonString, which opens the CREATE
        // statement for both pos_head and backup 1, so the two tables get the same leading
        // columns.
        strCommonTableName = "point_of_sale0001";
        strTableType = "xsact";
    }

    /**
     * Creates each table and, straight after it, replays the matching backup when one exists, so
     * an upgrade keeps data while a fresh install starts with empty tables. Backups are dropped
     * only after all five tables have been refilled.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // GenCreateDbCommonString supplies the start of the statement and getAllColumnPosHead ends
        // with the closing parenthesis, so together they form one complete CREATE TABLE.
        String CREATE_TABLE = _Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName) + getAllColumnPosHead();
        db.execSQL(CREATE_TABLE);

        // The isTableExists check lets the same method serve a fresh install, where no backup
        // exists, and the second half of an upgrade.
        if (_gb.isTableExists(db, TB_BACKUP1)) {
            Cursor cur = db.query(TB_BACKUP1, null, null, null, null, null, null);
            //Update new value to new table
            if (cur.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cur, values);
                    // Removing _id makes AUTOINCREMENT assign new keys to restored header rows, so
                    // a header _id stored before an upgrade may not match afterwards;
                    // getAllOffShip, getOpenGa and getOffShiftBegin compare against _id values.
                    values.remove("_id");
                    // The ContentValues returned by removeColNotUse replaces the copied row before
                    // insert; the report and customer-sort rows below skip this step and go in
                    // exactly as read.
                    values = removeColNotUse(values);
                    // SQLiteDatabase.insert reports a rejected row by returning -1 rather than
                    // throwing, so a row that breaks a constraint such as the UNIQUE s_gid is
                    // skipped and the loop continues.
                    db.insert(strTableName, null, values);
                } while (cur.moveToNext());
            }
            cur.close();
        }
        // Child tables are built as "CREATE TABLE name(" plus a column string that already ends in
        // ")"; onUpgrade builds the backups from the same strings, so a live table and its backup
        // always share a layout.
        db.execSQL("CREATE TABLE " + "pos_item" + "(" + getAllColumnPosItem());
        if (_gb.isTableExists(db, TB_BACKUP2)) {
            Cursor cur = db.query(TB_BACKUP2, null, null, null, null, null, null);
            //Update new value to new table
            if (cur.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cur, values);
                    values = removeColNotUse(values);
                    db.insert("pos_item", null, values);
                } while (cur.moveToNext());
            }
            cur.close();
        }

        db.execSQL("CREATE TABLE " + "pos_item_report" + "(" + getAllColumnPosReport());
        if (_gb.isTableExists(db, TB_BACKUP3)) {
            Cursor cur = db.query(TB_BACKUP3, null, null, null, null, null, null);
            //Update new value to new table
            if (cur.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cur, values);
                    // Report rows, like the pos_cus_sort rows below, keep their backed-up _id
                    // because nothing removes it on this path.
                    db.insert("pos_item_report", null, values);
                } while (cur.moveToNext());
            }
            cur.close();
        }

        db.execSQL("CREATE TABLE " + "pos_cus_sort" + "(" + getAllColumnPosCusSort());
        if (_gb.isTableExists(db, TB_BACKUP4)) {
            Cursor cur = db.query(TB_BACKUP4, null, null, null, null, null, null);
            //Update new value to new table
            if (cur.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cur, values);
                    db.insert("pos_cus_sort", null, values);
                } while (cur.moveToNext());
            }
            cur.close();
        }
        // Payments are restored last; backup 5 always exists after an upgrade, and it stays empty
        // when the live payment table was absent.
        db.execSQL("CREATE TABLE " + "pos_item_payment" + "(" + getAllColumnPosPayment());
        if (_gb.isTableExists(db, TB_BACKUP5)) {
            Cursor cur = db.query(TB_BACKUP5, null, null, null, null, null, null);
            //Update new value to new table
            if (cur.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cur, values);
                    values = removeColNotUse(values);
                    db.insert("pos_item_payment", null, values);
                } while (cur.moveToNext());
            }
            cur.close();
        }
        // IF EXISTS lets these run on a fresh install, where no backup was ever made.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP3);
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP4);
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP5);
    }

    /**
     * Ignores oldVersion and newVersion and runs the same full cycle every time: recreate each
     * backup from the current column strings, copy the live rows in, drop the live tables, then
     * call onCreate to rebuild and restore. Only header rows pass through cutColumn first; the
     * others are inserted as read. Data that is not copied into a backup does not survive, because
     * every live table is dropped afterwards.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A backup left over from an earlier run is dropped first so the CREATE that follows does
        // not fail on an existing name.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        // Backup 1 is built with the same common prefix and column list as pos_head, so onCreate
        // can copy it back column for column.
        String CREATE_TABLE = _Global.GenCreateDbCommonString(TB_BACKUP1, strTableType, strCommonTableName) + getAllColumnPosHead();
        db.execSQL(CREATE_TABLE);

        ContentValues values;
        Cursor cur = db.query(strTableName, null, null, null, null, null, null);
        if (cur.moveToFirst()) {
            do {
                values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cur, values);
                // cutColumn's returned ContentValues replaces the row before insert; this
                // adjustment applies to header rows only.
                values = cutColumn(values);
                db.insert(TB_BACKUP1, null, values);
            } while (cur.moveToNext());
        }
        cur.close();
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
        db.execSQL("CREATE TABLE " + TB_BACKUP2 + "(" + getAllColumnPosItem());
        // The pos_item, pos_item_report and pos_cus_sort copies query the live tables without an
        // existence check, so those three tables must exist when an upgrade starts.
        Cursor cur1 = db.query("pos_item", null, null, null, null, null, null);
        if (cur1.moveToFirst()) {
            do {
                values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cur1, values);
                db.insert(TB_BACKUP2, null, values);
            } while (cur1.moveToNext());
        }
        cur1.close();
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP3);
        db.execSQL("CREATE TABLE " + TB_BACKUP3 + "(" + getAllColumnPosReport());
        Cursor cur2 = db.query("pos_item_report", null, null, null, null, null, null);
        if (cur2.moveToFirst()) {
            do {
                values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cur2, values);
                db.insert(TB_BACKUP3, null, values);
            } while (cur2.moveToNext());
        }
        cur2.close();
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP4);
        db.execSQL("CREATE TABLE " + TB_BACKUP4 + "(" + getAllColumnPosCusSort());
        Cursor cur3 = db.query("pos_cus_sort", null, null, null, null, null, null);
        if (cur3.moveToFirst()) {
            do {
                values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cur3, values);
                db.insert(TB_BACKUP4, null, values);
            } while (cur3.moveToNext());
        }
        cur3.close();

        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP5);
        db.execSQL("CREATE TABLE " + TB_BACKUP5 + "(" + getAllColumnPosPayment());
        // Only the payment copy checks for its source table first, so an upgrade also works on a
        // database where pos_item_payment was never created.
        if (_gb.isTableExists(db, "pos_item_payment")) {
            Cursor cur4 = db.query("pos_item_payment", null, null, null, null, null, null);
            if (cur4.moveToFirst()) {
                do {
                    values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cur4, values);
                    db.insert(TB_BACKUP5, null, values);
                } while (cur4.moveToNext());
            }
            cur4.close();
        }

        // Live tables are dropped only after every backup has been filled; IF EXISTS keeps the
        // payment drop from failing when that table was absent.
        db.execSQL("DROP TABLE IF EXISTS " + "pos_item");
        db.execSQL("DROP TABLE IF EXISTS " + "pos_head");
        db.execSQL("DROP TABLE IF EXISTS " + "pos_item_report");
        db.execSQL("DROP TABLE IF EXISTS " + "pos_cus_sort");
        db.execSQL("DROP TABLE IF EXISTS " + "pos_item_payment");
        // onCreate rebuilds the five tables, restores the backups into them and drops the backups,
        // which completes the cycle.
        onCreate(db);
    }

    /**
     * Column list for pos_head, closing parenthesis included, used for both pos_head and backup 1.
     * The piece from GenCreateDbTailColumn sits between plain column definitions, so its text has
     * to end with a comma separator for the statement to stay valid. Amounts are declared TEXT, so
     * the report queries rely on SQLite converting them when summing or multiplying. Columns with
     * DEFAULT '' hold an empty string, not NULL, when an insert omits them. _id must stay last
     * because it carries the closing parenthesis.
     */
    private String getAllColumnPosHead() {
        return "" + "s_pos_head_inumber TEXT , " +
                "s_pos_head_member_barcode TEXT , " +
                "s_pos_head_gperson_code TEXT , " +
                "s_pos_head_gperson_name TEXT , " +
                "s_pos_head_gperson_branch TEXT , " +
                "s_pos_head_gperson_branch_name TEXT , " +
                "s_pos_head_gperson_taxid TEXT , " +
                "s_contact_id TEXT , " +
                "pos_head_tid TEXT , " +
                "s_pos_head_running INTEGER DEFAULT 0," +
                "s_pos_head_vat_rate TEXT DEFAULT ''," +
                "s_pos_head_vat_type TEXT , " +
                "s_pos_head_currency TEXT , " +
                "s_pos_head_vat_included TEXT , " +
                "s_pos_head_vat_amt TEXT DEFAULT ''," +
                "s_pos_head_total_earned_amt TEXT , " +
                "s_pos_head_total_paid_amt TEXT DEFAULT ''," +
                "s_pos_head_disc_amt TEXT DEFAULT ''," +
                "pos_head_month TEXT , " +
                "pos_head_year TEXT , " +
                "pos_head_date_report TEXT , " +
                "s_pos_head_payment_type TEXT , " +
                "s_pos_head_payment_cash TEXT DEFAULT ''," +
                "s_pos_head_payment_credit TEXT DEFAULT ''," +
                "s_pos_head_payment_promptpay TEXT DEFAULT ''," +
                "s_pos_head_change_amt TEXT DEFAULT ''," +
                "my_pos_new_or_view TEXT , " +
                "pos_head_get_running INTEGER DEFAULT 0," +
                "s_hasret TEXT , " +
                "s_pos_head_credit_card TEXT , " +
                "s_pos_head_id_card TEXT , " +
                "s_pos_head_otp_promptpay TEXT , " +
                "s_pos_head_deposit_doc TEXT , " +
                "s_pos_head_deposit_total_paid_amt TEXT , " +
                "s_pos_head_deposit_balance TEXT , " +
                "s_pos_head_deposit_vat_rate TEXT , " +
                "s_pos_head_customer_image TEXT , " +
                "s_pos_head_transfer_image TEXT , " +
                "s_pos_head_deposit_gid TEXT , " +
                "s_pos_head_gperson_qrcode TEXT , " +
                "s_receive_by TEXT , " +
                "s_pos_head_so_ref_num TEXT , " +
                "s_pos_head_so_ref_gid TEXT , " +
                _Global.GenCreateDbTailColumn() +
                "s_msg_from TEXT , " +
                "s_send_msg_to TEXT , " +
                "s_wht_rate TEXT , " +
                "s_wht_amt TEXT , " +
                "s_wht_tax_id TEXT , " +
                "s_wht_doc TEXT , " +
                "s_wht_total_earned_amt TEXT , " +
                "s_wht_before_discount TEXT , " +
                "s_wht_dc_percent TEXT , " +
                "s_wht_dc_number TEXT , " +
                "s_member_contact_id TEXT , " +
                "s_member_name TEXT , " +
                "s_pos_head_qs_ref_num TEXT , " +
                "s_pos_head_qs_ref_gid TEXT , " +
                "s_contact_branch TEXT , " +
                "s_contact_remark TEXT , " +
                "s_member_card TEXT , " +
                "s_more_desc1 TEXT , " +
                "s_member_discount_code TEXT , " +
                "s_pos_head_off_shift TEXT , " +
                "s_pos_head_off_shift_vat_amt TEXT , " +
                "s_pos_head_off_shift_paid_amt TEXT , " +
                "s_pos_head_off_shift_earned_amt TEXT , " +
                "s_pos_head_off_shift_vat_rate TEXT , " +
                "s_pos_head_open_shift TEXT , " +
                "s_pos_head_open_shift_vat_amt TEXT , " +
                "s_pos_head_open_shift_paid_amt TEXT , " +
                "s_pos_head_open_shift_earned_amt TEXT , " +
                "s_pos_head_open_shift_vat_rate TEXT , " +
                "s_pos_head_discount_number TEXT DEFAULT ''," +
                "s_pos_head_discount_percent TEXT DEFAULT ''," +
                "s_pos_head_gperson_description TEXT , " +
                "import_doc_name TEXT , " +
                "import_doc_time TEXT , " +
                "import_doc_number TEXT , " +
                "import_order_number TEXT , " +
                "s_pos_head_product_playment_ref_num TEXT , " +
                "s_pos_head_product_playment_ref_gid TEXT , " +
                "s_pos_head_gperson_email TEXT , " +
                "s_pos_head_gperson_tel TEXT , " +
                "s_deat_send_by_email TEXT , " +
                "s_deat_send_by_app TEXT , " +
                "xsact_suffix TEXT , " +
                "s_cancel_remark TEXT , " +
                "s_pos_head_off_shift_discount TEXT , " +
                "s_pos_head_off_shift_cash TEXT , " +
                "s_pos_head_off_shift_credit TEXT , " +
                "s_pos_head_off_shift_transfer TEXT , " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    /**
     * Column list for pos_item and backup 2. s_gid is UNIQUE, so a second line with the same
     * non-null s_gid is rejected; s_gprod_type defaults to '1' and checkServiceByCode tests it for
     * '3'. s_pos_item_seq is INTEGER, which makes getPosItems order lines numerically, and
     * s_head_gid links a line to its header's s_gid.
     */
    private String getAllColumnPosItem() {
        return "" +
                "s_pos_item_barcode TEXT , " +
                "s_pos_item_head_internal_number TEXT , " +
                "s_pos_item_code TEXT , " +
                "s_pos_item_name TEXT , " +
                "s_pos_item_currency TEXT , " +
                "s_pos_item_xsact_type TEXT , " +
                "s_pos_item_seq INTEGER DEFAULT 0," +
                "s_pos_item_qty TEXT DEFAULT ''," +
                "s_pos_item_amt TEXT DEFAULT ''," +
                "s_pos_item_price TEXT DEFAULT ''," +
                "pos_item_date_report TEXT , " +
                "s_gprod_type TEXT DEFAULT '1', " +
                "s_unitm_code TEXT DEFAULT '',"+
                "s_unitm_name TEXT DEFAULT '',"+
                "my_pos_new_or_view TEXT , " +
                "s_pos_item_vat_included TEXT , " +
                "s_pos_item_vat_amt TEXT , " +
                "s_pos_item_vat_rate TEXT , " +
                "s_promotion_item_sum_discount TEXT , " +
                "s_promotion_item_sum_discount_number TEXT , " +
                "s_promotion_item_sum_discount_percent TEXT , " +
                "s_promotion_item_head_code TEXT , " +
                "s_promotion_item_m_prod_sale_code TEXT , " +
                "s_promotion_item_m_prod_free_code TEXT , " +
                "s_promotion_item_sum_step TEXT , " +
                "s_more_desc1 TEXT , " +
                "s_addchgdelcancel TEXT DEFAULT '', " +
                "s_orgcode TEXT , " +
                "s_cuacc TEXT , " +
                "s_company TEXT , " +
                "s_msg_from TEXT , " +
                "s_send_msg_to TEXT , " +
                "s_docdate TEXT , " +
                "s_gid TEXT UNIQUE," +
                "s_head_gid TEXT , " +
                "import_doc_name TEXT , " +
                "import_doc_time TEXT , " +
                "import_doc_number TEXT , " +
                "import_order_number TEXT , " +
                _Global.GenCreateDbTailColumn() +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    /**
     * Column list for pos_item_payment and backup 5; a payment is tied to its header either by
     * s_pos_item_head_internal_number or by s_head_gid, and s_gid is UNIQUE as in pos_item.
     */
    private String getAllColumnPosPayment() {
        return "" +
                "s_pos_item_head_internal_number TEXT , " +

                "my_pos_new_or_view TEXT , " +

                "s_pos_payment_amt TEXT , " +
                "s_pos_payment_card_number TEXT , " +
                "s_pos_payment_type TEXT , " +
                "s_pos_payment_card TEXT , " +
                "s_pos_payment_acc_ref TEXT , " +
                "s_pos_payment_acc_no TEXT , " +

                "s_head_gid TEXT , " +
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
     * Layout of pos_item_report, one row per barcode as kept by InsertReportItem and read by
     * getItemVol; it has no org or user columns, so its rows are shared by every user of the
     * database.
     */
    private String getAllColumnPosReport() {
        return "" +
                "s_pos_item_barcode TEXT , " +
                "s_pos_item_name TEXT , " +
                "pos_item_ytd_amt TEXT DEFAULT ''," +
                "pos_item_ly_ytd TEXT DEFAULT ''," +
                "pos_item_total_ly TEXT DEFAULT ''," +
                "pos_item_diff TEXT DEFAULT ''," +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    /**
     * Layout of pos_cus_sort, one row per customer name as kept by InsertPosReport and read back
     * by SaleByCusSort; like pos_item_report it carries no org or user columns.
     */
    private String getAllColumnPosCusSort() {
        return "" +
                "s_pos_head_gperson_name TEXT , " +
                "pos_head_date_report TEXT , " +
                "pos_ytd_amt TEXT DEFAULT ''," +
                "pos_ly_ltd TEXT DEFAULT ''," +
                "pos_total_ly TEXT DEFAULT ''," +
                "pos_diff TEXT DEFAULT ''," +
                "s_docdate TEXT , " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    /**
     * Adds s_main_image and s_file_attachments to pos_head when oldVersion is 117 or less and the
     * column is not already present. Presence is judged against one comma-joined snapshot of
     * pos_head's column names, taken before either ALTER runs.
     */
    private void migrateData(SQLiteDatabase db, int oldVersion, int newVersion) {
        String strColumns = join(GetColumns(db, "pos_head"), ",");

        if (oldVersion <= 117) {
            alterColumn(db, "pos_head", "s_main_image", " TEXT ", strColumns);
            alterColumn(db, "pos_head", "s_file_attachments", " TEXT ", strColumns);
        }
    }

    /**
     * The presence test is a substring search over the joined names, so col also counts as present
     * when it appears inside a longer column name: "s_main" against "a,s_main_image,b" is found at
     * index 2 and no ALTER runs. colType is appended straight after col, which is why callers pass
     * it with surrounding spaces.
     */
    private void alterColumn(SQLiteDatabase db, String tb, String col, String colType, String strColumns) {
        if (strColumns.indexOf(col) == -1) {
            db.execSQL("ALTER TABLE " + tb + " ADD COLUMN " + col + colType);
        }
    }

    /**
     * Reads column names from the result metadata of a one-row query, which is available even when
     * the table holds no rows. Returns a resizable copy of the names, or null when the query
     * throws, for example because tableName does not exist; the cursor is closed in every case.
     */
    public static List<String> GetColumns(SQLiteDatabase db, String tableName) {
        List<String> ar = null;
        Cursor c = null;
        try {
            c = db.rawQuery("select * from " + tableName + " limit 1", null);
            if (c != null) {
                ar = new ArrayList<>(Arrays.asList(c.getColumnNames()));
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
     * Places delim only between elements: ["a", "b", "c"] with "," gives "a,b,c", a one-element
     * list gives that element alone and an empty list gives "". list must not be null.
     */
    public static String join(List<String> list, String delim) {
        StringBuilder buf = new StringBuilder();
        int num = list.size();
        for (int i = 0; i < num; i++) {
            if (i != 0) {
                buf.append(delim);
            }
            buf.append(list.get(i));
        }
        return buf.toString();
    }

    /**
     * Deletes every payment, item and header row regardless of org or user, in that order, and
     * closes the connection; pos_item_report, pos_cus_sort and any backups are left as they are.
     */
    public void resetTables() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("pos_item_payment", null, null);
        db.delete("pos_item", null, null);
        db.delete("pos_head", null, null);
        db.close();
    }

    int getXsactRunning() {
        int intNext = 1;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(
                "pos_head",  // The table to query
                null,  // The columns to return
                "s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? ",
                new String[]{_Global.getCompanyCode(), _Global.getOrgCode(), "@02", _Global.getUserEmail()},
                null,  // don't group the rows
                null,  // don't filter by row groups
                "s_pos_head_inumber DESC"   // The sort order
        );
        // With no matching row the starting value 1 is returned, so the first document of a book
        // gets running number 1.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            int int_last = cursor.getInt(cursor.getColumnIndex("pos_head_get_running"));
            intNext = int_last + 1;
        }
        cursor.close();
        db.close();
        return intNext;
    }

    public int getXsactRunning(String m, String D, String xsact_suffix) {
        String bookX = m;
        // Stored s_book values carry a leading "@", so callers pass D without it.
        D = "@" + D;
        int intNext = 1;
        SQLiteDatabase db = this.getReadableDatabase();
        // LIKE treats % and _ inside m as wildcards and compares ASCII letters without regard to
        // case; LIMIT 1 makes SQLite return only the top row.
        Cursor cursor = db.query(
                "pos_head",  // The table to query
                null,  // The columns to return
                "xsact_suffix =? AND s_pos_head_off_shift IS NULL AND s_pos_head_open_shift IS NULL AND s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? AND s_pos_head_inumber like ?",
                new String[]{xsact_suffix, _Global.getCompanyCode(), _Global.getOrgCode(), D, _Global.getUserEmail(), bookX + "%"},
                null,  // don't group the rows
                null,  // don't filter by row groups
                "s_pos_head_inumber DESC",   // The sort order
                "1"
        );
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            int int_last = cursor.getInt(cursor.getColumnIndex("pos_head_get_running"));
            intNext = int_last + 1;
        }
        cursor.close();
        db.close();
        return intNext;
    }

    String getLastPrefix() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(
                "pos_head",  // The table to query
                null,  // The columns to return
                "s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? ",
                new String[]{_Global.getCompanyCode(), _Global.getOrgCode(), "@02", _Global.getUserEmail()},
                null,  // don't group the rows
                null,  // don't filter by row groups
                "s_save_timestamp_upd_edit DESC ",   // The sort order
                "1"
        );
        String xsact_no = "";
        if (cursor.getCount() > 0) {
            // With LIMIT 1 the last row is also the first, so moveToLast reads the same single
            // row.
            cursor.moveToLast();
            xsact_no = cursor.getString(cursor.getColumnIndex("s_pos_head_inumber"));
            if (xsact_no == null) {
                xsact_no = "";
            }
            int intDash = xsact_no.indexOf("-");
            xsact_no = xsact_no.substring(xsact_no.indexOf("/") + 1, intDash == -1 ? xsact_no.length() : intDash);
        }
        cursor.close();
        db.close();
        return xsact_no;
    }

    /**
     * Returns one page of the current org's and user's headers, latest s_docdate first and by
     * descending inumber within a date. The LIMIT text is "from , to", which SQLite reads as
     * offset then row count, so intLileFrom rows are skipped and at most intLileTo are returned:
     * intLileTo 20 and intLileFrom 40 give rows 41 to 60.
     */
    public Cursor getPosHead(int intLileTo, int intLileFrom, String s_pos_head_Wer) {
        // Waits in one-second steps while another method holds the inherited boolDbBusy flag, then
        // takes it; this only orders callers that set and clear the same flag, and the same wait
        // opens most of the readers below.
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        if (intLileTo > 0) {
            Integer.valueOf(intLileTo).toString().trim();
        }
        if (intLileFrom > 0) {
            Integer.valueOf(intLileFrom).toString().trim();
        }
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(
                "pos_head",  // The table to query
                null,  // The columns to return
                "s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ",
                new String[]{_Global.getOrgCode(), _Global.getUserEmail()},
                null,  // don't group the rows
                null,  // don't filter by row groups
                "s_docdate DESC , s_pos_head_inumber DESC ",   // The sort order
                Integer.valueOf(intLileFrom).toString().trim() + " , " + Integer.valueOf(intLileTo).toString().trim()
        );
        // The cursor comes back already on its first row, or past the end when empty, and the
        // caller is responsible for closing it.
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Same paging as the three-argument form, but ordered by s_pos_head_running within a date and
     * narrowed to one customer code unless id equals "0000000000000", ignoring case, in which case
     * every customer is listed. id must not be null because equalsIgnoreCase is called on it.
     */
    public Cursor getPosHead(int intLileTo, int intLileFrom, String s_pos_head_Wer, String id) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        if (intLileTo > 0) {
            Integer.valueOf(intLileTo).toString().trim();
        }
        if (intLileFrom > 0) {
            Integer.valueOf(intLileFrom).toString().trim();
        }
        SQLiteDatabase db = this.getReadableDatabase();
        String s_where = "s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ";
        String whereVal[] = new String[]{_Global.getOrgCode(), _Global.getUserEmail()};
        // whereVal is rebuilt with three entries so each value lines up with its ? placeholder
        // once the extra condition is appended.
        if (!id.equalsIgnoreCase("0000000000000")) {
            s_where += "AND s_pos_head_gperson_code =? ";
            whereVal = new String[]{_Global.getOrgCode(), _Global.getUserEmail(), id};
        }
        Cursor cursor = db.query(
                "pos_head",  // The table to query
                null,  // The columns to return
                s_where,
                whereVal,
                null,  // don't group the rows
                null,  // don't filter by row groups
                "s_docdate DESC , s_pos_head_running DESC ",   // The sort order
                Integer.valueOf(intLileFrom).toString().trim() + " , " + Integer.valueOf(intLileTo).toString().trim()
        );
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Identical to the four-argument getPosHead except that only rows where both
     * s_pos_head_off_shift and s_pos_head_open_shift are NULL are paged.
     */
    public Cursor getPosHeadNoClose(int intLileTo, int intLileFrom, String s_pos_head_Wer, String id) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        if (intLileTo > 0) {
            Integer.valueOf(intLileTo).toString().trim();
        }
        if (intLileFrom > 0) {
            Integer.valueOf(intLileFrom).toString().trim();
        }
        SQLiteDatabase db = this.getReadableDatabase();
        String s_where = "s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE AND s_pos_head_off_shift IS NULL AND s_pos_head_open_shift IS NULL ";
        String whereVal[] = new String[]{_Global.getOrgCode(), _Global.getUserEmail()};
        if (!id.equalsIgnoreCase("0000000000000")) {
            s_where += "AND s_pos_head_gperson_code =? ";
            whereVal = new String[]{_Global.getOrgCode(), _Global.getUserEmail(), id};
        }
        Cursor cursor = db.query(
                "pos_head",  // The table to query
                null,  // The columns to return
                s_where,
                whereVal,
                null,  // don't group the rows
                null,  // don't filter by row groups
                "s_docdate DESC , s_pos_head_running DESC ",   // The sort order
                Integer.valueOf(intLileFrom).toString().trim() + " , " + Integer.valueOf(intLileTo).toString().trim()
        );
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Looks up headers by exact inumber for the current org and user, without the busy-flag wait
     * or any sort; more than one row can match because s_pos_head_inumber is not declared unique.
     */
    public Cursor getPosHead(String strInumber) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(
                "pos_head",  // The table to query
                null,  // The columns to return
                "s_orgcode =? COLLATE NOCASE AND s_pos_head_inumber =? AND s_cuacc =? COLLATE NOCASE ",
                new String[]{_Global.getOrgCode(), strInumber, _Global.getUserEmail()},
                null,  // don't group the rows
                null,  // don't filter by row groups
                null   // The sort order
        );
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * All headers of the current org and user, newest s_docdate first and by s_doctime within a
     * date; the caller closes the returned cursor.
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
        Cursor cursor = db.query(
                "pos_head",  // The table to query
                null,  // The columns to return
                "s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ",
                new String[]{_Global.getOrgCode(), _Global.getUserEmail()},
                null,  // don't group the rows
                null,  // don't filter by row groups
                "s_docdate DESC , s_doctime DESC"   // The sort order
        );
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Headers of the current org with s_docdate between s and d inclusive, oldest first and then
     * by inumber; there is no user or status filter. BETWEEN compares text here, so s and d must
     * be written in the same format as the stored s_docdate values, with s not after d.
     */
    Cursor getPosReport(String s, String d) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(
                "pos_head",  // The table to query
                null,  // The columns to return
                "s_orgcode =? COLLATE NOCASE AND s_docdate BETWEEN ? AND ? ",
                new String[]{_Global.getOrgCode(), s, d},
                null,  // don't group the rows
                null,  // don't filter by row groups
                "s_docdate ASC , s_pos_head_inumber ASC"   // The sort order
        );
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * One summary row for day d in the current org and user, counting only headers whose
     * s_addchgdelcancel is the empty string. Amounts are TEXT, so SQLite converts them while
     * summing and an empty or non-numeric value adds 0. In TotalPayOther, credit and promptpay are
     * added per row first: '100' and '' give 100, while a NULL in either makes that row's sum NULL
     * so it adds nothing. With no matching row, CountTotal is 0 and each SUM is NULL.
     */
    Cursor getPosReportTotal(String d) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        // Org code and user email are written into the SQL text between double quotes, while the
        // date is bound as a parameter.
        String s = "SELECT COUNT(s_pos_head_inumber) AS CountTotal, SUM(s_pos_head_total_earned_amt) AS Total, SUM(s_pos_head_payment_cash) AS TotalPayCash, SUM(s_pos_head_payment_credit+s_pos_head_payment_promptpay) AS TotalPayOther FROM pos_head WHERE s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE  AND s_cuacc = \"" + _Global.getUserEmail() + "\" AND s_docdate = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(s, new String[]{String.valueOf(d)});
        cursor.moveToFirst();

        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Same totals as getPosReportTotal for rows whose s_addchgdelcancel is exactly "cancel", as
     * CancelPos marks them.
     */
    Cursor getPosReportTotalVoid(String d) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        String s = "SELECT COUNT(s_pos_head_inumber) AS CountTotalVoid, SUM(s_pos_head_total_earned_amt) AS TotalVoid,  SUM(s_pos_head_payment_cash) AS TotalPayCash, SUM(s_pos_head_payment_credit+s_pos_head_payment_promptpay) AS TotalPayOther FROM pos_head WHERE s_addchgdelcancel = \"cancel\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE  AND s_cuacc = \"" + _Global.getUserEmail() + "\" AND s_docdate = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(s, new String[]{String.valueOf(d)});
        cursor.moveToFirst();

        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Count and totals of "cancel" rows over all dates for the current org and user; unlike the daily
     * version this query has no cash column.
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
        String s = "SELECT COUNT(s_pos_head_inumber) AS CountTotalVoid, SUM(s_pos_head_total_earned_amt) AS TotalVoid,  SUM(s_pos_head_payment_credit+s_pos_head_payment_promptpay) AS TotalPayOther FROM pos_head WHERE s_addchgdelcancel = \"cancel\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE  AND s_cuacc = \"" + _Global.getUserEmail() + "\"";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(s, null);
        cursor.moveToFirst();

        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * All-date totals for rows with an empty s_addchgdelcancel; the cash sum is aliased TotalPay
     * here rather than TotalPayCash as in the daily query, so callers that read by column name
     * must use this alias.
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
        String s = "SELECT COUNT(s_pos_head_inumber) AS CountTotal, SUM(s_pos_head_total_earned_amt) AS Total,  SUM(s_pos_head_payment_cash) AS TotalPay, SUM(s_pos_head_payment_credit+s_pos_head_payment_promptpay) AS TotalPayOther FROM pos_head WHERE s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE  AND s_cuacc = \"" + _Global.getUserEmail() + "\"";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(s, null);
        cursor.moveToFirst();

        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * The VAT of the summed lines as each sale stored it (its line rate, inside the price when
     * s_pos_item_vat_included is "1", else on top), and the part of it added on top of the price.
     */
    static final String SQL_ITEM_VAT = "SUM(s_pos_item_qty*s_pos_item_price*s_pos_item_vat_rate/(CASE s_pos_item_vat_included WHEN '1' THEN 100+s_pos_item_vat_rate ELSE 100 END)) AS TotalVat, "
            + "SUM(CASE s_pos_item_vat_included WHEN '1' THEN 0 ELSE s_pos_item_qty*s_pos_item_price*s_pos_item_vat_rate/100 END) AS TotalVatOut";

    /**
     * One row per barcode for the current org and user between s and d, rows with an empty
     * s_addchgdelcancel only. TotalPriceItem sums qty times price per line and TotalQtyItem sums
     * qty: lines (qty '2', price '10') and (qty '1', price '15') give 35 and 3. With SELECT * and
     * GROUP BY, the remaining columns come from one arbitrary line of each group.
     */
    Cursor getPosReportItems(String s, String d) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        String ss = "SELECT *,SUM(s_pos_item_qty*s_pos_item_price) AS TotalPriceItem, SUM(s_pos_item_qty) AS TotalQtyItem, " + SQL_ITEM_VAT + " FROM pos_item WHERE s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE  AND s_cuacc = \"" + _Global.getUserEmail() + "\" AND s_docdate BETWEEN ? AND ? GROUP BY s_pos_item_barcode ORDER BY s_pos_item_barcode ASC";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(ss, new String[]{String.valueOf(s), String.valueOf(d)});
        cursor.moveToFirst();

        db.close();
        boolDbBusy = false;
        return cursor;
    }


    /**
     * Per item name, the sum of qty times price from the value _Global.getFirstDayOfYear returns
     * up to d, over every org, user and status; the lower bound is written into the SQL text while
     * d is bound.
     */
    Cursor getPosReportItems(String d) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        String ss = "SELECT *, SUM (s_pos_item_qty*s_pos_item_price)AS Total FROM pos_item WHERE s_docdate BETWEEN \"" + _Global.getFirstDayOfYear() + "\" AND ? GROUP BY s_pos_item_name";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(ss, new String[]{String.valueOf(d)});
        cursor.moveToFirst();

        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Per item name, LYTotal sums qty times price between the values of _Global.getDayFromPast and
     * _Global.getFirstDayToLastDayFromPreviousYear, both written into the SQL text; no org, user
     * or status filter applies.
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
        String ss = "SELECT *, SUM (s_pos_item_qty*s_pos_item_price)AS LYTotal FROM pos_item WHERE s_docdate BETWEEN \"" + _Global.getDayFromPast() + "\" AND \"" + _Global.getFirstDayToLastDayFromPreviousYear() + "\" GROUP BY s_pos_item_name";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(ss, null);
        cursor.moveToFirst();

        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * TotalQTY sums the lines' quantities, so lines with qty 2 and 3 give 5. Range, grouping and
     * scope are the same as in getPosReportItems(d).
     */
    public Cursor getPosReportQTYItems(String d) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        String kl = "SELECT *, SUM (s_pos_item_qty)AS TotalQTY FROM pos_item WHERE s_docdate BETWEEN \"" + _Global.getFirstDayOfYear() + "\" AND ? GROUP BY s_pos_item_name";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(kl, new String[]{String.valueOf(d)});
        cursor.moveToFirst();

        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Quantity sum as in getPosReportQTYItems, over the range used by getLY_YTD, returned
     * as LYTotalQTY.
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
        String kl = "SELECT *, SUM (s_pos_item_qty)AS LYTotalQTY FROM pos_item WHERE s_docdate BETWEEN \"" + _Global.getDayFromPast() + "\" AND \"" + _Global.getFirstDayToLastDayFromPreviousYear() + "\" GROUP BY s_pos_item_name";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(kl, null);
        cursor.moveToFirst();

        db.close();
        boolDbBusy = false;
        return cursor;
    }


     /**
      * Per customer name, Total_YTD sums earned amount from the first-day value up to d over every
      * org, user and status. The ORDER BY uses the s_docdate of whichever header SQLite picked to
      * represent each group.
      */
     public Cursor getPosReport(String d) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        String s = "SELECT *, SUM (s_pos_head_total_earned_amt)AS Total_YTD FROM pos_head WHERE s_docdate BETWEEN \"" + _Global.getFirstDayOfYear() + "\" AND ? GROUP BY s_pos_head_gperson_name ORDER BY s_docdate";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(s, new String[]{String.valueOf(d)});
        cursor.moveToFirst();

        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Same grouping as getPosReport(d) over the range from _Global.getDayFromPast to
     * _Global.getYearFromPast, both written into the SQL text.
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
        String s = "SELECT *, SUM (s_pos_head_total_earned_amt)AS Total_YTD FROM pos_head WHERE s_docdate BETWEEN \"" + _Global.getDayFromPast() + "\" AND \"" + _Global.getYearFromPast() + "\" GROUP BY s_pos_head_gperson_name ORDER BY s_docdate";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(s, null);
        cursor.moveToFirst();

        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Per-customer sums over the range used by getLY_YTD, limited to the current org and to
     * headers with an empty s_addchgdelcancel, but not to the current user.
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
        String s = "SELECT *, SUM (s_pos_head_total_earned_amt)AS Total_YTD FROM pos_head WHERE s_docdate BETWEEN \"" + _Global.getDayFromPast() + "\" AND \"" + _Global.getFirstDayToLastDayFromPreviousYear() + "\" AND s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE  GROUP BY s_pos_head_gperson_name ORDER BY s_docdate";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(s, null);
        cursor.moveToFirst();

        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * A single row holding the sum of s_pos_head_total_earned_amt over every header in the table,
     * whatever its org, user, date or status; the sum is NULL when the table is empty.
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
        String s = "SELECT SUM(s_pos_head_total_earned_amt) AS Total_Pos FROM pos_head";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(s, null);
        cursor.moveToFirst();

        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * One row with twelve columns, Jan to Dec, for the given year, the current org and user and an
     * empty s_addchgdelcancel. Each column sums earned amount over headers whose pos_head_month
     * equals that two-digit text: a header with month '03' and amount '250' adds 250 to Mar and 0
     * to the rest, while a month stored as '3' matches no column. year is compared as text with
     * pos_head_year.
     */
    public Cursor getPosReportYear(String year) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        String ss = "SELECT SUM(CASE WHEN pos_head_month = '01' THEN s_pos_head_total_earned_amt ELSE 0 END) AS Jan, SUM(CASE WHEN pos_head_month = '02' THEN s_pos_head_total_earned_amt ELSE 0 END) AS Feb, SUM(CASE WHEN pos_head_month = '03' THEN s_pos_head_total_earned_amt ELSE 0 END) AS Mar, SUM(CASE WHEN pos_head_month = '04' THEN s_pos_head_total_earned_amt ELSE 0 END) AS Apr, SUM(CASE WHEN pos_head_month = '05' THEN s_pos_head_total_earned_amt ELSE 0 END) AS May, SUM(CASE WHEN pos_head_month = '06' THEN s_pos_head_total_earned_amt ELSE 0 END) AS Jun, SUM(CASE WHEN pos_head_month = '07' THEN s_pos_head_total_earned_amt ELSE 0 END) AS Jul, SUM(CASE WHEN pos_head_month = '08' THEN s_pos_head_total_earned_amt ELSE 0 END) AS Aug, SUM(CASE WHEN pos_head_month = '09' THEN s_pos_head_total_earned_amt ELSE 0 END) AS Sep, SUM(CASE WHEN pos_head_month = '10' THEN s_pos_head_total_earned_amt ELSE 0 END) AS Oct, SUM(CASE WHEN pos_head_month = '11' THEN s_pos_head_total_earned_amt ELSE 0 END) AS Nov, SUM(CASE WHEN pos_head_month = '12' THEN s_pos_head_total_earned_amt ELSE 0 END) AS Dec FROM pos_head WHERE pos_head_year = ? AND s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE  AND s_cuacc = \"" + _Global.getUserEmail() + "\"";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(ss, new String[]{String.valueOf(year)});
        cursor.moveToFirst();

        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Count of barcodes, sum of quantities, sum of unit prices and sum of qty times price for day
     * d across the current org and every user, rows with an empty s_addchgdelcancel only.
     * TotalPrice adds prices without weighting by quantity: lines (2, '10') and (1, '15') give
     * TotalPrice 25 and Total 35.
     */
    public Cursor getPosReportTotalItems(String d) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        String s = "SELECT COUNT(s_pos_item_barcode) AS CountTotal, SUM(s_pos_item_qty) AS TotalQty,  SUM(s_pos_item_price) AS TotalPrice, SUM(s_pos_item_qty*s_pos_item_price) AS Total, " + SQL_ITEM_VAT + " FROM pos_item WHERE s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE  AND s_docdate = ? AND s_pos_item_barcode IS NOT NULL";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(s, new String[]{String.valueOf(d)});
        cursor.moveToFirst();

        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Same four aggregates as getPosReportTotalItems over all dates; being a pure aggregate, it
     * always returns exactly one row, even when nothing matches.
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
        String s = "SELECT COUNT(s_pos_item_barcode) AS CountTotal, SUM(s_pos_item_qty) AS TotalQty,  SUM(s_pos_item_price) AS TotalPrice, SUM(s_pos_item_qty*s_pos_item_price) AS Total, " + SQL_ITEM_VAT + " FROM pos_item WHERE s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE  ORDER BY s_pos_item_barcode ASC";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(s, null);
        cursor.moveToFirst();

        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Lines of one document, matched by s_pos_item_head_internal_number, in s_pos_item_seq order
     * across every org and user. When sendStatus is non-null only lines whose send_status equals
     * it are returned; null skips that filter.
     */
    public Cursor getPosItems(String strInumber, int intLileTo, int intLileFrom, String sendStatus) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        if (intLileTo > 0) {
            Integer.valueOf(intLileTo).toString().trim();
        }
        if (intLileFrom > 0) {
            Integer.valueOf(intLileFrom).toString().trim();
        }

        String sql = "SELECT * FROM pos_item WHERE s_pos_item_head_internal_number = ?";
        String[] args = new String[]{String.valueOf(strInumber)};
        // The argument array is rebuilt so the second value pairs with the added placeholder;
        // ORDER BY is appended afterwards, so it stays last in either case.
        if (sendStatus != null) {
            sql += " AND send_status = ?";
            args = new String[]{String.valueOf(strInumber), sendStatus};
        }
        sql += " ORDER BY s_pos_item_seq ";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, args);
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Inserts or updates one header keyed by s_code_inumber in the current org and user, returning
     * the new rowid (-1 if the insert fails), the number of rows updated, or 0 when nothing was
     * attempted. Unlike the readers it does not wait on boolDbBusy: it returns 0 at once if the
     * flag is set, or if the user email or org code is empty. values is modified in place, so the
     * caller sees the added keys.
     */
    long InsertPosHead(String code_inumber, ContentValues values) {
        String strCuacc = _Global.getUserEmail();
        String strOrgCode = _Global.getOrgCode();
        if (strCuacc.isEmpty() || strOrgCode.isEmpty()) {
            return 0;
        } else if (boolDbBusy) {
            return 0;
        }
        boolDbBusy = true;
        int x;
        long loopCon;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor;
        String where = "s_code_inumber = ? AND s_orgcode = ? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ";
        String[] whereArg = {code_inumber, _Global.getOrgCode(), _Global.getUserEmail()};
        cursor = db.query("pos_head",
                null,
                where, whereArg,
                null,
                null,
                null  // The sort order
        );
        x = cursor.getCount();

        // Ownership and the three inumber columns are written on every save, replacing whatever
        // the caller put under those keys.
        values.put("s_cuacc", strCuacc);
        values.put("s_orgcode", strOrgCode);
        values.put("s_company", _Global.getCompanyCode());
        values.put("s_teamcode", _Global.getTeamCode());
        // The same code_inumber goes to s_ref_number, s_code_inumber and s_pos_head_inumber, so
        // the row is found both by lookups on s_code_inumber (resetHeadTables, updateHeadRunning)
        // and on s_pos_head_inumber (getPosHead, CancelPos).
        values.put("s_ref_number", code_inumber);
        values.put("s_code_inumber", code_inumber);
        values.put("s_pos_head_inumber", code_inumber);
        // The edit timestamp and save milliseconds are added after PleaseUploadToCloud, so
        // whatever it returns still carries the current save time; getAllOffShip2 and
        // getOpenGaBySaveMillis filter on s_save_milisec.
        values = PleaseUploadToCloud(values);
        values.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
        values.put("s_save_milisec", System.currentTimeMillis());
        if (x == 0) {
            // An s_gid already supplied by the caller is kept; only a missing one is generated.
            if (values.get("s_gid") == null) {
                values.put("s_gid", genTableGID(null));
            }
            loopCon = db.insert("pos_head", null, values);
        } else {
            // On update every row matching the key receives the same values, including any s_gid
            // the caller put in.
            loopCon = db.update("pos_head", values, where, whereArg);
        }
        db.close();
        cursor.close();
        // AfterSaveTransaction runs after the write, once both the connection and the cursor are
        // closed.
        AfterSaveTransaction();

        boolDbBusy = false;
        return loopCon;
    }

    /**
     * Inserts one item line tied to its header by s_pos_item_head_internal_number, which replaces
     * any value already in values. Org, user and s_gid are not set here, so the caller must
     * include them for getPosViewItems to find the line. Returns the new rowid cast to int, or -1
     * when the insert is rejected, for example on a repeated s_gid; it neither waits for nor sets
     * boolDbBusy.
     */
    int AddItemsInDb(String s_pos_item_head_internal_number, ContentValues values) {
        SQLiteDatabase db = this.getWritableDatabase();
        values.put("s_save_milisec", System.currentTimeMillis());
        values.put("s_pos_item_head_internal_number", s_pos_item_head_internal_number);
        return (int) db.insert("pos_item", null, values);
    }

    /**
     * Lines of one document for the current org and user in no particular order; the cursor starts
     * on its first row and the caller closes it.
     */
    Cursor getPosViewItems(String s_pos_item_head_internal_number) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(
                "pos_item",  // The table to query
                null,  // The columns to return
                "s_pos_item_head_internal_number =? AND s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ",
                new String[]{s_pos_item_head_internal_number, _Global.getOrgCode(), _Global.getUserEmail()},
                null,  // don't group the rows
                null,  // don't filter by row groups
                null,  // The sort order
                null   // no limit
        );
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Header rows with this inumber for the current org and user, first row selected; the caller
     * closes the cursor.
     */
    Cursor getPosViewHead(String inumber) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(
                "pos_head",  // The table to query
                null,  // The columns to return
                "s_pos_head_inumber =? AND s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ",
                new String[]{inumber, _Global.getOrgCode(), _Global.getUserEmail()},
                null,  // don't group the rows
                null,  // don't filter by row groups
                null,  // The sort order
                null   // no limit
        );
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Writes a header identified by s_gid: exactly one match takes the update branch, no match
     * inserts values as given, and two or more matches change nothing and return 0. The gid enters
     * the WHERE clause through appendWhereEscapeString, which quotes it as an SQL string literal.
     * It sets boolDbBusy without waiting for it and clears it at the end.
     */
    private int SavePosFromCloud(String strGID, ContentValues values) {
        String strCuacc = _Global.getUserEmail();
        String strOrgCode = _Global.getOrgCode();
        if (strCuacc.isEmpty() || strOrgCode.isEmpty()) {
            return 0;
        }

        int loopCon;
        boolDbBusy = true;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor;
        HashMap<String, String> projectionMap = new HashMap<>();
        projectionMap.put("s_gid", "s_gid");
        projectionMap.put("_id", "_id");
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("pos_head");
        builder.setProjectionMap(projectionMap);
        builder.appendWhere("s_gid = ");
        builder.appendWhereEscapeString(String.valueOf(strGID));
        cursor = builder.query(db, null, null, null, null, null, null, null);

        loopCon = cursor.getCount();
        if (loopCon == 1) {
            cursor.moveToFirst();
            loopCon = db.update("pos_head", values, "_id=?", new String[]{Integer.toString(cursor.getInt(cursor.getColumnIndex("_id")))});
        } else if (loopCon == 0) {
            loopCon = (int) db.insert("pos_head", null, values);
        } else {
            loopCon = 0;
        }
        db.close();
        cursor.close();
        boolDbBusy = false;
        return loopCon;
    }

    /**
     * Marks the document instead of deleting it: every header with this inumber in the current org
     * and user gets s_req_cancel "1", s_addchgdelcancel "cancel", the remark and a cancel time
     * stamp, passed through PleaseUploadToCloud. Items and payments are not touched. Afterwards
     * the <> "cancel" filters in getlastOffShip, getAllOffShip and getOpenGa skip the row, the
     * empty-string filters in the reports exclude it, and getPosHeadSumOnly finds it.
     */
    public void CancelPos(String strInumber, String remark) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("s_req_cancel", "1");
        values.put("s_addchgdelcancel", "cancel");
        values.put("s_cancel_remark", remark);
        values.put("s_cancel_time_stamp", _Global.CurrentDbDate(0, 0, 0));
        values = PleaseUploadToCloud(values);
        db.update("pos_head", values, "s_pos_head_inumber =? AND s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ", new String[]{strInumber, _Global.getOrgCode(), _Global.getUserEmail()});
        AfterSaveTransaction();
        db.close();
    }

    /**
     * Same marking as the two-argument CancelPos, but any stored s_cancel_remark is left as it
     * was.
     */
    public void CancelPos(String strInumber) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("s_req_cancel", "1");
        values.put("s_addchgdelcancel", "cancel");
        values.put("s_cancel_time_stamp", _Global.CurrentDbDate(0, 0, 0));
        values = PleaseUploadToCloud(values);
        db.update("pos_head", values, "s_pos_head_inumber =? AND s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ", new String[]{strInumber, _Global.getOrgCode(), _Global.getUserEmail()});
        AfterSaveTransaction();
        db.close();
    }

    /**
     * Marks matching headers as closed with s_req_closed "1", s_addchgdelcancel "close" and a
     * close time stamp. Closed rows still pass the <> "cancel" filters but fail the empty-string
     * filters used by the reports.
     */
    public void ClosePos(String strInumber) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("s_req_closed", "1");
        values.put("s_addchgdelcancel", "close");
        values.put("s_close_time_stamp", _Global.CurrentDbDate(0, 0, 0));
        values = PleaseUploadToCloud(values);
        db.update("pos_head", values, "s_pos_head_inumber =? AND s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ", new String[]{strInumber, _Global.getOrgCode(), _Global.getUserEmail()});
        AfterSaveTransaction();
        db.close();
    }

    /**
     * One row for a customer code across every org and user: SaveYTD sums earned amount where
     * pos_head_date_report falls between dateFrom and dateTo, and SaveLY where it falls between
     * dateToLY and dateEndLY. The bounds are written into the SQL as quoted text and compared as
     * text.
     */
    public Cursor getSalesYTDAndLY(String strGpersonCode) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        // Each _Global value is cut to its first 10 characters, so each must be at least 10
        // characters long or substring throws.
        String dateFrom = _Global.getDateFirstYear().substring(0, 10);
        String dateTo = _Global.getDateEndYTD().substring(0, 10);
        String dateToLY = _Global.getFirstDayYearFromPast().substring(0, 10);
        String dateToPY = _Global.getYearFromPast().substring(0, 10);
        String dateEndLY = _Global.getDateLYEnd().substring(0, 10);

        String s = "SELECT SUM(CASE WHEN pos_head_date_report BETWEEN '" + dateFrom + "' AND '" + dateTo + "' THEN s_pos_head_total_earned_amt ELSE 0 END) AS SaveYTD, SUM(CASE WHEN pos_head_date_report BETWEEN '" + dateToLY + "' AND '" + dateEndLY + "' THEN s_pos_head_total_earned_amt ELSE 0 END) AS SaveLY FROM pos_head WHERE s_pos_head_gperson_code = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(s, new String[]{String.valueOf(strGpersonCode)});
        cursor.moveToFirst();

        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * One row per barcode over pos_item in any org, user or status, with three sums of qty times
     * price by pos_item_date_report: SaveYTD from dateFrom to dateTo, SaveLY_YTD from dateToLY to
     * dateToPY and SaveTOTAL_LY from dateToLY to dateEndLY. A line inside more than one window
     * counts in each: qty '2' at price '5' adds 10 to every window containing its date.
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

        String dateFrom = _Global.getDateFirstYear().substring(0, 10);
        String dateTo = _Global.getDateEndYTD().substring(0, 10);
        String dateToLY = _Global.getFirstDayYearFromPast().substring(0, 10);
        String dateToPY = _Global.getYearFromPast().substring(0, 10);
        String dateEndLY = _Global.getDateLYEnd().substring(0, 10);

        String s = "SELECT *, SUM(CASE WHEN pos_item_date_report BETWEEN '" + dateFrom + "' AND '" + dateTo + "' THEN s_pos_item_qty*s_pos_item_price ELSE 0 END) AS SaveYTD, SUM(CASE WHEN pos_item_date_report BETWEEN '" + dateToLY + "' AND '" + dateToPY + "' THEN s_pos_item_qty*s_pos_item_price ELSE 0 END) AS SaveLY_YTD, SUM(CASE WHEN pos_item_date_report BETWEEN '" + dateToLY + "' AND '" + dateEndLY + "' THEN s_pos_item_qty*s_pos_item_price ELSE 0 END) AS SaveTOTAL_LY FROM pos_item GROUP BY s_pos_item_barcode";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(s, null);
        cursor.moveToFirst();

        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Same three windows and grouping as getDataReportItem, summing quantities instead of qty
     * times price.
     */
    public Cursor getDataReportQty() {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String dateFrom = _Global.getDateFirstYear().substring(0, 10);
        String dateTo = _Global.getDateEndYTD().substring(0, 10);
        String dateToLY = _Global.getFirstDayYearFromPast().substring(0, 10);
        String dateToPY = _Global.getYearFromPast().substring(0, 10);
        String dateEndLY = _Global.getDateLYEnd().substring(0, 10);

        String s = "SELECT *, SUM(CASE WHEN pos_item_date_report BETWEEN '" + dateFrom + "' AND '" + dateTo + "' THEN s_pos_item_qty ELSE 0 END) AS SaveYTD, SUM(CASE WHEN pos_item_date_report BETWEEN '" + dateToLY + "' AND '" + dateToPY + "' THEN s_pos_item_qty ELSE 0 END) AS SaveLY_YTD, SUM(CASE WHEN pos_item_date_report BETWEEN '" + dateToLY + "' AND '" + dateEndLY + "' THEN s_pos_item_qty ELSE 0 END) AS SaveTOTAL_LY FROM pos_item GROUP BY s_pos_item_barcode";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(s, null);
        cursor.moveToFirst();

        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Inserts or updates the pos_item_report row for a barcode: one existing row is updated, none
     * leads to an insert, and several are left as they are with 0 returned. Only the row count of
     * the lookup is used. It sets boolDbBusy without waiting and clears it at the end; the result
     * is the rows updated or the new rowid.
     */
    public long InsertReportItem(String s_pos_item_barcode, String s_pos_item_name, double pos_item_ytd_amt, double pos_item_ly_ytd, double pos_item_total_ly) {
        boolDbBusy = true;
        long loopCon;
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        HashMap<String, String> projectionMap = new HashMap<>();
        projectionMap.put("s_pos_item_barcode", "s_pos_item_barcode");
        projectionMap.put("s_pos_item_name", "s_pos_item_name");
        projectionMap.put("pos_item_ytd_amt", "pos_item_ytd_amt");
        projectionMap.put("pos_item_ly_ytd", "pos_item_ly_ytd");
        projectionMap.put("pos_item_total_ly", "pos_item_total_ly");
        projectionMap.put("pos_item_diff", "pos_item_diff");

        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("pos_item_report");
        builder.setProjectionMap(projectionMap);
        builder.appendWhere("s_pos_item_barcode = ");
        builder.appendWhereEscapeString(String.valueOf(s_pos_item_barcode));
        Cursor cursor = builder.query(db, null, null, null, null, null, null, null);

        values.put("s_pos_item_barcode", s_pos_item_barcode);
        values.put("s_pos_item_name", s_pos_item_name);
        values.put("pos_item_ytd_amt", pos_item_ytd_amt);
        values.put("pos_item_ly_ytd", pos_item_ly_ytd);
        values.put("pos_item_total_ly", pos_item_total_ly);
        // relative change against last year's YTD, 0 when there is no last year value
        double diff;
        if (pos_item_ly_ytd != 0) {
            // Multiplying by 100 and dividing by 100 cancel each other, so ytd 150 against ly_ytd
            // 100 stores 0.5, a fraction rather than a percentage.
            diff = (pos_item_ytd_amt - pos_item_ly_ytd) / pos_item_ly_ytd * 100 / 100;
        } else {
            diff = 0;
        }

        values.put("pos_item_diff", diff);

        loopCon = cursor.getCount();
        if (loopCon == 1) {
            cursor.moveToFirst();
            // The update matches every row with this barcode, which here is the single row counted
            // above.
            loopCon = db.update("pos_item_report", values, "s_pos_item_barcode=?", new String[]{s_pos_item_barcode});
        } else if (loopCon == 0) {
            loopCon = (int) db.insert("pos_item_report", null, values);
        } else {
            loopCon = 0;
        }

        cursor.close();
        db.close();
        boolDbBusy = false;
        return loopCon;
    }

    /**
     * One row per barcode from pos_item_report, with VolYTD, YTD_LY, TOTAL_LY and DIFF summing the
     * stored columns; since InsertReportItem keeps one row per barcode, each sum normally equals
     * that row's own value. Rows are sorted by the stored columns in descending order, YTD amount
     * first.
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

        String s = "SELECT *, SUM(pos_item_ytd_amt) AS VolYTD, SUM(pos_item_ly_ytd) AS YTD_LY, SUM(pos_item_total_ly) AS TOTAL_LY, SUM(pos_item_diff) AS DIFF FROM pos_item_report GROUP BY s_pos_item_barcode";
        s += " ORDER BY pos_item_ytd_amt DESC, pos_item_ly_ytd DESC, pos_item_total_ly DESC, pos_item_diff DESC";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(s, null);
        cursor.moveToFirst();

        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Per customer name for the current org and user with an empty s_addchgdelcancel, three sums
     * of earned amount by pos_head_date_report: SaveYTD, SaveLY_YTD and SaveTOTAL_LY.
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

        // dateTo is placed first in the SaveYTD BETWEEN, which treats its first operand as the
        // lower bound, so the two names appear in reverse order in the SQL.
        String dateFrom = _Global.getToday().substring(0, 10);
        String dateTo = _Global.getFirstDayOfYear().substring(0, 10);
        String dateToLY = _Global.getDayFromPast().substring(0, 10);
        String dateToPY = _Global.getYearFromPast().substring(0, 10);
        String dateEndLY = _Global.getFirstDayToLastDayFromPreviousYear().substring(0, 10);

        String s = "SELECT *, SUM(CASE WHEN pos_head_date_report BETWEEN '" + dateTo + "' AND '" + dateFrom + "' THEN s_pos_head_total_earned_amt ELSE 0 END) AS SaveYTD, SUM(CASE WHEN pos_head_date_report BETWEEN '" + dateToLY + "' AND '" + dateToPY + "' THEN s_pos_head_total_earned_amt ELSE 0 END) AS SaveLY_YTD, SUM(CASE WHEN pos_head_date_report BETWEEN '" + dateToLY + "' AND '" + dateEndLY + "' THEN s_pos_head_total_earned_amt ELSE 0 END) AS SaveTOTAL_LY FROM pos_head WHERE s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE  AND s_cuacc = \"" + _Global.getUserEmail() + "\" GROUP BY s_pos_head_gperson_name";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(s, null);
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Every header of the current org with an empty s_addchgdelcancel, oldest s_docdate first and
     * then by inumber; no user filter applies.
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

        String s = "SELECT * FROM pos_head WHERE s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE  ORDER BY s_docdate ASC , s_pos_head_inumber ASC";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(s, null);
        cursor.moveToFirst();

        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Per-customer sums over the range from _Global.getDayFromPast2 to _Global.getYearFromPast2,
     * current org, empty s_addchgdelcancel, any user.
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
        String s = "SELECT *, SUM (s_pos_head_total_earned_amt)AS Total_YTD FROM pos_head WHERE s_docdate BETWEEN \"" + _Global.getDayFromPast2() + "\" AND \"" + _Global.getYearFromPast2() + "\" AND s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE  GROUP BY s_pos_head_gperson_name ORDER BY s_docdate";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(s, null);
        cursor.moveToFirst();

        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * All pos_cus_sort rows ordered by the column named in s_pos_head_gperson_code, descending
     * when up is true and ascending otherwise. The argument is spliced in as a column name, not
     * bound, so it must be one of pos_cus_sort's columns, such as pos_ytd_amt or pos_diff.
     */
    public Cursor SaleByCusSort(String s_pos_head_gperson_code, boolean up) {

        String dateFrom = _Global.getDayFromPast().substring(0, 10);
        String dateTo = _Global.getYearFromPast().substring(0, 10);

        String s = "SELECT * FROM pos_cus_sort";
        if (up) {
            s += " ORDER BY " + s_pos_head_gperson_code + " DESC ";
        } else {
            s += " ORDER BY " + s_pos_head_gperson_code + " ASC ";
        }

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(s, null);
        cursor.moveToFirst();

        db.close();
        return cursor;
    }

    /**
     * Inserts or updates the pos_cus_sort row for a customer name with the given amounts, storing
     * pos_diff exactly as passed; one match is updated, none is inserted, and several are left
     * alone with 0 returned. Sets boolDbBusy without waiting and clears it at the end.
     */
    public long InsertPosReport(String s_pos_head_gperson_name, double pos_ytd_amt, double pos_ly_ltd, double pos_total_ly, double pos_diff) {
        boolDbBusy = true;
        long loopCon;
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        HashMap<String, String> projectionMap = new HashMap<>();
        projectionMap.put("s_pos_head_gperson_name", "s_pos_head_gperson_name");
        projectionMap.put("pos_ytd_amt", "pos_ytd_amt");
        projectionMap.put("pos_ly_ltd", "pos_ly_ltd");
        projectionMap.put("pos_total_ly", "pos_total_ly");
        projectionMap.put("pos_diff", "pos_diff");

        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("pos_cus_sort");
        builder.setProjectionMap(projectionMap);
        builder.appendWhere("s_pos_head_gperson_name = ");
        builder.appendWhereEscapeString(String.valueOf(s_pos_head_gperson_name));
        Cursor cursor = builder.query(db, null, null, null, null, null, null, null);

        values.put("s_pos_head_gperson_name", s_pos_head_gperson_name);
        values.put("pos_ytd_amt", pos_ytd_amt);
        values.put("pos_ly_ltd", pos_ly_ltd);
        values.put("pos_total_ly", pos_total_ly);
        values.put("pos_diff", pos_diff);

        loopCon = cursor.getCount();
        if (loopCon == 1) {
            cursor.moveToFirst();
            loopCon = db.update("pos_cus_sort", values, "s_pos_head_gperson_name=?", new String[]{s_pos_head_gperson_name});
        } else if (loopCon == 0) {
            loopCon = (int) db.insert("pos_cus_sort", null, values);
        } else {
            loopCon = 0;
        }

        cursor.close();
        db.close();
        boolDbBusy = false;
        return loopCon;
    }

    /**
     * Every pos_item line with this barcode in any org, user or document, with the cursor placed
     * on the last row. With no ORDER BY, which row is last depends on the order SQLite returns
     * them in.
     */
    public Cursor getPosItem(String barcode) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        _Global.getToday().substring(0, 10);
        _Global.getDayFromPast2().substring(0, 10);

        String s = "SELECT * FROM pos_item WHERE s_pos_item_barcode = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(s, new String[]{String.valueOf(barcode)});
        cursor.moveToLast();

        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Deletes the lines of one document for the current org and user; its payments stay, unlike
     * resetItemTablesImport, which removes both.
     */
    public void resetItemTables(String s_pos_item_head_internal_number) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("pos_item",
                "s_orgcode =? COLLATE NOCASE AND s_pos_item_head_internal_number =? AND s_cuacc =? COLLATE NOCASE ",
                new String[]{_Global.getOrgCode(), s_pos_item_head_internal_number, _Global.getUserEmail()});
        db.close();
    }

    /**
     * Deletes the header with this s_code_inumber for the current org and user; its lines and
     * payments are not removed here.
     */
    public void resetHeadTables(String code_inumber) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("pos_head",
                "s_orgcode =? COLLATE NOCASE  AND s_code_inumber =? AND s_cuacc =? COLLATE NOCASE ",
                new String[]{_Global.getOrgCode(), code_inumber, _Global.getUserEmail()});
        db.close();
    }

    /**
     * Sets s_pos_head_running on headers with this s_code_inumber in the current org, for any
     * user, without PleaseUploadToCloud or a new save time.
     */
    public void updateHeadRunning(String code_inumber, String newRunning) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The string goes into an INTEGER column, so numeric text such as "12" is stored as the
        // integer 12, which keeps the s_pos_head_running DESC sort in getPosHead numeric.
        values.put("s_pos_head_running", newRunning);
        db.update("pos_head", values,
                "s_orgcode =? COLLATE NOCASE AND s_code_inumber =?",
                new String[]{_Global.getOrgCode(), code_inumber});
        db.close();
    }

    /**
     * Sets inv_print_status to "1" on the header with this s_gid in any org; the change does not
     * pass through PleaseUploadToCloud.
     */
    public void updateDowload(String gid) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("inv_print_status", "1");
        db.update("pos_head", values, "s_gid =? ",
                new String[]{gid});
        db.close();
    }

    /**
     * Appends strNewInumber and strXsactGID as a pair to s_ref_by_list of the first header with
     * this inumber in the current org and user. The update is keyed on that row's _id, so only
     * that row changes even when several headers share the inumber. clearINVRef depends on the
     * pairs staying in inumber, GID order.
     */
    public void UpdateDocRef(String s_pos_head_inumber, String strXsactGID, String strNewInumber) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        //s_ref_by_list

        Cursor cursor;
        cursor = db.query(
                "pos_head",  // The table to query
                null,  // The columns to return
                "s_pos_head_inumber =? AND s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ",
                new String[]{s_pos_head_inumber, _Global.getOrgCode(), _Global.getUserEmail()},
                null,  // don't group the rows
                null,  // don't filter by row groups
                null,  // The sort order
                null   // no limit
        );

        if (cursor != null) {
            int x = cursor.getCount();
            if (x > 0) {
                cursor.moveToFirst();
                String strRefList = cursor.getString(cursor.getColumnIndex("s_ref_by_list"));
                strRefList = strRefList == null ? "" : strRefList;
                // An empty list starts without a leading comma: "" with ("N1", "G1") gives
                // "N1,G1", and a later ("N2", "G2") gives "N1,G1,N2,G2".
                strRefList = strRefList.isEmpty() ? strRefList + strNewInumber + "," + strXsactGID : strRefList + "," + strNewInumber + "," + strXsactGID;
                values.put("s_ref_by_list", strRefList);
                db.update("pos_head", PleaseUploadToCloud(values), "_id=?", new String[]{cursor.getString(cursor.getColumnIndex("_id"))});
                db.close();
            }
            cursor.close();
        }
    }

    /**
     * Same append as UpdateDocRef, combined in one update with the closing marks ClosePos writes:
     * s_req_closed "1", s_addchgdelcancel "close" and a close time stamp.
     */
    public void UpdateDocRefAndClose(String s_pos_head_inumber, String strXsactGID, String strNewInumber) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        //s_ref_by_list

        Cursor cursor;
        cursor = db.query(
                "pos_head",  // The table to query
                null,  // The columns to return
                "s_pos_head_inumber =? AND s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ",
                new String[]{s_pos_head_inumber, _Global.getOrgCode(), _Global.getUserEmail()},
                null,  // don't group the rows
                null,  // don't filter by row groups
                null,  // The sort order
                null   // no limit
        );

        if (cursor != null) {
            int x = cursor.getCount();
            if (x > 0) {
                cursor.moveToFirst();
                String strRefList = cursor.getString(cursor.getColumnIndex("s_ref_by_list"));
                strRefList = strRefList == null ? "" : strRefList;
                strRefList = strRefList.isEmpty() ? strRefList + strNewInumber + "," + strXsactGID : strRefList + "," + strNewInumber + "," + strXsactGID;
                values.put("s_req_closed", "1");
                values.put("s_addchgdelcancel", "close");
                values.put("s_ref_by_list", strRefList);
                values.put("s_close_time_stamp", _Global.CurrentDbDate(0, 0, 0));
                db.update("pos_head", PleaseUploadToCloud(values), "_id=?", new String[]{cursor.getString(cursor.getColumnIndex("_id"))});
                db.close();
            }
            cursor.close();
        }
    }

    /**
     * Returns send_status of the header with this _id, or an empty string when no such header
     * exists.
     */
    public String getPosByID(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(
                "pos_head",  // The table to query
                null,  // The columns to return
                "_id = ?",
                new String[]{id},
                null,  // don't group the rows
                null,  // don't filter by row groups
                null,  // The sort order
                null   // no limit
        );
        cursor.moveToFirst();
        String s = "";
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                s = cursor.getString(cursor.getColumnIndex("send_status"));
            }
            cursor.close();
        }
        db.close();
        return s;
    }

    /**
     * Returns send_status of the first header with this s_gid, or an empty string when none
     * exists.
     */
    public String getPosByGID(String gid) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(
                "pos_head",  // The table to query
                null,  // The columns to return
                "s_gid = ?",
                new String[]{gid},
                null,  // don't group the rows
                null,  // don't filter by row groups
                null,  // The sort order
                null   // no limit
        );
        cursor.moveToFirst();
        String s = "";
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                s = cursor.getString(cursor.getColumnIndex("send_status"));
            }
            cursor.close();
        }
        db.close();
        return s;
    }

    /**
     * Removes references from s_ref_by_list of the header with this s_gid, then writes the result
     * through PleaseUploadToCloud and runs AfterSaveTransaction. code_inumber may hold several
     * inumbers separated by commas. Nothing is written when no header has the gid, and the return
     * value is always an empty string.
     */
    public String clearINVRef(String gid, String code_inumber) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query(
                "pos_head",  // The table to query
                null,  // The columns to return
                "s_gid = ?",
                new String[]{gid},
                null,  // don't group the rows
                null,  // don't filter by row groups
                null,  // The sort order
                null   // no limit
        );

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                String strNewRefList = "";
                String strOldRefList = cursor.getString(cursor.getColumnIndex("s_ref_by_list"));
                strOldRefList = (strOldRefList == null ? "" : strOldRefList);
                // A null list is treated as empty, and split turns "N1,G1,N2,G2" into four
                // entries.
                String[] arrOldRef = strOldRefList.split(",");
                int old_length = arrOldRef.length;
                if (old_length > 0) {
                    String[] arrThisRef = code_inumber.split(",");
                    int this_len = arrThisRef.length;

                    // blank out each matching entry together with the entry that follows it
                    for (int i = 0; i < old_length; i++) {
                        // Entries already blanked are skipped, so a GID cleared together with its
                        // inumber is not compared again; "N1,G1,N2,G2" with code_inumber "N1"
                        // blanks entries 0 and 1.
                        if (!arrOldRef[i].isEmpty()) {
                            for (int j = 0; j < this_len; j++) {
                                if (arrOldRef[i].equalsIgnoreCase(arrThisRef[j])) {
                                    arrOldRef[i] = "";
                                    if (i + 1 < old_length)
                                        arrOldRef[i + 1] = "";
                                }
                            }
                        }
                    }

                    // Surviving entries are rejoined with commas and blanks dropped, so
                    // "N1,G1,N2,G2" minus "N1" becomes "N2,G2".
                    for (int i = 0; i < old_length; i++) {
                        if (!arrOldRef[i].isEmpty()) {
                            if (strNewRefList.isEmpty()) {
                                strNewRefList = arrOldRef[i];
                            } else {
                                strNewRefList += "," + arrOldRef[i];
                            }
                        }
                    }

                }

                ContentValues values = new ContentValues();
                values.put("s_ref_by_list", strNewRefList);

                // The update and AfterSaveTransaction run only when a header with this gid was
                // found.
                db.update("pos_head", PleaseUploadToCloud(values), "s_gid = ?",
                        new String[]{gid});
                AfterSaveTransaction();
            }
            cursor.close();
        }
        db.close();
        return "";
    }

    /**
     * Inserts one payment line, stamping the header number and save time over any existing values;
     * returns the new rowid as int, or -1 when the insert is rejected. Org, user and s_gid must
     * come from the caller.
     */
    int AddPaymentsInDb(String s_pos_item_head_internal_number, ContentValues values) {
        SQLiteDatabase db = this.getWritableDatabase();
        values.put("s_save_milisec", System.currentTimeMillis());
        values.put("s_pos_item_head_internal_number", s_pos_item_head_internal_number);
        return (int) db.insert("pos_item_payment", null, values);
    }

    /**
     * Payments of one document for the current org and user in no particular order; getPOSPayment2
     * returns a similar set in insertion order.
     */
    Cursor getPosPayment(String s_pos_item_head_internal_number) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(
                "pos_item_payment",  // The table to query
                null,  // The columns to return
                "s_pos_item_head_internal_number =? AND s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ",
                new String[]{s_pos_item_head_internal_number, _Global.getOrgCode(), _Global.getUserEmail()},
                null,  // don't group the rows
                null,  // don't filter by row groups
                null,  // The sort order
                null   // no limit
        );
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Latest header by _id for the current org and user with s_pos_head_off_shift "1" and
     * s_addchgdelcancel other than "cancel". A NULL s_addchgdelcancel makes the <> test NULL, so
     * such rows are excluded too. The cursor is returned unpositioned, so the caller must move it
     * before reading.
     */
    public Cursor getlastOffShip() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(
                "pos_head",  // The table to query
                null,  // The columns to return
                "s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE AND s_pos_head_off_shift=?  AND s_addchgdelcancel <> ?",
                new String[]{_Global.getOrgCode(), _Global.getUserEmail(), "1", "cancel"},
                null,  // don't group the rows
                null,  // don't filter by row groups
                "_id DESC ",   // The sort order
                "1"
        );
        return cursor;
    }

    /**
     * Headers for the current org and user with _id greater than id, excluding "cancel" rows and
     * rows with s_pos_head_open_shift set, highest inumber first. id is bound as text, but _id has
     * INTEGER affinity, so SQLite converts "42" to 42 and the test is numeric. The cursor is
     * returned unpositioned.
     */
    public Cursor getAllOffShip(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(
                "pos_head",  // The table to query
                null,  // The columns to return
                "s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE AND _id>? AND s_addchgdelcancel <> ? AND s_pos_head_open_shift IS NULL ",
                new String[]{_Global.getOrgCode(), _Global.getUserEmail(), id, "cancel"},
                null,  // don't group the rows
                null,  // don't filter by row groups
                "s_pos_head_inumber DESC ",   // The sort order
                null
        );
        return cursor;
    }

    /**
     * Same filter as getAllOffShip, but the lower bound applies to s_save_milisec, the save time
     * InsertPosHead stamps, instead of _id.
     */
    public Cursor getAllOffShip2(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(
                "pos_head",  // The table to query
                null,  // The columns to return
                "s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE AND s_save_milisec>? AND s_addchgdelcancel <> ? AND s_pos_head_open_shift IS NULL ",
                new String[]{_Global.getOrgCode(), _Global.getUserEmail(), id, "cancel"},
                null,  // don't group the rows
                null,  // don't filter by row groups
                "s_pos_head_inumber DESC ",   // The sort order
                null
        );
        return cursor;
    }

    /**
     * At most one header with this s_gid from any org or user, returned unpositioned.
     */
    public Cursor getOffShipByGID(String gid) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(
                "pos_head",  // The table to query
                null,  // The columns to return
                "s_gid =? ",
                new String[]{gid},
                null,  // don't group the rows
                null,  // don't filter by row groups
                null,  // The sort order
                "1"
        );
        return cursor;
    }

    /**
     * Payments of one document ordered by _id, which is insertion order. COLLATE NOCASE here
     * applies only to the s_cuacc comparison, so s_orgcode must match with exact case, unlike in
     * getPosPayment.
     */
    public Cursor getPOSPayment2(String pos_num) {

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(
                "pos_item_payment",  // The table to query
                null,  // The columns to return
                "s_orgcode =?  AND s_cuacc =? COLLATE NOCASE AND s_pos_item_head_internal_number =?",  // The columns for the WHERE clause
                new String[]{_Global.getOrgCode(), _Global.getUserEmail(), pos_num},  // The values for the WHERE clause
                null,  // don't group the rows
                null,  // don't filter by row groups
                "_id",   // The sort order
                null

        );

        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Sets printer_slip to "1" on the header with this s_gid, without PleaseUploadToCloud.
     */
    public void updatePrintSlip(String gid) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("printer_slip", "1");
        db.update("pos_head", values, "s_gid =? ",
                new String[]{gid});
        db.close();
    }

    /**
     * First header by ascending _id above str for the current org and user with
     * s_pos_head_open_shift "1" and not "cancel"; str is compared numerically against _id as in
     * getAllOffShip. Returned unpositioned.
     */
    public Cursor getOpenGa(String str) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(
                "pos_head",  // The table to query
                null,  // The columns to return
                "_id>? AND s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE AND s_pos_head_open_shift=?  AND s_addchgdelcancel <> ? ",
                new String[]{str, _Global.getOrgCode(), _Global.getUserEmail(), "1", "cancel"},
                null,  // don't group the rows
                null,  // don't filter by row groups
                "_id ASC ",   // The sort order
                "1"
        );
        return cursor;
    }

    /**
     * Same as getOpenGa, but the lower bound applies to s_save_milisec while the result is still
     * the matching row with the smallest _id.
     */
    public Cursor getOpenGaBySaveMillis(String saveMillis) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(
                "pos_head",  // The table to query
                null,  // The columns to return
                "s_save_milisec>? AND s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE AND s_pos_head_open_shift=?  AND s_addchgdelcancel <> ? ",
                new String[]{saveMillis, _Global.getOrgCode(), _Global.getUserEmail(), "1", "cancel"},
                null,  // don't group the rows
                null,  // don't filter by row groups
                "_id ASC ",   // The sort order
                "1"
        );
        return cursor;
    }

    /**
     * First header by ascending inumber text among those with _id above str for the current org
     * and user, excluding "cancel"; unlike getAllOffShip it does not skip shift rows. Returned
     * unpositioned.
     */
    public Cursor getOffShiftBegin(String str) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(
                "pos_head",  // The table to query
                null,  // The columns to return
                "s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE AND _id>? AND s_addchgdelcancel <> ?",
                new String[]{_Global.getOrgCode(), _Global.getUserEmail(), str, "cancel"},
                null,  // don't group the rows
                null,  // don't filter by row groups
                "s_pos_head_inumber ASC ",   // The sort order
                "1"
        );
        return cursor;
    }

    /**
     * Next running number for book "@" + D and inumbers starting with m, for the current company,
     * org and user, with no suffix or shift filter and no LIMIT; only the first row of the
     * descending inumber sort is read, giving its pos_head_get_running plus 1, or 1 with no match.
     */
    public int getXsactRunning(String m, String D) {
        D = "@" + D;
        int intNext = 1;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(
                "pos_head",  // The table to query
                null,  // The columns to return
                "s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? AND s_pos_head_inumber like ?",
                new String[]{_Global.getCompanyCode(), _Global.getOrgCode(), D, _Global.getUserEmail(), m + "%"},
                null,  // don't group the rows
                null,  // don't filter by row groups
                "s_pos_head_inumber DESC"   // The sort order
        );
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            int int_last = cursor.getInt(cursor.getColumnIndex("pos_head_get_running"));
            intNext = int_last + 1;
        }
        cursor.close();
        db.close();
        return intNext;
    }

    /**
     * True when the document has at least one line with s_gprod_type "3" in the current org and
     * user; new lines default to "1", so only a line saved with "3" counts.
     */
    public boolean checkServiceByCode(String s_pos_item_head_internal_number) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor;
        ContentValues values = new ContentValues();
        boolean hasService = false;

        String where = "s_pos_item_head_internal_number =? AND s_orgcode =?  COLLATE NOCASE AND s_gprod_type=? AND s_cuacc =? COLLATE NOCASE ";

        cursor = db.query(
                "pos_item",  // The table to query
                null,  // The columns to return
                where,
                new String[]{s_pos_item_head_internal_number, _Global.getOrgCode(), "3", _Global.getUserEmail()},
                null,  // don't group the rows
                null,  // don't filter by row groups
                null,  // The sort order
                null   // no limit
        );

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                hasService = true;
            }
            cursor.close();
        }
        return hasService;
    }

    /**
     * Headers with this s_gid from any org or user, after the busy-flag wait; the cursor comes
     * back on its first row.
     */
    public Cursor getPosHeadByGID(String s_xsact_gid) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(
                "pos_head",  // The table to query
                null,  // The columns to return
                "s_gid =? ",
                new String[]{s_xsact_gid},
                null,  // don't group the rows
                null,  // don't filter by row groups
                null  // The sort order

        );
        cursor.moveToFirst();

        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Variant of InsertPosHead keyed by s_pos_head_inumber instead of s_code_inumber. It neither
     * checks nor sets boolDbBusy before writing, yet clears it at the end. On update only the
     * first matching row is changed, by its _id, and s_gid is removed from values first. Returns
     * the new rowid, the updated row count, or 0 when email or org code is empty.
     */
    long InsertPosHeadServic(String code_inumber, ContentValues values) {
        String strCuacc = _Global.getUserEmail();
        String strOrgCode = _Global.getOrgCode();
        if (strCuacc.isEmpty() || strOrgCode.isEmpty()) {
            return 0;
        }

        int x;
        long loopCon;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor;
        cursor = db.query(
                "pos_head",  // The table to query
                null,  // The columns to return
                "s_pos_head_inumber =? AND s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ",
                new String[]{code_inumber, _Global.getOrgCode(), _Global.getUserEmail()},
                null,  // don't group the rows
                null,  // don't filter by row groups
                null   // The sort order
        );
        x = cursor.getCount();

        values.put("s_cuacc", strCuacc);
        values.put("s_orgcode", strOrgCode);
        values.put("s_company", _Global.getCompanyCode());
        values.put("s_teamcode", _Global.getTeamCode());
        values.put("s_ref_number", code_inumber);
        values.put("s_code_inumber", code_inumber);
        values.put("s_pos_head_inumber", code_inumber);
        values = PleaseUploadToCloud(values);
        values.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
        values.put("s_save_milisec", System.currentTimeMillis());
        if (x == 0) {
            if (values.get("s_gid") == null) {
                values.put("s_gid", genTableGID(null));
            }
            loopCon = db.insert("pos_head", null, values);
        } else {
            cursor.moveToFirst();
            // Without s_gid in values, the update leaves the stored row's s_gid as it was.
            values.remove("s_gid");
            loopCon = db.update("pos_head", values, "_id=?", new String[]{cursor.getString(cursor.getColumnIndex("_id"))});
        }
        db.close();
        cursor.close();
        AfterSaveTransaction();
        boolDbBusy = false;
        return loopCon;
    }

    /**
     * Deletes both the lines and the payments of one document for the current org and user; the
     * header itself stays.
     */
    public void resetItemTablesImport(String s_pos_item_head_internal_number) {
        SQLiteDatabase db = this.getWritableDatabase();
        // One argument array serves both deletes because the two WHERE clauses use the same
        // placeholders in the same order.
        String[] args = new String[]{s_pos_item_head_internal_number, _Global.getOrgCode(), _Global.getUserEmail()};
        db.delete("pos_item",
                "s_pos_item_head_internal_number =? AND s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ",
                args);
        db.delete("pos_item_payment",
                "s_pos_item_head_internal_number =? AND s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ",
                args);
        db.close();
    }

    /**
     * Finds a header imported from the same document name and number in the current org and user
     * and returns its inumber and s_gid in a new ContentValues; both are empty strings when none
     * exists, and the first match is used when there are several.
     */
    public ContentValues checkDuplicateDoc(String importDocName, String importDocTime, String importDocNum) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query(
                "pos_head",  // The table to query
                null,  // The columns to return
                "import_doc_name = ? AND import_doc_number = ? " +
                        " AND s_orgcode = ? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ",
                new String[]{importDocName, importDocNum, _Global.getOrgCode(), _Global.getUserEmail()},
                null,  // don't group the rows
                null,  // don't filter by row groups
                null  // The sort order

        );
        String gid = "";
        String inumber = "";
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                inumber = cursor.getString(cursor.getColumnIndex("s_pos_head_inumber"));
                gid = cursor.getString(cursor.getColumnIndex("s_gid"));

            }
            cursor.close();
        }

        ContentValues values = new ContentValues();
        values.put("s_pos_head_inumber", inumber);
        values.put("s_gid", gid);
        return values;
    }

    /**
     * A page of imported headers, those with a non-null import_doc_name, for the current org and
     * user; the LIMIT is "from , to", so intLimitFrom rows are skipped and at most intLimitTo are
     * returned.
     */
    public Cursor getPosHeadImport(int intLimitTo, int intLimitFrom) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(
                "pos_head",  // The table to query
                null,  // The columns to return
                "s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE AND import_doc_name IS NOT NULL",
                new String[]{_Global.getOrgCode(), _Global.getUserEmail()},
                null,  // don't group the rows
                null,  // don't filter by row groups
                "s_docdate DESC , s_pos_head_inumber DESC ",   // The sort order
                Integer.valueOf(intLimitFrom).toString().trim() + " , " + Integer.valueOf(intLimitTo).toString().trim()
        );
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Returns the inumber that sorts first as text among headers with this import document name
     * and order number in the current org and any user, or "" when none exists.
     */
    public String checkOldOrder(String importDocName, String importOrderNum) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query(
                "pos_head",  // The table to query
                null,  // The columns to return
                "import_doc_name = ? " +
                        " AND import_order_number = ? " +
                        " AND s_orgcode = ? COLLATE NOCASE ",
                new String[]{importDocName, importOrderNum, _Global.getOrgCode()},
                null,  // don't group the rows
                null,  // don't filter by row groups
                "s_pos_head_inumber", // The sort order
                "1"
        );

        String inumber = "";
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                inumber = cursor.getString(cursor.getColumnIndex("s_pos_head_inumber"));
            }
            cursor.close();
        }
        return inumber;
    }

    /**
     * Item lines whose s_head_gid equals the header's s_gid, from any org or user, with the cursor
     * on the first row.
     */
    public Cursor getPosViewByGID(String headGID) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(
                "pos_item",  // The table to query
                null,  // The columns to return
                "s_head_gid =? ",
                new String[]{headGID},
                null,  // don't group the rows
                null,  // don't filter by row groups
                null,  // The sort order
                null   // no limit
        );
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Payment lines linked by s_head_gid, fetched the same way as getPosViewByGID.
     */
    Cursor getPosPaymentByGID(String headGID) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(
                "pos_item_payment",  // The table to query
                null,  // The columns to return
                "s_head_gid =? ",
                new String[]{headGID},
                null,  // don't group the rows
                null,  // don't filter by row groups
                null,  // The sort order
                null   // no limit
        );
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Header rows with this s_gid from any org or user; the caller closes the cursor.
     */
    Cursor getPosViewHeadGID(String s_head_gid) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(
                "pos_head",  // The table to query
                null,  // The columns to return
                "s_gid =? ",
                new String[]{s_head_gid},
                null,  // don't group the rows
                null,  // don't filter by row groups
                null,  // The sort order
                null   // no limit
        );
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * True when any header in any org has s_pos_head_product_playment_ref_gid equal to refGID;
     * LIMIT 1 stops the query at the first match.
     */
    public boolean checkHasImport(String refGID) {
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.query(
                "pos_head",  // The table to query
                null,  // The columns to return
                "s_pos_head_product_playment_ref_gid=?",  // The columns for the WHERE clause
                new String[]{refGID},  // The values for the WHERE clause
                null,  // don't group the rows
                null,  // don't filter by row groups
                null,   // The sort order
                "1"

        );
        boolean boolHasImport = cursor.getCount() > 0;
        cursor.close();
        db.close();
        return boolHasImport;
    }

    /**
     * Despite its name, s_xsact_gid is compared with s_pos_head_inumber. Returns the current org's
     * headers with that inumber that carry both cancel marks CancelPos writes, s_req_cancel "1"
     * and s_addchgdelcancel "cancel", newest first.
     */
    public Cursor getPosHeadSumOnly(String s_xsact_gid) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(
                "pos_head",  // The table to query
                null,  // The columns to return
                "s_orgcode =? COLLATE NOCASE AND s_pos_head_inumber =? AND s_req_cancel =? AND s_addchgdelcancel =? ",
                new String[]{_Global.getOrgCode(), s_xsact_gid, "1", "cancel"},
                null,  // don't group the rows
                null,  // don't filter by row groups
                "s_docdate DESC , s_doctime DESC"   // The sort order
        );
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Returns s_pos_head_payment_cash, not the earned total, of the header with this s_gid as a
     * double, or 0 when no header matches.
     */
    public double getAmtFromGID(String gid) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query(
                "pos_head", null, "s_gid=?",
                new String[]{gid}, null,
                null, null, "1");
        double total = 0;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            total = cursor.getDouble(cursor.getColumnIndex("s_pos_head_payment_cash"));
        }
        cursor.close();
        db.close();
        return total;

    }

    /**
     * Prepares a header's values and returns the same object: my_pos_new_or_view is set to "V",
     * and two fields are derived from s_pos_head_inumber, which must be present. This is where
     * pos_head_get_running, read by the getXsactRunning methods, gets its value.
     */
    @Override
    protected ContentValues FilterData(ContentValues values) {
        values.put("my_pos_new_or_view", "V");
        String m000_inumberx = values.getAsString("s_pos_head_inumber");
        // The text after the first "-" gives the suffix, and the text before it, split at "/",
        // gives the running number: "AB/17-XYZW9" yields xsact_suffix "XYZW" and
        // pos_head_get_running "17". Any further "-" segments are ignored.
        String[] arr = m000_inumberx.split("-");
        if (arr.length > 1) {
            String xsact_suffix = arr[1];

            String[] arr2 = arr[0].split("/");

            // Only a suffix of four or more characters is stored, cut to its first four, so
            // "AB/17-XY" sets only pos_head_get_running.
            if (xsact_suffix.length() > 3) {
                values.put("xsact_suffix", xsact_suffix.substring(0, 4));
            }
            if (arr2.length > 1) {
                // The running number is put as text; the INTEGER column stores "17" as the integer
                // 17, which the getXsactRunning methods read with getInt.
                values.put("pos_head_get_running", arr2[1]);

            }
        }
        return values;
    }
}
