/*
 * Stores reservation documents in a local SQLite database: a header table with three child tables
 * for items, payments and sales, each paired with a _temp scratch table that holds the document
 * being edited. Scratch rows are split by my_reserv_new_or_view into an empty-flag set and a "V"
 * set, and the header-writing methods keep each org's scratch header to one row with an
 * update-or-replace pattern. Insert and update methods write finished documents to the permanent
 * tables, and children link to their header by s_reserv_item_head_internal_number or by s_head_gid
 * against the header's s_gid. Almost every query is scoped by the org code, and often the user,
 * read from _Global, and the report reads coordinate through the inherited boolDbBusy flag. A
 * schema upgrade moves data into backup tables, rebuilds everything through onCreate, and copies
 * the data back.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Bundle;

import java.util.HashMap;

public class dbReserv extends dbKlass {

    private static final String DATABASE_NAME = "crytalpos_reserv";
    /**
     * Raising this makes the open helper call onUpgrade on an existing database, which rebuilds
     * every table. A fresh install goes straight to onCreate.
     */
    private static final int DATABASE_VERSION = 14;
    Context ctx;
    /**
     * Holding tables used only while the schema is rebuilt: onUpgrade fills them from the live
     * header, item, payment and sale tables, and onCreate copies them back and then drops them.
     */
    private final String TB_BACKUP1 = "tb_backup1";
    private final String TB_BACKUP2 = "tb_backup2";
    private final String TB_BACKUP5 = "tb_backup5";
    private final String TB_BACKUP6 = "tb_backup6";

    /**
     * Fills the table settings declared in dbKlass: the header table, the s_head_gid column that
     * child rows carry, the three child tables, and the common name and type that onCreate passes
     * to _Global.GenCreateDbCommonString.
     */
    public dbReserv(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        ctx = context;
        strTableName = "reserv_head";
        strFK = "s_head_gid";
        strItemList = new String[]{"reserv_item", "reserv_item_payment", "reserv_item_sale"};
        strCommonTableName = "reserv_head";
        strTableType = "xsact";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The header is built from the common prefix plus getAllColumnPosHead. On a fresh install
        // no backup table exists, so every table below is simply created empty.
        db.execSQL(_Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName) + getAllColumnPosHead());
        // After an upgrade tb_backup1 holds the old header rows. Each row is read into
        // ContentValues and passed through removeColNotUse before it is inserted into the new
        // table.
        if (_gb.isTableExists(db, TB_BACKUP1)) {
            Cursor c1 = db.query(TB_BACKUP1, null, null, null, null, null, null);
            if (c1.moveToFirst()) {
                do {
                    ContentValues ctv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c1, ctv);
                    ContentValues cvs = removeColNotUse(ctv);
                    db.insert(strTableName, null, cvs);
                } while (c1.moveToNext());
            }
            c1.close();
        }
        // The scratch header takes its column list from getAllColumnPosHeadTemp and is never
        // refilled from a backup, so a document still in the scratch tables is lost across an
        // upgrade.
        db.execSQL(_Global.GenCreateDbCommonString("reserv_head_temp", strTableType, strCommonTableName) + getAllColumnPosHeadTemp());

        // The column builders return everything after the opening parenthesis, including the
        // closing one, so the caller supplies only CREATE TABLE, the name and "(".
        db.execSQL("CREATE TABLE reserv_item(" + getAllColumnPosItem());
        if (_gb.isTableExists(db, TB_BACKUP2)) {
            Cursor c2 = db.query(TB_BACKUP2, null, null, null, null, null, null);
            if (c2.moveToFirst()) {
                do {
                    ContentValues ctv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c2, ctv);
                    ContentValues cvs = removeColNotUse(ctv);
                    // insert returns -1 instead of throwing when a row breaks a constraint such as
                    // the UNIQUE s_gid, so that row is left out and the copy loop keeps going.
                    db.insert("reserv_item", null, cvs);
                } while (c2.moveToNext());
            }
            c2.close();
        }
        // Scratch tables share the permanent column lists but are not restored from backups.
        db.execSQL("CREATE TABLE reserv_item_temp(" + getAllColumnPosItem());

        // Payments follow the same create, refill, then create-scratch order as items.
        db.execSQL("CREATE TABLE reserv_item_payment(" + getAllColumnPosPayment());
        if (_gb.isTableExists(db, TB_BACKUP5)) {
            Cursor c5 = db.query(TB_BACKUP5, null, null, null, null, null, null);
            if (c5.moveToFirst()) {
                do {
                    ContentValues ctv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c5, ctv);
                    ContentValues cvs = removeColNotUse(ctv);
                    db.insert("reserv_item_payment", null, cvs);
                } while (c5.moveToNext());
            }
            c5.close();
        }
        db.execSQL("CREATE TABLE reserv_item_payment_temp(" + getAllColumnPosPayment());

        // Sale rows are handled the same way, from tb_backup6.
        db.execSQL("CREATE TABLE reserv_item_sale(" + getAllColumnSale());
        if (_gb.isTableExists(db, TB_BACKUP6)) {
            Cursor c6 = db.query(TB_BACKUP6, null, null, null, null, null, null);
            if (c6.moveToFirst()) {
                do {
                    ContentValues ctv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c6, ctv);
                    ContentValues cvs = removeColNotUse(ctv);
                    db.insert("reserv_item_sale", null, cvs);
                } while (c6.moveToNext());
            }
            c6.close();
        }
        db.execSQL("CREATE TABLE reserv_item_sale_temp(" + getAllColumnSale());
        // The backups are dropped last, after every copy loop above has read its source. On a
        // fresh install these drops do nothing.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP5);
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP6);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every live table is copied into its backup before any live table is dropped, and
        // onCreate at the end restores from those backups. A backup left over from earlier is
        // dropped first, so its rows are not counted twice.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        // The header backup gets the same common prefix and column list as the live header. Its
        // rows pass through cutColumn on the way in, while item, payment and sale rows are copied
        // unchanged.
        db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1, strTableType, strCommonTableName) + getAllColumnPosHead());
        // reserv_head and reserv_item are read without an existence check, unlike the payment and
        // sale tables below, so both must exist in any database being upgraded.
        Cursor c1 = db.query(strTableName, null, null, null, null, null, null);
        if (c1.moveToFirst()) {
            do {
                ContentValues ctv = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(c1, ctv);
                ContentValues cvs = cutColumn(ctv);
                db.insert(TB_BACKUP1, null, cvs);
            } while (c1.moveToNext());
        }
        c1.close();
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
        db.execSQL("CREATE TABLE " + TB_BACKUP2 + "(" + getAllColumnPosItem());
        Cursor c2 = db.query("reserv_item", null, null, null, null, null, null);
        if (c2.moveToFirst()) {
            do {
                ContentValues ctv = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(c2, ctv);
                // Every column read from the live table must exist in the backup's column list. A
                // row carrying a column that does not makes insert return -1, and that row is
                // missing from the backup.
                db.insert(TB_BACKUP2, null, ctv);
            } while (c2.moveToNext());
        }
        c2.close();
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP5);
        db.execSQL("CREATE TABLE " + TB_BACKUP5 + "(" + getAllColumnPosPayment());
        // Payment and sale tables are copied only when present, so an upgrade from a schema
        // without them still completes with empty backups.
        if (_gb.isTableExists(db, "reserv_item_payment")) {
            Cursor c5 = db.query("reserv_item_payment", null, null, null, null, null, null);
            if (c5.moveToFirst()) {
                do {
                    ContentValues ctv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c5, ctv);
                    db.insert(TB_BACKUP5, null, ctv);
                } while (c5.moveToNext());
            }
            c5.close();
        }
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP6);
        db.execSQL("CREATE TABLE " + TB_BACKUP6 + "(" + getAllColumnSale());
        if (_gb.isTableExists(db, "reserv_item_sale")) {
            Cursor c6 = db.query("reserv_item_sale", null, null, null, null, null, null);
            if (c6.moveToFirst()) {
                do {
                    ContentValues ctv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c6, ctv);
                    db.insert(TB_BACKUP6, null, ctv);
                } while (c6.moveToNext());
            }
            c6.close();
        }
        // With the data held in backups, all eight live and scratch tables are dropped. The
        // scratch tables were not backed up, so their contents are discarded.
        db.execSQL("DROP TABLE IF EXISTS " + strTableName);
        db.execSQL("DROP TABLE IF EXISTS " + "reserv_item");
        db.execSQL("DROP TABLE IF EXISTS " + "reserv_head_temp");
        db.execSQL("DROP TABLE IF EXISTS " + "reserv_item_temp");
        db.execSQL("DROP TABLE IF EXISTS " + "reserv_item_payment");
        db.execSQL("DROP TABLE IF EXISTS " + "reserv_item_payment_temp");
        db.execSQL("DROP TABLE IF EXISTS " + "reserv_item_sale");
        db.execSQL("DROP TABLE IF EXISTS " + "reserv_item_sale_temp");
        // onCreate recreates all eight tables, moves the backup rows back in, and drops the
        // backups.
        onCreate(db);
    }

    /**
     * Returns the header columns that follow the common prefix, with each fragment after the first
     * opening with its comma. Amounts and quantities are TEXT, many defaulting to '', and the
     * report sums rely on SQLite turning that text into numbers.
     */
    private String getAllColumnPosHead() {
        String strSQL = "";
        strSQL += "s_reserv_head_inumber TEXT ";
        strSQL += ", s_reserv_head_member_barcode TEXT ";
        strSQL += ", s_reserv_head_gperson_code TEXT ";
        strSQL += ", s_reserv_head_gperson_name TEXT ";
        strSQL += ", s_reserv_head_gperson_branch TEXT ";
        strSQL += ", s_reserv_head_gperson_branch_name TEXT ";
        strSQL += ", s_reserv_head_gperson_taxid TEXT ";
        strSQL += ", reserv_head_tid TEXT ";
        strSQL += ", s_contact_id TEXT ";
        // The two counters are INTEGER with default 0. getXsactRunning reads
        // reserv_head_get_running from the latest header to produce the next running number.
        strSQL += ", s_reserv_head_running INTEGER DEFAULT 0";
        strSQL += ", s_reserv_head_vat_rate TEXT DEFAULT ''";
        strSQL += ", s_reserv_head_vat_type TEXT ";
        strSQL += ", s_reserv_head_currency TEXT ";
        strSQL += ", s_reserv_head_vat_included TEXT ";
        strSQL += ", s_reserv_head_vat_amt TEXT DEFAULT ''";
        strSQL += ", s_reserv_head_total_earned_amt TEXT ";
        strSQL += ", s_reserv_head_total_paid_amt TEXT DEFAULT ''";
        strSQL += ", s_reserv_head_disc_amt TEXT DEFAULT ''";
        strSQL += ", reserv_head_month TEXT ";
        strSQL += ", reserv_head_year TEXT ";
        strSQL += ", reserv_head_date_report TEXT ";
        strSQL += ", s_reserv_head_payment_type TEXT ";
        strSQL += ", s_reserv_head_payment_cash TEXT DEFAULT ''";
        strSQL += ", s_reserv_head_payment_credit TEXT DEFAULT ''";
        strSQL += ", s_reserv_head_payment_promptpay TEXT DEFAULT ''";
        strSQL += ", my_reserv_new_or_view TEXT ";
        strSQL += ", s_reserv_head_change_amt TEXT DEFAULT ''";
        strSQL += ", reserv_head_get_running INTEGER DEFAULT 0";
        strSQL += ", s_hasret TEXT ";
        strSQL += ", s_reserv_head_credit_card TEXT ";
        strSQL += ", s_reserv_head_id_card TEXT ";
        strSQL += ", s_reserv_head_otp_promptpay TEXT ";
        strSQL += ", s_reserv_head_gperson_qrcode TEXT ";
        strSQL += ", s_reserv_head_discount_percent TEXT DEFAULT ''";
        strSQL += ", s_reserv_head_discount_number TEXT DEFAULT ''";
        strSQL += ", s_reserv_head_customer_image TEXT ";
        strSQL += ", s_reserv_head_reserv_image TEXT ";
        strSQL += ", s_reserv_head_qty TEXT ";
        strSQL += ", s_reserv_head_cuacc TEXT ";
        strSQL += ", s_reserv_head_so_ref_gid TEXT ";
        strSQL += ", s_reserv_head_so_ref_number TEXT ";
        strSQL += ", s_reserv_head_is_wh TEXT ";
        strSQL += ", s_reserv_head_is_po TEXT ";
        strSQL += ", s_reserv_head_is_pr TEXT ";
        strSQL += ", s_reserv_head_return_sale TEXT ";
        strSQL += ", s_reserv_head_return_warehouse TEXT ";
        strSQL += ", s_reserv_head_is_approve TEXT DEFAULT '0'";
        strSQL += ", xsact_suffix TEXT ";
        strSQL += ", s_reserv_head_receive_all TEXT DEFAULT '0'";
        // the common tail columns end with their own separator
        strSQL += ", " + _Global.GenCreateDbTailColumn();
        strSQL += "s_msg_from TEXT ";
        strSQL += ", s_send_msg_to TEXT ";
        // _id carries the closing parenthesis of the statement, so it has to stay the last
        // fragment.
        strSQL += ", _id INTEGER PRIMARY KEY AUTOINCREMENT )";
        return strSQL;
    }

    /**
     * Column list for reserv_item, reserv_item_temp and tb_backup2. s_gid is UNIQUE, so a second
     * row with the same non-null s_gid fails to insert, while rows with a null s_gid are all
     * allowed.
     */
    private String getAllColumnPosItem() {
        String strSQL = "";
        strSQL += "s_reserv_item_barcode TEXT ";
        strSQL += ", s_reserv_item_head_internal_number TEXT ";
        strSQL += ", s_reserv_item_code TEXT ";
        strSQL += ", s_reserv_item_name TEXT ";
        strSQL += ", s_reserv_item_currency TEXT ";
        strSQL += ", s_reserv_item_xsact_type TEXT ";
        strSQL += ", s_reserv_item_seq INTEGER DEFAULT 0";
        strSQL += ", s_reserv_item_qty TEXT DEFAULT ''";
        strSQL += ", s_reserv_item_amt TEXT DEFAULT ''";
        strSQL += ", s_reserv_item_price TEXT DEFAULT ''";
        strSQL += ", reserv_item_date_report TEXT ";
        // New scratch items fall back to this '1' when AddPosItem gets an empty s_gprod_type.
        strSQL += ", s_gprod_type TEXT DEFAULT '1'";
        strSQL += ", s_reserv_item_sale_cuacc TEXT ";
        strSQL += ", s_reserv_item_sale_name TEXT ";
        strSQL += ", s_reserv_item_sale_qty TEXT ";
        strSQL += ", s_reserv_item_end_reserv_date1 TEXT ";
        strSQL += ", s_reserv_item_end_reserv_date2 TEXT ";
        strSQL += ", s_reserv_item_end_reserv_date3 TEXT ";
        strSQL += ", s_reserv_item_lot TEXT ";
        strSQL += ", s_reserv_item_wh_code TEXT ";
        strSQL += ", s_reserv_item_wh_name TEXT ";
        strSQL += ", s_reserv_item_approve_qty TEXT ";
        strSQL += ", s_unitm_code TEXT DEFAULT ''";
        strSQL += ", s_unitm_name TEXT DEFAULT ''";
        strSQL += ", my_reserv_new_or_view TEXT ";
        strSQL += ", s_addchgdelcancel TEXT ";
        strSQL += ", s_orgcode TEXT ";
        strSQL += ", s_cuacc TEXT ";
        strSQL += ", s_company TEXT ";
        strSQL += ", s_msg_from TEXT ";
        strSQL += ", s_send_msg_to TEXT ";
        strSQL += ", s_docdate TEXT ";
        strSQL += ", s_gid TEXT UNIQUE";
        strSQL += ", s_head_gid TEXT ";
        strSQL += ", s_reserv_item_received TEXT DEFAULT '0'";
        strSQL += ", reserv_item_base_id TEXT ";
        strSQL += ", " + _Global.GenCreateDbTailColumn();
        strSQL += "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
        return strSQL;
    }

    /**
     * Column list for reserv_item_payment, its scratch table and tb_backup5. It has the same link
     * and sync columns as items, plus amount, card number and type.
     */
    private String getAllColumnPosPayment() {
        String strSQL = "";
        strSQL += "s_reserv_item_head_internal_number TEXT ";
        strSQL += ", my_reserv_new_or_view TEXT ";
        strSQL += ", s_reserv_payment_amt TEXT ";
        strSQL += ", s_reserv_payment_card_number TEXT ";
        strSQL += ", s_reserv_payment_type TEXT ";
        strSQL += ", s_addchgdelcancel TEXT ";
        strSQL += ", s_orgcode TEXT ";
        strSQL += ", s_cuacc TEXT ";
        strSQL += ", s_company TEXT ";
        strSQL += ", s_msg_from TEXT ";
        strSQL += ", s_send_msg_to TEXT ";
        strSQL += ", s_gid TEXT UNIQUE";
        strSQL += ", s_head_gid TEXT ";
        strSQL += ", " + _Global.GenCreateDbTailColumn();
        strSQL += "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
        return strSQL;
    }

    /**
     * Column list for reserv_item_sale, its scratch table and tb_backup6, with the sale's cuacc,
     * name and quantity as its own data.
     */
    private String getAllColumnSale() {
        String strSQL = "";
        strSQL += "s_reserv_item_head_internal_number TEXT ";
        strSQL += ", my_reserv_new_or_view TEXT ";
        strSQL += ", s_reserv_sale_cuacc TEXT ";
        strSQL += ", s_reserv_sale_name TEXT ";
        strSQL += ", s_reserv_sale_qty TEXT ";
        strSQL += ", s_addchgdelcancel TEXT ";
        strSQL += ", s_orgcode TEXT ";
        strSQL += ", s_cuacc TEXT ";
        strSQL += ", s_company TEXT ";
        strSQL += ", s_msg_from TEXT ";
        strSQL += ", s_send_msg_to TEXT ";
        strSQL += ", s_gid TEXT UNIQUE";
        strSQL += ", s_head_gid TEXT ";
        strSQL += ", " + _Global.GenCreateDbTailColumn();
        strSQL += "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
        return strSQL;
    }

    int getXsactRunning() {
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        int intRetVal = 0;

        // The ordering is by text, character by character, so between RS9 and RS10 the row for RS9
        // comes first. Numbers of equal width sort in numeric order.
        Cursor c = sqLiteDatabase.query(
                "reserv_head", null,
                "s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? ",
                new String[]{_Global.getCompanyCode(), _Global.getOrgCode(), "@02", _Global.getUserEmail()},
                null, null,
                "s_reserv_head_inumber DESC");
        if (c.getCount() > 0) {
            c.moveToFirst();
            intRetVal = c.getInt(c.getColumnIndex("reserv_head_get_running")) + 1;
        } else
            intRetVal = 1;
        c.close();
        return intRetVal;
    }

    public int getXsactRunning(String prefix, String branch) {
        String strBookBranch = "@" + branch;
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        int intRetVal = 0;

        // LIKE ignores ASCII case by default in SQLite, and a % or _ inside prefix acts as a
        // wildcard rather than a literal character.
        Cursor c = sqLiteDatabase.query(
                "reserv_head", null,
                "s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? AND s_reserv_head_inumber like ?",
                new String[]{_Global.getCompanyCode(), _Global.getOrgCode(), strBookBranch, _Global.getUserEmail(), prefix + "%"},
                null, null,
                "reserv_head_get_running DESC");
        if (c.getCount() > 0) {
            c.moveToFirst();
            intRetVal = c.getInt(c.getColumnIndex("reserv_head_get_running")) + 1;
        } else
            intRetVal = 1;
        c.close();
        return intRetVal;
    }

    /**
     * Adds an exact xsact_suffix match and reads a single row (limit "1") ordered by
     * s_reserv_head_inumber as text. Unlike the other two overloads, it closes the database before
     * returning.
     */
    public int getXsactRunning(String prefix, String branch, String xsactSuffix) {
        String strBookBranch = "@" + branch;
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        int intRetVal = 0;

        Cursor c = sqLiteDatabase.query(
                "reserv_head", null,
                "xsact_suffix =? AND s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? AND s_reserv_head_inumber like ?",
                new String[]{xsactSuffix, _Global.getCompanyCode(), _Global.getOrgCode(), strBookBranch, _Global.getUserEmail(), prefix + "%"},
                null, null,
                "s_reserv_head_inumber DESC", "1");
        if (c.getCount() > 0) {
            c.moveToFirst();
            intRetVal = c.getInt(c.getColumnIndex("reserv_head_get_running")) + 1;
        } else
            intRetVal = 1;
        c.close();
        sqLiteDatabase.close();
        return intRetVal;
    }

    /**
     * Returns a page of this user's headers in the org, latest s_docdate first and, within a date,
     * highest s_reserv_head_running first. The limit string "start , amount" is read by SQLite as
     * offset then count: start 20 and amount 10 give rows 21 to 30, and amount 0 gives no rows.
     */
    public Cursor getPosHead(int amount, int start, String opt) {
        // Waits in one-second sleeps while another report read holds the inherited boolDbBusy
        // flag, then takes the flag. An interrupt is only printed and the wait continues.
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        String strLimit = amount > 0 ? Integer.valueOf(amount).toString().trim() : "";
        String strStrat = start > 0 ? Integer.valueOf(start).toString().trim() : "";
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.query(
                "reserv_head", null,
                "s_orgcode =? COLLATE NOCASE  AND s_cuacc =? COLLATE NOCASE ",
                new String[]{_Global.getOrgCode(), _Global.getUserEmail()},
                null, null,
                "s_docdate DESC , s_reserv_head_running DESC ",
                Integer.valueOf(start).toString().trim() + " , " + Integer.valueOf(amount).toString().trim());
        // The cursor is moved to its first row before the handle is closed and returned. The
        // caller reads from it and is responsible for closing it.
        cursor.moveToFirst();
        sqLiteDatabase.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Lists every header of the org whose s_docdate lies between date1 and date2, both ends
     * included, ordered by date and then document number. BETWEEN compares text here, so both
     * bounds must use the same format as the stored s_docdate values.
     */
    public Cursor getPosReport(String date1, String date2) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.query(
                "reserv_head", null,
                "s_orgcode =? COLLATE NOCASE AND s_docdate BETWEEN ? AND ? ",
                new String[]{_Global.getOrgCode(), date1, date2},
                null, null,
                "s_docdate ASC , s_reserv_head_inumber ASC");
        cursor.moveToFirst();
        sqLiteDatabase.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Returns one summary row for a single date, covering headers whose s_addchgdelcancel is
     * empty: the count, the total earned, the cash paid, and credit plus promptpay paid.
     */
    public Cursor getPosReportTotal(String date) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        // SUM and + turn the TEXT amounts into numbers, with '' counting as 0, so a credit of
        // '100' and a promptpay of '' add up to 100. Rows whose s_addchgdelcancel is NULL are
        // excluded, because NULL never equals ''. With no matching rows, CountTotal is 0 and the
        // sums are NULL.
        String reportSQL = "SELECT COUNT(s_reserv_head_inumber) AS CountTotal, SUM(s_reserv_head_total_earned_amt) AS Total, SUM(s_reserv_head_payment_cash) AS TotalPayCash," +
                " SUM(s_reserv_head_payment_credit+s_reserv_head_payment_promptpay) AS TotalPayOther" +
                " FROM reserv_head WHERE s_addchgdelcancel = \"\" AND s_orgcode = ? COLLATE NOCASE " +
                " AND s_docdate = ?";
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(reportSQL, new String[]{_Global.getOrgCode(), date});
        cursor.moveToFirst();
        sqLiteDatabase.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Gives the same per-date totals as getPosReportTotal, but for headers whose s_addchgdelcancel
     * is "C", with the count and total aliased CountTotalVoid and TotalVoid.
     */
    public Cursor getPosReportTotalVoid(String date) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        String reportSQL = "SELECT COUNT(s_reserv_head_inumber) AS CountTotalVoid, SUM(s_reserv_head_total_earned_amt) AS TotalVoid, " +
                " SUM(s_reserv_head_payment_cash) AS TotalPayCash," +
                " SUM(s_reserv_head_payment_credit+s_reserv_head_payment_promptpay) AS TotalPayOther" +
                " FROM reserv_head WHERE s_addchgdelcancel = \"C\" AND s_orgcode = ? COLLATE NOCASE " +
                " AND s_docdate = ?";
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        // Both arguments are bound in order: the org code for the first ? and the date for the
        // second.
        Cursor cursor = sqLiteDatabase.rawQuery(reportSQL, new String[]{_Global.getOrgCode(), date});
        cursor.moveToFirst();
        sqLiteDatabase.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Totals for the whole org over all dates, for headers marked "C". This query has no cash
     * column, only the count, the total, and the credit-plus-promptpay sum.
     */
    public Cursor getPosReportGrandTotalVoid() {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        String reportSQL = "SELECT COUNT(s_reserv_head_inumber) AS CountTotalVoid, SUM(s_reserv_head_total_earned_amt) AS TotalVoid, "
                + " SUM(s_reserv_head_payment_credit+s_reserv_head_payment_promptpay) AS TotalPayOther"
                + " FROM reserv_head WHERE s_addchgdelcancel = \"C\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE ";
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(reportSQL, null);
        cursor.moveToFirst();
        sqLiteDatabase.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Totals for the whole org over all dates, for headers with an empty s_addchgdelcancel. The
     * cash sum is aliased TotalPay here, not TotalPayCash as in getPosReportTotal, so readers must
     * use the names this method returns.
     */
    public Cursor getPosReportGrandTotal() {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        String reportSQL = "SELECT COUNT(s_reserv_head_inumber) AS CountTotal, SUM(s_reserv_head_total_earned_amt) AS Total, " +
                " SUM(s_reserv_head_payment_cash) AS TotalPay," +
                " SUM(s_reserv_head_payment_credit+s_reserv_head_payment_promptpay) AS TotalPayOther" +
                " FROM reserv_head WHERE s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE ";
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(reportSQL, null);
        cursor.moveToFirst();
        sqLiteDatabase.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Saves a finished header. With no user or org it writes nothing and returns 0. Otherwise it
     * updates every header with this s_code_inumber in the org, or inserts one when none exists,
     * so the result is either the new row id (-1 on a failed insert) or the number of rows
     * updated.
     */
    long InsertPosHead(String internalNumber, ContentValues cv) {
        String cuacc = _Global.getUserEmail();
        String orgcode = _Global.getOrgCode();
        String sqlWhere = "";
        long intResult = 0;
        if (cuacc.isEmpty() || orgcode.isEmpty())
            return intResult;
        else {
            // Rows are found by s_code_inumber, and both it and s_reserv_head_inumber are set to
            // internalNumber below, so the two stay equal for every header saved here.
            sqlWhere = "s_code_inumber = ? AND s_orgcode = ? COLLATE NOCASE ";

            SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
            String[] sqlwhereArgs = new String[]{internalNumber, _Global.getOrgCode()};
            Cursor cursor = sqLiteDatabase.query("reserv_head", null, sqlWhere, sqlwhereArgs, null, null, null);

            int k = cursor.getCount();
            // These puts also change the caller's ContentValues. The identity, status and
            // timestamp keys replace anything the caller put under the same names.
            cv.put("s_cuacc", cuacc);
            cv.put("s_orgcode", orgcode);
            cv.put("s_company", _Global.getCompanyCode());
            cv.put("s_teamcode", _Global.getTeamCode());
            cv.put("s_code_inumber", internalNumber);
            cv.put("s_reserv_head_inumber", internalNumber);
            cv.put("send_status", "20");
            cv.put("mark", "C");
            cv.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            // s_save_milisec goes into the ContentValues that PleaseUploadToCloud returns, since
            // those are the values actually written.
            ContentValues tmpCv = PleaseUploadToCloud(cv);
            tmpCv.put("s_save_milisec", System.currentTimeMillis());

            if (k == 0) {
                // A new header gets a generated s_gid only when the caller did not supply one.
                if (tmpCv.get("s_gid") == null) {
                    String strGid = genTableGID(null);
                    tmpCv.put("s_gid", strGid);
                }
                intResult = sqLiteDatabase.insert("reserv_head", null, tmpCv);
            } else {
                // An update here can touch more than one row when several headers share the
                // number. Its count is returned in place of a row id.
                int rtPos = sqLiteDatabase.update("reserv_head", tmpCv, sqlWhere, sqlwhereArgs);
                intResult = rtPos;
            }
            sqLiteDatabase.close();
            cursor.close();
            // AfterSaveTransaction runs only after the write and the close, and boolDbBusy is
            // cleared so that the waiting report reads can proceed.
            AfterSaveTransaction();
            boolDbBusy = false;
            return intResult;
        }
    }

    /**
     * Inserts one permanent item under the header key internalNumber and stamps s_save_milisec. It
     * returns the new row id cast to int, or -1 when the insert fails, for example on a repeated
     * s_gid. The caller's ContentValues gains both keys.
     */
    public int AddItemsInDb(String internalNumber, ContentValues cv) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        int intResult = 0;
        cv.put("s_save_milisec", System.currentTimeMillis());
        cv.put("s_reserv_item_head_internal_number", internalNumber);
        intResult = (int) sqLiteDatabase.insert("reserv_item", null, cv);
        return intResult;
    }

    /**
     * Returns the saved items of one header key in the org, in no set order. The cursor is empty
     * when the header has no items.
     */
    public Cursor getPosViewItems(String internalNumber) {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        String sql = "";

        sql = "s_reserv_item_head_internal_number =? AND s_orgcode =? COLLATE NOCASE ";

        Cursor cursor = sqLiteDatabase.query("reserv_item", null, sql,
                new String[]{internalNumber, _Global.getOrgCode()},
                null, null, null, null);


        cursor.moveToFirst();
        sqLiteDatabase.close();
        return cursor;
    }

    /**
     * Returns the saved header rows whose s_reserv_head_inumber matches in the org. The cursor is
     * on the first row, or empty.
     */
    Cursor getPosViewHead(String internalNumber) {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        String sql = "s_reserv_head_inumber =? AND s_orgcode =? COLLATE NOCASE ";
        Cursor cursor = sqLiteDatabase.query("reserv_head", null, sql,
                new String[]{internalNumber, _Global.getOrgCode()},
                null, null, null, null);
        cursor.moveToFirst();
        sqLiteDatabase.close();
        return cursor;
    }

    /**
     * Upserts a header by s_gid. One match is updated through its _id, no match is inserted, and
     * two or more matches change nothing and return 0. Without a user or org it returns 0 before
     * touching the database.
     */
    private int SavePosFromCloud(String _uuid, ContentValues cv) {
        String cuacc = _Global.getUserEmail();
        String orgcode = _Global.getOrgCode();
        if (cuacc.isEmpty() || orgcode.isEmpty())
            return 0;
        else {
            String strFilterUuid = "";
            strFilterUuid = "s_gid = ?";
            boolDbBusy = true;
            SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
            int retval = 0;
            // The projection map limits the lookup to _id and s_gid. With a null column list,
            // SQLiteQueryBuilder selects exactly the mapped columns.
            HashMap<String, String> myHashList = new HashMap();
            myHashList.put("_id", "_id");
            myHashList.put("s_gid", "s_gid");

            SQLiteQueryBuilder dbBuilder = new SQLiteQueryBuilder();
            dbBuilder.setTables("reserv_head");
            dbBuilder.setProjectionMap(myHashList);

            Cursor cur = dbBuilder.query(sqLiteDatabase, null, strFilterUuid, new String[]{_uuid},
                    null, null, null,
                    null);
            int k = cur.getCount();
            if (k == 1) {
                cur.moveToFirst();
                retval = sqLiteDatabase.update("reserv_head", cv,
                        "_id=?", new String[]{
                                Integer.toString(cur.getInt(cur.getColumnIndex("_id")))});
            } else if (k == 0)
                retval = (int) sqLiteDatabase.insert("reserv_head", null, cv);
            sqLiteDatabase.close();
            cur.close();
            boolDbBusy = false;
            return retval;
        }
    }

    /**
     * Deletes the saved item and sale rows of one header in the org. Payment rows and the header
     * itself are kept.
     */
    public void resetItemTables(String internalNumber) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        String sqlWhere = "s_orgcode =? COLLATE NOCASE AND s_reserv_item_head_internal_number =?";

        sqLiteDatabase.delete("reserv_item", sqlWhere, new String[]{_Global.getOrgCode(), internalNumber});
        sqLiteDatabase.delete("reserv_item_sale", sqlWhere, new String[]{_Global.getOrgCode(), internalNumber});
        sqLiteDatabase.close();
    }

    /**
     * Marks every header with this number in the org as cancelled by setting s_req_cancel "1",
     * s_addchgdelcancel "cancel" and the cancel time, passed through PleaseUploadToCloud. The org
     * comparison here has no NOCASE, so it is case-sensitive, and the rows stay in the table.
     */
    public void CancelPos(String internalNumber) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues tmpCv = new ContentValues();
        ContentValues cv = new ContentValues();
        cv.put("s_req_cancel", "1");
        cv.put("s_addchgdelcancel", "cancel");
        cv.put("s_cancel_time_stamp", _Global.CurrentDbDate(0, 0, 0));
        tmpCv = PleaseUploadToCloud(cv);
        sqLiteDatabase.update("reserv_head", tmpCv, "s_reserv_head_inumber =? AND s_orgcode =? ",
                new String[]{internalNumber, _Global.getOrgCode()});
        AfterSaveTransaction();
        sqLiteDatabase.close();
    }

    /**
     * Uses the same pattern as CancelPos, but with the close request flag, "close" and the close
     * time.
     */
    public void ClosePos(String internalNumber) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues tmpCv = new ContentValues();
        ContentValues cv = new ContentValues();
        cv.put("s_req_closed", "1");
        cv.put("s_addchgdelcancel", "close");
        cv.put("s_close_time_stamp", _Global.CurrentDbDate(0, 0, 0));
        tmpCv = PleaseUploadToCloud(cv);
        sqLiteDatabase.update("reserv_head", tmpCv, "s_reserv_head_inumber =? AND s_orgcode =? ",
                new String[]{internalNumber, _Global.getOrgCode()});
        AfterSaveTransaction();
        sqLiteDatabase.close();
    }

    /**
     * Returns send_status of the header with this _id, or "" when no row matches.
     */
    public String getPosByID(String _id) {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.query(
                "reserv_head", null,
                "_id = ?",
                new String[]{_id},
                null, null, null,
                null);
        cursor.moveToFirst();
        String retval = "";
        if (cursor != null) {
            if ((cursor.getCount()) > 0) {
                retval = cursor.getString(cursor.getColumnIndex("send_status"));
            }
            cursor.close();
        }
        sqLiteDatabase.close();
        return retval;
    }

    /**
     * Returns send_status of the header with this s_gid, or "" when no row matches.
     */
    public String getPosByGID(String _id) {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.query(
                "reserv_head", null,
                "s_gid = ?",
                new String[]{_id},
                null, null, null,
                null);
        cursor.moveToFirst();
        String retval = "";
        if (cursor != null) {
            if ((cursor.getCount()) > 0) {
                retval = cursor.getString(cursor.getColumnIndex("send_status"));
            }
            cursor.close();
        }
        sqLiteDatabase.close();
        return retval;
    }

    /**
     * Reads the org's scratch header rows in the empty-flag set, which is where updatePosPayment,
     * updatePosHead and updatePosImage write.
     */
    public Cursor getPosPayment() {
        Cursor recordSet;
        String selectQuery = "SELECT * FROM reserv_head_temp WHERE my_reserv_new_or_view" + " = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"";
        SQLiteDatabase db = this.getWritableDatabase();
        recordSet = db.rawQuery(selectQuery, null);
        recordSet.moveToFirst();
        db.close();
        return recordSet;
    }

    /**
     * Reads the scratch header rows in the org's "V" set, which resetView clears.
     */
    public Cursor getPosPaymentView() {
        Cursor recordSet;
        String selectQuery = "SELECT * FROM reserv_head_temp WHERE my_reserv_new_or_view" + " = \"V\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"";
        SQLiteDatabase db = this.getWritableDatabase();
        recordSet = db.rawQuery(selectQuery, null);
        recordSet.moveToFirst();
        db.close();
        return recordSet;
    }

    /**
     * Returns the org's scratch header rows, first creating one with fixed default customer values
     * when none exists. Unless that insert fails, the caller always gets at least one row. The
     * first cursor is closed and the query run again, so the returned cursor includes the new row.
     */
    public Cursor getPosHead() {
        String selectQuery = "SELECT * FROM reserv_head_temp WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor recordSet = db.rawQuery(selectQuery, null);
        recordSet.moveToFirst();
        if (recordSet.getCount() == 0) {
            ContentValues newRecord = new ContentValues();
            newRecord.put("s_contact_id", "0000000000000");
            newRecord.put("s_reserv_head_gperson_code", "0000000000000");
            newRecord.put("s_reserv_head_member_barcode", "0000000000000");
            newRecord.put("my_reserv_new_or_view", "");
            newRecord.put("s_reserv_head_gperson_name", "ไม่ระบุ");
            newRecord.put("s_orgcode", _Global.getOrgCode());
            newRecord.put("s_cuacc", _Global.getUserEmail());
            long rowIdHead = db.insert("reserv_head_temp", null, newRecord);
            recordSet.close();
            recordSet = db.rawQuery(selectQuery, null);
            recordSet.moveToFirst();
        }
        db.close();
        return recordSet;
    }

    /**
     * Returns the org's scratch items in the empty-flag set, in insertion order by _id.
     */
    public Cursor getPOSItems() {
        Cursor recordSet;
        ContentValues newRecord = new ContentValues();
        String selectQuery = "SELECT * FROM reserv_item_temp WHERE my_reserv_new_or_view = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" ORDER BY _id";
        SQLiteDatabase db = this.getReadableDatabase();
        recordSet = db.rawQuery(selectQuery, null);
        recordSet.moveToFirst();
        db.close();
        return recordSet;
    }

    /**
     * Returns the org's scratch items in the "V" set, in _id order.
     */
    public Cursor getPOSItemsView() {
        Cursor cursor;
        ContentValues newRecord = new ContentValues();

        SQLiteDatabase db = this.getReadableDatabase();
        cursor = db.query("reserv_item_temp", null,
                "s_orgcode =? AND my_reserv_new_or_view =?",
                new String[]{_Global.getOrgCode(), "V"}, null, null, "_id", null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Returns scratch rows from both sets whose barcode matches in the org.
     */
    public Cursor getPOSItemsQty(String bCode) {
        Cursor recordSet;
        String selectQuery = "SELECT * FROM reserv_item_temp WHERE s_reserv_item_barcode = ? AND s_orgcode = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        recordSet = db.rawQuery(selectQuery, new String[]{bCode, _Global.getOrgCode()});
        recordSet.moveToFirst();
        db.close();
        return recordSet;
    }

    /**
     * Mode 2 matches on the item name, mode 3 on the item code, and mode 1 or any other value on
     * the barcode. Only the column name enters the SQL text; the value is bound.
     */
    public Cursor getPOSItemsQty(String bCode, int barcodeOrNameOrCode) {
        Cursor recordSet;
        SQLiteDatabase db = this.getReadableDatabase();
        String columnWhereName = "s_reserv_item_barcode";
        switch (barcodeOrNameOrCode) {
            case 1:
                break;
            case 2:
                columnWhereName = "s_reserv_item_name";
                break;
            case 3:
                columnWhereName = "s_reserv_item_code";
                break;
        }
        recordSet = db.query("reserv_item_temp", null,
                "s_orgcode =? AND " + columnWhereName + " =?",
                new String[]{_Global.getOrgCode(), bCode}, null, null, null, null);
        recordSet.moveToFirst();
        db.close();
        return recordSet;
    }

    /**
     * Lowers the quantity by one on every scratch row with this barcode in the org, using the
     * first matching row's quantity. At least one row must match, because getDouble throws on an
     * empty cursor. For example, a stored "3" is read as 3.0 and written back as the REAL 2.0,
     * which the TEXT column keeps as "2.0".
     */
    public void updateQty(String bCode) {
        double iQty = 0;
        ContentValues newRecord = new ContentValues();
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        HashMap<String, String> myHashList = new HashMap();
        myHashList.put("_id", "_id");
        myHashList.put("s_reserv_item_qty", "s_reserv_item_qty");
        myHashList.put("s_reserv_item_barcode", "s_reserv_item_barcode");
        myHashList.put("s_orgcode", "s_orgcode");
        myHashList.put("s_cuacc", "s_cuacc");
        SQLiteQueryBuilder dbBuilder = new SQLiteQueryBuilder();
        dbBuilder.setTables("reserv_item_temp");
        dbBuilder.setProjectionMap(myHashList);
        Cursor cur = dbBuilder.query(sqLiteDatabase, null, "s_reserv_item_barcode = ? AND s_orgcode = ?",
                new String[]{bCode, _Global.getOrgCode()}, null, null, "_id", null);
        cur.moveToFirst();
        iQty = cur.getDouble(cur.getColumnIndex("s_reserv_item_qty"));
        iQty--;
        newRecord.put("s_reserv_item_qty", iQty);
        sqLiteDatabase.update("reserv_item_temp", newRecord, "s_reserv_item_barcode =? AND s_orgcode =? ", new String[]{bCode, _Global.getOrgCode()});
        cur.close();
        sqLiteDatabase.close();
    }

    /**
     * Applies the same decrement with the match column chosen as in getPOSItemsQty. With no match
     * it does nothing. Nothing keeps the value from going below zero, so "0" becomes "-1.0".
     */
    public void updateQty(String bCode, int barcodeOrNameOrCode) {
        double iQty = 0;
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        HashMap<String, String> myHashList = new HashMap();
        myHashList.put("_id", "_id");
        myHashList.put("s_reserv_item_qty", "s_reserv_item_qty");
        myHashList.put("s_reserv_item_barcode", "s_reserv_item_barcode");
        myHashList.put("s_orgcode", "s_orgcode");
        myHashList.put("s_cuacc", "s_cuacc");
        String strWherestring = "s_reserv_item_barcode";
        switch (barcodeOrNameOrCode) {
            case 1:
                break;
            case 2:
                strWherestring = "s_reserv_item_name";
                break;
            case 3:
                strWherestring = "s_reserv_item_code";
                break;
        }
        SQLiteQueryBuilder dbBuilder = new SQLiteQueryBuilder();
        dbBuilder.setTables("reserv_item_temp");
        dbBuilder.setProjectionMap(myHashList);
        Cursor cur = dbBuilder.query(sqLiteDatabase, null, strWherestring + " = ? AND s_orgcode = ?",
                new String[]{bCode, _Global.getOrgCode()}, null, null, "_id", null);
        // The count guard is what lets a missing item pass quietly here, unlike the barcode-only
        // overload.
        int k = cur.getCount();
        if (k > 0) {
            cur.moveToFirst();
            iQty = cur.getDouble(cur.getColumnIndex("s_reserv_item_qty"));
            iQty--;
            ContentValues tmpCv = new ContentValues();
            tmpCv.put("s_reserv_item_qty", iQty);
            sqLiteDatabase.update("reserv_item_temp", tmpCv, strWherestring + "=? AND s_orgcode =? ", new String[]{bCode, _Global.getOrgCode()});
        }
        cur.close();
        sqLiteDatabase.close();
    }

    /**
     * Sets the price on every scratch row with this barcode in the org. The double is stored as
     * text, so 25 becomes "25.0", and with no match nothing changes.
     */
    public void updatePrice(String bCode, double priceAmount) {
        ContentValues newRecord = new ContentValues();
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        newRecord.put("s_reserv_item_price", priceAmount);
        sqLiteDatabase.update("reserv_item_temp", newRecord, "s_reserv_item_barcode =? AND s_orgcode =?", new String[]{bCode, _Global.getOrgCode()});
        sqLiteDatabase.close();
    }

    /**
     * Sets the price the same way, with the match column chosen by mode as in getPOSItemsQty.
     */
    public void updatePrice(String bCode, double priceAmount, int barcodeOrNameOrCode) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        String strWherestring = "s_reserv_item_barcode";
        switch (barcodeOrNameOrCode) {
            case 1:
                break;
            case 2:
                strWherestring = "s_reserv_item_name";
                break;
            case 3:
                strWherestring = "s_reserv_item_code";
                break;
        }
        ContentValues tmpCv = new ContentValues();
        tmpCv.put("s_reserv_item_price", priceAmount);
        sqLiteDatabase.update("reserv_item_temp", tmpCv, strWherestring + " =? AND s_orgcode =?", new String[]{bCode, _Global.getOrgCode()});
        sqLiteDatabase.close();
    }

    /**
     * Sets the price, unit code and unit name on every scratch row with this barcode in the org.
     * With no match nothing changes.
     */
    public void updatePrice(String bCode, double priceAmount, String unitmCode, String unitmName) {
        ContentValues newRecord = new ContentValues();
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        HashMap<String, String> myHashList = new HashMap();
        myHashList.put("_id", "_id");
        myHashList.put("s_reserv_item_price", "s_reserv_item_price");
        myHashList.put("s_reserv_item_barcode", "s_reserv_item_barcode");
        myHashList.put("s_unitm_code", "s_unitm_code");
        myHashList.put("s_unitm_name", "s_unitm_name");
        myHashList.put("s_orgcode", "s_orgcode");
        myHashList.put("s_cuacc", "s_cuacc");
        SQLiteQueryBuilder dbBuilder = new SQLiteQueryBuilder();
        dbBuilder.setTables("reserv_item_temp");
        dbBuilder.setProjectionMap(myHashList);
        Cursor cur = dbBuilder.query(sqLiteDatabase, null, "s_reserv_item_barcode = ? AND s_orgcode = ?",
                new String[]{bCode, _Global.getOrgCode()}, null, null, "_id", null);
        cur.moveToFirst();
        newRecord.put("s_reserv_item_price", priceAmount);
        newRecord.put("s_unitm_code", unitmCode);
        newRecord.put("s_unitm_name", unitmName);
        sqLiteDatabase.update("reserv_item_temp", newRecord, "s_reserv_item_barcode =?  AND s_orgcode =?", new String[]{bCode, _Global.getOrgCode()});
        cur.close();
        sqLiteDatabase.close();
    }

    /**
     * Returns the org's "V" scratch header rows in _id order. It differs from getPosHead() by
     * letter case, and it never creates a row.
     */
    public Cursor getPOSHead() {
        Cursor recordSet;
        String selectQuery = "SELECT * FROM reserv_head_temp WHERE my_reserv_new_or_view = \"V\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" ORDER BY _id";
        SQLiteDatabase db = this.getReadableDatabase();
        recordSet = db.rawQuery(selectQuery, null);
        recordSet.moveToFirst();
        db.close();
        return recordSet;
    }

    /**
     * Writes payment fields to the org's scratch header. If several rows exist, they are all
     * replaced by a single row holding only the payment fields and the org, so any customer data
     * in them is lost.
     */
    public void updatePosPayment(String _payment, String _creditCard,
                                 String _IDCard, String _promptpay) {
        String strFilterUuid;
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        HashMap<String, String> myHashList = new HashMap();
        myHashList.put("_id", "_id");
        myHashList.put("s_reserv_head_payment_type", "s_reserv_head_payment_type");
        myHashList.put("s_reserv_head_credit_card", "s_reserv_head_credit_card");
        myHashList.put("s_reserv_head_id_card", "s_reserv_head_id_card");
        myHashList.put("my_reserv_new_or_view", "my_reserv_new_or_view");
        myHashList.put("s_reserv_head_otp_promptpay", "s_reserv_head_otp_promptpay");
        myHashList.put("s_cuacc", "s_cuacc");
        myHashList.put("s_orgcode", "s_orgcode");
        strFilterUuid = "s_orgcode = \"" + _Global.getOrgCode() + "\"";

        SQLiteQueryBuilder dbBuilder = new SQLiteQueryBuilder();
        dbBuilder.setTables("reserv_head_temp");
        dbBuilder.setProjectionMap(myHashList);
        // The org filter is appended to the builder's WHERE clause, so the query passes no
        // selection of its own.
        dbBuilder.appendWhere(strFilterUuid);

        Cursor cur = dbBuilder.query(sqLiteDatabase, null, null,
                null, null, null, "_id", null);
        int k = 0;
        ContentValues newRecord = new ContentValues();
        newRecord.put("s_reserv_head_payment_type", _payment);
        newRecord.put("s_reserv_head_credit_card", _creditCard);
        newRecord.put("s_reserv_head_id_card", _IDCard);
        newRecord.put("s_reserv_head_otp_promptpay", _promptpay);
        newRecord.put("my_reserv_new_or_view", "");
        newRecord.put("s_orgcode", _Global.getOrgCode());

        k = cur.getCount();
        // With exactly one row, only the payment fields, the flag and the org are overwritten, and
        // the rest of the row is kept.
        if (k == 1) {
            cur.moveToFirst();
            sqLiteDatabase.update("reserv_head_temp", newRecord,
                    "_id=?", new String[]{
                            cur.getString(cur.getColumnIndex("_id"))});
        } else if (k > 1) {
            sqLiteDatabase.delete("reserv_head_temp", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
            sqLiteDatabase.insert("reserv_head_temp", null, newRecord);
        } else
            sqLiteDatabase.insert("reserv_head_temp", null, newRecord);

        sqLiteDatabase.close();
        cur.close();
    }

    /**
     * Writes the customer and branch details, user, org, empty flag and today's s_docdate into the
     * org's scratch header. One existing row is updated in place, several are replaced by a single
     * new row, and none gets a new row. When _uuid is null, the header key is not written, so an
     * update keeps its old value.
     */
    public void updatePosHead(String _uuid, String strSQL, String memberbarcode, String gpersonName, String gpersonTaxId,
                              String gpersonBranchCode, String gpersonBranchName, Bundle myBundle) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        String doc_date = _Global.CurrentDbDate(0, 0, 0);

        ContentValues newRecord = new ContentValues();
        if (_uuid != null)
            newRecord.put("s_reserv_item_head_internal_number", _uuid);
        // memberbarcode fills both the member barcode and the gperson code.
        newRecord.put("s_reserv_head_member_barcode", memberbarcode);
        newRecord.put("s_reserv_head_gperson_code", memberbarcode);
        newRecord.put("s_reserv_head_gperson_name", gpersonName);
        newRecord.put("s_reserv_head_gperson_taxid", gpersonTaxId);
        newRecord.put("s_reserv_head_gperson_branch", gpersonBranchCode);
        newRecord.put("s_reserv_head_gperson_branch_name", gpersonBranchName);
        newRecord.put("s_cuacc", _Global.getUserEmail());
        newRecord.put("s_orgcode", _Global.getOrgCode());
        newRecord.put("s_reserv_head_gperson_branch_name", gpersonBranchName);
        newRecord.put("my_reserv_new_or_view", "");
        // s_docdate is reset to the current date on every call, so it reflects the last edit.
        newRecord.put("s_docdate", doc_date);

        int k = 0;
        String chkSql = "SELECT * FROM reserv_head_temp WHERE s_orgcode = \""
                + _Global.getOrgCode() + "\"";
        Cursor c = sqLiteDatabase.rawQuery(chkSql, null);
        k = c.getCount();
        if (k == 1) {
            c.moveToFirst();
            sqLiteDatabase.update("reserv_head_temp", newRecord,
                    "_id=?", new String[]{
                            c.getString(c.getColumnIndex("_id"))});
        } else if (k > 1) {
            sqLiteDatabase.delete("reserv_head_temp", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
            sqLiteDatabase.insert("reserv_head_temp", null, newRecord);
        } else
            sqLiteDatabase.insert("reserv_head_temp", null, newRecord);
        sqLiteDatabase.close();
        c.close();
    }

    /**
     * Writes the same fields in the same way as the first overload, and also writes s_contact_id.
     */
    public void updatePosHead(String _uuid, String strSQL, String memberbarcode, String gpersonName, String gpersonTaxId,
                              String gpersonBranchCode, String gpersonBranchName, Bundle myBundle, String contactId) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        String doc_date = _Global.CurrentDbDate(0, 0, 0);

        ContentValues newRecord = new ContentValues();
        if (_uuid != null)
            newRecord.put("s_reserv_item_head_internal_number", _uuid);
        newRecord.put("s_contact_id", contactId);
        newRecord.put("s_reserv_head_member_barcode", memberbarcode);
        newRecord.put("s_reserv_head_gperson_code", memberbarcode);
        newRecord.put("s_reserv_head_gperson_name", gpersonName);
        newRecord.put("s_reserv_head_gperson_taxid", gpersonTaxId);
        newRecord.put("s_reserv_head_gperson_branch", gpersonBranchCode);
        newRecord.put("s_reserv_head_gperson_branch_name", gpersonBranchName);
        newRecord.put("s_cuacc", _Global.getUserEmail());
        newRecord.put("s_orgcode", _Global.getOrgCode());
        newRecord.put("s_reserv_head_gperson_branch_name", gpersonBranchName);
        newRecord.put("my_reserv_new_or_view", "");
        newRecord.put("s_docdate", doc_date);

        int k = 0;
        String chkSql = "SELECT * FROM reserv_head_temp WHERE s_orgcode = \""
                + _Global.getOrgCode() + "\"";
        Cursor c = sqLiteDatabase.rawQuery(chkSql, null);
        k = c.getCount();
        if (k == 1) {
            c.moveToFirst();
            sqLiteDatabase.update("reserv_head_temp", newRecord,
                    "_id=?", new String[]{
                            c.getString(c.getColumnIndex("_id"))});
        } else if (k > 1) {
            sqLiteDatabase.delete("reserv_head_temp", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
            sqLiteDatabase.insert("reserv_head_temp", null, newRecord);
        } else
            sqLiteDatabase.insert("reserv_head_temp", null, newRecord);
        sqLiteDatabase.close();
        c.close();
    }

    /**
     * Same as the second overload, with s_reserv_head_gperson_qrcode added.
     * s_reserv_head_gperson_branch_name is written once here.
     */
    public void updatePosHead(String _uuid, String strSQL, String memberbarcode, String gpersonName, String gpersonTaxId,
                              String gpersonBranchCode, String gpersonBranchName, Bundle myBundle, String contactId, String qrcode) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        String doc_date = _Global.CurrentDbDate(0, 0, 0);

        ContentValues newRecord = new ContentValues();
        if (_uuid != null)
            newRecord.put("s_reserv_item_head_internal_number", _uuid);
        newRecord.put("s_reserv_head_member_barcode", memberbarcode);
        newRecord.put("s_reserv_head_gperson_code", memberbarcode);
        newRecord.put("s_reserv_head_gperson_name", gpersonName);
        newRecord.put("s_reserv_head_gperson_taxid", gpersonTaxId);
        newRecord.put("s_reserv_head_gperson_branch", gpersonBranchCode);
        newRecord.put("s_reserv_head_gperson_branch_name", gpersonBranchName);
        newRecord.put("s_cuacc", _Global.getUserEmail());
        newRecord.put("s_orgcode", _Global.getOrgCode());
        newRecord.put("s_contact_id", contactId);
        newRecord.put("s_reserv_head_gperson_qrcode", qrcode);
        newRecord.put("my_reserv_new_or_view", "");
        newRecord.put("s_docdate", doc_date);

        int k = 0;
        String chkSql = "SELECT * FROM reserv_head_temp WHERE s_orgcode = \""
                + _Global.getOrgCode() + "\"";
        Cursor c = sqLiteDatabase.rawQuery(chkSql, null);
        k = c.getCount();
        if (k == 1) {
            c.moveToFirst();
            sqLiteDatabase.update("reserv_head_temp", newRecord,
                    "_id=?", new String[]{
                            c.getString(c.getColumnIndex("_id"))});
        } else if (k > 1) {
            sqLiteDatabase.delete("reserv_head_temp", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
            sqLiteDatabase.insert("reserv_head_temp", null, newRecord);
        } else
            sqLiteDatabase.insert("reserv_head_temp", null, newRecord);
        sqLiteDatabase.close();
        c.close();
    }

    /**
     * Adds a product to the org's scratch items, keyed by barcode. One matching row is updated,
     * none leads to an insert, and several change nothing. Mode 1 adds _qty to the stored
     * quantity, so a stored "2" plus 1 becomes 3.0, while any other mode replaces it with _qty. A
     * null _qty counts as 0. A null _price keeps the stored price on update and stores 0 on
     * insert. Failures set a toast message through _Global instead of throwing.
     */
    public void AddPosItem(String bCode, String _itemname, int BarcodeOrCode, Double _qty, Double _price, String unitmCode, String unitmName, Bundle myBundle) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        String strFilterUuid;
        HashMap<String, String> myHashList = new HashMap();
        myHashList.put("_id", "_id");
        myHashList.put("s_reserv_item_barcode", "s_reserv_item_barcode");
        myHashList.put("s_reserv_item_name", "s_reserv_item_name");
        myHashList.put("s_reserv_item_qty", "s_reserv_item_qty");
        myHashList.put("s_reserv_item_price", "s_reserv_item_price");
        myHashList.put("s_unitm_code", "s_unitm_code");
        myHashList.put("s_unitm_name", "s_unitm_name");
        myHashList.put("s_orgcode", "s_orgcode");
        myHashList.put("s_cuacc", "s_cuacc");
        myHashList.put("s_company", "s_company");
        myHashList.put("my_reserv_new_or_view", "my_reserv_new_or_view");
        // The lookup ignores my_reserv_new_or_view, so it can match a "V" row, and writing the
        // empty flag then moves that row into the empty-flag set.
        strFilterUuid = "s_reserv_item_barcode = ? AND s_orgcode = ?";

        SQLiteQueryBuilder dbBuilder = new SQLiteQueryBuilder();
        dbBuilder.setTables("reserv_item_temp");
        dbBuilder.setProjectionMap(myHashList);

        Cursor cur = dbBuilder.query(sqLiteDatabase, null, strFilterUuid,
                new String[]{bCode, _Global.getOrgCode()}, null, null, "_id", null);
        ContentValues newRecord = new ContentValues();
        newRecord.put("s_orgcode", _Global.getOrgCode());
        newRecord.put("s_cuacc", _Global.getUserEmail());
        newRecord.put("s_company", _Global.getCompanyCode());
        newRecord.put("s_unitm_code", unitmCode);
        newRecord.put("s_unitm_name", unitmName);
        newRecord.put("my_reserv_new_or_view", "");
        int k = 0;
        Double dbl_qty = Double.valueOf(0);
        Double dbl_price = Double.valueOf(0);
        if (_qty != null)
            dbl_qty = _qty;

        k = cur.getCount();
        if (k == 1) {
            cur.moveToFirst();
            String[] strPrimaryKey = new String[]{
                    Integer.toString(cur.getInt(cur.getColumnIndex("_id")))
            };
            // The stored TEXT quantity is read as a number, and '' reads as 0.0.
            Double curQuantity = cur.getDouble(cur.getColumnIndex("s_reserv_item_qty"));
            if (BarcodeOrCode == 1)
                newRecord.put("s_reserv_item_qty", dbl_qty + curQuantity);
            else
                newRecord.put("s_reserv_item_qty", dbl_qty);
            if (_price != null)
                newRecord.put("s_reserv_item_price", _price);
            newRecord.put("s_reserv_item_name", _itemname);
            // update returns how many rows changed, so 0 means the row vanished between the lookup
            // and the write.
            k = sqLiteDatabase.update("reserv_item_temp", newRecord, "_id=?", strPrimaryKey);
            if (k < 1)
                _Global.setStrToastMsg2("Error on save pos item in temp");
        } else if (k == 0) {
            newRecord.put("s_reserv_item_barcode", bCode);
            newRecord.put("s_reserv_item_name", _itemname);
            newRecord.put("s_reserv_item_qty", dbl_qty);
            if (_price != null)
                newRecord.put("s_reserv_item_price", _price);
            else
                newRecord.put("s_reserv_item_price", dbl_price);
            // insert returns -1 on failure and row ids start at 1, so k < 1 is the failure test in
            // both branches.
            k = (int) sqLiteDatabase.insert("reserv_item_temp", null, newRecord);
            if (k < 1)
                _Global.setStrToastMsg2("Error on save pos item in temp");
        }
        sqLiteDatabase.close();
        cur.close();

    }

    /**
     * Performs the same upsert as the first overload, but keyed by item code when bCode is empty
     * and by barcode otherwise, so bCode must not be null. A new row also stores the item code
     * and, when s_gprod_type is non-empty, the product type; otherwise the schema default '1'
     * applies.
     */
    public void AddPosItem(String bCode, String _itemname, int BarcodeOrCode, Double _qty, Double _price, String unitmCode, String unitmName, Bundle myBundle, String itemCode, String s_gprod_type) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        String strFilterUuid;
        HashMap<String, String> myHashList = new HashMap();
        myHashList.put("_id", "_id");
        myHashList.put("s_reserv_item_barcode", "s_reserv_item_barcode");
        myHashList.put("s_reserv_item_name", "s_reserv_item_name");
        myHashList.put("s_reserv_item_qty", "s_reserv_item_qty");
        myHashList.put("s_reserv_item_price", "s_reserv_item_price");
        myHashList.put("s_unitm_code", "s_unitm_code");
        myHashList.put("s_unitm_name", "s_unitm_name");
        myHashList.put("s_orgcode", "s_orgcode");
        myHashList.put("s_cuacc", "s_cuacc");
        myHashList.put("s_company", "s_company");
        myHashList.put("my_reserv_new_or_view", "my_reserv_new_or_view");
        String barcodeOrCode = "";
        String barcodeOrCodeValue;
        if (bCode.isEmpty()) {
            //has item_code
            barcodeOrCode = "s_reserv_item_code";
            barcodeOrCodeValue = itemCode;
        } else {
            barcodeOrCode = "s_reserv_item_barcode";
            barcodeOrCodeValue = bCode;
        }
        strFilterUuid = barcodeOrCode + " = ? AND s_orgcode = ?";

        SQLiteQueryBuilder dbBuilder = new SQLiteQueryBuilder();
        dbBuilder.setTables("reserv_item_temp");
        dbBuilder.setProjectionMap(myHashList);

        Cursor cur = dbBuilder.query(sqLiteDatabase, null, strFilterUuid,
                new String[]{barcodeOrCodeValue, _Global.getOrgCode()}, null, null, "_id", null);
        ContentValues newRecord = new ContentValues();
        newRecord.put("s_orgcode", _Global.getOrgCode());
        newRecord.put("s_cuacc", _Global.getUserEmail());
        newRecord.put("s_company", _Global.getCompanyCode());
        newRecord.put("s_unitm_code", unitmCode);
        newRecord.put("s_unitm_name", unitmName);
        newRecord.put("my_reserv_new_or_view", "");
        int k = 0;
        Double dbl_qty = Double.valueOf(0);
        Double dbl_price = Double.valueOf(0);
        if (_qty != null)
            dbl_qty = _qty;

        k = cur.getCount();
        if (k == 1) {
            cur.moveToFirst();
            String[] strPrimaryKey = new String[]{
                    Integer.toString(cur.getInt(cur.getColumnIndex("_id")))
            };
            Double curQuantity = cur.getDouble(cur.getColumnIndex("s_reserv_item_qty"));
            if (BarcodeOrCode == 1)
                newRecord.put("s_reserv_item_qty", dbl_qty + curQuantity);
            else
                newRecord.put("s_reserv_item_qty", dbl_qty);
            if (_price != null)
                newRecord.put("s_reserv_item_price", _price);
            newRecord.put("s_reserv_item_name", _itemname);
            k = sqLiteDatabase.update("reserv_item_temp", newRecord, "_id=?", strPrimaryKey);
            if (k < 1)
                _Global.setStrToastMsg2("Error on save pos item in temp");
        } else if (k == 0) {
            // A code-keyed row stores the empty bCode as its barcode, so later calls find it
            // through s_reserv_item_code.
            newRecord.put("s_reserv_item_barcode", bCode);
            newRecord.put("s_reserv_item_name", _itemname);
            newRecord.put("s_reserv_item_qty", dbl_qty);
            newRecord.put("s_reserv_item_code", itemCode);
            if (!s_gprod_type.isEmpty()) {
                newRecord.put("s_gprod_type", s_gprod_type);
            }
            if (_price != null)
                newRecord.put("s_reserv_item_price", _price);
            else
                newRecord.put("s_reserv_item_price", dbl_price);
            k = (int) sqLiteDatabase.insert("reserv_item_temp", null, newRecord);
            if (k < 1)
                _Global.setStrToastMsg2("Error on save pos item in temp");
        }
        sqLiteDatabase.close();
        cur.close();

    }

    /**
     * Counts the org's scratch items in the empty-flag set, returning 0 when there are none.
     */
    public int getPosItemRowCount() {
        String selectQuery = "SELECT * FROM reserv_item_temp WHERE my_reserv_new_or_view = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor recordSet = db.rawQuery(selectQuery, null);
        recordSet.moveToFirst();
        int k = recordSet.getCount();
        db.close();
        recordSet.close();
        return k;
    }

    /**
     * Deletes the org's scratch items whose barcode (mode 1), name (2) or code (3) equals bCode,
     * from both sets. Any other mode matches on the barcode.
     */
    public void deleteItem(String bCode, int BarcodeOrCode) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        String sqlWhere = "s_reserv_item_barcode";
        switch (BarcodeOrCode) {
            case 1:
                sqlWhere = "s_reserv_item_barcode";
                break;
            case 2:
                sqlWhere = "s_reserv_item_name";
                break;
            case 3:
                sqlWhere = "s_reserv_item_code";
                break;
        }
        sqLiteDatabase.delete("reserv_item_temp", "s_orgcode =? AND " + sqlWhere + " =?", new String[]{_Global.getOrgCode(), bCode});
        sqLiteDatabase.close();
    }

    /**
     * Matches on barcode within the org.
     */
    public void deleteItem(String bCode) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        String sqlWhere = "s_reserv_item_barcode";
        sqLiteDatabase.delete("reserv_item_temp", sqlWhere + "=? AND s_orgcode =?", new String[]{bCode, _Global.getOrgCode()});
        sqLiteDatabase.close();
    }

    /**
     * Clears the org's empty-flag rows from the scratch header and items. It then removes every
     * row from the payment and sale scratch tables, because an empty WHERE clause makes delete
     * remove all rows, whatever their org or set.
     */
    public void resetTablesT() {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        String sqlWhere = "my_reserv_new_or_view=\"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"";
        sqLiteDatabase.delete("reserv_item_temp", sqlWhere, null);
        sqLiteDatabase.delete("reserv_head_temp", sqlWhere, null);
        sqlWhere = "";
        sqLiteDatabase.delete("reserv_item_payment_temp", sqlWhere, null);
        sqLiteDatabase.delete("reserv_item_sale_temp", sqlWhere, null);
        sqLiteDatabase.close();
    }

    /**
     * Clears the org's "V" set from all four scratch tables and leaves the empty-flag set
     * untouched.
     */
    public void resetView() {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        String sqlWhere = "my_reserv_new_or_view=\"V\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"";
        sqLiteDatabase.delete("reserv_item_temp", sqlWhere, null);
        sqLiteDatabase.delete("reserv_head_temp", sqlWhere, null);
        sqLiteDatabase.delete("reserv_item_payment_temp", sqlWhere, null);
        sqLiteDatabase.delete("reserv_item_sale_temp", sqlWhere, null);
        sqLiteDatabase.close();
    }

    /**
     * Inserts cv as given into the scratch items. No org, user or flag is added, so cv must carry
     * them for the org-scoped readers to find the row.
     */
    public void getViewItemsPos(ContentValues cv) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.insert("reserv_item_temp", null, cv);
        sqLiteDatabase.close();
    }

    /**
     * Inserts cv as given into the scratch header, with no org, user or flag added.
     */
    public void getViewHeadPos(ContentValues cv) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.insert("reserv_head_temp", null, cv);
        sqLiteDatabase.close();
    }

    /**
     * Writes cv, with the user, org and empty flag added (also to the caller's object), into the
     * org's scratch header. It follows the same rule as updatePosHead: update one row, replace
     * several, or insert when there are none.
     */
    public void updatePosImage(ContentValues cv) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();

        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_orgcode", _Global.getOrgCode());
        cv.put("my_reserv_new_or_view", "");

        int k = 0;
        String chkSql = "SELECT * FROM reserv_head_temp WHERE s_orgcode = \""
                + _Global.getOrgCode() + "\"";
        Cursor c = sqLiteDatabase.rawQuery(chkSql, null);
        k = c.getCount();
        if (k == 1) {
            c.moveToFirst();
            sqLiteDatabase.update("reserv_head_temp", cv,
                    "_id=?", new String[]{
                            c.getString(c.getColumnIndex("_id"))});
        } else if (k > 1) {
            sqLiteDatabase.delete("reserv_head_temp", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
            sqLiteDatabase.insert("reserv_head_temp", null, cv);
        } else
            sqLiteDatabase.insert("reserv_head_temp", null, cv);
        sqLiteDatabase.close();
        c.close();
    }

    /**
     * Inserts one permanent payment under internalNumber and stamps s_save_milisec. It returns the
     * row id as int, or -1 on failure, such as a repeated s_gid.
     */
    int AddPaymentsInDb(String internalNumber, ContentValues cv) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        int intResult = 0;
        cv.put("s_save_milisec", System.currentTimeMillis());
        cv.put("s_reserv_item_head_internal_number", internalNumber);
        intResult = (int) sqLiteDatabase.insert("reserv_item_payment", null, cv);
        return intResult;
    }

    /**
     * Returns the saved payments of one header key in the org.
     */
    Cursor getPosPayment(String mainkey) {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.query("reserv_item_payment", null, "s_reserv_item_head_internal_number =? AND s_orgcode =? COLLATE NOCASE ",
                new String[]{mainkey, _Global.getOrgCode()},
                null, null, null, null);

        cursor.moveToFirst();
        sqLiteDatabase.close();
        return cursor;
    }

    /**
     * Returns the scratch payments of one header key for this user and org, from both sets, in _id
     * order.
     */
    public Cursor getPOSPayment2(String _headinumber) {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.query("reserv_item_payment_temp", null, "s_orgcode =?  AND s_cuacc =? COLLATE NOCASE AND s_reserv_item_head_internal_number =?",
                new String[]{_Global.getOrgCode(), _Global.getUserEmail(), _headinumber},
                null, null, "_id", null);
        cursor.moveToFirst();
        sqLiteDatabase.close();
        return cursor;
    }

    /**
     * Returns the org's scratch payments in the empty-flag set, in _id order.
     */
    public Cursor getPOSPayment2() {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.query("reserv_item_payment_temp", null,
                "s_orgcode =? AND my_reserv_new_or_view =?",
                new String[]{_Global.getOrgCode(), ""},
                null, null, "_id", null);
        cursor.moveToFirst();
        sqLiteDatabase.close();
        return cursor;
    }

    /**
     * Returns the org's scratch payments in the "V" set, in _id order.
     */
    public Cursor getPOSPaymentView2() {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.query("reserv_item_payment_temp", null,
                "s_orgcode =? AND my_reserv_new_or_view =?",
                new String[]{_Global.getOrgCode(), "V"},
                null, null, "_id", null);
        cursor.moveToFirst();
        sqLiteDatabase.close();
        return cursor;
    }

    /**
     * Inserts a scratch payment under internalNumber. Unlike AddPaymentsInDb it adds no
     * s_save_milisec. It returns the row id, or -1.
     */
    int AddPaymentsInDbTemp(String internalNumber, ContentValues cv) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        cv.put("s_reserv_item_head_internal_number", internalNumber);
        int intResult = (int) sqLiteDatabase.insert("reserv_item_payment_temp", null, cv);
        return intResult;
    }

    /**
     * Deletes the org's rows in tbName that belong to one header key. tbName goes into the SQL as
     * a table name and must have s_reserv_item_head_internal_number, as the item, payment and sale
     * tables and their scratch copies do.
     */
    @Override
    public void deleteItemByHeaderKey(String internalNumber, String tbName) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        String sqlWhere = "";
        sqlWhere = "s_orgcode =? COLLATE NOCASE AND s_reserv_item_head_internal_number =?";
        sqLiteDatabase.delete(tbName, sqlWhere, new String[]{_Global.getOrgCode(), internalNumber});
        sqLiteDatabase.close();
    }

    /**
     * Appends refCode and refNumber to the header's comma-separated s_ref_by_list, passing through
     * PleaseUploadToCloud. A null or empty list with "PO", "001" becomes "PO,001", and that list
     * with "SO", "002" becomes "PO,001,SO,002". Only the first matching header is updated, by its
     * _id, and nothing is written when none matches.
     */
    public void UpdateDocRefAndClose(String internalNumber, String refNumber, String refCode) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        String curRefList = "";
        String newRefList = "";
        String strFilter = "";
        strFilter = "s_reserv_head_inumber =? AND s_orgcode =? ";
        Cursor curHeader = sqLiteDatabase.query("reserv_head", null, strFilter,
                new String[]{internalNumber, _Global.getOrgCode()},
                null, null, null, null);
        if (curHeader != null) {
            if ((curHeader.getCount() > 0)) {
                curHeader.moveToFirst();
                curRefList = curHeader.getString(curHeader.getColumnIndex("s_ref_by_list"));
                if (curRefList == null)
                    curRefList = "";
                // The empty case skips the leading comma so the list never starts with a
                // separator.
                if (curRefList.isEmpty())
                    newRefList = curRefList + refCode + "," + refNumber;
                else
                    newRefList = curRefList + "," + refCode + "," + refNumber;
                cv.put("s_ref_by_list", newRefList);
                String[] strPrimaryKey = new String[]{
                        curHeader.getString(curHeader.getColumnIndex("_id"))
                };
                sqLiteDatabase.update("reserv_head", PleaseUploadToCloud(cv), "_id=?", strPrimaryKey);
                sqLiteDatabase.close();
            }
            curHeader.close();
        }
    }

    /**
     * Returns true when the org's empty-flag sale scratch has a row for this cuacc. The cuacc
     * comparison ignores case.
     */
    public boolean checkHasSale(String cuacc) {
        boolean has = false;
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.query("reserv_item_sale_temp", null, "s_orgcode =? AND s_reserv_sale_cuacc=? COLLATE NOCASE AND my_reserv_new_or_view=?",
                new String[]{_Global.getOrgCode(), cuacc, ""},
                null, null, null, null);

        if (cursor != null) {
            if ((cursor.getCount()) > 0)
                has = true;
            cursor.close();
        }
        return has;
    }

    /**
     * Adds an empty-flag sale scratch row for uuid with quantity "0" and returns the row id, or
     * -1. No duplicate check is done here; checkHasSale reports whether such a row already exists.
     */
    public int addSaleReserv(String uuid) {
        int id = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues newRecord = new ContentValues();

        newRecord.put("s_reserv_sale_qty", "0");
        newRecord.put("s_reserv_sale_cuacc", uuid);
        newRecord.put("my_reserv_new_or_view", "");
        newRecord.put("s_orgcode", _Global.getOrgCode());
        id = (int) db.insert("reserv_item_sale_temp", null, newRecord);
        db.close();
        return id;
    }

    /**
     * Deletes the org's empty-flag sale scratch rows for uuid and returns how many were removed.
     * This cuacc match is exact, case included.
     */
    public int delSaleReservByID(String uuid) {
        int id = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        String strFilter = "s_orgcode =? AND s_reserv_sale_cuacc=? AND my_reserv_new_or_view=?";

        id = db.delete("reserv_item_sale_temp", strFilter, new String[]{_Global.getOrgCode(), uuid, ""});

        db.close();
        return id;
    }

    /**
     * Returns the org's sale scratch rows in the "V" set.
     */
    public Cursor getSaleTransferView() {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.query("reserv_item_sale_temp", null, "s_orgcode =? AND my_reserv_new_or_view=?",
                new String[]{_Global.getOrgCode(), "V"},
                null, null, null, null);

        cursor.moveToFirst();
        sqLiteDatabase.close();
        return cursor;
    }

    /**
     * Returns the org's sale scratch rows in the empty-flag set.
     */
    public Cursor getSaleTransfer() {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.query("reserv_item_sale_temp", null, "s_orgcode =? AND my_reserv_new_or_view=?",
                new String[]{_Global.getOrgCode(), ""},
                null, null, null, null);

        cursor.moveToFirst();
        sqLiteDatabase.close();
        return cursor;
    }

    /**
     * Empties reserv_item_temp completely, across both sets and every org.
     */
    public void deleteAllItem() {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        String sqlWhere = "";
        sqLiteDatabase.delete("reserv_item_temp", sqlWhere, null);
        sqLiteDatabase.close();
    }

    /**
     * Like getPosHead(), this guarantees that the org has a scratch header row. A row it creates
     * holds only the org, the user and the empty flag.
     */
    public Cursor getCuaccHead() {
        String selectQuery = "SELECT * FROM reserv_head_temp WHERE s_orgcode = \""
                + _Global.getOrgCode() + "\"";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor recordSet = db.rawQuery(selectQuery, null);
        recordSet.moveToFirst();
        if (recordSet.getCount() == 0) {
            ContentValues newRecord = new ContentValues();
            newRecord.put("s_orgcode", _Global.getOrgCode());
            newRecord.put("s_cuacc", _Global.getUserEmail());
            newRecord.put("my_reserv_new_or_view", "");
            long rowIdHead = db.insert("reserv_head_temp", null,
                    newRecord);
            recordSet.close();
            recordSet = db.rawQuery(selectQuery, null);
            recordSet.moveToFirst();
        }
        db.close();
        return recordSet;
    }

    /**
     * Inserts one permanent sale row under internalNumber and stamps s_save_milisec. It returns
     * the row id, or -1.
     */
    public int AddItemsSaleInDb(String internalNumber, ContentValues cv) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        int intResult = 0;
        cv.put("s_save_milisec", System.currentTimeMillis());
        cv.put("s_reserv_item_head_internal_number", internalNumber);
        intResult = (int) sqLiteDatabase.insert("reserv_item_sale", null, cv);
        return intResult;
    }

    /**
     * Returns the saved sale rows of one header key in the org.
     */
    public Cursor getSaleTransfer(String mainKey) {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.query("reserv_item_sale", null, "s_reserv_item_head_internal_number =? AND s_orgcode =? COLLATE NOCASE ",
                new String[]{mainKey, _Global.getOrgCode()},
                null, null, null, null);

        cursor.moveToFirst();
        sqLiteDatabase.close();
        return cursor;
    }

    /**
     * Inserts cv unchanged into the sale scratch table and returns the row id, or -1.
     */
    public int addSaleReservByDB(ContentValues cv) {
        int id = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        id = (int) db.insert("reserv_item_sale_temp", null, cv);
        db.close();
        return id;
    }

    /**
     * Cancels by s_gid rather than by number and org. Along with the cancel flags and time, it
     * records returnWarehouse and returnSale in their header columns.
     */
    public void CancelPos(String strGid, String returnWarehouse, String returnSale) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues tmpCv = new ContentValues();
        ContentValues cv = new ContentValues();
        cv.put("s_req_cancel", "1");
        cv.put("s_addchgdelcancel", "cancel");
        cv.put("s_reserv_head_return_warehouse", returnWarehouse);
        cv.put("s_reserv_head_return_sale", returnSale);
        cv.put("s_cancel_time_stamp", _Global.CurrentDbDate(0, 0, 0));
        tmpCv = PleaseUploadToCloud(cv);
        sqLiteDatabase.update("reserv_head", tmpCv, "s_gid =? ",
                new String[]{strGid});
        AfterSaveTransaction();
        sqLiteDatabase.close();
    }

    /**
     * Returns true when reserv_item_sale has a row whose own s_gid equals gid. The query stops
     * after one row.
     */
    public boolean hasBorrow(String gid) {
        boolean has = false;
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.query("reserv_item_sale", null, "s_gid =?",
                new String[]{gid},
                null, null, null, "1");
        if (cursor != null && cursor.getCount() > 0){
            has = true;
        }
        cursor.close();
        return has;

    }

    /**
     * Updates the permanent item with this _id and stamps s_save_milisec into the caller's values.
     * It returns the number of rows changed, 0 when none. Unlike the header updates, it goes
     * through neither PleaseUploadToCloud nor AfterSaveTransaction.
     */
    int updateItemByID(String _uuid, ContentValues cv) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        String[] strPrimaryKey = new String[]{
                _uuid
        };
        cv.put("s_save_milisec", System.currentTimeMillis());
        return sqLiteDatabase.update("reserv_item", cv, "_id =?", strPrimaryKey);
    }

    /**
     * Updates the saved header with this s_gid through PleaseUploadToCloud and returns the number
     * of rows changed. AfterSaveTransaction runs after the close.
     */
    long UpdatePosHeadByGid(String string_gid, ContentValues cv) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        String[] strPrimaryKey = new String[]{
                string_gid
        };
        long intResult = 0;
        intResult = sqLiteDatabase.update("reserv_head", PleaseUploadToCloud(cv), "s_gid = ? ", strPrimaryKey);
        sqLiteDatabase.close();
        AfterSaveTransaction();
        return intResult;
    }

    /**
     * Returns the items linked to a header through s_head_gid, the strFK column set in the
     * constructor. There is no org filter.
     */
    public Cursor getPosViewByGID(String head_gid) {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.query("reserv_item", null, "s_head_gid =? ",
                new String[]{head_gid}, null, null, null, null);

        cursor.moveToFirst();
        sqLiteDatabase.close();
        return cursor;
    }

    /**
     * Returns the payments linked to a header through s_head_gid, with no org filter.
     */
    Cursor getPosPaymentByGID(String head_gid) {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.query("reserv_item_payment", null,
                "s_head_gid =? ",
                new String[]{head_gid},
                null, null, null, null);

        cursor.moveToFirst();
        sqLiteDatabase.close();
        return cursor;
    }

    /**
     * Returns the saved header with this s_gid, with no org filter.
     */
    Cursor getPosViewHeadGID(String strGid) {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.query("reserv_head", null,
                "s_gid =? ", new String[]{strGid},
                null, null, null, null);
        cursor.moveToFirst();
        sqLiteDatabase.close();
        return cursor;
    }

    /**
     * Returns the sale rows linked to a header through s_head_gid, with no org filter.
     */
    Cursor getSaleGID(String head_gid) {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.query("reserv_item_sale", null,
                "s_head_gid =? ", new String[]{head_gid},
                null, null, null, null);

        cursor.moveToFirst();
        sqLiteDatabase.close();
        return cursor;
    }

    /**
     * Reads at most one permanent item by _id. This method leaves its database handle open.
     */
    public Cursor getItemByID(String _uuid) {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.query("reserv_item", null,
                "_id = ? ",
                new String[]{_uuid},
                null, null, null, "1");

        cursor.moveToFirst();
        return cursor;
    }

    /**
     * Column list for reserv_head_temp. Unlike getAllColumnPosHead, this list adds three image
     * data columns and s_objective, and it omits the tail columns, s_hasret, xsact_suffix,
     * s_msg_from and s_send_msg_to.
     */
    private String getAllColumnPosHeadTemp() {
        String strSQL = "";
        strSQL += "s_reserv_head_inumber TEXT ";
        strSQL += ", s_reserv_head_member_barcode TEXT ";
        strSQL += ", s_reserv_head_gperson_code TEXT ";
        strSQL += ", s_reserv_head_gperson_name TEXT ";
        strSQL += ", s_reserv_head_gperson_branch TEXT ";
        strSQL += ", s_reserv_head_gperson_branch_name TEXT ";
        strSQL += ", s_reserv_head_gperson_taxid TEXT ";
        strSQL += ", s_contact_id TEXT ";
        strSQL += ", reserv_head_tid TEXT ";
        strSQL += ", s_reserv_head_running INTEGER DEFAULT 0";
        strSQL += ", s_reserv_head_vat_rate TEXT DEFAULT ''";
        strSQL += ", s_reserv_head_vat_type TEXT ";
        strSQL += ", s_reserv_head_currency TEXT ";
        strSQL += ", s_reserv_head_vat_included TEXT ";
        strSQL += ", s_reserv_head_vat_amt TEXT DEFAULT ''";
        strSQL += ", s_reserv_head_total_earned_amt TEXT DEFAULT ''";
        strSQL += ", s_reserv_head_total_paid_amt TEXT DEFAULT ''";
        strSQL += ", s_reserv_head_disc_amt TEXT DEFAULT ''";
        strSQL += ", reserv_head_month TEXT ";
        strSQL += ", reserv_head_year TEXT ";
        strSQL += ", reserv_head_date_report TEXT ";
        strSQL += ", s_reserv_head_payment_type TEXT ";
        strSQL += ", s_reserv_head_payment_cash TEXT DEFAULT ''";
        strSQL += ", s_reserv_head_payment_credit TEXT DEFAULT ''";
        strSQL += ", s_reserv_head_payment_promptpay TEXT DEFAULT ''";
        strSQL += ", my_reserv_new_or_view TEXT ";
        strSQL += ", reserv_head_get_running INTEGER DEFAULT 0";
        strSQL += ", s_reserv_head_change_amt TEXT DEFAULT ''";
        strSQL += ", s_reserv_head_credit_card TEXT ";
        strSQL += ", s_reserv_head_id_card TEXT ";
        strSQL += ", s_reserv_head_otp_promptpay TEXT ";
        strSQL += ", s_reserv_head_gperson_qrcode TEXT ";
        strSQL += ", s_reserv_head_customer_image TEXT ";
        strSQL += ", s_reserv_head_reserv_image TEXT ";
        strSQL += ", reserv_head_main_image_data TEXT ";
        strSQL += ", reserv_head_customer_image_data TEXT ";
        strSQL += ", reserv_head_reserv_image_data TEXT ";
        strSQL += ", s_reserv_head_discount_percent TEXT DEFAULT ''";
        strSQL += ", s_reserv_head_discount_number TEXT DEFAULT ''";
        strSQL += ", s_reserv_head_cuacc TEXT ";
        strSQL += ", s_reserv_head_qty TEXT ";
        strSQL += ", s_reserv_head_so_ref_gid TEXT ";
        strSQL += ", s_reserv_head_so_ref_number TEXT ";
        strSQL += ", s_reserv_head_is_wh TEXT ";
        strSQL += ", s_reserv_head_is_po TEXT ";
        strSQL += ", s_reserv_head_is_pr TEXT ";
        strSQL += ", s_reserv_head_return_sale TEXT ";
        strSQL += ", s_reserv_head_return_warehouse TEXT ";
        strSQL += ", s_reserv_head_receive_all TEXT DEFAULT '0'";
        strSQL += ", s_reserv_head_is_approve TEXT DEFAULT '0'";
        strSQL += ", s_objective TEXT ";
        strSQL += ", _id INTEGER PRIMARY KEY AUTOINCREMENT )";
        return strSQL;
    }
}
