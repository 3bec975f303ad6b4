/*
 * Keeps promotion data in a local SQLite database: saved promotion heads and items, draft copies
 * of them in *_temp tables, and two selection tables (plain and member) where promotion tiers are
 * applied to products. getHeader and setAndGetItemTemp copy a saved promotion into the draft
 * tables on first access, getHeaderTemp starts a new draft, and InsertHead, insertItemPromotion
 * and the delete methods write the saved tables. Discount work uses launched items looked up by
 * product code and date, selection rows added through AddPromotionItem, balances shifted by the
 * setUse* methods, and prices from calDiscountOnTop or calDiscountPriceOnTop, which return a
 * discount and a multi-line step text. Most queries are scoped to the organisation from
 * _Global.getOrgCode(), compared without case. A version change drops every table and rebuilds it,
 * restoring rows from two backup tables when they exist.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

/**
 * SQLite helper built on dbKlass. The constructor fills dbKlass fields that name the main table,
 * its key column and its item table. Each method opens the database itself through
 * getReadableDatabase or getWritableDatabase.
 */
public class dbPromotion extends dbKlass {
    /**
     * File name of the database on the device. DATABASE_VERSION drives onUpgrade, so raising it
     * drops and recreates every promotion table the next time the database is opened.
     */
    private static final String DATABASE_NAME = "crytal_promotion";
    private static final int DATABASE_VERSION = 24;
    /**
     * When these tables exist, onCreate copies their rows into promotion_head and promotion_item
     * and then drops them.
     */
    private final String TB_BACKUP1 = "tb_backup1";
    private final String TB_BACKUP2 = "tb_backup2";
    Context ctx;

    public dbPromotion(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.ctx = context;
        // These fields are inherited from dbKlass. The main table is promotion_head,
        // s_promotion_head_code is stored as strFK, and promotion_item is the only item table
        // listed. The table type "db" is also passed to _Global.GenCreateDbCommonString in
        // onCreate.
        strTableName = "promotion_head";
        strFK = "s_promotion_head_code";
        strItemList = new String[]{"promotion_item"};
        strCommonTableName = "promotion_head";
        strTableType = "db";

    }

    /**
     * Builds the whole schema. promotion_head and promotion_item are created first, with rows
     * restored from the backup tables. The two draft tables and the two selection tables follow.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The head column list ends with the shared tail columns, the _id key and the closing
        // parenthesis. It is therefore appended to the statement prefix that
        // _Global.GenCreateDbCommonString builds.
        String tail = getAllColumnHead();
        String sql = _Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName);
        db.execSQL(sql + tail);

        // Rows left in the first backup table are copied into the new head table one at a time.
        // Each row is passed through removeColNotUse, and its result is what gets inserted.
        if(_gb.isTableExists(db, TB_BACKUP1)) {
            Cursor cur = db.query(TB_BACKUP1, null, null, null, null, null, null);
            // An empty backup table skips the loop.
            if (cur.moveToFirst()) {
                do {
                    ContentValues contentValues = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cur, contentValues);
                    contentValues = removeColNotUse(contentValues);
                    // SQLiteDatabase.insert returns -1 instead of throwing when a row is rejected.
                    // A failed row is therefore skipped and the restore goes on with the next one.
                    db.insert(strTableName, null, contentValues);
                } while (cur.moveToNext());
            }
            cur.close();
        }

        String table_promotion_item=  "promotion_item";
        // getAllColumnItem only closes the parenthesis, so the CREATE statement below opens it
        // itself.
        String tail_item = getAllColumnItem();

        // create promotion
        db.execSQL("CREATE TABLE "+table_promotion_item+"("+tail_item);

        // Same restore for items. promotion_item has a UNIQUE s_gid, so a backup row that repeats
        // a gid already inserted is rejected and skipped.
        if(_gb.isTableExists(db, TB_BACKUP2)) {
            Cursor cur = db.query(TB_BACKUP2, null, null, null, null, null, null);
            if (cur.moveToFirst()) {
                do {
                    ContentValues contentValues = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cur, contentValues);
                    contentValues = removeColNotUse(contentValues);
                    db.insert(table_promotion_item, null, contentValues);
                } while (cur.moveToNext());
            }
            cur.close();
        }

        // The draft tables reuse the saved tables' column lists, which lets getHeader and
        // setAndGetItemTemp copy columns across by name.
        db.execSQL(_Global.GenCreateDbCommonString("promotion_head_temp", strTableType, strCommonTableName) + getAllColumnHead());
        db.execSQL("CREATE TABLE promotion_item_temp(" + getAllColumnItem());
        // Both selection tables get the same layout. The item-side columns come from
        // getAllColumnSelect, followed by the tier and balance columns from
        // getAllColumnSelectTail.
        tail = getAllColumnSelect() + getAllColumnSelectTail();
        db.execSQL("CREATE TABLE promotion_select_so_temp(" + tail);
        tail = getAllColumnSelect() + getAllColumnSelectTail();
        db.execSQL("CREATE TABLE promotion_select_so_member_temp(" + tail);

        // The backups are dropped only after both restores have run. A later onCreate then starts
        // with empty tables instead of restoring the same rows a second time.
        db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP1);
        db.execSQL("DROP TABLE IF EXISTS "+TB_BACKUP2);
    }

    /**
     * Any version change throws away all promotion data, including drafts and selections. onCreate
     * then rebuilds and restores only what sits in tb_backup1 and tb_backup2, which this method
     * leaves in place.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS promotion_head");
        db.execSQL("DROP TABLE IF EXISTS promotion_item");
        db.execSQL("DROP TABLE IF EXISTS promotion_head_temp");
        db.execSQL("DROP TABLE IF EXISTS promotion_item_temp");
        db.execSQL("DROP TABLE IF EXISTS promotion_select_so_temp");
        db.execSQL("DROP TABLE IF EXISTS promotion_select_so_member_temp");
        // onCreate never creates the two pos selection tables. IF EXISTS keeps these drops from
        // failing when those tables are absent.
        db.execSQL("DROP TABLE IF EXISTS promotion_select_pos_temp");
        db.execSQL("DROP TABLE IF EXISTS promotion_select_pos_member_temp");
        onCreate(db);
    }

    /**
     * Column list for promotion_head and promotion_head_temp. Every column is TEXT, so flags such
     * as s_promotion_head_is_luanch hold strings like "0" and "1".
     */
    private String getAllColumnHead() {
        String temp;
        temp = "s_promotion_head_is_luanch TEXT , ";
        temp += "s_promotion_head_start_date TEXT , ";
        temp += "s_promotion_head_end_date TEXT , ";
        temp += "s_promotion_head_code TEXT , ";
        temp += "s_promotion_head_is_member TEXT , ";
        temp += "s_promotion_head_is_on_top TEXT , ";

        // The shared columns from _Global.GenCreateDbTailColumn come before the _id key. The
        // closing parenthesis makes this text the end of the CREATE statement.
        String tail = _Global.GenCreateDbTailColumn();
        tail += "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
        return  temp + tail;
    }

    /**
     * Column list for promotion_item and promotion_item_temp. Each item row carries copies of its
     * head's dates, launch flag, member flag and code. That lets getItemByCode and its member
     * variants filter items by date and status without reading promotion_head.
     */
    private String getAllColumnItem() {
        String temp;
        temp = "s_promotion_item_m_prod_sale_code TEXT , ";
        temp += "s_promotion_head_start_date TEXT , ";
        temp += "s_promotion_head_end_date TEXT , ";
        temp += "s_promotion_head_is_luanch TEXT , ";
        temp += "s_promotion_item_m_prod_sale_name TEXT , ";
        temp += "s_promotion_item_prod_sale_code TEXT , ";
        temp += "s_promotion_item_prod_sale_name TEXT , ";
        temp += "s_promotion_item_prod_sale_barcode TEXT , ";
        temp += "s_promotion_item_prod_sale_price TEXT , ";
        temp += "s_promotion_item_prod_sale_qty TEXT , ";
        temp += "s_promotion_item_prod_sale_unit TEXT , ";
        temp += "s_promotion_item_m_prod_free_code TEXT , ";
        temp += "s_promotion_item_m_prod_free_name TEXT , ";
        temp += "s_promotion_item_priority TEXT , ";
        temp += "s_m_product_line_name TEXT , ";
        temp += "s_m_product_line_code TEXT , ";
        temp += "s_promotion_item_head_gid TEXT , ";
        temp += "s_promotion_item_prod_free_qty TEXT , ";
        temp += "s_promotion_item_prod_sale_is_on_top TEXT , ";
        temp += "s_promotion_item_prod_sale_type TEXT , ";
        temp += "s_promotion_item_prod_sale_qty_1 TEXT , ";
        temp += "s_promotion_item_prod_sale_qty_2 TEXT , ";
        temp += "s_promotion_item_prod_sale_qty_3 TEXT , ";
        temp += "s_promotion_item_prod_sale_qty_4 TEXT , ";
        temp += "s_promotion_item_prod_sale_qty_5 TEXT , ";
        temp += "s_promotion_item_prod_sale_value_1 TEXT , ";
        temp += "s_promotion_item_prod_sale_value_2 TEXT , ";
        temp += "s_promotion_item_prod_sale_value_3 TEXT , ";
        temp += "s_promotion_item_prod_sale_value_4 TEXT , ";
        temp += "s_promotion_item_prod_sale_value_5 TEXT , ";
        temp += "s_promotion_item_prod_qty_or_price TEXT , ";
        temp += "s_promotion_item_prod_sale_price_amt_1 TEXT , ";
        temp += "s_promotion_item_prod_sale_price_amt_2 TEXT , ";
        temp += "s_promotion_item_prod_sale_price_amt_3 TEXT , ";
        temp += "s_promotion_item_prod_sale_price_amt_4 TEXT , ";
        temp += "s_promotion_item_prod_sale_price_amt_5 TEXT , ";
        temp += "s_promotion_item_prod_sale_price_dis_1 TEXT , ";
        temp += "s_promotion_item_prod_sale_price_dis_2 TEXT , ";
        temp += "s_promotion_item_prod_sale_price_dis_3 TEXT , ";
        temp += "s_promotion_item_prod_sale_price_dis_4 TEXT , ";
        temp += "s_promotion_item_prod_sale_price_dis_5 TEXT , ";
        temp += "s_promotion_item_number TEXT , ";
        temp += "s_promotion_head_code TEXT , ";
        temp += "s_promotion_item_head_code TEXT , ";
        temp += "s_promotion_head_is_member TEXT , ";
        temp += "s_orgcode TEXT , ";
        temp += "s_cuacc TEXT , ";
        temp += "s_company TEXT , ";
        temp += "s_docdate TEXT , ";

        // UNIQUE makes a second item with the same s_gid fail to insert. Rows without a gid are
        // not limited, because SQLite allows any number of NULLs in a UNIQUE column.
        temp += "s_gid TEXT UNIQUE,";

        String tail = _Global.GenCreateDbTailColumn();
        tail += "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
        return  temp + tail;
    }

    /**
     * Empties the saved tables for every organisation, not just the current one. Drafts and
     * selection tables are left untouched.
     */
    public void resetTables() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("promotion_head", null, null);
        db.delete("promotion_item", null, null);
        db.close();
    }

    /**
     * Empties both draft tables for every organisation.
     */
    public void resetTablesTemp() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("promotion_head_temp", null, null);
        db.delete("promotion_item_temp", null, null);
        db.close();
    }

    /**
     * Returns the draft head for gid. On the first request it creates the draft by copying the
     * saved head into promotion_head_temp. Later calls get the draft row, not the saved one.
     */
    public Cursor getHeader(String gid) {
        SQLiteDatabase db = this.getReadableDatabase();

        String where = "s_orgcode =? COLLATE NOCASE AND s_gid=?";
        String whereArgs[] = new String[]{_Global.getOrgCode(), gid};
        Cursor cur = db.query("promotion_head_temp", null, where, whereArgs, null, null, null);

        // A draft that is already present is returned as it is, without comparing it with the
        // saved head.
        if (cur != null) {
            int row = cur.getCount();
            if (row > 0) {
                return cur;
            }

            // Only the first saved head that matches org and gid is copied, because the cursor is
            // only read at its first row.
            Cursor headCur = db.query("promotion_head", null, where, whereArgs, null, null, null);

            if(headCur != null) {
                row = headCur.getCount();
                // moveToFirst runs before the count check. With zero rows it just returns false,
                // and nothing is read from the cursor.
                headCur.moveToFirst();

                if (row > 0) {
                    ContentValues values = new ContentValues();
                    values.put("s_promotion_head_start_date", headCur.getString(headCur.getColumnIndex("s_promotion_head_start_date")));
                    values.put("s_promotion_head_end_date", headCur.getString(headCur.getColumnIndex("s_promotion_head_end_date")));
                    values.put("s_promotion_head_is_luanch", headCur.getString(headCur.getColumnIndex("s_promotion_head_is_luanch")));
                    values.put("s_promotion_head_code", headCur.getString(headCur.getColumnIndex("s_promotion_head_code")));
                    values.put("s_promotion_head_is_member", headCur.getString(headCur.getColumnIndex("s_promotion_head_is_member")));
                    values.put("s_promotion_head_is_on_top", headCur.getString(headCur.getColumnIndex("s_promotion_head_is_on_top")));

                    values.put("s_docdate", "s_docdate");
                    // The draft keeps the requested gid, so the requery below and later calls find
                    // it under the same key.
                    values.put("s_gid", gid);
                    values.put("s_orgcode", headCur.getString(headCur.getColumnIndex("s_orgcode")));

                    db.insert("promotion_head_temp", null, values);
                }
                headCur.close();
            }

            cur.close();
            // A fresh query is made rather than reusing the old cursor. When no saved head
            // existed, this returns an empty cursor; otherwise it returns the new draft row.
            cur = db.query("promotion_head_temp", null, where, whereArgs, null, null, null);
        }

        return cur;
    }

    /**
     * Saved items of one head, found through s_promotion_item_head_gid. Rows without a head gid
     * are never returned by this query.
     */
    public Cursor getItem(String head_gid) {
        SQLiteDatabase db = this.getReadableDatabase();

        String where = "s_orgcode =? COLLATE NOCASE AND"
                + " s_promotion_item_head_gid=?";

        String whereArgs[] = new String[]{_Global.getOrgCode(), head_gid};

        Cursor cur = db.query("promotion_item", null, where, whereArgs, null, null, null);
        return cur;
    }

    /**
     * Returns the draft items of a saved promotion, newest first. When the head has no drafts yet,
     * they are built from that head's saved items. The first call therefore fills
     * promotion_item_temp, and later calls only read it.
     */
    public Cursor setAndGetItemTemp(String head_gid) {
        SQLiteDatabase db = this.getWritableDatabase();

        String where = "s_orgcode =? COLLATE NOCASE AND"
                + " s_promotion_item_head_gid=?";
        String whereArgs[] = new String[]{_Global.getOrgCode(), head_gid};
        // Ordering by _id DESC puts the most recently inserted draft rows first.
        Cursor cur = db.query("promotion_item_temp", null, where, whereArgs, null, null, "_id DESC ", null);

        if (cur != null) {
            int row = cur.getCount();
            if (row > 0) {
                return cur;
            }

            String column[] = new String[]{"s_promotion_item_priority",
                    "s_promotion_item_m_prod_sale_name",
                    "s_promotion_item_m_prod_sale_code",
                    "s_promotion_item_m_prod_free_name",
                    "s_promotion_item_m_prod_free_code",
                    "s_promotion_item_prod_sale_qty",
                    "s_promotion_item_prod_free_qty",
                    "s_orgcode",
                    "s_promotion_item_number"};
            // The first argument makes the query DISTINCT over these nine columns, so saved items
            // that are identical in all of them become a single draft row. s_promotion_item_number
            // takes part in that comparison but is not copied into the draft.
            Cursor itemCur = db.query(true, "promotion_item", column, where, whereArgs, null, null, null, null);

            if(itemCur != null) {
                row = itemCur.getCount();
                itemCur.moveToFirst();
                if (row > 0) {

                    // Drafts matching this head are cleared before the copy, so the inserts below
                    // become the head's only draft rows.
                    db.delete("promotion_item_temp", where, whereArgs);
                    for (int i=0; i < row; i++) {
                        ContentValues values = new ContentValues();
                        values.put("s_promotion_item_priority", itemCur.getString(itemCur.getColumnIndex("s_promotion_item_priority")));
                        values.put("s_promotion_item_m_prod_free_code", itemCur.getString(itemCur.getColumnIndex("s_promotion_item_m_prod_free_code")));
                        values.put("s_promotion_item_m_prod_free_name", itemCur.getString(itemCur.getColumnIndex("s_promotion_item_m_prod_free_name")));
                        values.put("s_promotion_item_m_prod_sale_code", itemCur.getString(itemCur.getColumnIndex("s_promotion_item_m_prod_sale_code")));
                        values.put("s_promotion_item_m_prod_sale_name", itemCur.getString(itemCur.getColumnIndex("s_promotion_item_m_prod_sale_name")));
                        values.put("s_promotion_item_prod_free_qty", itemCur.getString(itemCur.getColumnIndex("s_promotion_item_prod_free_qty")));
                        values.put("s_promotion_item_prod_sale_qty", itemCur.getString(itemCur.getColumnIndex("s_promotion_item_prod_sale_qty")));
                        // Draft rows take head_gid from the argument, which makes them match the
                        // where clause of the requery below.
                        values.put("s_promotion_item_head_gid", head_gid);
                        values.put("s_orgcode", itemCur.getString(itemCur.getColumnIndex("s_orgcode")));
                        db.insert("promotion_item_temp", null, values);
                        itemCur.moveToNext();
                    }
                }
                itemCur.close();
            }
            cur.close();
            // Requery in the same order. With no saved items for the head, the result is empty.
            cur = db.query("promotion_item_temp", null, where, whereArgs, null, null, "_id DESC ", null);
        }

        return cur;
    }

    /**
     * A new, unsaved promotion is the draft head without an s_gid (the column defaults to ""). One is created when none
     * exists for the org.
     */
    public Cursor getHeaderTemp() {
        SQLiteDatabase db = this.getWritableDatabase();

        // IFNULL treats both NULL and '' as no gid, so a draft head stored with either value
        // counts as the new-promotion draft.
        String where = "s_orgcode =? COLLATE NOCASE AND"
                + " IFNULL(s_gid, '') = ''";
        String whereArgs[] = new String[]{_Global.getOrgCode()};
        Cursor cur = db.query("promotion_head_temp", null, where, whereArgs, null, null, null);

        if (cur != null) {
            int row = cur.getCount();
            if (row == 0) {
                // Start and end date both default to today's input date, with offset 0, converted
                // to the database date format by _Global.toDbDateFormat.
                String date = _Global.toDbDateFormat(_Global.CurrentInputDate(0), null, null);

                ContentValues values = new ContentValues();
                values.put("s_promotion_head_start_date", date);
                values.put("s_promotion_head_end_date", date);
                // New drafts start unlaunched. getItemByCode only returns items whose copied
                // launch flag is "1".
                values.put("s_promotion_head_is_luanch", "0");
                values.put("s_orgcode", _Global.getOrgCode());

                db.insert("promotion_head_temp", null, values);

                cur.close();
                // Requery so that the returned cursor includes the row just inserted.
                cur = db.query("promotion_head_temp", null, where, whereArgs, null, null, null);
            }
        }

        return cur;
    }

    /**
     * Draft items of the new, unsaved promotion are those with a NULL head gid. Unlike the head
     * test in getHeaderTemp, an empty-string head gid does not match here.
     */
    public Cursor getItemTemp() {
        SQLiteDatabase db = this.getReadableDatabase();

        String where = "s_orgcode =? COLLATE NOCASE "
                + " AND s_promotion_item_head_gid IS NULL";

        String whereArgs[] = new String[]{_Global.getOrgCode()};
        Cursor cur = db.query("promotion_item_temp", null, where, whereArgs, null, null, "_id DESC ");
        return cur;
    }

    /**
     * Removes every draft row of one saved promotion for the current organisation: its items by
     * s_promotion_item_head_gid and its head by s_gid. The same two-value argument array serves
     * both where clauses.
     */
    public void deleteAllTempByID(String gid) {
        SQLiteDatabase db = this.getWritableDatabase();

        String where = "s_orgcode =? COLLATE NOCASE "
                + " AND s_promotion_item_head_gid=?";
        String where1 = "s_orgcode =? COLLATE NOCASE "
                + " AND s_gid=?";

        String whereArgs[] = new String[]{_Global.getOrgCode(), gid};
        db.delete("promotion_item_temp", where, whereArgs);
        db.delete("promotion_head_temp", where1, whereArgs);

        db.close();
    }

    /**
     * Removes all draft items of every organisation, both new and edited.
     */
    public void deleteAllItemTemp() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("promotion_item_temp", null, null);
        db.close();
    }

    /**
     * Same delete as deleteAllItemTemp, except that the database is left open afterwards.
     */
    public void deleteAllTemp() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("promotion_item_temp", null, null);
    }

    /**
     * Deletes one draft item by row id. There is no organisation filter, since _id is unique
     * across the table.
     */
    public void deleteTempFromID(String _id) {
        SQLiteDatabase db = this.getWritableDatabase();
        String where = "_id =? ";
        String whereArgs[] = new String[]{_id};
        db.delete("promotion_item_temp", where, whereArgs);
        db.close();
    }

    /**
     * Applies values to one draft item by row id. The row count from update is not passed on, and
     * 0 is returned in every case.
     */
    public int updateItemTemp(String _id, ContentValues values) {
        SQLiteDatabase db = this.getWritableDatabase();
        String where = "_id =? ";

        String whereArgs[] = new String[]{_id};
        db.update("promotion_item_temp", values, where, whereArgs);
        db.close();

        return 0;
    }

    /**
     * True when the new-promotion draft still has an item with no sale product chosen. If the
     * query yields no cursor, the answer stays true.
     */
    public boolean hasItemTempEmptyAdd() {
        boolean ret = true;

        SQLiteDatabase db = this.getReadableDatabase();
        String where = "s_orgcode =? COLLATE NOCASE "
                + "AND s_promotion_item_m_prod_sale_code IS NULL "
                + "AND s_promotion_item_head_gid IS NULL";

        String[] whereArgs = {_Global.getOrgCode()};
        Cursor c = db.query("promotion_item_temp", null, where, whereArgs, null, null, null);
        if (c != null) {
            int row = c.getCount();
            ret = (row > 0);
            c.close();
        }
        return ret;
    }

    /**
     * Same check for the drafts of the saved promotion head_gid.
     */
    public boolean hasItemTempEmptyEdit(String head_gid) {
        boolean ret = true;

        SQLiteDatabase db = this.getReadableDatabase();
        String where = "s_orgcode =? COLLATE NOCASE"
                + " AND s_promotion_item_m_prod_sale_code IS NULL "
                + "AND s_promotion_item_head_gid=?";
        String[] whereArgs = {_Global.getOrgCode(), head_gid};
        Cursor c = db.query("promotion_item_temp", null, where, whereArgs, null, null, null);
        if (c != null) {
            int row = c.getCount();
            ret = (row > 0);
            c.close();
        }
        return ret;
    }

    /**
     * Returns the new row id, or -1 when SQLite rejects the row.
     */
    public long insertItemTemp(ContentValues values) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.insert("promotion_item_temp", null, values);
    }

    /**
     * Returns the number of rows changed, which is 0 or 1 because _id is the key.
     */
    public long updateItemTemp(ContentValues values, String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.update("promotion_item_temp", values, "_id =? ", new String[]{id});
    }

    /**
     * Drops the current organisation's draft items of the new promotion only, those with a NULL
     * head gid. Drafts of edited promotions stay.
     */
    public void deleteItemTempADD() {
        SQLiteDatabase db = this.getWritableDatabase();
        String where1 = "s_orgcode =? COLLATE NOCASE AND s_promotion_item_head_gid IS NULL";
        String[] whereArgs1 = new String[]{_Global.getOrgCode()};
        db.delete("promotion_item_temp", where1, whereArgs1);
        db.close();
    }

    /**
     * Counterpart of deleteItemTempADD: drops the current organisation's draft items that belong
     * to saved promotions.
     */
    public void deleteItemTempEdit() {
        SQLiteDatabase db = this.getWritableDatabase();
        String where1 = "s_orgcode =? COLLATE NOCASE AND s_promotion_item_head_gid IS NOT NULL";
        String[] whereArgs1 = new String[]{_Global.getOrgCode()};
        db.delete("promotion_item_temp", where1, whereArgs1);
        db.close();
    }

    /**
     * Upsert of one draft head of the org: the edited promotion's when values carry its s_gid,
     * else the new-promotion draft (no s_gid). The return value is the new row id after an insert
     * (-1 on failure), or the count of updated rows after an update.
     */
    public int insertHeaderTemp(ContentValues values) {
        SQLiteDatabase db = this.getWritableDatabase();

        // IFNULL lets one where clause serve both cases. With gid "" it matches the new-promotion
        // draft; with a real gid it matches that promotion's draft.
        String where = "s_orgcode =? COLLATE NOCASE AND IFNULL(s_gid, '') =? ";
        String gid = values.getAsString("s_gid");
        String[] whereArgs = {_Global.getOrgCode(), gid == null ? "" : gid};
        Cursor cur1 = db.query("promotion_head_temp", null, where, whereArgs, null, null, null);
        int rowCount = cur1.getCount();
        cur1.close();

        // The org code is written after the lookup, so the stored draft belongs to the current
        // organisation whatever the caller put in values. The caller's ContentValues object is
        // changed as well.
        values.put("s_orgcode", _Global.getOrgCode());

        int ret = 0;
        if (rowCount == 0) {
            ret = (int) db.insert("promotion_head_temp", null, values);
        } else {
            ret = db.update("promotion_head_temp", values, where, whereArgs);
        }

        return ret;
    }

    /**
     * Removes the saved items of one promotion for the current organisation. The head row in
     * promotion_head is kept.
     */
    public void deleteItemFromHID(String head_gid) {
        SQLiteDatabase db = this.getWritableDatabase();
        String where1 = "s_orgcode =? COLLATE NOCASE"
                + " AND s_promotion_item_head_gid=?";
        String[] whereArgs1 = new String[]{_Global.getOrgCode(), head_gid};
        db.delete("promotion_item", where1, whereArgs1);
        db.close();
    }

    /**
     * Inserts one saved item. A second row with the same s_gid is rejected by the UNIQUE
     * constraint, and -1 is returned.
     */
    public long insertItemPromotion(ContentValues values) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.insert("promotion_item", null, values);
    }

    /**
     * Saves one promotion head under gid. It inserts when the organisation has no head with that
     * gid and updates it otherwise. Returns the new row id, the count of updated rows, or 0 when
     * no user email or org code is set.
     */
    public long InsertHead(String gid, ContentValues values, String p_title) {

        String uuid = _Global.getUserEmail();
        String org_code = _Global.getOrgCode();

        // Without a user email or an org code, nothing is written and AfterSaveTransaction is not
        // run.
        if (uuid.isEmpty() || org_code.isEmpty()) {
            return 0;
        }

        SQLiteDatabase db = this.getWritableDatabase();
        String where = "s_gid = ? AND s_orgcode =? COLLATE NOCASE ";
        String[] whereArgs = {gid, org_code};
        // The row count decides between insert and update below. The cursor stays open until after
        // the write.
        Cursor cur = db.query("promotion_head", null, where, whereArgs, null, null, null);
        int rowCount = cur.getCount();

        long ret = 0;

        // These keys go into the caller's ContentValues object: s_ref_number repeats gid, and
        // s_code_inumber takes p_title.
        values.put("s_cuacc", uuid);
        values.put("s_orgcode", org_code);
        values.put("s_company", _Global.getCompanyCode());
        values.put("s_teamcode", _Global.getTeamCode());
        values.put("s_ref_number", gid);
        values.put("s_code_inumber", p_title);

        // PleaseUploadToCloud from dbKlass receives the values, and its result replaces them. The
        // save timestamp and milliseconds are added afterwards, so they are set on whatever it
        // returns.
        values = PleaseUploadToCloud(values);
        values.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
        // s_save_milisec is the sort key that getHead uses to list the newest saves first.
        values.put("s_save_milisec", System.currentTimeMillis());

        if (rowCount == 0) {
            ret = db.insert("promotion_head", null, values);
        } else {
            ret = db.update("promotion_head", values, where, whereArgs);
        }

        db.close();
        cur.close();

        // AfterSaveTransaction from dbKlass runs after the database is closed, whether the write
        // inserted a row, updated one or failed.
        this.AfterSaveTransaction();

        return ret;
    }

    // Get All Transaction for the list
    public Cursor getHead(int row_per_page, int current_page, String pBackDate) {
        // Waits until the boolDbBusy flag from dbKlass clears, checking once a second, then sets
        // it. The finally block clears the flag even if the query throws. An interrupt is printed,
        // and the wait continues.
        while(boolDbBusy) {
            try {
                Thread.sleep(1000); // Sleep for 1000 milliseconds
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        try {

            String primary_key = "s_save_milisec ";
            String cond = "s_orgcode =?  COLLATE NOCASE ";
            String cond_order_by = primary_key + "DESC ";

            // The two numbers form SQLite's "offset , count" LIMIT form, so current_page is used
            // as a row offset, not a page number. For example, current_page 20 with row_per_page
            // 10 gives "20 , 10", which returns rows 21 to 30 in sort order.
            String pageSql = Integer.valueOf(current_page).toString().trim() + " , " + Integer.valueOf(row_per_page).toString().trim();

            SQLiteDatabase db = getReadableDatabase();
            // Heads of the current organisation, newest save first by s_save_milisec. The cursor
            // is already moved to its first row when it is returned.
            Cursor cursor = db.query("promotion_head", null, cond, new String[]{_Global.getOrgCode()}, null, null, cond_order_by, pageSql);
            cursor.moveToFirst();
            db.close();

            return cursor;
        } finally {
            boolDbBusy = false;
        }
    }

    /**
     * Launched items selling p_code whose copied start date is on or before date and whose end
     * date is on or after it. The dates are TEXT and are compared as text, so date must use the
     * same format as the stored dates.
     */
    public Cursor getItemByCode(String p_code, String date) {
        SQLiteDatabase db = this.getReadableDatabase();

        String where = "s_orgcode =? COLLATE NOCASE "
                + " AND s_promotion_item_prod_sale_code=? "
                + "AND s_promotion_head_start_date <= ? "
                + " AND s_promotion_head_end_date>= ? "
                + "AND s_promotion_head_is_luanch=?";

        String whereArgs[] = new String[]{_Global.getOrgCode(),
                p_code,
                date,
                date,
                "1"};

        // Priority is a TEXT column, so the DESC order is textual: "9" comes before "10".
        Cursor cur = db.query("promotion_item", null, where, whereArgs,
                null, null, "s_promotion_item_priority DESC ", null);
        return cur;
    }

    /**
     * Same lookup limited to member promotions, those whose copied s_promotion_head_is_member is
     * "1".
     */
    public Cursor getItemMemberByCode(String p_code, String date) {
        SQLiteDatabase db = this.getReadableDatabase();

        String where = "s_orgcode =? COLLATE NOCASE "
                + " AND s_promotion_item_prod_sale_code=? AND s_promotion_head_is_member =? "
                + "AND s_promotion_head_start_date <= ? "
                + " AND s_promotion_head_end_date>= ? "
                + "AND s_promotion_head_is_luanch=?";

        String whereArgs[] = new String[]{_Global.getOrgCode(),
                p_code,
                "1",
                date,
                date,
                "1"};

        Cursor cur = db.query("promotion_item", null, where, whereArgs,
                null, null, "s_promotion_item_priority DESC ", null);
        return cur;
    }

    /**
     * Same lookup for non-member promotions, where is_member must differ from "1". Rows with a
     * NULL is_member are excluded as well, because NULL != '1' is not true in SQL.
     */
    public Cursor getItemCusByCode(String p_code, String date) {
        SQLiteDatabase db = this.getReadableDatabase();

        String where = "s_orgcode =? COLLATE NOCASE "
                + " AND s_promotion_item_prod_sale_code=? AND s_promotion_head_is_member !=? "
                + "AND s_promotion_head_start_date <= ? "
                + " AND s_promotion_head_end_date>= ? "
                + "AND s_promotion_head_is_luanch=?";

        String whereArgs[] = new String[]{_Global.getOrgCode(),
                p_code,
                "1",
                date,
                date,
                "1"};

        Cursor cur = db.query("promotion_item", null, where, whereArgs,
                null, null, "s_promotion_item_priority DESC ", null);
        return cur;
    }

    /**
     * True when the current organisation already has a head with code p_code. The limit "1" stops
     * the query after the first match.
     */
    public boolean CheckCode(String p_code) {
        boolean ret = false;
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query("promotion_head",
                null,
                "s_orgcode =? COLLATE NOCASE " + " AND s_promotion_head_code=? ",
                new String[]{_Global.getOrgCode(), p_code},
                null,
                null,
                null,
                "1");
        if (c != null) {
            int row = c.getCount();
            if (row > 0) {
                ret = true;
            }

            c.close();
        }

        return ret;
    }

    /**
     * Reads the sale order item price from the current row of data when p_doctype is "sale_order"
     * in any letter case. Any other type gives 0.
     */
    private double getFromTable(String p_doctype, Cursor data) {
        if (p_doctype.equalsIgnoreCase("sale_order")) {
            return data.getDouble(data.getColumnIndex("s_so_item_price"));
        }

        return 0;
    }

    /// New Promotion ////////////////////////////////////////////


    public ContentValues calDiscountOnTop(boolean promotionOnTop, Cursor promotion, double qty) {

        // Quantity-tier discount for the selection row at the cursor's current position. Tiers 1
        // to 5 each pair a quantity threshold with a value, and a threshold of 0 switches that
        // tier off. The result holds s_promotion_item_sum_discount and s_promotion_item_sum_step,
        // the step text built by CalStepPercent and CalStepNumber.
        double qty_price1 = promotion.getDouble(promotion.getColumnIndex("s_promotion_item_prod_sale_qty_1")); //qty
        double qty_price2 = promotion.getDouble(promotion.getColumnIndex("s_promotion_item_prod_sale_qty_2")); //qty
        double qty_price3 = promotion.getDouble(promotion.getColumnIndex("s_promotion_item_prod_sale_qty_3")); //qty
        double qty_price4 = promotion.getDouble(promotion.getColumnIndex("s_promotion_item_prod_sale_qty_4")); //qty
        double qty_price5 = promotion.getDouble(promotion.getColumnIndex("s_promotion_item_prod_sale_qty_5")); //qty

        double val_price1 = promotion.getDouble(promotion.getColumnIndex("s_promotion_item_prod_sale_value_1")); //discount value
        double val_price2 = promotion.getDouble(promotion.getColumnIndex("s_promotion_item_prod_sale_value_2")); //discount value
        double val_price3 = promotion.getDouble(promotion.getColumnIndex("s_promotion_item_prod_sale_value_3")); //discount value
        double val_price4 = promotion.getDouble(promotion.getColumnIndex("s_promotion_item_prod_sale_value_4")); //discount value
        double val_price5 = promotion.getDouble(promotion.getColumnIndex("s_promotion_item_prod_sale_value_5")); //discount value

        // The quantity tested against the tiers starts from the stored selection count.
        double in_qty = promotion.getDouble(promotion.getColumnIndex("s_promotion_item_select_num")); //qty
        double prod_price = promotion.getDouble(promotion.getColumnIndex("s_promotion_item_price")); //currency
        double use_qty = promotion.getDouble(promotion.getColumnIndex("s_promotion_item_use_qty")); //qty

        double total_price = promotion.getDouble(promotion.getColumnIndex("s_promotion_item_group_price")); //currency
        double last_position_price = total_price;

        // type selects the rule: "percent", "number", or anything else, which can match a tier but
        // changes nothing. It is compared with equalsIgnoreCase, so it must not be null.
        String type = promotion.getString(promotion.getColumnIndex("s_promotion_item_prod_sale_type"));

        // A positive qty larger than the stored count replaces it. A qty of 0, or one no larger
        // than the count, keeps the stored count.
        if (qty > 0 && in_qty < qty) {
            in_qty = qty;
        }

        int step_calculate = 0;
        String step_desc = "";

        DecimalFormat newFormat = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
        // sum_use_sale_price is the unrounded used value, from which the on-top result is
        // subtracted to get the discount. use_sale_price is the same value rounded to two decimals
        // and only feeds the "number" step text.
        double sum_use_sale_price = (use_qty) * prod_price;
        double use_sale_price = Double.valueOf(newFormat.format(sum_use_sale_price)); // round

        double discount = 0;

        do {

            // The chain tests tier 5 first and falls through to lower tiers, so the first
            // threshold met wins. With ascending thresholds, that is the highest tier reached.
            if (in_qty >= qty_price5 && qty_price5 > 0) {

                if (type.equalsIgnoreCase("percent")) { //ลดเปอร์เซ็น

                    // On top means that every tier met, from 1 upward, is applied in turn to a
                    // running price that starts at the group price. Example: group price 1000,
                    // tier 1 is 2 pieces for 10 percent, tier 2 is 5 pieces for 5 percent,
                    // quantity 6. That gives 1000-100=900, then 900-45=855; with a used value of
                    // 1000 the discount is 145.
                    if (promotionOnTop) {

                        if (in_qty >= qty_price1 && qty_price1 > 0) {
                            ++step_calculate;
                            last_position_price = calOntop(in_qty, qty_price1, qty_price2, val_price1, last_position_price);
                            step_desc += CalStepPercent(total_price, last_position_price, val_price1, step_calculate);
                        }

                        if (in_qty >= qty_price2 && qty_price2 > 0) {
                            ++step_calculate;
                            double position = last_position_price;
                            last_position_price = calOntop(in_qty, qty_price2, qty_price3, val_price2, last_position_price);
                            step_desc += CalStepPercent(position, last_position_price, val_price2, step_calculate);
                        }

                        if (in_qty >= qty_price3 && qty_price3 > 0) {
                            ++step_calculate;
                            double position = last_position_price;
                            last_position_price = calOntop(in_qty, qty_price3, qty_price4, val_price3, last_position_price);
                            step_desc += CalStepPercent(position, last_position_price, val_price3, step_calculate);
                        }

                        if (in_qty >= qty_price4 && qty_price4 > 0) {
                            ++step_calculate;
                            double position = last_position_price;
                            last_position_price = calOntop(in_qty, qty_price4, qty_price5, val_price4, last_position_price);
                            step_desc += CalStepPercent(position, last_position_price, val_price4, step_calculate);
                        }

                        if (in_qty >= qty_price5 && qty_price5 > 0) {
                            ++step_calculate;
                            double position = last_position_price;
                            last_position_price = calOntop(in_qty, qty_price5, 0, val_price5, last_position_price);
                            step_desc += CalStepPercent(position, last_position_price, val_price5, step_calculate);
                        }

                        discount = sum_use_sale_price - last_position_price;

                    } else {

                        // When not on top, only the matched tier's percent of the group price is
                        // taken, rounded to two decimals, and no step text is written. Example: 10
                        // percent of 1000 gives 100.
                        discount = Double.valueOf(newFormat.format(val_price5 * total_price / 100));
                        ++step_calculate;
                    }

                    // Percent tiers are applied once only; clearing the quantity ends the loop.
                    in_qty = 0;

                } else if (type.equalsIgnoreCase("number")) { //ลดจำนวนเงิน

                    // For "number", the tier value is added to the discount and the tier quantity
                    // is used up, so the loop can match again on what is left. Example: tier 1 is
                    // 3 pieces for 10, tier 2 is 5 pieces for 20, quantity 8. That gives 20 with 3
                    // left, then 10 with 0 left, for a discount of 30.
                    discount = Double.valueOf(newFormat.format(discount + val_price5));
                    in_qty -= qty_price5;

                } else { //special
                }

            } else if (in_qty >= qty_price4 && qty_price4 > 0) {

                // Same three rules with tier 4 as the highest tier reached. The on-top cascade
                // stops after tier 4, and the plain percent uses val_price4.
                if (type.equalsIgnoreCase("percent")) {

                    if (promotionOnTop) {

                        if (in_qty >= qty_price1 && qty_price1 > 0) {
                            ++step_calculate;
                            last_position_price = calOntop(in_qty, qty_price1, qty_price2, val_price1, last_position_price);
                            step_desc += CalStepPercent(total_price, last_position_price, val_price1, step_calculate);
                        }

                        if (in_qty >= qty_price2 && qty_price2 > 0) {
                            ++step_calculate;
                            double position = last_position_price;
                            last_position_price = calOntop(in_qty, qty_price2, qty_price3, val_price2, last_position_price);
                            step_desc += CalStepPercent(position, last_position_price, val_price2, step_calculate);
                        }

                        if (in_qty >= qty_price3 && qty_price3 > 0) {
                            ++step_calculate;
                            double position = last_position_price;
                            last_position_price = calOntop(in_qty, qty_price3, qty_price4, val_price3, last_position_price);
                            step_desc += CalStepPercent(position, last_position_price, val_price3, step_calculate);
                        }

                        if (in_qty >= qty_price4 && qty_price4 > 0) {
                            ++step_calculate;
                            double position = last_position_price;
                            last_position_price = calOntop(in_qty, qty_price4, qty_price5, val_price4, last_position_price);
                            step_desc += CalStepPercent(position, last_position_price, val_price4, step_calculate);
                        }

                        discount = sum_use_sale_price - last_position_price;

                    } else {

                        discount = Double.valueOf(newFormat.format(val_price4 * total_price / 100));
                        ++step_calculate;
                    }

                    in_qty = 0;

                } else if (type.equalsIgnoreCase("number")) {

                    discount = Double.valueOf(newFormat.format(discount + val_price4));
                    in_qty -= qty_price4;

                } else { //special
                }

            } else if (in_qty >= qty_price3 && qty_price3 > 0) {

                // Tier 3 is the highest reached, so the cascade runs tiers 1 to 3.
                if (type.equalsIgnoreCase("percent")) {

                    if (promotionOnTop) {

                        if (in_qty >= qty_price1 && qty_price1 > 0) {
                            ++step_calculate;
                            last_position_price = calOntop(in_qty, qty_price1, qty_price2, val_price1, last_position_price);
                            step_desc += CalStepPercent(total_price, last_position_price, val_price1, step_calculate);
                        }

                        if (in_qty >= qty_price2 && qty_price2 > 0) {
                            ++step_calculate;
                            double position = last_position_price;
                            last_position_price = calOntop(in_qty, qty_price2, qty_price3, val_price2, last_position_price);
                            step_desc += CalStepPercent(position, last_position_price, val_price2, step_calculate);
                        }

                        if (in_qty >= qty_price3 && qty_price3 > 0) {
                            ++step_calculate;
                            double position = last_position_price;
                            last_position_price = calOntop(in_qty, qty_price3, qty_price4, val_price3, last_position_price);
                            step_desc += CalStepPercent(position, last_position_price, val_price3, step_calculate);
                        }

                        discount = sum_use_sale_price - last_position_price;

                    } else {

                        discount = Double.valueOf(newFormat.format(val_price3 * total_price / 100));
                        ++step_calculate;
                    }

                    in_qty = 0;

                } else if (type.equalsIgnoreCase("number")) {

                    discount = Double.valueOf(newFormat.format(discount + val_price3));
                    in_qty -= qty_price3;

                } else { //special
                }

            } else if (in_qty >= qty_price2 && qty_price2 > 0) {

                // Tier 2 is the highest reached, so the cascade runs tiers 1 and 2.
                if (type.equalsIgnoreCase("percent")) {

                    if (promotionOnTop) {

                        if (in_qty >= qty_price1 && qty_price1 > 0) {
                            ++step_calculate;
                            last_position_price = calOntop(in_qty, qty_price1, qty_price2, val_price1, last_position_price);
                            step_desc += CalStepPercent(total_price, last_position_price, val_price1, step_calculate);
                        }

                        if (in_qty >= qty_price2 && qty_price2 > 0) {
                            ++step_calculate;
                            double position = last_position_price;
                            last_position_price = calOntop(in_qty, qty_price2, qty_price3, val_price2, last_position_price);
                            step_desc += CalStepPercent(position, last_position_price, val_price2, step_calculate);
                        }

                        discount = sum_use_sale_price - last_position_price;

                    } else {

                        discount = Double.valueOf(newFormat.format(val_price2 * total_price / 100));
                        ++step_calculate;
                    }

                    in_qty = 0;

                } else if (type.equalsIgnoreCase("number")) {

                    discount = Double.valueOf(newFormat.format(discount + val_price2));
                    in_qty -= qty_price2;

                } else { //special
                }

            } else if (in_qty >= qty_price1 && qty_price1 > 0) {

                if (type.equalsIgnoreCase("percent")) {

                    if (promotionOnTop) {

                        // Inside this branch the inner test always holds, so the cascade is a
                        // single tier-1 step from the group price.
                        if (in_qty >= qty_price1 && qty_price1 > 0) {
                            ++step_calculate;
                            last_position_price = calOntop(in_qty, qty_price1, qty_price2, val_price1, last_position_price);
                            step_desc += CalStepPercent(total_price, last_position_price, val_price1, step_calculate);
                        }

                        discount = sum_use_sale_price - last_position_price;

                    } else {

                        discount = Double.valueOf(newFormat.format(val_price1 * total_price / 100));
                        ++step_calculate;
                    }

                    in_qty = 0;

                } else if (type.equalsIgnoreCase("number")) {

                    discount = Double.valueOf(newFormat.format(discount + val_price1));
                    in_qty -= qty_price1;

                } else { //special
                }

            } else {
                // No tier is reached, so the loop ends with the discount so far. For a number
                // rule, this is how a run stops once the remainder is below every threshold.
                break;
            }

        } while (in_qty > 0 && (type.equalsIgnoreCase("percent") || type.equalsIgnoreCase("number")));

        // Number rules get one summary line: the rounded used value, that value minus the
        // discount, and the discount. step_calculate is only raised in percent branches, so this
        // line is numbered 1 and has no leading newline.
        if (type.equalsIgnoreCase("number")) {
            step_desc += CalStepNumber(use_sale_price, use_sale_price - discount, discount, step_calculate + 1);
        }

        // The discount is stored as a double. The step text stays empty for percent rules that are
        // not on top and for other types.
        ContentValues ret = new ContentValues();
        ret.put("s_promotion_item_sum_discount", discount);
        ret.put("s_promotion_item_sum_step", step_desc);

        return ret;
    }

    /**
     * Amount-tier version of calDiscountOnTop. Thresholds come from the price_amt columns and
     * values from the price_dis columns. The remaining amount tested against them starts at the
     * group price instead of a quantity. It returns the same two keys.
     */
    public ContentValues calDiscountPriceOnTop(boolean promotionOnTop, Cursor promotion, double qty) {
        double qty_price1 = promotion.getDouble(promotion.getColumnIndex("s_promotion_item_prod_sale_price_amt_1")); //price
        double qty_price2 = promotion.getDouble(promotion.getColumnIndex("s_promotion_item_prod_sale_price_amt_2")); //price
        double qty_price3 = promotion.getDouble(promotion.getColumnIndex("s_promotion_item_prod_sale_price_amt_3")); //price
        double qty_price4 = promotion.getDouble(promotion.getColumnIndex("s_promotion_item_prod_sale_price_amt_4")); //price
        double qty_price5 = promotion.getDouble(promotion.getColumnIndex("s_promotion_item_prod_sale_price_amt_5")); //price

        double val_price1 = promotion.getDouble(promotion.getColumnIndex("s_promotion_item_prod_sale_price_dis_1")); //price
        double val_price2 = promotion.getDouble(promotion.getColumnIndex("s_promotion_item_prod_sale_price_dis_2")); //price
        double val_price3 = promotion.getDouble(promotion.getColumnIndex("s_promotion_item_prod_sale_price_dis_3")); //price
        double val_price4 = promotion.getDouble(promotion.getColumnIndex("s_promotion_item_prod_sale_price_dis_4")); //price
        double val_price5 = promotion.getDouble(promotion.getColumnIndex("s_promotion_item_prod_sale_price_dis_5")); //price

        double use_qty = promotion.getDouble(promotion.getColumnIndex("s_promotion_item_use_qty")); //qty
        double prod_price = promotion.getDouble(promotion.getColumnIndex("s_promotion_item_price")); //currency
        String type = promotion.getString(promotion.getColumnIndex("s_promotion_item_prod_sale_type"));

        double total_price = promotion.getDouble(promotion.getColumnIndex("s_promotion_item_group_price")); //currency
        promotion.getDouble(promotion.getColumnIndex("s_promotion_item_select_num"));

        double last_position_price = total_price;

        DecimalFormat newFormat = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
        double sum_use_sale_price = (use_qty) * (prod_price);
        double use_sale_price = Double.valueOf(newFormat.format(sum_use_sale_price)); // round

        int step_calculate = 0;
        String step_desc = "";

        // price tiers are matched against the group price
        double in_qty = total_price;

        double discount = 0;

        // Amount example for "number": tier 1 is 500 for 20 and tier 2 is 1000 for 50, with group
        // price 1600. That gives 50 with 600 left, then 20 with 100 left, then no tier is reached,
        // for a discount of 70.
        do {

            if (in_qty >= qty_price5 && qty_price5 > 0) {

                if (type.equalsIgnoreCase("percent")) {

                    if (promotionOnTop) {

                        if (in_qty >= qty_price1 && qty_price1 > 0) {
                            ++step_calculate;
                            // The first cascade step is always taken from the full group price.
                            last_position_price = calOntop(in_qty, qty_price1, qty_price2, val_price1, total_price);
                            step_desc += CalStepPercent(total_price, last_position_price, val_price1, step_calculate);
                        }

                        if (in_qty >= qty_price2 && qty_price2 > 0) {
                            ++step_calculate;
                            double position = last_position_price;
                            last_position_price = calOntop(in_qty, qty_price2, qty_price3, val_price2, last_position_price);
                            step_desc += CalStepPercent(position, last_position_price, val_price2, step_calculate);
                        }

                        if (in_qty >= qty_price3 && qty_price3 > 0) {
                            ++step_calculate;
                            double position = last_position_price;
                            last_position_price = calOntop(in_qty, qty_price3, qty_price4, val_price3, last_position_price);
                            step_desc += CalStepPercent(position, last_position_price, val_price3, step_calculate);
                        }

                        if (in_qty >= qty_price4 && qty_price4 > 0) {
                            ++step_calculate;
                            double position = last_position_price;
                            last_position_price = calOntop(in_qty, qty_price4, qty_price5, val_price4, last_position_price);
                            step_desc += CalStepPercent(position, last_position_price, val_price4, step_calculate);
                        }

                        if (in_qty >= qty_price5 && qty_price5 > 0) {
                            ++step_calculate;
                            double position = last_position_price;
                            last_position_price = calOntop(in_qty, qty_price5, 0, val_price5, last_position_price);
                            step_desc += CalStepPercent(position, last_position_price, val_price5, step_calculate);
                        }

                        discount = sum_use_sale_price - last_position_price;

                    } else {

                        // When not on top, one percent of the group price is taken and rounded.
                        // Unlike calDiscountOnTop, a step line is written here, numbered with
                        // step_calculate, which is still 0, so it has no leading newline.
                        discount = Double.valueOf(newFormat.format(total_price * val_price5 / 100));
                        step_desc += CalStepPercent(total_price, total_price - discount, val_price5, step_calculate);
                    }

                    in_qty = 0;

                } else if (type.equalsIgnoreCase("number")) {

                    discount = Double.valueOf(newFormat.format(discount + val_price5));
                    // Subtracting the threshold amount lets a large group price collect the same
                    // tier or a lower one again on the next pass.
                    in_qty -= qty_price5;

                } else { //special
                }

            } else if (in_qty >= qty_price4 && qty_price4 > 0) {

                if (type.equalsIgnoreCase("percent")) {

                    if (promotionOnTop) {

                        if (in_qty >= qty_price1 && qty_price1 > 0) {
                            ++step_calculate;
                            last_position_price = calOntop(in_qty, qty_price1, qty_price2, val_price1, total_price);
                            step_desc += CalStepPercent(total_price, last_position_price, val_price1, step_calculate);
                        }

                        if (in_qty >= qty_price2 && qty_price2 > 0) {
                            ++step_calculate;
                            double position = last_position_price;
                            last_position_price = calOntop(in_qty, qty_price2, qty_price3, val_price2, last_position_price);
                            step_desc += CalStepPercent(position, last_position_price, val_price2, step_calculate);
                        }

                        if (in_qty >= qty_price3 && qty_price3 > 0) {
                            ++step_calculate;
                            double position = last_position_price;
                            last_position_price = calOntop(in_qty, qty_price3, qty_price4, val_price3, last_position_price);
                            step_desc += CalStepPercent(position, last_position_price, val_price3, step_calculate);
                        }

                        if (in_qty >= qty_price4 && qty_price4 > 0) {
                            ++step_calculate;
                            double position = last_position_price;
                            last_position_price = calOntop(in_qty, qty_price4, qty_price5, val_price4, last_position_price);
                            step_desc += CalStepPercent(position, last_position_price, val_price4, step_calculate);
                        }

                        discount = sum_use_sale_price - last_position_price;

                    } else {

                        discount = Double.valueOf(newFormat.format(total_price * val_price4 / 100));
                        step_desc += CalStepPercent(total_price, total_price - discount, val_price4, step_calculate);
                    }

                    in_qty = 0;

                } else if (type.equalsIgnoreCase("number")) {

                    discount = Double.valueOf(newFormat.format(discount + val_price4));
                    in_qty -= qty_price4;

                } else { //special
                }

            } else if (in_qty >= qty_price3 && qty_price3 > 0) {

                if (type.equalsIgnoreCase("percent")) {

                    if (promotionOnTop) {

                        if (in_qty >= qty_price1 && qty_price1 > 0) {
                            ++step_calculate;
                            last_position_price = calOntop(in_qty, qty_price1, qty_price2, val_price1, total_price);
                            step_desc += CalStepPercent(total_price, last_position_price, val_price1, step_calculate);
                        }

                        if (in_qty >= qty_price2 && qty_price2 > 0) {
                            ++step_calculate;
                            double position = last_position_price;
                            last_position_price = calOntop(in_qty, qty_price2, qty_price3, val_price2, last_position_price);
                            step_desc += CalStepPercent(position, last_position_price, val_price2, step_calculate);
                        }

                        if (in_qty >= qty_price3 && qty_price3 > 0) {
                            ++step_calculate;
                            double position = last_position_price;
                            last_position_price = calOntop(in_qty, qty_price3, qty_price4, val_price3, last_position_price);
                            step_desc += CalStepPercent(position, last_position_price, val_price3, step_calculate);
                        }

                        discount = sum_use_sale_price - last_position_price;

                    } else {

                        discount = Double.valueOf(newFormat.format(total_price * val_price3 / 100));
                        step_desc += CalStepPercent(total_price, total_price - discount, val_price3, step_calculate);
                    }

                    in_qty = 0;

                } else if (type.equalsIgnoreCase("number")) {

                    discount = Double.valueOf(newFormat.format(discount + val_price3));
                    in_qty -= qty_price3;

                } else { //special
                }

            } else if (in_qty >= qty_price2 && qty_price2 > 0) {

                if (type.equalsIgnoreCase("percent")) {

                    if (promotionOnTop) {

                        if (in_qty >= qty_price1 && qty_price1 > 0) {
                            ++step_calculate;
                            last_position_price = calOntop(in_qty, qty_price1, qty_price2, val_price1, total_price);
                            step_desc += CalStepPercent(total_price, last_position_price, val_price1, step_calculate);
                        }

                        if (in_qty >= qty_price2 && qty_price2 > 0) {
                            ++step_calculate;
                            double position = last_position_price;
                            last_position_price = calOntop(in_qty, qty_price2, qty_price3, val_price2, last_position_price);
                            step_desc += CalStepPercent(position, last_position_price, val_price2, step_calculate);
                        }

                        discount = sum_use_sale_price - last_position_price;

                    } else {

                        discount = Double.valueOf(newFormat.format(total_price * val_price2 / 100));
                        step_desc += CalStepPercent(total_price, total_price - discount, val_price2, step_calculate);
                    }

                    in_qty = 0;

                } else if (type.equalsIgnoreCase("number")) {

                    discount = Double.valueOf(newFormat.format(discount + val_price2));
                    in_qty -= qty_price2;

                } else { //special
                }

            } else if (in_qty >= qty_price1 && qty_price1 > 0) {

                if (type.equalsIgnoreCase("percent")) {

                    if (promotionOnTop) {

                        if (in_qty >= qty_price1 && qty_price1 > 0) {
                            ++step_calculate;
                            last_position_price = calOntop(in_qty, qty_price1, qty_price2, val_price1, total_price);
                            step_desc += CalStepPercent(total_price, last_position_price, val_price1, step_calculate);
                        }

                        discount = sum_use_sale_price - last_position_price;

                    } else {

                        discount = Double.valueOf(newFormat.format(total_price * val_price1 / 100));
                        step_desc += CalStepPercent(total_price, total_price - discount, val_price1, step_calculate);
                    }

                    in_qty = 0;

                } else if (type.equalsIgnoreCase("number")) {

                    discount = Double.valueOf(newFormat.format(discount + val_price1));
                    in_qty -= qty_price1;

                } else { //special
                }

            } else {
                // The remaining amount reaches no threshold, so the loop ends.
                break;
            }
        } while (in_qty > 0 && (type.equalsIgnoreCase("percent") || type.equalsIgnoreCase("number")));

        // As in calDiscountOnTop, number rules get one summary line numbered 1.
        if (type.equalsIgnoreCase("number")) {
            step_desc += CalStepNumber(use_sale_price, use_sale_price - discount, discount, step_calculate + 1);
        }

        ContentValues ret = new ContentValues();
        ret.put("s_promotion_item_sum_discount", discount);
        ret.put("s_promotion_item_sum_step", step_desc);
        return ret;
    }

    /**
     * Builds one percent step line. After the step number, the text gives the starting amount, the
     * percent and the resulting price, each with two decimals. The parameter named discount holds
     * the price after the step, not the amount taken off.
     */
    private String CalStepPercent(double total_price, double discount, double percent, int step) {
        String step_desc = "";

        // Lines after the first start with a newline, so concatenated steps form one multi-line
        // text.
        if (step > 1) {
            step_desc += "\n";
        }

        // The Thai wording is shown to the user. Amounts are formatted with two decimals by
        // CsgProviderHelper.Format.
        step_desc += String.valueOf(step) + ". มูลค่ารวม = " + CsgProviderHelper.Format(2, total_price) + " ลด " + CsgProviderHelper.Format(2, percent) + "% ราคาสุทธิ = ";
        step_desc += CsgProviderHelper.Format(2, discount);

        return step_desc;
    }

    /**
     * Summary line for number discounts. total_price is the starting amount, discount is the
     * resulting price and discount2 is the amount taken off, each formatted with two decimals.
     */
    private String CalStepNumber(double total_price, double discount, double discount2, int step) {
        String step_desc = "";

        if (step > 1) {
            step_desc += "\n";
        }

        step_desc += String.valueOf(step) + ". มูลค่ารวม = " + CsgProviderHelper.Format(2, total_price) + " ลด " + CsgProviderHelper.Format(2, discount2) + " บาท ราคาสุทธิ = ";
        step_desc += CsgProviderHelper.Format(2, discount);

        return step_desc;
    }

    /**
     * One on-top step: takes val_price1 percent of last_position_price, rounds it to two decimals
     * and subtracts it. Example: 10 percent of 999.99 is 99.999, which rounds to 100.00 and leaves
     * 899.99.
     */
    private double calOntop(double in_qty, double qty_price1, double qty_price2, double val_price1, double last_position_price) {
        DecimalFormat newFormat = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
        double discount = val_price1 * last_position_price / 100;
        // DecimalFormat rounds half-even by default. Double.valueOf can parse the result back
        // because the root locale always writes a dot as the decimal separator.
        double discount1 = Double.valueOf(newFormat.format(discount));
        return last_position_price - discount1;
    }

    /**
     * Adds one selection row to the non-member table exactly as given.
     */
    public void AddPromotionItem(String head_gid, ContentValues _Values, double iBalance) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert("promotion_select_so_temp", null, _Values);

        db.close();
    }

    /**
     * Member counterpart of AddPromotionItem, writing to promotion_select_so_member_temp.
     */
    public void AddPromotionMemberItem(String head_gid, ContentValues _Values, double iBalance) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert("promotion_select_so_member_temp", null, _Values);

        db.close();
    }

    /**
     * Adds qty to the group balance of one sale-product group. The new value is taken from the
     * first matching row and written to every row of the group. Example: a balance of 5 with qty
     * -2 sets 3 on all rows.
     */
    public void updatePromotionQty(String code, double qty) {
        SQLiteDatabase db = this.getWritableDatabase();

        // This where clause compares the org code with default collation, so the match is
        // case-sensitive, unlike most queries in this class.
        String where1 = "s_orgcode =? AND s_promotion_item_m_prod_sale_code =?";
        Cursor cur = db.query("promotion_select_so_temp", null, where1,
                new String[]{_Global.getOrgCode(), code}, null, null, null);

        if (cur != null) {
            int row = cur.getCount();
            if (row > 0) {
                ContentValues values = new ContentValues();
                cur.moveToFirst();
                // An empty balance, which is the column default, reads as 0 through getDouble.
                values.put("s_promotion_item_group_balance", cur.getDouble(cur.getColumnIndex("s_promotion_item_group_balance")) + qty);
                db.update("promotion_select_so_temp", values, where1,
                        new String[]{_Global.getOrgCode(), code});

                cur.moveToNext();
            }

            cur.close();
        }

        db.close();
    }

    /**
     * Same balance update on the member selection table.
     */
    public void updatePromotionMemberQty(String code, double qty) {
        SQLiteDatabase db = this.getWritableDatabase();

        String where1 = "s_orgcode =? AND s_promotion_item_m_prod_sale_code =?";
        Cursor cur = db.query("promotion_select_so_member_temp", null, where1,
                new String[]{_Global.getOrgCode(), code}, null, null, null);

        if (cur != null) {
            int row = cur.getCount();
            if (row > 0) {
                ContentValues values = new ContentValues();
                cur.moveToFirst();
                values.put("s_promotion_item_group_balance", cur.getDouble(cur.getColumnIndex("s_promotion_item_group_balance")) + qty);
                db.update("promotion_select_so_member_temp", values, where1,
                        new String[]{_Global.getOrgCode(), code});

                cur.moveToNext();
            }

            cur.close();
        }

        db.close();
    }

    /**
     * Selection rows for one item code that still have a positive count, in ascending priority
     * text. CAST drops any fraction, so a count of 0.5 becomes 0 and the row is left out, while
     * 2.5 counts as 2.
     */
    public Cursor getProForSelectByProdCode(String code) {
        SQLiteDatabase db = getReadableDatabase();

        String where = "s_orgcode =? COLLATE NOCASE AND s_promotion_item_code=? "
                + "AND CAST(s_promotion_item_select_num AS INTEGER) >0";

        Cursor cur = db.query("promotion_select_so_temp", null, where,
                new String[]{_Global.getOrgCode(), code},
                null,
                null,
                "s_promotion_item_priority ASC", null);

        return cur;
    }

    /**
     * Member counterpart of getProForSelectByProdCode.
     */
    public Cursor getProMemberForSelectByProdCode(String code) {
        SQLiteDatabase db = getReadableDatabase();

        String where = "s_orgcode =? COLLATE NOCASE AND s_promotion_item_code=? "
                + "AND CAST(s_promotion_item_select_num AS INTEGER) >0";

        Cursor cur = db.query("promotion_select_so_member_temp", null, where,
                new String[]{_Global.getOrgCode(), code},
                null,
                null,
                "s_promotion_item_priority ASC", null);

        return cur;
    }

    /**
     * All selection rows of one sale-product group, ordered by relation number as text.
     */
    public Cursor setFreeByCode(String product_sale_code) {
        SQLiteDatabase db = getReadableDatabase();

        String where = "s_orgcode =? COLLATE NOCASE "
                + " AND s_promotion_item_m_prod_sale_code=? ";

        Cursor cursor = db.query("promotion_select_so_temp",
                null,
                where,
                new String[]{_Global.getOrgCode(), product_sale_code},
                null,
                null,
                "s_promotion_item_relation_num ASC", null);

        return cursor;
    }

    /**
     * Same as the one-argument version, narrowed to one free product within the group.
     */
    public Cursor setFreeByCode(String product_sale_code, String free_code) {
        SQLiteDatabase db = getReadableDatabase();

        String where = "s_orgcode =? COLLATE NOCASE "
                + " AND s_promotion_item_m_prod_sale_code=? " + "AND s_promotion_item_m_prod_free_code=? ";

        Cursor cursor = db.query("promotion_select_so_temp",
                null,
                where,
                new String[]{_Global.getOrgCode(), product_sale_code, free_code},
                null,
                null,
                "s_promotion_item_relation_num ASC", null);

        return cursor;
    }

    /**
     * One selection row by _id. The ORDER BY has no effect on a single row.
     */
    public Cursor setFreeByID(String _id) {
        SQLiteDatabase db = getReadableDatabase();

        String where = "_id=? ";

        Cursor cursor = db.query("promotion_select_so_temp",
                null,
                where,
                new String[]{_id},
                null,
                null,
                "s_promotion_item_relation_num ASC", null);

        return cursor;
    }

    /**
     * Member-table version of the one-argument setFreeByCode.
     */
    public Cursor setFreeMemberByCode(String product_sale_code) {
        SQLiteDatabase db = getReadableDatabase();

        String where = "s_orgcode =? COLLATE NOCASE "
                + " AND s_promotion_item_m_prod_sale_code=? ";

        Cursor cursor = db.query("promotion_select_so_member_temp",
                null,
                where,
                new String[]{_Global.getOrgCode(), product_sale_code},
                null,
                null,
                "s_promotion_item_relation_num ASC", null);

        return cursor;
    }

    /**
     * Moves in_qty between a product's selection rows and its groups' balances. With is_increase,
     * the group balance and row balance rise while the selection count and used quantity fall;
     * otherwise the reverse happens. setUseByProdCode runs the same steps, and
     * setUseByMemberProdCode runs them on the member table.
     */
    public int setUseByProdCodeAuto(String sale_code, String product_code, double in_qty, double left_qty, boolean is_increase, String free_code) {
        SQLiteDatabase db = getReadableDatabase();
        String where = "s_orgcode =? COLLATE NOCASE "
                + " AND s_promotion_item_code=? ";
        Cursor cursor = db.query("promotion_select_so_temp",
                null,
                where,
                new String[]{_Global.getOrgCode(), product_code},
                null,
                null,
                null,
                null);

        if (cursor != null) {
            int row = cursor.getCount();
            // The rows are every selection row of product_code, across all sale groups it belongs
            // to.
            cursor.moveToFirst();

            // sale_code -> balance
            ContentValues valueBalance = new ContentValues();

            // hold group's code
            ArrayList<String> group = new ArrayList<String>();

            // free
            ContentValues valueCode = new ContentValues();


            DecimalFormat newFormat = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
            double sum_temp_price = 0;
            double sum_temp_qty_left = 0;

            for (int i = 0; i < row; i++) {
                double my_balance = cursor.getDouble(cursor.getColumnIndex("s_promotion_item_group_balance"));
                double qty_left = cursor.getDouble(cursor.getColumnIndex("s_promotion_item_select_num"));
                String my_table_code = cursor.getString(cursor.getColumnIndex("s_promotion_item_m_prod_sale_code"));
                String my_table_free_code = cursor.getString(cursor.getColumnIndex("s_promotion_item_m_prod_free_code"));
                String _id = cursor.getString(cursor.getColumnIndex("_id"));
                double my_select_balance = cursor.getDouble(cursor.getColumnIndex("s_promotion_item_my_balance"));
                double my_grand_price = cursor.getDouble(cursor.getColumnIndex("s_promotion_item_group_price"));
                double my_price = cursor.getDouble(cursor.getColumnIndex("s_promotion_item_price"));
                double my_use_qty = cursor.getDouble(cursor.getColumnIndex("s_promotion_item_use_qty"));

                // balance
                if (is_increase == true) {
                    // Example with is_increase and in_qty 1: a row with group balance 10, count 4
                    // and used quantity 2 ends with 11, 3 and 1.
                    my_balance += in_qty;
                    qty_left -= in_qty;
                    my_select_balance += in_qty;
                    my_use_qty -= in_qty;
                } else {
                    my_balance -= in_qty;
                    qty_left += in_qty;
                    my_select_balance -= in_qty;
                    my_use_qty += in_qty;
                }

                // The used value is recomputed from the new used quantity and rounded to two
                // decimals. With price 50 and used quantity 1, it is 50.00.
                double use_price = Double.valueOf(newFormat.format(my_use_qty * my_price));
                ContentValues values = new ContentValues();

                // Only rows of the named sale group and free product take the new used quantity
                // and value. Their counts and adjusted group prices are summed for the second
                // pass.
                if (sale_code.equalsIgnoreCase(my_table_code) && free_code.equalsIgnoreCase(my_table_free_code)) {
                    sum_temp_qty_left += qty_left;

                    if (is_increase == true) {
                        // The group price moves opposite to the used value: minus it when
                        // increasing, plus it when decreasing. Example: group price 300 with used
                        // value 50 adds 250 to the sum.
                        sum_temp_price += (my_grand_price - use_price);
                    } else {
                        sum_temp_price += (my_grand_price + use_price);
                    }

                    values.put("s_promotion_item_use_qty", my_use_qty);
                    values.put("s_promotion_item_use_price", use_price);
                }

                // Every row of the product gets its own balance written, whether or not it belongs
                // to the named group.
                values.put("s_promotion_item_my_balance", my_select_balance);

                // The first row seen of each sale group fixes that group's new balance; later rows
                // of the same group do not change it.
                if (valueBalance.getAsString(my_table_code) == null) {
                    valueBalance.put(my_table_code, my_balance);
                    valueCode.put(my_table_code, free_code);
                    group.add(my_table_code);
                }

                // Per-row writes happen inside this loop. The group-wide values are written after
                // the cursor is closed.
                db.update("promotion_select_so_temp", values, "_id=?",
                        new String[]{_id});

                cursor.moveToNext();
            }

            cursor.close();

            String whereGroup = "s_orgcode =? COLLATE NOCASE "
                    + " AND s_promotion_item_m_prod_sale_code=? ";
            String whereFree = "s_orgcode =? COLLATE NOCASE "
                    + " AND s_promotion_item_m_prod_sale_code=? AND s_promotion_item_m_prod_free_code=?";

            // update group balance
            for (int i = 0; i < group.size(); i++) {
                // Second pass: each group's balance is written to all of its rows, including rows
                // of other products in that group.
                ContentValues values = new ContentValues();

                String code = group.get(i);
                values.put("s_promotion_item_group_balance", valueBalance.getAsDouble(code));
                db.update("promotion_select_so_temp", values, whereGroup,
                        new String[]{_Global.getOrgCode(), code});

                // For the named sale group, rows with the named free product also get the summed
                // group price and count. The values object still holds the balance, so the balance
                // is written again together with them.
                if (code.equalsIgnoreCase(sale_code)) {
                    values.put("s_promotion_item_group_price", sum_temp_price);
                    values.put("s_promotion_item_select_num", sum_temp_qty_left);

                    db.update("promotion_select_so_temp", values, whereFree, new String[]{_Global.getOrgCode(), code, free_code});
                }
            }
        }

        return 0;
    }

    /**
     * Non-member version of the balance move described for setUseByProdCodeAuto.
     */
    public int setUseByProdCode(String sale_code, String product_code, double in_qty, double left_qty, boolean is_increase, String free_code) {
        SQLiteDatabase db = getReadableDatabase();
        String where = "s_orgcode =? COLLATE NOCASE "
                + " AND s_promotion_item_code=? ";
        Cursor cursor = db.query("promotion_select_so_temp",
                null,
                where,
                new String[]{_Global.getOrgCode(), product_code},
                null,
                null,
                null,
                null);

        if (cursor != null) {
            int row = cursor.getCount();
            cursor.moveToFirst();

            // sale_code -> balance
            ContentValues valueBalance = new ContentValues();

            // hold group's code
            ArrayList<String> group = new ArrayList<String>();

            // free
            ContentValues valueCode = new ContentValues();


            DecimalFormat newFormat = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
            double sum_temp_price = 0;
            double sum_temp_qty_left = 0;

            for (int i = 0; i < row; i++) {
                double my_balance = cursor.getDouble(cursor.getColumnIndex("s_promotion_item_group_balance"));
                double qty_left = cursor.getDouble(cursor.getColumnIndex("s_promotion_item_select_num"));
                String my_table_code = cursor.getString(cursor.getColumnIndex("s_promotion_item_m_prod_sale_code"));
                String my_table_free_code = cursor.getString(cursor.getColumnIndex("s_promotion_item_m_prod_free_code"));
                String _id = cursor.getString(cursor.getColumnIndex("_id"));
                double my_select_balance = cursor.getDouble(cursor.getColumnIndex("s_promotion_item_my_balance"));
                double my_grand_price = cursor.getDouble(cursor.getColumnIndex("s_promotion_item_group_price"));
                double my_price = cursor.getDouble(cursor.getColumnIndex("s_promotion_item_price"));
                double my_use_qty = cursor.getDouble(cursor.getColumnIndex("s_promotion_item_use_qty"));

                // balance
                if (is_increase == true) {
                    my_balance += in_qty;
                    qty_left -= in_qty;
                    my_select_balance += in_qty;
                    my_use_qty -= in_qty;
                } else {
                    my_balance -= in_qty;
                    qty_left += in_qty;
                    my_select_balance -= in_qty;
                    my_use_qty += in_qty;
                }

                double use_price = Double.valueOf(newFormat.format(my_use_qty * my_price));
                ContentValues values = new ContentValues();
                // The sale and free codes are compared ignoring case here, while the where clauses
                // of the second pass compare them exactly.
                if (sale_code.equalsIgnoreCase(my_table_code) && free_code.equalsIgnoreCase(my_table_free_code)) {
                    sum_temp_qty_left += qty_left;

                    if (is_increase == true) {
                        sum_temp_price += (my_grand_price - use_price);
                    } else {
                        sum_temp_price += (my_grand_price + use_price);
                    }

                    values.put("s_promotion_item_use_qty", my_use_qty);
                    values.put("s_promotion_item_use_price", use_price);
                }

                values.put("s_promotion_item_my_balance", my_select_balance);

                if (valueBalance.getAsString(my_table_code) == null) {
                    valueBalance.put(my_table_code, my_balance);
                    valueCode.put(my_table_code, free_code);
                    group.add(my_table_code);
                }

                db.update("promotion_select_so_temp", values, "_id=?",
                        new String[]{_id});

                cursor.moveToNext();
            }

            cursor.close();

            String whereGroup = "s_orgcode =? COLLATE NOCASE "
                    + " AND s_promotion_item_m_prod_sale_code=? ";
            String whereFree = "s_orgcode =? COLLATE NOCASE "
                    + " AND s_promotion_item_m_prod_sale_code=? AND s_promotion_item_m_prod_free_code=?";

            // update group balance
            for (int i = 0; i < group.size(); i++) {
                ContentValues values = new ContentValues();

                String code = group.get(i);
                values.put("s_promotion_item_group_balance", valueBalance.getAsDouble(code));
                db.update("promotion_select_so_temp", values, whereGroup,
                        new String[]{_Global.getOrgCode(), code});

                if (code.equalsIgnoreCase(sale_code)) {
                    values.put("s_promotion_item_group_price", sum_temp_price);
                    values.put("s_promotion_item_select_num", sum_temp_qty_left);

                    db.update("promotion_select_so_temp", values, whereFree, new String[]{_Global.getOrgCode(), code, free_code});
                }
            }
        }

        return 0;
    }

    /**
     * Member-table version of setUseByProdCode. Only promotion_select_so_member_temp is read and
     * written.
     */
    public int setUseByMemberProdCode(String sale_code, String product_code, double in_qty, double left_qty, boolean is_increase, String free_code) {
        SQLiteDatabase db = getReadableDatabase();
        String where = "s_orgcode =? COLLATE NOCASE "
                + " AND s_promotion_item_code=? ";
        Cursor cursor = db.query("promotion_select_so_member_temp",
                null,
                where,
                new String[]{_Global.getOrgCode(), product_code},
                null,
                null,
                null,
                null);

        if (cursor != null) {
            int row = cursor.getCount();
            cursor.moveToFirst();

            // sale_code -> balance
            ContentValues valueBalance = new ContentValues();

            // hold group's code
            ArrayList<String> group = new ArrayList<String>();

            // free
            ContentValues valueCode = new ContentValues();


            DecimalFormat newFormat = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
            double sum_temp_price = 0;
            double sum_temp_qty_left = 0;

            for (int i = 0; i < row; i++) {
                double my_balance = cursor.getDouble(cursor.getColumnIndex("s_promotion_item_group_balance"));
                double qty_left = cursor.getDouble(cursor.getColumnIndex("s_promotion_item_select_num"));
                String my_table_code = cursor.getString(cursor.getColumnIndex("s_promotion_item_m_prod_sale_code"));
                String my_table_free_code = cursor.getString(cursor.getColumnIndex("s_promotion_item_m_prod_free_code"));
                String _id = cursor.getString(cursor.getColumnIndex("_id"));
                double my_select_balance = cursor.getDouble(cursor.getColumnIndex("s_promotion_item_my_balance"));
                double my_grand_price = cursor.getDouble(cursor.getColumnIndex("s_promotion_item_group_price"));
                double my_price = cursor.getDouble(cursor.getColumnIndex("s_promotion_item_price"));
                double my_use_qty = cursor.getDouble(cursor.getColumnIndex("s_promotion_item_use_qty"));

                // balance
                if (is_increase == true) {
                    my_balance += in_qty;
                    qty_left -= in_qty;
                    my_select_balance += in_qty;
                    my_use_qty -= in_qty;
                } else {
                    my_balance -= in_qty;
                    qty_left += in_qty;
                    my_select_balance -= in_qty;
                    my_use_qty += in_qty;
                }

                double use_price = Double.valueOf(newFormat.format(my_use_qty * my_price));
                ContentValues values = new ContentValues();
                if (sale_code.equalsIgnoreCase(my_table_code) && free_code.equalsIgnoreCase(my_table_free_code)) {
                    sum_temp_qty_left += qty_left;

                    if (is_increase == true) {
                        sum_temp_price += (my_grand_price - use_price);
                    } else {
                        sum_temp_price += (my_grand_price + use_price);
                    }

                    values.put("s_promotion_item_use_qty", my_use_qty);
                    values.put("s_promotion_item_use_price", use_price);
                }

                values.put("s_promotion_item_my_balance", my_select_balance);

                if (valueBalance.getAsString(my_table_code) == null) {
                    valueBalance.put(my_table_code, my_balance);
                    valueCode.put(my_table_code, free_code);
                    group.add(my_table_code);
                }

                db.update("promotion_select_so_member_temp", values, "_id=?",
                        new String[]{_id});

                cursor.moveToNext();
            }

            cursor.close();

            String whereGroup = "s_orgcode =? COLLATE NOCASE "
                    + " AND s_promotion_item_m_prod_sale_code=? ";
            String whereFree = "s_orgcode =? COLLATE NOCASE "
                    + " AND s_promotion_item_m_prod_sale_code=? AND s_promotion_item_m_prod_free_code=?";

            // update group balance
            for (int i = 0; i < group.size(); i++) {
                ContentValues values = new ContentValues();

                String code = group.get(i);
                values.put("s_promotion_item_group_balance", valueBalance.getAsDouble(code));
                db.update("promotion_select_so_member_temp", values, whereGroup,
                        new String[]{_Global.getOrgCode(), code});

                if (code.equalsIgnoreCase(sale_code)) {
                    values.put("s_promotion_item_group_price", sum_temp_price);
                    values.put("s_promotion_item_select_num", sum_temp_qty_left);

                    db.update("promotion_select_so_member_temp", values, whereFree, new String[]{_Global.getOrgCode(), code, free_code});
                }
            }
        }

        return 0;
    }

    /**
     * Returns one row per distinct combination of sale product, free product, both quantities,
     * on-top flag and head code from the non-member selection table. All columns are returned, and
     * SQLite fills the ungrouped ones from one row of each group.
     */
    public Cursor getProForUse() {
        SQLiteDatabase db = getReadableDatabase();

        String where = "s_orgcode =? COLLATE NOCASE ";

        String column[] = new String[]{"s_promotion_item_priority",
                "s_promotion_item_m_prod_sale_name",
                "s_promotion_item_m_prod_sale_code",
                "s_promotion_item_m_prod_free_name",
                "s_promotion_item_m_prod_free_code",
                "s_promotion_item_prod_sale_qty",
                "s_promotion_item_prod_free_qty",
                "s_orgcode",
                "s_promotion_item_prod_sale_is_on_top",
                "s_promotion_item_select_num",
                "s_promotion_item_number"};

        // Ordering is by priority as text, so "10" sorts before "9".
        Cursor cursor = db.query("promotion_select_so_temp",
                null,
                where,
                new String[]{_Global.getOrgCode()},
                "s_promotion_item_m_prod_sale_code,s_promotion_item_m_prod_free_code,s_promotion_item_prod_free_qty," +
                        "s_promotion_item_prod_sale_qty,s_promotion_item_prod_sale_is_on_top," +
                        "s_promotion_item_head_code",
                null,
                "s_promotion_item_priority ASC", null);

        return cursor;
    }

    /**
     * Member counterpart of getProForUse, grouped and ordered the same way.
     */
    public Cursor getProMemberForUse() {
        SQLiteDatabase db = getReadableDatabase();

        String where = "s_orgcode =? COLLATE NOCASE ";

        String column[] = new String[]{"s_promotion_item_priority",
                "s_promotion_item_m_prod_sale_name",
                "s_promotion_item_m_prod_sale_code",
                "s_promotion_item_m_prod_free_name",
                "s_promotion_item_m_prod_free_code",
                "s_promotion_item_prod_sale_qty",
                "s_promotion_item_prod_free_qty",
                "s_orgcode",
                "s_promotion_item_prod_sale_is_on_top",
                "s_promotion_item_select_num",
                "s_promotion_item_number"};

        Cursor cursor = db.query("promotion_select_so_member_temp",
                null,
                where,
                new String[]{_Global.getOrgCode()},
                "s_promotion_item_m_prod_sale_code,s_promotion_item_m_prod_free_code,s_promotion_item_prod_free_qty," +
                        "s_promotion_item_prod_sale_qty,s_promotion_item_prod_sale_is_on_top," +
                        "s_promotion_item_head_code",
                null,
                "s_promotion_item_priority ASC", null);

        return cursor;
    }

    /**
     * Clears the non-member selection table for every organisation.
     */
    public void deleteItemPromotion() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("promotion_select_so_temp", null, null);
        db.close();
    }

    /**
     * Clears the member selection table for every organisation.
     */
    public void deleteItemPromotionMember() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("promotion_select_so_member_temp", null, null);
        db.close();
    }

    /*
     * TABLE promotion SELECT
     */
    private String getAllColumnSelect() {
        // Item-side columns of the selection tables. The fragment ends with a comma and has no
        // opening parenthesis. It must therefore come after "CREATE TABLE name(" and before a
        // fragment that closes the statement, as onCreate does with getAllColumnSelectTail.
        String a = "";

        a += "s_promotion_item_barcode TEXT , ";
        a += "s_promotion_item_code TEXT , ";
        a += "s_promotion_item_name TEXT , ";
        a += "s_promotion_item_currency TEXT , ";
        a += "s_promotion_item_xsact_type TEXT , ";
        // Quantity, amount, price and unit default to '' rather than NULL, so rows inserted
        // without them read as empty text.
        a += "s_promotion_item_qty TEXT DEFAULT '',";
        a += "s_promotion_item_amt TEXT DEFAULT '',";
        a += "s_promotion_item_price TEXT DEFAULT '',";
        a += "s_unitm_code TEXT DEFAULT '',";
        a += "s_unitm_name TEXT DEFAULT '',";
        a += "s_promotion_new_or_view TEXT , ";
        a += "s_promotion_item_inv_ref TEXT , ";
        a += "s_promotion_item_inv_gid TEXT , ";
        a += "s_gprod_type TEXT DEFAULT '1', ";

        return a;
    }

    /**
     * Point-of-sale item columns in the same open-ended fragment form. s_pos_item_seq is the only
     * INTEGER column and defaults to 0.
     */
    private String getAllColumnSelectPOS() {
        String a = "";

        a += "s_pos_item_barcode TEXT , ";
        a += "s_pos_item_head_internal_number TEXT , ";
        a += "s_pos_item_code TEXT , ";
        a += "s_pos_item_name TEXT , ";
        a += "s_pos_item_currency TEXT , ";
        a += "s_pos_item_xsact_type TEXT , ";
        a += "s_pos_item_seq INTEGER DEFAULT 0,";
        a += "s_pos_item_qty TEXT DEFAULT '',";
        a += "s_pos_item_amt TEXT DEFAULT '',";
        a += "s_pos_item_price TEXT DEFAULT '',";
        a += "s_unitm_code TEXT DEFAULT '',";
        a += "s_unitm_name TEXT DEFAULT '',";
        a += "my_pos_new_or_view TEXT , ";
        a += "s_gprod_type TEXT DEFAULT '1', ";

        return a;
    }

    /**
     * Sale order item columns in the same open-ended form. s_so_item_price is the column that
     * getFromTable reads.
     */
    private String getAllColumnSelectSO() {
        String a = "";

        a += "s_so_item_barcode TEXT , ";
        a += "s_so_item_head_internal_number TEXT , ";
        a += "s_so_item_code TEXT , ";
        a += "s_so_item_name TEXT , ";
        a += "s_so_item_currency TEXT , ";
        a += "s_so_item_xsact_type TEXT , ";
        a += "s_so_item_seq INTEGER DEFAULT 0,";
        a += "s_so_item_qty TEXT DEFAULT '',";
        a += "s_so_item_amt TEXT DEFAULT '',";
        a += "s_so_item_price TEXT DEFAULT '',";
        a += "s_unitm_code TEXT DEFAULT '',";
        a += "s_unitm_name TEXT DEFAULT '',";
        a += "s_so_new_or_view TEXT , ";
        a += "s_so_item_inv_ref TEXT , ";
        a += "s_so_item_inv_gid TEXT , ";
        a += "s_gprod_type TEXT DEFAULT '1', ";

        return a;
    }

    /*
     * TABLE promotion SELECT Tail
     */
    private String getAllColumnSelectTail() {
        // Promotion-side columns of the selection tables. They hold copies of the item's product,
        // free product and tier settings, plus the working values that the setUse* and discount
        // methods change. The fragment closes the CREATE statement with the _id key, without the
        // GenCreateDbTailColumn columns that the head and item tables get.
        String a = "";

        a += "s_promotion_item_m_prod_sale_code TEXT , ";
        a += "s_promotion_item_m_prod_sale_name TEXT , ";
        a += "s_promotion_item_prod_sale_code TEXT , ";
        a += "s_promotion_item_prod_sale_name TEXT , ";
        a += "s_promotion_item_prod_sale_barcode TEXT , ";
        a += "s_promotion_item_prod_sale_price TEXT , ";
        a += "s_promotion_item_prod_sale_qty TEXT , ";
        a += "s_promotion_item_prod_sale_unit TEXT , ";
        a += "s_promotion_item_m_prod_free_code TEXT , ";
        a += "s_promotion_item_m_prod_free_name TEXT , ";
        a += "s_promotion_item_priority TEXT , ";
        a += "s_m_product_line_name TEXT , ";
        a += "s_m_product_line_code TEXT , ";
        a += "s_promotion_item_head_gid TEXT , ";
        a += "s_promotion_item_prod_free_qty TEXT , ";
        a += "s_promotion_item_prod_sale_is_on_top TEXT , ";
        a += "s_promotion_item_prod_sale_type TEXT , ";

        // quantity tiers
        a += "s_promotion_item_prod_sale_qty_1 TEXT , ";
        a += "s_promotion_item_prod_sale_qty_2 TEXT , ";
        a += "s_promotion_item_prod_sale_qty_3 TEXT , ";
        a += "s_promotion_item_prod_sale_qty_4 TEXT , ";
        a += "s_promotion_item_prod_sale_qty_5 TEXT , ";

        // discount value per quantity tier
        a += "s_promotion_item_prod_sale_value_1 TEXT , ";
        a += "s_promotion_item_prod_sale_value_2 TEXT , ";
        a += "s_promotion_item_prod_sale_value_3 TEXT , ";
        a += "s_promotion_item_prod_sale_value_4 TEXT , ";
        a += "s_promotion_item_prod_sale_value_5 TEXT , ";

        a += "s_promotion_item_number TEXT , ";
        a += "s_promotion_item_my_balance TEXT , ";
        // The group balance is the only column in this fragment with a default.
        a += "s_promotion_item_group_balance TEXT DEFAULT '',";
        a += "s_promotion_item_relation_num TEXT , ";
        a += "s_promotion_item_sum_discount TEXT , "; // decimal type
        a += "s_promotion_item_select_num TEXT , ";
        a += "s_promotion_item_prod_max_qty TEXT , ";  // max qty

        a += "s_promotion_item_sum_discount_number TEXT , "; // decimal type
        a += "s_promotion_item_sum_discount_percent TEXT , "; // decimal type
        a += "s_promotion_item_head_code TEXT , ";

        a += "s_promotion_item_prod_qty_or_price TEXT , ";

        // price tiers
        a += "s_promotion_item_prod_sale_price_amt_1 TEXT , ";
        a += "s_promotion_item_prod_sale_price_amt_2 TEXT , ";
        a += "s_promotion_item_prod_sale_price_amt_3 TEXT , ";
        a += "s_promotion_item_prod_sale_price_amt_4 TEXT , ";
        a += "s_promotion_item_prod_sale_price_amt_5 TEXT , ";

        // discount per price tier
        a += "s_promotion_item_prod_sale_price_dis_1 TEXT , ";
        a += "s_promotion_item_prod_sale_price_dis_2 TEXT , ";
        a += "s_promotion_item_prod_sale_price_dis_3 TEXT , ";
        a += "s_promotion_item_prod_sale_price_dis_4 TEXT , ";
        a += "s_promotion_item_prod_sale_price_dis_5 TEXT , ";

        // Working values: the setUse* methods rewrite use_qty and use_price per row and
        // group_price per group. The discount methods read group_price and use_qty together with
        // s_promotion_item_price.
        a += "s_promotion_item_balance_price TEXT , ";
        a += "s_promotion_item_use_price TEXT , ";
        a += "s_promotion_item_use_qty TEXT , ";
        a += "s_promotion_item_group_price TEXT , ";

        a += "s_cuacc TEXT , ";
        a += "s_orgcode TEXT , ";
        a += "s_company TEXT , ";
        a += "s_docdate TEXT , ";

        // The statement ends here with the key and the closing parenthesis, so nothing may be
        // appended after this fragment.
        String tail = "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
        return a + tail;
    }
}
