/*
 * Keeps bills of materials in an SQLite database with two tables: bom_head holds finished
 * products, and bom_item holds their components, linked through s_bom_head_barcode. Queries,
 * deletes and upserts limit rows to the organisation code from _Global and compare it
 * case-insensitively. When the schema version changes, onUpgrade copies both tables into
 * tb_backup1 and tb_backup2, drops them and calls onCreate. onCreate then rebuilds the tables,
 * copies any backup rows back and drops the backups, so one method serves both a fresh install and
 * an upgrade. Writers add organisation, company and user fields to the caller's values before
 * inserting or updating.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class dbBOM extends dbKlass {
    /**
     * Passed to the superclass constructor with the database name, and the onUpgrade override
     * receives the old and new versions. A change here therefore leads to the backup-and-rebuild
     * path in onUpgrade.
     */
    private static final int DATABASE_VERSION = 16;         //db version
    private static final String DATABASE_NAME = "crytalbom";
    /**
     * These holding tables carry head and item rows across an upgrade. They exist only from
     * onUpgrade until the end of the onCreate call that onUpgrade makes.
     */
    private final String TB_BACKUP1 = "tb_backup1";
    private final String TB_BACKUP2 = "tb_backup2";
    Context ctx;

    public dbBOM(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.ctx = context;
        // onCreate and onUpgrade read these inherited fields: strTableName names the head table,
        // and strTableType and strCommonTableName are passed to the create-prefix builder.
        strTableName = "bom_head";
        strFK = "s_bom_head_barcode";
        strItemList = new String[]{"bom_item"};
        strCommonTableName = "bom";
        strTableType = "db";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The CREATE statement is the prefix from _Global.GenCreateDbCommonString followed by the
        // column list and closing parenthesis from getAllColumnHead.
        db.execSQL(_Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName) + getAllColumnHead());

        // When onCreate is reached from onUpgrade, this backup exists and its rows refill the new
        // head table. On a fresh install the backup is absent and this step is skipped.
        if (_gb.isTableExists(db, TB_BACKUP1)) {
            Cursor cc = db.query(TB_BACKUP1, null, null, null, null, null, null);
            if (cc.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cc, values);
                    ContentValues val1 = removeColNotUse(values);
                    db.insert(strTableName, null, val1);

                } while (cc.moveToNext());
            }
            cc.close();
        }

        // The item table gets no common prefix. getAllColumnItem supplies every column and the
        // closing parenthesis.
        db.execSQL("CREATE TABLE " + "bom_item" + "(" + getAllColumnItem());

        if (_gb.isTableExists(db, TB_BACKUP2)) {
            Cursor cc = db.query(TB_BACKUP2, null, null, null, null, null, null);
            if (cc.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cc, values);
                    ContentValues val1 = removeColNotUse(values);
                    // SQLiteDatabase.insert returns -1 instead of throwing when a row breaks the
                    // UNIQUE s_gid constraint, so the loop goes on to the next backup row.
                    db.insert("bom_item", null, val1);
                } while (cc.moveToNext());
            }
            cc.close();
        }

        // Both backups are dropped only after both restores have run.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //Backup table start---------------------------------------------------------------
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        // The backup is built with the same column builder as the live head table, so each row
        // goes through cutColumn before it is written.
        db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1, strTableType, strCommonTableName) + getAllColumnHead());
        if (_gb.isTableExists(db, strTableName)) {
            Cursor cc = db.query(strTableName, null, null, null, null, null, null);
            if (cc.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cc, values);
                    ContentValues val1 = cutColumn(values);
                    db.insert(TB_BACKUP1, null, val1);
                } while (cc.moveToNext());
            }
            cc.close();
        }

        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
        // The item backup reuses getAllColumnItem, and rows are copied as they are, with no column
        // filtering as on the head side.
        db.execSQL("CREATE TABLE " + TB_BACKUP2 + "(" + getAllColumnItem());
        if (_gb.isTableExists(db, "bom_item")) {
            Cursor cc = db.query("bom_item", null, null, null, null, null, null);
            if (cc.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cc, values);
                    ContentValues val1 = values;
                    db.insert(TB_BACKUP2, null, val1);
                } while (cc.moveToNext());
            }
            cc.close();
        }
        //backup table end---------------------------------------------------------------

        db.execSQL("DROP TABLE IF EXISTS " + strTableName);
        db.execSQL("DROP TABLE IF EXISTS " + "bom_item");

        onCreate(db);
    }

    /**
     * Builds the head column list that follows the create prefix. The tail columns from
     * _Global.GenCreateDbTailColumn come just before the autoincrement _id key. Price and quantity
     * are declared TEXT like every other listed column.
     */
    private String getAllColumnHead() {
        return "s_prod_barcode TEXT , " +
                "s_prod_name TEXT , " +
                "s_prod_unit TEXT , " +
                "s_prod_price TEXT , " +
                "s_prod_qty TEXT , " +
                "s_prod_code TEXT , " +
                _Global.GenCreateDbTailColumn() + "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    /**
     * Item columns. s_bom_head_barcode points at the head's product barcode. s_gid is UNIQUE, so
     * two items cannot share a non-null gid, although SQLite lets several NULL gids through.
     */
    private String getAllColumnItem() {
        return "s_bom_head_barcode TEXT , " +
                "s_bom_item_barcode TEXT , " +
                "s_bom_item_name TEXT , " +
                "s_bom_item_qty TEXT , " +
                "s_bom_item_cost TEXT , " +
                "s_prod_unit TEXT , " +
                "s_bom_item_code TEXT , " +
                "s_bom_item_type TEXT , " +
                "s_orgcode" + " TEXT , " +
                "s_cuacc" + " TEXT , " +
                "s_company" + " TEXT , " +
                "s_docdate TEXT , " +
                "s_gid TEXT UNIQUE," +
                _Global.GenCreateDbTailColumn() + "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    /**
     * Empties both tables for every organisation and keeps the schema.
     */
    public void resetTables() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("bom_head", null, null);
        db.delete("bom_item", null, null);
        db.close();
    }

    /**
     * Deletes head rows by product code within the current organisation and returns the number
     * removed. The bill's item rows stay in place; deleteAllItem removes those by head barcode.
     */
    public int deleteBOM(String code) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("bom_head", "s_orgcode =? COLLATE NOCASE AND s_prod_code = ?", new String[]{_Global.getOrgCode(), code});
    }

    /**
     * Removes every item of one bill, keyed by head barcode, and returns the count deleted.
     */
    public int deleteAllItem(String barcode) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("bom_item", "s_orgcode =? COLLATE NOCASE AND s_bom_head_barcode = ?", new String[]{_Global.getOrgCode(), barcode});
    }

    /**
     * Counts the item rows that use this barcode as a component, across all bills of the
     * organisation. A result of 0 means no bill uses the product.
     */
    public int isItemM(String barcode) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query("bom_item", null,
                "s_bom_item_barcode = ? AND s_orgcode =? COLLATE NOCASE",
                new String[]{barcode, _Global.getOrgCode()}, null, null, null);
        int x = cursor.getCount();
        cursor.close();
        db.close();
        return x;
    }

    /**
     * condition chooses the head column to match: 1 is barcode, 2 is name and 3 is product code.
     * Any other value keeps the barcode default. The barcode argument is bound to whichever column
     * is chosen.
     */
    public boolean isBom(String barcode, int condition) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor;
        String where = "s_prod_barcode=? ";
        switch (condition) {
            case 1:
                where = "s_prod_barcode=? ";
                break;
            case 2:
                where = "s_prod_name=? ";
                break;
            case 3:
                where = "s_prod_code=? ";
                break;
        }
        where += " AND s_orgcode=? COLLATE NOCASE ";
        // With seven arguments, the last one is orderBy, so "1" sorts by the first column. Every
        // match is counted, and any count above zero gives true.
        cursor = db.query("bom_head", null, where,
                new String[]{barcode, _Global.getOrgCode()}, null, null, "1");

        if (cursor != null) {
            int x = cursor.getCount();
            cursor.close();
            db.close();
            return x > 0;
        } else {
            db.close();
            return false;
        }
    }

    /**
     * Applies the same existence test as isBom to bom_item. Conditions 1, 2 and 3 select item
     * barcode, item name or item code, and the match may sit in any bill.
     */
    public boolean isMaterial(String barcode, int condition) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor;
        String where = "s_bom_item_barcode=? ";
        switch (condition) {
            case 1:
                where = "s_bom_item_barcode=? ";
                break;
            case 2:
                where = "s_bom_item_name=? ";
                break;
            case 3:
                where = "s_bom_item_code=? ";
                break;
        }
        where += " AND s_orgcode=? COLLATE NOCASE ";
        cursor = db.query("bom_item", null, where, new String[]{barcode, _Global.getOrgCode()}, null, null, "1");

        if (cursor != null) {
            int x = cursor.getCount();
            cursor.close();
            db.close();
            return x > 0;
        } else {
            db.close();
            return false;
        }
    }

    /**
     * Returns an open cursor that has not been moved, for the caller to read and close. Here the
     * query has eight arguments, so "1" is the limit and at most one item row comes back.
     */
    public Cursor getMaterial(String barcode, int condition) {
        SQLiteDatabase db = this.getWritableDatabase();
        String where = "s_bom_item_barcode=? ";
        switch (condition) {
            case 1:
                where = "s_bom_item_barcode=? ";
                break;
            case 2:
                where = "s_bom_item_name=? ";
                break;
            case 3:
                where = "s_bom_item_code=? ";
                break;
        }
        where += " AND s_orgcode=? COLLATE NOCASE ";
        Cursor cursor = db.query("bom_item", null, where, new String[]{barcode, _Global.getOrgCode()}, null, null, null, "1");

        return cursor;
    }

    /**
     * Returns every item row of one bill, already moved to the first row. An empty bill still
     * yields a cursor; it is simply positioned past the end.
     */
    public Cursor getAllItemInBOM(String barcode) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("bom_item", null, "s_orgcode =? COLLATE NOCASE AND s_bom_head_barcode =?", new String[]{_Global.getOrgCode(), barcode}, null, null, null, null);
        if (cursor == null) {
            return null;
        }

        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Looks up head rows by barcode, name or code as chosen by condition, in the same way as
     * isBom. The result comes back moved to its first row.
     */
    public Cursor getBomByBarcode(String barcode, int condition) {
        SQLiteDatabase db = this.getReadableDatabase();
        String where = "s_prod_barcode=? ";

        switch (condition) {
            case 1:
                where = "s_prod_barcode=? ";
                break;
            case 2:
                where = "s_prod_name=? ";
                break;
            case 3:
                where = "s_prod_code=? ";
                break;
        }
        where += " AND s_orgcode=? COLLATE NOCASE ";

        Cursor cursor = db.query("bom_head", null, where, new String[]{barcode, _Global.getOrgCode()}, null, null, null, null);
        if (cursor == null) {
            return null;
        }
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * Returns 0 without writing when no user or organisation is set. Otherwise it returns the new
     * row id (-1 if the insert fails) or the number of rows updated. cv must hold s_bom_item_code,
     * because that value is bound as a query argument.
     */
    public int AddItemsInDb(String barcode, ContentValues cv) {
        String user = _Global.getUserEmail();
        String org = _Global.getOrgCode();

        if (user.isEmpty() || org.isEmpty()) {
            return 0;
        }

        SQLiteDatabase db = this.getWritableDatabase();
        // Upserts by this bill (barcode is the head key the bill is saved under) and the item
        // code: a row of this bill with the same item code is updated; other bills are not touched.
        Cursor itemCursor = db.query("bom_item", null, "s_bom_head_barcode = ? AND s_bom_item_code = ? AND s_orgcode =? COLLATE NOCASE", new String[]{barcode, cv.getAsString("s_bom_item_code"), org}, null, null, null);
        int x = itemCursor.getCount();
        itemCursor.close();

        // These stamps are added after the lookup, so they do not affect which row is matched.
        // s_save_milisec receives the current wall-clock time in milliseconds.
        cv.put("s_orgcode", _Global.getOrgCode());
        cv.put("s_company", _Global.getCompanyCode());
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_save_milisec", System.currentTimeMillis());

        if (x == 0) {
            return (int) db.insert("bom_item", null, cv);
        } else {
            // Every item of this bill with that code in the organisation receives the same values.
            return db.update("bom_item", cv, "s_bom_head_barcode = ? AND s_bom_item_code = ? AND s_orgcode =? COLLATE NOCASE", new String[]{barcode, cv.getAsString("s_bom_item_code"), org});
        }
    }

    /**
     * Inserts or updates one head row within the organisation, keyed by barcode, or by code when
     * barcode is empty. Returns 0 when no user or organisation is set; otherwise the inserted row
     * id or the number of rows updated.
     */
    public long InsertHead(String barcode, ContentValues cv, String code) {
        String user = _Global.getUserEmail();
        String org = _Global.getOrgCode();

        long lResult;
        if (user.isEmpty() || org.isEmpty()) {
            return 0;
        }

        SQLiteDatabase db = this.getWritableDatabase();
        String where = "s_prod_barcode" + " = ? AND s_orgcode =? COLLATE NOCASE ";
        String whereStr = barcode;
        // Example: with barcode "" and code "P01", the match is on s_prod_code = P01, and P01 is
        // also stored as s_ref_number.
        if (barcode.isEmpty()) {
            where = "s_prod_code" + " = ? AND s_orgcode =? COLLATE NOCASE ";
            whereStr = code;
        }

        Cursor cursor = db.query("bom_head", null, where, new String[]{whereStr, org}, null, null, null);
        int x = cursor.getCount();

        cv.put("s_cuacc", user);
        cv.put("s_orgcode", org);
        cv.put("s_company", _Global.getCompanyCode());
        cv.put("s_teamcode", _Global.getTeamCode());
        cv.put("s_ref_number", whereStr);
        cv.put("s_code_inumber", code);

        // The values actually written are the ones PleaseUploadToCloud returns, and the edit
        // timestamp is added to that result, not to cv.
        ContentValues cvSendCloud = PleaseUploadToCloud(cv);
        cvSendCloud.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));

        if (x == 0) {
            // A gid is generated only for a new head row, computed from the final values about to
            // be inserted.
            cvSendCloud.put("s_gid", genTableGID(cvSendCloud));
            lResult = db.insert("bom_head", null, cvSendCloud);
        } else {
            lResult = db.update("bom_head", cvSendCloud, where, new String[]{whereStr, org});
        }
        db.close();
        cursor.close();
        return lResult;
    }

    /**
     * Runs the same query as getAllItemInBOM, without the null check.
     */
    public Cursor getItemsInBOM(String Barcode) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("bom_item", null,
                "s_orgcode =? COLLATE NOCASE AND s_bom_head_barcode =?",
                new String[]{_Global.getOrgCode(), Barcode}, null, null, null, null);

        cursor.moveToFirst();
        db.close();
        return cursor;
    }

}
