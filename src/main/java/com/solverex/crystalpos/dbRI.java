/*
 * Keeps a local SQLite store of ri documents: one ri_head row per document, with ri_item and
 * ri_item_payment rows linked to it through s_ri_item_head_internal_number, and most lookups
 * limited to the current org code and user email from _Global. InsertPosHead, AddItemsInDb and
 * AddPaymentsInDb write these tables. FilterData derives a running number and a suffix from a
 * document number, and getXsactRunning and getLastPrefix read those values back to number the next
 * document. The report methods aggregate the same tables with SUM and CASE over TEXT amount
 * columns. Most readers wait on the inherited boolDbBusy flag, set it around their query and clear
 * it before returning a cursor already moved to its first row. A version bump runs onUpgrade,
 * which copies every table into a backup table, drops and recreates the tables through onCreate,
 * and copies the rows back.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;

public class dbRI extends dbKlass {

    // If you change the database schema, you must increment the
    // database version.
    private static final int DATABASE_VERSION = 149;
    /**
     * This name and the version above are passed to the superclass. Raising the version makes
     * onUpgrade rebuild all three tables, so a schema change only needs the column strings further
     * down.
     */
    private static final String DATABASE_NAME = "crytalpos_ri";
    /**
     * Kept so updateDocRef can open a dbPOSCredit helper on the same context.
     */
    Context ctx;

    /**
     * These backup tables exist only while the version changes. onUpgrade fills tb_backup1 from
     * ri_head, tb_backup2 from ri_item and tb_backup5 from ri_item_payment. onCreate then copies
     * them back and drops them.
     */
    private final String TB_BACKUP1 = "tb_backup1";
    private final String TB_BACKUP2 = "tb_backup2";
    private final String TB_BACKUP5 = "tb_backup5";

    /**
     * Registers ri_item and its s_ri_item_seq key through setRelation. It then sets the inherited
     * fields: the head table name, the column item and payment rows use to point at a head, the
     * two child tables, and the common name and type that onCreate and onUpgrade pass to
     * GenCreateDbCommonString.
     */
    public dbRI(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        String[] tbMasterRelation = new String[]{"ri_item"};
        String[] keyRelation = new String[]{"s_ri_item_seq"};
        setRelation(tbMasterRelation, keyRelation);

        ctx = context;

        strTableName = "ri_head";
        strFK = "s_ri_item_head_internal_number";
        strItemList = new String[]{"ri_item", "ri_item_payment"};
        strCommonTableName = "ri";
        strTableType = "xsact";

    }

    /**
     * Runs on a fresh install and as the last step of onUpgrade. Each table is created first and
     * then refilled from its backup table when one exists. On a fresh install there is no backup,
     * so the tables start empty. Item and payment rows keep their stored _id values, while head
     * rows lose _id and are given new ones. The backups are dropped at the end with IF EXISTS, so
     * a missing backup does no harm.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        String TABLE_RI_ITEM = "ri_item";
        // The caller writes the opening parenthesis, and the column string supplies the closing
        // one.
        db.execSQL("CREATE TABLE " + TABLE_RI_ITEM + "(" + getAllColumnPosItem());
        if (_gb.isTableExists(db, TB_BACKUP2)) {
            Cursor c = db.query(TB_BACKUP2, null, null, null, null, null, null);
            // The row-by-row copy meets the UNIQUE s_gid column: insert returns -1 for a row whose
            // s_gid is already present, and the loop simply moves on.
            if (c.moveToFirst()) {
                do {
                    ContentValues rowVal = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c, rowVal);
                    db.insert(TABLE_RI_ITEM, null, rowVal);
                } while (c.moveToNext());
            }
            c.close();
        }

        String TABLE_RI_ITEM_PAYMENT = "ri_item_payment";
        db.execSQL("CREATE TABLE " + TABLE_RI_ITEM_PAYMENT + "(" + getAllColumnPosPayment());
        if (_gb.isTableExists(db, TB_BACKUP5)) {
            Cursor c = db.query(TB_BACKUP5, null, null, null, null, null, null);
            if (c.moveToFirst()) {
                do {
                    ContentValues rowVal = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c, rowVal);
                    db.insert(TABLE_RI_ITEM_PAYMENT, null, rowVal);
                } while (c.moveToNext());
            }
            c.close();
        }

        String TABLE_RI_HEAD = "ri_head";
        // For the head table, the CREATE text up to and including the opening parenthesis comes
        // from GenCreateDbCommonString, because the head column string starts directly with a
        // column.
        db.execSQL(_Global.GenCreateDbCommonString(TABLE_RI_HEAD, strTableType, strCommonTableName) + getAllColumnPosHead());
        if (_gb.isTableExists(db, TB_BACKUP1)) {
            Cursor c = db.query(TB_BACKUP1, null, null, null, null, null, null);
            if (c.moveToFirst()) {
                do {
                    ContentValues rowVal = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c, rowVal);
                    // _id is removed so restored head rows take new AUTOINCREMENT ids. The values
                    // then pass through removeColNotUse before the insert.
                    rowVal.remove("_id");
                    rowVal = removeColNotUse(rowVal);
                    db.insert(strTableName, null, rowVal);
                } while (c.moveToNext());
            }
            c.close();
        }

        //drop backup table
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP5);

    }

    /**
     * Makes sure a head has at least one payment row. When no ri_item_payment row matches the head
     * number, org code and user email, it inserts one view-mode Cash payment for cashAmt and then
     * updates the credit document reference. It returns the new row id, 0 when a payment already
     * exists, or -1 if the insert fails. The lookup uses _Global.getOrgCode(), while the insert
     * stores the orgCode argument.
     */
    private int updatePaymentEmpty(SQLiteDatabase db, String headInumber, String cuaccEmail, String orgCode,
                                   String cashAmt, String docDate, String gidHead) {
        int rowIdPayment = 0;
        Cursor cursor = db.query("ri_item_payment", null, "s_ri_item_head_internal_number" + " =? AND s_orgcode =? COLLATE NOCASE AND s_cuacc" + " =? COLLATE NOCASE ",
                new String[]{headInumber, _Global.getOrgCode(), cuaccEmail}, null, null, null, "1");
        if (cursor != null) {
            if (cursor.getCount() == 0) {
                ContentValues rowVal = new ContentValues();
                rowVal.put("my_ri_new_or_view", "V");
                rowVal.put("s_ri_payment_type", "Cash");
                rowVal.put("s_ri_payment_amt", cashAmt);
                rowVal.put("s_cuacc", cuaccEmail);
                rowVal.put("s_orgcode", orgCode);
                rowVal.put("s_company", _Global.getCompanyCode());
                rowVal.put("s_save_milisec", System.currentTimeMillis());
                //cloud update
                rowVal.put("s_ri_item_head_internal_number", headInumber);

                rowIdPayment = (int) db.insert("ri_item_payment", null, rowVal);

                // The credit reference is updated only when a payment row was added here, not on
                // every call.
                updateDocRef(gidHead, headInumber, docDate, cuaccEmail, orgCode);
            }
            cursor.close();
        }
        return rowIdPayment;
    }

    /**
     * Opens a separate dbPOSCredit helper on the stored context, passes the head gid, document
     * date and head number to UpdateDocRefByGid, and closes that helper again.
     */
    public void updateDocRef(String gidHead, String headInumber, String docDate, String cuaccEmail, String orgCode) {
        dbPOSCredit dbCre = new dbPOSCredit(ctx);
        dbCre.UpdateDocRefByGid(gidHead, docDate, headInumber);
        dbCre.close();
    }

    /**
     * Ignores both version numbers and always performs the same full rebuild. Each live table is
     * copied into its backup table, all three live tables are dropped, and onCreate recreates and
     * refills them. Head rows pass through cutColumn on the way out and removeColNotUse on the way
     * back. Item and payment rows are copied unchanged into backups built from the current column
     * strings.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //copy data to temp
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);

        db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1, strTableType, strCommonTableName) + getAllColumnPosHead());
        Cursor c = db.query(strTableName, null, null, null, null, null, null);
        if (c.moveToFirst()) {
            do {
                ContentValues rowVal = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(c, rowVal);
                rowVal = cutColumn(rowVal);
                db.insert(TB_BACKUP1, null, rowVal);
            } while (c.moveToNext());
        }
        c.close();

        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
        db.execSQL("CREATE TABLE " + TB_BACKUP2 + "(" + getAllColumnPosItem());
        String TABLE_RI_ITEM = "ri_item";
        Cursor ri_item = db.query(TABLE_RI_ITEM, null, null, null, null, null, null);
        if (ri_item.moveToFirst()) {
            do {
                ContentValues rowVal = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(ri_item, rowVal);
                db.insert(TB_BACKUP2, null, rowVal);
            } while (ri_item.moveToNext());
        }
        ri_item.close();

        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP5);
        db.execSQL("CREATE TABLE " + TB_BACKUP5 + "(" + getAllColumnPosPayment());
        String TABLE_RI_ITEM_PAYMENT = "ri_item_payment";
        // Only the payment table is checked for existence before it is read. ri_head and ri_item
        // are queried directly, so they must exist when this runs or the query throws.
        if (_gb.isTableExists(db,TABLE_RI_ITEM_PAYMENT)) {
            Cursor ts = db.query(TABLE_RI_ITEM_PAYMENT, null, null, null, null, null, null);
            if (ts.moveToFirst()) {
                do {
                    ContentValues rowVal = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(ts, rowVal);
                    db.insert(TB_BACKUP5, null, rowVal);
                } while (ts.moveToNext());
            }
            ts.close();
        }

        // The live tables are dropped only after all three backups are filled, and onCreate
        // refills the new tables from those backups.
        db.execSQL("DROP TABLE IF EXISTS ri_item");
        db.execSQL("DROP TABLE IF EXISTS ri_head");
        db.execSQL("DROP TABLE IF EXISTS ri_item_payment");

        onCreate(db);

    }

    //default column
    private String getAllColumnPosItem() {
        // Column list for ri_item and, through onUpgrade, for tb_backup2. Quantity, amount and
        // price are TEXT with '' defaults, so the reports rely on SQLite turning text into numbers
        // in arithmetic, where '' counts as 0. The text from GenCreateDbTailColumn sits directly
        // before _id, so it must end with its own separator for the statement to parse.
        return "s_ri_item_barcode TEXT "
                + ", s_ri_item_head_internal_number TEXT "
                + ", s_ri_item_code TEXT "
                + ", s_ri_item_name TEXT "
                + ", s_ri_item_currency TEXT "
                + ", s_ri_item_xsact_type TEXT "
                + ", s_ri_item_seq INTEGER DEFAULT 0"
                + ",s_ri_item_qty TEXT DEFAULT ''"
                + ",s_ri_item_amt TEXT DEFAULT ''"
                + ",s_ri_item_price TEXT DEFAULT ''" //per 1 qty
                + ",ri_item_date_report TEXT "
                + ", s_gprod_type TEXT DEFAULT '1'"
                + ", s_unitm_code TEXT DEFAULT ''"
                + ",s_unitm_name TEXT DEFAULT ''"

                + ",my_ri_new_or_view TEXT " // frontend new mode or view mode
                + ", s_head_gid TEXT "
                + ", s_addchgdelcancel TEXT "
                + ", s_orgcode TEXT "
                + ", s_cuacc TEXT "
                + ", s_company TEXT "
                + ", s_msg_from TEXT "
                + ", s_send_msg_to TEXT "
                + ", s_docdate TEXT "
                + ", s_gid TEXT UNIQUE"
                + "," + _Global.GenCreateDbTailColumn()
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT "
                + ")";
    }

    /**
     * Column list for ri_item_payment and tb_backup5; the caller supplies the opening parenthesis.
     * As in the item table, s_gid is UNIQUE, _id is the AUTOINCREMENT key, and each row points to
     * its head through s_ri_item_head_internal_number.
     */
    private String getAllColumnPosPayment() {
        return "s_ri_item_head_internal_number TEXT "
                + ", my_ri_new_or_view TEXT " // frontend new mode or view mode
                + ", s_ri_payment_amt TEXT "
                + ", s_ri_payment_card_number TEXT "
                + ", s_ri_payment_type TEXT "
                + ", s_ri_payment_acc_no TEXT "
                + ", s_ri_payment_acc_ref TEXT "

                + ", s_head_gid TEXT "
                + ", s_addchgdelcancel TEXT "
                + ", s_orgcode TEXT "
                + ", s_cuacc TEXT "
                + ", s_company TEXT "
                + ", s_msg_from TEXT "
                + ", s_send_msg_to TEXT "
                + ", s_gid TEXT UNIQUE"
                + "," + _Global.GenCreateDbTailColumn()
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT "
                + ")";
    }

    //specific column
    private String getAllColumnPosHead() {
        // Column list for ri_head and tb_backup1, appended after the prefix from
        // GenCreateDbCommonString. ri_head_get_running holds the value that getXsactRunning adds
        // one to, and xsact_suffix holds what FilterData extracts. ri_head_month and ri_head_year
        // drive getPosReportYear. Unlike the item table, the tail columns are placed in the
        // middle, before s_msg_from.
        return "s_ri_head_inumber TEXT "
                + ", s_ri_head_member_barcode TEXT "
                + ", s_ri_head_gperson_code TEXT "
                + ", s_ri_head_gperson_name TEXT "
                + ", s_ri_head_gperson_branch TEXT "
                + ", s_ri_head_gperson_branch_name TEXT "
                + ", s_ri_head_gperson_taxid TEXT "
                + ", s_contact_id TEXT "
                + ", ri_head_tid TEXT "
                + ", s_ri_head_running INTEGER DEFAULT 0"
                + ",s_ri_head_vat_rate TEXT DEFAULT ''"
                + ",s_ri_head_vat_type TEXT "
                + ", s_ri_head_currency TEXT "
                + ", s_ri_head_vat_included TEXT "
                + ", s_ri_head_vat_amt TEXT DEFAULT ''"
                + ",s_ri_head_total_earned_amt TEXT "
                + ", s_ri_head_total_paid_amt TEXT DEFAULT ''"
                + ",s_ri_head_disc_amt TEXT DEFAULT ''"
                + ",ri_head_month TEXT " //format MM
                + ", ri_head_year TEXT " //format YYYY
                + ", ri_head_date_report TEXT " // format YYYY-MM-DD
                + ", s_ri_head_payment_type TEXT "
                + ", s_ri_head_payment_cash TEXT DEFAULT ''"
                + ",s_ri_head_payment_credit TEXT DEFAULT ''"
                + ",s_ri_head_payment_promptpay TEXT DEFAULT ''"
                + ",s_ri_head_change_amt TEXT DEFAULT ''"
                + ",my_ri_new_or_view TEXT "
                + ", ri_head_get_running INTEGER DEFAULT 0" //จำเป็น ดึงค่า running ไปเรียง

                + ",s_hasret TEXT "
                + ", s_ri_head_credit_card TEXT "
                + ", s_ri_head_id_card TEXT "
                + ", s_ri_head_otp_promptpay TEXT "
                + ", s_ri_head_deposit_gid TEXT "
                + ", s_ri_head_deposit_doc TEXT "
                + ", s_ri_head_deposit_total_paid_amt TEXT "
                + ", s_ri_head_deposit_vat_rate TEXT "
                + ", s_ri_head_deposit_balance TEXT "
                + ", s_ri_head_customer_image TEXT "
                + ", s_ri_head_transfer_image TEXT "

                + ", s_ri_head_gperson_qrcode TEXT "
                + ", s_receive_by TEXT "
                + ", s_ri_discount_percent TEXT "
                + ", s_ri_discount_number TEXT "
                + ", s_ri_head_inv_ref_number TEXT "
                + ", s_ri_head_inv_ref_gid TEXT "
                + ", s_ri_invoice_discount_number TEXT DEFAULT ''"
                + ",s_ri_invoice_discount_percent TEXT DEFAULT ''"

                + ",xsact_suffix TEXT "
                + ", s_ri_head_sim_balance TEXT DEFAULT ''"
                //default column
                + "," + _Global.GenCreateDbTailColumn()
                + "s_msg_from TEXT "
                + ", s_send_msg_to TEXT "
                + ", s_wht_rate TEXT "
                + ", s_wht_amt TEXT "
                + ", s_wht_tax_id TEXT "
                + ", s_wht_doc TEXT "
                + ", s_wht_total_earned_amt TEXT "
                + ", s_wht_before_discount TEXT "
                + ", s_wht_dc_percent TEXT "
                + ", s_wht_dc_number TEXT "
                + ", s_ri_head_scn_ref_list TEXT "
                + ", _id INTEGER PRIMARY KEY AUTOINCREMENT "
                + ")";
    }

    /**
     * Deletes every row of ri_item and ri_head for all orgs and users. ri_item_payment rows are
     * left in place.
     */
    public void resetTables() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("ri_item", null, null);
        db.delete("ri_head", null, null);
        db.close();
    }

    int getXsactRunning() {
        int running = 1;
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("ri_head", null,
                "s_company" + " =? AND s_orgcode =? COLLATE NOCASE AND s_book" + " =? AND s_cuacc" + " =? ",
                new String[]{_Global.getCompanyCode(), _Global.getOrgCode(), "@02", _Global.getUserEmail()}, null, null, "s_ri_head_inumber DESC");
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            // A NULL running value reads as 0 through getInt, so such a row yields 1.
            int lastNum = cursor.getInt(cursor.getColumnIndex("ri_head_get_running"));
            running = lastNum + 1;
        }
        cursor.close();
        db.close();

        return running;
    }

    public int getXsactRunning(String prefix, String book_code) {
        book_code = "@" + book_code;
        int running = 1;
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("ri_head", null,
                "s_company" + " =? AND s_orgcode =? COLLATE NOCASE AND s_book" + " =? AND s_cuacc" + " =? AND s_ri_head_inumber like ?",
                new String[]{_Global.getCompanyCode(), _Global.getOrgCode(), book_code, _Global.getUserEmail(), prefix + "%" }, null, null, "s_ri_head_inumber DESC");
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            int lastNum = cursor.getInt(cursor.getColumnIndex("ri_head_get_running"));
            running = lastNum + 1;
        }
        cursor.close();
        db.close();

        return running;
    }

    /**
     * Adds an exact xsact_suffix match and a limit of one row, so a suffix with no stored heads
     * yields 1. For example, prefix "RI", book "01" and suffix "X001" return 10 when the top row's
     * ri_head_get_running is 9.
     */
    public int getXsactRunning(String prefix, String book_code, String xsact_suffix) {
        book_code = "@" + book_code;
        int running = 1;
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("ri_head", null,
                "xsact_suffix" + " =? AND s_company" + " =? AND s_orgcode =? COLLATE NOCASE AND s_book" + " =? AND s_cuacc" + " =? AND s_ri_head_inumber like ?",
                new String[]{xsact_suffix, _Global.getCompanyCode(), _Global.getOrgCode(), book_code, _Global.getUserEmail(), prefix + "%" }, null, null, "s_ri_head_inumber DESC", "1");
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            int lastNum = cursor.getInt(cursor.getColumnIndex("ri_head_get_running"));
            running = lastNum + 1;
        }
        cursor.close();
        db.close();

        return running;
    }

    String getLastPrefix() {
        String prefix;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("ri_head", null,
                "s_company" + " =? AND s_orgcode =? COLLATE NOCASE AND s_book" + " =? AND s_cuacc" + " =? ",
                new String[]{_Global.getCompanyCode(), _Global.getOrgCode(), "@02", _Global.getUserEmail()}, null, null,
                "s_save_timestamp_upd_edit DESC ", "1");
        if (cursor.getCount() > 0) {
            cursor.moveToLast();
            String lastPos = cursor.getString(cursor.getColumnIndex("s_ri_head_inumber"));
            // The prefix is taken as the text between the first "/" and the first "-"; with no "-"
            // it runs to the end. A "-" before the "/" makes substring throw.
            if (lastPos == null) {
                // A null number is treated as empty. indexOf("/") is then -1, so the result is
                // substring(0, 0), which is "".
                lastPos = "";
            }
            int intDash = lastPos.indexOf("-");
            prefix = lastPos.substring(lastPos.indexOf("/") + 1, intDash == -1 ? lastPos.length() : intDash);
        } else {
            prefix = "";
        }

        cursor.close();
        db.close();

        return prefix;
    }

    /**
     * Returns one page of head rows for the current org and user. Rows come newest document date
     * first and, within a date, highest s_ri_head_running first. The LIMIT text is built from
     * limit and startFrom joined by a comma.
     */
    public Cursor getPosHead(int startFrom, int limit, String sendStatus) {
        Cursor ts;

        // Most readers use this wait-then-set pattern on boolDbBusy: poll once a second until the
        // flag is clear, set it, query, then clear it. An interrupt only prints its stack trace,
        // and polling continues.
        while (boolDbBusy) {
            try {
                Thread.sleep(1000); //Thread.sleep in milliseconds
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        if (startFrom > 0) {
            Integer.valueOf(startFrom).toString().trim();
        }
        if (limit > 0) {
            Integer.valueOf(limit).toString().trim();
        }

        SQLiteDatabase db = this.getReadableDatabase();
        ts = db.query("ri_head", null, "s_orgcode" + " =? COLLATE NOCASE AND s_cuacc" + " =? COLLATE NOCASE ", new String[]{_Global.getOrgCode(), _Global.getUserEmail()}, null, null, "s_docdate DESC , s_ri_head_running DESC ",
                Integer.valueOf(limit).toString().trim() + " , " + Integer.valueOf(startFrom).toString().trim());
        // The cursor is returned already moved to its first row. For an empty result moveToFirst
        // returns false, so callers must check getCount before reading.
        ts.moveToFirst();
        db.close();

        boolDbBusy = false;

        return ts;
    }

    /**
     * Head rows with exactly this document number for the current org and user. The number is
     * compared case-sensitively; the org code and email ignore case.
     */
    public Cursor getPosHead(String ri_head_inumber) {
        Cursor ts;

        while (boolDbBusy) {
            try {
                Thread.sleep(1000); //Thread.sleep in milliseconds
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        SQLiteDatabase db = this.getReadableDatabase();
        ts = db.query("ri_head", null, "s_orgcode" + " =? COLLATE NOCASE AND s_ri_head_inumber" + " =? AND s_cuacc" + " =? COLLATE NOCASE ", new String[]{_Global.getOrgCode(), ri_head_inumber, _Global.getUserEmail()}, null, null, null, null);
        ts.moveToFirst();
        db.close();

        boolDbBusy = false;

        return ts;
    }

    /**
     * All head rows of the current org and user, newest document date first, then newest document
     * time.
     */
    public Cursor getPosHead() {
        Cursor ts;

        while (boolDbBusy) {
            try {
                Thread.sleep(1000); //Thread.sleep in milliseconds
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        SQLiteDatabase db = this.getReadableDatabase();
        ts = db.query("ri_head", null, "s_orgcode" + " =? COLLATE NOCASE AND s_cuacc" + " =? COLLATE NOCASE ", new String[]{_Global.getOrgCode(), _Global.getUserEmail()}, null, null, "s_docdate DESC , s_doctime DESC", null);
        ts.moveToFirst();
        db.close();

        boolDbBusy = false;

        return ts;
    }

    /**
     * Head rows of the current org whose s_docdate lies in the inclusive range, oldest first.
     * There is no user filter, so every user's documents in the org are included. BETWEEN compares
     * text, so both bounds must use the same date format as s_docdate.
     */
    Cursor getPosReport(String dateFrom, String dateTo) {
        Cursor ts;

        while (boolDbBusy) {
            try {
                Thread.sleep(1000); //Thread.sleep in milliseconds
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        SQLiteDatabase db = this.getReadableDatabase();
        ts = db.query("ri_head", null, "s_orgcode" + " =? COLLATE NOCASE AND s_docdate BETWEEN ? AND ? ", new String[]{_Global.getOrgCode(), dateFrom, dateTo}, null, null, "s_docdate ASC , s_ri_head_inumber ASC", null);
        ts.moveToFirst();
        db.close();

        boolDbBusy = false;

        return ts;
    }

    /**
     * Returns one row of totals for a single document date over heads whose s_addchgdelcancel is
     * empty. The columns are the document count, the earned total, cash paid, and credit plus
     * promptpay as TotalPayOther. SQLite converts the TEXT amounts in arithmetic, so credit "100"
     * with promptpay "" adds 100 for that row. The org code is written into the SQL text, while
     * the date is bound as a parameter.
     */
    Cursor getPosReportTotal(String docDate) {
        Cursor ts;

        while (boolDbBusy) {
            try {
                Thread.sleep(1000); //Thread.sleep in milliseconds
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String sql = "SELECT COUNT(s_ri_head_inumber) AS CountTotal, SUM(s_ri_head_total_earned_amt) AS " +
                "Total, SUM(s_ri_head_payment_cash) AS TotalPayCash, SUM(s_ri_head_payment_credit+s_ri_head_payment_promptpay) AS TotalPayOther FROM ri_head"
                + " WHERE s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"" + " COLLATE NOCASE "
                + " AND s_docdate = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        ts = db.rawQuery(sql, new String[]{String.valueOf(docDate)});
        ts.moveToFirst();
        db.close();

        boolDbBusy = false;

        return ts;
    }

    /**
     * Same totals for one date, but only for heads whose s_addchgdelcancel is "C". The count and
     * total are named CountTotalVoid and TotalVoid.
     */
    Cursor getPosReportTotalVoid(String docDate) {
        Cursor ts;

        while (boolDbBusy) {
            try {
                Thread.sleep(1000); //Thread.sleep in milliseconds
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String sql = "SELECT COUNT(s_ri_head_inumber) AS CountTotalVoid, SUM(s_ri_head_total_earned_amt)" +
                " AS TotalVoid,  SUM(s_ri_head_payment_cash) AS TotalPayCash, SUM(s_ri_head_payment_credit+s_ri_head_payment_promptpay) AS TotalPayOther FROM ri_head"
                + " WHERE s_addchgdelcancel = \"C\" AND s_orgcode = \"" + _Global.getOrgCode() + "\""
                + " COLLATE NOCASE "
                + " AND s_docdate = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        ts = db.rawQuery(sql, new String[]{String.valueOf(docDate)});
        ts.moveToFirst();
        db.close();

        boolDbBusy = false;

        return ts;
    }

    /**
     * All-dates version of the void totals for the current org. It returns no cash column.
     */
    Cursor getPosReportGrandTotalVoid() {
        Cursor ts;

        while (boolDbBusy) {
            try {
                Thread.sleep(1000); //Thread.sleep in milliseconds
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String sql = "SELECT COUNT(s_ri_head_inumber) AS CountTotalVoid, SUM(s_ri_head_total_earned_amt)" +
                " AS TotalVoid,  SUM(s_ri_head_payment_credit+s_ri_head_payment_promptpay) AS TotalPayOther FROM ri_head"
                + " WHERE s_addchgdelcancel = \"C\" AND s_orgcode = \"" + _Global.getOrgCode() + "\""
                + " COLLATE NOCASE ";

        SQLiteDatabase db = this.getReadableDatabase();
        ts = db.rawQuery(sql, null);
        ts.moveToFirst();
        db.close();

        boolDbBusy = false;

        return ts;
    }

    /**
     * All-dates totals of heads with an empty s_addchgdelcancel; here the cash sum is named
     * TotalPay. When nothing matches, the count is 0 and the SUM columns are NULL.
     */
    Cursor getPosReportGrandTotal() {
        Cursor ts;

        while (boolDbBusy) {
            try {
                Thread.sleep(1000); //Thread.sleep in milliseconds
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String sql = "SELECT COUNT(s_ri_head_inumber) AS CountTotal, SUM(s_ri_head_total_earned_amt) AS " +
                "Total,  SUM(s_ri_head_payment_cash) AS TotalPay, SUM(s_ri_head_payment_credit+s_ri_head_payment_promptpay) AS TotalPayOther FROM ri_head"
                + " WHERE s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\""
                + " COLLATE NOCASE ";

        SQLiteDatabase db = this.getReadableDatabase();
        ts = db.rawQuery(sql, null);
        ts.moveToFirst();
        db.close();

        boolDbBusy = false;

        return ts;
    }

    /**
     * Groups the org's active item rows in a date range by barcode, one row per barcode in
     * ascending order. TotalPriceItem adds qty times unit price for each row: rows of 2 × 15 and 1
     * × 15 give 45, and TotalQtyItem gives 3. The other columns come from SELECT *, so each group
     * shows the values of one of its rows.
     */
    Cursor getPosReportItems(String dateFrom, String dateTo) {
        Cursor ts;

        while (boolDbBusy) {
            try {
                Thread.sleep(1000); //Thread.sleep in milliseconds
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String sql = "SELECT *,SUM(s_ri_item_qty*s_ri_item_price) AS TotalPriceItem, SUM(s_ri_item_qty) AS TotalQtyItem FROM ri_item"
                + " WHERE s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"" + " COLLATE NOCASE "
                + " AND s_docdate BETWEEN ?"
                + " AND ?"
                + " GROUP BY s_ri_item_barcode"
                + " ORDER BY s_ri_item_barcode ASC";

        SQLiteDatabase db = this.getReadableDatabase();
        ts = db.rawQuery(sql, new String[]{String.valueOf(dateFrom), String.valueOf(dateTo)});
        ts.moveToFirst();
        db.close();

        boolDbBusy = false;

        return ts;
    }

    /**
     * Item totals grouped by item name, from _Global.getFirstDayOfYear() up to dateTo, with no org
     * or status filter. The sum of qty times price is returned as Total.
     */
    Cursor getPosReportItems(String dateTo) {
        Cursor ts;

        while (boolDbBusy) {
            try {
                Thread.sleep(1000); //Thread.sleep in milliseconds
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String sql = "SELECT *, SUM (s_ri_item_qty*s_ri_item_price)AS Total FROM ri_item"
                + " WHERE s_docdate BETWEEN \"" + _Global.getFirstDayOfYear() + "\""
                + " AND ?"
                + " GROUP BY s_ri_item_name";
        SQLiteDatabase db = this.getReadableDatabase();
        ts = db.rawQuery(sql, new String[]{String.valueOf(dateTo)});
        ts.moveToFirst();
        db.close();

        boolDbBusy = false;

        return ts;
    }

    /**
     * Like getPosReportItems(String), but the range runs between the dates from getDayFromPast and
     * getFirstDayToLastDayFromPreviousYear, and the sum is named LYTotal. Both bounds are written
     * into the SQL text.
     */
    Cursor getLY_YTD() {
        Cursor ts;

        while (boolDbBusy) {
            try {
                Thread.sleep(1000); //Thread.sleep in milliseconds
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String sql = "SELECT *, SUM (s_ri_item_qty*s_ri_item_price)AS LYTotal FROM ri_item"
                + " WHERE s_docdate BETWEEN \"" + _Global.getDayFromPast() + "\""
                + " AND \"" + _Global.getFirstDayToLastDayFromPreviousYear() + "\""
                + " GROUP BY s_ri_item_name";
        SQLiteDatabase db = this.getReadableDatabase();
        ts = db.rawQuery(sql, null);
        ts.moveToFirst();
        db.close();

        boolDbBusy = false;

        return ts;
    }


    /**
     * Quantity counterpart of getPosReportItems(String). It sums s_ri_item_qty per item name from
     * the first day of the year to dateTo, as TotalQTY.
     */
    public Cursor getPosReportQTYItems(String dateTo) {
        Cursor ts;

        while (boolDbBusy) {
            try {
                Thread.sleep(1000); //Thread.sleep in milliseconds
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String sql = "SELECT *, SUM (s_ri_item_qty)AS TotalQTY FROM ri_item"
                + " WHERE s_docdate BETWEEN \"" + _Global.getFirstDayOfYear() + "\""
                + " AND ?"
                + " GROUP BY s_ri_item_name";
        SQLiteDatabase db = this.getReadableDatabase();
        ts = db.rawQuery(sql, new String[]{String.valueOf(dateTo)});
        ts.moveToFirst();
        db.close();

        boolDbBusy = false;

        return ts;
    }

    /**
     * Quantity counterpart of getLY_YTD, summed per item name as LYTotalQTY over the same two
     * bounds.
     */
    public Cursor getQTYLY_YTD() {
        Cursor ts;

        while (boolDbBusy) {
            try {
                Thread.sleep(1000); //Thread.sleep in milliseconds
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String sql = "SELECT *, SUM (s_ri_item_qty)AS LYTotalQTY FROM ri_item"
                + " WHERE s_docdate BETWEEN \"" + _Global.getDayFromPast() + "\""
                + " AND \"" + _Global.getFirstDayToLastDayFromPreviousYear() + "\""
                + " GROUP BY s_ri_item_name";
        SQLiteDatabase db = this.getReadableDatabase();
        ts = db.rawQuery(sql, null);
        ts.moveToFirst();
        db.close();

        boolDbBusy = false;

        return ts;
    }

    /**
     * Sums the earned total per customer name (s_ri_head_gperson_name) from the first day of the
     * year to dateTo, as Total_YTD. It covers all heads with no org or status filter and is
     * ordered by document date.
     */
    public Cursor getPosReport(String dateTo) {
        Cursor ts;

        while (boolDbBusy) {
            try {
                Thread.sleep(1000); //Thread.sleep in milliseconds
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String sql = "SELECT *, SUM (s_ri_head_total_earned_amt)AS Total_YTD FROM ri_head"
                + " WHERE s_docdate BETWEEN \"" + _Global.getFirstDayOfYear() + "\""
                + " AND ?"
                + " GROUP BY s_ri_head_gperson_name"
                + " ORDER BY s_docdate";
        SQLiteDatabase db = this.getReadableDatabase();
        ts = db.rawQuery(sql, new String[]{String.valueOf(dateTo)});
        ts.moveToFirst();
        db.close();

        boolDbBusy = false;

        return ts;
    }

    /**
     * Same per-customer grouping and Total_YTD column as getPosReport(String), over the range from
     * getDayFromPast to getYearFromPast.
     */
    public Cursor getLY_YTD_Muk() {
        Cursor ts;

        while (boolDbBusy) {
            try {
                Thread.sleep(1000); //Thread.sleep in milliseconds
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String sql = "SELECT *, SUM (s_ri_head_total_earned_amt)AS Total_YTD FROM ri_head"
                + " WHERE s_docdate BETWEEN \"" + _Global.getDayFromPast() + "\""
                + " AND \"" + _Global.getYearFromPast() + "\""
                + " GROUP BY s_ri_head_gperson_name"
                + " ORDER BY s_docdate";
        SQLiteDatabase db = this.getReadableDatabase();
        ts = db.rawQuery(sql, null);
        ts.moveToFirst();
        db.close();

        boolDbBusy = false;

        return ts;
    }

    /**
     * Per-customer earned totals between getDayFromPast and getFirstDayToLastDayFromPreviousYear,
     * limited to the current org's active heads. The column keeps the name Total_YTD.
     */
    public Cursor getLY() {
        Cursor ts;

        while (boolDbBusy) {
            try {
                Thread.sleep(1000); //Thread.sleep in milliseconds
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String sql = "SELECT *, SUM (s_ri_head_total_earned_amt)AS Total_YTD FROM ri_head"
                + " WHERE s_docdate BETWEEN \"" + _Global.getDayFromPast() + "\""
                + " AND \"" + _Global.getFirstDayToLastDayFromPreviousYear() + "\""
                + " AND s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"" + " COLLATE NOCASE "
                + " GROUP BY s_ri_head_gperson_name"
                + " ORDER BY s_docdate";
        SQLiteDatabase db = this.getReadableDatabase();
        ts = db.rawQuery(sql, null);
        ts.moveToFirst();
        db.close();

        boolDbBusy = false;

        return ts;
    }

    /**
     * One row holding the earned total of every head row in the table, with no filter. The sum is
     * NULL when the table is empty.
     */
    public Cursor getClashPos() {
        Cursor ts;

        while (boolDbBusy) {
            try {
                Thread.sleep(1000); //Thread.sleep in milliseconds
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String sql = "SELECT SUM(s_ri_head_total_earned_amt) AS Total_Pos FROM ri_head";
        SQLiteDatabase db = this.getReadableDatabase();
        ts = db.rawQuery(sql, null);
        ts.moveToFirst();
        db.close();

        boolDbBusy = false;

        return ts;
    }

    /**
     * Returns one row with twelve columns, Jan to Dec, for the given ri_head_year and the current
     * org's active heads. Each CASE adds the earned amount only when ri_head_month equals that
     * two-digit month, so month "03" with 500 adds 500 to Mar and 0 to the rest. A month stored as
     * "3" matches no column. If no head matches the year, every month is NULL rather than 0.
     */
    public Cursor getPosReportYear(String year) {
        Cursor ts;

        while (boolDbBusy) {
            try {
                Thread.sleep(1000); //Thread.sleep in milliseconds
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String sql = "SELECT SUM(CASE WHEN ri_head_month = '01' THEN s_ri_head_total_earned_amt ELSE 0 END) AS Jan, " +
                "SUM(CASE WHEN ri_head_month = '02' THEN s_ri_head_total_earned_amt ELSE 0 END) AS Feb, " +
                "SUM(CASE WHEN ri_head_month = '03' THEN s_ri_head_total_earned_amt ELSE 0 END) AS Mar, " +
                "SUM(CASE WHEN ri_head_month = '04' THEN s_ri_head_total_earned_amt ELSE 0 END) AS Apr, " +
                "SUM(CASE WHEN ri_head_month = '05' THEN s_ri_head_total_earned_amt ELSE 0 END) AS May, " +
                "SUM(CASE WHEN ri_head_month = '06' THEN s_ri_head_total_earned_amt ELSE 0 END) AS Jun, " +
                "SUM(CASE WHEN ri_head_month = '07' THEN s_ri_head_total_earned_amt ELSE 0 END) AS Jul, " +
                "SUM(CASE WHEN ri_head_month = '08' THEN s_ri_head_total_earned_amt ELSE 0 END) AS Aug, " +
                "SUM(CASE WHEN ri_head_month = '09' THEN s_ri_head_total_earned_amt ELSE 0 END) AS Sep, " +
                "SUM(CASE WHEN ri_head_month = '10' THEN s_ri_head_total_earned_amt ELSE 0 END) AS Oct, " +
                "SUM(CASE WHEN ri_head_month = '11' THEN s_ri_head_total_earned_amt ELSE 0 END) AS Nov, " +
                "SUM(CASE WHEN ri_head_month = '12' THEN s_ri_head_total_earned_amt ELSE 0 END) AS Dec FROM " + "ri_head" +
                " WHERE ri_head_year = ? AND s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\""
                + " COLLATE NOCASE ";
        SQLiteDatabase db = this.getReadableDatabase();
        ts = db.rawQuery(sql, new String[]{String.valueOf(year)});
        ts.moveToFirst();
        db.close();

        boolDbBusy = false;

        return ts;
    }

    /**
     * Totals for one document date over the org's active item rows that have a barcode. TotalPrice
     * adds unit prices, while Total adds qty times price. Rows of 2 × 10 and 3 × 5 give CountTotal
     * 2, TotalQty 5, TotalPrice 15 and Total 35.
     */
    public Cursor getPosReportTotalItems(String docDate) {
        Cursor ts;

        while (boolDbBusy) {
            try {
                Thread.sleep(1000); //Thread.sleep in milliseconds
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String sql = "SELECT COUNT(s_ri_item_barcode) AS CountTotal, SUM(s_ri_item_qty) AS " +
                "TotalQty,  SUM(s_ri_item_price) AS TotalPrice, SUM(s_ri_item_qty*s_ri_item_price) AS Total FROM ri_item"
                + " WHERE s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"" + " COLLATE NOCASE "
                + " AND s_docdate = ?"
                + " AND s_ri_item_barcode IS NOT NULL";

        SQLiteDatabase db = this.getReadableDatabase();
        ts = db.rawQuery(sql, new String[]{String.valueOf(docDate)});
        ts.moveToFirst();
        db.close();

        boolDbBusy = false;

        return ts;
    }

    /**
     * All-dates version of getPosReportTotalItems, without the barcode filter. It returns a single
     * aggregate row.
     */
    public Cursor getPosReportGrandTotalItems() {
        Cursor ts;

        while (boolDbBusy) {
            try {
                Thread.sleep(1000); //Thread.sleep in milliseconds
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String sql = "SELECT COUNT(s_ri_item_barcode) AS CountTotal, SUM(s_ri_item_qty) AS " +
                "TotalQty,  SUM(s_ri_item_price) AS TotalPrice, SUM(s_ri_item_qty*s_ri_item_price) AS Total FROM ri_item"
                + " WHERE s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"" + " COLLATE NOCASE "
                + " ORDER BY s_ri_item_barcode ASC";

        SQLiteDatabase db = this.getReadableDatabase();
        ts = db.rawQuery(sql, null);
        ts.moveToFirst();
        db.close();

        boolDbBusy = false;

        return ts;
    }

    /**
     * Item rows whose s_ri_item_head_internal_number equals gidHead, in s_ri_item_seq order. A
     * non-null sendStatus adds a send_status match and a second bound argument; a null sendStatus
     * skips that filter.
     */
    public Cursor getPosItems(String gidHead, int startFrom, int limit, String sendStatus) {
        Cursor ts;

        while (boolDbBusy) {
            try {
                Thread.sleep(1000); //Thread.sleep in milliseconds
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        if (startFrom > 0) {
            Integer.valueOf(startFrom).toString().trim();
        }
        if (limit > 0) {
            Integer.valueOf(limit).toString().trim();
        }

        SQLiteDatabase db = this.getReadableDatabase();

        String sql = "SELECT * FROM ri_item WHERE s_ri_item_head_internal_number = ?";
        String[] args;
        if (sendStatus != null) {
            sql += " AND send_status = ?";
            args = new String[]{String.valueOf(gidHead), sendStatus};
        } else {
            args = new String[]{String.valueOf(gidHead)};
        }
        sql += " ORDER BY s_ri_item_seq ";
        ts = db.rawQuery(sql, args);
        ts.moveToFirst();
        db.close();

        boolDbBusy = false;

        return ts;
    }

    /**
     * Inserts or updates the head whose s_code_inumber equals headInumber for the current org and
     * user. When the email or org code is empty it returns 0 without touching the database. The
     * head number is copied into s_ref_number, s_code_inumber and s_ri_head_inumber. The values
     * pass through PleaseUploadToCloud and are then stamped with the save timestamp and
     * milliseconds. The result is the new row id (-1 if the insert fails) or, on update, the
     * number of rows changed.
     */
    long InsertPosHead(String headInumber, ContentValues rowVal) {
        long rowId = 0;
        String cuaccEmail = _Global.getUserEmail();
        String orgCode = _Global.getOrgCode();
        if (cuaccEmail.isEmpty() || orgCode.isEmpty()) {
        }
        else {
            // The flag is set without first waiting for it, so readers that poll boolDbBusy pause
            // until this save finishes.
            boolDbBusy = true;

            SQLiteDatabase db = this.getWritableDatabase();

            //check insert or update
            Cursor cursor = db.query("ri_head", null, "s_code_inumber" + " = ? AND s_orgcode" + " = ? COLLATE NOCASE AND s_cuacc" + " =? COLLATE NOCASE ",
                    new String[]{headInumber, _Global.getOrgCode(), cuaccEmail}, null, null, null);
            int rowCount = cursor.getCount();

            //cloud update
            rowVal.put("s_cuacc", cuaccEmail);
            rowVal.put("s_orgcode", orgCode);
            rowVal.put("s_company", _Global.getCompanyCode());
            rowVal.put("s_teamcode", _Global.getTeamCode());
            rowVal.put("s_ref_number", headInumber);
            rowVal.put("s_code_inumber", headInumber);
            //pos update
            rowVal.put("s_ri_head_inumber", headInumber);

            rowVal = PleaseUploadToCloud(rowVal);
            //for sync
            rowVal.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            rowVal.put("s_save_milisec", System.currentTimeMillis());

            if (rowCount == 0) {
                // A gid is generated only for a new row and only when the caller supplied none, so
                // a given gid is kept. SavePosFromCloud and getPosByGID look rows up by s_gid.
                if (rowVal.get("s_gid")==null) {
                    rowVal.put("s_gid", genTableGID(null));
                }
                rowId = db.insert("ri_head", null, rowVal);
            } else {
                // update data
                rowId = db.update("ri_head", rowVal, "s_code_inumber" + " = ? AND s_orgcode" + " = ? COLLATE NOCASE AND s_cuacc" + " =? COLLATE NOCASE ",
                        new String[]{headInumber, _Global.getOrgCode(), cuaccEmail});
            }

            db.close();
            cursor.close();
            AfterSaveTransaction();

            boolDbBusy = false;
        }
        return rowId;
    }

    /**
     * Inserts one item row linked to headInumber and stamped with the save time in milliseconds.
     * It does not check for an existing row and does not use boolDbBusy. It returns the row id as
     * an int, or -1 when the insert fails, for example on a duplicate s_gid.
     */
    int AddItemsInDb(String headInumber, ContentValues rowVal) {

        SQLiteDatabase db = this.getWritableDatabase();

        rowVal.put("s_save_milisec", System.currentTimeMillis());
        //ref column for reference to head table
        rowVal.put("s_ri_item_head_internal_number", headInumber);

        int rowIdItem = (int) db.insert("ri_item", null, rowVal);

        return rowIdItem;
    }

    /**
     * Item rows of one head for the current org and user, in no stated order. The argument is
     * compared with s_ri_item_head_internal_number.
     */
    Cursor getPosViewItems(String gid_head) {
        Cursor ts;
        SQLiteDatabase db = this.getReadableDatabase();

        ts = db.query("ri_item", null, "s_ri_item_head_internal_number" + " =? AND s_orgcode =? COLLATE NOCASE AND s_cuacc" + " =? COLLATE NOCASE ",
                new String[]{gid_head, _Global.getOrgCode(), _Global.getUserEmail()}, null, null, null, null);
        ts.moveToFirst();
        db.close();

        return ts;
    }

    /**
     * Head rows with this document number for the current org and user; the org code and email are
     * compared without case.
     */
    Cursor getPosViewHead(String ri_inumber) {
        Cursor ts;
        SQLiteDatabase db = this.getReadableDatabase();

        ts = db.query("ri_head", null, "s_ri_head_inumber" + " =? AND s_orgcode =? COLLATE NOCASE AND s_cuacc" + " =? COLLATE NOCASE ",
                new String[]{ri_inumber, _Global.getOrgCode(), _Global.getUserEmail()}, null, null, null, null);
        ts.moveToFirst();
        db.close();

        return ts;
    }

    /**
     * Writes a head row received with a gid. One existing row with that s_gid is updated through
     * its _id, and no existing row means an insert. More than one match leaves the table unchanged
     * and returns 0. The values are stored as given, without the org, user and timestamp columns
     * that InsertPosHead adds. It also returns 0 when the email or org code is empty.
     */
    private int SavePosFromCloud(String gid, ContentValues rowVal) {
        int rowId = 0;
        String cuaccEmail = _Global.getUserEmail();
        String orgCode = _Global.getOrgCode();
        if (cuaccEmail.isEmpty() || orgCode.isEmpty()) {
        }
        else {
            boolDbBusy = true;
            SQLiteDatabase db = this.getWritableDatabase();

            //check Insert or update
            HashMap<String, String> projectionMap = new HashMap<String, String>();
            projectionMap.put("s_gid", "s_gid");
            projectionMap.put("_id", "_id");

            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables("ri_head");
            qb.setProjectionMap(projectionMap);
            qb.appendWhere("s_gid = ");
            qb.appendWhereEscapeString(String.valueOf(gid));
            Cursor cursor = qb.query(db, null, null, null, null, null, null, null);

            int cc = cursor.getCount();
            if (cc == 1) {
                //update data
                cursor.moveToFirst();
                String strFilter = "_id=?";
                // update database
                rowId = db.update("ri_head", rowVal, strFilter, new String[]{Integer.toString(cursor.getInt(cursor.getColumnIndex("_id")))});
            } else if (cc == 0) {
                rowId = (int) db.insert("ri_head", null, rowVal);
            }
            db.close();
            cursor.close();

            boolDbBusy = false;
        }
        return rowId;
    }

    /**
     * Marks each head with this document number in the current org and user as cancelled. It sets
     * s_req_cancel "1", s_addchgdelcancel "cancel" and a cancel timestamp, passed through
     * PleaseUploadToCloud. The non-empty status removes the head from every report that filters on
     * an empty s_addchgdelcancel, and getAllOffShip skips it. This method does not wait on
     * boolDbBusy.
     */
    public void CancelPos(String inumber) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues rowVal = new ContentValues();
        rowVal.put("s_req_cancel", "1"); // for sync
        rowVal.put("s_addchgdelcancel", "cancel");
        rowVal.put("s_cancel_time_stamp", _Global.CurrentDbDate(0, 0, 0));
        rowVal = PleaseUploadToCloud(rowVal);
        // update data
        db.update("ri_head", rowVal, "s_ri_head_inumber" + " =? AND s_orgcode =? COLLATE NOCASE AND s_cuacc" + " =? COLLATE NOCASE ",
                new String[]{inumber, _Global.getOrgCode(), _Global.getUserEmail()});
        AfterSaveTransaction();

        db.close();
    }

    /**
     * Counterpart of CancelPos that writes s_req_closed "1", s_addchgdelcancel "close" and a close
     * timestamp. Because the status is then no longer empty, the head drops out of every report
     * that filters on an empty value.
     */
    public void ClosePos(String inumber) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues rowVal = new ContentValues();
        rowVal.put("s_req_closed", "1"); // for sync
        rowVal.put("s_addchgdelcancel", "close");
        rowVal.put("s_close_time_stamp", _Global.CurrentDbDate(0, 0, 0));
        rowVal = PleaseUploadToCloud(rowVal);
        // update data
        db.update("ri_head", rowVal, "s_ri_head_inumber" + " =? AND s_orgcode =? COLLATE NOCASE AND s_cuacc" + " =? COLLATE NOCASE ",
                new String[]{inumber, _Global.getOrgCode(), _Global.getUserEmail()});
        AfterSaveTransaction();

        db.close();
    }

    /**
     * Returns one row with two sums for one customer code. SaveYTD covers ri_head_date_report from
     * the first day of this year to the YTD end, and SaveLY runs from the first day of last year
     * to getDateLYEnd. substring(0, 10) keeps the YYYY-MM-DD part, matching the format of
     * ri_head_date_report, so BETWEEN works on text. Each date from _Global needs at least ten
     * characters, or substring throws. No org or status filter applies.
     */
    public Cursor getSalesYTDAndLY(String code) {
        Cursor cursor;

        while (boolDbBusy) {
            try {
                Thread.sleep(1000); //Thread.sleep in milliseconds
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String dateFirstYearTH = _Global.getDateFirstYear().substring(0, 10);
        String dateEndYTDTH = _Global.getDateEndYTD().substring(0, 10);
        String dateFirstYearLY = _Global.getFirstDayYearFromPast().substring(0, 10);
        String dateEndYearLY = _Global.getYearFromPast().substring(0, 10);

        String sql = "SELECT SUM(CASE WHEN ri_head_date_report BETWEEN '" + dateFirstYearTH + "' AND '" + dateEndYTDTH + "' THEN s_ri_head_total_earned_amt ELSE 0 END) AS SaveYTD, " +
                "SUM(CASE WHEN ri_head_date_report BETWEEN '" + dateFirstYearLY + "' AND '" + _Global.getDateLYEnd().substring(0, 10) + "' THEN s_ri_head_total_earned_amt ELSE 0 END) AS SaveLY " +
                "FROM ri_head WHERE s_ri_head_gperson_code = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        cursor = db.rawQuery(sql, new String[]{String.valueOf(code)});
        cursor.moveToFirst();
        db.close();

        boolDbBusy = false;

        return cursor;
    }

    /**
     * Returns three qty-times-price sums per barcode over ri_item_date_report. SaveYTD covers this
     * year to date, SaveLY_YTD runs from last year's first day to getYearFromPast, and
     * SaveTOTAL_LY runs to getDateLYEnd. Items are included regardless of org or status.
     */
    public Cursor getDataReportItem() {
        Cursor cursor;

        while (boolDbBusy) {
            try {
                Thread.sleep(1000); //Thread.sleep in milliseconds
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String dateFirstYearTH = _Global.getDateFirstYear().substring(0, 10);
        String dateEndYTDTH = _Global.getDateEndYTD().substring(0, 10);
        String dateFirstYearLY = _Global.getFirstDayYearFromPast().substring(0, 10);

        String sql = "SELECT *, SUM(CASE WHEN ri_item_date_report BETWEEN '" + dateFirstYearTH + "' AND '" + dateEndYTDTH + "' THEN s_ri_item_qty*s_ri_item_price ELSE 0 END) AS SaveYTD, "
                + "SUM(CASE WHEN ri_item_date_report BETWEEN '" + dateFirstYearLY + "' AND '" + _Global.getYearFromPast().substring(0, 10) + "' THEN s_ri_item_qty*s_ri_item_price ELSE 0 END) AS SaveLY_YTD,"
                + " SUM(CASE WHEN ri_item_date_report BETWEEN '" + dateFirstYearLY + "' AND '" + _Global.getDateLYEnd().substring(0, 10) + "' THEN s_ri_item_qty*s_ri_item_price ELSE 0 END) AS SaveTOTAL_LY FROM ri_item GROUP BY s_ri_item_barcode";

        SQLiteDatabase db = this.getReadableDatabase();
        cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        db.close();

        boolDbBusy = false;

        return cursor;
    }

    /**
     * Quantity version of getDataReportItem, with the same three windows and column names.
     */
    public Cursor getDataReportQty() {
        Cursor cursor;

        while (boolDbBusy) {
            try {
                Thread.sleep(1000); //Thread.sleep in milliseconds
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String dateFirstYearTH = _Global.getDateFirstYear().substring(0, 10);
        String dateEndYTDTH = _Global.getDateEndYTD().substring(0, 10);
        String dateFirstYearLY = _Global.getFirstDayYearFromPast().substring(0, 10);

        String sql = "SELECT *, SUM(CASE WHEN ri_item_date_report BETWEEN '" + dateFirstYearTH + "' AND '" + dateEndYTDTH + "' THEN s_ri_item_qty ELSE 0 END) AS SaveYTD, "
                + "SUM(CASE WHEN ri_item_date_report BETWEEN '" + dateFirstYearLY + "' AND '" + _Global.getYearFromPast().substring(0, 10) + "' THEN s_ri_item_qty ELSE 0 END) AS SaveLY_YTD,"
                + " SUM(CASE WHEN ri_item_date_report BETWEEN '" + dateFirstYearLY + "' AND '" + _Global.getDateLYEnd().substring(0, 10) + "' THEN s_ri_item_qty ELSE 0 END) AS SaveTOTAL_LY FROM ri_item GROUP BY s_ri_item_barcode";

        SQLiteDatabase db = this.getReadableDatabase();
        cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        db.close();

        boolDbBusy = false;

        return cursor;
    }

    /**
     * Returns three earned-amount sums per customer name over ri_head_date_report for the org's
     * active heads. SaveYTD runs from the first day of the year to today. SaveLY_YTD and
     * SaveTOTAL_LY start at getDayFromPast and end at their two end dates. The org comparison here
     * has no COLLATE NOCASE, so it is case-sensitive.
     */
    public Cursor getPosReport() {
        Cursor cursor;

        while (boolDbBusy) {
            try {
                Thread.sleep(1000); //Thread.sleep in milliseconds
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String dateToday = _Global.getToday().substring(0, 10);
        String dateFirstYearTH = _Global.getFirstDayOfYear().substring(0, 10);
        String dateFirstYearLY = _Global.getDayFromPast().substring(0, 10);

        String sql = "SELECT *, SUM(CASE WHEN ri_head_date_report BETWEEN '" + dateFirstYearTH + "' AND '" + dateToday + "' THEN s_ri_head_total_earned_amt ELSE 0 END) AS SaveYTD, "
                + "SUM(CASE WHEN ri_head_date_report BETWEEN '" + dateFirstYearLY + "' AND '" + _Global.getYearFromPast().substring(0, 10) + "' THEN s_ri_head_total_earned_amt ELSE 0 END) AS SaveLY_YTD,"
                + " SUM(CASE WHEN ri_head_date_report BETWEEN '" + dateFirstYearLY + "' AND '" + _Global.getFirstDayToLastDayFromPreviousYear().substring(0, 10) + "' THEN s_ri_head_total_earned_amt ELSE 0 END) AS SaveTOTAL_LY"
                + " FROM ri_head"
                + " WHERE s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\""
                + " GROUP BY s_ri_head_gperson_name";

        SQLiteDatabase db = this.getReadableDatabase();
        cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        db.close();

        boolDbBusy = false;

        return cursor;
    }

    /**
     * All active heads of the current org, ordered by document date and then number, with no
     * aggregation.
     */
    public Cursor getLastSPriceByProd() {
        Cursor ts;

        while (boolDbBusy) {
            try {
                Thread.sleep(1000); //Thread.sleep in milliseconds
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String sql = "SELECT * FROM ri_head"
                + " WHERE s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"" + " COLLATE NOCASE "
                + " ORDER BY s_docdate ASC , s_ri_head_inumber ASC";
        SQLiteDatabase db = this.getReadableDatabase();
        ts = db.rawQuery(sql, null);
        ts.moveToFirst();
        db.close();

        boolDbBusy = false;

        return ts;
    }

    /**
     * Like getLY, but the bounds come from getDayFromPast2 and getYearFromPast2.
     */
    public Cursor getLY2() {
        Cursor ts;

        while (boolDbBusy) {
            try {
                Thread.sleep(1000); //Thread.sleep in milliseconds
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String sql = "SELECT *, SUM (s_ri_head_total_earned_amt)AS Total_YTD FROM ri_head"
                + " WHERE s_docdate BETWEEN \"" + _Global.getDayFromPast2() + "\""
                + " AND \"" + _Global.getYearFromPast2() + "\""
                + " AND s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"" + " COLLATE NOCASE "
                + " GROUP BY s_ri_head_gperson_name"
                + " ORDER BY s_docdate";
        SQLiteDatabase db = this.getReadableDatabase();
        ts = db.rawQuery(sql, null);
        ts.moveToFirst();
        db.close();

        boolDbBusy = false;

        return ts;
    }

    /**
     * Reads pos_cus_sort, the table InsertPosReport fills, ordered by sortBy: descending when
     * sortOption is true, ascending otherwise. sortBy is inserted into the SQL text as is, so it
     * must be a column of that table; "pos_diff" with true gives ORDER BY pos_diff DESC.
     */
    public Cursor SaleByCusSort(String sortBy, boolean sortOption) {
        Cursor ts;

        String dateFirstYearLY = _Global.getDayFromPast().substring(0, 10);
        String dateEndYearLY = _Global.getYearFromPast().substring(0, 10);

        String option;
        if (sortOption) {
            option = "DESC ";
        } else {
            option = "ASC ";
        }
        String sort = sortBy + " " + option; //OrderBy

        String sql;
        sql = "SELECT * FROM pos_cus_sort" + " ORDER BY " + sort;

        SQLiteDatabase db = this.getReadableDatabase();
        ts = db.rawQuery(sql, null);
        ts.moveToFirst();
        db.close();

        return ts;

    }

    /**
     * Upserts one pos_cus_sort row keyed by customer name, which arrives in the parameter called
     * barcode; contact_id is stored as pos_ytd_amt. One existing row is updated, and no row means
     * an insert. More than one match leaves rowId at 0. On update the result is the number of rows
     * changed. The flag is set without waiting for it.
     */
    public long InsertPosReport(String barcode, double contact_id, double lyLtd, double totalLy, double diff) {

        boolDbBusy = true;

        long rowId = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues rowVal = new ContentValues();

        //check Insert or update
        HashMap<String, String> projectionMap = new HashMap<String, String>();
        projectionMap.put("s_ri_head_gperson_name", "s_ri_head_gperson_name");
        projectionMap.put("pos_ytd_amt", "pos_ytd_amt");
        projectionMap.put("pos_ly_ltd", "pos_ly_ltd");
        projectionMap.put("pos_total_ly", "pos_total_ly");
        projectionMap.put("pos_diff", "pos_diff");

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("pos_cus_sort");
        qb.setProjectionMap(projectionMap);
        qb.appendWhere("s_ri_head_gperson_name = ");
        qb.appendWhereEscapeString(String.valueOf(barcode));
        Cursor cursor = qb.query(db, null, null, null, null, null, null, null);

        rowVal.put("s_ri_head_gperson_name", barcode);
        rowVal.put("pos_ytd_amt", contact_id);
        rowVal.put("pos_ly_ltd", lyLtd);
        rowVal.put("pos_total_ly", totalLy);
        rowVal.put("pos_diff", diff);

        int cc = cursor.getCount();

        if (cc == 1) {
            //update data
            cursor.moveToFirst();
            String strFilter = "s_ri_head_gperson_name" + "=?";
            // update database
            rowId = db.update("pos_cus_sort", rowVal, strFilter, new String[]{barcode});
        } else if (cc == 0) {
            // insert into database
            rowId = (int) db.insert("pos_cus_sort", null, rowVal);
        }
        cursor.close();
        db.close();

        boolDbBusy = false;

        return rowId;
    }

    /**
     * Item rows with this barcode across all orgs. The cursor is left on the last row returned,
     * and with no ORDER BY that position follows SQLite's scan order.
     */
    public Cursor getPosItem(String code) {
        Cursor cursor;

        while (boolDbBusy) {
            try {
                Thread.sleep(1000); //Thread.sleep in milliseconds
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String dateToday = _Global.getToday().substring(0, 10);
        String dateLastYear = _Global.getDayFromPast2().substring(0, 10);

        String sql = "SELECT * FROM ri_item WHERE s_ri_item_barcode = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        cursor = db.rawQuery(sql, new String[]{String.valueOf(code)});
        cursor.moveToLast();
        db.close();

        boolDbBusy = false;

        return cursor;
    }

    /**
     * Item rows of the current org whose s_ri_item_barcode equals the argument. The org code is
     * written into the SQL text.
     */
    public Cursor getPOSItemsQty(String gidItems) {
        Cursor cursor;

        String sql = "SELECT * FROM ri_item WHERE s_ri_item_barcode = ?" + " AND s_orgcode = \"" + _Global.getOrgCode() + "\"" + " COLLATE NOCASE ";
        SQLiteDatabase db = this.getReadableDatabase();
        cursor = db.rawQuery(sql, new String[]{String.valueOf(gidItems)});
        cursor.moveToFirst();
        db.close();

        return cursor;
    }

    /**
     * Deletes the item rows of one head for the current org and user. The head and its payments
     * are kept.
     */
    public void resetItemTables(String gidHead) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("ri_item" ,
                "s_orgcode" + " =? COLLATE NOCASE AND s_ri_item_head_internal_number" + " =? AND s_cuacc" + " =? COLLATE NOCASE ",
                new String[]{_Global.getOrgCode(), gidHead, _Global.getUserEmail()});
        db.close();
    }

    /**
     * Sets inv_print_status to "1" on the head with this s_gid and returns the number of rows
     * changed. No org, user or upload handling is applied.
     */
    public int updateHeaderByGid(String gidHead) {
        int rowId;
        SQLiteDatabase db = this.getWritableDatabase();
        String strFilter = "s_gid" + " =?";

        ContentValues rowVal = new ContentValues();
        rowVal.put("inv_print_status", "1");

        rowId = db.update("ri_head", rowVal, strFilter, new String[]{gidHead});
        return rowId;
    }

    /**
     * Updates the current org's heads with this document number, for any user, after the values
     * pass through PleaseUploadToCloud. It returns the number of rows changed.
     */
    public int updateHeader(String ri_head_inumber, ContentValues rowVal) {

        SQLiteDatabase db = this.getWritableDatabase();

        String strFilter = "s_orgcode" + " =? COLLATE NOCASE AND s_ri_head_inumber" + " =? ";

        rowVal = PleaseUploadToCloud(rowVal);

        int rowId = db.update("ri_head", rowVal, strFilter, new String[]{_Global.getOrgCode(), ri_head_inumber});

        return rowId;
    }

    /**
     * Returns send_status of the first head with this s_gid. The result is "" when no row matches
     * and null when the column holds NULL.
     */
    public String getPosByGID(String gid) {
        SQLiteDatabase db = this.getReadableDatabase();

        String sendStatus = "";
        Cursor cursor = db.query("ri_head",
                null,
                "s_gid" + " = ?",
                new String[]{gid},
                null,
                null,
                null,
                null);

        cursor.moveToFirst();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                sendStatus = cursor.getString(cursor.getColumnIndex("send_status"));
            }
            cursor.close();
        }
        db.close();

        return sendStatus;
    }

    /**
     * Inserts one payment row linked to the given head key and stamped with the save time. It
     * returns the row id or -1, does no duplicate check and does not use boolDbBusy.
     */
    int AddPaymentsInDb(String gidHead, ContentValues rowVal) {

        SQLiteDatabase db = this.getWritableDatabase();

        rowVal.put("s_save_milisec", System.currentTimeMillis());
        //ref column for reference to head table
        rowVal.put("s_ri_item_head_internal_number", gidHead);

        int rowIdItem = (int) db.insert("ri_item_payment", null, rowVal);

        return rowIdItem;
    }

    /**
     * Payment rows of one head for the current org and user, in no stated order.
     */
    Cursor getPosPayment(String gid_head) {
        Cursor ts;
        SQLiteDatabase db = this.getReadableDatabase();

        ts = db.query("ri_item_payment", null, "s_ri_item_head_internal_number" + " =? AND s_orgcode =? COLLATE NOCASE AND s_cuacc" + " =? COLLATE NOCASE ",
                new String[]{gid_head, _Global.getOrgCode(), _Global.getUserEmail()}, null, null, null, null);
        ts.moveToFirst();
        db.close();

        return ts;
    }

    /**
     * Same payment lookup, ordered by _id so payments come back in insert order. Here the org code
     * is compared exactly, while the email ignores case.
     */
    public Cursor getPOSPayment2(String gid_head) {

        Cursor ts;
        SQLiteDatabase db = this.getReadableDatabase();

        ts = db.query("ri_item_payment", null, "s_orgcode" + " =?  AND s_cuacc" + " =? COLLATE NOCASE AND s_ri_item_head_internal_number" + " =?",
                new String[]{_Global.getOrgCode(), _Global.getUserEmail(), gid_head}, null, null, "_id", null);
        ts.moveToFirst();
        db.close();

        return ts;
    }

    /**
     * Heads of the current org and user saved after masMsec milliseconds and not marked "cancel".
     * The cursor is returned unmoved with the database still open. A head whose s_addchgdelcancel
     * is NULL fails the <> test and is left out.
     */
    public Cursor getAllOffShip(String masMsec) {
        Cursor cursor;
        SQLiteDatabase db = this.getReadableDatabase();
        String groupBy = null, having = null, orderBy = null, limit = null;
        cursor = db.query("ri_head", null,
                "s_orgcode" + " =? COLLATE NOCASE AND s_cuacc" + " =? COLLATE NOCASE AND s_save_milisec" + ">? AND s_addchgdelcancel" + " <> ? ",
                new String[]{_Global.getOrgCode(), _Global.getUserEmail(), masMsec, "cancel"}, groupBy, having, orderBy, limit);
        return cursor;
    }

    /**
     * Heads of the current org whose s_gid is in gidValues, paged by LIMIT text built from limit
     * and startFrom. The list needs at least one gid, because the org condition and the opening
     * parenthesis are written only for the first one. Two gids give "s_orgcode =?  COLLATE NOCASE
     * AND (s_gid = ?  or s_gid = ? )" with the arguments org, gid1, gid2.
     */
    public Cursor getPosHeadByGID(int startFrom, int limit, ArrayList<String> gidValues) {
        Cursor ts;

        SQLiteDatabase db = this.getReadableDatabase();

        int gidCount = gidValues.size();
        String where = "";
        String[] wherein = new String[gidCount + 1];
        wherein[0] = _Global.getOrgCode();
        for (int i = 0; i < gidCount; i++) {
            if (i == 0) {
                where = "s_orgcode" + " =?  COLLATE NOCASE AND (s_gid = ? ";
            } else {
                where = where + " or s_gid = ? ";
            }
            wherein[i + 1] = gidValues.get(i);
        }
        where = where + ")";

        ts = db.query("ri_head", null, where, wherein, null, null, null,
                Integer.valueOf(limit).toString().trim() + " , " + Integer.valueOf(startFrom).toString().trim());
        ts.moveToFirst();
        db.close();

        boolDbBusy = false;

        return ts;
    }

    /**
     * Always sets view mode "V" and derives two head columns from s_ri_head_inumber, which must
     * not be null because split is called on it. The number is parsed only when splitting on "-"
     * yields two or more parts; "RI/1-" yields one. The text between the first and second "-"
     * supplies xsact_suffix: its first four characters, when it is longer than three. The part
     * before the first "-", split on "/", supplies ri_head_get_running from its second piece.
     * "RI/00042-X001Z" gives "X001" and "00042", which the INTEGER column stores as 42.
     */
    @Override
    protected ContentValues FilterData(ContentValues rowVal) {

        rowVal.put("my_ri_new_or_view", "V");

        String inumber = rowVal.getAsString("s_ri_head_inumber");
        String[] specialCase = inumber.split("-");
        if (specialCase.length > 1) {
            String suffix = specialCase[1];
            String[] prefixStr = specialCase[0].split("/");
            if (suffix.length() > 3) {
                rowVal.put("xsact_suffix", suffix.substring(0,4));
            }

            if (prefixStr.length > 1) {
                rowVal.put("ri_head_get_running", prefixStr[1]);
            }
        }

        return rowVal;
    }
}
