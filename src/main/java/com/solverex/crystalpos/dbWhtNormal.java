/*
 * Keeps withholding-tax head rows in a local SQLite table, wht_head, with helpers that compute the
 * next running number, look up a record's number by invoice number or invoice GID, and insert or
 * update a record. Schema changes pass through a backup table. onUpgrade copies every row into
 * tb_backup1, which has the same column layout, then drops wht_head and calls onCreate. onCreate
 * rebuilds wht_head, copies the backup rows back and drops tb_backup1. The inherited fields set in
 * the constructor feed the shared create-statement generator, so they must be set before either
 * runs.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class dbWhtNormal extends dbKlass {
    /**
     * Passed to the base helper; raising it makes the next open call onUpgrade with the stored
     * version as oldVersion.
     */
    private static final int DATABASE_VERSION = 7 ;
    private static final String DATABASE_NAME = "crytalpos_wht_normal";
    private final String TB_BACKUP1= "tb_backup1";
    Context ctx;

    public dbWhtNormal(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.ctx = context;
        strTableName = "wht_head";
        strFK = "s_wht_head_inumber";
        strItemList = new String[]{};
        strCommonTableName =  "withholding_tax3";
        strTableType = "xsact";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The shared generated prefix comes first and this table's column list last, because the
        // column list closes the parenthesis itself.
        db.execSQL(_Global.GenCreateDbCommonString(strTableName,strTableType,strCommonTableName) + getAllColumnPosHead());
        // On a fresh install there is no backup table, so only the empty table is created; after
        // onUpgrade the saved rows are restored here.
        if (_gb.isTableExists( db, TB_BACKUP1)){
            Cursor c = db.query(TB_BACKUP1, null, null, null, null, null, null);
            if (c.moveToFirst()) {
                do {
                    ContentValues oCntVal = new ContentValues();
                    // Each backup row is copied into a ContentValues and filtered by the inherited
                    // removeColNotUse before it is inserted into wht_head.
                    DatabaseUtils.cursorRowToContentValues(c,oCntVal);
                    //do remove
                    ContentValues oCntVal2 = removeColNotUse(oCntVal);
                    // up to table
                    db.insert(strTableName, null, oCntVal2);

                } while (c.moveToNext());
            }
            c.close();
        }
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        // The backup table gets the same generated prefix and column list as wht_head, so copied
        // rows fit it column for column.
        db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1,strTableType,strCommonTableName) + getAllColumnPosHead());
        if (_gb.isTableExists(db, strTableName)) {
            Cursor c = db.query(strTableName, null, null, null, null, null, null);
            if (c.moveToFirst()){
                do {
                    ContentValues oCntVal = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c,oCntVal);
                    ContentValues oCntVal2 = cutColumn(oCntVal);
                    int oldnewVersion = oldVersion;
                    // When the stored version is below 10, every copied row gets s_ref_type set to
                    // POM before it is backed up.
                    if (oldnewVersion < 10) {
                        oCntVal2.put("s_ref_type", "POM");
                    }
                    db.insert(TB_BACKUP1,null,oCntVal2);
                }while (c.moveToNext());

            }
            c.close();
        }

        // wht_head is dropped only after all its rows are in the backup; onCreate then rebuilds it
        // and restores them.
        db.execSQL("DROP TABLE IF EXISTS " + strTableName);

        // Create tables again
        onCreate(db);
    }
    /**
     * Record columns come first, then the shared tail columns, then the message columns, and
     * finally _id with the closing parenthesis.
     */
    private String getAllColumnPosHead(){
        return
         "s_wht_head_inumber TEXT , wht_head_get_running TEXT , s_wht_head_running TEXT , s_wht_head_inv_number TEXT , s_wht_head_inv_gid TEXT , s_wht_head_amt TEXT , s_wht_head_percent TEXT , s_wht_head_total_earned_amt TEXT , xsact_suffix TEXT , "+_Global.GenCreateDbTailColumn()+"s_msg_from TEXT , s_send_msg_to TEXT , _id INTEGER PRIMARY KEY AUTOINCREMENT )";
    }
    /**
     * Finds the current user's top row for this suffix, company, org and year book whose
     * s_wht_head_inumber starts with sPreFix, ordered by that number descending, and returns its
     * wht_head_get_running plus one. With no match it returns 1; a stored running of 41 gives 42.
     */
    public int getXsactRunning(String sPreFix, String xYear, String strXsactSuffix){
        String sDynamicWhere =  "s_wht_head_inumber like ?";
        int iHighestRunningNo = 0 ;
        int iRunningNum = 0 ;
        SQLiteDatabase dbPlace = this.getReadableDatabase();
        String x = "@"+ xYear;
        String sWhereSearch = sDynamicWhere ;
        // gen where and args
        String[] strWhereArgs = new String[]{strXsactSuffix, _Global.getCompanyCode(),  _Global.getOrgCode(),x,_Global.getUserEmail(), sPreFix + "%"};
        Cursor cursor = dbPlace.query("wht_head", null, "xsact_suffix =? AND s_company =? AND s_orgcode =? COLLATE NOCASE AND s_book =? AND s_cuacc =? AND " + sWhereSearch,strWhereArgs, null, null, "s_wht_head_inumber DESC", "1");
        if(cursor.getCount()>0){
            cursor.moveToFirst();
            iHighestRunningNo = cursor.getInt(cursor.getColumnIndex("wht_head_get_running"));
            iRunningNum = iHighestRunningNo + 1;
        } else {
            iRunningNum = 1;
        }
        cursor.close();
        dbPlace.close();
        return iRunningNum;
    }

    /**
     * Returns the s_wht_head_inumber of the first row in the current org with this invoice number,
     * or an empty string.
     */
    public String getRunningByInvNo(String strXsactNumber){
        String sReturn = "";
        SQLiteDatabase db = this.getReadableDatabase();
        String[] strWhereArgs = new String[]{_Global.getOrgCode(), strXsactNumber};
        Cursor cursor = db.query("wht_head", null, "s_orgcode =? COLLATE NOCASE AND s_wht_head_inv_number =?",
                strWhereArgs, null, null,null, "1");
        if (cursor.getCount() > 0){
            cursor.moveToFirst();
            sReturn = cursor.getString(cursor.getColumnIndex("s_wht_head_inumber"));
        }
        cursor.close();
        db.close();
        return sReturn;
    }
    /**
     * Same lookup keyed by the invoice GID alone, with no org filter; returns an empty string when
     * nothing matches.
     */
    public String getRunningByInvGID(String sGID){
        String sReturn = "";
        SQLiteDatabase db = this.getReadableDatabase();
        String[] strWhereArgs = new String[]{sGID};
        Cursor cursor = db.query("wht_head", null, "s_wht_head_inv_gid =? ",
                strWhereArgs, null, null,null, "1");
        if (cursor.getCount() > 0){
            cursor.moveToFirst();
            sReturn = cursor.getString(cursor.getColumnIndex("s_wht_head_inumber"));
        }
        cursor.close();
        return sReturn;
    }

    /**
     * Returns 0 without touching the database when no user email or org code is set. Otherwise it
     * inserts when no row of this org has the reference in s_code_inumber, and updates the
     * matching rows when one does. It returns the new row id or the count of updated rows.
     */
    long InsertData(String sRefNumXSactHead,ContentValues updateValues ){
        String sEmailUser = _Global.getUserEmail();
        String sOrgCode = _Global.getOrgCode();

        if(sEmailUser.isEmpty()|| sOrgCode.isEmpty()){
            return 0 ;
        }
        boolDbBusy = true;

        SQLiteDatabase db = this.getWritableDatabase();
        String[] columns = null;
        String sCondition = "";
        sCondition = "s_code_inumber = ? AND s_orgcode = ? COLLATE NOCASE ";
        String[] strWhereArgs = new String[]{sRefNumXSactHead, _Global.getOrgCode()};
        Cursor cursor = db.query("wht_head", columns, sCondition, strWhereArgs, null, null, null);
        // check duplicate
        long rows = 0 ;
        rows = cursor.getCount();


        updateValues.put("s_cuacc", sEmailUser);
        updateValues.put("s_orgcode", sOrgCode);
        updateValues.put("s_company", _Global.getCompanyCode());
        updateValues.put("s_teamcode", _Global.getTeamCode());
        // The reference is stored both as s_code_inumber, which the duplicate check reads, and as
        // s_wht_head_inumber, which the lookups and running search read.
        updateValues.put("s_code_inumber", sRefNumXSactHead);
        updateValues.put("s_wht_head_inumber", sRefNumXSactHead);
        updateValues.put("send_status", "20");
        updateValues.put("mark", "C");
        updateValues.put("s_gid", _Global.getGID("xsact"));
        updateValues.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
        //
        ContentValues updateValues2 = PleaseUploadToCloud(updateValues);

        updateValues2.put("s_save_milisec", System.currentTimeMillis());
        long id = 0;
        if(rows == 0){
            id = db.insert("wht_head", null, updateValues2);
        }else{
            id = db.update("wht_head" , updateValues2, sCondition, strWhereArgs);
        }
        db.close();
        cursor.close();
        AfterSaveTransaction();
        boolDbBusy = false;
        return id;
    }


}
