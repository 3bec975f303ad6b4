/*
 * Stores daily gold price documents in SQLite. A head table holds one row per document and an item
 * table holds per-gold-type price rows, linked by s_gold_daily_head_doc_no, and twin temp tables
 * hold a document being edited or viewed. Edit flows write into the temp tables through
 * insertHeaderTemp and the AddItemsInDb* temp methods, while insertHeader and AddItemsInDb write
 * the saved tables, and the reset methods clear rows afterwards. Most reads poll the inherited
 * boolDbBusy flag, set it around the query, and clear it before returning a cursor already moved
 * to its first row. On upgrade, rows are copied into two backup tables, all four tables are
 * rebuilt, and onCreate copies the backups back in before dropping them.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class dbGoldDaily extends dbKlass {
    /**
     * Raising this number makes the helper call onUpgrade on existing installs, which rebuilds
     * every table from backup copies.
     */
    private static final int DATABASE_VERSION = 2;
    /**
     * Both backup tables exist only between onUpgrade filling them and onCreate restoring and
     * dropping them.
     */
    private final String TB_BACKUP1 = "tb_backup1";
    private final String TB_BACKUP2 = "tb_backup2";
    private static final String DATABASE_NAME = "crytal_gold_daily";

    Context ctx;

    public dbGoldDaily(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        this.ctx = context;

        // These inherited settings name the saved head table, the column that links items to a
        // head, the item tables and the common price table used when generating the head schema.
        strTableName = "gold_daily_head";
        strFK = "s_gold_daily_head_doc_no";
        strItemList = new String[] {"gold_daily_item"};
        strCommonTableName = "gold_daily_price";
        strTableType = "xsact";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The generated common prefix is joined with getAllColumnHead, whose text ends the
        // statement with the _id key and the closing parenthesis.
        db.execSQL(_Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName)
                + getAllColumnHead());

        // Re-insert data from backup if it exists (after upgrade)
        if (_gb.isTableExists(db, "tb_backup1")) {
            // The table check means a fresh install skips the restore, while after onUpgrade every
            // backed-up head row is read back.
            Cursor cursorCheck = db.query("tb_backup1", null, null, null, null, null, null);
            if (cursorCheck.moveToFirst()) {
                do {
                    ContentValues data = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursorCheck, data);

                    // Each row passes through the base class removeColNotUse before it is inserted
                    // into the new head table.
                    ContentValues d = removeColNotUse(data);
                    db.insert(strTableName, null, d);
                } while (cursorCheck.moveToNext());
            }
            cursorCheck.close();
        }

        // The item table spells out its own CREATE TABLE prefix. Because s_gid is UNIQUE, a
        // restored row whose s_gid repeats an earlier one is not inserted; db.insert reports that
        // by returning -1 instead of throwing.
        db.execSQL("CREATE TABLE gold_daily_item(" + getAllColumnItem());
        // Re-insert data from backup if it exists (after upgrade)
        if (_gb.isTableExists(db, "tb_backup2")) {
            Cursor cursorCheck = db.query("tb_backup2", null, null, null, null, null, null);
            if (cursorCheck.moveToFirst()) {
                do {
                    ContentValues data = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursorCheck, data);

                    ContentValues d = removeColNotUse(data);
                    db.insert("gold_daily_item", null, d);
                } while (cursorCheck.moveToNext());
            }
            cursorCheck.close();
        }

        // The temp head table is built from the same schema as the saved head table, so a row can
        // carry the same columns in either.
        db.execSQL(_Global.GenCreateDbCommonString("gold_daily_head_temp", strTableType, strCommonTableName)
                + getAllColumnHead());

        db.execSQL("CREATE TABLE gold_daily_item_temp(" + getAllColumnItem());

        // The backups are dropped only after both restores have run; on a fresh install these
        // statements do nothing because of IF EXISTS.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop existing backup tables if they exist
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        // The backup is created with the head schema before any rows are copied into it, so the
        // inserts below have a table to land in.
        db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1, strTableType, strCommonTableName)
                + getAllColumnHead());

        // Backup data from the head table
        Cursor cursor = db.query(strTableName, null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                ContentValues data = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, data);
                // Each head row goes through the base class cutColumn before it is stored in the
                // backup.
                ContentValues d = cutColumn(data);
                db.insert(TB_BACKUP1, null, d);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // Drop existing item backup table if it exists
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
        // The item backup shares getAllColumnItem, so it carries the same columns, including the
        // UNIQUE s_gid.
        db.execSQL("CREATE TABLE " + TB_BACKUP2 + "(" + getAllColumnItem());

        // Backup data from the item table
        Cursor cursorItem = db.query("gold_daily_item", null, null, null, null, null, null);
        if (cursorItem.moveToFirst()) {
            do {
                ContentValues dataItem = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursorItem, dataItem);
                // This key is stripped from every copied item row; for a row that lacks it, remove
                // does nothing and the row copies unchanged.
                dataItem.remove("s_adj_item_is_check");
                db.insert(TB_BACKUP2, null, dataItem);
            } while (cursorItem.moveToNext());
        }
        cursorItem.close();

        // Drop old tables if they exist
        db.execSQL("DROP TABLE IF EXISTS gold_daily_head");
        db.execSQL("DROP TABLE IF EXISTS gold_daily_item");

        // The temp tables are dropped without a backup, so any unsaved edit or view rows are lost
        // on upgrade.
        db.execSQL("DROP TABLE IF EXISTS gold_daily_head_temp");
        db.execSQL("DROP TABLE IF EXISTS gold_daily_item_temp");

        // Recreating through onCreate reuses its restore-from-backup logic, which then removes the
        // backup tables.
        onCreate(db);
    }

    private String getAllColumnHead() {
        // Returns the column list and the closing parenthesis, so a caller must first add the
        // opening "CREATE TABLE name(" or a generated prefix. The tail columns come from _Global
        // and sit before _id.
        return "s_gold_daily_head_doc_no TEXT , "
                + "s_gold_daily_head_doc_date TEXT , "
                + "s_gold_daily_head_doc_running TEXT , "
                + "s_gold_daily_head_start_time TEXT , "
                + "s_gold_daily_head_end_time TEXT , "
                + "s_gold_daily_head_remark TEXT , "
                + "s_gold_daily_new_or_view TEXT , "
                + _Global.GenCreateDbTailColumn()
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    private String getAllColumnItem() {
        // Besides the gold type fields, item rows carry the org, account, company and date columns
        // explicitly, plus a UNIQUE s_gid.
        return "s_gold_daily_head_doc_no TEXT , "
                + "s_gold_daily_item_gold_type_code TEXT , "
                + "s_gold_daily_item_gold_type_name TEXT , "
                + "s_gold_daily_item_gold_type_price_per_g TEXT , "
                + "s_gold_daily_item_gold_price_per_baht TEXT , "
                + "s_gold_daily_item_gold_type_description TEXT , "
                + "s_gold_daily_item_gold_type_vat_rate TEXT , "
                + "s_gold_daily_item_gold_type_vat_type TEXT , "
                + "s_gold_daily_new_or_view TEXT , "

                + "s_orgcode TEXT , "
                + "s_cuacc TEXT , "
                + "s_company TEXT , "
                + "s_docdate TEXT , "
                + "s_gid TEXT UNIQUE,"
                + _Global.GenCreateDbTailColumn()
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    /**
     * Deletes the rows of all four tables for every org, keeping the tables themselves, and closes
     * the handle afterwards.
     */
    public void resetTables() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("gold_daily_head", null, null);
        db.delete("gold_daily_item", null, null);
        db.delete("gold_daily_head_temp", null, null);
        db.delete("gold_daily_item_temp", null, null);
        db.close();
    }

    /**
     * Empties both temp tables across every org, leaving the saved head and item rows untouched.
     */
    public void resetTablesTemp() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("gold_daily_head_temp", null, null);
        db.delete("gold_daily_item_temp", null, null);
        db.close();
    }

    /**
     * Deletes only temp rows whose s_gold_daily_new_or_view equals "V", leaving other temp rows in
     * place.
     */
    public void resetTablesTempView() {
        SQLiteDatabase db = getWritableDatabase();
        String[] st = {"V"};
        db.delete("gold_daily_head_temp", "s_gold_daily_new_or_view=?", st );
        db.delete("gold_daily_item_temp", "s_gold_daily_new_or_view=?", st );
        db.close();
    }

    public Cursor getByCode(String doc_no) {
        // Waits by polling the shared flag once a second until no other call holds it, then claims
        // it. An interrupt is only printed and the loop keeps waiting.
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
        boolDbBusy = true;
        SQLiteDatabase db = getReadableDatabase();
        String[] s = {_Global.getOrgCode(), doc_no};
        // The org code matches case-insensitively through COLLATE NOCASE, while the document
        // number must match exactly.
        Cursor c = db.query("gold_daily_head", null, "s_orgcode =? COLLATE NOCASE AND s_gold_daily_head_doc_no=?", s, null, null, null);
        // The cursor is positioned on its first row for callers. With no match moveToFirst returns
        // false and the cursor is empty, so callers should check getCount.
        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;
    }

    public Cursor getItemByCode(String doc_no) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
        boolDbBusy = true;
        SQLiteDatabase db = getReadableDatabase();
        String[] s = {_Global.getOrgCode(), doc_no};
        // Returns every saved item row for the document within the current org.
        Cursor c = db.query("gold_daily_item", null, "s_orgcode =? COLLATE NOCASE AND s_gold_daily_head_doc_no=?", s, null, null, null);
        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;
    }

    public Cursor getItemTempByCode(String gold_type_code) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
        boolDbBusy = true;
        SQLiteDatabase db = getReadableDatabase();
        String[] s = {_Global.getOrgCode(), gold_type_code};
        // Filters the temp items by org and gold type code only, so a match may belong to any
        // document number in the temp table.
        Cursor c = db.query("gold_daily_item_temp", null, "s_orgcode =? COLLATE NOCASE AND s_gold_daily_item_gold_type_code=?", s, null, null, null);
        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;
    }

    public void clearItemTempByCode(String gold_type_code) {
        SQLiteDatabase db = getWritableDatabase();
        // Removes every temp item row of this gold type in the current org, whatever its document
        // number.
        db.delete("gold_daily_item_temp", "s_orgcode =? COLLATE NOCASE AND s_gold_daily_item_gold_type_code=?", new String[]{_Global.getOrgCode(), gold_type_code});
    }

    /**
     * Inserts a temp item only when no temp row has the same document, org and gold type code.
     * Here the org is compared exactly, not with NOCASE. The result is the new row id, 0 when the
     * row exists or the user email or org code is empty, or -1 when the insert fails. For example,
     * two calls with doc "D1" and type "A" return a row id and then 0.
     */
    public int AddItemsInDbInsertOnly(String doc_no, ContentValues data, String gold_type_code) {
        int n = 0;
        String email = _Global.getUserEmail();
        String org = _Global.getOrgCode();
        if (!email.isEmpty() && !org.isEmpty()) {
            SQLiteDatabase db = getWritableDatabase();
            String[] s = {doc_no, org, gold_type_code};
            Cursor cursor = db.query("gold_daily_item_temp", null, "s_gold_daily_head_doc_no = ? AND s_orgcode =? AND s_gold_daily_item_gold_type_code=?", s, null, null, null);
            int i = cursor.getCount();
            // The org, company and account keys are written into the caller's ContentValues, so
            // the passed object comes back changed.
            data.put("s_orgcode", _Global.getOrgCode());
            data.put("s_company", _Global.getCompanyCode());
            data.put("s_cuacc", _Global.getUserEmail());
            if (i == 0) {
                n = (int) db.insert("gold_daily_item_temp", null, data);

            }

            cursor.close();
        }
        return n;
    }

    /**
     * Inserts unconditionally with no duplicate check; a repeat call adds another temp row unless
     * the UNIQUE s_gid rejects it.
     */
    public int AddItemsInDbInsertView(ContentValues data) {
        int n = 0;
        String email = _Global.getUserEmail();
        String org = _Global.getOrgCode();
        if (!email.isEmpty() && !org.isEmpty()) {
            SQLiteDatabase db = getWritableDatabase();
            data.put("s_orgcode", _Global.getOrgCode());
            data.put("s_company", _Global.getCompanyCode());
            data.put("s_cuacc", _Global.getUserEmail());
            n = (int) db.insert("gold_daily_item_temp", null, data);
        }
        return n;
    }


    /**
     * Inserts or updates the temp item keyed by document, org and gold type. It returns the new
     * row id after an insert, but the count of changed rows after an update, so an existing row
     * normally yields 1.
     */
    public int AddItemsInDbUpdate(String doc_no, ContentValues data, String gold_type_code) {
        int n = 0;
        String email = _Global.getUserEmail();
        String org = _Global.getOrgCode();
        if (!email.isEmpty() && !org.isEmpty()) {
            SQLiteDatabase db = getWritableDatabase();
            String[] s = {doc_no, org, gold_type_code};
            Cursor cursor = db.query("gold_daily_item_temp", null, "s_gold_daily_head_doc_no = ? AND s_orgcode =? AND s_gold_daily_item_gold_type_code=?", s, null, null, null);
            int i = cursor.getCount();
            data.put("s_orgcode", _Global.getOrgCode());
            data.put("s_company", _Global.getCompanyCode());
            data.put("s_cuacc", _Global.getUserEmail());
            if (i == 0) {
                n = (int) db.insert("gold_daily_item_temp", null, data);

            } else {
                n = db.update("gold_daily_item_temp", data, "s_gold_daily_head_doc_no = ? AND s_orgcode =? AND s_gold_daily_item_gold_type_code=?", new String[]{doc_no, org, gold_type_code});
            }

            cursor.close();
        }
        return n;
    }


    /**
     * Keeps the temp head keyed by org alone: if no temp head exists for the org one is inserted,
     * otherwise every temp head row of the org is rewritten, including its document number. The
     * return value is a row id or an updated-row count, as in AddItemsInDbUpdate.
     */
    public int insertHeaderTemp(String doc_no, ContentValues data) {
        int n = 0;
        String email = _Global.getUserEmail();
        String org = _Global.getOrgCode();
        if (!email.isEmpty() && !org.isEmpty()) {
            String[] s = {org};
            SQLiteDatabase db = getWritableDatabase();
            Cursor cursor = db.query("gold_daily_head_temp", null, "s_orgcode =? ", s, null, null, null);
            int i = cursor.getCount();
            data.put("s_gold_daily_head_doc_no", doc_no);
            data.put("s_orgcode", _Global.getOrgCode());
            data.put("s_company", _Global.getCompanyCode());
            data.put("s_cuacc", _Global.getUserEmail());
            if (i == 0) {
                n = (int) db.insert("gold_daily_head_temp", null, data);
            } else {
                n = db.update("gold_daily_head_temp", data, "s_orgcode =? ", s);
            }
            cursor.close();
        }
        return n;
    }

    /**
     * Inserts a temp head unconditionally, so the org can end up with several temp heads, and a
     * later insertHeaderTemp would then update all of them.
     */
    public int insertHeaderTempView(ContentValues data) {
        int n = 0;
        String email = _Global.getUserEmail();
        String org = _Global.getOrgCode();
        if (!email.isEmpty() && !org.isEmpty()) {
            SQLiteDatabase db = getWritableDatabase();
            data.put("s_orgcode", _Global.getOrgCode());
            data.put("s_company", _Global.getCompanyCode());
            data.put("s_cuacc", _Global.getUserEmail());
            n = (int) db.insert("gold_daily_head_temp", null, data);
        }
        return n;
    }

    /**
     * Pages through the saved heads, newest date first and then highest running number. The limit
     * string has the form "offset , count", so offset 20 and count 10 give "20 , 10", which
     * returns rows 21 to 30.
     */
    public Cursor getAll(int count, int offset, String saleid) {

        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
        boolDbBusy = true;
        SQLiteDatabase db = getReadableDatabase();
        String[] s = {_Global.getOrgCode()};
        Cursor c = db.query("gold_daily_head", null, "s_orgcode =? COLLATE NOCASE  ", s, null,
                null, "s_gold_daily_head_doc_date DESC , s_gold_daily_head_doc_running DESC ",
                Integer.valueOf(offset).toString().trim() + " , " + Integer.valueOf(count).toString().trim());
        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;
    }

    public Cursor getAll() {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
        boolDbBusy = true;
        SQLiteDatabase db = getReadableDatabase();
        String[] s = {_Global.getOrgCode()};
        // Same ordering as the paged overload, but it returns every head of the org.
        Cursor c = db.query("gold_daily_head", null, "s_orgcode =? COLLATE NOCASE  ", s, null,
                null, "s_gold_daily_head_doc_date DESC , s_gold_daily_head_doc_running DESC ", null);
        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;
    }

    public Cursor getAllItemTemp() {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
        boolDbBusy = true;
        SQLiteDatabase db = getReadableDatabase();
        String[] s = {_Global.getOrgCode()};
        // Returns all temp item rows of the org, in no particular order since no ORDER BY is
        // given.
        Cursor c = db.query("gold_daily_item_temp", null, "s_orgcode =? COLLATE NOCASE  ", s, null,
                null, null, null);
        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;
    }


    public Cursor getAllItemTempView() {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
        boolDbBusy = true;
        SQLiteDatabase db = getReadableDatabase();
        String[] s = {_Global.getOrgCode(), "V"};
        // Restricts the temp items to those flagged "V" in s_gold_daily_new_or_view.
        Cursor c = db.query("gold_daily_item_temp", null, "s_orgcode =? COLLATE NOCASE  AND s_gold_daily_new_or_view=?", s, null,
                null, null, null);
        c.moveToFirst();
        db.close();
        boolDbBusy = false;
        return c;
    }

    public Cursor getLastData(String doc_date) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
        boolDbBusy = true;
        SQLiteDatabase db = getReadableDatabase();
        String[] s = {_Global.getOrgCode(), doc_date};
        // Picks the single head of that date with the largest running value. The column is TEXT,
        // so values compare as strings: "0010" sorts above "0009", but "9" sorts above "10".
        Cursor c = db.query("gold_daily_head", null, "s_orgcode =? COLLATE NOCASE AND s_gold_daily_head_doc_date=?", s, null,
                null, "s_gold_daily_head_doc_running DESC ", "1");
        c.moveToFirst();
        boolDbBusy = false;
        return c;
    }

    public Cursor getLastData() {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
        boolDbBusy = true;
        SQLiteDatabase db = getReadableDatabase();
        String[] s = {_Global.getOrgCode()};
        // Returns the head with the latest document date as a string; among heads sharing that
        // date, which one is returned is not fixed by the query.
        Cursor c = db.query("gold_daily_head", null, "s_orgcode =? COLLATE NOCASE ", s, null,
                null, "s_gold_daily_head_doc_date DESC ", "1");
        c.moveToFirst();

        boolDbBusy = false;
        return c;
    }

    public boolean checkHeadTemp() {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
        boolDbBusy = true;
        SQLiteDatabase db = getReadableDatabase();
        String[] s = {_Global.getOrgCode()};
        // LIMIT 1 is enough because only the existence of any temp head for the org matters.
        Cursor c = db.query("gold_daily_head_temp", null, "s_orgcode =? COLLATE NOCASE ", s, null,
                null, null, "1");
        boolean exists = (c != null && c.getCount() > 0);
        c.close();
        boolDbBusy = false;
        return exists;
    }

    public boolean checkHeadTemp(String doc_date) {
        while (boolDbBusy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
        boolDbBusy = true;
        SQLiteDatabase db = getReadableDatabase();
        String[] s = {_Global.getOrgCode(), doc_date};
        // This overload compares against the s_docdate column, not s_gold_daily_head_doc_date.
        Cursor c = db.query("gold_daily_head_temp", null, "s_orgcode =? COLLATE NOCASE AND s_docdate=?", s, null,
                null, null, "1");
        boolean exists = (c != null && c.getCount() > 0);
        c.close();
        boolDbBusy = false;
        return exists;
    }

    public Cursor getHeaderTemp() {
        ContentValues data = new ContentValues();
        String email = _Global.getUserEmail();
        String org = _Global.getOrgCode();

        SQLiteDatabase db = getReadableDatabase();
        String[] s = {org};
        // Unlike most reads, this one neither waits on nor sets the busy flag, compares the org
        // exactly, and returns the cursor before its first row, so callers must move it
        // themselves.
        Cursor c = db.query("gold_daily_head_temp", null, "s_orgcode =? ", s, null, null, null);
        return c;
    }


    public Cursor getHeaderTempView() {
        ContentValues data = new ContentValues();
        String email = _Global.getUserEmail();
        String org = _Global.getOrgCode();

        SQLiteDatabase db = getReadableDatabase();
        String[] s = {org, "V"};
        // Returns the org's temp heads flagged "V", again unpositioned.
        Cursor c = db.query("gold_daily_head_temp", null, "s_orgcode =? AND s_gold_daily_new_or_view=?", s, null, null, null);
        return c;
    }

    public Cursor getHeaderTemp(String doc_no) {
        ContentValues data = new ContentValues();
        String email = _Global.getUserEmail();
        String org = _Global.getOrgCode();

        SQLiteDatabase db = getReadableDatabase();
        String[] s = {doc_no, org};
        // Looks up the org's temp head by document number; the caller positions the cursor.
        Cursor c = db.query("gold_daily_head_temp", null, "s_gold_daily_head_doc_no = ? AND s_orgcode =? ", s, null, null, null);
        return c;
    }

    public int deleteItemByBaseID(String id) {
        int n = 0;
        SQLiteDatabase db = getWritableDatabase();
        // Deletes one temp item by its row id, returning 1 when it existed and 0 otherwise.
        n = db.delete("gold_daily_item_temp", "_id=?", new String[]{id});
        return n;
    }

    /**
     * Saves a head row only if the org has no head with this document number yet. It copies the
     * document number into s_ref_number and s_code_inumber and stamps the org, account, company
     * and team. It returns the row id, or 0 when skipped. AfterSaveTransaction runs even when the
     * insert is skipped because the head already exists.
     */
    public int insertHeader(String doc_no, ContentValues data) {
        int n = 0;
        String email = _Global.getUserEmail();
        String org = _Global.getOrgCode();
        if (!email.isEmpty() && !org.isEmpty()) {
            SQLiteDatabase db = getWritableDatabase();
            String[] s = {doc_no, org};
            Cursor cursor = db.query("gold_daily_head", null, "s_gold_daily_head_doc_no = ? AND s_orgcode =? ", s, null, null, null);
            int i = cursor.getCount();
            data.put("s_cuacc", email);
            data.put("s_orgcode", org);
            data.put("s_company", _Global.getCompanyCode());
            data.put("s_teamcode", _Global.getTeamCode());
            data.put("s_ref_number", doc_no);
            data.put("s_code_inumber", doc_no);

            // The values are passed through the base class PleaseUploadToCloud, and the save times
            // are added to the object it returns: epoch milliseconds and the current date from
            // _Global.
            ContentValues dataPutter = PleaseUploadToCloud(data);
            dataPutter.put("s_save_milisec", System.currentTimeMillis());
            dataPutter.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            if (i == 0) {
                n = (int) db.insert("gold_daily_head", null, dataPutter);
            }
            cursor.close();
            AfterSaveTransaction();
        }
        return n;
    }

    public int AddItemsInDb(String doc_no, ContentValues data, String gold_type_code) {
        int n = 0;
        String email = _Global.getUserEmail();
        String org = _Global.getOrgCode();
        if (!email.isEmpty() && !org.isEmpty()) {
            SQLiteDatabase db = getWritableDatabase();
            String[] s = {doc_no, org, gold_type_code};
            // Saved items are keyed by document, org and gold type, so a second call with the same
            // key overwrites the earlier prices.
            Cursor cursor = db.query("gold_daily_item", null, "s_gold_daily_head_doc_no = ? AND s_orgcode =? AND s_gold_daily_item_gold_type_code=?", s, null, null, null);
            int i = cursor.getCount();
            data.put("s_orgcode", _Global.getOrgCode());
            data.put("s_company", _Global.getCompanyCode());
            data.put("s_cuacc", _Global.getUserEmail());
            if (i == 0) {
                n = (int) db.insert("gold_daily_item", null, data);

            } else {
                // An update returns the number of changed rows, not a row id, matching
                // AddItemsInDbUpdate.
                n = db.update("gold_daily_item", data, "s_gold_daily_head_doc_no = ? AND s_orgcode =? AND s_gold_daily_item_gold_type_code=?", new String[]{doc_no, org, gold_type_code});
            }

            cursor.close();
        }
        return n;
    }

    public int deleteAllItemByHead(String doc_no) {
        int n = 0;
        SQLiteDatabase db = getWritableDatabase();
        // Deletes every saved item of the document in the org, matching the org
        // case-insensitively, and returns how many rows went.
        n = db.delete("gold_daily_item", "s_orgcode =? COLLATE NOCASE AND s_gold_daily_head_doc_no = ? ", new String[]{_Global.getOrgCode(), doc_no});
        return n;
    }
}
