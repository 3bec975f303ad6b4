/*
 * Keeps option settings in two tables: a header table with one row per business type, and an item
 * table of option entries. Both are filtered by the current organisation code (case-insensitive)
 * and s_company_business_type. genDefualtData seeds numbered items, the insertGroupItem overloads
 * update or add items by item code or by group code, and insertHeader upserts the header row. On
 * upgrade the header rows go to tb_backup1 and the item rows to tb_backup2, and both tables are
 * dropped. onCreate recreates them, copies the rows back and drops both backups.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class dbOption extends dbKlass{

    private static final String DATABASE_NAME = "dboption";
    private static final int DATABASE_VERSION = 4;
    Context ctx;

    private final String TB_BACKUP1 = "tb_backup1";
    private final String TB_BACKUP2 = "tb_backup2";

    public dbOption(Context context) {
        super("option_head", null, null,context, DATABASE_NAME, DATABASE_VERSION);
        ctx = context;
        strTableName = "option_head";
        strFK = "s_company_business_type";
        // The item table's name; every item query refers to it as strItemList[0].
        strItemList = new String[]{"option_item"};
        strCommonTableName = "option";
        strTableType = "db";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        String CREATE_HEAD = _Global.GenCreateDbCommonString(strTableName , strTableType , strCommonTableName)+getAllColumnHead();

        db.execSQL(CREATE_HEAD);

        if (_gb.isTableExists(db,TB_BACKUP1)) {
            Cursor cursor = db.query(TB_BACKUP1,null,null,null,null,null,null);

            if (cursor.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, values);
                    // Header rows pass through removeColNotUse and keep their _id.
                    values = removeColNotUse(values);
                    db.insert(strTableName,null,values);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        // The item table is built from getAllColumnPosItem alone, without the common prefix used
        // for the header, so its columns are exactly those listed there.
        String CREATE_POSITEM = "CREATE TABLE "+ strItemList[0] +"(";
        CREATE_POSITEM += getAllColumnPosItem();

        db.execSQL(CREATE_POSITEM);

        if (_gb.isTableExists(db,TB_BACKUP2)) {
            Cursor cursor = db.query(TB_BACKUP2,null,null,null,null,null,null);

            if (cursor.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, values);
                    // Item rows are copied back as they are, _id included, with no column
                    // filtering.
                    db.insert(strItemList[0],null,values);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);

        db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1 , strTableType , strCommonTableName)+getAllColumnHead());

        if (_gb.isTableExists(db,strTableName)) {
            Cursor cursor = db.query(strTableName,null,null,null,null,null,null);

            if (cursor.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, values);
                    values = cutColumn(values);
                    db.insert(TB_BACKUP1,null,values);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP2);
        // The item backup gets the same column list as the item table, so rows copy across column
        // for column.
        String CREATE_ITEM = "CREATE TABLE "+ TB_BACKUP2 +"(";
        CREATE_ITEM += getAllColumnPosItem();
        db.execSQL(CREATE_ITEM);

        // Unlike the header copy, this query runs without an existence check and copies each item
        // row whole.
        Cursor cursor = db.query(strItemList[0],null,null,null,null,null,null);

        if (cursor.moveToFirst()) {
            do {
                ContentValues values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, values);
                db.insert(TB_BACKUP2,null,values);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // Both live tables are dropped only after their rows are in the backups; onCreate must
        // then run to recreate and refill them.
        db.execSQL("DROP TABLE IF EXISTS " + strTableName);
        db.execSQL("DROP TABLE IF EXISTS " + strItemList[0]);

        onCreate(db);
    }

    private String getAllColumnHead(){
        String ALL_COL = "";

        ALL_COL += "s_company_business_type TEXT , ";

        ALL_COL +=_Global.GenCreateDbTailColumn();
        ALL_COL += "_id INTEGER PRIMARY KEY AUTOINCREMENT )";

        return ALL_COL;
    }

    private String getAllColumnPosItem(){
        String ALL_COL = "";

        ALL_COL += "s_company_business_type TEXT , ";
        ALL_COL += "s_option_item_group_code TEXT , ";
        ALL_COL += "s_option_item_code TEXT , ";

        ALL_COL += "s_option_item_name TEXT , ";
        ALL_COL += "s_option_item_name1 TEXT , ";
        ALL_COL += "s_option_item_name2 TEXT , ";
        ALL_COL += "s_option_item_name3 TEXT , ";
        ALL_COL += "s_option_item_name4 TEXT , ";
        // s_gid is UNIQUE, so an insert that repeats an existing s_gid fails and returns -1.
        // SQLite allows many NULLs under UNIQUE, so rows inserted without s_gid do not clash.
        ALL_COL += "s_option_item_status1 TEXT , s_option_item_status2 TEXT , s_option_item_status3 TEXT , s_option_item_status4 TEXT , s_addchgdelcancel TEXT , s_orgcode TEXT , s_cuacc TEXT , s_company TEXT , s_msg_from TEXT , s_send_msg_to TEXT , s_docdate TEXT , s_gid TEXT UNIQUE,";

        ALL_COL +=_Global.GenCreateDbTailColumn();
        ALL_COL += "_id INTEGER PRIMARY KEY AUTOINCREMENT )";

        return ALL_COL;
    }

    /**
     * Empties both tables for every organisation and business type, then closes the database.
     */
    public void resetTables(){
        SQLiteDatabase dbw = this.getWritableDatabase();
        dbw.delete(strTableName,null, null);
        dbw.delete(strItemList[0], null, null);
        dbw.close();
    }

    /**
     * Checks the item table, not the header, for rows of the current organisation and the given
     * business type.
     */
    public boolean hasData(String businesstype){
        SQLiteDatabase db = this.getReadableDatabase();

        String OrgCode = _Global.getOrgCode();
        String Query = "s_orgcode =? COLLATE NOCASE AND " + strFK +" =?" ;

        String[] from = new String[]{strItemList[0]};
        String[] SelectArgs = new String[]{OrgCode,businesstype};
        boolean haveData = false;
        Cursor cursor = db.query(from[0], null, Query, SelectArgs, null, null, null,null);

        if(cursor != null){
            if(cursor.getCount() > 0){
                haveData = true;
            }
            cursor.close();
        }

        return haveData;
    }

    /**
     * Inserts iImageTotRec blank items for orgType, where item i gets group code i+1 and item code
     * "item"+i. For example, 3 gives groups "1","2","3" and codes "item0","item1","item2". Returns
     * the last row id, or 0 when iImageTotRec is 0.
     */
    public long genDefualtData(String orgType,int iImageTotRec,int iTextTotRec){

        SQLiteDatabase db = this.getWritableDatabase();

        String OrgCode = _Global.getOrgCode();
        String Query = "s_orgcode =? COLLATE NOCASE AND " + strFK +" =?" ;

        String[] from = new String[]{strItemList[0]};
        String[] SelectArgs = new String[]{OrgCode,orgType};

        long rd = 0;
        for (int i = 0; i < iImageTotRec; i++){
            String ordInx = String.valueOf(i);
            ContentValues initialValues = new ContentValues();
            initialValues.put(strFK, orgType);
            initialValues.put("s_option_item_group_code", String.valueOf(i + 1));
            initialValues.put("s_option_item_code", "item" + ordInx);
            initialValues.put("s_option_item_name", "");
            initialValues.put("s_option_item_name1", "");
            initialValues.put("s_option_item_name2", "");
            initialValues.put("s_option_item_name3", "");

            initialValues.put("s_option_item_name4", "");
            String userEmail = _Global.getUserEmail();
            String orgCode= _Global.getOrgCode();
            initialValues.put("s_cuacc", userEmail);
            initialValues.put("s_orgcode",orgCode);

            rd = db.insert(from[0], null, initialValues);
            // A failed insert returns -1. Every item for this organisation and type is then
            // deleted, including any that existed before the call, and the loop stops with -1
            // returned.
            if (rd <= 0){
                db.delete(from[0], Query, SelectArgs);
                break;
            }
        }

        return rd;
    }

    /**
     * The caller owns and must close the returned cursor.
     */
    public Cursor getAllDataFromType(String optionType) {
        SQLiteDatabase db = this.getWritableDatabase();
        String OrgCode = _Global.getOrgCode();
        String Query = "s_orgcode =? COLLATE NOCASE AND " + strFK + " =?";


        String[] from = new String[]{strItemList[0]};
        String[] SelectArgs = new String[]{OrgCode, optionType};

        return db.query(from[0], null, Query, SelectArgs, null, null, null,null);
    }

    public Cursor getAllDataTypeAndGroup(String optionType,String tableGroup) {
        SQLiteDatabase db = this.getWritableDatabase();
        String OrgCode = _Global.getOrgCode();
        String Query = "s_orgcode =? COLLATE NOCASE AND " + strFK + " =? AND s_option_item_group_code =?";


        String[] from = new String[]{strItemList[0]};
        String[] SelectArgs = new String[]{OrgCode, optionType,tableGroup};

        return db.query(from[0], null, Query, SelectArgs, null, null, null,null);
    }

    /**
     * Same filter as getAllDataFromType, so both return the same rows for the same argument.
     */
    public Cursor getAllDataType(String orgType){

        SQLiteDatabase db = this.getWritableDatabase();
        String OrgCode = _Global.getOrgCode();
        String Query = "s_orgcode =? COLLATE NOCASE AND " + strFK + " =?";


        String[] from = new String[]{strItemList[0]};
        String[] SelectArgs = new String[]{OrgCode, orgType};

        return db.query(from[0], null, Query, SelectArgs, null, null, null,null);
    }

    /**
     * Pairs groupInt[i] with groupText[i], so groupText must be at least as long as groupInt. An
     * entry matched by item code has its name updated; otherwise a new item is inserted. Returns
     * the result of the last entry only: an update count or a row id, or 0 for an empty array.
     */
    public long insertGroupItem(String orgType,String[] groupInt,String[] groupText){
        SQLiteDatabase db = this.getWritableDatabase();

        long rd = 0;
        for( int i = 0; i < groupInt.length; i++) {
            String[] SelectArgs = new String[]{_Global.getOrgCode(), orgType, groupInt[i]};
            String Query = "s_orgcode =? COLLATE NOCASE AND " + strFK + " =? AND s_option_item_code=?";

            Cursor cursor = db.query(strItemList[0], null, Query, SelectArgs, null, null, null,null);

            if (cursor!=null) {

                ContentValues values = new ContentValues();

                String userEmail = _Global.getUserEmail();
                String orgCode = _Global.getOrgCode();

                values.put("s_option_item_name", groupText[i]);

                if (cursor.getCount() > 0) {

                    rd = db.update(strItemList[0], values, Query, SelectArgs);

                } else {
                    values.put(strFK, orgType);
                    values.put("s_option_item_code", groupInt[i]);
                    values.put("s_cuacc",userEmail);
                    values.put("s_orgcode",orgCode);

                    rd = db.insert(strItemList[0], null, values);
                }

                cursor.close();
            }
        }
        return rd;
    }

    /**
     * Matches items by group code, and every matching row gets the caller's values. On insert, the
     * business type, user and org code are added to values, which changes the caller's object; the
     * group code itself comes only from values.
     */
    public long insertGroupItem(String orgType,String tabGroup,ContentValues values){
        SQLiteDatabase db = this.getWritableDatabase();

        String[] SelectArgs = new String[]{_Global.getOrgCode(), orgType, tabGroup};
        String Query = "s_orgcode =? COLLATE NOCASE AND " + strFK + " =? AND s_option_item_group_code=?";

        Cursor cursor = db.query(strItemList[0], null, Query, SelectArgs, null, null, null,null);

        long rd = 0;
        if (cursor!=null) {

            String userEmail = _Global.getUserEmail();
            String orgCode = _Global.getOrgCode();


            if (cursor.getCount() > 0) {

                rd = db.update(strItemList[0], values, Query, SelectArgs);

            } else {
                values.put(strFK, orgType);
                values.put("s_cuacc",userEmail);
                values.put("s_orgcode",orgCode);

                rd = db.insert(strItemList[0], null, values);
            }

            cursor.close();
        }


        return rd;
    }

    /**
     * Upserts the header row for orgType and returns the update count or the new row id. The
     * timestamp and s_gid are rewritten on every call; genTableGID receives values that already
     * hold the business type and timestamp.
     */
    public long insertHeader(String orgType){
        SQLiteDatabase db = this.getWritableDatabase();

        String[] SelectArgs = new String[]{_Global.getOrgCode(), orgType};
        String Query = "s_orgcode =? COLLATE NOCASE AND " + strFK + " =?";

        Cursor cursor = db.query(strTableName, null, Query, SelectArgs, null, null, null,null);

        long rd = 0;
        if (cursor!=null) {

            ContentValues values = new ContentValues();

            String userEmail = _Global.getUserEmail();
            String orgCode = _Global.getOrgCode();

            values.put(strFK,orgType);
            values.put("s_save_timestamp_upd_edit" , _Global.CurrentDbDate(0, 0 , 0) );
            values.put("s_gid",genTableGID(values));

            if (cursor.getCount() > 0) {

                rd = db.update(strTableName, values, Query, SelectArgs);

            } else {
                // Owner fields and reference numbers are set only when the row is first created;
                // s_ref_number and s_code_inumber both take the business type.
                values.put("s_cuacc",userEmail);
                values.put("s_orgcode",orgCode);
                values.put("s_company", _Global.getCompanyCode());
                values.put("s_teamcode", _Global.getTeamCode());
                values.put("s_ref_number", orgType);

                values.put("s_code_inumber", orgType);

                rd = db.insert(strTableName, null, values);
            }

            cursor.close();
        }
        return rd;
    }

    /**
     * Deletes the items for the current organisation and type; the header row is left in place.
     */
    public void resetItem(String orgType){
        SQLiteDatabase db = this.getWritableDatabase();

        String[] from = new String[]{strItemList[0]};
        String OrgCode = _Global.getOrgCode();
        String Query = "s_orgcode =? COLLATE NOCASE AND " + strFK +" =?" ;
        String[] SelectArgs = new String[]{OrgCode,orgType};

        db.delete(from[0], Query, SelectArgs);
    }
}
