package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Extends dbKlass, which receives the database name and version through super() and the table
 * name, foreign-key column, common table name and table type set in the constructor; onCreate and
 * onUpgrade below build this database's tables from those values.
 */
public class dbBigVoucher extends dbKlass
{
    Context ctx;
    private static final int DATABASE_VERSION = 10;

    // backup tables used while upgrading
    private final String TB_BACKUP1 = "tb_backup1";
    /**
     * TB_BACKUP1 holds head rows and TB_BACKUP2 holds item rows. onUpgrade fills them, and
     * onCreate copies them back and then drops them, so they only exist between those two steps.
     */
    private final String TB_BACKUP2 = "tb_backup2";

    private static final String DATABASE_NAME = "crytalpos_big_voucher";

    /**
     * The fields set here are shared with the superclass and used throughout: strTableName is the
     * saved head table and, with "_temp" appended, the temp head table. strFK names the item
     * column that links an item to its head, and the three values together feed
     * _Global.GenCreateDbCommonString when tables are built.
     */
    public dbBigVoucher(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.ctx = context;

        this.strTableName = "bigstore_voucher_head";
        this.strFK = "s_bigstore_voucher_item_head_internal_number";
        strCommonTableName = "bigstore_voucher";
        this.strTableType = "xsact";
    }

    // quotes a value as an SQL string literal
    private static String sqlLiteral(String value) {
        // String.valueOf turns a null argument into the text "null", so null becomes the literal
        // 'null' and never SQL NULL. sqlEscapeString wraps the value in single quotes and doubles
        // any quote inside, for example O'Neil becomes 'O''Neil'.
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }


    /**
     * Builds all four tables in a fixed order: head, restore heads, head temp, item, restore
     * items, item temp, then drop the backups. Each restore must run after its target table exists
     * and before its backup is dropped. On a first install the backup checks fail, so only the
     * empty tables are created.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The common prefix from _Global comes first and getAllColumnPosHead() supplies the rest
        // of the column list, including the closing parenthesis of the CREATE statement.
        db.execSQL(_Global.GenCreateDbCommonString(strTableName, this.strTableType, strCommonTableName)+ getAllColumnPosHead());

        // After an upgrade TB_BACKUP1 still holds the old head rows. Each row is copied column by
        // column into a ContentValues, passed through removeColNotUse, and inserted into the new
        // head table.
        if (_gb.isTableExists(db, TB_BACKUP1)) {
            Cursor cr = db.query(TB_BACKUP1, null, null, null, null, null, null);
            if (cr.moveToFirst()) {
                do {
                    ContentValues cv = new ContentValues();
                    // cursorRowToContentValues copies every column of the current row into cv,
                    // keyed by column name, so the insert below writes the same column names the
                    // backup had.
                    DatabaseUtils.cursorRowToContentValues(cr, cv);
                    cv = removeColNotUse(cv);
                    db.insert(strTableName, null, cv);
                } while (cr.moveToNext());
            }
            cr.close();
        }

        // tmp head
        db.execSQL(_Global.GenCreateDbCommonString(strTableName+"_temp", this.strTableType, strCommonTableName)+ getAllColumnPosHeadTemp());

        // item
        db.execSQL("CREATE TABLE bigstore_voucher_item("+getAllColumnPosItem());

        // This mirrors the head restore, moving item rows from TB_BACKUP2 through removeColNotUse
        // into bigstore_voucher_item.
        if (_gb.isTableExists(db, TB_BACKUP2)) {
            Cursor cr = db.query(TB_BACKUP2, null, null, null, null, null, null);
            if (cr.moveToFirst()) {
                do {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cr, cv);
                    cv = removeColNotUse(cv);
                    db.insert("bigstore_voucher_item", null, cv);
                } while (cr.moveToNext());
            }
            cr.close();
        }

        // tmp item
        db.execSQL("CREATE TABLE bigstore_voucher_item_temp("+getAllColumnPosItemTemp());

        // Both backups are dropped only after both restores have read them. Dropping either one
        // earlier would lose its rows for good.
        db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP1);
        db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP2);
    }

    /**
     * Ignores oldVersion and newVersion and always rebuilds everything. Head rows are copied
     * through cutColumn into TB_BACKUP1 and item rows into TB_BACKUP2, each keeping the columns
     * its backup has. The live, temp and two report tables are then dropped, and onCreate
     * recreates the tables and copies the backups back.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
            //backup head
            db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP1);
            // TB_BACKUP1 is created with the current head schema, so a copied row keeps only the
            // columns that exist there.
            db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1, this.strTableType, strCommonTableName)+ getAllColumnPosHead());
            List<String> backupCols = GetColumnsName(db, TB_BACKUP1);

            // This reads the existing head table, which must exist at this point. Each row is
            // reduced by cutColumn before it is inserted into the backup.
            Cursor cr = db.query(strTableName, null, null, null, null, null, null);
            if (cr.moveToFirst()) {
                do {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cr, cv);
                    cv = cutColumn(cv);
                    for (String key : new ArrayList<>(cv.keySet())) {
                        if (!backupCols.contains(key)) cv.remove(key);
                    }
                    db.insert(TB_BACKUP1, null, cv);
                } while (cr.moveToNext());
            }
            cr.close();


            //backup item
            db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP2);
            // TB_BACKUP2 uses the current item schema, so a copied item row keeps only the columns
            // that exist there.
            db.execSQL("CREATE TABLE "+TB_BACKUP2+"("+getAllColumnPosItem());
            copyRows(db, "bigstore_voucher_item", TB_BACKUP2);


            // drop old voucher head and items
            db.execSQL("DROP TABLE IF EXISTS "+strTableName);
            db.execSQL("DROP TABLE IF EXISTS bigstore_voucher_item");

            // These two tables are dropped here but never created by onCreate.
            db.execSQL("DROP TABLE IF EXISTS pos_item_report");
            db.execSQL("DROP TABLE IF EXISTS pos_cus_sort");

            // drop temp
            db.execSQL("DROP TABLE IF EXISTS bigstore_voucher_item_temp");
            db.execSQL("DROP TABLE IF EXISTS bigstore_voucher_head_temp");

            // onCreate recreates every table, copies TB_BACKUP1 and TB_BACKUP2 back, and drops
            // them.
            onCreate(db); // recreate

    }


    /**
     * Returns the head column list that follows the common prefix and closes the CREATE statement.
     * Amounts are TEXT with a default of ''. The SUM calls in the report methods convert them as
     * numbers, where '' counts as 0, so '100.50' and '' sum to 100.5.
     */
    private String getAllColumnPosHead()
    {
        // The string from _Global.GenCreateDbTailColumn() is placed directly before "s_msg_from",
        // so it must end with its own comma for the statement to parse.
        return	"s_bigstore_voucher_head_inumber TEXT ," +
                " s_bigstore_voucher_head_member_barcode TEXT ," +
                " s_bigstore_voucher_head_gperson_code TEXT ," +
                " s_bigstore_voucher_head_gperson_name TEXT ," +
                " s_bigstore_voucher_head_gperson_branch TEXT ," +
                " s_bigstore_voucher_head_gperson_branch_name TEXT ," +
                " s_bigstore_voucher_head_gperson_taxid TEXT ," +
                " bigstore_voucher_head_tid TEXT ," +
                " s_bigstore_contact_id TEXT ," +
                " s_bigstore_voucher_head_running INTEGER DEFAULT 0," +
                "s_bigstore_voucher_head_vat_rate TEXT DEFAULT ''," +
                "s_bigstore_voucher_head_vat_type TEXT ," +
                " s_bigstore_voucher_head_currency TEXT ," +
                " s_bigstore_voucher_head_vat_included TEXT ," +
                " s_bigstore_voucher_head_vat_amt TEXT DEFAULT ''," +
                "s_bigstore_voucher_head_total_earned_amt TEXT ," +
                " s_bigstore_voucher_head_total_paid_amt TEXT DEFAULT ''," +
                "s_bigstore_voucher_head_disc_amt TEXT DEFAULT ''," +
                "bigstore_voucher_head_month TEXT ," +
                " bigstore_voucher_head_year TEXT ," +
                " bigstore_voucher_head_date_report TEXT ," +
                " s_bigstore_voucher_head_payment_type TEXT ," +
                " s_bigstore_voucher_head_payment_cash TEXT DEFAULT ''," +
                "s_bigstore_voucher_head_payment_credit TEXT DEFAULT ''," +
                "s_bigstore_voucher_head_payment_promptpay TEXT DEFAULT ''," +
                "bigstore_my_voucher_new_or_view TEXT ," +
                " s_bigstore_voucher_head_change_amt TEXT DEFAULT ''," +
                "bigstore_voucher_head_get_running INTEGER DEFAULT 0," +
                "s_bigstore_hasret TEXT ," +
                " s_bigstore_voucher_head_credit_card TEXT ," +
                " s_bigstore_voucher_head_id_card TEXT ," +
                " s_bigstore_voucher_head_otp_promptpay TEXT ," +
                " s_bigstore_voucher_head_gperson_qrcode TEXT ," +
                " s_bigstore_voucher_head_doc_type TEXT , "+

                _Global.GenCreateDbTailColumn()+
                "s_msg_from TEXT ," +
                " s_send_msg_to TEXT ," +
                " _id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    /**
     * The item columns follow "CREATE TABLE bigstore_voucher_item(".
     * s_bigstore_voucher_item_head_internal_number is the strFK column that links an item to its
     * head. s_gid is UNIQUE, so a second insert with the same s_gid returns -1, while several NULL
     * s_gid values are allowed in SQLite.
     */
    private String getAllColumnPosItem()
    {
        return "s_bigstore_voucher_item_barcode TEXT ," +
                " s_bigstore_voucher_item_head_internal_number TEXT ," +
                " s_bigstore_voucher_item_code TEXT ," +
                " s_bigstore_voucher_item_name TEXT ," +
                " s_bigstore_voucher_item_currency TEXT ," +
                " s_bigstore_voucher_item_xsact_type TEXT ," +
                " s_bigstore_voucher_item_seq INTEGER DEFAULT 0," +
                "s_bigstore_voucher_item_qty TEXT DEFAULT ''," +
                "s_bigstore_voucher_item_amt TEXT DEFAULT ''," +
                "s_bigstore_voucher_item_price TEXT DEFAULT ''," +
                "bigstore_voucher_item_date_report TEXT ," +
                " s_gprod_type TEXT DEFAULT '1',"+
                " s_unitm_code TEXT DEFAULT ''," +
                "s_unitm_name TEXT DEFAULT ''," +
                "bigstore_my_voucher_new_or_view TEXT ," +
                " s_addchgdelcancel TEXT ," +
                " s_orgcode TEXT ," +
                " s_cuacc TEXT ," +
                " s_company TEXT ," +
                " s_msg_from TEXT ," +
                " s_send_msg_to TEXT ," +
                " s_docdate TEXT ," +
                " s_gid TEXT UNIQUE,"+
                _Global.GenCreateDbTailColumn()+
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    /**
     * Reads the head table's current column names, joins them with commas, and for oldVersion up
     * to 115 adds s_main_image and s_file_attachments when they are not already in that list.
     */
    private void migrateData(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        List<String> lstOldColmn = GetColumns(db, "bigstore_voucher_head");
        String oldColumn = join(lstOldColmn, ",");

        if(oldVersion <= 115)
        {
            alterColumn(db, "bigstore_voucher_head", "s_main_image", " TEXT ",  oldColumn);
            alterColumn(db, "bigstore_voucher_head", "s_file_attachments", " TEXT ",  oldColumn);
        }
    }

    /**
     * The presence test is a substring search on the comma-joined column list, so a longer column
     * name that contains strColumn also counts as present and no ALTER runs.
     */
    private void alterColumn(SQLiteDatabase db, String strTableName, String strColumn, String strType , String oldColumn)
    {

        if (oldColumn.indexOf(strColumn)==-1)
        {
            db.execSQL("ALTER TABLE "+strTableName+" ADD COLUMN "+strColumn +strType);
        }
    }

    /**
     * The column names come from the prepared statement, so they are returned even when the table
     * is empty. If the query throws, for example for a table that does not exist, the stack trace
     * is printed and null is returned.
     */
    public static List<String> GetColumns(SQLiteDatabase db, String tableName) {
        List<String> ar = null;
        Cursor c = null;
        try {
            c = db.rawQuery("select * from " + tableName  + " limit 1",
                    null);
            if (c != null) {
                ar = new ArrayList<String>(Arrays.asList(c.getColumnNames()));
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
     * Puts delim between items but not at either end: ["a","b","c"] with "," gives "a,b,c", one
     * item gives that item alone, and an empty list gives "".
     */
    public static String join(List<String> list, String delim) {
        StringBuilder sb = new StringBuilder();
        int listSize = list.size();
        for (int i = 0; i < listSize; i++) {
            if (i != 0) {
                sb.append(delim);
            }
            sb.append(list.get(i));
        }

        return sb.toString();
    }

    /**
     * SQLiteDatabase.delete with an empty where clause removes every row. Items are removed before
     * heads, and there is no org or user filter, so every organisation's saved vouchers are
     * cleared.
     */
    public void resetTables()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // clear item and head tables
        db.delete("bigstore_voucher_item","",null);
        db.delete(strTableName, "", null);
        db.close();
    }

    /// get xsactRunning
    int getXsactRunning()
    {

        int iRet = 1;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(strTableName, null, "s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? ", new String[]{_Global.getCompanyCode(), _Global.getOrgCode(),"@02" ,_Global.getUserEmail()}, null, null, "s_bigstore_voucher_head_inumber DESC");
        if (c.getCount()>0)
        {
            c.moveToFirst();
            iRet = c.getInt(c.getColumnIndex("bigstore_voucher_head_get_running")) +1;
        }
        c.close();

        return iRet;

    }

    public int getXsactRunning(String GetYear, String strBook)
    {

        // docnumber by yyyy
        int iRet = 1;
        String strBook2 = "@"+strBook;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(strTableName, null, "s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? AND s_bigstore_voucher_head_inumber like ?", new String[]{_Global.getCompanyCode(), _Global.getOrgCode(),strBook2 ,_Global.getUserEmail(), GetYear+"%"}, null, null, "bigstore_voucher_head_get_running DESC");
        if (c.getCount()>0)
        {
            c.moveToFirst();
            iRet = c.getInt(c.getColumnIndex("bigstore_voucher_head_get_running")) +1;
        }
        c.close();

        return iRet;

    }

    /**
     * Returns one page of saved heads for the current org and user, newest s_docdate first and
     * then highest running number. The limit is built as "iPosition , iLimit", which SQLite reads
     * as offset then count, so iPosition 20 and iLimit 10 give rows 21 to 30.
     */
    public Cursor getPosHead(int iLimit, int iPosition, String QrySearch) {

        // Waits, checking once a second, until boolDbBusy is false, then sets it for the duration
        // of the query. An InterruptedException is printed and the loop keeps waiting.
        while (boolDbBusy) {
            try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}
        }
        boolDbBusy = true;


        QrySearch = (iLimit>0) ?   Integer.valueOf(iLimit).toString().trim() : "";
        QrySearch = (iPosition>0) ?   Integer.valueOf(iPosition).toString().trim() : "";

        SQLiteDatabase db = this.getReadableDatabase();

        String S_Order_By = "s_docdate DESC , s_bigstore_voucher_head_running DESC ";

        Cursor cursor = db.query("bigstore_voucher_head", null, "s_orgcode =? COLLATE NOCASE " +
                " AND s_cuacc =? COLLATE NOCASE ", new String[]{_Global.getOrgCode(), _Global.getUserEmail()}, null, null, S_Order_By, Integer.valueOf(iPosition).toString().trim()+" , "+Integer.valueOf(iLimit).toString().trim()  );

        // moveToFirst runs the query and places the cursor on the first row so the caller can read
        // it at once. On an empty result it returns false and the cursor has no current row.
        cursor.moveToFirst();
        db.close();

        boolDbBusy = false;

        return cursor;
    }

    /**
     * Lists every head of the current org, for all users, whose s_docdate falls in the inclusive
     * range, in date and then number order. The comparison is on text, so the bounds must use the
     * same sortable format as the stored s_docdate, which InsertPosHead and updatePosHead take
     * from _Global.CurrentDbDate.
     */
    public Cursor getPosReport(String strDateFrom, String strDateTo)
    {

        while (boolDbBusy) {
            try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}
        }
        boolDbBusy = true;

        SQLiteDatabase db = this.getReadableDatabase();

        String S_Order_By = "s_docdate ASC , s_bigstore_voucher_head_inumber ASC";

        Cursor cursor = db.query("bigstore_voucher_head", null, "s_orgcode =? COLLATE NOCASE AND s_docdate BETWEEN ? AND ? " , new String[]{_Global.getOrgCode(), strDateFrom, strDateTo}, null, null, S_Order_By );


        cursor.moveToFirst();
        db.close();

        boolDbBusy = false;

        return cursor;

    }

    /**
     * Totals the heads of one exact s_docdate whose s_addchgdelcancel is empty. TotalPayOther adds
     * credit and promptpay per row before summing, so credit '50' and promptpay '' give 50. With
     * no matching rows CountTotal is 0 and every SUM is NULL, so callers must handle a null total.
     */
    public Cursor getPosReportTotal(String strDateFrom)
    {

        while (boolDbBusy) {
            try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}
        }
        boolDbBusy = true;

        String strSql = "SELECT COUNT(s_bigstore_voucher_head_inumber) AS CountTotal, SUM(s_bigstore_voucher_head_total_earned_amt) AS Total, SUM(s_bigstore_voucher_head_payment_cash) AS TotalPayCash, SUM(s_bigstore_voucher_head_payment_credit+s_bigstore_voucher_head_payment_promptpay) AS TotalPayOther FROM bigstore_voucher_head WHERE s_addchgdelcancel = \"\" AND s_orgcode = "+sqlLiteral(_Global.getOrgCode())+" COLLATE NOCASE "+" AND s_docdate = "+sqlLiteral(strDateFrom);

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(strSql, null);

        cursor.moveToFirst();
        db.close();

        boolDbBusy = false;

        return cursor;

    }

    /**
     * Has the same shape as getPosReportTotal, but counts only heads whose s_addchgdelcancel is
     * "C", and names its count and total columns CountTotalVoid and TotalVoid.
     */
    public Cursor getPosReportTotalVoid(String strDateFrom)
    {

        while (boolDbBusy) {
            try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}
        }
        boolDbBusy = true;

        String strSql = "SELECT COUNT(s_bigstore_voucher_head_inumber) AS CountTotalVoid, SUM(s_bigstore_voucher_head_total_earned_amt) AS TotalVoid,  SUM(s_bigstore_voucher_head_payment_cash) AS TotalPayCash, SUM(s_bigstore_voucher_head_payment_credit+s_bigstore_voucher_head_payment_promptpay) AS TotalPayOther FROM bigstore_voucher_head WHERE s_addchgdelcancel = \"C\" AND s_orgcode = "+sqlLiteral(_Global.getOrgCode())+" COLLATE NOCASE "+" AND s_docdate = "+sqlLiteral(strDateFrom);

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(strSql, null);

        cursor.moveToFirst();
        db.close();

        boolDbBusy = false;

        return cursor;

    }

    /**
     * Gives the "C" totals over all dates of the current org. Unlike the per-day version it
     * returns no cash column, only CountTotalVoid, TotalVoid and TotalPayOther.
     */
    public Cursor getPosReportGrandTotalVoid()
    {

        while (boolDbBusy) {
            try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}
        }
        boolDbBusy = true;

        String strSql = "SELECT COUNT(s_bigstore_voucher_head_inumber) AS CountTotalVoid, SUM(s_bigstore_voucher_head_total_earned_amt) AS TotalVoid,  SUM(s_bigstore_voucher_head_payment_credit+s_bigstore_voucher_head_payment_promptpay) AS TotalPayOther FROM bigstore_voucher_head WHERE s_addchgdelcancel = \"C\" AND s_orgcode = "+sqlLiteral(_Global.getOrgCode())+ " COLLATE NOCASE " ;
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(strSql, null);

        cursor.moveToFirst();
        db.close();

        boolDbBusy = false;

        return cursor;

    }

    /**
     * Totals heads with an empty s_addchgdelcancel over all dates. Here the cash sum is named
     * TotalPay rather than TotalPayCash, so callers read a different column name than in
     * getPosReportTotal.
     */
    public Cursor getPosReportGrandTotal()
    {

        while (boolDbBusy) {
            try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}
        }
        boolDbBusy = true;

        String strSql = "SELECT COUNT(s_bigstore_voucher_head_inumber) AS CountTotal, SUM(s_bigstore_voucher_head_total_earned_amt) AS Total,  SUM(s_bigstore_voucher_head_payment_cash) AS TotalPay, SUM(s_bigstore_voucher_head_payment_credit+s_bigstore_voucher_head_payment_promptpay) AS TotalPayOther FROM bigstore_voucher_head WHERE s_addchgdelcancel = \"\" AND s_orgcode = "+sqlLiteral(_Global.getOrgCode())+ " COLLATE NOCASE " ;
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(strSql, null);

        cursor.moveToFirst();
        db.close();

        boolDbBusy = false;

        return cursor;

    }

    /**
     * Reads the bigstore_voucher_item table and returns one row per barcode in barcode order. For
     * two rows with qty 2 at price 10 and qty 1 at price 15, TotalPriceItem is 35 and TotalQtyItem
     * is 3. The other columns from SELECT * come from one row of each group.
     */
    public Cursor getPosReportItems(String strDateFrom, String strDateTo)
    {

        while (boolDbBusy) {
            try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}
        }
        boolDbBusy = true;

        String strSql = "SELECT *,SUM(s_bigstore_voucher_item_qty*s_bigstore_voucher_item_price) AS TotalPriceItem, SUM(s_bigstore_voucher_item_qty) AS TotalQtyItem FROM bigstore_voucher_item WHERE s_addchgdelcancel = \"\" AND s_orgcode = "+sqlLiteral(_Global.getOrgCode())+" COLLATE NOCASE "+" AND s_docdate BETWEEN "+sqlLiteral(strDateFrom)+" " +
                "AND "+sqlLiteral(strDateTo)+" GROUP BY s_bigstore_voucher_item_barcode ORDER BY s_bigstore_voucher_item_barcode ASC" ;

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(strSql, null);

        cursor.moveToFirst();
        db.close();

        boolDbBusy = false;

        return cursor;

    }

    /**
     * Sums qty*price per item name into Total, from _Global.getFirstDayOfYear() up to strFirstDate
     * inclusive. Unlike the two-date version it has no org filter and no s_addchgdelcancel filter.
     */
    public Cursor getPosReportItems(String strFirstDate)
    {

        while (boolDbBusy) {
            try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}
        }
        boolDbBusy = true;

        String strSql = "SELECT *, SUM (s_bigstore_voucher_item_qty*s_bigstore_voucher_item_price)AS Total FROM bigstore_voucher_item WHERE s_docdate BETWEEN "+sqlLiteral(_Global.getFirstDayOfYear())+" " +
                "AND "+sqlLiteral(strFirstDate)+" GROUP BY s_bigstore_voucher_item_name";

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(strSql, null);

        cursor.moveToFirst();
        db.close();

        boolDbBusy = false;

        return cursor;

    }

    /**
     * Saves a finished head. It returns 0 without opening the database when the user email or org
     * code is empty. Otherwise it stamps identity, status and timestamps, passes the values
     * through PleaseUploadToCloud, and then inserts or updates depending on whether a head with
     * the same s_code_inumber exists in the org. Insert returns the new row id (-1 on failure) and
     * update returns the number of rows changed, so 57 and 1 can both mean success.
     */
    long InsertPosHead(String strXsact, ContentValues contentValues)
    {

        String strUserEmail = _Global.getUserEmail();
        String strOrgCode = _Global.getOrgCode();
        if(strUserEmail.isEmpty() || strOrgCode.isEmpty()) { return 0; }

        // boolDbBusy is set here without waiting for it to clear, unlike the report readers, and
        // it is cleared only after AfterSaveTransaction returns.
        boolDbBusy = true;

        SQLiteDatabase db = this.getWritableDatabase();

        long iAffectedRowId = 0;
        // The same code/org pair serves as the lookup arguments and as the update's where
        // arguments, so the update changes every head in the org that has this code.
        String[] PK = {strXsact,  _Global.getOrgCode()};
        String strCondition = "s_code_inumber = ?"+ " AND s_orgcode = ? COLLATE NOCASE ";

        Cursor cursor = db.query("bigstore_voucher_head", null, strCondition, PK, null, null, null);
        int rowCount = cursor.getCount();

        contentValues.put("s_cuacc", strUserEmail);
        contentValues.put("s_orgcode", strOrgCode);
        contentValues.put("s_company", _Global.getCompanyCode());
        contentValues.put("s_teamcode", _Global.getTeamCode());
        // strXsact is written to both s_code_inumber, which this method looks up by, and
        // s_bigstore_voucher_head_inumber, which getPosViewHead, CancelPos and ClosePos look up
        // by.
        contentValues.put("s_code_inumber", strXsact);
        contentValues.put("s_bigstore_voucher_head_inumber", strXsact);
        contentValues.put("send_status", "20");
        contentValues.put("mark", "C");
        contentValues.put("s_gid", _Global.getGID("xsact"));

        contentValues.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));

        // s_save_milisec is put on cv2, the values returned by PleaseUploadToCloud, and cv2 is
        // what the insert or update writes.
        ContentValues cv2 = PleaseUploadToCloud(contentValues);
        cv2.put("s_save_milisec", System.currentTimeMillis());

        if(rowCount==0)
        {
            iAffectedRowId = db.insert("bigstore_voucher_head", null, cv2);
        }
        else
        {
            iAffectedRowId = db.update("bigstore_voucher_head", cv2, strCondition, PK);
        }
        db.close();
        cursor.close();

        AfterSaveTransaction();

        boolDbBusy = false;

        return iAffectedRowId;
    }

    /**
     * Stamps the save time and the head number into the caller's ContentValues, so the same object
     * cannot be reused for a different head without overwriting those keys. It returns the new row
     * id cast to int, or -1 when the insert fails, for example on a duplicate s_gid.
     */
    public int AddItemsInDb(String strXsact, ContentValues contentValue2) {

        SQLiteDatabase db = this.getWritableDatabase();
        long item_save_id = 0l;

        contentValue2.put("s_save_milisec", System.currentTimeMillis());
        contentValue2.put("s_bigstore_voucher_item_head_internal_number", strXsact);
        item_save_id = db.insert("bigstore_voucher_item", null, contentValue2);

        return (int) item_save_id;
    }

    /**
     * Returns the saved items of one voucher in the current org, matched through the strFK column
     * that AddItemsInDb sets.
     */
    public Cursor getPosViewItems(String strXsact)
    {

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("bigstore_voucher_item", null, "s_bigstore_voucher_item_head_internal_number =? AND s_orgcode =? COLLATE NOCASE ", new String[]{strXsact, _Global.getOrgCode()}, null, null, null, null);

        cursor.moveToFirst();
        db.close();

        return cursor;

    }

    /**
     * Looks the head up by s_bigstore_voucher_head_inumber, which InsertPosHead fills with the
     * same value as s_code_inumber.
     */
    Cursor getPosViewHead(String strXsact) {

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("bigstore_voucher_head", null, "s_bigstore_voucher_head_inumber =? AND s_orgcode =? COLLATE NOCASE ", new String[]{strXsact, _Global.getOrgCode()}, null, null, null, null);

        cursor.moveToFirst();
        db.close();

        return cursor;
    }


    /**
     * Writes a head received from elsewhere, keyed by s_gid. One matching row is updated by its
     * _id, no matching row leads to an insert, and two or more matching rows leave the table
     * unchanged and return 0. The values are written exactly as given, without the org, user or
     * status stamping that InsertPosHead adds.
     */
    private int SavePosFromCloud(String strGID, ContentValues contentValues)
    {

        String strUserEmail = _Global.getUserEmail();
        String strOrgCode = _Global.getOrgCode();
        if(strUserEmail.isEmpty() || strOrgCode.isEmpty()) { return 0; }

        boolDbBusy = true;

        SQLiteDatabase db = this.getWritableDatabase();

        int iAffectedRowId = 0;

        HashMap<String, String> mProjectionMap = new HashMap<>();
        mProjectionMap.put("s_gid", "s_gid");

        // Need for filter and where to update after
        SQLiteQueryBuilder SQLqueryBuilder = new SQLiteQueryBuilder();
        SQLqueryBuilder.setTables("bigstore_voucher_head");
        SQLqueryBuilder.setProjectionMap(mProjectionMap);

        // appendWhere takes raw SQL, so the GID is quoted through sqlLiteral instead of being
        // bound as an argument.
        SQLqueryBuilder.appendWhere("s_gid = " + sqlLiteral(strGID));
        Cursor cursor = SQLqueryBuilder.query(db, null, null, null, null, null, null,null);
        int rowCount = cursor.getCount();

        if(rowCount==1)
        {
            cursor.moveToFirst();
            int rowId = cursor.getInt(cursor.getColumnIndex("_id"));
            String strId = Integer.toString(rowId);
            iAffectedRowId = db.update("bigstore_voucher_head", contentValues, "_id=?", new String[]{strId});
        }
        else if(rowCount==0)
        {
            iAffectedRowId = (int) db.insert("bigstore_voucher_head", null, contentValues);
        }
        db.close();
        cursor.close();

        boolDbBusy = false;

        return iAffectedRowId;
    }

    /**
     * Deletes the saved items of one voucher in the current org, leaving its head row in place.
     */
    public void resetItemTables(String strXsact)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // clear the items of one voucher
        db.delete("bigstore_voucher_item","s_orgcode =? COLLATE NOCASE AND s_bigstore_voucher_item_head_internal_number =?",new String[]{_Global.getOrgCode(),strXsact});
        db.close();
    }

    /**
     * Marks a saved head as cancelled by writing the request flag, status and cancel time through
     * PleaseUploadToCloud. The org comparison here is an exact match, without the COLLATE NOCASE
     * that the read queries use. AfterSaveTransaction runs before the database is closed.
     */
    public void CancelPos(String strXsact)
    {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("s_req_cancel", "1");
        contentValues.put("s_addchgdelcancel", "cancel");
        contentValues.put("s_cancel_time_stamp", _Global.CurrentDbDate(0, 0, 0));

        ContentValues cv2 =  PleaseUploadToCloud(contentValues);
        db.update("bigstore_voucher_head", cv2, "s_bigstore_voucher_head_inumber =? AND s_orgcode =? ", new String[]{strXsact,_Global.getOrgCode()});

        AfterSaveTransaction();

        db.close();
    }

    /**
     * Works the same way as CancelPos, but writes the close flag, status "close" and the close
     * time instead.
     */
    public void ClosePos(String strXsact)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("s_req_closed", "1");
        contentValues.put("s_addchgdelcancel", "close");
        contentValues.put("s_close_time_stamp", _Global.CurrentDbDate(0, 0, 0));

        ContentValues cv2 =  PleaseUploadToCloud(contentValues);
        db.update("bigstore_voucher_head", cv2, "s_bigstore_voucher_head_inumber =? AND s_orgcode =? ", new String[]{strXsact,_Global.getOrgCode()});

        AfterSaveTransaction();

        db.close();
    }

    /**
     * Returns the send_status of the head whose _id is strId, or "" when no such row exists.
     * InsertPosHead stores "20" there.
     */
    public String getPosByID(String strId)
    {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("bigstore_voucher_head", null, "_id = ?", new String[]{strId}, null, null, null, null);
        cursor.moveToFirst();

        String strSendStatus = "";

        if (cursor != null)
        {
            if ((cursor.getCount()>0)){ strSendStatus = cursor.getString(cursor.getColumnIndex("send_status"));  }
            cursor.close();
        }

        db.close();

        return strSendStatus;

    }

    /**
     * Works like getPosByID, but matches on s_gid.
     */
    public String getPosByGID(String strGID)
    {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("bigstore_voucher_head", null, "s_gid = ?", new String[]{strGID}, null, null, null, null);
        cursor.moveToFirst();

        String strSendStatus = "";

        if (cursor != null)
        {
            if ((cursor.getCount()>0)){ strSendStatus = cursor.getString(cursor.getColumnIndex("send_status"));  }
            cursor.close();
        }

        db.close();

        return strSendStatus;

    }

    /**
     * Returns the temp head rows of the current org that belong to the voucher being entered (flag
     * "").
     */
    public Cursor getPosPayment()
    {

        String strSql = "SELECT * FROM " + strTableName+"_temp"  + " "
                        +"WHERE bigstore_my_voucher_new_or_view = \"\" AND s_orgcode = "+sqlLiteral(_Global.getOrgCode());

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(strSql, null);
        cursor.moveToFirst();
        db.close();

        return cursor;
    }

    /**
     * Returns the temp head rows of the current org that belong to a voucher being viewed (flag
     * "V").
     */
    public Cursor getPosPaymentView()
    {

        String strSql = "SELECT * FROM " + strTableName+"_temp"  + " "
                +"WHERE "
                +"bigstore_my_voucher_new_or_view = \"V\" "
                +"AND "
                +"s_orgcode = "+sqlLiteral(_Global.getOrgCode());

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(strSql, null);
        cursor.moveToFirst();
        db.close();

        return cursor;
    }

    /**
     * Returns every temp head row of the current org, whatever its flag. When there is none, it
     * first inserts a row with zero-filled contact, customer and member codes, a fixed placeholder
     * name and flag "", then runs the query again, so the caller gets that seeded row.
     */
    public Cursor getPosHead()
    {
        String strSql = "SELECT * FROM " + strTableName+"_temp"  + " "
                        +"WHERE "
                        +"s_orgcode = "+sqlLiteral(_Global.getOrgCode());

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(strSql, null);

        cursor.moveToFirst();

        if (cursor.getCount() == 0)
        {

            ContentValues contentValues = new ContentValues();
            contentValues.put("s_bigstore_contact_id", "0000000000000");
            contentValues.put("s_bigstore_voucher_head_gperson_code", "0000000000000");
            contentValues.put("s_bigstore_voucher_head_member_barcode", "0000000000000");
            contentValues.put("bigstore_my_voucher_new_or_view", "");
            contentValues.put("s_bigstore_voucher_head_gperson_name", "ไม่ระบุ");
            contentValues.put("s_orgcode", _Global.getOrgCode());
            contentValues.put("s_cuacc", _Global.getUserEmail());
            Long id = db.insert(this.strTableName+"_temp", null, contentValues);

            cursor.close();
            cursor = db.rawQuery(strSql, null);
            cursor.moveToFirst();
        }

        db.close();

        return cursor;
    }

    /**
     * Returns the temp items of the voucher being entered, ordered by _id, which is the order they
     * were added.
     */
    public Cursor getPOSItems()
    {

        ContentValues contentValues = new ContentValues();
        String strSql2 = "SELECT * FROM bigstore_voucher_item_temp " +
                "WHERE "+
                "bigstore_my_voucher_new_or_view = \"\" " +
                "AND "+
                "s_orgcode = "+sqlLiteral(_Global.getOrgCode())+" ORDER BY _id";

        SQLiteDatabase db2 = this.getReadableDatabase();
        Cursor cursor2 = db2.rawQuery(strSql2, null);
        cursor2.moveToFirst();

        db2.close();

        return cursor2;

    }

    /**
     * Returns the temp items of the voucher being viewed, in the order they were added. The org
     * comparison here is exact, without NOCASE.
     */
    public Cursor getPOSItemsView()
    {

        ContentValues contentValues = new ContentValues();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("bigstore_voucher_item_temp", null, "s_orgcode =? AND bigstore_my_voucher_new_or_view =?", new String[]{_Global.getOrgCode(), "V"}, null, null, "_id", null);

        cursor.moveToFirst();
        db.close();

        return cursor;

    }

    /**
     * Returns every temp item row with this barcode in the current org, whether its flag is "" or
     * "V".
     */
    public Cursor getPOSItemsQty(String strBarcode)
    {

        String strSql = "SELECT * FROM bigstore_voucher_item_temp "
                        +"WHERE "
                        +"s_bigstore_voucher_item_barcode = "+sqlLiteral(strBarcode)+" "
                        +"AND "
                        +"s_orgcode = "+sqlLiteral(_Global.getOrgCode());

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(strSql, null);
        cursor.moveToFirst();
        db.close();

        return cursor;

    }

    /**
     * iListSelected chooses the column to match: 2 is item name, 3 is item code, and 1 or any
     * other value is barcode. Only fixed column names are concatenated and the search value is
     * bound.
     */
    public Cursor getPOSItemsQty(String strValSearch, int iListSelected)
    {

        SQLiteDatabase db = this.getReadableDatabase();

        // 1 = barcode, 2 = item name, 3 = item code
        String strValbarcodeOrNameOrCode = "s_bigstore_voucher_item_barcode";
        switch (iListSelected) {
            case 1:
                strValbarcodeOrNameOrCode = "s_bigstore_voucher_item_barcode";
                break;
            case 2:
                strValbarcodeOrNameOrCode = "s_bigstore_voucher_item_name";
                break;
            case 3:
                strValbarcodeOrNameOrCode = "s_bigstore_voucher_item_code";
                break;
        }

        Cursor cursor = db.query("bigstore_voucher_item_temp", null, "s_orgcode =? AND " + strValbarcodeOrNameOrCode +" =?", new String[]{_Global.getOrgCode(), strValSearch}, null, null, null, null);

        cursor.moveToFirst();
        db.close();

        return cursor;
    }

    /**
     * Reads the quantity of the first temp row with this barcode in the org and writes that
     * quantity minus 1 to every temp row with the barcode in that org. The TEXT column stores the
     * result as text, so "3" becomes "2.0". When no row matches, nothing is written.
     */
    public void updateQty(String strBarcode)
    {

        SQLiteDatabase db = this.getWritableDatabase();

        HashMap<String, String> mProjectionMap = new HashMap<>();
        mProjectionMap.put("_id", "_id");
        mProjectionMap.put("s_bigstore_voucher_item_qty", "s_bigstore_voucher_item_qty");
        mProjectionMap.put("s_bigstore_voucher_item_barcode", "s_bigstore_voucher_item_barcode");
        mProjectionMap.put("s_orgcode", "s_orgcode");
        mProjectionMap.put("s_cuacc", "s_cuacc");

        SQLiteQueryBuilder SQLqueryBuilder = new SQLiteQueryBuilder();
        SQLqueryBuilder.setTables("bigstore_voucher_item_temp");
        SQLqueryBuilder.setProjectionMap(mProjectionMap);
        SQLqueryBuilder.appendWhere("s_bigstore_voucher_item_barcode = " + sqlLiteral(strBarcode) + " "
                +"AND "
                +"s_orgcode = "+sqlLiteral(_Global.getOrgCode()));
        Cursor cursor = SQLqueryBuilder.query(db, null, null, null, null, null, "_id",null);

        if (cursor.moveToFirst())
        {

            double idbQty = cursor.getDouble(cursor.getColumnIndex("s_bigstore_voucher_item_qty"));

            ContentValues contentValues = new ContentValues();
            contentValues.put("s_bigstore_voucher_item_qty", idbQty-1);

            db.update("bigstore_voucher_item_temp", contentValues,
                    "s_bigstore_voucher_item_barcode =? AND s_orgcode =? ", new String[]{strBarcode,_Global.getOrgCode()});
        }

        cursor.close();
        db.close();

    }

    /**
     * Works like updateQty(String), but matches on the chosen column; as there, both the read and
     * the write are limited to the current org. When nothing matches, nothing is written. The value keeps
     * falling below zero on repeated calls ("1" becomes "0.0", then "-1.0"), and a row is never
     * deleted here.
     */
    public void updateQty(String strValSearch, int iListSelected)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        HashMap<String, String> mProjectionMap = new HashMap<>();

        mProjectionMap.put("_id", "_id");
        mProjectionMap.put("s_bigstore_voucher_item_qty", "s_bigstore_voucher_item_qty");
        String strValbarcodeOrNameOrCode = "s_bigstore_voucher_item_barcode";
        mProjectionMap.put("s_bigstore_voucher_item_barcode", "s_bigstore_voucher_item_barcode");
        mProjectionMap.put("s_orgcode", "s_orgcode");
        mProjectionMap.put("s_cuacc", "s_cuacc");

        // 1 = barcode, 2 = item name, 3 = item code
        switch (iListSelected) {
            case 1:
                strValbarcodeOrNameOrCode = "s_bigstore_voucher_item_barcode";
                break;
            case 2:
                strValbarcodeOrNameOrCode = "s_bigstore_voucher_item_name";
                break;
            case 3:
                strValbarcodeOrNameOrCode = "s_bigstore_voucher_item_code";
                break;
        }

        SQLiteQueryBuilder SQLqueryBuilder = new SQLiteQueryBuilder();
        SQLqueryBuilder.setTables("bigstore_voucher_item_temp");
        SQLqueryBuilder.setProjectionMap(mProjectionMap);
        SQLqueryBuilder.appendWhere(strValbarcodeOrNameOrCode + " = " + sqlLiteral(strValSearch) + " "
                +"AND "
                +"s_orgcode = "+sqlLiteral(_Global.getOrgCode()));
        Cursor cursor = SQLqueryBuilder.query(db, null, null, null, null, null, "_id",null);

        if(cursor.getCount()>0)
        {
            cursor.moveToFirst();

            double idbQty = cursor.getDouble(cursor.getColumnIndex("s_bigstore_voucher_item_qty"));

            ContentValues contentValues = new ContentValues();
            contentValues.put("s_bigstore_voucher_item_qty", idbQty-1);

            db.update("bigstore_voucher_item_temp", contentValues, strValbarcodeOrNameOrCode+"=? AND s_orgcode =? ", new String[]{strValSearch,_Global.getOrgCode()});
        }

        cursor.close();
        db.close();
    }

    /**
     * Writes the price to every temp row with this barcode in the current org; 12.5 is stored as
     * the text "12.5" in the TEXT column.
     */
    public void updatePrice(String strBarcode, double idbPrice)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("s_bigstore_voucher_item_price", idbPrice);

        db.update("bigstore_voucher_item_temp", contentValues,
                "s_bigstore_voucher_item_barcode =? AND s_orgcode =?",new String[]{strBarcode,_Global.getOrgCode()});
        db.close();

    }

    /**
     * Works like updatePrice(String, double), but iListSelected chooses barcode, name or code in
     * the same way as getPOSItemsQty.
     */
    public void updatePrice(String strValSearch, double idbPrice, int iListSelected)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        // 1 = barcode, 2 = item name, 3 = item code
        String strValbarcodeOrNameOrCode = "s_bigstore_voucher_item_barcode";
        switch (iListSelected) {
            case 1:
                strValbarcodeOrNameOrCode = "s_bigstore_voucher_item_barcode";
                break;
            case 2:
                strValbarcodeOrNameOrCode = "s_bigstore_voucher_item_name";
                break;
            case 3:
                strValbarcodeOrNameOrCode = "s_bigstore_voucher_item_code";
                break;
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put("s_bigstore_voucher_item_price", idbPrice);

        db.update("bigstore_voucher_item_temp", contentValues,
                strValbarcodeOrNameOrCode+" =? AND s_orgcode =?",new String[]{strValSearch,_Global.getOrgCode()});
        db.close();

    }

    /**
     * Sets the price, unit code and unit name together on every temp row with this barcode in the
     * current org. The query before the update does not decide which rows are written.
     */
    public void updatePrice(String strBarcode, double idbPrice, String strUnitCode, String strUnitName)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        HashMap<String, String> mProjectionMap = new HashMap<>();
        mProjectionMap.put("_id", "_id");
        mProjectionMap.put("s_bigstore_voucher_item_price", "s_bigstore_voucher_item_price");
        mProjectionMap.put("s_bigstore_voucher_item_barcode", "s_bigstore_voucher_item_barcode");
        mProjectionMap.put("s_unitm_code", "s_unitm_code");
        mProjectionMap.put("s_unitm_name", "s_unitm_name");
        mProjectionMap.put("s_orgcode", "s_orgcode");
        mProjectionMap.put("s_cuacc", "s_cuacc");

        SQLiteQueryBuilder SQLqueryBuilder = new SQLiteQueryBuilder();
        SQLqueryBuilder.setTables("bigstore_voucher_item_temp");
        SQLqueryBuilder.setProjectionMap(mProjectionMap);
        SQLqueryBuilder.appendWhere("s_bigstore_voucher_item_barcode = " + sqlLiteral(strBarcode) + " "
                +"AND "
                +"s_orgcode = "+sqlLiteral(_Global.getOrgCode()));
        Cursor cursor = SQLqueryBuilder.query(db, null, null, null, null, null, "_id",null);

        cursor.moveToFirst();

        ContentValues contentValues = new ContentValues();
        contentValues.put("s_bigstore_voucher_item_price", idbPrice);
        contentValues.put("s_unitm_code", strUnitCode);
        contentValues.put("s_unitm_name", strUnitName);

        db.update("bigstore_voucher_item_temp", contentValues,
                "s_bigstore_voucher_item_barcode =? "+" AND s_orgcode =?",new String[]{strBarcode,_Global.getOrgCode()});
        cursor.close();
        db.close();

    }

    /**
     * Unlike getPosHead(), which differs only in letter case, this returns only "V" rows, in _id
     * order, and never inserts a default row.
     */
    public Cursor getPOSHead()
    {
        String strSql = "SELECT * FROM " + strTableName+"_temp"  + " "
                +"WHERE "
                +"bigstore_my_voucher_new_or_view = \"V\" "
                +"AND "
                +"s_orgcode = "+sqlLiteral(_Global.getOrgCode())+" ORDER BY _id";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(strSql, null);

        cursor.moveToFirst();

        db.close();

        return cursor;
    }

    /**
     * Keeps at most one temp head row per org for payment details. One row is updated by its _id.
     * With no row, a new row is inserted. With several rows, all of the org's rows are deleted and
     * one new row is inserted. Any write sets the flag to "", so the row counts as the voucher
     * being entered.
     */
    public void updatePosPayment(String strPaymentType, String strCreditCard, String strIdCard, String strOTPPromptPay)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        HashMap<String, String> mProjectionMap = new HashMap<>();
        mProjectionMap.put("_id", "_id");
        mProjectionMap.put("s_bigstore_voucher_head_payment_type", "s_bigstore_voucher_head_payment_type");
        mProjectionMap.put("s_bigstore_voucher_head_credit_card", "s_bigstore_voucher_head_credit_card");
        mProjectionMap.put("s_bigstore_voucher_head_id_card", "s_bigstore_voucher_head_id_card");
        mProjectionMap.put("bigstore_my_voucher_new_or_view", "bigstore_my_voucher_new_or_view");
        mProjectionMap.put("s_bigstore_voucher_head_otp_promptpay", "s_bigstore_voucher_head_otp_promptpay");
        mProjectionMap.put("s_cuacc", "s_cuacc");
        mProjectionMap.put("s_orgcode", "s_orgcode");

        // Need for filter and where to update after
        SQLiteQueryBuilder SQLqueryBuilder = new SQLiteQueryBuilder();
        SQLqueryBuilder.setTables(strTableName+"_temp");
        SQLqueryBuilder.setProjectionMap(mProjectionMap);

        SQLqueryBuilder.appendWhere("s_orgcode = " + sqlLiteral(_Global.getOrgCode()));
        Cursor cursor = SQLqueryBuilder.query(db, null, null, null, null, null, "_id",null);

        ContentValues contentValues = new ContentValues();
        contentValues.put("s_bigstore_voucher_head_payment_type", strPaymentType);
        contentValues.put("s_bigstore_voucher_head_credit_card", strCreditCard);
        contentValues.put("s_bigstore_voucher_head_id_card", strIdCard);
        contentValues.put("s_bigstore_voucher_head_otp_promptpay", strOTPPromptPay);
        contentValues.put("bigstore_my_voucher_new_or_view", "");
        contentValues.put("s_orgcode", _Global.getOrgCode());

        int rowCount = cursor.getCount();
        if(rowCount==1)
        {
            cursor.moveToFirst();
            int rowId = cursor.getInt(cursor.getColumnIndex("_id"));
            String strId = Integer.toString(rowId);
            db.update(strTableName+"_temp", contentValues, "_id=?", new String[]{strId});
        }
        else
        {
            if(rowCount>1)
            {
                // Deleting every temp head row of the org before the insert brings the count back
                // to one, so later calls take the update branch.
                db.delete(strTableName+"_temp", "s_orgcode = " + sqlLiteral(_Global.getOrgCode()), null);
            }
            db.insert(strTableName+"_temp", null, contentValues);
        }

        db.close();
        cursor.close();

    }

    /**
     * Writes the customer details of the voucher being entered into the single temp head row of
     * the org, using the same one-row rule as updatePosPayment. The member barcode is stored as
     * both member barcode and customer code, and s_docdate is set to the current date each time.
     */
    public void updatePosHead(String strXSactCode,String strCodeOrPos, String strMemberBarcode, String strGpersonName, String strTaxId, String strBranch, String strBranchName, Bundle bData)
    {

        SQLiteDatabase db = this.getWritableDatabase();

        String strDocDate = _Global.CurrentDbDate(0, 0, 0);

        // Make content values
        ContentValues contentValues = new ContentValues();

        if (strXSactCode!=null){
            contentValues.put("s_bigstore_voucher_item_head_internal_number", strXSactCode);
        }
        contentValues.put("s_bigstore_voucher_head_member_barcode", strMemberBarcode);
        contentValues.put("s_bigstore_voucher_head_gperson_code", strMemberBarcode);
        contentValues.put("s_bigstore_voucher_head_gperson_name", strGpersonName);
        contentValues.put("s_bigstore_voucher_head_gperson_taxid", strTaxId);
        contentValues.put("s_bigstore_voucher_head_gperson_branch", strBranch);
        contentValues.put("s_bigstore_voucher_head_gperson_branch_name", strBranchName);
        contentValues.put("s_cuacc", _Global.getUserEmail());
        contentValues.put("s_orgcode", _Global.getOrgCode());
        contentValues.put("s_bigstore_voucher_head_gperson_branch_name", strBranchName);
        contentValues.put("bigstore_my_voucher_new_or_view", "");
        contentValues.put("s_docdate", strDocDate);

        Cursor cursor = db.rawQuery("SELECT * FROM "+strTableName+"_temp"  + " WHERE s_orgcode = "+sqlLiteral(_Global.getOrgCode()), null);

        int rowCount = cursor.getCount();

        // Exactly one row is updated in place. Zero rows lead to an insert, and several rows are
        // first deleted so that only the new one is left.
        if(rowCount==1)
        {
            cursor.moveToFirst();
            int rowId = cursor.getInt(cursor.getColumnIndex("_id"));
            String strId = Integer.toString(rowId);
            db.update(strTableName+"_temp", contentValues, "_id=?", new String[]{strId});
        }
        else
        {
            if(rowCount>1)
            {
                db.delete(strTableName+"_temp", "s_orgcode = " + sqlLiteral(_Global.getOrgCode()), null);
            }
            db.insert(strTableName+"_temp", null, contentValues);
        }

        db.close();
        cursor.close();

    }

    /**
     * Works like the eight-argument updatePosHead, and also stores sContactId in
     * s_bigstore_contact_id.
     */
    public void updatePosHead(String strXSactCode,String strCodeOrPos, String strMemberBarcode, String strGpersonName, String strTaxId, String strBranch, String strBranchName, Bundle bData, String sContactId)
    {

        SQLiteDatabase db = this.getWritableDatabase();

        String strDocDate = _Global.CurrentDbDate(0, 0, 0);

        // Make content values
        ContentValues contentValues = new ContentValues();

        if (strXSactCode!=null){
            contentValues.put("s_bigstore_voucher_item_head_internal_number", strXSactCode);
        }

        contentValues.put("s_bigstore_contact_id", sContactId);
        contentValues.put("s_bigstore_voucher_head_member_barcode", strMemberBarcode);
        contentValues.put("s_bigstore_voucher_head_gperson_code", strMemberBarcode);
        contentValues.put("s_bigstore_voucher_head_gperson_name", strGpersonName);
        contentValues.put("s_bigstore_voucher_head_gperson_taxid", strTaxId);
        contentValues.put("s_bigstore_voucher_head_gperson_branch", strBranch);
        contentValues.put("s_bigstore_voucher_head_gperson_branch_name", strBranchName);
        contentValues.put("s_cuacc", _Global.getUserEmail());
        contentValues.put("s_orgcode", _Global.getOrgCode());
        contentValues.put("s_bigstore_voucher_head_gperson_branch_name", strBranchName);
        contentValues.put("bigstore_my_voucher_new_or_view", "");
        contentValues.put("s_docdate", strDocDate);


        Cursor cursor = db.rawQuery("SELECT * FROM "+strTableName+"_temp"  + " WHERE s_orgcode = "+sqlLiteral(_Global.getOrgCode()), null);

        int rowCount = cursor.getCount();

        if(rowCount==1)
        {
            cursor.moveToFirst();
            int rowId = cursor.getInt(cursor.getColumnIndex("_id"));
            String strId = Integer.toString(rowId);
            db.update(strTableName+"_temp", contentValues, "_id=?", new String[]{strId});
        }
        else
        {
            if(rowCount>1)
            {
                db.delete(strTableName+"_temp", "s_orgcode = " + sqlLiteral(_Global.getOrgCode()), null);
            }
            db.insert(strTableName+"_temp", null, contentValues);
        }

        db.close();
        cursor.close();

    }

    /**
     * Works like the nine-argument version, and also stores sQRCode in
     * s_bigstore_voucher_head_gperson_qrcode.
     */
    public void updatePosHead(String strXSactCode,String strCodeOrPos, String strMemberBarcode, String strGpersonName, String strTaxId, String strBranch, String strBranchName, Bundle bData, String sContactId, String sQRCode)
    {

        SQLiteDatabase db = this.getWritableDatabase();

        String strDocDate = _Global.CurrentDbDate(0, 0, 0);

        // Make content values
        ContentValues contentValues = new ContentValues();

        if (strXSactCode!=null){
            contentValues.put("s_bigstore_voucher_item_head_internal_number", strXSactCode);
        }

        contentValues.put("s_bigstore_contact_id", sContactId);
        contentValues.put("s_bigstore_voucher_head_member_barcode", strMemberBarcode);
        contentValues.put("s_bigstore_voucher_head_gperson_code", strMemberBarcode);
        contentValues.put("s_bigstore_voucher_head_gperson_name", strGpersonName);
        contentValues.put("s_bigstore_voucher_head_gperson_taxid", strTaxId);
        contentValues.put("s_bigstore_voucher_head_gperson_branch", strBranch);
        contentValues.put("s_bigstore_voucher_head_gperson_branch_name", strBranchName);
        contentValues.put("s_cuacc", _Global.getUserEmail());
        contentValues.put("s_orgcode", _Global.getOrgCode());
        contentValues.put("s_bigstore_voucher_head_gperson_qrcode", sQRCode);
        contentValues.put("bigstore_my_voucher_new_or_view", "");
        contentValues.put("s_docdate", strDocDate);


        Cursor cursor = db.rawQuery("SELECT * FROM "+strTableName+"_temp"  + " WHERE s_orgcode = "+sqlLiteral(_Global.getOrgCode()), null);

        int rowCount = cursor.getCount();

        if(rowCount==1)
        {
            cursor.moveToFirst();
            int rowId = cursor.getInt(cursor.getColumnIndex("_id"));
            String strId = Integer.toString(rowId);
            db.update(strTableName+"_temp", contentValues, "_id=?", new String[]{strId});
        }
        else
        {
            if(rowCount>1)
            {
                db.delete(strTableName+"_temp", "s_orgcode = " + sqlLiteral(_Global.getOrgCode()), null);
            }
            db.insert(strTableName+"_temp", null, contentValues);
        }

        db.close();
        cursor.close();

    }

    /**
     * Adds or changes a temp item found by barcode in the current org. Here iListSelected is not a
     * column selector: 1 adds to the existing quantity, and any other value replaces it. A null
     * idbQty counts as 0.0, and a null idbPrice leaves the old price, or writes 0.0 on insert.
     * With two or more matching rows nothing is written.
     */
    public void AddPosItem(String strBarcode,String strValSearch,int iListSelected, Double idbQty, Double idbPrice, String strUnitCode, String strUnitName, Bundle bData)
    {

        SQLiteDatabase db = this.getWritableDatabase();

        HashMap<String, String> mProjectionMap = new HashMap<>();
        mProjectionMap.put("_id", "_id");
        mProjectionMap.put("s_bigstore_voucher_item_barcode", "s_bigstore_voucher_item_barcode");
        mProjectionMap.put("s_bigstore_voucher_item_name", "s_bigstore_voucher_item_name");
        mProjectionMap.put("s_bigstore_voucher_item_qty", "s_bigstore_voucher_item_qty");
        mProjectionMap.put("s_bigstore_voucher_item_price", "s_bigstore_voucher_item_price");
        mProjectionMap.put("s_unitm_code", "s_unitm_code");
        mProjectionMap.put("s_unitm_name", "s_unitm_name");
        mProjectionMap.put("s_orgcode", "s_orgcode");
        mProjectionMap.put("s_cuacc", "s_cuacc");
        mProjectionMap.put("s_company", "s_company");
        mProjectionMap.put("bigstore_my_voucher_new_or_view", "bigstore_my_voucher_new_or_view");

        SQLiteQueryBuilder SQLqueryBuilder = new SQLiteQueryBuilder();
        SQLqueryBuilder.setTables("bigstore_voucher_item_temp");
        SQLqueryBuilder.setProjectionMap(mProjectionMap);
        SQLqueryBuilder.appendWhere("s_bigstore_voucher_item_barcode = " + sqlLiteral(strBarcode) + " "
                +"AND "
                +"s_orgcode = "+sqlLiteral(_Global.getOrgCode()));
        Cursor cursor = SQLqueryBuilder.query(db, null, null, null, null, null, "_id",null);


        // Make content values
        ContentValues contentValues = new ContentValues();
        contentValues.put("s_orgcode", _Global.getOrgCode());
        contentValues.put("s_cuacc", _Global.getUserEmail());
        contentValues.put("s_company", _Global.getCompanyCode());
        contentValues.put("s_unitm_code", strUnitCode);
        contentValues.put("s_unitm_name", strUnitName);
        contentValues.put("bigstore_my_voucher_new_or_view", "");

        Double idbUnitDefaultAmt = 0.00;
        Double dbNewQty = idbUnitDefaultAmt;

        if(idbQty!=null)
        {
            dbNewQty = idbQty;
        }

        int rowCount = cursor.getCount();
        if(rowCount==1)
        {
            cursor.moveToFirst();
            int rowId = cursor.getInt(cursor.getColumnIndex("_id"));
            String strId = Integer.toString(rowId);

            // For example, an existing quantity of 2 and idbQty 3 give 5 when iListSelected is 1,
            // and 3 otherwise.
            Double dbQty = cursor.getDouble(cursor.getColumnIndex("s_bigstore_voucher_item_qty"));

            // 1 = add to the quantity already in the list, otherwise replace it
            if(iListSelected == 1){
                contentValues.put("s_bigstore_voucher_item_qty", dbQty + dbNewQty);
            }
            else{
                contentValues.put("s_bigstore_voucher_item_qty", dbNewQty);
            }

            if(idbPrice!=null)
            {
                contentValues.put("s_bigstore_voucher_item_price", idbPrice);
            }
            contentValues.put("s_bigstore_voucher_item_name", strValSearch);

            int iAffectedRow = db.update("bigstore_voucher_item_temp", contentValues, "_id=?", new String[]{strId});

            // db.update returns the number of rows changed, so 0 means the row was not written,
            // and the message is left for _Global to show.
            if(iAffectedRow<1)
            {
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }
        }
        else if(rowCount==0)
        {
            contentValues.put("s_bigstore_voucher_item_barcode", strBarcode);
            contentValues.put("s_bigstore_voucher_item_name", strValSearch);
            contentValues.put("s_bigstore_voucher_item_qty", dbNewQty);
            if(idbPrice!=null)
            {
                contentValues.put("s_bigstore_voucher_item_price", idbPrice);
            }
            else{
                contentValues.put("s_bigstore_voucher_item_price", idbUnitDefaultAmt);
            }
            // insert returns -1 on failure, which the check below catches because it is less than
            // 1.
            int iAffectedRow = (int) db.insert("bigstore_voucher_item_temp", null, contentValues);

            if(iAffectedRow<1)
            {
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }
        }
        db.close();
        cursor.close();

    }

    /**
     * Works like the other AddPosItem, but when strBarcode is empty the row is found and keyed by
     * strItemCode instead. A new row stores the item code, and it stores strGprodType only when
     * that is non-empty, otherwise the column default '1' applies.
     */
    public void AddPosItem(String strBarcode,String strValSearch,int iListSelected, Double idbQty, Double idbPrice, String strUnitCode, String strUnitName, Bundle bData, String strItemCode, String strGprodType)
    {

        SQLiteDatabase db = this.getWritableDatabase();

        HashMap<String, String> mProjectionMap = new HashMap<>();
        mProjectionMap.put("_id", "_id");
        mProjectionMap.put("s_bigstore_voucher_item_barcode", "s_bigstore_voucher_item_barcode");
        mProjectionMap.put("s_bigstore_voucher_item_name", "s_bigstore_voucher_item_name");
        mProjectionMap.put("s_bigstore_voucher_item_qty", "s_bigstore_voucher_item_qty");
        mProjectionMap.put("s_bigstore_voucher_item_price", "s_bigstore_voucher_item_price");
        mProjectionMap.put("s_unitm_code", "s_unitm_code");
        mProjectionMap.put("s_unitm_name", "s_unitm_name");
        mProjectionMap.put("s_orgcode", "s_orgcode");
        mProjectionMap.put("s_cuacc", "s_cuacc");
        mProjectionMap.put("s_company", "s_company");
        mProjectionMap.put("bigstore_my_voucher_new_or_view", "bigstore_my_voucher_new_or_view");

        // search by item code when there is no barcode
        String strValbarcodeOrCode = "";
        String strKeyValue;
        // An empty barcode switches the lookup to s_bigstore_voucher_item_code, so items without a
        // barcode are still merged by code rather than added again.
        if(strBarcode.isEmpty()){
            strValbarcodeOrCode = "s_bigstore_voucher_item_code";
            strKeyValue = strItemCode;
        }
        else{
            strValbarcodeOrCode = "s_bigstore_voucher_item_barcode";
            strKeyValue = strBarcode;
        }


        SQLiteQueryBuilder SQLqueryBuilder = new SQLiteQueryBuilder();
        SQLqueryBuilder.setTables("bigstore_voucher_item_temp");
        SQLqueryBuilder.setProjectionMap(mProjectionMap);
        SQLqueryBuilder.appendWhere(strValbarcodeOrCode + " = " + sqlLiteral(strKeyValue) + " "
                +"AND "
                +"s_orgcode = "+sqlLiteral(_Global.getOrgCode()));
        Cursor cursor = SQLqueryBuilder.query(db, null, null, null, null, null, "_id",null);


        // Make content values
        ContentValues contentValues = new ContentValues();
        contentValues.put("s_orgcode", _Global.getOrgCode());
        contentValues.put("s_cuacc", _Global.getUserEmail());
        contentValues.put("s_company", _Global.getCompanyCode());
        contentValues.put("s_unitm_code", strUnitCode);
        contentValues.put("s_unitm_name", strUnitName);
        contentValues.put("bigstore_my_voucher_new_or_view", "");

        Double idbUnitDefaultAmt = 0.00;
        Double dbNewQty = 0.00;

        if(idbQty!=null)
        {
            dbNewQty = idbQty;
        }

        int rowCount = cursor.getCount();
        if(rowCount==1)
        {
            cursor.moveToFirst();
            int rowId = cursor.getInt(cursor.getColumnIndex("_id"));
            String strId = Integer.toString(rowId);

            Double dbQty = cursor.getDouble(cursor.getColumnIndex("s_bigstore_voucher_item_qty"));

            // 1 = add to the quantity already in the list, otherwise replace it
            if(iListSelected == 1){
                contentValues.put("s_bigstore_voucher_item_qty", dbQty + dbNewQty);
            }
            else{
                contentValues.put("s_bigstore_voucher_item_qty", dbNewQty);
            }

            if(idbPrice!=null)
            {
                contentValues.put("s_bigstore_voucher_item_price", idbPrice);
            }
            contentValues.put("s_bigstore_voucher_item_name", strValSearch);

            int iAffectedRow = db.update("bigstore_voucher_item_temp", contentValues, "_id=?", new String[]{strId});

            if(iAffectedRow<1)
            {
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }
        }
        else if(rowCount==0)
        {
            contentValues.put("s_bigstore_voucher_item_barcode", strBarcode);
            contentValues.put("s_bigstore_voucher_item_name", strValSearch);
            contentValues.put("s_bigstore_voucher_item_qty", dbNewQty);
            contentValues.put("s_bigstore_voucher_item_code", strItemCode);
            if (!strGprodType.isEmpty()){contentValues.put("s_gprod_type", strGprodType );}
            if (idbPrice != null) {
                contentValues.put("s_bigstore_voucher_item_price", idbPrice);
            } else {
                contentValues.put("s_bigstore_voucher_item_price", idbUnitDefaultAmt);
            }
            int iAffectedRow = (int) db.insert("bigstore_voucher_item_temp", null, contentValues);

            if(iAffectedRow<1)
            {
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }
        }
        db.close();
        cursor.close();

    }

    /**
     * Counts the temp items of the voucher being entered in the current org, returning 0 when
     * there are none.
     */
    public int getPosItemRowCount()
    {
        String strSql2 = "SELECT * FROM bigstore_voucher_item_temp " +
                "WHERE "+
                "bigstore_my_voucher_new_or_view = \"\" " +
                "AND "+
                "s_orgcode = "+sqlLiteral(_Global.getOrgCode());

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(strSql2, null);
        cursor.moveToFirst();

        int rowCount = cursor.getCount();

        db.close();
        cursor.close();

        return rowCount;
    }

    /**
     * Deletes the matching temp items of the current org, with either flag. iListSelected chooses
     * barcode, name or code in the same way as getPOSItemsQty.
     */
    public void deleteItem(String strValSearch, int iListSelected)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        // 1 = barcode, 2 = item name, 3 = item code
        String strValbarcodeOrNameOrCode = "s_bigstore_voucher_item_barcode";
        switch (iListSelected) {
            case 1:
                strValbarcodeOrNameOrCode = "s_bigstore_voucher_item_barcode";
                break;
            case 2:
                strValbarcodeOrNameOrCode = "s_bigstore_voucher_item_name";
                break;
            case 3:
                strValbarcodeOrNameOrCode = "s_bigstore_voucher_item_code";
                break;
        }

        db.delete("bigstore_voucher_item_temp",
                "s_orgcode =? AND " + strValbarcodeOrNameOrCode +" =?", new String[]{_Global.getOrgCode(),strValSearch});
        db.close();

    }

    /**
     * Deletes every temp item with this barcode in the current org, with either flag.
     */
    public void deleteItem(String strBarcode)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete("bigstore_voucher_item_temp",
                "s_bigstore_voucher_item_barcode=" + sqlLiteral(strBarcode) + " AND s_orgcode =?", new String[]{_Global.getOrgCode()});

        db.close();

    }

    /**
     * Only rows flagged "" are removed, so a voucher being viewed ("V") in the same org stays in
     * the temp tables.
     */
    public void resetTablesT()
    {
        SQLiteDatabase db = this.getWritableDatabase();

        // clear the new (not viewed) temp item and head rows
        db.delete( "bigstore_voucher_item_temp","bigstore_my_voucher_new_or_view=\"\" AND s_orgcode = "+sqlLiteral(_Global.getOrgCode()),null);
        db.delete( strTableName+"_temp","bigstore_my_voucher_new_or_view=\"\" AND s_orgcode = "+sqlLiteral(_Global.getOrgCode()),null);

        db.close();

    }

    /**
     * This is the complement of resetTablesT: it removes only the "V" rows, so a voucher being
     * entered is left alone.
     */
    public void resetView()
    {
        SQLiteDatabase db = this.getWritableDatabase();

        // clear the viewed temp item and head rows
        db.delete( "bigstore_voucher_item_temp","bigstore_my_voucher_new_or_view=\"V\" AND s_orgcode = "+sqlLiteral(_Global.getOrgCode()),null);
        db.delete( strTableName+"_temp","bigstore_my_voucher_new_or_view=\"V\" AND s_orgcode = "+sqlLiteral(_Global.getOrgCode()),null);

        db.close();

    }
    /**
     * Inserts cv unchanged into the temp item table. getPOSItemsView lists the row only if cv sets
     * bigstore_my_voucher_new_or_view to "V" and s_orgcode to the current org.
     */
    public void getViewItemsPos(ContentValues cv)
    {
        SQLiteDatabase db2 = this.getWritableDatabase();
        db2.insert("bigstore_voucher_item_temp", null, cv);
        db2.close();
    }

    /**
     * Inserts cv1 unchanged into the temp head table. getPOSHead and getPosPaymentView find it
     * only when it carries flag "V" and the current org.
     */
    public void getViewHeadPos(ContentValues cv1)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert(strTableName+"_temp", null, cv1);
        db.close();
    }

    /**
     * Adds the user, org and flag "" to the caller's values and writes them to the single temp
     * head row of the org, using the same one-row rule as updatePosHead.
     */
    public void updatePosImage(ContentValues contentValues)
    {

        SQLiteDatabase db = this.getWritableDatabase();
        contentValues.put("s_cuacc", _Global.getUserEmail());
        contentValues.put("s_orgcode", _Global.getOrgCode());
        contentValues.put("bigstore_my_voucher_new_or_view", "");

        Cursor cursor = db.rawQuery("SELECT * FROM "+strTableName+"_temp"  + " WHERE s_orgcode = "+sqlLiteral(_Global.getOrgCode()), null);

        int rowCount = cursor.getCount();

        if(rowCount==1)
        {
            cursor.moveToFirst();
            int rowId = cursor.getInt(cursor.getColumnIndex("_id"));
            String strId = Integer.toString(rowId);
            db.update(strTableName+"_temp", contentValues, "_id=?", new String[]{strId});
        }
        else
        {
            if(rowCount>1)
            {
                db.delete(strTableName+"_temp", "s_orgcode = " + sqlLiteral(_Global.getOrgCode()), null);
            }
            db.insert(strTableName+"_temp", null, contentValues);
        }

        db.close();
        cursor.close();

    }

    /**
     * Column list of the temp head table, which comes after the common prefix from
     * GenCreateDbCommonString. Compared with the saved head it adds
     * bigstore_voucher_head_main_image_data and has no tail or message columns.
     */
    private String getAllColumnPosHeadTemp()
    {
        return	"s_bigstore_voucher_head_inumber TEXT , " +
                "s_bigstore_voucher_head_member_barcode TEXT , " +
                "s_bigstore_voucher_head_gperson_code TEXT , " +
                "s_bigstore_voucher_head_gperson_name TEXT , " +
                "s_bigstore_voucher_head_gperson_branch TEXT , " +
                "s_bigstore_voucher_head_gperson_branch_name TEXT , " +
                "s_bigstore_voucher_head_gperson_taxid TEXT , " +
                "s_bigstore_contact_id TEXT , " +
                "bigstore_voucher_head_tid TEXT , " +
                "s_bigstore_voucher_head_running INTEGER DEFAULT 0," +
                "s_bigstore_voucher_head_vat_rate TEXT DEFAULT ''," +
                "s_bigstore_voucher_head_vat_type TEXT , " +
                "s_bigstore_voucher_head_currency TEXT , " +
                "s_bigstore_voucher_head_vat_included TEXT , " +
                "s_bigstore_voucher_head_vat_amt TEXT DEFAULT ''," +
                "s_bigstore_voucher_head_total_earned_amt TEXT DEFAULT ''," +
                "s_bigstore_voucher_head_total_paid_amt TEXT DEFAULT ''," +
                "s_bigstore_voucher_head_disc_amt TEXT DEFAULT ''," +
                "bigstore_voucher_head_month TEXT , " +
                "bigstore_voucher_head_year TEXT , " +
                "bigstore_voucher_head_date_report TEXT , " +
                "s_bigstore_voucher_head_payment_type TEXT , " +
                "s_bigstore_voucher_head_payment_cash TEXT DEFAULT ''," +
                "s_bigstore_voucher_head_payment_credit TEXT DEFAULT ''," +
                "s_bigstore_voucher_head_payment_promptpay TEXT DEFAULT ''," +
                "bigstore_my_voucher_new_or_view TEXT , " +
                "bigstore_voucher_head_get_running INTEGER DEFAULT 0," +
                "s_bigstore_voucher_head_change_amt TEXT DEFAULT ''," +
                "s_bigstore_voucher_head_credit_card TEXT , " +
                "s_bigstore_voucher_head_id_card TEXT , " +
                "s_bigstore_voucher_head_otp_promptpay TEXT , " +
                "s_bigstore_voucher_head_gperson_qrcode TEXT , " +
                "bigstore_voucher_head_main_image_data TEXT , " +
                "s_bigstore_voucher_head_doc_type TEXT , " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    /**
     * Column list of the temp item table, a subset of the saved item columns plus owner and date
     * fields. It has no UNIQUE s_gid, so the same product may appear in several rows, and
     * AddPosItem then writes nothing for that key.
     */
    private String getAllColumnPosItemTemp()
    {
        return "s_bigstore_voucher_item_barcode TEXT , " +
                "s_bigstore_voucher_item_head_internal_number TEXT , " +
                "s_bigstore_voucher_item_code TEXT , " +
                "s_bigstore_voucher_item_name TEXT , " +
                "s_bigstore_voucher_item_currency TEXT , " +
                "s_bigstore_voucher_item_xsact_type TEXT , " +
                "s_bigstore_voucher_item_seq INTEGER DEFAULT 0," +
                "s_bigstore_voucher_item_qty TEXT DEFAULT ''," +
                "s_bigstore_voucher_item_amt TEXT DEFAULT ''," +
                "s_bigstore_voucher_item_price TEXT DEFAULT ''," +
                "bigstore_voucher_item_date_report TEXT , "+
                "s_gprod_type TEXT DEFAULT '1', " +
                "s_unitm_code TEXT DEFAULT ''," +
                "s_unitm_name TEXT DEFAULT ''," +
                "bigstore_my_voucher_new_or_view TEXT , " +
                "s_cuacc TEXT , " +
                "s_orgcode TEXT , " +
                "s_company TEXT , " +
                "s_docdate TEXT , " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

}
