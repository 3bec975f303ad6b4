/*
 * Stores free-product promotions in a local SQLite database. Each head row carries a free code, a
 * name and a product line, and item rows link to it through s_m_product_free_code. Temp copies of
 * both tables serve as a scratch area. onUpgrade saves the live head and item rows into two backup
 * tables, drops every table and calls onCreate, which rebuilds all four tables, copies the backups
 * back and then drops them. Most queries filter on the current organisation code from _Global, and
 * the save methods stamp that code (in some, also company and user) onto the caller's
 * ContentValues before writing.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class dbMProductFree extends dbKlass {
    // All Static variables
    private static final String DATABASE_NAME = "crytal_product_free";
    /**
     * Raising this number makes the open helper call onUpgrade on devices that hold an older file,
     * which rebuilds the tables through the backup round-trip below.
     */
    private static final int DATABASE_VERSION = 2;
    /**
     * Backup tables exist only from the moment onUpgrade fills them until onCreate reads and drops
     * them.
     */
    private final String TB_BACKUP1 = "tb_backup1";
    private final String TB_BACKUP2 = "tb_backup2";
    Context ctx;

    public dbMProductFree(Context ctx) {
        super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
        this.ctx = ctx;

        // Inherited fields set here name the head table, the column that links items to it, and
        // the one item table.
        this.strTableName = "m_product_free_head";
        this.strFK = "s_m_product_free_code";
        this.strItemList = new String[]{"m_product_free_item"};
        this.strCommonTableName = "m_product_free_head";
        this.strTableType = "db";
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The head table is created first so the backed-up head rows below have a place to go.
        db.execSQL(_Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName) + getAllColumnHead());

        // On a fresh install no backup exists, so this restore is skipped. After onUpgrade it
        // copies each saved head row back, passing it through removeColNotUse first.
        if (_gb.isTableExists(db, TB_BACKUP1)) {
            Cursor cur = db.query(TB_BACKUP1, null, null, null, null, null, null);
            if (cur.moveToFirst()) {
                do {
                    ContentValues map = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cur, map);
                    map = removeColNotUse(map);
                    db.insert(strTableName, null, map);
                } while (cur.moveToNext());
            }
            cur.close();
        }

        // The opening parenthesis here is closed by the ")" at the end of getAllColumnItem.
        db.execSQL("CREATE TABLE m_product_free_item(" +
                getAllColumnItem());


        // Item backup rows are restored the same way. Because s_gid is UNIQUE,
        // SQLiteDatabase.insert returns -1 instead of throwing for a row whose s_gid is already
        // present, so such a row is not restored.
        if (_gb.isTableExists(db, TB_BACKUP2)) {
            Cursor cur = db.query(TB_BACKUP2, null, null, null, null, null, null);
            if (cur.moveToFirst()) {
                do {
                    ContentValues map = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cur, map);
                    map = removeColNotUse(map);
                    db.insert("m_product_free_item", null, map);

                } while (cur.moveToNext());
            }
            cur.close();
        }


        // Temp tables get the same column sets as the live ones and start empty on every create.
        String strHead = _Global.GenCreateDbCommonString("m_product_free_head_temp", strTableType, strCommonTableName);
        db.execSQL(strHead + getAllColumnHead());

        db.execSQL("CREATE TABLE m_product_free_item_temp(" +
                getAllColumnItem());


        // The backups are dropped last because they must survive until both restores above have
        // read them.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        // The backup head table is built fresh with the current column set, and each copied row
        // goes through cutColumn before it is inserted.
        db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1, strTableType, strCommonTableName) + getAllColumnHead());


        // The existence check lets the upgrade run even when the head table was never created.
        // Rows copied here are restored by onCreate.
        if (_gb.isTableExists(db, strTableName)) {
            Cursor cur = db.query(strTableName, null, null, null, null, null, null);
            if (cur.moveToFirst()) {
                do {
                    ContentValues map = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cur, map);
                    map = cutColumn(map);
                    db.insert(TB_BACKUP1, null, map);
                } while (cur.moveToNext());
            }
            cur.close();
        }

        // Backup item data
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
        db.execSQL("CREATE TABLE " + TB_BACKUP2 + "(" +
                getAllColumnItem());

        // Item rows are copied unchanged, unlike head rows, which go through cutColumn.
        if (_gb.isTableExists(db, "m_product_free_item")) {
            Cursor cur = db.query("m_product_free_item", null, null, null, null, null, null);
            if (cur.moveToFirst()) {
                do {
                    ContentValues map = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cur, map);
                    db.insert(TB_BACKUP2, null, map);
                } while (cur.moveToNext());
            }
            cur.close();
        }

        // Drop table
        db.execSQL("DROP TABLE IF EXISTS " + "m_product_free_head");
        db.execSQL("DROP TABLE IF EXISTS " + "m_product_free_item");


        // Drop table
        db.execSQL("DROP TABLE IF EXISTS " + "m_product_free_head_temp");
        db.execSQL("DROP TABLE IF EXISTS " + "m_product_free_item_temp");

        // Create tables again
        onCreate(db);
    }

    /**
     * The string ends with the ")" that closes the CREATE TABLE. The fragment from
     * GenCreateDbTailColumn sits between the named columns and _id.
     */
    private String getAllColumnHead() {
        return "s_m_product_free_code TEXT ," +
                " s_m_product_free_name TEXT , " +
                "s_m_product_line_name TEXT , " +
                "s_m_product_line_code TEXT , " +
                _Global.GenCreateDbTailColumn() +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    /**
     * s_gid is UNIQUE in every table built from this string, including the temp item table and the
     * item backup, so a second row with the same non-null s_gid fails to insert.
     */
    private String getAllColumnItem() {
        return "s_m_product_free_code TEXT , " +
                "s_product_free_item_barcode TEXT , " +
                "s_product_free_item_code TEXT , " +
                "s_product_free_item_name TEXT , " +
                "s_product_free_item_price TEXT , " +
                "s_product_free_item_unit TEXT , " +
                "s_orgcode TEXT , " +
                "s_cuacc TEXT , " +
                "s_company TEXT , " +
                "s_docdate TEXT , " +
                "s_gid TEXT UNIQUE," +
                _Global.GenCreateDbTailColumn() +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    /**
     * Clears both live tables for every organisation, not only the current one; the temp tables
     * are left alone.
     */
    public void resetTables() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("m_product_free_head", null, null);
        db.delete("m_product_free_item", null, null);
        db.close();
    }

    /**
     * Returns the items of one free code for the current organisation. The cursor comes back
     * unpositioned, so callers must move it before reading.
     */
    public Cursor getItem(String strCode) {
        SQLiteDatabase db = this.getReadableDatabase();
        return db.query("m_product_free_item",
                null,
                "s_orgcode =? COLLATE NOCASE" + " AND " + "s_m_product_free_code=?",
                new String[]{_Global.getOrgCode(), strCode},
                null, null, null);
    }

    public Cursor getHead(int limit, int offset, String strWhere) {
        // Polls once a second until no other getHead call holds the flag. An interrupt is printed
        // and the wait continues.
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;
        try {

            SQLiteDatabase db = this.getReadableDatabase();
            // SQLite reads "a , b" as offset a then row count b. For example, limit 20 and offset
            // 40 build "40 , 20", which returns rows 41 to 60 ordered by name descending.
            Cursor curItem = db.query("m_product_free_head",
                    null,
                    "s_orgcode =?  COLLATE NOCASE ",
                    new String[]{_Global.getOrgCode()},
                    null, null,
                    "s_m_product_free_name DESC ",
                    Integer.valueOf(offset).toString().trim() + " , " + Integer.valueOf(limit).toString().trim());
            // Moving to the first row runs the query before db.close() below.
            curItem.moveToFirst();
            db.close();

            return curItem;
        } finally {
            // The finally block clears the flag even if the query throws, so later getHead calls
            // do not wait forever.
            boolDbBusy = false;
        }
    }

    public Cursor getHeadByID(String strHead) {
        // A null id is replaced with "0" so the query binds a string rather than null.
        if (strHead == null) strHead = "0";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor curItem = db.query("m_product_free_head",
                null,
                "_id =? ",
                new String[]{strHead},
                null, null, null);
        curItem.moveToFirst();
        return curItem;
    }

    public Cursor getItemByCode(String strHead) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor curItem = db.query("m_product_free_item",
                null,
                "s_orgcode =?  COLLATE NOCASE " + " AND " + "s_m_product_free_code =? ",
                new String[]{_Global.getOrgCode(), strHead},
                null, null, null);
        curItem.moveToFirst();
        return curItem;
    }

    /**
     * Looks up a head by its name and takes the first match's s_m_product_free_code. It then
     * returns that code's item rows, unpositioned, or null when no head in the current
     * organisation has that name.
     */
    public Cursor getItemByName(String strItem) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor curItem = db.query("m_product_free_head",
                null,
                "s_orgcode =?  COLLATE NOCASE " + " AND " + "s_m_product_free_name =? ",
                new String[]{_Global.getOrgCode(), strItem},
                null, null, null);

        Cursor curResult = null;
        if (curItem != null) {
            curItem.moveToFirst();
            if (curItem.getCount() > 0) {
                String strCode = curItem.getString(curItem.getColumnIndex("s_m_product_free_code"));

                curResult = db.query("m_product_free_item",
                        null,
                        "s_orgcode =?  COLLATE NOCASE " + " AND " + "s_m_product_free_code =? ",
                        new String[]{_Global.getOrgCode(), strCode},
                        null, null, null);
            }
            curItem.close();
        }
        return curResult;
    }


    /**
     * Lists every temp item row of the current organisation, already positioned on the first row.
     */
    public Cursor getItemTemp() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor curItem = db.query("m_product_free_item_temp",
                null,
                "s_orgcode =?  COLLATE NOCASE ",
                new String[]{_Global.getOrgCode()},
                null, null, null);
        curItem.moveToFirst();
        return curItem;
    }

    public Cursor getHeaderTemp() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor curItem = db.query("m_product_free_head_temp",
                null,
                "s_orgcode =?  COLLATE NOCASE ",
                new String[]{_Global.getOrgCode()},
                null, null, null);
        curItem.moveToFirst();
        return curItem;
    }

    /**
     * Removes every item of one free code for the current organisation and returns the number of
     * rows deleted.
     */
    public int deleteAllItem(String strCode) {
        SQLiteDatabase db = this.getWritableDatabase();
        int intReturn = db.delete("m_product_free_item", "s_orgcode =? COLLATE NOCASE " + " AND " + "s_m_product_free_code=?",
                new String[]{_Global.getOrgCode(), strCode});
        return intReturn;
    }

    public int deleteHeadByCode(String strCode) {
        SQLiteDatabase db = this.getWritableDatabase();
        int intReturn = db.delete("m_product_free_head", "s_orgcode =? COLLATE NOCASE " + " AND " + "s_m_product_free_code=?",
                new String[]{_Global.getOrgCode(), strCode});
        return intReturn;
    }


    /**
     * Works as an upsert keyed on item code, organisation and free code. The lookup uses the
     * arguments but the written row uses the caller's values, so those values must carry a
     * matching s_product_free_item_code and s_m_product_free_code, or the next call will not find
     * the inserted row.
     */
    public int AddItemsInDb(ContentValues contentValues,
                            String strItemCode,
                            String strCode) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor curItem = db.query("m_product_free_item",
                null,
                "s_product_free_item_code = ? AND s_orgcode =? COLLATE NOCASE " + " AND " + "s_m_product_free_code=?",
                new String[]{strItemCode,
                        _Global.getOrgCode(),
                        strCode},
                null, null, null);
        int intCount = curItem.getCount();
        curItem.close();

        // These are put after the count, so they overwrite any caller values for the same keys.
        // s_save_milisec records the save time in epoch milliseconds.
        contentValues.put("s_orgcode", _Global.getOrgCode());
        contentValues.put("s_company", _Global.getCompanyCode());
        contentValues.put("s_cuacc", _Global.getUserEmail());
        contentValues.put("s_save_milisec", System.currentTimeMillis());

        // The result depends on the path taken. Insert gives the new row id cast to int (-1 on
        // failure), and update gives the number of rows changed. For example, a new row might
        // return 57, while an update of one row returns 1.
        int i = 0;
        if (intCount == 0)
            i = (int) db.insert("m_product_free_item", null, contentValues);
        else
            i = db.update("m_product_free_item",
                    contentValues,
                    "s_product_free_item_code = ? AND s_orgcode =? COLLATE NOCASE " + " AND " + "s_m_product_free_code=?",
                    new String[]{strItemCode,
                            _Global.getOrgCode(),
                            strCode});
        return i;

    }

    /**
     * Upserts into the temp item table, keyed only on item code and organisation. Only s_orgcode
     * is stamped here.
     */
    public int AddItemsInDbTemp(ContentValues contentValues,
                                String strItemCode) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor curItem = db.query("m_product_free_item_temp",
                null,
                "s_product_free_item_code = ? AND s_orgcode =? COLLATE NOCASE ",
                new String[]{strItemCode,
                        _Global.getOrgCode()},
                null, null, null);
        int intCount = curItem.getCount();
        curItem.close();

        contentValues.put("s_orgcode", _Global.getOrgCode());

        int i = 0;
        if (intCount == 0)
            i = (int) db.insert("m_product_free_item_temp", null, contentValues);
        else
            i = db.update("m_product_free_item_temp",
                    contentValues,
                    "s_product_free_item_code = ? AND s_orgcode =? COLLATE NOCASE ",
                    new String[]{strItemCode,
                            _Global.getOrgCode()});
        return i;
    }


    /**
     * Saves the head for strCode in the current organisation. It returns the insert row id, the
     * update count, or 0 when the user email or organisation code is empty.
     */
    public long InsertHead(String strCode, ContentValues contentValues) {
        String strUserName = _Global.getUserEmail();
        String strOrgCode = _Global.getOrgCode();

        if (strUserName.isEmpty() || strOrgCode.isEmpty())
            return 0;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor curItem = db.query("m_product_free_head",
                null,
                "s_m_product_free_code = ? AND s_orgcode =? COLLATE NOCASE ",
                new String[]{strCode,
                        strOrgCode},
                null, null, null);
        int intCount = curItem.getCount();

        contentValues.put("s_cuacc", strUserName);
        contentValues.put("s_orgcode", strOrgCode);
        contentValues.put("s_company", _Global.getCompanyCode());
        contentValues.put("s_teamcode", _Global.getTeamCode());
        // Both reference fields are set to the free code itself.
        contentValues.put("s_ref_number", strCode);
        contentValues.put("s_code_inumber", strCode);
        // PleaseUploadToCloud runs before the edit timestamp is put, so that key ends up with the
        // value set on the next line.
        contentValues = PleaseUploadToCloud(contentValues);
        contentValues.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));

        long i = 0;
        // Duplicate heads for one code are collapsed. All of them are deleted and the method falls
        // through to a single insert; for example, a count of 3 becomes 0 rows and then 1.
        if (intCount > 1) {
            db.delete("m_product_free_head",
                    "s_m_product_free_code = ? AND s_orgcode =? COLLATE NOCASE ",
                    new String[]{strCode,
                            strOrgCode});
            intCount = 0;
        }

        if (intCount == 0) {
            // An s_gid supplied by the caller is kept on insert, and one is generated only when it
            // is absent. The update path generates none.
            if (contentValues.getAsString("s_gid") == null)
                contentValues.put("s_gid", genTableGID(contentValues));
            i = db.insert("m_product_free_head", null, contentValues);
        } else
            i = db.update("m_product_free_head",
                    contentValues,
                    "s_m_product_free_code = ? AND s_orgcode =? COLLATE NOCASE ",
                    new String[]{strCode,
                            strOrgCode});

        db.close();
        curItem.close();

        // Runs after the database is closed, once per save, whether the write was an insert or an
        // update.
        AfterSaveTransaction();
        return i;
    }

    /**
     * The organisation match here has no COLLATE NOCASE, so the organisation code's case must
     * match exactly, unlike in the live-table methods.
     */
    public int deleteTempByCode(String strCode) {
        SQLiteDatabase db = this.getWritableDatabase();
        int intReturn = db.delete("m_product_free_item_temp", "s_product_free_item_code = ? AND s_orgcode =?",
                new String[]{strCode, _Global.getOrgCode()});

        return intReturn;
    }


    /**
     * Adds an item to the temp table only if its item code is not already there for the
     * organisation. It returns 0 both when the item exists and when the user or organisation is
     * empty; otherwise it returns the new row id.
     */
    public int AddItemsInDbInsertOnly(ContentValues contentValues,
                                      String strItemCode) {
        String strUserName = _Global.getUserEmail();
        String strOrgCode = _Global.getOrgCode();

        if (strUserName.isEmpty() || strOrgCode.isEmpty())
            return 0;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor curItem = db.query("m_product_free_item_temp",
                null,
                "s_product_free_item_code = ? AND s_orgcode =?",
                new String[]{strItemCode, strOrgCode},
                null, null, null);
        int intCount = curItem.getCount();

        contentValues.put("s_orgcode", _Global.getOrgCode());
        contentValues.put("s_company", _Global.getCompanyCode());
        contentValues.put("s_cuacc", _Global.getUserEmail());

        int i = 0;

        if (intCount == 0) {
            i = (int) db.insert("m_product_free_item_temp", null, contentValues);
        }
        curItem.close();
        return i;
    }

    /**
     * Returns the temp row for one item code, positioned on the first row, using a case-sensitive
     * organisation match.
     */
    public Cursor getItemsQty(String strItemCode) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor curItem = db.query("m_product_free_item_temp",
                null,// columns to return
                "s_product_free_item_code=? " + " AND " +
                        "s_orgcode=? ",
                new String[]{
                        strItemCode,
                        _Global.getOrgCode()
                },
                null,
                null,
                null,
                null);
        curItem.moveToFirst();
        db.close();
        return curItem;
    }

    /**
     * Performs the same delete as deleteTempByCode.
     */
    public int deleteItem(String strItemCode) {
        SQLiteDatabase db = this.getWritableDatabase();
        int intReturn = db.delete("m_product_free_item_temp", "s_product_free_item_code = ? AND s_orgcode =?",
                new String[]{strItemCode, _Global.getOrgCode()});

        return intReturn;
    }

    /**
     * Keeps one temp head per organisation. The first save inserts it, and later saves update
     * every temp head row of that organisation.
     */
    public long InsertHeadTemp(ContentValues contentValues) {
        String strUserName = _Global.getUserEmail();
        String strOrgCode = _Global.getOrgCode();

        if (strUserName.isEmpty() || strOrgCode.isEmpty())
            return 0;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor curItem = db.query("m_product_free_head_temp",
                null,
                "s_orgcode =? COLLATE NOCASE ",
                new String[]{strOrgCode},
                null, null, null);
        int intCount = curItem.getCount();

        contentValues.put("s_orgcode", strOrgCode);

        long i=0;
        if (intCount == 0)
            i = db.insert("m_product_free_head_temp", null, contentValues);
        else
            i = db.update("m_product_free_head_temp",
                    contentValues,
                    "s_orgcode =? COLLATE NOCASE ",
                    new String[]{strOrgCode});

        db.close();
        curItem.close();
        return i;
    }

    /**
     * Clears both temp tables for all organisations; resetTablesTemp does the same.
     */
    public void deleteAllTemp() {
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete("m_product_free_head_temp", null, null);
        db.delete("m_product_free_item_temp", null, null);

        db.close();
    }

    public Cursor getHeadByCode(String strCode) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor curItem = db.query("m_product_free_head",
                null,
                "s_orgcode =?  COLLATE NOCASE " + " AND " + "s_m_product_free_code =? ",
                new String[]{_Global.getOrgCode(),
                        strCode
                },
                null, null, null);
        curItem.moveToFirst();
        return curItem;
    }

    /**
     * Performs the same lookup as getHeadByID, but without the null guard.
     */
    public Cursor getHeadByBID(String _id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor curItem = db.query("m_product_free_head",
                null,
                "_id =?  ",
                new String[]{_id
                },
                null, null, null);
        curItem.moveToFirst();
        return curItem;
    }

    public void resetTablesTemp() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("m_product_free_head_temp", null, null);
        db.delete("m_product_free_item_temp", null, null);
        db.close();
    }

    /**
     * Finds a head by s_gid across all organisations. It returns the head's _id as a string, or
     * "0" when none matches.
     */
    public String getIDByGID(String strGID) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query("m_product_free_head",
                null,
                "s_gid =?  ",
                new String[]{strGID},
                null, null, null, "1");
        c.moveToFirst();
        String strRet = "0";
        if (c.getCount() > 0) {
            strRet = c.getString(c.getColumnIndex("_id"));
        }
        c.close();
        db.close();
        return strRet;
    }

    /**
     * Only the organisation comparison is case-insensitive. The name must match exactly, so
     * "Promo" and "promo" count as different names.
     */
    public boolean hasName(String strName) {
        boolean ret = false;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query("m_product_free_head",
                null,
                "s_orgcode =?  COLLATE NOCASE" + " AND " + "s_m_product_free_name=?",
                new String[]{_Global.getOrgCode(), strName},
                null, null, null, "1");
        if (c.getCount() > 0) {
            ret = true;
        }
        c.close();
        db.close();
        return ret;
    }

    /**
     * Returns the _id of the first head with exactly that name in the current organisation, or "0"
     * if there is none.
     */
    public  String getIDFromName(String strName){
        String strRet = "0";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query("m_product_free_head",
                null,
                "s_orgcode =?  COLLATE NOCASE" + " AND " + "s_m_product_free_name=?",
                new String[]{_Global.getOrgCode(), strName},
                null, null, null, "1");
        if (c.getCount() > 0) {
            c.moveToFirst();
            strRet = c.getString(c.getColumnIndex("_id"));
        }
        c.close();
        db.close();
        return strRet;
    }

}
