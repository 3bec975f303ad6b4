/*
 * Keeps commission data in its own SQLite database, as a head table of products and an item table
 * whose rows point at a head barcode, and rebuilds both on a version change. On an upgrade,
 * SQLiteOpenHelper calls onUpgrade, which copies each live table into a backup table, drops the
 * live tables and calls onCreate. onCreate recreates them, copies the backup rows back and drops
 * the backups, so on a fresh install it only creates tables. InsertHead and AddItemsInDb insert or
 * update rows scoped to the current org code from _Global. Other methods address tables named
 * bom_head and bom_item.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class dbCommission extends dbKlass {

    Context ctx;
    private static final String DATABASE_NAME = "crytalcommission";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade for a stored database with a lower
     * number, which moves every row through the backup tables.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * These are scratch tables that exist only between onUpgrade and the end of onCreate;
     * dbConfigEtaxController uses the same tb_backup1 name, but in its own database file.
     */
    private final String TB_BACKUP1 = "tb_backup1";
    private final String TB_BACKUP2 = "tb_backup2";

    public dbCommission(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        this.ctx = context;

        strTableName = "commission_head";
        // strFK is the item table's s_com_head_barcode column, which ties an item to its head, and
        // strItemList[0] is the item table name used throughout.
        strFK = "s_com_head_barcode";
        strItemList = new String[]{"commission_item"};
        strCommonTableName = "commission";
        strTableType = "db";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // The CREATE prefix comes from GenCreateDbCommonString, and getAllColumnHead closes the
        // column list.
        final String CREATE_TABLE_HEAD = _Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName)
                + getAllColumnHead();
        db.execSQL(CREATE_TABLE_HEAD);

        // Backup rows exist only when onUpgrade ran just before, so on a first install the new
        // table stays empty.
        if (_gb.isTableExists(db, TB_BACKUP1)) {

            Cursor c = db.query(TB_BACKUP1, null, null, null, null, null, null);
            // An empty backup table skips the loop; the cursor is closed either way.
            if (c.moveToFirst()) {
                do {

                    ContentValues r = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c, r);

                    // A row whose insert fails is skipped, because SQLiteDatabase.insert returns
                    // -1 rather than throwing.
                    ContentValues cAll = removeColNotUse(r);

                    db.insert(strTableName, null, cAll);

                } while (c.moveToNext());
            }
            c.close();

        }

        // Unlike the head table, this statement uses a literal prefix, and getAllColumnItem
        // supplies the closing parenthesis.
        final String CREATE_TABLE_ITEM = "CREATE TABLE " + strItemList[0] + "(" + getAllColumnItem();
        db.execSQL(CREATE_TABLE_ITEM);

        if (_gb.isTableExists(db, TB_BACKUP2)) {

            Cursor c = db.query(TB_BACKUP2, null, null, null, null, null, null);
            if (c.moveToFirst()) {
                do {

                    ContentValues r = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c, r);

                    ContentValues cAll = removeColNotUse(r);

                    // s_gid is UNIQUE here, so a backup row that repeats an s_gid already inserted
                    // is rejected and not restored.
                    db.insert(strItemList[0], null, cAll);

                } while (c.moveToNext());
            }
            c.close();

        }

        // The backups are dropped only after both restores, so once onCreate returns each copied
        // row exists only in the live tables.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Any leftover backup is dropped so the copy starts empty and takes the current head
        // columns.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        final String CREATE_TABLE_HEAD = _Global.GenCreateDbCommonString(TB_BACKUP1, strTableType, strCommonTableName)
                + getAllColumnHead();
        db.execSQL(CREATE_TABLE_HEAD);

        if (_gb.isTableExists(db, strTableName)) {

            Cursor c = db.query(strTableName, null, null, null, null, null, null);
            if (c.moveToFirst()) {
                do {

                    ContentValues r = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c, r);

                    // Head rows pass through cutColumn on the way into the backup, while item rows
                    // below are copied as read.
                    ContentValues cAll = cutColumn(r);

                    db.insert(TB_BACKUP1, null, cAll);

                } while (c.moveToNext());
            }
            c.close();

        }

        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);

        final String CREATE_TABLE_ITEM = "CREATE TABLE " + TB_BACKUP2 + "(" + getAllColumnItem();
        db.execSQL(CREATE_TABLE_ITEM);

        if (_gb.isTableExists(db, strItemList[0])) {

            Cursor c = db.query(strItemList[0], null, null, null, null, null, null);
            if (c.moveToFirst()) {
                do {

                    ContentValues r = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c, r);

                    // Because the row is inserted unchanged, an old column that tb_backup2 lacks
                    // makes this insert return -1, and that row is not kept.
                    db.insert(TB_BACKUP2, null, r);

                } while (c.moveToNext());
            }
            c.close();

        }

        // The live tables are dropped only after their rows are in the backups.
        db.execSQL("DROP TABLE IF EXISTS " + strTableName);
        db.execSQL("DROP TABLE IF EXISTS " + strItemList[0]);
        onCreate(db);
    }

    /**
     * Every column is TEXT, so price, quantity and amount values compare as text; for example,
     * '10' sorts before '9'.
     */
    private String getAllColumnHead() {

        String str = "";

        str += "s_com_prod_barcode TEXT , "; //ใช้เป็น Parent ของ item
        str += "s_com_prod_code TEXT , ";
        str += "s_com_prod_name TEXT , ";
        str += "s_com_prod_unit TEXT , ";
        str += "s_com_prod_price TEXT , ";
        str += "s_com_prod_qty TEXT , ";
        str += "s_com_prod_group_com TEXT , ";
        str += "s_com_prod_percent TEXT , ";
        str += "s_com_prod_amount TEXT , ";

        str += "s_com_prod_group_special TEXT , ";
        str += "s_com_prod_special_total_sale TEXT , ";
        str += "s_com_prod_special_comvalue TEXT , "; //ค่าคอม

        str += _Global.GenCreateDbTailColumn();
        str += "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
        return str;

    }

    private String getAllColumnItem() {

        String str = "";
        str += "s_com_head_barcode TEXT , ";

        str += "s_com_item_percent TEXT , ";
        str += "s_com_item_amount TEXT , ";
        str += "s_com_item_special_total_sale TEXT , ";
        str += "s_com_item_special_comvalue TEXT , ";

        str += "s_orgcode TEXT , ";
        str += "s_cuacc TEXT , ";
        str += "s_company TEXT , ";
        str += "s_docdate TEXT , ";
        // Inserting a second item with the same s_gid fails.
        str += "s_gid TEXT UNIQUE,";
        str += _Global.GenCreateDbTailColumn();
        str += "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
        return str;

    }

    /**
     * A null where clause deletes every row of both tables, and then the database is closed.
     */
    public void resetTables() {

        SQLiteDatabase dbCur = getWritableDatabase();

        dbCur.delete("bom_head", null, null);
        dbCur.delete("bom_item", null, null);

        dbCur.close();
    }

    public int deleteBOM(String ProdCode) {

        return getWritableDatabase().delete("bom_head",
                "s_orgcode =? COLLATE NOCASE AND s_prod_code = ?",
                new String[]{_Global.getOrgCode(), ProdCode});
    }

    public int deleteAllItem(String mHeadBarcode) {

        return getWritableDatabase().delete("bom_item",
                "s_orgcode =? COLLATE NOCASE AND s_bom_head_barcode = ?",
                new String[]{_Global.getOrgCode(), mHeadBarcode});
    }

    /**
     * Returns the number of matching rows, not just 0 or 1; two rows with this barcode in the org
     * give 2.
     */
    public int isItemM(String barcode) {
        SQLiteDatabase dbCur = this.getWritableDatabase();

        Cursor c = dbCur.query("bom_item", null, "s_bom_item_barcode = ? AND s_orgcode =? COLLATE NOCASE", new String[]{barcode, _Global.getOrgCode()}, null, null, null);

        int rs = c.getCount();
        c.close();
        dbCur.close();

        return rs;
    }

    // searchType: 1 = barcode, 2 = name, 3 = code; anything else searches by barcode
    public boolean isBom(String barcode, int searchType) {
        SQLiteDatabase dbCur = this.getWritableDatabase();

        String where = "s_prod_barcode=? ";
        if (searchType == 2) {
            where = "s_prod_name=? ";
        } else if (searchType == 3) {
            where = "s_prod_code=? ";
        }

        // The seventh query argument is orderBy, so "1" sorts by the first column and applies no
        // limit; only whether the count is above zero is returned.
        Cursor c = dbCur.query("bom_head", null, where + " AND s_orgcode=? COLLATE NOCASE ", new String[]{barcode, _Global.getOrgCode()}, null, null, "1");
        if (c != null) {
            int rs = c.getCount();
            c.close();
            dbCur.close();
            return rs > 0;
        }
        dbCur.close();
        return false;
    }

    /**
     * This uses the same searchType rule as isBom, applied to bom_item's name, code or barcode
     * columns within the current org.
     */
    public boolean isMaterial(String barcode, int searchType) {
        SQLiteDatabase dbCur = this.getWritableDatabase();

        String where = "s_bom_item_barcode=? ";
        if (searchType == 2) {
            where = "s_bom_item_name=? ";
        } else if (searchType == 3) {
            where = "s_bom_item_code=? ";
        }

        Cursor c = dbCur.query("bom_item", null, where + " AND s_orgcode=? COLLATE NOCASE ", new String[]{barcode, _Global.getOrgCode()}, null, null, "1");
        if (c != null) {
            int rs = c.getCount();
            c.close();
            dbCur.close();
            return rs > 0;
        }
        dbCur.close();
        return false;
    }

    /**
     * The eighth argument limits the result to at most one row; the cursor is returned
     * unpositioned, so the caller must move it and close it.
     */
    public Cursor getMaterial(String barcode, int searchType) {
        SQLiteDatabase dbCur = this.getWritableDatabase();

        String where = "s_bom_item_barcode=? ";
        if (searchType == 2) {
            where = "s_bom_item_name=? ";
        } else if (searchType == 3) {
            where = "s_bom_item_code=? ";
        }

        return dbCur.query("bom_item", null, where + " AND s_orgcode=? COLLATE NOCASE ", new String[]{barcode, _Global.getOrgCode()}, null, null, null, "1");
    }

    public Cursor getAllItemInBOM(String mHeadBarcode) {
        SQLiteDatabase dbCur = this.getReadableDatabase();

        Cursor c = dbCur.query("bom_item", null, "s_orgcode =? COLLATE NOCASE AND s_bom_head_barcode =?", new String[]{_Global.getOrgCode(), mHeadBarcode}, null, null, null, null);

        if (c == null) return null;

        // When nothing matches, the cursor has no row, so callers should check getCount before
        // reading it.
        c.moveToFirst();
        dbCur.close();
        return c;
    }

    /**
     * Searches commission_head by barcode, name or code, using the same searchType rule, and
     * returns every match on its first row.
     */
    public Cursor getBomByBarcode(String barcode, int searchType) {
        SQLiteDatabase dbCur = this.getReadableDatabase();

        String where = "s_com_prod_barcode=? ";
        if (searchType == 2) {
            where = "s_com_prod_name=? ";
        } else if (searchType == 3) {
            where = "s_com_prod_code=? ";
        }

        Cursor c = dbCur.query("commission_head", null, where + " AND s_orgcode=? COLLATE NOCASE ", new String[]{barcode, _Global.getOrgCode()}, null, null, null, null);

        if (c == null) return null;
        c.moveToFirst();
        dbCur.close();
        return c;
    }

    /**
     * Returns 0 when the email or org code is empty; otherwise it returns the new row id (-1 on
     * failure) or the number of rows updated.
     */
    public int AddItemsInDb(String bcode, ContentValues cv) {
        int rs;

        String email = _Global.getUserEmail();
        if (email.isEmpty()) return 0;

        String orgcode = _Global.getOrgCode();
        if (orgcode.isEmpty()) return 0;

        SQLiteDatabase dbCur = this.getWritableDatabase();

        String where = "s_bom_item_barcode = ? AND s_orgcode =? COLLATE NOCASE";
        String barcode = bcode;
        String[] whereArgs = {barcode, orgcode};

        Cursor c = dbCur.query("bom_item", null, where, whereArgs, null, null, null);

        // These keys are put into the caller's ContentValues, so the caller's object carries them
        // afterwards.
        cv.put("s_orgcode", _Global.getOrgCode());
        cv.put("s_company", _Global.getCompanyCode());
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_save_milisec", System.currentTimeMillis());

        // An update rewrites every match; if two rows in this org have barcode B7, both change and
        // 2 is returned.
        if (c.getCount() == 0) {
            rs = (int) dbCur.insert("bom_item", null, cv);
        } else {
            rs = dbCur.update("bom_item", cv, where, whereArgs);
        }
        c.close();

        return rs;
    }

    public long InsertHead(String bcode, ContentValues cv, String code) {

        long rs;
        String email = _Global.getUserEmail();
        if (email.isEmpty()) return 0;

        String orgcode = _Global.getOrgCode();
        if (orgcode.isEmpty()) return 0;

        SQLiteDatabase dbCur = this.getWritableDatabase();

        String colName = "s_com_prod_code";
        String barcode = code;

        // A non-empty bcode wins: bcode "B7" matches s_com_prod_barcode, while bcode "" with code
        // "A1" matches s_com_prod_code = A1, and the chosen value becomes s_ref_number.
        if (!bcode.isEmpty()) {
            colName = "s_com_prod_barcode";
            barcode = bcode;
        }

        String where = colName + " = ? AND s_orgcode =? COLLATE NOCASE ";
        String[] whereArgs = {barcode, orgcode};


        //ค้นหาข้อมูลจาก barcode ว่ามีอยู่ใน ตาราง head ไหม
        Cursor c = dbCur.query("commission_head", null, where, whereArgs, null, null, null);

        int count = c.getCount();

        cv.put("s_cuacc", email);
        cv.put("s_orgcode", orgcode);
        cv.put("s_company", _Global.getCompanyCode());
        cv.put("s_teamcode", _Global.getTeamCode());
        cv.put("s_ref_number", barcode);
        cv.put("s_code_inumber", code);

        // Later puts go onto the ContentValues that PleaseUploadToCloud returns, which is the
        // object that is written.
        cv = PleaseUploadToCloud(cv);
        cv.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));

        if (count == 0) {

            // s_gid is added only on insert, so an updated row keeps its stored s_gid unless the
            // caller put one in cv.
            cv.put("s_gid", genTableGID(cv));
            rs = dbCur.insert("commission_head", null, cv);

        } else {

            rs = dbCur.update("commission_head", cv, where, whereArgs);

        }
        dbCur.close();
        c.close();
        return rs;
    }

    /**
     * Returns the bom_item rows of one head in the current org, moved to the first row.
     */
    public Cursor getItemsInBOM(String strMHeadSendMid) {
        SQLiteDatabase dbCur = this.getReadableDatabase();
        Cursor c = dbCur.query("bom_item", null, "s_orgcode =? COLLATE NOCASE AND s_bom_head_barcode =?", new String[]{_Global.getOrgCode(), strMHeadSendMid}, null, null, null, null);
        c.moveToFirst();
        dbCur.close();
        return c;
    }

}
