/*
 * Keeps header rows and their item rows in a local SQLite database made of two tables,
 * rvoucher_head and rvoucher_item. Items point back to a header through
 * s_rvoucher_item_head_internal_number, which holds the header's document number. A schema upgrade
 * copies both tables into backup tables, drops them, rebuilds them through onCreate and copies the
 * rows back. Most reads and the header save are limited to the current org code from _Global. Many
 * methods wait on the shared boolDbBusy flag before opening the database and clear it afterwards,
 * and every query method returns its cursor already moved to the first row.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class dbRVoucher extends dbKlass {

    Context ctx;

    /**
     * Passed to the superclass as the schema version; raising it makes onUpgrade run on databases
     * created with a lower number, which rebuilds both tables from the current column lists.
     */
    private static final int DATABASE_VERSION = 5;
    private static final String DATABASE_NAME = "crytalpos_voucher";

    /**
     * Holding tables used only during a rebuild: onUpgrade fills them, then onCreate copies their
     * rows into the new tables and drops them.
     */
    private final String TB_BACKUP1 = "tb_backup1";
    private final String TB_BACKUP2 = "tb_backup2";


    public dbRVoucher(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        ctx = context;

        // These inherited fields name the header table, the item column that points back to a
        // header, the item tables and the type strings; onCreate and onUpgrade build the header
        // DDL from strTableName, strTableType and strCommonTableName.
        strTableName = "rvoucher_head";
        strFK = "s_rvoucher_item_head_internal_number";
        strItemList = new String[]{"rvoucher_item"};
        strCommonTableName = "rvoucher";
        strTableType = "xsact";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The header DDL is the common prefix from _Global followed by this class's column list,
        // and that list supplies the closing parenthesis itself.
        String createTableSql = _Global.GenCreateDbCommonString(this.strTableName, this.strTableType, this.strCommonTableName) + getAllColumnPosHead();

        db.execSQL(createTableSql);


        //restore data1
        if(_gb.isTableExists(db, TB_BACKUP1)){
            Cursor c = db.query(TB_BACKUP1, null, null, null, null, null, null);


            if (c.moveToFirst()) {

                do {
                    ContentValues existingContent = new ContentValues();

                    DatabaseUtils.cursorRowToContentValues(c, existingContent);


                    // Each header row passes through removeColNotUse before it is inserted, unlike
                    // the item rows below, which are inserted unchanged.
                    ContentValues temp = removeColNotUse(existingContent);


                    db.insert(strTableName, null, temp);
                } while (c.moveToNext());

            }
            c.close();

        }

        // The item table is created after the header restore; its s_gid column is UNIQUE, so a
        // restored row whose s_gid is already present makes db.insert return -1 and that row is
        // skipped.
        String createTableSql2 = "CREATE TABLE rvoucher_item(" + getAllColumnPosItem();
        db.execSQL(createTableSql2);

        //restore data2

        if(_gb.isTableExists(db, TB_BACKUP2)){
            Cursor c = db.query(TB_BACKUP2, null, null, null, null, null, null);


            if (c.moveToFirst()) {

                do {
                    ContentValues existingContent = new ContentValues();

                    DatabaseUtils.cursorRowToContentValues(c, existingContent);
                    db.insert("rvoucher_item", null, existingContent);
                } while (c.moveToNext());

            }
            c.close();

        }

        // Both backups are dropped only after both restores have run, so the copies last until
        // every row has been reinserted.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1 + "");
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2 + "");


    }

    /**
     * Upgrade by rebuild: both live tables are copied into TB_BACKUP1 and TB_BACKUP2, dropped, and
     * recreated by onCreate, which then restores the rows. oldVersion and newVersion are never
     * read, so every version change takes this same path.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


        // Any backup left over from an earlier run is dropped first, so the CREATE TABLE below
        // does not fail on a table that already exists.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1 + "");

        // The backup is built from the current head column list, not from the old table's layout.
        String createTableSql = _Global.GenCreateDbCommonString(TB_BACKUP1, this.strTableType, this.strCommonTableName) + getAllColumnPosHead();
        db.execSQL(createTableSql);


        Cursor cursor = db.query(this.strTableName, null, null, null, null, null, null);
        if (cursor.moveToFirst()) {

            do {
                ContentValues values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, values);
                db.insert(TB_BACKUP1, null, values);
            } while (cursor.moveToNext());

        }
        cursor.close();


        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);

        String createTableSql2 = "CREATE TABLE " + TB_BACKUP2 + "(" + getAllColumnPosItem();
        db.execSQL(createTableSql2);


        Cursor cursor2 = db.query("rvoucher_item", null, null, null, null, null, null);
        if (cursor2.moveToFirst()) {

            do {
                ContentValues values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor2, values);
                db.insert(TB_BACKUP2, null, values);
            } while (cursor2.moveToNext());

        }
        cursor2.close();


        // The live tables must be dropped before onCreate runs, because its plain CREATE TABLE
        // statements would fail if they still existed.
        db.execSQL("DROP TABLE IF EXISTS " + this.strTableName);
        db.execSQL("DROP TABLE IF EXISTS rvoucher_item");

        onCreate(db);

    }


    /**
     * Returns the tail of the header CREATE TABLE statement: the column definitions plus the
     * closing parenthesis after _id, so it must be appended last. The same text builds both
     * rvoucher_head and TB_BACKUP1.
     */
    private String getAllColumnPosHead() {

        return
                "s_rvoucher_head_inumber TEXT , " +
                "s_rvoucher_head_member_barcode TEXT , " +
                "s_rvoucher_head_gperson_code TEXT , " +
                "s_rvoucher_head_gperson_name TEXT , " +
                "s_rvoucher_head_gperson_branch TEXT , " +
                "s_rvoucher_head_gperson_branch_name TEXT , " +
                "s_rvoucher_head_gperson_taxid TEXT , " +
                "rvoucher_head_tid TEXT , " +
                "s_rvoucher_head_running INTEGER DEFAULT 0," +
                "s_rvoucher_head_vat_rate TEXT DEFAULT ''," +
                "s_rvoucher_head_vat_type TEXT , " +
                "s_rvoucher_head_currency TEXT , " +
                "s_rvoucher_head_vat_included TEXT , " +
                "s_rvoucher_head_vat_amt TEXT DEFAULT ''," +
                "s_rvoucher_head_total_earned_amt TEXT , " +
                "s_rvoucher_head_total_paid_amt TEXT DEFAULT ''," +
                "s_rvoucher_head_disc_amt TEXT DEFAULT ''," +
                "rvoucher_head_month TEXT , " +
                "rvoucher_head_year TEXT , " +
                "s_rvoucher_head_date_report TEXT , " +
                "s_rvoucher_head_payment_type TEXT , " +
                "s_rvoucher_head_payment TEXT DEFAULT ''," +
                "s_rvoucher_head_payment_credit TEXT DEFAULT ''," +
                "s_rvoucher_head_payment_promptpay TEXT DEFAULT ''," +
                "buy_new_or_view TEXT , " +
                "s_rvoucher_head_change TEXT DEFAULT ''," +
                "rvoucher_head_get_running INTEGER DEFAULT 0," +
                "s_hasret TEXT , " +
                "rvoucher_head_credit_card TEXT , " +
                "s_rvoucher_head_id_card TEXT , " +
                "s_rvoucher_head_otp_promptpay TEXT , " +
                "s_rvoucher_head_gperson_qrcode TEXT , " +
                "s_for_whom TEXT , " +
                "s_rvoucher_head_person_name TEXT , " +
                _Global.GenCreateDbTailColumn() +
                "s_msg_from TEXT , " +
                "s_send_msg_to TEXT , " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    /**
     * Column list for rvoucher_item and TB_BACKUP2, ending with the closing parenthesis;
     * s_rvoucher_item_head_internal_number ties an item to its header's document number, and s_gid
     * is UNIQUE.
     */
    private String getAllColumnPosItem() {
        return  "s_rvoucher_item_barcode TEXT , " +
                "s_rvoucher_item_head_internal_number TEXT , " +
                "s_rvoucher_item_code TEXT , " +
                "s_rvoucher_item_name TEXT , " +
                "s_rvoucher_item_currency TEXT , " +
                "s_rvoucher_item_xsact_type TEXT , " +
                "s_rvoucher_item_seq INTEGER DEFAULT 0," +
                "s_rvoucher_item_qty TEXT DEFAULT ''," +
                "s_rvoucher_item_amt TEXT DEFAULT ''," +
                "s_rvoucher_item_price TEXT DEFAULT ''," +
                "rvoucher_item_date_report TEXT , " +
                "s_unitm_code TEXT DEFAULT ''," +
                "s_unitm_name TEXT DEFAULT ''," +
                "buy_new_or_view TEXT , " +
                "s_addchgdelcancel TEXT , "+
                "s_orgcode TEXT , " +
                "s_cuacc TEXT , " +
                "s_company TEXT , " +
                "s_msg_from TEXT , " +
                "s_send_msg_to TEXT , " +
                "s_docdate TEXT , " +
                "s_gid TEXT UNIQUE," + _Global.GenCreateDbTailColumn() +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }



    /**
     * Adds s_main_image and s_file_attachments to rvoucher_head when oldVersion is at most 115.
     * The existing column names are read once and handed to alterColumn as one comma-joined
     * string.
     */
    private void migrateData(SQLiteDatabase db, int oldVersion, int newVersion) {
        List<String> cols = GetColumns(db, "rvoucher_head");
        String existingColumns = join(cols, ",");
        if (oldVersion <= 115) {
            alterColumn(db, "rvoucher_head", "s_main_image", " TEXT ", existingColumns);
            alterColumn(db, "rvoucher_head", "s_file_attachments", " TEXT ", existingColumns);
        }
    }

    private void alterColumn(SQLiteDatabase db, String table, String column, String type, String existingColumns) {
        // The presence test is a substring search over the comma-joined names, so a column counts
        // as present if any existing name contains its text; when it is absent, the type text is
        // appended to the name as is.
        if (existingColumns.indexOf(column) == -1) {
            String query = "ALTER TABLE " + table + " ADD COLUMN " + column + type;
            db.execSQL(query);
        }
    }

    /**
     * Reads the column names from a one-row select, which works even when the table is empty. On
     * any exception, such as a missing table, the stack trace is printed and null is returned.
     */
    public static List<String> GetColumns(SQLiteDatabase db, String tableName) {
        List<String> ar = null;
        Cursor c = null;
        try {
            c = db.rawQuery("select * from " + tableName + " limit 1", null);
            if (c != null) {
                ar = new ArrayList<String>(Arrays.asList(c.getColumnNames()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return ar;
    }

    /**
     * Puts the delimiter between the items only: ["a","b","c"] joined with "," gives "a,b,c", and
     * an empty list gives an empty string.
     */
    public static String join(List<String> r, String delimiter) {
        StringBuilder sb = new StringBuilder();
        int size = r.size();
        for (int i = 0; i < size; i++) {
            if (i != 0) {
                sb.append(delimiter);
            }
            sb.append(r.get(i));
        }
        return sb.toString();
    }


    /**
     * Deletes every row of both tables, items first and with no org filter, then closes the
     * connection.
     */
    public void resetTables() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("rvoucher_item", null, null);
        db.delete("rvoucher_head", null, null);
        db.close();
    }

    int getXsactRunning(){

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("rvoucher_head",
                null,
                "s_company =? AND s_orgcode =? AND s_book =? AND s_cuacc =? ",
                new String[]{
                        _Global.getCompanyCode(),
                        _Global.getOrgCode(),
                        "@02",
                        _Global.getUserEmail()},
                null,
                null,
                "s_rvoucher_head_inumber DESC");


        int max = 1;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            max = 1 + cursor.getInt(cursor.getColumnIndex("rvoucher_head_get_running"));
        }
        cursor.close();
        return max;
    }

    /**
     * Like the overload, but it also requires the document number to start with company_code and
     * orders by the running number itself. The result is one past the highest running value for
     * that prefix: with the prefix "AB" and running values 3 and 9 it returns 10. Any % or _
     * inside company_code acts as a LIKE wildcard.
     */
    public int getXsactRunning(String company_code){

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("rvoucher_head",
                null,
                "s_company =? AND s_orgcode =? AND s_book =? AND s_cuacc =? AND s_rvoucher_head_inumber like ?",
                new String[]{
                        _Global.getCompanyCode(),
                        _Global.getOrgCode(),
                        "@02",
                        _Global.getUserEmail(),
                        company_code + "%"
                },
                null,
                null,
                "rvoucher_head_get_running DESC");


        int max = 1;

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            max = 1 + cursor.getInt(cursor.getColumnIndex("rvoucher_head_get_running"));
        }
        cursor.close();
        return max;
    }




    /**
     * Returns one page of header rows for the current org, newest s_docdate first and, within a
     * date, highest s_rvoucher_head_running first. The loop blocks the calling thread in
     * one-second sleeps until boolDbBusy is false.
     */
    public Cursor getPosHead(int limit, int start, String filter) {


        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String last_limit = "", count_rows = "20";
        if(limit > 0){
            last_limit = Integer.valueOf(limit).toString().trim();
        }

        if(start > 0){
            count_rows = Integer.valueOf(start).toString().trim();
        }


        SQLiteDatabase db = this.getReadableDatabase();
        // In the query below, start 40 and limit 20 give the clause "40 , 20", which skips 40 rows
        // and returns rows 41 to 60.
        String defaultCol = "s_orgcode =?";
        String[] addrsValue = {_Global.getOrgCode()};

        // limit clause is "offset , count"
        Cursor cursor = db.query("rvoucher_head",
                null,
                defaultCol,
                addrsValue,
                null,
                null,
                "s_docdate DESC , s_rvoucher_head_running DESC ",
                Integer.valueOf(start).toString().trim() + " , " + Integer.valueOf(limit).toString().trim());


        // An empty result leaves no row to read after moveToFirst, so check getCount before
        // reading any column.
        cursor.moveToFirst();
        db.close();

        boolDbBusy = false;
        return cursor;
    }




    /**
     * Header rows of the current org with s_docdate between dtFrom and dtTo inclusive, oldest date
     * first, then by document number. Both bounds are bound as strings and compared with
     * s_docdate, so they need its format.
     */
    public Cursor getPosReport(String dtFrom, String dtTo) {


        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        SQLiteDatabase db = this.getReadableDatabase();
        String defaultCol = "s_orgcode =? AND s_docdate BETWEEN ? AND ? ";
        String[] addrsValue = {_Global.getOrgCode(), dtFrom, dtTo};


        Cursor cursor = db.query("rvoucher_head",
                null,
                defaultCol,
                addrsValue,
                null,
                null,
                "s_docdate ASC , s_rvoucher_head_inumber ASC");

        cursor.moveToFirst();
        db.close();

        boolDbBusy = false;
        return cursor;
    }


    /**
     * One-day totals (s_docdate equal to dtFrom) over rows whose s_addchgdelcancel is empty. It
     * returns the count, the earned total, the cash payments, and credit plus promptpay payments.
     * With no GROUP BY it always returns exactly one row; with no matches CountTotal is 0 and the
     * sums are NULL. Amounts are stored as text and converted by SQLite arithmetic, which treats
     * an empty string as 0.
     */
    public Cursor getPosReportTotal(String dtFrom) {

        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        String Q =  "SELECT COUNT(s_rvoucher_head_inumber) AS CountTotal, SUM(s_rvoucher_head_total_earned_amt) AS Total, SUM(s_rvoucher_head_payment) AS TotalPayCash, SUM(s_rvoucher_head_payment_credit+s_rvoucher_head_payment_promptpay) AS TotalPayOther FROM rvoucher_head WHERE s_addchgdelcancel = \"\" AND s_orgcode = ? AND s_docdate = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(Q, new String[]{_Global.getOrgCode(), dtFrom});

        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Same one-row aggregate as getPosReportTotal but over rows marked "C" in s_addchgdelcancel,
     * with the count and earned total named CountTotalVoid and TotalVoid.
     */
    public Cursor getPosReportTotalVoid(String dtFrom) {

        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        String Q =  "SELECT COUNT(s_rvoucher_head_inumber) AS CountTotalVoid, SUM(s_rvoucher_head_total_earned_amt) AS TotalVoid,  SUM(s_rvoucher_head_payment) AS TotalPayCash, SUM(s_rvoucher_head_payment_credit+s_rvoucher_head_payment_promptpay) AS TotalPayOther FROM rvoucher_head WHERE s_addchgdelcancel = \"C\" AND s_orgcode = ? AND s_docdate = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(Q, new String[]{_Global.getOrgCode(), dtFrom});

        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * All-dates version of the "C" totals for the current org; unlike the daily version it has no
     * cash column, only the count, the earned total and TotalPayOther.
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
        String Q =  "SELECT COUNT(s_rvoucher_head_inumber) AS CountTotalVoid, SUM(s_rvoucher_head_total_earned_amt) AS TotalVoid,  SUM(s_rvoucher_head_payment_credit+s_rvoucher_head_payment_promptpay) AS TotalPayOther FROM rvoucher_head WHERE s_addchgdelcancel = \"C\" AND s_orgcode = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(Q, new String[]{_Global.getOrgCode()});

        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }


    /**
     * All-dates totals over rows with an empty s_addchgdelcancel. The cash sum is named TotalPay
     * here, not TotalPayCash as in the daily query, so readers must ask for the matching alias.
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
        String Q =  "SELECT COUNT(s_rvoucher_head_inumber) AS CountTotal, SUM(s_rvoucher_head_total_earned_amt) AS Total,  SUM(s_rvoucher_head_payment) AS TotalPay, SUM(s_rvoucher_head_payment_credit+s_rvoucher_head_payment_promptpay) AS TotalPayOther FROM rvoucher_head WHERE s_addchgdelcancel = \"\" AND s_orgcode = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(Q, new String[]{_Global.getOrgCode()});

        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Groups rows of the rvoucher_item table by barcode within the org and date range. For each
     * barcode, TotalPriceItem sums qty times price and TotalQtyItem sums qty; the other selected
     * columns come from one row of the group, as SQLite allows for bare columns.
     */
    public Cursor getPosReportItems(String dtFrom,String dtTo) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        String Q =  "SELECT *,SUM(s_rvoucher_item_qty*s_rvoucher_item_price) AS TotalPriceItem, SUM(s_rvoucher_item_qty) AS TotalQtyItem FROM rvoucher_item WHERE s_addchgdelcancel = \"\" AND s_orgcode = ? AND s_docdate BETWEEN ? AND ? GROUP BY s_rvoucher_item_barcode ORDER BY s_rvoucher_item_barcode ASC";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(Q, new String[]{_Global.getOrgCode(), dtFrom, dtTo});

        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }


    /**
     * Year-to-date variant covering _Global.getFirstDayOfYear() to dtTo. It groups by item name,
     * with Total as the sum of qty times price, and has neither the org filter nor the status
     * filter of the two-date overload.
     */
    public Cursor getPosReportItems(String dtTo) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        String Q =  "SELECT *, SUM (s_rvoucher_item_qty*s_rvoucher_item_price)AS Total FROM rvoucher_item WHERE s_docdate BETWEEN ? AND ? GROUP BY s_rvoucher_item_name";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(Q, new String[]{_Global.getFirstDayOfYear(), dtTo});

        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Saves a header keyed by document number within the current org. It returns 0 without opening
     * the database when the user email or org code is empty. It inserts when no row has that
     * s_code_inumber and otherwise updates every matching row. The result is the new row id (or
     * -1) after an insert, but the count of changed rows after an update.
     */
    long InsertPosHead(String doc_inumber, ContentValues values) {

        String userEmail = _Global.getUserEmail();
        String orgCode = _Global.getOrgCode();

        if(userEmail.isEmpty() || orgCode.isEmpty()){
            return 0;
        }
        boolDbBusy = true;
        SQLiteDatabase db = this.getWritableDatabase();

        String[] whereArgs = new String[]{doc_inumber, _Global.getOrgCode()};
        Cursor cursor = db.query("rvoucher_head",
                null,
                "s_code_inumber = ? AND s_orgcode = ?",
                whereArgs,
                null,
                null,
                null);

        int count;

        count = cursor.getCount();

        // The document number goes into s_ref_number, s_code_inumber and s_rvoucher_head_inumber,
        // so both the lookup above and getPosViewHead find the row.
        values.put("s_cuacc", userEmail);
        values.put("s_orgcode", orgCode);
        values.put("s_company", _Global.getCompanyCode());
        values.put("s_teamcode", _Global.getTeamCode());
        values.put("s_ref_number", doc_inumber);
        values.put("s_code_inumber", doc_inumber);
        values.put("s_rvoucher_head_inumber", doc_inumber);
        values.put("send_status", "20");

        values.put("mark", "C");

        // A new s_gid is generated on every save, so an update also replaces the row's gid.
        values.put("s_gid", _Global.getGID("xsact"));
        values.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
        // values is replaced by what PleaseUploadToCloud returns, and s_save_milisec is put
        // afterwards so the written row always carries it.
        values = PleaseUploadToCloud(values);

        values.put("s_save_milisec", System.currentTimeMillis());
        long returnVal;
        if (count == 0) {
            returnVal = db.insert("rvoucher_head", null, values);
        } else {
            returnVal = db.update("rvoucher_head", values, "s_code_inumber = ? AND s_orgcode = ?", whereArgs);
        }

        db.close(); // Closing database connection
        cursor.close();
        // AfterSaveTransaction runs after the connection is closed, on both the insert path and
        // the update path.
        AfterSaveTransaction();
        boolDbBusy = false;

        return returnVal;
    }

    /**
     * Inserts one item linked to head_inumber and stamps s_save_milisec. It returns the new row id
     * cast to int, or -1 when the insert fails, for example on a duplicate s_gid. The connection
     * is left open and boolDbBusy is not touched.
     */
    public int AddItemsInDb(String head_inumber, ContentValues args) {

        SQLiteDatabase db = this.getWritableDatabase();

        args.put("s_save_milisec", System.currentTimeMillis());
        args.put("s_rvoucher_item_head_internal_number", head_inumber);
        return (int) db.insert("rvoucher_item", null, args);
    }

    /**
     * Items of one header in the current org, in storage order, with the cursor on the first row.
     */
    public Cursor getPosViewItems(String doc_inumber) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("rvoucher_item",
                null,
                "s_rvoucher_item_head_internal_number =? AND s_orgcode =?",
                new String[]{doc_inumber,_Global.getOrgCode()},
                null,
                null,
                null,
                null);

        cursor.moveToFirst();
        db.close();

        return cursor;
    }

    /**
     * Header row for one document number in the current org, matched on s_rvoucher_head_inumber;
     * the cursor is on that row, or holds no row when nothing matched.
     */
    Cursor getPosViewHead(String doc_inumber){

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("rvoucher_head",
                null, // column names
                "s_rvoucher_head_inumber =? AND s_orgcode =?",//filter
                new String[]{doc_inumber, _Global.getOrgCode()},

                null, // don't group
                null, // don't filter by row groups
                null, // sort order
                null); // limit

        cursor.moveToFirst();
        db.close();

        return cursor;
    }

    /**
     * Upserts a header by s_gid: exactly one match is updated, no match is inserted, and two or
     * more matches leave the table unchanged and return 0. Like InsertPosHead, it returns 0 early
     * when the user email or org code is empty.
     */
    private int SavePosFromCloud(String gid, ContentValues values) {

        String userEmail = _Global.getUserEmail();
        String orgCode = _Global.getOrgCode();

        if(userEmail.isEmpty() || orgCode.isEmpty()){
            return 0;
        }
        boolDbBusy = true;
        SQLiteDatabase db = this.getWritableDatabase();

        HashMap<String, String> mProjectionMap = new HashMap<String, String>();
        mProjectionMap.put("s_gid", "s_gid");
        mProjectionMap.put("_id", "_id");

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("rvoucher_head");
        qb.setProjectionMap(mProjectionMap);
        // The gid is bound as a selection argument to the WHERE text appended to the builder, so
        // it is matched as a value.
        qb.appendWhere("s_gid = ?");
        Cursor cursor = qb.query(db, null, null, new String[]{gid}, null, null, null,null);

        int returnVal = 0;
        int count = cursor.getCount();

        if (count == 1) {
            cursor.moveToFirst();
            int rowId = cursor.getInt(cursor.getColumnIndex("_id"));
            returnVal = db.update("rvoucher_head", values, "_id=?", new String[]{Integer.toString(rowId)});
        } else if (count == 0) {

            returnVal = (int) db.insert("rvoucher_head", null, values);
        }

        db.close(); // Closing database connection
        cursor.close();

        boolDbBusy = false;
        return returnVal;
    }

    /**
     * Deletes the items of one header in the current org and leaves the header row itself in
     * place.
     */
    public void resetItemTables(String head_inumber) {

        SQLiteDatabase db = this.getWritableDatabase();

        db.delete(
                "rvoucher_item",
                "s_orgcode =? AND s_rvoucher_item_head_internal_number =?",
                new String[]{
                        _Global.getOrgCode(),
                        head_inumber
                });
        db.close();
    }



}
