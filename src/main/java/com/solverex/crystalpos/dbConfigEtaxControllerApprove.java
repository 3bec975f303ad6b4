/*
 * Keeps one SQLite database, crystal_config_etax_approve, whose own schema is the
 * config_etax_approve table, and offers per-organisation reads and saves on it and on the shop,
 * shop_item, config_etax and config_etax_verify tables. Schema changes go through onUpgrade, which
 * copies the current rows into tb_backup1, drops the table and calls onCreate; onCreate rebuilds
 * the table and pours the backup back in. Queries, updates and deleteItemByOrg filter on
 * s_orgcode, compared case-insensitively against _Global.getOrgCode(), so the organisation set in
 * _Global decides which rows are seen. The four save methods share one sequence: look up the
 * organisation's row, stamp the values with user, organisation, company, team, reference and time,
 * update if a row exists or else insert with a fresh s_gid, and finally call AfterSaveTransaction.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

public class dbConfigEtaxControllerApprove extends dbKlass {

    // If you change the database schema, you must increment the database version.
    private static final int DATABASE_VERSION = 6;
    private static final String DATABASE_NAME = "crystal_config_etax_approve";

    /**
     * Staging table that holds the old rows between onUpgrade and onCreate; onCreate drops it at
     * the end, so it exists only while an upgrade is running.
     */
    private final String TB_BACKUP1 = "tb_backup1";//copy data

    /**
     * Used by the eTax save methods to show their Toast messages.
     */
    Context ctx;


    public dbConfigEtaxControllerApprove(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.ctx = context;

        // These inherited fields feed the table builder; strFK is set to the same s_orgcode column
        // that every query below filters on.
        strTableName = "config_etax_approve";
        strFK = "s_orgcode";
        strItemList = new String[]{};
        strCommonTableName = "config_etax_approve";
        strTableType = "db";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The create statement is the common prefix from _Global followed by the column list,
        // which closes the parenthesis itself; onUpgrade uses the same pair to build tb_backup1,
        // so both tables share one layout.
        db.execSQL(_Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName) + getAllColumnHeadApprove());

        //copy data after upgrade table old to new version
        if (_gb.isTableExists(db, TB_BACKUP1)) {
            Cursor c = db.query(TB_BACKUP1, null, null, null, null, null, null);
            if (c.moveToFirst()) {
                do {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c, cv);
                    cv.remove("_id");//let the new table assign the id
                    //drop columns that are no longer used
                    ContentValues cv2 = removeColNotUse(cv);
                    // Each saved row becomes one new row, so three backed-up rows give three
                    // restored rows, each with a new _id.
                    db.insert(strTableName, null, cv2);
                } while (c.moveToNext());
            }
            c.close();
        }
        // Runs on every create, so the backup never outlives the restore; on a fresh install it
        // does nothing.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any leftover backup is dropped first, so the copy below starts from an empty table with
        // the current layout.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1, strTableType, strCommonTableName) + getAllColumnHeadApprove());

        //copy data before upgrade table old to new version
        if (_gb.isTableExists(db, "config_etax_approve")) {
            Cursor c = db.query(strTableName, null, null, null, null, null, null);
            if (c.moveToFirst()) {
                do {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c, cv);
                    // removeColNotUse is applied here on the way into the backup and again on the
                    // way back out.
                    db.insert(TB_BACKUP1, null, removeColNotUse(cv));
                } while (c.moveToNext());
            }
            c.close();
        }
        // The old table must go before onCreate runs, because onCreate rebuilds the same name from
        // the new column list and then refills it.
        db.execSQL("DROP TABLE IF EXISTS config_etax_approve");
        onCreate(db);
    }

    private String getAllColumnHeadApprove() {
        // The string ends with the shared tail columns from _Global, the _id key and the closing
        // parenthesis, so it is valid only when appended to GenCreateDbCommonString's prefix; the
        // '1' and '0' defaults apply to rows inserted without those approval columns.
        String sql = "s_etax_head_approval_conditions TEXT , s_etax_head_approval_conditions_name TEXT , s_etax_head_alert TEXT , s_etax_head_approval_by_affter_auto TEXT DEFAULT '1', s_etax_head_approval_by_affter_auto_detail TEXT , s_etax_head_approval_by_sale TEXT DEFAULT '0', s_etax_head_approval_by_etaxcontroller TEXT DEFAULT '0', s_etax_head_approval_by_auto TEXT DEFAULT '0', s_etax_head_approval_by_sale_detail TEXT , s_etax_head_approval_by_etaxcontroller_detail TEXT , s_etax_head_approval_by_auto_detail TEXT , s_etax_head_send_schedule TEXT , s_etax_head_send_auto_start_day TEXT , s_etax_head_send_auto_end_day TEXT , "
                + _Global.GenCreateDbTailColumn()
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT )";

        return sql;
    }

    /**
     * Removes every row of shop and shop_item for all organisations, then closes the handle.
     */
    public void resetTables() {
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete("shop", null, null);
        db.delete("shop_item", null, null);
        db.close();
    }

    /**
     * Returns the current organisation's shop rows; the caller owns the cursor and must close it.
     */
    public Cursor getData() {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.query(
                "shop",
                null,
                "s_orgcode =? COLLATE NOCASE",
                new String[]{_Global.getOrgCode()},
                null,
                null,
                null);
    }

    /**
     * Returns the current organisation's shop_item rows; the caller must close the cursor.
     */
    public Cursor getAllItem() {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.query(
                "shop_item",
                null,
                "s_orgcode =? COLLATE NOCASE",
                new String[]{_Global.getOrgCode()},
                null,
                null,
                null);
    }

    /**
     * Returns 0 when the user e-mail or organisation is empty. When a row exists it returns the
     * number of rows updated, so an organisation with one row gives 1. Otherwise it returns the
     * new row id from insert, which SQLite reports as -1 on failure.
     */
    public long insertData(String refCode, ContentValues cvHead) {
        long x = 0;

        String userCode = _Global.getUserEmail();
        String orgCode = _Global.getOrgCode();

        // Returning here skips both the write and AfterSaveTransaction.
        if (userCode.isEmpty() || orgCode.isEmpty()) {
            return x;
        }

        SQLiteDatabase db = this.getWritableDatabase();

        // Set up the WHERE clause and arguments:
        String whereClause = "s_orgcode =? COLLATE NOCASE";
        String[] whereArgs = {orgCode};

        // The lookup only decides between update and insert, and it runs before the values are
        // stamped.
        Cursor cursor = db.query("shop",
                null,
                whereClause,
                whereArgs,
                null,
                null,
                null);

        // These puts go into the caller's own ContentValues object, so the caller sees the stamped
        // fields afterwards.
        cvHead.put("s_cuacc", userCode);
        cvHead.put("s_orgcode", orgCode);
        cvHead.put("s_company", _Global.getCompanyCode());
        cvHead.put("s_teamcode", _Global.getTeamCode());

        // The same refCode is written to both reference columns.
        cvHead.put("s_ref_number", refCode);
        cvHead.put("s_code_inumber", refCode);

        // The object returned by PleaseUploadToCloud replaces cvHead, and the save times are added
        // afterwards so they are present in whatever it returns.
        cvHead = PleaseUploadToCloud(cvHead);

        cvHead.put("s_save_milisec", System.currentTimeMillis());
        cvHead.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                // The update changes every row matching the organisation and leaves its stored
                // s_gid as it is, because this branch puts no s_gid.
                x = db.update("shop", cvHead, whereClause, whereArgs);
            } else {
                // s_gid is generated from the fully stamped values, so this call has to come after
                // all the puts above.
                cvHead.put("s_gid", genTableGID(cvHead));

                x = db.insert("shop", null, cvHead);
            }
            cursor.close();
        }
        // Runs after either branch, and also when the cursor is null.
        AfterSaveTransaction();
        return x;
    }

    /**
     * Inserts the item exactly as given, with no organisation stamping, and returns the new row id
     * or -1.
     */
    public long insertItem(ContentValues cvItem) {
        SQLiteDatabase db = this.getWritableDatabase();
        long x = 0;

        x = db.insert("shop_item", null, cvItem);
        return x;
    }

    /**
     * Deletes only the current organisation's items and returns how many rows were removed.
     */
    public int deleteItemByOrg() {
        SQLiteDatabase db = this.getWritableDatabase();
        String whereClause = "s_orgcode =? COLLATE NOCASE";
        String[] whereArgs = {_Global.getOrgCode()};
        return db.delete("shop_item", whereClause, whereArgs);
    }

    //eTax
    public void insertDataeTaxApprove(String refCode, ContentValues cvHead) {
        // Performs the same upsert as insertData, but on config_etax_approve, with no check for
        // empty codes and no return value; a short Toast names the branch taken.
        String userCode = _Global.getUserEmail();
        String orgCode = _Global.getOrgCode();

        SQLiteDatabase db = this.getWritableDatabase();

        // Set up the WHERE clause and arguments:
        String whereClause = "s_orgcode =? COLLATE NOCASE";
        String[] whereArgs = {_Global.getOrgCode()};

        Cursor cursor = db.query("config_etax_approve",
                null,
                whereClause,
                whereArgs,
                null,
                null,
                null);

        cvHead.put("s_cuacc", userCode);
        cvHead.put("s_orgcode", orgCode);
        cvHead.put("s_company", _Global.getCompanyCode());
        cvHead.put("s_teamcode", _Global.getTeamCode());

        cvHead.put("s_ref_number", refCode);
        cvHead.put("s_code_inumber", refCode);

        cvHead = PleaseUploadToCloud(cvHead);

        cvHead.put("s_save_milisec", System.currentTimeMillis());
        cvHead.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                db.update("config_etax_approve", cvHead, whereClause, whereArgs);
                // Toast.makeText needs a thread with a Looper, so this method has to run on such a
                // thread, normally the UI thread.
                Toast.makeText(ctx, "update", Toast.LENGTH_SHORT).show();
            } else {
                cvHead.put("s_gid", genTableGID(cvHead));

                db.insert("config_etax_approve", null, cvHead);
                Toast.makeText(ctx, "insert", Toast.LENGTH_SHORT).show();
            }
            cursor.close();
        }
        AfterSaveTransaction();
    }

    /**
     * Upserts the organisation's config_etax_verify row with the same stamping, branch choice and
     * Toast feedback as insertDataeTaxApprove.
     */
    public void insertEtaxVerify(String refCode, ContentValues cvHead) {
        String userCode = _Global.getUserEmail();
        String orgCode = _Global.getOrgCode();

        SQLiteDatabase db = this.getWritableDatabase();

        // Set up the WHERE clause and arguments:
        String whereClause = "s_orgcode =? COLLATE NOCASE";
        String[] whereArgs = {_Global.getOrgCode()};

        Cursor cursor = db.query("config_etax_verify",
                null,
                whereClause,
                whereArgs,
                null,
                null,
                null);

        cvHead.put("s_cuacc", userCode);
        cvHead.put("s_orgcode", orgCode);
        cvHead.put("s_company", _Global.getCompanyCode());
        cvHead.put("s_teamcode", _Global.getTeamCode());

        cvHead.put("s_ref_number", refCode);
        cvHead.put("s_code_inumber", refCode);

        cvHead = PleaseUploadToCloud(cvHead);

        cvHead.put("s_save_milisec", System.currentTimeMillis());
        cvHead.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                db.update("config_etax_verify", cvHead, whereClause, whereArgs);
                Toast.makeText(ctx, "update", Toast.LENGTH_SHORT).show();
            } else {
                cvHead.put("s_gid", genTableGID(cvHead));

                db.insert("config_etax_verify", null, cvHead);
                Toast.makeText(ctx, "insert", Toast.LENGTH_SHORT).show();
            }
            cursor.close();
        }
        AfterSaveTransaction();
    }

    //eTax
    public void insertDataeTax(String refCode, ContentValues cvHead) {
        // Upserts the organisation's config_etax row in the same way as insertDataeTaxApprove,
        // Toast included.
        String userCode = _Global.getUserEmail();
        String orgCode = _Global.getOrgCode();

        SQLiteDatabase db = this.getWritableDatabase();

        // Set up the WHERE clause and arguments:
        String whereClause = "s_orgcode =? COLLATE NOCASE";
        String[] whereArgs = {_Global.getOrgCode()};

        Cursor cursor = db.query("config_etax",
                null,
                whereClause,
                whereArgs,
                null,
                null,
                null);

        cvHead.put("s_cuacc", userCode);
        cvHead.put("s_orgcode", orgCode);
        cvHead.put("s_company", _Global.getCompanyCode());
        cvHead.put("s_teamcode", _Global.getTeamCode());

        cvHead.put("s_ref_number", refCode);
        cvHead.put("s_code_inumber", refCode);

        cvHead = PleaseUploadToCloud(cvHead);

        cvHead.put("s_save_milisec", System.currentTimeMillis());
        cvHead.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                db.update("config_etax", cvHead, whereClause, whereArgs);
                Toast.makeText(ctx, "update", Toast.LENGTH_SHORT).show();
            } else {
                cvHead.put("s_gid", genTableGID(cvHead));

                db.insert("config_etax", null, cvHead);
                Toast.makeText(ctx, "insert", Toast.LENGTH_SHORT).show();
            }
            cursor.close();
        }
        AfterSaveTransaction();
    }

    /**
     * Returns the organisation's config_etax rows already moved to the first row, so callers can
     * read columns directly; when there is no match the count is zero.
     */
    public Cursor getEtax() {
        Cursor cEtax = null;
        SQLiteDatabase db = this.getReadableDatabase();

        cEtax = db.query(
                "config_etax",
                null,
                "s_orgcode =? COLLATE NOCASE",
                new String[]{_Global.getOrgCode()},
                null,
                null,
                null);

        cEtax.moveToFirst();
        db.close();
        return cEtax;
    }

    //eTaxApprove
    public Cursor getEtaxApprove() {
        // Returns the organisation's config_etax_approve rows, already positioned on the first
        // row.
        Cursor cEtaxApprove = null;
        SQLiteDatabase db = this.getReadableDatabase();

        cEtaxApprove = db.query(
                "config_etax_approve",
                null,
                "s_orgcode =? COLLATE NOCASE",
                new String[]{_Global.getOrgCode()},
                null,
                null,
                null);

        cEtaxApprove.moveToFirst();
        db.close();
        return cEtaxApprove;
    }
    //eTaxVerify
    public Cursor getEtaxVerify() {
        // Returns the organisation's config_etax_verify rows, already positioned on the first row.
        Cursor cEtaxVerify = null;
        SQLiteDatabase db = this.getReadableDatabase();

        cEtaxVerify = db.query(
                "config_etax_verify",
                null,
                "s_orgcode =? COLLATE NOCASE",
                new String[]{_Global.getOrgCode()},
                null,
                null,
                null);

        cEtaxVerify.moveToFirst();
        db.close();
        return cEtaxVerify;
    }

}
