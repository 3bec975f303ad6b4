/*
 * Keeps a local SQLite store of document heads in qs_head and their line items in qs_item, linked
 * through the item column s_qs_item_head_internal_number. It offers paged lists, single lookups,
 * sales report aggregates, upserts keyed by document number or gid, and status and reference-list
 * updates. Most read methods share the inherited boolDbBusy flag: each waits in one-second sleeps
 * while the flag is set, sets it around its query and clears it before returning a cursor already
 * positioned on a row. Schema changes go through onUpgrade, which copies both tables into two
 * backup tables, drops the originals and calls onCreate, which rebuilds the tables and refills
 * them. Many queries limit rows to the org code from _Global, compared case-insensitively, and
 * some also filter by company, user and book.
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
 * Extends dbKlass and supplies the table names, key columns and Filter hooks that it reads.
 * strTableName, strFK, strItemList, strCommonTableName, strTableType, boolDbBusy and _gb are not
 * declared here, so they come from the superclass chain.
 */
public class dbQSBuy extends dbKlass{
    Context ctx;
    /**
     * Passed to the base constructor with the file name. When an existing file carries a lower
     * version, onUpgrade runs and rebuilds both tables through the backup tables, keeping their
     * rows.
     */
    private static final int DATABASE_VERSION = 19;
    private static final String DATABASE_NAME = "crytalqsbuy";


    /**
     * Scratch tables. TB_BACKUP1 holds qs_head rows and TB_BACKUP2 holds qs_item rows from the
     * moment onUpgrade fills them until onCreate copies them back and drops them.
     */
    private final String TB_BACKUP1 = "tb_backup1";
    private final String TB_BACKUP2 = "tb_backup2";

    public dbQSBuy(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Registers qs_item with s_qs_item_seq through the inherited setRelation. Both arrays have
        // one entry, and each name appears again in the fields set below.
        setRelation(new String[]{"qs_item"}, new String[]{"s_qs_item_seq"});
        this.ctx = context;


        // strTableName and strItemList[0] name the two tables that onCreate builds and onUpgrade
        // backs up and drops. strFK is the item column that AddItemsInDb, getPosItems and
        // FilterFwItem use to tie an item to its head.
        strTableName = "qs_head";
        strFK = "s_qs_item_head_internal_number";
        strItemList = new String[]{"qs_item"};

        // Both values go to _Global.GenCreateDbCommonString, here through onCreate and again in
        // onUpgrade for TB_BACKUP1. That way the live head table and its backup start from the
        // same generated prefix.
        strCommonTableName = "quotation_buy";
        strTableType  = "xsact";

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // The generated prefix is followed by getAllColumnPosHead, which ends with the closing
        // parenthesis. TB_BACKUP1 is built from the same two pieces, so rows move between the two
        // tables column for column.
        db.execSQL(_Global.GenCreateDbCommonString(strTableName,strTableType,strCommonTableName) +
                getAllColumnPosHead());

        // ดึงข้อมูลจาก backup tb_backup1
        if(_gb.isTableExists(db,TB_BACKUP1)){
            // Reads every backed-up head row. On a database where the _gb check finds no
            // TB_BACKUP1, this block is skipped and qs_head starts empty.
            Cursor mChk = db.query(TB_BACKUP1, null, null, null, null, null, null);
            if (mChk.moveToFirst()) {
                do {
                    // on each iteration
                    ContentValues mNew = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(mChk, mNew);
                    // _id is removed so that each restored head receives a fresh AUTOINCREMENT
                    // key. The map then passes through removeColNotUse, and its result is what
                    // gets inserted.
                    mNew.remove("_id");

                    mNew = removeColNotUse(mNew);
                    db.insert(strTableName, null, mNew);

                } while (mChk.moveToNext());
            }
            mChk.close();
        }

        // getAllColumnPosItem supplies only the column list and the closing parenthesis, so the
        // opening parenthesis has to be written here. onUpgrade builds TB_BACKUP2 the same way.
        db.execSQL("CREATE TABLE qs_item("+getAllColumnPosItem());
        // restore backup
        if(_gb.isTableExists(db,TB_BACKUP2)){
            // Pos Items
            Cursor mChk = db.query(TB_BACKUP2, null, null, null, null, null, null);
            if (mChk.moveToFirst()) {
                do {
                    // on each iteration
                    ContentValues mNew = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(mChk, mNew);
                    // Unlike heads, item rows are inserted with their _id, so restored items keep
                    // their old keys. Items reach their head through the text column
                    // s_qs_item_head_internal_number, not through the head's _id, so renumbering
                    // the heads leaves the links intact.
                    db.insert("qs_item", null, mNew);

                } while (mChk.moveToNext());
            }
            mChk.close();
        }

        // Both backups are dropped only after both restores have finished. The next onUpgrade
        // therefore begins with no leftover scratch tables.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);

    }

    /**
     * Order of work: back up heads, back up items, drop the item table, drop the head table, then
     * rebuild both through onCreate. oldVersion and newVersion are not consulted, so every version
     * step takes the same path.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //backup pos
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);

        // The backup is created with the current head column list. If a copied row carries a
        // column that is missing from that list, SQLiteDatabase.insert returns -1 and that row is
        // not backed up.
        db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1,strTableType,strCommonTableName) +
                getAllColumnPosHead());

        // Copies every head row, including _id, into the backup. onCreate removes _id again during
        // the restore.
        Cursor mc = db.query(strTableName, null, null, null, null, null, null);
        if (mc.moveToFirst()) {
            do {
                // on each iteration
                ContentValues mNew = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(mc, mNew);
                db.insert(TB_BACKUP1, null, mNew);

            } while (mc.moveToNext());
        }
        mc.close();

        // table pos backup
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);

        // The item backup uses the same column list as the live item table, so copied rows keep
        // every column the list defines.
        db.execSQL("CREATE TABLE "+TB_BACKUP2+ '('+getAllColumnPosItem());

        // backup pos item

        Cursor mci = db.query(strItemList[0], null, null, null, null, null, null);
        if (mci.moveToFirst()) {
            do {
                // on each iteration
                ContentValues mNew = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(mci, mNew);
                db.insert(TB_BACKUP2, null, mNew);

            } while (mci.moveToNext());
        }
        mci.close();



        // drop tb
        db.execSQL("DROP TABLE IF EXISTS " + strItemList[0]);
        db.execSQL("DROP TABLE IF EXISTS " + strTableName);


        onCreate(db);
    }

    /**
     * Column definitions for qs_head, appended after the generated prefix and ending with the
     * closing parenthesis. Amounts, rates and payments are stored as TEXT, often with an
     * empty-string default. The report queries turn them into numbers through SQLite's conversion
     * inside SUM and arithmetic, where text that does not look like a number counts as 0. The
     * _Global tail columns are spliced in between the table's own fields.
     */
    private String getAllColumnPosHead(){
        return "s_qs_head_inumber TEXT , " +
                "s_qs_head_member_barcode TEXT , " +
                "s_qs_head_gperson_code TEXT , " +
                "s_qs_head_gperson_name TEXT , " +
                "s_qs_head_gperson_branch TEXT , " +
                "s_qs_head_gperson_branch_name TEXT , " +
                "s_qs_head_gperson_taxid TEXT , " +
                "s_contact_id TEXT , " +
                "qs_head_tid TEXT , " +
                "s_qs_head_running INTEGER DEFAULT 0,"+
                "s_qs_head_vat_rate TEXT DEFAULT '',"+
                "s_qs_head_vat_type TEXT , " +
                "s_qs_head_currency TEXT , " +
                "s_qs_head_vat_included TEXT , " +
                "s_qs_head_vat_amt TEXT DEFAULT '',"+
                "s_qs_head_total_earned_amt TEXT , " +
                "s_qs_head_total_paid_amt TEXT DEFAULT '',"+
                "s_qs_head_disc_amt TEXT DEFAULT '',"+
                "qs_head_month TEXT , " +
                "qs_head_year TEXT , " +
                "qs_head_date_report TEXT , " +
                "s_qs_head_payment_type TEXT , " +
                "s_qs_head_payment_cash TEXT DEFAULT '',"+
                "s_qs_head_payment_credit TEXT DEFAULT '',"+
                "s_qs_head_payment_promptpay TEXT DEFAULT '',"+
                "s_qs_head_change_amt TEXT DEFAULT '',"+
                "my_qs_new_or_view TEXT , " +
                "qs_head_get_running INTEGER DEFAULT 0," +
                "s_hasret TEXT , "+
                "s_qs_head_credit_card TEXT , " +
                "s_qs_head_id_card TEXT , " +
                "s_qs_head_otp_promptpay TEXT , " +
                "s_qs_head_customer_image TEXT , " +
                "s_qs_head_transfer_image TEXT , " +
                "s_qs_head_gperson_qrcode TEXT , " +
                "s_receive_by TEXT , " +
                "s_qs_head_delivery TEXT , " +
                "xsact_suffix TEXT , " +
                "s_qs_head_gperson_orgcode TEXT , " +
                "s_qs_head_discount_number TEXT DEFAULT '',"+
                "s_qs_head_discount_percent TEXT DEFAULT '',"+
                "s_qs_head_supplier_name TEXT , " +
                "s_qs_head_supplier_name2 TEXT , " +
                "s_qs_head_tax_id TEXT , " +
                _Global.GenCreateDbTailColumn() +
                //table Field
                "s_msg_from TEXT , " +
                "s_send_msg_to TEXT , " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT " +
                ")";
    }

    /**
     * Column definitions for qs_item. s_gid is UNIQUE, so inserting a second item with the same
     * gid fails and insert returns -1. Several NULL gids are still allowed. s_qs_item_seq orders
     * the items of one head in getPosItems.
     */
    private String getAllColumnPosItem(){
        return "s_qs_item_barcode TEXT , " +
                "s_qs_item_head_internal_number TEXT , " +
                "s_qs_item_code TEXT , " +
                "s_qs_item_name TEXT , " +
                "s_qs_item_currency TEXT , " +
                "s_qs_item_xsact_type TEXT , " +
                "s_qs_item_seq INTEGER DEFAULT 0,"+
                "s_qs_item_qty TEXT DEFAULT '',"+
                "s_qs_item_amt TEXT DEFAULT '',"+
                "s_qs_item_price TEXT DEFAULT '',"+
                "qs_item_date_report TEXT , "+
                "s_unitm_code TEXT DEFAULT '',"+
                "s_unitm_name TEXT DEFAULT '',"+
                "my_qs_new_or_view TEXT , "+
                "s_gprod_type TEXT DEFAULT '1', "+
                "s_addchgdelcancel TEXT , " +
                "s_orgcode TEXT , " +
                "s_cuacc TEXT , " +
                "s_company TEXT , " +
                "s_msg_from TEXT , " +
                "s_send_msg_to TEXT , " +
                "s_docdate TEXT , " +
                "s_gid TEXT UNIQUE," +
                _Global.GenCreateDbTailColumn() +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT " +
                ")";
    }

    /**
     * Deletes every row of both tables for every org and company. The tables and their schemas
     * stay in place.
     */
    public void resetTables() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("qs_item", null, null);
        db.delete("qs_head", null, null);

        db.close();
    }

    int getXsactRunning(){

        SQLiteDatabase db = this.getReadableDatabase();
        int nRun = 1;
        String[] args = {_Global.getCompanyCode(),
                _Global.getOrgCode(),
                "@02",
                _Global.getUserEmail()};
        // COLLATE NOCASE is attached to the parameter after s_orgcode, so only the org code
        // comparison ignores case. Company, book and user must match exactly.
        Cursor c = db.query("qs_head",null,"s_company =? AND s_orgcode =?  COLLATE NOCASE AND s_book =? AND s_cuacc =? ",args,null,null,"s_qs_head_inumber DESC");

        // กำหนด Running
        if (c.getCount() > 0){
            c.moveToFirst();
            nRun = nRun + c.getInt(c.getColumnIndex("qs_head_get_running"));
        }

        c.close();
        db.close();
        return nRun;
    }

    public int getXsactRunning(String prefixCode ,String subbook, String libVatSuffix){
        String book = "@" + subbook ;

        SQLiteDatabase db = this.getReadableDatabase();
        int nRun = 1;
        // prefixCode + "%" makes LIKE a prefix match. SQLite's LIKE ignores case for ASCII
        // letters, and any % or _ inside prefixCode also acts as a wildcard.
        String[] args = {libVatSuffix,_Global.getCompanyCode(),
                _Global.getOrgCode(),
                book,
                _Global.getUserEmail(),
                prefixCode + "%"};
        Cursor c = db.query("qs_head",null,"xsact_suffix =? AND s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? AND s_qs_head_inumber like ?",args,null,null,"s_qs_head_inumber DESC","1");

        // กำหนด Running
        if (c.getCount() > 0){
            c.moveToFirst();
            nRun = nRun + c.getInt(c.getColumnIndex("qs_head_get_running"));
        }

        c.close();
        db.close();
        return nRun;
    }

    /**
     * Same rule as the suffix overload but without the xsact_suffix filter and without a LIMIT.
     * All matches are fetched and only the first, highest-numbered row is read.
     */
    public int getXsactRunning(String prefixCode ,String subbook){
        String book = "@" + subbook ;

        SQLiteDatabase db = this.getReadableDatabase();
        int nRun = 1;
        String[] args = {_Global.getCompanyCode(),
                _Global.getOrgCode(),
                book,
                _Global.getUserEmail(),
                prefixCode + "%"};
        Cursor c = db.query("qs_head",null,"s_company =? AND s_orgcode =?  COLLATE NOCASE AND s_book =? AND s_cuacc =? AND s_qs_head_inumber like ?",args,null,null,"s_qs_head_inumber DESC");

        // กำหนด Running
        if (c.getCount() > 0){
            c.moveToFirst();
            nRun = nRun + c.getInt(c.getColumnIndex("qs_head_get_running"));
        }

        c.close();
        db.close();
        return nRun;
    }

    /**
     * Returns the part of the most recently edited head's number that lies between the first "/"
     * and the first "-" (or the end, with no "-"). It returns "" when no head matches. For example,
     * "X/AB-0001" gives "AB".
     */
    String getLastPrefix(){
        SQLiteDatabase db = this.getReadableDatabase();
        String prefix ;
        String[] args = {_Global.getCompanyCode(),
                _Global.getOrgCode(),
                "@02",
                _Global.getUserEmail()};
        // Sorting by s_save_timestamp_upd_edit descending with LIMIT "1" leaves at most one row,
        // so the moveToLast below lands on the most recently edited head.
        Cursor c = db.query("qs_head",null,"s_company =? AND s_orgcode =?  COLLATE NOCASE AND s_book =? AND s_cuacc =? ",args,null,null,"s_save_timestamp_upd_edit DESC ","1");

        if (c.getCount() > 0){
            c.moveToLast();
            String prefixCode = c.getString(c.getColumnIndex("s_qs_head_inumber"));
            // A NULL number is treated as "", and "" yields "" as the prefix.
            if (prefixCode == null) prefixCode = "";
            int intDash = prefixCode.indexOf("-");
            // When there is no "/", indexOf returns -1 and the start becomes 0, so "AB-0001" gives
            // "AB". The number must not have a "-" before its first "/", because then the start
            // would pass the end and substring would throw StringIndexOutOfBoundsException.
            prefix  = prefixCode.substring(prefixCode.indexOf("/") + 1,intDash == -1 ? prefixCode.length() : intDash);
        }else{
            prefix = "";
        }

        c.close();
        db.close();
        return prefix;
    }
    /**
     * One page of the current org's heads, newest s_docdate first and then highest
     * s_qs_head_running first.
     */
    public Cursor getPosHead(int limit,int offset,String sendStatus) {
        // Waits in one-second steps until no other method of this class holds boolDbBusy, then
        // claims it. The check and the claim are separate statements, and the flag is cleared
        // again just before return.
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        String slim = "";
        String soff = "";

        if(limit > 0){
            slim = Integer.valueOf(limit).toString().trim();
        }

        if(offset > 0){
            soff = Integer.valueOf(offset).toString().trim();
        }

        SQLiteDatabase db = this.getReadableDatabase();
        // SQLite reads a LIMIT of "a , b" as offset a and count b. So offset 20 and limit 10 give
        // rows 21 to 30. A limit of 0 returns no rows, and a negative limit returns every row from
        // the offset on.
        Cursor c = db.query("qs_head",null,
                "s_orgcode =?  COLLATE NOCASE "
                ,new String[]{_Global.getOrgCode()},null, null, "s_docdate DESC , s_qs_head_running DESC ",
                Integer.valueOf(offset).toString().trim() + " , " + Integer.valueOf(limit).toString().trim());
        // moveToFirst runs the query and positions the cursor, so callers can read the first row
        // at once. It returns false when the page is empty.
        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;
    }

    /**
     * Paged list of the current org's heads that no later document has referenced yet and that
     * have no status.
     */
    public Cursor getPosHeadForRef(int limit,int offset,String sendStatus){

        while (boolDbBusy){
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String slim = "";
        String soff = "";

        if (limit > 0) {
            slim = Integer.valueOf(limit).toString().trim();
        }

        if (offset > 0) {
            soff = Integer.valueOf(offset).toString().trim();
        }

        SQLiteDatabase db = this.getReadableDatabase();
        // Both s_ref_by_list and s_addchgdelcancel must be the empty string or NULL. A head that
        // UpdateDocRef has appended to, or that CancelPos or ClosePos has marked, drops out of
        // this list. clearINVRef can bring it back by emptying both values.
        Cursor c = db.query("qs_head",null,
                "s_orgcode =?  COLLATE NOCASE AND (s_ref_by_list =?  OR s_ref_by_list IS NULL) AND (s_addchgdelcancel =?  OR s_addchgdelcancel IS NULL)" ,
                new String[]{_Global.getOrgCode(),"",""},null, null, "s_docdate DESC , s_qs_head_running DESC ",
                Integer.valueOf(offset).toString().trim() + " , " + Integer.valueOf(limit).toString().trim());
        c.moveToFirst();
        db.close();

        boolDbBusy = false;
        return c;
    }
    /**
     * Paged list of the current org's heads whose status is not "C".
     */
    public Cursor getPosHeadForSO(int limit,int offset,String sendStatus){

        while (boolDbBusy){
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String slim = "";
        String soff = "";

        if (limit > 0) {
            slim = Integer.valueOf(limit).toString().trim();
        }

        if (offset > 0) {
            soff = Integer.valueOf(offset).toString().trim();
        }

        SQLiteDatabase db = this.getReadableDatabase();
        // In SQL, NULL != 'C' is NULL rather than true, so heads whose s_addchgdelcancel is NULL
        // are left out too. Only heads with a non-NULL status other than "C" are returned.
        Cursor c = db.query("qs_head",null,
                "s_orgcode =?  COLLATE NOCASE AND s_addchgdelcancel !=?" ,
                new String[]{_Global.getOrgCode(),"C"},null, null, "s_docdate DESC , s_qs_head_running DESC ",
                Integer.valueOf(offset).toString().trim() + " , " + Integer.valueOf(limit).toString().trim());
        c.moveToFirst();
        db.close();

        boolDbBusy = false;
        return c;
    }

    /**
     * Every head in the current org with exactly this number. The returned cursor sits on the
     * first match, and moveToFirst returns false when there is none.
     */
    public Cursor getPosHead(String inumber) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query("qs_head",null,
                "s_orgcode =?  COLLATE NOCASE AND s_qs_head_inumber =?" ,
                new String[]{_Global.getOrgCode(),inumber},null, null, null);
        c.moveToFirst();
        db.close();

        boolDbBusy = false;
        return c;
    }




    /**
     * All heads of the current org, ordered by s_docdate and then s_doctime, newest first.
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
        Cursor c = db.query("qs_head",null,
                "s_orgcode =?  COLLATE NOCASE " ,
                new String[]{_Global.getOrgCode()},null, null, "s_docdate DESC , s_doctime DESC");
        c.moveToFirst();
        db.close();

        boolDbBusy = false;
        return c;
    }

    /**
     * Heads of the current org whose s_docdate lies between DateFrom and DateTo, both ends
     * included, ordered by date and then number. The dates are compared as text, so they must use
     * the same fixed-width, year-first format as the stored values. No status filter is applied,
     * so cancelled and closed heads are included.
     */
    Cursor getPosReport(String DateFrom, String DateTo) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query("qs_head",null,
                "s_orgcode =?  COLLATE NOCASE  AND s_docdate BETWEEN ? AND ? " ,
                new String[]{_Global.getOrgCode(), DateFrom, DateTo},null, null, "s_docdate ASC , s_qs_head_inumber ASC");
        c.moveToFirst();
        db.close();

        boolDbBusy = false;
        return c;
    }

    Cursor getPosReportTotal(String Date){

        while (boolDbBusy){
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        // A single summary row for one day. For two heads with earned 100 and 250, cash 100 and 0,
        // credit "0" and promptpay "250", it gives CountTotal 2, Total 350, TotalPayCash 100 and
        // TotalPayOther 250. A NULL credit or promptpay makes that head's sum NULL, which SUM
        // skips. With no matching heads, COUNT gives 0 and each SUM gives NULL.
        String sSql = "SELECT COUNT(s_qs_head_inumber) AS CountTotal, SUM(s_qs_head_total_earned_amt) AS Total, SUM(s_qs_head_payment_cash) AS TotalPayCash, " +
                "SUM(s_qs_head_payment_credit+s_qs_head_payment_promptpay) AS TotalPayOther FROM qs_head " +
                "WHERE s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" " +
                "AND s_docdate = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(sSql,new String[]{String.valueOf(Date)});
        c.moveToFirst();

        db.close();
        boolDbBusy = false;
        return c;
    }
    // ดึงยอดรวมทั้งหมดพร้อมยอดขายแยกจ่ายเงืนสด
    Cursor getPosReportTotalVoid(String Date){

        while (boolDbBusy){
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        // Same summary as getPosReportTotal, but over heads whose status is exactly "C", with the
        // count and total columns named CountTotalVoid and TotalVoid.
        String sSql = "SELECT COUNT(s_qs_head_inumber) AS CountTotalVoid, SUM(s_qs_head_total_earned_amt) AS TotalVoid,  " +
                "SUM(s_qs_head_payment_cash) AS TotalPayCash, " +
                "SUM(s_qs_head_payment_credit+s_qs_head_payment_promptpay) AS TotalPayOther FROM qs_head " +
                "WHERE s_addchgdelcancel = \"C\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" " +
                "AND s_docdate = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(sSql,new String[]{String.valueOf(Date)});
        c.moveToFirst();

        db.close();
        boolDbBusy = false;
        return c;
    }
    // ดึงยอดรวมทั้งหมด
    Cursor getPosReportGrandTotalVoid(){

        while (boolDbBusy){
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        // Count and totals over all dates for the current org's heads with status "C". Unlike the
        // daily void summary, this one has no cash column.
        String sSql = "SELECT COUNT(s_qs_head_inumber) AS CountTotalVoid, SUM(s_qs_head_total_earned_amt) AS TotalVoid,  " +
                "SUM(s_qs_head_payment_credit+s_qs_head_payment_promptpay) AS TotalPayOther FROM qs_head " +
                "WHERE s_addchgdelcancel = \"C\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(sSql,null);
        c.moveToFirst();

        db.close();
        boolDbBusy = false;
        return c;
    }
    // ดึงยอดรวมจ่ายเงินสด
    Cursor getPosReportGrandTotal() {

        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        // Count and totals over all dates for the current org's heads whose status is the empty
        // string. Here the cash sum is named TotalPay, not TotalPayCash. A NULL status never
        // matches this equality, so heads whose status was never set are left out.
        String sSql = "SELECT COUNT(s_qs_head_inumber) AS CountTotal, SUM(s_qs_head_total_earned_amt) AS Total,  " +
                "SUM(s_qs_head_payment_cash) AS TotalPay, " +
                "SUM(s_qs_head_payment_credit+s_qs_head_payment_promptpay) AS TotalPayOther FROM qs_head " +
                "WHERE s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(sSql, null);
        c.moveToFirst();

        db.close();
        boolDbBusy = false;
        return c;
    }

    // database pos sort ค้นหาสินค้าจาก barcode เอาไปเรียงตาม
    Cursor getPosReportItems(String daily, String monthly){
        while (boolDbBusy){
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        // One row per barcode for the current org's items with an empty status and s_docdate
        // between the two arguments, both ends included. For example, lines of qty 2 at 10 and qty
        // 3 at 10 for the same barcode give TotalPriceItem 50 and TotalQtyItem 5. Columns taken
        // through * come from one row of each group, chosen by SQLite.
        String sSql = "SELECT *,SUM(s_qs_item_qty*s_qs_item_price) AS TotalPriceItem, SUM(s_qs_item_qty) " +
                "AS TotalQtyItem FROM qs_item WHERE s_addchgdelcancel = \"\" " +
                "AND s_orgcode = \"" + _Global.getOrgCode() + "\" " +
                "AND s_docdate BETWEEN ? AND ? GROUP BY s_qs_item_barcode ORDER BY s_qs_item_barcode ASC";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(sSql,new String[]{String.valueOf(daily), String.valueOf(monthly)});
        c.moveToFirst();

        db.close();
        boolDbBusy = false;
        return c;
    }

    Cursor getPosReportItems(String barcode) {

        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        // The argument named barcode is bound as the upper date bound, and the lower bound is
        // _Global.getFirstDayOfYear(). Rows are grouped by item name and are filtered by neither
        // org nor status, so every org's lines are counted. For example, two lines of qty 2 at 5
        // give Total 20.
        String sSql = "SELECT *, SUM (s_qs_item_qty*s_qs_item_price)AS Total FROM qs_item " +
                "WHERE s_docdate BETWEEN \"" + _Global.getFirstDayOfYear() + "\" AND ? GROUP BY s_qs_item_name";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(sSql, new String[]{String.valueOf(barcode)});
        c.moveToFirst();

        db.close();
        boolDbBusy = false;
        return c;
    }

    Cursor getLY_YTD() {

        while (boolDbBusy){
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        // Value per item name between _Global.getDayFromPast() and
        // _Global.getFirstDayToLastDayFromPreviousYear(), both ends included and compared as text,
        // summed into LYTotal. Like getPosReportItems(String), it applies no org or status filter.
        String  sSql = "SELECT *, SUM (s_qs_item_qty*s_qs_item_price)AS LYTotal FROM qs_item " +
                "WHERE s_docdate BETWEEN \""+ _Global.getDayFromPast() +"\" AND \""+ _Global.getFirstDayToLastDayFromPreviousYear() + "\" GROUP BY s_qs_item_name";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(sSql,null);
        c.moveToFirst();

        db.close();
        boolDbBusy = false;
        return c;
    }

    /**
     * TotalQTY is the sum of qty per item name. For example, lines of 2 and 3 give 5.
     */
    public Cursor getPosReportQTYItems(String barcode){
        while (boolDbBusy){
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        // The argument named barcode is again bound as the upper date bound, with
        // _Global.getFirstDayOfYear() as the lower one, and rows from every org and status are
        // summed.
        String  sSql = "SELECT *, SUM (s_qs_item_qty)AS TotalQTY FROM qs_item " +
                "WHERE s_docdate BETWEEN \""+ _Global.getFirstDayOfYear() +"\" AND ? GROUP BY s_qs_item_name";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(sSql,new String[]{String.valueOf(barcode)});
        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;
    }

    /**
     * Same qty sum as above, over the two _Global dates.
     */
    public Cursor getQTYLY_YTD() {

        while (boolDbBusy){
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        // Same date window as getLY_YTD, summing quantity rather than value into LYTotalQTY.
        String  sSql = "SELECT *, SUM (s_qs_item_qty)AS LYTotalQTY FROM qs_item " +
                "WHERE s_docdate BETWEEN \""+ _Global.getDayFromPast() +"\" AND \""+ _Global.getFirstDayToLastDayFromPreviousYear() + "\" GROUP BY s_qs_item_name";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(sSql,null);
        c.moveToFirst();

        db.close();
        boolDbBusy = false;
        return c;
    }

    public Cursor getPosReport(String barcode) {

        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        // One row per customer name, summing earned amounts from _Global.getFirstDayOfYear() up to
        // the argument named barcode, which is bound as the upper date. The s_docdate used for
        // ORDER BY is a bare column taken from one row of each group.
        String sSql = "SELECT *, SUM (s_qs_head_total_earned_amt)AS Total_YTD FROM qs_head " +
                "WHERE s_docdate BETWEEN \"" + _Global.getFirstDayOfYear() + "\" AND ? " +
                "GROUP BY s_qs_head_gperson_name ORDER BY s_docdate";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(sSql, new String[]{String.valueOf(barcode)});
        c.moveToFirst();
        db.close();

        boolDbBusy = false;
        return c;
    }

    public Cursor getLY_YTD_Muk() {

        while (boolDbBusy){
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        // Per-customer earned totals between _Global.getDayFromPast() and
        // _Global.getYearFromPast(), with no org or status filter. The column name Total_YTD is
        // reused from getPosReport(String).
        String  sSql = "SELECT *, SUM (s_qs_head_total_earned_amt)AS Total_YTD FROM qs_head " +
                "WHERE s_docdate BETWEEN \""+ _Global.getDayFromPast() +"\" AND \""+ _Global.getYearFromPast() + "\" " +
                "GROUP BY s_qs_head_gperson_name ORDER BY s_docdate";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(sSql,null);
        c.moveToFirst();

        db.close();
        boolDbBusy = false;
        return c;
    }

    public Cursor getLY() {

        while (boolDbBusy){
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        // Per-customer earned totals between _Global.getDayFromPast() and
        // _Global.getFirstDayToLastDayFromPreviousYear(). Only the current org's heads with an
        // empty status are counted.
        String  sSql = "SELECT *, SUM (s_qs_head_total_earned_amt)AS Total_YTD FROM qs_head " +
                "WHERE s_docdate BETWEEN \""+ _Global.getDayFromPast() +"\" AND \""+ _Global.getFirstDayToLastDayFromPreviousYear() + "\" " +
                "AND s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" " +
                "GROUP BY s_qs_head_gperson_name ORDER BY s_docdate";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(sSql,null);
        c.moveToFirst();

        db.close();
        boolDbBusy = false;
        return c;
    }

    public Cursor getClashPos() {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        // A single row with the sum of earned amounts over the whole head table, for every org and
        // status. An empty table gives NULL.
        String sSql = "SELECT SUM(s_qs_head_total_earned_amt) AS Total_Pos FROM qs_head";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(sSql, null);
        c.moveToFirst();

        db.close();
        boolDbBusy = false;
        return c;
    }


    public Cursor getPosReportYear(String year) {

        while (boolDbBusy){
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;


        // A single row with twelve columns, Jan to Dec, for the given year. It counts only the
        // current org's heads with an empty status. qs_head_month must be stored as the two-digit
        // text '01' to '12', so a month stored as '3' adds to no column. For example, heads of 100
        // and 250 in month '03' give Mar 350 and 0 for every other month. When no head matches,
        // every column is NULL.
        String  sSql = "SELECT SUM(CASE WHEN qs_head_month = '01' THEN s_qs_head_total_earned_amt ELSE 0 END) AS Jan, " +
                "SUM(CASE WHEN qs_head_month = '02' THEN s_qs_head_total_earned_amt ELSE 0 END) AS Feb, " +
                "SUM(CASE WHEN qs_head_month = '03' THEN s_qs_head_total_earned_amt ELSE 0 END) AS Mar, " +
                "SUM(CASE WHEN qs_head_month = '04' THEN s_qs_head_total_earned_amt ELSE 0 END) AS Apr, " +
                "SUM(CASE WHEN qs_head_month = '05' THEN s_qs_head_total_earned_amt ELSE 0 END) AS May, " +
                "SUM(CASE WHEN qs_head_month = '06' THEN s_qs_head_total_earned_amt ELSE 0 END) AS Jun, " +
                "SUM(CASE WHEN qs_head_month = '07' THEN s_qs_head_total_earned_amt ELSE 0 END) AS Jul, " +
                "SUM(CASE WHEN qs_head_month = '08' THEN s_qs_head_total_earned_amt ELSE 0 END) AS Aug, " +
                "SUM(CASE WHEN qs_head_month = '09' THEN s_qs_head_total_earned_amt ELSE 0 END) AS Sep, " +
                "SUM(CASE WHEN qs_head_month = '10' THEN s_qs_head_total_earned_amt ELSE 0 END) AS Oct, " +
                "SUM(CASE WHEN qs_head_month = '11' THEN s_qs_head_total_earned_amt ELSE 0 END) AS Nov, " +
                "SUM(CASE WHEN qs_head_month = '12' THEN s_qs_head_total_earned_amt ELSE 0 END) AS Dec " +
                "FROM qs_head WHERE qs_head_year = ? AND s_addchgdelcancel = \"\" " +
                "AND s_orgcode = \"" + _Global.getOrgCode() + "\"";


        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(sSql,new String[]{String.valueOf(year)});
        c.moveToFirst();

        db.close();
        boolDbBusy = false;
        return c;
    }
    //ดึงยอดรวมทั้งหมดพร้อมยอดขายแยกเป็น
    public Cursor getPosReportTotalItems(String Date){


        while (boolDbBusy){
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        // Daily item summary for the current org's lines with an empty status and a non-NULL
        // barcode. TotalPrice adds unit prices, while Total adds qty times price. For example, qty
        // 2 at 10 and qty 1 at 5 give CountTotal 2, TotalQty 3, TotalPrice 15 and Total 25.
        String sSql = "SELECT COUNT(s_qs_item_barcode) AS CountTotal, SUM(s_qs_item_qty) AS TotalQty,  SUM(s_qs_item_price) AS TotalPrice, " +
                "SUM(s_qs_item_qty*s_qs_item_price) AS Total FROM qs_item " +
                "WHERE s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" " +
                "AND s_docdate = ? AND s_qs_item_barcode IS NOT NULL";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(sSql,new String[]{String.valueOf(Date)});
        c.moveToFirst();

        db.close();
        boolDbBusy = false;
        return c;
    }
    // ดึงยอดรวมทั้งหมด
    public Cursor getPosReportGrandTotalItems() {

        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        // Same four item figures as getPosReportTotalItems, over all dates. Lines with a NULL
        // barcode are still counted in the sums here, but COUNT(s_qs_item_barcode) leaves them out
        // of CountTotal.
        String sSql = "SELECT COUNT(s_qs_item_barcode) AS CountTotal, SUM(s_qs_item_qty) AS TotalQty, " +
                "SUM(s_qs_item_price) AS TotalPrice, SUM(s_qs_item_qty*s_qs_item_price) AS Total FROM qs_item " +
                "WHERE s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\" " +
                "ORDER BY s_qs_item_barcode ASC";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(sSql, null);
        c.moveToFirst();

        db.close();
        boolDbBusy = false;
        return c;
    }


    public Cursor getPosItems(String headInternalNumber,int limit ,int offset,String sendStatus) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String slim = "";
        String soff = "";

        if (limit > 0) {
            slim = Integer.valueOf(limit).toString().trim();
        }
        if (offset > 0) {
            soff = Integer.valueOf(offset).toString().trim();
        }

        // The send_status condition and its bound value are added together, so the placeholders
        // and sqlArgs always have the same length. A null sendStatus returns every item of the
        // head, ordered by s_qs_item_seq.
        String sSql = "SELECT * FROM qs_item WHERE s_qs_item_head_internal_number = ?" +
                (sendStatus!=null ? " AND send_status = ?" : "") +
                " ORDER BY s_qs_item_seq ";
        String[] sqlArgs = sendStatus != null
                ? new String[]{String.valueOf(headInternalNumber), sendStatus}
                : new String[]{String.valueOf(headInternalNumber)};

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(sSql,sqlArgs);
        c.moveToFirst();
        db.close();

        boolDbBusy = false;
        return c;
    }


    /**
     * Saves a head under codeInumber, inserting it when the current org has no head with that
     * s_code_inumber and updating it otherwise. It returns 0 without writing when the user email
     * or org code is empty. On insert the result is the new row id, or -1 on failure. On update it
     * is the number of rows changed, so callers cannot tell these two cases apart by the value
     * alone.
     */
    long InsertPosHead(String codeInumber ,ContentValues cv) {
        String sUser = _Global.getUserEmail();
        String orgcode = _Global.getOrgCode();
        if (sUser.isEmpty() || orgcode.isEmpty()) return 0;

        long result;
        // Sets boolDbBusy without the wait loop the read methods use, and clears it once the save
        // and AfterSaveTransaction have run.
        boolDbBusy = true;
        SQLiteDatabase db = this.getWritableDatabase();

        String where = "s_code_inumber = ? AND s_orgcode = ?  COLLATE NOCASE ";
        String[] whereArgs = {codeInumber,_Global.getOrgCode()};
        // This cursor is used only for its row count, which decides between insert and update.
        Cursor c = db.query("qs_head", null,
                where, whereArgs, null, null, null);
        int cnt = c.getCount();

        // The puts change the caller's ContentValues in place. After PleaseUploadToCloud, cv
        // refers to whatever map that method returns.
        cv.put("s_cuacc",sUser);
        cv.put("s_orgcode",orgcode);
        cv.put("s_company",_Global.getCompanyCode());
        cv.put("s_teamcode",_Global.getTeamCode());

        // The same document number is written to three columns. The lookups above use
        // s_code_inumber, while getPosHead(String), getPosViewHead and CancelPos match on
        // s_qs_head_inumber, so all three must stay equal.
        cv.put("s_ref_number",codeInumber);
        cv.put("s_code_inumber",codeInumber);
        cv.put("s_qs_head_inumber",codeInumber);

        cv = PleaseUploadToCloud(cv);
        cv.put("s_save_timestamp_upd_edit",_Global.CurrentDbDate(0,0,0));
        cv.put("s_save_milisec",System.currentTimeMillis());

        // Only a new row receives a generated s_gid. An update matches every head of the org with
        // this code and leaves their existing gids unchanged.
        if (cnt == 0){
            cv.put("s_gid",genTableGID(null));
            result = db.insert("qs_head", null, cv);
        }else{
            result = db.update("qs_head", cv, where, whereArgs);
        }
        db.close();
        c.close();
        AfterSaveTransaction();
        boolDbBusy = false;
        return result;
    }


    /**
     * Same insert-or-update as InsertPosHead, except that s_cuacc and s_orgcode are not stamped,
     * so the caller's values for them are saved. AfterSaveTransaction is not called. The user and
     * org checks still apply, and the lookup still uses the current org.
     */
    long InsertPosHeadFw(String codeInumber ,ContentValues cv) {
        String sUser = _Global.getUserEmail();
        String orgcode = _Global.getOrgCode();
        if (sUser.isEmpty() || orgcode.isEmpty()) return 0;

        long result;
        boolDbBusy = true;
        SQLiteDatabase db = this.getWritableDatabase();

        String where = "s_code_inumber = ? AND s_orgcode = ?  COLLATE NOCASE ";
        String[] whereArgs = {codeInumber,_Global.getOrgCode()};
        Cursor c = db.query("qs_head", null,
                where, whereArgs, null, null, null);
        int cnt = c.getCount();

        cv.put("s_company",_Global.getCompanyCode());
        cv.put("s_teamcode",_Global.getTeamCode());

        cv.put("s_ref_number",codeInumber);
        cv.put("s_code_inumber",codeInumber);
        cv.put("s_qs_head_inumber",codeInumber);

        cv = PleaseUploadToCloud(cv);
        cv.put("s_save_timestamp_upd_edit",_Global.CurrentDbDate(0,0,0));
        cv.put("s_save_milisec",System.currentTimeMillis());

        if (cnt == 0){
            cv.put("s_gid",genTableGID(null));
            result = db.insert("qs_head", null, cv);
        }else{
            result = db.update("qs_head", cv, where, whereArgs);
        }
        db.close();
        c.close();
        boolDbBusy = false;
        return result;
    }

    /**
     * Inserts one item under the head number zeroID and returns the new row id cast to int. It
     * returns -1 when insert fails, for example on a duplicate s_gid. The boolDbBusy flag is
     * neither checked nor set here.
     */
    int AddItemsInDb(String zeroID, ContentValues cV) {

        SQLiteDatabase db = this.getWritableDatabase();

        cV.put("s_save_milisec",System.currentTimeMillis());
        cV.put("s_qs_item_head_internal_number",zeroID);

        long result = db.insert("qs_item",null,cV);

        return (int)result;
    }



    /**
     * All items of one head in the current org, in no guaranteed order. There is no busy-flag
     * wait.
     */
    Cursor getPosViewItems(String internalNumber){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("qs_item", null,
                "s_qs_item_head_internal_number =? AND s_orgcode =?  COLLATE NOCASE ", new String[]{internalNumber,_Global.getOrgCode()}, null, null, null,null);
        cursor.moveToFirst();

        db.close();

        return cursor;
    }

    /**
     * Heads of the current org with this s_qs_head_inumber, with the cursor on the first match.
     * There is no busy-flag wait.
     */
    Cursor getPosViewHead(String inumber){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("qs_head", null,
                "s_qs_head_inumber =? AND s_orgcode =?  COLLATE NOCASE ", new String[]{inumber,_Global.getOrgCode()}, null, null, null,null);
        cursor.moveToFirst();

        db.close();

        return cursor;
    }


    /**
     * Upsert keyed by s_gid. Exactly one matching head is updated through its _id, and no match
     * leads to an insert. The result is the number of rows updated, or the new row id cast to int.
     * When two or more heads share the gid, nothing is written and 0 is returned, as it is when
     * the user or org is empty.
     */
    private int SavePosFromCloud(String gid,ContentValues cv){

        String sUser = _Global.getUserEmail();
        String orgcode = _Global.getOrgCode();
        if (sUser.isEmpty() || orgcode.isEmpty()) return 0;

        int result = 0;
        boolDbBusy = true;
        SQLiteDatabase db = this.getWritableDatabase();

        //check gid first

        HashMap<String,String> map = new HashMap<String,String>();
        map.put("s_gid","s_gid");
        map.put("_id","_id");

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("qs_head");
        // With a projection map and a null projection, the query selects only the mapped columns,
        // s_gid and _id, which is enough to find the row id.
        qb.setProjectionMap(map);
        qb.appendWhere("s_gid = ?");

        Cursor c = qb.query(db, null, null, new String[]{String.valueOf(gid)},
                null, null, null,null);

        int cnt = c.getCount();
        if (cnt == 1){
            c.moveToFirst();
            int rid = c.getInt(c.getColumnIndex("_id"));
            result= db.update("qs_head",cv,"_id=?",new String[]{Integer.toString(rid)});

        }else if(cnt == 0){
            result = (int)db.insert("qs_head", null, cv);
        }

        db.close();
        c.close();
        boolDbBusy = false;
        return  result;
    }

    /**
     * Marks every current-org head with this number as cancelled. It writes s_req_cancel "1", the
     * status text "cancel" and a cancel timestamp, then passes the map through PleaseUploadToCloud
     * and afterwards calls AfterSaveTransaction.
     */
    public void CancelPos(String inumber) {
        // set pos to canceled
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("s_req_cancel","1");
        // The stored status is the word "cancel". The void reports above select heads whose status
        // is exactly "C", and several lists and totals select only the empty status.
        cv.put("s_addchgdelcancel","cancel");
        cv.put("s_cancel_time_stamp", _Global.CurrentDbDate(0,0,0));

        cv = PleaseUploadToCloud(cv);
        db.update("qs_head",
                cv,
                "s_qs_head_inumber =? AND s_orgcode =? COLLATE NOCASE ",new String[]{inumber,_Global.getOrgCode()});

        AfterSaveTransaction();
        db.close();
    }

    /**
     * Marks every current-org head with this number as closed, using s_req_closed "1", the status
     * "close" and a close timestamp. The map goes through PleaseUploadToCloud, and
     * AfterSaveTransaction runs afterwards.
     */
    public void ClosePos(String inumber) {
        // set pos to closed
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("s_req_closed", "1");
        cv.put("s_addchgdelcancel","close");
        cv.put("s_close_time_stamp", _Global.CurrentDbDate(0,0,0));

        cv = PleaseUploadToCloud(cv);
        db.update("qs_head",
                cv,
                "s_qs_head_inumber =? AND s_orgcode =? COLLATE NOCASE ",new String[]{inumber,_Global.getOrgCode()});

        AfterSaveTransaction();
        db.close();
    }

    public Cursor getSalesYTDAndLY(String gpersonCode) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        // Each _Global date string is cut to its first 10 characters, so every one must be at
        // least that long, or substring throws.
        String daily = _Global.getDateFirstYear().substring(0, 10); // ตัดให้เหลือ "yyyy-MM-dd"
        String daily2 = _Global.getDateEndYTD().substring(0, 10);
        String day1 = _Global.getFirstDayYearFromPast().substring(0, 10);
        String day2 = _Global.getYearFromPast().substring(0, 10);

        // A single row for one customer code, with two conditional sums of earned amount over
        // qs_head_date_report. SaveYTD covers getDateFirstYear to getDateEndYTD, and SaveLY covers
        // getFirstDayYearFromPast to getDateLYEnd, both ends included. A head outside a window
        // adds 0 to that sum. No org or status filter applies.
        String sSql = "SELECT SUM(CASE WHEN qs_head_date_report BETWEEN '" + daily + "' AND '" + daily2 + "' THEN s_qs_head_total_earned_amt ELSE 0 END) AS SaveYTD, "
                + "SUM(CASE WHEN qs_head_date_report BETWEEN '" + day1 + "' AND '" + _Global.getDateLYEnd().substring(0, 10) + "' THEN s_qs_head_total_earned_amt ELSE 0 END) AS SaveLY "
                + "FROM qs_head WHERE s_qs_head_gperson_code = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(sSql, new String[]{String.valueOf(gpersonCode)});
        c.moveToFirst();

        db.close();
        boolDbBusy = false;
        return c;
    }
    //Report Item
    public Cursor getDataReportItem() {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String daily = _Global.getDateFirstYear().substring(0, 10); // ตัดให้เหลือ "yyyy-MM-dd"
        String daily2 = _Global.getDateEndYTD().substring(0, 10); // ตัด
        String day1 = _Global.getFirstDayYearFromPast().substring(0, 10);

        // One row per barcode with three value sums over qs_item_date_report. SaveYTD uses the
        // current window. SaveLY_YTD and SaveTOTAL_LY both start at getFirstDayYearFromPast and
        // end at getYearFromPast and getDateLYEnd respectively. For example, a line of qty 2 at 10
        // inside all three windows adds 20 to each.
        String sSql = "SELECT *, SUM(CASE WHEN qs_item_date_report BETWEEN '" + daily + "' AND '" + daily2 + "' THEN s_qs_item_qty*s_qs_item_price ELSE 0 END) AS SaveYTD, "
                + "SUM(CASE WHEN qs_item_date_report BETWEEN '" + day1 + "' AND '" + _Global.getYearFromPast().substring(0, 10) + "' THEN s_qs_item_qty*s_qs_item_price ELSE 0 END) AS SaveLY_YTD, "
                + "SUM(CASE WHEN qs_item_date_report BETWEEN '" + day1 + "' AND '" + _Global.getDateLYEnd().substring(0, 10) + "' THEN s_qs_item_qty*s_qs_item_price ELSE 0 END) AS SaveTOTAL_LY "
                + "FROM qs_item GROUP BY s_qs_item_barcode";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(sSql, null);
        c.moveToFirst();

        db.close();
        boolDbBusy = false;
        return c;
    }
    //Report Qty
    public Cursor getDataReportQty() {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String daily = _Global.getDateFirstYear().substring(0, 10); // ตัดให้เหลือ "yyyy-MM-dd"
        String daily2 = _Global.getDateEndYTD().substring(0, 10); // ตัด
        String day1 = _Global.getFirstDayYearFromPast().substring(0, 10);

        // Same three windows and grouping as getDataReportItem, but summing quantity rather than
        // qty times price.
        String sSql = "SELECT *, SUM(CASE WHEN qs_item_date_report BETWEEN '" + daily + "' AND '" + daily2 + "' THEN s_qs_item_qty ELSE 0 END) AS SaveYTD, "
                + "SUM(CASE WHEN qs_item_date_report BETWEEN '" + day1 + "' AND '" + _Global.getYearFromPast().substring(0, 10) + "' THEN s_qs_item_qty ELSE 0 END) AS SaveLY_YTD, "
                + "SUM(CASE WHEN qs_item_date_report BETWEEN '" + day1 + "' AND '" + _Global.getDateLYEnd().substring(0, 10) + "' THEN s_qs_item_qty ELSE 0 END) AS SaveTOTAL_LY "
                + "FROM qs_item GROUP BY s_qs_item_barcode";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(sSql, null);
        c.moveToFirst();

        db.close();
        boolDbBusy = false;
        return c;
    }

    /**
     * Reads every row of pos_cus_sort, sorted on the column named by fieldActive. That text goes
     * straight into the SQL, so it must be a valid column name of that table. No busy-flag wait is
     * done.
     */
    public Cursor SaleByCusSort(String fieldActive, boolean isAsc){

        String daily = _Global.getDayFromPast().substring(0, 10);
        String daily2 = _Global.getYearFromPast().substring(0, 10);

        String sSql = "SELECT * FROM pos_cus_sort";

        // isAsc true produces ORDER BY … DESC, and false produces ASC.
        if (isAsc){
            sSql = sSql + " ORDER BY " + fieldActive + " DESC ";
        }else {
            sSql = sSql + " ORDER BY " + fieldActive + " ASC ";
        }

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(sSql,null);
        c.moveToFirst();

        db.close();
        return c;
    }

    /**
     * Upsert into pos_cus_sort keyed by customer name, passed as barcode. One matching row is
     * updated, and no match leads to an insert. Two or more matches write nothing and return 0. On
     * update the result is the number of rows changed, and on insert it is the new row id.
     */
    public long InsertPosReport(String barcode , double totalYTD, double totalLY , double lyYTD, double subTotal) {
        long result;
        boolDbBusy = true;
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cV = new ContentValues();

        HashMap<String,String> map = new HashMap<String,String>();
        map.put("s_qs_head_gperson_name","s_qs_head_gperson_name");
        map.put("pos_ytd_amt","pos_ytd_amt");
        map.put("pos_ly_ltd","pos_ly_ltd");
        map.put("pos_total_ly","pos_total_ly");
        map.put("pos_diff","pos_diff");

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("pos_cus_sort");
        qb.setProjectionMap(map);
        qb.appendWhere("s_qs_head_gperson_name = ?");
        Cursor c = qb.query(db, null, null, new String[]{String.valueOf(barcode)},
                null, null, null,null);

        // The arguments map to columns in this order: totalYTD to pos_ytd_amt, totalLY to
        // pos_ly_ltd, lyYTD to pos_total_ly, and subTotal to pos_diff.
        cV.put("s_qs_head_gperson_name",barcode);
        cV.put("pos_ytd_amt",totalYTD);
        cV.put("pos_ly_ltd",totalLY);
        cV.put("pos_total_ly",lyYTD);
        cV.put("pos_diff",subTotal);
        int cnt = c.getCount();

        if (cnt == 1){
            c.moveToFirst();
            result = db.update("pos_cus_sort", cV, "s_qs_head_gperson_name=?",new String[]{barcode});
        }else if (cnt == 0){
            result = (int)db.insert("pos_cus_sort",null,cV);
        }
        else{
            result = 0;
        }

        c.close();
        db.close();
        boolDbBusy = false;
        return result;
    }



    public Cursor getPosItem(String pGCode) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String daily = _Global.getToday().substring(0, 10);
        String daily2 = _Global.getDayFromPast2().substring(0, 10);

        // Every item line with this barcode, across all heads, orgs and dates.
        String sSql = "SELECT * FROM qs_item WHERE s_qs_item_barcode = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(sSql, new String[]{String.valueOf(pGCode)});
        // moveToLast leaves the cursor on the final row. With no ORDER BY, which line comes last
        // follows SQLite's scan order. For no rows it returns false.
        c.moveToLast();

        db.close();
        boolDbBusy = false;
        return c;
    }

    /**
     * Deletes the items of one head in the current org, for example before the head's items are
     * saved again through AddItemsInDb.
     */
    public void resetItemTables(String headInternalNumber) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("qs_item",
                "s_orgcode =?  COLLATE NOCASE AND s_qs_item_head_internal_number =?",
                new String[]{_Global.getOrgCode(), headInternalNumber});
        db.close();
    }

    /**
     * Deletes the current org's heads with this s_code_inumber. Their items stay in qs_item unless
     * resetItemTables removes them.
     */
    public void resetHeadTables(String codeInumber) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("qs_head",
                "s_orgcode =?   COLLATE NOCASE AND s_code_inumber =?",
                new String[]{_Global.getOrgCode(), codeInumber});
        db.close();
    }

    /**
     * Sets s_qs_head_running on the current org's heads with this code. The column has INTEGER
     * affinity, so SQLite stores numeric text such as "12" as the integer 12. This update does not
     * pass through PleaseUploadToCloud.
     */
    public void updateHeadRunning(String codeInumber,String running){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("s_qs_head_running",running);

        db.update("qs_head",
                cv,
                "s_orgcode =?  COLLATE NOCASE AND s_code_inumber =?",
                new String[]{_Global.getOrgCode(),codeInumber});
        db.close();
    }


    /**
     * Appends a refType,refNumber pair to the head's comma-separated s_ref_by_list. Only the first
     * head with this number in the current org is changed, through its _id. For example, an empty
     * list becomes "IV,B2", and adding the pair SO and C3 then gives "IV,B2,SO,C3".
     */
    public void UpdateDocRef(String inumber,String refNumber,String refType) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        String rl;

        Cursor cc = db.query("qs_head", null,
                "s_qs_head_inumber =? AND s_orgcode =?  COLLATE NOCASE ", new String[]{inumber,_Global.getOrgCode()}, null, null, null, null);
        if (cc != null){
            if (cc.getCount() > 0 ){
                cc.moveToFirst();
                rl = cc.getString(cc.getColumnIndex("s_ref_by_list"));
                if (rl == null) rl = "";

                if (rl.isEmpty()){
                    // An empty or NULL list gets the pair without a leading comma, so the list
                    // always alternates type and number.
                    rl = rl + refType + "," + refNumber;
                }else{
                    rl = rl + "," + refType + "," + refNumber;
                }

                cv.put("s_ref_by_list",rl);
                db.update("qs_head",PleaseUploadToCloud(cv),"_id=?",new String[]{cc.getString(cc.getColumnIndex("_id"))});
                db.close();

            }
            cc.close();
        }
    }

    /**
     * Appends a pair to s_ref_by_list the same way as UpdateDocRef and, in the same update, closes
     * the head with s_req_closed "1", the status "close" and a close timestamp. Unlike ClosePos,
     * this does not call AfterSaveTransaction.
     */
    public void UpdateDocRefAndClose(String inumber,String refNumber,String refType) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        String rl;

        Cursor cc = db.query("qs_head", null,
                "s_qs_head_inumber =? AND s_orgcode =?  COLLATE NOCASE ", new String[]{inumber,_Global.getOrgCode()}, null, null, null, null);
        if (cc != null){
            if (cc.getCount() > 0 ){
                cc.moveToFirst();
                rl = cc.getString(cc.getColumnIndex("s_ref_by_list"));
                if (rl == null) rl = "";

                if (rl.isEmpty()){
                    rl = rl + refType + "," + refNumber;
                }else{
                    rl = rl + "," + refType + "," + refNumber;
                }
                cv.put("s_req_closed", "1");
                cv.put("s_addchgdelcancel","close");

                cv.put("s_ref_by_list",rl);
                cv.put("s_close_time_stamp", _Global.CurrentDbDate(0,0,0));
                cv = PleaseUploadToCloud(cv);
                db.update("qs_head",cv,"_id=?",new String[]{cc.getString(cc.getColumnIndex("_id"))});
                db.close();

            }
            cc.close();
        }
    }


    /**
     * Returns the send_status of the first head with this gid, or "" when none exists. A NULL
     * send_status comes back as null.
     */
    public String getPosByGID(String gid) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query("qs_head", null,
                "s_gid = ?", new String[]{gid}, null, null, null,null);
        c.moveToFirst();

        String result = "";

        if (c != null){
            if (c.getCount() > 0){
                result = c.getString(c.getColumnIndex("send_status"));
            }
            c.close();
        }

        db.close();
        return result;
    }

    /*
    Removes every entry of s_ref_by_list that matches one of the comma separated
    refNumber values, together with the entry that follows it.
    When nothing is left, s_addchgdelcancel is cleared as well.
    Always returns "".
     */
    public String clearINVRef(String gid, String refNumber) {
        // Worked example: with the list "SO,A1,IV,B2" and refNumber "A1", the elements A1 and IV
        // are emptied, leaving "SO,B2".
        SQLiteDatabase db = this.getWritableDatabase();
        String rlRet,qlist;
        int cnt;

        rlRet = "";

        Cursor cc = db.query("qs_head", null,
                "s_gid = ?", new String[]{gid}, null, null, null,null);
        if (cc != null){
            if (cc.getCount() > 0 ){
                cc.moveToFirst();
                qlist = cc.getString(cc.getColumnIndex("s_ref_by_list"));
                if (qlist == null) qlist = "";

                // Java's split drops trailing empty strings but keeps a single element for "", so
                // cnt is at least 1 and this branch always runs. An empty list simply produces an
                // empty result.
                String[] elmStr = qlist.split(",");
                cnt = elmStr.length;

                if (cnt > 0){
                    //cek dulu
                    String[] sRef = refNumber.split(",");
                    int cnt2 = sRef.length;

                    for (int i = 0 ; i < cnt ; i++){
                        if (!elmStr[i].isEmpty()) {
                            for (int j = 0; j < cnt2; j++) {
                                if (elmStr[i].equalsIgnoreCase(sRef[j])) {
                                    elmStr[i] = "";
                                    // Clearing the next element ahead of the loop means that, when
                                    // the outer loop reaches it, the isEmpty check skips it. So
                                    // with "A1,A1" and ref "A1", both elements are emptied at i =
                                    // 0.
                                    if (i + 1 < cnt)
                                        elmStr[i + 1] = "";
                                }
                            }
                        }
                    }

                    for (int i = 0 ; i < cnt ; i++){
                        if (!elmStr[i].isEmpty()){
                            if (rlRet.isEmpty()){
                                rlRet = elmStr[i];
                            }else{
                                rlRet = rlRet + "," + elmStr[i];
                            }
                        }
                    }
                }

                ContentValues cgid = new ContentValues();

                // The status is cleared only when no entries are left. Otherwise the head keeps
                // its current s_addchgdelcancel and only the shortened list is written.
                if (rlRet.isEmpty()){
                    cgid.put("s_addchgdelcancel","");
                }

                cgid.put("s_ref_by_list",rlRet);
                cgid = PleaseUploadToCloud(cgid);
                db.update("qs_head",cgid,"s_gid = ?",new String[]{gid});
                AfterSaveTransaction();
            }
            cc.close();
        }
        db.close();
        return "";
    }

    /**
     * Sets inv_print_status to "1" on every head with this gid, in any org, without passing
     * through PleaseUploadToCloud.
     */
    public void updateDowload(String s_gid) {
        SQLiteDatabase db = this.getWritableDatabase();
        String[] where = {s_gid};
        ContentValues cv = new ContentValues();

        cv.put("inv_print_status","1");

        db.update("qs_head", cv,
                "s_gid =? ",where);

        db.close();
    }


    /**
     * Hook for the superclass. It marks a head's map with my_qs_new_or_view "V" and returns the
     * same map.
     */
    @Override
    protected ContentValues FilterData(ContentValues cV){
        cV.put("my_qs_new_or_view","V");
        return cV;
    }

    /**
     * Marks an item map with my_qs_new_or_view "V".
     */
    @Override
    protected ContentValues FilterItem(ContentValues cV){
        cV.put("my_qs_new_or_view","V");
        return cV;
    }

    /**
     * Marks the head map "V" and writes docInum into both s_qs_head_inumber and s_code_inumber,
     * keeping the two number columns equal, as InsertPosHead does.
     */
    @Override
    protected ContentValues FilterFwHead(ContentValues cV,String docInum){
        cV.put("my_qs_new_or_view","V");
        cV.put("s_qs_head_inumber",docInum);
        cV.put("s_code_inumber",docInum);
        return cV;
    }

    /**
     * Marks the item map "V" and re-points it at headID through the same column that strFK names.
     */
    @Override
    protected ContentValues FilterFwItem(ContentValues cV,String headID){
        cV.put("my_qs_new_or_view","V");
        cV.put("s_qs_item_head_internal_number",headID);
        return cV;
    }

    /**
     * Returns "quotation" whatever unitid is passed.
     */
    @Override
    protected String getSourceTable(String unitid){
        return "quotation";
    }


}
