/*
 * Keeps the e-tax configuration in its own SQLite database, as a single config_etax table with
 * rows keyed by org code. onUpgrade copies the live rows into tb_backup1, drops the live table and
 * calls onCreate. onCreate recreates the table, restores the rows with new _id values and drops
 * the backup. Each save method stamps the caller's values with user, org, company, team and
 * reference fields, updates the current org's rows if any exist or inserts one otherwise, shows a
 * toast and calls AfterSaveTransaction. The three getters run the same org query.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

public class dbConfigEtaxController extends dbKlass {

    Context ctx;
    private static final String DATABASE_NAME = "crystal_config_etax_head";
    /**
     * Raising this makes SQLiteOpenHelper run onUpgrade on a database stored with a lower number.
     */
    private static final int DATABASE_VERSION = 5;


    /**
     * This scratch table has the same name as in dbCommission, but it lives in this helper's own
     * database file.
     */
    private final String TB_BACKUP1 = "tb_backup1";

    public dbConfigEtaxController(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        this.ctx = context;

        strTableName = "config_etax";
        // strItemList is empty because this database has no item table.
        strFK = "s_orgcode";
        strItemList = new String[]{};
        strCommonTableName = "config_etax";
        strTableType = "db";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        final String CREATE_TABLE_HEAD = _Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName)
                + getAllColumnPosHead();
        db.execSQL(CREATE_TABLE_HEAD);

        // On a first install no backup exists, and the new table starts empty.
        if (_gb.isTableExists(db, TB_BACKUP1)) {

            Cursor c = db.query(TB_BACKUP1, null, null, null, null, null, null);
            if (c.moveToFirst()) {
                do {

                    ContentValues r = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c, r);

                    // With _id removed, each restored row gets a new AUTOINCREMENT id, in the
                    // order the backup query returns rows.
                    r.remove("_id");
                    ContentValues cAll = removeColNotUse(r);

                    db.insert(strTableName, null, cAll);

                } while (c.moveToNext());
            }
            c.close();

        }

        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        // The backup has the current columns, so a column that is absent from an old row takes its
        // DEFAULT when the row is copied in; for example, a missing
        // s_etax_head_customer_send_by_sms gets '0'.
        final String CREATE_TABLE_HEAD = _Global.GenCreateDbCommonString(TB_BACKUP1, strTableType, strCommonTableName)
                + getAllColumnPosHead();
        db.execSQL(CREATE_TABLE_HEAD);

        if (_gb.isTableExists(db, strTableName)) {

            Cursor c = db.query(strTableName, null, null, null, null, null, null);
            if (c.moveToFirst()) {
                do {

                    ContentValues r = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c, r);

                    // The old columns that the new schema lacks are taken out (removeColNotUse),
                    // so they do not make that row's insert fail.
                    db.insert(TB_BACKUP1, null, removeColNotUse(r));

                } while (c.moveToNext());
            }
            c.close();

        }

        // The live table is dropped only after its rows are in the backup.
        db.execSQL("DROP TABLE IF EXISTS " + strTableName);


        onCreate(db);
    }

    /**
     * DEFAULTs apply only when an insert leaves the column out:
     * s_etax_head_approval_by_affter_auto starts as '1', and the other defaulted flags start as
     * '0'.
     */
    private String getAllColumnPosHead() {

        String str = "";
        str += "s_etax_head_send TEXT , ";
        str += "s_etax_head_send_doc_date TEXT , ";
        str += "s_etax_head_send_doc_date_after_approve TEXT , ";
        str += "s_etax_head_critical_email TEXT , ";
        str += "s_etax_head_warning_email TEXT , ";
        str += "s_etax_head_user_code TEXT , ";
        str += "s_etax_head_access_key TEXT , ";
        str += "s_etax_head_backup_pdf3a TEXT , ";
        str += "s_etax_head_backup_pdf3a_name TEXT , ";
        str += "s_etax_head_approval_conditions TEXT , ";
        str += "s_etax_head_approval_conditions_name TEXT , ";
        str += "s_etax_head_alert TEXT , ";
        str += "s_etax_head_approval_by_affter_auto TEXT DEFAULT '1', ";
        str += "s_etax_head_approval_by_affter_auto_detail TEXT , ";
        str += "s_etax_head_approval_by_sale TEXT DEFAULT '0', ";
        str += "s_etax_head_approval_by_etaxcontroller TEXT DEFAULT '0', ";
        str += "s_etax_head_approval_by_auto TEXT DEFAULT '0', ";
        str += "s_etax_head_approval_by_sale_detail TEXT , ";
        str += "s_etax_head_approval_by_etaxcontroller_detail TEXT , ";
        str += "s_etax_head_approval_by_auto_detail TEXT , ";
        str += "s_etax_head_send_schedule TEXT , ";
        str += "s_etax_head_send_auto_start_day TEXT , ";
        str += "s_etax_head_send_auto_end_day TEXT , ";
        str += "s_etax_head_customer_send_by_sms TEXT DEFAULT '0', ";
        str += "s_etax_head_customer_send_by_email TEXT DEFAULT '0', ";
        str += _Global.GenCreateDbTailColumn();
        str += "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
        return str;

    }


    /**
     * If any config_etax row matches the current org code (case-insensitive), all such rows are
     * updated with cv; otherwise one row is inserted.
     */
    public void insertDataeTaxApprove(String getRef_number, ContentValues cv) {
        String email = _Global.getUserEmail();
        String orgcode = _Global.getOrgCode();
        SQLiteDatabase dbCur = this.getWritableDatabase();

        // The cursor only serves to count the org's rows, and it is closed after the write.
        Cursor c = dbCur.query(strTableName, null, "s_orgcode =? COLLATE NOCASE", new String[]{_Global.getOrgCode()}, null, null, null, null);

        cv.put("s_cuacc", email);
        cv.put("s_orgcode", orgcode);
        cv.put("s_company", _Global.getCompanyCode());
        cv.put("s_teamcode", _Global.getTeamCode());

        cv.put("s_ref_number", getRef_number);
        // The same reference goes into both s_ref_number and s_code_inumber.
        cv.put("s_code_inumber", getRef_number);


        // The timestamps are put on the returned ContentValues, which is the object written below.
        cv = PleaseUploadToCloud(cv);
        cv.put("s_save_milisec", System.currentTimeMillis());
        cv.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));

        if (c != null) {
            if (c.getCount() > 0) {
                dbCur.update(strTableName, cv, "s_orgcode =? COLLATE NOCASE", new String[]{_Global.getOrgCode()});
                // Toast.makeText throws on a thread without a Looper, so the call must come from
                // such a thread; the write has already happened by then.
                Toast.makeText(ctx, "update", Toast.LENGTH_SHORT).show();

            } else {
                // s_gid is set only on insert, so an update keeps the stored one.
                cv.put("s_gid", genTableGID(cv));
                dbCur.insert(strTableName, null, cv);
                Toast.makeText(ctx, "insert", Toast.LENGTH_SHORT).show();
            }
            c.close();
        }

        AfterSaveTransaction();
    }


    /**
     * Follows the same steps as insertDataeTaxApprove: update the org's rows or insert one, then
     * show a toast and call AfterSaveTransaction.
     */
    public void insertEtaxVerify(String getRef_number, ContentValues cv) {
        String email = _Global.getUserEmail();
        String orgcode = _Global.getOrgCode();
        SQLiteDatabase dbCur = this.getWritableDatabase();

        Cursor c = dbCur.query(strTableName, null, "s_orgcode =? COLLATE NOCASE", new String[]{_Global.getOrgCode()}, null, null, null, null);

        cv.put("s_cuacc", email);
        cv.put("s_orgcode", orgcode);
        cv.put("s_company", _Global.getCompanyCode());
        cv.put("s_teamcode", _Global.getTeamCode());

        cv.put("s_ref_number", getRef_number);
        cv.put("s_code_inumber", getRef_number);


        cv = PleaseUploadToCloud(cv);
        cv.put("s_save_milisec", System.currentTimeMillis());
        cv.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));

        if (c != null) {
            if (c.getCount() > 0) {
                dbCur.update(strTableName, cv, "s_orgcode =? COLLATE NOCASE", new String[]{_Global.getOrgCode()});
                Toast.makeText(ctx, "update", Toast.LENGTH_SHORT).show();

            } else {
                cv.put("s_gid", genTableGID(cv));
                dbCur.insert(strTableName, null, cv);
                Toast.makeText(ctx, "insert", Toast.LENGTH_SHORT).show();
            }
            c.close();
        }
        AfterSaveTransaction();
    }

    /**
     * Follows the same steps as insertDataeTaxApprove; only the contents of cv decide which
     * columns change.
     */
    public void insertDataeTax(String getRef_number, ContentValues cv) {
        String email = _Global.getUserEmail();
        String orgcode = _Global.getOrgCode();
        SQLiteDatabase dbCur = this.getWritableDatabase();

        Cursor c = dbCur.query(strTableName, null, "s_orgcode =? COLLATE NOCASE", new String[]{_Global.getOrgCode()}, null, null, null, null);

        cv.put("s_cuacc", email);
        cv.put("s_orgcode", orgcode);
        cv.put("s_company", _Global.getCompanyCode());
        cv.put("s_teamcode", _Global.getTeamCode());

        cv.put("s_ref_number", getRef_number);
        cv.put("s_code_inumber", getRef_number);


        cv = PleaseUploadToCloud(cv);
        cv.put("s_save_milisec", System.currentTimeMillis());
        cv.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));

        if (c != null) {
            if (c.getCount() > 0) {
                dbCur.update(strTableName, cv, "s_orgcode =? COLLATE NOCASE", new String[]{_Global.getOrgCode()});
                Toast.makeText(ctx, "update", Toast.LENGTH_SHORT).show();

            } else {
                cv.put("s_gid", genTableGID(cv));
                dbCur.insert(strTableName, null, cv);
                Toast.makeText(ctx, "insert", Toast.LENGTH_SHORT).show();
            }
            c.close();
        }
        AfterSaveTransaction();
    }


    /**
     * Returns the current org's rows, moved to the first row; an empty result has no row, so check
     * getCount first, and the caller closes the cursor.
     */
    public Cursor getEtax() {

        SQLiteDatabase dbCur = this.getReadableDatabase();
        Cursor c = dbCur.query(strTableName, null, "s_orgcode =? COLLATE NOCASE", new String[]{_Global.getOrgCode()}, null, null, null, null);
        c.moveToFirst();
        dbCur.close();
        return c;
    }

    /**
     * Runs the same query as getEtax.
     */
    public Cursor getEtaxApprove() {

        SQLiteDatabase dbCur = this.getReadableDatabase();
        Cursor c = dbCur.query(strTableName, null, "s_orgcode =? COLLATE NOCASE", new String[]{_Global.getOrgCode()}, null, null, null, null);
        c.moveToFirst();
        dbCur.close();
        return c;
    }

    /**
     * Runs the same query as getEtax.
     */
    public Cursor getEtaxVerify() {

        SQLiteDatabase dbCur = this.getReadableDatabase();
        Cursor c = dbCur.query(strTableName, null, "s_orgcode =? COLLATE NOCASE", new String[]{_Global.getOrgCode()}, null, null, null, null);
        c.moveToFirst();
        dbCur.close();
        return c;
    }

    /**
     * Follows the same upsert steps as the other save methods; the name does not widen what is
     * written, because only the keys in cv change.
     */
    public void insertAll(String getRef_number, ContentValues cv) {
        String email = _Global.getUserEmail();
        String orgcode = _Global.getOrgCode();
        SQLiteDatabase dbCur = this.getWritableDatabase();

        Cursor c = dbCur.query(strTableName, null, "s_orgcode =? COLLATE NOCASE", new String[]{_Global.getOrgCode()}, null, null, null, null);

        cv.put("s_cuacc", email);
        cv.put("s_orgcode", orgcode);
        cv.put("s_company", _Global.getCompanyCode());
        cv.put("s_teamcode", _Global.getTeamCode());

        cv.put("s_ref_number", getRef_number);
        cv.put("s_code_inumber", getRef_number);


        cv = PleaseUploadToCloud(cv);
        cv.put("s_save_milisec", System.currentTimeMillis());
        cv.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));

        if (c != null) {
            if (c.getCount() > 0) {
                dbCur.update(strTableName, cv, "s_orgcode =? COLLATE NOCASE", new String[]{_Global.getOrgCode()});
                Toast.makeText(ctx, "update", Toast.LENGTH_SHORT).show();

            } else {
                cv.put("s_gid", genTableGID(cv));
                dbCur.insert(strTableName, null, cv);
                Toast.makeText(ctx, "insert", Toast.LENGTH_SHORT).show();
            }
            c.close();
        }
        AfterSaveTransaction();
    }

}
