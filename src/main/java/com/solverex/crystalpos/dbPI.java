/*
 * Stores one document type in a local SQLite database: headers in pi_head, lines in pi_item and
 * payments in pi_item_payment, where each child row points to its header through
 * s_pi_item_head_internal_number. The constructor hands the table names and the link column to the
 * dbKlass base. onUpgrade copies every table into a backup table, drops the originals and calls
 * onCreate, which rebuilds them and copies the saved rows back. Save methods stamp org, user and
 * company from _Global and scope their writes to them. Many report queries keep only rows whose
 * s_addchgdelcancel is empty, so cancelled or closed documents drop out of them. Many readers wait
 * on the inherited boolDbBusy flag, set it, query, clear it and return a cursor already moved to
 * its first row.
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
 * Subclass of dbKlass that fills inherited configuration fields in its constructor and overrides
 * onCreate, onUpgrade and FilterData; boolDbBusy, _gb, PleaseUploadToCloud, AfterSaveTransaction,
 * removeColNotUse and cutColumn are not declared here and are used as inherited members.
 */
public class dbPI extends dbKlass{

    private static final String DATABASE_NAME = "crytalpos_pi";
    /**
     * Passed to the base constructor with DATABASE_NAME; onUpgrade receives the old and new
     * numbers but never compares them, so any increase runs the same full backup, drop and
     * rebuild.
     */
    private static final int DATABASE_VERSION = 17;
    Context ctx;

    //เป็น table ที่เก็บไว้ save log ในการ upgrade database เท่านั้น
    private final String TB_BACKUP1 = "tb_backup1";
    /**
     * During onUpgrade TB_BACKUP1 takes pi_head rows, TB_BACKUP2 takes pi_item rows and TB_BACKUP5
     * takes pi_item_payment rows; onCreate copies them back and then drops all three.
     */
    private final String TB_BACKUP2 = "tb_backup2";
    private final String TB_BACKUP5 = "tb_backup5";

    /**
     * Opens the database under DATABASE_NAME and DATABASE_VERSION, and gives setRelation the
     * pi_item table paired with its s_pi_item_seq column.
     */
    public dbPI(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        /** To add relation table for manage transaction */
        setRelation(new String[]{
                "pi_item"}, new String[]{"s_pi_item_seq"});

        this.ctx = context;
        // strTableName names the header table that onCreate and onUpgrade build, strFK names the
        // child column that AddItemsInDb and AddPaymentsInDb fill with the header number, and
        // strItemList lists both child tables.
        strTableName = "pi_head";
        strFK = "s_pi_item_head_internal_number";
        strItemList = new String[]{"pi_item","pi_item_payment"};
        // strCommonTableName and strTableType are the extra arguments to
        // _Global.GenCreateDbCommonString for both pi_head and TB_BACKUP1, so the two tables get
        // the same generated prefix.
        strCommonTableName = "pi";
        strTableType = "xsact";

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only pi_head starts from the generated prefix; getAllColumnPosHead begins with a bare
        // column and ends with the closing parenthesis, so the prefix has to supply the CREATE
        // TABLE text up to and including the opening parenthesis.
        db.execSQL(_Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName) + getAllColumnPosHead());
        // On a fresh install no backup table exists and all three restore blocks are skipped; they
        // only run when onUpgrade has filled the backup tables just before calling this method.
        if(_gb.isTableExists(db,TB_BACKUP1)){

            Cursor cursorTrans = db.query(TB_BACKUP1, null, null, null, null, null, null);
            if (cursorTrans.moveToFirst()) {
                do {
                    ContentValues initialValues2 = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursorTrans, initialValues2);
                    // Header rows drop their old _id so pi_head assigns new AUTOINCREMENT keys;
                    // item and payment rows below keep theirs, so a child row's _id survives an
                    // upgrade while a header's may change.
                    initialValues2.remove("_id");
                    ContentValues backUpValues = removeColNotUse(initialValues2);
                    // The insert result is not checked, and the loop moves on to the next backup
                    // row whatever it returns.
                    db.insert(strTableName, null, backUpValues );

                } while (cursorTrans.moveToNext());
            }
            cursorTrans.close();
        }

        // The item and payment tables get a plain CREATE TABLE with no generated prefix, so their
        // columns are exactly those listed in getAllColumnPosItem and getAllColumnPosPayment.
        db.execSQL("CREATE TABLE pi_item(" + getAllColumnPosItem());
        if(_gb.isTableExists(db,TB_BACKUP2)){

            Cursor cursorTrans = db.query(TB_BACKUP2, null, null, null, null, null, null);
            if (cursorTrans.moveToFirst()) {
                do {
                    ContentValues initialValues2 = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursorTrans, initialValues2);

                    // TB_BACKUP2 was created from the same getAllColumnPosItem list, so each
                    // copied row carries the same columns as the new pi_item, including _id and
                    // the UNIQUE s_gid.
                    ContentValues backUpValues = removeColNotUse(initialValues2);
                    db.insert("pi_item", null, backUpValues );

                } while (cursorTrans.moveToNext());
            }
            cursorTrans.close();
        }

        db.execSQL("CREATE TABLE pi_item_payment(" + getAllColumnPosPayment());
        if(_gb.isTableExists(db,TB_BACKUP5)){

            Cursor cursorTrans = db.query(TB_BACKUP5, null, null, null, null, null, null);
            if (cursorTrans.moveToFirst()) {
                do {
                    ContentValues initialValues2 = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursorTrans, initialValues2);

                    ContentValues backUpValues = removeColNotUse(initialValues2);
                    db.insert("pi_item_payment", null, backUpValues );

                } while (cursorTrans.moveToNext());
            }
            cursorTrans.close();
        }

        // The backups are removed only after every restore loop has run; IF EXISTS makes these
        // statements do nothing on a fresh install where no backups were made.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP5);

    }

    /**
     * The version numbers are ignored: every upgrade backs up all three tables, drops them and
     * calls onCreate, which rebuilds them with the current column lists and restores the rows.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //1. ขั้นแรก save ข้อมูลเก่าจาก pi_head, pi_item, pi_item_payment ไป save tb_backup1 , tb_backup2, tb_backup5

        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);

        // Any leftover TB_BACKUP1 has been dropped, and it is now recreated with the same
        // generated prefix and column list as pi_head, so every current header column has a place
        // in the copy.
        db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1, strTableType, strCommonTableName) + getAllColumnPosHead());
        Cursor cursorTrans = db.query(strTableName, null, null, null, null, null, null);
        if (cursorTrans.moveToFirst()) {
            do {
                ContentValues initialValues2 = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursorTrans, initialValues2);
                // Header rows pass through the inherited cutColumn before being stored; item and
                // payment rows below are copied unchanged.
                ContentValues backUpValues = cutColumn(initialValues2);
                db.insert(TB_BACKUP1, null, backUpValues );

            } while (cursorTrans.moveToNext());
        }
        cursorTrans.close();

        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
        db.execSQL("CREATE TABLE " + TB_BACKUP2 + "(" + getAllColumnPosItem());
        // pi_item is read with no existence check, so it has to exist; pi_item_payment below is
        // checked first, so a database without it gets an empty TB_BACKUP5 instead of a query
        // error.
        Cursor cursorTrans5 = db.query("pi_item", null, null, null, null, null, null);
        if (cursorTrans5.moveToFirst()) {
            do {
                ContentValues initialValues2 = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursorTrans5, initialValues2);
                db.insert(TB_BACKUP2, null, initialValues2 );
            } while (cursorTrans5.moveToNext());
        }
        cursorTrans5.close();

        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP5);
        db.execSQL("CREATE TABLE " + TB_BACKUP5 + "(" + getAllColumnPosPayment());
        if(_gb.isTableExists(db, "pi_item_payment")){
            Cursor cursorTrans6 = db.query("pi_item_payment", null, null, null, null, null, null);
            if (cursorTrans6.moveToFirst()) {
                do {
                    ContentValues initialValues2 = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursorTrans6, initialValues2);
                    db.insert(TB_BACKUP5, null, initialValues2 );
                } while (cursorTrans6.moveToNext());
            }
            cursorTrans6.close();
        }

        //2. drop table pi_item, pi_head, pi_item_payment
        db.execSQL("DROP TABLE IF EXISTS pi_item");
        // All three originals are dropped before onCreate so that its CREATE TABLE statements for
        // pi_item and pi_item_payment, which have no IF NOT EXISTS, do not meet the old tables.
        db.execSQL("DROP TABLE IF EXISTS pi_head");
        db.execSQL("DROP TABLE IF EXISTS pi_item_payment");

        // onCreate both rebuilds the tables and restores rows from the backups, then drops the
        // backups, so this call completes the upgrade.
        onCreate(db);

    }

    /**
     * Returns the payment column list that follows the opening parenthesis, ending with _id and
     * the closing parenthesis. The text from _Global.GenCreateDbTailColumn sits between s_gid and
     * _id, so it has to end in a comma. Every value column is TEXT, s_pi_payment_amt included, and
     * s_gid UNIQUE makes db.insert return -1 for a second payment with the same gid.
     */
    private String getAllColumnPosPayment() {
        return
                  "s_pi_item_head_internal_number TEXT , "
                + "my_pi_new_or_view TEXT , "
                + "s_pi_payment_amt TEXT , "
                + "s_pi_payment_card_number TEXT , "
                + "s_pi_payment_type TEXT , "
                + "s_pi_payment_acc_no TEXT , "
                + "s_pi_payment_acc_ref TEXT , "
                + "s_addchgdelcancel TEXT , "
                + "s_orgcode TEXT , "
                + "s_cuacc TEXT , "
                + "s_company TEXT , "
                + "s_msg_from TEXT , "
                + "s_send_msg_to TEXT , "
                //unique column
                + "s_gid TEXT UNIQUE,"
                + _Global.GenCreateDbTailColumn()
                //primary key column
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT )"
                ;

    }

    /**
     * Returns the header column list used for both pi_head and TB_BACKUP1. Amounts are TEXT and
     * several default to ''; SQLite's SUM reads numeric-looking text as numbers and '' as 0, so
     * rows holding '120.5' and '' in s_pi_head_total_earned_amt total 120.5 in the reports.
     * pi_head_get_running is INTEGER, so the '0007' that FilterData stores there is kept as 7. The
     * tail columns are followed by more columns, so that text has to end in a comma.
     */
    private String getAllColumnPosHead() {
        return
                  "s_pi_head_inumber TEXT , "
                + "s_pi_head_member_barcode TEXT , "
                + "s_pi_head_gperson_code TEXT , "
                + "s_pi_head_gperson_name TEXT , "
                + "s_pi_head_gperson_branch TEXT , "
                + "s_pi_head_gperson_branch_name TEXT , "
                + "s_pi_head_gperson_taxid TEXT , "
                + "s_contact_id TEXT , "
                + "pi_head_tid TEXT , "
                + "s_pi_head_running INTEGER DEFAULT 0,"
                + "s_pi_head_vat_rate TEXT DEFAULT '',"
                + "s_pi_head_vat_type TEXT , "
                + "s_pi_head_currency TEXT , "
                + "s_pi_head_vat_included TEXT , "
                + "s_pi_head_vat_amt TEXT DEFAULT '',"
                + "s_pi_head_total_earned_amt TEXT , "
                + "s_pi_head_total_paid_amt TEXT DEFAULT '',"
                + "s_pi_head_disc_amt TEXT DEFAULT '',"
                + "pi_head_month TEXT , "
                + "pi_head_year TEXT , "
                + "pi_head_date_report TEXT , "
                + "s_pi_head_payment_type TEXT , "
                + "s_pi_head_payment_cash TEXT DEFAULT '',"
                + "s_pi_head_payment_credit TEXT DEFAULT '',"
                + "s_pi_head_payment_promptpay TEXT DEFAULT '',"
                + "s_pi_head_change_amt TEXT DEFAULT '',"
                + "my_pi_new_or_view TEXT , "
                + "pi_head_get_running INTEGER DEFAULT 0,"
                + "s_hasret TEXT , "
                + "s_pi_head_credit_card TEXT , "
                + "s_pi_head_id_card TEXT , "
                + "s_pi_head_otp_promptpay TEXT , "
                + "s_pi_head_deposit_doc TEXT , "
                + "s_pi_head_deposit_total_paid_amt TEXT , "
                + "s_pi_head_deposit_vat_rate TEXT , "
                + "s_pi_head_deposit_balance TEXT , "
                + "s_pi_head_customer_image TEXT , "
                + "s_pi_head_transfer_image TEXT , "
                + "s_pi_head_gperson_qrcode TEXT , "
                + "s_receive_by TEXT , "
                + "s_pi_discount_percent TEXT , "
                + "s_pi_discount_number TEXT , "
                + "s_pi_head_inv_ref_number TEXT , "
                + "s_pi_head_inv_ref_gid TEXT , "
                //s_pi_invoice_discount_number, s_pi_invoice_discount_percent
                + "s_pi_invoice_discount_number TEXT DEFAULT '',"
                + "s_pi_invoice_discount_percent TEXT DEFAULT '',"
                //xsact_suffix
                + "xsact_suffix TEXT , "
                + _Global.GenCreateDbTailColumn()
                + "s_msg_from TEXT , "
                + "s_send_msg_to TEXT , "
                //ภ.ง.ด.
                + "s_wht_rate TEXT , "
                + "s_wht_amt TEXT , "
                + "s_wht_tax_id TEXT , "
                + "s_wht_doc TEXT , "
                + "s_wht_total_earned_amt TEXT , "
                + "s_wht_before_discount TEXT , "
                + "s_wht_dc_percent TEXT , "
                + "s_wht_dc_number TEXT , "
                //primary key column
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT )"

        ;

    }

    /**
     * Returns the pi_item column list used for pi_item and TB_BACKUP2. s_pi_item_seq is INTEGER,
     * so getPosItems orders lines numerically, while qty and price are TEXT multiplied inside SQL,
     * where '2' * '15.5' gives 31.0. s_gprod_type becomes '1' when a line omits it, and s_gid
     * UNIQUE makes db.insert return -1 for a second line with the same gid.
     */
    private String getAllColumnPosItem() {
        return
                  "s_pi_item_barcode TEXT , "
                + "s_pi_item_head_internal_number TEXT , "
                + "s_pi_item_code TEXT , "
                + "s_pi_item_name TEXT , "
                + "s_pi_item_currency TEXT , "
                + "s_pi_item_xsact_type TEXT , "
                + "s_pi_item_seq INTEGER DEFAULT 0,"
                + "s_pi_item_qty TEXT DEFAULT '',"
                + "s_pi_item_amt TEXT DEFAULT '',"
                + "s_pi_item_price TEXT DEFAULT '',"
                + "pi_item_date_report TEXT , "
                + "s_gprod_type TEXT DEFAULT '1', "
                + "s_unitm_code TEXT DEFAULT '',"
                + "s_unitm_name TEXT DEFAULT '',"
                + "my_pi_new_or_view TEXT , "
                + "s_addchgdelcancel TEXT , "
                + "s_orgcode TEXT , "
                + "s_cuacc TEXT , "
                + "s_company TEXT , "
                + "s_msg_from TEXT , "
                + "s_send_msg_to TEXT , "
                + "s_docdate TEXT , "
                //unique column
                + "s_gid TEXT UNIQUE,"
                + _Global.GenCreateDbTailColumn()
                //primary key column
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT )"

                ;
    }

    /**
     * Deletes every row of pi_item and pi_head whatever their org or user; pi_item_payment rows
     * are left in place.
     */
    public void resetTables() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("pi_item", null, null);
        db.delete("pi_head", null, null);
        db.close();
    }

    int getXsactRunning() {
        SQLiteDatabase db = this.getReadableDatabase();
        // COLLATE NOCASE applies only to the s_orgcode comparison; company, book and user must
        // match exactly.
        String query = "s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? ";
        String args[] = { _Global.getCompanyCode(), _Global.getOrgCode(), "@02", _Global.getUserEmail() };

        int intRunning = 0;

        Cursor cursor = db
                .query("pi_head", null, query, args, null, null, "s_pi_head_inumber DESC");

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            // Only the first row of the descending order is read; a NULL pi_head_get_running reads
            // as 0 through getInt, so the result is then 1.
            int nRunning = cursor
                    .getInt(cursor.getColumnIndex("pi_head_get_running")) + 1;
            intRunning = nRunning;
        } else {
            intRunning = 1;
        }
        cursor.close();
        db.close();

        return intRunning;
    }

    public int getXsactRunning(String strCode, String strBook) {
        strBook = "@" + strBook;
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? "
                + "AND s_pi_head_inumber like ?";

        String args[] = { _Global.getCompanyCode(), _Global.getOrgCode(), strBook, _Global.getUserEmail(), strCode+"%" };

        int intRunning = 0;

        Cursor cursor = db
                .query("pi_head", null, query, args, null, null, "s_pi_head_inumber DESC");

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            int nRunning = cursor
                    .getInt(cursor.getColumnIndex("pi_head_get_running")) + 1;
            intRunning = nRunning;
        } else {
            intRunning = 1;
        }
        cursor.close();
        db.close();

        return intRunning;
    }

    /**
     * Adds an exact xsact_suffix match and a LIMIT of 1 to the two-argument form. FilterData
     * derives xsact_suffix and pi_head_get_running from the document number, so a header
     * "IV/0007-AB12" has suffix "AB12" and running 7. A call with tableSuffix "AB12" and strCode
     * "IV" then returns 8, provided book, company, org and user also match.
     */
    public int getXsactRunning(String strCode, String strBook, String tableSuffix) {
        strBook = "@" + strBook;
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "xsact_suffix =? AND s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? "
                + "AND s_cuacc =? AND s_pi_head_inumber like ?";

        String args[] = { tableSuffix, _Global.getCompanyCode(), _Global.getOrgCode(), strBook, _Global.getUserEmail(), strCode+"%" };

        int intRunning = 0;

        Cursor cursor = db
                .query("pi_head", null, query, args, null, null, "s_pi_head_inumber DESC","1");

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            int nRunning = cursor
                    .getInt(cursor.getColumnIndex("pi_head_get_running")) + 1;
            intRunning = nRunning;
        } else {
            intRunning = 1;
        }
        cursor.close();
        db.close();

        return intRunning;
    }

    String getLastPrefix() {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? ";
        String args[] = { _Global.getCompanyCode(), _Global.getOrgCode(), "@02", _Global.getUserEmail() };

        String strPrefix = "";

        Cursor cursor = db.query("pi_head", null, query, args, null, null,
                "s_save_timestamp_upd_edit DESC ", "1");

        if (cursor.getCount() > 0) {
            // The LIMIT of 1 leaves at most one row, so moveToLast lands on the same row that
            // moveToFirst would.
            cursor.moveToLast();
            String str = cursor.getString(cursor
                    .getColumnIndex("s_pi_head_inumber"));

            // Takes the text between the first "/" and the first "-". Example: "IV/0007-AB" gives
            // "0007". If "-" is missing, or comes before "/", the prefix is empty. A null
            // s_pi_head_inumber throws, so the null check below never catches that case.
            int nSlash = str.indexOf("/");
            int nDash = str.indexOf("-");
            strPrefix = (nDash > nSlash) ? str.substring(nSlash + 1, nDash) : "";
            if (strPrefix == null)   strPrefix = "";

        } else {
            strPrefix = "";
        }
        cursor.close();
        db.close();

        return strPrefix;
    }

    /**
     * Pages through the current org and user's headers, newest s_docdate first and higher
     * s_pi_head_running first within a date. The limit string is offset then count, as SQLite
     * reads LIMIT a, b: nOffset 20 and nLimit 10 give "20 , 10", rows 21 to 30. An nLimit of 0
     * returns no rows, and a negative nLimit removes the cap.
     */
    public Cursor getPosHead(int nLimit, int nOffset, String sendStatus) {
        // Polls the inherited boolDbBusy flag once a second and only goes on when it is clear; an
        // interrupt is printed and polling continues.
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Set before the query and cleared after it, so other methods that poll the flag hold back
        // until this cursor has been built.
        boolDbBusy = true;

        if (nLimit > 0) {
            Integer.valueOf(nLimit).toString().trim();
        }

        if (nOffset > 0) {
            Integer.valueOf(nOffset).toString().trim();
        }

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("pi_head", null, "s_orgcode"
                        + " =? COLLATE NOCASE AND "
                        + "s_cuacc" + " =? COLLATE NOCASE "
                , new String[]{_Global.getOrgCode(), _Global.getUserEmail()},
                null, null, "s_docdate" + " DESC , "
                        + "s_pi_head_running" + " DESC "
                , Integer.valueOf(nOffset).toString().trim() + " , "
                        + Integer.valueOf(nLimit).toString().trim());

        // The returned cursor sits on its first row when there is one; on an empty result
        // moveToFirst returns false, so callers must check getCount or the move result before
        // reading.
        cursor.moveToFirst();

        db.close();

        boolDbBusy = false;

        return cursor;
    }

    /**
     * Fetches the header whose s_pi_head_inumber equals strInumber, for the current org, compared
     * case-insensitively, and user; the number comparison itself is case-sensitive.
     */
    public Cursor getPosHead(String strInumber) {

        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }//end while.

        boolDbBusy = true;

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("pi_head", null, "s_orgcode"
                        + " =? COLLATE NOCASE AND "
                        + "s_pi_head_inumber" + " =? AND "
                        + "s_cuacc" + " =? COLLATE NOCASE "
                , new String[]{_Global.getOrgCode(), strInumber, _Global.getUserEmail()},
                null, null, null
                );

        cursor.moveToFirst();

        db.close();

        boolDbBusy = false;

        return cursor;
    }

    /**
     * Returns every header of the current org for all users, newest s_docdate first and then by
     * s_doctime descending; there is no status filter, so cancelled and closed headers are
     * included.
     */
    public Cursor getPosHead() {

        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }//end while.

        boolDbBusy = true;

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("pi_head", null, "s_orgcode"
                        + " =? COLLATE NOCASE "
                , new String[]{_Global.getOrgCode()},
                null, null, "s_docdate" + " DESC , "
                        + "s_doctime DESC"

        );

        cursor.moveToFirst();

        db.close();

        boolDbBusy = false;

        return cursor;
    }

    /**
     * Lists headers of the current org dated from startDate to toDate, both ends included by
     * BETWEEN, ordered by date then number. Dates are compared as text, so the bounds must use the
     * same sortable format as s_docdate; cancelled and closed headers are not filtered out.
     */
    Cursor getPosReport(String startDate, String toDate) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }//end while.

        boolDbBusy = true;

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("pi_head", null, "s_orgcode"
                        + " =? COLLATE NOCASE AND "
                        + "s_docdate" + " BETWEEN ? AND ? "
                , new String[]{_Global.getOrgCode(), startDate, toDate},
                null, null, "s_docdate" + " ASC , "
                        + "s_pi_head_inumber" + " ASC"

        );

        cursor.moveToFirst();

        db.close();

        boolDbBusy = false;

        return cursor;
    }

    /**
     * Sums one day's active headers, those whose s_addchgdelcancel equals an empty string, for the
     * current org: count of numbers, total earned, cash paid, and credit plus promptpay. A NULL
     * status does not equal "", so such rows are left out. TotalPayOther adds the two columns per
     * row first: credit '100' and promptpay '' give 100, but a NULL in either makes that row NULL
     * and SUM skips it. With no matching rows CountTotal is 0 and the sums are NULL.
     */
    Cursor getPosReportTotal(String startDate) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        boolDbBusy = true;

        String sql = "SELECT COUNT(s_pi_head_inumber) AS CountTotal, " +
                "SUM(s_pi_head_total_earned_amt) AS Total, " +
                "SUM(s_pi_head_payment_cash) AS TotalPayCash, " +
                "SUM(s_pi_head_payment_credit+s_pi_head_payment_promptpay) AS TotalPayOther " +
                "FROM pi_head WHERE s_addchgdelcancel = \"\" AND s_orgcode = \""+_Global.getOrgCode()+"\" COLLATE NOCASE  " +
                "AND s_docdate = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        // The date is bound as a parameter, while the org code is written into the SQL text
        // between double quotes.
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(startDate)});
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Returns the same four aggregates as getPosReportTotal for one day under the aliases
     * CountTotalVoid and TotalVoid, so a header moved to status "cancel" by CancelPos leaves that
     * report and enters this one.
     */
    Cursor getPosReportTotalVoid(String startDate) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        boolDbBusy = true;

        // Counts only rows whose s_addchgdelcancel is "cancel".
        String sql = "SELECT COUNT(s_pi_head_inumber) AS CountTotalVoid, " +
                            "SUM(s_pi_head_total_earned_amt) AS TotalVoid,  " +
                            "SUM(s_pi_head_payment_cash) AS TotalPayCash, " +
                            "SUM(s_pi_head_payment_credit+s_pi_head_payment_promptpay) AS TotalPayOther " +
                            "FROM pi_head WHERE s_addchgdelcancel = \"cancel\" AND s_orgcode = \""+_Global.getOrgCode()+"\" COLLATE NOCASE  " +
                            "AND s_docdate = ?"
                ;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(startDate)});
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * All-dates version of the void totals for the current org; it has no cash sum, only the
     * count, the earned total and TotalPayOther.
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

        String sql = "SELECT COUNT(s_pi_head_inumber) AS CountTotalVoid, " +
                "SUM(s_pi_head_total_earned_amt) AS TotalVoid,  " +
                "SUM(s_pi_head_payment_credit+s_pi_head_payment_promptpay) AS TotalPayOther " +
                "FROM pi_head WHERE s_addchgdelcancel = \"cancel\" AND s_orgcode = \""+_Global.getOrgCode()+"\" COLLATE NOCASE "
                ;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * All-dates totals of active headers for the current org; the cash sum is aliased TotalPay
     * here but TotalPayCash in getPosReportTotal, so code reading both has to use each alias.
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

        String sql = "SELECT COUNT(s_pi_head_inumber) AS CountTotal, " +
                        "SUM(s_pi_head_total_earned_amt) AS Total,  " +
                        "SUM(s_pi_head_payment_cash) AS TotalPay, " +
                        "SUM(s_pi_head_payment_credit+s_pi_head_payment_promptpay) AS TotalPayOther " +
                        "FROM pi_head WHERE s_addchgdelcancel = \"\" AND s_orgcode = \""+_Global.getOrgCode()+"\" COLLATE NOCASE "
                ;

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(sql, null);

        cursor.moveToFirst();
        db.close();

        boolDbBusy = false;

        return cursor;
    }

    /**
     * Per-barcode sales of active lines in the current org between two dates, both included. With
     * SELECT * and GROUP BY, the plain columns come from one of the group's rows while the sums
     * cover the whole group: lines qty '2' price '15' and qty '1' price '15' for one barcode give
     * TotalPriceItem 45 and TotalQtyItem 3.
     */
    Cursor getPosReportItems(String startDate, String endDate) {

        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        boolDbBusy = true;

        String sql = "SELECT *,"
                +
                "SUM(s_pi_item_qty*s_pi_item_price) AS TotalPriceItem, " +
                "SUM(s_pi_item_qty) AS TotalQtyItem " +
                "FROM pi_item WHERE s_addchgdelcancel = \"\" AND s_orgcode = \""+_Global.getOrgCode()+"\" COLLATE NOCASE  " +
                "AND s_docdate BETWEEN ? AND ? " +
                "GROUP BY s_pi_item_barcode "
                +
                "ORDER BY s_pi_item_barcode ASC";

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(startDate), String.valueOf(endDate)});

        cursor.moveToFirst();

        db.close();

        boolDbBusy = false;

        return cursor;
    }

    /**
     * Sums qty times price per item name from _Global.getFirstDayOfYear() up to toDate, both
     * included, as Total. There is no org, user or s_addchgdelcancel filter; the start bound is
     * written into the SQL text and toDate is bound.
     */
    Cursor getPosReportItems(String toDate) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        boolDbBusy = true;

        String sql = "SELECT *,"
                +
                "SUM (s_pi_item_qty*s_pi_item_price)AS Total " +
                "FROM pi_item WHERE " +
                "s_docdate BETWEEN \""+_Global.getFirstDayOfYear()+"\" AND ? GROUP BY s_pi_item_name";

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(toDate)});

        cursor.moveToFirst();

        db.close();

        boolDbBusy = false;

        return cursor;
    }

    /**
     * Same per-name sum as getPosReportItems(String), aliased LYTotal, over the fixed range from
     * _Global.getDayFromPast() to _Global.getFirstDayToLastDayFromPreviousYear(), both written
     * into the SQL text, with no org or status filter.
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

        String sql = "SELECT *,"
                +
                "SUM (s_pi_item_qty*s_pi_item_price)AS LYTotal " +
                "FROM pi_item WHERE " +
                "s_docdate BETWEEN \""+_Global.getDayFromPast()+"\" AND \""+_Global.getFirstDayToLastDayFromPreviousYear()+"\" GROUP BY s_pi_item_name";

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(sql, null);

        cursor.moveToFirst();

        db.close();

        boolDbBusy = false;

        return cursor;
    }

    // Rpt QTY YTD
    public Cursor getPosReportQTYItems(String toDate) {
        // Quantity counterpart of getPosReportItems(String): sums s_pi_item_qty per item name from
        // the first day of the year to toDate as TotalQTY, with no org or status filter.
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        boolDbBusy = true;

        String sql = "SELECT *,"
                +
                "SUM (s_pi_item_qty)AS TotalQTY " +
                "FROM pi_item WHERE " +
                "s_docdate BETWEEN \""+_Global.getFirstDayOfYear()+"\" AND ? GROUP BY s_pi_item_name";

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(toDate)});

        cursor.moveToFirst();

        db.close();

        boolDbBusy = false;

        return cursor;
    }

    // Rpt QTY LY_YTD
    public Cursor getQTYLY_YTD() {
        // Quantity sum per item name as LYTotalQTY over the same fixed range as getLY_YTD.
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        boolDbBusy = true;

        String sql = "SELECT *,"
                +
                "SUM (s_pi_item_qty)AS LYTotalQTY " +
                "FROM pi_item WHERE " +
                "s_docdate BETWEEN \""+_Global.getDayFromPast()+"\" AND \""+_Global.getFirstDayToLastDayFromPreviousYear()+"\" GROUP BY s_pi_item_name";

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(sql, null);

        cursor.moveToFirst();

        db.close();

        boolDbBusy = false;

        return cursor;
    }

    // Rpt Sales YTD
    public Cursor getPosReport(String toDate) {
        // Per customer name, sums s_pi_head_total_earned_amt from the first day of the year to
        // toDate as Total_YTD; ORDER BY s_docdate sorts the grouped rows by the date of whichever
        // row SQLite picked for each group. No org or status filter applies.
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        boolDbBusy = true;

        String sql2 = "SELECT *,"
                +
                "SUM (s_pi_head_total_earned_amt)AS Total_YTD " +
                "FROM pi_head WHERE " +
                "s_docdate BETWEEN \""+_Global.getFirstDayOfYear()+"\" AND ? GROUP BY s_pi_head_gperson_name ORDER BY s_docdate";

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(sql2, new String[]{String.valueOf(toDate)});

        cursor.moveToFirst();

        db.close();

        boolDbBusy = false;

        return cursor;
    }

    // Rpt Sales LY_YTD
    public Cursor getLY_YTD_Muk() {
        // Same grouping and Total_YTD alias as getPosReport(String), over _Global.getDayFromPast()
        // to _Global.getYearFromPast(), with no org or status filter; the alias stays the same
        // whatever the range, so results are told apart only by which method produced them.
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        boolDbBusy = true;

        String sql = "SELECT *,"
                +
                "SUM (s_pi_head_total_earned_amt)AS Total_YTD " +
                "FROM pi_head WHERE " +
                "s_docdate BETWEEN \""+_Global.getDayFromPast()+"\" AND \"" +_Global.getYearFromPast()+"\" GROUP BY s_pi_head_gperson_name ORDER BY s_docdate";

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(sql, null);

        cursor.moveToFirst();

        db.close();

        boolDbBusy = false;

        return cursor;
    }

    // Rpt Sales LY
    public Cursor getLY() {
        // Same per-customer Total_YTD over _Global.getDayFromPast() to
        // _Global.getFirstDayToLastDayFromPreviousYear(), but unlike the two methods above it
        // counts only active headers of the current org.
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        boolDbBusy = true;

        String sql = "SELECT *,"
                +
                "SUM (s_pi_head_total_earned_amt)AS Total_YTD " +
                "FROM pi_head WHERE " +
                "s_docdate BETWEEN \""+_Global.getDayFromPast()+"\" AND \"" +_Global.getFirstDayToLastDayFromPreviousYear()+"\" " +
                "AND s_addchgdelcancel = \"\" AND s_orgcode = \""+_Global.getOrgCode()+"\" COLLATE NOCASE  GROUP BY s_pi_head_gperson_name ORDER BY s_docdate";


        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(sql, null);

        cursor.moveToFirst();

        db.close();

        boolDbBusy = false;

        return cursor;
    }

    /**
     * Returns one row with the sum of s_pi_head_total_earned_amt over every header in the table,
     * across all orgs, users and statuses; on an empty table Total_Pos is NULL.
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

        String sql = "SELECT SUM(s_pi_head_total_earned_amt) AS Total_Pos " +
                "FROM pi_head";

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(sql, null);

        cursor.moveToFirst();

        db.close();

        boolDbBusy = false;

        return cursor;
    }

    /**
     * Returns one row of twelve monthly totals for active headers of the current org whose
     * pi_head_year equals year. Months match as two-digit text, so '03' adds to Mar while a stored
     * '3' matches no month; two March rows of '100' and '50' give Mar 150. A month without rows
     * gives 0 through ELSE 0, but when no header matches at all every column is NULL.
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

        String sql = "SELECT SUM(CASE WHEN pi_head_month = '01' THEN s_pi_head_total_earned_amt ELSE 0 END) AS Jan, " +
                "SUM(CASE WHEN pi_head_month = '02' THEN s_pi_head_total_earned_amt ELSE 0 END) AS Feb, " +
                "SUM(CASE WHEN pi_head_month = '03' THEN s_pi_head_total_earned_amt ELSE 0 END) AS Mar, " +
                "SUM(CASE WHEN pi_head_month = '04' THEN s_pi_head_total_earned_amt ELSE 0 END) AS Apr, " +
                "SUM(CASE WHEN pi_head_month = '05' THEN s_pi_head_total_earned_amt ELSE 0 END) AS May, " +
                "SUM(CASE WHEN pi_head_month = '06' THEN s_pi_head_total_earned_amt ELSE 0 END) AS Jun, " +
                "SUM(CASE WHEN pi_head_month = '07' THEN s_pi_head_total_earned_amt ELSE 0 END) AS Jul, " +
                "SUM(CASE WHEN pi_head_month = '08' THEN s_pi_head_total_earned_amt ELSE 0 END) AS Aug, " +
                "SUM(CASE WHEN pi_head_month = '09' THEN s_pi_head_total_earned_amt ELSE 0 END) AS Sep, " +
                "SUM(CASE WHEN pi_head_month = '10' THEN s_pi_head_total_earned_amt ELSE 0 END) AS Oct, " +
                "SUM(CASE WHEN pi_head_month = '11' THEN s_pi_head_total_earned_amt ELSE 0 END) AS Nov, " +
                "SUM(CASE WHEN pi_head_month = '12' THEN s_pi_head_total_earned_amt ELSE 0 END) AS Dec " +
                "FROM pi_head " +
                "WHERE pi_head_year = ? AND s_addchgdelcancel = \"\" AND s_orgcode = \""+_Global.getOrgCode()+"\" COLLATE NOCASE "
                ;

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(year)});

        cursor.moveToFirst();

        db.close();

        boolDbBusy = false;

        return cursor;
    }

    /**
     * Totals one day's active lines in the current org that have a barcode: line count, quantity,
     * the plain sum of unit prices and the qty times price sum. Lines of qty 2 at 10 and qty 1 at
     * 10 give TotalPrice 20 but Total 30.
     */
    public Cursor getPosReportTotalItems(String startDate) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        boolDbBusy = true;

        String sql = "SELECT COUNT(s_pi_item_barcode) AS CountTotal, " +
                "SUM(s_pi_item_qty) AS TotalQty,  " +
                "SUM(s_pi_item_price) AS TotalPrice, " +
                "SUM(s_pi_item_qty*s_pi_item_price) AS Total " +
                "FROM pi_item WHERE s_addchgdelcancel = \"\" AND s_orgcode = \""+_Global.getOrgCode()+"\" COLLATE NOCASE  " +
                "AND s_docdate = ? AND " +
                "s_pi_item_barcode IS NOT NULL"
                ;

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(startDate)});

        cursor.moveToFirst();

        db.close();

        boolDbBusy = false;

        return cursor;
    }

    /**
     * All-dates counterpart of getPosReportTotalItems without the barcode filter:
     * COUNT(s_pi_item_barcode) still skips lines whose barcode is NULL, but the three sums include
     * them. The query yields a single aggregate row.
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

        String sql = "SELECT COUNT(s_pi_item_barcode) AS CountTotal, " +
                "SUM(s_pi_item_qty) AS TotalQty,  " +
                "SUM(s_pi_item_price) AS TotalPrice, " +
                "SUM(s_pi_item_qty*s_pi_item_price) AS Total " +
                "FROM pi_item WHERE s_addchgdelcancel = \"\" AND s_orgcode = \""+_Global.getOrgCode()+"\" COLLATE NOCASE  " +
                "ORDER BY s_pi_item_barcode ASC";
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(sql, null);

        cursor.moveToFirst();

        db.close();

        boolDbBusy = false;

        return cursor;
    }

    /**
     * Returns the lines of one header in s_pi_item_seq order, adding a send_status condition only
     * when sendStatus is not null; the argument array is built to match, with one or two values.
     * No org or user filter applies here, unlike getPosViewItems.
     */
    public Cursor getPosItems(String strInumber, int nLimit, int nOffset, String sendStatus) {

        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }//end while.

        boolDbBusy = true;

        if (nLimit > 0) {
            Integer.valueOf(nLimit).toString().trim();
        }

        if (nOffset > 0) {
            Integer.valueOf(nOffset).toString().trim();
        }

        String sql = "SELECT * FROM pi_item"
                + " WHERE "
                + "s_pi_item_head_internal_number = ?"
                + ((sendStatus != null) ? " AND send_status = ?" : "")
                + " ORDER BY "
                + "s_pi_item_seq "
        ;
        String[] args = (sendStatus != null)
                ? new String[]{String.valueOf(strInumber), sendStatus}
                : new String[]{String.valueOf(strInumber)};

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(sql, args);

        cursor.moveToFirst();

        db.close();

        boolDbBusy = false;

        return cursor;
    }

    /**
     * Saves a header, returning 0 without writing when the current user or org is empty. It looks
     * for rows by s_code_inumber, org and user, sets user, org, company, team and both number
     * columns, passes the values through PleaseUploadToCloud and stamps save time and
     * milliseconds. It then inserts when nothing matched, returning the new row id or -1, or
     * updates every matching row and returns how many changed.
     */
    long InsertPosHead(String strInumber, ContentValues initialValues) {

        String user = _Global.getUserEmail();
        String org = _Global.getOrgCode();

        if (!user.isEmpty() && !org.isEmpty()) {
            // The busy flag is set without first waiting on it, so readers that poll it hold back
            // during the save; it is cleared just before returning.
            boolDbBusy = true;
            SQLiteDatabase db = this.getWritableDatabase();
            String whereClause = "s_code_inumber = ? AND s_orgcode"
                    + " = ? COLLATE NOCASE AND s_cuacc"
                    + " =? COLLATE NOCASE ";
            String[] whereArgs = {strInumber, _Global.getOrgCode(), _Global.getUserEmail()};
            Cursor cursor = db.query("pi_head", null, whereClause, whereArgs,
                    null, null, null);
            long re = 0;
            // The count is taken before any write, and it alone decides between insert and update
            // for this call.
            int cnt = cursor.getCount();

            initialValues.put("s_cuacc", user);
            initialValues.put("s_orgcode", org);
            initialValues.put("s_company", _Global.getCompanyCode());
            initialValues.put("s_teamcode", _Global.getTeamCode());
            initialValues.put("s_code_inumber", strInumber);
            initialValues.put("s_pi_head_inumber", strInumber);

            initialValues = PleaseUploadToCloud(initialValues);

            initialValues.put("s_save_timestamp_upd_edit",
                    _Global.CurrentDbDate(0, 0, 0));
            initialValues.put("s_save_milisec", System.currentTimeMillis());

            if (cnt == 0) {
                //ค้นไม่พบ (ค้นด้วยเลขที่ และ SE_CUACC)
                if ((initialValues.getAsString("s_gid") == null)) {
                    // A caller-supplied s_gid is kept and a new one from _Global.getGID("xsact")
                    // is made only for an insert without one; on the update path s_gid is written
                    // only if the caller included it.
                    initialValues.put("s_gid",
                            _Global.getGID("xsact"));
                }
                re = db.insert("pi_head", null, initialValues);
            } else {
                re = db.update("pi_head", initialValues, whereClause,
                        whereArgs);
            }

            db.close();
            cursor.close();

            AfterSaveTransaction();

            boolDbBusy = false;
            return re;
        } else
            return 0;
    }

    /**
     * Inserts one line for header strInumber, setting the link column and s_save_milisec. It
     * returns the new row id cast to int, or -1 when SQLite rejects the row, such as a second line
     * with the same UNIQUE s_gid. It neither waits on nor sets boolDbBusy.
     */
    int AddItemsInDb(String strInumber, ContentValues initialValues) {
        SQLiteDatabase db = this.getWritableDatabase();

        initialValues.put("s_save_milisec", System.currentTimeMillis());
        initialValues.put("s_pi_item_head_internal_number", strInumber);

        int nResult = (int) db.insert("pi_item", null, initialValues);
        return nResult;
    }

    /**
     * Lines of one header for the current org and user, in no set order since the query has no
     * ORDER BY; getPosItems returns them sorted by s_pi_item_seq instead.
     */
    Cursor getPosViewItems(String toNum) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("pi_item", null,
                "s_pi_item_head_internal_number =? AND "
                        + "s_orgcode =? COLLATE NOCASE AND "
                        + "s_cuacc =? COLLATE NOCASE ", new String[]{toNum,
                        _Global.getOrgCode(), _Global.getUserEmail()}, null, null, null,
                null);

        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Header rows whose number equals toNum for the current org and user, with the cursor on the
     * first one; it does not wait on boolDbBusy.
     */
    Cursor getPosViewHead(String toNum) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor;
        cursor = db.query("pi_head", null,
                "s_pi_head_inumber =? AND "
                        + "s_orgcode =? COLLATE NOCASE AND "
                        + "s_cuacc =? COLLATE NOCASE ", new String[]{toNum,
                        _Global.getOrgCode(), _Global.getUserEmail()}, null, null, null,
                null);

        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Upserts a header by s_gid and returns 0 without writing when user or org is empty.
     * SQLiteQueryBuilder appends the gid quoted by appendWhereEscapeString, and the projection map
     * limits the lookup to s_gid and _id. One match is updated and the changed-row count returned,
     * no match inserts and returns the new id as int, and two or more matches write nothing and
     * return 0.
     */
    private int SavePosFromCloud(String sGid, ContentValues initialVals) {

        String user = _Global.getUserEmail();
        String org = _Global.getOrgCode();

        if (!user.isEmpty() && !org.isEmpty()) {
            boolDbBusy = true;

            int re = 0;
            SQLiteDatabase db = this.getWritableDatabase();
            final HashMap<String, String> projectionMap = new HashMap<String, String>();
            projectionMap.put("s_gid", "s_gid");
            projectionMap.put("_id", "_id");

            SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
            qBuilder.setTables("pi_head");
            qBuilder.setProjectionMap(projectionMap);
            qBuilder.appendWhere("s_gid = ");
            qBuilder.appendWhereEscapeString(String.valueOf(sGid));

            Cursor cursor = qBuilder.query(db, null, null, null, null, null, null,
                    null);

            int cnt = cursor.getCount();
            if (cnt == 1) {
                cursor.moveToFirst();
                // Updating by _id instead of by s_gid keeps the write on the exact row the lookup
                // found.
                int whereVal = cursor.getInt(cursor.getColumnIndex("_id"));
                re = db.update("pi_head", initialVals, "_id=?", new String[]{Integer.toString(whereVal)});
            } else if (cnt == 0) {
                re = (int) db.insert("pi_head", null, initialVals);
            }

            db.close();
            cursor.close();
            boolDbBusy = false;
            return re;
        } else
            return 0;
    }

    /**
     * Marks the current org and user's header toNum as cancelled with a request flag and a
     * timestamp; reports that need an empty s_addchgdelcancel then skip it and the void reports
     * count it. The update count is not returned, and its lines and payments stay as they are.
     */
    public void CancelPos(String toNum) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues initialVals = new ContentValues();
        initialVals.put("s_req_cancel", "1");
        initialVals.put("s_addchgdelcancel", "cancel");
        initialVals.put("s_cancel_time_stamp", _Global.CurrentDbDate(0, 0, 0));

        db.update("pi_head", PleaseUploadToCloud(initialVals), "s_pi_head_inumber =? AND s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ", new String[]{toNum, _Global.getOrgCode(), _Global.getUserEmail()});

        AfterSaveTransaction();

        db.close();
    }

    /**
     * Same as CancelPos but with status "close", s_req_closed and s_close_time_stamp; a closed
     * header drops out of the active-only reports yet is not counted by the void reports, which
     * match only "cancel".
     */
    public void ClosePos(String toNum) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues initialVals = new ContentValues();
        initialVals.put("s_req_closed", "1");
        initialVals.put("s_addchgdelcancel", "close");
        initialVals.put("s_close_time_stamp", _Global.CurrentDbDate(0, 0, 0));

        db.update("pi_head", PleaseUploadToCloud(initialVals), "s_pi_head_inumber =? AND s_orgcode =? COLLATE NOCASE AND s_cuacc =? COLLATE NOCASE ", new String[]{toNum, _Global.getOrgCode(), _Global.getUserEmail()});

        AfterSaveTransaction();

        db.close();
    }

    /**
     * Returns one row with a customer's earned totals, SaveYTD and SaveLY, each chosen per header
     * by CASE on pi_head_date_report, so a header outside both ranges adds 0. Each bound from
     * _Global is cut to its first ten characters and written into the SQL, so a helper returning
     * fewer than ten characters throws. No org or status filter applies.
     */
    public Cursor getSalesYTDAndLY(String customerCode) {

        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        boolDbBusy = true;

        String strStartYTD = _Global.getDateFirstYear().substring(0, 10);
        String strEndYTD = _Global.getDateEndYTD().substring(0, 10);
        String strStartLY = _Global.getFirstDayYearFromPast().substring(0, 10);
        String strEndLY = _Global.getYearFromPast().substring(0, 10);

        String dateRange = "pi_head_date_report";

        String sql = "SELECT SUM(CASE WHEN " + dateRange + " BETWEEN '" + strStartYTD + "' AND '" + strEndYTD + "' THEN s_pi_head_total_earned_amt ELSE 0 END) AS SaveYTD,"
                + " SUM(CASE WHEN " + dateRange + " BETWEEN '" + strStartLY + "' AND '" + _Global.getDateLYEnd().substring(0, 10) + "' THEN s_pi_head_total_earned_amt ELSE 0 END) AS SaveLY "
                + "FROM pi_head WHERE s_pi_head_gperson_code = ?";

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(customerCode)});

        cursor.moveToFirst();

        db.close();

        boolDbBusy = false;

        return cursor;
    }

    /**
     * Per-barcode line totals of qty times price over three ranges in one pass, SaveYTD,
     * SaveLY_YTD and SaveTOTAL_LY, each a CASE on pi_item_date_report with 0 outside its range. A
     * line inside both last-year ranges adds to both columns: qty 2 at 50 adds 100 to each. All
     * orgs and statuses are included.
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

        String strStartYTD = _Global.getDateFirstYear().substring(0, 10);
        String strEndYTD = _Global.getDateEndYTD().substring(0, 10);
        String strStartLY = _Global.getFirstDayYearFromPast().substring(0, 10);
        String strEndLY = _Global.getYearFromPast().substring(0, 10);
        String strTotalLY = _Global.getDateLYEnd().substring(0, 10);
        String dateRange = "pi_item_date_report";

        String sql = "SELECT *, "
                + "SUM(CASE WHEN " + dateRange + " BETWEEN '" + strStartYTD + "' AND '" + strEndYTD + "' THEN s_pi_item_qty*s_pi_item_price ELSE 0 END) AS SaveYTD, "
                + "SUM(CASE WHEN " + dateRange + " BETWEEN '" + strStartLY + "' AND '" + strEndLY + "' THEN s_pi_item_qty*s_pi_item_price ELSE 0 END) AS SaveLY_YTD, "
                + "SUM(CASE WHEN " + dateRange + " BETWEEN '" + strStartLY + "' AND '" + strTotalLY + "' THEN s_pi_item_qty*s_pi_item_price ELSE 0 END) AS SaveTOTAL_LY "
                + "FROM pi_item GROUP BY s_pi_item_barcode";


        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(sql, null);

        cursor.moveToFirst();

        db.close();

        boolDbBusy = false;

        return cursor;
    }

    /**
     * Quantity version of getDataReportItem with the same three ranges and aliases, summing
     * s_pi_item_qty instead of qty times price.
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

        String strStartYTD = _Global.getDateFirstYear().substring(0, 10);
        String strEndYTD = _Global.getDateEndYTD().substring(0, 10);
        String strStartLY = _Global.getFirstDayYearFromPast().substring(0, 10);
        String strEndLY = _Global.getYearFromPast().substring(0, 10);
        String strTotalLY = _Global.getDateLYEnd().substring(0, 10);
        String dateRange = "pi_item_date_report";

        String sql = "SELECT *, "
                + "SUM(CASE WHEN " + dateRange + " BETWEEN '" + strStartYTD + "' AND '" + strEndYTD + "' THEN s_pi_item_qty ELSE 0 END) AS SaveYTD, "
                + "SUM(CASE WHEN " + dateRange + " BETWEEN '" + strStartLY + "' AND '" + strEndLY + "' THEN s_pi_item_qty ELSE 0 END) AS SaveLY_YTD, "
                + "SUM(CASE WHEN " + dateRange + " BETWEEN '" + strStartLY + "' AND '" + strTotalLY + "' THEN s_pi_item_qty ELSE 0 END) AS SaveTOTAL_LY "
                + "FROM pi_item GROUP BY s_pi_item_barcode";


        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(sql, null);

        cursor.moveToFirst();

        db.close();

        boolDbBusy = false;

        return cursor;
    }

    /**
     * Per-customer earned totals for active headers of the current org over three ranges: the
     * first day of the year to today, and two ranges starting at _Global.getDayFromPast(). The org
     * is compared here without COLLATE NOCASE, so its case must match the stored value exactly,
     * unlike most other queries in this class.
     */
    public Cursor getPosReport() {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }//end while.

        boolDbBusy = true;

        String strToday = _Global.getToday().substring(0, 10);

        String strStartDate = _Global.getFirstDayOfYear().substring(0, 10);

        String strgetDayFromPast = _Global.getDayFromPast().substring(0, 10);
        String strgetDayFromPast2 = _Global.getYearFromPast().substring(0, 10);

        String strgetDayFromPast3 = _Global.getFirstDayToLastDayFromPreviousYear().substring(0, 10);

        String dateRange = "pi_head_date_report";

        String sql = "SELECT *, "
                + "SUM(CASE WHEN " + dateRange + " BETWEEN '" + strStartDate + "' AND '" + strToday + "' THEN s_pi_head_total_earned_amt ELSE 0 END) AS SaveYTD, "
                + "SUM(CASE WHEN " + dateRange + " BETWEEN '" + strgetDayFromPast + "' AND '" + strgetDayFromPast2 + "' THEN s_pi_head_total_earned_amt ELSE 0 END) AS SaveLY_YTD, "
                + "SUM(CASE WHEN " + dateRange + " BETWEEN '" + strgetDayFromPast + "' AND '" + strgetDayFromPast3 + "' THEN s_pi_head_total_earned_amt ELSE 0 END) AS SaveTOTAL_LY "
                + "FROM pi_head WHERE s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" GROUP BY s_pi_head_gperson_name";

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(sql, null);

        cursor.moveToFirst();

        db.close();

        boolDbBusy = false;

        return cursor;
    }

    /**
     * Returns every active header of the current org, oldest s_docdate first and by number within
     * a date, so the last row of the cursor is the newest; it reads headers only, with no
     * per-product grouping.
     */
    public Cursor getLastSPriceByProd(){

        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        boolDbBusy = true;

        String sql = "SELECT * FROM pi_head"
                + " WHERE s_addchgdelcancel = \"\" "
                + "AND s_orgcode = \""
                + _Global.getOrgCode()
                + "\" COLLATE NOCASE  "
                + "ORDER BY "
                + "s_docdate ASC , "
                + "s_pi_head_inumber ASC";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Per-customer Total_YTD for active headers of the current org over the range from
     * _Global.getDayFromPast2() to _Global.getYearFromPast2().
     */
    public Cursor getLY2() {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        boolDbBusy = true;

        String sql = "SELECT *,"
                +
                "SUM (s_pi_head_total_earned_amt)AS Total_YTD " +
                "FROM pi_head WHERE " +
                "s_docdate BETWEEN \""+_Global.getDayFromPast2()+"\" AND \"" +_Global.getYearFromPast2()+"\" " +
                "AND s_addchgdelcancel = \"\" AND s_orgcode = \""+_Global.getOrgCode()+"\" COLLATE NOCASE  GROUP BY s_pi_head_gperson_name ORDER BY s_docdate";

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(sql, null);

        cursor.moveToFirst();

        db.close();

        boolDbBusy = false;

        return cursor;
    }

    /**
     * Reads every row of pos_cus_sort, the table InsertPosReport fills, sorted by the column named
     * in sortBy; sortBy goes into the SQL as written, so it must be one of that table's column
     * names, such as pos_ytd_amt or pos_diff.
     */
    public Cursor SaleByCusSort(String sortBy, boolean desc) {
        String strStartDate = _Global.getDayFromPast().substring(0, 10);
        String strEndDate = _Global.getYearFromPast().substring(0, 10);

        String sql;

        if (desc) {
            sql = "SELECT * FROM pos_cus_sort"
                    + " ORDER BY "+sortBy+" DESC ";
        } else {
            sql = "SELECT * FROM pos_cus_sort"
                    + " ORDER BY "+sortBy+" ASC ";
        }

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Stores one customer's four figures in pos_cus_sort keyed by name: p1 to pos_ytd_amt, p2 to
     * pos_ly_ltd, p3 to pos_total_ly and p4 to pos_diff. One existing row is updated, none leads
     * to an insert returning the new id as int, and two or more leave the table unchanged and
     * return 0.
     */
    public long InsertPosReport(String genpersonCode, double p1, double p2, double p3, double p4) {
        boolDbBusy = true;
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues initialVals = new ContentValues();

        final HashMap<String, String> projectionMap = new HashMap<String, String>();
        projectionMap.put("s_pi_head_gperson_name","s_pi_head_gperson_name");
        projectionMap.put("pos_ytd_amt","pos_ytd_amt");
        projectionMap.put("pos_ly_ltd", "pos_ly_ltd");
        projectionMap.put("pos_total_ly", "pos_total_ly");
        projectionMap.put("pos_diff", "pos_diff");

        SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
        qBuilder.setTables("pos_cus_sort");
        qBuilder.setProjectionMap(projectionMap);
        // appendWhereEscapeString quotes the name, so a name with an apostrophe still forms a
        // valid comparison.
        qBuilder.appendWhere("s_pi_head_gperson_name" + " = ");
        qBuilder.appendWhereEscapeString(String.valueOf(genpersonCode));

        Cursor cursor = qBuilder.query(db, null, null, null, null, null, null,
                null);

        initialVals.put("s_pi_head_gperson_name",genpersonCode);
        initialVals.put("pos_ytd_amt",p1);
        initialVals.put("pos_ly_ltd",p2);
        initialVals.put("pos_total_ly", p3);
        initialVals.put("pos_diff", p4);
        int re = 0;
        int cnt = cursor.getCount();
        if (cnt == 1) {
            cursor.moveToFirst();
            re = db.update("pos_cus_sort", initialVals, "s_pi_head_gperson_name=?",
                    new String[]{genpersonCode});
        } else if (cnt == 0) {
            re = (int) db.insert("pos_cus_sort", null, initialVals);
        }
        cursor.close();
        db.close();
        boolDbBusy = false;
        return re;

    }

    /**
     * Returns every line with this barcode, positioned on the last one in the order SQLite
     * returned them, since there is no ORDER BY; org and user are not filtered.
     */
    public Cursor getPosItem(String barcode) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        boolDbBusy = true;

        String strGetDateYTD = _Global.getToday().substring(0, 10);
        String strStartDate = _Global.getDayFromPast2().substring(0, 10);
        String sql = "SELECT * FROM pi_item WHERE s_pi_item_barcode = ?";

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(barcode)});

        cursor.moveToLast();

        db.close();

        boolDbBusy = false;

        return cursor;
    }

    //POS show total prod qty
    public Cursor getPOSItemsQty(String barcode) {
        // All lines with this barcode in the current org, compared case-insensitively, positioned
        // on the first row; it neither waits on nor sets boolDbBusy.
        String sql = "SELECT * FROM pi_item WHERE s_pi_item_barcode = ? AND s_orgcode = \""+_Global.getOrgCode()+"\" COLLATE NOCASE ";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(barcode)});
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Deletes the lines of one header for the current org and user; payments in pi_item_payment
     * for that header are kept.
     */
    public void resetItemTables(String localinum) {

        SQLiteDatabase db = getWritableDatabase();
        db.delete("pi_item", "s_orgcode =? COLLATE NOCASE AND s_pi_item_head_internal_number =? AND "
                        + "s_cuacc =? COLLATE NOCASE ",
                new String[]{_Global.getOrgCode(), localinum, _Global.getUserEmail()});
        db.close();
    }

    /**
     * Sets inv_print_status to "1" on every header with this s_gid and returns how many changed;
     * unlike updateHeader it does not pass the values through PleaseUploadToCloud.
     */
    public int updateHeaderByGid(String gid){
        SQLiteDatabase db = getWritableDatabase();
        String whereClause = "s_gid =?";
        String[] whereArgs = {
                gid
        };

        ContentValues initialVals = new ContentValues();
        initialVals.put("inv_print_status","1");

        int re = db.update("pi_head", initialVals, whereClause, whereArgs);
        return re;
    }

    /**
     * Updates the current org and user's header strInumber with the caller's values after
     * PleaseUploadToCloud, returning how many rows changed, 0 when the number is not found.
     */
    public int updateHeader(String strInumber, ContentValues initialVals) {
        SQLiteDatabase db = getWritableDatabase();
        String whereClause = "s_orgcode"
                + " =? COLLATE NOCASE AND s_pi_head_inumber"
                + " =? AND s_cuacc"
                + " =? COLLATE NOCASE ";
        String[] whereArgs = {_Global.getOrgCode(),strInumber, _Global.getUserEmail()};

        int re = db.update("pi_head",
                PleaseUploadToCloud(initialVals), whereClause, whereArgs);

        return re;
    }

    /**
     * Returns send_status of the first header with this s_gid, or an empty string when none
     * exists; getString gives null when that header's send_status is NULL.
     */
    public String getPosByGID(String gid) {

        String send_status = "";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor =  db.query("pi_head", null,
                "s_gid = ?",
                new String[]{
                        gid},null, null, null, null);
        cursor.moveToFirst();
        if(cursor!=null){
            if(cursor.getCount()>0){
                send_status = cursor.getString(cursor.getColumnIndex("send_status"));
            }
            cursor.close();
        }

        db.close();

        return send_status;
    }

    //payment
    int AddPaymentsInDb(String strInumber, ContentValues initialValues) {
        // Inserts one payment for header strInumber the way AddItemsInDb inserts a line, setting
        // the link column and s_save_milisec; it returns the new row id as int, or -1 when the row
        // is rejected, such as a repeated s_gid.
        SQLiteDatabase db = this.getWritableDatabase();

        initialValues.put("s_save_milisec", System.currentTimeMillis());
        initialValues.put("s_pi_item_head_internal_number", strInumber);

        int nResult = (int) db.insert("pi_item_payment", null, initialValues);
        return nResult;
    }

    /**
     * Payments of one header for the current org and user with no ordering; getPOSPayment2 returns
     * them in _id order and compares the org case-sensitively.
     */
    Cursor getPosPayment(String toNum) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("pi_item_payment", null,
                "s_pi_item_head_internal_number =? AND "
                        + "s_orgcode =? COLLATE NOCASE AND "
                        + "s_cuacc =? COLLATE NOCASE ", new String[]{toNum,
                        _Global.getOrgCode(), _Global.getUserEmail()}, null, null, null,
                null);

        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Orders by _id, which AUTOINCREMENT raises with every insert, so payments come back in the
     * order they were saved. COLLATE NOCASE here follows only the s_cuacc placeholder, so the org
     * code must match its stored case exactly.
     */
    public Cursor getPOSPayment2(String strInumber) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor =  db.query("pi_item_payment", null, "s_orgcode =? "+" AND s_cuacc =? COLLATE NOCASE"+" AND "+
                "s_pi_item_head_internal_number =?", new String[] {_Global.getOrgCode(), _Global.getUserEmail(),strInumber}, null, null, "_id", null);

        cursor.moveToFirst();

        db.close();

        return cursor;
    }

    /**
     * Marks the header with my_pi_new_or_view "V" and derives xsact_suffix and pi_head_get_running
     * from s_pi_head_inumber. For "IV/0007-AB12X" the piece after "-" is "AB12X", longer than
     * three characters, so xsact_suffix becomes "AB12"; the piece before it splits on "/" into
     * "IV" and "0007", giving pi_head_get_running "0007". A number without "-" only gets the
     * marker, and a null number throws.
     */
    @Override
    protected ContentValues FilterData(ContentValues values) {
        values.put("my_pi_new_or_view","V");
        String sInvNumber = values.getAsString("s_pi_head_inumber");
        String[] split = sInvNumber.split("-");
        // split[1] is only the piece between the first and second "-", so "IV/1-AB-CD" yields
        // "AB", which is too short to set a suffix.
        if (split.length>1) {
            String shopSuffix = split[1];
            String[] split1 = split[0].split("/");
            if (shopSuffix.length()>3) {
                values.put("xsact_suffix",shopSuffix.substring(0,4));
            }
            if (split1.length>1) {
                // pi_head_get_running is an INTEGER column, so '0007' is kept as 7, and
                // getXsactRunning later adds 1 to it.
                values.put("pi_head_get_running",split1[1]);
            }
        }
        return values;
    }

}
