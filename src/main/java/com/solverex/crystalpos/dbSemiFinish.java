/*
 * Stores semi transaction heads (semi_head) and their item lines (semi_item) in a local SQLite
 * file, builds both tables, carries their rows across version changes, and answers numbering,
 * listing and report queries over them. The constructor fills the table-name and link-column
 * fields held by the base class dbKlass. On a version change onUpgrade copies both tables into two
 * backup tables, drops them and calls onCreate, which rebuilds the tables and copies the backups
 * back in. Most cursor-returning methods wait on the shared boolDbBusy flag, hold it while they
 * query and return the cursor already positioned on a row. Most reads and writes are scoped to the
 * current org code from _Global, compared case-insensitively.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import java.util.HashMap;

public class dbSemiFinish extends dbKlass {

    /**
     * File name of this database, passed to the base constructor together with the version.
     */
    private static final String DATABASE_NAME = "shopfloor_semi";
    /**
     * Passed to the base constructor with the name; onUpgrade ignores the old and new values and
     * always rebuilds both tables through the backup tables.
     */
    private static final int DATABASE_VERSION = 7;
    /**
     * Holds head rows only while a version change is in progress: onUpgrade fills it, and onCreate
     * copies it back into semi_head and then drops it.
     */
    private final String TB_BACKUP1 = "tb_backup1";
    /**
     * The item-table counterpart of TB_BACKUP1, with the same fill, copy-back and drop cycle.
     */
    private final String TB_BACKUP2 = "tb_backup2";
    Context ctx;

    public dbSemiFinish(Context context) {
        super(context, dbSemiFinish.DATABASE_NAME, null, DATABASE_VERSION);
        // Registers semi_item together with s_semi_item_seq with the base class; the other methods
        // here don't read these values back.
        setRelation(new String[]{"semi_item"}, new String[]{"s_semi_item_seq"});
        ctx = context;

        // The fields below are base-class state: strTableName names the head table used by
        // onCreate and onUpgrade, and strFK is the item column that AddItemsInDb and the item
        // queries use to link an item to its head's number.
        strTableName = "semi_head";
        strFK = "s_semi_item_head_internal_number";
        strItemList = new String[]{"semi_item"};
        strCommonTableName = "semi";
        // strTableType and strCommonTableName are handed to _Global.GenCreateDbCommonString, which
        // produces the opening of the CREATE statement for semi_head and for TB_BACKUP1.
        strTableType = "xsact";

    }

    /**
     * Runs for a new database and again at the end of onUpgrade. On a new database neither backup
     * table exists, so both copy loops are skipped. After an upgrade the backups hold the old
     * rows, and these are moved into the rebuilt tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // create table semi_head
        String strCreateDb = ""
                + _Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName) + getAllColumnPosHead();
        // The common prefix opens the statement and getAllColumnPosHead ends with the _id column
        // and the closing parenthesis, so the two strings must be joined in this order to form one
        // valid CREATE TABLE.
        db.execSQL(strCreateDb);

        // The copy runs only when the backup exists, which is the case only when onUpgrade called
        // this method.
        if (_gb.isTableExists(db, TB_BACKUP1)) {
            Cursor cr_backup1 = db.query(TB_BACKUP1, null, null, null, null, null, null);
            if (cr_backup1.moveToFirst()) {
                do {
                    ContentValues dbCVBackup1 = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cr_backup1, dbCVBackup1);
                    // _id is dropped so the rebuilt table gives each restored head a new
                    // AUTOINCREMENT id instead of its old one.
                    dbCVBackup1.remove("_id");
                    // Each restored head row passes through removeColNotUse before the insert;
                    // item rows below get the same treatment.
                    dbCVBackup1 = removeColNotUse(dbCVBackup1);
                    db.insert(strTableName, null, dbCVBackup1);
                } while (cr_backup1.moveToNext());
            }
            cr_backup1.close();
        }

        // create table semi_item
        db.execSQL("CREATE TABLE semi_item(" + getAllColumnPosItem());

        if (_gb.isTableExists(db, TB_BACKUP2)) {
            Cursor cr_backup2 = db.query(TB_BACKUP2, null, null, null, null, null, null);
            if (cr_backup2.moveToFirst()) {
                do {
                    ContentValues dbCVBackup2 = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cr_backup2, dbCVBackup2);
                    // Unlike head rows, item rows keep their _id, so item ids stay the same across
                    // an upgrade.
                    db.insert("semi_item", null, removeColNotUse(dbCVBackup2));
                } while (cr_backup2.moveToNext());
            }
            cr_backup2.close();
        }

        // These drops run on every onCreate; IF EXISTS makes them no-ops on a new database.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);

    }

    /**
     * Every version change takes the same path: copy heads and items into fresh backup tables,
     * drop semi_item and semi_head, then call onCreate to rebuild and refill. Both copies must
     * finish before the drops, because the originals are the only source of the rows.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Dropping first removes any backup left by an earlier run, so the CREATE that follows
        // does not fail on an existing table.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        // The backup is created from the current head schema rather than the old one, so each old
        // row is reshaped by cutColumn before it is inserted.
        db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1, strTableType, strCommonTableName) + getAllColumnPosHead());
        Cursor cr_tb_head = db.query(strTableName, null, null, null, null, null, null);
        if (cr_tb_head.moveToFirst()) {
            do {
                ContentValues dbCVh = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cr_tb_head, dbCVh);
                // cutColumn adjusts the copied head values before they go into TB_BACKUP1.
                dbCVh = cutColumn(dbCVh);
                db.insert(TB_BACKUP1, null, dbCVh);
            } while (cr_tb_head.moveToNext());
        }
        cr_tb_head.close();

        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
        // The item backup uses the full current item schema, including the UNIQUE s_gid column.
        db.execSQL("CREATE TABLE " + TB_BACKUP2 + "(" + getAllColumnPosItem());
        Cursor cr_tb_item = db.query("semi_item", null, null, null, null, null, null);
        if (cr_tb_item.moveToFirst()) {
            do {
                ContentValues dbCV = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cr_tb_item, dbCV);
                // Item rows are copied unchanged, _id included, which lets onCreate restore them
                // with their old ids.
                db.insert(TB_BACKUP2, null, dbCV);
            } while (cr_tb_item.moveToNext());
        }
        cr_tb_item.close();
        // Both originals are dropped only after both backups are filled; onCreate then rebuilds
        // them from the current DDL.
        db.execSQL("DROP TABLE IF EXISTS semi_item");
        db.execSQL("DROP TABLE IF EXISTS semi_head");
        onCreate(db);


    }

    /**
     * ################################################################################################
     * this is data definition language (DDL) for real table here !!
     * #################################################################################################
     */

    private String getAllColumnPosHead() {
        // Column part of semi_head that follows the common prefix. Amounts are TEXT, many with a
        // '' default, so the report SUMs depend on SQLite's numeric conversion: a text amount such
        // as '120' adds as 120, and '' adds as 0. The tail columns from
        // _Global.GenCreateDbTailColumn are spliced in the middle, and the list must end with _id
        // and ')'.
        return ""
                // custom list
                + "s_semi_head_inumber TEXT , "
                + "semi_head_tid TEXT , "
                + "s_semi_head_running INTEGER DEFAULT 0,"
                + "s_semi_head_vat_rate TEXT DEFAULT '',"
                + "s_semi_head_vat_type TEXT , "
                + "s_semi_head_currency TEXT , "
                + "s_semi_head_vat_included TEXT , "
                + "s_semi_head_vat_amt TEXT DEFAULT '',"
                + "s_semi_head_total_earned_amt TEXT , "
                + "s_semi_head_total_paid_amt TEXT DEFAULT '',"
                + "s_semi_head_disc_amt TEXT DEFAULT '',"
                + "semi_head_month TEXT , "
                + "semi_head_year TEXT , "
                + "semi_head_date_report TEXT , "
                + "s_semi_head_payment_type TEXT , "
                + "s_semi_head_payment_cash TEXT DEFAULT '',"
                + "s_semi_head_payment_credit TEXT DEFAULT '',"
                + "s_semi_head_payment_promptpay TEXT DEFAULT '',"
                + "s_semi_head_change_amt TEXT DEFAULT '',"
                + "my_semi_new_or_view TEXT , "
                + "semi_head_get_running INTEGER DEFAULT 0,"

                + "s_hasret TEXT , "
                + "s_semi_head_credit_card TEXT , "
                + "s_semi_head_id_card TEXT , "
                + "s_semi_head_otp_promptpay TEXT , "
                + "s_semi_head_customer_image TEXT , "
                + "s_semi_head_transfer_image TEXT , "

                + "s_receive_by TEXT , "
                + "s_semi_head_mo_ref_number TEXT , "
                + "s_semi_head_mo_ref_gid TEXT , "

                + "xsact_suffix TEXT , "
                + _Global.GenCreateDbTailColumn()
                // tail
                + "s_msg_from TEXT , "
                + "s_send_msg_to TEXT , "
                + "s_wht_rate TEXT , "
                + "s_wht_amt TEXT , "
                + "s_wht_tax_id TEXT , "
                + "s_wht_doc TEXT , "
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    /**
     * Column list for semi_item, ending the CREATE statement itself. s_gid is UNIQUE, so two item
     * rows can never share a non-null gid, and s_gprod_type defaults to '1' when the caller does
     * not supply it.
     */
    private String getAllColumnPosItem() {
        return ""
                // custom list
                + "s_semi_item_barcode TEXT , "
                + "s_semi_item_head_internal_number TEXT , "
                + "s_semi_item_code TEXT , "
                + "s_semi_item_name TEXT , "
                + "s_semi_item_currency TEXT , "
                + "s_semi_item_xsact_type TEXT , "
                + "s_semi_item_seq INTEGER DEFAULT 0,"
                + "s_semi_item_qty TEXT DEFAULT '',"
                + "s_semi_item_amt TEXT DEFAULT '',"
                + "s_semi_item_price TEXT DEFAULT '',"
                + "semi_item_date_report TEXT , "
                + "s_gprod_type TEXT DEFAULT '1', "
                + "s_unitm_code TEXT DEFAULT '',"
                + "s_unitm_name TEXT DEFAULT '',"
                + "my_semi_new_or_view TEXT , "

                + "s_addchgdelcancel TEXT , "
                + "s_orgcode TEXT , "
                + "s_cuacc TEXT , "
                + "s_company TEXT , "
                + "s_msg_from TEXT , "
                + "s_send_msg_to TEXT , "
                + "s_docdate TEXT , "
                + "s_gid TEXT UNIQUE,"
                // common db
                + _Global.GenCreateDbTailColumn()
                // tail
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    /**
     * Deletes every row from both tables in all orgs but keeps the schema. Deleting rows does not
     * reset the AUTOINCREMENT counters, so new rows continue from the previous highest _id.
     */
    public void resetTables() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("semi_item", null, null);
        db.delete("semi_head", null, null);
        db.close();
    }

    int getXsactRunning() {
        SQLiteDatabase db = this.getReadableDatabase();
        // COLLATE NOCASE binds only to the s_orgcode comparison; company, book and user must match
        // exactly.
        String strSelect = "s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? ";
        String[] aryParam = new String[]{_Global.getCompanyCode(), _Global.getOrgCode(), "@02", _Global.getUserEmail()};
        Cursor cr = db.query("semi_head", null, strSelect, aryParam, null, null, "s_semi_head_inumber DESC");
        int integer = 1;
        if (cr.getCount() > 0) {
            cr.moveToFirst();
            integer += cr.getInt(cr.getColumnIndex("semi_head_get_running"));
        }
        cr.close();
        db.close();
        return integer;
    }

    public int getXsactRunning(String prefixSalesman, String strBook) {
        String bookUse = "@" + strBook;
        SQLiteDatabase db = this.getReadableDatabase();
        String strSelect = "s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? AND s_semi_head_inumber like ?";
        String[] aryParam = new String[]{_Global.getCompanyCode(), _Global.getOrgCode(), bookUse, _Global.getUserEmail(), prefixSalesman + "%"};
        Cursor cr = db.query("semi_head", null, strSelect, aryParam, null, null, "s_semi_head_inumber DESC");
        int integer = 1;
        if (cr.getCount() > 0) {
            cr.moveToFirst();
            integer += cr.getInt(cr.getColumnIndex("semi_head_get_running"));
        }
        cr.close();
        db.close();
        return integer;
    }

    String getLastPrefix() {
        String salesCode = "";
        SQLiteDatabase db = this.getReadableDatabase();
        String strSelect = "s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? ";
        String[] aryParam = new String[]{_Global.getCompanyCode(), _Global.getOrgCode(), "@02", _Global.getUserEmail()};
        Cursor cr = db.query("semi_head", null, strSelect, aryParam, null, null, "s_save_timestamp_upd_edit DESC ", "1");
        if (cr.getCount() > 0) {
            // With the one-row limit, moveToLast lands on the same single row that moveToFirst
            // would.
            cr.moveToLast();
            salesCode = cr.getString(cr.getColumnIndex("s_semi_head_inumber"));
            // With no "-" the prefix runs to the end; a "-" before the "/" makes substring throw.
            if (salesCode == null) {
                salesCode = "";
            }
            int intDash = salesCode.indexOf("-");
            salesCode = salesCode.substring(salesCode.indexOf("/") + 1, intDash == -1 ? salesCode.length() : intDash);
        }
        cr.close();
        db.close();
        return salesCode;
    }

    /**
     * One page of the current org's heads, newest s_docdate first and then highest running number.
     */
    public android.database.Cursor getPosHead(int intLimit, int intOffset, String xsact_suffix) {
        // Waits, checking once a second, until no other method holds the shared flag, then claims
        // it for this query and clears it before returning. An interrupt is printed and the wait
        // continues. The other methods that call this loop follow the same pattern.
        while (boolDbBusy) {
            try {
                Thread.sleep(1 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        String strLimit = "";
        String strOffset = "";

        if (intLimit > 0)
            strLimit = Integer.valueOf(intLimit).toString().trim();
        if (intOffset > 0)
            strOffset = Integer.valueOf(intOffset).toString().trim();

        SQLiteDatabase db = this.getReadableDatabase();
        String strSelect = "s_orgcode =? COLLATE NOCASE ";
        String[] aryParam = new String[]{_Global.getOrgCode()};
        String strOrderBy = "s_docdate DESC , s_semi_head_running DESC ";
        // SQLite reads "a , b" as offset a and count b: offset 20 with limit 10 gives "20 , 10",
        // which returns rows 21 to 30. A limit of 0 gives "LIMIT 20 , 0", which returns no rows.
        String strLimitOffset = Integer.valueOf(intOffset).toString().trim() + " , " + Integer.valueOf(intLimit).toString().trim();
        android.database.Cursor ck = db.query("semi_head", null, strSelect, aryParam, null, null, strOrderBy, strLimitOffset);
        // The cursor is returned already on its first row; on an empty result moveToFirst returns
        // false, and that result is ignored here.
        ck.moveToFirst();
        db.close();
        boolDbBusy = false;
        return ck;
    }

    /**
     * Heads in the current org whose number equals strSearch exactly, in no set order; normally
     * one row or none.
     */
    public android.database.Cursor getPosHead(String strSearch) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;


        SQLiteDatabase db = this.getReadableDatabase();
        String strSelect = "s_orgcode =? COLLATE NOCASE AND s_semi_head_inumber =?";
        String[] aryParam = new String[]{_Global.getOrgCode(), strSearch};
        String strOrderBy = null;
        String strLimitOffset = null;
        android.database.Cursor ck = db.query("semi_head", null, strSelect, aryParam, null, null, strOrderBy, strLimitOffset);
        ck.moveToFirst();
        db.close();
        boolDbBusy = false;
        return ck;
    }

    /**
     * Every head in the current org, newest s_docdate first and s_doctime breaking ties.
     */
    public android.database.Cursor getPosHead() {
        while (boolDbBusy) {
            try {
                Thread.sleep(1 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        SQLiteDatabase db = this.getReadableDatabase();
        String strSelect = "s_orgcode =? COLLATE NOCASE ";
        String[] aryParam = new String[]{_Global.getOrgCode()};
        String strOrderBy = "s_docdate DESC , s_doctime DESC";
        String strLimitOffset = null;
        android.database.Cursor ck = db.query("semi_head", null, strSelect, aryParam, null, null, strOrderBy, strLimitOffset);
        ck.moveToFirst();
        db.close();
        boolDbBusy = false;
        return ck;
    }

    /**
     * Heads of the current org with s_docdate between the two arguments, both ends included,
     * ordered by date and then number. The first argument is the lower bound. Dates compare as
     * text, so both must use the same sortable format; if the first sorts after the second, no row
     * matches.
     */
    Cursor getPosReport(String strDocdate, String strDocdatePrev) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        SQLiteDatabase db = this.getReadableDatabase();
        String strSelect = "s_orgcode =? COLLATE NOCASE AND s_docdate BETWEEN ? AND ? ";
        String[] aryParam = new String[]{_Global.getOrgCode(), strDocdate, strDocdatePrev};
        String strOrderBy = "s_docdate ASC , s_semi_head_inumber ASC";
        String strLimitOffset = null;
        Cursor ck = db.query("semi_head", null, strSelect, aryParam, null, null, strOrderBy, strLimitOffset);
        ck.moveToFirst();
        db.close();
        boolDbBusy = false;
        return ck;
    }

    /**
     * One row of totals for a single day's non-void heads, meaning rows whose s_addchgdelcancel is
     * the empty literal; rows set to "cancel" or "close" by CancelPos or ClosePos are left out.
     * TotalPayOther adds credit and promptpay per row, so credit '50' with promptpay '' counts 50.
     * With no matching head, CountTotal is 0 and each SUM is NULL, but the cursor still has its
     * one row.
     */
    Cursor getPosReportTotal(String strDocdate) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        String strQuery = "SELECT COUNT(s_semi_head_inumber) AS CountTotal, "
                + "SUM(s_semi_head_total_earned_amt) AS Total, "
                + "SUM(s_semi_head_payment_cash) AS TotalPayCash, "
                + "SUM(s_semi_head_payment_credit+s_semi_head_payment_promptpay) AS TotalPayOther "
                + "FROM semi_head WHERE s_addchgdelcancel = \"\" AND s_orgcode = ? COLLATE NOCASE  AND s_docdate = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor ck = db.rawQuery(strQuery, new String[]{_Global.getOrgCode(), String.valueOf(strDocdate)});
        ck.moveToFirst();
        db.close();
        boolDbBusy = false;
        return ck;
    }

    /**
     * The same four totals for one day, taken over heads whose s_addchgdelcancel is "C".
     */
    Cursor getPosReportTotalVoid(String strDocdate) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        String strQuery = "SELECT COUNT(s_semi_head_inumber) AS CountTotalVoid, "
                + "SUM(s_semi_head_total_earned_amt) AS TotalVoid,  "
                + "SUM(s_semi_head_payment_cash) AS TotalPayCash, "
                + "SUM(s_semi_head_payment_credit+s_semi_head_payment_promptpay) AS TotalPayOther "
                + "FROM semi_head WHERE s_addchgdelcancel = \"C\" AND s_orgcode = ? COLLATE NOCASE  AND s_docdate = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor ck = db.rawQuery(strQuery, new String[]{_Global.getOrgCode(), String.valueOf(strDocdate)});
        ck.moveToFirst();
        db.close();
        boolDbBusy = false;
        return ck;
    }

    /**
     * The "C" totals over every date in the current org; unlike the daily version there is no cash
     * column.
     */
    Cursor getPosReportGrandTotalVoid() {
        while (boolDbBusy) {
            try {
                Thread.sleep(1 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        String strQuery = "SELECT COUNT(s_semi_head_inumber) AS CountTotalVoid, "
                + "SUM(s_semi_head_total_earned_amt) AS TotalVoid,  "
                + "SUM(s_semi_head_payment_credit+s_semi_head_payment_promptpay) AS TotalPayOther "
                + "FROM semi_head WHERE s_addchgdelcancel = \"C\" AND s_orgcode = ? COLLATE NOCASE ";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor ck = db.rawQuery(strQuery, new String[]{_Global.getOrgCode()});
        ck.moveToFirst();
        db.close();
        boolDbBusy = false;
        return ck;
    }

    /**
     * Non-void totals over every date in the current org. The cash sum is named TotalPay here
     * rather than TotalPayCash.
     */
    Cursor getPosReportGrandTotal() {
        while (boolDbBusy) {
            try {
                Thread.sleep(1 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        String strQuery = "SELECT COUNT(s_semi_head_inumber) AS CountTotal, "
                + "SUM(s_semi_head_total_earned_amt) AS Total,  "
                + "SUM(s_semi_head_payment_cash) AS TotalPay, "
                + "SUM(s_semi_head_payment_credit+s_semi_head_payment_promptpay) AS TotalPayOther "
                + "FROM semi_head WHERE s_addchgdelcancel = \"\" AND s_orgcode = ? COLLATE NOCASE ";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor ck = db.rawQuery(strQuery, new String[]{_Global.getOrgCode()});
        ck.moveToFirst();
        db.close();
        boolDbBusy = false;
        return ck;
    }

    /**
     * Non-void item lines of the current org within a date range, one row per barcode in barcode
     * order. TotalPriceItem sums qty*price per line, so lines with qty 2 at price 10 and qty 1 at
     * price 10 give 30, with TotalQtyItem 3. The other columns from SELECT * come from one row of
     * each group.
     */
    Cursor getPosReportItems(String strDocdate, String strDocdatePrev) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        String strQuery = "SELECT *,SUM(s_semi_item_qty*s_semi_item_price) AS TotalPriceItem, "
                + "SUM(s_semi_item_qty) AS TotalQtyItem FROM semi_item WHERE s_addchgdelcancel = \"\" AND "
                + "s_orgcode = ? COLLATE NOCASE  AND s_docdate BETWEEN ? AND ? "
                + "GROUP BY s_semi_item_barcode ORDER BY s_semi_item_barcode ASC";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor ck = db.rawQuery(strQuery, new String[]{_Global.getOrgCode(), String.valueOf(strDocdate), String.valueOf(strDocdatePrev)});
        ck.moveToFirst();
        db.close();
        boolDbBusy = false;
        return ck;
    }

    /**
     * Year-to-date line totals per item name, over every org and status. The start date from
     * _Global.getFirstDayOfYear is inserted into the SQL as a quoted literal, and only the end
     * date is bound as a parameter.
     */
    Cursor getPosReportItems(String strDocdate) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        String strQuery = "" + "SELECT *, SUM (s_semi_item_qty*s_semi_item_price)AS Total " + "FROM semi_item " + "WHERE s_docdate BETWEEN \"" + _Global.getFirstDayOfYear() + "\" AND ? " + "GROUP BY s_semi_item_name";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor ck = db.rawQuery(strQuery, new String[]{String.valueOf(strDocdate)});
        ck.moveToFirst();
        db.close();
        boolDbBusy = false;
        return ck;
    }

    /**
     * The same per-name qty*price sum as the year-to-date report, over a window whose two bounds
     * come from _Global.getDayFromPast and getFirstDayToLastDayFromPreviousYear. Both bounds are
     * inserted as quoted literals, so rawQuery gets no arguments.
     */
    Cursor getLY_YTD() {
        while (boolDbBusy) {
            try {
                Thread.sleep(1 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        String strQuery = "" + "SELECT *, SUM (s_semi_item_qty*s_semi_item_price)AS LYTotal " +
                "FROM semi_item " +
                "WHERE s_docdate BETWEEN \"" + _Global.getDayFromPast() + "\" AND \"" + _Global.getFirstDayToLastDayFromPreviousYear() + "\" " +
                "GROUP BY s_semi_item_name";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor ck = db.rawQuery(strQuery, null);
        ck.moveToFirst();
        db.close();
        boolDbBusy = false;
        return ck;
    }

    /**
     * Year-to-date per item name, where TotalQTY sums qty. For example, lines with
     * quantities 2 and 3 give 5.
     */
    public Cursor getPosReportQTYItems(String strDocdate) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        // As in the amount version, the start of the year is inserted as a literal and the end
        // date is bound; SUM over text quantities converts '2' and '3' to numbers.
        String strQuery = "SELECT *, SUM (s_semi_item_qty)AS TotalQTY " +
                "FROM semi_item " +
                "WHERE s_docdate BETWEEN \"" + _Global.getFirstDayOfYear() + "\" AND ? " +
                "GROUP BY s_semi_item_name";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor ck = db.rawQuery(strQuery, new String[]{String.valueOf(strDocdate)});
        ck.moveToFirst();
        db.close();
        boolDbBusy = false;
        return ck;
    }

    /**
     * The same qty sum as getPosReportQTYItems, over the window used by getLY_YTD.
     */
    public Cursor getQTYLY_YTD() {
        while (boolDbBusy) {
            try {
                Thread.sleep(1 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        String strQuery = "SELECT *, SUM (s_semi_item_qty)AS LYTotalQTY "
                + "FROM semi_item "
                + "WHERE s_docdate BETWEEN \"" + _Global.getDayFromPast() + "\" AND \"" + _Global.getFirstDayToLastDayFromPreviousYear() + "\" "
                + "GROUP BY s_semi_item_name";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor ck = db.rawQuery(strQuery, null);
        ck.moveToFirst();
        db.close();
        boolDbBusy = false;
        return ck;
    }

    /**
     * Without GROUP BY, the SUM turns the result into a single row. Total_YTD covers every head
     * from the first day of the year to strDocdate, across all orgs and statuses, and the other
     * columns come from one of the matched heads. ORDER BY has no effect on that single row. With
     * no match, the row holds only NULLs.
     */
    public Cursor getPosReport(String strDocdate) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        String strQuery = "" + "SELECT *, SUM (s_semi_head_total_earned_amt)AS Total_YTD " + "FROM semi_head " + "WHERE s_docdate BETWEEN \"" + _Global.getFirstDayOfYear() + "\" AND ? " + "ORDER BY s_docdate" + "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor ck = db.rawQuery(strQuery, new String[]{String.valueOf(strDocdate)});
        ck.moveToFirst();
        db.close();
        boolDbBusy = false;
        return ck;
    }

    /**
     * Same single-row year-to-date sum, over the window from _Global.getDayFromPast to
     * _Global.getYearFromPast, with no org or status filter.
     */
    public Cursor getLY_YTD_Muk() {
        while (boolDbBusy) {
            try {
                Thread.sleep(1 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String strQuery = "" + "SELECT *, SUM (s_semi_head_total_earned_amt)AS Total_YTD "
                + "FROM semi_head "
                + "WHERE s_docdate BETWEEN \"" + _Global.getDayFromPast() + "\" AND \"" + _Global.getYearFromPast() + "\" "
                + "ORDER BY s_docdate" + "";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor ck = db.rawQuery(strQuery, null);
        ck.moveToFirst();
        db.close();
        boolDbBusy = false;
        return ck;
    }

    /**
     * Single-row sum over the same window as getLY_YTD, but limited to non-void heads of the
     * current org; the org is the only bound parameter.
     */
    public Cursor getLY() {
        while (boolDbBusy) {
            try {
                Thread.sleep(1 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String strQuery = "" + "SELECT *, SUM (s_semi_head_total_earned_amt)AS Total_YTD " +
                "FROM semi_head " +
                "WHERE s_docdate BETWEEN \"" + _Global.getDayFromPast() + "\" AND \"" + _Global.getFirstDayToLastDayFromPreviousYear() + "\" " +
                "AND s_addchgdelcancel = \"\" AND s_orgcode = ? COLLATE NOCASE  ORDER BY s_docdate" + "";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor ck = db.rawQuery(strQuery, new String[]{_Global.getOrgCode()});
        ck.moveToFirst();
        db.close();
        boolDbBusy = false;
        return ck;
    }

    /**
     * Returns one row with the sum of total earned amount across the whole head table, for every
     * org and status.
     */
    public Cursor getClashPos() {
        while (boolDbBusy) {
            try {
                Thread.sleep(1 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        String strQuery = "SELECT SUM(s_semi_head_total_earned_amt) AS Total_Pos FROM semi_head";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor ck = db.rawQuery(strQuery, null);
        ck.moveToFirst();
        db.close();
        boolDbBusy = false;
        return ck;
    }

    /**
     * One row with twelve monthly sums of earned amount for the given year, limited to non-void
     * heads of the current org. A month only matches if it is stored as two-digit text, so heads
     * in month '03' earning '100' and '50' give Mar 150, while a head stored with month '3' falls
     * into no column. Months without sales show 0, but if no head matches at all every column is
     * NULL.
     */
    public Cursor getPosReportYear(String docdateOption) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        String strQuery = "SELECT "
                + "SUM(CASE WHEN semi_head_month = '01' THEN s_semi_head_total_earned_amt ELSE 0 END) AS Jan, "
                + "SUM(CASE WHEN semi_head_month = '02' THEN s_semi_head_total_earned_amt ELSE 0 END) AS Feb, "
                + "SUM(CASE WHEN semi_head_month = '03' THEN s_semi_head_total_earned_amt ELSE 0 END) AS Mar, "
                + "SUM(CASE WHEN semi_head_month = '04' THEN s_semi_head_total_earned_amt ELSE 0 END) AS Apr, "
                + "SUM(CASE WHEN semi_head_month = '05' THEN s_semi_head_total_earned_amt ELSE 0 END) AS May, "
                + "SUM(CASE WHEN semi_head_month = '06' THEN s_semi_head_total_earned_amt ELSE 0 END) AS Jun, "
                + "SUM(CASE WHEN semi_head_month = '07' THEN s_semi_head_total_earned_amt ELSE 0 END) AS Jul, "
                + "SUM(CASE WHEN semi_head_month = '08' THEN s_semi_head_total_earned_amt ELSE 0 END) AS Aug, "
                + "SUM(CASE WHEN semi_head_month = '09' THEN s_semi_head_total_earned_amt ELSE 0 END) AS Sep, "
                + "SUM(CASE WHEN semi_head_month = '10' THEN s_semi_head_total_earned_amt ELSE 0 END) AS Oct, "
                + "SUM(CASE WHEN semi_head_month = '11' THEN s_semi_head_total_earned_amt ELSE 0 END) AS Nov, "
                + "SUM(CASE WHEN semi_head_month = '12' THEN s_semi_head_total_earned_amt ELSE 0 END) AS Dec "
                + "FROM semi_head WHERE semi_head_year = ? "
                + "AND s_addchgdelcancel = \"\" AND s_orgcode = ? COLLATE NOCASE ";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor ck = db.rawQuery(strQuery, new String[]{String.valueOf(docdateOption), _Global.getOrgCode()});
        ck.moveToFirst();
        db.close();
        boolDbBusy = false;
        return ck;
    }

    /**
     * One summary row of non-void items for one day, rows with any barcode included.
     */
    public Cursor getPosReportTotalItems(String strDocdate) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        // COUNT on the barcode counts only non-null barcodes, which the WHERE already requires.
        // TotalPrice adds unit prices and Total adds line amounts: qty 2 at 10 and qty 3 at 5 give
        // TotalQty 5, TotalPrice 15 and Total 35.
        String strQuery = "SELECT COUNT(s_semi_item_barcode) AS CountTotal, "
                + "SUM(s_semi_item_qty) AS TotalQty,  "
                + "SUM(s_semi_item_price) AS TotalPrice, "
                + "SUM(s_semi_item_qty*s_semi_item_price) AS Total "
                + "FROM semi_item WHERE s_addchgdelcancel = \"\" AND s_orgcode = ? COLLATE NOCASE  AND s_docdate = ? AND s_semi_item_barcode IS NOT NULL";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor ck = db.rawQuery(strQuery, new String[]{_Global.getOrgCode(), String.valueOf(strDocdate)});
        ck.moveToFirst();
        db.close();
        boolDbBusy = false;
        return ck;
    }

    /**
     * The same four item totals as the daily version, over every date in the current org. The
     * aggregate returns one row, so its ORDER BY has no effect.
     */
    public Cursor getPosReportGrandTotalItems() {
        while (boolDbBusy) {
            try {
                Thread.sleep(1 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        String strQuery = "SELECT COUNT(s_semi_item_barcode) AS CountTotal, "
                + "SUM(s_semi_item_qty) AS TotalQty,  "
                + "SUM(s_semi_item_price) AS TotalPrice, "
                + "SUM(s_semi_item_qty*s_semi_item_price) AS Total "
                + "FROM semi_item WHERE s_addchgdelcancel = \"\" AND s_orgcode = ? COLLATE NOCASE  ORDER BY s_semi_item_barcode ASC";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor ck = db.rawQuery(strQuery, new String[]{_Global.getOrgCode()});
        ck.moveToFirst();
        db.close();
        boolDbBusy = false;
        return ck;
    }

    /**
     * Get list of items under given xsact.
     *
     * @param int_pos_number Only get the items related to this xsact
     * @param limit          not applied to the query
     * @param offset         not applied to the query
     * @param send_status    if send status is null, it will get all record
     * @return Cursor with the items
     */
    public Cursor getPosItems(String int_pos_number, int limit, int offset, String send_status) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        String strLimit = "";
        String strOffset = "";

        if (limit > 0)
            strLimit = Integer.valueOf(limit).toString().trim();
        if (offset > 0)
            strOffset = Integer.valueOf(offset).toString().trim();
        // The send_status condition and its argument are added only when send_status is non-null,
        // so the array always has exactly as many values as there are placeholders. Rows are
        // ordered by s_semi_item_seq, and rows with equal seq have no set order among them.
        String query = "SELECT * FROM semi_item WHERE s_semi_item_head_internal_number = ?";
        String[] args = new String[]{String.valueOf(int_pos_number)};
        if (send_status != null) {
            query += " AND send_status = ?";
            args = new String[]{String.valueOf(int_pos_number), send_status};
        }
        query += " ORDER BY s_semi_item_seq ";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor ck = db.rawQuery(query, args);
        ck.moveToFirst();
        db.close();
        boolDbBusy = false;
        return ck;
    }

    /**
     * Insert or update the head record in database.
     *
     * @param int_pr_number head internal number
     * @param dbCV          Content Value for saving
     * @return long to return the row of database saved
     */
    long InsertPosHead(String int_pr_number, ContentValues dbCV) {
        String usr = _Global.getUserEmail();
        String org_code = _Global.getOrgCode();
        if (usr.isEmpty() || org_code.isEmpty()) {
            return 0;
        }
        boolDbBusy = true;
        SQLiteDatabase db = this.getWritableDatabase();
        String strSel = "s_code_inumber = ? " + "AND s_orgcode = ? COLLATE NOCASE ";
        String[] aryPr = new String[]{int_pr_number, _Global.getOrgCode()};
        Cursor cr = db.query("semi_head", null, strSel, aryPr, null, null, null);
        int int_check_exist = cr.getCount();
        dbCV.put("s_cuacc", usr);
        dbCV.put("s_orgcode", org_code);
        dbCV.put("s_company", _Global.getCompanyCode());
        dbCV.put("s_teamcode", _Global.getTeamCode());
        // The same number goes into s_ref_number, s_code_inumber and s_semi_head_inumber, so the
        // lookup here and later searches by head number find the same row.
        dbCV.put("s_ref_number", int_pr_number);
        dbCV.put("s_code_inumber", int_pr_number);
        dbCV.put("s_semi_head_inumber", int_pr_number);
        dbCV = PleaseUploadToCloud(dbCV);
        // A fresh gid is generated on every save, so an update also replaces the head's s_gid.
        dbCV.put("s_gid", genTableGID(null));
        dbCV.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
        dbCV.put("s_save_milisec", System.currentTimeMillis());
        long known_result = 0;
        if (int_check_exist == 0)
            known_result = db.insert("semi_head", null, dbCV);
        else
            known_result = db.update("semi_head", dbCV, strSel, aryPr);
        db.close();
        cr.close();
        // AfterSaveTransaction runs only after the database is closed, for inserts and updates
        // alike.
        AfterSaveTransaction();
        boolDbBusy = false;
        return known_result;
    }

    /**
     * Add item into semi_item.
     *
     * @param int_pr_number head internal number
     * @param dbCV          Content Value for saving
     * @return int_id to return the row of database inserted
     */
    int AddItemsInDb(String int_pr_number, ContentValues dbCV) {
        SQLiteDatabase db = this.getWritableDatabase();
        dbCV.put("s_save_milisec", System.currentTimeMillis());
        dbCV.put("s_semi_item_head_internal_number", int_pr_number);
        long int_id = db.insert("semi_item", null, dbCV);
        return (int) int_id;
    }

    /**
     * Returns the items of one head in the current org, in no set order, with the cursor already
     * moved to its first row.
     */
    Cursor getPosViewItems(String s_semi_head_inumber) {

        SQLiteDatabase db = this.getReadableDatabase();
        String strSel = "s_semi_item_head_internal_number =? AND s_orgcode =? COLLATE NOCASE ";
        String[] aryPr = new String[]{s_semi_head_inumber, _Global.getOrgCode()};
        android.database.Cursor ck = db.query("semi_item", null, strSel, aryPr, null, null, null, null);
        ck.moveToFirst();
        db.close();
        return ck;
    }

    /**
     * Returns the head with this number in the current org, with the cursor already moved to its
     * first row.
     */
    Cursor getPosViewHead(String s_semi_head_inumber) {

        SQLiteDatabase db = this.getReadableDatabase();
        String strSel = "s_semi_head_inumber =? AND s_orgcode =? COLLATE NOCASE ";
        String[] aryPr = new String[]{s_semi_head_inumber, _Global.getOrgCode()};
        android.database.Cursor ck = db.query("semi_head", null, strSel, aryPr, null, null, null, null);
        ck.moveToFirst();
        db.close();

        return ck;
    }

    /**
     * Save head which came from Cloud to Db.
     * This method will check s_gid with existing
     * data in the db before saving, to avoid duplication
     *
     * @param strGid4Check s_gid of the head
     * @param dbCV         Content Value to save
     * @return rows updated, or rowid inserted
     */
    private int SavePosFromCloud(String strGid4Check, ContentValues dbCV) {
        String usr = _Global.getUserEmail();
        String org_code = _Global.getOrgCode();
        int int_id = 0;
        if (usr.isEmpty() || org_code.isEmpty()) {
            return int_id;
        }
        boolDbBusy = true;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cr = null;
        int int_check_exist = 0;
        // The projection map limits the lookup to the s_gid and _id columns, which is all that is
        // needed to choose between update and insert.
        HashMap<String, String> strVE = new HashMap<String, String>();
        strVE.put("s_gid", "s_gid");
        strVE.put("_id", "_id");
        SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("semi_head");
        sqlBuilder.setProjectionMap(strVE);
        sqlBuilder.appendWhere("s_gid" + " = ");
        // appendWhereEscapeString quotes and escapes the gid, so it is placed directly into the
        // WHERE clause and no bound argument is needed.
        sqlBuilder.appendWhereEscapeString(String.valueOf(strGid4Check));
        cr = sqlBuilder.query(db, null, null, null, null, null, null, null);
        int_check_exist = cr.getCount();
        // Exactly one match updates that row by _id and returns the count of rows changed. No
        // match inserts the row and returns its rowid. Two or more matches write nothing and
        // return 0.
        if (int_check_exist == 1) {
            cr.moveToFirst();
            String strWhQ = "_id=?";
            String strWhQ2 = Integer.toString(cr.getInt(cr.getColumnIndex("_id")));
            int_id = db.update("semi_head", dbCV, strWhQ,
                    new String[]{strWhQ2});
        }
        if (int_check_exist == 0) {
            int_id = (int) db.insert("semi_head", null, dbCV);
        }
        db.close();
        cr.close();
        boolDbBusy = false;
        return int_id;
    }


    /**
     * Marks a head as cancelled instead of deleting it. Setting s_addchgdelcancel to "cancel"
     * removes it from every report that requires that column to be empty. The org code is compared
     * exactly here, without NOCASE, so a head saved with different letter case is not updated.
     */
    public void CancelPos(String int_pos_number) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues dbCV = new ContentValues();
        dbCV.put("s_req_cancel", "1");

        dbCV.put("s_addchgdelcancel", "cancel");
        dbCV.put("s_cancel_time_stamp", _Global.CurrentDbDate(0, 0, 0));
        dbCV = PleaseUploadToCloud(dbCV);

        db.update("semi_head", dbCV, "s_semi_head_inumber =? AND s_orgcode =? ",
                new String[]{int_pos_number, _Global.getOrgCode()});
        AfterSaveTransaction();
        db.close();
    }

    /**
     * Closes a head the same way CancelPos cancels one, setting the close flag and time stamp. Its
     * s_addchgdelcancel becomes "close", which also keeps it out of the non-void reports, and the
     * org match is again exact.
     */
    public void ClosePos(String int_pos_number) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues dbCV = new ContentValues();
        dbCV.put("s_req_closed", "1");
        dbCV.put("s_addchgdelcancel", "close");
        dbCV.put("s_close_time_stamp", _Global.CurrentDbDate(0, 0, 0));

        dbCV = PleaseUploadToCloud(dbCV);

        db.update("semi_head", dbCV, "s_semi_head_inumber =? AND s_orgcode =? ",
                new String[]{int_pos_number, _Global.getOrgCode()});

        AfterSaveTransaction();

        db.close();
    }

    /**
     * Get items by barcode, positioned on the last row.
     */
    public android.database.Cursor getPosItem(String barcode) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String today = _Global.getToday().substring(0, 10);
        String before_today = _Global.getDayFromPast2().substring(0, 10);

        String query = "SELECT * FROM semi_item WHERE s_semi_item_barcode = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor ck = db.rawQuery(query, new String[]{String.valueOf(barcode)});
        // The query has no ORDER BY, so the "last" row is the last one in SQLite's return order;
        // with no match, the cursor is not positioned on any row.
        ck.moveToLast();
        db.close();
        boolDbBusy = false;
        return ck;
    }

    /**
     * Get Item of POS by Barcode.
     *
     * @param barcode barcode of POS Items
     * @return Cursor of Items
     */
    public Cursor getPOSItemsQty(String barcode) {

        String query = "SELECT * FROM semi_item WHERE s_semi_item_barcode = ? AND "
                + "s_orgcode = ? COLLATE NOCASE ";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor ck = db.rawQuery(query, new String[]{String.valueOf(barcode), _Global.getOrgCode()});
        ck.moveToFirst();
        db.close();
        return ck;
    }

    /**
     * Delete the items of the given head number.
     */
    public void resetItemTables(String int_number) {
        SQLiteDatabase db = this.getWritableDatabase();
        String strWhere = "s_orgcode =? COLLATE NOCASE AND s_semi_item_head_internal_number =?";
        db.delete("semi_item", strWhere, new String[]{_Global.getOrgCode(), int_number});
        db.close();
    }

    /**
     * Mark the head with the given s_gid as printed.
     *
     * @param s_gid       string s_gid
     * @return number of rows updated
     */
    public int updateHeaderByGid(String s_gid) {
        // Matches by gid alone, across all orgs. This update does not pass through
        // PleaseUploadToCloud or AfterSaveTransaction.
        SQLiteDatabase db = this.getWritableDatabase();
        String where = "s_gid =?";
        String[] where_value = new String[]{s_gid};
        ContentValues values = new ContentValues();
        values.put("inv_print_status", "1");
        return db.update("semi_head", values, where, where_value);
    }

    /**
     * Updates the head with this number in the current org after passing the values through
     * PleaseUploadToCloud, and returns the count of rows changed. Unlike InsertPosHead, it leaves
     * s_gid and the save timestamps unchanged.
     */
    public int updateHeader(String int_number, ContentValues dbCV) {
        String strOnWhere = "s_orgcode =? COLLATE NOCASE AND s_semi_head_inumber =?";
        SQLiteDatabase db = this.getWritableDatabase();
        String[] aryParam = new String[]{_Global.getOrgCode(), int_number};
        dbCV = PleaseUploadToCloud(dbCV);
        int int_id = db.update("semi_head", dbCV, strOnWhere, aryParam);
        return int_id;

    }

    /**
     * The prefix-and-book running number, further limited to heads with the given xsact_suffix and
     * to the single highest number: a stored running value of 7 gives 8, and no matching head
     * gives 1.
     */
    public int getXsactRunning(String prefixSalesman, String strBook, String xsact_suffix) {
        String bookUse = "@" + strBook;
        SQLiteDatabase db = this.getReadableDatabase();
        String strSelect = "xsact_suffix =? AND s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? AND s_semi_head_inumber like ?";
        String[] aryParam = new String[]{xsact_suffix, _Global.getCompanyCode(), _Global.getOrgCode(), bookUse, _Global.getUserEmail(), prefixSalesman + "%"};
        Cursor cr = db.query("semi_head", null, strSelect, aryParam, null, null, "s_semi_head_inumber DESC", "1");
        int integer = 1;
        if (cr.getCount() > 0) {
            cr.moveToFirst();
            integer += cr.getInt(cr.getColumnIndex("semi_head_get_running"));
        }
        cr.close();
        db.close();
        return integer;
    }


}
