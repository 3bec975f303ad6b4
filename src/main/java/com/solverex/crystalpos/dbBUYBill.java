/*
 * Keeps purchase bills in a local SQLite database: head, item and payment tables, each with a
 * _temp twin. A temp row either belongs to the bill being keyed in, with my_buy_lay_new_or_view
 * empty, or to a bill loaded for display, marked V. AddPosItem, updatePosHead and updatePosPayment
 * build the temp rows, while InsertPosHead, AddItemsInDb and AddPaymentsInDb write saved rows
 * linked by s_buy_lay_item_head_internal_number. Most queries are scoped to the org code from
 * _Global, and several readers wait on and set the inherited boolDbBusy flag. A version bump makes
 * onUpgrade copy saved rows into backup tables, drop everything and rebuild through onCreate,
 * which copies them back.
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
 * Subclasses dbKlass and fills in its table settings in the constructor. Before each write the
 * values go through the inherited helpers removeColNotUse, cutColumn or PleaseUploadToCloud, and
 * the map each helper returns replaces the one built here.
 */
public class dbBUYBill extends dbKlass {

    /**
     * Context handed to the constructor; the same context is also passed to the base helper.
     */
    Context ctx;
    /**
     * File name of the database. Changing it, spelling included, makes the helper open a new empty
     * file instead of the one holding the existing bills.
     */
    private static final String DATABASE_NAME = "crytalpos_buy_bill";
    /**
     * When the version stored in the file is lower than this, the framework calls onUpgrade on the
     * next open, which backs up, drops and recreates every table below.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Backup tables used only across an upgrade: TB_BACKUP1 holds head rows, TB_BACKUP2 item rows
     * and TB_BACKUP5 payment rows. onUpgrade fills them and onCreate reads them back.
     */
    private final String TB_BACKUP1 = "tb_backup1";
    private final String TB_BACKUP2 = "tb_backup2";
    private final String TB_BACKUP5 = "tb_backup5";

    /**
     * Opens the database at DATABASE_VERSION and sets the inherited fields that name the head
     * table, its child tables and the column that links them.
     */
    public dbBUYBill(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.ctx = context;

        // strFK is the column that both buy_lay_item and buy_lay_item_payment use to point at
        // their head, and strItemList lists exactly those two child tables. strTableType is also
        // passed as the table-type argument when the head and backup head tables are created.
        strTableName = "buy_lay_head";
        strFK = "s_buy_lay_item_head_internal_number";
        strItemList = new String[]{"buy_lay_item", "buy_lay_item_payment"};
        strCommonTableName = "buy_lay_head";
        strTableType = "xsact";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The head table is built from the shared prefix text plus the column list.
        // getAllColumnPosHead ends with the closing parenthesis, so nothing is appended after it.
        db.execSQL(_Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName) + getAllColumnPosHead());
        // After an upgrade the head rows wait in TB_BACKUP1. Each row is copied column by column
        // into ContentValues, passed through removeColNotUse and inserted. On a fresh install that
        // table does not exist and this step is skipped.
        if (_gb.isTableExists(db, TB_BACKUP1)) {
            android.database.Cursor cursor = db.query(TB_BACKUP1, null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, values);
                    values = removeColNotUse(values);
                    // insert returns -1 instead of throwing when a row breaks a constraint, so a
                    // rejected row is dropped and the rest of the copy goes on.
                    db.insert(strTableName, null, values);
                } while (cursor.moveToNext());
            }
            // The cursor is closed whether or not the backup table had rows.
            cursor.close();
        }
        // The temp head table uses its own column list and nothing is restored into it, so a bill
        // in progress does not survive an upgrade.
        db.execSQL(_Global.GenCreateDbCommonString(strTableName + "_temp", strTableType, strCommonTableName) + getAllColumnPosHeadTemp());

        // getAllColumnPosItem starts with the first column and ends with the closing parenthesis,
        // so the opening text here supplies only the table name and parenthesis. The same list
        // also builds the temp table below.
        db.execSQL("CREATE TABLE buy_lay_item(" + getAllColumnPosItem());
        // Item rows come back from TB_BACKUP2 the same way as head rows. s_gid is UNIQUE in this
        // table, so a backup row repeating a gid is rejected by insert.
        if (_gb.isTableExists(db, TB_BACKUP2)) {
            android.database.Cursor cursor = db.query(TB_BACKUP2, null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, values);
                    values = removeColNotUse(values);
                    db.insert("buy_lay_item", null, values);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        // Created empty, like every _temp table.
        db.execSQL("CREATE TABLE buy_lay_item_temp(" + getAllColumnPosItem());
        // Payment rows are restored from TB_BACKUP5 only after this table exists.
        db.execSQL("CREATE TABLE buy_lay_item_payment(" + getAllColumnPosPayment());
        if (_gb.isTableExists(db, TB_BACKUP5)) {
            android.database.Cursor cursor = db.query(TB_BACKUP5, null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, values);
                    values = removeColNotUse(values);
                    db.insert("buy_lay_item_payment", null, values);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        // The last temp table is created before any backup is dropped.
        db.execSQL("CREATE TABLE buy_lay_item_payment_temp(" + getAllColumnPosPayment());
        // Only the head and item backups are dropped here. TB_BACKUP5 stays, and onUpgrade drops
        // it before filling it again.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A fresh TB_BACKUP1 with the current head columns is made first, so an older backup never
        // mixes with this copy. SQLiteOpenHelper runs onUpgrade inside a transaction, so an
        // exception anywhere in it rolls back every copy and drop.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1, strTableType, strCommonTableName) + getAllColumnPosHead());
        // The existence check skips the copy when there is no head table. Each head row passes
        // through cutColumn before it goes into the backup.
        if (_gb.isTableExists(db, strTableName)) {
            android.database.Cursor cursor = db.query(strTableName, null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, values);
                    values = cutColumn(values);
                    db.insert(TB_BACKUP1, null, values);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
        // The item backup uses the current item column list, but rows are copied with every column
        // they have and no filtering. Each column of the old item table must therefore exist in
        // getAllColumnPosItem. Otherwise that row's insert returns -1 and the row is not kept.
        db.execSQL("CREATE TABLE " + TB_BACKUP2 + "(" + getAllColumnPosItem());
        if (_gb.isTableExists(db, "buy_lay_item")) {
            android.database.Cursor cursor = db.query("buy_lay_item", null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, values);
                    db.insert(TB_BACKUP2, null, values);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP5);
        // Payments are backed up under the same rule as items: there is no column filtering, so
        // the current payment list must cover every column of the old table.
        db.execSQL("CREATE TABLE " + TB_BACKUP5 + "(" + getAllColumnPosPayment());
        if (_gb.isTableExists(db, "buy_lay_item_payment")) {
            android.database.Cursor cursor = db.query("buy_lay_item_payment", null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, values);
                    db.insert(TB_BACKUP5, null, values);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        // The drops come only after all three copies. They include the temp tables, whose rows are
        // not backed up.
        db.execSQL("DROP TABLE IF EXISTS " + strTableName);
        db.execSQL("DROP TABLE IF EXISTS buy_lay_item");
        db.execSQL("DROP TABLE IF EXISTS buy_lay_head_temp");
        db.execSQL("DROP TABLE IF EXISTS buy_lay_item_temp");
        db.execSQL("DROP TABLE IF EXISTS buy_lay_item_payment");
        db.execSQL("DROP TABLE IF EXISTS buy_lay_item_payment_temp");
        // onCreate recreates all tables and pulls the rows back from the backups just filled.
        onCreate(db);
    }


    /**
     * Column list for the saved head table and its upgrade backup. Amounts are TEXT, which the
     * report SUMs convert to numbers. The queries below filter on s_docdate, s_book, s_company,
     * s_gid and s_addchgdelcancel, none of which is listed here. They rely on the
     * GenCreateDbCommonString prefix or the GenCreateDbTailColumn text spliced in near the end.
     */
    private String getAllColumnPosHead() {
        return "s_buy_lay_head_inumber TEXT , " +
                "s_buy_lay_head_member_barcode TEXT , " +
                "s_buy_lay_head_gperson_code TEXT , " +
                "s_buy_lay_head_gperson_name TEXT , " +
                "s_buy_lay_head_gperson_branch TEXT , " +
                "s_buy_lay_head_gperson_branch_name TEXT , " +
                "s_buy_lay_head_gperson_taxid TEXT , " +
                "buy_lay_head_tid TEXT , " +
                "s_contact_id TEXT , " +
                "s_buy_lay_head_running INTEGER DEFAULT 0," +
                "s_buy_lay_head_vat_rate TEXT DEFAULT '',"+
                "s_buy_lay_head_vat_type TEXT , " +
                "s_buy_lay_head_currency TEXT , " +
                "s_buy_lay_head_vat_included TEXT , " +
                "s_buy_lay_head_vat_amt TEXT DEFAULT '',"+
                "s_buy_lay_head_total_earned_amt TEXT , " +
                "s_buy_lay_head_total_paid_amt TEXT DEFAULT '',s_buy_lay_head_disc_amt TEXT DEFAULT '',buy_lay_head_month TEXT , " +
                "buy_lay_head_year TEXT , " +
                "buy_lay_head_date_report TEXT , " +
                "s_buy_lay_head_payment_type TEXT , " +
                "s_buy_lay_head_payment_cash TEXT DEFAULT '',s_buy_lay_head_payment_credit TEXT DEFAULT '',s_buy_lay_head_payment_promptpay TEXT DEFAULT '',my_buy_lay_new_or_view TEXT , " +
                "s_buy_lay_head_change_amt TEXT DEFAULT '',buy_lay_head_get_running INTEGER DEFAULT 0,s_hasret TEXT , " +
                "s_buy_lay_head_credit_card TEXT , " +
                "s_buy_lay_head_id_card TEXT , " +
                "s_buy_lay_head_otp_promptpay TEXT , " +
                "s_buy_lay_head_gperson_qrcode TEXT , " +
                "s_buy_lay_head_discount_percent TEXT DEFAULT '',s_buy_lay_head_discount_number TEXT DEFAULT '',s_buy_lay_head_customer_image TEXT , " +
                "s_buy_lay_head_transfer_image TEXT , " +
                "s_buy_lay_head_inv_ref_number TEXT , " +
                "s_buy_lay_head_inv_ref_gid TEXT , " +
                "s_buy_lay_invoice_discount_percent TEXT , " +
                "s_buy_lay_invoice_discount_number TEXT , " +
                "s_buy_lay_head_deposit_balance TEXT , " +
                "s_buy_lay_head_deposit_total_paid_amt TEXT , " +
                "s_buy_lay_head_deposit_doc TEXT , " +
                "s_buy_lay_head_deposit_gid TEXT , " +
                "s_buy_lay_head_deposit_vat_rate TEXT , " +
                "s_wht_rate TEXT , " +
                "s_wht_amt TEXT , " +
                "s_wht_total_earned_amt TEXT , " +
                "s_wht_before_discount TEXT , " +
                "s_wht_dc_percent TEXT , " +
                "s_wht_dc_number TEXT , " +
                "xsact_suffix TEXT , " + _Global.GenCreateDbTailColumn() +
                "s_msg_from TEXT , " +
                "s_send_msg_to TEXT , " +
                "s_objective TEXT , " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    /**
     * Column list shared by buy_lay_item, buy_lay_item_temp and TB_BACKUP2. s_gid is UNIQUE, but
     * SQLite allows many NULLs in a UNIQUE column, so temp rows from AddPosItem, which set no gid,
     * never clash. s_gprod_type falls back to '1' when an insert leaves it out.
     */
    private String getAllColumnPosItem() {
        return "s_buy_lay_item_barcode TEXT , " +
                "s_buy_lay_item_head_internal_number TEXT , " +
                "s_buy_lay_item_code TEXT , " +
                "s_buy_lay_item_name TEXT , " +
                "s_buy_lay_item_currency TEXT , " +
                "s_buy_lay_item_xsact_type TEXT , " +
                "s_buy_lay_item_seq INTEGER DEFAULT 0,s_buy_lay_item_qty TEXT DEFAULT '',s_buy_lay_item_amt TEXT DEFAULT '',s_buy_lay_item_price TEXT DEFAULT '',buy_lay_item_date_report TEXT , " +
                "s_gprod_type TEXT DEFAULT '1', s_unitm_code TEXT DEFAULT '',s_unitm_name TEXT DEFAULT '',my_buy_lay_new_or_view TEXT , " +
                "s_addchgdelcancel TEXT , " +
                "s_orgcode TEXT , " +
                "s_cuacc TEXT , " +
                "s_company TEXT , " +
                "s_msg_from TEXT , " +
                "s_send_msg_to TEXT , " +
                "s_docdate TEXT , " +
                "s_gid TEXT UNIQUE," +
                "xsact_suffix TEXT , " +
                _Global.GenCreateDbTailColumn() +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    /**
     * Column list shared by buy_lay_item_payment, its temp twin and TB_BACKUP5. Rows link to a
     * head through the first column and carry a UNIQUE s_gid like item rows.
     */
    private String getAllColumnPosPayment() {
        return "s_buy_lay_item_head_internal_number TEXT , " +
                "my_buy_lay_new_or_view TEXT , " +
                "s_buy_lay_payment_amt TEXT , " +
                "s_buy_lay_payment_card_number TEXT , " +
                "s_buy_lay_payment_type TEXT , " +
                "s_buy_bill_payment_acc_no TEXT , " +
                "s_buy_bill_payment_acc_ref TEXT , " +
                "s_addchgdelcancel TEXT , " +
                "s_orgcode TEXT , " +
                "s_cuacc TEXT , " +
                "s_company TEXT , " +
                "s_msg_from TEXT , " +
                "s_send_msg_to TEXT , " +
                "s_gid TEXT UNIQUE,"+
                _Global.GenCreateDbTailColumn() +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    public int getXsactRunning(String year, String book, String xsact_suffix) {

        String getWhere = "xsact_suffix =?";
        getWhere += " AND s_company =?";
        getWhere += " AND s_orgcode =? COLLATE NOCASE";
        getWhere += " AND s_book =?";
        getWhere += " AND s_cuacc =?";
        getWhere += " AND s_buy_lay_head_inumber like ?";

        // Books are stored with a leading @, so the caller passes the bare book code.
        book = "@" + book;
        SQLiteDatabase db = getReadableDatabase();
        // Company, org and user come from _Global, so numbering is kept per company, org and
        // signed-in account. The org match ignores case, and the LIKE match on the prefix ignores
        // ASCII case.
        String[] whereArgs = new String[]{xsact_suffix, _Global.getCompanyCode(), _Global.getOrgCode(), book, _Global.getUserEmail(), year + "%"};
        int runNum = 1;

        // Only one row is fetched: the one whose inumber text sorts highest. Its get_running value
        // is taken as the latest.
        String orderBy = "s_buy_lay_head_inumber DESC";
        Cursor cursor = db.query("buy_lay_head", null, getWhere, whereArgs, null, null, orderBy, "1");
        int rowCount = cursor.getCount();

        if (rowCount > 0) {
            cursor.moveToFirst();
            runNum = cursor.getInt(cursor.getColumnIndex("buy_lay_head_get_running")) + 1;
        }
        cursor.close();
        db.close();

        return runNum;
    }

    int getXsactRunning() {

        String getWhere = "s_company =?";
        getWhere += " AND s_orgcode =? COLLATE NOCASE";
        getWhere += " AND s_book =?";
        getWhere += " AND s_cuacc =? ";

        SQLiteDatabase db = getReadableDatabase();
        String[] whereArgs = new String[]{_Global.getCompanyCode(), _Global.getOrgCode(), "@02", _Global.getUserEmail()};
        int runNum = 1;

        String orderBy = "s_buy_lay_head_inumber DESC";
        Cursor cursor = db.query("buy_lay_head", null, getWhere, whereArgs, null, null, orderBy);
        int rowCount = cursor.getCount();

        if (rowCount > 0) {
            cursor.moveToFirst();
            runNum = cursor.getInt(cursor.getColumnIndex("buy_lay_head_get_running")) + 1;
        }
        cursor.close();
        return runNum;
    }

    /**
     * Uses the same filters as the suffix overload minus the suffix, but orders by
     * buy_lay_head_get_running itself. Example: rows with running 3, 9 and 5 put 9 first, so 10 is
     * returned.
     */
    public int getXsactRunning(String year, String book) {
        String getWhere = "s_company =?";
        getWhere += " AND s_orgcode =? COLLATE NOCASE";
        getWhere += " AND s_book =?";
        getWhere += " AND s_cuacc =?";
        getWhere += " AND s_buy_lay_head_inumber like ?";

        book = "@" + book;
        SQLiteDatabase db = getReadableDatabase();
        String[] whereArgs = new String[]{_Global.getCompanyCode(), _Global.getOrgCode(), book, _Global.getUserEmail(), year + "%"};
        int runNum = 1;
        Cursor cursor = db.query("buy_lay_head", null, getWhere, whereArgs, null, null, "buy_lay_head_get_running DESC");
        int rowCount = cursor.getCount();
        if (rowCount > 0) {
            cursor.moveToFirst();
            runNum = cursor.getInt(cursor.getColumnIndex("buy_lay_head_get_running")) + 1;
        }
        cursor.close();
        return runNum;
    }

    /**
     * Returns one page of saved heads for the org and signed-in user, both matched without case.
     * Rows come newest docdate first, then highest running number.
     */
    public Cursor getPosHead(int limit, int offset, String s_book) {
        String getWhere = "s_orgcode =? COLLATE NOCASE ";
        getWhere += " AND s_cuacc =? COLLATE NOCASE ";

        String orderBy = "s_docdate DESC , s_buy_lay_head_running DESC ";

        // Example: limit 20 and offset 40 give the LIMIT text "40 , 20", which skips 40 rows and
        // returns rows 41 to 60.
        String limit_ = Integer.valueOf(limit).toString().trim();
        String offset_ = Integer.valueOf(offset).toString().trim();

        // Polls the inherited busy flag once a second until another reader clears it. An interrupt
        // is only printed, and the wait goes on.
        while (boolDbBusy) {
            try{
                Thread.sleep(1000);
            }catch(InterruptedException e){
                e.printStackTrace();
            }
        }

        // Raising the flag before the query makes the other waiting readers pause until this
        // method lowers it after the query.
        boolDbBusy = true;

        SQLiteDatabase db = getReadableDatabase();
        String[] whereArgs = new String[]{_Global.getOrgCode(), _Global.getUserEmail()};
        // SQLite "LIMIT offset , count"
        Cursor cursor = db.query("buy_lay_head", null, getWhere, whereArgs, null, null, orderBy, offset_ + " , " + limit_);
        // On an empty result, moveToFirst returns false and leaves the cursor before the first
        // row, so callers check getCount before reading. Callers also close the cursor.
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Returns saved heads of the org whose s_docdate lies in the given range, oldest first; the
     * user is not filtered. BETWEEN includes both ends and compares the bounds with the stored
     * values as given, so both bounds must use the same format as s_docdate.
     */
    public Cursor getPosReport(String s_docdate_from, String s_docdate_to) {
        String getWhere = "s_orgcode =? COLLATE NOCASE";
        getWhere += " AND s_docdate BETWEEN ? AND ? ";

        String orderBy = "s_docdate ASC , s_buy_lay_head_inumber ASC";

        while (boolDbBusy) {
            try{
                Thread.sleep(1000);
            }catch(InterruptedException e){
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        SQLiteDatabase db = getReadableDatabase();
        String[] whereArgs = new String[]{_Global.getOrgCode(), s_docdate_from, s_docdate_to};
        Cursor cursor = db.query("buy_lay_head", null, getWhere, whereArgs, null, null, orderBy);
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Totals for one document date over heads whose s_addchgdelcancel is empty. COUNT gives 0 when
     * nothing matches, while each SUM gives NULL. TotalPayOther adds credit and promptpay per row
     * before summing. Example: rows with 150 and 50, then 100 and 0, give 300.
     */
    public Cursor getPosReportTotal(String docDate) {
        while (boolDbBusy ) {
            try{
                Thread.sleep(1000);
            }catch(InterruptedException e){
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        // The date is escaped into the SQL text. Callers read the results by the aliases
        // CountTotal, Total, TotalPayCash and TotalPayOther.
        String sql = "SELECT COUNT(s_buy_lay_head_inumber) AS CountTotal, SUM(s_buy_lay_head_total_earned_amt)"
                + " AS Total, SUM(s_buy_lay_head_payment_cash)"
                + " AS TotalPayCash, SUM(s_buy_lay_head_payment_credit+s_buy_lay_head_payment_promptpay)"
                + " AS TotalPayOther FROM buy_lay_head WHERE s_addchgdelcancel = \"\""
                + " AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE "
                + " AND s_docdate = " + DatabaseUtils.sqlEscapeString(String.valueOf(docDate));
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }


    /**
     * Same totals for heads whose s_addchgdelcancel is "C", under the aliases CountTotalVoid and
     * TotalVoid. The payment aliases match getPosReportTotal.
     */
    public Cursor getPosReportTotalVoid(String docDate) {
        while (boolDbBusy ) {
            try{
                Thread.sleep(1000);
            }catch(InterruptedException e){
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String sql = "SELECT COUNT(s_buy_lay_head_inumber) AS CountTotalVoid, SUM(s_buy_lay_head_total_earned_amt)"
                + " AS TotalVoid,  SUM(s_buy_lay_head_payment_cash)"
                + " AS TotalPayCash, SUM(s_buy_lay_head_payment_credit+s_buy_lay_head_payment_promptpay)"
                + " AS TotalPayOther FROM buy_lay_head WHERE s_addchgdelcancel = \"C\""
                + " AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE "
                + " AND s_docdate = " + DatabaseUtils.sqlEscapeString(String.valueOf(docDate));
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Totals over all dates for "C" heads in the org. Unlike the per-date variant it has no cash
     * sum, only CountTotalVoid, TotalVoid and TotalPayOther.
     */
    public Cursor getPosReportGrandTotalVoid() {
        while (boolDbBusy ) {
            try{
                Thread.sleep(1000);
            }catch(InterruptedException e){
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String sql = "SELECT COUNT(s_buy_lay_head_inumber) AS CountTotalVoid, SUM(s_buy_lay_head_total_earned_amt)"
                + " AS TotalVoid,  SUM(s_buy_lay_head_payment_credit+s_buy_lay_head_payment_promptpay)"
                + " AS TotalPayOther FROM buy_lay_head WHERE s_addchgdelcancel = \"C\""
                + " AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE ";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Totals over all dates for heads with an empty s_addchgdelcancel. Here the cash sum is
     * aliased TotalPay, not TotalPayCash as in the per-date query.
     */
    public Cursor getPosReportGrandTotal() {
        while (boolDbBusy ) {
            try{
                Thread.sleep(1000);
            }catch(InterruptedException e){
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String sql = "SELECT COUNT(s_buy_lay_head_inumber) AS CountTotal, SUM(s_buy_lay_head_total_earned_amt)"
                + " AS Total,  SUM(s_buy_lay_head_payment_cash)"
                + " AS TotalPay, SUM(s_buy_lay_head_payment_credit+s_buy_lay_head_payment_promptpay)"
                + " AS TotalPayOther FROM buy_lay_head WHERE s_addchgdelcancel = \"\""
                + " AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE ";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Saves a head keyed by s_code_inumber and org: it inserts when none exists and otherwise
     * updates every matching row. The result is the new row id, or -1, on insert and the number of
     * rows changed on update. When user or org is empty it returns 0 and writes nothing.
     */
    long InsertPosHead(String s_buy_lay_head_inumber, ContentValues values) {

        String s_cuacc = _Global.getUserEmail();
        String s_orgcode = _Global.getOrgCode();
        // This early return comes before the busy flag is raised, so that path never leaves the
        // flag set.
        if (s_cuacc.isEmpty() || s_orgcode.isEmpty()) {
            return 0;
        }

        boolDbBusy = true;

        SQLiteDatabase db = getWritableDatabase();
        String getWhere = "s_code_inumber = ? AND s_orgcode = ? COLLATE NOCASE ";
        String[] whereArgs = new String[]{s_buy_lay_head_inumber, _Global.getOrgCode()};
        // The cursor is used only for its count and is closed after the write.
        Cursor cursor = db.query("buy_lay_head", null, getWhere, whereArgs, null, null, null);
        int rowCount = cursor.getCount();

        values.put("s_cuacc", s_cuacc);
        values.put("s_orgcode", s_orgcode);
        values.put("s_company", _Global.getCompanyCode());
        values.put("s_teamcode", _Global.getTeamCode());
        // The same number goes into s_code_inumber, which the lookup above uses, and into
        // s_buy_lay_head_inumber, which the other queries use.
        values.put("s_code_inumber", s_buy_lay_head_inumber);
        values.put("s_buy_lay_head_inumber", s_buy_lay_head_inumber);
        values.put("send_status", "20");
        values.put("mark", "C");
        // A new gid is made on every call, so an update also replaces the row's s_gid.
        values.put("s_gid", _Global.getGID("xsact"));
        values.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));

        // The map returned by PleaseUploadToCloud is what gets written. s_save_milisec is put
        // after that call, so it is in the written map whatever the helper returns.
        values = PleaseUploadToCloud(values);
        values.put("s_save_milisec", System.currentTimeMillis());

        long _id;
        if (0 == rowCount) {
            _id = db.insert("buy_lay_head", null, values);
        } else {
            _id = db.update("buy_lay_head", values, getWhere, whereArgs);
        }
        db.close();
        cursor.close();
        // AfterSaveTransaction runs after the database is closed and before the busy flag is
        // lowered.
        AfterSaveTransaction();

        boolDbBusy = false;
        return _id;
    }

    /**
     * Writes one saved item row for a head, adding the save time in milliseconds and the head key.
     * Returns the new row id cast to int, or -1 when insert fails, for example on a repeated
     * s_gid.
     */
    public int AddItemsInDb(String s_buy_lay_item_head_internal_number, ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        values.put("s_save_milisec", System.currentTimeMillis());
        values.put("s_buy_lay_item_head_internal_number", s_buy_lay_item_head_internal_number);
        long num = db.insert("buy_lay_item", null, values);
        return (int) num;
    }

    /**
     * Returns all saved items of one head in the org, in table order, with the cursor already on
     * the first row.
     */
    public Cursor getPosViewItems(String s_buy_lay_item_head_internal_number) {

        String getWhere = "s_buy_lay_item_head_internal_number =?";
        getWhere += " AND s_orgcode =? COLLATE NOCASE ";

        String[] whereArgs = new String[] {s_buy_lay_item_head_internal_number, _Global.getOrgCode()};
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("buy_lay_item", null, getWhere, whereArgs, null, null, null, null);
        cursor.moveToFirst();
        db.close();
        return cursor;

    }

    /**
     * Returns the saved head rows with this inumber in the org, with the cursor on the first row.
     */
    Cursor getPosViewHead(String s_buy_lay_head_inumber) {

        String getWhere = "s_buy_lay_head_inumber =?";
        getWhere += " AND s_orgcode =? COLLATE NOCASE ";

        String[] whereArgs = new String[] {s_buy_lay_head_inumber, _Global.getOrgCode()};
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("buy_lay_head", null, getWhere, whereArgs, null, null, null, null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Upserts a head row received from the cloud, keyed by s_gid. One match is updated through its
     * _id, and the count of updated rows (1) is returned. No match inserts a row and returns its
     * id. Two or more matches write nothing and return 0, as does an empty user or org.
     */
    private int SavePosFromCloud(String s_gid, ContentValues values) {

        String s_cuacc = _Global.getUserEmail();
        String s_orgcode = _Global.getOrgCode();
        if (s_cuacc.isEmpty() || s_orgcode.isEmpty()) {
            return 0;
        }
        boolDbBusy = true;

        int _id;
        SQLiteDatabase db = getWritableDatabase();
        // With a projection map and a null projection, SQLiteQueryBuilder selects only the mapped
        // columns, so the cursor holds just _id and s_gid.
        HashMap<String, String> projectionMap = new HashMap<String, String>();
        projectionMap.put("_id", "_id");
        projectionMap.put("s_gid", "s_gid");

        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("buy_lay_head");
        builder.setProjectionMap(projectionMap);
        builder.appendWhere("s_gid = " + DatabaseUtils.sqlEscapeString(String.valueOf(s_gid)));

        Cursor d = builder.query(db, null, null, null, null, null, null, null);
        int myCount = d.getCount();
        if (myCount == 1) {
            d.moveToFirst();
            _id = d.getInt(d.getColumnIndex("_id"));
            // The values are written as given: unlike InsertPosHead, no org, user or gid is added
            // here.
            _id = db.update("buy_lay_head", values, "_id=?", new String[] {Integer.toString(_id)});
        } else if (myCount == 0) {
            _id = (int) db.insert("buy_lay_head", null, values);
        } else {
            _id = 0;
        }
        db.close();
        d.close();
        boolDbBusy = false;
        return _id;
    }

    /**
     * Deletes the saved item rows of one head in the org so they can be written again. Payment
     * rows are left alone.
     */
    public void resetItemTables(String s_buy_lay_item_head_internal_number) {
        SQLiteDatabase db = getWritableDatabase();
        String getWhere = "s_orgcode =? COLLATE NOCASE ";
        getWhere += " AND s_buy_lay_item_head_internal_number =?";
        String[] whereArgs = new String[] {_Global.getOrgCode(), s_buy_lay_item_head_internal_number};

        db.delete("buy_lay_item", getWhere, whereArgs);
        db.close();

    }

    /**
     * Marks a saved head as cancelled and sets s_cancel_time_stamp. The org must match exactly
     * here, without the NOCASE collation the reads use. AfterSaveTransaction runs before the
     * database is closed, the reverse of the order in InsertPosHead.
     */
    public void CancelPos(String s_buy_lay_head_inumber) {

        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("s_req_cancel", "1");
        values.put("s_addchgdelcancel", "cancel");
        values.put("s_cancel_time_stamp", _Global.CurrentDbDate(0, 0, 0));
        // The map returned by PleaseUploadToCloud is the one written.
        values = PleaseUploadToCloud(values);
        db.update("buy_lay_head", values, "s_buy_lay_head_inumber =? AND s_orgcode =? ", new String[] {s_buy_lay_head_inumber, _Global.getOrgCode()});
        AfterSaveTransaction();
        db.close();
    }

    /**
     * Same as CancelPos, but with the close request flag, the close value and s_close_time_stamp.
     */
    public void ClosePos(String s_buy_lay_head_inumber) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("s_req_closed", "1");
        values.put("s_addchgdelcancel", "close");
        values.put("s_close_time_stamp", _Global.CurrentDbDate(0, 0, 0));
        values = PleaseUploadToCloud(values);
        db.update("buy_lay_head", values, "s_buy_lay_head_inumber =? AND s_orgcode =? ", new String[] {s_buy_lay_head_inumber, _Global.getOrgCode()});
        AfterSaveTransaction();
        db.close();
    }

    /**
     * Returns send_status of the head with this _id, or the starting empty string when no row has
     * it. The lookup is not scoped to the org.
     */
    public String getPosByID(String _id) {
        String send_status = "";
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query("buy_lay_head", null, "_id = ?", new String[] {_id}, null, null, null, null);
        c.moveToFirst();
        if (c != null) {
            if (c.getCount() > 0) {
                send_status = c.getString(c.getColumnIndex("send_status"));
            }
            c.close();
        }
        db.close();
        return send_status;
    }

    /**
     * Same lookup by s_gid, also not scoped to the org.
     */
    public String getPosByGID(String s_gid) {
        String send_status = "";
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query("buy_lay_head", null, "s_gid = ?", new String[] {s_gid}, null, null, null, null);
        c.moveToFirst();
        if (c != null) {
            if (c.getCount() > 0) {
                send_status = c.getString(c.getColumnIndex("send_status"));
            }
            c.close();
        }
        db.close();
        return send_status;
    }

    /**
     * Returns the org's temp heads with the empty mark, that is, the bill being keyed in.
     */
    public Cursor getPosPayment() {

        String sql = "SELECT * FROM buy_lay_head_temp"
                + " WHERE my_buy_lay_new_or_view = \"\""
                + " AND s_orgcode = \"" + _Global.getOrgCode() + "\"";
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Returns the org's temp heads marked V, loaded for display.
     */
    public Cursor getPosPaymentView() {

        String sql = "SELECT * FROM buy_lay_head_temp"
                + " WHERE my_buy_lay_new_or_view = \"V\""
                + " AND s_orgcode = \"" + _Global.getOrgCode() + "\"";
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Returns every temp head of the org whatever its mark. When there is none, it first seeds one
     * with a fixed customer code and name plus the current org and user, so callers get at least
     * one row unless the insert fails.
     */
    public Cursor getPosHead() {
        String sql = "SELECT * FROM buy_lay_head_temp"
                + " WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"";
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        if (cursor.getCount() == 0) {
            ContentValues c = new ContentValues();
            String default_cus = "0000000000000";
            c.put("s_contact_id", default_cus);
            c.put("s_buy_lay_head_gperson_code", default_cus);
            c.put("s_buy_lay_head_member_barcode", default_cus);
            c.put("my_buy_lay_new_or_view", "");
            c.put("s_buy_lay_head_gperson_name", "ไม่ระบุ");
            c.put("s_orgcode", _Global.getOrgCode());
            c.put("s_cuacc", _Global.getUserEmail());
            Long val = db.insert("buy_lay_head_temp", null, c);
            // The first cursor is closed before it is replaced.
            cursor.close();
            // Querying again gives the caller the seeded row together with its new _id.
            cursor = db.rawQuery(sql, null);
            cursor.moveToFirst();
        }
        db.close();
        return cursor;
    }

    /**
     * Returns the org's temp items with the empty mark, in insertion order by _id.
     */
    public Cursor getPOSItems() {
        ContentValues contentValues = new ContentValues();
        String sql = "SELECT * FROM buy_lay_item_temp"
                + " WHERE my_buy_lay_new_or_view = \"\""
                + " AND s_orgcode = \"" + _Global.getOrgCode() + "\""
                + " ORDER BY _id";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Returns the org's temp items marked V, ordered by _id. Here the org and mark are bound as
     * arguments.
     */
    public Cursor getPOSItemsView() {
        ContentValues contentValues = new ContentValues();

        SQLiteDatabase db = getReadableDatabase();
        String[] whereArgs = new String[] {_Global.getOrgCode(), "V"};
        Cursor cursor = db.query("buy_lay_item_temp", null, "s_orgcode =? AND my_buy_lay_new_or_view =?", whereArgs, null, null, "_id", null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Returns every temp item with this barcode in the org, whatever its mark.
     */
    public Cursor getPOSItemsQty(String s_buy_lay_item_barcode) {
        String sql = "SELECT * FROM buy_lay_item_temp"
                + " WHERE s_buy_lay_item_barcode = " + DatabaseUtils.sqlEscapeString(String.valueOf(s_buy_lay_item_barcode))
                + " AND s_orgcode = \"" + _Global.getOrgCode() + "\"";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * type picks the search column: 1 barcode, 2 name, 3 code. Any other value keeps the barcode
     * default, so type 7 searches by barcode like type 1. The org match is exact.
     */
    public Cursor getPOSItemsQty(String value, int type) {
        SQLiteDatabase db = getReadableDatabase();
        String searchColumn = "s_buy_lay_item_barcode";
        switch (type) {
            case 1:
                searchColumn = "s_buy_lay_item_barcode";
                break;
            case 2:
                searchColumn = "s_buy_lay_item_name";
                break;
            case 3:
                searchColumn = "s_buy_lay_item_code";
                break;
        }
        String[] whereArgs = new String[] {_Global.getOrgCode(), value};
        Cursor cursor = db.query("buy_lay_item_temp", null, "s_orgcode =? AND " + searchColumn + " =?", whereArgs, null, null, null, null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }


    /**
     * Lowers the quantity by 1. It reads the first matching row, then writes that value minus one
     * to that row. With no match, nothing is written.
     */
    public void updateQty(String s_buy_lay_item_barcode) {
        SQLiteDatabase db = getWritableDatabase();
        HashMap<String, String> projectionMap = new HashMap<String, String>();
        projectionMap.put("_id", "_id");
        projectionMap.put("s_buy_lay_item_qty", "s_buy_lay_item_qty");
        projectionMap.put("s_buy_lay_item_barcode", "s_buy_lay_item_barcode");
        projectionMap.put("s_orgcode", "s_orgcode");
        projectionMap.put("s_cuacc", "s_cuacc");

        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        sqLiteQueryBuilder.setTables("buy_lay_item_temp");
        sqLiteQueryBuilder.setProjectionMap(projectionMap);
        sqLiteQueryBuilder.appendWhere("s_buy_lay_item_barcode = " + DatabaseUtils.sqlEscapeString(String.valueOf(s_buy_lay_item_barcode)) + " AND s_orgcode = \"" + _Global.getOrgCode() + "\"");

        // Ordering by _id makes the first row the oldest match.
        Cursor c = sqLiteQueryBuilder.query(db, null, null, null, null, null, "_id", null);
        if (c.moveToFirst()) {
            // Example: a stored quantity "3" reads as 3.0 and 2.0 is written back. There is no
            // lower bound, so 0 becomes -1.0.
            double itemQty = c.getDouble(c.getColumnIndex("s_buy_lay_item_qty"));
            ContentValues v = new ContentValues();
            v.put("s_buy_lay_item_qty", itemQty - 1);
            db.update("buy_lay_item_temp", v, "_id=?", new String[] {Integer.toString(c.getInt(c.getColumnIndex("_id")))});
        }
        c.close();
        db.close();
    }

    /**
     * Reads the quantity of the first match by _id. It then writes that value minus one through an
     * update whose condition is the search column plus the org. type maps to columns as in
     * getPOSItemsQty.
     */
    public void updateQty(String value, int type) {
        SQLiteDatabase db = getWritableDatabase();
        HashMap<String, String> projectionMap = new HashMap<String, String>();
        projectionMap.put("_id", "_id");
        projectionMap.put("s_buy_lay_item_qty", "s_buy_lay_item_qty");
        String searchColumn = "s_buy_lay_item_barcode";
        projectionMap.put("s_buy_lay_item_barcode", "s_buy_lay_item_barcode");
        projectionMap.put("s_orgcode", "s_orgcode");
        projectionMap.put("s_cuacc", "s_cuacc");

        switch (type) {
            case 1:
                searchColumn = "s_buy_lay_item_barcode";
                break;
            case 2:
                searchColumn = "s_buy_lay_item_name";
                break;
            case 3:
                searchColumn = "s_buy_lay_item_code";
                break;
        }

        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        sqLiteQueryBuilder.setTables("buy_lay_item_temp");
        sqLiteQueryBuilder.setProjectionMap(projectionMap);
        sqLiteQueryBuilder.appendWhere(searchColumn + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(value)) + " AND s_orgcode = \"" + _Global.getOrgCode() + "\"");

        Cursor c = sqLiteQueryBuilder.query(db, null, null, null, null, null, "_id", null);
        if (c.getCount() > 0) {
            c.moveToFirst();
            double itemQty = c.getDouble(c.getColumnIndex("s_buy_lay_item_qty"));
            ContentValues values = new ContentValues();
            values.put("s_buy_lay_item_qty", itemQty - 1);
            db.update("buy_lay_item_temp", values, searchColumn + "=? AND s_orgcode =? ", new String[] {value, _Global.getOrgCode()});
        }
        c.close();
        db.close();
    }

    /**
     * Sets the price on every temp item with this barcode in the org, whatever the mark. The
     * column has TEXT affinity, so a double such as 12.5 is stored as the text 12.5.
     */
    public void updatePrice(String s_buy_lay_item_barcode, double price) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("s_buy_lay_item_price", price);

        db.update("buy_lay_item_temp", values, "s_buy_lay_item_barcode =? AND s_orgcode =?", new String[] {s_buy_lay_item_barcode, _Global.getOrgCode()});
        db.close();
    }

    /**
     * Same as the barcode overload, with type choosing the column as in getPOSItemsQty.
     */
    public void updatePrice(String value, double price, int type) {
        SQLiteDatabase db = getWritableDatabase();
        String searchColumn = "s_buy_lay_item_barcode";
        switch (type) {
            case 1:
                searchColumn = "s_buy_lay_item_barcode";
                break;
            case 2:
                searchColumn = "s_buy_lay_item_name";
                break;
            case 3:
                searchColumn = "s_buy_lay_item_code";
                break;
        }
        ContentValues values = new ContentValues();
        values.put("s_buy_lay_item_price", price);

        db.update("buy_lay_item_temp", values, searchColumn + " =? AND s_orgcode =?", new String[] {value, _Global.getOrgCode()});
        db.close();
    }

    /**
     * Sets price and unit on the matching temp items. The cursor is only moved and is not used.
     */
    public void updatePrice(String s_buy_lay_item_barcode, double price, String s_unitm_code, String s_unitm_name) {

        SQLiteDatabase db = getWritableDatabase();
        HashMap<String, String> projectionMap = new HashMap<String, String>();
        projectionMap.put("_id", "_id");
        projectionMap.put("s_buy_lay_item_price", "s_buy_lay_item_price");
        projectionMap.put("s_buy_lay_item_barcode", "s_buy_lay_item_barcode");
        projectionMap.put("s_unitm_code", "s_unitm_code");
        projectionMap.put("s_unitm_name", "s_unitm_name");
        projectionMap.put("s_orgcode", "s_orgcode");
        projectionMap.put("s_cuacc", "s_cuacc");

        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        sqLiteQueryBuilder.setTables("buy_lay_item_temp");
        sqLiteQueryBuilder.setProjectionMap(projectionMap);
        sqLiteQueryBuilder.appendWhere("s_buy_lay_item_barcode = " + DatabaseUtils.sqlEscapeString(String.valueOf(s_buy_lay_item_barcode)) + " AND s_orgcode = \"" + _Global.getOrgCode() + "\"");

        Cursor c = sqLiteQueryBuilder.query(db, null, null, null, null, null, "_id", null);
        c.moveToFirst();
        ContentValues v = new ContentValues();
        v.put("s_buy_lay_item_price", price);
        v.put("s_unitm_code", s_unitm_code);
        v.put("s_unitm_name", s_unitm_name);
        // The update hits every temp row with that barcode in the org, with no mark filter.
        db.update("buy_lay_item_temp", v, "s_buy_lay_item_barcode =?  AND s_orgcode =?", new String[] {s_buy_lay_item_barcode, _Global.getOrgCode()});
        c.close();
        db.close();
    }

    /**
     * Returns the org's temp heads marked V, ordered by _id. Mind the case of the name:
     * getPosHead() with lowercase Pos returns all temp heads and seeds one when there are none.
     */
    public Cursor getPOSHead() {
        String sql = "SELECT * FROM buy_lay_head_temp"
                + " WHERE my_buy_lay_new_or_view = \"V\""
                + " AND s_orgcode = \"" + _Global.getOrgCode() + "\"" +
                " ORDER BY _id";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Writes the payment choice into the org's single temp head. With more than one head, all are
     * deleted and replaced by a row holding only the payment fields and the org code, so the customer fields are
     * lost.
     */
    public void updatePosPayment(String s_buy_lay_head_payment_type, String s_buy_lay_head_credit_card, String s_buy_lay_head_id_card, String s_buy_lay_head_otp_promptpay) {
        // The cursor, ordered by _id, is read only for its count and the first row's _id.
        SQLiteDatabase db = getWritableDatabase();
        HashMap<String, String> projectionMap = new HashMap<String, String>();
        projectionMap.put("_id", "_id");
        projectionMap.put("s_buy_lay_head_payment_type", "s_buy_lay_head_payment_type");
        projectionMap.put("s_buy_lay_head_credit_card", "s_buy_lay_head_credit_card");
        projectionMap.put("s_buy_lay_head_id_card", "s_buy_lay_head_id_card");
        projectionMap.put("my_buy_lay_new_or_view", "my_buy_lay_new_or_view");
        projectionMap.put("s_buy_lay_head_otp_promptpay", "s_buy_lay_head_otp_promptpay");
        projectionMap.put("s_cuacc", "s_cuacc");
        projectionMap.put("s_orgcode", "s_orgcode");

        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("buy_lay_head_temp");
        builder.setProjectionMap(projectionMap);
        builder.appendWhere("s_orgcode = \"" + _Global.getOrgCode() + "\"");

        Cursor d = builder.query(db, null, null, null, null, null, "_id", null);
        ContentValues c = new ContentValues();
        c.put("s_buy_lay_head_payment_type", s_buy_lay_head_payment_type);
        c.put("s_buy_lay_head_credit_card", s_buy_lay_head_credit_card);
        c.put("s_buy_lay_head_id_card", s_buy_lay_head_id_card);
        c.put("s_buy_lay_head_otp_promptpay", s_buy_lay_head_otp_promptpay);
        // Writing the empty mark keeps this head among the rows that getPosPayment reads and
        // resetTablesT clears.
        c.put("my_buy_lay_new_or_view", "");
        c.put("s_orgcode", _Global.getOrgCode());
        int myCount = d.getCount();
        // With one head, only the payment columns and the mark change, in place. With none, the
        // new head holds only these fields and the org, with no user or customer columns.
        if (myCount == 1) {
            d.moveToFirst();
            int rowId = d.getInt(d.getColumnIndex("_id"));
            db.update("buy_lay_head_temp", c, "_id=?", new String[] {Integer.toString(rowId)});
        } else if (myCount > 1) {
            db.delete("buy_lay_head_temp", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
            db.insert("buy_lay_head_temp", null, c);
        } else {
            db.insert("buy_lay_head_temp", null, c);
        }
        db.close();
        d.close();
    }

    /**
     * Writes customer details into the org's single temp head, with the same one, many and none
     * handling as updatePosPayment. s_docdate is set from _Global.CurrentDbDate(0, 0, 0) on every
     * call.
     */
    public void updatePosHead(String s_buy_lay_item_head_internal_number, String s_buy_lay_head_member_barcode, String s_buy_lay_head_gperson_code, String s_buy_lay_head_gperson_name, String s_buy_lay_head_gperson_taxid, String s_buy_lay_head_gperson_branch, String s_buy_lay_head_gperson_branch_name, Bundle old_customer) {
        SQLiteDatabase db = getWritableDatabase();
        String s_docdate = _Global.CurrentDbDate(0, 0, 0);
        ContentValues contentValues = new ContentValues();
        // A null internal number is left out of the map, so an update keeps whatever value the row
        // already has.
        if (s_buy_lay_item_head_internal_number != null) {
            contentValues.put("s_buy_lay_item_head_internal_number", s_buy_lay_item_head_internal_number);
        }
        contentValues.put("s_buy_lay_head_member_barcode", s_buy_lay_head_gperson_code);
        contentValues.put("s_buy_lay_head_gperson_code", s_buy_lay_head_gperson_code);
        contentValues.put("s_buy_lay_head_gperson_name", s_buy_lay_head_gperson_name);
        contentValues.put("s_buy_lay_head_gperson_taxid", s_buy_lay_head_gperson_taxid);
        contentValues.put("s_buy_lay_head_gperson_branch", s_buy_lay_head_gperson_branch);
        contentValues.put("s_buy_lay_head_gperson_branch_name", s_buy_lay_head_gperson_branch_name);
        contentValues.put("s_cuacc", _Global.getUserEmail());
        contentValues.put("s_orgcode", _Global.getOrgCode());
        contentValues.put("s_buy_lay_head_gperson_branch_name", s_buy_lay_head_gperson_branch_name);
        contentValues.put("my_buy_lay_new_or_view", "");
        contentValues.put("s_docdate", s_docdate);
        // The count covers every temp head of the org whatever its mark. A V head loaded for
        // display therefore counts too, and while it is present the delete branch removes all of
        // them.
        Cursor c = db.rawQuery("SELECT * FROM buy_lay_head_temp"
                + " WHERE s_orgcode = \"" + _Global.getOrgCode() + "\""
                , null);
        int myCount = c.getCount();

        if (myCount == 1) {
            c.moveToFirst();
            int rowId = c.getInt(c.getColumnIndex("_id"));
            db.update("buy_lay_head_temp", contentValues, "_id=?", new String[] {Integer.toString(rowId)});
        } else if (myCount > 1) {
            db.delete("buy_lay_head_temp", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
            db.insert("buy_lay_head_temp", null, contentValues);
        } else {
            db.insert("buy_lay_head_temp", null, contentValues);
        }
        db.close();
        c.close();
    }

    /**
     * Same as the overload above, and also stores s_contact_id.
     */
    public void updatePosHead(String s_buy_lay_item_head_internal_number, String s_buy_lay_head_member_barcode, String s_buy_lay_head_gperson_code, String s_buy_lay_head_gperson_name, String s_buy_lay_head_gperson_taxid, String s_buy_lay_head_gperson_branch, String s_buy_lay_head_gperson_branch_name, Bundle old_customer, String s_contact_id) {
        SQLiteDatabase db = getWritableDatabase();
        String s_docdate = _Global.CurrentDbDate(0, 0, 0);
        ContentValues contentValues = new ContentValues();
        if (s_buy_lay_item_head_internal_number != null) {
            contentValues.put("s_buy_lay_item_head_internal_number", s_buy_lay_item_head_internal_number);
        }
        contentValues.put("s_contact_id", s_contact_id);
        contentValues.put("s_buy_lay_head_member_barcode", s_buy_lay_head_gperson_code);
        contentValues.put("s_buy_lay_head_gperson_code", s_buy_lay_head_gperson_code);
        contentValues.put("s_buy_lay_head_gperson_name", s_buy_lay_head_gperson_name);
        contentValues.put("s_buy_lay_head_gperson_taxid", s_buy_lay_head_gperson_taxid);
        contentValues.put("s_buy_lay_head_gperson_branch", s_buy_lay_head_gperson_branch);
        contentValues.put("s_buy_lay_head_gperson_branch_name", s_buy_lay_head_gperson_branch_name);
        contentValues.put("s_cuacc", _Global.getUserEmail());
        contentValues.put("s_orgcode", _Global.getOrgCode());
        contentValues.put("s_buy_lay_head_gperson_branch_name", s_buy_lay_head_gperson_branch_name);
        contentValues.put("my_buy_lay_new_or_view", "");
        contentValues.put("s_docdate", s_docdate);
        Cursor c = db.rawQuery("SELECT * FROM buy_lay_head_temp"
                + " WHERE s_orgcode = \"" + _Global.getOrgCode() + "\""
                , null);
        int myCount = c.getCount();

        if (myCount == 1) {
            c.moveToFirst();
            int rowId = c.getInt(c.getColumnIndex("_id"));
            db.update("buy_lay_head_temp", contentValues, "_id=?", new String[] {Integer.toString(rowId)});
        } else if (myCount > 1) {
            db.delete("buy_lay_head_temp", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
            db.insert("buy_lay_head_temp", null, contentValues);
        } else {
            db.insert("buy_lay_head_temp", null, contentValues);
        }
        db.close();
        c.close();
    }

    /**
     * Same as the base overload, and also sets the gperson QR code. This one also sets
     * s_contact_id.
     */
    public void updatePosHead(String s_buy_lay_item_head_internal_number, String s_buy_lay_head_member_barcode, String s_buy_lay_head_gperson_code, String s_buy_lay_head_gperson_name, String s_buy_lay_head_gperson_taxid, String s_buy_lay_head_gperson_branch, String s_buy_lay_head_gperson_branch_name, Bundle old_customer, String s_contact_id, String s_buy_lay_head_gperson_qrcode) {
        SQLiteDatabase db = getWritableDatabase();
        String s_docdate = _Global.CurrentDbDate(0, 0, 0);
        ContentValues contentValues = new ContentValues();
        if (s_buy_lay_item_head_internal_number != null) {
            contentValues.put("s_buy_lay_item_head_internal_number", s_buy_lay_item_head_internal_number);
        }
        contentValues.put("s_buy_lay_head_member_barcode", s_buy_lay_head_gperson_code);
        contentValues.put("s_buy_lay_head_gperson_code", s_buy_lay_head_gperson_code);
        contentValues.put("s_buy_lay_head_gperson_name", s_buy_lay_head_gperson_name);
        contentValues.put("s_buy_lay_head_gperson_taxid", s_buy_lay_head_gperson_taxid);
        contentValues.put("s_buy_lay_head_gperson_branch", s_buy_lay_head_gperson_branch);
        contentValues.put("s_buy_lay_head_gperson_branch_name", s_buy_lay_head_gperson_branch_name);
        contentValues.put("s_cuacc", _Global.getUserEmail());
        contentValues.put("s_orgcode", _Global.getOrgCode());
        contentValues.put("s_buy_lay_head_gperson_qrcode", s_buy_lay_head_gperson_qrcode);
        contentValues.put("s_contact_id", s_contact_id);
        contentValues.put("my_buy_lay_new_or_view", "");

        contentValues.put("s_docdate", s_docdate);
        Cursor c = db.rawQuery("SELECT * FROM buy_lay_head_temp"
                + " WHERE s_orgcode = \"" + _Global.getOrgCode() + "\""
                , null);
        int myCount = c.getCount();

        if (myCount == 1) {
            c.moveToFirst();
            int rowId = c.getInt(c.getColumnIndex("_id"));
            db.update("buy_lay_head_temp", contentValues, "_id=?", new String[] {Integer.toString(rowId)});
        } else if (myCount > 1) {
            db.delete("buy_lay_head_temp", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
            db.insert("buy_lay_head_temp", null, contentValues);
        } else {
            db.insert("buy_lay_head_temp", null, contentValues);
        }
        db.close();
        c.close();
    }


    /**
     * Adds or changes a temp item found by barcode in the org. With one match, backspace 1 adds
     * the given quantity to the stored one and any other value replaces it. Example: stored 2 plus
     * 1 gives 3.0, or 1.0 when replacing. A null quantity counts as 0.0, and a null price leaves
     * the stored price. No match inserts a row; two or more matches write nothing.
     */
    public void AddPosItem(String s_buy_lay_item_barcode, String s_buy_lay_item_name, int backspace, Double s_buy_lay_item_qty, Double s_buy_lay_item_price, String s_unitm_code, String s_unitm_name, Bundle old_UnitVal) {

        SQLiteDatabase db = getWritableDatabase();
        HashMap<String, String> projectionMap = new HashMap<String, String>();
        projectionMap.put("_id", "_id");
        projectionMap.put("s_buy_lay_item_barcode", "s_buy_lay_item_barcode");
        projectionMap.put("s_buy_lay_item_name", "s_buy_lay_item_name");
        projectionMap.put("s_buy_lay_item_qty", "s_buy_lay_item_qty");
        projectionMap.put("s_buy_lay_item_price", "s_buy_lay_item_price");
        projectionMap.put("s_unitm_code", "s_unitm_code");
        projectionMap.put("s_unitm_name", "s_unitm_name");
        projectionMap.put("s_orgcode", "s_orgcode");
        projectionMap.put("s_cuacc", "s_cuacc");
        projectionMap.put("s_company", "s_company");
        projectionMap.put("my_buy_lay_new_or_view", "my_buy_lay_new_or_view");

        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        sqLiteQueryBuilder.setTables("buy_lay_item_temp");
        sqLiteQueryBuilder.setProjectionMap(projectionMap);
        sqLiteQueryBuilder.appendWhere("s_buy_lay_item_barcode = " + DatabaseUtils.sqlEscapeString(String.valueOf(s_buy_lay_item_barcode)) + " AND s_orgcode = \"" + _Global.getOrgCode() + "\"");

        // Only the count and the first row's _id and quantity are read from this cursor.
        Cursor c = sqLiteQueryBuilder.query(db, null, null, null, null, null, "_id", null);
        ContentValues contentValues = new ContentValues();
        contentValues.put("s_orgcode", _Global.getOrgCode());
        contentValues.put("s_cuacc", _Global.getUserEmail());
        contentValues.put("s_company", _Global.getCompanyCode());
        contentValues.put("s_unitm_code", s_unitm_code);
        contentValues.put("s_unitm_name", s_unitm_name);
        contentValues.put("my_buy_lay_new_or_view", "");
        // qty stays 0.0 unless a row is found, so an insert with no price stores a price of 0.0.
        Double item_qty, item_price = 0.0, qty = 0.0;
        if (s_buy_lay_item_qty != null)
            item_qty = s_buy_lay_item_qty;
        else
            item_qty = 0.0;
        int myCount = c.getCount();
        if (myCount == 1) {
            c.moveToFirst();
            long rowId = c.getInt(c.getColumnIndex("_id"));
            qty = c.getDouble(c.getColumnIndex("s_buy_lay_item_qty"));
            contentValues.put("s_buy_lay_item_qty", (backspace == 1) ? qty + item_qty : item_qty);
            if (s_buy_lay_item_price != null)
                contentValues.put("s_buy_lay_item_price", s_buy_lay_item_price);
            contentValues.put("s_buy_lay_item_name", s_buy_lay_item_name);

            // update returns the number of rows changed, so a result below 1 means nothing was
            // saved. The error text is then passed to _Global.setStrToastMsg2.
            if (db.update("buy_lay_item_temp", contentValues, "_id=?", new String[] {Integer.toString((int) rowId)}) < 1) {
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }

        } else if (myCount == 0) {
            contentValues.put("s_buy_lay_item_barcode", s_buy_lay_item_barcode);
            contentValues.put("s_buy_lay_item_name", s_buy_lay_item_name);
            contentValues.put("s_buy_lay_item_qty", item_qty);
            if (s_buy_lay_item_price != null) {
                contentValues.put("s_buy_lay_item_price", s_buy_lay_item_price);
            } else {
                contentValues.put("s_buy_lay_item_price", qty);
            }

            // insert gives -1 on failure, which the cast and the below-1 test catch.
            if ((int) db.insert("buy_lay_item_temp", null, contentValues) < 1) {
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }
        }
        db.close();
        c.close();
    }

    /**
     * Same as the barcode overload, except that an empty barcode makes the item code the search
     * key. Inserts also store the item code and s_gprod_type. The barcode and s_gprod_type must be
     * non-null, since isEmpty is called on them.
     */
    public void AddPosItem(String s_buy_lay_item_barcode, String s_buy_lay_item_name, int backspace, Double s_buy_lay_item_qty, Double s_buy_lay_item_price, String s_unitm_code, String s_unitm_name, Bundle old_UnitVal, String s_buy_lay_item_code, String s_gprod_type) {

        SQLiteDatabase db = getWritableDatabase();
        HashMap<String, String> projectionMap = new HashMap<String, String>();
        projectionMap.put("_id", "_id");
        projectionMap.put("s_buy_lay_item_barcode", "s_buy_lay_item_barcode");
        projectionMap.put("s_buy_lay_item_name", "s_buy_lay_item_name");
        projectionMap.put("s_buy_lay_item_qty", "s_buy_lay_item_qty");
        projectionMap.put("s_buy_lay_item_price", "s_buy_lay_item_price");
        projectionMap.put("s_unitm_code", "s_unitm_code");
        projectionMap.put("s_unitm_name", "s_unitm_name");
        projectionMap.put("s_orgcode", "s_orgcode");
        projectionMap.put("s_cuacc", "s_cuacc");
        projectionMap.put("s_company", "s_company");
        projectionMap.put("my_buy_lay_new_or_view", "my_buy_lay_new_or_view");

        String searchColumn;
        String searchValue;
        // Example: an empty barcode with code "A1" searches s_buy_lay_item_code = 'A1'. Barcode
        // "B1" searches by barcode and ignores the code.
        if(s_buy_lay_item_barcode.isEmpty()) {
            searchColumn = "s_buy_lay_item_code";
            searchValue = s_buy_lay_item_code;
        }else{
            searchColumn = "s_buy_lay_item_barcode";
            searchValue = s_buy_lay_item_barcode;
        }

        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        sqLiteQueryBuilder.setTables("buy_lay_item_temp");
        sqLiteQueryBuilder.setProjectionMap(projectionMap);
        sqLiteQueryBuilder.appendWhere(searchColumn + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(searchValue)) + " AND s_orgcode = \"" + _Global.getOrgCode() + "\"");

        Cursor c = sqLiteQueryBuilder.query(db, null, null, null, null, null, "_id", null);
        ContentValues contentValues = new ContentValues();
        contentValues.put("s_orgcode", _Global.getOrgCode());
        contentValues.put("s_cuacc", _Global.getUserEmail());
        contentValues.put("s_company", _Global.getCompanyCode());
        contentValues.put("s_unitm_code", s_unitm_code);
        contentValues.put("s_unitm_name", s_unitm_name);
        contentValues.put("my_buy_lay_new_or_view", "");
        Double item_qty, item_price = 0.0, qty = 0.0;
        if (s_buy_lay_item_qty != null)
            item_qty = s_buy_lay_item_qty;
        else
            item_qty = 0.0;
        int myCount = c.getCount();
        if (myCount == 1) {
            c.moveToFirst();
            long rowId = c.getInt(c.getColumnIndex("_id"));
            qty = c.getDouble(c.getColumnIndex("s_buy_lay_item_qty"));
            contentValues.put("s_buy_lay_item_qty", (backspace == 1) ? qty + item_qty : item_qty);
            if (s_buy_lay_item_price != null)
                contentValues.put("s_buy_lay_item_price", s_buy_lay_item_price);
            contentValues.put("s_buy_lay_item_name", s_buy_lay_item_name);

            if (db.update("buy_lay_item_temp", contentValues, "_id=?", new String[] {Integer.toString((int) rowId)}) < 1) {
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }

        } else if (myCount == 0) {
            contentValues.put("s_buy_lay_item_barcode", s_buy_lay_item_barcode);
            contentValues.put("s_buy_lay_item_name", s_buy_lay_item_name);
            contentValues.put("s_buy_lay_item_qty", item_qty);
            contentValues.put("s_buy_lay_item_code", s_buy_lay_item_code);
            // An empty s_gprod_type is not written, so the column default '1' applies.
            if(!s_gprod_type.isEmpty()){
                contentValues.put("s_gprod_type", s_gprod_type);
            }

            if (s_buy_lay_item_price != null) {
                contentValues.put("s_buy_lay_item_price", s_buy_lay_item_price);
            } else {
                contentValues.put("s_buy_lay_item_price", qty);
            }

            if ((int) db.insert("buy_lay_item_temp", null, contentValues) < 1) {
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }
        }
        db.close();
        c.close();
    }


    /**
     * Counts the org's temp items with the empty mark by fetching them and reading getCount.
     */
    public int getPosItemRowCount() {
        String sql = "SELECT * FROM buy_lay_item_temp"
                + " WHERE my_buy_lay_new_or_view = \"\""
                + " AND s_orgcode = \"" + _Global.getOrgCode() + "\"";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        int countRow = cursor.getCount();
        db.close();
        cursor.close();
        return countRow;
    }

    /**
     * Deletes every temp item in the org whose chosen column equals value, whatever its mark. type
     * maps to columns as in getPOSItemsQty.
     */
    public void deleteItem(String value, int type) {
        SQLiteDatabase db = getWritableDatabase();
        String searchColumn = "s_buy_lay_item_barcode";
        switch (type) {
            case 1:
                searchColumn = "s_buy_lay_item_barcode";
                break;
            case 2:
                searchColumn = "s_buy_lay_item_name";
                break;
            case 3:
                searchColumn = "s_buy_lay_item_code";
                break;
        }
        db.delete("buy_lay_item_temp", "s_orgcode =? AND " + searchColumn + " =?", new String[] {_Global.getOrgCode(), value});
        db.close();
    }

    /**
     * Deletes by barcode from the bill being entered in this org.
     */
    public void deleteItem(String s_buy_lay_item_barcode) {
        // The barcode is escaped into the clause, while the mark and org are bound as arguments.
        SQLiteDatabase db = getWritableDatabase();
        db.delete("buy_lay_item_temp", "s_buy_lay_item_barcode=" + DatabaseUtils.sqlEscapeString(String.valueOf(s_buy_lay_item_barcode)) + " AND my_buy_lay_new_or_view =? AND s_orgcode =?", new String[] {"", _Global.getOrgCode()});
        db.close();
    }

    /**
     * Clears the bill being entered for this org, including its payment temp rows.
     */
    public void resetTablesT() {
        // Rows marked V stay; resetView removes those.
        SQLiteDatabase db = getWritableDatabase();
        db.delete("buy_lay_item_temp", "my_buy_lay_new_or_view=\"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        db.delete("buy_lay_head_temp", "my_buy_lay_new_or_view=\"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        db.delete("buy_lay_item_payment_temp", "my_buy_lay_new_or_view =? AND s_orgcode =?", new String[] {"", _Global.getOrgCode()});
        db.close();
    }

    /**
     * Clears the V-marked display copy of a bill from the three temp tables and leaves the bill
     * being keyed in.
     */
    public void resetView() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("buy_lay_item_temp", "my_buy_lay_new_or_view=\"V\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        db.delete("buy_lay_head_temp", "my_buy_lay_new_or_view=\"V\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        db.delete("buy_lay_item_payment_temp", "my_buy_lay_new_or_view=\"V\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        db.close();
    }

    /**
     * Inserts the given map as one temp item row, unchanged. The caller must set the mark and org,
     * since the item readers filter on them.
     */
    public void getViewItemsPos(ContentValues items_temp) {
        SQLiteDatabase db = getWritableDatabase();
        db.insert("buy_lay_item_temp", null, items_temp);
        db.close();
    }

    /**
     * Same as getViewItemsPos, for one temp head row.
     */
    public void getViewHeadPos(ContentValues head_temp) {
        SQLiteDatabase db = getWritableDatabase();
        db.insert("buy_lay_head_temp", null, head_temp);
        db.close();
    }

    /**
     * Merges image columns into the org's temp head, with the same one, many and none handling as
     * updatePosHead. The caller's map is changed: user, org and the empty mark are put into it.
     */
    public void updatePosImage(ContentValues contentValues) {
        SQLiteDatabase db = getWritableDatabase();
        contentValues.put("s_cuacc", _Global.getUserEmail());
        contentValues.put("s_orgcode", _Global.getOrgCode());
        contentValues.put("my_buy_lay_new_or_view", "");
        Cursor c = db.rawQuery("SELECT * FROM buy_lay_head_temp"
                + " WHERE s_orgcode = \"" + _Global.getOrgCode() + "\""
                , null);
        int myCount = c.getCount();

        if (myCount == 1) {
            c.moveToFirst();
            int rowId = c.getInt(c.getColumnIndex("_id"));
            db.update("buy_lay_head_temp", contentValues, "_id=?", new String[] {Integer.toString(rowId)});
        } else if (myCount > 1) {
            db.delete("buy_lay_head_temp", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
            db.insert("buy_lay_head_temp", null, contentValues);
        } else {
            db.insert("buy_lay_head_temp", null, contentValues);
        }
        db.close();
        c.close();
    }

    /**
     * Writes a saved payment row for a head, adding the save time. Returns the new id as int, or
     * -1 on failure such as a repeated s_gid.
     */
    int AddPaymentsInDb(String s_buy_lay_item_head_internal_number, ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        values.put("s_save_milisec", System.currentTimeMillis());
        values.put("s_buy_lay_item_head_internal_number", s_buy_lay_item_head_internal_number);
        long l = db.insert("buy_lay_item_payment", null, values);
        return (int) l;
    }

    /**
     * Returns the saved payment rows of one head in the org.
     */
    Cursor getPosPayment(String s_buy_lay_item_head_internal_number) {

        String getWhere = "s_buy_lay_item_head_internal_number =?";
        getWhere += " AND s_orgcode =? COLLATE NOCASE ";

        String[] whereArgs = new String[] {s_buy_lay_item_head_internal_number, _Global.getOrgCode()};
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("buy_lay_item_payment", null, getWhere, whereArgs, null, null, null, null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Returns temp payments of one head for the org and user, ordered by _id. COLLATE NOCASE
     * follows the s_cuacc test, so only the user match ignores case.
     */
    public Cursor getPOSPayment2(String s_buy_lay_item_head_internal_number) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("buy_lay_item_payment_temp", null, "s_orgcode =?  AND s_cuacc =? COLLATE NOCASE AND s_buy_lay_item_head_internal_number =?", new String[] {_Global.getOrgCode(), _Global.getUserEmail(), s_buy_lay_item_head_internal_number}, null, null, "_id", null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Returns temp payments with the empty mark, ordered by _id, whatever head key they carry.
     */
    public Cursor getPOSPayment2() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("buy_lay_item_payment_temp", null, "s_orgcode =? AND my_buy_lay_new_or_view =?", new String[] {_Global.getOrgCode(), ""}, null, null, "_id", null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Returns temp payments marked V, ordered by _id.
     */
    public Cursor getPOSPaymentView2() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("buy_lay_item_payment_temp", null, "s_orgcode =? AND my_buy_lay_new_or_view =?", new String[] {_Global.getOrgCode(), "V"}, null, null, "_id", null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Inserts a temp payment row tied to a head key; unlike AddPaymentsInDb it adds no save time.
     * Returns the new id, or -1.
     */
    int AddPaymentsInDbTemp(String s_buy_lay_item_head_internal_number, ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        values.put("s_buy_lay_item_head_internal_number", s_buy_lay_item_head_internal_number);
        long l = db.insert("buy_lay_item_payment_temp", null, values);
        return (int) l;
    }

    /**
     * Deletes the rows of one head from the named table within the org. tableName goes into the
     * SQL unchanged. It must have both s_orgcode and the head key column, as the tables in
     * strItemList do.
     */
    @Override
    public void deleteItemByHeaderKey(String s_buy_lay_item_head_internal_number, String tableName) {
        SQLiteDatabase db = getWritableDatabase();

        String getWhere = "s_orgcode =? COLLATE NOCASE ";
        getWhere += " AND s_buy_lay_item_head_internal_number =?";
        String[] whereArgs = new String[] {_Global.getOrgCode(), s_buy_lay_item_head_internal_number};
        db.delete(tableName, getWhere, whereArgs);
        db.close();
    }

    /**
     * Returns the saved heads with this inumber in the org, read under the same busy-flag wait as
     * the report queries.
     */
    public Cursor getPosHead(String s_buy_lay_head_inumber) {
        while (boolDbBusy ) {
            try{
                Thread.sleep(1000);
            }catch(InterruptedException e){
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String getWhere = "s_orgcode =? COLLATE NOCASE ";
        getWhere += " AND s_buy_lay_head_inumber =?";
        String[] whereArgs = new String[] {_Global.getOrgCode(), s_buy_lay_head_inumber};
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("buy_lay_head", null, getWhere, whereArgs, null, null, null);
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Deletes one temp item by _id, with no org or mark check.
     */
    public void deleteItemByID(String _id) {
        SQLiteDatabase db = getWritableDatabase();

        String getWhere = "_id =? ";

        String[] whereArgs = new String[] {_id};
        db.delete("buy_lay_item_temp", getWhere, whereArgs);
        db.close();
    }

    /**
     * With a non-empty _id, updates that temp item directly: the quantity is replaced whatever
     * backspace is, and the price changes only when one is given. With an empty _id a row is
     * always inserted, with no lookup, so a repeated barcode gets a second row. _id and
     * s_gprod_type must be non-null.
     */
    public void AddPosItem(String s_buy_lay_item_barcode, String s_buy_lay_item_name, int backspace, Double
            s_buy_lay_item_qty, Double s_buy_lay_item_price, String s_unitm_code, String s_unitm_name,
                           Bundle old_UnitVal, String s_buy_lay_item_code, String s_gprod_type, String _id) {

        SQLiteDatabase db = getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("s_orgcode", _Global.getOrgCode());
        contentValues.put("s_cuacc", _Global.getUserEmail());
        contentValues.put("s_company", _Global.getCompanyCode());
        contentValues.put("s_unitm_code", s_unitm_code);
        contentValues.put("s_unitm_name", s_unitm_name);
        contentValues.put("my_buy_lay_new_or_view", "");
        Double item_qty, item_price = 0.0, qty = 0.0;
        if (s_buy_lay_item_qty != null)
            item_qty = s_buy_lay_item_qty;
        else
            item_qty = 0.0;
        if (!_id.isEmpty()) {
            contentValues.put("s_buy_lay_item_qty", item_qty);
            if (s_buy_lay_item_price != null)
                contentValues.put("s_buy_lay_item_price", s_buy_lay_item_price);
            contentValues.put("s_buy_lay_item_name", s_buy_lay_item_name);

            if (db.update("buy_lay_item_temp", contentValues, "_id=?", new String[] {_id}) < 1) {
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }

        } else {
            contentValues.put("s_buy_lay_item_barcode", s_buy_lay_item_barcode);
            contentValues.put("s_buy_lay_item_name", s_buy_lay_item_name);
            contentValues.put("s_buy_lay_item_qty", item_qty);
            contentValues.put("s_buy_lay_item_code", s_buy_lay_item_code);
            if(!s_gprod_type.isEmpty()){
                contentValues.put("s_gprod_type", s_gprod_type);
            }

            if (s_buy_lay_item_price != null) {
                contentValues.put("s_buy_lay_item_price", s_buy_lay_item_price);
            } else {
                contentValues.put("s_buy_lay_item_price", qty);
            }

            if ((int) db.insert("buy_lay_item_temp", null, contentValues) < 1) {
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }
        }
        db.close();
    }

    /**
     * Column list of buy_lay_head_temp. It adds three image data columns that the saved head
     * lacks, and it leaves out GenCreateDbTailColumn and saved-head columns such as s_hasret. A
     * row copied between the two tables can hold only columns both have. The temp-head methods
     * write s_orgcode, s_cuacc and s_docdate, which this list lacks, so they rely on the generated
     * prefix.
     */
    private String getAllColumnPosHeadTemp() {
        return "s_buy_lay_head_inumber TEXT , " +
                "s_buy_lay_head_member_barcode TEXT , " +
                "s_buy_lay_head_gperson_code TEXT , " +
                "s_buy_lay_head_gperson_name TEXT , " +
                "s_buy_lay_head_gperson_branch TEXT , " +
                "s_buy_lay_head_gperson_branch_name TEXT , " +
                "s_buy_lay_head_gperson_taxid TEXT , " +
                "s_contact_id TEXT , " +
                "buy_lay_head_tid TEXT , " +
                "s_buy_lay_head_running INTEGER DEFAULT 0," +
                "s_buy_lay_head_vat_rate TEXT DEFAULT '',"+
                "s_buy_lay_head_vat_type TEXT , " +
                "s_buy_lay_head_currency TEXT , " +
                "s_buy_lay_head_vat_included TEXT , " +
                "s_buy_lay_head_vat_amt TEXT DEFAULT '',"+
                "s_buy_lay_head_total_earned_amt TEXT DEFAULT '',"+
                "s_buy_lay_head_total_paid_amt TEXT DEFAULT '',"+
                "s_buy_lay_head_disc_amt TEXT DEFAULT '',"+
                "buy_lay_head_month TEXT , " +
                "buy_lay_head_year TEXT , " +
                "buy_lay_head_date_report TEXT , " +
                "s_buy_lay_head_payment_type TEXT , " +
                "s_buy_lay_head_payment_cash TEXT DEFAULT '',s_buy_lay_head_payment_credit TEXT DEFAULT '',s_buy_lay_head_payment_promptpay TEXT DEFAULT '',my_buy_lay_new_or_view TEXT , " +
                "buy_lay_head_get_running INTEGER DEFAULT 0,"+
                "s_buy_lay_head_change_amt TEXT DEFAULT '',"+
                "s_buy_lay_head_credit_card TEXT , " +
                "s_buy_lay_head_id_card TEXT , " +
                "s_buy_lay_head_otp_promptpay TEXT , " +
                "s_buy_lay_head_gperson_qrcode TEXT , " +
                "s_buy_lay_head_customer_image TEXT , " +
                "s_buy_lay_head_transfer_image TEXT , " +
                "buy_lay_head_main_image_data TEXT , " +
                "buy_lay_head_customer_image_data TEXT , " +
                "buy_lay_head_transfer_image_data TEXT , " +
                "s_buy_lay_head_discount_percent TEXT DEFAULT '',"+
                "s_buy_lay_head_discount_number TEXT DEFAULT '',"+
                "s_buy_lay_head_inv_ref_number TEXT , " +
                "s_buy_lay_head_inv_ref_gid TEXT , " +
                "s_buy_lay_invoice_discount_percent TEXT , " +
                "s_buy_lay_invoice_discount_number TEXT , " +
                "s_wht_rate TEXT , " +
                "s_wht_amt TEXT , " +
                "s_wht_total_earned_amt TEXT , " +
                "s_wht_before_discount TEXT , " +
                "s_wht_dc_percent TEXT , " +
                "s_wht_dc_number TEXT , " +
                "s_buy_lay_head_deposit_balance TEXT , " +
                "s_buy_lay_head_deposit_total_paid_amt TEXT , " +
                "s_buy_lay_head_deposit_doc TEXT , " +
                "s_buy_lay_head_deposit_gid TEXT , " +
                "s_buy_lay_head_deposit_vat_rate TEXT , " +
                "xsact_suffix TEXT , " +
                "s_objective TEXT , _id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }
}
