/*
 * Keeps a local SQLite store of documents made of a header row in bcn_head, item lines in bcn_item
 * and payment lines in bcn_item_payment. The lines are tied to their header by
 * s_bcn_item_head_internal_number, which holds the header's document number. onUpgrade copies the
 * three tables into backup tables and calls onCreate, which rebuilds them from the current column
 * lists, copies the backups back and drops them. Readers filter by the org code and, often, the
 * user email from _Global, and they return cursors already moved to their first row; report
 * queries aggregate the text money and quantity columns with SQL SUM. Many readers and a few
 * writers share the inherited boolDbBusy flag as a wait-then-set guard, while InsertPosHead,
 * CancelPos and ClosePos pass their values through PleaseUploadToCloud and call
 * AfterSaveTransaction after writing.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;

public class dbBCN extends dbKlass {

    /**
     * Name passed to the parent constructor as the database name; every instance opens the store
     * under exactly this spelling.
     */
    private static final String DATABASE_NAME = "crytalbcn";

    Context ctx;
    /**
     * Version passed to the parent constructor with the name. onUpgrade receives the old and new
     * numbers but does not branch on them, so every upgrade runs the same full backup-and-rebuild.
     */
    private final static int DATABASE_VERSION = 3;
    /**
     * Backup tables: TB_BACKUP1 holds header rows, TB_BACKUP2 item rows and TB_BACKUP5 payment
     * rows between onUpgrade and onCreate. onCreate drops all three when it finishes, so they only
     * exist during one upgrade.
     */
    private final String TB_BACKUP1 = "tb_backup1";
    private final String TB_BACKUP2 = "tb_backup2";
    private final String TB_BACKUP5 = "tb_backup5";

    /**
     * Registers bcn_item with its sequence column s_bcn_item_seq through setRelation and fills the
     * inherited table settings. strTableName, strTableType and strCommonTableName feed the CREATE
     * statement for the head table in onCreate and for TB_BACKUP1 in onUpgrade, so both tables get
     * the same leading columns.
     */
    public dbBCN(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        setRelation(new String[]{"bcn_item"}, new String[]{"s_bcn_item_seq"});
        ctx = context;
        strTableName = "bcn_head";
        strFK = "s_bcn_item_head_internal_number";
        strItemList = new String[]{"bcn_item", "bcn_item_payment"};
        strCommonTableName = "buy_credit_note";
        strTableType = "xsact";

    }

    /**
     * Builds the head, item and payment tables in that order and refills each one from its backup
     * table when that table exists. On a first install there are no backups, so only the three
     * CREATE statements run; after onUpgrade the backups hold the old rows.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // The head table's CREATE text is the common prefix from _Global.GenCreateDbCommonString
        // followed by getAllColumnPosHead, whose last fragment closes the column list with the _id
        // primary key.
        String strSQL = _Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName) + getAllColumnPosHead();
        db.execSQL(strSQL);
        // Each old header row becomes a ContentValues, drops _id and passes through
        // removeColNotUse before insert. Headers therefore get fresh autoincrement ids, while the
        // item and payment rows below keep their old _id.
        if (_gb.isTableExists(db, TB_BACKUP1)) {
            Cursor result = db.query(TB_BACKUP1, null, null, null, null, null, null);
            if (result.moveToFirst()) {
                do {
                    ContentValues v = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(result, v);
                    v.remove("_id");
                    ContentValues valuesTMP = removeColNotUse(v);
                    db.insert(strTableName, null, valuesTMP);
                } while (result.moveToNext());
            }
            // The cursor is closed after the moveToFirst branch, whether or not the backup table
            // has rows.
            result.close();
        }

        // Item table; the column list supplies the closing parenthesis. Because s_gid is UNIQUE, a
        // backup row repeating a GID that was already copied makes insert return -1, and that row
        // is skipped while the loop goes on.
        strSQL = "CREATE TABLE bcn_item(" + getAllColumnPosItem();
        db.execSQL(strSQL);
        if (_gb.isTableExists(db, TB_BACKUP2)) {
            Cursor result = db.query(TB_BACKUP2, null, null, null, null, null, null);
            if (result.moveToFirst()) {
                do {
                    ContentValues v = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(result, v);
                    db.insert("bcn_item", null, removeColNotUse(v));
                } while (result.moveToNext());
            }
            result.close();
        }

        // Payment table, rebuilt and refilled from TB_BACKUP5 the same way as the items, with the
        // same UNIQUE rule on s_gid.
        strSQL = "CREATE TABLE bcn_item_payment(" + getAllColumnPosPayment();
        db.execSQL(strSQL);
        if (_gb.isTableExists(db, TB_BACKUP5)) {
            Cursor result = db.query(TB_BACKUP5, null, null, null, null, null, null);
            if (result.moveToFirst()) {
                do {
                    ContentValues v = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(result, v);
                    db.insert("bcn_item_payment", null, removeColNotUse(v));
                } while (result.moveToNext());
            }
            result.close();
        }

        // The backups are dropped last, after every table has been refilled; IF EXISTS keeps this
        // from failing on a first install, where they were never made.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP5);

    }

    /**
     * Moves every row out of the live tables into freshly created backup tables, drops the live
     * tables and calls onCreate to rebuild and refill them. Each backup is dropped before it is
     * created, so rows left from an earlier run are not mixed in. Each backup is created with the
     * current column list of its live table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        // TB_BACKUP1 gets the head layout through the same GenCreateDbCommonString prefix used in
        // onCreate, with only the table name changed.
        String strSQL = _Global.GenCreateDbCommonString(TB_BACKUP1, strTableType, strCommonTableName) + getAllColumnPosHead();
        db.execSQL(strSQL);
        if (_gb.isTableExists(db, strTableName)) {
            Cursor result = db.query(strTableName, null, null, null, null, null, null);
            if (result.moveToFirst()) {
                do {
                    ContentValues v = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(result, v);
                    // Head rows pass through cutColumn before going into the backup, while the
                    // item and payment rows below are copied as read, _id included.
                    db.insert(TB_BACKUP1, null, cutColumn(v));
                } while (result.moveToNext());
            }
            result.close();
        }

        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
        strSQL = "CREATE TABLE " + TB_BACKUP2 + "(" + getAllColumnPosItem();
        db.execSQL(strSQL);
        if (_gb.isTableExists(db, "bcn_item")) {
            Cursor result = db.query("bcn_item", null, null, null, null, null, null);
            if (result.moveToFirst()) {
                do {
                    ContentValues v = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(result, v);
                    db.insert(TB_BACKUP2, null, v);
                } while (result.moveToNext());
            }
            result.close();
        }

        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP5);
        strSQL = "CREATE TABLE " + TB_BACKUP5 + "(" + getAllColumnPosPayment();
        db.execSQL(strSQL);
        if (_gb.isTableExists(db, "bcn_item_payment")) {
            Cursor result = db.query("bcn_item_payment", null, null, null, null, null, null);
            if (result.moveToFirst()) {
                do {
                    ContentValues v = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(result, v);
                    db.insert(TB_BACKUP5, null, v);
                } while (result.moveToNext());
            }
            result.close();
        }

        // The live tables are dropped only after all three backups are filled; the onCreate call
        // that follows reads the backups back and removes them.
        db.execSQL("DROP TABLE IF EXISTS bcn_item");
        db.execSQL("DROP TABLE IF EXISTS bcn_head");
        db.execSQL("DROP TABLE IF EXISTS bcn_item_payment");
        onCreate(db);

    }

    /**
     * Column list for bcn_item_payment, appended after "CREATE TABLE <name>(" by onCreate and
     * onUpgrade. The final fragment ends the statement with the _id autoincrement key and ")", so
     * a new column must go before it. s_gid is UNIQUE, so two payment rows with one GID cannot
     * coexist.
     */
    private String getAllColumnPosPayment() {

        return "s_bcn_item_head_internal_number TEXT " +
                ", my_bcn_new_or_view TEXT " +
                ", s_bcn_payment_amt TEXT " +
                ", s_bcn_payment_card_number TEXT " +
                ", s_bcn_payment_type TEXT " +
                ", s_bcn_payment_acc_no TEXT " +
                ", s_bcn_payment_acc_ref TEXT " +
                ", s_addchgdelcancel TEXT " +
                ", s_orgcode TEXT " +
                ", s_cuacc TEXT " +
                ", s_company TEXT " +
                ", s_msg_from TEXT " +
                ", s_send_msg_to TEXT " +
                ", s_gid TEXT UNIQUE" +
                "," + _Global.GenCreateDbTailColumn() +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    /**
     * Column list for the header, appended after the common prefix. Money amounts are TEXT,
     * several with DEFAULT '', and the report queries rely on SQLite turning that text into
     * numbers inside SUM: for example, '12.50' and '7.50' sum to 20.0 and '' counts as 0.
     * s_bcn_head_running and bcn_head_get_running are INTEGER DEFAULT 0, and getXsactRunning reads
     * the latter. Here s_msg_from and s_send_msg_to follow the _Global tail, unlike in the item
     * and payment lists.
     */
    private String getAllColumnPosHead() {

        return "s_bcn_head_inumber TEXT " +
                ", s_bcn_head_member_barcode TEXT " +
                ", s_bcn_head_gperson_code TEXT " +
                ", s_bcn_head_gperson_name TEXT " +
                ", s_bcn_head_gperson_branch TEXT " +
                ", s_bcn_head_gperson_branch_name TEXT " +
                ", s_bcn_head_gperson_taxid TEXT " +
                ", s_contact_id TEXT " +
                ", " + "bcn_head_tid TEXT " +
                ", " + "s_bcn_head_running INTEGER DEFAULT 0" +
                "," + "s_bcn_head_vat_rate TEXT DEFAULT ''" +
                "," + "s_bcn_head_vat_type TEXT " +
                ", " + "s_bcn_head_currency TEXT " +

                ", s_bcn_head_vat_included TEXT " +
                ", s_bcn_head_vat_amt TEXT DEFAULT ''" +
                ",s_bcn_head_total_earned_amt TEXT " +
                ", s_bcn_head_total_paid_amt TEXT DEFAULT ''" +
                ",s_bcn_head_disc_amt TEXT DEFAULT ''" +
                "," + "bcn_head_month TEXT " +
                ", " + "bcn_head_year TEXT " +
                ", " + "bcn_head_date_report TEXT " +
                ", s_bcn_head_payment_type TEXT " +
                ", s_bcn_head_payment_cash TEXT DEFAULT ''" +
                ",s_bcn_head_payment_credit TEXT DEFAULT ''" +
                ",s_bcn_head_payment_promptpay TEXT DEFAULT ''" +
                ",s_bcn_head_change_amt TEXT DEFAULT ''" +
                ",my_bcn_new_or_view TEXT " +
                ", " + "bcn_head_get_running INTEGER DEFAULT 0" +
                ",s_hasret TEXT " +
                ", s_bcn_head_credit_card TEXT " +
                ", s_bcn_head_id_card TEXT " +
                ", s_bcn_head_otp_promptpay TEXT " +
                ", s_bcn_head_customer_image TEXT " +
                ", s_bcn_head_transfer_image TEXT " +
                ", s_bcn_head_gperson_qrcode TEXT " +
                ", s_receive_by TEXT " +
                ", s_bcn_head_delivery TEXT " +

                ", s_bcn_head_inv_ref TEXT " +
                ", s_bcn_head_is_return_prod TEXT " +
                ", s_bcn_head_cash_or_credit TEXT " +
                ", s_bcn_head_return_remark TEXT " +
                ", s_bcn_head_credit_note TEXT " +
                ", s_bcn_head_inv_gid TEXT " +
                ", s_bcn_head_is_bill TEXT " +
                ", s_member_contact_id TEXT " +
                ", s_member_name TEXT " +
                ", s_member_card TEXT " +

                ", xsact_suffix TEXT " +
                ", " + _Global.GenCreateDbTailColumn() +

                "s_msg_from TEXT " +
                ", s_send_msg_to TEXT " +
                ", _id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    /**
     * Column list for bcn_item. s_bcn_item_qty and s_bcn_item_price are TEXT DEFAULT '', and the
     * reports multiply them in SQL, so a line of qty '2' at price '10' contributes 20, while a
     * line left at the defaults contributes 0. s_gprod_type defaults to '1', and s_bcn_item_seq
     * sets the line order in getPosItems.
     */
    private String getAllColumnPosItem() {
        return "s_bcn_item_barcode TEXT " +
                ", s_bcn_item_head_internal_number TEXT " +
                ", s_bcn_item_code TEXT " +
                ", s_bcn_item_name TEXT " +
                ", s_bcn_item_currency TEXT " +


                ", s_bcn_item_xsact_type TEXT " +
                ", s_bcn_item_seq INTEGER DEFAULT 0" +
                ",s_bcn_item_qty TEXT DEFAULT ''" +
                ",s_bcn_item_amt TEXT DEFAULT ''" +
                ",s_bcn_item_price TEXT DEFAULT ''" +
                ",bcn_item_date_report TEXT " +

                ", s_bcn_item_inv_ref TEXT " +

                ", s_bcn_item_inv_gid TEXT " +

                ", s_gprod_type TEXT DEFAULT '1'" +
                ", s_unitm_code TEXT DEFAULT ''" +
                ",s_unitm_name TEXT DEFAULT ''" +
                ",my_bcn_new_or_view TEXT " +
                ", s_addchgdelcancel TEXT " +
                ", s_orgcode TEXT " +
                ", s_cuacc TEXT " +
                ", s_company TEXT " +
                ", s_msg_from TEXT " +
                ", s_send_msg_to TEXT " +

                ", s_docdate TEXT " +


                ", s_gid TEXT UNIQUE" +
                "," + _Global.GenCreateDbTailColumn() +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    /**
     * Empties bcn_item and bcn_head for every org and user, leaving the tables themselves in
     * place; bcn_item_payment is not touched.
     */
    public void resetTables() {
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete("bcn_item", null, null);
        db.delete("bcn_head", null, null);
        db.close();
    }


    int getXsactRunning() {
        SQLiteDatabase db = this.getReadableDatabase();
        int i_result = 1;

        String[] columns = null;
        // COLLATE NOCASE attaches to the s_orgcode comparison only, so org codes match regardless
        // of case while company, book and user must match exactly; the same pattern recurs
        // throughout this class.
        String selection = "s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? ";
        String[] selectionArgs = {_Global.getCompanyCode(), _Global.getOrgCode(), "@02", _Global.getUserEmail()};

        Cursor cursor = db.query(
                "bcn_head",  // The table to query
                columns,            // The array of columns to return (pass null to get all)
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                "s_bcn_head_inumber DESC"   // The sort order
        );
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            i_result = i_result + cursor.getInt(cursor.getColumnIndex("bcn_head_get_running"));
        }
        cursor.close();
        db.close();

        return i_result;
    }

    public int getXsactRunning(String currentDBYYMM, String strBook) {
        strBook = "@" + strBook;
        SQLiteDatabase db = this.getReadableDatabase();
        int i_result = 1;

        String[] columns = null; // null = * select all

        String selection = "s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? AND s_bcn_head_inumber like ?";
        String[] selectionArgs = {_Global.getCompanyCode(), _Global.getOrgCode(), strBook, _Global.getUserEmail(), currentDBYYMM + "%"};


        Cursor cursor = db.query(
                "bcn_head",  // The table to query
                columns,            // The array of columns to return (pass null to get all)
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                "s_bcn_head_inumber DESC"   // The sort order
        );
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            i_result = i_result + cursor.getInt(cursor.getColumnIndex("bcn_head_get_running"));
        }
        cursor.close();
        db.close();

        return i_result;
    }

    /**
     * Adds an exact xsact_suffix match and asks for a single row with limit "1". The top row is
     * still chosen by the text order of s_bcn_head_inumber, so only the highest-numbered document
     * with this suffix counts.
     */
    public int getXsactRunning(String currentDBYYMM, String strBook, String strSuffix) {
        strBook = "@" + strBook;
        SQLiteDatabase db = this.getReadableDatabase();
        int i_result = 1;

        String[] columns = null; // null = * select all

        String selection = "xsact_suffix =? AND s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? AND s_bcn_head_inumber like ?";
        String[] selectionArgs = {strSuffix, _Global.getCompanyCode(), _Global.getOrgCode(), strBook, _Global.getUserEmail(), currentDBYYMM + "%"};


        Cursor cursor = db.query(
                "bcn_head",  // The table to query
                columns,            // The array of columns to return (pass null to get all)
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                "s_bcn_head_inumber DESC",   // The sort order
                "1"
        );
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            i_result = i_result + cursor.getInt(cursor.getColumnIndex("bcn_head_get_running"));
        }
        cursor.close();
        db.close();

        return i_result;
    }


    String getLastPrefix() {
        SQLiteDatabase db = this.getReadableDatabase();
        String strLR = "";

        String[] columns = null;
        String selection = "s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? COLLATE NOCASE";
        String[] selectionArgs = {_Global.getCompanyCode(), _Global.getOrgCode(), "@02", _Global.getUserEmail()};


        Cursor cursor = db.query(
                "bcn_head",  // The table to query
                columns,            // The array of columns to return (pass null to get all)
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                "s_save_timestamp_upd_edit DESC ",   // The sort order s_save_timestamp_upd_edit DESC
                "1"
        );
        if (cursor.getCount() > 0) {
            cursor.moveToLast();


            String inumber = cursor.getString(cursor.getColumnIndex("s_bcn_head_inumber"));
            // With no "-" the prefix runs to the end; a "-" before "/" makes substring throw
            // StringIndexOutOfBoundsException.
            if (inumber == null) inumber = "";
            // For example, "X/AB7-0012" gives "AB7". A number with no "/" starts at index 0,
            // because indexOf returns -1 and 1 is added, so "AB7-0012" also gives "AB7".
            int intDash = inumber.indexOf("-");
            strLR = inumber.substring(inumber.indexOf("/") + 1, intDash == -1 ? inumber.length() : intDash);
        }
        cursor.close();
        db.close();

        return strLR;
    }


    ////////////////////////////////////////////////////////////
    //                   HEAD
    ////////////////////////////////////////////////////////////

    public Cursor getPosHead(int limit, int offset, String searchBill) {
        // Shared guard used by many readers here: sleep in one-second steps while the inherited
        // boolDbBusy is set, then set it for this query and clear it just before returning. Every
        // path that sets the flag must clear it, or later callers of these loops keep sleeping. An
        // interrupt is printed and the loop keeps waiting.
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (java.lang.InterruptedException e) {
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

        SQLiteDatabase db = this.getReadableDatabase();
        String[] columns = null;
        String whereClause, orderBy;
        String[] whereArgs;

        // Lists only the current user's documents in the current org, newest s_docdate first and,
        // within a date, highest s_bcn_head_running first.
        whereClause = "s_orgcode =? COLLATE NOCASE  AND s_cuacc =? COLLATE NOCASE ";
        whereArgs = new String[]{_Global.getOrgCode(), _Global.getUserEmail()};

        orderBy = "s_docdate DESC , s_bcn_head_running DESC ";

        // The last argument is SQLite's "offset , count" form: offset 20 and limit 10 give "20 ,
        // 10", which is rows 21 to 30 of the ordering. A limit of 0 yields an empty cursor.
        Cursor cursor = db.query(
                "bcn_head",  // The table to query
                columns,            // The array of columns to return (pass null to get all)
                whereClause,              // The columns for the WHERE clause
                whereArgs,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                orderBy,   // The sort order
                Integer.valueOf(offset).toString().trim() + " , " + Integer.valueOf(limit).toString().trim()
        );
        // The cursor is returned already on its first row, or past the end when nothing matched,
        // so callers should check the count before reading row 0.
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Like the paged getPosHead, but across the whole org with no user filter; it uses the same
     * ordering and offset-count paging.
     */
    public Cursor getPosHeadForSO(int limit, int offset, String strMBC) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (java.lang.InterruptedException e) {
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

        SQLiteDatabase db = this.getReadableDatabase();
        String[] columns = null;
        String whereClause, orderBy;
        String[] whereArgs;

        // This has no s_cuacc filter, so it lists documents from every user of the org. Documents
        // whose s_addchgdelcancel is "cancel" are excluded, and rows where that column is NULL are also
        // dropped by !=.
        whereClause = "s_orgcode =? COLLATE NOCASE AND s_addchgdelcancel !=?";
        whereArgs = new String[]{_Global.getOrgCode(), "cancel"};

        orderBy = "s_docdate DESC , s_bcn_head_running DESC ";

        Cursor cursor = db.query(
                "bcn_head",  // The table to query
                columns,            // The array of columns to return (pass null to get all)
                whereClause,              // The columns for the WHERE clause
                whereArgs,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                orderBy,   // The sort order
                Integer.valueOf(offset).toString().trim() + " , " + Integer.valueOf(limit).toString().trim()
        );
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }


    // select one table for edit
    public Cursor getPosHead(String l) {
        // One document of the current user, chosen by its s_bcn_head_inumber, with no ordering; if
        // more than one row shared the number, the cursor would start on whichever row SQLite
        // returns first.
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (java.lang.InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        SQLiteDatabase db = this.getReadableDatabase();
        String[] columns = null;
        String whereClause, orderBy;
        String[] whereArgs;

        whereClause = "s_orgcode =? COLLATE NOCASE AND s_bcn_head_inumber =?  AND s_cuacc =? COLLATE NOCASE ";
        whereArgs = new String[]{_Global.getOrgCode(), l, _Global.getUserEmail()};
        orderBy = null;

        Cursor cursor = db.query(
                "bcn_head",  // The table to query
                columns,            // The array of columns to return (pass null to get all)
                whereClause,              // The columns for the WHERE clause
                whereArgs,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                orderBy   // The sort order
        );
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    // select all table
    public Cursor getPosHead() {
        // Every document of the current user in the current org, newest date first and, within a
        // date, latest s_doctime first; no paging is applied.
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (java.lang.InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        SQLiteDatabase db = this.getReadableDatabase();
        String[] columns = null;
        String whereClause, orderBy;
        String[] whereArgs;

        whereClause = "s_orgcode =? COLLATE NOCASE  AND s_cuacc =? COLLATE NOCASE ";
        whereArgs = new String[]{_Global.getOrgCode(), _Global.getUserEmail()};
        orderBy = "s_docdate DESC , s_doctime DESC";

        Cursor cursor = db.query(
                "bcn_head",  // The table to query
                columns,            // The array of columns to return (pass null to get all)
                whereClause,              // The columns for the WHERE clause
                whereArgs,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                orderBy   // The sort order
        );
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    // 1.select pos in date report
    Cursor getPosReport(String strFrom, String strTo) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (java.lang.InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        SQLiteDatabase db = this.getReadableDatabase();
        String[] columns = null;
        String whereClause, orderBy;
        String[] whereArgs;

        // Org-wide documents whose s_docdate lies between strFrom and strTo, both ends included.
        // The comparison is on text, so both bounds must use the stored date format. No status
        // filter applies, so cancelled and closed documents appear too, ordered by date and then
        // document number.
        whereClause = "s_orgcode =? COLLATE NOCASE AND s_docdate BETWEEN ? AND ? ";
        whereArgs = new String[]{_Global.getOrgCode(), strFrom, strTo};

        orderBy = "s_docdate ASC , s_bcn_head_inumber ASC";

        Cursor cursor = db.query(
                "bcn_head",  // The table to query
                columns,            // The array of columns to return (pass null to get all)
                whereClause,              // The columns for the WHERE clause
                whereArgs,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                orderBy   // The sort order
        );
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    // ReportPos
    Cursor getPosReportTotal(String strDateNow) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (java.lang.InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String rawSQL;

        // One aggregate row for a single day and the current org, counting documents whose
        // s_addchgdelcancel is the empty string, so those set to "cancel" by CancelPos or "close"
        // by ClosePos drop out. Without GROUP BY, SQLite always returns one row: on a day with no
        // documents, CountTotal is 0 and each SUM is NULL. TotalPayOther adds credit and promptpay
        // per row first, so '100' and '' give 100. The org code is written into the SQL text,
        // while the date is bound.
        rawSQL = "SELECT COUNT(s_bcn_head_inumber) AS CountTotal, SUM(s_bcn_head_total_earned_amt) AS Total, SUM(s_bcn_head_payment_cash) AS TotalPayCash, SUM(s_bcn_head_payment_credit+s_bcn_head_payment_promptpay) AS TotalPayOther FROM bcn_head WHERE s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE  AND s_docdate = ?";


        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(rawSQL, new String[]{String.valueOf(strDateNow)});
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * The aliases CountTotalVoid and TotalVoid differ from getPosReportTotal, so readers must ask
     * for these names; TotalPayCash and TotalPayOther keep the same names. A day without cancelled
     * documents still yields one row, with a zero count and NULL sums.
     */
    Cursor getPosReportTotalVoid(String strDateNow) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (java.lang.InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String rawSQL;

        // This counts the same totals as getPosReportTotal, but only for rows marked "cancel".
        rawSQL = "SELECT COUNT(s_bcn_head_inumber) AS CountTotalVoid, SUM(s_bcn_head_total_earned_amt) AS TotalVoid,  SUM(s_bcn_head_payment_cash) AS TotalPayCash, SUM(s_bcn_head_payment_credit+s_bcn_head_payment_promptpay) AS TotalPayOther FROM bcn_head WHERE s_addchgdelcancel = \"cancel\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE  AND s_docdate = ?";


        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(rawSQL, new String[]{String.valueOf(strDateNow)});
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * All-time totals of cancelled documents for the current org, with no date bound and no cash
     * column; only CountTotalVoid, TotalVoid and TotalPayOther are produced.
     */
    Cursor getPosReportGrandTotalVoid() {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (java.lang.InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String rawSQL;

        rawSQL = "SELECT COUNT(s_bcn_head_inumber) AS CountTotalVoid, SUM(s_bcn_head_total_earned_amt) AS TotalVoid,  SUM(s_bcn_head_payment_credit+s_bcn_head_payment_promptpay) AS TotalPayOther FROM bcn_head WHERE s_addchgdelcancel = \"cancel\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE ";


        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(rawSQL, null);
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * All-time totals for documents with an empty status in the current org. The cash sum is named
     * TotalPay here rather than TotalPayCash as in getPosReportTotal, so code reading both must
     * look up different column names.
     */
    Cursor getPosReportGrandTotal() {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (java.lang.InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String rawSQL;

        rawSQL = "SELECT COUNT(s_bcn_head_inumber) AS CountTotal, SUM(s_bcn_head_total_earned_amt) AS Total,  SUM(s_bcn_head_payment_cash) AS TotalPay, SUM(s_bcn_head_payment_credit+s_bcn_head_payment_promptpay) AS TotalPayOther FROM bcn_head WHERE s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE ";


        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(rawSQL, null);
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Per-barcode item totals for the current org between two inclusive dates, over lines with an
     * empty status. For a barcode with lines of qty '2' at price '10' and qty '1' at price '15',
     * TotalPriceItem is 35 and TotalQtyItem is 3. The "*" columns are bare columns of an
     * aggregate, so SQLite fills them from one row of each group.
     */
    Cursor getPosReportItems(String strFrom, String strTo) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (java.lang.InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String rawSQL;

        rawSQL = "SELECT *,SUM(s_bcn_item_qty*s_bcn_item_price) AS TotalPriceItem, SUM(s_bcn_item_qty) AS TotalQtyItem FROM bcn_item WHERE s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE  AND s_docdate BETWEEN ? AND ? GROUP BY s_bcn_item_barcode ORDER BY s_bcn_item_barcode ASC";


        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(rawSQL, new String[]{String.valueOf(strFrom), String.valueOf(strTo)});
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Per item name, sums qty times price from the date _Global.getFirstDayOfYear returns up to
     * strTo; that start date is written into the SQL and only strTo is bound. There is no org or
     * status filter, so lines of every org are included.
     */
    Cursor getPosReportItems(String strTo) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (java.lang.InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String rawSQL;

        rawSQL = "SELECT *, SUM (s_bcn_item_qty*s_bcn_item_price)AS Total FROM bcn_item WHERE s_docdate BETWEEN \"" + _Global.getFirstDayOfYear() + "\" AND ? GROUP BY s_bcn_item_name";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(rawSQL, new String[]{String.valueOf(strTo)});
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;

        return cursor;
    }

    /**
     * Same per-name sum as getPosReportItems(String), aliased LYTotal, over the range from
     * _Global.getDayFromPast to _Global.getFirstDayToLastDayFromPreviousYear; both bounds are
     * written into the SQL text and nothing is bound.
     */
    Cursor getLY_YTD() {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (java.lang.InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String rawSQL;

        rawSQL = "SELECT *, SUM (s_bcn_item_qty*s_bcn_item_price)AS LYTotal FROM bcn_item WHERE s_docdate BETWEEN \"" + _Global.getDayFromPast() + "\" AND \"" + _Global.getFirstDayToLastDayFromPreviousYear() + "\" GROUP BY s_bcn_item_name";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(rawSQL, null);
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;

        return cursor;
    }

    /**
     * Quantity counterpart of getPosReportItems(String), with the same range and grouping but
     * summing only s_bcn_item_qty.
     */
    public Cursor getPosReportQTYItems(String strTo) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (java.lang.InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String rawSQL;

        // This sums qty per item name. For example, two rows of qty 3 give 6.
        rawSQL = "SELECT *, SUM (s_bcn_item_qty)AS TotalQTY FROM bcn_item WHERE s_docdate BETWEEN \"" + _Global.getFirstDayOfYear() + "\" AND ? GROUP BY s_bcn_item_name";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(rawSQL, new String[]{String.valueOf(strTo)});
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;

        return cursor;
    }

    /**
     * Quantity counterpart of getLY_YTD, aliased LYTotalQTY, over the same pair of _Global dates.
     */
    public Cursor getQTYLY_YTD() {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (java.lang.InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String rawSQL;

        rawSQL = "SELECT *, SUM (s_bcn_item_qty)AS LYTotalQTY FROM bcn_item WHERE s_docdate BETWEEN \"" + _Global.getDayFromPast() + "\" AND \"" + _Global.getFirstDayToLastDayFromPreviousYear() + "\" GROUP BY s_bcn_item_name";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(rawSQL, null);
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;

        return cursor;
    }

    /**
     * Header totals per s_bcn_head_gperson_name from _Global.getFirstDayOfYear up to strTo,
     * aliased Total_YTD, across all orgs and statuses. ORDER BY s_docdate sorts the groups by the
     * bare s_docdate value SQLite takes from one row of each group.
     */
    public Cursor getPosReport(String strTo) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (java.lang.InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String rawSQL;

        rawSQL = "SELECT *, SUM (s_bcn_head_total_earned_amt)AS Total_YTD FROM bcn_head WHERE s_docdate BETWEEN \"" + _Global.getFirstDayOfYear() + "\" AND ? GROUP BY s_bcn_head_gperson_name ORDER BY s_docdate";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(rawSQL, new String[]{String.valueOf(strTo)});
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;

        return cursor;
    }

    /**
     * Same per-name header total, still aliased Total_YTD, over the range from
     * _Global.getDayFromPast to _Global.getYearFromPast, again with no org or status filter.
     */
    public Cursor getLY_YTD_Muk() {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (java.lang.InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String rawSQL;

        rawSQL = "SELECT *, SUM (s_bcn_head_total_earned_amt)AS Total_YTD FROM bcn_head WHERE s_docdate BETWEEN \"" + _Global.getDayFromPast() + "\" AND \"" + _Global.getYearFromPast() + "\" GROUP BY s_bcn_head_gperson_name ORDER BY s_docdate";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(rawSQL, null);
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;

        return cursor;
    }

    /**
     * Per-name header total from _Global.getDayFromPast to
     * _Global.getFirstDayToLastDayFromPreviousYear; unlike getLY_YTD_Muk, it is limited to the
     * current org and to documents with an empty status.
     */
    public Cursor getLY() {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (java.lang.InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String rawSQL;

        rawSQL = "SELECT *, SUM (s_bcn_head_total_earned_amt)AS Total_YTD FROM bcn_head WHERE s_docdate BETWEEN \"" + _Global.getDayFromPast() + "\" AND \"" + _Global.getFirstDayToLastDayFromPreviousYear() + "\" AND s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE  GROUP BY s_bcn_head_gperson_name ORDER BY s_docdate";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(rawSQL, null);
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;

        return cursor;
    }

    /**
     * One row with the sum of s_bcn_head_total_earned_amt over the whole table, across every org,
     * user and status; an empty table gives NULL.
     */
    public Cursor getClashPos() {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (java.lang.InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String rawSQL;

        rawSQL = "SELECT SUM(s_bcn_head_total_earned_amt) AS Total_Pos FROM bcn_head";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(rawSQL, null);
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;

        return cursor;
    }

    /**
     * The parameter m is bound to bcn_head_year, and months are matched as two-character text, so
     * a row stored with month '3' falls into no column. Two rows in month '01' worth '100' and
     * '50' make Jan 150 and leave the other months at 0; if no row matches at all, every column is
     * NULL. Only documents of the current org with an empty status count.
     */
    public Cursor getPosReportYear(String m) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (java.lang.InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String rawSQL;

        // one column per month of the given year
        rawSQL = "SELECT SUM(CASE WHEN bcn_head_month = '01' THEN s_bcn_head_total_earned_amt ELSE 0 END) AS Jan, " +
                "SUM(CASE WHEN bcn_head_month = '02' THEN s_bcn_head_total_earned_amt ELSE 0 END) AS Feb, " +
                "SUM(CASE WHEN bcn_head_month = '03' THEN s_bcn_head_total_earned_amt ELSE 0 END) AS Mar, " +
                "SUM(CASE WHEN bcn_head_month = '04' THEN s_bcn_head_total_earned_amt ELSE 0 END) AS Apr, " +
                "SUM(CASE WHEN bcn_head_month = '05' THEN s_bcn_head_total_earned_amt ELSE 0 END) AS May, " +
                "SUM(CASE WHEN bcn_head_month = '06' THEN s_bcn_head_total_earned_amt ELSE 0 END) AS Jun, " +
                "SUM(CASE WHEN bcn_head_month = '07' THEN s_bcn_head_total_earned_amt ELSE 0 END) AS Jul, " +
                "SUM(CASE WHEN bcn_head_month = '08' THEN s_bcn_head_total_earned_amt ELSE 0 END) AS Aug, " +
                "SUM(CASE WHEN bcn_head_month = '09' THEN s_bcn_head_total_earned_amt ELSE 0 END) AS Sep, " +
                "SUM(CASE WHEN bcn_head_month = '10' THEN s_bcn_head_total_earned_amt ELSE 0 END) AS Oct, " +
                "SUM(CASE WHEN bcn_head_month = '11' THEN s_bcn_head_total_earned_amt ELSE 0 END) AS Nov, " +
                "SUM(CASE WHEN bcn_head_month = '12' THEN s_bcn_head_total_earned_amt ELSE 0 END) AS Dec"

                + " FROM bcn_head WHERE bcn_head_year = ?" + " AND s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE ";


        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(rawSQL, new String[]{String.valueOf(m)});
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;

        return cursor;
    }

    /**
     * Item totals for one day in the current org, over lines with an empty status and a barcode.
     * TotalPrice adds unit prices while Total adds qty times price: one line of qty '2' at price
     * '10' gives TotalQty 2, TotalPrice 10 and Total 20.
     */
    public Cursor getPosReportTotalItems(String strDateNow) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (java.lang.InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String rawSQL;

        rawSQL = "SELECT COUNT(s_bcn_item_barcode) AS CountTotal, SUM(s_bcn_item_qty) AS TotalQty,  SUM(s_bcn_item_price) AS TotalPrice, SUM(s_bcn_item_qty*s_bcn_item_price) AS Total FROM bcn_item WHERE s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE  AND s_docdate = ? AND s_bcn_item_barcode IS NOT NULL";


        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(rawSQL, new String[]{String.valueOf(strDateNow)});
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * The same four item totals over all dates for the current org. The IS NOT NULL test on the
     * barcode is absent here, but COUNT(s_bcn_item_barcode) still counts only non-null barcodes.
     */
    public Cursor getPosReportGrandTotalItems() {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (java.lang.InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String rawSQL;

        rawSQL = "SELECT COUNT(s_bcn_item_barcode) AS CountTotal, SUM(s_bcn_item_qty) AS TotalQty,  SUM(s_bcn_item_price) AS TotalPrice, SUM(s_bcn_item_qty*s_bcn_item_price) AS Total FROM bcn_item WHERE s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" COLLATE NOCASE  ORDER BY s_bcn_item_barcode ASC";


        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(rawSQL, null);
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Lines of one document in s_bcn_item_seq order. When where_entity_type is not null, it is
     * bound as a second argument against send_status and the args array is rebuilt with two
     * entries; when it is null, only the document number is bound.
     */
    public Cursor getPosItems(String strPosID, int limit, int offset, String where_entity_type) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (java.lang.InterruptedException e) {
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

        String rawSQL = "SELECT * FROM bcn_item WHERE s_bcn_item_head_internal_number " +
                "= ?";
        String[] args = {String.valueOf(strPosID)};
        if (where_entity_type != null) {
            rawSQL = rawSQL + " AND send_status = ?";
            args = new String[]{String.valueOf(strPosID), where_entity_type};
        }
        rawSQL = rawSQL + " ORDER BY s_bcn_item_seq ";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(rawSQL, args);
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }


    // InsertPosHeadAPI
    long InsertPosHead(String strInumber, ContentValues values) {
        // Saves a header keyed by strInumber in the current org: the same number goes into
        // s_ref_number, s_code_inumber and s_bcn_head_inumber, and the owner fields come from
        // _Global. It returns 0 without writing when the user email or the org code is empty. If
        // no row matches, it inserts and returns the row id, or -1 if the insert fails. Otherwise
        // it updates every matching row and returns the number changed, so the result means
        // different things in the two cases.
        String strCuAcc = _Global.getUserEmail();
        String strOrgCode = _Global.getOrgCode();
        if (strCuAcc.isEmpty() || strOrgCode.isEmpty()) return 0;

        long lResult =0;
        // Unlike the readers, this sets boolDbBusy without first waiting on it, and it clears the
        // flag at the end.
        boolDbBusy = true;
        SQLiteDatabase db = this.getWritableDatabase();

        // Which row to update, based on the document number
        String whereClause = "s_code_inumber = ? AND s_orgcode = ? COLLATE NOCASE ";
        String[] whereArgs = {strInumber, _Global.getOrgCode()};

        Cursor cursor = db.query(
                "bcn_head",  // The table to query
                null,            // The array of columns to return (pass null to get all)
                whereClause,              // The columns for the WHERE clause
                whereArgs,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                null   // The sort order
        );

        int iCountCount = cursor.getCount();

        values.put("s_cuacc", strCuAcc);
        values.put("s_orgcode", strOrgCode);
        values.put("s_company", _Global.getCompanyCode());
        values.put("s_teamcode", _Global.getTeamCode());

        values.put("s_ref_number", strInumber);
        values.put("s_code_inumber", strInumber);
        values.put("s_bcn_head_inumber", strInumber);

        // The values map is replaced by whatever PleaseUploadToCloud returns, and the two save
        // stamps are put on that returned map afterwards.
        values = PleaseUploadToCloud(values);

        values.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
        values.put("s_save_milisec", System.currentTimeMillis());
        if (iCountCount == 0) {
            // insert returns the new row id
            if ( values.get("s_gid") == null ) values.put("s_gid", genTableGID(null));
            lResult = db.insert("bcn_head", null, values);
        } else {
            lResult = db.update(
                    "bcn_head",
                    values,
                    whereClause,
                    whereArgs);
        }
        db.close();
        cursor.close();
        AfterSaveTransaction();
        boolDbBusy = false;
        return lResult;
    }

    /**
     * Adds one line to bcn_item under the header number strInumber and returns its new _id
     * narrowed to int; a failed insert, such as one with a repeated s_gid, returns -1. It neither
     * waits on nor sets boolDbBusy.
     */
    int AddItemsInDb(String strInumber, ContentValues values) {
        SQLiteDatabase db = this.getWritableDatabase();
        values.put("s_save_milisec", System.currentTimeMillis());
        values.put("s_bcn_item_head_internal_number", strInumber);
        // Insert the new row, returning the primary key value of the new row
        long newRowId = db.insert("bcn_item", null, values);
        return (int) newRowId;
    }

    // select the items of a document
    Cursor getPosViewItems(String strInumber) {

        // All lines of a document in the current org, from any user, in no set order.
        SQLiteDatabase db = this.getReadableDatabase();
        String[] columns = null;
        String whereClause;
        String[] whereArgs;

        whereClause = "s_bcn_item_head_internal_number =? AND s_orgcode =? COLLATE NOCASE ";
        whereArgs = new String[]{strInumber, _Global.getOrgCode()};

        Cursor cursor = db.query(
                "bcn_item",  // The table to query
                columns,       // The array of columns to return (pass null to get all)
                whereClause,    // The columns for the WHERE clause
                whereArgs,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                null,   // The sort order
                null
        );
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    // select pos head
    Cursor getPosViewHead(String l) {

        // The header of a document in the current org, from any user; the cursor starts on its
        // first match.
        SQLiteDatabase db = this.getReadableDatabase();
        String[] columns = null;
        String whereClause;
        String[] whereArgs;

        whereClause = "s_bcn_head_inumber =? AND s_orgcode =? COLLATE NOCASE ";
        whereArgs = new String[]{l, _Global.getOrgCode()};

        Cursor cursor = db.query(
                "bcn_head",  // The table to query
                columns,        // The array of columns to return (pass null to get all)
                whereClause,    // The columns for the WHERE clause
                whereArgs,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                null,   // The sort order
                null
        );
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    // 1.SavePadFromCloud
    private int SavePosFromCloud(String strGId, ContentValues values) {
        // Upserts a header by GID. The projection map limits the visible columns to s_gid and _id,
        // and the "?" added by appendWhere is filled from the selection arguments. One match is
        // updated by its _id; no match inserts and returns the row id; two or more matches write
        // nothing and return 0. Like InsertPosHead, it returns 0 early when the user or the org is
        // empty.
        String strCuAcc = _Global.getUserEmail();
        String strOrgCode = _Global.getOrgCode();
        if (strCuAcc.isEmpty() || strOrgCode.isEmpty()) return 0;

        int iResult =0;
        boolDbBusy = true;
        SQLiteDatabase db = this.getWritableDatabase();

        HashMap<String, String> projectionMap = new HashMap<>();
        projectionMap.put("s_gid", "s_gid");
        projectionMap.put("_id", "_id");
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("bcn_head");
        qb.setProjectionMap(projectionMap);
        qb.appendWhere("s_gid = ?");

        Cursor cursor = qb.query(db, null, null, new String[]{String.valueOf(strGId)}, null, null, null, null);

        int iCountCount = cursor.getCount();

        if ( iCountCount == 1 ) {
            cursor.moveToFirst();
            iResult = db.update("bcn_head", values, "_id=?", new String[]{Integer.toString(cursor.getInt(cursor.getColumnIndex("_id")))});
        } else if ( iCountCount == 0 ) {
            iResult = (int) db.insert("bcn_head", null, values);
        }

        db.close();
        cursor.close();
        boolDbBusy = false;
        return iResult;
    }


    // Cancel Pos
    public void CancelPos (String strPosID) {

        // Marks every header with this number in the current org as cancelled, whatever the user,
        // and stamps s_req_cancel and s_cancel_time_stamp. AfterSaveTransaction runs before the
        // database is closed. Lines and payments are left unchanged.
        SQLiteDatabase db = this.getWritableDatabase();

        // New values
        ContentValues values = new ContentValues();
        values.put("s_req_cancel", "1");
        // A cancel sets "cancel", which the void reports select, and checkStatus treats any
        // non-blank value as not open.
        values.put("s_addchgdelcancel", "cancel");
        values.put("s_cancel_time_stamp", _Global.CurrentDbDate(0, 0, 0));

        values = PleaseUploadToCloud(values);

        // Which row to update, based on the document number
        String whereClause = "s_bcn_head_inumber =? AND s_orgcode =?  COLLATE NOCASE ";
        String[] whereArgs = {strPosID, _Global.getOrgCode()};

        db.update(
            "bcn_head",
            values,
            whereClause,
            whereArgs);
        AfterSaveTransaction();
        db.close();

    }

    // Save InActive Pos
    public void ClosePos (String strPosID) {

        // Follows the same pattern as CancelPos, with status "close". getPosHeadForSO still lists
        // closed documents, since it excludes only "cancel", while the totals that require an
        // empty status leave them out.
        SQLiteDatabase db = this.getWritableDatabase();

        // New values
        ContentValues values = new ContentValues();

        values.put("s_req_closed", "1");
        values.put("s_addchgdelcancel", "close");
        values.put("s_close_time_stamp", _Global.CurrentDbDate(0, 0, 0));

        values = PleaseUploadToCloud(values);

        // Which row to update, based on the document number
        String whereClause = "s_bcn_head_inumber =? AND s_orgcode =? COLLATE NOCASE ";
        String[] whereArgs = {strPosID, _Global.getOrgCode()};

        db.update(
            "bcn_head",
            values,
            whereClause,
            whereArgs);
        AfterSaveTransaction();
        db.close();

    }

    /**
     * Rewrites the matching header with only what PleaseUploadToCloud puts into an empty map, then
     * runs AfterSaveTransaction; no status or time stamp changes here.
     */
    public void RefreshPost(String strPosID) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values = PleaseUploadToCloud(values);

        // Which row to update, based on the document number
        String whereClause = "s_bcn_head_inumber =? AND s_orgcode =? COLLATE NOCASE ";
        String[] whereArgs = {strPosID, _Global.getOrgCode()};

        db.update(
            "bcn_head",
            values,
            whereClause,
            whereArgs);
        AfterSaveTransaction();
        db.close();
    }

    /**
     * Two sums for one gperson code, bound from strMemberCard: SaveYTD over the current range and
     * SaveLY over the range ending at _Global.getDateLYEnd. Each _Global date is cut to its first
     * ten characters, so those methods must return strings at least that long, and the cut dates
     * are compared as text with bcn_head_date_report. A row inside the YTD range with total '250'
     * adds 250 to SaveYTD and 0 to SaveLY.
     */
    public Cursor getSalesYTDAndLY(String strMemberCard) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (java.lang.InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String strStartDateYTD = _Global.getDateFirstYear().substring(0,10);
        String strEndDateYTD = _Global.getDateEndYTD().substring(0,10);

        String strStartDateLY = _Global.getFirstDayYearFromPast().substring(0,10);
        String strEndDateLY = _Global.getYearFromPast().substring(0,10);
        String strNewEndDateLY = _Global.getDateLYEnd().substring(0,10);

        String rawSQL = "SELECT " +
            "SUM(CASE WHEN bcn_head_date_report BETWEEN '" + strStartDateYTD + "' AND '" + strEndDateYTD + "' THEN s_bcn_head_total_earned_amt ELSE 0 END) AS SaveYTD, " +
            "SUM(CASE WHEN bcn_head_date_report BETWEEN '" + strStartDateLY + "' AND '" + strNewEndDateLY + "' THEN s_bcn_head_total_earned_amt ELSE 0 END) AS SaveLY" +
                " FROM bcn_head WHERE s_bcn_head_gperson_code = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(rawSQL, new String[]{String.valueOf(strMemberCard)});
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Per-barcode line values in three windows: SaveYTD over the current range, plus SaveLY_YTD
     * and SaveTOTAL_LY, which share the start from _Global.getFirstDayYearFromPast but end at
     * getYearFromPast and getDateLYEnd respectively. A line falling inside both past windows
     * counts in both. The "*" columns come from one row of each barcode group.
     */
    public Cursor getDataReportItem() {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (java.lang.InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String strStartDateYTD = _Global.getDateFirstYear().substring(0,10);
        String strEndDateYTD = _Global.getDateEndYTD().substring(0,10);

        String strStartDateLY = _Global.getFirstDayYearFromPast().substring(0,10);
        String strEndDateLY = _Global.getYearFromPast().substring(0,10);
        String strLYTotalEndDate = _Global.getDateLYEnd().substring(0,10);

        String rawSQL = "SELECT *," +
                " SUM(CASE WHEN bcn_item_date_report BETWEEN '" + strStartDateYTD + "' AND '" + strEndDateYTD + "' THEN s_bcn_item_qty*s_bcn_item_price ELSE 0 END) AS SaveYTD," +
                " SUM(CASE WHEN bcn_item_date_report BETWEEN '" + strStartDateLY + "' AND '" + strEndDateLY + "' THEN s_bcn_item_qty*s_bcn_item_price ELSE 0 END) AS SaveLY_YTD," +
                " SUM(CASE WHEN bcn_item_date_report BETWEEN '" + strStartDateLY + "' AND '" + strLYTotalEndDate + "' THEN s_bcn_item_qty*s_bcn_item_price ELSE 0 END) AS SaveTOTAL_LY" +
                " FROM bcn_item GROUP BY s_bcn_item_barcode";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(rawSQL, null);
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Uses the same three windows and grouping as getDataReportItem, but sums quantities instead
     * of qty times price.
     */
    public Cursor getDataReportQty() {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (java.lang.InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String strStartDateYTD = _Global.getDateFirstYear().substring(0,10);
        String strEndDateYTD = _Global.getDateEndYTD().substring(0,10);

        String strStartDateLY = _Global.getFirstDayYearFromPast().substring(0,10);
        String strEndDateLY = _Global.getYearFromPast().substring(0,10);
        String strLYTotalEndDate = _Global.getDateLYEnd().substring(0,10);

        String rawSQL = "SELECT *," +
                " SUM(CASE WHEN bcn_item_date_report BETWEEN '" + strStartDateYTD + "' AND '" + strEndDateYTD + "' THEN s_bcn_item_qty ELSE 0 END) AS SaveYTD," +
                " SUM(CASE WHEN bcn_item_date_report BETWEEN '" + strStartDateLY + "' AND '" + strEndDateLY + "' THEN s_bcn_item_qty ELSE 0 END) AS SaveLY_YTD," +
                " SUM(CASE WHEN bcn_item_date_report BETWEEN '" + strStartDateLY + "' AND '" + strLYTotalEndDate + "' THEN s_bcn_item_qty ELSE 0 END) AS SaveTOTAL_LY" +
                " FROM bcn_item GROUP BY s_bcn_item_barcode";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(rawSQL, null);
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Reads pos_cus_sort, as filled by InsertPosReport, ordered by the column named in strOrderBy:
     * descending when bOrderBy is true, ascending otherwise. strOrderBy goes into the SQL as text,
     * so it must be a column name such as pos_ytd_amt or pos_diff.
     */
    public Cursor SaleByCusSort (String strOrderBy, boolean bOrderBy) {

        String strStartDate = _Global.getDayFromPast().substring(0,10);
        String strEndDate = _Global.getYearFromPast().substring(0,10);

        String rawSQL = "SELECT *" + " FROM pos_cus_sort" +  (bOrderBy ? " ORDER BY " + strOrderBy + " DESC " : " ORDER BY " + strOrderBy + " ASC ");

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor   cursor = db.rawQuery(rawSQL, null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }


    /**
     * Upserts one pos_cus_sort row per customer name with its four figures, looking the name up
     * through a query builder whose projection map lists the five columns. One match is updated
     * and the count is returned; no match inserts and returns the row id; duplicates leave the
     * table unchanged and return 0. Like InsertPosHead, it sets boolDbBusy without waiting on it
     * first.
     */
    public long InsertPosReport (String strCusName, double YTDAmt, double LY1YT, double LYTotal, double TotalDiff) {

        long lResult =0;
        boolDbBusy = true;
        SQLiteDatabase db = this.getWritableDatabase();

        // Create ContentValues to add parameter.
        ContentValues values = new ContentValues();
        HashMap<String, String> projectionMap = new HashMap<>();
        projectionMap.put("s_bcn_head_gperson_name", "s_bcn_head_gperson_name");
        projectionMap.put("pos_ytd_amt", "pos_ytd_amt");
        projectionMap.put("pos_ly_ltd", "pos_ly_ltd");
        projectionMap.put("pos_total_ly", "pos_total_ly");
        projectionMap.put("pos_diff", "pos_diff");

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("pos_cus_sort");
        qb.setProjectionMap(projectionMap);
        qb.appendWhere("s_bcn_head_gperson_name = ?");

        Cursor cursor = qb.query(db, null, null, new String[]{String.valueOf(strCusName)}, null, null, null, null);

        values.put("s_bcn_head_gperson_name", strCusName);
        values.put("pos_ytd_amt", YTDAmt);
        values.put("pos_ly_ltd", LY1YT);
        values.put("pos_total_ly", LYTotal);
        values.put("pos_diff", TotalDiff);


        int iCountCount = cursor.getCount();

        if ( iCountCount == 1 ) {
            cursor.moveToFirst();
            lResult = db.update("pos_cus_sort", values, "s_bcn_head_gperson_name=?", new String[]{strCusName});
        } else if ( iCountCount == 0 ) {
            lResult = (int) db.insert("pos_cus_sort", null, values);
        }

        db.close();
        cursor.close();
        boolDbBusy = false;
        return lResult;
    }

    /**
     * Every line carrying the barcode, returned positioned on the last row; with no ORDER BY, that
     * is whichever row SQLite returns last. An unknown barcode gives an empty cursor.
     */
    public Cursor getPosItem (String strItemBarcode) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (java.lang.InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String strStartDate = _Global.getToday().substring(0,10);
        String strEndDate = _Global.getDayFromPast2().substring(0,10);

        String rawSQL = "SELECT * FROM bcn_item WHERE s_bcn_item_barcode = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(rawSQL, new String[]{String.valueOf(strItemBarcode)});
        cursor.moveToLast();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    // Delete the items of a document

    public void resetItemTables(String strInumber) {
        // Deletes the lines of one document in the current org; headers and payments stay.
        SQLiteDatabase db = this.getWritableDatabase();

        String  whereClause = "s_orgcode =? COLLATE NOCASE AND s_bcn_item_head_internal_number =?";
        String[] whereArgs = {_Global.getOrgCode(), strInumber};

        db.delete("bcn_item", whereClause, whereArgs);
        db.close();
    }

    /**
     * Deletes headers by s_code_inumber, which InsertPosHead fills with the same number as
     * s_bcn_head_inumber.
     */
    public void resetHeadTables(String strCodeInumber)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        String whereClause = "s_orgcode =? COLLATE NOCASE  AND s_code_inumber =?";
        String[] whereArgs = {_Global.getOrgCode(), strCodeInumber};


        db.delete("bcn_head", whereClause, whereArgs);
        db.close();
    }

    /**
     * Stores strRunning in the INTEGER column s_bcn_head_running. SQLite's INTEGER affinity turns
     * numeric text such as "12" into 12, and the paged getPosHead sorts on this value.
     */
    public void updateHeadRunning(String strCodeInumber, String strRunning) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("s_bcn_head_running", strRunning);

        String whereClause = "s_orgcode =? COLLATE NOCASE AND s_code_inumber =?";
        String[] whereArgs = {_Global.getOrgCode(), strCodeInumber};
        int count = db.update(
                "bcn_head",
                values,
                whereClause,
                whereArgs);

        db.close();
    }

    /**
     * Appends a "docNo,ref" pair to the comma list in s_ref_by_list of the header matched by
     * number and org; the org comparison here is case-sensitive. Starting empty, docNo "D1" and
     * ref "R1" give "D1,R1", and a second call with "D2" and "R2" gives "D1,R1,D2,R2". Only the
     * first matching row is updated, by its _id, and the values pass through PleaseUploadToCloud.
     */
    public void UpdateDocRef (String strPosID,String strRef, String strDocNo) {
        SQLiteDatabase db = this.getWritableDatabase();

        // New value for one column
        ContentValues values = new ContentValues();
        Cursor cursorHead = db.query(
                "bcn_head",  // The table to query
                null,            // The array of columns to return (pass null to get all)
                "s_bcn_head_inumber =? AND s_orgcode =? ",              // The columns for the WHERE clause
                new String[]{strPosID, _Global.getOrgCode()},          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                null,     // don't use sort order
                null
        );

        if (cursorHead != null) {
            if (cursorHead.getCount() > 0) {
                cursorHead.moveToFirst();

                String strRefList = cursorHead.getString(cursorHead.getColumnIndex("s_ref_by_list"));
                if (strRefList == null) strRefList = "";
                values.put("s_ref_by_list", strRefList.isEmpty() ? strRefList + strDocNo + "," + strRef : strRefList + "," + strDocNo + "," + strRef);
                String whereClause = "_id=?";
                String[] whereArgs = {cursorHead.getString(cursorHead.getColumnIndex("_id"))};
                db.update("bcn_head", PleaseUploadToCloud(values), whereClause, whereArgs);

                db.close();

            }
            cursorHead.close();
        }

    }

    /**
     * Returns send_status of the header with this _id: "" when no row matches, and null when the
     * column holds null.
     */
    public String getPosByID(String id) {

        SQLiteDatabase db = this.getReadableDatabase();

        String send_status = "";
        String[] args = {id};
        Cursor cursor = db.query(
                "bcn_head",  // The table to query
                null,            // The array of columns to return (pass null to get all)
                "_id = ?",              // The columns for the WHERE clause
                args,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                null,     // don't use sort order
                null
        );
        cursor.moveToFirst();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                send_status = cursor.getString(cursor.getColumnIndex("send_status"));
            }

            cursor.close();
        }

        db.close();
        return send_status;
    }


    /**
     * Same as getPosByID, but looks the header up by s_gid.
     */
    public String getPosByGID (String id) {

        SQLiteDatabase db = this.getReadableDatabase();

        String send_status = "";
        String[] args = {id};
        Cursor cursor = db.query(
            "bcn_head",  // The table to query
            null,            // The array of columns to return (pass null to get all)
            "s_gid = ?",              // The columns for the WHERE clause
            args,          // The values for the WHERE clause
            null,           // don't group the rows
            null,            // don't filter by row groups
            null,     // don't use sort order
            null
        );
        cursor.moveToFirst();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                send_status = cursor.getString(cursor.getColumnIndex("send_status"));
            }

            cursor.close();
        }

        db.close();
        return send_status;

    }

    /**
     * Totals line quantities across the documents in arrPosId within the current org. It returns
     * an empty map when checkStatus finds the header for sGID with a non-blank status, and also
     * when the list is empty.
     */
    public ContentValues getItemQtyByDoc(ArrayList<String> arrPosId, String sGID)
    {
        ContentValues cvTotal = new ContentValues();
        if ( !checkStatus(sGID) ) return cvTotal;

        double dQTY = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        String whereclause = "";
        String[] whereargs;
        Cursor cursor = null;
        int iCount = arrPosId.size();
        // The clause is opened on the first id and extended with "or" for the rest, with the
        // closing parenthesis added at the query: ids [A, B] give "... AND
        // (s_bcn_item_head_internal_number = ? or s_bcn_item_head_internal_number = ? )" with
        // arguments [org, A, B].
        if (iCount > 0) {
            whereargs = new String[iCount+1];
            whereargs[0] = _Global.getOrgCode();
            for ( int i=0; i<iCount; i++) {
                if (i == 0) {
                    whereclause = "s_orgcode =?  COLLATE NOCASE AND (s_bcn_item_head_internal_number = ? ";
                } else {
                    whereclause = whereclause + " or s_bcn_item_head_internal_number = ? ";
                }
                whereargs[i+1] = arrPosId.get(i);
            }

            cursor = db.query(
                "bcn_item",  // The table to query
                null,            // The array of columns to return (pass null to get all)
                whereclause+")",              // The columns for the WHERE clause
                whereargs,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                null,   // The sort order
                null
            );
            cursor.moveToFirst();

            if (cursor != null) {
                int iRowSize = cursor.getCount();
                if (iRowSize > 0) {
                    // quantities are summed per barcode + code; zero-price rows are kept apart under a "_00000" key
                    for (int i = 0; i < iRowSize; i++) {
                        String sPosBarcode = cursor.getString(cursor.getColumnIndex("s_bcn_item_barcode"));
                        double dPosQTY = cursor.getDouble(cursor.getColumnIndex("s_bcn_item_qty"));
                        String sPosCode = cursor.getString(cursor.getColumnIndex("s_bcn_item_code"));
                        double dAmount = cursor.getDouble(cursor.getColumnIndex("s_bcn_item_price"));

                        if (sPosBarcode == null) sPosBarcode = "";
                        if (sPosCode == null) sPosCode = "";
                        // For barcode "X" and code "C", a line of qty 2 at price 0 and one of qty
                        // 3 at price 5 yield the keys "XC_00000" = 2.0 and "XC" = 3.0; a null
                        // barcode or code is treated as "".
                        if (dAmount == 0) {
                            dQTY = cvTotal.getAsDouble(sPosBarcode + sPosCode + "_00000") == null ? 0 : cvTotal.getAsDouble(sPosBarcode + sPosCode + "_00000");
                            dQTY = dQTY + dPosQTY;
                            cvTotal.put((sPosBarcode + sPosCode + "_00000"), dQTY);
                        } else {
                            dQTY = cvTotal.getAsDouble(sPosBarcode + sPosCode) == null ? 0 : cvTotal.getAsDouble(sPosBarcode + sPosCode);
                            dQTY = dQTY + dPosQTY;
                            cvTotal.put((sPosBarcode + sPosCode), dQTY);
                        }
                        cursor.moveToNext();
                    }
                }
                cursor.close();
            }

        }
        db.close();

        return cvTotal;

    }

    /**
     * True when no header has this GID or when its s_addchgdelcancel is null or blank; any
     * non-blank value, such as "cancel" or "close", makes it false. Only the first matching row is
     * read.
     */
    public boolean checkStatus (String sGID) {

        SQLiteDatabase db = this.getReadableDatabase();
        boolean bResult = true;
        Cursor cursor =null;
        cursor = db.query(
            "bcn_head",  // The table to query
            null,            // The array of columns to return (pass null to get all)
            "s_gid = ?",              // The columns for the WHERE clause
            new String[]{sGID},          // The values for the WHERE clause
            null,           // don't group the rows
            null,            // don't filter by row groups
            null,     // don't use sort order
            null
        );

        cursor.moveToFirst();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                String sTemp = cursor.getString(cursor.getColumnIndex("s_addchgdelcancel"));
                if (sTemp == null) sTemp = "";
                if ( !sTemp.isEmpty() ) {
                    bResult = false;
                }
            }

            cursor.close();
        }

        return bResult;
    }


    /**
     * Adds a payment line under internalNumber and returns its _id as an int, or -1 when the
     * insert fails, for example on a repeated s_gid.
     */
    int AddPaymentsInDb(String internalNumber, ContentValues values) {

        SQLiteDatabase db = this.getWritableDatabase();
        values.put("s_save_milisec", System.currentTimeMillis());
        values.put("s_bcn_item_head_internal_number", internalNumber);

        // Insert the new row, returning the primary key value of the new row
        long newRowId = db.insert("bcn_item_payment", null, values);

        return (int) newRowId;
    }


    /**
     * Payment lines of a document in the current org, from any user, in no set order.
     */
    Cursor getPosPayment (String strInumber) {

        SQLiteDatabase db = this.getReadableDatabase();
        String whereclause = "s_bcn_item_head_internal_number =? AND s_orgcode =? COLLATE NOCASE ";
        String[] whereargs = {strInumber, _Global.getOrgCode()};

        Cursor cursor = db.query(
                "bcn_item_payment",  // The table to query
                null,            // The array of columns to return (pass null to get all)
                whereclause,              // The columns for the WHERE clause
                whereargs,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                null,   // The sort order
                null
        );
        cursor.moveToFirst();
        db.close();
        return cursor;

    }

    /**
     * Payment lines of a document for the current user, in insertion order by _id; here the org
     * must match exactly, and only the user comparison ignores case.
     */
    public Cursor getPOSPayment2 (String sinternalNumber) {

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(
                "bcn_item_payment",  // The table to query
                null,            // The array of columns to return (pass null to get all)
                "s_orgcode =?  AND s_cuacc =? COLLATE NOCASE AND s_bcn_item_head_internal_number =?",              // The columns for the WHERE clause
                new String[]{_Global.getOrgCode(), _Global.getUserEmail(), sinternalNumber},          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                "_id",     // The sort order
                null
        );
        cursor.moveToFirst();
        db.close();
        return cursor;

    }

    /**
     * Sets inv_print_status to "1" on the header with this GID in any org. Unlike CancelPos and
     * ClosePos, the values do not pass through PleaseUploadToCloud and AfterSaveTransaction is not
     * called.
     */
    public void updateDowload (String sGID) {
        SQLiteDatabase db = this.getWritableDatabase();

        String whereClause = "s_gid =? ";
        String[] whereArgs = { sGID};

        ContentValues values = new ContentValues();
        values.put("inv_print_status", "1");

        db.update("bcn_head", values, whereClause, whereArgs);
        db.close();
    }

    /**
     * A page of current-org headers whose s_gid is in arrBillNo, with the same "offset , count"
     * paging as getPosHead and no ordering. The list must hold at least one GID, since the clause
     * and its parenthesis are opened only inside the loop.
     */
    public Cursor getPosHeadByGID(int limit, int offset, ArrayList<String> arrBillNo) {

        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (java.lang.InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        SQLiteDatabase db = this.getReadableDatabase();
        String whereclause = "";
        String[] whereargs;
        Cursor cursor = null;
        int iCount = arrBillNo.size();
        whereargs = new String[iCount+1];
        whereargs[0] = _Global.getOrgCode();
        for ( int i=0; i<iCount; i++) {
            if (i == 0) {
                whereclause = "s_orgcode =?  COLLATE NOCASE AND (s_gid = ? ";
            } else {
                whereclause = whereclause + " or s_gid = ? ";
            }
            whereargs[i+1] = arrBillNo.get(i);
        }

        cursor = db.query(
            "bcn_head",  // The table to query
            null,            // The array of columns to return (pass null to get all)
            whereclause+")",              // The columns for the WHERE clause
            whereargs,          // The values for the WHERE clause
            null,           // don't group the rows
            null,            // don't filter by row groups
            null,   // The sort order
            Integer.valueOf(offset).toString().trim() + " , " +Integer.valueOf(limit).toString().trim()
        );
        cursor.moveToFirst();
        db.close();
        boolDbBusy = false;
        return cursor;
    }

    /**
     * Sum of s_bcn_head_credit_note over current-org headers whose numbers are in arrBillNo. The
     * text values are read with getDouble, so "120" and "30.5" give 150.5. An empty list returns 0
     * without running a query.
     */
    public double getBCNByRef (ArrayList<String> arrBillNo) {


        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor ;
        double dTotalRef = 0;

        String whereclause = "";
        String[] whereargs;
        int iSize = arrBillNo.size();
        if (iSize > 0) {
            whereargs = new String[iSize+1];
            whereargs[0] = _Global.getOrgCode();
            for ( int i=0; i<iSize; i++) {
                if ( i == 0 ) {
                    whereclause = "s_orgcode =?  COLLATE NOCASE AND (s_bcn_head_inumber = ? ";
                } else {
                    whereclause = whereclause + " or s_bcn_head_inumber = ? ";
                }
                whereargs[i+1] = arrBillNo.get(i);
            }

            cursor = db.query(
                    "bcn_head",  // The table to query
                    null,            // The array of columns to return (pass null to get all)
                    whereclause + ")",              // The columns for the WHERE clause
                    whereargs,          // The values for the WHERE clause
                    null,           // don't group the rows
                    null,            // don't filter by row groups
                    null,     // don't use sort order
                    null
            );

            if (cursor != null) {
                cursor.moveToFirst();
                int iRowSize = cursor.getCount();
                if (iRowSize > 0) {
                    for (int i=0; i<iRowSize; i++) {
                        dTotalRef = dTotalRef + cursor.getDouble(cursor.getColumnIndex("s_bcn_head_credit_note"));
                        cursor.moveToNext();
                    }
                }
                cursor.close();
            }
        }
        db.close();
        return dTotalRef;
    }

    /**
     * Lines of the listed documents in the current org, sorted by s_bcn_item_code. An empty list
     * returns null, so callers must check before use.
     */
    public Cursor getItemByRef(ArrayList<String> arrBillNo) {

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = null;

        String whereclause = "";
        String[] whereargs;
        int iCount = arrBillNo.size();
        if (iCount > 0) {
            whereargs = new String[iCount+1];
            whereargs[0] = _Global.getOrgCode();
            for ( int i=0; i<iCount; i++) {
                if (i == 0) {
                    whereclause = "s_orgcode =?  COLLATE NOCASE AND (s_bcn_item_head_internal_number = ? ";
                } else {
                    whereclause = whereclause + " or s_bcn_item_head_internal_number = ? ";
                }
                whereargs[i+1] = arrBillNo.get(i);
            }
            cursor = db.query(
                    "bcn_item",  // The table to query
                    null,            // The array of columns to return (pass null to get all)
                    whereclause+")",              // The columns for the WHERE clause
                    whereargs,          // The values for the WHERE clause
                    null,           // don't group the rows
                    null,            // don't filter by row groups
                    "s_bcn_item_code",     // The sort order
                    null
            );
        }
        return cursor;
    }

    /**
     * Headers of the current org whose numbers are in arrBillNo, sorted by s_docdate; an empty
     * list returns null.
     */
    public Cursor getHeadByRef(ArrayList<String> arrBillNo) {

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = null;

        String whereclause = "";
        String[] whereargs;
        int iCount = arrBillNo.size();
        if (iCount > 0) {
            whereargs = new String[iCount+1];
            whereargs[0] = _Global.getOrgCode();
            for ( int i=0; i<iCount; i++) {
                if (i == 0) {
                    whereclause = "s_orgcode =?  COLLATE NOCASE AND (s_bcn_head_inumber = ? ";
                } else {
                    whereclause = whereclause + " or s_bcn_head_inumber = ? ";
                }
                whereargs[i+1] = arrBillNo.get(i);
            }

            cursor = db.query(
                    "bcn_head",  // The table to query
                    null,            // The array of columns to return (pass null to get all)
                    whereclause+")",              // The columns for the WHERE clause
                    whereargs,          // The values for the WHERE clause
                    null,           // don't group the rows
                    null,            // don't filter by row groups
                    "s_docdate",     // The sort order
                    null
            );
        }
        return cursor;
    }

}
