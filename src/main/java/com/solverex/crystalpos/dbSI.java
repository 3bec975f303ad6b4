/*
 * Stores sales-invoice headers in si_head and their lines in si_item in a local SQLite database,
 * and answers the point-of-sale screens and reports from them. InsertPosHead writes a header and
 * AddItemsInDb writes each line, linked by si_item_head_internal_number. CancelPos flags both with
 * "C", and most report queries keep or select rows by that flag and by the current org code from
 * _Global. Most read methods coordinate through the inherited boolDbBusy flag, polling it once a
 * second before they run, and some writes set it without waiting. Schema rebuilds go through
 * onUpgrade, which copies both tables into tb_backup1 and tb_backup2, drops them and calls
 * onCreate; onCreate recreates the tables, copies the backups back and drops them.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import java.util.HashMap;

public class dbSI extends dbKlass {

    private static final String DATABASE_NAME = "crytalsi";
    /**
     * Schema version handed to the superclass; onUpgrade ignores the old and new numbers it
     * receives and performs the same full rebuild whatever they are.
     */
    private static final int DATABASE_VERSION = 7;
    /**
     * Staging table for si_head rows during a rebuild: onUpgrade fills it, and onCreate copies it
     * back and then drops it, so it only holds data between those two steps.
     */
    private final String TB_BACKUP1="tb_backup1";
    /**
     * Same staging role as tb_backup1, but for si_item rows.
     */
    private final String TB_BACKUP2="tb_backup2";
    Context ctx;

    /**
     * Passes the fixed name and version up and fills the inherited table settings: si_head is the
     * main table, si_item is its item table, and si_item_head_internal_number is the item column
     * that AddItemsInDb fills with the header's internal number.
     */
    public dbSI(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        String[] FK_TABLE_NAME={"si_item"};
        String[] FK_COLUMN_NAME={"si_item_seq"};
        setRelation(FK_TABLE_NAME, FK_COLUMN_NAME);
        this.ctx = context;
        strTableName = "si_head";
        strFK = "si_item_head_internal_number";
        strItemList = new String[]{"si_item"};
        // strTableType and strCommonTableName are passed to _Global.GenCreateDbCommonString
        // whenever the head table or its backup is created.
        strCommonTableName = "sales_in_voice0001";
        strTableType = "xsact";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The head CREATE statement is the common prefix from _Global followed by the column list.
        // The item table below instead gets an explicit "CREATE TABLE si_item(", because
        // getAllColumnPosItem starts with its first column and only closes the parenthesis.
        String commonTBNm = _Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName);
        String tb_pos_hd = commonTBNm  + getAllColumnPosHead() ;
        db.execSQL(tb_pos_hd);

        //!!copy data from tb_backup1
        boolean isBackupExists = _gb.isTableExists(db,TB_BACKUP1);
        // On a fresh install no backup exists and the head table starts empty; when called from
        // onUpgrade, the old head rows are copied back here.
        if(isBackupExists)
        {
            Cursor cursorBackup = db.query(TB_BACKUP1, null, null, null, null, null, null);
            if (cursorBackup.moveToFirst())
            {
                do{
                    ContentValues bkCV = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursorBackup, bkCV);
                    // Removing _id lets AUTOINCREMENT assign new ids in si_head; the result of
                    // removeColNotUse is what gets inserted.
                    bkCV.remove("_id");
                    ContentValues pureData = removeColNotUse(bkCV);
                    // SQLiteDatabase.insert returns -1 instead of throwing when a row is rejected,
                    // so such a row is skipped and the loop goes on.
                    db.insert(strTableName, null, pureData);
                }while (cursorBackup.moveToNext());
            }
            cursorBackup.close();
        }

        // si_item has s_gid UNIQUE, so if two backup rows share the same non-null s_gid, only the
        // first reaches the new table.
        String tb_pos_item = "CREATE TABLE " + "si_item" + "(" + getAllColumnPosItem();
        db.execSQL(tb_pos_item);

        //!!copy data from tb_backup2
        boolean isBackupExists2 = _gb.isTableExists(db,TB_BACKUP2);
        if(isBackupExists2)
        {
            Cursor cursorBackup = db.query(TB_BACKUP2, null, null, null, null, null, null);
            if (cursorBackup.moveToFirst())
            {
                do{
                    ContentValues bkCV = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursorBackup, bkCV);
                    // Unlike the head copy above, _id is not removed here before removeColNotUse.
                    ContentValues pureData = removeColNotUse(bkCV);
                    db.insert("si_item", null, pureData);
                }while (cursorBackup.moveToNext());
            }
            cursorBackup.close();
        }

        // Both backups are dropped only after both copies finish; on a fresh install DROP IF
        // EXISTS does nothing.
        String backup1 = "DROP TABLE IF EXISTS " + TB_BACKUP1;
        db.execSQL(backup1);
        String backup2 = "DROP TABLE IF EXISTS " + TB_BACKUP2;
        db.execSQL(backup2);
    }

    /**
     * Rebuilds the schema by staging the data. Head rows go to tb_backup1 through cutColumn and
     * item rows go to tb_backup2 as read; then both live tables are dropped, and onCreate
     * recreates them and copies the backups back. The order matters: dropping si_item or si_head
     * before the copies finish would lose their rows, and onCreate only restores what is in the
     * backup tables when it runs.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //!!backup and remove old tb_backup table
        String BackupTableName = TB_BACKUP1;
        // A tb_backup1 left over from an earlier run is removed first, so the CREATE TABLE below
        // does not hit an existing name.
        String backup1 = "DROP TABLE IF EXISTS " + BackupTableName;
        db.execSQL(backup1);

        //!!transfer data to new tb_backup
        String commonTBNm = _Global.GenCreateDbCommonString(BackupTableName, strTableType, strCommonTableName);
        // The backup is built from the same common prefix and column list as si_head, so it has
        // si_head's columns under the backup name.
        String tb_pos_hd = commonTBNm  + getAllColumnPosHead() ;
        db.execSQL(tb_pos_hd);
        Cursor cursorHead = db.query(strTableName, null, null, null, null, null, null);
        if (cursorHead.moveToFirst())
        {
            do{
                ContentValues oValue = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursorHead, oValue);
                // Each head row passes through cutColumn before the insert; onCreate later strips
                // _id on the way back.
                db.insert(BackupTableName, null, cutColumn(oValue));
            }while (cursorHead.moveToNext());
        }
        cursorHead.close();

        String backupTBNameItem = TB_BACKUP2;
        //!!backup and remove old tb_backup table
        String backup = "DROP TABLE IF EXISTS " + backupTBNameItem;
        db.execSQL(backup);
        // The item backup reuses si_item's column list, including UNIQUE on s_gid.
        String tb_backup = "CREATE TABLE " + backupTBNameItem + "(" + getAllColumnPosItem();
        db.execSQL(tb_backup);
        Cursor cursorItem = db.query("si_item", null, null, null, null, null, null);
        if (cursorItem.moveToFirst())
        {
            do{
                ContentValues oValue = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursorItem, oValue);
                // Item rows are copied unchanged, _id included.
                db.insert(backupTBNameItem, null, oValue);
            }while (cursorItem.moveToNext());
        }
        cursorItem.close();

        //!!remove old tables and re-create again
        String tb_delC = "DROP TABLE IF EXISTS " + "si_item";
        // si_item is dropped before si_head; onCreate then rebuilds both and empties the backups
        // into them.
        db.execSQL(tb_delC);

        String tb_delP = "DROP TABLE IF EXISTS " + "si_head";
        db.execSQL(tb_delP);
        onCreate(db);
    }

    /**
     * Returns the si_head column list that follows the prefix from
     * _Global.GenCreateDbCommonString, ending with the _id primary key and the closing
     * parenthesis. Queries here filter on s_orgcode, s_book, s_docdate, s_addchgdelcancel,
     * s_code_inumber and s_gid, none of which is declared in this list, so they must come from the
     * prefix or from GenCreateDbTailColumn. Amount columns are TEXT, and the report SUMs rely on
     * SQLite converting numeric text, for example '100' counts as 100.
     */
    private String getAllColumnPosHead() {

        String tableName = "";
        String allCol_pos_mixercar =   "si_head_inumber TEXT , " +
                "s_si_head_member_barcode TEXT , " +
                "s_si_head_gperson_code TEXT , " +
                "s_si_head_gperson_name TEXT , " +
                "s_si_head_gperson_branch TEXT , " +
                "s_si_head_gperson_branch_name TEXT , " +
                "s_si_head_gperson_taxid TEXT , " +
                "s_contact_id TEXT , " +
                "si_head_tid TEXT , " +
                "si_head_running INTEGER DEFAULT 0," +

                "si_head_vat_rate TEXT DEFAULT ''," +
                "s_si_head_vat_type TEXT , " +
                "si_head_currency TEXT , " +
                "s_si_head_vat_included TEXT , " +
                "si_head_vat_amt TEXT DEFAULT ''," +

                "si_head_total_earned_amt TEXT , " +
                "si_head_total_paid_amt TEXT DEFAULT ''," +
                "s_si_head_disc_amt TEXT DEFAULT ''," +

                "si_head_month TEXT , " +
                "si_head_year TEXT , " +
                "si_head_date_report TEXT , " +

                "s_si_head_payment_type TEXT , " +
                "s_si_head_payment_cash TEXT DEFAULT ''," +
                "s_si_head_payment_credit TEXT DEFAULT ''," +
                "s_si_head_payment_promptpay TEXT DEFAULT ''," +
                "s_si_head_change_amt TEXT DEFAULT ''," +

                "s_si_head_new_or_view TEXT , " +
                "si_head_get_running INTEGER DEFAULT 0," +
                "s_hasret TEXT , " +
                "s_si_head_credit_card TEXT , " +
                "s_si_head_id_card TEXT , " +
                "s_si_head_otp_promptpay TEXT , " +
                "s_si_head_customer_image TEXT , " +

                "s_si_head_transfer_image TEXT , " +
                "s_si_head_gperson_qrcode TEXT , " +
                "s_receive_by TEXT , " +
                "s_si_head_delivery TEXT , " +
                "s_si_head_inv_gid TEXT , " +
                "s_si_head_inv_ref TEXT , " +
                _Global.GenCreateDbTailColumn() +
                "s_msg_from TEXT , " +//Received message
                "s_send_msg_to TEXT , " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
        return tableName + allCol_pos_mixercar;
    }

    /**
     * Returns the si_item column list that goes after the "CREATE TABLE si_item(" the callers
     * prepend. s_gid is UNIQUE: a second row with the same non-null s_gid is rejected, while rows
     * without s_gid all hold NULL, which UNIQUE allows in SQLite. si_item_head_internal_number
     * links a line to its header's si_head_inumber.
     */
    private String getAllColumnPosItem() {

        String tableName = "";
        String allCol_pos_mixercar= "si_item_barcode TEXT , " +
                "si_item_head_internal_number TEXT , " +
                "s_si_item_code TEXT , " +
                "si_item_name TEXT , " +
                "s_si_item_currency TEXT , " +
                "s_si_item_xsact_type TEXT , " +

                "si_item_seq INTEGER DEFAULT 0," +
                "si_item_qty TEXT DEFAULT ''," +
                "si_item_amt TEXT DEFAULT ''," +
                "si_item_price TEXT DEFAULT ''," +

                "si_item_date_report TEXT , " +
                "s_unitm_code TEXT DEFAULT '',"+
                "s_unitm_name TEXT DEFAULT '',"+
                "s_si_new_or_view TEXT , " +
                "s_si_item_inv_ref TEXT , " +
                "s_si_item_inv_gid TEXT , " +
                "s_addchgdelcancel TEXT , " +
                "s_orgcode TEXT , " +
                "s_cuacc TEXT , " +
                "s_company TEXT , " +
                "s_msg_from TEXT , " +//Received message
                "s_send_msg_to TEXT , " +
                "s_docdate TEXT , " +
                "s_gid TEXT UNIQUE," +
                _Global.GenCreateDbTailColumn() +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
        return tableName + allCol_pos_mixercar;
    }


    /**
     * Deletes every row of both tables for all org codes and users, leaving the schema in place.
     */
    public void resetTables() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("si_item", null, null);
        db.delete("si_head", null, null);
        db.close();
    }

    int getXsactRunning() {
        SQLiteDatabase dbMfrItem = this.getReadableDatabase();
        int xRunning = 1;
        Cursor mfrItemsCursor = dbMfrItem.query("si_head", null,
                "s_company =? AND s_orgcode =? AND s_book =? AND s_cuacc =? ",
                new String[]{_Global.getCompanyCode(), _Global.getOrgCode(), "@02", _Global.getUserEmail()},
                null, null, "si_head_inumber DESC");

        // getCount is checked first because on an empty cursor moveToFirst leaves no row for
        // getInt to read.
        if (mfrItemsCursor.getCount() > 0) {
            mfrItemsCursor.moveToFirst();
            xRunning = mfrItemsCursor.getInt(mfrItemsCursor.getColumnIndex("si_head_get_running")) + 1;
        }
        mfrItemsCursor.close();
        dbMfrItem.close();
        return xRunning;
    }

    public int getXsactRunning(String prefix, String selectedBook) {
        selectedBook = "@" + selectedBook;
        SQLiteDatabase dbMfrItem = this.getReadableDatabase();
        int xRunning = 1;
        Cursor mfrItemsCursor = dbMfrItem.query("si_head", null,
                "s_company =? AND s_orgcode =? AND s_book =? AND s_cuacc =? AND si_head_inumber like ?",
                new String[]{_Global.getCompanyCode(), _Global.getOrgCode(), selectedBook, _Global.getUserEmail(), prefix + "%"},
                null, null, "si_head_inumber DESC");

        if (mfrItemsCursor.getCount() > 0) {
            mfrItemsCursor.moveToFirst();
            xRunning = mfrItemsCursor.getInt(mfrItemsCursor.getColumnIndex("si_head_get_running")) + 1;
        }
        mfrItemsCursor.close();
        dbMfrItem.close();
        return xRunning;
    }

    String getLastPrefix() {
        String lastPrefix = "";
        SQLiteDatabase dbMfrItem = this.getReadableDatabase();
        Cursor mfrItemsCursor = dbMfrItem.query("si_head", null,
                "s_company =? AND s_orgcode =? AND s_book =? AND s_cuacc =? ",
                new String[]{_Global.getCompanyCode(), _Global.getOrgCode(), "@02", _Global.getUserEmail()},
                null, null, "s_save_timestamp_upd_edit DESC ", "1");

        if (mfrItemsCursor.getCount() > 0) {
            // With LIMIT 1 the first and last rows are the same row.
            mfrItemsCursor.moveToLast();
            String inv = mfrItemsCursor.getString(mfrItemsCursor.getColumnIndex("si_head_inumber"));
            // prefix is the part between '/' and '-' (or the end, with no '-')
            // With no rows the method returns "".
            if (inv == null) inv = "";
            int intDash = inv.indexOf("-");
            // Example: "X/AB-12" has '/' at 1 and '-' at 4, so substring(2, 4) gives "AB". With no
            // '/', indexOf gives -1 and the cut starts at 0.
            lastPrefix = inv.substring(inv.indexOf("/") + 1, intDash == -1 ? inv.length() : intDash);
        }
        mfrItemsCursor.close();
        dbMfrItem.close();
        return lastPrefix;
    }


    /**
     * Returns one page of current-org headers, newest s_docdate first and then by si_head_running
     * descending. The LIMIT argument is built as "offset , limit", which SQLite reads as
     * skip-then-take: offset 40 and limit 20 skip 40 rows and return the next 20. A limit of 0
     * returns no rows, and a negative limit removes the upper bound. The cursor is returned
     * already moved to its first row.
     */
    public Cursor getPosHead(int limit, int offset, String sendStatus) {

        // Polls the inherited boolDbBusy flag once a second until another method clears it, then
        // claims the flag. An interrupt is printed and the wait continues. The same loop opens
        // most query methods below.
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String strLimit = "";
        if (limit > 0)
            strLimit = Integer.valueOf(limit).toString().trim();

        String strOffset = "";
        if (offset > 0)
            strOffset = Integer.valueOf(offset).toString().trim();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query("si_head", null, "s_orgcode =?",
                new String[]{_Global.getOrgCode()},
                null, null, "s_docdate DESC , si_head_running DESC ",
                Integer.valueOf(offset).toString().trim() + " , " + Integer.valueOf(limit).toString().trim());
        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;

    }

    /**
     * Looks up a header by si_head_inumber within the current org. InsertPosHead writes the same
     * value to si_head_inumber and s_code_inumber, so a number saved there is found here.
     */
    public Cursor getPosHead(String internalNumber) {

        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query("si_head", null, "s_orgcode =? AND si_head_inumber =?",
                new String[]{_Global.getOrgCode(), internalNumber},
                null, null, null);

        c.moveToFirst();
        db.close();

        boolDbBusy = false;
        return c;

    }

    /**
     * Returns all current-org headers, newest s_docdate first and then by s_doctime descending,
     * with no limit.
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
        Cursor c = db.query("si_head", null, "s_orgcode =?",
                new String[]{_Global.getOrgCode()},
                null, null, "s_docdate DESC , s_doctime DESC");
        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;

    }

    /**
     * Returns current-org headers whose s_docdate lies between the two bounds, both inclusive, in
     * date then inumber order; cancelled rows are included. The comparison is on text, so both
     * bounds must use the same fixed-width year-month-day form as s_docdate to give date order.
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
        Cursor c = db.query("si_head", null, "s_orgcode =? AND s_docdate BETWEEN ? AND ? ",
                new String[]{_Global.getOrgCode(), startDate, endDate},
                null, null, "s_docdate ASC , si_head_inumber ASC");

        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;

    }

    /**
     * Totals for one s_docdate in the current org: bill count, earned total, cash paid, and credit
     * plus PromptPay. The flag literal differs from the "C" that CancelPos sets, so cancelled
     * bills are left out; getPosReportTotalVoid gives their side. Without GROUP BY the cursor has
     * one row; with no matching bills, CountTotal is 0 and the sums are NULL. TotalPayOther adds
     * credit and PromptPay per row first: credit '30' and PromptPay '20' give 50.
     */
    Cursor getPosReportTotal(String startDate) {

        String sql = "SELECT COUNT(si_head_inumber) AS CountTotal, SUM(si_head_total_earned_amt) AS Total, " +
                "SUM(s_si_head_payment_cash) AS TotalPayCash, SUM(s_si_head_payment_credit+s_si_head_payment_promptpay) AS TotalPayOther " +
                "FROM " + "si_head" + " WHERE s_addchgdelcancel = \"" + "" + "\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"" +
                " AND s_docdate = ?";

        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(startDate)});

        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;

    }

    /**
     * Void counterpart of getPosReportTotal. It returns the same kinds of columns under
     * CountTotalVoid and TotalVoid, counting only bills whose flag CancelPos set to "C" on the
     * given s_docdate.
     */
    Cursor getPosReportTotalVoid(String startDate) {

        String sql = "SELECT COUNT(si_head_inumber) AS CountTotalVoid, SUM(si_head_total_earned_amt) AS TotalVoid, " +
                " SUM(s_si_head_payment_cash) AS TotalPayCash, SUM(s_si_head_payment_credit+s_si_head_payment_promptpay) AS TotalPayOther " +
                "FROM " + "si_head" + " WHERE s_addchgdelcancel = \"" + "C" + "\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"" +
                " AND s_docdate = ?";

        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(startDate)});

        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;

    }

    /**
     * Void totals over every date for the current org. Unlike the daily version it has no cash
     * sum, only CountTotalVoid, TotalVoid and TotalPayOther.
     */
    Cursor getPosReportGrandTotalVoid() {

        String sql = "SELECT COUNT(si_head_inumber) AS CountTotalVoid, SUM(si_head_total_earned_amt) AS TotalVoid, " +
                " SUM(s_si_head_payment_credit+s_si_head_payment_promptpay) AS TotalPayOther " +
                "FROM " + "si_head" + " WHERE s_addchgdelcancel = \"" + "C" + "\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"";

        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(sql, null);

        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;

    }

    /**
     * All-date totals of non-cancelled bills for the current org. The cash column is named
     * TotalPay here but TotalPayCash in getPosReportTotal, so readers must use the matching name.
     */
    Cursor getPosReportGrandTotal() {

        String sql = "SELECT COUNT(si_head_inumber) AS CountTotal, SUM(si_head_total_earned_amt) AS Total, " +
                " SUM(s_si_head_payment_cash) AS TotalPay, SUM(s_si_head_payment_credit+s_si_head_payment_promptpay) AS TotalPayOther " +
                "FROM " + "si_head" + " WHERE s_addchgdelcancel = \"" + "" + "\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"";

        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(sql, null);

        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;

    }

    /**
     * Returns one row per barcode for non-cancelled current-org lines dated between the bounds,
     * both inclusive. TotalPriceItem sums qty times price per line and TotalQtyItem sums qty:
     * lines (2, 10) and (1, 15) give 35 and 3. The * columns are bare columns in an aggregate
     * query, so SQLite takes them from one of the group's rows.
     */
    Cursor getPosReportItems(String startDate,String endDate) {
        String sql = "SELECT *,SUM(si_item_qty*si_item_price) AS TotalPriceItem, SUM(si_item_qty) AS TotalQtyItem " +
                "FROM " + "si_item" + " WHERE s_addchgdelcancel = \"" + "" + "\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"" +
                " AND s_docdate BETWEEN ? AND ?" +
                " GROUP BY si_item_barcode" +
                " ORDER BY si_item_barcode ASC";
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(startDate), String.valueOf(endDate)});

        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;

    }

    /**
     * Sums qty times price per item name, from _Global.getFirstDayOfYear() up to startDate
     * inclusive. It applies no org-code or cancel-flag condition, and it groups by name rather
     * than by barcode as the two-date overload does.
     */
    Cursor getPosReportItems(String startDate) {

        String columnEndDate = "";
        columnEndDate = startDate;

        String sql = "SELECT *, SUM (si_item_qty*si_item_price)AS Total FROM " + "si_item" +
                " WHERE s_docdate BETWEEN " +
                "\"" + (_Global.getFirstDayOfYear()) + "\"" +
                " AND ?" +
                " GROUP BY si_item_name";
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(columnEndDate)});

        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;

    }

    /**
     * Per item name, returns the sales value as LYTotal over the range from
     * _Global.getDayFromPast() to _Global.getFirstDayToLastDayFromPreviousYear(). Both bounds are
     * spliced in as quoted text, so no arguments are bound.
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

        String sql;
        sql = "SELECT *, SUM (si_item_qty*si_item_price)AS LYTotal FROM " + "si_item" +
                " WHERE s_docdate BETWEEN " +
                "\"" + _Global.getDayFromPast() + "\"" +
                " AND " +
                "\"" + (_Global.getFirstDayToLastDayFromPreviousYear()) + "\"" +
                " GROUP BY si_item_name";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(sql, null);

        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;

    }

    /**
     * Quantity counterpart of the single-date getPosReportItems, using the same range and the same
     * grouping by name.
     */
    public Cursor getPosReportQTYItems(String startDate) {

        String columnEndDate = "";
        columnEndDate = startDate;

        // TotalQTY sums si_item_qty, so quantities 2 and 3 give 5.
        String sql = "SELECT *, SUM (si_item_qty)AS TotalQTY FROM " + "si_item" +
                " WHERE s_docdate BETWEEN " +
                "\"" + (_Global.getFirstDayOfYear()) + "\"" +
                " AND ?" +
                " GROUP BY si_item_name";
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(columnEndDate)});

        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;

    }

    /**
     * Pairs with getLY_YTD in the way getPosReportQTYItems pairs with the single-date
     * getPosReportItems, returning its sum as LYTotalQTY.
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

        String sql;
        // Same sum of si_item_qty as in getPosReportQTYItems, over the range built from the
        // two _Global date helpers.
        sql = "SELECT *, SUM (si_item_qty)AS LYTotalQTY FROM " + "si_item" +
                " WHERE s_docdate BETWEEN " +
                "\"" + _Global.getDayFromPast() + "\"" +
                " AND " +
                "\"" + (_Global.getFirstDayToLastDayFromPreviousYear()) + "\"" +
                " GROUP BY si_item_name";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(sql, null);

        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;

    }

    /**
     * Per customer, returns the earned total as Total_YTD, from _Global.getFirstDayOfYear() to
     * startDate inclusive, grouped by s_si_head_gperson_name. The ORDER BY uses each group's bare
     * s_docdate, which SQLite takes from one of the group's rows. No org or cancel-flag condition
     * applies.
     */
    public Cursor getPosReport(String startDate) {
        String columnEndDate = "";

        columnEndDate = startDate;

        String sql = "SELECT *, SUM (si_head_total_earned_amt)AS Total_YTD FROM " +
                "si_head" +
                " WHERE s_docdate BETWEEN " +
                "\"" + _Global.getFirstDayOfYear() + "\"" +
                " AND ?" +
                " GROUP BY s_si_head_gperson_name" +
                " ORDER BY s_docdate";

        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        SQLiteDatabase db = this.getReadableDatabase();


        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(columnEndDate)});

        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;
    }

    /**
     * Returns the same per-customer Total_YTD as getPosReport(String), over
     * _Global.getDayFromPast() to _Global.getYearFromPast(). The shared alias lets one reader
     * handle both cursors.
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

        String sql;
        sql = "SELECT *, SUM (si_head_total_earned_amt)AS Total_YTD FROM " +
                "si_head" +
                " WHERE s_docdate BETWEEN " +
                "\"" + _Global.getDayFromPast() + "\"" +
                " AND " +
                "\"" + (_Global.getYearFromPast()) + "\"" +
                " GROUP BY s_si_head_gperson_name" +
                " ORDER BY s_docdate";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(sql, null);

        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;
    }

    /**
     * Like getLY_YTD_Muk, but the range ends at getFirstDayToLastDayFromPreviousYear(), and only
     * non-cancelled bills of the current org count.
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

        String sql;
        sql = "SELECT *, SUM (si_head_total_earned_amt)AS Total_YTD FROM " +
                "si_head" +
                " WHERE s_docdate BETWEEN " +
                "\"" + _Global.getDayFromPast() + "\"" +
                " AND " +
                "\"" + (_Global.getFirstDayToLastDayFromPreviousYear()) + "\"" +
                " AND s_addchgdelcancel = \"" + "" + "\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"" +
                " GROUP BY s_si_head_gperson_name" +
                " ORDER BY s_docdate";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(sql, null);

        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;
    }

    /**
     * Returns the sum of si_head_total_earned_amt over every header of every org, cancelled ones
     * included, as Total_Pos. The cursor has one row, which is NULL when the table is empty.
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
        Cursor c = db.rawQuery("SELECT SUM(si_head_total_earned_amt) AS Total_Pos " +
                "FROM " + "si_head", null);

        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;

    }

    /**
     * Returns twelve monthly totals for one si_head_year in one row, for non-cancelled current-org
     * bills. Each column matches si_head_month against two-digit text, so a month stored as '3'
     * falls into no column. Example: March rows of 100 and 50 give Mar 150, and months without
     * rows give 0. If no bill matches the year at all, every column is NULL.
     */
    public Cursor getPosReportYear(String dateYear) {
        String sql = "SELECT SUM(CASE WHEN si_head_month = '01' THEN si_head_total_earned_amt ELSE 0 END) AS Jan, " +
                "SUM(CASE WHEN si_head_month = '02' THEN si_head_total_earned_amt ELSE 0 END) AS Feb, " +
                "SUM(CASE WHEN si_head_month = '03' THEN si_head_total_earned_amt ELSE 0 END) AS Mar, " +
                "SUM(CASE WHEN si_head_month = '04' THEN si_head_total_earned_amt ELSE 0 END) AS Apr, " +
                "SUM(CASE WHEN si_head_month = '05' THEN si_head_total_earned_amt ELSE 0 END) AS May, " +
                "SUM(CASE WHEN si_head_month = '06' THEN si_head_total_earned_amt ELSE 0 END) AS Jun, " +
                "SUM(CASE WHEN si_head_month = '07' THEN si_head_total_earned_amt ELSE 0 END) AS Jul, " +
                "SUM(CASE WHEN si_head_month = '08' THEN si_head_total_earned_amt ELSE 0 END) AS Aug, " +
                "SUM(CASE WHEN si_head_month = '09' THEN si_head_total_earned_amt ELSE 0 END) AS Sep, " +
                "SUM(CASE WHEN si_head_month = '10' THEN si_head_total_earned_amt ELSE 0 END) AS Oct, " +
                "SUM(CASE WHEN si_head_month = '11' THEN si_head_total_earned_amt ELSE 0 END) AS Nov, " +
                "SUM(CASE WHEN si_head_month = '12' THEN si_head_total_earned_amt ELSE 0 END) AS Dec " +
                "FROM " + "si_head" + " WHERE si_head_year = ? AND s_addchgdelcancel = \"" + "" + "\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"";

        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(dateYear)});

        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;
    }

    /**
     * Item totals for one s_docdate, counting non-cancelled current-org lines that have a barcode.
     * COUNT counts those lines, TotalPrice sums unit prices and Total sums qty times price: lines
     * (2, 10) and (1, 15) give CountTotal 2, TotalQty 3, TotalPrice 25 and Total 35.
     */
    public Cursor getPosReportTotalItems(String startDate) {

        String sql = "SELECT COUNT(si_item_barcode) AS CountTotal, SUM(si_item_qty) AS TotalQty, " +
                " SUM(si_item_price) AS TotalPrice, SUM(si_item_qty*si_item_price) AS Total " +
                "FROM " + "si_item" + " WHERE s_addchgdelcancel = \"" + "" + "\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"" +
                " AND s_docdate = ? AND si_item_barcode IS NOT NULL";

        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(startDate)});

        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;

    }

    /**
     * Returns the same four item totals across all dates for non-cancelled current-org lines.
     * Lines without a barcode count in the sums but not in CountTotal, because COUNT skips NULL.
     */
    public Cursor getPosReportGrandTotalItems() {

        String sql = "SELECT COUNT(si_item_barcode) AS CountTotal, SUM(si_item_qty) AS TotalQty, " +
                " SUM(si_item_price) AS TotalPrice, SUM(si_item_qty*si_item_price) AS Total " +
                "FROM " + "si_item" + " WHERE s_addchgdelcancel = \"" + "" + "\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"" +
                "" + " ORDER BY si_item_barcode ASC";

        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(sql, null);

        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;

    }

    /**
     * Returns the lines of one header ordered by si_item_seq. The send_status condition and its
     * argument are added together, so the placeholders and the args array match in count:
     * sendStatus "X" gives two args, while null gives one and no status filter.
     */
    public Cursor getPosItems(String internalNumber, int limit, int offset, String sendStatus) {

        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String strLimit = "";
        if (limit > 0)
            strLimit = Integer.valueOf(limit).toString().trim();

        String strOffset = "";
        if (offset > 0)
            strOffset = Integer.valueOf(offset).toString().trim();

        String sql = "SELECT * FROM " + "si_item" + " WHERE " +
                "si_item_head_internal_number" + " = ?";

        if (sendStatus != null)
            sql += " AND send_status = ?";

        sql += " ORDER BY si_item_seq ";

        String[] args = sendStatus != null
                ? new String[]{String.valueOf(internalNumber), sendStatus}
                : new String[]{String.valueOf(internalNumber)};

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(sql, args);

        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;

    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //ONLY head with items
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    long InsertPosHead(String inumber, ContentValues bookValue) {

        // Saves one header keyed by inumber within the current org. It returns 0 without writing
        // when the user email or org code is empty; otherwise it inserts when no row has that
        // s_code_inumber and updates when one does. The result is the new row id on insert (-1 if
        // rejected), but the count of updated rows on update.
        String uname = _Global.getUserEmail();
        String orgcode = _Global.getOrgCode();

        if (uname.isEmpty() || orgcode.isEmpty())
            return 0;

        // Claims boolDbBusy without the wait loop that the read methods use.
        boolDbBusy = true;
        SQLiteDatabase db = this.getWritableDatabase();
        String[] args = {inumber, _Global.getOrgCode()};
        // This existence check runs before the values are built, and it alone decides insert
        // versus update.
        Cursor chk = db.query("si_head", null, "s_code_inumber = ? AND s_orgcode = ?", args, null, null, null);
        int cChk = chk.getCount();

        bookValue.put("s_cuacc", uname);
        bookValue.put("s_orgcode", orgcode);
        bookValue.put("s_company", _Global.getCompanyCode());
        bookValue.put("s_teamcode", _Global.getTeamCode());
        // The same inumber goes into s_ref_number, s_code_inumber and si_head_inumber, so lookups
        // here by s_code_inumber and elsewhere by si_head_inumber reach the same row.
        bookValue.put("s_ref_number", inumber);
        bookValue.put("s_code_inumber", inumber);
        bookValue.put("si_head_inumber", inumber);
        // What gets written is the result of PleaseUploadToCloud, not bookValue itself. The
        // timestamp is added after that call, and getLastPrefix orders by it, so the header saved
        // most recently becomes that method's source.
        ContentValues newCM = PleaseUploadToCloud(bookValue);
        newCM.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));

        long rtn = 0;
        if (cChk == 0) {
            //insert
            newCM.put("s_gid", genTableGID(null));
            // Only new rows get a generated s_gid; updates keep the stored one.
            rtn = db.insert("si_head", null, newCM);
        } else {
            rtn = db.update("si_head", newCM, "s_code_inumber = ? AND s_orgcode = ?", args);
        }
        db.close();
        chk.close();

        // AfterSaveTransaction runs after the database is closed, whether the write inserted,
        // updated or was rejected.
        AfterSaveTransaction();
        boolDbBusy = false;
        return rtn;
    }

    /**
     * Inserts one line linked to header inumber and stamps s_save_milisec with the current time in
     * milliseconds; the caller's ContentValues is changed in place. Returns the row id cast to
     * int, or -1 when the insert is rejected, for example by a duplicate s_gid. It neither waits
     * for nor sets boolDbBusy.
     */
    int AddItemsInDb(String inumber, ContentValues itemValues) {
        SQLiteDatabase db = this.getWritableDatabase();
        itemValues.put("s_save_milisec", System.currentTimeMillis());
        itemValues.put("si_item_head_internal_number", inumber);//header column name in item table
        return (int) db.insert("si_item", null, itemValues);
    }

    /**
     * Returns all lines of one header in the current org, in no set order; the cursor starts at
     * its first row.
     */
    Cursor getPosViewItems(String internalNumber) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query("si_item", null, "si_item_head_internal_number =? AND s_orgcode =? ",
                new String[]{internalNumber, _Global.getOrgCode()},
                null, null, null, null);
        c.moveToFirst();
        db.close();
        return c;
    }

    /**
     * Looks up a header by si_head_inumber and org, without the boolDbBusy wait used by
     * getPosHead(String).
     */
    Cursor getPosViewHead(String internalNumber) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query("si_head", null, "si_head_inumber =? AND s_orgcode =? ",
                new String[]{internalNumber, _Global.getOrgCode()},
                null, null, null, null);
        c.moveToFirst();
        db.close();
        return c;
    }

    /**
     * Upserts a header received with a global id. It counts si_head rows whose s_gid equals gid,
     * updates the one match by its _id, and inserts when there is none; when more than one row
     * matches it changes nothing and returns 0. The result is the count of updated rows or the new
     * row id cast to int. It returns 0 early when the user email or org code is empty.
     */
    private int SavePosFromCloud(String gid, ContentValues newinsert) {
        String uname = _Global.getUserEmail();
        String orgcode = _Global.getOrgCode();

        if (uname.isEmpty() || orgcode.isEmpty())
            return 0;

        boolDbBusy = true;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor chk = null;

        HashMap<String, String> projectionMap = new HashMap<String, String>();
        projectionMap.put("s_gid", "s_gid");
        projectionMap.put("_id", "_id");
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("si_head");
        qb.setProjectionMap(projectionMap);
        qb.appendWhere("s_gid = ");
        // appendWhereEscapeString quotes and escapes gid, so quotes inside gid cannot end the
        // literal.
        qb.appendWhereEscapeString(String.valueOf(gid));
        // With a null projection and a projection map set, SQLiteQueryBuilder selects the mapped
        // columns, here s_gid and _id, which covers the _id read below.
        chk = qb.query(db, null, null, null, null, null, null, null);

        int cChk = chk.getCount();
        int uGet = 0;
        if (cChk == 1) {
            //update
            chk.moveToFirst();
            int ui = chk.getInt(chk.getColumnIndex("_id"));


            uGet = db.update("si_head",
                    newinsert, // new values to insert
                    "_id=?",
                    new String[]{Integer.toString(ui)});
        } else if (cChk == 0) {
            //insert
            uGet = (int) db.insert("si_head",
                    null,
                    newinsert);
        }
        db.close();
        chk.close();
        boolDbBusy = false;
        return uGet;
    }

    /**
     * Sets the flag to "C" on the header and on its lines; the void reports select that value and
     * the other totals exclude it. Both updates match on the internal number alone, with no org
     * condition, and they run as two separate statements.
     */
    public void CancelPos(String internalNumber) {
        // Mark as void
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cValue = new ContentValues();
        cValue.put("s_addchgdelcancel", "C");
        String[] args = {internalNumber};
        db.update("si_head", cValue, "si_head_inumber =? ", args);
        db.update("si_item", cValue, "si_item_head_internal_number =? ", args);
        db.close();
    }

    /**
     * Returns one row with two sums of a customer's earned totals by si_head_date_report. SaveYTD
     * covers getDateFirstYear() to getDateEndYTD(), and SaveLY covers getFirstDayYearFromPast() to
     * getDateLYEnd(). No org or cancel-flag condition applies.
     */
    public Cursor getSalesYTDAndLY(String s_si_head_gperson_code) {
        while (boolDbBusy) {

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        boolDbBusy = true;
        // Each helper's value is cut to its first ten characters and spliced into the SQL as
        // quoted text, where it is compared as text. substring(0, 10) throws if a helper returns
        // fewer than ten characters.
        String sShipAmttYTDFrom = _Global.getDateFirstYear().substring(0, 10);
        String sShipAmttYTDTo = _Global.getDateEndYTD().substring(0, 10);
        String sShipAmttLYFrom = _Global.getFirstDayYearFromPast().substring(0, 10);
        String sShipAmttLYTo = _Global.getYearFromPast().substring(0, 10);
        String sRunSumShipLY = _Global.getDateLYEnd().substring(0, 10);

        String sql = "SELECT SUM(CASE WHEN si_head_date_report BETWEEN '" + sShipAmttYTDFrom + "' AND '" + sShipAmttYTDTo + "' THEN si_head_total_earned_amt ELSE 0 END) AS SaveYTD, " +
                "SUM(CASE WHEN si_head_date_report BETWEEN '" + sShipAmttLYFrom + "' AND '" + sRunSumShipLY + "' THEN si_head_total_earned_amt ELSE 0 END) AS SaveLY " +
                "FROM si_head WHERE s_si_head_gperson_code = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cc = db.rawQuery(sql, new String[]{String.valueOf(s_si_head_gperson_code)});
        cc.moveToFirst();
        db.close();

        boolDbBusy = false;
        return cc;

    }

    /**
     * Per barcode, returns three value sums over si_item_date_report. SaveYTD covers
     * getDateFirstYear() to getDateEndYTD(), SaveLY_YTD covers getFirstDayYearFromPast() to
     * getYearFromPast(), and SaveTOTAL_LY covers that same start to getDateLYEnd(). A line of 2 ×
     * 10 adds 20 to every column whose range covers its date and 0 to the rest.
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

        String sShipAmttYTDFrom = _Global.getDateFirstYear().substring(0, 10);
        String sShipAmttYTDTo = _Global.getDateEndYTD().substring(0, 10);
        String sShipAmttLYFrom = _Global.getFirstDayYearFromPast().substring(0, 10);
        String sShipAmttLYTo = _Global.getYearFromPast().substring(0, 10);
        String sRunSumShipLY = _Global.getDateLYEnd().substring(0, 10);

        String sql = "SELECT *, SUM(CASE WHEN si_item_date_report BETWEEN '" + sShipAmttYTDFrom + "' AND '" + sShipAmttYTDTo + "' THEN si_item_qty*si_item_price ELSE 0 END) AS SaveYTD, " +
                "SUM(CASE WHEN si_item_date_report BETWEEN '" + sShipAmttLYFrom + "' AND '" + sShipAmttLYTo + "' THEN si_item_qty*si_item_price ELSE 0 END) AS SaveLY_YTD, " +
                "SUM(CASE WHEN si_item_date_report BETWEEN '" + sShipAmttLYFrom + "' AND '" + sRunSumShipLY + "' THEN si_item_qty*si_item_price ELSE 0 END) AS SaveTOTAL_LY " +
                "FROM si_item GROUP BY si_item_barcode";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cc = db.rawQuery(sql, null);

        cc.moveToFirst();
        db.close();

        boolDbBusy = false;
        return cc;

    }

    /**
     * Quantity version of getDataReportItem, with the same three ranges and column names but
     * summing si_item_qty.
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

        String sShipAmttYTDFrom = _Global.getDateFirstYear().substring(0, 10);
        String sShipAmttYTDTo = _Global.getDateEndYTD().substring(0, 10);
        String sShipAmttLYFrom = _Global.getFirstDayYearFromPast().substring(0, 10);
        String sShipAmttLYTo = _Global.getYearFromPast().substring(0, 10);
        String sRunSumShipLY = _Global.getDateLYEnd().substring(0, 10);

        String sql = "SELECT *, SUM(CASE WHEN si_item_date_report BETWEEN '" + sShipAmttYTDFrom + "' AND '" + sShipAmttYTDTo + "' THEN si_item_qty ELSE 0 END) AS SaveYTD, " +
                "SUM(CASE WHEN si_item_date_report BETWEEN '" + sShipAmttLYFrom + "' AND '" + sShipAmttLYTo + "' THEN si_item_qty ELSE 0 END) AS SaveLY_YTD, " +
                "SUM(CASE WHEN si_item_date_report BETWEEN '" + sShipAmttLYFrom + "' AND '" + sRunSumShipLY + "' THEN si_item_qty ELSE 0 END) AS SaveTOTAL_LY " +
                "FROM si_item GROUP BY si_item_barcode";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cc = db.rawQuery(sql, null);

        cc.moveToFirst();
        db.close();

        boolDbBusy = false;
        return cc;
    }

    /**
     * Reads every pos_cus_sort row sorted on the column named by numOfType. numOfType is spliced
     * into ORDER BY as text, so it must be a column name such as pos_ytd_amt or pos_diff, as
     * written by InsertPosReport.
     */
    public Cursor SaleByCusSort(String numOfType, boolean isAscending) {
        String sShipAmttYTDFrom = _Global.getDayFromPast().substring(0, 10);
        String sShipAmttYTDTo = _Global.getYearFromPast().substring(0, 10);

        String sql = "SELECT * FROM pos_cus_sort" +
                ((isAscending) ? " ORDER BY " + numOfType + " DESC " : " ORDER BY " + numOfType + " ASC ");


        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cc = db.rawQuery(sql, null);

        cc.moveToFirst();
        db.close();

        return cc;

    }

    /**
     * Upserts one customer's comparison figures into pos_cus_sort, keyed by
     * s_si_head_gperson_name. One existing row is updated, no row means an insert, and more than
     * one leaves the table unchanged and returns 0. A second call with the same name therefore
     * overwrites the figures from the first. The result is the count of updated rows or the new
     * row id.
     */
    public long InsertPosReport(String sNameGp, double dYTD,
                                double dLyTd, double dTotalLyTd, double dDiff) {
        boolDbBusy = true;
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues insertValues = new ContentValues();

        HashMap<String, String> projectionMap = new HashMap<String, String>();
        projectionMap.put("s_si_head_gperson_name", "s_si_head_gperson_name");
        projectionMap.put("pos_ytd_amt", "pos_ytd_amt");
        projectionMap.put("pos_ly_ltd", "pos_ly_ltd");
        projectionMap.put("pos_total_ly", "pos_total_ly");
        projectionMap.put("pos_diff", "pos_diff");
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("pos_cus_sort");
        qb.setProjectionMap(projectionMap);
        qb.appendWhere("s_si_head_gperson_name = ");
        // The name is quoted and escaped into the WHERE clause rather than bound as an argument.
        qb.appendWhereEscapeString(String.valueOf(sNameGp));
        Cursor cur = qb.query(db, null, null, null, null, null, null, null);

        insertValues.put("s_si_head_gperson_name", sNameGp);
        insertValues.put("pos_ytd_amt", dYTD);
        insertValues.put("pos_ly_ltd", dLyTd);
        insertValues.put("pos_total_ly", dTotalLyTd);
        insertValues.put("pos_diff", dDiff);


        int cChk = cur.getCount();
        long uGet = 0;
        if (cChk == 1) {
            cur.moveToFirst();
            uGet = db.update("pos_cus_sort",
                    insertValues, // new values to insert
                    "s_si_head_gperson_name=?",
                    new String[]{sNameGp});
        } else if (cChk == 0) {
            uGet = (int) db.insert("pos_cus_sort",
                    null,
                    insertValues);
        }
        cur.close();
        db.close();
        boolDbBusy = false;
        return uGet;
    }

    /**
     * Returns the last row SQLite yields for the barcode, across all orgs and headers. With no
     * ORDER BY, which row comes last depends on the scan order. With no match, moveToLast fails
     * and the cursor has no current row.
     */
    public Cursor getPosItem(String barcode_item) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        boolDbBusy = true;

        String sShipAmttYTDFrom = _Global.getToday().substring(0, 10);
        String sShipAmttYTDTo = _Global.getDayFromPast2().substring(0, 10);
        String sql = "SELECT * FROM " + "si_item" +
                " WHERE si_item_barcode = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cc = db.rawQuery(sql, new String[]{String.valueOf(barcode_item)});


        cc.moveToLast();
        db.close();

        boolDbBusy = false;
        return cc;

    }

    /**
     * Removes the lines of one header in the current org. resetHeadTables removes the header
     * itself, by s_code_inumber, so both calls are needed to erase a bill.
     */
    public void resetItemTables(String internalNumber) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("si_item", "s_orgcode =? AND si_item_head_internal_number =?",
                new String[]{_Global.getOrgCode(), internalNumber});
        db.close();
    }

    public void resetHeadTables(String internalNumber) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("si_head", "s_orgcode =?  AND s_code_inumber =?",
                new String[]{_Global.getOrgCode(), internalNumber});
        db.close();
    }

    /**
     * Stores running into si_head_running, an INTEGER column: SQLite's type affinity turns numeric
     * text such as "7" into the integer 7, while non-numeric text stays text. Rows match on
     * s_code_inumber in the current org.
     */
    public void updateHeadRunning(String internalNumber, String running) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues pContent = new ContentValues();
        pContent.put("si_head_running", running);
        db.update("si_head", pContent,
                "s_orgcode =? AND s_code_inumber =?",
                new String[]{_Global.getOrgCode(), internalNumber});
        db.close();
    }

}
