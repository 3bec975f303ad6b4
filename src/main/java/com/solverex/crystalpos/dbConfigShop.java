/*
 * Keeps the crystal_config_shop database with two tables: shop, whose head has only the shared
 * tail columns, and shop_item, which stores per-org item rows with a unique s_gid. An upgrade
 * copies shop into tb_backup1 and shop_item into tb_backup2, drops both live tables and calls
 * onCreate, which recreates them, copies the backups back and drops both backups. insertData
 * upserts the shop row for the current org code, stamping account, org, company, team and save
 * times; insertItem and deleteItemByOrg add items or clear the current org's items. getData and
 * getAllItem return open cursors filtered by the current org code without case sensitivity.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class dbConfigShop extends dbKlass {
    Context ctx;
    private static final String DATABASE_NAME = "crystal_config_shop";
    /**
     * Raising this number makes onUpgrade run the backup-and-rebuild cycle on devices holding an
     * older copy.
     */
    private static final int DATABASE_VERSION = 5;
    private final String TB_BACKUP1 = "tb_backup1";
    private final String TB_BACKUP2 = "tb_backup2";

    public dbConfigShop(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        ctx = context;
        strTableName = "shop";
        strFK = "s_orgcode";
        // Index 0 names the item table, and onCreate and onUpgrade use it to create, back up and
        // drop shop_item.
        strItemList = new String[]{"shop_item"};
        strCommonTableName = "shop";
        strTableType = "db";
    }

    // Method is called during creation of the database
    @Override
    public void onCreate(SQLiteDatabase database) {
        //////////////////////////////////// head  ////////////////////////////////////
        String create = _Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName) + getAllColumnPosHead();

        database.execSQL(create);  //execute the create table sql statement & create the table named by strTableName string

        //copy data in temp table into new one
        if (_gb.isTableExists(database, TB_BACKUP1)) {
            Cursor cur = database.query(TB_BACKUP1, null, null, null, null, null, null);
            if (cur.moveToFirst()) {
                do {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cur, cv);
                    // The head row's _id is removed so the rebuilt shop table assigns fresh ids.
                    cv.remove("_id");
                    // remove not use columns
                    cv = removeColNotUse(cv);
                    database.insert(strTableName, null, cv);
                } while (cur.moveToNext());
            }
            cur.close();
        }

        //////////////////////////////////// item  ////////////////////////////////////

        database.execSQL("CREATE TABLE " + strItemList[0] + "(" + getAllColumnItem());

        //copy data in temp table into new one
        if (_gb.isTableExists(database, TB_BACKUP2)) {
            Cursor cur = database.query(TB_BACKUP2, null, null, null, null, null, null);
            if (cur.moveToFirst()) {
                do {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cur, cv);
                    // remove not use columns
                    cv = removeColNotUse(cv);
                    // Unlike the head copy, _id is kept here, so item rows keep their ids across
                    // an upgrade; the unique s_gid makes insert return -1 and skip any duplicate.
                    database.insert(strItemList[0], null, cv);
                } while (cur.moveToNext());
            }
            cur.close();
        }

        //clear backup table 1&2
        database.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        // Both backups are dropped only after both copies are done, so a failure part way leaves
        // the backup data in place.
        database.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
    }

    // Method is called during an upgrade of the database,
    // e.g. if you increase the database version.
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        //////////////////////////////////// head  ////////////////////////////////////
        //create backup table 1
        database.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        database.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1, strTableType, strCommonTableName) + getAllColumnPosHead());

        //copy data to backup table 1
        if (_gb.isTableExists(database, strTableName)) {
            Cursor cur = database.query(strTableName, null, null, null, null, null, null);
            if (cur.moveToFirst()) {
                do {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cur, cv);
                    // Rows go into the backup with all their columns, including _id; columns are
                    // only pruned when they are copied back in onCreate.
                    database.insert(TB_BACKUP1, null, cv);
                } while (cur.moveToNext());
            }
            cur.close();
        }

        // Clears any leftover tb_backup2 because the CREATE TABLE on the next line has no IF NOT
        // EXISTS.
        database.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);

        //////////////////////////////////// item  ////////////////////////////////////
        //create backup table 2
        database.execSQL("CREATE TABLE " + TB_BACKUP2 + "(" + getAllColumnItem());

        //copy data to backup table 2
        if (_gb.isTableExists(database, strItemList[0])) {
            Cursor cur = database.query(strItemList[0], null, null, null, null, null, null);
            if (cur.moveToFirst()) {
                do {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cur, cv);
                    database.insert(TB_BACKUP2, null, cv);
                } while (cur.moveToNext());
            }
            cur.close();
        }

        //clear current table
        database.execSQL("DROP TABLE IF EXISTS " + strTableName);
        // Both live tables must be gone before onCreate, whose CREATE statements would fail
        // otherwise.
        database.execSQL("DROP TABLE IF EXISTS " + strItemList[0]);

        //////////////////////////////////// head  ////////////////////////////////////
        onCreate(database);

    }

    /**
     * The shop head adds no columns of its own, only the shared tail columns, _id and the closing
     * parenthesis.
     */
    private String getAllColumnPosHead() {
        String allCol = "";

        allCol += _Global.GenCreateDbTailColumn();
        allCol += "_id INTEGER PRIMARY KEY AUTOINCREMENT )";

        return allCol;
    }
    /**
     * Completes the CREATE TABLE statement whose "(" the callers open, and is used for both
     * shop_item and tb_backup2 so rows copy across with matching columns.
     */
    private String getAllColumnItem() {
        String allCol = "";
        allCol += "s_shop_item_team_code TEXT , ";
        allCol += "s_shop_item_shop_code TEXT , ";
        allCol += "s_shop_item_branch_code TEXT , ";
        allCol += "s_shop_item_role TEXT , ";
        allCol += "s_shop_item_nick_name TEXT , ";
        allCol += "s_shop_item_cuacc TEXT , ";
        allCol += "s_access_signin TEXT , ";
        allCol += "s_orgcode TEXT , ";
        allCol += "s_cuacc TEXT , ";
        allCol += "s_company TEXT , ";
        allCol += "s_docdate TEXT , ";
        // UNIQUE makes a second row with the same s_gid fail to insert, and insert reports this by
        // returning -1.
        allCol += "s_gid TEXT UNIQUE,";
        allCol += _Global.GenCreateDbTailColumn();
        allCol += "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
        return allCol;
    }
    public void resetTables() {
        //delete all rows of the tables
        SQLiteDatabase db = this.getWritableDatabase();
        // Clears every shop and shop_item row for all orgs, not just the current one, then closes
        // the handle.
        db.delete("shop", null, null);
        db.delete("shop_item", null, null);
        db.close();
    }


    // This method used to get the information from the table
    public Cursor getData() {
        SQLiteDatabase db = this.getWritableDatabase();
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
    public long insertData(String strDocNumber, ContentValues cv) {
        String userEmail = _Global.getUserEmail();
        String org_name = _Global.getOrgCode();
        long rows_update = 0;

        // Both the user email and the org code must be non-empty; otherwise nothing is written and
        // 0 is returned.
        if (!userEmail.isEmpty() && !org_name.isEmpty()) {
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cur = db.query("shop", null, "s_orgcode =? COLLATE NOCASE", new String[]{org_name}, null, null, null);

            //required column
            cv.put("s_cuacc", userEmail);
            cv.put("s_orgcode", org_name);
            cv.put("s_company", _Global.getCompanyCode());
            cv.put("s_teamcode", _Global.getTeamCode());
            // Unlike the e-tax save methods, s_code_inumber is not set here.
            cv.put("s_ref_number", strDocNumber);
            //user update please upload to cloud server
            cv = PleaseUploadToCloud(cv);
            cv.put("s_save_milisec", System.currentTimeMillis());
            cv.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            if (cur != null) {
                if (cur.getCount() > 0) {
                    // Returns the number of shop rows updated for the org, matched
                    // case-insensitively.
                    rows_update = db.update("shop", cv, "s_orgcode = ? COLLATE NOCASE", new String[]{org_name});


                } else {
                    // A new shop row gets an s_gid generated from the stamped values; updates keep
                    // the one already stored.
                    cv.put("s_gid",genTableGID(cv));
                    rows_update = db.insert("shop", null, cv);


                }

                cur.close();
            }

            AfterSaveTransaction();
        }

        return  rows_update;
    }
    public long insertItem(ContentValues cv) {
        SQLiteDatabase db = this.getWritableDatabase();
        // cv is inserted as given, so the caller must put s_orgcode in it for getAllItem and
        // deleteItemByOrg to find the row; a repeated s_gid returns -1.
        long rows_update = db.insert("shop_item", null, cv);

        return  rows_update;
    }

    public int deleteItemByOrg() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes only the current org's items and returns how many went, 0 when there were none.
        int rows_update = db.delete("shop_item", "s_orgcode =? COLLATE NOCASE",
                new String[]{_Global.getOrgCode()});

        return  rows_update;
    }

}
