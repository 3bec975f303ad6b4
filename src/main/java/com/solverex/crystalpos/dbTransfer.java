/*
 * Keeps the device's SQLite store of transfer documents: committed head, item, payment and sale
 * tables, each with a _temp twin that holds the draft being edited or a document loaded for
 * viewing. The constructor fills the inherited table settings. onCreate builds every table and
 * refills the committed ones from backup tables; onUpgrade copies the committed rows into those
 * backups, drops everything and calls onCreate again, so drafts in the _temp tables do not survive
 * an upgrade. Draft methods keep one head_temp row per org and match item rows by barcode, name or
 * code, with my_transfer_new_or_view empty for a new draft and V for a viewed document. Commit
 * methods write finished rows to the committed tables, stamping save milliseconds and the document
 * number that links items, payments and sales to their head. Most queries are scoped to the org
 * code from _Global, and several share the inherited boolDbBusy flag.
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
 * All table settings live in inherited fields set in the constructor below, and the schema code in
 * onCreate and onUpgrade reads them back rather than naming the head and item tables directly.
 */
public class dbTransfer extends  dbKlass {
    /**
     * Passed to the helper constructor; a file holding a lower version gets onUpgrade, which here
     * rebuilds every table whatever the old and new numbers are.
     */
    private static final int DATABASE_VERSION = 14;
    Context ctx;
    private static final String DATABASE_NAME = "crytalpos_tf_prod";

    /**
     * Holding tables for committed head, item, payment and sale rows while onUpgrade drops and
     * recreates the live tables; onCreate reads them back and then drops them.
     */
    private final String TB_BACKUP1 = "tb_backup1";
    private final String TB_BACKUP2 = "tb_backup2";
    private final String TB_BACKUP5 = "tb_backup5";
    private final String TB_BACKUP6 = "tb_backup6";

    public dbTransfer(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.ctx = context;
        // Committed head table; onCreate builds its _temp twin from this name and onUpgrade drops
        // both by this name.
        strTableName = "transfer_head";
        strFK = "s_head_gid";
        // Order matters: index 0 is the item table and index 1 the sale table, and onCreate and
        // onUpgrade address them by index.
        strItemList = new String[]{
                "transfer_item",
                "transfer_item_sale"};
        strCommonTableName = "transfer_req_head";
        strTableType = "xsact";
    }

    // Quotes a value as an SQL string literal
    private static String sqlText(Object value) {
        // sqlEscapeString wraps the text in single quotes and doubles any inner quote, so it's
        // becomes 'it''s'; String.valueOf turns a null argument into the text null instead of
        // failing.
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Builds each committed table, refills it from its backup when one exists, then builds its
     * _temp twin, and drops the backups only after every table is done. When no backup exists
     * every table starts empty. Tables are created without IF NOT EXISTS, so each must be absent
     * when this runs, which onUpgrade ensures by dropping them first.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // GenCreateDbCommonString supplies the statement start and shared columns, and
        // getAllColumnPosHead supplies the rest of the list and the closing parenthesis; the two
        // strings form one CREATE TABLE only when joined.
        String xsactHead = _Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName);
        db.execSQL(xsactHead + getAllColumnPosHead());

        // In the code shown, only onUpgrade creates this backup. Each of its rows is read with all
        // columns, handed to removeColNotUse, and the values it returns are what gets inserted.
        if (_gb.isTableExists(db, TB_BACKUP1)) {
            Cursor cur = db.query(TB_BACKUP1, null, null, null, null, null, null);
            if (cur.moveToFirst()) {
                do {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cur, cv);

                    ContentValues cvNew = removeColNotUse(cv);
                    db.insert(strTableName, null, cvNew);
                } while (cur.moveToNext());
            }
            cur.close();
        }

        // The draft head uses its own list from getAllColumnPosHeadTemp, which has image data and
        // objective columns the committed head lacks, so a full draft row cannot be inserted into
        // transfer_head unchanged.
        db.execSQL(_Global.GenCreateDbCommonString(strTableName + "_temp", strTableType, strCommonTableName) + getAllColumnPosHeadTemp());
        // The committed item table is created before its backup is restored below, with the same
        // column list as the draft item table created afterwards.
        db.execSQL("CREATE TABLE " + strItemList[0] + "(" +
                getAllColumnPosItem());
        if (_gb.isTableExists(db, TB_BACKUP2)) {
            Cursor cur = db.query(TB_BACKUP2, null, null, null, null, null, null);
            if (cur.moveToFirst()) {
                do {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cur, cv);
                    ContentValues cvNew = removeColNotUse(cv);
                    db.insert(strItemList[0], null, cvNew);
                } while (cur.moveToNext());
            }
            cur.close();
        }
        // The draft item table shares getAllColumnPosItem, so item rows match the committed table
        // column for column, UNIQUE s_gid included.
        db.execSQL("CREATE TABLE transfer_item_temp(" +
                getAllColumnPosItem());

        // Payment tables are named literally instead of through strItemList, so onUpgrade lists
        // them by name when dropping.
        db.execSQL("CREATE TABLE transfer_item_payment(" +
                getAllColumnPosPayment());
        if (_gb.isTableExists(db, TB_BACKUP5)) {
            Cursor cur = db.query(TB_BACKUP5, null, null, null, null, null, null);
            if (cur.moveToFirst()) {
                do {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cur, cv);
                    ContentValues cvNew = removeColNotUse(cv);
                    db.insert("transfer_item_payment", null, cvNew);
                } while (cur.moveToNext());
            }
            cur.close();
        }
        db.execSQL("CREATE TABLE transfer_item_payment_temp(" +
                getAllColumnPosPayment());


        // Sale table from strItemList[1]; its _temp twin below holds draft and viewed sale rows
        // keyed by s_transfer_sale_cuacc.
        db.execSQL("CREATE TABLE " + strItemList[1] + "(" +
                getAllColumnSale());
        if (_gb.isTableExists(db, TB_BACKUP6)) {
            Cursor cur = db.query(TB_BACKUP6, null, null, null, null, null, null);
            if (cur.moveToFirst()) {
                do {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cur, cv);
                    ContentValues cvNew = removeColNotUse(cv);
                    db.insert(strItemList[1], null, cvNew);
                } while (cur.moveToNext());
            }
            cur.close();
        }
        db.execSQL("CREATE TABLE " + strItemList[1] + "_temp(" +
                getAllColumnSale());


        // Backups are dropped only after every restore above has run; dropping earlier would lose
        // the rows onUpgrade saved.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP5);
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP6);
    }

    /**
     * Ignores the version numbers: every upgrade backs up committed head, item, payment and sale
     * rows, drops all eight live and draft tables and rebuilds through onCreate, which restores
     * from the backups. Draft tables are not backed up, so an unfinished draft is cleared.
     * Restored rows are inserted by column name into fresh tables, so columns added to the column
     * builders get their defaults on old rows.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A backup left by an earlier run is dropped first so old and new rows do not mix.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        // The head backup uses the current head column list, and each head row goes through
        // cutColumn before insert; item, payment and sale rows are copied as read.
        String xsactHead = _Global.GenCreateDbCommonString(TB_BACKUP1, strTableType, strCommonTableName);
        String allCol = getAllColumnPosHead();
        db.execSQL(xsactHead + allCol);
        Cursor cur = db.query(strTableName, null, null, null, null, null, null);
        if (cur.moveToFirst()) {
            do {
                ContentValues cv = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cur, cv);

                ContentValues cv2 = cutColumn(cv);

                db.insert(TB_BACKUP1, null, cv2);
            } while(cur.moveToNext());
        }
        cur.close();

        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
        db.execSQL("CREATE TABLE " + TB_BACKUP2 + "(" + getAllColumnPosItem());
        // transfer_item is queried without the existence check used for the payment and sale
        // tables, so it must exist in the file being upgraded.
        cur = db.query(strItemList[0], null, null, null, null, null, null);
        if (cur.moveToFirst()) {
            do {
                ContentValues cv = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cur, cv);
                db.insert(TB_BACKUP2, null, cv);
            } while(cur.moveToNext());
        }
        cur.close();

        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP5);
        db.execSQL("CREATE TABLE " + TB_BACKUP5 + "(" + getAllColumnPosPayment());
        // Payment and sale tables are checked first because the file may not hold them; their
        // backups are created even when they stay empty.
        if (_gb.isTableExists(db, "transfer_item_payment")) {
            cur = db.query("transfer_item_payment", null, null, null, null, null, null);
            if (cur.moveToFirst()) {
                do {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cur, cv);
                    db.insert(TB_BACKUP5, null, cv);
                } while (cur.moveToNext());
            }
            cur.close();
        }

        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP6);
        db.execSQL("CREATE TABLE " + TB_BACKUP6 + "(" + getAllColumnSale());
        if (_gb.isTableExists(db, strItemList[1])) {
            cur = db.query(strItemList[1], null, null, null, null, null, null);
            if (cur.moveToFirst()) {
                do {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cur, cv);
                    db.insert(TB_BACKUP6, null, cv);
                } while (cur.moveToNext());
            }
            cur.close();
        }

        // Drops the live tables and their _temp twins; onCreate recreates all of them with plain
        // CREATE TABLE, so a table left out here would make that statement fail.
        db.execSQL("DROP TABLE IF EXISTS " + strTableName);
        db.execSQL("DROP TABLE IF EXISTS " + strItemList[0]);
        db.execSQL("DROP TABLE IF EXISTS " + strTableName + "_temp");
        db.execSQL("DROP TABLE IF EXISTS " + strItemList[0] + "_temp");
        db.execSQL("DROP TABLE IF EXISTS transfer_item_payment");
        db.execSQL("DROP TABLE IF EXISTS transfer_item_payment_temp");
        db.execSQL("DROP TABLE IF EXISTS " + strItemList[1]);
        db.execSQL("DROP TABLE IF EXISTS " + strItemList[1] + "_temp");
        onCreate(db);
    }

    /**
     * Column list for transfer_head, starting after the shared prefix and ending with the closing
     * parenthesis. Amounts are TEXT, many defaulting to empty text, so the report queries rely on
     * SQLite reading numeric text as numbers and other text as 0. _id is the AUTOINCREMENT key
     * UpdateDocRefAndClose updates by.
     */
    private String getAllColumnPosHead(){
        String xsact = "s_transfer_head_inumber TEXT , s_transfer_head_member_barcode TEXT , s_transfer_head_gperson_code TEXT , s_transfer_head_gperson_name TEXT , s_transfer_head_gperson_branch TEXT , s_transfer_head_gperson_branch_name TEXT , s_transfer_head_gperson_taxid TEXT , transfer_head_tid TEXT , s_contact_id TEXT , s_transfer_head_running INTEGER DEFAULT 0,s_transfer_head_vat_rate TEXT DEFAULT '',s_transfer_head_vat_type TEXT , s_transfer_head_currency TEXT , s_transfer_head_vat_included TEXT , s_transfer_head_vat_amt TEXT DEFAULT '',s_transfer_head_total_earned_amt TEXT , s_transfer_head_total_paid_amt TEXT DEFAULT '',s_transfer_head_disc_amt TEXT DEFAULT '',transfer_head_month TEXT , transfer_head_year TEXT , transfer_head_date_report TEXT , s_transfer_head_payment_type TEXT , s_transfer_head_payment_cash TEXT DEFAULT '',s_transfer_head_payment_credit TEXT DEFAULT '',s_transfer_head_payment_promptpay TEXT DEFAULT '',my_transfer_new_or_view TEXT , s_transfer_head_change_amt TEXT DEFAULT '',transfer_head_get_running INTEGER DEFAULT 0,s_hasret TEXT , s_transfer_head_credit_card TEXT , s_transfer_head_id_card TEXT , s_transfer_head_otp_promptpay TEXT , s_transfer_head_gperson_qrcode TEXT , s_transfer_head_discount_percent TEXT DEFAULT '',s_transfer_head_discount_number TEXT DEFAULT '',s_transfer_head_customer_image TEXT , s_transfer_head_transfer_image TEXT , s_transfer_head_req_qty TEXT , s_transfer_head_cuacc TEXT , s_transfer_head_so_ref_number TEXT , s_transfer_head_so_ref_gid TEXT , s_transfer_head_reserv_ref_gid TEXT , s_transfer_head_reserv_ref_number TEXT , s_transfer_head_reserv_row_prod TEXT , s_transfer_head_reserv_max_qty TEXT , s_transfer_head_reserv_qty TEXT , s_transfer_head_sale_ja_lot TEXT , s_transfer_head_sale_po_qty TEXT , s_transfer_head_sale_po_list TEXT , xsact_suffix TEXT , "
                + _Global.GenCreateDbTailColumn()
                + "s_msg_from TEXT , s_send_msg_to TEXT , _id INTEGER PRIMARY KEY AUTOINCREMENT )";
        return xsact;
    }

    /**
     * Item columns, shared by transfer_item and transfer_item_temp. s_gid is UNIQUE, so a second
     * insert with the same non-null s_gid is rejected, while SQLite lets any number of rows leave
     * it NULL. Rows link to their head through s_transfer_item_head_internal_number.
     */
    private String getAllColumnPosItem(){
        String xsact = "s_transfer_item_barcode TEXT , s_transfer_item_head_internal_number TEXT , s_transfer_item_code TEXT , s_transfer_item_name TEXT , s_transfer_item_currency TEXT , s_transfer_item_xsact_type TEXT , s_transfer_item_seq INTEGER DEFAULT 0,s_transfer_item_qty TEXT DEFAULT '',s_transfer_item_amt TEXT DEFAULT '',s_transfer_item_price TEXT DEFAULT '',transfer_item_date_report TEXT , s_gprod_type TEXT DEFAULT '1', s_unitm_code TEXT DEFAULT '',s_unitm_name TEXT DEFAULT '',my_transfer_new_or_view TEXT , s_head_gid TEXT , s_addchgdelcancel TEXT , s_orgcode TEXT , s_cuacc TEXT , s_company TEXT , s_msg_from TEXT , s_send_msg_to TEXT , s_docdate TEXT , s_gid TEXT UNIQUE,"
                + _Global.GenCreateDbTailColumn()
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
        return xsact;
    }

    /**
     * Payment columns for transfer_item_payment and its _temp twin, with the same UNIQUE s_gid
     * rule and head link as the item list.
     */
    private String getAllColumnPosPayment(){
        String xsact = "s_transfer_item_head_internal_number TEXT , my_transfer_new_or_view TEXT , s_transfer_payment_amt TEXT , s_transfer_payment_card_number TEXT , s_transfer_payment_type TEXT , s_head_gid TEXT , s_addchgdelcancel TEXT , s_orgcode TEXT , s_cuacc TEXT , s_company TEXT , s_msg_from TEXT , s_send_msg_to TEXT , s_gid TEXT UNIQUE,"
                + _Global.GenCreateDbTailColumn()
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
        return xsact;
    }

    /**
     * Sale columns for transfer_item_sale and its _temp twin; s_transfer_sale_cuacc is the column
     * checkHasSale and delSaleReservByID match draft sale rows on.
     */
    private String getAllColumnSale() {
        String xsact = "s_transfer_item_head_internal_number TEXT , s_transfer_item_barcode TEXT , s_transfer_item_code TEXT , my_transfer_new_or_view TEXT , s_transfer_sale_cuacc TEXT , s_transfer_sale_name TEXT , s_transfer_sale_qty TEXT , s_transfer_sale_ja_lot TEXT , s_transfer_sale_po_qty TEXT , s_transfer_sale_po_list TEXT , s_head_gid TEXT , s_addchgdelcancel TEXT , s_orgcode TEXT , s_cuacc TEXT , s_company TEXT , s_msg_from TEXT , s_send_msg_to TEXT , s_gid TEXT UNIQUE,"
                + _Global.GenCreateDbTailColumn()
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
        return xsact;
    }

    private String getAllColumnSaleLot(){
        String xsact = "s_transfer_item_head_internal_number TEXT , my_transfer_new_or_view TEXT , s_transfer_sale_cuacc TEXT , s_transfer_sale_name TEXT , s_transfer_sale_qty TEXT , s_head_gid TEXT , s_addchgdelcancel TEXT , s_orgcode TEXT , s_cuacc TEXT , s_company TEXT , s_msg_from TEXT , s_send_msg_to TEXT , s_gid TEXT UNIQUE,"
                + _Global.GenCreateDbTailColumn()
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
        return xsact;
    }

    int getXsactRunning() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = null;
        int newRunning = 1;

        String[] args = new String[] {
                _Global.getCompanyCode() ,  _Global.getOrgCode(),
                "@02",
                _Global.getUserEmail()};
        // COLLATE NOCASE here applies only to the s_orgcode comparison.
        cur = db.query(strTableName, null, "s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? "
                , args, null, null, "s_transfer_head_inumber DESC");
        if (cur.getCount() > 0) {
            cur.moveToFirst();
            int rowFld = cur.getColumnIndex("transfer_head_get_running");
            newRunning = cur.getInt(rowFld) + 1;
        }
        cur.close();
        return newRunning;
    }

    public int getXsactRunning(String inumberPrefix, String bookCode) {
        // The caller passes the book code without the @, which is added here to match the stored
        // s_book.
        bookCode = "@" + bookCode;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = null;
        int newRunning = 1;

        String[] args = new String[] {
                _Global.getCompanyCode() ,  _Global.getOrgCode(),
                bookCode,
                _Global.getUserEmail(),
                inumberPrefix + "%"
        };
        cur = db.query("transfer_head", null, "s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? AND s_transfer_head_inumber like ?"
                , args, null, null, "transfer_head_get_running DESC");
        if (cur.getCount() > 0) {
            cur.moveToFirst();
            int rowFld = cur.getColumnIndex("transfer_head_get_running");
            newRunning = cur.getInt(rowFld) + 1;
        }
        cur.close();
        return newRunning;
    }

    /**
     * Adds a match on xsact_suffix equal to tbType and fetches one row with LIMIT 1, sorted by
     * document number as text like the no-argument version; the connection is closed before
     * returning.
     */
    public int getXsactRunning(String inumberPrefix, String bookCode, String tbType) {
        bookCode = "@" + bookCode;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = null;
        int newRunning = 1;

        String[] args = new String[] {
                tbType,
                _Global.getCompanyCode() ,  _Global.getOrgCode(),
                bookCode,
                _Global.getUserEmail(),
                inumberPrefix + "%"
        };
        cur = db.query("transfer_head", null, "xsact_suffix =? AND s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? AND s_transfer_head_inumber like ?"
                , args, null, null, "s_transfer_head_inumber DESC", "1");
        if (cur.getCount() > 0) {
            cur.moveToFirst();
            int rowFld = cur.getColumnIndex("transfer_head_get_running");
            newRunning = cur.getInt(rowFld) + 1;
        }
        cur.close();
        db.close();

        return newRunning;

    }

    /**
     * Saves a finished head. Returns 0 without writing when user email or org code is empty.
     * Otherwise stamps owner, org, company, team, both number columns, send_status, mark and edit
     * time onto the caller's cv, which changes in place, runs it through PleaseUploadToCloud and
     * adds save milliseconds. A new number is inserted, with a generated s_gid when the values
     * carry none; an existing number is updated. The result is the new row id, or -1 on a rejected
     * insert, and the count of changed rows for an update.
     */
    long InsertPosHead(String inumber, final ContentValues cv){
        String userEmail = _Global.getUserEmail();
        String orgcode = _Global.getOrgCode();
        if(userEmail.isEmpty() || orgcode.isEmpty())
            return 0;

        long retId;
        int cRows = 0;
        // The report and paging reads poll this inherited flag and wait while it is set.
        boolDbBusy = true;
        SQLiteDatabase db = this.getWritableDatabase();
        // Existence is judged by s_code_inumber while the counter and view methods match
        // s_transfer_head_inumber; both are set to the same number below, so either finds the row.
        String strSelection = "s_code_inumber = ? AND s_orgcode = ? COLLATE NOCASE ";
        String[] args = new String[] {inumber, _Global.getOrgCode()};
        Cursor cur = db.query("transfer_head", null, strSelection, args, null, null, null);
        cRows = cur.getCount();

        cv.put("s_cuacc", userEmail);
        cv.put("s_orgcode", orgcode);
        cv.put("s_company", _Global.getCompanyCode());
        cv.put("s_teamcode", _Global.getTeamCode());

        cv.put("s_code_inumber", inumber);
        cv.put("s_transfer_head_inumber", inumber);
        cv.put("send_status", "20");
        cv.put("mark", "C");
        cv.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));

        // The values returned by PleaseUploadToCloud, not cv itself, are what get written.
        ContentValues cvHead = PleaseUploadToCloud(cv);

        long lCurrentMiliSec = System.currentTimeMillis();
        cvHead.put("s_save_milisec", lCurrentMiliSec);
        if(cRows == 0){
            // Generating s_gid only on insert leaves an existing row's s_gid alone unless the
            // written values carry one.
            if(cvHead.getAsString("s_gid") == null )
                cvHead.put("s_gid", _Global.getGID("xsact"));
            retId = db.insert("transfer_head", null, cvHead);
        } else {
            retId = db.update("transfer_head", cvHead, strSelection, args);
        }
        db.close();
        cur.close();

        // AfterSaveTransaction runs after the write and before the busy flag clears.
        AfterSaveTransaction();
        boolDbBusy = false;
        return retId;
    }

    /**
     * Stamps save milliseconds and the head's document number onto the caller's cv, then inserts
     * into the committed item table. Returns the row id cast to int, or -1 when the insert is
     * rejected, for example by a repeated s_gid.
     */
    public int AddItemsInDb(String strInumber, final ContentValues cv) {
        SQLiteDatabase db = this.getWritableDatabase();
        long lCurrentMiliSec = System.currentTimeMillis();
        cv.put("s_save_milisec", lCurrentMiliSec);
        cv.put("s_transfer_item_head_internal_number", strInumber);
        int retId = (int) db.insert("transfer_item", null, cv);
        return retId;
    }

    /**
     * Pages through the org's committed heads for the current user, holding the inherited busy
     * flag while it queries.
     */
    public Cursor getPosHead(int startRow, int fetch, String mode){
        // Polls the busy flag every second until it clears, then holds it across this query. The
        // wait blocks the calling thread, and an interrupt only prints a trace and keeps waiting.
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        String top =  "";
        String length = "";
        if (startRow > 0)
            top = Integer.valueOf(startRow).toString().trim();
        if (fetch > 0)
            length = Integer.valueOf(fetch).toString().trim();

        // Newest document date first, and within one date the higher running number first.
        String strOrder = "s_docdate DESC , s_transfer_head_running DESC ";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.query("transfer_head", null, "s_orgcode =? COLLATE NOCASE  AND s_cuacc =? COLLATE NOCASE "
                ,new String[]{_Global.getOrgCode(), _Global.getUserEmail()}, null, null,  strOrder, Integer.valueOf(fetch).toString().trim()   + " , " +  Integer.valueOf(startRow).toString().trim());
        cur.moveToFirst();
        db. close();

        boolDbBusy = false;
        return cur;
    }

    /**
     * Every document of the org from any user whose s_docdate lies between the two bounds
     * inclusive, oldest first. The comparison is on text, so both bounds must use the same format
     * as the stored s_docdate.
     */
    public Cursor getPosReport(String startDate, String stopDate){
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        String strOrder = "s_docdate ASC , s_transfer_head_inumber ASC";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.query("transfer_head", null, "s_orgcode =? COLLATE NOCASE AND s_docdate BETWEEN ? AND ? "
                ,new String[]{_Global.getOrgCode(), startDate,stopDate}, null, null,  strOrder);
        cur.moveToFirst();
        db. close();
        boolDbBusy = false;
        return cur;
    }

    /**
     * Returns one aggregate row for the given day over heads whose s_addchgdelcancel is empty. SUM
     * reads the TEXT amounts as numbers, and a+b on text adds numerically. Example: earned 100 and
     * 50.5, cash 100 and empty, credit empty and empty, promptpay empty and 50.5 give CountTotal
     * 2, Total 150.5, TotalPayCash 100, TotalPayOther 50.5. With no matching rows one row still
     * comes back, with count 0 and NULL sums.
     */
    public Cursor getPosReportTotal(String date){
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        String strColumns = "COUNT(s_transfer_head_inumber) AS CountTotal, SUM(s_transfer_head_total_earned_amt) AS Total, SUM(s_transfer_head_payment_cash) AS TotalPayCash, SUM(s_transfer_head_payment_credit+s_transfer_head_payment_promptpay) AS TotalPayOther";
        // SQLite reads the double-quoted values here as string literals because no column has that
        // name; the date goes through sqlText.
        String strWhere = "s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE  AND s_docdate = " + sqlText(date);
        String strSql = "SELECT " + strColumns + " FROM transfer_head WHERE " + strWhere;
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cur = db.rawQuery(strSql, null);
        cur.moveToFirst();
        db. close();
        boolDbBusy = false;
        return cur;
    }

    /**
     * Same daily aggregate over heads flagged C, with count and total under the Void aliases; the
     * two payment totals keep the aliases of the non-void query.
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
        String strColumns = "COUNT(s_transfer_head_inumber) AS CountTotalVoid, SUM(s_transfer_head_total_earned_amt) AS TotalVoid,  SUM(s_transfer_head_payment_cash) AS TotalPayCash, SUM(s_transfer_head_payment_credit+s_transfer_head_payment_promptpay) AS TotalPayOther";

        String strWhere = "s_addchgdelcancel = \"C\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE  AND s_docdate = " + sqlText(date);
        String strSql = "SELECT " + strColumns + " FROM transfer_head WHERE " + strWhere;
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cur = db.rawQuery(strSql, null);
        cur.moveToFirst();
        db. close();
        boolDbBusy = false;
        return cur;
    }

    /**
     * Void totals over all dates for the org; it returns only CountTotalVoid, TotalVoid and
     * TotalPayOther, with no cash column.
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
        String strColumns = "COUNT(s_transfer_head_inumber) AS CountTotalVoid, SUM(s_transfer_head_total_earned_amt) AS TotalVoid,  SUM(s_transfer_head_payment_credit+s_transfer_head_payment_promptpay) AS TotalPayOther";
        String strWhere = "s_addchgdelcancel = \"C\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE ";
        String strSql = "SELECT " + strColumns + " FROM transfer_head WHERE " + strWhere;
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cur = db.rawQuery(strSql, null);
        cur.moveToFirst();
        db. close();
        boolDbBusy = false;
        return cur;
    }

    /**
     * Non-void totals over all dates; the cash sum is named TotalPay here, not TotalPayCash as in
     * the daily query, so callers must read the alias that matches the method.
     */
    public Cursor getPosReportGrandTotal(){
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        String strColumns = "COUNT(s_transfer_head_inumber) AS CountTotal, SUM(s_transfer_head_total_earned_amt) AS Total,  SUM(s_transfer_head_payment_cash) AS TotalPay, SUM(s_transfer_head_payment_credit+s_transfer_head_payment_promptpay) AS TotalPayOther";
        String strWhere = "s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE ";
        String strSql = "SELECT " + strColumns + " FROM transfer_head WHERE " + strWhere;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery(strSql, null);
        cur.moveToFirst();
        db. close();
        boolDbBusy = false;
        return cur;
    }

    /**
     * Committed items of one document in the current org, linked by the head's document number, in
     * no set order.
     */
    public Cursor getPosViewItems(String strInumber){
        String tbItem = "transfer_item";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.query(tbItem, null, "s_transfer_item_head_internal_number =? AND s_orgcode =? COLLATE NOCASE "
                ,new String[]{strInumber, _Global.getOrgCode()}, null, null, null, null);
        cur.moveToFirst();
        db. close();
        return cur;
    }

    /**
     * Committed head rows with this document number in the current org; the cursor sits on the
     * first one, if any.
     */
    Cursor getPosViewHead(String strInumber){
        String tbItem = "transfer_head";
        Cursor cur = null;
        SQLiteDatabase db = this.getReadableDatabase();
        cur = db.query(tbItem, null, "s_transfer_head_inumber =? AND s_orgcode =? COLLATE NOCASE "
                ,new String[]{strInumber, _Global.getOrgCode()}, null, null, null, null);
        cur.moveToFirst();
        db. close();
        return cur;
    }


    private int SavePosFromCloud(String gid, final ContentValues cv) {
        String userEmail = _Global.getUserEmail();
        String orgcode = _Global.getOrgCode();
        if(userEmail.isEmpty() || orgcode.isEmpty())
            return 0;

        int cRows = 0;
        boolDbBusy = true;
        SQLiteDatabase db = this.getWritableDatabase();
        String strTable = "transfer_head";

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("s_gid", "s_gid");
        map.put("_id", "_id");

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("transfer_head");
        qb.setProjectionMap(map);
        qb.appendWhere("s_gid = " + sqlText(gid));
        Cursor cursor = qb.query(db, null, null, null, null, null, null, null);
        cRows = cursor.getCount();
        if(cRows==1) {
            //found
            cursor.moveToFirst();
            String strSelection   = "_id=?";
            String[] selectionArgs = new String[]{Integer.toString(cursor.getInt(cursor.getColumnIndex("_id")))};
            cRows = db.update(strTable, cv, strSelection, selectionArgs);
        } else if (cRows == 0) {
            // not found
            cRows = (int) db.insert(strTable, null, cv);
        } else {
            cRows = 0;
        }
        db.close();

        cursor.close();
        boolDbBusy = false;
        return cRows;
    }
    /**
     * Clears committed item and sale rows of one document in the org; payment rows of that
     * document are not touched here.
     */
    public void resetItemTables(String inumber){
        SQLiteDatabase db = this.getWritableDatabase();

        String strWhere = "s_orgcode =? COLLATE NOCASE AND s_transfer_item_head_internal_number =?";
        String[] args = new String[] {_Global.getOrgCode(), inumber};
        db.delete("transfer_item", strWhere, args);
        db.delete("transfer_item_sale", strWhere, args);
        db. close();
    }
    /**
     * Marks a committed head cancelled: sets the cancel request, flag and time, passes them
     * through PleaseUploadToCloud and updates every head with this number in the org. The org
     * comparison here has no COLLATE NOCASE, unlike most lookups in this class.
     */
    public void CancelPos(String inumber){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("s_req_cancel", "1");
        cv.put("s_addchgdelcancel", "cancel");
        cv.put("s_cancel_time_stamp", _Global.CurrentDbDate(0, 0, 0));

        ContentValues addCV = PleaseUploadToCloud(cv);
        String strWhere = "s_transfer_head_inumber =? AND s_orgcode =? ";
        String[] args = new String[] {inumber, _Global.getOrgCode()};

        db.update("transfer_head", addCV, strWhere, args);

        AfterSaveTransaction();
        db. close();
    }

    /**
     * Same as CancelPos, with the close request, the close flag and a close time.
     */
    public void ClosePos(String inumber){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("s_req_closed", "1");
        cv.put("s_addchgdelcancel", "close");
        cv.put("s_close_time_stamp", _Global.CurrentDbDate(0, 0, 0));

        ContentValues addCV = PleaseUploadToCloud(cv);
        String strWhere = "s_transfer_head_inumber =? AND s_orgcode =? ";
        String[] args = new String[] {inumber, _Global.getOrgCode()};

        db.update("transfer_head", addCV, strWhere, args);

        AfterSaveTransaction();
        db. close();
    }
    /**
     * Returns send_status of the committed head with this _id, or empty text when none matches;
     * the lookup is not limited to the current org.
     */
    public String getPosByID(String id){
        String column = "_id";

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cur = db.query("transfer_head", null, column + " = ?",
                new String[]{id}, null, null, null, null);
        cur.moveToFirst();
        String result = "";
        if (cur != null) {
            if (cur.getCount() > 0) {
                result = cur.getString(cur.getColumnIndex("send_status"));
            }
            cur.close();
        }
        db. close();

        return result;
    }

    /**
     * Same lookup keyed by s_gid; when several rows share the value, the first one returned
     * supplies the status.
     */
    public String getPosByGID(String gidparam){
        String column = "s_gid";

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cur = db.query("transfer_head", null, column + " = ?",
                new String[]{gidparam}, null, null, null, null);
        cur.moveToFirst();
        String result = "";
        if (cur != null) {
            if (cur.getCount() > 0) {
                result = cur.getString(cur.getColumnIndex("send_status"));
            }
            cur.close();
        }
        db. close();

        return result;
    }

    /**
     * Draft head rows of the org in new mode; the org code is spliced into the SQL text inside
     * double quotes.
     */
    public Cursor getPosPayment(){
        String strSql = "SELECT * FROM transfer_head_temp WHERE my_transfer_new_or_view = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"";
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cur = db.rawQuery(strSql, null);
        cur.moveToFirst();
        db. close();

        return cur;
    }

    /**
     * Draft head rows of the org in view mode.
     */
    public Cursor getPosPaymentView(){
        String strSql = "SELECT * FROM transfer_head_temp WHERE my_transfer_new_or_view = \"V\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"";
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cur = db.rawQuery(strSql, null);
        cur.moveToFirst();
        db. close();

        return cur;
    }

    /**
     * Returns the org's draft head, creating one first when none exists, so callers always get a
     * row. The created row carries fixed placeholder customer code, barcode, contact and name
     * values plus the org and user.
     */
    public Cursor getPosHead(){
        String strSql = "SELECT * FROM transfer_head_temp WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"";
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cur = db.rawQuery(strSql, null);
        cur.moveToFirst();
        if (cur.getCount() == 0) {
            ContentValues cv = new ContentValues();
            cv.put("s_contact_id", "0000000000000");
            cv.put("s_transfer_head_gperson_code", "0000000000000");
            cv.put("s_transfer_head_member_barcode", "0000000000000");
            cv.put("my_transfer_new_or_view", "");
            cv.put("s_transfer_head_gperson_name", "ไม่ระบุ");
            cv.put("s_orgcode", _Global.getOrgCode());
            cv.put("s_cuacc", _Global.getUserEmail());
            Long tempRow = db.insert("transfer_head_temp", null, cv);

            cur.close();
            // The first cursor was filled before the insert and does not show the new row, so the
            // query runs again.
            cur = db.rawQuery(strSql, null);
            cur.moveToFirst();
        }

        db. close();
        return cur;
    }

    /**
     * New-mode draft items of the org in the order they were added, by _id.
     */
    public Cursor getPOSItems(){

        ContentValues cv = new ContentValues();
        String strSql = "SELECT * FROM transfer_item_temp WHERE my_transfer_new_or_view = \"\" AND s_orgcode = \""
                + _Global.getOrgCode() + "\" ORDER BY _id";
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cur = db.rawQuery(strSql, null);
        cur.moveToFirst();
        db. close();

        return cur;
    }

    /**
     * View-mode draft items of the org, in the same _id order.
     */
    public Cursor getPOSItemsView(){
        ContentValues cv = new ContentValues();

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cur = db.query("transfer_item_temp", null, "s_orgcode =? AND my_transfer_new_or_view =?"
                ,new String[]{_Global.getOrgCode(),"V"}, null, null, "_id", null);
        cur.moveToFirst();

        db. close();
        return cur;
    }

    /**
     * Draft item rows with this barcode in the org; the barcode is quoted through sqlText.
     */
    public Cursor getPOSItemsQty(String strBarcode){
        String strSql = "SELECT * FROM transfer_item_temp WHERE s_transfer_item_barcode = " + sqlText(strBarcode) + " AND s_orgcode = \"" + _Global.getOrgCode() + "\"";
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cur = db.rawQuery(strSql, null);
        cur.moveToFirst();
        db. close();

        return cur;
    }

    /**
     * Position picks the match column: 1 barcode, 2 name, 3 code, and any other value falls back
     * to barcode. Only these three column names are joined into the WHERE text; the value itself
     * is bound as an argument.
     */
    public Cursor getPOSItemsQty(String strItem, int position){
        SQLiteDatabase db = this.getReadableDatabase();

        String strField = "s_transfer_item_barcode";

        switch (position){
            case 1:
                strField = "s_transfer_item_barcode";
                break;
            case 2:
                strField = "s_transfer_item_name";
                break;
            case 3:
                strField = "s_transfer_item_code";
                break;
        }

        Cursor cur = db.query("transfer_item_temp", null, "s_orgcode =? AND " + strField  + " =?"
                ,new String[]{_Global.getOrgCode(),strItem}, null, null, null, null);
        cur.moveToFirst();
        db. close();

        return cur;
    }

    /**
     * Lowers a draft quantity by one: reads the first matching row by _id, subtracts 1 and writes
     * the result to every draft row with this barcode in the org. Example: stored 3 becomes 2.0,
     * kept as text because the column is TEXT. Nothing happens when no row matches, and no lower
     * bound applies, so 0 becomes -1.0.
     */
    public void updateQty(String strBarcode){
        SQLiteDatabase db = this.getWritableDatabase();
        HashMap<String, String> map = new HashMap<>();
        map.put("_id", "_id");
        map.put("s_transfer_item_qty", "s_transfer_item_qty");
        map.put("s_transfer_item_barcode", "s_transfer_item_barcode");
        map.put("s_orgcode", "s_orgcode");
        map.put("s_cuacc", "s_cuacc");

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("transfer_item_temp");
        qb.setProjectionMap(map);
        qb.appendWhere("s_transfer_item_barcode = " + sqlText(strBarcode)
                + " AND s_orgcode = \"" + _Global.getOrgCode() + "\""
        );
        Cursor cur = qb.query(db, null, null, null, null, null, "_id", null);
        if (cur.moveToFirst()) {
            double qty = cur.getDouble(cur.getColumnIndex("s_transfer_item_qty"));

            ContentValues cv = new ContentValues();
            qty = qty - 1;
            cv.put("s_transfer_item_qty", qty);

            db.update("transfer_item_temp", cv, "s_transfer_item_barcode =? AND s_orgcode =? "
                    ,new String[]{strBarcode, _Global.getOrgCode()});
        }
        cur.close();
        db. close();
    }

    /**
     * Same decrement as updateQty above, with the match column chosen by position.
     */
    public void updateQty(String strItem, int position){
        SQLiteDatabase db = this.getWritableDatabase();

        HashMap<String, String> map = new HashMap<>();
        map.put("_id", "_id");
        map.put("s_transfer_item_qty", "s_transfer_item_qty");
        map.put("s_transfer_item_barcode", "s_transfer_item_barcode");
        map.put("s_orgcode", "s_orgcode");
        map.put("s_cuacc", "s_cuacc");

        String strField = "s_transfer_item_barcode";

        switch (position) {
            case 1:
                strField = "s_transfer_item_barcode";
                break;
            case 2:
                strField = "s_transfer_item_name";
                break;
            case 3:
                strField = "s_transfer_item_code";
                break;
        }

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("transfer_item_temp");
        qb.setProjectionMap(map);
        qb.appendWhere(strField + " = " + sqlText(strItem) + " AND s_orgcode = \"" + _Global.getOrgCode() + "\"");
        Cursor cur = qb.query(db, null, null, null, null, null, "_id", null);
        // The first matching row by _id supplies the quantity, and every row matching the chosen
        // column receives the lowered value.
        if (cur.getCount() > 0) {
            cur.moveToFirst();

            double qty = cur.getDouble(cur.getColumnIndex("s_transfer_item_qty"));

            ContentValues cv = new ContentValues();
            qty = qty - 1;
            cv.put("s_transfer_item_qty", qty);

            db.update("transfer_item_temp", cv, strField + "=? AND s_orgcode =? "
                    , new String[]{strItem, _Global.getOrgCode()});
        }
        cur.close();
        db. close();
    }

    /**
     * Sets the price on every draft row with this barcode in the org; no row is created when none
     * matches.
     */
    public void updatePrice(String strBarcode, double price){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("s_transfer_item_price", price);

        db.update("transfer_item_temp", cv, "s_transfer_item_barcode =? AND s_orgcode =?"
                ,new String[]{strBarcode, _Global.getOrgCode()});

        db. close();
    }

    /**
     * Same price update with the match column picked by position: 1 barcode, 2 name, 3 code,
     * anything else barcode.
     */
    public void updatePrice(String strItem, double price, int position){
        SQLiteDatabase db = this.getWritableDatabase();

        String strField = "s_transfer_item_barcode";

        switch (position){
            case 1:
                strField = "s_transfer_item_barcode";
                break;
            case 2:
                strField = "s_transfer_item_name";
                break;
            case 3:
                strField = "s_transfer_item_code";
                break;
        }

        ContentValues cv = new ContentValues();
        cv.put("s_transfer_item_price", price);

        db.update("transfer_item_temp", cv, strField   + " =? AND s_orgcode =?"
                ,new String[]{strItem, _Global.getOrgCode()});

        db. close();
    }

    /**
     * Sets price, unit code and unit name on every draft row with this barcode in the org; when no
     * row matches, nothing is written.
     */
    public void updatePrice(String strBarcode, double price, String strUnit, String strUnitName){
        SQLiteDatabase db = this.getWritableDatabase();
        HashMap<String, String> map = new HashMap<>();
        map.put("_id", "_id");
        map.put("s_transfer_item_price", "s_transfer_item_price");
        map.put("s_transfer_item_barcode", "s_transfer_item_barcode");
        map.put("s_unitm_code", "s_unitm_code");
        map.put("s_unitm_name", "s_unitm_name");
        map.put("s_orgcode", "s_orgcode");
        map.put("s_cuacc", "s_cuacc");

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("transfer_item_temp");
        qb.setProjectionMap(map);
        qb.appendWhere("s_transfer_item_barcode = " + sqlText(strBarcode)
                + " AND s_orgcode = \"" + _Global.getOrgCode() + "\""
        );
        Cursor cur = qb.query(db, null, null, null, null, null, "_id", null);
        cur.moveToFirst();
        cur.close();

        ContentValues cv = new ContentValues();
        cv.put("s_transfer_item_price", price);
        cv.put("s_unitm_code", strUnit);
        cv.put("s_unitm_name", strUnitName);

        db.update("transfer_item_temp", cv, "s_transfer_item_barcode =?  AND s_orgcode =?"
                ,new String[]{strBarcode, _Global.getOrgCode()});

        db. close();
    }

    /**
     * View-mode draft head rows of the org, oldest first.
     */
    public Cursor getPOSHead(){
        String strSql = "SELECT * FROM transfer_head_temp WHERE my_transfer_new_or_view = \"V\" AND s_orgcode = \""
                + _Global.getOrgCode() + "\" ORDER BY _id";
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cur = db.rawQuery(strSql, null);
        cur.moveToFirst();
        db. close();

        return cur;
    }

    /**
     * The draft head is kept as a single row per org. With one row it is updated in place. With
     * zero rows, or with duplicates, which are deleted first, one fresh row is inserted. A rebuilt
     * row keeps only the payment fields and the org code set here. The empty view flag returns the draft to new
     * mode.
     */
    public void updatePosPayment( String strPayment, String strCredit, String strIDCard, String strOTP){
        SQLiteDatabase db = this.getWritableDatabase();
        HashMap<String, String> map = new HashMap<>();
        map.put("_id", "_id");
        map.put("s_transfer_head_payment_type", "s_transfer_head_payment_type");
        map.put("s_transfer_head_credit_card", "s_transfer_head_credit_card");
        map.put("s_transfer_head_id_card", "s_transfer_head_id_card");
        map.put("my_transfer_new_or_view", "my_transfer_new_or_view");
        map.put("s_transfer_head_otp_promptpay", "s_transfer_head_otp_promptpay");
        map.put("s_cuacc", "s_cuacc");
        map.put("s_orgcode", "s_orgcode");

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("transfer_head_temp");
        qb.setProjectionMap(map);
        qb.appendWhere("s_orgcode = \"" + _Global.getOrgCode() + "\"");
        Cursor cur = qb.query(db, null, null, null, null, null, "_id", null);

        ContentValues cv = new ContentValues();
        cv.put("s_transfer_head_payment_type", strPayment);
        cv.put("s_transfer_head_credit_card", strCredit);
        cv.put("s_transfer_head_id_card", strIDCard);
        cv.put("s_transfer_head_otp_promptpay", strOTP);
        cv.put("my_transfer_new_or_view", "");
        cv.put("s_orgcode", _Global.getOrgCode());

        int cRows = cur.getCount();
        if (cRows == 1) {
            cur.moveToFirst();
            String strSelection = "_id=?";
            // The single row is updated by its _id, so draft fields not in cv keep their values.
            String[] selectionArgs = new String[]{cur.getString(cur.getColumnIndex("_id"))};
            db.update("transfer_head_temp", cv, strSelection, selectionArgs);
        } else {
            // none or several rows: rebuild a single temp row
            if (cRows > 1)
                db.delete("transfer_head_temp", "s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
            long newId = db.insert("transfer_head_temp", null, cv);
        }
        db. close();
        cur.close();
    }

    /**
     * Writes customer details into the org's draft head and returns it to new mode, with s_docdate
     * set from CurrentDbDate. The document number is written only when strInumber is not null. One
     * draft row is updated in place; otherwise any duplicates are deleted and one row holding only
     * these values is inserted, so earlier draft fields are lost.
     */
    public void updatePosHead(String strInumber, String strBarcode, String strPersonCode, String strPersonName, String strTaxID, String strBranch, String strBranchName, Bundle strExtra) {
        SQLiteDatabase db = this.getWritableDatabase();
        String strTime = _Global.CurrentDbDate(0, 0, 0);
        ContentValues cv = new ContentValues();
        if (strInumber != null)
            cv.put("s_transfer_item_head_internal_number", strInumber);

        cv.put("s_transfer_head_member_barcode", strPersonCode);
        cv.put("s_transfer_head_gperson_code", strPersonCode);
        cv.put("s_transfer_head_gperson_name", strPersonName);
        cv.put("s_transfer_head_gperson_taxid", strTaxID);
        cv.put("s_transfer_head_gperson_branch", strBranch);
        cv.put("s_transfer_head_gperson_branch_name", strBranchName);
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_orgcode", _Global.getOrgCode());
        cv.put("s_transfer_head_gperson_branch_name", strBranchName);
        cv.put("my_transfer_new_or_view", "");
        cv.put("s_docdate", strTime);

        String strWhere = "s_orgcode = \"" + _Global.getOrgCode() + "\"" ;
        Cursor cur = null;
        String strSql = "SELECT * FROM transfer_head_temp WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"";
        cur = db.rawQuery(strSql, null);

        int cRows = cur.getCount();
        if (cRows == 1) {
            cur.moveToFirst();
            String strSelection = "_id=?";
            String[] selectionArgs = new String[]{cur.getString(cur.getColumnIndex("_id"))};
            db.update("transfer_head_temp", cv, strSelection, selectionArgs);
        } else {
            // none or several rows: rebuild a single temp row
            if (cRows > 1)
                db.delete("transfer_head_temp",strWhere, null);
            long newId = db.insert("transfer_head_temp", null, cv);
        }
        db. close();
        cur.close();
    }

    /**
     * Same draft head write as the previous overload, also setting s_contact_id.
     */
    public void updatePosHead(String strInumber, String strBarcode, String strPersonCode, String strPersonName, String strTaxID, String strBranch, String strBranchName, Bundle strExtra, String strContactID) {
        SQLiteDatabase db = this.getWritableDatabase();
        String strTime = _Global.CurrentDbDate(0, 0, 0);
        ContentValues cv = new ContentValues();
        if (strInumber != null)
            cv.put("s_transfer_item_head_internal_number", strInumber);

        cv.put("s_contact_id", strContactID);
        cv.put("s_transfer_head_member_barcode", strPersonCode);
        cv.put("s_transfer_head_gperson_code", strPersonCode);
        cv.put("s_transfer_head_gperson_name", strPersonName);
        cv.put("s_transfer_head_gperson_taxid", strTaxID);
        cv.put("s_transfer_head_gperson_branch", strBranch);
        cv.put("s_transfer_head_gperson_branch_name", strBranchName);
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_orgcode", _Global.getOrgCode());
        cv.put("s_transfer_head_gperson_branch_name", strBranchName);
        cv.put("my_transfer_new_or_view", "");
        cv.put("s_docdate", strTime);

        String strWhere = "s_orgcode = \"" + _Global.getOrgCode() + "\"" ;
        Cursor cur = null;
        String strSql = "SELECT * FROM transfer_head_temp WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"";
        cur = db.rawQuery(strSql, null);

        int cRows = cur.getCount();
        if (cRows == 1) {
            cur.moveToFirst();
            String strSelection = "_id=?";
            String[] selectionArgs = new String[]{cur.getString(cur.getColumnIndex("_id"))};
            db.update("transfer_head_temp", cv, strSelection, selectionArgs);
        } else {
            // none or several rows: rebuild a single temp row
            if (cRows > 1)
                db.delete("transfer_head_temp",strWhere, null);
            long newId = db.insert("transfer_head_temp", null, cv);
        }
        db. close();
        cur.close();
    }

    /**
     * Same draft head write, storing the customer QR code instead of a contact id.
     */
    public void updatePosHead(String strInumber, String strBarcode, String strPersonCode, String strPersonName, String strTaxID, String strBranch, String strBranchName, Bundle strExtra, String strContactID, String strQrCode) {
        SQLiteDatabase db = this.getWritableDatabase();
        String strTime = _Global.CurrentDbDate(0, 0, 0);
        ContentValues cv = new ContentValues();
        if (strInumber != null)
            cv.put("s_transfer_item_head_internal_number", strInumber);

        cv.put("s_transfer_head_member_barcode", strPersonCode);
        cv.put("s_transfer_head_gperson_code", strPersonCode);
        cv.put("s_transfer_head_gperson_name", strPersonName);
        cv.put("s_transfer_head_gperson_taxid", strTaxID);
        cv.put("s_transfer_head_gperson_branch", strBranch);
        cv.put("s_transfer_head_gperson_branch_name", strBranchName);
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_orgcode", _Global.getOrgCode());
        cv.put("s_transfer_head_gperson_qrcode", strQrCode);
        cv.put("my_transfer_new_or_view", "");
        cv.put("s_docdate", strTime);

        String strWhere = "s_orgcode = \"" + _Global.getOrgCode() + "\"" ;
        Cursor cur = null;
        String strSql = "SELECT * FROM transfer_head_temp WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"";
        cur = db.rawQuery(strSql, null);

        int cRows = cur.getCount();
        if (cRows == 1) {
            cur.moveToFirst();
            String strSelection = "_id=?";
            String[] selectionArgs = new String[]{cur.getString(cur.getColumnIndex("_id"))};
            db.update("transfer_head_temp", cv, strSelection, selectionArgs);
        } else {
            // none or several rows: rebuild a single temp row
            if (cRows > 1)
                db.delete("transfer_head_temp",strWhere, null);
            long newId = db.insert("transfer_head_temp", null, cv);
        }
        db. close();
        cur.close();
    }

    /**
     * Adds or merges a draft item keyed by barcode within the org. With one match, intM 1 adds qty
     * to the stored quantity and any other intM replaces it; the name is refreshed, and the price
     * only when given. Example: stored 2 and qty 3 give 5.0 with intM 1 and 3.0 otherwise. With no
     * match a row is inserted, priced 0.0 when no price is given. With several matches nothing is
     * written. A null qty counts as 0.
     */
    public void AddPosItem(String strBarcode, String strProductName, int intM ,Double qty, Double price, String strUnit, String strUnitName, Bundle strProd){
        SQLiteDatabase db = this.getWritableDatabase();

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("_id", "_id");
        map.put("s_transfer_item_barcode", "s_transfer_item_barcode");
        map.put("s_transfer_item_name", "s_transfer_item_name");
        map.put("s_transfer_item_qty", "s_transfer_item_qty");
        map.put("s_transfer_item_price", "s_transfer_item_price");
        map.put("s_unitm_code", "s_unitm_code");
        map.put("s_unitm_name", "s_unitm_name");
        map.put("s_orgcode", "s_orgcode");
        map.put("s_cuacc", "s_cuacc");
        map.put("s_company", "s_company");
        map.put("my_transfer_new_or_view", "my_transfer_new_or_view");

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("transfer_item_temp");
        qb.setProjectionMap(map);
        qb.appendWhere("s_transfer_item_barcode = " + sqlText(strBarcode)
                + " AND s_orgcode = \"" + _Global.getOrgCode() + "\""
        );
        Cursor cur = qb.query(db, null, null, null, null, null, "_id", null);

        // Owner, org, company, unit and new-mode flag are written on both paths, so a merge also
        // moves a matching viewed row back to new mode.
        ContentValues cv = new ContentValues();
        cv.put("s_orgcode", _Global.getOrgCode());
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_company", _Global.getCompanyCode());
        cv.put("s_unitm_code", strUnit);
        cv.put("s_unitm_name", strUnitName);
        cv.put("my_transfer_new_or_view", "");

        Double _qtyNew = 0.0;
        Double _qtyParam  = 0.0;
        if(qty != null)
        {
            _qtyParam = qty;
        } else{
            _qtyParam = 0.0;
        }

        int cRows = cur.getCount();
        if (cRows == 1) {
            cur.moveToFirst();
            String strSelection      = "_id=?";
            // _id is read as int and bound back as text, so the update touches exactly the row
            // just read.
            String[] selectionArgs = new String[] {Integer.toString(cur.getInt(cur.getColumnIndex("_id")))};
            _qtyNew  = cur.getDouble(cur.getColumnIndex("s_transfer_item_qty"));
            if(intM == 1){
                // add onto the quantity already in the cart
                _qtyNew = _qtyNew + _qtyParam;
            } else {
                _qtyNew  = _qtyParam;
            }

            cv.put("s_transfer_item_qty", _qtyNew);
            if(price != null)
                cv.put("s_transfer_item_price", price);
            cv.put("s_transfer_item_name", strProductName);
            int min = db.update("transfer_item_temp", cv, strSelection, selectionArgs);
            // update returns the rows changed and insert returns -1 on failure, so this check and
            // the one below catch a write that did not land and leave a message through _Global.
            if(min<1){
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }
        } else if (cRows == 0){
            // not found
            cv.put("s_transfer_item_barcode", strBarcode);
            cv.put("s_transfer_item_name", strProductName);
            _qtyNew  = _qtyParam;
            cv.put("s_transfer_item_qty", _qtyNew);

            if(price != null)
                cv.put("s_transfer_item_price", price);
            else
                cv.put("s_transfer_item_price", 0.0);
            int rowInsert = (int) db.insert("transfer_item_temp", null, cv);
            if(rowInsert<1){
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }
        }
        db. close();

        cur.close();
    }

    /**
     * Same merge, keyed by product code when strBarcode is empty and by barcode otherwise.
     * strBarcode must not be null, and neither may strProductType when no row matches, since
     * isEmpty is called on them. A new row also gets the product code and, when strProductType is
     * non-empty, s_gprod_type; otherwise the column default applies.
     */
    public void AddPosItem(String strBarcode, String strProductName, int intM ,Double qty, Double price, String strUnit, String strUnitName, Bundle strProd, String strProductCode, String strProductType){
        SQLiteDatabase db = this.getWritableDatabase();

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("_id", "_id");
        map.put("s_transfer_item_barcode", "s_transfer_item_barcode");
        map.put("s_transfer_item_name", "s_transfer_item_name");
        map.put("s_transfer_item_qty", "s_transfer_item_qty");
        map.put("s_transfer_item_price", "s_transfer_item_price");
        map.put("s_unitm_code", "s_unitm_code");
        map.put("s_unitm_name", "s_unitm_name");
        map.put("s_orgcode", "s_orgcode");
        map.put("s_cuacc", "s_cuacc");
        map.put("s_company", "s_company");
        map.put("my_transfer_new_or_view", "my_transfer_new_or_view");

        String strPlace = "";
        String _strParam = "";
        // Example: an empty barcode with product code P1 matches rows whose s_transfer_item_code
        // is P1.
        if(strBarcode.isEmpty()){
            strPlace = "s_transfer_item_code";
            _strParam = strProductCode;

        } else {
            strPlace = "s_transfer_item_barcode";
            _strParam = strBarcode;
        }

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("transfer_item_temp");
        qb.setProjectionMap(map);
        qb.appendWhere(strPlace + " = " + sqlText(_strParam)
                + " AND s_orgcode = \"" + _Global.getOrgCode() + "\""
        );
        Cursor cur = qb.query(db, null, null, null, null, null, "_id", null);

        ContentValues cv = new ContentValues();
        cv.put("s_orgcode", _Global.getOrgCode());
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_company", _Global.getCompanyCode());
        cv.put("s_unitm_code", strUnit);
        cv.put("s_unitm_name", strUnitName);
        cv.put("my_transfer_new_or_view", "");

        Double _qtyNew = 0.0;
        Double _qtyParam  = 0.0;
        if(qty != null)
        {
            _qtyParam = qty;
        } else{
            _qtyParam = 0.0;
        }

        int cRows = cur.getCount();
        if (cRows == 1) {
            cur.moveToFirst();
            String strSelection      = "_id=?";
            String[] selectionArgs = new String[] {Integer.toString(cur.getInt(cur.getColumnIndex("_id")))};
            _qtyNew  = cur.getDouble(cur.getColumnIndex("s_transfer_item_qty"));
            if(intM == 1){
                // add onto the quantity already in the cart
                _qtyNew = _qtyNew + _qtyParam;
            } else {
                _qtyNew  = _qtyParam;
            }

            cv.put("s_transfer_item_qty", _qtyNew);
            if(price != null)
                cv.put("s_transfer_item_price", price);
            cv.put("s_transfer_item_name", strProductName);
            int min = db.update("transfer_item_temp", cv, strSelection, selectionArgs);
            if(min<1){
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }
        } else if (cRows == 0){
            // not found
            cv.put("s_transfer_item_barcode", strBarcode);
            cv.put("s_transfer_item_name", strProductName);
            _qtyNew  = _qtyParam;
            cv.put("s_transfer_item_qty", _qtyNew);
            cv.put("s_transfer_item_code", strProductCode);
            if(!strProductType.isEmpty())
                cv.put("s_gprod_type", strProductType);

            if(price != null)
                cv.put("s_transfer_item_price", price);
            else
                cv.put("s_transfer_item_price", 0.0);
            int rowInsert = (int) db.insert("transfer_item_temp", null, cv);
            if(rowInsert<1){
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }
        }
        db. close();

        cur.close();
    }

    /**
     * Counts new-mode draft items of the org; view rows are not counted.
     */
    public int getPosItemRowCount(){
        String strSql = "SELECT * FROM transfer_item_temp WHERE my_transfer_new_or_view = \"\" AND s_orgcode = \""
                + _Global.getOrgCode() + "\"" ;
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cur = db.rawQuery(strSql, null);
        cur.moveToFirst();
        int cRows = cur.getCount();
        db. close();
        cur.close();
        return cRows;
    }

    /**
     * Deletes draft items of the org matched on the column chosen by position: 1 barcode, 2 name,
     * 3 code, anything else barcode. Every match is removed, whether in new or view mode.
     */
    public void deleteItem(String strItem, int position){
        SQLiteDatabase db = this.getWritableDatabase();

        String strField = "s_transfer_item_barcode";

        switch (position){
            case 1:
                strField = "s_transfer_item_barcode";
                break;
            case 2:
                strField = "s_transfer_item_name";
                break;
            case 3:
                strField = "s_transfer_item_code";
                break;
        }

        db.delete("transfer_item_temp",  "s_orgcode =? AND " + strField + " =?", new String[]{_Global.getOrgCode(), strItem});
        db. close();
    }

    /**
     * Deletes by barcode within the current org.
     */
    public void deleteItem(String strBarcode){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("transfer_item_temp", "s_transfer_item_barcode=? AND s_orgcode =?", new String[]{strBarcode, _Global.getOrgCode()});
        db. close();
    }

    /**
     * Empties all four draft tables for every org and both modes.
     */
    public void resetTablesT(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("transfer_head_temp", null, null);
        db.delete("transfer_item_temp", null, null);
        db.delete("transfer_item_payment_temp", null, null);
        db.delete("transfer_item_sale_temp", null, null);
        db. close();
    }

    /**
     * Removes only view-mode rows of the current org from the four draft tables, leaving a new
     * draft in progress untouched.
     */
    public void resetView(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("transfer_item_temp", "my_transfer_new_or_view=\"V\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        db.delete("transfer_head_temp", "my_transfer_new_or_view=\"V\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        db.delete("transfer_item_payment_temp", "my_transfer_new_or_view=\"V\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        db.delete("transfer_item_sale_temp", "my_transfer_new_or_view=\"V\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"", null);
        db. close();
    }

    /**
     * Inserts cv into the draft item table as given. Nothing is stamped here, so the org and view
     * flag inside cv decide which draft reads see the row; getPOSItemsView, for example, needs the
     * current org and V.
     */
    public void getViewItemsPos(ContentValues cv) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert("transfer_item_temp", null, cv);
        db.close();
    }

    /**
     * Same raw insert into the draft head table. A second row for the same org makes the next
     * updatePosHead, updatePosPayment or updatePosImage call delete all of them and insert one
     * fresh row.
     */
    public void getViewHeadPos(ContentValues cv) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert("transfer_head_temp", null, cv);
        db.close();

    }

    /**
     * Writes the caller's image fields into the org's draft head after stamping owner, org and new
     * mode onto cv in place, under the same one-row rule as updatePosHead.
     */
    public void updatePosImage(ContentValues cv){
        SQLiteDatabase db = this.getWritableDatabase();

        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_orgcode", _Global.getOrgCode());
        cv.put("my_transfer_new_or_view", "");

        String strWhere = "s_orgcode = \"" + _Global.getOrgCode() + "\"" ;
        Cursor cur = null;
        String strSql = "SELECT * FROM transfer_head_temp WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"";
        cur = db.rawQuery(strSql, null);

        int cRows = cur.getCount();
        if (cRows == 1) {
            cur.moveToFirst();
            String strSelection = "_id=?";
            String[] selectionArgs = new String[]{cur.getString(cur.getColumnIndex("_id"))};
            db.update("transfer_head_temp", cv, strSelection, selectionArgs);
        } else {
            // none or several rows: rebuild a single temp row
            if (cRows > 1)
                db.delete("transfer_head_temp",strWhere, null);
            long newId = db.insert("transfer_head_temp", null, cv);
        }

        db.close();

        cur.close();

    }

    /* TABLE TRANSFER ITEM PAYMENT */
    int AddPaymentsInDb(String strInumber, final ContentValues cv) {
        // Commits one payment row: stamps save milliseconds and the head's document number onto cv
        // and returns the row id as int, or -1 when rejected.
        SQLiteDatabase db = this.getWritableDatabase();
        long lCurrentMiliSec = System.currentTimeMillis();
        cv.put("s_save_milisec", lCurrentMiliSec);
        cv.put("s_transfer_item_head_internal_number", strInumber);
        int retId = (int) db.insert("transfer_item_payment", null, cv);
        return retId;
    }

    /**
     * Committed payments of one document in the org.
     */
    Cursor getPosPayment(String strInumber){
        String tbItem = "transfer_item_payment";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.query(tbItem, null, "s_transfer_item_head_internal_number =? AND s_orgcode =? COLLATE NOCASE "
                ,new String[]{strInumber, _Global.getOrgCode()}, null, null, null, null);
        cur.moveToFirst();
        db. close();
        return cur;
    }

    /**
     * Draft payments of one document for the current org and user, oldest first, in either view
     * mode.
     */
    public Cursor getPOSPayment2(String strInumber){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.query("transfer_item_payment_temp", null, "s_orgcode =? "
                        +" AND s_cuacc =? COLLATE NOCASE"
                        +" AND s_transfer_item_head_internal_number =?"
                ,new String[]{_Global.getOrgCode(), _Global.getUserEmail(), strInumber}, null, null, "_id", null);
        cur.moveToFirst();

        db. close();
        return cur;
    }

    /**
     * New-mode draft payments of the org, oldest first.
     */
    public Cursor getPOSPayment2(){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.query("transfer_item_payment_temp", null, "s_orgcode =? AND my_transfer_new_or_view =?"
                ,new String[]{_Global.getOrgCode(), ""}, null, null, "_id", null);
        cur.moveToFirst();

        db. close();
        return cur;
    }

    /**
     * View-mode draft payments of the org, oldest first.
     */
    public Cursor getPOSPaymentView2(){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.query("transfer_item_payment_temp", null, "s_orgcode =? AND my_transfer_new_or_view =?"
                ,new String[]{_Global.getOrgCode(), "V"}, null, null, "_id", null);
        cur.moveToFirst();

        db. close();
        return cur;
    }

    /**
     * Adds a draft payment linked to the document number; unlike AddPaymentsInDb it adds no save
     * time.
     */
    int AddPaymentsInDbTemp(String strInumber, final ContentValues cv) {
        SQLiteDatabase db = this.getWritableDatabase();
        cv.put("s_transfer_item_head_internal_number", strInumber);
        int retId = (int) db.insert("transfer_item_payment_temp", null, cv);
        return retId;
    }

    /**
     * Deletes rows of the given table that belong to this document in the org. The table must have
     * s_orgcode and s_transfer_item_head_internal_number, as the item, payment and sale tables
     * here all do.
     */
    @Override
    public void deleteItemByHeaderKey(String inumber, String tbName) {
        SQLiteDatabase db = this.getWritableDatabase();
        String condition = "s_orgcode =? COLLATE NOCASE AND s_transfer_item_head_internal_number =?";
        db.delete(tbName, condition, new String[]{_Global.getOrgCode(), inumber});
        db.close();
    }

    /**
     * Appends a source and gid pair to the comma-separated s_ref_by_list of the first committed
     * head with this number in the org, then writes it through PleaseUploadToCloud by _id.
     * Example: an empty list with SO and g1 gives SO,g1, and a second call with PO and g2 gives
     * SO,g1,PO,g2. No close flag is set here.
     */
    public void UpdateDocRefAndClose(String inumber, String docGid, String docSource) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        Cursor cur = db.query("transfer_head", null, "s_transfer_head_inumber =? AND s_orgcode =? "
                , new String[]{inumber, _Global.getOrgCode()}, null, null, null, null);
        if (cur != null) {
            if (cur.getCount() > 0) {
                cur.moveToFirst();
                String refs = cur.getString(cur.getColumnIndex("s_ref_by_list"));
                // A NULL list counts as empty, so the first pair gets no leading comma.
                refs = (refs == null) ? "" : refs;
                String newRef = "";
                if (refs.isEmpty())
                    newRef = refs + docSource + "," + docGid;
                else
                    newRef = refs + "," + docSource + "," + docGid;
                cv.put("s_ref_by_list", newRef);

                String strSelection = "_id=?";
                String[] selectionArgs = new String[]{cur.getString(cur.getColumnIndex("_id"))};

                db.update("transfer_head", PleaseUploadToCloud(cv), strSelection, selectionArgs);

                db.close();
            }
            cur.close();
        }
    }

    /**
     * True when a new-mode draft sale row exists for this account in the org, with the account
     * compared without case.
     */
    public boolean checkHasSale(String strCuacc) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.query("transfer_item_sale_temp", null, "s_orgcode =? "
                        + "AND s_transfer_sale_cuacc=? COLLATE NOCASE "
                        + "AND my_transfer_new_or_view=?"
                , new String[]{_Global.getOrgCode(), strCuacc, ""}, null, null, null, null);
        boolean hasRow = false;
        if (cur != null) {
            if (cur.getCount() > 0)
                hasRow = true;

            cur.close();
        }
        return hasRow;
    }

    /**
     * Inserts a new-mode draft sale row for the account with quantity 0 and returns its row id as
     * int.
     */
    public int addSaleReserv(String strCuacc) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("s_transfer_sale_qty", "0");
        cv.put("s_transfer_sale_cuacc", strCuacc);
        cv.put("my_transfer_new_or_view", "");
        cv.put("s_orgcode", _Global.getOrgCode());

        int retId = (int) db.insert("transfer_item_sale_temp", null, cv);

        db.close();
        return retId;
    }

    /**
     * Deletes every new-mode draft sale row for this account in the org and returns how many were
     * removed.
     */
    public int delSaleReservByID(String strCuacc) {
        SQLiteDatabase db = this.getWritableDatabase();
        int rows = db.delete("transfer_item_sale_temp", "s_orgcode =? AND "+
                "s_transfer_sale_cuacc=? AND my_transfer_new_or_view=?",
                new String[]{_Global.getOrgCode(), strCuacc, ""});
        db.close();
        return rows;
    }

    /**
     * View-mode draft sale rows of the org.
     */
    public Cursor getSaleTransferView(){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.query("transfer_item_sale_temp", null, "s_orgcode =? " +
                "AND my_transfer_new_or_view=?"
                ,new String[]{_Global.getOrgCode(), "V"}, null, null, null, null);
        cur.moveToFirst();

        db. close();
        return cur;
    }


    /**
     * New-mode draft sale rows of the org.
     */
    public Cursor getSaleTransfer(){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.query("transfer_item_sale_temp", null, "s_orgcode =? " +
                "AND my_transfer_new_or_view=?"
                ,new String[]{_Global.getOrgCode(), ""}, null, null, null, null);
        cur.moveToFirst();

        db. close();
        return cur;
    }

    /**
     * Empties the draft item table for every org and both modes, unlike deleteItem, which removes
     * only matching rows.
     */
    public void deleteAllItem() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("transfer_item_temp", null, null);
        db.close();
    }

    /**
     * Returns the org's draft head, inserting a row with only owner, org and new mode when none
     * exists, then querying again so the cursor shows it.
     */
    public Cursor getCuaccHead(){
        String strSql = "SELECT * FROM transfer_head_temp WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"";
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cur = db.rawQuery(strSql, null);
        cur.moveToFirst();
        if (cur.getCount() == 0) {
            ContentValues cv = new ContentValues();
            cv.put("s_cuacc", _Global.getUserEmail());
            cv.put("s_orgcode", _Global.getOrgCode());
            cv.put("my_transfer_new_or_view", "");

            Long tempRow = db.insert("transfer_head_temp", null, cv);

            cur.close();
            cur = db.rawQuery(strSql, null);
            cur.moveToFirst();
        }
        db. close();

        return cur;
    }

    /* TABLE TRANSFER ITEM SALE */
    public int AddItemsSaleInDb(String strInumber, final ContentValues cv) {
        // Commits one sale row with save milliseconds and the document number; returns the row id
        // as int, or -1 when rejected.
        SQLiteDatabase db = this.getWritableDatabase();
        long lCurrentMiliSec = System.currentTimeMillis();
        cv.put("s_save_milisec", lCurrentMiliSec);
        cv.put("s_transfer_item_head_internal_number", strInumber);
        int retId = (int) db.insert("transfer_item_sale", null, cv);
        return retId;
    }


    /**
     * Committed sale rows of one document in the org.
     */
    public Cursor getSaleTransfer(String strInumber) {
        String tbItem = "transfer_item_sale";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.query(tbItem, null, "s_transfer_item_head_internal_number =? AND s_orgcode =? COLLATE NOCASE "
                ,new String[]{strInumber, _Global.getOrgCode()}, null, null, null, null);
        cur.moveToFirst();
        db. close();
        return cur;
    }

    /**
     * Inserts cvSale into the draft sale table as given, so its org and view flag decide which
     * reads return it.
     */
    public int addSaleReservByDB(ContentValues cvSale) {
        SQLiteDatabase db = this.getWritableDatabase();
        int retId = (int) db.insert("transfer_item_sale_temp", null, cvSale);
        db.close();
        return retId;
    }

    /**
     * Committed heads in the org whose reservation reference gid matches.
     */
    public Cursor getAllByReserv(String strReservRefGid) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.query("transfer_head", null
                ,"s_transfer_head_reserv_ref_gid =? AND s_orgcode =? COLLATE NOCASE ",
                new String[]{strReservRefGid, _Global.getOrgCode()}, null, null, null, null);
        cur.moveToFirst();

        db.close();
        return cur;
    }

    /**
     * Column list for transfer_head_temp only: it adds image data columns and s_objective absent
     * from the committed head, lacks s_hasret, xsact_suffix and the message columns, and is not
     * followed by GenCreateDbTailColumn.
     */
    private String getAllColumnPosHeadTemp(){
        String xsact = "s_transfer_head_inumber TEXT , s_transfer_head_member_barcode TEXT , s_transfer_head_gperson_code TEXT , s_transfer_head_gperson_name TEXT , s_transfer_head_gperson_branch TEXT , s_transfer_head_gperson_branch_name TEXT , s_transfer_head_gperson_taxid TEXT , s_contact_id TEXT , transfer_head_tid TEXT , s_transfer_head_running INTEGER DEFAULT 0,s_transfer_head_vat_rate TEXT DEFAULT '',s_transfer_head_vat_type TEXT , s_transfer_head_currency TEXT , s_transfer_head_vat_included TEXT , s_transfer_head_vat_amt TEXT DEFAULT '',s_transfer_head_total_earned_amt TEXT DEFAULT '',s_transfer_head_total_paid_amt TEXT DEFAULT '',s_transfer_head_disc_amt TEXT DEFAULT '',transfer_head_month TEXT , transfer_head_year TEXT , transfer_head_date_report TEXT , s_transfer_head_payment_type TEXT , s_transfer_head_payment_cash TEXT DEFAULT '',s_transfer_head_payment_credit TEXT DEFAULT '',s_transfer_head_payment_promptpay TEXT DEFAULT '',my_transfer_new_or_view TEXT , transfer_head_get_running INTEGER DEFAULT 0,s_transfer_head_change_amt TEXT DEFAULT '',s_transfer_head_credit_card TEXT , s_transfer_head_id_card TEXT , s_transfer_head_otp_promptpay TEXT , s_transfer_head_gperson_qrcode TEXT , s_transfer_head_customer_image TEXT , s_transfer_head_transfer_image TEXT , transfer_head_main_image_data TEXT , transfer_head_customer_image_data TEXT , transfer_head_transfer_image_data TEXT , s_transfer_head_discount_percent TEXT DEFAULT '',s_transfer_head_discount_number TEXT DEFAULT '',s_transfer_head_cuacc TEXT , s_transfer_head_req_qty TEXT , s_transfer_head_so_ref_number TEXT , s_transfer_head_so_ref_gid TEXT , s_transfer_head_reserv_ref_gid TEXT , s_transfer_head_reserv_ref_number TEXT , s_transfer_head_reserv_row_prod TEXT , s_transfer_head_reserv_max_qty TEXT , s_transfer_head_reserv_qty TEXT , s_transfer_head_sale_ja_lot TEXT , s_transfer_head_sale_po_qty TEXT , s_transfer_head_sale_po_list TEXT , s_objective TEXT , _id INTEGER PRIMARY KEY AUTOINCREMENT )";
        return xsact;
    }

}
