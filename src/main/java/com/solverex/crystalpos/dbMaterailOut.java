/*
 * Keeps material-out documents in a local SQLite database as header rows in "materail_head" and
 * item rows in "materail_item", linked by putting the header's number into
 * s_material_item_head_internal_number. onUpgrade copies both tables into two backup tables, drops
 * the live tables and calls onCreate; onCreate rebuilds the tables, copies the backup rows back in
 * and drops the backups. Most read methods share the boolDbBusy flag: they poll until it is clear,
 * set it, run one query (usually limited to the current org code), move to the first row and clear
 * it. Header writes add user, org, company and timestamps, pass the values through
 * PleaseUploadToCloud, and then insert or update by document number or gid. New running numbers
 * are the stored running value of the highest matching number, plus one.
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
 * Everything this class writes uses the literal names "materail_head" and "materail_item", so
 * these must stay the same as the strTableName and strItemList values set in the constructor.
 */
public class dbMaterailOut extends dbKlass {

    Context ctx;
    /**
     * Holding table for header rows during an upgrade; onUpgrade fills it and onCreate drains and
     * drops it.
     */
    private final String TB_BACKUP1 = "tb_backup1";
    /**
     * Holding table for item rows during an upgrade, handled the same way as TB_BACKUP1.
     */
    private final String TB_BACKUP2 = "tb_backup2";
    private static final String DATABASE_NAME = "shopfloor_material_out";
    /**
     * Passed to the superclass constructor with the name; the onUpgrade override below receives
     * the old and new version values but does not use them.
     */
    private static final int DATABASE_VERSION = 13;

    public dbMaterailOut(Context ctx) {
        super(ctx, DATABASE_NAME, null, DATABASE_VERSION);

        // The two arrays are parallel: the item table at index 0 is paired with its sequence
        // column at index 0.
        setRelation(
                new String[]{
                        "materail_item"},
                new String[]{
                        "s_material_item_seq"});

        this.ctx = ctx;

        // strTableName is the header table that onCreate and onUpgrade rebuild, and strFK is the
        // item column that holds the header's number, the same column AddItemsInDb fills and
        // getPosItems filters on.
        strTableName = "materail_head";
        strFK = "s_material_item_head_internal_number";

        strItemList = new String[]{"materail_item"};
        // strTableType and strCommonTableName are only used here as arguments to
        // _Global.GenCreateDbCommonString when the header DDL is built.
        strCommonTableName = "materail_out";
        strTableType = "xsact";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // getAllColumnPosHead ends with the closing parenthesis, so this statement only becomes
        // complete SQL after the common prefix and the column list are joined.
        db.execSQL(_Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName) + getAllColumnPosHead());

        //region Migration
        //***Head
        if (_gb.isTableExists(db, TB_BACKUP1)) {
            // There is no backup table on a fresh install, so the header table starts empty; the
            // backup table exists only after onUpgrade has copied rows into it.
            Cursor cursor = db.query(TB_BACKUP1, null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, values);
                    // The old _id is dropped so that AUTOINCREMENT gives each restored header a
                    // new id. Item rows below keep their old _id because their copy does not
                    // remove it.
                    values.remove("_id");
                    ContentValues values1 = removeColNotUse(values);
                    // The filtered values returned by removeColNotUse are what is inserted, not
                    // the raw cursor row.
                    db.insert(strTableName, null, values1);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        //***Item
        db.execSQL("CREATE TABLE " + "materail_item" + "(" + getAllColumnPosItem());
        // The item table is created directly from its column list, without the common prefix used
        // for the header table.
        if (_gb.isTableExists(db, TB_BACKUP2)) {
            Cursor cursor = db.query(TB_BACKUP2, null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, values);
                    ContentValues values1 = removeColNotUse(values);
                    // s_gid is UNIQUE in the item table, so a restored row whose gid is already
                    // present fails to insert; SQLiteDatabase.insert then returns -1 instead of
                    // throwing, and the loop goes on.
                    db.insert("materail_item", null, values1);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        //endregion

        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        // The backups are dropped only after both copies have finished; IF EXISTS makes these
        // drops harmless on a fresh install.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);

    }

    /**
     * Runs the same full copy-out, drop and recreate for every version change, whatever the old
     * and new numbers are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Clears any leftover backup first so the copy below starts from an empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);

        // The backup is built with the same DDL as the live header table, so every column in a
        // cursor row has a matching column to be inserted into.
        db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1, strTableType, strCommonTableName) + getAllColumnPosHead());

        Cursor cursor = db.query(strTableName, null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                ContentValues values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, values);
                // Rows are copied as they are, _id included; onCreate strips _id when the header
                // rows are restored.
                db.insert(TB_BACKUP1, null, values);
            } while (cursor.moveToNext());
        }
        cursor.close();

        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
        // Built from the same item column list, so the UNIQUE s_gid rule also holds in the backup.
        db.execSQL("CREATE TABLE " + TB_BACKUP2 + "(" + getAllColumnPosItem());
        Cursor cursor1 = db.query("materail_item", null, null, null, null, null, null);

        if (cursor1.moveToFirst()) {
            do {
                ContentValues values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor1, values);
                db.insert(TB_BACKUP2, null, values);
            } while (cursor1.moveToNext());
        }
        cursor1.close();

        // The live tables are dropped only after both backups are filled; if the live tables were
        // dropped first, nothing would be left to restore.
        db.execSQL("DROP TABLE IF EXISTS " + "materail_item");
        db.execSQL("DROP TABLE IF EXISTS " + strTableName);

        // onCreate creates the current schema and then pulls the rows back from TB_BACKUP1 and
        // TB_BACKUP2.
        onCreate(db);

    }

    //region Getter

    private String getAllColumnPosHead() {
        // The amount columns are TEXT, and several default to '', so the SUM and arithmetic in the
        // report queries depend on SQLite turning these text values into numbers.
        // material_head_get_running feeds getXsactRunning, material_head_month and
        // material_head_year feed getPosReportYear, and s_material_head_running sets the paging
        // order in getPosHead. The tail from GenCreateDbTailColumn is put in the middle of the
        // list, so its text has to end with a separator for the following "s_msg_from" to parse.
        // _id comes last because its definition closes the parenthesis.
        return "s_material_head_inumber TEXT , " +
                "material_head_tid TEXT , " +
                "s_material_head_running INTEGER DEFAULT 0," +
                "s_material_head_vat_rate TEXT DEFAULT '',"+
                "s_material_head_vat_type TEXT , " +
                "s_material_head_currency TEXT , " +
                "s_material_head_vat_included TEXT , " +
                "s_material_head_vat_amt TEXT DEFAULT ''," +
                "s_material_head_total_earned_amt TEXT , " +
                "s_material_head_total_paid_amt TEXT DEFAULT ''," +
                "s_material_head_disc_amt TEXT DEFAULT ''," +
                "material_head_month TEXT , " +
                "material_head_year TEXT , " +
                "material_head_date_report TEXT , " +
                "s_material_head_payment_type TEXT , " +
                "s_material_head_payment_cash TEXT DEFAULT ''," +
                "s_material_head_payment_credit TEXT DEFAULT ''," +
                "s_material_head_payment_promptpay TEXT DEFAULT ''," +
                "s_material_head_change_amt TEXT DEFAULT ''," +
                "my_material_new_or_view TEXT , " +
                "material_head_get_running INTEGER DEFAULT 0," +
                "s_hasret TEXT , " +
                "s_material_head_credit_card TEXT , " +
                "s_material_head_id_card TEXT , " +
                "s_material_head_otp_promptpay TEXT , " +
                "s_material_head_customer_image TEXT , " +
                "s_material_head_transfer_image TEXT , " +
                "s_receive_by TEXT , " +
                "s_material_head_mo_ref_number TEXT , " +
                "s_material_head_mo_ref_gid TEXT , " +
                "xsact_suffix TEXT , " +
                _Global.GenCreateDbTailColumn() +
                "s_msg_from TEXT , " +
                "s_send_msg_to TEXT , " +
                "s_wht_rate TEXT , " +
                "s_wht_amt TEXT , " +
                "s_wht_tax_id TEXT , " +
                "s_wht_doc TEXT , " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    private String getAllColumnPosItem() {
        // s_material_item_head_internal_number holds the header's number and s_material_item_seq
        // sets item order in getPosItems. s_docdate is stored on each item so the item reports can
        // filter by date without a join. A duplicate s_gid makes the insert fail.
        return "s_material_item_barcode TEXT , " +
                "s_material_item_head_internal_number TEXT , " +
                "s_material_item_code TEXT , " +
                "s_material_item_name TEXT , " +
                "s_material_item_currency TEXT , " +
                "s_material_item_xsact_type TEXT , " +
                "s_material_item_seq INTEGER DEFAULT 0," +
                "s_material_item_qty TEXT DEFAULT ''," +
                "s_material_item_amt TEXT DEFAULT ''," +
                "s_material_item_price TEXT DEFAULT ''," +
                "material_item_date_report TEXT , " +
                "s_gprod_type TEXT DEFAULT '1', " +
                "s_unitm_code TEXT DEFAULT '',"+
                "s_unitm_name TEXT DEFAULT '',"+
                "my_material_new_or_view TEXT , " +
                "s_addchgdelcancel TEXT , " +
                "s_orgcode TEXT , " +
                "s_cuacc TEXT , " +
                "s_company TEXT , " +
                "s_msg_from TEXT , " +
                "s_send_msg_to TEXT , " +
                "s_docdate TEXT , " +
                "s_gid TEXT UNIQUE," +
                _Global.GenCreateDbTailColumn() +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    /**
     * Deletes every row in both tables, for all orgs, but keeps the tables themselves.
     */
    public void resetTables() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("materail_item", null, null);
        db.delete("materail_head", null, null);
        db.close();
    }

    int getXsactRunning() {
        SQLiteDatabase db = this.getReadableDatabase();
        // COLLATE NOCASE applies only to the s_orgcode comparison, so company, book and user must
        // match exactly, including case.
        Cursor res = db.query("materail_head"
                , null
                , "s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? "
                , new String[]{_Global.getCompanyCode(), _Global.getOrgCode(), "@02", _Global.getUserEmail()}
                , null, null, "s_material_head_inumber DESC");
        int mMaterailGetRunning = 1;
        if (res.getCount() > 0) {
            res.moveToFirst();
            mMaterailGetRunning = res.getInt(res.getColumnIndex("material_head_get_running")) + 1;
        }
        res.close();
        db.close();
        return mMaterailGetRunning;
    }

    //ใช้ดึงเลขล่าสุดเพิ่ม 1
    public int getXsactRunning(String prefix_addr, String book) {
        // The "@" is added here, so a caller passes "02" to match the "@02" that the other
        // overloads use.
        book = "@" + book;
        SQLiteDatabase db = this.getReadableDatabase();
        // LIKE with prefix_addr + "%" keeps only numbers that start with the prefix. SQLite's LIKE
        // ignores case for ASCII, and any % or _ inside prefix_addr also acts as a wildcard.
        Cursor res = db.query("materail_head"
                , null
                , "s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? AND s_material_head_inumber like ?"
                , new String[]{_Global.getCompanyCode(), _Global.getOrgCode(), book, _Global.getUserEmail(), prefix_addr + "%"}
                , null, null, "s_material_head_inumber DESC");
        int mMaterailGetRunning = 1;
        if (res.getCount() > 0) {
            res.moveToFirst();
            mMaterailGetRunning = res.getInt(res.getColumnIndex("material_head_get_running")) + 1;
        }
        res.close();
        db.close();
        return mMaterailGetRunning;
    }

    //ใช้ดึงเลขล่าสุด
    String getLastPrefix() {
        // Takes the most recently edited header (LIMIT 1 on s_save_timestamp_upd_edit DESC), so
        // moveToLast lands on that same single row.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.query("materail_head"
                , null
                , "s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? "
                , new String[]{_Global.getCompanyCode(), _Global.getOrgCode(), "@02", _Global.getUserEmail()}
                , null, null, "s_save_timestamp_upd_edit DESC ", "1");
        String mMaterailGetRunning = "";

        if (res.getCount() > 0) {
            res.moveToLast();
            String mdd = res.getString(res.getColumnIndex("s_material_head_inumber"));
            // Keeps the text between the first "/" and the first "-". Example: "AB/12-0005" gives
            // "12". A number without "-" gives "".
            mdd = mdd.indexOf("-") < 0 ? "" : mdd.substring(mdd.indexOf("/") + 1, mdd.indexOf("-"));
            mMaterailGetRunning = mdd != null ? mdd : "";
        }
        res.close();
        db.close();
        return mMaterailGetRunning;
    }

    /**
     * Returns one page of the org's headers, newest s_docdate first and then by
     * s_material_head_running descending.
     */
    public Cursor getPosHead(int pos_limit, int pos_offset, String mClientVersion) {

        // Checks boolDbBusy once a second until another method clears it. An interrupt is only
        // printed, and the loop keeps waiting.
        while (boolDbBusy) {
            try {
                //if your database is busy wait
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }

        boolDbBusy = true;
        String str_lim = "", str_offset = "";
        if (pos_limit > 0) {
            str_lim = Integer.valueOf(pos_limit).toString().trim();
        }
        if (pos_offset > 0) {
            str_offset = Integer.valueOf(pos_offset).toString().trim();
        }
        SQLiteDatabase db = this.getReadableDatabase();

        // SQLite reads "a , b" in a LIMIT as offset a and count b. Example: offset 20 and limit 10
        // give rows 21 to 30. A limit of 0 returns no rows, and a negative limit returns every row
        // from the offset onward.
        Cursor result = db.query("materail_head", null,
                "s_orgcode =? COLLATE NOCASE "
                , new String[]{_Global.getOrgCode()}
                , null, null, "s_docdate DESC , s_material_head_running DESC ",
                Integer.valueOf(pos_offset).toString().trim() + " , " + Integer.valueOf(pos_limit).toString().trim());
        // Puts the cursor on the first row so callers can read it at once; on an empty result this
        // returns false and the cursor stays before the first row.
        result.moveToFirst();

        db.close();
        // Clearing the flag lets any caller waiting in its own poll loop go on.
        boolDbBusy = false;
        return result;
    }

    public Cursor getPosHead(String colInumber) {

        while (boolDbBusy) {
            try {
                //if your database is busy wait
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }

        boolDbBusy = true;

        SQLiteDatabase db = this.getReadableDatabase();

        // Matches one document number exactly and the org code without regard to case.
        Cursor result = db.query("materail_head", null,
                "s_orgcode =? COLLATE NOCASE AND s_material_head_inumber =?"
                , new String[]{_Global.getOrgCode(), colInumber}
                , null, null, null);
        result.moveToFirst();

        db.close();
        boolDbBusy = false;
        return result;
    }

    //ใช้สำหรับเรียกดูข้อมูลทั้งหมด
    public Cursor getPosHead() {

        while (boolDbBusy) {
            try {
                //if your database is busy wait
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }

        boolDbBusy = true;

        SQLiteDatabase db = this.getReadableDatabase();

        // Returns all of the org's headers, ordered by s_docdate and then s_doctime, both newest
        // first.
        Cursor result = db.query("materail_head", null,
                "s_orgcode =? COLLATE NOCASE "
                , new String[]{_Global.getOrgCode()}
                , null, null, "s_docdate DESC , s_doctime DESC");
        result.moveToFirst();
        db.close();
        boolDbBusy = false;
        return result;
    }

    Cursor getPosReport(String startDay, String endDay) {

        while (boolDbBusy) {
            try {
                //if your database is busy wait
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }

        boolDbBusy = true;

        SQLiteDatabase db = this.getReadableDatabase();

        // BETWEEN includes both ends. s_docdate is compared as text, so startDay and endDay must
        // use the same format as the stored values for the range to work.
        Cursor result = db.query("materail_head", null,
                "s_orgcode =? COLLATE NOCASE AND s_docdate BETWEEN ? AND ? "
                , new String[]{_Global.getOrgCode(), startDay, endDay}
                , null, null, "s_docdate ASC , s_material_head_inumber ASC");

        result.moveToFirst();
        db.close();
        boolDbBusy = false;
        return result;
    }

    Cursor getPosReportTotal(String currentDay) {//ยอดสรุปเงิน

        while (boolDbBusy) {
            try {
                //if your database is busy wait
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }

        boolDbBusy = true;

        String countTotal1;

        // Gives one row for one day, counting only headers whose s_addchgdelcancel is empty.
        // TotalPayOther adds credit and promptpay for each row before summing. If no row matches,
        // CountTotal is 0 and every SUM is NULL.
        countTotal1 = "SELECT " +
                "COUNT(s_material_head_inumber) AS CountTotal, SUM(s_material_head_total_earned_amt) AS Total, " +
                "SUM(s_material_head_payment_cash) AS TotalPayCash, SUM(s_material_head_payment_credit+s_material_head_payment_promptpay) AS TotalPayOther FROM materail_head " +
                "WHERE s_addchgdelcancel = \"\" AND s_orgcode = ? COLLATE NOCASE " +
                " AND s_docdate = ?";
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor result = db.rawQuery(countTotal1, new String[]{_Global.getOrgCode(), currentDay});
        result.moveToFirst();
        db.close();
        boolDbBusy = false;
        return result;
    }

    Cursor getPosReportTotalVoid(String currentDay) {//ยอดสรุปเงิน

        while (boolDbBusy) {
            try {
                //if your database is busy wait
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }

        boolDbBusy = true;

        String countTotalVoid = "";

        // The same aggregate as getPosReportTotal, but it counts only headers whose status is "C",
        // and the first two columns are named CountTotalVoid and TotalVoid.
        countTotalVoid = "SELECT " +
                "COUNT(s_material_head_inumber) AS CountTotalVoid, SUM(s_material_head_total_earned_amt) AS TotalVoid, " +
                " SUM(s_material_head_payment_cash) AS TotalPayCash, SUM(s_material_head_payment_credit+s_material_head_payment_promptpay) AS TotalPayOther FROM materail_head " +
                "WHERE s_addchgdelcancel = \"C\" AND s_orgcode = ? COLLATE NOCASE " +
                " AND s_docdate = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor result = db.rawQuery(countTotalVoid, new String[]{_Global.getOrgCode(), currentDay});
        result.moveToFirst();
        db.close();
        boolDbBusy = false;
        return result;
    }

    Cursor getPosReportGrandTotalVoid() {

        while (boolDbBusy) {
            try {
                //if your database is busy wait
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }
        boolDbBusy = true;
        String countTotalVoid = "";

        // Covers every day for the org. This query has no cash column, so callers can only read
        // CountTotalVoid, TotalVoid and TotalPayOther.
        countTotalVoid = "SELECT " +
                "COUNT(s_material_head_inumber) AS CountTotalVoid, SUM(s_material_head_total_earned_amt) AS TotalVoid, " +
                " SUM(s_material_head_payment_credit+s_material_head_payment_promptpay) AS TotalPayOther FROM materail_head " +
                "WHERE s_addchgdelcancel = \"C\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE ";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor result = db.rawQuery(countTotalVoid, null);
        result.moveToFirst();
        db.close();
        boolDbBusy = false;
        return result;
    }

    Cursor getPosReportGrandTotal() {//ยอดสรุปเงิน

        while (boolDbBusy) {
            try {
                //if your database is busy wait
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }

        boolDbBusy = true;

        String countTotal1;

        // All-days version of getPosReportTotal. Here the cash sum is named TotalPay, not
        // TotalPayCash, so callers must read it under that name.
        countTotal1 = "SELECT " +
                "COUNT(s_material_head_inumber) AS CountTotal, SUM(s_material_head_total_earned_amt) AS Total, " +
                " SUM(s_material_head_payment_cash) AS TotalPay, SUM(s_material_head_payment_credit+s_material_head_payment_promptpay) AS TotalPayOther FROM materail_head " +
                "WHERE s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE ";

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor result = db.rawQuery(countTotal1, null);
        result.moveToFirst();
        db.close();
        boolDbBusy = false;
        return result;
    }

    Cursor getPosReportItems(String startDay, String endDay) {//ยอดสินค้า

        while (boolDbBusy) {
            try {
                //if your database is busy wait
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }

        boolDbBusy = true;

        // Gives one row per barcode. The columns from * take their values from one row of each
        // group, and the SUMs add up the whole group. Example: two rows with qty 2 at price 10 and
        // qty 1 at price 10 give TotalPriceItem 30 and TotalQtyItem 3.
        String sql = "SELECT *," +
                "SUM(s_material_item_qty*s_material_item_price) AS TotalPriceItem, SUM(s_material_item_qty) AS TotalQtyItem FROM materail_item " +
                "WHERE s_addchgdelcancel = \"\" AND s_orgcode = ? COLLATE NOCASE " +
                " AND s_docdate BETWEEN ? AND ?" +
                " GROUP BY s_material_item_barcode" +
                " ORDER BY s_material_item_barcode ASC";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor result = db.rawQuery(sql, new String[]{_Global.getOrgCode(), startDay, endDay});
        result.moveToFirst();
        db.close();
        boolDbBusy = false;
        return result;
    }

    Cursor getPosReportItems(String currentDay) {//ยอดสินค้า 1 ปี

        while (boolDbBusy) {
            try {
                //if your database is busy wait
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }

        boolDbBusy = true;

        // The range starts at the value _Global.getFirstDayOfYear returns and ends at currentDay.
        String startDay = _Global.getFirstDayOfYear();

        // Groups by item name, not barcode, and applies no org or status filter. Each name gets
        // its sum of qty times price under the name Total.
        String sql = "SELECT *, SUM (s_material_item_qty*s_material_item_price)AS Total FROM materail_item " +
                "WHERE s_docdate BETWEEN ? AND ? GROUP BY s_material_item_name";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor result = db.rawQuery(sql, new String[]{startDay, currentDay});
        result.moveToFirst();
        db.close();
        boolDbBusy = false;
        return result;
    }

    Cursor getLY_YTD() {//ยอดสินค้า 1 ปี

        while (boolDbBusy) {
            try {
                //if your database is busy wait
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }

        boolDbBusy = true;

        // Both ends of the range come from _Global; they are written into the SQL as quoted
        // literals, not bound as arguments.
        String startDay = _Global.getDayFromPast();
        String currentDay = _Global.getFirstDayToLastDayFromPreviousYear();

        // Same grouping by item name as getPosReportItems(currentDay), with the sum under the name
        // LYTotal.
        String sql = "SELECT *, SUM (s_material_item_qty*s_material_item_price)AS LYTotal FROM materail_item " +
                "WHERE s_docdate BETWEEN \"" + startDay + "\" AND \"" + currentDay + "\" GROUP BY s_material_item_name";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor result = db.rawQuery(sql, null);
        result.moveToFirst();
        db.close();
        boolDbBusy = false;
        return result;
    }

    public Cursor getPosReportQTYItems(String currentDay) {

        while (boolDbBusy) {
            try {
                //if your database is busy wait
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }

        boolDbBusy = true;

        // Uses the same start value, the same range and the same grouping by item name as
        // getPosReportItems(currentDay), with the result named TotalQTY.
        String startDay = _Global.getFirstDayOfYear();

        String sql = "SELECT *, SUM (s_material_item_qty)AS TotalQTY FROM materail_item " +
                "WHERE s_docdate BETWEEN ? AND ? GROUP BY s_material_item_name";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor result = db.rawQuery(sql, new String[]{startDay, currentDay});
        result.moveToFirst();
        db.close();
        boolDbBusy = false;
        return result;
    }

    public Cursor getQTYLY_YTD() {//ยอดสินค้า 1 ปี

        while (boolDbBusy) {
            try {
                //if your database is busy wait
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }

        boolDbBusy = true;

        String startDay = _Global.getDayFromPast();
        String currentDay = _Global.getFirstDayToLastDayFromPreviousYear();

        // Uses the same range as getLY_YTD and the same grouping by name, with the result named
        // LYTotalQTY.
        String sql = "SELECT *, SUM (s_material_item_qty)AS LYTotalQTY FROM materail_item " +
                "WHERE s_docdate BETWEEN \"" + startDay + "\" AND \"" + currentDay + "\" GROUP BY s_material_item_name";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor result = db.rawQuery(sql, null);
        result.moveToFirst();
        db.close();
        boolDbBusy = false;
        return result;
    }

    public Cursor getPosReport(String currentDay) {

        while (boolDbBusy) {
            try {
                //if your database is busy wait
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }

        boolDbBusy = true;

        String startDay = _Global.getFirstDayOfYear();
        // Has SUM but no GROUP BY, so the result is one row: Total_YTD covers every header in the
        // range and the other columns come from one of those headers. Example: headers earning
        // 100, 50 and 25 give one row with Total_YTD 175.
        String sql = "SELECT *, SUM (s_material_head_total_earned_amt)AS Total_YTD FROM materail_head " +
                "WHERE s_docdate BETWEEN ? AND ? ORDER BY s_docdate";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor result = db.rawQuery(sql, new String[]{startDay, currentDay});
        result.moveToFirst();
        db.close();
        boolDbBusy = false;
        return result;
    }

    public Cursor getLY_YTD_Muk() {

        while (boolDbBusy) {
            try {
                //if your database is busy wait
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }

        boolDbBusy = true;

        String runningDay = _Global.getDayFromPast();
        String startDay = _Global.getYearFromPast();
        // Gives a single row like getPosReport(currentDay), but the range runs from the
        // _Global.getDayFromPast value to the _Global.getYearFromPast value, with no org or status
        // filter.
        String sql = "SELECT *, SUM (s_material_head_total_earned_amt)AS Total_YTD FROM materail_head " +
                "WHERE s_docdate BETWEEN \"" + runningDay + "\" AND \"" + startDay + "\" ORDER BY s_docdate";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor result = db.rawQuery(sql, null);
        result.moveToFirst();
        db.close();
        boolDbBusy = false;
        return result;
    }

    public Cursor getLY() {

        while (boolDbBusy) {
            try {
                //if your database is busy wait
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }

        boolDbBusy = true;

        String runningDay = _Global.getDayFromPast();
        String startDay = _Global.getFirstDayToLastDayFromPreviousYear();
        // Gives a single row like getLY_YTD_Muk but with a different end value, and also requires
        // an empty status and the current org.
        String sql = "SELECT *, SUM (s_material_head_total_earned_amt)AS Total_YTD FROM materail_head " +
                "WHERE s_docdate BETWEEN \"" + runningDay + "\" AND \"" + startDay + "\"" +
                " AND s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE " +
                " ORDER BY s_docdate";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor result = db.rawQuery(sql, null);
        result.moveToFirst();
        db.close();
        boolDbBusy = false;
        return result;
    }

    public Cursor getClashPos() {//ยอดสรุปเงิน

        while (boolDbBusy) {
            try {
                //if your database is busy wait
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }
        boolDbBusy = true;

        // Sums the earned amount over every header in the table, with no org, date or status
        // filter, and returns it as Total_Pos.
        String sql = "SELECT SUM(s_material_head_total_earned_amt) AS Total_Pos FROM materail_head";

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor result = db.rawQuery(sql, null);
        result.moveToFirst();
        db.close();
        boolDbBusy = false;
        return result;
    }

    // Monthly totals for the given year
    public Cursor getPosReportYear(String currentDay) {
        while (boolDbBusy) {
            try {
                //if your database is busy wait
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }

        boolDbBusy = true;

        // The monthly totals are built as twelve CASE columns and come back as a single row.
        String sumCashBank = "";

        // Each CASE adds the earned amount only to the column for its month, and 0 to the others.
        // Months are matched as two-digit text, so a stored month '3' would not match '03'.
        String s_jan = "SUM(CASE WHEN material_head_month = '01' THEN s_material_head_total_earned_amt ELSE 0 END) AS Jan, ";
        String s_feb = "SUM(CASE WHEN material_head_month = '02' THEN s_material_head_total_earned_amt ELSE 0 END) AS Feb, ";
        String s_mar = "SUM(CASE WHEN material_head_month = '03' THEN s_material_head_total_earned_amt ELSE 0 END) AS Mar, ";
        String s_apr = "SUM(CASE WHEN material_head_month = '04' THEN s_material_head_total_earned_amt ELSE 0 END) AS Apr, ";
        String s_may = "SUM(CASE WHEN material_head_month = '05' THEN s_material_head_total_earned_amt ELSE 0 END) AS May, ";
        String s_jun = "SUM(CASE WHEN material_head_month = '06' THEN s_material_head_total_earned_amt ELSE 0 END) AS Jun, ";
        String s_jul = "SUM(CASE WHEN material_head_month = '07' THEN s_material_head_total_earned_amt ELSE 0 END) AS Jul, ";
        String s_aug = "SUM(CASE WHEN material_head_month = '08' THEN s_material_head_total_earned_amt ELSE 0 END) AS Aug, ";
        String s_sep = "SUM(CASE WHEN material_head_month = '09' THEN s_material_head_total_earned_amt ELSE 0 END) AS Sep, ";
        String s_oct = "SUM(CASE WHEN material_head_month = '10' THEN s_material_head_total_earned_amt ELSE 0 END) AS Oct, ";
        String s_nov = "SUM(CASE WHEN material_head_month = '11' THEN s_material_head_total_earned_amt ELSE 0 END) AS Nov, ";
        String s_dec = "SUM(CASE WHEN material_head_month = '12' THEN s_material_head_total_earned_amt ELSE 0 END) AS Dec";

        sumCashBank =
                "SELECT " + s_jan + s_feb + s_mar + s_apr + s_may + s_jun + s_jul + s_aug + s_sep + s_oct + s_nov + s_dec
                        + " FROM materail_head WHERE material_head_year = ?"
                        + " AND s_addchgdelcancel = \"\" AND s_orgcode = ? COLLATE NOCASE ";

        SQLiteDatabase db = this.getReadableDatabase();
        // currentDay is compared with material_head_year, so it must be a year in the same text
        // form as the stored values. Example: two headers in month '03' with 40 and 60 give Mar
        // 100. Months with no rows give 0, but if no header matches at all, every column is NULL.
        Cursor result = db.rawQuery(sumCashBank, new String[]{currentDay, _Global.getOrgCode()});
        result.moveToFirst();
        db.close();
        boolDbBusy = false;
        return result;
    }

    public Cursor getPosReportTotalItems(String currentDay) {//ยอดสรุปสินค้า

        while (boolDbBusy) {
            try {
                //if your database is busy wait
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }

        boolDbBusy = true;

        String itemTotal = "";
        // COUNT counts non-null barcodes, TotalPrice adds up unit prices, and Total adds up qty
        // times price. Example: qty 2 at 10 and qty 3 at 5 give TotalQty 5, TotalPrice 15 and
        // Total 35.
        itemTotal =
                "SELECT COUNT(s_material_item_barcode) AS CountTotal, SUM(s_material_item_qty) AS TotalQty, " +
                        " SUM(s_material_item_price) AS TotalPrice, SUM(s_material_item_qty*s_material_item_price) AS Total " +
                        "FROM materail_item " +
                        "WHERE s_addchgdelcancel = \"\" AND s_orgcode = ? COLLATE NOCASE  " +
                        "AND s_docdate = ?" +
                        " AND s_material_item_barcode IS NOT NULL";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor result = db.rawQuery(itemTotal, new String[]{_Global.getOrgCode(), currentDay});
        result.moveToFirst();
        db.close();
        boolDbBusy = false;
        return result;
    }

    public Cursor getPosReportGrandTotalItems() {//ยอดสรุปสินค้า

        while (boolDbBusy) {
            try {
                //if your database is busy wait
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }

        boolDbBusy = true;

        String itemTotal = "";
        // The all-days form of the item totals. The result is a single aggregate row, so the ORDER
        // BY does not change it.
        itemTotal =
                "SELECT COUNT(s_material_item_barcode) AS CountTotal, SUM(s_material_item_qty) AS TotalQty, " +
                        " SUM(s_material_item_price) AS TotalPrice, SUM(s_material_item_qty*s_material_item_price) AS Total " +
                        "FROM materail_item " +
                        "WHERE s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE  " +
                        "ORDER BY s_material_item_barcode ASC";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor result = db.rawQuery(itemTotal, null);
        result.moveToFirst();
        db.close();
        boolDbBusy = false;
        return result;
    }

    public Cursor getPosItems(String colInumber, int pos_limit, int pos_offset, String send_status) {

        while (boolDbBusy) {
            try {
                //if your database is busy wait
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }

        boolDbBusy = true;

        String str_lim = "", str_offset = "";
        if (pos_limit > 0) {
            str_lim = Integer.valueOf(pos_limit).toString().trim();
        }
        if (pos_offset > 0) {
            str_offset = Integer.valueOf(pos_offset).toString().trim();
        }

        // The send_status condition and its argument are added under the same null check, so the
        // number of placeholders always matches the number of arguments. Example: a null
        // send_status binds only colInumber.
        String qry = "SELECT * FROM " + "materail_item" + " WHERE s_material_item_head_internal_number = ?"
                + (send_status != null ? " AND " + "send_status" + " = ?" : "") + " ORDER BY s_material_item_seq ";
        String[] args = send_status != null
                ? new String[]{String.valueOf(colInumber), send_status}
                : new String[]{String.valueOf(colInumber)};

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor result = db.rawQuery(qry, args);
        result.moveToFirst();

        db.close();
        boolDbBusy = false;
        return result;
    }

    //endregion

    //region Setter

    long InsertPosHead(String inumber, ContentValues values) {
        //ตรวจสอบว่าสินค้าซ้ำหรือไม่
        String strUser = _Global.getUserEmail();
        String strOrgCode = _Global.getOrgCode();
        // With no user or no org code it returns 0 without touching the database.
        if (strUser.isEmpty() || strOrgCode.isEmpty())
            return 0;

        // Sets the shared flag without first waiting for it to be clear, unlike the read methods
        // above.
        boolDbBusy = true;
        SQLiteDatabase db = this.getWritableDatabase();
        long id = 0;

        // Whether a header already exists is decided by s_code_inumber within the org, and that
        // result chooses between insert and update below.
        Cursor result = db.query("materail_head"
                , null
                , "s_code_inumber = ? AND s_orgcode = ? COLLATE NOCASE "
                , new String[]{inumber, _Global.getOrgCode()}
                , null, null, null);

        int count = result.getCount();
        values.put("s_cuacc", strUser);
        values.put("s_orgcode", strOrgCode);
        values.put("s_company", _Global.getCompanyCode());
        values.put("s_teamcode", _Global.getTeamCode());
        values.put("s_ref_number", inumber);
        values.put("s_code_inumber", inumber);
        // The same number is written to the reference, code and material number columns; later
        // lookups use s_code_inumber here and s_material_head_inumber elsewhere.
        values.put("s_material_head_inumber", inumber);

        // genTableGID is called on every save, so an update also writes a newly made s_gid over
        // the stored one.
        ContentValues values2 = PleaseUploadToCloud(values);
        values2.put("s_gid", genTableGID(null));
        values2.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));

        //--บันทึกเวลาปัจจุบัน
        values2.put("s_save_milisec", System.currentTimeMillis());
        // The meaning of the return value depends on the branch. Insert returns the new row id, or
        // -1 if it fails. Update returns the number of rows changed. Example: a new number might
        // return id 42, while an existing one returns 1.
        if (count == 0)
            id = db.insert("materail_head", null, values2);
        else
            id = db.update("materail_head", values2,
                    "s_code_inumber = ? AND s_orgcode = ? COLLATE NOCASE "
                    , new String[]{inumber, _Global.getOrgCode()});

        db.close();
        result.close();
        AfterSaveTransaction();
        boolDbBusy = false;
        return id;
    }

    /**
     * Does not use boolDbBusy and adds no user or org values, so s_orgcode must already be in cv.
     * Rows without it will not show up in getPosViewItems or resetItemTables.
     */
    int AddItemsInDb(String strOrderNo, ContentValues cv) {
        SQLiteDatabase db = this.getWritableDatabase();
        //---เพิ่มสินค้า

        //--บันทึกเวลาปัจจุบัน
        cv.put("s_save_milisec", System.currentTimeMillis());
        // Sets the link column so that getPosItems and getPosViewItems find this item under
        // strOrderNo.
        cv.put("s_material_item_head_internal_number", strOrderNo);
        // The row id is cast to int; a failed insert, such as one with a duplicate s_gid, returns
        // -1.
        return (int) db.insert("materail_item", null, cv);
    }

    public void resetItemTables(String order_head_no) {

        SQLiteDatabase db = this.getWritableDatabase();
        // Removes only the given header's items in the current org; the header row stays.
        db.delete("materail_item", "s_orgcode =? COLLATE NOCASE AND s_material_item_head_internal_number =?", new String[]{_Global.getOrgCode(), order_head_no});
        db.close();
    }

    Cursor getPosViewItems(String strHeadInterNo) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Does not wait on boolDbBusy and gives no ORDER BY, so the items come back in SQLite's
        // scan order.
        Cursor result = db.query("materail_item", null,
                "s_material_item_head_internal_number =? AND s_orgcode =? COLLATE NOCASE "
                , new String[]{strHeadInterNo, _Global.getOrgCode()},
                null, null, null, null);
        result.moveToFirst();
        db.close();
        return result;
    }

    Cursor getPosViewHead(String inumber) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Looks up a header by its material number within the org, without using the busy flag.
        Cursor result = db.query("materail_head", null,
                "s_material_head_inumber =? AND s_orgcode =? COLLATE NOCASE ",
                new String[]{inumber, _Global.getOrgCode()},
                null, null, null, null);
        result.moveToFirst();
        db.close();
        return result;
    }

    private int SavePosFromCloud(String strGid, ContentValues values) {

        //ตรวจสอบว่าสินค้าซ้ำหรือไม่
        String strUser = _Global.getUserEmail();
        String strOrgCode = _Global.getOrgCode();
        // Returns 0 without writing when the user or org code is empty, the same check
        // InsertPosHead makes.
        if (strUser.isEmpty() || strOrgCode.isEmpty())
            return 0;

        boolDbBusy = true;
        SQLiteDatabase db = this.getWritableDatabase();

        String projectionMap2[] = {"s_gid", "_id"};

        HashMap<String, String> sProjectionMap = new HashMap<String, String>();

        for (String s : projectionMap2) {
            sProjectionMap.put(s, s);
        }

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setProjectionMap(sProjectionMap);

        qb.setTables("materail_head");
        qb.appendWhere("s_gid = ");
        // appendWhereEscapeString writes strGid as a quoted SQL literal, so quotes inside the gid
        // cannot end the string.
        qb.appendWhereEscapeString(String.valueOf(strGid));

        Cursor existData = qb.query(db, null, null, null,
                null, null, null, null);

        int count = existData.getCount();

        int nReturnNo = 0;

        // One match means update, none means insert, and more than one match writes nothing and
        // returns 0.
        if (count == 1) {
            existData.moveToFirst();
            nReturnNo = db.update("materail_head", values, "_id=?",
                    new String[]{Integer.toString(existData.getInt(existData.getColumnIndex("_id")))});
        } else if (count == 0) {
            // On insert, nReturnNo is the new row id cast to int, or -1 on failure, not a count of
            // rows.
            nReturnNo = (int) db.insert("materail_head", null, values);
        }
        db.close();
        existData.close();
        boolDbBusy = false;
        return nReturnNo;
    }

    public void CancelPos(String sHeadNo) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        // Rows are only marked, never deleted: a request flag, the status "cancel" and a time
        // stamp are set.
        cv.put("s_req_cancel", "1");
        cv.put("s_addchgdelcancel", "cancel");
        cv.put("s_cancel_time_stamp", _Global.CurrentDbDate(0, 0, 0));
        cv = PleaseUploadToCloud(cv);
        // This org comparison has no COLLATE NOCASE, so the org code must match exactly, including
        // case.
        db.update("materail_head", cv,
                "s_material_head_inumber =? AND s_orgcode =? ",
                new String[]{sHeadNo, _Global.getOrgCode()});
        AfterSaveTransaction();
        db.close();

    }

    public void ClosePos(String sHeadNo) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        // Closing marks the header the same way cancelling does, using the close flag, the status
        // "close" and a close time stamp.
        cv.put("s_req_closed", "1");
        cv.put("s_addchgdelcancel", "close");
        cv.put("s_close_time_stamp", _Global.CurrentDbDate(0, 0, 0));
        cv = PleaseUploadToCloud(cv);
        db.update("materail_head", cv,
                "s_material_head_inumber =? AND s_orgcode =? ",
                new String[]{sHeadNo, _Global.getOrgCode()});
        AfterSaveTransaction();
        db.close();

    }

    //endregion

    public Cursor getPosItem(String strNumber) {

        while (boolDbBusy) {
            try {
                //if your database is busy wait
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }

        boolDbBusy = true;

        String thisDay = _Global.getToday().substring(0, 10);
        String firstDay = _Global.getDayFromPast2().substring(0, 10);

        // Matches the barcode in every org.
        String sql = "SELECT * FROM materail_item WHERE s_material_item_barcode = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor result = db.rawQuery(sql, new String[]{String.valueOf(strNumber)});
        // There is no ORDER BY, so the last row is whichever one SQLite's scan returns last.
        result.moveToLast();
        db.close();
        boolDbBusy = false;
        return result;

    }

    public Cursor getPOSItemsQty(String barcode) {

        String sql;
        // The barcode is bound as an argument, while the org code is written into the SQL as a
        // quoted literal.
        sql = "SELECT * FROM materail_item WHERE s_material_item_barcode = ?" +
                " AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE ";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor qry = db.rawQuery(sql, new String[]{String.valueOf(barcode)});

        qry.moveToFirst();
        db.close();
        return qry;
    }

    public int updateHeaderByGid(String sGid) {
        SQLiteDatabase db = this.getWritableDatabase();
        String sgidNo[] = {sGid};
        ContentValues cv = new ContentValues();
        // Only sets inv_print_status; unlike updateHeader, the values do not go through
        // PleaseUploadToCloud.
        cv.put("inv_print_status", "1");

        // Returns the number of rows updated, which is 0 when no header has this gid.
        return db.update("materail_head", cv, "s_gid =?", sgidNo);
    }

    public int updateHeader(String inumber, ContentValues cv) {
        SQLiteDatabase db = this.getWritableDatabase();
        String qry[] = {_Global.getOrgCode(), inumber};
        // The values returned by PleaseUploadToCloud are what gets written, not the caller's cv
        // unchanged.
        cv = PleaseUploadToCloud(cv);

        return db.update("materail_head", cv,
                "s_orgcode =? COLLATE NOCASE AND s_material_head_inumber =?", qry);
    }

    //ใช้ดึงเลขล่าสุดเพิ่ม 1
    public int getXsactRunning(String prefix_addr, String book, String xsact_suffix) {
        // Same lookup as the two-argument overload, but it also requires xsact_suffix to match and
        // reads a single row with LIMIT 1. Example: if the best match has running value 4, this
        // returns 5; with no match it returns 1.
        book = "@" + book;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.query("materail_head"
                , null
                , "xsact_suffix =? AND s_company =? AND s_orgcode =? COLLATE NOCASE " +
                        "AND s_book =? AND s_cuacc =? AND s_material_head_inumber like ?"
                , new String[]{
                        xsact_suffix, _Global.getCompanyCode(), _Global.getOrgCode(),
                        book, _Global.getUserEmail(), prefix_addr + "%"
                }
                , null, null, "s_material_head_inumber DESC", "1");
        int mMaterailGetRunning = 1;
        if (res.getCount() > 0) {
            res.moveToFirst();
            mMaterailGetRunning = res.getInt(res.getColumnIndex("material_head_get_running")) + 1;
        }
        res.close();
        db.close();
        return mMaterailGetRunning;
    }

}
