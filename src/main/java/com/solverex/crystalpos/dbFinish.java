/*
 * Keeps point-of-sale sales in a local SQLite database as two tables: finish_head holds one row
 * per sale and finish_item holds its lines, linked through s_finish_item_head_internal_number. A
 * schema change goes through onUpgrade, which copies both tables into staging tables, drops them
 * and calls onCreate, and onCreate rebuilds and refills the tables from that staging. Writers such
 * as InsertPosHead, CancelPos and updateHeader pass their values through PleaseUploadToCloud
 * before writing. The report queries total the same tables by org code, doc date and
 * s_addchgdelcancel status. Most read methods wait on the shared boolDbBusy flag, run one query
 * and return a cursor already moved to its first or last row.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import java.util.HashMap;

/**
 * The constructor fills the inherited strTableName, strFK, strItemList, strCommonTableName and
 * strTableType fields, and onCreate and onUpgrade read them when they build the head table.
 */
public class dbFinish extends dbKlass {

    /**
     * Database file name handed to the superclass constructor; every method here reads and writes
     * the two tables inside it.
     */
    private static final String DATABASE_NAME = "shopfloor_finish";
    /**
     * Schema version handed to the superclass constructor. onUpgrade receives the old and new
     * numbers but ignores them and rebuilds both tables whatever the gap.
     */
    private static final int DATABASE_VERSION = 8;
    Context ctx;

    public dbFinish(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        setRelation(new String[]{"finish_item"}, new String[]{"s_finish_item_seq"});
        ctx = context;
//		  order table
        strTableName = "finish_head";
        // Item column holding the head's internal number; AddItemsInDb, getPosItems,
        // getPosViewItems and resetItemTables all fill or filter finish_item through it.
        strFK = "s_finish_item_head_internal_number";

//	  	item table
        strItemList = new String[]{"finish_item"};

        strCommonTableName = "finish";
        // In this class strCommonTableName and strTableType are only passed to
        // _Global.GenCreateDbCommonString, once for finish_head and once for tb_backup1, so both
        // tables get the same leading columns.
        strTableType = "xsact";
    }

    /**
     * Staging tables that carry rows from onUpgrade into onCreate: tb_backup1 holds head rows and
     * tb_backup2 holds item rows while the real tables are dropped and recreated.
     */
    private final String TB_BACKUP1 = "tb_backup1";
    private final String TB_BACKUP2 = "tb_backup2";

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Builds finish_head from the common prefix plus the head column list. getAllColumnPosHead
        // ends with the closing parenthesis, so the prefix has to leave it open.
        db.execSQL(_Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName) + getAllColumnPosHead());

        // On a fresh install this staging table does not exist and the copy is skipped; after
        // onUpgrade it holds the old head rows.
        if (_gb.isTableExists(db, TB_BACKUP1)) {

            Cursor cursorTbBackup1 = db.query(TB_BACKUP1, null, null, null, null, null, null);
            if (cursorTbBackup1.moveToFirst()) {
                do {
                    ContentValues addCV = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursorTbBackup1, addCV);
                    // Head rows lose their old _id so that AUTOINCREMENT assigns new ones; the
                    // item rows below keep theirs.
                    addCV.remove("_id");
                    // Only the ContentValues returned by removeColNotUse are inserted, so any
                    // column that call leaves out is not carried into the new table.
                    ContentValues oAddNewCV = removeColNotUse(addCV);
                    // db.insert returns -1 instead of throwing and the result is not checked, so a
                    // row the new schema rejects is not inserted and the loop moves on.
                    db.insert(strTableName, null, oAddNewCV);
                } while (cursorTbBackup1.moveToNext());
            }
            cursorTbBackup1.close();
        }

        // finish_item is created only after the head rows are copied; its column list supplies its
        // own closing parenthesis.
        db.execSQL("CREATE TABLE finish_item(" + getAllColumnPosItem());

        if (_gb.isTableExists(db, TB_BACKUP2)) {
            Cursor cursorTbBackup2 = db.query(TB_BACKUP2, null, null, null, null, null, null);
            if (cursorTbBackup2.moveToFirst()) {
                do {
                    ContentValues addCV = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursorTbBackup2, addCV);
                    ContentValues oAddNewCV = removeColNotUse(addCV);
                    // Item rows keep their original _id, and s_gid is UNIQUE. If two staged rows
                    // share an s_gid, only the first is inserted.
                    db.insert("finish_item", null, oAddNewCV);
                } while (cursorTbBackup2.moveToNext());
            }
            cursorTbBackup2.close();
        }

        // Both staging tables are removed once their rows are restored, so the next onCreate finds
        // none and copies nothing.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
    }

    /**
     * Copies finish_head into tb_backup1 and finish_item into tb_backup2, drops the live tables,
     * then calls onCreate to recreate and reload them. The order matters: onCreate can restore
     * only rows that were staged before the drops.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Clears any staging table left from an earlier run so that stale rows are not mixed into
        // this copy.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        // tb_backup1 is built with the current head schema, not the old one, so rows staged in it
        // already fit the columns onCreate will create.
        db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1, strTableType, strCommonTableName) + getAllColumnPosHead());
        Cursor cursorTB01 = db.query(strTableName, null, null, null, null, null, null);
        if (cursorTB01.moveToFirst()) {
            do {
                ContentValues addCV = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursorTB01, addCV);
                // cutColumn shapes each old head row before it is staged, while item rows below
                // are staged unchanged.
                ContentValues oAddNewCV = cutColumn(addCV);
                db.insert(TB_BACKUP1, null, oAddNewCV);
            } while (cursorTB01.moveToNext());
        }
        cursorTB01.close();

        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
        db.execSQL("CREATE TABLE " + TB_BACKUP2 + "(" + getAllColumnPosItem());
        Cursor cursorTB02 = db.query("finish_item", null, null, null, null, null, null);
        if (cursorTB02.moveToFirst()) {
            do {
                ContentValues addCV = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursorTB02, addCV);
                db.insert(TB_BACKUP2, null, addCV);
            } while (cursorTB02.moveToNext());
        }
        cursorTB02.close();

        // Items are dropped before heads; onCreate then recreates finish_head first and
        // finish_item second, refilling each from its staging table.
        db.execSQL("DROP TABLE IF EXISTS finish_item");
        db.execSQL("DROP TABLE IF EXISTS finish_head");
        onCreate(db);

    }

    /**
     * Returns only the finish_head column definitions, ending with the closing parenthesis, so the
     * caller supplies CREATE TABLE and the opening parenthesis. Money and rate columns are TEXT.
     * The report SUMs rely on SQLite reading numeric text as numbers, and there the '' defaults
     * count as 0.
     */
    private String getAllColumnPosHead() {

        // The shared columns from _Global.GenCreateDbTailColumn are spliced in between
        // xsact_suffix and the message and withholding columns, so that string must end with its
        // own trailing comma.
        String strQry = "" +
                "s_finish_head_inumber TEXT , " +
                "finish_head_tid TEXT , " +
                "s_finish_head_running INTEGER DEFAULT 0," +
                "s_finish_head_vat_rate TEXT DEFAULT ''," +
                "s_finish_head_vat_type TEXT , " +
                "s_finish_head_currency TEXT , " +
                "s_finish_head_vat_included TEXT , " +
                "s_finish_head_vat_amt TEXT DEFAULT ''," +
                "s_finish_head_total_earned_amt TEXT , " +
                "s_finish_head_total_paid_amt TEXT DEFAULT ''," +
                "s_finish_head_disc_amt TEXT DEFAULT ''," +
                "finish_head_month TEXT , " +
                "finish_head_year TEXT , " +
                "finish_head_date_report TEXT , " +
                "s_finish_head_payment_type TEXT , " +
                "s_finish_head_payment_cash TEXT DEFAULT ''," +
                "s_finish_head_payment_credit TEXT DEFAULT ''," +
                "s_finish_head_payment_promptpay TEXT DEFAULT ''," +
                "s_finish_head_change_amt TEXT DEFAULT ''," +
                "my_finish_new_or_view TEXT , " +
                "finish_head_get_running INTEGER DEFAULT 0," +
                "s_hasret TEXT , " +
                "s_finish_head_credit_card TEXT , " +
                "s_finish_head_id_card TEXT , " +
                "s_finish_head_otp_promptpay TEXT , " +
                "s_finish_head_customer_image TEXT , " +
                "s_finish_head_transfer_image TEXT , " +
                "s_receive_by TEXT , " +
                "s_finish_head_mo_ref_number TEXT , " +
                "s_finish_head_mo_ref_gid TEXT , " +
                "xsact_suffix TEXT , " +
                _Global.GenCreateDbTailColumn() +
                "s_msg_from TEXT , " +
                "s_send_msg_to TEXT , " +
                "s_wht_rate TEXT , " +
                "s_wht_amt TEXT , " +
                "s_wht_tax_id TEXT , " +
                "s_wht_doc TEXT , " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT " +
                ")";
        return strQry;
    }

    /**
     * Item column list, also closed with its own parenthesis. Because s_gid is UNIQUE, inserting a
     * line whose s_gid already exists fails and insert returns -1. s_gprod_type becomes '1' when a
     * row omits it.
     */
    private String getAllColumnPosItem() {

        String strQry = "" +
                "s_finish_item_barcode TEXT , " +
                "s_finish_item_head_internal_number TEXT , " +
                "s_finish_item_code TEXT , " +
                "s_finish_item_name TEXT , " +
                "s_finish_item_currency TEXT , " +
                "s_finish_item_xsact_type TEXT , " +
                "s_finish_item_seq INTEGER DEFAULT 0," +
                "s_finish_item_qty TEXT DEFAULT ''," +
                "s_finish_item_amt TEXT DEFAULT ''," +
                "s_finish_item_price TEXT DEFAULT ''," +
                "finish_item_date_report TEXT , " +
                "s_gprod_type TEXT DEFAULT '1', " +
                "s_unitm_code TEXT DEFAULT ''," +
                "s_unitm_name TEXT DEFAULT ''," +
                "my_finish_new_or_view TEXT , " +
                "s_addchgdelcancel TEXT , " +
                "s_orgcode TEXT , " +
                "s_cuacc TEXT , " +
                "s_company TEXT , " +
                "s_msg_from TEXT , " +
                "s_send_msg_to TEXT , " +
                "s_docdate TEXT , " +
                "s_gid TEXT UNIQUE," +
                _Global.GenCreateDbTailColumn() +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT " +
                ")";
        return strQry;
    }

    /**
     * Deletes every row of both tables for all orgs and users and keeps the schema.
     */
    public void resetTables() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("finish_item", null, null);
        db.delete("finish_head", null, null);
        db.close();
    }

    int getXsactRunning() {
        String strBookCode = "@02";
        String strAddTableName = "finish_head";
        int intRunning = 1;
        SQLiteDatabase dbReader = getReadableDatabase();
        // Only the org code is compared case-insensitively; company, book and user must match
        // exactly.
        String sSql = "s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? ";
        Cursor cursorXsact = dbReader.query(strAddTableName, null, sSql,
                new String[]{_Global.getCompanyCode(), _Global.getOrgCode(), strBookCode, _Global.getUserEmail()}, null, null, "s_finish_head_inumber DESC");
        if (cursorXsact.getCount() > 0) {
            cursorXsact.moveToFirst();
            intRunning = (cursorXsact.getInt(cursorXsact.getColumnIndex("finish_head_get_running"))) + 1;
        }
        cursorXsact.close();
        dbReader.close();
        return intRunning;
    }

    public int getXsactRunning(String strPrefixInvoiceNo, String strBook) {
        String strBookCode = "@" + strBook;
        String strAddTableName = "finish_head";

        int intRunning = 1;
        SQLiteDatabase dbReader = getReadableDatabase();
        String sSql = "s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? AND s_finish_head_inumber like ?";
        Cursor cursorXsact = dbReader.query(strAddTableName, null, sSql,
                new String[]{_Global.getCompanyCode(), _Global.getOrgCode(), strBookCode, _Global.getUserEmail(), strPrefixInvoiceNo + "%"}, null, null, "s_finish_head_inumber DESC");
        if (cursorXsact.getCount() > 0) {
            cursorXsact.moveToFirst();
            intRunning = (cursorXsact.getInt(cursorXsact.getColumnIndex("finish_head_get_running"))) + 1;
        }
        cursorXsact.close();
        dbReader.close();
        return intRunning;
    }

    String getLastPrefix() {
        String startPrefix = "";
        String strBookCode = "@02";
        String strAddTableName = "finish_head";

        SQLiteDatabase dbReader = getReadableDatabase();
        String sSql = "s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? ";
        Cursor cursorXsact = dbReader.query(strAddTableName, null, sSql,
                new String[]{_Global.getCompanyCode(), _Global.getOrgCode(), strBookCode, _Global.getUserEmail()}, null, null, "s_save_timestamp_upd_edit DESC ", "1");
        if (cursorXsact.getCount() > 0) {
            cursorXsact.moveToLast();
            String inumber = cursorXsact.getString(cursorXsact.getColumnIndex("s_finish_head_inumber"));
            // "XX/AB-0007" yields "AB". With no '/', indexOf gives -1, so the cut starts at 0 and
            // "AB-0007" also yields "AB".
            startPrefix = inumber.indexOf("-") < 0 ? "" : inumber.substring(inumber.indexOf("/") + 1, inumber.indexOf("-"));
            if (startPrefix == null) {
                startPrefix = "";
            }
        }
        cursorXsact.close();
        dbReader.close();
        return startPrefix;
    }

    /**
     * One page of this org's heads, newest doc date first, with ties broken by
     * s_finish_head_running descending.
     */
    public Cursor getPosHead(int limit, int offset, String strDocDate) {

        // Polls the shared boolDbBusy flag once a second until it is false, then keeps it set
        // while the query runs. An interrupt is printed and the wait continues. The same wait
        // opens each method below that uses the flag.
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String strLimit = "";
        if (limit > 0) {
            strLimit = Integer.valueOf(limit).toString().trim();
        }
        String strOffset = "";
        if (offset > 0) {
            strOffset = Integer.valueOf(offset).toString().trim();
        }

        // SQLite "LIMIT a , b" reads as offset a, row count b
        String limits = Integer.valueOf(offset).toString().trim() + " , " + Integer.valueOf(limit).toString().trim();
        SQLiteDatabase db = getReadableDatabase();
        // Offset 20 with limit 10 gives "20 , 10", the 21st to 30th rows; a limit of 0 gives "20 ,
        // 0", which returns no rows.
        Cursor cursor = db.query(strTableName,
                null,
                "s_orgcode =? COLLATE NOCASE ",
                new String[]{
                        _Global.getOrgCode()
                }, null, null,
                "s_docdate DESC , s_finish_head_running DESC ",
                limits);

        // Moving to the first row here spares callers a moveToFirst; on an empty result no row is
        // current.
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * All heads of this org with the given invoice number, unordered. When InsertPosHead writes,
     * it keeps one row per key within an org.
     */
    public Cursor getPosHead(String strInumber) {

        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(strTableName,
                null,
                "s_orgcode =? COLLATE NOCASE AND s_finish_head_inumber =?",
                new String[]{
                        _Global.getOrgCode(), strInumber
                }, null, null, null);

        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Every head of this org, newest doc date and then doc time first, without paging.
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
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(strTableName,
                null,
                "s_orgcode =? COLLATE NOCASE ",
                new String[]{
                        _Global.getOrgCode()
                }, null, null, "s_docdate DESC , s_doctime DESC");
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Heads of this org whose s_docdate falls in the inclusive range, whatever their status.
     * BETWEEN compares the stored text, so the bounds must use the same date format as s_docdate.
     */
    Cursor getPosReport(String strDateFrom, String strDateTo) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        SQLiteDatabase db = getReadableDatabase();
        String sSql = "s_orgcode =? COLLATE NOCASE AND s_docdate BETWEEN ? AND ? ";
        Cursor cursor = db.query(strTableName,
                null,
                sSql,
                new String[]{
                        _Global.getOrgCode(), strDateFrom, strDateTo
                }, null, null, "s_docdate ASC , s_finish_head_inumber ASC");

        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;

        return cursor;
    }

    /**
     * One summary row for one doc date of this org, limited to heads whose s_addchgdelcancel is
     * the blank literal: invoice count, earned total, cash total, and credit plus promptpay total.
     */
    Cursor getPosReportTotal(String strDate) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        // Credit and promptpay are added per row before summing, so credit '100' with promptpay
        // '50' counts 150. An '' value counts as 0, but a NULL in either makes that row's sum
        // NULL, and SUM skips that row.
        String strQry = "" +
                "SELECT COUNT(s_finish_head_inumber) AS CountTotal, " +
                "SUM(s_finish_head_total_earned_amt) AS Total, " +
                "SUM(s_finish_head_payment_cash) AS TotalPayCash, " +
                "SUM(s_finish_head_payment_credit+s_finish_head_payment_promptpay) AS TotalPayOther " +
                "FROM finish_head " +
                "WHERE s_addchgdelcancel = \"\" " +
                "AND s_orgcode = ? COLLATE NOCASE " +
                " AND s_docdate = ?";

        SQLiteDatabase db = getReadableDatabase();
        // Even with no matching head the result has one row: COUNT is 0 and each SUM is NULL.
        Cursor cursor = db.rawQuery(strQry, new String[]{_Global.getOrgCode(), strDate});
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Same summary as getPosReportTotal, but for heads whose s_addchgdelcancel is "C"; its first
     * two columns are named CountTotalVoid and TotalVoid.
     */
    Cursor getPosReportTotalVoid(String strDate) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        String strQry = "" +
                "SELECT COUNT(s_finish_head_inumber) AS CountTotalVoid, " +
                "SUM(s_finish_head_total_earned_amt) AS TotalVoid, " +
                " SUM(s_finish_head_payment_cash) AS TotalPayCash, " +
                "SUM(s_finish_head_payment_credit+s_finish_head_payment_promptpay) AS TotalPayOther " +
                "FROM finish_head " +
                "WHERE s_addchgdelcancel = \"C\" " +
                "AND s_orgcode = ? COLLATE NOCASE " +
                " AND s_docdate = ?";

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(strQry, new String[]{_Global.getOrgCode(), strDate});
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * All-dates count, earned total, and credit plus promptpay total of this org's "C" heads;
     * unlike the per-date version it returns no cash column.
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
        String strQry = "" +
                "SELECT COUNT(s_finish_head_inumber) AS CountTotalVoid, " +
                "SUM(s_finish_head_total_earned_amt) AS TotalVoid, " +
                " SUM(s_finish_head_payment_credit+s_finish_head_payment_promptpay) AS TotalPayOther " +
                "FROM finish_head " +
                "WHERE s_addchgdelcancel = \"C\" " +
                "AND s_orgcode = ? COLLATE NOCASE ";

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(strQry, new String[]{_Global.getOrgCode()});
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * All-dates totals of this org's blank-status heads; here the cash sum is named TotalPay
     * rather than TotalPayCash.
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
        String strQry = "" +
                "SELECT COUNT(s_finish_head_inumber) AS CountTotal, " +
                "SUM(s_finish_head_total_earned_amt) AS Total, " +
                " SUM(s_finish_head_payment_cash) AS TotalPay, " +
                "SUM(s_finish_head_payment_credit+s_finish_head_payment_promptpay) AS TotalPayOther " +
                "FROM finish_head " +
                "WHERE s_addchgdelcancel = \"\" " +
                "AND s_orgcode = ? COLLATE NOCASE ";

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(strQry, new String[]{_Global.getOrgCode()});
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * One row per barcode of this org's blank-status lines in the date range, sorted by barcode.
     */
    Cursor getPosReportItems(String strDateFrom, String strDateTo) {

        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        String strQry = "" +
                "SELECT *,SUM(s_finish_item_qty*s_finish_item_price) AS TotalPriceItem, SUM(s_finish_item_qty) AS TotalQtyItem FROM finish_item " +
                "WHERE s_addchgdelcancel = \"\" " +
                "AND s_orgcode = ? COLLATE NOCASE " +
                " AND s_docdate BETWEEN ? AND ?" +
                " GROUP BY s_finish_item_barcode " +
                "ORDER BY s_finish_item_barcode ASC";

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(strQry, new String[]{_Global.getOrgCode(), strDateFrom, strDateTo});
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Lines grouped by item name from the bound given by _Global.getFirstDayOfYear() up to
     * strDocDate. It has no org or status filter, and Total sums qty times price.
     */
    Cursor getPosReportItems(String strDocDate) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        String sql = "SELECT *, SUM (s_finish_item_qty*s_finish_item_price)AS Total FROM finish_item" +
                " WHERE s_docdate BETWEEN ? AND ?" +
                " GROUP BY s_finish_item_name";

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(_Global.getFirstDayOfYear()), strDocDate});
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Same grouping and qty-times-price sum as getPosReportItems(String), named LYTotal. The
     * bounds come from _Global.getDayFromPast() and
     * _Global.getFirstDayToLastDayFromPreviousYear(); both become strings and are compared with
     * s_docdate as text.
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
        String sql = "SELECT *, SUM (s_finish_item_qty*s_finish_item_price)AS LYTotal FROM finish_item" +
                " WHERE s_docdate BETWEEN ? AND ?" +
                " GROUP BY s_finish_item_name";

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(_Global.getDayFromPast()), String.valueOf(_Global.getFirstDayToLastDayFromPreviousYear())});
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;

        return cursor;
    }

    /**
     * Quantity per item name, summed into TotalQTY, with the same bounds as
     * getPosReportItems(String).
     */
    public Cursor getPosReportQTYItems(String strDocDate) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        String sql = "SELECT *, SUM (s_finish_item_qty)AS TotalQTY FROM finish_item" +
                " WHERE s_docdate BETWEEN ? AND ?" +
                " GROUP BY s_finish_item_name";

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(_Global.getFirstDayOfYear()), strDocDate});
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Quantity per item name, summed into LYTotalQTY, over the same pair of past bounds as
     * getLY_YTD.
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
        String sql = "SELECT *, SUM (s_finish_item_qty)AS LYTotalQTY FROM finish_item" +
                " WHERE s_docdate BETWEEN ? AND ?" +
                " GROUP BY s_finish_item_name";

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(_Global.getDayFromPast()), String.valueOf(_Global.getFirstDayToLastDayFromPreviousYear())});
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Without GROUP BY, the SUM collapses every matching head into one row: Total_YTD plus the
     * other columns of one matched head. With no match, that single row holds NULLs, and the ORDER
     * BY has only that one row to sort.
     */
    public Cursor getPosReport(String strDocDate) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        String sql = "SELECT *, SUM (s_finish_head_total_earned_amt)AS Total_YTD FROM finish_head" +
                " WHERE s_docdate BETWEEN ? AND ?" +
                " ORDER BY s_docdate";

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(_Global.getFirstDayOfYear()), strDocDate});
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Same single-row earned total as getPosReport(String), over bounds from
     * _Global.getDayFromPast() and _Global.getYearFromPast(), with no org or status filter.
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
        String sql = "SELECT *, SUM (s_finish_head_total_earned_amt)AS Total_YTD FROM finish_head" +
                " WHERE s_docdate BETWEEN ? AND ?" +
                " ORDER BY s_docdate";

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(_Global.getDayFromPast()), String.valueOf(_Global.getYearFromPast())});
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Single-row earned total like getLY_YTD_Muk, but only for this org's blank-status heads, with
     * the upper bound from _Global.getFirstDayToLastDayFromPreviousYear().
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
        String sql = "SELECT *, SUM (s_finish_head_total_earned_amt)AS Total_YTD FROM finish_head" +
                " WHERE s_docdate BETWEEN ? AND ? " +
                "AND s_addchgdelcancel = \"\" " +
                "AND s_orgcode = ? COLLATE NOCASE " +
                " ORDER BY s_docdate";

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(_Global.getDayFromPast()), String.valueOf(_Global.getFirstDayToLastDayFromPreviousYear()), _Global.getOrgCode()});
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Sum of earned amount over every head in the table, across orgs, users and statuses. The
     * result is one row, NULL when the table is empty.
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
        String sql = "SELECT SUM(s_finish_head_total_earned_amt) AS Total_Pos FROM finish_head";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * One row with twelve columns, Jan to Dec, for this org's blank-status heads in the given
     * year. finish_head_month must hold two-digit text from '01' to '12'; a value of '1' matches
     * no month. A month with no sales gives 0 through ELSE 0, but if no head matches the year at
     * all, every column is NULL.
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
        String sql = "SELECT " +
                "SUM(CASE WHEN finish_head_month = '01' THEN s_finish_head_total_earned_amt ELSE 0 END) AS Jan, " +
                "SUM(CASE WHEN finish_head_month = '02' THEN s_finish_head_total_earned_amt ELSE 0 END) AS Feb, " +
                "SUM(CASE WHEN finish_head_month = '03' THEN s_finish_head_total_earned_amt ELSE 0 END) AS Mar, " +
                "SUM(CASE WHEN finish_head_month = '04' THEN s_finish_head_total_earned_amt ELSE 0 END) AS Apr, " +
                "SUM(CASE WHEN finish_head_month = '05' THEN s_finish_head_total_earned_amt ELSE 0 END) AS May, " +
                "SUM(CASE WHEN finish_head_month = '06' THEN s_finish_head_total_earned_amt ELSE 0 END) AS Jun, " +
                "SUM(CASE WHEN finish_head_month = '07' THEN s_finish_head_total_earned_amt ELSE 0 END) AS Jul, " +
                "SUM(CASE WHEN finish_head_month = '08' THEN s_finish_head_total_earned_amt ELSE 0 END) AS Aug, " +
                "SUM(CASE WHEN finish_head_month = '09' THEN s_finish_head_total_earned_amt ELSE 0 END) AS Sep, " +
                "SUM(CASE WHEN finish_head_month = '10' THEN s_finish_head_total_earned_amt ELSE 0 END) AS Oct, " +
                "SUM(CASE WHEN finish_head_month = '11' THEN s_finish_head_total_earned_amt ELSE 0 END) AS Nov, " +
                "SUM(CASE WHEN finish_head_month = '12' THEN s_finish_head_total_earned_amt ELSE 0 END) AS Dec " +
                "FROM finish_head " +
                "WHERE finish_head_year = ? " +
                "AND s_addchgdelcancel = \"\" " +
                "AND s_orgcode = ? COLLATE NOCASE ";

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{year, _Global.getOrgCode()});
        cursor.moveToFirst();
        db.close();

        boolDbBusy = false;
        return cursor;
    }

    public Cursor getPosReportTotalItems(String strDate) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        String strQry = "" +
                "SELECT COUNT(s_finish_item_barcode) AS CountTotal, " +
                "SUM(s_finish_item_qty) AS TotalQty, " +
                " SUM(s_finish_item_price) AS TotalPrice, " +
                "SUM(s_finish_item_qty*s_finish_item_price) AS Total " +
                "FROM finish_item " +
                "WHERE s_addchgdelcancel = \"\" " +
                "AND s_orgcode = ? COLLATE NOCASE " +
                " AND s_docdate = ? AND s_finish_item_barcode IS NOT NULL";

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(strQry, new String[]{_Global.getOrgCode(), strDate});
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Same four figures over all dates. Here COUNT counts only lines with a barcode, while the
     * sums still include lines that have none.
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
        String strQry = "" +
                "SELECT COUNT(s_finish_item_barcode) AS CountTotal, " +
                "SUM(s_finish_item_qty) AS TotalQty, " +
                " SUM(s_finish_item_price) AS TotalPrice, " +
                "SUM(s_finish_item_qty*s_finish_item_price) AS Total " +
                "FROM finish_item " +
                "WHERE s_addchgdelcancel = \"\" " +
                "AND s_orgcode = ? COLLATE NOCASE " +
                " ORDER BY s_finish_item_barcode ASC";

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(strQry, new String[]{_Global.getOrgCode()});
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Lines of one head ordered by s_finish_item_seq. A null strOption reads all lines; any other
     * value adds send_status = ? and binds itself as the second argument.
     */
    public Cursor getPosItems(String gid_head, int limit, int offset, String strOption) {

        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        String strOptionQ = "";
        String[] args;
        if (strOption == null) {
            strOptionQ = "";
            // String.valueOf on a String goes through the Object overload, so a null head id binds
            // the text "null" rather than throwing.
            args = new String[]{String.valueOf(gid_head)};
        } else {
            strOptionQ = " AND send_status = ?";
            args = new String[]{String.valueOf(gid_head), strOption};
        }

        String strLimit = "";
        if (limit > 0) {
            strLimit = Integer.valueOf(limit).toString().trim();
        }
        String strOffset = "";
        if (offset > 0) {
            strOffset = Integer.valueOf(offset).toString().trim();
        }

        String strQuery = "SELECT * FROM finish_item WHERE s_finish_item_head_internal_number = ?" + strOptionQ +
                " ORDER BY s_finish_item_seq ";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(strQuery, args);
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Saves one head keyed by strDateTimeMax within the current org: it inserts when no row has
     * that s_code_inumber, otherwise it updates the matches. With an empty user email or org code
     * it returns 0 without writing. Otherwise it returns the new row id (-1 if the insert fails)
     * or the number of rows updated.
     */
    long InsertPosHead(String strDateTimeMax, ContentValues cv) {

        String strUserEmail = _Global.getUserEmail();
        String strOrgCode = _Global.getOrgCode();
        if (strUserEmail.isEmpty() || strOrgCode.isEmpty()) return 0;
        // The busy flag is set without waiting on it, and only after the empty-value check, so the
        // early return never leaves it set.
        boolDbBusy = true;
        long intIns = 0;

        SQLiteDatabase db = getWritableDatabase();
        String uQry = "s_code_inumber = ? AND s_orgcode = ? COLLATE NOCASE ";
        String[] whereArgs = new String[]{strDateTimeMax, _Global.getOrgCode()};
        Cursor cursor = db.query("finish_head", null, uQry, whereArgs, null, null, null);

        int inserttrue = cursor.getCount();
        // These puts change the caller's cv as well as the saved row; the one key fills
        // s_ref_number, s_code_inumber and s_finish_head_inumber alike.
        cv.put("s_cuacc", strUserEmail);
        cv.put("s_orgcode", strOrgCode);

        cv.put("s_company", _Global.getCompanyCode());
        cv.put("s_teamcode", _Global.getTeamCode());
        cv.put("s_ref_number", strDateTimeMax);
        cv.put("s_code_inumber", strDateTimeMax);
        cv.put("s_finish_head_inumber", strDateTimeMax);

        // add cloud
        ContentValues cvAddCloud;
        // The values written are those returned by PleaseUploadToCloud, with a new gid and both
        // timestamps added on top.
        cvAddCloud = PleaseUploadToCloud(cv);
        // A new gid is generated on every call, so the update branch also replaces the row's
        // existing s_gid.
        String strGenGid = genTableGID(null);
        cvAddCloud.put("s_gid", strGenGid);
        String curDate = _Global.CurrentDbDate(0, 0, 0);
        cvAddCloud.put("s_save_timestamp_upd_edit", curDate);
        cvAddCloud.put("s_save_milisec", System.currentTimeMillis());

        if (inserttrue == 0) {
            intIns = db.insert("finish_head", null, cvAddCloud);
        } else {
            intIns = db.update("finish_head", cvAddCloud, "s_code_inumber = ? AND s_orgcode = ? COLLATE NOCASE ",
                    whereArgs);
        }

        db.close();
        cursor.close();

        // AfterSaveTransaction runs after the database is closed and only on the writing path,
        // never on the early return.
        AfterSaveTransaction();

        boolDbBusy = false;
        return intIns;
    }

    /**
     * Inserts one line under the given head number and returns its row id cast to int, or -1 when
     * the insert fails, for instance on a duplicate s_gid. addCV is changed in place and, unlike
     * the head writers, is not passed through PleaseUploadToCloud.
     */
    int AddItemsInDb(String s_finish_item_head_internal_number, ContentValues addCV) {

        SQLiteDatabase db = getWritableDatabase();
        int iSequence;

        addCV.put("s_save_milisec", System.currentTimeMillis());
        addCV.put("s_finish_item_head_internal_number", s_finish_item_head_internal_number);

        iSequence = (int) db.insert("finish_item", null, addCV);

        return iSequence;
    }

    /**
     * All lines of one head within this org, in table order, read without the busy-flag wait.
     */
    Cursor getPosViewItems(String s_finish_item_head_internal_number) {

        SQLiteDatabase db = getReadableDatabase();
        String sSql = "s_finish_item_head_internal_number =? AND s_orgcode =? COLLATE NOCASE ";

        Cursor cursor = db.query("finish_item", null, sSql
                , new String[]{s_finish_item_head_internal_number, _Global.getOrgCode()}, null, null, null, null);

        cursor.moveToFirst();

        db.close();
        return cursor;
    }

    /**
     * All heads of this org with the given invoice number, read without the busy-flag wait.
     */
    Cursor getPosViewHead(String strInumber) {

        SQLiteDatabase db = getReadableDatabase();
        String sSql = "s_finish_head_inumber =? AND s_orgcode =? COLLATE NOCASE ";

        Cursor cursor = db.query("finish_head", null, sSql
                , new String[]{strInumber, _Global.getOrgCode()}, null, null, null, null);
        cursor.moveToFirst();

        db.close();
        return cursor;

    }

    /**
     * Saves one head by s_gid. Exactly one match is updated through its _id and returns 1; no
     * match inserts and returns the new row id; two or more matches write nothing and return 0.
     * addCV is written as given, without PleaseUploadToCloud or the user, org and gid fields that
     * InsertPosHead adds.
     */
    private int SavePosFromCloud(String s_gid, ContentValues addCV) {

        String strUserEmail = _Global.getUserEmail();
        String strOrgCode = _Global.getOrgCode();
        if (strUserEmail.isEmpty() || strOrgCode.isEmpty()) return 0;

        boolDbBusy = true;
        int intIns = 0;

        SQLiteDatabase db = getWritableDatabase();
        // The projection map limits the query to s_gid and _id; with a null projection,
        // SQLiteQueryBuilder takes the map's columns.
        HashMap<String, String> projectionMap = new HashMap<String, String>();
        projectionMap.put("s_gid", "s_gid");
        projectionMap.put("_id", "_id");

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("finish_head");
        qb.setProjectionMap(projectionMap);
        qb.appendWhere("s_gid = ");
        // appendWhereEscapeString quotes and escapes the gid as an SQL literal, so a quote inside
        // it cannot end the string early.
        qb.appendWhereEscapeString(String.valueOf(s_gid));

        Cursor c = qb.query(db, null, null, null, null, null, null, null);

        int inserttrue = c.getCount();

        if (inserttrue == 1) {
            c.moveToFirst();
            int nIndex = c.getInt(c.getColumnIndex("_id"));
            intIns = db.update("finish_head", addCV, "_id=?", new String[]{Integer.toString(nIndex)});
        } else if (inserttrue == 0) {
            intIns = (int) db.insert("finish_head", null, addCV);
        } else {
            intIns = 0;
        }

        db.close();
        c.close();

        boolDbBusy = false;
        return intIns;
    }

    /**
     * Marks the heads with this invoice number as cancelled by setting s_req_cancel, the status
     * "cancel" and a timestamp; since the status is no longer blank, they drop out of the
     * blank-status totals. The org code is compared exactly here, without NOCASE.
     */
    public void CancelPos(String strInumber) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues value = new ContentValues();
        value.put("s_req_cancel", "1");
        value.put("s_addchgdelcancel", "cancel");
        value.put("s_cancel_time_stamp", _Global.CurrentDbDate(0, 0, 0));

        ContentValues cvAddCloud = PleaseUploadToCloud(value);

        db.update("finish_head", cvAddCloud, "s_finish_head_inumber =? AND s_orgcode =? ",
                new String[]{strInumber, _Global.getOrgCode()});
        AfterSaveTransaction();
        db.close();
    }

    /**
     * Same update as CancelPos, but with the close flag, the status "close" and a close timestamp,
     * so closed heads also leave the blank-status totals.
     */
    public void ClosePos(String strInumber) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues value = new ContentValues();
        value.put("s_req_closed", "1");
        value.put("s_addchgdelcancel", "close");
        value.put("s_close_time_stamp", _Global.CurrentDbDate(0, 0, 0));

        ContentValues cvAddCloud;
        cvAddCloud = PleaseUploadToCloud(value);

        db.update("finish_head", cvAddCloud, "s_finish_head_inumber =? AND s_orgcode =? ",
                new String[]{strInumber, _Global.getOrgCode()});

        AfterSaveTransaction();
        db.close();

    }

    /**
     * Lines with this barcode across all orgs, with the cursor on the last returned row. There is
     * no ORDER BY, so which row is last follows SQLite's scan order.
     */
    public Cursor getPosItem(String strBarcode) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        String strNow = _Global.getToday().substring(0, 10);
        String strPast3Months = _Global.getDayFromPast2().substring(0, 10);
        String sql = "SELECT * FROM finish_item " +
                "WHERE " +
                "s_finish_item_barcode = ?";

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(strBarcode)});
        cursor.moveToLast();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * All lines of this org with the given barcode, cursor on the first; unlike getPosItem it
     * neither waits on the flag nor spans orgs.
     */
    public Cursor getPOSItemsQty(String strItemCode) {

        String sql = "SELECT * FROM " +
                "finish_item " +
                "WHERE " +
                "s_finish_item_barcode = ? " +
                "AND s_orgcode = ? COLLATE NOCASE ";

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(strItemCode), String.valueOf(_Global.getOrgCode())});
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Deletes every line of one head in this org and leaves the head row itself in place.
     */
    public void resetItemTables(String sFinish_item_head_internal_number) {
        SQLiteDatabase db = getWritableDatabase();
        String strSql = "s_orgcode =? COLLATE NOCASE " +
                "AND s_finish_item_head_internal_number =?";
        db.delete("finish_item",
                strSql,
                new String[]{
                        _Global.getOrgCode(),
                        sFinish_item_head_internal_number
                });
        db.close();
    }

    /**
     * Sets inv_print_status to "1" on the heads with this s_gid in any org and returns how many
     * rows changed. The values bypass PleaseUploadToCloud.
     */
    public int updateHeaderByGid(String strGid) {
        SQLiteDatabase db = getWritableDatabase();

        String UpdateServer_Gid_qry = "s_gid =?";
        String[] strwhereServer_Gid = {strGid};
        ContentValues cvNumber = new ContentValues();

        cvNumber.put("inv_print_status", "1");

        return db.update("finish_head",
                cvNumber,
                UpdateServer_Gid_qry,
                strwhereServer_Gid);
    }

    /**
     * Writes cv, after PleaseUploadToCloud, to this org's heads with the given invoice number and
     * returns how many rows changed, 0 when none match.
     */
    public int updateHeader(String sInumber, ContentValues cv) {
        SQLiteDatabase db = getWritableDatabase();

        String UpdateServer_Gid_qry = "s_orgcode =? COLLATE NOCASE AND s_finish_head_inumber =?";
        String[] strwhereServer_Gid = {_Global.getOrgCode(), sInumber};
        // add cloud
        ContentValues cvAddCloud;
        cvAddCloud = PleaseUploadToCloud(cv);

        return db.update("finish_head",
                cvAddCloud,
                UpdateServer_Gid_qry,
                strwhereServer_Gid);
    }

    /**
     * Like the two-argument version but also requires xsact_suffix to match, and reads only the
     * top row through LIMIT 1. Suffix "A" therefore keeps its own running count apart from other
     * suffixes that share the same prefix.
     */
    public int getXsactRunning(String strPrefixInvoiceNo, String strBook, String strXsactSuffix) {
        String strBookCode = "@" + strBook;
        String strAddTableName = "finish_head";

        int intRunning = 1;
        SQLiteDatabase dbReader = getReadableDatabase();
        String sSql = "xsact_suffix =? AND s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? AND s_finish_head_inumber like ?";
        Cursor cursorXsact = dbReader.query(strAddTableName, null, sSql,
                new String[]{strXsactSuffix, _Global.getCompanyCode(), _Global.getOrgCode(), strBookCode, _Global.getUserEmail(), strPrefixInvoiceNo + "%"}, null, null, "s_finish_head_inumber DESC", "1");
        if (cursorXsact.getCount() > 0) {
            cursorXsact.moveToFirst();
            intRunning = (cursorXsact.getInt(cursorXsact.getColumnIndex("finish_head_get_running"))) + 1;
        }
        cursorXsact.close();
        dbReader.close();
        return intRunning;
    }
}
