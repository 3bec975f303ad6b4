/*
 * Stores purchase ("buy") documents in a local SQLite database: a head table, its item and payment
 * child tables, and two report tables. Item and payment rows point at their head through
 * s_buy_item_head_internal_number or s_head_gid. Almost every query is limited to the current
 * organisation and user, read from _Global. A schema change copies each table into a tb_backup
 * table, drops it, recreates it from the column lists below and copies the rows back. Many readers
 * share the inherited boolDbBusy flag, and most return a cursor already moved to its first row.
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
 * Extends dbKlass, which supplies boolDbBusy, _gb, PleaseUploadToCloud, AfterSaveTransaction,
 * removeColNotUse and cutColumn, and whose row hooks are overridden near the end.
 */
class dbBUY extends dbKlass {
    //for update data structure
    private final String TB_BACKUP1 = "tb_backup1";
    /**
     * Backups 1 to 5 pair, in order, with the head, item, pos_item_report, pos_cus_sort and
     * payment tables. onUpgrade fills them and onCreate restores and then drops them, so they
     * exist only between those two steps.
     */
    private final String TB_BACKUP2 = "tb_backup2";
    private final String TB_BACKUP3 = "tb_backup3";
    private final String TB_BACKUP4 = "tb_backup4";
    private final String TB_BACKUP5 = "tb_backup5";

    private static final String DATABASE_NAME = "crytalposbuy";
    /**
     * Raising this number makes the open helper call onUpgrade on existing databases, which
     * rebuilds all five tables from the current column lists.
     */
    private static final int DATABASE_VERSION = 158;
    Context ctx;

    /**
     * Sets the inherited names that base-class code uses to build and query tables. strTableName
     * is the head table and strFK names the child column s_head_gid. The order of strItemList is
     * relied on throughout: index 0 is the item table and index 1 the payment table.
     */
    public dbBUY(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.ctx = context;
        strTableName = "buy_head"; // TABLE 1
        strFK = "s_head_gid";
        strItemList = new String[] {"buy_item","buy_item_payment"}; // TABLE 2
        strCommonTableName = "buy_0001";
        strTableType = "xsact";
    }

    /**
     * Builds all five tables and refills each one from its backup table when that backup exists.
     * On a fresh install there are no backups, so only the CREATE statements and the final drops
     * run.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The head table starts with the shared prefix from _Global.GenCreateDbCommonString.
        // getAllColumnPosHead closes the statement with ")", so the prefix has to leave the column
        // list open.
        db.execSQL(_Global.GenCreateDbCommonString(strTableName,strTableType,strCommonTableName) + getAllColumnPosHead()); // TABLE 1
        // Restore data from backup table
        if (_gb.isTableExists(db,TB_BACKUP1)) {
            Cursor c1 = db.query(TB_BACKUP1, null, null, null, null, null, null);
            if (c1.moveToFirst()) {
                do {
                    // Passing values
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c1, values);
                    // Head, item and payment rows pass through removeColNotUse before insert. The
                    // two report tables are copied back unchanged.
                    ContentValues values_parse = removeColNotUse(values);
                    db.insert(this.strTableName, null, values_parse);
                } while (c1.moveToNext());
            }
            c1.close();
        }
        // The column-list helpers end with ")" but never start with "(", so each plain CREATE
        // TABLE here adds the opening parenthesis itself.
        db.execSQL("CREATE TABLE " + this.strItemList[0] + "(" + getAllColumnPosItem()); // TABLE 2
        // Restore data from backup table
        if (_gb.isTableExists(db,TB_BACKUP2)) {
            Cursor c2 = db.query(TB_BACKUP2, null, null, null, null, null, null);
            if (c2.moveToFirst()) {
                do {
                    // Passing values
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c2, values);
                    ContentValues values_parse = removeColNotUse(values);
                    db.insert(this.strItemList[0], null, values_parse);
                } while (c2.moveToNext());
            }
            c2.close();
        }
        // pos_item_report and pos_cus_sort are named by literal strings here and in onUpgrade
        // rather than through fields, so renaming one means changing both methods.
        db.execSQL("CREATE TABLE " + "pos_item_report" + "(" + getAllColumnPosReport()); // TABLE 3
        // Restore data from backup table
        if (_gb.isTableExists(db,TB_BACKUP3)) {
            Cursor c3 = db.query(TB_BACKUP3, null, null, null, null, null, null);
            if (c3.moveToFirst()) {
                do {
                    // Passing values
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c3, values);
                    db.insert("pos_item_report", null, values);
                } while (c3.moveToNext());
            }
            c3.close();
        }
        db.execSQL("CREATE TABLE " + "pos_cus_sort" + "(" + getAllColumnPosCusSort()); // TABLE 4
        // Restore data from backup table
        if (_gb.isTableExists(db,TB_BACKUP4)) {
            Cursor c4 = db.query(TB_BACKUP4, null, null, null, null, null, null);
            if (c4.moveToFirst()) {
                do {
                    // Passing values
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c4, values);
                    db.insert("pos_cus_sort", null, values);
                } while (c4.moveToNext());
            }
            c4.close();
        }
        db.execSQL("CREATE TABLE " + this.strItemList[1] + "(" + getAllColumnPosPayment()); // TABLE 5
        // Restore data from backup table
        if (_gb.isTableExists(db,TB_BACKUP5)) {
            Cursor c5 = db.query(TB_BACKUP5, null, null, null, null, null, null);
            if (c5.moveToFirst()) {
                do {
                    // Passing values
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c5, values);
                    ContentValues values_parse = removeColNotUse(values);
                    db.insert(this.strItemList[1], null, values_parse);
                } while (c5.moveToNext());
            }
            c5.close();
        }
        //Drop backup table
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        // The drops run only after all five restores, so after creation only the live tables
        // remain.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP3);
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP4);
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP5);
    }

    /**
     * Ignores oldVersion and newVersion: every upgrade copies all five live tables into freshly
     * created backups, drops the live tables and calls onCreate. The copies must finish before the
     * drops. The backups must also outlive this method, because onCreate reads them to refill the
     * new tables.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Backup head table
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        // The head backup uses the same common prefix and column list as the live head table, and
        // each head row passes through cutColumn before insert. The other backups receive rows
        // exactly as read.
        db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1,strTableType,strCommonTableName) + getAllColumnPosHead()); // TABLE 1
        Cursor c1 = db.query(strTableName, null, null, null, null, null, null);

        if (c1.moveToFirst()) {
            do {
                // Passing values
                ContentValues values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(c1, values);
                db.insert(TB_BACKUP1, null, cutColumn(values));
            } while (c1.moveToNext());
        }
        c1.close();
        //Backup item table
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
        db.execSQL("CREATE TABLE " + TB_BACKUP2 + "(" + getAllColumnPosItem()); // TABLE 2
        Cursor c2 = db.query(this.strItemList[0], null, null, null, null, null, null);

        if (c2.moveToFirst()) {
            do {
                // Passing values
                ContentValues values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(c2, values);
                db.insert(TB_BACKUP2, null, values);
            } while (c2.moveToNext());
        }
        c2.close();
        // pos_item_report
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP3);
        db.execSQL("CREATE TABLE " + TB_BACKUP3 + "(" + getAllColumnPosReport()); // TABLE 3
        Cursor c3 = db.query("pos_item_report", null, null, null, null, null, null);

        if (c3.moveToFirst()) {
            do {
                // Passing values
                ContentValues values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(c3, values);
                db.insert(TB_BACKUP3, null, values);
            } while (c3.moveToNext());
        }
        c3.close();
        // pos_cus_sort
        db.execSQL("DROP TABLE IF EXISTS " + "tb_backup4");
        db.execSQL("CREATE TABLE " + "tb_backup4" + "(" + getAllColumnPosCusSort()); // TABLE 4
        Cursor c4 = db.query("pos_cus_sort", null, null, null, null, null, null);

        if (c4.moveToFirst()) {
            do {
                // Passing values
                ContentValues values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(c4, values);
                db.insert(TB_BACKUP4, null, values);
            } while (c4.moveToNext());
        }
        c4.close();

        //Payment table
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP5);
        db.execSQL("CREATE TABLE " + TB_BACKUP5 + "(" + getAllColumnPosPayment()); // TABLE 5
        // Only the payment table is checked for existence before it is read. A database without it
        // still gets an empty payment backup instead of a query on a missing table, which would
        // throw.
        if (_gb.isTableExists(db,this.strItemList[1])) {
            Cursor c5 = db.query(this.strItemList[1], null, null, null, null, null, null);
            if (c5.moveToFirst()) {
                do {
                    // Passing values
                    ContentValues values5 = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c5, values5);
                    db.insert(TB_BACKUP5, null, values5);
                } while (c5.moveToNext());
            }
            c5.close();
        }
        // Nothing is dropped until every backup is filled; dropping earlier would lose rows that
        // onCreate is about to restore.
        db.execSQL("DROP TABLE IF EXISTS " + strTableName);
        db.execSQL("DROP TABLE IF EXISTS " + this.strItemList[0]);
        db.execSQL("DROP TABLE IF EXISTS " + "pos_item_report");
        db.execSQL("DROP TABLE IF EXISTS " + "pos_cus_sort");
        db.execSQL("DROP TABLE IF EXISTS " + this.strItemList[1]);

        // onCreate both recreates the schema and performs the restore, so it must be the last
        // step.
        onCreate(db);
    }


    /**
     * Column list for the payment table, ending with ")". s_gid is UNIQUE, so a second payment
     * with the same s_gid fails to insert. The text from _Global.GenCreateDbTailColumn() is
     * spliced in just before _id, so it has to end with a column separator.
     */
    private String getAllColumnPosPayment(){
        String rtn = "s_buy_item_head_internal_number TEXT , buy_new_or_view TEXT , " +
                "s_buy_payment_amt TEXT , s_buy_payment_card_number TEXT , s_buy_payment_type TEXT , s_buy_payment_acc_ref TEXT , s_buy_payment_acc_no TEXT , " +
                "s_head_gid TEXT , s_addchgdelcancel TEXT , s_orgcode TEXT , s_cuacc TEXT , s_company TEXT , s_msg_from TEXT , s_send_msg_to TEXT , s_gid TEXT UNIQUE,"+
                _Global.GenCreateDbTailColumn() + "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
        return rtn;
    }

    /**
     * Head column list. Most amounts are TEXT, many with DEFAULT '', so unset amounts read as
     * empty strings instead of NULL. The report queries below sum these TEXT columns, and SQLite
     * converts them to numbers, with '' counting as 0. s_buy_head_running and buy_head_get_running
     * are INTEGER with default 0. The running-number lookups read buy_head_get_running.
     */
    private String getAllColumnPosHead(){
        String rtn = "s_buy_head_inumber TEXT , s_buy_head_member_barcode TEXT , s_buy_head_gperson_code TEXT , s_buy_head_gperson_name TEXT , s_buy_head_gperson_branch TEXT , " +
                "s_buy_head_gperson_branch_name TEXT ," +
                " s_buy_head_gperson_taxid TEXT , buy_head_tid TEXT , s_contact_id TEXT , s_buy_head_running INTEGER DEFAULT 0,s_buy_head_vat_rate TEXT DEFAULT ''," +
                "s_buy_head_vat_type TEXT , s_buy_head_currency TEXT , s_buy_head_vat_included TEXT , s_buy_head_vat_amt TEXT DEFAULT ''," +
                "s_buy_head_total_earned_amt TEXT ," +
                " s_buy_head_total_paid_amt TEXT DEFAULT '',s_buy_head_disc_amt TEXT DEFAULT '',buy_head_month TEXT , buy_head_year TEXT , s_buy_head_date_report TEXT , s_buy_head_payment_type TEXT , " +
                "s_buy_head_payment TEXT DEFAULT '',s_buy_head_payment_cash TEXT DEFAULT '',s_buy_head_payment_credit TEXT DEFAULT '',s_buy_head_payment_promptpay TEXT DEFAULT '',buy_new_or_view TEXT , " +
                "s_buy_head_change TEXT DEFAULT '',buy_head_get_running INTEGER DEFAULT 0,s_hasret TEXT , buy_head_credit_card TEXT , " +
                "s_buy_head_id_card TEXT , s_buy_head_otp_promptpay TEXT , s_buy_head_gperson_qrcode TEXT , s_pos_head_customer_image TEXT , " +
                "s_pos_head_transfer_image TEXT , "+ _Global.GenCreateDbTailColumn() +
                "s_msg_from TEXT , s_send_msg_to TEXT , s_wht_rate TEXT , s_wht_amt TEXT , s_wht_tax_id TEXT , s_wht_doc TEXT , s_wht_total_earned_amt TEXT , s_wht_before_discount TEXT , s_wht_dc_percent TEXT , s_wht_dc_number TEXT , s_buy_head_discount_number TEXT DEFAULT '',s_buy_head_discount_percent TEXT DEFAULT '',s_buy_head_po_ref_number TEXT , s_buy_head_po_ref_gid TEXT , s_deat_send_by_app TEXT , s_deat_send_by_email TEXT , buy_vat_is_out TEXT , xsact_suffix TEXT , s_objective TEXT , _id INTEGER PRIMARY KEY AUTOINCREMENT )";
        return rtn;
    }



    /**
     * Item column list. s_gprod_type defaults to '1', and checkServiceByCode looks for items of
     * type '3'. s_gid is UNIQUE here too. The sequence is INTEGER, while quantity, amount and
     * price are TEXT defaulting to ''.
     */
    private String getAllColumnPosItem(){
        String rtn = "s_buy_item_barcode TEXT , s_buy_item_head_internal_number TEXT , s_buy_item_code TEXT , " +
                "s_buy_item_name TEXT , " +
                "s_buy_item_currency TEXT , s_buy_item_xsact_type TEXT , s_buy_item_seq INTEGER DEFAULT 0," +
                "s_buy_item_qty TEXT DEFAULT '',s_buy_item_amt TEXT DEFAULT '',s_buy_item_price TEXT DEFAULT '',buy_item_date_report TEXT , " +
                "s_gprod_type TEXT DEFAULT '1'," +
                " s_unitm_code TEXT DEFAULT '',s_unitm_name TEXT DEFAULT '',buy_new_or_view TEXT , " +
                "s_addchgdelcancel TEXT , s_orgcode TEXT , " +
                "s_cuacc TEXT , s_company TEXT , s_msg_from TEXT , s_send_msg_to TEXT , s_docdate TEXT , s_gid TEXT UNIQUE," +
                "s_head_gid TEXT , "+ _Global.GenCreateDbTailColumn() +"_id INTEGER PRIMARY KEY AUTOINCREMENT )" ;
        return rtn;
    }




    private void migrateData(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        String col;
        List<String> listOfTableInfo = GetColumns(db, this.strTableName);
        col = join(listOfTableInfo, ",");

        if(oldVersion <= 115) {
            alterColumn(db, this.strTableName, "s_main_image", " TEXT ", col);
            alterColumn(db, this.strTableName, "s_file_attachments", " TEXT ", col);
        }
    }

    private void alterColumn(SQLiteDatabase db, String pTableName, String pColName, String pDesc, String col)
    {
        if (col.indexOf(pColName) == -1) {
            db.execSQL("ALTER TABLE " + pTableName + " ADD COLUMN " + pColName + pDesc);
        }
    }

    /**
     * Puts delim between elements but not before the first or after the last. loopDelim is empty
     * on the first pass and equal to delim afterwards. Example: ["a","b","c"] with "," gives
     * "a,b,c", and an empty list gives "". A null list throws on size().
     */
    public static String join(List<String> list, String delim) {

        StringBuilder sb = new StringBuilder();

        String loopDelim = "";

        for(int x=0; x < list.size(); x++) {

            sb.append(loopDelim);
            sb.append(list.get(x));

            loopDelim = delim;
        }

        return sb.toString();
    }

    /**
     * Reads column names from the metadata of a one-row SELECT, so it also works when the table
     * has no rows. If the query throws, for example on a missing table, the result is null rather
     * than an empty list. The cursor is closed in finally either way.
     */
    public static List<String> GetColumns(SQLiteDatabase db, String tableName) {
        List<String> ar = null;
        Cursor cl = null;
        try {
            cl = db
                    .rawQuery("select * from " + tableName + " limit 1", null);
            if (cl != null) {
                ar = new ArrayList<String>(Arrays.asList(cl.getColumnNames()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cl != null) {
                cl.close();
            }
        }
        return ar;
    }

    /**
     * Deletes every item and head row, whatever the organisation or user. Payment rows and the two
     * report tables are left as they are.
     */
    public void resetTables() {
        SQLiteDatabase db =this.getWritableDatabase();
        db.delete(strItemList[0], null, null);// buy_item
        db.delete(strTableName, null, null);// buy_head
        db.close();
    }

    int getXsactRunning() {
        SQLiteDatabase db = this.getReadableDatabase();

        String T0 = _Global.getCompanyCode();
        String T1 = _Global.getOrgCode();
        String T2 = "@02";
        String T3 = _Global.getUserEmail();

        // COLLATE NOCASE applies only to the s_orgcode comparison; company, book and user must
        // match exactly.
        String whereClause = "s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? ";
        String[] whereArgs = {T0,T1,T2,T3};

        String orderBy = "s_buy_head_inumber DESC";

        Cursor c2 = db.query(strTableName, null, whereClause, whereArgs, null, null, orderBy);

        int intRunning = 1;
        if (c2.getCount()>0){
            c2.moveToFirst();
            intRunning = intRunning + c2.getInt(c2.getColumnIndex("buy_head_get_running"));
        }
        c2.close();
        return intRunning;
    }

    /**
     * Limits the search to heads in book "@" + prefix whose number starts with inumber, and takes
     * the highest buy_head_get_running. That column has INTEGER affinity, so text such as "00013"
     * from FilterData is stored as 13 and sorts as a number. Example: numbers "AB/00013-X" and
     * "AB/00002-X" with inumber "AB" give 14. LIKE ignores ASCII case and treats % and _ inside
     * inumber as wildcards.
     */
    public int getXsactRunning(String inumber, String prefix) {
        SQLiteDatabase db = this.getReadableDatabase();

        String T0 = _Global.getCompanyCode();
        String T1 = _Global.getOrgCode();
        String T2 = "@" + prefix;
        String T3 = _Global.getUserEmail();
        String T4 = inumber + "%";

        String whereClause = "s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? AND s_buy_head_inumber like ?";
        String[] whereArgs = {T0,T1,T2,T3,T4};

        String orderBy = "buy_head_get_running DESC";

        Cursor c2 = db.query(strTableName, null, whereClause, whereArgs, null, null, orderBy);

        int intRunning = 1;
        if (c2.getCount()>0){
            c2.moveToFirst();
            intRunning = intRunning + c2.getInt(c2.getColumnIndex("buy_head_get_running"));
        }
        c2.close();
        return intRunning;
    }

    /**
     * Adds an exact match of xsact_suffix against pre_suff, orders by document number as text and
     * reads a single row through the limit. Unlike the other two variants it closes the database
     * before returning.
     */
    public int getXsactRunning(String inumber, String book,String pre_suff) {
        SQLiteDatabase db = this.getReadableDatabase();

        String T0 = pre_suff;
        String T1 = _Global.getCompanyCode();
        String T2 = _Global.getOrgCode();
        String T3 = "@" + book;
        String T4 = _Global.getUserEmail();
        String T5 = inumber + "%";

        String whereClause = "xsact_suffix =? AND s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? AND s_buy_head_inumber like ?";
        String[] whereArgs = {T0,T1,T2,T3,T4,T5};

        String orderBy = "s_buy_head_inumber DESC";
        String limit = "1";

        Cursor c2 = db.query(strTableName, null, whereClause, whereArgs, null, null, orderBy,limit );

        int intRunning = 1;
        if (c2.getCount()>0){
            c2.moveToFirst();
            intRunning = intRunning + c2.getInt(c2.getColumnIndex("buy_head_get_running"));
        }

        //close db
        c2.close();
        db.close();

        return intRunning;
    }

    /**
     * Pages through the heads of the current organisation and user, newest s_docdate first and
     * then by descending s_buy_head_running.
     */
    public Cursor getPosHead(int LastNumber ,int NumberOfdatatoLoad, String queryText) {

        // Sleeps in one-second steps while another caller holds the shared boolDbBusy flag, then
        // takes it. An interrupt is only printed, and waiting continues. The flag is cleared just
        // before the cursor is returned.
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        boolDbBusy = true;

        String CMD_QTY = "";


            if (LastNumber > 0) {
                CMD_QTY = Integer.valueOf(LastNumber).toString();
                CMD_QTY = CMD_QTY.trim();
            }
            if (NumberOfdatatoLoad > 0) {
                CMD_QTY = Integer.valueOf(NumberOfdatatoLoad).toString();
                CMD_QTY = CMD_QTY.trim();
            }
            SQLiteDatabase db = this.getReadableDatabase();

            String whereClause =  "s_orgcode =? COLLATE NOCASE "
                    + " AND s_cuacc =? COLLATE NOCASE ";
            String[] whereArgs = {
                    _Global.getOrgCode(), _Global.getUserEmail()
            };

            String orderBy = "s_docdate DESC , s_buy_head_running DESC ";
            // SQLite reads "LIMIT a , b" as skip a rows and return at most b, so
            // NumberOfdatatoLoad is the offset and LastNumber the row count. Example: 20 and 10
            // give "20 , 10", which returns rows 21 to 30; a LastNumber of 0 returns none.
            String limit_ = Integer.valueOf(NumberOfdatatoLoad).toString().trim() + " , " + Integer.valueOf(LastNumber).toString().trim();

            Cursor c = db.query(strTableName,
                    null,
                    whereClause,
                    whereArgs,
                    null,
                    null,
                    orderBy,
                    limit_);

            // moveToFirst leaves the cursor on the first row for the caller. On an empty result it
            // returns false and the count is 0, which callers have to check before reading.
            c.moveToFirst();
            db.close();

            boolDbBusy = false;

            return c;

    }


    /**
     * BETWEEN includes both ends and compares s_docdate as text, so StartDate and EndDate must use
     * the same sortable format as the stored dates. Rows come back by date and then by document
     * number, both ascending.
     */
    public Cursor getPosReport(String StartDate, String EndDate) {

        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        boolDbBusy = true;

        SQLiteDatabase db = this.getReadableDatabase();

        String whereClause = "s_orgcode =? COLLATE NOCASE "
                + "AND s_cuacc =? COLLATE NOCASE "
                + "AND s_docdate BETWEEN ? AND ? ";

        String[] whereArgs = {
                _Global.getOrgCode(),
                _Global.getUserEmail(),
                StartDate,
                EndDate
        };

        String orderBy = "s_docdate ASC , s_buy_head_inumber ASC";

        Cursor c = db.query(strTableName ,
                null,
                whereClause,
                whereArgs,
                null,
                null,
                orderBy);

        c.moveToFirst();
        db.close();

        boolDbBusy = false;
        return c;
    }

    /**
     * Totals one day's heads whose s_addchgdelcancel is empty for the organisation, across all
     * users. The query always returns exactly one row: with no matches CountTotal is 0 and the SUM
     * columns are NULL. TotalPayOther adds credit and promptpay for each row before summing. Both
     * default to '', which counts as 0, so a row with only one of them set still contributes.
     */
    public Cursor getPosReportTotal(String DocDate) {

        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        boolDbBusy = true;

        String query = "SELECT COUNT(s_buy_head_inumber) AS CountTotal, SUM(s_buy_head_total_earned_amt) AS Total, SUM(s_buy_head_payment) AS TotalPayCash, " +
                "SUM(s_buy_head_payment_credit+s_buy_head_payment_promptpay) AS TotalPayOther " +
                "FROM " + strTableName + " "+
                "WHERE s_addchgdelcancel = \"\" AND s_orgcode = ? COLLATE NOCASE " +
                " AND s_docdate = ?";
        String[] queryArgs = {_Global.getOrgCode(), DocDate};

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(query, queryArgs);
        c.moveToFirst();
        db.close();

        boolDbBusy = false;

        return c;
    }

    /**
     * Same daily totals as getPosReportTotal, but for heads marked "C", with the count and amount
     * named CountTotalVoid and TotalVoid.
     */
    public Cursor getPosReportTotalVoid(String DocDate) {

        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        boolDbBusy = true;

        String query = "SELECT COUNT(s_buy_head_inumber) AS CountTotalVoid, SUM(s_buy_head_total_earned_amt) AS TotalVoid, " +
                " SUM(s_buy_head_payment) AS TotalPayCash, SUM(s_buy_head_payment_credit+s_buy_head_payment_promptpay) AS TotalPayOther " +
                "FROM " + strTableName + " " +
                "WHERE s_addchgdelcancel = \"C\" AND s_orgcode = ? COLLATE NOCASE " +
                " AND s_docdate = ?";
        String[] queryArgs = {_Global.getOrgCode(), DocDate};

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(query, queryArgs);
        c.moveToFirst();
        db.close();

        boolDbBusy = false;

        return c;
    }

    /**
     * All-time totals of heads marked "C" for the organisation. Unlike the daily void query it
     * returns no cash column.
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

        String query = "SELECT COUNT(s_buy_head_inumber) AS CountTotalVoid, SUM(s_buy_head_total_earned_amt) AS TotalVoid, " +
                " SUM(s_buy_head_payment_credit+s_buy_head_payment_promptpay) AS TotalPayOther " +
                "FROM " + strTableName + " " +
                "WHERE s_addchgdelcancel = \"C\" AND s_orgcode = ? COLLATE NOCASE ";
        String[] queryArgs = {_Global.getOrgCode()};

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(query, queryArgs);
        c.moveToFirst();
        db.close();

        boolDbBusy = false;

        return c;
    }

    /**
     * All-time totals of active heads for the organisation. The cash sum is named TotalPay here
     * rather than TotalPayCash, so callers must read it by that name.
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

        String query = "SELECT COUNT(s_buy_head_inumber) AS CountTotal, SUM(s_buy_head_total_earned_amt) AS Total, " +
                " SUM(s_buy_head_payment) AS TotalPay, SUM(s_buy_head_payment_credit+s_buy_head_payment_promptpay) AS TotalPayOther " +
                "FROM " + strTableName +
                " WHERE s_addchgdelcancel = \"\" AND s_orgcode = ? COLLATE NOCASE ";
        String[] queryArgs = {_Global.getOrgCode()};

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(query, queryArgs);
        c.moveToFirst();
        db.close();

        boolDbBusy = false;

        return c;
    }


    /**
     * Totals active buy_item rows in the date range per barcode, ordered by barcode. Each row's
     * quantity times price is summed. Example: a barcode sold 2 at 10 and 3 at 12 gives
     * TotalPriceItem 56 and TotalQtyItem 5. Because SELECT * stands beside GROUP BY, the other
     * columns come from one row of each group, chosen by SQLite.
     */
    public Cursor getPosReportItems(String StartDate, String EndDate) {

        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        boolDbBusy = true;

        String query = "SELECT *,SUM(s_buy_item_qty*s_buy_item_price) AS TotalPriceItem, SUM(s_buy_item_qty) AS TotalQtyItem FROM buy_item "+
                "WHERE s_addchgdelcancel = \"\" AND s_orgcode = ? COLLATE NOCASE " +
                " AND s_docdate BETWEEN ? AND ?" +
                " GROUP BY s_buy_item_barcode ORDER BY s_buy_item_barcode ASC";
        String[] queryArgs = {_Global.getOrgCode(), StartDate, EndDate};

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(query, queryArgs);
        c.moveToFirst();
        db.close();

        boolDbBusy = false;

        return c;
    }


    /**
     * Totals per item name from the date given by _Global.getFirstDayOfYear() through EndDate.
     * Unlike the other reports it has no organisation, user or s_addchgdelcancel condition, and no
     * ORDER BY.
     */
    public Cursor getPosReportItems(String EndDate) {

        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        boolDbBusy = true;

        String query = "SELECT *, SUM (s_buy_item_qty*s_buy_item_price)AS Total FROM buy_item WHERE s_docdate BETWEEN "
                + "? " + "AND " + "? GROUP BY s_buy_item_name";
        String[] queryArgs = {_Global.getFirstDayOfYear(), EndDate};

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(query, queryArgs);
        c.moveToFirst();
        db.close();

        boolDbBusy = false;

        return c;
    }


    /**
     * Saves a head as insert-or-update, keyed on s_code_inumber within the current organisation
     * and user. It returns 0 without touching the database when the email or organisation code is
     * empty. Otherwise it stamps ownership, both number columns, send_status "20", mark "C" and
     * the edit time into the caller's cv, then writes the values returned by PleaseUploadToCloud.
     * The result is the new row id (-1 on failure) on insert, or the number of rows changed on
     * update.
     */
    long InsertPosHead(String pre_suff, ContentValues cv) {
        long x=0;

        String email = _Global.getUserEmail();
        String orgcode = _Global.getOrgCode();

        if (email.isEmpty() || orgcode.isEmpty()){
            return x;
        }

        boolDbBusy = true;

        SQLiteDatabase db = this.getWritableDatabase();
        String whereClause = "s_code_inumber = ? AND s_orgcode = ? COLLATE NOCASE "
                + "AND s_cuacc =? COLLATE NOCASE ";
        String[] whereArgs = { pre_suff, _Global.getOrgCode(), _Global.getUserEmail() };
        // The match count alone decides between insert and update; if several heads match, the
        // update changes all of them.
        Cursor mCursor = db.query(strTableName, null, whereClause, whereArgs, null, null, null);
        int nn = mCursor.getCount();

        cv.put("s_cuacc", email);
        cv.put("s_orgcode",orgcode);
        cv.put("s_company",_Global.getCompanyCode());
        cv.put("s_teamcode",_Global.getTeamCode());
        cv.put("s_code_inumber",pre_suff);
        cv.put("s_buy_head_inumber",pre_suff);
        cv.put("send_status","20");
        cv.put("mark","C");
        cv.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));

        ContentValues cv_clone = PleaseUploadToCloud(cv);

        cv_clone.put("s_save_milisec",System.currentTimeMillis());

        // A new head gets an s_gid from _Global.getGID("xsact") only when none is present, so an
        // s_gid supplied by the caller is kept.
        if (nn == 0) {
            String s_gid = cv_clone.getAsString("s_gid");
            if (s_gid == null){
                cv_clone.put("s_gid",_Global.getGID("xsact"));
            }
            x = db.insert(strTableName, null, cv_clone);
        }
        else {
            x = db.update(strTableName, cv_clone, whereClause, whereArgs);
        }

        db.close();
        mCursor.close();

        // AfterSaveTransaction runs after the database is closed and before boolDbBusy is
        // released.
        AfterSaveTransaction();

        boolDbBusy = false;

        return x;
    }

    /**
     * Links one item to its head by writing pre_suff into s_buy_item_head_internal_number, adds a
     * millisecond save time and inserts the row. Both fields are also left in the caller's cv. The
     * result is the row id cast to int, or -1 when the insert fails, for example on a repeated
     * s_gid.
     */
    public int AddItemsInDb(String pre_suff, ContentValues cv) {
        SQLiteDatabase db = this.getWritableDatabase();

        cv.put("s_save_milisec",System.currentTimeMillis());
        cv.put("s_buy_item_head_internal_number", pre_suff);// Save to head number
        int x = (int) db.insert(strItemList[0], null, cv);
        return x;
    }


    /**
     * Items of one head for the current organisation and user, in table order, with the cursor on
     * the first row.
     */
    public Cursor getPosViewItems(String pre_suff) {
        SQLiteDatabase db = this.getReadableDatabase();
        String whereClause = "s_buy_item_head_internal_number =? AND s_orgcode =? COLLATE NOCASE "
                + "AND s_cuacc =? COLLATE NOCASE ";
        String[] whereArgs = {pre_suff, _Global.getOrgCode(), _Global.getUserEmail()};
        Cursor c = db.query(strItemList[0], null, whereClause, whereArgs, null, null, null, null);
        c.moveToFirst();
        db.close();
        return c;
    }

    /**
     * Looks a head up by s_buy_head_inumber. InsertPosHead writes the same value to s_code_inumber
     * and s_buy_head_inumber, so heads saved there are found by either column.
     */
    Cursor getPosViewHead(String pre_suff) {
        SQLiteDatabase db = this.getReadableDatabase();
        String whereClause = "s_buy_head_inumber =? AND s_orgcode =? COLLATE NOCASE "
                + "AND s_cuacc =? COLLATE NOCASE ";
        String[] whereArgs = {pre_suff, _Global.getOrgCode(), _Global.getUserEmail()};
        Cursor c = db.query(strTableName, null, whereClause, whereArgs, null, null, null, null);
        c.moveToFirst();
        db.close();
        return c;
    }

    private int SavePosFromCloud(String s_gid, ContentValues cv) {
        int x = 0;

        String email = _Global.getUserEmail();
        String orgcode = _Global.getOrgCode();

        if (email.isEmpty() || orgcode.isEmpty()){
            return x;
        }

        boolDbBusy = true;

        SQLiteDatabase db = this.getWritableDatabase();

        HashMap<String, String> projectionMap = new HashMap<>();
        projectionMap.put("s_gid", "s_gid");
        projectionMap.put("_id", "_id");

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(strTableName);
        qb.setProjectionMap(projectionMap);

        qb.appendWhere("s_gid"+" = ");
        qb.appendWhereEscapeString(s_gid);

        Cursor cursor = qb.query(db, null, null, null, null, null, null, null);

        int CountQry = cursor.getCount();

        if (CountQry == 1) {
            cursor.moveToFirst();
            int ID = cursor.getInt(cursor.getColumnIndex("_id"));
            x = db.update(strTableName, cv, "_id=?", new String[]{Integer.toString(ID)});
        } else if (CountQry == 0) {
            x = (int) db.insert(strTableName, null, cv);
        }
        db.close();
        cursor.close();

        boolDbBusy = false;

        return x;
    }


    /**
     * Deletes only the items of one head, for the current organisation and user; that head's
     * payments are kept.
     */
    public void resetItemTables(String internalNumber) {
        SQLiteDatabase db =this.getWritableDatabase();
        String orgcode = _Global.getOrgCode();
        String email = _Global.getUserEmail();

        db.delete(strItemList[0],
                "s_orgcode =? COLLATE NOCASE "
                        + "AND s_buy_item_head_internal_number =? AND s_cuacc =? COLLATE NOCASE ",
                new String[]{orgcode,internalNumber,email});

        db.close();
    }

    /**
     * Marks every head with this number, organisation and user as cancelled: s_req_cancel "1",
     * s_addchgdelcancel "cancel" and a cancel timestamp. The values pass through
     * PleaseUploadToCloud before the update. AfterSaveTransaction runs before the database is
     * closed. Item and payment rows are not changed.
     */
    public void CancelPos(String pre_suff) {
        // Set POS to Cancel status
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("s_req_cancel", "1");
        cv.put("s_addchgdelcancel", "cancel");
        String strNow = _Global.CurrentDbDate(0, 0, 0);
        cv.put("s_cancel_time_stamp", strNow);

        ContentValues cv_clone = PleaseUploadToCloud(cv);

        int i = db.update(strTableName, cv_clone,
                "s_buy_head_inumber =? AND s_orgcode =? COLLATE NOCASE "
                        + "AND s_cuacc =? COLLATE NOCASE ",
                new String[]{pre_suff, _Global.getOrgCode(), _Global.getUserEmail()});

        AfterSaveTransaction();

        db.close();
    }

    /**
     * Same steps as CancelPos, but it writes the close flag, "close" and a close timestamp.
     */
    public void ClosePos(String pre_suff) {
        // Set POS to Close status
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("s_req_closed", "1");
        cv.put("s_addchgdelcancel", "close");
        String strNow = _Global.CurrentDbDate(0, 0, 0);
        cv.put("s_close_time_stamp", strNow);

        ContentValues cv_clone = PleaseUploadToCloud(cv);

        int i = db.update(strTableName, cv_clone,
                "s_buy_head_inumber =? AND s_orgcode =? COLLATE NOCASE "
                        + "AND s_cuacc =? COLLATE NOCASE ",
                new String[]{pre_suff, _Global.getOrgCode(), _Global.getUserEmail()});

        AfterSaveTransaction();

        db.close();
    }


    /**
     * Returns send_status of the head with this _id. When no row matches it returns "", and a NULL
     * send_status comes back as null.
     */
    public String getPosByID(String xRow) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "_id = ?";
        Cursor cursor = db.query(strTableName, null, selectQuery, new String[]{xRow}, null, null, null,null);

        cursor.moveToFirst();

        String sta = "";
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                sta = cursor.getString(cursor.getColumnIndex("send_status"));
            }
            cursor.close();
        }
        db.close();

        return sta;
    }

    /**
     * Same as getPosByID but matched on s_gid; when several rows match, only the first one is
     * read.
     */
    public String getPosByGID(String s_gid) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "s_gid = ?";
        Cursor cursor = db.query(strTableName, null, selectQuery, new String[]{s_gid}, null, null, null,null);

        cursor.moveToFirst();

        String sta = "";
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                sta = cursor.getString(cursor.getColumnIndex("send_status"));
            }
            cursor.close();
        }
        db.close();

        return sta;
    }


    /**
     * Links one payment to its head by document number, in the same
     * s_buy_item_head_internal_number column that items use, and stamps the save time. The result
     * is the row id as int, or -1 when the insert fails, for example on a repeated s_gid.
     */
    int AddPaymentsInDb(String pre_suff,  ContentValues cv) {
        SQLiteDatabase db = this.getWritableDatabase();
        cv.put("s_save_milisec", System.currentTimeMillis());
        cv.put("s_buy_item_head_internal_number", pre_suff);// Save to head number
        int x = (int) db.insert(strItemList[1], null, cv);

        return x;
    }


    /**
     * Payments of one head for the current organisation and user, in table order.
     */
    Cursor getPosPayment(String pre_suff) {
        SQLiteDatabase db = this.getReadableDatabase();
        String whereClause = "s_buy_item_head_internal_number =? AND s_orgcode =? COLLATE NOCASE "
                + "AND s_cuacc =? COLLATE NOCASE ";
        String[] whereArgs = {pre_suff, _Global.getOrgCode(),  _Global.getUserEmail()};
        Cursor c = db.query(strItemList[1], null, whereClause, whereArgs, null, null, null, null);
        c.moveToFirst();
        db.close();
        return c;
    }


    /**
     * Same payments as getPosPayment, but ordered by _id, which follows insertion order for an
     * AUTOINCREMENT key. Here only s_cuacc ignores case; s_orgcode must match exactly.
     */
    public Cursor getPOSPayment2(String pre_suff) {
        SQLiteDatabase db = this.getReadableDatabase();
        String whereClause = "s_orgcode =?  AND s_cuacc =? COLLATE NOCASE AND s_buy_item_head_internal_number =?";
        String[] whereArgs = {_Global.getOrgCode(),_Global.getUserEmail(),pre_suff};
        Cursor c = db.query(strItemList[1], null, whereClause, whereArgs, null, null, "_id", null);
        c.moveToFirst();
        db.close();
        return c;
    }


    /**
     * Single-head lookup by document number, giving the same rows as getPosViewHead.
     */
    public Cursor getPosHead(String inumber) {
        SQLiteDatabase db = this.getReadableDatabase();
        String whereClause = "s_orgcode =? COLLATE NOCASE AND s_buy_head_inumber =? AND s_cuacc =? COLLATE NOCASE ";
        String[] whereArgs = {_Global.getOrgCode(),inumber,_Global.getUserEmail()};
        Cursor c = db.query(strTableName, null, whereClause, whereArgs, null, null, null);
        c.moveToFirst();
        db.close();
        return c;
    }

    /**
     * Records that another document refers to this head and closes the head. s_ref_by_list is a
     * flat comma-separated list of prefix and number pairs, and each call appends one pair.
     * Example: an empty list with "P1" and "R1" becomes "P1,R1", and a later "P2","R2" gives
     * "P1,R1,P2,R2". Only the first matching head is updated, by its _id. When nothing matches,
     * nothing is written.
     */
    public void UpdateDocRefAndClose(String inv_number, String ref_number, String inv_prefix) {
        // Set POS to ref new key
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();

        String whereClause = "s_buy_head_inumber =? AND s_orgcode =? AND s_cuacc =? COLLATE NOCASE ";
        String[] whereArgs1 = {inv_number, _Global.getOrgCode(),  _Global.getUserEmail()};

        Cursor c = db.query(strTableName, null, whereClause, whereArgs1, null, null, null,null);

        if (c!=null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                String field_ref_by_list = c.getString(c.getColumnIndex("s_ref_by_list"));
                // A NULL list is treated as empty; otherwise the concatenation below would write
                // the text "null" into the list.
                if (field_ref_by_list==null){
                    field_ref_by_list = "";
                }
                String ref_by_list = "";
                if (field_ref_by_list.isEmpty()) {
                    ref_by_list = field_ref_by_list + inv_prefix + "," + ref_number;
                } else {
                    ref_by_list = field_ref_by_list + "," + inv_prefix + "," + ref_number;
                }
                cv.put("s_req_closed", "1");
                cv.put("s_addchgdelcancel", "close");
                cv.put("s_ref_by_list", ref_by_list);
                String strNow = _Global.CurrentDbDate(0, 0, 0);
                cv.put("s_close_time_stamp", strNow);
                String s_id = c.getString(c.getColumnIndex("_id"));
                ContentValues cv_clone = PleaseUploadToCloud(cv);
                int i = db.update(strTableName, cv_clone, "_id=?",new String[]{s_id});
                db.close();
            }
            c.close();
        }

    }

    /**
     * Appends a prefix and number pair to s_ref_by_list exactly as UpdateDocRefAndClose does, but
     * leaves the head's status unchanged. It does not call AfterSaveTransaction.
     */
    public void UpdateDocRef(String inv_number, String ref_number, String inv_prefix) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();

        String whereClause = "s_buy_head_inumber =? AND s_orgcode =? AND s_cuacc =? COLLATE NOCASE ";
        String[] whereArgs1 = {inv_number, _Global.getOrgCode(),  _Global.getUserEmail()};
        Cursor c = db.query(strTableName, null, whereClause, whereArgs1, null, null, null,null);

        if (c!=null) {
            if (c.getCount() > 0) {
                c.moveToFirst();

                String field_ref_by_list = c.getString(c.getColumnIndex("s_ref_by_list"));

                if (field_ref_by_list==null){
                    field_ref_by_list = "";
                }

                String ref_by_list = "";
                if (field_ref_by_list.isEmpty()) {
                    ref_by_list = field_ref_by_list +  inv_prefix + "," + ref_number;
                } else {
                    ref_by_list = field_ref_by_list + "," + inv_prefix + "," + ref_number;
                }

                cv.put("s_ref_by_list", ref_by_list);

                String s_id = c.getString(c.getColumnIndex("_id"));

                ContentValues cv_clone = PleaseUploadToCloud(cv);

                int i = db.update(strTableName, cv_clone, "_id=?",new String[]{s_id});
                db.close();
            }
            c.close();
        }

    }

    /**
     * Removes entries from s_ref_by_list of the head with this s_gid, and always returns "".
     * ref_number may hold several comma-separated values. Any list entry equal to one of them,
     * ignoring case, is blanked together with the entry after it, and the rest are rejoined with
     * commas. Example: list "A,R1,B,R2" with ref_number "B" blanks entries 2 and 3, leaving
     * "A,R1".
     */
    public String clearINVRef(String s_gid, String ref_number){
        SQLiteDatabase db = this.getWritableDatabase();

        String whereClause = "s_gid = ?";
        String[] whereArgs1 = {s_gid};

        Cursor c = db.query(strTableName, null, whereClause, whereArgs1, null, null, null,null);

        String ref_by_list = "";

        if (c!=null) {
            if (c.getCount() > 0) {
                c.moveToFirst();

                String field_ref_by_list = c.getString(c.getColumnIndex("s_ref_by_list"));
                if (field_ref_by_list==null){
                    field_ref_by_list = "";
                }

                String[] gipArray = field_ref_by_list.split(",");
                int lenArray = gipArray.length;
                if (lenArray >0){
                    //get item for remove
                    String[] gidRemoveArray = ref_number.split(",");
                    int len_ = gidRemoveArray.length;

                    for(int i=0;i<lenArray;i++) {
                        if (!gipArray[i].isEmpty()) {
                            for (int j = 0; j < len_; j++) {
                                if (gipArray[i].equalsIgnoreCase(gidRemoveArray[j])) {
                                    gipArray[i] = "";
                                    if (i + 1 < lenArray)
                                        gipArray[i + 1] = "";
                                }
                            }
                        }
                    }
                    // rebuild the list from the remaining entries
                    for(int i=0;i<lenArray;i++) {
                        if (!gipArray[i].isEmpty()) {
                            if (ref_by_list.isEmpty()) {
                                ref_by_list = gipArray[i];
                            }
                            else{
                                ref_by_list =  ref_by_list + "," + gipArray[i];
                            }
                        }
                    }
                }
                ContentValues cv = new ContentValues();
                cv.put("s_ref_by_list", ref_by_list);
                ContentValues cv_clone = PleaseUploadToCloud(cv);
                // The write goes through PleaseUploadToCloud and is followed by
                // AfterSaveTransaction, like the cancel and close updates.
                int update = db.update(strTableName, cv_clone,  whereClause,whereArgs1);
                AfterSaveTransaction();
            }
            c.close();
        }
        db.close();
        return "";
    }

    /**
     * Paged head listing like getPosHead, which can be limited to one customer. Offset and count
     * follow the same LIMIT rule described there.
     */
    public Cursor getPosHeadNoClose(int LastNumber ,int NumberOfdatatoLoad, String queryText,String gperson_code) {

        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        boolDbBusy = true;

        String CMD_QTY = "";

        if (LastNumber > 0) {
            CMD_QTY = Integer.valueOf(LastNumber).toString();
            CMD_QTY = CMD_QTY.trim();
        }
        if (NumberOfdatatoLoad > 0) {
            CMD_QTY = Integer.valueOf(NumberOfdatatoLoad).toString();
            CMD_QTY = CMD_QTY.trim();
        }
        SQLiteDatabase db = this.getReadableDatabase();

        String whereClause =  "s_orgcode =? COLLATE NOCASE "
                + "AND s_cuacc =? COLLATE NOCASE ";
        String[] whereArgs = {
                _Global.getOrgCode(), _Global.getUserEmail()
        };

        // When gperson_code equals s_contact_id's value (compared ignoring case), no customer
        // filter is applied. Any other value adds an exact match on s_buy_head_gperson_code. A
        // null gperson_code throws.
        String s_contact_id = "0000000000000";

        if (!gperson_code.equalsIgnoreCase(s_contact_id)){
            whereClause = "s_orgcode =? COLLATE NOCASE "
                    + "AND s_cuacc =? COLLATE NOCASE "
                    + "AND s_buy_head_gperson_code =? ";
            whereArgs = new String[]{
                    _Global.getOrgCode(),
                    _Global.getUserEmail(),
                    gperson_code
            };
        }

        String orderBy = "s_docdate DESC , s_buy_head_running DESC ";
        String limit_ = Integer.valueOf(NumberOfdatatoLoad).toString().trim() + " , " + Integer.valueOf(LastNumber).toString().trim();

        Cursor c = db.query(strTableName ,
                null,
                whereClause,
                whereArgs,
                null,
                null,
                orderBy,
                limit_);

        c.moveToFirst();
        db.close();

        boolDbBusy = false;

        return c;
    }


    /**
     * Reports whether the head with this internal number has at least one item whose s_gprod_type
     * is "3", for the current organisation and user. Only the count is used, and the cursor is
     * closed before returning.
     */
    public boolean checkServiceByCode(String InternalNumber) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        boolean found = false;
        final String CMD_SQL = "s_buy_item_head_internal_number =? AND s_orgcode =?  COLLATE NOCASE AND s_gprod_type=? AND s_cuacc =? COLLATE NOCASE ";
        final String[] CMD_SQL_ARR = {InternalNumber, _Global.getOrgCode(),"3", _Global.getUserEmail()};

        Cursor mCursor = db.query(strItemList[0], null, CMD_SQL, CMD_SQL_ARR, null, null, null, null);

        if (mCursor != null) {
            if (mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                found = true;
            }
            mCursor.close();
        }
        return found;
    }

    /**
     * Override of a dbKlass hook. It sets buy_new_or_view to "V" and returns the same object it
     * received, so the caller's values are changed in place.
     */
    @Override
    protected ContentValues FilterItem(ContentValues Item)
    {
        Item.put("buy_new_or_view", "V");
        return Item;
    }

    /**
     * fw_InternalNumber is not used; only the "V" flag is written into cv.
     */
    @Override
    protected ContentValues FilterFwHead(ContentValues cv, String fw_InternalNumber) {
        cv.put("buy_new_or_view", "V");
        return cv;
    }

    /**
     * Like FilterItem, it sets the "V" flag in place, and fw_InternalNumber is not used.
     */
    @Override
    protected ContentValues FilterFwItem(ContentValues Item, String fw_InternalNumber)
    {
        Item.put("buy_new_or_view", "V");
        return Item;
    }


    /**
     * Insert-or-update like InsertPosHead, but keyed on s_code_inumber and organisation only. It
     * has no user condition, no empty email or organisation guard and no AfterSaveTransaction
     * call. It never writes s_cuacc or s_orgcode, so any such values must already be in cv.
     */
    long InsertFromPosHead(String pre_suff, ContentValues cv) {

        SQLiteDatabase db = this.getWritableDatabase();
        String whereClause = "s_code_inumber = ? AND s_orgcode = ? COLLATE NOCASE ";
        String[] whereArgs = { pre_suff, _Global.getOrgCode()};
        Cursor mCursor = db.query(strTableName, null, whereClause, whereArgs, null, null, null);
        int nn = mCursor.getCount();
        cv.put("s_company",_Global.getCompanyCode());
        cv.put("s_teamcode",_Global.getTeamCode());
        cv.put("s_code_inumber",pre_suff);
        cv.put("s_buy_head_inumber",pre_suff);
        cv.put("send_status","20");
        cv.put("mark","C");
        cv.put("s_save_timestamp_upd_edit",_Global.CurrentDbDate(0, 0, 0));

        ContentValues cv_clone = PleaseUploadToCloud(cv);

        cv_clone.put("s_save_milisec",System.currentTimeMillis());

        long x;
        if (nn == 0) {
            String s_gid = cv_clone.getAsString("s_gid");
            if (s_gid == null){
                cv_clone.put("s_gid",_Global.getGID("xsact"));
            }
            x = db.insert(strTableName, null, cv_clone);
        } else {
            x = db.update(strTableName, cv_clone, whereClause, whereArgs);
        }
        //close DB
        db.close();
        mCursor.close();

        boolDbBusy = false;

        return x;
    }

    /**
     * Items whose s_head_gid equals the given head s_gid, with no organisation or user condition.
     */
    public Cursor getPosViewByGID(String s_head_gid) {
        SQLiteDatabase db = this.getReadableDatabase();
        String whereClause = "s_head_gid =? ";
        String[] whereArgs = {s_head_gid};
        Cursor c = db.query(strItemList[0], null, whereClause, whereArgs, null, null, null,null);
        c.moveToFirst();
        db.close();
        return c;
    }

    /**
     * clickedPreSuff is compared with s_head_gid, so this returns payments by head s_gid, with no
     * organisation or user condition.
     */
    Cursor getPosPaymentByGID(String clickedPreSuff) {
        SQLiteDatabase db = this.getReadableDatabase();
        String whereClause = "s_head_gid =? ";
        String[] whereArgs = {clickedPreSuff};
        Cursor c = db.query(strItemList[1], null, whereClause, whereArgs, null, null, null,null);
        c.moveToFirst();
        db.close();
        return c;
    }

    /**
     * Matches the argument against the head's own s_gid column.
     */
    Cursor getPosViewHeadGID(String s_head_gid) {
        SQLiteDatabase db = this.getReadableDatabase();
        String whereClause = "s_gid =? ";
        String[] whereArgs = {s_head_gid};
        Cursor c = db.query(strTableName, null, whereClause, whereArgs, null, null, null,null);
        c.moveToFirst();
        db.close();
        return c;
    }

    /**
     * Marks the head as viewed and derives xsact_suffix and buy_head_get_running from
     * s_buy_head_inumber, which must not be null. The number is split at "-". The piece after the
     * first dash becomes the suffix, stored only when it has at least four characters and then cut
     * to four. The piece before it is split at "/", and its second part becomes the running
     * number. Example: "AB/00013-0042X" gives suffix "0042" and running "00013". A number without
     * "-" sets neither field.
     */
    @Override
    protected ContentValues FilterData(ContentValues Head) {
        Head.put("buy_new_or_view", "V");
        // take suffix and running number from the document number
        String field_buy_head_inumber = Head.getAsString("s_buy_head_inumber");
        String[] arr = field_buy_head_inumber.split("-");

        if (arr.length > 1) {
            String xsact_suffix = arr[1];   // 004
            String[] gen_run = arr[0].split("/");
            if (xsact_suffix.length()>3) {
                xsact_suffix = xsact_suffix.substring(0,4);
                Head.put("xsact_suffix",xsact_suffix);
            }

            if (gen_run.length>1) {
                String run = gen_run[1];   //00013
                Head.put("buy_head_get_running", run);
            }
        }
        return Head;
    }

    /**
     * Column list for pos_cus_sort; the amount and difference columns default to '' and the list
     * ends with _id and ")".
     */
    private String getAllColumnPosCusSort(){
        String rtn = "s_pos_head_gperson_name TEXT , pos_head_date_report TEXT , pos_ytd_amt TEXT DEFAULT '',pos_ly_ltd TEXT DEFAULT '',pos_total_ly TEXT DEFAULT '',pos_diff TEXT DEFAULT '',s_docdate TEXT , _id INTEGER PRIMARY KEY AUTOINCREMENT )";
        return rtn;
    }

    /**
     * Column list for pos_item_report; the year and difference amounts default to '' and the list
     * ends with _id and ")".
     */
    private String getAllColumnPosReport(){
        String rtn = "s_pos_item_barcode TEXT , s_pos_item_name TEXT , pos_item_ytd_amt TEXT DEFAULT '',pos_item_ly_ytd TEXT DEFAULT '',pos_item_total_ly TEXT DEFAULT '',pos_item_diff TEXT DEFAULT '',_id INTEGER PRIMARY KEY AUTOINCREMENT )";
        return rtn;
    }

    /**
     * Returns the same forward table name whatever book is passed.
     */
    @Override
    protected String getSourceTable(String book) {
        return "forward_buy_0001";
    }


}
