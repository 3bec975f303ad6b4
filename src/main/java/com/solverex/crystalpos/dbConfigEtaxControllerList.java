/*
 * Keeps a second SQLite database, crystal_config_etax_list, with three tables: config_etax,
 * config_etax_approve and config_etax_verify. Each table is built from the common prefix from
 * _Global plus its own column list. onUpgrade copies each table into its own backup (tb_backup1,
 * tb_backup2, tb_backup3), drops the three originals and calls onCreate, which recreates them,
 * copies the backups back in and then drops all three backups. The getters each read the current
 * organisation's rows from one table, matching s_orgcode case-insensitively against
 * _Global.getOrgCode().
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class dbConfigEtaxControllerList extends dbKlass {

    // If you change the database schema, you must increment the database version.
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "crystal_config_etax_list";
    /**
     * Each backup pairs with one table and is built with that table's column list: 1 with
     * config_etax, 2 with config_etax_approve, 3 with config_etax_verify.
     */
    private final String TB_BACKUP1 = "tb_backup1";//copy data
    private final String TB_BACKUP2 = "tb_backup2";//copy data
    private final String TB_BACKUP3 = "tb_backup3";//copy data

    Context ctx;

    public dbConfigEtaxControllerList(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.ctx = context;

        // Only config_etax is strTableName; the approve and verify tables are named literally, but
        // all three are built with the same strCommonTableName and strTableType.
        strTableName = "config_etax";
        strFK = "s_orgcode";
        strItemList = new String[]{};
        strCommonTableName = "s_get_list_config_etax";
        strTableType = "db";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // The tables are created and refilled in this order: config_etax, then approve, then
        // verify. The backups are dropped only after all three restores, so no restore reads a
        // backup that is already gone.
        db.execSQL(_Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName) + getAllColumnPosHead());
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
                    db.insert(strTableName, null, cv2);
                } while (c.moveToNext());
            }
            c.close();
        }

        db.execSQL(_Global.GenCreateDbCommonString("config_etax_approve", strTableType, strCommonTableName) + getAllColumnHeadApprove());
        //copy data after upgrade table old to new version
        if (_gb.isTableExists(db, TB_BACKUP2)) {
            Cursor c = db.query(TB_BACKUP2, null, null, null, null, null, null);
            if (c.moveToFirst()) {
                do {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c, cv);
                    // Unlike config_etax rows, approve rows keep the _id they had in the backup,
                    // so their ids survive an upgrade; the verify restore below does the same.
                    ContentValues cv2 = removeColNotUse(cv);
                    db.insert("config_etax_approve", null, cv2);
                } while (c.moveToNext());
            }
            c.close();
        }

        db.execSQL(_Global.GenCreateDbCommonString("config_etax_verify", strTableType, strCommonTableName) + getAllColumnHeadVerify());
        //copy data after upgrade table old to new version
        if (_gb.isTableExists(db, TB_BACKUP3)) {
            Cursor c = db.query(TB_BACKUP3, null, null, null, null, null, null);
            if (c.moveToFirst()) {
                do {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c, cv);
                    ContentValues cv2 = removeColNotUse(cv);
                    db.insert("config_etax_verify", null, cv2);
                } while (c.moveToNext());
            }
            c.close();
        }
        // On a fresh install the backups never existed, and these drops do nothing.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP3);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each backup is rebuilt empty with the matching column list before rows are copied in, so
        // rows left by an earlier run cannot mix in.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1, strTableType, strCommonTableName) + getAllColumnPosHead());
        //copy data before upgrade table old to new version
        if (_gb.isTableExists(db, "config_etax")) {
            Cursor c = db.query(strTableName, null, null, null, null, null, null);
            if (c.moveToFirst()) {
                do {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c, cv);
                    // Rows are copied raw, _id included; removeColNotUse is applied only when
                    // onCreate restores them.
                    db.insert(TB_BACKUP1, null, cv);
                } while (c.moveToNext());
            }
            c.close();
        }

        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
        db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP2, strTableType, strCommonTableName) + getAllColumnHeadApprove());
        //copy data before upgrade table old to new version
        if (_gb.isTableExists(db, "config_etax_approve")) {
            Cursor c = db.query("config_etax_approve", null, null, null, null, null, null);
            if (c.moveToFirst()) {
                do {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c, cv);
                    db.insert(TB_BACKUP2, null, cv);
                } while (c.moveToNext());
            }
            c.close();
        }

        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP3);
        db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP3, strTableType, strCommonTableName) + getAllColumnHeadVerify());
        //copy data before upgrade table old to new version
        if (_gb.isTableExists(db, "config_etax_verify")) {
            Cursor c = db.query("config_etax_verify", null, null, null, null, null, null);
            if (c.moveToFirst()) {
                do {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c, cv);
                    db.insert(TB_BACKUP3, null, cv);
                } while (c.moveToNext());
            }
            c.close();
        }
        // All three originals are dropped before onCreate, so it can rebuild them from the current
        // column lists.
        db.execSQL("DROP TABLE IF EXISTS config_etax");
        db.execSQL("DROP TABLE IF EXISTS config_etax_approve");
        db.execSQL("DROP TABLE IF EXISTS config_etax_verify");
        //call create table
        onCreate(db);
    }

    /**
     * Column list for config_etax. Like the other two builders it ends with the shared tail
     * columns, the _id key and the closing parenthesis, so it works only when appended to
     * GenCreateDbCommonString's output.
     */
    private String getAllColumnPosHead() {
        String sql = "s_etax_head_send TEXT , s_etax_head_send_doc_date TEXT , s_etax_head_send_doc_date_after_approve TEXT , s_etax_head_critical_email TEXT , s_etax_head_warning_email TEXT , s_etax_head_user_code TEXT , s_etax_head_access_key TEXT , s_etax_head_backup_pdf3a TEXT , s_etax_head_backup_pdf3a_name TEXT , "
                + _Global.GenCreateDbTailColumn()
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT )";

        return sql;
    }

    /**
     * The text is identical to getAllColumnHeadApprove in dbConfigEtaxControllerApprove; a change
     * to one does not reach the other.
     */
    private String getAllColumnHeadApprove() {
        String sql = "s_etax_head_approval_conditions TEXT , s_etax_head_approval_conditions_name TEXT , s_etax_head_alert TEXT , s_etax_head_approval_by_affter_auto TEXT DEFAULT '1', s_etax_head_approval_by_affter_auto_detail TEXT , s_etax_head_approval_by_sale TEXT DEFAULT '0', s_etax_head_approval_by_etaxcontroller TEXT DEFAULT '0', s_etax_head_approval_by_auto TEXT DEFAULT '0', s_etax_head_approval_by_sale_detail TEXT , s_etax_head_approval_by_etaxcontroller_detail TEXT , s_etax_head_approval_by_auto_detail TEXT , s_etax_head_send_schedule TEXT , s_etax_head_send_auto_start_day TEXT , s_etax_head_send_auto_end_day TEXT , "
                + _Global.GenCreateDbTailColumn()
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT )";

        return sql;
    }

    /**
     * Both send flags default to '0' when an insert leaves them out.
     */
    private String getAllColumnHeadVerify() {
        String sql = "s_etax_head_customer_send_by_sms TEXT DEFAULT '0', s_etax_head_customer_send_by_email TEXT DEFAULT '0', "
                + _Global.GenCreateDbTailColumn()
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT )";

        return sql;
    }

    /**
     * Returns the organisation's config_etax rows positioned on the first row; when nothing
     * matches the count is zero.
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
