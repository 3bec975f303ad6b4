/*
 * Stores buy-on-credit documents in a local SQLite database with four tables: a saved head table,
 * a saved item table whose rows point to a head through
 * s_bigstore_buy_credit_item_head_internal_number, and temp copies of both that hold the document
 * being edited or viewed. onUpgrade copies the saved heads and items into two backup tables, drops
 * all four tables and calls onCreate, which rebuilds them, pours the backups back in and then
 * drops the backups. The read and report methods query the saved tables, and most of them wait on
 * the shared boolDbBusy flag first and clear it after their query. The save methods write heads
 * and lines and pass head changes through PleaseUploadToCloud, while the temp methods keep one
 * draft head per org and draft lines keyed by barcode, name or code, marked "" in
 * my_bigstore_buy_credit_new_or_view for a draft and "V" for a loaded view. Many queries are
 * scoped to the org code from _Global, and many also to the user e-mail stored as s_cuacc.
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
 * The fields strTableName, strFK, strItemList, strCommonTableName, strTableType and boolDbBusy
 * used throughout are declared in dbKlass, not here; this class only sets them and adds the table
 * layouts, the migration and the queries.
 */
public class dbBigBuyCredit extends dbKlass {

    Context ctx;

    private static final String DATABASE_NAME = "crytalpos_big_buy_credit";
    /**
     * Handed to the base constructor together with the name; onUpgrade receives the old and new
     * numbers but does not read them, so it rebuilds the same way whatever the step is.
     */
    private static final int DATABASE_VERSION = 11;

    /**
     * Points this helper at the buy-credit tables: setRelation receives the item table name and
     * its sequence column, strItemList lists the same item table, and strTableType "xsact" with
     * strCommonTableName is what onCreate and onUpgrade pass to GenCreateDbCommonString when they
     * build the head tables.
     */
    public dbBigBuyCredit(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        setRelation(new String[]{"bigstore_buy_credit_item"}, new String[]{"s_bigstore_buy_credit_item_seq"});
        ctx = context;

        // The saved head table; onCreate, onUpgrade and the temp head name strTableName + "_temp"
        // are derived from this field, while the query methods spell "bigstore_buy_credit_head"
        // out in full, so the two must stay equal.
        strTableName = "bigstore_buy_credit_head";
        // Item column that holds the head's document number; AddItemsInDb writes it, and
        // getPosItems, getPosViewItems and resetItemTables select lines by it.
        strFK = "s_bigstore_buy_credit_item_head_internal_number";
        strItemList = new String[]{"bigstore_buy_credit_item"};

        strCommonTableName = "bigstore_buy_credit";
        strTableType = "xsact";
    }

    /* DEFINE TABLE POS */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // GenCreateDbCommonString builds the part of the statement that comes before the head
        // columns, and getAllColumnPosHead ends with the _id key and the closing parenthesis, so
        // the two strings form one CREATE TABLE only when joined; the item tables below write
        // their prefix by hand instead.
        String strCommon = _Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName);
        db.execSQL(strCommon + getAllColumnPosHead());

        // These names must match the ones onUpgrade fills just before it calls this method; on a
        // fresh install onUpgrade has made no backup, so the tables start without rows.
        String tb_backup1 = "tb_backup1";
        String tb_backup2 = "tb_backup2";

        //COPY OLD TABLES POS HEAD
        if (_gb.isTableExists(db, tb_backup1)) {
            // Every column of every backup row is read, with no WHERE, so heads of all orgs and
            // users are carried over.
            Cursor cursor = db.query(tb_backup1, null,null, null,null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    ContentValues cv = new ContentValues();
                    // cursorRowToContentValues copies each column under its own name, so columns
                    // present in both the old and new layout carry straight over.
                    DatabaseUtils.cursorRowToContentValues(cursor, cv);
                    // Removing _id lets the new table number its head rows itself; the item copy
                    // below keeps the old _id values instead.
                    cv.remove("_id");       // Delete old ID
                    //Remove tb_pos_backup columns where they are not in the new pos table.
                    cv = removeColNotUse(cv);
                    // insert returns -1 for a row it cannot write and the loop moves on to the
                    // next row, so one bad row does not stop the rebuild.
                    db.insert(strTableName, null, cv);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        // The temp head gets the same generated prefix but its own column list,
        // getAllColumnPosHeadTemp, which differs from the saved head layout.
        String strTempCommon = _Global.GenCreateDbCommonString(strTableName + "_temp", strTableType, strCommonTableName);
        db.execSQL(strTempCommon + getAllColumnPosHeadTemp());

        //COPY OLD TABLES POS ITEMS
        String str = "CREATE TABLE " + "bigstore_buy_credit_item" + "(" + getAllColumnPosItem();
        db.execSQL(str);

        if (_gb.isTableExists(db, tb_backup2)) {
            Cursor cursor = db.query(tb_backup2, null,null, null,null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, cv);
                    // Item rows keep their old _id and s_gid; because s_gid is UNIQUE, a second
                    // backup row carrying a gid already inserted makes insert return -1 and is
                    // left out.
                    db.insert("bigstore_buy_credit_item", null, cv);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        // The temp item table is also hand-prefixed and takes the shorter getAllColumnPosItemTemp
        // list.
        str = "CREATE TABLE " + "bigstore_buy_credit_item_temp" + "(" + getAllColumnPosItemTemp();
        db.execSQL(str);

        //DELETE BACKUP ON UPGRADE
        db.execSQL("DROP TABLE IF EXISTS " + tb_backup1);
        db.execSQL("DROP TABLE IF EXISTS " + tb_backup2);
    }

    /* CONFIGURE POS TABLE */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        //Create and backup HEAD table pos
        String tb_backup = "tb_backup1";
        // A leftover backup from an earlier run is dropped first so the CREATE below does not fail
        // on an existing table and no stale rows mix into the copy.
        db.execSQL("DROP TABLE IF EXISTS " + tb_backup);
        // The backup uses the head layout of this code, not the layout the old table was created
        // with; each old row passes through cutColumn before it is inserted, and a row that still
        // names a column the backup lacks makes insert return -1.
        String strCommon = _Global.GenCreateDbCommonString(tb_backup, strTableType, strCommonTableName);
        db.execSQL(strCommon + getAllColumnPosHead());

        // Every head row of every org and user is read here; the migration skips the org and user
        // scoping that the other methods apply.
        Cursor cursor = db.query(strTableName, null,null, null,null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                ContentValues cv = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, cv);
                cv = cutColumn(cv);
                db.insert(tb_backup, null, cv);
            } while (cursor.moveToNext());
        }
        cursor.close();
        //Create and backup ITEM table pos
        tb_backup = "tb_backup2";
        db.execSQL("DROP TABLE IF EXISTS " + tb_backup);
        // The item backup has the saved item layout, UNIQUE s_gid included, and its rows are
        // copied without any column trimming.
        String str = "CREATE TABLE " + tb_backup + "(" + getAllColumnPosItem();
        db.execSQL(str);

        cursor = db.query("bigstore_buy_credit_item", null,null, null,null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                ContentValues cv = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, cv);
                db.insert(tb_backup, null, cv);
            } while (cursor.moveToNext());
        }
        cursor.close();
        //DELETE ALL POS TABLE
        db.execSQL("DROP TABLE IF EXISTS bigstore_buy_credit_item");
        db.execSQL("DROP TABLE IF EXISTS " + strTableName);
        db.execSQL("DROP TABLE IF EXISTS bigstore_buy_credit_item_temp");
        db.execSQL("DROP TABLE IF EXISTS " + strTableName + "_temp");
        //CREATE A NEW TABLE POS
        onCreate(db);
    }


    /* Column definitions of the head table; the common tail columns come from _Global.GenCreateDbTailColumn() */
    private String getAllColumnPosHead() {
        // Each piece ends with a comma so the pieces chain; GenCreateDbTailColumn is spliced into
        // the middle of the list, so its text has to end with a separator too for the s_msg_from
        // column after it to parse.
        String str = "";
        str += "s_bigstore_buy_credit_head_inumber TEXT , ";
        str += "s_bigstore_buy_credit_head_member_barcode TEXT , ";
        str += "s_bigstore_buy_credit_head_gperson_code TEXT , ";
        str += "s_bigstore_buy_credit_head_gperson_name TEXT , ";
        str += "s_bigstore_buy_credit_head_gperson_branch TEXT , ";
        str += "s_bigstore_buy_credit_head_gperson_branch_name TEXT , ";
        str += "s_bigstore_buy_credit_head_gperson_taxid TEXT , ";
        str += "s_bigstore_contact_id TEXT , ";
        str += "bigstore_buy_credit_head_tid TEXT , ";
        // Running counters are INTEGER while money columns are TEXT defaulting to ''; the report
        // SUMs read these texts as numbers, and SQLite counts '' or any non-numeric text as 0 in
        // that arithmetic.
        str += "s_bigstore_buy_credit_head_running INTEGER DEFAULT 0,";
        str += "s_bigstore_buy_credit_head_vat_rate TEXT DEFAULT '',";
        str += "s_bigstore_buy_credit_head_vat_type TEXT , ";
        str += "s_bigstore_buy_credit_head_currency TEXT , ";
        str += "s_bigstore_buy_credit_head_vat_included TEXT , ";
        str += "s_bigstore_buy_credit_head_vat_amt TEXT DEFAULT '',";
        str += "s_bigstore_buy_credit_head_total_earned_amt TEXT , ";
        str += "s_bigstore_buy_credit_head_total_paid_amt TEXT DEFAULT '',";
        str += "s_bigstore_buy_credit_head_disc_amt TEXT DEFAULT '',";
        // The month, year and date-report columns are what getPosReportYear, getSalesYTDAndLY and
        // the no-argument getPosReport filter on; getPosReportYear compares the month with the
        // two-digit strings '01' to '12'.
        str += "bigstore_buy_credit_head_month TEXT , ";
        str += "bigstore_buy_credit_head_year TEXT , ";
        str += "bigstore_buy_credit_head_date_report TEXT , ";
        str += "s_bigstore_buy_credit_head_payment_type TEXT , ";
        str += "s_bigstore_buy_credit_head_payment_cash TEXT DEFAULT '',";
        str += "s_bigstore_buy_credit_head_payment_credit TEXT DEFAULT '',";
        str += "s_bigstore_buy_credit_head_payment_promptpay TEXT DEFAULT '',";
        str += "s_bigstore_buy_credit_head_change_amt TEXT DEFAULT '',";
        str += "my_bigstore_buy_credit_new_or_view TEXT , ";
        // getXsactRunning reads this column from its top-sorted row and adds 1 to produce the next
        // running number.
        str += "bigstore_buy_credit_head_get_running INTEGER DEFAULT 0,";
        str += "s_bigstore_hasret TEXT , ";
        str += "s_bigstore_buy_credit_head_credit_card TEXT , ";
        str += "s_bigstore_buy_credit_head_id_card TEXT , ";
        str += "s_bigstore_buy_credit_head_otp_promptpay TEXT , ";
        str += "s_bigstore_pos_head_deposit_doc TEXT , ";
        str += "s_bigstore_buy_credit_head_deposit_total_paid_amt TEXT , ";
        str += "s_bigstore_buy_credit_head_deposit_vat_rate TEXT , ";
        str += "s_bigstore_buy_credit_head_deposit_balance TEXT , ";
        str += "s_bigstore_buy_credit_head_customer_image TEXT , ";
        str += "s_bigstore_buy_credit_head_transfer_image TEXT , ";
        str += "s_bigstore_buy_credit_head_gperson_qrcode TEXT , ";
        str += "s_bigstore_receive_by TEXT , ";
        str += "s_bigstore_buy_credit_discount_percent TEXT , ";
        str += "s_bigstore_buy_credit_discount_number TEXT , ";
        str += _Global.GenCreateDbTailColumn();
        str += "s_msg_from TEXT , ";
        str += "s_send_msg_to TEXT , ";
        str += "s_wht_rate TEXT , ";
        str += "s_wht_amt TEXT , ";
        str += "s_wht_tax_id TEXT , ";
        str += "s_wht_doc TEXT , ";
        // _id comes last because it carries the closing parenthesis of the CREATE TABLE statement.
        str += "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
        return str;
    }

    /**
     * Saved item column list, ending with the _id key and the closing parenthesis; onCreate and
     * the item backup in onUpgrade both use it, so the two tables share one layout and rows copy
     * between them unchanged.
     */
    private String getAllColumnPosItem() {
        String str = "";
        str += "s_bigstore_buy_credit_item_barcode TEXT , ";
        str += "s_bigstore_buy_credit_item_head_internal_number TEXT , ";
        str += "s_bigstore_buy_credit_item_code TEXT , ";
        str += "s_bigstore_buy_credit_item_name TEXT , ";
        str += "s_bigstore_buy_credit_item_currency TEXT , ";
        str += "s_bigstore_buy_credit_item_xsact_type TEXT , ";
        // getPosItems orders the lines of a document by this sequence number.
        str += "s_bigstore_buy_credit_item_seq INTEGER DEFAULT 0,";
        str += "s_bigstore_buy_credit_item_qty TEXT DEFAULT '',";
        str += "s_bigstore_buy_credit_item_amt TEXT DEFAULT '',";
        str += "s_bigstore_buy_credit_item_price TEXT DEFAULT '',";
        str += "bigstore_buy_credit_item_date_report TEXT , ";
        // Lines inserted without a product type receive '1' from this default.
        str += "s_gprod_type TEXT DEFAULT '1', ";
        str += "s_unitm_code TEXT DEFAULT '',";
        str += "s_unitm_name TEXT DEFAULT '',";
        str += "my_bigstore_buy_credit_new_or_view TEXT , ";
        str += "s_addchgdelcancel TEXT , ";
        str += "s_orgcode TEXT , ";
        str += "s_cuacc TEXT , ";
        str += "s_company TEXT , ";
        str += "s_msg_from TEXT , ";
        str += "s_send_msg_to TEXT , ";
        str += "s_docdate TEXT , ";
        // UNIQUE means no two saved item lines can share a gid; an insert that repeats one returns
        // -1.
        str += "s_gid TEXT UNIQUE,";
        str += _Global.GenCreateDbTailColumn();
        str += "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
        return str;
    }

    /**
     * Deletes every saved head and line of all orgs and users at once, with no filter; the temp
     * tables keep their rows.
     */
    public void resetTables() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("bigstore_buy_credit_item", null, null);
        db.delete("bigstore_buy_credit_head", null, null);
        db.close();
    }

    int getXsactRunning() {
        SQLiteDatabase db = this.getReadableDatabase();

        int xsactRunning = 1;
        // COLLATE NOCASE binds only to the s_orgcode comparison it follows, so company, book and
        // user must match exactly, case included.
        String bookflagGroupClause = "s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? ";
        String[] bookflagGroupArgs = new String[]{_Global.getCompanyCode(), _Global.getOrgCode(), "@02", _Global.getUserEmail()};

        Cursor cur = db.query("bigstore_buy_credit_head", null, bookflagGroupClause, bookflagGroupArgs, null, null, "s_bigstore_buy_credit_head_inumber DESC");

        if (cur.getCount() > 0)
        {
            cur.moveToFirst();
            xsactRunning = cur.getInt(cur.getColumnIndex("bigstore_buy_credit_head_get_running")) + 1;
        }
        cur.close();
        db.close();

        return xsactRunning;
    }

    public int getXsactRunning(String prefix, String bookflag) {
        bookflag = "@" + bookflag;
        SQLiteDatabase db = this.getReadableDatabase();

        int xsactRunning = 1;
        String bookflagGroupClause = "s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? AND s_bigstore_buy_credit_head_inumber like ?";
        // SQLite LIKE ignores ASCII case here, and a "%" or "_" inside prefix acts as a wildcard
        // rather than a plain character.
        String[] bookflagGroupArgs = new String[]{_Global.getCompanyCode(), _Global.getOrgCode(), bookflag, _Global.getUserEmail(), prefix + "%"};

        Cursor cur = db.query("bigstore_buy_credit_head", null, bookflagGroupClause, bookflagGroupArgs, null, null, "s_bigstore_buy_credit_head_inumber DESC");

        if (cur.getCount() > 0)
        {
            cur.moveToFirst();
            xsactRunning = cur.getInt(cur.getColumnIndex("bigstore_buy_credit_head_get_running")) + 1;
        }
        cur.close();
        db.close();

        return xsactRunning;
    }

    String getLastPrefix() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.query(
                "bigstore_buy_credit_head",
                null,
                "s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? ",
                new String[]{_Global.getCompanyCode(), _Global.getOrgCode(), "@02", _Global.getUserEmail()},
                null,
                null, // do not group
                "s_save_timestamp_upd_edit DESC ",
                "1"
        );

        String prefix = "";

        if (cur.getCount() > 0)
        {
            // The query limit is "1", so the last row is also the only row.
            cur.moveToLast();
            String lastInvoiceNo = cur.getString(cur.getColumnIndex("s_bigstore_buy_credit_head_inumber"));
            // The text after the first "/", up to the first "-" if there is one. A "-" before the
            // "/" makes substring throw.
            if (lastInvoiceNo == null) lastInvoiceNo = "";
            int intDash = lastInvoiceNo.indexOf("-");
            prefix = lastInvoiceNo.substring(lastInvoiceNo.indexOf("/") + 1, intDash == -1 ? lastInvoiceNo.length() : intDash);
            if (prefix == null)
            {
                prefix = "";
            }
        }

        cur.close();
        db.close();

        return prefix;
    }

    /*
     * ================================================= PUBLIC METHODS =================================================
     * */

    public Cursor getPosHead(int limit, int offset, String where) {
        // Polls boolDbBusy once a second until another method clears it, then sets it for this
        // query; an interrupt is printed and the wait simply goes on. The same gate opens most
        // report methods below, and each clears the flag just before returning its cursor.
        while(boolDbBusy) {
            try
            {
                Thread.sleep(1 * 1000);
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String strLimit = "", strOffset = "";
        if (limit > 0)
        {
            strLimit = Integer.valueOf(limit).toString().trim();
        }
        if (offset > 0)
        {
            strOffset = Integer.valueOf(offset).toString().trim();
        }

        SQLiteDatabase db = this.getReadableDatabase();
        // Sorted newest document date first, and higher running number first within one date. The
        // limit text is "offset , limit", which SQLite reads as skip-then-take: offset 40 and
        // limit 20 give "40 , 20", rows 41 to 60. With limit 0 the clause asks for no rows and the
        // cursor comes back empty.
        Cursor cur = db.query(
                "bigstore_buy_credit_head",
                null,
                "s_orgcode =? COLLATE NOCASE  AND s_cuacc =? COLLATE NOCASE ",
                new String[] {_Global.getOrgCode(), _Global.getUserEmail()},
                null,
                null,
                "s_docdate DESC , s_bigstore_buy_credit_head_running DESC ",
                Integer.valueOf(offset).toString().trim() + " , " + Integer.valueOf(limit).toString().trim()
        );
        // The cursor is handed back positioned on its first row and is not closed here, so the
        // caller must close it.
        cur.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cur;
    }


    /**
     * One document of the current org and user by its number; the cursor is empty when nothing
     * matches, so callers check getCount before reading columns.
     */
    public Cursor getPosHead(String strInternalNumber) {
        while(boolDbBusy) {
            try
            {
                Thread.sleep(1 * 1000);
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.query(
                "bigstore_buy_credit_head",
                null,
                "s_orgcode =? COLLATE NOCASE AND s_bigstore_buy_credit_head_inumber =?  AND s_cuacc =? COLLATE NOCASE ",
                new String[] {_Global.getOrgCode(), strInternalNumber, _Global.getUserEmail()},
                null,
                null,
                null,
                null
        );
        cur.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cur;
    }

    /**
     * All heads of the current org and user, newest s_docdate first and s_doctime within a date;
     * there is no paging, so the whole set comes back in one cursor.
     */
    public Cursor getPosHead() {
        while(boolDbBusy) {
            try
            {
                Thread.sleep(1 * 1000);
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.query(
                "bigstore_buy_credit_head",
                null,
                "s_orgcode =? COLLATE NOCASE  AND s_cuacc =? COLLATE NOCASE ",
                new String[] {_Global.getOrgCode(), _Global.getUserEmail()},
                null,
                null,
                "s_docdate DESC , s_doctime DESC",
                null
        );
        cur.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cur;
    }


    /**
     * Heads of the current org whose s_docdate lies between the two arguments, both ends included.
     * The comparison is on text, so the bounds must be written in the same form as s_docdate. No
     * user or status filter applies, so heads of every status are listed.
     */
    Cursor getPosReport(String dateTime01, String dateTime02) {
        while(boolDbBusy) {
            try
            {
                Thread.sleep(1 * 1000);
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;


        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.query(
                "bigstore_buy_credit_head",
                null,
                "s_orgcode =? COLLATE NOCASE AND s_docdate BETWEEN ? AND ? ",
                new String[] {_Global.getOrgCode(), dateTime01 , dateTime02},
                null,
                null,
                "s_docdate ASC , s_bigstore_buy_credit_head_inumber ASC",
                null
        );
        cur.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cur;
    }


    /* Single-row totals for the store report */

    Cursor getPosReportTotal(String posDate) {
        while(boolDbBusy) {
            try
            {
                Thread.sleep(1 * 1000);
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        // COUNT counts only rows whose document number is not NULL, while the SUMs take every
        // matching row.
        String strQuery = "SELECT COUNT(s_bigstore_buy_credit_head_inumber) AS CountTotal, SUM(s_bigstore_buy_credit_head_total_earned_amt) AS Total, SUM(s_bigstore_buy_credit_head_payment_cash) AS TotalPayCash, SUM(s_bigstore_buy_credit_head_payment_credit+s_bigstore_buy_credit_head_payment_promptpay) AS TotalPayOther FROM bigstore_buy_credit_head WHERE s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE  AND s_docdate = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery(strQuery, new String[]{String.valueOf(posDate)});

        cur.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cur;
    }

    /**
     * The same day totals for rows whose status is exactly "C", returned as CountTotalVoid and
     * TotalVoid alongside the two payment sums.
     */
    Cursor getPosReportTotalVoid(String posDate) {
        while(boolDbBusy) {
            try
            {
                Thread.sleep(1 * 1000);
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String strQuery = "SELECT COUNT(s_bigstore_buy_credit_head_inumber) AS CountTotalVoid, SUM(s_bigstore_buy_credit_head_total_earned_amt) AS TotalVoid,  SUM(s_bigstore_buy_credit_head_payment_cash) AS TotalPayCash, SUM(s_bigstore_buy_credit_head_payment_credit+s_bigstore_buy_credit_head_payment_promptpay) AS TotalPayOther FROM bigstore_buy_credit_head WHERE s_addchgdelcancel = \"C\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE  AND s_docdate = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery(strQuery, new String[]{String.valueOf(posDate)});

        cur.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cur;
    }


    /**
     * All-dates totals of the org's "C" rows; unlike the day version there is no cash sum, only
     * CountTotalVoid, TotalVoid and TotalPayOther.
     */
    Cursor getPosReportGrandTotalVoid() {
        while(boolDbBusy) {
            try
            {
                Thread.sleep(1 * 1000);
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String strQuery = "SELECT COUNT(s_bigstore_buy_credit_head_inumber) AS CountTotalVoid, SUM(s_bigstore_buy_credit_head_total_earned_amt) AS TotalVoid,  SUM(s_bigstore_buy_credit_head_payment_credit+s_bigstore_buy_credit_head_payment_promptpay) AS TotalPayOther FROM bigstore_buy_credit_head WHERE s_addchgdelcancel = \"C\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE ";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery(strQuery,null);

        cur.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cur;
    }


    /**
     * All-dates totals of the org's heads with an empty status; the cash sum is named TotalPay
     * here, not TotalPayCash, so readers must use that name.
     */
    Cursor getPosReportGrandTotal() {
        while(boolDbBusy) {
            try
            {
                Thread.sleep(1 * 1000);
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String strQuery = "SELECT COUNT(s_bigstore_buy_credit_head_inumber) AS CountTotal, SUM(s_bigstore_buy_credit_head_total_earned_amt) AS Total,  SUM(s_bigstore_buy_credit_head_payment_cash) AS TotalPay, SUM(s_bigstore_buy_credit_head_payment_credit+s_bigstore_buy_credit_head_payment_promptpay) AS TotalPayOther FROM bigstore_buy_credit_head WHERE s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE ";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery(strQuery,null);

        cur.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cur;
    }


    Cursor getPosReportItems(String dateTime01, String dateTime02) {
        while(boolDbBusy) {
            try
            {
                Thread.sleep(1 * 1000);
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String strQuery = "SELECT *,SUM(s_bigstore_buy_credit_item_qty*s_bigstore_buy_credit_item_price) AS TotalPriceItem, SUM(s_bigstore_buy_credit_item_qty) AS TotalQtyItem FROM bigstore_buy_credit_item WHERE s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE  AND s_docdate BETWEEN ? AND ? GROUP BY s_bigstore_buy_credit_item_barcode ORDER BY s_bigstore_buy_credit_item_barcode ASC" ;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery(strQuery, new String[]{String.valueOf(dateTime01), String.valueOf(dateTime02)});

        cur.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cur;
    }

    /**
     * Item lines from _Global's first day of the year up to dateTime02, grouped by item name
     * rather than barcode; Total is the sum of qty × price per name, with no org or status filter.
     */
    Cursor getPosReportItems(String dateTime02) {
        while(boolDbBusy) {
            try
            {
                Thread.sleep(1 * 1000);
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String strQuery = "SELECT *, SUM (s_bigstore_buy_credit_item_qty*s_bigstore_buy_credit_item_price)AS Total FROM bigstore_buy_credit_item WHERE s_docdate BETWEEN \""+ _Global.getFirstDayOfYear() +"\" AND ? GROUP BY s_bigstore_buy_credit_item_name" ;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery(strQuery, new String[]{String.valueOf(dateTime02)});

        cur.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cur;
    }


    /**
     * Per-name LYTotal of qty × price between getDayFromPast and
     * getFirstDayToLastDayFromPreviousYear; nothing is bound, so the range comes from those
     * helpers alone, across every org and status.
     */
    Cursor getLY_YTD() {
        while(boolDbBusy) {
            try
            {
                Thread.sleep(1 * 1000);
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String strQuery = "SELECT *, SUM (s_bigstore_buy_credit_item_qty*s_bigstore_buy_credit_item_price)AS LYTotal FROM bigstore_buy_credit_item WHERE s_docdate BETWEEN \""+ _Global.getDayFromPast() +"\" AND \"" + _Global.getFirstDayToLastDayFromPreviousYear() + "\" GROUP BY s_bigstore_buy_credit_item_name" ;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery(strQuery,null);

        cur.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cur;
    }



    /*QTY*/

    public Cursor getPosReportQTYItems(String dateTime02) {
        while(boolDbBusy) {
            try
            {
                Thread.sleep(1 * 1000);
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        // The SUM adds the qty of each line, so a group with lines of 2 and 3 yields 5.
        String strQuery = "SELECT *, SUM (s_bigstore_buy_credit_item_qty)AS TotalQTY FROM bigstore_buy_credit_item WHERE s_docdate BETWEEN \""+ _Global.getFirstDayOfYear() +"\" AND ? GROUP BY s_bigstore_buy_credit_item_name" ;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery(strQuery, new String[]{String.valueOf(dateTime02)});

        cur.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cur;
    }


    /**
     * Quantity counterpart of getLY_YTD: LYTotalQTY per item name over the same _Global range,
     * again with no org filter.
     */
    public Cursor getQTYLY_YTD() {
        while(boolDbBusy) {
            try
            {
                Thread.sleep(1 * 1000);
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String strQuery = "SELECT *, SUM (s_bigstore_buy_credit_item_qty)AS LYTotalQTY FROM bigstore_buy_credit_item WHERE s_docdate BETWEEN \""+ _Global.getDayFromPast() +"\" AND \"" + _Global.getFirstDayToLastDayFromPreviousYear() + "\" GROUP BY s_bigstore_buy_credit_item_name" ;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery(strQuery,null);

        cur.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cur;
    }


    /**
     * Head totals per contact name from the first day of the year to dateTime02, with no org or
     * status filter. ORDER BY s_docdate sorts the groups by the date of the row SQLite picked for
     * each group, which need not be the group's earliest date.
     */
    public Cursor getPosReport(String dateTime02) {
        while(boolDbBusy) {
            try
            {
                Thread.sleep(1 * 1000);
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String strQuery = "SELECT *, SUM (s_bigstore_buy_credit_head_total_earned_amt)AS Total_YTD FROM bigstore_buy_credit_head WHERE s_docdate BETWEEN \""+ _Global.getFirstDayOfYear() +"\" AND ? GROUP BY s_bigstore_buy_credit_head_gperson_name ORDER BY s_docdate" ;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery(strQuery, new String[]{String.valueOf(dateTime02)});

        cur.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cur;
    }

    /**
     * The same per-name Total_YTD, but between getDayFromPast and getYearFromPast, and again with
     * no org or status filter.
     */
    public Cursor getLY_YTD_Muk() {
        while(boolDbBusy) {
            try
            {
                Thread.sleep(1 * 1000);
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String strQuery = "SELECT *, SUM (s_bigstore_buy_credit_head_total_earned_amt)AS Total_YTD FROM bigstore_buy_credit_head WHERE s_docdate BETWEEN \""+ _Global.getDayFromPast() +"\" AND \"" + _Global.getYearFromPast() + "\" GROUP BY s_bigstore_buy_credit_head_gperson_name ORDER BY s_docdate" ;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery(strQuery,null);

        cur.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cur;
    }

    /**
     * Per-name totals of the org's heads with empty status between getDayFromPast and
     * getFirstDayToLastDayFromPreviousYear; the alias stays Total_YTD although the range is set by
     * these helpers.
     */
    public Cursor getLY() {
        while(boolDbBusy) {
            try
            {
                Thread.sleep(1 * 1000);
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String strQuery = "SELECT *, SUM (s_bigstore_buy_credit_head_total_earned_amt)AS Total_YTD FROM bigstore_buy_credit_head WHERE s_docdate BETWEEN \""+ _Global.getDayFromPast() +"\" AND \"" + _Global.getFirstDayToLastDayFromPreviousYear() + "\" AND s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE  GROUP BY s_bigstore_buy_credit_head_gperson_name ORDER BY s_docdate" ;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery(strQuery,null);

        cur.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cur;
    }

    /**
     * One-row sum of total_earned_amt over every head of every org, status and date; the value is
     * NULL when the table has no rows.
     */
    public Cursor getClashPos(){
        while(boolDbBusy) {
            try
            {
                Thread.sleep(1 * 1000);
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String strQuery = "SELECT SUM(s_bigstore_buy_credit_head_total_earned_amt) AS Total_Pos FROM bigstore_buy_credit_head";


        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery(strQuery,null);

        cur.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cur;

    }


    /**
     * One row with columns Jan to Dec for the org's heads with empty status whose
     * bigstore_buy_credit_head_year equals posDate. Each CASE keeps the amount only when the month
     * text equals its code: heads of 100 and 50 in '03' give Mar 150, while a month stored as '3'
     * lands in no column. Months without heads give 0, but with no matching rows at all every
     * column is NULL.
     */
    public Cursor getPosReportYear(String posDate) {
        while(boolDbBusy) {
            try
            {
                Thread.sleep(1 * 1000);
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String strQuery = "SELECT " +
                "SUM(CASE WHEN bigstore_buy_credit_head_month = '01' THEN s_bigstore_buy_credit_head_total_earned_amt ELSE 0 END) AS Jan, " +
                "SUM(CASE WHEN bigstore_buy_credit_head_month = '02' THEN s_bigstore_buy_credit_head_total_earned_amt ELSE 0 END) AS Feb, " +
                "SUM(CASE WHEN bigstore_buy_credit_head_month = '03' THEN s_bigstore_buy_credit_head_total_earned_amt ELSE 0 END) AS Mar, " +
                "SUM(CASE WHEN bigstore_buy_credit_head_month = '04' THEN s_bigstore_buy_credit_head_total_earned_amt ELSE 0 END) AS Apr, " +
                "SUM(CASE WHEN bigstore_buy_credit_head_month = '05' THEN s_bigstore_buy_credit_head_total_earned_amt ELSE 0 END) AS May, " +
                "SUM(CASE WHEN bigstore_buy_credit_head_month = '06' THEN s_bigstore_buy_credit_head_total_earned_amt ELSE 0 END) AS Jun, " +
                "SUM(CASE WHEN bigstore_buy_credit_head_month = '07' THEN s_bigstore_buy_credit_head_total_earned_amt ELSE 0 END) AS Jul, " +
                "SUM(CASE WHEN bigstore_buy_credit_head_month = '08' THEN s_bigstore_buy_credit_head_total_earned_amt ELSE 0 END) AS Aug, " +
                "SUM(CASE WHEN bigstore_buy_credit_head_month = '09' THEN s_bigstore_buy_credit_head_total_earned_amt ELSE 0 END) AS Sep, " +
                "SUM(CASE WHEN bigstore_buy_credit_head_month = '10' THEN s_bigstore_buy_credit_head_total_earned_amt ELSE 0 END) AS Oct, " +
                "SUM(CASE WHEN bigstore_buy_credit_head_month = '11' THEN s_bigstore_buy_credit_head_total_earned_amt ELSE 0 END) AS Nov, " +
                "SUM(CASE WHEN bigstore_buy_credit_head_month = '12' THEN s_bigstore_buy_credit_head_total_earned_amt ELSE 0 END) AS Dec " +
                "FROM bigstore_buy_credit_head " +
                "WHERE bigstore_buy_credit_head_year = ? AND s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE ";


        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery(strQuery, new String[]{String.valueOf(posDate)});

        cur.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cur;
    }


    /* Single-row item totals of one day */
    public Cursor getPosReportTotalItems(String posDate) {
        while(boolDbBusy) {
            try
            {
                Thread.sleep(1 * 1000);
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String strQuery = "SELECT COUNT(s_bigstore_buy_credit_item_barcode) AS CountTotal, SUM(s_bigstore_buy_credit_item_qty) AS TotalQty,  SUM(s_bigstore_buy_credit_item_price) AS TotalPrice, SUM(s_bigstore_buy_credit_item_qty*s_bigstore_buy_credit_item_price) AS Total FROM bigstore_buy_credit_item WHERE s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE  AND s_docdate = ? AND s_bigstore_buy_credit_item_barcode IS NOT NULL" ;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery(strQuery, new String[]{String.valueOf(posDate)});

        cur.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cur;
    }


    /* Item totals of all days */
    public Cursor getPosReportGrandTotalItems() {
        while(boolDbBusy) {
            try
            {
                Thread.sleep(1 * 1000);
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String strQuery = "SELECT COUNT(s_bigstore_buy_credit_item_barcode) AS CountTotal, SUM(s_bigstore_buy_credit_item_qty) AS TotalQty,  SUM(s_bigstore_buy_credit_item_price) AS TotalPrice, SUM(s_bigstore_buy_credit_item_qty*s_bigstore_buy_credit_item_price) AS Total FROM bigstore_buy_credit_item WHERE s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE  ORDER BY s_bigstore_buy_credit_item_barcode ASC" ;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery(strQuery,null);

        cur.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cur;
    }



    /**
     * Lines of one head, matched on the item's head-number column and ordered by
     * s_bigstore_buy_credit_item_seq. A non-null strSendStatusFilter appends send_status = ? and
     * rebuilds args with both values, keeping the placeholder count equal to the argument count.
     */
    public Cursor getPosItems(String strPosHeadInternalNumber, int limit, int offset, String strSendStatusFilter) {
        while(boolDbBusy) {
            try
            {
                Thread.sleep(1 * 1000);
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String strLimit = "", strOffset = "";
        if (limit > 0)
        {
            strLimit = Integer.valueOf(limit).toString().trim();
        }
        if (offset > 0)
        {
            strOffset = Integer.valueOf(offset).toString().trim();
        }

        String strQuery = "SELECT * FROM bigstore_buy_credit_item WHERE s_bigstore_buy_credit_item_head_internal_number = ?";
        String[] args = new String[]{String.valueOf(strPosHeadInternalNumber)};
        if (strSendStatusFilter != null) {
            strQuery += " AND send_status = ?";
            args = new String[]{String.valueOf(strPosHeadInternalNumber), strSendStatusFilter};
        }
        strQuery += " ORDER BY s_bigstore_buy_credit_item_seq ";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery(strQuery, args);

        cur.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cur;
    }

    /**
     * Saves a head under document number inumber: an existing row with that s_code_inumber in the
     * org is updated, otherwise a row is inserted. It returns 0 without writing when the user
     * e-mail or org code is empty, and otherwise the new row id or the updated-row count.
     */
    long InsertPosHead(String inumber, ContentValues cv) {
        String strUserEmail = _Global.getUserEmail();
        String strOrgCode = _Global.getOrgCode();

        if( strUserEmail.isEmpty() || strOrgCode.isEmpty()) {
            return 0;
        }

        // The flag is set directly, without the wait loop, so gated readers hold off until this
        // save clears it.
        boolDbBusy = true;

        SQLiteDatabase db = this.getWritableDatabase();
        String strFilter = "s_code_inumber = ? AND s_orgcode = ? COLLATE NOCASE ";
        String[] args = {inumber, _Global.getOrgCode()};

        Cursor cur = db.query("bigstore_buy_credit_head", null, strFilter, args, null, null, null);

        // saveMode is the count of matching rows; any count above zero takes the update branch, so
        // all rows sharing one number receive the same values.
        int saveMode = cur.getCount();
        long rowAffected = 0;

        // Ownership and key columns are written here and replace any values the caller put under
        // the same names.
        cv.put("s_cuacc", strUserEmail);
        cv.put("s_orgcode", strOrgCode);
        cv.put("s_company", _Global.getCompanyCode());
        cv.put("s_teamcode", _Global.getTeamCode());
        // The number goes into both s_code_inumber, which this method looks rows up by, and
        // s_bigstore_buy_credit_head_inumber, which the read methods use; the two must stay equal
        // for a later save to find the row.
        cv.put("s_code_inumber", inumber);
        cv.put("s_bigstore_buy_credit_head_inumber", inumber);

        // The values returned by PleaseUploadToCloud are the ones written, and the gid from
        // genTableGID(null) is put on every call, so an update also replaces the row's s_gid.
        cv = PleaseUploadToCloud(cv);
        cv.put("s_gid", genTableGID(null));
        // s_save_timestamp_upd_edit is the key getLastPrefix sorts by, so a book "@02" head saved
        // here becomes the one getLastPrefix reads next.
        cv.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
        cv.put("s_save_milisec", System.currentTimeMillis());

        if (saveMode == 0) {
            rowAffected = db.insert("bigstore_buy_credit_head", null, cv);
        }
        else
        {
            rowAffected = db.update("bigstore_buy_credit_head", cv,"s_code_inumber = ? AND s_orgcode = ? COLLATE NOCASE ", args);
        }

        db.close();
        cur.close();
        AfterSaveTransaction();
        boolDbBusy = false;
        return rowAffected;
    }

    /**
     * Inserts one line tied to its head through the head-number column and returns the new row id
     * cast to int, or -1 when insert fails, for example on a repeated s_gid. It neither waits on
     * nor sets boolDbBusy.
     */
    int AddItemsInDb(String strPosHeadInternalNumber, ContentValues cv) {
        SQLiteDatabase db = this.getWritableDatabase();
        cv.put("s_save_milisec", System.currentTimeMillis());
        cv.put("s_bigstore_buy_credit_item_head_internal_number", strPosHeadInternalNumber);
        return (int) db.insert("bigstore_buy_credit_item", null, cv);
    }

    /**
     * Lines of one head in the org for any user, in table order; unlike getPosItems there is no
     * seq ordering and no busy wait.
     */
    Cursor getPosViewItems(String strPosHeadInternalNumber) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.query(
                "bigstore_buy_credit_item",
                null,
                "s_bigstore_buy_credit_item_head_internal_number =? AND s_orgcode =? COLLATE NOCASE ",
                new String[]{strPosHeadInternalNumber, _Global.getOrgCode()},
                null,
                null,
                null,
                null
        );
        cur.moveToFirst();
        db.close();
        return cur;
    }

    /**
     * Head of one document in the org for any user, read without the busy wait; the cursor is
     * empty when the number is unknown.
     */
    Cursor getPosViewHead(String strPosHeadInternalNumber) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.query(
                "bigstore_buy_credit_head",
                null,
                "s_bigstore_buy_credit_head_inumber =? AND s_orgcode =? COLLATE NOCASE ",
                new String[]{strPosHeadInternalNumber, _Global.getOrgCode()},
                null,
                null,
                null,
                null
        );
        cur.moveToFirst();
        db.close();
        return cur;
    }

    /**
     * Stores a head row by gid: exactly one existing row with strGID is updated through its _id,
     * none means insert, and two or more leave the table untouched and return 0. It also returns 0
     * without writing when the user e-mail or org code is empty.
     */
    private int SavePosFromCloud(String strGID, ContentValues cv) {
        String strUserEmail = _Global.getUserEmail();
        String strOrgCode = _Global.getOrgCode();

        if( strUserEmail.isEmpty() || strOrgCode.isEmpty()) {
            return 0;
        }

        boolDbBusy = true;

        // ---------- Check exist bill
        SQLiteDatabase db = this.getWritableDatabase();
        int saveMode = -1;

        Cursor cur;
        // With a projection map and null columns, SQLiteQueryBuilder selects the mapped columns,
        // here only s_gid and _id, which is all this existence check needs.
        HashMap<String, String> projectionMap = new HashMap<>();
        projectionMap.put("s_gid", "s_gid");
        projectionMap.put("_id", "_id");

        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("bigstore_buy_credit_head");
        builder.setProjectionMap(projectionMap);
        builder.appendWhere("s_gid = ");
        // appendWhereEscapeString writes the gid as a quoted SQL string literal, doubling any
        // quote inside it.
        builder.appendWhereEscapeString(String.valueOf(strGID));

        cur = builder.query(
                db,
                null,
                null,
                null,
                null,
                null,
                null,
                null
        );
        saveMode = cur.getCount();
        long Result = 0;

        // ---------- Save process
        if (saveMode == 1) {
            cur.moveToFirst();
            // update returns the count of changed rows while insert below returns the new row id,
            // and the method returns whichever ran, cast to int.
            Result = db.update("bigstore_buy_credit_head", cv, "_id=?",new String[]{Integer.toString(cur.getInt(cur.getColumnIndex("_id")))});
        } else if (saveMode == 0) {
            Result = db.insert("bigstore_buy_credit_head", null, cv);
        }

        db.close();
        cur.close();
        boolDbBusy = false;
        return (int) Result;
    }


    /**
     * Marks a head cancelled rather than deleting it: s_req_cancel "1", status "cancel" and a
     * cancel timestamp, passed through PleaseUploadToCloud. Reports that keep only empty-status
     * rows leave it out from then on. The org match here has no COLLATE NOCASE, so the case must
     * agree.
     */
    public void CancelPos(String strInternalNumber) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("s_req_cancel", "1");
        cv.put("s_addchgdelcancel", "cancel");
        cv.put("s_cancel_time_stamp", _Global.CurrentDbDate(0, 0, 0));
        cv = PleaseUploadToCloud(cv);
        db.update("bigstore_buy_credit_head", cv, "s_bigstore_buy_credit_head_inumber =? AND s_orgcode =? ",new String[] {
            strInternalNumber,
            _Global.getOrgCode()
        });
        AfterSaveTransaction();
        db.close();
    }


    /**
     * Closing follows the same steps with s_req_closed, status "close" and a close timestamp, and
     * a closed head likewise drops out of the empty-status reports.
     */
    public void ClosePos(String strInternalNumber) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("s_req_closed", "1");
        cv.put("s_addchgdelcancel", "close");
        cv.put("s_close_time_stamp", _Global.CurrentDbDate(0, 0, 0));
        cv = PleaseUploadToCloud(cv);

        db.update("bigstore_buy_credit_head", cv, "s_bigstore_buy_credit_head_inumber =? AND s_orgcode =? ",new String[] {
            strInternalNumber,
            _Global.getOrgCode()
        });

        AfterSaveTransaction();
        db.close();
    }


    /* REPORT DEBT */
    public Cursor getSalesYTDAndLY(String strSupplierCode) {
        while(boolDbBusy) {
            try
            {
                Thread.sleep(1 * 1000);
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String firstDayYearYTD = _Global.getDateFirstYear().substring(0, 10);
        String lastDayYearYTD = _Global.getDateEndYTD().substring(0, 10);

        String firstDayYearLY = _Global.getFirstDayYearFromPast().substring(0, 10);
        String lastDayLY = _Global.getYearFromPast().substring(0,10);

        String strQuery = "SELECT " +
                "SUM(CASE WHEN bigstore_buy_credit_head_date_report BETWEEN '" + firstDayYearYTD +"' AND '" + lastDayYearYTD + "' THEN s_bigstore_buy_credit_head_total_earned_amt ELSE 0 END) AS SaveYTD, " +
                "SUM(CASE WHEN bigstore_buy_credit_head_date_report BETWEEN '" + firstDayYearLY +"' AND '" +  _Global.getDateLYEnd().substring(0,10) + "' THEN s_bigstore_buy_credit_head_total_earned_amt ELSE 0 END) AS SaveLY " +
                "FROM bigstore_buy_credit_head " +
                "WHERE s_bigstore_buy_credit_head_gperson_code = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery(strQuery, new String[]{String.valueOf(strSupplierCode)});

        cur.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cur;
    }


    /**
     * Per-barcode sales value in three windows over the item date-report column: SaveYTD for this
     * year, SaveLY_YTD for last year up to getYearFromPast, SaveTOTAL_LY for last year up to
     * getDateLYEnd. One line adds qty × price to every window it falls in, so a line of 2 × 30
     * inside both last-year windows adds 60 to each.
     */
    public Cursor getDataReportItem()
    {
        while(boolDbBusy) {
            try
            {
                Thread.sleep(1 * 1000);
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String firstDayYearYTD = _Global.getDateFirstYear().substring(0, 10);
        String lastDayYearYTD  = _Global.getDateEndYTD().substring(0, 10);

        String firstDayYearLY  = _Global.getFirstDayYearFromPast().substring(0, 10);
        String lastDayYearLY   = _Global.getYearFromPast().substring(0,10);

        String strQuery =  "SELECT *, " +
                "SUM(CASE WHEN bigstore_buy_credit_item_date_report BETWEEN '" + firstDayYearYTD + "' AND '" + lastDayYearYTD + "' THEN s_bigstore_buy_credit_item_qty*s_bigstore_buy_credit_item_price ELSE 0 END) AS SaveYTD, " +
                "SUM(CASE WHEN bigstore_buy_credit_item_date_report BETWEEN '" + firstDayYearLY + "' AND '" + lastDayYearLY + "' THEN s_bigstore_buy_credit_item_qty*s_bigstore_buy_credit_item_price ELSE 0 END) AS SaveLY_YTD, " +
                "SUM(CASE WHEN bigstore_buy_credit_item_date_report BETWEEN '" + firstDayYearLY + "' AND '" + _Global.getDateLYEnd().substring(0,10) + "' THEN s_bigstore_buy_credit_item_qty*s_bigstore_buy_credit_item_price ELSE 0 END) AS SaveTOTAL_LY " +
                "FROM bigstore_buy_credit_item " +
                "GROUP BY s_bigstore_buy_credit_item_barcode";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery(strQuery,null);

        cur.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cur;
    }

    /**
     * The same three windows per barcode, summing quantities instead, so a line of qty 2 adds 2 to
     * each window that holds its date.
     */
    public Cursor getDataReportQty()
    {
        while(boolDbBusy) {
            try
            {
                Thread.sleep(1 * 1000);
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String firstDayYearYTD = _Global.getDateFirstYear().substring(0, 10);
        String lastDayYearYTD  = _Global.getDateEndYTD().substring(0, 10);

        String firstDayYearLY  = _Global.getFirstDayYearFromPast().substring(0, 10);
        String lastDayYearLY   = _Global.getYearFromPast().substring(0, 10);

        String strQuery =  "SELECT *, " +
                "SUM(CASE WHEN bigstore_buy_credit_item_date_report BETWEEN '" + firstDayYearYTD + "' AND '" + lastDayYearYTD + "' THEN s_bigstore_buy_credit_item_qty ELSE 0 END) AS SaveYTD, " +
                "SUM(CASE WHEN bigstore_buy_credit_item_date_report BETWEEN '" + firstDayYearLY + "' AND '" + lastDayYearLY + "' THEN s_bigstore_buy_credit_item_qty ELSE 0 END) AS SaveLY_YTD, " +
                "SUM(CASE WHEN bigstore_buy_credit_item_date_report BETWEEN '" + firstDayYearLY + "' AND '" + _Global.getDateLYEnd().substring(0, 10) + "' THEN s_bigstore_buy_credit_item_qty ELSE 0 END) AS SaveTOTAL_LY " +
                "FROM bigstore_buy_credit_item " +
                "GROUP BY s_bigstore_buy_credit_item_barcode";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery(strQuery,null);

        cur.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cur;
    }


    /**
     * Per-contact-name totals of the org's heads with empty status in three windows: this year up
     * to today, last year's start to getYearFromPast, and last year's start to
     * getFirstDayToLastDayFromPreviousYear. The org match has no COLLATE NOCASE here, so the case
     * must agree.
     */
    public Cursor getPosReport()
    {
        while(boolDbBusy) {
            try
            {
                Thread.sleep(1 * 1000);
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String strToday = _Global.getToday().substring(0, 10);
        String strFirstDayofYear = _Global.getFirstDayOfYear().substring(0, 10);
        String strFirstDayFromPast = _Global.getDayFromPast().substring(0, 10);

        String strQuery =  "SELECT *, " +
                "SUM(CASE WHEN bigstore_buy_credit_head_date_report BETWEEN '" + strFirstDayofYear + "' AND '"+ strToday +"' THEN s_bigstore_buy_credit_head_total_earned_amt ELSE 0 END) AS SaveYTD, " +
                "SUM(CASE WHEN bigstore_buy_credit_head_date_report BETWEEN '" + strFirstDayFromPast + "' AND '" + _Global.getYearFromPast().substring(0,10) + "' THEN s_bigstore_buy_credit_head_total_earned_amt ELSE 0 END) AS SaveLY_YTD, " +
                "SUM(CASE WHEN bigstore_buy_credit_head_date_report BETWEEN '" + strFirstDayFromPast + "' AND '" + _Global.getFirstDayToLastDayFromPreviousYear().substring(0,10) + "' THEN s_bigstore_buy_credit_head_total_earned_amt ELSE 0 END) AS SaveTOTAL_LY " +
                "FROM bigstore_buy_credit_head " +
                "WHERE s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" " +
                "GROUP BY s_bigstore_buy_credit_head_gperson_name";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery(strQuery,null);

        cur.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cur;
    }

    /* REPORT LAST PRICE BY PRODUCT */

    public Cursor getLastSPriceByProd() {
        while(boolDbBusy) {
            try
            {
                Thread.sleep(1 * 1000);
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String strQuery = "SELECT * FROM bigstore_buy_credit_head WHERE s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE  ORDER BY s_docdate ASC , s_bigstore_buy_credit_head_inumber ASC";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery(strQuery,null);

        cur.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cur;
    }


    /**
     * Same as getLY except that the range ends come from getDayFromPast2 and getYearFromPast2.
     */
    public Cursor getLY2() {
        while(boolDbBusy) {
            try
            {
                Thread.sleep(1 * 1000);
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String strQuery = "SELECT *, SUM (s_bigstore_buy_credit_head_total_earned_amt)AS Total_YTD FROM bigstore_buy_credit_head WHERE s_docdate BETWEEN \""+ _Global.getDayFromPast2() +"\" AND \"" + _Global.getYearFromPast2() + "\" AND s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE  GROUP BY s_bigstore_buy_credit_head_gperson_name ORDER BY s_docdate" ;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery(strQuery,null);

        cur.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cur;
    }

    /**
     * Reads all rows of bigstore_pos_cus_sort, the table InsertPosReport fills, ordered by the
     * column named in strSortingBy, descending when booSortingFlag is true. strSortingBy goes into
     * the SQL as written, so it must name a column of that table.
     */
    public Cursor SaleByCusSort(String strSortingBy, boolean booSortingFlag) {
        String firstDayOfYear = _Global.getDayFromPast().substring(0, 10);
        String lastDayOfYearLY = _Global.getYearFromPast().substring(0,10);

        String strQuery = "SELECT * FROM bigstore_pos_cus_sort";

        if (booSortingFlag)
        {
            strQuery += " ORDER BY " + strSortingBy + " DESC ";
        }
        else
        {
            strQuery += " ORDER BY " + strSortingBy + " ASC ";
        }

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery(strQuery,null);

        cur.moveToFirst();
        db.close();
        return cur;
    }

    /**
     * Upserts one contact name's report figures into bigstore_pos_cus_sort: one existing row is
     * updated, none means insert, and more than one is left alone with 0 returned. It sets
     * boolDbBusy without waiting and returns the updated-row count or the new row id.
     */
    public long InsertPosReport(String strcusName, double dYTDAmount, double dLYAmount, double dTtoalLY,double dDiff) {
        boolDbBusy = true;

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();

        Cursor cur;
        HashMap<String, String> projectionMap = new HashMap<>();
        projectionMap.put("s_bigstore_buy_credit_head_gperson_name", "s_bigstore_buy_credit_head_gperson_name");
        projectionMap.put("bigstore_pos_ytd_amt", "bigstore_pos_ytd_amt");
        projectionMap.put("bigstore_pos_ly_ltd", "bigstore_pos_ly_ltd");
        projectionMap.put("bigstore_pos_total_ly", "bigstore_pos_total_ly");
        projectionMap.put("bigstore_pos_diff", "bigstore_pos_diff");


        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("bigstore_pos_cus_sort");
        builder.setProjectionMap(projectionMap);
        builder.appendWhere("s_bigstore_buy_credit_head_gperson_name = ");
        // The name is written as an escaped literal, so a name containing quotes still matches its
        // row.
        builder.appendWhereEscapeString(String.valueOf(strcusName));

        cur = builder.query(
                db,
                null,
                null,
                null,
                null,
                null,
                null,
                null
        );
        cv.put("s_bigstore_buy_credit_head_gperson_name", strcusName);
        cv.put("bigstore_pos_ytd_amt", dYTDAmount);
        cv.put("bigstore_pos_ly_ltd", dLYAmount);
        cv.put("bigstore_pos_total_ly",dTtoalLY);
        cv.put("bigstore_pos_diff",dDiff);


        int saveMode = cur.getCount();
        long rowAffected = 0;

        if (saveMode == 1) {
            cur.moveToFirst();
            rowAffected = db.update("bigstore_pos_cus_sort", cv, "s_bigstore_buy_credit_head_gperson_name=?",new String[]{strcusName});
        } else if (saveMode == 0) {
            rowAffected = (int) db.insert("bigstore_pos_cus_sort", null, cv);
        }

        cur.close();
        db.close();
        boolDbBusy = false;
        return rowAffected;
    }

    /**
     * All lines of this barcode across every org and date, with the cursor placed on the last row;
     * there is no ORDER BY, so that is simply the last row SQLite returns, not one picked by date.
     */
    public Cursor getPosItem(String barCode) {
        while(boolDbBusy) {
            try
            {
                Thread.sleep(1 * 1000);
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String firstDayYear = _Global.getToday().substring(0, 10);
        String lastDayYear = _Global.getDayFromPast2().substring(0,10);

        String strQuery = "SELECT * " +
                "FROM bigstore_buy_credit_item " +
                "WHERE s_bigstore_buy_credit_item_barcode = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery(strQuery, new String[]{String.valueOf(barCode)});

        cur.moveToLast();
        db.close();
        boolDbBusy = false;
        return cur;
    }

    /**
     * Saved lines of this barcode in the org, read from the saved item table, while
     * getPOSItemsQtyT and the two-argument getPOSItemsQty read the temp table.
     */
    public Cursor getPOSItemsQty(String strBarcode) {
        String strQuery = "SELECT * FROM bigstore_buy_credit_item WHERE s_bigstore_buy_credit_item_barcode = ? AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE ";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery(strQuery, new String[]{String.valueOf(strBarcode)});
        cur.moveToFirst();
        db.close();
        return cur;
    }

    /**
     * Deletes the saved lines of one head in the org, leaving the head row in place.
     */
    public void resetItemTables(String strInvoiceNumber) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("bigstore_buy_credit_item", "s_orgcode =? COLLATE NOCASE AND s_bigstore_buy_credit_item_head_internal_number =?",new String[]{_Global.getOrgCode(), strInvoiceNumber});
        db.close();
    }

    /**
     * Sets inv_print_status "1" on the head with this gid and returns the count of changed rows, 0
     * for an unknown gid; the values do not go through PleaseUploadToCloud, unlike updateHeader.
     */
    public int updateHeaderByGid(String strDBGID) {
        SQLiteDatabase db = this.getWritableDatabase();
        String[] args = {strDBGID};

        ContentValues cv = new ContentValues();
        cv.put("inv_print_status", "1");
        int rowAffected = db.update("bigstore_buy_credit_head", cv, "s_gid =?", args);
        return rowAffected;
    }

    /**
     * Writes cv, after PleaseUploadToCloud, to the head with number code in the org and returns
     * how many rows changed.
     */
    public int updateHeader(String code,ContentValues cv){
        SQLiteDatabase db = this.getWritableDatabase();
        String[] args = {_Global.getOrgCode(),code};
        int rowAffected = db.update("bigstore_buy_credit_head", PleaseUploadToCloud(cv), "s_orgcode =? COLLATE NOCASE AND s_bigstore_buy_credit_head_inumber =?", args);


        return rowAffected;

    }

    /**
     * Appends a type,number pair to s_ref_by_list of head strCurrentDoc in the org. Example: ""
     * with type "RC" and doc "R1" becomes "RC,R1", then "IV" and "I9" make "RC,R1,IV,I9", the
     * layout clearINVRef splits apart. Nothing is written when the head is not found.
     */
    public void UpdateDocRef(String strCurrentDoc, String strRefDoc, String strDocType) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues _cv = new ContentValues();
        Cursor cur = db.query(
                "bigstore_buy_credit_head",
                null,
                "s_bigstore_buy_credit_head_inumber =? AND s_orgcode =? ",
                new String[]{strCurrentDoc, _Global.getOrgCode()},
                null,
                null,
                null,
                null
        );
        if (cur != null)
        {
            if (cur.getCount() > 0)
            {
                cur.moveToFirst();

                String strRefList = cur.getString(cur.getColumnIndex("s_ref_by_list"));
                if (strRefList == null)
                    strRefList = "";

                if (strRefList.isEmpty())
                {
                    strRefList = strRefList + strDocType + "," + strRefDoc;
                }
                else
                {
                    strRefList = strRefList + "," + strDocType + "," + strRefDoc;   // Incase, non-first item will just add with previous code + , + new code
                }
                _cv.put("s_ref_by_list", strRefList);

                // The update targets this row's _id, so only the first matching head changes even
                // when the number repeats.
                String[] strUpdateArgs = {cur.getString(cur.getColumnIndex("_id"))};

                db.update("bigstore_buy_credit_head", PleaseUploadToCloud(_cv), "_id=?", strUpdateArgs);
                db.close();
            }
            cur.close();
        }
    }

    /**
     * Returns send_status of the head with this gid, or "" when no row matches; a stored NULL
     * comes back as null.
     */
    public String getPosByGID(String strGID)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.query("bigstore_buy_credit_head", null,"s_gid = ?", new String[] {strGID}, null, null, null, null);
        cur.moveToFirst();
        String strTempSendStatus = "";
        if (cur != null)
        {
            if (cur.getCount() > 0)
            {
                strTempSendStatus = cur.getString(cur.getColumnIndex("send_status"));
            }
            cur.close();
        }
        db.close();
        return strTempSendStatus;
    }

    /**
     * s_ref_by_list holds "type,doc" pairs. Every entry equal to one of strInvList, ignoring case,
     * is cleared together with the entry after it. Example: "RC,R1,IV,I9" with "IV" becomes
     * "RC,R1". The return value is always "".
     */
    public String clearINVRef(String strCurrentPOSGID, String strInvList) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cur = db.query("bigstore_buy_credit_head", null,"s_gid = ?", new String[] {strCurrentPOSGID}, null, null, null, null);

        if (cur != null)
        {
            if (cur.getCount() > 0)
            {
                cur.moveToFirst();
                // Update pos_head set ref_list if exist
                String strRef = cur.getString(cur.getColumnIndex("s_ref_by_list"));
                if (strRef == null)
                    strRef = "";

                // String.split drops trailing empty strings, so "RC,R1," yields two entries, and
                // an empty list yields one empty entry that the checks skip.
                String[] strRefList = strRef.split(",");
                int intBillLen = strRefList.length;
                String strNewRef = "";      // Not use new line, use blank space or , or . or but no new line

                if (intBillLen > 0)
                {
                    String[] strKillList = strInvList.split(",");
                    int intKillLen = strKillList.length;
                    for (int intBillCounter = 0 ; intBillCounter < intBillLen ; intBillCounter++)
                    {
                        String strTempBill = strRefList[intBillCounter];
                        if (!strTempBill.isEmpty()) {
                            for (int intKillCounter = 0; intKillCounter < intKillLen; intKillCounter++)
                            {
                                String strTempInv = strKillList[intKillCounter];        //strInvList
                                if (strTempBill.equalsIgnoreCase(strTempInv))
                                {
                                    strRefList[intBillCounter] = "";
                                    // The bounds check keeps a match on the final entry from
                                    // reaching past the end of the array.
                                    if (intBillCounter + 1 < intBillLen)
                                        strRefList[intBillCounter + 1] = "";
                                }
                            }
                        }
                    }
                    // Surviving entries are rejoined with commas in their old order and cleared
                    // slots are skipped, so no empty fields remain.
                    for (int intNewBillCounter = 0; intNewBillCounter < intBillLen; intNewBillCounter++)
                    {
                        if (!strRefList[intNewBillCounter].isEmpty())
                        {
                            if (strNewRef.isEmpty())
                            {
                                strNewRef = strRefList[intNewBillCounter];
                            }
                            else
                            {
                                strNewRef = strNewRef + "," + strRefList[intNewBillCounter]; // Not use new line, use blank space or , or . or but no new line
                            }
                        }
                    }
                }

                // Save the new reference list
                ContentValues cv = new ContentValues();
                cv.put("s_ref_by_list", strNewRef);
                // The head is marked "processing" on every run, even when no entry matched.
                cv.put("s_inv_process_status", "processing");
                db.update("bigstore_buy_credit_head", PleaseUploadToCloud(cv), "s_gid = ?", new String[] {strCurrentPOSGID});
                AfterSaveTransaction();
            }
            cur.close();
        }
        db.close();
        return "";
    }



    /*
     * ================================================= PUBLIC METHODS FOR TEMP SAVE IN POS =================================================
     * */

    public Cursor getPosPayment()
    {
        // Draft temp heads (view flag "") of the org; the org match is exact, without COLLATE
        // NOCASE, as in all the temp-table methods below.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.query(
                "bigstore_buy_credit_head" + "_temp",
                null,
                "s_orgcode =? AND my_bigstore_buy_credit_new_or_view =?",
                new String[]{_Global.getOrgCode(), ""},
                null,
                null,
                null,
                null
        );
        cur.moveToFirst();
        db.close();
        return cur;
    }

    /**
     * Same query for the rows loaded for viewing, flag "V".
     */
    public Cursor getPosPaymentView()
    {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.query(
                "bigstore_buy_credit_head" + "_temp",
                null,
                "s_orgcode =? AND my_bigstore_buy_credit_new_or_view =?",
                new String[]{_Global.getOrgCode(), "V"},
                null,
                null,
                null,
                null
        );
        cur.moveToFirst();
        db.close();
        return cur;
    }


    /**
     * Returns the org's temp head rows, first creating a default one when none exists: contact id,
     * gperson code and member barcode set to the same fixed code, an empty view flag, a fixed
     * placeholder name, and the current org and user. The count covers rows of any view flag, so a
     * loaded "V" head keeps the default from being made.
     */
    public Cursor getPosHeadT() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.query("bigstore_buy_credit_head" + "_temp", null,
                              "s_orgcode =?",
                              new String[]{_Global.getOrgCode()},
                              null,
                              null,
                              null,
                              null
        );
        cur.moveToFirst();

        if (cur.getCount() == 0)
        {
            ContentValues cv = new ContentValues();
            cv.put("s_bigstore_contact_id", "0000000000000");
            cv.put("s_bigstore_buy_credit_head_gperson_code", "0000000000000");
            cv.put("s_bigstore_buy_credit_head_member_barcode", "0000000000000");
            cv.put("my_bigstore_buy_credit_new_or_view", "");
            cv.put("s_bigstore_buy_credit_head_gperson_name", "ไม่ระบุ");
            cv.put("s_orgcode", _Global.getOrgCode());
            cv.put("s_cuacc", _Global.getUserEmail());
            db.insert("bigstore_buy_credit_head_temp", null, cv);
            cur.close();
            // The query runs again after the insert so the returned cursor includes the new row.
            cur = db.query("bigstore_buy_credit_head" + "_temp", null,
                           "s_orgcode =?",
                           new String[]{_Global.getOrgCode()},
                           null,
                           null,
                           null,
                           null);
            cur.moveToFirst();
        }
        db.close();
        return cur;
    }

    /**
     * Draft lines of the org in insertion order by _id.
     */
    public Cursor getPOSItems() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.query(
                "bigstore_buy_credit_item" + "_temp",
                null,
                "s_orgcode =? AND my_bigstore_buy_credit_new_or_view =?",
                new String[]{_Global.getOrgCode(), ""},
                null,
                null,
                "_id",
                null
        );
        cur.moveToFirst();
        db.close();
        return cur;
    }

    /**
     * Lines loaded for viewing, flag "V", in _id order.
     */
    public Cursor getPOSItemsView() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.query(
                "bigstore_buy_credit_item" + "_temp",
                null,
                "s_orgcode =? AND my_bigstore_buy_credit_new_or_view =?",
                new String[]{_Global.getOrgCode(), "V"},
                null,
                null,
                "_id",
                null
        );
        cur.moveToFirst();
        db.close();
        return cur;
    }

    /**
     * Temp lines of any view flag with this barcode in the org.
     */
    public Cursor getPOSItemsQtyT(String strBarcode)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.query(
                "bigstore_buy_credit_item" + "_temp",
                null,
                "s_orgcode =? AND s_bigstore_buy_credit_item_barcode =?",
                new String[]{
                    _Global.getOrgCode(),
                    strBarcode
                },
                null,
                null,
                null,
                null
        );
        cur.moveToFirst();
        db.close();
        return cur;
    }

    /**
     * InvocationType picks the column matched against strBarcode: 2 matches item name, 3 item
     * code, and any other value the barcode. Example: ("A100", 3) selects lines whose
     * s_bigstore_buy_credit_item_code is "A100".
     */
    public Cursor getPOSItemsQty(String strBarcode, int InvocationType)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        String strCode = "s_bigstore_buy_credit_item_barcode";      // Default for Barcode
        switch (InvocationType) {
            case 1:
                break;
            case 2:
                strCode = "s_bigstore_buy_credit_item_name";
                break;
            case 3:
                strCode = "s_bigstore_buy_credit_item_code";
                break;
            default:
                break;
        }
        // The column name is spliced into the SQL text, but it can only be one of the three
        // literals chosen above.
        Cursor cur = db.query(
                "bigstore_buy_credit_item" + "_temp",
                null,
                "s_orgcode =? AND " + strCode + " =?",
                new String[]{
                    _Global.getOrgCode(),
                    strBarcode
                },
                null,
                null,
                null,
                null
        );
        cur.moveToFirst();
        db.close();
        return cur;
    }

    /**
     * Lowers the quantity by one: reads the first temp line of this barcode by _id and writes that
     * quantity minus 1 to every line of the barcode in the org. Example: a first line of 3 sets
     * all matching lines to 2; at 1 the line reaches 0 and stays until deleteItem removes it.
     */
    public void updateQty(String strBarcode)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cur;
        HashMap<String, String> projectionMap = new HashMap<>();
        projectionMap.put("_id", "_id");
        projectionMap.put("s_bigstore_buy_credit_item_qty", "s_bigstore_buy_credit_item_qty");
        projectionMap.put("s_bigstore_buy_credit_item_barcode", "s_bigstore_buy_credit_item_barcode");
        projectionMap.put("s_orgcode", "s_orgcode");
        projectionMap.put("s_cuacc", "s_cuacc");

        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("bigstore_buy_credit_item" + "_temp");
        builder.setProjectionMap(projectionMap);
        builder.appendWhere("s_bigstore_buy_credit_item_barcode = ");
        builder.appendWhereEscapeString(String.valueOf(strBarcode));
        builder.appendWhere(" AND s_orgcode = \"" + _Global.getOrgCode() + "\"");

        cur = builder.query(db, null, null, null, null, null, "_id", null);
        if (cur.getCount() > 0)
        {
            cur.moveToFirst();
            // getDouble turns the stored text quantity into a number before the subtraction.
            double dblQty = cur.getDouble(cur.getColumnIndex("s_bigstore_buy_credit_item_qty"));

            ContentValues cv = new ContentValues();
            cv.put("s_bigstore_buy_credit_item_qty", dblQty - 1);
            db.update("bigstore_buy_credit_item" + "_temp", cv, "s_bigstore_buy_credit_item_barcode =? AND s_orgcode =? ", new String[]{strBarcode, _Global.getOrgCode()});
        }
        cur.close();
        db.close();
    }

    /**
     * The same decrement with the match column picked by InvocationType as in getPOSItemsQty; the
     * lookup and the update both use that column.
     */
    public void updateQty(String strBarcode, int InvocationType)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String strCode = "s_bigstore_buy_credit_item_barcode";      // Default for Barcode
        switch (InvocationType) {
            case 1:
                break;
            case 2:
                strCode = "s_bigstore_buy_credit_item_name";
                break;
            case 3:
                strCode = "s_bigstore_buy_credit_item_code";
                break;
            default:
                break;
        }
        Cursor cur;
        HashMap<String, String> projectionMap = new HashMap<>();
        projectionMap.put("_id", "_id");
        projectionMap.put("s_bigstore_buy_credit_item_qty", "s_bigstore_buy_credit_item_qty");
        projectionMap.put("s_bigstore_buy_credit_item_barcode", "s_bigstore_buy_credit_item_barcode");
        projectionMap.put("s_orgcode", "s_orgcode");
        projectionMap.put("s_cuacc", "s_cuacc");

        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("bigstore_buy_credit_item" + "_temp");
        builder.setProjectionMap(projectionMap);
        builder.appendWhere(strCode + " = ");
        builder.appendWhereEscapeString(String.valueOf(strBarcode));
        builder.appendWhere(" AND s_orgcode = \"" + _Global.getOrgCode() + "\"");

        cur = builder.query(db, null, null, null, null, null, "_id", null);
        if (cur.getCount() > 0)
        {
            cur.moveToFirst();
            double dblQty = cur.getDouble(cur.getColumnIndex("s_bigstore_buy_credit_item_qty"));

            ContentValues cv = new ContentValues();
            cv.put("s_bigstore_buy_credit_item_qty", dblQty - 1);
            db.update("bigstore_buy_credit_item" + "_temp", cv, strCode + "=? AND s_orgcode =? ", new String[]{strBarcode, _Global.getOrgCode()});

        }
        cur.close();
        db.close();
    }

    /**
     * Writes the price and the unit code and name to every temp line of this barcode in the org,
     * of any view flag.
     */
    public void updatePrice(String strBarcode, double dblPrice, String strUnitCode, String strUnitName)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cur;
        HashMap<String, String> projectionMap = new HashMap<>();
        projectionMap.put("_id", "_id");
        projectionMap.put("s_bigstore_buy_credit_item_price", "s_bigstore_buy_credit_item_price");
        projectionMap.put("s_bigstore_buy_credit_item_barcode", "s_bigstore_buy_credit_item_barcode");
        projectionMap.put("s_unitm_code", "s_unitm_code");
        projectionMap.put("s_unitm_name", "s_unitm_name");
        projectionMap.put("s_orgcode", "s_orgcode");
        projectionMap.put("s_cuacc", "s_cuacc");

        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("bigstore_buy_credit_item" + "_temp");
        builder.setProjectionMap(projectionMap);
        builder.appendWhere("s_bigstore_buy_credit_item_barcode = ");
        builder.appendWhereEscapeString(String.valueOf(strBarcode));
        builder.appendWhere(" AND s_orgcode = \"" + _Global.getOrgCode() + "\"");

        cur = builder.query(db, null, null, null, null, null, "_id", null);
        cur.moveToFirst();

        ContentValues cv = new ContentValues();
        cv.put("s_bigstore_buy_credit_item_price", dblPrice);
        cv.put("s_unitm_code", strUnitCode);
        cv.put("s_unitm_name", strUnitName);
        db.update("bigstore_buy_credit_item" + "_temp", cv, "s_bigstore_buy_credit_item_barcode =? AND s_orgcode =? ", new String[]{strBarcode, _Global.getOrgCode()});

        cur.close();
        db.close();
    }


    /**
     * Sets only the price on the org's temp lines with this barcode.
     */
    public void updatePrice(String strBarcode, double dblPrice)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("s_bigstore_buy_credit_item_price", dblPrice);
        db.update("bigstore_buy_credit_item" + "_temp", cv, "s_bigstore_buy_credit_item_barcode =? AND s_orgcode =?", new String[]{strBarcode, _Global.getOrgCode()});

        db.close();
    }

    /**
     * Price only, with the match column picked by InvocationType: 2 name, 3 code, anything else
     * barcode.
     */
    public void updatePrice(String strBarcode, double dblPrice, int InvocationType)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String strCode = "s_bigstore_buy_credit_item_barcode";      // Default for Barcode
        switch (InvocationType) {
            case 1:
                break;
            case 2:
                strCode = "s_bigstore_buy_credit_item_name";
                break;
            case 3:
                strCode = "s_bigstore_buy_credit_item_code";
                break;
            default:
                break;
        }

        ContentValues cv = new ContentValues();
        cv.put("s_bigstore_buy_credit_item_price", dblPrice);
        db.update("bigstore_buy_credit_item" + "_temp", cv, strCode + " =? AND s_orgcode =?", new String[]{strBarcode, _Global.getOrgCode()});

        db.close();
    }


    /**
     * Viewed ("V") temp heads of the org in _id order.
     */
    public Cursor getPOSHead() {

        String strQuery = "SELECT * FROM bigstore_buy_credit_head" + "_temp WHERE my_bigstore_buy_credit_new_or_view = \"V\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" ORDER BY _id";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery(strQuery,null);

        cur.moveToFirst();
        db.close();
        return cur;
    }



    /**
     * Keeps a single temp head per org. With one row it updates that row. With none it inserts.
     * With more than one it deletes them all and inserts one row holding only the payment fields and the org code.
     */
    public void updatePosPayment(
            String strPaymentType,
            String strCreditCard,
            String strIDCard,
            String strOTPPromptpay
    )
    {
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cur;
        HashMap<String, String> projectionMap = new HashMap<>();
        projectionMap.put("_id", "_id");
        projectionMap.put("s_bigstore_buy_credit_head_payment_type", "s_bigstore_buy_credit_head_payment_type");
        projectionMap.put("s_bigstore_buy_credit_head_credit_card", "s_bigstore_buy_credit_head_credit_card");
        projectionMap.put("s_bigstore_buy_credit_head_id_card", "s_bigstore_buy_credit_head_id_card");
        projectionMap.put("my_bigstore_buy_credit_new_or_view", "my_bigstore_buy_credit_new_or_view");
        projectionMap.put("s_bigstore_buy_credit_head_otp_promptpay", "s_bigstore_buy_credit_head_otp_promptpay");
        projectionMap.put("s_cuacc", "s_cuacc");
        projectionMap.put("s_orgcode", "s_orgcode");

        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("bigstore_buy_credit_head" + "_temp");
        builder.setProjectionMap(projectionMap);
        builder.appendWhere("s_orgcode = \"" + _Global.getOrgCode() + "\"");

        // The count covers the org's temp heads of every view flag, so a loaded "V" head beside
        // the draft makes two rows and sends the call down the delete-and-insert path.
        cur = builder.query(db, null, null, null, null, null, "_id", null);

        ContentValues cv = new ContentValues();
        cv.put("s_bigstore_buy_credit_head_payment_type", strPaymentType);
        cv.put("s_bigstore_buy_credit_head_credit_card", strCreditCard);
        cv.put("s_bigstore_buy_credit_head_id_card", strIDCard);
        cv.put("s_bigstore_buy_credit_head_otp_promptpay", strOTPPromptpay);
        cv.put("my_bigstore_buy_credit_new_or_view", "");
        cv.put("s_orgcode", _Global.getOrgCode());

        int saveMode = cur.getCount();
        if (saveMode == 1) {
            cur.moveToFirst();
            db.update("bigstore_buy_credit_head" + "_temp", cv, "_id=?",new String[]{cur.getString(cur.getColumnIndex("_id"))});
        } else {
            if (saveMode > 1)
                db.delete("bigstore_buy_credit_head" + "_temp", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);

            db.insert("bigstore_buy_credit_head" + "_temp", null, cv);
        }
        db.close();
        cur.close();
    }




    /**
     * Writes the draft's customer into the org's single temp head by the same one, none or many
     * rule as updatePosPayment. The member barcode is also stored as the gperson code, s_docdate
     * becomes the current date text, and the document number is set only when inumber is not null.
     */
    public void updatePosHead(
            String inumber,
            String code,
            String strMemberBarcode,
            String strGPersonName,
            String strGPersonTaxID,
            String strGPersonBranchNo,
            String strGPersonBranchName,
            Bundle bundle
    )
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String docdate = _Global.CurrentDbDate(0, 0, 0);

        ContentValues cv = new ContentValues();

        if (inumber != null) {
            // The key is the head's document-number column of the temp head table.
            cv.put("s_bigstore_buy_credit_head_inumber", inumber);
        }

        cv.put("s_bigstore_buy_credit_head_member_barcode", strMemberBarcode);
        cv.put("s_bigstore_buy_credit_head_gperson_code", strMemberBarcode);
        cv.put("s_bigstore_buy_credit_head_gperson_name", strGPersonName);
        cv.put("s_bigstore_buy_credit_head_gperson_taxid", strGPersonTaxID);
        cv.put("s_bigstore_buy_credit_head_gperson_branch", strGPersonBranchNo);
        cv.put("s_bigstore_buy_credit_head_gperson_branch_name", strGPersonBranchName);
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_orgcode", _Global.getOrgCode());
        cv.put("s_bigstore_buy_credit_head_gperson_branch_name", strGPersonBranchName);
        cv.put("my_bigstore_buy_credit_new_or_view", "");
        cv.put("s_docdate", docdate);

        String strQuery = "SELECT * FROM bigstore_buy_credit_head" + "_temp WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"";

        Cursor cur = db.rawQuery(strQuery,null);

        // As in updatePosPayment, rows of any view flag count here.
        int saveMode = cur.getCount();
        if (saveMode == 1) {
            cur.moveToFirst();
            db.update("bigstore_buy_credit_head" + "_temp", cv, "_id=?",new String[]{cur.getString(cur.getColumnIndex("_id"))});
        } else {
            if (saveMode > 1)
                db.delete("bigstore_buy_credit_head" + "_temp", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
            db.insert("bigstore_buy_credit_head" + "_temp", null, cv);
        }

        db.close();
        cur.close();
    }

    /**
     * Same as the previous overload, plus s_bigstore_contact_id.
     */
    public void updatePosHead(
            String inumber,
            String code,
            String strMemberBarcode,
            String strGPersonName,
            String strGPersonTaxID,
            String strGPersonBranchNo,
            String strGPersonBranchName,
            Bundle bundle, String strContactID
    )
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String docdate = _Global.CurrentDbDate(0, 0, 0);

        ContentValues cv = new ContentValues();

        if (inumber != null) {
            cv.put("s_bigstore_buy_credit_head_inumber", inumber);
        }

        cv.put("s_bigstore_contact_id", strContactID);
        cv.put("s_bigstore_buy_credit_head_member_barcode", strMemberBarcode);
        cv.put("s_bigstore_buy_credit_head_gperson_code", strMemberBarcode);
        cv.put("s_bigstore_buy_credit_head_gperson_name", strGPersonName);
        cv.put("s_bigstore_buy_credit_head_gperson_taxid", strGPersonTaxID);
        cv.put("s_bigstore_buy_credit_head_gperson_branch", strGPersonBranchNo);
        cv.put("s_bigstore_buy_credit_head_gperson_branch_name", strGPersonBranchName);
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_orgcode", _Global.getOrgCode());
        cv.put("s_bigstore_buy_credit_head_gperson_branch_name", strGPersonBranchName);
        cv.put("my_bigstore_buy_credit_new_or_view", "");
        cv.put("s_docdate", docdate);

        String strQuery = "SELECT * FROM bigstore_buy_credit_head" + "_temp WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"";

        Cursor cur = db.rawQuery(strQuery,null);

        int saveMode = cur.getCount();
        if (saveMode == 1) {
            cur.moveToFirst();
            db.update("bigstore_buy_credit_head" + "_temp", cv, "_id=?",new String[]{cur.getString(cur.getColumnIndex("_id"))});
        } else {
            if (saveMode > 1)
                db.delete("bigstore_buy_credit_head" + "_temp", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);

            db.insert("bigstore_buy_credit_head" + "_temp", null, cv);
        }

        db.close();
        cur.close();
    }


    /**
     * Same as the contact-id overload, plus the QR code column.
     */
    public void updatePosHead(
            String inumber,
            String code,
            String strMemberBarcode,
            String strGPersonName,
            String strGPersonTaxID,
            String strGPersonBranchNo,
            String strGPersonBranchName,
            Bundle bundle, String strContactID, String strQrCode
    )
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String docdate = _Global.CurrentDbDate(0, 0, 0);

        ContentValues cv = new ContentValues();

        if (inumber != null) {
            cv.put("s_bigstore_buy_credit_head_inumber", inumber);
        }

        cv.put("s_bigstore_contact_id", strContactID);
        cv.put("s_bigstore_buy_credit_head_member_barcode", strMemberBarcode);
        cv.put("s_bigstore_buy_credit_head_gperson_code", strMemberBarcode);
        cv.put("s_bigstore_buy_credit_head_gperson_name", strGPersonName);
        cv.put("s_bigstore_buy_credit_head_gperson_taxid", strGPersonTaxID);
        cv.put("s_bigstore_buy_credit_head_gperson_branch", strGPersonBranchNo);
        cv.put("s_bigstore_buy_credit_head_gperson_branch_name", strGPersonBranchName);
        cv.put("s_bigstore_buy_credit_head_gperson_qrcode", strQrCode);
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_orgcode", _Global.getOrgCode());
        cv.put("my_bigstore_buy_credit_new_or_view", "");
        cv.put("s_docdate", docdate);

        String strQuery = "SELECT * FROM bigstore_buy_credit_head" + "_temp WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"";

        Cursor cur = db.rawQuery(strQuery,null);

        int saveMode = cur.getCount();
        if (saveMode == 1) {
            cur.moveToFirst();
            db.update("bigstore_buy_credit_head" + "_temp", cv, "_id=?",new String[]{cur.getString(cur.getColumnIndex("_id"))});
        } else {
            if (saveMode > 1)
                db.delete("bigstore_buy_credit_head" + "_temp", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);

            db.insert("bigstore_buy_credit_head" + "_temp", null, cv);
        }

        db.close();
        cur.close();
    }



    /**
     * Adds or changes the draft line for a barcode in the org. With one matching draft line,
     * booAddMode 1 adds dblQty to the stored quantity and any other value replaces it; the price
     * changes only when dblPrice is not null. With none, a line is inserted, priced 0 when
     * dblPrice is null. Two or more matches write nothing.
     */
    public void AddPosItem(String strBarcode, String strItemName,
                           int booAddMode, Double dblQty, Double dblPrice, String strUnitCode, String strUnitName, Bundle bundle) {
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cur;
        HashMap<String, String> projectionMap = new HashMap<>();
        projectionMap.put("_id", "_id");
        projectionMap.put("s_bigstore_buy_credit_item_barcode", "s_bigstore_buy_credit_item_barcode");
        projectionMap.put("s_bigstore_buy_credit_item_name", "s_bigstore_buy_credit_item_name");
        projectionMap.put("s_bigstore_buy_credit_item_qty", "s_bigstore_buy_credit_item_qty");
        projectionMap.put("s_bigstore_buy_credit_item_price", "s_bigstore_buy_credit_item_price");
        projectionMap.put("s_unitm_code", "s_unitm_code");
        projectionMap.put("s_unitm_name", "s_unitm_name");
        projectionMap.put("s_orgcode", "s_orgcode");
        projectionMap.put("s_cuacc", "s_cuacc");
        projectionMap.put("s_company", "s_company");
        projectionMap.put("my_bigstore_buy_credit_new_or_view", "my_bigstore_buy_credit_new_or_view");

        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("bigstore_buy_credit_item" + "_temp");
        builder.setProjectionMap(projectionMap);
        builder.appendWhere("s_bigstore_buy_credit_item_barcode = ");
        builder.appendWhereEscapeString(String.valueOf(strBarcode));
        builder.appendWhere(" AND s_orgcode = \"" + _Global.getOrgCode() + "\" AND my_bigstore_buy_credit_new_or_view = \"\"");

        cur = builder.query(db, null, null, null, null, null, "_id", null);

        ContentValues cv = new ContentValues();
        cv.put("s_orgcode", _Global.getOrgCode());
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_company", _Global.getCompanyCode());
        cv.put("s_unitm_code", strUnitCode);
        cv.put("s_unitm_name", strUnitName);
        cv.put("my_bigstore_buy_credit_new_or_view", "");

        Double _dblPrice = 0.00;
        Double _dblQty = 0.00;

        // A null dblQty counts as 0, so in add mode it leaves the stored quantity as it was.
        if (dblQty != null)
        {
            _dblQty = dblQty;
        }
        int saveMode = cur.getCount();
        long Result = 0;

        if (saveMode == 1) {
            cur.moveToFirst();

            String[] strTableArg = {Integer.toString(cur.getInt(cur.getColumnIndex("_id")))};
            Double dblTableQty = cur.getDouble(cur.getColumnIndex("s_bigstore_buy_credit_item_qty"));
            // Example: stored 2 and dblQty 3 give 5 when booAddMode is 1 and 3 otherwise.
            cv.put("s_bigstore_buy_credit_item_qty", (booAddMode == 1) ? (dblTableQty + _dblQty) : _dblQty);

            if (dblPrice != null) {
                cv.put("s_bigstore_buy_credit_item_price", dblPrice);
            }

            cv.put("s_bigstore_buy_credit_item_name", strItemName);

            Result = db.update("bigstore_buy_credit_item" + "_temp", cv, "_id=?", strTableArg);
            // update returns the changed-row count and insert returns -1 on failure, so Result < 1
            // catches both; the message is handed to _Global.setStrToastMsg2.
            if (Result < 1) {
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }
        } else if (saveMode == 0) {
            cv.put("s_bigstore_buy_credit_item_barcode", strBarcode);
            cv.put("s_bigstore_buy_credit_item_name", strItemName);
            cv.put("s_bigstore_buy_credit_item_qty", _dblQty);
            if (dblPrice != null) {
                cv.put("s_bigstore_buy_credit_item_price", dblPrice);
            } else {
                cv.put("s_bigstore_buy_credit_item_price", _dblPrice);
            }

            Result = db.insert("bigstore_buy_credit_item" + "_temp", null, cv);
            if (Result < 1) {
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }
        }
        db.close();
        cur.close();
    }

    /**
     * Same rule as the barcode-only overload, but an empty barcode switches the lookup to the item
     * code. New lines also store the item code and, when strProductType is not empty,
     * s_gprod_type; otherwise the '1' default applies. strBarcode must not be null, and neither
     * may strProductType when a line is inserted, since isEmpty is called on them.
     */
    public void AddPosItem(
            String strBarcode,
            String strItemName,
            int booAddMode,
            Double dblQty,
            Double dblPrice,
            String strUnitCode,
            String strUnitName,
            Bundle bundle,
            String strItemCode,
            String strProductType
    )
    {
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cur;
        String strToFindBy = "s_bigstore_buy_credit_item_barcode";
        String strToFindValue = strBarcode;
        if (strBarcode.isEmpty())
        {
            strToFindBy = "s_bigstore_buy_credit_item_code";
            strToFindValue = strItemCode;
        }

        HashMap<String, String> projectionMap = new HashMap<>();
        projectionMap.put("_id", "_id");
        projectionMap.put("s_bigstore_buy_credit_item_barcode", "s_bigstore_buy_credit_item_barcode");
        projectionMap.put("s_bigstore_buy_credit_item_name", "s_bigstore_buy_credit_item_name");
        projectionMap.put("s_bigstore_buy_credit_item_qty", "s_bigstore_buy_credit_item_qty");
        projectionMap.put("s_bigstore_buy_credit_item_price", "s_bigstore_buy_credit_item_price");
        projectionMap.put("s_unitm_code", "s_unitm_code");
        projectionMap.put("s_unitm_name", "s_unitm_name");
        projectionMap.put("s_orgcode", "s_orgcode");
        projectionMap.put("s_cuacc", "s_cuacc");
        projectionMap.put("s_company", "s_company");
        projectionMap.put("my_bigstore_buy_credit_new_or_view", "my_bigstore_buy_credit_new_or_view");

        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("bigstore_buy_credit_item" + "_temp");
        builder.setProjectionMap(projectionMap);
        builder.appendWhere(strToFindBy + " = ");
        builder.appendWhereEscapeString(String.valueOf(strToFindValue));
        builder.appendWhere(" AND s_orgcode = \"" + _Global.getOrgCode() + "\" AND my_bigstore_buy_credit_new_or_view = \"\"");

        cur = builder.query(db, null, null, null, null, null, "_id", null);

        ContentValues cv = new ContentValues();
        cv.put("s_orgcode", _Global.getOrgCode());
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_company", _Global.getCompanyCode());
        cv.put("s_unitm_code", strUnitCode);
        cv.put("s_unitm_name", strUnitName);
        cv.put("my_bigstore_buy_credit_new_or_view", "");

        Double _dblPrice = 0.00;
        Double _dblQty = 0.00;

        if (dblQty != null)
        {
            _dblQty = dblQty;
        }
        int saveMode = cur.getCount();
        long Result = 0;

        if (saveMode == 1) {
            cur.moveToFirst();

            String[] strTableArg = {Integer.toString(cur.getInt(cur.getColumnIndex("_id")))};
            Double dblTableQty = cur.getDouble(cur.getColumnIndex("s_bigstore_buy_credit_item_qty"));
            cv.put("s_bigstore_buy_credit_item_qty", (booAddMode == 1) ? (dblTableQty + _dblQty) : _dblQty);

            if (dblPrice != null) {
                cv.put("s_bigstore_buy_credit_item_price", dblPrice);
            }

            cv.put("s_bigstore_buy_credit_item_name", strItemName);

            Result = db.update("bigstore_buy_credit_item" + "_temp", cv, "_id=?", strTableArg);
            if (Result < 1) {
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }
        } else if (saveMode == 0) {
            cv.put("s_bigstore_buy_credit_item_barcode", strBarcode);
            cv.put("s_bigstore_buy_credit_item_name", strItemName);
            cv.put("s_bigstore_buy_credit_item_qty", _dblQty);
            cv.put("s_bigstore_buy_credit_item_code", strItemCode);
            if (!strProductType.isEmpty()) {
                cv.put("s_gprod_type", strProductType);
            }
            if (dblPrice != null) {
                cv.put("s_bigstore_buy_credit_item_price", dblPrice);
            } else {
                cv.put("s_bigstore_buy_credit_item_price", _dblPrice);
            }

            Result = db.insert("bigstore_buy_credit_item" + "_temp", null, cv);
            if (Result < 1) {
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }
        }
        db.close();
        cur.close();
    }

    /**
     * Number of draft lines of the org, found by reading every such row and taking the cursor's
     * count.
     */
    public int getPosItemRowCount() {
        String strQuery = "SELECT * FROM bigstore_buy_credit_item" + "_temp WHERE my_bigstore_buy_credit_new_or_view = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery(strQuery,null);

        cur.moveToFirst();
        int totalRows = cur.getCount();
        db.close();
        cur.close();
        return totalRows;
    }


    /**
     * Deletes temp lines of any view flag whose chosen column equals the value: 2 name, 3 code,
     * anything else barcode.
     */
    public void deleteItem(String strBarcode, int InvocationType)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String strCode = "s_bigstore_buy_credit_item_barcode";      // Default for Barcode
        switch (InvocationType) {
            case 1:
                break;
            case 2:
                strCode = "s_bigstore_buy_credit_item_name";
                break;
            case 3:
                strCode = "s_bigstore_buy_credit_item_code";
                break;
            default:
                break;
        }
        db.delete("bigstore_buy_credit_item" + "_temp", "s_orgcode =? AND " + strCode + " =?", new String[]{_Global.getOrgCode(),strBarcode});
        db.close();
    }


    /**
     * Deletes by barcode within the current org, so both its draft and view lines are deleted.
     */
    public void deleteItem(String strBarcode)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("bigstore_buy_credit_item" + "_temp", "s_bigstore_buy_credit_item_barcode=? AND s_orgcode =?", new String[]{String.valueOf(strBarcode), _Global.getOrgCode()});
        db.close();
    }

    /**
     * Clears only the org's draft rows (view flag ""), lines first and then the head; loaded "V"
     * rows stay.
     */
    public void resetTablesT() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("bigstore_buy_credit_item" + "_temp", "my_bigstore_buy_credit_new_or_view=\"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        db.delete("bigstore_buy_credit_head" + "_temp", "my_bigstore_buy_credit_new_or_view=\"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        db.close();
    }


    /**
     * Clears the org's "V" rows, lines and head, leaving the draft untouched.
     */
    public void resetView() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("bigstore_buy_credit_item" + "_temp", "my_bigstore_buy_credit_new_or_view=\"V\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        db.delete("bigstore_buy_credit_head" + "_temp", "my_bigstore_buy_credit_new_or_view=\"V\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        db.close();
    }

    /**
     * Inserts cv into the temp item table unchanged; nothing is added to it, so the view flag and
     * org come only from the caller.
     */
    public void getViewItemsPos(ContentValues cv)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert("bigstore_buy_credit_item" + "_temp", null, cv);
        db.close();
    }


    /**
     * Inserts cv into the temp head table unchanged; the caller supplies the view flag and org.
     */
    public void getViewHeadPos(ContentValues cv)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert("bigstore_buy_credit_head" + "_temp", null, cv);
        db.close();
    }


    /**
     * Merges the caller's values into the org's single temp head by the one, none or many rule,
     * after stamping user, org and the draft flag onto cv, which is changed in place.
     */
    public void updatePosImage(ContentValues cv) {
        SQLiteDatabase db = this.getWritableDatabase();

        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_orgcode", _Global.getOrgCode());
        cv.put("my_bigstore_buy_credit_new_or_view", "");

        String strQuery = "SELECT * FROM bigstore_buy_credit_head" + "_temp WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"";

        Cursor cur = db.rawQuery(strQuery,null);

        int saveMode = cur.getCount();
        if (saveMode == 1) {
            cur.moveToFirst();
            db.update("bigstore_buy_credit_head" + "_temp", cv, "_id=?",new String[]{cur.getString(cur.getColumnIndex("_id"))});
        } else {
            if (saveMode > 1)
                db.delete("bigstore_buy_credit_head" + "_temp", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);

            db.insert("bigstore_buy_credit_head" + "_temp", null, cv);
        }

        db.close();
        cur.close();
    }


    /* Column definitions of the temp tables */
    private String getAllColumnPosHeadTemp() {
        // Unlike the saved head, these columns include three image-data fields and leave out the
        // tail columns and the s_msg_from and s_send_msg_to fields.
        String str = "";
        str += "s_bigstore_buy_credit_head_inumber TEXT , ";
        str += "s_bigstore_buy_credit_head_member_barcode TEXT , ";
        str += "s_bigstore_buy_credit_head_gperson_code TEXT , ";
        str += "s_bigstore_buy_credit_head_gperson_name TEXT , ";
        str += "s_bigstore_buy_credit_head_gperson_taxid TEXT , ";
        str += "s_bigstore_buy_credit_head_gperson_branch TEXT , ";
        str += "s_bigstore_buy_credit_head_gperson_branch_name TEXT , ";
        str += "s_bigstore_contact_id TEXT , ";
        str += "bigstore_buy_credit_head_tid TEXT , ";
        str += "s_bigstore_buy_credit_head_running INTEGER DEFAULT 0,";
        str += "s_bigstore_buy_credit_head_vat_rate TEXT DEFAULT '',";
        str += "s_bigstore_buy_credit_head_vat_type TEXT , ";
        str += "s_bigstore_buy_credit_head_currency TEXT , ";
        str += "s_bigstore_buy_credit_head_vat_included TEXT , ";
        str += "s_bigstore_buy_credit_head_vat_amt TEXT DEFAULT '',";
        // Here total_earned_amt defaults to '', while the saved head leaves it without a default.
        str += "s_bigstore_buy_credit_head_total_earned_amt TEXT DEFAULT '',";
        str += "s_bigstore_buy_credit_head_total_paid_amt TEXT DEFAULT '',";
        str += "s_bigstore_buy_credit_head_disc_amt TEXT DEFAULT '',";
        str += "s_bigstore_buy_credit_head_payment_type TEXT , ";
        str += "s_bigstore_buy_credit_head_id_card TEXT , ";
        str += "s_bigstore_buy_credit_head_otp_promptpay TEXT , ";
        str += "s_bigstore_buy_credit_head_payment_cash TEXT DEFAULT '',";
        str += "s_bigstore_buy_credit_head_payment_credit TEXT DEFAULT '',";
        str += "s_bigstore_buy_credit_head_payment_promptpay TEXT DEFAULT '',";
        str += "s_bigstore_buy_credit_head_credit_card TEXT , ";
        str += "s_bigstore_buy_credit_head_change_amt TEXT DEFAULT '',";
        str += "bigstore_buy_credit_head_get_running INTEGER DEFAULT 0,";
        str += "my_bigstore_buy_credit_new_or_view TEXT , ";
        str += "s_bigstore_pos_head_deposit_doc TEXT , ";
        str += "s_bigstore_buy_credit_head_deposit_total_paid_amt TEXT , ";
        str += "s_bigstore_buy_credit_head_deposit_vat_rate TEXT , ";
        str += "s_bigstore_buy_credit_head_deposit_balance TEXT , ";
        str += "s_bigstore_buy_credit_head_customer_image TEXT , ";
        str += "s_bigstore_buy_credit_head_transfer_image TEXT , ";
        str += "s_bigstore_buy_credit_head_gperson_qrcode TEXT , ";
        str += "s_bigstore_receive_by TEXT , ";
        str += "bigstore_buy_credit_head_main_image_data TEXT , ";
        str += "bigstore_buy_credit_head_customer_image_data TEXT , ";
        str += "bigstore_buy_credit_head_transfer_image_data TEXT , ";
        str += "s_bigstore_buy_credit_discount_percent TEXT , ";
        str += "s_bigstore_buy_credit_discount_number TEXT , ";

        str += "s_wht_rate TEXT , ";
        str += "s_wht_amt TEXT , ";
        str += "s_wht_tax_id TEXT , ";
        str += "s_wht_doc TEXT , ";

        str += "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
        return str;
    }

    private String getAllColumnPosItemTemp() {
        // A subset of the saved item layout without s_gid, the date-report, status and message
        // columns or the tail columns; it keeps s_orgcode, s_cuacc and the view flag, which the
        // temp item methods filter on.
        String str = "";
        str += "s_bigstore_buy_credit_item_barcode TEXT , ";
        str += "s_bigstore_buy_credit_item_head_internal_number TEXT , ";
        str += "s_bigstore_buy_credit_item_code TEXT , ";
        str += "s_bigstore_buy_credit_item_name TEXT , ";
        str += "s_bigstore_buy_credit_item_currency TEXT , ";
        str += "s_bigstore_buy_credit_item_xsact_type TEXT , ";
        str += "s_bigstore_buy_credit_item_seq INTEGER DEFAULT 0,";
        str += "s_bigstore_buy_credit_item_qty TEXT DEFAULT '',";
        str += "s_bigstore_buy_credit_item_amt TEXT DEFAULT '',";
        str += "s_bigstore_buy_credit_item_price TEXT DEFAULT '',";
        str += "s_gprod_type TEXT DEFAULT '1', ";
        str += "s_unitm_code TEXT DEFAULT '',";
        str += "s_unitm_name TEXT DEFAULT '',";
        str += "my_bigstore_buy_credit_new_or_view TEXT , ";
        str += "s_cuacc TEXT , ";
        str += "s_orgcode TEXT , ";
        str += "s_company TEXT , ";
        str += "s_docdate TEXT , ";
        str += "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
        return str;
    }
}
