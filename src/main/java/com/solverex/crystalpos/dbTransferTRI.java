/*
 * Keeps an on-device SQLite store of transfer documents: a header table, item, payment and sale
 * detail tables, and a _temp twin of each that holds the document being edited or viewed.
 * Edit-time methods write the _temp tables, keyed by org code and by the my_transfer_new_or_view
 * flag, which is empty for the draft and "V" for rows loaded for viewing. Committed rows go into
 * the main tables through InsertPosHead, SavePosFromCloud and the Add...InDb methods, linked to
 * their header by s_transfer_item_head_internal_number. Report and paging readers filter headers
 * by org and aggregate amounts stored as text. Any schema upgrade copies each main table into
 * tb_backup tables, rebuilds everything in onCreate, then restores and drops the backups. Several
 * readers wait on the inherited boolDbBusy flag before querying and clear it afterwards.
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

/**
 * The constructor fills base-class fields naming the header table, its key column, the detail
 * tables and the type, and the methods below use those same table names.
 */
public class dbTransferTRI extends dbKlass {
    private static final String DATABASE_NAME = "crytalpos_tf_tri";
    /**
     * Raising this value makes the helper run onUpgrade on devices holding an older version, which
     * rebuilds every table through the tb_backup copies.
     */
    private static final int DATABASE_VERSION = 7;
    /**
     * These backup tables live only across an upgrade: onUpgrade fills them from header, items,
     * payment and sale, and onCreate copies them back and drops them.
     */
    private final String TB_BACKUP1 = "tb_backup1";
    private final String TB_BACKUP2 = "tb_backup2";
    private final String TB_BACKUP5 = "tb_backup5";
    private final String TB_BACKUP6 = "tb_backup6";
    Context ctx;

    public dbTransferTRI(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.ctx = context;

        this.strTableName = "transfer_head";
        // s_head_gid is given as the foreign-key column name; it appears in the item, payment and
        // sale column lists.
        this.strFK = "s_head_gid";
        // The order of strItemList matters: index 0 is the item table and index 1 the sale table
        // in onCreate and onUpgrade.
        this.strItemList = new String[]{"transfer_item", "transfer_item_sale"};
        this.strCommonTableName = "transfer_tri";
        // 'xsact' is the table type passed to GenCreateDbCommonString; the same word is the gid
        // type used in InsertPosHead.
        this.strTableType = "xsact";
    }


    /**
     * Builds every table and, when tb_backup tables left by onUpgrade exist, refills the matching
     * main table from them before dropping the backups. Each main table is created and restored
     * before its _temp twin. On a fresh install there are no backups, so all tables start empty.
     * tb_backup1 pairs with the header, 2 with transfer_item, 5 with transfer_item_payment and 6
     * with transfer_item_sale.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Header DDL is the shared prefix from _Global.GenCreateDbCommonString followed by the
        // column list, whose trailing ')' closes the statement.
        String table_common_columns = _Global.GenCreateDbCommonString(this.strTableName, this.strTableType, this.strCommonTableName);
        table_common_columns = table_common_columns + getAllColumnPosHead();
        db.execSQL(table_common_columns);
        // Copies every backup row back, passing it through removeColNotUse and inserting whatever
        // ContentValues that returns. Android's insert returns -1 instead of throwing when a row
        // fails, so a failing row is skipped and the loop goes on.
        if (_gb.isTableExists(db, TB_BACKUP1)) {
            Cursor cursor = db.query(TB_BACKUP1, null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, cv);
                    cv = removeColNotUse(cv);
                    db.insert(this.strTableName, null, cv);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        // The _temp header is built from its own column list, getAllColumnPosHeadTemp, not the
        // main one.
        String table_common_columns_temp = _Global.GenCreateDbCommonString(this.strTableName + "_temp", this.strTableType, this.strCommonTableName);
        table_common_columns_temp = table_common_columns_temp + getAllColumnPosHeadTemp();
        db.execSQL(table_common_columns_temp);
        // getAllColumnPosItem supplies the columns and the closing ')' after the '(' written here.
        // s_gid is UNIQUE, so a restored row repeating an s_gid already inserted is rejected.
        db.execSQL("CREATE TABLE " + this.strItemList[0] + "(" + getAllColumnPosItem());
        if (_gb.isTableExists(db, TB_BACKUP2)) {
            Cursor cursor = db.query(TB_BACKUP2, null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, cv);
                    cv = removeColNotUse(cv);
                    db.insert(this.strItemList[0], null, cv);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        // The item draft table has the same columns as transfer_item. It is created after the
        // restore, so it gets no backup rows.
        db.execSQL("CREATE TABLE " + this.strItemList[0] + "_temp" + "(" + getAllColumnPosItem());
        ContentValues cv;
        // The payment table is named literally rather than through strItemList; onUpgrade and the
        // payment methods below use the same literal names.
        db.execSQL("CREATE TABLE transfer_item_payment(" + getAllColumnPosPayment());
        if (_gb.isTableExists(db, TB_BACKUP5)) {
            Cursor cursor = db.query(TB_BACKUP5, null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, cv);
                    cv = removeColNotUse(cv);
                    db.insert("transfer_item_payment", null, cv);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        db.execSQL("CREATE TABLE transfer_item_payment_temp(" + getAllColumnPosPayment());
        // strItemList[1] is transfer_item_sale; its rows come back from tb_backup6.
        db.execSQL("CREATE TABLE " + this.strItemList[1] + "(" + getAllColumnSale());
        if (_gb.isTableExists(db, TB_BACKUP6)) {
            Cursor cursor = db.query(TB_BACKUP6, null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, cv);
                    cv = removeColNotUse(cv);
                    db.insert(this.strItemList[1], null, cv);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        db.execSQL("CREATE TABLE " + this.strItemList[1] + "_temp" + "(" + getAllColumnSale());

        // Backups are dropped last, after all four restores; dropping them earlier would lose the
        // rows onUpgrade copied out.
        db.execSQL("DROP TABLE IF EXISTS tb_backup1");
        db.execSQL("DROP TABLE IF EXISTS tb_backup2");
        db.execSQL("DROP TABLE IF EXISTS tb_backup5");
        db.execSQL("DROP TABLE IF EXISTS tb_backup6");

    }

    /**
     * Ignores the version numbers. On any upgrade it snapshots header, item, payment and sale rows
     * into tb_backup1, 2, 5 and 6, built with the current column lists. It then drops every main
     * and _temp table and calls onCreate, which rebuilds the schema and copies the snapshots back.
     * _temp rows are not backed up, so a draft in progress is lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        /**Head*/
        db.execSQL("DROP TABLE IF EXISTS tb_backup1");
        // tb_backup1 gets the same DDL as the header table, so header rows must fit the current
        // column list. Each row goes through cutColumn before insert; a row that still carries a
        // column the backup lacks makes insert return -1 and is not copied.
        String table_common_columns = _Global.GenCreateDbCommonString(TB_BACKUP1, this.strTableType, this.strCommonTableName);
        table_common_columns = table_common_columns + getAllColumnPosHead();
        db.execSQL(table_common_columns);
        Cursor cursor = db.query(this.strTableName, null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                ContentValues cv = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, cv);
                cv = cutColumn(cv);
                db.insert(TB_BACKUP1, null, cv);
            } while (cursor.moveToNext());
        }
        cursor.close();
        /**Head*/


        /**Items*/
        db.execSQL("DROP TABLE IF EXISTS tb_backup2");
        db.execSQL("CREATE TABLE tb_backup2(" + getAllColumnPosItem());
        // Item rows are copied without column trimming. There is no existence check here as there
        // is for payment and sale, so transfer_item must already exist or the query throws.
        Cursor cursor1 = db.query(this.strItemList[0], null, null, null, null, null, null);
        if (cursor1.moveToFirst()) {
            do {
                ContentValues cv = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor1, cv);
                db.insert(TB_BACKUP2, null, cv);
            } while (cursor1.moveToNext());
        }
        cursor1.close();
        /**Items*/

        /**Payment*/
        db.execSQL("DROP TABLE IF EXISTS tb_backup5");
        db.execSQL("CREATE TABLE tb_backup5(" + getAllColumnPosPayment());
        // The payment copy runs only if the source table exists; otherwise tb_backup5 stays empty
        // and onCreate restores nothing for payments.
        if (_gb.isTableExists(db, "transfer_item_payment")) {
            Cursor cursor1B = db.query("transfer_item_payment", null, null, null, null, null, null);
            if (cursor1B.moveToFirst()) {
                do {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor1B, cv);
                    db.insert(TB_BACKUP5, null, cv);
                } while (cursor1B.moveToNext());
            }
            cursor1B.close();
        }
        /**Payment*/

        /**Sale*/
        db.execSQL("DROP TABLE IF EXISTS tb_backup6");
        db.execSQL("CREATE TABLE tb_backup6(" + getAllColumnSale());
        // transfer_item_sale is copied into tb_backup6 under the same kind of existence guard as
        // the payment table.
        if (_gb.isTableExists(db, this.strItemList[1])) {
            Cursor cursor1B = db.query(this.strItemList[1], null, null, null, null, null, null);
            if (cursor1B.moveToFirst()) {
                do {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor1B, cv);
                    db.insert(TB_BACKUP6, null, cv);
                } while (cursor1B.moveToNext());
            }
            cursor1B.close();
        }
        /**Sale*/

        db.execSQL("DROP TABLE IF EXISTS " + this.strTableName);
        // All eight main and _temp tables are dropped only after the four backups are filled. 'IF
        // EXISTS' lets this run when an older schema lacks some of them.
        db.execSQL("DROP TABLE IF EXISTS " + this.strItemList[0]);
        db.execSQL("DROP TABLE IF EXISTS " + "transfer_head_temp");
        db.execSQL("DROP TABLE IF EXISTS " + this.strItemList[0] + "_temp");
        db.execSQL("DROP TABLE IF EXISTS " + "transfer_item_payment");
        db.execSQL("DROP TABLE IF EXISTS " + "transfer_item_payment_temp");
        db.execSQL("DROP TABLE IF EXISTS " + this.strItemList[1]);
        db.execSQL("DROP TABLE IF EXISTS " + this.strItemList[1] + "_temp");

        // onCreate recreates the tables with the current columns, refills them from the backups
        // and drops the backups.
        onCreate(db);
    }

    /**
     * Header column list appended after the shared prefix; it ends with the shared tail, the
     * message-routing columns, the AUTOINCREMENT _id and the ')' that closes CREATE TABLE. Amounts
     * are TEXT, several with DEFAULT '', which the report SUMs count as 0.
     */
    private String getAllColumnPosHead() {
        String a = "";
        a = a + "s_transfer_head_inumber TEXT , s_transfer_head_member_barcode TEXT , s_transfer_head_gperson_code TEXT , s_transfer_head_gperson_name TEXT , s_transfer_head_gperson_branch TEXT , s_transfer_head_gperson_branch_name TEXT , s_transfer_head_gperson_taxid TEXT , transfer_head_tid TEXT , s_contact_id TEXT , s_transfer_head_running INTEGER DEFAULT 0,";
        a = a + "s_transfer_head_vat_rate TEXT DEFAULT '',s_transfer_head_vat_type TEXT , s_transfer_head_currency TEXT , s_transfer_head_vat_included TEXT , s_transfer_head_vat_amt TEXT DEFAULT '',";
        a = a + "s_transfer_head_total_earned_amt TEXT , s_transfer_head_total_paid_amt TEXT DEFAULT '',s_transfer_head_disc_amt TEXT DEFAULT '',";
        a = a + "transfer_head_month TEXT , transfer_head_year TEXT , transfer_head_date_report TEXT , s_transfer_head_payment_type TEXT , s_transfer_head_payment_cash TEXT DEFAULT '',";
        a = a + "s_transfer_head_payment_credit TEXT DEFAULT '',s_transfer_head_payment_promptpay TEXT DEFAULT '',";
        a = a + "my_transfer_new_or_view TEXT , s_transfer_head_change_amt TEXT DEFAULT '',";
        // This running counter is read by getXsactRunning and filled by FilterData from the part
        // of the number after '/'.
        a = a + "transfer_head_get_running INTEGER DEFAULT 0,";
        a = a + "s_hasret TEXT , ";

        a = a + "s_transfer_head_credit_card TEXT , s_transfer_head_id_card TEXT , s_transfer_head_otp_promptpay TEXT , s_transfer_head_gperson_qrcode TEXT , s_transfer_head_discount_percent TEXT DEFAULT ''," +
                "s_transfer_head_discount_number TEXT DEFAULT '',s_transfer_head_customer_image TEXT , s_transfer_head_transfer_image TEXT , s_transfer_head_req_qty TEXT , s_transfer_head_cuacc TEXT ," +
                " s_transfer_head_so_ref_number TEXT , s_transfer_head_so_ref_gid TEXT , s_transfer_head_reserv_ref_gid TEXT , s_transfer_head_reserv_ref_number TEXT , s_transfer_head_reserv_row_prod TEXT ," +
                " s_transfer_head_reserv_max_qty TEXT , s_transfer_head_reserv_qty TEXT , s_transfer_head_sale_ja_lot TEXT , s_transfer_head_sale_po_qty TEXT , s_transfer_head_sale_po_list TEXT ," +
                " s_transfer_head_cuacc_in TEXT , s_transfer_head_cuacc_out TEXT , s_transfer_head_trx_number TEXT , s_transfer_head_trx_gid TEXT , s_transfer_head_trm_number TEXT ," +
                " s_transfer_head_trm_gid TEXT , ";
        // xsact_suffix holds up to four characters taken after '-' in the number, set by
        // FilterData, and is the filter key of getXsactRunning(strInumber, str, strSuffix).
        a = a + "xsact_suffix TEXT , ";

        a = a + _Global.GenCreateDbTailColumn();
        a += "s_msg_from TEXT , s_send_msg_to TEXT , _id INTEGER PRIMARY KEY AUTOINCREMENT )";
        return a;
    }

    /**
     * Item column list shared by transfer_item, transfer_item_temp and tb_backup2, so the three
     * stay column-compatible and item backups need no trimming.
     * s_transfer_item_head_internal_number links an item to its header number.
     */
    private String getAllColumnPosItem() {
        String a = "";
        a = a + "s_transfer_item_barcode TEXT , s_transfer_item_head_internal_number TEXT , s_transfer_item_code TEXT , s_transfer_item_name TEXT , s_transfer_item_currency TEXT , s_transfer_item_xsact_type TEXT , ";
        a += "s_transfer_item_seq INTEGER DEFAULT 0,";
        // s_gprod_type defaults to '1'; the second AddPosItem overload relies on this default when
        // it is given an empty product type.
        a += "s_transfer_item_qty TEXT DEFAULT '',s_transfer_item_amt TEXT DEFAULT '',s_transfer_item_price TEXT DEFAULT '',transfer_item_date_report TEXT , s_gprod_type TEXT DEFAULT '1',";
        // s_gid is UNIQUE, so inserting a second row with the same non-null s_gid fails and insert
        // returns -1. Rows without s_gid are not constrained, since SQLite lets a UNIQUE column
        // hold many NULLs.
        a = a + " s_unitm_code TEXT DEFAULT '',s_unitm_name TEXT DEFAULT '',my_transfer_new_or_view TEXT , s_iotype TEXT , s_head_gid TEXT , s_addchgdelcancel TEXT , s_orgcode TEXT , s_cuacc TEXT , s_company TEXT , s_msg_from TEXT , s_send_msg_to TEXT , s_docdate TEXT , s_gid TEXT UNIQUE,";
        a = a + _Global.GenCreateDbTailColumn() + "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
        return a;
    }

    /**
     * Payment column list used by transfer_item_payment, its _temp twin and tb_backup5; amounts
     * and card numbers are TEXT.
     */
    private String getAllColumnPosPayment() {
        String a = "";
        a = a + "s_transfer_item_head_internal_number TEXT , my_transfer_new_or_view TEXT , s_transfer_payment_amt TEXT , s_transfer_payment_card_number TEXT , s_transfer_payment_type TEXT , s_head_gid TEXT , s_addchgdelcancel TEXT , s_orgcode TEXT , s_cuacc TEXT , s_company TEXT , s_msg_from TEXT , s_send_msg_to TEXT , s_gid TEXT UNIQUE,";
        a = a + _Global.GenCreateDbTailColumn() + "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
        return a;
    }

    /**
     * Sale column list for transfer_item_sale, its _temp twin and tb_backup6.
     * s_transfer_sale_cuacc is the key that checkHasSale, addSaleReserv and delSaleReservByID
     * match on in the _temp table.
     */
    private String getAllColumnSale() {
        String a = "";
        a = a + "s_transfer_item_head_internal_number TEXT , s_transfer_item_barcode TEXT , s_transfer_item_code TEXT , my_transfer_new_or_view TEXT , s_transfer_sale_cuacc TEXT , s_transfer_sale_name TEXT , s_transfer_sale_qty TEXT , s_transfer_sale_ja_lot TEXT , s_transfer_sale_po_qty TEXT , s_transfer_sale_po_list TEXT , s_head_gid TEXT , s_addchgdelcancel TEXT , s_orgcode TEXT , s_cuacc TEXT , s_company TEXT , s_msg_from TEXT , s_send_msg_to TEXT , s_gid TEXT UNIQUE,";
        a = a + _Global.GenCreateDbTailColumn() + "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
        return a;
    }

    /**
     * Sale-lot column list: the sale columns without barcode, product code, s_transfer_sale_ja_lot
     * and the PO columns.
     */
    private String getAllColumnSaleLot() {
        String a = "";
        a = a + "s_transfer_item_head_internal_number TEXT , my_transfer_new_or_view TEXT , s_transfer_sale_cuacc TEXT , s_transfer_sale_name TEXT , s_transfer_sale_qty TEXT , s_head_gid TEXT , s_addchgdelcancel TEXT , s_orgcode TEXT , s_cuacc TEXT , s_company TEXT , s_msg_from TEXT , s_send_msg_to TEXT , s_gid TEXT UNIQUE,";
        a = a + _Global.GenCreateDbTailColumn() + "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
        return a;
    }

    int getXsactRunning() {
        int intR = 1;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(this.strTableName, null, "s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? ", new String[]{_Global.getCompanyCode(), _Global.getOrgCode(), "@02", _Global.getUserEmail()}, null, null, "s_transfer_head_inumber DESC");
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            intR += cursor.getInt(cursor.getColumnIndex("transfer_head_get_running"));
        }
        cursor.close();
        return intR;
    }

    public int getXsactRunning(String str, String strBook) {
        String s_book = "@" + strBook;
        SQLiteDatabase db = getReadableDatabase();
        int intR = 1;
        Cursor cursor = db.query(this.strTableName, null, "s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? AND s_transfer_head_inumber like ?", new String[]{_Global.getCompanyCode(), _Global.getOrgCode(), s_book, _Global.getUserEmail(), str + "%"}, null, null, "transfer_head_get_running DESC");
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            int run = cursor.getInt(cursor.getColumnIndex("transfer_head_get_running"));
            intR = run + 1;
        }
        cursor.close();
        return intR;

    }

    /**
     * Next value of s_transfer_head_running for one suffix within the current org and user. It
     * reads the single highest value (LIMIT 1) and returns it plus 1, so no rows gives 1 and a top
     * value of 5 gives 6.
     */
    public int getXsactRunning(String strInumber, String str, String strSuffix) {
        int running = 0;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(this.strTableName, null, "xsact_suffix =? AND s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ", new String[]{strSuffix, _Global.getOrgCode(), _Global.getUserEmail()}, null, null, "s_transfer_head_running DESC", "1");
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            running = cursor.getInt(cursor.getColumnIndex("s_transfer_head_running"));
        }

        int intR = running + 1;

        cursor.close();
        db.close();
        return intR;
    }


    /**
     * Pages through the current org and user's headers, newest s_docdate first and then by running
     * number. The limit string is 'offset , count', which SQLite reads as LIMIT offset, count.
     * Example: currentBom 20 and limit 10 skip 20 rows and return the next 10.
     */
    public Cursor getPosHead(int limit, int currentBom, String fromWhere) {
        // Waits while another call holds the inherited boolDbBusy flag, polling once a second; an
        // interrupt is printed and the wait goes on. The flag is set before the query and cleared
        // before returning.
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        boolDbBusy = true;

        String strLimitRow;
        String strFirstRow;
        if (limit > 0) {
            strLimitRow = Integer.valueOf(limit).toString().trim();
        } else {
            strLimitRow = null;
        }

        if (currentBom > 0) {
            strFirstRow = Integer.valueOf(currentBom).toString().trim();
        } else {
            strFirstRow = null;
        }

        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query(this.strTableName, null, "s_orgcode =? COLLATE NOCASE  AND s_cuacc =? COLLATE NOCASE ", new String[]{_Global.getOrgCode(), _Global.getUserEmail()}, null, null, "s_docdate DESC , s_transfer_head_running DESC ", Integer.valueOf(currentBom).toString().trim() + " , " + Integer.valueOf(limit).toString().trim());
        // Positions the cursor on the first row, if any, before returning, so callers can read the
        // first header without moving it.
        c.moveToFirst();

        db.close();
        boolDbBusy = false;
        return c;
    }

    /**
     * Headers in the current org whose s_docdate lies between FL_Date and TL_Date, both ends
     * included, sorted by date and then number; unlike paging, rows are not limited to the current
     * user. BETWEEN compares the stored text, so the bounds must use the same text format as
     * s_docdate.
     */
    public Cursor getPosReport(String FL_Date, String TL_Date) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        boolDbBusy = true;
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query(this.strTableName, null, "s_orgcode =? COLLATE NOCASE AND s_docdate BETWEEN ? AND ? ", new String[]{_Global.getOrgCode(), FL_Date, TL_Date}, null, null, "s_docdate ASC , s_transfer_head_inumber ASC");
        c.moveToFirst();

        db.close();
        boolDbBusy = false;
        return c;

    }

    /**
     * Daily totals for the current org over headers whose s_addchgdelcancel is empty, meaning
     * neither cancelled nor closed by CancelPos/ClosePos. It returns the count, the earned total,
     * cash paid, and credit plus PromptPay paid. An aggregate without GROUP BY always yields one
     * row; with no matching headers the count is 0 and the sums are NULL.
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

        // The amount columns are TEXT; SUM converts each value to a number, and non-numeric text
        // such as the '' default counts as 0. TotalPayOther adds credit and PromptPay per row
        // before summing, so rows with 100/'' and 0/50 give 150.
        String SQL = "SELECT COUNT(s_transfer_head_inumber) AS CountTotal, SUM(s_transfer_head_total_earned_amt) AS Total, SUM(s_transfer_head_payment_cash) AS TotalPayCash, SUM(s_transfer_head_payment_credit+s_transfer_head_payment_promptpay) AS TotalPayOther " +
                "FROM " + this.strTableName + " WHERE s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE  AND s_docdate = ?";

        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(SQL, new String[]{String.valueOf(date)});
        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;
    }

    /**
     * Same totals as getPosReportTotal but over headers that CancelPos marked 'cancel', with the
     * count and earned sum aliased CountTotalVoid and TotalVoid.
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

        String SQL = "SELECT COUNT(s_transfer_head_inumber) AS CountTotalVoid, SUM(s_transfer_head_total_earned_amt) AS TotalVoid,  SUM(s_transfer_head_payment_cash) AS TotalPayCash, SUM(s_transfer_head_payment_credit+s_transfer_head_payment_promptpay) AS TotalPayOther " +
                "FROM " + this.strTableName + " WHERE s_addchgdelcancel = \"cancel\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE  AND s_docdate = ?";

        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(SQL, new String[]{String.valueOf(date)});
        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;
    }

    /**
     * All-dates cancelled totals for the org. This cursor has CountTotalVoid, TotalVoid and
     * TotalPayOther but no cash sum column.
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

        String SQL = "SELECT COUNT(s_transfer_head_inumber) AS CountTotalVoid, SUM(s_transfer_head_total_earned_amt) AS TotalVoid,  SUM(s_transfer_head_payment_credit+s_transfer_head_payment_promptpay) AS TotalPayOther " +
                "FROM " + this.strTableName + " WHERE s_addchgdelcancel = \"cancel\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE ";

        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(SQL, null);
        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;
    }

    /**
     * All-dates totals over headers with an empty s_addchgdelcancel. The cash sum is aliased
     * TotalPay here, not TotalPayCash as in the daily query.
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

        String SQL = "SELECT COUNT(s_transfer_head_inumber) AS CountTotal, SUM(s_transfer_head_total_earned_amt) AS Total,  SUM(s_transfer_head_payment_cash) AS TotalPay, SUM(s_transfer_head_payment_credit+s_transfer_head_payment_promptpay) AS TotalPayOther " +
                "FROM " + this.strTableName + " WHERE s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE ";

        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(SQL, null);
        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;
    }

    /**
     * Saves a new header for strInumber and returns its row id, -1 if SQLite rejects the insert,
     * or -1000 when a header with the same s_code_inumber already exists in the org. The caller's
     * ContentValues are stamped before the duplicate count is used, so they change even when
     * nothing is saved. The stamps are owner, org, company, team, number, send_status '20', mark
     * 'C' and an edit timestamp.
     */
    long InsertPosHead(String strInumber, ContentValues cv) {
        long lngR = -1000;

        String email = _Global.getUserEmail();
        String orgCode = _Global.getOrgCode();

        // Sets boolDbBusy so the waiting readers hold off until the save ends; both branches clear
        // it.
        boolDbBusy = true;

        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor1 = db.query(this.strTableName, null, "s_code_inumber = ? AND s_orgcode = ? COLLATE NOCASE ", new String[]{strInumber, _Global.getOrgCode()}, null, null, null);
        int countHeader = cursor1.getCount();

        cv.put("s_cuacc", email);
        cv.put("s_orgcode", orgCode);
        cv.put("s_company", _Global.getCompanyCode());
        cv.put("s_teamcode", _Global.getTeamCode());
        cv.put("s_code_inumber", strInumber);
        cv.put("s_transfer_head_inumber", strInumber);
        cv.put("send_status", "20");
        cv.put("mark", "C");
        cv.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));

        // The values PleaseUploadToCloud returns replace cv. s_save_milisec is put afterwards, so
        // it is present whatever that call returns.
        cv = PleaseUploadToCloud(cv);
        cv.put("s_save_milisec", System.currentTimeMillis());

        if (countHeader == 0) {
            // A caller-supplied s_gid is kept; otherwise a new one is taken from _Global.getGID
            // with the 'xsact' type.
            if ((cv.getAsString("s_gid") == null)) {
                cv.put("s_gid", _Global.getGID("xsact"));
            }
            lngR = db.insert(this.strTableName, null, cv);
            db.close();
            cursor1.close();
            // AfterSaveTransaction runs on the insert branch even when insert returns -1, and not
            // on the duplicate branch.
            AfterSaveTransaction();
        } else {
            cursor1.close();
            db.close();
            lngR = -1000;
        }

        boolDbBusy = false;
        return lngR;
    }

    /**
     * Adds one committed item row under header number strInumber with a millisecond save stamp.
     * Returns the new row id cast to int, or -1 if the insert fails, for example on a repeated
     * s_gid.
     */
    public int AddItemsInDb(String strInumber, ContentValues cv) {
        SQLiteDatabase db = getWritableDatabase();

        cv.put("s_save_milisec", System.currentTimeMillis());
        cv.put("s_transfer_item_head_internal_number", strInumber);

        return (int) db.insert("transfer_item", null, cv);
    }

    /**
     * Committed items for one header number in the current org, with the cursor on the first row.
     */
    public Cursor getPosViewItems(String strInumber) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("transfer_item", null, "s_transfer_item_head_internal_number =? AND s_orgcode =? COLLATE NOCASE ", new String[]{strInumber, _Global.getOrgCode()}, null, null, null, null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Committed header for one number in the org, queried by the literal table name, which equals
     * strTableName.
     */
    Cursor getPosViewHead(String strInumber) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("transfer_head", null, "s_transfer_head_inumber =? AND s_orgcode =? COLLATE NOCASE ", new String[]{strInumber, _Global.getOrgCode()}, null, null, null, null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Upserts one header received from the cloud by s_gid. One match is updated by _id and the
     * changed-row count returned; no match is inserted and the row id returned as int. With more
     * than one match, or an empty user email or org code, nothing is written and 0 comes back.
     * Email and org must be non-null, since isEmpty is called on them.
     */
    private int SavePosFromCloud(String s_gid, ContentValues cv) {
        int intR = 0;
        String email = _Global.getUserEmail();
        String orgCode = _Global.getOrgCode();

        if (!email.isEmpty() && !orgCode.isEmpty()) {
            boolDbBusy = true;
            SQLiteDatabase db = getWritableDatabase();

            HashMap<String, String> projectionMap = new HashMap<>();
            projectionMap.put("s_gid", "s_gid");
            projectionMap.put("_id", "_id");
            SQLiteQueryBuilder qb_chk = new SQLiteQueryBuilder();
            qb_chk.setTables(this.strTableName);
            qb_chk.setProjectionMap(projectionMap);
            // The gid is quoted and escaped with sqlEscapeString before going into the WHERE; the
            // projection map limits the check to s_gid and _id.
            qb_chk.appendWhere("s_gid = " + DatabaseUtils.sqlEscapeString(String.valueOf(s_gid)));
            Cursor cursor1 = qb_chk.query(db, null, null, null, null, null, null, null);
            int countHeader = cursor1.getCount();
            if (countHeader == 1) {
                cursor1.moveToFirst();
                String[] args = new String[]{Integer.toString(cursor1.getInt(cursor1.getColumnIndex("_id")))};
                intR = db.update(this.strTableName, cv, "_id=?", args);
            } else if (countHeader == 0) {
                intR = (int) db.insert(this.strTableName, null, cv);
            }

            db.close();
            cursor1.close();
            boolDbBusy = false;
        }
        return intR;
    }


    /**
     * Removes a committed document from the current org: its items, its sale rows and then its
     * header, matched by header number. Payment rows in transfer_item_payment are not touched.
     */
    public void resetItemTables(String strInumber) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("transfer_item", "s_orgcode =? COLLATE NOCASE AND s_transfer_item_head_internal_number =?", new String[]{_Global.getOrgCode(), strInumber});
        db.delete("transfer_item_sale", "s_orgcode =? COLLATE NOCASE AND s_transfer_item_head_internal_number =?", new String[]{_Global.getOrgCode(), strInumber});
        db.delete("transfer_head", "s_orgcode =? COLLATE NOCASE AND s_transfer_head_inumber =?", new String[]{_Global.getOrgCode(), strInumber});
        db.close();
    }

    /**
     * Marks the committed header cancelled: s_req_cancel '1', s_addchgdelcancel 'cancel' and a
     * cancel timestamp, passed through PleaseUploadToCloud. The 'cancel' status is what the void
     * reports select, and it takes the row out of the normal totals.
     */
    public void CancelPos(String strInumber) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("s_req_cancel", "1");
        cv.put("s_addchgdelcancel", "cancel");
        cv.put("s_cancel_time_stamp", _Global.CurrentDbDate(0, 0, 0));
        // The org is compared case-sensitively here, unlike most queries in this class.
        db.update(this.strTableName, PleaseUploadToCloud(cv), "s_transfer_head_inumber =? AND s_orgcode =? ", new String[]{strInumber, _Global.getOrgCode()});
        this.AfterSaveTransaction();
        db.close();
    }

    /**
     * Same as CancelPos with 'close' and the close fields. A closed header falls out of both the
     * normal totals, which need an empty status, and the void totals, which need 'cancel'.
     */
    public void ClosePos(String strInumber) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("s_req_closed", "1");
        cv.put("s_addchgdelcancel", "close");
        cv.put("s_close_time_stamp", _Global.CurrentDbDate(0, 0, 0));
        db.update(this.strTableName, PleaseUploadToCloud(cv), "s_transfer_head_inumber =? AND s_orgcode =? ", new String[]{strInumber, _Global.getOrgCode()});
        this.AfterSaveTransaction();
        db.close();
    }

    /**
     * Returns send_status of the header with this _id, or '' when no row matches; a NULL column
     * comes back as null.
     */
    public String getPosByID(String id) {
        String result = "";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(this.strTableName, null, "_id = ?", new String[]{id}, null, null, null, null);
        cursor.moveToFirst();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                result = cursor.getString(cursor.getColumnIndex("send_status"));
            }
            cursor.close();
        }
        db.close();
        return result;
    }

    /**
     * Same lookup as getPosByID, matched by s_gid instead of _id.
     */
    public String getPosByGID(String gid) {
        String result = "";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(this.strTableName, null, "s_gid = ?", new String[]{gid}, null, null, null, null);
        cursor.moveToFirst();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                result = cursor.getString(cursor.getColumnIndex("send_status"));
            }
            cursor.close();
        }
        db.close();
        return result;
    }

    /**
     * Draft (empty-flag) header rows from transfer_head_temp in the current org.
     */
    public Cursor getPosPayment() {
        String SQL = "SELECT * FROM " + "transfer_head_temp" + " WHERE my_transfer_new_or_view = \"\"" + " AND s_orgcode = \"" + _Global.getOrgCode() + "\"";
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(SQL, null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Header rows flagged 'V' from transfer_head_temp in the current org.
     */
    public Cursor getPosPaymentView() {
        String SQL = "SELECT * FROM " + "transfer_head_temp" + " WHERE my_transfer_new_or_view = \"V\"" + " AND s_orgcode = \"" + _Global.getOrgCode() + "\"";
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(SQL, null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }


    /**
     * Returns the org's header rows from transfer_head_temp, whatever their flag. When there are
     * none it first inserts a placeholder row, so the caller gets at least one row unless that
     * insert fails.
     */
    public Cursor getPosHead() {
        String SQL = "SELECT * FROM " + "transfer_head_temp" + " WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"";
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(SQL, null);
        cursor.moveToFirst();
        long check_rows = 0;
        if (cursor.getCount() == 0) { //ไม่มีข้อมูลเลย
            ContentValues ctv = new ContentValues();

            // The placeholder fills contact, person code and member barcode with the same fixed
            // code, plus a fixed display name, an empty flag, and the current org and user.
            ctv.put("s_contact_id", "0000000000000");
            ctv.put("s_transfer_head_gperson_code", "0000000000000");
            ctv.put("s_transfer_head_member_barcode", "0000000000000");
            ctv.put("my_transfer_new_or_view", "");
            ctv.put("s_transfer_head_gperson_name", "ไม่ระบุ");
            ctv.put("s_orgcode", _Global.getOrgCode());
            ctv.put("s_cuacc", _Global.getUserEmail());
            check_rows = db.insert("transfer_head_temp", null, ctv);
            cursor.close();

            // Runs the query again so the returned cursor includes the row just inserted.
            cursor = db.rawQuery(SQL, null);
            cursor.moveToFirst();
        }
        db.close();
        return cursor;
    }

    /**
     * Draft items of the org in insertion order (_id).
     */
    public Cursor getPOSItems() {
        ContentValues ctv = new ContentValues();
        String SQL = "SELECT * FROM " + "transfer_item_temp" + " WHERE my_transfer_new_or_view = \"\"" + " AND s_orgcode = \"" + _Global.getOrgCode() + "\" ORDER BY _id";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(SQL, null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Items flagged 'V' for the org, in _id order; the org is compared case-sensitively.
     */
    public Cursor getPOSItemsView() {
        ContentValues ctv = new ContentValues();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("transfer_item_temp", null, "s_orgcode =? AND my_transfer_new_or_view =?",
                new String[]{_Global.getOrgCode(), "V"}, null, null, "_id", null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Rows in transfer_item_temp with this barcode in the org, whatever their flag.
     */
    public Cursor getPOSItemsQty(String data) {
        String SQL = "SELECT * FROM " + "transfer_item_temp" + " WHERE s_transfer_item_barcode = ?" + " AND s_orgcode = \"" + _Global.getOrgCode() + "\"";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(SQL, new String[]{String.valueOf(data)});

        cursor.moveToFirst();
        db.close();

        return cursor;
    }

    /**
     * condition picks the match column: 1 barcode, 2 item name, 3 item code; any other value keeps
     * the barcode default. The column name comes from this fixed switch, while data is bound as a
     * parameter.
     */
    public Cursor getPOSItemsQty(String data, int condition) {
        SQLiteDatabase db = getReadableDatabase();
        String condi = "s_transfer_item_barcode";
        switch (condition) {
            case 1:
                condi = "s_transfer_item_barcode";
                break;
            case 2:
                condi = "s_transfer_item_name";
                break;
            case 3:
                condi = "s_transfer_item_code";
                break;
        }
        Cursor cursor = db.query("transfer_item_temp", null, "s_orgcode =? AND " + condi + " =?",
                new String[]{_Global.getOrgCode(), data}, null, null, null, null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Lowers a temp item's quantity by one. It reads the quantity of the lowest-_id row with this
     * barcode in the org, subtracts 1 and writes the result to every matching row. There is no
     * lower bound, so 0 becomes -1; with no matching row nothing changes.
     */
    public void updateQty(String data) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues ctv;
        Cursor cursor;
        double qty = 0;
        HashMap<String, String> projectionMap = new HashMap<String, String>();
        projectionMap.put("_id", "_id");
        projectionMap.put("s_transfer_item_qty", "s_transfer_item_qty");
        projectionMap.put("s_transfer_item_barcode", "s_transfer_item_barcode");
        projectionMap.put("s_orgcode", "s_orgcode");
        projectionMap.put("s_cuacc", "s_cuacc");
        SQLiteQueryBuilder qb_chk2 = new SQLiteQueryBuilder();
        qb_chk2.setTables("transfer_item_temp");
        qb_chk2.setProjectionMap(projectionMap);
        qb_chk2.appendWhere("s_transfer_item_barcode = " + DatabaseUtils.sqlEscapeString(String.valueOf(data)) + " AND s_orgcode = \"" + _Global.getOrgCode() + "\"");
        cursor = qb_chk2.query(db, null, null, null, null, null, "_id", null);
        if (cursor.moveToFirst()) {
            //get qty
            qty = cursor.getDouble(cursor.getColumnIndex("s_transfer_item_qty"));
            ctv = new ContentValues();
            qty = qty - 1;
            ctv.put("s_transfer_item_qty", qty);
            db.update("transfer_item_temp", ctv, "s_transfer_item_barcode =? AND s_orgcode =? ", new String[]{data, _Global.getOrgCode()});
        }
        cursor.close();
        db.close();
    }

    /**
     * Same decrement, with the match column chosen as in getPOSItemsQty(data, condition). Example:
     * 2.5 read from the first row becomes 1.5 on all rows matching that column.
     */
    public void updateQty(String data, int condition) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues ctv;
        String condi = "s_transfer_item_barcode";
        Cursor cursor;
        double qty = 0;
        HashMap<String, String> projectionMap = new HashMap<String, String>();
        projectionMap.put("_id", "_id");
        projectionMap.put("s_transfer_item_qty", "s_transfer_item_qty");
        projectionMap.put("s_transfer_item_barcode", "s_transfer_item_barcode");
        projectionMap.put("s_orgcode", "s_orgcode");
        projectionMap.put("s_cuacc", "s_cuacc");
        switch (condition) {
            case 1:
                condi = "s_transfer_item_barcode";
                break;
            case 2:
                condi = "s_transfer_item_name";
                break;
            case 3:
                condi = "s_transfer_item_code";
                break;
        }
        SQLiteQueryBuilder qb_chk2 = new SQLiteQueryBuilder();
        qb_chk2.setTables("transfer_item_temp");
        qb_chk2.setProjectionMap(projectionMap);
        qb_chk2.appendWhere(condi + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(data)) + " AND s_orgcode = \"" + _Global.getOrgCode() + "\"");
        cursor = qb_chk2.query(db, null, null, null, null, null, "_id", null);
        int num_rows = cursor.getCount();
        if (num_rows > 0) {
            cursor.moveToFirst();
            qty = cursor.getDouble(cursor.getColumnIndex("s_transfer_item_qty"));
            ctv = new ContentValues();
            qty = qty - 1;
            ctv.put("s_transfer_item_qty", qty);
            db.update("transfer_item_temp", ctv, condi + "=? AND s_orgcode =? ", new String[]{data, _Global.getOrgCode()});
        }
        cursor.close();
        db.close();
    }

    /**
     * Sets the price on all temp item rows with this barcode in the org.
     */
    public void updatePrice(String data, double d_price) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues ctv = new ContentValues();
        ctv.put("s_transfer_item_price", d_price);
        db.update("transfer_item_temp", ctv, "s_transfer_item_barcode =? AND s_orgcode =?", new String[]{data, _Global.getOrgCode()});
        db.close();
    }

    /**
     * Price update with the match column picked by condition: 1 barcode, 2 name, 3 code, and
     * barcode for anything else.
     */
    public void updatePrice(String data, double d_price, int condition) {
        SQLiteDatabase db = getWritableDatabase();
        String condi = "s_transfer_item_barcode";
        switch (condition) {
            case 1:
                condi = "s_transfer_item_barcode";
                break;
            case 2:
                condi = "s_transfer_item_name";
                break;
            case 3:
                condi = "s_transfer_item_code";
                break;
        }
        ContentValues ctv = new ContentValues();
        ctv.put("s_transfer_item_price", d_price);
        db.update("transfer_item_temp", ctv, condi + " =? AND s_orgcode =?", new String[]{data, _Global.getOrgCode()});
        db.close();
    }

    /**
     * Sets price, unit code and unit name on all temp item rows with this barcode in the org. The
     * update runs whether or not the lookup finds a row; with zero matches it changes nothing.
     */
    public void updatePrice(String data, double d_price, String s_unitm_code, String s_unitm_name) {
        SQLiteDatabase db = getWritableDatabase();
        HashMap<String, String> projectionMap = new HashMap<String, String>();
        projectionMap.put("_id", "_id");
        projectionMap.put("s_transfer_item_price", "s_transfer_item_price");
        projectionMap.put("s_transfer_item_barcode", "s_transfer_item_barcode");
        projectionMap.put("s_unitm_code", "s_unitm_code");
        projectionMap.put("s_unitm_name", "s_unitm_name");
        projectionMap.put("s_orgcode", "s_orgcode");
        projectionMap.put("s_cuacc", "s_cuacc");
        SQLiteQueryBuilder qb_chk = new SQLiteQueryBuilder();
        qb_chk.setTables("transfer_item_temp");
        qb_chk.setProjectionMap(projectionMap);
        qb_chk.appendWhere("s_transfer_item_barcode = " + DatabaseUtils.sqlEscapeString(String.valueOf(data)) + " AND s_orgcode = \"" + _Global.getOrgCode() + "\"");
        Cursor cursor = qb_chk.query(db, null, null, null, null, null, "_id", null);
        cursor.moveToFirst();
        ContentValues ctv = new ContentValues();
        ctv.put("s_transfer_item_price", d_price);
        ctv.put("s_unitm_code", s_unitm_code);
        ctv.put("s_unitm_name", s_unitm_name);

        db.update("transfer_item_temp", ctv, "s_transfer_item_barcode =?  AND s_orgcode =?", new String[]{data, _Global.getOrgCode()});
        cursor.close();
        db.close();
    }

    /**
     * Header rows flagged 'V', ordered by _id; same filter as getPosPaymentView plus ordering.
     */
    public Cursor getPOSHead() {
        String SQL = "SELECT * FROM " + "transfer_head_temp" + " WHERE my_transfer_new_or_view = \"V\"" + " AND s_orgcode = \"" + _Global.getOrgCode() + "\" ORDER BY _id";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(SQL, null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Writes payment type, card, ID card and PromptPay OTP into the org's draft header in
     * transfer_head_temp and resets its flag to empty. A single row is updated in place. Several
     * rows are all deleted and replaced by one row holding only these values. With no row, a new
     * one is inserted with these values.
     */
    public void updatePosPayment(String s_transfer_head_payment_type, String s_transfer_head_credit_card, String s_transfer_head_id_card, String s_transfer_head_otp_promptpay) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor;

        HashMap<String, String> projectionMap = new HashMap<>();
        projectionMap.put("_id", "_id");
        projectionMap.put("s_transfer_head_payment_type", "s_transfer_head_payment_type");
        projectionMap.put("s_transfer_head_credit_card", "s_transfer_head_credit_card");
        projectionMap.put("s_transfer_head_id_card", "s_transfer_head_id_card");
        projectionMap.put("my_transfer_new_or_view", "my_transfer_new_or_view");
        projectionMap.put("s_transfer_head_otp_promptpay", "s_transfer_head_otp_promptpay");
        projectionMap.put("s_cuacc", "s_cuacc");
        projectionMap.put("s_orgcode", "s_orgcode");
        SQLiteQueryBuilder qb_chk = new SQLiteQueryBuilder();
        qb_chk.setTables("transfer_head_temp");
        qb_chk.setProjectionMap(projectionMap);
        qb_chk.appendWhere("s_orgcode = \"" + _Global.getOrgCode() + "\"");
        cursor = qb_chk.query(db, null, null, null, null, null, "_id", null);

        ContentValues ctv = new ContentValues();
        ctv.put("s_transfer_head_payment_type", s_transfer_head_payment_type);
        ctv.put("s_transfer_head_credit_card", s_transfer_head_credit_card);
        ctv.put("s_transfer_head_id_card", s_transfer_head_id_card);
        ctv.put("s_transfer_head_otp_promptpay", s_transfer_head_otp_promptpay);
        ctv.put("my_transfer_new_or_view", "");
        ctv.put("s_orgcode", _Global.getOrgCode());
        int num_rows = cursor.getCount();
        if (num_rows == 1) {
            cursor.moveToFirst();
            db.update("transfer_head_temp", ctv, "_id=?", new String[]{cursor.getString(cursor.getColumnIndex("_id"))});
        } else if (num_rows > 1) {
            db.delete("transfer_head_temp", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
            db.insert("transfer_head_temp", null, ctv);
        } else {
            db.insert("transfer_head_temp", null, ctv);
        }
        db.close();
        cursor.close();
    }


    /**
     * Writes customer fields and today's s_docdate into the org's draft header using the same
     * one/many/none rule as updatePosPayment, so with several rows the other header fields are
     * lost. The member barcode and the person code both take cti.
     */
    public void updatePosHead(String strTransaction, String temp, String cti, String strName, String strCode, String strBranch, String strBranchName, Bundle bundle) {
        SQLiteDatabase db = getWritableDatabase();

        String docDate = _Global.CurrentDbDate(0, 0, 0);

        ContentValues ctv = new ContentValues();
        // The internal number is set only when strTransaction is non-null, so a null leaves the
        // stored value unchanged on update.
        if (strTransaction != null) {
            ctv.put("s_transfer_item_head_internal_number", strTransaction);
        }
        ctv.put("s_transfer_head_member_barcode", cti);
        ctv.put("s_transfer_head_gperson_code", cti);
        ctv.put("s_transfer_head_gperson_name", strName);
        ctv.put("s_transfer_head_gperson_taxid", strCode);
        ctv.put("s_transfer_head_gperson_branch", strBranch);
        ctv.put("s_transfer_head_gperson_branch_name", strBranchName);
        ctv.put("s_cuacc", _Global.getUserEmail());
        ctv.put("s_orgcode", _Global.getOrgCode());
        ctv.put("s_transfer_head_gperson_branch_name", strBranchName);
        ctv.put("my_transfer_new_or_view", "");
        ctv.put("s_docdate", docDate);

        String sql = "SELECT * FROM " + "transfer_head_temp" + " WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"";
        Cursor cursor = db.rawQuery(sql, null);
        int num_rows = cursor.getCount();
        if (num_rows == 1) {
            cursor.moveToFirst();
            db.update("transfer_head_temp", ctv, "_id=?", new String[]{cursor.getString(cursor.getColumnIndex("_id"))});
        } else if (num_rows > 1) {
            db.delete("transfer_head_temp", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
            db.insert("transfer_head_temp", null, ctv);
        } else {
            db.insert("transfer_head_temp", null, ctv);
        }
        db.close();
        cursor.close();
    }

    /**
     * Same as the previous overload, plus s_contact_id from strContactID.
     */
    public void updatePosHead(String strTransaction, String temp, String cti, String strName, String strCode, String strBranch, String strBranchName, Bundle bundle, String strContactID) {
        SQLiteDatabase db = getWritableDatabase();

        String docDate = _Global.CurrentDbDate(0, 0, 0);

        ContentValues ctv = new ContentValues();
        if (strTransaction != null) {
            ctv.put("s_transfer_item_head_internal_number", strTransaction);
        }
        ctv.put("s_contact_id", strContactID);
        ctv.put("s_transfer_head_member_barcode", cti);
        ctv.put("s_transfer_head_gperson_code", cti);
        ctv.put("s_transfer_head_gperson_name", strName);
        ctv.put("s_transfer_head_gperson_taxid", strCode);
        ctv.put("s_transfer_head_gperson_branch", strBranch);
        ctv.put("s_transfer_head_gperson_branch_name", strBranchName);
        ctv.put("s_cuacc", _Global.getUserEmail());
        ctv.put("s_orgcode", _Global.getOrgCode());
        ctv.put("s_transfer_head_gperson_branch_name", strBranchName);
        ctv.put("my_transfer_new_or_view", "");
        ctv.put("s_docdate", docDate);

        String sql = "SELECT * FROM " + "transfer_head_temp" + " WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"";
        Cursor cursor = db.rawQuery(sql, null);
        int num_rows = cursor.getCount();
        if (num_rows == 1) {
            cursor.moveToFirst();
            db.update("transfer_head_temp", ctv, "_id=?", new String[]{cursor.getString(cursor.getColumnIndex("_id"))});
        } else if (num_rows > 1) {
            db.delete("transfer_head_temp", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
            db.insert("transfer_head_temp", null, ctv);
        } else {
            db.insert("transfer_head_temp", null, ctv);
        }
        db.close();
        cursor.close();

    }

    /**
     * Variant that stores strQrCode in s_transfer_head_gperson_qrcode and leaves s_contact_id as
     * it is on update.
     */
    public void updatePosHead(String strTransaction, String temp, String cti, String strName, String strCode, String strBranch, String strBranchName, Bundle bundle, String strContactID, String strQrCode) {
        SQLiteDatabase db = getWritableDatabase();

        String docDate = _Global.CurrentDbDate(0, 0, 0);

        ContentValues ctv = new ContentValues();
        if (strTransaction != null) {
            ctv.put("s_transfer_item_head_internal_number", strTransaction);
        }
        ctv.put("s_transfer_head_member_barcode", cti);
        ctv.put("s_transfer_head_gperson_code", cti);
        ctv.put("s_transfer_head_gperson_name", strName);
        ctv.put("s_transfer_head_gperson_taxid", strCode);
        ctv.put("s_transfer_head_gperson_branch", strBranch);
        ctv.put("s_transfer_head_gperson_branch_name", strBranchName);
        ctv.put("s_cuacc", _Global.getUserEmail());
        ctv.put("s_orgcode", _Global.getOrgCode());
        ctv.put("s_transfer_head_gperson_qrcode", strQrCode);
        ctv.put("my_transfer_new_or_view", "");
        ctv.put("s_docdate", docDate);

        String sql = "SELECT * FROM " + "transfer_head_temp" + " WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"";
        Cursor cursor = db.rawQuery(sql, null);
        int num_rows = cursor.getCount();
        if (num_rows == 1) {
            cursor.moveToFirst();
            db.update("transfer_head_temp", ctv, "_id=?", new String[]{cursor.getString(cursor.getColumnIndex("_id"))});
        } else if (num_rows > 1) {
            db.delete("transfer_head_temp", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
            db.insert("transfer_head_temp", null, ctv);
        } else {
            db.insert("transfer_head_temp", null, ctv);
        }
        db.close();
        cursor.close();
    }

    /**
     * Adds or updates one draft item keyed by barcode in transfer_item_temp. With one existing
     * row, mode 1 adds qty to its quantity, any other mode replaces it, and price changes only
     * when given. With no row, a new row is inserted, with price 0.0 if none is given. With two or
     * more rows nothing is written. Example: stored 2 and qty 3 give 5 in mode 1 and 3 otherwise.
     */
    public void AddPosItem(String kti, String strEngName, int mode, Double qty, Double price, String strUnitm, String strUnitmName, Bundle bundle) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues ctv = null;
        double uqty = 0;
        Cursor cursor = null;
        double numberValue = 0;

        HashMap<String, String> projectionMap = new HashMap<String, String>();
        projectionMap.put("_id", "_id");
        projectionMap.put("s_transfer_item_barcode", "s_transfer_item_barcode");
        projectionMap.put("s_transfer_item_name", "s_transfer_item_name");
        projectionMap.put("s_transfer_item_qty", "s_transfer_item_qty");
        projectionMap.put("s_transfer_item_price", "s_transfer_item_price");
        projectionMap.put("s_unitm_code", "s_unitm_code");
        projectionMap.put("s_unitm_name", "s_unitm_name");
        projectionMap.put("s_orgcode", "s_orgcode");
        projectionMap.put("s_cuacc", "s_cuacc");
        projectionMap.put("s_company", "s_company");
        projectionMap.put("my_transfer_new_or_view", "my_transfer_new_or_view");
        SQLiteQueryBuilder qb_chk = new SQLiteQueryBuilder();
        qb_chk.setTables("transfer_item_temp");
        qb_chk.setProjectionMap(projectionMap);
        qb_chk.appendWhere("s_transfer_item_barcode = " + DatabaseUtils.sqlEscapeString(String.valueOf(kti)) + " AND s_orgcode = \"" + _Global.getOrgCode() + "\"");
        cursor = qb_chk.query(db, null, null, null, null, null, "_id", null);
        // Owner, company, unit and an empty flag go into both the update and the insert. The
        // lookup ignores the flag, so a 'V' row matched by barcode is turned into a draft row.
        ctv = new ContentValues();
        ctv.put("s_orgcode", _Global.getOrgCode());
        ctv.put("s_cuacc", _Global.getUserEmail());
        ctv.put("s_company", _Global.getCompanyCode());
        ctv.put("s_unitm_code", strUnitm);
        ctv.put("s_unitm_name", strUnitmName);
        ctv.put("my_transfer_new_or_view", "");

        // A null qty counts as 0: mode 1 then leaves the quantity unchanged, and other modes set
        // it to 0.
        if (qty != null) {
            uqty = qty;
        } else {
            uqty = 0;
        }

        int num_rows = cursor.getCount();
        if (num_rows == 1) {
            cursor.moveToFirst();
            /**Qty จะ + ไปเรื่อยๆ*/
            String[] args = new String[]{Integer.toString(cursor.getInt(cursor.getColumnIndex("_id")))};
            double qtyOrg = cursor.getDouble(cursor.getColumnIndex("s_transfer_item_qty"));
            ctv.put("s_transfer_item_qty", mode == 1 ? qtyOrg + uqty : uqty);
            if (price != null) {
                ctv.put("s_transfer_item_price", price);
            }
            ctv.put("s_transfer_item_name", strEngName);
            int row = db.update("transfer_item_temp", ctv, "_id=?", args);
            // update returns the number of rows changed; 0 sets the error message through
            // _Global.setStrToastMsg2.
            if (row < 1) {
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }
        } else if (num_rows == 0) { //ไม่มี row แรก add
            // New rows get the barcode and name; the quantity is uqty as given, without the mode
            // arithmetic.
            ctv.put("s_transfer_item_barcode", kti);
            ctv.put("s_transfer_item_name", strEngName);
            ctv.put("s_transfer_item_qty", uqty);
            if (price != null) {
                ctv.put("s_transfer_item_price", price);
            } else {
                ctv.put("s_transfer_item_price", 0.0);
            }
            long row = db.insert("transfer_item_temp", null, ctv);
            // insert returns -1 on failure, which sets the same error message.
            if (row < 1) {
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }
        }
        db.close();
        cursor.close();
    }

    /**
     * Same add-or-update as the other overload, but the key is the barcode when kti is non-empty
     * and the product code otherwise. A new row also stores the product code and, when
     * strGProdType is non-empty, the product type. kti and strGProdType must be non-null because
     * isEmpty is called on them.
     */
    public void AddPosItem(String kti, String strEngName, int mode, Double qty, Double price, String strUnitm, String strUnitmName, Bundle bundle, String strProdCode, String strGProdType) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues ctv = null;
        double uqty = 0;
        Cursor cursor = null;
        double numberValue = 0;

        HashMap<String, String> projectionMap = new HashMap<String, String>();
        projectionMap.put("_id", "_id");
        projectionMap.put("s_transfer_item_barcode", "s_transfer_item_barcode");
        projectionMap.put("s_transfer_item_name", "s_transfer_item_name");
        projectionMap.put("s_transfer_item_qty", "s_transfer_item_qty");
        projectionMap.put("s_transfer_item_price", "s_transfer_item_price");
        projectionMap.put("s_unitm_code", "s_unitm_code");
        projectionMap.put("s_unitm_name", "s_unitm_name");
        projectionMap.put("s_orgcode", "s_orgcode");
        projectionMap.put("s_cuacc", "s_cuacc");
        projectionMap.put("s_company", "s_company");
        projectionMap.put("my_transfer_new_or_view", "my_transfer_new_or_view");
        SQLiteQueryBuilder qb_chk = new SQLiteQueryBuilder();
        String strCOL;
        String strKey;
        // Example: kti '' with strProdCode 'P1' looks up s_transfer_item_code = 'P1', while kti
        // '885' looks up by barcode and does not match on the code.
        if (kti.isEmpty()) {
            strKey = strProdCode;
            strCOL = "s_transfer_item_code";
        } else {
            strKey = kti;
            strCOL = "s_transfer_item_barcode";
        }
        qb_chk.setTables("transfer_item_temp");
        qb_chk.setProjectionMap(projectionMap);
        qb_chk.appendWhere(strCOL + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(strKey)) + " AND s_orgcode = \"" + _Global.getOrgCode() + "\"");
        cursor = qb_chk.query(db, null, null, null, null, null, "_id", null);
        ctv = new ContentValues();
        ctv.put("s_orgcode", _Global.getOrgCode());
        ctv.put("s_cuacc", _Global.getUserEmail());
        ctv.put("s_company", _Global.getCompanyCode());
        ctv.put("s_unitm_code", strUnitm);
        ctv.put("s_unitm_name", strUnitmName);
        ctv.put("my_transfer_new_or_view", "");

        if (qty != null) {
            uqty = qty;
        } else {
            uqty = 0;
        }

        int num_rows = cursor.getCount();
        if (num_rows == 1) {
            cursor.moveToFirst();
            /**Qty จะ + ไปเรื่อยๆ*/
            String[] args = new String[]{Integer.toString(cursor.getInt(cursor.getColumnIndex("_id")))};
            double qtyOrg = cursor.getDouble(cursor.getColumnIndex("s_transfer_item_qty"));
            ctv.put("s_transfer_item_qty", mode == 1 ? qtyOrg + uqty : uqty);
            if (price != null) {
                ctv.put("s_transfer_item_price", price);
            }
            ctv.put("s_transfer_item_name", strEngName);
            int row = db.update("transfer_item_temp", ctv, "_id=?", args);
            if (row < 1) {
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }
        } else if (num_rows == 0) { //ไม่มี row แรก add
            ctv.put("s_transfer_item_barcode", kti);
            ctv.put("s_transfer_item_name", strEngName);
            ctv.put("s_transfer_item_qty", uqty);
            ctv.put("s_transfer_item_code", strProdCode);
            // An empty type leaves s_gprod_type to its column default '1'.
            if (!strGProdType.isEmpty()) {
                ctv.put("s_gprod_type", strGProdType);
            }

            if (price != null) {
                ctv.put("s_transfer_item_price", price);
            } else {
                ctv.put("s_transfer_item_price", 0.0);
            }
            long row = db.insert("transfer_item_temp", null, ctv);
            if (row < 1) {
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }
        }
        db.close();
        cursor.close();
    }


    /**
     * Number of draft (empty-flag) item rows in the org's transfer_item_temp.
     */
    public int getPosItemRowCount() {
        String SQL = "SELECT * FROM " + "transfer_item_temp" + " WHERE my_transfer_new_or_view = \"\"" + " AND s_orgcode = \"" + _Global.getOrgCode() + "\"";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(SQL, null);
        cursor.moveToFirst();
        int num_rows = cursor.getCount();
        db.close();
        cursor.close();
        return num_rows;
    }

    /**
     * Deletes the org's temp items matching data in the column picked by condition (1 barcode, 2
     * name, 3 code, otherwise barcode), whatever their flag.
     */
    public void deleteItem(String data, int condition) {
        SQLiteDatabase db = getWritableDatabase();
        String condi = "s_transfer_item_barcode";
        switch (condition) {
            case 1:
                condi = "s_transfer_item_barcode";
                break;
            case 2:
                condi = "s_transfer_item_name";
                break;
            case 3:
                condi = "s_transfer_item_code";
                break;
        }
        db.delete("transfer_item_temp", "s_orgcode =? AND " + condi + " =?", new String[]{_Global.getOrgCode(), data});
        db.close();
    }

    /**
     * Deletes the org's temp items with this barcode, whatever their flag.
     */
    public void deleteItem(String data) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("transfer_item_temp", "s_transfer_item_barcode=? AND s_orgcode =?", new String[]{String.valueOf(data), _Global.getOrgCode()});
        db.close();
    }

    /**
     * Empties all four _temp tables for every org and flag, clearing both draft and view rows.
     */
    public void resetTablesT() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("transfer_head_temp", null, null);
        db.delete("transfer_item_temp", null, null);
        db.delete("transfer_item_payment_temp", null, null);
        db.delete("transfer_item_sale_temp", null, null);
        db.close();
    }

    /**
     * Deletes only the org's 'V' rows from the four _temp tables and leaves the draft in place.
     */
    public void resetView() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("transfer_item_temp", "my_transfer_new_or_view=\"V\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        db.delete("transfer_head_temp", "my_transfer_new_or_view=\"V\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        db.delete("transfer_item_payment_temp", "my_transfer_new_or_view=\"V\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        db.delete("transfer_item_sale_temp", "my_transfer_new_or_view=\"V\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        db.close();
    }

    /**
     * Inserts the given values as they are into transfer_item_temp; no org, owner or flag is added
     * here.
     */
    public void getViewItemsPos(ContentValues cv) {
        SQLiteDatabase db = getWritableDatabase();
        db.insert("transfer_item_temp", null, cv);
        db.close();
    }

    /**
     * Inserts the given values as they are into transfer_head_temp, adding no org, owner or flag.
     */
    public void getViewHeadPos(ContentValues cv) {
        SQLiteDatabase db = getWritableDatabase();
        db.insert("transfer_head_temp", null, cv);
        db.close();
    }


    /**
     * Merges image values into the org's draft header with the same one/many/none rule as
     * updatePosPayment. The caller's ContentValues gain owner, org and an empty flag.
     */
    public void updatePosImage(ContentValues img) {
        SQLiteDatabase db = getWritableDatabase();

        img.put("s_cuacc", _Global.getUserEmail());
        img.put("s_orgcode", _Global.getOrgCode());
        img.put("my_transfer_new_or_view", "");

        String sql = "SELECT * FROM " + "transfer_head_temp" + " WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"";
        Cursor cursor = db.rawQuery(sql, null);
        int num_rows = cursor.getCount();
        if (num_rows == 1) {
            cursor.moveToFirst();
            db.update("transfer_head_temp", img, "_id=?", new String[]{cursor.getString(cursor.getColumnIndex("_id"))});
        } else if (num_rows > 1) {
            db.delete("transfer_head_temp", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
            db.insert("transfer_head_temp", null, img);
        } else {
            db.insert("transfer_head_temp", null, img);
        }
        db.close();
        cursor.close();
    }

    /**Payment*/
    int AddPaymentsInDb(String strInumber, ContentValues cv) {
        // Adds one committed payment row for header number strInumber with a millisecond save
        // stamp. Returns the row id as int, or -1 on failure such as a repeated s_gid.
        SQLiteDatabase db = getWritableDatabase();

        cv.put("s_save_milisec", System.currentTimeMillis());
        cv.put("s_transfer_item_head_internal_number", strInumber);

        return (int) db.insert("transfer_item_payment", null, cv);
    }

    /**
     * Committed payments for one header number in the current org.
     */
    Cursor getPosPayment(String strInumber) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("transfer_item_payment", null, "s_transfer_item_head_internal_number =? AND s_orgcode =? COLLATE NOCASE ", new String[]{strInumber, _Global.getOrgCode()}, null, null, null, null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Temp payments for one document number, limited to the current user and org, in _id order and
     * whatever their flag.
     */
    public Cursor getPOSPayment2(String docno) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("transfer_item_payment_temp", null, "s_orgcode =?  AND s_cuacc =? COLLATE NOCASE AND s_transfer_item_head_internal_number =?",
                new String[]{_Global.getOrgCode(), _Global.getUserEmail(), docno}, null, null, "_id", null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**Payment TEMP*/
    public Cursor getPOSPayment2() {
        // Draft (empty-flag) temp payments for the org, in _id order.
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("transfer_item_payment_temp", null, "s_orgcode =? AND my_transfer_new_or_view =?", new String[]{_Global.getOrgCode(), ""}, null, null, "_id", null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Temp payments flagged 'V' for the org, in _id order.
     */
    public Cursor getPOSPaymentView2() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("transfer_item_payment_temp", null, "s_orgcode =? AND my_transfer_new_or_view =?", new String[]{_Global.getOrgCode(), "V"}, null, null, "_id", null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**Payment TEMP*/
    int AddPaymentsInDbTemp(String strInumber, ContentValues cv) {
        // Inserts a temp payment tagged with strInumber. Unlike AddPaymentsInDb it adds no save
        // stamp, and the flag and org come only from cv.
        SQLiteDatabase db = getWritableDatabase();

        cv.put("s_transfer_item_head_internal_number", strInumber);

        return (int) db.insert("transfer_item_payment_temp", null, cv);
    }


    /**
     * Removes the rows of table tbItem that belong to header number strInumber in the org. tbItem
     * is used as a table name, so it must be a table with s_transfer_item_head_internal_number and
     * s_orgcode columns.
     */
    @Override
    public void deleteItemByHeaderKey(String strInumber, String tbItem) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(tbItem, "s_orgcode =? COLLATE NOCASE AND s_transfer_item_head_internal_number =?", new String[]{_Global.getOrgCode(), strInumber});
        db.close();

    }

    /**
     * Appends a 'type,code' pair to the header's comma-separated s_ref_by_list and sends the
     * change through PleaseUploadToCloud. Example: stored 'A,1' with type 'B' and code '2' becomes
     * 'A,1,B,2', and an empty or null list becomes 'B,2'. When no header matches, nothing is
     * written.
     */
    public void UpdateDocRefAndClose(String strInumber, String strCode, String strTypeName) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        String strOld;
        Cursor cursorHead = db.query(this.strTableName, null, "s_transfer_head_inumber =? AND s_orgcode =? ", new String[]{strInumber, _Global.getOrgCode()}, null, null, null, null);

        if (cursorHead != null) {
            if (cursorHead.getCount() > 0) {
                cursorHead.moveToFirst();
                strOld = cursorHead.getString(cursorHead.getColumnIndex("s_ref_by_list"));
                if (strOld == null) {
                    strOld = "";
                }

                String strAllNew = "";
                if (strOld.isEmpty()) {
                    strAllNew = strOld + strTypeName + "," + strCode;
                } else {
                    strAllNew = strOld + "," + strTypeName + "," + strCode;
                }
                cv.put("s_ref_by_list", strAllNew);
                String[] args = new String[]{cursorHead.getString(cursorHead.getColumnIndex("_id"))};
                db.update(this.strTableName, PleaseUploadToCloud(cv), "_id=?", args);
                db.close();
            }
            cursorHead.close();
        }
    }

    /**
     * True when the org has a draft sale row whose s_transfer_sale_cuacc equals the parameter,
     * compared case-insensitively; the org filter itself comes from _Global.
     */
    public boolean checkHasSale(String org) {
        boolean boolResult = false;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("transfer_item_sale_temp", null, "s_orgcode =? AND s_transfer_sale_cuacc=? COLLATE NOCASE AND my_transfer_new_or_view=?", new String[]{_Global.getOrgCode(), org, ""}, null, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                boolResult = true;
            }
            cursor.close();
        }
        return boolResult;
    }

    /**
     * Adds a draft sale row for key kti with quantity '0' in the current org; returns the row id
     * as int, or -1 on failure.
     */
    public int addSaleReserv(String kti) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("s_transfer_sale_qty", "0");
        cv.put("s_transfer_sale_cuacc", kti);
        cv.put("my_transfer_new_or_view", "");
        cv.put("s_orgcode", _Global.getOrgCode());
        int lng = (int) db.insert("transfer_item_sale_temp", null, cv);
        db.close();
        return lng;
    }

    /**
     * Deletes the org's draft sale rows for key kti and returns how many were removed; 'V' rows
     * stay.
     */
    public int delSaleReservByID(String kti) {
        SQLiteDatabase db = getWritableDatabase();
        int lng = db.delete("transfer_item_sale_temp", "s_orgcode =? AND s_transfer_sale_cuacc=? AND my_transfer_new_or_view=?", new String[]{_Global.getOrgCode(), kti, ""});
        db.close();
        return lng;
    }


    /**
     * Temp sale rows of the org flagged 'V'.
     */
    public Cursor getSaleTransferView() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("transfer_item_sale_temp", null, "s_orgcode =? AND my_transfer_new_or_view=?", new String[]{_Global.getOrgCode(), "V"}, null, null, null, null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Draft (empty-flag) temp sale rows of the org.
     */
    public Cursor getSaleTransfer() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("transfer_item_sale_temp", null, "s_orgcode =? AND my_transfer_new_or_view=?", new String[]{_Global.getOrgCode(), ""}, null, null, null, null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Empties transfer_item_temp for every org and flag.
     */
    public void deleteAllItem() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("transfer_item_temp", null, null);

        db.close();
    }

    /**
     * Like the no-argument getPosHead, it makes sure the org has a header row in
     * transfer_head_temp. Its placeholder carries only org, owner and an empty flag, with no
     * customer fields.
     */
    public Cursor getCuaccHead() {
        String SQL = "SELECT * FROM " + "transfer_head_temp" + " WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"";
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(SQL, null);
        cursor.moveToFirst();
        long check_rows = 0;
        if (cursor.getCount() == 0) { //ไม่มีข้อมูลเลย
            ContentValues ctv = new ContentValues();
            ctv.put("s_orgcode", _Global.getOrgCode());
            ctv.put("s_cuacc", _Global.getUserEmail());
            ctv.put("my_transfer_new_or_view", "");
            check_rows = db.insert("transfer_head_temp", null, ctv);
            cursor.close();

            cursor = db.rawQuery(SQL, null);
            cursor.moveToFirst();
        }
        db.close();
        return cursor;
    }

    /**
     * Adds one committed sale row for header number strInumber with a millisecond save stamp;
     * returns the row id as int, or -1 on failure.
     */
    public int AddItemsSaleInDb(String strInumber, ContentValues cv) {
        SQLiteDatabase db = getWritableDatabase();

        cv.put("s_save_milisec", System.currentTimeMillis());
        cv.put("s_transfer_item_head_internal_number", strInumber);

        return (int) db.insert("transfer_item_sale", null, cv);

    }

    /**
     * Committed sale rows for one header number in the org.
     */
    public Cursor getSaleTransfer(String strIntnumber) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("transfer_item_sale", null, "s_transfer_item_head_internal_number =? AND s_orgcode =? COLLATE NOCASE ", new String[]{strIntnumber, _Global.getOrgCode()}, null, null, null, null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Inserts the given values as they are into transfer_item_sale_temp and returns the row id as
     * int.
     */
    public int addSaleReservByDB(ContentValues cv) {
        SQLiteDatabase db = getWritableDatabase();
        int lng = (int) db.insert("transfer_item_sale_temp", null, cv);
        db.close();
        return lng;
    }

    /**
     * Committed headers in the org whose reservation reference gid equals strGidSORef.
     */
    public Cursor getAllByReserv(String strGidSORef) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("transfer_head", null, "s_transfer_head_reserv_ref_gid =? AND s_orgcode =? COLLATE NOCASE ", new String[]{strGidSORef, _Global.getOrgCode()}, null, null, null, null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Deletes one temp item by _id, whatever org or flag it has.
     */
    public void deleteItemByID(String id) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("transfer_item_temp", "_id =? ", new String[]{id});
        db.close();
    }

    /**
     * Returns the header values flagged 'V' and, from a number shaped 'prefix/running-suffix',
     * derives xsact_suffix and transfer_head_get_running. Example: 'AB/12-XYZW5' splits on '-'
     * into 'AB/12' and 'XYZW5', giving suffix 'XYZW' and running '12'.
     */
    @Override
    protected ContentValues FilterData(ContentValues cv) {
        cv.put("my_transfer_new_or_view", "V");

        // cv must contain s_transfer_head_inumber: otherwise getAsString returns null and split
        // throws NullPointerException. A number without '-' comes back with only the flag changed.
        String[] strCheckID = cv.getAsString("s_transfer_head_inumber").split("-");
        if (strCheckID.length > 1) {
            String prefix = strCheckID[1];
            String[] split = strCheckID[0].split("/");
            int len = prefix.length();
            // Only the text between the first and second '-' is used, and it needs at least four
            // characters: 'XYZ' sets no suffix, and longer text is cut to four.
            if (len > 3) {
                cv.put("xsact_suffix", prefix.substring(0, 4));
            }
            // The running part is the text between the first and second '/' before the '-'. It is
            // stored as text in an INTEGER column, so SQLite's integer affinity turns '12' into
            // 12. 'AB-XYZW', with no '/', leaves it unset.
            if (split.length > 1) {
                cv.put("transfer_head_get_running", split[1]);
            }

        }
        return cv;
    }

    /**
     * Column list for transfer_head_temp: the header fields plus three image-data columns and
     * s_objective, closed with the AUTOINCREMENT _id. It does not append GenCreateDbTailColumn,
     * nor the message-routing, xsact_suffix and s_hasret columns of the main header.
     */
    private String getAllColumnPosHeadTemp() {
        String a = "";
        a = a + "s_transfer_head_inumber TEXT , s_transfer_head_member_barcode TEXT , s_transfer_head_gperson_code TEXT , s_transfer_head_gperson_name TEXT , s_transfer_head_gperson_branch TEXT , s_transfer_head_gperson_branch_name TEXT , s_transfer_head_gperson_taxid TEXT , s_contact_id TEXT , transfer_head_tid TEXT , s_transfer_head_running INTEGER DEFAULT 0,";
        a = a + "s_transfer_head_vat_rate TEXT DEFAULT '',s_transfer_head_vat_type TEXT , s_transfer_head_currency TEXT , s_transfer_head_vat_included TEXT , s_transfer_head_vat_amt TEXT DEFAULT '',";
        a = a + "s_transfer_head_total_earned_amt TEXT DEFAULT '',s_transfer_head_total_paid_amt TEXT DEFAULT '',s_transfer_head_disc_amt TEXT DEFAULT '',";
        a = a + "transfer_head_month TEXT , transfer_head_year TEXT , transfer_head_date_report TEXT , s_transfer_head_payment_type TEXT , s_transfer_head_payment_cash TEXT DEFAULT '',";
        a = a + "s_transfer_head_payment_credit TEXT DEFAULT '',s_transfer_head_payment_promptpay TEXT DEFAULT '',";
        a = a + "my_transfer_new_or_view TEXT , transfer_head_get_running INTEGER DEFAULT 0,";
        a = a + "s_transfer_head_change_amt TEXT DEFAULT '',";
        a = a + "s_transfer_head_credit_card TEXT , s_transfer_head_id_card TEXT , s_transfer_head_otp_promptpay TEXT , s_transfer_head_gperson_qrcode TEXT , s_transfer_head_customer_image TEXT , s_transfer_head_transfer_image TEXT , transfer_head_main_image_data TEXT , transfer_head_customer_image_data TEXT , transfer_head_transfer_image_data TEXT , s_transfer_head_discount_percent TEXT DEFAULT '',";
        a += "s_transfer_head_discount_number TEXT DEFAULT '',s_transfer_head_cuacc TEXT , s_transfer_head_req_qty TEXT , s_transfer_head_so_ref_number TEXT , s_transfer_head_so_ref_gid TEXT , s_transfer_head_reserv_ref_gid TEXT , s_transfer_head_reserv_ref_number TEXT , s_transfer_head_reserv_row_prod TEXT , s_transfer_head_reserv_max_qty TEXT , s_transfer_head_reserv_qty TEXT , s_transfer_head_sale_ja_lot TEXT , s_transfer_head_sale_po_qty TEXT , s_transfer_head_sale_po_list TEXT , s_transfer_head_cuacc_in TEXT , s_transfer_head_cuacc_out TEXT , s_transfer_head_trx_number TEXT , s_transfer_head_trx_gid TEXT , s_transfer_head_trm_number TEXT , s_transfer_head_trm_gid TEXT , ";
        a += "s_objective TEXT , _id INTEGER PRIMARY KEY AUTOINCREMENT )";
        return a;
    }

}
