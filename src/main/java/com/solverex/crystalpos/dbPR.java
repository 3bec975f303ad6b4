/*
 * Stores purchase requisitions on the device in three saved tables and three working _temp tables.
 * Screens edit the _temp rows, filtered by org and by my_pr_new_or_view. The save methods write
 * pr_head, pr_item and pr_item_payment, linking items and payments to their head through
 * s_pr_item_head_internal_number. CancelPos, ClosePos and UpdateDocRef change saved heads and pass
 * their values through PleaseUploadToCloud first. onUpgrade copies the saved tables into
 * tb_backup1, tb_backup2 and tb_backup5, drops all six tables and calls onCreate, which rebuilds
 * them and restores the backups.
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
 * Purchase requisitions (PR), kept the way dbPO keeps purchase orders: pr_head with pr_item and
 * pr_item_payment, plus _temp copies of the three for the document being entered ("" rows) or
 * viewed ("V" rows).
 */
public class dbPR extends dbKlass {

    private static final String DATABASE_NAME = "crytalpos_pr";
    /**
     * Raising this number runs onUpgrade on installed copies, which keeps saved documents but
     * empties every _temp table.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * The three backup names belong to head, item and payment. They exist only while onUpgrade
     * runs, since onCreate drops them after restoring.
     */
    private final String TB_BACKUP1 = "tb_backup1";
    private final String TB_BACKUP2 = "tb_backup2";
    private final String TB_BACKUP5 = "tb_backup5";

    Context ctx;

    /**
     * The base class gets the head table name, the item key column and the two child tables.
     * pr_head is one of the tables whose upload finds its items by the head gid, so strFK is
     * s_head_gid, as in dbReserv.
     */
    public dbPR(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        ctx = context;

        strTableName = "pr_head";
        strFK = "s_head_gid";
        // The base class takes these as the child tables of pr_head; both carry s_head_gid and
        // s_pr_item_head_internal_number.
        strItemList = new String[]{"pr_item", "pr_item_payment"};

        // Here the common table name equals the head table, so GenCreateDbCommonString gets
        // pr_head for both arguments.
        strCommonTableName = strTableName;
        strTableType = "xsact";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //Create head
        String str = getAllColumnPosHead();
        // Only the two head tables get the GenCreateDbCommonString prefix. Items and payments use
        // a bare CREATE TABLE, so they have just the columns their getters list.
        String strCreate = _Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName);
        strCreate += str;
        db.execSQL(strCreate);

        // On a fresh install no backup exists and the table starts empty. During an upgrade each
        // old row is passed through removeColNotUse before it is inserted.
        if (_gb.isTableExists(db, TB_BACKUP1)) {
            Cursor crs = db.query(TB_BACKUP1, null, null, null, null, null, null);
            if (crs.moveToFirst()) {
                do {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(crs, cv);

                    cv = removeColNotUse(cv);

                    db.insert(strTableName, null, cv);
                } while (crs.moveToNext());
            }
            crs.close();
        }

        //Create head temp
        str = getAllColumnPosHeadTemp();
        // The head temp table shares the head prefix but takes its own column list,
        // getAllColumnPosHeadTemp.
        strCreate = _Global.GenCreateDbCommonString(strTableName + "_temp", strTableType, strCommonTableName);
        strCreate += str;
        db.execSQL(strCreate);

        // Create pr_item
        str = getAllColumnPosItem();
        // pr_item and pr_item_temp come from one column list, so both always have the same
        // columns.
        strCreate = "CREATE TABLE pr_item(" + str;
        db.execSQL(strCreate);

        if (_gb.isTableExists(db, TB_BACKUP2)) {
            Cursor crs = db.query(TB_BACKUP2, null, null, null, null, null, null);
            if (crs.moveToFirst()) {
                do {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(crs, cv);

                    cv = removeColNotUse(cv);

                    db.insert("pr_item", null, cv);
                } while (crs.moveToNext());
            }
            crs.close();
        }

        // Create pr_item_temp
        str = getAllColumnPosItem();
        strCreate = "CREATE TABLE pr_item_temp(" + str;
        db.execSQL(strCreate);

        //Create payment transaction
        str = getAllColumnPosPayment();
        strCreate = "CREATE TABLE pr_item_payment(" + str;
        db.execSQL(strCreate);

        if (_gb.isTableExists(db, TB_BACKUP5)) {
            Cursor crs = db.query(TB_BACKUP5, null, null, null, null, null, null);
            if (crs.moveToFirst()) {
                do {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(crs, cv);

                    cv = removeColNotUse(cv);

                    db.insert("pr_item_payment", null, cv);
                } while (crs.moveToNext());
            }
            crs.close();
        }

        //Create payment temp
        strCreate = "CREATE TABLE pr_item_payment_temp(" + str;
        db.execSQL(strCreate);

        // The backups are dropped only after all three saved tables have been refilled.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP5);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // int oldVersion is the old version and int newVersion is the new version
        String str;
        String strCreate;

        // Head
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);

        // Only head rows pass through cutColumn on their way into the backup; item and payment
        // rows are copied as read.
        str = getAllColumnPosHead();
        strCreate = _Global.GenCreateDbCommonString(TB_BACKUP1, strTableType, strCommonTableName);
        strCreate += str;
        db.execSQL(strCreate);

        Cursor crs = db.query(strTableName, null, null, null, null, null, null);
        if (crs.moveToFirst()) {
            do {
                ContentValues cv = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(crs, cv);

                cv = cutColumn(cv);

                db.insert(TB_BACKUP1, null, cv);
            } while (crs.moveToNext());
        }
        crs.close();

        // Back up pr_item
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);

        str = getAllColumnPosItem();
        // The backup is built from the current column list. An old row carrying a column that list
        // no longer has makes insert return -1, and that row is not kept.
        strCreate = "CREATE TABLE " + TB_BACKUP2 + "(" + str;
        db.execSQL(strCreate);

        crs = db.query("pr_item", null, null, null, null, null, null);
        if (crs.moveToFirst()) {
            do {
                ContentValues cv = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(crs, cv);

                db.insert(TB_BACKUP2, null, cv);
            } while (crs.moveToNext());
        }
        crs.close();

        // Back up pr_item_payment
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP5);

        str = getAllColumnPosPayment();
        strCreate = "CREATE TABLE " + TB_BACKUP5 + "(" + str;
        db.execSQL(strCreate);

        // Payments are copied only when their table exists; otherwise tb_backup5 stays empty and
        // onCreate restores no payments.
        if (_gb.isTableExists(db, "pr_item_payment")) {
            crs = db.query("pr_item_payment", null, null, null, null, null, null);
            if (crs.moveToFirst()) {
                do {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(crs, cv);

                    db.insert(TB_BACKUP5, null, cv);
                } while (crs.moveToNext());
            }
            crs.close();
        }

        // Drop all tables and recreate them from the backups
        db.execSQL("DROP TABLE IF EXISTS " + strTableName);
        // The _temp tables are dropped without a backup, so a document being entered or viewed is
        // lost on upgrade.
        db.execSQL("DROP TABLE IF EXISTS pr_item");
        db.execSQL("DROP TABLE IF EXISTS pr_head_temp");
        db.execSQL("DROP TABLE IF EXISTS pr_item_temp");
        db.execSQL("DROP TABLE IF EXISTS pr_item_payment");
        db.execSQL("DROP TABLE IF EXISTS pr_item_payment_temp");

        // onCreate recreates all six tables and refills the saved ones from the backups.
        onCreate(db);
    }

    /**
     * The list closes the CREATE statement with ')'. getXsactRunning reads pr_head_get_running and
     * filters on xsact_suffix, s_company, s_cuacc and s_pr_head_inumber.
     */
    private String getAllColumnPosHead() {
        // Head
        return  "s_pr_head_inumber TEXT , " +
                "s_pr_head_member_barcode TEXT , " +
                "s_pr_head_gperson_code TEXT , " +
                "s_pr_head_gperson_name TEXT , " +
                "s_pr_head_gperson_branch TEXT , " +
                "s_pr_head_gperson_branch_name TEXT , " +
                "s_pr_head_gperson_taxid TEXT , " +
                "pr_head_tid TEXT , " +
                "s_contact_id TEXT , " +

                "s_pr_head_running INTEGER DEFAULT 0," +

                "s_pr_head_vat_rate TEXT DEFAULT ''," +
                "s_pr_head_vat_type TEXT , " +
                "s_pr_head_currency TEXT , " +
                "s_pr_head_vat_included TEXT , " +
                "s_pr_head_vat_amt TEXT DEFAULT ''," +
                "s_pr_head_total_earned_amt TEXT , " +
                "s_pr_head_total_paid_amt TEXT DEFAULT ''," +
                "s_pr_head_disc_amt TEXT DEFAULT ''," +
                "pr_head_month TEXT , " +
                "pr_head_year TEXT , " +
                "pr_head_date_report TEXT , " +
                "s_pr_head_payment_type TEXT , " +
                "s_pr_head_payment_cash TEXT DEFAULT ''," +
                "s_pr_head_payment_credit TEXT DEFAULT ''," +
                "s_pr_head_payment_promptpay TEXT DEFAULT ''," +

                "my_pr_new_or_view TEXT , " +
                "s_pr_head_change_amt TEXT DEFAULT ''," +
                "pr_head_get_running INTEGER DEFAULT 0," +

                "s_hasret TEXT , " +

                "s_pr_head_credit_card TEXT , " +
                "s_pr_head_id_card TEXT , " +
                "s_pr_head_otp_promptpay TEXT , " +

                "s_pr_head_gperson_qrcode TEXT , " +

                "s_pr_head_discount_percent TEXT DEFAULT ''," +
                "s_pr_head_discount_number TEXT DEFAULT ''," +

                "s_pr_head_customer_image TEXT , " +
                "s_pr_head_transfer_image TEXT , " +

                "s_pr_head_reserv_ref_number TEXT , " +
                "s_pr_head_reserv_ref_gid TEXT , " +

                // Table tail
                "xsact_suffix TEXT , " +
                _Global.GenCreateDbTailColumn() +
                "s_msg_from TEXT , " +
                "s_send_msg_to TEXT , " +
                "s_objective TEXT , " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    /**
     * s_pr_item_head_internal_number holds the head's document number and is the key that the item
     * lookups and deletes use.
     */
    private String getAllColumnPosItem() {
        return "s_pr_item_barcode TEXT , " +
                // Head key
                "s_pr_item_head_internal_number TEXT , " +
                // Item detail
                "s_pr_item_code TEXT , " +
                "s_pr_item_name TEXT , " +
                "s_pr_item_currency TEXT , " +
                "s_pr_item_xsact_type TEXT , " +
                "s_pr_item_seq INTEGER DEFAULT 0," +

                "s_pr_item_qty TEXT DEFAULT ''," +
                "s_pr_item_amt TEXT DEFAULT ''," +
                "s_pr_item_price TEXT DEFAULT ''," +

                "pr_item_date_report TEXT , " +

                "s_gprod_type TEXT DEFAULT '1', " +

                "s_unitm_code TEXT DEFAULT ''," +
                "s_unitm_name TEXT DEFAULT ''," +
                "my_pr_new_or_view TEXT , " +

                // Internal
                "s_addchgdelcancel TEXT , " +
                "s_orgcode TEXT , " +
                "s_cuacc TEXT , " +
                "s_company TEXT , " +
                "s_msg_from TEXT , " +
                "s_send_msg_to TEXT , " +
                "s_docdate TEXT , " +
                "s_gid TEXT UNIQUE," +
                "s_head_gid TEXT , " +
                _Global.GenCreateDbTailColumn() +

                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    /**
     * Payments are linked to their head both by the head number and by s_head_gid.
     */
    private String getAllColumnPosPayment() {
        // Payment transaction
        return "s_pr_item_head_internal_number TEXT , " +
                "my_pr_new_or_view TEXT , " +
                "s_pr_payment_amt TEXT , " +
                "s_pr_payment_card_number TEXT , " +
                "s_pr_payment_type TEXT , " +
                "s_pr_payment_acc_no TEXT , " +
                "s_pr_payment_acc_ref TEXT , " +
                "s_head_gid TEXT , " +

                // Internal
                "s_addchgdelcancel TEXT , " +
                "s_orgcode TEXT , " +
                "s_cuacc TEXT , " +
                "s_company TEXT , " +
                "s_msg_from TEXT , " +
                "s_send_msg_to TEXT , " +
                "s_gid TEXT UNIQUE," +
                _Global.GenCreateDbTailColumn() +

                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    /**
     * Next running number of the book for this user, company, org and xsact_suffix: one more than
     * the running of the highest document number starting with sheet, or 1 when there is none.
     * The database is closed before returning.
     */
    public int getXsactRunning(String sheet, String book, String xsactSuffix) {
        // The book is stored with an '@' in front, so book 'A' matches s_book '@A'.
        String BookCode = "@" + book;
        SQLiteDatabase db = this.getReadableDatabase();

        int curRunning = 1;
        // sheet + '%' makes a prefix match, and the order is textual: with equal widths 'PR0010'
        // sorts above 'PR0009', and only that top row is fetched. COLLATE NOCASE covers the org
        // only.
        Cursor cursor = db.query("pr_head", null, "xsact_suffix =? AND s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? AND s_pr_head_inumber like ?",
                new String[]{xsactSuffix, _Global.getCompanyCode(), _Global.getOrgCode(), BookCode, _Global.getUserEmail(), sheet + "%"}, null, null,
                "s_pr_head_inumber DESC", "1");

        Integer rowCount = cursor.getCount();

        if (rowCount > 0) {
            cursor.moveToFirst();
            // The running comes from the row's pr_head_get_running, not from its number: a stored
            // 10 gives 11, and a NULL reads as 0 and gives 1.
            Integer iOldRunning = cursor.getInt(cursor.getColumnIndex("pr_head_get_running"));
            curRunning = iOldRunning + 1;
        }

        cursor.close();
        db.close();

        return curRunning;
    }

    /**
     * Saves a head under strDocInumber in the current org. It inserts when no row has that
     * s_code_inumber and otherwise updates the row. Returns 0 without writing when the user email
     * or org is empty; otherwise the new row id (-1 on failure) or the count of updated rows.
     */
    long InsertPosHead(String strDocInumber, ContentValues db) {
        String userEmail = _Global.getUserEmail();
        String orgCode = _Global.getOrgCode();

        if (userEmail.isEmpty() || orgCode.isEmpty()) {
            return 0;
        }

        boolDbBusy = true;

        SQLiteDatabase dbPOSHead = this.getWritableDatabase();

        String[] args = {strDocInumber, _Global.getOrgCode()};
        // This count decides between insert and update; the same args then select the row for the
        // update.
        Cursor crs = dbPOSHead.query("pr_head", null, "s_code_inumber = ? " + "AND s_orgcode = ? COLLATE NOCASE ", args, null, null, null);

        int intRows = crs.getCount();

        // The caller's values are changed in place and then swapped for what PleaseUploadToCloud
        // returns. s_save_milisec is added after that call, so it is written in either case.
        db.put("s_cuacc", userEmail);
        db.put("s_orgcode", orgCode);
        db.put("s_company", _Global.getCompanyCode());
        db.put("s_teamcode", _Global.getTeamCode());

        db.put("s_code_inumber", strDocInumber);
        db.put("s_pr_head_inumber", strDocInumber);
        // Every save, new or update, resets send_status to 20 and mark to C.
        db.put("send_status", "20");
        db.put("mark", "C");
        db.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
        db = PleaseUploadToCloud(db);
        db.put("s_save_milisec", System.currentTimeMillis());

        long lReturn = 0;

        if (intRows == 0) {
            //add new
            Object strGUID = db.get("s_gid");
            if (strGUID == null) {
                db.put("s_gid", genTableGID(null));
            }

            lReturn = dbPOSHead.insert("pr_head", null, db);

        } else {
            //update
            lReturn = dbPOSHead.update("pr_head", db, "s_code_inumber = ? " + "AND s_orgcode = ? COLLATE NOCASE ", args);
        }

        dbPOSHead.close();
        crs.close();

        // AfterSaveTransaction runs after the database and cursor are closed, and boolDbBusy stays
        // true until it returns.
        AfterSaveTransaction();

        boolDbBusy = false;
        return lReturn;
    }

    /**
     * Stamps the save time and the head key into the caller's ContentValues before insert. Returns
     * the new row id as an int, or -1 if the insert fails, for example on a duplicate s_gid, which
     * is UNIQUE in pr_item.
     */
    public int AddItemsInDb(String strKey, ContentValues db) {
        SQLiteDatabase dbPosItem = this.getWritableDatabase();
        db.put("s_save_milisec", System.currentTimeMillis());
        // The head number is written into the caller's ContentValues, so the same object reused
        // for another insert still carries it.
        db.put("s_pr_item_head_internal_number", strKey);
        return (int) dbPosItem.insert("pr_item", null, db);
    }

    /**
     * Like AddItemsInDb, but a row already saved under the same head number, barcode and item code
     * gets dblQty added to its quantity instead of a second row. For example, 2 then 3 of one
     * product give one row of 5. Returns the rows updated (1) or the new row id, or -1 on failure.
     */
    public int AddItemsInDbPlus(String strKey, String strBarcode, String strCode, double dblQty, ContentValues cv) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Nulls become "" and the query wraps the columns in IFNULL, so a null barcode matches a
        // row whose barcode is NULL or empty.
        String[] args = {strKey, strBarcode == null ? "" : strBarcode, strCode == null ? "" : strCode, _Global.getOrgCode()};
        // Ordering by _id means the oldest matching row receives the added quantity.
        Cursor crs = db.query("pr_item", null, "s_pr_item_head_internal_number =? AND IFNULL(s_pr_item_barcode,'') =? "
                + "AND IFNULL(s_pr_item_code,'') =? AND s_orgcode =? COLLATE NOCASE ", args, null, null, "_id");
        int iReturn;
        if (crs.moveToFirst()) {
            double dblOldQty = crs.getDouble(crs.getColumnIndex("s_pr_item_qty"));
            ContentValues c = new ContentValues();
            // Only quantity and save time change on this path; the other values in cv are not
            // written. Stored 2 plus 3 becomes the text 5.0000.
            c.put("s_pr_item_qty", String.format("%.4f", dblOldQty + dblQty));
            c.put("s_save_milisec", System.currentTimeMillis());
            iReturn = db.update("pr_item", c, "_id=?", new String[]{crs.getString(crs.getColumnIndex("_id"))});
        } else {
            cv.put("s_save_milisec", System.currentTimeMillis());
            cv.put("s_pr_item_head_internal_number", strKey);
            iReturn = (int) db.insert("pr_item", null, cv);
        }
        crs.close();
        db.close();
        return iReturn;
    }

    /**
     * Removes every saved item of one head number in the current org; the payments of that head
     * are left in place.
     */
    public void resetItemTables(String strKey) {
        SQLiteDatabase dbPOSHead = this.getWritableDatabase();
        dbPOSHead.delete("pr_item", "s_orgcode =? COLLATE NOCASE AND s_pr_item_head_internal_number =?", new String[] {_Global.getOrgCode(), strKey});
        dbPOSHead.close();
    }

    /**
     * Flags a saved head as cancel-requested and stamps the time. The head is matched by
     * s_pr_head_inumber and org without COLLATE NOCASE, so the org case must match exactly.
     * AfterSaveTransaction runs even when no row matched.
     */
    public void CancelPos(String strDocNumber) {
        SQLiteDatabase dbPOSHead = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("s_req_cancel", "1");
        cv.put("s_addchgdelcancel", "cancel");
        cv.put("s_cancel_time_stamp", _Global.CurrentDbDate(0, 0, 0));
        cv = PleaseUploadToCloud(cv);

        dbPOSHead.update("pr_head", cv, "s_pr_head_inumber =? AND s_orgcode =? ", new String[] {strDocNumber, _Global.getOrgCode()});
        AfterSaveTransaction();

        dbPOSHead.close();
    }

    /**
     * Works like CancelPos but sets the close request flag, the close action and the close time.
     */
    public void ClosePos(String strDocNumber) {
        SQLiteDatabase dbPOSHead = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("s_req_closed", "1");
        cv.put("s_addchgdelcancel", "close");
        cv.put("s_close_time_stamp", _Global.CurrentDbDate(0, 0, 0));
        cv = PleaseUploadToCloud(cv);

        dbPOSHead.update("pr_head", cv, "s_pr_head_inumber =? AND s_orgcode =? ", new String[] {strDocNumber, _Global.getOrgCode()});
        AfterSaveTransaction();

        dbPOSHead.close();
    }

    /**
     * Returns send_status of the head with this gid: "" when no head has it, or null when the
     * column is NULL.
     */
    public String getPosByGID(String strGID) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor crs = db.query("pr_head", null, "s_gid = ?", new String[]{strGID}, null, null, null, null);
        crs.moveToFirst();

        String retStrSendStatus = "";
        if (crs != null) {
            if (crs.getCount() > 0) {
                retStrSendStatus = crs.getString(crs.getColumnIndex("send_status"));
            }
            crs.close();
        }

        db.close();

        return retStrSendStatus;
    }

    /**
     * Reads head temp rows in the "" mode for the org, already moved to the first row.
     */
    public Cursor getPosPayment() {
        String sql = "SELECT * FROM " + strTableName + "_temp WHERE my_pr_new_or_view = ? AND s_orgcode = ?";
        SQLiteDatabase dbPOSPayment = this.getWritableDatabase();
        Cursor c = dbPOSPayment.rawQuery(sql, new String[]{"", _Global.getOrgCode()});
        c.moveToFirst();
        dbPOSPayment.close();
        return c;

    }

    /**
     * Reads head temp rows in the "V" mode for the org, already moved to the first row.
     */
    public Cursor getPosPaymentView() {
        String sql = "SELECT * FROM " + strTableName + "_temp WHERE my_pr_new_or_view = ? AND s_orgcode = ?";
        SQLiteDatabase dbPOSPaymentView = this.getWritableDatabase();
        Cursor c = dbPOSPaymentView.rawQuery(sql, new String[]{"V", _Global.getOrgCode()});
        c.moveToFirst();
        dbPOSPaymentView.close();
        return c;
    }

    /**
     * Returns every head temp row of the org in either mode. When there is none, it first inserts
     * a default member row in the "" mode and queries again, so callers get a row unless that
     * insert fails.
     */
    public Cursor getPosHead() {
        String sql = "SELECT * FROM " + strTableName + "_temp WHERE s_orgcode = ?";
        SQLiteDatabase b = this.getWritableDatabase();
        Cursor c = b.rawQuery(sql, new String[]{_Global.getOrgCode()});
        c.moveToFirst();
        if (c.getCount() == 0) {
            // "MEMBER DEFAULT"
            ContentValues c1 = new ContentValues();
            c1.put("s_contact_id", "0000000000000");
            c1.put("s_pr_head_gperson_code", "0000000000000");
            c1.put("s_pr_head_member_barcode", "0000000000000");

            c1.put("my_pr_new_or_view", "");
            c1.put("s_pr_head_gperson_name", "ไม่ระบุ");
            c1.put("s_orgcode", _Global.getOrgCode());
            c1.put("s_cuacc", _Global.getUserEmail());
            b.insert(strTableName + "_temp", null, c1);
            c.close();
            c = b.rawQuery(sql, new String[]{_Global.getOrgCode()});
            c.moveToFirst();
        }

        b.close();
        return c;
    }

    /**
     * Items of the document being entered, in the order they were added (_id).
     */
    public Cursor getPOSItems() {
        String sql;
        ContentValues c = new ContentValues();
        sql = "SELECT * FROM pr_item_temp WHERE my_pr_new_or_view = ? AND s_orgcode = ? ORDER BY _id";
        SQLiteDatabase db1 = this.getReadableDatabase();
        Cursor crs = db1.rawQuery(sql, new String[]{"", _Global.getOrgCode()});
        crs.moveToFirst();
        db1.close();
        return crs;
    }

    /**
     * Items of the viewed document ("V"), ordered by _id.
     */
    public Cursor getPOSItemsView() {

        ContentValues c = new ContentValues();

        SQLiteDatabase db1 = this.getReadableDatabase();
        Cursor crs = this.getReadableDatabase().query("pr_item_temp", null, "s_orgcode =? AND " + "my_pr_new_or_view =?", new String[]{_Global.getOrgCode(), "V"}, null, null, "_id", null);
        crs.moveToFirst();

        db1.close();
        return crs;
    }

    /**
     * keyType picks the match column: 1 barcode, 2 name, 3 item code, and any other value keeps
     * barcode. No mode filter is applied, so "" and "V" rows both match.
     */
    public Cursor getPOSItemsQty(String BarCode, int keyType) {
        SQLiteDatabase db = this.getReadableDatabase();
        String otherCol = "s_pr_item_barcode";

        switch (keyType) {
            case 1:
                otherCol = "s_pr_item_barcode";
                break;
            case 2:
                otherCol = "s_pr_item_name";
                break;
            case 3:
                otherCol = "s_pr_item_code";
                break;
        }

        Cursor crs = db.query("pr_item_temp", null, "s_orgcode =? AND " + otherCol + " =?",
                new String[]{_Global.getOrgCode(), BarCode}, null, null, null, null);

        crs.moveToFirst();
        db.close();
        return crs;
    }

    /**
     * Lowers the quantity of the matching temp items by one; keyType works as in getPOSItemsQty.
     */
    public void updateQty(String key, int keyType) {

        SQLiteDatabase db = this.getWritableDatabase();

        HashMap<String, String> mcolumns = new HashMap<String, String>();

        mcolumns.put("_id", "_id");
        mcolumns.put("s_pr_item_qty", "s_pr_item_qty");
        mcolumns.put("s_pr_item_barcode", "s_pr_item_barcode");
        mcolumns.put("s_orgcode", "s_orgcode");
        mcolumns.put("s_cuacc", "s_cuacc");

        String otherCol = "s_pr_item_barcode";

        switch (keyType) {
            case 1:
                otherCol = "s_pr_item_barcode";
                break;
            case 2:
                otherCol = "s_pr_item_name";
                break;
            case 3:
                otherCol = "s_pr_item_code";
                break;
        }

        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("pr_item_temp");
        // With a null projection the builder returns the mapped columns; only s_pr_item_qty is
        // read from them.
        builder.setProjectionMap(mcolumns);
        builder.appendWhere(otherCol + " = ? AND s_orgcode = ?");

        Cursor crs = builder.query(db, null, null, new String[]{key, _Global.getOrgCode()}, null, null, "_id", null);

        int crsRows = crs.getCount();

        if (crsRows > 0) {
            crs.moveToFirst();
            // The first row by _id supplies the quantity, and every row matching key and org is
            // set to it minus one. So 3 becomes 2, and 0 becomes -1, since nothing stops at zero.
            Double qty = crs.getDouble(crs.getColumnIndex("s_pr_item_qty"));

            ContentValues c = new ContentValues();
            qty -= 1;
            c.put("s_pr_item_qty", qty);

            String strKey[] = new String[]{key, _Global.getOrgCode()};
            db.update("pr_item_temp", c, otherCol + "=? AND s_orgcode =? ", strKey);
        }

        crs.close();
        db.close();
    }

    /**
     * Sets the price on every temp item, in either mode, whose chosen column equals key; keyType
     * works as in getPOSItemsQty.
     */
    public void updatePrice(String key, double dPrice, int keyType) {

        SQLiteDatabase db = this.getWritableDatabase();
        String otherCol = "s_pr_item_barcode";

        switch (keyType) {
            case 1:
                otherCol = "s_pr_item_barcode";
                break;
            case 2:
                otherCol = "s_pr_item_name";
                break;
            case 3:
                otherCol = "s_pr_item_code";
                break;
        }

        ContentValues c = new ContentValues();
        c.put("s_pr_item_price", dPrice);
        db.update("pr_item_temp", c, otherCol + " =? AND s_orgcode =?",
                new String[]{key, _Global.getOrgCode()});

        db.close();
    }

    /**
     * Returns head temp rows of the viewed document ("V"), ordered by _id. getPosHead, which
     * differs only in case, has no mode filter.
     */
    public Cursor getPOSHead() {
        String sql;
        sql = "SELECT * FROM " + strTableName + "_temp WHERE my_pr_new_or_view = ? AND s_orgcode = ? ORDER BY _id";
        SQLiteDatabase b = this.getReadableDatabase();
        Cursor c1 = b.rawQuery(sql, new String[]{"V", _Global.getOrgCode()});
        c1.moveToFirst();
        b.close();
        return c1;
    }

    /**
     * Keeps one head temp row per org. With exactly one row it is updated in place. With several,
     * all rows for the org are deleted and replaced by a single row holding only these payment
     * values and the org code. With none, that single row is inserted. The row is always reset to the "" new-sale
     * mode.
     */
    public void updatePosPayment(String paymentType, String creditCardNo, String idCardNo, String OTP) {

        SQLiteDatabase db = this.getWritableDatabase();

        HashMap<String, String> mcolumns = new HashMap<String, String>();
        mcolumns.put("_id", "_id");
        mcolumns.put("s_pr_head_payment_type", "s_pr_head_payment_type");
        mcolumns.put("s_pr_head_credit_card", "s_pr_head_credit_card");
        mcolumns.put("s_pr_head_id_card", "s_pr_head_id_card");
        mcolumns.put("my_pr_new_or_view", "my_pr_new_or_view");
        mcolumns.put("s_pr_head_otp_promptpay", "s_pr_head_otp_promptpay");
        mcolumns.put("s_cuacc", "s_cuacc");
        mcolumns.put("s_orgcode", "s_orgcode");

        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(strTableName + "_temp");
        builder.setProjectionMap(mcolumns);
        builder.appendWhere("s_orgcode = ?");

        // Only the number and _id of the org's rows are used, and rows of either mode count, so a
        // "V" head row is rewritten too.
        Cursor crs = builder.query(db, null, null, new String[]{_Global.getOrgCode()}, null, null, "_id", null);

        ContentValues c = new ContentValues();
        c.put("s_pr_head_payment_type", paymentType);
        c.put("s_pr_head_credit_card", creditCardNo);
        c.put("s_pr_head_id_card", idCardNo);
        c.put("s_pr_head_otp_promptpay", OTP);
        c.put("my_pr_new_or_view", "");
        c.put("s_orgcode", _Global.getOrgCode());

        int crsRows = crs.getCount();
        if (crsRows == 1) {
            crs.moveToFirst();
            db.update(strTableName + "_temp", c, "_id=?", new String[]{crs.getString(crs.getColumnIndex("_id"))});
        } else if (crsRows > 1) {
            db.delete(strTableName + "_temp", "s_orgcode = ?", new String[]{_Global.getOrgCode()});
            db.insert(strTableName + "_temp", null, c);
        } else {
            db.insert(strTableName + "_temp", null, c);
        }

        db.close();
        crs.close();
    }

    /**
     * Writes the customer and s_contact_id into the single head temp row for the org: with one row
     * it is updated, with several they are replaced by one, with none it is inserted. s_docdate is
     * set to now; strDate and argBundle are not read. The head number is set only when given.
     */
    public void updatePosHead(String strDocNumber, String strDate, String strCustomerCode, String strCustomerName, String strTaxID, String strPersonBranch, String strPersonBranchName, Bundle argBundle, String ContactID) {
        SQLiteDatabase dbPosHead = this.getWritableDatabase();
        String ReportDate = _Global.CurrentDbDate(0, 0, 0);
        Cursor crs;

        ContentValues c = new ContentValues();

        // A null strDocNumber leaves the stored number alone on update and writes none on insert.
        if (strDocNumber != null) {
            c.put("s_pr_item_head_internal_number", strDocNumber);
        }
        c.put("s_contact_id", ContactID);
        c.put("s_pr_head_member_barcode", strCustomerCode);
        c.put("s_pr_head_gperson_code", strCustomerCode);
        c.put("s_pr_head_gperson_name", strCustomerName);
        c.put("s_pr_head_gperson_taxid", strTaxID);

        c.put("s_pr_head_gperson_branch", strPersonBranch);
        c.put("s_pr_head_gperson_branch_name", strPersonBranchName);

        c.put("s_cuacc", _Global.getUserEmail());
        c.put("s_orgcode", _Global.getOrgCode());
        c.put("s_pr_head_gperson_branch_name", strPersonBranchName);
        c.put("my_pr_new_or_view", "");
        c.put("s_docdate", ReportDate);

        String sql = "SELECT * FROM " + strTableName + "_temp WHERE s_orgcode = ?";
        // Rows of both modes are counted, as in updatePosPayment.
        crs = dbPosHead.rawQuery(sql, new String[]{_Global.getOrgCode()});

        int crsRows = crs.getCount();
        if (crsRows == 1) {
            crs.moveToFirst();
            dbPosHead.update(strTableName + "_temp", c, "_id=?", new String[]{crs.getString(crs.getColumnIndex("_id"))});
        } else if (crsRows > 1) {
            dbPosHead.delete(strTableName + "_temp", "s_orgcode = ?", new String[]{_Global.getOrgCode()});
            dbPosHead.insert(strTableName + "_temp", null, c);
        } else {
            dbPosHead.insert(strTableName + "_temp", null, c);
        }

        dbPosHead.close();
        crs.close();
    }

    /**
     * Like the overload above, and also stores the customer's QR code.
     */
    public void updatePosHead(String strDocNumber, String strDate, String strCustomerCode, String strCustomerName, String strTaxID, String strPersonBranch, String strPersonBranchName, Bundle argBundle, String ContactID, String GPersonQr) {
        SQLiteDatabase dbPosHead = this.getWritableDatabase();
        String ReportDate = _Global.CurrentDbDate(0, 0, 0);
        Cursor crs;

        ContentValues c = new ContentValues();

        if (strDocNumber != null) {
            c.put("s_pr_item_head_internal_number", strDocNumber);
        }

        c.put("s_pr_head_member_barcode", strCustomerCode);
        c.put("s_pr_head_gperson_code", strCustomerCode);
        c.put("s_pr_head_gperson_name", strCustomerName);
        c.put("s_pr_head_gperson_taxid", strTaxID);

        c.put("s_pr_head_gperson_branch", strPersonBranch);
        c.put("s_pr_head_gperson_branch_name", strPersonBranchName);

        c.put("s_cuacc", _Global.getUserEmail());
        c.put("s_orgcode", _Global.getOrgCode());
        c.put("s_contact_id", ContactID);

        // This is the only value this overload adds; the other columns and the one-row rule are
        // the same.
        c.put("s_pr_head_gperson_qrcode", GPersonQr);

        c.put("my_pr_new_or_view", "");
        c.put("s_docdate", ReportDate);

        String sql = "SELECT * FROM " + strTableName + "_temp WHERE s_orgcode = ?";
        crs = dbPosHead.rawQuery(sql, new String[]{_Global.getOrgCode()});

        int crsRows = crs.getCount();
        if (crsRows == 1) {
            crs.moveToFirst();
            dbPosHead.update(strTableName + "_temp", c, "_id=?", new String[]{crs.getString(crs.getColumnIndex("_id"))});
        } else if (crsRows > 1) {
            dbPosHead.delete(strTableName + "_temp", "s_orgcode = ?", new String[]{_Global.getOrgCode()});
            dbPosHead.insert(strTableName + "_temp", null, c);
        } else {
            dbPosHead.insert(strTableName + "_temp", null, c);
        }

        dbPosHead.close();
        crs.close();
    }

    /**
     * When BarcodeNo is empty the item is matched by s_pr_item_code instead, so code-only items
     * still merge into one row. BarcodeNo must not be null. The product type is written only on
     * insert and only when non-empty, otherwise the column default '1' applies. strProdType must
     * not be null on the insert path.
     */
    public void AddPosItem(String BarcodeNo, String item_name, int b, Double item_qty, Double item_price, String unit_with_code, String unit_with_name, Bundle argBundle, String item_code, String strProdType) {

        SQLiteDatabase dbPosItem = this.getWritableDatabase();

        HashMap<String, String> mcolumns = new HashMap<String, String>();
        mcolumns.put("_id", "_id");
        mcolumns.put("s_pr_item_barcode", "s_pr_item_barcode");
        mcolumns.put("s_pr_item_name", "s_pr_item_name");
        mcolumns.put("s_pr_item_qty", "s_pr_item_qty");
        mcolumns.put("s_pr_item_price", "s_pr_item_price");
        mcolumns.put("s_unitm_code", "s_unitm_code");
        mcolumns.put("s_unitm_name", "s_unitm_name");
        mcolumns.put("s_orgcode", "s_orgcode");
        mcolumns.put("s_cuacc", "s_cuacc");
        mcolumns.put("s_company", "s_company");
        mcolumns.put("my_pr_new_or_view", "my_pr_new_or_view");

        String strBarCode, strKeyField;
        if (BarcodeNo.isEmpty()) {
            strKeyField = "s_pr_item_code";
            strBarCode = item_code;
        } else {
            strKeyField = "s_pr_item_barcode";
            strBarCode = BarcodeNo;
        }

        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("pr_item_temp");
        builder.setProjectionMap(mcolumns);
        builder.appendWhere(strKeyField + " = ? AND s_orgcode = ?");
        // Rows of both modes match. With two or more matches neither branch below runs and nothing
        // is written.
        Cursor crs = builder.query(dbPosItem, null, null, new String[]{strBarCode, _Global.getOrgCode()}, null, null, "_id", null);

        ContentValues c = new ContentValues();

        c.put("s_orgcode", _Global.getOrgCode());
        c.put("s_cuacc", _Global.getUserEmail());
        c.put("s_company", _Global.getCompanyCode());
        c.put("s_unitm_code", unit_with_code);
        c.put("s_unitm_name", unit_with_name);
        c.put("my_pr_new_or_view", "");

        Double dblQty = Double.valueOf(0);
        Double crsQty;
        int crsRows = crs.getCount();

        // A null quantity counts as 0.
        if (item_qty != null) dblQty = item_qty;
        if (crsRows == 1) {
            crs.moveToFirst();
            int CnRowID = crs.getInt(crs.getColumnIndex("_id"));

            //update
            crsQty = crs.getDouble(crs.getColumnIndex("s_pr_item_qty"));
            // b == 1 adds to the stored quantity, and any other b replaces it: stored 2 and
            // item_qty 3 give 5 with b == 1, or 3 otherwise.
            if (b == 1) {
                dblQty += crsQty;
            }

            c.put("s_pr_item_qty", dblQty);

            // On update a null price keeps the stored price; on insert it becomes 0.
            if (item_price != null) {
                c.put("s_pr_item_price", item_price);
            }
            c.put("s_pr_item_name", item_name);

            int cnReturn = dbPosItem.update("pr_item_temp", c, "_id=?", new String[]{Integer.toString(CnRowID)});
            if (cnReturn < 1) {
                // Failures are reported through the toast message, not thrown.
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }

        } else if (crsRows == 0) {
            // The barcode is stored as given, possibly empty, and the item code is stored as well,
            // so a later call keyed by code finds this row.
            c.put("s_pr_item_barcode", BarcodeNo);
            c.put("s_pr_item_name", item_name);
            c.put("s_pr_item_qty", dblQty);

            c.put("s_pr_item_code", item_code);

            if (!strProdType.isEmpty()) {
                c.put("s_gprod_type", strProdType);
            }

            if (item_price != null) {
                c.put("s_pr_item_price", item_price);
            } else {
                c.put("s_pr_item_price", Double.valueOf(0));
            }

            //add new
            int cnReturn = (int) dbPosItem.insert("pr_item_temp", null, c);
            if (cnReturn < 1) {
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }
        }

        dbPosItem.close();
        crs.close();
    }

    /**
     * Counts the items of the document being entered ("") in the org.
     */
    public int getPosItemRowCount() {
        String sql;
        sql = "SELECT * FROM pr_item_temp WHERE my_pr_new_or_view = ? AND s_orgcode = ?";
        SQLiteDatabase db1 = this.getReadableDatabase();
        Cursor crs = db1.rawQuery(sql, new String[]{"", _Global.getOrgCode()});
        crs.moveToFirst();
        int CnRows = crs.getCount();
        db1.close();
        crs.close();
        return CnRows;
    }

    /**
     * Deletes temp items in either mode whose chosen column equals the value; keyType works as in
     * getPOSItemsQty.
     */
    public void deleteItem(String BarCode, int keyType) {
        SQLiteDatabase db = this.getWritableDatabase();

        String otherCol = "s_pr_item_barcode";

        switch (keyType) {
            case 1:
                otherCol = "s_pr_item_barcode";
                break;
            case 2:
                otherCol = "s_pr_item_name";
                break;
            case 3:
                otherCol = "s_pr_item_code";
                break;
        }

        db.delete("pr_item_temp", "s_orgcode =? AND " + otherCol + " =?", new String[]{_Global.getOrgCode(), BarCode});
        db.close();
    }

    /**
     * Clears the document being entered: its items and head rows for the org, and every payment
     * temp row of any org or mode.
     */
    public void resetTablesT() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("pr_item_temp", "my_pr_new_or_view=? AND s_orgcode = ?", new String[]{"", _Global.getOrgCode()});
        db.delete(strTableName + "_temp", "my_pr_new_or_view=? AND s_orgcode = ?", new String[]{"", _Global.getOrgCode()});
        db.delete("pr_item_payment_temp", null, null);
        db.close();
    }

    /**
     * Clears only the viewed document's ("V") rows of the org from the three temp tables.
     */
    public void resetView() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("pr_item_temp", "my_pr_new_or_view=? AND s_orgcode = ?", new String[]{"V", _Global.getOrgCode()});
        db.delete(strTableName + "_temp", "my_pr_new_or_view=? AND s_orgcode = ?", new String[]{"V", _Global.getOrgCode()});
        db.delete("pr_item_payment_temp", "my_pr_new_or_view=? AND s_orgcode = ?", new String[]{"V", _Global.getOrgCode()});
        db.close();
    }

    /**
     * The caller's values get user, org and the "" mode added. They then go into the single head
     * temp row under the same one-row rule as updatePosPayment.
     */
    public void updatePosImage(ContentValues c) {

        SQLiteDatabase db = this.getWritableDatabase();

        c.put("s_cuacc", _Global.getUserEmail());
        c.put("s_orgcode", _Global.getOrgCode());
        c.put("my_pr_new_or_view", "");
        Cursor crs;

        String sql = "SELECT * FROM " + strTableName + "_temp WHERE s_orgcode = ?";
        crs = db.rawQuery(sql, new String[]{_Global.getOrgCode()});

        int crsRows = crs.getCount();
        if (crsRows == 1) {
            crs.moveToFirst();
            db.update(strTableName + "_temp", c, "_id=?", new String[]{crs.getString(crs.getColumnIndex("_id"))});
        } else if (crsRows > 1) {
            db.delete(strTableName + "_temp", "s_orgcode = ?", new String[]{_Global.getOrgCode()});
            db.insert(strTableName + "_temp", null, c);
        } else {
            db.insert(strTableName + "_temp", null, c);
        }
        db.close();
        crs.close();
    }

    /**
     * Payment rows get the same save-time stamp and head key as items. s_gid is UNIQUE in
     * pr_item_payment too, so a repeated gid makes the insert return -1.
     */
    int AddPaymentsInDb(String strDocInumber, ContentValues cv) {
        SQLiteDatabase db = this.getWritableDatabase();
        cv.put("s_save_milisec", System.currentTimeMillis());
        cv.put("s_pr_item_head_internal_number", strDocInumber);
        return (int) db.insert("pr_item_payment", null, cv);
    }

    public Cursor getPOSPayment2() {
        SQLiteDatabase dbPOsViewItems = this.getReadableDatabase();

        Cursor crs = this.getReadableDatabase().query("pr_item_payment_temp", null, "s_orgcode =? AND " + "my_pr_new_or_view =?", new String[]{_Global.getOrgCode(), ""}, null, null, "_id", null);
        crs.moveToFirst();

        dbPOsViewItems.close();
        return crs;
    }

    public Cursor getPOSPaymentView2() {
        SQLiteDatabase dbPOsViewItems = this.getReadableDatabase();

        Cursor crs = this.getReadableDatabase().query("pr_item_payment_temp", null, "s_orgcode =? AND " + "my_pr_new_or_view =?", new String[]{_Global.getOrgCode(), "V"}, null, null, "_id", null);
        crs.moveToFirst();

        dbPOsViewItems.close();
        return crs;
    }

    /**
     * Unlike AddPaymentsInDb, no save time is stamped here.
     */
    int AddPaymentsInDbTemp(String strDocInumber, ContentValues cv) {
        SQLiteDatabase db = this.getWritableDatabase();
        cv.put("s_pr_item_head_internal_number", strDocInumber);
        return (int) db.insert("pr_item_payment_temp", null, cv);
    }

    /**
     * Works for either child table, since pr_item and pr_item_payment both have s_orgcode and
     * s_pr_item_head_internal_number.
     */
    @Override
    public void deleteItemByHeaderKey(String strKey, String tbItem) {
        SQLiteDatabase dbPOSHead = this.getWritableDatabase();
        dbPOSHead.delete(tbItem, "s_orgcode =? COLLATE NOCASE AND s_pr_item_head_internal_number =?", new String[] { _Global.getOrgCode(), strKey });
        dbPOSHead.close();
    }

    // By gid
    public void UpdateDocRef(String strXsactTbgid, String sDocInumber, String docPrefix) {
        SQLiteDatabase dbPOSHead = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        String lastReference;

        Cursor crs = dbPOSHead.query("pr_head", null, "s_gid =? ", new String[]{strXsactTbgid}, null, null, null, null);
        if (crs != null) {
            if (crs.getCount() > 0) {
                crs.moveToFirst();

                String strRefByList = crs.getString(crs.getColumnIndex("s_ref_by_list"));
                if (strRefByList == null) strRefByList = "";
                if (strRefByList.isEmpty()) {
                    lastReference = strRefByList + docPrefix + "," + sDocInumber;
                } else {
                    lastReference = strRefByList + "," + docPrefix + "," + sDocInumber;
                }

                cv.put("s_ref_by_list", lastReference);

                String[] args = {crs.getString(crs.getColumnIndex("_id"))};

                // The update passes through PleaseUploadToCloud, as CancelPos and ClosePos do.
                cv = PleaseUploadToCloud(cv);
                dbPOSHead.update("pr_head", cv, "_id=?", args);

                dbPOSHead.close();
            }
            crs.close();
        }
    }

    /**
     * The head temp table has image data columns that pr_head lacks, and lacks the
     * tail columns that pr_head gets from GenCreateDbTailColumn. Values copied between the two
     * must fit both sets.
     */
    private String getAllColumnPosHeadTemp() {
        // The column order here differs from pr_head, which has no effect on ContentValues inserts
        // because they name each column.
        return "s_pr_head_inumber TEXT , " +
                "s_pr_head_member_barcode TEXT , " +
                "s_pr_head_gperson_code TEXT , " +
                "s_pr_head_gperson_name TEXT , " +
                "s_pr_head_gperson_branch TEXT , " +
                "s_pr_head_gperson_branch_name TEXT , " +
                "s_pr_head_gperson_taxid TEXT , " +
                "s_contact_id TEXT , " +
                "pr_head_tid TEXT , " +

                "s_pr_head_running INTEGER DEFAULT 0," +

                "s_pr_head_vat_rate TEXT DEFAULT ''," +
                "s_pr_head_vat_type TEXT , " +
                "s_pr_head_currency TEXT , " +
                "s_pr_head_vat_included TEXT , " +

                "s_pr_head_vat_amt TEXT DEFAULT ''," +
                "s_pr_head_total_earned_amt TEXT DEFAULT ''," +
                "s_pr_head_total_paid_amt TEXT DEFAULT ''," +
                "s_pr_head_disc_amt TEXT DEFAULT ''," +

                "pr_head_month TEXT , " +
                "pr_head_year TEXT , " +
                "pr_head_date_report TEXT , " +
                "s_pr_head_payment_type TEXT , " +
                "s_pr_head_payment_cash TEXT DEFAULT ''," +
                "s_pr_head_payment_credit TEXT DEFAULT ''," +
                "s_pr_head_payment_promptpay TEXT DEFAULT ''," +

                "my_pr_new_or_view TEXT , " +

                "pr_head_get_running INTEGER DEFAULT 0," +

                "s_pr_head_change_amt TEXT DEFAULT ''," +

                "s_pr_head_credit_card TEXT , " +
                "s_pr_head_id_card TEXT , " +
                "s_pr_head_otp_promptpay TEXT , " +

                "s_pr_head_gperson_qrcode TEXT , " +

                "s_pr_head_customer_image TEXT , " +
                "s_pr_head_transfer_image TEXT , " +
                "pr_head_main_image_data TEXT , " +
                "pr_head_customer_image_data TEXT , " +
                "pr_head_transfer_image_data TEXT , " +

                "s_pr_head_discount_percent TEXT DEFAULT ''," +
                "s_pr_head_discount_number TEXT DEFAULT ''," +

                "s_pr_head_reserv_ref_number TEXT , " +
                "s_pr_head_reserv_ref_gid TEXT , " +

                "s_objective TEXT , " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

}
