/*
 * Keeps a SQLite database whose config_etax_verify table holds two send-by flags plus the shared
 * tail columns, and reads and writes e-tax settings rows keyed by the current org code. On
 * upgrade, each row of the current table is copied into tb_backup1 and the table is dropped;
 * onCreate then rebuilds it, copies the backup rows back and drops tb_backup1, so onCreate serves
 * both a fresh install and the second half of an upgrade. The save methods share one upsert
 * pattern: they look for rows with the current org code, stamp the caller's ContentValues with
 * account, org, company, team, document number and save time, then either update the match or
 * insert with a generated s_gid, and finish with AfterSaveTransaction. Every query filters on
 * s_orgcode compared with COLLATE NOCASE.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

public class dbConfigEtaxControllerVerify extends dbKlass {
    Context ctx;
    private static final String DATABASE_NAME = "crystal_config_etax_verify";
    /**
     * The version passed to the super constructor; raising it is what makes onUpgrade run on a
     * device that holds an older copy of this database.
     */
    private static final int DATABASE_VERSION = 4;
    /**
     * Staging table that carries rows across an upgrade; it lives only between the copy in
     * onUpgrade and the drop at the end of onCreate.
     */
    private final String TB_BACKUP1 = "tb_backup1";


    public dbConfigEtaxControllerVerify(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        ctx = context;
        // onCreate and onUpgrade build, copy and drop the table named here, so changing it renames
        // the table they rebuild.
        strTableName = "config_etax_verify";
        strFK = "s_orgcode";
        // Empty, so this database has no item table, unlike dbConfigShop, which lists shop_item.
        strItemList = new String[]{};
        strCommonTableName = "config_etax_verify";
        strTableType = "db";
    }

    // Method is called during creation of the database
    @Override
    public void onCreate(SQLiteDatabase database) {
        //////////////////////////////////// head  ////////////////////////////////////
        String create = _Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName) + getAllColumnHeadVerify();

        database.execSQL(create);  //execute the create table sql statement & create the table named by strTableName string

        //copy data in temp table into new one
        if (_gb.isTableExists(database, TB_BACKUP1)) {
            // tb_backup1 exists only when onUpgrade has just filled it, so on a fresh install this
            // copy is skipped and the new table starts empty.
            Cursor cur = database.query(TB_BACKUP1, null, null, null, null, null, null);
            if (cur.moveToFirst()) {
                do {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cur, cv);
                    // _id is dropped so the rebuilt table hands out its own AUTOINCREMENT ids
                    // instead of reusing the backed-up ones.
                    cv.remove("_id");
                    // remove not use columns
                    cv = removeColNotUse(cv);
                    // SQLiteDatabase.insert returns -1 instead of throwing when a row breaks a
                    // constraint, so such a row is skipped without stopping the loop.
                    database.insert(strTableName, null, cv);
                } while (cur.moveToNext());
            }
            // The cursor is closed whether or not the backup held any rows.
            cur.close();
        }

        //clear backup table 1
        database.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);

    }

    // Method is called during an upgrade of the database,
    // e.g. if you increase the database version.
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        //////////////////////////////////// head  ////////////////////////////////////
        //create backup table 1
        database.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        // The backup table is built from the current column list, so the old columns that it
        // lacks are taken out of each row first (removeColNotUse).
        database.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1, strTableType, strCommonTableName) + getAllColumnHeadVerify());

        //copy data to backup table 1

        if (_gb.isTableExists(database, strTableName)) {
            // Runs only if the live table exists; when it does not, the backup stays empty and
            // onCreate produces an empty table.
            Cursor cur = database.query(strTableName, null, null, null, null, null, null);
            if (cur.moveToFirst()) {
                do {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cur, cv);
                    // Every row is copied, whatever its org code, so settings for all orgs survive
                    // the upgrade.
                    database.insert(TB_BACKUP1, null, removeColNotUse(cv));
                } while (cur.moveToNext());
            }
            cur.close();
        }

        // The live table has to be gone before onCreate recreates it under the same name from the
        // current column list.
        database.execSQL("DROP TABLE IF EXISTS " + strTableName);


        //////////////////////////////////// head  ////////////////////////////////////
        onCreate(database);

    }

    private String getAllColumnPosHead() {
        String allCol = "";
        allCol += "s_etax_head_send TEXT , ";
        allCol += "s_etax_head_send_doc_date TEXT , ";
        allCol += "s_etax_head_critical_email TEXT , ";
        allCol += "s_etax_head_warning_email TEXT , ";
        allCol += "s_etax_head_user_code TEXT , ";
        allCol += "s_etax_head_access_key TEXT , ";
        allCol += "s_etax_head_backup_pdf3a TEXT , ";
        allCol += "s_etax_head_backup_pdf3a_name TEXT , ";

        allCol += _Global.GenCreateDbTailColumn();
        allCol += "_id INTEGER PRIMARY KEY AUTOINCREMENT )";

        return allCol;
    }

    private String getAllColumnHeadApprove() {
        String allCol = "";
        allCol += "s_etax_head_approval_conditions TEXT , ";
        allCol += "s_etax_head_approval_conditions_name TEXT , ";
        allCol += "s_etax_head_alert TEXT , ";
        allCol += "s_etax_head_approval_by_sale TEXT DEFAULT '0', ";
        allCol += "s_etax_head_approval_by_etaxcontroller TEXT DEFAULT '0', ";
        allCol += "s_etax_head_approval_by_auto TEXT DEFAULT '0', ";

        allCol += "s_etax_head_approval_by_sale_detail TEXT , ";
        allCol += "s_etax_head_approval_by_etaxcontroller_detail TEXT , ";
        allCol += "s_etax_head_approval_by_auto_detail TEXT , ";
        allCol += "s_etax_head_send_schedule TEXT , ";


        allCol += _Global.GenCreateDbTailColumn();
        allCol += "_id INTEGER PRIMARY KEY AUTOINCREMENT )";

        return allCol;
    }

    /**
     * Supplies the column list that follows the common head string in both onCreate and onUpgrade,
     * so the live table and tb_backup1 get the same columns and rows move between them; it ends
     * with the tail columns, _id and the closing parenthesis.
     */
    private String getAllColumnHeadVerify() {
        String allCol = "";
        // With DEFAULT '0', a row saved without this flag reads back as the text '0' rather than
        // null.
        allCol += "s_etax_head_customer_send_by_sms TEXT DEFAULT '0', ";
        allCol += "s_etax_head_customer_send_by_email TEXT DEFAULT '0', ";

        allCol += _Global.GenCreateDbTailColumn();
        allCol += "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
        return allCol;
    }

    /**
     * Deletes every row of shop and shop_item for all orgs, since no where clause is given, then
     * closes the handle.
     */
    public void resetTables() {
        //delete all rows of the tables
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("shop", null, null);
        db.delete("shop_item", null, null);
        db.close();
    }


    // This method used to get the information from the table
    public Cursor getData() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Filters by the current org code; COLLATE NOCASE makes "ABC" match a stored "abc".
        Cursor cur = db.query("shop", null, "s_orgcode =? COLLATE NOCASE",
                new String[]{_Global.getOrgCode()}, null, null, null);

        return cur;
    }

    public Cursor getAllItem() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cur = db.query("shop_item", null, "s_orgcode =? COLLATE NOCASE",
                new String[]{_Global.getOrgCode()}, null, null, null);
        return cur;
    }

    /**
     * Returns the number of rows updated when a row for the org exists, the new row id after an
     * insert (-1 if the insert fails), or 0 when the user email or org code is empty and nothing
     * is written.
     */
    public long insertData(String strDocNumber, ContentValues cv) {
        String userEmail = _Global.getUserEmail();
        String org_name = _Global.getOrgCode();
        long rows_update = 0;

        if (!userEmail.isEmpty() && !org_name.isEmpty()) {
            SQLiteDatabase db = this.getWritableDatabase();
            // The cursor is used only for its row count, which decides between update and insert.
            Cursor cur = db.query("shop", null, "s_orgcode =? COLLATE NOCASE", new String[]{org_name}, null, null, null);

            //required column
            cv.put("s_cuacc", userEmail);
            cv.put("s_orgcode", org_name);
            cv.put("s_company", _Global.getCompanyCode());
            cv.put("s_teamcode", _Global.getTeamCode());
            cv.put("s_ref_number", strDocNumber);
            cv.put("s_code_inumber", strDocNumber);
            //user update please upload to cloud server
            cv = PleaseUploadToCloud(cv);
            cv.put("s_save_milisec", System.currentTimeMillis());
            cv.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            if (cur != null) {
                if (cur.getCount() > 0) {
                    // Updates every row with the org code, so if several rows matched, the return
                    // is their count rather than 1.
                    rows_update = db.update("shop", cv, "s_orgcode = ? COLLATE NOCASE", new String[]{org_name});


                } else {
                    // s_gid is generated only on insert and is built from the already stamped cv,
                    // so an update leaves the stored s_gid as it was.
                    cv.put("s_gid", genTableGID(cv));
                    rows_update = db.insert("shop", null, cv);


                }

                cur.close();
            }

            // Called after both branches, and also when the write changed nothing, as long as the
            // email and org code are non-empty.
            AfterSaveTransaction();
        }

        return  rows_update;
    }
    /**
     * Inserts cv unchanged, without stamping org code or account, so a row lacking s_orgcode never
     * shows up in getAllItem or deleteItemByOrg.
     */
    public long insertItem(ContentValues cv) {
        SQLiteDatabase db = this.getWritableDatabase();
        long rows_update = db.insert("shop_item", null, cv);

        return  rows_update;
    }

    /**
     * Returns how many rows were removed; only rows of the current org go, and other orgs' items
     * stay.
     */
    public int deleteItemByOrg() {
        SQLiteDatabase db = this.getWritableDatabase();
        int rows_update = db.delete("shop_item", "s_orgcode =? COLLATE NOCASE",
                new String[]{_Global.getOrgCode()});

        return  rows_update;
    }

    /**
     * Same upsert as insertData, but on config_etax_approve, with no check for an empty email or
     * org, no return value, and a short Toast naming the branch taken.
     */
    public void insertDataeTaxApprove(String strDocNumber, ContentValues cv) {
        String userEmail = _Global.getUserEmail();
        String org_name = _Global.getOrgCode();


        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cur = db.query("config_etax_approve", null, "s_orgcode =? COLLATE NOCASE", new String[]{_Global.getOrgCode()}, null, null, null);

        //required column
        cv.put("s_cuacc", userEmail);
        cv.put("s_orgcode", org_name);
        cv.put("s_company", _Global.getCompanyCode());
        cv.put("s_teamcode", _Global.getTeamCode());
        cv.put("s_ref_number", strDocNumber);
        cv.put("s_code_inumber", strDocNumber);
        //user update please upload to cloud server
        cv = PleaseUploadToCloud(cv);
        cv.put("s_save_milisec", System.currentTimeMillis());
        cv.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
        if (cur != null) {
            if (cur.getCount() > 0) {
                long rows_update = db.update("config_etax_approve",
                        cv,
                        "s_orgcode =? COLLATE NOCASE",
                        new String[]{_Global.getOrgCode()});
                // The Toast uses ctx stored by the constructor; rows_update is computed but not
                // returned.
                Toast.makeText(ctx, "update", Toast.LENGTH_SHORT).show();
            } else {
                cv.put("s_gid", genTableGID(cv));
                long rows_update = db.insert("config_etax_approve", null, cv);
                Toast.makeText(ctx, "insert", Toast.LENGTH_SHORT).show();


            }

            cur.close();
        }

        AfterSaveTransaction();
    }

    /**
     * Upsert into this database's own config_etax_verify table: an existing row for the org is
     * updated in place, otherwise a new row gets an s_gid and is inserted.
     */
    public void insertEtaxVerify(String strDocNumber, ContentValues cv) {
        String userEmail = _Global.getUserEmail();
        String org_name = _Global.getOrgCode();


        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cur = db.query("config_etax_verify", null, "s_orgcode =? COLLATE NOCASE", new String[]{_Global.getOrgCode()}, null, null, null);

        //required column
        cv.put("s_cuacc", userEmail);
        cv.put("s_orgcode", org_name);
        cv.put("s_company", _Global.getCompanyCode());
        cv.put("s_teamcode", _Global.getTeamCode());
        cv.put("s_ref_number", strDocNumber);
        cv.put("s_code_inumber", strDocNumber);
        //user update please upload to cloud server
        cv = PleaseUploadToCloud(cv);
        cv.put("s_save_milisec", System.currentTimeMillis());
        cv.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
        if (cur != null) {
            if (cur.getCount() > 0) {
                // Every config_etax_verify row with the org code, matched case-insensitively,
                // receives the new values.
                long rows_update = db.update("config_etax_verify",
                        cv,
                        "s_orgcode =? COLLATE NOCASE",
                        new String[]{_Global.getOrgCode()});
                Toast.makeText(ctx, "update", Toast.LENGTH_SHORT).show();
            } else {
                cv.put("s_gid", genTableGID(cv));
                long rows_update = db.insert("config_etax_verify", null, cv);
                Toast.makeText(ctx, "insert", Toast.LENGTH_SHORT).show();


            }

            cur.close();
        }

        AfterSaveTransaction();

    }

    /**
     * Same upsert pattern applied to config_etax, with the same stamped columns and Toasts.
     */
    public void insertDataeTax(String strDocNumber, ContentValues cv) {
        String userEmail = _Global.getUserEmail();
        String org_name = _Global.getOrgCode();


        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cur = db.query("config_etax", null, "s_orgcode =? COLLATE NOCASE", new String[]{_Global.getOrgCode()}, null, null, null);

        //required column
        cv.put("s_cuacc", userEmail);
        cv.put("s_orgcode", org_name);
        cv.put("s_company", _Global.getCompanyCode());
        cv.put("s_teamcode", _Global.getTeamCode());
        cv.put("s_ref_number", strDocNumber);
        cv.put("s_code_inumber", strDocNumber);
        //user update please upload to cloud server
        cv = PleaseUploadToCloud(cv);
        cv.put("s_save_milisec", System.currentTimeMillis());
        cv.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
        if (cur != null) {
            if (cur.getCount() > 0) {
                long rows_update = db.update("config_etax",
                        cv,
                        "s_orgcode =? COLLATE NOCASE",
                        new String[]{_Global.getOrgCode()});
                Toast.makeText(ctx, "update", Toast.LENGTH_SHORT).show();
            } else {
                cv.put("s_gid", genTableGID(cv));
                long rows_update = db.insert("config_etax", null, cv);
                Toast.makeText(ctx, "insert", Toast.LENGTH_SHORT).show();


            }

            cur.close();
        }

        AfterSaveTransaction();

    }

    public Cursor getEtax() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query("config_etax", null, "s_orgcode =? COLLATE NOCASE",
                new String[]{_Global.getOrgCode()}, null, null, null);
        // Positions the cursor on the first matching row so callers can read columns at once; with
        // no match moveToFirst returns false, which is ignored, so callers must check getCount
        // first.
        c.moveToFirst();
        db.close();

        return c;
    }


    public Cursor getEtaxApprove() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query("config_etax_approve", null, "s_orgcode =? COLLATE NOCASE",
                new String[]{_Global.getOrgCode()}, null, null, null);
        c.moveToFirst();
        db.close();

        return c;
    }

    public Cursor getEtaxVerify() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query("config_etax_verify", null, "s_orgcode =? COLLATE NOCASE",
                new String[]{_Global.getOrgCode()}, null, null, null);
        // Same first-row positioning for config_etax_verify, the one table this class's onCreate
        // builds.
        c.moveToFirst();
        db.close();

        return c;
    }
}
