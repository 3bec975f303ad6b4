/*
 * Stores one organisation's budget in SQLite: a header table "budget", a step table "budget_item",
 * and a staging copy "budget_item_temp" with the same columns. Reads and writes are scoped to the
 * org code from _Global, compared case-insensitively. Each write is an upsert: the header is keyed
 * on org code, and a step row on org code plus step, with the account, company and org fields
 * stamped from _Global. A schema upgrade copies the header and step rows into tb_backup1 and
 * tb_backup2, drops the live tables, and calls onCreate, which rebuilds the tables and refills
 * them from those copies.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/**
 * The constructor sets inherited fields from dbKlass, and onCreate and onUpgrade read those fields
 * to name and build the header table.
 */
public class dbBudget extends dbKlass {
    private static final String DATABASE_NAME = "csgbudget";
    private static final int DATABASE_VERSION = 3;
    /**
     * Holding tables for header rows (tb_backup1) and step rows (tb_backup2), used only while the
     * schema is rebuilt.
     */
    private final String TB_BACKUP1 = "tb_backup1";
    private final String TB_BACKUP2 = "tb_backup2";
    Context ctx;

    public dbBudget(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        setRelation(new String[]{"budget_item"}, new String[]{"s_budget_item_step"});
        this.ctx = context;
        // These inherited fields must be set before the database is first opened, because onCreate
        // builds the header table from strTableName, strTableType and strCommonTableName.
        this.strTableName = "budget";
        this.strFK = "s_orgcode";
        this.strItemList = new String[]{"budget_item"};
        this.strCommonTableName = "budget";
        this.strTableType = "db";
    }

    public void onCreate(SQLiteDatabase db) {
        // The _Global prefix opens the CREATE statement and getAllColumnHead closes it, so the
        // header table here is "budget".
        db.execSQL(_Global.GenCreateDbCommonString(this.strTableName, this.strTableType, this.strCommonTableName) + getAllColumnHead());
        Cursor c;
        ContentValues values;
        // On a fresh install no backup table exists and the restore is skipped; after onUpgrade,
        // tb_backup1 holds the old header rows.
        if (_gb.isTableExists(db, this.TB_BACKUP1)) {
            c = db.query("tb_backup1", null, null, null, null, null, null);
            if (c.moveToFirst()) {
                do {
                    values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c, values);
                    // Each row passes through removeColNotUse before insert, and a failed insert
                    // returns -1 without being checked, so a rejected row is simply not restored.
                    db.insert(this.strTableName, null, removeColNotUse(values));
                } while (c.moveToNext());
            }
            c.close();
        }

        // getAllColumnItem ends with the closing parenthesis, so only the opening one is written
        // here.
        db.execSQL("CREATE TABLE budget_item(" + getAllColumnItem());
        if (_gb.isTableExists(db, this.TB_BACKUP2)) {
            c = db.query("tb_backup2", null, null, null, null, null, null);
            if (c.moveToFirst()) {
                do {
                    values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c, values);
                    // s_gid is UNIQUE, so a second backup row with the same s_gid makes insert
                    // return -1 and that row is left out.
                    db.insert("budget_item", null, removeColNotUse(values));
                } while (c.moveToNext());
            }
            c.close();
        }

        // The temp table gets the same tb_backup2 rows, inserted as read; onUpgrade builds
        // tb_backup2 from getAllColumnItem, whose column list matches getAllColumnTempItem.
        db.execSQL("CREATE TABLE budget_item_temp(" + getAllColumnTempItem());
        if (_gb.isTableExists(db, this.TB_BACKUP2)) {
            c = db.query("tb_backup2", null, null, null, null, null, null);
            if (c.moveToFirst()) {
                do {
                    values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c, values);
                    db.insert("budget_item_temp", null, values);
                } while (c.moveToNext());
            }
            c.close();
        }

        // Only tb_backup1 is dropped here; tb_backup2 remains until the next onUpgrade drops and
        // recreates it.
        db.execSQL("DROP TABLE IF EXISTS tb_backup1");
    }

    /**
     * The version numbers are not consulted, so every upgrade runs the same full backup, drop,
     * rebuild and restore.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping first stops rows left from an earlier upgrade from mixing with this copy.
        db.execSQL("DROP TABLE IF EXISTS tb_backup1");
        db.execSQL(_Global.GenCreateDbCommonString("tb_backup1", this.strTableType, this.strCommonTableName) + getAllColumnHead());
        if (_gb.isTableExists(db, this.strTableName)) {
            Cursor c = db.query(this.strTableName, null, null, null, null, null, null);
            if (c.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c, values);
                    // Header rows go through cutColumn on the way out and through removeColNotUse
                    // on the way back in onCreate.
                    db.insert("tb_backup1", null, cutColumn(values));
                } while (c.moveToNext());
            }
            c.close();
        }

        db.execSQL("DROP TABLE IF EXISTS tb_backup2");
        // tb_backup2 uses the current step schema, and the step rows are copied unchanged.
        db.execSQL("CREATE TABLE tb_backup2(" + getAllColumnItem());
        Cursor c = db.query("budget_item", null, null, null, null, null, null);
        if (c.moveToFirst()) {
            do {
                ContentValues values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(c, values);
                db.insert("tb_backup2", null, values);
            } while (c.moveToNext());
        }
        c.close();

        // The live tables are dropped only after both copies are written; dropping them earlier
        // would leave nothing to restore.
        db.execSQL("DROP TABLE IF EXISTS " + this.strTableName);
        db.execSQL("DROP TABLE IF EXISTS budget_item");
        db.execSQL("DROP TABLE IF EXISTS budget_item_temp");
        onCreate(db);
    }

    private String getAllColumnHead() {
        // Closes the CREATE statement: the tail columns from _Global, then an autoincrement _id
        // key and ")".
        return _Global.GenCreateDbTailColumn() + "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    private String getAllColumnItem() {
        // Every column is TEXT, including amounts and dates, so sorting by step is textual: "10"
        // sorts before "2". The UNIQUE s_gid rejects a second row that carries the same value.
        return "s_budget_item_step TEXT , s_budget_item_limit_amount TEXT , s_budget_item_cuacc_confirm TEXT , s_budget_item_start_date TEXT , s_budget_item_reset_day TEXT , s_addchgdelcancel TEXT , s_orgcode TEXT , s_cuacc TEXT , s_company TEXT , s_msg_from TEXT , s_send_msg_to TEXT , s_docdate TEXT , s_gid TEXT UNIQUE," + _Global.GenCreateDbTailColumn() + "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    private String getAllColumnTempItem() {
        // This is the same column list as getAllColumnItem, because onCreate fills both tables
        // from one backup; change the two together.
        return "s_budget_item_step TEXT , s_budget_item_limit_amount TEXT , s_budget_item_cuacc_confirm TEXT , s_budget_item_start_date TEXT , s_budget_item_reset_day TEXT , s_addchgdelcancel TEXT , s_orgcode TEXT , s_cuacc TEXT , s_company TEXT , s_msg_from TEXT , s_send_msg_to TEXT , s_docdate TEXT , s_gid TEXT UNIQUE," + _Global.GenCreateDbTailColumn() + "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    /**
     * Deletes every header and step row for all org codes, not just the current one, then closes
     * the connection.
     */
    public void resetTables() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("budget", null, null);
        db.delete("budget_item", null, null);
        db.close();
    }

    /**
     * Clears staging rows for every org code and leaves the connection open.
     */
    public void resetTablesTemp() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("budget_item_temp", null, null);
    }

    /**
     * Returns an open cursor, which the caller must close. Rows match the current org code
     * ignoring case and come back in text order of step.
     */
    public Cursor getAllStep() {
        SQLiteDatabase db = getReadableDatabase();
        return db.query("budget_item", null, "s_orgcode =? COLLATE NOCASE ", new String[]{_Global.getOrgCode()}, null, null, "s_budget_item_step ASC ", null);
    }

    /**
     * COLLATE NOCASE binds only to the org-code comparison, so the step must match exactly,
     * including case.
     */
    public Cursor getByStep(String step) {
        SQLiteDatabase db = getReadableDatabase();
        return db.query("budget_item", null, "s_orgcode =? COLLATE NOCASE AND s_budget_item_step =?", new String[]{_Global.getOrgCode(), step}, null, null, "s_budget_item_step ASC ", null);
    }

    /**
     * Same filter and order as getAllStep, read from the staging table.
     */
    public Cursor getAllStepTemp() {
        SQLiteDatabase db = getReadableDatabase();
        return db.query("budget_item_temp", null, "s_orgcode =? COLLATE NOCASE ", new String[]{_Global.getOrgCode()}, null, null, "s_budget_item_step ASC ", null);
    }

    public Cursor getByStepTemp(String step) {
        SQLiteDatabase db = getReadableDatabase();
        return db.query("budget_item_temp", null, "s_orgcode =? COLLATE NOCASE AND s_budget_item_step =?", new String[]{_Global.getOrgCode(), step}, null, null, "s_budget_item_step ASC ", null);
    }

    /**
     * Counts the header rows for the current org code, adds the identity, reference and timestamp
     * fields to values, then updates those rows if any exist or inserts one if none do. On update
     * the result is the number of rows changed; on insert it is the new row id, or -1 on failure;
     * it stays 0 if the query gives no cursor.
     */
    public long insertHeadData(String refNumber, ContentValues values) {
        long rowId = 0;
        SQLiteDatabase db = getWritableDatabase();
        String[] args = {_Global.getOrgCode()};
        Cursor c = db.query("budget", null, "s_orgcode =? COLLATE NOCASE ", args, null, null, null, null);
        if (c != null) {
            int count = c.getCount();
            String cuacc = _Global.getUserEmail();
            String orgcode = _Global.getOrgCode();
            values.put("s_cuacc", cuacc);
            values.put("s_orgcode", orgcode);
            values.put("s_company", _Global.getCompanyCode());
            values.put("s_teamcode", _Global.getTeamCode());
            // refNumber is stored twice, as s_ref_number and as s_code_inumber.
            values.put("s_ref_number", refNumber);
            values.put("s_code_inumber", refNumber);
            // The returned object replaces values, so the timestamp and s_gid go into what
            // PleaseUploadToCloud returned.
            values = PleaseUploadToCloud(values);
            values.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            // genTableGID runs after every other field is set, so it receives the full set,
            // including the new timestamp.
            values.put("s_gid", genTableGID(values));
            if (count > 0) {
                // The update matches every header row of this org code, so when several exist they
                // all receive the same values, including s_gid.
                rowId = db.update("budget", values, "s_orgcode =? COLLATE NOCASE ", args);
            } else {
                rowId = db.insert("budget", null, values);
            }
            c.close();
        }
        return rowId;
    }

    /**
     * Finds a step row by org code and step and updates it, or inserts a new row. The step itself
     * is not added to values, so the caller must include s_budget_item_step for the inserted row
     * to be found again. Returns the number of rows changed on update, or the new id (or -1) on
     * insert.
     */
    public long insertItemData(String step, ContentValues values) {
        long rowId = 0;
        SQLiteDatabase db = getWritableDatabase();
        values.put("s_cuacc", _Global.getUserEmail());
        values.put("s_company", _Global.getCompanyCode());
        values.put("s_orgcode", _Global.getOrgCode());
        Cursor c = db.query("budget_item", null, "s_orgcode =? COLLATE NOCASE AND s_budget_item_step =?", new String[]{_Global.getOrgCode(), step}, null, null, null, null);
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                // When several rows match, only the first row of the cursor is updated, targeted
                // by its _id.
                rowId = db.update("budget_item", values, "_id=?", new String[]{Integer.toString(c.getInt(c.getColumnIndex("_id")))});
            } else {
                rowId = db.insert("budget_item", null, values);
            }
            c.close();
        }
        return rowId;
    }

    /**
     * Same upsert as insertItemData, against budget_item_temp.
     */
    public long insertItemDataTemp(String step, ContentValues values) {
        long rowId = 0;
        SQLiteDatabase db = getWritableDatabase();
        values.put("s_cuacc", _Global.getUserEmail());
        values.put("s_company", _Global.getCompanyCode());
        values.put("s_orgcode", _Global.getOrgCode());
        Cursor c = db.query("budget_item_temp", null, "s_orgcode =? COLLATE NOCASE AND s_budget_item_step =?", new String[]{_Global.getOrgCode(), step}, null, null, null, null);
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                rowId = db.update("budget_item_temp", values, "_id=?", new String[]{Integer.toString(c.getInt(c.getColumnIndex("_id")))});
            } else {
                rowId = db.insert("budget_item_temp", null, values);
            }
            c.close();
        }
        return rowId;
    }
}
