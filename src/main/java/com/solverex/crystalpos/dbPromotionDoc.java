/*
 * Stores promotion documents in a local SQLite database with four tables: a head table, an item
 * table whose rows point to their head through s_pro_doc_item_head_internal_number, and a temp
 * copy of each that holds a working document. updatePosHead, AddPosItem, updateQty, updatePrice
 * and the source-tag helpers edit the temp tables, while InsertPosHead and AddItemsInDb write the
 * saved tables and the getPos* queries read them back. Most queries filter on the org code from
 * _Global, and InsertPosHead also stamps the user email as s_cuacc. Three read methods wait while
 * the inherited boolDbBusy flag is set, sleeping one second per check, and then hold the flag
 * until their finally block clears it. On a version change, onUpgrade copies head and item rows
 * into backup tables and drops the live tables; onCreate then rebuilds the schema, reloads the
 * rows and drops the backups.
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
 * Subclass of dbKlass tied to its own database file; the constructor fills inherited table-name
 * fields, and every SQL statement for the promotion tables is written out in the methods below.
 */
public class dbPromotionDoc extends dbKlass{
    private static final String DATABASE_NAME = "crytalpos_pro_doc";
    // Database Version
    private static final int DATABASE_VERSION = 14;
    // Backup table names used while upgrading
    private final String TB_BACKUP1 = "tb_backup1";
    /**
     * TB_BACKUP2 receives item rows and TB_BACKUP1 receives head rows; both exist only from the
     * moment onUpgrade fills them until the end of onCreate, which drops them.
     */
    private final String TB_BACKUP2 = "tb_backup2";
    Context ctx;

    public dbPromotionDoc(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        ctx = context;
        /**
         * Table Head
         * */
        strTableName = "promotion_document_head";
        // strFK names the item column that links an item to its head; AddItemsInDb,
        // resetItemTables, deleteItemByHeaderKey and getItemByHeadDoc all filter or write on that
        // same column.
        strFK = "s_pro_doc_item_head_internal_number";
        strItemList = new String[]{"promotion_document_item"};
        strCommonTableName = "promotion_document_head";
        strTableType = "xsact";
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The head table is built from the prefix that _Global.GenCreateDbCommonString returns
        // plus the column list, and the column list ends with the closing parenthesis.
        db.execSQL(_Global.GenCreateDbCommonString(strTableName,strTableType,strCommonTableName) + this.getAllColumnPosHead() );

        // The backup table is created by onUpgrade, so this copy-back runs only during an upgrade;
        // each saved head row goes through removeColNotUse before it is inserted into the new
        // table.
        if (_gb.isTableExists(db,TB_BACKUP1)){
            Cursor c = db.query(TB_BACKUP1,
                    null,null,null,null,null,null);
            // moveToFirst returns false on an empty backup, so the do-while body never runs when
            // there are zero rows.
            if (c.moveToFirst()){
                do {
                    ContentValues value = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c, value);
                    value = removeColNotUse(value);
                    db.insert(strTableName,null,value);
                } while(c.moveToNext());
            }
            c.close();
        }
        /**
         * Table Temp Head
         * */
        db.execSQL(_Global.GenCreateDbCommonString("promotion_document_head_temp",strTableType,strCommonTableName) + this.getAllColumnPosHead()  );
        /**
         * Table Item
         * */
        db.execSQL("CREATE TABLE promotion_document_item(" + this.getAllColumnPosItem());
        // The same restore runs for item rows, but only after the item table has been created so
        // the inserts have a target.
        if (_gb.isTableExists(db,TB_BACKUP2)){
            Cursor c = db.query(TB_BACKUP2,
                    null,null,null,null,null,null);
            if (c.moveToFirst()){
                do {
                    ContentValues value = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c, value);
                    value = removeColNotUse(value);
                    db.insert("promotion_document_item",null,value);
                } while(c.moveToNext());
            }
            c.close();
        }
        /**
         * Table Temp Item
         * */
        db.execSQL("CREATE TABLE promotion_document_item_temp(" + this.getAllColumnPosItem() );

        // Both backups are dropped only after both copies finish; a fresh install also reaches
        // these drops with no backup tables, which IF EXISTS allows.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);

    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Back up the current tables, drop them and create them again
        /**
         * Backup 1
         * */
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        // The head backup is built with the current head column list, and each old row passes
        // through cutColumn before it is inserted here.
        db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1,strTableType,strCommonTableName)  + this.getAllColumnPosHead() );

        // When the head table was never created there is nothing to back up, and this step is
        // skipped.
        if (_gb.isTableExists(db,strTableName)){
            Cursor c = db.query(strTableName,
                    null,null,null,null,null,null);
            if (c.moveToFirst()){
                do {
                    ContentValues value = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c, value);
                    value = cutColumn(value);
                    db.insert(TB_BACKUP1,null,value);
                } while(c.moveToNext());
            }
            c.close();
        }
        /**
         * Backup 2
         * */
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
        // The item backup uses the current item column list, including the UNIQUE s_gid column;
        // unlike the head copy, item rows are inserted unchanged.
        db.execSQL("CREATE TABLE " + TB_BACKUP2 + "(" + this.getAllColumnPosItem() );
        if (_gb.isTableExists(db,"promotion_document_item")){
            Cursor c = db.query("promotion_document_item",
                    null,null,null,null,null,null);
            if (c.moveToFirst()){
                do {
                    ContentValues value = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c, value);
                    db.insert(TB_BACKUP2,null,value);
                } while(c.moveToNext());
            }
            c.close();
        }
        // All four live tables are dropped only after both backups are filled; onCreate then
        // recreates them and reloads the backed-up rows.
        db.execSQL("DROP TABLE IF EXISTS " + strTableName);
        db.execSQL("DROP TABLE IF EXISTS promotion_document_item");
        db.execSQL("DROP TABLE IF EXISTS promotion_document_head_temp");
        db.execSQL("DROP TABLE IF EXISTS promotion_document_item_temp");
        // Create tables again
        onCreate(db);
    }


    /**
     * All CRUD(Create, Read, Update, Delete) Operations
     */
    /**
     * Table Head
     * */
    private String getAllColumnPosHead(){
        // Head columns. Amounts are stored as TEXT, and s_pro_doc_head_running is an INTEGER that
        // the paged getPosHead sorts on. The tail columns from GenCreateDbTailColumn sit before
        // _id. This one list builds the head, temp head and head backup tables, so any change here
        // changes all three.
        return "s_pro_doc_head_inumber TEXT , "
                + "s_pro_doc_head_member_barcode TEXT , "
                + "s_pro_doc_head_gperson_code TEXT , "
                + "s_pro_doc_head_gperson_name TEXT , "
                + "s_pro_doc_head_gperson_branch TEXT , "
                + "s_pro_doc_head_gperson_branch_name TEXT , "
                + "s_pro_doc_head_gperson_taxid TEXT , "
                + "s_pro_doc_head_from_document TEXT , "
                + "s_pro_doc_head_inv_doc_no TEXT , "
                + "s_pro_doc_head_inv_doc_gid TEXT , "
                + "s_pro_doc_head_from_type TEXT , "
                + "pro_doc_head_get_running TEXT , "
                + "s_contact_id TEXT , "
                + "s_pro_doc_head_running INTEGER DEFAULT 0,"
                + "s_pro_doc_head_disc_amt TEXT DEFAULT '',"
                + "my_pro_doc_new_or_view TEXT , "
                + "xsact_suffix TEXT , "
                + "s_member_contact_id TEXT , "
                + "s_member_name TEXT , "
                + _Global.GenCreateDbTailColumn()
                + "s_msg_from TEXT , "
                + "s_send_msg_to TEXT , "
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }
    /**
     * Table Item
     * */
    private String getAllColumnPosItem(){
        // Item columns for the item, temp item and item backup tables. s_gid is UNIQUE, so
        // inserting a second row with the same non-null s_gid fails and insert returns -1 without
        // throwing. s_gprod_type falls back to '1' whenever an insert leaves it out.
        return "s_pro_doc_item_barcode TEXT , "
                + "s_pro_doc_item_head_internal_number TEXT , "
                + "s_pro_doc_item_code TEXT , "
                + "s_pro_doc_item_name TEXT , "
                + "s_pro_doc_item_currency TEXT , "
                + "s_pro_doc_item_xsact_type TEXT , "
                + "s_pro_doc_item_seq INTEGER DEFAULT 0,"
                + "s_pro_doc_item_qty TEXT DEFAULT '',"
                + "s_pro_doc_item_amt TEXT DEFAULT '',"
                + "s_pro_doc_item_price TEXT DEFAULT '',"
                + "pro_doc_item_date_report TEXT , "
                + "s_pro_doc_item_balance TEXT , "
                + "s_gprod_type TEXT DEFAULT '1', "
                + "s_pro_doc_head_from_document TEXT , "
                + "s_pro_doc_item_free_code TEXT , "
                + "s_pro_doc_item_free_name TEXT , "
                + "s_unitm_code TEXT DEFAULT '',"
                + "s_unitm_name TEXT DEFAULT '',"
                + "my_pro_doc_new_or_view TEXT , "
                + "s_addchgdelcancel TEXT , "
                + "s_orgcode TEXT , "
                + "s_cuacc TEXT , "
                + "s_company TEXT , "
                + "s_msg_from TEXT , "
                + "s_send_msg_to TEXT , "
                + "s_docdate TEXT , "
                + "s_gid TEXT UNIQUE,"
                + "xsact_suffix TEXT , "
                + _Global.GenCreateDbTailColumn()
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    /**
     * Returns the next running number for a book and suffix. It takes the single matching head
     * with the greatest s_pro_doc_head_inumber that starts with s_book and returns its
     * pro_doc_head_get_running plus one, or 1 when nothing matches. The sort is by document number
     * text, not by the running value. Example: prefix 'PD' whose top row has running 7 returns 8.
     */
    public int getXsactRunning(String s_book,String book,String Suffix){
        // Stored book codes carry a leading '@', so book '02' is matched as '@02'.
        String bok = "@" + book;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query("promotion_document_head",
                null,
                "xsact_suffix =? AND s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? AND s_pro_doc_head_inumber like ?",
                new String[] {
                        Suffix ,
                        _Global.getCompanyCode(),
                        _Global.getOrgCode(),
                        bok,
                        _Global.getUserEmail(),
                        s_book + "%"},
                null,null,"s_pro_doc_head_inumber DESC","1");
        int i = 1;
        // An empty result leaves i at 1, which starts a new series for that book.
        if (c.getCount()>0){
            c.moveToFirst();
            i = c.getInt(c.getColumnIndex("pro_doc_head_get_running")) + 1;
        }
        c.close();
        db.close();
        return i;
    }

    int getXsactRunning() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query("promotion_document_head",
                null,
                "s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? ",
                new String[] {
                        _Global.getCompanyCode() ,
                        _Global.getOrgCode() ,
                        "@02" ,
                        _Global.getUserEmail() },
                null,null,"s_pro_doc_head_inumber DESC");
        int i = 1;
        if (c.getCount()>0){
            c.moveToFirst();
            i = c.getInt(c.getColumnIndex("pro_doc_head_get_running")) + 1;
        }
        c.close();
        return i;
    }

    /**
     * Works like the three-argument version but without the suffix filter, and it sorts by the
     * running value cast to INTEGER, so numeric order wins: with running values '9' and '10' the
     * top row holds 10 and the result is 11, whereas text order would have put '9' first.
     */
    public int getXsactRunning(String s_book,String book){
        String bok = "@" + book;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query("promotion_document_head",
                null,
                "s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? AND s_pro_doc_head_inumber like ?",
                new String[] {
                        _Global.getCompanyCode() ,
                        _Global.getOrgCode() ,
                        bok ,
                        _Global.getUserEmail() ,
                        s_book + "%" },
                null,null,"CAST(pro_doc_head_get_running AS INTEGER) DESC");
        int i = 1;
        if (c.getCount()>0){
            c.moveToFirst();
            i = c.getInt(c.getColumnIndex("pro_doc_head_get_running")) + 1;
        }
        c.close();
        return i;
    }

    /**
     * Returns one page of saved heads for the current org and user, newest s_docdate first and,
     * within a date, highest s_pro_doc_head_running first. The limit string is 'pos , limit',
     * which SQLite reads as offset then count: pos 20 with limit 10 skips twenty rows and returns
     * the next ten.
     */
    public Cursor getPosHead(int limit,int pos,String Constrain){
        // Waits in one-second sleeps while boolDbBusy is set, then takes the flag itself; the
        // finally block clears it even when the query throws.
        while (boolDbBusy){try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}}
        boolDbBusy = true;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor c = db.query("promotion_document_head",
                    null,
                    "s_orgcode =? COLLATE NOCASE  AND s_cuacc =? COLLATE NOCASE ",
                    new String[] {
                            _Global.getOrgCode() ,
                            _Global.getUserEmail()
                    },
                    null,null,"s_docdate DESC , s_pro_doc_head_running DESC ",Integer.valueOf(pos).toString().trim() + " , " + Integer.valueOf(limit).toString().trim() );
            // The cursor is placed on its first row before it is returned; the caller owns it and
            // must close it.
            c.moveToFirst();
            db.close();
            return c;
        } finally {
            boolDbBusy = false;
        }
    }

    /**
     * Returns every head of the org whose s_docdate lies between d1 and d2, both ends included,
     * ordered by date and then document number. The comparison is on stored text, so d1 and d2
     * need the same form as s_docdate for the range to hold. This query has no user filter.
     */
    public Cursor getPosReport(String d1,String d2){
        while (boolDbBusy){try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}}
        boolDbBusy = true;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor c = db.query("promotion_document_head",
                    null,
                    "s_orgcode =? COLLATE NOCASE AND s_docdate BETWEEN ? AND ? ",

                    new String[] {_Global.getOrgCode(),d1,d2},
                    null,null,"s_docdate ASC , s_pro_doc_head_inumber ASC");
            c.moveToFirst();
            db.close();
            return c;
        } finally {
            boolDbBusy = false;
        }
    }

    /**
     * Saves a head under Inumber. It inserts when no row in the org has that s_code_inumber and
     * otherwise updates every such row. It returns 0 without touching the database when the user
     * email or org code is empty; otherwise it returns the insert's row id (or -1) or the update's
     * count of changed rows.
     */
    long InsertPosHead(String Inumber, ContentValues contentValues) {
        String sUser = _Global.getUserEmail();
        String sOrg = _Global.getOrgCode();
        if (sUser.isEmpty() || sOrg.isEmpty()) {
            return 0;
        }
        // The flag is set directly without waiting for it, and finally clears it.
        boolDbBusy = true;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            long row = 0;
            // The match key is s_code_inumber, which this method also writes, so a head saved here
            // earlier is found again on the next save of the same Inumber.
            String sWhereRaw = "s_code_inumber = ? AND s_orgcode = ? COLLATE NOCASE ";
            String[] sWhereValue = {Inumber,_Global.getOrgCode()};
            Cursor c = db.query("promotion_document_head",
                    null,
                    sWhereRaw,
                    sWhereValue,
                    null,null,null);
            int rowCount = c.getCount();
            contentValues.put("s_cuacc",sUser);
            contentValues.put("s_orgcode",sOrg);
            contentValues.put("s_company",_Global.getCompanyCode());
            contentValues.put("s_teamcode",_Global.getTeamCode() );
            contentValues.put("s_code_inumber",Inumber);
            contentValues.put("s_pro_doc_head_inumber",Inumber);
            // Every save stamps fixed send_status and mark values and a fresh edit timestamp,
            // overwriting whatever the caller put under those keys.
            contentValues.put("send_status", "20");
            contentValues.put("mark", "C");
            contentValues.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
            // PleaseUploadToCloud returns the values to store, so its result replaces
            // contentValues; s_save_milisec is put afterwards, so it always holds the current
            // time.
            contentValues = this.PleaseUploadToCloud(contentValues);
            contentValues.put("s_save_milisec",System.currentTimeMillis());

            if (rowCount==0){
                // A global id is generated only for a new row, and only when the caller supplied
                // none; the update path leaves s_gid as the caller gave it.
                if (contentValues.getAsString("s_gid")==null){
                    contentValues.put("s_gid",_Global.getGID("xsact"));
                }
                row = db.insert("promotion_document_head",null,contentValues);
            } else {
                row = db.update("promotion_document_head",contentValues,sWhereRaw,sWhereValue);
            }
            db.close();
            c.close();
            // AfterSaveTransaction runs after the connection closes, on both the insert path and
            // the update path.
            this.AfterSaveTransaction();
            return row;
        } finally {
            boolDbBusy = false;
        }
    }

    /**
     * Table Item
     * */

    public int AddItemsInDb(String DocItemBarcode,ContentValues contentValues){
        // Saves one item row and ties it to its head by writing DocItemBarcode into the link
        // column. It returns the row id cast to int, or -1 when the insert fails, for example when
        // s_gid repeats an existing item's value.
        SQLiteDatabase db = this.getWritableDatabase();
        contentValues.put("s_save_milisec",System.currentTimeMillis());
        contentValues.put("s_pro_doc_item_head_internal_number",DocItemBarcode);
        return (int) db.insert("promotion_document_item", null, contentValues);
    }

    /**
     * Returns the saved items of one head in the org, with the cursor on its first row; an empty
     * cursor means the head has no items.
     */
    public Cursor getPosViewItems(String InumberItem) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor poscursor = db.query(
                "promotion_document_item",
                null,
                "s_pro_doc_item_head_internal_number =? AND s_orgcode =? COLLATE NOCASE ",
                new String[] {InumberItem,_Global.getOrgCode()},
                null, null, null, null);
        poscursor.moveToFirst();
        db.close();
        return poscursor;
    }

    /**
     * Returns saved heads whose document number equals InumberItem in the org; unlike
     * getPosHead(String), it does not wait on boolDbBusy.
     */
    Cursor getPosViewHead(String InumberItem) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor poscursor = db.query("promotion_document_head",
                null,
                "s_pro_doc_head_inumber =? AND s_orgcode =? COLLATE NOCASE ",
                new String[] {InumberItem,_Global.getOrgCode()},
                null,null,null,null);
        poscursor.moveToFirst();
        db.close();
        return poscursor;
    }

    /**
     * Stores a head received with a global id. One row with that s_gid is updated by its _id, no
     * row means an insert, and two or more rows leave the table untouched and return 0. The result
     * is the update count or the insert row id cast to int, and it is 0 early when the user or org
     * is empty.
     */
    private int SavePosFromCloud(String gID,ContentValues contentValues) {
        String sUser = _Global.getUserEmail();
        String sOrg = _Global.getOrgCode();
        if (sUser.isEmpty() || sOrg.isEmpty()) {
            return 0;
        }
        boolDbBusy = true;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor c;
            int row = 0;
            long rowid = 0;

            HashMap<String, String> map = new HashMap<String,String>();
            map.put("_id","_id");
            map.put("s_gid","s_gid");
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables("promotion_document_head");
            qb.setProjectionMap(map);
            // gID is quoted with sqlEscapeString because it is pasted into the WHERE text;
            // String.valueOf turns a null gID into the text 'null'.
            qb.appendWhere("s_gid = " + DatabaseUtils.sqlEscapeString(String.valueOf(gID)));
            c = qb.query(
                    db,
                    null,
                    null,
                    null,
                    null,null,null,null);
            // rowid holds the number of matching rows here, not a row id.
            rowid = c.getCount();
            if (rowid ==1){
                c.moveToFirst();
                String Id = Integer.toString(c.getInt(c.getColumnIndex("_id")));
                row = db.update("promotion_document_head",
                        contentValues,
                        "_id=?",
                        new String[] {Id});
            } else {
                if (rowid == 0) {
                    row = (int) db.insert("promotion_document_head",null, contentValues);
                }
            }
            db.close();
            c.close();
            return row;
        } finally {
            boolDbBusy = false;
        }
    }

    /**
     * Deletes every saved item whose link column equals BarCode in the org; the head row stays in
     * place.
     */
    public void resetItemTables(String BarCode) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("promotion_document_item",
                "s_orgcode =? COLLATE NOCASE AND s_pro_doc_item_head_internal_number =?",
                new String[]{_Global.getOrgCode(), BarCode});
        db.close();
    }


    /**
     * Marks saved heads with this number in the org as cancelled through s_req_cancel,
     * s_addchgdelcancel and a cancel timestamp, after the values pass through PleaseUploadToCloud.
     * The org match here is exact, without NOCASE.
     */
    public void CancelPos(String Number){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("s_req_cancel","1");
        contentValues.put("s_addchgdelcancel","cancel");
        contentValues.put("s_cancel_time_stamp", _Global.CurrentDbDate(0,0,0));
        contentValues = this.PleaseUploadToCloud(contentValues);
        db.update("promotion_document_head",
                contentValues,
                "s_pro_doc_head_inumber =? AND s_orgcode =? ",
                new String[] {Number,_Global.getOrgCode()} );
        this.AfterSaveTransaction();
        db.close();
    }

    /**
     * Follows the same flow as CancelPos but with the close-request fields; here
     * AfterSaveTransaction runs before the database is closed.
     */
    public void ClosePos(String Number){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("s_req_closed","1");
        contentValues.put("s_addchgdelcancel","close");
        contentValues.put("s_close_time_stamp", _Global.CurrentDbDate(0,0,0));
        contentValues = this.PleaseUploadToCloud(contentValues);
        db.update("promotion_document_head",
                contentValues,
                "s_pro_doc_head_inumber =? AND s_orgcode =? ",
                new String[] {Number,_Global.getOrgCode()} );
        this.AfterSaveTransaction();
        db.close();
    }

    /**
     * Returns the send_status of the head whose _id equals BarCode, or an empty string when no
     * head has that id.
     */
    public String getPosByID(String BarCode){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query("promotion_document_head",
                null,
                "_id = ?",
                new String[]{BarCode},null,null,null,null);
        c.moveToFirst();
        String Status = "";
        if (c != null) {
            if (c.getCount() > 0) {
                Status = c.getString(c.getColumnIndex("send_status"));
            }
            c.close();
        }
        db.close();
        return Status;
    }

    /**
     * Runs the same lookup keyed on s_gid; an empty string means no head carries that global id.
     */
    public String getPosByGID(String gID){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query("promotion_document_head",
                null,
                "s_gid = ?",
                new String[]{gID},null,null,null,null);
        c.moveToFirst();
        String Status = "";
        if (c != null) {
            if (c.getCount() > 0) {
                Status = c.getString(c.getColumnIndex("send_status"));
            }
            c.close();
        }
        db.close();
        return Status;
    }

    /**
     * Table Temp
     * */

    public Cursor getPosPayment(){
        // Selects temp head rows in the org whose my_pro_doc_new_or_view is empty, the value
        // written by updatePosHead, updatePosImage and the default row of getPosHead().
        String selectQuery = "SELECT * FROM promotion_document_head_temp WHERE " +
                "my_pro_doc_new_or_view = \"\" " +
                "AND s_orgcode = \"" + _Global.getOrgCode() + "\"";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery,null);
        c.moveToFirst();
        db.close();
        return c;
    }

    public Cursor getPosPaymentView(){
        // Selects temp head rows flagged 'V'. No method here writes 'V' itself, so it arrives only
        // in caller-supplied values, for example through getViewHeadPos.
        String selectQuery = "SELECT * FROM promotion_document_head_temp WHERE " +
                "my_pro_doc_new_or_view = \"V\" " +
                "AND s_orgcode = \"" + _Global.getOrgCode() + "\"";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery,null);
        c.moveToFirst();
        db.close();
        return c;
    }

    /**
     * Returns the temp head of the org, first inserting a default row when none exists, so the
     * cursor holds at least one row unless that insert fails. The default row carries fixed
     * contact, person code and member barcode values, an empty view flag and a fixed placeholder
     * name.
     */
    public Cursor getPosHead(){
        String selectQuery = "SELECT * FROM promotion_document_head_temp " +
                "WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery,null);
        c.moveToFirst();
        if (c.getCount()==0){
            ContentValues contentValues = new ContentValues();
            contentValues.put("s_contact_id","0000000000000");
            contentValues.put("s_pro_doc_head_gperson_code","0000000000000");
            contentValues.put("s_pro_doc_head_member_barcode","0000000000000");
            contentValues.put("my_pro_doc_new_or_view", "");
            contentValues.put("s_pro_doc_head_gperson_name","ไม่ระบุ");
            contentValues.put("s_orgcode",_Global.getOrgCode());
            contentValues.put("s_cuacc",_Global.getUserEmail());
            db.insert("promotion_document_head_temp",null, contentValues);
            c.close();
            // The first cursor is closed and the query is run again so the returned cursor
            // includes the row just inserted.
            c = db.rawQuery(selectQuery,null);
            c.moveToFirst();
        }
        db.close();
        return c;
    }

    /**
     * Returns the items of the working document: temp item rows in the org with an empty view
     * flag, in insertion order by _id.
     */
    public Cursor getPOSItems(){
        ContentValues content = new ContentValues();
        String selectQuery = "SELECT * FROM promotion_document_item_temp WHERE " +
                "my_pro_doc_new_or_view = \"\" AND " +
                "s_orgcode = \"" + _Global.getOrgCode() + "\" " +
                "ORDER BY _id";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery,null);
        c.moveToFirst();
        db.close();
        return c;
    }

    /**
     * Returns temp items flagged 'V' in the org, in _id order; the org match here is exact.
     */
    public Cursor getPOSItemsView(){
        ContentValues content = new ContentValues();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query("promotion_document_item_temp",
                null,
                "s_orgcode =? AND my_pro_doc_new_or_view =?",
                new String[] {_Global.getOrgCode(), "V"} ,
                null,null,"_id",null);
        c.moveToFirst();
        db.close();
        return c;
    }

    /**
     * Returns temp items whose barcode equals Code. Code is quoted with sqlEscapeString, while the
     * org code is pasted between double quotes.
     */
    public Cursor getPOSItemsQty(String Code){

        String selectQuery = "SELECT * FROM promotion_document_item_temp " +
                "WHERE s_pro_doc_item_barcode = " + DatabaseUtils.sqlEscapeString(String.valueOf(Code)) + " AND " +
                "s_orgcode = \"" + _Global.getOrgCode() + "\"";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        c.moveToFirst();
        db.close();
        return c;
    }

    public Cursor getPOSItemsQty(String Code,int type){
        SQLiteDatabase db = this.getReadableDatabase();
        String column = "s_pro_doc_item_barcode";
        String colVal = Code;
        // type picks the column that Code is matched on: 1 is barcode, 2 is item name and 3 is
        // item code, and any other value keeps barcode. Code is always bound as an argument, so
        // only the column name becomes part of the SQL.
        switch (type){
            case 1:
                column = "s_pro_doc_item_barcode";
                colVal = Code;
                break;
            case 2:
                column = "s_pro_doc_item_name";
                colVal = Code;
                break;
            case 3:
                column = "s_pro_doc_item_code";
                colVal = Code;
                break;
        }
        Cursor c = db.query("promotion_document_item_temp",
                null,
                "s_orgcode =? AND " + column + " =?",
                new String[] {_Global.getOrgCode() , colVal},
                null,null,null,null);
        c.moveToFirst();
        db.close();
        return c;
    }

    /**
     * Lowers the quantity of the first temp item with this barcode by one, for example 3 becomes
     * 2, and writes that value to the matching rows; nothing is written when no row matches.
     */
    public void updateQty(String code){
        SQLiteDatabase db = this.getWritableDatabase();
        HashMap<String, String> projectionMap;
        projectionMap = new HashMap<String, String>();
        projectionMap.put("_id","_id");
        projectionMap.put("s_pro_doc_item_qty","s_pro_doc_item_qty");
        projectionMap.put("s_pro_doc_item_barcode","s_pro_doc_item_barcode");
        projectionMap.put("s_orgcode","s_orgcode");
        projectionMap.put("s_cuacc","s_cuacc");
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("promotion_document_item_temp");
        qb.setProjectionMap(projectionMap);
        // Rows are read in _id order, so the first row is the earliest inserted one, and its
        // quantity is the base for the new value.
        qb.appendWhere("s_pro_doc_item_barcode = " + DatabaseUtils.sqlEscapeString(String.valueOf(code)) + " AND s_orgcode = \"" + _Global.getOrgCode() + "\"");
        Cursor c = qb.query(
                db,
                null,                                           //$1 projection
                null,                                           //$2 selection
                null,                                           //$3 selectionArgs
                null,                                           //$4 groupby
                null,                                           //$5 having
                "_id",                                          //$6 sortOrder
                null);                                          //$7 limit
        if (c.moveToFirst()) {
            double Qty = c.getDouble(c.getColumnIndex("s_pro_doc_item_qty"));
            ContentValues contentValues = new ContentValues();
            // The stored text is read as a double, so '2.5' becomes 1.5; nothing stops the value
            // at zero, so 0 becomes -1.
            Qty = Qty - 1;
            contentValues.put("s_pro_doc_item_qty", Qty);
            db.update("promotion_document_item_temp",
                    contentValues,
                    "s_pro_doc_item_barcode =? AND s_orgcode =? ",
                    new String[] {code,_Global.getOrgCode()});
        }
        c.close();
        db.close();
    }

    /**
     * Performs the same decrement, but finds rows by the column that type chooses (1 barcode, 2
     * name, 3 item code, else barcode). Example: type 3, code 'A1' and a first match holding 4
     * write 3 to every temp row in the org whose item code is 'A1'.
     */
    public void updateQty(String code,int type){
        SQLiteDatabase db = this.getWritableDatabase();
        HashMap<String, String> projectionMap;
        projectionMap = new HashMap<String, String>();
        projectionMap.put("_id","_id");
        projectionMap.put("s_pro_doc_item_qty","s_pro_doc_item_qty");
        projectionMap.put("s_pro_doc_item_barcode","s_pro_doc_item_barcode");
        projectionMap.put("s_orgcode","s_orgcode");
        projectionMap.put("s_cuacc","s_cuacc");
        String column = "s_pro_doc_item_barcode";
        String colVal = code;
        switch (type){
            case 1:
                column = "s_pro_doc_item_barcode";
                colVal = code;
                break;
            case 2:
                column = "s_pro_doc_item_name";
                colVal = code;
                break;
            case 3:
                column = "s_pro_doc_item_code";
                colVal = code;
                break;
        }
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("promotion_document_item_temp");
        qb.setProjectionMap(projectionMap);
        qb.appendWhere(column +" = " + DatabaseUtils.sqlEscapeString(String.valueOf(code)) + " AND " +
                "s_orgcode = \"" + _Global.getOrgCode() + "\"");
        Cursor c = qb.query(
                db,
                null,                                           //$1 projection
                null,                                           //$2 selection
                null,                                           //$3 selectionArgs
                null,                                           //$4 groupby
                null,                                           //$5 having
                "_id",                                          //$6 sortOrder
                null);                                          //$7 limit
        if (   c.getCount()>0){
            c.moveToFirst();
            double Qty = c.getDouble(c.getColumnIndex("s_pro_doc_item_qty"));
            Qty = Qty - 1;
            ContentValues contentValues = new ContentValues();
            contentValues.put("s_pro_doc_item_qty", Qty);
            db.update("promotion_document_item_temp",
                    contentValues,
                    column + "=? AND s_orgcode =? ",
                    new String[] {code,_Global.getOrgCode()});
        }
        c.close();
        db.close();
    }

    /**
     * Sets the price on every temp item in the org with this barcode; no row is added when none
     * matches.
     */
    public void updatePrice(String code,double price){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("s_pro_doc_item_price", price);
        db.update("promotion_document_item_temp",
                contentValues,
                "s_pro_doc_item_barcode =? AND s_orgcode =?",
                new String[] {code,_Global.getOrgCode()});
        db.close();
    }

    /**
     * Updates the price on the column that type selects, using the same 1, 2, 3 mapping as
     * getPOSItemsQty and barcode for any other value.
     */
    public void updatePrice(String code,double price,int type){
        SQLiteDatabase db = this.getWritableDatabase();
        String column = "s_pro_doc_item_barcode";
        String colVal = code;
        switch (type){
            case 1:
                column = "s_pro_doc_item_barcode";
                colVal = code;
                break;
            case 2:
                column = "s_pro_doc_item_name";
                colVal = code;
                break;
            case 3:
                column = "s_pro_doc_item_code";
                colVal = code;
                break;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("s_pro_doc_item_price", price);
        db.update("promotion_document_item_temp",
                contentValues,
                column + " =? AND s_orgcode =?",
                new String[] {code,_Global.getOrgCode()});
        db.close();
    }

    /**
     * Sets price, unit code and unit name together on every temp item in the org with this
     * barcode. The update runs whether or not the lookup above found a row.
     */
    public void updatePrice(String code,double price,String UnitCode,String UnitName) {
        SQLiteDatabase db = this.getWritableDatabase();
        HashMap<String, String> projectionMap;
        projectionMap = new HashMap<String, String>();
        projectionMap.put("_id", "_id");
        projectionMap.put("s_pro_doc_item_price", "s_pro_doc_item_price");
        projectionMap.put("s_pro_doc_item_barcode", "s_pro_doc_item_barcode");
        projectionMap.put("s_unitm_code", "s_unitm_code");
        projectionMap.put("s_unitm_name", "s_unitm_name");
        projectionMap.put("s_orgcode", "s_orgcode");
        projectionMap.put("s_cuacc", "s_cuacc");
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("promotion_document_item_temp");
        qb.setProjectionMap(projectionMap);
        qb.appendWhere("s_pro_doc_item_barcode = " + DatabaseUtils.sqlEscapeString(String.valueOf(code)) + " AND " +
                "s_orgcode = \"" + _Global.getOrgCode() + "\"");
        Cursor c = qb.query(
                db,
                null,                                           //$1 projection
                null,                                           //$2 selection
                null,                                           //$3 selectionArgs
                null,                                           //$4 groupby
                null,                                           //$5 having
                "_id",                                          //$6 sortOrder
                null);                                          //$7 limit
        c.moveToFirst();
        ContentValues contentValues = new ContentValues();
        contentValues.put("s_pro_doc_item_price", price);
        contentValues.put("s_unitm_code", UnitCode);
        contentValues.put("s_unitm_name", UnitName);
        db.update("promotion_document_item_temp",
                contentValues,
                "s_pro_doc_item_barcode =?  AND " +
                        "s_orgcode =?",
                new String[] {code,_Global.getOrgCode()});
        c.close();
        db.close();
    }

    /**
     * Returns all temp head rows of the org without creating one, so unlike getPosHead() it can
     * return an empty cursor.
     */
    public Cursor getPOSHead(){
        SQLiteDatabase db = this.getReadableDatabase();
        String[] OrgCode = new String[] {_Global.getOrgCode()};
        Cursor c = db.query("promotion_document_head_temp",
                null,
                "s_orgcode =?",
                OrgCode,null,null,null );
        c.moveToFirst();
        db.close();
        return c;
    }

    /**
     * Returns temp head rows of the org whose s_pro_doc_head_from_document equals name, which
     * separates working heads by source tag.
     */
    public Cursor getHeadByActivity(String name){
        SQLiteDatabase db = this.getReadableDatabase();
        String[] Value = new String[] {_Global.getOrgCode(),name};
        Cursor c = db.query("promotion_document_head_temp",
                null,
                "s_orgcode =? AND " +
                        "s_pro_doc_head_from_document=?",
                Value,null,null,null );
        c.moveToFirst();
        db.close();
        return c;
    }

    /**
     * Returns temp items carrying the same source tag, with the cursor on its first row.
     */
    public Cursor getItemByActivity(String name){
        SQLiteDatabase db = this.getReadableDatabase();
        String[] Value = new String[] {_Global.getOrgCode(),name};
        Cursor c = db.query("promotion_document_item_temp",
                null,
                "s_orgcode =? AND " +
                        "s_pro_doc_head_from_document=?",
                Value,null,null,null );
        c.moveToFirst();
        return c;
    }

    /**
     * Returns at most one temp item with that source tag whose s_pro_doc_item_balance is at least
     * 1; an empty cursor means none is left. The cursor is not moved, so the caller must call
     * moveToFirst before reading.
     */
    public Cursor getBalanceByActivity(String name){
        SQLiteDatabase db = this.getReadableDatabase();
        String[] Value = new String[] {_Global.getOrgCode(),name};
        Cursor c = db.query("promotion_document_item_temp",
                null,
                "s_orgcode =? AND " +
                        "s_pro_doc_head_from_document=? AND " +
                        "s_pro_doc_item_balance >= 1",
                Value,null,null,null,"1" );
        return c;
    }


    /**
     * Writes customer fields into the single temp head of the org. One existing row is updated by
     * _id, no row means an insert, and more than one row are all deleted before a fresh insert.
     * s_docdate is reset to the current date on each call. idContact and extra are accepted but
     * not written.
     */
    public void updatePosHead(String InumerPOS,
                              String idContact,
                              String Barcode,
                              String custName,
                              String custTaxID,
                              String PersonBranch,
                              String PersonBranchName,
                              Bundle extra){
        SQLiteDatabase db = this.getWritableDatabase();
        String dt = "";
        dt = _Global.CurrentDbDate(0,0,0);
        ContentValues contentValues = new ContentValues();
        if (InumerPOS != null){ // --เอา ในอันเก่า ที่เก็บ Inumber เอาไว้
            contentValues.put("s_pro_doc_item_head_internal_number",InumerPOS);
        }
        contentValues.put("s_pro_doc_head_member_barcode",Barcode);
        contentValues.put("s_pro_doc_head_gperson_code",Barcode);
        contentValues.put("s_pro_doc_head_gperson_name",custName);
        contentValues.put("s_pro_doc_head_gperson_taxid",custTaxID);
        contentValues.put("s_pro_doc_head_gperson_branch",PersonBranch);
        contentValues.put("s_pro_doc_head_gperson_branch_name",PersonBranchName);
        contentValues.put("s_cuacc",_Global.getUserEmail());
        contentValues.put("s_orgcode",_Global.getOrgCode());
        contentValues.put("s_pro_doc_head_gperson_branch_name",PersonBranchName);
        contentValues.put("my_pro_doc_new_or_view", "");
        contentValues.put("s_docdate", dt);
        String selectQuery = "SELECT * FROM promotion_document_head_temp WHERE " +
                "s_orgcode = \"" + _Global.getOrgCode() + "\"";
        Cursor mCursor = db.rawQuery(selectQuery, null);
        int rowcount = mCursor.getCount();
        // Updating by _id keeps the existing row and any columns this call does not set.
        if (rowcount == 1 ){
            mCursor.moveToFirst();
            String Id = mCursor.getString(mCursor.getColumnIndex("_id"));
            db.update("promotion_document_head_temp", // table
                    contentValues, // column/value
                    "_id=?",  // selections
                    new String[] {Id}); // selection args
        } else {
            if (rowcount > 1 ){
                db.delete(  "promotion_document_head_temp",// table name
                        "s_orgcode = \"" + _Global.getOrgCode() + "\"",  // selections
                        null); // selections args
            }
            db.insert("promotion_document_head_temp",
                    null,
                    contentValues);
        }

        db.close(); // Closing database connection
        mCursor.close();
    }

    /**
     * Performs the same single-row upsert as the overload above and also writes sCtId into
     * s_contact_id; a null sCtId stores null there.
     */
    public void updatePosHead(String InumerPOS,
                              String idContact,
                              String Barcode,
                              String custName,
                              String custTaxID,
                              String PersonBranch,
                              String PersonBranchName,
                              Bundle extra,
                              String sCtId){
        SQLiteDatabase db = this.getWritableDatabase();
        String dt = "";
        dt = _Global.CurrentDbDate(0,0,0);
        ContentValues contentValues = new ContentValues();
        if (InumerPOS != null){ // --เอา ในอันเก่า ที่เก็บ Inumber เอาไว้
            contentValues.put("s_pro_doc_item_head_internal_number",InumerPOS);
        }
        contentValues.put("s_contact_id",sCtId);
        contentValues.put("s_pro_doc_head_member_barcode",Barcode);
        contentValues.put("s_pro_doc_head_gperson_code",Barcode);
        contentValues.put("s_pro_doc_head_gperson_name",custName);
        contentValues.put("s_pro_doc_head_gperson_taxid",custTaxID);
        contentValues.put("s_pro_doc_head_gperson_branch",PersonBranch);
        contentValues.put("s_pro_doc_head_gperson_branch_name",PersonBranchName);
        contentValues.put("s_cuacc",_Global.getUserEmail());
        contentValues.put("s_orgcode",_Global.getOrgCode());
        contentValues.put("s_pro_doc_head_gperson_branch_name",PersonBranchName);
        contentValues.put("my_pro_doc_new_or_view", "");
        contentValues.put("s_docdate", dt);
        String selectQuery = "SELECT * FROM promotion_document_head_temp WHERE " +
                "s_orgcode = \"" + _Global.getOrgCode() + "\"";
        Cursor mCursor = db.rawQuery(selectQuery, null);
        int rowcount = mCursor.getCount();
        if (rowcount == 1 ){
            mCursor.moveToFirst();
            String Id = mCursor.getString(mCursor.getColumnIndex("_id"));
            db.update("promotion_document_head_temp", // table
                    contentValues, // column/value
                    "_id=?",  // selections
                    new String[] {Id}); // selection args
        } else {
            if (rowcount > 1 ){
                db.delete(  "promotion_document_head_temp",// table name
                        "s_orgcode = \"" + _Global.getOrgCode() + "\"",  // selections
                        null); // selections args
            }
            db.insert("promotion_document_head_temp",
                    null,
                    contentValues);
        }

        db.close(); // Closing database connection
        mCursor.close();
    }

    /**
     * Adds or changes one working item. The row is found by barcode, or by the item code PosCode
     * when the barcode is empty. One match is updated: Operator 1 adds Qty to the stored quantity
     * and any other value replaces it, so with 2 stored and Qty 3 the result is 5 or 3. No match
     * inserts a row, and two or more matches change nothing.
     */
    public void AddPosItem(String barcode,
                           String Name,
                           int Operator,
                           Double Qty,
                           Double Amt,
                           String UnitCode,
                           String UnitName,
                           Bundle extra,
                           String PosCode,
                           String GprodType){
        SQLiteDatabase db = this.getWritableDatabase();
        HashMap<String, String> projectionMap;
        projectionMap = new HashMap<String, String>();
        projectionMap.put("_id","_id");
        projectionMap.put("s_pro_doc_item_barcode","s_pro_doc_item_barcode");
        projectionMap.put("s_pro_doc_item_name","s_pro_doc_item_name");
        projectionMap.put("s_pro_doc_item_qty","s_pro_doc_item_qty");
        projectionMap.put("s_pro_doc_item_price","s_pro_doc_item_price");
        projectionMap.put("s_unitm_code","s_unitm_code");
        projectionMap.put("s_unitm_name","s_unitm_name");
        projectionMap.put("s_orgcode","s_orgcode");
        projectionMap.put("s_cuacc","s_cuacc");
        projectionMap.put("s_company","s_company");
        projectionMap.put("my_pro_doc_new_or_view","my_pro_doc_new_or_view");
        String column ="s_pro_doc_item_barcode";
        String colVal = barcode;
        // An empty barcode switches the key to PosCode; a null barcode throws here.
        if (barcode.isEmpty()){
            column ="s_pro_doc_item_code";
            colVal = PosCode;
        }
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("promotion_document_item_temp");
        qb.setProjectionMap(projectionMap);
        qb.appendWhere(column +" = " + DatabaseUtils.sqlEscapeString(String.valueOf(colVal)) + " AND " +
                "s_orgcode = \"" + _Global.getOrgCode() + "\"");
        Cursor c = qb.query(
                db,
                null,                                           //$1 projection
                null,                                           //$2 selection
                null,                                           //$3 selectionArgs
                null,                                           //$4 groupby
                null,                                           //$5 having
                "_id",                                          //$6 sortOrder
                null);                                          //$7 limit
        ContentValues values = new ContentValues();// ตั้งค่า SQL
        values.put("s_orgcode",_Global.getOrgCode());
        values.put("s_cuacc",_Global.getUserEmail());
        values.put("s_company",_Global.getCompanyCode());
        values.put("s_unitm_code",UnitCode);
        values.put("s_unitm_name",UnitName);
        values.put("my_pro_doc_new_or_view", "");
        // A null Qty counts as 0, so with Operator 1 the quantity stays the same and otherwise it
        // becomes 0.
        Double qtyValue = 0.0;
        if (Qty != null){
            qtyValue = Qty;
        }
        int rowcount = c.getCount();
        if (rowcount == 1) {
            c.moveToFirst();
            String id = Integer.toString(c.getInt(c.getColumnIndex("_id")));
            // The stored quantity column defaults to empty text, which getDouble reads as 0.
            Double myqty = c.getDouble(c.getColumnIndex("s_pro_doc_item_qty"));
            // -- ตั้งค่า Qty
            if (Operator == 1){
                myqty = myqty + qtyValue;
            } else {
                myqty = qtyValue;
            }
            values.put("s_pro_doc_item_qty",myqty); // เก็บเข้า SQL
            // A null Amt keeps the stored price on update, while a new row gets price 0.0 below.
            if (Amt != null){
                values.put("s_pro_doc_item_price",Amt); //ตั้งค่าราคา
            }
            values.put("s_pro_doc_item_name",Name); // เก็บเข้า SQL
            int update = db.update("promotion_document_item_temp",
                    values,
                    "_id=?",
                    new String[]{id});
            // An update that changes no row only sets a toast message through _Global; nothing is
            // thrown.
            if (update < 1){
                _Global.setStrToastMsg2("Error on save pos item in temp");
            }
        } else {
            if (rowcount == 0) {
                values.put("s_pro_doc_item_barcode",barcode);
                values.put("s_pro_doc_item_name",Name);
                values.put("s_pro_doc_item_qty",qtyValue);
                values.put("s_pro_doc_item_code",PosCode);
                // An empty GprodType leaves s_gprod_type at its column default of '1'; a null
                // GprodType throws.
                if (!GprodType.isEmpty()){
                    values.put("s_gprod_type",GprodType);
                }
                if (Amt != null){
                    values.put("s_pro_doc_item_price",Amt);
                } else {
                    values.put("s_pro_doc_item_price",0.0);
                }
                int id = (int) db.insert("promotion_document_item_temp", // table
                        null, //nullColumnHack
                        values); // contentValues
                if (id < 1){
                    _Global.setStrToastMsg2("Error on save pos item in temp");
                }
            }
        }
        db.close(); // Closing database connection
        c.close();

    }

    /**
     * Counts the items of the working document, the same rows that getPOSItems returns.
     */
    public int getPosItemRowCount(){
        String selectQuery = "SELECT * FROM promotion_document_item_temp WHERE " +
                "my_pro_doc_new_or_view = \"\" AND " +
                "s_orgcode = \"" + _Global.getOrgCode() + "\"";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery,null);
        c.moveToFirst();
        int CursorCount = c.getCount();
        db.close();
        c.close();
        return CursorCount;
    }

    /**
     * Removes temp items of the org matched on the column that type selects (1 barcode, 2 name, 3
     * item code, else barcode).
     */
    public void deleteItem(String Code,int type){
        SQLiteDatabase db = this.getWritableDatabase();
        String column ="s_pro_doc_item_barcode";
        String colVal = Code;
        switch (type){
            case 1:
                column ="s_pro_doc_item_barcode";
                colVal = Code;
                break;
            case 2:
                column ="s_pro_doc_item_name";
                colVal = Code;
                break;
            case 3:
                column ="s_pro_doc_item_code";
                colVal = Code;
                break;
        }
        db.delete("promotion_document_item_temp",
                "s_orgcode =? AND " +
                        column +" =?",
                new String[] {_Global.getOrgCode(),Code});
        db.close();
    }

    /**
     * Removes every temp item of the org with this barcode; the barcode is quoted into the SQL and
     * the org code is bound.
     */
    public void deleteItem(String Code){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("promotion_document_item_temp",
                "s_pro_doc_item_barcode=" + DatabaseUtils.sqlEscapeString(String.valueOf(Code)) + " AND s_orgcode =?",
                new String[] {_Global.getOrgCode()});
        db.close();
    }

    /**
     * Empties both temp tables for the current org only; resetView below runs the same two
     * deletes.
     */
    public void resetTablesT(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("promotion_document_item_temp",
                "s_orgcode = \"" + _Global.getOrgCode() + "\"",null);
        db.delete("promotion_document_head_temp",
                "s_orgcode = \"" + _Global.getOrgCode() + "\"",null);
        db.close();
    }

    public void resetView(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("promotion_document_item_temp",
                "s_orgcode = \"" + _Global.getOrgCode() + "\"",null);
        db.delete("promotion_document_head_temp",
                "s_orgcode = \"" + _Global.getOrgCode() + "\"",null);
        db.close();
    }

    /**
     * Inserts posItem as a new temp item row; an insert failure is not reported to the caller.
     */
    public void getViewItemsPos(ContentValues posItem){
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert("promotion_document_item_temp", null, posItem);
        db.close();
    }

    /**
     * Inserts posHead as a new temp head row, without the single-row check that updatePosHead
     * applies.
     */
    public void getViewHeadPos(ContentValues posHead){
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert("promotion_document_head_temp", null, posHead);
        db.close();
    }

    /**
     * Merges the caller's values, plus user, org and an empty view flag, into the single temp head
     * of the org, using the same update, insert or delete-then-insert rule as updatePosHead.
     */
    public void updatePosImage(ContentValues contentValues) {
        SQLiteDatabase db = this.getWritableDatabase();
        contentValues.put("s_cuacc", _Global.getUserEmail());
        contentValues.put("s_orgcode", _Global.getOrgCode());
        contentValues.put("my_pro_doc_new_or_view", "");
        String selectQuery = "SELECT * FROM promotion_document_head_temp " +
                "WHERE s_orgcode = \"" + _Global.getOrgCode() + "\"";
        Cursor mCursor = db.rawQuery(selectQuery, null);
        int rowcount = mCursor.getCount();
        if (rowcount == 1) {
            mCursor.moveToFirst();
            String Id = mCursor.getString(mCursor.getColumnIndex("_id"));
            db.update("promotion_document_head_temp", // table
                    contentValues, // column/value
                    "_id=?",  // selections
                    new String[]{Id}); // selection args
        } else {
            if (rowcount > 1) {
                db.delete("promotion_document_head_temp",// table name
                        "s_orgcode = \"" + _Global.getOrgCode() + "\"",  // selections
                        null); // selections args
            }
            db.insert("promotion_document_head_temp",
                    null,
                    contentValues);
        }

        db.close(); // Closing database connection
        mCursor.close();
    }

    /**
     * Upserts keyed on org and source tag name: one match is updated by _id and none means an
     * insert. When several rows share the tag, every temp head of the org is deleted, not only the
     * tagged ones, before the insert. The values must carry the tag for a later call to find the
     * new row.
     */
    public void updateHeadTemp(ContentValues contentValues,String name) {
        SQLiteDatabase db = this.getWritableDatabase();
        contentValues.put("s_cuacc", _Global.getUserEmail());
        contentValues.put("s_orgcode", _Global.getOrgCode());
        Cursor c = db.query("promotion_document_head_temp",
                null,
                "s_orgcode =? AND " +
                        "s_pro_doc_head_from_document =?",
                new String[]{_Global.getOrgCode(),name},
                null,null,null,null);
        int rowcount = c.getCount();
        if (rowcount == 1) {
            c.moveToFirst();
            String id = c.getString(c.getColumnIndex("_id"));
            db.update("promotion_document_head_temp", // table
                    contentValues, // column/value
                    "_id=?",  // selections
                    new String[]{id}); // selection args
        } else {
            if (rowcount > 1) {
                db.delete("promotion_document_head_temp",// table name
                        "s_orgcode = \"" + _Global.getOrgCode() + "\"",  // selections
                        null); // selections args
            }
            db.insert("promotion_document_head_temp",
                    null,
                    contentValues);
        }

        db.close(); // Closing database connection
        c.close();
    }

    /**
     * Removes the item rows linked to headerKey in the org from whichever table tbName names, so
     * it works on any table that has the link and org columns.
     */
    @Override
    public void deleteItemByHeaderKey(String headerKey, String tbName) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(tbName,
                "s_orgcode =? COLLATE NOCASE AND s_pro_doc_item_head_internal_number =?",
                new String[]{_Global.getOrgCode(), headerKey});
        db.close();
    }

    /**
     * Returns saved heads of the org with this document number, read under the same wait-and-set
     * boolDbBusy rule as the paged getPosHead.
     */
    public Cursor getPosHead(String InumerPOS){
        while (this.boolDbBusy){
            try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}
        }
        boolDbBusy = true;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor c = db.query("promotion_document_head",
                    null,
                    "s_orgcode =? COLLATE NOCASE AND s_pro_doc_head_inumber =?",
                    new String[] {_Global.getOrgCode(),InumerPOS},
                    null,null,null,null);
            c.moveToFirst();
            db.close();
            return c;
        } finally {
            boolDbBusy = false;
        }
    }


    /**
     * Table Temp Head & item
     * */

    public boolean hasSelectFree(String key){
        // Returns true when the org has at least one temp head tagged with key, and false for
        // none.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query("promotion_document_head_temp",
                null,
                "s_orgcode =? COLLATE NOCASE AND s_pro_doc_head_from_document =?",
                new String[] {_Global.getOrgCode(), key},
                null,null,null);
        boolean isSelected = false;
        if (c!=null){
            if (c.getCount()>0){
                isSelected = true;
            }
            c.close();
        }
        return isSelected;
    }

    /**
     * Clears one source tag's rows from both temp tables and leaves rows with other tags in place;
     * resetAllTemp runs the same two deletes.
     */
    public void resetHeadTemp(String key){
        SQLiteDatabase db = this.getWritableDatabase();
        String[] keyArray = {_Global.getOrgCode(), key};
        db.delete("promotion_document_head_temp",
                "s_orgcode =? COLLATE NOCASE AND s_pro_doc_head_from_document =?",
                keyArray);
        db.delete("promotion_document_item_temp",
                "s_orgcode =? COLLATE NOCASE AND s_pro_doc_head_from_document =?",
                keyArray);
        db.close();
    }

    /**
     * Inserts a temp item stamped with the current time in milliseconds and returns the row id as
     * int, or -1 on failure, such as a repeated s_gid.
     */
    public int AddItemsTemp(ContentValues contentValues){
        SQLiteDatabase db = this.getWritableDatabase();
        contentValues.put("s_save_milisec",System.currentTimeMillis());
        return (int) db.insert("promotion_document_item_temp", null, contentValues);
    }

    public void resetAllTemp(String key){
        SQLiteDatabase db = this.getWritableDatabase();
        String[] keyArray = {_Global.getOrgCode(), key};
        db.delete("promotion_document_head_temp",
                "s_orgcode =? COLLATE NOCASE AND s_pro_doc_head_from_document =?",
                keyArray);
        db.delete("promotion_document_item_temp",
                "s_orgcode =? COLLATE NOCASE AND s_pro_doc_head_from_document =?",
                keyArray);
        db.close();
    }

    /**
     * Updates the temp item whose _id matches and returns the number of rows changed, 0 when that
     * id is absent.
     */
    public int updateItemTemp(String _id,ContentValues contentValues){
        SQLiteDatabase db = this.getWritableDatabase();
        return db.update("promotion_document_item_temp",
                contentValues,
                "_id =? COLLATE NOCASE ",
                new String[] {_id});
    }

    /**
     * Applies the values to every temp item of the org under source tag key whose free code equals
     * code, and returns how many rows changed.
     */
    public int updateByFreeCode(String code,String key,ContentValues contentValues) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.update("promotion_document_item_temp",
                contentValues,
                "s_orgcode =? COLLATE NOCASE AND s_pro_doc_head_from_document =? AND s_pro_doc_item_free_code =?",
                new String[]{_Global.getOrgCode(), key, code});
    }

    /**
     * Returns saved heads of the org linked to an invoice through its global id; the cursor is not
     * moved to its first row.
     */
    public Cursor getHeadByInvGID(String GID){
        SQLiteDatabase db = this.getReadableDatabase();
        String[] Value = new String[] {_Global.getOrgCode(),GID};
        Cursor c = db.query("promotion_document_head",
                null,
                "s_orgcode =? AND " +
                        "s_pro_doc_head_inv_doc_gid=?",
                Value,null,null,null );
        return c;

    }

    /**
     * Returns saved items whose link column equals the given head number in the org; the caller
     * must move the cursor before reading it.
     */
    public Cursor getItemByHeadDoc(String number){
        SQLiteDatabase db = this.getReadableDatabase();
        String[] Value = new String[] {_Global.getOrgCode(), number};
        Cursor c = db.query("promotion_document_item", null,
                "s_orgcode =? AND " +
                        "s_pro_doc_item_head_internal_number=?",
                Value,null,null,null );
        return c;
    }


}
