/*
 * Keeps point-of-sale vouchers in a local SQLite database: one head row per voucher in
 * voucher_head, and its lines in voucher_item, linked by s_voucher_item_head_internal_number. Most
 * reads and writes are scoped to the company, organisation and user email returned by _Global, so
 * those must be set before calling. A schema version change rebuilds both tables: onUpgrade copies
 * rows into two backup tables, drops the live tables and calls onCreate, which recreates them,
 * copies the rows back and drops the backups. The report and list queries first poll the inherited
 * boolDbBusy flag, then return a cursor already moved to its first row, which the caller must
 * close.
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

/**
 * Fields set in the constructor are inherited from dbKlass; onCreate and onUpgrade pass
 * strTableName, strTableType and strCommonTableName to _Global.GenCreateDbCommonString to build
 * the head table.
 */
public class dbVoucher extends dbKlass {

    private static final String DATABASE_NAME = "crytalpos_voucher";
    /**
     * Passed to the base constructor as the schema version; onUpgrade receives the version stored
     * on the device together with this one.
     */
    private static final int DATABASE_VERSION = 9;

    Context ctx;

    public dbVoucher(Context _ctx) {
        super(_ctx, DATABASE_NAME, null, DATABASE_VERSION);
        ctx = _ctx;
        strTableName = "voucher_head";
        strFK = "s_voucher_item_head_internal_number";
        strItemList = new String[]{"voucher_item"};
        strCommonTableName = "voucher";
        strTableType = "xsact";
    }



    /**
     * Both backup tables exist only while a schema change is running: onUpgrade fills them and
     * onCreate drains and drops them.
     */
    private final String TB_BACKUP1  = "tb_backup1";
    private final String TB_BACKUP2  = "tb_backup2";

    /**
     * Runs both on a first install and at the end of onUpgrade. Each live table must be created
     * before its backup rows are copied in, and the backups are dropped only after both copies
     * have finished.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        /// create new table
        db.execSQL(_Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName) + getAllColumnPosHead());

        // On a first install TB_BACKUP1 does not exist, so the head table starts empty; when
        // called from onUpgrade it holds every head row from before the change.
        if(_gb.isTableExists(db, TB_BACKUP1)) {
            Cursor cur1 = db.query(TB_BACKUP1, null, null, null, null, null, null);
            if (cur1.moveToFirst()) {
                ContentValues values;
                do {
                    values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cur1, values);
                    values = removeColNotUse(values);
                    db.insert(strTableName, null, values);
                } while (cur1.moveToNext());
            }
            cur1.close();
        }

        /// create new table
        db.execSQL("CREATE TABLE voucher_item(" + getAllColumnPosItem());

        if(_gb.isTableExists(db, TB_BACKUP2)) {
            Cursor cur2 = db.query(TB_BACKUP2, null, null, null, null, null, null);
            if (cur2.moveToFirst()) {
                ContentValues values;
                do {
                    values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cur2, values);
                    values = removeColNotUse(values);
                    db.insert("voucher_item", null, values);
                } while (cur2.moveToNext());
            }
            cur2.close();
        }

        // Dropping the backups here means a later onUpgrade never finds stale rows, and onUpgrade
        // also drops them before refilling them.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);

    }

    /**
     * Order matters: both live tables are copied out before either is dropped, and onCreate runs
     * last so it can copy the rows back. Each backup is created from the same column lists as the
     * rebuilt tables, so the rows are already shaped for the new schema when they return.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // backup
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        // The backup head table is built with the same generator and column list as onCreate uses,
        // so its columns match the rebuilt voucher_head exactly.
        db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1, strTableType, strCommonTableName) + getAllColumnPosHead());
        Cursor cur1 = db.query(strTableName, null, null, null, null, null, null);
        if(cur1.moveToFirst()) {
            ContentValues values;
            do {
                values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cur1, values);
                // Only head rows go through cutColumn; item rows below are copied unchanged.
                values = cutColumn(values);
                db.insert(TB_BACKUP1, null, values);
            } while(cur1.moveToNext());
        }
        cur1.close();

        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
        db.execSQL("CREATE TABLE " + TB_BACKUP2 + "(" + getAllColumnPosItem());
        Cursor cur2 = db.query("voucher_item", null, null, null, null, null, null);
        if(cur2.moveToFirst()) {
            ContentValues values;
            do {
                values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cur2, values);
                db.insert(TB_BACKUP2, null, values);
            } while(cur2.moveToNext());
        }
        cur2.close();

        // Besides the two voucher tables, pos_item_report and pos_cus_sort are dropped here, but
        // onCreate recreates only voucher_head and voucher_item.
        db.execSQL("DROP TABLE IF EXISTS " + strTableName);
        db.execSQL("DROP TABLE IF EXISTS voucher_item");
        db.execSQL("DROP TABLE IF EXISTS pos_item_report");
        db.execSQL("DROP TABLE IF EXISTS pos_cus_sort");
        onCreate(db);

    }

    /**
     * Returns the head column definitions that follow the prefix from GenCreateDbCommonString.
     * Every entry ends in a comma so that the tail columns and _id can follow, and the string ends
     * with the closing parenthesis. Amounts are stored as TEXT and several default to an empty
     * string. Columns that the queries below filter on, such as s_orgcode, s_cuacc and s_docdate,
     * are not listed here, so the head table gets them from the shared prefix or tail.
     */
    private String getAllColumnPosHead() {

        return "s_voucher_head_inumber TEXT , " +
                "s_voucher_head_member_barcode TEXT , " +
                "s_voucher_head_gperson_code TEXT , " +
                "s_voucher_head_gperson_name TEXT , " +
                "s_voucher_head_gperson_branch TEXT , " +
                "s_voucher_head_gperson_branch_name TEXT , " +
                "s_voucher_head_gperson_taxid TEXT , " +
                "voucher_head_tid TEXT , " +
                "s_contact_id TEXT , " +
                "s_voucher_head_running INTEGER DEFAULT 0," +
                "s_voucher_head_vat_rate TEXT DEFAULT ''," +
                "s_voucher_head_vat_type TEXT , " +
                "s_voucher_head_currency TEXT , " +
                "s_voucher_head_vat_included TEXT , " +
                "s_voucher_head_vat_amt TEXT DEFAULT ''," +
                "s_voucher_head_total_earned_amt TEXT , " +
                "s_voucher_head_total_paid_amt TEXT DEFAULT ''," +
                "s_voucher_head_disc_amt TEXT DEFAULT ''," +
                "voucher_head_month TEXT , " +
                "voucher_head_year TEXT , " +
                "voucher_head_date_report TEXT , " +
                "s_voucher_head_payment_type TEXT , " +
                "s_voucher_head_payment_cash TEXT DEFAULT ''," +
                "s_voucher_head_payment_credit TEXT DEFAULT ''," +
                "s_voucher_head_payment_promptpay TEXT DEFAULT ''," +
                "my_voucher_new_or_view TEXT , " +
                "s_voucher_head_change_amt TEXT DEFAULT ''," +
                "voucher_head_get_running INTEGER DEFAULT 0," +
                "s_hasret TEXT , " +
                "s_voucher_head_credit_card TEXT , " +
                "s_voucher_head_id_card TEXT , " +
                "s_voucher_head_otp_promptpay TEXT , " +
                "s_voucher_head_gperson_qrcode TEXT , " +
                "s_voucher_head_doc_type TEXT , " +
                _Global.GenCreateDbTailColumn() +
                "s_msg_from TEXT , " +
                "s_send_msg_to TEXT , " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    /**
     * Item column definitions. Unlike the head, the item table lists s_orgcode, s_cuacc, s_company
     * and s_docdate itself. s_gid is UNIQUE, so inserting a second item with the same s_gid fails,
     * and the insert returns -1.
     */
    private String getAllColumnPosItem() {

        return "s_voucher_item_barcode TEXT , " +
                "s_voucher_item_head_internal_number TEXT , " +
                "s_voucher_item_code TEXT , " +
                "s_voucher_item_name TEXT , " +
                "s_voucher_item_currency TEXT , " +
                "s_voucher_item_xsact_type TEXT , " +
                "s_voucher_item_seq INTEGER DEFAULT 0," +
                "s_voucher_item_qty TEXT DEFAULT ''," +
                "s_voucher_item_amt TEXT DEFAULT ''," +
                "s_voucher_item_price TEXT DEFAULT ''," +
                "voucher_item_date_report TEXT , " +
                "s_gprod_type TEXT DEFAULT '1', " +
                "s_unitm_code TEXT DEFAULT ''," +
                "s_unitm_name TEXT DEFAULT ''," +
                "my_voucher_new_or_view TEXT , " +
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
     * Adds s_main_image and s_file_attachments to voucher_head when the old version is 115 or
     * lower and the column is not already present. The column names are read first so that ALTER
     * TABLE is never run for a column that already exists.
     */
    private void migrateData(SQLiteDatabase db, int oldVersion, int newVersion) {

        // get columns from table
        String columns = join(GetColumns(db, "voucher_head"), ",");

        if(oldVersion <= 115){
            alterColumn(db, "voucher_head", "s_main_image" , " TEXT ", columns);
            alterColumn(db, "voucher_head", "s_file_attachments" , " TEXT ", columns);
        }

    }

    /**
     * Checks for presence by substring search in the comma-joined list, so any existing column
     * whose name contains colName counts as present, and then nothing is added.
     */
    private void alterColumn(SQLiteDatabase db, String tbName , String colName , String colType, String v_columns){
        if(v_columns.indexOf(colName) == -1)
            db.execSQL("ALTER TABLE " + tbName + " ADD COLUMN " + colName + colType);
    }

    /**
     * Returns the table's column names from the cursor metadata; the names are available even when
     * the table has no rows, because LIMIT 1 only caps the rows. If the query throws, for example
     * because the table does not exist, the result is null.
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
            if (c != null)
                c.close();
        }
        return ar;
    }

    /**
     * Places delim only between elements: ["a","b","c"] with "," gives "a,b,c", and an empty list
     * gives "".
     */
    public static String join(List<String> list, String delim) {
        StringBuilder buf = new StringBuilder();
        int num = list.size();
        for (int i = 0; i < num; i++) {
            if (i != 0)
                buf.append(delim);
            buf.append(list.get(i));
        }
        return buf.toString();
    }

    /**
     * Removes every row from both tables, items before heads. The tables and their AUTOINCREMENT
     * counters remain.
     */
    public void resetTables() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("voucher_item", null, null);
        db.delete("voucher_head", null, null);
        db.close();
    }

    int getXsactRunning() {
        SQLiteDatabase db = this.getReadableDatabase();

        String whereclause;
        String[] whereArgs = new String[4];
        int n_running = 1;

        whereclause = "s_company =? AND " +
                "s_orgcode =? COLLATE NOCASE AND " +
                "s_book =? AND " +
                "s_cuacc =? ";
        whereArgs[0] = _Global.getCompanyCode();
        whereArgs[1] = _Global.getOrgCode();
        whereArgs[2] = "@02";
        whereArgs[3] = _Global.getUserEmail();
        Cursor c = db.query("voucher_head", null, whereclause, whereArgs, null, null,
                "s_voucher_head_inumber DESC");

        if (c.getCount() > 0) {
            c.moveToFirst();
            n_running = c.getInt(c.getColumnIndex("voucher_head_get_running")) + 1;
        }
        c.close();
        return n_running;
    }

    public int getXsactRunning(String doctype, String book) {
        book = "@" + book;
        SQLiteDatabase db = this.getReadableDatabase();
        String whereclause;
        String[] whereArgs = new String[5];
        int n_running = 1;

        whereclause = "s_company =? AND " +
                "s_orgcode =? COLLATE NOCASE AND " +
                "s_book =? AND " +
                "s_cuacc =? AND " +
                "s_voucher_head_inumber like ?";
        whereArgs[0] = _Global.getCompanyCode();
        whereArgs[1] = _Global.getOrgCode();
        whereArgs[2] = book;
        whereArgs[3] = _Global.getUserEmail();
        whereArgs[4] = doctype + "%";
        Cursor c = db.query("voucher_head", null, whereclause, whereArgs, null, null,
                "voucher_head_get_running DESC");

        if (c.getCount() > 0) {
            c.moveToFirst();
            n_running = c.getInt(c.getColumnIndex("voucher_head_get_running")) + 1;
        }
        c.close();
        return n_running;
    }

    /**
     * Returns one page of heads for the current organisation and user, newest s_docdate first,
     * then highest running number.
     */
    public Cursor getPosHead(int nperpage, int val, String date) {

        // Polls the shared flag once a second until no other method of this class has marked the
        // database busy, then claims it.
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        if (nperpage > 0)
            Integer.valueOf(nperpage).toString().trim();

        if (val > 0)
            Integer.valueOf(val).toString().trim();

        SQLiteDatabase db = this.getReadableDatabase();

        String whereclause,groupby,orderby;
        Cursor c;

        whereclause     = "s_orgcode =? COLLATE NOCASE "+
                " AND s_cuacc =? COLLATE NOCASE ";

        String[] whereArgs     = new String[2];
        whereArgs[0]    = _Global.getOrgCode();
        whereArgs[1]   = _Global.getUserEmail();

        String columns[]    = null;
        groupby             = null;
        orderby             = "s_docdate DESC , s_voucher_head_running DESC ";

        // The limit string takes SQLite's "offset , count" form: val 20 and nperpage 10 give "20 ,
        // 10", which returns rows 21 to 30 of the ordered result.
        c = db.query("voucher_head", columns, whereclause, whereArgs ,groupby,null, orderby ,
                Integer.valueOf(val).toString().trim() + " , " + Integer.valueOf(nperpage).toString().trim());
        c.moveToFirst();
        db.close();


        boolDbBusy=false;
        return c;

    }

    /**
     * Returns all heads of the current organisation whose s_docdate falls between fromdate and
     * todate. BETWEEN includes both ends and compares text, so both arguments must use the same
     * format as s_docdate.
     */
    public Cursor getPosReport(String fromdate, String todate) {

        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        SQLiteDatabase db = this.getReadableDatabase();

        String whereclause,groupby,orderby;
        Cursor c;

        whereclause     = "s_orgcode =? COLLATE NOCASE AND " +
                "s_docdate BETWEEN ? AND ? ";

        String[] whereArgs     = new String[3];
        whereArgs[0]    = _Global.getOrgCode();
        whereArgs[1]    = fromdate;
        whereArgs[2]    = todate;

        String columns[]    = null;
        groupby             = null;
        orderby             = "s_docdate ASC , s_voucher_head_inumber ASC";

        c = db.query("voucher_head", columns, whereclause, whereArgs ,groupby,null, orderby);
        c.moveToFirst();
        db.close();


        boolDbBusy=false;
        return c;

    }

    /**
     * Builds a one-row summary for a single date, counting only heads whose s_addchgdelcancel is
     * empty; SQLite reads the double-quoted empty value as an empty string literal. The amount
     * columns are TEXT, so the sums rely on SQLite converting text to numbers, and an empty-string
     * default adds 0. With no matching rows CountTotal is 0 and every SUM is NULL.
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

        // TotalPayOther adds credit and PromptPay within each row before summing: rows with 50+0
        // and 20+30 give 100.
        String strSql = "SELECT COUNT(s_voucher_head_inumber) AS CountTotal, SUM(" +
                "s_voucher_head_total_earned_amt) AS Total, SUM(" +
                "s_voucher_head_payment_cash) AS TotalPayCash, SUM(" +
                "s_voucher_head_payment_credit+" +
                "s_voucher_head_payment_promptpay) AS TotalPayOther FROM " +
                "voucher_head WHERE s_addchgdelcancel = \"\" " +
                "AND s_orgcode = ? COLLATE NOCASE " +
                " AND s_docdate = ?";
        String[] args = new String[]{String.valueOf(_Global.getOrgCode()), String.valueOf(date)};
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.rawQuery(strSql, args);
        cursor.moveToFirst();
        db.close();

        boolDbBusy=false;
        return cursor;
    }

    /**
     * The same summary as getPosReportTotal for one date, but counting heads whose
     * s_addchgdelcancel is "C", with the count and total aliased CountTotalVoid and TotalVoid.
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

        String strSql = "SELECT COUNT(s_voucher_head_inumber) AS CountTotalVoid, SUM(" +
                "s_voucher_head_total_earned_amt) AS TotalVoid, " +
                " SUM(s_voucher_head_payment_cash) AS TotalPayCash, SUM(" +
                "s_voucher_head_payment_credit+" +
                "s_voucher_head_payment_promptpay) AS TotalPayOther FROM " +
                "voucher_head WHERE s_addchgdelcancel = \"C\" " +
                "AND s_orgcode = ? COLLATE NOCASE " +
                " AND s_docdate = ?";
        String[] args = new String[]{String.valueOf(_Global.getOrgCode()), String.valueOf(date)};
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.rawQuery(strSql, args);
        cursor.moveToFirst();
        db.close();

        boolDbBusy=false;
        return cursor;
    }

    /**
     * Void summary across all dates for the organisation. It has no cash sum column, so callers
     * can read only CountTotalVoid, TotalVoid and TotalPayOther.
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

        String strSql = "SELECT COUNT(s_voucher_head_inumber) AS CountTotalVoid, SUM(" +
                "s_voucher_head_total_earned_amt) AS TotalVoid, " +
                " SUM(s_voucher_head_payment_credit+" +
                "s_voucher_head_payment_promptpay) AS TotalPayOther FROM " +
                "voucher_head WHERE s_addchgdelcancel = \"C\" " +
                "AND s_orgcode = ? COLLATE NOCASE ";
        String[] args = new String[]{String.valueOf(_Global.getOrgCode())};
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.rawQuery(strSql, args);
        cursor.moveToFirst();
        db.close();

        boolDbBusy=false;
        return cursor;
    }

    /**
     * All-dates summary of heads with an empty status. Here the cash sum is aliased TotalPay, not
     * TotalPayCash as in the daily version, so callers must use the matching name.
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

        String strSql = "SELECT COUNT(s_voucher_head_inumber) AS CountTotal, SUM(" +
                "s_voucher_head_total_earned_amt) AS Total, " +
                " SUM(s_voucher_head_payment_cash) AS TotalPay, SUM(" +
                "s_voucher_head_payment_credit+" +
                "s_voucher_head_payment_promptpay) AS TotalPayOther FROM " +
                "voucher_head WHERE s_addchgdelcancel = \"\" " +
                "AND s_orgcode = ? COLLATE NOCASE ";
        String[] args = new String[]{String.valueOf(_Global.getOrgCode())};
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.rawQuery(strSql, args);
        cursor.moveToFirst();
        db.close();

        boolDbBusy=false;
        return cursor;
    }

    /**
     * Reads pos_item, not voucher_item, and totals each barcode over the date range. Example: two
     * rows with qty 2 and qty 1, both at price 10, give TotalPriceItem 30 and TotalQtyItem 3. The
     * other columns from * come from one row of each group.
     */
    public Cursor getPosReportItems(String from , String to) {

        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        boolDbBusy = true;
        String strSql = "SELECT *,SUM(s_pos_item_qty*s_pos_item_price) AS TotalPriceItem, " +
                "SUM(s_pos_item_qty) AS TotalQtyItem FROM pos_item WHERE " +
                "s_addchgdelcancel = \"\" AND s_orgcode = ? COLLATE NOCASE " +
                " AND s_docdate BETWEEN ? AND ?" +
                " GROUP BY s_pos_item_barcode" +
                " ORDER BY s_pos_item_barcode ASC";
        String[] args = new String[]{String.valueOf(_Global.getOrgCode()), String.valueOf(from), String.valueOf(to)};
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.rawQuery(strSql, args);
        cursor.moveToFirst();
        db.close();

        boolDbBusy=false;
        return cursor;
    }

    /**
     * Year-to-date totals from pos_item, from _Global.getFirstDayOfYear to reportDate, grouped by
     * item name. Unlike the overload above, it filters neither by organisation nor by
     * s_addchgdelcancel.
     */
    public Cursor getPosReportItems(String reportDate) {

        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        boolDbBusy = true;
        String strSql = "SELECT *, SUM (s_pos_item_qty*s_pos_item_price)AS Total FROM pos_item WHERE " +
                "s_docdate BETWEEN ? AND ?" +
                " GROUP BY s_pos_item_name";
        String[] args = new String[]{String.valueOf(_Global.getFirstDayOfYear()), String.valueOf(reportDate)};
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.rawQuery(strSql, args);
        cursor.moveToFirst();
        db.close();

        boolDbBusy=false;
        return cursor;
    }

    /**
     * Saves a head under the voucher number passed as s_gid, updating the row with that
     * s_code_inumber in the current organisation or inserting one. It writes nothing and returns 0
     * when the user email or organisation is empty. On insert it returns the new row id, or -1 if
     * the insert fails; on update it returns the number of rows changed. The caller's
     * ContentValues receives every field set below.
     */
    long InsertPosHead(String s_gid, ContentValues values) {

        String strEmail = _Global.getUserEmail();
        String strOrgCode = _Global.getOrgCode();
        if(strEmail.isEmpty() || strOrgCode.isEmpty())
            return 0;

        boolDbBusy = true;
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor;
        long n;
        String whereclause;
        String[]whereargs = new String[2];
        int idx=0;

        whereclause = "s_code_inumber = ? AND s_orgcode = ? COLLATE NOCASE ";
        whereargs[idx++]        = s_gid;
        whereargs[idx++]        = _Global.getOrgCode();
        cursor = db.query("voucher_head", null, whereclause, whereargs, null, null, null);

        // n first holds how many rows already use this number in the organisation, and then holds
        // the insert or update result.
        n = cursor.getCount();

        values.put("s_cuacc", strEmail);
        values.put("s_orgcode", strOrgCode);
        values.put("s_company", _Global.getCompanyCode());
        values.put("s_teamcode", _Global.getTeamCode());
        // The s_gid argument becomes both voucher-number columns, while the s_gid column gets a
        // fresh value from _Global.getGID on every save, including updates.
        values.put("s_code_inumber", s_gid);
        values.put("s_voucher_head_inumber", s_gid);

        values.put("send_status", "20");
        values.put("mark", "C");

        values.put("s_gid",_Global.getGID("xsact"));

        values.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
        // s_save_milisec is set after PleaseUploadToCloud, so that call never sees it.
        values = PleaseUploadToCloud(values);
        values.put("s_save_milisec", System.currentTimeMillis());

        if (n == 0)  // it does not exist
            n = db.insert("voucher_head", null, values);
        else
            n = db.update("voucher_head", values, whereclause, whereargs);

        db.close();
        cursor.close();

        // AfterSaveTransaction runs only after both the database and the cursor are closed.
        AfterSaveTransaction();

        boolDbBusy = false;
        return n;
    }

    /**
     * Stamps the item with the save time and links it to its head; the result is the new row id
     * cast to int, or -1 when the insert fails, for example on a duplicate s_gid. s_orgcode is not
     * set here, and getPosViewItems filters on it, so itemvalues must carry it for the item to be
     * found again.
     */
    public int AddItemsInDb(String inumber, ContentValues itemvalues) {

        SQLiteDatabase db = this.getWritableDatabase();
        itemvalues.put("s_save_milisec", System.currentTimeMillis());
        itemvalues.put("s_voucher_item_head_internal_number", inumber);

        return (int)db.insert("voucher_item", null, itemvalues);

    }

    /**
     * Returns the items of one voucher in the current organisation, in storage order.
     */
    public Cursor getPosViewItems(String inumber) {
        SQLiteDatabase db = this.getReadableDatabase();

        String whereclause;
        Cursor c;

        whereclause     = "s_voucher_item_head_internal_number =? AND " +
                "s_orgcode =? COLLATE NOCASE ";
        String[] whereArgs     = new String[2];
        whereArgs[0]    = inumber;
        whereArgs[1]    = _Global.getOrgCode();

        String orderBy = null;
        String columns[] = null;

        c = db.query("voucher_item", columns, whereclause, whereArgs, null, null, orderBy, null);
        c.moveToFirst();
        db.close();
        return c;
    }

    /**
     * Returns the head rows with this voucher number in the current organisation; callers normally
     * read only the first.
     */
    Cursor getPosViewHead(String inumber) {
        SQLiteDatabase db = this.getReadableDatabase();

        String whereclause;
        Cursor c;

        whereclause     = "s_voucher_head_inumber =? AND " +
                "s_orgcode =? COLLATE NOCASE ";
        String[] whereArgs     = new String[2];
        whereArgs[0]    = inumber;
        whereArgs[1]    = _Global.getOrgCode();

        String orderBy = null;
        String columns[] = null;

        c = db.query("voucher_head", columns, whereclause, whereArgs, null, null, orderBy, null);
        c.moveToFirst();
        db.close();
        return c;
    }

    /**
     * Stores a head received as values, matching on s_gid. The projection map limits the lookup to
     * s_gid and _id. One match updates that row by _id, and no match inserts a new one; two or
     * more matches change nothing and return 0. The result is rows updated, the new row id or -1.
     * Unlike InsertPosHead, it adds no organisation, user or timestamp fields, so values is
     * written exactly as given.
     */
    private int SavePosFromCloud(String s_gid, ContentValues values) {

        String strEmail = _Global.getUserEmail();
        String strOrgCode = _Global.getOrgCode();
        if(strEmail.isEmpty() || strOrgCode.isEmpty())
            return 0;

        boolDbBusy = true;
        int n = 0;
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor;
        HashMap<String, String> project;
        SQLiteQueryBuilder qb;

        project = new HashMap<>();
        project.put("s_gid", "s_gid");
        // _id is read below to address the row to update
        project.put("_id", "_id");

        qb = new SQLiteQueryBuilder();
        qb.setTables("voucher_head");
        qb.setProjectionMap(project);
        qb.appendWhere("s_gid = ?");
        cursor =  qb.query(db, null, null, new String[]{String.valueOf(s_gid)}, null, null, null, null);

        int cursorCount = cursor.getCount();
        if (cursorCount == 1)
        {
            cursor.moveToFirst();
            int _idForUpdate = cursor.getInt(cursor.getColumnIndex("_id"));
            n = db.update("voucher_head", values, "_id=?", new String[]{Integer.toString(_idForUpdate)});
        }
        else if (cursorCount == 0)
        {
            n = (int)db.insert("voucher_head", null, values);
        }

        db.close();
        cursor.close();
        boolDbBusy = false;
        return n;
    }

    /**
     * Deletes only the items of one voucher in the current organisation and leaves its head in
     * place, so the item list can then be rebuilt with AddItemsInDb.
     */
    public void resetItemTables(String inumber) {
        SQLiteDatabase db = this.getWritableDatabase();
        String whereclause = "s_orgcode =? COLLATE NOCASE AND s_voucher_item_head_internal_number =?";
        String[] whereargs = new String[2];
        whereargs[0] = _Global.getOrgCode();
        whereargs[1] = inumber;

        db.delete("voucher_item", whereclause, whereargs);
        db.close();

    }

    /**
     * Marks the voucher as cancelled. Its s_addchgdelcancel becomes "cancel", so it no longer
     * matches the empty-status filter of getPosReportTotal and getPosReportGrandTotal. Here
     * AfterSaveTransaction runs before the database is closed.
     */
    public void CancelPos(String inumber){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("s_req_cancel", "1");
        values.put("s_addchgdelcancel", "cancel");
        values.put("s_cancel_time_stamp", _Global.CurrentDbDate(0,0,0));
        values = PleaseUploadToCloud(values);
        db.update("voucher_head", values , "s_voucher_head_inumber =? AND s_orgcode =? COLLATE NOCASE ", new String[]{inumber , _Global.getOrgCode()});
        AfterSaveTransaction();
        db.close();
    }

    /**
     * Marks the voucher as closed with the status "close", which also takes it out of the
     * empty-status totals.
     */
    public void ClosePos(String inumber){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("s_req_closed", "1");
        values.put("s_addchgdelcancel", "close");
        values.put("s_close_time_stamp", _Global.CurrentDbDate(0,0,0));
        values = PleaseUploadToCloud(values);
        db.update("voucher_head", values , "s_voucher_head_inumber =? AND s_orgcode =? COLLATE NOCASE ", new String[]{inumber , _Global.getOrgCode()});
        AfterSaveTransaction();
        db.close();
    }

    /**
     * Returns the send_status of the head with this _id, or an empty string when there is none. A
     * head last saved through InsertPosHead returns "20".
     */
    public String getPosByID(String sID){
        String strCheckInumber = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("voucher_head",null,"_id = ?" ,new String[]{sID},null,null,null,null);
        cursor.moveToFirst();
        if (cursor != null){
            if (cursor.getCount() > 0){
                strCheckInumber = cursor.getString(cursor.getColumnIndex("send_status"));
            }
            cursor.close();
        }
        db.close();
        return strCheckInumber;
    }

    /**
     * Like getPosByID, but looks the head up by s_gid. If several rows share the value, only the
     * first row's send_status is returned.
     */
    public String getPosByGID(String sGID){
        String strCheckInumber = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("voucher_head",null,"s_gid = ?" ,new String[]{sGID},null,null,null,null);
        cursor.moveToFirst();
        if (cursor != null){
            if (cursor.getCount() > 0){
                strCheckInumber = cursor.getString(cursor.getColumnIndex("send_status"));
            }
            cursor.close();
        }
        db.close();
        return strCheckInumber;
    }
}
