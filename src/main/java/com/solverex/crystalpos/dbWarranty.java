/*
 * Keeps warranty service appointments in warranty_head and their detail lines in warranty_detail,
 * and also writes asset rows into local_asset through dbAsset's database. Head rows are keyed by
 * s_code_inumber and mostly read back scoped by user email and org code; detail lines carry the
 * same s_code_inumber as their head. InsertAppointment creates or replaces an appointment, and
 * updateSkip marks one as skipped and adds a copy on a later date. Appointment saves stamp org,
 * company and sync fields, pass the values through PleaseUploadToCloud and end with
 * AfterSaveTransaction.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.widget.Toast;

import java.util.HashMap;

public class dbWarranty extends dbKlass {

    private static final String DATABASE_NAME = "warranty";
    private static final int DATABASE_VERSION = 7;
    public static final String SEARCH_BY_BARCODE = "Barcode";

    Context ctx;

    public dbWarranty(Context context) {

        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        ctx = context;

        // warranty_head is the table the write and query methods below use by default;
        // warranty_detail is listed in strItemList as its detail table.
        strTableName = "warranty_head";
        strFK = "s_service_asset_sn";
        strItemList = new String[]{"warranty_detail"};
        strCommonTableName = "warranty";
        strTableType = "db";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL(_Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName)
                + "s_service_asset_sn TEXT , "
                + "s_service_pos_code TEXT , "
                + "s_service_contrator_email TEXT , "
                + "s_service_partner_code TEXT , "
                + "s_service_partner_name TEXT , "
                + "s_service_partner_organize TEXT , "
                + "s_service_product_barcode TEXT , "
                + "s_service_product_name TEXT , "
                + "s_service_number TEXT , "
                + "s_service_name TEXT , "
                + "s_service_date TEXT , "
                + "s_service_detail TEXT , "
                + "s_service_skip TEXT , "
                + _Global.GenCreateDbTailColumn()
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT"
                + " )"
        );

        // Detail lines use the "xsact" table type rather than "db"; they link to their head
        // through the s_code_inumber set in AddItemsInDb.
        db.execSQL(_Global.GenCreateDbCommonString("warranty_detail", "xsact", strCommonTableName)
                + "s_service_asset_sn TEXT , "
                + "s_service_runno TEXT , "
                + "s_warranty_date TEXT , "
                + "s_service_detail_description TEXT , "
                + _Global.GenCreateDbTailColumn()
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT"
                + " )"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both tables are dropped and recreated with no backup step, so rows stored before a
        // version change are not carried over.
        db.execSQL("DROP TABLE IF EXISTS warranty_head");
        db.execSQL("DROP TABLE IF EXISTS warranty_detail");
        onCreate(db);
    }

    public void deleteItem(String runNo) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every detail line of one appointment number within the current org.
        db.delete("warranty_detail", "s_orgcode =? COLLATE NOCASE AND s_code_inumber =?", new String[]{_Global.getOrgCode(), runNo});
        db.close();
    }

    public Cursor getItemByWarranty(String warrantyId) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns a cursor already on its first row, or an empty one with getCount zero when the
        // appointment has no lines.
        Cursor c1 = db.query("warranty_detail", null, "s_code_inumber = ?  AND s_orgcode =? COLLATE NOCASE", new String[]{warrantyId, _Global.getOrgCode()}, null, null, null, null);
        c1.moveToFirst();
        db.close();
        return c1;
    }

    public int AddItemsInDb(String running, ContentValues values) {
        SQLiteDatabase db = this.getWritableDatabase();

        values.put("s_orgcode", _Global.getOrgCode());
        values.put("s_company", _Global.getCompanyCode());
        values.put("s_cuacc", _Global.getUserEmail());
        values.put("s_code_inumber", running);

        // insert gives -1 on failure; the long row id is narrowed to int for callers.
        int result = (int) db.insert("warranty_detail", null, PleaseUploadToCloud(values));
        db.close();
        return result;
    }

    public Cursor getAppointmentView(String asset_sn, String barcode) {

        SQLiteDatabase db = this.getReadableDatabase();

        // Matches on serial, barcode, user and org together, so another user in the same org gets
        // an empty cursor.
        Cursor c1 = db.query("warranty_head", null
                , "s_service_asset_sn =? AND s_service_product_barcode =? "
                        + " AND s_cuacc =? "
                        + " AND s_orgcode =? COLLATE NOCASE "
                , new String[]{
                        asset_sn
                        , barcode
                        , _Global.getUserEmail()
                        , _Global.getOrgCode()
                }
                , null, null, null, null);
        c1.moveToFirst();
        db.close();
        return c1;
    }

    public void InsertAppointment(String running, ContentValues values) {

        SQLiteDatabase db = this.getWritableDatabase();

        String[] params = new String[]{running};
        // Counts every head row with this number regardless of org or user; the count picks the
        // write path below.
        Cursor c1 = db.query(strTableName, new String[]{"s_code_inumber"}, "s_code_inumber = ? "
                , params, null, null, null);

        int int_cursor = c1.getCount();
        c1.close();

        values.put("s_orgcode", _Global.getOrgCode());
        values.put("s_company", _Global.getCompanyCode());
        values.put("s_teamcode", _Global.getTeamCode());
        // A saved appointment always starts unskipped; s_ref_number and s_code_inumber both carry
        // the running number, and s_source_gid equals s_gid while s_dest_gid comes from its own
        // getGID call.
        values.put("s_service_skip", "0");
        values.put("s_ref_number", running);
        values.put("s_code_inumber", running);
        values.put("send_status", "20");
        values.put("mark" , "C");
        String gid = _Global.getGID("db");
        values.put("s_gid" , gid);
        values.put("s_dest_gid" , _Global.getGID("db"));
        values.put("s_source_gid" , gid);
        values.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));

        ContentValues cv = PleaseUploadToCloud(values);
        // s_cuacc is put on the values returned by PleaseUploadToCloud, after that call.
        cv.put("s_cuacc" , _Global.getUserEmail());

        // Duplicates collapse to one row: with 3 matching rows all are deleted and one is
        // inserted; with 1 it is updated in place; with 0 a new row is inserted.
        if (int_cursor > 1) {

// Delete , cursor >1
            db.delete(strTableName, "s_code_inumber = ? ", params);
            db.insert(strTableName, null, cv);

        } else if (int_cursor > 0){

    // Update into db , cursor = 1
            db.update(strTableName, cv, "s_code_inumber = ? ", params);
        }

        else {

            // insert into db , cursor < 1
            db.insert(strTableName, null, cv);
        }
        

        Toast.makeText(ctx, R.string.save_done, Toast.LENGTH_LONG).show();

        AfterSaveTransaction();
        db.close();

    }

    // marks the current appointment as skipped and adds a copy dated nextAppt
    public void updateSkip(String SN , String nextAppt , String oldAppt) {
        SQLiteDatabase db = this.getWritableDatabase();

        // The projection map limits the cursor to these columns, so the copy made further down
        // carries only them plus the values added afterwards.
        HashMap<String, String> ITEMS_MAP = new HashMap<String, String>();
        ITEMS_MAP.put("_id", "_id");
        ITEMS_MAP.put("s_service_asset_sn", "s_service_asset_sn");
        ITEMS_MAP.put("s_service_pos_code", "s_service_pos_code");
        ITEMS_MAP.put("s_service_contrator_email", "s_service_contrator_email");
        ITEMS_MAP.put("s_service_partner_code", "s_service_partner_code");
        ITEMS_MAP.put("s_service_partner_name", "s_service_partner_name");
        ITEMS_MAP.put("s_service_partner_organize", "s_service_partner_organize");
        ITEMS_MAP.put("s_service_product_barcode", "s_service_product_barcode");
        ITEMS_MAP.put("s_service_product_name", "s_service_product_name");
        ITEMS_MAP.put("s_service_number", "s_service_number");
        ITEMS_MAP.put("s_service_name", "s_service_name");
        ITEMS_MAP.put("s_service_date", "s_service_date");
        ITEMS_MAP.put("s_service_detail", "s_service_detail");
        ITEMS_MAP.put("s_cuacc", "s_cuacc");
        ITEMS_MAP.put("s_orgcode", "s_orgcode");
        SQLiteQueryBuilder cBuilder = new SQLiteQueryBuilder();

        cBuilder.setTables("warranty_head");
        cBuilder.setProjectionMap(ITEMS_MAP);
        // Finds the appointment by service number, old date, user and org; with several matches,
        // ordering by _id makes the lowest _id the one acted on.
        cBuilder.appendWhere("s_service_number = ? AND s_service_date = ? AND s_cuacc = ? AND s_orgcode = ? COLLATE NOCASE ");

        String sortOrder = "_id";
        Cursor c = cBuilder.query(db, null, null, new String[]{String.valueOf(SN), String.valueOf(oldAppt), _Global.getUserEmail(), _Global.getOrgCode()}, null, null, sortOrder, null);

        // At least one row must match, since the _id read below comes from the first row.
        c.getCount();
        c.moveToFirst();

        ContentValues values = new ContentValues();
        values.put("s_cuacc", _Global.getUserEmail());
        values.put("s_orgcode", _Global.getOrgCode());
        values.put("s_company", _Global.getCompanyCode());
        values.put("s_teamcode", _Global.getTeamCode());
        values.put("s_service_skip", "1");
        ContentValues cv = PleaseUploadToCloud(values);

        // Only the skip flag and stamping fields change on the old row; its date stays oldAppt.
        db.update(strTableName, cv, "_id=?", new String[]{Integer.toString(c.getInt(c.getColumnIndex("_id")))});

        Toast.makeText(ctx, "Update...", Toast.LENGTH_LONG).show();

        ContentValues values2 = new ContentValues();
        // The copy is taken from the cursor row as read before the update, and _id is removed so
        // insert assigns a new one; e.g. an appointment dated oldAppt yields a new unskipped row
        // dated nextAppt with fresh gids.
        DatabaseUtils.cursorRowToContentValues(c, values2);
        c.close();
        values2.put("s_service_skip", "0");
        values2.remove("_id");
        values2.put("s_service_date", nextAppt);
        values2.put("s_company", _Global.getCompanyCode());
        values2.put("s_teamcode", _Global.getTeamCode());
        String gid = _Global.getGID("db");
        values2.put("s_gid", gid);
        values2.put("s_dest_gid", _Global.getGID("db"));
        values2.put("s_source_gid", gid);

        db.insert(strTableName, null, values2);

        Toast.makeText(ctx, R.string.save_done, Toast.LENGTH_LONG).show();

        AfterSaveTransaction();
        db.close();

    }

    public void InsertAsset(String sn, ContentValues values) {

        // local_asset is made by dbAsset in its own database, not in this one.
        SQLiteDatabase db = new dbAsset(ctx).getWritableDatabase();

        HashMap<String, String> ITEMS_MAP = new HashMap<String, String>();
        ITEMS_MAP.put("_id", "_id");
        ITEMS_MAP.put("s_asset_sn", "s_asset_sn");
        ITEMS_MAP.put("s_cuacc", "s_cuacc");
        ITEMS_MAP.put("s_orgcode", "s_orgcode");
        SQLiteQueryBuilder cBuilder = new SQLiteQueryBuilder();
        cBuilder.setTables("local_asset");
        cBuilder.setProjectionMap(ITEMS_MAP);
        // Matches the asset by serial, user and org; values is written exactly as the caller built
        // it, with no stamping here.
        cBuilder.appendWhere("s_asset_sn = ? AND s_cuacc = ? AND s_orgcode = ? COLLATE NOCASE");

        String sortOrder = "_id";
        Cursor c = cBuilder.query(db, null, null, new String[]{String.valueOf(sn), _Global.getUserEmail(), _Global.getOrgCode()}, null, null, sortOrder, null);

        int intcou = c.getCount();

        // Any match updates the first row by _id; no match inserts a new asset row.
        if (intcou >= 1) {
            c.moveToFirst();

            db.update("local_asset", values, "_id=?", new String[]{Integer.toString(c.getInt(c.getColumnIndex("_id")))});

            Toast.makeText(ctx, "Update...", Toast.LENGTH_LONG).show();
        } else if (intcou == 0) {
            db.insert("local_asset", null, values);
            Toast.makeText(ctx, R.string.save_done, Toast.LENGTH_LONG).show();
        }

        c.close();
        db.close();
    }

    public Cursor getAppointments() {
        SQLiteDatabase db = getWritableDatabase();
        Cursor c1;
        // Returns every head row with no user or org filter, positioned on the first row.
        c1 = db.rawQuery("SELECT * FROM " + strTableName, null);
        c1.moveToFirst();
        return c1;
    }

    public Cursor getAppointments(String current_date) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor c1;
        // Only the current user's rows whose service date equals the given string exactly.
        String query = "SELECT * FROM " + strTableName + " WHERE s_cuacc = ?"
                + " AND s_service_date = ?" + " ORDER BY s_service_date DESC";
        c1 = db.rawQuery(query, new String[]{_Global.getUserEmail(), String.valueOf(current_date)});
        c1.moveToFirst();
        return c1;
    }

    public Cursor getNotification(String current_date) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor c1;
        String query = "SELECT * FROM " + strTableName + " WHERE s_cuacc = ?"
                + " AND s_orgcode = ?" + " COLLATE NOCASE " + " AND s_service_date = ?";
        c1 = db.rawQuery(query, new String[]{_Global.getUserEmail(), _Global.getOrgCode(), String.valueOf(current_date)});
        c1.moveToFirst();
        return c1;
    }

    /**
     * Upserts a head row by its gid: one match is updated and the count of changed rows is
     * returned; no match is inserted and the row id is returned as int; more than one match writes
     * nothing and returns 0.
     */
    private int SavePosFromCloud(String prefix
            , ContentValues values
    ) {


        String userEmail = _Global.getUserEmail();
        String orgCode = _Global.getOrgCode();

        // When either the user email or org code is empty, nothing is written and 0 is returned
        // without touching boolDbBusy.
        if (userEmail.isEmpty() || orgCode.isEmpty()) {
            return 0;
        }
        // boolDbBusy stays true from here until both the database and the cursor are closed.
        boolDbBusy = true;

        SQLiteDatabase db = this.getWritableDatabase();

        HashMap<String, String> ITEMS_MAP = new HashMap<String, String>();
        ITEMS_MAP.put("_id", "_id");
        ITEMS_MAP.put("s_gid", "s_gid");
        SQLiteQueryBuilder cBuilder = new SQLiteQueryBuilder();
        cBuilder.setTables(strTableName);
        cBuilder.setProjectionMap(ITEMS_MAP);

        cBuilder.appendWhere("s_gid = ?");

        String sortOrder = null;
        Cursor c = cBuilder.query(db, null, null, new String[]{String.valueOf(prefix)}, null, null, sortOrder, null);

        int rtval = 0;
        int intcou = c.getCount();
        if (intcou == 1) {

            // Update .

            c.moveToFirst();
            rtval = db.update(strTableName, values, "_id=?", new String[]{Integer.toString(c.getInt(c.getColumnIndex("_id")))});

        } else if (intcou == 0) {
            // Insert

            rtval = (int) db.insert(strTableName, null, values);
        }
        db.close();
        c.close();
        boolDbBusy = false;
        return rtval;

    }

}
