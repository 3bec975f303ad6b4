/*
 * Stores product sale definitions in a local SQLite database: a head table (quantity tiers,
 * values, price amounts and discounts, all as TEXT) and an item table linked to it by
 * s_m_product_sale_code, plus _temp copies of both used as a working draft. Nearly every query and
 * write is scoped to the organisation code from _Global, and saves follow one upsert pattern:
 * count matching rows, then insert if none were found, otherwise update. On a version change,
 * onUpgrade copies head and item rows into two backup tables, drops all four tables and calls
 * onCreate, which recreates them, reloads the backups and then drops the backups. getHead
 * serialises access through the boolDbBusy flag, while the other methods open the database
 * directly.
 */
package com.solverex.crystalpos;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/**
 * Suppresses the lint check on the getString(getColumnIndex(...)) calls in getIDByGID and
 * getIDFromName, where getColumnIndex is annotated to possibly return -1.
 */
@SuppressLint("Range")
public class dbMProductSale extends dbKlass {
    Context ctx;
	/**
	 * Database name and version go to the base helper in the constructor; raising the version
	 * sends existing installs through onUpgrade, which rebuilds the tables and carries their rows
	 * over.
	 */
	private static final String DATABASE_NAME = "crytal_product_sale";
	private static final int DATABASE_VERSION = 5;
    /**
     * Backup tables exist only between onUpgrade filling them and onCreate dropping them after the
     * restore.
     */
    private final String TB_BACKUP1 = "tb_backup1";
    private final String TB_BACKUP2 = "tb_backup2";

    public dbMProductSale(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.ctx = context;
        // The head table is both the main and the common table; strFK names the column that
        // appears in both the head and item schemas and ties items to their head.
        this.strTableName = "m_product_sale_head";
        this.strFK = "s_m_product_sale_code";
        // Lists the single child table that belongs to this head table.
        this.strItemList = new String[]{
                "m_product_sale_item",
        };
        this.strCommonTableName = "m_product_sale_head";
        this.strTableType = "db";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The common prefix from _Global opens the CREATE statement, and getAllColumnHead supplies
        // the column list and the closing parenthesis, so the two parts only form valid SQL
        // together.
        String str_create_head = _Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName) + getAllColumnHead();
        db.execSQL(str_create_head);
        // On a fresh install there is no backup table, so the head table starts empty; after
        // onUpgrade, backup1 holds the copied rows and they are reinserted here.
        if(_gb.isTableExists(db,TB_BACKUP1)) {
            Cursor cursor = db.query(TB_BACKUP1, null,null,null,null,null, null);
            if (cursor.moveToFirst()) {
                do {
                    ContentValues content_ = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor,content_);
                    // Each backed-up row passes through removeColNotUse before the insert;
                    // SQLiteDatabase.insert returns -1 instead of throwing when a row is rejected,
                    // so a bad row is skipped and the loop continues.
                    ContentValues OK_Col = removeColNotUse(content_);
                    db.insert(strTableName,null,OK_Col);
                } while(cursor.moveToNext());
            }
            cursor.close();
        }

        // The "(" opened here is closed by the ")" that getAllColumnItem appends.
        String str_create_item = "CREATE TABLE m_product_sale_item(" + getAllColumnItem();
        db.execSQL(str_create_item);
        if(_gb.isTableExists(db,TB_BACKUP2)) {
            Cursor cursor2 = db.query(TB_BACKUP2, null,null,null,null,null, null);
            if (cursor2.moveToFirst()) {
                do {
                    ContentValues content_ = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor2,content_);
                    ContentValues OK_Col = removeColNotUse(content_);
                    db.insert("m_product_sale_item",null,OK_Col);
                } while(cursor2.moveToNext());
            }
            cursor2.close();
        }

        // The temp head table reuses the head column list, so any change to getAllColumnHead also
        // changes the draft table.
        String str_create_head_temp = _Global.GenCreateDbCommonString("m_product_sale_head_temp", strTableType, strCommonTableName) + getAllColumnHead();
        db.execSQL(str_create_head_temp);

        String str_create_item_temp = "CREATE TABLE m_product_sale_item_temp(" + getAllColumnItem();
        db.execSQL(str_create_item_temp);

        // The backups are dropped only after both restores have finished; on a fresh install these
        // statements do nothing because of IF EXISTS.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops any leftover backup first so the CREATE on the next statement cannot fail on an
        // existing table.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        // The backup is built with the current head schema, not the schema of the old version, so
        // it matches what onCreate will later create.
        String create_bk1 = _Global.GenCreateDbCommonString(TB_BACKUP1, strTableType, strCommonTableName) + getAllColumnHead();
        db.execSQL(create_bk1);
        // The head table may be absent, for example on a damaged install, in which case only an
        // empty backup is made.
        if(_gb.isTableExists(db, this.strTableName)) {
            Cursor cursor = db.query(this.strTableName, null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    ContentValues content_ = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, content_);
                    // Head rows pass through cutColumn before going into the backup, while item
                    // rows below are copied unchanged.
                    db.insert(TB_BACKUP1, null, cutColumn(content_));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
        String create_bk2 = "CREATE TABLE " + TB_BACKUP2 + "(" + getAllColumnItem();
        db.execSQL(create_bk2);
        if(_gb.isTableExists(db, "m_product_sale_item")){
            Cursor cursor2 = db.query("m_product_sale_item", null, null, null, null, null, null) ;
            if (cursor2.moveToFirst()) {
                do {
                    ContentValues content_ = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor2, content_);
                    db.insert(TB_BACKUP2, null, content_);
                } while (cursor2.moveToNext());
            }
            cursor2.close();
        }

        // All four tables are dropped, including the _temp drafts; those drafts are never backed
        // up, so any draft is lost on upgrade.
        db.execSQL("DROP TABLE IF EXISTS m_product_sale_head");
        db.execSQL("DROP TABLE IF EXISTS m_product_sale_item");
        db.execSQL("DROP TABLE IF EXISTS m_product_sale_head_temp");
        db.execSQL("DROP TABLE IF EXISTS m_product_sale_item_temp");
        // onCreate rebuilds every table, refills the head and item tables from the backups and
        // then removes the backups.
        onCreate(db);
    }

    // All header table fields
    private String getAllColumnHead() {
        // Every field is TEXT, so quantities, values and prices are stored and compared as
        // strings; the string ends in ", " so the tail columns can follow directly.
        String ss = "s_m_product_sale_code TEXT , s_m_product_sale_name TEXT , s_m_product_line_name TEXT , s_m_product_line_code TEXT , " +
                "s_m_product_sale_is_on_top TEXT , s_m_product_sale_type TEXT , " +
                "s_m_product_sale_qty_1 TEXT , s_m_product_sale_qty_2 TEXT , s_m_product_sale_qty_3 TEXT , s_m_product_sale_qty_4 TEXT , " +
                "s_m_product_sale_qty_5 TEXT , s_m_product_sale_value_1 TEXT , s_m_product_sale_value_2 TEXT , "+
                "s_m_product_sale_value_3 TEXT , s_m_product_sale_value_4 TEXT , s_m_product_sale_value_5 TEXT , "+
                "s_m_product_sale_qty_or_price TEXT , "+
                "s_m_product_sale_price_amt_1 TEXT , s_m_product_sale_price_amt_2 TEXT , s_m_product_sale_price_amt_3 TEXT , s_m_product_sale_price_amt_4 TEXT , s_m_product_sale_price_amt_5 TEXT , "+
                "s_m_product_sale_price_dis_1 TEXT , s_m_product_sale_price_dis_2 TEXT , s_m_product_sale_price_dis_3 TEXT , s_m_product_sale_price_dis_4 TEXT , s_m_product_sale_price_dis_5 TEXT , ";
        // Appends the shared tail columns from _Global and the autoincrement key, then closes the
        // parenthesis opened by the caller's CREATE TABLE text.
        return ss + _Global.GenCreateDbTailColumn() + "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    // All items table
    private String getAllColumnItem() {
        // s_gid is declared UNIQUE on items, so inserting a second item with the same non-null gid
        // fails and insert returns -1.
        String ss =  "s_m_product_sale_code TEXT , s_product_sale_item_barcode TEXT , s_product_sale_item_code TEXT , s_product_sale_item_name TEXT , s_product_sale_item_price TEXT , s_product_sale_item_unit TEXT , " +
                "s_orgcode TEXT , s_cuacc TEXT , s_company TEXT , s_docdate TEXT , s_gid TEXT UNIQUE,";
        ss = ss + _Global.GenCreateDbTailColumn();
        return ss + "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    /**
     * Empties the head and item tables for every organisation, not only the current one; the _temp
     * tables are left alone.
     */
    public void resetTables() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("m_product_sale_head", null, null);
        db.delete("m_product_sale_item", null, null);
        db.close();
    }

    public void resetTablesTemp() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("m_product_sale_head_temp", null, null);
        db.delete("m_product_sale_item_temp", null, null);
        db.close();
    }

    /**
     * Returns the items of one sale code for the current organisation, with the organisation
     * compared case-insensitively; unlike getItemByCode, the cursor is not moved to its first row.
     */
    public Cursor getItem(String m_product_line_code) {
        SQLiteDatabase db = getReadableDatabase();

        String selection = "s_orgcode =? COLLATE NOCASE AND s_m_product_sale_code=? ";
        String[] selectionArgs = {
                _Global.getOrgCode(), m_product_line_code
        };

        return db.query(
                "m_product_sale_item",       // The table to query
                null,// The array of columns to return (pass null to get all)
                selection,   // The columns for the WHERE clause
                selectionArgs,   // The values for the WHERE clause
                null,            // don't group the rows/ group by
                null,             // don't filter by row groups  / having
                null              // The sort order
        );
    }

    /**
     * Pages through the current organisation's heads, sorted by name in descending order. The
     * limit string "offset , count" is passed to SQLite: for mLength=20 and itemCount=10 it
     * becomes "20 , 10", which skips 20 rows and returns the next 10.
     */
    public Cursor getHead(int itemCount, int mLength, String m_product_line_name) {

        // Polls once a second until no other getHead call holds the flag; an interrupt is only
        // printed, and the wait continues.
        while(boolDbBusy){
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // The flag is set before the query and cleared in finally, so an exception during the
        // query cannot leave other callers waiting forever.
        boolDbBusy = true;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String selection = "s_orgcode =?  COLLATE NOCASE ";

            String[] selectionArgs = new String[]{
                    _Global.getOrgCode()
            };
            Cursor cursor = db.query(
                    "m_product_sale_head",       // The table to query
                    null,// The array of columns to return (pass null to get all)
                    selection,   // The columns for the WHERE clause
                    selectionArgs,   // The values for the WHERE clause
                    null,            // don't group the rows/ group by
                    null,             // don't filter by row groups  / having
                    "s_m_product_sale_name DESC ",         // The sort order
                    Integer.valueOf(mLength).toString().trim() + " , " + Integer.valueOf(itemCount).toString().trim()       // offset , row count
            );
            // The cursor is positioned on its first row, so callers read the first record without
            // calling moveToFirst themselves.
            cursor.moveToFirst();
            db.close();

            return cursor;
        } finally {
            boolDbBusy = false;
        }
    }

    /**
     * Looks up one head by its local _id, with no organisation filter.
     */
    public Cursor getHeadByID(String mid) {

        // A null id becomes "0"; AUTOINCREMENT ids start at 1, so this yields an empty cursor
        // instead of a bound null.
        if (mid == null) {
            mid = "0";
        }

        SQLiteDatabase db = this.getReadableDatabase();
        String selection = "_id =? ";

        String[] selectionArgs = new String[]{
                mid
        };
        Cursor cursor = db.query(
                "m_product_sale_head",       // The table to query
                null,// The array of columns to return (pass null to get all)
                selection,   // The columns for the WHERE clause
                selectionArgs,   // The values for the WHERE clause
                null,            // don't group the rows/ group by
                null,             // don't filter by row groups  / having
                null,         // The sort order
                null       // no limit
        );
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * Finds the head of one sale code within the current organisation; the cursor is already on
     * its first row, or empty if there is none.
     */
    public Cursor getHeadByCode(String m_product_line_code) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selection = "s_orgcode =?  COLLATE NOCASE AND s_m_product_sale_code =? ";

        String[] selectionArgs = new String[]{
                _Global.getOrgCode(), m_product_line_code
        };
        Cursor cursor = db.query(
                "m_product_sale_head",       // The table to query
                null,// The array of columns to return (pass null to get all)
                selection,   // The columns for the WHERE clause
                selectionArgs,   // The values for the WHERE clause
                null,            // don't group the rows/ group by
                null,             // don't filter by row groups  / having
                null,            // The sort order
                null
        );
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * Performs the same _id lookup as getHeadByID but without replacing a null id.
     */
    public Cursor getHeadByBID(String mid) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selection = "_id =? ";

        String[] selectionArgs = new String[]{
                mid
        };
        Cursor cursor = db.query(
                "m_product_sale_head",       // The table to query
                null,// The array of columns to return (pass null to get all)
                selection,   // The columns for the WHERE clause
                selectionArgs,   // The values for the WHERE clause
                null,            // don't group the rows/ group by
                null,             // don't filter by row groups  / having
                null,         // The sort order
                null       // no limit
        );
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * Performs the same query as getItem, but the returned cursor is already moved to its first
     * row.
     */
    public Cursor getItemByCode(String m_product_line_code) {

        SQLiteDatabase db = this.getReadableDatabase();
        String selection = "s_orgcode =?  COLLATE NOCASE AND s_m_product_sale_code =? ";
        String[] selectionArgs = new String[]{
                _Global.getOrgCode(), m_product_line_code
        };
        Cursor cursor = db.query(
                "m_product_sale_item",       // The table to query
                null,// The array of columns to return (pass null to get all)
                selection,   // The columns for the WHERE clause
                selectionArgs,   // The values for the WHERE clause
                null,            // don't group the rows/ group by
                null,             // don't filter by row groups  / having
                null,            // The sort order
                null
        );
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * Returns every draft item of the current organisation, positioned on the first row.
     */
    public Cursor getItemTemp() {
        SQLiteDatabase db = this.getReadableDatabase();
        String selection = "s_orgcode =?  COLLATE NOCASE ";
        String[] selectionArgs = new String[]{
                _Global.getOrgCode()
        };
        Cursor cursor = db.query(
                "m_product_sale_item_temp",       // The table to query
                null,// The array of columns to return (pass null to get all)
                selection,   // The columns for the WHERE clause
                selectionArgs,   // The values for the WHERE clause
                null,            // don't group the rows/ group by
                null,             // don't filter by row groups  / having
                null,            // The sort order
                null
        );
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * Returns the current organisation's draft head; InsertHeadTemp keeps this to the rows it
     * updates together, normally one.
     */
    public Cursor getHeaderTemp() {
        SQLiteDatabase db = this.getReadableDatabase();
        String selection = "s_orgcode =?  COLLATE NOCASE ";
        String[] selectionArgs = new String[]{
                _Global.getOrgCode()
        };

        Cursor cursor = db.query(
                "m_product_sale_head_temp",       // The table to query
                null,// The array of columns to return (pass null to get all)
                selection,   // The columns for the WHERE clause
                selectionArgs,   // The values for the WHERE clause
                null,            // don't group the rows/ group by
                null,             // don't filter by row groups  / having
                null,            // The sort order
                null
        );
        cursor.moveToFirst();

        return cursor;
    }

    /**
     * Deletes every item of one sale code in the current organisation and returns the number of
     * rows removed.
     */
    public int deleteAllItem(String m_product_line_code) {
        SQLiteDatabase db = this.getWritableDatabase();
        String selection = "s_orgcode =? COLLATE NOCASE AND s_m_product_sale_code=?";
        String[] selectionArgs = {
                _Global.getOrgCode(), m_product_line_code
        };
        return db.delete("m_product_sale_item", selection, selectionArgs);
    }

    public int deleteHeadByCode(String m_product_line_code) {
        SQLiteDatabase db = this.getWritableDatabase();
        String selection = "s_orgcode =? COLLATE NOCASE AND s_m_product_sale_code=?";
        String[] selectionArgs = {
                _Global.getOrgCode(), m_product_line_code
        };
        return db.delete("m_product_sale_head", selection, selectionArgs);
    }

    /**
     * Upserts an item keyed on item code, organisation and sale code. The return value is either
     * the new row id cast to int (or -1 if the insert failed) or the count of updated rows, so
     * callers cannot tell an insert from an update by the value alone.
     */
    public int AddItemsInDb(ContentValues contentValues, String item_code, String m_product_line_code) {

        SQLiteDatabase db = this.getWritableDatabase();

        String Selection = "s_product_sale_item_code = ? AND s_orgcode =? COLLATE NOCASE AND s_m_product_sale_code=?";
        String[] selectionArgs = {item_code, _Global.getOrgCode(), m_product_line_code};
        Cursor cursor = db.query("m_product_sale_item", null, Selection, selectionArgs, null, null, null);

        int rts;
        int rowCount = cursor.getCount();
        cursor.close();

        // The organisation, company, user and save time are written into the caller's
        // ContentValues, which therefore changes for the caller too.
        contentValues.put("s_orgcode", _Global.getOrgCode());
        contentValues.put("s_company", _Global.getCompanyCode());
        contentValues.put("s_cuacc", _Global.getUserEmail());
        contentValues.put("s_save_milisec", System.currentTimeMillis());

        if (rowCount == 0) {
            rts = (int) db.insert("m_product_sale_item", null, contentValues);
        } else {
            // The update reuses the same condition and arguments as the counting query, so it hits
            // exactly the rows that were counted.
            rts = db.update("m_product_sale_item", contentValues, "s_product_sale_item_code = ? AND s_orgcode =? COLLATE NOCASE AND s_m_product_sale_code=?", selectionArgs);
        }

        return rts;

    }

    /**
     * Draft version of the item upsert: the key leaves out the sale code, so one draft row exists
     * per item code per organisation, and only the organisation is stamped.
     */
    public int AddItemsInDbTemp(ContentValues contentValues, String item_code) {

        SQLiteDatabase db = this.getWritableDatabase();

        String Selection = "s_product_sale_item_code = ? AND s_orgcode =? COLLATE NOCASE ";
        String[] selectionArgs = {item_code, _Global.getOrgCode()};
        Cursor cursor = db.query("m_product_sale_item_temp", null, Selection, selectionArgs, null, null, null);

        int rts;
        int rowCount = cursor.getCount();
        cursor.close();

        contentValues.put("s_orgcode", _Global.getOrgCode());

        if (rowCount == 0) {
            rts = (int) db.insert("m_product_sale_item_temp", null, contentValues);
        } else {
            rts = db.update("m_product_sale_item_temp", contentValues, "s_product_sale_item_code = ? AND s_orgcode =? COLLATE NOCASE ", selectionArgs);
        }
        return rts;
    }

    /**
     * Saves a head only when both the user email and the organisation code are non-empty;
     * otherwise nothing is written and 0 is returned. The key is sale code plus organisation, and
     * the sale code is also copied into s_ref_number and s_code_inumber.
     */
    public long InsertHead(String m_product_line_code, ContentValues contentValues) {
        String user = _Global.getUserEmail();
        String orgcode = _Global.getOrgCode();
        long rts = 0;

        if (!user.isEmpty() && !orgcode.isEmpty()) {
            SQLiteDatabase db = this.getWritableDatabase();

            String Selection = "s_m_product_sale_code = ? AND s_orgcode =? COLLATE NOCASE ";
            String[] selectionArgs = {m_product_line_code, orgcode};
            Cursor cursor = db.query("m_product_sale_head", null, Selection, selectionArgs, null, null, null);

            int rowCount = cursor.getCount();

            contentValues.put("s_cuacc", user);
            contentValues.put("s_orgcode", orgcode);
            contentValues.put("s_company", _Global.getCompanyCode());
            contentValues.put("s_teamcode", _Global.getTeamCode());
            contentValues.put("s_ref_number",m_product_line_code);
            contentValues.put("s_code_inumber", m_product_line_code);

            // PleaseUploadToCloud returns the ContentValues used from here on, and the edit
            // timestamp is added after that call, so it ends up in the row.
            contentValues = PleaseUploadToCloud(contentValues);
            contentValues.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));

            if (rowCount == 0) {
                // A gid is generated only for a new row that arrives without one; an update leaves
                // the stored gid as it is unless the caller supplies one.
                if(contentValues.get("s_gid") == null){
                    contentValues.put("s_gid", genTableGID(contentValues)); // generate server id
                }
                rts = db.insert("m_product_sale_head", null, contentValues);
            } else {
                rts = db.update("m_product_sale_head", contentValues, "s_m_product_sale_code = ? AND s_orgcode =? COLLATE NOCASE ", selectionArgs);
            }
            db.close();
            cursor.close();

            // Runs after the database is closed, and only when a save was attempted.
            AfterSaveTransaction();
        }

        return rts;
    }

    /**
     * Matches the argument against the item code column of the draft table, so it performs the
     * same delete as deleteItem; the organisation comparison here is exact, without NOCASE.
     */
    public int deleteTempByCode(String m_product_line_code) {
        SQLiteDatabase db = this.getWritableDatabase();
        String selection = "s_product_sale_item_code = ? AND s_orgcode =?";
        String[] selectionArgs = {
                m_product_line_code, _Global.getOrgCode()
        };
        return db.delete("m_product_sale_item_temp", selection, selectionArgs);
    }

    /**
     * Adds a draft item only if none exists for this item code and organisation; an existing row
     * stays as it is and 0 is returned. The organisation match here is case-sensitive, unlike in
     * AddItemsInDbTemp.
     */
    public int AddItemsInDbInsertOnly(ContentValues contentValues, String item_code) {
        String user = _Global.getUserEmail();
        String orgcode = _Global.getOrgCode();
        int rts = 0;

        if (!user.isEmpty() && !orgcode.isEmpty()) {
            SQLiteDatabase db = this.getWritableDatabase();

            String Selection = "s_product_sale_item_code = ? AND s_orgcode =?";
            String[] selectionArgs = {item_code, orgcode};
            Cursor cursor = db.query("m_product_sale_item_temp", null, Selection, selectionArgs, null, null, null);

            int rowCount = cursor.getCount();


            contentValues.put("s_orgcode", _Global.getOrgCode());
            contentValues.put("s_company", _Global.getCompanyCode());
            contentValues.put("s_cuacc", _Global.getUserEmail());

            if (rowCount == 0) {
                rts = (int) db.insert("m_product_sale_item_temp", null, contentValues);
            }

            cursor.close();
        }

        return rts;
    }

    /**
     * Reads the draft row of one item code, matched against the item code column, for the current
     * organisation, positioned on the first row.
     */
    public Cursor getItemsQty(String m_product_line_code) {
        SQLiteDatabase db = this.getReadableDatabase();

        String selection = "s_product_sale_item_code=? " +
                " AND s_orgcode=? ";

        String[] selectionArgs = new String[]{
                m_product_line_code, _Global.getOrgCode()
        };


        Cursor cursor = db.query(
                "m_product_sale_item_temp",       // The table to query
                null,// The array of columns to return (pass null to get all)
                selection,   // The columns for the WHERE clause
                selectionArgs,   // The values for the WHERE clause
                null,            // don't group the rows/ group by
                null,             // don't filter by row groups  / having
                null,         // The sort order
                null
        );
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Removes the draft row of one item code for the current organisation and returns the number
     * of rows deleted.
     */
    public int deleteItem(String m_product_line_code) {
        SQLiteDatabase db = this.getWritableDatabase();
        String selection = "s_product_sale_item_code = ? AND s_orgcode =?";
        String[] selectionArgs = {m_product_line_code, _Global.getOrgCode()};
        return db.delete("m_product_sale_item_temp", selection, selectionArgs);
    }

    /**
     * Keeps the organisation's draft head as a single record: if any draft head exists for the
     * organisation, every such row is overwritten with the given values; otherwise one is
     * inserted. Returns 0 without a user or organisation.
     */
    public long InsertHeadTemp(ContentValues contentValues) {
        String user = _Global.getUserEmail();
        String orgcode = _Global.getOrgCode();
        long rts = 0;

        if (!user.isEmpty() && !orgcode.isEmpty()) {
            SQLiteDatabase db = this.getWritableDatabase();

            String Selection = "s_orgcode =? COLLATE NOCASE ";
            String[] selectionArgs = {orgcode};
            Cursor cursor = db.query("m_product_sale_head_temp", null, Selection, selectionArgs, null, null, null);

            int rowCount = cursor.getCount();
            contentValues.put("s_orgcode", orgcode);

            if (rowCount == 0) {
                rts = db.insert("m_product_sale_head_temp", null, contentValues);
            } else {
                rts = db.update("m_product_sale_head_temp", contentValues, "s_orgcode =? COLLATE NOCASE ", selectionArgs);
            }
            db.close();
            cursor.close();
        }

        return rts;
    }

    /**
     * Clears both draft tables for all organisations, which has the same effect as
     * resetTablesTemp.
     */
    public void deleteAllTemp() {
        SQLiteDatabase dbTemp = this.getWritableDatabase();
        dbTemp.delete("m_product_sale_head_temp", null, null);
        dbTemp.delete("m_product_sale_item_temp", null, null);
        dbTemp.close();
    }

    /**
     * Searches every organisation, since there is no s_orgcode filter; "0" is returned when no
     * head has that gid.
     */
    public String getIDByGID(String s_gid) { // returns the local _id for a gid
        SQLiteDatabase db = this.getReadableDatabase();
        String tableName = "m_product_sale_head";
        Cursor theCursor = db.query(tableName, null, "s_gid =?  ", new String[]{s_gid}, null, null, null, "1");
        theCursor.moveToFirst();

        String rtsID = "0";
        if (theCursor.getCount() > 0) {
            rtsID = theCursor.getString(theCursor.getColumnIndex("_id"));
        }

        theCursor.close();
        db.close();
        return rtsID;
    }

    /**
     * Names are compared case-sensitively, while the organisation is compared case-insensitively;
     * limit "1" stops the query at the first match.
     */
    public boolean hasName(String m_product_line_name) {

        SQLiteDatabase db = this.getReadableDatabase();
        String tableName = "m_product_sale_head";

        String selection = "s_orgcode =?  COLLATE NOCASE AND s_m_product_sale_name=?";

        String[] selectionArgs = {_Global.getOrgCode(), m_product_line_name};

        Cursor cursor = db.query(tableName, null, selection, selectionArgs, null, null, null, "1");

        boolean exists = (cursor.getCount() > 0);

        cursor.close();
        db.close();

        return exists;
    }

    /**
     * Returns the _id of the first head with this name in the organisation, or "0" if there is
     * none; with duplicate names and no sort order, the row chosen is whichever SQLite returns
     * first.
     */
    public String getIDFromName(String m_product_line_name) {
        SQLiteDatabase db = this.getReadableDatabase();
        String tableName = "m_product_sale_head";

        String selection = "s_orgcode =?  COLLATE NOCASE AND s_m_product_sale_name=?";
        String[] selectionArgs = {_Global.getOrgCode(), m_product_line_name};
        Cursor cursor = db.query(tableName, null, selection, selectionArgs, null, null, null, "1");

        String rtsID = "0";
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            rtsID = cursor.getString(cursor.getColumnIndex("_id"));
        }

        cursor.close();
        db.close();

        return rtsID;
    }


}
