/*
 * Keeps a partner product map in its own SQLite database, with a head table partner_pdmap and an
 * item table partner_pdmap_item searched by s_gperson_code and the value of _Global.getOrgCode().
 * The constructor sets the table names and key column in dbKlass fields, and onCreate builds both
 * tables. onUpgrade copies head rows into tb_backup1, drops both tables and calls onCreate, which
 * copies the saved rows back and drops the backup. Item rows are not copied, so the item table is
 * empty after an upgrade.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class dbPartnerPDMap extends dbKlass {
    Context ctx;
    private final String TB_BACKUP1 ="tb_backup1";
    private final String TB_BACKUP3 ="tb_backup3";
    private static final String DATABASE_NAME = "crystal_partner_pd_map";
    private static final int DATABASE_VERSION = 2;

    public dbPartnerPDMap(Context context){
        super(context,  DATABASE_NAME, null , DATABASE_VERSION);
        this.ctx = context;
        strTableName = "partner_pdmap";
        strFK = "s_gperson_code";
        strItemList = new String[] {"partner_pdmap_item"};
        strCommonTableName= "partner_pdmap";
        strTableType="db";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The string from GenCreateDbCommonString is joined with the column list, which supplies
        // the closing parenthesis.
        db.execSQL(_Global.GenCreateDbCommonString(strTableName,strTableType,strCommonTableName) + getAllHeadColumn());
        // Restore rows saved by onUpgrade
        if(_gb.isTableExists(db,TB_BACKUP1)) {
            Cursor c = db.query(TB_BACKUP1, null, null, null, null, null, null);
            if (c.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c, values);
                    // Each saved row goes through removeColNotUse before it is inserted into the
                    // new head table.
                    values = removeColNotUse(values);
                    db.insert(strTableName, null, values);
                } while (c.moveToNext());
            }
            c.close();
        }
        db.execSQL("CREATE TABLE partner_pdmap_item(" + getAllItemColumn());
        // The drop must come after the restore loop above, because that loop reads tb_backup1.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP3);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop the backup table if it exists
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        // Back up the head table
        db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1,strTableType,strCommonTableName) + getAllHeadColumn());
        // If the head table has no rows, moveToFirst returns false and the backup stays empty, so
        // onCreate restores nothing.
        Cursor c = db.query(strTableName, null, null, null, null, null, null);
        if (c.moveToFirst()) {
            do {
                ContentValues values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(c, values);
                db.insert(TB_BACKUP1, null, values);
            } while (c.moveToNext());
        }
        c.close();

        db.execSQL("DROP TABLE IF EXISTS " + strTableName);
        // The item table is dropped without a copy, so its rows do not come back through onCreate.
        db.execSQL("DROP TABLE IF EXISTS partner_pdmap_item");
        // Then create table
        onCreate(db);
    }

    private String getAllHeadColumn() {
        return "s_gperson_code TEXT , "
                + "s_gperson_name TEXT , "
                + _Global.GenCreateDbTailColumn()
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }
    private String getAllItemColumn()
    {
        return"s_gperson_code TEXT , "
                +"s_gperson_name TEXT , "
                +"s_partner_pdmap_item_code TEXT , "
                +"s_partner_pdmap_item_name TEXT , "
                +"s_partner_pdmap_item_partner_code TEXT , "
                +"s_partner_pdmap_item_partner_name TEXT , "
                +"s_unitm_code TEXT , "
                +"s_unitm_name TEXT , "
                +"s_partner_unitm_qty TEXT , "
                +"s_partner_unitm_name TEXT , "
                +"s_price TEXT , "
                +"s_discamt TEXT , "
                +"s_orgcode TEXT , "
                +"s_cuacc TEXT , "
                +_Global.GenCreateDbTailColumn()
                +"_id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    public Cursor getItemFromCode(String strCode, String product,int s, int l) {
        SQLiteDatabase db = this.getWritableDatabase();
        // COLLATE NOCASE makes both matches ignore ASCII case, so "c001" matches a stored "C001".
        String Where = "s_gperson_code =? COLLATE NOCASE AND s_orgcode =? COLLATE NOCASE ";
        String[] where = {strCode, _Global.getOrgCode()};
        // A non-empty product adds a substring match on item code or name: for product "abc", both
        // LIKE arguments become "%abc%". An empty string skips the filter, and a null product
        // throws at isEmpty.
        if (product.isEmpty() == false){
            where = new String[]{strCode, _Global.getOrgCode(), "%" + product + "%", "%" + product + "%"};
            Where = "s_gperson_code =? COLLATE NOCASE AND s_orgcode =? COLLATE NOCASE "
                    + "AND (s_partner_pdmap_item_code LIKE ? OR s_partner_pdmap_item_name LIKE ? )";
        }

        // The limit string "s , l" is SQLite's offset-then-count form: s=20, l=10 gives "20 , 10",
        // which returns the 21st to 30th matching rows. With no orderBy, the row order is whatever
        // SQLite returns.
        Cursor c = db.query("partner_pdmap_item", null, Where, where, null, null, null
            , Integer.valueOf(s).toString().trim() + " , " + Integer.valueOf(l).toString().trim());
        if(c!=null){
            // On an empty result, moveToFirst returns false and the cursor stays before the first
            // row. The caller must close the cursor.
            c.moveToFirst();
        }
        return c;
    }

    public Cursor getItemFromCusCodeAndProdCode(String cuCode, String prodCode) {
        SQLiteDatabase db = this.getWritableDatabase();
        String Where = "s_gperson_code =? COLLATE NOCASE AND s_orgcode =? COLLATE NOCASE AND s_partner_pdmap_item_code=? COLLATE NOCASE ";
        // The limit "1" returns at most one row. The cursor is not moved, so the caller must
        // position it and close it.
        Cursor c = db.query("partner_pdmap_item", null, Where, new String[]{cuCode, _Global.getOrgCode(), prodCode}, null, null, null,"1");
        return c;
    }

    /**
     * Counts every item row for the customer in the current org, ignoring the product filter used
     * by getItemFromCode. It closes the database afterwards.
     */
    public int getLastRow(String cuCode) {
        SQLiteDatabase db = this.getReadableDatabase();
        int i = 0;
        String WhereList = "s_gperson_code =? COLLATE NOCASE AND s_orgcode =? COLLATE NOCASE ";
        Cursor cList = db.query("partner_pdmap_item", null, WhereList, new String[]{cuCode, _Global.getOrgCode()}, null, null, null);
        if (cList != null) {
            i = cList.getCount();
            cList.close();
        }
        db.close();
        return i;
    }
}
